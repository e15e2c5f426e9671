/*
 * Drives a plate (board) detail screen by sending requests through the HttpMethods singleton and
 * sending each outcome to the attached PlateView. Every call is wrapped by RxTasks, either
 * straight or with a mapping step that checks the response and unwraps its payload before the
 * success callback runs. Each kind of request that may be repeated keeps its newest TaskHandle in
 * its own field and disposes the older one. Fire-and-forget actions collect in one TaskManager.
 * The three list loaders share one paging cursor. Every callback checks getView() first, so a
 * result that arrives after detachView is dropped.
 */
package com.meizu.microsocial.plate;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.FavedData;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;
import java.util.Objects;

/**
 * Presenter for PlateContract.PlateView. It must be attached to a view before results can show,
 * and detachView disposes everything it started.
 */
class PlateDetailPresenter extends BasePresenter<PlateContract.PlateView> {
    /**
     * Handle of the newest plate detail request. loadPlateDetail disposes it before starting
     * another.
     */
    private TaskHandle detailSubscription;
    /**
     * One slot shared by loadTagChoiceList, loadTagWholeList and loadTagList. Starting any of them
     * disposes a request still pending from any other.
     */
    private TaskHandle tagListSubscription;
    /**
     * Shared by followPlate and unfollowPlate. A follow followed quickly by an unfollow disposes
     * the pending follow, and the reverse also holds.
     */
    private TaskHandle followSubscription;
    private TaskHandle favedSubscription;

    /**
     * Handle of the newest share request. Its callbacks ignore the result, so it is kept only so
     * it can be disposed.
     */
    private TaskHandle shareSubscription;
    /**
     * Collects requests that must not cancel each other, such as favourite, unfavourite, member
     * follow, like and unlike. Many can be pending at once, and all of them are cancelled together
     * on detach.
     */
    private TaskManager subscriptions = TaskManager.create();
    /**
     * Page index for the next list request, shared by all three list loaders. A refresh resets it
     * to 0, and it grows by one only when a response reports that a further page exists.
     */
    private int pageNumber;
    /**
     * Last next-page flag from the server. The loaders never read it before sending a request. It
     * is only passed on to showRecommendList.
     */
    private boolean hasNextPage;

    @Override
    public void detachView() {
        // The view is detached first. From then on any callback that still fires sees getView() as
        // null and does nothing.
        super.detachView();
        if (favedSubscription != null) {
            favedSubscription.dispose();
        }
        if (shareSubscription != null){
            shareSubscription.dispose();
        }
        if (followSubscription != null) {
            followSubscription.dispose();
        }
        if (tagListSubscription != null) {
            tagListSubscription.dispose();
        }

        if (detailSubscription != null) {
            detailSubscription.dispose();
        }
        // Cancels every request collected by favorite, unfavorite, followMember, likeContent and
        // unlikeContent.
        if (subscriptions != null) {
            subscriptions.cancel();
        }
    }


    /**
     *  分享内容
     * @param contentId  帖子id
     */
    public void share(int contentId){
        // Disposes any earlier share before sending a new one. Both callbacks are empty, so
        // neither a success nor a failure reaches the view.
        if (shareSubscription != null){
            shareSubscription.dispose();
        }
        shareSubscription = RxTasks.subscribeTask(
                HttpMethods.getInstance().shareForward(contentId),
                new Consumer<BaseData<Object>>() {
                    @Override
                    public void run(BaseData<Object> t) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable t) {

                    }
                }
        );
    }

    /**
     *  取消收藏
     * @param contentId  帖子id
     */
    public void unfavorite(int contentId){

        // Added to the shared manager and not kept in its own slot, so a second call does not
        // dispose the first.
        subscriptions.add(
                RxTasks.subscribeTask(
                        HttpMethods.getInstance().unFav(contentId),
                        new Consumer<BaseData>() {
                            @Override
                            public void run(BaseData baseData) {
                                try {
                                    // A response whose result check fails throws here. The catch
                                    // then reports it as a failure, just like a network error from
                                    // the second consumer.
                                    ResultUtil.cheack(baseData);
                                    onUnfavoriteResult(null);
                                } catch (Throwable t) {
                                    onUnfavoriteResult(t);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void run(Throwable throwable) {
                                onUnfavoriteResult(throwable);
                            }
                        }
                )
        );

    }

    /**
     * Single outcome path for unfavorite. A null throwable means success and calls onFavRemoved,
     * anything else calls onFavRemoveFailed, and with no view both are dropped.
     */
    private void onUnfavoriteResult(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        if (throwable == null){
            getView().onFavRemoved();
        }else {
            getView().onFavRemoveFailed(throwable);
        }
    }



    /**
     *  收藏帖子
     * @param contentId 帖子id
     */
    public void favorite(int contentId){
        // Like unfavorite, repeated calls all stay pending in the shared manager. None of them
        // replaces another.
        subscriptions.add(
                RxTasks.subscribeTask(
                        HttpMethods.getInstance().fav(contentId),
                        new Consumer<BaseData>() {
                            @Override
                            public void run(BaseData baseData) {
                                try {
                                    // A result check that fails throws into the catch. Both that
                                    // path and a transport error end in onFavoriteResult with a
                                    // non-null throwable.
                                    ResultUtil.cheack(baseData);
                                    onFavoriteResult(null);
                                } catch (Throwable t) {
                                    onFavoriteResult(t);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void run(Throwable throwable) {
                                onFavoriteResult(throwable);
                            }
                        }
                )
        );
    }

    /**
     * A null throwable means success and calls onFavAdded. Otherwise onFavAddFailed gets the
     * error, and with no view attached nothing happens.
     */
    private void onFavoriteResult(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        if (throwable == null){
            getView().onFavAdded();
        }else {
            getView().onFavAddFailed(throwable);
        }
    }



    /**
     *  取消正在进行的收藏状态检查
     */
    public void cancelFavedCheck(){
        if (favedSubscription != null){
            favedSubscription.dispose();
        }
    }
    /**
     *  检查当前用户是否已收藏该条微社交日志
     * @param contentId 日志id
     */
    public void checkFaved4(int contentId){
        // Disposes an earlier check first, so only the newest check can reach showFaved.
        cancelFavedCheck();
        favedSubscription = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().checkFaved(contentId),
                new ThrowingFunction<BaseData<FavedData>, FavedData>() {
                    @Override
                    public FavedData replace(BaseData<FavedData> data) throws MicroException {
                        // The mapping step runs before the success consumer. A failed result check
                        // or a null payload throws here instead of calling the success consumer.
                        ResultUtil.cheack(data);
                        Objects.requireNonNull(data.getData(), "data is null");
                        return data.getData();
                    }
                },
                new Consumer<FavedData>() {
                    @Override
                    public void run(FavedData t) {
                        // Reached only when the mapping returned a non-null FavedData, so t is
                        // never null here.
                        onFavedCheckResult(t.isFaved(), null);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        // The false passed here is never shown. The non-null throwable sends
                        // onFavedCheckResult to onFavCheckFailed.
                        onFavedCheckResult(false, throwable);
                    }
                }
        );
    }
    /**
     * A result that arrives with no attached view is dropped. On success the faved flag goes to
     * showFaved.
     */
    private void onFavedCheckResult(boolean resultData, Throwable throwable) {
        if (getView() == null) {
            return;
        }
        if (throwable == null){
            getView().showFaved(resultData);
        }else {
            getView().onFavCheckFailed(throwable);
        }
    }

    /**
     * 关注用户
     */
    public void followMember(final long memberId) {
        subscriptions.add(
                RxTasks.subscribeTask(
                        HttpMethods.getInstance().memberFollow(memberId),
                        new Consumer<BaseData>() {
                            @Override
                            public void run(BaseData baseData) {
                                // The view check comes before the result check, so a follow that
                                // finishes after detach is dropped even when it failed.
                                if (getView() == null) {
                                    return;
                                }
                                try {
                                    ResultUtil.cheack(baseData);
                                    getView().onMemberFollowed(memberId);
                                } catch (Exception e) {
                                    getView().onMemberFollowFailed(e);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void run(Throwable throwable) {
                                if (getView() != null) {
                                    getView().onMemberFollowFailed(throwable);
                                }
                            }
                        }
                )
        );
    }

    //只点赞内容 不获取点赞列表
    public void likeContent(int contentId){
        // The like is sent and its outcome ignored on both paths. The view is not told, so any
        // like count or icon change on screen is left to the caller.
        subscriptions.add(
                RxTasks.subscribeTask(
                        HttpMethods.getInstance().contentLikeAdd(contentId),
                        new Consumer<BaseData>() {
                            @Override
                            public void run(BaseData baseData) {}
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void run(Throwable throwable) {}
                        }
                )
        );

    }

    /**
     * Counterpart of likeContent that removes the like. Both callbacks are empty, and the request
     * is kept only so detachView can cancel it.
     */
    public void unlikeContent(int contentId){
        subscriptions.add(
                RxTasks.subscribeTask(
                        HttpMethods.getInstance().contentLikeDelete(contentId),
                        new Consumer<BaseData>() {
                            @Override
                            public void run(BaseData baseData) {}
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void run(Throwable throwable) {}
                        }
                )
        );
    }



    /**
     * 关注板块
     */
    public void followPlate(final int tagId) {
        // Disposes a pending follow or unfollow first, because both share one slot. Only the last
        // of several quick taps can report back.
        if (followSubscription != null) {
            followSubscription.dispose();
        }
        followSubscription = RxTasks.subscribeTask(
                HttpMethods.getInstance().plateFollow(tagId),
                new Consumer<BaseData<Object>>() {
                    @Override
                    public void run(BaseData<Object> baseData) {
                        if (getView() == null) {
                            return;
                        }
                        // A response that fails its check is reported through onPlateFollowFailed,
                        // the same callback the transport error path uses.
                        try {
                            ResultUtil.cheack(baseData);
                            getView().onPlateFollowed();
                        } catch (Exception e) {
                            getView().onPlateFollowFailed(e);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        if (getView() != null) {
                            getView().onPlateFollowFailed(throwable);
                        }
                    }
                }
        );
    }

    /**
     * 取消关注板块
     */
    public void unfollowPlate(final int tagId) {
        // Same slot as followPlate. Calling this while a follow is pending disposes that follow
        // before sending the unfollow.
        if (followSubscription != null) {
            followSubscription.dispose();
        }
        followSubscription = RxTasks.subscribeTask(
                HttpMethods.getInstance().plateUnfollow(tagId),
                new Consumer<BaseData<Object>>() {
                    @Override
                    public void run(BaseData<Object> baseData) {
                        if (getView() == null) {
                            return;
                        }
                        // The result check throws on a failed response. That goes to
                        // onPlateUnfollowFailed, and onPlateUnfollowed runs only when the check
                        // passes.
                        try {
                            ResultUtil.cheack(baseData);
                            getView().onPlateUnfollowed();
                        } catch (Exception e) {
                            getView().onPlateUnfollowFailed(e);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        if (getView() != null) {
                            getView().onPlateUnfollowFailed(throwable);
                        }
                    }
                }
        );
    }


    /**
     * Loads one page of the tag's list. With isRefresh true it starts again at page 0. With false
     * it requests the page after the last response that reported a following page. Errors go to
     * showRecommendListError along with the same isRefresh flag.
     */
    public void loadTagChoiceList(final boolean isRefresh, int tagId, int parentTagId) {
        // The earlier list request is disposed before the cursor is reset and a new request is
        // built. The new request reads pageNumber at this moment.
        if (tagListSubscription != null) {
            tagListSubscription.dispose();
        }
        if (isRefresh) {
            pageNumber = 0;
            hasNextPage = true;
        }
        // The page to request is read now, when the request is built, not when the response comes
        // back.
        tagListSubscription = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().plateTagChoiceListData(pageNumber, tagId, parentTagId),
                new ThrowingFunction<
                        BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>,
                        List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>() {
                    @Override
                    public List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> replace(BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>> baseData) throws MicroException {
                        ResultUtil.cheack(baseData);
                        Objects.requireNonNull(baseData.getData(), "data is null");
                        Objects.requireNonNull(baseData.getData().getRecords(), "data is null");
                        // Worked example: a refresh asks for page 0. The server answers nextPage
                        // true, so pageNumber becomes 1, and a load-more then asks for page 1. If
                        // that answer says false, pageNumber stays 1, so a later load-more asks
                        // for page 1 again.
                        hasNextPage = baseData.getData().isNextPage();
                        if (hasNextPage) {
                            pageNumber++;
                        }

                        // Records were checked non-null above, so the view never gets a null list,
                        // though it may be empty.
                        return baseData.getData().getRecords();
                    }
                },
                new Consumer<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>() {
                    @Override
                    public void run(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> list) {
                        if (getView() != null) {
                            // hasNextPage was set in the mapping step just before this runs, so
                            // the view gets the flag from this same response.
                            getView().showRecommendList(isRefresh, hasNextPage, list);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        if (getView() != null) {
                            // The isRefresh flag is passed back so the view can tell a failed
                            // refresh from a failed load-more. The paging cursor is left as it
                            // was.
                            getView().showRecommendListError(isRefresh, throwable);
                        }
                    }
                }
        );
    }


    /**
     * Loads one page of the tag's full list, ordered by sort. Paging works as in
     * loadTagChoiceList, with the same shared cursor and request slot. A load-more after a
     * different loader continues from that loader's pageNumber unless isRefresh is true.
     */
    public void loadTagWholeList(final boolean isRefresh, int tagId, int sort) {
        if (tagListSubscription != null) {
            tagListSubscription.dispose();
        }
        // A refresh restarts at page 0 and marks a next page as expected until the first response
        // says otherwise.
        if (isRefresh) {
            pageNumber = 0;
            hasNextPage = true;
        }
        tagListSubscription = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().plateTagWholeListData(pageNumber, tagId, sort),
                new ThrowingFunction<
                        BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>,
                        List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>() {
                    @Override
                    public List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> replace(BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>> baseData) throws MicroException {
                        ResultUtil.cheack(baseData);
                        Objects.requireNonNull(baseData.getData(), "data is null");
                        Objects.requireNonNull(baseData.getData().getRecords(), "data is null");
                        // The cursor moves on only when the server reports another page. Otherwise
                        // the next load-more asks for this same page again.
                        hasNextPage = baseData.getData().isNextPage();
                        if (hasNextPage) {
                            pageNumber++;
                        }

                        return baseData.getData().getRecords();
                    }
                },
                new Consumer<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>() {
                    @Override
                    public void run(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> list) {
                        if (getView() != null) {
                            // Success reaches the view with the same isRefresh value that was
                            // passed in, and with the flag this response just set.
                            getView().showRecommendList(isRefresh, hasNextPage, list);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        if (getView() != null) {
                            getView().showRecommendListError(isRefresh, throwable);
                        }
                    }
                }
        );
    }

    /**
     * Loads one page of a plate's list filtered by tag and sort. It shares the request slot and
     * paging cursor with the other two loaders, so starting it cancels their pending requests.
     */
    public void loadTagList(final boolean isRefresh, int plateId, int tagId, int sort) {
        if (tagListSubscription != null) {
            tagListSubscription.dispose();
        }
        // Without a refresh the request continues from pageNumber as any earlier loader left it.
        if (isRefresh) {
            pageNumber = 0;
            hasNextPage = true;
        }


        tagListSubscription = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().plateTagListData(pageNumber, plateId, tagId, sort),
                new ThrowingFunction<
                        BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>,
                        List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>() {
                    @Override
                    public List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> replace(BaseData<ResponseData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>> baseData) throws MicroException {
                        ResultUtil.cheack(baseData);
                        Objects.requireNonNull(baseData.getData(), "data is null");
                        Objects.requireNonNull(baseData.getData().getRecords(), "data is null");
                        // Same paging step as the other loaders: the next-page flag is stored, and
                        // the cursor moves on only when it is true.
                        hasNextPage = baseData.getData().isNextPage();
                        if (hasNextPage) {
                            pageNumber++;
                        }

                        return baseData.getData().getRecords();
                    }
                },
                new Consumer<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>() {
                    @Override
                    public void run(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> list) {
                        if (getView() != null) {
                            getView().showRecommendList(isRefresh, hasNextPage, list);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        if (getView() != null) {
                            // Failure leaves pageNumber and hasNextPage unchanged, so a retry asks
                            // for the same page.
                            getView().showRecommendListError(isRefresh, throwable);
                        }

                    }
                }
        );
    }


    /**
     * Fetches the plate header data for plateId and parentTagId. Only one detail request is kept
     * at a time, and it uses no paging state.
     */
    public void loadPlateDetail(int plateId, int parentTagId) {
        if (detailSubscription != null) {
            detailSubscription.dispose();
        }

        detailSubscription = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().plateDetail(plateId, parentTagId),
                new ThrowingFunction<
                        BaseData<PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>,
                        PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>(){
                    @Override
                    public PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> replace(BaseData<PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>> baseData) throws MicroException {
                        // The result check throws on a failed response, and the null check below
                        // throws on a missing payload. Either way the success consumer is skipped.
                        ResultUtil.cheack(baseData);
                        Objects.requireNonNull(baseData.getData(), "data is null");
                        // The nested lists inside the payload are not checked here and may be null
                        // when the view gets them.
                        return baseData.getData();
                    }
                },
                new Consumer<PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>() {
                    @Override
                    public void run(PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> listPlateData) {
                        if (getView() != null) {
                            // The whole detail object goes to the view as one unit. Splitting it
                            // into tags and records is left to showPlateDetail.
                            getView().showPlateDetail(listPlateData);
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        if (getView() != null) {
                            // Detail errors use their own callback, apart from list errors, so a
                            // failed header does not affect the list state.
                            getView().showPlateDetailError(throwable);
                        }
                    }
                }
        );
    }
}

/*
 * Loads the paged lists shown on the "about me" interaction screen and carries out follow and
 * unfollow requests, reporting each result to the attached view. Requests are built from
 * HttpMethods and run through RxTasks. Each list response is checked with ResultUtil.cheack before
 * its data is passed on. The three list loaders share one subscription, page index and has-next
 * flag, so starting any list load disposes whichever list request is still running. Follow and
 * unfollow tasks are collected in a TaskManager instead, so several can run at once. Every result
 * is dropped when no view is attached, and detachView cancels both kinds of work.
 */
package com.meizu.microsocial.home.interaction.mine;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.InteractionLikedData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.List;
import java.util.Objects;

public class InteractionAboutMePresenter extends
        BasePresenter<InteractionAboutMeContract.InteractionAboutMeView<List<MicroBBSUserInfo>, List<InteractionLikedData<MemberUserData,
                RecommendImageItemData>>>> {
    /**
     * Handle of the single list request in flight, for any of the three loaders. Each loader
     * disposes it before replacing it.
     */
    private TaskHandle subscription;
    /**
     * Collects follow and unfollow tasks. List loads never dispose them, and detachView cancels
     * them all together.
     */
    private TaskManager requestManager = TaskManager.create();
    /**
     * Next page to request. It starts at 0, is shared by all three loaders and is set back to 0 by
     * any call with reset true.
     */
    private int pageIndex;
    /**
     * Starts true so the first load is sent. Once a response reports no next page, non-reset loads
     * only call showNoMore.
     */
    private boolean hasNextPage = true;

    /**
     * A response that arrives is still checked by ResultUtil.cheack. A failed check ends in
     * showFollowError, as does a transport error from the second consumer.
     */
    public void followUser(final long userId) {
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().memberFollow
                        (userId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData response) {
                        handleFollowResponse(response);
                    }

                    void handleFollowResponse(BaseData base) {
                        try {
                            // The try also covers the success call, so an exception thrown from
                            // showFollowed is reported through showFollowError.
                            ResultUtil.cheack(base);
                            onFollowResult(userId, null);
                        } catch (Throwable e) {
                            onFollowResult(userId, e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        onFollowResult(userId, throwable);
                    }
                }));
    }

    /**
     * A null throwable means success. Nothing is shown when the view is already detached.
     */
    private void onFollowResult(long userId, Throwable throwable) {
        if (getView() == null) {
            return;
        }

        if (throwable != null) {
            getView().showFollowError(throwable);
        } else {
            getView().showFollowed(userId);
        }
    }

    /**
     * Works like followUser, but calls memberUnfollow and reports through showUnfollowed or
     * showUnfollowError.
     */
    public void unfollowUser(final long userId) {
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().memberUnfollow
                        (userId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData response) {
                        handleUnfollowResponse(response);
                    }

                    void handleUnfollowResponse(BaseData base) {
                        try {
                            ResultUtil.cheack(base);
                            onUnfollowResult(userId, null);
                        } catch (Throwable e) {
                            onUnfollowResult(userId, e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        onUnfollowResult(userId, throwable);
                    }
                }));
    }

    private void onUnfollowResult(long userId, Throwable throwable) {
        if (getView() == null) {
            return;
        }

        if (throwable != null) {
            getView().showUnfollowError(throwable);
        } else {
            getView().showUnfollowed(userId);
        }
    }

    /**
     * Steps run in order: an optional reset, the has-next check, disposal of the previous list
     * request, then a request for pageIndex. For example, after a page with isNextPage false, a
     * call with reset false sends nothing and only shows no more.
     */
    public void loadFollowList(final boolean reset) {
        if (reset) {
            pageIndex = 0;
            hasNextPage = true;
        }

        if (!hasNextPage) {
            if (getView() != null) {
                getView().showNoMore();
            }
            return;
        }

        // Disposing the earlier request stops a stale page, possibly from another list, from
        // arriving after this one and moving the shared paging state.
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = RxTasks.mapAndSubscribe(HttpMethods.getInstance().interactionFollowList
                        (pageIndex),
                new ThrowingFunction<BaseData<ResponseData<List<MicroBBSUserInfo>>>,
                        ResponseData<List<MicroBBSUserInfo>>>() {
                    @Override
                    public ResponseData<List<MicroBBSUserInfo>> replace(BaseData<ResponseData
                            <List<MicroBBSUserInfo>>> baseData)
                            throws MicroException {
                        return extractData(baseData);
                    }

                    ResponseData<List<MicroBBSUserInfo>> extractData(BaseData<ResponseData
                            <List<MicroBBSUserInfo>>> baseData)
                            throws MicroException {
                        ResultUtil.cheack(baseData);
                        // A response without a data body fails the mapping with
                        // NullPointerException and never reaches handleFollowList.
                        Objects.requireNonNull(baseData.getData(), "data is null");
                        return baseData.getData();
                    }
                }, new Consumer<ResponseData<List<MicroBBSUserInfo>>>() {
                    @Override
                    public void run(ResponseData<List<MicroBBSUserInfo>> integerResponseData) {
                        handleFollowList(integerResponseData);
                    }

                    void handleFollowList(ResponseData<List<MicroBBSUserInfo>> data) {
                        // Paging is advanced before delivery, so the hasNextPage given to the view
                        // describes the page just loaded.
                        updateFollowPaging(data);
                        onFollowListResult(data.getRecords(), null, reset, hasNextPage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        // On failure the paging state is not touched, so the next call with reset
                        // false asks for the same page again.
                        onFollowListResult(null, throwable, false, false);
                    }
                });
    }

    private void onFollowListResult(List<MicroBBSUserInfo> list, Throwable throwable, boolean
            reset, boolean hasNextPage) {
        if (getView() == null) {
            return;
        }

        if (throwable != null) {
            getView().showFollowListError(throwable);
        } else {
            getView().showFollowList(list, reset, hasNextPage);
        }
    }

    /**
     * Only moves to the next page when the server reports one. For example, pageIndex 0 with
     * isNextPage true becomes 1, while isNextPage false leaves it at 0 and stops further non-reset
     * loads.
     */
    private void updateFollowPaging(ResponseData<List<MicroBBSUserInfo>> data) {
        if (data == null) {
            return;
        }
        hasNextPage = data.isNextPage();
        if (hasNextPage) {
            pageIndex += 1;
        }
    }

    /**
     * contentId is sent with every call and is not stored, so the caller must pass the same id on
     * each follow-up page. The paging fields are shared with the other two loaders.
     */
    public void loadContentLikes(final boolean reset, int contentId) {
        if (reset) {
            pageIndex = 0;
            hasNextPage = true;
        }

        if (!hasNextPage) {
            if (getView() != null) {
                getView().showNoMore();
            }
            return;
        }

        if (subscription != null) {
            subscription.dispose();
        }

        subscription = RxTasks.mapAndSubscribe(HttpMethods.getInstance().contentLikeList
                        (pageIndex, contentId),
                new ThrowingFunction<BaseData<ResponseData<List<MicroBBSUserInfo>>>, List<MicroBBSUserInfo>>() {
                    @Override
                    public List<MicroBBSUserInfo> replace(BaseData<ResponseData<List<MicroBBSUserInfo>>> info) throws MicroException {
                        return extractRecords(info);
                    }

                    List<MicroBBSUserInfo> extractRecords(BaseData<ResponseData<List<MicroBBSUserInfo>>> info) throws MicroException {
                        ResultUtil.cheack(info);
                        Objects.requireNonNull(info.getData(), "data is null");
                        // Unlike the other loaders, this one also requires a non-null record list,
                        // and a null list fails the request.
                        Objects.requireNonNull(info.getData().getRecords(), "data is null");
                        // paging state is updated here, before the result is delivered
                        hasNextPage = info.getData().isNextPage();
                        // The page index advances here even when isNextPage is false. For example,
                        // page 2 becomes 3 with hasNextPage false, and the next non-reset call
                        // then only shows no more.
                        pageIndex += 1;
                        return info.getData().getRecords();
                    }
                }, new Consumer<List<MicroBBSUserInfo>>() {
                    @Override
                    public void run(List<MicroBBSUserInfo> microBBSUserInfos) {
                        handleContentLikes(microBBSUserInfos);
                    }

                    void handleContentLikes(List<MicroBBSUserInfo> list) {
                        if (getView() != null) {
                            // Passes the reset flag this call was made with, so the view can tell
                            // a first page from an appended one.
                            getView().showContentLikes(list, reset, hasNextPage);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        if (getView() != null) {
                            // The error also carries reset, so the view can tell a failed first
                            // page from a failed later page.
                            getView().showContentLikeError(reset, throwable);
                        }
                    }
                });
    }

    /**
     * Follows the same steps and paging rules as loadFollowList, but requests the like list and
     * reports through showLikeList and showLikeListError.
     */
    public void loadInteractionLikes(final boolean reset) {
        if (reset) {
            pageIndex = 0;
            hasNextPage = true;
        }

        if (!hasNextPage) {
            if (getView() != null) {
                getView().showNoMore();
            }
            return;
        }

        if (subscription != null) {
            subscription.dispose();
        }

        subscription = RxTasks.mapAndSubscribe(HttpMethods.getInstance().interactionLikeList
                        (pageIndex),
                new ThrowingFunction<BaseData<ResponseData<List<InteractionLikedData<MemberUserData,
                        RecommendImageItemData>>>>,
                        ResponseData<List<InteractionLikedData<MemberUserData, RecommendImageItemData>>>>() {
                    @Override
                    public ResponseData<List<InteractionLikedData<MemberUserData,
                            RecommendImageItemData>>> replace(BaseData<ResponseData<List<InteractionLikedData<MemberUserData,
                            RecommendImageItemData>>>> baseData)
                            throws MicroException {
                        return extractData(baseData);
                    }

                    ResponseData<List<InteractionLikedData<MemberUserData,
                            RecommendImageItemData>>> extractData(BaseData<ResponseData<List<InteractionLikedData<MemberUserData,
                            RecommendImageItemData>>>> baseData)
                            throws MicroException {
                        ResultUtil.cheack(baseData);
                        Objects.requireNonNull(baseData.getData(), "data is null");
                        return baseData.getData();
                    }
                }, new Consumer<ResponseData<List<InteractionLikedData<MemberUserData,
                        RecommendImageItemData>>>>() {
                    @Override
                    public void run(ResponseData<List<InteractionLikedData<MemberUserData,
                            RecommendImageItemData>>> listResponseData) {
                        handleLikeList(listResponseData);
                    }

                    void handleLikeList(ResponseData<List<InteractionLikedData<MemberUserData,
                            RecommendImageItemData>>> data) {
                        // The shared paging is updated first, so the hasNextPage passed on
                        // reflects this response.
                        updateLikePaging(data);
                        onLikeListResult(data.getRecords(), null, reset, hasNextPage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        onLikeListResult(null, throwable, false, false);
                    }
                });
    }

    /**
     * Passes the list and flags through only on success. The error path ignores its reset and
     * hasNextPage arguments.
     */
    private void onLikeListResult(List<InteractionLikedData<MemberUserData,
            RecommendImageItemData>> list, Throwable throwable,
                                  boolean reset, boolean hasNextPage) {
        if (getView() == null) {
            return;
        }

        if (throwable != null) {
            getView().showLikeListError(throwable);
        } else {
            getView().showLikeList(list, reset, hasNextPage);
        }
    }

    /**
     * Same rule as updateFollowPaging: pageIndex moves forward only when the server reports
     * another page.
     */
    private void updateLikePaging(ResponseData<List<InteractionLikedData<MemberUserData,
            RecommendImageItemData>>> data) {
        if (data == null) {
            return;
        }
        hasNextPage = data.isNextPage();
        if (hasNextPage) {
            pageIndex += 1;
        }
    }

    /**
     * Runs the base detach first, then disposes the current list request and cancels every follow
     * and unfollow task. Results that still arrive afterwards are dropped by the getView() null
     * checks.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (subscription != null) {
            subscription.dispose();
        }
        if (requestManager != null) {
            requestManager.cancel();
        }
    }
}

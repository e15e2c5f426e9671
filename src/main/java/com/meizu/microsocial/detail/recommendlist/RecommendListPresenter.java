/*
 * Connects a content detail screen to the network layer. Most public methods start an HttpMethods
 * request through RxTasks, check the BaseData envelope with ResultUtil.cheack, and pass the
 * payload or the error to the attached view, skipping the view whenever getView() returns null.
 * The recommend, feed and follow lists each keep their own page counter and has-more flag. A full
 * refresh resets them to page 0 and true, and each successful response advances them from
 * isNextPage. Most request kinds hold one TaskHandle that is disposed before a new request
 * replaces it, while like, fav and follow toggles collect in a shared TaskManager; detach()
 * disposes all of them.
 */
package com.meizu.microsocial.detail.recommendlist;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.common.Analytics;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.FavedData;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.ResponseData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.test.HttpMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The type arguments fix what the view receives. Recommend, feed and AI results arrive as lists of
 * RecommendListItemData, the follow list as TopicsItemData<MemberUserData> records, and a posted
 * reply as a single CommentItemData<MemberUserData>.
 */
public class RecommendListPresenter extends
        BasePresenter<RecommendListContract.RecommendView<List<RecommendListItemData<List<RecommendImageItemData>,
                MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                List<TopicsItemData<Object>>>>, List<TopicsItemData<MemberUserData>>, CommentItemData<MemberUserData>>> {

    /**
     * Zero-based page index sent with the next non-single recommend request. A full refresh resets
     * it to 0, and updateRecommendPaging raises it by one only when the server reports another
     * page.
     */
    private int recommendPage;
    /**
     * Page index for feedListData, with the same reset-and-advance rule as recommendPage, applied
     * in loadFeedList and updateFeedPaging.
     */
    private int feedPage;
    /**
     * Page index for followList, with the same reset-and-advance rule, applied in loadFollowList
     * and updateFollowPaging.
     */
    private int followPage;
    /**
     * When true, loadRecommendList fetches only the item named by contentId instead of a recommend
     * page. It is read when that method is called, so a request already in flight keeps the mode
     * it started with.
     */
    private boolean singleMode;
    /**
     * Shared by loadFeedList and both branches of loadRecommendList, so starting any one of them
     * disposes whatever request the others left in this slot.
     */
    private TaskHandle shareRequest;
    private TaskHandle forwardRequest;
    /**
     * Replaced only by loadAIRecommendList. That method reads hasMoreRecommend but never writes
     * it, so its gate depends on the recommend paging state.
     */
    private TaskHandle aiRecommendRequest;
    private TaskHandle followRequest;
    /**
     * Collects the like, unlike, fav, unfav and member-follow tasks. These are never disposed one
     * by one, so several can run at once. Calling cancel() on the group stops them together, from
     * cancelPendingRequests or detach.
     */
    private TaskManager requestGroup = TaskManager.create();
    private TaskHandle deleteRequest;
    /**
     * All three has-more flags start true so the first load of each list goes out. Once a response
     * reports no next page, later non-refresh loads stop at the view's end callback without
     * sending a request.
     */
    private boolean hasMoreRecommend = true;
    private boolean hasMoreFeed = true;
    private boolean hasMoreFollow = true;
    /**
     * Like the other single handles, each of these three keeps only the latest request of its kind
     * and is disposed before being replaced.
     */
    private TaskHandle autoCommentRequest;
    private TaskHandle commentRequest;
    private TaskHandle favCheckRequest;

    /**
     * Sends a share-forward for content id. Both the result and any error are discarded, so the
     * view is never told the outcome. A repeated call disposes the earlier handle before starting
     * a new one.
     */
    public void forwardContent(int id) {
        if (forwardRequest != null) {
            forwardRequest.dispose();
        }
        // subscribeTask has no mapping step, so the raw BaseData reaches forwardDone without any
        // ResultUtil.cheack.
        forwardRequest = RxTasks.subscribeTask(HttpMethods.getInstance().shareForward(id), new Consumer<BaseData<Object>>() {
            @Override
            public void run(BaseData<Object> result) {
                forwardDone(result);
            }

            // The forward result is not used.
            protected void forwardDone(BaseData<Object> result) {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable item) {
                forwardFailed(item);
            }

            // Forward errors are ignored.
            protected void forwardFailed(Throwable item) {

            }
        });
    }

    /**
     * Fetches the server's suggested comment strings and hands them to showAutoComments, or hands
     * the error to onAutoCommentsLoadFailed. Any pending fetch is disposed first, so only one
     * auto-comment request is tracked at a time.
     */
    public void loadAutoComments(){
        if (autoCommentRequest != null) {
            autoCommentRequest.dispose();
        }
        autoCommentRequest = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().getAutoCommentList(),
                new ThrowingFunction<BaseData<List<String>>, List<String>>() {
                    @Override
                    public List<String> replace(BaseData<List<String>> result) throws MicroException {
                        return extractAutoComments(result);
                    }
                    
                    protected List<String> extractAutoComments(BaseData<List<String>> result)
                            throws MicroException {
                        // cheack runs before getData(). If it throws MicroException, the return is
                        // never reached and no list is produced from that envelope.
                        ResultUtil.cheack(result);
                        return result.getData();
                    }
                }, new Consumer<List<String>>() {
                    @Override
                    public void run(List<String> item) {
                        onAutoCommentsLoaded(item);
                    }
                    
                    // Every view call in this class is guarded by getView(), since the view may be
                    // detached by the time a response arrives.
                    protected void onAutoCommentsLoaded(List<String> data) {
                        if (getView() != null){
                            getView().showAutoComments(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable item) {
                        onAutoCommentsFailed(item);
                    }
                    
                    // Both the envelope check and transport failures that reach this consumer are
                    // reported through the same view method, with no retry.
                    protected void onAutoCommentsFailed(Throwable t) {
                        if (getView() != null){
                            getView().onAutoCommentsLoadFailed(t);
                        }
                    }
                }
        );
    }
    
    /**
     * Posts a comment or reply. objId, content, target, pid, reply_id and type2 are sent to
     * commentAdd. type, parent, root and index are not sent; they are captured here and handed
     * back to showReply together with the created comment. A new call disposes any comment post
     * still held in commentRequest.
     */
    public void addComment(int objId, final String content, int target, int pid,
                           long reply_id, final CommentType type, final MemberUserData parent, final MemberUserData root, int index, int type2) {
        if (commentRequest != null) {
            commentRequest.dispose();
        }
        commentRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().commentAdd(objId, content, target, pid,
                reply_id, type2), new ThrowingFunction<BaseData<CommentItemData<MemberUserData>>, CommentItemData<MemberUserData>>() {
            @Override
            public CommentItemData<MemberUserData> replace(BaseData<CommentItemData<MemberUserData>> result)
                    throws MicroException {
                return extractComment(result);
            }
            
            protected CommentItemData<MemberUserData> extractComment(BaseData<CommentItemData<MemberUserData>> result)
                    throws MicroException {
                // The envelope is checked before unwrapping, so a server-side rejection never
                // yields a comment object.
                ResultUtil.cheack(result);
                return result.getData();
            }
        }, new Consumer<CommentItemData<MemberUserData>>() {
            @Override
            public void run(CommentItemData<MemberUserData> item) {
                onCommentSubmitted(item);
            }

            // A null payload is turned into an Exception, so the view sees a failure rather than a
            // reply with no data. index is forwarded on both branches.
            protected void onCommentSubmitted(CommentItemData<MemberUserData> data) {
                if (data == null) {
                    onCommentAdded(new Exception("data is null"), null, null, null, null, index);
                } else {
                    // Argument order matters here: parent lands in onCommentAdded's user parameter
                    // and root in its parent parameter, and showReply receives them in that order.
                    onCommentAdded(null, data, type, parent, root, index);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable item) {
                onCommentError(item);
            }
            
            // All the extra context becomes null on failure, because only the error reaches the
            // view.
            protected void onCommentError(Throwable t) {
                onCommentAdded(t, null, null, null, null, index);
            }
        });
    }

    /**
     * Single sink for both comment outcomes. A null throwable means success, and showReply gets
     * the comment, its type, both users and index. Any throwable goes to onCommentAddFailed, and
     * the remaining arguments are ignored.
     */
    private void onCommentAdded(Throwable t, CommentItemData<MemberUserData> data, CommentType type, MemberUserData user, MemberUserData parent, int index) {
        if (getView() == null) {
            return;
        }
        if (t == null) {
            getView().showReply(data,type,user,parent,index);
        } else {
            getView().onCommentAddFailed(t);
        }
    }

    /**
     * Cancels only the grouped toggle requests in requestGroup. The single-slot handles such as
     * shareRequest or commentRequest are left running.
     */
    public void cancelPendingRequests() {
        if (requestGroup == null) {
            return;
        }
        requestGroup.cancel();
    }

    /**
     * Loads one follow-list page for member id. Example: a full refresh sets followPage to 0. If
     * that response reports isNextPage, followPage becomes 1 and the next plain call asks for page
     * 1. When a response reports no next page, the counter stays and the following plain call only
     * reaches onFollowListEnd.
     */
    public void loadFollowList(final long id, final boolean isFullRefresh) {
        if (isFullRefresh) {
            hasMoreFollow = true;
            followPage = 0;
        }
        
        // This check runs after the reset, so a full refresh always sends a request even if the
        // list had ended.
        if (!hasMoreFollow) {
            if (null != getView()) {
                getView().onFollowListEnd();
            }
            return;
        }
        
        // The older follow request is disposed before the new handle replaces it, so at most one
        // follow request is tracked.
        if (followRequest != null) {
            followRequest.dispose();
        }
        followRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().followList(id, followPage), new ThrowingFunction<BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>>, ResponseData<List<TopicsItemData<MemberUserData>>>>() {
            @Override
            public ResponseData<List<TopicsItemData<MemberUserData>>> replace(BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>> result)
                    throws MicroException {
                return extractFollowPage(result);
            }
            
            protected ResponseData<List<TopicsItemData<MemberUserData>>> extractFollowPage(BaseData<ResponseData<List<TopicsItemData<MemberUserData>>>> result)
                    throws MicroException {
                // Unlike the feed and recommend paths, there is no requireNonNull here. The
                // success consumer checks for a null payload itself.
                ResultUtil.cheack(result);
                return result.getData();
            }
        }, new Consumer<ResponseData<List<TopicsItemData<MemberUserData>>>>() {
            @Override
            public void run(ResponseData<List<TopicsItemData<MemberUserData>>> item) {
                onFollowPageLoaded(item);
            }
            
            // A null payload is reported as an error with both flags false. Otherwise paging is
            // updated first, so the more flag passed to the view reflects this response.
            protected void onFollowPageLoaded(ResponseData<List<TopicsItemData<MemberUserData>>> data) {
                if (data == null){
                    onFollowListLoaded(null, new Exception("data is null"), false, false);
                    return;
                }
                updateFollowPaging(data);
                onFollowListLoaded(data.getRecords(), null, hasMoreFollow, isFullRefresh);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable item) {
                onFollowError(item);
            }

            // Both flags are passed as false, and onFollowListLoaded ignores them on its failure
            // branch.
            private void onFollowError(Throwable item) {
                onFollowListLoaded(null, item, false, false);
            }
        });
    }
    
    /**
     * Sets hasMoreFollow from isNextPage and raises followPage only when another page exists, so
     * the last page leaves the counter where it is. A null argument changes neither field.
     */
    private void updateFollowPaging(ResponseData<List<TopicsItemData<MemberUserData>>> data){
        if (data == null){
            return;
        }
        hasMoreFollow = data.isNextPage();
        if (hasMoreFollow){
            followPage++;
        }
    }

    /**
     * Parameters come in the order data, error, more, isFullRefresh. showFollowList takes data,
     * more, isFullRefresh, so the flags are forwarded without reordering.
     */
    private void onFollowListLoaded(List<TopicsItemData<MemberUserData>> data, Throwable t, boolean more, boolean isFullRefresh) {
        if (getView() == null) {
            return;
        }
        if (t == null) {
            getView().showFollowList(data, more, isFullRefresh);
        } else {
            getView().onFollowListFailed(t);
        }
    }
    
    /**
     * Follows the same paging flow as loadFollowList, using feedPage and hasMoreFeed. The request
     * is held in shareRequest, so it disposes a pending recommend request and can itself be
     * disposed by one.
     */
    public void loadFeedList(final boolean isFullRefresh) {
        if (isFullRefresh){
            feedPage = 0;
            hasMoreFeed = true;
        }
        if (!hasMoreFeed){
            if (getView() != null){
                getView().onFeedListEnd();
            }
            return;
        }
        if (shareRequest != null) {
            shareRequest.dispose();
        }
        shareRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().feedListData(feedPage), new ThrowingFunction<BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>, RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>() {
            @Override
            public RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> replace(BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>> result) throws MicroException {
                return extractFeedList(result);
            }

            protected RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> extractFeedList(BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>> result)
                    throws MicroException {
                ResultUtil.cheack(result);
                // requireNonNull throws when the payload is missing, so onFeedLoaded can call
                // getRecords() without its own null check.
                return Objects.requireNonNull(result.getData(),"data is null");
            }
        }, new Consumer<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>() {
            @Override
            public void run(RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> item) {
                onFeedLoaded(item);
            }

            protected void onFeedLoaded(RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> item) {
                // updateFeedPaging runs before the view call, so hasMoreFeed reflects this
                // response when it is passed on.
                updateFeedPaging(item);
                // Arguments follow onFeedListLoaded's order: records, error, isFullRefresh,
                // hasMore. This differs from the flag order of onFollowListLoaded.
                onFeedListLoaded(item.getRecords(), null,isFullRefresh, hasMoreFeed);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable item) {
                onFeedError(item);
            }

            // Both flags are false on error and are not used by the failure branch.
            protected void onFeedError(Throwable item) {
                onFeedListLoaded(null, item, false, false);
            }
        });
    }

    /**
     * feedPage advances only when isNextPage is true. Otherwise hasMoreFeed becomes false, and the
     * next non-refresh loadFeedList stops at onFeedListEnd.
     */
    private void updateFeedPaging(RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> data){
        if (data == null){
            return;
        }
        hasMoreFeed = data.isNextPage();
        if (hasMoreFeed){
            feedPage++;
        }
    }

    /**
     * Swaps its two flags for showFeedList, which takes data, hasMore, isFullRefresh.
     */
    private void onFeedListLoaded(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> data, Throwable t, boolean isFullRefresh, boolean hasMore) {
        if (getView() == null) {
            return;
        }
        if (t == null) {
            getView().showFeedList(data,hasMore,isFullRefresh);
        } else {
            getView().onFeedListFailed(t);
        }
    }

    /**
     * Requests AI recommendations for id and name, with type fixed at 1. No page index is sent and
     * no paging state changes, but the call still stops at onRecommendListEnd once
     * hasMoreRecommend is false. Records go to showAIRecommendList without any paging flags.
     */
    public void loadAIRecommendList(int id,String name) {
        if (!hasMoreRecommend) {
            if (getView() != null) {
                getView().onRecommendListEnd();
            }
            return;
        }
        if (aiRecommendRequest != null) {
            aiRecommendRequest.dispose();
        }
        // updateUserId is called before getUserId is read for the request arguments.
        Analytics.updateUserId();
        int type = 1;
        // A null or empty name becomes "1". Example: for name "", length is 0, 1 > 0 holds, and
        // "1" is sent.
        if (name == null || 1 > name.length()){
            name = "1";
        }
        aiRecommendRequest = RxTasks.mapAndSubscribe(HttpMethods.getInstance().contentAIRecommendListData(Analytics.getUserId(), name, type, id), new ThrowingFunction<BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>, RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>() {
            @Override
            public RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> replace(BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>> result) throws MicroException {
                return extractAIRecommend(result);
            }

            protected RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> extractAIRecommend(BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>> result)
                    throws MicroException {
                ResultUtil.cheack(result);
                return Objects.requireNonNull(result.getData(),"data is null");
            }
        }, new Consumer<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>>>() {
            @Override
            public void run(RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> item) {
                onAIRecommendLoaded(item);
            }

            // data is non-null here because extractAIRecommend applied requireNonNull, and its
            // records are passed on as they are.
            protected void onAIRecommendLoaded(RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> data) {
                if (getView() != null) {
                    getView().showAIRecommendList(data.getRecords());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable item) {
                onAIRecommendError(item);
            }

            protected void onAIRecommendError(Throwable item) {
                if (getView() != null) {
                    getView().onAIRecommendFailed(item);
                }
            }
        });
    }

    /**
     * Only stores the flag. loadRecommendList reads it on its next call.
     */
    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    /**
     * Loads recommendations for contentId through shareRequest, disposing any pending feed or
     * recommend request first. In single mode one item is fetched and shown as a one-element list.
     * Otherwise page recommendPage is fetched and paging advances from the response.
     */
    public void loadRecommendList(final boolean isFullRefresh, final int contentId) {
        // A full refresh re-enables loading and restarts recommendPage at 0.
        if (isFullRefresh){
            hasMoreRecommend = true;
            recommendPage = 0;
        }
        // This check runs after the reset, so a full refresh always proceeds.
        if (!hasMoreRecommend) {
            if (getView() != null) {
                getView().onRecommendListEnd();
            }
            return;
        }
        if (shareRequest != null) {
            shareRequest.dispose();
        }
        // Single mode never calls updateRecommendPaging, so recommendPage and hasMoreRecommend
        // keep their previous values, which are 0 and true right after a full refresh.
        if (singleMode) {
            shareRequest = RxTasks.mapAndSubscribe(
                    HttpMethods.getInstance().contentSingleData(contentId),
                    new ThrowingFunction<BaseData<RecommendListItemData<List<RecommendImageItemData>,
                            MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                            List<TopicsItemData<Object>>>>, RecommendListItemData<List<RecommendImageItemData>,
                            MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                            List<TopicsItemData<Object>>>>() {
                @Override
                public RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
                        List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>> replace(BaseData<RecommendListItemData<List<RecommendImageItemData>,
                        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>>> result) throws MicroException {
                    return extractSingleContent(result);
                }
                
                protected RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
                        List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>> extractSingleContent(BaseData<RecommendListItemData<List<RecommendImageItemData>,
                        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>>> result) throws MicroException {
                    ResultUtil.cheack(result);
                    // requireNonNull keeps a null item from being added to the list in
                    // onSingleContentLoaded.
                    return Objects.requireNonNull(result.getData(),"data is null");
                }
            }, new Consumer<RecommendListItemData<List<RecommendImageItemData>,
                    MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                    List<TopicsItemData<Object>>>>() {
                @Override
                public void run(RecommendListItemData<List<RecommendImageItemData>,
                        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>> item) {
                        onSingleContentLoaded(item);
                }

                protected void onSingleContentLoaded(RecommendListItemData<List<RecommendImageItemData>,
                        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>> data) {
                    if (getView() != null) {
                        // showRecommendList takes a list, so the item is wrapped in a fresh
                        // one-element ArrayList. The hasMoreRecommend value passed is not changed
                        // by this response.
                        List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> list = new ArrayList<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>();
                        list.add(data);
                        getView().showRecommendList(list,isFullRefresh,hasMoreRecommend);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void run(Throwable item) {
                        onSingleContentError(item);
                }
                
                // Single-item failures go to the same onRecommendListFailed as page failures.
                protected void onSingleContentError(Throwable t) {
                    if (getView() != null) {
                        getView().onRecommendListFailed(t);
                    }
                }
            });
        } else {
            // recommendPage is read when the request is built. A later successful response raises
            // it through updateRecommendPaging.
            shareRequest = RxTasks.mapAndSubscribe(
                    HttpMethods.getInstance().contentRecommendListData(contentId, recommendPage),
                    new ThrowingFunction<BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
                            MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                            List<TopicsItemData<Object>>>>>>, RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
                            MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                            List<TopicsItemData<Object>>>>>>() {
                @Override
                public RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
                        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>>>> replace(
                        BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
                                MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                                List<TopicsItemData<Object>>>>>> result) throws MicroException {
                    return extractRecommend(result);
                }

                protected RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
                        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>>>> extractRecommend(
                        BaseData<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
                                MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                                List<TopicsItemData<Object>>>>>> result) throws MicroException {
                    ResultUtil.cheack(result);
                    // A missing payload throws here, so onRecommendLoaded can use
                    // data.getRecords() directly.
                    return Objects.requireNonNull(result.getData(),"data is null");
                }
            }, new Consumer<RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
                    MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                    List<TopicsItemData<Object>>>>>>() {
                @Override
                public void run(RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
                        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>>>> item) {
                    onRecommendLoaded(item);
                }
                
                protected void onRecommendLoaded(RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>,
                        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo,
                        List<TopicsItemData<Object>>>>> data) {
                    // Paging is updated before showRecommendList so that the hasMoreRecommend passed
                    // reflects this response.
                    updateRecommendPaging(data);
                    if (getView() != null) {
                        getView().showRecommendList(data.getRecords(),isFullRefresh,hasMoreRecommend);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void run(Throwable item) {
                    onRecommendError(item);
                }
                
                // Failure leaves recommendPage and hasMoreRecommend untouched, so a retry asks for
                // the same page.
                protected void onRecommendError(Throwable t) {
                    if (getView() != null) {
                        getView().onRecommendListFailed(t);
                    }
                }
            });
        }
    }

    /**
     * Likes content id. The task joins requestGroup instead of a single handle, so repeated calls
     * each send a request and none cancels another. The outcome reaches showLiked or
     * onLikeAddFailed through onLikeAdded.
     */
    public void likeContent(int id) {
        Consumer<BaseData> onDone = new Consumer<BaseData>() {
            @Override
            public void run(BaseData item) {
                onLikeResponse(item);
            }
            
            // With no mapping step, the envelope check runs here. Catching Throwable routes a
            // failed cheack to the same failure path as a transport error.
            protected void onLikeResponse(BaseData data) {
                try {
                    ResultUtil.cheack(data);
                    onLikeAdded(null);
                } catch (Throwable throwable) {
                    onLikeAdded(throwable);
                }
            }
        };
    
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void run(Throwable t) {
                onLikeError(t);
            }
            
            protected void onLikeError(Throwable t) {
                onLikeAdded(t);
            }
        };
        
        requestGroup.add(RxTasks.subscribeTask(
                HttpMethods.getInstance().contentLikeAdd(id),
                onDone,
                onError));
    }
    
    /**
     * Mirrors likeContent for contentLikeDelete and reports through onLikeDeleted. The task also
     * joins requestGroup, so it is cancelled only with the whole group.
     */
    public void unlikeContent(int id) {
        Consumer<BaseData> onDone = new Consumer<BaseData>() {
            @Override
            public void run(BaseData item) {
                onUnlikeResponse(item);
            }
            
            // The envelope is checked inside the success consumer, so a rejected unlike is
            // reported as a failure, not as showUnliked.
            protected void onUnlikeResponse(BaseData data) {
                try {
                    ResultUtil.cheack(data);
                    onLikeDeleted(null);
                } catch (Throwable throwable) {
                    onLikeDeleted(throwable);
                }
            }
        };
        
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void run(Throwable t) {
                onUnlikeError(t);
            }
            
            protected void onUnlikeError(Throwable t) {
                onLikeDeleted(t);
            }
        };
        
        requestGroup.add(RxTasks.subscribeTask(
                HttpMethods.getInstance().contentLikeDelete(id),
                onDone,
                onError));
        
    }
    
    /**
     * A null throwable means the unlike succeeded and showUnliked runs. Otherwise onUnlikeFailed
     * gets the error.
     */
    private void onLikeDeleted(Throwable t) {
        if (getView() == null) {
            return;
        }
        if (t == null) {
            getView().showUnliked();
        } else {
            getView().onUnlikeFailed(t);
        }
    }
    
    /**
     * A null throwable means the like succeeded and showLiked runs. Otherwise onLikeAddFailed gets
     * the error.
     */
    private void onLikeAdded(Throwable t) {
        if (getView() == null) {
            return;
        }
        if (null == t) {
            getView().showLiked();
        } else {
            getView().onLikeAddFailed(t);
        }
    }
    
    /**
     * Deletes content id, disposing the earlier delete handle first. On success the captured id
     * goes to showContentDeleted. Both failure paths pass -1, which never reaches the view because
     * the failure branch calls onDeleteFailed with only the error.
     */
    public void deleteContent2(int id) {
        if (deleteRequest != null){
            deleteRequest.dispose();
        }
        deleteRequest = RxTasks.subscribeTask(HttpMethods.getInstance().deleteContent(id),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData item) {
                        onDeleteResponse(item);
                    }
                    
                    protected void onDeleteResponse(BaseData data) {
                        try {
                            ResultUtil.cheack(data);
                            // The id comes from the method parameter; nothing from the response is
                            // used to identify the deleted item.
                            onContentDeleted(id, null);
                        } catch (Throwable throwable) {
                            onContentDeleted(-1, throwable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable t) {
                        onDeleteError(t);
                    }
                    
                    protected void onDeleteError(Throwable t) {
                        onContentDeleted(-1, t);
                    }
                }
        );
    }
    
    
    /**
     * Reports a delete result. id is forwarded only on success, and t alone selects the branch.
     */
    private void onContentDeleted(int id, Throwable t) {
        if (null == getView()) {
            return;
        }
        if (t == null) {
            getView().showContentDeleted(id);
        } else {
            getView().onDeleteFailed(t);
        }
    }
    
    /**
     * Disposes the current fav-check handle if one exists. checkFaved2 calls it before starting a
     * new check, and detach calls it during teardown.
     */
    public void cancelFavCheck() {
        if (favCheckRequest != null){
            favCheckRequest.dispose();
        }
    }
    
    /**
     * Asks whether contentId is faved and passes isFaved() to showFaved. The call to
     * cancelFavCheck first means only the latest check's handle is kept.
     */
    public void checkFaved2(final int contentId) {
        cancelFavCheck();
    
        favCheckRequest = RxTasks.mapAndSubscribe(
                HttpMethods.getInstance().checkFaved(contentId),
                new ThrowingFunction<BaseData<FavedData>, FavedData>() {
                    @Override
                    public FavedData replace(BaseData<FavedData> result) throws MicroException {
                        return extractFaved(result);
                    }
                    
                    protected FavedData extractFaved(BaseData<FavedData> result)
                            throws MicroException {
                        ResultUtil.cheack(result);
                        return Objects.requireNonNull(result.getData(),"data is null");
                    }
                }, new Consumer<FavedData>() {
                    @Override
                    public void run(FavedData item) {
                        onFavCheckLoaded(item);
                    }
                    
                    protected void onFavCheckLoaded(FavedData data) {
                        // data cannot be null because extractFaved applied requireNonNull.
                        onFavChecked(data.isFaved(), null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable item) {
                        onFavCheckError(item);
                    }
                    
                    protected void onFavCheckError(Throwable t) {
                        // The false is ignored, because onFavChecked takes its failure branch
                        // whenever t is non-null.
                        onFavChecked(false, t);
                    }
                }
        );
    }
    
    /**
     * Routes a fav-check result. On success only the boolean reaches the view, and on failure only
     * the error.
     */
    private void onFavChecked(boolean faved, Throwable t) {
        if (getView() == null) {
            return;
        }
        if (t == null) {
            getView().showFaved(faved);
        } else {
            getView().onFavCheckFailed(t);
        }
    }
    
    
    /**
     * Favorites contentId. Like likeContent, the task joins requestGroup and reports through
     * onFavDone, which calls onFavAdded or onFavFailed.
     */
    public void fav2(int contentId) {
        Consumer<BaseData> onDone = new Consumer<BaseData>() {
            @Override
            public void run(BaseData item) {
                onFavResponse(item);
            }
            
            // cheack throwing here turns a rejected envelope into the onFavFailed path.
            protected void onFavResponse(BaseData data) {
                try {
                    ResultUtil.cheack(data);
                    onFavDone(null);
                } catch (Throwable throwable) {
                    onFavDone(throwable);
                }
            }
        };
        
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void run(Throwable t) {
                onFavError(t);
            }
            
            protected void onFavError(Throwable t) {
                onFavDone(t);
            }
        };
    
        requestGroup.add(RxTasks.subscribeTask(
                HttpMethods.getInstance().fav(contentId),
                onDone,
                onError));
    }
    
    /**
     * A null throwable signals a successful fav. Any other value is passed to onFavFailed.
     */
    private void onFavDone(Throwable t) {
        if (getView() == null) {
            return;
        }
        if (null == t) {
            getView().onFavAdded();
        } else {
            getView().onFavFailed(t);
        }
    }
    
    /**
     * Removes the favorite for id through unFav. It joins requestGroup and reports through
     * onUnFavDone.
     */
    public void unFav2(int id) {
        Consumer<BaseData> onDone = new Consumer<BaseData>() {
            @Override
            public void run(BaseData item) {
                onUnFavResponse(item);
            }
            
            protected void onUnFavResponse(BaseData data) {
                try {
                    ResultUtil.cheack(data);
                    onUnFavDone(null);
                } catch (Throwable throwable) {
                    onUnFavDone(throwable);
                }
            }
        };
    
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void run(Throwable t) {
                onUnFavError(t);
            }
            
            protected void onUnFavError(Throwable t) {
                onUnFavDone(t);
            }
        };
        
        requestGroup.add(RxTasks.subscribeTask(
                HttpMethods.getInstance().unFav(id),
                onDone,
                onError));
    }
    
    /**
     * A null throwable signals a successful removal and calls onFavRemoved. Otherwise
     * onFavRemoveFailed gets the error.
     */
    private void onUnFavDone(Throwable t) {
        if (getView() == null) {
            return;
        }
        if (null == t) {
            getView().onFavRemoved();
        } else {
            getView().onFavRemoveFailed(t);
        }
    }
    
    /**
     * Follows member id. Both callbacks capture id and pass it to onMemberFollowed with either
     * outcome, but only the success branch hands it to the view.
     */
    public void memberFollow2(final long id) {
        Consumer<BaseData> onDone = new Consumer<BaseData>() {
            @Override
            public void run(BaseData item) {
                onMemberFollowResponse(item);
            }
            
            // The envelope check runs in the success consumer and catches any Throwable, so a
            // rejected follow reaches onMemberFollowFailed.
            protected void onMemberFollowResponse(BaseData data) {
                try {
                    ResultUtil.cheack(data);
                    onMemberFollowed(id, null);
                } catch (Throwable t) {
                    onMemberFollowed(id, t);
                }
            }
        };
        
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void run(Throwable t) {
                onMemberFollowError(t);
            }
            
            protected void onMemberFollowError(Throwable t) {
                onMemberFollowed(id, t);
            }
        };
        
        requestGroup.add(RxTasks.subscribeTask(
                HttpMethods.getInstance().memberFollow(id),
                onDone,
                onError));
    }
    
    /**
     * showMemberFollowed receives the id on success. On failure only the error goes to
     * onMemberFollowFailed.
     */
    private void onMemberFollowed(long id, Throwable t) {
        if (getView() == null) {
            return;
        }
        if (null == t) {
            getView().showMemberFollowed(id);
        } else {
            getView().onMemberFollowFailed(t);
        }
    }
    
    /**
     * Calls super.detach() first, then disposes every TaskHandle field and cancels requestGroup.
     * The fields are not cleared, so a later load call disposes the stale handle before replacing
     * it.
     */
    @Override
    public void detach() {
        super.detach();
        if (shareRequest != null) {
            shareRequest.dispose();
        }
        if (forwardRequest != null) {
            forwardRequest.dispose();
        }
        if (aiRecommendRequest != null) {
            aiRecommendRequest.dispose();
        }
        if (followRequest != null) {
            followRequest.dispose();
        }
        if (requestGroup != null) {
            requestGroup.cancel();
        }
        if (deleteRequest != null) {
            deleteRequest.dispose();
        }
        if (autoCommentRequest != null) {
            autoCommentRequest.dispose();
        }
        if (commentRequest != null) {
            commentRequest.dispose();
        }
        cancelFavCheck();
    }

    /**
     * Used only by the non-single branch of loadRecommendList. It sets hasMoreRecommend from
     * isNextPage and raises recommendPage only when another page exists; a null result leaves both
     * unchanged.
     */
    private void updateRecommendPaging(RecommendListData<List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> result){
        if (result == null){
            return;
        }
        hasMoreRecommend = result.isNextPage();
        if (hasMoreRecommend){
            recommendPage++;
        }
    }
    
}

/*
 * Presenter for a single-content detail screen. It loads one content item, its top-level comment
 * pages with replies attached, the reply pages of one comment, a single comment and a list of
 * suggested comment texts, and it sends share, like, fav, follow, delete and add-comment requests.
 * Each request is built by HttpMethods and run through RxTasks; the mapping step calls
 * ResultUtil.cheack before a handler turns the outcome into one view call, and every view call is
 * guarded by a getView() null check. Requests of a kind that may be repeated keep their own
 * TaskHandle field, which is disposed before the next request of that kind. One-shot actions are
 * grouped in requestManager. Paging state lives in fields that later calls read and a dismiss flag
 * resets.
 */
package com.meizu.microsocial.detail.single;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.callback.ThrowingFunction;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentListData;
import com.meizu.microsocial.data.CommentSingleListData;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.CommentsData;
import com.meizu.microsocial.data.FavedData;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 单条内容详情Presenter
 */

public class SingleDetailPresenter extends
        BasePresenter<SingleDetailContract.SingleDetailView<List<RecommendListItemData<List<RecommendImageItemData>,
                MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>,
                List<TopicsItemData<MemberUserData>>, CommentListData<HashMap<Integer,
                CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>>,
                CommentsData<List<CommentItemData<MemberUserData>>>, CommentItemData<MemberUserData>>> {

    /**
     * Holds the handles of requests that have no field of their own: content and comment likes,
     * follow, fav, unfav and comment delete. releaseRequests and onDestroy cancel them together,
     * and adding a request never cancels an earlier one.
     */
    private TaskManager requestManager = TaskManager.create();
    /**
     * Each of these handles holds the most recent request of one kind. The method that starts that
     * kind disposes the stored handle before it stores the new one, so a late response from an
     * older request of the same kind cannot overwrite a newer one. onDestroy disposes all of them.
     */
    private TaskHandle shareCall;
    private TaskHandle deleteContentCall;
    private TaskHandle contentCall;
    private TaskHandle commentListCall;
    private TaskHandle commentSingleCall;
    private TaskHandle autoCommentCall;
    private TaskHandle addCommentCall;
    private TaskHandle favedCall;


    /**
     * Sends shareForward for contentId after disposing any share still in flight. The handle is
     * kept in shareCall so that a repeated share or onDestroy can dispose it.
     */
    public void shareContent(final int contentId) {

        TaskHandle previousCall = shareCall;
        if (previousCall != null) {
            previousCall.dispose();
        }
        shareCall = RxTasks.subscribeTask(HttpMethods.getInstance().shareForward(contentId), new Consumer<BaseData<Object>>() {
            @Override
            public void run(BaseData<Object> objectBaseData) {
                handleShareResult(objectBaseData);

            }

            private void handleShareResult(BaseData<Object> objectBaseData) {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable throwable) {
                handleShareError(throwable);
            }

            private void handleShareError(Throwable throwable) {

            }
        });
    }


    public void loadCommentSingle(final int commentId) {
        TaskHandle previousCall = commentSingleCall;
        if (previousCall != null) {
            previousCall.dispose();
        }
        // The second argument to commentSingleInfo is passed as a fixed value. The result type
        // pairs the reply list (CommentsData) with the comment itself (CommentItemData).
        commentSingleCall = RxTasks.mapAndSubscribe(HttpMethods
                .getInstance().commentSingleInfo(commentId, 1), new ThrowingFunction<BaseData<CommentSingleListData<CommentsData<List<CommentItemData<
                MemberUserData>>>, CommentItemData<MemberUserData>>>,
                CommentSingleListData<CommentsData<List<CommentItemData<MemberUserData>>>,
                        CommentItemData<MemberUserData>>>() {
            @Override
            public CommentSingleListData<CommentsData<List<CommentItemData<
                    MemberUserData>>>, CommentItemData<MemberUserData>> replace(
                                    BaseData<CommentSingleListData<CommentsData<List<CommentItemData<
                                    MemberUserData>>>, CommentItemData<MemberUserData>>> data) throws MicroException {
                // cheack may throw MicroException for a failed result. requireNonNull then rejects
                // a missing payload with a NullPointerException, so onSingleLoaded never receives
                // a null data object and needs no null check of its own.
                ResultUtil.cheack(data);
                return Objects.requireNonNull(data.getData(), "data is null");
            }
        }, new Consumer<CommentSingleListData<CommentsData<List<CommentItemData<
                MemberUserData>>>, CommentItemData<MemberUserData>>>() {
            @Override
            public void run(
                    CommentSingleListData<CommentsData<
                            List<CommentItemData<MemberUserData>>>, CommentItemData<MemberUserData>> data) {
                onSingleLoaded(data);
            }

            private void onSingleLoaded(
                    CommentSingleListData<CommentsData<
                            List<CommentItemData<MemberUserData>>>, CommentItemData<MemberUserData>> data) {
                // The view may have been detached while the request ran. Dropping the result here
                // keeps the getView() calls below from dereferencing null.
                if (getView() == null) {
                    return;
                }
                CommentItemData<MemberUserData> post = data.getPosts();
                // A response without a post is reported through onCommentItemFailed with a null
                // throwable. A request failure passes the exception instead.
                if (post == null) {
                    getView().onCommentItemFailed(null);
                    return;
                }
                // The reply list and the liked flag arrive as fields of the response, not of the
                // post. They are copied onto the post so that showCommentItem receives one object
                // that carries both.
                post.setCommentsData(data.getComments());
                post.setIslike(data.getLiked());
                getView().showCommentItem(post);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                onSingleError(e);
            }

            private void onSingleError(Throwable e) {
                if (getView() == null) {
                    return;
                }

                getView().onCommentItemFailed(e);
            }
        });
    }

    /**
     * Results go to showAutoComments and failures to onAutoCommentsLoadFailed. A previous request
     * is disposed first, so only the latest result is shown.
     */
    public void loadAutoComments() {
        TaskHandle previousCall = autoCommentCall;
        if (previousCall != null) {
            previousCall.dispose();
        }
        autoCommentCall = RxTasks.mapAndSubscribe(HttpMethods
                .getInstance().getAutoCommentList(), new ThrowingFunction<BaseData<List<String>>, List<String>>() {
            @Override
            public List<String> replace(BaseData<List<String>> data) throws MicroException {
                // Unlike the single-comment and content loads, the payload is not wrapped in
                // requireNonNull, so a null list is passed through to showAutoComments unchanged.
                ResultUtil.cheack(data);
                return data.getData();
            }
        }, new Consumer<List<String>>() {
            @Override
            public void run(List<String> strings) {
                onAutoCommentsLoaded(strings);
            }

            private void onAutoCommentsLoaded(List<String> strings) {
                if (getView() == null) {
                    return;
                }

                getView().showAutoComments(strings);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                onAutoCommentsError(e);
            }

            private void onAutoCommentsError(Throwable e) {
                if (getView() == null) {
                    return;
                }

                getView().onAutoCommentsLoadFailed(e);
            }
        });
    }

    /**
     * Posts a new comment or reply. Only contentId, comment, replyCommentId, replyUserId,
     * parentCommentId and flag are sent. type, addData, likesData and position are never sent; the
     * handlers capture them and hand them back to showReplyResult together with the created item.
     * Only the latest add request is kept, so a second call made before the first returns disposes
     * the first.
     */
    public void addComment(final int contentId, final String comment, final int replyCommentId,
                final int replyUserId, final long parentCommentId, final CommentType type,
                final MemberUserData addData,final MemberUserData likesData, final int position, final int flag) {
        TaskHandle previousCall = addCommentCall;
        if (previousCall != null) {
            previousCall.dispose();
        }
        addCommentCall = RxTasks.mapAndSubscribe(HttpMethods
                .getInstance().commentAdd(contentId, comment, replyCommentId, replyUserId,
                        parentCommentId,flag), new ThrowingFunction<BaseData<CommentItemData<MemberUserData>>,
                CommentItemData<MemberUserData>>() {
            @Override
            public CommentItemData<MemberUserData> replace(BaseData<CommentItemData<MemberUserData>> data) throws MicroException {
                ResultUtil.cheack(data);
                // The mapper does not require a payload, so a null item can reach onAddSuccess,
                // which handles that case.
                return data.getData();
            }
        }, new Consumer<CommentItemData<MemberUserData>>() {
            @Override
            public void run(CommentItemData<MemberUserData> item) {
                onAddSuccess(item);
            }

            private void onAddSuccess(CommentItemData<MemberUserData> item) {
                // A successful response without an item is turned into a failure with a "data is
                // null" exception. This way showReplyResult is only ever called with a non-null
                // item.
                if (item == null) {
                    onCommentAdded(new Exception("data is null"), null, null, null,null, position);
                    return;
                }
                onCommentAdded(null, item, type, addData,likesData, position);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                onAddError(e);
            }

            private void onAddError(Throwable e) {
                // The captured context is dropped on failure because onCommentAdded reads only the
                // exception in that branch.
                onCommentAdded(e, null, null, null,null, position);
            }
        });
    }

    /**
     * Single exit to the view for add-comment. A null e means success, and in that case item is
     * non-null, because onAddSuccess filters the null case out first.
     */
    private void onCommentAdded(Throwable e, CommentItemData<MemberUserData> item, CommentType type,
                                MemberUserData addData,MemberUserData likesData, int position) {
        if (getView() == null) {
            return;
        }

        // Success goes to showReplyResult, and any failure goes to onCommentAddFailed.
        if (e == null) {
            getView().showReplyResult(item, type, addData,likesData, position);
            return;
        }
        getView().onCommentAddFailed(e);
    }

    /**
     * Cancels only the grouped requests in requestManager. The per-kind handles (content, comment
     * pages, add comment, fav check and so on) are left running, so their results still reach the
     * view.
     */
    public void releaseRequests() {
        if (requestManager == null) {
            return;
        }
       requestManager.cancel();
    }

    /**
     * 加载内容
     */
    private boolean hasMoreContent = true;
    /**
     * Loads one content item, from the recommend endpoint when isRecommendContent is true and from
     * the plain single-content endpoint otherwise. dismiss marks a fresh load: it resets
     * hasMoreContent to true and is passed unchanged to showContent or showContentError.
     */
    public void loadContent(final boolean isRecommendContent, final boolean dismiss,final int
            contentId) {

        if (dismiss) {
            hasMoreContent = true;
        }

        // When no more content is expected, the view gets onContentEnd and no request is sent.
        // Because this check comes before the dispose below, a request that is already running is
        // left alone.
        if (!hasMoreContent) {
            if (getView() != null) {
                getView().onContentEnd();
            }
            return;
        }
        TaskHandle previousCall = contentCall;
        if (previousCall != null) {
            previousCall.dispose();
        }

        contentCall = RxTasks.mapAndSubscribe(isRecommendContent ?HttpMethods
                .getInstance().contentRecommendSingleData(contentId) : HttpMethods
                .getInstance().contentSingleData(contentId), new ThrowingFunction<BaseData<RecommendListItemData<
                List<RecommendImageItemData>,MemberUserData, List<CommentItemData<MemberUserData>>,
                LocationInfo, List<TopicsItemData<Object>>>>, RecommendListItemData<List<RecommendImageItemData>,
                MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>() {
            @Override
            public RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> replace(BaseData<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> data) throws MicroException {
                    ResultUtil.cheack(data);
                    // requireNonNull turns a missing payload into an exception here, so
                    // onContentLoaded always receives an item.
                    return Objects.requireNonNull(data.getData(), "data is null");
            }
        }, new Consumer<RecommendListItemData<List<RecommendImageItemData>,
                MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>() {
            @Override
            public void run(
                    RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> response) {
                onContentLoaded(response);
            }

            private void onContentLoaded(RecommendListItemData<List<RecommendImageItemData>,
                    MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data) {
                if (getView() == null) {
                    return;
                }
                List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
                        List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>
                        datalist = new ArrayList<>();
                // The single item is wrapped in a one-element list because showContent takes a
                // list. hasMoreContent is read when the response arrives, not when the request was
                // made.
                datalist.add(data);
                getView().showContent(datalist, dismiss, hasMoreContent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable e) {
                onContentError(e);
            }

            private void onContentError(Throwable e) {
                if (getView() == null) {
                    return;
                }

                // The dismiss value captured at call time goes back with the error, so the view
                // sees which kind of load failed.
                getView().showContentError(dismiss, e);
            }
        });
    }
    /**
     * Shared result path for likeContent. A null e means the server accepted the like.
     */
    private void onLikeResult(Throwable e) {

        if (getView() == null) {
            return;
        }
        if (e == null) {
            getView().showLiked();
            return;
        }
        getView().onLikeAddFailed(e);
    }
    /**
     * Goes into requestManager rather than a dedicated field, so two quick likes do not cancel
     * each other and each response reaches the view on its own.
     */
    public void likeContent(final int contentId) {

        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeAdd(contentId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData baseData) {
                        handleLikeResult(baseData);
                    }

                    private void handleLikeResult(BaseData baseData) {
                        // cheack throws for a failed server result. Catching it sends that case to
                        // the same handler as a transport error. Success passes null, which makes
                        // onLikeResult call showLiked.
                        try {
                            ResultUtil.cheack(baseData);
                            onLikeResult(null);
                        } catch (Throwable throwable) {
                            onLikeResult(throwable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleLikeError(throwable);
                    }

                    private void handleLikeError(Throwable throwable) {
                        onLikeResult(throwable);

                    }
                }));
    }
    /**
     * Shared result path for unlikeContent, in the same shape as onLikeResult.
     */
    private void onUnlikeResult(Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e == null) {
            getView().showUnliked();
            return;
        }
        getView().onUnlikeFailed(e);
    }
    public void unlikeContent(final int contentId) {
        // This sends contentLikeDelete for contentId. Through onUnlikeResult, success reaches the
        // view as showUnliked and failure as onUnlikeFailed.
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().contentLikeDelete(contentId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData baseData) {
                        handleUnlikeResult(baseData);
                    }

                    // The same try/catch as in the like path: a failed server result and a
                    // transport error both end in onUnlikeFailed.
                    private void handleUnlikeResult(BaseData baseData) {
                        try {
                            ResultUtil.cheack(baseData);
                            onUnlikeResult(null);
                        } catch (Throwable throwable) {
                            onUnlikeResult(throwable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleUnlikeError(throwable);
                    }

                    private void handleUnlikeError(Throwable throwable) {
                        onUnlikeResult(throwable);
                    }
                }));
    }
    public void followMember(final long memberId) {
        // This sends memberFollow. On success, memberId is reported to the view through
        // showMemberFollowed.
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().memberFollow(memberId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData baseData) {
                        handleFollowResult(baseData);
                    }

                    // The handlers report the memberId captured from the call, not anything read
                    // from the response. A failure from cheack is caught and sent the same way as
                    // a transport error.
                    private void handleFollowResult(BaseData baseData) {
                        try {
                            ResultUtil.cheack(baseData);
                            onFollowResult(memberId, null);
                        } catch (Throwable e) {
                            onFollowResult(memberId, e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleFollowError(throwable);
                    }
                    private void handleFollowError(Throwable e) {
                        onFollowResult(memberId, e);
                    }
                }));
    }

    /**
     * On failure only the exception reaches the view; memberId is not passed to
     * onMemberFollowFailed.
     */
    private void onFollowResult(long memberId, Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e == null) {
            getView().showMemberFollowed(memberId);
            return;
        }
        getView().onMemberFollowFailed(e);
    }
    public void favContent(final int contentId) {
        // This sends fav with the given id. Success calls onFavAdded, and failure calls
        // onFavAddFailed.
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance()
                        .fav(contentId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData baseData) {
                        handleFavResult(baseData);
                    }

                    // Catching the cheack failure here sends a rejected fav to onFavAddFailed, the
                    // same place a transport error goes.
                    private void handleFavResult(BaseData baseData) {
                        try {
                            ResultUtil.cheack(baseData);
                            onFavResult(null);
                        } catch (Throwable e) {
                            onFavResult(e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleFavError(throwable);
                    }

                    private void handleFavError(Throwable throwable) {
                        onFavResult(throwable);
                    }
                }));
    }

    /**
     * Shared result path for favContent. A null e means the fav was added.
     */
    private void onFavResult(Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e == null) {
            getView().onFavAdded();
            return;
        }
        getView().onFavAddFailed(e);
    }

    /**
     * Shared result path for unfavContent. A null e means the fav was removed.
     */
    private void onUnfavResult(Throwable e) {
        if (getView() == null) {
            return;
        }

        if (e == null) {
            getView().onFavRemoved();
            return;
        }
        getView().onFavRemoveFailed(e);
    }
    public void unfavContent(final int contentId) {
        // This sends unFav. Through onUnfavResult, success calls onFavRemoved and failure calls
        // onFavRemoveFailed.
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().unFav(contentId),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData baseData) {
                        handleUnfavResult(baseData);
                    }

                    private void handleUnfavResult(BaseData baseData) {
                        try {
                            ResultUtil.cheack(baseData);
                            onUnfavResult(null);
                        } catch (Throwable e) {
                            onUnfavResult(e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleUnfavError(throwable);
                    }

                    private void handleUnfavError(Throwable throwable) {
                        onUnfavResult(throwable);
                    }
                }));
    }

    /**
     * Disposes a pending checkFaved3 request if one exists. favedCall still holds the disposed
     * handle afterwards, and checkFaved3 or onDestroy may dispose it again.
     */
    void cancelFavCheck() {
        TaskHandle call = favedCall;
        if (call != null) {
            call.dispose();
        }
    }
    /**
     * Asks whether contentId is faved, after stopping any earlier check through cancelFavCheck.
     * Only the most recent check can report to showFaved.
     */
    public void checkFaved3(final int contentId) {
        cancelFavCheck();
        favedCall = RxTasks.mapAndSubscribe(HttpMethods
                        .getInstance().checkFaved(contentId),
                new ThrowingFunction<BaseData<FavedData>, FavedData>() {
                    @Override
                    public FavedData replace(BaseData<FavedData> data) throws MicroException {
                        ResultUtil.cheack(data);
                        // A missing payload fails here, so onFavedChecked can call isFaved without
                        // a null check.
                        return Objects.requireNonNull(data.getData(), "data is null");
                    }
                }, new Consumer<FavedData>() {
                    @Override
                    public void run(FavedData favData) {
                        onFavedChecked(favData);
                    }

                    private void onFavedChecked(FavedData favData) {
                        onFavCheckResult(favData.isFaved(), null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable e) {
                        onFavedCheckError(e);
                    }

                    private void onFavedCheckError(Throwable e) {
                        // onFavCheckResult does not read the flag when an exception is given.
                        onFavCheckResult(false, e);
                    }
                });
    }

    private void onFavCheckResult(boolean faved, Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e == null) {
            // Success passes the faved state to showFaved; failure goes to onFavCheckFailed.
            getView().showFaved(faved);
            return;
        }
        getView().onFavCheckFailed(e);
    }
    /**
     * Deletes the content item. Only the most recent delete request is kept in deleteContentCall,
     * and a new call disposes the previous one.
     */
    public void deleteContent3(final int contentId) {
        TaskHandle previousCall = deleteContentCall;
        if (previousCall != null) {
            previousCall.dispose();
        }
        deleteContentCall = RxTasks.subscribeTask(HttpMethods.getInstance().deleteContent(contentId), new Consumer<BaseData>() {
            @Override
            public void run(BaseData baseData) {
                handleDeleteResult(baseData);
            }

            private void handleDeleteResult(BaseData baseData) {
                try {
                    ResultUtil.cheack(baseData);
                    onContentDeleted(contentId, null);
                } catch (Throwable e) {
                    // -1 stands in for the id on failure. onContentDeleted reads the id only when
                    // e is null, so this value never reaches the view.
                    onContentDeleted(-1, e);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable throwable) {
                handleDeleteError(throwable);
            }

            private void handleDeleteError(Throwable e) {
                onContentDeleted(-1, e);
            }
        });
    }

    /**
     * On success the view gets the id of the deleted content; on failure it gets only the
     * exception.
     */
    private void onContentDeleted(int contentId, Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e == null) {
            getView().showContentDeleted(contentId);
            return;
        }
        getView().onContentDeleteFailed(e);
    }
    /**
     * Paging state for the replies of one comment. secondaryPage is the next page to request for
     * currentCommentId, and hasMoreSecondary comes from the isNextPage flag of the last page
     * received. These fields are shared by every call to loadSecondaryComments.
     */
    private TaskHandle secondaryCall;
    private int secondaryPage;
    /**
     * Starting at -1 makes the first load for a real comment id count as a switch of comment,
     * which resets the paging fields. dismiss also sets this value back to -1.
     */
    private int currentCommentId = -1;
    private boolean hasMoreSecondary = true;

    /**
     * Disposes the pending reply-page request. The paging fields are left unchanged, so a later
     * load continues where the last completed page left off.
     */
    public void cancelSecondaryComments() {
        TaskHandle call = secondaryCall;
        if (call != null) {
            call.dispose();
        }
    }
    /**
     * Unlike loadContent and loadTwoLevelComments, this method disposes the previous request
     * before it checks anything. Even a call that ends in onSecondaryCommentsEnd stops a page that
     * is still loading.
     */
    public void loadSecondaryComments(final int commentId, int pageSize, final boolean dismiss) {
        TaskHandle previousCall = secondaryCall;
        if (previousCall != null) {
            previousCall.dispose();
        }
        if (dismiss) {
            currentCommentId = -1;
            secondaryPage = 0;
            hasMoreSecondary = true;
        }

        // Switching to another comment restarts paging. For example, after pages 0 and 1 of
        // comment 5 both reported a next page, secondaryPage is 2; a call for comment 8 resets it
        // to 0 and hasMoreSecondary to true before requesting.
        if (currentCommentId != commentId) {
            hasMoreSecondary = true;
            secondaryPage = 0;
        }
        // Recorded before the request is sent, so the next call for the same id skips the reset
        // above and continues at secondaryPage.
        currentCommentId = commentId;

        if (!hasMoreSecondary) {
            notifyEmptySecondary();
            return;
        }
        // The mapper parseCommentList does not require a payload, which is why onSecondaryLoaded
        // checks for null itself.
        secondaryCall = RxTasks.mapAndSubscribe(HttpMethods.getInstance().
                        commentListSecondary(commentId, secondaryPage, pageSize),
                data -> parseCommentList(data),
                data -> onSecondaryLoaded(dismiss, data),
                new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable e) {
                        onSecondaryError(e);
                    }

                    private void onSecondaryError(Throwable e) {
                        notifySecondaryError(e);
                    }
                });
    }
    /**
     * Works on raw types and casts the payload to CommentListData. A null payload is returned as
     * null rather than rejected.
     */
    private static CommentListData parseCommentList(BaseData data) throws MicroException {
        ResultUtil.cheack(data);
        return (CommentListData) data.getData();
    }

    private void onSecondaryLoaded(boolean dismiss, CommentListData data) {

        // A null response and a response without a comments page are both reported as failures
        // with "data empty", not as the end of the list.
        if (data == null) {
            notifySecondaryError(new Exception("data empty"));
            return;
        }
        // secondary lists carry a single CommentsData in the comments slot
        CommentsData comments = (CommentsData) data.getComments();
        if (comments == null) {
            notifySecondaryError(new Exception("data empty"));
            return;
        }
        // Liked flags are set before showSecondaryComments so the view renders them. Records and
        // likes are raw here because the list data is untyped at this point.
        markLikedComments((List) comments.getRecords(), data.getLikes());
        // Paging is updated before the view is called. showSecondaryComments receives the hasMore
        // flag for the page just loaded, and secondaryPage already points at the next page.
        updateSecondaryPaging(comments);

        if (getView() != null) {
            getView().showSecondaryComments(comments, dismiss, hasMoreSecondary);
        }
    }

    /**
     * Moves the cursor to the next page only when the server reports one. For example, if page 0
     * arrives with isNextPage true, hasMoreSecondary becomes true and secondaryPage becomes 1. If
     * it arrives with false, the page stays at 0, and the next call for the same comment without
     * dismiss ends in onSecondaryCommentsEnd without sending a request.
     */
    private void updateSecondaryPaging(CommentsData<List<CommentItemData<MemberUserData>>> comments) {
        if (comments == null) {
            return;
        }
        hasMoreSecondary = comments.isNextPage();

        if (hasMoreSecondary) {
            secondaryPage++;
        }
    }


    /**
     * Single path for every reply-page failure, whether from the request, the mapper or a missing
     * payload.
     */
    private void notifySecondaryError(Throwable e) {
        if (getView() != null) {
            getView().onSecondaryCommentsFailed(e);
        }
    }

    /**
     * Tells the view the current comment has no more reply pages. It is reached only when no
     * request was sent.
     */
    private void notifyEmptySecondary() {
        if (getView() != null) {
            getView().onSecondaryCommentsEnd();
        }
    }

    /**
     * Paging state for the top-level comment list of the content. It is not tied to a contentId:
     * only dismiss resets it, so a call for another content without dismiss continues from the
     * current page.
     */
    private int commentPage;
    private boolean hasMoreTwoLevel = true;

    /**
     * Loads the next page of top-level comments with their replies. When the last page has already
     * arrived, the view gets onCommentsEnd and any request still in flight is left running,
     * because this check comes before the dispose.
     */
    public void loadTwoLevelComments(final int contentId, boolean dismiss) {
        if (dismiss) {
            hasMoreTwoLevel = true;
            commentPage = 0;
        }
        if (!hasMoreTwoLevel) {
            notifyNoMoreComments();
            return;
        }
        TaskHandle previousCall = commentListCall;
        if (previousCall != null) {
            previousCall.dispose();
        }

        // The fixed 1 is passed through as the second argument. commentPage is read at call time
        // and moved forward only when the response arrives, in applyPostsPage.
        commentListCall = RxTasks.mapAndSubscribe(HttpMethods.getInstance().
                        commentListWithTwoLevel(contentId, 1, commentPage),
                data -> parseTwoLevelComments(data),
                data -> onTwoLevelLoaded(dismiss, data),
                e -> notifyCommentsError(dismiss, e));

    }
    /**
     * Unlike parseCommentList, a missing payload is rejected here, so onTwoLevelLoaded always
     * receives data.
     */
    private static CommentListData parseTwoLevelComments(BaseData data) throws MicroException {
        ResultUtil.cheack(data);
        return Objects.requireNonNull((CommentListData) data.getData(), "data is null");
    }

    /**
     * applyPostsPage runs first so that hasMoreTwoLevel reflects the page just received. It also
     * changes the records in place, setting liked flags and attaching replies, before the view
     * sees them.
     */
    private void onTwoLevelLoaded(boolean dismiss, CommentListData data) {
        applyPostsPage(data);

        if (getView() != null) {
            getView().showComments(data, dismiss, hasMoreTwoLevel);
        }

    }

    /**
     * The captured dismiss value is returned with the error, matching what showComments would have
     * received.
     */
    private void notifyCommentsError(boolean dismiss, Throwable e) {
        if (getView() != null) {
            getView().showCommentsError(dismiss, e);
        }
    }

    private void notifyNoMoreComments() {
        if (getView() != null) {
            getView().onCommentsEnd();
        }
    }

    /**
     * Linear search of the liked ids. For example, with likes {3, 7}, a record with id 7 matches
     * on the second entry and returns true, while a record with id 4 returns false. A null record,
     * a null array or an empty array returns false without looping.
     */
    private boolean isLiked(CommentItemData<MemberUserData> recordData, int[] likes) {
        if (recordData == null || likes == null || 1 > likes.length) {
            return false;
        }
        for (int id : likes) {
            if (recordData.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the liked flag only to true and never clears it, so a record that is already marked
     * liked stays liked even if its id is missing from likes. Null entries in records are skipped,
     * because isLiked returns false for them. The cost is records times likes.
     */
    private void markLikedComments(List<CommentItemData<MemberUserData>> records, int[] likes) {
        if (records == null || likes == null || 1 > records.size() || 1 > likes.length) {
            return;
        }

        for (int i = 0; i < records.size(); i++) {
            CommentItemData<MemberUserData> recordData = records.get(i);

            if (isLiked(recordData, likes)) {
                recordData.setIslike(true);
            }
        }
    }

    /**
     * The comments map is keyed by top-level comment id. Each post's reply page is looked up by
     * the post's id and attached to it. HashMap.get returns null for a missing key, so a post with
     * no entry gets null, which replaces any reply page it held before.
     */
    private void markCommentsWithReplies(CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>> data) {
        if (data == null) {
            return;
        }
        HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>> comments = data.getComments();
        CommentsData<List<CommentItemData<MemberUserData>>> posts = data.getPosts();

        if (comments == null || posts == null) {
            return;
        }

        List<CommentItemData<MemberUserData>> records = posts.getRecords();
        if (records == null || 1 > records.size()) {
            return;
        }

        for (int i = 0; i < records.size(); i++) {
            CommentItemData commentItemData = records.get(i);

            if (commentItemData == null) {
                continue;
            }

            // Null entries in records were skipped above, so getId is never called on null here.
            commentItemData.setCommentsData(comments.get(commentItemData.getId()));
        }
    }

    /**
     * Updates the top-level paging cursor and decorates the page. For example, if page 0 arrives
     * with isNextPage true, hasMoreTwoLevel becomes true and commentPage becomes 1; if it arrives
     * with false, both stay as they are and the next load ends in onCommentsEnd. When posts is
     * null the paging flags are left unchanged.
     */
    private void applyPostsPage(CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>> data) {
        if (data == null) {
            return;
        }

        CommentsData<List<CommentItemData<MemberUserData>>> posts = data.getPosts();
        if (posts != null) {
            hasMoreTwoLevel = posts.isNextPage();
            if (hasMoreTwoLevel) {
                commentPage++;
            }

            markLikedComments(posts.getRecords(), data.getLikes());
        }

        // Called even when posts is null; markCommentsWithReplies then returns without doing
        // anything.
        markCommentsWithReplies(data);
    }


    /**
     * 点赞评论
     */
    public void likeComment(int id) {
        // Neither outcome reaches the view. The request is added to requestManager, so
        // releaseRequests and onDestroy cancel it.
        requestManager.add(RxTasks.subscribeTask(HttpMethods
                                .getInstance().commentLikeAdd(id),
                data -> ignoreLikeResult(data), e -> ignoreLikeError(e)));
    }

    private static void ignoreLikeResult(BaseData data) {
    }

    private static void ignoreLikeError(Throwable e) {
    }

    /**
     * 取消点赞
     */
    public void unlikeComment(int id) {
        // Like likeComment, this sends commentLikeDelete without reporting back, and it is grouped
        // in requestManager.
        requestManager.add(RxTasks.subscribeTask(HttpMethods
                        .getInstance().commentLikeDelete(id), data -> ignoreUnlikeResult(data),
                e -> ignoreUnlikeError(e)));
    }

    private static void ignoreUnlikeResult(BaseData data) {
    }

    private static void ignoreUnlikeError(Throwable e) {
    }

    /**
     * 删除评论
     */
    public void deleteComment(final int id) {
        // The captured id is reported for both outcomes. deleteContent3, by contrast, passes -1 on
        // failure.
        requestManager.add(RxTasks.subscribeTask(HttpMethods
                        .getInstance().commentDelete(id),
                new Consumer<BaseData>() {
                    @Override
                    public void run(BaseData baseData) {
                        handleCommentDeleteResult(baseData);
                    }

                    private void handleCommentDeleteResult(BaseData baseData) {
                        // A failed server result from cheack is caught and reported as
                        // onCommentDeleteFailed, the same as a transport error.
                        try {
                            ResultUtil.cheack(baseData);
                            onCommentDeleted(id, null);
                        } catch (Throwable e) {
                            onCommentDeleted(id, e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void run(Throwable throwable) {
                        handleCommentDeleteError(throwable);
                    }

                    private void handleCommentDeleteError(Throwable e) {
                        onCommentDeleted(id, e);
                    }
                }));
    }

    /**
     * Success calls showCommentDeleted with the deleted id, and failure calls
     * onCommentDeleteFailed.
     */
    private void onCommentDeleted(int id, Throwable e) {
        if (getView() == null) {
            return;
        }
        if (e == null) {
            getView().showCommentDeleted(id);
            return;
        }
        getView().onCommentDeleteFailed(e);
    }

    @Override
    public void onDestroy() {
        // Calls the base cleanup first, then cancels the grouped requests and disposes each of the
        // nine per-kind handles. The fields are not cleared. A new per-kind handle field needs its
        // own dispose here, or its request will keep running after the presenter is destroyed.
        super.onDestroy();
        if (requestManager != null) {
            requestManager.cancel();
        }

        TaskHandle previousCall = shareCall;
        if (previousCall != null) {
            previousCall.dispose();
        }

        TaskHandle previousCall6 = deleteContentCall;
        if (previousCall6 != null) {
            previousCall6.dispose();
        }

        TaskHandle previousCall7 = contentCall;
        if (previousCall7 != null) {
            previousCall7.dispose();
        }

        TaskHandle previousCall8 = favedCall;
        if (previousCall8 != null) {
            previousCall8.dispose();
        }
        TaskHandle previousCall9 = commentListCall;
        if (previousCall9 != null) {
            previousCall9.dispose();
        }

        TaskHandle previousCall10 = commentSingleCall;
        if (previousCall10 != null) {
            previousCall10.dispose();
        }
        TaskHandle previousCall11 = autoCommentCall;
        if (previousCall11 != null) {
            previousCall11.dispose();
        }
        TaskHandle previousCall12 = addCommentCall;
        if (previousCall12 != null) {
            previousCall12.dispose();
        }
        TaskHandle previousCall13 = secondaryCall;
        if (previousCall13 != null) {
            previousCall13.dispose();
        }
    }

}

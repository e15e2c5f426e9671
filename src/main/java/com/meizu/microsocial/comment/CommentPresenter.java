/*
 * Drives a comment screen by requesting comment pages, replies, likes, new comments and deletions
 * through HttpMethods, checking each response with ResultUtil.cheack, and passing the outcome to
 * the attached view. A result is dropped silently when getView() returns null. The top-level list
 * is paged by postPage and hasMorePosts, and the reply list by secondaryPage, hasMoreSecondary and
 * parentId. A page counter moves forward only when the server reports a next page, and a load_all
 * call restarts it at 0. The list, reply and add requests each keep a single handle, and sending a
 * new request of one of these kinds first disposes the earlier pending one, so only the latest
 * result reaches the view.
 */
package com.meizu.microsocial.comment;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.task.TaskHandle;
import com.meizu.microsocial.task.TaskManager;
import com.meizu.microsocial.task.callback.Consumer;
import com.meizu.microsocial.task.rx.RxTasks;
import com.meizu.microsocial.data.BaseData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentListData;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.CommentsData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.exceptions.ResultUtil;
import com.meizu.microsocial.test.HttpMethods;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CommentPresenter extends BasePresenter<CommentContract.CommentView<CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>, CommentItemData<MemberUserData>>>{

    /**
     * Holds the like, unlike and delete subscriptions. Later calls add to it rather than replace
     * entries, so several of these requests can be in flight at once.
     */
    private TaskManager requestManager = TaskManager.create();
    /**
     * One handle per request kind that must not overlap: the top-level page, the new comment, and
     * the reply page.
     */
    private TaskHandle twoLevelListCall, addCommentCall, secondaryListCall;
    /**
     * Both start true so that the first load of each list is sent. Afterwards each is set from
     * isNextPage() of the last page received for that list.
     */
    private boolean hasMorePosts = true, hasMoreSecondary = true;
    /**
     * postPage and secondaryPage hold the next page to request, starting at 0. parentId is the
     * parent comment that secondaryPage belongs to, and -1 means no parent yet.
     */
    private int postPage, secondaryPage, parentId = -1;


    @Override
    public void dispose() {
        // Disposes the tracked list and add calls and clears the like and delete requests held by
        // requestManager, so their callbacks no longer run after teardown.
        super.dispose();
        if (twoLevelListCall != null) {
            twoLevelListCall.dispose();
        }
        if (requestManager != null) {
            requestManager.clear();
        }
        if (addCommentCall != null) {
            addCommentCall.dispose();
        }
        if (secondaryListCall != null) {
            secondaryListCall.dispose();
        }
    }

    /**
     * Sends commentLikeAdd for from_id and tracks it in requestManager. Both the result and any
     * error go to empty handlers, so the view is never told about them.
     */
    public void likeComment(int from_id)
    {
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().commentLikeAdd(from_id),
                (Consumer<BaseData>) baseData -> onLikeAdded(baseData), error -> ignoreLikeError(error)));
    }
    private static void onLikeAdded(BaseData comment)
    {
    }
    public void unlikeComment(int from_id)
    {
        // Sends commentLikeDelete for from_id. It is tracked in requestManager like likeComment.
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().commentLikeDelete(from_id), comment -> onLikeRemoved(comment), error -> ignoreLikeError(error)));
    }
    private static void onLikeRemoved(BaseData comment)
    {
    }
    private static void ignoreLikeError(Throwable error)
    {
    }
    /**
     * Sends commentDelete for comment_id. A response that fails ResultUtil.cheack is handled like
     * a network error: both end in notifyDeleteResult with the throwable, and only a passing
     * response reaches it with null.
     */
    public void deleteComment(int comment_id)
    {
        requestManager.add(RxTasks.subscribeTask(HttpMethods.getInstance().commentDelete(comment_id), new Consumer<BaseData>() {
            @Override
            public void run(BaseData baseData) {
                handleDeleteResult(baseData);
            }

            private void handleDeleteResult(BaseData baseData) {
                // Catching here sends a rejected response to the view's failure callback instead
                // of letting the exception leave the success consumer.
                try {
                    ResultUtil.cheack(baseData);
                    notifyDeleteResult(comment_id, null);
                } catch (Throwable t) {
                    notifyDeleteResult(comment_id, t);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable error) {
                handleDeleteError(error);
            }

            private void handleDeleteError(Throwable error) {
                notifyDeleteResult(comment_id, error);
            }
        }));
    }
    /**
     * A null error means the delete succeeded. Nothing is reported once the view is detached.
     */
    private void notifyDeleteResult(int comment_id, Throwable error)
    {
        if (getView() == null) {
            return;
        }
        if (error == null) {
            // On success the view gets the deleted id through showCommentDeleted.
            getView().showCommentDeleted(comment_id);
        } else {
            getView().onCommentDeleteFailed(error);
        }
    }
    /**
     * Stops a pending reply request without touching the paging fields, so the next
     * loadSecondaryComments resumes at the same page.
     */
    public void cancelSecondaryList()
    {
        if(secondaryListCall != null)    secondaryListCall.dispose();
    }
    /**
     * Loads the next reply page under parent_id, with count items per page. Example: load_all true
     * starts at page 0; a later call with load_all false for the same parent asks for page 1 if
     * the first page said isNextPage; a call with a different parent_id starts again at page 0.
     * When the current parent has no pages left, the view gets onSecondaryCommentsEnd and no
     * request is sent.
     */
    public void loadSecondaryComments(int parent_id, final int count, final boolean load_all)
    {
        // Disposing before the paging fields change keeps a late answer to the earlier request
        // from advancing secondaryPage or reaching the view.
        if (secondaryListCall != null) {
            secondaryListCall.dispose();
        }
        if (load_all) {
            parentId = -1;
            secondaryPage = 0;
            hasMoreSecondary = true;
        }
        // switching to another parent comment restarts paging
        if (parentId != parent_id) {
            hasMoreSecondary = true;
            secondaryPage = 0;
        }
        // Stored before the request so that the next call can tell whether it concerns the same
        // parent.
        parentId = parent_id;
        if (!hasMoreSecondary) {
            showSecondaryLoadEnd();
            return;
        }
        // If extractCommentList throws on a rejected response, the call ends in onSecondaryError.
        // Otherwise the payload goes to onSecondaryLoaded.
        secondaryListCall = RxTasks.mapAndSubscribe(HttpMethods.getInstance().commentListSecondary(parent_id, secondaryPage, count), result -> extractCommentList(result), data -> onSecondaryLoaded(load_all, data), new Consumer<Throwable>() {
            @Override
            public void run(Throwable throwable) {
                onSecondaryError(throwable);
            }
        });
    }
    /**
     * Throws MicroException through ResultUtil.cheack when the response is rejected. Otherwise it
     * returns the payload, which may be null and is checked in onSecondaryLoaded.
     */
    private static CommentListData extractCommentList(BaseData<? extends CommentListData> result) throws MicroException
    {
        ResultUtil.cheack(result);
        return result.getData();
    }
    /**
     * A reply page arrives in the comments field of CommentListData and is cast to a single
     * CommentsData. A null payload or null comments is reported as a failure. Likes are marked
     * before the paging update, and the view then gets the page together with load_all and whether
     * more pages remain.
     */
    private void onSecondaryLoaded(boolean load_all, CommentListData data)
    {
        if (data == null) {
            onSecondaryError(new Exception("data empty"));
            return;
        }
        CommentsData<List<CommentItemData<MemberUserData>> > post =  (CommentsData<List<CommentItemData<MemberUserData>>>) data.getComments();
        if (post == null) {
            onSecondaryError(new Exception("data empty"));
            return;
        }
        markLiked(post.getRecords(), data.getLikes());
        updateSecondaryPaging(post);
        if (getView() != null) {
            getView().showList(post,load_all,hasMoreSecondary);
        }
    }
    private void onSecondaryError(Throwable error)
    {
        if (getView() != null) {
            getView().onSecondaryCommentsFailed(error);
        }
    }
    /**
     * Posts a new comment to to_id with text, flag, level and to_uid, passing 0 as the last
     * argument. type, fromUser, toUser and userType are not sent to the server; they are handed
     * back to the view with the created item. A rejected response, an error or a null item each
     * end in onCommentAddFailed.
     */
    public void addComment(final int to_id,final String text ,final int flag,final int level,final long to_uid,final CommentType type,final MemberUserData fromUser,final MemberUserData toUser,final int userType)
    {
        // Only the latest add request is kept. An earlier pending request is disposed, and its
        // result is never shown.
        if (addCommentCall != null) { addCommentCall.dispose(); }
        addCommentCall = RxTasks.mapAndSubscribe(HttpMethods.getInstance().commentAdd(to_id, text,flag,level,to_uid,0), result -> extractPost(result), new Consumer<CommentItemData<MemberUserData>>() {
            @Override
            public void run(CommentItemData<MemberUserData> commentItemMeizu) {
                handleAddResult(commentItemMeizu);
            }

            private void handleAddResult(CommentItemData<MemberUserData> commentItemMeizu) {
                if (commentItemMeizu == null) {
                    notifyAddResult(new Exception("data is null"), null,null,null,null ,userType);
                    return;
                }
                notifyAddResult(null, commentItemMeizu,type,fromUser,toUser,userType);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void run(Throwable error) {
                handleAddError(error);
            }

            private void handleAddError(Throwable error) {
                notifyAddResult(error, null, null,null,null,userType);
            }
        });
    }
    /**
     * A null error means success. Otherwise only the error goes to onCommentAddFailed and the
     * other arguments are ignored.
     */
    private void notifyAddResult(Throwable error, CommentItemData<MemberUserData> meizu,
                                 CommentType type,
                                 MemberUserData fromUser,
                                 MemberUserData toUser,
                                 final int userType)
    {
        if (getView() == null) {
            return;
        }
        if (error == null) {
            getView().showComment(meizu,type,fromUser,toUser,userType);
        } else {
            getView().onCommentAddFailed(error);
        }
    }
    /**
     * Applies the same check as extractCommentList to a single created item. A null payload passes
     * through here and is caught in handleAddResult.
     */
    private CommentItemData<MemberUserData> extractPost(BaseData<CommentItemData<MemberUserData>> result)
            throws MicroException
    {
        ResultUtil.cheack(result);
        return result.getData();
    }
    /**
     * Entry point for the top-level list. load_all restarts at page 0; otherwise the next page in
     * postPage is requested.
     */
    public void loadComments(int forum_id, boolean load_all)
    {
        if (load_all) {
            hasMorePosts = true;
            postPage = 0;
        }
        loadTwoLevelComments(forum_id, load_all);
    }

    /**
     * Sets islike on each item whose id appears in likes. Items not listed keep their current
     * flag, because nothing here sets it to false. Example: items 3, 5 and 8 with likes {5} mark
     * only item 5. A null or empty list or array leaves the items unchanged.
     */
    private void markLiked(List<CommentItemData<MemberUserData>> poststList, int[] likes)
    {
        if (poststList == null || likes == null || poststList.size() < 1 || likes.length < 1) {
            return;
        }
        for (int i = 0; i < poststList.size(); i++) {
            final CommentItemData<MemberUserData> post = poststList.get(i);
            if (isLiked(post, likes)) {
                post.setIslike(true);
            }
        }
    }

    /**
     * Linear search of likes for the item's id. A null item gives false.
     */
    private boolean isLiked(CommentItemData<MemberUserData> post, int[] likes)
    {
        if (post == null || likes == null || likes.length < 1) {
            return false;
        }
        for (int id : likes) {
            if (post.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Advances secondaryPage only when the server reports another page. When hasMoreSecondary
     * becomes false, the next call for the same parent stops with onSecondaryCommentsEnd.
     */
    private void updateSecondaryPaging(CommentsData<List<CommentItemData<MemberUserData>>> post)
    {
        if (post == null) {
            return;
        }
        hasMoreSecondary = post.isNextPage();
        if (hasMoreSecondary) {
            secondaryPage += 1;
        }
    }
    private void showLoadMoreEnd()
    {
        if (getView() != null) {
            getView().onCommentsEnd();
        }
    }
    /**
     * For the secondary list, running out of pages is reported through onSecondaryCommentsEnd.
     */
    private void showSecondaryLoadEnd()
    {
        if (getView() != null) {
            getView().onSecondaryCommentsEnd();
        }
    }
    /**
     * Requests the top-level page postPage for forum_id, with 1 as the second argument. When no
     * pages remain, the view gets onCommentsEnd and the method returns before the handle is
     * touched.
     */
    private void loadTwoLevelComments(final int forum_id, final boolean load_all)
    {
        if (load_all) {
            hasMorePosts = true;
        }
        if (!hasMorePosts) {
            showLoadMoreEnd();
            return;
        }
        if (twoLevelListCall != null) {
            twoLevelListCall.dispose();
        }
        // A rejected response or a null payload from extractPostList ends in showLoadError.
        // Otherwise onTwoLevelLoaded updates paging and likes before the page is shown.
        twoLevelListCall = RxTasks.mapAndSubscribe(HttpMethods.getInstance().commentListWithTwoLevel(forum_id, 1, postPage), result -> extractPostList(result), data -> onTwoLevelLoaded(load_all, data), error -> showLoadError(error));
    }
    /**
     * Unlike extractCommentList, this throws on a null payload, so the mapping step fails instead
     * of passing null on to onTwoLevelLoaded.
     */
    private static CommentListData extractPostList(BaseData<? extends CommentListData> result) throws MicroException {
        ResultUtil.cheack(result);
        Objects.requireNonNull(result.getData(), "data is null");
        return result.getData();
    }
    /**
     * updatePosts must run before showPage so that the hasMorePosts value given to the view
     * reflects this page.
     */
    private void onTwoLevelLoaded(boolean load_all, CommentListData data) {
        updatePosts(data);
        if (getView() != null) {
            getView().showPage(data, load_all, hasMorePosts);
        }
    }
    private void showLoadError(Throwable error)
    {
        if (getView() != null) {
            getView().showLoadError(error);
        }
    }
    /**
     * Top-level posts come from getPosts, while reply pages come from getComments. The page
     * counter moves forward only when isNextPage is true. Likes are marked on the posts, and then
     * each post is given its replies.
     */
    private void updatePosts(CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>> >>,CommentsData<List<CommentItemData<MemberUserData>> >> data)
    {
        if (data == null) {
            return;
        }
        CommentsData<List<CommentItemData<MemberUserData>> > post =  data.getPosts();
        if (post != null) {
            hasMorePosts = post.isNextPage();
            if (hasMorePosts) {
                postPage += 1;
            }
            markLiked(post.getRecords(), data.getLikes());
        }
        attachCommentsToPosts(data);
    }
    // gives every post its replies, looked up by the post id
    private void attachCommentsToPosts(CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>> >>
                                               ,CommentsData<List<CommentItemData<MemberUserData>> >> data)
    {
        if (data == null) {
            return;
        }
        // Maps a post id to that post's page of replies.
        HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData> > >> comments =  data.getComments();
        CommentsData<List<CommentItemData<MemberUserData>> > post = data.getPosts();
        if (comments == null || post == null) {
            return;
        }
        List<CommentItemData<MemberUserData>> posts  = post.getRecords();
        if (posts == null || posts.size() < 1) {
            return;
        }
        for (int i = 0; i < posts.size(); i++) {
            CommentItemData<MemberUserData> item = posts.get(i);
            if (item == null) {
                continue;
            }
            // A post with no entry in the map is given null.
            item.setCommentsData(comments.get(item.getId()));
        }
    }

}

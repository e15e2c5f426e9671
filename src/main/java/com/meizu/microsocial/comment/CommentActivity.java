/*
 * Shows the comments of one content item in a paged pull-to-refresh list, and lets the signed-in
 * user post, reply to, like and delete comments. initViews wires the adapter and listeners and
 * asks CommentPresenter for the first page. The presenter answers through view callbacks such as
 * showPage, showList, showComment and showCommentDeleted, which update the comments list and the
 * adapter. Input popups and the thread sheet are built with XPopup. While one is opening, the
 * touchEnabled and inputShowing flags block touches and the back key, and openedComment and
 * twoLevelView route second-level pages to the open sheet.
 */
package com.meizu.microsocial.comment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.PopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.PopupConfig;
import com.lxj.xpopup.util.manager.PopupManager;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.error.MicroException;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.microsocial.bean.UserComment;
import com.meizu.microsocial.common.DialogClickWrapper;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentListData;
import com.meizu.microsocial.data.CommentStatus;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.CommentsData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.OnCommentLongClick;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnTwoLevelCommentOpenListener;
import com.meizu.microsocial.interfaces.OnTwoLevelReplyListener;
import com.meizu.microsocial.interfaces.ReplyListener;
import com.meizu.microsocial.interfaces.SendListener;
import com.meizu.microsocial.interfaces.TwoLevelReplyListener;
import com.meizu.microsocial.ui.CommentInputLayout;
import com.meizu.microsocial.ui.CommentInputPopup;
import com.meizu.microsocial.ui.CommentReplyDialog;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;
import com.meizu.microssm.R;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.app.ShowAtBottomAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/microssm/comment")
public class CommentActivity extends MvpActivity implements CommentContract.CommentView, OnCommentLongClick, OnFavouriteClickListener, OnTwoLevelCommentOpenListener, OnTwoLevelReplyListener, ReplyListener, SendListener, TwoLevelReplyListener {
    /**
     * Filled from the "content_id" extra by ARouter injection in initViews. Every top-level load
     * and post request names this id, UserComment records new comments under it, and it keys the
     * draft of a new top-level comment in inputCache.
     */
    @Autowired(name = "content_id")
    public int contentId;
    /**
     * Read once and cleared by showCommentList, and also cleared by showLoadError and onDestroy,
     * so the input can open automatically at most once, on the first page result.
     */
    @Autowired(name = "auto_eject")
    public boolean autoEject = false;

    private CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentBaseAdapter adapter;
    /**
     * Backing data given to the adapter. Indices found here are used directly as adapter positions
     * in insertReply and removeComment, so the two must stay in step.
     */
    private List<CommentItemData<MemberUserData>> comments = new ArrayList<>();
    /**
     * The last hasMore value from a page result. The scroll listener starts a load-more only while
     * it is true, and pull-to-refresh resets it to false.
     */
    private boolean hasMore;
    /**
     * showCommentList sets it true on every page it handles, with or without records, and a retry
     * from the tips view sets it false. While it is true, showLoadError reports a failure only on
     * the adapter footer, and onEditClick and autoOpenInput are allowed to proceed.
     */
    private boolean showingEmpty;
    /**
     * True from the moment an input popup or the thread sheet is built until that popup's onShow()
     * runs. onKeyDown swallows the back key during that window.
     */
    private boolean inputShowing;
    /**
     * Every close path tests for null and then calls isShow(), because a field can still hold a
     * popup that was dismissed by an outside tap.
     */
    private PopupView twoLevelCommentDialog, twoLevelReplyDialog, replyDialog, mainCommentDialog;
    private ShowAtBottomAlertDialog bottomDialog;
    private AlertDialog deleteDialog;
    private LoadingDialog sendingDialog;
    // cache if user type comment then cancel
    private SparseArray<String> inputCache = new SparseArray<>();
    /**
     * Content view of the open thread sheet. It is non-null only between onTwoLevelCommentOpen and
     * the sheet's onDismiss(), so second-level results that arrive later are dropped.
     */
    private CommentReplyDialog twoLevelView;
    /**
     * replyTarget is the top-level comment that the reply popup answers; onReply clears it once it
     * sends. openedComment is the comment whose thread sheet is open.
     */
    private CommentItemData<MemberUserData> replyTarget, openedComment;

    /**
     * Adapter position of the comment whose thread is open, or -1 when none is open.
     * onFavouriteClick refreshes this row.
     */
    private int openedPosition = -1;
    // false while touch events are blocked by a popup or dialog
    private boolean touchEnabled = true;

    /**
     * Delegates to newPresenter. Every getPresenter() call in this class casts the result to
     * CommentPresenter, so any replacement must be a CommentPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Callback for a successful post. data is cast unchecked to a comment item, and the last
     * argument reaches addComment as the inputCache key whose draft is dropped.
     */
    @Override
    public void showComment(Object data, CommentType commentType, MemberUserData memberUserData, MemberUserData replyMemberDate, int opType) {
        addComment((CommentItemData<MemberUserData>) data, commentType, memberUserData, replyMemberDate, opType);
    }

    /**
     * Second-level page from the presenter. It is forwarded to the open thread sheet, or ignored
     * if no sheet is open.
     */
    @Override
    public void showList(@NonNull Object data, boolean isLoadMore, boolean hasMore) {
        showTwoLevelComments((CommentsData<List<CommentItemData<MemberUserData>>>) data, isLoadMore, hasMore);
    }

    @Override
    public void showPage(Object data, boolean refresh, boolean hasMore) {
        showCommentList((CommentListData) data, refresh, hasMore);
    }

    /**
     * Creates the presenter instance that createPresenter returns.
     */
    protected CommentPresenter newPresenter() {
        return new CommentPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_comment_layout;
    }

    /**
     * Handles one page of top-level comments. The flag named isLoadMore is the refresh flag passed
     * on by showPage. When true the current list is replaced; when false the page is
     * appended.
     */
    public void showCommentList(CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>> data, boolean isLoadMore, boolean hasMore) {
        // Stored before anything else, so the scroll listener sees the new value even when this
        // page adds no rows.
        this.hasMore = hasMore;

        hideRefreshing();

        // consider auto eject comment input only at the first time this page showing
        boolean needEject = autoEject;
        autoEject = false;
        // This branch runs when a page was already handled earlier (showingEmpty) or this page has
        // at least one record, so only a first page with no records reaches the empty-state
        // branch. Example: a refresh that returns zero records after a full page takes this branch
        // and adds nothing, leaving the current rows as they are.
        if (showingEmpty || data.getPosts() != null && data.getPosts().getRecords() != null && 1 <= data.getPosts().getRecords().size()) {
            showingEmpty = true;
            recyclerView.setVisibility(View.VISIBLE);
            CommentsData<List<CommentItemData<MemberUserData>>> commentsData = data.getPosts();
            // Reached only when showingEmpty was already true and the page has no posts object;
            // the spinner was already hidden above.
            if (null == commentsData) {
                return;
            }

            List<CommentItemData<MemberUserData>> postComments = commentsData.getRecords();
            if (null != postComments && 1 <= postComments.size()) {
                // On a refresh the local list is cleared before the page is handed to the adapter.
                // On an appended page the rows are simply added after the existing ones.
                if (isLoadMore) {
                    comments.clear();
                    adapter.addData(postComments);
                    // hasMore true keeps the load-more footer ready for the next page. When it is
                    // false, loadMoreEnd(true) hides the end footer after a refresh, while the
                    // appended-page branch below calls loadMoreEnd(false).
                    if (hasMore) {
                        adapter.loadMoreComplete();
                    }

                    if (!hasMore) {
                        adapter.loadMoreEnd(true);
                    }

                    if (needEject) {
                        //load success and first time showing to do auto eject input action
                        autoOpenInput();
                    }

                } else {
                    adapter.addData(postComments);
                    if (hasMore) {
                        adapter.loadMoreComplete();
                    }

                    if (!hasMore) {
                        adapter.loadMoreEnd(false);
                    }
                }

            }

        } else {
            // First page with no records: the list is hidden behind the empty tips. showingEmpty
            // still becomes true, so a later load error goes to the adapter footer instead of
            // replacing these tips.
            showingEmpty = true;
            if (null != refreshLayout) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }

            showTips();
            showEmptyState();
            // Retry handler. It clears showingEmpty so the next result is judged afresh, shows the
            // spinner, and reloads the first page.
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler goes on only when NetworkCheck.isClickAllowed returns true; otherwise
                    // the tips stay as they are.
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }

                    showingEmpty = false;
                    if (null != refreshLayout) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                    }

                    hideTips();
                    ((CommentPresenter) getPresenter()).loadComments(contentId, true);
                }
            });

            // On an empty first page the input can still auto-open, but only for a refresh result.
            // autoOpenInput needs showingEmpty, which was set just above.
            if (isLoadMore && needEject) {
                //load success and first time showing to do auto eject input action
                autoOpenInput();
            }
        }

    }

    /**
     * Opens the main input only once a page has been handled and a user is signed in. Unlike
     * onEditClick, it makes no login check through TipsUtil.
     */
    private void autoOpenInput() {
        if (null != comments && showingEmpty && UserInfoUtil.isLogin()) {
            showMainCommentInput();
        }
    }

    @Override
    public void showLoadError(Throwable t) {
        // A failed load also ends the one-time auto-open, so the input never pops up after a later
        // retry.
        autoEject = false;

        hideRefreshing();

        // If no page has been handled yet, the list is replaced by an error tips view with a retry
        // handler. Otherwise the failure was for a further page, and only the adapter's load-more
        // footer shows it.
        if (!showingEmpty) {
            if (null != refreshLayout) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            showError(t);
            setTipsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }

                    if (null != refreshLayout) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(true);
                    }

                    hideTips();
                    ((CommentPresenter) getPresenter()).loadComments(contentId, true);
                }
            });
        } else {
            if (null != adapter) {
                adapter.loadMoreFail();
            }
        }
    }

    /**
     * No further top-level pages; the end footer is hidden, as after a refresh.
     */
    @Override
    public void onCommentsEnd() {
        if (null != adapter) {
            adapter.loadMoreEnd(true);
        }
    }

    /**
     * Forwards a second-level page only while both the thread view and its comment are set. A
     * result that arrives after the sheet has closed is ignored.
     */
    public void showTwoLevelComments(@NonNull CommentsData<List<CommentItemData<MemberUserData>>> data, boolean isLoadMore, boolean hasMore) {
        if (null != twoLevelView && null != openedComment) {
            twoLevelView.onDataLoaded(data, openedComment, isLoadMore, hasMore);
        }
    }

    @Override
    public void onSecondaryCommentsFailed(Throwable t) {
        if (null != twoLevelView) {
            twoLevelView.setloadError(t);
        }

        // A MicroException with a message is shown through a format string with that message and
        // its error code. Any other failure shows a fixed short text.
        if (t instanceof MicroException && null != t.getMessage()) {
            Toast.makeText(this, getResources().getString(R.string.microssm_error_tips,  t.getMessage(), ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "获取二级评论异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSecondaryCommentsEnd() {
        if (null == twoLevelView) {
            return;
        }

        twoLevelView.showLoadMoreEnd();
    }

    @Override
    protected void initViews() {
        // Must run before contentId is first read at the end of this method, because injection
        // fills contentId and autoEject from the Intent extras.
        ARouter.getInstance().inject(this);

        XPopup.setShadowBgColor(getResources().getColor(R.color.microssm_black_40));

        showTitle(R.string.microssm_all_comments);

        // Created before setupRecyclerView attaches it and before the click, long-click and
        // load-more listeners below are set on it.
        adapter = new CommentBaseAdapter(comments, this, this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onCommentClick(view, position);
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                onCommentItemLongClick(view, position);
                return true;
            }
        });

        // The fade-in animation runs only the first time each position appears.
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());

        adapter.setLoadMoreView(new LoadMoreView3());
        CommentInputLayout inputLayout = findViewById(R.id.microssm_id_more);
        refreshLayout = findViewById(R.id.microssm_id_pullrefresh);
        setupRefreshLayout(refreshLayout);
        recyclerView = findViewById(R.id.microssm_id_recyclerview);
        setupRecyclerView(recyclerView);

        // Bound to the same RecyclerView that setupRecyclerView configured. Its scroll listener
        // can also start a load-more, so both paths end in loadMoreComments.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreComments();
            }
        }, recyclerView);

        if (null != inputLayout) {
            inputLayout.setEditOnClickListener(v -> onEditClick(v));
        }

        // The spinner shows at once; showCommentList or showLoadError hides it when the first page
        // request returns.
        showRefreshing();

        ((CommentPresenter) getPresenter()).loadComments(contentId, true);
    }

    /**
     * The checks run in order. A page must already have been handled, a true result from
     * TipsUtil.needToLogin stops here, and the network check must pass.
     */
    private void onEditClick(View v) {
        if (null == comments || !showingEmpty) {
            return;
        }

        if (TipsUtil.needToLogin(this)) {
            return;
        }

        if (!NetworkCheck.isClickAllowed(v)) {
            return;
        }

        showMainCommentInput();
    }

    /**
     * Any earlier sending dialog is closed first, so at most one is on screen. addComment and
     * onCommentAddFailed close it again.
     */
    private void showSendingDialog() {
        // Closing first also resets the field to null before the new dialog is assigned.
        dismissSendingDialog();
        sendingDialog = new LoadingDialog(this);
        sendingDialog.setMessage(R.string.microssm_sending);
        sendingDialog.show();
    }

    private void dismissSendingDialog() {
        if (null != sendingDialog && sendingDialog.isShowing()) {
            sendingDialog.dismiss();
        }

        sendingDialog = null;
    }

    /**
     * Finds the top-level comment whose id equals the reply's parentId, creates its child list if
     * it has none, and puts the reply first. The row is refreshed only if a parent was found.
     * Example: parentId 42 matching the item at index 3 inserts the reply at the head of item 3's
     * children and refreshes position 3.
     */
    private void insertReply(CommentItemData<MemberUserData> replyComment, MemberUserData selfUserData) {
        int position = -1;
        for (int i = 0; i < comments.size(); i++) {
            CommentItemData<MemberUserData> itemData = comments.get(i);
            if (null == itemData) {
                continue;
            }

            // find parent
            if (replyComment.getParentId() == itemData.getId()) {
                position = i;
                if (null == itemData.getCommenstData() || null == itemData.getCommenstData().getRecords()) {
                    CommentsData<List<CommentItemData<MemberUserData>>> commentsData = new CommentsData<>();
                    List<CommentItemData<MemberUserData>> list = new ArrayList<>();
                    commentsData.setRecords(list);
                    itemData.setCommentsData(commentsData);
                }
                itemData.getCommenstData().getRecords().add(0, replyComment);
                break;
            }
        }

        if (-1 != position) {
            // The reply gets the sender's profile only when a parent matched; if none matched, it
            // is left unchanged.
            replyComment.setMember(selfUserData);
            adapter.refreshNotifyItemChanged(position);
        }
    }

    /**
     * Sends a reply to replyTarget as a second-level comment, with the target's id as parent and
     * zero for the other two ids. replyTarget is cleared right after the request, so a second send
     * without reopening the popup does nothing.
     */
    @Override
    public void onReply(String userComment, int position) {
        if (null == replyTarget) {
            return;
        }
        // add comment
        showSendingDialog();
        // The signed-in user's profile. It comes back through showComment as memberUserData and is
        // set as the new comment's member, so the row shows a name and avatar at once.
        MemberUserData selfUserData = new MemberUserData();
        selfUserData.setUid(UserInfoUtil.getUid());
        selfUserData.setAvatar(UserInfoUtil.getAvatar());
        selfUserData.setNickname(UserInfoUtil.getNickName());
        ((CommentPresenter) getPresenter()).addComment(contentId, userComment, replyTarget.getId(), 0, 0, CommentType.COMMENT_TWO_LEVEL_REPLY_TO_MAIN, selfUserData, null, position);
        replyTarget = null;

        // The popup is removed from PopupManager before it is dismissed, the same order used
        // wherever a popup is closed in this class.
        if (null != replyDialog && replyDialog.isShow()) {
            PopupManager.getInstance().removePopup(replyDialog);
            replyDialog.dismiss();
            replyDialog = null;
        }
    }

    /**
     * Posts a new top-level comment with all three ids zero and no replied-to member. position is
     * passed through to showComment, where it selects the draft to drop.
     */
    @Override
    public void onSend(String userComment, int position, int cursorPos) {
        // add comment
        showSendingDialog();
        MemberUserData selfUserData = new MemberUserData();
        selfUserData.setUid(UserInfoUtil.getUid());
        selfUserData.setAvatar(UserInfoUtil.getAvatar());
        selfUserData.setNickname(UserInfoUtil.getNickName());
        ((CommentPresenter) getPresenter()).addComment(contentId, userComment, 0, 0, 0, CommentType.COMMENT_MAIN, selfUserData, null, position);

        if (null != mainCommentDialog && mainCommentDialog.isShow()) {
            PopupManager.getInstance().removePopup(mainCommentDialog);
            mainCommentDialog.dismiss();
            mainCommentDialog = null;
        }
    }

    /**
     * Used by onDestroy. It unregisters the popup and, if the popup is still showing, turns its
     * animation off so the dismissal finishes at once. The null check guards only the dismissal,
     * not removePopup.
     */
    private void dismissPopup(PopupView popupView) {
        PopupManager.getInstance().removePopup(popupView);
        if (null != popupView && popupView.isShow()) {
            if (null != popupView.popupConfig) {
                // dismiss without animation
                popupView.popupConfig.popupAnimation = PopupAnimation.NoAnimation;
            }

            popupView.dismiss();
        }
    }

    /**
     * inputCache is set to null at the end of onDestroy, so this must tolerate a missing cache.
     */
    private void removeCachedInput(int position) {
        if (null == inputCache) {
            return;
        }

        inputCache.remove(position);
    }

    /**
     * Applies a successful post. A top-level comment goes to the top of the list and, if its
     * status is available, into UserComment. A reply to a top-level comment is inserted under its
     * parent and shown in the open thread sheet. A reply to a reply takes the same path and also
     * records the member it answers.
     */
    public void addComment(CommentItemData<MemberUserData> commentItemData, CommentType commentType, MemberUserData memberUserData, MemberUserData subMemberUserData, int position) {
        // Runs before any branch, so the sending dialog closes and the draft is dropped even when
        // no branch matches.
        dismissSendingDialog();
        removeCachedInput(position);
        if (CommentType.COMMENT_MAIN == commentType && null != comments && null != adapter) {
            // for main comment
            hideTips();
            if (null != refreshLayout) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (null != recyclerView) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            commentItemData.setMember(memberUserData);
            // Only comments with an available status are recorded in UserComment;
            // showCommentDeleted removes them again by id.
            if (CommentStatus.available(commentItemData.getStatus())) {
                UserComment.data().add(contentId, commentItemData);
            }
            // Inserting at index 0 shows the newest comment at the top without a reload.
            adapter.addData(0, commentItemData);
        } else if (CommentType.COMMENT_TWO_LEVEL_REPLY_TO_MAIN == commentType && null != comments && null != adapter) {
            // add to parent
            insertReply(commentItemData, memberUserData);
            if (null != twoLevelView) {
                commentItemData.setMember(memberUserData);
                twoLevelView.addComment(commentItemData);
            }
        } else if (CommentType.COMMENT_TWO_LEVEL_REPLY_TO_REPLY == commentType) {
            // add to parent
            if (null != comments && null != adapter) {
                insertReply(commentItemData, memberUserData);
            }
            if (null != twoLevelView) {
                commentItemData.setMember(memberUserData);
                // Only this branch sets the replied-to member, which onTwoLevelReply passed as
                // subMemberUserData.
                commentItemData.setMemberReply(subMemberUserData);
                twoLevelView.addComment(commentItemData);
            }
        }
    }

    @Override
    public void onCommentAddFailed(Throwable t) {
        dismissSendingDialog();
        if (t instanceof MicroException && null != t.getMessage()) {
            Toast.makeText(this, getResources().getString(R.string.microssm_error_tips,  t.getMessage(), ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.microssm_comment_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCommentDeleteFailed(Throwable t) {
        if (t instanceof MicroException && null != t.getMessage()) {
            Toast.makeText(this, getResources().getString(R.string.microssm_error_tips,  t.getMessage(), ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "删除评论失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer per press. It is swallowed while a popup is still opening.
        // Otherwise it closes the main input, then the reply input, then the thread reply input,
        // then the thread sheet, whichever comes first. With none open, the default handling runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (inputShowing) {
                return true;
            } else if (null != mainCommentDialog && mainCommentDialog.isShow()) {
                PopupManager.getInstance().removePopup(mainCommentDialog);
                mainCommentDialog.dismiss();
                mainCommentDialog = null;
                return true;
            } else if (null != replyDialog && replyDialog.isShow()) {
                PopupManager.getInstance().removePopup(replyDialog);
                replyDialog.dismiss();
                replyDialog = null;
                return true;
            } else if (null != twoLevelReplyDialog && twoLevelReplyDialog.isShow()) {
                PopupManager.getInstance().removePopup(twoLevelReplyDialog);
                twoLevelReplyDialog.dismiss();
                twoLevelReplyDialog = null;
                return true;
            } else if (null != twoLevelCommentDialog && twoLevelCommentDialog.isShow()) {
                PopupManager.getInstance().removePopup(twoLevelCommentDialog);
                twoLevelCommentDialog.dismiss();
                twoLevelCommentDialog = null;
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Closes the three text-input popups when the activity is no longer visible; the thread
        // sheet stays open. A popup that is built but not showing keeps its reference.
        super.onStop();

        if (null != mainCommentDialog) {
            if (mainCommentDialog.isShow()) {
                PopupManager.getInstance().removePopup(mainCommentDialog);
                mainCommentDialog.dismiss();
                mainCommentDialog = null;
            }
        }

        if (null != replyDialog) {
            if (replyDialog.isShow()) {
                PopupManager.getInstance().removePopup(replyDialog);
                replyDialog.dismiss();
                replyDialog = null;
            }
        }

        if (null != twoLevelReplyDialog) {
            if (twoLevelReplyDialog.isShow()) {
                PopupManager.getInstance().removePopup(twoLevelReplyDialog);
                twoLevelReplyDialog.dismiss();
                twoLevelReplyDialog = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drafts are cleared, the thread view reference is dropped, and the sending dialog and
        // every popup are closed. inputCache is set to null last, and removeCachedInput checks for
        // that.
        autoEject = false;
        super.onDestroy();

        if (null != inputCache) {
            inputCache.clear();
        }

        twoLevelView = null;
        dismissSendingDialog();

        dismissPopup(twoLevelCommentDialog);
        dismissPopup(twoLevelReplyDialog);
        dismissPopup(replyDialog);
        dismissPopup(mainCommentDialog);

        twoLevelCommentDialog = null;
        twoLevelReplyDialog = null;
        replyDialog = null;
        mainCommentDialog = null;

        // The bottom menu and the delete dialog are closed and released only if they are still
        // showing.
        if (null != bottomDialog && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }

        if (null != deleteDialog && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        inputCache = null;
    }

    /**
     * Adds a scroll listener that asks the adapter to start its load-more when scrolling stops at
     * the bottom and more pages exist, alongside the adapter's own trigger.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return;
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // recyclerView here is this method's parameter, the same view the listener is
                    // attached to.
                    if (null != adapter && hasMore && canLoadMore(recyclerView, newState)) {
                        adapter.notifyLoadMoreToLoading();
                    }
                }
            }
        });

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Tapping a row opens a reply input for that comment, after the network check, the login check
     * and a range check on position. Example: with 5 comments, position 5 returns without doing
     * anything.
     */
    public void onCommentClick(View view, int position) {
        // Goes on only when NetworkCheck.isClickAllowed returns true, like every network check in this
        // class.
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }

        if (TipsUtil.needToLogin(this)) {
            return;
        }

        if (null == comments || 1 > comments.size()) {
            return;
        }

        if (position >= comments.size()) {
            return;
        }

        showReplyInput(comments.get(position));
    }

    /**
     * Opens the comment menu for a row after checking that it has a member with a uid of zero or
     * more and an available status. A missing item or member returns quietly; the other failed
     * checks show a toast.
     */
    public void onCommentItemLongClick(View view, int position) {
        if (null == comments) {
            return;
        }

        CommentItemData<MemberUserData> itemData = comments.get(position);

        if (null == itemData) {
            return;
        }

        MemberUserData memberUserDate = itemData.getMember();

        if (null == memberUserDate) {
            return;
        }

        // A negative uid is treated as broken user data and reported with a toast.
        if (0 > memberUserDate.getUid()) {
            Toast.makeText(this, R.string.microssm_user_info_error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CommentStatus.available(itemData.getStatus())) {
            Toast.makeText(this, R.string.microssm_user_comment_error, Toast.LENGTH_SHORT).show();
            return;
        }


        showCommentMenu(memberUserDate.getUid(), itemData.getId(), memberUserDate.getNickname(), itemData.getContent());
    }

    @Override
    public void onCommentLongClick(long uid, int commentId, String nickName, String content) {
        showCommentMenu(uid, commentId, nickName, content);
    }

    /**
     * Builds a bottom menu whose header shows the nickname and content on one ellipsized line. The
     * owner (uid equal to the signed-in uid) gets two items; everyone else gets only the first.
     * colors holds one entry per item.
     */
    @SuppressLint("InflateParams")
    private void showCommentMenu(long uid, int commentId, String nickName, String content) {
        if (TipsUtil.needToLogin(this)) {
            return;
        }

        if (null == content) {
            return;
        }

        boolean owner = UserInfoUtil.getUid() == uid;
        View promptView = LayoutInflater.from(this).inflate(R.layout.microssm_dialog_message_view_layout, null, false);
        TextView messageView = promptView.findViewById(R.id.microssm_id_dialog_message);

        if (null != messageView) {
            messageView.setMaxLines(1);
            messageView.setEllipsize(TextUtils.TruncateAt.END);
            messageView.setText(String.format(getResources().getString(R.string.microssm_long_click_message_format), nickName, content));
        }

        ColorStateList colors[];

        if (owner) {
            colors = new ColorStateList[] {getResources().getColorStateList(R.color.microssm_black_color_191919),
                    getResources().getColorStateList(R.color.microssm_black_color_191919)};
        } else {
            colors = new ColorStateList[] {getResources().getColorStateList(R.color.microssm_black_color_191919)};
        }

        CharSequence itemList[];
        if (owner) {
            itemList = new CharSequence[] {getResources().getString(R.string.microssm_accusation), getResources().getString(R.string.microssm_delete)};
        } else {
            itemList = new CharSequence[] {getResources().getString(R.string.microssm_accusation)};
        }

        DialogClickWrapper clickWrapper = DialogClickWrapper.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!NetworkCheck.isClickAllowed(promptView)) {
                    return;
                }

                // which is the item index. Index 0 is the first item for everyone and shows a
                // coming-soon toast; any other index can only be the owner's delete item.
                if (0 == which) {
                    showComingSoon();
                } else {
                    showDeleteConfirm(commentId);
                }
            }
        });

        // Only one bottom menu exists at a time; a showing one is closed before the new one is
        // built.
        if (null != bottomDialog && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }


        ShowAtBottomAlertDialog.a_2 builder = new ShowAtBottomAlertDialog.a_2(this).b(itemList, clickWrapper, true, colors);

        builder.a(promptView);
        bottomDialog = builder.d();
        // Touch is turned off right after showing, below, and only this dismiss listener turns it
        // back on.
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                touchEnabled = true;
            }
        });
        bottomDialog.show();
        clickWrapper.attachDetachGuard(bottomDialog);
        // From here until the menu is dismissed, touches reaching the activity are dropped by
        // dispatchTouchEvent.
        touchEnabled = false;
    }

    private void showComingSoon() {
        Toast.makeText(this, "即将上线", Toast.LENGTH_SHORT).show();
    }

    private void deleteComment(int commentId) {
        ((CommentPresenter) getPresenter()).deleteComment(commentId);
    }

    @SuppressLint("InflateParams")
    private void showDeleteConfirm(int commentId) {
        // Confirmation for deleting commentId. Cancel has no handler, and confirm runs
        // onDeleteConfirmed through the click wrapper. A dialog still showing from an earlier
        // request is closed first.
        View promptView = LayoutInflater.from(this).inflate(R.layout.microssm_dialog_message_view_layout, null, false);
        TextView messageView = promptView.findViewById(R.id.microssm_id_dialog_message);
        if (null != messageView) {
            messageView.setText(R.string.microssm_delete_comment_message);
        }
        DialogClickWrapper clickWrapper = DialogClickWrapper.wrap((dialog, which) -> onDeleteConfirmed(promptView, commentId, dialog, which));
        if (null != deleteDialog && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }

        deleteDialog = new AlertDialog.a_2(this, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert).a(promptView).b(R.string.microssm_cancel, null)
                .a(R.string.microssm_confirm, clickWrapper).b();
        deleteDialog.show();
        clickWrapper.attachDetachGuard(deleteDialog);
    }

    private void onDeleteConfirmed(View promptView, int commentId, DialogInterface dialog, int which) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).a(which, "", (DialogInterface.OnClickListener) null);
        }

        // The request goes out only after the network check passes. The list itself is updated
        // later, in showCommentDeleted.
        if (!NetworkCheck.isClickAllowed(promptView)) {
            return;
        }

        deleteComment(commentId);
    }

    /**
     * Checks the list row by row, first the row's own id and then its children, and stops at the
     * first match. A top-level match is removed through the adapter and may bring back the empty
     * state. A child match is removed from its parent's list and the whole list is redrawn.
     * Example: deleting the only row leaves comments empty, so checkEmptyState shows the tips.
     */
    private void removeComment(int commentId) {
        if (null == comments) {
            return;
        }

        if (1 > comments.size() || null == adapter) {
            return;
        }

        boolean first = false;
        int position = 0;
        boolean notifyChanged = false;
        for (int i = 0; i < comments.size(); i++) {
            CommentItemData<MemberUserData> itemData = comments.get(i);
            if (null == itemData) {
                continue;
            }

            if (commentId == itemData.getId()) {
                first = true;
                position = i;
                break;
            }

            if (removeChildComment(itemData, commentId)) {
                notifyChanged = true;
                break;
            }
        }

        if (first) {
            // Relies on the index in comments matching the adapter position.
            adapter.remove(position);
            // check the data is null or not
            checkEmptyState();
            return;
        }

        if (notifyChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Once the last row is gone, shows the empty tips with the same retry handler that
     * showCommentList uses.
     */
    private void checkEmptyState() {
        if (comments.size() > 0) {
            return;
        }

        if (null != recyclerView) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.INVISIBLE);
        }

        showTips();
        showEmptyState();
        setTipsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }

                showingEmpty = false;
                if (null != refreshLayout) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setRefreshing(true);
                }

                hideTips();
                ((CommentPresenter) getPresenter()).loadComments(contentId, true);
            }
        });
    }

    /**
     * Removes the first child of itemData with the given id and returns true. Returns false when
     * there are no children or none matches.
     */
    private boolean removeChildComment(CommentItemData<MemberUserData> itemData, int commentId) {
        if (null == itemData) {
            return false;
        }

        CommentsData<List<CommentItemData<MemberUserData>>> commentsData = itemData.getCommenstData();

        if (null == commentsData) {
            return false;
        }

        List<CommentItemData<MemberUserData>> childComments = commentsData.getRecords();

        if (null == childComments || 1 > childComments.size()) {
            return false;
        }

        for (int i = 0; i < childComments.size(); i++) {
            CommentItemData<MemberUserData> child = childComments.get(i);
            if (null == child) {
                continue;
            }

            if (commentId == child.getId()) {
                childComments.remove(i);
                return true;
            }
        }

        return false;
    }

    @Override
    public void showCommentDeleted(int commentId) {
        // Runs after a delete succeeds. The comment is dropped from UserComment, the thread sheet
        // is closed if it is open, and then the row or child is removed from the list.
        UserComment.data().delete(commentId);
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();

        if (null != twoLevelCommentDialog && twoLevelCommentDialog.isShow()) {
            PopupManager.getInstance().removePopup(twoLevelCommentDialog);
            twoLevelCommentDialog.dismiss();
            twoLevelCommentDialog = null;
        }
        removeComment(commentId);
    }


    private void loadMoreComments() {
        ((CommentPresenter) getPresenter()).loadComments(contentId, false);
    }

    /**
     * Requests a second-level page for the open comment using its id and content id. Does nothing
     * once the sheet has closed and openedComment is null.
     */
    private void loadTwoLevelComments(boolean isLoadMore) {
        if (null == openedComment) {
            return;
        }

        ((CommentPresenter) getPresenter()).loadSecondaryComments(openedComment.getId(), openedComment.getContentId(), isLoadMore);
    }

    private void loadMoreReplies() {
        // false asks for the next page; the sheet's onShow() passes true for the first page,
        // matching loadComments, where true means a fresh load.
        loadTwoLevelComments(false);
    }

    private boolean canLoadMore(@NonNull RecyclerView mRecyclerView, int state) {
        return DisplayUtil.isScrolledToBottom(mRecyclerView, state);
    }

    private void hideRefreshing() {
        if (null == refreshLayout) {
            return;
        }

        if (!refreshLayout.isRefreshing()) {
            return;
        }

        refreshLayout.setRefreshing(false);
    }

    private void showRefreshing() {
        if (null != refreshLayout && !refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Pull-to-refresh clears hasMore, so the scroll listener cannot start a load-more while the
     * first page reloads, and then requests that first page again.
     */
    private void setupRefreshLayout(CustomRefreshLayout refreshLayout) {
        if (null == refreshLayout) {
            return;
        }

        refreshLayout.enableCustomBehavior();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMore = false;
                ((CommentPresenter) getPresenter()).loadComments(contentId, true);
            }
        });
    }

    /**
     * Replaces any open main input with a fresh one whose draft is kept under contentId. Touch and
     * the back key stay blocked until onShow() or onDismiss() of the listener below runs.
     */
    private void showMainCommentInput() {
        if (null != mainCommentDialog && mainCommentDialog.isShow()) {
            PopupManager.getInstance().removePopup(mainCommentDialog);
            mainCommentDialog.dismiss();
            mainCommentDialog = null;
        }

        CommentInputPopup commentInput = new CommentInputPopup(this, inputCache, contentId);
        commentInput.setSendListener(this);
        commentInput.setEditHint(getResources().getString(R.string.microssm_write_comments));

        touchEnabled = false;
        inputShowing = true;
        // Built with outside-touch dismissal off; onShow() turns it on, so a tap during the
        // opening cannot close the popup. The soft keyboard is set to open automatically.
        mainCommentDialog = new XPopup.Builder(this).setRequestFocus(false).setDismissOnTouchOutside(false).setAutoOpenSoftInput(true).setPopupConfig(new PopupConfig() {
            @Override
            public void onCreated() {

            }

            @Override
            public void beforeShow() {

            }

            // onShow() clears inputShowing and turns touch back on; onDismiss() only turns touch back on.
            @Override
            public void onShow() {
                inputShowing = false;
                if (null != mainCommentDialog) {
                    if (null != mainCommentDialog.popupConfig) {
                        mainCommentDialog.popupConfig.dismissOnTouchOutside = true;
                    }
                }

                touchEnabled = true;
            }

            @Override
            public void onDismiss() {
                touchEnabled = true;
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        }).asCustom(commentInput).build();
    }

    /**
     * Opens a reply popup for a top-level comment after the login, member, uid and status checks,
     * keeping the draft under the comment's id. Any reply popup still showing is closed before the
     * member checks, so a failed check leaves no reply popup on screen.
     */
    private void showReplyInput(CommentItemData<MemberUserData> itemData) {
        if (null == itemData) {
            return;
        }

        if (TipsUtil.needToLogin(this)) {
            return;
        }

        if (null != replyDialog && replyDialog.isShow()) {
            PopupManager.getInstance().removePopup(replyDialog);
            replyDialog.dismiss();
            replyDialog = null;
        }

        MemberUserData memberUserData = itemData.getMember();

        if (null == memberUserData) {
            return;
        }

        if (0 > memberUserData.getUid()) {
            Toast.makeText(this, R.string.microssm_user_info_error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CommentStatus.available(itemData.getStatus())) {
            Toast.makeText(this, R.string.microssm_user_comment_error, Toast.LENGTH_SHORT).show();
            return;
        }
        CommentInputPopup commentInput = new CommentInputPopup(this, inputCache, itemData.getId());
        // Set before the popup is built; onReply returns without sending if it is null.
        replyTarget = itemData;
        commentInput.setEditHint(getReplyHint(memberUserData));
        commentInput.setReplyListener(this);

        touchEnabled = false;
        inputShowing = true;
        replyDialog = new XPopup.Builder(this).setRequestFocus(false).setDismissOnTouchOutside(false).setAutoOpenSoftInput(true).setPopupConfig(new PopupConfig() {
            @Override
            public void onCreated() {

            }

            @Override
            public void beforeShow() {

            }

            @Override
            public void onShow() {
                inputShowing = false;
                if (null != replyDialog) {
                    if (null != replyDialog.popupConfig) {
                        replyDialog.popupConfig.dismissOnTouchOutside = true;
                    }
                }
                touchEnabled = true;
            }

            @Override
            public void onDismiss() {
                touchEnabled = true;
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        }).asCustom(commentInput).build();
    }

    /**
     * Formats the hint with the member's nickname; returns null when there is no member.
     */
    private String getReplyHint(MemberUserData memberUserData) {
        if (null == memberUserData) {
            return null;
        }

        return String.format(getString(R.string.microssm_comment_reply), memberUserData.getNickname());
    }

    /**
     * Sends a reply to a reply inside the open thread. The parent is openedComment, and the
     * target's id, uid and member are passed on; addComment later shows that member as the one
     * being answered. Does nothing without a target or an open thread.
     */
    @Override
    public void onTwoLevelReply(String userComment, int position) {
        if (null == twoLevelReplyTarget || null == openedComment) {
            return;
        }
        // add comment
        showSendingDialog();
        MemberUserData selfUserData = new MemberUserData();
        selfUserData.setUid(UserInfoUtil.getUid());
        selfUserData.setAvatar(UserInfoUtil.getAvatar());
        selfUserData.setNickname(UserInfoUtil.getNickName());
        ((CommentPresenter) getPresenter()).addComment(contentId, userComment, openedComment.getId(), twoLevelReplyTarget.getId(), twoLevelReplyTarget.getUid(), CommentType.COMMENT_TWO_LEVEL_REPLY_TO_REPLY, selfUserData, twoLevelReplyTarget.getMember(), position);
        twoLevelReplyTarget = null;

        if (null != twoLevelReplyDialog && twoLevelReplyDialog.isShow()) {
            PopupManager.getInstance().removePopup(twoLevelReplyDialog);
            twoLevelReplyDialog.dismiss();
            twoLevelReplyDialog = null;
        }
    }

    /**
     * Refreshes the row of the open thread, if there is one, and then sends a like or unlike
     * request for commentId according to liked.
     */
    @Override
    public void onFavouriteClick(int commentId, boolean liked) {
        if (-1 != openedPosition) {
            adapter.refreshNotifyItemChanged(openedPosition);
        }

        if (liked) {
            ((CommentPresenter) getPresenter()).likeComment(commentId);
        } else {
            ((CommentPresenter) getPresenter()).unlikeComment(commentId);
        }
    }

    /**
     * Reply-to-reply target; set when its popup is built and cleared once onTwoLevelReply sends.
     */
    private CommentItemData<MemberUserData> twoLevelReplyTarget;

    /**
     * Same flow as showReplyInput, for a reply inside the thread, but without the uid and status
     * checks. The draft is kept under the target's id.
     */
    @Override
    public void onTwoLevelCommentReply(CommentItemData<MemberUserData> data) {
        if (null == data) {
            return;
        }

        if (TipsUtil.needToLogin(this)) {
            return;
        }

        if (null != twoLevelReplyDialog && twoLevelReplyDialog.isShow()) {
            PopupManager.getInstance().removePopup(twoLevelReplyDialog);
            twoLevelReplyDialog.dismiss();
            twoLevelReplyDialog = null;
        }

        CommentInputPopup commentInput = new CommentInputPopup(this, inputCache, data.getId());
        MemberUserData memberUserData = data.getMember();
        if (null == memberUserData) {
            return;
        }

        twoLevelReplyTarget = data;
        commentInput.setEditHint(getReplyHint(memberUserData));
        commentInput.setTwoLevelReplyListener(this);

        touchEnabled = false;
        inputShowing = true;
        twoLevelReplyDialog = new XPopup.Builder(this).setRequestFocus(false).setDismissOnTouchOutside(false).setAutoOpenSoftInput(true).setPopupConfig(new PopupConfig() {
            @Override
            public void onCreated() {

            }

            @Override
            public void beforeShow() {

            }

            @Override
            public void onShow() {
                inputShowing = false;
                if (null != twoLevelReplyDialog) {
                    if (null != twoLevelReplyDialog.popupConfig) {
                        twoLevelReplyDialog.popupConfig.dismissOnTouchOutside = true;
                    }
                }
                touchEnabled = true;
            }

            @Override
            public void onDismiss() {
                touchEnabled = true;
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        }).asCustom(commentInput).build();
    }

    /**
     * Opens the thread sheet for a top-level comment. openedComment, openedPosition and
     * twoLevelView hold only until onDismiss() runs, which clears them and cancels the pending
     * second-level load.
     */
    @Override
    public void onTwoLevelCommentOpen(CommentItemData<MemberUserData> data, int position) {
        if (null == data) {
            return;
        }

        if (null != twoLevelCommentDialog && twoLevelCommentDialog.isShow()) {
            PopupManager.getInstance().removePopup(twoLevelCommentDialog);
            twoLevelCommentDialog.dismiss();
            twoLevelCommentDialog = null;
        }

        // Set before the sheet is built, because its onShow() loads the thread and
        // showTwoLevelComments needs openedComment to forward the results.
        openedPosition = position;

        openedComment = data;

        twoLevelView = new CommentReplyDialog(this);
        MemberUserData memberUserData = openedComment.getMember();
        twoLevelView.setEditHint(getReplyHint(memberUserData));
        twoLevelView.setOnFavouriteClickListener(this);
        twoLevelView.setOnCommentLongClick(this);
        // The sheet's load-more callback requests the next page of replies.
        twoLevelView.setLoadMoreData(() -> loadMoreReplies());
        twoLevelView.setOnTwoLevelReplyListener(this);

        touchEnabled = false;
        inputShowing = true;
        // Unlike the input popups, the sheet has no shadow background and does not open the soft
        // keyboard.
        twoLevelCommentDialog = new XPopup.Builder(this)
                .setHasShadowBg(false)
                .setRequestFocus(false)
                .setDismissOnTouchOutside(false)
                .setPopupConfig(new PopupConfig() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void beforeShow() {

                    }

                    @Override
                    public void onShow() {
                        if (null != twoLevelCommentDialog) {
                            if (null != twoLevelCommentDialog.popupConfig) {
                                twoLevelCommentDialog.popupConfig.dismissOnTouchOutside = true;
                            }
                        }
                        touchEnabled = true;

                        // The sheet's edit box opens a reply to the thread's top comment, but only
                        // after the sheet reports its data as loaded.
                        twoLevelView.setEditOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (twoLevelView.isDataLoaded()) {
                                    showReplyInput(openedComment);
                                }
                            }
                        });
                        // The back key is released only after the edit listener is set; the first
                        // page of replies is then requested with true.
                        inputShowing = false;

                        ((CommentPresenter) getPresenter()).loadSecondaryComments(data.getId(), data.getContentId(), true);
                    }

                    @Override
                    public void onDismiss() {
                        // Clearing these makes showTwoLevelComments drop late results, and
                        // cancelSecondaryList asks the presenter to cancel the pending
                        // second-level request.
                        touchEnabled = true;
                        twoLevelView = null;
                        openedComment = null;
                        openedPosition = -1;

                        ((CommentPresenter) getPresenter()).cancelSecondaryList();
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                }).asCustom(twoLevelView).build();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touchEnabled is false, every touch is dropped before it reaches any view of the
        // activity, because super is never called. The popup and dialog callbacks above turn it
        // back on.
        return touchEnabled && super.dispatchTouchEvent(ev);
    }
}

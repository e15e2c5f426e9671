/*
 * Shows a bottom popup listing replies, with an optional header row at index 0, a comment input
 * area, a refresh spinner used only while the first page loads, and a tips area for load errors.
 * initViews() builds a ReplyBaseAdapter over the comments list, wires clicks, long presses and
 * load more, then starts the spinner. The caller then supplies pages through onDataLoaded() or
 * reports failure through setloadError(). Load more reaches the caller through LoadMoreListener.
 * The favourite listener and the edit hint must be set before initViews(), and the edit click
 * listener after it.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.comment.ReplyBaseAdapter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentsData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.interfaces.OnCommentLongClick;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnTwoLevelReplyListener;
import com.meizu.microssm.R;
import com.meizu.microsocial.ui.loadmore.LoadMoreView3;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyDialog extends BottomPopupView {
    private RecyclerView recyclerView;
    private ReplyBaseAdapter replyAdapter;
    /**
     * Row positions from the adapter are used directly as indexes into this list. Index 0 holds
     * the header whenever onDataLoaded() was given headerShow.
     */
    private List<CommentItemData<MemberUserData>> comments = new ArrayList<>();
    /**
     * Set by the first onDataLoaded(). It decides whether setloadError() shows the full-page error
     * or only a load-more failure.
     */
    private boolean hasLoadedOnce;
    /**
     * Holds the more flag from the last onDataLoaded(). The scroll listener triggers loading only
     * while it is true.
     */
    private boolean hasMore;
    /**
     * True from a successful onDataLoaded() until release().
     */
    private boolean loaded;
    private LoadMoreListener loadMoreListener;
    /**
     * Passed to the adapter when initViews() builds it, so a listener set later does not reach the
     * current adapter.
     */
    private OnFavouriteClickListener favouriteListener;
    private OnTwoLevelReplyListener twoLevelReplyListener;
    private OnCommentLongClick commentLongClickListener;
    private View.OnClickListener editClickListener;
    /**
     * Applied to the input layout only inside initViews().
     */
    private String editHint;
    private CommentInputLayout inputLayout;

    private CustomRefreshLayout refreshLayout;

    private View tipsLayout;
    private TextView tipsText;
    private ImageView tipsImage;

    public void setEditHint(String hint) {
        editHint = hint;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new TranslateAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }

    public CommentReplyDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnTwoLevelReplyListener(OnTwoLevelReplyListener listener) {
        twoLevelReplyListener = listener;
    }

    public void setEditOnClickListener(View.OnClickListener listener) {
        // Takes effect only after initViews() has found inputLayout. A call before that drops the
        // listener, and nothing keeps it for later.
        if (inputLayout == null) {
            return;
        }
        editClickListener = listener;
        inputLayout.setEditOnClickListener(editClickListener);
    }

    public void setOnFavouriteClickListener(OnFavouriteClickListener listener) {
        favouriteListener = listener;
    }

    private void onLoadMore() {
        if (null == loadMoreListener) {
            return;
        }
        loadMoreListener.loadMore();
    }

    public void setLoadMoreData(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    private void dispatchLongClick(int position) {
        if (null == comments || null == commentLongClickListener) {
            return;
        }
        CommentItemData<MemberUserData> comment = comments.get(position);
        if (null == comment) {
            return;
        }
        // A comment without a member record produces no callback. Otherwise the author's uid and
        // nickname go out with the comment's id and content.
        MemberUserData commentAuthor = comment.getMember();
        if (null == commentAuthor) {
            return;
        }
        commentLongClickListener.onCommentLongClick(commentAuthor.getUid(), comment.getId(), commentAuthor.getNickname(), comment.getContent());
    }

    public void setOnCommentLongClick(OnCommentLongClick listener) {
        commentLongClickListener = listener;
    }

    public void addComment(CommentItemData<MemberUserData> comment) {
        // The new comment is inserted at index 1, right after the header row, so nothing is added
        // while the list is empty.
        if (null == comments || 1 > comments.size()) {
            return;
        }
        if (null == replyAdapter) {
            return;
        }
        replyAdapter.addData(1, comment);
    }

    public void handleItemClick(View view, int position) {
        // Clicks are dropped when NetworkCheck.isClickAllowed(null) is false or the position is
        // past the end of comments.
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if (null == comments || position >= comments.size()) {
            return;
        }
        // Row 0 is the header row; a tap on it goes to editClickListener instead of the reply
        // listener.
        if (position == 0) {
            if (null != editClickListener) {
                editClickListener.onClick(view);
            }
            return;
        }

        if (null != twoLevelReplyListener) {
            // Any other row passes its own comment to the two-level reply listener.
            twoLevelReplyListener.onTwoLevelCommentReply(comments.get(position));
        }
    }

    public void handleItemLongClick(View view, int position) {
        // The header row has no long-press action.
        if (position == 0) {
            return;
        }
        // 不是添加评论
        dispatchLongClick(position);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 初始化 RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A new adapter is built on every initViews(), over the same comments list that release()
        // leaves in place.
        replyAdapter = new ReplyBaseAdapter(comments, favouriteListener);
        replyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemClick(view, position);
            }
        });
        replyAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemLongClick(view, position);
                // Returning true marks the long press as consumed.
                return true;
            }
        });

        replyAdapter.isFirstOnly(true);
        replyAdapter.openLoadAnimation(new AlphaInAnimation());
        replyAdapter.setLoadMoreView(new LoadMoreView3());

        // 设置提示语
        bindTipsViews();

        // 添加输入框区域
        inputLayout = (CommentInputLayout)findViewById(R.id.microssm_id_more);
        // The hint is applied only here, so a setEditHint() after initViews() does not reach the
        // current input.
        if (null != inputLayout) {
            if (null != editHint) {
                inputLayout.setEditHint(editHint);
            }
        }

        // 初始化 RefreshLaout
        refreshLayout = (CustomRefreshLayout)findViewById(R.id.microssm_id_pullrefresh);
        setupRefreshLayout(refreshLayout);

        // 初始化 CommentRecyclerView
        recyclerView = (RecyclerView)findViewById(R.id.microssm_id_recyclerview);
        // When the adapter requests more, the call goes through onLoadMore() to
        // LoadMoreListener.loadMore(), and is skipped if no listener is set.
        replyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onLoadMore();
            }
        }, recyclerView);
        // Once scrolling settles at the bottom while hasMore is true, notifyLoadMoreToLoading()
        // puts the adapter's load-more row into its loading state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (null == replyAdapter) {
                    return;
                }
                if (!hasMore) {
                    return;
                }
                if (!canLoadMore(recyclerView, newState)) {
                    return;
                }
                replyAdapter.notifyLoadMoreToLoading();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(replyAdapter);
        // 设置 RecyclerView 回复列表并在默认状态处于加载状态
        startRefresh();
    }

    public void showLoadMoreEnd() {
        if (null == replyAdapter) {
            return;
        }
        // Passes the same true flag that updateList() uses when a page includes the header.
        replyAdapter.loadMoreEnd(true);
    }

    private boolean canLoadMore(@NonNull RecyclerView recyclerView, int newState) {
        return DisplayUtil.isScrolledToBottom(recyclerView, newState);
    }

    private void updateList(@NonNull final List<CommentItemData<MemberUserData>> moreComments, boolean addHeader, boolean more) {
        // A page with a header clears comments before adding; any other page appends. Either way a
        // false more flag ends loading, with loadMoreEnd(true) when the header was included and
        // loadMoreEnd(false) otherwise.
        if (addHeader) {
            comments.clear();
            replyAdapter.addData(moreComments);
            if (more) {
                replyAdapter.loadMoreComplete();
            }
            if (!more) {
                replyAdapter.loadMoreEnd(true);
            }
            return;
        }
        replyAdapter.addData(moreComments);
        if (more) {
            replyAdapter.loadMoreComplete();
        }
        if (!more) {
            replyAdapter.loadMoreEnd(false);
        }
    }

    public boolean isDataLoaded() {
        return loaded;
    }

    private void bindTipsViews() {
        tipsLayout = findViewById(R.id.m_microbaselib_id_tips_layout);
        tipsImage = (ImageView)findViewById(R.id.m_microbaselib_id_tips_image);
        tipsText = (TextView)findViewById(R.id.m_microbaselib_id_tips_text);
    }

    public void showTips() {
        if (null == tipsLayout) {
            return;
        }
        tipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The green flag picks the text color: true gives the translucent 0x33000000, false the opaque
     * 0xFF191919.
     */
    public void setTipsText(int resId, boolean green) {
        if (null == tipsText) {
            return;
        }
        tipsText.setText(resId);
        tipsText.setTextColor(green ? 0x33000000 : 0xFF191919);
    }

    public void setTipsText(String text, boolean green) {
        if (null == tipsText) {
            return;
        }
        tipsText.setText(text);
        tipsText.setTextColor(green ? 0x33000000 : 0xFF191919);
    }

    public void setTipsImage(int resId) {
        if (null == tipsImage) {
            return;
        }
        tipsImage.setImageResource(resId);
    }

    /**
     * 设置错误显示
     * @param e 异常
     */
    public void setloadError(Throwable e) {
        // The spinner is stopped in both branches.
        stopRefresh();
        // Before any successful load, the list is hidden and the tips area shows the error image
        // and text. After one, only the adapter's load-more row is marked failed, so the rows
        // already shown stay.
        if (!hasLoadedOnce) {
            if (null != refreshLayout) {
                refreshLayout.setVisibility(View.INVISIBLE);
            }
            showTips();
            setTipsImage(R.drawable.m_microbaselib_error_load);
            // Without refreshLayout there is no Resources object here to format a message, so the
            // plain error string resource is used.
            if (null == refreshLayout) {
                setTipsText(R.string.microssm_error_load, true);
                return;
            }
            String msg = null;
            // A MicroException puts its error code into the formatted message; any other throwable
            // gets the plain error text.
            if ((e instanceof MicroException)) {
                MicroException ex = (MicroException)e;
                msg = refreshLayout.getResources().getString(R.string.microssm_error_load_with_error_code, ex.getErrorCode());
            }
            if (null == msg) {
                msg = refreshLayout.getResources().getString(R.string.microssm_error_load);
            }
            setTipsText(msg, true);
            return;
        }
        if (null != replyAdapter) {
            replyAdapter.loadMoreFail();
        }
    }

    public void onDataLoaded(CommentsData<List<CommentItemData<MemberUserData>>> commentsData, @NonNull CommentItemData<MemberUserData> headerData, boolean headerShow, boolean more) {
        List<CommentItemData<MemberUserData>> moreComments = null;
        // The flags are updated before the data checks, so even an empty page with headerShow
        // false stops the spinner, sets loaded and records hasMore.
        hasMore = more;
        hasLoadedOnce = true;
        stopRefresh();
        loaded = true;
        if (null != commentsData) {
            moreComments = commentsData.getRecords();
        }
        // With headerShow the header becomes row 0 and the records follow. For example, a header
        // plus 10 records replaces the list with 11 rows.
        if (headerShow) {
            List<CommentItemData<MemberUserData>> headerList = new ArrayList<>();
            headerList.add(headerData);
            if (null != moreComments && moreComments.size() > 0) {
                headerList.addAll(moreComments);
            }
            updateList(headerList, true, more);
            return;
        }
        // Without a header, a missing or empty page changes no rows and leaves the adapter's
        // load-more state as it was.
        if (null == moreComments || 1 > moreComments.size()) {
            return;
        }
        updateList(moreComments, false, more);
    }

    private void stopRefresh() {
        if (null == refreshLayout) {
            return;
        }
        if (!refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // Disabling the layout after the first stop turns off the pull gesture, so the spinner
        // serves only the initial load.
        refreshLayout.setEnabled(false);
    }

    private void startRefresh() {
        if (null == refreshLayout) {
            return;
        }
        // A spinner that is already running is not restarted.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(true);
    }

    private void setupRefreshLayout(CustomRefreshLayout layout) {
        if (null == layout) {
            return;
        }
        layout.enableCustomBehavior();
    }

    @Override
    protected void fetchShareLink() {
        super.fetchShareLink();
    }

    @Override
    protected void release() {
        // comments, hasLoadedOnce and hasMore are kept here, and the next initViews() builds a new adapter
        // over the same list.
        stopRefresh();
        replyAdapter = null;
        recyclerView = null;
        // isDataLoaded() reports false until the next onDataLoaded().
        loaded = false;
        refreshLayout = null;
    }

    @Override
    public int getAnimationDuration() {
        return 250;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.microssm_reply_dialog_layout;
    }

    /**
     * Invoked through onLoadMore() when the adapter asks for another page.
     */
    public interface LoadMoreListener {
        void loadMore();
    }
}

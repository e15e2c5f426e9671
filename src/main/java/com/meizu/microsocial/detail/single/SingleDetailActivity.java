/*
 * Shows one post and its comments in a refreshable RecyclerView, with a bottom action bar, a
 * title-bar avatar and follow button, a share sheet, menus, and popups for comments, replies and
 * two-level replies. A refresh starts in refreshDetail, which requests an optional single
 * highlighted comment and then the first comment page. showComments stores that page and requests
 * the post, and showContent builds the rows: fixed header rows, then the highlighted comment, then
 * the page's comments. touchEnabled blocks touches on the activity while a popup opens or a menu
 * dialog is up, and popupShowing swallows the back key while a comment popup opens. Presenter
 * results return through the show… and on…Failed callbacks, which update items, counters and the
 * adapter in place.
 */
package com.meizu.microsocial.detail.single;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.PopupView;
import com.lxj.xpopup.interfaces.PopupConfig;
import com.lxj.xpopup.util.manager.PopupManager;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.error.MicroException;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.microsocial.bean.DeleteContentState;
import com.meizu.microsocial.bean.LikeState;
import com.meizu.microsocial.bean.UserComment;
import com.meizu.microsocial.bean.UserFollowState;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DialogClickWrapper;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentListData;
import com.meizu.microsocial.data.CommentStatus;
import com.meizu.microsocial.data.CommentType;
import com.meizu.microsocial.data.CommentsData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.SingleCommentData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.detail.recommendlist.AutoCommentPool;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.DetailMoreViewDisplayListener;
import com.meizu.microsocial.interfaces.ListTitleDisplayListener;
import com.meizu.microsocial.interfaces.OnCommentLongClick;
import com.meizu.microsocial.interfaces.OnContentFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnFastCommentListener;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.interfaces.OnShare;
import com.meizu.microsocial.interfaces.OnTwoLevelCommentOpenListener;
import com.meizu.microsocial.interfaces.OnTwoLevelReplyListener;
import com.meizu.microsocial.interfaces.ReplyListener;
import com.meizu.microsocial.interfaces.SendListener;
import com.meizu.microsocial.interfaces.TwoLevelReplyListener;
import com.meizu.microsocial.test.NetworkState;
import com.meizu.microsocial.ui.AutoFastCommentPopup;
import com.meizu.microsocial.ui.CommentInputPopup;
import com.meizu.microsocial.ui.CommentReplyDialog;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.FavouriteView;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microsocial.ui.TopItemLinearLayoutManager;
import com.meizu.microsocial.ui.loadmore.LoadMoreView2;
import com.meizu.microssm.R;
import com.meizu.share.ShareDialogs;
import com.meizu.share.action.ShareChannel;
import com.meizu.share.action.ShareTrigger;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.app.ShowAtBottomAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子详情
 */
@Route(path = "/microssm/single_detail")
public class SingleDetailActivity extends MvpActivity implements SingleDetailContract.SingleDetailView<List<RecommendListItemData<List<RecommendImageItemData>,
        MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>, Object,
        CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>>,
        CommentsData<List<CommentItemData<MemberUserData>>>, CommentItemData<MemberUserData>>,
        DetailMoreViewDisplayListener, ListTitleDisplayListener, OnCommentLongClick, OnContentFavouriteClickListener,
        OnFastCommentListener, OnFavouriteClickListener, OnFollowClick, OnShare, OnTwoLevelCommentOpenListener,
        OnTwoLevelReplyListener, ReplyListener, SendListener, TwoLevelReplyListener {

    /**
     * Injected by ARouter in initViews from the extra named content_id. refreshDetail, the bottom
     * bar, the share trigger and the favourite check use it, and the favourite check is skipped
     * while it is 0.
     */
    @Autowired(name = "content_id")
    public int contentId;

    /**
     * Injected under the name nofify_id, as the route spells it. When it is non-zero,
     * refreshDetail loads that single comment first and then sets this field to 0, so only the
     * first refresh highlights it.
     */
    @Autowired(name = "nofify_id")
    public int notifyId;

    /**
     * Optional extra. When present, addHighlightComment passes it to applyCommentNotify, which
     * merges its reply into the highlighted comment before that row is added.
     */
    @Autowired(name = "comment_data")
    public SingleCommentData commentData;

    /**
     * When true, buildDetailItems sets the post's create time to 0 before the rows and the share
     * fields are filled from it.
     */
    @Autowired(name = "is_recommend")
    public boolean isRecommend;

    /**
     * Passed unchanged as the first argument of every loadContent request.
     */
    @Autowired(name = "is_mine")
    public boolean isMine;

    private View bottomLayout;

    private CustomRefreshLayout refreshLayout;

    private ShowAtBottomAlertDialog bottomMenuDialog;

    private RecyclerView recyclerView;

    private SingleDetailAdapter adapter;

    /**
     * Row list passed to the adapter's constructor. Clicks, removals and count updates read rows
     * from it by adapter position, and showContent clears it before each refresh.
     */
    private List<BaseMultiItemData> items = new ArrayList<>();

    private PopupView shareDialog;

    private AlertDialog confirmDialog;

    /**
     * Raised by showAutoComments for each non-empty batch and lowered when the auto comment popup
     * shows. onDestroy removes the pool's last comment once if this is not 0, then resets it.
     */
    private int pendingRecommendCount;

    private AlertDialog moreDialog;

    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Pending bottom-sheet state change posted on recyclerView. Each schedule replaces it, and
     * onDestroy removes it.
     */
    private Runnable hideRunnable;

    private PopupView fastCommentPopup;

    private PopupView autoFastCommentPopup;

    private TextView fastCommentText;

    private ImageView shareIcon;

    private ImageView commentIcon;

    /**
     * Draft store shared with every CommentInputPopup created here. showReplyResult removes the
     * entry under the key it receives once a send succeeds.
     */
    private SparseArray<String> replyDrafts = new SparseArray<>();

    private TextView commentCountView;

    private TextView favCountView;

    private FavouriteView favouriteView;

    /**
     * Like state of the post, kept together with likeCount. Both are read from the loaded post and
     * then changed locally before each like or unlike request is sent.
     */
    private boolean liked;

    private int likeCount;

    private boolean collected;

    private int commentCount;

    /**
     * Post status from the loaded data. While CommentStatus.available rejects it, the bottom
     * favourite button shows a toast instead of acting.
     */
    private int commentStatus;

    /**
     * Adapter position of the action row, 2 after buildDetailItems. The bottom favourite button
     * uses it to mark that row liked.
     */
    private int contentItemIndex;

    private LoadingDialog loadingDialog;

    /**
     * True only when the loaded post has a member and a non-null first picture, which
     * fillRecommendInfo requires. While it is false the share icon does nothing.
     */
    private boolean hasRecommend;

    private int recommendId;

    private long recommendUid;

    private String recommendTitle;

    private String recommendContent;

    private ArrayList<String> recommendPics;

    private int picWidth;

    private int picHeight;

    private long recommendCreateTime;

    private String recommendAuthorName;

    private SimpleDraweeView avatarView;

    private String avatarUrl;

    /**
     * Starts true, so onListTitleVisible and onListTitleInvisible leave the follow button alone
     * until updateFollowedState reads the author's state from the post.
     */
    private boolean followed = true;

    private long authorUid;

    private String authorName;

    /**
     * Checked in dispatchTouchEvent; while it is false, every touch on the activity is dropped. A
     * comment popup clears it before building and sets it again in onShow or onDismiss. A menu
     * dialog clears it after showing and sets it again in its dismiss listener.
     */
    private boolean touchEnabled = true;

    private FollowButtonView followButton;

    /**
     * True when onListTitleVisible was the last list-title callback. It decides which visibility
     * refreshFollowState passes to updateFollowButton and whether showMemberFollowed fades the
     * button.
     */
    private boolean titleVisible = true;

    /**
     * Running sum of vertical scroll deltas. It drives the title divider and whether
     * pull-to-refresh is allowed, and is reset to 0 when the list settles at the top.
     */
    private int scrollOffset;

    private ValueAnimator titleAnimator;

    private View titleLine;

    /**
     * Blocks repeated follow requests. Cleared when a request is sent, and set again by
     * showMemberFollowed or onMemberFollowFailed.
     */
    private boolean followEnabled = true;

    /**
     * Comment being answered from replyPopup. showReplyDialog sets it, and onReply clears it as
     * soon as it sends, so a second send without reopening the input is ignored.
     */
    private CommentItemData<MemberUserData> replyTarget;

    private PopupView replyPopup;

    private CommentReplyDialog twoLevelView;

    private PopupView twoLevelPopup;

    private PopupView twoLevelReplyPopup;

    /**
     * Set when a highlighted comment row is added. showContent clears it and scrolls once.
     */
    private boolean highlightPending;

    /**
     * Id of the highlighted comment. Rows from comment pages with this id are skipped, so the
     * comment appears only once. 0 means none, and refreshDetail resets it to 0.
     */
    private int excludedCommentId;

    /**
     * Reply being answered inside the two-level popup. onTwoLevelReply needs both this and
     * twoLevelParent.
     */
    private CommentItemData<MemberUserData> twoLevelReplyTarget;

    /**
     * Comment delivered by showCommentItem. addHighlightComment consumes it and sets it to null,
     * so only the next list that is built includes it.
     */
    private CommentItemData<MemberUserData> highlightComment;

    /**
     * Adapter position of the comment whose two-level popup is open, or -1 after that popup
     * closes. onFavouriteClick refreshes this row.
     */
    private int twoLevelPosition;

    /**
     * Top-level comment whose replies the two-level popup shows. It supplies the parent id for
     * replies there and for loading further reply pages.
     */
    private CommentItemData<MemberUserData> twoLevelParent;

    private View moreView;

    /**
     * First comment page saved by showComments on refresh and read by appendCommentItems when the
     * post arrives. showCommentsError sets it to null.
     */
    private CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>> commentList;

    /**
     * Adapter position where the first comment row goes, 6 after buildDetailItems. New top-level
     * comments are inserted here, and the highlight scroll targets two rows above it.
     */
    private int insertIndex;

    /**
     * Adapter position of the comment count row, 4 after buildDetailItems. increaseCommentCount
     * checks that it lies inside items before updating that row.
     */
    private int commentCountIndex;

    private View avatarClickView;

    /**
     * True from the moment a comment popup is built until its onShow runs. During that window
     * onKeyDown consumes the back key.
     */
    private boolean popupShowing;

    /**
     * Whether further comment pages may be requested. It is taken from the finished argument of
     * showComments and cleared when a comment refresh fails.
     */
    private boolean hasMoreComments;

    /**
     * Created once and reused. It is removed before each post, so at most one scroll is pending.
     */
    private Runnable scrollToCommentRunnable;

    /**
     * False from refreshDetail until showContent has built the rows. Meanwhile the comment and
     * share buttons of the bottom bar ignore clicks.
     */
    private boolean contentReady;

    /**
     * Attaches to the BottomSheetBehavior of the bottom bar layout and starts it hidden. On each
     * expansion it turns hideable off so the sheet cannot be dragged away. A missing view or
     * behavior leaves bottomSheetBehavior null, and the attach and detach callbacks then do
     * nothing.
     */
    private void initBottomSheet() {
        View bottomView = findViewById(R.id.microssm_id_bottom_layout);
        if (null == bottomView) {
            return;
        }
        bottomSheetBehavior = BottomSheetBehavior.from(bottomView);
        if (null == bottomSheetBehavior) {
            return;
        }
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_EXPANDED == newState && null != bottomSheetBehavior) {
                    bottomSheetBehavior.setHideable(false);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Posts a state change 250 ms later on recyclerView, first removing any pending one, so after
     * a quick attach and detach only the last request takes effect. Opening binds the bottom bar
     * first. hideable is set to true before either change because the expanded callback turned it
     * off.
     */
    private void scheduleBottomSheetState(final boolean open) {
        if (null == recyclerView) {
            return;
        }
        recyclerView.removeCallbacks(hideRunnable);
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (null == bottomSheetBehavior) {
                    return;
                }
                if (open) {
                    bindBottomBarActions();
                }
                bottomSheetBehavior.setHideable(true);
                bottomSheetBehavior.setState(open ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HIDDEN);
            }
        };
        recyclerView.postDelayed(hideRunnable, 250);
    }

    /**
     * The more view's attach callback hides the bottom bar after the delay, and its detach
     * callback below expands it. Both return early when initBottomSheet found no behavior.
     */
    @Override
    public void detailMoreViewAttachedToWindow() {
        if (null == bottomSheetBehavior) {
            return;
        }
        scheduleBottomSheetState(false);
    }

    @Override
    public void detailMoreViewDetachedFromWindow() {
        if (null == bottomSheetBehavior) {
            return;
        }
        scheduleBottomSheetState(true);
    }

    @Override
    public void clickFastComment(final int id) {
        showFastCommentDialog(id);
    }

    /**
     * Sends a top-level comment of type COMMENT_MAIN for the given id, with the signed-in user as
     * author, zero reply ids and no target member. The fast comment popups are closed right after
     * the request goes out, not when its result arrives.
     */
    @Override
    public void onSend(String text, int id, int position) {
        // dismissLoading in showReplyResult or onCommentAddFailed removes this dialog.
        showLoading(R.string.microssm_sending);
        MemberUserData memberUserData = new MemberUserData();
        memberUserData.setUid(UserInfoUtil.getUid());
        memberUserData.setAvatar(UserInfoUtil.getAvatar());
        memberUserData.setNickname(UserInfoUtil.getNickName());
        ((SingleDetailPresenter) getPresenter()).addComment(id, text, 0, 0, 0, CommentType.COMMENT_MAIN, memberUserData, null,
                id, position);
        if (null != fastCommentPopup && fastCommentPopup.isShow()) {
            PopupManager.getInstance().removePopup(fastCommentPopup);
            fastCommentPopup.dismiss();
            fastCommentPopup = null;
        }
        if (null != autoFastCommentPopup && autoFastCommentPopup.isShow()) {
            PopupManager.getInstance().removePopup(autoFastCommentPopup);
            autoFastCommentPopup.dismiss();
            autoFastCommentPopup = null;
        }
    }


    /**
     * Replaces any auto fast comment popup with a new one for the given id, after login,
     * click-throttle and connectivity checks. Touches stay blocked until the popup shows. On show
     * it lowers pendingRecommendCount and requests more auto comments, and only then allows
     * outside taps to dismiss it, so a tap during opening cannot close it.
     */
    @Override
    public void autoFastComment(int id) {
        if (null != autoFastCommentPopup && autoFastCommentPopup.isShow()) {
            PopupManager.getInstance().removePopup(autoFastCommentPopup);
            autoFastCommentPopup.dismiss();
            autoFastCommentPopup = null;
        }
        // Login is checked before the network. The network is checked twice:
        // NetworkCheck.isClickAllowed must return true, and NetworkState.isConnected must hold, the
        // second with a toast.
        if (TipsUtil.needToLogin(this)) {
            return;
        }
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if (!NetworkState.isConnected(this)) {
            Toast.makeText(this, R.string.microssm_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        XPopup.setShadowBgColor(getResources().getColor(R.color.microssm_black_40));
        AutoFastCommentPopup autoFastCommentPopupView = new AutoFastCommentPopup(this, this, id);
        touchEnabled = false;
        autoFastCommentPopup = new XPopup.Builder(this).setDismissOnTouchOutside(false).setAutoOpenSoftInput(false)
                .setRequestFocus(false).setPopupConfig(new PopupConfig() {
                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    @Override
                    public void onShow() {
                        touchEnabled = true;
                        pendingRecommendCount--;
                        ((SingleDetailPresenter) getPresenter()).loadAutoComments();
                        if (null != autoFastCommentPopup && null != autoFastCommentPopup.popupConfig) {
                            autoFastCommentPopup.popupConfig.dismissOnTouchOutside = true;
                        }
                    }

                    @Override
                    public void onDismiss() {
                        touchEnabled = true;
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                }).asCustom(autoFastCommentPopupView).build();
    }

    /**
     * Changes the like state before the request goes out: LikeState, liked, likeCount and both
     * views update first. Example: likeCount 5 with fav true becomes 6 and sends likeContent; fav
     * false from 6 gives 5 and sends unlikeContent.
     */
    @Override
    public void onContentFavouriteClick(int id, boolean fav) {
        LikeState.state().updateState(id, fav);
        liked = fav;
        if (fav) {
            likeCount++;
        }
        if (!fav) {
            likeCount--;
        }
        updateFavouriteView(true, liked, false);
        updateFavCountView();
        if (fav) {
            ((SingleDetailPresenter) getPresenter()).likeContent(id);
        } else {
            ((SingleDetailPresenter) getPresenter()).unlikeContent(id);
        }
    }

    /**
     * Handles a like on a comment; the presenter receives only the comment id. If twoLevelPosition
     * holds a row, that row is redrawn first so the list matches the popup.
     */
    @Override
    public void onFavouriteClick(int id, boolean fav) {
        if (-1 != twoLevelPosition) {
            adapter.refreshNotifyItemChanged(twoLevelPosition);
        }
        if (fav) {
            ((SingleDetailPresenter) getPresenter()).likeComment(id);
        } else {
            ((SingleDetailPresenter) getPresenter()).unlikeComment(id);
        }
    }

    /**
     * Opens the comment input for the post. Any open input is closed first, then login and the
     * click throttle are checked. Unlike autoFastComment there is no connectivity toast here. The
     * popup opens the soft keyboard.
     */
    private void showFastCommentDialog(final int id) {
        if (null != fastCommentPopup && fastCommentPopup.isShow()) {
            PopupManager.getInstance().removePopup(fastCommentPopup);
            fastCommentPopup.dismiss();
            fastCommentPopup = null;
        }
        if (TipsUtil.needToLogin(this)) {
            return;
        }
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        XPopup.setShadowBgColor(getResources().getColor(R.color.microssm_black_40));
        CommentInputPopup commentInputPopup = new CommentInputPopup(this, replyDrafts, id);
        commentInputPopup.setSendListener(this);
        commentInputPopup.setEditHint(getResources().getString(R.string.microssm_write_comments));
        touchEnabled = false;
        fastCommentPopup = new XPopup.Builder(this).setDismissOnTouchOutside(false).setAutoOpenSoftInput(true)
                .setRequestFocus(false).setPopupConfig(new PopupConfig() {

                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    // Outside taps start dismissing the popup only from here on; until the popup
                    // has shown they are ignored.
                    @Override
                    public void onShow() {
                        touchEnabled = true;
                        if (null != fastCommentPopup && null != fastCommentPopup.popupConfig) {
                            fastCommentPopup.popupConfig.dismissOnTouchOutside = true;
                        }
                    }

                    @Override
                    public void onDismiss() {
                        touchEnabled = true;
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                }).asCustom(commentInputPopup).build();

    }

    /**
     * Builds the share sheet's channel list and shows it, closing the previous sheet first. The
     * first picture URL, or a default string resource, is the share image. Example: signed in, own
     * post, two pictures, not collected gives CREATE_IMAGE, COPY_LINK, COLLECTION, DELETE,
     * ACCUSATION. Signed out with no pictures gives COPY_LINK, ACCUSATION.
     */
    @Override
    public void onShare(final int id,final long uid, int type, final String content, final String title, final String link, final ArrayList<String> picUrls, int width, int height, final long createTime, final String authorName) {
        final String imageUrl;
        if (null != picUrls && 1 <= picUrls.size()) {
            imageUrl = picUrls.get(0);
        } else {
            imageUrl = getString(R.string.microssm_default_share_image);
        }
        ShareDialogs.dismissShareView(shareDialog, false);
        shareDialog = null;
        List<ShareChannel> shareChannelList = new ArrayList<>();
        boolean picAvailable = null != picUrls && 0 < picUrls.size();
        if (picAvailable) {
            shareChannelList.add(ShareChannel.CREATE_IMAGE);
        }
        shareChannelList.add(ShareChannel.COPY_LINK);
        if (UserInfoUtil.isLogin()) {
            if (collected) {
                shareChannelList.add(ShareChannel.CANCEL_COLLECTION);
            }
            if (!collected) {
                shareChannelList.add(ShareChannel.COLLECTION);
            }
            if (UserInfoUtil.getUid() == uid) {
                shareChannelList.add(ShareChannel.DELETE);
            }
        }
        shareChannelList.add(ShareChannel.ACCUSATION);
        touchEnabled = false;
        shareDialog = ShareDialogs.createContentShareView(R.mipmap.microssm_ic_launcher, this, shareChannelList, true,
                false, id, buildShareTitle(authorName, title), link, imageUrl,
                channel -> handleShareAction(content, title, link, authorName, createTime, picUrls, id, channel),
                new PopupConfig() {
                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    @Override
                    public void onShow() {
                        touchEnabled = true;
                        ShareDialogs.setDismissOnTouchOutside(shareDialog, true);
                    }

                    @Override
                    public void onDismiss() {
                        touchEnabled = true;
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                });
        // The app-share trigger reports the share for contentId, not for the id argument.
        ShareDialogs.setAppClickShareListener2(shareDialog, new ShareTrigger() {
            @Override
            public void tryToShare() {
                ((SingleDetailPresenter) getPresenter()).shareContent(contentId);
            }
        });
    }

    /**
     * CREATE_IMAGE and DELETE do their own handling, close the sheet with false and return. Every
     * other channel falls through to the final dismissShareView call with true. Null and empty
     * entries are removed from the picture list before it goes to the image builder.
     */
    private void handleShareAction(final String content, final String title, final String link, final String authorName, final long createTime, final ArrayList<String> picUrls, final int id, ShareChannel shareChannel) {
        if (ShareChannel.CREATE_IMAGE == shareChannel) {
            ShareDialogs.dismissShareView(shareDialog, false);
            ShareDialogs.showShareQrImage(shareDialog, content, title, link, authorName, createTime, filterNonEmptyStrings(picUrls));
            return;
        }
        if (ShareChannel.COPY_LINK == shareChannel) {
            ShareDialogs.copyShareLink(shareDialog);
        }
        if (ShareChannel.COLLECTION == shareChannel) {
            toggleCollection(id, false);
        }
        if (ShareChannel.CANCEL_COLLECTION == shareChannel) {
            toggleCollection(id, true);
        }
        if (ShareChannel.DELETE == shareChannel) {
            showDeleteContentDialog(id);
            ShareDialogs.dismissShareView(shareDialog, false);
            return;
        }
        if (ShareChannel.ACCUSATION == shareChannel) {
            Toast.makeText(getApplicationContext(), "即将上线", Toast.LENGTH_SHORT).show();
        }
        ShareDialogs.dismissShareView(shareDialog, true);
    }

    /**
     * A non-empty title is used as it is. A null or empty title is replaced by the author's name
     * formatted into microssm_share_title_format, with '@' in front.
     */
    private String buildShareTitle(String authorName, String title) {
        String shareTitle;
        if (null != title && 0 < title.length()) {
            shareTitle = title;
        } else {
            shareTitle = "@" + getString(R.string.microssm_share_title_format, authorName);
        }
        return shareTitle;
    }

    /**
     * cancel true sends unfavContent, otherwise favContent. collected is not changed here, only in
     * the result callbacks.
     */
    private void toggleCollection(int id, boolean cancel) {
        if (cancel) {
            ((SingleDetailPresenter) getPresenter()).unfavContent(id);
            return;
        }
        ((SingleDetailPresenter) getPresenter()).favContent(id);
    }

    /**
     * Requests a follow after the click-throttle and login checks. followEnabled stops another tap
     * from sending a second request while one is pending.
     */
    @Override
    public void onFollow(long uid) {
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if (TipsUtil.needToLogin(this)) {
            return;
        }
        if (!followEnabled) {
            return;
        }
        // Cleared before the request, so further taps are ignored until showMemberFollowed or
        // onMemberFollowFailed sets it again.
        followEnabled = false;
        ((SingleDetailPresenter) getPresenter()).followMember(uid);
    }

    @Override
    public void onUnFollow(long uid) {

    }

    /**
     * Sends a reply to replyTarget of type COMMENT_TWO_LEVEL_REPLY_TO_MAIN, with the target's id
     * as parent and contentId as the post. The position and a 0 fill the last two arguments that
     * onSend fills with id and position.
     */
    @Override
    public void onReply(String content, int position) {
        if (null == replyTarget) {
            return;
        }
        showLoading(R.string.microssm_sending);
        MemberUserData memberUserData = new MemberUserData();
        memberUserData.setUid(UserInfoUtil.getUid());
        memberUserData.setAvatar(UserInfoUtil.getAvatar());
        memberUserData.setNickname(UserInfoUtil.getNickName());
        ((SingleDetailPresenter) getPresenter()).addComment(
                contentId,
                content,
                replyTarget.getId(),
                0,
                0,
                CommentType.COMMENT_TWO_LEVEL_REPLY_TO_MAIN,
                memberUserData,
                null,
                position, 0);
        replyTarget = null;
        if (null != replyPopup && replyPopup.isShow()) {
            PopupManager.getInstance().removePopup(replyPopup);
            replyPopup.dismiss();
            replyPopup = null;
        }
    }

    /**
     * When the list's own title is visible again, the fade is cancelled, the title-bar avatar area
     * is hidden and stops taking clicks, and an unfollowed author's button is set to alpha 0.
     */
    @Override
    public void onListTitleVisible() {
        titleVisible = true;
        if (null != titleAnimator) {
            titleAnimator.cancel();
        }
        setAvatarClickable(false);
        if (!followed) {
            updateFollowButton(followed, false, false);
        }
    }


    /**
     * Sends a reply to a reply inside the two-level popup. The parent id comes from
     * twoLevelParent; the replied-to id, uid and member come from twoLevelReplyTarget. Only the
     * target is cleared, since the parent stays in use while the popup is open.
     */
    @Override
    public void onTwoLevelReply(String content, int position) {
        if (null == twoLevelReplyTarget || null == twoLevelParent) {
            return;
        }
        showLoading(R.string.microssm_sending);
        MemberUserData memberUserData = new MemberUserData();
        memberUserData.setUid(UserInfoUtil.getUid());
        memberUserData.setAvatar(UserInfoUtil.getAvatar());
        memberUserData.setNickname(UserInfoUtil.getNickName());
        ((SingleDetailPresenter) getPresenter()).addComment(
                contentId,
                content,
                twoLevelParent.getId(),
                twoLevelReplyTarget.getId(),
                twoLevelReplyTarget.getUid(),
                CommentType.COMMENT_TWO_LEVEL_REPLY_TO_REPLY,
                memberUserData,
                twoLevelReplyTarget.getMember(),
                position, 0);
        twoLevelReplyTarget = null;
        if (null != twoLevelReplyPopup && twoLevelReplyPopup.isShow()) {
            PopupManager.getInstance().removePopup(twoLevelReplyPopup);
            twoLevelReplyPopup.dismiss();
            twoLevelReplyPopup = null;
        }
    }

    /**
     * Opens an input for replying to a comment in the two-level popup, closing the previous reply
     * input first. A comment without a member returns before twoLevelReplyTarget is set, so the
     * target changes only for comments whose author is known.
     */
    @Override
    public void onTwoLevelCommentReply(CommentItemData<MemberUserData> data) {
        if (null == data) {
            return;
        }
        if (TipsUtil.needToLogin(this)) {
            return;
        }
        if (null != twoLevelReplyPopup && twoLevelReplyPopup.isShow()) {
            PopupManager.getInstance().removePopup(twoLevelReplyPopup);
            twoLevelReplyPopup.dismiss();
            twoLevelReplyPopup = null;
        }
        final CommentInputPopup commentInputPopup = new CommentInputPopup(this, replyDrafts, data.getId());
        final MemberUserData memberUserData = data.getMember();
        if (null == memberUserData) {
            return;
        }
        twoLevelReplyTarget = data;
        commentInputPopup.setEditHint(getReplyHint(memberUserData));
        commentInputPopup.setTwoLevelReplyListener(this);
        touchEnabled = false;
        popupShowing = true;
        twoLevelReplyPopup = new XPopup.Builder(this).setRequestFocus(false).setDismissOnTouchOutside(false)
                .setAutoOpenSoftInput(true).setPopupConfig(new PopupConfig() {
                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    @Override
                    public void onShow() {
                        popupShowing = false;
                        if (null != twoLevelReplyPopup && null != twoLevelReplyPopup.popupConfig) {
                            twoLevelReplyPopup.popupConfig.dismissOnTouchOutside = true;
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
                }).asCustom(commentInputPopup).build();
    }

    /**
     * Formats microssm_comment_reply with the member's nickname. A null member gives a null hint.
     */
    private String getReplyHint(MemberUserData m) {
        if (null == m) {
            return null;
        }
        return String.format(getString(R.string.microssm_comment_reply), m.getNickname());
    }

    /**
     * Opens the two-level reply popup for the top-level comment at adapter position p. The first
     * reply page is requested in onShow with true, later pages through loadMoreReplies with false.
     * The edit box opens a reply to the parent only after the view reports its data loaded.
     */
    @Override
    public void onTwoLevelCommentOpen(final CommentItemData<MemberUserData> data, int p) {
        if (null == data) {
            return;
        }
        if (null != twoLevelPopup && twoLevelPopup.isShow()) {
            PopupManager.getInstance().removePopup(twoLevelPopup);
            twoLevelPopup.dismiss();
            twoLevelPopup = null;
        }
        // Position, parent and view are kept for callbacks and results while the popup is open.
        // All three are reset in onDismiss(), which also cancels the reply load.
        twoLevelPosition = p;
        twoLevelParent = data;
        twoLevelView = new CommentReplyDialog(this);
        MemberUserData memberUserData = twoLevelParent.getMember();
        twoLevelView.setEditHint(getReplyHint(memberUserData));
        twoLevelView.setOnFavouriteClickListener(this);
        twoLevelView.setOnCommentLongClick(this);
        twoLevelView.setLoadMoreData(() -> loadMoreReplies());
        twoLevelView.setOnTwoLevelReplyListener(this);
        touchEnabled = false;
        popupShowing = true;
        twoLevelPopup = new XPopup.Builder(this).setHasShadowBg(false).setRequestFocus(false)
                .setDismissOnTouchOutside(false).setPopupConfig(new PopupConfig() {

                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    @Override
                    public void onShow() {
                        if (null != twoLevelPopup && null != twoLevelPopup.popupConfig) {
                            twoLevelPopup.popupConfig.dismissOnTouchOutside = true;
                        }
                        touchEnabled = true;
                        twoLevelView.setEditOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (twoLevelView.isDataLoaded()) {
                                    showReplyDialog(twoLevelParent);
                                }
                            }
                        });
                        popupShowing = false;
                        ((SingleDetailPresenter) getPresenter()).loadSecondaryComments(data.getId(), data.getContentId(), true);
                    }

                    // Once these are null, showSecondaryComments, onSecondaryCommentsEnd and
                    // onTwoLevelReply ignore anything that arrives after the popup closed.
                    @Override
                    public void onDismiss() {
                        touchEnabled = true;
                        twoLevelView = null;
                        twoLevelParent = null;
                        twoLevelPosition = -1;
                        ((SingleDetailPresenter) getPresenter()).cancelSecondaryComments();
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }
                }).asCustom(twoLevelView).build();
    }

    /**
     * Requests the next reply page of twoLevelParent by passing false, the opposite of the true
     * used when the popup opens. Once the popup has closed it does nothing.
     */
    private void loadMoreReplies() {
        likeTwoLevelComment(false);
    }

    /**
     * Opens the input for replying to a top-level comment, closing the previous reply input after
     * the login check. A null comment or member returns without a message. A negative member uid,
     * or a status rejected by CommentStatus.available, shows a toast instead.
     */
    private void showReplyDialog(CommentItemData<MemberUserData> data) {
        if (null == data) {
            return;
        }
        if (TipsUtil.needToLogin(this)) {
            return;
        }
        if (null != replyPopup && replyPopup.isShow()) {
            PopupManager.getInstance().removePopup(replyPopup);
            replyPopup.dismiss();
            replyPopup = null;
        }
        final MemberUserData memberUserData = data.getMember();
        if (null == memberUserData) {
            return;
        }
        if (0 > memberUserData.getUid()) {
            Toast.makeText(this, R.string.microssm_user_info_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommentStatus.available(data.getStatus())) {
            Toast.makeText(this, R.string.microssm_user_comment_error, Toast.LENGTH_SHORT).show();
            return;
        }
        final CommentInputPopup commentInputPopup = new CommentInputPopup(this, replyDrafts, data.getId());
        replyTarget = data;
        commentInputPopup.setEditHint(getReplyHint(memberUserData));
        commentInputPopup.setReplyListener(this);
        touchEnabled = false;
        popupShowing = true;
        replyPopup = new XPopup.Builder(this).setRequestFocus(false).setDismissOnTouchOutside(false)
                .setAutoOpenSoftInput(true).setPopupConfig(new PopupConfig() {
                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                    }

                    @Override
                    public void onShow() {
                        popupShowing = false;
                        if (null != replyPopup && null != replyPopup.popupConfig) {
                            replyPopup.popupConfig.dismissOnTouchOutside = true;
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
                }).asCustom(commentInputPopup).build();
    }

    /**
     * Once the list's title scrolls out of view, the title-bar avatar area becomes clickable. The
     * follow button is shown for an unfollowed author who is not the signed-in user. Both then
     * fade from alpha 0 to 1.
     */
    @Override
    public void onListTitleInvisible() {
        titleVisible = false;
        setAvatarClickable(true);
        if (!followed && UserInfoUtil.getUid() != authorUid) {
            updateFollowButton(followed, false, true);
        }
        startTitleAlphaAnimation();
    }

    /**
     * While touchEnabled is false every event is refused, including the down event, so a tap made
     * while a popup opens cannot reach the list or start another popup.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Each back press closes one popup, checked in the order share, fast comment, auto comment,
     * two-level, two-level reply, reply. While a comment popup is still opening the key is
     * swallowed. With none open, default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (popupShowing) {
                return true;
            }
            if (null != shareDialog && shareDialog.isShow()) {
                PopupManager.getInstance().removePopup(shareDialog);
                shareDialog.dismiss();
                shareDialog = null;
                return true;
            }
            if (null != fastCommentPopup && fastCommentPopup.isShow()) {
                PopupManager.getInstance().removePopup(fastCommentPopup);
                fastCommentPopup.dismiss();
                fastCommentPopup = null;
                return true;
            }
            if (null != autoFastCommentPopup && autoFastCommentPopup.isShow()) {
                PopupManager.getInstance().removePopup(autoFastCommentPopup);
                autoFastCommentPopup.dismiss();
                autoFastCommentPopup = null;
                return true;
            }
            if (null != twoLevelPopup && twoLevelPopup.isShow()) {
                PopupManager.getInstance().removePopup(twoLevelPopup);
                twoLevelPopup.dismiss();
                twoLevelPopup = null;
                return true;
            }
            if (null != twoLevelReplyPopup && twoLevelReplyPopup.isShow()) {
                PopupManager.getInstance().removePopup(twoLevelReplyPopup);
                twoLevelReplyPopup.dismiss();
                twoLevelReplyPopup = null;
                return true;
            }
            if (null != replyPopup && replyPopup.isShow()) {
                PopupManager.getInstance().removePopup(replyPopup);
                replyPopup.dismiss();
                replyPopup = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses every dialog and popup, cancels the title animator and removes both posted
     * runnables, then drops the references. confirmDialog's dismiss listener is cleared before it
     * is dismissed. removeLastComment runs once whenever pendingRecommendCount is not 0, whatever
     * its value.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (0 != pendingRecommendCount) {
            AutoCommentPool.getInstance().removeLastComment();
        }
        if (null != bottomMenuDialog && bottomMenuDialog.isShowing()) {
            bottomMenuDialog.dismiss();
            bottomMenuDialog = null;
        }
        if (null != moreDialog && moreDialog.isShowing()) {
            moreDialog.dismiss();
            moreDialog = null;
        }
        dismissLoading();
        ShareDialogs.dismissShareView(shareDialog, false);
        ShareDialogs.dismissShareView(fastCommentPopup, false);
        ShareDialogs.dismissShareView(autoFastCommentPopup, false);
        ShareDialogs.dismissShareView(twoLevelPopup, false);
        ShareDialogs.dismissShareView(twoLevelReplyPopup, false);
        ShareDialogs.dismissShareView(replyPopup, false);
        if (null != titleAnimator) {
            titleAnimator.cancel();
        }
        if (null != recyclerView) {
            recyclerView.removeCallbacks(scrollToCommentRunnable);
        }
        if (null != recyclerView) {
            recyclerView.removeCallbacks(hideRunnable);
        }
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.setOnDismissListener(null);
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        pendingRecommendCount = 0;
        titleAnimator = null;
        shareDialog = null;
        fastCommentPopup = null;
        autoFastCommentPopup = null;
        twoLevelView = null;
        twoLevelPopup = null;
        twoLevelReplyPopup = null;
        replyPopup = null;
        scrollToCommentRunnable = null;
        recyclerView = null;
        hideRunnable = null;
        bottomSheetBehavior = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.microssm_single_detail_layout;
    }

    protected BasePresenter newPresenter() {
        return createPresenter();
    }

    /**
     * The presenter calls in this class cast getPresenter() to SingleDetailPresenter, the type
     * built here.
     */
    protected SingleDetailPresenter createPresenter() {
        return new SingleDetailPresenter();
    }

    @Override
    protected void initViews() {
        // Injection runs first, because refreshDetail and the favourite check at the end of this
        // method read contentId and notifyId.
        ARouter.getInstance().inject(this);
        initBottomSheet();
        TopItemLinearLayoutManager topItemLinearLayoutManager = new TopItemLinearLayoutManager(this);
        // The adapter receives this activity for each of its listener slots. Rows fade in only the
        // first time they appear.
        adapter = new SingleDetailAdapter(items,
                DisplayUtil.getScreenWidth(this), DisplayUtil.getScreenHeight(this), this, this, this, this, this,
                this, this, this);
        adapter.isFirstOnly(true);
        adapter.openLoadAnimation(new AlphaInAnimation());
        adapter.setLoadMoreView(new LoadMoreView2());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClicked(position);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                onItemLongPressed(position);
                return true;
            }
        });
        bindFollowButton();
        avatarClickView = findViewById(R.id.microssm_id_recommend_avatar_layout_click);
        avatarView = findViewById(R.id.microssm_id_recommend_avatar);
        bottomLayout = findViewById(R.id.microssm_id_bottom_layout);
        fastCommentText = findViewById(R.id.microssm_id_fast_comment_text);
        shareIcon = findViewById(R.id.microssm_share_icon);
        commentIcon = findViewById(R.id.microssm_comment_icon);
        commentCountView = findViewById(R.id.microssm_id_comment_count_message);
        favCountView = findViewById(R.id.microssm_id_fav_count_message);
        favouriteView = findViewById(R.id.microssm_fav_icon);
        titleLine = findViewById(R.id.microssm_id_titlebar_line);
        refreshLayout = findViewById(R.id.microssm_id_pullrefresh);
        refreshLayout.enableCustomBehavior();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDetail();
            }
        });
        recyclerView = findViewById(R.id.microssm_id_recyclerview);
        recyclerView.setLayoutManager(topItemLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        // scrollOffset is a running sum of dy and can drift from the true position, so it is reset
        // to 0 when an idle list is at the top. At idle at the bottom, load-more is started by
        // hand while hasMoreComments is true.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                setTitleLineVisible(scrollOffset != 0);
                setRefreshEnabled(scrollOffset == 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    if (null != adapter && hasMoreComments
                            && canLoadMore(SingleDetailActivity.this.recyclerView, newState)) {
                        adapter.notifyLoadMoreToLoading();
                    }
                    if (isAtTop()) {
                        scrollOffset = 0;
                        setTitleLineVisible(false);
                        setRefreshEnabled(scrollOffset == 0);
                    }
                }
            }
        });
        // Each load-more asks for the next comment page of contentId with false. refreshDetail
        // requests the first page with true.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (hasMoreComments) {
                    ((SingleDetailPresenter) getPresenter()).loadTwoLevelComments(contentId, false);
                }
            }
        }, recyclerView);
        showRefreshing();
        refreshDetail();
        if (UserInfoUtil.isLogin() && 0 != contentId) {
            ((SingleDetailPresenter) getPresenter()).checkFaved3(contentId);
        }
    }

    /**
     * True when the list cannot scroll further up, and also when recyclerView is null.
     */
    private boolean isAtTop() {
        if (null == recyclerView) {
            return true;
        } else {
            return !recyclerView.canScrollVertically(-1);
        }
    }

    private boolean canLoadMore(RecyclerView recyclerView, int newState) {
        return DisplayUtil.isAtBottom(recyclerView, newState);
    }

    private void showRefreshing() {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(true);
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        if (null != refreshLayout) {
            refreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Stops the spinner only if it is running.
     */
    private void hideRefreshing() {
        if (null == refreshLayout) {
            return;
        }
        if (!refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLiked() {

    }

    @Override
    public void onContentEnd() {

    }

    @Override
    public void onCommentsEnd() {

    }

    @Override
    public void showUnliked() {

    }

    /**
     * Builds the screen from the post. Null or empty data, or a null first entry, is handled as a
     * content error. Only refresh results are used: header rows are built, the saved first comment
     * page is appended, then the menu, avatar and title are set and load-more is opened or ended
     * by hasMoreComments. A non-refresh call with valid data changes nothing.
     */
    @Override
    public void showContent(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,
            LocationInfo, List<TopicsItemData<Object>>>> data, boolean isRefresh, boolean finished) {
        hideRefreshing();
        if (null == data || 1 > data.size() || null == data.get(0)) {
            showContentError(isRefresh, null);
            return;
        }
        if (isRefresh) {
            items.clear();
            List<BaseMultiItemData> detailItems = buildDetailItems(data);
            // Comment rows are added to the header list before the single addData call, so header
            // and comments arrive together.
            appendCommentItems(detailItems);
            adapter.addData(detailItems);
            contentReady = true;
            initMoreMenu();
            loadRecommendAvatar();
            showTitle(authorName);
            if (hasMoreComments) {
                adapter.loadMoreComplete();
            }
            if (!hasMoreComments) {
                adapter.loadMoreEnd(false);
            }
            if (highlightPending) {
                highlightPending = false;
                scrollToHighlightComment();
            }
        }
    }


    /**
     * Posts a smooth scroll to insertIndex - 2, so the first comment row, which holds the
     * highlighted comment, comes into view. Example: with insertIndex 6 the target is 4, the count
     * row; a target outside items falls back to 0. The refresh layout's state is reset after the
     * scroll starts.
     */
    private void scrollToHighlightComment() {
        if (null == recyclerView) {
            return;
        }
        if (null == scrollToCommentRunnable) {
            scrollToCommentRunnable = new Runnable() {
                @Override
                public void run() {
                    if (null != recyclerView) {
                        int replyPosition = insertIndex - 2;
                        if (0 > replyPosition || null == items || replyPosition >= items.size()) {
                            replyPosition = 0;
                        }
                        recyclerView.smoothScrollToPosition(replyPosition);
                    }
                    if (null != refreshLayout) {
                        refreshLayout.resetState();
                    }
                }
            };
        }
        recyclerView.removeCallbacks(scrollToCommentRunnable);
        recyclerView.post(scrollToCommentRunnable);
    }

    /**
     * Builds picture URLs, skipping null images and empty paths and appending the WEBP resize
     * suffix to each path. Example: three images, one with an empty path, give two URLs.
     */
    private ArrayList<String> buildPicUrls(List<RecommendImageItemData> pics) {
        ArrayList<String> picUrls = new ArrayList<>();
        if (null == pics || 1 > pics.size()) {
            return picUrls;
        }
        for (RecommendImageItemData image : pics) {
            if (null == image) {
                continue;
            }
            if (null == image.getPath() || 1 > image.getPath().length()) {
                continue;
            }
            picUrls.add(image.getPath() + ImageSizeType.FORMAT_WEBP.getResizeDescribe());
        }
        return picUrls;
    }

    private void updateFollowedState(MemberUserData memberUserData) {
        if (null == memberUserData) {
            return;
        }
        followed = memberUserData.isFollowed();
    }

    /**
     * Copies the post into fields and returns the six fixed header rows. After this call, position
     * 0 has type 6, 1 is the content row, 2 the action row (contentItemIndex), 3 has type 8, 4 is
     * the count row (commentCountIndex) and 5 has type 3 with the post id, so insertIndex is 6.
     * The count row takes the post's comment count, or 0 when it is below 1.
     */
    @NonNull
    private List<BaseMultiItemData> buildDetailItems(@NonNull List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,
            LocationInfo, List<TopicsItemData<Object>>>> data) {
        hasRecommend = false;
        List<BaseMultiItemData> itemDetails = new ArrayList<>();
        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> recommendListItemData = data.get(0);
        if (null != recommendListItemData.getMember()) {
            avatarUrl = recommendListItemData.getMember().getAvatar();
            authorUid = recommendListItemData.getMember().getUid();
            authorName = recommendListItemData.getMember().getNickname();
            updateFollowedState(recommendListItemData.getMember());
            updateFollowButton(followed, false, false);
        }
        commentStatus = recommendListItemData.getStatus();
        liked = recommendListItemData.isLiked();
        likeCount = recommendListItemData.getLikeCount();
        commentCount = recommendListItemData.getCommentCount();
        if (isRecommend) {
            recommendListItemData.setCreateTime(0);
        }
        fillRecommendInfo(recommendListItemData);
        //top内容第一个
        itemDetails.add(BaseMultiItemData.getBaseData().setRecommendDetailListData(recommendListItemData).setItemType(6));
        //content内容第二个
        itemDetails.add(buildContentItem(recommendListItemData));
        //action内容第三个
        contentItemIndex = itemDetails.size();
        itemDetails.add(buildActionItem(recommendListItemData));
        itemDetails.add(BaseMultiItemData.getBaseData().setRecommendDetailListData(recommendListItemData).setItemType(8));
        //评论总计
        commentCountIndex = itemDetails.size();
        itemDetails.add(BaseMultiItemData.getBaseData().setCommentCount(1 <= recommendListItemData.getCommentCount()
                ? recommendListItemData.getCommentCount() : 0).setItemType(4));
        itemDetails.add(BaseMultiItemData.getBaseData().setId(recommendListItemData.getId()).setItemType(3));
        // 新评论从这里插入
        insertIndex = itemDetails.size();
        return itemDetails;
    }

    /**
     * The action row wraps the same post object as rows 0 and 3, so changes to that object show in
     * all three.
     */
    private BaseMultiItemData buildActionItem(@NonNull RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,
            LocationInfo, List<TopicsItemData<Object>>> recommend) {
        return BaseMultiItemData.getBaseData().setRecommendDetailListData(recommend).setItemType(2);
    }

    /**
     * The content row gets a new object with only id, uid, pictures, member, trace data, item
     * type, title and content copied. No other field of the post is copied to it.
     */
    private BaseMultiItemData buildContentItem(@NonNull RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,
            LocationInfo, List<TopicsItemData<Object>>> recommend) {
        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> detailData = new RecommendListItemData<>();
        detailData.setId(recommend.getId());
        detailData.setUid(recommend.getUid());
        detailData.setPics(recommend.getPics());
        detailData.setMember(recommend.getMember());
        detailData.setTraceId(recommend.getTraceId());
        detailData.setTraceInfo(recommend.getTraceInfo());
        detailData.setItemType(recommend.getItemType());
        //内容
        detailData.setTitle(recommend.getTitle());
        detailData.setContent(recommend.getContent());
        return BaseMultiItemData.getBaseData().setRecommendDetailListData(detailData).setItemType(7);
    }

    /**
     * Keeps the data the share icon needs. It returns before setting anything when there is no
     * member or no usable first picture; hasRecommend then stays false and the earlier recommend
     * fields keep their values. Picture width and height come from the first image only.
     */
    private void fillRecommendInfo(@NonNull RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,
            LocationInfo, List<TopicsItemData<Object>>> recommend) {
        MemberUserData memberUserData = recommend.getMember();
        if (null == memberUserData) {
            return;
        }
        List<RecommendImageItemData> pics = recommend.getPics();
        if (null == pics || 1 > pics.size()) {
            return;
        }
        RecommendImageItemData recommendImageItemData = pics.get(0);
        if (null == recommendImageItemData) {
            return;
        }
        hasRecommend = true;
        recommendId = recommend.getId();
        recommendUid = memberUserData.getUid();
        recommendTitle = recommend.getTitle();
        recommendContent = recommend.getContent();
        recommendPics = buildPicUrls(pics);
        picWidth = recommendImageItemData.getWidth();
        picHeight = recommendImageItemData.getHeight();
        recommendCreateTime = recommend.getCreateTime();
        recommendAuthorName = memberUserData.getNickname();
    }

    /**
     * Shows the bottom bar, refreshes its counts and favourite icon without animation, and binds
     * its click listeners. It runs each time the sheet opens, so the listeners are replaced, not
     * added.
     */
    private void bindBottomBarActions() {
        if (null != bottomLayout) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        updateCommentCountView();
        updateFavCountView();
        updateFavouriteView(false, liked, true);
        if (null != fastCommentText) {
            fastCommentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!contentReady) {
                        return;
                    }
                    clickFastComment(contentId);
                }
            });
        }
        if (null != commentIcon) {
            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!contentReady) {
                        return;
                    }
                    clickFastComment(contentId);
                }
            });
        }
        if (null != shareIcon) {
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!contentReady) {
                        return;
                    }
                    if (!hasRecommend) {
                        return;
                    }
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    onShare(recommendId, recommendUid, 0, avatarUrl, recommendTitle, recommendContent,
                            recommendPics, picWidth, picHeight, recommendCreateTime, recommendAuthorName);
                }
            });
        }
        // The new like state is the opposite of what the icon shows, so a COLLECTED icon sends an
        // unlike. Checks run in the order click throttle, status, login, so a post rejected by
        // CommentStatus.available shows its toast even when signed out.
        if (null != favouriteView) {
            favouriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(null)) {
                        return;
                    }
                    if (favouriteView == null) {
                        return;
                    }
                    if (!CommentStatus.available(commentStatus)) {
                        Toast.makeText(SingleDetailActivity.this, "违规或审核中的评论无法进行操作", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TipsUtil.needToLogin(SingleDetailActivity.this)) {
                        return;
                    }
                    boolean cancel = FavouriteView.FavouriteState.COLLECTED == favouriteView.getState();
                    if (null != adapter) {
                        adapter.setItemLiked(!cancel, contentItemIndex);
                    }
                    onContentFavouriteClick(contentId, !cancel);
                }
            });
        }
    }

    /**
     * Counts below 1 give "0" and counts up to 9999 are shown as they are. Larger counts are
     * divided by 10000 and formatted with at most one decimal, followed by "w". Example: 12345
     * gives 1.2345, shown as 1.2w; 20000 gives 2w. Any exception while formatting also gives "0".
     */
    private static String formatCount(int count) {
        try {
            if (1 > count) {
                return "0";
            }
            if (10000 > count) {
                return String.valueOf(count);
            }
            final DecimalFormat decimalFormat = new DecimalFormat("#.#");
            float prev = count * 1.0f;
            float next = prev / 10000;
            return decimalFormat.format(next) + "w";
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * A negative count is clamped to 0. At 0 the view is INVISIBLE, so it keeps its space in the
     * layout.
     */
    private void updateCommentCountView() {
        if (null == commentCountView) {
            return;
        }
        int count = commentCount;
        if (0 > count) {
            count = 0;
        }
        commentCountView.setVisibility(0 >= count ? View.INVISIBLE : View.VISIBLE);
        commentCountView.setText(formatCount(count));
    }

    /**
     * needLoadRes sets the checked and unchecked icons first; only the bottom-bar binding asks for
     * this.
     */
    private void updateFavouriteView(boolean anim, boolean fav, boolean needLoadRes) {
        if (null == favouriteView) {
            return;
        }
        if (needLoadRes) {
            favouriteView.setIcons(R.drawable.microssm_favourite_checked, R.drawable.microssm_favourite_unchecked);
        }
        favouriteView.updateState(fav ? FavouriteView.FavouriteState.COLLECTED : FavouriteView.FavouriteState.CANCEL, anim);
    }

    private void updateFavCountView() {
        if (null == favCountView) {
            return;
        }
        int count = likeCount;
        if (0 > count) {
            count = 0;
        }
        favCountView.setVisibility(0 >= count ? View.INVISIBLE : View.VISIBLE);
        favCountView.setText(formatCount(count));
    }

    private void hideBottomLayout() {
        if (null != bottomLayout) {
            bottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the author's avatar with the low WEBP resize suffix appended to avatarUrl.
     */
    private void loadRecommendAvatar() {
        if (null == avatarView) {
            return;
        }
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setImageURI(avatarUrl + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
    }

    /**
     * true shows the title-bar avatar area and opens the author's profile on click, behind the
     * click throttle. false hides the area and removes the listener.
     */
    private void setAvatarClickable(boolean visible) {
        if (null == avatarClickView) {
            return;
        }
        if (visible) {
            avatarClickView.setVisibility(View.VISIBLE);
            avatarClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(null)) {
                        return;
                    }
                    openAuthorProfile();
                }
            });
            return;
        }
        avatarClickView.setVisibility(View.INVISIBLE);
        avatarClickView.setOnClickListener(null);
    }

    private void openAuthorProfile() {
        AppRouter.openPersonalHome(authorUid, recommendAuthorName);
    }

    /**
     * Binds the title-bar more button once the post has loaded; refreshDetail unbinds it. Each
     * click builds the menu from the current login, authorship and collected state. Signed out,
     * only accusation is offered; otherwise collect or uncollect plus accusation, with delete
     * added for the author.
     */
    private void initMoreMenu() {
        moreView = findViewById(R.id.microssm_id_title_more);
        if (null == moreView) {
            return;
        }
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(null)) {
                    return;
                }
                boolean mine = UserInfoUtil.getUid() == authorUid;
                final boolean login = UserInfoUtil.isLogin();
                CharSequence[] menuItems;
                CharSequence[] loginItems, mineUnFavItems, otherFavItems, otherUnfavItems, unLoginItems;
                loginItems = new CharSequence[]{
                        getResources().getString(R.string.microssm_collection),
                        getResources().getString(R.string.microssm_accusation),
                        getResources().getString(R.string.microssm_share_delete)
                };
                mineUnFavItems = new CharSequence[]{
                        getResources().getString(R.string.microssm_share_cancel_collection),
                        getResources().getString(R.string.microssm_accusation),
                        getResources().getString(R.string.microssm_share_delete)
                };
                otherFavItems = new CharSequence[]{
                        getResources().getString(R.string.microssm_collection),
                        getResources().getString(R.string.microssm_accusation),
                };
                otherUnfavItems = new CharSequence[]{
                        getResources().getString(R.string.microssm_share_cancel_collection),
                        getResources().getString(R.string.microssm_accusation)
                };
                unLoginItems = new CharSequence[]{
                        getResources().getString(R.string.microssm_accusation)
                };
                if (login) {
                    if (mine) {
                        menuItems = collected ? mineUnFavItems : loginItems;
                    } else {
                        menuItems = collected ? otherUnfavItems : otherFavItems;
                    }
                } else {
                    menuItems = unLoginItems;
                }
                final boolean finalMine = mine;
                // Indexes follow the arrays above. 0 toggles collection according to collected, 1
                // shows the coming-soon toast, and 2 deletes, acted on only for the author. Signed
                // out, index 0 is the accusation entry and shows the same toast.
                final DialogClickWrapper itemClick = DialogClickWrapper.wrap(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkCheck.isClickAllowed(null)) {
                            return;
                        }
                        if (!login) {
                            if (0 == which) {
                                Toast.makeText(getApplicationContext(), "即将上线", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        if (0 == which) {
                            if (collected) {
                                toggleCollection(contentId, true);
                            } else {
                                toggleCollection(contentId, false);
                            }
                            return;
                        }
                        if (1 == which) {
                            Toast.makeText(getApplicationContext(), "即将上线", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (finalMine && 2 == which) {
                            showDeleteContentDialog(contentId);
                        }
                    }
                });
                // A menu that is still showing is dismissed first. Touches are blocked after the
                // new menu shows, and its dismiss listener allows them again.
                if (null != moreDialog && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                    moreDialog = null;
                }
                ShowAtBottomAlertDialog.a_2 builder = new ShowAtBottomAlertDialog.a_2(SingleDetailActivity.this).b(menuItems, itemClick,
                        true, getResources().getColorStateList(R.color.microssm_black_color_191919));
                moreDialog = builder.d();
                moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        touchEnabled = true;
                    }
                });
                moreDialog.show();
                itemClick.attachDetachGuard(moreDialog);
                touchEnabled = false;
            }
        });
    }

    /**
     * Only refresh failures replace the list with the tips view and a retry handler. A failed
     * non-refresh load only stops the spinner.
     */
    @Override
    public void showContentError(boolean isRefresh, Throwable throwable) {
        hideRefreshing();
        if (!isRefresh) {
            return;
        }
        hideContentList();
        showTips();
        showError(throwable);
        setTipsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }
                // Retry shows the list again and repeats the full refresh, but only when
                // NetworkCheck.isClickAllowed returns true.
                showContentList();
                showRefreshing();
                hideTips();
                refreshDetail();
            }
        });
    }

    private void hideContentList() {
        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showContentList() {
        if (null != refreshLayout) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every return to the screen. It applies follow changes recorded elsewhere, refills
     * the auto comment pool when empty and, for a signed-in user, checks again whether the post is
     * collected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        XPopup.setAnimationDuration(300);
        refreshFollowState();
        if (!AutoCommentPool.getInstance().hasComments()) {
            ((SingleDetailPresenter) getPresenter()).loadAutoComments();
        }
        if (UserInfoUtil.isLogin() && 0 != contentId) {
            ((SingleDetailPresenter) getPresenter()).checkFaved3(contentId);
        }
    }

    /**
     * Applies follow changes recorded in UserFollowState to rows of item type 6 whose member's
     * state differs. If any row flips, followed flips once, the title-bar button is updated with
     * the visibility that titleVisible calls for, and the whole list is redrawn.
     */
    private void refreshFollowState() {
        if (null == items || 1 > items.size() || null == adapter) {
            return;
        }
        if (!UserFollowState.state().hasChange()) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < items.size(); i++) {
            BaseMultiItemData baseMultiItemData = items.get(i);
            if (null == baseMultiItemData) {
                continue;
            }
            RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>,
                    LocationInfo, List<TopicsItemData<Object>>> rltd = baseMultiItemData.getRecommendDetailListData();
            if (null == rltd) {
                continue;
            }
            if (6 == baseMultiItemData.getItemType()) {
                MemberUserData memberUserData = rltd.getMember();
                if (null != memberUserData) {
                    boolean flag = UserFollowState.state().isChange(memberUserData.getUid(), memberUserData.isFollowed());
                    if (flag) {
                        memberUserData.setFollowed(!memberUserData.isFollowed());
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            followed = !followed;
            if (!titleVisible) {
                updateFollowButton(followed, false, true);
            }
            if (titleVisible) {
                updateFollowButton(followed, false, false);
            }
            adapter.notifyDataSetChangedSafely();
        }
    }

    @Override
    public void onAutoCommentsLoadFailed(Throwable throwable) {

    }

    /**
     * Records the id in DeleteContentState and switches to the empty tips view, with no retry
     * listener and no bottom bar.
     */
    @Override
    public void showContentDeleted(int id) {
        dismissLoading();
        DeleteContentState.state().add(id);
        resetContentView();
    }

    private void resetContentView() {
        hideRefreshing();
        hideContentList();
        showTips();
        showEmptyState();
        setTipsClickListener(null);
        hideBottomLayout();
    }

    /**
     * A MicroException with a message shows a long toast formatted with that message and the error
     * code; any other failure shows a fixed short toast. The other failure callbacks below follow
     * the same pattern.
     */
    @Override
    public void onContentDeleteFailed(Throwable throwable) {
        dismissLoading();
        if (throwable instanceof MicroException && null != throwable.getMessage()) {
            String msg = getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode());
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "删除帖子失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavCheckFailed(Throwable throwable) {
        if (throwable instanceof MicroException && null != throwable.getMessage()) {
            String msg = getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode());
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "获取收藏状态失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLikeAddFailed(Throwable throwable) {

    }

    /**
     * Without the single comment the refresh continues as a plain one: no highlight, no excluded
     * id, then the first comment page.
     */
    @Override
    public void onCommentItemFailed(Throwable throwable) {
        excludedCommentId = 0;
        highlightComment = null;
        ((SingleDetailPresenter) getPresenter()).loadTwoLevelComments(contentId, true);
    }

    /**
     * Allows follow taps again and records the follow in UserFollowState, where refreshFollowState
     * looks for changes. The title-bar button fades out when the list title is hidden, and the
     * adapter marks the author's rows followed.
     */
    @Override
    public void showMemberFollowed(long uid) {
        followEnabled = true;
        followed = true;
        UserFollowState.state().update(uid, true);
        if (null != followButton && !titleVisible) {
            followButton.hideWithFade(true);
        }
        if (null != adapter) {
            adapter.markFollowed(uid);
        }
    }

    @Override
    public void onMemberFollowFailed(Throwable throwable) {
        followEnabled = true;
        if (throwable instanceof MicroException && null != throwable.getMessage()) {
            String msg = getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode());
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavAdded() {
        // Set to true here and to false in onFavRemoved. The more menu and the share sheet
        // read it to choose collect or uncollect.
        collected = true;
        Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets collected directly, without the toasts that onFavAdded and onFavRemoved show.
     */
    @Override
    public void showFaved(boolean faved) {
        setCollected(faved);
    }

    @Override
    public void onFavAddFailed(Throwable throwable) {
        if (throwable instanceof MicroException && null != throwable.getMessage()) {
            String msg = getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode());
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavRemoved() {
        collected = false;
        Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
    }

    private void setCollected(boolean fav) {
        collected = fav;
    }

    @Override
    public void onFavRemoveFailed(Throwable throwable) {
        if (throwable instanceof MicroException && null != throwable.getMessage()) {
            String msg = getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode());
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * On refresh, the comment state is cleared and the post is still requested, so it loads
     * without comments. A failed later page only marks load-more as failed.
     */
    @Override
    public void showCommentsError(boolean isRefresh, Throwable throwable) {
        if (null == adapter) {
            return;
        }
        if (isRefresh) {
            hasMoreComments = false;
            commentList = null;
            ((SingleDetailPresenter) getPresenter()).loadContent(isMine, true, contentId);
            return;
        }
        adapter.loadMoreFail();
    }

    /**
     * Dismisses the loading dialog if it is showing and always drops the reference, so the next
     * showLoading starts from nothing.
     */
    private void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Removes the comment from UserComment, closes the two-level popup and then removes the
     * comment from the list.
     */
    @Override
    public void showCommentDeleted(int id) {
        UserComment.data().delete(id);
        Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
        //移除弹窗
        if (null != twoLevelPopup && twoLevelPopup.isShow()) {
            PopupManager.getInstance().removePopup(twoLevelPopup);
            twoLevelPopup.dismiss();
            twoLevelPopup = null;
        }
        removeCommentFromList(id);
    }

    /**
     * Walks the rows in order, checking each row's own comment id before its replies, and stops at
     * the first match. A top-level match removes that row. A reply match is removed from its
     * parent's reply records and the whole list is redrawn. With no match the list is unchanged.
     */
    private void removeCommentFromList(int commentId) {
        if (null == items || 1 > items.size() || null == adapter) {
            return;
        }
        boolean removed = false;
        boolean isTop = false;
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            BaseMultiItemData item = items.get(i);
            if (null == item) {
                continue;
            }
            CommentItemData<MemberUserData> data = item.getCommentItemData();
            if (null == data) {
                continue;
            }
            if (commentId == data.getId()) {
                isTop = true;
                index = i;
                break;
            }
            if (removeReplyById(data, commentId)) {
                removed = true;
                index = i;
                break;
            }
        }
        if (isTop) {
            adapter.remove(index);
        } else if (removed) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first reply with the given id from the parent's records and returns whether one
     * was removed. Missing or empty records give false.
     */
    private boolean removeReplyById(CommentItemData<MemberUserData> data, int commentId) {
        if (null == data) {
            return false;
        }
        CommentsData<List<CommentItemData<MemberUserData>>> replies = data.getCommenstData();
        if (null == replies) {
            return false;
        }
        List<CommentItemData<MemberUserData>> records = replies.getRecords();
        if (null == records || 1 > records.size()) {
            return false;
        }
        for (int i = 0; i < records.size(); i++) {
            CommentItemData<MemberUserData> child = records.get(i);
            if (null == child) {
                continue;
            }
            if (commentId == child.getId()) {
                records.remove(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCommentDeleteFailed(Throwable throwable) {
        if (throwable instanceof MicroException && null != throwable.getMessage()) {
            String msg = getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode());
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "删除评论失败", Toast.LENGTH_SHORT).show();

    }

    /**
     * On refresh, the page is only stored, with hasMoreComments set from finished, and the post is
     * requested; showContent builds the rows later. A later page becomes rows appended at the end,
     * and load-more is completed or ended by the same flag.
     */
    @Override
    public void showComments(CommentListData<HashMap<Integer,
            CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>> commentList,
                                    boolean isRefresh, boolean finished) {
        if (null == adapter) {
            return;
        }
        // A null list goes through showCommentsError. On refresh the post still loads without
        // comments; on load-more the load is marked failed.
        if (null == commentList) {
            showCommentsError(isRefresh, null);
            return;
        }
        if (isRefresh) {
            hasMoreComments = finished;
            this.commentList = commentList;
            ((SingleDetailPresenter) getPresenter()).loadContent(isMine, true, contentId);
            return;
        }
        // This local list shadows the items field; its rows reach the screen only through
        // adapter.addData.
        List<BaseMultiItemData> items = buildCommentItems(commentList);
        if (null == items) {
            showCommentsError(isRefresh, null);
            return;
        }
        hasMoreComments = finished;
        adapter.addData(items);
        if (hasMoreComments) {
            adapter.loadMoreComplete();
        }
        if (!hasMoreComments) {
            adapter.loadMoreEnd(false);
        }
    }

    /**
     * Forwards a reply page to the open two-level view together with its parent. Pages that arrive
     * after the popup closed are dropped.
     */
    @Override
    public void showSecondaryComments(@NonNull CommentsData<List<CommentItemData<MemberUserData>>> data,
                                        boolean isRefresh, boolean finished) {
        if (null != twoLevelView && null != twoLevelParent) {
            twoLevelView.onDataLoaded(data, twoLevelParent, isRefresh, finished);
        }
    }

    @Override
    public void onSecondaryCommentsFailed(Throwable throwable) {
        if (null != twoLevelView) {
            twoLevelView.setloadError(throwable);
        }
        if (throwable instanceof MicroException && null != throwable.getMessage()) {
            String msg = getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode());
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "获取二级评论异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSecondaryCommentsEnd() {
        if (null == twoLevelView) {
            return;
        }
        twoLevelView.showLoadMoreEnd();
    }

    private void removeReplyDraft(int contentId) {
        if (null == replyDrafts) {
            return;
        }
        replyDrafts.remove(contentId);
    }

    /**
     * Adds one to the count row and to commentCount for the bottom bar. Nothing changes when
     * commentCountIndex lies outside items, as before the post has loaded. Example: a count row at
     * 4 showing 9 becomes 10.
     */
    private void increaseCommentCount() {
        if (null == adapter || null == items || 1 > items.size()) {
            return;
        }
        if (0 > commentCountIndex || commentCountIndex >= items.size()) {
            return;
        }
        BaseMultiItemData baseMultiItemData = items.get(commentCountIndex);
        if (null == baseMultiItemData) {
            return;
        }
        baseMultiItemData.setCommentCount(baseMultiItemData.getCommentCount() + 1);
        adapter.refreshNotifyItemChanged(commentCountIndex);
        commentCount++;
        updateCommentCountView();
    }

    /**
     * Handles a successful send for all three comment types. Loading is dismissed, the counts go
     * up and the draft under posCommentDRaft is removed before the type is examined. A top-level
     * comment is inserted at insertIndex, above the older comments, and added to UserComment only
     * if its status is available. A reply is attached to its parent row and to the open two-level
     * view.
     */
    @Override
    public void showReplyResult(CommentItemData<MemberUserData> comment, CommentType type, MemberUserData from, MemberUserData to, int posCommentDRaft) {
        dismissLoading();
        increaseCommentCount();
        removeReplyDraft(posCommentDRaft);
        if (CommentType.COMMENT_MAIN == type && null != items && null != adapter) {
            comment.setMember(from);
            if (CommentStatus.available(comment.getStatus())) {
                UserComment.data().add(contentId, comment);
            }
            //更新评论列表
            adapter.addData(insertIndex, BaseMultiItemData.getBaseData().setCommentItemData(comment).setItemType(5));
            return;
        }
        if (CommentType.COMMENT_TWO_LEVEL_REPLY_TO_MAIN == type && null != items && null != adapter) {
            attachReplyToParent(comment, from);
            if (null != twoLevelView) {
                comment.setMember(from);
                twoLevelView.addComment(comment);
            }
            return;
        }
        // For a reply to a reply, the replied-to member is set as memberReply before it goes to
        // the open two-level view.
        if (CommentType.COMMENT_TWO_LEVEL_REPLY_TO_REPLY == type) {
            if (null != items && null != adapter) {
                attachReplyToParent(comment, from);
            }
            if (null != twoLevelView) {
                comment.setMember(from);
                comment.setMemberReply(to);
                twoLevelView.addComment(comment);
            }
        }
    }

    /**
     * Finds the row whose comment id equals the reply's parent id, creates the reply records if
     * they are missing, and puts the reply first. The author is set after insertion; the records
     * hold the same object, so it is still shown. With no matching row nothing changes.
     */
    private void attachReplyToParent(CommentItemData<MemberUserData> comment, MemberUserData from) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            BaseMultiItemData baseMultiItemData = items.get(i);
            if (null == baseMultiItemData) {
                continue;
            }
            CommentItemData<MemberUserData> data = baseMultiItemData.getCommentItemData();
            if (null == data) {
                continue;
            }
            if (comment.getParentId() == data.getId()) {
                index = i;
                if (null == data.getCommenstData() || null == data.getCommenstData().getRecords()) {
                    CommentsData<List<CommentItemData<MemberUserData>>> secondary = new CommentsData<List<CommentItemData<MemberUserData>>>();
                    secondary.setRecords(new ArrayList<>());
                    data.setCommentsData(secondary);
                }
                data.getCommenstData().getRecords().add(0, comment);
                break;
            }
        }
        if (-1 != index) {
            comment.setMember(from);
            adapter.refreshNotifyItemChanged(index);
        }
    }

    @Override
    public void onCommentAddFailed(Throwable throwable) {
        dismissLoading();
        if (throwable instanceof MicroException && null != throwable.getMessage()) {
            String msg = getResources().getString(R.string.microssm_error_tips, throwable.getMessage(), ((MicroException) throwable).getErrorCode());
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, R.string.microssm_comment_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnlikeFailed(Throwable throwable) {

    }

    /**
     * Every batch goes to AutoCommentPool, and a non-empty batch also raises
     * pendingRecommendCount.
     */
    @Override
    public void showAutoComments(List list) {
        if (null != list && 0 < list.size()) {
            pendingRecommendCount++;
        }
        AutoCommentPool.getInstance().addComment(list);
    }

    /**
     * Keeps at most one loading dialog by dismissing the previous one first. The result, failure
     * and onDestroy paths close it through dismissLoading.
     */
    private void showLoading(int resId) {
        dismissLoading();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(resId);
        loadingDialog.show();
    }

    private void setTitleLineVisible(boolean visible) {
        if (null == titleLine) {
            return;
        }
        titleLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindFollowButton() {
        followButton = findViewById(R.id.microssm_id_titlebar_follow);
        if (null == followButton) {
            return;
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollow(authorUid);
            }
        });
    }

    /**
     * visible only sets the alpha, 1 or 0. The view becomes INVISIBLE only when the signed-in
     * user, with a non-negative uid, is the author and visible is false; otherwise it stays
     * VISIBLE, possibly at alpha 0. Example: uid 7, authorUid 9 and visible false give VISIBLE at
     * alpha 0.
     */
    private void updateFollowButton(boolean isFollowed, boolean anim, boolean visible) {
        if (null == followButton) {
            return;
        }
        followButton.setAlpha(visible ? 1.0f : 0.0f);
        // 自己的帖子在标题栏隐藏关注按钮
        followButton.setVisibility(UserInfoUtil.getUid() == authorUid && 0 <= UserInfoUtil.getUid() && !visible
                ? View.INVISIBLE : View.VISIBLE);
        followButton.updateFollowState(isFollowed, anim);
    }

    /**
     * Cancels any running fade and animates alpha from 0 to 1 over 100 ms, linearly. The alpha
     * goes to the avatar area and, through updateFollowAlpha, to the follow button.
     */
    private void startTitleAlphaAnimation() {
        if (null != titleAnimator) {
            titleAnimator.cancel();
        }
        titleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        titleAnimator.setDuration(100);
        titleAnimator.setInterpolator(new LinearInterpolator());
        titleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                if (null != avatarClickView) {
                    avatarClickView.setAlpha(alpha);
                }
                updateFollowAlpha(alpha);
            }
        });
        titleAnimator.start();
    }

    /**
     * Leaves the follow button alone when the author is followed or is the signed-in user, so the
     * fade never reveals it in those cases.
     */
    private void updateFollowAlpha(float alpha) {
        if (null == followButton || followed) {
            return;
        }
        if (UserInfoUtil.getUid() == authorUid && 0 <= UserInfoUtil.getUid()) {
            return;
        }
        followButton.setAlpha(alpha);
    }

    /**
     * Keeps the delivered comment for the highlight and excludes its id from comment pages, then
     * requests the first comment page.
     */
    @Override
    public void showCommentItem(CommentItemData item) {
        highlightComment = item;
        if (null != highlightComment) {
            excludedCommentId = highlightComment.getId();
        }
        ((SingleDetailPresenter) getPresenter()).loadTwoLevelComments(contentId, true);
    }

    /**
     * Starts a full reload. Bottom-bar clicks and the more menu stay off until showContent,
     * pending presenter requests are released and the exclusion is cleared. A non-zero notifyId is
     * used once for a single-comment load; otherwise the first comment page is requested directly.
     */
    private void refreshDetail() {
        contentReady = false;
        if (null != moreView) {
            moreView.setOnClickListener(null);
        }
        ((SingleDetailPresenter) getPresenter()).releaseRequests();
        excludedCommentId = 0;
        if (0 != notifyId) {
            ((SingleDetailPresenter) getPresenter()).loadCommentSingle(notifyId);
            notifyId = 0;
            return;
        }
        ((SingleDetailPresenter) getPresenter()).loadTwoLevelComments(contentId, true);
    }

    /**
     * Opens the long-press menu only for comment rows with a known author. A negative uid or an
     * unavailable status shows a toast, and other rows are ignored.
     */
    private void onItemLongPressed(int position) {
        if (null == items || 0 > position || position >= items.size()) {
            return;
        }
        BaseMultiItemData baseMultiItemData = items.get(position);
        if (null == baseMultiItemData) {
            return;
        }
        CommentItemData<MemberUserData> data = baseMultiItemData.getCommentItemData();
        if (null == data) {
            return;
        }
        MemberUserData memberUserData = data.getMember();
        if (null == memberUserData) {
            return;
        }
        if (0 > memberUserData.getUid()) {
            Toast.makeText(this, R.string.microssm_user_info_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommentStatus.available(data.getStatus())) {
            Toast.makeText(this, R.string.microssm_user_comment_error, Toast.LENGTH_SHORT).show();
            return;
        }
        showCommentLongClickMenu(memberUserData.getUid(), data.getId(), memberUserData.getNickname(), data.getContent());
    }

    @Override
    public void onCommentLongClick(long uid,int commentId, String authorName, String content) {
        showCommentLongClickMenu(uid,commentId, authorName, content);
    }

    /**
     * Builds a bottom menu headed by a one-line, ellipsized preview of the author and the text.
     * The comment's author gets accusation and delete, others only accusation. Index 0 shows the
     * coming-soon toast and any other index opens the delete confirmation. A null content returns
     * without a menu.
     */
    @SuppressLint("InflateParams")
    private void showCommentLongClickMenu(long uid ,final int commentId, String authorName, String content) {
        if (TipsUtil.needToLogin(this)) {
            return;
        }
        if (null == content) {
            return;
        }
        CharSequence[] items;
        ColorStateList[] colorStates;
        boolean mine = UserInfoUtil.getUid() == uid;
        final View v;
        if (mine) {
            colorStates = new ColorStateList[]{
                    getResources().getColorStateList(R.color.microssm_black_color_191919),
                    getResources().getColorStateList(R.color.microssm_black_color_191919)};
            items = new CharSequence[]{
                    getResources().getString(R.string.microssm_accusation),
                    getResources().getString(R.string.microssm_delete)};

        } else {
            colorStates = new ColorStateList[]{
                    getResources().getColorStateList(R.color.microssm_black_color_191919)};
            items = new CharSequence[]{
                    getResources().getString(R.string.microssm_accusation)
            };
        }
        v = LayoutInflater.from(this).inflate(R.layout.microssm_dialog_message_view_layout, null, false);
        final TextView msg = v.findViewById(R.id.microssm_id_dialog_message);
        if (null != msg) {
            msg.setMaxLines(1);
            msg.setEllipsize(TextUtils.TruncateAt.END);
            msg.setText(String.format(getResources().getString(R.string.microssm_long_click_message_format),
                    authorName, content));
        }
        final DialogClickWrapper itemClick = DialogClickWrapper.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }
                if (0 == which) {
                    showComingSoon();
                    return;
                }
                showDeleteCommentDialog(commentId);
            }
        });
        if (null != bottomMenuDialog && bottomMenuDialog.isShowing()) {
            bottomMenuDialog.dismiss();
            bottomMenuDialog = null;
        }
        ShowAtBottomAlertDialog.a_2 builder = new ShowAtBottomAlertDialog.a_2(SingleDetailActivity.this).b(items, itemClick,
                true, colorStates);
        builder.a(v);
        bottomMenuDialog = builder.d();
        bottomMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                touchEnabled = true;
            }
        });
        bottomMenuDialog.show();
        itemClick.attachDetachGuard(bottomMenuDialog);
        touchEnabled = false;
    }


    /**
     * Confirmation for deleting a comment. The confirm button sends deleteComment after the click
     * throttle, and cancel only closes. A confirmation that is already showing is replaced.
     */
    @SuppressLint("InflateParams")
    private void showDeleteCommentDialog(final int commentId) {
        final View v = LayoutInflater.from(this).
                inflate(R.layout.microssm_dialog_message_view_layout, null, false);
        final TextView msg = v.findViewById(R.id.microssm_id_dialog_message);
        if (null != msg) {
            msg.setText(R.string.microssm_delete_comment_message);
        }
        final DialogClickWrapper itemClick = DialogClickWrapper.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).a(which, "", (DialogInterface.OnClickListener) null);
                }
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }
                deleteComment(commentId);
            }
        });
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new AlertDialog.a_2(this, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert).a(v)
                .b(R.string.microssm_cancel, null)
                .a(R.string.microssm_confirm, itemClick).b();
        confirmDialog.show();
        itemClick.attachDetachGuard(confirmDialog);
    }

    private void deleteComment(int commentId) {
        ((SingleDetailPresenter) getPresenter()).deleteComment(commentId);
    }

    private void showComingSoon() {
        Toast.makeText(this, "即将上线", Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests the replies of twoLevelParent with the given flag; only loadMoreReplies calls it,
     * passing false.
     */
    private void likeTwoLevelComment(boolean like) {
        if (null != twoLevelParent) {
            ((SingleDetailPresenter) getPresenter()).loadSecondaryComments(twoLevelParent.getId(), twoLevelParent.getContentId(), like);
        }
    }

    /**
     * A tap on a row opens the reply input for its comment; for rows without a comment,
     * showReplyDialog returns at once. The click throttle and login are checked before the
     * position.
     */
    public void onItemClicked(final int position) {
        if (!NetworkCheck.isClickAllowed(null)) {
            return;
        }
        if (TipsUtil.needToLogin(SingleDetailActivity.this)) {
            return;
        }
        if (null == items || 1 > items.size()) {
            return;
        }
        if (position >= items.size()) {
            return;
        }
        BaseMultiItemData baseMultiItemData = items.get(position);
        if (null == baseMultiItemData) {
            return;
        }
        CommentItemData<MemberUserData> commentItemData = baseMultiItemData.getCommentItemData();
        showReplyDialog(commentItemData);
    }

    /**
     * Confirmation for deleting the post. On confirm, a deleting dialog is shown and
     * deleteContent3 is sent; showContentDeleted and onContentDeleteFailed both dismiss it. An
     * existing confirmation has its listener removed before it is dismissed.
     */
    @SuppressLint("InflateParams")
    private void showDeleteContentDialog(final int id) {
        final View v = LayoutInflater.from(this).
                inflate(R.layout.microssm_dialog_message_view_layout, null, false);
        final TextView msg = v.findViewById(R.id.microssm_id_dialog_message);
        if (null != msg) {
            msg.setText(R.string.microssm_delete_content_tips);
        }
        final DialogClickWrapper itemClick = DialogClickWrapper.wrap(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).a(which, "", (DialogInterface.OnClickListener) null);
                }
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }
                showLoading(R.string.microssm_deleting);
                ((SingleDetailPresenter) getPresenter()).deleteContent3(id);
            }
        });
        if (null != confirmDialog && confirmDialog.isShowing()) {
            confirmDialog.setOnDismissListener(null);
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new AlertDialog.a_2(this, R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert).a(v)
                .b(R.string.microssm_cancel, null)
                .a(R.string.microssm_confirm, itemClick).b();
        confirmDialog.show();
        itemClick.attachDetachGuard(confirmDialog);
    }

    /**
     * Returns a new list without null or empty strings. Null or empty input gives an empty list.
     */
    private ArrayList<String> filterNonEmptyStrings(List<String> items) {
        ArrayList<String> strings = new ArrayList<>();
        if (null == items || 1 > items.size()) {
            return strings;
        }
        for (String m : items) {
            if (null == m) {
                continue;
            }
            if (1 > m.length()) {
                continue;
            }
            strings.add(m);
        }
        return strings;
    }

    /**
     * Turns a later comment page into comment rows, skipping null entries and the highlighted
     * comment's id. A page whose records are all skipped gives an empty list, not null.
     */
    private List<BaseMultiItemData> buildCommentItems(@NonNull
                                                              CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>,
                                                                      CommentsData<List<CommentItemData<MemberUserData>>>> commentList) {
        CommentsData<List<CommentItemData<MemberUserData>>> listCommentsData = commentList.getPosts();
        if (null == listCommentsData) {
            return null;
        }
        List<CommentItemData<MemberUserData>> records = listCommentsData.getRecords();
        // Returns null for a missing or empty page, which showComments treats as a failure.
        if (null == records || 1 > records.size()) {
            return null;
        }
        List<BaseMultiItemData> commentItems = new ArrayList<>();
        for (CommentItemData<MemberUserData> commentItemData : records) {
            if (null == commentItemData) {
                continue;
            }
            if (0 != excludedCommentId && excludedCommentId == commentItemData.getId()) {
                continue;
            }
            commentItems.add(BaseMultiItemData.getBaseData().setCommentItemData(commentItemData).setItemType(5));
        }
        return commentItems;
    }

    /**
     * Adds the highlighted comment first, then the saved first page, skipping nulls and the
     * highlighted id. Example: highlight 42 with page ids 50, 42, 31 gives rows 42, 50, 31 after
     * the header rows.
     */
    private void appendCommentItems(@NonNull List<BaseMultiItemData> items) {
        if (null == adapter) {
            return;
        }
        addHighlightComment(items);
        CommentListData<HashMap<Integer, CommentsData<List<CommentItemData<MemberUserData>>>>, CommentsData<List<CommentItemData<MemberUserData>>>> cd = commentList;
        if (null == cd) {
            return;
        }
        CommentsData<List<CommentItemData<MemberUserData>>> commentsData = cd.getPosts();
        if (null == commentsData) {
            return;
        }
        List<CommentItemData<MemberUserData>> records = commentsData.getRecords();
        if (null == records || 1 > records.size()) {
            return;
        }
        for (CommentItemData<MemberUserData> commentItemData : records) {
            if (null == commentItemData) {
                continue;
            }
            if (0 != excludedCommentId && excludedCommentId == commentItemData.getId()) {
                continue;
            }
            items.add(BaseMultiItemData.getBaseData().setCommentItemData(commentItemData).setItemType(5));
        }
    }

    /**
     * Adds the highlighted comment as a highlighted row and sets highlightPending for the scroll.
     * When commentData is present, its notification is merged into the comment's replies first.
     * highlightComment is consumed in both cases.
     */
    private void addHighlightComment(@NonNull List<BaseMultiItemData> items) {
        if (null == highlightComment) {
            return;
        }
        highlightPending = true;
        if (null == commentData) {
            items.add(BaseMultiItemData.getBaseData().setHighlight(true).setCommentItemData(highlightComment).setItemType(5));
            highlightComment = null;
            return;
        }
        applyCommentNotify(highlightComment, commentData);
        items.add(BaseMultiItemData.getBaseData().setHighlight(true).setCommentItemData(highlightComment).setItemType(5));
        highlightComment = null;
    }

    /**
     * Makes sure the comment has a reply list, then merges commentData according to its type. Type
     * 1 adds nothing more. Types 2 and 3 remove any reply whose id is fromId and put a reply built
     * from the notification first, with toId as parent; type 3 also sets toMember as the
     * replied-to member. Other types change nothing.
     */
    private void applyCommentNotify(CommentItemData<MemberUserData> data, SingleCommentData commentData) {
        if (null == data || null == commentData) {
            return;
        }
        CommentsData<List<CommentItemData<MemberUserData>>> secondary = data.getCommenstData();
        if (null == secondary) {
            secondary = new CommentsData<>();
            secondary.setRecords(new ArrayList<CommentItemData<MemberUserData>>());
            data.setCommentsData(secondary);
        }
        List<CommentItemData<MemberUserData>> replies = secondary.getRecords();
        if (null == replies) {
            replies = new ArrayList<>();
            secondary.setRecords(replies);
        }
        int mode = commentData.getType();
        if (1 == mode) {
            return;
        }
        if (2 == mode || 3 == mode) {
            int fromId = commentData.getFromId();
            for (int i = 0; i < replies.size(); i++) {
                CommentItemData<MemberUserData> reply = replies.get(i);
                if (null == reply) {
                    continue;
                }
                if (fromId == reply.getId()) {
                    replies.remove(i);
                    break;
                }
            }
            CommentItemData<MemberUserData> notifyData = new CommentItemData<>();
            notifyData.setId(commentData.getFromId());
            notifyData.setUid(commentData.getFromUid());
            notifyData.setContentId(commentData.getContentId());
            notifyData.setContent(commentData.getFromContent());
            notifyData.setParentId(commentData.getToId());
            notifyData.setCreateTime(commentData.getCreateTime());
            notifyData.setMember(commentData.getFromMember());
            if (3 == mode) {
                notifyData.setMemberReply(commentData.getToMember());
            }
            replies.add(0, notifyData);
        }
    }
}

/*
 * Binds a RecyclerView of mixed item types for one post's screen: an author row with avatar, name,
 * follow button and time, the post's text and pictures, a label row, a like/share/comment bar, a
 * comment count, a fast-comment row and comment rows with nested replies. bindItem dispatches on
 * view type, and each bind wraps the BaseViewHolder in a small holder class that looks up its
 * views. Attach and detach callbacks track which data positions are on screen, set flags for the
 * banner and comment-count rows, and notify the title and more-view listeners. Like state lives in
 * the RecommendListItemData objects and changes through the like button, a double tap on the
 * banner, setItemLiked or likeRecommendById; each path updates the liked flag, the count and the
 * current user's entry in the thumbs list. notifyDataSetChangedSafely holds back full refreshes
 * while a banner image is zooming and runs them once the zoom ends.
 */
package com.meizu.microsocial.detail.single;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microlib.ui.scrollingpagerindicator.ScrollingPagerIndicator;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentStatus;
import com.meizu.microsocial.data.CommentsData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.detail.adapter.ImageBannerAdapter;
import com.meizu.microsocial.interfaces.DetailMoreViewDisplayListener;
import com.meizu.microsocial.interfaces.ListTitleDisplayListener;
import com.meizu.microsocial.interfaces.OnContentFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnDoubleClickListener;
import com.meizu.microsocial.interfaces.OnFastCommentListener;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemDisplay;
import com.meizu.microsocial.interfaces.OnShare;
import com.meizu.microsocial.interfaces.OnTwoLevelCommentOpenListener;
import com.meizu.microsocial.plate.ImageGridAdapter;
import com.meizu.microsocial.ui.CustomStoreLabelLayout;
import com.meizu.microsocial.ui.FastCommentLayout;
import com.meizu.microsocial.ui.FavPersonsListView;
import com.meizu.microsocial.ui.FavouriteLayout;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microsocial.ui.HighlightView;
import com.meizu.microsocial.ui.OverScrollRecyclerView;
import com.meizu.microsocial.ui.PlateInnerRecyclerView;
import com.meizu.microsocial.ui.zoomy.interfaces.ZoomListener;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 单独的帖子详情页Adapter
 */

public class SingleDetailAdapter extends BaseMultiItemQuickAdapter<BaseMultiItemData, BaseViewHolder> {

    /**
     * Last banner page shown, kept per key; bindPicsRecycler keys it by the post id it receives,
     * so rebinding a post restores the page the user was on. Keys never written read as 0 through
     * getSavedOffset.
     */
    private SparseIntArray savedOffsets = new SparseIntArray();

    /**
     * True while a type 7 view is attached; handleDetached checks it before telling
     * moreViewListener that the type 8 view has left the window.
     */
    private boolean bannerAttached;
    /**
     * True while the type 4 view is attached, cleared when it detaches.
     */
    private boolean commentCountAttached;

    // some cached attributes
    private int maxBannerHeight;
    /**
     * Width handed to the constructor; it sizes the single picture, the banner height and the
     * scaled buttons. bindSinglePic does nothing while it is 0.
     */
    private int screenWidth;
    /**
     * Read once from a dimension resource on the first image bind and 0 until then; while it is 0,
     * isPicAspectFit returns false and calcBannerHeight has no lower bound.
     */
    private int favImageSize;

    /**
     * True between the zoom listener's start and end callbacks; while set,
     * notifyDataSetChangedSafely only records pendingNotify, so the list is not rebound in the
     * middle of a zoom.
     */
    private boolean zooming;
    /**
     * Records that a refresh was asked for during a zoom; it is cleared by the next refresh that
     * actually runs.
     */
    private boolean pendingNotify;

    // data positions of the holders attached to the window
    private ArrayList<Integer> trackedPositions = new ArrayList<>();

    /**
     * Passed to every ImageBannerAdapter this class creates, so zooming inside a banner page
     * reaches the deferral logic here.
     */
    private ZoomListener zoomListener;

    /**
     * Host callbacks; any of them may be null, and every use in this class checks for null first.
     */
    private ListTitleDisplayListener titleListener;
    private OnFollowClick followListener;
    private OnShare shareListener;
    private DetailMoreViewDisplayListener moreViewListener;
    private OnTwoLevelCommentOpenListener twoLevelListener;
    private OnFavouriteClickListener favouriteListener;
    private OnContentFavouriteClickListener contentFavouriteListener;
    private OnFastCommentListener fastCommentListener;

    /**
     * Called by the base adapter on each bind; forwards to bindItem, which chooses the binder by
     * view type.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseMultiItemData item) {
        bindItem(helper, item);
    }

    /**
     * Delegates to handleDetached, which calls the base implementation itself and then clears the
     * flags, the tracked position and the title state.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        handleDetached(holder);
    }

    /**
     * Stores the callbacks and the screen size, builds the zoom listener and registers one layout
     * for each of the seven view types.
     */
    SingleDetailAdapter(List<BaseMultiItemData> data, int width, int height, ListTitleDisplayListener titleListener,
                        OnFollowClick followListener,
                        OnShare shareListener,
                        OnContentFavouriteClickListener contentFavouriteListener,
                        OnFavouriteClickListener favouriteListener,
                        OnTwoLevelCommentOpenListener twoLevelListener,
                        OnFastCommentListener fastCommentListener,
                        DetailMoreViewDisplayListener moreViewListener) {
        super(data);

        this.screenWidth = width;
        // Banner pictures are capped at three quarters of the given height, e.g. 1920 gives 1440.
        this.maxBannerHeight = height * 3 / 4;
        this.titleListener = titleListener;
        this.followListener = followListener;
        this.shareListener = shareListener;
        this.moreViewListener = moreViewListener;
        this.twoLevelListener = twoLevelListener;
        this.favouriteListener = favouriteListener;
        this.contentFavouriteListener = contentFavouriteListener;
        this.fastCommentListener = fastCommentListener;

        // Flips zooming on start and end; a refresh requested during the zoom runs at the end, and
        // notifyDataSetChangedSafely then clears pendingNotify.
        this.zoomListener = new ZoomListener() {
            @Override
            public void onViewStartedZooming(View view) {
                zooming = true;
            }

            @Override
            public void onViewEndedZooming(View view) {
                zooming = false;
                if (pendingNotify) {
                    notifyDataSetChangedSafely();
                }
            }
        };

        // The base library picks the layout from each data item's item type, so these numbers must
        // match the types the data carries; bindItem and the attach callbacks dispatch on the same
        // numbers.
        addItemType(6, R.layout.microssm_single_detail_user_info_item_layout);
        addItemType(7, R.layout.microssm_single_detail_user_banner_item_layout);
        addItemType(2, R.layout.microssm_single_detail_content_item_layout);
        addItemType(8, R.layout.microssm_single_detail_more_item_layout);
        addItemType(4, R.layout.microssm_single_detail_comment_count_layout);
        addItemType(3, R.layout.microssm_single_detail_fast_comment_layout);
        addItemType(5, R.layout.microssm_comment_content_item_layout);
    }

    /**
     * Order matters: flags are set first, then the position is tracked, then bindMoreView re-syncs
     * a type 8 row from its data each time it reappears, and last the title listener is told about
     * a type 6 row.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (4 == holder.getItemViewType()) {
            commentCountAttached = true;
        }
        if (7 == holder.getItemViewType()) {
            bannerAttached = true;
        }

        // moreViewListener hears about every attach of a type 8 view, while its detach notice is
        // sent only when no banner is attached.
        if (8 == holder.getItemViewType()
                && null != moreViewListener) {
            moreViewListener.detailMoreViewAttachedToWindow();
        }

        // Tracks the holder's data position so markFollowed can tell on-screen items from
        // off-screen ones.
        trackVisibleHolder(holder);

        bindMoreView(holder);
        notifyTitleVisible(holder);
    }

    /**
     * Public mirror of onViewDetachedFromWindow: runs the base detach first, then undoes what
     * onViewAttachedToWindow set for the same view types.
     */
    public void handleDetached(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (4 == holder.getItemViewType()) {
            commentCountAttached = false;
        }
        if (7 == holder.getItemViewType()) {
            bannerAttached = false;
        }

        // bannerAttached is cleared above before this check, so a type 7 view detaching does not
        // itself block the notice.
        if (8 == holder.getItemViewType()
                && null != moreViewListener
                && !bannerAttached) {
            moreViewListener.detailMoreViewDetachedFromWindow();
        }
        untrackVisibleHolder(holder);
        notifyTitleInvisible(holder);
    }

    /**
     * One binder per view type; an unregistered type binds nothing. Types 7, 2, 5 and 6 are
     * wrapped in a fresh holder object on every bind, so those wrappers hold no state between
     * binds.
     */
    protected void bindItem(@NonNull final BaseViewHolder helper, final BaseMultiItemData item) {
        if (7 == helper.getItemViewType()) {
            bindImageContent(new ImageContentHolder(helper), item);
            return;
        }
        if (2 == helper.getItemViewType()) {
            bindGoods(new GoodsHolder(helper), item);
            return;
        }
        if (8 == helper.getItemViewType()) {
            bindRecommendList(helper, item);
            return;
        }
        if (3 == helper.getItemViewType()) {
            bindFastComment(helper, item);
            return;
        }
        if (5 == helper.getItemViewType()) {
            bindCommentItem(new CommentHolder(helper), item);
            return;
        }
        if (4 == helper.getItemViewType()) {
            bindCommentCount(helper, item);
            return;
        }
        if (6 == helper.getItemViewType()) {
            bindUserInfo(new UserHolder(helper), item);
            return;
        }
    }

    /**
     * RecommendHolder is built with setUpSize true here, so the share, talk and favourite views
     * are resized from screenWidth on every bind; the wrappers built on attach or on like skip
     * that sizing.
     */
    private void bindRecommendList(@NonNull BaseViewHolder helper, BaseMultiItemData item) {

        if (null == item) {
            return;
        }

        RecommendHolder recommendHolder = new RecommendHolder(helper, true, screenWidth);
        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data = item.getRecommendDetailListData();
        bindRecommend(recommendHolder, data);
    }

    /**
     * The item's id is captured at bind time and sent with both callbacks; each click re-checks
     * fastCommentListener, so a null callback just does nothing.
     */
    private void bindFastComment(@NonNull BaseViewHolder helper, BaseMultiItemData item) {

        if (null == item) {
            return;
        }

        final int id = item.getId();

        FastCommentLayout view = helper.getView(R.id.microssm_id_fast_comment_layout);

        if (null == view) {
            return;
        }

        view.setFastCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastCommentListener) {
                    return;
                }
                fastCommentListener.clickFastComment(id);
            }
        });

        view.setAutoCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastCommentListener) {
                    return;
                }
                fastCommentListener.autoFastComment(id);
            }
        });
    }

    /**
     * Returns without touching the views when the item or its post data is null, leaving whatever
     * a recycled view last showed.
     */
    private void bindUserInfo(UserHolder userHolder, BaseMultiItemData item) {

        if (null == item) {
            return;
        }

        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data = item.getRecommendDetailListData();

        if (null == data) {
            return;
        }

        // A createTime of 0 or less hides the time; otherwise its decimal string is passed to
        // TimeFormatter.
        boolean timeVisible = 0 < data.getCreateTime();

        userHolder.time.setVisibility(timeVisible ? View.VISIBLE : View.GONE);

        if (timeVisible) {
            userHolder.time.setText(TimeFormatter.format(data.getCreateTime() + ""));
        }

        bindUser(userHolder, data.getMember());
    }

    /**
     * With no comments the view becomes INVISIBLE rather than GONE, so it keeps its space; the
     * text with the count is set either way.
     */
    private void bindCommentCount(@NonNull BaseViewHolder helper, BaseMultiItemData item) {

        if (null == item) {
            return;
        }

        boolean visible = 0 < item.getCommentCount();

        TextView view = helper.getView(R.id.microssm_id_comment_count);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        view.setText(
                view.getResources().getString(R.string.microssm_comment_and_count, item.getCommentCount() + ""));
    }

    /**
     * A null comment or member resets the like view to 0, unliked, with no listener, so a recycled
     * row does not act for another comment. The click control is cleared first, so an interceptor
     * from a previous row does not linger; an unavailable status then installs one that shows a
     * toast and blocks the click.
     */
    private void bindCommentFavourite(final CommentHolder holder, final CommentItemData<MemberUserData> data) {

        if (null == data) {
            holder.favourite.updateStateSilently(0, false);
            holder.favourite.setOnFavouriteListener(null);
            return;
        }

        MemberUserData user = data.getMember();
        if (null == user) {
            holder.favourite.updateStateSilently(0, false);
            holder.favourite.setOnFavouriteListener(null);
            return;
        }

        holder.favourite.setFavouriteClickControl(null);

        if (!CommentStatus.available(data.getStatus())) {
            holder.favourite.setFavouriteClickControl(new FavouriteLayout.ClickInterceptor() {
                @Override
                public boolean shouldIntercept() {
                    Toast.makeText(holder.favourite.getContext(), "违规或审核中的评论无法进行操作", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }

        // A negative uid installs its own interceptor, replacing the status one, and returns
        // after showing the like state with no listener.
        if (0 > user.getUid()) {
            holder.favourite.setFavouriteClickControl(new FavouriteLayout.ClickInterceptor() {
                @Override
                public boolean shouldIntercept() {
                    Toast.makeText(holder.favourite.getContext(), "用户信息有误", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            holder.favourite.updateStateSilently(data.getLikeCount(), data.islike());
            holder.favourite.setOnFavouriteListener(null);
            return;
        }

        // The listener changes the comment object in place, adding or subtracting one (a count of
        // 5 becomes 6 on like and back to 5 on unlike), shows the new count, and reports the
        // comment id with the new state.
        holder.favourite.updateStateSilently(data.getLikeCount(), data.islike());
        holder.favourite.setOnFavouriteListener(new FavouriteLayout.FavouriteListener() {
            @Override
            public void onFavouriteChanged(FavouriteLayout favouriteLayout, boolean isLiked) {
                data.setIslike(isLiked);
                data.setLikeCount(isLiked ? data.getLikeCount() + 1 : data.getLikeCount() - 1);
                favouriteLayout.setPageViews(data.getLikeCount());
                if (null != favouriteListener) {
                    favouriteListener.onFavouriteClick(data.getId(), isLiked);
                }
            }
        });
    }

    /**
     * A null comment clears the text and time. Unavailable comments get a leading icon with a
     * padding, and their content is replaced by a fixed HTML-colored notice.
     */
    private void bindCommentText(CommentHolder holder, CommentItemData<MemberUserData> data) {

        if (null == data) {
            holder.content.setText("");
            holder.time.setText("");
            return;
        }

        boolean isAvailable = CommentStatus.available(data.getStatus());

        Drawable left = null;
        if (!isAvailable) {
            left = holder.content.getResources().getDrawable(R.drawable.microssm_comment_invalid);
            // setCompoundDrawables draws a drawable with its bounds, so the bounds are set to the
            // drawable's minimum size; available rows pass null and zero padding, clearing the
            // icon from a recycled view.
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }
        holder.content.setCompoundDrawables(left, null, null, null);
        holder.content.setCompoundDrawablePadding(isAvailable ? 0
                : holder.content.getResources().getDimensionPixelSize(R.dimen.microssm_comment_invalid_margin_horizontal));

        holder.content.setText(isAvailable ? data.getContent()
                : Html.fromHtml("<font color='#7F000000'>找不到该内容，可能违规或审核中</font>"));

        holder.time.setText(TimeFormatter.format(data.getCreateTime() + ""));
    }

    /**
     * A null comment or member clears the avatar, the name and the click listener, so a recycled
     * row does not open another user's page.
     */
    private void bindCommentAvatar(final CommentHolder holder, final CommentItemData<MemberUserData> data) {

        if (null == data || null == data.getMember()) {
            holder.avatar.setOnClickListener(null);
            holder.avatar.setImageURI((String) null);
            holder.name.setText("");
            return;
        }

        final MemberUserData member = data.getMember();
        // The image URL is the member's avatar string with the low WEBP resize suffix appended.
        holder.avatar.setImageURI(
                member.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
        holder.name.setText(member.getNickname());

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click proceeds only when NetworkCheck.isClickAllowed returns true.
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }
                AppRouter.openPersonalHome(member.getUid(), member.getNickname());
            }
        });
    }

    /**
     * Rows without reply data hide the reply region and drop its listener. holder.getPosition() is
     * the adapter position captured when the CommentHolder was built, and it is the position the
     * two-level listener receives.
     */
    private void bindCommentReplies(final CommentHolder holder,
                                    final CommentItemData<MemberUserData> data) {

        if (null == data) {
            holder.replyRegion.setVisibility(View.GONE);
            holder.replyRegion.setOnClickListener(null);
            return;
        }

        CommentsData<List<CommentItemData<MemberUserData>>> commenstData = data.getCommenstData();
        if (null == commenstData || null == commenstData.getRecords()) {
            holder.replyRegion.setVisibility(View.GONE);
            holder.replyRegion.setOnClickListener(null);
            return;
        }

        holder.replyRegion.setVisibility(View.VISIBLE);

        bindReplyList(holder.replyRegion, data, commenstData, holder.getPosition());
    }

    /**
     * The whole region, not each reply, opens the two-level comment view for commentItem at the
     * given position, after the network check passes.
     */
    private void bindReplyList(LinearLayout layout, final CommentItemData<MemberUserData> commentItem, CommentsData<List<CommentItemData<MemberUserData>>> commenstData, final int position) {

        if (null == commenstData) {
            return;
        }

        List<CommentItemData<MemberUserData>> replyList = commenstData.getRecords();
        if (null == layout || null == replyList) {
            return;
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }
                if (null != twoLevelListener) {
                    twoLevelListener.onTwoLevelCommentOpen(commentItem, position);
                }
            }
        });

        // The region is reused across binds, so its children are cleared before the replies are
        // added again; without this, replies from earlier binds would pile up.
        layout.removeAllViews();

        for (int i = 0; i < replyList.size(); ++i) {
            CommentItemData<MemberUserData> reply = replyList.get(i);
            addReplyView(layout, reply);
        }

        // A next page adds one more row with fixed link text and its own top margin. With no next
        // page and no replies, the region is hidden again even though bindCommentReplies just made
        // it visible.
        if (commenstData.isNextPage()) {
            View view = mLayoutInflater.inflate(R.layout.microssm_reply_item_layout, layout, false);
            if (view instanceof TextView) {
                ((TextView) view).setText(Html.fromHtml(getViewAllRepliesHtml()));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int interval = layout.getResources().getDimensionPixelSize(R.dimen.microssm_reply_content_more_item_margin_horizontal);
            params.topMargin = interval;
            layout.addView(view, params);
        } else if (1 > replyList.size()) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed HTML for the extra row shown when more replies exist; no user text goes into it.
     */
    private static String getViewAllRepliesHtml() {
        return "<font color='#00C4C1'>查看全部回复</font>";
    }

    /**
     * String.valueOf turns null into the text "null", then TextUtils.htmlEncode escapes characters
     * such as <, > and &, so names and comments cannot add markup to the strings given to
     * Html.fromHtml.
     */
    private static String escapeHtml(String text) {
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Sender name and a full-width colon in the styled font, then the comment; e.g. sender A and
     * comment hi render as A：hi with only A： styled. Both inputs are escaped.
     */
    private static String buildNameHtml(String uName, String comment) {
        return "<font><font color='#000000' face='sans-serif-medium'>" + escapeHtml(uName) + "：" + "</font>" + escapeHtml(comment) + "</font>";
    }

    /**
     * Sender, a fixed word, then receiver with a colon, both names in the styled font, followed by
     * the comment. All three inputs are escaped; the fixed pieces are not.
     */
    private static String buildReplyHtml(String uName, String replyName, String comment) {
        return "<font><font color='#000000' face='sans-serif-medium'>" + escapeHtml(uName) + " " + "</font>" + "回复" + " <font color='#000000' face='sans-serif-medium'>" + escapeHtml(replyName) + "：" + "</font>" + escapeHtml(comment) + "</font>";
    }

    /**
     * When both sender and receiver exist, the reply form is used; with only a sender, the name
     * form. With no sender, the freshly inflated TextView keeps its layout text.
     */
    private void setReplyText(TextView textView, CommentItemData<MemberUserData> comment) {

        if (null == textView || null == comment) {
            return;
        }

        String replyText;
        // An unavailable status swaps the content for a fixed notice before either HTML form is
        // built, so the names still show.
        if (CommentStatus.available(comment.getStatus())) {
            replyText = comment.getContent();
        } else {
            replyText = "找不到该内容，可能违规或审核中";
        }

        MemberUserData sender = comment.getMember();
        MemberUserData receiver = comment.getMemberReply();
        if (null != sender && null != receiver) {
            String hint = buildReplyHtml(sender.getNickname(), receiver.getNickname(), replyText);
            textView.setText(Html.fromHtml(hint));
            return;
        }
        if (null != sender) {
            String hint = buildNameHtml(sender.getNickname(), replyText);
            textView.setText(Html.fromHtml(hint));
        }
    }

    /**
     * Inflates one reply row into the layout; a null layout or reply adds nothing.
     */
    private void addReplyView(LinearLayout layout, CommentItemData<MemberUserData> reply) {

        if (null == layout || null == reply) {
            return;
        }

        View view = mLayoutInflater.inflate(R.layout.microssm_reply_item_layout, layout, false);

        // Only a TextView root can hold the reply text; any other inflated root is dropped without
        // being added.
        if (!(view instanceof TextView)) {
            return;
        }
        // The child count is read before adding: the first reply gets default params, and each
        // later one a top margin from a dimension resource.
        int count = layout.getChildCount();

        setReplyText((TextView) view, reply);

        if (0 < count) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int interval = layout.getResources().getDimensionPixelSize(R.dimen.microssm_reply_content_item_margin_horizontal);
            params.topMargin = interval;
            layout.addView(view, params);
        } else {
            layout.addView(view);
        }
    }

    /**
     * Returns early for a null item or comment, leaving the recycled views as they were; otherwise
     * the four binders each reset their own views for missing data.
     */
    private void bindCommentItem(@NonNull CommentHolder helper, BaseMultiItemData item) {

        if (null == item) {
            return;
        }

        CommentItemData<MemberUserData> comment = item.getCommentItemData();

        if (null == comment) {
            return;
        }

        // highlight the comment
        if (item.getHighlight()) {
            helper.highlight.setHighlight(helper.replyRegion);
            // The flag is cleared after highlighting so a later rebind of the same item does not
            // highlight it again.
            item.setHighlight(false);
        }

        bindCommentText(helper, comment);
        bindCommentFavourite(helper, comment);
        bindCommentAvatar(helper, comment);
        bindCommentReplies(helper, comment);
    }

    /**
     * Adapter position minus the header count gives the index into getData(). An unbound holder
     * reports RecyclerView.NO_POSITION (-1), giving a negative value that the tracking methods
     * ignore; a null holder maps to 0.
     */
    private int getDataPosition(RecyclerView.ViewHolder holder) {
        if (null == holder) {
            return 0;
        }
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    /**
     * Same conversion, using the adapter position the wrapper captured when it was built rather
     * than the holder's current one.
     */
    private int getPositionOf(ItemHolder helper) {
        if (null == helper) {
            return 0;
        }
        return helper.getPosition() - getHeaderLayoutCount();
    }

    /**
     * Returns null when the index is out of range, the list or item is null, or any other
     * exception is thrown, so callers only need a null check.
     */
    private RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
            List<CommentItemData<MemberUserData>>, LocationInfo,
            List<TopicsItemData<Object>>> getRecommendItem(int dataPos) {
        RecommendListItemData<List<RecommendImageItemData>, MemberUserData,
                List<CommentItemData<MemberUserData>>, LocationInfo,
                List<TopicsItemData<Object>>> data = null;
        try {
            data = getData().get(dataPos).getRecommendDetailListData();
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Keeps each non-negative data position at most once; markFollowed reads this list to decide
     * which follow buttons animate.
     */
    private void trackVisibleHolder(RecyclerView.ViewHolder holder) {

        if (null == holder || null == trackedPositions) {
            return;
        }

        int dataPos = getDataPosition(holder);

        if (0 > dataPos) {
            return;
        }

        // Attach can be reported twice for one position, so duplicates are skipped to keep the
        // list a set.
        if (trackedPositions.contains(dataPos)) {
            return;
        }

        trackedPositions.add(dataPos);
    }

    private void untrackVisibleHolder(RecyclerView.ViewHolder holder) {

        if (null == holder || null == trackedPositions) {
            return;
        }

        int dataPos = getDataPosition(holder);

        if (0 > dataPos) {
            return;
        }

        if (trackedPositions.contains(dataPos)) {
            // The Integer cast selects ArrayList.remove(Object); with a plain int the call would
            // remove by index instead and drop the wrong entry.
            trackedPositions.remove((Integer) dataPos);
        }
    }

    /**
     * False for an empty list; otherwise true only if the data position is currently tracked as
     * attached.
     */
    private boolean isPositionTracked(int position) {
        if (null == trackedPositions || 1 > trackedPositions.size()) {
            return false;
        }
        return trackedPositions.contains(position);
    }

    /**
     * Only a type 6 row drives the title listener: visible on attach here, invisible on detach in
     * notifyTitleInvisible.
     */
    private void notifyTitleVisible(@NonNull BaseViewHolder helper) {

        if (6 == helper.getItemViewType()) {
            if (null != titleListener) {
                titleListener.onListTitleVisible();
            }
        }
    }

    private void notifyTitleInvisible(@NonNull BaseViewHolder helper) {

        if (6 == helper.getItemViewType()) {
            if (null != titleListener) {
                titleListener.onListTitleInvisible();
            }
        }
    }

    /**
     * Turns animations on before changing the avatar row, unlike the bind paths, which turn them
     * off. A like adds the current user's avatar and uid, an unlike removes that uid, and the
     * shown count is then set.
     */
    private void updateFavState(RecommendHolder holder, int favCount, boolean isLiked) {
        holder.favPersons.enableAnimations();
        if (isLiked) {
            holder.favPersons.addImage(UserInfoUtil.getAvatar() + ImageSizeType.FORMAT_LOW_JPG.getResizeDescribe(), UserInfoUtil.getUid());
        }
        if (!isLiked) {
            holder.favPersons.removeItem(UserInfoUtil.getUid());
        }
        holder.favPersons.setFavCount(favCount);
    }

    /**
     * Scans the attached children for the first type 8 holder that has data and applies the change
     * through its favourite view and the data; when none is on screen, only the data changes. The
     * id is handed on to applyLike, which uses it as an index into getData().
     */
    void setItemLiked(final boolean isLiked, final int id) {
        RecyclerView recyclerView = getRecyclerView();

        if (null == recyclerView) {
            return;
        }

        int count = recyclerView.getChildCount();
        RecommendHolder recommendHolder = null;
        for (int i = 0; i < count; ++i) {
            View child = recyclerView.getChildAt(i);
            if (null == child) {
                continue;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (!(holder instanceof BaseViewHolder)) {
                continue;
            }
            if (8 == holder.getItemViewType()) {
                RecommendListItemData data = getRecommendItem(getDataPosition(holder));
                if (null != data) {
                    recommendHolder = new RecommendHolder((BaseViewHolder) holder, false, screenWidth);
                    break;
                }
            }
        }

        if (null != recommendHolder) {
            if (isLiked) {
                // collectLocally or cancel moves the button first; applyLike then returns early if
                // the data already has that state, so a repeated call does not change the count
                // twice.
                recommendHolder.favourite.collectLocally();
                applyLike(recommendHolder, isLiked, id, true);
            } else {
                recommendHolder.favourite.cancel();
                applyLike(recommendHolder, isLiked, id, true);
            }
        } else {
            applyLike(null, isLiked, id, false);
        }
    }

    /**
     * id must be a valid index into getData(); an empty list or an out-of-range id does nothing.
     * Example: liking an item with count 3 that is not liked sets liked, makes the count 4 and
     * adds the current user at the front of thumbs; unliking brings it back to 3 and removes that
     * entry.
     */
    private void applyLike(RecommendHolder recommendHolder, boolean isLiked, final int id, boolean applyToUi) {

        if (null == this.getData() || 1 > this.getData().size() || id < 0 || id >= this.getData().size()) {
            return;
        }

        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data = getRecommendItem(id);
        if (null == data) {
            return;
        }

        if (isLiked) {
            if (data.isLiked()) {
                return;
            }
            data.setLiked(true);
            data.setLikeCount(data.getLikeCount() + 1);
            if (applyToUi && null != recommendHolder) {
                updateFavState(recommendHolder, data.getLikeCount(), true);
            }
            addSelfThumb(data);
        } else {
            if (!data.isLiked()) {
                return;
            }
            data.setLiked(false);
            data.setLikeCount(data.getLikeCount() - 1);
            if (applyToUi && null != recommendHolder) {
                updateFavState(recommendHolder, data.getLikeCount(), false);
            }
            removeSelfThumb(data);
        }
    }

    /**
     * Runs on attach rather than on bind, re-syncing the like button, the avatar row and the
     * thumbs from the data object, which applyLike or likeRecommendById may have changed while the
     * row was off screen. Animations are off so the reset is not animated.
     */
    private void bindMoreView(@NonNull BaseViewHolder helper) {

        if (8 != helper.getItemViewType()) {
            return;
        }

        RecommendHolder recommendHolder = new RecommendHolder(helper, false, screenWidth);

        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data = getRecommendItem(getPositionOf(recommendHolder));
        if (null == data) {
            return;
        }

        recommendHolder.favourite.updateState(data.getLikeCount(), data.isLiked());
        recommendHolder.favPersons.disableAnimations();
        recommendHolder.favPersons.reset(data.getLikeCount());

        bindThumbs(recommendHolder, data.getThumbs());
    }

    /**
     * Compares width/height truncated to tenths, (int)(w*10/h): 1080x1440 gives 7 and 1000x1300
     * gives 7 (7.69 truncated), so they count as the same. An empty list, a null picture or a
     * height below 1 returns false.
     */
    private boolean isSameAspectRatio(List<RecommendImageItemData> pics) {
        if (null == pics || 1 > pics.size()) {
            return false;
        }

        int flag = 0;
        for (RecommendImageItemData data : pics) {
            if (null == data || 1 > data.getHeight()) {
                return false;
            }
            if (0 == flag) {
                flag = (int) (data.getWidth() * 10.0F / data.getHeight());
                continue;
            }
            if (flag != (int) (data.getWidth() * 10.0F / data.getHeight())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the first picture is tested. It fits when its width/height lies between
     * screenWidth/maxBannerHeight and screenWidth/minSize, i.e. when the banner height
     * screenWidth/rate would fall within minSize..maxBannerHeight; e.g. width 1080,
     * maxBannerHeight 1440 and minSize 180 accept rates from 0.75 to 6.
     */
    private boolean isPicAspectFit(List<RecommendImageItemData> pics, int screenWidth, int maxBannerHeight, int minSize) {
        if (null == pics || 1 > pics.size()) {
            return false;
        }
        RecommendImageItemData firstPic = pics.get(0);
        if (null == firstPic || 1 > firstPic.getHeight() || 1 > maxBannerHeight || 1 > minSize) {
            return false;
        }
        float rate = firstPic.getWidth() * 1.0F / firstPic.getHeight();
        return (screenWidth * 1.0f) / maxBannerHeight <= rate && (screenWidth * 1.0f) / minSize >= rate;
    }

    /**
     * Returns a path only for a list of exactly one picture; any other size, or an exception such
     * as a null first element, gives null.
     */
    private String getFirstPicPath(List<RecommendImageItemData> pics) {
        try {
            if (null != pics && 1 == pics.size()) {
                return pics.get(0).getPath();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sizes one picture within bounds derived from screenWidth and shows singleIndicator when a
     * minimum or maximum changed the computed size. When the picture or its sizes are missing, it
     * returns after the visibility changes, keeping the old size and listener.
     */
    private void bindSinglePic(View container, SimpleDraweeView singlePic, View singleIndicator, boolean visible, List<RecommendImageItemData> pics) {
        if (null == singlePic || 0 == screenWidth || null == container || null == singleIndicator) {
            return;
        }

        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        singlePic.setVisibility(visible ? View.VISIBLE : View.GONE);
        singleIndicator.setVisibility(View.GONE);

        if (null == pics || 1 > pics.size()) {
            return;
        }

        RecommendImageItemData pic = pics.get(0);

        if (null == pic || 0 >= pic.getWidth() || 0 >= pic.getHeight()) {
            return;
        }

        if (!visible) {
            singlePic.setOnClickListener(null);
            return;
        }

        // Each candidate fills one bound: height is derived from maxWidth and width from
        // maxHeight, then at most one of them is capped. Example with screenWidth 1080 and a 48 px
        // padding resource: maxHeight 639, maxWidth 888, minHeight 270, minWidth 209; a 1000x2000
        // picture (rate 0.5) gives height 1776 capped to 639 and width 319, both in range, so no
        // indicator.
        float rate = pic.getWidth() * 1.0F / pic.getHeight();

        int maxHeight = (int) (screenWidth / 1.69014F);
        int maxWidth = screenWidth - 4 * (singlePic.getResources().getDimensionPixelSize(R.dimen.microssm_default_padding));
        int minHeight = (int) (screenWidth / 4.0f);
        int minWidth = (int) (screenWidth / 5.15f);

        int height = (int) (maxWidth / rate);
        int width = (int) (maxHeight * rate);

        if (width > maxWidth) {
            width = maxWidth;
        } else if (height > maxHeight) {
            height = maxHeight;
        }

        // The second clamp enforces the minimums, and any change here turns on the indicator. In
        // the example above, a 100x2000 picture gets width 31, raised to 209; a 2000x500 picture
        // gets width 2556 capped to 888 and height 222, raised to 270.
        int settleHeight = height;
        if (height < minHeight) {
            settleHeight = minHeight;
        } else if (height > maxHeight) {
            settleHeight = maxHeight;
        }

        int settleWidth = width;
        if (width < minWidth) {
            settleWidth = minWidth;
        } else if (width > maxWidth) {
            settleWidth = maxWidth;
        }

        // The ratio comes from the settled sizes, so the drawee's aspect matches the box it is
        // given rather than the picture.
        float aspectRatio = settleWidth * 1.0F / settleHeight;

        singleIndicator.setVisibility((height != settleHeight || width != settleWidth) ? View.VISIBLE : View.GONE);

        String path = getFirstPicPath(pics);
        // low resolution request first, then the big one
        singlePic.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(path + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe())).build())
                .setImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(path + ImageSizeType.RESIZE_FORMAT_WEBP_BIG.getResizeDescribe())).build())
                .setRetainImageOnFailure(true)
                .setTapToRetryEnabled(false)
                .setOldController(singlePic.getController())
                .build());

        // The params are changed in place and set back so the view lays out again with the new
        // size; a view without params keeps the size its layout gives it.
        ViewGroup.LayoutParams params = singlePic.getLayoutParams();
        if (null != params) {
            params.height = settleHeight;
            params.width = settleWidth;
            singlePic.setLayoutParams(params);
        }

        singlePic.setAspectRatio(aspectRatio);

        // Opens the viewer at index 0 with the non-null paths of the pictures captured at bind
        // time; when there are no paths, the click does nothing.
        singlePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkCheck.isClickAllowed(null)) {
                    return;
                }

                ArrayList<String> paths = new ArrayList<>();
                for (RecommendImageItemData data : pics) {
                    if (data == null || null == data.getPath()) {
                        continue;
                    }
                    paths.add(data.getPath());
                }
                if (1 > paths.size()) {
                    return;
                }
                AppRouter.openImageViewerAt(v.getContext(), paths, 0);
            }
        });
    }

    /**
     * Reuses an existing grid by handing the new list to its ImageGridAdapter; only the first bind
     * creates a three-column vertical grid in which every cell spans one column. A null or empty
     * list leaves the grid untouched.
     */
    private void bindPlateImages(RecyclerView recyclerView, List<RecommendImageItemData> pics) {
        if (null == recyclerView || null == pics || 1 > pics.size()) {
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (null != recyclerView.getLayoutManager() && null != adapter) {
            if (adapter instanceof ImageGridAdapter) {
                ((ImageGridAdapter) adapter).setItems(pics);
            }
            return;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ImageGridAdapter(pics, false));
    }

    /**
     * Picks one of three displays: a sized single picture when there is exactly one and it does
     * not fit the banner bounds, the paged banner when all pictures share a truncated ratio and
     * the first one fits, and the grid otherwise. Title, content and the spacer views show only
     * for the parts that exist.
     */
    private void bindImageContent(ImageContentHolder imageHolder, BaseMultiItemData data) {

        if (null == data || null == imageHolder) {
            return;
        }

        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> recommendDetailListData = data.getRecommendDetailListData();

        if (null == recommendDetailListData) {
            return;
        }

        final List<RecommendImageItemData> pics = recommendDetailListData.getPics();
        boolean hasTitle = null != recommendDetailListData.getTitle() && 0 < recommendDetailListData.getTitle().length();
        boolean hasContent = null != recommendDetailListData.getContent() && 0 < recommendDetailListData.getContent().length();
        boolean singlePic = null != pics && 1 == pics.size();
        boolean hasPic = null != pics && 0 < pics.size();

        // favImageSize must be loaded before isPicAspectFit runs, since a 0 minimum makes every
        // picture fail the fit test.
        if (0 == favImageSize) {
            favImageSize = imageHolder.singleLayout.getResources().getDimensionPixelSize(R.dimen.microssm_fav_image_size);
        }

        // singleLayout starts hidden on every bind; only bindSinglePic makes it visible again.
        imageHolder.singleLayout.setVisibility(View.GONE);
        imageHolder.title.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        if (hasTitle) {
            imageHolder.title.setText(recommendDetailListData.getTitle());
        }
        imageHolder.content.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        if (hasContent) {
            imageHolder.content.setText(recommendDetailListData.getContent());
        }
        // One spacer shows only between title and content, the other only when pictures follow
        // some text.
        imageHolder.titleInterval.setVisibility(hasTitle && hasContent ? View.VISIBLE : View.GONE);
        imageHolder.titleAndIndicatorInterval.setVisibility(hasPic && (hasTitle || hasContent) ? View.VISIBLE : View.GONE);

        if (!hasPic) {
            imageHolder.contentBanner.setVisibility(View.GONE);
            imageHolder.imageList.setVisibility(View.GONE);
            imageHolder.singleImage.setVisibility(View.GONE);
            return;
        }

        // Example with width 1080, maxBannerHeight 1440 and favImageSize 180: a single 1000x2000
        // picture has rate 0.5, below 0.75, so it takes this path.
        if (singlePic && !isPicAspectFit(pics, screenWidth, maxBannerHeight, favImageSize)) {
            imageHolder.contentBanner.setVisibility(View.GONE);
            imageHolder.imageList.setVisibility(View.GONE);
            imageHolder.singleImage.setVisibility(View.VISIBLE);
            bindSinglePic(imageHolder.singleLayout, imageHolder.singleImage, imageHolder.singleImageLongTips, true, pics);
            return;
        }

        // A single picture that fits also reaches here and passes isSameAspectRatio trivially, so
        // it becomes a one-page banner.
        if (isSameAspectRatio(pics) && isPicAspectFit(pics, screenWidth, maxBannerHeight, favImageSize)) {
            imageHolder.contentBanner.setVisibility(View.VISIBLE);
            imageHolder.imageList.setVisibility(View.GONE);
            imageHolder.singleImage.setVisibility(View.GONE);
            bindPicsRecycler(imageHolder, pics, recommendDetailListData.getId());
            return;
        }

        // Several pictures with different truncated ratios, or whose first picture does not fit,
        // fall through to the grid.
        imageHolder.contentBanner.setVisibility(View.GONE);
        imageHolder.imageList.setVisibility(View.VISIBLE);
        imageHolder.singleImage.setVisibility(View.GONE);
        bindPlateImages(imageHolder.imageList, pics);
    }

    /**
     * position is the post id passed by bindImageContent; it keys savedOffsets and is the id used
     * for the double-tap like. A double tap runs playAnimation, which likes the post only when the
     * heart animation is idle.
     */
    private void bindPicsRecycler(final ImageContentHolder holder, final List<RecommendImageItemData> pics, final int position) {

        if (null == holder.pager) {
            return;
        }

        if (null == pics || 1 > pics.size()) {
            holder.contentBanner.setVisibility(View.GONE);
            holder.indicator.setVisibility(View.GONE);
            holder.pager.setVisibility(View.GONE);
            return;
        }

        holder.contentBanner.setVisibility(View.VISIBLE);
        holder.pager.setFocusable(false);
        holder.pager.setOnDoubleClickListener(new OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                playAnimation(holder, position, true);
            }
        });

        ViewGroup.LayoutParams params = holder.pager.getLayoutParams();

        // The height from calcBannerHeight is applied only when the pager's params are
        // CoordinatorLayout params; other parent types keep the layout's height.
        if (params instanceof CoordinatorLayout.LayoutParams) {
            params.height = calcBannerHeight(pics);
            holder.pager.setLayoutParams(params);
        }

        RecyclerView.LayoutManager manager = holder.pager.getLayoutManager();
        if (null == manager) {
            manager = new LinearLayoutManager(holder.pager.getContext(), LinearLayoutManager.HORIZONTAL, false);
            holder.pager.setLayoutManager(manager);
        }

        // An existing adapter is reused; a new ImageBannerAdapter gets zoomListener so zoom start
        // and end reach this adapter's deferral logic. The cast below expects any adapter already
        // on the pager to be an ImageBannerAdapter.
        RecyclerView.Adapter adapter = holder.pager.getAdapter();
        if (null == adapter) {
            adapter = new ImageBannerAdapter(holder.pager.getContext(), zoomListener);
        }

        ImageBannerAdapter bannerAdapter = ((ImageBannerAdapter) adapter);
        bannerAdapter.setPosition(getPositionOf(holder));
        // Each page shown stores its index under the post id, so a click opens the viewer at that
        // page and a rebind scrolls back to it.
        bannerAdapter.setData(pics, new OnRecyclerViewItemDisplay() {
            @Override
            public void onView(int current) {
                saveOffset(position, current);
            }
        });

        holder.pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkCheck.isClickAllowed(null)) {
                    return;
                }

                if (1 > pics.size()) {
                    return;
                }

                ArrayList<String> paths = new ArrayList<>();
                for (RecommendImageItemData item : pics) {
                    if (null == item || null == item.getPath()) {
                        continue;
                    }
                    paths.add(item.getPath());
                }

                if (1 > paths.size()) {
                    return;
                }

                int index = getSavedOffset(position);
                AppRouter.openImageViewerAt(v.getContext(), paths, index);
            }
        });

        // The saved page is read before the adapter is set or refreshed and is reused for the
        // indicator and the scroll below.
        int offset = getSavedOffset(position);

        // PagerSnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, and
        // the helper from an earlier bind leaves one, so it is cleared first.
        holder.pager.setOnFlingListener(null);
        setAdapterSafely(holder.pager, adapter);

        holder.indicator.setVisibility(2 <= pics.size() ? View.VISIBLE : View.GONE);
        if (pics.size() > 0) {
            // Scroll listeners and the indicator's earlier attachment are removed before attaching
            // again, so rebinding does not stack listeners; the indicator itself is visible only
            // for two or more pages.
            holder.pager.clearOnScrollListeners();
            holder.indicator.detach();
            holder.indicator.attachToRecyclerView(holder.pager);

            holder.indicator.setDotCount(pics.size());
            holder.indicator.setCurrentPosition(offset);

            PagerSnapHelper helper = new PagerSnapHelper();
            helper.attachToRecyclerView(holder.pager);
        }
        // Jumps to the saved page with no offset, so the banner opens where the user left it.
        if (manager instanceof LinearLayoutManager) {
            if (pics.size() > 0) {
                scrollToOffset((LinearLayoutManager) manager, offset);
            }
        }
    }

    /**
     * Does nothing unless bigFav holds an Animatable that is not running, so a second double tap
     * during the animation neither restarts it nor likes again. With notify true, the like is
     * applied before the animation starts, and alpha is set to 1 first.
     */
    private void playAnimation(ImageContentHolder holder, int position, boolean notify) {

        if (null == holder) {
            return;
        }

        if (null == holder.bigFav) {
            return;
        }

        if (!(holder.bigFav.getDrawable() instanceof Animatable)) {
            return;
        }

        Animatable animatable = (Animatable) holder.bigFav.getDrawable();
        if (null == animatable) {
            return;
        }

        if (animatable.isRunning()) {
            return;
        }

        if (notify) {
            likeRecommendById(position);
        }

        holder.bigFav.setAlpha(1.0f);
        animatable.start();
    }

    /**
     * A null item or null post data hides the whole row; otherwise the row is shown, the goods
     * views are hidden by resetGoods, and the label row is rebuilt from the post.
     */
    private void bindGoods(GoodsHolder goodsHolder, BaseMultiItemData data) {

        if (null == data) {
            goodsHolder.itemView.setVisibility(View.GONE);
            return;
        }

        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> recommendDetailListData = data.getRecommendDetailListData();

        if (null == recommendDetailListData) {
            goodsHolder.itemView.setVisibility(View.GONE);
            return;
        } else {
            goodsHolder.itemView.setVisibility(View.VISIBLE);
        }

        resetGoods(goodsHolder);

        bindGoodsTags(recommendDetailListData.isMakerTask(), goodsHolder, recommendDetailListData.getTopics(),
                recommendDetailListData.getLocationId(), recommendDetailListData.getLocation(), recommendDetailListData.getId(),
                recommendDetailListData.getForumId(), recommendDetailListData.getForumName());
    }

    /**
     * Returns null, not an empty list, for null or empty input; otherwise every non-empty path in
     * order, which may be none.
     */
    private ArrayList<String> getPaths(List<RecommendImageItemData> images) {
        if (null == images || 1 > images.size()) {
            return null;
        }

        ArrayList<String> paths = new ArrayList<>();
        for (RecommendImageItemData data : images) {
            if (null == data || null == data.getPath() || 1 > data.getPath().length()) {
                continue;
            }
            paths.add(data.getPath());
        }
        return paths;
    }

    /**
     * Wires share, like and comment for a post; all listeners read the same data object, so later
     * changes to it show up in the next click.
     */
    private void bindRecommend(final RecommendHolder holder,
                               final RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data) {

        if (null == data) {
            return;
        }

        // Share receives the first picture's width and height, or 0 and 0 without pictures, the
        // non-empty paths (null when there are no pictures) and the holder's data position.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }

                MemberUserData member = data.getMember();
                if (null == shareListener || null == member) {
                    return;
                }

                List<RecommendImageItemData> images = data.getPics();
                RecommendImageItemData image = getFirstPic(images);

                shareListener.onShare(data.getId(), member.getUid(), getPositionOf(holder), member.getAvatar(), data.getTitle(),
                        data.getContent(), getPaths(images), null == image ? 0 : image.getWidth(),
                        null == image ? 0 : image.getHeight(),
                        data.getCreateTime(), member.getNickname());
            }
        });

        holder.favPersons.disableAnimations();
        holder.favPersons.reset(data.getLikeCount());

        holder.favPersons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkCheck.isClickAllowed(null)) {
                    return;
                }

                // The interaction page opens only when the avatar row has more than one child.
                if (!(v instanceof ViewGroup) || 1 >= ((ViewGroup) v).getChildCount()) {
                    return;
                }
                AppRouter.openInteractionAboutMe(data.getId());
            }
        });

        bindThumbs(holder, data.getThumbs());
        holder.favourite.updateStateSilently(data.getLikeCount(), data.isLiked());
        // Updates the post in place (count plus or minus one), the avatar row and the thumbs list
        // together, so a later bindMoreView on attach rebuilds the same state; the post id is then
        // reported with the new state.
        holder.favourite.setOnFavouriteListener(new FavouriteLayout.FavouriteListener() {
            @Override
            public void onFavouriteChanged(FavouriteLayout favouriteLayout, boolean isLiked) {
                data.setLiked(isLiked);
                data.setLikeCount(isLiked ? data.getLikeCount() + 1 : data.getLikeCount() - 1);
                holder.favPersons.enableAnimations();
                if (isLiked) {
                    holder.favPersons.addImage(UserInfoUtil.getAvatar() + ImageSizeType.FORMAT_LOW_JPG.getResizeDescribe(), UserInfoUtil.getUid());
                    addSelfThumb(data);
                }
                if (!isLiked) {
                    holder.favPersons.removeItem(UserInfoUtil.getUid());
                    removeSelfThumb(data);
                }
                holder.favPersons.setFavCount(data.getLikeCount());
                favouriteLayout.setPageViews(data.getLikeCount());

                if (null != contentFavouriteListener) {
                    contentFavouriteListener.onContentFavouriteClick(data.getId(), isLiked);
                }
            }
        });

        // The talk button sends the post id to the same fast-comment callback used by the
        // fast-comment row.
        holder.talkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == fastCommentListener) {
                    return;
                }
                fastCommentListener.clickFastComment(data.getId());
            }
        });
    }

    /**
     * First picture, or null for a null or empty list.
     */
    private RecommendImageItemData getFirstPic(List<RecommendImageItemData> pics) {
        return null != pics && 1 <= pics.size() ? pics.get(0) : null;
    }

    /**
     * Adds each non-null thumb from last to first; a null or empty list adds nothing.
     */
    private void bindThumbs(RecommendHolder holder, List<MemberUserData> thumbs) {
        if (null == holder || null == thumbs || 1 > thumbs.size()) {
            return;
        }
        for (int i = thumbs.size() - 1; i >= 0; --i) {
            MemberUserData data = thumbs.get(i);
            if (null != data) {
                holder.favPersons.addImage(data.getAvatar() + ImageSizeType.FORMAT_LOW_JPG.getResizeDescribe(), data.getUid());
            }
        }
    }

    /**
     * Any existing entry for the current uid is removed first, so the user appears at most once,
     * at index 0. A null list is replaced by a new one stored back on the data.
     */
    private void addSelfThumb(RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data) {
        if (null == data) {
            return;
        }

        removeSelfThumb(data);

        List<MemberUserData> thumbs = data.getThumbs();

        if (null == thumbs) {
            thumbs = new ArrayList<>();
            data.setThumbs(thumbs);
        }

        MemberUserData item = new MemberUserData();
        item.setAvatar(UserInfoUtil.getAvatar());
        item.setUid(UserInfoUtil.getUid());
        thumbs.add(0, item);
    }

    /**
     * Removes only the first entry whose uid equals the current user's; the loop ends with index
     * equal to size when none matches.
     */
    private void removeSelfThumb(RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data) {
        if (null == data) {
            return;
        }

        List<MemberUserData> thumbs = data.getThumbs();

        if (null == thumbs || 1 > thumbs.size()) {
            return;
        }

        int index = 0;
        for (; index < thumbs.size(); ++index) {
            MemberUserData item = thumbs.get(index);
            if (null == item) {
                continue;
            }
            if (UserInfoUtil.getUid() == item.getUid()) {
                break;
            }
        }

        if (index < thumbs.size()) {
            thumbs.remove(index);
        }
    }

    /**
     * id is compared with the post id of each attached type 8 row; a match likes through its
     * favourite view with collect and stops there. With no match on screen, a type 8 item in
     * getData() is liked directly unless it is already liked, and the content listener is told.
     */
    private void likeRecommendById(int id) {

        RecyclerView recyclerView = getRecyclerView();

        if (null == recyclerView) {
            return;
        }

        int count = recyclerView.getChildCount();
        RecommendHolder recommendHolder = null;
        for (int i = 0; i < count; ++i) {
            View child = recyclerView.getChildAt(i);
            if (null == child) {
                continue;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (!(holder instanceof BaseViewHolder)) {
                continue;
            }
            if (8 == holder.getItemViewType()) {
                RecommendListItemData data = getRecommendItem(getDataPosition(holder));
                if (null == data || id != data.getId()) {
                    continue;
                }
                recommendHolder = new RecommendHolder((BaseViewHolder) holder, false, screenWidth);
                break;
            }
        }

        if (null != recommendHolder) {
            recommendHolder.favourite.collect();
            return;
        }

        RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>
                targetData = null;
        if (null == getData() || 1 > getData().size()) {
            return;
        }
        // The loop does not stop at the first match, so the last type 8 item in the list is the
        // one changed; its id is not compared with id.
        for (int i = 0; i < getData().size(); ++i) {
            BaseMultiItemData data = getData().get(i);
            if (null == data || 8 != data.getItemType()) {
                continue;
            }
            targetData = data.getRecommendDetailListData();
        }

        if (null == targetData || targetData.isLiked()) {
            return;
        }

        addSelfThumb(targetData);
        targetData.setLiked(true);
        targetData.setLikeCount(targetData.getLikeCount() + 1);

        if (null != contentFavouriteListener) {
            contentFavouriteListener.onContentFavouriteClick(targetData.getId(), true);
        }
    }

    /**
     * Rebuilds the label row in a fixed order: a maker-task label, the forum, each non-null topic,
     * then the location. The row is hidden when no label was added.
     */
    private void bindGoodsTags(final boolean makerTask, GoodsHolder goodsHolder,
                               final List<TopicsItemData<Object>> topics,
                               final int locationId, final LocationInfo locationInfo,
                               final int id, final int forumId, final String forumName) {

        boolean hasLabel = false;
        CustomStoreLabelLayout topicsLayout = goodsHolder.topicsLayout;

        topicsLayout.setVisibility(View.VISIBLE);

        // The layout is reused across binds, so old labels are removed before adding new ones.
        topicsLayout.removeAllViews();

        if (makerTask) {
            topicsLayout.addLabel(topicsLayout.getResources().getString(R.string.microssm_sidebar_share_profit),
                    R.drawable.microssm_maker_task_icon, -1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    AppRouter.openHome();
                }
            });
            hasLabel = true;
        }
        if (null != forumName && 0 < forumName.length()) {
            topicsLayout.addLabel(forumName, R.drawable.microssm_plate_icon, -1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    AppRouter.openPlateCore(forumId, forumName);
                }
            });
            hasLabel = true;
        }
        for (int i = 0; null != topics && i < topics.size(); ++i) {
            final TopicsItemData data = topics.get(i);
            if (null == data) {
                continue;
            }
            TextView view = topicsLayout.addLabel(data.getTitle(), R.drawable.microssm_topic, -1);
            if (null != view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkCheck.isClickAllowed(v)) {
                            return;
                        }
                        AppRouter.openTopicsMore(data.getTitle(), data.getId());
                    }
                });
            }
            hasLabel = true;
        }

        // The location label needs a positive location id and a non-empty name; its click passes
        // the post id, the location id, the name and the address.
        if (0 < locationId && null != locationInfo && null != locationInfo.getName() && 0 < locationInfo.getName().length()) {
            topicsLayout.addLabel(locationInfo.getName(), R.drawable.microssm_location_green, -1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkCheck.isClickAllowed(v)) {
                        return;
                    }
                    AppRouter.openLocationInfo(id, locationId, locationInfo.getName(), locationInfo.getAddress());
                }
            });
            hasLabel = true;
        }

        if (!hasLabel) {
            topicsLayout.removeAllViews();
            topicsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the three goods views on every bind; nothing here makes them visible again.
     */
    private void resetGoods(GoodsHolder goodsHolder) {
        goodsHolder.goodsLayout.setVisibility(View.GONE);
        goodsHolder.image.setVisibility(View.GONE);
        goodsHolder.linkText.setVisibility(View.GONE);
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, and any value below 1 is also read as 0.
     */
    private int getSavedOffset(int position) {
        if (null == savedOffsets) {
            return 0;
        }
        int current = savedOffsets.get(position);
        return 1 > current ? 0 : current;
    }

    private void saveOffset(int position, int offset) {
        if (null == savedOffsets) {
            return;
        }
        savedOffsets.put(position, offset);
    }

    /**
     * Scrolls so the saved page sits at the start edge, then sets stackFromEnd on the manager.
     */
    private void scrollToOffset(LinearLayoutManager manager, int offset) {
        if (null == manager) {
            return;
        }
        manager.scrollToPositionWithOffset(offset, 0);
        manager.setStackFromEnd(true);
    }

    /**
     * Height that shows the first picture at full screenWidth, clamped between favImageSize and
     * maxBannerHeight. Example at width 1080: a 2000x1000 picture gives 540, and a 1000x2000
     * picture gives 2160, capped to 1440 when maxBannerHeight is 1440. Missing or non-positive
     * sizes return favImageSize.
     */
    private int calcBannerHeight(List<RecommendImageItemData> pics) {
        if (null == pics || 1 > pics.size()) {
            return favImageSize;
        }

        RecommendImageItemData firstPic = pics.get(0);

        if (null == firstPic) {
            return favImageSize;
        }

        if (0.0f >= firstPic.getWidth() || 0.0f >= firstPic.getHeight()) {
            return favImageSize;
        }
        float rate = firstPic.getWidth() * 1.0F / firstPic.getHeight();

        int height = (int) ((screenWidth * 1.0f) / rate);

        if (height < favImageSize) {
            height = favImageSize;
        } else if (height > maxBannerHeight) {
            height = maxBannerHeight;
        }

        return height;
    }

    /**
     * Package-level entry for full refreshes; during a zoom it only marks one as pending, and the
     * zoom listener calls back here when the zoom ends.
     */
    void notifyDataSetChangedSafely() {
        if (zooming) {
            pendingNotify = true;
            return;
        }
        pendingNotify = false;
        notifyDataSetChanged();
    }

    /**
     * Sets the adapter only when the RecyclerView has none; otherwise it refreshes the passed
     * adapter without setting it, which in bindPicsRecycler is the adapter already in place.
     */
    private void setAdapterSafely(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (null == recyclerView || null == adapter) {
            return;
        }
        if (null == recyclerView.getAdapter()) {
            recyclerView.setAdapter(adapter);
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks every item whose member has this uid and is not yet followed, then refreshes once at
     * the end, and only if something changed.
     */
    void markFollowed(long uid) {
        if (null == getData() || 1 > getData().size()) {
            return;
        }

        boolean changed = false;
        for (int i = 0; i < getData().size(); ++i) {
            BaseMultiItemData item = getData().get(i);
            if (null == item) {
                continue;
            }
            RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> data = item.getRecommendDetailListData();
            if (null == data) {
                continue;
            }
            MemberUserData member = data.getMember();
            if (null != member && uid == member.getUid() && !member.isFollowed()) {
                member.setFollowed(true);
                // animate the follow button only for items currently attached
                member.setAnimator(isPositionTracked(i));
                changed = true;
            }
        }

        if (changed) {
            notifyDataSetChangedSafely();
        }
    }

    /**
     * A null member clears the avatar and name and hides the follow button.
     */
    private void bindUser(UserHolder userHolder, final MemberUserData member) {
        if (null == member) {
            userHolder.avatar.setImageURI((String) null);
            userHolder.userName.setText("");
            userHolder.followBtn.setVisibility(View.GONE);
            return;
        }

        userHolder.avatar.setImageURI(member.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
        userHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }
                AppRouter.openPersonalHome(member.getUid(), member.getNickname());
            }
        });
        userHolder.userName.setText(member.getNickname());

        // A followed member's button fades out only when markFollowed set the animator flag; the
        // flag is then cleared so later binds hide the button without animation.
        if (member.isFollowed()) {
            userHolder.followBtn.hideWithFade(member.hasAnimator());
            member.setAnimator(false);
            return;
        }

        // Resets state and alpha because the view may be recycled from a row whose button was
        // faded or showed a followed member.
        userHolder.followBtn.updateFollowState(false, false);
        userHolder.followBtn.setAlpha(1.0f);
        // hide the follow button on the current user's own post
        userHolder.followBtn.setVisibility(UserInfoUtil.getUid() == member.getUid() && 0 <= UserInfoUtil.getUid()
                ? View.INVISIBLE : View.VISIBLE);
        // The click sends the member's uid to followListener; the row changes only after
        // markFollowed updates the data.
        userHolder.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == followListener) {
                    return;
                }
                followListener.onFollow(member.getUid());
            }
        });
    }

    /**
     * Base for the per-bind view wrappers; each wrapper captures the adapter position when it is
     * built.
     */
    abstract static class ItemHolder {
        public abstract int getPosition();
    }

    /**
     * Author row views and the adapter position at the time of the bind.
     */
    private static class UserHolder extends ItemHolder {
        private int position;

        private SimpleDraweeView avatar;
        private TextView userName;
        private FollowButtonView followBtn;
        private TextView time;

        private UserHolder(@NonNull BaseViewHolder helper) {
            bindViews(helper);
        }

        void bindViews(@NonNull BaseViewHolder helper) {
            this.position = helper.getAdapterPosition();
            this.time = helper.getView(R.id.microssm_id_time);
            this.followBtn = helper.getView(R.id.microssm_id_follow_btn);
            this.avatar = helper.getView(R.id.microssm_id_recommend_avatar);
            this.userName = helper.getView(R.id.microssm_id_user_name);
        }

        @Override
        public int getPosition() {
            return this.position;
        }
    }

    /**
     * Views for the post's text and for the three picture displays: the banner pager with its
     * indicator and big like icon, the single picture with its indicator, and the grid.
     */
    private static class ImageContentHolder extends ItemHolder {
        private int position;

        private View contentBanner;
        private View singleLayout;
        private OverScrollRecyclerView pager;
        private ScrollingPagerIndicator indicator;
        private TextView title;
        private TextView content;
        private ImageView bigFav;

        private View titleInterval;
        private View titleAndIndicatorInterval;

        private PlateInnerRecyclerView imageList;
        private SimpleDraweeView singleImage;
        private View singleImageLongTips;

        private ImageContentHolder(@NonNull BaseViewHolder helper) {
            bindViews(helper);
        }

        void bindViews(@NonNull BaseViewHolder helper) {
            this.position = helper.getAdapterPosition();
            this.imageList = helper.getView(R.id.microssm_id_recyclerview_iamge_list);
            this.singleImage = helper.getView(R.id.microssm_id_single_image);
            this.titleAndIndicatorInterval = helper.getView(R.id.microssm_id_detail_title_and_indicator_interval);
            this.contentBanner = helper.getView(R.id.microssm_id_content_banner);
            this.pager = helper.getView(R.id.microssm_id_pager);
            this.indicator = helper.getView(R.id.microssm_id_indicator);
            this.title = helper.getView(R.id.microssm_id_detail_title);
            this.content = helper.getView(R.id.microssm_id_detail_content);
            this.bigFav = helper.getView(R.id.microssm_id_big_fav);
            this.titleInterval = helper.getView(R.id.microssm_id_detail_title_interval);
            this.singleLayout = helper.getView(R.id.microssm_id_single_layout);
            this.singleImageLongTips = helper.getView(R.id.microssm_id_single_image_long_tips);
        }

        @Override
        public int getPosition() {
            return this.position;
        }
    }

    /**
     * Row root, the goods views that resetGoods hides, and the label row.
     */
    private static class GoodsHolder extends ItemHolder {
        private int position;

        private View itemView;
        private RelativeLayout goodsLayout;
        private SimpleDraweeView image;
        private TextView linkText;
        private CustomStoreLabelLayout topicsLayout;

        private GoodsHolder(@NonNull BaseViewHolder helper) {
            bindViews(helper);
        }

        void bindViews(@NonNull BaseViewHolder helper) {
            this.position = helper.getAdapterPosition();
            this.itemView = helper.itemView;
            this.goodsLayout = helper.getView(R.id.microssm_id_goods_layout);
            this.image = helper.getView(R.id.microssm_id_goods_image);
            this.linkText = helper.getView(R.id.microssm_id_goods_link_text);
            this.topicsLayout = helper.getView(R.id.microssm_id_topics_layout);
        }

        @Override
        public int getPosition() {
            return this.position;
        }
    }

    /**
     * Action bar views: share, talk, the like button and the avatar row of users who liked the
     * post.
     */
    private static class RecommendHolder extends ItemHolder {
        private int position;

        private LinearLayout shareLayout;
        private LinearLayout talkLayout;
        private FavouriteLayout favourite;
        private FavPersonsListView favPersons;

        /**
         * Makes the view a square of the given side with equal padding; a missing view or params
         * object is skipped.
         */
        private void setSquareImage(@NonNull BaseViewHolder helper, int viewId, int length, int padding) {

            SimpleDraweeView view = helper.getView(viewId);
            if (null == view) {
                return;
            }

            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (null == params) {
                return;
            }
            params.width = length;
            params.height = length;
            view.setLayoutParams(params);
            view.setPadding(padding, padding, padding, padding);
        }

        /**
         * With setUpSize, the share and talk icons become squares of 84/1080 of the width with
         * 6/1080 padding, about 112 and 8 px at width 1440, and the like button gets the same size
         * along with icons and a padding resource.
         */
        private RecommendHolder(@NonNull BaseViewHolder helper, boolean setUpSize, int width) {
            bindViews(helper);

            if (!setUpSize) {
                return;
            }

            int length = scaleByScreen(84.0f, width);
            int padding = scaleByScreen(6.0f, width);

            setSquareImage(helper, R.id.microssm_id_share, length, padding);
            setSquareImage(helper, R.id.microssm_id_talk, length, padding);

            int favPadding = favourite.getResources().getDimensionPixelSize(R.dimen.microssm_favourite_view_padding_horizontal);

            favourite.setIconResources(R.drawable.microssm_favourite_checked, R.drawable.microssm_favourite_unchecked);
            favourite.setFavouriteSize(length, padding);
            favourite.hidePageViews();
            favourite.setBiggerAnimator(true);
            favourite.setPadding(favPadding, 0, favPadding, 0);
        }

        void bindViews(@NonNull BaseViewHolder helper) {
            this.position = helper.getAdapterPosition();
            this.shareLayout = helper.getView(R.id.microssm_id_share_layout);
            this.talkLayout = helper.getView(R.id.microssm_id_talk_layout);
            this.favourite = helper.getView(R.id.microssm_id_recommend_favourite);
            this.favPersons = helper.getView(R.id.microssm_id_fav_persons_list);
        }

        @Override
        public int getPosition() {
            return this.position;
        }
    }

    private static class CommentHolder extends ItemHolder {

        private int position;

        private HighlightView highlight;
        private SimpleDraweeView avatar;
        private TextView name;
        private FavouriteLayout favourite;
        private TextView time;
        private TextView content;
        private LinearLayout replyRegion;

        /**
         * Sets the like icons and margin each time a wrapper is built, which for comment rows is
         * every bind.
         */
        private CommentHolder(@NonNull BaseViewHolder helper) {
            this.highlight = helper.getView(R.id.microssm_id_comment_root);
            this.position = helper.getAdapterPosition();
            this.avatar = helper.getView(R.id.microssm_id_comment_avatar);
            this.name = helper.getView(R.id.microssm_id_name);
            this.content = helper.getView(R.id.microssm_id_comment_text);
            this.time = helper.getView(R.id.microssm_id_time);
            this.favourite = helper.getView(R.id.microssm_id_recommend_favourite);
            this.replyRegion = helper.getView(R.id.microssm_id_reply_region);

            favourite.setIconResources(R.drawable.microssm_favourite_checked, R.drawable.microssm_favourite_unchecked);
            favourite.setFavouriteViewRightMargin(R.dimen.microssm_favourite_view_margin_horizontal);
        }

        @Override
        public int getPosition() {
            return position;
        }
    }

    /**
     * Scales a size given for a 1080-wide screen, truncating toward zero; e.g. 84 at width 720
     * gives about 56.
     */
    private static int scaleByScreen(float value, float screenWidth) {
        return (int) (value * 1.0F / 1080.0F * screenWidth);
    }

}

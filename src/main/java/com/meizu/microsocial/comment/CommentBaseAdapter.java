/*
 * Renders each top-level comment row in a list. convert casts the item and builds a CommentHolder
 * that looks up the row's views. bindViews then fills the content and time, the like control, the
 * author's avatar and name, and a preview of replies, in that order. Each bind step resets its
 * views when the item or a needed sub-object is null, because rows are recycled and would
 * otherwise keep the previous item's state. Like toggles change the item in place and report to
 * the OnFavouriteClickListener. A tap on the reply preview goes to the
 * OnTwoLevelCommentOpenListener with the row's adapter position.
 */
package com.meizu.microsocial.comment;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentStatus;
import com.meizu.microsocial.data.CommentsData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnTwoLevelCommentOpenListener;
import com.meizu.microsocial.ui.FavouriteLayout;
import com.meizu.microssm.R;

import java.util.List;

public class CommentBaseAdapter extends BaseQuickAdapter {

    /**
     * May be null; the like callback checks it before each call.
     */
    private OnFavouriteClickListener       favouriteListener;
    /**
     * May be null; the reply-preview click checks it before opening the thread.
     */
    private OnTwoLevelCommentOpenListener twoLevelListener;

    /**
     * The list becomes the adapter's backing data, and both listeners are kept for the callbacks
     * installed during binding.
     */
    CommentBaseAdapter(List<CommentItemData<MemberUserData>> data,
                       OnFavouriteClickListener listener,
                       OnTwoLevelCommentOpenListener openListener) {
        super(R.layout.microssm_comment_content_item_layout, data);
        favouriteListener = listener;
        twoLevelListener = openListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder,
                           Object o) {
        // Unchecked cast: every item in the data list must be a CommentItemData, or this throws
        // ClassCastException when the row is bound.
        CommentItemData<MemberUserData> data = (CommentItemData<MemberUserData>) o;
        bindComment(baseViewHolder, data);
    }


    protected void bindComment(@NonNull BaseViewHolder baseViewHolder,
                               CommentItemData<MemberUserData> commentItemData) {
        // A fresh holder is built on every bind, so view lookups and the icon setup in its
        // constructor repeat each time. Its position is the adapter position at this bind.
        CommentHolder viewHolder = new CommentHolder(baseViewHolder);
        bindViews(viewHolder, commentItemData);
    }

    /**
     * Caches the row's views and the adapter position read when it was built. bindReplyList
     * captures that position for the two-level listener.
     */
    static class CommentHolder {
        private SimpleDraweeView                avatar;
        private TextView                        nameView;
        private TextView                        contentView;
        private TextView                        timeView;
        private FavouriteLayout                 favouriteView;
        private LinearLayout replyContainer;
        private int                             position;

        private CommentHolder(@NonNull BaseViewHolder baseViewHolder) {
            position = baseViewHolder.getAdapterPosition();
            avatar = (SimpleDraweeView)baseViewHolder.getView(R.id.microssm_id_comment_avatar);
            nameView = (TextView)baseViewHolder.getView(R.id.microssm_id_name);
            contentView = (TextView)baseViewHolder.getView(R.id.microssm_id_comment_text);
            timeView = (TextView)baseViewHolder.getView(R.id.microssm_id_time);
            favouriteView = (FavouriteLayout)baseViewHolder.getView(R.id.microssm_id_recommend_favourite);
            replyContainer = (LinearLayout)baseViewHolder.getView(R.id.microssm_id_reply_region);
            // Checked and unchecked icons and the right margin are applied to the like control
            // before any state is set on it.
            favouriteView.setIconResources(R.drawable.microssm_favourite_checked, R.drawable.microssm_favourite_unchecked);
            favouriteView.setFavouriteViewRightMargin(R.dimen.microssm_favourite_view_margin_horizontal);
        }

        int getPosition() {
            return position;
        }

    }

    private void openProfile(long uid, String name) {
        AppRouter.openPersonalHome(uid, name);
    }

    /**
     * The avatar URL is the member's avatar string followed by the low-size WebP resize suffix. A
     * missing item or member clears the image, the name and the click handler.
     */
    private void bindUser(CommentHolder holder, CommentItemData<MemberUserData> data) {
        if (data == null || data.getMember() == null) {
            holder.avatar.setOnClickListener(null);
            holder.avatar.setImageURI((String)null);
            holder.nameView.setText("");
            return;
        }
        MemberUserData user = data.getMember();
        holder.avatar.setImageURI(user.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
        holder.nameView.setText(user.getNickname());
        // The click uses the member captured at bind time and opens the profile only when
        // NetworkCheck.isClickAllowed lets the click through.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NetworkCheck.isClickAllowed(view))
                    return ;
                openProfile(user.getUid(), user.getNickname());
            }
        });
    }

    private void bindContent(CommentHolder holder, CommentItemData<MemberUserData> data) {
        if (data == null) {
            holder.contentView.setText("");
            holder.timeView.setText("");
            return;
        }
        // The status decides between the comment's own text and a fixed notice shown with a
        // warning icon on the left.
        boolean available = CommentStatus.available(data.getStatus());
        Drawable left = null;
        if (!available) {
            left = holder.contentView.getResources().getDrawable(R.drawable.microssm_comment_invalid);
            // setCompoundDrawables draws a drawable with its current bounds, so the bounds are set
            // to its minimum size; without them the icon would not show at its natural size.
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }
        // A null left drawable and zero padding for available comments remove an icon left over
        // from a recycled row.
        holder.contentView.setCompoundDrawables(left, null, null, null);
        holder.contentView.setCompoundDrawablePadding(available ? 0 : holder.contentView.getResources().getDimensionPixelSize(R.dimen.microssm_comment_invalid_margin_horizontal));

        holder.contentView.setText(available ? data.getContent() : Html.fromHtml("<font color='#7F000000'>找不到该内容，可能违规或审核中</font>"));
        // The create time is concatenated with an empty string so TimeFormatter receives it as a
        // String.
        holder.timeView.setText(TimeFormatter.format("" + data.getCreateTime()));
    }

    /**
     * Sets the like count and state and wires the toggle. Missing item or member gives count 0,
     * unliked and no listener.
     */
    private void bindFavourite(final CommentHolder holder, final CommentItemData<MemberUserData> data) {
        if (data == null) {
            holder.favouriteView.updateStateSilently(0, false);
            holder.favouriteView.setOnFavouriteListener(null);
            return;
        }
        MemberUserData user = data.getMember();
        if (user == null) {
            holder.favouriteView.updateStateSilently(0, false);
            holder.favouriteView.setOnFavouriteListener(null);
            return;
        }

        // The interceptor is cleared first so a recycled row does not keep blocking likes. For
        // unavailable comments a new one shows a toast and returns true, which blocks the toggle.
        holder.favouriteView.setFavouriteClickControl(null);
        if (!CommentStatus.available(data.getStatus())) {
            holder.favouriteView.setFavouriteClickControl(new FavouriteLayout.ClickInterceptor() {
                @Override
                public boolean shouldIntercept() {
                    Toast.makeText(holder.favouriteView.getContext(), "违规或审核中的评论无法进行操作", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }


        // A negative uid replaces the unavailable-comment interceptor, so only this toast shows;
        // the row shows this item's like state, with no listener.
        if (0 > user.getUid()) {
            holder.favouriteView.setFavouriteClickControl(new FavouriteLayout.ClickInterceptor() {
                @Override
                public boolean shouldIntercept() {
                    Toast.makeText(holder.favouriteView.getContext(), "用户信息有误", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
            holder.favouriteView.updateStateSilently(data.getLikeCount(), data.islike());
            holder.favouriteView.setOnFavouriteListener(null);
            return;
        }

        // Count and like flag are applied before this item's listener is attached.
        holder.favouriteView.updateStateSilently(data.getLikeCount(), data.islike());
        holder.favouriteView.setOnFavouriteListener(new FavouriteLayout.FavouriteListener() {
            @Override
            public void onFavouriteChanged(FavouriteLayout view, boolean state) {
                // The toggle updates the item in place, e.g. count 5 and liked becomes 6; count 5
                // and unliked becomes 4. The view then shows the new count, and the listener
                // receives the comment id and the new state.
                data.setIslike(state);
                data.setLikeCount(state ? data.getLikeCount() + 1 : data.getLikeCount() - 1);
                view.setPageViews(data.getLikeCount());
                if (favouriteListener != null)
                    favouriteListener.onFavouriteClick(data.getId(), state);
            }
        });
    }

    /**
     * Hides the preview and drops its click handler when there is no item, no reply page or no
     * record list; otherwise makes it visible and rebuilds it.
     */
    private void bindReplies(CommentHolder holder, CommentItemData<MemberUserData> data) {
        if (data == null) {
            holder.replyContainer.setVisibility(View.GONE);
            holder.replyContainer.setOnClickListener(null);
            return;
        }
        CommentsData<List<CommentItemData<MemberUserData>>> replies = data.getCommenstData();
        if (replies == null || replies.getRecords() == null) {
            holder.replyContainer.setVisibility(View.GONE);
            holder.replyContainer.setOnClickListener(null);
            return;
        }
        holder.replyContainer.setVisibility(View.VISIBLE);
        bindReplyList(holder.replyContainer, data, replies, holder.getPosition());
    }

    /**
     * Wires the container click to open the full thread, then rebuilds one line per reply plus an
     * optional "view all" line. For example, 3 records with a next page give 4 children; 0 records
     * and no next page hide the container.
     */
    private void bindReplyList(LinearLayout contentView,
                               final CommentItemData<MemberUserData> data,
                               CommentsData<List<CommentItemData<MemberUserData>>> replies,
                               final int position) {
        if (replies == null)
            return;
        List<CommentItemData<MemberUserData>> list = replies.getRecords();
        if (contentView == null || list == null)
            return;

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NetworkCheck.isClickAllowed(view))
                    return ;
                if (twoLevelListener != null)
                    twoLevelListener.onTwoLevelCommentOpen(data, position);
            }
        });

        // The container is reused across recycled rows, so old lines must be removed or they would
        // pile up under the new ones.
        contentView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            addReplyItem(contentView, list.get(i));
        }

        //查看全部回复
        if (replies.isNextPage()) {
            // Uses the same line layout as the reply lines. It is inflated without attaching so it
            // can be added with its own top-margin params.
            View viewAllItem = mLayoutInflater.inflate(R.layout.microssm_reply_item_layout, contentView, false);
            if (viewAllItem instanceof TextView) {
                ((TextView)viewAllItem).setText(Html.fromHtml(viewAllRepliesText()));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.topMargin = contentView.getResources().getDimensionPixelSize(R.dimen.microssm_reply_content_more_item_margin_horizontal);
            contentView.addView(viewAllItem, params);
        } else if (1 > list.size()) {
            // Hiding here is undone on a later bind because bindReplies sets the container visible
            // before calling this method.
            contentView.setVisibility(View.GONE);
        }
    }

    private static String viewAllRepliesText() {
        return "<font color='#00C4C1'>查看全部回复</font>";
    }

    /**
     * Escapes HTML special characters so names and content cannot inject markup into the string
     * later given to Html.fromHtml. A null input stays null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Builds "name：content" with the name in a black medium font. For example, name "A&B" and
     * content "hi" give the escaped name "A&amp;B" followed by the colon inside the inner font
     * tag, then "hi".
     */
    private static String formatNameLine(String name, String content) {
        return "<font>" + "<font color='#000000' face='sans-serif-medium'>"
            + htmlText(name) + "："
            + "</font>"
            + htmlText(content)
            + "</font>";
    }

    /**
     * Builds "source reply-word target：content", where both names use the black medium font and
     * are escaped.
     */
    private static String formatReplyLine(String nameSrc, String nameDest, String content) {
        return "<font>"
            + "<font color='#000000' face='sans-serif-medium'>"
            + htmlText(nameSrc)
            + " </font>"
            + "回复"
            + " <font color='#000000' face='sans-serif-medium'>"
            + htmlText(nameDest)
            + "："
            + "</font>"
            + htmlText(content)
            + "</font>";
    }

    /**
     * Uses the reply format when both the author and the replied-to member are present, and the
     * name format when only the author is present. With no author, the text is left as inflated.
     * Unavailable replies show the fixed notice instead of their content.
     */
    private void bindReplyText(TextView textView, CommentItemData<MemberUserData> commentItem) {
        if (textView == null || commentItem == null)
            return;
        String replyContent = CommentStatus.available(commentItem.getStatus()) ? commentItem.getContent() : "找不到该内容，可能违规或审核中";
        MemberUserData repliedUser = commentItem.getMember();
        MemberUserData memberReply = commentItem.getMemberReply();
        if(repliedUser != null && memberReply != null) {
            textView.setText(Html.fromHtml(formatReplyLine(repliedUser.getNickname(), memberReply.getNickname(), replyContent)));
        } else if(repliedUser != null) {
            textView.setText(Html.fromHtml(formatNameLine(repliedUser.getNickname(), replyContent)));
        }
    }

    /**
     * The line layout's root must be a TextView; otherwise the reply is skipped.
     */
    private void addReplyItem(LinearLayout contentView, CommentItemData<MemberUserData> commentItem) {
        if (contentView == null || commentItem == null)
            return;
        View itemView = mLayoutInflater.inflate(R.layout.microssm_reply_item_layout, contentView, false);
        if (!(itemView instanceof TextView))
            return;
        // The child count is read before adding, so the first line (count 0) gets default params
        // and every later line gets a top margin. Spacing therefore appears only between lines.
        int count = contentView.getChildCount();
        bindReplyText((TextView)itemView, commentItem);
        if (count > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.topMargin = contentView.getResources().getDimensionPixelSize(R.dimen.microssm_reply_content_item_margin_horizontal);
            contentView.addView(itemView, params);
        } else {
            contentView.addView(itemView);
        }
    }

    //显示：头像、昵称、评论内容、时间、最近回复列表
    private void bindViews(CommentHolder holder,
                           CommentItemData<MemberUserData> commentItemData) {
        bindContent(holder, commentItemData);
        bindFavourite(holder, commentItemData);
        bindUser(holder, commentItemData);
        bindReplies(holder, commentItemData);
    }

}

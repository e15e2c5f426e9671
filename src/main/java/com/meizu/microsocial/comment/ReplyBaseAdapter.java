/*
 * Renders the rows of a reply thread. convert casts each item and builds a ReplyHolder, then
 * bindItemViews fills the avatar and name, the time, the content and the like control, and shows
 * the divider only on the row at adapter position 0. A reply aimed at another member starts with a
 * prefix and that member's nickname as a clickable span that opens their profile, with touches
 * routed through ClickableLinkMovement. Like toggles update the item in place and report to the
 * OnFavouriteClickListener.
 */
package com.meizu.microsocial.comment;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.CommentStatus;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.link.ClickableLinkMovement;
import com.meizu.microsocial.ui.FavouriteLayout;
import com.meizu.microssm.R;

import java.util.List;

public class ReplyBaseAdapter extends BaseQuickAdapter {
    /**
     * May be null; the like callback checks it before each call.
     */
    private OnFavouriteClickListener favouriteListener;

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder,
                           Object o) {
        // Unchecked cast: every item in the data list must be a CommentItemData.
        CommentItemData<MemberUserData> data = (CommentItemData<MemberUserData>) o;
        bindReply(baseViewHolder, data);
    }

    public ReplyBaseAdapter(List<CommentItemData<MemberUserData>> data,
                            OnFavouriteClickListener listener) {
        super(R.layout.microssm_reply_content_item_layout,data);
        favouriteListener = listener;
    }

    protected void bindReply(@NonNull BaseViewHolder baseViewHolder,
                               CommentItemData<MemberUserData> commentItemData) {
        ReplyHolder viewHolder = new ReplyHolder(baseViewHolder);
        bindItemViews(viewHolder, commentItemData);
    }

    private void bindItemViews(ReplyHolder holder, CommentItemData<MemberUserData> data) {
        bindUser(holder, data);
        bindTime(holder, data);
        bindContent(holder, data);
        bindFavourite(holder, data);
        // The divider shows only for adapter position 0; every other row hides it.
        holder.dividerView.setVisibility(holder.getPosition() == 0 ? View.VISIBLE : View.GONE);
    }

    static class ReplyHolder {
        private SimpleDraweeView                avatar;
        private TextView                        nameView;
        private TextView                        contentView;
        private TextView                        timeView;
        private FavouriteLayout                 favouriteView;
        private View dividerView;
        private int                             position;

        private ReplyHolder(@NonNull BaseViewHolder baseViewHolder) {
            position = baseViewHolder.getAdapterPosition();
            avatar = (SimpleDraweeView)baseViewHolder.getView(R.id.microssm_id_comment_avatar);
            nameView = (TextView)baseViewHolder.getView(R.id.microssm_id_name);
            contentView = (TextView)baseViewHolder.getView(R.id.microssm_id_comment_text);
            timeView = (TextView)baseViewHolder.getView(R.id.microssm_id_time);
            favouriteView = (FavouriteLayout)baseViewHolder.getView(R.id.microssm_id_recommend_favourite);
            dividerView = baseViewHolder.getView(R.id.microssm_id_dividing_line);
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
     * A missing item or member clears the avatar, the name and the click handler, so recycled rows
     * drop stale data.
     */
    private void bindUser(ReplyHolder holder, CommentItemData<MemberUserData> data) {
        if(data == null) {
            holder.avatar.setOnClickListener(null);
            holder.avatar.setImageURI((String)null);
            holder.nameView.setText("");
            return;
        }
        MemberUserData user = data.getMember();
        if(user != null) {
            holder.avatar.setImageURI(user.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
            holder.nameView.setText(user.getNickname());
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!NetworkCheck.isClickAllowed(view))
                        return ;
                    openProfile(user.getUid(), user.getNickname());
                }
            });
        } else {
            holder.avatar.setOnClickListener(null);
            holder.avatar.setImageURI((String)null);
            holder.nameView.setText("");
        }
    }

    private void bindTime(ReplyHolder holder, CommentItemData<MemberUserData> data) {
        if(data == null) {
            holder.timeView.setText("");
            return;
        }
        holder.timeView.setText(TimeFormatter.format("" + data.getCreateTime()));
    }

    /**
     * Builds the prefix string, the nickname, the colon string and the content. The clickable span
     * covers only the nickname. For example, a two-character prefix and nickname "Bo" give a span
     * over offsets 2 to 4. A null nickname gives an empty span at the start offset.
     */
    private void linkNickname(TextView view, final String nickname, String replyContent, final long userId) {
        if (view == null)
            return;
        // Keeps the pressed span from drawing a highlight background.
        view.setHighlightColor(Color.TRANSPARENT);

        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(view.getResources().getString(R.string.microssm_reply));
        int start = spb.length();
        if (nickname != null) {
            spb.append(nickname);
        }
        spb.append(view.getResources().getString(R.string.microssm_colon));
        spb.append(replyContent);
        final ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The network check receives null rather than the tapped widget.
                if(!NetworkCheck.isClickAllowed(null))
                    return ;
                openProfile(userId, nickname);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the nickname in a fixed colour without the default link underline.
                ds.setColor(0xFF00C4C1);
                ds.setUnderlineText(false);
            }
        };
        spb.setSpan(span, start, (nickname == null ? 0 : nickname.length()) + start, 0);
        // setMovementMethod makes a TextView focusable and clickable, so the three setters after
        // it must run later to turn that off again.
        view.setMovementMethod(ClickableLinkMovement.obtain());
        view.setFocusable(false);
        view.setClickable(false);
        view.setLongClickable(false);
        view.setText(spb, TextView.BufferType.SPANNABLE);
    }

    private void bindContent(ReplyHolder holder, CommentItemData<MemberUserData> data) {
        if(data == null) {
            return;
        }
        String replyContent = CommentStatus.available(data.getStatus()) ? data.getContent() : "找不到该内容，可能违规或审核中";
        MemberUserData memberReply = data.getMemberReply();
        if(memberReply != null) {
            linkNickname(holder.contentView, memberReply.getNickname(), replyContent, memberReply.getUid());
        } else {
            // The plain branch removes the link handling a recycled row may still carry from a
            // linked reply.
            holder.contentView.setMovementMethod(null);
            holder.contentView.setClickable(false);
            holder.contentView.setText(replyContent);
        }
    }

    /**
     * A null item resets the control to count 0, unliked and no listener.
     */
    private void bindFavourite(ReplyHolder holder, final CommentItemData<MemberUserData> data) {
        if(data == null) {
            holder.favouriteView.updateStateSilently(0, false);
            holder.favouriteView.setOnFavouriteListener(null);
            return;
        }
        holder.favouriteView.updateStateSilently(data.getLikeCount(), data.islike());
        holder.favouriteView.setOnFavouriteListener(new FavouriteLayout.FavouriteListener() {
            @Override
            public void onFavouriteChanged(FavouriteLayout view, boolean state) {
                data.setIslike(state);
                // Same in-place update as top-level comments: count 3 liked becomes 4, count 3
                // unliked becomes 2. The listener then receives the reply's id and the new state.
                data.setLikeCount(state ? data.getLikeCount() + 1 : data.getLikeCount() - 1);
                view.setPageViews(data.getLikeCount());
                if(favouriteListener != null)
                    favouriteListener.onFavouriteClick(data.getId(), state);
            }
        });
    }
}

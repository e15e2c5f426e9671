/*
 * Binds the rows of the "about me" interaction list, where each BaseMultiItemData item is drawn in
 * one of three layouts picked by its item type. Type 1 rows show a like on the user's content,
 * with the sender's avatar, a time and a preview. Type 6 rows show a user with a signature, and
 * every other type is bound as a follow row with a follow button. Clicks are gated by
 * NetworkCheck.isClickAllowed and then go to AppRouter, except follow-button clicks, which go to
 * the OnFollowClick passed in.
 */
package com.meizu.microsocial.home.interaction.mine;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.CommentStatus;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.InteractionLikedData;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microssm.R;

import java.util.List;

public class InteractionAboutMeAdapter extends
        BaseMultiItemQuickAdapter {

    /**
     * Receives follow and unfollow requests from follow-row buttons. It may be null, and then
     * those clicks do nothing.
     */
    private OnFollowClick followListener;

    /**
     * The library calls this for each row it binds. The cast assumes every item in the list is a
     * BaseMultiItemData, so any other object throws ClassCastException here.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, Object item) {
        bindItem(holder,(BaseMultiItemData)item);
    }

    /**
     * Registers a layout for each item type: 1 for liked rows, 2 for follow rows and 6 for
     * content-like user rows. BaseMultiItemQuickAdapter then inflates the layout that matches each
     * item's type.
     */
    InteractionAboutMeAdapter(List<BaseMultiItemData> data,
                                     OnFollowClick followClick) {
        super(data);
        followListener = followClick;
        addItemType(1, R.layout.microssm_interaction_liked_item_layout);
        addItemType(2, R.layout.microssm_interaction_follow_item_layout);
        addItemType(6, R.layout.microssm_interaction_content_like_item_layout);
    }

    /**
     * Dispatches on the holder's view type, not on the item. Types 1 and 6 have their own binders,
     * and type 2 or any other value falls through to the follow binder.
     */
    protected void bindItem(@NonNull BaseViewHolder holder, final
    BaseMultiItemData resourceData) {
        if(1==holder.getItemViewType()){
            bindLikedItem(holder,resourceData);
        }else if(6==holder.getItemViewType()){
            bindUserItem(holder,resourceData);
        }else{
            bindFollowItem(holder,resourceData);
        }
    }

    /**
     * Fills the avatar, nickname and signature, and makes the whole row open that user's profile.
     * A null item or null user returns at once and leaves the holder's views as they were.
     */
    private void bindUserItem(
            @NonNull BaseViewHolder holder,
            BaseMultiItemData baseMultiItemData
    ) {
        if (baseMultiItemData == null) {
            return;
        }

        final MicroBBSUserInfo userInfo = baseMultiItemData.getUserData();

        if (userInfo == null) {
            return;
        }

        SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.microssm_id_avatar);
        // The image URI is the avatar path with the FORMAT_LOW_WEBP resize suffix appended, so the
        // low-size variant is loaded.
        avatar.setImageURI(userInfo.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());

        TextView name = (TextView) holder.getView(R.id.microssm_id_name);
        name.setText(userInfo.getNickname());

        TextView sign = (TextView) holder.getView(R.id.microssm_id_describe);
        sign.setText(userInfo.getSignature());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler in this adapter first asks NetworkCheck.isClickAllowed and
                // ignores the click when it returns false.
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }

                openProfile(userInfo.getUid(), userInfo.getNickname());
            }
        });
    }

    /**
     * Clears what bindLikedItem may have set on a recycled holder: the avatar image, both click
     * listeners, both preview views, the name and the time. Without it, a row with missing data
     * would still show and react like the previous row. Only bindLikedItem calls it.
     */
    private void resetItem(@NonNull BaseViewHolder holder) {
        SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.microssm_id_avatar);
        avatar.setImageURI((String) null);
        holder.getView(R.id.microssm_id_avatar).setOnClickListener(null);
        holder.itemView.setOnClickListener(null);
        holder.getView(R.id.microssm_id_display_image).setVisibility(View.INVISIBLE);
        holder.getView(R.id.microssm_id_disply_content).setVisibility(View.INVISIBLE);

        TextView name = (TextView) holder.getView(R.id.microssm_id_name);
        name.setText("");
        TextView time = (TextView) holder.getView(R.id.microssm_id_time);
        time.setText("");
    }

    /**
     * Each of the three null checks (item, liked data, sender) resets the row before returning.
     * Otherwise the sender's avatar opens their profile, the row opens the liked content by its
     * id, and the preview depends on status, then type, then picture.
     */
    private void bindLikedItem(
            @NonNull BaseViewHolder holder,
            BaseMultiItemData baseMultiItemData
    ) {
        if (baseMultiItemData == null) {
            resetItem(holder);
            return;
        }

        final InteractionLikedData<MemberUserData, RecommendImageItemData> likedData =
                baseMultiItemData.getLikedData();

        if (likedData == null) {
            resetItem(holder);
            return;
        }

        final MemberUserData userData = likedData.getMemberFrom();
        if (userData == null) {
            resetItem(holder);
            return;
        }

        SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.microssm_id_avatar);
        avatar.setImageURI(userData.getAvatar() + ImageSizeType
                .FORMAT_LOW_WEBP.getResizeDescribe());
        holder.getView(R.id.microssm_id_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }

                openProfile(userData.getUid(), userData.getNickname());
            }
        });

        String name = userData.getNickname();
        TextView showName = (TextView) holder.getView(R.id.microssm_id_name);
        showName.setText(name);
        TextView time = (TextView) holder.getView(R.id.microssm_id_time);
        // The numeric create time is turned into its decimal string with "" + before
        // TimeFormatter.format gets it.
        time.setText(TimeFormatter.format("" + likedData.getCreateTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }

                openContent(likedData.getContentId());
            }
        });
        // The status check runs before the type and picture checks, so unavailable content always
        // shows its text in the red colour, even when it is type 2 or has a picture.
        if (!CommentStatus.available(likedData.getStatus())) {
            // unavailable content is shown as red text
            holder.getView(R.id.microssm_id_display_image).setVisibility(View.INVISIBLE);
            holder.getView(R.id.microssm_id_disply_content).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.microssm_id_disply_content)).setText(likedData.getContent());
            ((TextView) holder.getView(R.id.microssm_id_disply_content)).setTextColor(0xFFDC2A2A);
        } else if (2 == likedData.getType()) {
            // Type 2 content never shows a picture, only its content text in the same colour the
            // text fallback below uses.
            holder.getView(R.id.microssm_id_display_image).setVisibility(View.INVISIBLE);
            holder.getView(R.id.microssm_id_disply_content).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.microssm_id_disply_content)).setText(likedData.getContent());
            ((TextView) holder.getView(R.id.microssm_id_disply_content)).setTextColor(0xFF8C8C8C);
        } else {
            // For other types a picture wins when present, loaded with the
            // RESIZE_FORMAT_WEBP_NORMAL suffix, and the text view is hidden.
            RecommendImageItemData pic = likedData.getPic();
            if (pic != null) {
                holder.getView(R.id.microssm_id_display_image).setVisibility(View.VISIBLE);
                holder.getView(R.id.microssm_id_disply_content).setVisibility(View.INVISIBLE);
                SimpleDraweeView commonImage = (SimpleDraweeView) holder.getView(R.id.microssm_id_display_image);
                commonImage.setImageURI(pic.getPath() + ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL.getResizeDescribe());
            } else {
                // Uses the title when it is non-null and non-empty, and the content otherwise. For
                // example, a title of "" shows the content.
                String s = (likedData.getTitle() != null && likedData.getTitle().length() > 0) ?
                        likedData.getTitle() : likedData.getContent();
                holder.getView(R.id.microssm_id_display_image).setVisibility(View.INVISIBLE);
                holder.getView(R.id.microssm_id_disply_content).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.microssm_id_disply_content)).setText(s);
                ((TextView) holder.getView(R.id.microssm_id_disply_content)).setTextColor(0xFF8C8C8C);
            }
        }
    }

    /**
     * Every profile click in the adapter goes through this one call to AppRouter.
     */
    private void openProfile(long uid, String nickname) {
        AppRouter.openPersonalHome(uid, nickname);
    }

    /**
     * Opens the liked content through AppRouter, always with false as the second argument.
     */
    private void openContent(int contentId) {
        AppRouter.openSingleRecommend(contentId, false);
    }

    /**
     * A null item or user only clears the row click listener, and other views keep their previous
     * values. Otherwise it fills the avatar, name and time, and sets the follow button's
     * visibility, label state and click handler.
     */
    private void bindFollowItem(
            @NonNull BaseViewHolder holder,
            BaseMultiItemData baseMultiItemData
    ) {
        if (baseMultiItemData == null) {
            holder.itemView.setOnClickListener(null);
            return;
        }

        final MicroBBSUserInfo userInfo = baseMultiItemData.getUserData();

        if (userInfo == null) {
            holder.itemView.setOnClickListener(null);
            return;
        }


        SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.microssm_id_avatar);
        avatar.setImageURI(userInfo.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }

                openProfile(userInfo.getUid(), userInfo.getNickname());
            }
        });

        String name = userInfo.getNickname();
        ((TextView) holder.getView(R.id.microssm_id_name)).setText(name);

        ((TextView) holder.getView(R.id.microssm_id_time)).setText(TimeFormatter.format
                ("" + userInfo.getCreateTime()));

        // no follow button on the current user's own entry
        holder.getView(R.id.microssm_id_follow).setVisibility
                (UserInfoUtil.getUid() == userInfo
                        .getUid() ? View.INVISIBLE :
                        View.VISIBLE);

        ((FollowButtonView) holder.getView(R.id.microssm_id_follow)).applyFollowState(userInfo
                .isFollowed(), R.string.microssm_followed, R.string.microssm_follow_revived);
        // isFollowed is read at click time to choose onUnFollow or onFollow. The adapter never
        // changes that flag itself, so the button's label only changes after the owner updates the
        // data and the row is bound again.
        holder.getView(R.id.microssm_id_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkCheck.isClickAllowed(v)) {
                    return;
                }

                if (followListener != null) {
                    if (userInfo.isFollowed()) {
                        followListener.onUnFollow(userInfo.getUid());
                    } else {
                        followListener.onFollow(userInfo.getUid());
                    }
                }

            }
        });
    }
}

/*
 * Binds each user row of a list to its views: avatar, nickname, signature and a follow button. The
 * fragment that builds the adapter passes in its user list and an OnFollowClick listener. convert
 * casts each element to MicroBBSUserInfo and hands it to bindViews through a small holder of the
 * looked-up views. A row tap opens the user's profile. A follow-button tap goes to the listener as
 * a follow or an unfollow, chosen by the row's current flag, so the listener side must update that
 * flag and refresh the row.
 */
package com.meizu.microsocial.search.user;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microssm.R;

import java.util.List;

public class UserAdapter extends BaseQuickAdapter {
    /**
     * Receives follow and unfollow taps; when it is null, a follow-button tap does nothing.
     */
    private OnFollowClick followListener;


    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, Object data) {
        // The cast assumes every element of the adapter's list is a MicroBBSUserInfo; any other
        // type fails here with ClassCastException.
        bindItem(baseViewHolder, (MicroBBSUserInfo) data);
    }

    UserAdapter(List<MicroBBSUserInfo> data, OnFollowClick listener) {
        // The row layout must contain the four view ids that ItemHolder looks up.
        super(R.layout.microssm_myfollow_item_layout, data);
        this.followListener = listener;
    }

    protected void bindItem(@NonNull BaseViewHolder baseViewHolder, MicroBBSUserInfo item) {
        // A new ItemHolder is built on every bind, so the four getView lookups run each time a row
        // is bound.
        bindViews(new ItemHolder(baseViewHolder), item);
    }


    private void bindViews(ItemHolder holder, MicroBBSUserInfo item) {

        // With no backing list or no item, the content views are hidden and the click listener is
        // removed, so a recycled row shows no stale user and cannot open a stale profile.
        if (null == mData) {
            holder.avatarView.setVisibility(View.GONE);
            holder.nicknameView.setVisibility(View.GONE);
            holder.signatureView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }

        if (null == item) {
            holder.avatarView.setVisibility(View.GONE);
            holder.nicknameView.setVisibility(View.GONE);
            holder.signatureView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile opens only when NetworkCheck.isClickAllowed returns true.
                boolean canNext = NetworkCheck.isClickAllowed(v);

                if (!canNext)
                    return;

                openUserProfile(item.getUid(), item.getNickname());
            }
        });

        holder.avatarView.setVisibility(View.VISIBLE);
        holder.nicknameView.setVisibility(View.VISIBLE);
        holder.signatureView.setVisibility(View.VISIBLE);

        holder.avatarView.setImageURI(item.getAvatar());
        holder.nicknameView.setText(item.getNickname());

        //signatureView--签名
        boolean isEmptySignature = null == item.getSignature() || 1 > item.getSignature().length();
        // A null or empty signature, such as one of length 0, falls back to the
        // microssm_no_introduce string.
        String signature = isEmptySignature ? holder.signatureView.getContext().getString(R.string.microssm_no_introduce) : item.getSignature();
        holder.signatureView.setText(signature);


        //followButton--关注
        holder.followButton.setVisibility(UserInfoUtil.getUid() == item.getUid() ? View.INVISIBLE : View.VISIBLE);
        // The button shows the flag as it was at bind time; after a follow change the fragment
        // updates the item and rebinds this row.
        holder.followButton.updateFollowState(item.isFollowed(), false);
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canNext = NetworkCheck.isClickAllowed(v);

                if (!canNext)
                    return;

                if (null == followListener)
                    return;

                // The request is chosen from the flag as last bound: a followed row asks to
                // unfollow, otherwise to follow. The flag itself changes only when the listener
                // side updates the item.
                if (item.isFollowed())
                    followListener.onUnFollow(item.getUid());
                else
                    followListener.onFollow(item.getUid());
            }
        });


    }

    //跳转到用户主页
    private void openUserProfile(long uid, String nickname) {
        AppRouter.openPersonalHome(uid, nickname);
    }

    /**
     * Caches the row's views for a single bind; the casts require the layout views to be of these
     * types.
     */
    private static class ItemHolder {
        private View itemView;
        private SimpleDraweeView avatarView;
        private TextView nicknameView;
        private TextView signatureView;
        private FollowButtonView followButton; //关注

        private ItemHolder(@NonNull BaseViewHolder baseViewHolder) {
            this.itemView = baseViewHolder.itemView;
            this.avatarView = (SimpleDraweeView) baseViewHolder.getView(R.id.microssm_id_avatar);
            this.nicknameView = (TextView) baseViewHolder.getView(R.id.microssm_id_nickname);
            this.signatureView = (TextView) baseViewHolder.getView(R.id.microssm_id_signature);
            this.followButton = (FollowButtonView) baseViewHolder.getView(R.id.microssm_id_follow);
        }
    }
}

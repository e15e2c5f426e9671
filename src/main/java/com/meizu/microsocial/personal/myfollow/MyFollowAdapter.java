/*
 * Binds each user row of the follow/fans list: a low-resolution avatar, the nickname, the
 * signature or a placeholder, and a follow button whose state comes from isFollowed. Tapping the
 * row opens that user's personal page through AppRouter. Tapping the button asks the OnFollowClick
 * listener to unfollow or follow based on the row's current flag; the adapter never changes the
 * flag itself. A ViewHolder wrapper is made for each bind, and it only looks up the row's child
 * views.
 */
package com.meizu.microsocial.personal.myfollow;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MicroBBSUserInfo;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microssm.R;

import java.util.List;

public final class MyFollowAdapter extends BaseQuickAdapter<MicroBBSUserInfo,BaseViewHolder> {

    /**
     * Receives the follow button taps; when it is null, taps do nothing.
     */
    private OnFollowClick followListener;

    MyFollowAdapter(List<MicroBBSUserInfo> data, OnFollowClick followListener) {
        super(R.layout.microssm_myfollow_item_layout, data);
        this.followListener = followListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MicroBBSUserInfo item) {
        bind(helper,item);
    }

    protected void bind(@NonNull BaseViewHolder holder, MicroBBSUserInfo info) {
        final MicroBBSUserInfo item = info;
        ViewHolder viewHolder = new ViewHolder(holder);

        fillViewHolder(viewHolder,item);
    }

    /**
     * A null item hides the avatar, nickname and signature and clears the row click.
     */
    private void fillViewHolder(ViewHolder viewHolder, final MicroBBSUserInfo info) {
        if (info == null){
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.nickname.setVisibility(View.GONE);
            viewHolder.signature.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(null);
            return;
        }

        viewHolder.avatar.setVisibility(View.VISIBLE);
        viewHolder.nickname.setVisibility(View.VISIBLE);
        viewHolder.signature.setVisibility(View.VISIBLE);

        // 设置头像
        viewHolder.avatar.setImageURI(info.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
        // 设置个人主页跳转事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkCheck.isClickAllowed(view)) {
                    return;
                }
                openProfile(info.getUid(), info.getNickname());
            }
        });
        // 昵称
        viewHolder.nickname.setText(info.getNickname());
        // 签名
        viewHolder.signature.setText(info.getSignature() != null && 1 <= info.getSignature().length() ? info.getSignature() : viewHolder.signature.getContext().getString(R.string.microssm_no_introduce));
        // 设置是否显示关注按钮
        viewHolder.followButton.setVisibility(UserInfoUtil.getUid() == info.getUid() ? View.INVISIBLE : View.VISIBLE);
        // 按钮状态
        viewHolder.followButton.updateFollowState(info.isFollowed(), false);
        // 点击事件
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when NetworkCheck.isClickAllowed returns false, when no listener is set,
                // or when TipsUtil.needToLogin asks the user to log in.
                if (!NetworkCheck.isClickAllowed(view) || MyFollowAdapter.this.followListener == null) {
                    return;
                }
                if (TipsUtil.needToLogin(view.getContext())) {
                    return;
                }
                // The action follows the flag the row shows now; it changes only when the
                // activity's result callback updates the item.
                if (info.isFollowed()) {
                    MyFollowAdapter.this.followListener.onUnFollow(info.getUid());
                } else {
                    MyFollowAdapter.this.followListener.onFollow(info.getUid());
                }
            }
        });
    }

    /**
     * 跳转个人主页
     *
     * @param uid uid
     */
    private void openProfile(long uid, String nikeName) {
        AppRouter.openPersonalHome(uid, nikeName);
    }

    /**
     * Looks up the four child views of a row from BaseQuickAdapter's holder; it keeps no state of
     * its own.
     */
    static class ViewHolder {

        private View itemView;
        private SimpleDraweeView avatar;            // 头像
        private TextView nickname;                  // 昵称
        private TextView signature;                 // 签名
        private FollowButtonView followButton;      // 关注按钮

        private ViewHolder(@NonNull BaseViewHolder holder) {
            this.itemView = holder.itemView;

            this.avatar = holder.getView(R.id.microssm_id_avatar);
            this.nickname = holder.getView(R.id.microssm_id_nickname);
            this.signature = holder.getView(R.id.microssm_id_signature);
            this.followButton = holder.getView(R.id.microssm_id_follow);
        }
    }
}

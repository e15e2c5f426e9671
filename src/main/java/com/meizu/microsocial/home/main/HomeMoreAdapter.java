/*
 * Backs the sidebar "more" list with three row kinds: dividing lines, which bind nothing; a header
 * that shows either the user's info or a login prompt; and menu items with an icon, a title, an
 * optional tips badge, an optional description and an optional image. Each bind creates a fresh
 * holder object that finds the row's views and scales fixed design sizes to `screenWidth`.
 * Menu-item rows are tracked by adapter position while they are attached to the window. This lets
 * `setAnimationEnabled` start or stop their animated images. The shared `animationEnabled` flag is
 * also read when a newly loaded image finishes. Header taps are forwarded to the
 * `OnActionListener`.
 */
package com.meizu.microsocial.home.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.common.widget.NewMessageView;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MoreData;
import com.meizu.microsocial.data.SidebarMoreDataType;
import com.meizu.microsocial.ui.MoreHeaderRootLayout;
import com.meizu.microssm.R;

import java.util.List;

public class HomeMoreAdapter extends BaseMultiItemQuickAdapter<MoreData, BaseViewHolder> {
    /**
     * Callbacks for the header row. `onAccountClick` receives the uid and nickname read from
     * `UserInfoUtil` at the moment of the tap. `onLoginClick` fires from the login button that is
     * wired only while the user is logged out.
     */
    public static interface OnActionListener {
        void onAccountClick(long uid, String nickname);

        void onLoginClick();
    }

    /**
     * Wraps one menu-item row's views. The constructor resizes them with absolute pixel values, so
     * building a new holder on every bind safely reapplies the same sizes to a recycled view.
     */
    private static class MoreItemHolder {
        private View itemView;
        private int screenWidth;
        private SimpleDraweeView image;
        private ImageView icon;
        private TextView title;
        private TextView describe;
        private NewMessageView tipsView;

        /**
         * Only the bottom padding depends on the image. On a 720px-wide screen the sides are 48 ->
         * 32px and the top is 42 -> 28px. The bottom is 30 -> 20px with an image and 42 -> 28px
         * without one. `bindImage` calls this last, so it overrides the padding set by
         * `scalePadding` in the constructor.
         */
        void updatePadding(boolean haveImage) {
            if (haveImage) {
                itemView.setPadding(scaleToScreenInt(48, screenWidth), scaleToScreenInt(42, screenWidth), scaleToScreenInt(48, screenWidth), scaleToScreenInt(30, screenWidth));
            } else {
                itemView.setPadding(scaleToScreenInt(48, screenWidth), scaleToScreenInt(42, screenWidth), scaleToScreenInt(48, screenWidth), scaleToScreenInt(42, screenWidth));
            }
        }

        private void scaleText(TextView describe, int screenWidth) {
            if (describe == null) {
                return;
            }
            // Text sizes are given in raw pixels, so the scaled value (36 -> 24px at 720px width)
            // is used directly rather than as sp.
            describe.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(36, screenWidth));
        }

        private void layoutTitle(TextView title, int screenWidth) {
            if (title == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
            // Margins are only applied when the parent is a RelativeLayout; otherwise only the
            // text size below changes. `setLayoutParams` is needed so the mutated params trigger a
            // new layout.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = scaleToScreenInt(36, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).rightMargin = scaleToScreenInt(30, screenWidth);
                title.setLayoutParams(layoutParams);
            }
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(42, screenWidth));
        }

        /**
         * Makes the icon square: 60 -> 40px per side at 720px width.
         */
        private void scaleIcon(View icon, int screenWidth) {
            if (icon == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                layoutParams.width = scaleToScreenInt(60, screenWidth);
                layoutParams.height = scaleToScreenInt(60, screenWidth);
                icon.setLayoutParams(layoutParams);
            }
        }

        /**
         * Gives the same padding as `updatePadding(false)`. It is the starting state before
         * `bindImage` adjusts it.
         */
        private void scalePadding(View itemView, int screenWidth) {
            if (itemView == null) {
                return;
            }
            itemView.setPadding(scaleToScreenInt(48, screenWidth), scaleToScreenInt(42, screenWidth), scaleToScreenInt(48, screenWidth), scaleToScreenInt(42, screenWidth));
        }

        /**
         * Looks up every view first and then applies the scaling. Each scale helper returns early
         * when its view was not found.
         */
        private MoreItemHolder(BaseViewHolder viewHolder, int screenWidth) {
            this.itemView = viewHolder.itemView;
            this.screenWidth = screenWidth;
            image = (SimpleDraweeView) itemView.findViewById(R.id.microssm_id_image);
            icon = (ImageView) itemView.findViewById(R.id.microssm_id_icon);
            title = (TextView) itemView.findViewById(R.id.microssm_id_title);
            describe = (TextView) itemView.findViewById(R.id.microssm_id_describe);
            tipsView = (NewMessageView) itemView.findViewById(R.id.microssm_id_tips_number);
            scalePadding(itemView, screenWidth);
            scaleIcon(icon, screenWidth);
            layoutTitle(title, screenWidth);
            scaleText(describe, screenWidth);
        }
    }

    /**
     * Wraps the header row. Both the user-info layout and the login-tips layout are kept, and
     * `bindHeaderState` decides which one is visible. The two login-tip texts are only resized
     * here, so they are not kept as fields.
     */
    private static class HeaderHolder {
        private View itemView;
        private MoreHeaderRootLayout headerRoot;
        private SimpleDraweeView avatarBackground;
        private SimpleDraweeView avatar;
        private TextView nickname;
        private TextView describe;
        private RelativeLayout userInfoLayout;
        private RelativeLayout loginTipsLayout;
        private TextView loginButton;

        private void layoutLoginButton(TextView loginButton, int screenWidth) {
            if (loginButton == null) {
                return;
            }
            // The corner radius is only changed when the background is a GradientDrawable (60 ->
            // 40px at 720px width).
            Drawable tmpDrawable = loginButton.getBackground();
            if (tmpDrawable instanceof GradientDrawable) {
                ((GradientDrawable) tmpDrawable).setCornerRadius(scaleToScreenInt(60, screenWidth));
            }
            ViewGroup.LayoutParams layoutParams = loginButton.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = scaleToScreenInt(60, screenWidth);
                loginButton.setLayoutParams(layoutParams);
            }
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(42, screenWidth));
            // The horizontal padding is 81 -> 54px and the vertical padding is 18 -> 12px at 720px
            // width.
            loginButton.setPadding(scaleToScreenInt(81, screenWidth), scaleToScreenInt(18, screenWidth), scaleToScreenInt(81, screenWidth), scaleToScreenInt(18, screenWidth));
        }

        /**
         * Used for the second login tip: it adds a 15 -> 10px top margin on top of the text size
         * that `scaleLoginTips` sets.
         */
        private void layoutLoginTips(TextView loginTips, int screenWidth) {
            if (loginTips == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = loginTips.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = scaleToScreenInt(15, screenWidth);
                loginTips.setLayoutParams(layoutParams);
            }
            loginTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(42, screenWidth));
        }

        private void scaleLoginTips(TextView loginTips, int screenWidth) {
            if (loginTips == null) {
                return;
            }
            loginTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(42, screenWidth));
        }

        /**
         * At 720px width this gives margins of 12px top, 32px on each side and 22px bottom, plus a
         * 24px text size.
         */
        private void layoutDescribe(TextView describe, int screenWidth) {
            if (describe == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = describe.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = scaleToScreenInt(18, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = scaleToScreenInt(48, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).rightMargin = scaleToScreenInt(48, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = scaleToScreenInt(33, screenWidth);
                describe.setLayoutParams(layoutParams);
            }
            describe.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(36, screenWidth));
        }

        /**
         * At 720px width this gives a 28px top margin, 32px side margins and a 32px text size.
         */
        private void layoutNickname(TextView nickname, int screenWidth) {
            if (nickname == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = nickname.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = scaleToScreenInt(42, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = scaleToScreenInt(48, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).rightMargin = scaleToScreenInt(48, screenWidth);
                nickname.setLayoutParams(layoutParams);
            }
            nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleToScreen(48, screenWidth));
        }

        /**
         * At 720px width this gives a 130px square avatar, 114px from the top and 32px from the
         * left.
         */
        private void layoutAvatar(View avatar, int screenWidth) {
            if (avatar == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                layoutParams.width = scaleToScreenInt(195, screenWidth);
                layoutParams.height = scaleToScreenInt(195, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).topMargin = scaleToScreenInt(171, screenWidth);
                ((RelativeLayout.LayoutParams) layoutParams).leftMargin = scaleToScreenInt(48, screenWidth);
                avatar.setLayoutParams(layoutParams);
            }
        }

        /**
         * Views are found first, then each one is sized. `loginTips1` only gets a text size, while
         * `loginTips2` also gets a top margin.
         */
        private HeaderHolder(BaseViewHolder viewHolder, int screenWidth) {
            this.itemView = viewHolder.itemView;
            headerRoot = (MoreHeaderRootLayout) itemView.findViewById(R.id.microssm_id_header_root_layout);
            avatarBackground = (SimpleDraweeView) itemView.findViewById(R.id.microssm_id_avatar_background);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.microssm_id_avatar);
            nickname = (TextView) itemView.findViewById(R.id.microssm_id_nickname);
            describe = (TextView) itemView.findViewById(R.id.microssm_id_describe);
            userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.microssm_id_user_info_layout);
            loginTipsLayout = (RelativeLayout) itemView.findViewById(R.id.microssm_id_user_login_tips_layout);
            TextView loginTips1 = (TextView) itemView.findViewById(R.id.microssm_id_login_tips0);
            TextView loginTips2 = (TextView) itemView.findViewById(R.id.microssm_id_login_tips1);
            loginButton = (TextView) itemView.findViewById(R.id.microssm_id_login_button);
            layoutAvatar(avatar, screenWidth);
            layoutNickname(nickname, screenWidth);
            layoutDescribe(describe, screenWidth);
            scaleLoginTips(loginTips1, screenWidth);
            layoutLoginTips(loginTips2, screenWidth);
            layoutLoginButton(loginButton, screenWidth);
        }
    }

    /**
     * May be null; every click handler checks for null before calling it.
     */
    private OnActionListener listener;
    /**
     * The pixel width against which all 1080-based design sizes are scaled.
     */
    private int screenWidth;

    /**
     * Read by `startAnimation` and by the image-load listener. Rows bound while this is false stay
     * still until `setAnimationEnabled(true)` walks the attached rows.
     */
    private boolean animationEnabled;

    /**
     * Called by the base adapter for every bind; the work is done in `bindItem`.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, MoreData item) {
        bindItem(helper, item);
    }

    /**
     * `removeHolder` calls the super implementation itself, so the base adapter's detach handling
     * still runs before untracking.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        removeHolder(holder);
    }

    /**
     * Each `SidebarMoreDataType` ordinal is registered as a view type with its layout. The type
     * that each `MoreData` item reports must match one of these ordinals, because `bindItem`
     * dispatches on the same values.
     */
    HomeMoreAdapter(List<MoreData> data, int screenWidth, OnActionListener listener) {
        super(data);
        this.screenWidth = screenWidth;
        this.listener = listener;
        addItemType(SidebarMoreDataType.DIVIDING_LINE_ITEM.ordinal(), R.layout.microssm_more_dividing_line_item_layout);
        addItemType(SidebarMoreDataType.HEADER_ITEM.ordinal(), R.layout.microssm_more_header_item_layout);
        addItemType(SidebarMoreDataType.MORE_OTHER.ordinal(), R.layout.microssm_more_list_item_layout);
    }

    /**
     * Dispatches on the holder's view type rather than on the item. Header rows ignore `item` and
     * take all of their content from `UserInfoUtil`.
     */
    protected void bindItem(@NonNull BaseViewHolder helper, MoreData item) {
        if (SidebarMoreDataType.DIVIDING_LINE_ITEM.ordinal() == helper.getItemViewType()) {
            return;
        }
        if (SidebarMoreDataType.HEADER_ITEM.ordinal() == helper.getItemViewType()) {
            bindHeaderState(new HeaderHolder(helper, screenWidth));
            return;
        }
        if (SidebarMoreDataType.MORE_OTHER.ordinal() == helper.getItemViewType()) {
            bindMoreItem(new MoreItemHolder(helper, screenWidth), item);
        }
    }

    /**
     * A null item leaves the recycled views showing whatever they held before.
     */
    private void bindMoreItem(MoreItemHolder moreHolder, MoreData item) {
        if (item == null) {
            return;
        }
        moreHolder.icon.setImageResource(item.getResIcon());
        moreHolder.title.setText(item.getTitle());
        // The badge is shown only for counts of 1 or more. With 0 or a negative count it is hidden
        // and its number is left unchanged.
        moreHolder.tipsView.setVisibility(1 <= item.getTipsNumber() ? View.VISIBLE : View.GONE);
        if (item.getTipsNumber() > 0) {
            moreHolder.tipsView.setNewMessageNum(item.getTipsNumber());
        }
        // The description is hidden for a null or empty string; in that case its old text stays
        // but is not visible.
        moreHolder.describe.setVisibility(null == item.getDescribe() || 1 > item.getDescribe().length() ? View.GONE : View.VISIBLE);
        if (item.getDescribe() != null && item.getDescribe().length() > 0) {
            moreHolder.describe.setText(item.getDescribe());
        }

        bindImage(moreHolder, item.getImagePath());
    }

    /**
     * Untracks a menu-item row using the adapter position it reports at detach time, so the
     * removed key is whatever position the holder has then.
     */
    public void removeHolder(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (SidebarMoreDataType.MORE_OTHER.ordinal() == holder.getItemViewType()) {
            attachedHolders.remove(holder.getAdapterPosition());
        }
    }

    /**
     * Only menu-item rows are tracked. A holder attached at a position already present replaces
     * the earlier entry.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (SidebarMoreDataType.MORE_OTHER.ordinal() == holder.getItemViewType()) {
            attachedHolders.put(holder.getAdapterPosition(), holder);
        }
    }

    /**
     * Maps adapter position to the attached menu-item holder, and is read only by
     * `setAnimationEnabled`.
     */
    private SparseArray<BaseViewHolder> attachedHolders = new SparseArray<>();

    /**
     * The flag is stored before the walk, so `startAnimation` sees the new value. Rows whose image
     * is GONE have no image path and are skipped. An exception during the walk stops it without
     * reaching the caller, but the flag is still updated.
     */
    void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
        try {
            if (attachedHolders == null || 1 > attachedHolders.size()) {
                return;
            }
            for (int i = 0; i < attachedHolders.size(); ++i) {
                BaseViewHolder holder = attachedHolders.valueAt(i);
                if (holder == null) {
                    continue;
                }
                SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.microssm_id_image);
                if (image == null || View.GONE == image.getVisibility()) {
                    continue;
                }
                if (this.animationEnabled) {
                    startAnimation(image);
                } else {
                    stopAnimation(image);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null or empty path hides the image and gives the tall bottom padding. Otherwise a Fresco
     * controller is built that reuses the view's previous controller.
     */
    private void bindImage(MoreItemHolder moreItemHolder, String imagePath) {
        if (moreItemHolder == null) {
            return;
        }
        boolean visible = null != imagePath && imagePath.length() > 0;
        moreItemHolder.image.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            PipelineDraweeControllerBuilder t = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(imagePath)).setOldController(moreItemHolder.image.getController());
            BaseControllerListener<ImageInfo> lt = new BaseControllerListener<ImageInfo>() {
                // Called once the final image is available. Only animated images return a non-null
                // `Animatable`, and they start only if animation is still enabled at that moment.
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    if (animatable == null) {
                        return;
                    }
                    if (animationEnabled) {
                        animatable.start();
                    }
                }
            };
            t.setControllerListener(lt);
            AbstractDraweeController controller = t.build();
            moreItemHolder.image.setController(controller);
            // This only has an effect if the new controller already exposes an animatable;
            // otherwise the listener above starts it when loading finishes.
            startAnimation(moreItemHolder.image);
        }
        moreItemHolder.updatePadding(visible);
    }

    /**
     * Does nothing for a missing view, controller or animatable, and stops only an animation that
     * is currently running.
     */
    private void stopAnimation(SimpleDraweeView giftImage) {
        if (giftImage == null) {
            return;
        }
        if (giftImage.getController() == null) {
            return;
        }
        Animatable animatable = giftImage.getController().getAnimatable();
        if (animatable == null) {
            return;
        }

        if (animatable.isRunning()) {
            animatable.stop();
        }
    }

    /**
     * Guarded by `animationEnabled`, so calling this while animation is disabled leaves the image
     * still. It also avoids restarting an animation that is already running.
     */
    private void startAnimation(SimpleDraweeView giftImage) {
        if (giftImage == null) {
            return;
        }
        if (giftImage.getController() == null) {
            return;
        }
        Animatable animatable = giftImage.getController().getAnimatable();
        if (animatable == null) {
            return;
        }

        if (animationEnabled && !animatable.isRunning()) {
            animatable.start();
        }
    }

    /**
     * Adds the `FORMAT_LOW_WEBP` resize suffix to the url and requests the image with fixed resize
     * options. Any throwable while building the request leaves the view's current controller in
     * place.
     */
    private void loadImage(SimpleDraweeView simpleDraweeView, String url) {
        if (simpleDraweeView == null) {
            return;
        }

        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe()))
                    .setResizeOptions(new ResizeOptions(3, 2))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(request)
                    .build();
            simpleDraweeView.setController(controller);
        } catch (Throwable e) {
        }
    }

    /**
     * Sizing runs inside a runnable handed to the header root layout. It reads the item view's
     * width and height when it runs and stretches the background to cover them. It then loads the
     * avatar into the background and sets it to 20% opacity.
     */
    private void layoutHeader(final HeaderHolder holder) {
        if (holder == null) {
            return;
        }
        holder.headerRoot.postRunnable(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams bgLayoutParams = holder.avatarBackground.getLayoutParams();
                if (bgLayoutParams instanceof RelativeLayout.LayoutParams) {
                    bgLayoutParams.width = holder.itemView.getWidth();
                    bgLayoutParams.height = holder.itemView.getHeight();
                    holder.avatarBackground.setLayoutParams(bgLayoutParams);
                }
                loadImage(holder.avatarBackground, UserInfoUtil.getAvatar());
                holder.avatarBackground.setAlpha(0.2f);
            }
        });
    }

    /**
     * The small avatar gets the same avatar address that the background loads in `layoutHeader`.
     */
    private void bindHeader(HeaderHolder holder) {
        if (holder == null) {
            return;
        }
        layoutHeader(holder);
        holder.avatar.setImageURI(UserInfoUtil.getAvatar());
    }

    /**
     * Login state is read once per bind. The account click handlers check `isLogin()` again
     * because the state can change after binding. INVISIBLE, unlike GONE, keeps the hidden
     * layout's space, so the header keeps its size in both states.
     */
    private void bindHeaderState(final HeaderHolder holder) {
        bindHeader(holder);
        boolean isLogin = UserInfoUtil.isLogin();
        if (!isLogin) {
            holder.userInfoLayout.setVisibility(View.INVISIBLE);
            holder.loginTipsLayout.setVisibility(View.VISIBLE);
            holder.loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLoginClick();
                    }
                }
            });
        } else {
            holder.userInfoLayout.setVisibility(View.VISIBLE);
            holder.loginTipsLayout.setVisibility(View.INVISIBLE);
            // Both the whole row and the avatar report the same account click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfoUtil.isLogin()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAccountClick(UserInfoUtil.getUid(), UserInfoUtil.getNickName());
                    }
                }
            });
            holder.nickname.setText(UserInfoUtil.getNickName());
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserInfoUtil.isLogin()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAccountClick(UserInfoUtil.getUid(), UserInfoUtil.getNickName());
                    }
                }
            });
            // Hidden when the account is null or empty. The text is still formatted from the
            // account string either way.
            holder.describe.setVisibility(null == UserInfoUtil.getAccount() || 1 > UserInfoUtil.getAccount().length() ? View.INVISIBLE : View.VISIBLE);
            holder.describe.setText(holder.describe.getResources().getString(R.string.microssm_home_more_account_message, UserInfoUtil.getAccount()));
            holder.describe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copy only runs when `NetworkCheck.isClickAllowed(null)` returns true.
                    if (!NetworkCheck.isClickAllowed(null)) {
                        return;
                    }
                    // Copies the full displayed text, meaning the formatted resource message, not
                    // just the account value.
                    copyToClipboard(holder.describe.getContext(), holder.describe.getText().toString());
                    Toast.makeText(holder.describe.getContext(), holder.describe.getContext().getResources().getString(R.string.microssm_copy_tips_success), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns false for a null context or text, a missing clipboard service, or any throwable from
     * setting the clip. The clip is created with a null label.
     */
    private static boolean copyToClipboard(Context context, String shareUrl) {
        if (context == null) {
            return false;
        }
        if (shareUrl == null) {
            return false;
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }

        try {
            ClipData clip = ClipData.newPlainText(null, shareUrl);
            clipboard.setPrimaryClip(clip);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    // Sizes are designed for a 1080px-wide screen and scaled to the actual width.
    private static float scaleToScreen(float value, float screenWidth) {
        // Worked example: 36 on a 720px screen gives 36 / 1080 * 720 = 24.0. Multiplying by `1.0f`
        // keeps the division in floating point.
        return 1.0f * value / 1080 * screenWidth;
    }

    /**
     * The result is truncated toward zero: 50 on a 720px screen gives 33.33, which becomes 33.
     */
    private static int scaleToScreenInt(float value, float screenWidth) {
        return (int) (1.0f * value / 1080 * screenWidth);
    }
}

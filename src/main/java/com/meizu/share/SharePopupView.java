/*
 * A bottom sheet that shares a piece of content, a topic, a goods item or a user profile. It shows
 * a fixed row of WeChat and QQ targets and a configurable row of extra operations. Setters give it
 * a long share URL; when the popup appears it asks the server for a short link and replaces
 * shareUrl with the reply. The share buttons wait for that reply before they act. WeChat shares
 * first load the share image through the Fresco pipeline, with a loading dialog shown meanwhile.
 * QQ and QZone shares run at once, and every finished share closes the popup without animation.
 * release cancels pending requests and clears the state for the next show.
 */
package com.meizu.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.alibaba.fastjson.JSONObject;
import com.facebook.datasource.DataSource;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.manager.PopupManager;
import com.lxj.xpopup.XPopup;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.widget.LoadingDialog;
import com.meizu.micrologin.R2;
import com.meizu.micrologin.repo.HttpMethods;
import com.meizu.share.action.OnItemClickListener;
import com.meizu.share.action.ShareChannel;
import com.meizu.share.action.ShareChannelHolder;
import com.meizu.share.action.ShareTrigger;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SharePopupView extends BottomPopupView {

    /**
     * Becomes true once the short-link request has finished, whether it succeeded or failed. After
     * a failure shareUrl is null, so buttons that need the link show an error instead of waiting
     * forever.
     */
    private boolean shareLinkReady;
    /**
     * Holds the long URL from setId or setUid until the short-link reply replaces it, and becomes
     * null if that request fails.
     */
    private String shareUrl;
    /**
     * Holds the toast subscriptions so release can clear them. release then sets it to null, and
     * showToast stops adding to it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The pending short-link request. Any older request is cancelled before a new one starts and
     * again on release, so a late reply cannot overwrite shareUrl.
     */
    private Disposable linkDisposable;
    private LoadingDialog loadingDialog;

    private boolean shareLinkEnable = true;

    /**
     * Set when the popup starts showing and cleared on release. Share clicks and image callbacks
     * that arrive while it is false are ignored.
     */
    private boolean shown;
    /**
     * True while a channel share is running. It blocks further share-row taps until shareImage or
     * the QQ/QZone methods reset it.
     */
    private boolean sharing;

    private String shareTitle, shareDescription, shareImageUrl;
    private ShareAdapter operationAdapter;

    private String defaultTitle;
    /**
     * Width of the display in pixels. The layout and font sizes are scaled from it against a
     * 1080-pixel-wide design.
     */
    private int screenWidth;

    private int defaultImageResId; // 默认分享图片ID

    private IWXAPI wxApi;

    private long contentId;
    private long goodsId;

    private ShareScene shareScene;

    private ShareTrigger appShareListener;
    private boolean focusShortlinkMessage;

    private List<ShareChannel> shareChannels;
    /**
     * The fixed share row, filled in initRecyclerViews. A click position indexes into this list.
     */
    private List<ShareChannelHolder> shareChannelHolders = new ArrayList<>();

    /**
     * The operation row, built from shareChannels. updateShareItem and operation clicks index into
     * this list.
     */
    private List<ShareChannelHolder> operationChannelHolders = new ArrayList<>();

    private OnItemClickListener shareMoreItemClickListener;

    public enum ShareScene {
        TOPICS,
        CONTENT,
        PERSONAL,
        GOODS,
        NORMAL
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setFocusShortlinkMessage(boolean focusShortlinkMessage) {
        this.focusShortlinkMessage = focusShortlinkMessage;
    }

    public void setAppClickShareListener(ShareTrigger appShareListener) {
        this.appShareListener = appShareListener;
    }

    public void setShortLinkEnable(boolean enable) {
        shareLinkEnable = enable;
    }

    public void setShareMoreItemClickListener(OnItemClickListener shareMoreItemClickListener) {
        this.shareMoreItemClickListener = shareMoreItemClickListener;
    }

    public String getShareUrl() {
        return shareUrl;
    }


    /**
     * Reads the screen width and the default title once here. The popup's later sizes and fallback
     * title depend on them.
     */
    public SharePopupView(@NonNull Activity context, @NonNull ShareScene scene, List<ShareChannel> shareChannels, int bitmapResId) {
        super(context);
        screenWidth = getScreenWidth(context);
        defaultTitle = getResources().getString(R2.String.mlogin_share);
        shareScene = scene;
        this.shareChannels = shareChannels;
        defaultImageResId = bitmapResId;
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new TranslateAnimator(getPopupContentView(), PopupAnimation.TranslateFromBottom);
    }

    @Override
    protected int getImplLayoutId() {
        return R2.Layout2.mlogin_share_dialog_layout;
    }

    @Override
    public int getAnimationDuration() {
        return 250;
    }

    /**
     * Runs when the popup is torn down. It cancels the link request and toasts, closes the loading
     * dialog, and detaches the WeChat API. It also resets shown, sharing and shareLinkReady, so
     * the next show has to fetch the link again.
     */
    @Override
    protected void release() {
        if (null != linkDisposable) {
            linkDisposable.dispose();
            linkDisposable = null;
        }
        if (null != disposables) {
            disposables.clear();
        }
        sharing = false;
        dismissLoading();
        shown = false;
        detachWxApi();
        super.release();
        shareLinkReady = false;

        // Setting this to null after clear makes showToast a no-op from now on.
        disposables = null;
    }

    /**
     * Shows the toast through an empty Observable whose doOnSubscribe runs on the main thread, so
     * it can be called from the network callback's thread. Null or empty messages are skipped.
     */
    private void showToast(final String msg) {
        if (null == disposables) {
            return;
        }
        if (null == msg || 1 > msg.length()) {
            return;
        }

        final Context ctx = getContext();
        disposables.add(Observable.empty()
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable subscriber) {
                        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    /**
     * Runs when the popup starts showing. It marks the popup as shown and, for the four link
     * scenes with short links enabled, requests the short link for the current shareUrl. The reply
     * handlers set shareLinkReady on every path. With short links disabled or in NORMAL,
     * shareLinkReady stays false, but no click path checks it then.
     */
    @Override
    protected void fetchShareLink() {
        shown = true;
        super.fetchShareLink();

        if (!(ShareScene.CONTENT == shareScene || ShareScene.TOPICS == shareScene
                || ShareScene.GOODS == shareScene || ShareScene.PERSONAL == shareScene)) {
            return;
        }
        if (!shareLinkEnable) {
            return;
        }

        if (null != linkDisposable) {
            linkDisposable.dispose();
            linkDisposable = null;
        }
        // The scene picks the type code and the id sent. CONTENT sends (contentId, 1), GOODS sends
        // (goodsId, 2), and TOPICS and PERSONAL send (0, 3). The long shareUrl goes with every
        // request.
        int commodityType;
        if (ShareScene.CONTENT == shareScene) {
            commodityType = 1;
        } else if (ShareScene.GOODS == shareScene) {
            commodityType = 2;
        } else {
            commodityType = 3;
        }
        long goodsId = 1 == commodityType ? this.contentId : 2 == commodityType ? this.goodsId : 0;

        linkDisposable = HttpMethods.getInstance().getShareLink(goodsId, commodityType, shareUrl).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject result) {
                // A reply with a missing or malformed data field falls into the catch. There
                // shareUrl is cleared and the link is still marked ready, so clicks report an
                // error.
                try {
                    if (focusShortlinkMessage) {
                        String tip = result.getString("msg");
                        showToast(tip);
                    }
                    shareUrl = result.getString("data");
                    shareLinkReady = true;
                } catch (Exception e) {
                    Logger.error(null, e);
                    shareUrl = null;
                    shareLinkReady = true;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Logger.error(null, throwable);
                shareUrl = null;
                shareLinkReady = true;
            }
        });
    }


    /**
     * Layout heights are scaled before the lists are built, and the list item sizes also come from
     * screenWidth.
     */
    @Override
    protected void initViews() {
        super.initViews();
        adjustShareRootHeight();
        adjustViewHeight(R2.ID.mlogin_id_share);
        adjustViewHeight(R2.ID.mlogin_id_operation);
        adjustTitleLayout();
        adjustTitleText();
        initRecyclerViews();
    }

    /**
     * Shows a success or error toast depending on copyToClipboard. A null URL or context skips
     * both the copy and the toast.
     */
    public void copyShareUrl() {
        if (null == shareUrl || null == getContext()) {
            return;
        }
        Toast.makeText(getContext(),
                copyToClipboard(getContext(), shareUrl) ? R2.String.mlogin_copy_tips_success : R2.String.mlogin_copy_tips_error,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * With noAnimation the popup is removed from PopupManager first, and the static XPopup
     * duration is set to 0. That duration stays 0 until a ShareDialogs create method sets it
     * again.
     */
    public void dismissPopup(boolean noAnimation) {
        if (noAnimation) {
            XPopup.setAnimationDuration(0);
            PopupManager.getInstance().removePopup(this);
            popupConfig.popupAnimation = PopupAnimation.NoAnimation;
        }
        super.dismiss();
    }


    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Only the PERSONAL scene uses the uid, putting it as text into the personal URL template. In
     * other scenes this call does nothing.
     */
    public void setUid(long uid) {
        if (ShareScene.PERSONAL == shareScene) {
            shareUrl = getResources().getString(R2.String.mlogin_copy_personal_url, "" + uid);
        }
    }

    /**
     * contentId is always stored because fetchShareLink sends it for CONTENT. PERSONAL keeps the
     * URL set by setUid.
     */
    public void setId(long id) {
        contentId = id;
        if (ShareScene.PERSONAL != shareScene) {
            shareUrl = buildShareUrl(contentId);
        }
    }

    /**
     * Replaces the channel at an index of the operation row and refreshes its adapter. It ignores
     * calls made before initRecyclerViews filled the row and any index outside 0..size-1.
     */
    public void updateShareItem(int shareIndex, ShareChannel shareChannel) {
        if (null == operationChannelHolders || 1 > operationChannelHolders.size() || null == shareChannel) {
            return;
        }
        if (shareIndex < 0 || shareIndex >= operationChannelHolders.size()) {
            return;
        }
        ShareChannelHolder holder = operationChannelHolders.get(shareIndex);
        if (null == holder) {
            return;
        }
        holder.setChannel(shareChannel);
        if (null != operationAdapter) {
            operationAdapter.refresh();
        }
    }

    /**
     * CONTENT uses the content template and every other scene uses the topics template, with the
     * id as text. It returns null when no resources are available.
     */
    private String buildShareUrl(long id) {
        if (null == getResources()) {
            return null;
        }
        int stringResId;
        if (ShareScene.CONTENT == shareScene) {
            stringResId = R2.String.mlogin_copy_content_url;
        } else {
            stringResId = R2.String.mlogin_copy_topics_url;
        }
        return getResources().getString(stringResId, "" + id);
    }

    /**
     * The design height is 132 px on a 1080-pixel-wide screen. At 720 px wide this gives (int)(132
     * / 1080 * 720) = 88.
     */
    private void adjustTitleLayout() {
        View titleView = findViewById(R2.ID.mlogin_id_title_layout);
        if (null == titleView) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            layoutParams.height = scaleToScreen(132, screenWidth);
            titleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * On a 1080 px wide screen the top margin is 60 and the text size is about 42 px. Both shrink
     * in proportion on narrower screens.
     */
    private void adjustTitleText() {
        TextView titleTextView = findViewById(R2.ID.mlogin_id_title);
        if (null == titleTextView) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = titleTextView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = scaleToScreen(60, screenWidth);
            titleTextView.setLayoutParams(layoutParams);
        }
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(screenWidth));
    }

    /**
     * Used for both list rows. A design height of 351 becomes (int)(351 / 1080 * 720) = 234 on a
     * 720 px wide screen.
     */
    private void adjustViewHeight(int viewId) {
        View listContainerView = findViewById(viewId);
        if (null == listContainerView) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = listContainerView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            layoutParams.height = scaleToScreen(351, screenWidth);
            listContainerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The root only resizes when its parent is a FrameLayout; any other parent leaves the layout
     * height unchanged.
     */
    private void adjustShareRootHeight() {
        View rootView = findViewById(R2.ID.mlogin_id_share_root);
        if (null == rootView) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            layoutParams.height = scaleToScreen(834, screenWidth);
            rootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The checks run in order: fast-click debounce, popup shown and no share running, then
     * short-link readiness for the four link scenes. Only after all of them pass is tryToShare
     * called and the channel started.
     */
    private void onShareItemClick(int index) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (!shown || sharing) {
            return;
        }
        List<ShareChannelHolder> shareChannelList = shareChannelHolders;
        if (null == shareChannelList) {
            return;
        }
        ShareChannelHolder holder = shareChannelList.get(index);
        if (null == holder) {
            return;
        }
        ShareChannel shareChannel = holder.getChannel();
        if (null == shareChannel) {
            return;
        }

        if (!(ShareScene.CONTENT == shareScene || ShareScene.TOPICS == shareScene
                || ShareScene.GOODS == shareScene || ShareScene.PERSONAL == shareScene)) {
            // 非以上分享场景无需加载shortlink
        } else {
            if (shareLinkEnable) {
                // While the reply is pending, the tap only shows a "preparing" toast. If the
                // request failed, an error toast shows and the popup closes.
                if (!shareLinkReady) {
                    Toast.makeText(getContext(), R2.String.mlogin_share_preparing_link_url, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (null == shareUrl || 1 > shareUrl.length()) {
                    Toast.makeText(getContext(), R2.String.mlogin_share_link_url_error, Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
            }
        }

        // Runs before the share starts, whether the share then succeeds or not.
        ShareTrigger listener = appShareListener;
        if (null != listener) {
            listener.tryToShare();
        }
        if (ShareChannel.WECHAT_FRIEND == shareChannel) {
            loadAndShare(WxScene.SCENESESSION);
        } else if (ShareChannel.WECHAT_MOMENTS == shareChannel) {
            loadAndShare(WxScene.SCENETIMELINE);
        } else if (ShareChannel.QQ == shareChannel) {
            shareToQQ();
        } else if (ShareChannel.QZONE == shareChannel) {
            shareToQZone();
        } else {
            Toast.makeText(getContext(), "即将上线", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Any previous dialog is closed first, so at most one loading dialog is held.
     */
    private void showLoading() {
        dismissLoading();
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(R2.String.mlogin_processing);
        loadingDialog.show();
    }

    /**
     * Also closes the dialog that showLoading opened for a WeChat share, and resets the field
     * whether or not it was showing.
     */
    private void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Only an Activity context can launch the QZone share. With any other context the call returns
     * without closing the popup. Failures are swallowed, and finally always clears sharing and
     * closes the popup without animation.
     */
    private void shareToQZone() {
        Context ctx = getContext();
        if (!(ctx instanceof Activity)) {
            return;
        }
        sharing = true;
        try {
            ShareUtils.shareLinkToQzone((Activity) ctx, shareUrl, shareImageUrl,
                    firstNonEmpty(shareTitle, shareDescription), shareDescription);
        } catch (Exception e) {
            // ignore
        } finally {
            sharing = false;
            dismissPopup(true);
        }
    }

    /**
     * Works the same way as shareToQZone but for a QQ chat. The finally block resets sharing and
     * closes the popup whether the launch succeeded or threw.
     */
    private void shareToQQ() {
        Context ctx = getContext();
        if (!(ctx instanceof Activity)) {
            return;
        }
        sharing = true;
        try {
            ShareUtils.shareLinkToQQ((Activity) ctx, shareUrl, shareImageUrl,
                    firstNonEmpty(shareTitle, shareDescription), shareDescription);
        } catch (Exception e) {
            // ignore
        } finally {
            sharing = false;
            dismissPopup(true);
        }
    }

    /**
     * Called from loadAndShare once the bitmap is ready or has failed. The old WeChat API is
     * detached before the new one is stored, so only the latest is kept and release can detach it.
     * finally clears sharing on every path, including when the popup was released during the image
     * load.
     */
    private void shareImage(Bitmap bitmap, boolean useEmbedBitmap, WxScene weChatScene) {
        try {
            if (!shown) {
                return;
            }
            dismissLoading();
            detachWxApi();
            wxApi = ShareUtils.shareWebpageToWeChat(getContext(), bitmap, useEmbedBitmap, shareUrl,
                    firstNonEmpty(shareTitle, shareDescription), shareDescription, weChatScene);
            dismissPopup(true);
        } catch (Exception e) {
            // ignore
        } finally {
            sharing = false;
        }
    }

    /**
     * sharing is set before the request, so taps are blocked while the image loads. Callbacks run
     * on the main thread. A missing image URL or a failed load falls back to the default resource
     * image, sent with useEmbedBitmap true.
     */
    private void loadAndShare(final WxScene weChatScene) {
        sharing = true;
        showLoading();
        if (null == shareImageUrl) {
            shareImage(getDefaultBitmap(), true, weChatScene);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(shareImageUrl))
                .build();
        ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        // The fetch runs without a caller context, and the returned data source delivers exactly
        // one of the two callbacks below.
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                shareImage(bitmap, false, weChatScene);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // This can be null if decoding the resource threw. The null is passed on, and
                // shareImage's catch absorbs any failure.
                Bitmap defaultBitmap = getDefaultBitmap();
                shareImage(defaultBitmap, true, weChatScene);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Any Throwable while decoding, including running out of memory, returns null instead.
     */
    private Bitmap getDefaultBitmap() {
        try {
            return BitmapFactory.decodeResource(getResources(), defaultImageResId);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Picks the first string that is not null and not empty. For example, (null, "Desc") gives
     * "Desc", and ("", null) gives defaultTitle.
     */
    private String firstNonEmpty(String s1, String s2) {
        String rtn;
        if (null != s1 && 1 <= s1.length()) {
            rtn = s1;
        } else if (null != s2 && 1 <= s2.length()) {
            rtn = s2;
        } else {
            rtn = defaultTitle;
        }
        return rtn;
    }


    /**
     * Each row uses a one-line horizontal staggered grid, and a click position maps straight to
     * the index in its holder list. The share row always gets the four fixed channels. The
     * operation row gets the caller's channels, and its adapter is kept for updateShareItem.
     */
    private void initRecyclerViews() {

        MzRecyclerView shareRecyclerView = findViewById(R2.ID.mlogin_id_share);
        if (null != shareRecyclerView) {
            addDefaultShareItems(shareChannelHolders);
            ShareAdapter shareAdapter = new ShareAdapter(getContext(), screenWidth, shareChannelHolders);
            shareRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            shareRecyclerView.setAdapter(shareAdapter);
            shareRecyclerView.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    onShareItemClick(position);
                }
            });
        }

        MzRecyclerView operateRecyclerView = findViewById(R2.ID.mlogin_id_operation);
        if (null != operateRecyclerView) {
            addOperationItems(operationChannelHolders);
            operationAdapter = new ShareAdapter(getContext(), screenWidth, operationChannelHolders);
            operateRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            operateRecyclerView.setOnItemClickListener(new MzRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    onOperationItemClick(position);
                }
            });
            operateRecyclerView.setAdapter(operationAdapter);
        }
    }

    /**
     * Does nothing without a listener, and then not even link items react. The copy-link and
     * create-image channels wait for the short link, just as share-row clicks do. Every other
     * channel goes straight to the listener without a link check or tryToShare.
     */
    private void onOperationItemClick(int position) {
        if (null == shareMoreItemClickListener) {
            return;
        }
        if (null == operationChannelHolders) {
            return;
        }
        if (position < 0 || position >= operationChannelHolders.size()) {
            return;
        }
        ShareChannelHolder holder = operationChannelHolders.get(position);
        if (null == holder) {
            return;
        }
        if (isShareLinkRequired(holder.getChannel())) {
            if (ShareScene.CONTENT == shareScene || ShareScene.TOPICS == shareScene
                    || ShareScene.GOODS == shareScene || ShareScene.PERSONAL == shareScene) {
                if (shareLinkEnable) {
                    if (!shareLinkReady) {
                        Toast.makeText(getContext(), R2.String.mlogin_share_preparing_link_url, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (null == shareUrl || 1 > shareUrl.length()) {
                        Toast.makeText(getContext(), R2.String.mlogin_share_link_url_error, Toast.LENGTH_SHORT).show();
                        dismiss();
                        return;
                    }
                }
            }
        }

        if (null != appShareListener && needsShareLink(holder.getChannel())) {
            appShareListener.tryToShare();
        }
        shareMoreItemClickListener.itemClick(holder.getChannel());
    }

    /**
     * Selects the same two channels as isShareLinkRequired. Here it decides whether tryToShare
     * runs before the listener.
     */
    private boolean needsShareLink(ShareChannel channel) {
        return ShareChannel.COPY_LINK == channel
                || ShareChannel.CREATE_IMAGE == channel;
    }

    private boolean isShareLinkRequired(ShareChannel channel) {
        return ShareChannel.COPY_LINK == channel
                || ShareChannel.CREATE_IMAGE == channel;
    }

    private void addDefaultShareItems(List<ShareChannelHolder> channelHolders) {
        if (null == channelHolders) {
            return;
        }
        channelHolders.add(new ShareChannelHolder(ShareChannel.WECHAT_FRIEND));
        channelHolders.add(new ShareChannelHolder(ShareChannel.WECHAT_MOMENTS));
        channelHolders.add(new ShareChannelHolder(ShareChannel.QQ));
        channelHolders.add(new ShareChannelHolder(ShareChannel.QZONE));
    }

    /**
     * Null entries in shareChannels are skipped, so a row position may not match the caller's
     * original list index.
     */
    private void addOperationItems(List<ShareChannelHolder> channelHolders) {
        if (null == channelHolders) {
            return;
        }
        if (null == shareChannels || 1 > shareChannels.size()) {
            return;
        }
        for (int i = 0, size = shareChannels.size(); i < size; ++i) {
            if (shareChannels.get(i) != null) {
                channelHolders.add(new ShareChannelHolder(shareChannels.get(i)));
            }
        }
    }

    /**
     * Reads the field into a local first and clears it after detach, so calling this twice
     * detaches only once.
     */
    private void detachWxApi() {
        IWXAPI wxApi = this.wxApi;
        if (null == wxApi) {
            return;
        }
        wxApi.detach();
        this.wxApi = null;
    }

    /**
     * Returns false on a null argument, a missing clipboard service, or any Throwable from
     * setPrimaryClip. The caller uses that result to pick the toast.
     */
    private static boolean copyToClipboard(Context context, String urlToCopy) {
        if (context == null || urlToCopy == null) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        try {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, urlToCopy));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns the default display's width in pixels, or 0 for a null activity. A width of 0 makes
     * every scaled size 0.
     */
    private static int getScreenWidth(Activity activity) {
        if (null == activity) {
            return 0;
        }
        WindowManager windowManager = activity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        defaultDisplay.getSize(outPoint);
        return outPoint.x;
    }

    /**
     * 根据屏幕宽度计算标题字号。
     */
    private static float scaleDimension(float dimension) {
        return dimension * 0.03888889F;
    }

    /**
     * Scales a size given for a 1080-wide design to child, the real width, and truncates to int.
     * For example, 834 at 1080 gives 834, and at 720 gives 556.
     */
    private static int scaleToScreen(float size, float child) {
        return (int) (size * 1.0f / 1080f * child);
    }
}

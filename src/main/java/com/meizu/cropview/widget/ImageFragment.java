/*
 * Shows one image in a Fresco view and sizes that view from the static CropSettings. The path
 * arrives as the "url" argument and is read in onCreate. onResume can reload it from a crop result
 * or from a sticky CropSettings event. Once the final image is set, a listener resizes the view
 * and shows the adjust button, which opens the adjust screen for the same path, only when a fixed
 * ratio is set.
 */
package com.meizu.cropview.widget;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.meizu.baselib.util.Logger;
import com.meizu.cropview.CropSettings;
import com.meizu.cropview.CropViewResources;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageFragment extends Fragment{
    SimpleDraweeView draweeView;
    View adjustView;
    String imageUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(CropViewResources.Layout.m_cropview_fragment_iamge, container, false);
        draweeView = root.findViewById(CropViewResources.Id.image);
        draweeView.setImageURI(Uri.parse(imageUrl));
        adjustView = root.findViewById(CropViewResources.Id.adjust);

        adjustView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the original path under the "url" key, even when a crop result is being
                // shown.
                ARouter.getInstance().build("/cropimage/adjust_image")
                        .withString("url", imageUrl)
                        .navigation();
            }
        });
        return root;
    }

    /**
     * The path goes into the arguments Bundle, which the fragment keeps across recreation;
     * onCreate copies it back into imageUrl.
     */
    public static ImageFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        ImageFragment imageFragment = new ImageFragment();
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // imageUrl must be set here because onCreateView, onResume and the event handler all read
        // it.
        imageUrl = args.getString("url");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Registering first delivers any sticky CropSettings event now, loading the original path;
        // when a crop result exists, the crop path load below then replaces it.
        EventBus.getDefault().register(this);
        CropImageInfo cropImageInfo = CropSettings.cropInfos.get(imageUrl);
        if (cropImageInfo != null) {
            loadImage(cropImageInfo.getCropPath());
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSizeChange(CropSettings size) {
        Logger.debug("sizeEvent" + size.getRatio());
        // The event is only logged; the reload makes the listener recompute sizes from the current
        // static CropSettings.
        loadImage(imageUrl);
    }

    /**
     * imagePath is used as a local file path through Uri.fromFile; each call replaces the view's
     * controller, so the latest load wins.
     */
    private void loadImage(String imagePath) {

        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                Logger.debug("111111fwidth:" + CropSettings.width + ",fheight:" + CropSettings.height);
                // Zero means the container size is unknown; the parent's size is then stored in
                // CropSettings and reused by every later load.
                if (CropSettings.width == 0 || CropSettings.height == 0) {
                    CropSettings.height = ((View) draweeView.getParent()).getHeight();
                    CropSettings.width = ((View) draweeView.getParent()).getWidth();
                    Logger.debug("fwidth:" + CropSettings.width + ",fheight:" + CropSettings.height);
                }
                ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
                if (CropSettings.ratio <= 0) {
                    // no fixed ratio: keep the image's own aspect ratio
                    adjustView.setVisibility(View.GONE);
                    // Free ratio: the width (held in imageHeight) is container height times the
                    // image's width-to-height, capped at container width, and the height follows
                    // the image's aspect. E.g. container 1080x1440, image 4000x3000: 1920, capped
                    // to 1080, height 810.
                    int height = CropSettings.height;
                    int width = imageInfo.getWidth();
                    int imageHeight = height * width / imageInfo.getHeight();
                    imageHeight = imageHeight > CropSettings.width ? CropSettings.width : imageHeight;
                    layoutParams.width = imageHeight;
                    layoutParams.height = imageHeight * imageInfo.getHeight() / imageInfo.getWidth();
                } else {
                    adjustView.setVisibility(View.VISIBLE);
                    // Fixed ratio: the width is container height times ratio, capped at container
                    // width, and the height is width over ratio. E.g. container 1080x1440, ratio
                    // 1: 1440 capped to 1080, giving 1080x1080.
                    int height = (int) (CropSettings.height * CropSettings.ratio);
                    height = height >= CropSettings.width ? CropSettings.width : height;
                    layoutParams.width = height;
                    layoutParams.height = (int) (height / CropSettings.ratio);
                }
                Logger.debug(id + "height:" + layoutParams.height + ",width:" + layoutParams.width);
                draweeView.setLayoutParams(layoutParams);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Failures are only logged; the layout sizes are left unchanged.
                FLog.e(getClass(), throwable, "Error loading %s", id);
            }
        };
        Uri uri = Uri.fromFile(new File(imagePath));

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(uri)
                .build();

        draweeView.setController(controller);
    }


}

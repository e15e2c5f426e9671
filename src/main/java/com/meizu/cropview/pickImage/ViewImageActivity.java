/*
 * Full-screen preview of one grid image. The "url" extra holds a JSON ViewItem: its file name is
 * loaded through Fresco into a zoomable view, and a positive number pre-checks the checkbox.
 * Checking the box returns result 101 and closes at once. Going back returns 101 only when the box
 * is still checked; otherwise the default result is left, which PickImageActivity reads as
 * unselected.
 */
package com.meizu.cropview.pickImage;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.meizu.cropview.R;
import com.meizu.cropview.widget.ViewItem;
import com.meizu.microlib.base.BaseActivity;
import com.meizu.microlib.widget.photodraweeview.PhotoDraweeView;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

@Route(path = "/cropimage/view_image")
public class ViewImageActivity extends BaseActivity {
    @Autowired(name = "url")
    String imageUrl;
    PhotoDraweeView photoView;
    CompositeDisposable disposables;
    CheckBox selectCheckBox;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before parsing, because it is what sets imageUrl.
        ARouter.getInstance().inject(this);
        ViewItem item = JSON.parseObject(imageUrl, ViewItem.class);
        disposables = new CompositeDisposable();
        setContentView(R.layout.m_cropview_view_image_activity);
        selectCheckBox = (CheckBox) findViewById(R.id.checkbox);

        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        photoView = (PhotoDraweeView) findViewById(R.id.crop_view);
        // The item's file name is treated as a local file path and loaded through a file Uri.
        File file = new File(item.getFileName());
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        photoView.setController(controllerBuilder.setImageRequest(ImageRequest.fromUri(Uri.fromFile(file)))
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            ImageInfo imageInfo,
                            Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // Zoom stays off until the image has loaded, and then the view is sized to
                        // the decoded width and height; a null imageInfo leaves it unchanged.
                        if (imageInfo == null)
                            return;
                        photoView.setScaleImageEnabled(true);
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .setOldController(photoView.getController()).build());
        bindCheckBox(item.getNum());
    }

    /**
     * A positive num means the item is already selected, so its number is shown and the box is
     * checked. This runs before the listener is attached, so pre-checking does not trigger
     * setResult or finish.
     */
    private void bindCheckBox(int num) {
        if (num > 0) {
            selectCheckBox.setText(num + "");
            selectCheckBox.setChecked(true);
        }
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking is final and closes the screen right away. Unchecking only clears the
                // label, and the result is decided in onBackPressed.
                if (isChecked) {
                    setResult(101);
                    finish();
                } else {
                    selectCheckBox.setText("");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the screen, so the caller receives
        // it.
        if (selectCheckBox.isChecked())
            setResult(101);
        super.onBackPressed();

    }
}

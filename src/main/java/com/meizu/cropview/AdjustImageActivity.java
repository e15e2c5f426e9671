/*
 * Lets the user position one image inside a crop frame and saves the cropped result. onCreate
 * injects url, loads the bitmap on an IO thread and hands it to showImage on the main thread.
 * showImage sizes the crop view from CropSettings and restores any matrix saved earlier for that
 * url. onOkClick crops the full image with the view's current matrix, saves it, and records a
 * CropImageInfo under the url in the shared CropSettings.cropInfos map before finishing.
 */
package com.meizu.cropview;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.baselib.log.Logger;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.cropview.widget.ImageUtils;
import com.meizu.cropview.widget.MCropImageView;
import com.meizu.microlib.base.BaseActivity;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

@Route(path = "/cropimage/adjust_image")
public class AdjustImageActivity extends BaseActivity {

    @Autowired
    String url;

    CompositeDisposable disposables;


    MCropImageView cropView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before loadImage and showImage, since both read url; a missing extra
        // leaves it null.
        ARouter.getInstance().inject(this);
        // Holds the load subscription so onDestroy can dispose it and the bitmap is not delivered
        // to a destroyed activity.
        disposables = new CompositeDisposable();
        setContentView(CropViewResources.Layout.m_cropview_adjust_image_activity);
        cropView = findViewById(CropViewResources.Id.crop_view);
        loadImage();

    }


    private void loadImage() {
        Observable<Bitmap> observable = Observable.create(
                new ObservableOnSubscribe<Bitmap>() {
                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) {
                        // Runs on the IO scheduler; an exception thrown here reaches onError
                        // instead of crashing the app.
                        emitter.onNext(ImageUtils.loadBitmap(url));
                    }
                });
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            // Below Android M the emission reaches the subscriber 48 ms later.
            observable = observable.delay(48, TimeUnit.MILLISECONDS);
        }


        // subscribeOn applies to the source wherever it sits in the chain, so loading runs on IO
        // while observeOn delivers the bitmap on the main thread where views may be touched.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        showImage(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void showImage(Bitmap bitmap) {
        Logger.log("getImageHeight:" + CropSettings.height);

        cropView.setBitmapWithRatio(bitmap, CropSettings.ratio);
        cropView.reset();
        ViewGroup.LayoutParams params = cropView.getLayoutParams();
        params.height = CropSettings.height;
        params.width = CropSettings.width;
        cropView.setLayoutParams(params);

        // When this url was confirmed before, its saved matrix is reapplied so the image reopens
        // where the user left it.
        if (CropSettings.cropInfos.get(url) != null)
            cropView.restoreMatrix(CropSettings.cropInfos.get(url).getMatrix());
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    public void onCancleClick(View view) {
        onBackPressed();
    }

    public void onOkClick(View view) {
        // The output is CropSettings.width wide and width / ratio tall; for example width 1080 and
        // ratio 0.75 give 1080 by 1440.
        Bitmap bitmap = ImageUtils.cropBitmap(ImageUtils.loadBitmap(url), cropView.getMatrix(), CropSettings.width, (int) (CropSettings.width / CropSettings.ratio));
        CropImageInfo cropImageInfo = new CropImageInfo();
        cropImageInfo.setCropPath(ImageUtils.saveBitmap(bitmap));
        cropImageInfo.setPath(url);
        cropImageInfo.setWidth(bitmap.getWidth());
        cropImageInfo.setHeight(bitmap.getHeight());
        cropImageInfo.setMatrix(cropView.getMatrix());
        // Replaces any earlier entry for the same url.
        CropSettings.cropInfos.put(url, cropImageInfo);
        this.finish();
    }
}

/*
 * Shows a pager of images, lets the user pick one aspect ratio for all of them, and on Next makes
 * sure every image has a crop result. The ratio choices publish a CropSettings as a sticky
 * EventBus event and reset the shared ratio. prepareCropInfos builds default results for
 * unadjusted images on an IO thread, merges them into CropSettings.cropInfos on the main thread,
 * and finishes with result code 100.
 */
package com.meizu.cropview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.baselib.log.Logger;
import com.meizu.baselib.mvp.BaseMvpActivity;
import com.meizu.cropview.widget.CropImageInfo;
import com.meizu.cropview.widget.ImageFragment;
import com.meizu.cropview.widget.ImageUtils;
import com.meizu.cropview.widget.ViewItem;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/cropimage/edit_image")
public class EditImageActivity extends BaseMvpActivity {

    @Autowired
    String images;
    @Autowired
    int position;

    /**
     * These bounds clamp only the computed default ratio (width / height); they do not limit the
     * fixed radio choices.
     */
    @Autowired(name = "max")
    public float maxRatio = 1.778f;
    @Autowired(name = "min")
    public float minRatio = 0.75f;
    /**
     * A negative value means no fixed ratio, so the user may choose one; zero or more fixes the
     * ratio and disables the ratio buttons.
     */
    @Autowired(name = "aspectRatio")
    public float fixedRatio = -1;

    ViewItem currentItem;

    private TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ARouter.getInstance().inject(this);

        // The fallback keeps items non-null when parsing yields null, for example when the images
        // extra is absent.
        final List<ViewItem> parsed = JSON.parseArray(images, ViewItem.class);
        final List<ViewItem> items = parsed != null ? parsed : new ArrayList<ViewItem>();

        setContentView(CropViewResources.Layout.m_cropview_edit_image_activity);

        final ViewPager pager = findViewById(CropViewResources.Id.viewpager);


        findViewById(CropViewResources.Id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(CropViewResources.Id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareCropInfos(items);
            }
        });

        title = findViewById(CropViewResources.Id.title);
        // Starts at 1 of n; onPageSelected updates it when the pager moves, including the jump to
        // position.
        title.setText("1/" + items.size());


        setupPager(pager, items);

        // Must follow setupPager, because the default ratio is computed from currentItem, which
        // setupPager assigns.
        setupRadioGroup();
    }

    private void setupPager(ViewPager pager, final List<ViewItem> items) {
        // With no items the adapter is never set and currentItem stays null, so the default ratio
        // falls back to 1.0 before clamping.
        if (items == null || items.size() < 1) return;
        currentItem = items.get(0);
        FragmentManager fm = getSupportFragmentManager();
        pager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public Fragment getItem(int i) {
                return ImageFragment.newInstance(items.get(i).getFileName());
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                title.setText((i + 1) + "/" + items.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // ViewPager clamps an out-of-range position to the valid pages.
        pager.setCurrentItem(position);
    }

    private void setupRadioGroup() {
        RadioGroup radioGroup = findViewById(CropViewResources.Id.radio);
        final CropSettings settings;
        // For example the default -1 takes the computed ratio, while an aspectRatio extra of 1.0
        // fixes a square crop.
        if (fixedRatio < 0) {
            settings = new CropSettings(computeDefaultRatio());
        } else {
            settings = new CropSettings(fixedRatio);
            findViewById(CropViewResources.Id.best).setEnabled(false);
            findViewById(CropViewResources.Id.three_four).setEnabled(false);
            findViewById(CropViewResources.Id.one_one).setEnabled(false);
            findViewById(CropViewResources.Id.sixteen_nine).setEnabled(false);
            findViewById(CropViewResources.Id.origin).setEnabled(false);

        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == CropViewResources.Id.best) {
                    // setRatio also clears every stored crop result, so results made under the old
                    // ratio are dropped and rebuilt on Next.
                    settings.setRatio(computeDefaultRatio());
                } else if (checkedId == CropViewResources.Id.three_four) {
                    settings.setRatio(3.0 / 4.0);
                } else if (checkedId == CropViewResources.Id.one_one) {
                    settings.setRatio(1);
                } else if (checkedId == CropViewResources.Id.sixteen_nine) {
                    settings.setRatio(16.0f / 9.0f);
                } else if (checkedId == CropViewResources.Id.origin) {
                    // Zero selects the original image, which prepareCropInfos passes through
                    // uncropped.
                    settings.setRatio(0);
                }
                // The same settings object is removed and posted again so sticky subscribers
                // receive the new ratio.
                EventBus.getDefault().removeStickyEvent(settings);

                EventBus.getDefault().postSticky(settings);
            }
        });

        // Posting sticky means subscribers that register later still receive the initial ratio.
        EventBus.getDefault().postSticky(settings);
    }

    private double computeDefaultRatio() {

        // Worked example with the defaults: 4000 by 3000 gives 1.333 and stays; 1000 by 3000 gives
        // 0.333 and is raised to 0.75; 4000 by 1000 gives 4.0 and is lowered to 1.778. The 1.0
        // factor ensures floating-point division.
        double ratio = currentItem == null ? 1.0 : 1.0 * currentItem.getWidth() / currentItem.getHeight();

        if (ratio > maxRatio) ratio = maxRatio;
        else if (ratio < minRatio) ratio = minRatio;
        return ratio;
    }


    private void prepareCropInfos(final List<ViewItem> items) {
        // The worker edits this copy and reads the ratio captured here, so the shared map is only
        // changed later on the main thread.
        final HashMap<String, CropImageInfo> cropInfos = new HashMap<>(CropSettings.cropInfos);
        final double ratio = CropSettings.ratio;
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {

                for (int i = 0; i < items.size(); i++) {

                    ViewItem item = items.get(i);
                    if (cropInfos.get(item.getFileName()) == null) {
                        CropImageInfo cropImageInfo = new CropImageInfo();
                        // Original mode: the file itself is the result, and only its bounds are
                        // decoded to get the size.
                        if (ratio == 0) {
                            cropImageInfo.setCropPath(item.getFileName());
                            BitmapFactory.Options options = ImageUtils.decodeBounds(Uri.fromFile(new File(item.getFileName())));
                            int orientation = ImageUtils.readExifRotation(item.getFileName());
                            // A 90 or 270 degree EXIF rotation swaps the sides, so a 4000 by 3000
                            // stored image is recorded as 3000 wide and 4000 high.
                            if (orientation == 90 || orientation == 270) {
                                cropImageInfo.setWidth(options.outHeight);
                                cropImageInfo.setHeight(options.outWidth);
                            } else {
                                cropImageInfo.setWidth(options.outWidth);
                                cropImageInfo.setHeight(options.outHeight);
                            }
                        } else {
                            Bitmap bitmap = ImageUtils.loadBitmap(item.getFileName());
                            // The target keeps the bitmap width and derives the height; for
                            // example width 3000 at ratio 0.75 asks for 3000 by 4000.
                            Bitmap fillBitmap = ImageUtils.fitBitmap(bitmap, bitmap.getWidth(), (int) (bitmap.getWidth() / ratio));
                            cropImageInfo.setHeight(fillBitmap.getHeight());
                            cropImageInfo.setWidth(fillBitmap.getWidth());
                            String path = ImageUtils.saveBitmap(fillBitmap);
                            cropImageInfo.setCropPath(path);
                        }
                        cropImageInfo.setPath(item.getFileName());
                        cropInfos.put(item.getFileName(), cropImageInfo);
                    }
                }
                // One value is emitted after the whole loop; an exception inside it goes to
                // onError and nothing is merged.
                emitter.onNext(true);
            }
        });

        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean emitter) {
                        // If the user picked another ratio while the worker ran, setRatio has
                        // cleared the shared map, so this copy is stale and the whole pass
                        // restarts with the new ratio.
                        if (ratio != CropSettings.ratio) {
                            prepareCropInfos(items);
                            return;
                        }
                        CropSettings.cropInfos.putAll(cropInfos);
                        this.finishWithResult(emitter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void finishWithResult(Boolean emitter) {
                        Intent intent = getIntent();
                        intent.putExtra("images", images);
                        // Returns the images JSON it was given under result code 100; the crop
                        // results are not put in the intent but stay in CropSettings.cropInfos.
                        setResult(100, intent);
                        finish();
                    }
                });
    }
}

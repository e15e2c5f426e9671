/*
 * A ViewPager adapter that shows one image per page, each page's view supplied by an ImageItem.
 * instantiateItem adds the page view and loads its image through loadItem and bindImage, which
 * pass a low-quality and a webp URL to the DragImageView. Pages whose image is at least five times
 * longer one way than the other are cleared and evicted from Fresco's memory cache when destroyed,
 * or when another page is retried. Their positions go into retryPositions so that retryLoad can
 * load them again. Taps call the hosting Activity's onBackPressed when NetworkCheck allows it, and
 * long presses report the page position.
 */
package com.meizu.microsocial.image;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.interfaces.ImageViewerLongClickListener;
import com.meizu.microsocial.ui.photodraweeview.DragCloseListener;
import com.meizu.microsocial.ui.photodraweeview.DragImageView;
import com.meizu.microsocial.ui.photodraweeview.ImageLoadListener;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Reloads a page only if its position was recorded by a load failure or an eviction. Before
     * that, every other page whose image is at least 5:1 is cleared and evicted, so this page's
     * image is the only long one kept.
     */
    public void retryLoad(int position) {
        if (items == null || 1 > items.size()) {
            return;
        }
        if (retryPositions == null || 1 > retryPositions.size()) {
            return;
        }
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (!retryPositions.contains(position)) {
            return;
        }
        // Boxing removes the value rather than the element at that index. The position is dropped
        // here, so any early return below leaves it unrecorded.
        retryPositions.remove(Integer.valueOf(position));

        ImageItem itemData = items.get(position);
        if (itemData == null) {
            return;
        }

        View container = itemData.getView();
        if (container == null) {
            return;
        }

        DragImageView imgView = container.findViewById(R.id.microssm_id_photo);
        if (imgView == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (i != position) {
                evictOversizedImage(items.get(i), i);
            }
        }

        loadItem(itemData, position, initialScale);
    }

    /**
     * Pairs a page's image URL with its prebuilt view. It is built through create() and chained
     * setters that each return this.
     */
    static public class ImageItem {
        private String url;
        private View view;

        public static ImageItem create() {
            return new ImageItem();
        }

        private ImageItem() {
        }

        public View getView() {
            return view;
        }

        public ImageItem setView(View view) {
            this.view = view;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public ImageItem setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    private DragCloseListener dragCloseListener;
    private ImageCallback pageListener;
    private ImageViewerLongClickListener longClickListener;
    /**
     * Page data, kept by reference; it may be null, and getCount then returns 0.
     */
    private List<ImageItem> items;
    /**
     * Passed with the position to setViewSize on every bind.
     */
    private int initialScale;
    /**
     * Positions that retryLoad may reload. Entries are added only after a contains check, so there
     * are no duplicates.
     */
    private List<Integer> retryPositions = new ArrayList<>();
    /**
     * URLs found to be at least 5:1. The flag passed to loadImage is true only for these, and
     * their progress callbacks do not bind again.
     */
    private List<String> loadedUrls = new ArrayList<>();
    private int maxBitmapSize = 2048;

    /**
     * Only raises the limit: 0, negatives and values not above the current one are ignored. For
     * example, 1024 leaves 2048, while 4096 replaces it. Only binds made afterwards read the new
     * value.
     */
    public void setMaxBitmapSize(int maxBitmapSize) {
        if (0 < maxBitmapSize) {
            if (this.maxBitmapSize < maxBitmapSize) {
                this.maxBitmapSize = maxBitmapSize;
            }
        }
    }

    ImagePagerAdapter(List<ImageItem> items, ImageViewerLongClickListener longClickListener,
                      ImageCallback pagerListener, DragCloseListener dragCloseListener, int initialScale) {
        this.items = items;
        this.initialScale = initialScale;
        this.longClickListener = longClickListener;
        this.dragCloseListener = dragCloseListener;
        this.pageListener = pagerListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (items == null) {
            // Placeholder key for a missing list or item. isViewFromObject never matches it, and
            // destroyItem skips it.
            return new Object();
        }

        ImageItem itemData = items.get(position);
        if (itemData == null) {
            return new Object();
        }

        // The same view object is reused each time the page is instantiated, so destroyItem must
        // have removed it first; ViewGroup.addView throws if the child still has a parent.
        container.addView(itemData.getView());
        loadItem(itemData, position, initialScale);
        // The view itself is the page key, matching the identity check in isViewFromObject.
        return items.get(position).getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
            // A View key only comes from a non-null list, so items is not null here.
            evictOversizedImage(items.get(position), position);
        }
    }

    /**
     * Acts only when the final image size has both sides of at least 1 and the integer ratio of
     * the longer side to the shorter is 5 or more. For example, 600x3000 gives 5 and is evicted,
     * while 600x2999 gives 4 and is kept.
     */
    private void evictOversizedImage(ImageItem item, int position) {
        if (item == null) {
            return;
        }
        View container = item.getView();
        if (container == null) {
            return;
        }
        DragImageView imgView = container.findViewById(R.id.microssm_id_photo);
        if (imgView == null) {
            return;
        }
        // The lower bound of 1 keeps both divisions below from dividing by zero.
        if (1 <= imgView.getFinalImageSetHeight() && 1 <= imgView.getFinalImageSetWidth()) {
            // very long or very wide image
            if (5 <= imgView.getFinalImageSetWidth() / imgView.getFinalImageSetHeight()
                    || 5 <= imgView.getFinalImageSetHeight() / imgView.getFinalImageSetWidth()) {
                if (null != retryPositions && !retryPositions.contains(position)) {
                    retryPositions.add(position);
                }

                // The cast picks the String overload for the null argument.
                imgView.setImageURI((String) null);

                // Builds the same key as the middleUrl in bindImage. The low-quality URL's cache
                // entry is not evicted here.
                String url = item.getUrl() + webpSuffix;
                Uri uri = Uri.parse(url);
                Fresco.getImagePipeline().evictFromMemoryCache(uri);
            }
        }

    }

    /**
     * The suffix appended for both the main request and the eviction key; both must use it for
     * eviction to hit.
     */
    private static final String webpSuffix = ImageSizeType.FORMAT_WEBP.getResizeDescribe();
    private boolean isUrlLoaded(String url) {
        if (loadedUrls == null) {
            return false;
        } else {
            return loadedUrls.contains(url);
        }
    }

    private void markUrlLoaded(String url) {
        if (loadedUrls != null && !loadedUrls.contains(url)) {
            loadedUrls.add(url);
        }
    }

    /**
     * Does nothing without a view or its hierarchy. Otherwise it sets up the progress drawable,
     * size limits and listeners, then starts the load; it may call itself once from the progress
     * callback.
     */
    private void bindImage(DragImageView dragImageView, final String url, final int initialScale, final int position) {
        if (dragImageView == null) {
            return;
        }
        if (!(null != dragImageView.getHierarchy())) {
            return;
        }

        final DragImageView imageView = dragImageView;
        // Scaling stays off until onSuccess turns it back on.
        imageView.setScaleImageEnabled(false);
        String lowUrl = url + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe();
        String middleUrl = url + webpSuffix;
        // Set as the hierarchy's progress-bar image, carrying this page's position and the page
        // listener.
        ImageLevelDrawable loadedIndicator = new ImageLevelDrawable();
        loadedIndicator.setPosition(position);
        loadedIndicator.setListener(pageListener);
        dragImageView.getHierarchy().setProgressBarImage(loadedIndicator);
        dragImageView.getHierarchy().setFadeDuration(0);
        imageView.setViewSize(position, initialScale);
        imageView.setMaxBitmapSize(maxBitmapSize);
        imageView.loadImage(lowUrl, middleUrl, isUrlLoaded(url),
                new ImageLoadListener() {

                    @Override
                    public void onSuccess() {
                        imageView.setScaleImageEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed load makes the page eligible for retryLoad.
                        if (null != retryPositions && !retryPositions.contains(position)) {
                            retryPositions.add(position);
                        }
                    }
                },
                null,
                new ImageProgressCallback() {
                    @Override
                    public void onProgressChanged(int finalWidth, int finalHeight) {
                        // Once the URL is marked, the rebind's callbacks return at isUrlLoaded, so
                        // this rebinds at most once per URL. For example, 1080x6000 gives
                        // 6000/1080 = 5, so the URL is marked and bound again with the flag true.
                        if (1 <= finalHeight && 1 <= finalWidth) {
                            if (isUrlLoaded(url)) {
                                return;
                            }
                            if (5 <= finalWidth / finalHeight || 5 <= finalHeight / finalWidth) {
                                // load once more, with the url recorded as loaded
                                markUrlLoaded(url);
                                bindImage(dragImageView, url, initialScale, position);
                            }
                        }
                    }
                }
        );

        // Each bind sets these listeners again on the view.
        imageView.setOnViewDragCloseListener(dragCloseListener);
        imageView.setOnViewTapListener((view, x, y) -> finishOnViewTap(view, x, y));
        imageView.setOnLongClickListener(view -> onLongPress(position, view));
        imageView.setOnPhotoTapListener((view, xParam, yParam) -> finishOnPhotoTap(view, xParam, yParam));
    }

    /**
     * Acts only when NetworkCheck.isClickAllowed returns true for the view. An Activity that is
     * finishing or destroyed is left alone.
     */
    private static void finishOnViewTap(View view, float xParam, float yParam) {
        if (NetworkCheck.isClickAllowed(view)) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.onBackPressed();
                }
            }
        }
    }

    /**
     * Returns true even without a listener, so every long press is consumed.
     */
    private boolean onLongPress(int pos, View view) {
        if (null != longClickListener) {
            longClickListener.onLongClick(pos);
        }
        return true;
    }

    /**
     * Same check and back-press as finishOnViewTap, for taps reported on the photo itself.
     */
    private static void finishOnPhotoTap(View view, float xParam, float yParam) {
        if (NetworkCheck.isClickAllowed(view)) {
            Context context = view.getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.onBackPressed();
                }
            }
        }
    }

    private void loadItem(ImageItem itemData, int position, int initialScale) {
        if (itemData == null) {
            return;
        }
        View container = itemData.getView();
        if (container == null) {
            return;
        }
        // This may be null; bindImage then returns without loading.
        DragImageView imgView = container.findViewById(R.id.microssm_id_photo);
        String url = itemData.getUrl();
        bindImage(imgView, url, initialScale, position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison against the view returned by instantiateItem.
        return view == object;
    }
}

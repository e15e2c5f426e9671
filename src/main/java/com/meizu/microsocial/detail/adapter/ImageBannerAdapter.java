/*
 * Binds a list of image items to zoomable Fresco drawee views. setData swaps the list, resets
 * visibility tracking and closes earlier disk prefetches, then starts a low-resolution prefetch
 * for every item with a non-empty path. Binding loads that low-res variant first and then the full
 * WebP variant behind a loading-ring drawable. Attach and detach callbacks keep a set of visible
 * positions and report a position to the display listener each time it changes.
 */
package com.meizu.microsocial.detail.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.info.ImagePerfData;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemDisplay;
import com.meizu.microsocial.ui.ZoomySimpleDraweeView;
import com.meizu.microsocial.ui.drawable.LoadingProgressBarDrawable;
import com.meizu.microsocial.ui.zoomy.interfaces.ZoomListener;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

public class ImageBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<RecommendImageItemData> items;
    private LayoutInflater inflater;
    /**
     * Used as an ordered set: each key is stored with itself as value, and SparseIntArray keeps
     * keys sorted ascending.
     */
    private SparseIntArray visiblePositions = new SparseIntArray();
    private OnRecyclerViewItemDisplay itemDisplayListener;
    /**
     * Outer position set from outside; bindImage passes this same value to every image, not the
     * row index.
     */
    private int position;
    private ZoomListener zoomListener;
    /**
     * Handles of running disk prefetches, owned here so cancelRequests can close them.
     */
    private List<DataSource<Void>> pendingRequests = new ArrayList<>();

    public ImageBannerAdapter(Context context, ZoomListener zoomListener){
        inflater = LayoutInflater.from(context);
        this.zoomListener = zoomListener;
    }

    public void setPosition(int position){
        this.position = position;
    }

    /**
     * Visible positions are cleared because positions from the old list mean nothing for the new
     * one; a null list simply prefetches nothing and shows zero items.
     */
    public void setData(List<RecommendImageItemData> items, OnRecyclerViewItemDisplay itemDisplayListener){
        if (null != visiblePositions){
            visiblePositions.clear();
        }
        this.items = items;
        this.itemDisplayListener = itemDisplayListener;
        // Runs before the prefetch loop, so old handles are closed and the list then holds only
        // this call's requests.
        cancelRequests();
        for (int i = 0; null != this.items && i < this.items.size(); i++){
            RecommendImageItemData data = this.items.get(i);

            if (null != data && null != data.getPath()
                    && 1 <= data.getPath().length()
                    ){
                prefetchImage(data.getPath() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
            }
        }
    }

    /**
     * Closes every stored prefetch handle and empties the list, so a second call does nothing.
     */
    public void cancelRequests(){
        if (null == pendingRequests){
            return;
        }

        for (int i = 0; i < pendingRequests.size(); i++){
            DataSource<Void> source = pendingRequests.get(i);
            if (null != source){
                source.close();
            }
        }
        pendingRequests.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.microssm_image_banner_item_layout, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder){
            bindImage((ImageViewHolder) holder, position);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        onItemHidden(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        onItemVisible(holder);
    }

    /**
     * Negative adapter positions (holder no longer bound) are ignored; otherwise the position is
     * recorded and reported directly.
     */
    private void onItemVisible(RecyclerView.ViewHolder viewHolder){
        if (null == viewHolder || null == visiblePositions){
            return;
        }
        int position = viewHolder.getAdapterPosition();
        if (0 > position){
            return;
        }
        visiblePositions.put(position, position);
        if (null != itemDisplayListener){
            itemDisplayListener.onView(position);
        }
    }

    /**
     * After removing the detached row, the largest remaining visible position is reported; e.g.
     * with {2,3,4} visible, detaching 2 reports 4 and detaching 4 reports 3. Nothing is reported
     * once the set is empty.
     */
    private void onItemHidden(RecyclerView.ViewHolder viewHolder){
        if (null == viewHolder || null == visiblePositions){
            return;
        }
        int position = viewHolder.getAdapterPosition();
        if (0 > position){
            return;
        }
        visiblePositions.delete(position);
        int size = visiblePositions.size();
        if (1 > size){
            return;
        }
        int first = visiblePositions.valueAt(size - 1);
        if (null != itemDisplayListener){
            itemDisplayListener.onView(first);
        }
    }

    /**
     * FULL_FETCH lets the request go to the network, not only to caches; the returned handle is
     * kept so setData or cancelRequests can close it.
     */
    private void prefetchImage(String url){
        if (null == url || 1 > url.length()){
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        DataSource<Void> pendingRequest = imagePipeline.prefetchToDiskCache(imageRequest, null);
        pendingRequests.add(pendingRequest);
    }

    /**
     * A null list or a null item clears the recycled view's image, so a previous picture does not
     * linger.
     */
    private void bindImage(ImageViewHolder viewHolder, int position){
        if (null == items){
            viewHolder.image.setImageURI((String)null);
            return;
        }
        RecommendImageItemData data = items.get(position);
        if (null == data){
            viewHolder.image.setImageURI((String)null);
            return;
        }
        viewHolder.image.setItemPosition(this.position);
        viewHolder.image.setZoomListener(zoomListener);
        // Loaded state is reset before the new request, since the holder may still carry it from
        // an earlier item.
        viewHolder.image.resetLoaded();
        LoadingProgressBarDrawable drawable = new LoadingProgressBarDrawable(
                viewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.microssm_details_image_loading_radius),
                viewHolder.itemView.getResources().getDimensionPixelSize(R.dimen.microssm_details_image_loading_ring_width)
        );
        // The drawable is wired to the image's load callback, then installed as the hierarchy's
        // progress image so it shows while the request runs.
        drawable.setOnImageLoaded(viewHolder.image.getOnImageLoaded());
        viewHolder.image.getHierarchy().setProgressBarImage(drawable);
        ImagePerfDataListener perfDataListener = new ImagePerfDataListener() {
            @Override
            public void onImageLoadStatusUpdated(ImagePerfData imagePerfData, int stateValue) {
                // Only a load status of 2 stops the ring; other status updates leave it running.
                if (2 == stateValue) {
                    drawable.stop();
                }
            }

            @Override
            public void onImageVisibilityUpdated(ImagePerfData imagePerfData, int stateValue) {

            }
        };
        // Low-res and full requests add different resize suffixes to the same path.
        // setRetainImageOnFailure keeps the shown image if the full load fails, and passing the
        // old controller lets Fresco reuse it for the recycled view.
        viewHolder.image.setController(Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(data.getPath() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe()))
                .setImageRequest(ImageRequest.fromUri(data.getPath() + ImageSizeType.FORMAT_WEBP.getResizeDescribe()))
                .setRetainImageOnFailure(true)
                .setAutoPlayAnimations(true)
                .setPerfDataListener(perfDataListener)
                .setOldController(viewHolder.image.getController())
                .build());
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder{
        private ZoomySimpleDraweeView image;

        private ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.microssm_id_image);
        }
    }
}

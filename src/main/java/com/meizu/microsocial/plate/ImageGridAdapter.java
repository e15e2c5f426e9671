/*
 * Shows a post's images in a RecyclerView grid backed by two lists: allItems, the filtered source
 * whose non-null paths feed the full-size viewer, and visibleItems, which the grid binds.
 * Filtering removes entries with a null path from the caller's list. In limited mode visibleItems
 * holds at most the first six images, and the sixth cell shows how many images are left over. In
 * either mode a list of exactly four gets an empty item inserted at index 2, and toDataPosition
 * undoes that shift when a tapped cell opens the viewer. The constructor fills the lists through
 * initItems, and setItems rebuilds them later and refreshes the grid.
 */
package com.meizu.microsocial.plate;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * init:图片item adapter
 */
public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the image view and the overlay text that shows the remaining-image count.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private TextView countView;

        private ImageViewHolder(View toRoot) {
            super(toRoot);
            this.imageView = (SimpleDraweeView) toRoot.findViewById(R.id.microssm_id_image_item);
            this.countView = (TextView) toRoot.findViewById(R.id.microssm_id_text_count_item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position uses the same layout, so viewType is ignored.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.microssm_plate_inner_image_item_layout, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //只有图片holder需要绑定
        if(holder instanceof ImageViewHolder){
            // Binding reads the holder's adapter position itself rather than the position
            // argument.
            bindImageItem((ImageViewHolder)holder);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the inserted empty item, so four images give five cells.
        return null == this.visibleItems ? 0 : this.visibleItems.size();
    }

    /** 全部列表可以和真实数据列表形成0/1偏移所以2做转换(占位的index为2) */
    private boolean hasPlaceholder;
    /** 限制模式是否开启(6 image limited) */
    private boolean limitedMode;
    /** 将要显示的数据列表（偏移替换处理后） */
    private List<RecommendImageItemData> visibleItems;
    /** 所有图片的数据列表 */
    private List<RecommendImageItemData> allItems;

    /**
     * Limited mode (at most six cells) is the default.
     */
    public ImageGridAdapter(List<RecommendImageItemData> underlyingSource){
        this(underlyingSource,true);
    }

    public ImageGridAdapter(List<RecommendImageItemData> underlyingSource, boolean isLimited){
        // Limited mode works on a filtered copy of the source; otherwise the adapter shares the
        // caller's list itself.
        this.visibleItems = isLimited ? new ArrayList<>(filterEmptyPaths(underlyingSource)) : underlyingSource;
        this.limitedMode = isLimited;
        // initItems filters the source again and decides the placeholder and the overflow count.
        this.initItems(underlyingSource);
    }

    //过滤不合法的数据
    private List<RecommendImageItemData> filterEmptyPaths(List<RecommendImageItemData> underlyingSource) {

        // Removes items whose path is null from the given list in place and returns that same
        // list; a null or empty list comes back untouched, and null entries are left in place.
        if (null == underlyingSource || 1 > underlyingSource.size()) {
            return underlyingSource;
        }
        List<RecommendImageItemData> emptyPathItems = new ArrayList<>();
        // The items are collected first and removed afterwards, so no element is skipped while the
        // loop is still indexing the list.
        for (int i = 0; i < underlyingSource.size(); i = i + 1) {
            RecommendImageItemData item = underlyingSource.get(i);
            if (null != item && null == item.getPath()) {
                emptyPathItems.add(item);
            }
        }
        if (0 != emptyPathItems.size()) {
            //移除空元素
            underlyingSource.removeAll(emptyPathItems);
        }
        // The caller's list object is returned, so caller and adapter see the same removals.
        return underlyingSource;
    }

    //包含过滤&&限制逻辑
    public void setItems(List<RecommendImageItemData> underlyingSource) {
        // A null list leaves the current contents and the display unchanged.
        if (null == underlyingSource) {
            return;
        }
        // Filtering modifies the list passed in, which then also becomes allItems.
        final List<RecommendImageItemData> filteredSource = filterEmptyPaths(underlyingSource);
        try {
            //初始化是否有偏移占位
            this.hasPlaceholder = false;
            //初始化全部数据列表
            this.allItems = filteredSource;
            //处理非限制模式(位为4的情况 中间加一个item)
            if (!this.limitedMode) {
                //偏移位替换
                if (4 == filteredSource.size()) {
                    // The flag makes toDataPosition subtract one from cell positions past index 2.
                    this.hasPlaceholder = true;
                    final List<RecommendImageItemData> shiftedItems = new ArrayList<>(filteredSource);
                    // The empty item goes into a copy, so allItems keeps only the real images.
                    shiftedItems.add(2, new RecommendImageItemData());
                    replaceItems(shiftedItems);
                } else {
                    replaceItems(filteredSource);
                }
                return;
            }
            //处理限制模式
            this.moreCount = filteredSource.size() - 6;
            // The copy allows visibleItems to be cleared even when it shares storage with the
            // source.
            final List<RecommendImageItemData> shiftedItems = new ArrayList<>(filteredSource);
            // In limited mode the existing visibleItems list is emptied and refilled instead of
            // being replaced.
            visibleItems.clear();
            //获取前6个元素
            for (int i = 0; i < Math.min(shiftedItems.size(), 6); i = i + 1) {
                // Takes at most six items, for example the first six of nine.
                visibleItems.add(shiftedItems.get(i));
            }
            //再进行是否有偏移的判定
            if (4 == visibleItems.size()) {
                // Only a list of exactly four images gets the empty item; with three or five the
                // cells stay unchanged.
                this.hasPlaceholder = true;
                visibleItems.add(2, new RecommendImageItemData());
            }
            // Limited mode refreshes here; the non-limited branch refreshes through replaceItems.
            notifyDataSetChanged();

        } catch (Exception ignore) {

        }

    }

    /**
     * Swaps in the new list by reference and redraws the whole grid.
     */
    private void replaceItems(List<RecommendImageItemData> underlyingSource) {
        this.visibleItems = underlyingSource;
        this.notifyDataSetChanged();
    }

    /**
     * Shows the cell's image from visibleItems, hides an item with a null path, installs the
     * viewer click handler, and in limited mode shows the leftover count on the sixth cell.
     */
    private void bindImageItem(ImageViewHolder itemView) {
        //针对ImageItem 绑定此图片的路径 数据是否在数据源
        if (null == itemView) {
            return;
        }
        // The position is captured once and reused by the click handler below.
        final int holderPosition = itemView.getAdapterPosition();
        // A missing list or an out-of-range position leaves the cell as it was.
        final RecommendImageItemData dataPiece = null == this.visibleItems || 0 > holderPosition || holderPosition >= this.visibleItems.size() ? null : this.visibleItems.get(holderPosition);
        if (null == dataPiece) {
            return;
        }
        SimpleDraweeView imgView = itemView.imageView;
        // An item without a path, such as the inserted empty one, is made invisible and loses any
        // earlier click listener, so a recycled view cannot open the viewer.
        if (null == dataPiece.getPath()) {
            imgView.setVisibility(View.INVISIBLE);
            imgView.setOnClickListener(null);
        }
        if (null != dataPiece.getPath()) {
            imgView.setVisibility(View.VISIBLE);
            // Fresco first loads the path with the low webp suffix and then the normal webp size;
            // setOldController lets a recycled view reuse its controller.
            imgView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setLowResImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(dataPiece.getPath() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe())).build())
                    .setImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(dataPiece.getPath() + ImageSizeType.RESIZE_FORMAT_WEBP_NORMAL.getResizeDescribe())).build())
                    .setRetainImageOnFailure(true).setTapToRetryEnabled(false).setOldController(imgView.getController()).build());
            //列表图片点击 查看大图
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NetworkCheck.isClickAllowed decides whether the tap is accepted.
                    if (!NetworkCheck.isClickAllowed(null)) {
                        return;
                    }
                    if (null == allItems || 1 > allItems.size()) {
                        return;
                    }
                    final ArrayList<String> imagePaths = new ArrayList<>();
                    // The viewer gets every non-null path from allItems, not only the six visible
                    // ones.
                    for (RecommendImageItemData data : allItems) {
                        if (null != data && null != data.getPath()) {
                            imagePaths.add(data.getPath());
                        }
                    }
                    if (1 > imagePaths.size()) {
                        return;
                    }
                    // The cell position is mapped back to the image index, for example cell 3
                    // becomes image 2 when the placeholder is present.
                    AppRouter.openImageViewerAt(v.getContext(), imagePaths, toDataPosition(holderPosition));
                }
            });
        }

        final TextView countView = itemView.countView;
        if (limitedMode) {
            // Only the sixth cell (position 5) shows the count, and only when more than six images
            // exist.
            final boolean isForwardFifth = 05 == holderPosition && 0 < moreCount;
            countView.setVisibility(isForwardFifth ? View.VISIBLE : View.GONE);
            if (isForwardFifth) {
                // With nine images moreCount is 3, so the string resource is formatted with 3.
                countView.setText(countView.getResources().getString(R.string.microssm_plate_multi_more_message, moreCount));
            }
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    //占位的图片占用了位置 需要针对实际数据进行index转换
    private int toDataPosition(int windowPosition) {
        // Cells 0 and 1 are unchanged, cell 2 is the empty item, and cells 3 and 4 map to images 2
        // and 3; without the placeholder positions pass through.
        return (this.hasPlaceholder && 1 < windowPosition) ? (windowPosition - 1) : windowPosition;
    }

    /**
     * Used by the constructor to set allItems, the placeholder flag and moreCount, and in limited
     * mode to cut visibleItems down to six; unlike setItems it does not notify.
     */
    private void initItems(List<RecommendImageItemData> underlyingSource) {

        if (null == underlyingSource) {
            return;
        }
        // In limited mode the constructor has already filtered this list, so this second pass
        // removes nothing more.
        final List<RecommendImageItemData> filteredSource = this.filterEmptyPaths(underlyingSource);
        try {
            //初始化是否有偏移占位
            this.hasPlaceholder = false;
            //初始化全部数据列表
            this.allItems = filteredSource;
            //未开启限制模式的列表
            if (!this.limitedMode) {
                //只进行位置为4的偏移替换处理
                if (4 == filteredSource.size()) {
                    // Non-limited mode changes visibleItems only for exactly four images; other
                    // sizes keep the list passed in.
                    this.hasPlaceholder = true;
                    final List<RecommendImageItemData> shiftedItems = new ArrayList<>(filteredSource);
                    visibleItems.clear();
                    shiftedItems.add(2, new RecommendImageItemData());
                    visibleItems.addAll(shiftedItems);
                }
                return;
            }
            //开启列表数量限制为6时的处理
            this.moreCount = filteredSource.size() - 6;
            // Six or fewer images need no trimming; visibleItems already holds the filtered copy
            // from the constructor.
            if (0 >= moreCount) {
                if (4 == visibleItems.size()) {
                    this.hasPlaceholder = true;
                    visibleItems.add(2, new RecommendImageItemData());
                }
                return;
            }
            final List<RecommendImageItemData> shiftedItems = new ArrayList<>(filteredSource);
            visibleItems.clear();
            // More than six images exist here, so exactly six are copied and indexing cannot run
            // past the end.
            for (int i = 0; i < 6; i = i + 1) {
                visibleItems.add(shiftedItems.get(i));
            }
            // After trimming, the size is always six here, so this check does not insert.
            if (4 == visibleItems.size()) {
                this.hasPlaceholder = true;
                visibleItems.add(2, new RecommendImageItemData());
            }

        } catch (Exception ignore) {

        }

    }

    /**
     * Images beyond the first six, set only in limited mode; it is zero or negative when six or
     * fewer exist, which keeps the count overlay hidden.
     */
    private int moreCount;
}

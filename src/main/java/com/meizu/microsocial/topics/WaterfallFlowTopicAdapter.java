/*
 * Binds recommendation items into a waterfall list with three card layouts, chosen by item type 1,
 * 2 or 3. For each row, convert wraps the holder in a RecommendViewHolder, and bindRecommend fills
 * it in a fixed order: the image and highlight badge, then the content area is shown, then the
 * like control, the author avatar and name, and the title. Each step first resets or overwrites
 * what a recycled row may still show, such as click listeners, badge visibility and image URIs.
 * Like toggles update the item object itself and pass the item id to the listener given in the
 * constructor.
 */
package com.meizu.microsocial.topics;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendItemData;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.ui.FavouriteLayout;
import com.meizu.microssm.R;

import java.util.List;

public class WaterfallFlowTopicAdapter extends BaseMultiItemQuickAdapter<BaseMultiItemData, BaseViewHolder> {
    /**
     * Suffix appended to each item's first picture path to request a resized image; avatars use a
     * fixed suffix instead.
     */
    private ImageSizeType imageSizeType;
    private OnFavouriteClickListener favouriteListener;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BaseMultiItemData item) {
        bindItem(helper, item);
    }

    public WaterfallFlowTopicAdapter(List<BaseMultiItemData> waterFallData,
                               ImageSizeType imageSizeType,
                               OnFavouriteClickListener favouriteListener) {
        super(waterFallData);
        this.imageSizeType = imageSizeType;
        this.favouriteListener = favouriteListener;
        // The number returned by getItemType selects the layout, and bindImage uses the same
        // numbers to pick the matching highlight drawable.
        addItemType(1, R.layout.microssm_home_list_item_1_1_layout);
        addItemType(2, R.layout.microssm_home_list_item_4_3_layout);
        addItemType(3, R.layout.microssm_home_list_item_3_4_layout);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, BaseMultiItemData data) {
        // A new wrapper is built on every bind, so the row's views are looked up and the like
        // icons are set again each time.
        bindRecommend(new RecommendViewHolder(helper), data);
    }

    private void bindRecommend(RecommendViewHolder recommendViewHolder, BaseMultiItemData data) {
        if (null == data) {
            return;
        }
        RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommend = data.getRecommendData();
        // The item type is passed so that the badge matches the shape of the card.
        bindImage(recommendViewHolder, recommend, data.getItemType());
        showContentView(recommendViewHolder);
        bindFavourite(recommendViewHolder, recommend);
        bindMember(recommendViewHolder, recommend);
        bindTitle(recommendViewHolder, recommend);
    }

    private void showContentView(RecommendViewHolder recommend) {
        if (null == recommend) {
            return;
        }
        // Rows are reused, so the interval view is hidden and the content shown again on every
        // bind.
        recommend.intervalView.setVisibility(View.GONE);
        recommend.contentView.setVisibility(View.VISIBLE);
    }

    private void bindTitle(RecommendViewHolder recommendViewHolder,
                           RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommend) {
        if (null == recommendViewHolder) {
            return;
        }
        recommendViewHolder.titleView.setText(getTitleOrContent(recommend));
    }

    private String getTitleOrContent(RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommend) {
        if (null == recommend) {
            return null;
        }
        // A null or empty title falls back to the content. For example, a title of "" with content
        // "Hi" shows "Hi", and a null item gives null text.
        return null != recommend.getTitle() && 1 <= recommend.getTitle().length()
                ? recommend.getTitle() : recommend.getContent();
    }

    private void bindImage(RecommendViewHolder recommendViewHolder,
                           RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommend,
                           int type) {
        if (null == recommendViewHolder) {
            return;
        }
        // Cleared first so that a recycled row with no usable picture data keeps neither the click
        // action nor the badge of its previous item.
        recommendViewHolder.recommendImage.setOnClickListener(null);
        recommendViewHolder.highlightImage.setVisibility(View.GONE);
        if (null == recommend) {
            recommendViewHolder.highlightImage.setImageURI((String) null);
            recommendViewHolder.recommendImage.setImageURI((String) null);
            return;
        }
        List<RecommendImageItemData> pics = recommend.getPics();
        if (null == pics || 1 > pics.size()) {
            recommendViewHolder.highlightImage.setImageURI((String) null);
            recommendViewHolder.recommendImage.setImageURI((String) null);
            return;
        }
        // Only the first picture is shown; any further pictures in the list are not used here.
        final RecommendImageItemData picData = pics.get(0);
        if (null == picData) {
            recommendViewHolder.highlightImage.setImageURI((String) null);
            recommendViewHolder.recommendImage.setImageURI((String) null);
            return;
        }
        final int id = recommend.getId();

        final boolean isMaker = recommend.isMakerTask();
        // 这是我们自己的任务，显示高亮标记。
        if (isMaker) {
            // Type 1 picks the 1_1 badge and type 2 the 4_3 badge; any other value, including 3,
            // falls through to the 3_4 badge.
            int highlightRes = 1 == type
                    ? R.drawable.microssm_highlight_1_1
                    : 2 == type
                    ? R.drawable.microssm_highlight_4_3
                    : R.drawable.microssm_highlight_3_4;
            recommendViewHolder.highlightImage.setVisibility(View.VISIBLE);
            Uri uri = UriUtil.getUriForResourceId(highlightRes);
            // Passing the view's current controller lets Fresco reuse it for this recycled view,
            // and any animation in the badge resource starts automatically.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    // 指定旧的Controller
                    .setOldController(recommendViewHolder.highlightImage.getController())
                    .build();
            recommendViewHolder.highlightImage.setController(controller);
        }
        if (!isMaker) {
            recommendViewHolder.highlightImage.setImageURI((String) null);
        }
        // The URI is the picture path with the resize suffix of imageSizeType concatenated
        // directly after it.
        recommendViewHolder.recommendImage.setImageURI(picData.getPath() + imageSizeType.getResizeDescribe());
        // id and isMaker are captured as final locals, so a tap acts on the item bound now rather
        // than on one bound later to the same row.
        recommendViewHolder.recommendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens only when NetworkCheck.isClickAllowed returns true; otherwise
                // the tap does nothing.
                if (!NetworkCheck.isClickAllowed(null)) {
                    return;
                }
                if (isMaker) {
                    AppRouter.openHome();
                } else {
                    AppRouter.openSingleRecommend(id, false);
                }
            }
        });
    }

    private void bindFavourite(RecommendViewHolder recommendViewHolder,
                               final RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommend) {
        if (null == recommendViewHolder || null == recommend) {
            return;
        }
        // The shown state is set from the item before the new listener is attached below.
        recommendViewHolder.favouriteLayout.updateStateSilently(recommend.getLikeCount(), recommend.isLiked());
        recommendViewHolder.favouriteLayout.setOnFavouriteListener(new FavouriteLayout.FavouriteListener() {
            @Override
            public void onFavouriteChanged(FavouriteLayout target, boolean isChecked) {
                // The item itself is updated so the like state survives scrolling and rebinding.
                // For example, a count of 5 becomes 6 when checked and goes back to 5 when
                // unchecked.
                recommend.setLiked(isChecked);
                recommend.setLikeCount(isChecked ? recommend.getLikeCount() + 1 : recommend.getLikeCount() - 1);
                target.setPageViews(recommend.getLikeCount());
                if (null != favouriteListener) {
                    // The listener is told after the local update, with the item id and the new
                    // checked state; the adapter does not refresh any rows here.
                    favouriteListener.onFavouriteClick(recommend.getId(), isChecked);
                }
            }
        });
    }

    private void bindMember(RecommendViewHolder recommendViewHolder,
                            RecommendItemData<List<RecommendImageItemData>, MemberUserData> recommend) {
        if (null == recommendViewHolder) {
            return;
        }
        // A null item or member clears the avatar and name so that a recycled row shows nothing
        // from its previous item.
        if (null == recommend) {
            recommendViewHolder.avatarImage.setImageURI((String) null);
            recommendViewHolder.usernameView.setText("");
            return;
        }
        final MemberUserData member = recommend.getMember();
        if (null == member) {
            recommendViewHolder.avatarImage.setImageURI((String) null);
            recommendViewHolder.usernameView.setText("");
            return;
        }
        // Avatars always use the FORMAT_LOW_WEBP suffix, whatever imageSizeType the adapter was
        // given.
        recommendViewHolder.avatarImage.setImageURI(member.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
        recommendViewHolder.usernameView.setText(member.getNickname());
    }

    /**
     * Holds the views of one card, resolved by id from whichever of the three layouts the row
     * inflated; the like control gets its icons and right margin when the holder is built.
     */
    public static class RecommendViewHolder {
        private View intervalView;
        private View contentView;
        private SimpleDraweeView highlightImage;
        private SimpleDraweeView recommendImage;
        private TextView titleView;
        private SimpleDraweeView avatarImage;
        private TextView usernameView;
        private FavouriteLayout favouriteLayout;

        RecommendViewHolder(@NonNull BaseViewHolder helper) {
            super();
            intervalView = helper.getView(R.id.microssm_id_recommend_interval);
            contentView = helper.getView(R.id.microssm_id_recommend_content);
            highlightImage = helper.getView(R.id.microssm_id_highlight);
            recommendImage = helper.getView(R.id.microssm_id_recommend_image);
            titleView = helper.getView(R.id.microssm_id_recommend_title);
            avatarImage = helper.getView(R.id.microssm_id_recommend_avatar);
            usernameView = helper.getView(R.id.microssm_id_recommend_username);
            favouriteLayout = helper.getView(R.id.microssm_id_recommend_favourite_layout);
            favouriteLayout.setIconResources(R.drawable.microssm_favourite_checked, R.drawable.microssm_favourite_unchecked);
            favouriteLayout.setFavouriteViewRightMargin(R.dimen.microssm_favourite_view_margin_horizontal);
        }
    }
}

/*
 * Binds recommendation list items to one of three card layouts chosen by item type, and sends like
 * and exposure analytics at most once per item id. convert hands each item to bindItem, which
 * wraps the row's views in a RecommendItemHolder and runs bindItemViews: image and click routing
 * first, then, for non-ad items only, the like button, author, title and the optional audit tip.
 * The attach and detach callbacks work as a pair: attach stamps the time for an adapter position,
 * and detach reports an exposure if at least 1000 ms have passed. The tracking lists and the
 * timestamp map are created only by initWithScene, and until then every report method returns
 * without sending anything.
 */
package com.meizu.microsocial.home.recommend;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseLongArray;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.meizu.microlib.util.Router;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.Analytics;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendItemData;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.ui.FavouriteLayout;
import com.meizu.microssm.R;
import com.umeng.airec.RecAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseMultiItemQuickAdapter {

    /**
     * Its resize suffix is appended to the first picture's path in bindImage, so it must be
     * non-null before any row with pictures is bound.
     */
    private ImageSizeType imageSize;
    //是否显示审核状态提示
    private boolean showExtraActions;
    /**
     * When true, a tap on a non-ad, non-maker-task image opens AppRouter.openMySingle instead of
     * openSingleRecommend. The click listener reads this field at click time, so a later setter
     * call affects rows that are already bound.
     */
    private boolean useMemberRoute;
    /**
     * Passed to AppRouter.openSingleRecommend at click time, like useMemberRoute.
     */
    private boolean openInDetail;
    /**
     * May be null; it is checked before each call and receives the item id and new state after the
     * local data has been updated.
     */
    private OnFavouriteClickListener favouriteClickListener;
    /**
     * Item ids that already had an exposure event sent. The contains check makes each id report
     * once for as long as these lists live, even if the same id appears twice in the data.
     */
    private List<Integer> exposedIds;
    private List<Integer> clickedIds;
    private List<Integer> likedIds;
    /**
     * Keyed by adapter position, not item id; each value is the System.currentTimeMillis() reading
     * from that position's latest attach.
     */
    private SparseLongArray lastExposeTime;
    //数据来源
    private String sceneId = "1";

    /**
     * Item types 1, 2 and 3 each get their own layout, and bindImage uses the same numbers to pick
     * the matching highlight drawable.
     */
    RecommendAdapter(List<BaseMultiItemData> datas, ImageSizeType size, boolean showExtraActions,
                     OnFavouriteClickListener listenerr){
        super(datas);
        this.imageSize = size;
        this.favouriteClickListener = listenerr;
        this.showExtraActions = showExtraActions;

        addItemType(1, R.layout.microssm_home_list_item_1_1_layout);
        addItemType(2, R.layout.microssm_home_list_item_4_3_layout);
        addItemType(3, R.layout.microssm_home_list_item_3_4_layout);
    }

    public void setUseMemberRoute(boolean useMemberRoute) {
        this.useMemberRoute = useMemberRoute;
    }

    public void setOpenInDetail(boolean openInDetail) {
        this.openInDetail = openInDetail;
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, Object item) {
        // The cast requires every entry in the data list to be a BaseMultiItemData; any other type
        // throws ClassCastException here.
        bindItem(helper, (BaseMultiItemData)item);
    }

    protected void bindItem(@NonNull final BaseViewHolder helper, BaseMultiItemData data){
        // A new holder is built on every bind, so the view lookups and the favourite icon setup
        // run again each time a row is reused.
        final RecommendItemHolder holder = new RecommendItemHolder(helper);
        bindItemViews(holder, data);
    }

    /**
     * Caches one row's views. favouriteLayout is used as soon as it is looked up, so all three
     * item layouts must contain that id.
     */
    public static class RecommendItemHolder{
        private View intervalView;
        private View contentView;
        private SimpleDraweeView highlightView;
        private TextView errorTips;
        private SimpleDraweeView imageView;
        private TextView titleView;
        private SimpleDraweeView avatarView;
        private TextView usernameView;
        private FavouriteLayout favouriteLayout;

        RecommendItemHolder(@NonNull final BaseViewHolder helper){
            intervalView = helper.getView(R.id.microssm_id_recommend_interval);
            contentView = helper.getView(R.id.microssm_id_recommend_content);
            highlightView = helper.getView(R.id.microssm_id_highlight);
            errorTips = helper.getView(R.id.microssm_id_error_tips);
            imageView = helper.getView(R.id.microssm_id_recommend_image);
            titleView = helper.getView(R.id.microssm_id_recommend_title);
            avatarView = helper.getView(R.id.microssm_id_recommend_avatar);
            usernameView = helper.getView(R.id.microssm_id_recommend_username);
            favouriteLayout = helper.getView(R.id.microssm_id_recommend_favourite_layout);
            favouriteLayout.setIconResources(R.drawable.microssm_favourite_checked,
                    R.drawable.microssm_favourite_unchecked);
            favouriteLayout.setFavouriteViewRightMargin(R.dimen.microssm_favourite_view_margin_horizontal);
        }
    }

    /**
     * Must run before tracking works. A null or empty scene id keeps the current value, which is
     * "1" by default. Calling it again replaces all four collections, so ids that were already
     * reported can be reported again.
     */
    void initWithScene(final String sceneid){
        if (null != sceneid && 0 < sceneid.length()) {
            this.sceneId = sceneid;
        }
        lastExposeTime = new SparseLongArray();
        exposedIds = new ArrayList<>();
        clickedIds = new ArrayList<>();
        likedIds = new ArrayList<>();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Forwards to onItemDetached, which calls the super method itself, so super runs exactly
        // once per detach.
        onItemDetached((BaseViewHolder) holder);
    }

    public void onItemDetached(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        //report analytics
        int position = holder.getAdapterPosition();
        // The exposure lookup uses the row's current adapter position, which must match the
        // position stamped at attach.
        reportExpose(position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Both attach entry points end in the same BaseViewHolder overload, so stamping happens in
        // one place.
        onViewAttachedToWindow((BaseViewHolder) holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // Overwrites any earlier stamp for this position, so the 1000 ms check always measures
        // from the latest attach.
        markExposeTime(position);
    }

    /**
     * Reports only the first like per item id. Unliking and liking again later sends nothing more.
     */
    private void reportLike(RecommendItemData<List<RecommendImageItemData>, MemberUserData> itemData){
        if(null == likedIds){
            return ;
        }
        if(null == itemData){
            return ;
        }
        if(likedIds.contains(itemData.getId())){
            return ;
        }

        likedIds.add(itemData.getId());

        Analytics.onEvent(itemData.getId(),
                itemData.getTraceId(),
                itemData.getTraceInfo(),
                itemData.getItemType(),
                "101",
                sceneId,
                null,
                RecAgent.BHV_EVT_TYPE.like,
                null);
    }

    /**
     * Same guards and once-per-id rule as reportLike, but it sends a click event and passes "1" as
     * the last argument instead of null.
     */
    void reportClick(RecommendItemData<List<RecommendImageItemData>, MemberUserData> itemData){
        if(null == clickedIds){
            return ;
        }
        if(null == itemData){
            return ;
        }
        if(clickedIds.contains(itemData.getId())){
            return ;
        }

        clickedIds.add(itemData.getId());

        Analytics.onEvent(itemData.getId(),
                itemData.getTraceId(),
                itemData.getTraceInfo(),
                itemData.getItemType(),
                "101",
                sceneId,
                null,
                RecAgent.BHV_EVT_TYPE.click,
                "1");
    }

    /**
     * Example: attach at 10000 ms and detach at 10600 gives an interval of 600, so nothing is
     * sent. Detach at 11500 gives 1500, so the event is sent and the id is stored, and later
     * detaches of that item send nothing.
     */
    private void reportExpose(int position){
        //report analytics, expose item when at least 1s
        if(null == lastExposeTime){
            return ;
        }
        if(null == exposedIds){
            return ;
        }
        // A detach with no stamp for this position, for example when tracking began while the row
        // was already on screen, is skipped.
        if(lastExposeTime.indexOfKey(position) < 0){
            return ;
        }
        long exposeTime = lastExposeTime.get(position);
        // If the clock moves backwards the interval is negative, which is below 1000, so nothing
        // is reported.
        long exposeInterval = System.currentTimeMillis() - exposeTime;
        if(1000 > exposeInterval){
            return ;
        }
        RecommendItemData<List<RecommendImageItemData>, MemberUserData> item = getRecommendItem(position);
        if(null == item){
            return ;
        }
        if(exposedIds.contains(item.getId())){
            return ;
        }
        exposedIds.add(item.getId());

        Analytics.onEvent(item.getId(),
                item.getTraceId(),
                item.getTraceInfo(),
                item.getItemType(),
                "101",
                sceneId,
                null,
                RecAgent.BHV_EVT_TYPE.expose,
                null);
    }

    private void markExposeTime(int position){
        if(null == lastExposeTime){
            return ;
        }
        lastExposeTime.put(position, System.currentTimeMillis());
    }

    private RecommendItemData<List<RecommendImageItemData>, MemberUserData> getRecommendItem(int position){
        // Any exception, such as an index out of range for a position of -1 or beyond the list, or
        // a failed cast, becomes null so reportExpose simply skips the row.
        try{
            BaseMultiItemData itemData = (BaseMultiItemData) mData.get(position);
            RecommendItemData<List<RecommendImageItemData>, MemberUserData> item = itemData.getRecommendData();

            return item;
        }
        catch(Exception ex){
            return null;
        }
    }

    private boolean isAd(BaseMultiItemData itemData){
        if(null == itemData){
            return false;
        }

        return itemData.isAdvertisement();
    }

    /**
     * bindImage runs before the ad check, so ads still get their image and their tap route even
     * though the rest of the card is skipped.
     */
    private void bindItemViews(final RecommendItemHolder holder, BaseMultiItemData itemData){
        if(null == itemData){
            return ;
        }

        final RecommendItemData<List<RecommendImageItemData>, MemberUserData> data = itemData.getRecommendData();

        bindImage(holder, data, itemData.getItemType(), itemData.isAdvertisement(), itemData.getRoutingPath());

        boolean isAd = isAd(itemData);
        // Recycled rows may have shown the other kind of item before, so both containers are set
        // explicitly every time: ads show only the interval view, and normal items show only the
        // content view.
        setIntervalVisible(holder, isAd);

        //是广告，就不再显示后面的内容了
        if(isAd){
            return ;
        }

        bindFavourite(holder, data);
        bindMember(holder, data);
        bindTitle(holder, data);

        // When showExtraActions is false, errorTips is never touched, so it keeps whatever
        // visibility the layout gives it.
        if(showExtraActions){
            bindErrorTips(holder, data);
        }
    }

    private void setIntervalVisible(RecommendItemHolder holder, boolean isAd){
        if(null == holder){
            return ;
        }
        holder.intervalView.setVisibility(isAd ? View.VISIBLE : View.GONE);
        holder.contentView.setVisibility(isAd ? View.GONE : View.VISIBLE);
    }

    private void bindTitle(RecommendItemHolder holder, RecommendItemData<List<RecommendImageItemData>, MemberUserData> data){
        if(null == holder){
            return ;
        }

        String titleOrContent = getTitleOrContent(data);
        holder.titleView.setText(titleOrContent);
    }

    /**
     * Uses the title when it has at least one character, and otherwise falls back to the content,
     * which may itself be null or empty. Null data yields null, which clears the title text.
     */
    private String getTitleOrContent(RecommendItemData<List<RecommendImageItemData>, MemberUserData> data){
        if(null == data){
            return null;
        }

        if(null != data.getTitle() && 1 <= data.getTitle().length()){
            return data.getTitle();
        }
        else{
            return data.getContent();
        }
    }

    /**
     * Every path sets the tip's visibility, which matters because the view is reused across rows:
     * status 3 or 12 shows the non-failed tip, status 13, 14 or 19 shows the failed tip, and any
     * other status or null data hides it.
     */
    private void bindErrorTips(RecommendItemHolder holder, RecommendItemData<List<RecommendImageItemData>, MemberUserData> data){
        if(null == holder) {
            return ;
        }
        if(null == data){
            holder.errorTips.setVisibility(View.GONE);
            return;
        }
        if(3 == data.getStatus() || 12 == data.getStatus()){
            showAuditState(holder.errorTips, false);
            return ;
        }
        if(13 == data.getStatus() || 14 == data.getStatus() || 19 == data.getStatus()){
            showAuditState(holder.errorTips, true);
            return ;
        }

        holder.errorTips.setVisibility(View.GONE);
    }
    private void showAuditState(TextView tips, boolean failed){
        if(null == tips){
            return ;
        }

        tips.setVisibility(View.VISIBLE);

        // The failed flag picks the text colour, icon and string together, so the three always
        // match.
        int errorColor = failed ? 0xFFE73A3C : 0xFFFFFFFF;
        int iconId = failed ? R.drawable.microssm_content_error_fail_icon : R.drawable.microssm_content_error_audited_icon;
        int tipsId = failed ? R.string.microssm_content_error_tips_fail : R.string.microssm_content_error_tips_audited;


        //error tips set color
        tips.setText(tipsId);
        tips.setTextColor(errorColor);

        //icon drawable
        Drawable drawable = tips.getResources().getDrawable(iconId);
        // setCompoundDrawables uses the drawable's existing bounds, unlike the WithIntrinsicBounds
        // variant, so without this the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tips.setCompoundDrawablePadding(tips.getResources().getDimensionPixelSize(R.dimen.microssm_error_tips_icon_padding));
        tips.setCompoundDrawables(drawable, null, null, null);
    }

    private void bindImage(RecommendItemHolder holder, RecommendItemData<List<RecommendImageItemData>, MemberUserData> data, final int itemtype, final boolean isAdvertisement, final String routingPath){
        if(null == holder){
            return;
        }

        // Clears any listener left from a previous bind of this recycled view before any early
        // return; with null data, the image stays unclickable.
        holder.imageView.setOnClickListener(null);

        // The highlight is hidden by default and shown again only for maker tasks that have a
        // picture.
        holder.highlightView.setVisibility(View.GONE);

        if(null == data){
            holder.highlightView.setImageURI((String)null);
            holder.imageView.setImageURI((String)null);
            return;
        }

        // The id and maker flag are copied into finals for the click listeners. The route priority
        // is: advertisement to routingPath, then maker task to home, then useMemberRoute to the
        // member single page, and otherwise the single recommendation page. A tap is ignored when
        // NetworkCheck.isClickAllowed returns false.
        final int id = data.getId();
        final boolean makerTask = data.isMakerTask();
        List<RecommendImageItemData> pictures = data.getPics();
        // With no pictures, both images are cleared but the tap still routes the same way.
        if(null == pictures || 1 > pictures.size()){
            holder.highlightView.setImageURI((String)null);
            holder.imageView.setImageURI((String)null);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetworkCheck.isClickAllowed(null)){
                        return ;
                    }

                    if(isAdvertisement){
                        Router.navigate(routingPath);
                    }
                    else if(makerTask){
                        AppRouter.openHome();
                    }
                    else if(useMemberRoute) {
                        AppRouter.openMySingle(id);
                    }
                    else{
                        AppRouter.openSingleRecommend(id, openInDetail);
                    }
                }
            });

            return ;
        }

        // Only the first picture is shown; a null first entry is treated like an empty list.
        RecommendImageItemData picture = pictures.get(0);
        if(null == picture){
            holder.highlightView.setImageURI((String)null);
            holder.imageView.setImageURI((String)null);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetworkCheck.isClickAllowed(null)){
                        return ;
                    }

                    if(isAdvertisement){
                        Router.navigate(routingPath);
                    }
                    else if(makerTask){
                        AppRouter.openHome();
                    }
                    else if(useMemberRoute) {
                        AppRouter.openMySingle(id);
                    }
                    else{
                        AppRouter.openSingleRecommend(id, openInDetail);
                    }
                }
            });

            return ;
        }

        if(makerTask){
            int resId = R.drawable.microssm_highlight_3_4;
            // Type 1 uses the 1_1 highlight and type 2 the 4_3 highlight; any other type keeps the
            // 3_4 default, matching the layouts registered in the constructor.
            if(1 == itemtype){
                resId = R.drawable.microssm_highlight_1_1;
            }
            else if(2 == itemtype){
                resId = R.drawable.microssm_highlight_4_3;
            }
            holder.highlightView.setVisibility(View.VISIBLE);
            Uri uri = UriUtil.getUriForResourceId(resId);
            // setAutoPlayAnimations starts an animated resource on its own, and passing the old
            // controller lets Fresco reuse the one already on this recycled view.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true)
                    .setOldController(holder.highlightView.getController()).build();
            holder.highlightView.setController(controller);
        }
        if(!makerTask){
            // Clears a highlight that a previous maker-task row may have left on this recycled
            // view.
            holder.highlightView.setImageURI((String)null);
        }
        // For example, a path "p" with imageSize's resize suffix "s" loads "ps".
        holder.imageView.setImageURI(picture.getPath() + imageSize.getResizeDescribe());

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkCheck.isClickAllowed(null)){
                    return ;
                }

                if(isAdvertisement){
                    Router.navigate(routingPath);
                }
                else if(makerTask){
                    AppRouter.openHome();
                }
                else if(useMemberRoute) {
                    AppRouter.openMySingle(id);
                }
                else{
                    AppRouter.openSingleRecommend(id, openInDetail);
                }
            }
        });
    }

    private void bindFavourite(RecommendItemHolder holder, final RecommendItemData<List<RecommendImageItemData>, MemberUserData> data){
        if(null == holder || null == data){
            return ;
        }

        // Shows the count and liked state from the data before the new listener is attached.
        holder.favouriteLayout.updateStateSilently(data.getLikeCount(), data.isLiked());

        holder.favouriteLayout.setOnFavouriteListener(new FavouriteLayout.FavouriteListener() {
            @Override
            public void onFavouriteChanged(FavouriteLayout layout, boolean liked) {
                if(liked){
                    reportLike(data);
                }

                data.setLiked(liked);
                // The data object is changed in place so a later rebind shows the new state: a
                // count of 5 becomes 6 on like, or 4 on unlike.
                data.setLikeCount(liked ? (data.getLikeCount() + 1) : (data.getLikeCount() - 1));
                layout.setPageViews(data.getLikeCount());

                if(null != favouriteClickListener){
                    favouriteClickListener.onFavouriteClick(data.getId(), liked);
                }
            }
        });
    }

    /**
     * Null data or a null member clears both the avatar and the name, so a recycled row shows
     * nothing stale.
     */
    private void bindMember(RecommendItemHolder holder, RecommendItemData<List<RecommendImageItemData>, MemberUserData> data){
        if(null == holder){
            return ;
        }
        if(null == data){
            holder.avatarView.setImageURI((String)null);
            holder.usernameView.setText("");
            return ;
        }

        MemberUserData member = data.getMember();
        if(null == member){
            holder.avatarView.setImageURI((String)null);
            holder.usernameView.setText("");
            return ;
        }

        // The avatar always uses the FORMAT_LOW_WEBP suffix, whatever imageSize this adapter was
        // given.
        holder.avatarView.setImageURI(member.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
        holder.usernameView.setText(member.getNickname());
    }
}

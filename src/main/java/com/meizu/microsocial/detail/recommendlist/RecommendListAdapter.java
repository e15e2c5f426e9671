package com.meizu.microsocial.detail.recommendlist;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.baselib.util.TimeFormatter;
import com.meizu.microlib.ui.scrollingpagerindicator.ScrollingPagerIndicator;
import com.meizu.microsocial.common.Analytics;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BaseMultiItemData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.detail.adapter.ImageBannerAdapter;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.OnDoubleClickListener;
import com.meizu.microsocial.interfaces.OnFastCommentListener;
import com.meizu.microsocial.interfaces.OnFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.interfaces.OnOpenComment;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemClickListener;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemDisplay;
import com.meizu.microsocial.interfaces.OnShare;
import com.meizu.microsocial.plate.ImageGridAdapter;
import com.meizu.microsocial.ui.CustomStoreLabelLayout;
import com.meizu.microsocial.ui.FastCommentLayout;
import com.meizu.microsocial.ui.FavPersonsListView;
import com.meizu.microsocial.ui.FavouriteLayout;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microsocial.ui.OverScrollRecyclerView;
import com.meizu.microsocial.ui.PlateInnerRecyclerView;
import com.meizu.microsocial.ui.ZoomySimpleDraweeView;
import com.meizu.microsocial.ui.zoomy.interfaces.ZoomListener;
import com.meizu.microssm.R;
import com.umeng.airec.RecAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表Adapter
 */
public class RecommendListAdapter extends BaseMultiItemQuickAdapter<BaseMultiItemData, BaseViewHolder> {

	/**
	 * 拼接评论内容
	 */
	private static String buildCommentHtml(String nickname, String content) {
		// Both parts are HTML-escaped before Html.fromHtml, so markup in a nickname or comment is
		// shown as text: "a<b" becomes "a&lt;b". A null value becomes the text "null".
		return "<font><font color='#191919'>" + TextUtils.htmlEncode(String.valueOf(nickname)) + "：</font>"
				+ TextUtils.htmlEncode(String.valueOf(content)) + "</font>";
	}

	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * Pixel size read from a dimension resource on the first banner binding and 0 before that. It
	 * serves as the minimum pager height, as the lower height bound in fitsImageRatio and as the
	 * fallback height in computeImageHeight.
	 */
	private int imageSize;
	/**
	 * Three quarters of the container width, e.g. 1080 gives 810. It caps the pager height in
	 * computeImageHeight and sets the widest accepted aspect ratio in fitsImageRatio.
	 */
	private int maxImageHeight;
	/**
	 * Used only by the banner's content text, which passes the data position captured when that
	 * entry was bound.
	 */
	private OnRecyclerViewItemClickListener itemClickListener;
	/**
	 * 关注点击事件回调
	 */
	private OnFollowClick followClickListener;
	/**
	 * 分享点击
	 */
	private OnShare shareListener;
	/**
	 * 喜欢
	 */
	private OnFavouriteClickListener favouriteListener;
	/**
	 * 点击评论
	 */
	private OnOpenComment openCommentListener;
	/**
	 * 快速评论点击
	 */
	private OnFastCommentListener fastCommentListener;
	/**
	 * 大图浏览
	 */
	private ZoomListener zoomListener;

	/**
	 * 是否正在缩放浏览大图，缩放期间延迟刷新列表.
	 */
	private boolean isZooming;
	/**
	 * 缩放期间是否有待执行的刷新.
	 */
	private boolean dataChangedPending;
	/**
	 * 记录相册滑动的位置.
	 */
	private SparseIntArray scrollPositions = new SparseIntArray();
	/**
	 * 记录已附着到窗口的item位置，关注后据此决定是否播放动画.
	 */
	private ArrayList<Integer> visiblePositions = new ArrayList<>();
	/**
	 * 已展开过快速评论的item位置.
	 */
	private List<Integer> fastCommentVisibleIds;
	/**
	 * 曝光上报.
	 */
	private List<Integer> exposedIds;
	/**
	 * 点击上报.
	 */
	private List<Integer> clickedIds;
	/**
	 * 喜欢上报.
	 */
	private List<Integer> likedIds;
	/**
	 * 收藏上报.
	 */
	private List<Integer> collectedIds;
	/**
	 * 评论上报.
	 */
	private List<Integer> commentedIds;
	/**
	 * 分享上报.
	 */
	private List<Integer> sharedIds;
	/**
	 * 关注上报
	 */
	private List<Integer> subscribedIds;
	/**
	 * 停留时长.
	 */
	private List<Integer> stayedIds;
	/**
	 * 头部展示的话题数据.
	 */
	private List<TopicsItemData<MemberUserData>> topicsList;
	/**
	 * 头部实际展示的话题(含"更多"项).
	 */
	private List<TopicsItemData<MemberUserData>> displayTopics;

	/**
	 * 话题头部视图.
	 */
	private MoreTopicsHolder topicsHeader;
	/**
	 * 曝光记录持续达到该时长后才展开快速评论.
	 */
	private long minDisplayTime = 5000;
	/**
	 * 当前可见item的曝光记录.
	 */
	private List<ExposureRecord> exposureRecords;
	/**
	 * 停留开始时间.
	 */
	private SparseLongArray stayStartTimes;
	/**
	 * 曝光开始时间.
	 */
	private SparseLongArray exposeStartTimes;

	/**
	 * @param data           数据源
	 * @param screenWidth    屏幕宽度
	 * @param containerWidth 容器宽度
	 */
	RecommendListAdapter(List<BaseMultiItemData> data, int screenWidth, int containerWidth
			, OnFollowClick followClickListener, OnShare shareListener
			, OnFavouriteClickListener favouriteListener
			, OnOpenComment openCommentListener
			, OnFastCommentListener fastCommentListener) {
		// The analytics id lists are not created here, so every report method returns early until
		// resetTrackingLists(true) is called. The position-keyed collections are created again
		// here and start empty for each adapter.
		super(data);
		stayStartTimes = new SparseLongArray();
		exposeStartTimes = new SparseLongArray();
		exposureRecords = new ArrayList<>();
		fastCommentVisibleIds = new ArrayList<>();
		visiblePositions = new ArrayList<>();
		scrollPositions = new SparseIntArray();
		this.screenWidth = screenWidth;
		// 最大图片高度为容器宽度的3/4.
		this.maxImageHeight = (containerWidth * 3) / 4;
		this.followClickListener = followClickListener;
		this.shareListener = shareListener;
		this.favouriteListener = favouriteListener;
		this.openCommentListener = openCommentListener;
		this.fastCommentListener = fastCommentListener;
		// One listener instance is handed to every ImageBannerAdapter built in bindImageList. A
		// zoom start counts as a click on the entry the zoomed view belongs to, and a zoom end
		// replays a refresh that notifyDataChangedSafely held back during the zoom.
		zoomListener = new ZoomListener() {
			@Override
			public void onViewStartedZooming(View view) {
				isZooming = true;
				if (view instanceof ZoomySimpleDraweeView) {
					int position = ((ZoomySimpleDraweeView) view).getItemPosition();
					reportClickByPosition(position);
				}
			}

			@Override
			public void onViewEndedZooming(View view) {
				isZooming = false;
				if (dataChangedPending) {
					notifyDataChangedSafely();
				}
			}
		};
		// View type 1 is the banner half of a post and 2 the list half. Many methods compare
		// getItemViewType() or getItemType() with these literal numbers, so a changed value must
		// be changed in all of them.
		this.addItemType(1, R.layout.microssm_recommend_user_banner_item_layout);
		this.addItemType(2, R.layout.microssm_recommend_list_item_layout);

	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	protected void convert(@NonNull BaseViewHolder holder, BaseMultiItemData item) {
		// 根据布局类型绑定.
		if (1 == holder.getItemViewType()) {
			bindBannerItem(new BannerHolder(holder), item);
		} else {
			bindListItem(new ListItemHolder(holder, true, screenWidth), item);
		}
	}

	/**
	 * 根据data索引位置，获取多布局Data数据.
	 */
	RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> getDetailData(int position) {
		// Positions here are data positions with header views excluded. The method returns null
		// for an empty or null list, an index outside 0..size-1, or a null entry.
		if (this.mData == null || 1 > this.mData.size()) {
			return null;
		}
		if (position < 0 || position >= this.mData.size()) {
			return null;
		}
		BaseMultiItemData itemData = this.mData.get(position);
		if (null == itemData) {
			return null;
		}
		return itemData.getRecommendDetailListData();
	}

	/**
	 * 使能数据上报.
	 */
	void resetTrackingLists(boolean enable) {
		// Passing false leaves the lists as they are, so it cannot switch reporting off once it is
		// on. Passing true replaces all eight lists with empty ones, which clears the
		// de-duplication history so every post can be reported again.
		if (!enable) {
			return;
		}
		exposedIds = new ArrayList<>();
		clickedIds = new ArrayList<>();
		likedIds = new ArrayList<>();
		collectedIds = new ArrayList<>();
		commentedIds = new ArrayList<>();
		sharedIds = new ArrayList<>();
		subscribedIds = new ArrayList<>();
		stayedIds = new ArrayList<>();
	}

	/**
	 * 评论上报.
	 */
	void reportCommentById(int targetId) {
		if (this.mData == null || 1 > this.mData.size()) {
			return;
		}
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> targetData = null;
		// Both halves of a post carry the same id, so the first match is normally the banner
		// entry. Null details are skipped.
		for (int i = 0; i < this.mData.size(); i++) {
			targetData = getDetailSafely(i);
			if (targetData == null) {
				continue;
			}
			if (targetId == targetData.getId()) {
				break;
			}
		}
		// When nothing matches, the loop leaves the last non-null detail in targetData. This id
		// check turns that leftover into null, so reportComment sends nothing. For example,
		// searching id 9 in a list holding only ids 3 and 4 ends with the detail of id 4, which is
		// then discarded.
		if (targetData != null && targetId != targetData.getId()) {
			targetData = null;
		}
		reportComment(targetData);
	}

	/**
	 * 收藏上报
	 */
	void reportCollectByPosition(int position) {
		// The position is a data position; an index out of range gives a null detail, which
		// reportCollect ignores.
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> targetData = getDetailSafely(position);
		reportCollect(targetData);
	}

	/**
	 * 分享上报.
	 */
	void reportShareById(int targetId) {
		if (this.mData == null || 1 > this.mData.size()) {
			return;
		}
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> targetData = null;
		for (int i = 0; i < this.mData.size(); i++) {
			targetData = getDetailSafely(i);
			if (targetData == null) {
				continue;
			}
			if (targetId == targetData.getId()) {
				break;
			}
		}
		if (targetData != null && targetId != targetData.getId()) {
			targetData = null;
		}
		reportShare(targetData);
	}

	/**
	 * item关注上报
	 */
	private void reportSubscribe(RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> targetData) {
		// Every report method follows the same pattern. A null list means tracking is off, an id
		// already in the list has been sent before, and otherwise the id is recorded before
		// Analytics.onEvent is called, so a repeat call cannot send a second event of that type.
		if (this.subscribedIds == null || targetData == null) {
			return;
		}
		// 去重.
		if (this.subscribedIds.contains(targetData.getId())) {
			return;
		}
		// 存储数据.
		this.subscribedIds.add(targetData.getId());
		// 触发上报.
		Analytics.onEvent(targetData.getId(), targetData.getTraceId(), targetData.getTraceInfo()
				, targetData.getItemType(), "103", "1", null
				, RecAgent.BHV_EVT_TYPE.subscribe, null);
	}

	/**
	 * item分享上报
	 */
	private void reportShare(RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> targetData) {
		// Same pattern as reportSubscribe, with the share behaviour type and its own
		// de-duplication list.
		if (this.sharedIds == null || targetData == null) {
			return;
		}
		// 去重.
		if (this.sharedIds.contains(targetData.getId())) {
			return;
		}
		// 存储数据.
		this.sharedIds.add(targetData.getId());
		// 触发上报.
		Analytics.onEvent(targetData.getId(), targetData.getTraceId(), targetData.getTraceInfo()
				, targetData.getItemType(), "103", "1", null, RecAgent.BHV_EVT_TYPE.share, null);
	}

	/**
	 * item评论上报
	 */
	private void reportComment(RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> targetData) {
		// Same pattern as reportSubscribe for comments; reportCommentById reaches it after looking
		// the post up by id.
		if (this.commentedIds == null || targetData == null) {
			return;
		}
		// 去重.
		if (this.commentedIds.contains(targetData.getId())) {
			return;
		}
		// 存储数据.
		this.commentedIds.add(targetData.getId());
		// 触发上报.
		Analytics.onEvent(targetData.getId(), targetData.getTraceId(), targetData.getTraceInfo()
				, targetData.getItemType(), "103", "1", null, RecAgent.BHV_EVT_TYPE.comment, null);
	}

	/**
	 * item收藏上报
	 */
	private void reportCollect(RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> targetData) {
		// Same pattern as reportSubscribe for collects.
		if (this.collectedIds == null || targetData == null) {
			return;
		}
		// 去重.
		if (this.collectedIds.contains(targetData.getId())) {
			return;
		}
		// 存储数据.
		this.collectedIds.add(targetData.getId());
		// 触发上报.
		Analytics.onEvent(targetData.getId(), targetData.getTraceId(), targetData.getTraceInfo()
				, targetData.getItemType(), "103", "1", null, RecAgent.BHV_EVT_TYPE.collect, null);
	}

	/**
	 * item喜欢上报
	 */
	private void reportLike(RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> targetData) {
		// Only a change to liked calls this, from the like listener in bindActions. Because of the
		// de-duplication, unliking and liking again sends no second event.
		if (this.likedIds == null || targetData == null) {
			return;
		}
		// 去重.
		if (this.likedIds.contains(targetData.getId())) {
			return;
		}
		// 存储数据.
		this.likedIds.add(targetData.getId());
		// 触发上报.
		Analytics.onEvent(targetData.getId(), targetData.getTraceId(), targetData.getTraceInfo()
				, targetData.getItemType(), "103", "1", null, RecAgent.BHV_EVT_TYPE.like, null);
	}

	/**
	 * 获取去掉头部后的数据位置.
	 */
	private int getDataPosition(RecyclerView.ViewHolder holder) {
		// Uses the live adapter position minus the header count. RecyclerView returns NO_POSITION
		// (-1) for a holder that is not laid out, so with one header the result would be -2; such
		// negative values fail the range checks in the lookup helpers. A null holder maps to 0.
		if (holder == null) {
			return 0;
		}
		return holder.getAdapterPosition() - getHeaderLayoutCount();
	}

	/**
	 * Uses the position the wrapper captured when it was built, not the live one. Click listeners
	 * created during binding keep their wrapper, so they report the position the entry had at bind
	 * time.
	 */
	private int getDataPosition(HolderWithPosition holder) {
		if (holder == null) {
			return 0;
		}
		return holder.getPosition() - getHeaderLayoutCount();
	}

	/**
	 * item点击上报.
	 */
	private void reportClickByPosition(int position) {
		// Resolves a data position to its detail and reports a click, de-duplicated per post id.
		// Several taps (comments, tags, avatar, share, pager drag, zoom) route through here.
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> targetData = getDetailSafely(position);
		reportClick(targetData);
	}

	private void reportClick(RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> targetData) {
		// Unlike the other report methods, the click event passes "1" as its last argument instead
		// of null.
		if (this.clickedIds == null || targetData == null) {
			return;
		}
		// 去重.
		if (this.clickedIds.contains(targetData.getId())) {
			return;
		}
		// 存储数据.
		this.clickedIds.add(targetData.getId());
		// 触发上报.
		Analytics.onEvent(targetData.getId(), targetData.getTraceId(), targetData.getTraceInfo()
				, targetData.getItemType(), "103", "1", null, RecAgent.BHV_EVT_TYPE.click, "1");
	}

	/**
	 * item曝光上报.
	 */
	private void reportExposure(@NonNull BaseViewHolder holder) {
		// 先进行停留上报.
		reportStay(holder);
		// Stay is reported first and independently, so it can still be sent when the exposure
		// checks below return early.
		if (1 != holder.getItemViewType()) {
			return;
		}
		if (exposedIds == null) {
			return;
		}
		if (exposeStartTimes == null) {
			return;
		}
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> targetData
				= getDetailSafely(getDataPosition((RecyclerView.ViewHolder) holder));
		if (targetData == null) {
			return;
		}
		// An entry that attached before tracking was enabled has no start time, and is not counted
		// as exposed on this detach.
		if (exposeStartTimes.indexOfKey(targetData.getId()) < 0) {
			return;
		}
		// 展示不足1秒不算曝光.
		if (1000 > (System.currentTimeMillis() - exposeStartTimes.get(targetData.getId()))) {
			return;
		}
		// 去重.
		if (this.exposedIds.contains(targetData.getId())) {
			return;
		}
		// 存储数据.
		this.exposedIds.add(targetData.getId());
		// 触发上报.
		Analytics.onEvent(targetData.getId(), targetData.getTraceId(), targetData.getTraceInfo()
				, targetData.getItemType(), "103", "1", null, RecAgent.BHV_EVT_TYPE.expose, null);
	}

	/**
	 * 记录停留和曝光的开始时间.
	 */
	private void recordExposureStart(@NonNull BaseViewHolder holder) {
		// Only banner entries are timed. Times are keyed by post id and overwritten on every
		// attach, so after an entry scrolls back into view its threshold counts from the latest
		// attach.
		if (1 != holder.getItemViewType()) {
			return;
		}
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> targetData
				= getDetailSafely(getDataPosition((RecyclerView.ViewHolder) holder));
		if (targetData == null) {
			return;
		}
		// Each timer is recorded only when its own tracking list exists, i.e. after
		// resetTrackingLists(true).
		if (stayedIds != null && stayStartTimes != null) {
			// 记录停留时间.
			stayStartTimes.put(targetData.getId(), System.currentTimeMillis());
		}
		if (exposedIds != null && exposeStartTimes != null) {
			// 记录曝光时间.
			exposeStartTimes.put(targetData.getId(), System.currentTimeMillis());
		}
	}

	/**
	 * 安全获取到指定位置的item.
	 */
	private RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> getDetailSafely(int position) {
		// Any exception, such as a null list or an index out of range, yields null. That lets
		// callers pass unchecked positions, including negative ones from getDataPosition.
		try {
			return this.mData.get(position).getRecommendDetailListData();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 停留时长上报.
	 */
	private void reportStay(@NonNull BaseViewHolder holder) {
		// Runs on detach through reportExposure, and measures from the start time
		// recordExposureStart stored on the most recent attach.
		if (1 != holder.getItemViewType()) {
			return;
		}
		if (stayedIds == null) {
			return;
		}
		if (stayStartTimes == null) {
			return;
		}
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> targetData
				= getDetailSafely(getDataPosition((RecyclerView.ViewHolder) holder));
		if (targetData == null) {
			return;
		}
		if (stayStartTimes.indexOfKey(targetData.getId()) < 0) {
			return;
		}
		long stayStartTime = stayStartTimes.get(targetData.getId());
		// 停留不足1秒不上报.
		if (1000 > (System.currentTimeMillis() - stayStartTime)) {
			return;
		}
		// 去重.
		if (this.stayedIds.contains(targetData.getId())) {
			return;
		}
		// 存储数据.
		this.stayedIds.add(targetData.getId());
		// 触发上报，时长单位为秒.
		Analytics.onEvent(targetData.getId(), targetData.getTraceId(), targetData.getTraceInfo()
				, targetData.getItemType(), "103", "1", null
				, RecAgent.BHV_EVT_TYPE.stay, String.valueOf(Math.abs(System.currentTimeMillis() - stayStartTime) / 1000));
	}

	/**
	 * 安全获取指定位置的数据.
	 */
	private BaseMultiItemData getItemSafely(int position) {
		// Returns null for a null or empty list, an index outside 0..size-1, or a null entry.
		if (null == this.mData || 1 > this.mData.size()) {
			return null;
		}
		if (position < 0 || position >= this.mData.size()) {
			return null;
		}
		return this.mData.get(position);
	}

	boolean hasData() {
		return this.mData != null && this.mData.size() > 0;
	}

	/**
	 * 移除同一id的一对数据.
	 *
	 * @param targetId   需要删除的数据的id
	 * @param loosePairs 这一对数据中后一项的位置
	 */
	void removePairItems(int targetId, int loosePairs) {
		// loosePairs is the data position of the second entry of the pair. The pair is removed
		// only when both entries exist and both carry targetId; otherwise nothing changes and no
		// refresh happens.
		if (null == mData) {
			return;
		}
		if (1 > mData.size()) {
			return;
		}

		BaseMultiItemData pre = getItemSafely(loosePairs - 1);
		BaseMultiItemData post = getItemSafely(loosePairs);
		if (pre == null || post == null) {
			return;
		}
		boolean needRemoveData = true;
		boolean needNotify = false;
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> detailPre = pre.getRecommendDetailListData();
		if (detailPre == null || targetId != detailPre.getId()) {
			needRemoveData = false;
		}
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> detailPost = post.getRecommendDetailListData();
		if (detailPost == null || targetId != detailPost.getId()) {
			needRemoveData = false;
		}
		if (needRemoveData) {
			needNotify = true;
			// Once the two entries are gone, the position-keyed lists are shifted so they keep
			// pointing at the same posts.
			mData.remove(pre);
			mData.remove(post);
			shiftPositions(fastCommentVisibleIds, loosePairs - 1);
			shiftPositions(visiblePositions, loosePairs - 1);
		}
		// 如果移除了数据，那么刷新列表.
		if (needNotify) {
			notifyDataChangedSafely();
		}
	}

	/**
	 * 移除一对数据后，同步调整按位置记录的列表.
	 */
	private static void shiftPositions(List<Integer> positions, int first) {
		// Drops positions first and first+1, and moves every later position down by two. For
		// example, with first=4 the list [2, 4, 5, 7] becomes [2, 5]: 4 and 5 are dropped, 7
		// becomes 5 and 2 is unchanged.
		if (positions == null) {
			return;
		}
		// Iterating from the end means remove(i) does not shift any element that is still to be
		// checked.
		for (int i = positions.size() - 1; i >= 0; i--) {
			Integer p = positions.get(i);
			if (p == null || p.intValue() < first) {
				continue;
			}
			if (p.intValue() < first + 2) {
				positions.remove(i);
			} else {
				positions.set(i, p.intValue() - 2);
			}
		}
	}

	/**
	 * 记录可见item的位置.
	 */
	private void markPositionVisible(RecyclerView.ViewHolder holder) {
		// Both entry types are recorded by data position. Negative positions from unbound holders
		// and duplicates are ignored.
		if (holder == null) {
			return;
		}
		if (visiblePositions == null) {
			return;
		}
		// 获取列表数据的位置.
		int dataPosition = getDataPosition(holder);
		if (dataPosition < 0) {
			return;
		}
		if (visiblePositions.contains(dataPosition)) {
			return;
		}
		visiblePositions.add(dataPosition);
	}

	/**
	 * 移除不再可见的item的位置.
	 */
	private void markPositionHidden(RecyclerView.ViewHolder holder) {
		if (holder == null) {
			return;
		}
		if (visiblePositions == null) {
			return;
		}
		// 获取列表数据的位置.
		int dataPosition = getDataPosition(holder);
		if (dataPosition < 0) {
			return;
		}
		if (visiblePositions.contains(dataPosition)) {
			// Boxing to Integer makes remove() delete the value, not the element at that index.
			visiblePositions.remove(Integer.valueOf(dataPosition));
		}
	}

	/**
	 * 查询该位置的item是否可见.
	 */
	private boolean isPositionVisible(int position) {
		// updateFollowState uses this to decide whether the follow button fades out with an
		// animation.
		if (visiblePositions == null || 1 > visiblePositions.size()) {
			return false;
		}
		return visiblePositions.contains(position);
	}

	void setMinDisplayTime(long minDisplayTime) {
		// Zero or negative values are ignored, so the threshold stays at its previous value, 5000
		// ms by default.
		if (0 >= minDisplayTime) {
			return;
		}
		this.minDisplayTime = minDisplayTime;
	}

	void clearExposureRecords() {
		if (exposureRecords == null) {
			return;
		}
		exposureRecords.clear();
	}

	/**
	 * 展开可见区域中占比最大的item的快速评论.
	 */
	void showFastComments(RecyclerView recyclerView, int top, int bottom) {
		// Expands at once, without waiting for minDisplayTime, and drops the exposure record of
		// each banner whose panel it opens.
		scanVisibleItems(recyclerView, top, bottom, false, true, exposureRecords);
	}

	/**
	 * 曝光记录超时后展开快速评论.
	 */
	void checkFastComments(RecyclerView recyclerView, int top, int bottom) {
		// Works only on records that recordVisibleItems has built, so that method must have run
		// during earlier scrolling for anything to expire here.
		if (recyclerView == null) {
			return;
		}
		showExpiredFastComments(recyclerView, top, bottom, exposureRecords);
	}

	/**
	 * 只记录可见区域中占比最大的item.
	 */
	void recordVisibleItems(RecyclerView recyclerView, int top, int bottom) {
		if (recyclerView == null) {
			return;
		}
		// Only updates the records: top banners that are new to the list get the current time, and
		// banners no longer on top are dropped.
		scanVisibleItems(recyclerView, top, bottom, true, false, exposureRecords);
	}

	private void showExpiredFastComments(RecyclerView recyclerView, int top, int bottom
			, List<ExposureRecord> records) {
		if (records == null) {
			return;
		}
		// A single expired record is enough to trigger a full rescan. For example, with
		// minDisplayTime 5000, a record created at t=1000 qualifies at t=6000 if the list entry
		// below it, at position recordId+1, is not yet marked. The absolute difference keeps a
		// clock moved backwards from blocking expiry.
		long now = System.currentTimeMillis();
		for (int i = 0; i < records.size(); i++) {
			ExposureRecord record = records.get(i);
			if (record != null && minDisplayTime <= Math.abs(now - record.getRecordTime())
					&& !isFastCommentVisible(record.getRecordId() + 1)) {
				scanVisibleItems(recyclerView, top, bottom, false, true, records);
				return;
			}
		}
	}

	/**
	 * 只保留当前位置的曝光记录，新出现的位置加入记录.
	 */
	private void retainRecords(List<ExposureRecord> records, List<Integer> positions) {
		if (records == null || positions == null) {
			return;
		}
		// New positions are added first with the current time, then records for positions not in
		// the list are removed. For example, records {3@t0, 7@t1} with positions [7, 9] become
		// {7@t1, 9@now}, so a record's time always marks when that banner entered the top set.
		for (int i = 0; i < positions.size(); i++) {
			addRecord(records, positions.get(i).intValue());
		}
		List<ExposureRecord> removed = new ArrayList<>();
		for (int i = 0; i < records.size(); i++) {
			ExposureRecord record = records.get(i);
			if (record != null && !positions.contains(record.getRecordId())) {
				removed.add(record);
			}
		}
		if (removed.size() > 0) {
			records.removeAll(removed);
		}
	}

	private void addRecord(List<ExposureRecord> records, int position) {
		if (records == null) {
			return;
		}
		// An existing record is kept as it is, so its original timestamp survives repeated scans.
		for (int i = 0; i < records.size(); i++) {
			ExposureRecord record = records.get(i);
			if (record != null && position == record.getRecordId()) {
				return;
			}
		}
		records.add(new ExposureRecord(position));
	}

	/**
	 * 找出可见区域中占比最大的banner item，只记录或展开其下方列表item的快速评论.
	 */
	private void scanVisibleItems(RecyclerView recyclerView, int top, int bottom
			, boolean recordOnly, boolean removeRecord, List<ExposureRecord> records) {
		// top and bottom bound the band of interest in the same screen coordinates that
		// getLocationOnScreen reports.
		if (recyclerView == null || bottom <= 0 || top >= bottom) {
			return;
		}
		int childCount = recyclerView.getChildCount();
		if (1 > childCount) {
			return;
		}
		List<Integer> positions = new ArrayList<>();
		int maxRatio = 0;
		for (int i = 0; i < childCount; i++) {
			View itemView = recyclerView.getChildAt(i);
			if (itemView == null) {
				continue;
			}
			RecyclerView.ViewHolder rvHolder = recyclerView.getChildViewHolder(itemView);
			if (!(rvHolder instanceof BaseViewHolder) || 1 != rvHolder.getItemViewType()) {
				continue;
			}
			// Only the part of the banner below the author area is measured. Entries whose heights
			// are not laid out yet, or whose author area takes the whole height, are skipped.
			int userInfoHeight = new BannerHolder((BaseViewHolder) rvHolder).userInfoArea.getHeight();
			int itemHeight = rvHolder.itemView.getHeight();
			if (1 > itemHeight || 1 > userInfoHeight || userInfoHeight >= itemHeight) {
				continue;
			}
			int[] location = new int[2];
			rvHolder.itemView.getLocationOnScreen(location);
			int overlap = computeOverlap(top, bottom, location[1] + userInfoHeight, itemHeight - userInfoHeight);
			// 取占item自身和占可见区域比例中的较大值(万分比).
			int ratio = Math.max((int) (overlap * 1.0f / (itemHeight - userInfoHeight) * 10000.0f)
					, (int) (overlap * 1.0f / (bottom - top) * 10000.0f));
			// Entries at or above the running maximum are collected, and earlier ones are dropped
			// only when the new ratio beats the old maximum by more than 5000. Scores 3000 then
			// 9000 keep only the second; scores 3000 then 7000 keep both.
			if (ratio >= maxRatio) {
				if (ratio > maxRatio && 5000 < ratio - maxRatio) {
					positions.clear();
				}
				positions.add(getDataPosition(rvHolder));
				maxRatio = ratio;
			}
		}
		if (1 > positions.size()) {
			return;
		}
		// In record mode the panels are left alone; only the exposure records are updated.
		if (recordOnly) {
			retainRecords(records, positions);
			return;
		}
		// The second pass looks for the list entry directly after each winning banner, at data
		// position banner+1.
		for (int i = 0; i < childCount; i++) {
			View itemView = recyclerView.getChildAt(i);
			if (itemView == null) {
				continue;
			}
			RecyclerView.ViewHolder rvHolder = recyclerView.getChildViewHolder(itemView);
			if (!(rvHolder instanceof BaseViewHolder) || 2 != rvHolder.getItemViewType()) {
				continue;
			}
			final ListItemHolder listHolder = new ListItemHolder((BaseViewHolder) rvHolder, false, screenWidth);
			// A panel qualifies when it is hidden, or when its position is not marked yet. Once
			// handled, its banner is taken out of positions so the loop at the end does not mark
			// it twice.
			if (positions.contains(getDataPosition(listHolder) - 1) && listHolder.fastCommentView != null
					&& (listHolder.fastCommentView.getVisibility() != View.VISIBLE
					|| !isFastCommentVisible(getDataPosition(listHolder)))) {
				positions.remove(Integer.valueOf(getDataPosition(listHolder) - 1));
				markFastCommentVisible(getDataPosition(listHolder));
				if (removeRecord) {
					removeRecord(records, getDataPosition(listHolder) - 1);
				}
				// The panel opens expanded only when the entry's bottom edge lies strictly inside
				// the band; otherwise it is shown collapsed.
				listHolder.fastCommentView.setExpanded(isBottomInRange(listHolder, top, bottom));
				// These handlers read the target id stored on the panel in bindFastCommentTarget,
				// and report a click at the position the wrapper captured.
				listHolder.fastCommentView.setFastCommentClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (null == fastCommentListener || null == listHolder.fastCommentView) {
							return;
						}
						reportClickByPosition(getDataPosition(listHolder));
						fastCommentListener.clickFastComment(listHolder.fastCommentView.getTargetId());
					}
				});
				listHolder.fastCommentView.setAutoCommentClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (null == fastCommentListener || null == listHolder.fastCommentView) {
							return;
						}
						reportClickByPosition(getDataPosition(listHolder));
						fastCommentListener.autoFastComment(listHolder.fastCommentView.getTargetId());
					}
				});
			}
		}
		// Winning banners whose list entry is not on screen still get position+1 marked, so
		// bindFastCommentTarget or restoreFastComment shows that panel collapsed once the entry
		// binds or attaches.
		if (1 > positions.size()) {
			return;
		}
		for (int i = 0; i < positions.size(); i++) {
			Integer position = positions.get(i);
			if (position != null) {
				markFastCommentVisible(position.intValue() + 1);
			}
		}
	}

	/**
	 * Only the first record with that position is removed; addRecord never creates a second one
	 * for the same position.
	 */
	private void removeRecord(List<ExposureRecord> records, int position) {
		if (records == null) {
			return;
		}
		ExposureRecord target = null;
		for (int i = 0; i < records.size(); i++) {
			ExposureRecord record = records.get(i);
			if (record != null && position == record.getRecordId()) {
				target = record;
				break;
			}
		}
		if (target != null) {
			records.remove(target);
		}
	}

	/**
	 * item底部是否处于可见区域内.
	 */
	private boolean isBottomInRange(@NonNull ListItemHolder holder, int top, int bottom) {
		// Both comparisons are strict, so a bottom edge exactly on top or on bottom counts as
		// outside the band.
		int[] location = new int[2];
		holder.rootView.getLocationOnScreen(location);
		int itemBottom = location[1] + holder.rootView.getHeight();
		return itemBottom > top && itemBottom < bottom;
	}

	/**
	 * 重新附着时恢复已展开过的快速评论.
	 */
	private void restoreFastComment(RecyclerView.ViewHolder holder) {
		// Only list entries are handled. A panel is shown collapsed again when its position was
		// marked earlier but the recycled view currently has it GONE.
		if (!(holder instanceof BaseViewHolder)) {
			return;
		}
		if (2 != holder.getItemViewType()) {
			return;
		}
		final ListItemHolder listHolder = new ListItemHolder((BaseViewHolder) holder, false, screenWidth);
		if (listHolder.fastCommentView == null) {
			return;
		}
		if (isFastCommentVisible(getDataPosition(holder)) && View.GONE == listHolder.fastCommentView.getVisibility()) {
			listHolder.fastCommentView.setExpanded(false);
			listHolder.fastCommentView.setFastCommentClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null == fastCommentListener || null == listHolder.fastCommentView) {
						return;
					}
					reportClickByPosition(getDataPosition(listHolder));
					fastCommentListener.clickFastComment(listHolder.fastCommentView.getTargetId());
				}
			});
			listHolder.fastCommentView.setAutoCommentClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null == fastCommentListener || null == listHolder.fastCommentView) {
						return;
					}
					reportClickByPosition(getDataPosition(listHolder));
					fastCommentListener.autoFastComment(listHolder.fastCommentView.getTargetId());
				}
			});
		}
	}

	@Override
	public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
		// The order matters: the panel is restored, timers start, the entry is marked visible for
		// follow animations, and like state and avatars are refreshed from the data.
		super.onViewAttachedToWindow(holder);
		restoreFastComment(holder);
		recordExposureStart(holder);
		markPositionVisible(holder);
		refreshLikeState(holder);
	}

	@Override
	public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
		// Exposure and stay are sent before the entry is unmarked, and a banner's exposure record
		// is dropped so it cannot expire while off screen.
		super.onViewDetachedFromWindow(holder);
		reportExposure(holder);
		markPositionHidden(holder);
		if (1 == holder.getItemViewType()) {
			removeRecord(exposureRecords, getDataPosition((RecyclerView.ViewHolder) holder));
		}
	}

	/**
	 * 刷新列表item的喜欢状态和喜欢头像.
	 */
	private void refreshLikeState(@NonNull BaseViewHolder holder) {
		// Re-applies the like count, liked flag and liker avatars from the data when a list entry
		// reattaches, without animations, so likes changed while the entry was off screen show
		// correctly.
		if (2 != holder.getItemViewType()) {
			return;
		}
		ListItemHolder listHolder = new ListItemHolder(holder, false, screenWidth);
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> detail = getDetailSafely(getDataPosition(listHolder));
		if (detail == null) {
			return;
		}
		listHolder.favouriteView.updateState(detail.getLikeCount(), detail.isLiked());
		listHolder.favPersonsList.disableAnimations();
		listHolder.favPersonsList.reset(detail.getLikeCount());
		bindThumbs(listHolder, detail.getThumbs());
	}

	/**
	 * banner item绑定.
	 */
	private void bindBannerItem(BannerHolder holder, BaseMultiItemData item) {
		// A null item or null detail leaves the recycled views as they were, with no fields reset.
		if (item == null || holder == null) {
			return;
		}
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> detail = item.getRecommendDetailListData();
		if (detail == null) {
			return;
		}
		// 上一项是列表item时显示顶部间隔.
		int dataPosition = getDataPosition((HolderWithPosition) holder);
		// The top spacer is shown only when the previous entry is a list entry, i.e. when this
		// banner starts a new post after an earlier one.
		holder.topInterval.setVisibility((isListItemAt(dataPosition - 1)) ? View.VISIBLE : View.GONE);
		bindUser(holder, detail.getMember());
		List<RecommendImageItemData> pics = detail.getPics();
		boolean hasTitle = detail.getTitle() != null && detail.getTitle().length() > 0;
		boolean hasContent = detail.getContent() != null && detail.getContent().length() > 0;
		boolean isSinglePics = pics != null && 1 == pics.size();
		boolean hasPics = pics != null && pics.size() > 0;
		boolean hasTime = 0 < detail.getCreateTime();
		// The dimension is read once from the first bound banner and cached for every later
		// binding and size calculation.
		if (this.imageSize == 0) {
			this.imageSize = holder.singleLayout.getResources()
					.getDimensionPixelSize(R.dimen.microssm_fav_image_size);
		}
		// The single-image container is hidden first; only the single-image branch below shows it
		// again through setupSingleImage.
		holder.singleLayout.setVisibility(View.GONE);
		/*
		 * 时间相关.
		 */
		holder.timeText.setVisibility(hasTime ? View.VISIBLE : View.GONE);
		if (hasTime) {
			// The creation time is passed to TimeFormatter as its decimal string.
			String time = TimeFormatter.format("" + detail.getCreateTime());
			holder.timeText.setText(time);
		}
		/*
		 * 标题相关.
		 */
		holder.titleText.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
		if (hasTitle) {
			holder.titleText.setText(detail.getTitle());
		}
		/*
		 * 文字相关.
		 */
		holder.contentText.setVisibility(hasContent ? View.VISIBLE : View.GONE);
		// The old listener is cleared first so a recycled view cannot keep a tap handler from the
		// item it showed before.
		holder.contentText.setOnClickListener(null);
		if (hasContent) {
			// 获取数据的位置给点击事件，然后调用外部监听事件.
			final int position = getDataPosition((HolderWithPosition) holder);
			holder.contentText.setText(detail.getContent());
			holder.contentText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null != itemClickListener) {
						itemClickListener.onItemClick(view, position);
					}
				}
			});
		}
		// The gap between title and text appears only when both exist; the gap above the pictures
		// appears when there are pictures and at least one of title or text.
		holder.titleInterval.setVisibility(
				(hasTitle && hasContent) ? View.VISIBLE : View.GONE);
		holder.titleIndicatorInterval.setVisibility(
				(hasPics && (hasTitle || hasContent)) ? View.VISIBLE : View.GONE);
		// Branches are tried in order. A single picture whose ratio does not fit is shown as a
		// sized image. A single picture that fits passes the same-ratio check trivially and uses
		// the pager, so the grid is reached only with two or more pictures.
		if (!hasPics) {
			holder.contentBanner.setVisibility(View.GONE);
			holder.imageList.setVisibility(View.GONE);
			holder.singleImage.setVisibility(View.GONE);
		} else if (
				isSinglePics
						&& !fitsImageRatio(pics, screenWidth, maxImageHeight, imageSize)) {
			// 单张图片且比例不适合轮播展示.
			holder.contentBanner.setVisibility(View.GONE);
			holder.imageList.setVisibility(View.GONE);
			holder.singleImage.setVisibility(View.VISIBLE);
			setupSingleImage(holder.singleLayout, holder.singleImage
					, holder.singleLongTips, true, pics);
		} else if (
				// 所有图片比例一致且比例合适，使用轮播展示.
				(allSameAspectRatio(pics) && fitsImageRatio(pics, screenWidth, maxImageHeight, imageSize))) {
			holder.contentBanner.setVisibility(View.VISIBLE);
			holder.imageList.setVisibility(View.GONE);
			holder.singleImage.setVisibility(View.GONE);
			bindImageList(holder, pics, detail.getId());
		} else {
			// 多张图片使用九宫格展示.
			holder.contentBanner.setVisibility(View.GONE);
			holder.imageList.setVisibility(View.VISIBLE);
			holder.singleImage.setVisibility(View.GONE);
			setupPlateImages(holder.imageList, pics);
		}
	}

	/**
	 * 单图展示.
	 */
	private void setupSingleImage(View singleLayout, SimpleDraweeView singleImage
			, View longTips, boolean visible, final List<RecommendImageItemData> pics) {
		// Nothing changes when the screen width is unknown (0) or the views are missing. A first
		// picture with a non-positive width or height leaves the container visible with no image
		// set.
		if (singleImage == null || this.screenWidth == 0) {
			return;
		}
		if (singleLayout == null || longTips == null) {
			return;
		}
		singleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		singleImage.setVisibility(visible ? View.VISIBLE : View.GONE);
		longTips.setVisibility(View.GONE);
		if (pics == null || 1 > pics.size()) {
			return;
		}
		RecommendImageItemData image = pics.get(0);
		if (null == image
				|| 0 >= image.getWidth()
				|| 0 >= image.getHeight()) {
			return;
		}
		// When hidden, only the tap handler is cleared; the image request and size are left as
		// they were.
		if (!visible) {
			singleImage.setOnClickListener(null);
			return;
		}
		float ratio = (1.0f * image.getWidth()) / image.getHeight();
		// Bounds are derived from the screen width. At 1080 px: maxHeight 639, minHeight 270,
		// minWidth 209, and maxWidth is 1080 minus four default paddings (900 with a 45 px
		// padding).
		int maxHeight = (int) (this.screenWidth / 1.69014f);
		int maxWidth = this.screenWidth - singleImage.getResources()
				.getDimensionPixelSize(R.dimen.microssm_default_padding) * 4;
		int minHeight = this.screenWidth / 4;
		int minWidth = (int) (this.screenWidth / 5.15f);
		// 分别按最大宽度和最大高度算出另一边的尺寸.
		int realHeight = (int) (maxWidth / ratio);
		int realWidth = (int) (maxHeight * ratio);
		int cappedHeight = realHeight > maxHeight ? maxHeight : realHeight;
		if (realWidth > maxWidth) {
			realWidth = maxWidth;
		} else {
			realHeight = cappedHeight;
		}
		// Height and width are then clamped separately into their ranges, which can change the
		// displayed ratio.
		int height = maxHeight;
		if (realHeight < minHeight) {
			height = minHeight;
		} else if (realHeight <= maxHeight) {
			height = realHeight;
		}
		int width = maxWidth;
		if (realWidth < minWidth) {
			width = minWidth;
		} else if (realWidth <= maxWidth) {
			width = realWidth;
		}
		float displayRatio = (width * 1.0f) / height;
		// 尺寸被限制时显示长图提示.
		longTips.setVisibility((realHeight == height && realWidth == width) ? View.GONE : View.VISIBLE);
		String url = getSingleImagePath(pics);
		// A low-resolution request and a larger request are built from the same path with
		// different size suffixes. The old controller is passed in so Fresco can reuse it for the
		// recycled view.
		singleImage.setController(Fresco.newDraweeControllerBuilder()
				.setLowResImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe()))
						.build())
				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url + ImageSizeType.RESIZE_FORMAT_WEBP_BIG.getResizeDescribe()))
						.build())
				.setRetainImageOnFailure(true)
				.setTapToRetryEnabled(false)
				.setOldController(singleImage.getController())
				.build());

		ViewGroup.LayoutParams lp = singleImage.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			lp.width = width;
			singleImage.setLayoutParams(lp);
		}
		// 设置图片预览的比例.
		singleImage.setAspectRatio(displayRatio);
		// A tap opens the viewer at index 0 with every non-null path, after the network check
		// allows it.
		singleImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkCheck.isClickAllowed(null)) {
					return;
				}
				ArrayList<String> imagePaths = new ArrayList<>();
				for (RecommendImageItemData data : pics) {
					if (data == null) {
						continue;
					}
					if (null == data.getPath()) {
						continue;
					}
					imagePaths.add(data.getPath());
				}
				if (1 > imagePaths.size()) {
					return;
				}
				AppRouter.openImageViewerAt(view.getContext(), imagePaths, 0);
			}
		});
	}

	private String getSingleImagePath(List<RecommendImageItemData> pics) {
		try {
			// Returns a path only when there is exactly one picture; any other count, or an
			// exception, gives null.
			if (pics == null || 1 != pics.size()) {
				return null;
			}
			RecommendImageItemData data = pics.get(0);
			return data.getPath();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 九宫格图片展示.
	 */
	private void setupPlateImages(RecyclerView imageList, List<RecommendImageItemData> images) {
		// An empty or null picture list leaves the grid showing its previous content.
		if (imageList == null || images == null || 1 > images.size()) {
			return;
		}
		RecyclerView.Adapter adapter = imageList.getAdapter();
		if (imageList.getLayoutManager() == null || adapter == null) {
			// The grid layout and adapter are created once per recycled grid; later bindings only
			// swap the items.
			int columnCount = 3;
			GridLayoutManager layoutManager = new GridLayoutManager(imageList.getContext(), columnCount);
			layoutManager.setOrientation(GridLayoutManager.VERTICAL);
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return 1;
				}
			});
			imageList.setLayoutManager(layoutManager);
			imageList.setAdapter(new ImageGridAdapter(images, false));
		} else {
			// An adapter of any other type is left untouched.
			if (adapter instanceof ImageGridAdapter) {
				((ImageGridAdapter) adapter).setItems(images);
			}
		}
	}

	/**
	 * 以第一张图片判断宽高比是否处于 宽度/最大高度 与 宽度/最小高度 之间.
	 */
	private boolean fitsImageRatio(List<RecommendImageItemData> images
			, int screenWidth, int maxHeight, int minHeight) {
		// Tests whether the first picture's ratio lies between screenWidth/maxHeight and
		// screenWidth/minHeight. With width 1080, maxHeight 810 and minHeight 360 the range is
		// 1.333 to 3.0, so 4:3 and 16:9 fit but 1:1 does not.
		if (images != null && 1 <= images.size()) {
			RecommendImageItemData firstImage = images.get(0);
			if (firstImage == null || 1 > firstImage.getHeight()
					|| 1 > maxHeight || 1 > minHeight
					) {
				return false;
			}
			float imageRatio = firstImage.getWidth() * 1.0f / firstImage.getHeight();
			float boxRatio = screenWidth * 1.0f;
			return (boxRatio / maxHeight) <= imageRatio && (boxRatio / minHeight) >= imageRatio;
		}
		return false;
	}

	@Override
	public void removeAllHeaderView() {
		// Clearing the cached header makes the next showTopicsHeader inflate a fresh one instead
		// of reusing a view that was detached here.
		super.removeAllHeaderView();
		topicsHeader = null;
	}

	/**
	 * 判断当前列表是否有话题.
	 */
	boolean hasTopics() {
		return this.topicsList != null && this.topicsList.size() > 0;
	}

	/**
	 * 获取当前列表的话题.
	 */
	List<TopicsItemData<MemberUserData>> getTopics() {
		return topicsList;
	}

	private void onTopicClick(int position) {
		// Positions index displayTopics, i.e. the trimmed list with the "more" entry at the end.
		// Taps outside that range, or taps the network check rejects, do nothing.
		if (null == displayTopics || 1 > displayTopics.size()) {
			return;
		}
		if (position < 0 || position >= displayTopics.size()) {
			return;
		}
		if (!NetworkCheck.isClickAllowed(null)) {
			return;
		}
		TopicsItemData<MemberUserData> item = displayTopics.get(position);
		if (null == item) {
			return;
		}
		// Entries with view type 2 open their own topic. The appended entry, view type 1, opens
		// the general topics route.
		if (2 == item.getViewType()) {
			AppRouter.openTopicsMore(item.getTitle(), item.getId());
		} else if (1 == item.getViewType()) {
			// "更多"项.
			ARouter.getInstance().build("/microssm/topics").withInt("type", 7).navigation();
		}
	}

	/**
	 * 最多取前5个话题，并在末尾加上"更多"项.
	 */
	private List<TopicsItemData<MemberUserData>> buildTopicsWithMore(List<TopicsItemData<MemberUserData>> topics) {
		// At most the first five topics are copied, then a blank item of view type 1 is appended.
		// For example, 8 topics give 6 display items and 2 topics give 3.
		if (topics == null || 1 > topics.size()) {
			return null;
		}
		int size = topics.size() > 5 ? 5 : topics.size();
		List<TopicsItemData<MemberUserData>> outTopics = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			outTopics.add(topics.get(i));
		}
		TopicsItemData topicItem = new TopicsItemData<MemberUserData>();
		// 标记为"更多"项.
		topicItem.setViewType(1);
		outTopics.add(topicItem);
		return outTopics;
	}

	/**
	 * 以两列网格在列表头部展示话题.
	 */
	@SuppressLint("InflateParams")
	void showTopicsHeader(List<TopicsItemData<MemberUserData>> topics) {
		// An empty list removes every header view. A missing RecyclerView or context leaves the
		// header as it was.
		if (topics == null || 1 > topics.size()) {
			removeAllHeaderView();
			return;
		}
		if (getRecyclerView() == null || getRecyclerView().getContext() == null) {
			return;
		}
		// The header view is inflated once and reused. Any other header is removed first so this
		// one stays the only header.
		if (null == this.topicsHeader) {
			removeAllHeaderView();
			LayoutInflater inflater = LayoutInflater.from(getRecyclerView().getContext());
			View topicHeaderView = inflater.inflate(R.layout.microssm_follow_topics_more_layout
					, getRecyclerView(), false);
			this.topicsHeader = new MoreTopicsHolder(topicHeaderView, this.screenWidth);
		}
		if (this.topicsHeader.rootView == null || this.topicsHeader.topicsList == null) {
			return;
		}
		List<TopicsItemData<MemberUserData>> displays = buildTopicsWithMore(topics);
		if (null == displays || 1 > displays.size()) {
			this.topicsHeader.rootView.setVisibility(View.GONE);
			return;
		}
		// Both lists are updated only after a non-empty display list exists, so onTopicClick
		// always indexes the data currently shown.
		displayTopics = displays;
		topicsList = topics;
		{
			// The left margin scales a 9 px base at 1080 width, e.g. 12 px at 1440 width.
			android.view.ViewGroup.LayoutParams lp = this.topicsHeader.topicsList.getLayoutParams();
			if (lp instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams) lp).leftMargin = scaleByScreenWidth(9.0f, this.screenWidth);
				this.topicsHeader.topicsList.setLayoutParams(lp);
			}
		}

		RecyclerView.Adapter stagerdGridAdapter = this.topicsHeader.topicsList.getAdapter();
		// The first call builds a two-column grid, enables a one-time fade-in and adds the header;
		// later calls only rebind the click handler and replace the data.
		if (null == stagerdGridAdapter) {
			this.topicsHeader.topicsList.setVisibility(View.VISIBLE);
			MoreTopicsAdapter adapter = new MoreTopicsAdapter(displays, this.screenWidth);
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
					onTopicClick(position);
				}
			});
			adapter.isFirstOnly(true);
			adapter.openLoadAnimation(new AlphaInAnimation());
			GridLayoutManager layoutManager = new GridLayoutManager(this.topicsHeader.topicsList.getContext(), 2);
			layoutManager.setOrientation(GridLayoutManager.VERTICAL);
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					return 1;
				}
			});
			this.topicsHeader.topicsList.setLayoutManager(layoutManager);
			this.topicsHeader.topicsList.setAdapter(adapter);
			addHeaderView(this.topicsHeader.rootView);
		} else if (stagerdGridAdapter instanceof MoreTopicsAdapter) {
			MoreTopicsAdapter adapter = (MoreTopicsAdapter) stagerdGridAdapter;
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
					onTopicClick(position);
				}
			});
			adapter.replaceData(displays);
		}
	}

	/**
	 * 该位置的快速评论是否已展开过.
	 */
	private boolean isFastCommentVisible(int id) {
		// Keys are the data positions of list entries, i.e. each banner's position plus one.
		return fastCommentVisibleIds != null
				&& 1 <= fastCommentVisibleIds.size()
				&& fastCommentVisibleIds.contains(id);
	}

	/**
	 * 标记该位置的快速评论已展开.
	 */
	private void markFastCommentVisible(int id) {
		// Duplicates are ignored, so the list holds each position at most once.
		if (fastCommentVisibleIds == null) {
			return;
		}
		if (fastCommentVisibleIds.contains(id)) {
			return;
		}
		fastCommentVisibleIds.add(id);
	}

	/**
	 * 列表item绑定.
	 */
	private void bindListItem(ListItemHolder holder, BaseMultiItemData item) {
		// A missing item or detail hides the whole list entry instead of showing stale content.
		if (item == null) {
			holder.rootView.setVisibility(View.GONE);
			return;
		}
		RecommendListItemData<List<RecommendImageItemData>
				, MemberUserData, List<CommentItemData<MemberUserData>>
				, LocationInfo, List<TopicsItemData<Object>>> detail = item.getRecommendDetailListData();
		if (detail == null) {
			holder.rootView.setVisibility(View.GONE);
			return;
		}
		holder.rootView.setVisibility(View.VISIBLE);
		// 先隐藏商品区域.
		hideBadges(holder);
		// The same id is used by the tags, the action controls and the fast-comment panel bound
		// below.
		final int id = detail.getId();
		// 绑定所有标签（板块/话题/地理位置）
		bindTags(holder, detail.getTopics(), detail.getLocationId(), detail.getLocation(), id, detail.getForumId(), detail.getForumName());
		// 绑定分享，喜欢，评论.
		bindActions(holder, detail);
		// 绑定评论列表
		bindComments(holder, detail);
		// 绑定快速评论数据.
		bindFastCommentTarget(holder, id);
	}

	/**
	 * item快速评论绑定.
	 */
	private void bindFastCommentTarget(final ListItemHolder holder, final int id) {
		if (null == holder) {
			return;
		}
		// A position marked earlier gets a collapsed panel with handlers that send this id. Any
		// other position gets the id stored, the handlers cleared and the panel hidden, so a
		// recycled view cannot show or act on another post's panel.
		if (isFastCommentVisible(getDataPosition((HolderWithPosition) holder))) {
			holder.fastCommentView.setExpanded(false);
			holder.fastCommentView.setFastCommentClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null == fastCommentListener || null == holder.fastCommentView) {
						return;
					}
					reportClickByPosition(getDataPosition((HolderWithPosition) holder));
					fastCommentListener.clickFastComment(id);
				}
			});
			holder.fastCommentView.setAutoCommentClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (null == fastCommentListener || null == holder.fastCommentView) {
						return;
					}
					reportClickByPosition(getDataPosition((HolderWithPosition) holder));
					fastCommentListener.autoFastComment(id);
				}
			});
		} else {
			holder.fastCommentView.setTargetId(id);
			// 复用的ViewHolder需要清除点击事件.
			holder.fastCommentView.setFastCommentClickListener(null);
			holder.fastCommentView.setAutoCommentClickListener(null);
			holder.fastCommentView.hide();
		}
	}

	/**
	 * 添加一条评论视图.
	 */
	private void addCommentView(LinearLayout layout, CommentItemData<MemberUserData> comment) {
		if (layout == null || comment == null) {
			return;
		}
		// Each comment row is inflated into the layout without attaching it, then added at the
		// end, so rows follow the order of the list.
		View commentItem = mLayoutInflater.inflate(R.layout.microssm_detail_comment_content_layout, layout, false);
		if (commentItem == null) {
			return;
		}
		// 头像
		SimpleDraweeView drawee = (SimpleDraweeView) commentItem.findViewById(R.id.microssm_id_comment_avatar);
		setAvatarImage(drawee, comment.getMember());
		// 评论内容.
		TextView commentText = (TextView) commentItem.findViewById(R.id.microssm_id_comment_text);
		setCommentText(commentText, comment.getMember(), comment.getContent());
		layout.addView(commentItem);
	}

	/**
	 * 使用HTML标签进行拼接.
	 */
	private void setCommentText(TextView tv, MemberUserData user, String content) {
		if (tv == null) {
			return;
		}
		// Without an author the row text is emptied rather than left from an earlier binding.
		if (user != null) {
			String nickname = user.getNickname();
			tv.setText(Html.fromHtml(buildCommentHtml(nickname, content)));
		} else {
			tv.setText("");
		}
	}

	/**
	 * 评论用户头像设置.
	 */
	private void setAvatarImage(SimpleDraweeView drawee, MemberUserData user) {
		if (drawee == null) {
			return;
		}
		// The avatar URL gets the low-resolution size suffix; a missing user clears the image.
		if (user != null) {
			drawee.setImageURI(user.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
		} else {
			drawee.setImageURI((String) null);
		}
	}

	/**
	 * 绑定评论列表，点击进入评论.
	 */
	private void bindComments(final ListItemHolder holder
			, final RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> data) {
		// A missing detail or an empty comment list hides the whole comment block.
		if (data == null) {
			holder.commentLayout.setVisibility(View.GONE);
			holder.commentTitleLayout.setVisibility(View.GONE);
			holder.commentTitle.setVisibility(View.GONE);
			return;
		}
		final List<CommentItemData<MemberUserData>> comments = data.getComments();
		if (comments == null || 1 > comments.size()) {
			holder.commentLayout.setVisibility(View.GONE);
			holder.commentTitleLayout.setVisibility(View.GONE);
			holder.commentTitle.setVisibility(View.GONE);
			return;
		}
		holder.commentLayout.setVisibility(View.VISIBLE);
		holder.commentTitleLayout.setVisibility(View.VISIBLE);
		holder.commentTitle.setVisibility(View.VISIBLE);
		holder.commentTitle.setText(holder.commentTitle.getResources()
				.getString(R.string.microssm_comment_and_count, "" + data.getCommentCount()));
		// 移除全部再添加.
		holder.commentLayout.removeAllViews();
		// Tapping the comment block opens comments with false as the third argument; the talk icon
		// in bindActions passes true.
		holder.commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reportClickByPosition(getDataPosition((HolderWithPosition) holder));
				if (openCommentListener != null) {
					openCommentListener.toComment(data.getId()
							, getDataPosition((HolderWithPosition) holder)
							, false);
				}
			}
		});

		for (CommentItemData<MemberUserData> comment : comments) {
			addCommentView(holder.commentLayout, comment);
		}
	}

	/**
	 * 获取图片地址集合，用于分享.
	 */
	private ArrayList<String> getImagePaths(List<RecommendImageItemData> images) {
		// Null entries and null or empty paths are skipped, so the result can be empty though not
		// null when pictures exist.
		if (images == null || 1 > images.size()) {
			return null;
		}
		ArrayList<String> imagePaths = new ArrayList<>();
		for (RecommendImageItemData data : images) {
			if (data == null) {
				continue;
			}
			if (null == data.getPath() || 1 > data.getPath().length()) {
				continue;
			}
			imagePaths.add(data.getPath());
		}
		return imagePaths;
	}

	/**
	 * 绑定分享，喜欢，评论的数据.
	 */
	private void bindActions(final ListItemHolder holder
			, final RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> data) {
		// A tap reports a click and then passes the first picture's size, or 0x0 without pictures,
		// to the share callback. Nothing is shared when there is no callback or no author.
		holder.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkCheck.isClickAllowed(view)) {
					return;
				}
				if (data == null) {
					return;
				}

				reportClickByPosition(getDataPosition((HolderWithPosition) holder));
				MemberUserData user = data.getMember();
				if (null == shareListener || null == user) {
					return;
				}
				List<RecommendImageItemData> pics = data.getPics();
				RecommendImageItemData image = getFirstImage(pics);
				shareListener.onShare(data.getId(), user.getUid(), getDataPosition((HolderWithPosition) holder)
						, user.getAvatar(), data.getTitle(), data.getContent(), getImagePaths(pics)
						, image == null ? 0 : image.getWidth()
						, image == null ? 0 : image.getHeight()
						, data.getCreateTime(), user.getNickname());
			}
		});
		// The avatar strip is reset to the current like count with animations off, and rebuilt
		// from the data's likers.
		holder.favPersonsList.disableAnimations();
		holder.favPersonsList.reset(data.getLikeCount());
		holder.favPersonsList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkCheck.isClickAllowed(null)) {
					return;
				}
				// A tap opens the interaction page only when the strip is a ViewGroup holding more
				// than one child.
				if (!(view instanceof ViewGroup) || 1 >= ((ViewGroup) view).getChildCount()) {
					return;
				}
				AppRouter.openInteractionAboutMe(data.getId());
			}
		});
		bindThumbs(holder, data.getThumbs());
		// The stored state is applied silently here; the listener below handles taps by the user.
		holder.favouriteView.updateStateSilently(data.getLikeCount(), data.isLiked());
		holder.favouriteView.setOnFavouriteListener(new FavouriteLayout.FavouriteListener() {
			@Override
			public void onFavouriteChanged(FavouriteLayout target, boolean checked) {
				// The data is updated before the callback. For example, count 7 becomes 8 on
				// liking and goes back to 7 on unliking, and the current user's avatar is added to
				// or removed from the strip and the data's likers.
				if (checked) {
					reportLike(data);
				}
				data.setLiked(checked);
				data.setLikeCount(checked ? (data.getLikeCount() + 1) : (data.getLikeCount() - 1));
				// 播放添加/移除动画.
				holder.favPersonsList.enableAnimations();
				if (checked) {
					holder.favPersonsList.addImage(UserInfoUtil.getAvatar() + ImageSizeType.FORMAT_LOW_JPG.getResizeDescribe(), UserInfoUtil.getUid());
					addSelfThumb(data);
				}
				if (!checked) {
					holder.favPersonsList.removeItem(UserInfoUtil.getUid());
					removeSelfThumb(data);
				}
				holder.favPersonsList.setFavCount(data.getLikeCount());
				target.setPageViews(data.getLikeCount());
				if (favouriteListener != null) {
					favouriteListener.onFavouriteClick(data.getId(), checked);
				}
			}
		});
		holder.talkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reportClickByPosition(getDataPosition((HolderWithPosition) holder));
				if (openCommentListener != null) {
					openCommentListener.toComment(data.getId()
							, getDataPosition((HolderWithPosition) holder)
							, true);
				}
			}
		});
	}

	/**
	 * 获取首张图片.
	 */
	private RecommendImageItemData getFirstImage(List<RecommendImageItemData> pics) {
		// Returns null for a null or empty list, otherwise the first entry, which may itself be
		// null.
		if (pics == null || 1 > pics.size()) {
			return null;
		}
		return pics.get(0);
	}

	/**
	 * 绑定喜欢者头像.
	 */
	private void bindThumbs(ListItemHolder holder, List<MemberUserData> thumbs) {
		// Avatars are added from the last liker to the first. Null users are skipped, and an empty
		// list leaves the strip as reset.
		if (holder == null || thumbs == null || 1 > thumbs.size()) {
			return;
		}
		// 倒序添加.
		for (int i = thumbs.size() - 1; i >= 0; i--) {
			MemberUserData user = thumbs.get(i);
			if (user != null) {
				holder.favPersonsList.addImage(user.getAvatar() + ImageSizeType.FORMAT_LOW_JPG.getResizeDescribe(), user.getUid());
			}
		}
	}

	/**
	 * 把当前用户加到喜欢者列表首位.
	 */
	private void addSelfThumb(RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> data) {
		// The current user is put first in the data's likers, creating the list if there is none,
		// so a rebind shows the new avatar.
		if (data == null) {
			return;
		}
		List<MemberUserData> thumbs = data.getThumbs();
		if (thumbs == null) {
			thumbs = new ArrayList<>();
			data.setThumbs(thumbs);
		}
		MemberUserData user = new MemberUserData();
		user.setAvatar(UserInfoUtil.getAvatar());
		user.setUid(UserInfoUtil.getUid());
		thumbs.add(0, user);
	}

	/**
	 * 从喜欢者列表中移除当前用户.
	 */
	private void removeSelfThumb(RecommendListItemData<List<RecommendImageItemData>
			, MemberUserData, List<CommentItemData<MemberUserData>>
			, LocationInfo, List<TopicsItemData<Object>>> data) {
		if (data == null) {
			return;
		}
		List<MemberUserData> thumbs = data.getThumbs();
		if (thumbs == null || 1 > thumbs.size()) {
			return;
		}
		// Only the first entry with the current user's uid is removed. When no entry matches, i
		// ends at size and nothing is removed.
		int i = 0;
		for (; i < thumbs.size(); i++) {
			MemberUserData user = thumbs.get(i);
			if (user == null) {
				continue;
			}

			if (UserInfoUtil.getUid() == user.getUid()) {
				break;
			}
		}
		if (i < thumbs.size()) {
			thumbs.remove(i);
		}
	}

	/**
	 * 双击喜欢：对应的列表item可见时触发其喜欢控件，否则直接更新数据.
	 */
	private void toggleFavouriteById(int id) {
		// The id is the banner's post id. On-screen list entries are searched first for the same
		// id, and an already-liked post is left alone.
		RecyclerView recyclerView = getRecyclerView();
		if (recyclerView == null) {
			return;
		}
		int rvCount = recyclerView.getChildCount();
		int index = 0;
		ListItemHolder targetHolder = null;
		for (; index < rvCount; index++) {
			View itemView = recyclerView.getChildAt(index);
			if (itemView == null) {
				continue;
			}

			RecyclerView.ViewHolder rvHolder = recyclerView.getChildViewHolder(itemView);
			if (rvHolder == null) {
				continue;
			}

			if (!(rvHolder instanceof BaseViewHolder)) {
				continue;
			}

			BaseViewHolder baseHolder = (BaseViewHolder) rvHolder;
			if (2 != baseHolder.getItemViewType()) {
				continue;
			}
			RecommendListItemData<List<RecommendImageItemData>
					, MemberUserData, List<CommentItemData<MemberUserData>>
					, LocationInfo, List<TopicsItemData<Object>>> targetData = getDetailSafely(getDataPosition(baseHolder));
			if (targetData == null || id != targetData.getId()) {
				continue;
			}
			if (targetData.isLiked()) {
				return;
			}
			targetHolder = new ListItemHolder(baseHolder, false, screenWidth);
			break;
		}
		// A visible entry gets a click on its like control. Otherwise the data is changed
		// directly: the like flag, the count and the likers are updated and the callback is
		// called, with no like report and no animation.
		if (targetHolder != null) {
			targetHolder.favouriteView.performClick();
		} else {
			RecommendListItemData<List<RecommendImageItemData>
					, MemberUserData, List<CommentItemData<MemberUserData>>
					, LocationInfo, List<TopicsItemData<Object>>> targetData = null;
			if (mData == null || 1 > mData.size()) {
				return;
			}
			// Off screen, the entry after the first match is taken, which under the pairing is the
			// list half. A match at the last index gives null from getDetailSafely, so nothing
			// changes.
			for (index = 0; index < this.mData.size(); index++) {
				targetData = getDetailSafely(index);
				if (targetData == null) {
					continue;
				}

				if (id == targetData.getId()) {
					targetData = getDetailSafely(index + 1);
					break;
				}
			}
			// A loop that finishes without a match leaves index at size, and the last detail
			// examined is discarded.
			if (index >= this.mData.size()) {
				targetData = null;
			}
			if (targetData != null && !targetData.isLiked()) {
				addSelfThumb(targetData);
				targetData.setLiked(true);
				targetData.setLikeCount(targetData.getLikeCount() + 1);
				if (favouriteListener != null) {
					favouriteListener.onFavouriteClick(targetData.getId(), true);
				}
			}
		}
	}

	/**
	 * 绑定板块、话题和地理位置标签，都没有时隐藏.
	 */
	private void bindTags(final ListItemHolder holder, List<TopicsItemData<Object>> topics, final int locationId
			, final LocationInfo location, final int id, final int forumId, final String forumName) {
		// Labels are added in a fixed order: the forum, then each non-null topic, then the
		// location. The layout is shown and cleared up front and hidden again when no label was
		// added.
		boolean hasTags = false;
		holder.topicsLayout.setVisibility(View.VISIBLE);
		holder.topicsLayout.removeAllViews();
		if (forumName != null && forumName.length() > 0) {
			hasTags = true;
			TextView tv = holder.topicsLayout.addLabel(forumName, R.drawable.microssm_plate_icon, Color.WHITE);
			// 查看板块详情.
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the topic and location labels, the forum label opens its page without
					// reporting a click.
					if (!NetworkCheck.isClickAllowed(v)) {
						return;
					}
					AppRouter.openPlateCore(forumId, forumName);
				}
			});
		}
		if (topics != null) {
			for (int i = 0; i < topics.size(); i++) {
				final TopicsItemData<Object> topic = topics.get(i);
				if (topic == null) {
					continue;
				}
				hasTags = true;
				final TextView tv = holder.topicsLayout
						.addLabel(topic.getTitle(), R.drawable.microssm_topic, Color.WHITE);
				if (tv != null) {
					// 查看话题详情.
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!NetworkCheck.isClickAllowed(v)) {
								return;
							}
							reportClickByPosition(getDataPosition((HolderWithPosition) holder));
							AppRouter.openTopicsMore(topic.getTitle(), topic.getId());
						}
					});
				}
			}
		}
		// The location label needs a positive location id and a non-empty name.
		if (locationId > 0 && location != null && location.getName() != null
				&& location.getName().length() > 0) {
			hasTags = true;
			TextView tv = holder.topicsLayout.addLabel(location.getName()
					, R.drawable.microssm_location_green, Color.WHITE);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkCheck.isClickAllowed(v)) {
						return;
					}
					reportClickByPosition(getDataPosition((HolderWithPosition) holder));
					AppRouter.openLocationInfo(id, locationId, location.getName()
							, location.getAddress());
				}
			});
		}
		if (!hasTags) {
			holder.topicsLayout.removeAllViews();
			holder.topicsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏商品区域
	 */
	private void hideBadges(ListItemHolder holder) {
		// The goods area, its image and its link text are all hidden on every binding.
		holder.goodsLayout.setVisibility(View.GONE);
		holder.goodsImage.setVisibility(View.GONE);
		holder.goodsLinkText.setVisibility(View.GONE);
	}

	/**
	 * 获取相册记录的滑动位置.
	 */
	private int getScrollPosition(int id) {
		// Positions are remembered per post id. Ids never stored read as 0 from the
		// SparseIntArray, and negative values are raised to 0.
		if (scrollPositions == null) {
			return 0;
		}
		int position = scrollPositions.get(id);
		if (1 > position) {
			position = 0;
		}
		return position;
	}

	private void setScrollPosition(int id, int position) {
		if (scrollPositions == null) {
			return;
		}
		scrollPositions.put(id, position);
	}

	/**
	 * 相册滚动到指定位置.
	 */
	private void scrollToStackedPosition(LinearLayoutManager layoutManager
			, int position) {
		// Jumps straight to the remembered page with no animation, then sets stack-from-end on the
		// layout manager.
		if (layoutManager == null) {
			return;
		}
		layoutManager.scrollToPositionWithOffset(position, 0);
		layoutManager.setStackFromEnd(true);
	}

	/**
	 * 按第一张图片的宽高比计算相册高度，限制在最小和最大高度之间.
	 */
	private int computeImageHeight(List<RecommendImageItemData> images) {
		// The height follows the first picture's ratio at screen width, clamped to [imageSize,
		// maxImageHeight]. At 1080 width with a cap of 810, 4:3 gives 810 and 16:9 gives 607;
		// missing or invalid sizes fall back to imageSize.
		if (images == null || 1 > images.size()) {
			return this.imageSize;
		}
		RecommendImageItemData imageItem = images.get(0);
		if (imageItem == null) {
			return imageSize;
		}
		if (0.0f >= imageItem.getWidth() || 0.0f >= imageItem.getHeight()) {
			return imageSize;
		}
		int realHeight = (int) ((screenWidth * 1.0f)
				/ ((imageItem.getWidth() * 1.0f) / imageItem.getHeight()));
		if (realHeight < imageSize) {
			realHeight = imageSize;
		} else if (realHeight > this.maxImageHeight) {
			realHeight = maxImageHeight;
		}
		return realHeight;
	}

	/**
	 * 判断所有图片的宽高比是否一致(精确到0.1).
	 */
	private boolean allSameAspectRatio(List<RecommendImageItemData> images) {
		// Ratios are compared after multiplying by 10 and truncating, so 1920x1080 and 1600x900
		// both give 17 and match, while 4:3 gives 13. A truncated 0 counts as unset and is
		// replaced by the next picture's value.
		if (images == null || 1 > images.size()) {
			return false;
		}
		int ratio = 0;
		for (RecommendImageItemData imageData : images) {
			if (imageData == null || 1 > imageData.getHeight()) {
				return false;
			}
			if (0 == ratio) {
				ratio = (int) ((imageData.getWidth() * 10.0f) / imageData.getHeight());
			} else if (ratio != (int) ((imageData.getWidth() * 10.0f) / imageData.getHeight())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是不是列表item.
	 */
	private boolean isListItemAt(int position) {
		// Returns true only for an in-range, non-null entry of type 2.
		if (null == this.mData || 1 > this.mData.size()) {
			return false;
		}
		if (position < 0 || position >= this.mData.size()) {
			return false;
		}
		BaseMultiItemData data = this.mData.get(position);
		if (null == data) {
			return false;
		}
		return 2 == data.getItemType();
	}

	/**
	 * 正在缩放浏览大图时延迟刷新，否则立即刷新.
	 */
	void notifyDataChangedSafely() {
		// While a zoom is running, only a flag is set; the zoom listener replays the refresh when
		// the zoom ends.
		if (isZooming) {
			dataChangedPending = true;
			return;
		}
		dataChangedPending = false;
		notifyDataSetChanged();
	}

	/**
	 * 播放大红心动画.
	 *
	 * @param playAnimator 为true时同时执行喜欢操作.
	 */
	private void playFavAnimation(BannerHolder holder, int id, boolean playAnimator) {
		// Does nothing unless the big heart's drawable is Animatable and not already running, so a
		// double tap during the animation neither likes nor restarts it.
		if (holder == null) {
			return;
		}
		if (holder.bigFavIcon == null) {
			return;
		}
		if (!(holder.bigFavIcon.getDrawable() instanceof Animatable)) {
			return;
		}
		Animatable iconDrawable = (Animatable) holder.bigFavIcon.getDrawable();
		if (iconDrawable == null) {
			return;
		}
		if (iconDrawable.isRunning()) {
			return;
		}
		// The like is applied before the heart animation starts.
		if (playAnimator) {
			toggleFavouriteById(id);
		}
		holder.bigFavIcon.setAlpha(1.0f);
		iconDrawable.start();
	}

	/**
	 * 绑定轮播相册及指示器.
	 */
	private void bindImageList(final BannerHolder holder, final List<RecommendImageItemData> images
			, final int id) {
		// Empty picture lists hide the pager block, the indicator and the pager.
		if (holder.imagePager == null) {
			return;
		}
		if (images == null || 1 > images.size()) {
			holder.contentBanner.setVisibility(View.GONE);
			holder.pagerIndicator.setVisibility(View.GONE);
			holder.imagePager.setVisibility(View.GONE);
			return;
		}
		holder.imagePager.setFocusable(false);
		// 双击喜欢.
		holder.imagePager.setOnDoubleClickListener(new OnDoubleClickListener() {
			@Override
			public void onDoubleClick() {
				playFavAnimation(holder, id, true);
			}
		});
		// 根据图片尺寸调整相册的高度.
		ViewGroup.LayoutParams lp = holder.imagePager.getLayoutParams();
		// The height is applied only when the pager sits in a CoordinatorLayout.
		if (lp instanceof CoordinatorLayout.LayoutParams) {
			lp.height = computeImageHeight(images);
			holder.imagePager.setLayoutParams(lp);
		}
		RecyclerView.LayoutManager layoutManager = holder.imagePager.getLayoutManager();
		// The horizontal layout manager and the banner adapter are created once per recycled pager
		// and reused on later bindings.
		if (null == layoutManager) {
			//水平滑动.
			layoutManager = new LinearLayoutManager(holder.imagePager.getContext()
					, LinearLayout.HORIZONTAL, false);
			holder.imagePager.setLayoutManager(layoutManager);
		}
		RecyclerView.Adapter adapter = holder.imagePager.getAdapter();
		if (adapter == null) {
			adapter = new ImageBannerAdapter(holder.imagePager.getContext(), zoomListener);
		}
		((ImageBannerAdapter) adapter).setPosition(getDataPosition((HolderWithPosition) holder));
		((ImageBannerAdapter) adapter).setData(images, new OnRecyclerViewItemDisplay() {
			@Override
			public void onView(int viewPosition) {
				// 记住滑动位置.
				setScrollPosition(id, viewPosition);
			}
		});
		// 设置大图浏览.
		holder.imagePager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkCheck.isClickAllowed(null)) {
					return;
				}
				if (1 > images.size()) {
					return;
				}
				ArrayList<String> imagePaths = new ArrayList<>();
				for (RecommendImageItemData image : images) {
					if (image == null) {
						continue;
					}
					if (null == image.getPath()) {
						continue;
					}
					imagePaths.add(image.getPath());
				}
				if (1 > imagePaths.size()) {
					return;
				}
				// The viewer opens on the page last reported for this post, with null paths left
				// out.
				int dataPosition = getScrollPosition(id);
				AppRouter.openImageViewerAt(v.getContext(), imagePaths, dataPosition);
			}
		});
		int dataPosition = getScrollPosition(id);
		// The fling listener is cleared because a new PagerSnapHelper is attached below, and
		// SnapHelper throws IllegalStateException when a RecyclerView already has an
		// OnFlingListener.
		holder.imagePager.setOnFlingListener(null);
		setAdapterSafely(holder.imagePager, adapter);
		// 数据大于一张的时候，显示指示器.
		holder.pagerIndicator.setVisibility(2 <= images.size() ? View.VISIBLE : View.GONE);
		if (images.size() > 0) {
			// Listeners are cleared first so a recycled pager carries a single drag listener, and
			// starting a drag reports a click on the bound entry.
			holder.imagePager.clearOnScrollListeners();
			holder.imagePager.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
						reportClickByPosition(getDataPosition(holder));
					}
				}
			});
			// 先解除旧的关联再建立新的关联.
			holder.pagerIndicator.detachFromPager();
			holder.pagerIndicator.attachToRecyclerView(holder.imagePager);
			holder.pagerIndicator.setDotCount(images.size());
			holder.pagerIndicator.setCurrentPosition(dataPosition);
			// 每次滑动一页.
			PagerSnapHelper snapHelper = new PagerSnapHelper();
			snapHelper.attachToRecyclerView(holder.imagePager);
		}
		// The pager is restored to the remembered page of this post, or the first page when none
		// is remembered.
		if (layoutManager instanceof LinearLayoutManager) {
			// 恢复相册滑动位置.
			if (images != null && images.size() > 0) {
				int offset = dataPosition;
				scrollToStackedPosition((LinearLayoutManager) layoutManager, offset);
			}
		}
	}

	/**
	 * A pager that already has an adapter gets notifyDataSetChanged on the adapter passed in
	 * instead of a second setAdapter.
	 */
	private void setAdapterSafely(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
		if (recyclerView == null) {
			return;
		}
		if (adapter == null) {
			return;
		}
		if (recyclerView.getAdapter() == null) {
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 关注后，更新该用户所有item的关注状态
	 */
	void updateFollowState(long uid) {
		// Every post by uid that is not yet followed is marked followed. Only entries currently
		// visible get the animation flag, and one refresh follows the whole pass.
		if (mData == null || 1 > mData.size()) {
			return;
		}
		boolean needNotify = false;
		for (int i = 0; i < mData.size(); i++) {
			BaseMultiItemData item = mData.get(i);
			if (item == null) {
				continue;
			}
			RecommendListItemData<List<RecommendImageItemData>
					, MemberUserData, List<CommentItemData<MemberUserData>>
					, LocationInfo, List<TopicsItemData<Object>>>
					detail = item.getRecommendDetailListData();
			if (detail == null) {
				continue;
			}
			MemberUserData member = detail.getMember();
			if (member == null || uid != member.getUid() || member.isFollowed()) {
				continue;
			}
			member.setFollowed(true);
			// 可见的item才播放动画.
			member.setAnimator(isPositionVisible(i));
			needNotify = true;
		}
		if (needNotify) {
			notifyDataChangedSafely();
		}
	}

	/**
	 * 绑定用户头像、昵称和关注按钮.
	 */
	private void bindUser(final BannerHolder holder, final MemberUserData member) {
		// A missing author clears the avatar and name and hides the follow button.
		if (member != null) {
			holder.avatarView.setImageURI(member.getAvatar() + ImageSizeType.FORMAT_LOW_WEBP.getResizeDescribe());
			holder.avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!NetworkCheck.isClickAllowed(view)) {
						return;
					}
					reportClickByPosition(getDataPosition(holder));
					AppRouter.openPersonalHome(member.getUid(), member.getNickname());
				}
			});
			holder.userNameText.setText(member.getNickname());
			if (member.isFollowed()) {
				// The animation flag is used once: the fade plays on this binding, then the flag
				// is cleared so later bindings hide the button without animating.
				holder.followButton.hideWithFade(member.hasAnimator());
				member.setAnimator(false);
			} else {
				// The button is reset because the view may be recycled from a followed author. It
				// turns INVISIBLE, keeping its space, when the author uid equals a non-negative
				// current uid.
				holder.followButton.updateFollowState(false, false);
				holder.followButton.setAlpha(1.0f);
				// 自己发布的内容不显示关注按钮.
				holder.followButton.setVisibility(UserInfoUtil.getUid() == member.getUid() && 0 <= UserInfoUtil.getUid() ? View.INVISIBLE : View.VISIBLE);
				holder.followButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tap must pass the network check and the login check and find a
						// follow callback. The subscribe report uses the position captured at bind
						// time, then the callback receives the author's uid.
						if (!NetworkCheck.isClickAllowed(view)) {
							return;
						}
						if (TipsUtil.needToLogin(view.getContext())) {
							return;
						}
						if (null == followClickListener) {
							return;
						}
						int dataPosition = getDataPosition(holder);
						RecommendListItemData<List<RecommendImageItemData>
								, MemberUserData, List<CommentItemData<MemberUserData>>
								, LocationInfo, List<TopicsItemData<Object>>> detailData = getDetailSafely(dataPosition);
						reportSubscribe(detailData);
						followClickListener.onFollow(member.getUid());
					}
				});
			}
		} else {
			holder.avatarView.setImageURI((String) null);
			holder.userNameText.setText("");
			holder.followButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 计算区间[start, start + length]与[top, bottom]的重叠长度，无效时返回-1.
	 */
	private static int computeOverlap(int top, int bottom, int start, int length) {
		// Returns the length of [start, start+length] that lies inside [top, bottom], or -1. For
		// example, top 200, bottom 1800, start 100 and length 500 give min(1800, 600) - 200 = 400;
		// start 0 and length 100 give 100 - 200 < 0, so -1.
		if (bottom <= 0 || length <= 0) {
			return -1;
		}

		if (top >= bottom) {
			return -1;
		}

		int overlap = minValue(bottom, start + length)
				- clampValue(top, bottom, start);
		if (overlap < 0) {
			return -1;
		}
		return overlap;
	}

	private static int clampValue(int lower, int upper, int value) {
		// Clamps value into [lower, upper]. For example, with bounds 200 and 1800, 100 gives 200,
		// 1900 gives 1800 and 900 stays 900.
		if (lower <= value) {
			return value > upper ? upper : value;
		}
		return lower;
	}

	/**
	 * 以1080为基准按屏幕宽度缩放.
	 */
	private static int scaleByScreenWidth(float baseValue, float screenWidth) {
		// Scales a size given for a 1080 px wide screen. For example, 84 at a 720 px width gives
		// 56 and 6 gives 4.
		return (int) ((baseValue * 1.0f / 1080) * screenWidth);
	}

	private static int minValue(int i, int j) {
		return (i > j) ? j : i;
	}

	/**
	 * Wraps the banner views and the adapter position read when the wrapper was built; a new
	 * instance is built on each use, so it holds no state between bindings.
	 */
	private static class BannerHolder extends HolderWithPosition {
		private int position;
		private View topInterval;
		private TextView timeText;
		private View contentBanner;
		private View userInfoArea;
		private FollowButtonView followButton;
		private SimpleDraweeView avatarView;
		private TextView userNameText;
		private OverScrollRecyclerView imagePager;
		private ScrollingPagerIndicator pagerIndicator;
		private SimpleDraweeView singleImage;
		private TextView titleText;
		private TextView contentText;
		private ImageView bigFavIcon;
		private View titleInterval;
		private View titleIndicatorInterval;
		private View singleLayout;
		private PlateInnerRecyclerView imageList;
		private View singleLongTips;

		private BannerHolder(@NonNull BaseViewHolder holder) {
			bindViews(holder);
		}

		void bindViews(@NonNull BaseViewHolder holder) {
			position = holder.getAdapterPosition();
			topInterval = holder.getView(R.id.microssm_id_top_interval);
			timeText = (TextView) holder.getView(R.id.microssm_id_time);
			contentBanner = holder.getView(R.id.microssm_id_content_banner);
			userInfoArea = holder.getView(R.id.microssm_id_user_info_area);
			followButton = (FollowButtonView) holder.getView(R.id.microssm_id_follow_btn);
			avatarView = (SimpleDraweeView) holder.getView(R.id.microssm_id_recommend_avatar);
			userNameText = (TextView) holder.getView(R.id.microssm_id_user_name);
			imagePager = (OverScrollRecyclerView) holder.getView(R.id.microssm_id_pager);
			pagerIndicator = (ScrollingPagerIndicator) holder.getView(R.id.microssm_id_indicator);
			singleImage = (SimpleDraweeView) holder.getView(R.id.microssm_id_single_image);
			titleText = (TextView) holder.getView(R.id.microssm_id_detail_title);
			contentText = (TextView) holder.getView(R.id.microssm_id_detail_content);
			bigFavIcon = (ImageView) holder.getView(R.id.microssm_id_big_fav);
			titleInterval = holder.getView(R.id.microssm_id_detail_title_interval);
			titleIndicatorInterval = holder.getView(R.id.microssm_id_detail_title_and_indicator_interval);
			singleLayout = holder.getView(R.id.microssm_id_single_layout);
			imageList = (PlateInnerRecyclerView) holder.getView(R.id.microssm_id_recyclerview_iamge_list);
			singleLongTips = holder.getView(R.id.microssm_id_single_image_long_tips);
		}

		@Override
		public int getPosition() {
			return position;
		}
	}

	/**
	 * Wraps the list-entry views and the adapter position read at construction time. The goods
	 * fields are only ever hidden.
	 */
	private static class ListItemHolder extends HolderWithPosition {
		private RelativeLayout goodsLayout;
		private SimpleDraweeView goodsImage;
		private TextView goodsLinkText;
		private CustomStoreLabelLayout topicsLayout;
		private LinearLayout shareLayout;
		private LinearLayout talkLayout;
		private FavouriteLayout favouriteView;
		private LinearLayout commentTitleLayout;
		private TextView commentTitle;
		private FavPersonsListView favPersonsList;
		private LinearLayout commentLayout;
		private FastCommentLayout fastCommentView;
		private View rootView;
		private int position;

		/**
		 * 重置方形区域.
		 */
		private void setSquareImage(@NonNull BaseViewHolder holder
				, int id, int square, int padding) {
			// Gives the icon a square size with equal padding on all four sides; a missing view or
			// layout params leaves it as it is.
			SimpleDraweeView view = (SimpleDraweeView) holder.getView(id);
			if (view == null) {
				return;
			}
			// 设置icon的尺寸.
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (null == lp) {
				return;
			}
			lp.width = square;
			lp.height = square;
			view.setLayoutParams(lp);
			view.setPadding(padding, padding, padding, padding);
		}

		private ListItemHolder(@NonNull BaseViewHolder holder
				, boolean needOther, int screenWidth) {
			bindViews(holder);

			// Only the binding in convert passes true. The share and talk icons and the like
			// control are sized from a base of 84 px with 6 px padding at 1080 width, so a 1440 px
			// screen gives 112 and 8.
			if (needOther) {
				// 1080中的基准尺寸84.
				int square = scaleByScreenWidth(84.0f, (float) screenWidth);
				// 1080中的基准间距6.
				int padding = scaleByScreenWidth(6.0f, (float) screenWidth);
				setSquareImage(holder, R.id.microssm_id_share, square, padding);
				setSquareImage(holder, R.id.microssm_id_talk, square, padding);
				// 初始化喜欢icon.
				int favPadding = favouriteView.getResources()
						.getDimensionPixelSize(R.dimen.microssm_favourite_view_padding_horizontal);
				favouriteView.setIconResources(R.drawable.microssm_favourite_checked
						, R.drawable.microssm_favourite_unchecked);
				favouriteView.setFavouriteSize(square, padding);
				favouriteView.hidePageViews();
				favouriteView.setBiggerAnimator(true);
				favouriteView.setPadding(favPadding, 0, favPadding, 0);
			}
		}

		void bindViews(@NonNull BaseViewHolder holder) {
			position = holder.getAdapterPosition();
			rootView = holder.itemView;
			goodsLayout = holder.getView(R.id.microssm_id_goods_layout);
			goodsImage = holder.getView(R.id.microssm_id_goods_image);
			goodsLinkText = holder.getView(R.id.microssm_id_goods_link_text);
			topicsLayout = holder.getView(R.id.microssm_id_topics_layout);
			shareLayout = holder.getView(R.id.microssm_id_share_layout);
			talkLayout = holder.getView(R.id.microssm_id_talk_layout);
			favouriteView = holder.getView(R.id.microssm_id_recommend_favourite);
			commentTitleLayout = holder.getView(R.id.microssm_id_detail_comment_title_layout);
			commentTitle = holder.getView(R.id.microssm_id_detail_comment_title);
			favPersonsList = holder.getView(R.id.microssm_id_fav_persons_list);
			commentLayout = holder.getView(R.id.microssm_id_comment_layout);
			fastCommentView = holder.getView(R.id.microssm_id_fast_comment_layout);
		}

		@Override
		public int getPosition() {
			return position;
		}
	}

	/**
	 * Holds the inflated header and its topics grid; the screen width argument is not stored.
	 */
	private static class MoreTopicsHolder {
		private RecyclerView topicsList;
		public View rootView;

		private MoreTopicsHolder(View rootView, int screenWidth) {
			this.rootView = rootView;
			this.topicsList = (RecyclerView) rootView.findViewById(R.id.microssm_id_more_topics);
		}
	}

	/**
	 * 曝光记录，保存位置和开始曝光的时间.
	 */
	private static final class ExposureRecord {
		/**
		 * recordId is the data position of a banner that was on top in recordVisibleItems, and
		 * recordTime is the moment that record was created, compared later with minDisplayTime.
		 */
		private int recordId;
		private long recordTime;

		ExposureRecord(int id) {
			this.recordId = id;
			this.recordTime = System.currentTimeMillis();
		}

		public int getRecordId() {
			return recordId;
		}

		long getRecordTime() {
			return recordTime;
		}
	}

	/**
	 * 带有绑定时adapter位置的holder.
	 */
	abstract static class HolderWithPosition {
		/**
		 * Lets getDataPosition use the adapter position captured when a wrapper was built, instead
		 * of asking the RecyclerView for the live position.
		 */
		public abstract int getPosition();
	}
}

/*
 * Shows one plate: a header, a row of tags and a paged, mixed-type content list. initViews injects
 * the route extras and asks the PlateDetailPresenter for the plate detail. showPlateDetail fills
 * the header and hands the tags to bindTags, which selects the first tag and starts the first
 * content load. Each page comes back through showRecommendList, and buildItems turns it into rows
 * in the shared items list that ContentAdapter displays. Follow, like, favourite and share clicks
 * become presenter calls, and their results return through the PlateView callbacks. onResume
 * reconciles the list and follow button with the app-wide LikeState, DeleteContentState and
 * PlateFollowState records.
 */
package com.meizu.microsocial.plate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lxj.xpopup.core.PopupView;
import com.lxj.xpopup.interfaces.PopupConfig;
import com.lxj.xpopup.util.manager.PopupManager;
import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.microlib.base.MvpActivity;
import com.meizu.microlib.error.MicroException;
import com.meizu.microsocial.bean.DeleteContentState;
import com.meizu.microsocial.bean.LikeState;
import com.meizu.microsocial.bean.PlateFollowState;
import com.meizu.microsocial.bean.UserFollowState;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.common.DisplayUtil;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.common.PopupFactory;
import com.meizu.microsocial.common.UserInfoUtil;
import com.meizu.microsocial.data.BasePlateMultilItemData;
import com.meizu.microsocial.data.CommentItemData;
import com.meizu.microsocial.data.ImageSizeType;
import com.meizu.microsocial.data.LocationInfo;
import com.meizu.microsocial.data.MemberUserData;
import com.meizu.microsocial.data.PlateDetailData;
import com.meizu.microsocial.data.PlateTagData;
import com.meizu.microsocial.data.RecommendImageItemData;
import com.meizu.microsocial.data.RecommendListItemData;
import com.meizu.microsocial.data.TopicsItemData;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.interfaces.ContentItemMoreClickListener;
import com.meizu.microsocial.interfaces.OnContentFavouriteClickListener;
import com.meizu.microsocial.interfaces.OnFollowClick;
import com.meizu.microsocial.interfaces.OnMenuSelectListener;
import com.meizu.microsocial.interfaces.OnRecyclerViewItemClickListener;
import com.meizu.microsocial.interfaces.OnShare;
import com.meizu.microsocial.ui.CustomRefreshLayout;
import com.meizu.microsocial.ui.FollowButtonView;
import com.meizu.microsocial.ui.MenuPopupWindow;
import com.meizu.microsocial.ui.PlateSortArrowView;
import com.meizu.microsocial.ui.loadmore.LoadMoreView2;
import com.meizu.microssm.R;
import com.meizu.share.ShareDialogs;
import com.meizu.share.action.ShareChannel;
import com.meizu.share.action.ShareTrigger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/microssm/plate_core_page")
public class PlateCoreActivity extends MvpActivity
    implements ContentItemMoreClickListener, OnContentFavouriteClickListener, OnFollowClick,
    OnRecyclerViewItemClickListener, PlateContract.PlateView, OnShare {

  /**
   * Read in initViews before applyTextSizes, because every scaleToScreen and scaleFloatToScreen
   * call in this class divides by a 1080px design width and multiplies by this value.
   */
  private int screenWidth;

  /**
   * Set by the ARouter injector from the "plate_id" extra. Both the detail request and every
   * follow request use it.
   */
  @Autowired(name = "plate_id") public int plateId;


  /**
   * Shown in the header right after injection, before showPlateDetail replaces it with the name
   * from the server.
   */
  @Autowired(name = "plate_name") public String plateName;
  private TextView plateNameView;
  private TextView introView;
  private TextView contentCountView;
  private TextView followCountView;
  private View viewerDivision;
  private View bottomLine;
  private SimpleDraweeView backgroundView;

  /**
   * Becomes true only at the end of a successful showPlateDetail and false again in
   * showPlateDetail error handling. syncFollowState does nothing until it is true.
   */
  private boolean detailLoaded;
  /**
   * The publish button is shown only while this equals 0.
   */
  private int plateStatus;
  private boolean followed;
  /**
   * Copied from detail.getShowAll() == 1. When true, bindTags puts a tag with id -4444 at the
   * front of the tag row.
   */
  private boolean showAllTag;
  /**
   * Copied from detail.getShowTop() == 1. When true, bindTags adds a tag with id -5555, which
   * loadContent sends to loadTagChoiceList.
   */
  private boolean showTopTag;
  /**
   * buildItems shows these as one type 1 row, only on a refresh while the first tag (index 0) is
   * selected.
   */
  private List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> stickyItems;
  private String detailName;
  /**
   * Private copy made by storeTags, so the synthetic entries that bindTags inserts into the
   * detail's own list never reach it. Passed to the post manager and publish screens.
   */
  private ArrayList<PlateTagData> tags;
  /**
   * Guards member follow requests from onFollow; only onMemberFollowed and onMemberFollowFailed set it back
   * to true.
   */
  private boolean followEnabledFlag = true;
  /**
   * Guards plate follow and unfollow clicks; onPlateFollowed, onPlateUnfollowed,
   * onPlateFollowFailed and onPlateUnfollowFailed set it back to true.
   */
  private boolean followEnabled = true;

  /**
   * Makes initTopTagList run once, on the first list result or error. onDestroy clears it.
   */
  private boolean listInitialized;
  /**
   * From the plate detail. It adds the manage entry to the action menu and turns on long click in
   * ContentAdapter.
   */
  private boolean moderator;
  /**
   * Last favourite state reported by showFaved. Action menu position 1 reads it to choose between
   * favourite and unfavourite.
   */
  private boolean collected;
  private PopupView optionPopup;
  private PopupView sharePopup;
  /**
   * Index of the COLLECTION entry in the channel list built by onShare. updateShareCollection
   * swaps the entry at this slot. It is only set when the user is logged in.
   */
  private int collectionIndex;
  /**
   * One popup is used for both the sort menu and the per-item action menu. A new one is built on
   * each open, after the old one is dismissed.
   */
  private MenuPopupWindow sortMenu;
  private OnMenuSelectListener menuSelectListener;

  /**
   * While true the back key is consumed. It is set when the share panel opens and cleared by the
   * panel's onShow() and onDismiss() callbacks.
   */
  private boolean shareInProgress;
  /**
   * While false, dispatchTouchEvent swallows every touch on the activity. onShare clears it, and
   * the share panel's onShow and onDismiss set it again.
   */
  private boolean touchEnabled = true;

  private FollowButtonView followButton;

  /**
   * Backing list of TopAdapter. bindTags appends to it, and tag clicks change only the selected
   * flags of its entries.
   */
  private List<PlateTagData> tagList = new ArrayList<>();
  /**
   * Backing list of ContentAdapter. This class edits it in place and then calls
   * notifyDataSetChanged; the adapter's addData also appends to it.
   */
  private List<BasePlateMultilItemData> items = new ArrayList<>();

  private TopAdapter topAdapter;
  private ContentAdapter contentAdapter;

  /**
   * Position of the chosen tag in tagList. Only index 0 lets buildItems add the sticky row.
   */
  private int selectedTagIndex = 0;
  /**
   * -4444, -5555 or a real tag id. loadContent uses it to choose the presenter loader, and the
   * sort labels and menus use it to choose their strings.
   */
  private int selectedTagId;
  private int selectedForumId;
  /**
   * 1 or 2. Sort menu position 0 maps to 1 and position 1 maps to 2. bindTags and tag clicks reset
   * it to 1.
   */
  private int sortType;
  /**
   * Last hasMore flag from showRecommendList. The load-more listener and the idle-scroll check
   * both stop when it is false.
   */
  private boolean hasMore;
  /**
   * Set by loadContent and cleared by showRecommendList or showRecommendListError. Tag clicks are
   * ignored while a load is running.
   */
  private boolean loading;
  /**
   * Running sum of vertical scroll deltas for the content list. It is reset to 0 at the top of the
   * list and on a tag switch. It drives the bottom divider line.
   */
  private int scrollY;

  private RecyclerView contentRecyclerView;

  private CustomRefreshLayout refreshLayout;

  @Override
  protected int getLayoutId() {
    return R.layout.microssm_plate_core_layout;
  }

  /**
   * The base class receives whatever newPresenter returns. Every getPresenter() call in this class
   * casts it to PlateDetailPresenter, so an override must still return that type.
   */
  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  protected PlateDetailPresenter newPresenter() {
    return new PlateDetailPresenter();
  }

  @Override protected void onResume() {
    super.onResume();
    // The items are reconciled before the follow button. Either step returns early on its own
    // guard without stopping the other.
    syncItemStates();
    syncFollowState();
  }

  /**
   * Flips the follow button without animation when PlateFollowState reports a different value for
   * this plate. This happens after another screen has followed or unfollowed the plate while this
   * one was in the background.
   */
  private void syncFollowState() {
    if (!PlateFollowState.state().hasChange()) {
      return;
    }
    //如果plate数据获取不成功
    if (!detailLoaded) {
      return;
    }

    // For example, followed is false and another screen recorded a follow for plateId. isChange
    // returns true, so the button switches to followed.
    if (PlateFollowState.state().isChange(plateId, this.followed)) {
      this.setFollowed(!this.followed, false);
    }
  }

  /**
   * Walks the type 2 content rows once. Rows whose id DeleteContentState marks as deleted are
   * collected for removal. Rows whose liked flag differs from LikeState are toggled and their
   * count adjusted by one. The adapter is only notified when something changed, and an empty list
   * switches to the empty state instead.
   */
  private void syncItemStates() {
    if (null == this.items || 1 > items.size()) {
      return;
    }

    boolean hasChange = false;
    List<BasePlateMultilItemData> toRemove = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      BasePlateMultilItemData item = items.get(i);
      // 2: content item
      if (null == item || 2 != item.getItemType()) {
        continue;
      }
      RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>> detail =
          item.getListData();

      if (null == detail) {
        continue;
      }
      final int id = detail.getId();
      //如果当前项是删除项
      if (DeleteContentState.state().isDelete(id)) {
        toRemove.add(item);
        hasChange = true;
      }
      if (LikeState.state().isChange(id, detail.isLiked())) {
        // Example: a row is liked with 10 likes and LikeState reports a change, so it becomes
        // unliked with 9 likes. The reverse case gives 11.
        if (detail.isLiked()) {
          detail.setLiked(false);
          detail.setLikeCount(detail.getLikeCount() - 1);
        } else {
          detail.setLiked(true);
          detail.setLikeCount(detail.getLikeCount() + 1);
        }
        hasChange = true;
      }
    }

    // Removal waits until after the indexed loop so that positions do not shift during the walk.
    if (0 < toRemove.size()) {
      items.removeAll(toRemove);
    }

    // Also reached when the list only held rows that were just deleted; the empty state replaces
    // the list and no notify is sent.
    if (1 > items.size()){
      this.showEmptyState3();
      return;
    }

    if (hasChange) {
      if(null != this.contentAdapter){
        contentAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Returns a new list holding only the non-null, non-empty paths. It returns an empty list, never
   * null, for null or empty input.
   */
  private ArrayList<String> filter(List<String> fileList) {
    ArrayList<String> result = new ArrayList<>();
    if (null == fileList || 1 > fileList.size()) {
      return result;
    }
    for (String filepath : fileList) {
      if (null != filepath && 1 <= filepath.length()) {
        result.add(filepath);
      }
    }
    return result;
  }

  /**
   * A non-empty summary becomes the share title as it is. Otherwise the title string is formatted
   * into microssm_share_title_format and prefixed with "@". onShare passes the user name as the
   * title argument.
   */
  private String buildTitle(String title, String summary){
    String defaultTitle = "";
    if(null != summary && 0 < summary.length()){
      defaultTitle = summary;
    }else{
      defaultTitle = "@" + PlateCoreActivity.this.getString(R.string.microssm_share_title_format, title);
    }

    return defaultTitle;
  }

  /**
   * Swaps the slot at collectionIndex between collect and cancel-collect. It does this only while
   * the share popup exists and its isShow() returns true.
   */
  private void updateShareCollection(boolean faved) {
    if (null != this.sharePopup && sharePopup.isShow()) {
      ShareChannel cancelTag = faved ? ShareChannel.CANCEL_COLLECTION : ShareChannel.COLLECTION;
      ShareDialogs.updateShareItem(this.sharePopup, collectionIndex, cancelTag);
    }

  }

  /**
   * The share panel is rebuilt every time, and the previous one is dismissed first. Touch and the
   * back key stay blocked until the panel's onShow() or onDismiss() callback runs.
   */
  @Override
  public void onShare(final int contentId, final long uid, final int itemType, final String title,
      final String summary, final String detailUrl, final ArrayList<String> images,
      final int commentCount, final int likeCount, final long createTime, final String userName) {
    final Activity activity = PlateCoreActivity.this;

    // The first image is the share thumbnail. With no images, the default share image string
    // resource is used.
    final String imagePath = ((null != images && 1 <= images.size()) ? images.get(0)
        : activity.getString(R.string.microssm_default_share_image));

    //最近关闭的分享面板
    ShareDialogs.dismissShareView(this.sharePopup, false);
    // Cleared right away, so the callbacks below never see the old panel while the new one is
    // built.
    sharePopup = null;

    final List<ShareChannel> shareChannels = new ArrayList<>();

    // Channel order decides collectionIndex. With images and a login the list is CREATE_IMAGE,
    // COPY_LINK, COLLECTION, ACCUSATION, so the index is 2. Without images it is 1.
    if (null != images && images.size() > 0) {
      shareChannels.add(ShareChannel.CREATE_IMAGE);
    }

    shareChannels.add(ShareChannel.COPY_LINK);

    if(UserInfoUtil.isLogin()){
      collectionIndex = shareChannels.size();
      shareChannels.add(ShareChannel.COLLECTION);
    }

    shareChannels.add(ShareChannel.ACCUSATION);

    // Touch and the back key stay blocked from here until the panel reports onShow or onDismiss.
    shareInProgress = true;
    touchEnabled = false;

    sharePopup = ShareDialogs.createContentShareView(R.mipmap.microssm_ic_launcher, activity, shareChannels, true,
        false, contentId, buildTitle(userName, summary), detailUrl, imagePath, shareChannel -> {
            // CREATE_IMAGE returns before the final dismiss, so the panel is closed without the
            // true flag and the QR image view is built from it. Image paths pass through filter
            // first.
            if (ShareChannel.CREATE_IMAGE == shareChannel) {
              ShareDialogs.dismissShareView(PlateCoreActivity.this.sharePopup, false);
              ShareDialogs.showShareQrImage(PlateCoreActivity.this.sharePopup, title, summary, detailUrl, userName,
                  createTime, PlateCoreActivity.this.filter(images));
              return;
            } else if (ShareChannel.COPY_LINK == shareChannel) {
              ShareDialogs.copyShareLink(PlateCoreActivity.this.sharePopup);
            } else if (ShareChannel.COLLECTION == shareChannel) {
              PlateCoreActivity.this.collectOrCancel(contentId, false);
            } else if (ShareChannel.CANCEL_COLLECTION == shareChannel) {
              PlateCoreActivity.this.collectOrCancel(contentId, true);
            } else if (ShareChannel.ACCUSATION == shareChannel) {
              Toast.makeText(activity.getApplicationContext(), "即将上线", Toast.LENGTH_SHORT).show();
            }
            // Every channel except CREATE_IMAGE ends here and closes the panel with the true flag.
            ShareDialogs.dismissShareView(PlateCoreActivity.this.sharePopup, true);
        }, new PopupConfig() {
          @Override public void onCreated() {

          }

          @Override public void beforeShow() {

          }

          // Asks for the favourite state only for logged-in users. The result reaches
          // showFaved, which updates the collection slot.
          @Override public void onShow() {
            if (UserInfoUtil.isLogin()) {
              ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).checkFaved4(
                  contentId);
            }

            shareInProgress = false;
            touchEnabled = true;
            // Outside-touch dismissal is turned on only after the panel is showing. This matches
            // touchEnabled coming back at the same moment.
            ShareDialogs.setDismissOnTouchOutside(PlateCoreActivity.this.sharePopup, true);
          }

          @Override public void onDismiss() {
            // Both flags are cleared here as well, in case the panel closes without ever reaching
            // onShow. Any favourite check still running is cancelled.
            shareInProgress = false;
            touchEnabled = true;
            if (null != PlateCoreActivity.this.getPresenter()) {
              ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).cancelFavedCheck();
            }
          }

          @Override public boolean onBackPressed() {
            return false;
          }
        });

    // Attaches a ShareTrigger whose tryToShare asks the presenter to share this content id.
    ShareDialogs.setAppClickShareListener2(sharePopup, new ShareTrigger() {
      @Override public void tryToShare() {
        ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).share(contentId);
      }
    });
  }

  /**
   * Short-circuits when touchEnabled is false, so the event never reaches the window and the
   * method reports it as not handled.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    return touchEnabled && super.dispatchTouchEvent(ev);
  }

  /**
   * Frees the member follow guard and records the follow globally. It then asks the adapter to
   * mark every row from this user as followed.
   */
  @Override public void onMemberFollowed(long uid) {
    followEnabledFlag = true;
    UserFollowState.state().update(uid, true);
    if (null != contentAdapter) {
      contentAdapter.markUserFollowed(uid);
    }
  }

  /**
   * For a MicroException with a message, the long toast fills microssm_error_tips with the message
   * and the error code. Any other failure shows a short fixed text. The same pattern repeats in
   * the other failure callbacks.
   */
  @Override public void onMemberFollowFailed(Throwable t) {
    this.followEnabledFlag = true;
    if (t instanceof MicroException && null != t.getMessage()) {
      Toast.makeText(this, this.getResources()
              .getString(R.string.microssm_error_tips, t.getMessage(),
                  ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG)
          .show();
    } else {
      Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onUnFollow(long uid) {
  }

  /**
   * The guard makes repeated taps do nothing until the presenter answers through onMemberFollowed
   * or onMemberFollowFailed.
   */
  @Override public void onFollow(final long id) {
    if (!this.followEnabledFlag) {
      return;
    }
    followEnabledFlag = false;
    ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).followMember(id);
  }

  @Override public void onContentFavouriteClick(int id, boolean liked) {
    // The new like state is written to LikeState before the request is sent. syncItemStates later
    // compares rows against this record.
    LikeState.state().updateState(id, liked);
    if (liked) {
      ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).likeContent(id);
    } else {
      ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).unlikeContent(id);
    }
  }

  /**
   * Back is handled in this order: swallowed while a share panel is opening, then it closes the
   * option popup, then the share panel. Only when none of these apply does the default handling
   * run.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      if (shareInProgress) {
        return true;
      }
      if (null != optionPopup && optionPopup.isShow()) {
        // The popup is removed from PopupManager before it is dismissed and the reference is
        // dropped, so the next back press checks fresh state.
        PopupManager.getInstance().removePopup(optionPopup);
        optionPopup.dismiss();
        optionPopup = null;
        return true;
      }
      if (null != sharePopup && sharePopup.isShow()) {
        PopupManager.getInstance().removePopup(sharePopup);
        sharePopup.dismiss();
        sharePopup = null;
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public void onContentSortClick(View view, PlateSortArrowView pv) {
    // A sort menu has no content item, so the item arguments are zeros and nulls and manageOnly is
    // false.
    this.showSortOrActionMenu(view, true, pv, 0, 0, 0, null, null, null, null, false);
  }

  /**
   * Continues only when NetworkCheck.isClickAllowed returns true, and only for a logged-in user.
   */
  @Override public void onContentItemClick(final int id, final int commentCount, final long userId,
      final String userName, final String avatar, final String title, final String summary,
      View view, boolean isManage) {
    if (!NetworkCheck.isClickAllowed(null)) {
      return;
    }
    if (TipsUtil.needToLogin(this)) {
      return;
    }
    // The click's id, commentCount and userId fill the tid, id and uid parameters of
    // showSortOrActionMenu in that order.
    this.showSortOrActionMenu(view, false, null, id, commentCount, userId, userName, avatar, title,
        summary, isManage);
  }

  /**
   * A single favourite answer updates both places it can show: the open action menu's labels and
   * the share panel's collection slot.
   */
  @Override public void showFaved(boolean faved) {
    this.collected = faved;
    this.updateMenuItems(this.sortMenu, faved);
    this.updateShareCollection(faved);
  }

  @Override public void onFavCheckFailed(Throwable t) {

    if (t instanceof MicroException && null != t.getMessage()) {
      Toast.makeText(this, this.getResources()
              .getString(R.string.microssm_error_tips, t.getMessage(),
                  ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG)
          .show();
    } else {
      Toast.makeText(this, "获取收藏状态失败", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Builds and opens one popup in one of three modes. A manage-only menu has a single entry. A
   * sort menu offers two orders whose labels depend on whether tag -5555 is selected. The action
   * menu offers accusation and collection, plus manage for moderators. The listener is replaced on
   * every call, so it captures this call's arguments.
   */
  private void showSortOrActionMenu(View view, boolean isSortLabel, PlateSortArrowView pv, final int tid,
      final int id, final long uid, final String userName, final String avatar, final String title,
      final String summary, final boolean manageOnly) {
    menuSelectListener = new OnMenuSelectListener() {
      @Override public void onSelect(int position) {
        if (!NetworkCheck.isClickAllowed(null)) {
          return;
        }
        // Manage-only mode has a single entry, so any position opens the post manager. The tag
        // copy marks the tag whose id equals tid as selected.
        if (manageOnly) {
          AppRouter.openPostManager(uid + "", userName, avatar, id + "", title, summary,
              plateId + "", copyTagsWithSelection(tags, tid));
        } else if (isSortLabel) {
          // the chosen sort order is already active: nothing to do
          if (-5555 != PlateCoreActivity.this.selectedTagId &&
              position == 0 &&
              1 == PlateCoreActivity.this.sortType) {

          } else if (-5555 != PlateCoreActivity.this.selectedTagId &&
              1 == position &&
              2 == PlateCoreActivity.this.sortType) {

          } else if (-5555 == PlateCoreActivity.this.selectedTagId &&
              position == 0 &&
              1 == PlateCoreActivity.this.sortType) {

          } else if (-5555 == PlateCoreActivity.this.selectedTagId &&
              1 == position &&
              2 == PlateCoreActivity.this.sortType) {

          } else {
            // Position 0 selects sortType 1 and position 1 selects 2, whichever tag is active.
            if (-5555 == PlateCoreActivity.this.selectedTagId) {
              PlateCoreActivity.this.sortType = (0 == position) ? 1 : 2;
            }
            if (-5555 != PlateCoreActivity.this.selectedTagId) {
              PlateCoreActivity.this.sortType = (0 == position) ? 1 : 2;
            }

            // Sort labels are rewritten and content rows removed before the reload. Load-more is
            // turned off so the old pager cannot fire while the refresh is running.
            PlateCoreActivity.this.refreshSortLabels();
            if (null != PlateCoreActivity.this.contentAdapter) {
              PlateCoreActivity.this.contentAdapter.setEnableLoadMore(false);
              contentAdapter.notifyDataSetChanged();
            }
            PlateCoreActivity.this.startRefreshing();
            PlateCoreActivity.this.loadContent(true);
          }
        } else {
          // Action menu positions are 0 accusation (a placeholder toast), 1 collection toggle and
          // 2 manage. Entry 2 is only built for moderators.
          if (0 == position) {
            Toast.makeText(PlateCoreActivity.this.getApplicationContext(), "即将上线",
                Toast.LENGTH_SHORT).show();
          } else if (1 == position) {
            PlateCoreActivity.this.collectOrCancel(id, PlateCoreActivity.this.collected);
          } else if (2 == position) {
            AppRouter.openPostManager(uid + "", userName, avatar, id + "", title, summary,
                plateId + "", copyTagsWithSelection(tags, tid));
          }
        }
      }
    };

    // Only one menu can be open, so a menu that is still showing is dismissed before the field is
    // replaced.
    if (null != this.sortMenu && sortMenu.isShowing()) {
      this.sortMenu.dismiss();
    }

    // Cleared before the menu opens. Only a later showFaved result sets it, so until then
    // position 1 favourites.
    this.collected = false;
    // Sort labels for tag -5555 use the choice strings, while other tags use the reply and post
    // strings. The action items always start with accusation and collection.
    final String[] actionItems8 = (isSortLabel) ?
        ((-5555 == selectedTagId) ? new String[] {
            PlateCoreActivity.this.getString(R.string.microssm_plate_choice_sort_new_selected),
            PlateCoreActivity.this.getString(R.string.microssm_plate_choice_sort_new_post) }
            : new String[] {
                PlateCoreActivity.this.getString(R.string.microssm_plate_sort_new_reply),
                PlateCoreActivity.this.getString(R.string.microssm_plate_sort_new_post) }) :
        ((this.moderator) ? new String[] { PlateCoreActivity.this.getString(R.string.microssm_accusation), PlateCoreActivity.this.getString(R.string.microssm_collection),
                PlateCoreActivity.this.getString(R.string.microssm_manage) }
            : new String[] { PlateCoreActivity.this.getString(R.string.microssm_accusation),PlateCoreActivity.this.getString(R.string.microssm_collection) });

    // Manage-only mode ignores the list above and offers just the manage entry.
    final String[] actionItems7 = (manageOnly) ?
        new String[] { PlateCoreActivity.this.getString(R.string.microssm_manage) } :
        actionItems8;
    // The factory may return null, and in that case no favourite check runs and nothing is shown.
    this.sortMenu =
        PopupFactory.createMenuPopup(this, actionItems7, DisplayUtil.getScreenWidth(PlateCoreActivity.this));
    if (null != this.sortMenu) {
      final PlateSortArrowView sortArrow = pv;
      // Only the full action menu asks for the favourite state. The answer arrives in showFaved,
      // which relabels position 1.
      if (!isSortLabel && !manageOnly) {
        //检查是否收藏
        ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).checkFaved4(id);
      }
      this.sortMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override public void onDismiss() {
          // sortArrow is null for action menus. For a sort menu the arrow is toggled back as the
          // menu closes. A favourite check that is still running is always cancelled.
          if (null != sortArrow) {
            sortArrow.toggle();
          }
          ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).cancelFavedCheck();
        }
      });

      this.sortMenu.showMenu(view, menuSelectListener);
    }

  }

  /**
   * Returns null, not an empty list, for null or empty input. Otherwise it builds new PlateTagData
   * copies with id, forum id, name and status, skipping null entries, and marks as selected only
   * the copies whose id equals tid.
   */
  private ArrayList<PlateTagData> copyTagsWithSelection(ArrayList<PlateTagData> tlist, int tid) {
    if (null == tlist || 1 > tlist.size()) {
      return null;
    }
    ArrayList<PlateTagData> result = new ArrayList<>();
    for (int i = 0; i < tlist.size(); i++) {
      PlateTagData pt = tlist.get(i);
      if (null == pt) {
        continue;
      }
      PlateTagData ptemp = new PlateTagData();
      ptemp.setId(pt.getId());
      ptemp.setForumId(pt.getForumId());
      ptemp.setName(pt.getName());
      ptemp.setStatus(pt.getStatus());
      ptemp.setSelected(tid == pt.getId());
      result.add(ptemp);
    }

    return result;
  }

  /**
   * Success and failure of favourite calls only show toasts. The menu labels change only through
   * showFaved.
   */
  @Override public void onFavAdded() {
    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
  }

  @Override public void onFavAddFailed(Throwable t) {

    if (t instanceof MicroException && null != t.getMessage()) {
      Toast.makeText(this, this.getResources()
              .getString(R.string.microssm_error_tips, t.getMessage(),
                  ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG)
          .show();
    } else {
      Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onFavRemoved() {
    Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
  }

  @Override public void onFavRemoveFailed(Throwable t) {

    if (t instanceof MicroException && null != t.getMessage()) {
      Toast.makeText(this, this.getResources()
              .getString(R.string.microssm_error_tips, t.getMessage(),
                  ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG)
          .show();
    } else {
      Toast.makeText(this, "取消收藏失败", Toast.LENGTH_SHORT).show();
    }

  }

  //faved || unfavorite
  private void collectOrCancel(int id, boolean faved) {
    if (faved) {
      ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).unfavorite(id);
    } else {
      ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).favorite(id);
    }
  }

  /**
   * Called before a re-sort. Every type 6 row gets the label for the current tag and sortType, and
   * every type 2 row is removed. Other rows, such as padding and sticky rows, stay. Example: [13,
   * 1, 6, c, c] becomes [13, 1, 6'] with the new label.
   */
  private void refreshSortLabels() {

    if (null == items || 1 > items.size()) {
      return;
    }

    List<BasePlateMultilItemData> tempList = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      BasePlateMultilItemData detail = items.get(i);
      if (null == detail) {
        continue;
      }
      // 6: sort label item, 2: content item
      if (6 == detail.getItemType()) {
        // The label rule is the same as in buildItems: for tag -5555, sortType 1 gives the choice
        // "selected" string; otherwise sortType 2 gives the post string.
        detail.setMessageStringId((-5555 == PlateCoreActivity.this.selectedTagId) ?
            (((1 == PlateCoreActivity.this.sortType) ?
                R.string.microssm_plate_choice_sort_new_selected
                : R.string.microssm_plate_choice_sort_new_post)) :
            ((2 == PlateCoreActivity.this.sortType) ?
                R.string.microssm_plate_sort_new_post : R.string.microssm_plate_sort_new_reply));
      } else if (2 == detail.getItemType()) {
        tempList.add(detail);
      }
    }
    //去掉
    if (0 < tempList.size()) {
      this.items.removeAll(tempList);
    }
  }

  /**
   * Replaces the menu's labels while it is open. Position 1 reads cancel-collection when faved is
   * true and collection otherwise. The manage entry stays only for moderators, so positions match
   * showSortOrActionMenu.
   */
  private void updateMenuItems(MenuPopupWindow menuPopupWindow, boolean faved) {
    if (null == menuPopupWindow) {
      return;
    }

    menuPopupWindow.setItems(Arrays.asList(
        (faved) ? ((moderator) ? new String[] { PlateCoreActivity.this.getString(R.string.microssm_accusation),
                PlateCoreActivity.this.getString(R.string.microssm_share_cancel_collection),
                PlateCoreActivity.this.getString(R.string.microssm_manage), }
            : new String[] { PlateCoreActivity.this.getString(R.string.microssm_accusation),
                PlateCoreActivity.this.getString(R.string.microssm_share_cancel_collection), })
            : (moderator) ? new String[] { PlateCoreActivity.this.getString(R.string.microssm_accusation),
                PlateCoreActivity.this.getString(R.string.microssm_collection),
                PlateCoreActivity.this.getString(R.string.microssm_manage), }
                : new String[] { PlateCoreActivity.this.getString(R.string.microssm_accusation),
                    PlateCoreActivity.this.getString(R.string.microssm_collection), }));
  }

  @Override protected void onStop() {
    super.onStop();
    // An open menu is closed when the activity stops so that its window does not outlive the
    // visible screen.
    if (null != this.sortMenu && sortMenu.isShowing()) {
      this.sortMenu.dismiss();
    }
  }

  /**
   * Closes any open popups and drops every popup reference and the menu listener, so none of them
   * hold this activity after destruction.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    listInitialized = false;

    if (null != this.sortMenu && sortMenu.isShowing()) {
      this.sortMenu.dismiss();
    }

    ShareDialogs.dismissShareView(this.sharePopup, false);
    ShareDialogs.dismissShareView(this.optionPopup, false);

    this.optionPopup = null;
    this.sharePopup = null;
    this.sortMenu = null;
    menuSelectListener = null;
  }

  /**
   * The order matters. screenWidth must be set before the text sizes are scaled. ARouter injection
   * must come before plateName is shown and plateId is requested. setupToolbar binds the header
   * views that setPlateName and applyTextSizes write to.
   */
  @Override protected void initViews() {
    setupSystemBars();
    screenWidth = DisplayUtil.getScreenWidth(this);

    com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
    this.bottomLine = this.findViewById(R.id.microssm_id_recyclerview_bottom_line);
    this.setupToolbar();
    this.applyTextSizes();
    this.setPlateName(this.plateName);
    this.setupRefreshLayout();
    this.startRefreshing();
    ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).loadPlateDetail(plateId, 1);
  }

  /**
   * INVISIBLE keeps the line's space in the layout, so toggling it does not shift the views around
   * it.
   */
  private void setBottomLineVisible(boolean visible) {
    if (null == this.bottomLine) {
      return;
    }
    bottomLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Sizes are in design pixels for a 1080px width. For example, 48 on a 1440px screen becomes
   * 64px, applied with COMPLEX_UNIT_PX so system font scaling is not added on top.
   */
  private void applyTextSizes() {
    this.initPlaceholder();
    setTextSizeById(R.id.microssm_id_titlebar_title,
        this.scaleFloatToScreen(48, screenWidth));
    setTextSizeById(R.id.microssm_id_plate_name_visible,
        this.scaleFloatToScreen(48, screenWidth));
    setTextSizeById(R.id.microssm_id_plate_name_invisible, this.scaleFloatToScreen(48,
        screenWidth));
    setTextSizeById(R.id.microssm_id_viewer_content_count, this.scaleFloatToScreen(36
        , screenWidth));
    setTextSizeById(R.id.microssm_id_viewer_follow_count, this.scaleFloatToScreen(36,
        screenWidth));

    setTextSizeById(R.id.microssm_id_plate_introduce, this.scaleFloatToScreen(39, screenWidth));

    this.setBottomMarginById(R.id.microssm_id_viewer_layout, 78);
    this.setTopMarginById(R.id.microssm_id_viewer_layout, 42);
    this.setBottomMarginById(R.id.microssm_id_plate_name_layout, 42);

    if (null != this.introView) {
      // introView is only non-null here because setupToolbar has already run bindHeaderViews.
      this.introView.setLineSpacing(scaleToScreen(15, screenWidth), 1);
    }
  }

  private void showViewerLayout() {
    showViewById(R.id.microssm_id_viewer_layout);
  }

  private void showViewById(int id) {
    final View view = this.findViewById(id);
    if (null == view) {
      return;
    }
    view.setVisibility(View.VISIBLE);
  }

  /**
   * Ids that are missing or are not TextViews are skipped silently.
   */
  private void setTextSizeById(int id, float size) {
    final View view = this.findViewById(id);
    if (!(view instanceof TextView)) {
      return;
    }
    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  /**
   * The margin is changed only when the view sits in a RelativeLayout. The value is scaled from
   * 1080px design units, and the params are set again so the view is laid out anew.
   */
  private void setTopMarginById(int id, int media144) {
    final View view = this.findViewById(id);
    if (null == view) {
      return;
    }
    ViewGroup.LayoutParams lp = view.getLayoutParams();

    if (lp instanceof RelativeLayout.LayoutParams) {
      ((RelativeLayout.LayoutParams) lp).topMargin =
          this.scaleToScreen(media144, screenWidth);
      view.setLayoutParams(lp);
    }
  }

  private void setBottomMarginById(int id, int media144) {
    final View view = this.findViewById(id);
    if (null == view) {
      return;
    }
    ViewGroup.LayoutParams lp = view.getLayoutParams();

    if (lp instanceof RelativeLayout.LayoutParams) {
      ((RelativeLayout.LayoutParams) lp).bottomMargin =
          this.scaleToScreen(media144, screenWidth);
      view.setLayoutParams(lp);
    }
  }

  /**
   * Pull-to-refresh calls reloadContent, which reloads the current tag and sort as a refresh.
   */
  private void setupRefreshLayout() {
    refreshLayout = (CustomRefreshLayout) this.findViewById(R.id.microssm_id_pullrefresh);
    if (null == refreshLayout) {
      return;
    }
    refreshLayout.setVisibility(View.VISIBLE);
    refreshLayout.enableCustomBehavior();
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        reloadContent();
      }
    });
  }

  /**
   * Hides any error or empty tips and shows the refresh spinner. setRefreshEnabled makes the
   * layout visible again after an earlier error hid it.
   */
  private void startRefreshing() {
    hideTips();
    setRefreshEnabled(true);
    if (null != refreshLayout) {
      refreshLayout.setRefreshing(true);
    }
  }

  /**
   * Errors and the empty state pass false, which hides the list container and blocks
   * pull-to-refresh until startRefreshing runs again.
   */
  private void setRefreshEnabled(boolean enabled) {
    if (null != refreshLayout) {
      refreshLayout.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
      refreshLayout.setEnabled(enabled);
    }
  }

  /**
   * setRefreshing(false) is only called while refreshing, so repeated calls do nothing.
   */
  private void stopRefreshing() {
    if (null == refreshLayout) {
      return;
    }
    if (refreshLayout.isRefreshing()) {
      refreshLayout.setRefreshing(false);
    }
  }

  private void reloadContent() {
    this.loadContent(true);
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) this.findViewById(R.id.microssm_id_toolbar);
    if (null == toolbar) {
      return;
    }
    // The toolbar is padded and made taller by the status bar height, because setupSystemBars
    // draws content behind the status bar.
    toolbar.setPadding(0, DisplayUtil.getStatusBarHeight(this), 0, 0);
    final ViewGroup.LayoutParams params = toolbar.getLayoutParams();
    if (params instanceof CollapsingToolbarLayout.LayoutParams) {
      CollapsingToolbarLayout.LayoutParams lparams = (CollapsingToolbarLayout.LayoutParams) params;
      lparams.height = DisplayUtil.getStatusBarHeight(this) + this.getResources()
          .getDimensionPixelSize(R.dimen.microssm_title_bar_default_height);
    }

    // The title layout is inflated with a null parent, so its size comes from the explicit
    // MATCH_PARENT params used when it is added.
    View titleLayout =
        LayoutInflater.from(this).inflate(R.layout.microssm_plate_titlebar_layout, null);
    Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
    layoutParams.topMargin = 0;

    toolbar.addView(titleLayout, layoutParams);
    // Content insets are set to zero so the custom title layout fills the full toolbar width.
    toolbar.setContentInsetsAbsolute(0, 0);

    // Runs after the title layout is attached, so findViewById can also reach views inside it.
    this.bindHeaderViews();
    this.setupBackButton();
  }

  /**
   * The global state is updated after the button, and onResume in other screens then sees this
   * change.
   */
  @Override public void onPlateFollowed() {
    followEnabled = true;
    this.setFollowed(true, true);
    PlateFollowState.state().update(plateId, true);
  }

  /**
   * Frees the plate follow guard and shows the error. followed and the button keep their earlier
   * state.
   */
  @Override public void onPlateFollowFailed(Throwable t) {
    followEnabled = true;
    if (t instanceof MicroException && null != t.getMessage()) {
      Toast.makeText(this, this.getResources()
              .getString(R.string.microssm_error_tips, t.getMessage(),
                  ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG)
          .show();
    } else {
      Toast.makeText(this, "关注失败", Toast.LENGTH_SHORT).show();
    }
  }

  @Override public void onPlateUnfollowed() {
    followEnabled = true;
    this.setFollowed(false, true);
    PlateFollowState.state().update(plateId, false);
  }

  @Override public void onPlateUnfollowFailed(Throwable t) {
    followEnabled = true;
    if (t instanceof MicroException && null != t.getMessage()) {
      Toast.makeText(this, this.getResources()
              .getString(R.string.microssm_error_tips, t.getMessage(),
                  ((MicroException) t).getErrorCode()), Toast.LENGTH_LONG)
          .show();
    } else {
      Toast.makeText(this, "取消关注失败", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Stores the state and rebinds the button. The click listener captures followed by value, so it
   * must be rebuilt on each change.
   */
  private void setFollowed(boolean followed, boolean animated) {
    this.followed = followed;
    this.bindFollowButton(followButton, followed, plateId, animated);
  }

  /**
   * A click goes through the network and login checks, then the followEnabled guard. The guard
   * stays false until one of the four plate follow callbacks resets it, so double taps send one
   * request.
   */
  private void bindFollowButton(FollowButtonView followButton, final boolean followed,
      final int id, boolean animated) {
    if (null == followButton) {
      return;
    }
    followButton.setVisibility(View.VISIBLE);
    followButton.setAlpha(1);
    followButton.updateFollowStateWhiteStyle(followed, animated);
    followButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (!NetworkCheck.isClickAllowed(view)) {
          return;
        }

        if (TipsUtil.needToLogin(PlateCoreActivity.this)) {
          return;
        }

        if (!followEnabled) {
          return;
        }
        followEnabled = false;
        if (followed) {

          ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).unfollowPlate(id);
        } else {
          ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).followPlate(id);
        }
      }
    });
  }

  private void setupSystemBars() {
    // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, so older devices get just the
    // fullscreen layout flag. Both paths set a white navigation bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      this.getWindow().setNavigationBarColor(Color.WHITE);
    } else {
      this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      this.getWindow().setNavigationBarColor(Color.WHITE);
    }
  }

  /**
   * Shows the empty tips and hides the list. Tapping the tips clears the rows and reloads the
   * current tag and sort as a refresh.
   */
  private void showEmptyState3() {
        //no post content
        this.showTips();
        this.showEmptyState();
        this.setRefreshEnabled(false);

        this.setTipsClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (!NetworkCheck.isClickAllowed(v)) {
              return;
            }
            if (null != items) {
              items.clear();
            }
            if (null != contentAdapter) {
              contentAdapter.notifyDataSetChanged();
            }
            PlateCoreActivity.this.startRefreshing();
            PlateCoreActivity.this.loadContent(true);
          }
        });
  }

  /**
   * Called for both refreshes and next pages. An empty refresh switches to the empty state. A
   * refresh clears items before the new rows are appended. Load-more is re-enabled in both cases.
   * loading is cleared on every path.
   */
  @Override public void showRecommendList(boolean refresh, boolean hasMore,
      List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> result) {

    this.stopRefreshing();

    // The tag row is created here, not in bindTags, so it only appears once the first list answer
    // has arrived.
    if (!listInitialized) {
      this.initTopTagList();
    }
    listInitialized = true;

    this.hasMore = hasMore;
    if (refresh && (null == result || 1 > result.size())) {
      //no post content
      this.showEmptyState3();
      this.loading = false;
      return;
    }

    if (refresh) {
      items.clear();
    }
    // addData appends to the adapter's list, which is items. So the clear above together with this
    // call replaces the rows on a refresh.
    contentAdapter.addData(this.buildItems(refresh, result));
    if (hasMore) {
      contentAdapter.setEnableLoadMore(true);
      contentAdapter.loadMoreComplete();
    }
    if (!hasMore) {
      contentAdapter.setEnableLoadMore(true);
      // loadMoreEnd(false) marks the last page while keeping the end-of-list footer visible.
      contentAdapter.loadMoreEnd(false);
    }
    this.loading = false;


  }

  @Override public void showRecommendListError(boolean refresh, Throwable throwable) {
    this.stopRefreshing();
    if (!listInitialized) {
      this.initTopTagList();
    }
    listInitialized = true;
    // A failed refresh replaces the list with the error tips. A failed next page only shows the
    // adapter's retry footer and keeps the loaded rows.
    if (refresh) {
      this.showTips();
      this.showError(throwable);
      this.setRefreshEnabled(false);
      this.loading = false;
      return;
    }
    if (null != contentAdapter) {
      contentAdapter.loadMoreFail();
    }
    this.loading = false;
  }

  /**
   * A null detail is treated as an error. The fields are stored before bindTags, because bindTags
   * reads showAllTag and showTopTag and then starts the first content load. detailLoaded is set
   * last, so syncFollowState only runs for a fully bound page.
   */
  @Override public void showPlateDetail(
      PlateDetailData<List<PlateTagData>, List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>>> detail) {
    if (null == detail) {
      showPlateDetailError(null);
      return;
    }
    moderator = detail.isModerator();
    plateStatus = detail.getStatus();
    showAllTag = 1 == detail.getShowAll();
    showTopTag = 1 == detail.getShowTop();
    stickyItems = detail.getSticks();
    detailName = detail.getName();
    // Stored before bindTags mutates the same list. storeTags copies it, so tags never contains
    // the synthetic -4444 and -5555 entries.
    storeTags(detail.getTags());
    showViewerLayout();
    setPlateName(detail.getName());
    setIntroduction(detail.getSummary());

    updateViewerCounts(detail.getContents(), detail.getFollowers());
    // The background URL gets the WEBP resize suffix from ImageSizeType appended.
    setBackgroundImage(detail.getBackground() + ImageSizeType.FORMAT_WEBP.getResizeDescribe());

    setFollowed(detail.isFollowed(), false);

    bindTags(detail.getTags());

    setupPublishButton();

    this.detailLoaded = true;
  }

  /**
   * A null or empty list leaves tags unchanged, so it can stay null.
   */
  private void storeTags(List<PlateTagData> tlist) {
    if (null == tlist || 1 > tlist.size()) {
      return;
    }
    tags = new ArrayList<>(tlist);
  }

  /**
   * The button is shown only when plateStatus is 0, and only then does it get a listener.
   */
  private void setupPublishButton(){
    View view = this.findViewById(R.id.microssm_id_publish);
    if(null == view){
      return;
    }
    view.setVisibility(plateStatus == 0 ? View.VISIBLE : View.GONE);
    if(plateStatus == 0){
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (!NetworkCheck.isClickAllowed(null)) {
            return;
          }
          // detailName and tags are read at click time, so the latest plate detail is used.
          final String plateName = detailName;
          final String plateId = "" + PlateCoreActivity.this.plateId;

          AppRouter.openPostWithForum(plateName, plateId, filterEnabledTags(tags));
        }
      });
    }

  }

  /**
   * Keeps the non-null tags with status 0, in order. Like copyTagsWithSelection, it returns null
   * for null or empty input.
   */
  private ArrayList<PlateTagData> filterEnabledTags(ArrayList<PlateTagData> tlist){

    if(null == tlist || 1 > tlist.size()){
      return null;
    }

    ArrayList<PlateTagData> result = new ArrayList<>();
    for(int i = 0; i < tlist.size(); i++){
      PlateTagData item = tlist.get(i);
      if(null == item || 0 != item.getStatus()){
        continue;
      }
      result.add(item);
    }
    return result;
  }

  /**
   * A failed detail load hides the list and shows the error tips. Clearing detailLoaded stops
   * onResume from syncing the follow button.
   */
  @Override public void showPlateDetailError(Throwable throwable) {

    this.stopRefreshing();
    setRefreshEnabled(false);
    this.showTips();
    this.showError(throwable);
    detailLoaded = false;
  }

  /**
   * Finishes only when NetworkCheck.isClickAllowed returns true.
   */
  private void setupBackButton() {
    final View view = this.findViewById(R.id.microssm_id_titlebar_back_icon);
    if (null != view) {
      view.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (!NetworkCheck.isClickAllowed(null)) {
            return;
          }
          finish();
        }
      });
    }
  }

  private void setPlateName(final String name) {
    if (null == plateNameView) {
      return;
    }
    plateNameView.setText(name);
  }

  private void setIntroduction(String text) {
    if (null == introView) {
      return;
    }
    introView.setText(text);
  }

  /**
   * Wraps each non-null result as a type 2 row. On a refresh it prepends, in front-to-back order,
   * a type 13 row, a type 1 sticky row if allowed, and a type 6 label row when there is content.
   * Example: a refresh with 3 results, tag 0 selected and sticky items gives [13, 1, 6, c, c, c].
   * A next page gives only [c, c, c].
   */
  private List<BasePlateMultilItemData> buildItems(boolean refresh,
      List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> dataList) {

    List<BasePlateMultilItemData> result = new ArrayList<>();
    for (int i = 0; null != dataList && i < dataList.size(); i++) {
      if (null != dataList.get(i)) {
        result.add(
            BasePlateMultilItemData.getData().setListData(dataList.get(i)).setItemType(2));
      }
    }

    // item types: 6 sort label, 1 sticky items, 13 top padding
    if (refresh && 0 < result.size()) {
      result.add(0, BasePlateMultilItemData.getData()
          .setMessageStringId(
              (-5555 == PlateCoreActivity.this.selectedTagId) ?
                  ((1 == this.sortType) ? R.string.microssm_plate_choice_sort_new_selected
                      : R.string.microssm_plate_choice_sort_new_post) :
                  ((2 == this.sortType) ?
                      R.string.microssm_plate_sort_new_post : R.string.microssm_plate_sort_new_reply))
          .setItemType(6));
    }
    // On a refresh the adapter's sort line is turned off here and back on only if the sticky row
    // is added below.
    if (refresh) {
      if (null != contentAdapter) {
        contentAdapter.setShowSortLine(false);
      }
    }
    if (0 == selectedTagIndex && refresh && hasValidItems(stickyItems)) {
      result.add(0, BasePlateMultilItemData.getData()
          .setOverheadData(stickyItems)
          .setItemType(1));
      if (null != contentAdapter) {
        contentAdapter.setShowSortLine(true);
      }
    }

    if (refresh) {
      result.add(0, BasePlateMultilItemData.getData().setItemType(13));
    }
    return result;
  }

  /**
   * True when the list holds at least one non-null entry. Null or empty input gives false.
   */
  private boolean hasValidItems(List<RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>> slist) {
    if (null == slist || 1 > slist.size()) {
      return false;
    }
    int cnt = 0;
    for (int i = 0; i < slist.size(); i++) {
      if (null != slist.get(i)) {
        cnt++;
      }
    }
    return cnt > 0;
  }

  private void setBackgroundImage(String url) {
    if (null == backgroundView) {
      return;
    }
    backgroundView.setImageURI(url);
  }

  /**
   * With no real tags and neither synthetic tag enabled, it shows the load error and stops.
   * Otherwise -5555 is inserted at the front first and -4444 in front of it, giving [-4444, -5555,
   * real tags...]. The first entry becomes the selection, the content list is created and the
   * first refresh starts.
   */
  private void bindTags(List<PlateTagData> list) {

    if ((null == list || 1 > list.size()) && !showAllTag && !showTopTag) {
      this.stopRefreshing();
      this.setRefreshEnabled(false);
      this.showTips();
      this.showLoadErrorState();
      return;
    }

    if (null == list) {
      // Lets the synthetic tags be added when the server sent no tags but showAllTag or showTopTag
      // is set.
      list = new ArrayList();
    }

    if (showTopTag) {
      PlateTagData ptData = new PlateTagData();
      ptData.setId(-5555);
      ptData.setForumId(plateId);
      ptData.setName(this.getString(R.string.microssm_plate_tag_choice));
      list.add(0, ptData);
    }

    if (showAllTag) {
      PlateTagData ptData = new PlateTagData();
      ptData.setId(-4444);
      ptData.setForumId(plateId);
      ptData.setName(this.getString(R.string.microssm_plate_tag_whole));
      list.add(0, ptData);
    }

    this.tagList.addAll(list);
    // Not empty here: either the server list had entries or at least one synthetic tag was
    // inserted.
    PlateTagData ptag = this.tagList.get(0);
    if (null != ptag) {
      ptag.setSelected(true);//第一个默认选中
      this.selectedTagId = ptag.getId();
      this.selectedForumId = ptag.getForumId();
    }

    if (-5555 == selectedTagId) {
      this.sortType = 1;
    }
    if (-5555 != selectedTagId) {
      this.sortType = 1;
    }

    // The adapter has to exist before loadContent, because showRecommendList calls contentAdapter
    // without a null check.
    this.initContentList();
    this.loadContent(true);
  }

  /**
   * Chooses the presenter call from selectedTagId. -4444 loads the whole plate, -5555 the choice
   * list, and any other id loads that tag. All three receive sortType and selectedForumId.
   */
  private void loadContent(boolean refresh) {
    loading = true;

    if (-4444 == this.selectedTagId) {
      //未选择标签
      ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).loadTagWholeList(refresh,
          this.sortType, this.selectedForumId);
    } else if (-5555 == this.selectedTagId) {
      //精选
      ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).loadTagChoiceList(refresh,
          this.sortType, this.selectedForumId);
    } else {
      ((PlateDetailPresenter) PlateCoreActivity.this.getPresenter()).loadTagList(refresh,
          this.sortType, this.selectedForumId, this.selectedTagId);
    }
  }

  /**
   * Creates the tag row over tagList. A click moves the selection flag, clears the content rows,
   * resets scroll tracking and refreshes the content for the new tag. Clicks are ignored while
   * loading or when the tag is already selected and rows are showing.
   */
  private void initTopTagList() {
    final RecyclerView recyclerView =
        (RecyclerView) this.findViewById(R.id.microssm_id_recyclerview_top);
    if (null == recyclerView) {
      return;
    }

    this.topAdapter = new TopAdapter(tagList);

    this.topAdapter.isFirstOnly(true);
    this.topAdapter.openLoadAnimation(new AlphaInAnimation());

    topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        if(loading){
          return;
        }

        if (null == tagList || 1 > tagList.size()) {
          return;
        }

        if (position < 0 || position >= tagList.size()) {
          return;
        }

        final PlateTagData currentTag = tagList.get(position);
        if (null == currentTag) {
          return;
        }
        // Clicking the selected tag again is only allowed when the list is empty, for example
        // after an error, so it works as a retry.
        if (null != items && items.size() > 0 && selectedTagId == currentTag.getId()) {
          //点击的是已选中项
          return;
        }

        selectedTagIndex = position;
        for (int i = 0; i < tagList.size(); i++) {
          PlateTagData plateTag = tagList.get(i);
          if (null == plateTag) {
            continue;
          }
          plateTag.setSelected(false);
        }
        currentTag.setSelected(true);
        PlateCoreActivity.this.selectedTagId = currentTag.getId();
        PlateCoreActivity.this.selectedForumId = currentTag.getForumId();
        // Both outcomes are 1, so every tag switch starts with sortType 1.
        PlateCoreActivity.this.sortType =
            (-5555 == PlateCoreActivity.this.selectedTagId) ? 1 : 1;

        if (null != topAdapter) {
          topAdapter.notifyDataSetChanged();
        }

        if (null != items) {
          items.clear();
        }
        if (null != contentAdapter) {
          contentAdapter.notifyDataSetChanged();
        }

        // The list is emptied, so the tracked scroll offset and the divider are reset to match.
        scrollY = 0;
        setBottomLineVisible(false);

        PlateCoreActivity.this.startRefreshing();
        PlateCoreActivity.this.loadContent(true);
      }
    });

    // Four columns with every tag taking one span, so tags wrap four per row.
    GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        return 1;
      }
    });

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(topAdapter);
  }

  /**
   * Only type 2 rows with list data open the single-recommend screen. Out-of-range positions and
   * other row types are ignored.
   */
  @Override public void onItemClick(View view, int position) {
    if (!NetworkCheck.isClickAllowed(null)) {
      return;
    }
    if (null == items || 1 > items.size()) {
      return;
    }

    if (position < 0 || position >= items.size()) {
      return;
    }

    final BasePlateMultilItemData itemData = items.get(position);
    // 2: content item
    if (null == itemData || 2 != itemData.getItemType()) {
      return;
    }

    final RecommendListItemData<List<RecommendImageItemData>, MemberUserData, List<CommentItemData<MemberUserData>>, LocationInfo, List<TopicsItemData<Object>>>
        detailItem = itemData.getListData();

    if (null == detailItem) {
      return;
    }
    //打开详情
    AppRouter.openSingleRecommend(detailItem.getId(),false);
  }

  /**
   * Builds ContentAdapter over items, with this activity as every listener. Load-more requests
   * call loadContent(false) only while hasMore is true. The scroll listener tracks scrollY for the
   * divider and triggers loading when the list settles at its end.
   */
  private void initContentList() {

    contentRecyclerView = (RecyclerView) this.findViewById(R.id.microssm_id_recyclerview_content);
    this.contentAdapter = new ContentAdapter(items,this, this, this, this);
    contentAdapter.setItemClickListener(this);
    // moderator has already been set, because showPlateDetail assigns it before bindTags calls
    // this method.
    contentAdapter.setLongClickEnabled(moderator);

    contentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PlateCoreActivity.this.onItemClick(view, position);
      }
    });

    this.contentAdapter.setScreenWidth(DisplayUtil.getDisplayWidth(this));
    contentAdapter.isFirstOnly(true);
    contentAdapter.openLoadAnimation(new AlphaInAnimation());

    LoadMoreView2 loadMoreView = new LoadMoreView2();

    contentAdapter.setLoadMoreView(loadMoreView);

    contentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override public void onLoadMoreRequested() {
        if (!hasMore) {
          return;
        }
        PlateCoreActivity.this.loadContent(false);
      }
    }, contentRecyclerView);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    contentRecyclerView.setLayoutManager(layoutManager);
    contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The divider appears once the list has scrolled at least
        // microssm_dividing_line_small_height pixels down from the top.
        scrollY += dy;
        setBottomLineVisible(scrollY >= getResources().getDimensionPixelSize(R.dimen.microssm_dividing_line_small_height));
      }

      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        // When scrolling stops at the top, the running sum is reset so rounding drift cannot leave
        // the divider showing.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (isListAtTop()) {
            scrollY = 0;
            setBottomLineVisible(false);
          }
          // A list that settles at its end with more pages available is pushed into the loading
          // state, which fires the load-more listener.
          if (null != contentAdapter
              && hasMore
              && PlateCoreActivity.this.shouldLoadMore(contentRecyclerView, newState)) {
            contentAdapter.notifyLoadMoreToLoading();
          }
        }
      }
    });

    contentRecyclerView.setAdapter(contentAdapter);
  }

  /**
   * A list that cannot scroll up (direction -1) is at the top. Without a list view it reports
   * false.
   */
  private boolean isListAtTop() {
    if (null == contentRecyclerView) {
      return false;
    }
    return !contentRecyclerView.canScrollVertically(-1);
  }

  private boolean shouldLoadMore(@NonNull RecyclerView recyclerView, int newState) {

    return DisplayUtil.isScrolledToEnd(recyclerView, newState);
  }

  /**
   * Caches the header views. Any of them may be null, and every setter that uses them checks
   * first.
   */
  private void bindHeaderViews() {
    plateNameView = (TextView) this.findViewById(R.id.microssm_id_plate_name_visible);
    introView = (TextView) this.findViewById(R.id.microssm_id_plate_introduce);

    contentCountView = (TextView) this.findViewById(R.id.microssm_id_viewer_content_count);
    followCountView = (TextView) this.findViewById(R.id.microssm_id_viewer_follow_count);

    viewerDivision = this.findViewById(R.id.microssm_id_viewer_division);

    backgroundView = (SimpleDraweeView) this.findViewById(R.id.microssm_id_bg);

    followButton = (FollowButtonView) this.findViewById(R.id.microssm_id_follow);
  }

  /**
   * Each count is hidden when it is zero or less, and the divider shows only when both are
   * positive. The text goes through formatCount.
   */
  private void updateViewerCounts(int contents, int follows) {

    if (null == viewerDivision || null == contentCountView || null == followCountView) {
      return;
    }

    viewerDivision.setVisibility((contents > 0 && follows > 0) ? View.VISIBLE : View.GONE);
    contentCountView.setVisibility(contents > 0 ? View.VISIBLE : View.GONE);
    followCountView.setVisibility(follows > 0 ? View.VISIBLE : View.GONE);

    contentCountView.setText(this.getResources()
        .getString(R.string.microssm_plate_top_viewer_content_count, formatCount(contents)));
    followCountView.setText(this.getResources()
        .getString(R.string.microssm_plate_top_viewer_follow_count, formatCount(follows)));
  }

  /**
   * Values below 1 give "0", values below 10000 are printed as they are, and larger ones are
   * divided by 10000 with at most one decimal and a "w" suffix. For example, 12345 gives "1.2w",
   * 15000 gives "1.5w" and 10000 gives "1w".
   */
  private static String formatCount(int number) {
    try {
      if (1 > number) {
        return "0";
      }
      if (10000 > number) {
        return String.valueOf(number);
      }
      DecimalFormat format = new DecimalFormat("#.#");
      return format.format(number * 1.0f / 10000) + "w";
    } catch (Exception e) {
      return "0";
    }
  }

  private void initPlaceholder() {
  }

  // scales a size designed for a 1080px wide screen to the actual screen width
  private static int scaleToScreen(float origin, float screenWidth) {
    // For example, 15 on a 1440px screen gives 20. The int cast truncates, so 15 on 1080px stays
    // 15 and 10 on 720px gives 6.
    return (int) (origin * 1.0f / 1080 * screenWidth);
  }

  /**
   * Same scaling as scaleToScreen without truncation. Text sizes use it, so 39 on 1440px stays
   * 52.0.
   */
  private static float scaleFloatToScreen(float origin, float screenWidth) {
    return origin * 1.0f / 1080 * screenWidth;
  }
}

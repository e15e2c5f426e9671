/*
 * Binds one article card in a multi-type list: summary text, an author avatar and name, a
 * swipeable picture pager with a page indicator, reading and award statistics, and a share or
 * award button. convert casts the row data and hands it to bindItem, which calls bindStats;
 * bindStats fills the counters and progress bar, derives a state from 1 to 4 in getAwardState, and
 * styles the button through bindAwardButton. Tapping the button builds a share popup in
 * ShareClickListener and adds a weak reference to it to a list that is shared with an attach-state
 * listener on the row. When the row leaves the window, that listener dismisses any popup still
 * alive. Because rows are recycled, the listener is kept in the row view's tag and swapped on each
 * bind.
 */
package com.meizu.micromaker.ItemViewProvider.articleItem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lxj.xpopup.core.PopupView;
import com.meizu.baselib.log.Logger;
import com.meizu.microlib.ui.scrollingpagerindicator.ScrollingPagerIndicator;
import com.meizu.microlib.util.DeviceUtils;
import com.meizu.micromaker.FormUtils;
import com.meizu.micromaker.LevelBarDrawable;
import com.meizu.micromaker.R;
import com.meizu.micromaker.repo.bean.PicsBean;
import com.meizu.micromaker.share.ShareBuilder;
import com.meizu.share.ShareDialogs;
import com.meizu.share.action.OnItemClickListener;
import com.meizu.share.action.ShareChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One instance serves every row of view type 1, so per-row state lives in the listeners and tags
 * attached to each row view, not in fields.
 */
public class ArticleProvider extends BaseItemProvider {
  @Override
  public void convert(BaseViewHolder helper, Object data, int position) {
    // The adapter must route only ArticleItem data here; any other object fails the cast with
    // ClassCastException.
    bindItem(helper, (ArticleItem) data, position);
  }

  @Override
  public int layout() {
    return R.layout.m_maker_article_item;
  }

  public void bindItem(BaseViewHolder holder, final ArticleItem item, int position) {

    Context context = holder.itemView.getContext();

    // The title view is hidden when the summary is null or empty and shown otherwise; setGone's
    // second argument is the visibility.
    if (TextUtils.isEmpty(item.getSummary())) {
      holder.setGone(R.id.title, false);
    } else {
      holder.setGone(R.id.title, true);
    }
    holder.setText(R.id.title, item.getSummary());
    holder.setText(R.id.userName, item.getContent());
    bindStats(holder, item);

    SimpleDraweeView avatar = holder.getView(R.id.avatar);
    // The item's getTitle value is the avatar image URI. Tapping the avatar opens the personal
    // homepage route, with getDate as user_uid and getContent as the name.
    avatar.setImageURI(item.getTitle());
    avatar.setOnClickListener(v ->
              ARouter.getInstance()
                        .build("/microssm/personal_homepage")
                        .withLong("user_uid", item.getDate())
                        .withString("name", item.getContent())
                        .navigation());

    TextView content = holder.getView(R.id.content);
    // One listener is shared by the content text and the title, so both open the single-detail
    // route, passing the item's shareCount field as content_id.
    View.OnClickListener listener = v ->
              ARouter.getInstance()
                        .build("/microssm/single_detail")
                        .withInt("content_id", item.shareCount)
                        .navigation();
    content.setOnClickListener(listener);
    holder.getView(R.id.title).setOnClickListener(listener);
    content.setText(item.getPublishTime());
    content.setOnClickListener(listener);

    // The line height comes from a dimension resource in pixels and is applied through
    // TextViewCompat so it also takes effect on older platform versions.
    int height = context.getResources().getDimensionPixelSize(
              R.dimen.m_maker_article_content_line_height);

    TextViewCompat.setLineHeight(content, height);
    ViewPager viewPager = holder.getView(R.id.images);
    viewPager.setNestedScrollingEnabled(true);
    ImagePagerAdapter adapter = (ImagePagerAdapter) viewPager.getAdapter();

    // A new adapter is created on every bind, so a recycled pager never keeps the previous item's
    // pictures.
    viewPager.setAdapter(new ImagePagerAdapter(item.getPics()));
    // A fresh list on each bind, shared by the award button's click listener and the detach
    // listener below; it holds weak references to the share popups opened from this binding.
    List<WeakReference<PopupView>> dialogList = new ArrayList<>();
    holder.getView(R.id.award)
              .setOnClickListener(new ShareClickListener(this, context, item, dialogList));
    // The previous bind's detach listener is kept in the row's tag under R.id.award. Removing it
    // first stops a recycled row from stacking listeners that would act on an older item's popup
    // list.
    View.OnAttachStateChangeListener oldAttachListener =
              (View.OnAttachStateChangeListener) holder.itemView.getTag(R.id.award);
    if (oldAttachListener != null) {
      holder.itemView.removeOnAttachStateChangeListener(oldAttachListener);
    }
    View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {

      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // On detach, every popup still referenced is dismissed and every entry, live or cleared,
        // is removed, so the list is empty afterwards.
        if (dialogList == null || dialogList.size() == 0) {
          return;
        }
        Iterator<WeakReference<PopupView>> iterator = dialogList.iterator();
        while (iterator.hasNext()) {
          WeakReference<PopupView> next = iterator.next();
          if (next.get() == null) {
            iterator.remove();
          } else {
            Object obj = next.get();
            if (obj instanceof PopupView) {
              PopupView dialog = (PopupView) obj;
              ShareDialogs.dismissShareView(dialog, false);
            }
            iterator.remove();
          }
        }
      }
    };
    holder.itemView.addOnAttachStateChangeListener(attachListener);
    holder.itemView.setTag(R.id.award, attachListener);
    ScrollingPagerIndicator indicator = holder.getView(R.id.microssm_id_indicator);
    indicator.attachToPager(viewPager);

    // The indicator is hidden only for exactly one picture; zero or several pictures leave it
    // visible.
    if (item.getPics().size() == 1) {
      indicator.setVisibility(View.GONE);
    } else {
      indicator.setVisibility(View.VISIBLE);

    }
  }

  /**
   * Builds a new drawable on each bind and sets progress as a percentage of FormUtils.maxLength,
   * rounded up. With a limit of 30 and 7 clicks, 700.0 / 30 = 23.33 gives 24; ProgressBar clamps
   * anything above its max.
   */
  private void bindProgress(ProgressBar progressBar, int clicks) {
    LevelBarDrawable mDrawable = new LevelBarDrawable(FormUtils.maxLength);
    progressBar.setProgressDrawable(mDrawable);
    int pro = (int) Math.ceil(clicks * 100.0 / FormUtils.maxLength);
    Logger.log("pro:" + pro);
    // sets the progress at max 50 first, then at max 100
    progressBar.setMax(50);
    progressBar.setProgress(pro);
    progressBar.setMax(100);
    progressBar.setProgress(pro);
  }

  /**
   * clickNum shows getState over FormUtils.maxLength. total formats latitude plus getLongitude,
   * firstAward formats minLength with getLongitude, and availNum formats getType.
   */
  private void bindStats(BaseViewHolder holder, ArticleItem item) {
    Logger.log("title:"
	    + item.getAuthor() + ",hits:"
	    + item.getState() +
	    ",pro:"
	    + item.getLikeCount() + ",sharestatus:" + item.getCommentCount());
    Context context = holder.itemView.getContext();
    holder.setText(R.id.clickNum, "阅读人数 " + item.getState() + "/" + FormUtils.maxLength);
    holder.setText(R.id.total,
              context.getString(R.string.m_maker_total_award,
                        (item.latitude + item.getLongitude()))
    );
    bindProgress(holder.getView(R.id.progress), item.clickCount);
    holder.setText(R.id.firstAward,
              context.getString(R.string.m_maker_first_award,
                        FormUtils.minLength,
                        item.getLongitude())
    );

    holder.setText(R.id.availNum,
              context.getString(R.string.m_maker_avail_num, item.getType())
    );

    // A getCommentCount of exactly 1 gives firstAward the complete color, and every other value
    // gives the over color. The total text below follows the same rule using getLikeCount.
    if (!(item.getCommentCount() == 1)) {
      holder.setTextColor(R.id.firstAward,
                context.getResources().getColor(R.color.m_maker_color_over));
    } else {
      holder.setTextColor(R.id.firstAward,
                context.getResources().getColor(R.color.m_maker_color_complete));
    }

    if (!(item.getLikeCount() == 1)) {
      holder.setTextColor(R.id.total,
                context.getResources().getColor(R.color.m_maker_color_over));
    } else {
      holder.setTextColor(R.id.total,
                context.getResources().getColor(R.color.m_maker_color_complete));
    }

    TextView vAward = holder.getView(R.id.award);
    // This is the same sum shown in the total text; it is passed on so the enabled button can
    // display it.
    double income = item.latitude + item.getLongitude();
    TextView availNum = holder.getView(R.id.availNum);
    int granStat = getAwardState(item);
    bindAwardButton(vAward, granStat, income, availNum, item.getType());
  }

  /**
   * Combines two derived codes. stAuth is 1 for index 1 with a positive type, 2 for index 1 with a
   * type of zero or below, and 3 for any other index. share is 1 when not expanded, 3 when
   * expanded with likeCount 1, and 2 otherwise. For share 1, stAuth 1 gives state 1 and any other
   * gives 3; for share 2, stAuth 3 gives 4 and any other keeps 1; share 3 always gives 2. Example:
   * expanded, likeCount 0, index 2 gives share 2 and stAuth 3, so state 4.
   */
  private int getAwardState(ArticleItem item) {
    int state = 1;

    int stAuth = -2;
    if (item.getIndex() == 1) {
      if (item.getType() > 0) {
        stAuth = 1;
      } else {
        stAuth = 2;
      }
    } else {
      stAuth = 3;
    }

    int share = item.isExpanded() ? (item.getLikeCount() == 1 ? 3 : 2) : 1;

    switch (share) {
      case 1:
        if (stAuth == 1) {
          state = 1;
        } else {
          state = 3;
        }
        break;
      case 2:
        if (stAuth == 3) {
          state = 4;
        }
        break;
      case 3:
        state = 2;
        break;
    }
    return state;
  }

  /**
   * @param vAward    奖励按钮
   * @param granStat  领取状态
   * @param availNum      可领取份额
   */
  private void bindAwardButton(TextView vAward, int granStat, double income, TextView availNum, int availInt) {
    Context context = vAward.getContext();
    Resources resources = context.getResources();
    // State 1 enables the button with the formatted income and shows availNum only when availInt
    // is positive. State 2 uses the done style, while 3 and 4 share the disabled background with
    // different texts and hide availNum. Any value outside 1 to 4 leaves both views as the
    // recycled row had them.
    switch (granStat) {
      case 1:
        availNum.setVisibility(availInt > 0 ? View.VISIBLE : View.GONE);
        vAward.setText(resources.getString(R.string.m_maker_share_award, income));
        vAward.setTextColor(Color.WHITE);
        vAward.setBackground(context.getDrawable(R.drawable.m_maker_button_enable));
        break;
      case 2:
        availNum.setVisibility(View.GONE);
        vAward.setText(resources.getString(R.string.m_maker_have_done));
        vAward.setTextColor(context.getResources().getColor(
                  R.color.m_maker_color_complete));
        vAward.setBackground(context.getDrawable(R.drawable.m_maker_button_complete));
        break;
      case 3:
        availNum.setVisibility(View.GONE);
        vAward.setText(resources.getString(R.string.m_maker_have_none));
        vAward.setTextColor(Color.WHITE);
        vAward.setBackground(context.getDrawable(R.drawable.m_maker_button_disable));
        break;
      case 4:
        availNum.setVisibility(View.GONE);
        vAward.setText(resources.getString(R.string.m_maker_over));
        vAward.setTextColor(Color.WHITE);
        vAward.setBackground(context.getDrawable(R.drawable.m_maker_button_disable));
        break;
    }
  }

  @Override
  public int viewType() {
    // 1 is the view type this provider is registered under.
    return 1;
  }

  /**
   * An inner class, so each instance holds its ArticleProvider. Pages come from the item's picture
   * list, and a null list yields an empty pager.
   */
  public class ImagePagerAdapter extends PagerAdapter {
    List<PicsBean> pics;

    public ImagePagerAdapter(@Nullable List<PicsBean> pics) {
      this.pics = pics;
    }

    @Override
    public int getCount() {
      return pics == null ? 0 : pics.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      // instantiateItem returns the page view itself as the key, so identity comparison is enough.
      return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // The view is inflated without a parent and then added by hand, because the pager, not the
      // inflater, places the page.
      View convertView = LayoutInflater.from(container.getContext()).inflate(
                R.layout.m_maker_article_item_image, null);

      container.addView(convertView);

      // Resizes the whole pager, not the page, to this picture's aspect ratio at screen width: a
      // 1080 px screen and an 800 by 600 picture give 1080 * 600 / 800 = 810 px. The math is
      // integer with multiplication first, so a picture width of zero throws ArithmeticException.
      // The height last set wins, from whichever page was instantiated last.
      ViewGroup.LayoutParams params = container.getLayoutParams();
      PicsBean pic = pics.get(position);
      params.height = DeviceUtils.getScreenWidth()
                * pic.getHeight() / pic.getWidth();
      container.setLayoutParams(params);
      ((SimpleDraweeView) convertView).setImageURI(pic.getPath() + "?x-oss-process=style/app.webp");
      return convertView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      container.removeView((View) object);
    }
  }

  /**
   * A static nested listener for the award button; it holds the row's context, its item and the
   * popup list shared with the row's detach listener.
   */
  static class ShareClickListener implements View.OnClickListener{
    final Context context;
    final ArticleItem item;
    final ArticleProvider provider;
    final List<WeakReference<PopupView>> dialogList;
    PopupView dialog;

    ShareClickListener(ArticleProvider provider, Context context, ArticleItem item, List<WeakReference<PopupView>> dialogList) {
      this.provider = provider;
      this.context = context;
      this.item = item;
      this.dialogList = dialogList;
    }

    /**
     * Only an Activity context can host the popup, so any other context makes the tap do nothing.
     * Each tap builds a new popup, replaces the dialog field that ShareItemClickListener reads,
     * and registers a weak reference so the row's detach listener can dismiss it.
     */
    @Override
    public void onClick(View v) {
      //分享逻辑
      if (context instanceof Activity) {
        Activity act = (Activity) context;

        // The first picture, if any, is the share image. An empty list gives no image url.
        dialog = new ShareBuilder().setActivity(act).setTargetId((long) item.getTargetId())
                  .setImageUrl(item.pics.isEmpty() ? null : item.pics.get(0).getPath())
                  .setContent(item.getPublishTime()).setTitle(item.getSummary()).setStyle(item.getPosition()).setCallback(new ShareItemClickListener(this)).build();
        dialogList.add(new WeakReference<>(dialog));
      }
    }

    /**
     * Reads the outer listener's dialog field when a channel is picked, so it acts on the most
     * recently built popup.
     */
    static class ShareItemClickListener implements OnItemClickListener {
      final ShareClickListener listener;
      ShareItemClickListener(ShareClickListener listener) {
        this.listener = listener;
      }

      @Override
      public void itemClick(ShareChannel channel) {
        // COPY_LINK copies the popup's link only when a popup exists. CREATE_IMAGE collects every
        // picture path in order and passes it, with the item's texts, to the QR image view. Any
        // other channel goes straight to the dismiss below.
        switch (channel) {
          case COPY_LINK:
            //copy
            if (listener.dialog != null) {
              ShareDialogs.copyShareLink(listener.dialog);
            }
            break;
          case CREATE_IMAGE:
            //生产二维码
            ArrayList<String> pics = new ArrayList<>();
            for (PicsBean pic : listener.item.getPics()) {
              pics.add(pic.getPath());
            }
            ShareDialogs.showShareQrImage(listener.dialog
                                          , listener.item.getTitle()
                                          , listener.item.getSummary()
                                          , listener.item.getPublishTime()
                                          , listener.item.getContent()
                                          , listener.item.getTimestamp()
                                          , pics);
            break;

        }
        // Runs after every channel, closing the popup whichever option was picked.
        ShareDialogs.dismissShareView(listener.dialog, false);
      }
    }
  }
}

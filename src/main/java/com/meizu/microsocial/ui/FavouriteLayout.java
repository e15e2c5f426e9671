/*
 * Pairs a toggleable favourite icon with a page-view counter in a horizontal LinearLayout built
 * from a merged layout. A click goes through performFavourite, which checks the network, an
 * optional ClickInterceptor, a login requirement and a click throttle before flipping the icon
 * with animation and notifying the FavouriteListener. collect reuses that path, while cancel and
 * collectLocally animate the icon with no checks and no listener. updateState and
 * updateStateSilently set icon and counter from outside without animation or listener.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meizu.microlib.base.CommonActivity;
import com.meizu.microsocial.common.NetworkCheck;
import com.meizu.microsocial.exceptions.TipsUtil;
import com.meizu.microsocial.test.NetworkState;
import com.meizu.microssm.R;

import java.text.DecimalFormat;

public class FavouriteLayout extends LinearLayout {

  /**
   * Focusable and clickable so taps reach performClick.
   */
  public FavouriteLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
    setFocusable(true);
    setClickable(true);
  }

  public FavouriteLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The favourite logic runs before the standard click handling, so the listener hears the change
   * before any OnClickListener; super's result is returned even when performFavourite stopped
   * early.
   */
  @Override
  public boolean performClick() {
    performFavourite();
    return super.performClick();
  }

  public void setIconResources(int checkedIconId, int uncheckedIconId) {
    if (null == favouriteView) return;
    favouriteView.setIcons(checkedIconId, uncheckedIconId);
  }

  public void setOnFavouriteListener(FavouriteListener listener) {
    this.listener = listener;
  }

  public void setDisplayTipsWithoutLike(boolean displayTipsWithoutLike) {
    this.displayTipsWithoutLike = displayTipsWithoutLike;
  }

  /**
   * With displayTipsWithoutLike false, zero or less hides the counter with INVISIBLE; with the
   * default true, visibility is untouched. Zero or less shows the like string, so formatCount only
   * sees positive counts from here.
   */
  public void setPageViews(int statsPageViews) {
    if (null != pageViewsView) {
      if (!displayTipsWithoutLike) {
        pageViewsView.setVisibility(0 < statsPageViews ? VISIBLE : INVISIBLE);
      }

      pageViewsView.setText(0 >= statsPageViews ?
          pageViewsView.getResources().getString(R.string.microssm_like) :
          formatCount(statsPageViews));
    }
  }

  /**
   * Does nothing, counter included, when the icon already holds the requested state; otherwise
   * writes the counter and switches the icon without animation, which FavouriteView refuses while
   * its own animation runs.
   */
  public void updateState(int statsCount, boolean isFavourite) {
    if (null == favouriteView) return;

    FavouriteView.FavouriteState state =
        favouriteView.getState();
    if (state == (isFavourite ? FavouriteView.FavouriteState.COLLECTED : FavouriteView.FavouriteState.CANCEL))
      return;

    setPageViews(statsCount);
    favouriteView.updateState(isFavourite ?
        FavouriteView.FavouriteState.COLLECTED : FavouriteView.FavouriteState.CANCEL, false);
  }

  public void setBiggerAnimator(boolean biggerAnimator) {
    if (null == favouriteView) return;
    favouriteView.setBiggerAnimator(biggerAnimator);
  }

  /**
   * Unlike updateState, always writes the counter and the icon state, even when they are
   * unchanged.
   */
  public void updateStateSilently(int statsCount, boolean isFavourite) {
    setPageViews(statsCount);
    if (null != favouriteView) {
      favouriteView.updateState(isFavourite ?
          FavouriteView.FavouriteState.COLLECTED : FavouriteView.FavouriteState.CANCEL, false);
    }
  }


  /**
   * marginId is a dimension resource id resolved to pixels; it only applies when the icon has
   * LinearLayout params.
   */
  public void setFavouriteViewRightMargin(int marginId) {
    if (null == favouriteView) return;
    ViewGroup.LayoutParams layoutParams = favouriteView.getLayoutParams();
    if (layoutParams instanceof LinearLayout.LayoutParams) {
      ((LinearLayout.LayoutParams) layoutParams).rightMargin = getResources().getDimensionPixelSize(marginId);
      favouriteView.setLayoutParams(layoutParams);
    }
  }

  /**
   * Takes raw pixel values, making the icon an iconSize square with equal padding on every side.
   */
  public void setFavouriteSize(int iconSize, int padding) {
    if (null == favouriteView) return;
    ViewGroup.LayoutParams layoutParams = favouriteView.getLayoutParams();
    if (null == layoutParams) return;
    layoutParams.width = iconSize;
    layoutParams.height = iconSize;
    favouriteView.setLayoutParams(layoutParams);
    favouriteView.setPadding(padding, padding, padding, padding);
  }

  public void setFavouritePadding(int paddingId) {
    if (null == favouriteView) return;
    int padding = getResources().getDimensionPixelSize(paddingId);
    favouriteView.setPadding(padding, padding, padding, padding);
  }

  public void setViewerFontSizeById(int fontSizeId) {
    if (null == pageViewsView) return;
    // Reads the dimension as pixels, whereas setViewerFontSize passes a plain number that TextView
    // treats as sp.
    pageViewsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(fontSizeId));
  }

  public void setViewerFontSize(float fontSize) {
    if (null == pageViewsView) return;
    pageViewsView.setTextSize(fontSize);
  }

  public void setViewerFontColor(int viewerColor) {
    if (null == pageViewsView) return;
    pageViewsView.setTextColor(viewerColor);
  }

  public void setFavouriteTextMinWidth(int minWidth) {
    if (null == pageViewsView) return;
    pageViewsView.setMinWidth(minWidth);
  }

  public void hidePageViews() {
    if (null == pageViewsView) return;
    pageViewsView.setVisibility(GONE);
  }

  public void setFavouriteClickControl(ClickInterceptor clickControl) {
    this.clickControl = clickControl;
  }

  /**
   * Not yet collected goes through the full click path, so the same checks apply and the listener
   * is notified.
   */
  public void collect() {
    if (null == favouriteView) return;
    if (FavouriteView.FavouriteState.COLLECTED == favouriteView.getState()) return;

    performFavourite();
  }

  public void cancel() {
    if (null == favouriteView) return;
    if (FavouriteView.FavouriteState.CANCEL == favouriteView.getState()) return;

    // After the early return the state is COLLECTED, so favourite is false here and the icon
    // animates to CANCEL.
    boolean favourite = (FavouriteView.FavouriteState.CANCEL == favouriteView.getState());

    favouriteView.updateState(favourite ?
        FavouriteView.FavouriteState.COLLECTED : FavouriteView.FavouriteState.CANCEL, true);
  }

  /**
   * Local counterpart of collect: animates to COLLECTED without network or login checks and
   * without the listener.
   */
  public void collectLocally() {
    if (null == favouriteView) return;
    if (FavouriteView.FavouriteState.COLLECTED == favouriteView.getState()) return;

    boolean favourite = (FavouriteView.FavouriteState.CANCEL == favouriteView.getState());

    favouriteView.updateState(favourite ?
        FavouriteView.FavouriteState.COLLECTED : FavouriteView.FavouriteState.CANCEL, true);
  }

  /**
   * Each check stops the click, in this order: no network (with a toast), the interceptor asks to
   * intercept, TipsUtil reports a login is needed, the icon is missing, or NetworkCheck refuses
   * the click.
   */
  private void performFavourite() {
    if (!NetworkState.isConnected(getContext())) {
      Toast.makeText(getContext(), R.string.microssm_no_network, Toast.LENGTH_SHORT).show();
      return;
    }

    if (null != clickControl && clickControl.shouldIntercept()) return;

    Context context = getContext();

    if (context instanceof CommonActivity && TipsUtil.needToLogin((CommonActivity) context)) {
      return;
    }

    if (null == favouriteView) return;
    if (!NetworkCheck.isClickAllowed(this)) return;

    // The target is the opposite of the current state: CANCEL goes to COLLECTED, COLLECTED to
    // CANCEL, and favourite is that new state as passed to the listener.
    boolean favourite = (FavouriteView.FavouriteState.CANCEL == favouriteView.getState());

    boolean refreshState = favouriteView.updateState(favourite ?
            FavouriteView.FavouriteState.COLLECTED : FavouriteView.FavouriteState.CANCEL,
        true);

    // 未点赞成功，不再回调
    if (null != listener && refreshState) {
      listener.onFavouriteChanged(this, favourite);
    }
  }

  public void setViewerGravity(int gravity) {
    if (null == pageViewsView) return;
    pageViewsView.setGravity(gravity);
  }

  private void initView(Context context) {
    setOrientation(HORIZONTAL);
    LayoutInflater.from(context).inflate(R.layout.microssm_merge_favourite_layout, this, true);
    favouriteView = findViewById(R.id.microssm_id_recommend_collect);
    pageViewsView = findViewById(R.id.microssm_id_recommend_pageviews);
  }

  private FavouriteListener listener;
  private FavouriteView favouriteView;
  private TextView pageViewsView;
  private ClickInterceptor clickControl;
  /**
   * Defaults to true, so setPageViews leaves visibility alone until this is turned off.
   */
  private boolean displayTipsWithoutLike = true;

  /**
   * Below 1 gives "0", up to 9999 the plain number, and from 10000 the count in ten-thousands with
   * at most one decimal and a "w" suffix: 12345 becomes 1.2345, formatted as "1.2w", and 20000
   * becomes "2w".
   */
  private static String formatCount(int count) {
    try {
      if (1 > count) return "0";
      if (10000 > count) return String.valueOf(count);
      DecimalFormat df = new DecimalFormat("#.#");
      return df.format(count * 1.0f / 10000f) + "w";
    } catch (Exception error) {
      // formatting failed, fall back to zero
    }
    return "0";
  }

  public interface FavouriteListener {
    void onFavouriteChanged(FavouriteLayout layout, boolean isFavourite);
  }

  /**
   * Returning true from shouldIntercept stops performFavourite right after the network check.
   */
  public interface ClickInterceptor {
    boolean shouldIntercept();
  }

}

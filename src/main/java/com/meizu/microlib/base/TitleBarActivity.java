/*
 * Activity base that sets its layout from getLayoutId, binds a tips overlay and title bar views
 * from that layout, and makes the back icon call onBackPressed. onTitleBarReady runs only when a
 * subclass makes isTitleBarEnabled return true, and initViews runs last. The tips methods match
 * those in MvpBaseFragment: the show*State methods set image and text, showTips fades the overlay
 * in, and hideTips hides it at once. Each view setter does nothing when the layout lacks the
 * matching id.
 */
package com.meizu.microlib.base;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.microlib.R;
import com.meizu.microlib.error.MicroException;

public abstract class TitleBarActivity extends CommonActivity {

  private ValueAnimator animator;

  private ImageView backIcon;
  private TextView loginButton;
  private TextView tipsText;
  private ImageView tipsImage;
  private View tipsLayout;

  private TextView titleText;
  private View.OnClickListener backClickListener;

  /**
   * Defaults to false, so setupTitleBar skips onTitleBarReady unless a subclass overrides this.
   */
  public boolean isTitleBarEnabled() {
      return false;
  }

  /**
   * Empty hook, called during onCreate after the title bar views and back listener are bound and
   * before initViews.
   */
  public void onTitleBarReady() {

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  public View getTipsLayout() {
    return tipsLayout;
  }

  public void showTips() {
    if (tipsLayout == null) {
      return;
    }
    if (animator != null) {
      animator.cancel();
    }
    // Each call restarts from transparent. Any fade still running is cancelled first, and the new
    // fade lasts 200 ms.
    tipsLayout.setAlpha(0.0F);
    tipsLayout.setVisibility(View.VISIBLE);
    animator = ValueAnimator.ofFloat(0.0F, 1.0F);
    animator.setDuration(200L);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        if (tipsLayout != null) {
          tipsLayout.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
        }
      }
    });
    animator.start();
  }

  public void hideTips() {
    if (tipsLayout == null) {
      return;
    }
    // Stops a running fade-in so it cannot raise alpha after the overlay is hidden.
    if (animator != null) {
      animator.cancel();
    }
    tipsLayout.setAlpha(0.0F);
    tipsLayout.setVisibility(View.INVISIBLE);
  }

  public void showTitle(int title) {
    // titleText stays null until showLoading binds it, and also when the layout has no title view.
    if (titleText != null) {
      titleText.setText(title);
    }
  }

  public void showTitle(String title) {
    if (titleText != null) {
      titleText.setText(title);
    }
  }

  public void setTipsText(int id, boolean isBold) {
    if (tipsText == null) return;
    tipsText.setText(id);
    // The colour is reset to the default text colour on every call.
    tipsText.setTextColor(getResources().getColor(R.color.m_microbaselib_text_default_color));
  }

  public void setTipsText(String text, boolean isBold) {
    if (tipsText == null) return;
    tipsText.setText(text);
    tipsText.setTextColor(getResources().getColor(R.color.m_microbaselib_text_default_color));
  }

  public void setTipsImage(int resourceId) {
    if (tipsImage == null) return;
    tipsImage.setImageResource(resourceId);
  }

  public void setTipsClickListener(View.OnClickListener listener) {
    if (tipsLayout == null) return;
    tipsLayout.setOnClickListener(listener);
  }

  public void showEmptyState() {
    setTipsImage(R.drawable.m_microbaselib_empty);
    setTipsText(R.string.m_microbaselib_empty, false);
  }

  public void showLoadErrorState() {
    setTipsImage(R.drawable.m_microbaselib_error_load);
    setTipsText(R.string.m_microbaselib_error_load, false);
  }

  public void showError(Throwable throwable) {
    setTipsImage(R.drawable.m_microbaselib_error_load);
    // Example: a MicroException built with code 7 shows the error_load_with_error_code text filled
    // with 7. Other throwables show the plain load error text.
    setTipsText(throwable instanceof MicroException ?
                    getString(R.string.m_microbaselib_error_load_with_error_code,
                    ((MicroException) throwable).getErrorCode()) :
                    getString(R.string.m_microbaselib_error_load), false);
  }

  public void showNoSearchState() {
    setTipsImage(R.drawable.m_microbaselib_no_search_content);
    setTipsText(R.string.m_microbaselib_no_search_content, false);
  }

  /**
   * Looks ids up in the activity's content view, so it depends on setContentView having run.
   */
  private void bindTipsViews() {
    tipsLayout = findViewById(R.id.m_microbaselib_id_tips_layout);
    tipsImage = (ImageView) findViewById(R.id.m_microbaselib_id_tips_image);
    tipsText = (TextView) findViewById(R.id.m_microbaselib_id_tips_text);
    loginButton = (TextView) findViewById(R.id.m_microbaselib_id_to_login);
  }

  private void setupTitleBar() {
    if (!isTitleBarEnabled()) {
      return;
    }

    onTitleBarReady();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getLayoutId is read once here. Its layout must contain the title bar and tips ids for those
    // features to do anything.
    setContentView(getLayoutId());
    // Both binders use findViewById and must follow setContentView. onTitleBarReady and
    // initViews come after them so subclasses see the bound views and back handling.
    bindTipsViews();
    showLoading();
    setupTitleBar();
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (animator != null) {
      animator.cancel();
    }
    // The listener is an inner class holding this activity; detaching it from the back icon drops
    // that reference from the view.
    backClickListener = null;
    if (backIcon != null) {
      backIcon.setOnClickListener(null);
    }
    animator = null;
  }

  // Binds the title bar views and makes the back icon act as the back key.
  private void showLoading() {
    backIcon = (ImageView) findViewById(R.id.m_microbaselib_id_titlebar_back_icon);
    titleText = (TextView) findViewById(R.id.m_microbaselib_id_titlebar_title);
    if (backIcon != null) {
      backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBackPressed();
        }
      };
      backIcon.setOnClickListener(backClickListener);
    }
  }

  protected abstract int getLayoutId();
  protected abstract void initViews();
}

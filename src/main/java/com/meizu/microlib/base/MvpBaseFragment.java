/*
 * Fragment base with a lazily filled view and a tips overlay. onCreateView attaches a presenter,
 * inflates the content layout and binds the tips views from it. The delayed layout is inflated
 * into that root 250 ms after the fragment is both created and visible, and onContentInflated is
 * then called. setUserVisibleHint and onResume retry that load, while hiding, onStop and
 * onDestroyView cancel a pending one. onDestroyView resets the state so a recreated view loads
 * again. The show*State methods only change the tips image and text; showTips and hideTips control
 * visibility.
 */
package com.meizu.microlib.base;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.baselib.mvp.BasePresenter;
import com.meizu.baselib.mvp.BaseView;
import com.meizu.microlib.R;
import com.meizu.microlib.error.MicroException;

public abstract class MvpBaseFragment<P extends BasePresenter> extends Fragment implements
        BaseView {

    private P presenter;

    private ViewGroup rootView;
    private TextView loginButton;
    private TextView tipsText;
    private ImageView tipsImage;
    private View tipsLayout;

    /**
     * True only from the end of onCreateView until onDestroyView; setUserVisibleHint and onResume
     * skip scheduling while it is false.
     */
    private boolean viewCreated;
    /**
     * Set by the delayed runnable just before inflating. Once it is true, no further load is
     * scheduled until onDestroyView clears it.
     */
    private boolean contentLoaded;
    private LayoutInflater layoutInflater;
    private ValueAnimator animator;

    /**
     * Created lazily on the thread that first schedules a load, and replaced after each
     * onDestroyView along with showRunnable.
     */
    private Handler handler;
    private Runnable showRunnable;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewCreated) {
            if (isVisibleToUser && !contentLoaded && layoutInflater != null) {
                scheduleContentLoad(isVisibleToUser);
            }
        }
        // A pending load is dropped whenever the fragment stops being visible; cancelPendingLoad
        // does nothing if nothing was ever scheduled.
        if (!isVisibleToUser) {
            cancelPendingLoad();
        }
    }

    protected abstract P createPresenter();

    public abstract int getContentLayoutId();

    public abstract int getDelayedLayoutId();

    public abstract void onContentInflated(View root);

    @Override
    public void onResume() {
        super.onResume();

        if (viewCreated) {
            // Restarts a load that onStop cancelled, provided the fragment is still the visible
            // one.
            if (getUserVisibleHint() && !contentLoaded && layoutInflater != null) {
                scheduleContentLoad(getUserVisibleHint());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // Tips views are looked up in this content layout, so they must live there rather than in
        // the delayed layout.
        rootView = (ViewGroup) inflater.inflate(getContentLayoutId(), container, false);
        bindTipsViews(rootView);

        // Runs before viewCreated is set. When the hint is false nothing is posted, and the load
        // waits for setUserVisibleHint(true) or onResume.
        scheduleContentLoad(getUserVisibleHint());

        viewCreated = true;
        return rootView;
    }

    private void cancelPendingLoad() {
        if (showRunnable != null && handler != null) {
            // Clears every callback and message on this handler, not just showRunnable; the
            // handler is used for nothing else here.
            handler.removeCallbacksAndMessages(null);
        }
    }

    // Inflates the delayed content layout into the root view shortly after the fragment becomes visible.
    private void scheduleContentLoad(final boolean sync) {
        // sync carries the visibility flag, so a hidden fragment or an already loaded one returns
        // at once.
        if (contentLoaded || !sync) {
            return;
        }

        if (layoutInflater == null || rootView == null) {
            return;
        }

        if (handler == null) {
            handler = new Handler();
        }
        if (showRunnable == null) {
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    if (layoutInflater == null || rootView == null) {
                        return;
                    }
                    contentLoaded = true;
                    // attachToRoot is true, so the delayed layout's views are added as children of
                    // rootView.
                    layoutInflater.inflate(getDelayedLayoutId(), rootView, true);
                    onContentInflated(rootView);
                }
            };
        }
        // Dropping the previous post first leaves at most one pending load and restarts the delay.
        // For example, onCreateView posts at 0 ms, then onResume at 10 ms cancels and reposts, so
        // inflation runs at about 260 ms.
        cancelPendingLoad();

        handler.postDelayed(showRunnable, 250L);
    }

    public P getPresenter() {
        return presenter;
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
        // Each call cancels any fade still running and restarts from fully transparent, reaching
        // full opacity after 200 ms.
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
        // Cancelling stops a running fade-in from raising alpha again after the layout is hidden.
        if (animator != null) {
            animator.cancel();
        }
        tipsLayout.setAlpha(0.0F);
        tipsLayout.setVisibility(View.INVISIBLE);
    }

    public void setLoginClickListener(View.OnClickListener listener) {
        if (loginButton == null) return;
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(listener);
    }

    public void setTipsText(int id, boolean isBold) {
        if (tipsText == null) return;
        tipsText.setText(id);
        tipsText.setTextColor(getResources().getColor(R.color.m_microbaselib_text_default_color));
    }

    public void setTipsText(String text, boolean isBold) {
        if (tipsText == null) return;
        tipsText.setText(text);
        tipsText.setTextColor(getResources().getColor(R.color.m_microbaselib_text_default_color));
    }

    public void showEmptyState() {
        setTipsImage(R.drawable.m_microbaselib_empty);
        setTipsText(R.string.m_microbaselib_empty, false);
    }

    public void showNoConcernState() {
        setTipsImage(R.drawable.m_microbaselib_no_concern);
        setTipsText(R.string.m_microbaselib_no_follow_tips, false);
    }

    public void showNotLoggedInState() {
        setTipsImage(R.drawable.m_microbaselib_not_logged_on);
        setTipsText(R.string.m_microbaselib_no_login, false);
    }

    public void showLoadErrorState() {
        setTipsImage(R.drawable.m_microbaselib_error_load);
        setTipsText(R.string.m_microbaselib_error_load, false);
    }

    public void showError(Throwable throwable) {
        setTipsImage(R.drawable.m_microbaselib_error_load);
        // Example: a MicroException with code 7 puts 7 into the error_load_with_error_code text.
        // Any other throwable, or null, gets the plain load error text.
        setTipsText(throwable instanceof MicroException ?
                getString(R.string.m_microbaselib_error_load_with_error_code,
                        ((MicroException) throwable).getErrorCode()) :
                getString(R.string.m_microbaselib_error_load), false);
    }

    public void showNoSearchState() {
        setTipsImage(R.drawable.m_microbaselib_no_search_content);
        setTipsText(R.string.m_microbaselib_no_search_content, false);
    }

    public void setTipsImage(int resourceId) {
        if (tipsImage == null) return;
        tipsImage.setImageResource(resourceId);
    }

    public void setTipsClickListener(View.OnClickListener listener) {
        if (tipsLayout == null) return;
        tipsLayout.setOnClickListener(listener);
    }

    private void bindTipsViews(View root) {
        if (root == null) return;
        tipsLayout = root.findViewById(R.id.m_microbaselib_id_tips_layout);
        tipsImage = (ImageView) root.findViewById(R.id.m_microbaselib_id_tips_image);
        tipsText = (TextView) root.findViewById(R.id.m_microbaselib_id_tips_text);
        loginButton = (TextView) root.findViewById(R.id.m_microbaselib_id_to_login);
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelPendingLoad();
    }

    @Override
    public void onDestroyView() {
        // Cleared first so a recreated view loads its delayed content again.
        contentLoaded = false;
        cancelPendingLoad();

        super.onDestroyView();
        if (animator != null) {
            animator.cancel();
        }
        if (tipsLayout != null) {
            tipsLayout.setOnClickListener(null);
        }
        viewCreated = false;
        layoutInflater = null;
        rootView = null;
        // A new presenter is created in each onCreateView, so each view's presenter is detached
        // here.
        if (presenter != null) {
            presenter.detachView();
        }
        animator = null;
        handler = null;
        showRunnable = null;
    }

}

/*
 * Pins a header view to the top of an AppBarLayout and drives its look from the collapse. On each
 * app-bar move it turns off dragging on the app bar once, makes the bar's top line transparent,
 * gives the back icon an opaque white tint, and fades three child views out early in the collapse.
 * It then sets the header's Y to the bar's top. The only state kept is the drag callback, which
 * records that dragging has already been turned off.
 */
package com.meizu.microsocial.ui.behavior;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meizu.microssm.R;

/**
 * Define what could a layout do when associated appBarLayout changes
 */

public class PlateTopBackgroundBehavior extends CoordinatorLayout.Behavior<View>{

    private AppBarLayout.Behavior.DragCallback dragCallback;


    public PlateTopBackgroundBehavior() {
        super();
    }

    public PlateTopBackgroundBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (dependency instanceof AppBarLayout) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (dependency instanceof AppBarLayout) {
            AppBarLayout appBarLayout = (AppBarLayout) dependency;
            // This is a fraction of half the scroll range, so it reaches 1 halfway through the
            // collapse; a range of 400 and a top of -100 give 0.5.
            float factor =
                    clamp(Math.abs(dependency.getTop()) * 1.0f / (appBarLayout.getTotalScrollRange() / 2f));
            disableDrag(appBarLayout);
            onViewBlend(child, 1.0f - factor);
            hideTopLine(dependency, clamp(Math.abs(dependency.getTop()) * 1.0f / appBarLayout.getTotalScrollRange()));
            tintBackIcon(dependency, factor);
            onHeaderProgress(parent.getContext(), factor);
            // Multiplying by 5 makes the three views fully transparent at one fifth of the range:
            // a range of 400 and a top of -40 give 1 - 0.1 * 5 = 0.5. Past that point the value
            // goes negative, and fadeView clamps it to 0.
            float transparentFactor =
                    1.0f - clamp(Math.abs(dependency.getTop()) * 1.0f / (appBarLayout.getTotalScrollRange() / 1f))
                            * 5.0f;
            fadeView(child, R.id.microssm_id_follow, transparentFactor);
            fadeView(child, R.id.microssm_id_viewer_layout, transparentFactor);
            fadeView(child, R.id.microssm_id_plate_introduce, transparentFactor);
            child.setY(dependency.getTop());
        }
        return true;
    }

    private void onViewBlend(View view, float factor) {
    }

    private void onHeaderProgress(Context context, float factor) {
    }

    private float clamp(float progress) {
        if (0.f > progress) {
            return 0.f;
        } else if (1.f < progress) {
            return 1.f;
        }
        return progress;
    }

    private void tintBackIcon(View appBarLayout, float factor) {
        if (appBarLayout == null) return;
        ImageView backIcon =
            (ImageView) appBarLayout.findViewById(R.id.microssm_id_titlebar_back_icon);
        if (backIcon != null) {
            backIcon.setColorFilter(Color.argb(255, 255, 255, 255));
        }
    }

    private void fadeView(View topBackLayout, int reseId, float factor) {
        if (topBackLayout == null) return;
        View view = topBackLayout.findViewById(reseId);
        if (view == null) return;
        view.setAlpha(clamp(factor));
    }

    private void hideTopLine(View appBar, float factor) {
        if (appBar == null) return;
        View topLine = appBar.findViewById(R.id.microssm_id_top_line);
        if (topLine == null) return;
        topLine.setAlpha(0f);
    }

    private void disableDrag(AppBarLayout appBarLayout) {
        if (appBarLayout == null) return;
        // The stored callback doubles as a done flag, so the callback is installed only once. If
        // the app bar has no AppBarLayout.Behavior yet, the field stays null and the next call
        // tries again.
        if (dragCallback != null) return;
        ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
        if (!(lp instanceof CoordinatorLayout.LayoutParams)) return;
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
        if (!(behavior instanceof AppBarLayout.Behavior)) return;
        // Returning false from canDrag stops the app bar from being scrolled by touches that start
        // on the bar itself.
        dragCallback = new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        };
        ((AppBarLayout.Behavior) behavior).setDragCallback(dragCallback);
    }

}

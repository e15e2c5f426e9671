/*
 * Slides a title view from where a plate-name view sits in a PlateTopInfoLayout to where the title
 * sits in an AppBarLayout, in step with the app bar's collapse. The coordinator calls
 * onDependentViewChanged for both dependencies. The first call for each dependency captures that
 * anchor's position relative to the child's parent, and the plate-name capture also places the
 * child there. Once both anchors are captured, each later app-bar call turns the scroll fraction
 * into a point on the straight line between the two anchors.
 */
package com.meizu.microsocial.ui.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.microsocial.ui.PlateTopInfoLayout;
import com.meizu.microssm.R;

public class PlateTitleBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Parent-relative positions are captured once, from the first callback of each dependency, and are
     * never refreshed.
     */
    private int titleX;
    private int titleY;

    private int plateNameX;
    private int plateNameY;


    /**
     * Each flag is set on the first callback of its dependency, before the target view is looked
     * up, so a missing target leaves that anchor at 0 and is not retried.
     */
    private boolean topInfoFound;
    private boolean appBarFound;


    public PlateTitleBehavior() {
        super();
    }

    public PlateTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(@NonNull final CoordinatorLayout parent,
                                   @NonNull View child,
                                   @NonNull View dependency) {

        if (dependency instanceof PlateTopInfoLayout ||
                dependency instanceof AppBarLayout) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull final CoordinatorLayout parent,
                                          @NonNull View child,
                                          @NonNull View dependency) {
        if (!topInfoFound && (dependency instanceof PlateTopInfoLayout)) {
            topInfoFound = true;
            alignToPlateName(child, dependency);
        }
        if (!appBarFound && (dependency instanceof AppBarLayout)) {
            appBarFound = true;
            alignToTitle(child, dependency);
        }
        // This runs only on app-bar callbacks and only after both anchors exist, so a top-info
        // callback after its capture changes nothing.
        if (topInfoFound && appBarFound && (dependency instanceof  AppBarLayout)) {
            AppBarLayout appBarLayout = (AppBarLayout) dependency;
            float factor =
                    clamp(Math.abs(dependency.getTop()) * 1.0f / appBarLayout.getTotalScrollRange());
            // Example: plateNameY 300, titleY 50 and factor 0.5 give Y 300 - 125 = 175; xFactor is
            // then (175 - 300) / (50 - 300) = 0.5, so with plateNameX 40 and titleX 120 the X is
            // 40 + 80 * 0.5 = 80.
            int yTranslation =
                    plateNameY - (int) (Math.abs(plateNameY - titleY) * factor);
            int xTranslation =
                    titleX - plateNameX;
            float xFactor =
                    (yTranslation - plateNameY) * 1.0f / (titleY - plateNameY);
            // The compound assignment casts the float product back to int, truncating it. If
            // titleY equals plateNameY the division is 0/0, the NaN casts to 0, and X stays at
            // plateNameX.
            xTranslation *= xFactor;
            xTranslation += plateNameX;
            child.setX(xTranslation);
            child.setY(yTranslation);
            applyProgress(child, factor);
        }
        return true;
    }

    private void alignToTitle(@NonNull View titleContainer, @NonNull View appBarLayout) {
        View titleView = appBarLayout.findViewById(R.id.microssm_id_titlebar_title);
        if (titleView == null) return;
        int[] location = new int[2];
        getLocationInParent(titleView, titleContainer, location);
        titleX = location[0];
        titleY = location[1];
        // The container also takes the title view's width.
        ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = titleView.getWidth();
            titleContainer.setLayoutParams(layoutParams);
        }
    }

    private void alignToPlateName(@NonNull View titleContainer, @NonNull View topInfoLayout) {
        View plateNameView = topInfoLayout.findViewById(R.id.microssm_id_plate_name_invisible);
        if (plateNameView == null) return;
        int[] location = new int[2];
        getLocationInParent(plateNameView, titleContainer, location);
        plateNameX = location[0];
        plateNameY = location[1];
        titleContainer.setX(location[0]);
        titleContainer.setY(location[1]);
    }

    private void getLocationInParent(@NonNull View target, @NonNull View titleContainer, int[] location) {
        // Subtracting the screen position of the container's parent from the target's screen
        // position gives coordinates in the parent's space, which is what setX and setY expect; a
        // target at (100, 400) with the parent at (0, 80) yields (100, 320). If the parent is not
        // a View, the screen coordinates are kept.
        target.getLocationOnScreen(location);
        if (titleContainer.getParent() instanceof View) {
            int[] parentLocation = new int[2];
            ((View) titleContainer.getParent()).getLocationOnScreen(parentLocation);
            location[0] -= parentLocation[0];
            location[1] -= parentLocation[1];
        }
    }

    private float clamp(float progress) {
        if (0.f > progress) {
            return 0.f;
        } else if (1.f < progress) {
            return 1.f;
        }
        return progress;
    }

    private void applyProgress(View child, float progress) {
    }

}

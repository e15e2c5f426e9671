/*
 * Moves the attached view in a slower parallax with an AppBarLayout: the coordinator reports each
 * app bar move, and the view's Y is set to 30% of the app bar's top, with no state kept between
 * calls.
 */
package com.meizu.microsocial.ui.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class PlateBackgroundBehavior extends CoordinatorLayout.Behavior<View> {

    public PlateBackgroundBehavior() {
        super();
    }

    public PlateBackgroundBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
                                   @NonNull View child,
                                   @NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent,
                                          @NonNull View child,
                                          @NonNull View dependency) {
        if (dependency instanceof AppBarLayout) {
            // The top is zero or negative while the bar collapses, so the view moves up at 0.3 of
            // the bar's speed; a top of -100 puts the view at Y -30.
            float yTranslation = dependency.getTop() * 0.3f;
            child.setY(yTranslation);
        }
        return true;
    }

}

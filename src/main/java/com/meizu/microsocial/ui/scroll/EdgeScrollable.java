package com.meizu.microsocial.ui.scroll;

import android.view.View;

/**
 * Lets scroll-coordinating code ask whether a view sits at either edge without knowing the view
 * type.
 */
public interface EdgeScrollable {

    /**
     * @return the {@link View} which delegates to the {@link EdgeScrollable}
     * implementor.
     */
    View getView();

    /**
     * @return {@code true} if the view is scrolled all the way to the start.
     */
    boolean isAtStart();

    /**
     * @return {@code true} if the view is scrolled all the way to the end.
     */
    boolean isAtEnd();

}

/*
 * Reports whether a RecyclerView is scrolled to its start or end edge, for EdgeScrollable callers.
 * The constructor reads the layout manager's orientation once and picks a vertical or horizontal
 * strategy. Both edge queries go through that strategy, which asks the view whether it can still
 * scroll back or forward. While scrollLocked is set, both edge queries answer false.
 */
package com.meizu.microsocial.ui.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * A default implementation of
 * {@link com.meizu.microsocial.ui.scroll.EdgeScrollable} which
 * provides access to common properties of a general recycler view. This implementation will look up the layout manager
 * type for the recycler view this is initialized with.
 */
public class RecyclerEdgeAdapter implements EdgeScrollable {

    /**
     * The field is protected, so subclasses and classes in this package can set it.
     */
    protected boolean scrollLocked = false;

    protected final RecyclerView recyclerView;

    protected final EdgeStrategy edgeStrategy;

    public RecyclerEdgeAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The layout manager must be set before construction, since a null one fails both
        // instanceof checks and throws. The orientation is read only here, so a later change of
        // orientation is not picked up.
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        boolean isLinearLayout = layout instanceof LinearLayoutManager;
        boolean isStaggeredGridLayout = layout instanceof StaggeredGridLayoutManager;
        if (!isLinearLayout && !isStaggeredGridLayout) throw new IllegalArgumentException(
            "Recycler views with custom layout managers are not supported by this adapter out of the box." +
                "Try implementing and providing an explicit 'impl' parameter to the other c'tors, or otherwise create a custom adapter subclass of your own."
        );
        int orientation = isLinearLayout ?
            ((LinearLayoutManager) layout).getOrientation() : ((StaggeredGridLayoutManager) layout).getOrientation();

        if (orientation == OrientationHelper.HORIZONTAL) {
            edgeStrategy = new HorizontalEdgeStrategy();
        } else {
            edgeStrategy = new VerticalEdgeStrategy();
        }
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public boolean isAtStart() {
        return !scrollLocked && edgeStrategy.isAtStart();
    }

    @Override
    public boolean isAtEnd() {
        return !scrollLocked && edgeStrategy.isAtEnd();
    }

    protected class VerticalEdgeStrategy implements EdgeStrategy {

        @Override
        public boolean isAtStart() {
            // canScrollVertically(-1) is false when no further scrolling toward the top is
            // possible, which is the start edge; an argument of 1 checks toward the bottom.
            return !recyclerView.canScrollVertically(-1);
        }

        @Override
        public boolean isAtEnd() {
            return !recyclerView.canScrollVertically(1);
        }
    }

    protected class HorizontalEdgeStrategy implements EdgeStrategy {

        @Override
        public boolean isAtStart() {
            return !recyclerView.canScrollHorizontally(-1);
        }

        @Override
        public boolean isAtEnd() {
            return !recyclerView.canScrollHorizontally(1);
        }
    }

    protected interface EdgeStrategy {

        boolean isAtStart();

        boolean isAtEnd();
    }

}

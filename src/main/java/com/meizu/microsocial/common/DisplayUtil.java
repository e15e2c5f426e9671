package com.meizu.microsocial.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Screen sizes, and the "list scrolled to its end" check the lists use to load their next page.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    /** The width menu popups are scaled to (see PopupFactory): the screen width. */
    public static int getMenuWidth(Context context) {
        return getScreenWidth(context);
    }

    /** The height of the activity's window, 0 before it is laid out. */
    public static int getWindowHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.bottom;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the list has come to rest (newState is SCROLL_STATE_IDLE) with its last item
     * visible, or cannot scroll further down.
     */
    public static boolean isScrolledToBottom(RecyclerView recyclerView, int newState) {
        if (recyclerView == null || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return false;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int count = manager == null ? 0 : manager.getItemCount();
        if (count < 1) {
            return false;
        }
        int last = -1;
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        return last >= count - 1 || !recyclerView.canScrollVertically(1);
    }

    public static boolean canLoadMore(RecyclerView recyclerView, int newState) {
        return isScrolledToBottom(recyclerView, newState);
    }

    public static boolean isAtBottom(RecyclerView recyclerView, int newState) {
        return isScrolledToBottom(recyclerView, newState);
    }

    public static boolean isLastItemVisible(RecyclerView recyclerView, int newState) {
        return isScrolledToBottom(recyclerView, newState);
    }

    public static boolean isScrolledToEnd(RecyclerView recyclerView, int newState) {
        return isScrolledToBottom(recyclerView, newState);
    }

    public static boolean isSlideToBottom(RecyclerView recyclerView, int newState) {
        return isScrolledToBottom(recyclerView, newState);
    }
}

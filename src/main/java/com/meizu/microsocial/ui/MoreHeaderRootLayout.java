/*
 * Keeps at most one posted task queued: each postRunnable call first removes the task queued
 * before it, even a different one, and detaching removes whatever task is still waiting.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MoreHeaderRootLayout extends RelativeLayout {

    private Runnable pendingRunnable;

    public MoreHeaderRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(pendingRunnable);
    }

    /**
     * 重复传入同一个runnable，只执行一次
     */
    public void postRunnable(Runnable runnableToPost){
        removeCallbacks(pendingRunnable);
        pendingRunnable = runnableToPost;
        post(pendingRunnable);
    }
}

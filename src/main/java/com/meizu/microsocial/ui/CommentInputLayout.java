/*
 * Inflates a merge layout straight into this RelativeLayout and keeps its single text entry, found
 * once in the constructor, so callers can set that entry's text and click handler.
 */
package com.meizu.microsocial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.microssm.R;

/**
 * Shows a comment hint in a clickable edit entry.
 */
public class CommentInputLayout extends RelativeLayout {
    private TextView editView;

    public CommentInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setEditOnClickListener(View.OnClickListener listener) {
        if (null != editView) {
            editView.setOnClickListener(listener);
        }
    }

    private void initView(Context context) {
        // Attaching with true adds the inflated children directly to this layout, which is why
        // findViewById on this view can find the entry.
        LayoutInflater.from(context).inflate(R.layout.microssm_merge_input_layout, this, true);
        editView = (TextView) findViewById(R.id.microssm_id_edit);
    }

    /**
     * Sets the entry's displayed text, not its hint. If the entry id was not found, editView is
     * null and the call does nothing.
     */
    public void setEditHint(String text) {
        if (null != editView) {
            editView.setText(text);
        }
    }
}

/*
 * Activity that hooks a title bar into any layout set by resource id: after setContentView, a view
 * with id R2.Id.back calls onBackPressed when clicked, and setTitle writes text into the
 * R2.Id.titletv view; each step is skipped when the layout lacks that view.
 */
package com.meizu.micrologin.repo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.meizu.micrologin.R2;

public class BaseTitleActivity extends AppCompatActivity {
    private TextView mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View view = findViewById(R2.Id.back);
        if(view != null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title view is looked up on first use and then kept, so it stays the view from the
        // layout that was current at that time; Activity.setTitle(int) also ends up here.
        if(mTitle == null){
            mTitle = findViewById(R2.Id.titletv);
        }
        if(mTitle != null){
            mTitle.setText(title);
        }
    }
}

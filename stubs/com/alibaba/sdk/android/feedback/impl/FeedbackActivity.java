// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback): its feedback screen, plain: the back
// icon and the user's nickname that the app set, and the app's styling hook; the cloud service can't be reached.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        ImageView back = new ImageView(this);
        if (FeedbackAPI.backIcon != 0) {
            back.setImageResource(FeedbackAPI.backIcon);
        }
        back.setOnClickListener(v -> finish());
        TextView nick = new TextView(this);
        nick.setText(FeedbackAPI.userNick);
        layout.addView(back);
        layout.addView(nick);
        setContentView(layout);
        if (FeedbackAPI.activityCallback != null) {
            FeedbackAPI.activityCallback.onCreate(this);
        }
    }
}

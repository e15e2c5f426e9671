package com.meizu.microsocial;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.meizu.micrologin.LoginTestCase;

import java.util.ArrayList;
import java.util.List;

/** Screens of a user's page, profile, search and messages, opened at their routes after sign-in. */
public abstract class PersonalTestCase extends LoginTestCase {
    protected static final long ALICE = 10001;
    protected static final long BOB = 10002;

    protected void signInAsAlice() throws Exception {
        signInWith("WX:alice", "WX");
    }

    /** Navigates as the app does and opens the screen that it starts. */
    protected <T extends Activity> T navigate(Postcard postcard, Class<T> type) throws Exception {
        postcard.navigation();
        return follow(type);
    }

    /** The texts of the view with that id in each shown row. */
    protected List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The shown row whose view with that id reads text. */
    protected View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }
}

package com.meizu.microsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.meizu.microsocial.home.HomeTestCase;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microssm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Screens of a user's page, profile, search and messages: opened from the home screen's side menu
 * (rows 1 mine, 3 search, 4 settings), or at their routes after sign-in.
 */
public abstract class PersonalTestCase extends HomeTestCase {
    protected static final long ALICE = 10001;
    protected static final long BOB = 10002;

    protected void signInAsAlice() throws Exception {
        signInWith("WX:alice", "WX");
    }

    /** Starts the program signed in as Alice, opens the side menu and taps its row. */
    protected <T extends Activity> T openFromMenu(int position, Class<T> type) throws Exception {
        HomeActivity home = startHomeAsAlice();
        tap(home, R.id.microssm_id_home_more);
        DrawerLayout drawer = home.findViewById(R.id.microssm_id_home_drawer);
        await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        tap(row(home.findViewById(R.id.microssm_id_home_more_list), position));
        // the start's update check may have opened the upgrade screen first
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(type.getName()));
        return open(type, next[0]);
    }

    /** The screen's page of that type which matches, once it is there. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F page(FragmentActivity screen, Class<F> type, Predicate<F> which) throws Exception {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && which.test((F) f)) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (F) found[0];
    }

    /** Navigates as the app does and opens the screen that it starts. */
    protected <T extends Activity> T navigate(Postcard postcard, Class<T> type) throws Exception {
        postcard.navigation();
        return follow(type);
    }

    /** The texts of the view with that id in each shown row. */
    protected List<String> texts(RecyclerView list, int id) {
        layOut(list);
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
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }
}

package com.meizu.micromaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meizu.micrologin.LoginTestCase;
import com.meizu.micromaker.home.MakerActivity;
import com.meizu.microsocial.LoadActivity;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microssm.R;

import org.junit.After;

/**
 * The maker section as a user reaches it: signed in, from the start to the home screen, whose side
 * menu's maker row opens the maker home (/maker/home). Alice (verify 0) and Bob (verified) have
 * maker accounts in the seed.
 */
public abstract class MakerTestCase extends LoginTestCase {

    @After
    public void forgetMakerState() {
        // the verify state and the settings live in statics, as the app keeps them for its process
        FormUtils.invalidValue = -1;
        FormUtils.maxTextLength = 0;
        FormUtils.maxLength = 0;
        FormUtils.minLength = 0;
    }

    /** Signs in with that third-party code (none: as the device's login stands) and opens the maker home. */
    protected MakerActivity openMaker(String code, String type) throws Exception {
        if (code != null) {
            signInWith(code, type);
        }
        app().getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE).edit()
                .putInt("agreementVersioncode", 202).commit();
        open(LoadActivity.class);
        HomeActivity home = reach(HomeActivity.class);
        RecyclerView more = home.findViewById(R.id.microssm_id_home_more_list);
        layout(more);
        tap(more.findViewHolderForAdapterPosition(6).itemView);
        return reach(MakerActivity.class);
    }

    /** Opens the screen of that class that the app starts next, passing over others started before. */
    protected <T extends Activity> T reach(Class<T> type) throws Exception {
        Intent next;
        do {
            next = started();
        } while (!type.getName().equals(next.getComponent().getClassName()));
        return open(type, next);
    }

    /** Opens the maker home's menu and taps that item of it. */
    protected void menu(MakerActivity maker, int item) {
        tap(maker, R.id.menu);
        android.widget.PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        org.junit.Assert.assertTrue(menu.isShowing());
        tap(menu.getContentView().findViewById(item));
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The text of that view in the row at that position of the list, laid out first. */
    protected static String rowText(RecyclerView list, int position, int id) {
        layout(list);
        return ((android.widget.TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }
}

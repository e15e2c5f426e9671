package com.meizu.microsocial.plate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.micrologin.LoginTestCase;
import com.meizu.micrologin.PhoneLoginActivity;
import com.meizu.micrologin.home.LoginActivity;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microsocial.LoadActivity;
import com.meizu.microsocial.common.AppRouter;
import com.meizu.microsocial.home.main.HomeActivity;
import com.meizu.microsocial.upgrade.UpgradeActivity;
import com.meizu.microssm.R;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Plate screens, reached as the app reaches them: the start, phone sign-in, then the app's own routes. */
public abstract class PlateTestCase extends LoginTestCase {

    /** Starts the program (agreement accepted before), which asks for sign-in, signs in by phone and reaches home. */
    protected HomeActivity signIn(String phone, String password) throws Exception {
        app().getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE).edit()
                .putInt("agreementVersioncode", 202).commit();
        Robolectric.buildActivity(LoadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the start's timer
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        Activity login = open(PhoneLoginActivity.class, new android.content.Intent().putExtra("phone", phone));
        type(login, com.meizu.micrologin.R.id.pwd, password);
        tap(login, com.meizu.micrologin.R.id.bind);
        await(LoginUtil::isLogin);
        HomeActivity home = follow(HomeActivity.class);
        // the start's update check found the seed's newer version: home opens the upgrade screen
        assertEquals(UpgradeActivity.class.getName(), started().getComponent().getClassName());
        return home;
    }

    protected PlateCoreActivity openPlate(int id, String name) throws Exception {
        AppRouter.openPlateCore(id, name);
        return follow(PlateCoreActivity.class);
    }

    /** The entries of the menu popup that the screen opened last, once the screen has settled them. */
    protected RecyclerView menu() throws Exception {
        await(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        // the screens ask the server whether the post is collected and then rebuild the entries
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return laidOut(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.microssm_id_menu_recyclerview));
    }

    /** Taps entry `label` of the menu popup that the screen opened last. */
    protected void choose(String label) throws Exception {
        row(menu(), label).performClick();
    }

    /** The first row of the list whose texts hold the text. */
    protected static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The texts of the visible views under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Lays the list out at a phone's size so that its rows are bound. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }
}

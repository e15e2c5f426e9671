package com.meizu.microsocial.home.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.meizu.micrologin.LoginTestCase;
import com.meizu.microsocial.LoadActivity;
import com.meizu.microssm.R;

import org.junit.Test;

/** The home screen as the start opens it: its tabs and its side menu. */
public class HomeActivityTest extends LoginTestCase {

    private HomeActivity startHome() throws Exception {
        app().getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE).edit()
                .putInt("agreementVersioncode", 202).commit();
        open(LoadActivity.class);
        return follow(HomeActivity.class);
    }

    private String rowText(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void signedInTheSideMenuShowsTheAccountAndItsRows() throws Exception {
        signInWith("WX:alice", "1");
        HomeActivity home = startHome();
        tap(home, R.id.microssm_id_home_more);
        DrawerLayout drawer = home.findViewById(R.id.microssm_id_home_drawer);
        // the drawer slides in as the host draws frames: computeScroll is what drawing runs
        await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        RecyclerView list = home.findViewById(R.id.microssm_id_home_more_list);
        assertEquals("Alice", rowText(list, 0, R.id.microssm_id_nickname));
        assertEquals("Mine", rowText(list, 1, R.id.microssm_id_title));
        assertEquals("Settings", rowText(list, 4, R.id.microssm_id_title));
    }
}

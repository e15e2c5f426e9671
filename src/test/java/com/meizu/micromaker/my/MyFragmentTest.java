/*
 * Switches the maker home's pager to the mine tab and checks the profile, the money figures and
 * both invitee grids. The first grid starts with four invitees and a "more" cell, and tapping that
 * cell loads the rest in place.
 */
package com.meizu.micromaker.my;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meizu.micromaker.MakerTestCase;
import com.meizu.micromaker.R;
import com.meizu.micromaker.home.MakerActivity;

import org.junit.Test;

/** The "mine" tab: profile, money, the two invitee grids paged by their "more" cell. */
public class MyFragmentTest extends MakerTestCase {

    /**
     * Reads the user name in a grid cell, laying the grid out first so the cell exists.
     */
    private static String name(RecyclerView grid, int position) {
        return rowText(grid, position, R.id.user_name);
    }

    @Test
    public void mineShowsMoneyAndPagesTheInvitees() throws Exception {
        MakerActivity maker = openMaker("WX:alice", "WX");
        ViewPager pager = maker.findViewById(R.id.microssm_id_home_viewpager);
        // Page 1 is the second tab, and its data arrives after the switch, so the nickname is
        // awaited before the checks.
        pager.setCurrentItem(1);
        await(() -> "Alice".equals(text(maker, R.id.nick_name)));
        assertEquals("￥23.5", text(maker, R.id.availMoney));
        assertEquals("￥10", text(maker, R.id.gettingMoney));
        assertEquals("￥40", text(maker, R.id.totalMoney));
        assertEquals("共 5 人", text(maker, R.id.my_invite_num));
        assertEquals("共 2 人", text(maker, R.id.ohter_invite_num));

        RecyclerView grid = maker.findViewById(R.id.invite_grid);
        // four of five invitees, and the "more" cell
        assertEquals("Dan", name(grid, 2));
        // The fifth cell is the "more" cell, which has no user name.
        assertEquals("", name(grid, 4));
        tap(grid.findViewHolderForAdapterPosition(4).itemView);
        // After the tap the fifth cell holds the fifth invitee, and the count of 5 shows the
        // "more" cell is gone.
        await(() -> "Fay".equals(name(grid, 4)));
        assertEquals(5, grid.getAdapter().getItemCount());

        RecyclerView others = maker.findViewById(R.id.other_invite_grid);
        layout(others);
        // Bob's and Dan's invitees, padded to a row of six
        assertEquals(6, others.getAdapter().getItemCount());
        // The second cell of the other grid shows the new badge.
        TextView badge = others.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.is_new);
        assertEquals(android.view.View.VISIBLE, badge.getVisibility());
    }
}

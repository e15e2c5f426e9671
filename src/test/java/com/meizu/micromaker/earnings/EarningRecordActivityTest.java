/*
 * Opens the earnings record from the maker home's menu and checks its rows: day headers with
 * settlement rows between them, each showing a title, a read count and an amount, plus the rules
 * dialog offered on the first visit.
 */
package com.meizu.micromaker.earnings;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.meizu.micromaker.MakerTestCase;
import com.meizu.micromaker.R;
import com.meizu.micromaker.home.MakerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The earnings record, from the maker home's menu: settlements under today, yesterday, earlier. */
public class EarningRecordActivityTest extends MakerTestCase {

    @Test
    public void settlementsAreGroupedByDay() throws Exception {
        MakerActivity maker = openMaker("WX:alice", "WX");
        // Waiting for this balance shows the home has loaded the account before the menu is used.
        await(() -> text(maker, R.id.share_des).equals("￥23.50"));
        menu(maker, R.id.menu_earnings);
        EarningRecordActivity earnings = reach(EarningRecordActivity.class);
        RecyclerView list = earnings.findViewById(R.id.recyclerView);
        // At least six rows are needed, because the asserts read positions 0 to 5, headers
        // included.
        await(() -> list.getAdapter().getItemCount() >= 6);
        // Rows 0, 2 and 4 are the day headers for today, yesterday and earlier, so row 1 is a
        // settlement under today.
        assertEquals("今天", rowText(list, 0, R.id.time_des));
        assertEquals("Summer by the sea", rowText(list, 1, R.id.title));
        assertEquals("Read by 2 people", rowText(list, 1, R.id.share_des));
        assertEquals("￥0.50", rowText(list, 1, R.id.share_cost));
        assertEquals("昨天", rowText(list, 2, R.id.time_des));
        assertEquals("更早", rowText(list, 4, R.id.time_des));
        // a promotion's settlement counts the promotion's reads
        assertEquals("Read by 5 people", rowText(list, 5, R.id.share_des));
        // the rules are offered once, on the first visit
        AlertDialog rules = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog is the rules offer; its positive button carries the rules label.
        assertEquals("Read the rules", rules.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}

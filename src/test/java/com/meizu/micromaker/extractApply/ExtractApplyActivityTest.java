/*
 * Checks the withdrawal list reached from the maker home's menu: each row's amount and status, and
 * the path where tapping a failed row shows its reason in a dialog and confirming applies again.
 * One case succeeds and lowers the home's balance; the other is refused for being below the
 * minimum amount.
 */
package com.meizu.micromaker.extractApply;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.meizu.micromaker.MakerTestCase;
import com.meizu.micromaker.R;
import com.meizu.micromaker.home.MakerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The withdrawals, from the maker home's menu; a failed one is applied for again from its row. */
public class ExtractApplyActivityTest extends MakerTestCase {

    /**
     * Kept in a field so the test can watch the home's balance after the withdrawal screen has
     * opened over it.
     */
    private MakerActivity maker;

    private RecyclerView withdrawals() throws Exception {
        maker = openMaker("WX:alice", "WX");
        // Any balance text shows the account has loaded before the menu is opened.
        await(() -> !text(maker, R.id.share_des).isEmpty());
        menu(maker, R.id.menu_extract);
        ExtractApplyActivity screen = reach(ExtractApplyActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Three rows are awaited, since the tests read positions 0 to 2.
        await(() -> list.getAdapter().getItemCount() >= 3);
        return list;
    }

    /**
     * Taps the row, checks the dialog's message against the expected reason, then confirms. The
     * outcome is left for the caller to check through the toast.
     */
    private void applyAgain(RecyclerView list, int position, String reason) {
        tap(list.findViewHolderForAdapterPosition(position).itemView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(reason, message(dialog));
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static String message(AlertDialog dialog) {
        // AlertDialog puts its message in the platform's android.R.id.message view, so the text is
        // read from there.
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aFailedWithdrawalIsAppliedForAgainFromTheBalance() throws Exception {
        RecyclerView list = withdrawals();
        assertEquals("￥15.00", rowText(list, 0, R.id.title));
        assertEquals("失败", rowText(list, 0, R.id.shar_cost_des));
        assertEquals("已完成", rowText(list, 2, R.id.shar_cost_des));
        applyAgain(list, 0, "Reason: Payee name does not match");
        // With the application accepted, the home's balance drops to the value awaited below.
        assertEquals("applied again", awaitToast());
        // the amount left the balance
        await(() -> text(maker, R.id.share_des).equals("￥8.50"));
    }

    @Test
    public void aWithdrawalBelowTheThresholdIsRefused() throws Exception {
        RecyclerView list = withdrawals();
        applyAgain(list, 1, "Reason: Payee account closed");
        // The reapplied amount in row 1 is under the minimum, so the request is refused with this
        // toast.
        assertEquals("withdrawals start at 10", awaitToast());
    }
}

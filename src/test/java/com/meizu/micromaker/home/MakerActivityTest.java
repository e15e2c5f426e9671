/*
 * Checks the maker home: the balance loaded after sign-in, the two tabs, the menu, and the button
 * whose label and target follow the account's verify state. An unverified account's button opens
 * the verify form, a verified account's opens the earnings, and an unreadable session only shows a
 * retry toast.
 */
package com.meizu.micromaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.meizu.microlib.util.LoginUtil;
import com.meizu.micromaker.MakerTestCase;
import com.meizu.micromaker.R;
import com.meizu.micromaker.earnings.EarningRecordActivity;
import com.meizu.micromaker.verify.VerifyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The maker home: balance, the two tabs, the menu, and the button that the verify state picks. */
public class MakerActivityTest extends MakerTestCase {

    @Test
    public void sideMenuOpensTheHomeWithBalanceTabsAndMenu() throws Exception {
        MakerActivity maker = openMaker("WX:alice", "WX");
        await(() -> text(maker, R.id.share_des).equals("￥23.50"));
        // The signed-in account is not verified, so the button asks the user to verify.
        assertEquals("Verify to withdraw", text(maker, R.id.extra));
        TabLayout tabs = maker.findViewById(R.id.microssm_id_tablayout);
        // The pager has exactly two tabs, the promotion tab and the mine tab, in that order.
        assertEquals(2, tabs.getTabCount());
        assertEquals("推广", tabs.getTabAt(0).getText().toString());
        assertEquals("我的", tabs.getTabAt(1).getText().toString());

        menu(maker, R.id.menu_earnings);
        reach(EarningRecordActivity.class);
    }

    @Test
    public void theButtonFollowsTheVerifyState() throws Exception {
        // -1: a session the server no longer knows: the account can't be read; the tap asks again
        LoginUtil.puAccountString("cookie", "[{\"name\":\"MEIZUMICROUNIONESESSIONID\",\"value\":\"stale\"},"
                + "{\"name\":\"MZ_MICRO_APP_USER_INFO\",\"value\":{\"uid\":7}}]");
        // Passing no code skips signing in, so the home opens on the stale cookie stored just
        // above.
        MakerActivity expired = openMaker(null, null);
        tap(expired, R.id.extra);
        // The tap starts no screen and only shows this toast.
        assertEquals("Could not read the account, please try again", ShadowToast.getTextOfLatestToast());
        // 0: not verified
        MakerActivity maker = openMaker("WX:alice", "WX");
        await(() -> text(maker, R.id.share_des).equals("￥23.50"));
        tap(maker, R.id.extra);
        reach(VerifyActivity.class);
    }

    @Test
    public void aVerifiedAccountOpensTheEarnings() throws Exception {
        MakerActivity maker = openMaker("QQ:bob", "QQ");
        // The label is awaited rather than the balance, because for a verified account the button
        // text itself shows the state.
        await(() -> text(maker, R.id.extra).equals("Earnings"));
        tap(maker, R.id.extra);
        reach(EarningRecordActivity.class);
    }
}

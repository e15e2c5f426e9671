/*
 * Checks the verification form. An unverified account reaches it from the maker home's button, and
 * submitting it turns that button to the earnings. An empty name shows its error and keeps the
 * form open. A verified account reaches the form from the withdrawals screen and sees it
 * read-only.
 */
package com.meizu.micromaker.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.meizu.micromaker.MakerTestCase;
import com.meizu.micromaker.R;
import com.meizu.micromaker.earnings.EarningRecordActivity;
import com.meizu.micromaker.extractApply.ExtractApplyActivity;
import com.meizu.micromaker.home.MakerActivity;

import org.junit.Test;

/** The verification form, from the maker home's button while the account is not verified. */
public class VerifyActivityTest extends MakerTestCase {

    /**
     * openForm sets this field so the tests can check the home after the form finishes.
     */
    private MakerActivity maker;

    /**
     * Signs in with that code, waits for the balance, taps the button and returns the form once it
     * has loaded.
     */
    private VerifyActivity openForm(String code) throws Exception {
        maker = openMaker(code, "WX");
        await(() -> !text(maker, R.id.share_des).isEmpty());
        tap(maker, R.id.extra);
        VerifyActivity form = reach(VerifyActivity.class);
        // The refresh view turning disabled is the sign that the form has finished loading.
        await(() -> !form.findViewById(R.id.refresh).isEnabled());
        return form;
    }

    /**
     * Fills every field except the name with fixed values, so only the name varies between tests.
     */
    private void fill(VerifyActivity form, String name) {
        type(form, R.id.name, name);
        type(form, R.id.phone, "13800000001");
        type(form, R.id.email, "alice@mail.example");
        type(form, R.id.id_num, "44040219900101123X");
        type(form, R.id.alipay, "alice@pay.example");
    }

    @Test
    public void aSubmittedFormTurnsTheButtonToTheEarnings() throws Exception {
        VerifyActivity form = openForm("WX:alice");
        fill(form, "李雷");
        tap(form, R.id.commit);
        // A successful submit shows this toast and finishes the form.
        assertEquals("提交成功", awaitToast());
        assertTrue(form.isFinishing());
        // verify 1: submitted
        await(() -> text(maker, R.id.extra).equals("Earnings"));
        tap(maker, R.id.extra);
        reach(EarningRecordActivity.class);
    }

    @Test
    public void anEmptyNameIsNotSent() throws Exception {
        // This test signs in with a different code from the submitting test, so it starts from
        // another account.
        VerifyActivity form = openForm("WX:carol");
        fill(form, "");
        tap(form, R.id.commit);
        assertEquals(View.VISIBLE, form.findViewById(R.id.name_error).getVisibility());
        assertFalse(form.isFinishing());
        // Only the name error shows; the filled-in id number raises none.
        assertEquals(View.GONE, form.findViewById(R.id.id_error).getVisibility());
    }

    @Test
    public void aVerifiedAccountIsShownReadOnly() throws Exception {
        maker = openMaker("QQ:bob", "QQ");
        await(() -> text(maker, R.id.extra).equals("Earnings"));
        // For a verified account the home button leads to the earnings, so the form is reached
        // from the withdrawals screen's verify view instead.
        menu(maker, R.id.menu_extract);
        ExtractApplyActivity withdrawals = reach(ExtractApplyActivity.class);
        tap(withdrawals, R.id.verify);
        VerifyActivity form = reach(VerifyActivity.class);
        await(() -> !form.findViewById(R.id.refresh).isEnabled());
        assertEquals("王小明", text(form, R.id.name));
        // The fields are disabled and the submit button is gone.
        assertFalse(form.findViewById(R.id.name).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.commit).getVisibility());
    }
}

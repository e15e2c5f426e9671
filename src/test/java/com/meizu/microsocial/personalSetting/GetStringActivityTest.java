/*
 * Routes to the text edit screen with the same extras the profile uses for the nickname: a hint
 * that fills the field and lengths from 4 to 20. One test saves and checks the result handed back.
 * The other types text that is too short, text with refused characters, and CJK text that is too
 * long.
 */
package com.meizu.microsocial.personalSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.microsocial.PersonalTestCase;
import com.meizu.microssm.R;

import org.junit.Test;

/** The edit screen as the profile screen opens it for the nickname: 4 to 20, a CJK character counting 2. */
public class GetStringActivityTest extends PersonalTestCase {

    private GetStringActivity openNicknameEdit() throws Exception {
        signInAsAlice();
        // The hint also fills the field, as the check at 326 shows.
        Postcard postcard = ARouter.getInstance().build("/microssm/personaLedit").withString("title", "Change nickname")
                .withString("hint", "Alice").withBoolean("isText", true).withInt("minLength", 4).withInt("maxLength", 20);
        return navigate(postcard, GetStringActivity.class);
    }

    @Test
    public void savesTheEditedNicknameAsTheResult() throws Exception {
        GetStringActivity screen = openNicknameEdit();
        assertEquals("Alice", text(screen, R.id.edit));
        type(screen, R.id.edit, "Alice2020");
        tap(screen, R.id.save);
        assertTrue(screen.isFinishing());
        // The screen returns result code 200, not Activity.RESULT_OK, with the text in the "text"
        // extra.
        assertEquals(200, shadowOf(screen).getResultCode());
        assertEquals("Alice2020", shadowOf(screen).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void aNicknameOutsideTheLimitsIsRefusedOrCut() throws Exception {
        GetStringActivity screen = openNicknameEdit();
        Button save = screen.findViewById(R.id.save);
        type(screen, R.id.edit, "Ali");
        // "Ali" counts 3, below the minimum of 4, so save stays disabled.
        assertFalse(save.isEnabled());
        type(screen, R.id.edit, "Alice W!");
        // The space and "!" make the whole input refused, which leaves the field empty.
        assertEquals("", text(screen, R.id.edit));
        assertFalse(save.isEnabled());
        type(screen, R.id.edit, "海边的小猫海边的小猫海");
        // Eleven CJK characters count 22, over 20; the field keeps the first ten, which count
        // exactly 20.
        assertEquals("海边的小猫海边的小猫", text(screen, R.id.edit));
        // The cut text meets both limits, so save turns enabled.
        assertTrue(save.isEnabled());
    }
}

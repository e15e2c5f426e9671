/*
 * Tests deep links. A link to the web page route resolves to the start screen, which routes it to
 * the web page activity in a new, cleared task. Query values become extras: numeric ones as int
 * and others as strings. Router.openUri returns false and starts nothing for a link with another
 * scheme or host.
 */
package com.meizu.microlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meizu.micromaker.BaseWebViewActivity;
import com.meizu.microsocial.LoadActivity;
import com.meizu.microssm.AppTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RouterTest extends AppTestSupport {
    private static final String PAGE = "microssm://app.example/microlib/webviewActivity";
    /**
     * Intent flags are masked with this value, so other flags set on the intent do not affect the
     * check.
     */
    private static final int NEW_TASK = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;

    @Test
    public void deepLinkOpensItsRouteWithItsParameters() {
        app().getSharedPreferences("om.meizu.microssm.settings", 0).edit().putInt("agreementVersioncode", 202).commit();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE + "?url=file:///a.html&id=12"));
        // First checks that the manifest sends the link to the start screen, then builds that
        // screen with the link, as a tap on the link would.
        assertEquals(LoadActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(LoadActivity.class, link).setup();

        Intent intent = nextStarted();
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("file:///a.html", intent.getStringExtra("url"));
        // "12" arrives as an int extra; the next test shows that a non-numeric id stays a string.
        assertEquals(12, intent.getIntExtra("id", 0));
        assertEquals(NEW_TASK, intent.getFlags() & NEW_TASK);
    }

    @Test
    public void nonNumericIdStaysAString() {
        assertTrue(Router.openUri(PAGE + "?id=abc"));
        assertEquals("abc", nextStarted().getStringExtra("id"));
    }

    @Test
    public void linksOfAnotherSchemeOrHostAreRefused() {
        assertFalse(Router.openUri("https://app.example/microlib/webviewActivity"));
        assertFalse(Router.openUri("microssm://other.example/microlib/webviewActivity"));
        // Runs pending main-thread work, so a start posted later by the router would still be
        // caught by the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}

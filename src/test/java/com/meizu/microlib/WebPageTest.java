/*
 * Opens the web page route with a local asset address, then checks that the screen's WebView
 * loaded that address and that the asset exists with some content. It also checks that a title
 * reported by the page becomes the activity's title.
 */
package com.meizu.microlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.micromaker.BaseWebViewActivity;
import com.meizu.microssm.AppTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPageTest extends AppTestSupport {

    @Test
    public void agreementLinkShowsItsPageTitledByThePage() throws Exception {
        String url = "file:////android_asset/privacy_policy.html";
        ARouter.getInstance().build("/microlib/webviewActivity").withString("url", url).navigation();

        Activity page = Robolectric.buildActivity(BaseWebViewActivity.class, nextStarted()).setup().get();
        // The WebView is the content root's first child, so the activity uses it as its entire
        // content.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(app().getAssets().open("privacy_policy.html").available() > 0);
        // Robolectric never loads the page, so the chrome client is called by hand, as if the page
        // had reported its title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Privacy Policy");
        assertEquals("Privacy Policy", page.getTitle());
    }
}

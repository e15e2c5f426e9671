/*
 * Follows a settings deep link from the start screen, with that route marked as login required.
 * When logged out, the app must start the sign-in screen. When logged in, it must start settings.
 */
package com.meizu.micrologin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meizu.micrologin.home.LoginActivity;
import com.meizu.microsocial.LoadActivity;
import com.meizu.microsocial.systemSetting.SystemSettingActivity;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * A link to a login-required route, followed from the start. The post and profile routes carry
 * that mark (extras = 1) and are not in the build yet, so the settings route is marked here.
 */
public class LoginInterceptorTest extends LoginTestCase {
    private static final String SETTINGS = "/microssm/system_setting";

    @Before
    @SuppressWarnings("unchecked")
    public void markSettingsLoginRequired() throws Exception {
        app().getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE).edit()
                .putInt("agreementVersioncode", 202).commit();
        // completion loads the route's group into the router's warehouse, so the settings entry
        // exists before it is changed.
        LogisticsCenter.completion(ARouter.getInstance().build(SETTINGS));
        // The warehouse's routes map is private and static, hence reflection with a null target;
        // the extra set on the entry stays for the rest of the JVM.
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).get(SETTINGS).setExtra(1);
    }

    private String followLink() throws Exception {
        open(LoadActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("microssm://app.example" + SETTINGS)));
        // started waits for the activity the start screen launches; its class name shows where the
        // link was routed.
        return started().getComponent().getClassName();
    }

    @Test
    public void aLoggedOutUserIsSentToSignIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), followLink());
    }

    @Test
    public void aLoggedInUserGoesThrough() throws Exception {
        signUp("abc123");
        assertEquals(SystemSettingActivity.class.getName(), followLink());
    }
}

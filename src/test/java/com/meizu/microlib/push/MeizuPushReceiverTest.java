package com.meizu.microlib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.meizu.micrologin.LoginTestCase;
import com.meizu.microsocial.LoadActivity;
import com.meizu.microsocial.systemSetting.SystemSettingActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class MeizuPushReceiverTest extends LoginTestCase {

    /** The vendor push token that the IM session holds for offline push, or null. */
    private static Object[] imPushToken() throws Exception {
        Object token = field(TIMManager.getInstance(), "offlinePushToken");
        return token == null ? null : new Object[]{field(token, "businessId"), field(token, "token")};
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void afterTheStartTheRegisteredPushIdGoesToTheImSession() throws Exception {
        ShadowBuild.setBrand("Meizu");
        signUp("abc123");
        open(LoadActivity.class);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> imPushToken() != null);
        String pushId = app().getSharedPreferences("com.meizu.cloud.pushsdk", Context.MODE_PRIVATE)
                .getString(PrivateConstants.MZ_PUSH_APPID, null);
        assertNotNull(pushId);
        assertEquals(PrivateConstants.MZ_PUSH_BUZID, imPushToken()[0]);
        assertEquals(pushId, imPushToken()[1]);
    }

    @Test
    public void aPushMessageOpensTheStartWhichRoutesToItsLink() throws Exception {
        app().getSharedPreferences("om.meizu.microssm.settings", Context.MODE_PRIVATE).edit()
                .putInt("agreementVersioncode", 202).commit();
        // the push service's part: a message with the app's payload
        app().sendBroadcast(new Intent("com.meizu.cloud.pushsdk.MESSAGE").setPackage(app().getPackageName())
                .putExtra("title", "Settings").putExtra("ext", "{\"pushUrl\": \"microssm://app.example/microssm/system_setting\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        notification.contentIntent.send();
        follow(LoadActivity.class);
        Intent next = started();
        assertEquals(SystemSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}

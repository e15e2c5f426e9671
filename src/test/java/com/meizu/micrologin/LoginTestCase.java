package com.meizu.micrologin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.account.auth.FlymeAuthenticator;
import com.meizu.microlib.util.ClickUtil;
import com.meizu.microlib.util.LoginUtil;
import com.meizu.microssm.AppTestSupport;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared setup of the login screens' tests: screens are driven as a user would (type, tap) against
 * the stand-in server; each test uses phone numbers of its own, as the server lives for the JVM.
 */
public abstract class LoginTestCase extends AppTestSupport {
    private static final AtomicLong PHONES = new AtomicLong(13700000000L);

    protected static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    @Before
    public void freshSession() throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        LoginUtil.LOGIN_SUCESS_ACTION = null;
        LoginUtil.LOGIN_FAIL_ACTION = null;
    }

    @After
    public void resetSignIn() {
        Tencent.cancelNext = false;
        FlymeAuthenticator.cancelNext = false;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** Opens the screen the app just started, with the extras it was given. */
    protected <T extends Activity> T follow(Class<T> type) throws Exception {
        Intent next = started();
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    protected void tap(View view) {
        // A tap within 0.5 s of the last one is dropped by the screens, as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Types the text into the confirmation dialog on top and taps its OK button. */
    protected void confirm(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.error_edit)).setText(text);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), at most 20 s (a slow machine's cold start). */
    protected void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Waits until the app starts an activity and returns its intent. */
    protected Intent started() throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next toast and returns its text. */
    protected String awaitToast() throws Exception {
        int before = ShadowToast.shownToastCount();
        await(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The verification code the server last sent to the phone for that purpose. */
    protected String code(String phone, String purpose) {
        return server.lastCode(phone, purpose);
    }

    /** Registers a new user (new phone, that password) and signs in as it; returns the phone. */
    protected String signUp(String password) throws Exception {
        String phone = newPhone();
        post("guest/captcha/send", "{\"mobile\":\"" + phone + "\",\"smsType\":\"REGISTER\"}");
        String data = post("guest/register", "{\"mobile\":\"" + phone + "\",\"captcha\":\""
                + code(phone, "REGISTER") + "\",\"pwd\":\"" + password + "\"}");
        LoginUtil.puAccountString("cookie", data);
        LoginUtil.puAccountBoolean("isBindPhone", true);
        return phone;
    }

    /** Signs in with a third-party code ("WX:carol"), keeping the cookies of the 200 or 6003 answer. */
    protected void signInWith(String code, String type) throws Exception {
        String data = post("guest/app/thirdparty/login", "{\"code\":\"" + code + "\",\"type\":\"" + type + "\"}");
        LoginUtil.puAccountString("cookie", data);
    }

    private String post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(server.url() + "/micro-muc/" + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return com.alibaba.fastjson.JSON.parseObject(response.body().string()).getString("data");
        }
    }
}

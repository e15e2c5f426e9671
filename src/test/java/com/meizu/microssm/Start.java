package com.meizu.microssm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the program the way Android would, with Robolectric as its host: the stand-in server
 * answers the app's requests, Robolectric creates the Application from the manifest, and the
 * launcher activity is launched. The host clicks nothing; where a screen starts another activity,
 * it starts that one. It prints the screen it ends on: the activity, its dialog if one shows, and
 * their visible texts. A route whose screen is not in the build is reported as not found.
 * Run: mvn -B -ntp -q test-compile exec:exec@start
 */
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** In Robolectric's sandbox, as the server (started by AppTestSupport) must be too. */
    public static class Host extends AppTestSupport {
        private final StringBuilder lost = new StringBuilder();

        @Test
        public void run() throws Exception {
            ARouter.setLogger(new RouteLogger());
            Application app = app();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = null;
            while (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
                intent = awaitStarted(app, screen);
            }
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            if (lost.length() > 0) {
                System.out.print("Not found:\n" + lost);
            }
        }

        /** Runs the main looper for up to 5 s of real time, until the screen starts an activity. */
        private Intent awaitStarted(Application app, Activity screen) throws InterruptedException {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(app).getNextStartedActivity();
                }
                if (next != null) {
                    return next;
                }
                Thread.sleep(10);
            }
            return null;
        }

        private static void print(View view, String indent) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }

        /** Collects ARouter's warnings: a route that no group holds is reported there. */
        private class RouteLogger extends DefaultLogger {
            @Override
            public void warning(String tag, String message) {
                if (message.contains("no route")) {
                    lost.append("  ").append(message).append('\n');
                }
            }
        }
    }
}

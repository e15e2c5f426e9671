/*
 * Feeds connectivity changes to NetworkState's receiver through Robolectric's shadow
 * ConnectivityManager and records what a registered listener hears. Each change sets the active
 * network, sends CONNECTIVITY_ACTION and runs the main looper, so the broadcast is delivered
 * before anything is asserted. The @After step calls destroy on NetworkState after every test.
 */
package com.meizu.microsocial.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.meizu.microssm.AppTestSupport;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkStateTest extends AppTestSupport {

    @After
    public void stopListening() {
        NetworkState.state().destroy(app());
    }

    private void connectivityChanges(NetworkInfo active) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(active);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theReceiverReportsGoingOfflineAndBackOnline() {
        final List<String> heard = new ArrayList<>();
        NetworkState.state().initListenerHandler(app());
        NetworkState.state().addConnectivityListener(new NetworkState.IConnectivityState() {
            @Override
            public void onAvailable(NetworkState.ConnectivityType newType) {
                heard.add("online " + newType);
            }

            @Override
            public void onUnavailable() {
                heard.add("offline");
            }
        });
        // The network that is active when the test starts is kept so it can be restored later; the
        // expected "online MOBILE" shows that it reports as MOBILE.
        NetworkInfo mobile = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        connectivityChanges(null);
        // Offline is sent twice, yet the expected list holds one "offline", so the repeated state
        // is not reported again.
        connectivityChanges(null);
        connectivityChanges(mobile);
        assertEquals(Arrays.asList("offline", "online MOBILE"), heard);
    }
}

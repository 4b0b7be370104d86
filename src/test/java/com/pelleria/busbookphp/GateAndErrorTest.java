/*
 * Checks three ways a bus search stops before listing anything: no licence status, no active
 * network, and a server that refuses connections. Each is reported by a toast, and no loading
 * dialog is left showing.
 */
package com.pelleria.busbookphp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GateAndErrorTest extends AppTestCase {

    @Test
    public void withoutALicenceStatusTheScreenShowsItsMessageAndLoadsNothing() throws Exception {
        // Without lstatus the screen toasts the stored lvalue text and never sets an adapter.
        prefs().edit().remove("lstatus").putString("lvalue", "Licence expired").commit();
        BusListActivity buses = search("Chennai", "Bangalore", LATER);
        awaitToast("Licence expired");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(list(buses).getAdapter());
    }

    @Test
    public void noActiveNetworkShowsNetworkError() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow then reports no active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search("Chennai", "Bangalore", LATER);
        awaitToast("Network Error");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aServerThatCannotBeReachedIsReported() throws Exception {
        // Closing the socket leaves the proxy port with no listener, so the search's connection
        // fails.
        server.close();
        BusListActivity buses = search("Chennai", "Bangalore", LATER);
        awaitToast("Cannot connect to Internet...Please check your connection!");
        assertFalse(buses.loading.isShowing());
    }
}

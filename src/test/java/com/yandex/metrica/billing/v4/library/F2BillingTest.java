/*
 * Builds a real BillingClient under Robolectric, wraps it in g_2 and then in f_2, calls b, and
 * checks the state of the client that was passed in.
 */
package com.yandex.metrica.billing.v4.library;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class F2BillingTest {

    @Test
    public void bEndsTheHeldConnection() {
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((r, p) -> { }).enablePendingPurchases().build();
        new f_2(new g_2(client)).b();
        // A newly built client reports DISCONNECTED, so reaching CLOSED shows that b ended its
        // connection.
        assertEquals(BillingClient.ConnectionState.CLOSED, client.getConnectionState());
    }
}

/*
 * Stand-in for the billing bridge's holder (that library is not served): it holds the served
 * BillingClient, and a(g_2) hands it out.
 */
package com.yandex.metrica.billing.v4.library;

import com.android.billingclient.api.BillingClient;

public class g_2 {
    private final BillingClient client;

    public g_2(BillingClient client) {
        this.client = client;
    }

    static BillingClient a(g_2 holder) {
        return holder.client;
    }
}

/*
 * Stand-in for the ad SDK's settings (the SDK is not served): built by c_2.a_2, and a() hands them
 * to the service.
 */
package com.caramelads.sdk;

import android.content.Context;

public final class c_2 {
    final Context context;
    final boolean c;

    c_2(a_2 builder) {
        this.context = builder.context;
        this.c = builder.c;
    }

    /** Applies these settings to the service. */
    public void a() {
        b_2.settings = this;
    }

    public static final class a_2 {
        Context context;
        boolean c;

        public a_2 d(Context ctx) {
            this.context = ctx;
            return this;
        }

        public a_2 c() {
            this.c = true;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}

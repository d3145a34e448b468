/*
 * Stand-in for the ad SDK's entry point (the SDK is not served). It serves no real ads and uses no
 * network: a load makes one placeholder ad ready, and showing it uses it up. Every report reaches
 * the listener on the main thread.
 */
package com.caramelads.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class b_2 {
    private static Context context;
    private static a_2 listener;
    private static boolean loaded;
    static c_2 settings;

    private b_2() {
    }

    /** Starts the service. */
    public static void b(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Keeps the listener and reports ready once the caller's code has run. */
    public static void d(a_2 l) {
        listener = l;
        post(new Runnable() {
            @Override
            public void run() {
                l.b();
            }
        });
    }

    /** Loads an ad for the activity and reports it loaded. */
    public static void a(Activity activity) {
        Log.d("caramelads", "load for " + activity.getClass().getSimpleName());
        loaded = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.d();
            }
        });
    }

    /** Whether a loaded ad waits to be shown. */
    public static boolean c() {
        return loaded;
    }

    /** Shows the loaded ad: reports opened and closed, and uses it up. */
    public static void f() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.g();
        listener.e();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

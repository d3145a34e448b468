/*
 * Stand-in for the analytics SDK: it sends nothing anywhere and logs each event under the tag
 * "YandexMetrica", so that a run shows what the app reports.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class YandexMetrica {
    private static final String TAG = "YandexMetrica";
    private static YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig cfg) {
        config = cfg;
        Log.i(TAG, "activated for " + context.getPackageName());
    }

    /**
     * The application is only logged here; the real method registers activity lifecycle callbacks
     * on it to track activities.
     */
    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "activity tracking on");
    }

    public static void reportEvent(String name, String json) {
        Log.i(TAG, "event " + name + " " + json + (config == null ? " (not activated)" : ""));
    }
}

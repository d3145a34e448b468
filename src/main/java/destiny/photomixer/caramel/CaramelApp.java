/*
 * Registers this Application for activity lifecycle callbacks and activates AppMetrica. It builds
 * one AdManager from the first created activity, then passes every started activity to it.
 */
package destiny.photomixer.caramel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class CaramelApp extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Cleared after the first onActivityCreated, so only one AdManager is built per process.
     */
    private boolean firstActivity = true;
    private AdManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any activity exists, so the first activity's onActivityCreated reaches
        // this class.
        registerActivityLifecycleCallbacks(this);
        // Creating an extended library configuration.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (firstActivity) {
            adManager = new AdManager(activity);
            firstActivity = false;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // adManager is set by now, because an activity's onActivityCreated comes before its
        // onActivityStarted and the first activity creates it.
        adManager.setContext(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}

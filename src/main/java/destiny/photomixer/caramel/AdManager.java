/*
 * Repeatedly calls b_2.a on the current Activity through a Handler, using the listener it
 * registers with b_2.d to decide when to post again. CaramelApp replaces the context through
 * setContext, so the callbacks and the runnable act on whichever activity was set last. The first
 * b callback in the process posts after one second. Each later b, and each a, c and d, posts after
 * a random 150–240 second delay.
 */
package destiny.photomixer.caramel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.caramelads.sdk.b_2;
import com.caramelads.sdk.c_2;

import java.util.Random;

public class AdManager {

    private Context context;
    /**
     * Static, and replaced each time the constructor runs.
     */
    private static Random random;
    /**
     * Bound to the looper of the thread that builds the AdManager, which is the main thread when
     * CaramelApp builds it from a lifecycle callback.
     */
    private Handler handler = new Handler();

    private static final int MIN_DELAY_MS = 150_000;
    private static final int MAX_DELAY_MS = 240_000;
    /**
     * This is 90,000 ms. nextInt(DELAY_RANGE_MS + 1) yields 0 to 90,000, so each delay falls
     * between 150,000 and 240,000 ms inclusive.
     */
    private static final int DELAY_RANGE_MS = MAX_DELAY_MS - MIN_DELAY_MS;

    private static int currentDelay;
    private static final int FIRST_DELAY_MS = 1_000;
    /**
     * Static, so the one-second first delay is used once per process.
     */
    private static boolean firstLoad = true;
    private static boolean adShown = false;
    private static boolean adLoaded = false;

    /**
     * Reads context when it runs, not when it is posted; that context must be an Activity.
     */
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            b_2.a((Activity) context);
        }
    };

    public AdManager(Context context) {
        this.context = context;
        initSdk();
        random = new Random();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Calls b_2.f only when b_2.c returns true; otherwise it does nothing.
     */
    public static void showIfReady() {
        if (b_2.c()) {
            b_2.f();
        }
    }

    private void initSdk() {
        b_2.b(this.context);
        b_2.d(
                new com.caramelads.sdk.a_2() {
                    @Override
                    public void b() {
                        new c_2.a_2().d(context).c().a().a();
                        // When the current activity is finishing, nothing is posted.
                        if (!((Activity) context).isFinishing()) {
                            if (firstLoad) {
                                handler.postDelayed(adRunnable, FIRST_DELAY_MS);
                                firstLoad = false;
                            } else {
                                // Example: nextInt returns 30,000, so the delay is 150,000 +
                                // 30,000 = 180,000 ms, three minutes.
                                currentDelay = MIN_DELAY_MS + random.nextInt(DELAY_RANGE_MS + 1);
                                handler.postDelayed(adRunnable, currentDelay);
                            }
                        }
                        Log.d("###", "SDK is ready");
                    }

                    @Override
                    public void a() {
                        if (!((Activity) context).isFinishing()) {
                            currentDelay = MIN_DELAY_MS + random.nextInt(DELAY_RANGE_MS + 1);
                            handler.postDelayed(adRunnable, currentDelay);
                        }
                        Log.d("###", "SDK is failed");
                    }

                    @Override
                    public void c() {
                        if (!((Activity) context).isFinishing()) {
                            currentDelay = MIN_DELAY_MS + random.nextInt(DELAY_RANGE_MS + 1);
                            handler.postDelayed(adRunnable, currentDelay);
                        }
                    }

                    @Override
                    public void d() {
                        if (!((Activity) context).isFinishing()) {
                            currentDelay = MIN_DELAY_MS + random.nextInt(DELAY_RANGE_MS + 1);
                            handler.postDelayed(adRunnable, currentDelay);
                        }
                        Log.d("###", "SDK is loaded");
                    }

                    // e, f and g only log and never post adRunnable.
                    @Override
                    public void e() {
                        Log.d("###", "SDK is closed");
                    }

                    @Override
                    public void f() {
                        Log.d("###", "SDK is clicked");
                    }

                    @Override
                    public void g() {
                        Log.d("###", "SDK is opened");
                    }
                });
    }
}

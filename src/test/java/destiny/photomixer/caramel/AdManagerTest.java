/*
 * Checks when ads load after the start screen comes up, by advancing the main looper's clock and
 * reading b_2.c() after each wait. Before each test, AdManager's static firstLoad and b_2's static
 * loaded are set by reflection, so no test depends on the state another one left.
 */
package destiny.photomixer.caramel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.caramelads.sdk.b_2;
import com.destiny.photomixer.nearme.gamecenter.R;

import destiny.photomixer.splash.Exit_Activity;
import destiny.photomixer.splash.StartPage;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Before
    public void reset() throws Exception {
        set(AdManager.class, "firstLoad", true);
        set(b_2.class, "loaded", false);
    }

    @Test
    public void startCreatesManagerLoadsOneSecondAfterReadyAndShowsOnce() throws Exception {
        // The activity is created, started and resumed, but not taken through setup's visible
        // step.
        StartPage page = Robolectric.buildActivity(StartPage.class).create().start().resume().get();
        Field f = CaramelApp.class.getDeclaredField("adManager");
        f.setAccessible(true);
        assertNotNull(f.get(page.getApplication()));
        shadowOf(Looper.getMainLooper()).idle();
        after(999);
        assertFalse(b_2.c());
        // 999 ms and then 1 more: the load shows up exactly 1000 ms after the ready report.
        after(1);
        assertTrue(b_2.c());
        View s0 = page.findViewById(com.bytedance.R.id.S0);
        s0.performClick();
        // Two clicks, yet only one SDK is opened line is logged.
        s0.performClick();
        assertFalse(b_2.c());
        assertEquals(1, ShadowLog.getLogsForTag("###").stream().filter(l -> l.msg.equals("SDK is opened")).count());
    }

    @Test
    public void laterReadyReportLoadsBetween150And240Seconds() throws Exception {
        set(AdManager.class, "firstLoad", false);
        Robolectric.buildActivity(StartPage.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        after(149_999);
        assertFalse(b_2.c());
        // With firstLoad false, nothing has loaded by 149_999 ms, and loading has happened by
        // 240_000 ms in total.
        after(90_001);
        assertTrue(b_2.c());
    }

    @Test
    public void readyReportForFinishingActivityLoadsNothing() {
        // StartPage is started but never resumed; clicking l1 on the exit screen then leaves
        // nothing loaded even 300 s later.
        Robolectric.buildActivity(StartPage.class).create().start();
        Robolectric.buildActivity(Exit_Activity.class).create().start().get().findViewById(R.id.l1).performClick();
        after(300_000);
        assertFalse(b_2.c());
    }

    private static void after(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void set(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }
}

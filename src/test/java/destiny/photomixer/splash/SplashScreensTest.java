/*
 * Robolectric tests for StartPage and Exit_Activity that cover how they fetch, cache and show the
 * promoted app lists, what their buttons and back key start, and the permission request. Before
 * each test a local HTTP server starts, and its /apps path serves eight apps named A0 to A7.
 * Pointing AppConfig.shareMessage at that path makes StartPage fetch the feed. Connectivity is
 * switched through the shadowed ConnectivityManager, saved lists are seeded in default shared
 * preferences, and rows are read and tapped after a forced layout. StartPage.listApps,
 * StartPage.gridApps and AppConfig.shareMessage are static state shared with the app, so setUp
 * empties them before every test.
 */
package destiny.photomixer.splash;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.destiny.photomixer.nearme.gamecenter.R;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import destiny.photomixer.AppConfig;
import destiny.photomixer.Edit_Activity;
import destiny.photomixer.MyCreationActivity;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    /**
     * Keeps Robolectric's default network so online(true) can restore it after online(false)
     * cleared it.
     */
    private final NetworkInfo net = cm.getActiveNetworkInfo();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // These statics outlive a single test, so each test starts with empty lists and no feed
        // URL.
        StartPage.listApps.clear();
        StartPage.gridApps.clear();
        AppConfig.shareMessage = "";
        // Port 0 lets the system pick a free port, and backlog 0 takes the default; base is built
        // from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Builds
        // {"data":[{"app_name":"A0","app_icon":base+"i","app_link":base+"A0","account_link":"x"},...]}
        // for eight entries; a link ends in its app's name, so tests can tell which app a link
        // belongs to.
        StringBuilder s = new StringBuilder("{\"data\":[");
        for (int i = 0; i < 8; i++) {
            s.append(i > 0 ? "," : "").append("{\"app_name\":\"A").append(i).append("\",\"app_icon\":\"").append(base)
                    .append("i\",\"app_link\":\"").append(base).append("A").append(i).append("\",\"account_link\":\"x\"}");
        }
        // The header must carry the byte length, so the body is encoded once here and reused for
        // every request.
        byte[] body = s.append("]}").toString().getBytes("UTF-8");
        // Headers go out before the body, and close() ends the exchange; a request for the icon
        // path matches no context here.
        server.createContext("/apps", x -> {
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Delay 0 releases the port at once rather than waiting for open exchanges.
        server.stop(0);
        AppConfig.shareMessage = "";
    }

    private void online(boolean on) {
        // A null active network makes getActiveNetworkInfo return null, which the app treats as
        // offline in these tests.
        shadowOf(cm).setActiveNetworkInfo(on ? net : null);
    }

    private <T extends Activity> T start(Class<T> type) {
        // setup() runs create, start, postCreate, resume and makes the activity visible, so views
        // and receivers exist on return.
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s). Each round drains the main looper so
     * callbacks posted from background work run; if the condition never holds, the final assert
     * fails.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ArrayList<AppInfo> apps(String... names) {
        ArrayList<AppInfo> l = new ArrayList<>();
        for (String n : names) {
            AppInfo a = new AppInfo();
            a.setName(n);
            // Links embed the name, so a started intent's data shows which row was tapped.
            a.setIcon("http://127.0.0.1:9/i");
            a.setAppLink("http://127.0.0.1:9/" + n);
            l.add(a);
        }
        return l;
    }

    private void save(String key, String... names) {
        // Stores the list as Gson JSON under the given key; commit() writes synchronously, so an
        // activity started next reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, new Gson().toJson(apps(names))).commit();
    }

    private static List<String> names(RecyclerView r) {
        // Without an explicit measure and layout the RecyclerView has no children. Only rows that
        // fit the 480 by 2000 px box are counted, and they come back in on-screen order.
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 2000);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            l.add(((TextView) r.getChildAt(i).findViewById(R.id.N0)).getText().toString());
        }
        return l;
    }

    private static void tap(RecyclerView r, int position) {
        // A child index matches the adapter position only while the list is unscrolled, as it is
        // just after layout.
        View c = r.getChildAt(position);
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the row's centre, 50 ms apart, so the press reads as a tap rather
        // than a long press or a scroll.
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void onlineStartShowsFirstSixAndSavesBothLists() throws Exception {
        AppConfig.shareMessage = base + "apps";
        StartPage p = start(StartPage.class);
        // Eight fetched apps split into six for the list and the last two for the grid, so a grid
        // size of 2 means the fetch is done.
        waitFor(() -> StartPage.gridApps.size() == 2);
        RecyclerView r = p.findViewById(R.id.app_list);
        assertEquals(6, r.getAdapter().getItemCount());
        assertEquals(asList("A0", "A1", "A2", "A3", "A4", "A5"), names(r));
        // The second grid entry is A7, so the grid keeps the feed's order after the first six.
        assertEquals(base + "A7", StartPage.gridApps.get(1).getAppLink());
        assertEquals(6, StartPage.loadAppList(app, StartPage.appListKey).size());
        assertEquals("A6", StartPage.loadAppList(app, StartPage.appGridKey).get(0).getName());
    }

    @Test
    public void offlineStartShowsSavedListIfAny() {
        online(false);
        // With no saved list and no network, the list gets no adapter at all rather than an empty
        // one.
        assertNull(start(StartPage.class).<RecyclerView>findViewById(R.id.app_list).getAdapter());
        save(StartPage.appListKey, "S1", "S2");
        // A fresh start after saving shows the saved names in saved order.
        assertEquals(asList("S1", "S2"), names(start(StartPage.class).findViewById(R.id.app_list)));
    }

    @Test
    public void networkComingBackFetchesAndDestroyUnregisters() throws Exception {
        AppConfig.shareMessage = base + "apps";
        online(false);
        ActivityController<StartPage> c = Robolectric.buildActivity(StartPage.class).setup();
        online(true);
        // The network is also registered under TYPE_WIFI, so a lookup by type finds it as well as
        // the active one.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advancing the clock 5 s runs any delayed work the receiver posted before the fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> StartPage.listApps.size() == 6);
        assertEquals(6, c.get().<RecyclerView>findViewById(R.id.app_list).getAdapter().getItemCount());
        BroadcastReceiver receiver = c.get().networkReceiver;
        c.destroy();
        // Destroying the activity must remove networkReceiver, or it would outlive the activity.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == receiver));
    }

    @Test
    public void exitOfflineShowsSavedGridAndTapAsksForInternet() {
        // An in-memory grid that differs from the saved one shows that offline Exit_Activity reads
        // preferences, not gridApps.
        StartPage.gridApps.addAll(apps("M1", "M2"));
        save(StartPage.appGridKey, "G1", "G2", "G3");
        online(false);
        Exit_Activity e = start(Exit_Activity.class);
        RecyclerView r = e.findViewById(R.id.h2);
        assertEquals(asList("G1", "G2", "G3"), names(r));
        tap(r, 1);
        assertEquals("Start Internet Connection", ShadowToast.getTextOfLatestToast());
        // Offline, a tap only shows a toast and starts no activity.
        assertNull(shadowOf(e).getNextStartedActivity());
    }

    @Test
    public void exitOnlineTapOpensTappedAppsLink() {
        StartPage.gridApps.addAll(apps("M1", "M2", "M3"));
        Exit_Activity e = start(Exit_Activity.class);
        RecyclerView r = e.findViewById(R.id.h2);
        // The name is read from the row rather than assumed, so the test does not depend on the
        // order the grid is shown in.
        String name = names(r).get(2);
        tap(r, 2);
        Intent i = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://127.0.0.1:9/" + name, i.getDataString());
        // With gridApps empty, Exit_Activity falls back to the saved grid even online.
        StartPage.gridApps.clear();
        save(StartPage.appGridKey, "G1", "G2");
        e = start(Exit_Activity.class);
        r = e.findViewById(R.id.h2);
        assertEquals(asList("G1", "G2"), names(r));
        tap(r, 1);
        assertEquals("http://127.0.0.1:9/G2", shadowOf(e).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitButtonsHomeAndExitBackStays() {
        Exit_Activity e = start(Exit_Activity.class);
        e.onBackPressed();
        // Back is swallowed: the activity keeps running.
        assertFalse(e.isFinishing());
        e.findViewById(R.id.k1).performClick();
        Intent i = shadowOf(e).getNextStartedActivity();
        assertEquals(StartPage.class.getName(), i.getComponent().getClassName());
        // CLEAR_TOP must be set so StartPage comes back on top of the existing stack.
        assertNotEquals(0, i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        e.findViewById(R.id.l1).performClick();
        assertTrue(e.isFinishing());
        // Exit sends an ACTION_CLOSE broadcast as well as finishing itself.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(b -> "ACTION_CLOSE".equals(b.getAction())));
    }

    @Test
    public void startButtonsAndBack() {
        StartPage p = start(StartPage.class);
        ShadowActivity s = shadowOf(p);
        // Drains whatever was started during setup, so the next read returns the click's intent.
        s.getNextStartedActivity();
        p.findViewById(R.id.S0).performClick();
        assertEquals(Edit_Activity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        p.findViewById(R.id.F1).performClick();
        assertEquals(MyCreationActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        p.findViewById(R.id.x4).performClick();
        assertEquals("market://details?id=" + p.getPackageName(), s.getNextStartedActivity().getDataString());
        p.findViewById(R.id.q4).performClick();
        assertEquals(AppConfig.helpUrl, s.getNextStartedActivity().getDataString());
        p.onBackPressed();
        assertEquals(Exit_Activity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        // Back opens Exit_Activity instead of finishing StartPage.
        assertFalse(p.isFinishing());
        online(false);
        p.findViewById(R.id.x4).performClick();
        p.findViewById(R.id.q4).performClick();
        // Offline, both link buttons give this toast and start nothing.
        assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
        assertNull(s.getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAskedAndRefusalSaysDenied() {
        StartPage p = start(StartPage.class);
        ShadowActivity.PermissionsRequest q = shadowOf(p).getLastRequestedPermission();
        assertEquals(StartPage.permissionRequestCode, q.requestCode);
        assertTrue(asList(q.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Only the first result is varied; the other two are 0, which is PERMISSION_GRANTED. A
        // granted first entry shows no toast.
        p.onRequestPermissionsResult(q.requestCode, q.requestedPermissions, new int[]{PERMISSION_GRANTED, 0, 0});
        assertNull(ShadowToast.getTextOfLatestToast());
        p.onRequestPermissionsResult(q.requestCode, q.requestedPermissions, new int[]{PERMISSION_DENIED, 0, 0});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(q.requestedPermissions);
        // Once every asked permission is granted, a new StartPage asks for none.
        assertNull(shadowOf(start(StartPage.class)).getLastRequestedPermission());
    }
}

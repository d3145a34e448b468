/*
 * Fakes the store app inside Robolectric's package manager, so the install-referrer binding made
 * while StartPage starts reaches a test stub. In one test the stub returns a referrer: the
 * analytics log must show it, and a loopback socket posing as the HTTPS proxy must show that no
 * request leaves while respcode 200 is stored. In the other test the stub throws RemoteException:
 * the start page must stay up and log no referrer event.
 */
package destiny.photomixer.caramel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import destiny.photomixer.splash.StartPage;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    /** Installs a store whose referrer service is the given one. */
    private static Application store(IGetInstallReferrerService.Stub referrerService) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 90_000_000;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Makes the store package known to the package manager before its service is added.
        pm.installPackage(store);
        ComponentName service = new ComponentName(store.packageName,
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        pm.addServiceIfNotPresent(service);
        // The bind intent's action has to match this filter for the service to resolve.
        pm.addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding to this component then hands back the given stub as the service binder.
        shadowOf(app).setComponentNameAndServiceForBindService(service, referrerService);
        return app;
    }

    @Test
    public void referrerEventReachesAnalyticsAndStoredRespcodeSkipsConversion() throws Exception {
        Application app = store(new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle in) {
                Bundle out = new Bundle();
                // The stub's c ignores its input and answers with a single install_referrer
                // string.
                out.putString("install_referrer", "utm_source=x&clickid=abc");
                return out;
            }
        });
        // A stored respcode of 200 is what the test expects to suppress the conversion request.
        app.getSharedPreferences("spmetrica", 0).edit().putInt("respcode", 200).commit();
        // Any https request goes to this 127.0.0.1 trap instead of the conversion host.
        try (ServerSocket trap = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Java's HTTPS connections read these properties, so any request would connect to the
            // trap's system-chosen port instead.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", "" + trap.getLocalPort());
            Robolectric.buildActivity(StartPage.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The raw referrer string arrives as the src value of a utm_source event.
            assertTrue(ShadowLog.getLogsForTag("YandexMetrica").stream().anyMatch(
                    l -> l.msg.equals("event utm_source {\"src\":\"utm_source=x&clickid=abc\"}")));
            // Waits at most 1000 ms; a SocketTimeoutException means nothing connected in that
            // time, which is the expected outcome.
            trap.setSoTimeout(1000);
            try {
                trap.accept();
                fail("conversion sent despite respcode 200");
            } catch (SocketTimeoutException expected) {
            }
        } finally {
            // Clearing in finally keeps the proxy from reaching later tests even when an assertion
            // fails.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void referrerServiceErrorReportsNothingAndStartPageStaysUp() {
        store(new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle in) throws RemoteException {
                throw new RemoteException("store went away");
            }
        });
        StartPage page = Robolectric.buildActivity(StartPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The RemoteException from the stub must not finish the start page.
        assertFalse(page.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").stream().noneMatch(l -> l.msg.startsWith("event utm_source")));
    }
}

/*
 * Checks the SDK's utility classes against Robolectric shadows and the local ReplacementServer.
 * The tests cover location lookup gated by permission, statistics reports counted by the server's
 * report endpoint, device-id persistence, full-screen flags, delayed posts, network-type naming,
 * the tel-only intent rules and the native loader. The setup initialises AppContext and
 * NativeBridge before each test. The counts and reached helpers compare the server's counters
 * before and after a report, polling until the expected one-step increase shows up.
 */
package com.mob.newssdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.DeviceUtils;
import com.mob.newssdk.utils.IntentUtils;
import com.mob.newssdk.utils.LocationHelper;
import com.mob.newssdk.utils.NativeLoader;
import com.mob.newssdk.utils.NetworkUtils;
import com.mob.newssdk.utils.SpUtils;
import com.mob.newssdk.utils.StringUtils;
import com.mob.newssdk.utils.ThreadUtils;
import com.mob.newssdk.utils.WindowUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import host.JsHost;
import news.device.DeviceIdStore;
import replacement.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsUtilsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppContext and NativeBridge are set up before every test so that the utilities can reach
        // the application and the native side.
        AppContext.init(app);
        ReplacementServer.start();
        NativeBridge.getInstance().init(app, new NewsOptions());
    }

    @Test
    public void locationAsksServerOnlyWithPermission() {
        // These cached area values are what refreshLocation is expected to keep when it may not
        // use the device location.
        SpUtils.putInt(app, "Area-province", 510000);
        SpUtils.putInt(app, "Area-city", 510100);
        Location location = new Location("network");
        location.setLatitude(22.559);
        location.setLongitude(114.05);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("network", location);
        LocationHelper helper = LocationHelper.getInstance();
        // Without location permission the cached city 510100 stays and no coordinates are read, so
        // latitude remains null.
        helper.refreshLocation(app);
        assertEquals(510100, helper.city);
        assertNull(helper.latitude);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Once permissions are granted, the last known location is looked up on the server; the
        // answer arrives asynchronously, changes the province and city and is written back to
        // SpUtils.
        helper.refreshLocation(app);
        assertTrue(JsHost.waitFor(() -> helper.city == 440300));
        assertEquals(440000, helper.province);
        assertEquals(440300, SpUtils.getInt(app, "Area-city", 0));
    }

    /**
     * A key missing from a report map counts as zero, so the first report of a kind compares 1
     * with 0 + 1.
     */
    private static double count(Map<String, Double> counts, String key) {
        return counts.getOrDefault(key, 0.0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Double> counts() throws Exception {
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + ReplacementServer.PORT + "/news/report").openStream(), "UTF-8")) {
            return new Gson().fromJson(in.useDelimiter("\\A").next(), Map.class);
        }
    }

    /** Whether the server's count of key is one more than before. */
    private static boolean reached(Map<String, Double> before, String key) {
        try {
            // Any failure to fetch or parse counts as not yet reached, so waitFor keeps polling
            // instead of failing.
            return count(counts(), key) == count(before, key) + 1;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void statisticsReachServerButNotClickZero() throws Exception {
        // The SDK is initialised with a null callback, and the test does not wait for
        // initialisation to finish.
        NewsSdkManager.getInstance().initialize(app, new NewsOptions.Builder().withAppId("").build(), null);
        final Map<String, Double> before = counts();
        NewsStatistics.reportExpose();
        NewsStatistics.reportClick(0);
        NewsStatistics.reportClick(4);
        // Waits for click:4 to arrive before sending the close report.
        assertTrue(JsHost.waitFor(() -> reached(before, "click:4")));
        NewsStatistics.reportClose();
        // The close report is waited on last. After it, event:0 and event:1 have each risen by one
        // while click:0 is unchanged. So reportClick(0) sends nothing, and the single event:1
        // comes from reportClick(4).
        assertTrue(JsHost.waitFor(() -> reached(before, "event:2")));
        Map<String, Double> now = counts();
        assertEquals(count(before, "event:0") + 1, count(now, "event:0"), 0);
        assertEquals(count(before, "event:1") + 1, count(now, "event:1"), 0);
        assertEquals(count(before, "click:0"), count(now, "click:0"), 0);
    }

    @Test
    public void utilitiesKeepIdsAndApplyTheirRules() {
        String id = DeviceUtils.getUniqueId();
        // The unique id is 32 lowercase hex characters. The same value is stored in DeviceIdStore
        // and returned again by getDeviceId.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceIdStore.load());
        assertEquals(id, DeviceUtils.getDeviceId());
        // StringUtils.isEmpty treats the literal text "null" as empty.
        assertTrue(StringUtils.isEmpty("null"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindowUtils.enterFullScreen(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WindowUtils.exitFullScreen(activity);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final boolean[] ran = new boolean[1];
        // postDelayed returns true once the task is queued; idling 50 ms advances the main
        // looper's clock far enough for it to run.
        assertTrue(ThreadUtils.postDelayed(() -> ran[0] = true, 50));
        JsHost.idle(50);
        assertTrue(ran[0]);
    }

    @Test
    public void networkTypeMapsTelephonyTypes() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // Without READ_PHONE_STATE the telephony type is not read, so even LTE names as "unknown".
        assertEquals("unknown", NetworkUtils.getNetworkTypeName(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("4g", NetworkUtils.getNetworkTypeName(app));
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2g", NetworkUtils.getNetworkTypeName(app));
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
        assertEquals("3g", NetworkUtils.getNetworkTypeName(app));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network takes precedence over the mobile type, giving "wifi" while the
        // telephony type is still HSPA.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", NetworkUtils.getNetworkTypeName(app));
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // With both Wi-Fi and mobile disconnected, getNetworkType returns the numeric code 5.
        assertEquals(5, NetworkUtils.getNetworkType(app));
    }

    @Test
    public void intentsDialTelAndNeverOpenWebLinks() {
        assertTrue(IntentUtils.isTelUri("tel:10086"));
        assertFalse(IntentUtils.isTelUri("http://127.0.0.1/"));
        // openUri refuses http links and, as the last assertion shows, tel links too; dialing goes
        // only through dial.
        assertFalse(IntentUtils.openUri(app, "http://127.0.0.1/"));
        ComponentName dialer = new ComponentName("com.example.dialer", "Dialer");
        // A dialer that handles ACTION_DIAL with the tel scheme is registered so that dial finds
        // an activity to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // dial starts an ACTION_DIAL intent that carries the tel URI unchanged as its data.
        assertTrue(IntentUtils.dial(activity, "tel:10086"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:10086", started.getDataString());
        assertFalse(IntentUtils.openUri(app, "tel:10086"));
    }

    @Test
    public void nativeLoaderAnswersFromNativeLibrary() {
        assertEquals("news", NativeLoader.d("news", app.getAssets()));
        // decodeBytes gives back the bytes of its input unchanged here, and the native version
        // reads as 1.
        assertArrayEquals("ab".getBytes(), NativeLoader.decodeBytes("ab"));
        assertEquals(1, NativeLoader.getNativeVersion());
    }
}

/*
 * Boots the app through JsHost and checks that it registers its native modules and every named
 * view manager, that the launcher intent opens AppActivity, and that the running activity exposes
 * an API object.
 */
package com.obsavo.star;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.JsHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void appBootsWithItsModulesAndViewsAndAppActivityLaunches() {
        JsHost host = JsHost.start();
        assertNotNull(host.module("IntentModule"));
        assertNotNull(host.module("NewsSdk"));
        for (String view : new String[]{"VideoView", "MyNewsView", "NewsView", "BannerAdView", "NativeAdView",
                "DrawVideoAdView", "DrawVideoEntryView", "DrawFeedView"}) {
            assertNotNull(view, host.viewManager(view));
        }
        // The launch intent comes from the manifest's launcher entry for the app's own package.
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(host.activity.getApi());
    }
}

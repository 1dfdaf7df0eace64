/*
 * Robolectric tests of SplashActivity. With the three permissions granted, it shows a splash and
 * finishes after AdManager.SPLASH_MS. Without them, it requests the permissions first and waits
 * for the answer. Leaving and returning during the splash finishes it at once. Every path ends
 * with RESULT_OK and code 0.
 */
package com.mob.adsdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.ViewGroup;


import com.mob.adsdk.reactlibrary.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.JsHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The default of -1 tells a missing code extra apart from 0, and a null message means a normal
     * finish carries no text.
     */
    private static void assertFinishedWithCode0(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("code", -1));
        assertNull(shadowOf(activity).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void showsTheSplashAndFinishesWithCodeAndMessage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        JsHost.idle(100);
        // The content view's first child must hold exactly one view, the rendered splash.
        assertEquals(1, ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
        assertFalse(activity.isFinishing());
        JsHost.idle(AdManager.SPLASH_MS);
        assertFinishedWithCode0(activity);
    }

    @Test
    public void withoutPermissionsItAsksFirst() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        JsHost.idle(AdManager.SPLASH_MS + 100);
        // Without a permission answer, the activity keeps waiting past the splash time.
        assertFalse(activity.isFinishing());
        // The answer comes with request code 1024 and the first permission denied, yet the splash
        // still ends with code 0.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        JsHost.idle(AdManager.SPLASH_MS + 100);
        assertFinishedWithCode0(activity);
    }

    @Test
    public void leavingDuringTheSplashFinishesOnReturn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        JsHost.idle(100);
        // There is no idle after resume: pausing and resuming alone must finish the activity.
        controller.pause().resume();
        assertFinishedWithCode0(controller.get());
    }
}

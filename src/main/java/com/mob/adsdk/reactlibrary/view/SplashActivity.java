/*
 * Shows a full-screen portrait splash ad, then finishes and returns the ad id, an error code and a
 * message to the caller through setResult. On Android M and later, missing phone-state, location
 * and storage permissions are requested first, and the ad loads only after the request is
 * answered. Ad listener events and the pause flag together decide when next closes the screen: a
 * dismiss that arrives while paused is left for the following onResume.
 */
package com.mob.adsdk.reactlibrary.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.mob.adsdk.AdManager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends FragmentActivity {
    /**
     * Matches the permission answer in onRequestPermissionsResult to the request made in
     * checkAndRequestPermission.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1024;
    private static final int SPLASH_LOAD_TIMEOUT = 8000;
    private FrameLayout mContainer;
    /**
     * True between onPause and the next onResume or permission answer; a resume after a pause ends
     * the screen, and a dismiss arriving while it is true does not.
     */
    private boolean mPaused;
    /**
     * Last id reported by onAdLoad or onAdShow, returned when a resume after a pause finishes the
     * screen.
     */
    private String adId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from the orientation request is swallowed, so the splash still loads.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        mContainer = new FrameLayout(this);
        setContentView(mContainer);
        // From Android P, content extends into the display cutout and lays out behind the system
        // bars, so the ad can fill the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // When permissions still have to be asked for, loading waits for
        // onRequestPermissionsResult instead.
        if (checkAndRequestPermission()) {
            loadSplashAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning after any pause finishes the screen with the stored id and error code 0.
        if (mPaused) {
            next(adId, 0,null);
        }
        mPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed so they do not close the splash.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad loads whether or not anything was granted, since grantResults is not inspected;
        // clearing mPaused keeps the pause caused by the permission dialog from finishing the
        // screen when onResume runs.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            mPaused = false;
            loadSplashAd();
        }
    }

    private void loadSplashAd() {
        AdManager manager = AdManager.getInstance();
        // The ad is rendered into mContainer; onError, or onAdDismiss while not paused, closes the
        // screen through next.
        manager.loadSplash(SplashActivity.this,"",mContainer, SPLASH_LOAD_TIMEOUT,new AdManager.SplashListener() {
            @Override
            public void onAdLoad(final String id) {
                adId = id;
            }

            @Override
            public void onAdShow(final String id) {
                adId = id;
            }

            @Override
            public void onAdDismiss(final String id) {
                // While paused, closing is left to onResume, so the result is sent once the
                // activity is visible again.
                if (!mPaused) {
                    next(id, 0,null);
                }
            }

            @Override
            public void onAdClick(final String id) {

            }

            @Override
            public void onError(final String id, final int errId,String errMsg) {
                next(id, errId,errMsg);
            }
        });
    }

    private boolean checkAndRequestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> shouldRequests = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            shouldRequests.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            shouldRequests.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            shouldRequests.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (shouldRequests.isEmpty()) {
            return true;
        }
        String[] permissions = new String[shouldRequests.size()];
        shouldRequests.toArray(permissions);
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        return false;
    }

    /**
     * Clears the container first so the ad views go before the activity, then sends the id, the
     * error code (0 on dismiss or resume) and the message, and finishes without a transition
     * animation.
     */
    private void next(String id, int errId,String msg) {
        mContainer.removeAllViews();
        Intent i=new Intent();
        i.putExtra("",id);
        i.putExtra("code",errId);
        i.putExtra("message",msg);
        setResult(Activity.RESULT_OK,i);
        finish();
        overridePendingTransition(0, 0);
    }

}

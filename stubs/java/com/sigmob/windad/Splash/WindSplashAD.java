// Stand-in for the Sigmob ad SDK: a splash ad. It loads, shows its placeholder in the container
// and closes after SHOW_MS, all on the main looper; a click on it is reported.
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.AdManager;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

public class WindSplashAD {
    static final long SHOW_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;

    public WindSplashAD(Activity activity, WindSplashAdRequest request, WindSplashADListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /**
     * No network request is made here, so the placeholder shows unless requestError fails; the
     * real SDK fetches its ad and can fail to load.
     */
    public void loadAdAndShow(final ViewGroup container) {
        final WindAdError error = WindAds.requestError(request.placementId);
        handler.post(() -> {
            if (error != null) {
                listener.onSplashAdFailToLoad(error, request.placementId);
                return;
            }
            listener.onSplashAdSuccessLoad();
            final View view = AdManager.adView(container.getContext());
            view.setOnClickListener(v -> listener.onSplashAdClicked());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessPresent();
            handler.postDelayed(() -> {
                if (!request.disableAutoHideAd) {
                    container.removeView(view);
                }
                listener.onSplashClosed();
            }, SHOW_MS);
        });
    }
}

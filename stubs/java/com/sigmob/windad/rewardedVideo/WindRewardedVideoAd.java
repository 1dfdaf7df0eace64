// Stand-in for the Sigmob ad SDK: a rewarded video. It loads (preload, then cached), and when shown
// covers the activity with its placeholder, plays for PLAY_MS, ends and closes, all on the main
// looper; a click on it is reported.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.AdManager;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashMap;

public class WindRewardedVideoAd {
    static final long PLAY_MS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private WindRewardedVideoAdListener listener;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        placementId = request.placementId;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final WindAdError error = WindAds.requestError(placementId);
        handler.post(() -> {
            if (error != null) {
                listener.onVideoAdLoadError(error, placementId);
                return;
            }
            listener.onVideoAdPreLoadSuccess(placementId);
            listener.onVideoAdLoadSuccess(placementId);
        });
    }

    public void show(Activity activity, HashMap<String, String> options) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View view = AdManager.adView(activity);
        view.setOnClickListener(v -> listener.onVideoAdClicked(placementId));
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> listener.onVideoAdPlayStart(placementId));
        handler.postDelayed(() -> {
            listener.onVideoAdPlayEnd(placementId);
            content.removeView(view);
            listener.onVideoAdClosed(new WindRewardInfo(), placementId);
        }, PLAY_MS);
    }
}

// Stand-in for the ad SDK's ad service (no ad network can be reached here). Every placement is
// served a plain placeholder ad: a coloured view saying "Ad". The callbacks come on the main thread
// in the order an ad network reports them: the ad loads, is rendered into its container and shows;
// a click on the placeholder is reported; a splash closes after SPLASH_MS, a rewarded video plays
// over the activity for REWARD_MS, a draw video reports start/pause/resume/stop as it is told.
// A null placement has no ads: it answers onError, the list formats an empty list.
package com.mob.adsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import d2.core.model.AdConfig;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    public static final int NO_AD = 40001;
    public static final long SPLASH_MS = 5000;
    public static final long REWARD_MS = 15000;
    public static final long FEED_VIDEO_MS = 15000;

    private static AdManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private int adCount;

    public interface InitListener {
        void onSuccess();
    }

    public interface SplashListener {
        void onAdLoad(String id);

        void onAdShow(String id);

        void onAdDismiss(String id);

        void onAdClick(String id);

        void onError(String id, int code, String message);
    }

    public interface RewardVideoListener {
        void onAdLoad(String id);

        void onVideoCached(String id);

        void onAdShow(String id);

        void onAdClick(String id);

        void onAdClose(String id);

        void onReward(String id);

        void onVideoComplete(String id);

        void onError(String id, int code, String message);
    }

    public interface BannerAd {
        void setRefreshInterval(int seconds);

        void destroy();
    }

    public interface BannerAdListener {
        void onAdLoad(String id, BannerAd ad);

        void onAdShow(String id);

        void onAdClick(String id);

        void onAdClose(String id);

        void onError(String id, int code, String message);
    }

    public interface BannerListListener {
        void onAdLoad(String id);

        void onAdShow(String id);

        void onAdClick(String id);

        void onAdClose(String id);

        void onError(String id, int code, String message);
    }

    public interface DrawVideoEntry {
        void render(ViewGroup container);

        String getId();
    }

    public interface DrawVideoEntryListener {
        void onLoad(String id, DrawVideoEntry entry);

        void onClick(String id, int position);

        void onError(String id, int code, String message);
    }

    public interface NativeAd {
        void render(ViewGroup container);

        void destroy();

        String getId();
    }

    public interface NativeAdListener {
        void onAdLoad(List<NativeAd> ads);

        void onAdShow(String id);

        void onAdClose(String id);

        void onAdClick(String id);

        void onError(String id, int code, String message);
    }

    public interface DrawVideoAd {
        void startVideo();

        void stopVideo();

        void pauseVideo();

        void resumeVideo();

        void render(ViewGroup container);

        void destroy();

        String getId();
    }

    public interface DrawVideoAdListener {
        void onAdLoad(List<DrawVideoAd> ads);

        void onAdShow(String id);

        void onAdClick(String id);

        void onVideoStart(String id);

        void onVideoPause(String id);

        void onVideoResume(String id);

        void onVideoComplete(String id);

        void onError(String id, int code, String message);
    }

    public interface DrawFeedListener {
        void onVideoShow(String id, int videoType);

        void onVideoStart(String id, int videoType);

        void onVideoPause(String id, int videoType);

        void onVideoResume(String id, int videoType);

        void onVideoComplete(String id, int videoType);

        void onVideoError(String id, int videoType, int code);

        void onError(String id, int code, String message);
    }

    private interface ErrorCallback {
        void onError(String id, int code, String message);
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }

    public boolean isReady() {
        return ready;
    }

    public void init(Context context, AdConfig config, final InitListener listener) {
        ready = true;
        if (listener != null) {
            handler.post(listener::onSuccess);
        }
    }

    public void setUserId(String userId) {
        // The placeholder ads are the same for every user.
    }

    /** Shows for SPLASH_MS, then closes; the stand-in answers well within any timeout. */
    public void loadSplash(Activity activity, String placementId, final ViewGroup container, int timeoutMs, final SplashListener listener) {
        // Only a null placement fails in this stub; the real SDK can also answer onError for a
        // named placement when its network has no ad to serve.
        if (placementId == null) {
            noAd(listener::onError);
            return;
        }
        final Ad ad = new Ad(placementId);
        ad.onShow = () -> listener.onAdShow(ad.id);
        ad.onClick = () -> listener.onAdClick(ad.id);
        post(ad, 0, () -> {
            listener.onAdLoad(ad.id);
            ad.render(container);
        });
        post(ad, SPLASH_MS, () -> {
            ad.destroy();
            listener.onAdDismiss(ad.id);
        });
    }

    /** Plays over the activity as soon as it is cached, preloaded or not, and rewards at its end. */
    public void loadRewardVideo(final Activity activity, String placementId, boolean preload, final RewardVideoListener listener) {
        if (placementId == null) {
            noAd(listener::onError);
            return;
        }
        final Ad ad = new Ad(placementId);
        ad.onShow = () -> listener.onAdShow(ad.id);
        ad.onClick = () -> listener.onAdClick(ad.id);
        post(ad, 0, () -> {
            listener.onAdLoad(ad.id);
            listener.onVideoCached(ad.id);
            ad.render(activity.findViewById(android.R.id.content));
        });
        post(ad, REWARD_MS, () -> {
            listener.onVideoComplete(ad.id);
            listener.onReward(ad.id);
            ad.destroy();
            listener.onAdClose(ad.id);
        });
    }

    public void loadBannerAd(Activity activity, String placementId, final ViewGroup container, float width, float height, final BannerAdListener listener) {
        if (placementId == null) {
            noAd(listener::onError);
            return;
        }
        final Ad ad = new Ad(placementId);
        ad.onShow = () -> listener.onAdShow(ad.id);
        ad.onClick = () -> listener.onAdClick(ad.id);
        post(ad, 0, () -> listener.onAdLoad(ad.id, ad));
        post(ad, 0, () -> ad.render(container)); // not once the app has destroyed it in onAdLoad
    }

    /** The list is shown by the app, not in a container of the SDK's: the stand-in reports the load. */
    public void loadBannerListAd(Activity activity, String placementId, float width, final BannerListListener listener) {
        if (placementId == null) {
            noAd(listener::onError);
            return;
        }
        final Ad ad = new Ad(placementId);
        post(ad, 0, () -> listener.onAdLoad(ad.id));
    }

    public void loadDrawVideoEntry(Activity activity, String placementId, final DrawVideoEntryListener listener) {
        if (placementId == null) {
            noAd(listener::onError);
            return;
        }
        final Ad ad = new Ad(placementId);
        ad.onClick = () -> listener.onClick(ad.id, 0);
        post(ad, 0, () -> listener.onLoad(ad.id, ad));
    }

    public void loadNativeAd(Activity activity, String placementId, float width, int count, final NativeAdListener listener) {
        final List<NativeAd> ads = new ArrayList<>();
        for (int i = 0; placementId != null && i < count; i++) {
            final Ad ad = new Ad(placementId);
            ad.onShow = () -> listener.onAdShow(ad.id);
            ad.onClick = () -> listener.onAdClick(ad.id);
            ads.add(ad);
        }
        handler.post(() -> listener.onAdLoad(ads));
    }

    public void loadDrawVideoAd(Activity activity, String placementId, int count, final DrawVideoAdListener listener) {
        final List<DrawVideoAd> ads = new ArrayList<>();
        for (int i = 0; placementId != null && i < count; i++) {
            final Ad ad = new Ad(placementId);
            ad.onShow = () -> listener.onAdShow(ad.id);
            ad.onClick = () -> listener.onAdClick(ad.id);
            ad.videoListener = listener;
            ads.add(ad);
        }
        handler.post(() -> listener.onAdLoad(ads));
    }

    public Fragment loadDrawFeedFragment(Activity activity, String placementId, DrawFeedListener listener) {
        DrawFeedFragment fragment = new DrawFeedFragment();
        if (placementId == null) {
            noAd(listener::onError);
        } else {
            fragment.id = placementId + "-" + (++adCount);
            fragment.listener = listener;
        }
        return fragment;
    }

    /** The draw feed: one placeholder video that plays for FEED_VIDEO_MS while the fragment is resumed. */
    public static class DrawFeedFragment extends Fragment {
        String id;
        DrawFeedListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long left = FEED_VIDEO_MS;
        private long startedAt;
        private boolean shown;
        private final Runnable complete = () -> {
            left = 0;
            listener.onVideoComplete(id, 0);
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return listener == null ? null : adView(inflater.getContext());
        }

        @Override
        public void onResume() {
            super.onResume();
            if (listener == null || left <= 0) {
                return;
            }
            if (shown) {
                listener.onVideoResume(id, 0);
            } else {
                shown = true;
                listener.onVideoShow(id, 0);
                listener.onVideoStart(id, 0);
            }
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(complete, left);
        }

        @Override
        public void onPause() {
            super.onPause();
            if (listener == null || left <= 0) {
                return;
            }
            handler.removeCallbacks(complete);
            left -= SystemClock.uptimeMillis() - startedAt;
            listener.onVideoPause(id, 0);
        }
    }

    /** One served ad: its placeholder view, its show/click callbacks and, for a draw video, its playing state. */
    private class Ad implements BannerAd, DrawVideoEntry, NativeAd, DrawVideoAd {
        final String id;
        Runnable onShow = () -> { };
        Runnable onClick = () -> { };
        DrawVideoAdListener videoListener;
        private View view;
        private boolean playing;
        private boolean paused;
        private long refreshMs;
        private final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                onShow.run();
                post(Ad.this, refreshMs, this);
            }
        };

        Ad(String placementId) {
            id = placementId + "-" + (++adCount);
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void render(ViewGroup container) {
            detach();
            view = adView(container.getContext());
            view.setOnClickListener(v -> onClick.run());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            post(this, 0, onShow);
        }

        @Override
        public void destroy() {
            handler.removeCallbacksAndMessages(this);
            detach();
        }

        private void detach() {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        /** A banner is shown anew every interval. */
        @Override
        public void setRefreshInterval(int seconds) {
            handler.removeCallbacks(refresh, this);
            refreshMs = seconds * 1000L;
            if (refreshMs > 0) {
                post(this, refreshMs, refresh);
            }
        }

        @Override
        public void startVideo() {
            if (!playing) {
                playing = true;
                paused = false;
                post(this, 0, () -> videoListener.onVideoStart(id));
            }
        }

        @Override
        public void pauseVideo() {
            if (playing && !paused) {
                paused = true;
                post(this, 0, () -> videoListener.onVideoPause(id));
            }
        }

        @Override
        public void resumeVideo() {
            if (playing && paused) {
                paused = false;
                post(this, 0, () -> videoListener.onVideoResume(id));
            }
        }

        @Override
        public void stopVideo() {
            if (playing) {
                playing = false;
                post(this, 0, () -> videoListener.onVideoComplete(id));
            }
        }
    }

    private void noAd(final ErrorCallback callback) {
        handler.post(() -> callback.onError(null, NO_AD, "no ad"));
    }

    private void post(Object token, long delayMs, Runnable action) {
        handler.postAtTime(action, token, SystemClock.uptimeMillis() + delayMs);
    }

    /** The plain placeholder every served ad shows. */
    public static View adView(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF455A64);
        return view;
    }
}

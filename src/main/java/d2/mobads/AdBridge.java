/*
 * A static facade over the AdManager singleton. Each load method takes an app-side listener, wraps
 * it in the matching AdManager listener and starts the SDK request. The wrapper forwards every SDK
 * callback to the app listener under the bridge's names, and SDK ad objects are wrapped in small
 * bridge interfaces so callers never touch SDK types. With a null listener, most loaders pass a
 * null callback to the SDK. loadRewardVideo and loadDrawAd instead skip the SDK call entirely.
 */
package d2.mobads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mob.adsdk.AdManager;

import d2.core.model.AdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only nested listener and wrapper types plus static methods, so there is no instance state;
 * all SDK state lives in the AdManager singleton.
 */
public class AdBridge {
    /**
     * Common error callback that every bridge listener inherits; codeId, code and message are
     * passed through unchanged from the SDK's onError.
     */
    public interface BaseAdListener {
        void onError(String codeId, int code, String message);
    }

    /**
     * Handle given to the app on a successful loadBannerAd; both methods delegate straight to the
     * SDK banner object captured when it loaded.
     */
    public interface InterstitialAdController {
        void setRefreshInterval(int refreshInterval);

        void destroy();
    }

    public interface InterstitialAdListener extends BaseAdListener {
        void onLoaded(String codeId, InterstitialAdController controller);

        void onShow(String codeId);

        void onClicked(String codeId);

        void onClose(String codeId);
    }

    /**
     * Wrapper for one ad from loadFeedAd; each method forwards to the single SDK DrawVideoAd it
     * was built around, so destroy affects only that ad.
     */
    public interface FeedAdItem {
        void startVideo();

        void stopVideo();

        void pauseVideo();

        void resumeVideo();

        void render(ViewGroup container);

        void destroy();

        String getId();
    }

    /**
     * onLoaded receives the whole batch with no codeId, while the per-event callbacks carry the
     * codeId the SDK reports for each event.
     */
    public interface FeedAdListener extends BaseAdListener {
        public void onLoaded(List<FeedAdItem> adViews);

        public void onShow(String codeId);

        public void onClicked(String codeId);

        public void onVideoStarted(String codeId);

        public void onVideoPaused(String codeId);

        public void onVideoResumed(String codeId);

        public void onVideoCompleted(String codeId);
    }

    /**
     * Returned by loadNativeAd; render and getId forward to the SDK DrawVideoEntry that arrived in
     * onLoad.
     */
    public static interface NativeAdView {
        void render(ViewGroup container);

        public String getId();
    }

    /**
     * interactionType is the SDK's click type value, forwarded without interpretation.
     */
    public static interface NativeAdListener extends BaseAdListener {
        public void onLoaded(String codeId, NativeAdView adView);

        public void onClicked(String codeId, int interactionType);
    }

    /**
     * videoType, errCode and extraCode are SDK values relayed as is by loadVideoAd's wrapper.
     */
    public interface VideoAdListener extends BaseAdListener {
        public void onVideoShown(String codeId, int videoType);

        public void onVideoStarted(String codeId, int videoType);

        public void onVideoPaused(String codeId, int videoType);

        public void onVideoResumed(String codeId, int videoType);

        public void onVideoCompleted(String codeId, int videoType);

        public void onVideoFailed(String codeId, int errCode, int extraCode);
    }

    public interface BannerAdListener extends BaseAdListener {
        public void onLoaded(String codeId);

        public void onShow(String codeId);

        public void onClicked(String codeId);

        public void onClose(String codeId);
    }

    /**
     * Wrapper for one ad from loadDrawAd, backed by an SDK NativeAd rather than a video ad, so it
     * offers no playback control.
     */
    public interface DrawAdItem {
        void render(ViewGroup container);

        void destroy();

        String getId();
    }

    public interface DrawAdListener extends BaseAdListener {
        void onLoaded(List<DrawAdItem> adViews);

        void onShow(String codeId);

        void onClicked(String codeId);

        void onClose(String codeId);
    }

    public interface RewardAdListener extends BaseAdListener {
        public void onLoaded(String codeId);

        public void onVideoCached(String codeId);

        public void onShow(String codeId);

        public void onClicked(String codeId);

        public void onClose(String codeId);

        public void onRewarded(String codeId);

        public void onVideoCompleted(String codeId);
    }

    public interface SplashAdListener extends BaseAdListener {
        public void onLoaded(String codeId);

        public void onShow(String codeId);

        public void onClicked(String codeId);

        public void onDismiss(String codeId);
    }

    /**
     * Both this and isReady read from AdManager on every call and cache nothing.
     */
    public static String getSdkVersion() {
        return AdManager.getSdkVersion();
    }

    public static boolean isReady() {
        return AdManager.getInstance().isReady();
    }

    /**
     * Copies the five settings into an AdConfig builder and hands the built config plus the
     * context to AdManager.init; the third init argument is always null here.
     */
    public static void initSdk(Context context, String appId, String appKey, boolean debug, boolean debugLogMode, boolean onlineApi) {
        AdConfig.Builder builder = new AdConfig.Builder()
                .appId(appId)
                .appKey(appKey)
                .debug(debug)
                .debugLogMode(debugLogMode)
                .onlineApi(onlineApi);
        AdManager.getInstance().init(context, builder.build(), null);
    }

    public static void setUserId(String userId) {
        AdManager.getInstance().setUserId(userId);
    }

    /**
     * Forwards to AdManager.loadSplash with the same activity, placement, container and timeout.
     * The SDK's onAdLoad, onAdShow, onAdClick and onAdDismiss map to onLoaded, onShow, onClicked
     * and onDismiss.
     */
    public static void loadSplashAd(Activity activity, String placementId, ViewGroup container, int timeoutMs, final SplashAdListener externalListener) {
        AdManager.SplashListener callback;
        // A null external listener becomes a null SDK callback, and the request is still made.
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new AdManager.SplashListener() {

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError(codeId, code, message);
                }

                @Override
                public void onAdDismiss(String codeId) {
                    externalListener.onDismiss(codeId);
                }

                @Override
                public void onAdLoad(String codeId) {
                    externalListener.onLoaded(codeId);
                }

                @Override
                public void onAdShow(String codeId) {
                    externalListener.onShow(codeId);
                }

                @Override
                public void onAdClick(String codeId) {
                    externalListener.onClicked(codeId);
                }
            };
        }
        AdManager.getInstance().loadSplash(activity, placementId, container, timeoutMs, callback);
    }

    /**
     * Unlike most loaders here, a null listener means AdManager.loadRewardVideo is never called,
     * so no request is made at all.
     */
    public static void loadRewardVideo(Activity activity, String placementId, boolean preload, final RewardAdListener externalListener) {
        if (externalListener != null) {
            // Each SDK callback maps one to one: onAdLoad to onLoaded, onAdClose to onClose,
            // onVideoComplete to onVideoCompleted, onReward to onRewarded, and the others keep
            // their names.
            AdManager.RewardVideoListener callback = new AdManager.RewardVideoListener() {

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError(codeId, code, message);
                }

                @Override
                public void onAdLoad(String codeId) {
                    externalListener.onLoaded(codeId);
                }

                @Override
                public void onAdClose(String codeId) {
                    externalListener.onClose(codeId);
                }

                @Override
                public void onAdShow(String codeId) {
                    externalListener.onShow(codeId);
                }

                @Override
                public void onAdClick(String codeId) {
                    externalListener.onClicked(codeId);
                }

                @Override
                public void onVideoComplete(String codeId) {
                    externalListener.onVideoCompleted(codeId);
                }

                @Override
                public void onReward(String codeId) {
                    externalListener.onRewarded(codeId);
                }

                @Override
                public void onVideoCached(String codeId) {
                    externalListener.onVideoCached(codeId);
                }
            };
            AdManager.getInstance().loadRewardVideo(activity, placementId, preload, callback);
        }
    }

    /**
     * Uses InterstitialAdListener rather than BannerAdListener because the load callback has to
     * hand back a controller for refresh and teardown.
     */
    public static void loadBannerAd(Activity activity, String placementId, ViewGroup container, float widthDp, float heightDp, final InterstitialAdListener externalListener) {
        AdManager.BannerAdListener callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new AdManager.BannerAdListener() {

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError(codeId, code, message);
                }

                @Override
                public void onAdLoad(String codeId, final AdManager.BannerAd banner) {
                    externalListener.onLoaded(codeId, new InterstitialAdController() {
                        @Override
                        public void setRefreshInterval(int seconds) {
                            banner.setRefreshInterval(seconds);
                        }

                        @Override
                        public void destroy() {
                            banner.destroy();
                        }
                    });
                }

                @Override
                public void onAdShow(String codeId) {
                    externalListener.onShow(codeId);
                }

                @Override
                public void onAdClick(String codeId) {
                    externalListener.onClicked(codeId);
                }

                @Override
                public void onAdClose(String codeId) {
                    externalListener.onClose(codeId);
                }
            };
        }
        AdManager.getInstance().loadBannerAd(activity, placementId, container, widthDp, heightDp, callback);
    }

    /**
     * Backed by AdManager.loadDrawVideoEntry. The entry delivered in onLoad is exposed as a
     * NativeAdView, and onClick's type becomes onClicked's interactionType.
     */
    public static void loadNativeAd(Activity activity, String placementId, final NativeAdListener externalListener) {
        AdManager.DrawVideoEntryListener callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new AdManager.DrawVideoEntryListener() {
                @Override
                public void onLoad(String codeId, final AdManager.DrawVideoEntry nativeAd) {
                    externalListener.onLoaded(codeId, new NativeAdView() {
                        public void render(ViewGroup container) {
                            nativeAd.render(container);
                        }

                        public String getId() {
                            return nativeAd.getId();
                        }
                    });
                }

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError(codeId, code, message);
                }

                @Override
                public void onClick(String codeId, int type) {
                    externalListener.onClicked(codeId, type);
                }
            };
        }
        AdManager.getInstance().loadDrawVideoEntry(activity, placementId, callback);
    }

    /**
     * Loads through AdManager.loadBannerListAd with only a width; this listener gets a codeId in
     * onLoaded, with no ad object.
     */
    public static void loadBannerListAd(Activity activity, String placementId, float widthDp, final BannerAdListener externalListener) {
        AdManager.BannerListListener callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new AdManager.BannerListListener() {
                @Override
                public void onAdLoad(String codeId) {
                    externalListener.onLoaded(codeId);
                }

                @Override
                public void onAdShow(String codeId) {
                    externalListener.onShow(codeId);
                }

                @Override
                public void onAdClick(String codeId) {
                    externalListener.onClicked(codeId);
                }

                @Override
                public void onAdClose(String codeId) {
                    externalListener.onClose(codeId);
                }

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError(codeId, code, message);
                }
            };
        }
        AdManager.getInstance().loadBannerListAd(activity, placementId, widthDp, callback);
    }

    /**
     * Backed by AdManager.loadDrawVideoAd with requestCount passed straight through; the SDK may
     * deliver fewer ads than were asked for.
     */
    public static void loadFeedAd(Activity activity, String placementId, final int requestCount, final FeedAdListener externalListener) {
        AdManager.DrawVideoAdListener callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new AdManager.DrawVideoAdListener() {
                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError(codeId, code, message);
                }

                @Override
                public void onAdLoad(List<AdManager.DrawVideoAd> nativeFeedAds) {
                    List<FeedAdItem> feedAdItems = new ArrayList<>(nativeFeedAds.size());
                    for (int i = 0; i < nativeFeedAds.size(); i++) {
                        // Copied into a final local so each anonymous FeedAdItem captures its own
                        // ad, not the loop index.
                        final AdManager.DrawVideoAd nativeFeedAd = nativeFeedAds.get(i);
                        feedAdItems.add(new FeedAdItem() {
                            @Override
                            public void startVideo() {
                                nativeFeedAd.startVideo();
                            }

                            @Override
                            public void stopVideo() {
                                nativeFeedAd.stopVideo();
                            }

                            @Override
                            public void pauseVideo() {
                                nativeFeedAd.pauseVideo();
                            }

                            @Override
                            public void resumeVideo() {
                                nativeFeedAd.resumeVideo();
                            }

                            @Override
                            public void render(ViewGroup container) {
                                nativeFeedAd.render(container);
                            }

                            @Override
                            public void destroy() {
                                nativeFeedAd.destroy();
                            }

                            @Override
                            public String getId() {
                                return nativeFeedAd.getId();
                            }
                        });
                    }
                    externalListener.onLoaded(feedAdItems);
                }

                @Override
                public void onAdShow(String codeId) {
                    externalListener.onShow(codeId);
                }

                @Override
                public void onAdClick(String codeId) {
                    externalListener.onClicked(codeId);
                }

                @Override
                public void onVideoStart(String codeId) {
                    externalListener.onVideoStarted(codeId);
                }

                @Override
                public void onVideoPause(String codeId) {
                    externalListener.onVideoPaused(codeId);
                }

                @Override
                public void onVideoResume(String codeId) {
                    externalListener.onVideoResumed(codeId);
                }

                @Override
                public void onVideoComplete(String codeId) {
                    externalListener.onVideoCompleted(codeId);
                }
            };
        }
        AdManager.getInstance().loadDrawVideoAd(activity, placementId, requestCount, callback);
    }

    /**
     * As in loadRewardVideo, a null listener skips AdManager.loadNativeAd entirely, so nothing is
     * requested.
     */
    public static void loadDrawAd(Activity activity, String placementId, float widthDp, int requestCount, final DrawAdListener externalListener) {
        if (externalListener != null) {
            AdManager.NativeAdListener callback = new AdManager.NativeAdListener() {
                @Override
                public void onAdLoad(List<AdManager.NativeAd> nativeDrawFeedAds) {
                    List<DrawAdItem> drawFeedAdItems = new ArrayList<>(nativeDrawFeedAds.size());
                    for (int i = 0; i < nativeDrawFeedAds.size(); i++) {
                        final AdManager.NativeAd nativeFeedAd = nativeDrawFeedAds.get(i);
                        drawFeedAdItems.add(new DrawAdItem() {
                            @Override
                            public void render(ViewGroup container) {
                                nativeFeedAd.render(container);
                            }

                            @Override
                            public void destroy() {
                                nativeFeedAd.destroy();
                            }

                            @Override
                            public String getId() {
                                return nativeFeedAd.getId();
                            }
                        });
                    }
                    externalListener.onLoaded(drawFeedAdItems);
                }

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError(codeId, code, message);
                }

                @Override
                public void onAdShow(String codeId) {
                    externalListener.onShow(codeId);
                }

                @Override
                public void onAdClose(String codeId) {
                    externalListener.onClose(codeId);
                }

                @Override
                public void onAdClick(String codeId) {
                    externalListener.onClicked(codeId);
                }
            };
            AdManager.getInstance().loadNativeAd(activity, placementId, widthDp, requestCount, callback);
        }
    }

    /**
     * Returns whatever Fragment AdManager.loadDrawFeedFragment creates, even when the listener is
     * null. The SDK's onVideoError maps to onVideoFailed, and the other video events map to their
     * past-tense names.
     */
    public static Fragment loadVideoAd(Activity activity, String placementId, final VideoAdListener externalListener) {
        AdManager.DrawFeedListener callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new AdManager.DrawFeedListener() {

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError(codeId, code, message);
                }

                @Override
                public void onVideoShow(String codeId, int videoType) {
                    externalListener.onVideoShown(codeId, videoType);
                }

                @Override
                public void onVideoStart(String codeId, int videoType) {
                    externalListener.onVideoStarted(codeId, videoType);
                }

                @Override
                public void onVideoPause(String codeId, int videoType) {
                    externalListener.onVideoPaused(codeId, videoType);
                }

                @Override
                public void onVideoResume(String codeId, int videoType) {
                    externalListener.onVideoResumed(codeId, videoType);
                }

                @Override
                public void onVideoComplete(String codeId, int videoType) {
                    externalListener.onVideoCompleted(codeId, videoType);
                }

                @Override
                public void onVideoError(String codeId, int code, int extra) {
                    externalListener.onVideoFailed(codeId, code, extra);
                }
            };
        }
        return AdManager.getInstance().loadDrawFeedFragment(activity, placementId, callback);
    }
}

package d2.mobads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class AdBridge {
    public interface BaseAdListener {
        void onError2(String codeId, int code, String message);
    }

    public interface InterstitialAdController {
        void setRefreshInterval(int refreshInterval);

        void destroy();
    }

    public interface InterstitialAdListener extends BaseAdListener {
        void onLoad2(String codeId, InterstitialAdController controller);

        void onShow(String codeId);

        void onClick2(String codeId);

        void onClose(String codeId);
    }

    public interface FeedAdItem {
        void startVideo();

        void stopVideo();

        void pauseVideo();

        void resumeVideo();

        void render(ViewGroup container);

        void destroy();

        String getId();
    }

    public interface FeedAdListener extends BaseAdListener {
        public void onLoad3(List<FeedAdItem> adViews);

        public void onShow(String codeId);

        public void onClick3(String codeId);

        public void onVideoStart2(String codeId);

        public void onVideoPause2(String codeId);

        public void onVideoResume2(String codeId);

        public void onVideoComplete2(String codeId);
    }

    public static interface NativeAdView {
        void render(ViewGroup container);

        public String getId();
    }

    public static interface NativeAdListener extends BaseAdListener {
        public void onLoad4(String codeId, NativeAdView adView);

        public void onClick4(String codeId, int interactionType);
    }

    public interface VideoAdListener extends BaseAdListener {
        public void onVideoShow2(String codeId, int videoState);

        public void onVideoStart3(String codeId, int videoState);

        public void onVideoPause3(String codeId, int videoState);

        public void onVideoResume3(String codeId, int videoState);

        public void onVideoComplete3(String codeId, int videoState);

        public void onVideoError2(String codeId, int errCode, int extraCode);
    }

    public interface BannerAdListener extends BaseAdListener {
        public void onLoad5(String codeId);

        public void onShow(String codeId);

        public void onClick5(String codeId);

        public void onClose(String codeId);
    }

    public interface DrawAdItem {
        void render(ViewGroup container);

        void destroy();

        String getId();
    }

    public interface DrawAdListener extends BaseAdListener {
        void onLoad6(List<DrawAdItem> adViews);

        void onShow(String codeId);

        void onClick6(String codeId);

        void onClose(String codeId);
    }

    public interface RewardAdListener extends BaseAdListener {
        public void onLoad7(String codeId);

        public void onVideoCached2(String codeId);

        public void onShow(String codeId);

        public void onClick7(String codeId);

        public void onClose(String codeId);

        public void onReward2(String codeId);

        public void onVideoComplete4(String codeId);
    }

    public interface SplashAdListener extends BaseAdListener {
        public void onLoad8(String codeId);

        public void onShow(String codeId);

        public void onClick8(String codeId);

        public void onDismiss(String codeId);
    }

    public static String getSdkVersion() {
        return com.mob.adsdk.b.c();
    }

    public static boolean isReady() {
        return com.mob.adsdk.b.a().e();
    }

    public static void initSdk(Context context, String appId, String appKey, boolean debug, boolean debugLogMode, boolean onlineApi) {
        com.mob.adsdk.a_2.a_3 builder = new com.mob.adsdk.a_2.a_3()
                .a(appId)
                .b(appKey)
                .a(debug)
                .b(debugLogMode)
                .c(onlineApi);
        com.mob.adsdk.b.a().a(context, builder.a(), null);
    }

    public static void setUserId(String userId) {
        com.mob.adsdk.b.a().a(userId);
    }

    public static void loadSplashAd(Activity activity, String placementId, ViewGroup container, int timeoutMs, final SplashAdListener externalListener) {
        com.mob.adsdk.b.q callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new com.mob.adsdk.b.q() {

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError2(codeId, code, message);
                }

                @Override
                public void onAdDismiss(String codeId) {
                    externalListener.onDismiss(codeId);
                }

                @Override
                public void onAdLoad(String codeId) {
                    externalListener.onLoad8(codeId);
                }

                @Override
                public void onAdShow(String codeId) {
                    externalListener.onShow(codeId);
                }

                @Override
                public void onAdClick(String codeId) {
                    externalListener.onClick8(codeId);
                }
            };
        }
        com.mob.adsdk.b.a().a(activity, placementId, container, timeoutMs, callback);
    }

    public static void loadRewardVideo(Activity activity, String placementId, boolean preload, final RewardAdListener externalListener) {
        if (externalListener != null) {
            com.mob.adsdk.b.p callback = new com.mob.adsdk.b.p() {

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError2(codeId, code, message);
                }

                @Override
                public void onAdLoad(String codeId) {
                    externalListener.onLoad7(codeId);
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
                    externalListener.onClick7(codeId);
                }

                @Override
                public void onVideoComplete(String codeId) {
                    externalListener.onVideoComplete4(codeId);
                }

                @Override
                public void onReward(String codeId) {
                    externalListener.onReward2(codeId);
                }

                @Override
                public void onVideoCached(String codeId) {
                    externalListener.onVideoCached2(codeId);
                }
            };
            com.mob.adsdk.b.a().a(activity, placementId, preload, callback);
        }
    }

    public static void loadBannerAd(Activity activity, String placementId, ViewGroup container, float widthDp, float heightDp, final InterstitialAdListener externalListener) {
        com.mob.adsdk.b.b_2 callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new com.mob.adsdk.b.b_2() {

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError2(codeId, code, message);
                }

                @Override
                public void onAdLoad(String codeId, final com.mob.adsdk.b.a_2 banner) {
                    externalListener.onLoad2(codeId, new InterstitialAdController() {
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
                    externalListener.onClick2(codeId);
                }

                @Override
                public void onAdClose(String codeId) {
                    externalListener.onClose(codeId);
                }
            };
        }
        com.mob.adsdk.b.a().a(activity, placementId, container, widthDp, heightDp, callback);
    }

    public static void loadNativeAd(Activity activity, String placementId, final NativeAdListener externalListener) {
        com.mob.adsdk.b.g callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new com.mob.adsdk.b.g() {
                @Override
                public void onLoad(String codeId, final com.mob.adsdk.b.f nativeAd) {
                    externalListener.onLoad4(codeId, new NativeAdView() {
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
                    externalListener.onError2(codeId, code, message);
                }

                @Override
                public void onClick(String codeId, int type) {
                    externalListener.onClick4(codeId, type);
                }
            };
        }
        com.mob.adsdk.b.a().a(activity, placementId, callback);
    }

    public static void loadBannerListAd(Activity activity, String placementId, float widthDp, final BannerAdListener externalListener) {
        com.mob.adsdk.b.m callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new com.mob.adsdk.b.m() {
                @Override
                public void onAdLoad(String codeId) {
                    externalListener.onLoad5(codeId);
                }

                @Override
                public void onAdShow(String codeId) {
                    externalListener.onShow(codeId);
                }

                @Override
                public void onAdClick(String codeId) {
                    externalListener.onClick5(codeId);
                }

                @Override
                public void onAdClose(String codeId) {
                    externalListener.onClose(codeId);
                }

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError2(codeId, code, message);
                }
            };
        }
        com.mob.adsdk.b.a().a(activity, placementId, widthDp, callback);
    }

    public static void loadFeedAd(Activity activity, String placementId, final int requestCount, final FeedAdListener externalListener) {
        com.mob.adsdk.b.e callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new com.mob.adsdk.b.e() {
                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError2(codeId, code, message);
                }

                @Override
                public void onAdLoad(List<com.mob.adsdk.b.d> nativeFeedAds) {
                    List<FeedAdItem> feedAdItems = new ArrayList<>(nativeFeedAds.size());
                    for (int i = 0; i < nativeFeedAds.size(); i++) {
                        final com.mob.adsdk.b.d nativeFeedAd = nativeFeedAds.get(i);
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
                    externalListener.onLoad3(feedAdItems);
                }

                @Override
                public void onAdShow(String codeId) {
                    externalListener.onShow(codeId);
                }

                @Override
                public void onAdClick(String codeId) {
                    externalListener.onClick3(codeId);
                }

                @Override
                public void onVideoStart(String codeId) {
                    externalListener.onVideoStart2(codeId);
                }

                @Override
                public void onVideoPause(String codeId) {
                    externalListener.onVideoPause2(codeId);
                }

                @Override
                public void onVideoResume(String codeId) {
                    externalListener.onVideoResume2(codeId);
                }

                @Override
                public void onVideoComplete(String codeId) {
                    externalListener.onVideoComplete2(codeId);
                }
            };
        }
        com.mob.adsdk.b.a().a(activity, placementId, requestCount, callback);
    }

    public static void loadDrawAd(Activity activity, String placementId, float widthDp, int requestCount, final DrawAdListener externalListener) {
        if (externalListener != null) {
            com.mob.adsdk.b.o callback = new com.mob.adsdk.b.o() {
                @Override
                public void onAdLoad(List<com.mob.adsdk.b.n> nativeDrawFeedAds) {
                    List<DrawAdItem> drawFeedAdItems = new ArrayList<>(nativeDrawFeedAds.size());
                    for (int i = 0; i < nativeDrawFeedAds.size(); i++) {
                        final com.mob.adsdk.b.n nativeFeedAd = nativeDrawFeedAds.get(i);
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
                    externalListener.onLoad6(drawFeedAdItems);
                }

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError2(codeId, code, message);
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
                    externalListener.onClick6(codeId);
                }
            };
            com.mob.adsdk.b.a().a(activity, placementId, widthDp, requestCount, callback);
        }
    }

    public static Fragment loadVideoAd(Activity activity, String placementId, final VideoAdListener externalListener) {
        com.mob.adsdk.b.i callback;
        if (externalListener == null) {
            callback = null;
        } else {
            callback = new com.mob.adsdk.b.i() {

                @Override
                public void onError(String codeId, int code, String message) {
                    externalListener.onError2(codeId, code, message);
                }

                @Override
                public void onVideoShow(String codeId, int code) {
                    externalListener.onVideoShow2(codeId, code);
                }

                @Override
                public void onVideoStart(String codeId, int code) {
                    externalListener.onVideoStart3(codeId, code);
                }

                @Override
                public void onVideoPause(String codeId, int code) {
                    externalListener.onVideoPause3(codeId, code);
                }

                @Override
                public void onVideoResume(String codeId, int code) {
                    externalListener.onVideoResume3(codeId, code);
                }

                @Override
                public void onVideoComplete(String codeId, int code) {
                    externalListener.onVideoComplete3(codeId, code);
                }

                @Override
                public void onVideoError(String codeId, int code, int extra) {
                    externalListener.onVideoError2(codeId, code, extra);
                }
            };
        }
        return com.mob.adsdk.b.a().a(activity, placementId, callback);
    }
}

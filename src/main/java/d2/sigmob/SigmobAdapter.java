/*
 * An ad adapter that serves splash and rewarded video through the WindAds SDK and answers every
 * other format with an error. init stores the config and app id and creates the Handler, so it
 * must run before any load method. Before each splash or reward request, the adapter checks the
 * app id held by the SDK against its own. On a mismatch, and after a failure carrying one specific
 * code, it restarts the SDK with its init state cleared.
 */
package d2.sigmob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import d2.common.SdkBootstrap;
import com.mob.newssdk.utils.StringCodec;
import d2.core.model.AdConfig;
import d2.core.model.AdRequestParams;

import java.lang.reflect.Field;

public class SigmobAdapter implements AdAdapter {

    /**
     * Set from config.getAppId() in init. resetOnAppIdChange compares it with the SDK's stored id,
     * and an empty value turns that check off.
     */
    public String appId;
    public AdConfig adConfig;
    /**
     * Created in init with the no-argument constructor, so it posts to the looper of the thread
     * that called init. That thread must have a looper, or the constructor throws.
     */
    public Handler handler;

    @Override
    public boolean init(final Context applicationContext, AdConfig config, boolean debug, boolean onlineApi) {
        Activity activity = new Activity();
        SdkBootstrap.start(activity, StringCodec.decode(""), applicationContext.getApplicationContext(), true);
        handler = new Handler();
        adConfig = config;
        appId = config.getAppId();
        startSdk(activity, false);
        return true;
    }

    // Restarts the SDK from scratch when an ad request fails with this error code.
    public final void onInitCode(Activity activity, int code) {
        // Called from both error handlers after the listener has been told of the failure, so the
        // restart happens after the app sees the error.
        if (code == 500432) {
            startSdk(activity, true);
        }
    }

    /**
     * Always calls startWithOptions with the app id and key from adConfig. When reset is true, it
     * first clears state so the SDK will accept a second start. Any reflection failure is
     * swallowed, and startup goes ahead anyway.
     */
    public final void startSdk(Activity activity, boolean reset) {
        if (reset) {
            // Clear the SDK's init flag and a static field via reflection so it can be started again.
            WindAds.isInit = false;
            try {
                Field instanceField = Class.forName(StringCodec.decode("")).getDeclaredField(StringCodec.decode(""));
                instanceField.setAccessible(true);
                instanceField.set(null, null);
            } catch (Exception ignored) {
            }
        }
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions(adConfig.getAppId(), adConfig.getAppKey(), false));
    }

    /**
     * Runs before each splash or reward request. For example, if appId is set and readStoredAppId
     * returns an empty string because reflection failed, the ids differ and the SDK is restarted.
     */
    public final void resetOnAppIdChange(Activity activity) {
        if (TextUtils.isEmpty(appId)) return;
        String current = readStoredAppId();
        if (!appId.equals(current)) {
            startSdk(activity, true);
        }
    }

    /**
     * Reads a static object from a class by reflection, then reads a String field of that same
     * class from that object. Any exception gives an empty string, which resetOnAppIdChange treats
     * as a mismatch.
     */
    public final String readStoredAppId() {
        try {
            Class<?> clazz = Class.forName(StringCodec.decode(""));
            Field managerField = clazz.getDeclaredField(StringCodec.decode(""));
            managerField.setAccessible(true);
            Object manager = managerField.get(null);
            Field appIdField = clazz.getDeclaredField(StringCodec.decode(""));
            appIdField.setAccessible(true);
            return (String) appIdField.get(manager);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void loadBannerAd(final Activity activity, final AdRequestParams params, final ViewGroup container, float expectedWidth, float expectedHeight, final BannerListener listener) {
        // Posting through the handler delivers error -50001 asynchronously on the handler's
        // thread, never during the load call itself. The interstitial, native, feed and
        // self-render loaders below follow the same pattern.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-50001, StringCodec.decode(""));
            }
        });
    }

    @Override
    public void loadInterstitialAd(final Activity activity, final AdRequestParams params, int requestType, final InterstitialListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(null, -50001, StringCodec.decode(""));
            }
        });
    }

    @Override
    public void loadSplashAd(final Activity activity, AdRequestParams params, ViewGroup container, View skipView, int fetchDelay, final SplashListener listener) {
        // Binds the SDK to this activity and checks the app id before building the request, so any
        // restart happens before the splash object is created.
        WindAds.sharedAds().setActivity(activity);
        resetOnAppIdChange(activity);
        WindSplashAdRequest request = new WindSplashAdRequest(params.getPlacementId(), null, null);
        request.setDisableAutoHideAd(true);
        request.setFetchDelay(5);
        // loadAdAndShow loads and displays in one step. Success reports onLoad, then onAdShow once
        // presented, and closing maps to onAdDismiss.
        WindSplashAD splashAd = new WindSplashAD(activity, request, new WindSplashADListener() {
            @Override
            public void onSplashAdSuccessLoad() {
                listener.onLoad();
            }

            @Override
            public void onSplashAdFailToLoad(WindAdError error, String placementId) {
                handleError(error);
            }

            @Override
            public void onSplashAdSuccessPresent() {
                listener.onAdShow();
            }

            @Override
            public void onSplashAdClicked() {
                listener.onAdClick();
            }

            @Override
            public void onSplashClosed() {
                listener.onAdDismiss();
            }

            private void handleError(WindAdError error) {
                // The SDK's no-ads error keeps its code but gets a replacement message; every
                // other error passes its own message through.
                if (error.getErrorCode() == WindAdError.RTB_SIG_DSP_NO_ADS_ERROR.getErrorCode()) {
                    listener.onError(error.getErrorCode(), StringCodec.decode(""));
                } else {
                    listener.onError(error.getErrorCode(), error.getMessage());
                }
                onInitCode(activity, error.getErrorCode());
            }
        });
        splashAd.loadAdAndShow(container);
    }

    @Override
    public void loadNativeAd(final Activity activity, final AdRequestParams params, float expectedWidth, final NativeListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-50001, StringCodec.decode(""));
            }
        });
    }

    @Override
    public void loadFeedAd(final Activity activity, final AdRequestParams params, float expectedWidth, int requestCount, final FeedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(null, -50001, StringCodec.decode(""));
            }
        });
    }

    @Override
    public void loadSelfRenderAd(final Activity activity, final AdRequestParams params, final SelfRenderListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-50001, StringCodec.decode(""));
            }
        });
    }

    @Override
    public void loadRewardVideo(final Activity activity, AdRequestParams params, boolean preload, boolean[] showState, String viewKey, final RewardListener listener) {
        // Same activity binding and app id check as loadSplashAd before the reward request is
        // built.
        WindAds.sharedAds().setActivity(activity);
        resetOnAppIdChange(activity);
        WindRewardAdRequest request = new WindRewardAdRequest(params.getPlacementId(), null, null);
        final WindRewardedVideoAd rewardAd = new WindRewardedVideoAd(activity, request);
        rewardAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                listener.onVideoCached();
                rewardAd.show(activity, null);
            }

            @Override
            public void onVideoAdPreLoadSuccess(String placementId) {
                listener.onPreLoad();
            }

            @Override
            public void onVideoAdPreLoadFail(String placementId) {
            }

            @Override
            public void onVideoAdLoadError(WindAdError error, String placementId) {
                handleError(error);
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
                listener.onAdShow();
            }

            @Override
            public void onVideoAdPlayEnd(String placementId) {
                listener.onVideoComplete();
                listener.onReward(null);
            }

            @Override
            public void onVideoAdPlayError(WindAdError error, String placementId) {
                handleError(error);
            }

            @Override
            public void onVideoAdClicked(String placementId) {
                listener.onAdClick();
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo info, String placementId) {
                listener.onAdClose();
            }

            // Same mapping as the splash handler. It runs for both load errors and play errors, so
            // either kind can trigger the SDK restart in onInitCode.
            private void handleError(WindAdError error) {
                if (error.getErrorCode() == WindAdError.RTB_SIG_DSP_NO_ADS_ERROR.getErrorCode()) {
                    listener.onError(error.getErrorCode(), StringCodec.decode(""));
                } else {
                    listener.onError(error.getErrorCode(), error.getMessage());
                }
                onInitCode(activity, error.getErrorCode());
            }
        });
        rewardAd.loadAd();
    }

    @Override
    public Fragment createFragment(Activity activity, AdRequestParams params, FragmentFactory factory) {
        return null;
    }

    @Override
    public Fragment createPreviewFragment(AdRequestParams params, PreviewFactory factory) {
        return null;
    }

    @Override
    public Fragment createFragmentAlt(AdRequestParams params, FragmentFactoryAlt factory) {
        return null;
    }
}

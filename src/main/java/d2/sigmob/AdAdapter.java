/*
 * Contract for one ad network. init sets it up with the app's config; each load method then takes
 * the activity, the request params and format-specific sizes or views, and reports through the
 * listener of that format. Banner, interstitial, native, feed and self-render listeners only
 * receive errors, while splash and reward listeners also get lifecycle events. Three more methods
 * return a Fragment built from the request params and a factory type.
 */
package d2.sigmob;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import d2.core.model.AdConfig;
import d2.core.model.AdRequestParams;

/**
 * One ad network behind the common ad calls: each load reports to the listener of its format.
 */
public interface AdAdapter {

    interface BannerListener {
        void onError(int code, String message);
    }

    /**
     * Interstitial and feed errors also carry the codeId of the failing request, which the other
     * error callbacks lack.
     */
    interface InterstitialListener {
        void onError(String codeId, int code, String message);
    }

    interface SplashListener {
        void onLoad();

        void onAdShow();

        void onAdClick();

        void onAdDismiss();

        void onError(int code, String message);
    }

    interface NativeListener {
        void onError(int code, String message);
    }

    interface FeedListener {
        void onError(String codeId, int code, String message);
    }

    interface SelfRenderListener {
        void onError(int code, String message);
    }

    /**
     * Covers the video's events, from preload and caching through show, click, completion and the
     * reward with its extra string to close, plus errors.
     */
    interface RewardListener {
        void onPreLoad();

        void onVideoCached();

        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onReward(String extra);

        void onAdClose();

        void onError(int code, String message);
    }

    /**
     * Empty interfaces that only type the factory argument of the fragment methods.
     */
    interface FragmentFactory {
    }

    interface PreviewFactory {
    }

    interface FragmentFactoryAlt {
    }

    /**
     * debug and onlineApi are passed here separately from the config's own flags.
     */
    boolean init(Context applicationContext, AdConfig config, boolean debug, boolean onlineApi);

    void loadBannerAd(Activity activity, AdRequestParams params, ViewGroup container, float expectedWidth, float expectedHeight, BannerListener listener);

    void loadInterstitialAd(Activity activity, AdRequestParams params, int requestType, InterstitialListener listener);

    void loadSplashAd(Activity activity, AdRequestParams params, ViewGroup container, View skipView, int fetchDelay, SplashListener listener);

    void loadNativeAd(Activity activity, AdRequestParams params, float expectedWidth, NativeListener listener);

    void loadFeedAd(Activity activity, AdRequestParams params, float expectedWidth, int requestCount, FeedListener listener);

    void loadSelfRenderAd(Activity activity, AdRequestParams params, SelfRenderListener listener);

    void loadRewardVideo(Activity activity, AdRequestParams params, boolean preload, boolean[] showState, String viewKey, RewardListener listener);

    Fragment createFragment(Activity activity, AdRequestParams params, FragmentFactory factory);

    Fragment createPreviewFragment(AdRequestParams params, PreviewFactory factory);

    Fragment createFragmentAlt(AdRequestParams params, FragmentFactoryAlt factory);
}

/*
 * Tests the static AdBridge facade over AdManager in a plain FragmentActivity whose content is a
 * FrameLayout with id 7. Every listener is a Recorder proxy, and the tests compare the recorded
 * method names in order. One test initialises the SDK, loads each ad format, idles the clock,
 * works the returned items and controllers, and checks each listener's sequence; the other checks
 * that a null placement reaches every listener as onError.
 */
package d2.mobads;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mob.adsdk.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import d2.Recorder;
import host.JsHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    private FragmentActivity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        // Id 7 lets the video fragment be added into this container later.
        container.setId(7);
        activity.setContentView(container);
    }

    @Test
    public void initSdkAndEachLoadWrapsTheCallbacks() {
        AdBridge.initSdk(RuntimeEnvironment.getApplication(), "app", "key", false, false, false);
        assertTrue(AdBridge.isReady());
        assertEquals(AdManager.getSdkVersion(), AdBridge.getSdkVersion());
        AdBridge.setUserId("user");

        Recorder splash = new Recorder(), reward = new Recorder(), banner = new Recorder(), list = new Recorder(),
                feed = new Recorder(), draw = new Recorder(), entry = new Recorder(), video = new Recorder();
        AdBridge.loadSplashAd(activity, "s", container, 3000, splash.as(AdBridge.SplashAdListener.class));
        AdBridge.loadRewardVideo(activity, "r", false, reward.as(AdBridge.RewardAdListener.class));
        AdBridge.loadBannerAd(activity, "b", container, 320, 50, banner.as(AdBridge.InterstitialAdListener.class));
        AdBridge.loadBannerListAd(activity, "l", 320, list.as(AdBridge.BannerAdListener.class));
        AdBridge.loadFeedAd(activity, "f", 2, feed.as(AdBridge.FeedAdListener.class));
        AdBridge.loadDrawAd(activity, "d", 320, 1, draw.as(AdBridge.DrawAdListener.class));
        AdBridge.loadNativeAd(activity, "n", entry.as(AdBridge.NativeAdListener.class));
        Fragment fragment = AdBridge.loadVideoAd(activity, "v", video.as(AdBridge.VideoAdListener.class));
        // After 100 ms only the banner list and banner have finished their sequences; the others
        // are checked after the long idle below.
        JsHost.idle(100);
        assertEquals(Arrays.asList("onLoaded"), list.calls);
        assertEquals(Arrays.asList("onLoaded", "onShow"), banner.calls);
        // The controller passed as onLoaded's second argument removes exactly one child view when
        // destroyed.
        int views = container.getChildCount();
        ((AdBridge.InterstitialAdController) banner.argsOf("onLoaded")[1]).destroy();
        assertEquals(views - 1, container.getChildCount());

        // The second of the two feed items requested; its video calls must come back as started,
        // paused, resumed, completed.
        AdBridge.FeedAdItem item = ((List<AdBridge.FeedAdItem>) feed.argsOf("onLoaded")[0]).get(1);
        item.render(container);
        item.startVideo();
        item.pauseVideo();
        item.resumeVideo();
        item.stopVideo();
        ((List<AdBridge.DrawAdItem>) draw.argsOf("onLoaded")[0]).get(0).render(container);
        AdBridge.NativeAdView entryView = (AdBridge.NativeAdView) entry.argsOf("onLoaded")[1];
        entryView.render(container);
        // Clicks the last view added, the native entry view rendered just before.
        container.getChildAt(container.getChildCount() - 1).performClick();
        // The video ad is attached only now, so its shown, started and completed calls come during
        // the next idle.
        activity.getSupportFragmentManager().beginTransaction().add(7, fragment).commitNow();
        // AdManager.REWARD_MS plus 100 ms lets the reward video run to onRewarded and onClose.
        JsHost.idle(AdManager.REWARD_MS + 100);
        assertEquals(Arrays.asList("onLoaded", "onShow", "onDismiss"), splash.calls);
        assertEquals(Arrays.asList("onLoaded", "onVideoCached", "onShow", "onVideoCompleted", "onRewarded", "onClose"), reward.calls);
        assertEquals(Arrays.asList("onLoaded", "onShow", "onVideoStarted", "onVideoPaused", "onVideoResumed", "onVideoCompleted"), feed.calls);
        assertEquals(Arrays.asList("onLoaded", "onShow"), draw.calls);
        assertEquals(Arrays.asList("onLoaded", "onClicked"), entry.calls);
        // onClicked reports the entry view's id and 0.
        assertArrayEquals(new Object[]{entryView.getId(), 0}, entry.argsOf("onClicked"));
        assertEquals(Arrays.asList("onVideoShown", "onVideoStarted", "onVideoCompleted"), video.calls);
    }

    @Test
    public void noAdReachesEachListenerAsOnError2() {
        Recorder r = new Recorder();
        AdBridge.loadSplashAd(activity, null, container, 3000, r.as(AdBridge.SplashAdListener.class));
        AdBridge.loadVideoAd(activity, null, r.as(AdBridge.VideoAdListener.class));
        JsHost.idle(10);
        assertEquals(Arrays.asList("onError", "onError"), r.calls);
        // The first error carries null, AdManager.NO_AD and the message "no ad".
        assertArrayEquals(new Object[]{null, AdManager.NO_AD, "no ad"}, r.args.get(0));
    }
}

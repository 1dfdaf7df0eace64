/*
 * Tests SigmobAdapter against the WindAds classes on the test classpath. init clears the static
 * WindAds.isInit flag before each init, so the adapter's own init is what sets it again. Listeners
 * are Recorder proxies and the checks compare call names and arguments. The tests cover splash and
 * rewarded video, formats the adapter answers only with errors, an empty app id, and a splash that
 * fails with 500432 while the SDK is not initialised.
 */
package d2.sigmob;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.mob.newssdk.utils.StringCodec;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import d2.Recorder;
import d2.core.model.AdConfig;
import d2.core.model.AdRequestParams;
import host.JsHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SigmobAdapterTest {
    private final SigmobAdapter adapter = new SigmobAdapter();
    private FragmentActivity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private void init(String appId) {
        // isInit is static and outlives a test, so it is cleared to make the init below actually
        // run.
        WindAds.isInit = false;
        assertTrue(adapter.init(RuntimeEnvironment.getApplication(),
                new AdConfig.Builder().appId(appId).appKey("key").build(), false, false));
        assertTrue(WindAds.isInit);
    }

    private Recorder splash(String placementId) {
        Recorder r = new Recorder();
        adapter.loadSplashAd(activity, new AdRequestParams(placementId), container, null, 5, r.as(AdAdapter.SplashListener.class));
        // Loads and idles 100 ms; a successful splash has reported onLoad and onAdShow by then.
        JsHost.idle(100);
        return r;
    }

    @Test
    public void initThenSplashAndRewardedVideo() {
        init("app");
        Recorder splash = splash("s1");
        // Clicks the splash view the adapter rendered into the container.
        container.getChildAt(0).performClick();
        // 5 s of clock lets the splash run to onAdDismiss.
        JsHost.idle(5000);
        assertEquals(Arrays.asList("onLoad", "onAdShow", "onAdClick", "onAdDismiss"), splash.calls);

        Recorder reward = new Recorder();
        adapter.loadRewardVideo(activity, new AdRequestParams("r1"), false, null, null, reward.as(AdAdapter.RewardListener.class));
        // 15.1 s of clock lets the video finish, reward and close.
        JsHost.idle(15100);
        assertEquals(Arrays.asList("onPreLoad", "onVideoCached", "onAdShow", "onVideoComplete", "onReward", "onAdClose"), reward.calls);
    }

    @Test
    public void otherFormatsAnswerMinus50001() {
        init("app");
        Recorder r = new Recorder();
        AdRequestParams params = new AdRequestParams("x");
        adapter.loadBannerAd(activity, params, container, 320, 50, r.as(AdAdapter.BannerListener.class));
        adapter.loadInterstitialAd(activity, params, 0, r.as(AdAdapter.InterstitialListener.class));
        adapter.loadNativeAd(activity, params, 320, r.as(AdAdapter.NativeListener.class));
        adapter.loadFeedAd(activity, params, 320, 3, r.as(AdAdapter.FeedListener.class));
        adapter.loadSelfRenderAd(activity, params, r.as(AdAdapter.SelfRenderListener.class));
        JsHost.idle(10);
        assertEquals(Arrays.asList("onError", "onError", "onError", "onError", "onError"), r.calls);
        for (Object[] a : r.args) {
            // Whatever a listener's onError signature, the error code and message are its last two
            // arguments.
            assertEquals(-50001, a[a.length - 2]);
            assertEquals(StringCodec.decode(""), a[a.length - 1]);
        }
    }

    @Test
    public void noAdsAndTheRestartOn500432() {
        // An empty app id still initialises, but loads then answer no ads.
        init("");
        Recorder none = new Recorder();
        adapter.loadRewardVideo(activity, new AdRequestParams(""), false, null, null, none.as(AdAdapter.RewardListener.class));
        JsHost.idle(10);
        assertArrayEquals(new Object[]{WindAdError.RTB_SIG_DSP_NO_ADS_ERROR.getErrorCode(), StringCodec.decode("")}, none.args.get(0));
        // With the flag cleared a splash fails with 500432, and the adapter initialises again: the
        // flag is true afterwards and the next splash loads.
        WindAds.isInit = false;
        Recorder failed = splash("s1");
        assertEquals(Arrays.asList("onError"), failed.calls);
        assertEquals(500432, failed.args.get(0)[0]);
        assertTrue(WindAds.isInit);
        assertEquals(Arrays.asList("onLoad", "onAdShow"), splash("s1").calls);

        init("app");
        // After an init with app id "app", a cleared flag does not stop the next splash from
        // loading.
        WindAds.isInit = false;
        assertEquals(Arrays.asList("onLoad", "onAdShow"), splash("s2").calls);
    }
}

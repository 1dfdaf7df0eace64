/*
 * Checks VideoSdk initialisation against the local ReplacementServer, including the config cache
 * used when the server cannot be reached. freshSdk swaps a new VideoSdk into its singleton holder
 * so each init runs as if in a new process, and DrawVideoFragmentTest reuses it. The init helper
 * builds a config from the given key and the current appSecret, then waits for exactly one result
 * callback. The tests then check whenReady, the app secret and ad-SDK readiness.
 */
package com.mob.videosdk;

import android.content.Context;

import com.mob.adsdk.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import d2.core.model.AdConfig;
import host.JsHost;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSdkTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /**
     * Null until a test sets it; it is part of what the cached config is matched on.
     */
    private String appSecret;

    /** A new VideoSdk, as in a new process (tests of one class share its singleton). */
    static void freshSdk() throws Exception {
        Constructor<VideoSdk> constructor = VideoSdk.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // The singleton is the static INSTANCE field of the nested SingletonHolder class, and
        // getInstance returns whatever is stored there.
        Field instance = Class.forName(VideoSdk.class.getName() + "$SingletonHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    @Before
    public void setUp() throws Exception {
        ReplacementServer.start();
        freshSdk();
    }

    private void init(String appKey) {
        results.clear();
        VideoSdk.getInstance().init(ctx, new SdkConfig.ConfigBuilder().appKey(appKey).appSecret(appSecret).build(), new VideoSdk.ResultCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        // isInitialized is already true before the callback arrives, so the flag is set at once
        // while the config fetch continues asynchronously.
        assertTrue(VideoSdk.getInstance().isInitialized());
        assertTrue(JsHost.waitFor(() -> !results.isEmpty()));
    }

    @Test
    public void initFetchesTheFeedConfig() {
        init("demo");
        assertEquals("[success]", results.toString());
        assertEquals(3, VideoSdk.getInstance().getConfig().getInfo().getAdInterval());
        // After a successful init, whenReady runs the ready callback at once, before returning.
        VideoSdk.getInstance().whenReady(ctx, () -> results.add("ready"), () -> results.add("failed"));
        assertEquals("[success, ready]", results.toString());
        VideoSdk.getInstance().setAppSecret("secret");
        assertEquals("secret", VideoSdk.getInstance().getConfig().getAppSecret());
        // isAdSdkReady follows whether AdManager has been initialised, not anything in VideoSdk's
        // own config.
        assertFalse(VideoSdk.getInstance().isAdSdkReady());
        AdManager.getInstance().init(ctx, new AdConfig.Builder().appId("").build(), null);
        assertTrue(VideoSdk.getInstance().isAdSdkReady());
    }

    @Test
    public void configComesFromTheCacheWhenTheServerFailsAndFailsWithoutOne() throws Exception {
        // The server rejects "nokey", and there is no cache yet, so the result is failure.
        init("nokey");
        assertEquals("[failure]", results.toString());
        appSecret = "s1";
        // A successful init with key demo and secret s1 leaves that config in the cache.
        init("demo");
        freshSdk();
        // the server goes away: the app reads its address from the package manager's package info
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .applicationInfo.metaData.putString("video_server", "http://127.0.0.1:1/video");
        // With the server unreachable, the cached demo/s1 config is used, giving success and an ad
        // interval of 3.
        init("demo");
        assertEquals("[success]", results.toString());
        assertEquals(3, VideoSdk.getInstance().getConfig().getInfo().getAdInterval());
        // the cache is the config of that key and secret
        freshSdk();
        appSecret = "s2";
        // The same key with secret s2 finds no matching cache entry and fails.
        init("demo");
        assertEquals("[failure]", results.toString());
        freshSdk();
        init("other");
        assertEquals("[failure]", results.toString());
        // a failure callback that asks again gets the answer of its own request
        Runnable failed = () -> results.add("failed");
        VideoSdk.getInstance().whenReady(ctx, () -> results.add("ready"), () -> {
            failed.run();
            VideoSdk.getInstance().whenReady(ctx, null, failed);
        });
        // Three results are expected: the init failure, the outer failed callback, and the nested
        // whenReady's own failed callback.
        assertTrue(JsHost.waitFor(() -> results.size() == 3));
        assertEquals("[failure, failed, failed]", results.toString());
    }
}

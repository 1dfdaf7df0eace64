/*
 * Exercises the news SDK end to end under Robolectric, with a local ReplacementServer standing in
 * for the config and feed backend. Each test starts from a new NewsSdkManager singleton, swapped
 * in by reflection. The init helper drives initialize and waits on its callback. The portal helper
 * mounts a NewsPortalFragment and waits until the first channel list has laid out three rows. The
 * other tests build on that to check tabs, refresh, scrolling, the config cache and the
 * splash-slot countdown shown while an article is read.
 */
package com.mob.newssdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.mob.newssdk.reactlibrary.NewsModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import host.JsHost;
import news.article.NewsArticleActivity;
import news.model.NewsItem;
import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsSdkTest {

    @Before
    public void freshSdk() throws Exception {
        // The manager's singleton lives in the static INSTANCE field of the nested InstanceHolder
        // class, so writing a new instance there makes getInstance return an uninitialised
        // manager; without this, state from one test would carry into the next.
        Field instance = Class.forName("com.mob.newssdk.NewsSdkManager$InstanceHolder").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // setAccessible lets the reflective call reach the constructor even when it is not public.
        Constructor<NewsSdkManager> constructor = NewsSdkManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        instance.set(null, constructor.newInstance());
        // Started before each test so that initialize and the feed requests have a local server to
        // reach.
        ReplacementServer.start();
    }

    /**
     * Returns "ok" or "failed" from whichever callback fires first. It returns null if waitFor
     * gives up before either fires. A one-element array is used because the anonymous callback
     * cannot assign a local variable.
     */
    private static String init() {
        final String[] result = new String[1];
        NewsSdkManager.getInstance().initialize(RuntimeEnvironment.getApplication(),
                new NewsOptions.Builder().withAppId("").build(), new NewsSdkManager.InitCallback() {
                    public void onSuccess() {
                        result[0] = "ok";
                    }

                    public void onFailure() {
                        result[0] = "failed";
                    }
                });
        // Blocks until a callback has stored a result, so callers always see the outcome of this
        // one initialize call.
        JsHost.waitFor(() -> result[0] != null);
        return result[0];
    }

    private static int channels() {
        return NewsSdkManager.getInstance().getOptions().getChannelInfo().getChannels().size();
    }

    @Test
    public void newsSdkModuleInitialisesOnUiThreadAndSetsUser() {
        JsHost host = JsHost.start();
        NewsModule module = (NewsModule) host.module("NewsSdk");
        module.init("", "key", false, false);
        // Checked straight after module.init: initialisation is not done synchronously, so the
        // manager only becomes initialised once waitFor lets the posted work run.
        assertFalse(NewsSdkManager.getInstance().isInitialized());
        // The three channels come from the server's config, so this waits for the fetch as well as
        // for the initialised flag.
        assertTrue(JsHost.waitFor(() -> NewsSdkManager.getInstance().isInitialized() && channels() == 3));
        module.setUserId("user-7");
        assertEquals("key", NewsSdkManager.getInstance().getOptions().getAppKey());
    }

    @Test
    public void newsViewHostsPortalWithChannelTabsAndLists() {
        JsHost host = JsHost.start();
        ((NewsModule) host.module("NewsSdk")).init("", "", false, false);
        assertTrue(JsHost.waitFor(() -> NewsSdkManager.getInstance().isInitialized()));
        // Shows the NewsView through the JS host with no props; the view then hosts a
        // NewsPortalFragment in a container carrying its own id.
        final View view = host.show("NewsView", new HashMap<String, Object>());
        // The fragment is attached asynchronously, so it is polled for rather than looked up once.
        assertTrue(JsHost.waitFor(() -> host.activity.getSupportFragmentManager().findFragmentById(view.getId()) instanceof NewsPortalFragment));
        ViewGroup tabs = view.findViewById(R.id.news_tabs);
        assertTrue(JsHost.waitFor(() -> tabs.getChildCount() == 3));
        // The first tab's label is the first channel's name. The same name reaches the splash
        // callback as "hot 热点 1" in the countdown test.
        assertEquals("热点", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(JsHost.waitFor(() -> view.findViewById(R.id.news_list) != null
                && ((RecyclerView) view.findViewById(R.id.news_list)).getAdapter().getItemCount() == 3));
    }

    @Test
    public void configFallsBackToCacheWhenServerFails() throws Exception {
        String data = System.getProperty("stubs.data");
        // Pointing the stub data at a missing path makes the config request fail, and with no
        // cache yet the first init reports "failed".
        System.setProperty("stubs.data", "/nonexistent");
        try {
            assertEquals("failed", init());
            System.setProperty("stubs.data", data);
            // With the data restored, init succeeds and leaves a cached config behind.
            assertEquals("ok", init());
            assertEquals(3, channels());
            System.setProperty("stubs.data", "/nonexistent");
            // A new manager with the server failing again still reports "ok" with three channels,
            // so the config must come from the cache and not from memory.
            freshSdk();
            assertEquals("ok", init());
            assertEquals(3, channels());
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests without stub
            // data.
            System.setProperty("stubs.data", data);
        }
    }

    private static Fragment page(NewsPortalFragment portal, int position) {
        // Page fragments of the pager are found by a tag built from the pager's id and the page
        // position; the result is null until that page has been created.
        return portal.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_pager + ":" + position);
    }

    private static NewsPortalFragment portal(FragmentActivity activity) {
        assertEquals("ok", init());
        NewsPortalFragment portal = NewsPortalFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, portal).commitNow();
        // Waits until page 0 exists, has a view and its RecyclerView has laid out three children,
        // so callers may click rows at once.
        assertTrue(JsHost.waitFor(() -> page(portal, 0) != null && page(portal, 0).getView() != null
                && ((RecyclerView) page(portal, 0).getView().findViewById(R.id.news_list)).getChildCount() == 3));
        return portal;
    }

    @Test
    public void portalRequestsPermissionsAndActsOnCurrentList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsPortalFragment portal = portal(activity);
        // Mounting the portal asks for location permissions, including ACCESS_FINE_LOCATION.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Disabling refresh reaches the page already shown, and also page 1, which is created only
        // after the tab click below.
        portal.setRefreshEnable(false);
        assertFalse(page(portal, 0).getView().findViewById(R.id.news_refresh).isEnabled());
        ((ViewGroup) portal.getView().findViewById(R.id.news_tabs)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) portal.getView().findViewById(R.id.news_pager)).getCurrentItem());
        SwipeRefreshLayout second = page(portal, 1).getView().findViewById(R.id.news_refresh);
        assertFalse(second.isEnabled());
        // Refreshing the current channel acts on page 1 because the pager moved there. It starts
        // refreshing even though the pull gesture is disabled, and it stops when the load
        // completes.
        portal.refreshCurrentChannel();
        assertTrue(second.isRefreshing());
        assertTrue(JsHost.waitFor(() -> !second.isRefreshing()));
        portal.scrollToTopPosition();
        assertTrue(portal.isScrollToTopPosition());
    }

    /**
     * Registered through setSplashSlot; the article screen creates it from its (Context)
     * constructor and adds it as the second child of news_article. It records countdown and reward
     * calls as strings.
     */
    public static class SlotView extends BaseNewsView {
        final List<String> calls = new ArrayList<>();

        public SlotView(Context context) {
            super(context);
        }

        public void bindData(Object data) {
        }

        /**
         * Formats each tick as current/secondsLeft, for example "0.5/1" for the second tick of a
         * two-second countdown.
         */
        public void onScrollProgress(float current, int secondsLeft) {
            calls.add(current + "/" + secondsLeft);
        }

        public void onRewardChanged(boolean rewarded, Object data) {
            // The reward entry carries the news item's id, so "reward true h1" shows the item
            // passed back through setRewardResult.
            calls.add("reward " + rewarded + " " + ((NewsItem) data).getId());
        }
    }

    @Test
    public void articleRunsReadingCountdownInSlot() {
        // Holds the RewardListener and the news item handed to onRewardSplashShow, so the test can
        // answer the reward after the countdown.
        final Object[] reward = new Object[2];
        final List<String> ready = new ArrayList<>();
        NewsSdkManager.getInstance().setSplashSlot(SlotView.class, new FrameLayout.LayoutParams(20, 20), new NewsSdkManager.SplashCallback() {
            public void onSplashReady(NewsSdkManager.CountdownCallback countdownCallback, String channelId, String channelName, int newsStyle) {
                ready.add(channelId + " " + channelName + " " + newsStyle);
                // With these arguments the slot gets "0.0/2" at once and then one tick per second:
                // "0.5/1" after one second and "1.0/0" after two.
                countdownCallback.startCountdown(2, 3, 0.5);
            }

            public void onSplashShow(NewsSdkManager.CountdownCallback countdownCallback, String channelId, String channelName, int newsStyle) {
            }

            public void onSplashFailed(String channelId, String channelName, int newsStyle) {
            }

            public void onSplashError(String channelId, String channelName, int newsStyle) {
            }

            public void onRewardSplashShow(NewsSdkManager.RewardListener rewardListener, String channelId, String channelName, int newsStyle, Object newsItem) {
                reward[0] = rewardListener;
                reward[1] = newsItem;
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsPortalFragment portal = portal(activity);
        ((RecyclerView) page(portal, 0).getView().findViewById(R.id.news_list)).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NewsArticleActivity article = Robolectric.buildActivity(NewsArticleActivity.class, intent).setup().get();
        assertTrue(shadowOf((WebView) article.findViewById(R.id.news_web)).getLastLoadedUrl().endsWith("/news/article/h1"));
        // onSplashReady fires once, with channel id hot, the channel name and style 1.
        assertEquals(Arrays.asList("hot 热点 1"), ready);
        SlotView slot = (SlotView) ((ViewGroup) article.findViewById(R.id.news_article)).getChildAt(1);
        assertEquals(Arrays.asList("0.0/2"), slot.calls);
        JsHost.idle(1000);
        // After one second the countdown has not ended, so the reward splash has not been shown
        // yet.
        assertNull(reward[0]);
        JsHost.idle(1000);
        assertEquals(Arrays.asList("0.0/2", "0.5/1", "1.0/0"), slot.calls);
        // The reward splash appears only after the final "1.0/0" tick.
        assertNotNull(reward[0]);
        ((NewsSdkManager.RewardListener) reward[0]).setRewardResult(true, reward[1]);
        // setRewardResult reaches the slot's onRewardChanged as the fourth recorded call.
        assertEquals("reward true h1", slot.calls.get(3));
    }
}

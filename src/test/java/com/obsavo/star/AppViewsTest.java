/*
 * Robolectric tests that drive the app's native views through JsHost, which starts the app, shows
 * and drops views by name with props, records emitted JS events and moves the main-thread clock.
 * Each test shows VideoView or MyNewsView, acts on it (a like, a scroll, hiding a fragment, a
 * permission answer) and checks emitted events, fragment bookkeeping, countdown progress or stored
 * counters. The helpers share one pattern: show a view, wait until a visible sign says it is
 * ready, then step the clock. The ActionTracker.COUNTDOWN_START pref is read as the count of
 * countdowns started in the host, so its value tells how many have begun.
 */
package com.obsavo.star;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mob.newssdk.utils.LocationHelper;
import com.obsavo.star.store.ActionTracker;
import com.obsavo.star.store.PrefsHelper;
import com.obsavo.star.widget.CountdownView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import host.JsHost;
import news.article.NewsArticleActivity;
import video.holder.VideoHolder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppViewsTest {
    /**
     * A new host is started for every test in setUp, so emitted events and the activity's
     * fragments never carry over between tests.
     */
    private JsHost host;

    @Before
    public void setUp() {
        host = JsHost.start();
    }

    private static Map<String, Object> src(String params) {
        // Props arrive as {"src": {"params": params}}, with params passed on as a JSON string, not
        // parsed here.
        return Map.of("src", Map.of("params", params));
    }

    /** Half a second for any HTTP call to come back. */
    private static void letHttpRun() throws InterruptedException {
        // Both steps are needed: the real sleep lets background HTTP threads finish, and the clock
        // idle runs the main-thread callbacks they post; 20 rounds of 25 ms sleep give the half
        // second.
        for (int i = 0; i < 20; i++) {
            JsHost.idle(10);
            Thread.sleep(25);
        }
    }

    private View showVideo(String params) {
        host.show("VideoView", src(params));
        // The first countdown in a fresh host turns the counter to 1, which is taken as the sign
        // that the video is playing.
        assertTrue(JsHost.waitFor(() -> PrefsHelper.getInt(ActionTracker.COUNTDOWN_START) == 1));
        // The VideoView content lives in the fragment tagged "video"; its root view is what the
        // tests search by id.
        return host.activity.getSupportFragmentManager().findFragmentByTag("video").getView();
    }

    /** Moves the main-thread clock on in 50 ms steps (timers repost as they would) until the condition holds, at most ms. */
    private static boolean run(long ms, BooleanSupplier until) {
        // The condition is checked before each step, so one that already holds costs no time; with
        // () -> false the loop always runs the full span, e.g. 10000 ms in 200 steps of 50 ms.
        for (long t = 0; t < ms && !until.getAsBoolean(); t += 50) {
            JsHost.idle(50);
        }
        // Checked once more after the last step, so the result reflects the state at the end even
        // when ms runs out.
        return until.getAsBoolean();
    }

    @Test
    public void videoViewPlaysCountsDownWithTheVideosAndPostsALike() {
        // The like is posted with the token and taskItemId taken from these params.
        View video = showVideo("{\"token\":\"token-alice\",\"taskItemId\":5}");
        video.findViewById(R.id.bv_like).performClick();
        assertTrue(JsHost.waitFor(() -> host.emitted("REFRESH_TASK") != null));
        // The event carries a JSON string; code 0 means the post succeeded and obj echoes
        // taskItemId 5 with a count of 1.
        JSONObject answer = JSON.parseObject((String) host.emitted("REFRESH_TASK"));
        assertEquals(0, answer.getIntValue("code"));
        assertEquals(5, answer.getJSONObject("obj").getIntValue("taskItemId"));
        assertEquals(1, answer.getJSONObject("obj").getIntValue("count"));

        ProgressBar progress = video.findViewById(R.id.countdown_progress);
        run(10000, () -> false);
        int played = progress.getProgress();
        // The countdown gains about 50 per second of playing, so 10 s reads 500, within 30.
        assertEquals(500, played, 30);
        FragmentManager fragments = host.activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentByTag("video");
        // commitNow hides synchronously; while the fragment is hidden 30 s pass and the progress
        // must stay where it was.
        fragments.beginTransaction().hide(fragment).commitNow();
        run(30000, () -> false);
        assertEquals(played, progress.getProgress(), 10);
        fragments.beginTransaction().show(fragment).commitNow();
        run(10000, () -> false); // the first video ends after 15 s: the countdown waits for the next one
        // The first video had played 10 of its 15 s, so 5 s more at 50 per second adds 250: 500 +
        // 250 = 750.
        assertEquals(750, progress.getProgress(), 30);
        ((RecyclerView) video.findViewById(R.id.recycler)).smoothScrollToPosition(1);
        assertTrue(JsHost.waitFor(() -> progress.getProgress() > 780)); // the next video plays: the countdown goes on
        // The remaining 250 takes 5 s at 50 per second, so 7 s leaves room for the next video to
        // start.
        View complete = video.findViewById(R.id.countdown_complete);
        assertTrue(run(7000, () -> complete.getVisibility() == View.VISIBLE));
        // After the completion view shows, a second countdown starts and the counter reads 2.
        assertTrue(run(1500, () -> PrefsHelper.getInt(ActionTracker.COUNTDOWN_START) == 2));
    }

    /** VideoView after MyNewsView (the SDKs already initialised) and again after destroyVideo: the first video plays each time. */
    @Test
    public void videoViewShownAfterOtherViewsPlaysItsFirstVideo() {
        host.drop("MyNewsView", showNews("{}"));
        for (int shown = 1; shown <= 2; shown++) {
            View video = host.show("VideoView", src("{}"));
            // VideoHolder.player is static, so this checks whichever player the newest VideoView
            // created.
            assertTrue(JsHost.waitFor(() -> VideoHolder.player != null && VideoHolder.player.isPlaying()));
            // A final copy of the loop variable so the lambda can read it; the counter must reach
            // 1 on the first showing and 2 on the second.
            final int starts = shown;
            assertTrue(JsHost.waitFor(() -> PrefsHelper.getInt(ActionTracker.COUNTDOWN_START) == starts));
            ((MyIntentModule) host.module("IntentModule")).destroyVideo();
            host.drop("VideoView", video);
            // With the fragment gone after destroyVideo and drop, the second round shows VideoView
            // into an activity with no "video" fragment left.
            assertNull(host.activity.getSupportFragmentManager().findFragmentByTag("video"));
        }
    }

    @Test
    public void aLikeAnsweredAfterTheVideoIsGoneStillReachesJs() {
        // The like is clicked and the video destroyed at once, so its answer can only arrive after
        // the fragment is gone.
        showVideo("{\"token\":\"token-alice\",\"taskItemId\":6}").findViewById(R.id.bv_like).performClick();
        ((MyIntentModule) host.module("IntentModule")).destroyVideo();
        // Lets the removal that destroyVideo posts run before the test waits for the event.
        JsHost.idle(16);
        assertTrue(JsHost.waitFor(() -> host.emitted("REFRESH_TASK") != null));
    }

    /** Two MyNewsViews, then two VideoViews: each view holds its own fragment and takes it away when dropped. */
    @Test
    public void eachViewHasItsOwnFragmentUntilItIsDropped() {
        FragmentManager fragments = host.activity.getSupportFragmentManager();
        for (String name : new String[]{"MyNewsView", "VideoView"}) {
            View first = host.show(name, src("{}"));
            View second = host.show(name, src("{}"));
            // Fragments are looked up by the id of the view they fill, so two views of one name
            // must get different ids.
            assertTrue(name, JsHost.waitFor(() -> fragments.findFragmentById(first.getId()) != null
                    && fragments.findFragmentById(second.getId()) != null));
            host.drop(name, first);
            // Dropping the first view removes only its own fragment; the second one stays.
            assertNull(name, fragments.findFragmentById(first.getId()));
            assertNotNull(name, fragments.findFragmentById(second.getId()));
            host.drop(name, second);
        }
        // On failure the message lists the fragments still held.
        assertTrue(fragments.getFragments().toString(), fragments.getFragments().isEmpty());
    }

    @Test
    public void aLikeWithoutATokenPostsNothing() throws InterruptedException {
        showVideo("{\"taskItemId\":5}").findViewById(R.id.bv_like).performClick();
        // An absent event can't be waited for, so the test gives the HTTP call half a second of
        // real time before checking that nothing was emitted.
        letHttpRun();
        assertNull(host.emitted("REFRESH_TASK"));
    }

    /** Shows MyNewsView and waits for its first list's news. */
    private View showNews(String params) {
        View news = host.show("MyNewsView", src(params));
        assertTrue(JsHost.waitFor(() -> {
            // Looked up on every poll because the list is attached only after the view's fragment
            // builds it.
            RecyclerView list = host.activity.findViewById(R.id.news_list);
            return list != null && list.getChildCount() > 0;
        }));
        return news;
    }

    /** Shows MyNewsView, opens the first article of the first channel (style 1) and lets its countdown run out. */
    private View readFirstArticle(String params) {
        showNews(params);
        ((RecyclerView) host.activity.findViewById(R.id.news_list)).getChildAt(0).performClick();
        // Robolectric records the started intent instead of opening the activity, so the test
        // builds NewsArticleActivity from that intent itself.
        Intent article = shadowOf(host.activity).getNextStartedActivity();
        NewsArticleActivity page = Robolectric.buildActivity(NewsArticleActivity.class, article).setup().get();
        ViewGroup frame = page.findViewById(R.id.news_article);
        // The reading countdown is the last child added to the article frame.
        View reading = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(reading instanceof CountdownView2);
        run(5000, () -> false);
        // 5 s give 500 at 50 per second, so the next 5.2 s fill the bar to 1000 with 200 ms to
        // spare.
        assertEquals(500, ((ProgressBar) reading.findViewById(R.id.countdown_progress)).getProgress(), 30);
        run(5200, () -> false);
        return reading.findViewById(R.id.countdown_complete);
    }

    @Test
    public void myNewsViewRewardsAFinishedReading() {
        View reward = readFirstArticle("{\"token\":\"token-alice\"}");
        // The reward view shows only after the server answers, hence the wait.
        assertTrue(JsHost.waitFor(() -> reward.getVisibility() == View.VISIBLE));
    }

    @Test
    public void readingWithoutATokenIsNotRewarded() throws InterruptedException {
        View reward = readFirstArticle("{}");
        letHttpRun();
        // GONE, not INVISIBLE: the reward view stays out of the layout when no reward is given.
        assertEquals(View.GONE, reward.getVisibility());
    }

    @Test
    public void aPermissionAnswerInAppActivityReachesTheNewsFragmentsAndRefreshesTheArea() {
        showNews("{}");
        // the request the system shows (the others, asked while it is open, are answered empty at once)
        ShadowActivity.IntentForResult request = shadowOf(host.activity).getNextStartedActivityForResult();
        String[] permissions = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The request that reached the system must include fine location.
        assertTrue(Arrays.asList(permissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        Location location = new Location("network");
        location.setLatitude(22.559);
        location.setLongitude(114.05);
        // A last known network location is set before the answer, so whatever reads the location
        // once permission is granted finds this fix.
        shadowOf(host.activity.getSystemService(LocationManager.class)).setLastKnownLocation("network", location);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Ensures city is not 440300 to begin with, so the later wait proves the refresh set it.
        assertNotEquals(440300, LocationHelper.getInstance().city);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is answered granted.
        host.activity.onRequestPermissionsResult(request.requestCode, permissions, new int[permissions.length]);
        assertTrue(JsHost.waitFor(() -> LocationHelper.getInstance().city == 440300));
    }
}

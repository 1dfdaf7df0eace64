/*
 * Drives DrawVideoFragment, the vertical video feed, inside a Robolectric activity backed by the
 * local ReplacementServer. start resets VideoSdk, initialises the ad SDK (now or later), attaches
 * listeners that record every callback into events, and waits until the shared VideoHolder.player
 * plays. The tests then check item layout with ads and a footer, paging, lifecycle pause and
 * resume, looping, page selection, the like and share interception rules and a custom controller
 * class. The proceed flag decides what the like and share listeners return.
 */
package com.mob.videosdk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dueeeke.videoplayer.player.VideoView;
import com.mob.adsdk.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import d2.core.model.AdConfig;
import host.JsHost;
import replacement.ReplacementServer;
import video.entity.VideoItem;
import video.holder.BaseHolder;
import video.holder.VideoHolder;
import video.item.ItemType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoFragmentTest {
    /**
     * Every listener callback appends one string here, in order, so whole sequences can be
     * compared as text.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Kept so tests can pause and resume the activity and read the activities it started.
     */
    private ActivityController<FragmentActivity> controller;
    private DrawVideoFragment fragment;
    /** The like listener lets the like go on, the share listener lets the share go on (does not intercept). */
    private boolean proceed;
    /**
     * Passed to the VideoSdk config; "each" makes the server put an ad after every video.
     */
    private String appKey = "";
    /** The ad SDK is started only after the first page. */
    private boolean adsLater;

    /** The feed as the app shows it: SDKs started, the fragment in an activity, the first video playing. */
    private void start(Class<? extends DrawControllerView> controllerClass) throws Exception {
        ReplacementServer.start();
        // Shares VideoSdkTest's reset so every test starts from a new VideoSdk.
        VideoSdkTest.freshSdk();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // Unless adsLater is set, the ad SDK is initialised before VideoSdk, so the first page
        // already holds ads.
        if (!adsLater) {
            AdManager.getInstance().init(activity, new AdConfig.Builder().appId("").build(), null);
        }
        VideoSdk.getInstance().init(activity, new SdkConfig.ConfigBuilder().appKey(appKey).build(), null);
        fragment = DrawVideoFragment.newInstance();
        fragment.setControllerViewClass(controllerClass);
        fragment.setVideoListener(new VideoSdk.PlayerEventListener() {
            public void onVideoShow(String id, int source) { events.add("show " + id + " " + source); }
            public void onVideoStart(String id, int source) { events.add("start " + id + " " + source); }
            public void onVideoPause(String id, int source) { events.add("pause " + id + " " + source); }
            public void onVideoResume(String id, int source) { events.add("resume " + id + " " + source); }
            public void onVideoComplete(String id, int source) { events.add("complete " + id + " " + source); }
            public void onVideoError(String id, int source) { events.add("error " + id + " " + source); }
        });
        // ArrayList.add always returns true, so the listener returns proceed. A true return lets
        // the like go on, and the liked state then flips between clicks.
        fragment.setOnLikeClickListener((id, source, liked) -> events.add("like " + id + " " + source + " " + liked) && proceed);
        // The share listener returns the opposite of proceed: a true return intercepts the share,
        // so no chooser is started.
        fragment.setOnShareClickListener((id, source, url, title, desc) -> events.add("share " + id + " " + title) && !proceed);
        fragment.setProgressListener((id, source, total, progress) -> events.add("progress " + id + " " + total));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // VideoHolder.player is one static player shared by the feed; the feed counts as started
        // once it plays.
        assertTrue(JsHost.waitFor(() -> VideoHolder.player.isPlaying()));
    }

    /**
     * Lists the item indexes whose type is AD, in order, for example [2, 8] for the first page.
     */
    private List<Integer> adPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < fragment.items.size(); i++) {
            if (fragment.items.get(i).getType() == ItemType.AD) {
                positions.add(i);
            }
        }
        return positions;
    }

    /**
     * Needs the holder at that position to be laid out; otherwise findViewHolderForAdapterPosition
     * returns null and the lookup throws.
     */
    private View holderView(int position, int id) {
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void feedLoadsVideosWithAdsPlaysTheFirstAndPreloadsTwo() throws Exception {
        start(null);
        assertEquals("[show v0 1, start v0 1]", events.toString());
        // Thirteen items are ten videos, ads at indexes 2 and 8, and a trailing footer.
        assertEquals(13, fragment.items.size());
        assertEquals("[2, 8]", adPositions().toString());
        assertTrue(((VideoItem) fragment.items.get(0)).getVideoInfo().getPlayUrl().endsWith("/video/file/city-night.mp4"));
        File cache = new File(controller.get().getCacheDir(), "video_preload");
        // The next two videos are preloaded into the video_preload cache directory, giving two
        // files.
        assertTrue(JsHost.waitFor(() -> cache.list() != null && cache.list().length == 2));
    }

    @Test
    public void moreVideosLoadNearTheEndWithAdsEveryInterval() throws Exception {
        start(null);
        // Scrolling near the end triggers the next page. Twenty-five items are twenty videos, four
        // ads and the footer, so index 23 less the four ads before it is v19.
        fragment.recyclerView.scrollToPosition(fragment.items.size() - 2);
        assertTrue(JsHost.waitFor(() -> fragment.items.size() == 25));
        assertEquals("[2, 8, 14, 20]", adPositions().toString());
        assertEquals("v19", fragment.items.get(23).getId());
    }

    @Test
    public void adsOfALaterPageStayBeforeTheFooter() throws Exception {
        // Clearing AdManager's static instance leaves the ad SDK uninitialised until the test
        // initialises it after the first page.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        appKey = "each"; // an ad after every video
        adsLater = true;
        start(null);
        // Without the ad SDK the first page is ten videos and the footer, with no ads.
        assertEquals(11, fragment.items.size());
        AdManager.getInstance().init(controller.get(), new AdConfig.Builder().appId("").build(), null);
        fragment.recyclerView.scrollToPosition(fragment.items.size() - 2);
        assertTrue(JsHost.waitFor(() -> fragment.items.size() > 30));
        // The extra idle lets any late ad insertion land before the footer check.
        JsHost.idle(100);
        // Ads added for a later page are inserted before the footer, so the footer stays last.
        assertEquals(ItemType.FOOTER, fragment.items.get(fragment.items.size() - 1).getType());
    }

    @Test
    public void pauseThenResumeIsAResumeAndALoopACompleteAndAStart() throws Exception {
        start(null);
        events.clear();
        // Pausing and resuming the activity reports pause and resume of the same video, not a new
        // start.
        controller.pause();
        controller.resume();
        JsHost.idle(100);
        assertEquals("[pause v0 1, resume v0 1]", events.toString());
        events.clear();
        // Idling a full duration plays the video to its end. It reports progress with total 15000,
        // then complete, and the loop starts the same video again.
        JsHost.idle(VideoView.DURATION);
        assertTrue(events.toString(), events.contains("progress v0 15000"));
        // Progress entries are dropped because how many arrive depends on timing.
        events.removeIf(e -> e.startsWith("progress"));
        assertEquals("[complete v0 1, start v0 1]", events.toString());
    }

    @Test
    public void selectingAPageShowsAndPlaysIt() throws Exception {
        start(null);
        events.clear();
        // Index 2 holds an ad, so the selected page reports show and start with the ad's id and
        // source 2.
        fragment.recyclerView.smoothScrollToPosition(2);
        assertTrue(JsHost.waitFor(() -> events.size() >= 2));
        String adId = fragment.items.get(2).getId();
        assertEquals("[show " + adId + " 2, start " + adId + " 2]", events.toString());
        // The shared player has left the video page and has no parent while the ad page plays.
        assertNull(VideoHolder.player.getParent());
    }

    @Test
    public void likeAndShareAskTheirListenersFirst() throws Exception {
        start(null);
        events.clear();
        // Drains the activities started by the permission request, so the null check below sees
        // only what share started.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the fragment's permission request
        }
        holderView(0, R.id.bv_like).performClick();
        holderView(0, R.id.bv_like).performClick();
        holderView(0, R.id.bv_share).performClick();
        // With proceed false both likes report liked true, meaning the like was blocked, and share
        // was intercepted, so nothing started.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        proceed = true;
        holderView(0, R.id.bv_like).performClick();
        holderView(0, R.id.bv_like).performClick();
        holderView(0, R.id.bv_share).performClick();
        // With proceed true the share goes on and starts a chooser, and the two likes report true
        // then false.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(controller.get()).getNextStartedActivity().getAction());
        String title = ((VideoItem) fragment.items.get(0)).getTitle();
        assertEquals("[like v0 1 true, like v0 1 true, share v0 " + title + ", like v0 1 true, like v0 1 false, share v0 " + title + "]",
                events.toString());
    }

    /**
     * Records bind and progress calls. Its public (Context) constructor is what
     * DrawControllerView.newInstance needs, which DrawControllerViewTest relies on.
     */
    public static class CustomController extends DrawControllerView {
        final List<String> calls = new ArrayList<>();

        public CustomController(android.content.Context context) {
            super(context);
        }

        public void onBind(String content, int index) { calls.add("bind " + content + " " + index); }
        public void onProgressUpdate(String content, int cur, int total, int index) { calls.add("progress " + total); }
        public void onShareClick(String content, int index, String title, String desc, String url) { }
        public void onLikeClick(String content, int index, boolean isLike) { }
    }

    @Test
    public void theFeedUsesTheGivenControllerClass() throws Exception {
        start(CustomController.class);
        // One second of playback lets the first progress update reach the controller.
        JsHost.idle(1000);
        BaseHolder holder = (BaseHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        // The controller view is the second child of the holder's item view.
        CustomController custom = (CustomController) ((ViewGroup) holder.itemView).getChildAt(1);
        String title = ((VideoItem) fragment.items.get(0)).getTitle();
        // The controller's total reads 15, whereas the progress listener reported 15000 for the
        // same video in the pause test.
        assertEquals("[bind " + title + " 0, progress 15]", custom.calls.subList(0, 2).toString());
    }
}

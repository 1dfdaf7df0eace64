/*
 * Robolectric tests that show each ad view type through JsHost with a src map, advance with
 * JsHost.idle, and then check the child views and the events recorded per view. They cover load,
 * show and click reporting, two views of one type at once, a src change during a load, a drop
 * during a load, and missing ads.
 */
package com.mob.adsdk;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.JsHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private JsHost host;

    @Before
    public void setUp() {
        host = JsHost.start();
    }

    /**
     * Builds the prop shape {src: {unitId, width 320, height 50}}; the tests below pass a null
     * unitId to get no ad.
     */
    private static Map<String, Object> src(String unitId) {
        Map<String, Object> src = new HashMap<>();
        src.put("unitId", unitId);
        src.put("width", 320);
        src.put("height", 50);
        return Collections.singletonMap("src", src);
    }

    /**
     * Returns only the event names, in the order the host recorded them for that view.
     */
    private List<Object> events(View view) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> e : host.viewEvents(view)) {
            names.add(e.get("event"));
        }
        return names;
    }

    @Test
    public void eachAdViewLoadsRendersReportsAndIsFreedOnDrop() {
        String[][] cases = {
                {"BannerAdView", "onAdLoad", "onAdShow", "onAdClick"},
                {"NativeAdView", "onAdLoad", "onAdShow", "onAdClick"},
                {"DrawVideoAdView", "onAdLoad", "onAdShow", "onAdClick"},
                {"DrawVideoEntryView", "onLoad", "onClick"},
                {"DrawFeedView", "onVideoShow", "onVideoStart"}};
        for (String[] c : cases) {
            // Two rounds per type check that showing a view again after a drop behaves the same as
            // the first time.
            for (int round = 0; round < 2; round++) {
                ViewGroup view = (ViewGroup) host.show(c[0], src("u1"));
                assertEquals(c[0], 1, view.getChildCount());
                JsHost.idle(100);
                view.getChildAt(0).performClick();
                // The expected list is the case row after its first entry, e.g. BannerAdView
                // expects onAdLoad, onAdShow, onAdClick, while DrawFeedView expects no click
                // event.
                assertEquals(c[0], Arrays.asList((Object[]) Arrays.copyOfRange(c, 1, c.length)), events(view));
                // The first event's id starts with the unit id, which ties the reported ad to its
                // src.
                assertTrue(host.viewEvents(view).get(0).get("id").toString().startsWith("u1-"));
                host.drop(c[0], view);
            }
        }
    }

    /** Two views of a type at once: each shows its own ad (a draw feed, its own fragment) and keeps it when the other goes. */
    @Test
    public void twoViewsOfATypeEachKeepTheirOwnAd() {
        for (String name : new String[]{"BannerAdView", "NativeAdView", "DrawVideoAdView", "DrawVideoEntryView", "DrawFeedView"}) {
            ViewGroup first = (ViewGroup) host.show(name, src("u1"));
            ViewGroup second = (ViewGroup) host.show(name, src("u2"));
            assertEquals(name, 1, second.getChildCount());
            host.drop(name, first);
            JsHost.idle(100);
            // The second view must still hold its child after the first view is dropped and time
            // passes.
            assertEquals(name, 1, second.getChildCount());
            host.drop(name, second);
        }
        // Dropping every view must also remove any fragments they added, including DrawFeedView's.
        assertTrue(host.activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    private static ReactStylesDiffMap srcProp(String unitId) {
        // Same src as src(), but as React props with width and height as doubles, for
        // updateProperties.
        return new ReactStylesDiffMap(JavaOnlyMap.of("src", JavaOnlyMap.of("unitId", unitId, "width", 320.0, "height", 50.0)));
    }

    /** A src that comes while the ad loads starts no second ad; a view dropped while its ad loads gets none. */
    @Test
    public void oneAdALoadAndNoneForAViewDroppedMeanwhile() {
        for (String name : new String[]{"BannerAdView", "NativeAdView", "DrawVideoAdView", "DrawVideoEntryView"}) {
            ViewGroup view = (ViewGroup) host.show(name, Collections.emptyMap());
            host.viewManager(name).updateProperties(view, srcProp("u1"));
            // The second src arrives before idle, so it must not start a second ad: only one child
            // is expected.
            host.viewManager(name).updateProperties(view, srcProp("u2"));
            JsHost.idle(100);
            assertEquals(name, 1, view.getChildCount());
            ViewGroup gone = (ViewGroup) host.show(name, Collections.emptyMap());
            host.viewManager(name).updateProperties(gone, srcProp("u3"));
            // The view is dropped before idle, so its pending ad must never be attached.
            host.drop(name, gone);
            JsHost.idle(100);
            assertEquals(name, 0, gone.getChildCount());
        }
    }

    @Test
    public void anEmptyAdListSendsNothingAndTheNextSrcRetries() {
        for (String name : new String[]{"NativeAdView", "DrawVideoAdView"}) {
            View view = host.show(name, src(null));
            // With a null unitId these two types send no event at all, not even onError.
            assertEquals(name, 0, host.viewEvents(view).size());
            host.viewManager(name).updateProperties(view, srcProp("u3"));
            JsHost.idle(100);
            assertEquals(name, Arrays.asList("onAdLoad", "onAdShow"), events(view));
        }
    }

    @Test
    public void noAdIsOnErrorAndADropBeforeAnyAdIsSafe() {
        String[][] cases = {{"BannerAdView", "onAdLoad"}, {"DrawVideoEntryView", "onLoad"}};
        for (String[] c : cases) {
            View view = host.show(c[0], src(null));
            Map<String, Object> error = host.viewEvents(view).get(0);
            assertEquals("onError", error.get("event"));
            // Banner and entry views report a missing ad as onError with code NO_AD and message
            // "no ad". Dropping that view must not stop the next view from loading.
            assertEquals(AdManager.NO_AD, ((Number) error.get("code")).intValue());
            assertEquals("no ad", error.get("message"));
            host.drop(c[0], view);
            assertEquals(c[1], events(host.show(c[0], src("u4"))).get(0));
        }
    }
}

package com.mob.adsdk.reactlibrary.uimanager;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mob.adsdk.AdManager;
import com.mob.adsdk.reactlibrary.view.FrameDrivenLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests draw video ads, renders the first one into the view, and forwards its callbacks as
 * "onEvent" payloads. Each view has its own slot; a key with a null ad is a load in progress.
 */
public class DrawVideoAdViewManager extends BaseAdViewManager {
    private final Map<FrameDrivenLayout, AdManager.DrawVideoAd> mDrawVideoAds = new HashMap<>();

    @Override
    public String getName() {
        return "DrawVideoAdView";
    }

    @Override
    public void onDropViewInstance(final FrameDrivenLayout view) {
        // Destroys this view's ad; the check covers a view dropped before any ad loaded.
        AdManager.DrawVideoAd drawVideoAd = mDrawVideoAds.remove(view);
        if (drawVideoAd != null) {
            drawVideoAd.destroy();
        }
    }

    @ReactProp(name = "src")
    public void setSrc(final FrameDrivenLayout view, ReadableMap props) {
        // The slot is taken when the load starts, so a src update that arrives while a load is
        // pending starts no other load.
        if (!mDrawVideoAds.containsKey(view)) {
            mDrawVideoAds.put(view, null);
            String unitId = props.getString("unitId");
            Activity activity = ((ReactContext) view.getContext()).getCurrentActivity();
            AdManager.getInstance().loadDrawVideoAd(activity, unitId, 1, new AdManager.DrawVideoAdListener() {
                @Override
                public void onAdLoad(List<AdManager.DrawVideoAd> ads) {
                    // A null or empty list ends the load silently: no event reaches JS and the
                    // slot is freed, so the next src update tries again.
                    if (ads == null || ads.size() == 0) {
                        mDrawVideoAds.remove(view);
                        return;
                    }
                    AdManager.DrawVideoAd ad = ads.get(0);
                    // An ad that arrives after its view was dropped is destroyed, not rendered.
                    if (!mDrawVideoAds.containsKey(view)) {
                        ad.destroy();
                        return;
                    }
                    // Rendered and stored before onAdLoad is sent, so JS sees the event only after
                    // the ad is in the view.
                    ad.render(view);
                    mDrawVideoAds.put(view, ad);
                    WritableMap map = Arguments.createMap();
                    // The id comes from the ad itself; this callback has no id argument.
                    map.putString("id", ad.getId());
                    map.putString("event", "onAdLoad");
                    receiveEvent(view, map);
                }

                @Override
                public void onAdShow(String id) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onAdShow");
                    receiveEvent(view, map);
                }

                @Override
                public void onAdClick(String id) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onAdClick");
                    receiveEvent(view, map);
                }

                @Override
                public void onVideoStart(String id) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onVideoStart");
                    receiveEvent(view, map);
                }

                @Override
                public void onVideoPause(String id) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onVideoPause");
                    receiveEvent(view, map);
                }

                @Override
                public void onVideoResume(String id) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onVideoResume");
                    receiveEvent(view, map);
                }

                @Override
                public void onVideoComplete(String id) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onVideoComplete");
                    receiveEvent(view, map);
                }

                @Override
                public void onError(String id, int code, String msg) {
                    if (mDrawVideoAds.get(view) == null) {
                        mDrawVideoAds.remove(view);
                    }
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onError");
                    map.putInt("code", code);
                    map.putString("message", msg);
                    receiveEvent(view, map);
                }
            });
        }
    }
}

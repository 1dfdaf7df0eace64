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
 * Requests native ads at the width from src, renders the first one into the view and forwards its
 * callbacks to JS. Each view has its own slot; a key with a null ad is a load in progress.
 */
public class NativeAdViewManager extends BaseAdViewManager {
    private final Map<FrameDrivenLayout, AdManager.NativeAd> mNativeAds = new HashMap<>();

    @Override
    public String getName() {
        return "NativeAdView";
    }

    @Override
    public void onDropViewInstance(final FrameDrivenLayout view) {
        // Destroys this view's ad; the check covers a view dropped before any ad loaded.
        AdManager.NativeAd nativeAd = mNativeAds.remove(view);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @ReactProp(name = "src")
    public void setSrc(final FrameDrivenLayout view, ReadableMap props) {
        if (!mNativeAds.containsKey(view)) {
            mNativeAds.put(view, null);
            String unitId = props.getString("unitId");
            // Only width is read; height is not part of the native ad request here.
            int width = props.getInt("width");
            Activity activity = ((ReactContext) view.getContext()).getCurrentActivity();
            AdManager.getInstance().loadNativeAd(activity, unitId, width, 1, new AdManager.NativeAdListener() {
                @Override
                public void onAdLoad(List<AdManager.NativeAd> ads) {
                    // A null or empty list ends the load silently; no event is sent and the slot
                    // is freed, so the next src update retries.
                    if (ads == null || ads.size() == 0) {
                        mNativeAds.remove(view);
                        return;
                    }
                    AdManager.NativeAd ad = ads.get(0);
                    // An ad that arrives after its view was dropped is destroyed, not rendered.
                    if (!mNativeAds.containsKey(view)) {
                        ad.destroy();
                        return;
                    }
                    // Rendered and stored before onAdLoad is sent, so JS gets the event only once
                    // the ad is in the view.
                    ad.render(view);
                    mNativeAds.put(view, ad);
                    WritableMap map = Arguments.createMap();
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
                public void onAdClose(String id) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onAdClose");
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
                public void onError(String id, int code, String msg) {
                    if (mNativeAds.get(view) == null) {
                        mNativeAds.remove(view);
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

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
import java.util.Map;

/**
 * Loads at most one banner per view through AdManager and forwards its callbacks to JS as "onEvent"
 * payloads whose "event" field names the callback.
 */
public class BannerAdViewManager extends BaseAdViewManager {
    /**
     * One manager serves every view of this type, so each view has its own slot: a key with a null
     * banner is a load in progress.
     */
    private final Map<FrameDrivenLayout, AdManager.BannerAd> mBannerAds = new HashMap<>();

    @Override
    public String getName() {
        return "BannerAdView";
    }

    @Override
    public void onDropViewInstance(final FrameDrivenLayout view) {
        // Destroys this view's banner; the null check covers a view dropped before any ad loaded.
        AdManager.BannerAd bannerAd = mBannerAds.remove(view);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @ReactProp(name = "src")
    public void setSrc(final FrameDrivenLayout view, ReadableMap props) {
        // The slot is taken when the load starts, so a src prop that comes while it is pending
        // starts no other load; an error frees the slot for the next src prop.
        if (!mBannerAds.containsKey(view)) {
            mBannerAds.put(view, null);
            String unitId = props.getString("unitId");
            int width = props.getInt("width");
            int height = props.getInt("height");
            Activity activity = ((ReactContext) view.getContext()).getCurrentActivity();
            AdManager.getInstance().loadBannerAd(activity, unitId, view, width, height, new AdManager.BannerAdListener() {
                @Override
                public void onAdLoad(String id, AdManager.BannerAd ad) {
                    // A banner that arrives after its view was dropped is destroyed.
                    if (!mBannerAds.containsKey(view)) {
                        ad.destroy();
                        return;
                    }
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onAdLoad");
                    receiveEvent(view, map);

                    // The refresh interval is fixed here, not taken from props.
                    ad.setRefreshInterval(30);
                    mBannerAds.put(view, ad);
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
                    if (mBannerAds.get(view) == null) {
                        mBannerAds.remove(view);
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

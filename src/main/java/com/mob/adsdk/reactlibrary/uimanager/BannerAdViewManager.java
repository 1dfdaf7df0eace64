package com.mob.adsdk.reactlibrary.uimanager;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mob.adsdk.AdManager;
import com.mob.adsdk.reactlibrary.view.FrameDrivenLayout;

/**
 * Loads at most one banner through AdManager and forwards its callbacks to JS as "onEvent"
 * payloads whose "event" field names the callback.
 */
public class BannerAdViewManager extends BaseAdViewManager {
    /**
     * The manager owns this field, not the view, so every view of this type shares one slot.
     */
    private AdManager.BannerAd mBannerAd;

    @Override
    public String getName() {
        return "BannerAdView";
    }

    @Override
    public void onDropViewInstance(final FrameDrivenLayout view) {
        // Destroys the banner before dropping the reference; the null check covers a view dropped
        // before any ad loaded.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    @ReactProp(name = "src")
    public void setSrc(final FrameDrivenLayout view, ReadableMap props) {
        // The field is set only in onAdLoad, so until a banner arrives each new src prop starts
        // another load.
        if (mBannerAd == null) {
            String unitId = props.getString("unitId");
            int width = props.getInt("width");
            int height = props.getInt("height");
            Activity activity = ((ReactContext) view.getContext()).getCurrentActivity();
            AdManager.getInstance().loadBannerAd(activity, unitId, view, width, height, new AdManager.BannerAdListener() {
                @Override
                public void onAdLoad(String id, AdManager.BannerAd ad) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onAdLoad");
                    receiveEvent(view, map);

                    // The refresh interval is fixed here, not taken from props.
                    ad.setRefreshInterval(30);
                    mBannerAd = ad;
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

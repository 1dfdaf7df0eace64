package com.mob.adsdk.reactlibrary.uimanager;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mob.adsdk.AdManager;
import com.mob.adsdk.reactlibrary.view.FrameDrivenLayout;

import java.util.List;

/**
 * Requests draw video ads, renders the first one into the view, and forwards its callbacks as
 * "onEvent" payloads.
 */
public class DrawVideoAdViewManager extends BaseAdViewManager {
    private AdManager.DrawVideoAd mDrawVideoAd;

    @Override
    public String getName() {
        return "DrawVideoAdView";
    }

    @Override
    public void onDropViewInstance(final FrameDrivenLayout view) {
        // Destroys the ad before dropping the reference; the check covers a view dropped before
        // any ad loaded.
        if (mDrawVideoAd != null) {
            mDrawVideoAd.destroy();
            mDrawVideoAd = null;
        }
    }

    @ReactProp(name = "src")
    public void setSrc(final FrameDrivenLayout view, ReadableMap props) {
        // The field is set only after an ad is rendered, so a src update that arrives while a load
        // is pending starts another load.
        if (mDrawVideoAd == null) {
            String unitId = props.getString("unitId");
            Activity activity = ((ReactContext) view.getContext()).getCurrentActivity();
            AdManager.getInstance().loadDrawVideoAd(activity, unitId, 1, new AdManager.DrawVideoAdListener() {
                @Override
                public void onAdLoad(List<AdManager.DrawVideoAd> ads) {
                    // A null or empty list ends the load silently: no event reaches JS and the
                    // field stays null, so the next src update tries again.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    AdManager.DrawVideoAd ad = ads.get(0);
                    // Rendered and stored before onAdLoad is sent, so JS sees the event only after
                    // the ad is in the view.
                    ad.render(view);
                    mDrawVideoAd = ad;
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

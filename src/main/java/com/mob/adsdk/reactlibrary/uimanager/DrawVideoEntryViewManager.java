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
 * Renders a draw video entry into the view and forwards its load, click and error callbacks to JS.
 * Each view has its own slot; a key with a null entry is a load in progress.
 */
public class DrawVideoEntryViewManager extends BaseAdViewManager {
    private final Map<FrameDrivenLayout, AdManager.DrawVideoEntry> mDrawVideoEntries = new HashMap<>();

    @Override
    public String getName() {
        return "DrawVideoEntryView";
    }

    @Override
    public void onDropViewInstance(final FrameDrivenLayout view) {
        // Only this view's reference is cleared; unlike the banner and native managers, no destroy
        // call is made.
        mDrawVideoEntries.remove(view);
    }

    @ReactProp(name = "src")
    public void setSrc(final FrameDrivenLayout view, ReadableMap props) {
        if (!mDrawVideoEntries.containsKey(view)) {
            mDrawVideoEntries.put(view, null);
            String unitId = props.getString("unitId");
            Activity activity = ((ReactContext) view.getContext()).getCurrentActivity();
            AdManager.getInstance().loadDrawVideoEntry(activity, unitId, new AdManager.DrawVideoEntryListener() {
                @Override
                public void onLoad(String id, AdManager.DrawVideoEntry ad) {
                    // An entry that arrives after its view was dropped is not rendered.
                    if (!mDrawVideoEntries.containsKey(view)) {
                        return;
                    }
                    // Rendered and stored before onLoad is sent; the event carries ad.getId()
                    // rather than the id argument.
                    ad.render(view);
                    mDrawVideoEntries.put(view, ad);
                    WritableMap map = Arguments.createMap();
                    map.putString("id", ad.getId());
                    map.putString("event", "onLoad");
                    receiveEvent(view, map);
                }

                @Override
                public void onClick(String id, int position) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    // The click position goes to JS under "pos".
                    map.putInt("pos", position);
                    map.putString("event", "onClick");
                    receiveEvent(view, map);
                }

                @Override
                public void onError(String id, int code, String msg) {
                    if (mDrawVideoEntries.get(view) == null) {
                        mDrawVideoEntries.remove(view);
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

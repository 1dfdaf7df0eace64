/*
 * Shared base for the ad view managers: it creates one FrameDrivenLayout per view and declares a
 * single bubbling "onEvent" event. Subclasses send every SDK callback through receiveEvent, and JS
 * tells callbacks apart by the payload's "event" field.
 */
package com.mob.adsdk.reactlibrary.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mob.adsdk.reactlibrary.view.FrameDrivenLayout;

import java.util.Map;

public abstract class BaseAdViewManager extends SimpleViewManager<FrameDrivenLayout> {

    @Override
    protected FrameDrivenLayout createViewInstance(ThemedReactContext reactContext) {
        return new FrameDrivenLayout(reactContext);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps the native "onEvent" to the JS prop onEvent in the bubbling phase.
        return MapBuilder.builder().put("onEvent", MapBuilder.of(
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onEvent")))
                .build();
    }

    /**
     * Uses the view's id as the React tag that the event is delivered to.
     */
    protected void receiveEvent(View view, WritableMap map) {
        ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(view.getId(), "onEvent", map);

    }
}

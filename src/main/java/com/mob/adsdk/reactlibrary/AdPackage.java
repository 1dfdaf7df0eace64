/*
 * Registers the ad views with React Native: no native modules, and five view managers created anew
 * on each call. The JS side refers to each by the manager's getName, and a host that keys managers
 * by name, as JsHost does, keeps the later one when two share a name.
 */
package com.mob.adsdk.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mob.adsdk.reactlibrary.uimanager.BannerAdViewManager;
import com.mob.adsdk.reactlibrary.uimanager.DrawFeedViewManager;
import com.mob.adsdk.reactlibrary.uimanager.DrawVideoAdViewManager;
import com.mob.adsdk.reactlibrary.uimanager.DrawVideoEntryViewManager;
import com.mob.adsdk.reactlibrary.uimanager.NativeAdViewManager;

import java.util.ArrayList;
import java.util.List;

public class AdPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new BannerAdViewManager());
        managers.add(new NativeAdViewManager());
        managers.add(new DrawVideoAdViewManager());
        managers.add(new DrawVideoEntryViewManager());
        managers.add(new DrawFeedViewManager());
        return managers;
    }
}

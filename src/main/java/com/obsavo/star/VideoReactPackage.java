/*
 * Registers native pieces with React Native: the MyIntentModule native module and two view
 * managers, VideoFragmentViewManager and NewsFragmentViewManager. Each call builds new instances
 * bound to the given context, and the view managers keep their own per-view state.
 */
package com.obsavo.star;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class VideoReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        //NativeModule
        modules.add(new MyIntentModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new VideoFragmentViewManager(reactContext));
        viewManagers.add(new NewsFragmentViewManager(reactContext));
        return viewManagers;
    }
}

/*
 * Registers the news SDK with React Native: one NewsModule bound to the given context and one
 * NewsViewManager. Both are created anew on each call, so every context gets its own module
 * instance.
 */
package com.mob.newssdk.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mob.newssdk.reactlibrary.uimanager.NewsViewManager;

import java.util.ArrayList;
import java.util.List;

public class NewsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new NewsModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new NewsViewManager());
        return managers;
    }
}

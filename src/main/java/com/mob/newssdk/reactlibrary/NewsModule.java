/*
 * Exposes a React Native native module named NewsSdk that JavaScript calls to start the news SDK
 * and to pass on a user id. init hands its four arguments to the SDK manager on the UI queue
 * thread. setUserId forwards to the ad manager without switching threads. emitNewsEvent pushes a
 * map to JavaScript listeners under the onNewsEvent event name.
 */
package com.mob.newssdk.reactlibrary;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mob.adsdk.AdManager;
import com.mob.newssdk.NewsOptions;
import com.mob.newssdk.NewsSdkManager;

public class NewsModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public NewsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules by this exact name, so the two must
        // match.
        return "NewsSdk";
    }

    @ReactMethod
    public void init(final String appId, final String appKey, final boolean debugMode, final boolean autoLoad) {
        // initialize on UI thread
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // The parameters are final so the anonymous Runnable can capture them when it
                // builds the options later on the UI queue thread.
                NewsSdkManager.getInstance().initialize(reactContext, new NewsOptions.Builder()
                        .withAppId(appId)
                        .withAppKey(appKey)
                        .withDebugMode(debugMode)
                        .withAutoLoad(autoLoad)
                        .build(), null);
            }
        });
    }

    @ReactMethod
    public void setUserId(String userId) {
        AdManager.getInstance().setUserId(userId);
    }

    private void emitNewsEvent(WritableMap event) {
        // JavaScript receives these maps by subscribing to onNewsEvent on the device event
        // emitter.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onNewsEvent", event);
    }
}

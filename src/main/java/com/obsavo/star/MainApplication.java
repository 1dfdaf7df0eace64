/*
 * Application that owns the single ReactNativeHost and, on creation, initialises
 * AppContextProvider after the base Application setup. The host loads the JS entry module "index",
 * turns developer support on in debug builds, and lists the four packages whose modules and view
 * managers React Native registers.
 */
package com.obsavo.star;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.mob.adsdk.reactlibrary.AdPackage;
import com.mob.newssdk.reactlibrary.NewsPackage;
import com.obsavo.star.store.AppContextProvider;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Order matters when two packages register the same name; in JsHost's name maps, the
            // later package wins.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new VideoReactPackage(),
                    new NewsPackage(),
                    new AdPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.init(this);
    }
}

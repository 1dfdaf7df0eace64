/*
 * Robolectric shadows that keep React Native's native-backed parts out of the run: bridge maps and
 * arrays are built as Java-only collections, library loading is skipped and reported as done, and
 * the activity delegate loads no app.
 */
package host;

import android.content.Context;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The parts of React Native's native side that cannot run on the JVM, played by the host: maps and
 * arrays live in Java, no native library is loaded, and no JS engine is started for an activity.
 */
public final class Shadows {
    private Shadows() {
    }

    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        @Implementation
        protected static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    @Implements(SoLoader.class)
    public static class ShadowSoLoader {
        @Implementation
        protected static void init(Context context, boolean nativeExopackage) {
        }

        @Implementation
        protected static boolean loadLibrary(String shortName) {
            return true;
        }
    }

    @Implements(ReactActivityDelegate.class)
    public static class ShadowReactActivityDelegate {
        @Implementation
        protected void loadApp(String appKey) {
        }
    }
}

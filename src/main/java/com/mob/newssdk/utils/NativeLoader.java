/*
 * Loads a native library in a static initializer and wraps two bridge calls, turning any Throwable
 * into an error log and a sentinel value: decodeBytes gives null and getNativeVersion gives -1.
 * The log tag and the library name both come from StringCodec when the class loads.
 */
package com.mob.newssdk.utils;

import android.content.res.AssetManager;

import natives.bridge.NativeBridge;
import news.log.Logger;

public class NativeLoader {
    private static final String TAG = StringCodec.decode("09'++:3");
    static {
        // If the library fails to load, class initialization fails and later uses of NativeLoader
        // throw NoClassDefFoundError.
        System.loadLibrary(StringCodec.decode("<09'+"));
    }

    /** native方法，由加载的库实现 */
    public static native String d(String name, AssetManager assetManager);

    /**
     * 从native层取得byte数组，失败时记录日志并返回null
     */
    public static byte[] decodeBytes(String name) {
        try {
            // Catching Throwable also covers link errors raised by the native call.
            return NativeBridge.loadBytes(name);
        } catch (Throwable e) {
            Logger.error(TAG, StringCodec.decode("N29=+9~).:=*9~]:K:3p"));
            return null;
        }
    }

    public static int getNativeVersion() {
        try {
            return NativeBridge.getVersion();
        } catch (Throwable e) {
            Logger.error(TAG, StringCodec.decode("N29=+9~).:=*9~]:K:3p"));
            return -1;
        }
    }
}

/*
 * Loads a native library in a static initializer, before the class's native method can be used.
 */
package com.mob.videosdk.util;

import android.content.res.AssetManager;

import com.mob.newssdk.utils.StringCodec;

/**
 * 原生库加载类
 */
public class NativeLoader {
	static {
		System.loadLibrary(StringCodec.decode(""));
	}

	public static native String d(String keyName, AssetManager assetManager);
}

package com.mob.videosdk.util;

import android.content.res.AssetManager;

import video.util.StringDecoder;

/**
 * 原生库加载类
 */
public class NativeLoader {
	static {
		System.loadLibrary(StringDecoder.decode(""));
	}

	public static native String d(String keyName, AssetManager assetManager);
}

/*
 * Integer codes for the remote-config load states that VideoSdk tracks.
 */
package com.mob.videosdk;

/**
 * 加载状态定义
 */
public class PlayerState {
	public static final int STATE_LOADING = 1;
	public static final int STATE_LOADED = 2;
}

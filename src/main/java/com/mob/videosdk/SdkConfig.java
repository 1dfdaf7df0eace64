/*
 * Holds the SDK's start-up parameters: the key and secret, the channel, the fetched SdkInfo and
 * the feature flags, all changeable through setters. ConfigBuilder collects values fluently, and
 * build() copies them into a new instance. The builder never sets info or reportEnabled, so a
 * built config keeps its fresh SdkInfo and reportEnabled false until those setters are called.
 * VideoSdk later overwrites preload from manifest meta-data and info from the remote fetch.
 */
package com.mob.videosdk;

import video.model.SdkInfo;

/**
 * 初始化参数对象定义配置
 */
public class SdkConfig {
	//AppKey
	private String appKey;
	//AppSecret
	private String appSecret;
	//渠道
	private String channel;
	//sdk信息配置
	private SdkInfo info = new SdkInfo();
	//是否允许移动端网络播放
	private boolean playOnMobileNetwork;
	//是否启用打印日志
	private boolean logEnabled;
    //是否预加载数据
	private boolean preload;
	//关键行为埋点
	private boolean reportEnabled;

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setInfo(SdkInfo info) {
		this.info = info;
	}

	public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
		this.playOnMobileNetwork = playOnMobileNetwork;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setLogEnabled(boolean logEnabled) {
		this.logEnabled = logEnabled;
	}

	/**
	 * A null channel is returned as the empty string, so callers need no null check; the other
	 * getters return their raw field values.
	 */
	public String getChannel() {
		if (channel == null) {
			return "";
		}
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	public void setReportEnabled(boolean reportEnabled) {
		this.reportEnabled = reportEnabled;
	}

	public boolean isPlayOnMobileNetwork() {
		return playOnMobileNetwork;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public boolean isPreload() {
		return preload;
	}

	public boolean isReportEnabled() {
		return reportEnabled;
	}

	public SdkInfo getInfo() {
		return info;
	}

	public static class ConfigBuilder {

		private String appKey;
		private String appSecret;
		private String channel;
		/**
		 * Unlike the other builder flags this defaults to true, so mobile-network playback stays
		 * allowed unless it is switched off.
		 */
		private boolean playOnMobileNetwork = true;
		private boolean logEnabled;
		private boolean preload;

		public ConfigBuilder() {
		}

		public ConfigBuilder appKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		public ConfigBuilder appSecret(String appSecret) {
			this.appSecret = appSecret;
			return this;
		}

		public ConfigBuilder channel(String channel) {
			this.channel = channel;
			return this;
		}

		public ConfigBuilder playOnMobileNetwork(boolean playOnMobileNetwork) {
			this.playOnMobileNetwork = playOnMobileNetwork;
			return this;
		}

		public ConfigBuilder logEnabled(boolean logEnabled) {
			this.logEnabled = logEnabled;
			return this;
		}

		public ConfigBuilder preload(boolean preload) {
			this.preload = preload;
			return this;
		}

		/**
		 * Each call creates a new SdkConfig, so one builder can produce several independent
		 * configs.
		 */
		public SdkConfig build() {
			SdkConfig sdkConfig = new SdkConfig();
			sdkConfig.setAppKey(appKey);
			sdkConfig.setAppSecret(appSecret);
			sdkConfig.setChannel(channel);
			sdkConfig.setPlayOnMobileNetwork(playOnMobileNetwork);
			sdkConfig.setLogEnabled(logEnabled);
			sdkConfig.setPreload(preload);
			return sdkConfig;
		}
	}
}

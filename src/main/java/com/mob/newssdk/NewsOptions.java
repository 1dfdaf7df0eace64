/*
 * Holds the settings the news SDK is set up with: app credentials, ad ids, a title and region,
 * debug and auto-load switches, and the channel configuration. Getters for the secret, ad unit,
 * placement, title and region turn null into an empty string, while the id and key getters return
 * fields as stored. The nested Builder fills every field except title, region and channel info,
 * which only the setters change; channel info starts as a fresh ChannelConfig.
 */
package com.mob.newssdk;

import news.model.ChannelConfig;

public class NewsOptions {

    private String appId;
    private String appKey;
    private String appSecret;
    private String adUnitId;
    private String placementId;
    private String title;
    private String region;
    private boolean debugMode;
    /**
     * May be overridden from manifest meta-data by NewsSdkManager.initialize.
     */
    private boolean autoLoad;
    /**
     * Not null unless setChannelInfo is given null; NewsSdkManager replaces it only with a
     * non-null fetched or cached configuration.
     */
    private ChannelConfig channelInfo = new ChannelConfig();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelInfo(ChannelConfig channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * NewsSdkManager.setChannel also writes the key through here after set-up.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public String getAppSecret() {
        return appSecret == null ? "" : appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAdUnitId() {
        return adUnitId == null ? "" : adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getPlacementId() {
        return placementId == null ? "" : placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRegion() {
        return region == null ? "" : region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public ChannelConfig getChannelInfo() {
        return channelInfo;
    }

    /**
     * Each with method returns the same builder so calls chain; build copies the current values
     * into a new NewsOptions, so one builder can produce several separate instances.
     */
    public static class Builder {
        private String appId;
        private String appKey;
        private String appSecret;
        private String adUnitId;
        private String placementId;
        private boolean debugMode;
        private boolean autoLoad;

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public NewsOptions build() {
            NewsOptions options = new NewsOptions();
            options.setAppId(appId);
            options.setAppKey(appKey);
            options.setAppSecret(appSecret);
            options.setAdUnitId(adUnitId);
            options.setPlacementId(placementId);
            options.setDebugMode(debugMode);
            options.setAutoLoad(autoLoad);
            return options;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        public Builder withAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder withAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder withPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }
    }
}

/*
 * Single shared holder of the SdkConfig and the video server base URL. init re-reads the URL
 * through MetaData.read on every call. The config changes only through init(context, config) or
 * setConfig.
 */
package video.core;

import android.content.Context;
import android.os.Bundle;

import com.mob.newssdk.utils.MetaData;
import com.mob.videosdk.SdkConfig;

/**
 * 视频SDK核心：保存配置，以及清单 meta-data "video_server" 中的视频服务器地址
 */
public class SdkCore {

    private static final SdkCore INSTANCE = new SdkCore();

    private SdkConfig config;
    private String baseUrl;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SdkConfig config) {
        this.config = config;
        init(context);
    }

    public void init(Context context) {
        Bundle meta = MetaData.read(context);
        // If the bundle or the key is missing, baseUrl stays null.
        baseUrl = meta == null ? null : meta.getString("video_server");
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}

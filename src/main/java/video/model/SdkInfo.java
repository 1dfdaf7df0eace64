/*
 * Remote feed settings holder that exposes only the ad interval, read-only.
 */
package video.model;

/**
 * 视频流的远端配置
 */
public class SdkInfo {

    // 每隔多少个视频插入一条广告，0 为不插入
    private int adInterval;

    public int getAdInterval() {
        return adInterval;
    }
}

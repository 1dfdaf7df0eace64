// Stand-in for the video player library's manager: keeps the global config.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static VideoViewConfig config;

    public static void setConfig(VideoViewConfig videoViewConfig) {
        // Each call here replaces the config and keeps a null, unlike the library, which keeps the
        // first config and uses a default for null.
        config = videoViewConfig;
    }
}

// Stand-in for the video player library's global settings: holds what VideoSdk sets.
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;

public class VideoViewConfig {
    final boolean logEnabled;
    final boolean playOnMobileNetwork;
    final IjkPlayerFactory playerFactory;

    private VideoViewConfig(Builder builder) {
        logEnabled = builder.logEnabled;
        playOnMobileNetwork = builder.playOnMobileNetwork;
        // A null factory stays null here, where the library falls back to its Android MediaPlayer
        // factory.
        playerFactory = builder.playerFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean logEnabled;
        private boolean playOnMobileNetwork;
        private IjkPlayerFactory playerFactory;

        public Builder setLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder setPlayOnMobileNetwork(boolean play) {
            playOnMobileNetwork = play;
            return this;
        }

        public Builder setPlayerFactory(IjkPlayerFactory factory) {
            playerFactory = factory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}

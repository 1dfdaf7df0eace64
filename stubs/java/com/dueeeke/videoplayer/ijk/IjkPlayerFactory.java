// Stand-in for the ijk player factory of the video player library (a native renderer that can't be
// had here): only what VideoSdk calls.
package com.dueeeke.videoplayer.ijk;

/**
 * Unlike the library's factory, this one extends nothing and creates no player.
 */
public class IjkPlayerFactory {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }
}

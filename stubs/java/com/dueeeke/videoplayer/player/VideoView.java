// Stand-in for the video player library's VideoView (the real one renders through a native player
// that can't be had here). It "plays" a URL on the main-thread clock: start() reads the URL's bytes off
// the main thread, then reports preparing, prepared and playing; every video lasts DURATION
// ms, then loops (setLooping) or reports completed. A URL it can't read reports an error.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final long DURATION = 15000;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        /**
         * This stub never calls onPlayerStateChanged, since it has no fullscreen or tiny-window
         * modes; the library calls it when the screen mode changes. Only onPlayStateChanged is
         * reported, once for every state set.
         */
        void onPlayStateChanged(int playState);
    }

    private final Handler clock = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private String url;
    private boolean looping;
    private int state = STATE_IDLE;
    private int run;
    private long position;
    private long startedAt;
    private final Runnable completion = () -> {
        position = DURATION;
        setState(STATE_PLAYBACK_COMPLETED);
    };

    public VideoView(Context context) {
        super(context);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void start() {
        final String target = url;
        final int current = ++run;
        setState(STATE_PREPARING);
        new Thread(() -> {
            boolean readable = false;
            try (InputStream in = new URL(target).openStream()) {
                for (byte[] buffer = new byte[8192]; in.read(buffer) > 0; ) {
                    readable = true;
                }
            } catch (IOException e) {
                readable = false;
            }
            final boolean ok = readable;
            clock.post(() -> {
                if (current != run) {
                    return;
                }
                if (!ok) {
                    setState(STATE_ERROR);
                    return;
                }
                position = 0;
                setState(STATE_PREPARED);
                play();
            });
        }).start();
    }

    private void play() {
        startedAt = SystemClock.uptimeMillis() - position;
        setState(STATE_PLAYING);
        if (!looping) {
            clock.postDelayed(completion, DURATION - position);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            position = getCurrentPosition();
            clock.removeCallbacks(completion);
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            play();
        }
    }

    public void release() {
        run++;
        clock.removeCallbacks(completion);
        position = 0;
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public long getDuration() {
        return state > STATE_PREPARING ? DURATION : 0;
    }

    public long getCurrentPosition() {
        if (state != STATE_PLAYING) {
            return position;
        }
        long played = SystemClock.uptimeMillis() - startedAt;
        return looping ? played % DURATION : Math.min(played, DURATION);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    private void setState(int newState) {
        state = newState;
        for (OnStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(newState);
        }
    }
}

/*
 * Video page holder that borrows one static VideoView shared by all pages. play moves the player
 * into this page's container, plays the item's URL and starts a progress loop that runs once a
 * second. pause, resume and onReleased act only while the player sits in this page's container. A
 * controller view overlays the page and receives like and share clicks once the listeners allow
 * them. initPlayer must run before any holder plays.
 */
package video.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.mob.videosdk.DrawControllerView;
import com.mob.videosdk.R;
import com.mob.videosdk.VideoSdk;

import video.entity.VideoItem;
import video.item.FeedItem;

/**
 * 视频页：所有视频页共用一个播放器，播放时把它放进当前页
 */
public class VideoHolder extends BaseHolder {

    /**
     * Shared by every VideoHolder and null until initPlayer runs; the playback hooks and the
     * progress loop all dereference it.
     */
    public static VideoView player;

    private final FrameLayout playerContainer;
    private final DrawControllerView controllerView;
    private VideoItem item;
    private int position;
    private boolean liked;

    // 每秒报告一次播放进度
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the loop running every second, even while paused, until play
            // or onReleased removes it.
            itemView.postDelayed(this, 1000);
            if (player.isPlaying()) {
                // Times arrive in milliseconds. The listener gets them as they are, with 1 as its
                // second argument, while the controller gets whole seconds, e.g. 65432 ms becomes
                // 65.
                int duration = (int) player.getDuration();
                int current = (int) player.getCurrentPosition();
                if (progressListener != null) {
                    progressListener.onProgress(item.getId(), 1, duration, current);
                }
                controllerView.onProgressUpdate(item.getTitle(), current / 1000, duration / 1000, position);
            }
        }
    };

    /**
     * Replaces the shared player with a new looping one for this Activity, releasing the old
     * player first.
     */
    public static void initPlayer(Activity activity) {
        if (player != null) {
            player.release();
        }
        player = new VideoView(activity);
        player.setLooping(true);
    }

    public VideoHolder(View itemView, VideoSdk.ProceedGuard likeClickListener, VideoSdk.ActionInterceptor shareClickListener,
                       VideoSdk.ProgressCallback progressListener, Class<? extends DrawControllerView> controllerViewClass) {
        super(itemView, likeClickListener, shareClickListener, progressListener, controllerViewClass);
        playerContainer = itemView.findViewById(R.id.bv_player);
        controllerView = DrawControllerView.newInstance(itemView.getContext(), controllerViewClass);
        ((ViewGroup) itemView).addView(controllerView);
        View like = controllerView.findViewById(R.id.bv_like);
        // The like and share views are optional, so a custom controller without those ids still
        // works.
        if (like != null) {
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClick();
                }
            });
        }
        View share = controllerView.findViewById(R.id.bv_share);
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick();
                }
            });
        }
    }

    @Override
    public void bind(FeedItem item, int position) {
        this.item = (VideoItem) item;
        this.position = position;
        // Holders are reused, so the like state resets for each new item.
        liked = false;
        controllerView.onBind(this.item.getTitle(), position);
    }

    @Override
    public void play() {
        // A View can have only one parent, so the shared player is detached from the previous page
        // before being added here.
        if (player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        playerContainer.addView(player);
        player.release();
        player.setUrl(item.getVideoInfo().getPlayUrl());
        player.start();
        // Removing the task first ensures only one progress loop runs for this holder.
        itemView.removeCallbacks(progressTask);
        itemView.post(progressTask);
    }

    @Override
    public void pause() {
        // The shared player may belong to another page; only the page that holds it pauses or
        // resumes it.
        if (player.getParent() == playerContainer) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        if (player.getParent() == playerContainer) {
            player.resume();
        }
    }

    @Override
    public void destroy() {
        onReleased();
    }

    @Override
    public void onReleased() {
        itemView.removeCallbacks(progressTask);
        if (player.getParent() == playerContainer) {
            player.release();
            playerContainer.removeView(player);
        }
    }

    // 点赞前询问监听器，同意后切换状态并通知控制器
    private void onLikeClick() {
        if (likeClickListener == null || likeClickListener.shouldProceed(item.getId(), 1, !liked)) {
            liked = !liked;
            controllerView.onLikeClick(item.getTitle(), position, liked);
        }
    }

    // 分享前询问监听器，未被拦截时交给控制器
    private void onShareClick() {
        String url = item.getVideoInfo().getPlayUrl();
        if (shareClickListener == null || !shareClickListener.shouldIntercept(item.getId(), 1, url, item.getTitle(), item.getDesc())) {
            controllerView.onShareClick(item.getTitle(), position, item.getTitle(), item.getDesc(), url);
        }
    }
}

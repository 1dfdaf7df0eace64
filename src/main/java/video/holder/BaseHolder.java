/*
 * Common base for list page holders. It keeps the four callbacks that every page type is built
 * with and defines the play, pause, resume, destroy and onReleased hooks. The hooks are empty by
 * default, so a page without playback overrides only bind.
 */
package video.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mob.videosdk.DrawControllerView;
import com.mob.videosdk.VideoSdk;

import video.item.FeedItem;

/**
 * 竖屏视频列表中一页的视图
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    /**
     * VideoHolder checks the like, share and progress listeners for null before calling them, and
     * builds its controller view from controllerViewClass.
     */
    protected final VideoSdk.ProceedGuard likeClickListener;
    protected final VideoSdk.ActionInterceptor shareClickListener;
    protected final VideoSdk.ProgressCallback progressListener;
    protected final Class<? extends DrawControllerView> controllerViewClass;

    public BaseHolder(View itemView, VideoSdk.ProceedGuard likeClickListener, VideoSdk.ActionInterceptor shareClickListener,
                      VideoSdk.ProgressCallback progressListener, Class<? extends DrawControllerView> controllerViewClass) {
        super(itemView);
        this.likeClickListener = likeClickListener;
        this.shareClickListener = shareClickListener;
        this.progressListener = progressListener;
        this.controllerViewClass = controllerViewClass;
    }

    public abstract void bind(FeedItem item, int position);

    public void play() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void onReleased() {
    }
}

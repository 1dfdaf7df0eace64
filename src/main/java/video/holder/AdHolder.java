/*
 * Page holder for an ad. bind takes the DrawVideoAd from an AdFeedItem and renders it into the
 * item view, and each playback hook is passed straight to that ad. The click and progress
 * listeners are only handed on to BaseHolder.
 */
package video.holder;

import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.AdManager;
import com.mob.videosdk.DrawControllerView;
import com.mob.videosdk.VideoSdk;

import video.item.AdFeedItem;
import video.item.FeedItem;

/**
 * 广告页：由广告SDK渲染并播放
 */
public class AdHolder extends BaseHolder {

    private AdManager.DrawVideoAd ad;

    public AdHolder(View itemView, VideoSdk.ProceedGuard likeClickListener, VideoSdk.ActionInterceptor shareClickListener,
                    VideoSdk.ProgressCallback progressListener, Class<? extends DrawControllerView> controllerViewClass) {
        super(itemView, likeClickListener, shareClickListener, progressListener, controllerViewClass);
    }

    @Override
    public void bind(FeedItem item, int position) {
        // Because of this cast, the holder may only be bound to AdFeedItem entries. Every later
        // hook uses the ad stored here, so bind must run first.
        ad = ((AdFeedItem) item).getAdItem();
        ViewGroup container = (ViewGroup) itemView;
        // The holder is reused across ads, so the previous ad's views are removed before
        // rendering.
        container.removeAllViews();
        ad.render(container);
    }

    @Override
    public void play() {
        ad.startVideo();
    }

    @Override
    public void pause() {
        ad.pauseVideo();
    }

    @Override
    public void resume() {
        ad.resumeVideo();
    }

    @Override
    public void destroy() {
        ad.stopVideo();
    }

    @Override
    public void onReleased() {
        ad.stopVideo();
    }
}

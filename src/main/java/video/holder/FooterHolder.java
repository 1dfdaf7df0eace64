/*
 * Holder for the end-of-list page. Its layout alone makes up the page, so bind does nothing and
 * the inherited playback hooks stay empty.
 */
package video.holder;

import android.view.View;

import com.mob.videosdk.DrawControllerView;
import com.mob.videosdk.VideoSdk;

import video.item.FeedItem;

/**
 * 列表末尾的加载中页
 */
public class FooterHolder extends BaseHolder {

    public FooterHolder(View itemView, VideoSdk.ProceedGuard likeClickListener, VideoSdk.ActionInterceptor shareClickListener,
                        VideoSdk.ProgressCallback progressListener, Class<? extends DrawControllerView> controllerViewClass) {
        super(itemView, likeClickListener, shareClickListener, progressListener, controllerViewClass);
    }

    /**
     * Bound to FooterItem entries, which carry no data to show.
     */
    @Override
    public void bind(FeedItem item, int position) {
    }
}

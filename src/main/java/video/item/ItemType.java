/*
 * Maps each kind of feed entry to its page layout and its BaseHolder subclass. All three holder
 * classes take the same five constructor arguments.
 */
package video.item;

import com.mob.videosdk.R;

import video.holder.AdHolder;
import video.holder.BaseHolder;
import video.holder.FooterHolder;
import video.holder.VideoHolder;

public enum ItemType {
    VIDEO(R.layout.bv_item_video, VideoHolder.class),
    AD(R.layout.bv_item_ad, AdHolder.class),
    FOOTER(R.layout.bv_item_footer, FooterHolder.class);

    /**
     * The layout resource for this kind of page.
     */
    public final int layoutResId;
    public final Class<? extends BaseHolder> viewHolderClass;

    ItemType(int layoutResId, Class<? extends BaseHolder> viewHolderClass) {
        this.layoutResId = layoutResId;
        this.viewHolderClass = viewHolderClass;
    }
}

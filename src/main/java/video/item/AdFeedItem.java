/*
 * Feed entry wrapping a DrawVideoAd that can be swapped later. getType always returns AD, and
 * getId returns an empty string while no ad is set.
 */
package video.item;

import com.mob.adsdk.AdManager;

public class AdFeedItem implements FeedItem {

    private AdManager.DrawVideoAd adItem;

    public AdFeedItem(AdManager.DrawVideoAd adItem) {
        this.adItem = adItem;
    }

    public AdManager.DrawVideoAd getAdItem() {
        return adItem;
    }

    public void setAdItem(AdManager.DrawVideoAd adItem) {
        this.adItem = adItem;
    }

    @Override
    public String getId() {
        return adItem == null ? "" : adItem.getId();
    }

    @Override
    public ItemType getType() {
        return ItemType.AD;
    }
}

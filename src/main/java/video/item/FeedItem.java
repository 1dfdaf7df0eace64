/*
 * Common feed entry contract: an id, plus the ItemType that selects its page.
 */
package video.item;

/**
 * 竖屏视频列表中的一项
 */
public interface FeedItem {

    String getId();

    ItemType getType();
}

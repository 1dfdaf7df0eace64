/*
 * Fixed end-of-list entry with an empty id; its type is always FOOTER.
 */
package video.item;

/**
 * 列表末尾的加载中一项
 */
public class FooterItem implements FeedItem {

    @Override
    public String getId() {
        return "";
    }

    @Override
    public ItemType getType() {
        return ItemType.FOOTER;
    }
}

/*
 * Read-only video feed entry with no setters, so its fields are filled from outside the class.
 * getType always returns VIDEO, and the playable URL sits in the nested VideoInfo.
 */
package video.entity;

import video.item.FeedItem;
import video.item.ItemType;

/**
 * 视频服务器返回的一条视频
 */
public class VideoItem implements FeedItem {

    private String id;
    private String title;
    private String desc;
    private VideoInfo videoInfo;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ItemType getType() {
        return ItemType.VIDEO;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Holds only the play URL, which VideoHolder uses both for playback and for sharing.
     */
    public static class VideoInfo {

        private String playUrl;

        public String getPlayUrl() {
            return playUrl;
        }
    }
}

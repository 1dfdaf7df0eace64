/*
 * Holds the configured channels in a list that starts empty, so it can be iterated before anything
 * fills it.
 */
package news.model;

import java.util.ArrayList;
import java.util.List;

import news.channel.ChannelInfo;

/** The channel list the news server configures for the app. */
public class ChannelConfig {

    private List<ChannelInfo> channels = new ArrayList<>();

    public List<ChannelInfo> getChannels() {
        return channels;
    }
}

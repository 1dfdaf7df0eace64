/*
 * Parcelable channel id and name, so channels can travel in fragment arguments. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them, and CREATOR is what
 * rebuilds instances from a parcel.
 */
package news.channel;

import android.os.Parcel;
import android.os.Parcelable;

/** One news channel (id, name). */
public class ChannelInfo implements Parcelable {

    private String channelId;
    private String channelName;

    public ChannelInfo() {
    }

    protected ChannelInfo(Parcel in) {
        channelId = in.readString();
        channelName = in.readString();
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: id first, then
        // name.
        dest.writeString(channelId);
        dest.writeString(channelName);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        @Override
        public ChannelInfo createFromParcel(Parcel in) {
            return new ChannelInfo(in);
        }

        @Override
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }
    };
}

/*
 * Holds one bid entry (priority, platform, pid, ad count and accepted width and height) and
 * carries it across Android Parcel boundaries. writeToParcel and the protected Parcel constructor
 * must handle the fields in the same order. The numeric fields are boxed Integers, so a null value
 * is written and read back as null.
 */
package cc.selvozo.linkai.adapter.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class BidInfo implements Parcelable {
    private Integer priority;
    private Integer adPlatform;
    private String pid;
    private Integer adCount;
    private Integer acceptedWidth;
    private Integer acceptedHeight;

    public Integer getAdCount() {
        return adCount;
    }

    public void setAdCount(Integer adCount) {
        this.adCount = adCount;
    }

    public Integer getAcceptedWidth() {
        return acceptedWidth;
    }

    public void setAcceptedWidth(Integer acceptedWidth) {
        this.acceptedWidth = acceptedWidth;
    }

    public Integer getAcceptedHeight() {
        return acceptedHeight;
    }

    public void setAcceptedHeight(Integer acceptedHeight) {
        this.acceptedHeight = acceptedHeight;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(Integer adPlatform) {
        this.adPlatform = adPlatform;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public BidInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. writeValue is
        // used for the Integers so that a null field survives the round trip instead of failing on
        // unboxing.
        dest.writeValue(this.priority);
        dest.writeValue(this.adPlatform);
        dest.writeString(this.pid);
        dest.writeValue(this.adCount);
        dest.writeValue(this.acceptedWidth);
        dest.writeValue(this.acceptedHeight);
    }

    protected BidInfo(Parcel in) {
        // Reads follow exactly the write order. If one step were swapped, later values would land
        // in the wrong fields; for example, the pid string read at the priority position would
        // fail the Integer cast.
        this.priority = (Integer) in.readValue(Integer.class.getClassLoader());
        this.adPlatform = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pid = in.readString();
        this.adCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.acceptedWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        this.acceptedHeight = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild a BidInfo or an array of them.
     * createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<BidInfo> CREATOR = new Parcelable.Creator<BidInfo>() {
        @Override
        public BidInfo createFromParcel(Parcel source) {
            return new BidInfo(source);
        }

        @Override
        public BidInfo[] newArray(int size) {
            return new BidInfo[size];
        }
    };

    @Override
    public String toString() {
        return "BidInfo{" +
                "priority=" + priority +
                ", adPlatform=" + adPlatform +
                ", pid='" + pid + '\'' +
                ", adCount=" + adCount +
                ", acceptedWidth=" + acceptedWidth +
                ", acceptedHeight=" + acceptedHeight +
                '}';
    }
}

/*
 * Identifies which ad platform and platform position an ad came from, and implements Parcelable so
 * it can be written into and rebuilt from an Android Parcel.
 */
package cc.selvozo.linkai.adapter.referral;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告返回数据封装
 */
public class AiAdInfo implements Parcelable {

    private Integer adPlatform;
    private String adPlatformPositionId;

    public Integer getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(Integer adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAdPlatformPositionId() {
        return adPlatformPositionId;
    }

    public void setAdPlatformPositionId(String adPlatformPositionId) {
        this.adPlatformPositionId = adPlatformPositionId;
    }

    public AiAdInfo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: platform first, then position ID.
        // writeValue is used so that a null platform survives, and it is read back with readValue.
        dest.writeValue(this.adPlatform);
        dest.writeString(this.adPlatformPositionId);
    }

    protected AiAdInfo(Parcel in) {
        this.adPlatform = (Integer) in.readValue(Integer.class.getClassLoader());
        this.adPlatformPositionId = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AiAdInfo> CREATOR = new Creator<AiAdInfo>() {
        @Override
        public AiAdInfo createFromParcel(Parcel source) {
            return new AiAdInfo(source);
        }

        @Override
        public AiAdInfo[] newArray(int size) {
            return new AiAdInfo[size];
        }
    };
}

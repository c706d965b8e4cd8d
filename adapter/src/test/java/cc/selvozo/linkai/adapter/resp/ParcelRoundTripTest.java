/*
 * Sends BidInfo and AiAdInfo through an Android Parcel under Robolectric and back. Each test fills
 * an object, writes it, rewinds the parcel, rebuilds a copy through CREATOR and compares the
 * result.
 */
package cc.selvozo.linkai.adapter.resp;

import android.os.Parcel;

import cc.selvozo.linkai.adapter.referral.AiAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    @Test
    public void bidInfoKeepsEveryFieldAndItsNulls() {
        BidInfo bidInfo = new BidInfo();
        bidInfo.setPriority(2);
        bidInfo.setAdPlatform(1);
        bidInfo.setPid("openad-1");
        bidInfo.setAdCount(3);
        bidInfo.setAcceptedWidth(600);

        Parcel parcel = Parcel.obtain();
        bidInfo.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end of the data, so without this rewind CREATOR
        // would start reading past what was written.
        parcel.setDataPosition(0);
        BidInfo copy = BidInfo.CREATOR.createFromParcel(parcel);
        // Recycle only after createFromParcel, because the copy is read out of this parcel.
        parcel.recycle();

        // Compares the two toString outputs, so every field printed there must survive the trip.
        assertEquals(bidInfo.toString(), copy.toString());
        // Accepted height was never set, so this checks that an unset field comes back null.
        assertNull(copy.getAcceptedHeight());
    }

    @Test
    public void aiAdInfoKeepsPlatformAndPositionId() {
        AiAdInfo adInfo = new AiAdInfo();
        adInfo.setAdPlatform(2);
        adInfo.setAdPlatformPositionId("baidu-1");

        Parcel parcel = Parcel.obtain();
        adInfo.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AiAdInfo copy = AiAdInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(Integer.valueOf(2), copy.getAdPlatform());
        assertEquals("baidu-1", copy.getAdPlatformPositionId());
    }
}

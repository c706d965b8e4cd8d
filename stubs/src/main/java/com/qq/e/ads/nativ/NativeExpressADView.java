package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

import com.qq.e.comm.pi.AdData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the GDT SDK's template ad view: a placeholder bound to the data of the ad it
 * shows (title, description and an "ad_info" JSON with txt, desc, corporation_name, rl, img).
 */
public class NativeExpressADView extends FrameLayout {
    private final AdData boundData;

    public NativeExpressADView(Context context, String posId) {
        super(context);
        StubAds.fill(this, StubAds.COLOR_GDT, posId);
        String title = "GDT stand-in ad " + posId;
        String desc = "Placeholder ad for position " + posId;
        JSONObject adInfo = new JSONObject();
        try {
            adInfo.put("txt", title);
            adInfo.put("desc", desc);
            adInfo.put("corporation_name", "Stand-in advertiser");
            adInfo.put("rl", "about:blank");
            adInfo.put("img", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        boundData = new AdData(title, desc, adInfo.toString());
    }

    public AdData getBoundData() {
        return boundData;
    }
}

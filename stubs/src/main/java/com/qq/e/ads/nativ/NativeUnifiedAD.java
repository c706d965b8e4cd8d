package com.qq.e.ads.nativ;

import android.content.Context;

import cc.selvozo.stubs.StubAds;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT SDK's self-rendered ad loader: loadData(count) reports onADLoaded with the
 * count asked (at least one), or onNoAD for a "nofill" position id.
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(posId)) {
                    listener.onNoAD(new AdError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(posId)));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < StubAds.count(count); i++) {
                    ads.add(new NativeUnifiedADData());
                }
                listener.onADLoaded(ads);
            }
        });
    }
}

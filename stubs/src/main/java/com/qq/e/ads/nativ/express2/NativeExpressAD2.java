package com.qq.e.ads.nativ.express2;

import android.content.Context;

import cc.selvozo.stubs.StubAds;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT SDK's express ad loader: loadAd(count) reports onLoadSuccess with the
 * count asked (at least one), or onNoAD for a "nofill" position id. For a "renderfail" position id
 * the first ad fails to render.
 */
public class NativeExpressAD2 {

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }

    private final Context context;
    private final String posId;
    private final AdLoadListener listener;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** The placeholder takes the size of wherever it is put, so the size is not used. */
    public void setAdSize(int width, int height) {
    }

    public void loadAd(final int count) {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(posId)) {
                    listener.onNoAD(new AdError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(posId)));
                    return;
                }
                List<NativeExpressADData2> ads = new ArrayList<>();
                for (int i = 0; i < StubAds.count(count); i++) {
                    ads.add(new NativeExpressADData2(context, posId, i == 0 && StubAds.firstFailsToRender(posId)));
                }
                listener.onLoadSuccess(ads);
            }
        });
    }
}

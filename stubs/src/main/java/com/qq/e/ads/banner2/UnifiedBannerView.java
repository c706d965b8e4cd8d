package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT SDK's banner. loadAD() reports onADReceive (or onNoAD) and fills the
 * banner with a NativeExpressADView placeholder and a "Close" control. Once received and attached
 * to a window it reports onADExposure; clicking the banner reports onADClicked, the Close control
 * onADClosed.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Whether the banner fills depends only on the position id, through StubAds.fills,
                // rather than on a network request as in the SDK. This stub also never reports
                // onADLeftApplication or the overlay callbacks.
                if (!StubAds.fills(posId)) {
                    listener.onNoAD(new AdError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(posId)));
                    return;
                }
                showPlaceholder();
                listener.onADReceive();
                StubAds.whenAttached(UnifiedBannerView.this, new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            listener.onADExposure();
                        }
                    }
                });
            }
        });
    }

    private void showPlaceholder() {
        removeAllViews();
        addView(new NativeExpressADView(getContext(), posId));
        StubAds.addControl(this, "Close", new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADClosed();
                }
            }
        });
        StubAds.onClick(this, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADClicked();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

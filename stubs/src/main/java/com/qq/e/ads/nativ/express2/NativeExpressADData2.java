package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

/**
 * Stand-in for one GDT express ad. render() reports onRenderSuccess (or onRenderFail, for an ad
 * made to fail) to the listener set at that time. The ad view is a placeholder with a "Close" control; once rendered and attached to a
 * window it reports onExposed, a click onClick, Close onAdClosed, each to the listener set when
 * the event happens.
 */
public class NativeExpressADData2 {
    private final FrameLayout view;
    private AdEventListener listener;
    private boolean rendered;
    private final boolean failsToRender;

    NativeExpressADData2(Context context, String posId, boolean failsToRender) {
        this.failsToRender = failsToRender;
        view = StubAds.adView(context, StubAds.COLOR_GDT, posId);
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        StubAds.addControl(view, "Close", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        final AdEventListener renderListener = listener;
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (failsToRender) {
                    if (renderListener != null) {
                        renderListener.onRenderFail();
                    }
                    return;
                }
                if (renderListener != null) {
                    renderListener.onRenderSuccess();
                }
                if (!rendered) {
                    rendered = true;
                    StubAds.whenAttached(view, new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onExposed();
                            }
                        }
                    });
                }
            }
        });
    }

    public View getAdView() {
        return view;
    }
}

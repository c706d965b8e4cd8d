package com.qq.e.ads.nativ.express2;

/** Stand-in for the GDT SDK's listener of one express ad. */
public interface AdEventListener {
    void onClick();

    void onExposed();

    void onAdClosed();

    void onRenderSuccess();

    void onRenderFail();
}

package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT SDK's interstitial listener. */
public interface UnifiedInterstitialADListener {
    void onADClicked();

    void onADExposure();

    void onADClosed();

    void onADLeftApplication();

    void onADReceive();

    void onVideoCached();

    void onADOpened();

    void onNoAD(AdError error);
}

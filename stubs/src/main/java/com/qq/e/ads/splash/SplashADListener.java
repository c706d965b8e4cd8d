package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT SDK's splash listener. */
public interface SplashADListener {
    void onADLoaded(long expireTimestamp);

    void onADClicked();

    void onADExposure();

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(AdError error);
}

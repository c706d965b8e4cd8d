package com.baidu.mobads;

/** Stand-in for the Baidu SDK's splash listener (with the landing-page close). */
public interface SplashLpCloseListener {
    void onLpClosed();

    void onAdDismissed();

    void onADLoaded();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}

package com.baidu.mobads;

/** Stand-in for the Baidu SDK's interstitial listener. */
public interface InterstitialAdListener {
    void onAdFailed(String reason);

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdPresent();

    void onAdReady();
}

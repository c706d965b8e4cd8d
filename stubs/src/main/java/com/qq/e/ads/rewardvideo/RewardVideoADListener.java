package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/** Stand-in for the GDT SDK's reward video listener. */
public interface RewardVideoADListener {
    void onADClick();

    void onADExpose();

    void onReward();

    void onADShow();

    void onADClose();

    void onVideoCached();

    void onADLoad();

    void onError(AdError error);

    void onVideoComplete();
}

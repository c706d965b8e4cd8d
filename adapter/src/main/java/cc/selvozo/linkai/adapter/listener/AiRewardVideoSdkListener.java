package cc.selvozo.linkai.adapter.listener;

import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AiAdListener;
import cc.selvozo.linkai.adapter.resp.BidInfo;

/**
 * Mirrors AiRewardVideoListener with BidInfo, except that video error and reward verify carry no
 * ad info here.
 */
public interface AiRewardVideoSdkListener extends AiAdListener {

    void onLoad(BidInfo adInfo);

    void onCached(BidInfo adInfo);

    void onShow(BidInfo adInfo, PlatformObtainAdInfo platformObtainAdInfo);

    void onClick(BidInfo adInfo, PlatformObtainAdInfo platformObtainAdInfo);

    void onVideoComplete(BidInfo adInfo);

    void onVideoError();

    void onRewardVerify(boolean verify);

    void onSkippedVideo(BidInfo adInfo, float reward);
}

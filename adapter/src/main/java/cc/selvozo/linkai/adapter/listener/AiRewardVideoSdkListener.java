/*
 * Rewarded video events carrying a BidInfo, with a PlatformObtainAdInfo on show and click;
 * onVideoError and onRewardVerify get no BidInfo, and onFail and onClose are inherited from
 * AiAdListener.
 */
package cc.selvozo.linkai.adapter.listener;

import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AiAdListener;
import cc.selvozo.linkai.adapter.resp.BidInfo;

public interface AiRewardVideoSdkListener extends AiAdListener {

    void onLoad(BidInfo bidInfo);

    void onCached(BidInfo bidInfo);

    void onShow(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo);

    void onClick(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo);

    void onVideoComplete(BidInfo bidInfo);

    void onVideoError();

    void onRewardVerify(boolean verify);

    void onSkippedVideo(BidInfo bidInfo, float playScale);
}

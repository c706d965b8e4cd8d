package cc.selvozo.linkai.adapter.listener;

import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AiAdListener;
import cc.selvozo.linkai.adapter.resp.BidInfo;

/**
 * Same events as AiSplashListener, with BidInfo throughout; show and click also pass
 * PlatformObtainAdInfo.
 */
public interface AiSplashSdkListener extends AiAdListener {

    void onLoad(BidInfo adInfo);

    void onReady(BidInfo adInfo);

    void onShow(BidInfo adInfo, PlatformObtainAdInfo platformObtainAdInfo);

    void onClick(BidInfo adInfo, PlatformObtainAdInfo platformObtainAdInfo);

    void onSkip(BidInfo adInfo);

    void onTimeOver(BidInfo adInfo);
}

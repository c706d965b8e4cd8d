/*
 * Interstitial ad events carrying a BidInfo instead of AiAdInfo; show and click add a
 * PlatformObtainAdInfo, and onFail and onClose are inherited from AiAdListener.
 */
package cc.selvozo.linkai.adapter.listener;

import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AiAdListener;
import cc.selvozo.linkai.adapter.resp.BidInfo;

public interface AiInteractionSdkListener extends AiAdListener {

    void onLoad(BidInfo bidInfo);

    void onReady(BidInfo bidInfo);

    void onShow(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo);

    void onClick(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo);
}

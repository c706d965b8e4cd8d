/*
 * Self-rendered native ad events: onLoad gives the BidInfo and an untyped Object list, and show
 * and click add a PlatformObtainAdInfo; onFail and onClose are inherited.
 */
package cc.selvozo.linkai.adapter.listener;

import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AiAdListener;
import cc.selvozo.linkai.adapter.resp.BidInfo;

import java.util.List;

public interface AiNativeUnifiedSdkListener extends AiAdListener {

    void onLoad(BidInfo bidInfo, List<Object> list);

    void onShow(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo);

    void onClick(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo);
}

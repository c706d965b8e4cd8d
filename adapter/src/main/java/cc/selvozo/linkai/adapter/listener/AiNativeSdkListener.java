/*
 * Template native ad events: onLoad delivers the BidInfo with the loaded AiNativeExpress list,
 * show and click add a PlatformObtainAdInfo, and onFail and onClose come from AiAdListener.
 */
package cc.selvozo.linkai.adapter.listener;

import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AiAdListener;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiNativeExpress;

import java.util.List;

public interface AiNativeSdkListener extends AiAdListener {

    void onLoad(BidInfo bidInfo, List<AiNativeExpress> list);

    void onShow(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo);

    void onClick(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo);
}

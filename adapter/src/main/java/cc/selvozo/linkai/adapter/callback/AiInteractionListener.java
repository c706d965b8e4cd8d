package cc.selvozo.linkai.adapter.callback;

import cc.selvozo.linkai.adapter.referral.AiAdInfo;

/**
 * 插屏广告监听
 */
public interface AiInteractionListener extends AiAdListener {

    /**
     * 广告加载成功
     */
    void onLoad(AiAdInfo adInfo);

    /**
     * 广告Ready
     */
    void onReady();

    /**
     * 广告展示
     */
    void onShow(AiAdInfo adInfo);

    /**
     * 广告点击
     */
    void onClick(AiAdInfo adInfo);
}

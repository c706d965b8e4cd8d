package cc.selvozo.linkai.adapter.callback;

import cc.selvozo.linkai.adapter.referral.AiAdInfo;

/**
 * 开屏广告监听
 */
public interface AiSplashListener extends AiAdListener {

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

    /**
     * 广告跳过
     */
    void onSkip(AiAdInfo adInfo);

    /**
     * 广告时间结束
     */
    void onTimeOver(AiAdInfo adInfo);
}

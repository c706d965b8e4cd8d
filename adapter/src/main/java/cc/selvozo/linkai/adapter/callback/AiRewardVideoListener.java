package cc.selvozo.linkai.adapter.callback;

import cc.selvozo.linkai.adapter.referral.AiAdInfo;

/**
 * 激励视频广告监听
 */
public interface AiRewardVideoListener extends AiAdListener {

    /**
     * 广告加载成功
     */
    void onLoad(AiAdInfo adInfo);

    /**
     * 广告缓存完成
     */
    void onCached(AiAdInfo adInfo);

    /**
     * 广告展示
     */
    void onShow(AiAdInfo adInfo);

    /**
     * 广告点击
     */
    void onClick(AiAdInfo adInfo);

    /**
     * 广告视频播放完毕
     */
    void onVideoComplete(AiAdInfo adInfo);

    /**
     * 广告视频播放错误
     */
    void onVideoError(AiAdInfo adInfo);

    /**
     * 广告回调有效
     * @param adInfo                    广告渠道
     * @param verify                    回调是否有效
     */
    void onRewardVerify(AiAdInfo adInfo, boolean verify);

    /**
     * 广告视频被跳过
     * @param adInfo                    广告渠道
     */
    void onSkippedVideo(AiAdInfo adInfo, float playScale);
}

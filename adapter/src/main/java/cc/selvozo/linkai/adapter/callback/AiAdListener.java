package cc.selvozo.linkai.adapter.callback;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;

/**
 * 各种广告结果监听
 */
public interface AiAdListener {

    /**
     * 广告错误
     */
    void onFail(CommonError error);

    /**
     * 广告关闭
     */
    void onClose(AiAdInfo adInfo);
}

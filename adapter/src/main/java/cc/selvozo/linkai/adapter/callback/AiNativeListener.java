package cc.selvozo.linkai.adapter.callback;

import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.adapter.view.AiNativeExpress;

import java.util.List;

/**
 * 原生模板广告监听
 */
public interface AiNativeListener extends AiAdListener {

    /**
     * 广告加载
     * @param adInfo        广告渠道
     * @param list          广告模板列表
     */
    void onLoad(AiAdInfo adInfo, List<AiNativeExpress> list);
}

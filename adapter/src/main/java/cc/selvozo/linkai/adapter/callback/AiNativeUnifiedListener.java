package cc.selvozo.linkai.adapter.callback;

import cc.selvozo.linkai.adapter.referral.AiAdInfo;

import java.util.List;

/**
 * 原生自渲染广告监听
 */
public interface AiNativeUnifiedListener extends AiAdListener {

    /**
     * 广告加载
     * @param adInfo        广告渠道
     * @param list          广告自渲染列表
     */
    void onLoad(AiAdInfo adInfo, List<Object> list);
}

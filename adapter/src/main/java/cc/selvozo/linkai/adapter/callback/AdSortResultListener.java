package cc.selvozo.linkai.adapter.callback;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.linkai.adapter.resp.AdSortResult;

/**
 * 广告排序结果接口监听
 */
public interface AdSortResultListener {

    /**
     * 广告排序接口结果回调
     */
    void success(AdSortResult adSortResult);

    /**
     * 广告排序接口结果异常
     */
    void fail(CommonError commonError);
}

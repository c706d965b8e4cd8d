/*
 * Shared CommonError constants, implicitly static and final, coded 400001 to 400005. SORT_NO_AD
 * means the sort interface returned no ad, and PLATFORM_NO_AD means the ad-network SDK returned
 * none.
 */
package cc.selvozo.linkai.adapter.referral;

import cc.selvozo.common.referral.CommonError;

public interface AiAdError {

    CommonError JSON_FORMAT_ERROR = new CommonError(400001, "json 格式化异常");

    CommonError SORT_RESULT_ERROR = new CommonError(400002, "排序接口数据获取失败");

    CommonError SORT_NO_AD = new CommonError(400003, "无广告返回");

    CommonError NO_INTERNET = new CommonError(400004, "无网络连接");

    CommonError PLATFORM_NO_AD = new CommonError(400005, "联盟SDK无广告返回");

}

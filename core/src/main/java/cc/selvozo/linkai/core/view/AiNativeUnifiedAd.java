/*
 * Loads native unified ads for one ad position as a waterfall: load requests a ranked list of bid
 * entries, and preLoadAd builds a platform adapter for the entry at currentAdIndex and loads it.
 * Adapters answer through the AiNativeUnifiedSdkListener made in setOnAiNativeUnifiedListener. A
 * failure tries the next entry, and a success wraps the platform and pid in AiAdInfo before
 * passing the raw ad objects on. Exposure and click reports can come from the adapter callbacks or
 * from the caller through recordExposure and recordClick. All of them use the shared requestId and
 * currentBidInfo.
 */
package cc.selvozo.linkai.core.view;

import android.content.Context;
import android.os.Looper;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AdSortResultListener;
import cc.selvozo.linkai.adapter.callback.AiNativeUnifiedListener;
import cc.selvozo.linkai.adapter.listener.AiNativeUnifiedSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.adapter.resp.AdSortResult;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseNative;
import cc.selvozo.linkai.baidu.MobAdsNativeUnified;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;
import cc.selvozo.linkai.core.network.AdRequestHelper;
import cc.selvozo.linkai.core.referral.AiConstant;
import cc.selvozo.linkai.gdt.GDTAdNativeUnified;

import java.util.List;

public class AiNativeUnifiedAd {

    private Context mContext;
    private String adPositionId;
    private AiAdInfo aiAdInfo;
    private AiNativeUnifiedSdkListener mAiNativeUnifiedSdkListener;
    private AiNativeUnifiedListener mAiNativeUnifiedListener;
    private List<PlatformAdPositionInfo> customAdSort;
    private String requestId;
    private int adLoadCount = 0; //已加载次数
    /**
     * Position in bidInfos of the entry being tried. It only increases and is never reset here.
     */
    private Integer currentAdIndex = 0;
    private List<BidInfo> bidInfos;
    private BidInfo currentBidInfo;
    /**
     * Adapter built for the current entry. While it is non-null, load calls it again instead of
     * asking for a new sort.
     */
    private AiBaseNative aiBaseNative;

    public AiNativeUnifiedAd(Context context, String adPositionID) {
        this.mContext = context;
        this.adPositionId = adPositionID;
    }

    /**
     * getAdSort passes this list to requestSort unchanged when the request is sent, so it must be
     * set before load.
     */
    public void setCustomAdSort(List<PlatformAdPositionInfo> platformAdPositionInfoList) {
        this.customAdSort = platformAdPositionInfoList;
    }

    private void getAdSort() {
        LMLogger.debug("AiNativeAd, getAdSort, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        AdSortResultListener adSortResultListener = new AdSortResultListener() {
            @Override
            public void success(AdSortResult data) {
                // Kept so that every later exposure and click report is tied to this sort
                // response.
                requestId = data.getRequestId();
                bidInfos = data.getBidInfos();
                // A null list fails with SORT_NO_AD. An empty list is caught in preLoadAd by the 0
                // > 0 check and fails the same way.
                if (bidInfos == null){
                    onFail(AiAdError.SORT_NO_AD);
                }else{
                    preLoadAd();
                }
            }

            @Override
            public void fail(CommonError err) {
                onFail(err);
            }
        };

        AdRequestHelper.requestSort(mContext, adPositionId, AiConstant.IMP_TYPE_NATIVE, customAdSort, adSortResultListener);
    }

    public void setOnAiNativeUnifiedListener(AiNativeUnifiedListener listener) {
        mAiNativeUnifiedListener = listener;
        // Built here, not in the constructor, so setOnAiNativeUnifiedListener must run before
        // load. Otherwise preLoadAd hands adapters the null field.
        mAiNativeUnifiedSdkListener = new AiNativeUnifiedSdkListener() {
            @Override
            public void onFail(CommonError err) {
                LMLogger.debugStackTrace();
                // Moves on to the next entry. When none is left, preLoadAd reports SORT_NO_AD.
                currentAdIndex +=1;
                preLoadAd();
            }

            @Override
            public void onLoad(BidInfo bidInfo, List<Object> aiNativeUnifiedAds) {
                LMLogger.debugStackTrace();
                // AiAdInfo comes from currentBidInfo, the entry whose adapter just loaded, and is
                // reused by onClose.
                createAiAdInfo();
                // The ads arrive as plain objects, and the caller receives them unchanged.
                AiNativeUnifiedAd.this.onLoad(aiNativeUnifiedAds);
            }

            @Override
            public void onShow(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                ///上报曝光
                AdRequestHelper.reportExposure(mContext.getApplicationContext(), requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_NATIVE);
            }

            @Override
            public void onClick(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                ///上报点击
                AdRequestHelper.reportClick(mContext.getApplicationContext(), requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_NATIVE);
            }

            @Override
            public void onClose(AiAdInfo aiAdInfo) {
                LMLogger.debugStackTrace();
                // The argument is ignored, and the caller gets the AiAdInfo stored at load.
                AiNativeUnifiedAd.this.onClose();
            }
        };
    }

    /**
     * Lets the caller report an exposure itself. The report uses the same requestId and current
     * entry as the adapter callbacks, so it should only be used after a successful load has set
     * both.
     */
    public void recordExposure(PlatformObtainAdInfo platformObtainAdInfo) {
        AdRequestHelper.reportExposure(mContext.getApplicationContext(), requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_NATIVE);
    }

    /**
     * Caller-driven click report that matches recordExposure. Before any sort result, requestId
     * and currentBidInfo are still null.
     */
    public void recordClick(PlatformObtainAdInfo platformObtainAdInfo) {
        AdRequestHelper.reportClick(mContext.getApplicationContext(), requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_NATIVE);
    }

    private void createAiAdInfo(){
        aiAdInfo = new AiAdInfo();
        aiAdInfo.setAdPlatform(currentBidInfo.getAdPlatform());
        aiAdInfo.setAdPlatformPositionId(currentBidInfo.getPid());
    }

    private void preLoadAd() {
        LMLogger.debug("AiNativeAd, preLoadAd, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        // Example: entries [OpenAd code, Baidu]. OpenAd has no case here, so the index becomes 1
        // and Baidu loads. If Baidu fails, the index reaches 2, 2 > 2 is false, and SORT_NO_AD
        // goes to the caller.
        if(bidInfos.size() > currentAdIndex){
            currentBidInfo = bidInfos.get(currentAdIndex);
            LMLogger.info("Native广告排序请求成功，开始初始化广告位");

            // Only platform codes 0 and 2 build an adapter here. Code 1 and any other value fall
            // through to the default branch, and the waterfall moves on to the next entry.
            switch (currentBidInfo.getAdPlatform()) {
                case AiConstant.AD_PLATFORM_GDT:
                    aiBaseNative = new GDTAdNativeUnified(mContext, currentBidInfo, mAiNativeUnifiedSdkListener);
                    break;
                case AiConstant.AD_PLATFORM_BAIDU:
                    aiBaseNative = new MobAdsNativeUnified(mContext, currentBidInfo, mAiNativeUnifiedSdkListener);
                    break;
                default:
                    currentAdIndex += 1;
                    preLoadAd();
                    return;
            }
            // The adapter is null only when no adapter was ever built, and then there is nothing
            // to load.
            if(aiBaseNative != null){
                aiBaseNative.load();
            }
        } else{
            onFail(AiAdError.SORT_NO_AD);
        }
    }

    /**
     * The first call fetches the ranking. Later calls reload the adapter already chosen.
     */
    public void load() {
        if(aiBaseNative != null){
            aiBaseNative.load();
        }else{
            getAdSort();
        }
    }

    /**
     * Silent until an adapter exists. Load completion is not checked, so call show after onLoad.
     */
    public void show(){
        if(aiBaseNative != null){
            aiBaseNative.show();
        }
    }

    /**
     * The error reaches the caller's listener if one is set. Otherwise it is only logged with the
     * error text.
     */
    private void onFail(CommonError err) {
        if(mAiNativeUnifiedListener != null){
            mAiNativeUnifiedListener.onFail(err);
        }else{
            LMLogger.info(AiConstant.LISTENER_IS_NULL + "," + err);
        }
    }

    private void onClose(){
        if(mAiNativeUnifiedListener != null){
            mAiNativeUnifiedListener.onClose(aiAdInfo);
        }else{
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onLoad(List<Object> aiNativeUnifiedAds) {
        if(mAiNativeUnifiedListener != null){
            mAiNativeUnifiedListener.onLoad(aiAdInfo, aiNativeUnifiedAds);
        }else{
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }
}

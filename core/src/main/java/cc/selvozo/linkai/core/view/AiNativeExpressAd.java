/*
 * Loads a native express ad for one ad position as a waterfall: load asks AdRequestHelper for a
 * ranked list of bid entries, then preLoadAd builds a platform adapter for the entry at
 * currentAdIndex and calls its load. Each adapter answers through the AiNativeSdkListener built in
 * setOnAiNativeListener. A failure advances the index and tries the next entry, while a success
 * builds AiAdInfo and hands the ads to the caller. Shows and clicks are reported with the sort's
 * requestId and the current entry. Call setOnAiNativeListener before load, because adapters
 * receive whatever sdk listener exists when they are built.
 */
package cc.selvozo.linkai.core.view;

import android.content.Context;
import android.os.Looper;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.AiExpressAdConfig;
import cc.selvozo.linkai.adapter.callback.AdSortResultListener;
import cc.selvozo.linkai.adapter.callback.AiNativeListener;
import cc.selvozo.linkai.adapter.listener.AiNativeSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.adapter.resp.AdSortResult;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseNative;
import cc.selvozo.linkai.adapter.view.AiNativeExpress;
import cc.selvozo.linkai.baidu.MobAdsNativeExpress;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;
import cc.selvozo.linkai.core.network.AdRequestHelper;
import cc.selvozo.linkai.core.referral.AiConstant;
import cc.selvozo.linkai.gdt.GDTAdNativeExpress;
import cc.selvozo.linkai.open.ad.OpenAdNativeExpress;

import java.util.List;

public class AiNativeExpressAd {

    private AiExpressAdConfig aiExpressAdConfig;
    private Context mContext;
    private String adPositionId;
    private AiAdInfo aiAdInfo;
    private AiNativeSdkListener mAiNativeSdkListener;
    private AiNativeListener mAiNativeListener;
    private List<PlatformAdPositionInfo> customAdSort;
    private String requestId;
    private int adLoadCount = 0; //已加载次数
    /**
     * Index into bidInfos of the entry being tried. It only grows and is never reset in this
     * class.
     */
    private Integer currentAdIndex = 0;
    private List<BidInfo> bidInfos;
    private BidInfo currentBidInfo;
    /**
     * Adapter for the entry currently being tried. Once it is set, load reuses it instead of
     * requesting a new sort.
     */
    private AiBaseNative aiBaseNative;

    public AiNativeExpressAd(Context context, String adPositionId, AiExpressAdConfig aiExpressAdConfig) {
        this.mContext = context;
        this.adPositionId = adPositionId;
        this.aiExpressAdConfig = aiExpressAdConfig;
    }

    /**
     * Read by getAdSort when the request is made and passed to requestSort unchanged, so set it
     * before load.
     */
    public void setCustomAdSort(List<PlatformAdPositionInfo> platformAdPositionInfoList) {
        this.customAdSort = platformAdPositionInfoList;
    }

    private void getAdSort() {
        LMLogger.debug("AiNativeAd, getAdSort, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        AdSortResultListener adSortResultListener = new AdSortResultListener() {
            @Override
            public void success(AdSortResult data) {
                // requestId is kept for later exposure and click reports, which send it with every
                // event.
                requestId = data.getRequestId();
                bidInfos = data.getBidInfos();
                // A null list fails at once with SORT_NO_AD. An empty list reaches preLoadAd and
                // fails the same way, because 0 > 0 is false.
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

    public void setOnAiNativeListener(AiNativeListener listener) {
        mAiNativeListener = listener;
        // One sdk listener is shared by every adapter built for this ad, so all of the waterfall's
        // outcomes flow back through these methods.
        mAiNativeSdkListener = new AiNativeSdkListener() {
            @Override
            public void onFail(CommonError err) {
                LMLogger.debugStackTrace();
                // Moves to the next ranked entry. Once the index passes the end of the list,
                // preLoadAd reports SORT_NO_AD to the caller.
                currentAdIndex +=1;
                preLoadAd();
            }

            @Override
            public void onLoad(BidInfo bidInfo, List<AiNativeExpress> aiNativeExpressAds) {
                LMLogger.debugStackTrace();
                // Builds AiAdInfo from currentBidInfo before forwarding, so the caller's onLoad
                // and later onClose carry the platform and pid of the entry that loaded.
                createAiAdInfo();
                AiNativeExpressAd.this.onLoad(aiNativeExpressAds);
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
                // The AiAdInfo argument is not passed on; the caller receives the one built at
                // load time.
                AiNativeExpressAd.this.onClose();
            }
        };
    }

    private void createAiAdInfo(){
        aiAdInfo = new AiAdInfo();
        aiAdInfo.setAdPlatform(currentBidInfo.getAdPlatform());
        aiAdInfo.setAdPlatformPositionId(currentBidInfo.getPid());
    }

    /**
     * Example: entries [unknown code, GDT, Baidu]. The default branch moves to index 1. If the GDT
     * adapter fails, its onFail moves to 2. If Baidu also fails, the index becomes 3, 3 > 3 is
     * false, and the caller gets SORT_NO_AD.
     */
    private void preLoadAd() {
        LMLogger.debug("AiNativeAd, preLoadAd, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        // currentAdIndex is unboxed for this comparison and for get.
        if(bidInfos.size() > currentAdIndex){
            currentBidInfo = bidInfos.get(currentAdIndex);
            LMLogger.info("Native广告排序请求成功，开始初始化广告位");

            // Platform codes 0, 1 and 2 each select an adapter. Any other code builds none, and the
            // waterfall moves on to the next entry.
            switch (currentBidInfo.getAdPlatform()) {
                case AiConstant.AD_PLATFORM_GDT:
                    aiBaseNative = new GDTAdNativeExpress(mContext, currentBidInfo, aiExpressAdConfig, mAiNativeSdkListener);
                    break;
                case AiConstant.AD_PLATFORM_OPEN_AD:
                    aiBaseNative = new OpenAdNativeExpress(mContext, currentBidInfo, aiExpressAdConfig, mAiNativeSdkListener);
                    break;
                case AiConstant.AD_PLATFORM_BAIDU:
                    aiBaseNative = new MobAdsNativeExpress(mContext, currentBidInfo, aiExpressAdConfig, mAiNativeSdkListener);
                    break;
                default:
                    currentAdIndex += 1;
                    preLoadAd();
                    return;
            }
            // A null adapter here means no adapter was built, so nothing is loaded.
            if(aiBaseNative != null){
                aiBaseNative.load();
            }
        } else{
            onFail(AiAdError.SORT_NO_AD);
        }
    }

    /**
     * The first call starts with the sort request. Later calls go straight to the existing
     * adapter's load and skip re-ranking.
     */
    public void load() {
        if(aiBaseNative != null){
            aiBaseNative.load();
        }else{
            getAdSort();
        }
    }

    /**
     * Does nothing until an adapter exists. Whether that adapter finished loading is not checked
     * here, so call show after onLoad.
     */
    public void show(){
        if(aiBaseNative != null){
            aiBaseNative.show();
        }
    }

    /**
     * Without a caller listener the error is only logged.
     */
    private void onFail(CommonError err) {
        if(mAiNativeListener != null){
            mAiNativeListener.onFail(err);
        }else{
            LMLogger.info(AiConstant.LISTENER_IS_NULL + "," + err);
        }
    }

    private void onClose(){
        if(mAiNativeListener != null){
            mAiNativeListener.onClose(aiAdInfo);
        }else{
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onLoad(List<AiNativeExpress> aiNativeExpressAds) {
        if(mAiNativeListener != null){
            mAiNativeListener.onLoad(aiAdInfo, aiNativeExpressAds);
        }else{
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }
}

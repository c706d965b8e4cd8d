/*
 * Loads an interstitial ad for one ad position in two steps: load() gets a ranked bid list from
 * AdRequestHelper and builds one platform adapter per bid, and show() later displays the adapter
 * of the selected bid. Adapters report through the SDK listener made in
 * setOnAiInteractionListener(). That listener counts answers in adLoadCount and keeps the lowest
 * ready priority in currentAdPriority and currentBidInfo. showAdView() displays nothing: it tells
 * the listener onReady and releases the losing adapters. Closing the ad, or having every bid fail,
 * runs resetAd(), so after a close show() fails until a new load() selects a bid.
 */
package cc.selvozo.linkai.core.view;

import android.content.Context;
import android.os.Looper;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AdSortResultListener;
import cc.selvozo.linkai.adapter.callback.AiInteractionListener;
import cc.selvozo.linkai.adapter.listener.AiInteractionSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.adapter.resp.AdSortResult;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseInteraction;
import cc.selvozo.linkai.baidu.MobAdsInteraction;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;
import cc.selvozo.linkai.core.network.AdRequestHelper;
import cc.selvozo.linkai.core.referral.AiConstant;
import cc.selvozo.linkai.gdt.GDTAdInteraction;
import cc.selvozo.linkai.open.ad.OpenAdInteraction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiInterstitial{
    private Context mContext;
    private String adPositionId;
    private List<PlatformAdPositionInfo> customAdSort;
    /**
     * Ready and failed answers so far; equal to bidInfos.size() once every bid has answered.
     */
    private int adLoadCount = 0;
    /**
     * Lowest ready priority so far, or null while no bid is ready or after resetAd().
     */
    private Integer currentAdPriority;
    private List<BidInfo> bidInfos;
    private BidInfo currentBidInfo;
    /**
     * Set by showAdView(); until then show, click and close events from the adapters are dropped.
     */
    private AtomicBoolean adShowed = new AtomicBoolean(false);
    /**
     * Adapters keyed by bid priority; a duplicate priority keeps only the adapter built last.
     */
    private Map<Integer, AiBaseInteraction> adArray = new HashMap<>(10);
    /**
     * Built by setOnAiInteractionListener(); each adapter gets the instance present when
     * preLoadAd() runs, so the listener must be set before load().
     */
    private AiInteractionSdkListener mAiInteractionSdkListener;
    private AiInteractionListener mAiInteractionListener;
    /**
     * Info of the selected bid for the listener's show, click and close callbacks; null again
     * after resetAd().
     */
    private AiAdInfo aiAdInfo;
    private String requestId;
    /**
     * Set by destroy(), so that a sort result arriving afterwards builds no adapters.
     */
    private boolean destroyed;

    public AiInterstitial(Context context, String adPositionId) {
        this.mContext = context;
        this.adPositionId = adPositionId;
    }

    public void setCustomAdSort(List<PlatformAdPositionInfo> customAdSort) {
        this.customAdSort = customAdSort;
    }

    private void getAdSort() {
        // The request carries the interstitial impression type and any custom order; the answer
        // arrives in the callback below.
        AdRequestHelper.requestSort(mContext, adPositionId, AiConstant.IMP_TYPE_INTERSTITIAL, customAdSort, new AdSortResultListener() {
            @Override
            public void success(AdSortResult result) {
                if (destroyed) {
                    return;
                }
                requestId = result.getRequestId();
                bidInfos = result.getBidInfos();
                // An empty list would create no adapters, and no callback would follow.
                if (bidInfos == null || bidInfos.isEmpty()) {
                    onFail(AiAdError.SORT_NO_AD);
                    return;
                }
                // Unlike posting to a queue, adapters are built right here on the thread that
                // delivers the sort result.
                preLoadAd();
            }

            @Override
            public void fail(CommonError error) {
                onFail(error);
            }
        });
    }

    public void setOnAiInteractionListener(AiInteractionListener aiInteractionListener) {
        this.mAiInteractionListener = aiInteractionListener;
        mAiInteractionSdkListener = new AiInteractionSdkListener() {
            @Override
            public void onLoad(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                // Only logs when no listener is set; nothing reaches the listener.
                AiInterstitial.this.onLoad();
            }

            @Override
            public void onReady(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                adLoadCount++;
                // Keep the lowest-priority ready bid; ready order 2 then 1 ends with
                // currentAdPriority 1.
                if (currentAdPriority == null || bidInfo.getPriority() < currentAdPriority) {
                    currentAdPriority = bidInfo.getPriority();
                    currentBidInfo = bidInfo;
                    LMLogger.debug("onReady, currentAdPriority:" + currentAdPriority + ",currentBidInfo:" + currentBidInfo);
                }
                // A ready priority-0 bid is selected at once; with bids 0 and 1 and 0 answering
                // first, showAdView() runs at adLoadCount 1 and runs again, only to release
                // losers, when 1 answers.
                if (currentAdPriority == 0 || adLoadCount == bidInfos.size()) {
                    LMLogger.debug("currentAdPriority:" + currentAdPriority + ",currentBidInfo:" + currentBidInfo + ", bidInfo:" + bidInfo);
                    showAdView();
                }
            }

            @Override
            public void onFail(CommonError aiAdError) {
                LMLogger.debugStackTrace();
                adLoadCount++;
                // Only the last answer acts: no ready bid clears all state and reports SORT_NO_AD,
                // otherwise the best ready bid is announced.
                if (adLoadCount == bidInfos.size()) {
                    if (currentAdPriority == null) {
                        resetAd();
                        AiInterstitial.this.onFail(AiAdError.SORT_NO_AD);
                    } else {
                        showAdView();
                    }
                }
            }

            @Override
            public void onShow(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                LMLogger.debugStackTrace();
                // Reports use the selected bid, not the bidInfo passed in by the adapter.
                if (adShowed.get()) {
                    AiInterstitial.this.onShow();
                    AdRequestHelper.reportExposure(mContext, requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_INTERSTITIAL);
                }
            }

            @Override
            public void onClick(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                LMLogger.debugStackTrace();
                if (adShowed.get()) {
                    AiInterstitial.this.onClick();
                    AdRequestHelper.reportClick(mContext, requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_INTERSTITIAL);
                }
            }

            @Override
            public void onClose(AiAdInfo aiAdInfo) {
                LMLogger.debugStackTrace();
                // Closing resets the selection, after the listener has had the closed ad's info, so
                // show() then reports PLATFORM_NO_AD until a new load selects a bid.
                if (adShowed.get()) {
                    AiInterstitial.this.onClose();
                    resetAd();
                }
            }
        };
    }

    /**
     * Clears the selection, the count and the shown flag, and releases the adapters. bidInfos and
     * requestId stay until the next sort result replaces them.
     */
    private void resetAd() {
        // Every adapter is destroyed before the map is cleared, so none is left running after a
        // close or a total failure.
        adLoadCount = 0;
        aiAdInfo = null;
        currentAdPriority = null;
        currentBidInfo = null;
        adShowed.set(false);
        if (adArray != null) {
            for (AiBaseInteraction aiBaseInteraction : adArray.values()) {
                aiBaseInteraction.destroy();
            }
            adArray.clear();
        }
    }

    private void createAiAdInfo() {
        aiAdInfo = new AiAdInfo();
        aiAdInfo.setAdPlatform(currentBidInfo.getAdPlatform());
        aiAdInfo.setAdPlatformPositionId(currentBidInfo.getPid());
    }

    private void preLoadAd() {
        LMLogger.debug("preLoadAd, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        // Every bid is handled in order; an unknown platform calls onFail synchronously, so
        // adLoadCount can grow before the loop ends.
        for (BidInfo bidInfo : bidInfos) {
            LMLogger.info("Interaction广告排序请求成功，开始初始化广告位");
            AiBaseInteraction aiBaseInteraction = null;
            // Platform codes other than 0, 1 and 2 get no adapter and answer at once as failed.
            switch (bidInfo.getAdPlatform()) {
                case AiConstant.AD_PLATFORM_GDT:
                    // Interstitial adapters get no container view, only the context, the bid and
                    // the SDK listener.
                    aiBaseInteraction = new GDTAdInteraction(mContext, bidInfo, mAiInteractionSdkListener);
                    break;
                case AiConstant.AD_PLATFORM_OPEN_AD:
                    aiBaseInteraction = new OpenAdInteraction(mContext, bidInfo, mAiInteractionSdkListener);
                    break;
                case AiConstant.AD_PLATFORM_BAIDU:
                    aiBaseInteraction = new MobAdsInteraction(mContext, bidInfo, mAiInteractionSdkListener);
                    break;
                default:
                    if (mAiInteractionSdkListener != null) {
                        mAiInteractionSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                    }
                    break;
            }
            if (aiBaseInteraction != null) {
                adArray.put(bidInfo.getPriority(), aiBaseInteraction);
            }
        }
    }

    private void showAdView() {
        // When nothing was built or the ad was already announced, only the losing adapters are
        // released.
        if (adArray.size() <= 0 || adShowed.getAndSet(true)) {
            destroyInner();
            return;
        }
        LMLogger.debug("showAdView, currentAdPriority:" + currentAdPriority + ",bidInfo:" + currentBidInfo);
        // Every platform takes the same path: build the ad info, then tell the listener onReady.
        switch (currentBidInfo.getAdPlatform()) {
            default:
                createAiAdInfo();
                onLoad();
                onReady();
                // With all bids answered, the losing adapters are released now; pending answers
                // later reach the guard above and release them then.
                if (adLoadCount == bidInfos.size()) {
                    destroyInner();
                }
                break;
        }
    }

    private void destroyInner() {
        LMLogger.debug("destroyInner, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        // Without a selection nothing is released; the selected adapter is always kept.
        if (currentAdPriority != null) {
            for (BidInfo bidInfo : bidInfos) {
                if (bidInfo.getPriority().equals(currentAdPriority)) {
                    continue;
                }
                destroyView(bidInfo, true);
            }
        }
    }

    /**
     * Releases every adapter but leaves adShowed and the count as they are. A sort result that
     * arrives afterwards is dropped.
     */
    public void destroy() {
        LMLogger.debug("destroy, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        destroyed = true;
        // Nothing has been built before the first sort result, so there is nothing to release.
        if (bidInfos != null) {
            for (BidInfo bidInfo : bidInfos) {
                // Passing false leaves each adapter in adArray, because the whole map is cleared
                // right after the loop.
                destroyView(bidInfo, false);
            }
            bidInfos.clear();
            adArray.clear();
            currentBidInfo = null;
        }
    }

    private void destroyView(BidInfo bidInfo, boolean isRemove) {
        // Looks the adapter up by the bid's priority; with isRemove true it also leaves the map.
        AiBaseInteraction aiBaseInteraction = adArray.get(bidInfo.getPriority());
        if (aiBaseInteraction != null) {
            aiBaseInteraction.destroy();
            if (isRemove) {
                adArray.remove(bidInfo.getPriority());
            }
        }
    }

    // 这里加载并立马缓存一个广告
    public void load() {
        // A new load starts from a cleared selection, count and shown flag.
        destroyed = false;
        // resetAd() also destroys the adapters from an earlier load before the new sort request
        // goes out.
        resetAd();
        getAdSort();
    }

    /**
     * Works only after onReady: it displays the selected adapter, and otherwise reports
     * PLATFORM_NO_AD, for example before a load completes or after a close.
     */
    public void show() {
        if (currentBidInfo != null){
            AiBaseInteraction aiBaseInteraction = adArray.get(currentBidInfo.getPriority());
            if (aiBaseInteraction != null){
                aiBaseInteraction.show();
            }else {
                onFail(AiAdError.PLATFORM_NO_AD);
            }
        }else {
            onFail(AiAdError.PLATFORM_NO_AD);
        }
    }
    
    /**
     * Without a listener the error is only written to the log.
     */
    private void onFail(CommonError aiAdError) {
        if (mAiInteractionListener != null) {
            mAiInteractionListener.onFail(aiAdError);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL + "," + aiAdError);
        }
    }

    private void onClose() {
        if (mAiInteractionListener != null) {
            // Called before resetAd(), so the listener still gets the closed ad's info.
            mAiInteractionListener.onClose(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onLoad() {
        if (mAiInteractionListener == null) {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }


    private void onReady() {
        if (mAiInteractionListener != null) {
            mAiInteractionListener.onReady();
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onShow() {
        if (mAiInteractionListener != null) {
            mAiInteractionListener.onShow(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onClick() {
        if (mAiInteractionListener != null) {
            mAiInteractionListener.onClick(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }
}

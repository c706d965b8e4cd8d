/*
 * Loads a banner ad for one ad position. AdRequestHelper returns a ranked list of bids, one
 * platform adapter is built per bid inside this FrameLayout, and the lowest-priority bid that
 * becomes ready is shown. load() starts the chain: getAdSort() stores requestId and bidInfos,
 * preLoadAd() builds the adapters, and the adapters answer through the SDK listener made in
 * setOnAiBannerListener(). Those answers share adLoadCount, currentAdPriority and currentBidInfo.
 * showAdView() runs once a priority-0 bid is ready or every bid has answered. The listener must be
 * set before load(), because each adapter gets the SDK listener present when it is built.
 */
package cc.selvozo.linkai.core.view;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AdSortResultListener;
import cc.selvozo.linkai.adapter.callback.AiBannerListener;
import cc.selvozo.linkai.adapter.listener.AiBannerSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.adapter.resp.AdSortResult;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseBanner;
import cc.selvozo.linkai.baidu.MobAdsBanner;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;
import cc.selvozo.linkai.core.network.AdRequestHelper;
import cc.selvozo.linkai.core.referral.AiConstant;
import cc.selvozo.linkai.gdt.GDTAdBanner;
import cc.selvozo.linkai.open.ad.OpenAdBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiBannerView extends FrameLayout {
    private Context mContext;
    private String adPositionId;
    private List<PlatformAdPositionInfo> customAdSort;
    /**
     * Counts ready and failed answers from the adapters; compared with bidInfos.size() to know
     * when every bid has answered.
     */
    private int adLoadCount = 0;
    /**
     * Priority of the best ready bid so far, where lower wins; null until some bid is ready.
     */
    private Integer currentAdPriority;
    private List<BidInfo> bidInfos;
    private BidInfo currentBidInfo;
    /**
     * Set by the first showAdView() call that gets past its guard; show, click and close events
     * are passed on only once it is true.
     */
    private AtomicBoolean adShowed = new AtomicBoolean(false);
    /**
     * Adapters keyed by bid priority, so two bids with the same priority leave only the later
     * adapter in the map.
     */
    private Map<Integer, AiBaseBanner> adArray = new HashMap<>(10);
    /**
     * Made by setOnAiBannerListener() and handed to every adapter, which feeds adapter events back
     * into this view's state.
     */
    private AiBannerSdkListener mAiBannerSdkListener;
    private AiBannerListener mAiBannerListener;
    /**
     * Platform and platform position of the selected bid, made in showAdView() and handed to the
     * listener's show, click and close callbacks.
     */
    private AiAdInfo aiAdInfo;
    /**
     * Id from the sort result, sent along with exposure and click reports.
     */
    private String requestId;
    /**
     * Set by destroy(), so that a sort result arriving afterwards builds no adapters.
     */
    private boolean destroyed;

    public AiBannerView(Context context, String adPositionId) {
        super(context);
        this.mContext = context;
        this.adPositionId = adPositionId;
    }

    public void setCustomAdSort(List<PlatformAdPositionInfo> customAdSort) {
        this.customAdSort = customAdSort;
    }

    private void getAdSort() {
        // The request carries the banner impression type and any order set through
        // setCustomAdSort(); its result or error comes back through the callback below.
        AdRequestHelper.requestSort(mContext, adPositionId, AiConstant.IMP_TYPE_BANNER, customAdSort, new AdSortResultListener() {
            @Override
            public void success(AdSortResult result) {
                if (destroyed) {
                    return;
                }
                requestId = result.getRequestId();
                bidInfos = result.getBidInfos();
                // An empty list would create no adapter, and no ready or fail callback would follow.
                if (bidInfos == null || bidInfos.isEmpty()) {
                    onFail(AiAdError.SORT_NO_AD);
                    return;
                }
                preLoadAd();
            }

            @Override
            public void fail(CommonError error) {
                // A failed sort request reaches the listener with the request's own error.
                onFail(error);
            }
        });
    }

    public void setOnAiBannerListener(AiBannerListener aiBannerListener) {
        this.mAiBannerListener = aiBannerListener;
        mAiBannerSdkListener = new AiBannerSdkListener() {
            @Override
            public void onLoad(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                // The listener gets no load callback; this call only logs when no listener is set.
                AiBannerView.this.onLoad();
            }

            @Override
            public void onReady(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                adLoadCount++;
                // Keep the ready bid with the lowest priority. If bids 2 and then 1 become ready,
                // currentAdPriority goes from 2 to 1.
                if (currentAdPriority == null || bidInfo.getPriority() < currentAdPriority) {
                    currentAdPriority = bidInfo.getPriority();
                    currentBidInfo = bidInfo;
                    LMLogger.debug("onReady, currentAdPriority:" + currentAdPriority + ",currentBidInfo:" + currentBidInfo);
                }
                // A priority-0 bid is shown without waiting for the rest. With bids 0, 1 and 2, a
                // ready 0 as the first answer shows at adLoadCount 1. Later answers reach
                // showAdView() again, which then only releases the other adapters.
                if (currentAdPriority == 0 || adLoadCount == bidInfos.size()) {
                    LMLogger.debug("currentAdPriority:" + currentAdPriority + ",currentBidInfo:" + currentBidInfo + ", bidInfo:" + bidInfo);
                    showAdView();
                }
            }

            @Override
            public void onFail(CommonError aiAdError) {
                LMLogger.debugStackTrace();
                adLoadCount++;
                // Only the last answer decides: with no ready bid the listener gets SORT_NO_AD,
                // otherwise the best ready bid is shown.
                if (adLoadCount == bidInfos.size()) {
                    if (currentAdPriority == null) {
                        AiBannerView.this.onFail(AiAdError.SORT_NO_AD);
                    } else {
                        showAdView();
                    }
                }
            }

            @Override
            public void onShow(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                LMLogger.debugStackTrace();
                // Events that arrive before adShowed is set are dropped, and the report uses the
                // selected bid rather than the bid passed in.
                if (adShowed.get()) {
                    AiBannerView.this.onShow();
                    AdRequestHelper.reportExposure(mContext, requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_BANNER);
                }
            }

            @Override
            public void onClick(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                LMLogger.debugStackTrace();
                if (adShowed.get()) {
                    AiBannerView.this.onClick();
                    AdRequestHelper.reportClick(mContext, requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_BANNER);
                }
            }

            @Override
            public void onClose(AiAdInfo aiAdInfo) {
                LMLogger.debugStackTrace();
                if (adShowed.get()) {
                    AiBannerView.this.onClose();
                }
            }
        };
    }

    private void createAiAdInfo() {
        aiAdInfo = new AiAdInfo();
        aiAdInfo.setAdPlatform(currentBidInfo.getAdPlatform());
        aiAdInfo.setAdPlatformPositionId(currentBidInfo.getPid());
    }

    private void preLoadAd() {
        // Adapter construction is posted to this view's message queue instead of running inside
        // the sort callback.
        post(new Runnable() {
            @Override
            public void run() {
                for (BidInfo bidInfo : bidInfos) {
                    LMLogger.info("Banner广告排序请求成功，开始初始化广告位");
                    AiBaseBanner aiBaseBanner = null;
                    // Platform codes other than 0, 1 and 2 get no adapter and answer at once as failed.
                    switch (bidInfo.getAdPlatform()) {
                        case AiConstant.AD_PLATFORM_GDT:
                            aiBaseBanner = new GDTAdBanner(mContext, AiBannerView.this, bidInfo, mAiBannerSdkListener);
                            break;
                        case AiConstant.AD_PLATFORM_OPEN_AD:
                            aiBaseBanner = new OpenAdBanner(mContext, AiBannerView.this, bidInfo, mAiBannerSdkListener);
                            break;
                        case AiConstant.AD_PLATFORM_BAIDU:
                            aiBaseBanner = new MobAdsBanner(mContext, AiBannerView.this, bidInfo, mAiBannerSdkListener);
                            break;
                        default:
                            if (mAiBannerSdkListener != null) {
                                mAiBannerSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                            }
                            break;
                    }
                    if (aiBaseBanner != null) {
                        // Stored by priority so that showAdView() and destroyView() can find the
                        // adapter from a BidInfo.
                        adArray.put(bidInfo.getPriority(), aiBaseBanner);
                    }
                }
            }
        });
    }


    private void showAdView() {
        // A call with no adapters built, or any call after the first show, only releases the
        // adapters other than the selected one.
        if (adArray.size() <= 0 || adShowed.getAndSet(true)) {
            destroyInner();
            return;
        }
        LMLogger.debug("showAdView, currentAdPriority:" + currentAdPriority + ",bidInfo:" + currentBidInfo);
        // For these two platforms the container's old child views are removed first; other
        // platforms keep what it already holds.
        switch (currentBidInfo.getAdPlatform()) {
            case AiConstant.AD_PLATFORM_GDT:
            case AiConstant.AD_PLATFORM_OPEN_AD:
                removeAllViews();
                break;
        }
        LMLogger.debug("isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        // The adapter's show() is posted to the view's queue rather than called here, and it looks
        // up the adapter by the selected priority when it runs.
        post(new Runnable() {
            @Override
            public void run() {
                AiBaseBanner aiBaseBanner = adArray.get(currentBidInfo.getPriority());
                if (aiBaseBanner != null) {
                    aiBaseBanner.show();
                }
            }
        });
        createAiAdInfo();
        onLoad();
        onReady();
        // Once every bid has answered, the losing adapters are released here; if answers are still
        // pending, the guard at the top releases them on later calls.
        if (adLoadCount == bidInfos.size()) {
            destroyInner();
        }
    }

    private void destroyInner() {
        LMLogger.debug("destroyInner, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        // With no selected priority, no adapter is released.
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
     * Releases every adapter, including the shown one. Before a sort result arrives there is none
     * yet, and the result that arrives later is dropped.
     */
    public void destroy() {
        LMLogger.debug("destroy, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        destroyed = true;
        if (bidInfos != null) {
            // Child views go first, then each adapter is destroyed without removing it from
            // adArray, because the whole map is cleared right after.
            removeAllViews();
            for (BidInfo bidInfo : bidInfos) {
                destroyView(bidInfo, false);
            }
            bidInfos.clear();
            adArray.clear();
            currentBidInfo = null;
        }
    }

    /**
     * With isRemove true the adapter also leaves adArray, so a later lookup by that priority finds
     * nothing.
     */
    private void destroyView(BidInfo bidInfo, boolean isRemove) {
        AiBaseBanner aiBaseBanner = adArray.get(bidInfo.getPriority());
        if (aiBaseBanner != null) {
            aiBaseBanner.destroy();
            if (isRemove) {
                adArray.remove(bidInfo.getPriority());
            }
        }
    }

    // 这里加载一个广告
    public void load() {
        // A new load starts with no answers, no selection and nothing shown.
        destroyed = false;
        // adArray, bidInfos and currentBidInfo are left as they are; the next sort result replaces
        // bidInfos, and new adapters replace map entries that have the same priority.
        adLoadCount = 0;
        currentAdPriority = null;
        adShowed.set(false);
        getAdSort();
    }

    /**
     * Used for sort failures and for the case where no bid became ready; without a listener the
     * error is only logged.
     */
    private void onFail(CommonError aiAdError) {
        if (mAiBannerListener != null) {
            mAiBannerListener.onFail(aiAdError);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL + "," + aiAdError);
        }
    }

    private void onClose() {
        if (mAiBannerListener != null) {
            // The listener gets the selected bid's info, which is null if no bid was ever shown.
            mAiBannerListener.onClose(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onLoad() {
        if (mAiBannerListener == null) {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }


    private void onReady() {
        if (mAiBannerListener != null) {
            mAiBannerListener.onReady();
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onShow() {
        if (mAiBannerListener != null) {
            // Reached only from the SDK listener once adShowed is true, so aiAdInfo has already
            // been built.
            mAiBannerListener.onShow(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onClick() {
        if (mAiBannerListener != null) {
            mAiBannerListener.onClick(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }
}

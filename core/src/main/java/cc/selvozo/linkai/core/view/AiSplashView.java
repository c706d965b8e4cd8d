/*
 * Runs a splash race that loads every bid in parallel inside this FrameLayout. After the sort
 * request, preLoadAd builds an adapter for each bid and keys it by priority in adArray. The SDK
 * listener counts answers in adLoadCount and keeps the ready bid with the lowest priority number.
 * showAdView shows that bid once, as soon as priority 0 is ready or every bid has answered, and
 * then releases the other adapters. destroy() tears down all adapters and sets a flag so that a
 * late sort result is ignored until load() runs again.
 */
package cc.selvozo.linkai.core.view;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AdSortResultListener;
import cc.selvozo.linkai.adapter.callback.AiSplashListener;
import cc.selvozo.linkai.adapter.listener.AiSplashSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.adapter.resp.AdSortResult;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseSplash;
import cc.selvozo.linkai.baidu.MobAdsSplash;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;
import cc.selvozo.linkai.core.network.AdRequestHelper;
import cc.selvozo.linkai.core.referral.AiConstant;
import cc.selvozo.linkai.gdt.GDTAdSplash;
import cc.selvozo.linkai.open.ad.OpenAdSplash;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告类描述：开屏广告
 */
public class AiSplashView extends FrameLayout {

    private Context mContext;

    /**
     * 广告位ID
     */
    private String adPositionId;
    /**
     * 广告请求ID
     */
    private String requestId;
    /**
     * 自定义广告排序
     */
    private List<PlatformAdPositionInfo> customAdSort;
    /**
     * 广告排序信息
     */
    private List<BidInfo> bidInfos;
    /**
     * 请求广告数量
     */
    private int adLoadCount = 0;
    /**
     * 当前选中广告的优先级
     */
    private Integer currentAdPriority;
    /**
     * 当前展示广告信息
     */
    private BidInfo currentBidInfo;
    /**
     * 广告平台广告容器
     */
    private Map<Integer, AiBaseSplash> adArray;
    /**
     * 广告位是否已经展示
     */
    private AtomicBoolean adShowed = new AtomicBoolean(false);
    /**
     * 广告监听
     */
    private AiSplashListener mAiSplashListener;
    /**
     * 广告平台监听
     */
    private AiSplashSdkListener mAiSplashSdkListener;
    /**
     * 展示的广告信息
     */
    private AiAdInfo aiAdInfo;
    /**
     * Set by destroy(), so that a sort result arriving afterwards builds no adapters.
     */
    private boolean destroyed;

    /**
     * adArray is created here, so it is not null even before load() or after destroy().
     */
    public AiSplashView(Context context, String adPositionId) {
        super(context);
        mContext = context;
        adArray = new HashMap<>(10);
        this.adPositionId = adPositionId;
    }

    /**
     * The list is handed to the sort request when getAdSort runs, so setting it after load() only
     * affects the next load.
     */
    public void setCustomAdSort(List<PlatformAdPositionInfo> customAdSort) {
        this.customAdSort = customAdSort;
    }

    /**
     * Type 1 is the splash slot type, and the same 1 is sent with the exposure and click reports.
     * A null or empty list fails at once.
     */
    private void getAdSort() {
        // The callback may arrive after destroy(); success checks the destroyed flag and drops the
        // result, while fail still reaches the caller.
        AdRequestHelper.requestSort(mContext, adPositionId, AiConstant.IMP_TYPE_SPLASH, customAdSort, new AdSortResultListener() {
            @Override
            public void success(AdSortResult result) {
                if (destroyed) {
                    return;
                }
                requestId = result.getRequestId();
                bidInfos = result.getBidInfos();

                if (bidInfos == null || bidInfos.isEmpty()) {
                    onFail(AiAdError.SORT_NO_AD);
                } else {
                    preLoadAd();
                }
            }

            @Override
            public void fail(CommonError error) {
                onFail(error);
            }
        });
    }

    /**
     * 设置广告监听
     *
     * @param aiSplashListener
     */
    public void setOnAiSplashListener(AiSplashListener aiSplashListener) {
        // Set this before load(): preLoadAd hands mAiSplashSdkListener to each adapter, and all
        // race counting happens inside it.
        this.mAiSplashListener = aiSplashListener;

        mAiSplashSdkListener = new AiSplashSdkListener() {
            @Override
            public void onFail(CommonError aiAdError) {
                LMLogger.debugStackTrace();
                // Failures count toward adLoadCount just as ready answers do. Once every bid has
                // answered, the race ends with SORT_NO_AD if none was ready, or shows the best
                // ready one. For priorities 0, 1 and 2 where 0 and 2 fail and 1 is ready, the
                // third answer shows priority 1.
                adLoadCount++;
                if (adLoadCount == bidInfos.size()) {
                    if (currentAdPriority == null) {
                        AiSplashView.this.onFail(AiAdError.SORT_NO_AD);
                    } else {
                        showAdView();
                    }
                }
            }

            @Override
            public void onLoad(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                AiSplashView.this.onLoad();
            }

            @Override
            public void onReady(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                adLoadCount++;
                // A lower number wins. If 2 is ready and then 1, the current priority moves from 2
                // to 1, and a later ready 3 does not replace it.
                if (currentAdPriority == null || bidInfo.getPriority() < currentAdPriority) {
                    currentAdPriority = bidInfo.getPriority();
                    currentBidInfo = bidInfo;
                    LMLogger.debug("onReady, currentAdPriority:" + currentAdPriority + ",currentBidInfo:" + currentBidInfo);
                }
                // Priority 0 cannot be beaten, so it is shown at once without waiting for the
                // rest. Otherwise only the last answer triggers showAdView, and after an early
                // show each later call lands in its release branch.
                if (currentAdPriority == 0 || adLoadCount == bidInfos.size()) {
                    LMLogger.debug("currentAdPriority:" + currentAdPriority + ",currentBidInfo:" + currentBidInfo + ", bidInfo:" + bidInfo);
                    showAdView();
                }
            }

            @Override
            public void onShow(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                LMLogger.debugStackTrace();
                // Adapter events are passed on only once showAdView has run, so preloaded adapters
                // stay silent before a bid is chosen. The report uses currentBidInfo.
                if (adShowed.get()) {
                    AiSplashView.this.onShow();
                    AdRequestHelper.reportExposure(mContext, requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_SPLASH);
                }
            }

            @Override
            public void onClick(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                LMLogger.debugStackTrace();
                if (adShowed.get()) {
                    AiSplashView.this.onClick();
                    AdRequestHelper.reportClick(mContext, requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_SPLASH);
                }
            }

            @Override
            public void onSkip(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                AiSplashView.this.onSkip();
            }

            @Override
            public void onTimeOver(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                AiSplashView.this.onTimeOver();
            }

            @Override
            public void onClose(AiAdInfo aiAdInfo) {
                LMLogger.debugStackTrace();
                if (adShowed.get()) {
                    AiSplashView.this.onClose();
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
        post(new Runnable() {
            @Override
            public void run() {
                // The loop runs from the view's message queue after preLoadAd returns, so all
                // adapters are built in one later pass on the UI thread.
                for (final BidInfo bidInfo : bidInfos) {
                    LMLogger.info("Splash广告排序请求成功，开始初始化广告位");
                    AiBaseSplash aiBaseSplash = null;
                    switch (bidInfo.getAdPlatform()) {
                        case AiConstant.AD_PLATFORM_GDT:
                            aiBaseSplash = new GDTAdSplash(mContext, AiSplashView.this, bidInfo, mAiSplashSdkListener);
                            break;
                        case AiConstant.AD_PLATFORM_OPEN_AD:
                            aiBaseSplash = new OpenAdSplash(mContext, AiSplashView.this, bidInfo, mAiSplashSdkListener);
                            break;
                        case AiConstant.AD_PLATFORM_BAIDU:
                            aiBaseSplash = new MobAdsSplash(mContext, AiSplashView.this, bidInfo, mAiSplashSdkListener);
                            break;
                        default:
                            // No adapter for this platform: it answers at once as failed.
                            if (mAiSplashSdkListener != null) {
                                mAiSplashSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                            }
                            break;
                    }

                    if (aiBaseSplash != null) {
                        // The map is keyed by priority, so two bids with the same priority leave
                        // only the later adapter in it.
                        adArray.put(bidInfo.getPriority(), aiBaseSplash);
                    }
                }
            }
        });
    }

    private void showAdView() {
        // getAndSet lets only the first call with adapters present get through. A later call, such
        // as a remaining answer after priority 0 was shown early, goes to the else branch and only
        // releases the losers.
        if (adArray.size() > 0 && !adShowed.getAndSet(true)) {
            LMLogger.debug("showAdView, currentAdPriority:" + currentAdPriority + ",bidInfo:" + currentBidInfo);

            // For these two platforms the view's children are cleared before the show; other
            // platforms keep whatever the view already holds.
            switch (currentBidInfo.getAdPlatform()) {
                case AiConstant.AD_PLATFORM_GDT:
                case AiConstant.AD_PLATFORM_OPEN_AD:
                    removeAllViews();
                    break;

                default:
                    break;
            }

            LMLogger.debug("isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
            post(new Runnable() {
                @Override
                public void run() {
                    // The adapter is looked up by the chosen bid's priority when the posted task
                    // runs; if it has gone by then, only a log line results.
                    AiBaseSplash splash = adArray.get(currentBidInfo.getPriority());
                    if (splash != null) {
                        splash.show();
                    } else {
                        LMLogger.debug("showAdView, Splash View is null");
                    }
                }
            });

            // 添加广告位信息
            createAiAdInfo();
            onLoad();
            onReady();

            // 如果所有广告位都初始化完成，释放其他广告位资源
            if (adLoadCount == bidInfos.size()) {
                // When priority 0 won early, this is skipped and the losers are released by the
                // else branch once the remaining answers arrive.
                destroyInner();
            }
        } else {
            destroyInner();
        }
    }

    /**
     * 释放除当前展示广告外的其他广告
     */
    private void destroyInner() {
        LMLogger.debug("destroyInner, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        // With no ready bid there is nothing to keep, so nothing is released.
        if (currentAdPriority != null) {
            for (BidInfo bidInfo : bidInfos) {
                // equals compares the boxed values, whereas == on two Integer objects would
                // compare references.
                if (bidInfo.getPriority().equals(currentAdPriority)) continue;

                // Removes each loser from adArray as well, so a later lookup for that priority
                // finds nothing.
                destroyView(bidInfo, true);
            }
        }
    }

    /**
     * 摧毁广告
     */
    public void destroy() {
        LMLogger.debug("destroy, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        destroyed = true;
        // bidInfos 为 null 时尚无可释放的广告
        if (bidInfos != null) {
            // Every child view and every adapter go here, including the one shown; destroyView is
            // told not to remove entries because the map is cleared just below.
            removeAllViews();
            for (BidInfo bidInfo : bidInfos) {
                destroyView(bidInfo, false);
            }

            // Clearing both collections leaves nothing for a later destroyInner or showAdView call
            // to act on.
            bidInfos.clear();
            adArray.clear();
            currentBidInfo = null;
        }
    }

    private void destroyView(BidInfo bidInfo, boolean isRemove) {
        // isRemove false leaves the entry in adArray; only destroyInner passes true.
        LMLogger.debug("destroyView, bidInfo=" + bidInfo + "isRemove=" + isRemove);
        AiBaseSplash splash = adArray.get(bidInfo.getPriority());
        if (splash != null) {
            splash.destroy();
            if (isRemove) {
                adArray.remove(bidInfo.getPriority());
            }
        }
    }

    /**
     * 请求广告
     */
    public void load() {
        // Clears the destroyed flag so that the coming sort result is handled.
        destroyed = false;
        getAdSort();
    }

    /**
     * Reached from a failed sort request, an empty bid list, or a race in which no bid was ready.
     */
    private void onFail(CommonError aiAdError) {
        if (mAiSplashListener != null) {
            mAiSplashListener.onFail(aiAdError);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL + "," + aiAdError);
        }
    }

    private void onClose() {
        if (mAiSplashListener != null) {
            mAiSplashListener.onClose(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onLoad() {
        if (mAiSplashListener == null) {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onReady() {
        if (mAiSplashListener != null) {
            // The caller gets this from showAdView once the chosen adapter's show has been posted.
            mAiSplashListener.onReady();
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onShow() {
        if (mAiSplashListener != null) {
            mAiSplashListener.onShow(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onClick() {
        if (mAiSplashListener != null) {
            mAiSplashListener.onClick(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onSkip() {
        if (mAiSplashListener != null) {
            mAiSplashListener.onSkip(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onTimeOver() {
        if (mAiSplashListener != null) {
            mAiSplashListener.onTimeOver(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

}

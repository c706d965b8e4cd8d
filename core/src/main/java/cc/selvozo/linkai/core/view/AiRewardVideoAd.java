/*
 * Runs a reward video waterfall that tries one bid at a time. load() resets the index and asks
 * AdRequestHelper for a sorted bid list. preLoadAd() then builds and loads the adapter for the bid
 * at currentAdIndex. The SDK listener built in setOnAiRewardVideoListener moves the index on and
 * retries whenever an adapter reports failure. Adapter events reach the caller's listener with an
 * AiAdInfo built from currentBidInfo, and show and click are also reported with requestId. Set the
 * listener before load(), because each adapter gets the SDK listener that exists when it is built.
 */
package cc.selvozo.linkai.core.view;

import android.content.Context;
import android.os.Looper;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AdSortResultListener;
import cc.selvozo.linkai.adapter.callback.AiRewardVideoListener;
import cc.selvozo.linkai.adapter.listener.AiRewardVideoSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.adapter.resp.AdSortResult;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseRewardVideo;
import cc.selvozo.linkai.baidu.MobAdsRewardVideo;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;
import cc.selvozo.linkai.core.network.AdRequestHelper;
import cc.selvozo.linkai.core.referral.AiConstant;
import cc.selvozo.linkai.gdt.GDTAdRewardVideo;
import cc.selvozo.linkai.open.ad.OpenAdRewardVideo;

import java.util.List;

/**
 * 广告类描述：激励视频广告
 */
public class AiRewardVideoAd {

    /**
     * Kept as given; the exposure and click reports use its application context instead.
     */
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
     * 当前加载广告数组下标
     */
    private Integer currentAdIndex = 0;
    /**
     * 当前展示广告信息
     */
    private BidInfo currentBidInfo;
    /**
     * 广告平台广告容器
     */
    private AiBaseRewardVideo rewardVideo;
    /**
     * 广告监听
     */
    private AiRewardVideoListener mAiRewardVideoListener;
    /**
     * 广告平台监听
     */
    private AiRewardVideoSdkListener mAiRewardVideoSdkListener;
    /**
     * 展示的广告信息
     */
    private AiAdInfo aiAdInfo;

    /**
     * Nothing is requested here; load() starts the work.
     */
    public AiRewardVideoAd(Context context, String adPositionId) {
        mContext = context;
        this.adPositionId = adPositionId;
    }

    /**
     * The list is handed to the sort request when getAdSort runs, so setting it after load() only
     * affects the next load.
     */
    public void setCustomAdSort(List<PlatformAdPositionInfo> customAdSort) {
        this.customAdSort = customAdSort;
    }

    private void getAdSort() {
        LMLogger.debug("AiRewardVideoAd, getAdSort, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        // The result arrives through the callback; success stores requestId for the later reports
        // and the bid list for preLoadAd.
        AdRequestHelper.requestSort(mContext, adPositionId, AiConstant.IMP_TYPE_REWARD, customAdSort, new AdSortResultListener() {
            @Override
            public void success(AdSortResult result) {
                requestId = result.getRequestId();
                bidInfos = result.getBidInfos();

                // Only null is caught here; an empty list reaches preLoadAd, whose size check
                // fails at once and reports SORT_NO_AD the same way.
                if (bidInfos == null) {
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
     * @param aiRewardVideoListener
     */
    public void setOnAiRewardVideoListener(AiRewardVideoListener aiRewardVideoListener) {
        // This also replaces the SDK-facing listener, so adapters built earlier keep the old one
        // while adapters built later get the new one.
        this.mAiRewardVideoListener = aiRewardVideoListener;

        mAiRewardVideoSdkListener = new AiRewardVideoSdkListener() {

            @Override
            public void onShow(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                LMLogger.debugStackTrace();
                AiRewardVideoAd.this.onShow();
                // The report sends currentBidInfo, not the bidInfo argument, so it names the bid
                // this class last picked in preLoadAd.
                AdRequestHelper.reportExposure(mContext.getApplicationContext(), requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_REWARD);
            }

            @Override
            public void onClick(BidInfo bidInfo, PlatformObtainAdInfo platformObtainAdInfo) {
                LMLogger.debugStackTrace();
                AiRewardVideoAd.this.onClick();
                AdRequestHelper.reportClick(mContext.getApplicationContext(), requestId, adPositionId, currentBidInfo, platformObtainAdInfo, AiConstant.IMP_TYPE_REWARD);
            }

            @Override
            public void onVideoComplete(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                AiRewardVideoAd.this.onVideoComplete();
            }

            @Override
            public void onVideoError() {
                LMLogger.debugStackTrace();
                AiRewardVideoAd.this.onVideoError();
            }

            @Override
            public void onRewardVerify(boolean verify) {
                LMLogger.debugStackTrace();
                AiRewardVideoAd.this.onRewardVerify(verify);
            }

            @Override
            public void onSkippedVideo(BidInfo bidInfo, float rate) {
                LMLogger.debugStackTrace();
                AiRewardVideoAd.this.onSkippedVideo(rate);
            }

            @Override
            public void onFail(CommonError aiAdError) {
                LMLogger.debugStackTrace();
                // A failed adapter moves the waterfall on: with three bids, a failure at index 2
                // makes the index 3, and preLoadAd then ends with SORT_NO_AD.
                currentAdIndex++;
                preLoadAd();
            }

            @Override
            public void onLoad(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                // aiAdInfo is built before the caller hears onLoad, since every later forwarded
                // event passes this same object.
                createAiAdInfo();
                AiRewardVideoAd.this.onLoad();
            }


            @Override
            public void onCached(BidInfo bidInfo) {
                LMLogger.debugStackTrace();
                AiRewardVideoAd.this.onCached();
            }

            @Override
            public void onClose(AiAdInfo aiAdInfo) {
                LMLogger.debugStackTrace();
                AiRewardVideoAd.this.onClose();
            }
        };
    }

    private void createAiAdInfo() {
        aiAdInfo = new AiAdInfo();
        aiAdInfo.setAdPlatform(currentBidInfo.getAdPlatform());
        aiAdInfo.setAdPlatformPositionId(currentBidInfo.getPid());
    }

    /**
     * Loads only the bid at currentAdIndex, one at a time. Platforms 0, 1 and 2 map to their
     * adapters; any other platform is passed over. An index equal to or beyond the list size ends
     * the waterfall with SORT_NO_AD.
     */
    private void preLoadAd() {
        LMLogger.debug("AiRewardVideoAd, preLoadAd, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        if (bidInfos.size() > currentAdIndex) {
            // The chosen bid is stored before the switch because createAiAdInfo and both reports
            // read currentBidInfo, not the adapter's own bid.
            currentBidInfo = bidInfos.get(currentAdIndex);
            LMLogger.info("RewardVideo广告排序请求成功，开始初始化广告位");
            switch (currentBidInfo.getAdPlatform()) {
                case AiConstant.AD_PLATFORM_GDT:
                    rewardVideo = new GDTAdRewardVideo(mContext, currentBidInfo, mAiRewardVideoSdkListener);
                    break;
                case AiConstant.AD_PLATFORM_OPEN_AD:
                    rewardVideo = new OpenAdRewardVideo(mContext, currentBidInfo, mAiRewardVideoSdkListener);
                    break;
                case AiConstant.AD_PLATFORM_BAIDU:
                    rewardVideo = new MobAdsRewardVideo(mContext, currentBidInfo, mAiRewardVideoSdkListener);
                    break;
                default:
                    // An unsupported platform is skipped by recursion, so a run of such bids nests
                    // one call per bid. With [unsupported, GDT], index 0 is passed over and the
                    // GDT bid at index 1 is loaded.
                    currentAdIndex++;
                    preLoadAd();
                    return;
            }

            if (rewardVideo != null) {
                // The outcome comes back through mAiRewardVideoSdkListener: onLoad forwards
                // success to the caller, and onFail advances the index and calls preLoadAd again.
                rewardVideo.load();
            }
        } else {
            onFail(AiAdError.SORT_NO_AD);
        }
    }

    /**
     * 请求广告
     */
    public void load() {
        // Each load runs its waterfall from the top bid.
        currentAdIndex = 0;
        getAdSort();
    }

    /**
     * 播放视频模式,动态展现视频广告
     */
    public void show() {
        // Shows the most recently built adapter; before any adapter exists it does nothing.
        if (rewardVideo != null) {
            rewardVideo.show();
        }
    }

    /**
     * Used both for a failed sort request and for the end of the waterfall; without a listener the
     * error is only logged.
     */
    private void onFail(CommonError aiAdError) {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onFail(aiAdError);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL + "," + aiAdError);
        }
    }

    /**
     * This forwarder and those below pass aiAdInfo, which stays null until an adapter first
     * reports onLoad.
     */
    private void onClose() {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onClose(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onLoad() {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onLoad(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onCached() {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onCached(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onShow() {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onShow(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onClick() {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onClick(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onVideoComplete() {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onVideoComplete(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onVideoError() {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onVideoError(aiAdInfo);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onRewardVerify(boolean verify) {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onRewardVerify(aiAdInfo, verify);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }

    private void onSkippedVideo(float rate) {
        if (mAiRewardVideoListener != null) {
            mAiRewardVideoListener.onSkippedVideo(aiAdInfo, rate);
        } else {
            LMLogger.info(AiConstant.LISTENER_IS_NULL);
        }
    }
}

/*
 * Wraps the platform SDK's reward video ad behind AiBaseRewardVideo. The constructor prepares an
 * ad client and a vertical AdSlot from the bid's pid. load() requests the ad and, once it arrives,
 * stores it in mttRewardVideoAd, attaches a listener that forwards playback, click, reward and
 * close events to the AiRewardVideoSdkListener, and then reports onLoad. show() plays the stored
 * ad on the context, which must be an Activity, and reports onFail when nothing is stored.
 * platformObtainAdInfo is shared between the show and click callbacks, so a click can reuse what
 * the show captured.
 */
package cc.selvozo.linkai.open.ad;

import android.app.Activity;
import android.content.Context;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiRewardVideoSdkListener;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseRewardVideo;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class OpenAdRewardVideo extends AiBaseRewardVideo {

    private TTAdNative mTTAdNative;
    private AdSlot adSlot;
    /**
     * Set by a successful load and cleared when the ad closes. show() plays only while it is set,
     * so each load supports one play.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    private BidInfo mBidInfo;
    private Context mContext;
    private AiRewardVideoSdkListener mAiRewardVideoSdkListener;
    /**
     * Kept across calls on this object: onAdShow replaces it, onAdVideoBarClick fills it only
     * while it is still null, and nothing in this class clears it.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;

    public OpenAdRewardVideo(Context context, BidInfo bidInfo, AiRewardVideoSdkListener aiRewardVideoSdkListener) {
        mContext = context;
        mBidInfo = bidInfo;
        mAiRewardVideoSdkListener = aiRewardVideoSdkListener;
        initTTSDKConfig();

        adSlot = new AdSlot.Builder()
                .setCodeId(bidInfo.getPid())
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
    }

    private void initTTSDKConfig() {
        // The client is created with the application context, but show() still needs mContext
        // itself to be an Activity.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext.getApplicationContext());
    }

    @Override
    public void load() {
        // Without a client, load() does nothing and no callback fires.
        if (mTTAdNative != null) {
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (mAiRewardVideoSdkListener != null) {
                        // The platform's code and message are not passed on; the failure reaches
                        // the caller as onFail(null).
                        mAiRewardVideoSdkListener.onFail(null);
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    if (mAiRewardVideoSdkListener != null) {
                        mAiRewardVideoSdkListener.onCached(mBidInfo);
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    LMLogger.debug("rewardVideoAd loaded");
                    mttRewardVideoAd = ttRewardVideoAd;

                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd.setShowDownLoadBar(true);
                        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                LMLogger.debugStackTrace();
                                // These callbacks carry no view, so the info is read from the ad
                                // object itself.
                                platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(mttRewardVideoAd);

                                if (mAiRewardVideoSdkListener != null) {
                                    mAiRewardVideoSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                LMLogger.debugStackTrace();
                                if (platformObtainAdInfo == null) {
                                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(mttRewardVideoAd);
                                }
                                if (mAiRewardVideoSdkListener != null) {
                                    mAiRewardVideoSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                                }
                            }

                            @Override
                            public void onAdClose() {
                                LMLogger.debugStackTrace();
                                // Clearing the ad here makes a second show() without a new load()
                                // report onFail instead of playing again.
                                mttRewardVideoAd = null;
                                if (mAiRewardVideoSdkListener != null) {
                                    mAiRewardVideoSdkListener.onClose(null);
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                LMLogger.debugStackTrace();
                                if (mAiRewardVideoSdkListener != null) {
                                    mAiRewardVideoSdkListener.onVideoComplete(mBidInfo);
                                }
                            }

                            @Override
                            public void onVideoError() {
                                LMLogger.debugStackTrace();
                                if (mAiRewardVideoSdkListener != null) {
                                    mAiRewardVideoSdkListener.onVideoError();
                                }
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                LMLogger.debugStackTrace();
                                if (mAiRewardVideoSdkListener != null) {
                                    // Only the verified flag is forwarded; the reward amount and
                                    // name are dropped.
                                    mAiRewardVideoSdkListener.onRewardVerify(rewardVerify);
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                LMLogger.debugStackTrace();
                                if (mAiRewardVideoSdkListener != null) {
                                    // The platform callback has no arguments, so a fixed 0 fills
                                    // the second parameter of the caller's onSkippedVideo.
                                    mAiRewardVideoSdkListener.onSkippedVideo(mBidInfo, 0);
                                }
                            }
                        });
                    }

                    // onLoad comes after the interaction listener is attached. A caller that calls
                    // show() from onLoad therefore plays an ad whose events are already wired up.
                    if (mAiRewardVideoSdkListener != null) {
                        mAiRewardVideoSdkListener.onLoad(mBidInfo);
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        if (mttRewardVideoAd != null) {
            // The cast throws ClassCastException if the object was built with a context that is
            // not an Activity.
            mttRewardVideoAd.showRewardVideoAd((Activity) mContext);
        } else {
            if (mAiRewardVideoSdkListener != null) {
                mAiRewardVideoSdkListener.onFail(null);
            }
        }
    }
}

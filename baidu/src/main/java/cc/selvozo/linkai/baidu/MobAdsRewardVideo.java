/*
 * Adapts a Baidu rewarded video ad to the shared reward-video base class. The constructor builds
 * the SDK ad with the bid's placement id and a listener that turns each SDK callback into a call
 * on the caller's AiRewardVideoSdkListener, always passing the same BidInfo. load() and show()
 * hand straight off to the SDK object, so callers load, wait for onLoad or onCached, then show. Ad
 * details for reporting are read from the SDK ad at show time and reused on click.
 */
package cc.selvozo.linkai.baidu;

import android.content.Context;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiRewardVideoSdkListener;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseRewardVideo;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

public class MobAdsRewardVideo extends AiBaseRewardVideo {
    private String TAG = this.getClass().getCanonicalName();

    private BidInfo mBidInfo;
    private RewardVideoAd mRewardVideoAd;
    private AiRewardVideoSdkListener mAiRewardVideoSdkListener;

    /**
     * Null until onAdShow or onAdClick fetches it from mRewardVideoAd; onAdShow replaces it on
     * every show.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;

    public MobAdsRewardVideo(Context context, final BidInfo bidInfo, AiRewardVideoSdkListener aiRewardVideoSdkListener) {

        mBidInfo = bidInfo;
        mAiRewardVideoSdkListener = aiRewardVideoSdkListener;

        // MobAdsSDK must already be set up with a config, since the last argument reads it through
        // getInstance(). The listener reads mRewardVideoAd as a field, so callbacks that fire
        // after this assignment see the ad.
        mRewardVideoAd = new RewardVideoAd(context, String.valueOf(bidInfo.getPid()), new RewardVideoAd.RewardVideoAdListener() {
            public void onAdShow() {
                LMLogger.debugStackTrace();
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(mRewardVideoAd);
                LMLogger.debug(TAG + ", onAdShow, platformObtainAdInfo: " + platformObtainAdInfo);

                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            public void onAdClick() {
                LMLogger.debugStackTrace();
                // Reuses the info captured at show time, and fetches it here only if onAdShow did
                // not run or gave null.
                if (null == platformObtainAdInfo) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(mRewardVideoAd);
                    LMLogger.debug(TAG + ", onAdClick, platformObtainAdInfo: " + platformObtainAdInfo);
                }
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            public void onAdClose(float playScale) {
                LMLogger.debugStackTrace();
                if (mAiRewardVideoSdkListener != null) {
                    // Every close is also reported as a skip that carries the played fraction, and
                    // then as a close with no error.
                    mAiRewardVideoSdkListener.onSkippedVideo(mBidInfo, playScale);
                    mAiRewardVideoSdkListener.onClose(null);
                }
            }

            public void onAdFailed(String reason) {
                LMLogger.debugStackTrace();
                if (mAiRewardVideoSdkListener != null) {
                    // The SDK's reason string is not passed on, so the listener gets a null error.
                    mAiRewardVideoSdkListener.onFail(null);
                }
            }

            public void onVideoDownloadSuccess() {
                LMLogger.debugStackTrace();
                if (mAiRewardVideoSdkListener != null) {
                    // The ad has loaded here, so show() can play it from now on.
                    mAiRewardVideoSdkListener.onLoad(mBidInfo);
                    mAiRewardVideoSdkListener.onCached(mBidInfo);
                }
            }

            public void onVideoDownloadFailed() {
                LMLogger.debugStackTrace();
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onVideoError();
                }
            }

            public void playCompletion() {
                LMLogger.debugStackTrace();
                if (mAiRewardVideoSdkListener != null) {
                    // Finishing playback both marks the video complete and grants the reward with
                    // no further check.
                    mAiRewardVideoSdkListener.onVideoComplete(mBidInfo);
                    mAiRewardVideoSdkListener.onRewardVerify(true);
                }
            }
        }, ! MobAdsSDK.getInstance().getAiAdConfig().isUseTextureView());
    }

    @Override
    public void load() {
        mRewardVideoAd.load();
    }

    @Override
    public void show() {
        mRewardVideoAd.show();
    }

}

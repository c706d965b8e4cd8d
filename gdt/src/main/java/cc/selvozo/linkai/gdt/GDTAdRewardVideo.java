/*
 * Adapts a third-party reward-video ad to the AiBaseRewardVideo contract. The constructor creates
 * the RewardVideoAD from the bid's placement id, with a listener that relays each SDK callback to
 * the AiRewardVideoSdkListener, most of them tagged with the BidInfo. Callers call load(), wait
 * for onLoad, then call show(). show() plays the ad only when it has loaded, has not yet been
 * shown and is more than a second from expiry; otherwise it reports onFail(null). Ad info for
 * reporting is captured at exposure, or at click if still absent, and both callbacks share it
 * through a field.
 */
package cc.selvozo.linkai.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiRewardVideoSdkListener;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseRewardVideo;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTAdRewardVideo extends AiBaseRewardVideo {
    private String TAG = this.getClass().getCanonicalName();
    private Context mContext;
    private AiRewardVideoSdkListener mAiRewardVideoSdkListener;

    private RewardVideoAD rewardVideoAD;
    private BidInfo mBidInfo;

    private boolean videoCached;
    /**
     * Set by onADLoad and required by show(); nothing resets it, so a repeated show() depends on
     * hasShown() to refuse a replay.
     */
    private boolean adLoaded;
    /**
     * Filled at exposure, or on first click if exposure has not filled it, so click and show
     * reports carry the same info.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;

    public GDTAdRewardVideo(Context context, BidInfo bidInfo, AiRewardVideoSdkListener aiRewardVideoSdkListener) {
        mContext = context;
        mBidInfo = bidInfo;
        mAiRewardVideoSdkListener = aiRewardVideoSdkListener;
        rewardVideoAD = new RewardVideoAD(context, mBidInfo.getPid(), new RewardVideoADListener() {
            @Override
            public void onADClick() {
                LMLogger.debugStackTrace();
                // Lazily captures ad info when a click arrives before any exposure has recorded
                // it.
                if (platformObtainAdInfo == null) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(rewardVideoAD);
                    LMLogger.debug(TAG + ", onAdClick, platformObtainAdInfo: " + platformObtainAdInfo);
                }
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onADExpose() {
                LMLogger.debugStackTrace();
                // Always refetches at exposure, overwriting any value a click stored earlier.
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(rewardVideoAD);
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
                Toast.makeText(mContext, "rewardVideoAd onADExpose", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReward() {
                LMLogger.debugStackTrace();
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onRewardVerify(true);
                }
            }

            @Override
            public void onADShow() {
                LMLogger.debugStackTrace();
            }

            @Override
            public void onADClose() {
                LMLogger.debugStackTrace();

                if (mAiRewardVideoSdkListener != null) {
                    // Close is reported without bid info, unlike load, cache and completion.
                    mAiRewardVideoSdkListener.onClose(null);
                }
            }

            @Override
            public void onVideoCached() {
                LMLogger.debugStackTrace();
                videoCached = true;
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onCached(mBidInfo);
                }
            }

            @Override
            public void onADLoad() {
                LMLogger.debugStackTrace();
                adLoaded = true;
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onLoad(mBidInfo);
                }
            }

            @Override
            public void onError(AdError adError) {
                LMLogger.debugStackTrace();
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onVideoError();
                }
            }

            @Override
            public void onVideoComplete() {
                LMLogger.debugStackTrace();
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onVideoComplete(mBidInfo);
                }
            }
        }, false);
    }

    @Override
    public void load() {
        // Returns at once; the result arrives later through onADLoad or onError.
        rewardVideoAD.loadAD();
    }

    @Override
    public void show() {
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                // Keeps a one-second margin before expiry, measured on the elapsedRealtime clock:
                // with an expire timestamp of 60000 the ad plays only while the clock is below
                // 59000, and at 59200 it reports onFail instead.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000)) {
                    rewardVideoAD.showAD();
                    return;
                } else {
                    if (mAiRewardVideoSdkListener != null) {
                        mAiRewardVideoSdkListener.onFail(null);
                        return;
                    }
                }
            }else{
                if (mAiRewardVideoSdkListener != null) {
                    mAiRewardVideoSdkListener.onFail(null);
                    return;
                }
            }
        }
        // Reached when the ad has not loaded or rewardVideoAD is null; with no listener set,
        // nothing at all is reported.
        if (mAiRewardVideoSdkListener != null) {
            mAiRewardVideoSdkListener.onFail(null);
            return;
        }
    }
}

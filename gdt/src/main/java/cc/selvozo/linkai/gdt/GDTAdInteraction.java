/*
 * Adapts a GDT unified interstitial ad to the AiBaseInteraction contract. The constructor builds
 * the SDK ad through getIAD and starts loading right away. The listener forwards readiness,
 * exposure, click, close and load failure to the AiInteractionSdkListener, while the other SDK
 * events are only logged. show asks the SDK to display the loaded ad and destroy releases it.
 * platformObtainAdInfo is filled on exposure and reused by a later click.
 */
package cc.selvozo.linkai.gdt;

import android.app.Activity;
import android.content.Context;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiInteractionSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseInteraction;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTAdInteraction extends AiBaseInteraction {
    private Context mContext;
    private BidInfo mBidInfo;
    private AiInteractionSdkListener mAiInteractionSdkListener;
    private PlatformObtainAdInfo platformObtainAdInfo;

    UnifiedInterstitialAD interstitialAD;
    String posId;

    /**
     * mContext must be an Activity because getIAD casts it. The listener and bid are stored first
     * because getIAD and its callbacks read them.
     */
    public GDTAdInteraction(Context context, BidInfo bidInfo, AiInteractionSdkListener aiInteractionSdkListener) {
        mContext = context;
        mAiInteractionSdkListener = aiInteractionSdkListener;
        mBidInfo = bidInfo;
        getIAD().loadAD();
    }

    /**
     * There is no reuse check here: any existing ad is closed and destroyed before a new one is
     * built for the bid's current pid.
     */
    private UnifiedInterstitialAD getIAD() {
        final String posId = mBidInfo.getPid();

        if (this.interstitialAD != null) {
            this.interstitialAD.close();
            this.interstitialAD.destroy();
            this.interstitialAD = null;
        }

        this.interstitialAD = new UnifiedInterstitialAD((Activity) mContext, posId, new UnifiedInterstitialADListener() {
            /**
             * 广告被点击时回调
             */
            @Override
            public void onADClicked() {
                LMLogger.debugStackTrace();
                if (platformObtainAdInfo == null) {
                    // Only fetched here when no exposure came first, so a click after exposure
                    // reports the info captured at exposure.
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(interstitialAD);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }

                if (mAiInteractionSdkListener != null) {
                    mAiInteractionSdkListener.onClick(null, platformObtainAdInfo);
                }
            }

            /**
             * 广告已经曝光时回调
             */
            @Override
            public void onADExposure() {
                LMLogger.debugStackTrace();
                // Read again on every exposure, replacing any earlier value.
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(interstitialAD);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);

                if (mAiInteractionSdkListener != null) {
                    mAiInteractionSdkListener.onShow(null, platformObtainAdInfo);
                }
            }

            /**
             * 广告关闭时回调
             */
            @Override
            public void onADClosed() {
                LMLogger.debugStackTrace();
                if (mAiInteractionSdkListener != null) {
                    mAiInteractionSdkListener.onClose(null);
                }
            }

            @Override
            public void onADLeftApplication() {
                LMLogger.debugStackTrace();
            }

            /**
             * 广告Ready时回调
             */
            @Override
            public void onADReceive() {
                LMLogger.debugStackTrace();
                if (mAiInteractionSdkListener != null) {
                    LMLogger.debug("gdt, onAdReady, mBindInfo:" + mBidInfo);
                    // Only onReady carries mBidInfo; show, click and close pass null as the first
                    // argument.
                    mAiInteractionSdkListener.onReady(mBidInfo);
                }
            }

            /**
             * 视频素材缓存成功时回调
             */
            @Override
            public void onVideoCached() {
                LMLogger.debugStackTrace();
            }

            /**
             * 插屏广告打开弹窗时回调
             */
            @Override
            public void onADOpened() {
                LMLogger.debugStackTrace();
            }

            @Override
            public void onNoAD(AdError error) {
                LMLogger.debugStackTrace();
                if (mAiInteractionSdkListener != null) {
                    // The SDK AdError is not passed on, so every failure maps to PLATFORM_NO_AD.
                    mAiInteractionSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }
        });
        return this.interstitialAD;
    }


    @Override
    public void destroy() {
        // Clearing the field turns later show calls into no-ops.
        if (interstitialAD != null) {
            interstitialAD.destroy();
            interstitialAD = null;
        }
    }

    @Override
    public void show() {
        if (interstitialAD != null) {
            interstitialAD.show();
        }
    }
}

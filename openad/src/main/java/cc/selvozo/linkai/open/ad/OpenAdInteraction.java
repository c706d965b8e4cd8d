/*
 * Wraps one express interaction ad from the ad SDK behind the AiBaseInteraction contract. The
 * constructor requests a single 300x300 ad for the BidInfo placement. The load callback keeps that
 * ad, attaches the interaction listener and starts rendering. The listener receives onLoad when
 * the ad arrives and onReady after rendering. After that come onShow, onClick and onClose on
 * dismissal, with onFail for load errors, empty results and render failures. show() displays the
 * ad over the Activity given as context, and destroy() releases it.
 */
package cc.selvozo.linkai.open.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiInteractionSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseInteraction;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class OpenAdInteraction extends AiBaseInteraction {
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private boolean mHasShowDownloadActive = false;
    private AiInteractionSdkListener mAiInteractionSdkListener;
    /**
     * Ad details sent with onShow and onClick; every show refreshes them, and a click fetches them
     * only when they are still null.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;
    private BidInfo mBidInfo;
    private Context mContext;

    public OpenAdInteraction(Context context, BidInfo bidInfo, AiInteractionSdkListener aiInteractionSdkListener) {
        this.mContext = context;
        this.mBidInfo = bidInfo;
        this.mAiInteractionSdkListener = aiInteractionSdkListener;

        initTTSDKConfig();
        // Asks for exactly one ad with a fixed 300x300 accepted express size, whatever size the
        // BidInfo carries.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bidInfo.getPid())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .build();

        //请求广告，调用请求广告异步操作，请求结果在adListener中执行
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LMLogger.debugStackTrace();
                if (mAiInteractionSdkListener != null){
                    // Every load error is reported as PLATFORM_NO_AD; the SDK's code and message
                    // are dropped.
                    mAiInteractionSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LMLogger.debugStackTrace();
                if (ads == null || ads.size() == 0) {
                    if (mAiInteractionSdkListener != null){
                        mAiInteractionSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                    }
                    return;
                }
                if (mAiInteractionSdkListener != null){
                    // onLoad fires before rendering; callers should wait for onReady before
                    // calling show().
                    mAiInteractionSdkListener.onLoad(null);
                }

                // mTTAd is set here, before rendering finishes, so from this point show() takes
                // the display branch.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                //调用render开始渲染广告
                mTTAd.render();
            }
        });
    }

    private void initTTSDKConfig() {
        //创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext.getApplicationContext());
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // This listener type adds onAdDismiss, which is reported to the listener as onClose.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                LMLogger.debugStackTrace();
                if (mAiInteractionSdkListener != null) {
                    mAiInteractionSdkListener.onClose(null);
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                LMLogger.debugStackTrace();
                // A click can precede any show callback, so missing details are fetched here
                // first.
                if (platformObtainAdInfo == null) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(ad);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }
                if (mAiInteractionSdkListener != null) {
                    mAiInteractionSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LMLogger.debugStackTrace();
                    // Each show reads the details afresh, replacing any left from an earlier
                    // click.
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(ad);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                if (mAiInteractionSdkListener != null) {
                    mAiInteractionSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LMLogger.debugStackTrace();
                if (mAiInteractionSdkListener != null){
                    mAiInteractionSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LMLogger.debugStackTrace();
                if (mAiInteractionSdkListener != null){
                    mAiInteractionSdkListener.onReady(mBidInfo);
                }
            }
        });

    }

    /**
     * Releases the ad if one loaded; any Throwable from the SDK is swallowed, so this never
     * throws.
     */
    public void destroy() {
        if (mTTAd != null){
            try {
                mTTAd.destroy();
            } catch (Throwable e){
                ;
            }
        }
    }

    /**
     * Needs an Activity context because of the cast. With no loaded ad, this reports
     * PLATFORM_NO_AD through onFail instead of throwing.
     */
    public void show() {
        if (mTTAd != null){
            mTTAd.showInteractionExpressAd((Activity) mContext);
        } else {
            if (mAiInteractionSdkListener != null){
                mAiInteractionSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
            }
        }
    }
}

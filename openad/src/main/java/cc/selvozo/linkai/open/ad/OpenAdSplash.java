/*
 * Shows a platform splash ad inside a container supplied by the caller. The constructor itself
 * starts the load with AD_TIME_OUT as its timeout; on success it keeps the splash ad and its view
 * and reports onReady. show() must follow that: it adds the stored view to the container and only
 * then attaches the listener that forwards click, show, skip and time-over events to the
 * AiSplashSdkListener. Load errors, timeouts and a show with nothing to display all reach the
 * caller as PLATFORM_NO_AD.
 */
package cc.selvozo.linkai.open.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiSplashSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseSplash;
import cc.selvozo.linkai.open.ad.util.UIUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class OpenAdSplash extends AiBaseSplash {

    private Context mContext;
    private ViewGroup mContainer;
    private TTAdNative mTTAdNative;

    /**
     * Passed as the timeout argument of loadSplashAd. When it runs out, the platform calls
     * onTimeout, which is reported as a failure like any other error.
     */
    private static final int AD_TIME_OUT = 3000;
    private View splashView;
    private BidInfo mBidInfo;
    private TTSplashAd ttSplashAd;
    private TTNativeExpressAd mTTAd;
    private AiSplashSdkListener mAiSplashSdkListener;
    private long startTime = 0;
    private PlatformObtainAdInfo platformObtainAdInfo;

    public OpenAdSplash(Context context, ViewGroup adContainerView, BidInfo bidInfo, AiSplashSdkListener aiSplashSdkListener) {
        mContext = context;
        mContainer = adContainerView;
        mBidInfo = bidInfo;
        mAiSplashSdkListener = aiSplashSdkListener;

        initTTSDKConfig();

        UIUtils.getScreenWidthDp(mContext);
        // mContext is cast to Activity here and in show(), so the constructor throws
        // ClassCastException for any other kind of context.
        UIUtils.getHeight((Activity) mContext);
        // The accepted image size is the container's current size, so a container that has not
        // been laid out yet gives 0 by 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bidInfo.getPid())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(mContainer.getWidth(), mContainer.getHeight())
                .build();

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LMLogger.debugStackTrace();
                if (mAiSplashSdkListener != null) {
                    mAiSplashSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

            @Override
            public void onTimeout() {
                LMLogger.debugStackTrace();
                if (mAiSplashSdkListener != null) {
                    mAiSplashSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                if (ttSplashAd == null) {
                    // A null ad is ignored without any callback, so in that case the caller hears
                    // neither onReady nor onFail.
                    return;
                }
                OpenAdSplash.this.ttSplashAd = ttSplashAd;
                //获取SplashView
                splashView = ttSplashAd.getSplashView();
                if (mAiSplashSdkListener != null) {
                    mAiSplashSdkListener.onReady(mBidInfo);
                }
            }

        }, AD_TIME_OUT);
    }

    private void initTTSDKConfig() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext.getApplicationContext());
    }

    @Override
    public void destroy() {
    }

    @Override
    public void show() {
        // The view is not added when the load has not produced one yet or the activity is
        // finishing; in either case the caller gets onFail.
        if (splashView != null && mContainer != null && !((Activity) mContext).isFinishing()) {
            mContainer.addView(splashView);
        } else {
            if (mAiSplashSdkListener != null) {
                mAiSplashSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
            }
        }
        // No ad was loaded, so there is nothing to listen to
        if (ttSplashAd == null) {
            return;
        }
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LMLogger.debugStackTrace();
                if (platformObtainAdInfo == null) {
                    // Read from the splash ad object. When a show was seen first, the info
                    // captured by onAdShow is reused instead.
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(ttSplashAd);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }
                if (mAiSplashSdkListener != null) {
                    mAiSplashSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LMLogger.debugStackTrace();
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(ttSplashAd);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);

                if (mAiSplashSdkListener != null) {
                    mAiSplashSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onAdSkip() {
                LMLogger.debugStackTrace();
                if (mAiSplashSdkListener != null) {
                    // Skip and time-over are reported separately, and each passes only the bid.
                    mAiSplashSdkListener.onSkip(mBidInfo);
                }
            }

            @Override
            public void onAdTimeOver() {
                LMLogger.debugStackTrace();
                if (mAiSplashSdkListener != null) {
                    mAiSplashSdkListener.onTimeOver(mBidInfo);
                }
            }
        });
    }
}

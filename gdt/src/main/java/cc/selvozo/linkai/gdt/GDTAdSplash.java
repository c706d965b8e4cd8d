/*
 * Wraps a third-party splash ad as an AiBaseSplash in two steps. The constructor fetches ad data
 * without rendering it, and show() later renders it into the container given at construction. The
 * SDK listener forwards events to the AiSplashSdkListener. Load becomes onReady, dismissal becomes
 * onSkip, and no-ad becomes onFail with PLATFORM_NO_AD. Exposure and click forward the captured ad
 * info with null bid info. The context passed in must be an Activity, because it is cast before
 * fetching.
 */
package cc.selvozo.linkai.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiSplashSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseSplash;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTAdSplash extends AiBaseSplash {

    String posId;
    /**
     * Passed to SplashAD as its fetch timeout argument.
     */
    private static final int AD_TIME_OUT = 3000;
    private SplashAD splashAD;
    private ViewGroup mContainer;
    private Context mContext;

    private BidInfo mBidInfo;
    private AiSplashSdkListener mAiSplashSdkListener;
    private PlatformObtainAdInfo platformObtainAdInfo;


    public GDTAdSplash(Context context, ViewGroup container, BidInfo bidInfo, AiSplashSdkListener aiSplashSdkListener) {
        mContext = context;
        mContainer = container;
        mAiSplashSdkListener = aiSplashSdkListener;
        mBidInfo = bidInfo;
        // Throws ClassCastException if the context is not an Activity, so the constructor must be
        // given one.
        fetchSplashAD((Activity) context, bidInfo.getPid());
    }

    /**
     * 拉取开屏广告
     *
     * @param activity 展示广告的activity
     */
    private void fetchSplashAD(Activity activity, String posId) {
        // Creating the SplashAD only configures it; the fetchAdOnly call after it starts the
        // request, whose result arrives through onADLoaded or onNoAD.
        splashAD = new SplashAD(activity, posId, new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                LMLogger.debugStackTrace();
                //开屏加载完成进行显示
                if (mAiSplashSdkListener != null) {
                    LMLogger.debug("gdt, onAdReady, mBindInfo:" + mBidInfo);
                    // onReady is the caller's signal that show() can render the fetched ad.
                    mAiSplashSdkListener.onReady(mBidInfo);
                }
            }

            @Override
            public void onADClicked() {
                LMLogger.debugStackTrace();
                // 展现时尚未获取时，点击时补充获取platformObtainAdInfo
                if (platformObtainAdInfo == null) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(splashAD);
                    System.out.println("platformObtainAdInfo = " + platformObtainAdInfo);
                }
                if (mAiSplashSdkListener != null) {
                    // Click and show pass null rather than the BidInfo, unlike ready and skip.
                    mAiSplashSdkListener.onClick(null, platformObtainAdInfo);
                }
            }

            @Override
            public void onADExposure() {
                LMLogger.debugStackTrace();
                //记录一下platformObtainAdInfo
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(splashAD);
                System.out.println("platformObtainAdInfo = " + platformObtainAdInfo);
                if (mAiSplashSdkListener != null) {
                    mAiSplashSdkListener.onShow(null, platformObtainAdInfo);
                }
            }

            @Override
            public void onADPresent() {
                LMLogger.debugStackTrace();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                LMLogger.debugStackTrace();
            }

            @Override
            public void onADDismissed() {
                LMLogger.debugStackTrace();
                if (mAiSplashSdkListener != null) {
                    LMLogger.debug("gdt, onAdReady, mBindInfo:" + mBidInfo);
                    // Every dismissal is reported as onSkip.
                    mAiSplashSdkListener.onSkip(mBidInfo);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                LMLogger.debugStackTrace();
                if (mAiSplashSdkListener != null) {
                    // The SDK's AdError is dropped and mapped to one fixed error code.
                    mAiSplashSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

        }, AD_TIME_OUT);
        // 仅返回广告数据，不渲染
        splashAD.fetchAdOnly();
    }

    @Override
    public void destroy() {
    }

    /**
     * 在指定的viewGroup中显示广告
     */
    @Override
    public void show() {
        // Renders the ad fetched in the constructor into the container given there; callers should
        // wait for onReady first.
        splashAD.showAd(mContainer);
    }
}

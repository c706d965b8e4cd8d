/*
 * Wraps a Baidu splash ad for the shared splash base class. Building the object at once creates
 * and loads the SDK ad inside the given container, and one listener relays the SDK's events to the
 * caller's AiSplashSdkListener together with the bid info. show() later asks the SDK ad to
 * display, so callers wait for onReady first. Ad details used for reporting are captured when the
 * ad is presented and reused when it is clicked.
 */
package cc.selvozo.linkai.baidu;

import android.content.Context;
import android.view.ViewGroup;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiSplashSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseSplash;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;

public class MobAdsSplash extends AiBaseSplash {

    private Context mContext;
    private ViewGroup mContainer;
    String posId;
    private SplashAd splashAd;
    private BidInfo mBidInfo;
    private AiSplashSdkListener mAiSplashSdkListener;
    /**
     * Null until onAdPresent or onAdClick fetches it from splashAd.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;

    /**
     * 百度开屏广告 App ID：aiAdConfig.getBaiduAppId()
     * 百度开屏广告 Banner ID：bidInfo.getPid()
     *
     * @param context
     * @param container           开屏广告容器
     * @param bidInfo             AI 广告 ID
     * @param aiSplashSdkListener 回调
     */
    public MobAdsSplash(Context context, ViewGroup container, BidInfo bidInfo, AiSplashSdkListener aiSplashSdkListener) {
        this.mContext = context;
        this.mBidInfo = bidInfo;
        this.mContainer = container;
        this.mAiSplashSdkListener = aiSplashSdkListener;

        // Loading starts here, so listener callbacks can arrive any time after the object is
        // built.
        fetchSplashAD();
    }

    /**
     * 拉取开屏广告
     */
    private void fetchSplashAD() {
        SplashLpCloseListener splashLpCloseListener = new SplashLpCloseListener() {

            public void onLpClosed() {
                LMLogger.debugStackTrace();
                if (null != mAiSplashSdkListener) {
                    // This callback is reported as a close with no error, while onAdDismissed is
                    // reported as a skip.
                    mAiSplashSdkListener.onClose(null);
                }
            }

            @Override
            public void onAdDismissed() {
                LMLogger.debugStackTrace();
                if (null != mAiSplashSdkListener) {
                    mAiSplashSdkListener.onSkip(mBidInfo);
                }
            }

            @Override
            public void onADLoaded() {
                LMLogger.debugStackTrace();
                if (null != mAiSplashSdkListener) {
                    mAiSplashSdkListener.onReady(mBidInfo);
                }
            }

            @Override
            public void onAdFailed(String errMsg) {
                LMLogger.debugStackTrace();
                if (null != mAiSplashSdkListener) {
                    // Every failure maps to PLATFORM_NO_AD, and errMsg is not passed on.
                    mAiSplashSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

            @Override
            public void onAdPresent() {
                LMLogger.debugStackTrace();
                // 这里是广告已经展示了
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(splashAd);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);

                if (null != mAiSplashSdkListener) {
                    mAiSplashSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onAdClick() {
                LMLogger.debugStackTrace();
                // 若前面未获取到广告信息，在此处再次获取
                if (null == platformObtainAdInfo) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(splashAd);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }
                if (mAiSplashSdkListener != null) {
                    mAiSplashSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }
        };

        // The listener is built first because the SDK ad takes it here. splashAd is assigned
        // before load() so that callbacks reading the field find the instance.
        splashAd = new SplashAd(mContext, mContainer, splashLpCloseListener, mBidInfo.getPid());

        splashAd.load();
    }

    @Override
    public void destroy() {
    }

    @Override
    public void show() {
        // Does nothing if no SDK ad was created.
        if (null != splashAd) {
            splashAd.show();
        }
    }

}

/*
 * Wraps one express banner ad from the ad SDK behind the AiBaseBanner contract. The constructor
 * builds an AdSlot from the BidInfo and starts an asynchronous load. The load callback keeps an
 * ad, attaches the interaction listener and starts rendering, and the render callback stores the
 * finished view. The listener hears onLoad when ads arrive, onReady once rendering succeeds, then
 * onShow and onClick, with onFail for a load error, an empty result or a render failure. show()
 * only attaches the stored view, so it belongs after onReady.
 */
package cc.selvozo.linkai.open.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiBannerSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseBanner;
import cc.selvozo.linkai.open.ad.util.UIUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class OpenAdBanner extends AiBaseBanner {
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private boolean mHasShowDownloadActive = false;
    private AiBannerSdkListener mAiBannerSdkListener;
    /**
     * Ad details read from the SDK ad and passed with onShow and onClick; every show refreshes
     * them, and a click fetches them only when no show has filled them yet.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;
    private BidInfo mBidInfo;
    private Context mContext;
    private ViewGroup mContainer;
    /**
     * The rendered express view, null until onRenderSuccess; while it is null, show() adds
     * nothing.
     */
    private View adView;

    public OpenAdBanner(Context context, ViewGroup container, BidInfo bidInfo, AiBannerSdkListener aiBannerSdkListener) {
        this.mContext = context;
        this.mContainer = container;
        this.mBidInfo = bidInfo;
        this.mAiBannerSdkListener = aiBannerSdkListener;

        initTTSDKConfig();
        // The accepted express size is in dp: the container's width, or the screen's while the
        // container is not laid out yet, and a height in the ratio of the accepted image size.
        float expressWidth = container.getWidth() > 0
                ? container.getWidth() / context.getResources().getDisplayMetrics().density
                : UIUtils.getScreenWidthDp(context);
        // For example, a 1080px-wide container at density 3 gives 360dp, and an accepted size of
        // 600x300 gives an express size of 360x180dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bidInfo.getPid())
                .setSupportDeepLink(true)
                .setAdCount(bidInfo.getAdCount())
                .setExpressViewAcceptedSize(expressWidth, expressWidth * bidInfo.getAcceptedHeight() / bidInfo.getAcceptedWidth())
                .setImageAcceptedSize(bidInfo.getAcceptedWidth(), bidInfo.getAcceptedHeight())
                .build();

        //请求广告，调用请求广告异步操作，请求结果在adListener中执行
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LMLogger.debugStackTrace();
                // Every load error becomes PLATFORM_NO_AD; the SDK's code and message are not
                // passed on.
                if (mAiBannerSdkListener != null){
                    mAiBannerSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                LMLogger.debugStackTrace();
                if (ads == null || ads.size() == 0) {
                    if (mAiBannerSdkListener != null){
                        mAiBannerSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                    }
                    return;
                }
                if (mAiBannerSdkListener != null){
                    // onLoad fires before rendering, when no view exists yet, so callers must wait
                    // for onReady before calling show().
                    mAiBannerSdkListener.onLoad(null);
                }

                // Only the first ad is kept and rendered, even when getAdCount asked for more.
                mTTAd = ads.get(0);
                //轮播间隔 30 秒
                mTTAd.setSlideIntervalTime(30 * 1000);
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
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LMLogger.debugStackTrace();
                // A click can arrive before any show callback, so the details are fetched here if
                // they are still missing.
                if (platformObtainAdInfo == null) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(ad);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }
                if (mAiBannerSdkListener != null) {
                    mAiBannerSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LMLogger.debugStackTrace();
                // Each show reads the details afresh, replacing any left from an earlier show or
                // click.
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(ad);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                if (mAiBannerSdkListener != null) {
                    mAiBannerSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LMLogger.debugStackTrace();
                if (mAiBannerSdkListener != null){
                    mAiBannerSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LMLogger.debugStackTrace();
                // Storing the view here is what lets show() attach it later.
                adView = view;
                if (mAiBannerSdkListener != null){
                    mAiBannerSdkListener.onReady(mBidInfo);
                }
            }
        });

    }

    /**
     * Releases the loaded ad if one exists; any Throwable from the SDK is swallowed, so this never
     * throws and is a no-op before an ad has loaded.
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
     * Adds the rendered banner to the container passed to the constructor; before onRenderSuccess
     * nothing happens.
     */
    public void show() {
        if (adView != null){
            mContainer.addView(adView);
        }
    }
}

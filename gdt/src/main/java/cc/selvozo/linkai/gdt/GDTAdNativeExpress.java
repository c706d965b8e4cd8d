/*
 * Adapts GDT express native ads (NativeExpressAD2) to the AiBaseNative contract. The constructor
 * creates the SDK loader with the bid's pid and the configured size, and load requests the
 * configured number of ads. When ads arrive, adLoadListener attaches a temporary event listener to
 * each ad and renders it. It collects the rendered ads into AiNativeExpress wrappers and answers
 * once, with onLoad or onFail, after every ad has reported. When a consumer later calls
 * bindListener on a wrapper, bindAdListener replaces that temporary listener with one that
 * forwards click, exposure and render events to the consumer and to the AiNativeSdkListener.
 */
package cc.selvozo.linkai.gdt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.AiExpressAdConfig;
import cc.selvozo.linkai.adapter.listener.AiNativeSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseNative;
import cc.selvozo.linkai.adapter.view.AiNativeExpress;

import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GDTAdNativeExpress extends AiBaseNative {
    private String TAG = getClass().getCanonicalName();
    private Context mContext;
    private BidInfo mBidInfo;
    private AiExpressAdConfig mAiExpressAdConfig;
    private AiNativeSdkListener mAiNativeSdkListener;
    private NativeExpressAD2 mADManager;

    /**
     * adLoadListener is a field initializer, so Java has already assigned it when this body passes
     * it to the SDK, even though it appears later in the class.
     */
    public GDTAdNativeExpress(Context context, BidInfo bidInfo, AiExpressAdConfig aiExpressAdConfig, AiNativeSdkListener aiNativeSdkListener) {
        mContext = context;
        mBidInfo = bidInfo;
        mAiExpressAdConfig = aiExpressAdConfig;
        mAiNativeSdkListener = aiNativeSdkListener;
        mADManager = new NativeExpressAD2(mContext, mBidInfo.getPid(), adLoadListener);
        // The size comes from the config only; nothing is loaded until load() is called.
        mADManager.setAdSize(mAiExpressAdConfig.getAdWidth(), mAiExpressAdConfig.getAdHeight());
    }

    private NativeExpressAD2.AdLoadListener adLoadListener = new NativeExpressAD2.AdLoadListener() {

        /**
         * 加载成功的回调
         *
         * @param adList 返回广告数据的集合
         */
        @Override
        public void onLoadSuccess(List<NativeExpressADData2> adList) {
            LMLogger.debugStackTrace();
            // A null or empty list is reported the same way as onNoAD.
            if (adList == null || adList.isEmpty()) {
                if (mAiNativeSdkListener != null) {
                    mAiNativeSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
                return;
            }

            // With no listener the ads are neither wrapped nor rendered, since nobody would
            // receive them.
            if (mAiNativeSdkListener != null) {
                List<AiNativeExpress> aiNativeExpresses = new LinkedList<>();
                // Ads that failed to render, so that the answer still comes once every ad has
                // rendered or failed.
                AtomicInteger renderFails = new AtomicInteger();
                for (NativeExpressADData2 ad : adList) {
                    // This listener only tracks rendering for the load answer. Its click, exposure
                    // and close handlers do nothing until bindAdListener replaces it.
                    ad.setAdEventListener(new AdEventListener() {
                        @Override
                        public void onClick() {

                        }

                        @Override
                        public void onExposed() {

                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onRenderSuccess() {
                            LMLogger.debugStackTrace();
                            AiNativeExpress aiNativeExpress = new AiNativeExpress();
                            View adView = ad.getAdView();
                            // The SDK view may already be attached to a parent; detaching it lets
                            // the consumer add it to its own container without addView throwing.
                            if (adView != null && adView.getParent() != null) {
                                ViewGroup viewGroup = (ViewGroup) adView.getParent();
                                viewGroup.removeView(adView);
                            }
                            aiNativeExpress.setAdView(adView);
                            aiNativeExpress.setExpressAdListener(new AiNativeExpress.ExpressAdListener() {
                                @Override
                                public void render(Object thirdExpressAd) {
                                }

                                @Override
                                public void bindListener(Object thirdExpressAd, AiNativeExpress.ExpressAdInteractionListener expressAdInteractionListener) {
                                    // The cast relies on setExpressAd(ad) below storing the SDK
                                    // object that comes back as thirdExpressAd.
                                    bindAdListener((NativeExpressADData2) thirdExpressAd, expressAdInteractionListener);
                                }
                            });
                            aiNativeExpress.setExpressAd(ad);
                            // Entries are added in the order rendering completes, not the order of
                            // adList. For example, with 3 ads, onLoad fires on the third render
                            // answer.
                            aiNativeExpresses.add(aiNativeExpress);

                            // 全部渲染完成后再回调
                            if (aiNativeExpresses.size() + renderFails.get() == adList.size()) {
                                mAiNativeSdkListener.onLoad(mBidInfo, aiNativeExpresses);
                            }
                        }

                        @Override
                        public void onRenderFail() {
                            LMLogger.debugStackTrace();
                            // The rendered ads are handed on; with none rendered the load fails.
                            if (aiNativeExpresses.size() + renderFails.incrementAndGet() == adList.size()) {
                                if (aiNativeExpresses.isEmpty()) {
                                    mAiNativeSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                                } else {
                                    mAiNativeSdkListener.onLoad(mBidInfo, aiNativeExpresses);
                                }
                            }
                        }
                    });
                    // render is called only after the listener is set, so the render results reach
                    // the counting handlers above.
                    ad.render();
                }
            }
        }

        /**
         * 加载失败的回调
         *
         * @param adError 失败的具体原因
         */
        @Override
        public void onNoAD(AdError adError) {
            LMLogger.debugStackTrace();
            if (mAiNativeSdkListener != null) {
                mAiNativeSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
            }
        }
    };

    private void bindAdListener(NativeExpressADData2 ad, AiNativeExpress.ExpressAdInteractionListener expressAdInteractionListener) {
        ad.setAdEventListener(new AdEventListener() {
            /**
             * Info of this ad, kept apart from the other ads of the same load.
             */
            private PlatformObtainAdInfo platformObtainAdInfo;

            /**
             * 广告被点击时回调
             */
            @Override
            public void onClick() {
                LMLogger.debugStackTrace();
                // The consumer's listener is told first; then the platform info is attached for
                // the SDK listener.
                expressAdInteractionListener.onAdClicked(null);

                if (platformObtainAdInfo == null) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(ad);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }

                if (mAiNativeSdkListener != null) {
                    mAiNativeSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            /**
             * 广告曝光后回调
             */
            @Override
            public void onExposed() {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onAdShow(null);

                // Refreshed on every exposure of this ad. A click before any exposure fetches it
                // once and keeps it.
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(ad);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                if (mAiNativeSdkListener != null) {
                    mAiNativeSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            /**
             * 广告关闭后回调
             */
            @Override
            public void onAdClosed() {
            }

            /**
             * 广告渲染成功后回调
             */
            @Override
            public void onRenderSuccess() {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onRenderSuccess(null);
            }

            /**
             * 广告渲染失败后回调
             */
            @Override
            public void onRenderFail() {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onRenderFail(null);
            }
        });
    }

    @Override
    public void load() {
        // The count is read from the config at call time, and the results arrive through
        // adLoadListener.
        mADManager.loadAd(mAiExpressAdConfig.getAdCount());
    }

    /**
     * Nothing to do here, because the rendered views are handed out through onLoad.
     */
    @Override
    public void show() {

    }
}

/*
 * Adapts the platform SDK's native express ads to this library's native ad types. The constructor
 * builds an AdSlot from the bid's pid and the express config. load() sends that slot to the
 * platform with one shared load listener, which wraps each returned ad in an AiNativeExpress and
 * hands the list to the AiNativeSdkListener. Each wrapper carries a callback pair that casts its
 * stored ad back to TTNativeExpressAd, either to render it or to attach interaction callbacks
 * through bindAdListener. Those callbacks relay show and click events together with info read from
 * the ad's view.
 */
package cc.selvozo.linkai.open.ad;

import android.content.Context;
import android.view.View;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.AiExpressAdConfig;
import cc.selvozo.linkai.adapter.listener.AiNativeSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseNative;
import cc.selvozo.linkai.adapter.view.AiNativeExpress;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.LinkedList;
import java.util.List;

public class OpenAdNativeExpress extends AiBaseNative {

    private TTAdNative mTTAdNative;

    private Context mContext;
    private BidInfo mBidInfo;
    private AiExpressAdConfig mAiExpressAdConfig;
    private AdSlot adSlot;
    private AiNativeSdkListener mAiNativeSdkListener;

    public OpenAdNativeExpress(Context context, BidInfo bidInfo, AiExpressAdConfig aiExpressAdConfig, AiNativeSdkListener aiNativeSdkListener) {
        this.mContext = context;
        this.mBidInfo = bidInfo;
        this.mAiExpressAdConfig = aiExpressAdConfig;
        this.mAiNativeSdkListener = aiNativeSdkListener;

        // Must run before load(), which calls into mTTAdNative without a null check.
        initTTSDKConfig();
        // Width and height are unboxed with intValue(), so the config must hold non-null values
        // for both. The ad count is passed through unchanged as the number of ads requested.
        adSlot = new AdSlot.Builder()
                .setCodeId(mBidInfo.getPid())
                .setSupportDeepLink(true)
                .setAdCount(mAiExpressAdConfig.getAdCount())
                .setExpressViewAcceptedSize(mAiExpressAdConfig.getAdWidth().intValue(), mAiExpressAdConfig.getAdHeight().intValue())
                .build();
    }

    private void initTTSDKConfig() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    @Override
    public void load() {
        // Results arrive on nativeExpressAdListener. That field is initialized with the object,
        // before the constructor body runs, so it is never null here.
        mTTAdNative.loadNativeExpressAd(adSlot, nativeExpressAdListener);
    }

    @Override
    public void show() {
    }

    /**
     * Called through a wrapper's bindListener. Each call creates a fresh platform listener, so
     * show and click info is held per ad rather than shared. The caller's per-ad listener always
     * receives null arguments; only the AiNativeSdkListener gets the bid and the platform info.
     */
    private void bindAdListener(TTNativeExpressAd ad, AiNativeExpress.ExpressAdInteractionListener expressAdInteractionListener) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            /**
             * Info of this ad, kept apart from the other ads of the same load.
             */
            private PlatformObtainAdInfo platformObtainAdInfo;

            @Override
            public void onAdClicked(View view, int type) {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onAdClicked(null);
                // Reuses the info captured when this ad showed, and only queries the clicked view
                // when no show was seen first.
                if (platformObtainAdInfo == null) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(view);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }
                if (mAiNativeSdkListener != null) {
                    mAiNativeSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onAdShow(null);
                // Overwritten on every show, so a click after a show reports the info from the
                // latest show.
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(view);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);

                if (mAiNativeSdkListener != null) {
                    mAiNativeSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LMLogger.debugStackTrace();
                // Render outcomes go only to the per-ad listener; the AiNativeSdkListener is not
                // told about them.
                expressAdInteractionListener.onRenderFail(null);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onRenderSuccess(null);
            }
        });
    }

    /**
     * One listener serves every load() call on this object. Platform errors and empty results both
     * become PLATFORM_NO_AD, and the platform's code and message are not passed on.
     */
    private TTAdNative.NativeExpressAdListener nativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            LMLogger.debugStackTrace();
            if (mAiNativeSdkListener != null) {
                mAiNativeSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            LMLogger.debugStackTrace();
            if (list == null || list.isEmpty()) {
                if (mAiNativeSdkListener != null) {
                    mAiNativeSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            } else {
                // Wrappers are built only when there is a listener to receive them; with no
                // AiNativeSdkListener, the loaded ads are discarded.
                if (mAiNativeSdkListener != null) {
                    List<AiNativeExpress> aiNativeExpressList = new LinkedList<>();
                    for (TTNativeExpressAd ttNativeExpressAd : list) {
                        AiNativeExpress aiNativeExpress = new AiNativeExpress();
                        aiNativeExpress.setAdView(ttNativeExpressAd.getExpressAdView());
                        // The ad reaches this listener as Object, stored just below through
                        // setExpressAd, and is cast back. render skips a null ad, but bindListener
                        // casts without a check.
                        aiNativeExpress.setExpressAdListener(new AiNativeExpress.ExpressAdListener() {
                            @Override
                            public void render(Object expressAd) {
                                if (expressAd != null) {
                                    ((TTNativeExpressAd) expressAd).render();
                                }
                            }

                            @Override
                            public void bindListener(Object expressAd, AiNativeExpress.ExpressAdInteractionListener expressAdInteractionListener) {
                                bindAdListener((TTNativeExpressAd) expressAd, expressAdInteractionListener);
                            }
                        });
                        aiNativeExpress.setExpressAd(ttNativeExpressAd);
                        aiNativeExpressList.add(aiNativeExpress);
                    }
                    // For example, a platform result of three ads yields one onLoad call with
                    // three wrappers in the same order.
                    mAiNativeSdkListener.onLoad(mBidInfo, aiNativeExpressList);
                }
            }
        }
    };
}

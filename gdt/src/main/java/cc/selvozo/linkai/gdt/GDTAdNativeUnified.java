/*
 * Adapts GDT unified native ads (NativeUnifiedAD) to the AiBaseNative contract. The constructor
 * creates the SDK loader for the bid's pid and load asks for ads. adLoadListener then hands the
 * returned NativeUnifiedADData objects unchanged to the AiNativeUnifiedSdkListener or reports
 * PLATFORM_NO_AD. bindAdListener wires an express ad's events to a consumer listener and to the
 * SDK listener, keeping exposure info in the instance field platformObtainAdInfo.
 */
package cc.selvozo.linkai.gdt;

import android.content.Context;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiNativeUnifiedSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseNative;
import cc.selvozo.linkai.adapter.view.AiNativeExpress;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.LinkedList;
import java.util.List;

public class GDTAdNativeUnified extends AiBaseNative {
    private String TAG = getClass().getCanonicalName();
    private Context mContext;
    private BidInfo mBidInfo;
    private AiNativeUnifiedSdkListener mAiNativeUnifiedSdkListener;
    /**
     * Shared by every ad bound through this instance: each exposure overwrites it, and a click
     * only fills it while it is still null.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;
    private NativeUnifiedAD mADManager;

    public GDTAdNativeUnified(Context context, BidInfo bidInfo, AiNativeUnifiedSdkListener aiNativeUnifiedSdkListener) {
        mContext = context;
        mBidInfo = bidInfo;
        mAiNativeUnifiedSdkListener = aiNativeUnifiedSdkListener;
        // adLoadListener is a field initializer, so it is already set when it is passed here. No
        // data is requested until load().
        mADManager = new NativeUnifiedAD(mContext, mBidInfo.getPid(), adLoadListener);
    }

    private NativeADUnifiedListener adLoadListener = new NativeADUnifiedListener() {
        /**
         * 加载成功的回调
         *
         * @param adList 返回广告数据的集合
         */
        @Override
        public void onADLoaded(List<NativeUnifiedADData> adList) {
            LMLogger.debugStackTrace();
            // A null or empty result is reported the same way as onNoAD.
            if (adList == null || adList.isEmpty()) {
                if (mAiNativeUnifiedSdkListener != null) {
                    mAiNativeUnifiedSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
                return;
            }

            // Without a listener the loaded ads are dropped.
            if (mAiNativeUnifiedSdkListener != null) {
                // The SDK objects go into a new raw list, so the listener receives
                // NativeUnifiedADData items directly rather than AiNativeExpress wrappers.
                List aiNativeUnifiedList = new LinkedList<>();
                aiNativeUnifiedList.addAll(adList);
                mAiNativeUnifiedSdkListener.onLoad(mBidInfo, aiNativeUnifiedList);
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
            if (mAiNativeUnifiedSdkListener != null) {
                mAiNativeUnifiedSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
            }
        }
    };

    /**
     * Replaces the ad's event listener so that each event goes first to the consumer's interaction
     * listener. Click and exposure then also reach the SDK listener, together with mBidInfo and
     * the platform info.
     */
    private void bindAdListener(NativeExpressADData2 ad, AiNativeExpress.ExpressAdInteractionListener expressAdInteractionListener) {
        ad.setAdEventListener(new AdEventListener() {
            /**
             * 广告被点击时回调
             */
            @Override
            public void onClick() {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onAdClicked(null);

                if (platformObtainAdInfo == null) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(ad);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }

                if (mAiNativeUnifiedSdkListener != null) {
                    mAiNativeUnifiedSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            /**
             * 广告曝光后回调
             */
            @Override
            public void onExposed() {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onAdShow(null);

                // Fetched fresh on each exposure, replacing the value that any other ad bound here
                // may have set.
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(ad);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                if (mAiNativeUnifiedSdkListener != null) {
                    mAiNativeUnifiedSdkListener.onShow(mBidInfo, platformObtainAdInfo);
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
        // Passes a fixed count of 2 rather than a configured one; the results come back through
        // adLoadListener.
        mADManager.loadData(2);
    }

    /**
     * Nothing to do here, because the ad data is handed out through onLoad.
     */
    @Override
    public void show() {

    }
}

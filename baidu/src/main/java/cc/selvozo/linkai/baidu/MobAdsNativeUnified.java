/*
 * Loads Baidu feed ads and passes the NativeResponse objects, unwrapped, to an
 * AiNativeUnifiedSdkListener, leaving rendering and interaction tracking to the receiver. load()
 * sends a request using parameters built once in the constructor. The answer comes back on
 * feedAdListener, which reports either the loaded batch or PLATFORM_NO_AD. show() does nothing,
 * since display is up to whoever receives the ads.
 */
package cc.selvozo.linkai.baidu;

import android.content.Context;
import android.view.ViewGroup;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiNativeUnifiedSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseNative;
import cc.selvozo.linkai.adapter.view.AiNativeExpress;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;

import java.util.LinkedList;
import java.util.List;

public class MobAdsNativeUnified extends AiBaseNative {
    private String TAG = this.getClass().getCanonicalName();
    private Context mContext;
    private BidInfo mBidInfo;
    private BaiduNativeManager mBaiduNativeManager;
    private RequestParameters requestParameters;
    private AiNativeUnifiedSdkListener mAiNativeUnifiedSdkListener;

    private PlatformObtainAdInfo platformObtainAdInfo;

    public MobAdsNativeUnified(Context context, BidInfo bidInfo, AiNativeUnifiedSdkListener aiNativeUnifiedSdkListener) {
        this.mContext = context;
        this.mBidInfo = bidInfo;
        this.mAiNativeUnifiedSdkListener = aiNativeUnifiedSdkListener;

        // Tied to the bid's placement id at construction, so each load() asks for ads for that id
        // only.
        mBaiduNativeManager = new BaiduNativeManager(mContext, this.mBidInfo.getPid());

        // Built once and reused by every load() call.
        requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
    }

    @Override
    public void load() {
        // Does not block or return ads. The outcome is delivered later to feedAdListener.
        mBaiduNativeManager.loadFeedAd(requestParameters, feedAdListener);
    }

    @Override
    public void show() {

    }

    // 数据返回和错误通知接口
    private BaiduNativeManager.FeedAdListener feedAdListener = new BaiduNativeManager.FeedAdListener() {
        // Field callbacks read the SDK listener only when the SDK calls back, after construction,
        // so they see the listener the constructor stored.
        @Override
        public void onNativeLoad(List<NativeResponse> ads) {
            LMLogger.debugStackTrace();
            if ((ads != null) && (!ads.isEmpty())) {
                // Without a listener, the loaded ads are dropped.
                if (null != mAiNativeUnifiedSdkListener) {
                    // Copies the ads into a new LinkedList typed as Object, so the listener gets
                    // its own list instead of the one the SDK passed in.
                    List<Object> nativeAds = new LinkedList<>();
                    nativeAds.addAll(ads);

                    mAiNativeUnifiedSdkListener.onLoad(mBidInfo, nativeAds);
                }
            } else {
                // A null or empty list is reported the same way as an SDK failure.
                if(null != mAiNativeUnifiedSdkListener){
                    mAiNativeUnifiedSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            LMLogger.debugStackTrace();
            // The SDK error code is discarded. Every failure path in this class reports only
            // PLATFORM_NO_AD.
            if(null != mAiNativeUnifiedSdkListener){
                mAiNativeUnifiedSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
            }
        }

        @Override
        public void onLpClosed() {
        }

        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }
    };

    private void bindAdListener(final NativeResponse ad, ViewGroup parentView, final AiNativeExpress.ExpressAdInteractionListener expressAdInteractionListener) {
        ad.registerViewForInteraction(parentView, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onAdClicked(null);
                if (null == platformObtainAdInfo) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(ad);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }
                if (null != mAiNativeUnifiedSdkListener) {
                    mAiNativeUnifiedSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onADExposed() {
                LMLogger.debugStackTrace();
                expressAdInteractionListener.onAdShow(null);
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainOpenAdInfo(ad);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                if (null != mAiNativeUnifiedSdkListener) {
                    mAiNativeUnifiedSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onADStatusChanged() {
            }
        });
    }
}

/*
 * Loads Baidu feed ads and turns each returned NativeResponse into an AiNativeExpress that holds a
 * FeedNativeView filled with that ad's data. load() starts the request using parameters built once
 * in the constructor. The result comes back on feedAdListener, which hands the whole batch to the
 * AiNativeSdkListener or reports PLATFORM_NO_AD. Click and exposure tracking is set up later, when
 * the caller invokes the express listener's bindListener; that call registers the ad on whatever
 * parent the view has at that moment. Exposure and click events are then forwarded to both the
 * caller's interaction listener and the SDK listener.
 */
package cc.selvozo.linkai.baidu;

import android.content.Context;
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

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedNativeView;

import java.util.LinkedList;
import java.util.List;

public class MobAdsNativeExpress extends AiBaseNative {
    private String TAG = this.getClass().getCanonicalName();
    private Context mContext;
    private BidInfo mBidInfo;
    private AiExpressAdConfig mAiExpressAdConfig;
    private BaiduNativeManager mBaiduNativeManager;
    private RequestParameters requestParameters;
    private AiNativeSdkListener mAiNativeSdkListener;

    /**
     * Shared by every ad loaded through this instance. Each exposure overwrites it, while a click
     * fills it only when it is still empty.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;

    public MobAdsNativeExpress(Context context, BidInfo bidInfo, AiExpressAdConfig aiExpressAdConfig, AiNativeSdkListener aiNativeSdkListener) {
        this.mContext = context;
        this.mBidInfo = bidInfo;
        this.mAiExpressAdConfig = aiExpressAdConfig;
        this.mAiNativeSdkListener = aiNativeSdkListener;

        // The manager is bound to the bid's placement id once, so every load() asks for ads for
        // that same id.
        mBaiduNativeManager = new BaiduNativeManager(mContext, this.mBidInfo.getPid());

        // Built once and reused unchanged by every load() call.
        requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
    }

    @Override
    public void load() {
        // Does not return ads. Results arrive later on feedAdListener.
        mBaiduNativeManager.loadFeedAd(requestParameters, feedAdListener);
    }

    @Override
    public void show() {

    }

    // 数据返回和错误通知接口
    private BaiduNativeManager.FeedAdListener feedAdListener = new BaiduNativeManager.FeedAdListener() {
        // The listener object is created as a field before the constructor body runs. It reads
        // mAiNativeSdkListener only when a callback fires, so it sees the value the constructor
        // set.
        @Override
        public void onNativeLoad(List<NativeResponse> ads) {
            LMLogger.debugStackTrace();
            if (ads != null && !ads.isEmpty()) {
                // With no SDK listener, the loaded ads are dropped and no views are built for
                // them.
                if (null != mAiNativeSdkListener) {
                    List<AiNativeExpress> aiNativeExpresses = new LinkedList<>();
                    for (final NativeResponse response : ads) {
                        AiNativeExpress aiNativeExpress = new AiNativeExpress();

                        final FeedNativeView newAdView = new FeedNativeView(mContext);
                        if (newAdView.getParent() != null) {
                            ((ViewGroup)newAdView.getParent()).removeView(newAdView);
                        }
                        // The cast requires the SDK to deliver XAdNativeResponse instances, and
                        // any other NativeResponse type throws ClassCastException here.
                        newAdView.setAdData((XAdNativeResponse) response);

                        aiNativeExpress.setAdView(newAdView);

                        aiNativeExpress.setExpressAdListener(new AiNativeExpress.ExpressAdListener() {
                            @Override
                            public void render(Object expressAd) {

                            }

                            @Override
                            public void bindListener(Object expressAd, AiNativeExpress.ExpressAdInteractionListener expressAdInteractionListener) {
                                // The parent is read at the moment bindListener is called. The
                                // caller should add the view to a container first, or null is
                                // passed as the view to register.
                                bindAdListener((NativeResponse) expressAd, (ViewGroup)newAdView.getParent(), expressAdInteractionListener);
                            }

                        });

                        // The raw NativeResponse is stored as the express ad, and bindListener
                        // later receives it back and casts it to NativeResponse.
                        aiNativeExpress.setExpressAd(response);
                        aiNativeExpresses.add(aiNativeExpress);
                    }

                    mAiNativeSdkListener.onLoad(mBidInfo, aiNativeExpresses);
                }
            } else {
                // A null or empty list is reported the same way as a load failure.
                if(null != mAiNativeSdkListener){
                    mAiNativeSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            LMLogger.debugStackTrace();
            if(null != mAiNativeSdkListener){
                // The Baidu error code is discarded, and the listener only sees PLATFORM_NO_AD.
                mAiNativeSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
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
                // The caller's interaction listener is told about the click before the ad info is
                // read and the SDK listener is notified.
                expressAdInteractionListener.onAdClicked(null);

                if(null == platformObtainAdInfo){
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(ad);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }

                if(null != mAiNativeSdkListener){
                    mAiNativeSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onADExposed() {
                LMLogger.debugStackTrace();
                // The caller's listener hears of the exposure first. Then the ad info is re-read
                // from this ad and passed with the bid to onShow.
                expressAdInteractionListener.onAdShow(null);

                platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(ad);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                if(null != mAiNativeSdkListener){
                    mAiNativeSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }
}

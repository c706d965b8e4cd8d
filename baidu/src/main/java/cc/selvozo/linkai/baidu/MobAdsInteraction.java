/*
 * Adapts a Baidu InterstitialAd to AiBaseInteraction. The constructor creates the ad for the bid's
 * placement id and registers a listener that forwards failure, click, dismiss, present and ready
 * events to the AiInteractionSdkListener. It then starts loading. The ad appears only when show()
 * is called, which needs the stored context to be an Activity. The ad info captured when the ad is
 * presented is kept in a field and reused when the click is reported.
 */
package cc.selvozo.linkai.baidu;

import android.app.Activity;
import android.content.Context;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiInteractionSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseInteraction;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class MobAdsInteraction extends AiBaseInteraction {
    private Context mContext;
    private BidInfo mBidInfo;
    private AiInteractionSdkListener mAiInteractionSdkListener;
    private InterstitialAd mInterAd;
    String posId;

    /**
     * Set when the ad is presented. A click reads it from the ad itself only if no presentation
     * has filled it yet.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;

    public MobAdsInteraction(Context context, BidInfo bidInfo, AiInteractionSdkListener aiInteractionSdkListener) {
        this.mContext = context;
        this.mBidInfo = bidInfo;
        this.mAiInteractionSdkListener = aiInteractionSdkListener;

        bindInteractionView(this.mBidInfo.getPid(), bidInfo.getAcceptedWidth(), bidInfo.getAcceptedHeight());
    }

    private void bindInteractionView(String adPlaceId, int acceptedWidth, int acceptedHeight) {
        // Only the first call creates and wires the ad. When mInterAd already exists, the call
        // just asks for another load on the same instance.
        if (mInterAd == null) {
            mInterAd = new InterstitialAd(mContext, adPlaceId);
            mInterAd.setListener(new InterstitialAdListener() {

                public void onAdFailed(String errorMessage) {
                    LMLogger.debugStackTrace();
                    if(null != mAiInteractionSdkListener){
                        // The error message is dropped, and all failures are mapped to
                        // PLATFORM_NO_AD.
                        mAiInteractionSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                    }
                }

                public void onAdClick(InterstitialAd iad) {
                    LMLogger.debugStackTrace();
                    if(null == platformObtainAdInfo){
                        platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(mInterAd);
                        LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                    }

                    if(null != mAiInteractionSdkListener){
                        mAiInteractionSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                    }
                }

                public void onAdDismissed() {
                    LMLogger.debugStackTrace();
                    if(null != mAiInteractionSdkListener){
                        mAiInteractionSdkListener.onClose(null);
                    }
                }

                public void onAdPresent() {
                    LMLogger.debugStackTrace();
                    // Overwrites any earlier value, so each presentation reports the info read at
                    // that moment.
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(mInterAd);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                    if(null != mAiInteractionSdkListener){
                        mAiInteractionSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                    }
                }

                public void onAdReady() {
                    LMLogger.debugStackTrace();
                    if(null != mAiInteractionSdkListener){
                        mAiInteractionSdkListener.onReady(mBidInfo);
                    }
                }
            });
            // load后广告不会自动展现
            mInterAd.loadAd();
            // load once more after a one-second delay
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mInterAd.loadAd();
                }
            }).start();
        }else{
            mInterAd.loadAd();
        }
    }

    public void show() {
        // Throws ClassCastException unless the context given to the constructor is an Activity.
        mInterAd.showAd((Activity) mContext);
    }

    public void destroy() {
        // The constructor always creates mInterAd through bindInteractionView, so it is set
        // whenever destroy() can be called.
        mInterAd.destroy();
    }
}

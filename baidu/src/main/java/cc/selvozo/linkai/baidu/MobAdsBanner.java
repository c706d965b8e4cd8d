/*
 * Wraps a Baidu AdView as an AiBaseBanner. The constructor builds the view for the bid's placement
 * id and attaches a listener that forwards each Baidu callback to the AiBannerSdkListener together
 * with the bid info. It then adds the view to the given container at once, so show() has nothing
 * left to do. The ad info used for reporting is read from the view when the ad shows and kept in a
 * field, so the click report can reuse it. destroy() releases the view.
 */
package cc.selvozo.linkai.baidu;

import android.content.Context;
import android.view.ViewGroup;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiBannerSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseBanner;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class MobAdsBanner extends AiBaseBanner {
    private Context mContext;
    private BidInfo mBidInfo;
    private AiBannerSdkListener mAiBannerSdkListener;
    private AdView mAdView;
    String posId;

    /**
     * Filled when the ad shows. A click that arrives before any show fills it itself, so the show
     * and click reports carry the same object.
     */
    private PlatformObtainAdInfo platformObtainAdInfo;

    public MobAdsBanner(Context context, ViewGroup container, BidInfo bidInfo, AiBannerSdkListener aiBannerSdkListener) {
        this.mContext = context;
        this.mBidInfo = bidInfo;
        this.mAiBannerSdkListener = aiBannerSdkListener;

        // All of the setup happens during construction, including adding the view to the
        // container, so the container must already be usable when this object is created.
        bindBannerView(container, this.mBidInfo.getPid(), bidInfo.getAcceptedWidth(), bidInfo.getAcceptedHeight());
    }

    private void bindBannerView(ViewGroup adContainer, String adPlaceId, int acceptedWidth, int acceptedHeight) {
        mAdView = new AdView(mContext, adPlaceId);
        mAdView.setListener(new AdViewListener() {
            public void onAdSwitch() {
                LMLogger.debugStackTrace();
            }

            public void onAdShow(JSONObject info) {
                LMLogger.debugStackTrace();
                // Read again on every show, so a later show replaces whatever an earlier show or
                // click stored.
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(mAdView);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                if(null != mAiBannerSdkListener){
                    mAiBannerSdkListener.onShow(mBidInfo, platformObtainAdInfo);
                }
            }

            public void onAdReady(AdView adView) {
                LMLogger.debugStackTrace();
                if(null != mAiBannerSdkListener){
                    mAiBannerSdkListener.onReady(mBidInfo);
                }
            }

            public void onAdFailed(String reason) {
                LMLogger.debugStackTrace();
                if(null != mAiBannerSdkListener){
                    // The reason text is not passed on, and every Baidu failure is reported as
                    // PLATFORM_NO_AD.
                    mAiBannerSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

            public void onAdClick(JSONObject info) {
                LMLogger.debugStackTrace();
                if(null == platformObtainAdInfo){
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainBaiduAdInfo(mAdView);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }

                if(null != mAiBannerSdkListener){
                    mAiBannerSdkListener.onClick(mBidInfo, platformObtainAdInfo);
                }
            }

            public void onAdClose(JSONObject info) {
                LMLogger.debugStackTrace();
                if(null != mAiBannerSdkListener){
                    // Close is reported with a null argument instead of the bid info.
                    mAiBannerSdkListener.onClose(null);
                }
            }
        });

        adContainer.addView(mAdView);

    }

    public void show() {
    }

    public void destroy() {

        // Nulling the reference after destroying it makes a second destroy() call do nothing.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }
}

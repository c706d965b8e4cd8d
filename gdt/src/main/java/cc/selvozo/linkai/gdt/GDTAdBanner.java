/*
 * Adapts a GDT unified banner to the AiBaseBanner contract. The constructor builds the SDK view
 * through getBanner and starts loading at once. The anonymous listener turns SDK events into
 * onReady, onShow, onClick, onClose and onFail calls on the AiBannerSdkListener, and only onReady
 * carries mBidInfo. show attaches the loaded view to the container, sized by
 * getUnifiedBannerLayoutParams, and destroy releases it. Exposure info is kept in
 * platformObtainAdInfo so that a later click reports the same data.
 */
package cc.selvozo.linkai.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.listener.AiBannerSdkListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.adapter.view.AiBaseBanner;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTAdBanner extends AiBaseBanner {
    private Context mContext;
    private AiBannerSdkListener mAiBannerSdkListener;
    private ViewGroup mContainer;
    private BidInfo mBidInfo;
    private PlatformObtainAdInfo platformObtainAdInfo;

    UnifiedBannerView bannerView;
    String posId;

    /**
     * The context is cast to Activity in getBanner and in the layout sizing, so any other Context
     * throws ClassCastException. The listener and bid are stored before getBanner runs because the
     * SDK callbacks read them.
     */
    public GDTAdBanner(Context context, ViewGroup container, BidInfo bidInfo, AiBannerSdkListener aiBannerSdkListener) {
        mContext = context;
        mContainer = container;
        mAiBannerSdkListener = aiBannerSdkListener;
        mBidInfo = bidInfo;
        getBanner().loadAD();
    }

    private UnifiedBannerView getBanner() {
        // The existing view is reused only while the bid's position id is unchanged. On the first
        // call bannerView is null, so posId is never dereferenced while still unset.
        if (this.bannerView != null && this.posId.equals(mBidInfo.getPid())) {
            return this.bannerView;
        }
        // A replaced view is detached from the container and destroyed before the new one is
        // built, so only one SDK banner stays alive per adapter.
        if (this.bannerView != null) {
            this.mContainer.removeView(this.bannerView);
            this.bannerView.destroy();
        }

        this.posId = mBidInfo.getPid();
        this.bannerView = new UnifiedBannerView((Activity) mContext, posId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                LMLogger.debugStackTrace();
                if (mAiBannerSdkListener != null) {
                    LMLogger.debug("gdt, onAdReady, mBindInfo:" + mBidInfo);
                    mAiBannerSdkListener.onReady(mBidInfo);
                }
            }

            /**
             * 广告曝光时调用
             */
            @Override
            public void onADExposure() {
                LMLogger.debugStackTrace();
                // Info is read again at every exposure, overwriting any earlier value; onADClicked
                // only fetches it itself when no exposure has set it yet.
                platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(bannerView);
                LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);

                if (mAiBannerSdkListener != null) {
                    mAiBannerSdkListener.onShow(null, platformObtainAdInfo);
                }
            }


            /**
             * 点击广告时调用
             */
            @Override
            public void onADClicked() {
                LMLogger.debugStackTrace();

                if (platformObtainAdInfo == null) {
                    platformObtainAdInfo = PlatformAdInfoUtil.ObtainGdtAdInfo(bannerView);
                    LMLogger.info("platformObtainAdInfo = " + platformObtainAdInfo);
                }

                if (mAiBannerSdkListener != null) {
                    mAiBannerSdkListener.onClick(null, platformObtainAdInfo);
                }
            }

            @Override
            public void onADLeftApplication() {
                LMLogger.debugStackTrace();
            }


            @Override
            public void onADClosed() {
                LMLogger.debugStackTrace();
                if (mAiBannerSdkListener != null) {
                    mAiBannerSdkListener.onClose(null);
                }
            }

            @Override
            public void onADCloseOverlay() {
                LMLogger.debugStackTrace();
            }

            @Override
            public void onADOpenOverlay() {
                LMLogger.debugStackTrace();
            }

            /**
             * 拉取广告错误时调用
             */
            @Override
            public void onNoAD(AdError error) {
                LMLogger.debugStackTrace();
                if (mAiBannerSdkListener != null) {
                    // The SDK AdError is dropped, so every load failure reaches the listener as
                    // PLATFORM_NO_AD.
                    mAiBannerSdkListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }

        });
        return bannerView;
    }

    /**
     * Fills the screen width at a 6.4:1 aspect ratio; for a 1080-pixel-wide display the height is
     * Math.round(1080 / 6.4) = Math.round(168.75) = 169.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void destroy() {
        // Nulling the field makes any later show call a no-op.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void show() {
        if (bannerView != null) {
            // The view is added on every call, and Android's addView throws when a child already
            // has a parent, so show should run once per loaded banner.
            mContainer.addView(bannerView, getUnifiedBannerLayoutParams());
        }
    }
}

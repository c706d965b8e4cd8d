/*
 * Loads one full-screen video ad for the BidInfo placement and starts playback from inside the
 * SDK's cache callback rather than from a separate show call. The constructor creates the SDK
 * client, builds a vertical AdSlot and starts the load. The load callback stores the ad and
 * attaches the playback and download listeners. Once the video is cached, the cache callback
 * reports onReady and plays the ad on the Activity passed as the context. That context therefore
 * has to be an Activity.
 */
package cc.selvozo.linkai.open.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.adapter.callback.AiBannerListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Requests a full-screen video and plays it as soon as its video is cached. Ready, show, click,
 * close and failure reach the listener; progress and download states are reported only as toasts.
 */
public class OpenAdFullScreenVideo {
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    /**
     * Set when the load returns and cleared right after playback starts, so the same ad is never
     * played twice.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Holds the download-in-progress toast to one per download run; onIdle clears it.
     */
    private boolean mHasShowDownloadActive = false;
    private AiBannerListener mAiBannerListener;

    private long startTime = 0;

    /**
     * Chooses which AdSlot the constructor builds; with true, the slot also carries a 500x500
     * accepted express size.
     */
    private boolean mIsExpress = true; //是否请求模版广告
    private boolean mIsLoaded = false; //视频是否加载完成,视频素材缓存到本地的回调
    private Context mContext;
    private BidInfo mBidInfo;
    private ViewGroup mContainer;

    public OpenAdFullScreenVideo(Context context, ViewGroup container, BidInfo bidInfo, final AiBannerListener aiBannerListener) {
        this.mContext = context;
        this.mContainer = container;
        this.mAiBannerListener = aiBannerListener;
        this.mBidInfo = bidInfo;

        initTTSDKConfig();
        AdSlot adSlot = null;
        if (mIsExpress) {
            //个性化模板全屏视频广告
            adSlot = new AdSlot.Builder()
                    .setCodeId(bidInfo.getPid())
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(bidInfo.getPid())
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        }
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK's message is only shown as a toast; whatever the code, the listener
                // receives PLATFORM_NO_AD.
                showToast(message);
                if (mAiBannerListener != null) {
                    mAiBannerListener.onFail(AiAdError.PLATFORM_NO_AD);
                }
            }


            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                PlatformAdInfoUtil.ObtainOpenAdInfo(ttFullScreenVideoAd);
                mttFullVideoAd = ttFullScreenVideoAd;
                // Reset so that the ad counts as playable only after onFullScreenVideoCached sets
                // the flag again.
                mIsLoaded = false;

                // These callbacks run during playback, which starts in onFullScreenVideoCached.
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        showToast("FullVideoAd show");
                        if (mAiBannerListener != null) {
                            // Show, click and close all pass null, so the listener gets no ad
                            // details from this class.
                            mAiBannerListener.onShow(null);
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        showToast("FullVideoAd bar click");
                        if (mAiBannerListener != null) {
                            mAiBannerListener.onClick(null);
                        }
                    }

                    @Override
                    public void onAdClose() {
                        showToast("FullVideoAd close");
                        if (mAiBannerListener != null) {
                            mAiBannerListener.onClose(null);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion and skipping reach only a toast, never the listener.
                        showToast("FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        showToast("FullVideoAd skipped");
                    }
                });
                //设置下载监听
                ttFullScreenVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Idle means no download is running, so the next progress callback may
                        // toast again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // onDownloadActive repeats as bytes arrive; for example, progress reports
                        // at 1MB and then 2MB of a 10MB file give one toast, not two, until onIdle
                        // resets the flag.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            showToast("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        // Unlike active progress, every pause, failure, finish and install shows
                        // its toast each time it is reported.
                        showToast("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        showToast("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);

                        showToast("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);

                        showToast("安装完成，点击下载区域打开");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                //视频缓存完成后直接播放
                mIsLoaded = true;
                showToast("FullVideoAd video cached");

                // mIsLoaded is true at this point, so the branch depends on mttFullVideoAd still
                // holding an ad; after the first playback it is null and a repeated cached
                // callback shows the load-first toast instead.
                if (mttFullVideoAd != null && mIsLoaded) {
                    if (mAiBannerListener != null) {
                        // onReady is reported immediately before playback starts, so the listener
                        // is not asked whether to show.
                        mAiBannerListener.onReady();
                    }
                    // Casts the context to Activity, so a non-Activity context throws
                    // ClassCastException here; the scene is GAME_GIFT_BONUS and the third argument
                    // is null.
                    mttFullVideoAd.showFullScreenVideoAd((Activity) mContext, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    // Clearing the reference after starting playback stops the ad from being shown
                    // again.
                    mttFullVideoAd = null;
                } else {
                    showToast("请先加载广告");
                }
            }
        });
    }

    /**
     * Must run before the load in the constructor, which uses mTTAdNative; unlike the banner, the
     * context is passed as given.
     */
    private void initTTSDKConfig() {
        //创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (mAiBannerListener != null) {
                    mAiBannerListener.onClick(null);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (mAiBannerListener != null) {
                    mAiBannerListener.onShow(null);
                }

                PlatformAdInfoUtil.ObtainOpenAdInfo(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LMLogger.info("render fail:" + (System.currentTimeMillis() - startTime));
                if (mAiBannerListener != null) {
                    mAiBannerListener.onFail(null);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (mAiBannerListener != null) {
                    mAiBannerListener.onReady();
                }
                mContainer.removeAllViews();
                mContainer.addView(view);
            }
        });
    }

    private void showToast(String msg) {
        // Every status message, including SDK error text, goes through a short Toast on mContext.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}

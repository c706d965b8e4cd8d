package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

/**
 * Stand-in for the Baidu SDK's reward video. load() reports onVideoDownloadSuccess (or
 * onAdFailed). show() shows the loaded ad in a dialog on the Activity given to the constructor;
 * called before the load has filled, it does nothing. Once shown: onAdShow, then playCompletion;
 * onAdClick on a click; onAdClose(1f, the part played) when the dialog is dismissed.
 */
public class RewardVideoAd {

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }

    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean loaded;

    /** The surface view setting is not used: the stand-in plays no video. */
    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(adPlaceId)) {
                    listener.onAdFailed(StubAds.noFillMessage(adPlaceId));
                    return;
                }
                loaded = true;
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        FrameLayout view = StubAds.adView(context, StubAds.COLOR_BAIDU, adPlaceId);
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        });
        StubAds.showDialog((Activity) context, view, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                StubAds.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.playCompletion();
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(1f);
            }
        });
    }
}

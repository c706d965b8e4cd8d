package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

/**
 * Stand-in for the TT SDK's full-screen video. showFullScreenVideoAd shows a placeholder in a
 * dialog (once per ad): onAdShow when shown, then onVideoComplete; clicking the placeholder
 * reports onAdVideoBarClick, dismissing the dialog onAdClose. Nothing is downloaded, so the
 * download listener is never called.
 */
public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final FrameLayout view;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd(Context context, AdSlot slot) {
        view = StubAds.adView(context, StubAds.COLOR_TT, slot.getCodeId());
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        // Nothing is downloaded, so there is nothing to report.
    }

    /** The scene and its name are not used by the stand-in. */
    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        if (shown) {
            return;
        }
        shown = true;
        StubAds.showDialog(activity, view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
                StubAds.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }
}

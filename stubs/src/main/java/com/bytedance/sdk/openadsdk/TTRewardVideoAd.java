package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

/**
 * Stand-in for the TT SDK's reward video. showRewardVideoAd shows a placeholder in a dialog
 * (once per ad): onAdShow when shown, then onVideoComplete and onRewardVerify; clicking the
 * placeholder reports onAdVideoBarClick, dismissing the dialog onAdClose.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        /**
         * This stub never calls onVideoError or onSkippedVideo, because its placeholder has no
         * video to fail or skip, while the SDK reports these during real playback.
         */
        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    private final FrameLayout view;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(Context context, AdSlot slot) {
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

    /** The stand-in has no download bar. */
    public void setShowDownLoadBar(boolean show) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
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
                            // The reward is always reported as verified, with the fixed amount 1
                            // and name "reward", rather than coming from a real verification as in
                            // the SDK.
                            listener.onRewardVerify(true, 1, "reward");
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

package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

/**
 * Stand-in for the TT SDK's splash ad. The splash view is a placeholder with a "Skip" control.
 * Once it is attached to a window it reports onAdShow and counts down 5 s, then onAdTimeOver;
 * Skip ends it with onAdSkip instead. Callbacks go to the listener set when they are delivered,
 * so a listener set right after the view is added still gets the show.
 */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final FrameLayout view;
    private AdInteractionListener listener;

    private final StubAds.Countdown countdown = new StubAds.Countdown() {
        @Override
        protected void onFinish() {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context, AdSlot slot) {
        view = StubAds.adView(context, StubAds.COLOR_TT, slot.getCodeId());
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(view, 0);
                }
            }
        });
        countdown.runOn(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, 0);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}

package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

/**
 * Stand-in for the Baidu SDK's interstitial. loadAd() may be called from any thread; it reports
 * onAdReady (or onAdFailed) on the main looper, and does not report again while an ad is loaded
 * and not yet shown. showAd(activity) shows the loaded ad in a dialog: onAdPresent when shown,
 * onAdClick on a click, onAdDismissed when the dialog is dismissed. destroy() ends all reports and
 * closes the dialog.
 */
public class InterstitialAd {
    private final Context context;
    private final String adPlaceId;
    private InterstitialAdListener listener;
    /** Touched on the main thread only. */
    private boolean ready;
    private boolean destroyed;
    private Dialog dialog;

    public InterstitialAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (ready || listener == null || destroyed) {
                    return;
                }
                if (!StubAds.fills(adPlaceId)) {
                    listener.onAdFailed(StubAds.noFillMessage(adPlaceId));
                    return;
                }
                ready = true;
                listener.onAdReady();
            }
        });
    }

    /** Does nothing unless an ad is loaded and not yet shown. */
    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        FrameLayout view = StubAds.adView(activity, StubAds.COLOR_BAIDU, adPlaceId);
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdClick(InterstitialAd.this);
                }
            }
        });
        dialog = StubAds.showDialog(activity, view, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdPresent();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdDismissed();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT SDK's interstitial. loadAD() reports onADReceive (or onNoAD). show() shows
 * a placeholder in a dialog once per load: onADOpened and onADExposure when shown, onADClicked on
 * a click, onADClosed when the dialog is dismissed (its Close control, close(), or otherwise).
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (!StubAds.fills(posId)) {
                    listener.onNoAD(new AdError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(posId)));
                    return;
                }
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    /** Does nothing unless an ad was loaded and not shown yet. */
    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        FrameLayout view = StubAds.adView(activity, StubAds.COLOR_GDT, posId);
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADClicked();
                }
            }
        });
        dialog = StubAds.showDialog(activity, view, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADOpened();
                    listener.onADExposure();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onADClosed();
                }
            }
        });
    }

    /** Dismisses the dialog if it is showing. */
    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        destroyed = true;
        close();
    }
}

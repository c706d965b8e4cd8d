package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT SDK's splash ad. fetchAdOnly() reports onADLoaded (or onNoAD).
 * showAd(container) adds a placeholder with a "Skip" control; once it is attached to a window it
 * reports onADPresent and onADExposure, ticks each second (onADTick with the ms left) and after 5 s
 * reports onADDismissed. Skip ends it early with onADDismissed; a click reports onADClicked.
 */
public class SplashAD {
    private static final long EXPIRES_AFTER_MS = 30 * 60 * 1000;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private boolean fetched;
    private boolean shown;

    private final StubAds.Countdown countdown = new StubAds.Countdown() {
        @Override
        protected void onTick(long msLeft) {
            listener.onADTick(msLeft);
        }

        @Override
        protected void onFinish() {
            listener.onADDismissed();
        }
    };

    /** The fetch timeout is not used: the stand-in always answers at once. */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchTimeout) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(posId)) {
                    listener.onNoAD(new AdError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(posId)));
                    return;
                }
                fetched = true;
                listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRES_AFTER_MS);
            }
        });
    }

    /** Does nothing before an ad was fetched, or when it was already shown. */
    public void showAd(ViewGroup container) {
        if (!fetched || shown) {
            return;
        }
        shown = true;
        FrameLayout view = StubAds.adView(activity, StubAds.COLOR_GDT, posId);
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        });
        container.addView(view);
        countdown.runOn(view, new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        });
    }
}

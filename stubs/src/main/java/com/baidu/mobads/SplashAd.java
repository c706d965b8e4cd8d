package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.selvozo.stubs.StubAds;

/**
 * Stand-in for the Baidu SDK's splash ad. load() reports onADLoaded (or onAdFailed). show() adds
 * a placeholder with a "Skip" control to the container; once it is attached to a window it
 * reports onAdPresent and after 5 s onAdDismissed (Skip: at once). A click reports onAdClick and
 * opens a plain "landing page" dialog (when the context is an Activity); dismissing that dialog
 * reports onLpClosed.
 */
public class SplashAd {
    private final Context context;
    private final ViewGroup container;
    private final SplashLpCloseListener listener;
    private final String adPlaceId;
    private boolean loaded;
    private boolean shown;

    private final StubAds.Countdown countdown = new StubAds.Countdown() {
        @Override
        protected void onFinish() {
            listener.onAdDismissed();
        }
    };

    public SplashAd(Context context, ViewGroup container, SplashLpCloseListener listener, String adPlaceId) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.adPlaceId = adPlaceId;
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
                listener.onADLoaded();
            }
        });
    }

    /** Does nothing before the ad loaded, or when it was already shown. */
    public void show() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        FrameLayout view = StubAds.adView(context, StubAds.COLOR_BAIDU, adPlaceId);
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
                openLandingPage();
            }
        });
        container.addView(view);
        countdown.runOn(view, new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        });
    }

    private void openLandingPage() {
        if (!(context instanceof Activity)) {
            return;
        }
        TextView page = new TextView(context);
        page.setText("Landing page\n" + adPlaceId);
        page.setGravity(Gravity.CENTER);
        page.setMinHeight(240);
        StubAds.showDialog((Activity) context, page, null, new Runnable() {
            @Override
            public void run() {
                listener.onLpClosed();
            }
        });
    }
}

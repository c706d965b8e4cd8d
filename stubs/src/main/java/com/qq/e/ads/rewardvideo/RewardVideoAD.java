package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT SDK's reward video. loadAD() reports onADLoad then onVideoCached (or
 * onError); the ad expires 30 min after loading (SystemClock.elapsedRealtime clock). showAD()
 * shows a placeholder in a dialog on the Activity given to the constructor, once per load:
 * onADShow and onADExpose when shown, then onVideoComplete and onReward; onADClick on a click,
 * onADClose when the dialog is dismissed.
 */
public class RewardVideoAD {
    private static final long EXPIRES_AFTER_MS = 30 * 60 * 1000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    /** The volume setting is not used: the stand-in plays no sound. */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                if (!StubAds.fills(posId)) {
                    listener.onError(new AdError(StubAds.NO_FILL_CODE, StubAds.noFillMessage(posId)));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + EXPIRES_AFTER_MS;
                shown = false;
                listener.onADLoad();
                StubAds.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoCached();
                    }
                });
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /** Does nothing before a load or when this load was already shown. */
    public void showAD() {
        if (expireTimestamp == 0 || shown) {
            return;
        }
        shown = true;
        FrameLayout view = StubAds.adView(context, StubAds.COLOR_GDT, posId);
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        });
        StubAds.showDialog((Activity) context, view, new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                StubAds.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoComplete();
                        listener.onReward();
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        });
    }
}

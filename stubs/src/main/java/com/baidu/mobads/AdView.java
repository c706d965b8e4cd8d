package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu SDK's banner view. Loading starts when the listener is set: onAdReady
 * (or onAdFailed), and the view becomes a placeholder with a "Close" control. Once ready and
 * attached to a window it reports onAdShow; clicking the view reports onAdClick, the Close
 * control onAdClose. The banner never switches creatives.
 */
public class AdView extends FrameLayout {
    private final String adPlaceId;
    private AdViewListener listener;
    private boolean destroyed;

    public AdView(Context context, String adPlaceId) {
        super(context);
        this.adPlaceId = adPlaceId;
    }

    /** The stand-in needs no app id. */
    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
        StubAds.post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        if (destroyed || listener == null) {
            return;
        }
        if (!StubAds.fills(adPlaceId)) {
            listener.onAdFailed(StubAds.noFillMessage(adPlaceId));
            return;
        }
        removeAllViews();
        StubAds.fill(this, StubAds.COLOR_BAIDU, adPlaceId);
        StubAds.addControl(this, "Close", new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdClose(new JSONObject());
                }
            }
        });
        StubAds.onClick(this, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdClick(new JSONObject());
                }
            }
        });
        listener.onAdReady(this);
        StubAds.whenAttached(this, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdShow(new JSONObject());
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}

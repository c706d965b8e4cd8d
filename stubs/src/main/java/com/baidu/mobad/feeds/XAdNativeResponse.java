package com.baidu.mobad.feeds;

import android.view.View;

import cc.selvozo.stubs.StubAds;

/**
 * Stand-in for the Baidu SDK's feed ad: title, description and brand are made from the position
 * id; there are no images or video, so those URLs are null. The registered view reports
 * onADExposed (posted) once attached to a window and onAdClick when clicked; the status never
 * changes.
 */
public class XAdNativeResponse implements NativeResponse {
    private final String adPlaceId;

    XAdNativeResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    @Override
    public String getTitle() {
        return "Baidu stand-in ad " + adPlaceId;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getBrandName() {
        return "Stand-in advertiser";
    }

    @Override
    public String getDesc() {
        return "Placeholder ad for position " + adPlaceId;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    /** A null view registers nothing. */
    @Override
    public void registerViewForInteraction(View view, final AdInteractionListener listener) {
        if (view == null || listener == null) {
            return;
        }
        StubAds.onClick(view, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick();
            }
        });
        StubAds.whenAttached(view, new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
            }
        });
    }
}

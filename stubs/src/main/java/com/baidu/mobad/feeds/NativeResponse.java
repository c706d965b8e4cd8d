package com.baidu.mobad.feeds;

import android.view.View;

/** Stand-in for the Baidu SDK's feed ad: its creative texts and the view that shows it. */
public interface NativeResponse {

    interface AdInteractionListener {
        void onAdClick();

        void onADExposed();

        void onADStatusChanged();
    }

    String getTitle();

    String getIconUrl();

    String getImageUrl();

    String getBrandName();

    String getDesc();

    String getVideoUrl();

    /** Exposure is reported once the view is attached to a window, a click when it is clicked. */
    void registerViewForInteraction(View view, AdInteractionListener listener);
}

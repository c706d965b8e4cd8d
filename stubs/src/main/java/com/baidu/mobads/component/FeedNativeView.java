package com.baidu.mobads.component;

import android.content.Context;
import android.widget.FrameLayout;

import cc.selvozo.stubs.StubAds;

import com.baidu.mobad.feeds.XAdNativeResponse;

/**
 * Stand-in for the Baidu SDK's feed view: shows a placeholder with the ad's title. It is not
 * clickable itself; clicks and exposure belong to the view registered with the ad.
 */
public class FeedNativeView extends FrameLayout {

    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse ad) {
        removeAllViews();
        StubAds.fill(this, StubAds.COLOR_BAIDU, ad.getTitle());
    }
}

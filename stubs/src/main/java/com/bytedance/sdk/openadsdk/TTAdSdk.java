package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the TT SDK's entry point: init is accepted, the ad manager makes ad loaders. */
public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        // Nothing to set up in the stand-in.
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}

package com.qq.e.comm.managers;

import android.content.Context;

/** Stand-in for the GDT SDK's manager: start-up is accepted, the stand-in needs no set-up. */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        // Nothing to set up in the stand-in.
    }
}

package cc.selvozo.common;

import android.content.Context;

/**
 * Process-wide holder of the application context and the app key. Requests receive it in
 * onRequestSucceeded.
 */
public class LinkGrowth {

    private static volatile LinkGrowth instance;
    private final Context context;
    private final String appKey;

    private LinkGrowth(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * The first call keeps the application context and the key; later calls return that instance.
     */
    public static LinkGrowth getInstance(Context context, String appKey) {
        if (instance == null) {
            synchronized (LinkGrowth.class) {
                if (instance == null) {
                    instance = new LinkGrowth(context.getApplicationContext(), appKey);
                }
            }
        }
        return instance;
    }

    /**
     * The instance made by getInstance(Context, String), or null before it.
     */
    public static LinkGrowth getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}

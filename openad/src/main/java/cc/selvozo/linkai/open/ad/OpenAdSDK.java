/*
 * Initializes the platform ad SDK once per process and keeps that instance for later lookups.
 * getInstance(Context, AiAdConfig) creates the singleton under a class lock with a volatile double
 * check, so only the first caller's config reaches TTAdSdk.init. Every call, the first as well as
 * later ones, then replaces the stored context with the application context. getInstance() only
 * returns what that call stored.
 */
package cc.selvozo.linkai.open.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import cc.selvozo.common.util.AndroidUtils;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.adapter.AiAdConfig;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class OpenAdSDK {

    private static volatile OpenAdSDK SINGLETON = null;
    private Context mContext;

    public static OpenAdSDK getInstance(Context context, AiAdConfig aiAdConfig) {
        if (SINGLETON == null) {
            synchronized (OpenAdSDK.class) {
                if (SINGLETON == null) {
                    SINGLETON = initInstance(context, aiAdConfig);
                }
            }
        }
        // A later call with a different config changes nothing but this context.
        SINGLETON.mContext = context.getApplicationContext();
        return SINGLETON;
    }

    private static OpenAdSDK initInstance(Context context, AiAdConfig aiAdConfig) {
        return new OpenAdSDK(context.getApplicationContext(), aiAdConfig);
    }

    /**
     * 在调用过getInstance(Context context, AiAdConfig aiAdConfig)以后使用getInstance()是安全的
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static OpenAdSDK getInstance() {
        if (SINGLETON == null) {
            // Called before initialization, this logs error 10001 and returns null.
            LMLogger.error(10001, "", null);
        }
        return SINGLETON;
    }

    public OpenAdSDK(Context context, AiAdConfig aiAdConfig) {
        mContext = context;

        // The app id and the texture view choice come from the caller's config. The other options
        // are fixed values applied to every app.
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(aiAdConfig.getOpenAdAppId())
                .useTextureView(aiAdConfig.isUseTextureView())
                .appName(AndroidUtils.getApplicationName())
                .titleBarTheme(1)
                .allowShowNotify(true)
                .directDownloadNetworkType(new int[]{4, 5, 3});
        TTAdSdk.init(context, builder
                .supportMultiProcess(true)
                .build());
    }

}

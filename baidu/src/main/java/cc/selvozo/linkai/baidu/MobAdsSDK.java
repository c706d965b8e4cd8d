/*
 * Holds one process-wide MobAdsSDK that registers the Baidu app id and keeps the ad config for the
 * adapters. getInstance(context, config) must run before the no-argument getInstance(), which the
 * ad classes use to read the config.
 */
package cc.selvozo.linkai.baidu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.adapter.AiAdConfig;

import com.baidu.mobads.AdView;

public class MobAdsSDK {

    /**
     * volatile lets the double-checked creation in getInstance hand a fully built instance to
     * other threads.
     */
    private static volatile MobAdsSDK SINGLETON = null;
    private Context mContext;
    private AiAdConfig aiAdConfig;

    public static MobAdsSDK getInstance(Context context, AiAdConfig aiAdConfig) {
        if (SINGLETON == null) {
            synchronized (MobAdsSDK.class) {
                if (SINGLETON == null) {
                    SINGLETON = initInstance(context, aiAdConfig);
                }
            }
        }
        // Runs on every call, so a later call swaps in its own application context, but its config
        // is ignored once the instance exists.
        SINGLETON.mContext = context.getApplicationContext();
        return SINGLETON;
    }

    private static MobAdsSDK initInstance(Context context, AiAdConfig aiAdConfig) {
        return new MobAdsSDK(context.getApplicationContext(), aiAdConfig);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static MobAdsSDK getInstance() {
        if (SINGLETON == null) {
            // Logs the missing setup but still returns null.
            LMLogger.error(10001, "", null);
        }
        return SINGLETON;
    }

    private MobAdsSDK(Context context, AiAdConfig aiAdConfig) {
        this.mContext = context;
        this.aiAdConfig = aiAdConfig;

        AdView.setAppSid(context, aiAdConfig.getBaiduAppId());
    }

    public AiAdConfig getAiAdConfig() {
        return aiAdConfig;
    }
}

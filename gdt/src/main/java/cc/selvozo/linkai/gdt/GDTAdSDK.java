/*
 * Keeps one process-wide instance that initializes the ad SDK with the configured app id when it
 * is first created. getInstance(context, config) must run first. Later calls reuse the instance
 * and only replace its stored context with the application context, ignoring any new config. The
 * no-argument getInstance() logs error 10001 and returns null if nothing has been created yet.
 */
package cc.selvozo.linkai.gdt;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import cc.selvozo.common.util.LMLogger;
import cc.selvozo.linkai.adapter.AiAdConfig;

import com.qq.e.comm.managers.GDTADManager;

/**
 * 广点通SDK单例模式
 */
public class GDTAdSDK {

    private static volatile GDTAdSDK SINGLETON;      // 单例模式
    private Context mContext;

    public static GDTAdSDK getInstance(Context context, AiAdConfig adConfig) {

        if (SINGLETON == null) {
            // Double-checked locking on the volatile field ensures the SDK initialization in the
            // constructor runs once even under concurrent first calls.
            synchronized (GDTAdSDK.class) {
                if (SINGLETON == null) {
                    SINGLETON = initInstance(context, adConfig);
                }
            }
        }
        SINGLETON.mContext = context.getApplicationContext();
        return SINGLETON;
    }

    private static GDTAdSDK initInstance(Context context, AiAdConfig adConfig) {
        return new GDTAdSDK(context.getApplicationContext(), adConfig);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static GDTAdSDK getInstance() {
        if (SINGLETON == null) {
            LMLogger.error(10001, "", null);
        }
        return SINGLETON;
    }

    public GDTAdSDK(Context context, AiAdConfig adConfig) {
        this.mContext = context;                                  //上下文context
        GDTADManager.getInstance().initWith(context, adConfig.getGdtAppId());
    }

}

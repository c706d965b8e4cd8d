/*
 * Holds one process-wide LinkAi instance. On first creation it registers a local broadcast
 * receiver, starts LinkGrowth with the app key, and initialises by reflection each ad adapter
 * class that is on the classpath and has an app id in the AiAdConfig. The three flags set during
 * that step are read through hasOpenAdSdk, hasGdtAdSdk and hasBaiduAdSdk, and SortRequest uses
 * them to drop bids for platforms that were not initialised. getInstance(Context, String,
 * AiAdConfig) must run before the no-argument getInstance, which only hands back the existing
 * instance; SortRequest reads the app key through the latter.
 */
package cc.selvozo.linkai.core;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import cc.selvozo.common.LinkGrowth;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.common.v4.content.LocalBroadcastManager;
import cc.selvozo.linkai.adapter.AiAdConfig;
import cc.selvozo.linkai.core.referral.AiPrefHelper;

import java.lang.reflect.Method;

public class LinkAi {

    /**
     * volatile is what makes the double-checked locking in getInstance correct: another thread can
     * never see a reference to a partly constructed object.
     */
    private static volatile LinkAi instance;
    private Context context;
    private String appKey;
    /**
     * Each flag becomes true only after that adapter's reflective getInstance call returned
     * normally; otherwise it stays false for the life of the instance.
     */
    private boolean openAdEnabled;
    private boolean gdtAdEnabled;
    private boolean baiduAdEnabled;

    /**
     * An empty or null key returns null and creates nothing. After the first creation, later calls
     * reuse that instance whatever key or config they pass, and only the stored context is
     * refreshed.
     */
    public static LinkAi getInstance(Context context, String key, AiAdConfig adConfig) {
        if (TextUtils.isEmpty(key)) {
            LMLogger.debug("key is null");
            return null;
        }
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, stops two threads that both saw null from each building an instance.
        if (null == instance) {
            synchronized (LinkAi.class) {
                if (null == instance) {
                    instance = createInstance(context, key, adConfig);
                }
            }
        }
        // The application context is stored rather than the caller's, so an Activity passed in is
        // not kept alive by the singleton.
        instance.context = context.getApplicationContext();
        return instance;
    }

    private static LinkAi createInstance(Context context, String key, AiAdConfig adConfig) {
        return new LinkAi(context.getApplicationContext(), key, adConfig);
    }

    /**
     * <p>
     * Returns the singleton instance of {@link LinkAi} created by
     * {@link #getInstance(Context, String, AiAdConfig)}.
     * </p>
     * <p>
     * If {@link #getInstance(Context, String, AiAdConfig)} hasn't been called, this method will return null.
     * </p>
     *
     * @return the {@link LinkAi} instance, or null if it has not been created yet
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static LinkAi getInstance() {
        // Before the three-argument getInstance has run, this logs an error and returns null;
        // callers that dereference the result need initialisation to have happened first.
        if (instance == null) {
            // Not initialised yet
            LMLogger.error(10001, "", null);
        }
        return instance;
    }

    /**
     * this.context is assigned first because initAdSdks reads the field rather than the parameter.
     * The receiver and LinkGrowth are set up before any ad adapter starts.
     */
    public LinkAi(Context context, String appKey, AiAdConfig adConfig) {
        this.context = context;
        this.appKey = appKey;
        registerBroadcastReceiver(context);
        LinkGrowth.getInstance(context, appKey);
        initAdSdks(adConfig);
    }

    /**
     * Each platform gets its own try block, so a missing adapter class or a failure inside one
     * adapter's getInstance is caught as Throwable and only leaves that platform's flag false. The
     * adapter getInstance is fetched by name with a (Context, AiAdConfig) signature; the Class
     * object passed as receiver is ignored when that method is static.
     */
    private void initAdSdks(AiAdConfig adConfig) {
        Class<?> gdt, openAd;
        // 尝试初始化穿山甲SDK
        try {
            openAd = Class.forName("cc.selvozo.linkai.open.ad.OpenAdSDK");
            LMLogger.debug("OpenAdSDK is exist");
            // The adapter class being present is not enough: without an app id in the config the
            // adapter is not started and the flag stays false.
            if (!TextUtils.isEmpty(adConfig.getOpenAdAppId())) {
                Method getInstance = openAd.getDeclaredMethod("getInstance", Context.class, AiAdConfig.class);
                getInstance.invoke(openAd, context, adConfig);
                openAdEnabled = true;
            } else {
                LMLogger.info("未配置穿山甲广告AppId");
            }
        } catch (Throwable t) {
            LMLogger.info("page init failed");
        }
        // 尝试初始化优量汇SDK
        try {
            gdt = Class.forName("cc.selvozo.linkai.gdt.GDTAdSDK");
            LMLogger.debug("GDTAdSDK is exist");
            if (!TextUtils.isEmpty(adConfig.getGdtAppId())) {
                Method getInstance = gdt.getDeclaredMethod("getInstance", Context.class, AiAdConfig.class);
                getInstance.invoke(gdt, context, adConfig);
                gdtAdEnabled = true;
            } else {
                LMLogger.info("未配置广点通优量汇广告AppId");
            }
        } catch (Throwable t) {
            LMLogger.info("account init failed");
        }
        // 尝试初始化百度SDK
        try {
            Class<?> baidu;
            baidu = Class.forName("cc.selvozo.linkai.baidu.MobAdsSDK");
            LMLogger.debug("MobAdsSDK is exist");
            if (!TextUtils.isEmpty(adConfig.getBaiduAppId())) {
                Method getInstance = baidu.getDeclaredMethod("getInstance", Context.class, AiAdConfig.class);
                getInstance.invoke(baidu, context, adConfig);
                baiduAdEnabled = true;
            } else {
                LMLogger.info("未配置百度联盟广告AppId");
            }
        } catch (Throwable t) {
            LMLogger.info("account init failed");
        }
        // This runs after all three attempts, whatever they did, and stores the config's caching
        // choice; SortRequest reads it to decide whether to save sort replies and replay them on
        // failure.
        AiPrefHelper.getInstance(context).setCacheAdPositionInfo(adConfig.isCacheAdPositionInfo());
    }

    /**
     * Registers a local receiver for the LinkGrowth main action.
     *
     * @param context the context used to obtain the {@link LocalBroadcastManager}
     */
    private void registerBroadcastReceiver(Context context) {
        BroadcastReceiver linkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    intent.getIntExtra("code", -1);
                }
            }
        };
        IntentFilter linkIntentFilter = new IntentFilter();
        linkIntentFilter.addAction("cc.selvozo.linkgrowth.MAIN_ACTION");
        // Registering with LocalBroadcastManager means only in-process broadcasts carrying this
        // action reach the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(linkReceiver, linkIntentFilter);
    }

    public boolean hasOpenAdSdk() {
        return openAdEnabled;
    }

    public boolean hasGdtAdSdk() {
        return gdtAdEnabled;
    }

    public boolean hasBaiduAdSdk() {
        return baiduAdEnabled;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * 调试日志开关
     */
    public void setDebug() {
        // This only switches debug logging on; nothing in this class switches it off again.
        LMLogger.setDebug(true);
    }
}

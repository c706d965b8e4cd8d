/*
 * A lazily created, process-wide source of device identifiers, build strings, display metrics and
 * the app version. Each getter reads the value fresh through the stored application context.
 */
package cc.selvozo.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts for request bodies. Each getter gives null where Android refuses the value.
 */
public class SystemObserver {

    /**
     * volatile, together with the double check in getInstance, lets other threads see only a fully
     * built instance.
     */
    private static volatile SystemObserver instance;
    private final Context context;

    private SystemObserver(Context context) {
        this.context = context;
    }

    public static SystemObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (SystemObserver.class) {
                if (instance == null) {
                    // The application context is used so the singleton never keeps an activity
                    // alive.
                    instance = new SystemObserver(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A refused read throws, and the catch turns that into null instead of a crash.
            return telephonyManager == null ? null : telephonyManager.getImei();
        } catch (RuntimeException e) {
            // SecurityException: only privileged apps may read it
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        // Read without a catch, unlike IMEI and MAC, so any exception from the resolver reaches
        // the caller.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getOSVersionString() {
        return Build.VERSION.RELEASE;
    }

    public String getPhoneBrand() {
        return Build.BRAND;
    }

    public String getPhoneModel() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public String getMAC() {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A null connection info would throw NullPointerException, which the catch also turns
            // into null.
            return wifiManager == null ? null : wifiManager.getConnectionInfo().getMacAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public DisplayMetrics getScreenDisplay() {
        return context.getResources().getDisplayMetrics();
    }

    public String getAppVersion() {
        try {
            // versionName itself can be null when the package declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

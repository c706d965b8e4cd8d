package cc.selvozo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Common settings in the plain SharedPreferences file "selvozo_common": the server address
 * ("aitoolip", host[:port]), the Host header ("aitoolhost") and the device OAID ("oaid").
 */
public class PrefHelper {

    public static final String SHARED_PREF_FILE = "selvozo_common";
    public static final String KEY_OAID = "oaid";

    private final SharedPreferences appSharedPrefs;

    public PrefHelper(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return appSharedPrefs.getString(key, defaultValue);
    }

    public String getOAID() {
        return getString(KEY_OAID, "");
    }
}

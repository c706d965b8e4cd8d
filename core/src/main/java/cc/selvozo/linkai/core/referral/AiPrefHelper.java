/*
 * Wraps the "link_ai" SharedPreferences file. Each key is hashed with MD5Utils.encrypt before it
 * is stored, and string values are additionally encrypted with AESCipher. Every accessor works
 * through the static aiPrefHelper instance rather than this, so getInstance must have been called
 * before any getter or setter is used. Writes go through one shared editor and are committed with
 * apply().
 */
package cc.selvozo.linkai.core.referral;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cc.selvozo.common.util.AESCipher;
import cc.selvozo.common.util.MD5Utils;

public class AiPrefHelper {
    private static final String SHARED_PREF_FILE = "link_ai";

    // AES key for string values
    private static final String AES_KEY = "AES_KEY_16_BYTES";

    public final static String NO_STRING_VALUE = "";

    //是否缓存广告位置信息
    private static final String CACHE_AD_POSITION_INFO = "cache_Ad_Position_Info";
    /**
     * Shared editor that every setter reuses for its apply().
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences appSharedPrefs;
    private static AiPrefHelper aiPrefHelper;
    private Context context;

    public AiPrefHelper() {

    }

    /**
     * Opens the preferences file in private mode and creates the single editor used by all writes.
     */
    private AiPrefHelper(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
        this.context = context;
    }

    /**
     * The instance is created lazily from the first context passed in; later calls return that
     * same instance whatever context they pass.
     */
    public static AiPrefHelper getInstance(Context context) {
        if (aiPrefHelper == null) {
            aiPrefHelper = new AiPrefHelper(context);
        }
        return aiPrefHelper;
    }


    //=======================================save AiPrefHelper preference data==================================//

    public void setInteger(String key, int value) {
        // Hashing makes the stored key deterministic, so a setter and its getter must be called
        // with the same plain key.
        String md5Key = MD5Utils.encrypt(key);
        aiPrefHelper.prefsEditor.putInt(md5Key, value);
        // apply() updates the in-memory values at once and writes to disk in the background.
        aiPrefHelper.prefsEditor.apply();
    }

    public int getInteger(String key, int defaultValue) {
        String md5Key = MD5Utils.encrypt(key);
        return aiPrefHelper.appSharedPrefs.getInt(md5Key, defaultValue);
    }

    public void setLong(String key, long value) {
        String md5Key = MD5Utils.encrypt(key);
        aiPrefHelper.prefsEditor.putLong(md5Key, value);
        aiPrefHelper.prefsEditor.apply();
    }

    public long getLong(String key) {
        String md5Key = MD5Utils.encrypt(key);
        // Returns 0 when nothing is stored under the key.
        return aiPrefHelper.appSharedPrefs.getLong(md5Key, 0);
    }

    public void setFloat(String key, float value) {
        String md5Key = MD5Utils.encrypt(key);
        aiPrefHelper.prefsEditor.putFloat(md5Key, value);
        aiPrefHelper.prefsEditor.apply();
    }

    public float getFloat(String key) {
        String md5Key = MD5Utils.encrypt(key);
        // Returns 0 when nothing is stored under the key.
        return aiPrefHelper.appSharedPrefs.getFloat(md5Key, 0);
    }

    public void setString(String key, String value) {
        String md5Key = MD5Utils.encrypt(key);
        // String values are encrypted before storage, so reading the file directly shows only the
        // hashed key and the encrypted value.
        String encryptString = AESCipher.encryptAESCBC(value, AES_KEY);
        aiPrefHelper.prefsEditor.putString(md5Key, encryptString);
        aiPrefHelper.prefsEditor.apply();
    }

    public String getString(String key) {
        String md5Key = MD5Utils.encrypt(key);
        // Unlike the two-argument overload, this version passes the stored value to decryptAESCBC
        // without checking whether the entry is missing.
        String encryptString = aiPrefHelper.appSharedPrefs.getString(md5Key, NO_STRING_VALUE);
        return AESCipher.decryptAESCBC(encryptString, AES_KEY);
    }

    public String getString(String key, String defaultValue) {
        String md5Key = MD5Utils.encrypt(key);
        String encryptString = aiPrefHelper.appSharedPrefs.getString(md5Key, NO_STRING_VALUE);
        // A missing or empty entry returns defaultValue without calling the decrypt step.
        if (TextUtils.isEmpty(encryptString)) {
            return defaultValue;
        }
        return AESCipher.decryptAESCBC(encryptString, AES_KEY);
    }

    /**
     * 设置只能存在于SP中的数据
     */
    public void setBool(String key, Boolean value) {
        String md5Key = MD5Utils.encrypt(key);
        // putBoolean unboxes value, so passing null throws a NullPointerException.
        aiPrefHelper.prefsEditor.putBoolean(md5Key, value);
        aiPrefHelper.prefsEditor.apply();
    }

    public boolean getBool(String key) {
        String md5Key = MD5Utils.encrypt(key);
        // Returns false when nothing is stored under the key.
        return aiPrefHelper.appSharedPrefs.getBoolean(md5Key, false);
    }

    public void removeKey(String key) {
        // The key is hashed the same way as in the setters, so removal targets the same stored
        // entry.
        aiPrefHelper.prefsEditor.remove(MD5Utils.encrypt(key));
        aiPrefHelper.prefsEditor.apply();
    }

    public void setCacheAdPositionInfo(boolean cacheAdPositionInfo) {
        // Stored as a boolean under the hashed cache key. isCacheAdPositionInfo reads false until
        // this has been called.
        setBool(CACHE_AD_POSITION_INFO, cacheAdPositionInfo);
    }

    public boolean isCacheAdPositionInfo() {
        return getBool(CACHE_AD_POSITION_INFO);
    }

}

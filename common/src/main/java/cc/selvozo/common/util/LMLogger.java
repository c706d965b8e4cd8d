package cc.selvozo.common.util;

import android.util.Log;

import org.json.JSONException;

/**
 * Logging over android.util.Log. Debug output is off until setDebug(true); info and errors are
 * always logged.
 */
public class LMLogger {

    private static final String TAG = "LinkAi";
    private static volatile boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(int code, String message, Throwable throwable) {
        Log.e(TAG, "error " + code + ": " + message, throwable);
    }

    public static void jsonError(JSONException e) {
        Log.e(TAG, "json error", e);
    }

    /**
     * Logs the method that called the caller, e.g. the SDK callback being run.
     */
    public static void debugStackTrace() {
        if (debug) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            if (trace.length > 1) {
                Log.d(TAG, trace[1].toString());
            }
        }
    }
}

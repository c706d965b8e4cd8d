package cc.selvozo.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import cc.selvozo.common.LinkGrowth;

/**
 * App and carrier facts.
 */
public class AndroidUtils {

    private static final int OPERATOR_UNKNOWN = 0;
    private static final int OPERATOR_CHINA_MOBILE = 1;
    private static final int OPERATOR_CHINA_UNICOM = 2;
    private static final int OPERATOR_CHINA_TELECOM = 3;

    /**
     * The label of the app that started LinkGrowth, or null before LinkGrowth.getInstance.
     */
    public static String getApplicationName() {
        LinkGrowth linkGrowth = LinkGrowth.getInstance();
        if (linkGrowth == null) {
            return null;
        }
        Context context = linkGrowth.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The SIM operator as a code: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none, from its MCC and MNC.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        if (operator == null) {
            return OPERATOR_UNKNOWN;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR_CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR_CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR_CHINA_TELECOM;
            default:
                return OPERATOR_UNKNOWN;
        }
    }
}

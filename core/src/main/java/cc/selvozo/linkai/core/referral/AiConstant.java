/*
 * Shared numeric codes and strings used when building request payloads and handling responses.
 */
package cc.selvozo.linkai.core.referral;

public class AiConstant {
    public static final String Ai_server_url = "http://192.168.252.128:8080/api";

    public static final int OS_ANDROID = 1;

    /*imp type*/
    public static final int IMP_TYPE_OTHER = 0;
    public static final int IMP_TYPE_SPLASH = 1;
    public static final int IMP_TYPE_INTERSTITIAL = 2;
    public static final int IMP_TYPE_BANNER = 3;
    public static final int IMP_TYPE_NATIVE = 4;
    public static final int IMP_TYPE_REWARD = 5;

    /*Imp asset type*/
    public static final int IMP_ASSET_TYPE_IMG = 0;
    public static final int IMP_ASSET_TYPE_IMG_TXT = 1;
    public static final int IMP_ASSET_TYPE_TXT = 2;
    public static final int IMP_ASSET_TYPE_VIDEO = 3;

    /**
     * Ad platform codes.
     */
    public static final int AD_PLATFORM_GDT = 0;
    public static final int AD_PLATFORM_OPEN_AD = 1;
    public static final int AD_PLATFORM_BAIDU = 2;

    /*Response  status*/
    public static final int RESP_STATUS_SUCCESS = 0;
    public static final int RESP_STATUS_FAILED = -1;

    /**
     * Event status codes. Exposure (11) and click (12) are written into the status field of each
     * record event.
     */
    public static final int STATUS_REQUEST = 10;
    public static final int STATUS_EXPOSURE = 11;
    public static final int STATUS_CLICK = 12;

    /**
     * Device identifier type codes.
     */
    public static final int IDENTIFIER_TYPE_IMEI = 1;
    public static final int IDENTIFIER_TYPE_OAID = 3;
    public static final int IDENTIFIER_TYPE_ANDROID_ID = 4;

    public static final String LISTENER_IS_NULL = "未设置广告监听";
    public static final String BROAD_MAIN_ACTION_TRACK = "cc.linkedme.linkai.MAIN_ACTION";
    public static final int SCHEDULE_TRACK_REPORT_CODE = 12001;
    public static final String SORT_AD_POSITION_INFO = "sort_ad_position_info";

}

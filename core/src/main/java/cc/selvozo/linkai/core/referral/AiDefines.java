package cc.selvozo.linkai.core.referral;

/**
 * desc   :linkai 参数定义
 */
public class AiDefines {
    /**
     * Shared prefix for every RequestPath.
     */
    private static final String PATH_PREFIX = "/api/sdk";

    /**
     * <p>Enumeration defining paths to various REST end points.</p>
     */
    public enum RequestPath {
        /**
         * The path is concatenated when the enum is initialised, so SORT resolves to
         * "/api/sdk/sort" and RECORD to "/api/sdk/record".
         */
        SORT(PATH_PREFIX + "/sort"),
        RECORD(PATH_PREFIX + "/record");

        private String path;

        RequestPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    /**
     * Keys read from the sort response. Each constant's toString returns its wire key, so it can
     * be used directly in string concatenation.
     */
    public enum AiRespKey {
        //排序接口response定义
        STATUS("status"),
        REQUEST_ID("request_id"),
        BID_INFOS("bid_infos"),
        AD_PLATFORM("ad_platform"),
        PID("pid");

        private String key;
        AiRespKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    /**
     * Keys written into request payloads; getKey and toString both return the wire string. Some
     * constants are reused at different nesting levels. For example, ID serves as both the imp id
     * and the asset id, and STATUS appears inside each event, so one constant's meaning depends on
     * which JSON object it is put into.
     */
    public enum AiParamKey {
        APP_KEY("app_key"),
        SDK_VERSION("sdk_version"),
        SORT_REQUEST("sort_request"),
        LINKEDME_ID("linkedme_id"),
        DEVICE("device"),
        IDENTIFIER("identifier"),
        ID("id"),
        TYPE("type"),
        OS("os"),
        OSV("osv"),
        IP("ip"),
        MAKE("make"),
        MODEL("model"),
        MAC("mac"),
        UA("ua"),
        NETWORK("network"),
        CARRIER("carrier"),
        DPI("dpi"),
        H("h"),
        W("w"),
        APP("app"),//应用信息
        BUNDLE("bundle"),//	应用包名
        VERSION("version"),//应用版本
        IMP("imp"),//广告对象
        IMP_ID_TEMP("imp_id_temp"),//用户出现广告位置的标识
        IMP_TYPE_TEMP("imp_type_temp"),//广告类型 1：图片,2：图文 3：文本
        LOCATION("location"),//广告位展现的位置(开屏/banner/内容间/信息流)
        IMP_IMP_TYPE_TEMP("imp_imp_type_temp"),
        IMP_TYPE("imp_type"),
        AD_LIST("ad_list"),
        AD_PLATFORM("ad_platform"),
        PID("pid"),
        BIDINFO("bidinfo"),
        BID_TYPE("bid_type"),
        DEAL_PRICE("deal_price"),
        BID_FLOOR("bid_floor"),

        /**
         * Keys below are used by the record (event report) payload built in sendEvent.
         */
        RECORD_REQUEST("record_request"),
        DEVICE_ID("device_id"),
        EVENTS("events"),
        STATUS("status"),
        TIMESTAMP("timestamp"),
        COST("cost"),
        FILL("fill"),
        ORDER("order"),
        ASSET("asset"),
        TITLE("title"),
        DESCRIPTION("description"),
        REQUEST_ID("request_id"),
        IMG_URL("img_url"),
        VIDEO_URL("video_url"),
        LANDING_URL("landing_url");


        private String key;
        AiParamKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key;
        }
    }
}

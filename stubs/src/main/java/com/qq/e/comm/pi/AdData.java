package com.qq.e.comm.pi;

/**
 * Stand-in for the GDT SDK's data of a template ad: title, description and the "ad_info"
 * property (a JSON string).
 */
public class AdData {
    private final String title;
    private final String desc;
    private final String adInfo;

    public AdData(String title, String desc, String adInfo) {
        this.title = title;
        this.desc = desc;
        this.adInfo = adInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /** Only "ad_info" is known; any other key gives null. */
    public String getProperty(String key) {
        return "ad_info".equals(key) ? adInfo : null;
    }
}

/*
 * Holds app-wide ad settings: the app IDs used when loading three ad SDKs, plus flags for
 * TextureView use and for caching ad position info. The constructor is private, so code outside
 * this class can get instances only through Builder, whose build copies its values into a new
 * object through the setters. The public setters still allow changes after building. Unset IDs
 * stay null and unset flags stay false.
 */
package cc.selvozo.linkai.adapter;

/**
 * 应用级别的广告配置和参数
 */
public final class AiAdConfig {

    private String openAdAppId;             // OpenAd SDK 的 APP ID
    private String gdtAppId;                // 应用加载优量汇SDK时的APP ID
    private String baiduAppId;              // 应用加载百度SDK时的APP ID
    private boolean useTextureView;         // 是否使用TextureView
    private boolean cacheAdPositionInfo;    // 是否缓存广告位信息

    /**
     * Private so that only code inside this class, including the nested Builder, can create a
     * config.
     */
    private AiAdConfig() { }

    public String getOpenAdAppId() {
        return openAdAppId;
    }

    public void setOpenAdAppId(String openAdAppId) {
        this.openAdAppId = openAdAppId;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public void setGdtAppId(String gdtAppId) {
        this.gdtAppId = gdtAppId;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public void setBaiduAppId(String baiduAppId) {
        this.baiduAppId = baiduAppId;
    }

    public boolean isCacheAdPositionInfo() {
        return cacheAdPositionInfo;
    }

    public void setCacheAdPositionInfo(boolean cacheAdPositionInfo) {
        this.cacheAdPositionInfo = cacheAdPositionInfo;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public void setUseTextureView(boolean useTextureView) {
        this.useTextureView = useTextureView;
    }

    /**
     * Mirrors the config's fields, and each setter returns the same builder so calls can be
     * chained before build.
     */
    public static class Builder {
        private String openAdAppId;
        private String gdtAppId;
        private String baiduAppId;
        private boolean cacheAdPositionInfo;
        private boolean useTextureView;

        public Builder setOpenAdAppId(String openAdAppId) {
            this.openAdAppId = openAdAppId;
            return this;
        }

        public Builder setGdtAppId(String gdtAppId) {
            this.gdtAppId = gdtAppId;
            return this;
        }

        public Builder setBaiduAppId(String baiduAppId) {
            this.baiduAppId = baiduAppId;
            return this;
        }

        public Builder setCacheAdPositionInfo(boolean cacheAdPositionInfo) {
            this.cacheAdPositionInfo = cacheAdPositionInfo;
            return this;
        }

        public Builder setUseTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        /**
         * Creates a new config on every call, so one builder can produce several independent
         * configs, and later builder changes do not reach configs already built.
         */
        public AiAdConfig build() {
            AiAdConfig aiAdConfig = new AiAdConfig();
            aiAdConfig.setOpenAdAppId(openAdAppId);
            aiAdConfig.setGdtAppId(gdtAppId);
            aiAdConfig.setBaiduAppId(baiduAppId);
            aiAdConfig.setCacheAdPositionInfo(cacheAdPositionInfo);
            aiAdConfig.setUseTextureView(useTextureView);
            return aiAdConfig;
        }
    }
}

/*
 * Carries request parameters for template ads: how many ads, and their width and height. The
 * values are nullable, and the getters fill in defaults of 2, 1080 and 0 when nothing was set.
 * Builder passes nulls through unchanged, so those defaults apply when the values are read.
 */
package cc.selvozo.linkai.adapter;

/**
 * 模板广告配置参数
 */
public final class AiExpressAdConfig {

    private Integer adCount;                // 广告要求数目 默认2
    private Integer adWidth;                // 广告宽度 默认1080
    private Integer adHeight;               // 广告高度 默认0

    public void setAdCount(Integer adCount) {
        this.adCount = adCount;
    }

    public void setAdWidth(Integer adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdHeight(Integer adHeight) {
        this.adHeight = adHeight;
    }

    /**
     * Returns 2 without storing it, so the field stays null, unlike the width and height getters
     * below.
     */
    public Integer getAdCount() {
        if (adCount == null) {
            return 2;
        }
        return adCount;
    }

    /**
     * A null width is replaced by 1080 and written back to the field, and a later setAdWidth(null)
     * brings the default back.
     */
    public Integer getAdWidth() {
        if (adWidth == null) {
            adWidth = 1080;
        }
        return adWidth;
    }

    public Integer getAdHeight() {
        if (adHeight == null) {
            adHeight = 0;
        }
        return adHeight;
    }

    public static class Builder {
        private Integer adCount;
        private Integer adWidth;
        private Integer adHeight;

        public Builder setAdCount(Integer adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAdWidth(Integer adWidth) {
            this.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(Integer adHeight) {
            this.adHeight = adHeight;
            return this;
        }

        public AiExpressAdConfig build() {
            AiExpressAdConfig expressAdConfig = new AiExpressAdConfig();
            expressAdConfig.setAdCount(adCount);
            expressAdConfig.setAdWidth(adWidth);
            expressAdConfig.setAdHeight(adHeight);
            return expressAdConfig;
        }
    }
}

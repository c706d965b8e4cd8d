/*
 * Pairs an ad platform code from AiConstant with an ad position id. Its Builder collects such
 * pairs into a list in call order, one entry per append call.
 */
package cc.selvozo.linkai.core;

import cc.selvozo.linkai.core.referral.AiConstant;

import java.util.ArrayList;
import java.util.List;

public class PlatformAdPositionInfo {
    /**
     * Boxed Integer, so an entry whose platform was never set reads back as null rather than 0.
     */
    private Integer adPlatform;
    private String adPositionId;

    public Integer getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(Integer adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    /**
     * Each append creates a fresh entry and returns the same builder for chaining. Duplicates and
     * null ids are kept exactly as given. For example, new
     * Builder().appendGdtAd("a").appendOpenAd("b").build() gives two entries, the GDT one first.
     */
    public static class Builder {
        List<PlatformAdPositionInfo> platformAdPositionInfoList;

        public Builder() {
            platformAdPositionInfoList = new ArrayList<>();
        }

        public Builder appendOpenAd(String adPositionId) {
            PlatformAdPositionInfo platformAdPositionInfo = new PlatformAdPositionInfo();
            platformAdPositionInfo.setAdPlatform(AiConstant.AD_PLATFORM_OPEN_AD);
            platformAdPositionInfo.setAdPositionId(adPositionId);
            platformAdPositionInfoList.add(platformAdPositionInfo);
            return this;
        }

        public Builder appendGdtAd(String adPositionId) {
            PlatformAdPositionInfo platformAdPositionInfo = new PlatformAdPositionInfo();
            platformAdPositionInfo.setAdPlatform(AiConstant.AD_PLATFORM_GDT);
            platformAdPositionInfo.setAdPositionId(adPositionId);
            platformAdPositionInfoList.add(platformAdPositionInfo);
            return this;
        }

        public Builder appendBaiduAd(String adPositionId) {
            PlatformAdPositionInfo platformAdPositionInfo = new PlatformAdPositionInfo();
            platformAdPositionInfo.setAdPlatform(AiConstant.AD_PLATFORM_BAIDU);
            platformAdPositionInfo.setAdPositionId(adPositionId);
            platformAdPositionInfoList.add(platformAdPositionInfo);
            return this;
        }

        /**
         * Returns the builder's own list field, so appending after build also changes the list
         * already handed out.
         */
        public List<PlatformAdPositionInfo> build() {
            return platformAdPositionInfoList;
        }

    }
}

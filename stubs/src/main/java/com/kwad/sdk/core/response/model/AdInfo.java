package com.kwad.sdk.core.response.model;

import java.util.List;

/** Stand-in for the Kuaishou SDK's data of one ad: plain public fields. */
public class AdInfo {
    public AdBaseInfo adBaseInfo;
    public AdConversionInfo adConversionInfo;
    public AdMaterialInfo adMaterialInfo;
    public AdvertiserInfo advertiserInfo;

    public static class AdBaseInfo {
        public String adDescription;
        public String productName;
        public String appName;
        public String appPackageName;
        public String adActionDescription;
        public String appIconUrl;
        public List<String> appImageUrl;
    }

    public static class AdConversionInfo {
        public String h5Url;
        public String appDownloadUrl;
        public String deeplinkUrl;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList;

        public static class MaterialFeature {
            public String coverUrl;
            public String materialUrl;
        }
    }

    public static class AdvertiserInfo {
        public String userName;
    }
}

/*
 * Declares getters for one ad's data: each returns a String, except getOriginJsonObject, which
 * returns a JSONObject.
 */
package com.baidu.mobads.interfaces;

import org.json.JSONObject;

/** Stand-in for the Baidu SDK's data of one ad: the getters the project reads. */
public interface IXAdInstanceInfo {
    String getMainPictureUrl();

    String getUrl();

    String getImpressionUrls();

    String getTitle();

    String getIconUrl();

    String getAction();

    String getActionType();

    String getAppName();

    String getAppPackageName();

    String getBannerHtmlSnippet();

    String getAdSource();

    String getDescription();

    String getLocalCreativeURL();

    String getNwinurl();

    String getHtmlSnippet();

    String getIntHtmlSnippet();

    String getOriginClickUrl();

    String getWinurl();

    String getWebUrl();

    String getVurl();

    String getVideoUrl();

    String getSponsorUrl();

    String getPage();

    String getPhoneForLocalBranding();

    JSONObject getOriginJsonObject();
}

/*
 * A mutable holder for one ad's creative fields. Values go in through setters and come back out
 * through a handful of getters and toString. No setter checks its argument, so null, empty and
 * repeated calls are all stored as given, and the last call wins.
 */
package cc.selvozo.linkai.ad.util;

import java.util.List;

/**
 * Creative data read from a platform ad by PlatformAdInfoUtil and sent with exposure and click
 * reports. Every field stays null until a reader sets it.
 */
public class PlatformObtainAdInfo {
    private String title;
    private String description;
    /**
     * From here to deeplinkUrl, every field except videoUrl, imgUrl and targetUrl has a setter but
     * no getter, so toString is the only place those values are read back.
     */
    private String buttonText;
    private String iconUrl;
    private String adPositionId;
    private String appName;
    private String packageName;
    private String videoCoverImgUrl;
    private String videoUrl;
    /**
     * setImgUrl keeps the caller's list reference rather than a copy. Later changes to that list
     * therefore show up here and in toString.
     */
    private List<String> imgUrl;
    private String targetUrl;
    private String advertiser;
    private String apkDownloadUrl;
    private String deeplinkUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVideoCoverImgUrl(String videoCoverImgUrl) {
        this.videoCoverImgUrl = videoCoverImgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns the same list object that was set, so a caller that edits it changes this holder
     * too; it is null if never set.
     */
    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setApkDownloadUrl(String apkDownloadUrl) {
        this.apkDownloadUrl = apkDownloadUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    @Override
    public String toString() {
        // Each null field prints as the word null inside quotes, for example title='null'. imgUrl
        // is the one value printed without quotes, using the list's own format, for example [a,
        // b].
        return "PlatformObtainAdInfo{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", adPositionId='" + adPositionId + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", videoCoverImgUrl='" + videoCoverImgUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", imgUrl=" + imgUrl +
                ", targetUrl='" + targetUrl + '\'' +
                ", advertiser='" + advertiser + '\'' +
                ", apkDownloadUrl='" + apkDownloadUrl + '\'' +
                ", deeplinkUrl='" + deeplinkUrl + '\'' +
                '}';
    }
}

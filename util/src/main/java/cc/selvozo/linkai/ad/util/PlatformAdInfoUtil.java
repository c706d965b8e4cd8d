/*
 * Copies display data (title, description, button text, image and video URLs, target links, app
 * and advertiser names) out of ad objects from several ad SDKs into a PlatformObtainAdInfo, mostly
 * by reading private fields through reflection rather than public getters. Four public methods
 * each accept one SDK's ad as a plain Object, walk down chains of declared fields whose types
 * match package prefixes or exact class names, and stop at a JSON object or model they recognise.
 * Two private mappers turn found JSON into the result: formatResult for the constructor-guided
 * search and parseAdInfo for the com.qq.e paths. The methods share no state and may be called in
 * any order; each returns null when reflection fails, and most also when nothing is found.
 */
package cc.selvozo.linkai.ad.util;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.interfaces.IXAdInstanceInfo;
import com.baidu.mobads.interfaces.IXAdResponseInfo;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.pi.AdData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformAdInfoUtil {

    /**
     * 获取穿山甲广告数据
     */
    public static PlatformObtainAdInfo ObtainOpenAdInfo(Object ttAd) {

        if (ttAd == null) {
            return null;
        }
        // The second parameter type of whichever constructor the runtime lists first names the
        // internal class that holds the ad; getDeclaredConstructors promises no order, so with
        // several constructors the chosen one depends on the runtime.
        Constructor<?>[] constructors = ttAd.getClass().getDeclaredConstructors();
        if (constructors.length < 1) {
            return null;
        }

        Constructor<?> constructor = constructors[0];
        Class<?>[] parameterTypes = constructor.getParameterTypes();
        if (parameterTypes.length < 2) {
            return null;
        }
        // getCanonicalName is null for anonymous and local classes, and such a type cannot be
        // matched by name below, so the search ends here.
        String internalClassName = parameterTypes[1].getCanonicalName();
        if (internalClassName == null || internalClassName.length() < 1) {
            return null;
        }

        Field[] fields;
        try {
            fields = ttAd.getClass().getDeclaredFields();
            for (Field field : fields) {
                // The generic type string is tested with contains, not equality, so a field typed
                // as the class itself, printed as "class p.q.Impl", passes, and so does a generic
                // field that only mentions it as a type argument.
                String fieldClass = field.getGenericType().toString();
                if (!fieldClass.contains(internalClassName)) {
                    continue;
                }
                field.setAccessible(true);
                Object adInternal = field.get(ttAd);
                if (adInternal == null) {
                    continue;
                }
                //获取所有方法
                Method[] methods = adInternal.getClass().getDeclaredMethods();
                // Only methods declared on the runtime class are scanned, not inherited ones; the
                // first zero-argument method returning a JSONObject that yields a non-empty result
                // wins, so method order decides which JSON is mapped when several qualify.
                for (Method method : methods) {
                    //对返回值和参数进行判断、获取
                    if ("org.json.JSONObject".equals(method.getReturnType().getCanonicalName())
                            && method.getParameterTypes().length == 0) {
                        method.setAccessible(true);
                        //调用相应的方法，失败时继续尝试下一个方法
                        try {
                            JSONObject adInfoJson = (JSONObject) method.invoke(adInternal);
                            // An empty object prints as "{}", two characters, so it passes this
                            // test and formatResult returns an info whose top-level strings are
                            // all "".
                            if (adInfoJson != null && adInfoJson.toString().length() > 0) {
                                return formatResult(adInfoJson);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Only an IllegalAccessException from a field read lands here; it ends the whole scan,
            // and the method returns null without trying later fields.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps the ad JSON onto PlatformObtainAdInfo. Missing top-level strings become "".
     * Fields under a missing nested object (icon, adslot, app, video, image) are left unset.
     */
    private static PlatformObtainAdInfo formatResult(JSONObject adInfoJson) {
        if (adInfoJson == null
                || adInfoJson.toString().length() <= 0) {
            return null;
        }
        // Keys are snake_case names such as button_text and target_url, plus mCodeId under adslot;
        // optString also turns a number or boolean stored under these keys into its text.
        PlatformObtainAdInfo platformObtainAdInfo = new PlatformObtainAdInfo();
        String title = adInfoJson.optString("title", "");
        platformObtainAdInfo.setTitle(title);

        String description = adInfoJson.optString("description", "");
        platformObtainAdInfo.setDescription(description);

        String buttonText = adInfoJson.optString("button_text", "");
        platformObtainAdInfo.setButtonText(buttonText);

        JSONObject iconJson = adInfoJson.optJSONObject("icon");
        if (iconJson != null) {
            String iconUrl = iconJson.optString("url", "");
            platformObtainAdInfo.setIconUrl(iconUrl);
        }
        JSONObject adslotJson = adInfoJson.optJSONObject("adslot");
        if (adslotJson != null) {
            String adPositionId = adslotJson.optString("mCodeId", "");
            platformObtainAdInfo.setAdPositionId(adPositionId);
        }
        JSONObject appJson = adInfoJson.optJSONObject("app");
        if (appJson != null) {
            String appName = appJson.optString("app_name", "");
            platformObtainAdInfo.setAppName(appName);

            String pkgName = appJson.optString("package_name", "");
            platformObtainAdInfo.setPackageName(pkgName);
        }
        JSONObject videoJson = adInfoJson.optJSONObject("video");
        if (videoJson != null) {
            String videoCoverImgUrl = videoJson.optString("cover_url", "");
            platformObtainAdInfo.setVideoCoverImgUrl(videoCoverImgUrl);
            String videoUrl = videoJson.optString("video_url", "");
            platformObtainAdInfo.setVideoUrl(videoUrl);
        }
        // Each array element must itself be an object: with three elements where the second is a
        // bare string, getJSONObject throws for it, the error is logged and the list holds two
        // URLs.
        JSONArray imgArr = adInfoJson.optJSONArray("image");
        if (imgArr != null) {
            List<String> imgUrlList = new ArrayList<>();
            for (int j = 0; j < imgArr.length(); j++) {
                try {
                    // An image object without a url key still adds "", so it keeps its place in
                    // the list.
                    String imgObjUrl = imgArr.getJSONObject(j).optString("url", "");
                    imgUrlList.add(imgObjUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            platformObtainAdInfo.setImgUrl(imgUrlList);
        }
        String targetUrl = adInfoJson.optString("target_url", "");
        platformObtainAdInfo.setTargetUrl(targetUrl);

        // Every successful mapping is printed to standard output through
        // PlatformObtainAdInfo.toString.
        System.out.println("platformObtainAdInfo = " + platformObtainAdInfo.toString());
        return platformObtainAdInfo;
    }

    /**
     * 获取广点通广告数据
     */
    public static PlatformObtainAdInfo ObtainGdtAdInfo(Object gdtAd) {
        // Any exception in the three branches below is caught at the end and becomes null; apart
        // from the early null returns, a branch whose search finds nothing returns this fresh,
        // unfilled info.
        if (gdtAd == null) {
            return null;
        }
        PlatformObtainAdInfo platformObtainAdInfo = new PlatformObtainAdInfo();
        try {
            Field[] fields;
            // Template ads expose their data through the public getBoundData, so this branch uses
            // no reflection; for a banner the data sits on its first NativeExpressADView child.
            if (gdtAd instanceof UnifiedBannerView
                    || gdtAd instanceof NativeExpressADView) {
                // 模板广告使用的类 UnifiedBannerView
                NativeExpressADView expressADView = null;
                if (gdtAd instanceof UnifiedBannerView) {
                    //因为广点通banner使用的竟然是模板，所以需要判断获取实际的广告视图
                    int childCount = ((ViewGroup) gdtAd).getChildCount();
                    // Children are checked in layout order and the first express view wins; if
                    // there is none, expressADView stays null and the exception from getBoundData
                    // ends in the outer catch with a null result.
                    for (int i = 0; i < childCount; i++) {
                        View childAt = ((ViewGroup) gdtAd).getChildAt(i);
                        if (childAt instanceof NativeExpressADView) {
                            expressADView = (NativeExpressADView) childAt;
                            break;
                        }
                    }
                } else {
                    expressADView = (NativeExpressADView) gdtAd;
                }
                //获取广点通广告信息，模板广告
                AdData boundData = expressADView.getBoundData();
                if (boundData == null) {
                    return null;
                }
                // Title and description come from the bound data first; parseAdInfo fills them
                // from the JSON only while they are null, so non-null values here take priority.
                String title = boundData.getTitle();
                platformObtainAdInfo.setTitle(title);
                String desc = boundData.getDesc();
                platformObtainAdInfo.setDescription(desc);
                // The ad_info property holds JSON text; a missing or malformed value makes the
                // constructor throw, which ends in the outer catch and a null return.
                String adInfoJsonStr = boundData.getProperty("ad_info");
                JSONObject adInfoJson = new JSONObject(adInfoJsonStr);
                parseAdInfo(platformObtainAdInfo, adInfoJson);
            } else if (gdtAd instanceof View) {
                fields = gdtAd.getClass().getDeclaredFields();
                for (Field field : fields) {
                    String fieldClass = field.getType().toString();
                    if (!fieldClass.startsWith("interface com.qq.e.comm.plugin")) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object adDataUnified = field.get(gdtAd);
                    if (adDataUnified == null) {
                        continue;
                    }
                    //获取到 adDataUnified对象实体
                    String packageName = null;
                    // The implementation's package becomes the filter for every deeper level: only
                    // fields whose type name starts with it are followed, so with package p.q a
                    // field of type p.q.Holder is followed and one of type java.lang.String is
                    // not; as a plain prefix test, p.qr.Other passes too.
                    Package classPackage = adDataUnified.getClass().getPackage();
                    if (classPackage != null) {
                        //这个接口所在的包名，用于后续处理
                        packageName = classPackage.getName();
                    }
                    // A missing package name ends the whole method with null, even if later fields
                    // were not yet tried.
                    if (packageName == null || packageName.length() < 1) {
                        return null;
                    }
                    // The next four loops repeat one step: list the current object's declared
                    // fields, keep those typed within the package, read the non-null values and
                    // descend. Every non-null match at every level is explored, so this is a
                    // depth-first walk over all such paths rather than a single chain.
                    Field[] adDataUnifiedFields = adDataUnified.getClass().getDeclaredFields();
                    for (Field adDataUnifiedField : adDataUnifiedFields) {
                        String adDataUnifiedFieldType = adDataUnifiedField.getType().getName();
                        if (!adDataUnifiedFieldType.startsWith(packageName)) {
                            continue;
                        }
                        adDataUnifiedField.setAccessible(true);
                        Object adDataSdk = adDataUnifiedField.get(adDataUnified);
                        if (adDataSdk == null) {
                            continue;
                        }
                        //获取到 adDataSdk对象实体
                        Field[] adDataSdkFields = adDataSdk.getClass().getDeclaredFields();
                        for (Field adDataSdkField : adDataSdkFields) {
                            String adDataSdkFieldType = adDataSdkField.getType().getName();
                            if (!adDataSdkFieldType.startsWith(packageName)) {
                                continue;
                            }
                            adDataSdkField.setAccessible(true);
                            Object adDataDownload = adDataSdkField.get(adDataSdk);
                            if (adDataDownload == null) {
                                continue;
                            }
                            //获取到 adDataDownload对象实体
                            Field[] adDataDownloadFields = adDataDownload.getClass().getDeclaredFields();
                            for (Field adDataDownloadField : adDataDownloadFields) {
                                String adDataDownloadFieldType = adDataDownloadField.getType().getName();
                                if (!adDataDownloadFieldType.startsWith(packageName)) {
                                    continue;
                                }
                                adDataDownloadField.setAccessible(true);
                                Object adDataWrapper = adDataDownloadField.get(adDataDownload);
                                if (adDataWrapper == null) {
                                    continue;
                                }
                                Field[] adDataWrapperFields = adDataWrapper.getClass().getDeclaredFields();
                                for (Field adDataWrapperField : adDataWrapperFields) {
                                    String adDataWrapperFieldType = adDataWrapperField.getType().getName();
                                    if (!adDataWrapperFieldType.startsWith(packageName)) {
                                        continue;
                                    }
                                    adDataWrapperField.setAccessible(true);
                                    Object adDataHolder = adDataWrapperField.get(adDataWrapper);
                                    if (adDataHolder == null) {
                                        continue;
                                    }
                                    Field[] adDataHolderFields = adDataHolder.getClass().getDeclaredFields();
                                    for (Field adDataHolderField : adDataHolderFields) {
                                        String adDataHolderFieldType = adDataHolderField.getType().getName();
                                        if (!adDataHolderFieldType.startsWith(packageName)) {
                                            continue;
                                        }
                                        adDataHolderField.setAccessible(true);
                                        Object adData = adDataHolderField.get(adDataHolder);
                                        if (adData == null) {
                                            continue;
                                        }
                                        // At the deepest level the JSON lives on the superclass,
                                        // so a superclass under com.qq.e.comm.plugin is required
                                        // and only its declared fields are read; fields declared
                                        // on the subclass itself are not examined.
                                        if (adData.getClass().getSuperclass() == null) {
                                            continue;
                                        }
                                        if (adData.getClass().getSuperclass().getName().startsWith("com.qq.e.comm.plugin")) {
                                            Field[] adDataFields = adData.getClass().getSuperclass().getDeclaredFields();
                                            for (Field adDataField : adDataFields) {
                                                String adDataFieldType = adDataField.getType().getCanonicalName();
                                                if (!"org.json.JSONObject".equals(adDataFieldType)) {
                                                    continue;
                                                }
                                                adDataField.setAccessible(true);
                                                JSONObject adDataJson = (JSONObject) adDataField.get(adData);
                                                // The txt key marks the JSON that carries the ad
                                                // content. break leaves only the innermost loop, so
                                                // the walk goes on and another qualifying object
                                                // would call parseAdInfo again, overwriting button
                                                // text, URLs and media but not an already set title
                                                // or description.
                                                if (adDataJson != null
                                                        && adDataJson.has("txt")) {
                                                    parseAdInfo(platformObtainAdInfo, adDataJson);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Non-view ads are keyed on the first field whose type is an interface from
                // com.qq.e.comm.pi; its binary name is recorded, and only fields of exactly that
                // type are followed, here and one level down.
                fields = gdtAd.getClass().getDeclaredFields();
                String adDataUnifiedClass = null;
                for (Field field : fields) {
                    String fieldClass = field.getType().toString();
                    if (!fieldClass.startsWith("interface com.qq.e.comm.pi")) {
                        continue;
                    }
                    adDataUnifiedClass = field.getType().getName();
                    break;
                }

                if (adDataUnifiedClass == null) {
                    return null;
                }
                for (Field field : fields) {
                    String fieldClass = field.getType().getCanonicalName();
                    // The canonical name is compared with the binary name recorded above; the two
                    // agree for top-level types.
                    if (!adDataUnifiedClass.equals(fieldClass)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object adDataUnified = field.get(gdtAd);
                    if (adDataUnified == null) {
                        continue;
                    }
                    //获取到 adDataUnified对象实体
                    Field[] adDataUnifiedFields = adDataUnified.getClass().getDeclaredFields();
                    // The unified object is expected to wrap another instance of the same
                    // interface type, which becomes adDataSdk; how that object is mined then
                    // depends on the concrete ad class.
                    for (Field adDataUnifiedField : adDataUnifiedFields) {
                        String adDataUnifiedCanonicalName = adDataUnifiedField.getType().getCanonicalName();
                        if (!adDataUnifiedClass.equals(adDataUnifiedCanonicalName)) {
                            continue;
                        }
                        adDataUnifiedField.setAccessible(true);
                        Object adDataSdk = adDataUnifiedField.get(adDataUnified);
                        //获取到 adDataSdk对象实体
                        //这里的字段进行特殊处理
                        if (gdtAd instanceof RewardVideoAD) {
                            if (adDataSdk == null) {
                                continue;
                            }
                            // Reward video data sits as JSON text in a String[] field: only
                            // element 0 is parsed, and a null or empty array moves on to the next
                            // field.
                            Field[] adDataSdkFields = adDataSdk.getClass().getDeclaredFields();
                            for (Field adDataSdkField : adDataSdkFields) {
                                String adDataSdkFieldType = adDataSdkField.getType().getCanonicalName();
                                if ("java.lang.String[]".equals(adDataSdkFieldType)) {
                                    adDataSdkField.setAccessible(true);
                                    String[] resultsJsonArray = (String[]) adDataSdkField.get(adDataSdk);
                                    if (resultsJsonArray == null
                                            || resultsJsonArray.length <= 0) {
                                        continue;
                                    }
                                    String adDataJsonStr = resultsJsonArray[0];
                                    JSONObject adDataJson = new JSONObject(adDataJsonStr);
                                    //赋值总数据
                                    parseAdInfo(platformObtainAdInfo, adDataJson);
                                    // After one array is parsed the remaining fields are skipped,
                                    // and the continue below keeps reward video out of the generic
                                    // handling further down.
                                    break;
                                }
                            }
                            continue;
                        } else if (gdtAd instanceof UnifiedInterstitialAD) {
                            if (adDataSdk == null) {
                                continue;
                            }
                            // Interstitial ads keep an express view inside a concrete
                            // com.qq.e.comm.plugin class; its ad_info is parsed as for a template
                            // ad, but title and description come only from the txt and desc keys,
                            // since nothing sets them first unless an earlier match did.
                            Field[] adDataSdkFields = adDataSdk.getClass().getDeclaredFields();
                            for (Field adDataSdkField : adDataSdkFields) {
                                String adDataSdkFieldType = adDataSdkField.getType().toString();
                                if (!adDataSdkFieldType.startsWith("class com.qq.e.comm.plugin")) {
                                    continue;
                                }
                                adDataSdkField.setAccessible(true);
                                Object adDataDownload = adDataSdkField.get(adDataSdk);
                                if (adDataDownload == null) {
                                    continue;
                                }
                                //获取到实际广告对象
                                Field[] adDataDownloadFields = adDataDownload.getClass().getDeclaredFields();
                                for (Field adDataDownloadField : adDataDownloadFields) {
                                    String adDataDownloadType = adDataDownloadField.getType().getCanonicalName();
                                    if (!"com.qq.e.ads.nativ.NativeExpressADView".equals(adDataDownloadType)) {
                                        continue;
                                    }
                                    adDataDownloadField.setAccessible(true);
                                    NativeExpressADView gdtNativeExpressADView = (NativeExpressADView) adDataDownloadField.get(adDataDownload);
                                    if (gdtNativeExpressADView != null) {
                                        AdData boundData = gdtNativeExpressADView.getBoundData();
                                        String adInfoJsonStr = boundData.getProperty("ad_info");
                                        JSONObject adInfoJson = new JSONObject(adInfoJsonStr);
                                        parseAdInfo(platformObtainAdInfo, adInfoJson);
                                        break;
                                    }
                                }
                            }
                            // This continue keeps interstitial ads out of the generic handling
                            // below.
                            continue;
                        }
                        //这里是剩余的其他广告处理
                        if (adDataSdk == null) {
                            continue;
                        }
                        // Every other ad class follows a concrete com.qq.e.comm.plugin field one
                        // level down, then looks on that object's superclass for a JSONObject
                        // field with a txt key, as the view branch does at its deepest level.
                        Field[] adDataSdkFields = adDataSdk.getClass().getDeclaredFields();
                        for (Field adDataSdkField : adDataSdkFields) {
                            String adDataSdkFieldType = adDataSdkField.getType().toString();
                            if (!adDataSdkFieldType.startsWith("class com.qq.e.comm.plugin")) {
                                continue;
                            }
                            adDataSdkField.setAccessible(true);
                            Object adDataDownload = adDataSdkField.get(adDataSdk);
                            if (adDataDownload == null) {
                                continue;
                            }
                            if (adDataDownload.getClass().getSuperclass() == null) {
                                continue;
                            }
                            if (adDataDownload.getClass().getSuperclass().getName().startsWith("com.qq.e.comm.plugin")) {
                                Field[] adDataDownloadFields = adDataDownload.getClass().getSuperclass().getDeclaredFields();
                                for (Field adDataDownloadField : adDataDownloadFields) {
                                    String adDataDownloadType = adDataDownloadField.getType().getCanonicalName();
                                    if (!"org.json.JSONObject".equals(adDataDownloadType)) {
                                        continue;
                                    }
                                    adDataDownloadField.setAccessible(true);
                                    JSONObject adDataJson = (JSONObject) adDataDownloadField.get(adDataDownload);
                                    if (adDataJson != null && adDataJson.has("txt")) {
                                        parseAdInfo(platformObtainAdInfo, adDataJson);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
        // Reaching here means no exception occurred; the info may hold some, all or none of the
        // fields, depending on which path found data.
        return platformObtainAdInfo;
    }

    /**
     * optString with a default never throws, so the only JSONException comes from parsing
     * endcard_info; when that fails, every field set before it stays set and only the app name is
     * left untouched.
     */
    private static void parseAdInfo(PlatformObtainAdInfo platformObtainAdInfo, JSONObject adInfoJson) {
        try {
            String buttonText = adInfoJson.optString("button_txt", "");
            platformObtainAdInfo.setButtonText(buttonText);
            String advertiser = adInfoJson.optString("corporation_name", "");
            platformObtainAdInfo.setAdvertiser(advertiser);
            String iconUrl = adInfoJson.optString("corporate_logo", "");
            platformObtainAdInfo.setIconUrl(iconUrl);
            //可跳转的目标地址
            String targetUrl = adInfoJson.optString("rl", "");
            platformObtainAdInfo.setTargetUrl(targetUrl);

            //如果已存在，就不重复设置
            if (platformObtainAdInfo.getTitle() == null) {
                String title = adInfoJson.optString("txt", "");
                platformObtainAdInfo.setTitle(title);
            }
            if (platformObtainAdInfo.getDescription() == null) {
                String description = adInfoJson.optString("desc", "");
                platformObtainAdInfo.setDescription(description);
            }

            String videoTargetUrl = adInfoJson.optString("rl", "");
            platformObtainAdInfo.setTargetUrl(videoTargetUrl);
            String videoUrl = adInfoJson.optString("video", "");
            platformObtainAdInfo.setVideoUrl(videoUrl);
            // The img value feeds both the video cover and a one-element image list; with img
            // missing, optString yields "", the cover becomes "" and the image list keeps whatever
            // it held before.
            String videoCoverImgUrl = adInfoJson.optString("img", "");
            platformObtainAdInfo.setVideoCoverImgUrl(videoCoverImgUrl);

            String imgListStr = adInfoJson.optString("img");
            if (imgListStr.length() > 0) {
                List<String> imgUrlList = new ArrayList<>();
                imgUrlList.add(imgListStr);
                platformObtainAdInfo.setImgUrl(imgUrlList);
            }
            // optString returns the JSON text of a nested object as well, so endcard_info parses
            // whether it is stored as an embedded object or as a string holding JSON; only its
            // appname key is read.
            String endcardInfoStr = adInfoJson.optString("endcard_info");
            if (endcardInfoStr.length() > 0) {
                JSONObject endcardInfoJson = new JSONObject(endcardInfoStr);
                String appNameStr = endcardInfoJson.optString("appname", "");
                platformObtainAdInfo.setAppName(appNameStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取快手广告数据
     */
    public static PlatformObtainAdInfo ObtainKsAdInfo(Object ksFeedAd) {
        // Returns null for a null ad or when no declared field yields an AdInfo; an
        // IllegalAccessException is logged and also gives null.
        if (ksFeedAd == null) {
            return null;
        }
        try {
            PlatformObtainAdInfo platformObtainAdInfo = new PlatformObtainAdInfo();
            AdInfo adInfo = null;
            Field[] fields = ksFeedAd.getClass().getDeclaredFields();
            // Fields are checked in declaration order, and the method returns at the first one
            // that yields an AdInfo, either the first entry of an AdTemplate's adInfoList or a
            // field typed AdInfo itself; an AdTemplate with a null or empty list is passed over.
            for (Field field : fields) {
                String fieldClass = field.getType().getName();
                if ("com.kwad.sdk.core.response.model.AdTemplate".equals(fieldClass)) {
                    field.setAccessible(true);
                    AdTemplate adTemplate = (AdTemplate) field.get(ksFeedAd);
                    if (adTemplate != null
                            && adTemplate.adInfoList != null
                            && adTemplate.adInfoList.size() > 0) {
                        adInfo = adTemplate.adInfoList.get(0);
                    }
                } else if ("com.kwad.sdk.core.response.model.AdInfo".equals(fieldClass)) {
                    field.setAccessible(true);
                    adInfo = (AdInfo) field.get(ksFeedAd);
                }
                //遍历如果为空，就忽略
                if (null == adInfo) {
                    continue;
                }
                // productName becomes the title and adActionDescription the button text; the app
                // name, package, icon and image list are copied as they are.
                AdInfo.AdBaseInfo adBaseInfo = adInfo.adBaseInfo;
                platformObtainAdInfo.setDescription(adBaseInfo.adDescription);
                platformObtainAdInfo.setTitle(adBaseInfo.productName);
                platformObtainAdInfo.setAppName(adBaseInfo.appName);
                platformObtainAdInfo.setPackageName(adBaseInfo.appPackageName);
                platformObtainAdInfo.setButtonText(adBaseInfo.adActionDescription);
                platformObtainAdInfo.setIconUrl(adBaseInfo.appIconUrl);
                platformObtainAdInfo.setImgUrl(adBaseInfo.appImageUrl);

                AdInfo.AdConversionInfo adConversionInfo = adInfo.adConversionInfo;
                // The conversion info supplies three destinations, copied unchanged: the web page,
                // the APK download and the deep link.
                platformObtainAdInfo.setTargetUrl(adConversionInfo.h5Url);
                platformObtainAdInfo.setApkDownloadUrl(adConversionInfo.appDownloadUrl);
                platformObtainAdInfo.setDeeplinkUrl(adConversionInfo.deeplinkUrl);

                AdInfo.AdMaterialInfo adMaterialInfo = adInfo.adMaterialInfo;
                List<AdInfo.AdMaterialInfo.MaterialFeature> materialFeatureList = adMaterialInfo.materialFeatureList;
                // Only the first material feature is used, for the cover image and video URL; an
                // empty list leaves both unset.
                if (materialFeatureList.size() > 0) {
                    AdInfo.AdMaterialInfo.MaterialFeature materialFeature = materialFeatureList.get(0);
                    // 封面图
                    String coverUrl = materialFeature.coverUrl;
                    platformObtainAdInfo.setVideoCoverImgUrl(coverUrl);
                    // 视频地址
                    String materialUrl = materialFeature.materialUrl;
                    platformObtainAdInfo.setVideoUrl(materialUrl);
                }
                AdInfo.AdvertiserInfo advertiserInfo = adInfo.advertiserInfo;
                platformObtainAdInfo.setAdvertiser(advertiserInfo.userName);
                return platformObtainAdInfo;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取百度广告数据
     */
    public static PlatformObtainAdInfo ObtainBaiduAdInfo(Object baiduAd) {
        // Any Throwable, including a failed cast or read, is logged and gives null, as does a
        // search that finds no response info.
        if (baiduAd == null) {
            return null;
        }
        try {
            PlatformObtainAdInfo platformObtainAdInfo = new PlatformObtainAdInfo();
            Field[] fields;

            // A native response offers public getters, so no reflection is needed; the image list
            // always has exactly one entry, the main image URL as returned.
            if (baiduAd instanceof NativeResponse) {
                NativeResponse baiduNativeResponse = (NativeResponse) baiduAd;
                //拿到4个主要数据
                String title = baiduNativeResponse.getTitle();
                platformObtainAdInfo.setTitle(title);
                String iconUrl = baiduNativeResponse.getIconUrl();
                platformObtainAdInfo.setIconUrl(iconUrl);
                String mainImgUrl = baiduNativeResponse.getImageUrl();
                List<String> imgUrlList = new ArrayList<>();
                imgUrlList.add(mainImgUrl);
                platformObtainAdInfo.setImgUrl(imgUrlList);
                String advertiser = baiduNativeResponse.getBrandName();
                platformObtainAdInfo.setAdvertiser(advertiser);

                String description = baiduNativeResponse.getDesc();
                platformObtainAdInfo.setDescription(description);
                //拿到本体视频
                String videoUrl = baiduNativeResponse.getVideoUrl();
                platformObtainAdInfo.setVideoUrl(videoUrl);
                return platformObtainAdInfo;
            }
            // Other ad objects are searched for a field whose type lies under
            // com.baidu.mobads.production, taken as the loader that holds the response.
            fields = baiduAd.getClass().getDeclaredFields();
            for (Field field : fields) {
                String fieldClass = field.getType().getName();
                if (!fieldClass.startsWith("com.baidu.mobads.production")) {
                    continue;
                }
                field.setAccessible(true);
                Object adLoader = field.get(baiduAd);
                if (adLoader == null) {
                    continue;
                }
                //获取到 adLoader 对象实体
                Class<?> adLoaderSuperclass = adLoader.getClass().getSuperclass();
                if (adLoaderSuperclass == null) {
                    continue;
                }
                Field[] adLoaderSuperclassFields = adLoaderSuperclass.getDeclaredFields();
                for (Field adLoaderField : adLoaderSuperclassFields) {
                    String adLoaderFieldType = adLoaderField.getType().getName();
                    // The exact interface name is required, so only fields declared as
                    // IXAdResponseInfo qualify, not fields typed with an implementing class.
                    if (!"com.baidu.mobads.interfaces.IXAdResponseInfo".equals(adLoaderFieldType)) {
                        continue;
                    }
                    adLoaderField.setAccessible(true);
                    IXAdResponseInfo adResponseInfo = (IXAdResponseInfo) adLoaderField.get(adLoader);
                    if (adResponseInfo != null) {
                        // The primary instance supplies only the title and a one-element image
                        // list; the method returns at the first non-null response info it finds.
                        IXAdInstanceInfo adInstanceInfo = adResponseInfo.getPrimaryAdInstanceInfo();
                        platformObtainAdInfo.setTitle(adInstanceInfo.getTitle());
                        String mainPictureUrl = adInstanceInfo.getMainPictureUrl();
                        List<String> imgUrlList = new ArrayList<>();
                        imgUrlList.add(mainPictureUrl);
                        platformObtainAdInfo.setImgUrl(imgUrlList);
                        // 其余字段目前只读取，不使用
                        adInstanceInfo.getMainPictureUrl();
                        adInstanceInfo.getUrl();
                        adInstanceInfo.getImpressionUrls();
                        adInstanceInfo.getTitle();
                        adInstanceInfo.getIconUrl();
                        adInstanceInfo.getAction();
                        adInstanceInfo.getActionType();
                        adInstanceInfo.getAppName();
                        adInstanceInfo.getAppPackageName();
                        adInstanceInfo.getBannerHtmlSnippet();
                        adInstanceInfo.getAdSource();
                        adInstanceInfo.getDescription();
                        adInstanceInfo.getLocalCreativeURL();
                        adInstanceInfo.getNwinurl();
                        adInstanceInfo.getHtmlSnippet();
                        adInstanceInfo.getIntHtmlSnippet();
                        adInstanceInfo.getOriginClickUrl();
                        adInstanceInfo.getWinurl();
                        adInstanceInfo.getWebUrl();
                        adInstanceInfo.getVurl();
                        adInstanceInfo.getVideoUrl();
                        adInstanceInfo.getSponsorUrl();
                        adInstanceInfo.getPage();
                        adInstanceInfo.getPhoneForLocalBranding();
                        adInstanceInfo.getOriginJsonObject();
                        return platformObtainAdInfo;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }
}

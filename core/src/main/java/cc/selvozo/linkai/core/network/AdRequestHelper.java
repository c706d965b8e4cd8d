/*
 * Builds the JSON payloads for the ad ranking (sort) request and for exposure and click event
 * reports, then hands each one to the shared request queue for the given context. Both paths call
 * buildImpJson for the "imp" object, so an ad slot's id and type are encoded the same way in a
 * sort request and in its later event reports. reportExposure and reportClick differ only in the
 * status code they pass to sendEvent. On a JSONException nothing is enqueued: the sort path
 * reports JSON_FORMAT_ERROR to its listener, while the event path only logs.
 */
package cc.selvozo.linkai.core.network;

import android.content.Context;

import cc.selvozo.common.network.base.ServerRequestQueueManager;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.common.util.StringUtils;
import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.callback.AdSortResultListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;
import cc.selvozo.linkai.core.referral.AiDefines.AiParamKey;
import cc.selvozo.linkai.core.request.ExtendedRequestFactory;
import cc.selvozo.linkai.core.request.RecordRequest;
import cc.selvozo.linkai.core.request.SortRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static cc.selvozo.linkai.core.referral.AiConstant.*;
import static cc.selvozo.linkai.core.referral.AiDefines.AiParamKey.*;

public class AdRequestHelper {
    /**
     * 聚合排序接口请求
     *
     * @param impId          广告位置Id
     * @param impType        广告位置类型（1:开屏，2:插屏，3:横幅，4:信息流，5:激励视频）
     * @param platformInfos  广告位置数组
     * @param listener       请求监听
     */
    public static void requestSort(Context context, String impId, int impType, List<PlatformAdPositionInfo> platformInfos, AdSortResultListener listener) {
        try {
            JSONObject paramsObject = new JSONObject();
            // The imp object is built first. If buildImpJson throws, control jumps to the catch
            // block and no request is created.
            paramsObject.putOpt(AiParamKey.IMP.getKey(), buildImpJson(impId, impType));

            // The "ad_list" key is added only for a non-empty list. With a null or empty list, the
            // payload carries only "imp".
            if (platformInfos != null && platformInfos.size() > 0) {
                JSONArray array = new JSONArray();
                // Each position becomes one {ad_platform, pid} object, kept in the same order as
                // the list.
                for (PlatformAdPositionInfo platformInfo : platformInfos) {
                    JSONObject posJson = new JSONObject();
                    posJson.putOpt(AiParamKey.AD_PLATFORM.getKey(), platformInfo.getAdPlatform());
                    posJson.putOpt(AiParamKey.PID.getKey(), platformInfo.getAdPositionId());
                    array.put(posJson);
                }
                paramsObject.putOpt(AiParamKey.AD_LIST.getKey(), array);
            }
            SortRequest sortRequest = ExtendedRequestFactory.newSortRequest(paramsObject, context);
            // The listener is attached before the request is enqueued, so the queued request
            // already carries it.
            sortRequest.setResultListener(listener);
            ServerRequestQueueManager.getInstance(context).addRequestToQueue(sortRequest);
        } catch (JSONException e) {
            LMLogger.jsonError(e);
            if (listener != null) {
                listener.fail(AiAdError.JSON_FORMAT_ERROR);
            }
        }
    }

    /**
     * 上报曝光事件
     *
     * @param requestId  排序请求id
     * @param impId      广告位
     * @param bidInfo    广告平台标识信息
     * @param adInfo     广告内容
     * @param impType    广告位置类型
     */
    public static void reportExposure(Context context, String requestId, String impId, BidInfo bidInfo, PlatformObtainAdInfo adInfo, int impType) {
        // Uses STATUS_EXPOSURE, which is 11 in the event's status field.
        sendEvent(context, requestId, impId, STATUS_EXPOSURE, bidInfo, adInfo, impType);
    }

    /**
     * 上报点击事件
     *
     * @param requestId  排序请求id
     * @param impId      广告位
     * @param bidInfo    广告平台标识信息
     * @param adInfo     广告内容
     * @param impType    广告位置类型
     */
    public static void reportClick(Context context, String requestId, String impId, BidInfo bidInfo, PlatformObtainAdInfo adInfo, int impType) {
        // Uses STATUS_CLICK, which is 12 in the event's status field.
        sendEvent(context, requestId, impId, STATUS_CLICK, bidInfo, adInfo, impType);
    }

    /**
     * Builds a record payload holding request_id, imp and an events array with exactly one event.
     * bidInfo is dereferenced without a check, so it must be non-null, while adInfo may be null.
     */
    private static void sendEvent(Context context, String requestId, String impId, int eventStatus, BidInfo bidInfo, PlatformObtainAdInfo adInfo, int impType) {
        LMLogger.debugStackTrace();
        try {
            JSONObject paramsObject = new JSONObject();
            paramsObject.putOpt(REQUEST_ID.getKey(), requestId);
            paramsObject.putOpt(IMP.getKey(), buildImpJson(impId, impType));

            JSONArray events = new JSONArray();
            JSONObject eventJson = new JSONObject();
            eventJson.putOpt(STATUS.getKey(), eventStatus);
            eventJson.putOpt(AD_PLATFORM.getKey(), bidInfo.getAdPlatform());
            eventJson.putOpt(PID.getKey(), bidInfo.getPid());
            // The timestamp is taken when the report is built, in milliseconds since the epoch,
            // not when the ad was actually shown or clicked.
            eventJson.putOpt(TIMESTAMP.getKey(), System.currentTimeMillis());
            // Every report from this method is marked as filled.
            eventJson.putOpt(FILL.getKey(), true);

            JSONObject assetObject = new JSONObject();
            // The asset id is fixed at 0. When adInfo is null, the asset object carries only this
            // id.
            assetObject.putOpt(ID.getKey(), 0);
            if (adInfo != null) {
                assetObject.putOpt(TITLE.getKey(), adInfo.getTitle());
                assetObject.putOpt(DESCRIPTION.getKey(), adInfo.getDescription());
                // Image URLs are joined with commas. For example, a list of "a" and "b" becomes
                // "a,b".
                assetObject.putOpt(IMG_URL.getKey(), StringUtils.join(adInfo.getImgUrl(), ","));
                assetObject.putOpt(VIDEO_URL.getKey(), adInfo.getVideoUrl());
                assetObject.putOpt(LANDING_URL.getKey(), adInfo.getTargetUrl());
            }

            eventJson.putOpt(ASSET.getKey(), assetObject);
            events.put(eventJson);
            paramsObject.putOpt(EVENTS.getKey(), events);
            RecordRequest recordAdRequest = ExtendedRequestFactory.newRecordRequest(paramsObject, context);
            ServerRequestQueueManager.getInstance(context).addRequestToQueue(recordAdRequest);
        } catch (JSONException e) {
            LMLogger.jsonError(e);
        }
    }

    /**
     * Maps the slot type to an asset type. Splash, banner and native become image-text (1);
     * interstitial and reward become video (3); OTHER and any unknown value fall back to
     * image-text. For example, impType 5 gives type 3 and imp_type 5. The location is always 0.
     */
    public static JSONObject buildImpJson(String impId, int impType) throws JSONException {
        int assetType;
        switch (impType) {
            case IMP_TYPE_SPLASH:
            case IMP_TYPE_BANNER:
            case IMP_TYPE_NATIVE:
                assetType = IMP_ASSET_TYPE_IMG_TXT;
                break;
            case IMP_TYPE_INTERSTITIAL:
            case IMP_TYPE_REWARD:
                assetType = IMP_ASSET_TYPE_VIDEO;
                break;
            case IMP_TYPE_OTHER:
            default:
                assetType = IMP_ASSET_TYPE_IMG_TXT;
                break;
        }
        //广告位置对象
        JSONObject impObject = new JSONObject();
        impObject.putOpt(ID.getKey(), impId);
        impObject.putOpt(TYPE.getKey(), assetType);
        impObject.putOpt(LOCATION.getKey(), 0);
        impObject.putOpt(IMP_TYPE.getKey(), impType);
        return impObject;
    }
}

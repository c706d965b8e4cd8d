/*
 * Builds and sends an ad event report. The constructor rewrites the caller's JSON in place. It
 * adds the app key and SDK version at the top level. It then moves requestId, imp and events into
 * one nested body, together with three device identifiers, and stores that body under
 * RECORD_REQUEST. The overrides make it a POST without encryption, common params or session, with
 * retry and persist both set to true. A reply is only checked for a body, and failures are only
 * logged.
 */
package cc.selvozo.linkai.core.request;

import android.content.Context;

import cc.selvozo.common.LinkGrowth;
import cc.selvozo.common.network.base.ServerRequest;
import cc.selvozo.common.network.base.ServerResponse;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.common.util.SystemObserver;
import cc.selvozo.linkai.core.LinkAi;
import cc.selvozo.linkai.core.referral.AiConstant;
import cc.selvozo.linkai.core.referral.AiDefines;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports ad impressions and events. The caller's requestId, imp and events are moved into one
 * nested body under RECORD_REQUEST.
 */
public class RecordRequest extends ServerRequest {

    private Context context;

    /**
     * LinkAi must already exist, because the no-arg getInstance returns null otherwise, and that
     * failure is not a JSONException. recordRequest is changed in place.
     */
    public RecordRequest(Context context, JSONObject recordRequest) {
        super(AiDefines.RequestPath.RECORD.getPath(), recordRequest, context);
        this.context = context;
        SystemObserver systemObserver;
        JSONArray deviceIds = new JSONArray();
        // A JSONException ends the rewrite at the step that threw and is caught below without a
        // log, so any keys not yet moved stay at the top level.
        try {
            systemObserver = SystemObserver.getInstance(context);
            recordRequest.putOpt(AiDefines.AiParamKey.APP_KEY.getKey(), LinkAi.getInstance().getAppKey());
            // SDK版本号
            recordRequest.putOpt(AiDefines.AiParamKey.SDK_VERSION.getKey(), "2.0.0.2");
            //------数据处理 start---------
            JSONObject postBody = new JSONObject();
            // requestId
            postBody.putOpt(AiDefines.AiParamKey.REQUEST_ID.getKey(), recordRequest.optString(AiDefines.AiParamKey.REQUEST_ID.getKey(), ""));
            // Removed from the top level so it is sent only inside the nested body; a missing id
            // becomes "".
            recordRequest.remove(AiDefines.AiParamKey.REQUEST_ID.getKey());


            // Device ids go as {id, type} pairs in a fixed order: IMEI, OAID, Android ID. OAID
            // comes from commonPrefHelper, which is inherited from ServerRequest.
            JSONObject imei = new JSONObject();
            imei.putOpt(AiDefines.AiParamKey.ID.getKey(), systemObserver.getIMEI());
            imei.putOpt(AiDefines.AiParamKey.TYPE.getKey(), AiConstant.IDENTIFIER_TYPE_IMEI);
            deviceIds.put(imei);

            JSONObject oaid = new JSONObject();
            oaid.putOpt(AiDefines.AiParamKey.ID.getKey(), commonPrefHelper.getOAID());
            oaid.putOpt(AiDefines.AiParamKey.TYPE.getKey(), AiConstant.IDENTIFIER_TYPE_OAID);
            deviceIds.put(oaid);

            JSONObject androidId = new JSONObject();
            androidId.putOpt(AiDefines.AiParamKey.ID.getKey(), systemObserver.getAndroidId());
            androidId.putOpt(AiDefines.AiParamKey.TYPE.getKey(), AiConstant.IDENTIFIER_TYPE_ANDROID_ID);
            deviceIds.put(androidId);

            // The id list goes only into the nested body, not the top level.
            postBody.putOpt(AiDefines.AiParamKey.DEVICE_ID.getKey(), deviceIds);
            /************************** ai-impression ***************************/
            if (recordRequest.optJSONObject(AiDefines.AiParamKey.IMP.getKey()) != null) {
                // A missing imp is sent as {} and missing events as [] below, so the body always
                // carries both keys.
                postBody.putOpt(AiDefines.AiParamKey.IMP.getKey(), recordRequest.optJSONObject(AiDefines.AiParamKey.IMP.getKey()));
            } else {
                postBody.putOpt(AiDefines.AiParamKey.IMP.getKey(), new JSONObject());
            }
            // The value is removed after it is copied, so imp appears only inside the body.
            // Example: input holding requestId r1 and an imp, with no events, ends as app key, SDK
            // version and one RECORD_REQUEST object holding r1, the three ids, that imp and an
            // empty events array.
            recordRequest.remove(AiDefines.AiParamKey.IMP.getKey());

            /************************** ai-event ***************************/
            if (recordRequest.optJSONArray(AiDefines.AiParamKey.EVENTS.getKey()) != null) {
                // optJSONArray also gives null for a value that is not an array, so such an events
                // value is replaced by an empty array.
                postBody.putOpt(AiDefines.AiParamKey.EVENTS.getKey(), recordRequest.optJSONArray(AiDefines.AiParamKey.EVENTS.getKey()));
            } else {
                postBody.putOpt(AiDefines.AiParamKey.EVENTS.getKey(), new JSONArray());
            }
            recordRequest.remove(AiDefines.AiParamKey.EVENTS.getKey());

            recordRequest.putOpt(AiDefines.AiParamKey.RECORD_REQUEST.getKey(), postBody);

        } catch (JSONException e) {
        }

        this.context = context;
        LMLogger.debug("上报广告数据请求");
    }

    @Override
    public boolean handleErrors(Context context) {
        // Returns true only when the internet permission is missing; no listener is told.
        if (!super.doesAppHasInternetPermission(context)) {
            LMLogger.info("网络问题");
            return true;
        }
        return false; 
    }

    @Override
    public void onRequestSucceeded(ServerResponse resp, LinkGrowth linkGrowth) {

        // This class has no listener, so an empty body or an exception here is at most logged and
        // reaches no caller.
        try {
            JSONObject reply = resp.getObject();
            if (null == reply) {
                return;
            }
            reply.optInt(AiDefines.AiRespKey.STATUS.getKey(), -1);
        } catch (Exception e) {
            LMLogger.info("参数处理请求失败！");
        }
    }

    @Override
    public void handleFailure(int statusCode, String causeMsg) {
        // Unlike SortRequest, there is no cached replay on failure.
        LMLogger.info("请求失败123，状态码：" + statusCode + ",原因：" + causeMsg);
    }

    @Override
    public boolean isGetRequest() {
        return false;
    }

    @Override
    public void clearCallbacks() {

    }

    @Override
    public boolean shouldRetryOnFail() {
        return true;
    }

    @Override
    public boolean isPersist() {
        return true;
    }

    @Override
    public boolean isSessionRequired() {
        return false;
    }

    @Override
    public boolean isEncryptData() {
        return false;
    }

    @Override
    public boolean isAppendCommonParams() {
        return false;
    }

    /**
     * The URL host comes from the "aitoolip" preference, while getHost reads "aitoolhost". Both
     * fall back to the same default, so with neither set they agree. requestPath_ is the RECORD
     * path passed to super.
     */
    @Override
    public String getRequestUrl() {
        return "https://" + commonPrefHelper.getString("aitoolip", "api.sortservice.example") + requestPath_;
    }

    @Override
    public String getHost() {
        return commonPrefHelper.getString("aitoolhost", "api.sortservice.example");
    }
}

/*
 * Builds and handles the POST that asks the server to rank ad bids. The constructor edits the
 * caller's JSON: it adds the app key and SDK version, then assembles a sort_request body from
 * device identifiers, device and app details, and the caller's imp and ad list. On success the
 * reply may be cached under a key made from the impression id, then parsed into an AdSortResult of
 * BidInfo entries for the listener. On failure the cached reply is replayed if caching is on;
 * otherwise the listener gets SORT_NO_AD. The listener must be set before the response arrives,
 * and LinkAi must already be initialised because its app key and SDK flags are read here.
 */
package cc.selvozo.linkai.core.request;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import cc.selvozo.common.LinkGrowth;
import cc.selvozo.common.network.base.ServerRequest;
import cc.selvozo.common.network.base.ServerResponse;
import cc.selvozo.common.referral.CommonError;
import cc.selvozo.common.util.AndroidUtils;
import cc.selvozo.common.util.LMLogger;
import cc.selvozo.common.util.NetworkUtils;
import cc.selvozo.common.util.SystemObserver;
import cc.selvozo.linkai.adapter.callback.AdSortResultListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.AdSortResult;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.core.LinkAi;
import cc.selvozo.linkai.core.network.NetworkTypeMapper;
import cc.selvozo.linkai.core.referral.AiConstant;
import cc.selvozo.linkai.core.referral.AiDefines;
import cc.selvozo.linkai.core.referral.AiPrefHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortRequest extends ServerRequest {

    private Context context;
    private AdSortResultListener resultListener;
    /**
     * Read from imp.id in the constructor, or an empty string when imp has no id. It is appended
     * to SORT_AD_POSITION_INFO to form the cache key, so each impression has its own stored reply.
     */
    private String impressionId;

    public SortRequest(Context context, JSONObject sortRequest) {
        super(AiDefines.RequestPath.SORT.getPath(), sortRequest, context);
        this.context = context;
        SystemObserver systemObserver;

        // A JSONException partway through is only logged, so the request keeps whatever fields
        // were added before it and construction still completes.
        try {
            systemObserver = SystemObserver.getInstance(context);
            // Needs LinkAi to have been created through its three-argument getInstance, because
            // the no-argument form returns null before that.
            sortRequest.putOpt(AiDefines.AiParamKey.APP_KEY.getKey(), LinkAi.getInstance().getAppKey());
            // SDK版本号
            sortRequest.putOpt(AiDefines.AiParamKey.SDK_VERSION.getKey(), "2.0.0.2");
            //------数据处理 start---------
            JSONObject postBody = new JSONObject();
            // device
            JSONObject device = new JSONObject();
            // device->ids
            JSONArray deviceIds = new JSONArray();
            // The identifier array always holds three entries in the order IMEI, OAID, Android ID.
            // putOpt ignores a null value, so an identifier that cannot be read leaves an entry
            // that has only its type.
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
            device.putOpt(AiDefines.AiParamKey.IDENTIFIER.getKey(), deviceIds);

            // device->os
            device.putOpt(AiDefines.AiParamKey.OS.getKey(), AiConstant.OS_ANDROID);
            // device->osv
            device.putOpt(AiDefines.AiParamKey.OSV.getKey(), systemObserver.getOSVersionString());
            // device->make
            device.putOpt(AiDefines.AiParamKey.MAKE.getKey(), systemObserver.getPhoneBrand());
            // device->model
            device.putOpt(AiDefines.AiParamKey.MODEL.getKey(), systemObserver.getPhoneModel());
            // device->mac
            device.putOpt(AiDefines.AiParamKey.MAC.getKey(), systemObserver.getMAC());
            // device->User Agent
            device.putOpt(AiDefines.AiParamKey.UA.getKey(), "");
            // 网络类型
            device.putOpt(AiDefines.AiParamKey.NETWORK.getKey(), NetworkTypeMapper.getNetworkType(NetworkUtils.getNetworkType(context)));
            // 运营商信息
            device.putOpt(AiDefines.AiParamKey.CARRIER.getKey(), AndroidUtils.getOperatorType(this.context));
            // device->density dpi
            device.putOpt(AiDefines.AiParamKey.DPI.getKey(), systemObserver.getScreenDisplay().densityDpi);
            // device->width Screen
            device.putOpt(AiDefines.AiParamKey.W.getKey(), systemObserver.getScreenDisplay().widthPixels);
            // device->height Screen
            device.putOpt(AiDefines.AiParamKey.H.getKey(), systemObserver.getScreenDisplay().heightPixels);
            // The device details sit nested under the device key in the body and are never added
            // to the top-level JSON.
            postBody.putOpt(AiDefines.AiParamKey.DEVICE.getKey(), device);

            // app
            JSONObject app = new JSONObject();
            app.putOpt(AiDefines.AiParamKey.BUNDLE.getKey(), AndroidUtils.getApplicationName());
            app.putOpt(AiDefines.AiParamKey.VERSION.getKey(), systemObserver.getAppVersion());
            postBody.putOpt(AiDefines.AiParamKey.APP.getKey(), app);

            /************************** ai-impression ***************************/
            if (sortRequest.optJSONObject(AiDefines.AiParamKey.IMP.getKey()) != null) {
                postBody.putOpt(AiDefines.AiParamKey.IMP.getKey(), sortRequest.optJSONObject(AiDefines.AiParamKey.IMP.getKey()));
                impressionId = sortRequest.optJSONObject(AiDefines.AiParamKey.IMP.getKey()).optString(AiDefines.AiParamKey.ID.getKey(), "");
            } else {
                postBody.putOpt(AiDefines.AiParamKey.IMP.getKey(), new JSONObject());
            }
            sortRequest.remove(AiDefines.AiParamKey.IMP.getKey());

            /************************** ai-adList ***************************/
            if (sortRequest.optJSONArray(AiDefines.AiParamKey.AD_LIST.getKey()) != null) {
                postBody.putOpt(AiDefines.AiParamKey.AD_LIST.getKey(), sortRequest.optJSONArray(AiDefines.AiParamKey.AD_LIST.getKey()));
                sortRequest.remove(AiDefines.AiParamKey.AD_LIST.getKey());
            }

            // The final top level holds the app key, the SDK version, any other keys the caller
            // supplied, and the assembled body under sort_request.
            sortRequest.putOpt(AiDefines.AiParamKey.SORT_REQUEST.getKey(), postBody);

            //------数据处理 end---------
            LMLogger.debug("ServerRequestSort, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
        } catch (JSONException e) {
            LMLogger.jsonError(e);
        }
        this.context = context;
        LMLogger.debug("创建广告联盟排序请求");
    }

    @Override
    public boolean handleErrors(Context context) {
        // Only the internet permission is checked. When it is missing, the listener is told
        // NO_INTERNET and true is returned to report the error as handled.
        if (!super.doesAppHasInternetPermission(context)) {
            LMLogger.info("网络问题");
            notifyFailure(AiAdError.NO_INTERNET);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestSucceeded(ServerResponse resp, LinkGrowth linkGrowth) {

        try {
            JSONObject reply = resp.getObject();
            // A response with no JSON object counts as no ad, and neither the cache nor the parser
            // is touched.
            if (null == reply) {
                notifyFailure(AiAdError.SORT_NO_AD);
                return;
            }
            LMLogger.debug("onRequestSucceeded, isMainThread" + (Looper.getMainLooper() == Looper.myLooper()));
            reply.optInt(AiDefines.AiRespKey.STATUS.getKey(), -1);
            // The whole reply string is stored before parsing, which is what lets handleFailure
            // rebuild the same result later for this impression.
            if (AiPrefHelper.getInstance(context).isCacheAdPositionInfo()) {
                AiPrefHelper.getInstance(context).setString(AiConstant.SORT_AD_POSITION_INFO + impressionId, reply.toString());
            }
            handleSortResponse(reply);
        } catch (Exception e) {
            LMLogger.info("参数处理请求失败！");
            notifyFailure(AiAdError.SORT_NO_AD);
        }
    }

    /**
     * Walks bid_infos in server order, and each bid's priority is its array index, set before the
     * skip checks. Skipped entries therefore leave gaps: with three entries where index 1 has an
     * empty pid, the result holds priorities 0 and 2. A reply without bid_infos fails with
     * SORT_NO_AD, and with no listener set the result is only logged.
     */
    private void handleSortResponse(JSONObject reply) throws JSONException {
        String requestId = reply.optString(AiDefines.AiRespKey.REQUEST_ID.getKey(), "");
        JSONArray bidInfos = reply.optJSONArray(AiDefines.AiRespKey.BID_INFOS.getKey());
        if (null != bidInfos) {
            if (getResultListener() != null) {
                AdSortResult adSortResult = new AdSortResult();
                adSortResult.setStatus(AiConstant.RESP_STATUS_SUCCESS);
                adSortResult.setRequestId(requestId);
                List<BidInfo> bidInfoList = new ArrayList<>();
                for (int i = 0; i < bidInfos.length(); i++) {
                    BidInfo bidInfo = new BidInfo();
                    JSONObject bidInfoObject = bidInfos.optJSONObject(i);
                    bidInfo.setPriority(i);
                    String pid = bidInfoObject.optString(AiDefines.AiRespKey.PID.getKey());
                    // 配置不合法 直接跳过
                    if (TextUtils.isEmpty(pid)) {
                        continue;
                    }
                    bidInfo.setPid(pid);
                    // Every kept bid gets the same fixed ad count of 3 and the same accepted size
                    // of 600 by 150.
                    bidInfo.setAdCount(3);
                    // A platform that is missing or not numeric reads as -1, and the else branch
                    // drops that bid.
                    int adPlatform = bidInfoObject.optInt(AiDefines.AiRespKey.AD_PLATFORM.getKey(), -1);
                    if (adPlatform != -1) {
                        // skip platforms whose SDK is not initialised
                        switch (adPlatform) {
                            case AiConstant.AD_PLATFORM_OPEN_AD:
                                if (!LinkAi.getInstance().hasOpenAdSdk()) {
                                    continue;
                                }
                                break;
                            case AiConstant.AD_PLATFORM_GDT:
                                if (!LinkAi.getInstance().hasGdtAdSdk()) {
                                    continue;
                                }
                                break;
                            case AiConstant.AD_PLATFORM_BAIDU:
                                if (!LinkAi.getInstance().hasBaiduAdSdk()) {
                                    continue;
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        continue;
                    }
                    bidInfo.setAdPlatform(adPlatform);

                    bidInfo.setAcceptedWidth(600);
                    bidInfo.setAcceptedHeight(150);

                    bidInfoList.add(bidInfo);
                }
                adSortResult.setBidInfos(bidInfoList);
                // success is called even when every entry was skipped, in which case the listener
                // gets an empty bid list.
                getResultListener().success(adSortResult);
            } else {
                LMLogger.info("排序结果回调失败");
            }
        } else {
            notifyFailure(AiAdError.SORT_NO_AD);
        }
    }

    /**
     * All failure paths come through here; without a listener the error is only logged.
     */
    private void notifyFailure(CommonError error) {
        if (getResultListener() != null) {
            getResultListener().fail(error);
        } else {
            LMLogger.info("未设置广告回调");
        }
    }

    @Override
    public void handleFailure(int statusCode, String causeMsg) {
        LMLogger.info("请求失败123，状态码：" + statusCode + ",原因：" + causeMsg);
        if (AiPrefHelper.getInstance(context).isCacheAdPositionInfo()) {
            String cachedReply = AiPrefHelper.getInstance(context).getString(AiConstant.SORT_AD_POSITION_INFO + impressionId);
            if (!TextUtils.isEmpty(cachedReply)) {
                try {
                    handleSortResponse(new JSONObject(cachedReply));
                } catch (JSONException e) {
                    notifyFailure(AiAdError.SORT_NO_AD);
                }
            } else {
                notifyFailure(AiAdError.SORT_NO_AD);
            }
        } else {
            notifyFailure(AiAdError.SORT_NO_AD);
        }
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

    public AdSortResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(AdSortResultListener resultListener) {
        this.resultListener = resultListener;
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
     * The URL and the host read different preference keys, aitoolip and aitoolhost, with the same
     * default. They can differ when only one of them has been stored, and the URL is that host
     * value followed by requestPath_.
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

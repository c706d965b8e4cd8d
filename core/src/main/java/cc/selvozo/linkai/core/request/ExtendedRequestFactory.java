/*
 * Adds construction of SortRequest and RecordRequest to ServerRequestFactory, either through the
 * direct static factories or by matching a request path string.
 */
package cc.selvozo.linkai.core.request;

import android.content.Context;

import cc.selvozo.common.network.base.ServerRequest;
import cc.selvozo.common.network.base.ServerRequestFactory;
import cc.selvozo.linkai.core.referral.AiDefines;

import org.json.JSONObject;

public class ExtendedRequestFactory extends ServerRequestFactory {

    public static SortRequest newSortRequest(JSONObject object, Context context) {
        return new SortRequest(context, object);
    }

    public static RecordRequest newRecordRequest(JSONObject object, Context context) {
        return new RecordRequest(context, object);
    }

    /**
     * The path is compared case-insensitively with the SORT and RECORD paths, and any other path
     * yields null. The two checks are separate ifs, so if one string matched both, the RECORD
     * request would be the one returned.
     */
    public ServerRequest getExtendedServerRequest(String requestPath, JSONObject post, Context context) {

        ServerRequest serverRequest = null;
        if (requestPath.equalsIgnoreCase(AiDefines.RequestPath.SORT.getPath())) {
            serverRequest = new SortRequest(context, post);
        }
        if (requestPath.equalsIgnoreCase(AiDefines.RequestPath.RECORD.getPath())) {
            serverRequest = new RecordRequest(context, post);
        }

        return serverRequest;
    }
}

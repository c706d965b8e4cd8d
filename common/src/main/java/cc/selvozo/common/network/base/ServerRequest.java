package cc.selvozo.common.network.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import cc.selvozo.common.LinkGrowth;
import cc.selvozo.common.PrefHelper;

import org.json.JSONObject;

/**
 * One request to the server. ServerRequestQueueManager sends the JSON body to getRequestUrl() and
 * calls back onRequestSucceeded or handleFailure on the main thread.
 */
public abstract class ServerRequest {

    protected String requestPath_;
    protected PrefHelper commonPrefHelper;
    private final JSONObject post;

    /**
     * The body is read when the request is sent, so a subclass may still change it in its own
     * constructor.
     */
    public ServerRequest(String requestPath, JSONObject post, Context context) {
        this.requestPath_ = requestPath;
        this.post = post;
        this.commonPrefHelper = new PrefHelper(context);
    }

    public JSONObject getPost() {
        return post;
    }

    /**
     * Whether Android grants the app the INTERNET permission.
     */
    protected boolean doesAppHasInternetPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs before sending; true drops the request.
     */
    public abstract boolean handleErrors(Context context);

    public abstract void onRequestSucceeded(ServerResponse resp, LinkGrowth linkGrowth);

    public abstract void handleFailure(int statusCode, String causeMsg);

    public abstract boolean isGetRequest();

    public abstract void clearCallbacks();

    public abstract boolean shouldRetryOnFail();

    public abstract boolean isPersist();

    public abstract boolean isSessionRequired();

    public abstract boolean isEncryptData();

    public abstract boolean isAppendCommonParams();

    public abstract String getRequestUrl();

    public abstract String getHost();
}

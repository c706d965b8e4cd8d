package cc.selvozo.common.network.base;

import org.json.JSONObject;

/**
 * A 2xx reply of the server with its JSON body.
 */
public class ServerResponse {

    private final JSONObject object;

    public ServerResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getObject() {
        return object;
    }
}

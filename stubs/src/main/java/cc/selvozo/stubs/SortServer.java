package cc.selvozo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in replacement of the sort/record server, for tests and the example: HTTPS on 127.0.0.1 with
 * the keystore sortserver.p12 kept beside it.
 * <ul>
 * <li>/api/sdk/sort keeps each sort_request and answers the slots of sort_request.ad_list in their order; without ad_list the
 * slots that the slots file gives for sort_request.imp.id; with neither {"status":-1}.</li>
 * <li>/api/sdk/record keeps and prints each record_request and answers {"status":0}.</li>
 * </ul>
 * The slots file is a JSON object mapping an imp id to a list of {"ad_platform":n,"pid":"..."}.
 * By hand: java -cp stubs/target/classes:&lt;android-all jar&gt; cc.selvozo.stubs.SortServer port [slots.json]
 */
public class SortServer {

    public static final String KEYSTORE_PASSWORD = "linkai-stub";

    private final HttpsServer server;
    private final JSONObject slots;
    private final List<JSONObject> sortRequests = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());

    private SortServer(int port, JSONObject slots) throws Exception {
        this.slots = slots;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/api/sdk/sort", new Endpoint(true));
        server.createContext("/api/sdk/record", new Endpoint(false));
        server.start();
    }

    /**
     * Starts on the given port (0: a free one) with the given slots (may be null).
     */
    public static SortServer start(int port, JSONObject slots) throws Exception {
        return new SortServer(port, slots);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The sort_request bodies received so far, oldest first.
     */
    public List<JSONObject> getSortRequests() {
        synchronized (sortRequests) {
            return new ArrayList<>(sortRequests);
        }
    }

    /**
     * The record_request bodies received so far, oldest first.
     */
    public List<JSONObject> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject sort(JSONObject body) throws JSONException {
        JSONObject sortRequest = body.optJSONObject("sort_request");
        if (sortRequest != null) {
            sortRequests.add(sortRequest);
        }
        JSONArray adList = sortRequest == null ? null : sortRequest.optJSONArray("ad_list");
        if (adList == null && sortRequest != null && slots != null) {
            JSONObject imp = sortRequest.optJSONObject("imp");
            adList = imp == null ? null : slots.optJSONArray(imp.optString("id"));
        }
        if (adList == null) {
            return new JSONObject().put("status", -1);
        }
        JSONArray bidInfos = new JSONArray();
        for (int i = 0; i < adList.length(); i++) {
            JSONObject slot = adList.getJSONObject(i);
            bidInfos.put(new JSONObject()
                    .put("ad_platform", slot.opt("ad_platform"))
                    .put("pid", slot.opt("pid")));
        }
        return new JSONObject()
                .put("status", 0)
                .put("request_id", UUID.randomUUID().toString())
                .put("bid_infos", bidInfos);
    }

    private JSONObject record(JSONObject body) throws JSONException {
        JSONObject recordRequest = body.optJSONObject("record_request");
        if (recordRequest != null) {
            records.add(recordRequest);
            System.out.println("record " + recordRequest);
        }
        return new JSONObject().put("status", 0);
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private class Endpoint implements HttpHandler {
        private final boolean isSort;

        Endpoint(boolean isSort) {
            this.isSort = isSort;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            JSONObject body = readBody(exchange);
            try {
                reply(exchange, 200, isSort ? sort(body) : record(body));
            } catch (JSONException e) {
                reply(exchange, 400, new JSONObject());
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = SortServer.class.getResourceAsStream("/sortserver.p12")) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        JSONObject slots = args.length > 1
                ? new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8))
                : null;
        SortServer sortServer = start(port, slots);
        System.out.println("sort server on https://127.0.0.1:" + sortServer.getPort());
    }
}

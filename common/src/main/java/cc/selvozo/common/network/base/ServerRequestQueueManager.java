/*
 * addRequestToQueue asks the request's handleErrors on the caller's thread and then hands it to a
 * single worker thread. process makes the HTTP attempts with HttpURLConnection, reading the URL,
 * Host header and body from the request at send time. Each outcome is posted to the main looper. A
 * 2xx JSON body becomes a ServerResponse passed along with LinkGrowth.getInstance(). The singleton
 * holds only the application context.
 */
package cc.selvozo.common.network.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.selvozo.common.LinkGrowth;
import cc.selvozo.common.util.LMLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests one at a time on a worker thread. A request whose handleErrors is true is
 * dropped. A failed request is sent once more when shouldRetryOnFail(), then handleFailure gets
 * the HTTP status, or -1 when no reply came.
 */
public class ServerRequestQueueManager {

    /**
     * Reported when the last attempt threw before a status code was read, for example on a refused
     * connection or a timeout.
     */
    public static final int STATUS_NO_REPLY = -1;
    /**
     * Used for both connect and read, so one attempt can wait 10 s to connect and another 10 s on
     * each read.
     */
    private static final int TIMEOUT_MS = 10000;

    private static ServerRequestQueueManager instance;
    private final Context context;
    /**
     * One thread keeps requests in queue order, so a slow request delays every later one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ServerRequestQueueManager(Context context) {
        this.context = context;
    }

    public static synchronized ServerRequestQueueManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold an activity alive.
            instance = new ServerRequestQueueManager(context.getApplicationContext());
        }
        return instance;
    }

    public void addRequestToQueue(final ServerRequest request) {
        if (request.handleErrors(context)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                process(request);
            }
        });
    }

    private void process(final ServerRequest request) {
        // Retry means exactly two attempts in total. For example, a 500 on both gives two server
        // hits and then handleFailure(500, body).
        int attempts = request.shouldRetryOnFail() ? 2 : 1;
        int statusCode = STATUS_NO_REPLY;
        String message = null;
        for (int i = 0; i < attempts; i++) {
            // Reset on each attempt so that an exception in the second attempt reports -1 rather
            // than the first attempt's status.
            statusCode = STATUS_NO_REPLY;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // The Host header is set apart from the URL, so the URL may name a bare IP while
                // the server sees getHost().
                connection.setRequestProperty("Host", request.getHost());
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (!request.isGetRequest()) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.getPost().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                // A non-2xx code does not throw here; it falls through to the failure path with
                // the error body as the message.
                statusCode = connection.getResponseCode();
                boolean ok = statusCode >= 200 && statusCode < 300;
                // The error stream may be null; read then returns an empty string.
                String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
                if (ok) {
                    // A 2xx body that is not JSON throws JSONException, so the attempt counts as
                    // failed while keeping its 2xx status.
                    final ServerResponse response = new ServerResponse(new JSONObject(body));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.onRequestSucceeded(response, LinkGrowth.getInstance());
                        }
                    });
                    // Returning skips any remaining attempt and the failure callback.
                    return;
                }
                message = body;
            } catch (IOException | JSONException | RuntimeException e) {
                // statusCode keeps whatever was set before the throw: -1 before the response, or
                // the real code if parsing failed.
                message = e.toString();
            }
            LMLogger.debug("request to " + request.getRequestUrl() + " failed: " + statusCode + " " + message);
        }
        final int failedStatus = statusCode;
        final String failedMessage = message;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.handleFailure(failedStatus, failedMessage);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once all bytes are collected, so a multi-byte character split
            // across reads stays whole.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}

/*
 * Drives ServerRequestQueueManager against a local HttpServer under Robolectric, covering success,
 * retry, no-retry and dropped requests. setUp clears both singletons by reflection, so each test
 * gets a fresh queue and LinkGrowth. It also starts a server that counts hits, records Host
 * headers and answers with the replyStatus and replyBody set by the test. waitFor polls while
 * idling the main looper, because callbacks are posted there and would not run otherwise.
 */
package cc.selvozo.common.network.base;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cc.selvozo.common.LinkGrowth;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestQueueManagerTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> hosts = new ArrayList<>();
    private int replyStatus;
    private String replyBody;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Without this reset, the first test's singleton and its executor would carry over into
        // the next test.
        for (Class<?> type : new Class<?>[]{ServerRequestQueueManager.class, LinkGrowth.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Must follow the reset so that onRequestSucceeded receives a non-null LinkGrowth.
        LinkGrowth.getInstance(context, "key");
        // Port 0 lets the system pick a free port, which getRequestUrl reads back through
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // The handler runs on a server thread, so the shared host list is guarded; hits is
            // already atomic.
            synchronized (hosts) {
                hosts.add(exchange.getRequestHeaders().getFirst("Host"));
            }
            byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent before the body; one context at "/" serves every path.
            exchange.sendResponseHeaders(replyStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void successfulReplyReachesOnRequestSucceededOnTheMainThread() throws Exception {
        replyStatus = 200;
        // A valid JSON body with status 200 must reach onRequestSucceeded after exactly one hit.
        replyBody = "{\"status\":0,\"request_id\":\"r1\"}";
        TestRequest request = new TestRequest(true);
        ServerRequestQueueManager.getInstance(context).addRequestToQueue(request);
        waitFor(request);

        assertTrue(request.onMainThread);
        assertEquals("r1", request.response.getObject().getString("request_id"));
        assertNotNull(request.linkGrowth);
        assertEquals(1, hits.get());
        assertEquals("sort.example", hosts.get(0));
    }

    @Test
    public void failedRequestIsRetriedOnceThenHandedToHandleFailure() throws Exception {
        // A 500 on every attempt: with retry on, expect two hits and failure code 500.
        replyStatus = 500;
        replyBody = "broken";
        TestRequest request = new TestRequest(true);
        ServerRequestQueueManager.getInstance(context).addRequestToQueue(request);
        waitFor(request);

        assertEquals(2, hits.get());
        assertEquals(Integer.valueOf(500), request.failureStatus);
        assertTrue(request.onMainThread);
        assertNull(request.response);
    }

    @Test
    public void requestWithoutRetryFailsAfterOneTry() throws Exception {
        // A 200 whose body is not JSON fails in parsing; without retry there is one hit and
        // handleFailure gets 200.
        replyStatus = 200;
        replyBody = "not json";
        TestRequest request = new TestRequest(false);
        ServerRequestQueueManager.getInstance(context).addRequestToQueue(request);
        waitFor(request);

        assertEquals(1, hits.get());
        assertEquals(Integer.valueOf(200), request.failureStatus);
    }

    @Test
    public void requestIsDroppedWhenHandleErrorsSaysSo() throws Exception {
        TestRequest request = new TestRequest(true);
        request.dropped = true;
        ServerRequestQueueManager.getInstance(context).addRequestToQueue(request);
        // No callback is expected, so the test waits a fixed time and idles the looper instead of
        // polling for an answer.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, hits.get());
        assertFalse(request.answered());
    }

    private void waitFor(TestRequest request) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s, with the looper idled each round so posted
        // callbacks run.
        for (int i = 0; i < 500 && !request.answered(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", request.answered());
    }

    /**
     * An inner class so it can reach context and server; its fields record what each callback saw.
     */
    private class TestRequest extends ServerRequest {
        final boolean retry;
        boolean dropped;
        ServerResponse response;
        LinkGrowth linkGrowth;
        Integer failureStatus;
        boolean onMainThread;

        TestRequest(boolean retry) throws Exception {
            super("/api/test", new JSONObject().put("ping", 1), context);
            this.retry = retry;
        }

        boolean answered() {
            return response != null || failureStatus != null;
        }

        @Override
        public boolean handleErrors(Context context) {
            return dropped;
        }

        @Override
        public void onRequestSucceeded(ServerResponse resp, LinkGrowth linkGrowth) {
            // Records whether the callback ran on the main looper, as the queue manager promises.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.response = resp;
            this.linkGrowth = linkGrowth;
        }

        @Override
        public void handleFailure(int statusCode, String causeMsg) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            failureStatus = statusCode;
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
            return retry;
        }

        @Override
        public boolean isPersist() {
            return false;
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

        @Override
        public String getRequestUrl() {
            // Targets the loopback server by IP; the name the server sees comes from getHost().
            return "http://127.0.0.1:" + server.getAddress().getPort() + requestPath_;
        }

        @Override
        public String getHost() {
            return "sort.example";
        }
    }
}

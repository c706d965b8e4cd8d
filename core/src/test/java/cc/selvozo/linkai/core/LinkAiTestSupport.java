/*
 * Builds the state a host app has before it makes ad calls, for each Robolectric test: static
 * singletons cleared by reflection, INTERNET granted or denied, a SortServer on a free loopback
 * port, the "aitoolip" preference pointing at that port, and a set-up Activity. Tests then start
 * LinkAi, make ad calls and poll with waitUntil. waitUntil alternately drains the main looper and
 * sleeps in real time, so the request thread can reach the server. Listener callbacks append names
 * to the shared events list, and the server's records and sort requests are read back for
 * assertions. stop must run after each test to close the server.
 */
package cc.selvozo.linkai.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cc.selvozo.common.LinkGrowth;
import cc.selvozo.common.PrefHelper;
import cc.selvozo.common.network.base.ServerRequestQueueManager;
import cc.selvozo.common.util.SystemObserver;
import cc.selvozo.linkai.adapter.AiAdConfig;
import cc.selvozo.linkai.baidu.MobAdsSDK;
import cc.selvozo.linkai.core.referral.AiPrefHelper;
import cc.selvozo.linkai.gdt.GDTAdSDK;
import cc.selvozo.linkai.open.ad.OpenAdSDK;
import cc.selvozo.stubs.SortServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a host app does before it uses LinkAi: the install-time grant of the permissions the
 * library's manifest declares, the server setting pointing at the server replacement on loopback,
 * an Activity, and LinkAi started with the three app ids.
 */
public final class LinkAiTestSupport {

    public final SortServer server;
    public final Application application;
    public final Activity activity;
    /**
     * Event names in arrival order, appended by listener callbacks. Tests check both membership
     * and position; for example, index 0 must be "ready".
     */
    public final List<String> events = new ArrayList<>();

    private LinkAiTestSupport(JSONObject slots, boolean grantInternet) throws Exception {
        // Must run first; otherwise LinkAi and the SDK singletons built by an earlier test would
        // keep that test's context and settings.
        resetSingletons();
        application = RuntimeEnvironment.getApplication();
        // ACCESS_NETWORK_STATE is granted either way, so the deny branch removes only INTERNET,
        // which is the permission the sort check looks at.
        if (grantInternet) {
            shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        } else {
            shadowOf(application).denyPermissions(Manifest.permission.INTERNET);
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        // Port 0 lets the system pick a free port; slots goes straight to the server, and start
        // passes null.
        server = SortServer.start(0, slots);
        // Written before any LinkAi call, so the setting is in place when LinkAi is started.
        pointSettingsAt(server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Server, settings and Activity, LinkAi not started yet.
     */
    public static LinkAiTestSupport prepare(JSONObject slots, boolean grantInternet) throws Exception {
        return new LinkAiTestSupport(slots, grantInternet);
    }

    /**
     * Server, settings, Activity, and LinkAi started with all three SDKs.
     */
    public static LinkAiTestSupport start() throws Exception {
        // Null slots and INTERNET granted, and the three app ids turn all three SDKs on; a test
        // that needs an SDK off uses prepare and startLinkAi itself.
        LinkAiTestSupport support = prepare(null, true);
        support.startLinkAi(new AiAdConfig.Builder()
                .setOpenAdAppId("openad-app")
                .setGdtAppId("gdt-app")
                .setBaiduAppId("baidu-app")
                .build());
        return support;
    }

    public LinkAi startLinkAi(AiAdConfig config) {
        // The app key is fixed for tests, and config decides which SDKs are on.
        return LinkAi.getInstance(activity, "test-app-key", config);
    }

    public void pointSettingsAt(int port) {
        // commit writes synchronously rather than in the background like apply, so the value is
        // stored before the next step runs.
        application.getSharedPreferences(PrefHelper.SHARED_PREF_FILE, Context.MODE_PRIVATE).edit()
                .putString("aitoolip", "127.0.0.1:" + port)
                .commit();
    }

    public void stop() {
        server.stop();
    }

    public void event(String name) {
        events.add(name);
    }

    /**
     * Runs the main looper, and lets the request thread work, until the condition holds.
     */
    public void waitUntil(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms give a limit of about ten seconds of real time. Each round first
        // idles the main looper so posted callbacks run, then checks the condition.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // A real sleep, not simulated time, because the request queue works on its own thread.
            Thread.sleep(20);
        }
        // One last check after the loop; on failure the message lists the events and the server
        // records seen so far.
        assertTrue("timed out, events " + events + ", records " + server.getRecords(), condition.call());
    }

    public void waitForEvent(final String name) throws Exception {
        waitUntil(() -> events.contains(name));
    }

    public void waitForRecords(final int count) throws Exception {
        waitUntil(() -> server.getRecords().size() >= count);
    }

    /**
     * Lets the simulated clock run, for countdowns.
     */
    public void idleFor(int seconds) {
        // Advances the paused main-looper clock by whole seconds and runs the tasks that fall due,
        // so idleFor(5) fires a step posted 5 seconds ahead without waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The events of the record that the server got at the given index.
     */
    public JSONObject recordEvent(int index) throws Exception {
        // Only the first element of the record's events array is read.
        return server.getRecords().get(index).getJSONArray("events").getJSONObject(0);
    }

    public JSONObject lastSortImp() throws Exception {
        List<JSONObject> sorts = server.getSortRequests();
        // Throws on an empty list, so call it only after at least one sort has reached the server.
        return sorts.get(sorts.size() - 1).getJSONObject("imp");
    }

    private static void resetSingletons() throws Exception {
        // Each name is the static field holding that class's single instance; if a field is
        // renamed, getDeclaredField throws NoSuchFieldException.
        reset(LinkAi.class, "instance");
        reset(AiPrefHelper.class, "aiPrefHelper");
        reset(LinkGrowth.class, "instance");
        reset(ServerRequestQueueManager.class, "instance");
        reset(SystemObserver.class, "instance");
        reset(OpenAdSDK.class, "SINGLETON");
        reset(GDTAdSDK.class, "SINGLETON");
        reset(MobAdsSDK.class, "SINGLETON");
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the fields are static.
        field.set(null, null);
    }
}

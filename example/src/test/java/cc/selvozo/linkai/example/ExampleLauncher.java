package cc.selvozo.linkai.example;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cc.selvozo.common.PrefHelper;
import cc.selvozo.stubs.SortServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the example under Robolectric: starts the server replacement on a free
 * loopback port, points the settings at it, launches MainActivity, waits for the banner to show,
 * clicks it, and prints each listener event and each record the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    @Test
    public void runExample() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // the install-time grant of the library manifest's permissions
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        SortServer server = SortServer.start(0, null);
        application.getSharedPreferences(PrefHelper.SHARED_PREF_FILE, Context.MODE_PRIVATE).edit()
                .putString("aitoolip", "127.0.0.1:" + server.getPort())
                .commit();
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            runUntil(() -> events().stream().anyMatch(e -> e.startsWith("banner show")));
            controller.get().getBannerView().getChildAt(0).performClick();
            runUntil(() -> server.getRecords().size() >= 2);

            List<String> events = events();
            for (String event : events) {
                System.out.println("event " + event);
            }
            // the server printed each record as it came
            List<JSONObject> records = server.getRecords();
            assertTrue(events.contains("banner ready"));
            assertTrue(events.stream().anyMatch(e -> e.startsWith("banner click")));
            assertEquals(11, records.get(0).getJSONArray("events").getJSONObject(0).getInt("status"));
            assertEquals(12, records.get(1).getJSONArray("events").getJSONObject(0).getInt("status"));
        } finally {
            server.stop();
        }
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            events.add(item.msg);
        }
        return events;
    }

    private static void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out, events " + events(), condition.call());
    }
}

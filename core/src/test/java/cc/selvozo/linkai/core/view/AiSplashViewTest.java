/*
 * Robolectric tests for AiSplashView set as the activity's content view, with an AdEvents
 * listener. A filling top bid must show at once and report exposure, click and skip. When the top
 * bid has no fill, the best remaining ready bid must show and run to "timeover". SORT_NO_AD is
 * expected both when no slot fills and when the only slot has an empty id.
 */
package cc.selvozo.linkai.core.view;

import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.core.LinkAiTestSupport;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AiSplashViewTest {

    private LinkAiTestSupport support;
    private AdEvents events;
    private AiSplashView splash;

    @Before
    public void setUp() throws Exception {
        support = LinkAiTestSupport.start();
        events = new AdEvents(support);
        splash = new AiSplashView(support.activity, "splash-1");
        // setContentView puts the splash into the activity's view tree before any load, so an ad
        // placed in it can be shown and clicked.
        support.activity.setContentView(splash);
        splash.setOnAiSplashListener(events);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void topBidShowsAtOnceAndReportsExposureClickAndSkip() throws Exception {
        splash.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendGdtAd("gdt-splash")
                .appendOpenAd("openad-splash")
                .appendBaiduAd("baidu-splash")
                .build());
        splash.load();
        support.waitForEvent("show");
        support.waitForRecords(1);
        // The ad is the splash's first child, and clicking it gives record 2. The child tagged
        // "skip" then ends the splash with a skip event.
        splash.getChildAt(0).performClick();
        support.waitForRecords(2);
        splash.findViewWithTag("skip").performClick();
        support.waitForEvent("skip");

        // "ready" must precede every other event. GDT is platform 0 and the first slot in the
        // sort.
        assertEquals("ready", support.events.get(0));
        assertEquals(Integer.valueOf(0), events.adInfo.getAdPlatform());
        assertEquals("gdt-splash", events.adInfo.getAdPlatformPositionId());
        assertEquals(1, support.lastSortImp().getInt("imp_type"));
        JSONObject exposure = support.recordEvent(0);
        assertEquals(11, exposure.getInt("status"));
        assertEquals("gdt-splash", exposure.getString("pid"));
        assertEquals(12, support.recordEvent(1).getInt("status"));
        // imp_type 1 appears both in the last sort request and in the imp of the click record, so
        // records carry the splash ad type. After the skip exactly one child remains.
        assertEquals(1, support.server.getRecords().get(1).getJSONObject("imp").getInt("imp_type"));
        assertEquals(1, splash.getChildCount());
    }

    @Test
    public void otherwiseTheBestReadyBidShowsOnceAllHaveAnswered() throws Exception {
        splash.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendGdtAd("nofill-gdt-splash")
                .appendOpenAd("openad-splash")
                .appendBaiduAd("baidu-splash")
                .build());
        splash.load();
        support.waitForEvent("show");
        // Letting the looper run on lets the shown splash finish, so its last event must be
        // "timeover".
        support.idleFor(6);

        // Platform 1 (OpenAd) is expected: it is the first slot in sort order that fills, ahead of
        // Baidu, since the GDT slot has no fill.
        assertEquals(Integer.valueOf(1), events.adInfo.getAdPlatform());
        assertEquals("timeover", support.events.get(support.events.size() - 1));
        assertFalse(support.events.contains("fail"));
    }

    @Test
    public void noReadyBidOrAnEmptySortGivesSortNoAd() throws Exception {
        splash.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendGdtAd("nofill-gdt-splash")
                .appendOpenAd("nofill-openad-splash")
                .appendBaiduAd("nofill-baidu-splash")
                .build());
        splash.load();
        support.waitForEvent("fail");
        assertSame(AiAdError.SORT_NO_AD, events.error);
        // Resetting the error lets waitUntil detect the second failure instead of returning at
        // once on the first.
        events.error = null;
        // A sort whose only slot has an empty position id must also end in SORT_NO_AD, with no
        // "ready" event.
        splash.setCustomAdSort(new PlatformAdPositionInfo.Builder().appendGdtAd("").build());
        splash.load();
        support.waitUntil(() -> events.error != null);

        assertSame(AiAdError.SORT_NO_AD, events.error);
        assertFalse(support.events.contains("ready"));
    }
}

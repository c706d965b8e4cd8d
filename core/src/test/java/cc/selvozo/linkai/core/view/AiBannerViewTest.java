/*
 * Exercises AiBannerView inside a FrameLayout set as the Activity's content, with LinkAi started
 * for all three SDKs and an AdEvents listener. Each test sets a custom sort, calls load, and waits
 * on event names and on the server's records. The tests check which bid is shown, the size the ad
 * is requested at, that destroy during a sort shows nothing, and that an empty sort fails.
 */
package cc.selvozo.linkai.core.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.core.LinkAiTestSupport;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AiBannerViewTest {

    private LinkAiTestSupport support;
    private AdEvents events;
    private AiBannerView banner;

    @Before
    public void setUp() throws Exception {
        support = LinkAiTestSupport.start();
        events = new AdEvents(support);
        FrameLayout content = new FrameLayout(support.activity);
        support.activity.setContentView(content);
        // Added to the content so the banner is attached and can hold the ad view as its child.
        banner = new AiBannerView(support.activity, "banner-1");
        content.addView(banner);
        banner.setOnAiBannerListener(events);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void bannerShowsAndReportsExposureAndClick() throws Exception {
        banner.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendOpenAd("openad-banner")
                .appendGdtAd("gdt-banner")
                .appendBaiduAd("baidu-banner")
                .build());
        banner.load();
        // The show event comes before the exposure record, which is waited for separately.
        support.waitForEvent("show");
        support.waitForRecords(1);
        banner.getChildAt(0).performClick();
        support.waitForEvent("click");
        support.waitForRecords(2);

        // ready is the first event, ahead of show.
        assertEquals("ready", support.events.get(0));
        // When every slot has a pid, the ad shown is platform 1's, the first slot.
        assertEquals(Integer.valueOf(1), events.adInfo.getAdPlatform());
        assertEquals(3, support.lastSortImp().getInt("imp_type"));
        JSONObject exposure = support.recordEvent(0);
        assertEquals(11, exposure.getInt("status"));
        assertEquals("openad-banner", exposure.getString("pid"));
        assertEquals(12, support.recordEvent(1).getInt("status"));
        // Only one child, the ad view, is in the banner.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void openAdBannerIsAskedForInDpAtTheWidthOfTheScreen() throws Exception {
        banner.setCustomAdSort(new PlatformAdPositionInfo.Builder().appendOpenAd("openad-banner").build());
        banner.load();
        support.waitForEvent("show");

        ViewGroup.LayoutParams adSize = banner.getChildAt(0).getLayoutParams();
        assertEquals(support.activity.getResources().getDisplayMetrics().widthPixels, adSize.width);
        // Height is a quarter of the width; for example, 800 px wide gives 200 px.
        assertEquals(adSize.width / 4, adSize.height);
    }

    @Test
    public void destroyWhileSortingShowsNothingAndAnEmptySortFails() throws Exception {
        banner.setCustomAdSort(new PlatformAdPositionInfo.Builder().appendGdtAd("gdt-banner").build());
        banner.load();
        // Destroyed right after load, before the sort reply; the checks below find no ready event
        // and no child.
        banner.destroy();
        AiBannerView emptySort = new AiBannerView(support.activity, "banner-2");
        emptySort.setOnAiBannerListener(events);
        // The only slot has an empty pid, so nothing is left to bid on and this load fails with
        // SORT_NO_AD.
        emptySort.setCustomAdSort(new PlatformAdPositionInfo.Builder().appendGdtAd("").build());
        emptySort.load();
        support.waitForEvent("fail");
        // One more looper drain, so any late callback from the destroyed banner would run before
        // the checks.
        support.waitUntil(() -> true);

        assertSame(AiAdError.SORT_NO_AD, events.error);
        assertFalse(support.events.contains("ready"));
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bestReadyBidShowsOnceAllHaveAnsweredAndItsCloseIsReported() throws Exception {
        // The first slot's pid starts with "nofill"; the ad shown is platform 0's, from the second
        // slot.
        banner.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendOpenAd("nofill-openad-banner")
                .appendGdtAd("gdt-banner")
                .appendBaiduAd("baidu-banner")
                .build());
        banner.load();
        support.waitForEvent("show");
        support.waitForRecords(1);
        // The close view is found by its tag inside the banner.
        banner.findViewWithTag("close").performClick();
        support.waitForEvent("close");

        assertEquals(Integer.valueOf(0), events.adInfo.getAdPlatform());
        assertEquals("gdt-banner", events.adInfo.getAdPlatformPositionId());
        JSONObject asset = support.recordEvent(0).getJSONObject("asset");
        assertEquals("GDT stand-in ad gdt-banner", asset.getString("title"));
        // The close goes to the listener only; the server still holds just the exposure record.
        assertEquals(1, support.server.getRecords().size());
    }
}

/*
 * Drives AiInterstitial through load, show, click and close with an AdEvents listener, and checks
 * the events and the server records. Calling show before any load, or again after the ad is
 * closed, fails at once with PLATFORM_NO_AD, so each ad shown needs its own load. The second test
 * covers a sort led by an unknown platform code, a repeated load, and an empty sort.
 */
package cc.selvozo.linkai.core.view;

import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.core.LinkAiTestSupport;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AiInterstitialTest {

    private LinkAiTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = LinkAiTestSupport.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void interstitialShowsOnlyAfterALoadAndReportsExposureClickAndClose() throws Exception {
        AdEvents events = new AdEvents(support);
        AiInterstitial interstitial = new AiInterstitial(support.activity, "inter-1");
        interstitial.setOnAiInteractionListener(events);
        interstitial.show();
        // There is no wait here, because show sets the error before it returns.
        assertSame(AiAdError.PLATFORM_NO_AD, events.error);

        interstitial.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendBaiduAd("baidu-inter")
                .appendGdtAd("gdt-inter")
                .appendOpenAd("openad-inter")
                .build());
        interstitial.load();
        support.waitForEvent("ready");
        interstitial.show();
        support.waitForEvent("show");
        // The ad shown is platform 2's, from the first slot.
        assertEquals(Integer.valueOf(2), events.adInfo.getAdPlatform());
        support.waitForRecords(1);
        // A click on the ad view inside the dialog produces the click record.
        AdEvents.dialogAd().performClick();
        support.waitForRecords(2);
        AdEvents.dialogClose().performClick();
        support.waitForEvent("close");
        assertEquals("baidu-inter", events.adInfo.getAdPlatformPositionId());

        assertEquals(2, support.lastSortImp().getInt("imp_type"));
        // Interstitial sorts are sent with imp_type 2 and type 3.
        assertEquals(3, support.lastSortImp().getInt("type"));
        assertEquals(11, support.recordEvent(0).getInt("status"));
        assertEquals("baidu-inter", support.recordEvent(0).getString("pid"));
        assertEquals(12, support.recordEvent(1).getInt("status"));
        assertEquals(2, support.server.getRecords().get(1).getJSONObject("imp").getInt("imp_type"));

        events.error = null;
        // After the close the loaded ad is used up, so show fails again.
        interstitial.show();
        assertSame(AiAdError.PLATFORM_NO_AD, events.error);
    }

    @Test
    public void unknownPlatformAnswersAtOnceReloadsGetReadyAgainAndAnEmptySortFails() throws Exception {
        AdEvents events = new AdEvents(support);
        AiInterstitial interstitial = new AiInterstitial(support.activity, "inter-1");
        interstitial.setOnAiInteractionListener(events);
        // A slot with platform code 3 first, then one platform-0 slot.
        interstitial.setCustomAdSort(AdEvents.unknownPlatformFirst(new PlatformAdPositionInfo.Builder().appendGdtAd("gdt-inter")));
        interstitial.load();
        support.waitForEvent("ready");
        // A second load on the same object produces a second ready event.
        interstitial.load();
        support.waitUntil(() -> Collections.frequency(support.events, "ready") == 2);
        // A sort whose only slot has an empty pid, on the same object, fails with SORT_NO_AD.
        interstitial.setCustomAdSort(new PlatformAdPositionInfo.Builder().appendGdtAd("").build());
        interstitial.load();
        support.waitForEvent("fail");

        assertSame(AiAdError.SORT_NO_AD, events.error);
    }
}

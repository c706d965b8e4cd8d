/*
 * Robolectric tests for AiRewardVideoAd bound to "reward-1". The tests observe the AdEvents
 * listener through the event names in support.events and its adInfo and error fields. The cases
 * cover passing over a slot with no fill, a Baidu video that plays only when show is called, and a
 * second load with a new sort after a sort whose first entry has an unknown platform. They also
 * cover SORT_NO_AD once every slot fails. Each test waits for "cached" before show, and the
 * dialog's ad view and Close control then drive the click record and the close event.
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AiRewardVideoAdTest {

    private LinkAiTestSupport support;
    private AdEvents events;
    private AiRewardVideoAd rewardVideo;

    @Before
    public void setUp() throws Exception {
        support = LinkAiTestSupport.start();
        events = new AdEvents(support);
        rewardVideo = new AiRewardVideoAd(support.activity, "reward-1");
        rewardVideo.setOnAiRewardVideoListener(events);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void failedBidMovesOnToTheNextThatPlaysAndRewards() throws Exception {
        rewardVideo.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendOpenAd("nofill-openad-reward")
                .appendGdtAd("gdt-reward")
                .build());
        rewardVideo.load();
        // "cached" arrives after the OpenAd slot's no fill. Platform 0 then confirms that the GDT
        // slot was the one used.
        support.waitForEvent("cached");
        assertEquals(Integer.valueOf(0), events.adInfo.getAdPlatform());
        rewardVideo.show();
        support.waitForEvent("reward true");
        // Waiting for the first record (the exposure, status 11) before clicking the dialog's ad
        // view keeps the click as record 2.
        support.waitForRecords(1);
        AdEvents.dialogAd().performClick();
        support.waitForRecords(2);
        AdEvents.dialogClose().performClick();
        support.waitForEvent("close");

        // The skipped OpenAd slot must not reach the listener as a fail. Load must come first and
        // show before complete, and imp_type 5 is the reward-video ad type in the sort request.
        assertEquals("load", support.events.get(0));
        assertTrue(support.events.indexOf("show") < support.events.indexOf("complete"));
        assertFalse(support.events.contains("fail"));
        assertEquals(5, support.lastSortImp().getInt("imp_type"));
        assertEquals(11, support.recordEvent(0).getInt("status"));
        assertEquals("gdt-reward", support.recordEvent(0).getString("pid"));
        assertEquals(12, support.recordEvent(1).getInt("status"));
    }

    @Test
    public void baiduVideoPlaysWhenShownAfterItLoaded() throws Exception {
        rewardVideo.setCustomAdSort(new PlatformAdPositionInfo.Builder().appendBaiduAd("baidu-reward").build());
        rewardVideo.load();
        support.waitForEvent("cached");
        // Loading alone must not show the video. Show is only expected after rewardVideo.show().
        assertFalse(support.events.contains("show"));
        rewardVideo.show();
        support.waitForEvent("reward true");

        assertTrue(support.events.indexOf("load") < support.events.indexOf("show"));
        assertEquals(Integer.valueOf(2), events.adInfo.getAdPlatform());
        support.waitForRecords(1);
        assertEquals("baidu-reward", support.recordEvent(0).getString("pid"));
    }

    @Test
    public void unknownPlatformIsPassedOverAndANewLoadStartsAtTheTopBid() throws Exception {
        // As the test name states, the sort starts with an unknown-platform slot, which must be
        // passed over without a fail.
        rewardVideo.setCustomAdSort(AdEvents.unknownPlatformFirst(new PlatformAdPositionInfo.Builder()
                .appendOpenAd("nofill-openad-reward")
                .appendGdtAd("gdt-reward")));
        rewardVideo.load();
        support.waitForEvent("cached");
        // Clearing the events lets the checks see only the second load. Its sort holds only Baidu,
        // so platform 2 shows that the new load started at the top of the new sort rather than
        // continuing the old waterfall.
        support.events.clear();
        rewardVideo.setCustomAdSort(new PlatformAdPositionInfo.Builder().appendBaiduAd("baidu-reward").build());
        rewardVideo.load();
        support.waitForEvent("cached");

        assertEquals(Integer.valueOf(2), events.adInfo.getAdPlatform());
        assertFalse(support.events.contains("fail"));
    }

    @Test
    public void exhaustedWaterfallGivesSortNoAd() throws Exception {
        rewardVideo.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendBaiduAd("nofill-baidu-reward")
                .appendOpenAd("nofill-openad-reward")
                .build());
        rewardVideo.load();
        support.waitForEvent("fail");

        assertSame(AiAdError.SORT_NO_AD, events.error);
        // Exactly one event is allowed, the fail. Neither nofill slot may produce a load or any
        // other callback.
        assertEquals(1, support.events.size());
    }
}

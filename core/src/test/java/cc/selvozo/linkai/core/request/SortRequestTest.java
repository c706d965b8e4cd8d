/*
 * Sends sort requests through AdRequestHelper.requestSort and checks what reaches the
 * AdSortResultListener. The sort helper sends one request with imp type 3 and polls until the
 * result or the error is set, so it returns after the first callback. Tests vary which SDKs are
 * started, the INTERNET grant and the cache flag. Some stop the server partway through to make a
 * later sort fail, then check whether the stored reply is replayed.
 */
package cc.selvozo.linkai.core.request;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.linkai.adapter.AiAdConfig;
import cc.selvozo.linkai.adapter.callback.AdSortResultListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.AdSortResult;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.core.LinkAiTestSupport;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;
import cc.selvozo.linkai.core.network.AdRequestHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The sort request as the ad classes send it: reply parsing, the stored-reply cache and the
 * permission check.
 */
@RunWith(RobolectricTestRunner.class)
public class SortRequestTest {

    private LinkAiTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void replySkipsEmptyPidsAndPlatformsWhoseSdkIsOff() throws Exception {
        support = LinkAiTestSupport.prepare(null, true);
        // No setOpenAdAppId call, so that SDK is off for this test.
        support.startLinkAi(new AiAdConfig.Builder().setGdtAppId("gdt-app").setBaiduAppId("baidu-app").build());
        // Of the four slots, the first has an empty pid and the second belongs to the SDK that is
        // off, so only the last two come back as bids.
        Answer answer = sort("feed-1", new PlatformAdPositionInfo.Builder()
                .appendGdtAd("")
                .appendOpenAd("openad-1")
                .appendBaiduAd("baidu-1")
                .appendGdtAd("gdt-2")
                .build());

        List<BidInfo> bids = answer.result.getBidInfos();
        assertEquals(2, bids.size());
        assertEquals("baidu-1", bids.get(0).getPid());
        assertEquals(Integer.valueOf(2), bids.get(0).getAdPlatform());
        // Priority equals the slot's 0-based place in the list as sent, with skipped slots still
        // counted: the third slot gives 2 and the fourth gives 3.
        assertEquals(Integer.valueOf(2), bids.get(0).getPriority());
        assertEquals("gdt-2", bids.get(1).getPid());
        assertEquals(Integer.valueOf(3), bids.get(1).getPriority());
    }

    @Test
    public void replyWithoutBidInfosGivesSortNoAd() throws Exception {
        support = LinkAiTestSupport.start();
        // An imp id with null slots; the reply has no bid infos, so there is no result and the
        // error is SORT_NO_AD.
        Answer answer = sort("unknown-imp", null);

        assertNull(answer.result);
        assertSame(AiAdError.SORT_NO_AD, answer.error);
    }

    @Test
    public void sortWithoutInternetPermissionGivesNoInternet() throws Exception {
        support = LinkAiTestSupport.prepare(null, false);
        support.startLinkAi(new AiAdConfig.Builder().setGdtAppId("gdt-app").build());
        Answer answer = sort("feed-1", new PlatformAdPositionInfo.Builder().appendGdtAd("gdt-1").build());

        assertSame(AiAdError.NO_INTERNET, answer.error);
        // The permission check fails before anything is sent, so the server's list of sort
        // requests stays empty.
        assertTrue(support.server.getSortRequests().isEmpty());
    }

    @Test
    public void failedSortReplaysTheStoredReplyWhenCachingIsOn() throws Exception {
        support = LinkAiTestSupport.prepare(null, true);
        support.startLinkAi(new AiAdConfig.Builder().setGdtAppId("gdt-app").setBaiduAppId("baidu-app")
                .setCacheAdPositionInfo(true).build());
        List<PlatformAdPositionInfo> slots = new PlatformAdPositionInfo.Builder()
                .appendGdtAd("gdt-1")
                .appendBaiduAd("baidu-1")
                .build();
        Answer first = sort("cached-imp", slots);
        // With the server stopped the second sort fails, and that failure is what makes it fall
        // back to the stored reply.
        support.stop();
        Answer replayed = sort("cached-imp", slots);

        // The matching request id shows that the replay is the stored first reply, not a new one.
        assertEquals(first.result.getRequestId(), replayed.result.getRequestId());
        assertEquals(2, replayed.result.getBidInfos().size());
        assertEquals("baidu-1", replayed.result.getBidInfos().get(1).getPid());
        // An imp id that was never sorted has no stored reply, so the error is still SORT_NO_AD.
        assertSame(AiAdError.SORT_NO_AD, sort("never-sorted-imp", slots).error);
    }

    @Test
    public void failedSortGivesSortNoAdWhenCachingIsOff() throws Exception {
        support = LinkAiTestSupport.start();
        List<PlatformAdPositionInfo> slots = new PlatformAdPositionInfo.Builder().appendGdtAd("gdt-1").build();
        // A successful sort comes first, so a reply to store exists; with caching off it is not
        // used.
        sort("cached-imp", slots);
        support.stop();

        assertSame(AiAdError.SORT_NO_AD, sort("cached-imp", slots).error);
    }

    private Answer sort(String impId, List<PlatformAdPositionInfo> slots) throws Exception {
        final Answer answer = new Answer();
        AdRequestHelper.requestSort(support.activity, impId, 3, slots, answer);
        // Returns on the first callback; after about ten seconds without one, waitUntil fails the
        // test.
        support.waitUntil(() -> answer.result != null || answer.error != null);
        return answer;
    }

    /**
     * Keeps whatever result or error the listener last received; sort polls these two fields.
     */
    private static class Answer implements AdSortResultListener {
        AdSortResult result;
        CommonError error;

        @Override
        public void success(AdSortResult adSortResult) {
            result = adSortResult;
        }

        @Override
        public void fail(CommonError commonError) {
            error = commonError;
        }
    }
}

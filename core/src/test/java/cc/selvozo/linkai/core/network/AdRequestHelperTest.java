/*
 * Calls AdRequestHelper's report and imp-building helpers directly, with LinkAi started fresh and
 * a SortServer for each test, and checks the JSON that reaches the record path. The report test
 * waits for each record before sending the next, so the records' order matches the call order.
 */
package cc.selvozo.linkai.core.network;

import cc.selvozo.linkai.ad.util.PlatformObtainAdInfo;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.core.LinkAiTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Exposure and click reports as they reach /api/sdk/record.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestHelperTest {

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
    public void exposureAndClickReachTheRecordServerWithTheAsset() throws Exception {
        BidInfo bidInfo = new BidInfo();
        bidInfo.setAdPlatform(0);
        bidInfo.setPid("gdt-1");
        PlatformObtainAdInfo adInfo = new PlatformObtainAdInfo();
        adInfo.setTitle("Spring sale");
        adInfo.setDescription("Half price");
        adInfo.setImgUrl(Arrays.asList("img-a", "img-b"));
        adInfo.setTargetUrl("landing");

        // The trailing 3 is the imp type; the record's imp carries it as imp_type.
        AdRequestHelper.reportExposure(support.activity, "req-1", "banner-1", bidInfo, adInfo, 3);
        // Waiting here keeps the exposure at index 0, ahead of the click at index 1.
        support.waitForRecords(1);
        // The click passes null ad info, so its asset has no title, as checked below.
        AdRequestHelper.reportClick(support.activity, "req-1", "banner-1", bidInfo, null, 3);
        support.waitForRecords(2);

        JSONObject record = support.server.getRecords().get(0);
        assertEquals("req-1", record.getString("request_id"));
        assertEquals("banner-1", record.getJSONObject("imp").getString("id"));
        assertEquals(3, record.getJSONObject("imp").getInt("imp_type"));
        assertEquals(3, record.getJSONArray("device_id").length());
        JSONObject exposure = support.recordEvent(0);
        // Exposure records carry status 11, and clicks carry 12.
        assertEquals(11, exposure.getInt("status"));
        assertEquals(0, exposure.getInt("ad_platform"));
        assertEquals("gdt-1", exposure.getString("pid"));
        assertTrue(exposure.getBoolean("fill"));
        JSONObject asset = exposure.getJSONObject("asset");
        assertEquals("Spring sale", asset.getString("title"));
        assertEquals("Half price", asset.getString("description"));
        // The image list is joined with commas and no spaces.
        assertEquals("img-a,img-b", asset.getString("img_url"));
        assertEquals("landing", asset.getString("landing_url"));

        JSONObject click = support.recordEvent(1);
        assertEquals(12, click.getInt("status"));
        assertFalse(click.getJSONObject("asset").has("title"));
    }

    @Test
    public void impJsonGivesVideoAssetsToInterstitialAndReward() throws Exception {
        // Imp types 2 and 5 get type 3 and imp type 4 gets type 1; a null id leaves the id key
        // out.
        assertEquals(3, AdRequestHelper.buildImpJson("i", 2).getInt("type"));
        assertEquals(3, AdRequestHelper.buildImpJson("i", 5).getInt("type"));
        assertEquals(1, AdRequestHelper.buildImpJson("i", 4).getInt("type"));
        assertFalse(AdRequestHelper.buildImpJson(null, 1).has("id"));
    }
}

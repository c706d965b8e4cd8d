/*
 * Robolectric tests for the AiNativeUnifiedAd waterfall. setUp binds the ad to "feed-2" and wires
 * a listener that keeps the load result or error in fields and logs an event name, which the tests
 * wait on. Each test sets a custom sort, calls load, waits for the matching event, and then checks
 * the callback data and the sort and record payloads that LinkAiTestSupport captured. tearDown
 * stops the support after every test.
 */
package cc.selvozo.linkai.core.view;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.linkai.ad.util.PlatformAdInfoUtil;
import cc.selvozo.linkai.adapter.callback.AiNativeUnifiedListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.core.LinkAiTestSupport;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AiNativeUnifiedAdTest {

    private LinkAiTestSupport support;
    private AiNativeUnifiedAd nativeAd;
    private AiAdInfo loadedInfo;
    private List<Object> loaded;
    private CommonError error;

    @Before
    public void setUp() throws Exception {
        support = LinkAiTestSupport.start();
        nativeAd = new AiNativeUnifiedAd(support.activity, "feed-2");
        nativeAd.setOnAiNativeUnifiedListener(new AiNativeUnifiedListener() {
            @Override
            public void onLoad(AiAdInfo adInfo, List<Object> list) {
                // Each callback stores its argument before calling support.event, so the field is
                // already written by the time the event is logged.
                loadedInfo = adInfo;
                loaded = list;
                support.event("load");
            }

            @Override
            public void onFail(CommonError commonError) {
                error = commonError;
                support.event("fail");
            }

            @Override
            public void onClose(AiAdInfo adInfo) {
                support.event("close");
            }
        });
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void loadedAdsAreHandedOverAndTheAppRecordsExposureAndClick() throws Exception {
        // The order is OpenAd, then GDT with a nofill id, then Baidu. The assertions below require
        // the delivered ads to come from Baidu (platform 2), so the first two slots must not
        // deliver.
        nativeAd.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendOpenAd("openad-unified")
                .appendGdtAd("nofill-gdt-unified")
                .appendBaiduAd("baidu-unified")
                .build());
        nativeAd.load();
        support.waitForEvent("load");
        // Exposure and click both take the Baidu ad info extracted from the first loaded object.
        // Waiting on a record count of 1 and then 2 keeps them in order, so they can be read back
        // as recordEvent(0) and recordEvent(1).
        nativeAd.recordExposure(PlatformAdInfoUtil.ObtainBaiduAdInfo(loaded.get(0)));
        support.waitForRecords(1);
        nativeAd.recordClick(PlatformAdInfoUtil.ObtainBaiduAdInfo(loaded.get(0)));
        support.waitForRecords(2);

        assertEquals(Integer.valueOf(2), loadedInfo.getAdPlatform());
        assertEquals("baidu-unified", loadedInfo.getAdPlatformPositionId());
        // imp_type 4 is what the last sort request must carry for this ad type. Status 11 marks
        // the exposure record and 12 the click.
        assertEquals(4, support.lastSortImp().getInt("imp_type"));
        assertEquals(11, support.recordEvent(0).getInt("status"));
        assertEquals("Baidu stand-in ad baidu-unified", support.recordEvent(0).getJSONObject("asset").getString("title"));
        assertEquals(12, support.recordEvent(1).getInt("status"));
        assertEquals("baidu-unified", support.recordEvent(1).getString("pid"));
    }

    @Test
    public void exhaustedWaterfallGivesSortNoAd() throws Exception {
        nativeAd.setCustomAdSort(new PlatformAdPositionInfo.Builder()
                .appendGdtAd("nofill-gdt-unified")
                .appendBaiduAd("nofill-baidu-unified")
                .build());
        nativeAd.load();
        support.waitForEvent("fail");

        // assertSame requires the shared SORT_NO_AD constant itself once both slots give no fill,
        // not an equal error.
        assertSame(AiAdError.SORT_NO_AD, error);
    }
}

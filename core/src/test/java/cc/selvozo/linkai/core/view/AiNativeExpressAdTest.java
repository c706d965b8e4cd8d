/*
 * Loads AiNativeExpressAd for imp "feed-1" with a request for two ads; the listener stores the
 * loaded list and ad info and notes load, fail and close events. Each test then binds one
 * AiNativeExpress by adding its view to the container and setting an interaction listener whose
 * render, show and click callbacks add events. Exposure and click reach the server as records with
 * status 11 and 12 and imp_type 4. The tests cover slots that are passed over, rendering before
 * the view is attached, and a render failure that still loads the ads that did render.
 */
package cc.selvozo.linkai.core.view;

import android.widget.FrameLayout;

import cc.selvozo.common.referral.CommonError;
import cc.selvozo.linkai.adapter.AiExpressAdConfig;
import cc.selvozo.linkai.adapter.callback.AiNativeListener;
import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.referral.AiAdInfo;
import cc.selvozo.linkai.adapter.view.AiNativeExpress;
import cc.selvozo.linkai.core.LinkAiTestSupport;
import cc.selvozo.linkai.core.PlatformAdPositionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AiNativeExpressAdTest {

    private LinkAiTestSupport support;
    private FrameLayout container;
    private AiNativeExpressAd nativeAd;
    /**
     * Set by onLoad and null until the load event arrives.
     */
    private AiAdInfo loadedInfo;
    private List<AiNativeExpress> loaded;

    @Before
    public void setUp() throws Exception {
        support = LinkAiTestSupport.start();
        container = new FrameLayout(support.activity);
        support.activity.setContentView(container);
        // An ad count of 2 is why the render test can take the second ad.
        nativeAd = new AiNativeExpressAd(support.activity, "feed-1", new AiExpressAdConfig.Builder().setAdCount(2).build());
        nativeAd.setOnAiNativeListener(new AiNativeListener() {
            @Override
            public void onLoad(AiAdInfo adInfo, List<AiNativeExpress> list) {
                loadedInfo = adInfo;
                loaded = list;
                support.event("load");
            }

            @Override
            public void onFail(CommonError error) {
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
    public void failedBidMovesOnAndTheBoundAdReportsExposureAndClickWithItsTitle() throws Exception {
        // Three slots: platform code 3, then a "nofill" pid on platform 0, then platform 2; the ad
        // that loads comes from the last.
        nativeAd.setCustomAdSort(AdEvents.unknownPlatformFirst(new PlatformAdPositionInfo.Builder()
                .appendGdtAd("nofill-gdt-express")
                .appendBaiduAd("baidu-express")));
        nativeAd.load();
        support.waitForEvent("load");
        AiNativeExpress express = loaded.get(0);
        container.addView(express.getAdView());
        // The listener is set after the view is attached, and the show event still arrives, as the
        // wait below requires.
        express.setExpressAdInteractionListener(new Interaction());
        support.waitForEvent("adshow");
        support.waitForRecords(1);
        // The click lands on the container, not the ad view, and still produces an ad click.
        container.performClick();
        support.waitForEvent("adclick");
        support.waitForRecords(2);

        assertEquals(Integer.valueOf(2), loadedInfo.getAdPlatform());
        assertEquals("baidu-express", loadedInfo.getAdPlatformPositionId());
        assertEquals(4, support.lastSortImp().getInt("imp_type"));
        assertEquals(11, support.recordEvent(0).getInt("status"));
        assertEquals("Baidu stand-in ad baidu-express", support.recordEvent(0).getJSONObject("asset").getString("title"));
        assertEquals(12, support.recordEvent(1).getInt("status"));
        // Both records carry the title of the platform-2 ad.
        assertEquals("Baidu stand-in ad baidu-express", support.recordEvent(1).getJSONObject("asset").getString("title"));
        assertEquals(4, support.server.getRecords().get(1).getJSONObject("imp").getInt("imp_type"));
        // The slots that were passed over raise no fail event.
        assertFalse(support.events.contains("fail"));
    }

    @Test
    public void renderedTemplateReportsRenderExposureAndClick() throws Exception {
        nativeAd.setCustomAdSort(new PlatformAdPositionInfo.Builder().appendOpenAd("openad-express").build());
        nativeAd.load();
        support.waitForEvent("load");
        AiNativeExpress express = loaded.get(1);
        express.setExpressAdInteractionListener(new Interaction());
        // render is called before the view is attached, and the rendered event must arrive first.
        express.render();
        support.waitForEvent("rendered");
        container.addView(express.getAdView());
        support.waitForEvent("adshow");
        express.getAdView().performClick();
        support.waitForEvent("adclick");
        support.waitForRecords(2);

        assertEquals(2, loaded.size());
        assertEquals(Integer.valueOf(1), loadedInfo.getAdPlatform());
        assertEquals("openad-express", support.recordEvent(0).getString("pid"));
        assertEquals(12, support.recordEvent(1).getInt("status"));
    }

    @Test
    public void adsThatRenderAreLoadedWhenAnotherFailsToRender() throws Exception {
        // The pid starts with "renderfail"; one of the two ads fails to render, and load still
        // fires with the other.
        nativeAd.setCustomAdSort(new PlatformAdPositionInfo.Builder().appendGdtAd("renderfail-gdt-express").build());
        nativeAd.load();
        support.waitForEvent("load");

        assertEquals(1, loaded.size());
        assertEquals(Integer.valueOf(0), loadedInfo.getAdPlatform());
    }

    /**
     * Notes render, show and click under names of their own; the error passed to onRenderFail is
     * dropped.
     */
    private class Interaction implements AiNativeExpress.ExpressAdInteractionListener {
        @Override
        public void onRenderSuccess(AiAdInfo adInfo) {
            support.event("rendered");
        }

        @Override
        public void onRenderFail(AiAdError adError) {
            support.event("renderfail");
        }

        @Override
        public void onAdShow(AiAdInfo adInfo) {
            support.event("adshow");
        }

        @Override
        public void onAdClicked(AiAdInfo adInfo) {
            support.event("adclick");
        }
    }
}

/*
 * Robolectric tests that drive OpenAdFullScreenVideo directly with a BidInfo for platform 1. In
 * the first, construction alone must load the video, play it in a dialog and report ready, show,
 * click and close in that order. In the second, a nofill id must reach the listener as
 * PLATFORM_NO_AD.
 */
package cc.selvozo.linkai.core.view;

import android.widget.FrameLayout;

import cc.selvozo.linkai.adapter.referral.AiAdError;
import cc.selvozo.linkai.adapter.resp.BidInfo;
import cc.selvozo.linkai.core.LinkAiTestSupport;
import cc.selvozo.linkai.open.ad.OpenAdFullScreenVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpenAdFullScreenVideoTest {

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
    public void cachedVideoIsPlayedAtOnce() throws Exception {
        BidInfo bidInfo = new BidInfo();
        bidInfo.setAdPlatform(1);
        bidInfo.setPid("openad-full");
        // The constructor starts the work itself: no load or show call follows, and the object is
        // not kept.
        new OpenAdFullScreenVideo(support.activity, new FrameLayout(support.activity), bidInfo, new AdEvents(support));
        // Toasts serve as progress markers. The test waits for the show toast, then checks that
        // the cached toast was also shown.
        support.waitUntil(() -> ShadowToast.showedToast("FullVideoAd show"));
        assertTrue(ShadowToast.showedToast("FullVideoAd video cached"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clicking the ad and then the Close control in the latest dialog yields the click and
        // close events.
        AdEvents.dialogAd().performClick();
        AdEvents.dialogClose().performClick();
        support.waitForEvent("close");

        assertEquals(Arrays.asList("ready", "show", "click", "close"), support.events);
    }

    @Test
    public void loadErrorReachesTheListener() throws Exception {
        BidInfo bidInfo = new BidInfo();
        bidInfo.setAdPlatform(1);
        bidInfo.setPid("nofill-openad-full");
        AdEvents events = new AdEvents(support);
        new OpenAdFullScreenVideo(support.activity, new FrameLayout(support.activity), bidInfo, events);
        support.waitForEvent("fail");

        // A single platform's no fill yields PLATFORM_NO_AD here, not the SORT_NO_AD that the
        // waterfall tests get when all slots fail.
        assertSame(AiAdError.PLATFORM_NO_AD, events.error);
    }
}

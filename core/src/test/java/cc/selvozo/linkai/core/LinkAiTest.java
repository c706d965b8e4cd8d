/*
 * Starts LinkAi through LinkAiTestSupport with different AiAdConfig builders. The tests check
 * which ad SDKs end up enabled and whether the cache flag reaches AiPrefHelper.
 */
package cc.selvozo.linkai.core;

import cc.selvozo.linkai.adapter.AiAdConfig;
import cc.selvozo.linkai.core.referral.AiPrefHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LinkAiTest {

    private LinkAiTestSupport support;

    @After
    public void tearDown() {
        // Runs after each test to stop what prepare set up, so tests do not share a running
        // instance.
        support.stop();
    }

    @Test
    public void startEnablesEveryConfiguredSdkAndStoresTheCacheFlag() throws Exception {
        // Prepares the test environment with the same arguments in both tests.
        support = LinkAiTestSupport.prepare(null, true);
        AiAdConfig config = new AiAdConfig.Builder()
                .setOpenAdAppId("openad-app")
                .setGdtAppId("gdt-app")
                .setBaiduAppId("baidu-app")
                .setCacheAdPositionInfo(true)
                .build();
        LinkAi linkAi = support.startLinkAi(config);

        assertTrue(linkAi.hasOpenAdSdk());
        assertTrue(linkAi.hasGdtAdSdk());
        assertTrue(linkAi.hasBaiduAdSdk());
        assertTrue(AiPrefHelper.getInstance(support.application).isCacheAdPositionInfo());
        // The argument-free getInstance returns the very object started above.
        assertSame(linkAi, LinkAi.getInstance());
        // Even after a successful start, a call with an empty key gives null.
        assertNull(LinkAi.getInstance(support.activity, "", config));
    }

    @Test
    public void sdkWithoutAppIdStaysOff() throws Exception {
        support = LinkAiTestSupport.prepare(null, true);
        // Only a GDT app ID is set, so only that SDK should be on.
        LinkAi linkAi = support.startLinkAi(new AiAdConfig.Builder().setGdtAppId("gdt-app").build());

        assertTrue(linkAi.hasGdtAdSdk());
        assertFalse(linkAi.hasOpenAdSdk());
        assertFalse(linkAi.hasBaiduAdSdk());
        // The cache flag was never set in this config, so the stored value is false.
        assertFalse(AiPrefHelper.getInstance(support.application).isCacheAdPositionInfo());
    }
}

/*
 * Checks that ExtendedRequestFactory picks the request class from the path. The sort and record
 * paths match regardless of case and give SortRequest and RecordRequest; any other path gives
 * null. LinkAi is started first, and each request is built with the support's Activity.
 */
package cc.selvozo.linkai.core.request;

import cc.selvozo.linkai.core.LinkAiTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExtendedRequestFactoryTest {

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
    public void pathsPickTheirRequestIgnoringCase() {
        ExtendedRequestFactory factory = new ExtendedRequestFactory();

        // An upper-case path still gives a SortRequest.
        assertTrue(factory.getExtendedServerRequest("/API/SDK/SORT", new JSONObject(), support.activity) instanceof SortRequest);
        assertTrue(factory.getExtendedServerRequest("/api/sdk/record", new JSONObject(), support.activity) instanceof RecordRequest);
        assertNull(factory.getExtendedServerRequest("/api/sdk/other", new JSONObject(), support.activity));
    }
}

/*
 * Checks the request channel between the page and the bridge under Robolectric. Before each test a
 * fresh PageHarness launches MainActivity and reads the page token from the scripts the app
 * injects. Requests go in through the compatibility interface, and replies come back as scripts
 * the app evaluates. The harness is stopped after every test, so no activity or token is shared
 * between tests.
 */
package com.zenretix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class PageChannelTest {
    private PageHarness page;

    @Before
    public void start() {
        page = PageHarness.start();
    }

    @After
    public void stop() {
        page.stop();
    }

    @Test
    public void compatibilityRequestReachesTheBridgeAndItsReplyReachesThePage() throws Exception {
        // The token is null unless finishLoading found the injected token script, so this check
        // guards every request that follows.
        assertNotNull(page.token);
        JSONObject reply = page.request("ping", null);
        assertNotNull(reply);
        assertEquals(1, reply.getInt("v"));
        assertTrue(reply.toString(), reply.getBoolean("ok"));
    }

    @Test
    public void unknownActionAnswersUnknownAction() throws Exception {
        JSONObject reply = page.request("noSuchAction", null);
        assertFalse(reply.getBoolean("ok"));
        assertEquals("UNKNOWN_ACTION", reply.getJSONObject("error").getString("code"));
    }

    @Test
    public void requestWithAWrongTokenIsDropped() throws Exception {
        // A dropped request gets no error reply. send simply finds no reply carrying its id within
        // the 300 ms wait and returns null.
        assertNull(page.send("ping", null, "not-the-token", 300));
    }
}

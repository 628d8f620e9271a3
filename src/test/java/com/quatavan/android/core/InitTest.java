/*
 * Runs init against the local server. With an app id, init must succeed and send the id to both
 * /game/init and /init. With SdkConfig's appId cleared, it must report an error containing "appId
 * is empty" while still posting an empty appId to /game/init.
 */
package com.quatavan.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.bean.QuataVanState;

import org.junit.Test;

public class InitTest extends SdkTestCase {

    @Test
    public void initWithAppIdSucceedsAndIsReported() throws Exception {
        startGame();
        QuataVanApi.getInstance().onInit("app-1", "key-1");
        await("init:success");
        // Read without waiting: by the time init:success is heard, the /game/init form is already
        // stored, while /init is polled through awaitReceived.
        assertEquals("app-1", server.received("/game/init").get(0).get("appId"));
        assertEquals("app-1", awaitReceived("/init").get("appId"));
    }

    @Test
    public void initRefusedWithoutAppIdIsError() throws Exception {
        // Clearing the stored appId makes the no-argument onInit run without any app id.
        setField(SdkConfig.getInstance(), "appId", null);
        startGame();
        QuataVanApi.getInstance().onInit();
        await("init:error");
        assertTrue(((QuataVanState) results.get(0)).getMsg().contains("appId is empty"));
        // Even the refused init posts its form to /game/init, and the null app id arrives as an
        // empty string.
        assertEquals("", server.received("/game/init").get(0).get("appId"));
    }
}

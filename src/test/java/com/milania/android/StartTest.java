/*
 * Checks start-up: the game activity is registered at once, and DataStore already holds the base
 * URL, game id and device id. awaitInit then waits for the getSs and active requests and the
 * report tables. A login made before activation is held until it completes.
 */
package com.milania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.common.lib.ui.LoginActivity;
import com.common.lib.bean.DataStore;
import com.nirvana.android.ActivityManager;

import java.util.Map;

import org.junit.Test;

/** GameActivity starts MainAgent, which activates the device and loads the report table. */
public class StartTest extends AppTestBase {

    @Test
    public void startActivatesAndReportsInitialized() {
        assertEquals(game.get(), ActivityManager.getActivity());
        DataStore data = DataStore.getInstance();
        assertEquals("http://test-api.sdk.example/", data.getBaseUrl());
        assertEquals("1001", data.getGameParams().getGid());
        assertNotNull(data.getDeviceInfo().getDevice_id());

        awaitInit();
        assertEquals(1, server.requests("sdk/getSs").size());
        assertEquals("1", server.requests("sdk/active").get(0).params.get("isPortait"));
        assertEquals("k7m2p9", data.getUrlData().getAdjustTokens().get("xq5hla"));
        @SuppressWarnings("unchecked")
        Map<String, String> points = (Map<String, String>) field(agent, "gameReportPointMap");
        assertEquals("tq1n7d", points.get("tutorial_done"));

        // Calling initialize again after activation records "initialized true".
        agent.initialize();
        assertTrue(agent.events.contains("initialized true"));
    }

    @Test
    public void loginBeforeInitWaitsForActivation() {
        assertFalse((Boolean) field(agent, "isInit"));
        // Before activation, login starts nothing; after awaitInit, the LoginActivity intent
        // appears.
        agent.login("");
        assertNull(shadowOf(game.get()).getNextStartedActivity());
        awaitInit();
        await("login screen", () -> shadowOf(game.get()).peekNextStartedActivity() != null);
        assertNotNull(launched(game.get(), LoginActivity.class));
    }
}

/*
 * Checks the role reports sent through the agent (create role, login role, level up) and
 * reserveCallback events. Results are read from the Adjust stub's tracked list and from the
 * requests, stats and error reports that the fake server collects. tokens() lists the tracked
 * event tokens in order, and errors(type) keeps only the server's error reports of one error_type.
 * Tests clear Adjust.tracked after init, so only their own events count.
 */
package com.milania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.common.lib.order.OrderManager;
import com.common.lib.bean.DataStore;
import com.common.lib.util.CommentSubmitter;
import com.common.lib.util.JsonParser;
import com.common.lib.util.PrefsUtils;
import com.milania.server.SdkServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Role reports, reserveCallback events, the install referrer and the SDK's own reports. */
public class ReportsTest extends AppTestBase {
    /**
     * Holds every field a role report needs; removing one, as extensionMissingAFieldSendsNoReport
     * does, stops the report.
     */
    private static final String ROLE = "{\"RoleID\":\"r7\",\"RoleLevel\":12,\"RoleName\":\"Hero\",\"ZoneID\":\"s3\",\"ZoneName\":\"Zone 3\","
            + "\"VIP\":1,\"CreateTime\":1700000000,\"GuildName\":\"g\",\"UserID\":\"u1\"}";

    /**
     * Creating a role maps the event name xq5hla through the adjust_tokens table to k7m2p9. That
     * token is tracked, posted as an sdk_attribution stat, and also sent as an adjust_event_submit
     * error report.
     */
    @Test
    public void createRoleTracksAdjustEventAndSendsReports() throws Exception {
        awaitInit();
        Adjust.tracked.clear();
        agent.reportCreateRole(ROLE);
        await("stats and error report", () -> server.stats().size() > 0 && !errors("adjust_event_submit").isEmpty());
        assertEquals(List.of("k7m2p9"), tokens());
        assertTrue(errors("adjust_event_submit").contains("k7m2p9"));
        JSONObject stat = server.stats().get(0);
        assertEquals("sdk_attribution", stat.getString("table"));
        assertEquals("xq5hla", stat.getJSONObject("field").getString("event_type"));
        assertEquals("k7m2p9", stat.getJSONObject("field").getString("event_token"));
    }

    @Test
    public void createRoleWithEventNameMissingFromTableOnlyReportsError() throws Exception {
        awaitInit();
        // Without its table entry, the event name only reaches the error report, which ends with
        // that name; nothing is tracked or posted as a stat.
        server.config().getJSONObject("adjust_tokens").remove("xq5hla");
        useServerConfig();
        Adjust.tracked.clear();
        agent.reportCreateRole(ROLE);
        await("error report", () -> !errors("adjust_event_submit").isEmpty());
        assertTrue(errors("adjust_event_submit").get(0).endsWith("xq5hla"));
        assertTrue(tokens().isEmpty());
        assertTrue(server.stats().isEmpty());
    }

    @Test
    public void roleLoginPostsSignedServerLoginAndRechecksPurchases() throws Exception {
        String token = silentLogin();
        // An owned purchase is seeded so that the role login's purchase re-check has data to send
        // to googlePayVerify.
        BillingClient.addOwnedPurchase("logd.8cdb.gp", "SO99999999");
        agent.reportLoginRole(ROLE);
        await("server login", () -> DataStore.getInstance().isServerLoginReport());
        SdkServer.Role role = server.role(token);
        assertEquals("r7", role.roleId);
        assertEquals("Hero", role.roleName);
        assertEquals("s3", role.sid);
        // The role login sets OrderManager's serverLogin field to 1 before the purchase re-check.
        assertEquals(1, field(OrderManager.getInstance(), "serverLogin"));
        await("purchase re-check", () -> server.requests("purchase/googlePayVerify").size() > 0);
        assertTrue(server.requests("purchase/googlePayVerify").get(0).params.get("inapp_purchase_data").contains("SO99999999"));
    }

    @Test
    public void levelUpStoresRoleLevel() throws Exception {
        String token = silentLogin();
        agent.reportLevelUp(ROLE);
        await("level", () -> server.role(token) != null);
        // The level comes back as the string "12", although ROLE holds it as a number.
        assertEquals("12", server.role(token).level);
        assertEquals("r7", server.role(token).roleId);
    }

    @Test
    public void extensionMissingAFieldSendsNoReport() throws Exception {
        silentLogin();
        JSONObject noVip = new JSONObject(ROLE);
        noVip.remove("VIP");
        // A login role without VIP and an empty level-up send nothing. Only the full ROLE reaches
        // updateGameUserInfo, and idle() lets any other queued work run before counting.
        agent.reportLoginRole(noVip.toString());
        agent.reportLevelUp("{}");
        agent.reportLevelUp(ROLE);
        await("level up", () -> server.requests("sdk/updateGameUserInfo").size() > 0);
        idle();
        assertEquals(1, server.requests("sdk/updateGameUserInfo").size());
        assertTrue(server.requests("sdk/serverLogin").isEmpty());
    }

    @Test
    public void reserveCallbackTracksReportPoints() throws Exception {
        awaitInit();
        Adjust.tracked.clear();
        // tutorial_done maps to tq1n7d. unknown_point and a data.adjust without y_type track
        // nothing.
        agent.reserveCallback("{\"y_type\":\"tutorial_done\"}");
        agent.reserveCallback("{\"y_type\":\"unknown_point\"}");
        agent.reserveCallback("{\"data\":{\"adjust\":\"zz9y8x\"}}");
        assertEquals(List.of("tq1n7d"), tokens());
        // in the table too: the data's token and the table's token
        agent.reserveCallback("{\"y_type\":\"9377_reportPoint\",\"data\":{\"adjust\":\"zz9y8x\"}}");
        assertEquals(List.of("tq1n7d", "zz9y8x", "rp5m1z"), tokens());
    }

    @Test
    public void installReferrerGoesToAdjustWithManifestToken() throws Exception {
        awaitInit();
        AdjustEvent install = null;
        // Start-up tracks the install event with token pi7kx2, with the referrer and install time
        // as callback parameters.
        for (AdjustEvent e : Adjust.tracked) {
            if ("pi7kx2".equals(e.getEventToken())) {
                install = e;
            }
        }
        assertNotNull(install);
        Map<String, String> params = install.getCallbackParameters();
        assertEquals("utm_source=google-play&utm_medium=organic", params.get("referrerUrl"));
        assertTrue(Long.parseLong(params.get("appInstallTime")) > 0);
        // The click time is the same value as the install time.
        assertEquals(params.get("appInstallTime"), params.get("referrerClickTime"));
    }

    @Test
    public void submittersReachServerThroughHttpClient() throws Exception {
        String token = silentLogin();
        // RechargeFetcher after login, ErrorSubmitter's call-time report from the login check
        await("recharge", () -> DataStore.getInstance().getTotal() != null && !errors("call_time").isEmpty());
        assertEquals(token, server.requests("sdk/getMyRecharge").get(0).params.get("token"));
        assertEquals("0.0", DataStore.getInstance().getTotal());
        assertEquals(1, errors("call_time").size());
        CommentSubmitter.requestComment(game.get(), token);
        await("comment", () -> server.requests("sdk/androidComment").size() > 0);
        assertEquals(token, server.requests("sdk/androidComment").get(0).params.get("token"));
    }

    private List<String> tokens() {
        List<String> list = new ArrayList<>();
        for (AdjustEvent e : Adjust.tracked) {
            list.add(e.getEventToken());
        }
        return list;
    }

    private List<String> errors(String type) {
        List<String> list = new ArrayList<>();
        for (Map<String, String> e : server.errors()) {
            if (type.equals(e.get("error_type"))) {
                list.add(e.get("error"));
            }
        }
        return list;
    }
}

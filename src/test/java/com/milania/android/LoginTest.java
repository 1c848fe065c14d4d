/*
 * Drives every login path of the SDK in a simulated Android runtime against a local test server,
 * and checks that each one ends in the game's "login" event with the server's user id and current
 * token. Each test first sets server state (accounts, config, unavailable paths or raw answers)
 * and saved preferences. It then starts login through the game agent, or by filling and clicking
 * views on the login screen, and waits for the event while inspecting the server's recorded
 * requests. The helpers share the application context and the inherited server, agent and game.
 * silentMode or openScreen must run before any interaction so that init and the login mode are
 * settled, and assertLoginEvent ties the event back to a server account.
 */
package com.milania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.child.sdk.GameApi;
import com.common.lib.ui.RegisterActivity;
import com.common.lib.ui.FindPasswordActivity;
import com.common.lib.ui.LoginActivity;
import com.common.lib.web.WebActivity;
import com.common.lib.model.SelectedAccount;
import com.common.lib.bean.DataStore;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.milania.server.SdkServer.Account;
import com.milania.server.SdkServer.Request;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Every way in that login offers reaches the game's login event. */
public class LoginTest extends AppTestBase {
    /**
     * Application context used to read the same preferences and resource strings that the SDK
     * writes and shows, so the asserts compare against the resolved text rather than resource
     * keys.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void silentLoginRegistersThisDevice() throws Exception {
        // Silent mode comes first so that the login call below runs without any screen.
        silentMode();
        // With no saved accounts, the silent path asks the server for a device name and then
        // registers; the asserts expect exactly one getNameByDevice and at least one register
        // request.
        agent.login("");
        awaitLogin();
        Request reg = server.requests("sdk/register").get(0);
        assertEquals(1, server.requests("sdk/getNameByDevice").size());
        assertEquals("4", reg.params.get("channel_id"));
        // The registered name is looked up on the server to get the account that the login event
        // must match.
        Account acc = server.account(reg.params.get("name"));
        assertLoginEvent(acc);
        // Scans every dialog shown during the test for one that is no longer showing and whose
        // content root's first child is a ProgressBar, which proves a loading dialog was opened
        // and then dismissed.
        assertTrue("loading dialog shown, then closed", ShadowDialog.getShownDialogs().stream().anyMatch(d -> !d.isShowing()
                && ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar));
        // The new account is stored first in the "selectphone" list together with its password,
        // which is where the next silent login reads from.
        SelectedAccount saved = PrefsUtils.getList(app, "selectphone").get(0);
        assertEquals(acc.name, saved.getAccount());
        assertEquals(acc.password, saved.getPassword());
    }

    @Test
    public void silentLoginShowsUnreachableServerAndUnreadableRegisterAnswer() throws Exception {
        silentMode();
        // Making the name lookup unreachable stops the first attempt before register, so only the
        // network_error toast appears.
        server.unavailable.add("sdk/getNameByDevice");
        agent.login("");
        await("network error", () -> ResourceUtils.getString(app, "network_error").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests("sdk/register").isEmpty());

        // Clears the outage so the lookup succeeds, then answers register with non-JSON text,
        // which must give the acc_request_failed toast after exactly one register request.
        server.unavailable.clear();
        server.rawAnswers.put("sdk/register", "<html>busy</html>");
        agent.login("");
        await("register refused", () -> ResourceUtils.getString(app, "acc_request_failed").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests("sdk/register").size());
        // Neither failure may produce a login event.
        assertFalse(hasEvent("login"));
    }

    @Test
    public void silentLoginUsesFirstSavedAccountThenRefusesSecondLogin() throws Exception {
        Account acc = server.addAccount("player01", "secret1");
        // Two saved accounts in list order; silent login must pick the first one and skip the
        // device-name lookup entirely.
        PrefsUtils.putList(app, accounts(acc, server.addAccount("player02", "secret2")), "selectphone");
        silentMode();
        agent.login("");
        awaitLogin();
        assertEquals("player01", server.requests("sdk/login").get(0).params.get("name"));
        assertTrue(server.requests("sdk/getNameByDevice").isEmpty());
        assertLoginEvent(acc);

        // The pause and idle let any work left from the first login finish, so that sent counts
        // only that login's requests.
        sleep(300);
        idle();
        int sent = server.requests().size();
        // A second login while already logged in must only toast account_has_logined: the request
        // count stays equal and there is still a single event starting with "login".
        agent.login("");
        idle();
        assertToast("account_has_logined");
        sleep(300);
        idle();
        assertEquals(sent, server.requests().size());
        assertEquals(1, agent.events.stream().filter(e -> e.startsWith("login")).count());
    }

    @Test
    public void savedTokenIsRefreshed() throws Exception {
        Account acc = server.addAccount("player01", "secret1");
        // Logs in directly over HTTP to get a real response with a token and expiry, as an earlier
        // run would have saved.
        String res = post("sdk/login", "name=player01&password=secret1");
        JSONObject data = new JSONObject(res).getJSONObject("data");
        String oldToken = data.getString("token");
        saveLogin(res, oldToken, data.getLong("token_expire"));
        awaitInit();
        agent.login("");
        awaitLogin();
        // The saved token is sent to refreshToken instead of opening a screen, and no
        // LoginActivity is started.
        assertEquals(oldToken, server.requests("sdk/refreshToken").get(0).params.get("token"));
        assertLoginEvent(acc);
        assertNull(launched(game.get(), LoginActivity.class));
    }

    @Test
    public void refusedOrUnreachableRefreshOpensLoginView() throws Exception {
        // Expiry is in epoch seconds, three days ahead (now plus 259200 s), so the saved token is
        // not yet expired and a refresh is attempted.
        long expire = System.currentTimeMillis() / 1000 + 3 * 86400;
        // The server does not know the token "stale", so the refresh is refused and the login
        // screen must open instead.
        String staleRes = "{\"code\":1,\"data\":{\"token\":\"stale\",\"user_id\":\"100001\"}}";
        saveLogin(staleRes, "stale", expire);
        awaitInit();
        agent.login("");
        await("login screen", () -> shadowOf(game.get()).peekNextStartedActivity() != null);
        assertEquals(1, server.requests("sdk/refreshToken").size());
        assertNotNull(launched(game.get(), LoginActivity.class));

        // Second round with the refresh path unreachable; the stale login is saved again so both
        // rounds start from the same preferences, and the refresh count reaches 2.
        server.unavailable.add("sdk/refreshToken");
        saveLogin(staleRes, "stale", expire);
        agent.login("");
        await("login screen after the failed refresh", () -> shadowOf(game.get()).peekNextStartedActivity() != null);
        assertEquals(2, server.requests("sdk/refreshToken").size());
        assertNotNull(launched(game.get(), LoginActivity.class));
        assertFalse(hasEvent("login"));
    }

    @Test
    public void accountLoginOnScreen() throws Exception {
        Account acc = server.addAccount("player01", "secret1");
        LoginActivity screen = openScreen();
        // Valid name and password with the agreement checked; the screen must finish and the
        // account must be saved first in "selectphone".
        submit(screen, "player01", "secret1", true);
        awaitLogin();
        assertLoginEvent(acc);
        assertTrue(screen.isFinishing());
        assertEquals("player01", PrefsUtils.getList(app, "selectphone").get(0).getAccount());
    }

    @Test
    public void screenChecksSendNothingAndWrongPasswordKeepsScreen() {
        server.addAccount("player01", "secret1");
        LoginActivity screen = openScreen();
        // Each row holds a name, a password and the expected toast key: an empty field or one that
        // is too short ("play" has 4 characters, "sec" has 3) is rejected locally.
        String[][] cases = {{"", "secret1", "login_account_null"}, {"player01", "", "login_psd_null"},
                {"play", "secret1", "login_account_less6"}, {"player01", "sec", "login_psd_less6"}};
        for (String[] c : cases) {
            submit(screen, c[0], c[1], true);
            assertToast(c[2]);
        }
        // Valid input with the agreement unchecked is also rejected before any request.
        submit(screen, "player01", "secret1", false);
        assertToast("Please_agree_to_the_privacy_agreement");

        // Only this wrong-password attempt reaches the server, so sdk/login is seen once; its
        // message is shown verbatim and the screen stays open.
        submit(screen, "player01", "wrong12", true);
        await("server message", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.requests("sdk/login").size());
        assertFalse(screen.isFinishing());
        assertFalse(hasEvent("login"));
    }

    @Test
    public void visitorLoginUsesDeviceGuestAccount() throws Exception {
        LoginActivity screen = openScreen();
        protocol(screen, true);
        // Visitor login needs the agreement checked; the resulting account must be a guest bound
        // to the device id sent as device_id.
        view(screen, "visitor_login").performClick();
        awaitLogin();
        String device = DataStore.getInstance().getDeviceInfo().getDevice_id();
        Account acc = server.accountById(loginEvent().getString("userid"));
        assertTrue(acc.guest);
        assertEquals(device, acc.deviceId);
        assertEquals(device, server.requests("sdk/visitorLogin").get(0).params.get("device_id"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerScreenRegistersAndLogsIn() throws Exception {
        LoginActivity screen = openScreen();
        // Opening registration finishes the login screen and starts RegisterActivity from the game
        // activity, not from the screen.
        view(screen, "ll_register").performClick();
        assertTrue(screen.isFinishing());
        RegisterActivity reg = launched(game.get(), RegisterActivity.class);
        // Fills the name, the password and its confirmation with the same value.
        fill(reg, "acc_reg_name", "newbie01", "acc_reg_psd", "secret1", "acc_reg_psd2", "secret1");
        view(reg, "acc_reg_btn").performClick();
        awaitLogin();
        Account acc = server.account("newbie01");
        assertEquals("secret1", acc.password);
        assertLoginEvent(acc);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void forgotPasswordResetsItThroughBoundEmail() {
        Account acc = server.addAccount("player01", "secret1");
        // The reset form checks the name against the account's bound email, so an email is
        // attached to the server account first.
        acc.email = "p1@example.com";
        LoginActivity screen = openScreen();
        view(screen, "tv_forgot_psd").performClick();
        // The forgot link starts its screen with the extra type "1".
        assertEquals("1", shadowOf(screen).peekNextStartedActivity().getStringExtra("type"));
        FindPasswordActivity find = launched(screen, FindPasswordActivity.class);
        fill(find, "acc_find_name", "player01", "acc_find_email", "p1@example.com", "acc_find_psd", "newpass1");
        view(find, "acc_find_btn").performClick();
        // After the success toast, the server password has changed, the find screen finishes and a
        // fresh login screen is started from the game.
        await("reset", () -> ResourceUtils.getString(app, "acc_find_success").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass1", acc.password);
        assertTrue(find.isFinishing());
        assertNotNull(launched(game.get(), LoginActivity.class));
    }

    @Test
    public void protocolPageOpensServerUrl() {
        LoginActivity screen = openScreen();
        view(screen, "tv_service_protocol").performClick();
        WebActivity page = launched(screen, WebActivity.class);
        // The web page must load exactly the protocol_url from the server config.
        assertEquals(server.config().optString("protocol_url"), shadowOf((WebView) view(page, "web_view")).getLastLoadedUrl());

        // Before the device is activated there is no URL to open.
        DataStore.getInstance().setUrlData(null);
        view(screen, "tv_service_protocol").performClick();
        assertToast("device_not_active");
        assertNull(launched(screen, WebActivity.class));
    }

    @Test
    public void savedAccountsPopupPicksAndRemoves() throws Exception {
        PrefsUtils.putList(app, accounts(server.addAccount("player01", "secret1"),
                server.addAccount("player02", "secret2")), "selectphone");
        LoginActivity screen = openScreen();
        view(screen, "iv_login_name_list").performClick();
        // The popup is a private field of the screen, read by name.
        PopupWindow popup = (PopupWindow) field(screen, "accountPopup");
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(ResourceUtils.getId(app, "account_popup_list"));
        // Picking position 1 fills the second saved account's name and password into the fields
        // and closes the popup.
        list.performItemClick(null, 1, 1);
        assertEquals("player02 secret2", shown(screen, "et_user_name") + " " + shown(screen, "et_user_psd"));
        assertFalse(popup.isShowing());

        // Clicking the delete icon of item 0 removes player01 from the saved list, leaving only
        // player02.
        list.getAdapter().getView(0, null, list).findViewById(ResourceUtils.getId(app, "account_item_delete")).performClick();
        List<SelectedAccount> left = PrefsUtils.getList(app, "selectphone");
        assertEquals("player02", left.get(0).getAccount());
        assertEquals(1, left.size());
    }

    @Test
    public void passwordToggleShowsAndHides() {
        LoginActivity screen = openScreen();
        EditText psd = (EditText) view(screen, "et_user_psd");
        // The first click shows the password in plain text; the second click masks it again.
        view(screen, "fr_select").performClick();
        assertFalse(psd.getTransformationMethod() instanceof PasswordTransformationMethod);
        view(screen, "fr_select").performClick();
        assertTrue(psd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void googleSignInLogsIn() throws Exception {
        LoginActivity screen = openScreen();
        protocol(screen, true);
        view(screen, "google_login").performClick();
        // Feeds the screen a successful sign-in result; the server account created for it must
        // carry the picked email, and the request uses channel_id "1".
        googleResult(screen, Activity.RESULT_OK, GoogleSignIn.pickedAccountResult("g-501", "ann@example.com", "Ann Lee"));
        awaitLogin();
        Request r = server.requests("sdk/tokensignin").get(0);
        assertEquals("1", r.params.get("channel_id"));
        Account acc = server.accountById(loginEvent().getString("userid"));
        assertEquals("ann@example.com", acc.email);
        assertLoginEvent(acc);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void facebookSignInLogsInAndRemembersUserId() throws Exception {
        LoginActivity screen = openScreen();
        protocol(screen, true);
        view(screen, "facebook_login").performClick();
        // Facebook sign-ins use channel_id "2" and send the user's id inside the user_info JSON.
        LoginManager.getInstance().userPicked("fb-77", "Fay");
        awaitLogin();
        Request r = server.requests("sdk/tokensignin").get(0);
        assertEquals("2", r.params.get("channel_id"));
        assertEquals("fb-77", new JSONObject(r.params.get("user_info")).getString("id"));
        assertLoginEvent(server.accountById(loginEvent().getString("userid")));
        assertTrue(screen.isFinishing());
        // The Facebook user id is remembered both under fb_login and on the saved account entry.
        assertEquals("fb-77", PrefsUtils.get(app, "fb_login", ""));
        assertEquals("fb-77", PrefsUtils.getList(app, "selectphone").get(0).getFbUserId());

        // The next Facebook sign-in finds the saved account and sends its password again.
        LoginActivity.open(game.get());
        // A second Facebook sign-in must send the same password as the first, taken from the saved
        // account.
        LoginActivity again = launched(game.get(), LoginActivity.class);
        protocol(again, true);
        view(again, "facebook_login").performClick();
        LoginManager.getInstance().userPicked("fb-77", "Fay");
        await("second sign-in", () -> server.requests("sdk/tokensignin").size() == 2);
        assertEquals(r.params.get("password"), server.requests("sdk/tokensignin").get(1).params.get("password"));
    }

    @Test
    public void cancelledOrFailedSignInShowsToast() {
        LoginActivity screen = openScreen();
        protocol(screen, true);
        view(screen, "google_login").performClick();
        // A cancelled Google result shows google_service_null; a Facebook cancel and a failure
        // each show their own toast, and none of them sends tokensignin.
        googleResult(screen, Activity.RESULT_CANCELED, null);
        assertToast("google_service_null");
        view(screen, "facebook_login").performClick();
        LoginManager.getInstance().userCancelled();
        idle();
        assertToast("account_login_cancel");
        view(screen, "facebook_login").performClick();
        LoginManager.getInstance().failed("network down");
        idle();
        assertToast("account_login_failure");
        assertTrue(server.requests("sdk/tokensignin").isEmpty());
        assertFalse(hasEvent("login"));
    }

    // Login mode 1; activates again when getSs was answered before the change.
    private void silentMode() throws Exception {
        server.config().put("login_mode", 1);
        awaitInit();
        if (DataStore.getInstance().getUrlData().getLoginMode() != 1) {
            // The callback is ignored; the wait below is what confirms the new mode.
            GameApi.getInstance().immpactive(game.get(), code -> { });
            await("login mode 1", () -> DataStore.getInstance().getUrlData().getLoginMode() == 1);
        }
    }

    /**
     * Once init is done, the game's login call starts LoginActivity from the game activity, and
     * that instance is returned.
     */
    private LoginActivity openScreen() {
        awaitInit();
        agent.login("");
        idle();
        return launched(game.get(), LoginActivity.class);
    }

    /**
     * Fields and the agreement box are set before the click because the click reads them.
     */
    private void submit(LoginActivity screen, String account, String password, boolean agreed) {
        fill(screen, "et_user_name", account, "et_user_psd", password);
        protocol(screen, agreed);
        view(screen, "tv_login").performClick();
    }

    private static void protocol(Activity screen, boolean checked) {
        ((CheckBox) view(screen, "cb_login_protocol")).setChecked(checked);
    }

    // Field id, text, field id, text, ...
    private static void fill(Activity screen, String... idText) {
        // Consumes the arguments in pairs, e.g. fill(s, "a", "x", "b", "y") sets two fields; an
        // odd count throws ArrayIndexOutOfBoundsException at idText[i + 1].
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) view(screen, idText[i])).setText(idText[i + 1]);
        }
    }

    private static String shown(Activity screen, String id) {
        return ((EditText) view(screen, id)).getText().toString();
    }

    private static void googleResult(Activity screen, int resultCode, android.content.Intent data) {
        // Requires the sign-in to have been started for a result with code 9001, answers with the
        // same code, then idles so the result is handled.
        assertEquals(9001, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        shadowOf(screen).callOnActivityResult(9001, resultCode, data);
        idle();
    }

    private void awaitLogin() {
        await("login event", () -> hasEvent("login"));
    }

    private void assertToast(String name) {
        assertEquals(ResourceUtils.getString(app, name), ShadowToast.getTextOfLatestToast());
    }

    private JSONObject loginEvent() throws Exception {
        // Takes the first event beginning "login " and parses the JSON after that 6-character
        // prefix; Optional.get throws NoSuchElementException if there is no such event.
        return new JSONObject(agent.events.stream().filter(e -> e.startsWith("login ")).findFirst().get().substring(6));
    }

    private void assertLoginEvent(Account acc) throws Exception {
        JSONObject ev = loginEvent();
        assertEquals(acc.id, ev.getString("userid"));
        // The token must equal the server's current token for the id, so a refreshed token is what
        // is expected.
        assertEquals(server.tokenOf(acc.id), ev.getString("token"));
    }

    private void saveLogin(String res, String token, long expire) {
        // Writes the three preference keys that the SDK reads for a saved login.
        PrefsUtils.put(app, "key_login_res", res);
        PrefsUtils.put(app, "token", token);
        PrefsUtils.put(app, "token_expire", expire);
    }

    /**
     * Builds saved entries with id, name and password in argument order, so the first argument is
     * the one silent login uses.
     */
    private static List<SelectedAccount> accounts(Account... list) {
        List<SelectedAccount> saved = new ArrayList<>();
        for (Account a : list) {
            SelectedAccount s = new SelectedAccount();
            s.setId(a.id);
            s.setAccount(a.name);
            s.setPassword(a.password);
            saved.add(s);
        }
        return saved;
    }

    // A login of an earlier run, straight to the server.
    private String post(String path, String form) throws Exception {
        // Plain HTTP to the local server's port; the form is written as the UTF-8 request body and
        // the whole response is returned as a string.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}

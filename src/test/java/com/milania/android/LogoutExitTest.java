/*
 * Checks what the SDK does after login: logout tearing down screens, the float button, the
 * Facebook token, the saved token and the server session. It also covers the float menu, the
 * announcement page, teardown on destroy, the exit dialog, language switches that rebuild open
 * screens, and the gift float driven by the server's gift answer. Most tests start with logIn, a
 * visitor login on the login screen. openScreen reads SessionManager's list of open activities to
 * find the newest live screen of a type, because a language switch replaces screen instances.
 * restartGame rebuilds the game activity so that config changed on the server is read again.
 */
package com.milania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.child.sdk.GameApi;
import com.common.lib.ui.LoginActivity;
import com.common.lib.ui.AnnouncementActivity;
import com.common.lib.dialog.ExitDialog;
import com.common.lib.bean.DataStore;
import com.common.lib.util.LanguageProvider;
import com.common.lib.util.LanguageUtils;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;
import com.common.lib.util.SessionManager;
import com.common.lib.base.BaseCommonApi;
import com.facebook.AccessToken;
import com.rensarix.game.GameActivity;
import com.rensarix.game.MainAgent;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Logout, the floating button, the announcement screen, teardown, exit, language, gift float. */
public class LogoutExitTest extends AppTestBase {

    // ---- logout, float button, announcement, teardown ----

    @Test
    public void logoutClosesScreensAndTellsGame() {
        // The token and user id are captured before logout because logout clears them locally.
        logIn();
        String token = (String) PrefsUtils.get(game.get(), "token", "");
        String userId = DataStore.getInstance().getUserInfo().getUserId();
        // A current Facebook token is set so the test can show that logout clears it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb1", Long.MAX_VALUE));
        AnnouncementActivity notice = openNotice();

        // Logout must finish the open announcement screen, send the "logout" event, remove the
        // float button and blank the saved token.
        agent.logout("");
        assertTrue(notice.isFinishing());
        assertTrue(agent.events.contains("logout"));
        assertNull(view(game.get(), "float_button"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("", PrefsUtils.get(game.get(), "token", ""));
        await("sdk/logout", () -> server.requests("sdk/logout").size() == 1);
        assertEquals(token, server.requests("sdk/logout").get(0).params.get("token"));
        // The server must receive the old token and then drop it for the user.
        await("token dropped", () -> server.tokenOf(userId) == null);

        // With the session gone, a later login call opens the login screen again.
        assertNotNull("a later login shows the login screen", loginScreen());
    }

    @Test
    public void floatAccountEntryLogsOutThroughAgentListener() {
        logIn();
        View menu = view(game.get(), "float_menu");
        // The float menu starts hidden, and a click on the button shows it.
        assertEquals(View.GONE, menu.getVisibility());
        view(game.get(), "float_button").performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        // The account entry of the float menu logs out through the agent's listener, with the same
        // effects as agent.logout.
        view(game.get(), "float_account").performClick();
        assertTrue(agent.events.contains("logout"));
        assertNull(view(game.get(), "float_button"));
        await("sdk/logout", () -> server.requests("sdk/logout").size() == 1);
    }

    @Test
    public void floatShowsOnlyWhenSwitchIsOn() throws Exception {
        awaitInit();
        // The switch is changed after init, so the game is restarted to read the new config before
        // logging in.
        server.config().put("float_switch", 0);
        restartGame();
        logIn();
        assertNull(view(game.get(), "float_button"));
    }

    @Test
    public void announcementLoadsNoticeUrlAndCloses() {
        logIn();
        String token = (String) PrefsUtils.get(game.get(), "token", "");
        AnnouncementActivity notice = openNotice();
        String url = shadowOf((WebView) view(notice, "announcemt_webview")).getLastLoadedUrl();
        // The URL carries the saved token, language en_US and the app id; startsWith leaves the
        // time value unchecked.
        assertTrue(url, url.startsWith("http://test-api.sdk.example/notice.html?token=" + token
                + "&language=en_US&app_id=com.milania.android&time="));
        // Both the close view and its surrounding layout finish the screen.
        view(notice, "announcemt_clone").performClick();
        assertTrue(notice.isFinishing());

        notice = openNotice();
        view(notice, "announcemt_clone_rl").performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void destroyTearsDownSdk() {
        logIn();
        // The float button's parent is kept so that, after destroy, the test can show it was
        // detached from the window.
        View floatRoot = (View) view(game.get(), "float_button").getParent();
        game.pause().stop().destroy();
        idle();
        assertNull(floatRoot.getParent());
        DataStore data = DataStore.getInstance();
        // Destroy must clear the context, the user info, the login flag and the float listener
        // held by DataStore.
        assertNull(data.getContext());
        assertNull(data.getUserInfo());
        assertFalse(data.isLogin());
        assertNull(data.getFloatAccountChangeListener());
    }

    // ---- exit, language switch, gift float ----

    @Test
    public void exitDialogConfirmClosesGameCancelKeepsIt() {
        agent.onExit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog and keeps the game running; confirm on a new dialog finishes
        // the game activity.
        dialog.findViewById(ResourceUtils.getId(game.get(), "exit_cancel")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.get().isFinishing());

        agent.onExit();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtils.getId(game.get(), "exit_confirm")).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void languageSwitchRebuildsOpenScreens() {
        awaitInit();
        LoginActivity screen = loginScreen();
        GameApi.getInstance().immplanguageSwitch(game.get(), "zh_TW");
        idle();
        assertEquals("zh_TW", LanguageUtils.getLanguage(game.get()));
        assertEquals("zh_TW", LanguageProvider.getLanguage());
        // After the switch the live LoginActivity is a different instance, and its login button
        // text follows the language.
        LoginActivity rebuilt = openScreen(LoginActivity.class);
        assertNotSame(screen, rebuilt);
        assertEquals("登入", ((TextView) view(rebuilt, "tv_login")).getText().toString());
        GameApi.getInstance().immplanguageSwitch(game.get(), "zh_CN");
        idle();
        assertEquals("登录", ((TextView) view(openScreen(LoginActivity.class), "tv_login")).getText().toString());
        GameApi.getInstance().immplanguageSwitch(game.get(), "en_US");
        idle();
        assertEquals("Log in", ((TextView) view(openScreen(LoginActivity.class), "tv_login")).getText().toString());
        GameApi.getInstance().immplanguageSwitch(game.get(), "zh_TW");
        idle();
        rebuilt = openScreen(LoginActivity.class);

        ((CheckBox) view(rebuilt, "cb_login_protocol")).setChecked(true);
        view(rebuilt, "visitor_login").performClick();
        await("visitor login", () -> hasEvent("login "));
        // A later visitor login sends the switched language to the server.
        assertEquals("zh_TW", server.requests("sdk/visitorLogin").get(0).params.get("language"));
    }

    @Test
    public void languageSwitchIgnoresOtherValues() {
        awaitInit();
        LoginActivity screen = loginScreen();
        // Unsupported or empty values change nothing: the stored language stays "", the provider
        // stays en_US and the open screen is neither replaced nor destroyed.
        GameApi.getInstance().immplanguageSwitch(game.get(), "fr_FR");
        GameApi.getInstance().immplanguageSwitch(game.get(), "");
        idle();
        assertEquals("", LanguageUtils.getLanguage(game.get()));
        assertEquals("en_US", LanguageProvider.getLanguage());
        assertSame(screen, openScreen(LoginActivity.class));
        assertFalse(screen.isDestroyed());
    }

    @Test
    public void giftFloatStartsAtLoginHidesAfterDelayAndAtLogout() {
        // Gift fields are server answer strings: show on, limit 3, delay 2.
        server.giftIsShow = "1";
        server.giftLimit = "3";
        server.giftDelay = "2";
        logIn();
        await("gift float", () -> view(game.get(), "gift_float") != null);
        assertEquals(PrefsUtils.get(game.get(), "token", ""), server.requests("sdk/iosComment").get(0).params.get("token"));
        // Showing the float counts one display in giftcode.
        assertEquals(1, PrefsUtils.get(game.get(), "giftcode", 0));
        // Advancing the main looper by the 2-second delay hides the float.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(view(game.get(), "gift_float"));

        agent.logout("");
        logIn();
        // The float shows again at the second login, and logout hides it.
        await("gift float at the second login", () -> view(game.get(), "gift_float") != null);
        agent.logout("");
        assertNull(view(game.get(), "gift_float"));
    }

    @Test
    public void giftFloatFollowsShowFlagLimitAndFirstReset() {
        logIn();
        // Waits until the login's gift answer has been stored, so the float is known to be absent
        // because is_show is off.
        await("login's gift answer", () -> DataStore.getInstance().getGiftInfo() != null);
        assertNull("is_show 0", view(game.get(), "gift_float"));
        server.giftIsShow = "1";
        // A saved count of 1 means the float stays hidden.
        PrefsUtils.put(game.get(), "giftcode", 1);
        giftAnswer();
        assertNull("limit 1 already reached", view(game.get(), "gift_float"));

        server.giftIsFirst = "1";
        giftAnswer();
        // With is_first on, the count is reset, so the float shows and the count ends at 1 again.
        assertNotNull("is_first resets the count", view(game.get(), "gift_float"));
        assertEquals(1, PrefsUtils.get(game.get(), "giftcode", 0));
    }

    // ---- helpers ----

    /** The game's login call with no saved token opens the login screen (server login mode 0). */
    private LoginActivity loginScreen() {
        agent.login("");
        idle();
        return launched(game.get(), LoginActivity.class);
    }

    /** Logs in as a visitor on the login screen, as a player would. */
    private void logIn() {
        awaitInit();
        LoginActivity screen = loginScreen();
        ((CheckBox) view(screen, "cb_login_protocol")).setChecked(true);
        view(screen, "visitor_login").performClick();
        await("login event", () -> hasEvent("login "));
    }

    private AnnouncementActivity openNotice() {
        view(game.get(), "float_button").performClick();
        view(game.get(), "float_notice").performClick();
        return launched(game.get(), AnnouncementActivity.class);
    }

    /** The newest open SDK screen of the type (SessionManager holds the open screens). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openScreen(Class<T> type) {
        // Keeps the last match in list order, which is the newest screen; returns null when none
        // is open.
        T found = null;
        for (Activity a : (List<Activity>) field(SessionManager.getInstance(), "activities")) {
            if (type.isInstance(a) && !a.isFinishing()) {
                found = (T) a;
            }
        }
        return found;
    }

    /** Calls getCommentGift as the game would and waits until its sdk/iosComment answer is handled. */
    private void giftAnswer() {
        // The wait compares object identity, so it ends only when a new GiftInfo object has
        // replaced the one held before the call.
        Object before = DataStore.getInstance().getGiftInfo();
        BaseCommonApi.getCommentGift(game.get());
        await("gift answer", () -> DataStore.getInstance().getGiftInfo() != before);
    }

    /** Starts the game again, as a new launch does, so it reads the server's changed config. */
    private void restartGame() {
        game.pause().stop().destroy();
        idle();
        // setup() builds a fresh game activity, and the agent is taken from it, because the old
        // agent belonged to the destroyed activity.
        game = Robolectric.buildActivity(GameActivity.class).setup();
        agent = (MainAgent) game.get().getAgent();
    }
}

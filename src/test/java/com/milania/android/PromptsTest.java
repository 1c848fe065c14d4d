/*
 * Drives the SDK's post-login prompts under Robolectric against the fake server: the update guide
 * screen, the rating screen, the phone and email binding dialogs and the account upgrade screen.
 * Each test logs in through login(), which forgets the loading dialog, so ShadowDialog's latest
 * and shown dialogs count only prompts. The step_codes set by steps() decide which prompt each
 * stage opens. later() moves the main looper's clock so that delayed follow-up stages run. The
 * PromptFlags singleton records which prompt is open, and the tests check that an open guide or
 * prompt stops the chain.
 */
package com.milania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.common.lib.ui.GuideActivity;
import com.common.lib.ui.UpgradeAccountActivity;
import com.common.lib.ui.CommentActivity;
import com.common.lib.config.BindPhoneStages;
import com.common.lib.config.BindEmailStages;
import com.common.lib.config.PromptFlags;
import com.common.lib.config.AccountStages;
import com.common.lib.bean.DataStore;
import com.common.lib.util.AccountHelper;
import com.common.lib.util.CommentSubmitter;
import com.common.lib.util.EmailBindLauncher;
import com.common.lib.util.JsonParser;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;
import com.common.lib.util.TokenSender;
import com.milania.server.SdkServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update-guide screen after login and the staged prompts it leads into. */
public class PromptsTest extends AppTestBase {
    /**
     * With forceUpdate "1", closing the guide shows a toast instead of finishing it, and the
     * update flag stays set throughout.
     */
    @Test
    public void guideScreenShowsImageAndDownloadAndStaysWhenUpdateIsForced() throws Exception {
        server.guideImageUrl = SdkServer.BASE + "guide.png";
        server.forceUpdate = "1";
        login();
        GuideActivity guide = launched(game.get(), GuideActivity.class);
        assertTrue(flags().getUpdateOpen());
        ImageView image = (ImageView) view(guide, "guide_background");
        // The image loads asynchronously, so the test waits for a bitmap before checking that
        // guide.png was fetched exactly once.
        await("guide image", () -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(1, server.requests("guide.png").size());
        view(guide, "guide_btn").performClick();
        // The download button starts an ACTION_VIEW intent, which Robolectric records rather than
        // runs, so the test takes it from the shadow queue.
        Intent download = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.downloadUrl, download.getDataString());
        view(guide, "guide_closeimage").performClick();
        assertEquals("Please download the latest version", ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());
        assertTrue(flags().getUpdateOpen());
    }

    /**
     * With close_action 1 in the guide config, the close button finishes both the guide and the
     * game activity and clears the update flag.
     */
    @Test
    public void guideCloseRunsServerCloseAction() throws Exception {
        server.guideImageUrl = SdkServer.BASE + "guide.png";
        server.config().getJSONObject("guide_config").put("close_action", 1);
        login();
        GuideActivity guide = launched(game.get(), GuideActivity.class);
        view(guide, "guide_closeimage").performClick();
        assertTrue(guide.isFinishing());
        assertFalse(flags().getUpdateOpen());
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void commentPromptShowsRatingScreenAndClearsItsFlagOnClose() throws Exception {
        String token = login();
        CommentSubmitter.requestComment(game.get(), token);
        // peek leaves the intent queued, so getNextStartedActivity on the next line can still take
        // it and build the screen by hand, because Robolectric does not launch started activities
        // itself.
        await("comment screen", () -> shadowOf(game.get()).peekNextStartedActivity() != null);
        ActivityController<CommentActivity> comment = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(game.get()).getNextStartedActivity()).setup();
        assertTrue(flags().getCommentOpen());
        view(comment.get(), "acc_comment_rate").performClick();
        // The rate button opens the store page for this test app's own package and finishes the
        // screen.
        assertEquals("market://details?id=com.milania.android", shadowOf(comment.get()).getNextStartedActivity().getDataString());
        assertTrue(comment.get().isFinishing());
        // The comment flag is checked only after the screen has gone through pause, stop and
        // destroy.
        comment.pause().stop().destroy();
        assertFalse(flags().getCommentOpen());
    }

    /**
     * Trace: with commentLimit "0", the first request shows the screen and the second does not.
     * commentReset "1" lets it show again, and commentEnable "0" suppresses it.
     */
    @Test
    public void commentPromptFollowsEnableLimitAndResetRules() throws Exception {
        String token = login();
        server.commentLimit = "0";
        assertTrue(commentShown(token));
        assertFalse(commentShown(token));
        server.commentReset = "1";
        assertTrue(commentShown(token));
        server.commentEnable = "0";
        assertFalse(commentShown(token));
    }

    @Test
    public void phoneBindingSendsCodeAndBindsMobile() throws Exception {
        String token = login();
        // TokenSender.send opens the phone dialog and sets the bind-phone flag.
        TokenSender.send(token, game.get());
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(phone.isShowing() && flags().getBindPhoneOpen());
        ((EditText) in(phone, "acc_phone_input")).setText("5550100");
        in(phone, "acc_phone_send").performClick();
        // The fake server issues the code asynchronously, and lastCode reads it back to type it
        // in.
        await("code", () -> server.lastCode("5550100") != null);
        ((EditText) in(phone, "acc_phone_code")).setText(server.lastCode("5550100"));
        in(phone, "acc_phone_bind").performClick();
        await("bound", () -> !phone.isShowing());
        // The binding is checked on both sides: the server account's mobile and the client's
        // DataStore copy.
        assertEquals("5550100", server.accountById(DataStore.getInstance().getUserInfo().getUserId()).mobile);
        assertEquals("5550100", DataStore.getInstance().getBindMobileBean().getData().getMobile());
        assertFalse(flags().getBindPhoneOpen());
    }

    @Test
    public void emailBindingOpensFromStageAndAfterRoleLoginWhileUnbound() throws Exception {
        String token = login();
        // The email stage needs the bind-email info from the server, so the test waits for it
        // before launching.
        await("bind email info", () -> DataStore.getInstance().getBindEmailBean() != null);
        EmailBindLauncher.launch(game.get(), token);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(flags().getBindEmailOpen());
        in(first, "acc_email_close").performClick();
        idle();
        assertFalse(first.isShowing() || flags().getBindEmailOpen());

        // The role carries every field a role report needs; ReportsTest shows that a report
        // missing one is not sent.
        String role = "{\"RoleID\":\"r7\",\"RoleLevel\":3,\"RoleName\":\"Hero\",\"ZoneID\":\"s3\",\"ZoneName\":\"Z\","
                + "\"VIP\":0,\"CreateTime\":1700000000,\"GuildName\":\"\",\"UserID\":\"u1\"}";
        agent.reportLoginRole(role);
        // A role login while the account has no email opens a new email dialog, so the test waits
        // for a dialog other than the one it closed.
        await("email dialog after role login", () -> ShadowDialog.getLatestDialog() != first);
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) in(email, "acc_email_input")).setText("hero@example.com");
        in(email, "acc_email_bind").performClick();
        await("bound", () -> !email.isShowing());
        assertEquals("hero@example.com", server.accountById(DataStore.getInstance().getUserInfo().getUserId()).email);
        assertFalse(flags().getBindEmailOpen());
        // Once an email is bound, a second role login still reports to the server but opens no
        // dialog, so the latest dialog stays the bound one.
        agent.reportLoginRole(role);
        await("second role login", () -> server.requests("sdk/serverLogin").size() == 2 && DataStore.getInstance().isServerLoginReport());
        assertEquals(email, ShadowDialog.getLatestDialog());
    }

    @Test
    public void accountStepUpgradesSilentLoginAccount() throws Exception {
        login();
        // Without a guideImageUrl, login opens no guide screen.
        assertNull(launched(game.get(), GuideActivity.class));
        AccountHelper.prepare(game.get());
        UpgradeAccountActivity upgrade = launched(game.get(), UpgradeAccountActivity.class);
        ((EditText) view(upgrade, "acc_upgrade_name")).setText("player01");
        ((EditText) view(upgrade, "acc_upgrade_psd")).setText("secret99");
        ((EditText) view(upgrade, "acc_upgrade_psd2")).setText("secret99");
        view(upgrade, "acc_upgrade_btn").performClick();
        await("upgraded", upgrade::isFinishing);
        assertEquals("Account upgraded", ShadowToast.getTextOfLatestToast());
        // After the upgrade, the server account is no longer a guest and the new name is saved in
        // prefs under "account".
        assertFalse(server.account("player01").guest);
        assertEquals("player01", PrefsUtils.get(game.get(), "account", ""));
    }

    @Test
    public void closingGuideRunsChainAndSecondStageFollowsOneSecondLater() throws Exception {
        server.guideImageUrl = SdkServer.BASE + "guide.png";
        // Codes 0, 0, 3, 4: closing the guide opens the phone dialog, and closing that opens the
        // email dialog after about one second.
        steps(0, 0, 3, 4);
        login();
        view(launched(game.get(), GuideActivity.class), "guide_closeimage").performClick();
        Dialog phone = ShadowDialog.getLatestDialog();
        assertNotNull(in(phone, "acc_phone_input"));
        in(phone, "acc_phone_close").performClick();
        // At 900 ms the one-second delay has not passed, so the phone dialog is still the latest.
        // Another 200 ms brings the total to 1100 ms and opens the email dialog.
        later(900);
        assertEquals(phone, ShadowDialog.getLatestDialog());
        later(200);
        Dialog email = ShadowDialog.getLatestDialog();
        assertNotNull(in(email, "acc_email_input"));
        assertTrue(email.isShowing() && flags().getBindEmailOpen());
        // the email stage's own follow-up is stopped by the open email prompt
        later(1200);
        // Only the phone and email dialogs were ever shown.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void accountStepOfAStageFourChainOpensTheUpgradeScreenOnce() throws Exception {
        server.guideImageUrl = SdkServer.BASE + "guide.png";
        // Codes 4, 0, 0, 3: closing the guide leads to the email dialog, and closing that leads on
        // to the account step within 2500 ms.
        steps(4, 0, 0, 3);
        login();
        GuideActivity guide = launched(game.get(), GuideActivity.class);
        view(guide, "guide_closeimage").performClick();
        in(ShadowDialog.getLatestDialog(), "acc_email_close").performClick();
        later(2500);
        int opened = 0;
        // The upgrade screen may be started from either the guide or the game activity, so both
        // intent queues are drained and counted.
        for (Activity from : new Activity[] {guide, game.get()}) {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (UpgradeAccountActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    opened++;
                }
            }
        }
        assertEquals(1, opened);
        assertTrue(flags().getAccountOpen());
    }

    @Test
    public void stepCodesPickThePromptOfEachStage() throws Exception {
        String token = login();
        Activity game = this.game.get();
        // Codes 0, 4, 4, 0: the third account stage opens the comment screen, which is an
        // activity, so no dialog appears.
        steps(0, 4, 4, 0);
        AccountStages.accountThree(game, token);
        await("comment screen", () -> flags().getCommentOpen());
        assertNull(ShadowDialog.getLatestDialog());
        // Codes 0, 0, 3, 3: the second account stage opens the phone dialog.
        steps(0, 0, 3, 3);
        AccountStages.accountTwo(game, token);
        assertNotNull(in(ShadowDialog.getLatestDialog(), "acc_phone_input"));
        // Codes 0, 0, 0, 4: bindEmailThree and bindPhoneFour add no dialog to the phone dialog
        // already shown, while bindEmailFour opens the email dialog.
        steps(0, 0, 0, 4);
        BindEmailStages.bindEmailThree(game, token);
        BindPhoneStages.bindPhoneFour(game, token);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        BindEmailStages.bindEmailFour(game, token);
        assertNotNull(in(ShadowDialog.getLatestDialog(), "acc_email_input"));
        // Codes 4, 0, 0, 0: accountFour launches the upgrade screen only while the update flag is
        // clear.
        steps(4, 0, 0, 0);
        flags().setUpdateOpen(true);
        AccountStages.accountFour(game, token);
        assertNull(launched(game, UpgradeAccountActivity.class));
        flags().setUpdateOpen(false);
        AccountStages.accountFour(game, token);
        assertNotNull(launched(game, UpgradeAccountActivity.class));
    }

    @Test
    public void openGuideAndPromptsStopTheChains() throws Exception {
        server.guideImageUrl = SdkServer.BASE + "guide.png";
        server.config().getJSONObject("guide_config").put("close_action", 3);
        steps(0, 4, 3, 4);
        String token = login();
        GuideActivity guide = launched(game.get(), GuideActivity.class);
        // An open guide stops the stage, so no dialog appears.
        AccountStages.accountTwo(game.get(), token);
        assertNull(ShadowDialog.getLatestDialog());
        // close action 3: the comment stage; its follow-up is stopped by the open comment screen
        view(guide, "guide_closeimage").performClick();
        await("comment screen", () -> flags().getCommentOpen());
        // 1100 ms passes the one-second follow-up delay, yet the comment is still requested only
        // once.
        later(1100);
        assertEquals(1, server.requests("sdk/androidComment").size());
        // the open phone prompt stops its follow-up (which would request the comment again)
        AccountStages.accountTwo(game.get(), token);
        later(1100);
        // The phone prompt is the only dialog, and no second comment request was made.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, server.requests("sdk/androidComment").size());
    }

    /** Logs in silently and forgets the login's loading dialog. */
    private String login() throws Exception {
        String token = silentLogin();
        // Clearing the loading dialog lets the tests expect a null latest dialog or an exact count
        // of shown dialogs.
        ShadowDialog.reset();
        return token;
    }

    /**
     * The arguments become the first to fourth step codes. useServerConfig follows the edit, as it
     * does in ReportsTest, so the stages read the new codes.
     */
    private void steps(int first, int second, int third, int fourth) throws Exception {
        server.config().put("step_codes", new JSONObject().put("first", first).put("second", second).put("third", third).put("fourth", fourth));
        useServerConfig();
    }

    private boolean commentShown(String token) {
        // The bean is compared by reference, so the wait ends only when the server's answer has
        // replaced the object, even if its content is the same.
        Object before = DataStore.getInstance().getAndroidCommentBean();
        CommentSubmitter.requestComment(game.get(), token);
        await("comment answer", () -> DataStore.getInstance().getAndroidCommentBean() != before);
        // The result is true only if that answer led to a CommentActivity being started.
        return launched(game.get(), CommentActivity.class) != null;
    }

    private static PromptFlags flags() {
        return PromptFlags.getInstance();
    }

    private static View in(Dialog dialog, String id) {
        // Ids are resolved by name through ResourceUtils against the dialog's context.
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id));
    }

    private static void later(long ms) {
        // idleFor runs every main-looper task that falls due within ms, which is how the
        // one-second follow-up delays are stepped through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

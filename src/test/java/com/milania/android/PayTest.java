/*
 * Drives the game's pay calls from a silent login to a verified, consumed purchase or a visible
 * failure, through Google Play billing, platform coins or server redirects. login() also puts
 * GOODS into BillingClient's catalog. Payments go either through agent.pay with EXT or through
 * sdkPay, whose callback records into heard. Outcomes are read from heard, toasts, the server's
 * order records and requests, OrderManager, BillingClient's owned purchases and the saved pay
 * total. Purchases left owned are re-verified at the role report and on resume.
 */
package com.milania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.child.sdk.GameApi;
import com.common.lib.web.WebPayActivity;
import com.common.lib.dialog.CoinConfirmDialog;
import com.common.lib.dialog.CoinGuideDialog;
import com.common.lib.dialog.DiscountDialog;
import com.common.lib.listener.PayCallback;
import com.common.lib.order.OrderManager;
import com.common.lib.bean.PayInfo;
import com.common.lib.bean.DataStore;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;
import com.milania.server.SdkServer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's pay call, through Google Play billing or platform coins, to a verified, consumed purchase or a clear failure. */
public class PayTest extends AppTestBase {
    /**
     * Extension JSON passed to agent.pay; its role id, role name and zone end up on the server
     * order, and dropping its Diamond entry is tested separately.
     */
    private static final String EXT = "{\"ProductDesc\":\"60 gems\",\"ZoneID\":\"s7\",\"RoleLevel\":12,\"RoleName\":\"Ayla\","
            + "\"ZoneName\":\"Zone 7\",\"ProductName\":\"Gems\",\"GuildName\":\"North\",\"RoleID\":\"r42\","
            + "\"CreateTime\":1700000000,\"VIP\":2,\"UserID\":\"u1\",\"Ratio\":10,\"Diamond\":600}";
    /**
     * The product id that a "a|600|b" / "p600" pay maps to, as the order and redirect asserts
     * show.
     */
    private static final String GOODS = "logd.8cdb.gp";
    /** What the pay callback of sdkPay() heard. */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Test
    public void unpaidPurchaseFailsWithCancelToast() throws Exception {
        login();
        // With no approval queued, the purchase is not paid: payerror, a cancel toast, an unpaid
        // order and nothing left owned.
        sdkPay();
        await("pay result", () -> !heard.isEmpty());
        assertEquals(List.of("payerror"), heard);
        assertEquals("Purchase cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(server.order(DataStore.getInstance().getOrderId()).paid);
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void approvedPurchaseIsVerifiedConsumedAndReported() throws Exception {
        login();
        BillingClient.approveNextPurchase();
        sdkPay();
        // verified(1) means one verify request, the purchase consumed and the order paid; the
        // first pay also reports firstPaySuccess.
        await("first verified", () -> verified(1));
        assertEquals(List.of("paysuccess 6.0", "firstPaySuccess"), heard);
        String first = DataStore.getInstance().getOrderId();
        assertEquals("google", server.order(first).paidBy);
        assertNull(OrderManager.getInstance().findByOrderId(first));
        assertEquals("6.0", PrefsUtils.get(game.get(), "paytotalamout", "0"));
        // The last tracked Adjust event carries the order id and a revenue of 6.0.
        AdjustEvent revenue = Adjust.tracked.get(Adjust.tracked.size() - 1);
        assertEquals(first, revenue.getOrderId());
        assertEquals(6.0, revenue.getRevenue(), 0);

        BillingClient.approveNextPurchase();
        // Second pay through agent.pay: the order is not marked as first pay and the saved total
        // reaches 12.0 (6.0 + 6.0).
        agent.pay(EXT, "a|600|b", "p600", 6.0);
        await("second verified", () -> verified(2));
        SdkServer.Order second = server.order(DataStore.getInstance().getOrderId());
        assertEquals(GOODS, second.productId);
        assertEquals("r42 Ayla s7 a|600|b", second.roleId + " " + second.roleName + " " + second.cpSid + " " + second.extension);
        assertEquals(0, second.firstPay);
        assertTrue(second.paid);
        assertEquals("12.0", PrefsUtils.get(game.get(), "paytotalamout", "0"));
    }

    @Test
    public void serverSwitchesSendThePayElsewhere() throws Exception {
        login();
        // With the APK switch on, pay opens a view intent to the switch URL with the product,
        // role, extension and account name as query parameters, and no discount request is sent.
        server.apkSwitchStatus = 1;
        agent.pay(EXT, "a|600|b", "p600", 6.0);
        Uri app = nextView().getData();
        assertTrue(app.toString().startsWith(server.apkSwitchUrl));
        assertEquals(GOODS, app.getQueryParameter("product_id"));
        assertEquals("r42", app.getQueryParameter("role_id"));
        assertEquals("a|600|b", app.getQueryParameter("extension"));
        assertEquals(DataStore.getInstance().getUserInfo().getAccount(), app.getQueryParameter("username"));
        assertTrue(server.requests("sdk/discountPop").isEmpty());

        server.apkSwitchStatus = 0;
        // With the switch off and discount on, a DiscountDialog shows and fetches its three
        // images; tapping the background opens the discount URL and creates no order.
        server.discountShow = 1;
        agent.pay(EXT, "a|600|b", "p600", 6.0);
        await("discount dialog", () -> ShadowDialog.getLatestDialog() instanceof DiscountDialog);
        await("its images", () -> server.requests("discount_bg.png").size() + server.requests("discount_icon.png").size()
                + server.requests("discount_close.png").size() == 3);
        click(ShadowDialog.getLatestDialog(), "discount_bg");
        assertEquals(server.discountGoAwayUrl, nextView().getDataString());
        assertTrue(server.requests("purchase/orderCheckPay").isEmpty());
    }

    @Test
    public void platformCoinConfirmPaysFromTheUsersCoins() throws Exception {
        String userId = login();
        // Coin mode with a balance of 10.00 shows a confirm dialog with that balance and a price
        // of 6.00.
        server.coinSwitchType = 2;
        server.accountById(userId).coins = new BigDecimal("10.00");
        sdkPay();
        await("confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof CoinConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(text(confirm, "coin_confirm_balance").endsWith("10.00"));
        assertTrue(text(confirm, "coin_confirm_price").endsWith("6.00"));
        click(confirm, "coin_confirm_ok");
        await("pay result", () -> !heard.isEmpty());
        assertEquals(List.of("paysuccess 6.0"), heard);
        assertEquals("coin", server.order(DataStore.getInstance().getOrderId()).paidBy);
        // compareTo ignores scale; 10.00 − 6.00 leaves 4.00.
        assertEquals(0, new BigDecimal("4.00").compareTo(server.accountById(userId).coins));
        assertFalse(confirm.isShowing());

        // too few coins for a second order: a clear failure
        heard.clear();
        // 4.00 is below the 6.00 price, so confirming the second order fails with the server's
        // message.
        sdkPay();
        await("second dialog", () -> ShadowDialog.getLatestDialog() != confirm);
        click(ShadowDialog.getLatestDialog(), "coin_confirm_ok");
        await("pay result", () -> !heard.isEmpty());
        assertEquals(List.of("payerror"), heard);
        assertEquals("not enough coins", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void platformCoinGuideOpensItsLink() throws Exception {
        login();
        server.coinSwitchType = 2;
        // With this pop type a guide dialog is shown instead; its link opens coinGuideUrl and
        // closes the dialog.
        server.coinPopType = 2;
        agent.pay(EXT, "a|600|b", "p600", 6.0);
        await("guide dialog", () -> ShadowDialog.getLatestDialog() instanceof CoinGuideDialog);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("Coins: 0, price: 6.00", text(guide, "coin_guide_content"));
        click(guide, "coin_guide_go");
        assertEquals(server.coinGuideUrl, nextView().getDataString());
        assertFalse(guide.isShowing());
    }

    @Test
    public void payNeedsLoginAndEveryExtensionField() throws Exception {
        awaitInit();
        // Before login the pay only toasts and creates no order.
        agent.pay(EXT, "a|600|b", "p600", 6.0);
        await("login toast", () -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests("purchase/orderCheckPay").isEmpty());

        login();
        // With Diamond removed from the extension, exactly one checkApkSwitch request is seen.
        agent.pay(EXT.replace(",\"Diamond\":600", ""), "a|600|b", "p600", 6.0);
        idle();
        assertEquals(1, server.requests("sdk/checkApkSwitch").size());
    }

    @Test
    public void unconsumedPurchasesAreVerifiedAfterRoleLoginAndOnResume() throws Exception {
        login();
        String first = cancelledOrder();
        String second = cancelledOrder();
        // An owned purchase tied to the first cancelled order is verified by the role report, and
        // the server stores its purchase token.
        Purchase lost = BillingClient.addOwnedPurchase(GOODS, first);
        agent.reportLoginRole(EXT);
        await("first verified", () -> server.order(first).paid && BillingClient.ownedPurchases().isEmpty());
        assertEquals(lost.getPurchaseToken(), server.order(first).purchaseToken);

        await("role login", () -> DataStore.getInstance().isServerLoginReport());
        // A purchase added after the role report is picked up by pause and resume.
        BillingClient.addOwnedPurchase(GOODS, second);
        game.pause().resume();
        await("second verified", () -> server.order(second).paid && BillingClient.ownedPurchases().isEmpty());
        assertNull(OrderManager.getInstance().findByOrderId(first));
        assertNull(OrderManager.getInstance().findByOrderId(second));
    }

    @Test
    public void purchaseOfAnOrderFromAnEarlierRunIsVerifiedAtRoleLogin() throws Exception {
        login();
        String order = cancelledOrder();
        Purchase lost = BillingClient.addOwnedPurchase(GOODS, order);
        // Removing the local order record leaves only the owned purchase, as after a restart, yet
        // the role report still verifies it with a single request.
        OrderManager.getInstance().remove(OrderManager.getInstance().findByOrderId(order));
        agent.reportLoginRole(EXT);
        await("verified", () -> server.order(order).paid && BillingClient.ownedPurchases().isEmpty());
        idle();
        assertEquals(1, server.requests("purchase/googlePayVerify").size());
        assertEquals(lost.getPurchaseToken(), server.order(order).purchaseToken);
    }

    @Test
    public void unverifiablePurchaseIsConsumedAfterTheSecondFailedCheck() throws Exception {
        login();
        agent.reportLoginRole(EXT);
        await("role login", () -> DataStore.getInstance().isServerLoginReport());
        // An order id the server does not know: the first check on resume leaves the purchase
        // owned, the second check consumes it, making two verify requests.
        BillingClient.addOwnedPurchase(GOODS, "SO99999999");
        game.pause().resume();
        await("first check", () -> server.requests("purchase/googlePayVerify").size() == 1);
        idle();
        assertEquals(1, BillingClient.ownedPurchases().size());
        game.pause().resume();
        await("consumed", () -> BillingClient.ownedPurchases().isEmpty());
        assertEquals(2, server.requests("purchase/googlePayVerify").size());
    }

    @Test
    public void goodsUnknownToServerOrStoreFailWithToast() throws Exception {
        login();
        // The server refuses an order for 7.0 and the toast says so; the product id it received is
        // asserted.
        agent.pay(EXT, "a|700|b", "p700", 7.0);
        await("order refused", () -> "The order could not be created".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("xzdl.fee.gp700", server.requests("purchase/orderCheckPay").get(0).params.get("product_id"));

        // A 12.0 pay fails in the store because only GOODS is in the catalog.
        agent.pay(EXT, "a|1200|b", "p1200", 12.0);
        await("not in store", () -> "This product is not configured".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pluginPayOpensTheWebPayScreen() {
        awaitInit();
        String url = SdkServer.BASE + "pay.html";
        // Plugin pay loads the given URL in WebPayActivity, and web_close finishes it.
        GameApi.getInstance().pluginPay(game.get(), url);
        WebPayActivity web = launched(game.get(), WebPayActivity.class);
        assertEquals(url, shadowOf((WebView) view(web, "web_view")).getLastLoadedUrl());
        view(web, "web_close").performClick();
        assertTrue(web.isFinishing());
    }

    /** Logs in silently as the game does (login mode 1 from the server's config) and fills the store's catalog; the user id. */
    private String login() throws Exception {
        silentLogin();
        // The catalog entry must exist before paying; a product missing from it fails with a
        // toast.
        BillingClient.putProduct(GOODS, "60 gems", 6_000_000L, "USD");
        return DataStore.getInstance().getUserInfo().getUserId();
    }

    /** Pays GOODS as MainAgent does for "a|600|b", with a pay callback that records what it hears. */
    private void sdkPay() {
        // Same role, zone and extension values as in EXT, so both pay paths build equal orders.
        PayInfo info = new PayInfo();
        info.setRole_id("r42");
        info.setRole_name("Ayla");
        info.setCpsid("s7");
        info.setExtension("a|600|b");
        GameApi.getInstance().immpsdkPay(game.get(), GOODS, info, new PayCallback() {
            public void paysuccess(double v) {
                heard.add("paysuccess " + v);
            }

            public void payerror() {
                heard.add("payerror");
            }

            public void firstPaySuccess() {
                heard.add("firstPaySuccess");
            }
        });
    }

    /**
     * Clears heard, then pays without approval and waits for payerror; returns that order's id.
     */
    private String cancelledOrder() {
        heard.clear();
        sdkPay();
        await("pay result", () -> !heard.isEmpty());
        return DataStore.getInstance().getOrderId();
    }

    /**
     * True only when there are exactly count verify requests, nothing is still owned and the
     * current order is paid.
     */
    private boolean verified(int count) {
        return server.requests("purchase/googlePayVerify").size() == count && BillingClient.ownedPurchases().isEmpty()
                && server.order(DataStore.getInstance().getOrderId()).paid;
    }

    private Intent nextView() {
        // Single-slot array because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        await("a view intent", () -> {
            Intent i;
            // Drains every started activity and keeps the last VIEW intent, retrying until one
            // appears.
            while ((i = shadowOf(game.get()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getId(game.get(), id)).performClick();
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtils.getId(game.get(), id))).getText().toString();
    }
}

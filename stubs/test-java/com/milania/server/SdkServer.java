// Stands for the SDK's HTTP server (test-api / test2-proxy hosts); a loopback stand-in for tests and the start runner, not the real server.
package com.milania.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Answers every path the app posts to from in-memory accounts, tokens, orders and role data.
 * start() binds 127.0.0.1 and points the JVM's http proxy at it, so the app's absolute URLs land here.
 */
public class SdkServer {
    public static final String BASE = "http://test-api.sdk.example/";
    static final String SIGN_SALT = "||SIGN_SALT_PLACEHOLDER";
    static final long TOKEN_LIFE = 30L * 86400;

    /** One request as received: path without the leading slash (e.g. "sdk/login") and its params. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    public static final class Account {
        public final String id;
        public String name;
        public String password;
        public String email = "";
        public String mobile = "";
        public boolean guest;
        public String deviceId = "";
        public String googleId = "";
        public String facebookId = "";
        public BigDecimal coins = BigDecimal.ZERO;
        final Set<Long> loginDays = new HashSet<>();

        Account(String id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
        }
    }

    public static final class Order {
        public String orderId, payToken, userId, productId, productName, price, roleId, roleName, cpSid, extension;
        public int firstPay;
        public boolean paid;
        /** "" until paid, then "google" or "coin". */
        public String paidBy = "";
        public String purchaseToken = "";
    }

    public static final class Role {
        public String sid, roleId, roleName, level;
    }

    // Settings tests and the runner change (the getSs config lives in config()).
    public volatile int discountShow = 0;
    public volatile String discountGoAwayUrl = BASE + "discount.html";
    public volatile String discountBgImg = BASE + "discount_bg.png";
    public volatile String discountLIcon = BASE + "discount_icon.png";
    public volatile String discountCloseIcon = BASE + "discount_close.png";
    public volatile int apkSwitchStatus = 0;
    public volatile String apkSwitchUrl = "ntssscheme://ntssshost/appinfo";
    /** PlatformCoin/getSwitch type: 1 Google Play, 2 platform coin. */
    public volatile int coinSwitchType = 1;
    /** PlatformCoin/getCoinInfo pop_type: 1 confirm dialog, 2 guide dialog. */
    public volatile int coinPopType = 1;
    public volatile String coinGuideUrl = BASE + "coin.html";
    public volatile String guideImageUrl = "";
    public volatile String forceUpdate = "0";
    public volatile String downloadUrl = BASE + "download.html";
    public volatile String commentEnable = "1", commentLimit = "1", commentReset = "0", commentNumberFlag = "0";
    public volatile String giftIsFirst = "0", giftIsShow = "0", giftLimit = "1", giftDelay = "3";
    /** Paths answered with HTTP 503, as when the server cannot be reached. */
    public final Set<String> unavailable = Collections.synchronizedSet(new HashSet<String>());
    /** Paths answered with this text instead of their JSON answer. */
    public final Map<String, String> rawAnswers = Collections.synchronizedMap(new HashMap<String, String>());

    private final JSONObject getSs;
    private final JSONObject products;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, Account> byDevice = new HashMap<>();
    private final Map<String, Account> bySocial = new HashMap<>();
    private final Map<String, String> tokenUser = new HashMap<>();
    private final Map<String, Long> tokenExpire = new HashMap<>();
    private final Map<String, String> lastToken = new HashMap<>();
    private final Map<String, Role> roles = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> activeDevices = new HashSet<>();
    private final List<JSONObject> stats = new ArrayList<>();
    private final List<Map<String, String>> errors = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 100001;
    private int nextOrder = 1;
    private HttpServer server;

    private SdkServer() throws IOException, JSONException {
        getSs = new JSONObject(Files.readString(Path.of("stubs/server/getSs.json")));
        products = new JSONObject(Files.readString(Path.of("stubs/server/products.json")));
    }

    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.server.createContext("/", s::handle);
            // Threads inherit the daemon flag: starting from a daemon thread makes the dispatcher a daemon.
            Thread t = new Thread(s.server::start, "sdk-server-start");
            t.setDaemon(true);
            t.start();
            t.join();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("SdkServer did not start", e);
        }
    }

    public void stop() {
        server.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The data object of the sdk/getSs answer (login_mode, float_switch, guide_config, step_codes, ...), mutable. */
    public JSONObject config() {
        return getSs.optJSONObject("data");
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Request> requests(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(p)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Makes a named account as sdk/register would. */
    public synchronized Account addAccount(String name, String password) {
        Account a = new Account(String.valueOf(nextId++), name, password);
        byName.put(name, a);
        byId.put(a.id, a);
        return a;
    }

    public synchronized Account account(String name) {
        return byName.get(name);
    }

    public synchronized Account accountById(String userId) {
        return byId.get(userId);
    }

    /** The newest token issued to the user, or null. */
    public synchronized String tokenOf(String userId) {
        return lastToken.get(userId);
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized Role role(String token) {
        return roles.get(token);
    }

    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Decoded JSON bodies posted to metrics-httpserver/v1/pointBase. */
    public synchronized List<JSONObject> stats() {
        return new ArrayList<>(stats);
    }

    /** Params of each sdk/getAndroidError report. */
    public synchronized List<Map<String, String>> errors() {
        return new ArrayList<>(errors);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ((type != null && type.contains("json")) || body.trim().startsWith("{")) {
                JSONObject jo = new JSONObject(body);
                for (Iterator<String> it = jo.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!jo.isNull(k)) {
                        params.put(k, jo.optString(k));
                    }
                }
            } else {
                parseForm(body, params);
            }
            synchronized (this) {
                requests.add(new Request(path, params));
            }
            if (unavailable.contains(path)) {
                send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (rawAnswers.containsKey(path)) {
                send(ex, 200, "text/html; charset=utf-8", rawAnswers.get(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".html")) {
                String title = path.substring(0, path.length() - 5);
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>Page of the SDK server stand-in.</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png")) {
                send(ex, 200, "image/png", png());
            } else {
                JSONObject answer = answer(path, params);
                if (answer == null) {
                    send(ex, 404, "application/json", fail("unknown path " + path).toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> p) throws Exception {
        Account user;
        Order order;
        switch (path) {
            case "sdk/getSs":
                return new JSONObject(getSs.toString());
            case "sdk/active":
                activeDevices.add(p.getOrDefault("device_id", ""));
                return ok();
            case "sdk/getNameByDevice": {
                String name;
                do {
                    name = "NG" + (nextId + random.nextInt(900000));
                } while (byName.containsKey(name));
                return ok().put("data", name);
            }
            case "sdk/register": {
                String name = p.getOrDefault("name", ""), password = p.getOrDefault("password", "");
                if (name.isEmpty() || password.isEmpty()) {
                    return fail("account and password are required");
                }
                if (!password.equals(p.get("password_2"))) {
                    return fail("the passwords do not match");
                }
                if (byName.containsKey(name)) {
                    return fail("account already exists");
                }
                user = addAccount(name, password);
                // a silent-login (NG) account is a guest the account step may upgrade
                user.guest = name.startsWith("NG");
                return accountData(user, null);
            }
            case "sdk/login": {
                user = byName.get(p.getOrDefault("name", ""));
                if (user == null || user.guest && user.password.isEmpty()) {
                    return fail("account does not exist");
                }
                if (!user.password.equals(p.get("password"))) {
                    return fail("wrong password");
                }
                return accountData(user, null);
            }
            case "sdk/visitorLogin": {
                String device = p.getOrDefault("device_id", "");
                if (device.isEmpty()) {
                    return fail("device_id is required");
                }
                user = byDevice.get(device);
                if (user == null) {
                    user = addAccount("vs" + nextId, "");
                    user.guest = true;
                    user.deviceId = device;
                    byDevice.put(device, user);
                }
                return accountData(user, null);
            }
            case "sdk/refreshToken": {
                user = user(p);
                if (user == null || !user.id.equals(p.get("user_id"))) {
                    return fail("token invalid");
                }
                dropToken(p.get("token"));
                return accountData(user, null);
            }
            case "sdk/tokensignin": {
                String channel = p.getOrDefault("channel_id", ""), key;
                if ("1".equals(channel)) {
                    key = p.getOrDefault("id_token", "");
                } else if ("2".equals(channel)) {
                    key = new JSONObject(p.getOrDefault("user_info", "{}")).optString("id");
                } else {
                    return fail("unknown channel");
                }
                if (key.isEmpty()) {
                    return fail("sign-in id is missing");
                }
                user = bySocial.get(channel + ":" + key);
                if (user == null) {
                    user = addAccount(("1".equals(channel) ? "gg" : "fb") + nextId, "");
                    if ("1".equals(channel)) {
                        user.googleId = key;
                    } else {
                        user.facebookId = key;
                    }
                    user.email = p.getOrDefault("email", "");
                    bySocial.put(channel + ":" + key, user);
                }
                if (!p.getOrDefault("password", "").isEmpty()) {
                    user.password = p.get("password");
                }
                return accountData(user, null);
            }
            case "sdk/logout":
                dropToken(p.get("token"));
                return ok();
            case "sdk/findPassword": {
                user = byName.get(p.getOrDefault("name", ""));
                if (user == null) {
                    return fail("account does not exist");
                }
                if (user.email.isEmpty() || !user.email.equals(p.get("email"))) {
                    return fail("the email is not bound to this account");
                }
                if (p.getOrDefault("password", "").isEmpty()) {
                    return fail("password is required");
                }
                user.password = p.get("password");
                return ok();
            }
            case "sdk/sendCode": {
                if (user(p) == null) {
                    return fail("token invalid");
                }
                codes.put(p.getOrDefault("mobile", ""), String.format("%06d", random.nextInt(1000000)));
                return ok();
            }
            case "sdk/bindMobile": {
                user = user(p);
                if (user == null) {
                    return fail("token invalid");
                }
                String mobile = p.getOrDefault("mobile", "");
                if (codes.get(mobile) == null || !codes.get(mobile).equals(p.get("code"))) {
                    return fail("wrong code");
                }
                codes.remove(mobile);
                user.mobile = mobile;
                return ok().put("data", new JSONObject().put("status", 1).put("mobile", mobile));
            }
            case "sdk/bindEmail": {
                user = user(p);
                if (user == null) {
                    return fail("token invalid");
                }
                if (p.getOrDefault("email", "").isEmpty()) {
                    return fail("email is required");
                }
                user.email = p.get("email");
                return ok().put("data", new JSONObject().put("status", 1).put("email", user.email));
            }
            case "sdk/bindEmailInfo":
                user = user(p);
                if (user == null) {
                    return fail("token invalid");
                }
                return ok().put("data", new JSONObject().put("status", user.email.isEmpty() ? 2 : 1).put("email", user.email));
            case "sdk/upgradeAccount": {
                user = user(p);
                if (user == null) {
                    return fail("token invalid");
                }
                String name = p.getOrDefault("name", ""), password = p.getOrDefault("password", "");
                if (!user.guest) {
                    return fail("not a guest account");
                }
                if (name.isEmpty() || password.isEmpty()) {
                    return fail("account and password are required");
                }
                if (byName.containsKey(name)) {
                    return fail("account already exists");
                }
                byName.remove(user.name);
                byDevice.remove(user.deviceId);
                user.name = name;
                user.password = password;
                user.guest = false;
                byName.put(name, user);
                return accountData(user, p.get("token"));
            }
            case "sdk/androidComment":
                if (user(p) == null) {
                    return fail("token invalid");
                }
                return ok().put("data", new JSONObject().put("enable", commentEnable).put("limit", commentLimit)
                        .put("reset", commentReset).put("number_flag", commentNumberFlag));
            case "sdk/iosComment":
                if (user(p) == null) {
                    return fail("token invalid");
                }
                return ok().put("data", new JSONObject().put("is_first", giftIsFirst).put("is_show", giftIsShow)
                        .put("limit", giftLimit).put("delay", giftDelay));
            case "sdk/serverLogin":
            case "sdk/updateGameUserInfo": {
                if (user(p) == null) {
                    return fail("token invalid");
                }
                String sid = p.get("sid"), roleId = p.get("role_id"), roleName = p.get("role_name");
                if (path.equals("sdk/serverLogin")
                        && !md5("sid=" + sid + "&role_id=" + roleId + "&role_name=" + roleName + SIGN_SALT).equals(p.get("sign"))) {
                    return fail("sign error");
                }
                Role role = roles.computeIfAbsent(p.get("token"), t -> new Role());
                role.sid = sid;
                role.roleId = roleId;
                role.roleName = roleName;
                role.level = p.get("role_level");
                return ok();
            }
            case "sdk/getMyRecharge": {
                user = user(p);
                if (user == null) {
                    return fail("token invalid");
                }
                BigDecimal total = BigDecimal.ZERO;
                for (Order o : orders.values()) {
                    if (o.paid && o.userId.equals(user.id)) {
                        total = total.add(new BigDecimal(o.price));
                    }
                }
                return ok().put("data", new JSONObject().put("total", total.doubleValue()));
            }
            case "sdk/getAndroidError":
                errors.add(p);
                return ok();
            case "sdk/checkApkSwitch":
                if (user(p) == null) {
                    return fail("token invalid");
                }
                return ok().put("data", new JSONObject().put("switch_status", apkSwitchStatus).put("url", apkSwitchUrl));
            case "sdk/discountPop":
                // A promotion setting: answered with or without a session, as the SDK asks it before its login check.
                return ok().put("data", new JSONObject().put("is_show", discountShow).put("go_away_url", discountGoAwayUrl)
                        .put("bg_img", discountBgImg).put("l_icon", discountLIcon).put("close_icon", discountCloseIcon));
            case "purchase/orderCheckPay": {
                user = user(p);
                if (user == null || !user.id.equals(p.get("user_id"))) {
                    return fail("token invalid");
                }
                String productId = p.getOrDefault("product_id", "");
                if (!products.has(productId)) {
                    return fail("unknown product " + productId);
                }
                order = new Order();
                order.orderId = String.format("SO%08d", nextOrder++);
                order.payToken = hex(16);
                order.userId = user.id;
                order.productId = productId;
                order.productName = p.getOrDefault("product_name", productId);
                order.price = products.getString(productId);
                order.roleId = p.get("role_id");
                order.roleName = p.get("role_name");
                order.cpSid = p.get("cp_sid");
                order.extension = p.get("extension");
                order.firstPay = paidOrders(user.id) == 0 ? 1 : 0;
                orders.put(order.orderId, order);
                return ok().put("data", new JSONObject().put("pay_token", order.payToken).put("first_pay", order.firstPay)
                        .put("product_price", order.price).put("order_id", order.orderId).put("productid", productId));
            }
            case "PlatformCoin/getSwitch":
                if (orders.get(p.getOrDefault("order_id", "")) == null) {
                    return fail("order does not exist");
                }
                return ok().put("data", new JSONObject().put("type", coinSwitchType));
            case "PlatformCoin/getCoinInfo": {
                user = user(p);
                if (user == null) {
                    return fail("token invalid");
                }
                if (orders.get(p.getOrDefault("order_id", "")) == null) {
                    return fail("order does not exist");
                }
                return ok().put("data", new JSONObject().put("pop_type", coinPopType).put("coin", user.coins.toPlainString()));
            }
            case "PlatformCoin/coinConfirmPop":
            case "PlatformCoin/coinGuidePop": {
                order = orders.get(p.getOrDefault("order_id", ""));
                if (order == null) {
                    return fail("order does not exist");
                }
                String coins = byId.get(order.userId).coins.toPlainString();
                if (path.endsWith("coinConfirmPop")) {
                    return ok().put("data", new JSONObject().put("coin", coins).put("price", order.price).put("title", order.productName));
                }
                return ok().put("data", new JSONObject().put("title", order.productName)
                        .put("content", "Coins: " + coins + ", price: " + order.price).put("url", coinGuideUrl));
            }
            case "PlatformCoin/coinPay": {
                user = user(p);
                order = orders.get(p.getOrDefault("order_id", ""));
                if (user == null) {
                    return fail("token invalid");
                }
                if (order == null || !order.userId.equals(user.id)) {
                    return fail("order does not exist");
                }
                if (order.paid) {
                    return fail("order already paid");
                }
                BigDecimal price = new BigDecimal(order.price);
                if (user.coins.compareTo(price) < 0) {
                    return fail("not enough coins");
                }
                user.coins = user.coins.subtract(price);
                order.paid = true;
                order.paidBy = "coin";
                return ok().put("data", new JSONObject().put("coin", user.coins.toPlainString()));
            }
            case "purchase/googlePayVerify": {
                JSONObject purchase = new JSONObject(p.getOrDefault("inapp_purchase_data", "{}"));
                order = orders.get(purchase.optString("obfuscatedProfileId"));
                if (order == null) {
                    return fail("order does not exist");
                }
                // the client's re-check of a purchase from an earlier run sends no payload: the order and token stand for it
                String payload = p.getOrDefault("developer_payload", "");
                if (!payload.isEmpty() && !order.payToken.equals(payload)) {
                    return fail("developer payload does not match the order");
                }
                if (purchase.optString("purchaseToken").isEmpty()) {
                    return fail("purchase token missing");
                }
                if (order.paid) {
                    return fail("order already verified");
                }
                order.paid = true;
                order.paidBy = "google";
                order.purchaseToken = purchase.optString("purchaseToken");
                Set<String> payers = new HashSet<>();
                for (Order o : orders.values()) {
                    if (o.paid) {
                        payers.add(o.userId);
                    }
                }
                return ok().put("data", new JSONObject().put("pay_user_count", payers.size()));
            }
            case "metrics-httpserver/v1/pointBase": {
                String data = p.getOrDefault("data", "");
                stats.add(new JSONObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8)));
                return ok();
            }
            default:
                return null;
        }
    }

    // The account of the request's token, or null when the token is unknown or expired.
    private Account user(Map<String, String> p) {
        String token = p.getOrDefault("token", "");
        Long expire = tokenExpire.get(token);
        if (expire == null || expire < System.currentTimeMillis() / 1000) {
            return null;
        }
        return byId.get(tokenUser.get(token));
    }

    private void dropToken(String token) {
        String userId = tokenUser.remove(token);
        tokenExpire.remove(token);
        if (userId != null && token.equals(lastToken.get(userId))) {
            lastToken.remove(userId);
        }
    }

    private int paidOrders(String userId) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.paid && o.userId.equals(userId)) {
                n++;
            }
        }
        return n;
    }

    // AccountData answer; a new token is issued unless one is given.
    private JSONObject accountData(Account a, String token) throws JSONException {
        if (token == null) {
            token = hex(16);
            tokenUser.put(token, a.id);
            tokenExpire.put(token, System.currentTimeMillis() / 1000 + TOKEN_LIFE);
            lastToken.put(a.id, token);
            a.loginDays.add(LocalDate.now(ZoneOffset.UTC).toEpochDay());
        }
        JSONObject data = new JSONObject()
                .put("token", token)
                .put("user_id", a.id)
                .put("id", a.id)
                .put("uid", a.id)
                .put("account", a.name)
                .put("token_expire", tokenExpire.get(token))
                .put("login_day", a.loginDays.size())
                .put("guide_image_url", guideImageUrl)
                .put("force_update", forceUpdate)
                .put("download_url", downloadUrl)
                .put("fb_user_id", a.facebookId);
        return ok().put("data", data);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 1).put("msg", "ok");
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("code", 0).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // A small solid placeholder image for the image URLs the answers carry.
    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, 0x3366cc);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}

// The start: runs the app the way its Unity host does, under Robolectric, against the server stand-in; not one of the tests.
package com.milania.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.common.lib.util.ResourceUtils;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.milania.server.SdkServer;
import com.nirvana.channel.ChannelAgent;
import com.rensarix.game.GameActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's side from a calls file (stubs/calls.txt, or -Dcalls=FILE): one ChannelAgent call a line
 * ("login {}", "pay EXTENSION ORDER_ID PRODUCT_ID PRICE", ...), or what the player does on the SDK's screens
 * ("click VIEW_ID", "type VIEW_ID TEXT", "google ID EMAIL NAME", "facebook ID NAME", "wait MS").
 * Prints each event MainAgent triggers, and each screen, dialog and toast the SDK shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    /**
     * Drives the app under Robolectric from a script. It seeds billing products with micro-unit
     * prices from products.json, sets an Android ID and builds GameActivity. It then waits up to
     * 100 rounds of 100 ms for the agent's private isInit flag, and replays each non-blank line of
     * the calls file that doesn't start with #, pumping 2000 ms after each. pump advances the main
     * looper in 50 ms steps, opens started activities and drops finished ones, and records new
     * dialogs and toasts. find and top read those shared lists newest-last.
     */
    private final List<Activity> screens = new ArrayList<>();
    private final List<Dialog> dialogs = new ArrayList<>();
    private int toasts;

    @Test
    public void play() throws Exception {
        SdkServer server = SdkServer.start();
        JSONObject products = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/products.json"))));
        for (Iterator<String> it = products.keys(); it.hasNext(); ) {
            String id = it.next();
            BillingClient.putProduct(id, id, Math.round(products.getDouble(id) * 1000000), "USD");
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        ChannelAgent.listener = line -> System.out.println("[game] " + line);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        screens.add(game);
        System.out.println("[screen] " + game.getClass().getSimpleName());
        ChannelAgent agent = game.getAgent();
        java.lang.reflect.Field isInit = agent.getClass().getDeclaredField("isInit");
        isInit.setAccessible(true);
        for (int i = 0; i < 100 && !isInit.getBoolean(agent); i++) {
            pump(100);
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] w = line.split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            switch (w[0]) {
                case "initialize": agent.initialize(); break;
                case "login": agent.login(rest); break;
                case "logout": agent.logout(rest); break;
                case "onExit": agent.onExit(); break;
                case "reportCreateRole": agent.reportCreateRole(rest); break;
                case "reportLoginRole": agent.reportLoginRole(rest); break;
                case "reportLevelUp": agent.reportLevelUp(rest); break;
                case "reserveCallback": agent.reserveCallback(rest); break;
                case "pay": {
                    String[] p = rest.split(" ");
                    int n = p.length;
                    // The last three words are the order id, the product id and the price, and
                    // everything before them, spaces included, is the extension. For example, "{}
                    // o1 p1 0.99" gives extension "{}" and price 0.99.
                    agent.pay(String.join(" ", java.util.Arrays.copyOf(p, n - 3)), p[n - 3], p[n - 2], Double.parseDouble(p[n - 1]));
                    break;
                }
                case "click": find(rest).performClick(); break;
                case "type": {
                    String[] p = rest.split(" ", 2);
                    ((EditText) find(p[0])).setText(p.length > 1 ? p[1] : "");
                    break;
                }
                case "google": {
                    String[] p = rest.split(" ", 3);
                    Activity top = top();
                    shadowOf(top).receiveResult(shadowOf(top).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                            GoogleSignIn.pickedAccountResult(p[0], p[1], p[2]));
                    break;
                }
                case "facebook": {
                    String[] p = rest.split(" ", 2);
                    LoginManager.getInstance().userPicked(p[0], p[1]);
                    break;
                }
                case "wait": pump(Long.parseLong(rest)); break;
                default: System.out.println("  unknown call: " + w[0]);
            }
            pump(2000);
        }
        server.stop();
    }

    /** The view with that id on the open dialog, else on the top screen. */
    private View find(String idName) {
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            View v = d.isShowing() ? d.findViewById(ResourceUtils.getId(d.getContext(), idName)) : null;
            if (v != null) {
                return v;
            }
        }
        Activity top = top();
        return top.findViewById(ResourceUtils.getId(top, idName));
    }

    private Activity top() {
        return screens.get(screens.size() - 1);
    }

    /** Runs the main looper for the given time, opening each screen the app starts and printing what shows. */
    private void pump(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Activity a : new ArrayList<>(screens)) {
                Intent intent;
                while ((intent = shadowOf(a).getNextStartedActivity()) != null) {
                    open(intent);
                }
            }
            screens.removeIf(a -> a.isFinishing() || a.isDestroyed());
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!dialogs.contains(d)) {
                    dialogs.add(d);
                    System.out.println("[dialog] " + d.getClass().getSimpleName());
                }
            }
            if (toasts < ShadowToast.shownToastCount()) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("[open] " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            screens.add(a);
            System.out.println("[screen] " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            System.out.println("[open] " + intent);
        }
    }
}

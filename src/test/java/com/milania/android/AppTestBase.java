/*
 * Each test runs against a fresh SdkServer and a GameActivity built with Robolectric. startGame
 * starts the server first, so requests the activity makes during setup reach it, then resets the
 * SDK's static state and fixes ANDROID_ID before building the activity. stopGame undoes these
 * steps in reverse. await advances the main looper while background HTTP threads run, and
 * awaitInit and silentLogin build on it to bring the SDK to initialized and logged-in states.
 */
package com.milania.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.common.lib.bean.DataStore;
import com.common.lib.util.JsonParser;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;
import com.milania.server.SdkServer;
import com.nirvana.channel.ChannelAgent;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.rensarix.game.GameActivity;
import com.rensarix.game.MainAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the server stand-in and GameActivity as the host does, and resets the SDK's singletons between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SdkServer server;
    protected ActivityController<GameActivity> game;
    /**
     * The game's agent, taken from the activity after setup; tests read its events list and its
     * private fields.
     */
    protected MainAgent agent;

    @Before
    public void startGame() throws Exception {
        server = SdkServer.start();
        resetSingletons();
        // A fixed value, so whatever reads ANDROID_ID during setup gets the same id on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        // setup moves the activity through create, start and resume before the agent is read.
        game = Robolectric.buildActivity(GameActivity.class).setup();
        agent = (MainAgent) game.get().getAgent();
    }

    @After
    public void stopGame() {
        // Cleared so a listener from this test cannot receive events in the next one.
        ChannelAgent.listener = null;
        // Skipped when a test has already destroyed the activity itself.
        if (!game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
        // Runs tasks still queued on the main looper before the server goes away.
        idle();
        server.stop();
    }

    /** Runs the main looper and moves its clock on until the condition holds (HTTP answers arrive on background threads). */
    protected static void await(String what, BooleanSupplier condition) {
        // The deadline is 15 s of real time. Each pass moves the looper clock 50 ms, checks the
        // condition, then sleeps 10 ms so other threads can deliver. A condition that turns true
        // on the third pass returns after 150 ms of looper time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        // Checks once more after the deadline, so the failure message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    protected void awaitInit() {
        // One sdk/active request shows init reached the server. idle then runs the posted reply
        // before the agent's private isInit flag is polled.
        await("init callback", () -> server.requests("sdk/active").size() > 0);
        idle();
        // Boolean.TRUE.equals also copes with a null or boxed value read by reflection.
        await("isInit", () -> Boolean.TRUE.equals(field(agent, "isInit")));
    }

    /** Gives the SDK the server's current config, as a fresh sdk/getSs answer would. */
    protected void useServerConfig() {
        // The config is wrapped in a {"code":1,"data":...} body, parsed as a response would be,
        // and only its data part is stored. Edits to server.config() therefore reach the SDK only
        // through this call.
        DataStore.getInstance().setUrlData(JsonParser.parseServerConfig("{\"code\":1,\"data\":" + server.config() + "}").getData());
    }

    /** Logs in as the game does with login mode 1 (silent login: this device's account); returns the token. */
    protected String silentLogin() throws JSONException {
        awaitInit();
        // Changing the server's config is not enough on its own; useServerConfig copies it into
        // DataStore, where the SDK reads it.
        server.config().put("login_mode", 1);
        useServerConfig();
        agent.login("");
        await("login event", () -> hasEvent("login"));
        // The token saved in the "token" preference, or "" when none was stored.
        return (String) PrefsUtils.get(game.get(), "token", "");
    }

    protected boolean hasEvent(String prefix) {
        // Matches by prefix, so "login" also matches any event whose text starts with it.
        for (String e : agent.events) {
            if (e.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The activity the given one started last, created the way Android would, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launched(Activity from, Class<T> type) {
        Intent intent;
        // Each call consumes one started intent; intents for other classes are dropped and cannot
        // be found later.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                // The activity is built from the matching intent, so it sees the same extras.
                return Robolectric.buildActivity(type, intent).setup().get();
            }
        }
        return null;
    }

    protected static View view(Activity activity, String idName) {
        return activity.findViewById(ResourceUtils.getId(activity, idName));
    }

    protected static Object field(Object target, String name) {
        try {
            Field f = findField(target.getClass(), name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // Walks up to Object, so private fields declared in a superclass are found; a subclass
        // field wins when names clash.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Puts every SDK singleton back to its first state, as in a new process. */
    private static void resetSingletons() throws Exception {
        // Classes whose static instance field is cleared, so the next getInstance creates a new
        // object.
        String[] holders = {"com.child.sdk.GameApi", "com.common.lib.order.OrderManager",
                "com.common.lib.config.PromptFlags", "com.common.lib.util.StringListCache",
                "com.common.lib.widget.FloatViewController",
                "com.common.lib.widget.FloatWidget", "com.common.lib.util.SessionManager"};
        for (String name : holders) {
            Class<?> type = Class.forName(name);
            for (Field f : type.getDeclaredFields()) {
                // Only static, non-final fields typed as the class itself are cleared; final
                // instances are left as they are.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == type && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // A new DataStore is made through its private constructor, and its instance fields are
        // copied into the existing singleton. References other code already holds to that instance
        // therefore see the reset state.
        Constructor<DataStore> c = DataStore.class.getDeclaredConstructor();
        c.setAccessible(true);
        DataStore fresh = c.newInstance();
        for (Field f : DataStore.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(DataStore.getInstance(), f.get(fresh));
            }
        }
        // The static billingClient in BaseCommonApi is set to null so no client from an earlier
        // test is reused.
        Field billing = Class.forName("com.common.lib.base.BaseCommonApi").getDeclaredField("billingClient");
        billing.setAccessible(true);
        billing.set(null, null);
        // Static Adjust and Facebook login state is cleared so recorded events and a logged-in
        // user do not carry over.
        Adjust.tracked.clear();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        for (String name : new String[] {"owned", "approveNext"}) {
            Field f = BillingClient.class.getDeclaredField(name);
            f.setAccessible(true);
            // BillingClient's static fields are reset by type: booleans become false, and the
            // other fields are cleared as lists.
            if (f.getType() == boolean.class) {
                f.set(null, false);
            } else {
                ((java.util.List<?>) f.get(null)).clear();
            }
        }
    }
}

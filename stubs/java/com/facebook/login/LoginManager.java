// Stand-in for the Facebook SDK's LoginManager: a login waits until the runner/test hands over the account the user picked; not the real library.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private boolean loginPending;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the activity and permissions and shows nothing: the login stays pending until
     * userPicked, userCancelled or failed is called, whereas the SDK opens its login screen.
     */
    public synchronized void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        loginPending = true;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    // ---- the user's answer in the login dialog (runner/test hooks) ----

    /** True while a login has been started and the user has not answered yet. */
    public synchronized boolean isLoginPending() {
        return loginPending;
    }

    /** The user signs in as this account: sets the current token and profile, then reports success. */
    public void userPicked(String userId, String name) {
        final FacebookCallback<LoginResult> cb = finishPending();
        // With a Long.MAX_VALUE expiry isExpired never turns true, unlike SDK tokens, which
        // expire.
        final AccessToken token = new AccessToken("facebook-access-token:" + userId, userId, Long.MAX_VALUE);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(name));
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(new LoginResult(token));
            }
        });
    }

    /** The user closes the login dialog. */
    public void userCancelled() {
        final FacebookCallback<LoginResult> cb = finishPending();
        post(new Runnable() {
            @Override
            public void run() {
                cb.onCancel();
            }
        });
    }

    /** The login fails with this message. */
    public void failed(final String message) {
        final FacebookCallback<LoginResult> cb = finishPending();
        post(new Runnable() {
            @Override
            public void run() {
                cb.onError(new FacebookException(message));
            }
        });
    }

    private synchronized FacebookCallback<LoginResult> finishPending() {
        if (!loginPending || callback == null) {
            throw new IllegalStateException("no Facebook login is waiting for the user");
        }
        loginPending = false;
        return callback;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

/*
 * Singleton list of open SDK activities. Activities join with register and leave with unregister.
 * clear finishes and forgets all of them, while clearExcept finishes only those whose class
 * differs from the one given.
 */
package com.common.lib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK screens that are open, so logout can close them.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    /**
     * Holds strong references, so an activity stays in memory until it is unregistered or cleared.
     * Registering one twice adds two entries, and unregister removes one of them.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    // Finishes every registered screen
    public void clear() {
        // Iterating over a copy keeps the loop valid if finishing changes the list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    // Finishes every registered screen except those of the given class
    public void clearExcept(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            // The class must match exactly, so a subclass of keep is finished too:
            // clearExcept(WebActivity.class) still finishes a WebPayActivity.
            if (activity.getClass() != keep) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}

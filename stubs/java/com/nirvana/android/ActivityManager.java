// Stand-in for the Nirvana host's ActivityManager: holds the host's current activity; not the real library.
package com.nirvana.android;

import android.app.Activity;

public class ActivityManager {
    private static volatile Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }
}

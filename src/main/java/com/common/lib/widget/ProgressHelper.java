/*
 * Forwards to LoadingDialog, so this wait box and the request wait box are the same static dialog.
 * Showing either one replaces whichever is open, and dismiss or hide here closes it no matter
 * which class showed it.
 */
package com.common.lib.widget;

import android.app.Activity;

/**
 * 登录等待框（静态调用），就是 LoadingDialog 的等待框。
 */
public class ProgressHelper {

    public static void show(Activity activity) {
        LoadingDialog.show(activity);
    }

    public static void dismiss() {
        LoadingDialog.dismiss();
    }

    /**
     * The argument is what the callers pass (3); it does not change anything.
     */
    public static void hide(int type) {
        LoadingDialog.dismiss();
    }
}

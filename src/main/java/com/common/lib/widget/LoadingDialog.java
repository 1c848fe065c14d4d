/*
 * One static wait dialog: a bare ProgressBar in an untitled dialog that Back cannot cancel. show
 * first dismisses any dialog still open, so at most one exists; dismiss closes it and drops the
 * reference.
 */
package com.common.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 请求等待框（静态调用）。
 */
public class LoadingDialog {

    private static Dialog dialog;

    public static void show(Context context) {
        dismiss();
        // The dialog keeps this context until dismiss, and a dialog window needs a running
        // Activity context.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Because it is not cancelable, only dismiss closes it, so every show needs a matching
        // dismiss.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

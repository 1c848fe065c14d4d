/*
 * A confirm-exit dialog over an activity. The confirm button dismisses the dialog and finishes
 * that activity, and the cancel button only dismisses the dialog. dialogimmpSetListener
 * dereferences both buttons, so findViewById must have run before it.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.common.lib.base.BaseDialog;
import com.common.lib.util.ResourceUtils;

/**
 * 退出确认框：确认关闭游戏页面，取消则关闭弹框。
 */
public class ExitDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The activity that confirm finishes. It is also the context used to resolve the button ids in
     * onClick.
     */
    private Activity activity;
    private Button confirmButton;
    private Button cancelButton;

    public ExitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void immpGetExtraParams() {
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_exit_dialog");
    }

    @Override
    protected void findViewById() {
        confirmButton = (Button) findViewById("exit_confirm");
        cancelButton = (Button) findViewById("exit_cancel");
    }

    @Override
    protected void dialogimmpSetListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void dialogimmpinitview() {
    }

    @Override
    public void onClick(View view) {
        // Both ids are looked up by resource name on every click and compared with the clicked
        // view. A click from any other view does nothing.
        if (view.getId() == ResourceUtils.getId(activity, "exit_confirm")) {
            // The dialog is dismissed first, so it is not left attached to the activity that is
            // being finished.
            dismiss();
            activity.finish();
        } else if (view.getId() == ResourceUtils.getId(activity, "exit_cancel")) {
            dismiss();
        }
    }
}

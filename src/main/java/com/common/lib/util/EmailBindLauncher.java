/*
 * Shows a dialog where the user enters an email and binds it to the account through sdk/bindEmail.
 * Both launch variants funnel into show, which sets the PromptFlags bind-email flag before the
 * dialog appears and clears it on any dismiss, whether by the close button or after a successful
 * bind. On success the dialog replaces DataStore's bind info with a local record of status 1 and
 * the new email, and the server's msg is shown on rejection.
 */
package com.common.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.lib.base.BaseDialog;
import com.common.lib.http.HttpCallbacks.ResponseCallback;
import com.common.lib.http.HttpClient;
import com.common.lib.config.PromptFlags;
import com.common.lib.model.BindEmailInfo;
import com.common.lib.bean.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 邮箱绑定弹框。
 */
public class EmailBindLauncher {

    private static final String TAG = "EmailBindLauncher";

    /**
     * Opens with the given token and an empty email field.
     */
    public static void launch(Activity activity, String token) {
        show(activity, token, "");
    }

    /** 角色登录后邮箱未绑定（status 2）时，用保存的 token 打开 */
    public static void launch(Context context, BindEmailInfo info) {
        // info must carry non-null data; the token is read from the "token" preference, empty if
        // none is stored.
        show(context, (String) PrefsUtils.get(context, "token", ""), info.getData().getEmail());
    }

    private static void show(Context context, String token, String email) {
        BindEmailDialog dialog = new BindEmailDialog(context, token, email);
        // The dismiss listener is attached before show, so every way of closing the dialog clears
        // the flag.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                PromptFlags.getInstance().setBindEmailOpen(false);
            }
        });
        PromptFlags.getInstance().setBindEmailOpen(true);
        dialog.show();
    }

    /**
     * Holds the token and initial email; it prefills the field from email and, when bind is
     * tapped, sends whatever text is in the field.
     */
    static class BindEmailDialog extends BaseDialog implements View.OnClickListener {

        private String token;
        private String email;
        private EditText emailInput;
        private View bindButton;
        private View closeButton;

        BindEmailDialog(Context context, String token, String email) {
            super(context);
            this.token = token;
            this.email = email;
        }

        @Override
        protected void immpGetExtraParams() {
        }

        @Override
        protected void immpLoadViewLayout() {
            setContentView("sdk_bind_email");
        }

        @Override
        protected void findViewById() {
            emailInput = (EditText) findViewById("acc_email_input");
            bindButton = findViewById("acc_email_bind");
            closeButton = findViewById("acc_email_close");
        }

        @Override
        protected void dialogimmpSetListener() {
            bindButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }

        @Override
        protected void dialogimmpinitview() {
            // Prefills the email given at construction, empty from the token-only launch.
            emailInput.setText(email);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == ResourceUtils.getId(getContext(), "acc_email_bind")) {
                // The text is trimmed but not otherwise checked, so an empty field is still sent.
                bind(emailInput.getText().toString().trim());
            } else if (view.getId() == ResourceUtils.getId(getContext(), "acc_email_close")) {
                dismiss();
            }
        }

        private void bind(final String email) {
            HashMap<String, String> map = ParamsFactory.newParams();
            map.put("token", token);
            map.put("email", email);
            HttpClient.post("sdk/bindEmail", map, new ResponseCallback() {
                @Override
                public void onFailureData(int code, String errorMessage) {
                    LogUtil.print(TAG, "bindEmail " + errorMessage);
                    NetworkErrorHelper.showNetworkError(getContext());
                }

                @Override
                public void onResponseData(String response) {
                    LogUtil.print(TAG, "bindEmail " + response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        if (jo.optInt("code") == 1) {
                            // 已绑定，角色登录后不再提示
                            BindEmailInfo info = new BindEmailInfo();
                            // A new BindEmailInfo has no data object, so one is created; only
                            // status and email are set, other fields keep their defaults.
                            info.setData(new BindEmailInfo.Data());
                            info.getData().setStatus(1);
                            info.getData().setEmail(email);
                            DataStore.getInstance().setBindEmailBean(info);
                            Toast.makeText(getContext(), ResourceUtils.getString(getContext(), "acc_bind_email_success"), Toast.LENGTH_SHORT).show();
                            // Dismissing here fires the listener from show, clearing the
                            // bind-email flag.
                            dismiss();
                        } else {
                            // A rejected bind keeps the dialog open so the user can correct the
                            // address.
                            Toast.makeText(getContext(), jo.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Non-JSON answers are only printed; the dialog stays open.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}

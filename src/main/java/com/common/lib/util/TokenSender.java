/*
 * Shows a dialog that binds a phone number to the account identified by token. send marks the bind
 * prompt open in PromptFlags before showing the dialog, and the dismiss listener clears the flag
 * however the dialog closes. The send button posts sdk/sendCode with the common params plus token
 * and mobile. The bind button posts sdk/bindMobile with the code as well. A response with code 1
 * runs that button's success step, other codes toast the server's msg, and transport failures show
 * the generic network error.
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
import com.common.lib.model.BindMobileInfo;
import com.common.lib.bean.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 手机绑定弹框：发送验证码，再用验证码绑定手机。
 */
public class TokenSender {

    private static final String TAG = "TokenSender";

    public static void send(String token, Activity activity) {
        BindPhoneDialog dialog = new BindPhoneDialog(activity, token);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal, whether from the close button, a successful bind or the
                // system, so the flag does not stay set after the dialog is gone.
                PromptFlags.getInstance().setBindPhoneOpen(false);
            }
        });
        // Set before show, so the flag is already true when the dialog appears.
        PromptFlags.getInstance().setBindPhoneOpen(true);
        dialog.show();
    }

    /**
     * Package-private static dialog that keeps the token for both requests.
     */
    static class BindPhoneDialog extends BaseDialog implements View.OnClickListener {

        private String token;
        private EditText mobileInput;
        private EditText codeInput;
        private View sendButton;
        private View bindButton;
        private View closeButton;

        BindPhoneDialog(Context context, String token) {
            super(context);
            this.token = token;
        }

        @Override
        protected void immpGetExtraParams() {
        }

        @Override
        protected void immpLoadViewLayout() {
            // The layout, views and click ids are all found by name, so these names must match the
            // resource files.
            setContentView("sdk_bind_phone");
        }

        @Override
        protected void findViewById() {
            mobileInput = (EditText) findViewById("acc_phone_input");
            codeInput = (EditText) findViewById("acc_phone_code");
            sendButton = findViewById("acc_phone_send");
            bindButton = findViewById("acc_phone_bind");
            closeButton = findViewById("acc_phone_close");
        }

        @Override
        protected void dialogimmpSetListener() {
            sendButton.setOnClickListener(this);
            bindButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }

        @Override
        protected void dialogimmpinitview() {
        }

        @Override
        public void onClick(View view) {
            // Read on every click, including the close button. Because it is final, the bind
            // callback stores the value typed at click time, even if the field is edited while the
            // request runs.
            final String mobile = mobileInput.getText().toString().trim();
            // Click ids are resolved from names on each click and compared with the clicked view's
            // id.
            if (view.getId() == ResourceUtils.getId(getContext(), "acc_phone_send")) {
                HashMap<String, String> map = ParamsFactory.newParams();
                map.put("token", token);
                map.put("mobile", mobile);
                // The mobile is sent as typed, even when empty; only the server's code decides
                // success.
                HttpClient.post("sdk/sendCode", map, new Callback() {
                    @Override
                    void onSuccess() {
                        Toast.makeText(getContext(), ResourceUtils.getString(getContext(), "acc_code_sent"), Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (view.getId() == ResourceUtils.getId(getContext(), "acc_phone_bind")) {
                HashMap<String, String> map = ParamsFactory.newParams();
                map.put("token", token);
                map.put("mobile", mobile);
                map.put("code", codeInput.getText().toString().trim());
                HttpClient.post("sdk/bindMobile", map, new Callback() {
                    @Override
                    void onSuccess() {
                        // The stored bind state is built locally, with status 1 and the typed
                        // mobile, instead of being read from the response body. Later readers of
                        // DataStore therefore see the phone as bound.
                        BindMobileInfo info = new BindMobileInfo();
                        info.setData(new BindMobileInfo.Data());
                        info.getData().setStatus(1);
                        info.getData().setMobile(mobile);
                        DataStore.getInstance().setBindMobileBean(info);
                        Toast.makeText(getContext(), ResourceUtils.getString(getContext(), "acc_bind_phone_success"), Toast.LENGTH_SHORT).show();
                        // Dismissing fires the listener set in send, which clears the open flag.
                        dismiss();
                    }
                });
            } else if (view.getId() == ResourceUtils.getId(getContext(), "acc_phone_close")) {
                dismiss();
            }
        }

        // code 1 走 onSuccess，否则提示服务端的 msg
        private abstract class Callback implements ResponseCallback {
            /**
             * Runs only for code 1; each button supplies its own success step.
             */
            abstract void onSuccess();

            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print(TAG, errorMessage);
                // The failure code and message go only to the log; the user sees the generic
                // network_error text.
                NetworkErrorHelper.showNetworkError(getContext());
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.print(TAG, response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // optInt gives 0 when "code" is missing or not a number, so such bodies take
                    // the else branch; a missing "msg" toasts an empty string.
                    if (jo.optInt("code") == 1) {
                        onSuccess();
                    } else {
                        Toast.makeText(getContext(), jo.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON only prints the stack trace: no toast is shown and
                    // the dialog stays open.
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Registration screen: it reads three text fields, checks them locally with checkInput, posts them
 * to sdk/register and, on a code of 1, hands the raw answer to AccountHelper.loginSuccess, which
 * stores the account and closes this screen. The back button reopens the login screen on the
 * stored game activity and closes this one. The static checkInput is shared with the upgrade
 * screen, so its rules govern both forms.
 */
package com.common.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.lib.base.BaseActivity;
import com.common.lib.http.HttpCallbacks.ResponseCallback;
import com.common.lib.http.HttpClient;
import com.common.lib.bean.DataStore;
import com.common.lib.util.AccountHelper;
import com.common.lib.util.LogUtil;
import com.common.lib.util.NetworkErrorHelper;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 注册页面：注册成功后直接登录。
 */
public class RegisterActivity extends BaseActivity {

    private EditText accountInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private View registerButton;
    private View backButton;

    /**
     * Starts this screen for a result with request code 1002 and FLAG_ACTIVITY_CLEAR_TOP; a null
     * activity does nothing.
     */
    public static void open(Activity context) {
        if (context != null) {
            LogUtil.log("OpenRegister");
            Intent intent = new Intent(context, RegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivityForResult(intent, 1002);
        }
    }

    /** 与登录页相同的本地检查，不通过时提示并返回 false */
    static boolean checkInput(Context context, String account, String password, String confirm) {
        // Checks run in a fixed order and only the first failure is shown: account "abc" with an
        // empty password reports acc_psd_null, not the short-account key, because emptiness is
        // tested first.
        String error = null;
        if (TextUtils.isEmpty(account)) {
            error = "acc_account_null";
        } else if (TextUtils.isEmpty(password)) {
            error = "acc_psd_null";
        } else if (account.length() < 6) {
            error = "acc_account_less6";
        } else if (password.length() < 6) {
            error = "acc_psd_less6";
        } else if (!password.equals(confirm)) {
            error = "acc_psd_differ";
        }
        // The error is a string resource name resolved through ResourceUtils when the toast is
        // shown, so each key must exist as a string resource.
        if (error != null) {
            Toast.makeText(context, ResourceUtils.getString(context, error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void immpGetExtraParams() {
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_register");
    }

    @Override
    protected void findViewById() {
        accountInput = (EditText) findViewById("acc_reg_name");
        passwordInput = (EditText) findViewById("acc_reg_psd");
        confirmInput = (EditText) findViewById("acc_reg_psd2");
        registerButton = findViewById("acc_reg_btn");
        backButton = findViewById("acc_reg_back");
    }

    @Override
    protected void immpSetListener() {
        registerButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void immpProcessLogic() {
    }

    @Override
    public void onClick(View view) {
        // View ids are looked up by resource name at click time rather than through generated
        // constants.
        if (view.getId() == ResourceUtils.getId(mContext, "acc_reg_btn")) {
            register();
        } else if (view.getId() == ResourceUtils.getId(mContext, "acc_reg_back")) {
            // The login screen is opened on the stored game activity rather than on this one,
            // since this one is finished right after.
            LoginActivity.open(DataStore.getInstance().getContext());
            finish();
        }
    }

    private void register() {
        // All three fields are trimmed before checking and sending, so leading or trailing spaces
        // never count towards the six-character minimum.
        String account = accountInput.getText().toString().trim();
        // Final so the response callback can pass it on to loginSuccess for saving.
        final String password = passwordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        if (!checkInput(mContext, account, password, confirm)) {
            return;
        }
        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("name", account);
        map.put("password", password);
        map.put("password_2", confirm);
        // The channel id is always sent as the fixed value 1.
        map.put("channel_id", "1");
        HttpClient.post("sdk/register", map, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.debug("register", errorMessage);
                NetworkErrorHelper.showNetworkError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.debug("register", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // On success loginSuccess is told to finish the screen, which closes this
                    // activity; any other code shows the server's msg text.
                    if (jo.optInt("code") == 1) {
                        AccountHelper.loginSuccess(mContext, response, password, true);
                    } else {
                        Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed, so the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }
}

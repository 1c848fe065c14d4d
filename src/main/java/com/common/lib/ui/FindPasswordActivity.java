/*
 * Resets a password by sending the account name, the bound email and a new password to the
 * "sdk/findPassword" endpoint. The submit button checks the three trimmed inputs, then posts them
 * together with the common parameters from ParamsFactory. A reply whose code is 1 shows a success
 * toast and returns to LoginActivity; any other code shows the server's msg text. The back button
 * also reopens LoginActivity and closes this screen.
 */
package com.common.lib.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.lib.base.BaseActivity;
import com.common.lib.http.HttpCallbacks.ResponseCallback;
import com.common.lib.http.HttpClient;
import com.common.lib.bean.DataStore;
import com.common.lib.util.LogUtil;
import com.common.lib.util.NetworkErrorHelper;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 找回密码页面（type "1"）：账号 + 绑定邮箱 + 新密码。
 */
public class FindPasswordActivity extends BaseActivity {

    private EditText accountInput;
    private EditText emailInput;
    private EditText passwordInput;
    private View submitButton;
    private View backButton;

    @Override
    protected void immpGetExtraParams() {
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_find_password");
    }

    @Override
    protected void findViewById() {
        accountInput = (EditText) findViewById("acc_find_name");
        emailInput = (EditText) findViewById("acc_find_email");
        passwordInput = (EditText) findViewById("acc_find_psd");
        submitButton = findViewById("acc_find_btn");
        backButton = findViewById("acc_find_back");
    }

    @Override
    protected void immpSetListener() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void immpProcessLogic() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getId(mContext, "acc_find_btn")) {
            findPassword();
        } else if (view.getId() == ResourceUtils.getId(mContext, "acc_find_back")) {
            backToLogin();
        }
    }

    /**
     * Opens the login screen from the DataStore context before finishing, so the user is never
     * left without a screen.
     */
    private void backToLogin() {
        LoginActivity.open(DataStore.getInstance().getContext());
        finish();
    }

    private void findPassword() {
        String account = accountInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // All three fields must be non-empty after trimming, and this check runs before the length
        // check.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, ResourceUtils.getString(mContext, "acc_input_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The length is counted after trimming, so "  abc12 " is five characters and is rejected.
        if (password.length() < 6) {
            Toast.makeText(mContext, ResourceUtils.getString(mContext, "acc_psd_less6"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The form fields are added to the shared base parameters rather than to a fresh map.
        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("name", account);
        map.put("email", email);
        map.put("password", password);
        HttpClient.post("sdk/findPassword", map, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.debug("findPassword", errorMessage);
                NetworkErrorHelper.showNetworkError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.debug("findPassword", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // optInt returns 0 when "code" is missing, so a reply without a code takes the
                    // msg branch; a missing msg gives an empty toast.
                    if (jo.optInt("code") == 1) {
                        Toast.makeText(mContext, ResourceUtils.getString(mContext, "acc_find_success"), Toast.LENGTH_SHORT).show();
                        backToLogin();
                    } else {
                        Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Account upgrade screen for guest accounts: after the shared local check it posts the stored
 * token with a new name and password to sdk/upgradeAccount. On a code of 1 it rewrites the saved
 * account list and the stored account and password, then closes. A PromptFlags account-open flag
 * is set by open and cleared in onDestroy, and AccountHelper.start reads it to avoid stacking a
 * second copy of this screen. The switch button hands control to the float account-change listener
 * instead.
 */
package com.common.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.lib.base.BaseActivity;
import com.common.lib.http.HttpCallbacks.ResponseCallback;
import com.common.lib.http.HttpClient;
import com.common.lib.config.PromptFlags;
import com.common.lib.model.SelectedAccount;
import com.common.lib.bean.DataStore;
import com.common.lib.util.LogUtil;
import com.common.lib.util.NetworkErrorHelper;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 账号升级页面：游客账号设置账号名和密码。登出时不会被关闭。
 */
public class UpgradeAccountActivity extends BaseActivity {

    private EditText accountInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private View upgradeButton;
    private View switchButton;

    /**
     * Sets the account-open flag right after starting the screen, so a second start call made
     * before this screen exists is already blocked.
     */
    public static void open(Activity context) {
        if (context != null) {
            context.startActivity(new Intent(context, UpgradeAccountActivity.class));
            PromptFlags.getInstance().setAccountOpen(true);
        }
    }

    @Override
    protected void immpGetExtraParams() {
    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_account_upgrade");
    }

    @Override
    protected void findViewById() {
        accountInput = (EditText) findViewById("acc_upgrade_name");
        passwordInput = (EditText) findViewById("acc_upgrade_psd");
        confirmInput = (EditText) findViewById("acc_upgrade_psd2");
        upgradeButton = findViewById("acc_upgrade_btn");
        switchButton = findViewById("acc_switch_account");
    }

    @Override
    protected void immpSetListener() {
        upgradeButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    @Override
    protected void immpProcessLogic() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getId(mContext, "acc_upgrade_btn")) {
            upgrade();
        } else if (view.getId() == ResourceUtils.getId(mContext, "acc_switch_account")) {
            // The listener is optional; when none is registered the screen just closes.
            if (DataStore.getInstance().getFloatAccountChangeListener() != null) {
                DataStore.getInstance().getFloatAccountChangeListener().onsuccess();
            }
            finish();
        }
    }

    private void upgrade() {
        final String account = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        // The confirm field is used only for this local check and is not sent to the server.
        if (!RegisterActivity.checkInput(mContext, account, password, confirmInput.getText().toString().trim())) {
            return;
        }
        HashMap<String, String> map = ParamsFactory.newParams();
        // The token comes from preferences; when none is stored an empty value is sent.
        map.put("token", (String) PrefsUtils.get(mContext, "token", ""));
        map.put("name", account);
        map.put("password", password);
        HttpClient.post("sdk/upgradeAccount", map, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.debug("upgradeAccount", errorMessage);
                NetworkErrorHelper.showNetworkError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.debug("upgradeAccount", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    // Preferences are updated before finish, so the next load of the saved
                    // accounts already sees the new name.
                    if (jo.optInt("code") == 1) {
                        Toast.makeText(mContext, ResourceUtils.getString(mContext, "acc_upgrade_success"), Toast.LENGTH_SHORT).show();
                        saveUpgraded(account, password);
                        finish();
                    } else {
                        Toast.makeText(mContext, jo.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 保存的游客账号改为新的账号名和密码
    private void saveUpgraded(String account, String password) {
        // Matching is by the previously stored account name: every saved entry with that name,
        // duplicates included, gets the new name and password; if none match, the list is written
        // back unchanged.
        String oldAccount = (String) PrefsUtils.get(mContext, "account", "");
        List<SelectedAccount> list = PrefsUtils.getList(mContext, "selectphone");
        for (SelectedAccount item : list) {
            if (oldAccount.equals(item.getAccount())) {
                item.setAccount(account);
                item.setPassword(password);
            }
        }
        PrefsUtils.putList(mContext, list, "selectphone");
        // The current account and password keys are overwritten after the list so they stay in
        // step with the renamed entry.
        PrefsUtils.put(mContext, "account", account);
        PrefsUtils.put(mContext, "psd", password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown so the upgrade screen can be offered again on a later
        // check.
        PromptFlags.getInstance().setAccountOpen(false);
    }
}

/*
 * Runs the account login flows: password, visitor, silent, Google and Facebook logins all end in
 * loginSuccess once the server answer carries code 1 and account info. loginSuccess saves the
 * login, marks DataStore as logged in with the user info, notifies the game listener, shows the
 * float view and gift bag, optionally finishes the calling screen, then saveAccount and afterLogin
 * start the follow-up requests. State is shared through the DataStore singleton and preferences.
 * start, reached also through prepare, opens the upgrade screen for guest-style names, guarded by
 * the PromptFlags account-open flag.
 */
package com.common.lib.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.lib.ui.GuideActivity;
import com.common.lib.ui.LoginActivity;
import com.common.lib.ui.UpgradeAccountActivity;
import com.common.lib.http.HttpCallbacks.ResponseCallback;
import com.common.lib.http.HttpClient;
import com.common.lib.widget.ProgressHelper;
import com.common.lib.config.PromptFlags;
import com.common.lib.model.AccountData;
import com.common.lib.model.BindEmailInfo;
import com.common.lib.model.SelectedAccount;
import com.common.lib.bean.DataStore;
import com.common.lib.base.BaseCommonApi;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 账号登录流程：各种登录方式的成功处理，以及登录后的步骤。
 */
public class AccountHelper {

    private static final String TAG = "AccountHelper";

    /**
     * Screen login: a failed request shows the network error, a rejected answer shows the server's
     * message through isSuccess, and success saves the password and finishes the login screen.
     */
    public static void login(final Activity activity, String account, final String password) {
        postLogin(account, password, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print(TAG, "login " + errorMessage);
                NetworkErrorHelper.showNetworkError(activity);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.print(TAG, "login " + response);
                if (isSuccess(activity, response)) {
                    loginSuccess(activity, response, password, true);
                }
            }
        });
    }

    /**
     * Visitor login posts only the common parameters and saves an empty password, since the server
     * supplies the account.
     */
    public static void visitorLogin(final Activity activity) {
        HttpClient.post("sdk/visitorLogin", ParamsFactory.newParams(), new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print(TAG, "visitorLogin " + errorMessage);
                NetworkErrorHelper.showNetworkError(activity);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.print(TAG, "visitorLogin " + response);
                if (isSuccess(activity, response)) {
                    loginSuccess(activity, response, "", true);
                }
            }
        });
    }

    /** 静默登录：activity 是游戏页面，不关闭；失败时打开登录页 */
    public static void autoLogin(final Activity activity, String account, final String password) {
        // Unlike login, every failure, including a rejected or unparsable answer, falls back to
        // opening the login screen instead of showing a toast.
        postLogin(account, password, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print(TAG, "autoLogin " + errorMessage);
                LoginActivity.open(activity);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.print(TAG, "autoLogin " + response);
                AccountData data = JsonParser.parseAccountData(response);
                // Same test as isSuccess but without its toast; success passes false so the game
                // activity stays open.
                if (data != null && data.getCode() == 1 && data.getAccountInfo() != null) {
                    loginSuccess(activity, response, password, false);
                } else {
                    LoginActivity.open(activity);
                }
            }
        });
    }

    // sdk/login with the account and password, for both the screen's and the silent login
    private static void postLogin(String account, String password, ResponseCallback callback) {
        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("name", account);
        map.put("password", password);
        HttpClient.post("sdk/login", map, callback);
    }

    /**
     * The Google user id is passed as the password argument of loginSuccess.
     */
    public static void onGoogleLogin(Activity activity, String loginData, String googleUserId) {
        ProgressHelper.dismiss();
        if (isSuccess(activity, loginData)) {
            loginSuccess(activity, loginData, googleUserId, true);
        }
    }

    public static void onFacebookLogin(Activity activity, String loginData, String selectedUserId) {
        ProgressHelper.dismiss();
        if (!isSuccess(activity, loginData)) {
            return;
        }
        // isSuccess has already parsed and checked this same text, so the account info here is
        // non-null.
        AccountData.AccountInfo info = JsonParser.parseAccountData(loginData).getAccountInfo();
        String fbUserId = info.getFbUserId();
        PrefsUtils.put(activity, "fb_login", fbUserId);
        loginSuccess(activity, loginData, selectedUserId, true);
        // 记住该账号对应的 Facebook 用户 id
        List<SelectedAccount> list = PrefsUtils.getList(activity, "selectphone");
        // Entries are matched by account id, so every saved entry for this account gets the
        // Facebook user id.
        for (SelectedAccount account : list) {
            if (info.getId().equals(account.getId())) {
                account.setFbUserId(fbUserId);
            }
        }
        PrefsUtils.putList(activity, list, "selectphone");
    }

    /** 登录成功：保存账号、通知游戏、显示浮标，然后执行登录后的步骤 */
    public static void loginSuccess(Activity activity, String response, String password, boolean finishScreen) {
        // Parsing again lets this method be called directly, as RegisterActivity does after only
        // its own code check; an answer without account info is ignored.
        AccountData data = JsonParser.parseAccountData(response);
        if (data == null || data.getAccountInfo() == null) {
            return;
        }
        AccountData.AccountInfo info = data.getAccountInfo();
        // Saving and the DataStore update come before the game listener call, so the listener can
        // already read the logged-in state and user info.
        LoginSaver.saveLogin(activity, data, password);
        PrefsUtils.put(activity, "key_login_res", response);
        DataStore.getInstance().setLogin(true).setUserInfo(info);
        if (DataStore.getInstance().getAppLoginListener() != null) {
            // The third argument is always false on this path.
            DataStore.getInstance().getAppLoginListener().onLoginSuccess(info.getToken(), info.getUserId(), false);
        }
        BaseCommonApi.showFloatView();
        BaseCommonApi.immpshowGiftBag();
        // The screen is finished before the follow-up steps start; those use the token and the
        // stored game context, not this activity.
        if (finishScreen) {
            activity.finish();
        }
        saveAccount(activity, info.getToken(), info.getUserId());
    }

    /**
     * Stores the user id, then starts the after-login steps with the token; it can also be called
     * on its own with a token and id obtained elsewhere.
     */
    public static void saveAccount(Activity activity, String token, String userId) {
        PrefsUtils.put(activity, "user_id", userId);
        afterLogin(token);
    }

    // 登录后的步骤：充值总额、邮箱绑定信息、更新引导页
    private static void afterLogin(String token) {
        RechargeFetcher.fetchRecharge(token);
        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("token", token);
        // The email request is asynchronous, so the guide check below runs without waiting for its
        // answer.
        HttpClient.post("sdk/bindEmailInfo", map, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print(TAG, "bindEmailInfo " + errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.print(TAG, "bindEmailInfo " + response);
                try {
                    // Any parse error is caught and logged, leaving the previous bind info in
                    // DataStore unchanged.
                    DataStore.getInstance().setBindEmailBean(new Gson().fromJson(response, BindEmailInfo.class));
                } catch (Exception e) {
                    LogUtil.print(TAG, "bindEmailInfo " + e.getMessage());
                }
            }
        });
        // On the loginSuccess path this is the account just stored, so the guide opens only when
        // the new login carries a guide image URL.
        AccountData.AccountInfo info = DataStore.getInstance().getUserInfo();
        if (info != null && !TextUtils.isEmpty(info.getGuideImageUrl())) {
            GuideActivity.open(DataStore.getInstance().getContext());
        }
    }

    /** 引导页关闭动作 1：关闭游戏页面 */
    public static void closeGame(Activity activity, String uid, String token) {
        // Closes the stored game activity when one is set; nothing happens otherwise.
        Activity game = DataStore.getInstance().getContext();
        if (game != null) {
            game.finish();
        }
    }

    /** 账号步骤：游客账号（sdk/visitorLogin 的 vs/guest 账号，或静默注册的 NG 账号）打开账号升级页面，已打开时不再打开 */
    public static void start(Activity activity) {
        AccountData.AccountInfo info = DataStore.getInstance().getUserInfo();
        // Without a logged-in user or an account name there is nothing to check.
        if (info == null || info.getAccount() == null) {
            return;
        }
        String name = info.getAccount();
        // Prefix checks are case-sensitive, so "Guest1" does not match, and the account-open flag
        // prevents a second upgrade screen.
        if ((name.startsWith("vs") || name.startsWith("guest") || name.startsWith("NG"))
                && !PromptFlags.getInstance().getAccountOpen()) {
            UpgradeAccountActivity.open(activity);
        }
    }

    /**
     * Runs the account step and nothing else.
     */
    public static void prepare(Activity activity) {
        start(activity);
    }

    /**
     * Returns true only for a parsed answer with code 1 and account info; otherwise it shows the
     * server's message, or the acc_request_failed text when the answer did not parse, and returns
     * false.
     */
    private static boolean isSuccess(Activity activity, String response) {
        AccountData data = JsonParser.parseAccountData(response);
        if (data != null && data.getCode() == 1 && data.getAccountInfo() != null) {
            return true;
        }
        Toast.makeText(activity, data != null ? data.getMessage() : ResourceUtils.getString(activity, "acc_request_failed"), Toast.LENGTH_SHORT).show();
        return false;
    }
}

/*
 * Shows the account login screen and offers four ways in: typed account and password, visitor,
 * Google and Facebook. Saved accounts come from the "selectphone" preference list. They prefill
 * the inputs and fill a drop-down popup, whose item clicks and removals write back to the form and
 * the list. Google and Facebook results are exchanged through LoginHelper token calls. On success,
 * applyLoginResult marks DataStore as logged in, and then AccountHelper records the login. Every
 * sign-in button requires the protocol checkbox to be checked.
 */
package com.common.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.model.AccountData;
import com.common.lib.model.SelectedAccount;
import com.common.lib.web.WebActivity;
import com.common.lib.callback.AccountRemoveListener;
import com.common.lib.callback.FacebookLoginCallback;
import com.common.lib.callback.TokenSignCallback;
import com.common.lib.popup.AccountListPopup;
import com.common.lib.widget.ProgressHelper;
import com.common.lib.util.AccountHelper;
import com.common.lib.util.ErrorSubmitter;
import com.common.lib.util.IdGenerator;
import com.common.lib.util.JsonParser;
import com.common.lib.util.LanguageProvider;
import com.common.lib.util.LanguageUtils;
import com.common.lib.util.LogUtil;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.ResourceUtils;
import com.common.lib.bean.DataStore;
import com.common.lib.base.BaseActivity;
import com.common.lib.base.BaseCommonApi;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class LoginActivity extends BaseActivity {


    private EditText accountInput;
    private EditText passwordInput;
    private TextView forgotPasswordText;
    private TextView loginButton;
    private View registerView;
    /**
     * In-memory copy of the saved list, reloaded in onNewIntent and on Facebook success, and
     * indexed by popup item clicks.
     */
    private List<SelectedAccount> savedAccounts = null;
    private String account;
    private String password;
    private View accountListButton;
    private AccountListPopup<SelectedAccount> accountPopup;
    private View loginView;
    /**
     * Mirrors whether the account popup is open, so the list button knows whether to show or
     * dismiss it.
     */
    private Boolean popupShowing = false;
    private RelativeLayout visitorLoginLayout;
    private RelativeLayout googleLoginLayout;
    private RelativeLayout facebookLoginLayout;
    private List<SelectedAccount> accountList = null;
    private String googleUserId;
    private String facebookUserId;
    private TextView serviceProtocolText;
    /**
     * Id sent with the Facebook token call. It starts as a freshly generated id and changes only
     * when a saved entry matches the Facebook user.
     */
    private String selectedUserId = "" + IdGenerator.nextId();
    private View accountSelectView;
    private ImageView passwordToggle;
    private String savedAccount;
    private String savedPassword;
    private CheckBox protocolCheckBox;
    private String username;
    private int loginState;
    private int passwordChanged;
    /**
     * Null until immpProcessLogic runs, yet the social logins and onActivityResult dereference it.
     */
    private LoginHelper loginHelper;
    private String language;

    /**
     * Starts the Facebook flow; the server token call runs only after Facebook reports success. An
     * exception while starting is reported to ErrorSubmitter instead of propagating.
     */
    private void loginWithFacebook() {
        try {
            loginHelper.immpfacebookLogin(this, new FacebookLoginCallback() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    LogUtil.debug("登陆成功--->", "facebook");
                    ProgressHelper.show(LoginActivity.this);
                    savedAccounts = PrefsUtils.getList(mContext, "selectphone");
                    facebookUserId = (String) PrefsUtils.get(mContext, "fb_login", "");
                    LogUtil.debug("PurewhiteSDKLoginActivity", "onSuccess: fbuserid " + facebookUserId);

                    // Takes the first saved entry whose Facebook user id equals the stored one and
                    // uses its getPassword() value as selectedUserId. For example, entries A(fb
                    // "11") and B(fb "22") with a stored "22" pick B and stop searching.
                    if (savedAccounts != null && savedAccounts.size() > 0) {
                        for (int x = 0; x < savedAccounts.size(); x++) {
                            SelectedAccount account = savedAccounts.get(x);
                            String accountName = account.getFbUserId();
                            if (facebookUserId.equals(accountName)) {
                                LogUtil.debug("PurewhiteSDKLoginActivity", "onSuccess: 找到对应用户 " + account.getFbUserId());
                                selectedUserId = account.getPassword();
                                break;
                            }
                        }
                    }
                    // The Facebook path passes type "2", and the Google path passes "1". Failure
                    // shows the server text, tells the app's login listener when one is
                    // registered, and closes the progress dialog opened above.
                    loginHelper.immpfbTokenSign(new TokenSignCallback() {
                        @Override
                        public void onFailure(int code, String result) {
                            Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
                            if (DataStore.getInstance() != null && DataStore.getInstance().getAppLoginListener() != null) {
                                DataStore.getInstance().getAppLoginListener().onLoginFailed(code, result);
                            }
                            ProgressHelper.dismiss();
                        }

                        @Override
                        public void onSuccess(String loginData) {
                            // DataStore receives the parsed user before AccountHelper records the
                            // Facebook login under the same id that was signed.
                            LoginActivity.this.applyLoginResult(loginData);
                            AccountHelper.onFacebookLogin(LoginActivity.this.mContext, loginData, selectedUserId);
                        }
                    }, "2", selectedUserId);
                }

                @Override
                public void onError(String error) {

                    // No progress dialog has been shown before onSuccess, so error and cancel only
                    // toast and log.
                    Toast.makeText(LoginActivity.this, ResourceUtils.getString(mContext, "account_login_failure"), Toast.LENGTH_SHORT).show();
                    LogUtil.error("facebook登陆失败", error);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(LoginActivity.this, ResourceUtils.getString(mContext, "account_login_cancel"), Toast.LENGTH_SHORT).show();
                    LogUtil.error("facebook登陆失败", "取消登陆");
                }
            });
        } catch (Exception e) {
            ErrorSubmitter.submitError(e.getMessage(), "facebook_login");
        }
    }

    /**
     * Removes the entry at the given position from the popup's list and saves the shortened list.
     * It then refills the inputs from the first stored entry, or clears them when none remain.
     * Removing index 0 of [A, B] saves [B] and shows B's account and password. A null or empty
     * list is ignored.
     */
    private AccountRemoveListener accountRemoveListener = new AccountRemoveListener() {
        @Override
        public void onRemove(int position, List<SelectedAccount> accounts) {
            if (accounts != null && accounts.size() > 0) {
                accounts.remove(position);
                PrefsUtils.putList(mContext, accounts, "selectphone");
                popupShowing = false;
                //更新UI组件
                List<SelectedAccount> resultAccounts = PrefsUtils.getList(LoginActivity.this, "selectphone");
                if (resultAccounts != null && resultAccounts.size() > 0) {
                    SelectedAccount account = resultAccounts.get(0);
                    String resultAccount = account.getAccount();
                    String resultPassword = account.getPassword();
                    accountInput.setText(resultAccount);
                    passwordInput.setText(resultPassword);
                } else {
                    accountInput.setText(null);
                    passwordInput.setText(null);
                }
            }
        }
    };

    /**
     * Keeps popupShowing false however the popup closes, so the next list-button click shows it
     * again.
     */
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupShowing = false;
        }
    };

    /**
     * Uses the popup position as an index into savedAccounts, so the popup must show that same
     * list in the same order.
     */
    private AdapterView.OnItemClickListener accountItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            accountPopup.dismiss();
            popupShowing = false;
            SelectedAccount account = savedAccounts.get(position);
            String itemAccount = account.getAccount();
            String itemPassword = account.getPassword();
            accountInput.setText(itemAccount);
            passwordInput.setText(itemPassword);
        }
    };

    /**
     * FLAG_ACTIVITY_CLEAR_TOP drops screens above an existing instance, and request code 1002
     * routes the result. A null activity is only logged.
     */
    public static void open(Activity context) {
        if (context != null) {
            LogUtil.log("OpenActivity");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivityForResult(intent, 1002);
        } else {
            LogUtil.log("OpenActivity context null");
        }
    }

    /**
     * Chooses the id for the Google token call: the first saved entry's getPassword() value when
     * saved accounts exist, otherwise a new generated id. A null first entry leaves googleUserId
     * unchanged. getResult throws ApiException when sign-in failed, which hides progress, shows a
     * toast and reports the error.
     */
    private void handleGoogleSignIn(Intent resultIntent) {
        Task<GoogleSignInAccount> googleSignInTask = GoogleSignIn.getSignedInAccountFromIntent(resultIntent);
        accountList = PrefsUtils.getList(mContext, "selectphone");

        if (accountList != null && accountList.size() > 0) {
            SelectedAccount account = accountList.get(0);
            if (account != null) {
                googleUserId = account.getPassword();
            }
        } else {
            googleUserId = "" + IdGenerator.nextId();
        }
        try {
            GoogleSignInAccount account = googleSignInTask.getResult(ApiException.class);
            loginHelper.immpfirebaseAuthWithGoogle(account, new TokenSignCallback() {
                @Override
                public void onFailure(int code, String result) {
                    ProgressHelper.hide(3);
                    Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
                    if (DataStore.getInstance() != null && DataStore.getInstance().getAppLoginListener() != null) {
                        DataStore.getInstance().getAppLoginListener().onLoginFailed(code, result);
                    }
                }

                @Override
                public void onSuccess(String loginData) {
                    LoginActivity.this.applyLoginResult(loginData);
                    AccountHelper.onGoogleLogin(LoginActivity.this.mContext, loginData, googleUserId);

                }
            }, "1", googleUserId);
        } catch (ApiException e) {
            Toast.makeText(this, ResourceUtils.getString(mContext, "google_service_null"), Toast.LENGTH_SHORT).show();
            ProgressHelper.hide(3);
            ErrorSubmitter.submitError(e.getMessage(), "google_login");
        }
    }

    /**
     * Changes the login state only when both the parsed data and its account info are non-null, so
     * unparseable data leaves DataStore untouched.
     */
    private void applyLoginResult(String loginData) {
        AccountData jcData = JsonParser.parseAccountData(loginData);
        if (jcData != null && jcData.getAccountInfo() != null) {
            DataStore.getInstance().setLogin(true).setUserInfo(jcData.getAccountInfo());
        }
    }


    /**
     * Shows progress, then initialises Google sign-in before launching it; the order matters
     * because googleLogin needs that setup. The outcome returns through onActivityResult under
     * BaseCommonApi.RC_SIGN_IN.
     */
    private void loginWithGoogle() {
        try {
            LogUtil.log("state：" + loginState + " getusername=" + username + " pwd_is_change=" + passwordChanged);
            ProgressHelper.show(this);
            loginHelper.immpinitGoogleLogin(this);
            loginHelper.googleLogin(this);

        } catch (Exception e) {
            ProgressHelper.hide(3);
            ErrorSubmitter.submitError(e.getMessage(), "google_net_work");

        }
    }


    /**
     * Checks run in this order: empty account, empty password, short account, short password. The
     * first failure toasts and stops. For example, "abc" with "secret1" fails only the
     * account-length check. Values are trimmed first, and the result is stored in the fields
     * before being sent to AccountHelper.login.
     */
    private void submitLogin() {
        this.account = this.accountInput.getText().toString().trim();
        this.password = this.passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, ResourceUtils.getString(mContext, "login_account_null"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, ResourceUtils.getString(mContext, "login_psd_null"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (account.length() < 6) {
            Toast.makeText(this, ResourceUtils.getString(mContext, "login_account_less6"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.length() < 6) {
            Toast.makeText(this, ResourceUtils.getString(mContext, "login_psd_less6"), Toast.LENGTH_SHORT).show();
            return;
        }

        AccountHelper.login(mContext, account, password);
    }

    /**
     * Fills the inputs from the first entry of savedAccounts. An entry with an empty account
     * clears both inputs, and a null or empty list leaves them as they are. Because onResume calls
     * this, typed text is replaced whenever the screen resumes with saved accounts present.
     */
    private void fillSavedAccount() {
        if (savedAccounts != null && savedAccounts.size() > 0) {
            SelectedAccount account = savedAccounts.get(0);
            savedAccount = account.getAccount();
            savedPassword = account.getPassword();
            if (!TextUtils.isEmpty(savedAccount)) {
                this.accountInput.setText(savedAccount);
                this.passwordInput.setText(savedPassword);
            } else {
                this.accountInput.setText(null);
                this.passwordInput.setText(null);
            }
        }
    }

    @SuppressWarnings("all")
    @Override
    protected void findViewById() {
        passwordToggle = (ImageView) findViewById("iv_vpsd");
        passwordInput = (EditText) findViewById("et_user_psd");
        loginButton = (TextView) findViewById("tv_login");
        accountInput = (EditText) findViewById("et_user_name");
        CheckBox rememberCheckbox = (CheckBox) findViewById("cb_remember_psd");
        registerView = findViewById("ll_register");
        forgotPasswordText = (TextView) findViewById("tv_forgot_psd");
        accountListButton = findViewById("iv_login_name_list");

        loginView = findViewById("login_view");

        RelativeLayout leftreturnImage = (RelativeLayout) findViewById("iv_login_back_rl");
        visitorLoginLayout = (RelativeLayout) findViewById("visitor_login");
        googleLoginLayout = (RelativeLayout) findViewById("google_login");
        facebookLoginLayout = (RelativeLayout) findViewById("facebook_login");
        serviceProtocolText = (TextView) findViewById("tv_service_protocol");
        accountSelectView = findViewById("fr_select");
        protocolCheckBox = (CheckBox) findViewById("cb_login_protocol");

    }


    /**
     * The popup is built over the savedAccounts list loaded here and shares that list reference.
     */
    @Override
    protected void immpGetExtraParams() {
        savedAccounts = PrefsUtils.getList(mContext, "selectphone");
        //popupwindow展示账号数组
        accountPopup = new AccountListPopup<SelectedAccount>(this, savedAccounts, accountItemClickListener, accountRemoveListener);
        //设置监听
        accountPopup.setOnDismissListener(popupDismissListener);
        language = LanguageUtils.getLanguage(mContext);
        // An empty language falls back to LanguageProvider's default. Otherwise the language is
        // read again from the DataStore context, and a bare "en" becomes "en_US".
        if (TextUtils.isEmpty(language) == true) {
            language = LanguageProvider.getDefaultLanguage();
        } else {
            language = LanguageUtils.getLanguage(DataStore.getInstance().getContext());
            if (language.equals("en")) {
                language = "en_US";
            }

        }


    }

    @Override
    protected void immpLoadViewLayout() {
        setContentView("sdk_login");
    }

    @Override
    protected void immpProcessLogic() {
        // Needs the inputs already bound by findViewById.
        fillSavedAccount();
        loginHelper = new LoginHelper(this);
    }


    @Override
    protected void immpSetListener() {
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        visitorLoginLayout.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        googleLoginLayout.setOnClickListener(this);
        accountListButton.setOnClickListener(this);
        serviceProtocolText.setOnClickListener(this);
        accountSelectView.setOnClickListener(this);
    }


    /**
     * Every result goes to the Facebook handler first, including Google and other request codes;
     * only RC_SIGN_IN results go on to the Google handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginHelper.onFacebookResult(requestCode, resultCode, data);

        // Google sign-in result
        if (requestCode == BaseCommonApi.RC_SIGN_IN) {
            handleGoogleSignIn(data);
        }
    }

    /**
     * The empty override means the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * The first checks are independent ifs rather than an else-if chain, and the visitor check
     * begins a separate else-if chain.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getId(this, "tv_login")) {
            if (protocolCheckBox.isChecked()) {
                submitLogin();
            } else {
                Toast.makeText(this, ResourceUtils.getString(mContext, "Please_agree_to_the_privacy_agreement"), Toast.LENGTH_LONG).show();
            }
        }
        if (view.getId() == ResourceUtils.getId(this, "ll_register")) {
            RegisterActivity.open(DataStore.getInstance().getContext());
            overridePendingTransition(0, 0);
            finish();
        }
        // Toggles the popup under loginView; the flag flips even when the popup is null.
        if (view.getId() == ResourceUtils.getId(this, "iv_login_name_list")) {
            if (popupShowing) {
                popupShowing = false;
                if (accountPopup != null) {
                    accountPopup.dismiss();
                }

            } else {
                popupShowing = true;
                if (accountPopup != null) {
                    accountPopup.showAsDropDown(loginView);
                }
            }
        }

        if (view.getId() == ResourceUtils.getId(this, "google_login")) {
            if (protocolCheckBox.isChecked()) {
                loginWithGoogle();
            } else {
                Toast.makeText(this, ResourceUtils.getString(mContext, "Please_agree_to_the_privacy_agreement"), Toast.LENGTH_LONG).show();
            }
        }
        if (view.getId() == ResourceUtils.getId(this, "facebook_login")) {
            if (protocolCheckBox.isChecked()) {
                loginWithFacebook();
            } else {
                Toast.makeText(this, ResourceUtils.getString(mContext, "Please_agree_to_the_privacy_agreement"), Toast.LENGTH_LONG).show();
            }
        }

        // Needs the server URL config before continuing. It then opens password recovery with type
        // "1" and closes this screen, and recovery reopens login when it finishes.
        if (view.getId() == ResourceUtils.getId(this, "tv_forgot_psd")) {
            if (DataStore.getInstance().getUrlData() == null) {
                Toast.makeText(this, ResourceUtils.getString(mContext, "device_not_active"), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, FindPasswordActivity.class);
            intent.putExtra("type", "1");
            startActivityForResult(intent, 1009);
            finish();
        }
        if (view.getId() == ResourceUtils.getId(mContext, "visitor_login")) {
            if (protocolCheckBox.isChecked()) {
                AccountHelper.visitorLogin(mContext);
            } else {
                Toast.makeText(this, ResourceUtils.getString(mContext, "Please_agree_to_the_privacy_agreement"), Toast.LENGTH_LONG).show();
            }
        } else if (view.getId() == ResourceUtils.getId(this, "tv_service_protocol")) {
            if (DataStore.getInstance().getUrlData() == null) {
                Toast.makeText(this, ResourceUtils.getString(mContext, "device_not_active"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The protocol page URL comes from the same URL config that was checked just above.
            new WebActivity.Builder()
                    .setContext(mContext)
                    .setUrl(DataStore.getInstance().getUrlData().getProtocolUrl())
                    .start();

        } else if (view.getId() == ResourceUtils.getId(mContext, "fr_select")) {
            // Selected means the password is shown as plain text; unselected masks it again.
            passwordToggle.setSelected(!passwordToggle.isSelected());
            passwordInput.setTransformationMethod(passwordToggle.isSelected() ?
                    HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the saved list before refilling, since preferences may have changed while this
        // instance stayed alive.
        savedAccounts = PrefsUtils.getList(mContext, "selectphone");
        fillSavedAccount();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills from the in-memory list without reloading preferences.
        fillSavedAccount();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}

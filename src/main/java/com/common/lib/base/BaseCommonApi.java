/*
 * Implements the SDK facade that the game calls for startup, login, role reporting, payment and
 * analytics. Shared state lives in the DataStore singleton, in preferences via PrefsUtils and in
 * one static BillingClient. Startup must run immpinitData (manifest config, Google sign-in,
 * billing, install referrer) before immpactive, which fetches server config and then posts
 * activation. Login refreshes a saved token, logs in silently or opens LoginActivity, and each
 * success persists the token, its expiry and the raw response. Payment runs server checks and an
 * order request before platform coins or Google Play; Play results go through
 * purchasesUpdatedListener into server verification, consumption and revenue reporting.
 */
package com.common.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.common.lib.ui.LoginActivity;
import com.common.lib.ui.UpgradeAccountActivity;
import com.common.lib.web.WebPayActivity;
import com.common.lib.callback.GamePayCallback;
import com.common.lib.callback.FacebookLoginCallback;
import com.common.lib.callback.TokenSignCallback;
import com.common.lib.dialog.CoinConfirmDialog;
import com.common.lib.dialog.CoinGuideDialog;
import com.common.lib.dialog.DiscountDialog;
import com.common.lib.dialog.ExitDialog;
import com.common.lib.http.HttpCallbacks;
import com.common.lib.http.HttpClient;
import com.common.lib.http.UrlBuilder;
import com.common.lib.widget.FloatViewController;
import com.common.lib.widget.FloatWidget;
import com.common.lib.widget.LoadingDialog;
import com.common.lib.config.AnalyticsUtils;
import com.common.lib.config.AdjustReporter;
import com.common.lib.model.AccountData;
import com.common.lib.model.BindEmailInfo;
import com.common.lib.model.CoinFirmPopInfo;
import com.common.lib.model.CoinInfo;
import com.common.lib.model.DeviceInfo;
import com.common.lib.model.GameParams;
import com.common.lib.model.GiftInfo;
import com.common.lib.model.GuideInfo;
import com.common.lib.model.ProductData;
import com.common.lib.model.SelectedAccount;
import com.common.lib.model.ServerConfig;
import com.common.lib.order.OrderInfo;
import com.common.lib.order.OrderManager;
import com.common.lib.order.PurchaseHandler;
import com.common.lib.bean.RoleInfo;
import com.common.lib.bean.PayInfo;
import com.common.lib.bean.DataStore;
import com.common.lib.bean.ServerInfo;
import com.common.lib.listener.PayCallback;
import com.common.lib.listener.AccountChangeListener;
import com.common.lib.listener.InitCallback;
import com.common.lib.listener.LoginCallback;
import com.common.lib.listener.LogoutCallback;
import com.common.lib.util.AccountHelper;
import com.common.lib.util.BuildIdUtil;
import com.common.lib.util.DeviceInfoUtil;
import com.common.lib.util.DeviceUtils;
import com.common.lib.util.EmailBindLauncher;
import com.common.lib.util.ErrorSubmitter;
import com.common.lib.util.FirebaseUtil;
import com.common.lib.util.JsonParser;
import com.common.lib.util.LanguageProvider;
import com.common.lib.util.LanguageUtils;
import com.common.lib.util.LogUtil;
import com.common.lib.util.LoginSaver;
import com.common.lib.util.Md5Util;
import com.common.lib.util.ModelJson;
import com.common.lib.util.NetworkErrorHelper;
import com.common.lib.util.NetworkUtils;
import com.common.lib.util.ParamsFactory;
import com.common.lib.util.PasswordGenerator;
import com.common.lib.util.PrefsUtils;
import com.common.lib.util.RandomIdGenerator;
import com.common.lib.util.ResourceUtils;
import com.common.lib.util.SessionManager;
import com.common.lib.util.StatsSubmitter;
import com.common.lib.util.StringListCache;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GameApi extends this class and holds one instance of it. Every field below belongs to the
 * instance except billingClient, which is static and so shared by every instance.
 */
public class BaseCommonApi implements SdkApi {

    /**
     * Set by immpinitData and initGoogleAuth and null until one of them runs. Most toasts, string
     * lookups and preference reads go through it.
     */
    public Context mContext;
    /**
     * Set by getPay. getOrderId reads the DataStore copy of the consumer data, not this field.
     */
    private PayInfo cosumerData;
    /**
     * Set by getPay and null until a payment has started there. purchasesUpdatedListener and
     * queryPurchases report results to it.
     */
    private PayCallback payListener;
    /**
     * The context passed to immpinitGooglePay. Billing failure toasts use it.
     */
    private Context payContext;
    private static final String TAG = "GameBaseCommonApi";
    /**
     * Static, so each call to immpinitGooglePay replaces the client for every instance. The static
     * consumePre reaches it through this field.
     */
    private static BillingClient billingClient;
    /**
     * The last product returned to querySkuDetails, which launches the purchase flow with it.
     */
    ProductDetails productDetails = null;
    /**
     * The pay_token returned by orderCheckPay. It is copied into DataStore and onto the OrderInfo
     * that is later sent for verification.
     */
    public String developerPayload = "";
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * The request code googleLogin uses to start the sign-in intent. The host activity's
     * onActivityResult must match this value to pick up the Google result.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * Created anew by each immpfacebookLogin. onFacebookResult forwards activity results into it
     * and does nothing before the first Facebook login.
     */
    private CallbackManager callbackManager;

    /**
     * Both come from the orderCheckPay response. A first_pay of 1 marks the user's first purchase.
     */
    public int firstPay;
    public String product_price;

    private Integer googlepayNumber;

    /**
     * Counts failed verification requests across all orders. Only immpinitGooglePay resets it to
     * 0, and checkNewGoogleOrder resends only while it is under 3.
     */
    public int retryTimes = 0;
    /**
     * Counts failed sdk/getSs requests. immpactive retries only while it is under 3.
     */
    public int label = 0;
    /**
     * Counts getSwitch calls. Once it passes 3, activation is posted whether or not the ad ids
     * have arrived.
     */
    public int numbertype = 0;

    /**
     * Holds the last generated registration password so the asynchronous register callback can
     * persist it.
     */
    private String password = "";
    /**
     * The revenue total reloaded from preferences when DataStore holds none.
     */
    private Double amount = 0.00;

    @Override
    public void tokenSign(GoogleSignInAccount googleSignInAccount, TokenSignCallback tokenSignInListener, String channel_id,String temppassword) {
        // The log shows only whether the id token is empty, never the token itself.
        Log.e("GameBaseCommonApi", "tokenSign:idtoken--- >   " + (TextUtils.isEmpty(googleSignInAccount.getIdToken()) ? "empty" : "***"));
        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("id_token", googleSignInAccount.getIdToken());
        map.put("name", googleSignInAccount.getDisplayName());
        map.put("email", googleSignInAccount.getEmail());
        map.put("nickname", googleSignInAccount.getGivenName());
        map.put("channel_id", channel_id);
        map.put("channel_id", "1");
        map.put("password",temppassword);
        // The device fields come from the DeviceInfo that saveConfigParams stored, so
        // initialization must have run first.
        addDeviceMessage(map);
        HttpClient.post("sdk/tokensignin", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                // A failure shows the shared network-error toast before the listener is notified.
                NetworkErrorHelper.showNetworkError(mContext);
                tokenSignInListener.onFailure(code, errorMessage);
                LogUtil.info("请求返回:", errorMessage);
            }

            @Override
            public void onResponseData(String response) {

                tokenSignInListener.onSuccess(response);
                LogUtil.info("请求返回:", response);
                // The response is persisted only if it parses with code 1; see saveLoginResult.
                saveLoginResult(response);

            }
        });

    }

    // Adds the device fields to the request params
    private void addDeviceMessage(Map<String, String> map) {
        // Every value is read from the DeviceInfo stored by saveConfigParams. refer is always sent
        // as android.
        if (DataStore.getInstance() != null) {
            map.put("version", DataStore.getInstance().getDeviceInfo().getVersion());
            map.put("device", DataStore.getInstance().getDeviceInfo().getDevice());
            map.put("device_brand", DataStore.getInstance().getDeviceInfo().getDevice_brand());
            map.put("device_model", DataStore.getInstance().getDeviceInfo().getDevice_model());
            map.put("device_id", DataStore.getInstance().getDeviceInfo().getDevice_id());
            map.put("device_os", DataStore.getInstance().getDeviceInfo().getSystem_version());
            map.put("refer", "android");
        }
    }

    /**
     * Stores the context and builds the Google sign-in client. The client id must already be in
     * DataStore, which saveConfigParams puts there.
     */
    public void initGoogleAuth(Context context) {
        mContext = context;
        immpinitGoogleLogin(context);
    }

    // Reads the config values from the manifest meta-data
    public void saveConfigParams(Context context) {
        String pid = "";
        String gid = "";
        String sdk_version = "";
        String platform_id = "";
        String googleClientId = "";
        boolean showlogFlag = true;
        String debug_url = "";
        String requestUrl = "";

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the package lookup throws, every value stays empty, and DataStore receives empty
            // base and request URLs.
            if (appInfo != null && appInfo.metaData != null) {
                pid = pid + appInfo.metaData.get("PID");
                gid = gid + appInfo.metaData.get("GID");
                googleClientId = googleClientId + appInfo.metaData.get("GOOGLE_CLIENT_ID");
                platform_id = platform_id + appInfo.metaData.get("PLATFORM_ID");
                sdk_version = sdk_version + appInfo.metaData.get("SDK_VERSION");
                debug_url = debug_url + appInfo.metaData.get("DEBUG_MODE");
                // DEBUG_MODE "1" selects the test API and proxy hosts; any other text selects the
                // production pair. debug_url is reused to hold the chosen base URL.
                if (debug_url.equals("1")) {
                    debug_url = "http://test-api.sdk.example/";
                    requestUrl = "http://test2-proxy.sdk.example/";
                } else {
                    debug_url = "https://api.sdk.example/";
                    requestUrl = "https://proxy.sdk.example/";
                }
                // Logging stays on unless SHOW_LOG is exactly "0". A missing key gives "null",
                // which also leaves logging on.
                showlogFlag = !(("" + appInfo.metaData.get("SHOW_LOG")).equals("0"));

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Device details are gathered from the platform on every call, whatever the meta-data
        // lookup returned.
        DeviceInfo deviceInfo = new DeviceInfo();
        GameParams gameParams = new GameParams();
        gameParams.setPid(pid);
        gameParams.setGid(gid);

        deviceInfo.setVersion(BuildIdUtil.getVersionName(context));
        deviceInfo.setRefer("android");
        deviceInfo.setDevice_manufacturer(DeviceInfoUtil.getManufacturer());
        deviceInfo.setDevice_model(DeviceInfoUtil.getModel());
        deviceInfo.setDevice_id(DeviceInfoUtil.getAndroidId(context));
        deviceInfo.setSystem_version(DeviceInfoUtil.getOsVersion());
        deviceInfo.setMac(DeviceInfoUtil.getMacAddress2(context));
        deviceInfo.setScreen_height(String.valueOf(DeviceUtils.getScreenHeight(context)));
        deviceInfo.setScreen_width(String.valueOf(DeviceUtils.getScreenWidth(context)));
        deviceInfo.setCpu(DeviceUtils.getCpu());
        deviceInfo.setNetwork_type(NetworkUtils.getNetworkType(context));
        deviceInfo.setSdk_version(sdk_version);
        deviceInfo.setIp(DeviceUtils.getIpAddress(context));
        deviceInfo.setDevice_carrier(DeviceUtils.getCarrier(context));
        deviceInfo.setRam(DeviceUtils.getRam(context));

        // The chained setters publish all values to DataStore together. Later requests read the
        // base URL, platform id and device fields from there.
        LogUtil.setEnabled(showlogFlag);
        DataStore.getInstance()
                .setDeviceInfo(deviceInfo)
                .setGameParams(gameParams)
                .setGoogleClientId(googleClientId)
                .setBaseUrl(debug_url)
                .setPlatformId(platform_id)
                .setShowLog(showlogFlag)
                .setRequestUrl(requestUrl);

    }

    /**
     * Connects once to the Play install referrer service. When it answers OK, it reports the
     * referrer URL, the click time and the install-begin time (both in seconds) to Adjust, using
     * the token from the ADJUSTPLAYINSTALLTOKEN meta-data. Unsupported, unavailable and exception
     * outcomes are sent to ErrorSubmitter under playInstall.
     */
    public void playInstall(Context context) {
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String source = "";
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // 从 Play Store 获取installreferrer
                        try {
                            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                            if (appInfo != null && appInfo.metaData != null) {
                                String adjustToken = "";
                                // A missing ADJUSTPLAYINSTALLTOKEN key becomes the text "null"
                                // through the concatenation.
                                adjustToken += appInfo.metaData.get("ADJUSTPLAYINSTALLTOKEN");
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();
                                long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                long appInstallTime = response.getInstallBeginTimestampSeconds();
                                response.getGooglePlayInstantParam();
                                Log.e(TAG, "onInstallReferrerSetupFinished: getplayinstalltoken   -- >  " + adjustToken);
                                AdjustReporter.installReport(adjustToken, referrerUrl, "" + referrerClickTime, "" + appInstallTime);
                            }
                            // The OK path ends the connection and returns, so it skips the error
                            // report after the switch.
                            referrerClient.endConnection();
                            return;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            source = e.getMessage();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            source = e.getMessage();
                        }
                        // Reaching this break means the OK path threw, and source holds the
                        // exception message for the report.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        source = "FEATURE_NOT_SUPPORTED";
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        source = "SERVICE_UNAVAILABLE";
                        break;
                    // Any other response code ends the connection without a report.
                    default:
                        referrerClient.endConnection();
                        return;
                }
                referrerClient.endConnection();
                ErrorSubmitter.submitError(source, "playInstall");

            }

            // A dropped connection is ignored; nothing tries to reconnect.
            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });


    }

    @Override
    public void googleLogin(final Activity context) {
        if (mGoogleSignInClient == null) {
            Toast.makeText(context, ResourceUtils.getStringRes(mContext, "google_not_init"), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        context.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Second payment step, reached from immpsdkPay whenever the external-app route is not taken.
     * sdk/discountPop decides what happens next: is_show 1 shows DiscountDialog and ends the
     * payment there, and is_show 0 stores the listener, consumer data and product id in DataStore
     * and continues into getPay. Any other is_show value, a non-1 code or a missing data object
     * ends the flow without notifying the PayCallback.
     */
    public void checkApkSwitch(final Activity context, final String product_id, final PayInfo cosumerdata, final PayCallback payCallback) {
        LogUtil.debug("sdkPay productId=" + product_id + " " + cosumerdata.toString());
        // cosumerdata is logged before this check, so it must not be null. An empty product id is
        // rejected before any request is sent.
        if (TextUtils.isEmpty(product_id)) {
            Toast.makeText(context, ResourceUtils.getStringRes(mContext, "commodity_id_cannot_be_empty"), Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("token", (String) PrefsUtils.get(mContext, "token", ""));
        map.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());
        HttpClient.post("sdk/discountPop", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", "sdkPay " + errorMessage);
                NetworkErrorHelper.showNetworkError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("GameBaseCommonApisdkPay response--  >  ", response);

                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    jo.optString("msg");

                    if (code == 1) {

                        JSONObject datajson = jo.optJSONObject("data");
                        if (datajson != null) {
                            int is_show = datajson.optInt("is_show");
                            Log.e(TAG, "onResponseData: is_show  --- >" + is_show);
                            if (is_show == 1) {

                                String go_away_url = datajson.optString("go_away_url");
                                String bg_img = datajson.optString("bg_img");
                                String l_icon = datajson.optString("l_icon");
                                // getString throws when close_icon is absent. The JSONException is
                                // caught and reported under discountPop, and no dialog appears.
                                String close_icon = datajson.getString("close_icon");
                                DiscountDialog discountDialog = new DiscountDialog(context, bg_img, l_icon, close_icon, go_away_url);
                                discountDialog.show();
                            } else if (is_show == 0) {
                                Log.e(TAG, "onResponseData: 跳转google支付");
                                //jump googlepay
                                DataStore.getInstance().setPayListener(payCallback);
                                DataStore.getInstance().setCosumerData(cosumerdata);
                                DataStore.getInstance().setProduct_id(product_id);
                                getPay(context, product_id, cosumerdata, payCallback);

                            }
                        } else {
                            LogUtil.debug("sdkPay datajson null");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorSubmitter.submitError(e.getMessage(), "discountPop");
                }
            }

        });

    }

    // Handles the payment results
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            try {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    //  Payment successful
                    DataStore.getInstance().setPayResult(true);
                    LogUtil.info(TAG, "onPurchasesUpdated: 支付成功 product_price=" + DataStore.getInstance().getProduct_price() + " firstDay=" + DataStore.getInstance().getFirstPay());
                    // The caller gets the server price as a double, so "4.99" becomes 4.99. An
                    // empty price skips paysuccess, but verification below still runs.
                    if (!TextUtils.isEmpty(DataStore.getInstance().getProduct_price())) {
                        // Notify the CP of the payment success
                        payListener.paysuccess(Double.valueOf(DataStore.getInstance().getProduct_price()));
                    }
                    if (1 == DataStore.getInstance().getFirstPay()) {
                        payListener.firstPaySuccess();
                    }

                    // Each returned purchase is recorded and verified on its own.
                    for (Purchase purchase : purchases) {
                        googlePayVerify(purchase);
                    }

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    //  Handle orders canceled by customers
                    payListener.payerror();

                    // Cancellation is reported to the caller as payerror, and the toast uses
                    // payContext.
                    Toast.makeText(payContext, ResourceUtils.getStringRes(mContext, "purchase_cancel"), Toast.LENGTH_SHORT).show();

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // An owned item is a purchase that was not consumed earlier. queryPurchases
                    // re-verifies it, and the caller gets no callback from this branch.
                    queryPurchases();
                } else {
                    // Handle other error codes
                    payListener.payerror();

                    Toast.makeText(payContext, ResourceUtils.getStringRes(mContext, "purchase_cancel"), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                ErrorSubmitter.submitError(e.getMessage(), "onPurchasesUpdated");
            }

        }
    };

    private void googlePayVerify(Purchase purchase) {

        if (DataStore.getInstance().getCosumerData() == null) {
            return;
        }

        if (DataStore.getInstance().getProductData() == null) {
            return;
        }

        String receipt = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        String purchaseToken = purchase.getPurchaseToken();
        String temporderid = purchase.getAccountIdentifiers().getObfuscatedProfileId();

        OrderInfo orderBaseInfo = OrderManager.getInstance().findByOrderId(temporderid);
        if (orderBaseInfo != null) {
            Log.v(TAG, "onPurchasesUpdated orderBaseInfo != null");
            orderBaseInfo.setOriginalJson(receipt);
            orderBaseInfo.setSignature(signature);
            orderBaseInfo.setPurchaseToken(purchaseToken);
            OrderManager.getInstance().update(orderBaseInfo);
        } else {
            Log.v(TAG, "onPurchasesUpdated orderBaseInfo == null");
            orderBaseInfo = new OrderInfo();
            orderBaseInfo.setOrderId(temporderid);
            orderBaseInfo.setOriginalJson(receipt);
            orderBaseInfo.setSignature(signature);
            orderBaseInfo.setPurchaseToken(purchaseToken);
            OrderManager.getInstance().add(orderBaseInfo);
        }
        // checkNewGoogleOrder sends whatever consumer and product data the entry holds. A newly
        // created entry has neither, so both go out as empty strings.
        checkNewGoogleOrder(orderBaseInfo);
    }


    //主动消耗接口
    private void handlePurchase(OrderInfo bean, boolean b) {
        if (b) {
            OrderManager.getInstance().remove(OrderManager.getInstance().findBySignature(bean.getSignature()));
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(bean.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                billingResult.getResponseCode();
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

    }


    /**
     * Consumes a purchase token directly through the shared static client and only logs the
     * result. It does nothing before immpinitGooglePay has built a client.
     */
    public static void consumePre(String testpreToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(testpreToken)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.e(TAG, "consumePre " + billingResult.getResponseCode() + " purchaseToken=" + purchaseToken);
            }
        };

        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Posts the Play receipt, signature, payload and the entry's consumer and product data as JSON
     * to purchase/googlePayVerify. The entry's retry count is raised and saved before each send,
     * so a rejected order is consumed anyway once it has been sent twice. Network failures resend
     * through the instance-wide retryTimes: starting from 0, failures one and two resend and the
     * third stops. A success does not reset the counter.
     */
    public void checkNewGoogleOrder(final OrderInfo bean) {
        Map<String, String> params = new HashMap<>();
        params.put("inapp_purchase_data", bean.getOriginalJson());
        params.put("inapp_data_signature", bean.getSignature());
        params.put("developer_payload", bean.getDeveloperPayload());
        if (bean.getConsumerData() != null) {
            params.put("consumer_data", ModelJson.toJson(bean.getConsumerData()));
        } else {
            params.put("consumer_data", "");
        }
        if (bean.getProductData() != null) {
            params.put("product_data", ModelJson.toJson(bean.getProductData()));
        } else {
            params.put("product_data", "");
        }

        // Saving here also stores receipt fields that queryPurchases set on an existing entry
        // without calling update itself.
        bean.setRetryCount(bean.getRetryCount() + 1);
        OrderManager.getInstance().update(bean);
        HttpClient.postJson("purchase/googlePayVerify", params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求返回", code + errorMessage);
                retryTimes = retryTimes + 1;
                if (retryTimes < 3) {
                    // Request again
                    checkNewGoogleOrder(bean);
                }
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("请求返回", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    jo.optString("msg");
                    if (code == 1) {
                        // Code 1 means the server accepted the receipt. The purchase is consumed
                        // and its entry removed before the duplicate check below, so consumption
                        // happens even for an order that was already reported.
                        handlePurchase(bean, true);

                        // Orders already reported are skipped
                        if (!TextUtils.isEmpty(DataStore.getInstance().getOrderId())) {
                            if (StringListCache.getInstance().containsItem(DataStore.getInstance().getOrderId())) {
                                return;
                            } else {
                                StringListCache.getInstance().addItem(DataStore.getInstance().getOrderId());
                            }
                        } else if (!TextUtils.isEmpty(bean.getOrderId())) {
                            if (StringListCache.getInstance().containsItem(bean.getOrderId())) {
                                return;
                            } else {
                                StringListCache.getInstance().addItem(bean.getOrderId());
                            }

                        }

                        // The data object is read without a null check. pay_user_count is
                        // formatted into the Firebase event name, so 2 gives purchase_2rd and 1
                        // gives purchase_1rd.
                        JSONObject data = jo.optJSONObject("data");
                        int pay_user_count = data.optInt("pay_user_count");
                        String temppayname = "purchase_" + pay_user_count + "rd";
                        AnalyticsUtils.getInstance().clwuyFirebaseSubmit(mContext, temppayname);
                        // Revenue uses the current payment's price in DataStore and falls back to
                        // the price saved on the entry.
                        if (!TextUtils.isEmpty(DataStore.getInstance().getProduct_price())) {
                            paysubime(mContext, DataStore.getInstance().getProduct_price(), DataStore.getInstance().getOrderId());
                        } else if (!TextUtils.isEmpty(bean.getProductPrice())) {

                            paysubime(mContext, bean.getProductPrice(), bean.getOrderId());

                        }

                        // A first-pay flag from either the current payment or the entry counts the
                        // user as paying once.
                        if (1 == DataStore.getInstance().getFirstPay()) {
                            AnalyticsUtils.getInstance().paying_Users(mContext, 1);
                        } else if (1 == bean.getFirstPay()) {
                            AnalyticsUtils.getInstance().paying_Users(mContext, 1);
                        }
                        // OrderManager's status update is keyed by purchase token.
                        OrderManager.getInstance().updateStatus(bean.getPurchaseToken());
                    } else {
                        // A rejected response consumes the purchase, but keeps its entry, once the
                        // entry has been sent at least twice; the order is then marked failed.
                        if (bean.getRetryCount() >= 2) {
                            handlePurchase(bean,false);
                        }
                        OrderManager.getInstance().markFailed("2");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparsable response follows the same rule as a rejected one.
                    if (bean.getRetryCount() >= 2) {
                        handlePurchase(bean,false);
                    }
                    OrderManager.getInstance().markFailed("2");

                }
            }

        });
    }


    // Re-verifies purchases that have not been consumed yet
    public void queryPurchases() {
        if (billingClient != null) {
            if(!billingClient.isReady()){
                LogUtil.warn("GameBaseCommonApi", "queryPurchases: BillingClient is not ready");
                // immpinitGooglePay replaces the static client with a new one built on the
                // DataStore activity.
                immpinitGooglePay(DataStore.getInstance().getContext());
                return;
            }
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (purchases != null && purchases.size() > 0) {
                                    for (Purchase purchase : purchases) {
                                        String receipt = purchase.getOriginalJson();
                                        String signature = purchase.getSignature();
                                        String purchaseToken = purchase.getPurchaseToken();

                                        // An empty Play order id hands the purchase to
                                        // PurchaseHandler and returns from the whole callback,
                                        // leaving any later purchases in the list for the next
                                        // query.
                                        if (TextUtils.isEmpty(purchase.getOrderId())) {

                                            if (purchase != null && TextUtils.isEmpty(purchase.getOrderId())) {
                                                Log.e(TAG, "handlePurchase: " + purchase.toString());
                                                PurchaseHandler.getInstance().restorePurchase(DataStore.getInstance().getContext(), purchase);
                                                return;
                                            }

                                        } else {
//                                          有服务器订单号的处理服务器请求
                                            Log.e(TAG, "onQueryPurchasesResponse: 查询未消耗逻辑开始");

                                            // The profile id is the server order id that
                                            // querySkuDetails attached when launching the flow.
                                            String temporderid = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                            Log.i(TAG, "queryPurchases temporderid =" + temporderid);

                                            OrderInfo orderBaseInfo = OrderManager.getInstance().findByOrderId(temporderid);
                                            // The existing entry is changed only in memory here;
                                            // the update inside checkNewGoogleOrder stores it.
                                            if (orderBaseInfo != null) {
                                                orderBaseInfo.setOriginalJson(receipt);
                                                orderBaseInfo.setSignature(signature);
                                                orderBaseInfo.setPurchaseToken(purchaseToken);
                                            } else {
                                                orderBaseInfo = new OrderInfo();
                                                orderBaseInfo.setOrderId(temporderid);
                                                orderBaseInfo.setOriginalJson(receipt);
                                                orderBaseInfo.setSignature(signature);
                                                orderBaseInfo.setPurchaseToken(purchaseToken);
                                                OrderManager.getInstance().add(orderBaseInfo);
                                            }

                                            checkNewGoogleOrder(orderBaseInfo);
                                        }

                                        Log.v(TAG, "queryPurchases purchaseList.size=" + purchases.size());
                                    }
                                }
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                //Handling purchases canceled by the user
                            } else {
                                // Other failed queries report payerror only when a payment
                                // listener has been set.
                                if (payListener != null) {
                                    payListener.payerror();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Stores the consumer data and listener for this payment, then asks the server for an order.
     * Purchase results are later reported to this listener.
     */
    public void getPay(Activity activity, String productId, PayInfo consumerData, PayCallback payListener) {
        cosumerData = consumerData;
        this.payListener = payListener;
        getOrderId(activity, productId);
    }

    /**
     * Static entry point that fetches gift settings for the activity kept in DataStore.
     */
    public static void immpshowGiftBag() {
        getCommentGift(DataStore.getInstance().getContext());
    }

    /**
     * Hides the floating gift widget on the DataStore activity.
     */
    public void immphideGiftBag() {
        FloatWidget.getInstance().hideFloat(DataStore.getInstance().getContext());
    }

    //Gift Bag/Activity Information
    public static void getCommentGift(Activity activity) {
        String token = (String) PrefsUtils.get(activity, "token", "");
        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("token", token);
        map.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());
        map.put("build", DataStore.getInstance().getDeviceInfo().getVersion());
        map.put("ver", DataStore.getInstance().getDeviceInfo().getVersion());
        HttpClient.post("sdk/iosComment", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", errorMessage);

            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("请求结果GiftBagUtils  response--  >  ", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 1) {
                        GiftInfo giftInfo = JsonParser.parseGiftInfo(response);
                        DataStore.getInstance().setGiftInfo(giftInfo);
                        if ("1".equals(giftInfo.getData().getIsFirst())) {
                            PrefsUtils.put(activity, "giftcode", 0);
                        }
                        int giftcode = (int) PrefsUtils.get(activity, "giftcode", 0);
                        Log.e(TAG, "onResponseData: giftcode  --- >" + giftcode);
                        Log.e(TAG, "onResponseData: giftInfo.getData().getIs_show()  ----   >  " + giftInfo.getData().getIsShow());
                        // limit and delay arrive as numeric strings and are parsed with
                        // Integer.valueOf.
                        int limit = Integer.valueOf(DataStore.getInstance().getGiftInfo().getData().getLimit());
                        if (giftInfo.getData().getIsShow().equals("1")&&giftcode<limit) {
                            Log.e(TAG, "onResponseData: 显示");
                            FloatWidget.getInstance().showFloat(activity);
                            int delay = Integer.valueOf(giftInfo.getData().getDelay()) * 1000;
                            Handler handler = new Handler();
                            handler.postDelayed(new java.lang.Runnable() {
                                @Override
                                public void run() {
                                    // The hide runs on the activity's UI thread because it changes
                                    // views.
                                    activity.runOnUiThread(new java.lang.Runnable() {
                                        @Override
                                        public void run() {
                                            FloatWidget.getInstance().hideFloat(activity);
                                        }
                                    });
                                }
                            }, delay);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });
    }

    @Override
    public void immpactivitycheckIsLogin(Context mContext, final LoginCallback immpLoginListener) {
        LogUtil.debug("activtiycheckIsLogin ");

        DataStore.getInstance().setAppLoginListener(immpLoginListener);

        if (!TextUtils.isEmpty((String) PrefsUtils.get(mContext, "token", ""))) {
            LogUtil.debug("activtiycheckIsLogin token no empty");
            long tokenexpire = (long) PrefsUtils.get(mContext, "token_expire", 0L);
            // token_expire is in seconds, and the token must outlive now plus 86400 s. With now at
            // 1,000,000 s, an expiry of 1,090,000 passes and 1,080,000 does not.
            if (0 != tokenexpire && tokenexpire > (System.currentTimeMillis() / 1000 + 86400)) {
                //       tokenexpire还有超过一天的有限期再次登录
                String loginres = (String) PrefsUtils.get(mContext, "key_login_res", "");
                AccountData accountData = JsonParser.parseAccountData(loginres);

                if (accountData == null || accountData.getAccountInfo() == null) {
                    return;
                } else {
                    if (accountData != null && accountData.getAccountInfo() != null
                            && accountData.getAccountInfo().getToken() != null
                            && accountData.getAccountInfo().getUserId() != null) {
                        refreshLoginToken(mContext, accountData.getAccountInfo().getToken(), accountData.getAccountInfo().getUserId());
                        return;
                    }
                }
            } else {
                cleanLoginCache(mContext);

            }
        }
        //Open the user account credentials open interface

        LoginActivity.open((Activity) mContext);
    }


    // Exchanges the saved login token for a fresh one
    private void refreshLoginToken(Context mContext, String token, String userId) {
        // The login mode stays 0, which opens the login screen, until immpactive has stored the
        // server config.
        int jump_onetap_login = 0;
        if (DataStore.getInstance().getUrlData() != null) {
            jump_onetap_login = DataStore.getInstance().getUrlData().getLoginMode();
        }
        int finalJump_onetap_login = jump_onetap_login;
        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("token", token);
        map.put("user_id", userId);
        HttpClient.post("sdk/refreshToken", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", errorMessage);
                toLoginView(mContext, finalJump_onetap_login, DataStore.getInstance().getAppLoginListener());
            }

            @Override
            public void onResponseData(String response) {
                try {
                    LogUtil.info("请求刷新token", response);
                    AccountData data = JsonParser.parseAccountData(response);
                    if (data != null && data.getCode() == 1) {
                        if (data != null && data.getAccountInfo() != null) {
                            DataStore.getInstance().setLogin(true).setUserInfo(data.getAccountInfo());
                            PrefsUtils.put(mContext, "key_login_res", response);
                            // Everything below, including the listener call, runs only when the
                            // response carries a token.
                            if (data.getAccountInfo().getToken() != null) {
//                          Save   Login   Information
                                PrefsUtils.put(mContext, "token", data.getAccountInfo().getToken());
                                PrefsUtils.put(mContext, "token_expire", data.getAccountInfo().getTokenExpire());

                                FirebaseUtil.logFirebaseToken(mContext, data.getAccountInfo().getToken());

                                showFloatView();
                                immpshowGiftBag();

//                                调用adjust  loginday  统计登录天数
                                AnalyticsUtils.getInstance().loginDay(BaseCommonApi.this.mContext, data.getAccountInfo().getLoginDay());
                                // mContext here is the method parameter, and saveAccount needs it
                                // to be an Activity.
                                AccountHelper.saveAccount((Activity) mContext, data.getAccountInfo().getToken(), data.getAccountInfo().getUserId());

                                if (data != null && data.getAccountInfo() != null) {
                                    DataStore.getInstance().setLogin(true).setUserInfo(data.getAccountInfo());
                                }
                                // The listener is the one the check method that led here stored in
                                // DataStore.
                                DataStore.getInstance().
                                        getAppLoginListener().onLoginSuccess(data.getAccountInfo().getToken(), data.getAccountInfo().getUserId(), false);

                            }
                        }
                    } else {
                        toLoginView(mContext, finalJump_onetap_login, DataStore.getInstance().getAppLoginListener());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorSubmitter.submitError(e.getMessage(), "refreshLoginToken");
                }
            }

        });
    }

    //    Check whether the current session situation is logged in
    @Override
    public void immpcheckIsLogin(Context mContext, final LoginCallback immpLoginListener) {
        long showLoginTime = System.currentTimeMillis();
        // Measured in milliseconds from the time postActive stored.
        long calltime = showLoginTime - DataStore.getInstance().getPostActiveTime();


        ErrorSubmitter.submitErrorWithTime(calltime + "", "call_time");

        Log.e(TAG, "immpcheckIsLogin: DataStore.getInstance().getPostActiveTime(); -- > " + DataStore.getInstance().getPostActiveTime());
        Log.e(TAG, "immpcheckIsLogin:showLoginTime  -- > " + showLoginTime);
        Log.e(TAG, "immpcheckIsLogin:calltime -- calltime   " + calltime);
        DataStore.getInstance().setAppLoginListener(immpLoginListener);
        int jump_onetap_login = 0;
        if (DataStore.getInstance().getUrlData() != null) {
            jump_onetap_login = DataStore.getInstance().getUrlData().getLoginMode();
        }

        final int slmodel = jump_onetap_login;
        if (!TextUtils.isEmpty((String) PrefsUtils.get(mContext, "token", ""))) {
            LogUtil.info(TAG, "checkIsLogin token no empty");
            long tokenexpire = (long) PrefsUtils.get(mContext, "token_expire", 0L);
            if (0 != tokenexpire && tokenexpire > (System.currentTimeMillis() / 1000 + 86400)) {
                LogUtil.info(TAG, "checkIsLogin tokenexpire");
//     tokenexpire还有超过一天的有限期再次登录
                String loginres = (String) PrefsUtils.get(mContext, "key_login_res", "");
                AccountData accountData = JsonParser.parseAccountData(loginres);
                if (accountData != null && accountData.getAccountInfo() != null
                        && accountData.getAccountInfo().getToken() != null
                        && accountData.getAccountInfo().getUserId() != null) {

                    refreshLoginToken(mContext, accountData.getAccountInfo().getToken(), accountData.getAccountInfo().getUserId());
                    return;
                }
            }
        } else {
            LogUtil.debug("checkIsLogin slmodel=" + slmodel);
        }
        // The field mContext, not the parameter, is passed on, so the screen opens on the context
        // saved at init.
        toLoginView(this.mContext, slmodel, immpLoginListener);

    }


    //Clear login cache information
    private void cleanLoginCache(Context context) {
        LogUtil.debug("cleanLoginCache");
        DataStore.getInstance().setLogin(false);
        PrefsUtils.put(context, "token_expire", 0L);
        PrefsUtils.put(context, "token", "");
        PrefsUtils.put(context, "key_login_res", "");
    }

    /**
     * slmodel 1 logs in silently, any other value opens the login screen.
     */
    public void toLoginView(Context mContext, int slmodel, final LoginCallback immpLoginListener) {

        LogUtil.debug("slmodel  -> " + slmodel);

        cleanLoginCache(mContext);

        if (1 == slmodel) {
            silentlogin(this.mContext, immpLoginListener);
        } else {
            LoginActivity.open((Activity) mContext);
        }


    }

    /**
     * Logs in with the cached account, or registers a new one for this device.
     */
    public void silentlogin(Context context, final LoginCallback immpLoginListener) {
        Log.e(TAG, "silentlogin");
//        获取缓存账号密码进行自动登录

        List<SelectedAccount> list = PrefsUtils.getList(mContext, "selectphone");
        if (list != null && list.size() > 0) {
            Log.e(TAG, "silentlogin: 缓存账号不为空");
            String account = list.get(0).getAccount();
            String password = list.get(0).getPassword();

            AccountHelper.autoLogin((Activity) mContext, account, password);

        } else {
            Log.e(TAG, "silentlogin: 缓存为空");

            getNameByDevice(context, immpLoginListener);

        }

    }

    /***    Enter silent login */
    private void getNameByDevice(Context mContext, final LoginCallback immpLoginListener) {
        LogUtil.debug("silentlogin");
        DataStore.getInstance().setAppLoginListener(immpLoginListener);
        HashMap<String, String> map = ParamsFactory.newParams();
        HttpClient.post("sdk/getNameByDevice", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                NetworkErrorHelper.showNetworkError(mContext);
                immpLoginListener.onLoginFailed(code, errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("请求", "请求silentlogin: response: response   --> " + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    String msg = jo.optString("data");

                    if (1 == code && !TextUtils.isEmpty(msg)) {
                        generateAccountPassword(mContext, msg);
                    } else {
                        generateAccountPassword(mContext, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Registers a new account with channel_id 4. The name is the server-provided one, or NG
     * followed by a random name; the password comes from PasswordGenerator for that name or, if
     * empty, is random. The password is kept in a field because the asynchronous callback persists
     * it. On success the login data is stored, the listener is called with true only when the name
     * was generated, and the float view and gift bag are shown.
     */
    public void generateAccountPassword(Context context, String userNmte) {
        String newPassword = PasswordGenerator.getInstance().generatePassword(context, userNmte);
        String randomname = userNmte;

        if (TextUtils.isEmpty(userNmte)) {
            randomname = "NG" + RandomIdGenerator.randomName();
        }
        if (TextUtils.isEmpty(newPassword)) {
            newPassword = "" + RandomIdGenerator.randomPassword();

        }
        password = newPassword;

        try {
            // Every callback branch dismisses this loading dialog.
            LoadingDialog.show(mContext);
            HashMap<String, String> map = ParamsFactory.newParams();
            map.put("name", randomname);
            map.put("password", password);
            map.put("password_2", password);
            map.put("channel_id", "4");
            HttpClient.post("sdk/register", map, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailureData(int code, String errorMessage) {
                    LogUtil.info("请求结果", errorMessage);
                    // A network failure reaches the listener only if one is stored in DataStore.
                    LoadingDialog.dismiss();
                    NetworkErrorHelper.showNetworkError(mContext);
                    if (DataStore.getInstance().getAppLoginListener() != null) {
                        DataStore.getInstance().getAppLoginListener().onLoginFailed(code, errorMessage);
                    }
                }

                @Override
                public void onResponseData(String response) {
                    LogUtil.info("请求结果直接玩", response);
                    AccountData data = JsonParser.parseAccountData(response);
                    if (data != null && data.getAccountInfo() != null && data.getCode() == 1) {
                        DataStore.getInstance().setLogin(true).setUserInfo(data.getAccountInfo());


                        // LoginSaver keeps the account together with the password so later silent
                        // logins can reuse them.
                        LoginSaver.saveLogin(context, data, password);
                        PrefsUtils.put(context, "key_login_res", response);
//          登录成功，存储token过期时间
                        PrefsUtils.put(context, "token_expire", data.getAccountInfo().getTokenExpire());


                        // psw_fast and account are stored beside the login response for later use
                        // by the login screens.
                        PrefsUtils.put(context, "psw_fast", password);
                        PrefsUtils.put(context, "key_login_res", response);
                        PrefsUtils.put(context, "account", data.getAccountInfo().getAccount());
                        if (data.getAccountInfo().getToken() != null) {
                            LogUtil.info(TAG, "onResponseData: ---->  token 返回正常  ");
                            PrefsUtils.put(context, "token", data.getAccountInfo().getToken());
                        }


//                                调用adjust  loginday  统计登录天数
                        AnalyticsUtils.getInstance().loginDay(mContext, data.getAccountInfo().getLoginDay());
                        PrefsUtils.put(context, "token_expire", data.getAccountInfo().getTokenExpire());


                        // true marks a randomly named new account; false means the name came from
                        // the server.
                        if (TextUtils.isEmpty(userNmte)) {
                            DataStore.getInstance().getAppLoginListener()
                                    .onLoginSuccess(data.getAccountInfo().getToken(), data.getAccountInfo().getUserId(), true);
                        } else {
                            DataStore.getInstance().getAppLoginListener()
                                    .onLoginSuccess(data.getAccountInfo().getToken(), data.getAccountInfo().getUserId(), false);
                        }

                        LoadingDialog.dismiss();
                        showFloatView();
                        immpshowGiftBag();

                        AccountHelper.saveAccount((Activity) context, data.getAccountInfo().getToken(), data.getAccountInfo().getUserId());
                    } else {
                        LoadingDialog.dismiss();

                        // A null parse shows a generic failure string; otherwise the server's
                        // message is shown. The listener is not told of this failure.
                        Toast.makeText(mContext, data != null ? data.getMessage() : ResourceUtils.getString(mContext, "acc_request_failed"), Toast.LENGTH_SHORT).show();
                    }

                }

            });
        } catch (Exception e) {
            ErrorSubmitter.submitError(e.getMessage(), "register");
        }

    }

    /**
     * Creates a server order at purchase/orderCheckPay for the logged-in user and the consumer
     * data in DataStore. On code 1 it stores the pay token, first-pay flag, price and order id in
     * DataStore and in a new OrderInfo saved to OrderManager, so later purchase callbacks can find
     * the order by id. It then asks getPlatformCoinSwitch how to pay. The server's productid
     * replaces the caller's product id when it is present.
     */
    private void getOrderId(Context mContext, String productId) {
        // Missing user or consumer data shows a toast and stops without telling the PayCallback.
        if (DataStore.getInstance().getUserInfo() == null) {
            Toast.makeText(mContext, ResourceUtils.getStringRes(this.mContext, "please_login_first"), Toast.LENGTH_SHORT).show();
            return;
        }
        AccountData.AccountInfo mRole = DataStore.getInstance().getUserInfo();

        if (DataStore.getInstance().getCosumerData() == null) {
            Toast.makeText(mContext, ResourceUtils.getStringRes(this.mContext, "role_info_not_find"), Toast.LENGTH_SHORT).show();
            return;
        }
        PayInfo roleInfo = DataStore.getInstance().getCosumerData();

        Map<String, String> map = ParamsFactory.newParams();

        map.put("user_id", mRole.getUserId());
        map.put("token", mRole.getToken());
        map.put("gid", roleInfo.getGame_id());
        map.put("cp_sid", roleInfo.getCpsid());
        map.put("role_id", roleInfo.getRole_id());
        map.put("role_name", roleInfo.getRole_name());
        map.put("product_id", productId);
        // product_name is sent with the product id as its value.
        map.put("product_name", productId);

        map.put("extension", roleInfo.getExtension());
        map.put("adid", DataStore.getInstance().getDeviceInfo().getAdid());
        map.put("pay_channel_id", "1");

        // The session token stays out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("token");
        LogUtil.debug("谷歌支付请求  --- >  " + "" + logMap.toString());
        if (DataStore.getInstance() != null && DataStore.getInstance().getDeviceInfo() != null) {
            // device_id is added after the log line, so it is sent but not logged.
            map.put("device_id", DataStore.getInstance().getDeviceInfo().getDevice_id());
        }
        HttpClient.post("purchase/orderCheckPay", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.debug("orderCheckPay code=" + code + "errorMessage" + errorMessage);
                NetworkErrorHelper.showNetworkError(BaseCommonApi.this.mContext);

            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("请求返回", "orderCheckPay " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int payCode = jsonObject.optInt("code");
                    jsonObject.optString("msg");
                    // mContext here is the method parameter; a null one skips the order even when
                    // the server accepted it.
                    if (payCode == 1 && mContext != null) {
                        JSONObject jsonobject = jsonObject.optJSONObject("data");
                        developerPayload = jsonobject.optString("pay_token");
                        firstPay = jsonobject.optInt("first_pay");
                        product_price = jsonobject.optString("product_price");

                        String order_id = jsonobject.optString("order_id");
                        String productid = jsonobject.optString("productid");


                        DataStore.getInstance().setOrderId(order_id);
                        DataStore.getInstance().setDeveloperPayload(developerPayload);
                        DataStore.getInstance().setFirstPay(firstPay);
                        DataStore.getInstance().setProduct_price(product_price);
                        OrderInfo bean = new OrderInfo();
                        bean.setConsumerData(DataStore.getInstance().getCosumerData());
                        bean.setOrderId(order_id);
                        bean.setDeveloperPayload(developerPayload);
                        bean.setProductId(productId);
                        bean.setFirstPay(firstPay);
                        bean.setProductPrice(product_price);
                        OrderManager.getInstance().add(bean);

                        if (!TextUtils.isEmpty(productid)) {
                            getPlatformCoinSwitch(mContext, productid, bean);
                        } else {
                            getPlatformCoinSwitch(mContext, productId, bean);
                        }
                        // The initiate_payment event fires once the order exists, before the store
                        // or coin flow starts.
                        AnalyticsUtils.getInstance().initiate_payment(DataStore.getInstance().getContext(), 1);

                    } else {
                        // A non-1 code shows the pendingintent_is_null string.
                        Toast.makeText(mContext, ResourceUtils.getStringRes(BaseCommonApi.this.mContext, "pendingintent_is_null"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorSubmitter.submitError(e.getMessage(), "pay");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Asks PlatformCoin/getSwitch, for the current order, whether to pay through Google Play (type
     * 1) or platform coins (type 2). Other types and non-1 codes stop the flow silently. The Play
     * path casts the context to Activity.
     */
    public void getPlatformCoinSwitch(Context mContext, String productId, OrderInfo bean) {
        Map<String, String> map = ParamsFactory.newParams();

        map.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());

        map.put("order_id", DataStore.getInstance().getOrderId());

        HttpClient.post("PlatformCoin/getSwitch", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", errorMessage);
                NetworkErrorHelper.showNetworkError(BaseCommonApi.this.mContext);

            }

            @Override
            public void onResponseData(String response) {
                LogUtil.debug("sdkPay getPlatformCoinSwitch response--  >  " + response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    jo.optString("msg");
                    if (code == 1) {

                        JSONObject datajson = jo.optJSONObject("data");

                        int type = datajson.optInt("type");
                        LogUtil.debug("sdkPay type:" + type);
                        //                        1.是原生商店支付
                        //                        2平台币支付
                        if (1 == type) {
                            querySkuDetails((Activity) mContext, productId, bean);
                        } else if (2 == type) {
                            getCoinInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });
    }

    // Loads the user's platform coin info and shows the matching popup
    public void getCoinInfo() {
        Log.e(TAG, "getCoinInfo: 用户账户平台币信息");
        String token = (String) PrefsUtils.get(mContext, "token", "");
        Map<String, String> map = ParamsFactory.newParams();
        map.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());
        map.put("order_id", DataStore.getInstance().getOrderId());
        map.put("user_id", DataStore.getInstance().getUserInfo().getUserId());
        map.put("token", token);
        HttpClient.post("PlatformCoin/getCoinInfo", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", errorMessage);
                NetworkErrorHelper.showNetworkError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("GameBaseCommonApigetCoinInfo response--  >  ", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    jo.optString("msg");
                    if (code == 1) {
                        jo.optJSONObject("data");
                        CoinInfo coinInfo = JsonParser.parseCoinInfo(response);
                        DataStore.getInstance().setCoininfoBean(coinInfo);
                        int popType = coinInfo.getData().getPopType();
                        if (1 == popType) {
                            getcoinConfirmPopupwindow();
                        } else if (2 == popType) {
                            getcoinGuidePop();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the confirm popup content and stores it in DataStore, where CoinConfirmDialog reads
     * it, then shows the dialog on mContext.
     */
    public void getcoinConfirmPopupwindow() {
        Map<String, String> map = ParamsFactory.newParams();
        map.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());
        map.put("order_id", DataStore.getInstance().getOrderId());
        HttpClient.post("PlatformCoin/coinConfirmPop", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", errorMessage);
                NetworkErrorHelper.showNetworkError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("GameBaseCommonApisdkPay getcoinConfirmPopupwindow--  >  ", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    jo.optString("msg");
                    if (code == 1) {
                        CoinFirmPopInfo coinFirmPopInfo = JsonParser.parseCoinFirmPop(response);
                        DataStore.getInstance().setCoinFirmPopBean(coinFirmPopInfo);
                        new CoinConfirmDialog(mContext).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the guide popup content and stores it in DataStore for CoinGuideDialog, then shows
     * the dialog on mContext.
     */
    public void getcoinGuidePop() {
        Map<String, String> map = ParamsFactory.newParams();
        map.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());
        map.put("order_id", DataStore.getInstance().getOrderId());
        HttpClient.post("PlatformCoin/coinGuidePop", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", errorMessage);
                NetworkErrorHelper.showNetworkError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("GameBaseCommonApisdkPay getcoinGuidePop--  >  ", response);
                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    jo.optString("msg");
                    if (code == 1) {
                        GuideInfo guideInfo = JsonParser.parseGuideInfo(response);
                        DataStore.getInstance().setGuideBean(guideInfo);
                        new CoinGuideDialog(mContext).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拉起google商店支付
     */
    public void querySkuDetails(Activity activity, String productId, OrderInfo bean) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        if (billingClient != null) {
            billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            //Check BillingResult
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                                    Toast.makeText(mContext, ResourceUtils.getStringRes(mContext, "Please_update_the_latest_version_of_Google_Store"), Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (productDetailsList != null && productDetailsList.size() > 0) {

                                String obfuscatedAccountId = activity != null ? DeviceInfoUtil.getAndroidId(activity) : "";
                                productDetails = productDetailsList.get(0);
                                // Product data must be saved before launching, because
                                // googlePayVerify returns early when DataStore holds none.
                                saveProductInfo(productDetails, bean);
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();


                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );

                                // The order id travels as the obfuscated profile id
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedAccountId(obfuscatedAccountId)
                                        .setObfuscatedProfileId(DataStore.getInstance().getOrderId())
                                        .build();

                                // The outcome arrives later in purchasesUpdatedListener.
                                billingClient.launchBillingFlow(activity, billingFlowParams);


                            } else {
                                Toast.makeText(payContext, ResourceUtils.getStringRes(mContext, "produce_id_not_config"), Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
        } else {
            Toast.makeText(payContext, ResourceUtils.getStringRes(mContext, "Google_Pay_initialization_failed"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 存储 商品信息
     *
     * @param productDetails
     * @param bean
     */
    private void saveProductInfo(ProductDetails productDetails, OrderInfo bean) {
        if (productDetails == null) {
            Toast.makeText(payContext, ResourceUtils.getStringRes(mContext, "produce_id_not_config"), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            String product_id = productDetails.getProductId();
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            String price = oneTimePurchaseOfferDetails.getFormattedPrice();
            String product_name = productDetails.getTitle();


            String price_amount = "" + oneTimePurchaseOfferDetails.getPriceAmountMicros();
            String price_currency_code = "" + oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            ProductData productData = new ProductData();
            productData.setId(product_id);

            productData.setPrice(price);
            productData.setTitle(product_name);
            productData.setPrice_amount(price_amount);
            productData.setPrice_currency_code(price_currency_code);

            DataStore.getInstance().setProductData(productData);

            bean.setProductData(productData);
            OrderManager.getInstance().update(bean);

        } catch (Exception e) {

        }


    }


    @Override
    public void immpadjustSubmit(String adjustToken) {
        Adjust.trackEvent(new AdjustEvent(adjustToken));
    }

    @Override
    public void adjustSubmitEventName(String adjustToken) {

        LogUtil.debug("justSubmit " + adjustToken);

        String temptoken = "";
        String error = "";

        if (DataStore.getInstance().getUrlData().getAdjustTokens() != null) {
            temptoken = DataStore.getInstance().getUrlData().getAdjustTokens().get(adjustToken);

            if (!TextUtils.isEmpty(temptoken)) {
                Log.e(TAG, "immpadjustSubmit: gettoken-- > " + temptoken);
                Log.e(TAG, "immpadjustSubmit: adjustToken  --- > " + adjustToken);
                Adjust.trackEvent(new AdjustEvent(temptoken));
                ErrorSubmitter.submitErrorOnly(temptoken, "adjust_event_submit");
                StatsSubmitter.submitAttributionEvent("1", adjustToken, temptoken, "1");
            } else {
                error = "找不到对应映射的token " + adjustToken;
                ErrorSubmitter.submitErrorOnly(error, "adjust_event_submit");
            }

        } else {

            error = "adjusttoken映射错误";
            ErrorSubmitter.submitErrorOnly(error, "adjust_event_submit");
        }
    }


    @Override
    public void immppaySuccess(double income, String currency, String orderId) {
    }

    /**
     * Reports one payment to Adjust in USD with the server app key. It then updates the running
     * revenue total, kept in DataStore and in the paytotalamout preference, and reports that total
     * to analytics. The total starts from DataStore unless that value is empty or "0", in which
     * case it is reloaded from preferences. Example: a stored "12.5" plus income "4.99" gives
     * 17.49, saved back as text.
     */
    private void paysubime(Context context, String income, String orderId) {

        AdjustReporter.payReport(income, "USD", DataStore.getInstance().getUrlData().getAppKey(), orderId);

//      累计付费金额
        Double total = 0.0;

        if (!TextUtils.isEmpty(DataStore.getInstance().getTotal()) && !"0".equals(DataStore.getInstance().getTotal())) {
            total = Double.valueOf(DataStore.getInstance().getTotal());
        } else {
            amount = Double.valueOf((String) PrefsUtils.get(mContext, "paytotalamout", "0"));
            total = amount;
        }
        total += Double.valueOf(income);
        DataStore.getInstance().setTotal(total + "");
        PrefsUtils.put(context, "paytotalamout", total + "");
//      Adjust totalpurchase
        AnalyticsUtils.getInstance().total_purchase(context, total);

        AnalyticsUtils.getInstance().payLtv(context, total);

        AnalyticsUtils.getInstance().complete_purchase(context, income, "USD", 1);
//Payment report
        AnalyticsUtils.getInstance().payfirebase(context, income);

    }

    @Override
    public void sdkLogin(Activity activity, LoginCallback immpLoginListener) {
        if (DataStore.getInstance().isLogin()) {
            Toast.makeText(activity, ResourceUtils.getStringRes(mContext, "account_has_logined"), Toast.LENGTH_SHORT).show();
            return;
        } else {

            if (!DataStore.getInstance().isLoginoutFlag()) {
                immpcheckIsLogin(activity, immpLoginListener);

            } else {
                immpactivitycheckIsLogin(activity, immpLoginListener);
            }
        }
    }

    @Override
    public void pluginPay(Context context, String url) {
        Intent intent = new Intent(context, WebPayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    /**
     * Shows the floating account widget on the DataStore activity's UI thread when the server
     * float switch is 1. Any error thrown while posting is only logged.
     */
    public static void showFloatView() {
        try {
            DataStore.getInstance().getContext().runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {

                    int switch_status = DataStore.getInstance().getUrlData().getFloatSwitch();
                    LogUtil.debug("showfloatview switch" + switch_status);
                    if (1 == switch_status) {
                        FloatViewController.getInstance().show(DataStore.getInstance().getContext());
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "showFloatView: " + e.getMessage());
        }

    }

    /**
     * Hides the floating account widget on the DataStore activity's UI thread; errors are only
     * logged.
     */
    public void immphideFloatView() {
        try {
            DataStore.getInstance().getContext().runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {

                    FloatViewController.getInstance().hide();


                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "immphideFloatView: " + e.getMessage());
        }

    }


    @Override
    public void destroySDK() {
        LogUtil.debug("destroySDK ");
        try {
            DataStore.getInstance().getContext().runOnUiThread(new java.lang.Runnable() {
                @Override
                public void run() {

                    FloatViewController.getInstance().destroy();
                    DataStore.getInstance().clearData();
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "destroySDK: " + e.getMessage());
        }
    }

    @Override
    public void consumeGoods(Context context, String akeypayCode, String akeyorderNo, PayInfo cosumerData, ProductData productsBean, GamePayCallback consumecallback) {



    }

    @Override
    public void immpfacebookLogin(Activity activity, FacebookLoginCallback facebookLoginListener) {
//初始化登录处理
        callbackManager = CallbackManager.Factory.create();
        //设置登录时需要读取的权限
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        //注册登录状态监听
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {
//        Cancel Login

                facebookLoginListener.onCancel();
            }

            @Override
            public void onError(FacebookException e) {
                //Login exceptions
                facebookLoginListener.onError(e.getMessage());

            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                //Login successful
                facebookLoginListener.onSuccess(loginResult);
            }
        });
    }


    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause(Activity activity) {
        Log.e(TAG, "onPause: ");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.debug("onresume ");
        // Re-checks purchases when a payment result has not arrived
        if (DataStore.getInstance().isLogin() && DataStore.getInstance().isServerLoginReport()
                && !DataStore.getInstance().isPayResult()) {
            Log.e(TAG, "onResume: 查询方法");
            queryPurchases();
        }
    }

    @Override
    public void immpgoogleLogout() {

        try {
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut()
                        .addOnCompleteListener((Activity) mContext, new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            }
                        });
            }
        } catch (Exception e) {
            ErrorSubmitter.submitError(e.getMessage(), "googleloginout");

        }

    }

    @Override
    public void immpfacebookLogout() {

        try {
            if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
//注销fb
                LoginManager.getInstance().logOut();
            }
        } catch (Exception e) {
            ErrorSubmitter.submitError(e.getMessage(), "immpfacebookLogout");

        }
    }

    @Override
    public void immplanguageSwitch(Context context, String language) {
        if (!TextUtils.isEmpty(language) && (language.equals("zh_CN") || language.equals("zh_TW") || language.equals("en_US"))) {
            LanguageUtils.switchLanguage(context, language);
            // Tells the open screens to reload their texts
            Intent intent = new Intent("com.example.action");
            intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
            context.sendBroadcast(intent);
        }
    }


    @Override
    public void immpinitData(Context context) {
        try {
            mContext = context;
            LogUtil.debug("initData");
            if (DataStore.getInstance().getGameParams() != null) {
                LogUtil.debug("initData gameparams !null");
                return;
            }
            // The Activity stored here is the one showFloatView, the gift bag, queryPurchases and
            // the payment flow use later.
            DataStore.getInstance().setContext((Activity) context);
            saveConfigParams(context);
            initGoogleAuth(context);
            immpinitGooglePay(context);
            playInstall(context);
        } catch (Exception e) {
            ErrorSubmitter.submitError(e.getMessage(), "init");
        }
    }

    @Override
    public void immpinitGoogleLogin(Context context) {
        LogUtil.debug("initGoogleLogin ");
//      Configuring GoogleSignInOptions
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(DataStore.getInstance().getGoogleClientId())
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }


    @Override
    public void immpexit(Activity activity) {
        LogUtil.debug("exit ");
        new ExitDialog(activity).show();
    }

    @Override
    public void immpactive(Activity context, InitCallback immpActiveListener) {
        DataStore.getInstance().setActiveListener(immpActiveListener);
        LogUtil.debug("active");
        Map<String, String> map = ParamsFactory.newParams();
        map.put("isPortait", "1");
        map.put("get_adjust_event", "1");
        HttpClient.post("sdk/getSs", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求返回", "active " + errorMessage);
                label = label + 1;
                if (label < 3) {
                    Handler handler = new Handler();
                    handler.postDelayed(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            immpactive(context, immpActiveListener);
                        }
                    }, 1000);

                }
            }

            @Override
            public void onResponseData(String response) {
                if (response != null) {
                    LogUtil.info("请求返回激活   --- > ", "active " + response);
                    ServerConfig serverConfig = JsonParser.parseServerConfig(response);
                    // The stored data supplies the login mode, float switch, app key and Adjust
                    // token map that other methods read.
                    DataStore.getInstance().setUrlData(serverConfig.getData());
                    getSwitch(context);


                } else {
                    LogUtil.info("请求返回", "返回空");

                }
            }

        });
    }

    // Waits up to a few tries for the Adjust and Google ad ids before activating
    public void getSwitch(Activity context) {
        String adid = Adjust.getAdid();
        String gdid = getGdid(context);
        LogUtil.debug("adid --- > " + adid);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    numbertype = numbertype + 1;
                    if (numbertype > 3) {
                        if (!TextUtils.isEmpty(adid)) {
                            postActive(context, adid);
                        } else {
                            postActive(context, DeviceInfoUtil.getAndroidId(context));

                        }
                        return;
                    }
                    if (TextUtils.isEmpty(adid) || TextUtils.isEmpty(gdid)) {
                        Thread.sleep(1000);

                        getSwitch(context);

                    } else {
                        postActive(context, adid);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    /**
     * Records the activation time that immpcheckIsLogin measures against, stores the ad id and the
     * Google id on DeviceInfo, and posts sdk/active. The InitCallback gets initSuccess(1) whether
     * the request succeeds or fails.
     */
    public void postActive(Activity context, String adid) {
        try {
            LogUtil.debug("adid --- > " + adid);

            long showLoginTime = System.currentTimeMillis();
            DataStore.getInstance().setPostActiveTime(showLoginTime);


            DataStore.getInstance().getDeviceInfo().setAdid(adid);

            DataStore.getInstance().getDeviceInfo().setGoogle_id(getGdid(context));
            Map<String, String> map = ParamsFactory.newParams();
            map.put("isPortait", "1");
            HttpClient.post("sdk/active", map, new HttpCallbacks.ResponseCallback() {
                @Override
                public void onFailureData(int code, String errorMessage) {
                    DataStore.getInstance().getActiveListener().initSuccess(1);

                }

                @Override
                public void onResponseData(String response) {
                    Log.e(TAG, "onResponseData:response-- >  " + response);
                    try {

                        DataStore.getInstance().getActiveListener().initSuccess(1);


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

            });
        } catch (Exception e) {
            ErrorSubmitter.submitError(e.getMessage(), "active");
        }
    }

    // Returns the cached Google ad id and fetches it in the background when missing
    public String getGdid(Context context) {
        if (context == null) {
            return "";
        }
        googleAdid = (String) PrefsUtils.get(context, "google_adid", "");
        if (!TextUtils.isEmpty(googleAdid)) {
            return googleAdid;
        }

        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                        googleAdid = adInfo.getId();
                        PrefsUtils.put(context, "google_adid", googleAdid);
                        Log.e(TAG, "run:  getPreference  ---  > " + PrefsUtils.get(context, "google_adid", ""));
                    } catch (IOException e) {
                        e.printStackTrace();

                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();

                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();

                    }
                }
            });

            thread.start();
        } catch (Exception e) {
            ErrorSubmitter.submitError(e.getMessage(), "getgoogleadid");
        }
        if (TextUtils.isEmpty(googleAdid)) {
            googleAdid = "";
        }
        return googleAdid;
    }


    /**
     * Written by the background fetch thread and read by getGdid.
     */
    private String googleAdid = "";

    @Override
    public void immpsetOnFloatAccountChangeListener(AccountChangeListener accountChangeListener) {
        DataStore.getInstance().setFloatAccountChangeListener(accountChangeListener);
    }

    @Override
    public void immplogout(final LogoutCallback logoutListener) {

        LogUtil.debug("logout");
        SessionManager.getInstance().clear();
        immpgoogleLogout();
        immpfacebookLogout();
        immphideGiftBag();
        immphideFloatView();

        SessionManager.getInstance().clearExcept(UpgradeAccountActivity.class);
        DataStore.getInstance().setLoginoutFlag(true);
        DataStore.getInstance().setUserInfo(null);
        String token = (String) PrefsUtils.get(mContext, "token", "");
        cleanLoginCache(mContext);
        logoutListener.onLogoutSuccess();

        Map<String, String> logotparams = new HashMap<String, String>();
        logotparams.put("token", token);
        HttpClient.post("sdk/logout", logotparams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                logoutListener.onLogoutFailed(errorMessage);
                LogUtil.info("请求返回", "logout " + errorMessage);
                NetworkErrorHelper.showNetworkError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("请求返回", "logout " + response);
            }

        });
    }

    @Override
    public void immpServiceInfo(final Context context, ServerInfo serverInfo) {
        DataStore.getInstance().setServiceInfo(serverInfo);
        DataStore.getInstance().setServerLoginReport(false);

        LogUtil.debug("seriveInfo " + serverInfo.toString());
        String sid = serverInfo.getSid();
        String role_name = serverInfo.getRole_name();
        String role_id = serverInfo.getRole_id();
        // The sign is the MD5 hex of sid, role id and role name in this fixed order, followed by a
        // fixed suffix. Changing the order or the separators changes the sign that is sent.
        String source = "sid=" + sid + "&role_id=" + role_id + "&role_name=" + role_name + "||SIGN_SALT_PLACEHOLDER";
        String securePsw = Md5Util.md5Hex(source.getBytes());

        //To Return Token
        String token = (String) PrefsUtils.get(context, "token", "");
        Map<String, String> logotparams = ParamsFactory.newParams();
        logotparams.put("token", token);
        logotparams.put("sid", serverInfo.getSid());
        logotparams.put("role_name", serverInfo.getRole_name());
        logotparams.put("role_level", serverInfo.getRole_level());
        logotparams.put("role_id", serverInfo.getRole_id());
        logotparams.put("sign", securePsw);
        HttpClient.post("sdk/serverLogin", logotparams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", "seriveInfo " + errorMessage);
            }

            @Override
            public void onResponseData(String response) {

                LogUtil.info("请求结果SeriveInfo--- >  ", response);

                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    if (code == 1) {
//                        区服登录上报成功
                        DataStore.getInstance().setServerLoginReport(true);
                        BindEmailInfo info = DataStore.getInstance().getBindEmailBean();
                        if (info != null && info.getData() != null && info.getData().getStatus() == 2) {
                            EmailBindLauncher.launch(context, info);
                        }
                        OrderManager.getInstance().markServerLogin(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        });
        if (DataStore.getInstance().isLogin()) {
            Log.e(TAG, "SeriveInfo queryPurchases");
            queryPurchases();
        }
    }

    @Override
    public void immpinitGooglePay(Context context) {
        LogUtil.debug("initgooglepay");
        payContext = context;
        retryTimes = 0;
        // Purchase results arrive through purchasesUpdatedListener
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.debug("google pay 初始化成功 ");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.debug("google play onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void immpsdkPay(final Activity context, final String product_id, final PayInfo cosumerdata, final PayCallback payCallback) {
        HashMap<String, String> map = ParamsFactory.newParams();
        map.put("token", (String) PrefsUtils.get(mContext, "token", ""));
        HttpClient.post("sdk/checkApkSwitch", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求结果", "sdkPay " + errorMessage);
                NetworkErrorHelper.showNetworkError(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("GameBaseCommonApisdkPay response--  >  ", response);

                try {
                    JSONObject jo = new JSONObject(response);
                    int code = jo.optInt("code");
                    jo.optString("msg");

                    if (code == 1) {

                        JSONObject datajson = jo.optJSONObject("data");
                        int switch_status = datajson.optInt("switch_status");
                        String referral_url = datajson.optString("url");
                        Map<String, String> hashMap = ParamsFactory.newParams();
                        hashMap.put("role_id", cosumerdata.getRole_id());
                        hashMap.put("role_name", cosumerdata.getRole_name());
                        hashMap.put("cp_sid", cosumerdata.getCpsid());
                        hashMap.put("extension", cosumerdata.getExtension());
                        hashMap.put("product_id", product_id);
                        hashMap.put("app_id", DataStore.getInstance().getContext().getPackageName());
                        hashMap.put("language", LanguageProvider.getLanguage());
                        // A logged-in user is required here because the account name is read
                        // directly.
                        hashMap.put("username", DataStore.getInstance().getUserInfo().getAccount());

                        String uri = new UrlBuilder().build(referral_url, hashMap);
                        Intent intent;
                        if (switch_status == 1 && !TextUtils.isEmpty(referral_url) && !TextUtils.isEmpty(uri) && referral_url.startsWith("ntssscheme://ntssshost/appinfo")) {//        app   scheme   url   不能为空
                            try {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                context.startActivity(intent);
                            } catch (Throwable th) {
                                checkApkSwitch(context, product_id, cosumerdata, payCallback);
                            }
                        } else {
                            checkApkSwitch(context, product_id, cosumerdata, payCallback);
                        }
                    } else {
                        checkApkSwitch(context, product_id, cosumerdata, payCallback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkApkSwitch(context, product_id, cosumerdata, payCallback);

                }
            }

        });
    }

    @Override
    public void immpfbTokenSign(final TokenSignCallback tokenSignInListener, String channel_id,String temppassword) {
        HashMap<String, String> map = ParamsFactory.newParams();
        Profile profile = Profile.getCurrentProfile();
        String name = "";
        if (profile != null && profile.getName() != null) {
            name = profile.getName();
        }
        AccessToken tempaccessToken = AccessToken.getCurrentAccessToken();
        map.put("id_token", tempaccessToken.getToken());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", tempaccessToken.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("user_info", jsonObject.toString());
        map.put("name", name);
        map.put("email", "");
        map.put("nickname", name);
        map.put("channel_id", "2");
        map.put("password",temppassword);

        addDeviceMessage(map);
        HttpClient.post("sdk/tokensignin", map, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.info("请求返回:", errorMessage);
                immpfacebookLogout();
                tokenSignInListener.onFailure(code, errorMessage);

            }

            @Override
            public void onResponseData(String response) {
                LogUtil.info("请求返回:", response);
                tokenSignInListener.onSuccess(response);
                saveLoginResult(response);

            }
        });

    }

    //    Login successful save login information
    private void saveLoginResult(String response) {
        try {
            AccountData accountData = JsonParser.parseAccountData(response);
            if (accountData != null && accountData.getCode() == 1) {
                //                        保存登录缓存
                if (accountData != null && accountData.getAccountInfo() != null) {
                    DataStore.getInstance().setLogin(true).setUserInfo(accountData.getAccountInfo());
                }
                PrefsUtils.put(mContext, "key_login_res", response);
                PrefsUtils.put(mContext, "token", accountData.getAccountInfo().getToken());
                PrefsUtils.put(mContext, "token_expire", accountData.getAccountInfo().getTokenExpire());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void immpsubmitRoleInfo(final Context context, final RoleInfo info) {
        LogUtil.debug("submitRoleInfo: " + info.toString());
        //To Return Token
        String token = (String) PrefsUtils.get(context, "token", "");
        Map<String, String> logotparams = ParamsFactory.newParams();
        logotparams.put("token", token);
        logotparams.put("sid", info.getSid());
        logotparams.put("role_name", info.getRole_name());
        logotparams.put("role_level", info.getRole_level());
        logotparams.put("role_id", info.getRole_id());

        HttpClient.post("sdk/updateGameUserInfo", logotparams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {

                LogUtil.info("请求结果", "submitRoleInfo " + errorMessage);
            }

            @Override
            public void onResponseData(String response) {

                LogUtil.info("请求结果mkcsubmitRoleInfo--- >  ", response);

                try {
                    new JSONObject(response).optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    @Override
    public void immpfirebaseAuthWithGoogle(final GoogleSignInAccount acct, final TokenSignCallback tokenSignInListener, String channel_id, String temppassword) {

        LogUtil.debug("GameBaseCommonApi", "firebaseAuthWithGoogle:" + acct.getId());
        try {
            tokenSign(acct, tokenSignInListener, channel_id,temppassword);

        } catch (Exception e) {

        }
    }

}

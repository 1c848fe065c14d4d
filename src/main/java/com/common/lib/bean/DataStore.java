/*
 * Holds one shared set of login, device, configuration, purchase and callback values that other
 * code reads and writes through plain getters and setters. A nested holder class builds the single
 * instance lazily, and it lives for the whole process, so a stored value stays visible to every
 * later caller until it is overwritten. No method here computes or checks anything: each getter
 * returns its field as stored, and each setter stores its argument as given, null included.
 * clearData is the only bulk reset and it touches just part of the state, so values from an
 * earlier session can still be read after it runs.
 */
package com.common.lib.bean;

import android.app.Activity;

import com.common.lib.model.AccountData;
import com.common.lib.model.BindEmailInfo;
import com.common.lib.model.BindMobileInfo;
import com.common.lib.model.CoinFirmPopInfo;
import com.common.lib.model.CoinInfo;
import com.common.lib.model.CommentInfo;
import com.common.lib.model.DeviceInfo;
import com.common.lib.model.GameParams;
import com.common.lib.model.GiftInfo;
import com.common.lib.model.GuideInfo;
import com.common.lib.model.ProductData;
import com.common.lib.model.RpcgInfo;
import com.common.lib.model.ServerConfig;
import com.common.lib.util.LogUtil;
import com.common.lib.listener.PayCallback;
import com.common.lib.listener.AccountChangeListener;
import com.common.lib.listener.InitCallback;
import com.common.lib.listener.LoginCallback;
import com.facebook.appevents.AppEventsLogger;

/**
 * Process-wide store for session, config, purchase and listener state, reached through
 * getInstance(). Most setters return this so calls can be chained. setAppLoginListener,
 * setDeveloperPayload, setFirstPay, setOrderId, setPayListener and setProduct_price return void.
 */
public class DataStore {

    /**
     * Null until setUserInfo runs and again after clearData. It is kept apart from isLogin, and
     * the two are set by separate calls, so one can change without the other.
     */
    private AccountData.AccountInfo userInfo;
    private boolean isLogin;
    /**
     * clearData sets product_id to null but keeps product_price, so after a reset a price can
     * remain with no product id beside it.
     */
    private String product_id;
    private String product_price;
    /**
     * Both deviceInfo and gameParams are null until their setters run, and clearData sets them
     * back to null.
     */
    private DeviceInfo deviceInfo;
    private GameParams gameParams;
    /**
     * UrlData starts as an empty UrlConfig rather than null, so null checks on it pass until
     * clearData runs. After that, getUrlData() returns null until setUrlData is called again.
     */
    private ServerConfig.UrlConfig UrlData = new ServerConfig.UrlConfig();

    /**
     * Logging is on by default and clearData leaves this flag unchanged.
     */
    private boolean showLog = true;

    /**
     * Both flags start false and clearData returns them to false. The only way to change them is
     * through setServerLoginReport and setPayResult.
     */
    private boolean isServerLoginReport = false;
    private boolean payResult = false;

    /**
     * Holds the Activity strongly. It stays reachable from this static instance until clearData or
     * setContext replaces it.
     */
    private Activity context;
    /**
     * clearData does not touch this flag, so isLoginoutFlag returns the same value before and
     * after a reset.
     */
    private boolean loginoutFlag = false;
    private ProductData productData;
    /**
     * Cleared to null by clearData, so getFloatAccountChangeListener can return null after a reset
     * even if a listener was set earlier.
     */
    private  com.common.lib.listener.AccountChangeListener mFloatAccountChangeListener;
    private String adjustAppToken;
    private String adjustConfigCode;
    /**
     * Has no initializer, so it reads null before the first setAfDevKey call but an empty string
     * after clearData. The same field can therefore hold either value.
     */
    private String afDevKey;
    private String googleClientId;
    /**
     * Read and written through getFbLogger and setFbLogger. It is null until set and again after
     * clearData.
     */
    private AppEventsLogger logger;
    /**
     * PayInfo is not imported, so it belongs to this same package. It is stored by setCosumerData
     * and dropped by clearData.
     */
    private PayInfo cosumerData;
    private String baseUrl;
    private String platformId;
    /**
     * Survives clearData, unlike the float account listener, so a pay callback set in one session
     * is still returned afterwards.
     */
    private PayCallback payListener;
    /**
     * Both times are plain longs that read 0 until set. They hold whatever unit the caller passes,
     * and clearData leaves them unchanged.
     */
    private long netStarttime;
    private long postActiveTime;
    private String developerPayload;

    private String networkUrl;

    /**
     * Reached through getActiveListener and setActiveListener rather than accessors named after
     * the field.
     */
    private InitCallback immpActiveListener ;
    /**
     * setAppLoginListener returns void, so it cannot be used in a setter chain.
     */
    private com.common.lib.listener.LoginCallback appLoginListener ;
    /**
     * setRpcgBean stores its parameter, named cardnumBean, into this field.
     */
    private RpcgInfo rpcgBean ;

    private GiftInfo giftInfo;

    private GuideInfo guideBean;
    private String channelKey;

    /**
     * total and orderId persist through clearData. setOrderId returns void while setTotal returns
     * this.
     */
    private String total;
    private String orderId;

    private CommentInfo androidCommentBean;

    private BindMobileInfo bindMobileBean;

    private BindEmailInfo bindEmailBean;

    /**
     * Reads coininfoBean, which is declared further down. Java allows a method to use a field
     * declared after it.
     */
    public CoinInfo getCoininfoBean() {
        return coininfoBean;
    }

    /**
     * Chainable. coininfoBean is not reset by clearData, so the stored value outlives a session
     * reset.
     */
    public DataStore setCoininfoBean(CoinInfo coininfoBean) {
        this.coininfoBean = coininfoBean;
        return this;
    }

    private CoinInfo coininfoBean;
    /**
     * Kept apart from baseUrl and networkUrl. Each has its own setter, none is derived from
     * another, and only baseUrl is reset by clearData.
     */
    private String requestUrl;

    /**
     * ServerInfo is not imported, so it belongs to this same package as well.
     */
    private ServerInfo serviceInfo;

    private String googleAdId;
    /**
     * An int that reads 0 until setFirstPay runs. It is not reset by clearData, so a value from an
     * earlier session persists.
     */
    private int firstPay;

    private CoinFirmPopInfo coinFirmPopBean;

    private boolean submitTime = false;


    /**
     * Holder idiom: the instance is created on the first getInstance() call. JVM class
     * initialization makes that creation happen once, even with concurrent callers.
     */
    public static DataStore getInstance() {
        return DataStoreHolder.dataStore;
    }

    /**
     * The nested class is loaded only when getInstance first reads its field, which is what delays
     * building the instance until then.
     */
    private static class DataStoreHolder {
        private static final DataStore dataStore = new DataStore() ;
    }

    /**
     * Resets session state, but only the fields listed here. Values left as they were include
     * adjustAppToken, adjustConfigCode, showLog, loginoutFlag, networkUrl, requestUrl, channelKey,
     * orderId, total, developerPayload, product_price, firstPay, googleAdId, serviceInfo,
     * coininfoBean, coinFirmPopBean, androidCommentBean, bindEmailBean, the pay, active and login
     * listeners, both timestamps and submitTime.
     */
    public void clearData() {
        LogUtil.log("clearData ");
        isLogin = false;
        deviceInfo = null;
        gameParams = null;
        // After this, the step dispatch methods in AccountStages return early until new
        // URL data is set.
        UrlData = null;
        // Once this reference is dropped, the Activity can be collected when no other code holds
        // it.
        context = null;
        userInfo = null;
        productData = null;
        mFloatAccountChangeListener = null;
        // Cleared strings become "" for afDevKey, googleClientId and baseUrl, but null for
        // platformId and product_id. Readers must handle both values.
        afDevKey = "";
        googleClientId = "";
        // After this, getFbLogger returns null until setFbLogger is called again.
        logger = null;
        cosumerData = null;
        baseUrl = "";
        platformId = null;
        giftInfo = null;
        product_id = null;
        guideBean = null;
        bindMobileBean = null;
        rpcgBean = null;
        // Both flags go back to false, so the next session starts with isServerLoginReport and
        // isPayResult both false.
        isServerLoginReport = false;
        payResult = false;
    }

    public String getAdjustAppToken() {
        return adjustAppToken;
    }

    public String getAdjustConfigCode() {
        return adjustConfigCode;
    }

    public String getAfDevKey() {
        return afDevKey;
    }

    public CommentInfo getAndroidCommentBean() {
        return androidCommentBean;
    }

    public LoginCallback getAppLoginListener() {
        return appLoginListener;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public BindMobileInfo getBindMobileBean() {
        return bindMobileBean;
    }

    public CoinFirmPopInfo getCoinFirmPopBean() {
        return coinFirmPopBean;
    }

    public Activity getContext() {
        return context;
    }

    public PayInfo getCosumerData() {
        return cosumerData;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AppEventsLogger getFbLogger() {
        return logger;
    }

    public int getFirstPay() {
        return firstPay;
    }

    /**
     * Returns the rpcgBean field.
     */
    public com.common.lib.model.RpcgInfo getRpcgBean() {
        return rpcgBean;
    }

    public GameParams getGameParams() {
        return gameParams;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public GuideInfo getGuideBean() {
        return guideBean;
    }

    /**
     * Returns the channelKey field.
     */
    public String getChannelKey() {
        return channelKey;
    }

    public long getNetStarttime() {
        return netStarttime;
    }

    public String getNetworkUrl() {
        return networkUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public PayCallback getPayListener() {
        return payListener;
    }

    public InitCallback getActiveListener() {
        return immpActiveListener;
    }

    public String getPlatformId() {
        return platformId;
    }

    public long getPostActiveTime() {
        return postActiveTime;
    }

    public ProductData getProductData() {
        return productData;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public ServerInfo getServiceInfo() {
        return serviceInfo;
    }

    /**
     * Returns true unless setShowLog(false) has been called, since the field starts true and
     * clearData leaves it alone.
     */
    public boolean getShowLog() {
        return showLog;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Returns the bindEmailBean field.
     */
    public BindEmailInfo getBindEmailBean() {
        return bindEmailBean;
    }

    public ServerConfig.UrlConfig getUrlData() {
        return UrlData;
    }

    public AccountData.AccountInfo getUserInfo() {
        return userInfo;
    }

    public com.common.lib.listener.AccountChangeListener getFloatAccountChangeListener() {
        return mFloatAccountChangeListener;
    }

    /**
     * Reflects only the last setLogin call or clearData. It is not derived from userInfo, so it
     * can read true while getUserInfo returns null.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public boolean isLoginoutFlag() {
        return loginoutFlag;
    }

    public boolean isPayResult() {
        return payResult;
    }

    public boolean isServerLoginReport() {
        return isServerLoginReport;
    }

    public boolean isSubmitTime() {
        return submitTime;
    }

    public DataStore setAdjustAppToken(String adjustAppToken) {
        this.adjustAppToken = adjustAppToken;
        return this;
    }

    public DataStore setAdjustConfigCode(String adjustConfigCode) {
        this.adjustConfigCode = adjustConfigCode;
        return this;
    }

    public DataStore setAfDevKey(String afDevKey) {
        this.afDevKey = afDevKey;
        return this;
    }

    public DataStore setAndroidCommentBean(CommentInfo androidCommentBean) {
        this.androidCommentBean = androidCommentBean;
        return this;
    }

    public void setAppLoginListener(LoginCallback appLoginListener) {
        this.appLoginListener = appLoginListener;
    }

    public DataStore setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public DataStore setBindMobileBean(BindMobileInfo bindMobileBean) {
        this.bindMobileBean = bindMobileBean;
        return this;
    }

    public DataStore setCoinFirmPopBean(CoinFirmPopInfo coinFirmPopBean) {
        this.coinFirmPopBean = coinFirmPopBean;
        return this;
    }

    /**
     * Replaces the stored Activity. The previous one is no longer held here.
     */
    public DataStore setContext(Activity context) {
        // Accepts null, which has the same effect on this field as clearData.
        this.context = context;
        return this;
    }

    public DataStore setCosumerData(PayInfo cosumerData) {
        this.cosumerData = cosumerData;
        return this;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public DataStore setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public DataStore setFbLogger(AppEventsLogger logger) {
        this.logger = logger;
        return this;
    }

    /**
     * Returns void, so a chain of setters must end before this call.
     */
    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    public DataStore setFloatAccountChangeListener(AccountChangeListener mFloatAccountChangeListener) {
        this.mFloatAccountChangeListener = mFloatAccountChangeListener;
        return this;
    }

    public DataStore setRpcgBean(com.common.lib.model.RpcgInfo cardnumBean) {
        this.rpcgBean = cardnumBean;
        return this;
    }

    public DataStore setGameParams(GameParams gameParams) {
        this.gameParams = gameParams;
        return this;
    }

    public DataStore setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
        return this;
    }

    public DataStore setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
        return this;
    }

    public DataStore setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
        return this;
    }

    public DataStore setGuideBean(GuideInfo guideBean) {
        this.guideBean = guideBean;
        return this;
    }

    /**
     * Writes the channelKey field.
     */
    public DataStore setChannelKey(String channelKey) {
        this.channelKey = channelKey;
        return this;
    }

    /**
     * Only updates the flag. userInfo and the other session fields must be set through their own
     * setters.
     */
    public DataStore setLogin(boolean login) {
        isLogin = login;
        return this;
    }

    public DataStore setLoginoutFlag(boolean loginoutFlag) {
        this.loginoutFlag = loginoutFlag;
        return this;
    }

    public DataStore setNetStarttime(long netStarttime) {
        this.netStarttime = netStarttime;
        return this;
    }

    public DataStore setNetworkUrl(String netWorkUrl) {
        this.networkUrl = netWorkUrl;
        return this;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayListener(PayCallback payListener) {
        this.payListener = payListener;
    }

    /**
     * The last value set is kept until clearData or another call to this method.
     */
    public DataStore setPayResult(boolean payResult) {
        this.payResult = payResult;
        return this;
    }

    public DataStore setActiveListener(InitCallback immpActiveListener) {
        this.immpActiveListener = immpActiveListener;
        return this;
    }

    public DataStore setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public DataStore setPostActiveTime(long postActiveTime) {
        this.postActiveTime = postActiveTime;
        return this;
    }

    public DataStore setProductData(ProductData productData) {
        this.productData = productData;
        return this;
    }

    public DataStore setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    /**
     * Not chainable. This price is also not cleared by clearData, unlike product_id.
     */
    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public DataStore setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public DataStore setServerLoginReport(boolean serverLoginReport) {
        isServerLoginReport = serverLoginReport;
        return this;
    }

    public DataStore setServiceInfo(ServerInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
        return this;
    }

    /**
     * Controls only the stored flag. Nothing in this class reads it other than getShowLog.
     */
    public DataStore setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public DataStore setSubmitTime(boolean submitTime) {
        this.submitTime = submitTime;
        return this;
    }

    /**
     * Stores total as a String exactly as given, with no parsing or format check.
     */
    public DataStore setTotal(String total) {
        this.total = total;
        return this;
    }

    public DataStore setBindEmailBean(BindEmailInfo bindEmailBean) {
        this.bindEmailBean = bindEmailBean;
        return this;
    }

    /**
     * Passing null has the same effect on the dispatch methods as clearData: they return without
     * launching anything.
     */
    public DataStore setUrlData(ServerConfig.UrlConfig urlData) {
        this.UrlData = urlData;
        return this;
    }

    /**
     * Stores the account as given. It does not change isLogin, so callers must call setLogin to
     * keep the two in step.
     */
    public DataStore setUserInfo(AccountData.AccountInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }
}

/*
 * Contract for a channel SDK, used from the game side: initialization and activation, several
 * login paths with token signing, logout, payment and purchase consumption, event and role
 * reporting, and lifecycle forwarding. Results come back through the callback and listener
 * interfaces passed in. MainAgent shows one working order: immpinitData, then immpactive, and it
 * waits for InitCallback before calling sdkLogin. Role-login and level-up reports go to
 * immpServiceInfo and immpsubmitRoleInfo. onResume and onPause are forwarded, and destroySDK runs
 * on destroy.
 */
package com.common.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.model.ProductData;
import com.common.lib.callback.TokenSignCallback;
import com.common.lib.callback.FacebookLoginCallback;
import com.common.lib.callback.GamePayCallback;
import com.common.lib.bean.RoleInfo;
import com.common.lib.bean.PayInfo;
import com.common.lib.bean.ServerInfo;
import com.common.lib.listener.AccountChangeListener;
import com.common.lib.listener.InitCallback;
import com.common.lib.listener.LoginCallback;
import com.common.lib.listener.LogoutCallback;
import com.common.lib.listener.PayCallback;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface SdkApi {

    //登录
    void sdkLogin(Activity activie,final LoginCallback loginCallback);

    /**
     * 初始化
     * @param mContext
     */
    void immpServiceInfo(Context mContext, ServerInfo serverInfo);
    void immpinitData (Context mContext);

    /**
     * @param mActivity 初始化 谷歌支付
     */
    public void immpinitGooglePay(Context mActivity);

    /**
     * @param mActivity 初始化 谷歌登录
     */
    public void immpinitGoogleLogin(Context mActivity);


    /**
     * @param context  检查Google返回登录结果状态
     */
    void googleLogin(Activity context) ;

    /**
     * 检查Facebook登录
     */
    void immpfacebookLogin(Activity context, FacebookLoginCallback callback);
    //激活，初始化回调
    void immpactive(Activity activity, InitCallback initCallback);

    /**
     * 校验用户是否已经登录,用在激活接口之后
     *
     * @param loginCallback 回调接口
     */
    void immpactivitycheckIsLogin(Context mContext, LoginCallback loginCallback);

    /**
     * This signing method and the next two all report through a TokenSignCallback and take a
     * username and a uid string. Only the third takes no GoogleSignInAccount.
     */
    void tokenSign(GoogleSignInAccount account, TokenSignCallback tokenSignCallBack, final String username, final String googleuid);

    void immpfirebaseAuthWithGoogle(GoogleSignInAccount account, TokenSignCallback tokenSignCallBack, final String username, final String googleuid);

    void immpfbTokenSign(TokenSignCallback tokenSignCallBack, final String username, final String googleuid);



    //切换游戏内的语言

    void immplanguageSwitch (Context mContext, String strLanguage);


    //检查是否已登录

    void immpcheckIsLogin(Context mContext,  LoginCallback loginCallback);

    //登出
    void immplogout(final LogoutCallback logoutCallback);
    //退出
    void immpexit(Activity context);
    //广告行为统计
    void immpadjustSubmit(String adjustToken);
    //支付成功上报
    void immppaySuccess(double payPrice, String orderID, String subno );
    //角色信息登录上报
    void immpsubmitRoleInfo(Context mContext, RoleInfo roleInfo);
    /**
     * Receives an order ID, SKU details text, PayInfo and ProductData for a purchase, and reports
     * through GamePayCallback.
     */
    void consumeGoods(Context context,String orderId, String skuDetails, PayInfo payInfo, ProductData productData, final GamePayCallback gamepayCallback);

    void pluginPay(final Context mContext, String tradeNo);
    //请求子渠道的支付库，支付回调接口给游戏
    void immpsdkPay(final Activity activity, String subno, PayInfo payInfo, PayCallback callback);

    /**
     * Takes the requestCode, resultCode and Intent that an activity receives in onActivityResult.
     */
    void onFacebookResult(int requestCode, int resultCode, Intent data);

    //登出
    void immpfacebookLogout();

    //登出
    void immpgoogleLogout();

    //活动行为统计
    void adjustSubmitEventName(String eventName);

    //监听悬浮窗的账号变化
    void immpsetOnFloatAccountChangeListener(AccountChangeListener floatAccountChangeListener);

    void onPause (Activity mActivity);

    void onResume (Activity mActivity);

    /**
     * MainAgent calls this from its onDestroy, after the superclass destroy.
     */
    void destroySDK();


}

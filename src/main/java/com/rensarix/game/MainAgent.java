/*
 * Connects the game's channel-agent calls to a GameApi SDK, posting login, logout, payment and
 * submitExtraData's SDK calls to the UI thread of ActivityManager.getActivity(). onCreate builds
 * two lookup tables, fetches the GameApi instance, initializes and activates it, and installs a
 * floating-widget logout listener. A login that arrives before activation completes is parked and
 * replayed from the activation callback. Login and logout results reach the game through
 * triggerLoginEvent and triggerLogoutEvent. Payments turn one order-ID segment into the subno for
 * immpsdkPay. Role reports and reserveCallback events are parsed from JSON extensions and
 * forwarded as server info, role info or immpadjustSubmit strings.
 */
package com.rensarix.game;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.child.sdk.GameApi;
import com.common.lib.bean.RoleInfo;
import com.common.lib.bean.PayInfo;
import com.common.lib.bean.ServerInfo;
import com.common.lib.listener.AccountChangeListener;
import com.common.lib.listener.InitCallback;
import com.common.lib.listener.LoginCallback;
import com.common.lib.listener.LogoutCallback;
import com.common.lib.listener.PayCallback;
import com.nirvana.android.ActivityManager;
import com.nirvana.channel.ChannelAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAgent extends ChannelAgent {
    /**
     * Type codes that reportCreateRole, reportLoginRole and reportLevelUp pass to pick a branch in
     * submitExtraData's switch.
     */
    private final static int CREATE_ROLE = 0;
    private final static int LOGIN_SERVER = 1;
    private final static int LEVEL_UP = 2;

    /**
     * Assigned in onCreate. Each method that uses it dereferences it without a check, so onCreate
     * must run before login, pay, the reports or the lifecycle forwards.
     */
    private GameApi mygameApi;
    /**
     * Set only from the immpactive callback; a login asked for before then waits in pendingLogin.
     */
    private boolean isInit;
    /**
     * Extension of the latest login requested before activation. A second early call overwrites
     * it, so at most one login is replayed, and the activation callback clears it.
     */
    private String pendingLogin;
    private JSONObject loginData = null;

    private void logs(String msg) {
        Log.i("sdk", msg);
    }

    /**
     * Tells the game that initialization succeeded right away, without waiting for immpactive.
     * Readiness for login is tracked separately through isInit and pendingLogin.
     */
    @Override
    public void initialize() {
        // SDK初始化
        triggerInitializedEvent(true);
    }

    @Override
    public void login(final String extension) {
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                //在主线程执行的代码
                if (!isInit) {
                    // Runs again from the immpactive callback.
                    pendingLogin = extension;
                } else {
                    // The extension is not handed to sdkLogin. It matters only as the value parked
                    // in pendingLogin for a replay.
                    mygameApi.sdkLogin(ActivityManager.getActivity(), new LoginCallback() {
                        @Override
                        public void onLoginSuccess(String sessionId, String userId, boolean isNeedServiceLogin) {
                            // 渠道登录成功
                            try {
                                // Example: userId "u1" and sessionId "s1" give
                                // {"userid":"u1","token":"s1"}, the string passed to
                                // triggerLoginEvent.
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("userid", userId);
                                jsonObj.put("token", sessionId);
                                triggerLoginEvent(jsonObj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoginFailed(int code, String message) {
                            // 渠道登录失败
                        }
                    });
                }
            }
        });
    }

    @Override
    public void logout(final String extension) {
        // On success the game gets triggerLogoutEvent. The floating-widget listener installed in
        // onCreate takes the same immplogout path, so either route produces the same event.
        ActivityManager.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                //在主线程执行的代码
                mygameApi.immplogout(new LogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        // 注销成功
                        triggerLogoutEvent();
                    }

                    @Override
                    public void onLogoutFailed(String s) {
                        // 注销失败
                    }
                });
            }
        });
    }

    @Override
    public void pay(String extension,String orderID,String productID,double productPrice){
        try {
            Log.i("productID","productID====================="+productID);
            // Each getter here is strict. A missing key, or a non-numeric value for an int field,
            // throws JSONException, and the catch at the end returns before any payment starts.
            JSONObject jsonObject1=new JSONObject(extension);

            String jsonProductDesc=jsonObject1.getString("ProductDesc");
            String jsonZoneID=jsonObject1.getString("ZoneID");
            int jsonRoleLevel=jsonObject1.getInt("RoleLevel");
            String jsonRoleName=jsonObject1.getString("RoleName");
            String jsonZoneName=jsonObject1.getString("ZoneName");
            String jsonProductName=jsonObject1.getString("ProductName");
            String jsonGuildName=jsonObject1.getString("GuildName");
            String jsonRoleID=jsonObject1.getString("RoleID");
            int jsonCreateTime=jsonObject1.getInt("CreateTime");
            int jsonVIP=jsonObject1.getInt("VIP");
            String jsonUserID=jsonObject1.getString("UserID");
            int jsonRatio=jsonObject1.getInt("Ratio");
            int jsonDiamond=jsonObject1.getInt("Diamond");

            // Example: orderID "a|b|600|c" splits into four parts, and s is "600", the
            // second-to-last. An orderID with no "|" gives one part, so index -1 throws and the
            // catch below drops the payment.
            final String [] split = orderID.split("\\|");
            final String s = split[split.length - 2];
             // Keys must match the segment text exactly. "600" finds its entry, while "0600", or a
             // segment such as "700" with no entry, falls back to the fixed prefix followed by
             // that segment.
             String GoodSID = hashMap.get(s);
            if(GoodSID==null){
                GoodSID = "xzdl.fee.gp"+s;
            }
            // An effectively final copy, needed because GoodSID is reassigned above and the
            // anonymous Runnable can capture only effectively final locals.
            String finalGoodSID = GoodSID;

            ActivityManager.getActivity().runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                //在主线程执行的代码
                                                                PayInfo payInfo = new PayInfo();
                                                                payInfo.setRole_id(jsonRoleID);
                                                                payInfo.setRole_name(jsonRoleName);
                                                                payInfo.setCpsid(jsonZoneID);
                                                                // The whole orderID, with every segment, goes to the
                                                                // SDK as the payment extension, and finalGoodSID
                                                                // becomes the subno argument.
                                                                payInfo.setExtension(orderID);


                                                                mygameApi.immpsdkPay(ActivityManager.getActivity(), finalGoodSID, payInfo, new PayCallback() {
                                                                    @Override
                                                                    public void paysuccess(double v) {
                                                                        // 支付成功
                                                                    }

                                                                    @Override
                                                                    public void payerror() {
                                                                        // 支付失败
                                                                    }

                                                                    @Override
                                                                    public void firstPaySuccess() {
                                                                        // 首次支付成功
                                                                    }
                                                                });
                                                            }
                                                        }
            );


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExit() {
        // Called directly on the calling thread, unlike login, logout and payment, which post
        // their SDK calls to the UI thread.
        mygameApi.immpexit(ActivityManager.getActivity());

        // 游戏主动退出接口，渠道有弹框则渠道弹框，不会则游戏弹框
    }

    @Override
    public void reportCreateRole(final String extension) {
        submitExtraData(CREATE_ROLE, extension);
        // Runs even when submitExtraData fails to parse the extension, since that method catches
        // its own exceptions. It is also the only SDK call made for role creation.
        mygameApi.adjustSubmitEventName("xq5hla");
    }

    @Override
    public void reportLoginRole(final String extension) {
        submitExtraData(LOGIN_SERVER, extension);
    }

    @Override
    public void reportLevelUp(final String extension) {
        submitExtraData(LEVEL_UP, extension);
    }

    /**
     * Parses every role field before posting, so a missing key throws before the Runnable is
     * queued and nothing reaches the SDK. The log line at the end sits after the catch and runs
     * either way. The switch runs on the UI thread, at once if already there.
     */
    private   void submitExtraData(final int type, final String extension) {
        try{
            JSONObject jsonObject=new JSONObject(extension);

            String jsonRoleID=jsonObject.getString("RoleID");
            // getString also accepts a JSON number here and passes its text on, so a RoleLevel of
            // 12 reaches the SDK as "12".
            String jsonRoleLevel=jsonObject.getString("RoleLevel");
            String jsonRoleName=jsonObject.getString("RoleName");
            String jsonZoneID=jsonObject.getString("ZoneID");
            String jsonZoneName=jsonObject.getString("ZoneName");
            // getInt makes these reads stricter: a VIP or CreateTime that is absent or non-numeric
            // aborts the whole report.
            int jsonVIP=jsonObject.getInt("VIP");
            int jsonCreateTime=jsonObject.getInt("CreateTime");
            String jsonGuildName=jsonObject.getString("GuildName");
            String jsonUserID=jsonObject.getString("UserID");
            // 数据上报
            ActivityManager.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    switch (type) {
                        case CREATE_ROLE:
                            // 创建角色    二级登录
                            {
                                break;
                            }
                        case LOGIN_SERVER:
                            // 角色登录   二级登录
                        {

                            ServerInfo serverInfo = new ServerInfo();
                            // 游戏服务器ID
                            serverInfo.setSid(jsonZoneID);
                            // 游戏角色昵称
                            serverInfo.setRole_name(jsonRoleName);
                            // 游戏角色等级
                            serverInfo.setRole_level(jsonRoleLevel);
                            // 游戏角色ID
                            serverInfo.setRole_id(jsonRoleID);
                            // Role login goes to immpServiceInfo, with zone, name, level and role id
                            // only.
                            mygameApi.immpServiceInfo(ActivityManager.getActivity(), serverInfo);
                            break;
                        }
                        case LEVEL_UP: {
                            // Level-ups carry the same four fields as role login, but as a
                            // RoleInfo sent through immpsubmitRoleInfo.
                            RoleInfo roleInfo = new RoleInfo();
                            // 游戏服务器ID
                            roleInfo.setSid(jsonZoneID);
                            // 游戏角色昵称
                            roleInfo.setRole_name(jsonRoleName);
                            // 游戏角色等级
                            roleInfo.setRole_level(jsonRoleLevel);
                            // 游戏角色ID
                            roleInfo.setRole_id(jsonRoleID);
                            mygameApi.immpsubmitRoleInfo(ActivityManager.getActivity(), roleInfo);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // 具体数据子渠道SDK有要求，具体参照子渠道sdk数据上报接口文档

        logs("type : " + type + " userInfo : " + extension);
    }

    /**
     * Maps a pay orderID segment to the subno for immpsdkPay. It is built in onCreate; if pay ran
     * first, the null map would throw inside pay's try and the payment would be dropped.
     */
    private HashMap<String,String> hashMap;
    /**
     * Maps reserveCallback y_type values to strings for immpadjustSubmit, filled by saveValues
     * from the report_info entry of an asset file.
     */
    private HashMap<String,String> gameReportPointMap;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both maps exist before saveValues runs. saveValues skips its puts while
        // gameReportPointMap is null, so creating the map later would leave the table silently
        // empty.
        gameReportPointMap = new HashMap<>();
        hashMap = new HashMap<>();
        hashMap.put("600","logd.8cdb.gp");
        hashMap.put("1200","logd.15cdb.gp");
        hashMap.put("1800","logd.23cdb.gp");
        hashMap.put("2500","logd.28cdb.gp");
        hashMap.put("3000","logd.38cdb.gp");
        hashMap.put("3800","logd.48cdb.gp");
        hashMap.put("4800","logd.58cdb.gp");
        hashMap.put("5800","logd.68cdb1.gp");
        hashMap.put("6000","logd.68cdb2.gp");
        hashMap.put("6800","logd.78cdb.gp");
        hashMap.put("8800","logd.98cdb.gp");
        hashMap.put("9800","logd.118cdb.gp");
        hashMap.put("12800","logd.158cdb.gp");
        hashMap.put("16800","logd.203cdb.gp");
        hashMap.put("17800","logd.208cdb.gp");
        hashMap.put("18800","logd.218cdb.gp");
        hashMap.put("19800","logd.238cdb.gp");
        hashMap.put("20800","logd.243cdb.gp");
        hashMap.put("24800","logd.298cdb.gp");
        hashMap.put("28800","logd.363cdb.gp");
        hashMap.put("29800","logd.368cdb.gp");
        hashMap.put("32800","logd.398cdb.gp");
        hashMap.put("39800","logd.448cdb.gp");
        hashMap.put("48800","logd.588cdb.gp");
        hashMap.put("64800","logd.788cdb.gp");
        // immpinitData runs before immpactive. Both receive the activity from ActivityManager
        // rather than this agent.
        mygameApi = GameApi.getInstance();
        mygameApi.immpinitData(ActivityManager.getActivity());
        mygameApi.immpactive(ActivityManager.getActivity(), new InitCallback() {
            @Override
            public void initSuccess(int errorCode) {
                // Any code value counts as success here. The replayed login posts to the UI
                // thread; if this callback already runs there, the Runnable runs at once, so
                // sdkLogin starts before pendingLogin is reset.
                isInit =true;
                if (pendingLogin != null) {
                    login(pendingLogin);
                    pendingLogin = null;
                }
            }
        });
        mygameApi.immpsetOnFloatAccountChangeListener(new AccountChangeListener() {
            @Override
            public void onsuccess() {
                //进行登出
                mygameApi.immplogout(new LogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        // 注销成功
                        triggerLogoutEvent();
                    }

                    @Override
                    public void onLogoutFailed(String s) {
                        // 注销失败

                    }
                });
            }
        });
       String filename="yy_report_point.json";
        saveValues(filename,"report_info");
        super.onCreate(savedInstanceState);
    }
    /**
     *读取assets资源文件夹里的文件内容
     * @param fileName 文件名
     * @return String
     */
    public String getReportJson(String fileName){
        // Lines are appended without separators, which JSON tolerates because line breaks only sit
        // between tokens. On IOException, such as a missing asset, whatever was read so far is
        // returned, possibly nothing.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = ActivityManager.getActivity().getResources().getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public void saveValues(String fileName,String key) {
        final String string = getReportJson(fileName);
        try {
            // Text that is not a JSON object, including the result of an unreadable asset, throws
            // here, and the catch leaves gameReportPointMap unchanged.
            JSONObject jsonObject = new JSONObject(string);
            // getString returns the value's text whether report_info holds a nested object or a
            // string of JSON, and that text is parsed again. Example: {"report_info":{"k1":"t1"}}
            // stores k1 mapped to t1.
            String report_info = jsonObject.getString(key);
            JSONObject jsonObject2 =  new JSONObject(report_info);
            Iterator<String> keys = jsonObject2.keys();
            while(keys.hasNext()){
                String next = keys.next();
                String  value = jsonObject2.getString(next);
                if(gameReportPointMap !=null){
                    gameReportPointMap.put(next,value);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pause and resume are forwarded to the SDK with the ActivityManager activity, after the
        // superclass call.
        mygameApi.onResume(ActivityManager.getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mygameApi.onPause(ActivityManager.getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mygameApi.destroySDK();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i("super===========","onWindowFocusChanged");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void reserveCallback(String extension) {
        Log.i("adjust2=======",extension);
        // Runs before parsing, so the superclass still receives extensions that are not valid JSON
        // or that lack y_type, which throws here and skips both submissions below.
        super.reserveCallback(extension);
        try {
            JSONObject jsonobject = new JSONObject(extension);
            String key = jsonobject.getString("y_type");
            // For this one literal, the token sits under data.adjust. data is read as text and
            // then parsed, so it may be a nested object or a JSON string. Example: data
            // {"adjust":"t"} submits "t".
            if(key.equals("9377_reportPoint")){
                String data = jsonobject.getString("data");
                JSONObject jsonObject = new JSONObject(data);
                String value = jsonObject.getString("adjust");
                mygameApi.immpadjustSubmit(value);
                Log.i("adjust=======","key2=:"+key+"  value="+value);
            }
            // Runs for every y_type, the literal above included, so a y_type that also appears in
            // the asset table submits twice. Example: a table entry mapping k to t plus
            // {"y_type":"k"} submits "t".
            if(gameReportPointMap !=null){
                String value = gameReportPointMap.get(key);
                if(value!=null){
                    mygameApi.immpadjustSubmit(value);
                    Log.i("adjust=======","key=:"+key+"  value="+value);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
}

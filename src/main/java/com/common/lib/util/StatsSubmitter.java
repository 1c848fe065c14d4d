/*
 * Builds analytics events and posts them to the stats endpoint. submitSdkInfo takes a tag object
 * from buildTagJson and a field object from buildCommonFields, both read from the DataStore
 * singleton. It wraps them into one JSON document whose table is sdk_info or sdk_attribution, then
 * sends it Base64- and URL-encoded as a form body. submitAttributionEvent is the typed entry point
 * for attribution events and fills in the extra fields before calling it. If DataStore's game
 * params or device info are missing, buildCommonFields fails and nothing is sent.
 */
package com.common.lib.util;

import android.util.Base64;
import android.util.Log;

import com.common.lib.config.UrlConstants;
import com.common.lib.bean.DataStore;
import com.common.lib.http.HttpClient;
import com.common.lib.http.HttpCallbacks.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsSubmitter {

    /**
     * Merges the device, game, user and role values from DataStore with the caller's addParam into
     * the field object. It returns null if anything throws, which makes submitSdkInfo drop the
     * event.
     */
    private static JSONObject buildCommonFields(Map<String, Object> addParam) {
        DataStore appContext = DataStore.getInstance();
        JSONObject result = null;
        Map<String, Object> param = new HashMap<>();
        try {
            // general game params
            param.put("pid", appContext.getGameParams().getPid());
            param.put("gid", appContext.getGameParams().getGid());
            param.put("version", appContext.getDeviceInfo().getVersion());
            param.put("refer", "google");
            // device params
            param.put("device", appContext.getDeviceInfo().getDevice());
            param.put("device_brand", appContext.getDeviceInfo().getDevice_brand());
            param.put("device_manufacturer", appContext.getDeviceInfo().getDevice_manufacturer());
            param.put("device_model", appContext.getDeviceInfo().getDevice_model());
            param.put("device_os", appContext.getDeviceInfo().getSystem_version());
            param.put("google_adid", appContext.getDeviceInfo().getGoogle_id());
            param.put("adid", appContext.getDeviceInfo().getAdid());
            param.put("language", LanguageProvider.getLanguage());
            param.put("update_skip", appContext.getDeviceInfo().getSdk_version());
            param.put("department_id", appContext.getGameParams().getPid());
            param.put("platform_id", appContext.getPlatformId());
            // user_id is added only for a logged-in user, so accounts saved without login carry no
            // user id.
            if (appContext.getUserInfo() != null && appContext.isLogin()) {
                param.put("user_id", appContext.getUserInfo().getId());
            }
            //角色id、名称
            if (DataStore.getInstance().getServiceInfo() != null) {
                param.put("role_id", DataStore.getInstance().getServiceInfo().getRole_id());
                param.put("role_name", DataStore.getInstance().getServiceInfo().getRole_name());

            }


            param.put("os_version", appContext.getDeviceInfo().getSystem_version());
            param.put("mac", appContext.getDeviceInfo().getMac());
            param.put("screen_width", appContext.getDeviceInfo().getScreen_width());
            param.put("screen_height", appContext.getDeviceInfo().getScreen_height());
            param.put("network_type", appContext.getDeviceInfo().getNetwork_type());
            param.put("bulid_id", BuildIdUtil.getBuildId(DataStore.getInstance().getContext()));
            param.put("ram", DataStore.getInstance().getDeviceInfo().getRam());
            param.put("cpu", appContext.getDeviceInfo().getCpu());
            param.put("ip", appContext.getDeviceInfo().getIp());
            param.put("device_carrier", appContext.getDeviceInfo().getDevice_carrier());
            param.put("device_network", appContext.getDeviceInfo().getNetwork_type());
            param.put("platform", "1");
            param.put("time", DeviceUtils.getTimestamp());
            // Applied last, so caller keys override the common ones; for example, a
            // caller-supplied time replaces the timestamp.
            param.putAll(addParam);
            result = new JSONObject(param);

        } catch (Throwable e) {
            LogUtil.print("getField" + e.getMessage());
        }
        return result;
    }


    /**
     * type selects the attribution platform. For "1", is_test follows DataStore's adjust config
     * code ("0" or "1"; any other code omits it) and app_token comes from DataStore. For "2",
     * is_test is "0" and app_token is empty. Other types send neither.
     */
    public static void submitAttributionEvent(String type, String eventType, String token, String value) {
        // param becomes tag entries and addParam becomes field entries, so event_type appears in
        // both.
        Map<String, Object> param = new HashMap<>();
        param.put("event_type", eventType);
        Map<String, Object> addParam = new HashMap<>();
        addParam.put("attribution_platform", type);
        addParam.put("event_type", eventType);
        addParam.put("event_token", token);
        addParam.put("event_value", value);

        String app_token = "";
        if("1".equals(type)){
            if ("0".equals(DataStore.getInstance().getAdjustConfigCode())) {
                addParam.put("is_test", "0");
            } else if ("1".equals(DataStore.getInstance().getAdjustConfigCode())) {

                addParam.put("is_test", "1");
            }
            app_token=DataStore.getInstance().getAdjustAppToken();
            addParam.put("app_token", app_token);
        }else if("2".equals(type)){
            addParam.put("is_test", "0");
            addParam.put("app_token", app_token);
        }

        submitSdkInfo(param, addParam);
    }

    public static void submitSdkInfo(Map<String, Object> param, Map<String, Object> addParam) {
        JSONObject json = new JSONObject();
        try {
            // Default table; it is replaced below when addParam marks an attribution event.
            json.put("table", "sdk_info");
            JSONObject jsonTag = buildTagJson(param);
            if (addParam != null && addParam.size() > 0) {
                if (addParam.containsKey("attribution_platform")) {
                    json.put("table", "sdk_attribution");
                } else {
                    // Non-attribution events that have extra fields are given an empty app_token.
                    addParam.put("app_token", "");
                }
            }
            JSONObject fields = buildCommonFields(addParam);

            // Both parts are required; when fields is null the event is not sent and no callback
            // runs.
            if (jsonTag != null && fields != null) {
                json.put("tag", jsonTag);
                json.put("field", fields);
                Log.e("StatsSubmitter", "submitsdkInfo:datajson --->  " + json.toString());
                // The JSON is turned into bytes with the default charset, Base64-encoded with line
                // breaks (Base64.DEFAULT), then URL-encoded as the value of a single data form
                // field.
                String params = "data=" + URLEncoder.encode(Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT), "UTF-8");
                Log.e("StatsSubmitter", "submitsdkInfo: -- >  https://stats.example/metrics-httpserver/v1/pointBase?" + params);

                Map<String, String> head = new HashMap<>();
                head.put("x-method", "post");
                head.put("Content-Type", "application/x-www-form-urlencoded");
                // Responses and failures are only logged; nothing is retried or stored.
                HttpClient.postData(UrlConstants.VCARRREQUEST_NORANDOM_URL, params, head, new ResponseCallback() {
                    @Override
                    public void onFailureData(int code, String errorMessage) {
                        Log.e("请求结果", errorMessage);

                    }


                    @Override
                    public void onResponseData(String response) {
                        Log.e("StatsSubmitter", "onResponseData:response --- > " + response);

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the tag object from the package name, game id, device adid and SDK version, then adds
     * each param entry, which may override those keys.
     */
    private static JSONObject buildTagJson(Map<String, Object> param) {
        DataStore appContext = DataStore.getInstance();
        JSONObject tag = new JSONObject();
        try {
            tag.put("app_id", DataStore.getInstance().getContext().getPackageName());
            tag.put("game_id", appContext.getGameParams().getGid());
            tag.put("device_id", appContext.getDeviceInfo().getAdid());
            tag.put("sdk_version", appContext.getDeviceInfo().getSdk_version());
            if (param != null && param.size() > 0) {
                for (Map.Entry<String, Object> entry : param.entrySet()) {
                    String key = entry.getKey();
                    // Values must be Strings. Any other type throws here, and the catch returns
                    // the tag built so far without the remaining entries.
                    String value = (String) entry.getValue();
                    tag.put(key, value);
                    LogUtil.print("getTag key:" + key + " value" + value);

                }
            }

        } catch (Throwable e) {
            LogUtil.print("getTag" + e.getMessage());

        }
        return tag;


    }


}

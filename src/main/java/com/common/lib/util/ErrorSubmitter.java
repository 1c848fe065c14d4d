/*
 * Reports an error text and type to the sdk/getAndroidError endpoint, together with the common
 * request parameters from ParamsFactory. The three methods differ only in their extra parameters
 * and in what the success callback does: two of them set DataStore's submitTime flag, while
 * submitError only logs. None of them retries; failures are only logged.
 */
package com.common.lib.util;

import android.util.Log;

import com.common.lib.bean.DataStore;
import com.common.lib.http.HttpClient;
import com.common.lib.http.HttpCallbacks.ResponseCallback;

import java.util.Map;

public class ErrorSubmitter {

    public static void submitError(String error, String error_type) {
        // The only variant that logs its inputs before sending.
        LogUtil.print("submitError error=" + error + " error_type=" + error_type);
        Map<String, Object> params = ParamsFactory.createParams();
        params.put("error", error);
        params.put("error_type", error_type);
        // The server response is logged and otherwise ignored.
        HttpClient.get("sdk/getAndroidError", params, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print("请求结果", errorMessage);

            }

            @Override
            public void onResponseData(String response) {
                Log.e("GameErrorsubmitUtils", "onResponseData:response   --- > " + response);
            }
        });

    }

    public static void submitErrorWithTime(String error, String error_type) {
        Map<String, Object> params = ParamsFactory.createParams();
        // The time parameter carries the same value as error.
        params.put("time", error);
        params.put("error", error);
        params.put("error_type", error_type);
        HttpClient.get("sdk/getAndroidError", params, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print("请求结果", errorMessage);

            }

            @Override
            public void onResponseData(String response) {
                // Set on any response body, whatever code it holds, because the response is not
                // parsed.
                DataStore.getInstance().setSubmitTime(true);

                Log.e("GameErrorsubmitUtils", "onResponseData:response   --- > " + response);
            }
        });

    }


    /**
     * Same request as submitError, but without the log line and with submitTime set on response.
     */
    public static void submitErrorOnly(String error, String error_type) {
        Map<String, Object> params = ParamsFactory.createParams();
        params.put("error", error);
        params.put("error_type", error_type);
        HttpClient.get("sdk/getAndroidError", params, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print("请求结果", errorMessage);

            }

            @Override
            public void onResponseData(String response) {
                DataStore.getInstance().setSubmitTime(true);

                Log.e("GameErrorsubmitUtils", "onResponseData:response   --- > " + response);

            }
        });

    }


}

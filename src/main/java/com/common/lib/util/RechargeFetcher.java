/*
 * Requests the user's recharge total from sdk/getMyRecharge and stores it in DataStore as a
 * string. Failures and non-1 codes leave the stored total unchanged.
 */
package com.common.lib.util;

import com.common.lib.bean.DataStore;
import com.common.lib.http.HttpClient;
import com.common.lib.http.HttpCallbacks.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeFetcher {

    public static void fetchRecharge(String token) {
        Map<String, Object> params = ParamsFactory.createParams();
        params.put("token", token);

        HttpClient.get("sdk/getMyRecharge", params, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print("code=" + code + "errorMessage" + errorMessage);
            }

            @Override
            public void onResponseData(String response) {
                LogUtil.print("请求返回statistics -- > ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when code is missing or not numeric; the catch below only
                    // prints the exception.
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        // optDouble gives NaN when total is absent, so String.valueOf stores
                        // "NaN". A value of 10 is stored as "10.0".
                        double total = jsonObjectData.optDouble("total");
                        DataStore.getInstance().setTotal(String.valueOf(total));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }
}

/*
 * Fetches the store-review prompt settings for a user token, keeps the parsed CommentInfo in
 * DataStore, and decides on the spot whether to open CommentActivity. The decision runs inside the
 * HTTP callback. It reads and writes two counters in PrefsUtils: "number", which delays the first
 * prompt when numberFlag is "1", and "commentcode", the count of prompts already shown, which is
 * checked against the server's limit. The context passed in is cast to Activity before the prompt
 * opens, so callers must pass an Activity.
 */
package com.common.lib.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.common.lib.ui.CommentActivity;
import com.common.lib.bean.DataStore;
import com.common.lib.model.CommentInfo;
import com.common.lib.http.HttpClient;
import com.common.lib.http.HttpCallbacks.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentSubmitter {
    public static void requestComment(Context context, String token) {
        LogUtil.print("getComment:");
        Map<String, Object> map = ParamsFactory.createParams();
        map.put("token", token);
        // Nothing is returned; all work happens later in the callback. A failed request is only
        // logged and leaves DataStore and the counters untouched.
        HttpClient.get("sdk/androidComment", map, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String errorMessage) {
                LogUtil.print("请求结果", errorMessage);

            }

            @Override
            public void onResponseData(String response) {
                LogUtil.print("请求返回 GameAndroidCommentStages response   --- >", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    Log.e("GameAndroidCommentStages", "onResponseData: msg   --- > " + jsonObject.optString("msg"));
                    // Only code 1 is handled; any other code skips parsing, storing and prompting.
                    if (code == 1) {
                        CommentInfo commentInfo = JsonParser.parse(response);
                        DataStore.getInstance().setAndroidCommentBean(commentInfo);
                        String enable = commentInfo.getData().getEnable();
                        // The limit arrives as a string. A prompt is allowed while the stored
                        // count is not above it: with limit 2, counts 0, 1 and 2 each show the
                        // prompt and raise the count, and at count 3 the method returns.
                        int maxLimit = Integer.valueOf(commentInfo.getData().getLimit());
                        String reset = commentInfo.getData().getReset();
                        // Any enable value other than "1" leaves the counters and UI alone; the
                        // bean has already been stored above.
                        if (enable.equals("1")) {

                            int number = 0;
                            // The first trigger is only counted; later ones may show the prompt
                            if (commentInfo.getData().getNumberFlag().equals("1")) {
                                number = (int) PrefsUtils.get(context, "number", 0);
                                if (number < 1) {
                                    // The first trigger moves "number" from 0 to 1 and shows
                                    // nothing. Because the value persists, every later call goes
                                    // to the else branch.
                                    PrefsUtils.put(context, "number", ++number);

                                } else {
                                    if (reset.equals("1")) {
                                        // With reset "1" the count is zeroed before it is read, so
                                        // the limit check sees 0. The prompt opens whenever
                                        // maxLimit is 0 or more, and the stored count is left at
                                        // 1.
                                        PrefsUtils.put(context, "commentcode", 0);
                                        int code2 = (int) PrefsUtils.get(context, "commentcode", 0);
                                        Log.e("GameAndroidCommentStages", "onResponseData: commentcode   --- >  " + code2);
                                        if (code2 > maxLimit) {
                                            return;
                                        }
                                        CommentActivity.show((Activity) context);
                                        code2++;

                                        PrefsUtils.put(context, "commentcode", code2);

                                    } else {
                                        // Without reset the stored count accumulates across calls,
                                        // so the prompt stops once it has been shown maxLimit + 1
                                        // times.
                                        int code2 = (int) PrefsUtils.get(context, "commentcode", 0);
                                        if (code2 > maxLimit) {
                                            return;
                                        }
                                        CommentActivity.show((Activity) context);
                                        code2++;
                                        PrefsUtils.put(context, "commentcode", code2);

                                    }


                                }

                            } else {
                                // Same counter logic as above, but without the first-trigger
                                // delay.
                                if (reset.equals("1")) {
                                    PrefsUtils.put(context, "commentcode", 0);
                                    int code2 = (int) PrefsUtils.get(context, "commentcode", 0);
                                    Log.e("GameAndroidCommentStages", "onResponseData: commentcode   --- >  " + code2);
                                    if (code2 > maxLimit) {
                                        return;
                                    }
                                    CommentActivity.show((Activity) context);
                                    code2++;
                                    PrefsUtils.put(context, "commentcode", code2);

                                } else {
                                    int code2 = (int) PrefsUtils.get(context, "commentcode", 0);
                                    if (code2 > maxLimit) {
                                        return;
                                    }
                                    CommentActivity.show((Activity) context);
                                    code2++;
                                    PrefsUtils.put(context, "commentcode", code2);

                                }
                            }


                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}

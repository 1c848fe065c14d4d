/*
 * Turns server JSON into model objects through one shared Gson that maps camelCase fields to
 * snake_case keys. Every parse method goes through fromJson, so any parse failure becomes a logged
 * null that callers must check.
 */
package com.common.lib.util;

import com.common.lib.model.AccountData;
import com.common.lib.model.CoinFirmPopInfo;
import com.common.lib.model.CoinInfo;
import com.common.lib.model.CommentInfo;
import com.common.lib.model.GiftInfo;
import com.common.lib.model.GuideInfo;
import com.common.lib.model.ServerConfig;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Server answers to models (snake_case JSON names); null when the text does not parse.
 */
public class JsonParser {

    /**
     * LOWER_CASE_WITH_UNDERSCORES means a field named userId reads the key user_id; a key written
     * in another form leaves the field unset rather than failing.
     */
    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.print("JsonParser", type.getSimpleName() + " " + e.getMessage());
            return null;
        }
    }

    public static AccountData parseAccountData(String json) {
        return fromJson(json, AccountData.class);
    }

    public static GiftInfo parseGiftInfo(String json) {
        return fromJson(json, GiftInfo.class);
    }

    public static CoinInfo parseCoinInfo(String json) {
        return fromJson(json, CoinInfo.class);
    }

    public static CoinFirmPopInfo parseCoinFirmPop(String json) {
        return fromJson(json, CoinFirmPopInfo.class);
    }

    public static GuideInfo parseGuideInfo(String json) {
        return fromJson(json, GuideInfo.class);
    }

    public static ServerConfig parseServerConfig(String json) {
        return fromJson(json, ServerConfig.class);
    }

    /**
     * Parses into CommentInfo despite the general method name.
     */
    public static CommentInfo parse(String json) {
        return fromJson(json, CommentInfo.class);
    }
}

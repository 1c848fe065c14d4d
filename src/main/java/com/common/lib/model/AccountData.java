/*
 * Holds the parsed answer of the login, register and token calls: a status code, a message and an
 * AccountInfo with the session and account values. The class has only getters, so nothing here
 * sets its fields.
 */
package com.common.lib.model;

/**
 * Login / register / token answer: {"code":1,"msg":"...","data":{...}}.
 */
public class AccountData {

    private int code;
    private String msg;
    private AccountInfo data;

    public int getCode() {
        return code;
    }

    /**
     * Returns the answer's msg field.
     */
    public String getMessage() {
        return msg;
    }

    /**
     * Returns the data object. It stays null unless something fills data.
     */
    public AccountInfo getAccountInfo() {
        return data;
    }

    /**
     * id, userId and uid are three separate fields, and each getter returns only its own value.
     */
    public static class AccountInfo {
        private String token;
        private String userId;
        private String id;
        private String uid;
        private String account;
        // epoch seconds
        private long tokenExpire;
        /**
         * An int, so it stays 0 unless filled.
         */
        private int loginDay;
        private String guideImageUrl;
        private String forceUpdate;
        private String downloadUrl;
        private String fbUserId;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getAccount() {
            return account;
        }

        public long getTokenExpire() {
            return tokenExpire;
        }

        public int getLoginDay() {
            return loginDay;
        }

        public String getGuideImageUrl() {
            return guideImageUrl;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getFbUserId() {
            return fbUserId;
        }
    }
}

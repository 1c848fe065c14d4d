/*
 * Holds the account's phone binding state: Data.status and the bound mobile number, both settable.
 * Callers interpret status themselves.
 */
package com.common.lib.model;

/**
 * Phone binding state of the account.
 */
public class BindMobileInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * An int, so it reads 0 until it is set.
         */
        private int status;
        private String mobile;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}

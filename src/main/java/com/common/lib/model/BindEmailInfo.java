/*
 * Holds the answer of the email binding query. Data.status tells whether an email is bound, and
 * Data.email holds the address. Setters let callers fill or change the object directly.
 */
package com.common.lib.model;

/**
 * sdk/bindEmailInfo answer. status 2 = no email bound yet.
 */
public class BindEmailInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The value 2 means no email is bound. This class does not treat any other value
         * specially.
         */
        private int status;
        private String email;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}

/*
 * Holds the gift float settings as strings: isFirst, isShow, limit and delay. Callers must parse
 * them, since nothing here checks their format.
 */
package com.common.lib.model;

/**
 * sdk/iosComment answer (gift float).
 */
public class GiftInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String isFirst;
        private String isShow;
        private String limit;
        private String delay;

        public String getIsFirst() {
            return isFirst;
        }

        public String getIsShow() {
            return isShow;
        }

        public String getLimit() {
            return limit;
        }

        public String getDelay() {
            return delay;
        }
    }
}

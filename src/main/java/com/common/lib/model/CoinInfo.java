/*
 * Holds the platform coin state: which popup to show and the coin value as text.
 */
package com.common.lib.model;

/**
 * PlatformCoin/getCoinInfo answer. pop_type 1 = confirm popup, 2 = guide popup.
 */
public class CoinInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Starts at 0, which is neither popup type.
         */
        private int popType;
        private String coin;

        public int getPopType() {
            return popType;
        }

        public String getCoin() {
            return coin;
        }
    }
}

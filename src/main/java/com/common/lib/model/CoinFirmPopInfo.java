/*
 * Holds what the coin purchase confirmation popup shows: the coin amount, the price and the title.
 * All three are kept as text.
 */
package com.common.lib.model;

/**
 * PlatformCoin/coinConfirmPop answer.
 */
public class CoinFirmPopInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String coin;
        private String price;
        private String title;

        public String getCoin() {
            return coin;
        }

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }
    }
}

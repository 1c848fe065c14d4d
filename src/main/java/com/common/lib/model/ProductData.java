/*
 * Holds the Play product details sent with purchase verification. The class has only setters, and
 * none of the values are read back here. price_amount and price_currency_code are strings like the
 * others.
 */
package com.common.lib.model;

/**
 * Google Play product details sent with the purchase verification.
 */
public class ProductData {

    private String id;
    private String price;
    private String title;
    private String price_amount;
    private String price_currency_code;

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice_amount(String price_amount) {
        this.price_amount = price_amount;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}

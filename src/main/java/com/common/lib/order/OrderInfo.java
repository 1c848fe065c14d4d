/*
 * Holds one SDK order. The order fields (id, payer data, product, first-pay flag) are set when the
 * order is made. The Play purchase fields (original JSON, signature, token) are set once it is
 * paid. OrderManager finds orders by id, signature or purchase token, and it writes status: "1"
 * when verified, or a failure value for every unverified order.
 */
package com.common.lib.order;

import com.common.lib.model.ProductData;
import com.common.lib.bean.PayInfo;

/**
 * One SDK order and, once paid, its Google Play purchase.
 */
public class OrderInfo {

    private String orderId;
    // Purchase.getOriginalJson(), sent as inapp_purchase_data
    private String originalJson;
    private String signature;
    private String purchaseToken;
    private PayInfo consumerData;
    private String developerPayload;
    private String productId;
    /**
     * An int flag that reads 0 until it is set.
     */
    private int firstPay;
    private String productPrice;
    /**
     * The Play product details that are sent with verification.
     */
    private ProductData productData;
    /**
     * Only stored here, and OrderManager never changes it.
     */
    private int retryCount;
    // "1" verified by the server, other values set by OrderManager.markFailed
    private String status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public PayInfo getConsumerData() {
        return consumerData;
    }

    public void setConsumerData(PayInfo consumerData) {
        this.consumerData = consumerData;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    /**
     * productId has a setter but no getter in this class.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public ProductData getProductData() {
        return productData;
    }

    public void setProductData(ProductData productData) {
        this.productData = productData;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Handles a Play purchase by logging it and passing its purchase token to
 * BaseCommonApi.consumePre. No order lookup or server call happens here first.
 */
package com.common.lib.order;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.common.lib.util.LogUtil;
import com.common.lib.base.BaseCommonApi;

/**
 * Purchases that Play returns without an order id are consumed without verification.
 */
public class PurchaseHandler {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PurchaseHandler INSTANCE = new PurchaseHandler();

    private PurchaseHandler() {
    }

    public static PurchaseHandler getInstance() {
        return INSTANCE;
    }

    public void restorePurchase(Activity activity, Purchase purchase) {
        LogUtil.debug("restorePurchase consume purchase without order id");
        // Only the purchase token is used, and the activity argument is not read.
        BaseCommonApi.consumePre(purchase.getPurchaseToken());
    }
}

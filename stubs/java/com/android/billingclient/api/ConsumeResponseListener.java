// Stand-in for Play Billing's ConsumeResponseListener callback interface; not the real library.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

// Stand-in for the Play Billing client: an in-memory store (product table, owned purchases); a purchase goes through only after a test's approveNextPurchase(); not the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    // ---- the store's state (one per process) ----
    private static final Object LOCK = new Object();
    private static final Map<String, ProductDetails> catalog = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean approveNext;
    private static int orderCount;

    /** Adds or replaces a product in the store's product table. */
    public static void putProduct(String productId, String title, long priceMicros, String currency) {
        synchronized (LOCK) {
            catalog.put(productId, new ProductDetails(productId, title, priceMicros, currency));
        }
    }

    /** Lets the next launchBillingFlow call be paid; without it the user cancels. */
    public static void approveNextPurchase() {
        synchronized (LOCK) {
            approveNext = true;
        }
    }

    /** Adds an owned, unconsumed purchase as if it had been paid earlier. */
    public static Purchase addOwnedPurchase(String productId, String obfuscatedProfileId) {
        synchronized (LOCK) {
            Purchase purchase = newPurchase(productId, obfuscatedProfileId);
            owned.add(purchase);
            return purchase;
        }
    }

    /** A copy of the owned, unconsumed purchases. */
    public static List<Purchase> ownedPurchases() {
        synchronized (LOCK) {
            return new ArrayList<>(owned);
        }
    }

    private static Purchase newPurchase(String productId, String obfuscatedProfileId) {
        orderCount++;
        return new Purchase("GPA." + orderCount, productId, UUID.randomUUID().toString(), obfuscatedProfileId);
    }

    // ---- the client ----
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build never checks this call or the listener, whereas the Play Billing
         * builder throws when either is missing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always reports OK at once and never calls onBillingServiceDisconnected; the
                // other calls here never check ready, while Play Billing answers
                // SERVICE_DISCONNECTED on a client that is not connected.
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (LOCK) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = catalog.get(product.productId);
                // Products of any type other than INAPP are dropped, so subscriptions never come
                // back from this store.
                if (details != null && ProductType.INAPP.equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final int code;
        Purchase bought = null;
        synchronized (LOCK) {
            // No purchase screen is shown: the answer depends on approveNextPurchase, and each
            // call uses the approval up whatever the outcome, e.g. approved but already owned
            // gives ITEM_ALREADY_OWNED and clears the approval.
            boolean approved = approveNext;
            approveNext = false;
            if (isOwned(productId)) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (approved) {
                bought = newPurchase(productId, params.obfuscatedProfileId);
                owned.add(bought);
                code = BillingResponseCode.OK;
            } else {
                code = BillingResponseCode.USER_CANCELED;
            }
        }
        final List<Purchase> purchases = bought == null ? null : Collections.singletonList(bought);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(code), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    private static boolean isOwned(String productId) {
        for (Purchase p : owned) {
            if (p.getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> result = ProductType.INAPP.equals(params.productType) ? ownedPurchases() : new ArrayList<Purchase>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        boolean removed = false;
        synchronized (LOCK) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(params.purchaseToken)) {
                    owned.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        final int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
            }
        });
    }
}

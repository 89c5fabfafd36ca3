// Stand-in for Google Play's billing library and the store behind it (neither can be had here).
// This store takes no payment: a purchase flow answers that billing is unavailable, and no product
// is owned. Only a test's own call, Store.grantForTest, records an owned product (and
// Store.offerForTest a product's price); the app itself never calls them.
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

public final class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The test-only side of the stand-in store. */
    public static final class Store {
        private static final Map<String, Purchase> owned = new LinkedHashMap<>();
        private static final Map<String, SkuDetails> offered = new LinkedHashMap<>();

        private Store() {
        }

        public static synchronized void grantForTest(String sku, String purchaseToken) {
            owned.put(sku, new Purchase(sku, "order-" + sku, purchaseToken, System.currentTimeMillis()));
        }

        public static synchronized void offerForTest(String sku, String type, String price) {
            offered.put(sku, new SkuDetails(sku, type, price));
        }

        public static synchronized void resetForTest() {
            owned.clear();
            offered.clear();
        }

        static synchronized List<Purchase> owned() {
            return new ArrayList<>(owned.values());
        }

        static synchronized List<SkuDetails> offered(List<String> skus, String type) {
            List<SkuDetails> result = new ArrayList<>();
            for (String sku : skus) {
                SkuDetails details = offered.get(sku);
                if (details != null && details.getType().equals(type)) {
                    result.add(details);
                }
            }
            return result;
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = Store.offered(params.getSkusList(), params.getSkuType());
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = Store.owned();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    /** No payment can be taken here: the flow ends at once with BILLING_UNAVAILABLE. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "no store on this host");
        if (purchasesUpdatedListener != null) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, Collections.emptyList()));
        }
        return result;
    }
}

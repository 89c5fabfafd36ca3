// Stand-in for Google Play's billing library (no registry serves it): one purchase of a product.
package com.android.billingclient.api;

public final class Purchase {
    private final String sku;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(String sku, String orderId, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}

// Stand-in for the Google Play Billing library (in-app purchases): not rebuilt; lets the app's calls run.
package com.android.billingclient.api;

import java.util.List;

/**
 * The stand-in's billing never creates one (nothing can be bought); the constructor is for code
 * in this package.
 */
public class Purchase {
    public static class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final List<String> products;
    private final int purchaseState;
    private final String orderId;
    private final boolean acknowledged;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;

    Purchase(List<String> products, int purchaseState, String orderId, boolean acknowledged,
            String purchaseToken, String originalJson, String signature) {
        this.products = products;
        this.purchaseState = purchaseState;
        this.orderId = orderId;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public List<String> getProducts() {
        return products;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}

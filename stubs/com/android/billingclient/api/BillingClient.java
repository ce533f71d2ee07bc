// Stand-in for the Google Play Billing library (in-app purchases): not rebuilt; lets the app's calls run.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers unpaid: setup succeeds and product details come back for every product asked for, but
 * a purchase flow is refused, nothing is owned and no purchase is found. Every answer is posted to
 * the main thread. Only code among the tests sets {@link #paid}: then a flow buys its product, a
 * consume or acknowledge succeeds, and the bought, unconsumed products are found again.
 */
public class BillingClient {
    // Not 0 (OK) and not 1 (user cancel): billing is unavailable.
    private static final int REFUSED = 3;

    /** Set by tests only: the flow is paid. */
    public static volatile boolean paid;

    // The purchases of this process not consumed yet, by token (paid only).
    private static final java.util.Map<String, Purchase> owned = new java.util.concurrent.ConcurrentHashMap<>();
    private static int orders;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(0)));
    }

    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId()));
        }
        handler.post(() -> listener.onProductDetailsResponse(new BillingResult(0), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (paid) {
            String id = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
            int n = ++orders;
            String token = "token-" + n;
            final Purchase purchase = new Purchase(java.util.Collections.singletonList(id), Purchase.PurchaseState.PURCHASED,
                    "GPA.0000-" + n, false, token, "{\"orderId\":\"GPA.0000-" + n + "\",\"productId\":\"" + id
                    + "\",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}", "c2lnbmF0dXJl+" + n);
            owned.put(token, purchase);
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(0), java.util.Collections.singletonList(purchase)));
            return new BillingResult(0);
        }
        final BillingResult result = new BillingResult(REFUSED);
        if (purchasesUpdatedListener != null) {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> found = new ArrayList<>(paid ? owned.values() : new ArrayList<Purchase>());
        handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(0), found));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean done = paid && owned.remove(params.getPurchaseToken()) != null;
        handler.post(() -> listener.onConsumeResponse(new BillingResult(done ? 0 : REFUSED), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final boolean done = paid && owned.containsKey(params.getPurchaseToken());
        handler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(done ? 0 : REFUSED)));
    }
}

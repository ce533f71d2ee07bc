/*
 * Wraps the Play Billing client for one-time (inapp) products: connect loads saved nonces and
 * opens the connection, product ids gathered by addProductId are queried in batches, and the
 * returned details feed launchPurchase and the price getters. New and restored purchases both go
 * through validatePurchase, which stores the purchase by product id and starts a ValidationThread;
 * its result returns on the UI thread to handlePurchase or reportResult, which consume or
 * acknowledge and then report through notifyPurchaseResult to the game's commandHandler.
 * resetState must run before addProductId, because productIds is null until then.
 */
package com.pellerio.sol5;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class BillingManager implements PurchasesUpdatedListener {

    private BillingClient billingClient;
    private boolean ended;
    private NonceStore nonceStore = new NonceStore("iap_nonces");
    /**
     * Passed with every result notification and cleared right after it, so only the first result
     * after launchPurchase carries true.
     */
    private boolean flowPending = false;
    private ArrayList productIds;
    private boolean loading;
    private boolean pendingLoad;
    /**
     * Replaced as a whole only when the last batch of a query answers, so the price getters see
     * null until the first query completes.
     */
    private HashMap detailsCache;
    /**
     * Replaced with an empty map at the start of each query and filled batch by batch;
     * launchPurchase looks details up here, not in detailsCache.
     */
    HashMap productDetailsById;
    /**
     * Latest Purchase per product id, written by validatePurchase and read back by
     * ValidationResultRunnable once validation ends; a second purchase of the same id replaces the
     * first.
     */
    HashMap purchasesByProduct = new HashMap();

    /**
     * Holds a set of strings kept in the billing_prefs SharedPreferences under the key given at
     * construction, stored as one comma-separated string; the set stays null until load runs.
     */
    class NonceStore {
        private Set nonces;
        private String prefKey;

        public void load() {
            Context ctx = GS60_Android_Main.appContext;

            android.content.SharedPreferences prefs = ctx.getSharedPreferences("billing_prefs", 0);
            String stored = prefs.getString(prefKey, null);
            // Each load builds a fresh set, so repeated loads neither merge nor duplicate entries.
            nonces = new HashSet<>();

            if (stored != null) {
                String[] entries = TextUtils.split(stored, ",");
                for (String entry : entries) {
                    nonces.add(entry);
                }
            }
        }

        private NonceStore(String key) {
            this.nonces = null;
            this.prefKey = key;
        }
    }

    public BillingManager() {
        ended = false;
        loading = false;
        pendingLoad = false;
        productIds = null;
        detailsCache = null;
    }

    void resetState() {
        loading = false;
        pendingLoad = false;
        productIds = new ArrayList();
    }

    /**
     * Nonces are loaded before the client is built; when setup finishes, a product query deferred
     * by loadProductsWhenReady through pendingLoad runs then.
     */
    public void connect() {
        nonceStore.load();

        Context ctx = GS60_Android_Application.appContext;
        BillingClient.Builder builder = BillingClient.newBuilder(ctx);
        builder.enablePendingPurchases();
        // Routes purchase updates from the billing flow to this object's onPurchasesUpdated.
        builder.setListener(this);
        billingClient = builder.build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {}

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (pendingLoad) {
                    queryProducts();
                }
            }
        });
    }

    public void onPause() {}

    /**
     * The ended flag lets only the first call end the connection; later calls do nothing.
     */
    public void disconnect() {
        if (!ended) {
            ended = true;
            if (billingClient != null) {
                billingClient.endConnection();
            }
        }
    }

    /**
     * Tests whether the longer string contains the shorter, so ("sol5_gems", "gems") and ("gems",
     * "sol5_gems") both give true; strings of equal length match only when equal, and null on
     * either side gives false.
     */
    public boolean containsEither(String a, String b) {
        if (a == null || b == null) return false;
        if (a.length() >= b.length()) return a.contains(b);
        return b.contains(a);
    }

    /**
     * Only PURCHASED purchases are handled; pending and other states are ignored. Ids for which
     * isAdsAllowed is true are consumed, the rest acknowledged, and each reports the given state
     * with the order id on success or 3 with an empty order id on failure. An already acknowledged
     * purchase of the first kind reports nothing, while with state 2 an unacknowledged purchase of
     * the second kind is reported both before and after acknowledgement.
     */
    void handlePurchase(int state, final Purchase purchase) {
        final String productId = purchase.getProducts().get(0);

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            final String orderId = purchase.getOrderId();

            if (GS60_Android_Main.game.commandHandler.isAdsAllowed(productId)) {
                // Consumable product
                if (!purchase.isAcknowledged()) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String token) {
                            // 0 is the billing library's OK response code.
                            if (result.getResponseCode() == 0) {
                                notifyPurchaseResult(state, productId, orderId);
                            } else {
                                notifyPurchaseResult(3, productId, "");
                            }
                        }
                    };
                    billingClient.consumeAsync(consumeParams, consumeListener);
                }
            } else {
                // Non-consumable product
                if (state == 2) {
                    notifyPurchaseResult(state, productId, orderId);
                }
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(ackParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult result) {
                            if (result.getResponseCode() == 0) {
                                notifyPurchaseResult(state, productId, orderId);
                            } else {
                                notifyPurchaseResult(3, productId, "");
                            }
                        }
                    });
                }
            }
        }
    }

    private final void notifyPurchaseResult(int state, String productId, String orderId) {
        GS60_Android_Main.game.commandHandler.notifyEvent(state, productId, orderId, 1, flowPending, 0);
        flowPending = false;
    }

    public void showToast(String msg) {
        Context ctx = GS60_Android_Main.appContext;
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * When purchases are blocked it only shows the blocked message and leaves flowPending
     * untouched. Otherwise flowPending is set before launching, and every path that fails to
     * launch (no client, no details for the id in productDetailsById, or an exception) reports
     * state 3 at once, which clears it again; a successful launch reports nothing here, as the
     * outcome arrives through onPurchasesUpdated.
     */
    public void launchPurchase(String productId, int reqCode) {
        GameEngine game = GS60_Android_Main.game;
        if (game.purchasesBlocked) {
            game.showBlockedMessage(game.blockedMessage);
            return;
        }
        game.commandHandler.postMessage(productId);
        flowPending = true;

        boolean launched;
        if (billingClient == null) {
            launched = false;
        } else {
            launched = false;
            try {
                ProductDetails details = (ProductDetails) productDetailsById.get(productId);
                if (details != null) {
                    List params = new ArrayList();
                    BillingFlowParams.ProductDetailsParams detailsParams =
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(details)
                                    .build();
                    params.add(detailsParams);

                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(params)
                            .build();
                    billingClient.launchBillingFlow(GS60_Android_Main.activity, flowParams);
                    launched = true;
                } else {
                    launched = false;
                }
            } catch (Exception e) {
                launched = false;
            }
        }

        if (!launched) {
            notifyPurchaseResult(3, productId, "");
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        if (result.getResponseCode() == 0 && purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                validatePurchase(false, (Purchase) purchases.get(i));
            }
        } else if (result.getResponseCode() == 1) {
            showToast("Purchase canceled");
        } else {
            notifyPurchaseResult(3, "bogus_item_id", "");
        }
    }

    /**
     * Restores owned inapp purchases by validating each with restored set to true, so a successful
     * validation reports state 2; an error response reports nothing. billingClient must already
     * exist, so connect has to run first.
     */
    public void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build();

        PurchasesResponseListener listener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List purchases) {
                if (result.getResponseCode() == 0 && purchases != null) {
                    for (int i = 0; i < purchases.size(); i++) {
                        validatePurchase(true, (Purchase) purchases.get(i));
                    }
                }
            }
        };

        billingClient.queryPurchasesAsync(params, listener);
    }

    /**
     * Every price getter reads detailsCache, so each returns null (0.0 for getPriceAmount) until a
     * full product query has finished, and for ids that query did not return.
     */
    public String getPriceCurrencyCode2(String productId) {
        if (detailsCache == null) return null;
        ProductDetails details = (ProductDetails) detailsCache.get(productId);
        if (details == null) return null;
        return details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
    }

    public String getCurrencySymbol(String productId) {
        if (detailsCache == null) return null;
        ProductDetails details = (ProductDetails) detailsCache.get(productId);
        if (details == null) return null;
        String code = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        // Currency.getInstance throws for a code it does not know, and getSymbol follows the
        // default locale.
        Currency currency = Currency.getInstance(code);
        return currency.getSymbol();
    }

    public String getPriceString(String productId) {
        if (detailsCache == null) return null;
        ProductDetails details = (ProductDetails) detailsCache.get(productId);
        if (details == null) return null;
        long micros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        // Splits micros into whole units and two truncated decimals: 1990000 micros gives 1 and
        // 99, printed as "1.99", and 1234567 gives "1.23".
        return String.format("%d.%02d", micros / 1000000L, (micros / 10000L) % 100L);
    }

    public String getFormattedPrice2(String productId) {
        if (detailsCache == null) return null;
        ProductDetails details = (ProductDetails) detailsCache.get(productId);
        if (details == null) return null;
        return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public double getPriceAmount(String productId) {
        if (detailsCache == null) return 0.0;
        ProductDetails details = (ProductDetails) detailsCache.get(productId);
        if (details == null) return 0.0;
        long micros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        // 1990000 micros gives 1.99.
        return micros / 1000000.0;
    }

    /**
     * Same result as getPriceString.
     */
    public String getPriceLabel(String productId) {
        if (detailsCache == null) return null;
        ProductDetails details = (ProductDetails) detailsCache.get(productId);
        if (details == null) return null;
        long micros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
        return String.format("%d.%02d", micros / 1000000L, (micros / 10000L) % 100L);
    }

    /**
     * Keeps the list free of duplicates; productIds must already be created by resetState.
     */
    void addProductId(String productId) {
        if (!productIds.contains(productId)) {
            productIds.add(productId);
        }
    }

    /**
     * Queries now if connect has built the client, otherwise sets pendingLoad so that
     * onBillingSetupFinished runs the query later.
     */
    void loadProductsWhenReady() {
        if (billingClient != null) {
            queryProducts();
        } else {
            pendingLoad = true;
        }
    }

    /**
     * Sends productIds in batches of at most 999, each as its own async request: 2500 ids make
     * batches of 999, 999 and 502, and only the callback of the 502-id batch publishes
     * freshDetails, clears loading and refreshes the store. Because detailsCache becomes that same
     * map object, details from batches that answer later are still added to it. An empty id list
     * sends no request and leaves loading true.
     */
    private void queryProducts() {
        loading = true;
        pendingLoad = false;
        final HashMap freshDetails = new HashMap();
        productDetailsById = new HashMap();

        int offset = 0;
        while (productIds.size() > offset) {
            List batch = new ArrayList();
            int batchCount = 0;
            while (batchCount < 999 && offset < productIds.size()) {
                String pid = (String) productIds.get(offset);
                QueryProductDetailsParams.Product product =
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(pid)
                                .setProductType("inapp")
                                .build();
                batch.add(product);
                offset++;
                batchCount++;
            }
            final boolean isLastPage = offset >= productIds.size();

            QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(batch)
                    .build();

            billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult result, List details) {
                    if (details != null) {
                        for (int i = 0; i < details.size(); i++) {
                            ProductDetails d = (ProductDetails) details.get(i);
                            productDetailsById.put(d.getProductId(), d);
                            freshDetails.put(d.getProductId(), d);
                        }
                    }
                    if (isLastPage) {
                        detailsCache = freshDetails;
                        loading = false;
                        GS60_Android_Main.game.gameSettings.refreshStore();
                        GS60_Android_Main.game.commandHandler.setPaused(true);
                    }
                }
            });
        }
    }

    /**
     * Parses the purchase JSON for the validation thread, leaving it null when parsing fails, then
     * records the purchase under its first product id and starts one ValidationThread per purchase
     * with the signature and raw JSON.
     */
    private void validatePurchase(boolean verified, Purchase purchase) {
        String data = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        JSONObject purchaseData = null;
        try {
            purchaseData = new JSONObject(purchase.getOriginalJson());
        } catch (Exception e) {}

        String productId = purchase.getProducts().get(0);
        purchasesByProduct.put(productId, purchase);

        new ValidationThread(this, signature, data, purchaseData, verified, productId).start();
    }

    /**
     * True while a product query is running or waiting for the client to exist.
     */
    boolean isBusy() {
        return loading || pendingLoad;
    }

    /**
     * True from launchPurchase until its first result is reported.
     */
    public boolean isPurchasing() {
        return flowPending;
    }

    /**
     * Runs when the last batch of product details has arrived: flags the store as changed so the
     * store screens show the loaded prices.
     */
    public void refreshStore() {
        GS60_Android_Main.game.storeChanged = true;
    }

    /**
     * Case-insensitive equality; null on either side gives false.
     */
    public boolean matchesId(String a, String b) {
        if (a == null || b == null) return false;
        return a.equalsIgnoreCase(b);
    }

    boolean hasDetails() {
        return detailsCache != null;
    }

    /**
     * True only once detailsCache holds a formatted price for the id.
     */
    public boolean hasPrice(String productId) {
        if (productId == null) return false;
        return getFormattedPrice2(productId) != null;
    }

    /**
     * These static helpers let code outside the instance read and set its private state and call
     * its private methods.
     */
    static boolean isLoadPending(BillingManager mgr) {
        return mgr.pendingLoad;
    }

    static void setLoading(BillingManager mgr, boolean val) {
        mgr.loading = val;
    }

    static void setDetailsCache(BillingManager mgr, HashMap cache) {
        mgr.detailsCache = cache;
    }

    static void reportResult(BillingManager mgr, int state, String productId, String extra) {
        mgr.notifyPurchaseResult(state, productId, extra);
    }

    static void queryProductsStatic(BillingManager mgr) {
        mgr.queryProducts();
    }
}

// Stand-in for the Google Play Billing library (in-app purchases): not rebuilt; lets the app's calls run.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}

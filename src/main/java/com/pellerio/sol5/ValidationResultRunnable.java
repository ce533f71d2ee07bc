/*
 * Carries a ValidationThread's outcome onto the UI thread. A result without retry hands the stored
 * Purchase and state to handlePurchase for consuming or acknowledging; a retry result for a
 * purchase that was not restored only reports the state with its order id, and a retry for a
 * restored purchase does nothing.
 */
package com.pellerio.sol5;

import com.android.billingclient.api.Purchase;

class ValidationResultRunnable implements Runnable {
    final int state;
    final boolean retry;
    final ValidationThread thread;

    @Override
    public void run() {
        int mappedState = state;
        if (!retry) {
            BillingManager mgr = thread.manager;
            Purchase purchase = (Purchase) mgr.purchasesByProduct.get(thread.productId);
            thread.manager.handlePurchase(mappedState, purchase);
        } else if (!thread.restored) {
            BillingManager mgr = thread.manager;
            Purchase purchase = (Purchase) mgr.purchasesByProduct.get(thread.productId);
            String orderId = purchase.getOrderId();
            BillingManager.reportResult(thread.manager, mappedState, thread.productId, orderId);
        }
    }

    ValidationResultRunnable(ValidationThread thread, int state, boolean retry) {
        this.thread = thread;
        this.state = state;
        this.retry = retry;
    }
}

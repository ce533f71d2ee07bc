// Stand-in for the Amazon Publisher Services ads SDK (header bidding): not rebuilt; lets the app's calls run.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Every request is filled: it is answered with a bid, posted to the main thread, and the app
 * attaches it to its MAX load.
 */
public class DTBAdRequest {
    private DTBAdSize[] sizes;

    public DTBAdRequest() {
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new DTBAdResponse());
            }
        });
    }
}

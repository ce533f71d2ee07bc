// Stand-in for the Amazon Publisher Services ads SDK (header bidding): not rebuilt; lets the app's calls run.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * There is no bidder behind this stand-in: every request is answered with a no-fill failure,
 * posted to the main thread, so the app goes on to its MAX load.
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
                callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "no bid"));
            }
        });
    }
}

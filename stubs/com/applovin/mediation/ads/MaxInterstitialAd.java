// Stand-in for the AppLovin MAX SDK (ad mediation): not rebuilt; lets the app's calls run.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Every load succeeds; a show is displayed (its impression revenue is paid) and hidden at once.
 * Callbacks are posted to the main thread, and none reaches a destroyed ad or a removed listener.
 */
public class MaxInterstitialAd {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    protected boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    protected MaxInterstitialAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            loadedAd = new MaxAd(adUnitId, format);
            if (listener != null) {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdDisplayed(ad);
            }
            if (!destroyed && revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        onDisplayed(ad);
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    /** Between display and hide: a rewarded ad grants its reward here. */
    protected void onDisplayed(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}

/*
 * Runs one banner slot: it first requests an Amazon bid, then loads an AppLovin MAX adaptive
 * banner that sits next to the GL surface in the same parent view. state2 tracks the bid: 0 means
 * not started, 1 bid in flight, 2 bid succeeded, 3 bid failed and -1 torn down by onUpdate.
 * Lifecycle hooks inherited from PromoItem show or hide the view and start or stop auto-refresh on
 * the UI thread. The MAX listener callbacks record analytics events tagged with the request
 * reason, request id and show reason, and report readiness through onAdReady. Each hook and
 * callback catches its own exceptions and logs them with a stack trace.
 */
package com.pellerio.sol5;

import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

class MaxBannerAd extends PromoItem implements MaxAdViewAdListener, MaxAdRevenueListener {
    /**
     * Taken from the asset's "zone" child.
     */
    private String adUnitId;
    public MaxAdView adView;
    /**
     * Counts shown loads, so the first is labelled "init_app" and later ones "auto_refresh".
     */
    public int showCount;
    public int state2;
    /**
     * Set true on the first successful MAX load and never cleared here.
     */
    public boolean loaded;
    public MaxBannerAd(JsonNode asset) {
        super(asset);
        this.adUnitId = null;
        this.state2 = 0;
        this.loaded = false;
        this.adUnitId = asset.getChild("zone").asString();
        this.stateBits |= 0x2;
        this.adView = new MaxAdView(this.adUnitId, GS60_Android_Main.activity);
        this.adView.setListener(this);
        this.adView.setRevenueListener(this);
        // The adaptive banner height in dp, turned into pixels for the layout height.
        final int height = MaxAdFormat.BANNER.getAdaptiveSize(GS60_Android_Main.activity).getHeight();
        final int dpToPx = AppLovinSdkUtils.dpToPx(GS60_Android_Main.activity, height);
        final GameLogic gameState = GS60_Android_Main.game.gameState;
        int bannerPosition;
        // Without game state the banner defaults to the top.
        if (gameState == null) {
            bannerPosition = 0;
        }
        else {
            bannerPosition = gameState.getBannerPosition();
        }
        final boolean atTop = bannerPosition == 0;
        // Width -1 is MATCH_PARENT; rules 10 and 12 are ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, dpToPx);
        if (atTop) {
            layoutParams.addRule(10);
        }
        else {
            layoutParams.addRule(12);
        }
        this.adView.setLayoutParams(layoutParams);
        this.adView.setBackgroundColor(0);
        this.adView.setExtraParameter("adaptive_banner", "true");
        // The banner starts hidden (GONE) with refresh stopped; canShow makes it visible and
        // starts the refresh.
        this.adView.setVisibility(8);
        this.adView.stopAutoRefresh();
        ((ViewGroup)GS60_Android_Main.activity.glView.getParent()).addView(this.adView);
        this.showCount = 0;
    }
    
    @Override
    public void onActivate() {
        try {
            // State 0 starts the bid, and state 1 (bid in flight) does nothing. Any other state,
            // including -1, posts a UI runnable that starts refresh if nothing has loaded yet and
            // reports readiness with the current loaded flag.
            final int current = this.state2;
            if (current == 0) {
                this.state2 = 1;
                String slotId;
                MaxAdFormat format;
                // Tablets bid for the leaderboard size and phones for the standard banner.
                if (GS60_Android_Main.game.isTablet) {
                    slotId = "YOUR_AMAZON_LEADER_SLOT_ID";
                    format = MaxAdFormat.LEADER;
                }
                else {
                    slotId = "YOUR_AMAZON_BANNER_SLOT_ID";
                    format = MaxAdFormat.BANNER;
                }
                final AppLovinSdkUtils.Size size = format.getSize();
                final DTBAdSize dtbAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), slotId);
                final ProfileStore requestEvent = GS60_Android_Main.game.analytics.newEvent("ad:requested:network");
                requestEvent.putString("network_name", "amazon");
                requestEvent.putString("ad_type", "banner");
                requestEvent.release();
                final DTBAdRequest dtbAdRequest = new DTBAdRequest();
                dtbAdRequest.setSizes(dtbAdSize);
                // Amazon bids first; the MAX banner is loaded once it answers either way.
                dtbAdRequest.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(final AdError adError) {
                        // -1 means onUpdate has torn the view down, so a late bid answer is
                        // ignored.
                        if (MaxBannerAd.this.state2 == -1) {
                            return;
                        }
                        final AdError.ErrorCode code = adError.getCode();
                        adError.getMessage();
                        // The error is recorded by its enum ordinal, not by its message.
                        final int ordinal = code.ordinal();
                        final ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:load:failed:network");
                        event.putString("network_name", "amazon");
                        event.putString("ad_type", "banner");
                        event.putLong("error_code", ordinal);
                        event.release();
                        MaxBannerAd.this.state2 = 3;
                        // The bid error is passed to the MAX view as a local extra parameter
                        // before the MAX request; onSuccess passes the response the same way.
                        MaxBannerAd.this.adView.setLocalExtraParameter("amazon_ad_error", adError);
                        MaxBannerAd.this.setRequestReason("init_app");
                        MaxBannerAd.this.requestAd();
                    }
                    
                    @Override
                    public void onSuccess(final DTBAdResponse dtbAdResponse) {
                        if (MaxBannerAd.this.state2 == -1) {
                            return;
                        }
                        final ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:load:completed:network");
                        event.putString("network_name", "amazon");
                        event.putString("ad_type", "banner");
                        event.putString("ads_params", AdResponseText.describe(dtbAdResponse));
                        event.release();
                        MaxBannerAd.this.state2 = 2;
                        MaxBannerAd.this.adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        MaxBannerAd.this.setRequestReason("init_app");
                        MaxBannerAd.this.requestAd();
                    }
                });
            }
            else if (current != 1) {
                // Runs on the UI thread because it touches the view.
                GS60_Android_Main.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!MaxBannerAd.this.loaded && MaxBannerAd.this.adView != null) {
                            MaxBannerAd.this.adView.startAutoRefresh();
                        }
                        MaxBannerAd.this.onAdReady(null, MaxBannerAd.this.loaded);
                    }
                });
            }
        }
        catch (Exception ex) {
            final StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 171 error: " + ex.getMessage() + " stack: " + out);
        }
    }
    
    @Override
    public void onDeactivate() {
    }
    
    @Override
    public void onSuspend(final boolean b) {
        GS60_Android_Main.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MaxBannerAd.this.adView != null) {
                        MaxBannerAd.this.adView.setVisibility(8);
                        // Refresh is stopped here only after a load has succeeded.
                        if (MaxBannerAd.this.loaded) {
                            MaxBannerAd.this.adView.stopAutoRefresh();
                        }
                    }
                }
                catch (Exception ex) {
                    final StringWriter out = new StringWriter();
                    ex.printStackTrace(new PrintWriter(out));
                    GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 218 error: " + ex.getMessage() + " stack: " + out);
                }
            }
        });
    }
    
    @Override
    public boolean canShow() {
        // Showing is posted to the UI thread and happens later. The method returns true right
        // after applyFlag(true), and false only when that throws.
        GS60_Android_Main.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MaxBannerAd.this.adView != null) {
                        MaxBannerAd.this.adView.setVisibility(0);
                        MaxBannerAd.this.adView.startAutoRefresh();
                    }
                }
                catch (Exception ex) {
                    final StringWriter out = new StringWriter();
                    ex.printStackTrace(new PrintWriter(out));
                    GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 191 error: " + ex.getMessage() + " stack: " + out);
                }
            }
        });
        try {
            synchronized (GS60_Android_Main.activity.lock) {
                this.applyFlag(true);
                return true;
            }
        }
        catch (Exception ex2) {
            final StringWriter out2 = new StringWriter();
            ex2.printStackTrace(new PrintWriter(out2));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 198 error: " + ex2.getMessage() + " stack: " + out2);
            return false;
        }
    }
    
    @Override
    public void onUpdate() {
        // Set at once, before the UI runnable runs, so Amazon callbacks arriving in between are
        // already dropped.
        this.state2 = -1;
        GS60_Android_Main.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MaxBannerAd.this.adView != null) {
                        MaxBannerAd.this.adView.setVisibility(8);
                        MaxBannerAd.this.adView.stopAutoRefresh();
                        if (MaxBannerAd.this.adView.getParent() != null) {
                            ((ViewGroup)MaxBannerAd.this.adView.getParent()).removeView(MaxBannerAd.this.adView);
                        }
                        // Listeners are detached before destroy so no further MAX callback reaches
                        // this object; adView is null afterwards.
                        MaxBannerAd.this.adView.setListener(null);
                        MaxBannerAd.this.adView.setRevenueListener(null);
                        MaxBannerAd.this.adView.destroy();
                        MaxBannerAd.this.adView = null;
                    }
                }
                catch (Exception ex) {
                    final StringWriter out = new StringWriter();
                    ex.printStackTrace(new PrintWriter(out));
                    GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 248 error: " + ex.getMessage() + " stack: " + out);
                }
            }
        });
    }
    
    @Override
    public void onReset() {
    }
    
    public void setRequestReason(final String tag) {
        this.tag = tag;
    }
    
    public void requestAd() {
        // A new request id comes from game state and tags every event until the next request.
        this.counter = GS60_Android_Main.game.gameState.nextSaveId();
        final ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:requested");
        event.putString("ad_type", "banner");
        event.putString("request_reason", this.tag);
        event.putLong("request_id", this.counter);
        event.release();
        this.adView.loadAd();
    }
    
    public void onAdReady(final MaxAd maxAd, final boolean b) {
        // Acts only while the inherited state equals 1, passing the readiness flag to applyState.
        if (this.state == 1) {
            this.applyState(b, false);
        }
    }
    
    @Override
    public void onDismissed(final boolean b) {
    }
    
    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        try {
            final ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:load:completed");
            event.putString("ad_type", "banner");
            event.putString("request_reason", this.tag);
            event.putLong("request_id", this.counter);
            event.put("ads_params", AdResponseText.describe(maxAd));
            event.release();
            this.savedState = this.subId + GS60_Android_Main.activity.mediationFlags(true, 16, maxAd.getNetworkName());
            this.loaded = true;
            // With active 0 the load is parked: refresh stops and readiness is reported. Otherwise
            // it counts as a show: for example the first load gives "init_app" and showCount 1,
            // and the next refresh gives "auto_refresh".
            if (this.active == 0) {
                this.adView.stopAutoRefresh();
                this.onAdReady(maxAd, true);
            }
            else {
                this.lastShown = (int)SystemClock.uptimeMillis();
                this.createdAt = System.currentTimeMillis();
                this.label = ((this.showCount == 0) ? "init_app" : "auto_refresh");
                ++this.showCount;
                final ProfileStore showEvent = GS60_Android_Main.game.analytics.newEvent("ad:show:started");
                showEvent.putString("ad_type", "banner");
                showEvent.putString("request_reason", this.tag);
                showEvent.putLong("request_id", this.counter);
                showEvent.putString("show_reason", this.label);
                showEvent.putString("ads_params", AdResponseText.describe(maxAd));
                showEvent.release();
                // Revenue is logged once for each load counted as shown.
                GS60_Android_Main.activity.logAdRevenue("AppLovin", maxAd.getNetworkName(), maxAd.getFormat().getLabel(), maxAd.getAdUnitId(), maxAd.getRevenue());
                this.onIdle();
            }
        }
        catch (Exception ex) {
            final StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 317 error: " + ex.getMessage() + " stack: " + out);
        }
    }
    
    @Override
    public void onAdLoadFailed(final String s, final MaxError maxError) {
        try {
            final ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:load:failed");
            event.putString("ad_type", "banner");
            event.putLong("error_code", maxError.getCode());
            event.putString("request_reason", this.tag);
            event.putLong("request_id", this.counter);
            event.release();
            // A failed load is reported as not ready.
            this.onAdReady(null, false);
        }
        catch (Exception ex) {
            final StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 328 error: " + ex.getMessage() + " stack: " + out);
        }
    }
    
    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
    }
    
    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
        try {
            final ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:show:failed");
            event.putString("ad_type", "banner");
            event.putLong("error_code", maxError.getCode());
            event.putString("request_reason", this.tag);
            event.putLong("request_id", this.counter);
            event.putString("show_reason", this.label);
            event.putString("ads_params", AdResponseText.describe(maxAd));
            event.release();
        }
        catch (Exception ex) {
            final StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 343 error: " + ex.getMessage() + " stack: " + out);
        }
    }
    
    @Override
    public void onAdHidden(final MaxAd maxAd) {
    }
    
    @Override
    public void onAdClicked(final MaxAd maxAd) {
        try {
            final ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:clicked");
            event.putString("ad_type", "banner");
            event.putString("request_reason", this.tag);
            event.putLong("request_id", this.counter);
            event.putString("show_reason", this.label);
            event.putString("ads_params", AdResponseText.describe(maxAd));
            event.release();
            // A click and an expand both go to game state through onBannerClick.
            GS60_Android_Main.game.gameState.onBannerClick(16);
        }
        catch (Exception ex) {
            final StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 354 error: " + ex.getMessage() + " stack: " + out);
        }
    }
    
    @Override
    public void onAdExpanded(final MaxAd maxAd) {
        try {
            GS60_Android_Main.game.gameState.onBannerClick(16);
            // Expand sends true and collapse sends false through notifyAdvance.
            this.notifyAdvance(true);
        }
        catch (Exception ex) {
            final StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 364 error: " + ex.getMessage() + " stack: " + out);
        }
    }
    
    @Override
    public void onAdCollapsed(final MaxAd maxAd) {
        try {
            this.notifyAdvance(false);
        }
        catch (Exception ex) {
            final StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 373 error: " + ex.getMessage() + " stack: " + out);
        }
    }
    
    @Override
    public void onAdRevenuePaid(final MaxAd maxAd) {
        try {
            // Revenue events carry the same request and show tags as the click and show events.
            final ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:revenue");
            event.putString("ad_type", "banner");
            event.putString("request_reason", this.tag);
            event.putLong("request_id", this.counter);
            event.putString("show_reason", this.label);
            event.putString("ads_params", AdResponseText.describe(maxAd));
            event.release();
        }
        catch (Exception ex) {
            final StringWriter out = new StringWriter();
            ex.printStackTrace(new PrintWriter(out));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_BannerPrecache_Android_AppLovinMax.h, line: 400 error: " + ex.getMessage() + " stack: " + out);
        }
    }
}

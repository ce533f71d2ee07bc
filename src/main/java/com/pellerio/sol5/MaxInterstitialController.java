/*
 * Wraps an AppLovin MAX interstitial for one ad slot and fetches an Amazon video bid before the
 * first MAX load. onLoad sends the bid request once. Its callback attaches the bid response or
 * error to the MAX ad as a local extra parameter and calls requestAd, and later onLoad calls go
 * straight to requestAd. The MAX listener callbacks log analytics events tagged with
 * requestReason, requestId and showReason, update the game state, and report back to AdSlot
 * through updateState, unregister or releaseSlot. onPlay detaches and destroys the MAX ad and sets
 * state3 to -1, so late Amazon answers are ignored.
 */
package com.pellerio.sol5;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.io.PrintWriter;
import java.io.StringWriter;

class MaxInterstitialController extends AdSlot implements MaxAdListener, MaxAdRevenueListener {
    /**
     * A fresh id from gameState.nextSaveId is taken by each requestAd, so the events of one load
     * share it.
     */
    public long requestId;
    /**
     * Set by the callbacks to init_app, load_failed, show_failed or dismissed, and sent with every
     * event that follows until it changes.
     */
    public String requestReason;
    /**
     * 0 before the bid, 1 while the Amazon bid is in flight, 2 after a bid, 3 after a bid error,
     * and -1 once onPlay has destroyed the ad.
     */
    public int state3 = 0;
    private String zoneId = null;
    /**
     * Reason given to onShow, repeated in every display, dismissal, click and revenue event.
     */
    public String showReason;
    /**
     * Wall-clock time of display, used as the base for elapsedSeconds.
     */
    public long shownAtMillis;

    public MaxInterstitialAd interstitialAd;

    public MaxInterstitialController(JsonNode node) {
        super(node);
        // The MAX ad unit id comes from the slot's "zone" child.
        this.zoneId = node.getChild("zone").asString();
        MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(this.zoneId, GS60_Android_Main.activity);
        this.interstitialAd = maxInterstitialAd;
        // This object receives both the load/show callbacks and the revenue callbacks.
        maxInterstitialAd.setListener(this);
        this.interstitialAd.setRevenueListener(this);
        this.state3 = 0;
    }

    @Override
    protected void onPlay() {
        try {
            // Set first, so an Amazon callback still pending after this sees -1 and returns.
            this.state3 = -1;
            if (this.interstitialAd != null) {
                // Listeners are removed before destroy, so later MAX callbacks have no listener to
                // reach.
                this.interstitialAd.setListener(null);
                this.interstitialAd.setRevenueListener(null);
                this.interstitialAd.destroy();
                this.interstitialAd = null;
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 199 error: " + e.getMessage() + " stack: " + sw);
        }
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected boolean isLoaded() {
        return this.interstitialAd.isReady();
    }

    @Override
    protected void onLoad() {
        try {
            // Only the first call asks for a bid. While state3 is 1 the bid is pending and calls
            // do nothing, so MAX is not loaded twice. After the bid has answered, each call loads
            // MAX directly.
            if (this.state3 == 0) {
                this.state3 = 1;
                // Ask Amazon for a video bid first; the MAX interstitial is loaded once it answers.
                ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:requested:network");
                evt.putString("network_name", "amazon");
                evt.putString("ad_type", "interstitial_video");
                evt.release();
                DTBAdRequest adRequest = new DTBAdRequest();
                // Landscape and square screens ask for a 480x320 video, portrait screens for
                // 320x480.
                if (GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) {
                    adRequest.setSizes(new DTBAdSize.DTBVideo(480, 320, "YOUR_APS_SLOT_UUID"));
                } else {
                    adRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, "YOUR_APS_SLOT_UUID"));
                }
                adRequest.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(AdError adError) {
                        // After onPlay the MAX ad is gone, so the answer is dropped.
                        if (MaxInterstitialController.this.state3 == -1) {
                            return;
                        }
                        AdError.ErrorCode errorCode = adError.getCode();
                        adError.getMessage();
                        // The logged code is the enum's position in AdError.ErrorCode.
                        int code = errorCode.ordinal();
                        ProfileStore evt2 = GS60_Android_Main.game.analytics.newEvent("ad:load:failed:network");
                        evt2.putString("network_name", "amazon");
                        evt2.putString("ad_type", "interstitial");
                        evt2.putLong("error_code", code);
                        evt2.release();
                        // A failed bid still leads to a MAX load, with the error attached in place
                        // of a response.
                        MaxInterstitialController.this.state3 = 3;
                        MaxInterstitialController.this.interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                        MaxInterstitialController.this.setRequestReason("init_app");
                        MaxInterstitialController.this.requestAd();
                    }

                    @Override
                    public void onSuccess(DTBAdResponse dtbAdResponse) {
                        if (MaxInterstitialController.this.state3 == -1) {
                            return;
                        }
                        ProfileStore evt2 = GS60_Android_Main.game.analytics.newEvent("ad:load:completed:network");
                        evt2.putString("network_name", "amazon");
                        evt2.putString("ad_type", "interstitial");
                        evt2.putString("ads_params", AdResponseText.describe(dtbAdResponse));
                        evt2.release();
                        // The response is attached before requestAd, so it is set by the time MAX
                        // loads.
                        MaxInterstitialController.this.state3 = 2;
                        MaxInterstitialController.this.interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        MaxInterstitialController.this.setRequestReason("init_app");
                        MaxInterstitialController.this.requestAd();
                    }
                });
            } else if (this.state3 != 1) {
                // States 2 and 3 skip the bid and load MAX.
                requestAd();
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 149 error: " + e.getMessage() + " stack: " + sw);
        }
    }

    @Override
    protected boolean onShow(String reason) {
        // Only a ready ad is shown; otherwise false is returned with nothing logged.
        if (this.interstitialAd.isReady()) {
            try {
                // The flag is cleared before showing, and onAdLoaded sets it again when another ad
                // loads.
                GS60_Android_Main.game.gameState.hasInterstitialAds = false;
                this.showReason = reason;
                ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:show:requested");
                evt.putString("ad_type", "interstitial");
                evt.putString("request_reason", this.requestReason);
                evt.putLong("request_id", this.requestId);
                evt.putString("show_reason", this.showReason);
                evt.release();
                // True only means the show was started; the outcome arrives in onAdDisplayed or
                // onAdDisplayFailed.
                this.interstitialAd.showAd();
                return true;
            } catch (Exception e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 182 error: " + e.getMessage() + " stack: " + sw);
                return false;
            }
        }
        return false;
    }

    /**
     * Starts a MAX load under a new request id, and the outcome arrives in onAdLoaded or
     * onAdLoadFailed. Exceptions are not caught here.
     */
    public void requestAd() {
        this.requestId = GS60_Android_Main.game.gameState.nextSaveId();
        ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:requested");
        evt.putString("ad_type", "interstitial");
        evt.putString("request_reason", this.requestReason);
        evt.putLong("request_id", this.requestId);
        evt.release();
        this.interstitialAd.loadAd();
    }

    public void setRequestReason(String requestReason) {
        this.requestReason = requestReason;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Each MAX listener callback catches any exception and logs it with its stack trace, so no
        // exception escapes to the SDK.
        try {
            ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:load:completed");
            evt.putString("ad_type", "interstitial");
            evt.putString("request_reason", this.requestReason);
            evt.putLong("request_id", this.requestId);
            evt.put("ads_params", AdResponseText.describe(ad));
            evt.release();
            // Keeps the hundreds and above of sub and adds the flags derived from the network that
            // won. Example: sub 1234 with a flag value of 7 gives pendingCount 1207.
            this.pendingCount = (this.sub / 100) * 100 + GS60_Android_Main.activity.mediationFlags(false, 16, ad.getNetworkName());
            GS60_Android_Main.game.gameState.hasInterstitialAds = true;
            // Tells AdSlot the load succeeded.
            updateState(true, false);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 224 error: " + e.getMessage() + " stack: " + sw);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        try {
            ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:load:failed");
            evt.putString("ad_type", "interstitial");
            evt.putLong("error_code", error.getCode());
            evt.putString("request_reason", this.requestReason);
            evt.putLong("request_id", this.requestId);
            evt.release();
            // The reason is kept for the events that follow, and updateState(false, false) reports
            // the failure to AdSlot.
            setRequestReason("load_failed");
            updateState(false, false);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 237 error: " + e.getMessage() + " stack: " + sw);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        try {
            // Recorded first, so elapsedSeconds in onAdHidden measures from display.
            this.shownAtMillis = System.currentTimeMillis();
            ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:show:started");
            evt.putString("ad_type", "interstitial");
            evt.putString("request_reason", this.requestReason);
            evt.putLong("request_id", this.requestId);
            evt.putString("show_reason", this.showReason);
            evt.putString("ads_params", AdResponseText.describe(ad));
            evt.release();
            // The impression is counted by the game state. Then the network, format label, unit id
            // and MAX's revenue for this impression go to logAdRevenue under AppLovin.
            GS60_Android_Main.game.gameState.onInterstitialImpression(this);
            String networkName = ad.getNetworkName();
            String adFormatName = ad.getFormat().getLabel();
            String adUnitId = ad.getAdUnitId();
            double impressionRevenue = ad.getRevenue();
            GS60_Android_Main.activity.logAdRevenue("AppLovin", networkName, adFormatName, adUnitId, impressionRevenue);
            // The slot is unregistered once the ad is on screen.
            unregister();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 275 error: " + e.getMessage() + " stack: " + sw);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        try {
            ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:show:failed");
            evt.putString("ad_type", "interstitial");
            evt.putLong("error_code", error.getCode());
            evt.putString("request_reason", this.requestReason);
            evt.putLong("request_id", this.requestId);
            evt.putString("show_reason", this.showReason);
            evt.putString("ads_params", AdResponseText.describe(ad));
            evt.release();
            // A display failure frees the slot with false, while onAdHidden frees it with true.
            setRequestReason("show_failed");
            releaseSlot(false);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 250 error: " + e.getMessage() + " stack: " + sw);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        try {
            ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:show:completed");
            evt.putString("ad_type", "interstitial");
            evt.putString("request_reason", this.requestReason);
            evt.putLong("request_id", this.requestId);
            evt.putString("show_reason", this.showReason);
            evt.putString("ads_params", AdResponseText.describe(ad));
            // Both events carry the display duration in whole seconds.
            evt.putLong("show_time", elapsedSeconds());
            evt.release();
            ProfileStore evt2 = GS60_Android_Main.game.analytics.newEvent("ad:dismissed");
            evt2.putString("ad_type", "interstitial");
            evt2.putString("request_reason", this.requestReason);
            evt2.putLong("request_id", this.requestId);
            evt2.putString("show_reason", this.showReason);
            evt2.putString("ads_params", AdResponseText.describe(ad));
            evt2.putLong("dismissed_time", elapsedSeconds());
            evt2.release();
            setRequestReason("dismissed");
            // The reason dismissed is kept for the events of the next request.
            releaseSlot(true);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 301 error: " + e.getMessage() + " stack: " + sw);
        }
    }

    /**
     * Only logs the event; the revenue figure is passed on in onAdDisplayed.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        try {
            ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:revenue");
            evt.putString("ad_type", "interstitial");
            evt.putString("request_reason", this.requestReason);
            evt.putLong("request_id", this.requestId);
            evt.putString("show_reason", this.showReason);
            evt.putString("ads_params", AdResponseText.describe(ad));
            evt.release();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 310 error: " + e.getMessage() + " stack: " + sw);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        try {
            ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("ad:clicked");
            evt.putString("ad_type", "interstitial");
            evt.putString("request_reason", this.requestReason);
            evt.putLong("request_id", this.requestId);
            evt.putString("show_reason", this.showReason);
            evt.putString("ads_params", AdResponseText.describe(ad));
            evt.release();
            // Clicks are also counted by the game state.
            GS60_Android_Main.game.gameState.onInterstitialClick(this);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            GS60_Android_Application.logError("SolApp", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax.h, line: 286 error: " + e.getMessage() + " stack: " + sw);
        }
    }

    public long elapsedSeconds() {
        // Integer division truncates: 2999 ms after display gives 2.
        return (System.currentTimeMillis() - this.shownAtMillis) / 1000;
    }
}

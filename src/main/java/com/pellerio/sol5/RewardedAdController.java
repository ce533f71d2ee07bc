/*
 * Drives one rewarded video placement through the AppLovin MAX SDK. Before the first MAX load it
 * asks Amazon's ad SDK for a bid and attaches the response or error to the MAX ad. The base AdSlot
 * calls onLoad, isLoaded, onShow and onPlay. MAX calls back into the listener methods here, which
 * log analytics events and report outcomes to the slot through updateState, releaseSlot, markReady
 * and unregister. requestReason, requestId and showReason are shared across these callbacks so
 * each event for one ad carries the same context, and state4 tracks the bid phase and teardown.
 */
package com.pellerio.sol5;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.io.PrintWriter;
import java.io.StringWriter;

class RewardedAdController extends AdSlot implements MaxRewardedAdListener, MaxAdRevenueListener {
    // =========================[ Fields]=========================
    private String zoneId = null;
    /**
     * Set once in the constructor and set to null only by onPlay.
     */
    public MaxRewardedAd rewardedAd;

    /**
     * Bid phase: 0 not yet requested, 1 request in flight, 2 bid returned, 3 bid failed, -1 torn
     * down by onPlay.
     */
    public int state4;


    /**
     * Why the current load was started (init_app, load_failed, show_failed or dismissed). It and
     * showReason are copied into the analytics events.
     */
    public String requestReason;
    public String showReason;
    /**
     * A fresh id from nextSaveId on every requestAd, which ties the request, load, show and
     * revenue events of one ad together.
     */
    public long requestId;
    /**
     * Wall-clock milliseconds when the ad appeared; getElapsedSeconds measures from here.
     */
    public long displayedTime;

    /**
     * Reads the MAX ad unit id from the json "zone" child and registers this object as both the ad
     * listener and the revenue listener. state4 starts at 0 so the first onLoad begins the bid.
     */
    public RewardedAdController(JsonNode json) {
        super(json);
        zoneId = json.getChild("zone").asString();
        rewardedAd = MaxRewardedAd.getInstance(zoneId, GS60_Android_Main.activity);
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);
        unusedCounter = 1;
        state4 = 0;
        setRequestReason("init_app");
    }

    @Override
    protected void prepare() {
    }

    /**
     * Listeners are detached before destroy so no further MAX callbacks reach this object. state4
     * -1 makes any late bid callback return at once.
     */
    @Override
    protected void onPlay() {
        try {
            state4 = -1;
            if (null != rewardedAd) {
                rewardedAd.setListener(null);
                rewardedAd.setRevenueListener(null);
                rewardedAd.destroy();
                rewardedAd = null;
            }
        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 195 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    @Override
    protected void onLoad() {
        try {
            switch (state4) {
                case 0: {
                    // request fresh ads from Amazon
                    state4 = 1;
                    ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:requested:network");
                    event.putString("network_name", "amazon");
                    event.putString("ad_type", "rewarded");
                    event.release();
                    DTBAdRequest loader = new DTBAdRequest();
                    int screenWidth = GS60_Android_Main.game.screenWidth;
                    int screenHeight = GS60_Android_Main.game.screenHeight;
                    int adWidth;
                    int adHeight;
                    // Landscape or square screens ask for a 480x320 video slot and portrait
                    // screens for 320x480; a 1920x1080 screen gives 480x320.
                    if (screenWidth >= screenHeight) {
                        adWidth = 480;
                        adHeight = 320;
                    } else {
                        adWidth = 320;
                        adHeight = 480;
                    }
                    DTBAdSize amazonAdSize = new DTBAdSize.DTBVideo(adWidth, adHeight, "AMAZON_REWARDED_SLOT_UUID");

                    loader.setSizes(amazonAdSize);
                    loader.loadAd(new DTBAdCallback() {
                        @Override
                        public void onFailure(AdError adError) {
                            // Bid callbacks can arrive after onPlay, and returning on -1 keeps
                            // them from touching the nulled rewardedAd.
                            if (state4 == -1) {
                                return;
                            }
                            // The logged error_code is the ordinal of the error code enum
                            // constant.
                            int error = adError.getCode().ordinal();
                            String message = adError.getMessage();
                            ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:load:failed:network");
                            event.putString("network_name", "amazon");
                            event.putString("ad_type", "rewarded");
                            event.putLong("error_code", error);
                            event.release();
                            state4 = 3;
                            // The error is handed to MAX as a local extra parameter, and the MAX
                            // load starts whether the bid succeeded or failed.
                            rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                            setRequestReason("init_app");
                            requestAd();
                        }

                        @Override
                        public void onSuccess(DTBAdResponse adResponse) {
                            if (state4 == -1) {
                                return;
                            }
                            ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:load:completed:network");
                            event.putString("network_name", "amazon");
                            event.putString("ad_type", "rewarded");
                            event.putString("ads_params", AdResponseText.describe(adResponse));
                            event.release();
                            // State 2, like 3, sends later onLoad calls straight to requestAd
                            // without a new bid.
                            state4 = 2;
                            rewardedAd.setLocalExtraParameter("amazon_ad_response", adResponse);
                            setRequestReason("init_app");
                            requestAd();
                        }
                    });
                    break;
                }
                case 1: {
                    // we are already loading Amazon ads
                    break;
                }
                // Once the bid has resolved, each later onLoad only starts a new MAX load and
                // keeps the extra parameter already set.
                default: {
                    // amazon ads loaded or failed, ask AppLovin MAX to request fresh ad
                    requestAd();
                    break;
                }
            }
        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 145 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    @Override
    protected boolean isLoaded() {
        return rewardedAd.isReady();
    }

    /**
     * Returns false without logging when no ad is ready or when showing throws. hasRewardedAds is
     * cleared before showAd and set again only by onAdLoaded.
     */
    @Override
    protected boolean onShow(String showReason) {
        if (rewardedAd.isReady()) {
            try {
                GS60_Android_Main.game.gameState.hasRewardedAds = false;
                // Kept for the display, click, hide and revenue events that follow.
                this.showReason = showReason;

                ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:show:requested");
                event.putString("ad_type", "rewarded");
                event.putString("request_reason", requestReason);
                event.putLong("request_id", requestId);
                event.putString("show_reason", this.showReason);
                event.release();
                rewardedAd.showAd();
                return true;
            } catch (Exception __e__) {
                StringWriter __sw__ = new StringWriter();
                __e__.printStackTrace(new PrintWriter(__sw__));
                GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 178 error: " + __e__.getMessage() + " stack: " + __sw__);
            }
        }
        return false;
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        try {
            ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:clicked");
            event.putString("ad_type", "rewarded");
            event.putString("request_reason", requestReason);
            event.putLong("request_id", requestId);
            event.putString("show_reason", showReason);
            event.putString("ads_params", AdResponseText.describe(maxAd));
            event.release();
            GS60_Android_Main.game.gameState.onInterstitialClick(this);
        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 282 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        try {
            ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:show:failed");
            event.putString("ad_type", "rewarded");
            event.putLong("error_code", maxError.getCode());
            event.putString("request_reason", requestReason);
            event.putLong("request_id", requestId);
            event.putString("show_reason", showReason);
            event.putString("ads_params", AdResponseText.describe(maxAd));
            event.release();
            // A failed display marks the next request as show_failed and releases the slot with
            // false; a normal hide passes true instead.
            setRequestReason("show_failed");
            releaseSlot(false);
        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 246 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        try {
            // Recorded first so the hide events measure time on screen from this point.
            displayedTime = System.currentTimeMillis();

            ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:show:started");
            event.putString("ad_type", "rewarded");
            event.putString("request_reason", requestReason);
            event.putLong("request_id", requestId);
            event.putString("show_reason", showReason);
            event.putString("ads_params", AdResponseText.describe(maxAd));
            event.release();
            GS60_Android_Main.game.gameState.onInterstitialImpression(this);

            String adNetworkName = maxAd.getNetworkName();
            String adFormat = maxAd.getFormat().getLabel();
            String adUnitId = maxAd.getAdUnitId();
            double revenue = maxAd.getRevenue();
            // Forwards the revenue the MAX ad object carries at display time, with its network,
            // format and unit id.
            GS60_Android_Main.activity.logAdRevenue("AppLovin", adNetworkName, adFormat, adUnitId, revenue);

            unregister();
        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 271 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        try {
            ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:show:completed");
            event.putString("ad_type", "rewarded");
            event.putString("request_reason", requestReason);
            event.putLong("request_id", requestId);
            event.putString("show_reason", showReason);
            event.putString("ads_params", AdResponseText.describe(maxAd));
            // The completed event and the dismissed event carry the same whole-second duration
            // from getElapsedSeconds.
            event.putLong("show_time", getElapsedSeconds());
            event.release();

            ProfileStore dismissedEvent = GS60_Android_Main.game.analytics.newEvent("ad:dismissed");
            dismissedEvent.putString("ad_type", "rewarded");
            dismissedEvent.putString("request_reason", requestReason);
            dismissedEvent.putLong("request_id", requestId);
            dismissedEvent.putString("show_reason", showReason);
            dismissedEvent.putString("ads_params", AdResponseText.describe(maxAd));
            dismissedEvent.putLong("dismissed_time", getElapsedSeconds());
            dismissedEvent.release();

            setRequestReason("dismissed");
            releaseSlot(true);
        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 296 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        try {
            ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:load:failed");
            event.putString("ad_type", "rewarded");
            event.putLong("error_code", maxError.getCode());
            event.putString("request_reason", requestReason);
            event.putLong("request_id", requestId);
            event.release();
            setRequestReason("load_failed");
            // Reports the failed load to the slot; load_failed is carried by the next requestAd's
            // events.
            updateState(false, false);
        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 233 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        try {
            ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:load:completed");
            event.putString("ad_type", "rewarded");
            event.putString("request_reason", requestReason);
            event.putLong("request_id", requestId);
            event.put("ads_params", AdResponseText.describe(maxAd));
            event.release();

            // Rounds sub down to whole hundreds and adds the mediation value for the winning
            // network; sub 1234 gives 1200 plus that value.
            pendingCount = ((sub) / 100) * 100;
            String networkName = maxAd.getNetworkName();
            pendingCount += GS60_Android_Main.activity.mediationFlags(false, 17, networkName);

            // Set before updateState so the game sees rewarded ads as available when the slot
            // learns the load succeeded.
            GS60_Android_Main.game.gameState.hasRewardedAds = true;
            updateState(true, false);

        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 220 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        try {
            ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:revenue");
            event.putString("ad_type", "rewarded");
            event.putString("request_reason", requestReason);
            event.putLong("request_id", requestId);
            event.putString("show_reason", showReason);
            event.putString("ads_params", AdResponseText.describe(maxAd));
            event.release();
        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 337 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    /**
     * Video start and completion need no action here.
     */
    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
    }

    /**
     * markReady is called only from this callback, not when the video starts or completes.
     */
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        try {
            markReady();
        } catch (Exception __e__) {
            StringWriter __sw__ = new StringWriter();
            __e__.printStackTrace(new PrintWriter(__sw__));
            GS60_Android_Application.logError("GS60", "--- Exception, file: GS60_AdMgr_InterstitialController_Android_AppLovinMax_Rewarded.h, line: 316 error: " + __e__.getMessage() + " stack: " + __sw__);
        }
    }

    // =========================[ Helpers ]=========================
    public long getElapsedSeconds() {
        // Integer division truncates, so 12,900 ms on screen reports 12 seconds.
        return (System.currentTimeMillis() - displayedTime) / 1000;
    }

    public void setRequestReason(String reason) {
        requestReason = reason;
    }

    /**
     * Each call draws a new requestId and logs ad:requested with the current reason before loadAd.
     * The outcome arrives later in onAdLoaded or onAdLoadFailed.
     */
    public void requestAd() {
        requestId = GS60_Android_Main.game.gameState.nextSaveId();
        ProfileStore event = GS60_Android_Main.game.analytics.newEvent("ad:requested");
        event.putString("ad_type", "rewarded");
        event.putString("request_reason", requestReason);
        event.putLong("request_id", requestId);
        event.release();
        rewardedAd.loadAd();
    }
}

/*
 * Runs a coin store screen whose state lives mostly on the shared GS60_Android_Main.game object.
 * onProgress with ref 1 logs the opening and reads the rewarded amount; onReset loads the
 * backgrounds for the current orientation, then draws offer buttons, icons, prices, labels,
 * decorations and the bankroll box. onTick maps button ids back to table entries and starts a
 * rewarded ad, a purchase, or the return to returnScreen, and onLevelStart logs the closing.
 * Layout coordinates go through toScreenX, toScreenY and the scale helpers, which read scaleX,
 * scaleY and baseY, so onReset must run before any of the drawing helpers.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class CoinStoreScreen extends Screen {
    /**
     * Picks the analytics reason: "not_enough_coins" when true, "by_user" when false. onLevelStart
     * clears it, so each opening must set it again.
     */
    public boolean notEnoughCoins = false;
    /**
     * Screen shown on leaving; when it is game.dialogData the back button reads "Home" instead of
     * "Back".
     */
    public Screen returnScreen;
    /**
     * Scale factor in 14-bit fixed point (16384 means 1.0), taken from layoutImagePair in onReset
     * and always equal to baseY; drawCoin uses it for image heights.
     */
    public int baseX;
    public int baseY;
    /**
     * Uptime in milliseconds of the last accepted purchase tap; 0 means no tap has been accepted
     * yet.
     */
    public int lastClickTime;
    /**
     * Created and loaded lazily by drawBankrollBox and released in releaseMedia.
     */
    public BitmapTexture bankrollBox;
    /**
     * Layout-to-screen scale in 14-bit fixed point: baseY multiplied by the background width over
     * refSize. Both stay 0 until onReset runs.
     */
    public int scaleX = 0;
    public int scaleY = 0;
    /**
     * Coins given by the rewarded offer; filled in onProgress, shown by flagged labels and passed
     * to recordPoint.
     */
    public int rewardAmount;

    public CoinStoreScreen() {}

    /**
     * Loads the store backgrounds for the current orientation and draws the whole
     * coin store: buttons, offer icons, prices, labels and the bankroll box.
     */
    @Override
    public void onReset() {
        // Pending actions 2 to 5 switch to game.dialogData first; the store is still drawn
        // afterwards.
        int pendingAction = GS60_Android_Main.game.pendingAction;
        if (pendingAction == 2 || pendingAction == 3 || pendingAction == 4 || pendingAction == 5) {
            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.dialogData);
        }
        int savedHudFlags = GS60_Android_Main.game.setHudFlags(0, false);
        // Free the backgrounds of the other orientation
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            if (GS60_Android_Main.game.coinBgBottom != null) {
                GS60_Android_Main.game.coinBgBottom.release();
            }
            if (GS60_Android_Main.game.coinBgTop != null) {
                GS60_Android_Main.game.coinBgTop.release();
            }
        } else {
            if (GS60_Android_Main.game.coinBg != null) {
                GS60_Android_Main.game.coinBg.release();
            }
            if (GS60_Android_Main.game.coinBgRight != null) {
                GS60_Android_Main.game.coinBgRight.release();
            }
        }
        // The dl_ backgrounds are used when either landscape-left variant exists; otherwise the
        // plain coin_store_ files are loaded. In both cases a texture is created only if missing
        // and reloaded only if not loaded.
        if (AssetRegistry.hasAsset("/dl_coin_store_bg_landscape_l.png") || AssetRegistry.hasAsset("/dl_coin_store_bg_landscape_l.jpg")) {
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                if (GS60_Android_Main.game.coinBg == null || !GS60_Android_Main.game.coinBg.isLoaded()) {
                    if (GS60_Android_Main.game.coinBg == null) {
                        GS60_Android_Main.game.coinBg = new BitmapTexture();
                    }
                    GS60_Android_Main.game.coinBg.load("/dl_coin_store_bg_landscape_l.png");
                }
                if (GS60_Android_Main.game.coinBgRight == null || !GS60_Android_Main.game.coinBgRight.isLoaded()) {
                    if (GS60_Android_Main.game.coinBgRight == null) {
                        GS60_Android_Main.game.coinBgRight = new BitmapTexture();
                    }
                    GS60_Android_Main.game.coinBgRight.load("/dl_coin_store_bg_landscape_r.png");
                }
            } else {
                if (GS60_Android_Main.game.coinBgBottom == null || !GS60_Android_Main.game.coinBgBottom.isLoaded()) {
                    if (GS60_Android_Main.game.coinBgBottom == null) {
                        GS60_Android_Main.game.coinBgBottom = new BitmapTexture();
                    }
                    GS60_Android_Main.game.coinBgBottom.load("/dl_coin_store_bg_portrait_b.png");
                }
                if (GS60_Android_Main.game.coinBgTop == null || !GS60_Android_Main.game.coinBgTop.isLoaded()) {
                    if (GS60_Android_Main.game.coinBgTop == null) {
                        GS60_Android_Main.game.coinBgTop = new BitmapTexture();
                    }
                    GS60_Android_Main.game.coinBgTop.load("/dl_coin_store_bg_portrait_t.png");
                }
            }
        } else if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            if (GS60_Android_Main.game.coinBg == null || !GS60_Android_Main.game.coinBg.isLoaded()) {
                if (GS60_Android_Main.game.coinBg == null) {
                    GS60_Android_Main.game.coinBg = new BitmapTexture();
                }
                GS60_Android_Main.game.coinBg.load("/coin_store_bg_landscape_l.png");
            }
            if (GS60_Android_Main.game.coinBgRight == null || !GS60_Android_Main.game.coinBgRight.isLoaded()) {
                if (GS60_Android_Main.game.coinBgRight == null) {
                    GS60_Android_Main.game.coinBgRight = new BitmapTexture();
                }
                GS60_Android_Main.game.coinBgRight.load("/coin_store_bg_landscape_r.png");
            }
        } else {
            if (GS60_Android_Main.game.coinBgBottom == null || !GS60_Android_Main.game.coinBgBottom.isLoaded()) {
                if (GS60_Android_Main.game.coinBgBottom == null) {
                    GS60_Android_Main.game.coinBgBottom = new BitmapTexture();
                }
                GS60_Android_Main.game.coinBgBottom.load("/coin_store_bg_portrait_b.png");
            }
            if (GS60_Android_Main.game.coinBgTop == null || !GS60_Android_Main.game.coinBgTop.isLoaded()) {
                if (GS60_Android_Main.game.coinBgTop == null) {
                    GS60_Android_Main.game.coinBgTop = new BitmapTexture();
                }
                GS60_Android_Main.game.coinBgTop.load("/coin_store_bg_portrait_t.png");
            }
        }
        GS60_Android_Main.game.setScroll2(0);
        GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
        GS60_Android_Main.game.resetCursor();
        // Both branches compute the same thing from the visible pair. Example: bgWidth 1024 and
        // refSize 512 give (1024<<14)/512 = 32768, so scaleX = baseY * 32768 >> 14 = 2 * baseY.
        // bgWidth << 14 is computed in int before the division.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            int bgWidth = GS60_Android_Main.game.coinBg.getWidth();
            GS60_Android_Main.game.coinBg.getHeight();
            this.baseY = GS60_Android_Main.game.layoutImagePair(GS60_Android_Main.game.coinBg, GS60_Android_Main.game.coinBgRight);
            this.baseX = this.baseY;
            this.scaleX = (int) ((long) this.baseY * ((bgWidth << 14) / GS60_Android_Main.game.refSize) >> 14);
            this.scaleY = (int) ((long) this.baseY * ((bgWidth << 14) / GS60_Android_Main.game.refSize) >> 14);
        } else {
            int bgWidth = GS60_Android_Main.game.coinBgTop.getWidth();
            GS60_Android_Main.game.coinBgBottom.getHeight();
            this.baseY = GS60_Android_Main.game.layoutImagePair(GS60_Android_Main.game.coinBgTop, GS60_Android_Main.game.coinBgBottom);
            this.baseX = this.baseY;
            this.scaleX = (int) ((long) this.baseY * ((bgWidth << 14) / GS60_Android_Main.game.refSize) >> 14);
            this.scaleY = (int) ((long) this.baseY * ((bgWidth << 14) / GS60_Android_Main.game.refSize) >> 14);
        }
        int hudFlags = GS60_Android_Main.game.setHudFlags(60, false);
        GS60_Android_Main.game.drawProfilePanel(false, false);
        // Uses id 17400, which onTick treats as leaving the store.
        GS60_Android_Main.game.drawBackButton(this.returnScreen == GS60_Android_Main.game.dialogData ? "Home" : "Back", 17400);
        this.drawBankrollBox();
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
        // Packs the three components as 0xRRGGBB, so each must stay within 0 to 255 or it spills
        // into the next byte.
        int priceColor = (GS60_Android_Main.game.priceColorR << 16) + (GS60_Android_Main.game.priceColorG << 8) + GS60_Android_Main.game.priceColorB;
        boolean loadFailed = false;
        // One pass for each of the first buttonIndex table entries. A non-null extraTipKeys entry
        // marks a priced purchase offer. A null entry marks a rewarded placement, whose id onTick
        // reads from rvPlacementIds.
        for (int selectedIndex = 0; selectedIndex < GS60_Android_Main.game.buttonIndex; selectedIndex++) {
            boolean rvButton = GS60_Android_Main.game.extraTipKeys[selectedIndex] != null;
            // Keyed offers are drawn only when the settings know their price and the network type
            // is not 0. Unkeyed entries are always drawn.
            if ((rvButton && GS60_Android_Main.game.gameSettings.hasPrice(GS60_Android_Main.game.extraTipKeys[selectedIndex]) && HttpConnector.getNetworkType() != 0) || !rvButton) {
                int left;
                int top;
                int width;
                int height;
                // Width and height go through scaleHeight and scaleWidth, which both use scaleX,
                // so the swap in names has no effect.
                if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                    left = toScreenX(GS60_Android_Main.game.buttonXLandscape[selectedIndex]);
                    top = toScreenY(GS60_Android_Main.game.buttonYLandscape[selectedIndex]);
                    width = scaleHeight(GS60_Android_Main.game.buttonWidthLandscape[selectedIndex]);
                    height = scaleWidth(GS60_Android_Main.game.buttonHeightLandscape[selectedIndex]);
                } else {
                    left = toScreenX(GS60_Android_Main.game.buttonXPortrait[selectedIndex]);
                    top = toScreenY(GS60_Android_Main.game.buttonYPortrait[selectedIndex]);
                    width = scaleHeight(GS60_Android_Main.game.buttonWidthPortrait[selectedIndex]);
                    height = scaleWidth(GS60_Android_Main.game.buttonHeightPortrait[selectedIndex]);
                }
                // Button ids start at 17410. onTick accepts only 17410–17499, so only the
                // first 90 entries react to taps, and 17400 belongs to the back button.
                int buttonId = selectedIndex + 17410;
                GS60_Android_Main.game.drawSprite(left, top, width, height, left, top, width, height, buttonId, 50, 0);
                GS60_Android_Main.game.renderer.popMatrix();
                int iconX;
                int iconY;
                int iconImage;
                if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
                    iconX = GS60_Android_Main.game.iconXPortrait[selectedIndex];
                    iconY = GS60_Android_Main.game.iconYPortrait[selectedIndex];
                    iconImage = GS60_Android_Main.game.iconImagePortrait[selectedIndex];
                } else {
                    iconX = GS60_Android_Main.game.iconXLandscape[selectedIndex];
                    iconY = GS60_Android_Main.game.iconYLandscape[selectedIndex];
                    iconImage = GS60_Android_Main.game.iconImageLandscape[selectedIndex];
                }
                // Image numbers in the layout tables are 1-based, so 1 selects images[0].
                int imageIndex = iconImage - 1;
                // When an unkeyed entry's placement cannot be shown, its icon comes from
                // dealOrderS instead, also 1-based.
                if (!rvButton && !GS60_Android_Main.game.gameState.canShowPlacement(GS60_Android_Main.game.rvPlacementIds[selectedIndex], 0)) {
                    imageIndex = GS60_Android_Main.game.dealOrderS[selectedIndex] - 1;
                }
                int imageWidth = GS60_Android_Main.game.images[imageIndex].getWidth();
                int imageHeight = GS60_Android_Main.game.images[imageIndex].getHeight();
                int snapX = toScreenX(iconX);
                int snapY = toScreenY(iconY);
                // The icon rectangle is passed with the same buttonId as the button it sits on.
                GS60_Android_Main.game.drawSprite(snapX, snapY, imageWidth, imageHeight, snapX, snapY, imageWidth, imageHeight, buttonId, 50, 0);
                this.drawCoin(imageIndex, iconX, iconY);
                // Only keyed offers get a price, drawn with font value 2, priceColor and alignment
                // 1 in the price rectangle for the current orientation.
                if (rvButton) {
                    int priceX;
                    int priceY;
                    int priceWidth;
                    int priceHeight;
                    if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
                        priceX = GS60_Android_Main.game.priceXPortrait[selectedIndex];
                        priceY = GS60_Android_Main.game.priceYPortrait[selectedIndex];
                        priceWidth = GS60_Android_Main.game.priceWidthPortrait[selectedIndex];
                        priceHeight = GS60_Android_Main.game.priceHeightPortrait[selectedIndex];
                    } else {
                        priceX = GS60_Android_Main.game.priceXLandscape[selectedIndex];
                        priceY = GS60_Android_Main.game.priceYLandscape[selectedIndex];
                        priceWidth = GS60_Android_Main.game.priceWidthLandscape[selectedIndex];
                        priceHeight = GS60_Android_Main.game.priceHeightLandscape[selectedIndex];
                    }
                    this.drawText(2, priceColor, GS60_Android_Main.game.gameSettings.getFormattedPrice2(GS60_Android_Main.game.extraTipKeys[selectedIndex]), 1, priceX, priceY, priceWidth, priceHeight);
                }
                GS60_Android_Main.game.renderer.popMatrix();
            } else if (rvButton) {
                loadFailed = true;
            }
        }
        // Labels and decorations are drawn after every button.
        this.drawItems();
        this.drawRows();
        if (GS60_Android_Main.game.gameState.isBannerShowing()) {
            GS60_Android_Main.game.drawSlot(128);
        }
        // On failure the user sees the game's message screen when it exists, otherwise an activity
        // popup if an activity is present, and the store then switches back. The rest of this pass
        // still runs.
        if (loadFailed) {
            if (GS60_Android_Main.game.hasMessageScreen) {
                GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
            } else if (GS60_Android_Main.activity != null) {
                GS60_Android_Main.activity.showPopupText(0, "Coin Store", "Failed to load coin store data. Please check your network connection and try again.", "Okay", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
            }
            GS60_Android_Main.game.switchCanvas(this.returnScreen);
        }
        // the store popup (the theme store's coins popup) is drawn while it is open
        if (GS60_Android_Main.game.assetCache.popupVisible) GS60_Android_Main.game.assetCache.drawNotEnoughCoinPopup();
        GS60_Android_Main.game.setHudFlags(savedHudFlags, true);
        GS60_Android_Main.game.redrawScreen();
        checkInactivity();
    }

    /**
     * Opens the coin store: on a fresh open logs the opening and reads the
     * rewarded offer amount, then makes sure the menu music is playing.
     */
    @Override
    public void onProgress(int ref) {
        // ref 1 marks a fresh open; other values only refresh the timer and the music.
        resetTimer();
        GS60_Android_Main.game.updateMusic();
        if (ref == 1) {
            GS60_Android_Main.game.setLayout(false, false, 16);
            GS60_Android_Main.game.loadImages();
            int value = GS60_Android_Main.game.getValueAt(47);
            // A stored value of 0 or below falls back to 100, so getValueAt(47) = 0 gives 100 and
            // 250 gives 250.
            this.rewardAmount = value <= 0 ? 100 : value;
            if (this.notEnoughCoins) {
                ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("payment:opened");
                analyticsEvent.put("feature", "store");
                analyticsEvent.put("reason", "not_enough_coins");
                analyticsEvent.put("sale_mechanic", "buy_menu");
                analyticsEvent.release();
            } else {
                ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("payment:opened");
                analyticsEvent.put("feature", "store");
                analyticsEvent.put("reason", "by_user");
                analyticsEvent.put("sale_mechanic", "buy_menu");
                analyticsEvent.release();
            }
            ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("pop-up:opened");
            analyticsEvent.put("feature", "game");
            analyticsEvent.put("popup_type", "rewarded_CS_offer");
            analyticsEvent.putFlag("ads_ready", GS60_Android_Main.game.gameState.hasRewardedAds);
            analyticsEvent.release();
        }
        // fgCountValue 1 marks the menu music as running, so repeated calls do not restart the
        // track.
        if (GS60_Android_Main.game.fgCountValue != 1) {
            GS60_Android_Main.game.musicPlayer.stopMusic();
            GS60_Android_Main.game.fgCountValue = 1;
            GS60_Android_Main.game.musicPlayer.startMusic("/menu_music");
        }
    }

    /**
     * Passes a pressed command to the store popup while it is open.
     */
    @Override
    public void onLevelEnd(int cmd) {
        // Commands are ignored while the popup is hidden.
        if (GS60_Android_Main.game.assetCache.popupVisible) {
            GS60_Android_Main.game.assetCache.onLevelEnd(cmd);
        }
    }

    /**
     * Routes coin-store input to the popup, a rewarded ad, a purchase or the exit.
     */
    @Override
    public void onTick(int event) {
        // While the popup is visible it takes every event, including the back button.
        if (GS60_Android_Main.game.assetCache.popupVisible) {
            if (GS60_Android_Main.game.assetCache.popupVisible) {
                GS60_Android_Main.game.assetCache.onTick(event);
            }
        } else if (event != 17400 && event != 2) {
            if (event >= 17410 && event <= 17499) {
                // Ids 17410 to 17499 map to table entries 0 to 89; larger entries never get here.
                int itemId = event - 17410;
                String placementId = GS60_Android_Main.game.extraTipKeys[itemId];
                // No key means a rewarded entry: it logs a watch_ad click and passes rewardAmount
                // to recordPoint without any network or debounce check.
                if (placementId == null) {
                    String rewardType = GS60_Android_Main.game.rvPlacementIds[itemId];
                    ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("button:clicked");
                    analyticsEvent.put("feature", "game");
                    analyticsEvent.put("popup_type", rewardType);
                    analyticsEvent.put("action", "watch_ad");
                    analyticsEvent.release();
                    GS60_Android_Main.game.recordPoint(rewardType, this.rewardAmount, 3);
                } else if (!GS60_Android_Main.game.gameSettings.isPurchasing() && HttpConnector.getNetworkType() != 0 && GS60_Android_Main.game.gameSettings.hasDetails()) {
                    // Example: a tap accepted at 10000 ms blocks taps at 12000 ms (delta 2000) but
                    // allows one at 16000 ms (delta 6000). A negative delta, which can follow the
                    // int cast of uptime, is accepted. Only accepted taps move lastClickTime, so
                    // ignored taps do not extend the wait.
                    int now = (int) SystemClock.uptimeMillis();
                    int lastClick = this.lastClickTime;
                    int clickDelta = now - lastClick;
                    // Ignore repeated taps within five seconds
                    if (lastClick == 0 || clickDelta < 0 || clickDelta > 5000) {
                        this.lastClickTime = now;
                        String extraTipSku = new StringBuffer(1024).append(placementId).toString();
                        // The coin count is the run of digits from index 23 of the key, sent as
                        // {"coins":N}. It is 0 when no digit starts there.
                        String extraTipTitle = new StringBuffer(1024).append("{\"coins\":").append(parseDigits(placementId, 23)).append("}").toString();
                        String price = GS60_Android_Main.game.gameSettings.getPriceString(placementId);
                        String priceCurrency = GS60_Android_Main.game.gameSettings.getPriceCurrencyCode2(placementId);
                        if (this.notEnoughCoins) {
                            ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("payment:clicked");
                            analyticsEvent.put("feature", "store");
                            analyticsEvent.put("reason", "not_enough_coins");
                            analyticsEvent.put("reward", extraTipTitle);
                            analyticsEvent.put("price", price);
                            analyticsEvent.put("currency", priceCurrency);
                            analyticsEvent.put("sale_mechanic", "coins");
                            analyticsEvent.put("sku", extraTipSku);
                            analyticsEvent.release();
                        } else {
                            ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("payment:clicked");
                            analyticsEvent.put("feature", "store");
                            analyticsEvent.put("reason", "by_user");
                            analyticsEvent.put("reward", extraTipTitle);
                            analyticsEvent.put("price", price);
                            analyticsEvent.put("currency", priceCurrency);
                            analyticsEvent.put("sale_mechanic", "coins");
                            analyticsEvent.put("sku", extraTipSku);
                            analyticsEvent.release();
                        }
                        // The click is logged before the purchase flow starts, with the same key
                        // as sku.
                        GS60_Android_Main.game.gameSettings.launchPurchase(placementId, 0);
                    }
                }
            }
        } else {
            // Leaving plays the back sound and calls setBounds before switching to returnScreen.
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.backSound, 1, 0);
            GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
            GS60_Android_Main.game.switchCanvas(this.returnScreen);
        }
    }

    /**
     * Logs the store closing; when leaving for good also frees the store images.
     */
    @Override
    public void onLevelStart(int cmd) {
        // Logs the reason chosen by notEnoughCoins, then clears the flag for the next opening.
        if (this.notEnoughCoins) {
            ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("payment:closed");
            analyticsEvent.put("feature", "store");
            analyticsEvent.put("reason", "not_enough_coins");
            analyticsEvent.put("sale_mechanic", "buy_menu");
            analyticsEvent.release();
        } else {
            ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("payment:closed");
            analyticsEvent.put("feature", "store");
            analyticsEvent.put("reason", "by_user");
            analyticsEvent.put("sale_mechanic", "buy_menu");
            analyticsEvent.release();
        }
        this.notEnoughCoins = false;
        // Only cmd 1 restores the layout and frees the store media; other commands keep the
        // textures loaded.
        if (cmd == 1) {
            GS60_Android_Main.game.setLayout(true, false, 16);
            releaseMedia();
        }
        GS60_Android_Main.game.updateMusic();
    }

    /**
     * Called once the entry transition has finished. It used to stop the asset cache from loading
     * further images; the store has no such switch now.
     */
    @Override
    public void onDestroy() {
        // Clears allowLoad on the shared asset cache.
        GS60_Android_Main.game.assetCache.allowLoad = false;
    }

    /**
     * Selection commands need no action on this screen.
     */
    @Override
    public void onSelect(int cmd) {
    }

    /**
     * Frees the store backgrounds, the bankroll box and the shared images.
     */
    public void releaseMedia() {
        // Backgrounds of both orientations are freed, whichever was in use.
        if (GS60_Android_Main.game.coinBg != null) {
            GS60_Android_Main.game.coinBg.release();
        }
        if (GS60_Android_Main.game.coinBgRight != null) {
            GS60_Android_Main.game.coinBgRight.release();
        }
        if (GS60_Android_Main.game.coinBgBottom != null) {
            GS60_Android_Main.game.coinBgBottom.release();
        }
        if (GS60_Android_Main.game.coinBgTop != null) {
            GS60_Android_Main.game.coinBgTop.release();
        }
        if (this.bankrollBox != null) {
            this.bankrollBox.release();
        }
        // Without an image array only the backgrounds and bankroll box are freed. Otherwise the
        // first imageCount slots are freed and null slots are skipped.
        if (GS60_Android_Main.game.images == null) {
            return;
        }
        for (int index = 0; index < GS60_Android_Main.game.imageCount; index++) {
            if (GS60_Android_Main.game.images[index] != null && GS60_Android_Main.game.images[index] != null) {
                GS60_Android_Main.game.images[index].release();
            }
        }
    }

    /**
     * Reads the decimal number that starts at the given index.
     */
    public int parseDigits(String text, int start) {
        // Stops at the first character outside '0'..'9'. Example: "ab12x" from index 2 gives 12. A
        // start at or past the end, or a non-digit there, gives 0. More than about nine digits
        // overflow int and wrap silently.
        int value = 0;
        for (int i = start; i < text.length(); i++) {
            int c = text.charAt(i);
            if (c < 48 || c > 57) {
                break;
            }
            value = value * 10 + (c - 48);
        }
        return value;
    }

    /**
     * In landscape, x equal to refSize lands on the screen's centre. With scaleX 16384 (1.0), x =
     * refSize + 100 gives screenWidth/2 + 100. In portrait, x is scaled from 0 and shifted left by
     * half of what the scaled top background is wider than the screen. For example, width 800 at
     * baseY 16384 on a 720-pixel screen gives a shift of 40, so x 0 maps to -40.
     */
    public int toScreenX(int x) {
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            return ((int) ((long) (x - GS60_Android_Main.game.refSize << 14) * this.scaleX >> 14) >> 14) + GS60_Android_Main.game.screenWidth / 2;
        }
        return ((int) ((long) (x << 14) * this.scaleX >> 14) >> 14)
                - (((int) ((long) (GS60_Android_Main.game.coinBgTop.getWidth() << 14) * this.baseY >> 14) >> 14) - GS60_Android_Main.game.screenWidth) / 2;
    }

    /**
     * The vertical counterpart of toScreenX. In portrait, y equal to refSize lands on the screen's
     * vertical centre. Otherwise y is scaled by scaleY and shifted to centre the scaled height of
     * coinBg, so that texture must be loaded. The portrait test here is width < height, while
     * toScreenX tests width > height for landscape.
     */
    public int toScreenY(int y) {
        if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
            return ((int) ((long) (y - GS60_Android_Main.game.refSize << 14) * this.scaleY >> 14) >> 14) + GS60_Android_Main.game.screenHeight / 2;
        }
        return ((int) ((long) (y << 14) * this.scaleY >> 14) >> 14)
                - (((int) ((long) (GS60_Android_Main.game.coinBg.getHeight() << 14) * this.baseY >> 14) >> 14) - GS60_Android_Main.game.screenHeight) / 2;
    }

    /**
     * Draws one of the shared images at a layout position, scaled to the screen.
     */
    public void drawCoin(int imageIndex, int x, int y) {
        // Sizes come from the image itself, not from the layout tables, so only the position uses
        // scaleX and scaleY.
        int imageWidth = GS60_Android_Main.game.images[imageIndex].getWidth();
        int imageHeight = GS60_Android_Main.game.images[imageIndex].getHeight();
        int left = toScreenX(x);
        int top = toScreenY(y);
        // imageWidth << 14 is done in int, so image sizes must stay below 131072 pixels; the long
        // cast only covers the multiply. Width uses baseY and height uses baseX, which onReset
        // sets to the same value.
        int width = (int) ((((long) (imageWidth << 14)) * ((long) this.baseY)) >> 14) >> 14;
        int height = (int) ((((long) (imageHeight << 14)) * ((long) this.baseX)) >> 14) >> 14;
        // Corners and texture extents are passed in 14-bit fixed point, hence the << 14 on every
        // coordinate.
        GS60_Android_Main.game.renderer.drawQuadTextured(GS60_Android_Main.game.images[imageIndex], left << 14, top << 14, (left + width) << 14, top << 14, left << 14, (top + height) << 14, (left + width) << 14, (top + height) << 14, 0, 0, imageWidth << 14, imageHeight << 14, 16777215, 0, 0, 0);
    }

    /**
     * Returns value scaled by scaleX. Example: scaleX 24576 (1.5) turns 200 into 300. value << 14
     * is done in int, so values must stay below 131072.
     */
    public int scaleWidth(int value) {
        return (int) ((((long) (value << 14)) * ((long) this.scaleX)) >> 14) >> 14;
    }

    public int scaleHeight(int value) {
        // This is the same formula as scaleWidth and also uses scaleX. onReset sets scaleX and
        // scaleY equal, so either method gives the same size.
        return (int) ((((long) (value << 14)) * ((long) this.scaleX)) >> 14) >> 14;
    }

    /**
     * Draws the bankroll box with the current coin balance, counting up while a
     * bonus animation runs.
     */
    public void drawBankrollBox() {
        int marginFixed;
        int textHeight;
        int textWidth;
        int textX;
        int textY;
        // The box texture is loaded on first use and reloaded whenever it reports not loaded.
        if (this.bankrollBox == null || !this.bankrollBox.isLoaded()) {
            if (this.bankrollBox == null) {
                this.bankrollBox = new BitmapTexture();
            }
            this.bankrollBox.load("/m2_shop_bankroll_box.png");
        }
        int texW = this.bankrollBox.getWidth();
        int texH = this.bankrollBox.getHeight();
        int panelHeight = GS60_Android_Main.game.panelHeight;
        // Long side over short side in 14-bit fixed point. 22937 is about 1.4, so 1024x768 (21845)
        // gets 84% of the panel height, while 1920x1080 (29127) gets 70%.
        int landscapeRatio = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
        if (landscapeRatio <= 22937) {
            marginFixed = 84;
        } else {
            marginFixed = 70;
        }
        int sizeY = (panelHeight * marginFixed) / 100;
        // Width keeps the texture's aspect ratio at the chosen height.
        int sizeX = (sizeY * texW) / texH;
        // Centres the box vertically within the panel height, offset by autoPlay2.
        int panelY = GS60_Android_Main.game.autoPlay2 + ((panelHeight - sizeY) / 2);
        // Right-aligns the box with a gap of 0.277 times its height in portrait or 0.658 in
        // landscape.
        int panelX = GS60_Android_Main.game.screenWidth - (((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 277 : 658) * sizeY) / 1000) - sizeX;
        int minX = this.scaleX >> 14;
        int widthForBounds = GS60_Android_Main.game.screenWidth;
        // Keeps the box's left edge at or right of the midpoint of screenWidth and scaleX >> 14.
        // Example: a 1280 screen with scaleX >> 14 = 1 puts it no further left than 640.
        if (panelX < (widthForBounds + minX) / 2) {
            panelX = (widthForBounds + minX) / 2;
        }
        GS60_Android_Main.game.renderer.drawQuadTextured(this.bankrollBox, panelX << 14, panelY << 14, (panelX + sizeX) << 14, panelY << 14, panelX << 14, (panelY + sizeY) << 14, (panelX + sizeX) << 14, (panelY + sizeY) << 14, 0, 0, texW << 14, texH << 14, 16777215, 0, 0, 0);
        int bankroll = (int) GS60_Android_Main.game.history.getValue(0);
        // While a bonus animates, the shown balance lags by the unfinished share of bonusTotal.
        // Example: bonus 500, duration 1000 ms, 250 ms elapsed shows bankroll - 375. Once the
        // duration has passed, bonusTotal is cleared and the full balance shows. animStep is
        // capped at 16.
        if (GS60_Android_Main.game.bonusTotal != 0) {
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            int elapsed = (int) SystemClock.uptimeMillis() - GS60_Android_Main.game.lastUpdateTime;
            int animDuration = GS60_Android_Main.game.animDuration;
            if (elapsed >= animDuration) {
                GS60_Android_Main.game.bonusTotal = 0;
            } else {
                bankroll -= (GS60_Android_Main.game.bonusTotal * (animDuration - elapsed)) / animDuration;
            }
        }
        StringBuffer text = new StringBuffer(1024);
        GS60_Android_Main.game.appendFormattedNumber(text, -1, bankroll, 0);
        // The number sits in a sub-rectangle of the box. Example: a 340x100 box gives text 224
        // wide and 43 tall, starting 17 pixels in and 31 pixels down, which is 55% of the 57 spare
        // pixels.
        textWidth = (sizeX * 224) / 340;
        textHeight = (sizeY * 439) / 1000;
        textX = panelX + ((sizeX * 17) / 340);
        textY = panelY + (((sizeY - textHeight) * 55) / 100);
        GS60_Android_Main.game.brush.matchVariant(0, 2826530, 0);
        GS60_Android_Main.game.drawScaledText(text.toString(), textX, textY, textWidth, textHeight, 2, 0);
    }

    /**
     * Draws the decorative coin images of the store panel.
     */
    public void drawRows() {
        // Each entry's image number is 1-based, hence spriteIndex - 1.
        for (int index = 0; index < GS60_Android_Main.game.overlayCount; index++) {
            int decoX;
            int decoY;
            int spriteIndex;
            if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
                decoX = GS60_Android_Main.game.decoXPortrait[index];
                decoY = GS60_Android_Main.game.decoYPortrait[index];
                spriteIndex = GS60_Android_Main.game.decoImagePortrait[index];
            } else {
                decoX = GS60_Android_Main.game.decoXLandscape[index];
                decoY = GS60_Android_Main.game.decoYLandscape[index];
                spriteIndex = GS60_Android_Main.game.decoImageLandscape[index];
            }
            drawCoin(spriteIndex - 1, decoX, decoY);
        }
    }

    /**
     * Draws the store labels; flagged labels show the rewarded offer amount.
     */
    public void drawItems() {
        for (int index = 0; index < GS60_Android_Main.game.labelCount; index++) {
            // Alignment 0 and 1 pass through; any other value becomes 2. The result is passed as
            // drawText's align argument.
            int align = GS60_Android_Main.game.labelAlign[index];
            int fontSize;
            if (align == 0) {
                fontSize = 0;
            } else if (align == 1) {
                fontSize = 1;
            } else {
                fontSize = 2;
            }
            int textX;
            int textY;
            int textWidth;
            int textHeight;
            if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
                textX = GS60_Android_Main.game.labelXPortrait[index];
                textY = GS60_Android_Main.game.labelYPortrait[index];
                textWidth = GS60_Android_Main.game.labelWidthPortrait[index];
                textHeight = GS60_Android_Main.game.labelHeightPortrait[index];
            } else {
                textX = GS60_Android_Main.game.labelXLandscape[index];
                textY = GS60_Android_Main.game.labelYLandscape[index];
                textWidth = GS60_Android_Main.game.labelWidthLandscape[index];
                textHeight = GS60_Android_Main.game.labelHeightLandscape[index];
            }
            // Flagged labels show rewardAmount as a plain decimal instead of their stored text.
            if (GS60_Android_Main.game.labelShowsReward[index]) {
                StringBuffer itemText = new StringBuffer(1024);
                itemText.append(this.rewardAmount);
                drawText(GS60_Android_Main.game.labelFont[index], GS60_Android_Main.game.labelColor[index], itemText.toString(), fontSize, textX, textY, textWidth, textHeight);
            } else {
                drawText(GS60_Android_Main.game.labelFont[index], GS60_Android_Main.game.labelColor[index], GS60_Android_Main.game.labelText[index], fontSize, textX, textY, textWidth, textHeight);
            }
        }
    }

    /**
     * Draws coin-store text inside a layout rectangle scaled to the screen.
     */
    public void drawText(int originX, int originY, String text, int align, int x, int y, int w, int h) {
        // The first two arguments go straight to setOrigin. drawItems passes a label's font and
        // colour here, and onReset passes 2 and priceColor.
        GS60_Android_Main.game.setOrigin(originX, originY);
        int left = toScreenX(x);
        int top = toScreenY(y);
        // Both helpers scale by scaleX, so w and h get the same factor.
        int width = scaleHeight(w);
        int height = scaleWidth(h);
        GS60_Android_Main.game.drawScaledText(text, left, top, width, height, align, 0);
    }
}

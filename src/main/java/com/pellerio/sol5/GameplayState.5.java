package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Per-frame gameplay driver. onReset advances the play timers, handles pending actions, draws the
 * out-of-moves popup and the commercial break overlay, records a won game, saves, and redraws the
 * screen last.
 */
class GameplayState extends InactivityTimer {
    public BitmapTexture decorImage33;
    public BitmapTexture decorImage34;
    public boolean paused3;
    public BitmapTexture windowFillImage;
    public boolean blockedByDialog;
    public BitmapTexture windowStrokeImage;
    public boolean animating3;
    public BitmapTexture outOfMovesButton1;
    public boolean awaitingInput;
    public BitmapTexture outOfMovesButton2;
    public boolean inputLocked;
    public BitmapTexture backgroundImage;
    public int frameInputCount;
    int helpCount; // uptime when the content store was requested, 0 when none
    public int boxWidth;
    int hintState; // uptime when the board screen was requested, 0 when none
    public int currentColumn;
    public boolean hasRows;
    public boolean levelDone;
    public GameState digitSheet;
    public boolean animating;
    public GameState effectHandleA;
    public int hudAlpha; // uptime when the out-of-moves popup first showed
    public GameState effectHandleB;
    public boolean endGameRequested;
    public boolean actionLatched;
    public boolean paused2;
    public boolean active;
    public int gameStateCode;
    public BitmapTexture dialogImage;
    public int lastUpdateTime;
    public int popupScale;
    public int panelWidth;
    public int animStep;
    public int panelHeight;
    public int frameTimeTotal;
    public int winCountdown;
    public int animationAccum;
    public boolean winCountdownActive;
    public int savedHistoryCount;
    public boolean fadeIn;
    public boolean firstSavePending;
    private int frameIndex;
    public boolean blinking;
    public int cellPadding;
    public boolean fadingIn;
    public int offsetA;
    public int baseOffsetX;
    public int baseOffsetY;
    public boolean dragging;
    public int hintCount; // uptime of the first update
    public int animationValue;
    public boolean autoPlay;
    public int rowIndex; // (screenWidth << 16) + screenHeight at the last layout check
    public int boardLeft;
    public int endPoint; // (hintTimer << 16) + centerX at the last layout check
    public int boardTop;
    public BitmapTexture cursorImage;
    public int bonusTime;
    public BitmapTexture errorImage;
    public int bonusCoins;
    public int opponentX;
    public BitmapTexture frameImage;
    public BitmapTexture backgroundImage2;
    public BitmapTexture backImage;
    public BitmapTexture iconImage;
    public BitmapTexture cardBack;
    public BitmapTexture cardImage;
    public BitmapTexture crownSprite;
    public BitmapTexture badgeSprite;
    public BitmapTexture decorImage31;
    public boolean bonusShown;
    private int[] slotXs = new int[8];
    private int[] flipHistory = new int[8];
    private int[] confettiIds = new int[5];
    private int queueHead = 0;
    public boolean hintShown = false;
    public boolean commercialShown = false;
    public String label = null;
    public long startTime = 0L;
    public boolean commercialFinished = false;
    public boolean exitRequested = false;

    /**
     * Runs once per frame. It ends with finishFrame() and then redrawScreen(), so everything above
     * draws into the frame that is about to be shown.
     */
    @Override
    public void onReset() {
        // Uptime is cut to int. Differences such as nowMs - hintCount stay correct across the int
        // wrap as long as the real gap is under 2^31 ms, about 24.8 days.
        int nowMs = (int) SystemClock.uptimeMillis();
        if (hintCount == 0) {
            hintCount = nowMs;
        }

        // These values are read before this frame changes anything, so the exitRequested check
        // below sees the state the frame started with.
        boolean wasInGame = GS60_Android_Main.game.isAfterGame;
        int cardPhaseBefore = GS60_Android_Main.game.cardPhase;
        int value7Before = GS60_Android_Main.game.getValueAt(7);
        int value51Before = GS60_Android_Main.game.getValueAt(51);

        // exitRequested is cleared only after 10 s since the first update, and only when all four
        // readings hold. Otherwise it stays set.
        if (nowMs - hintCount > 10000 && exitRequested) {
            if (!wasInGame && cardPhaseBefore >= 0x04480000
                    && value7Before != 1 && value51Before == 1) {
                exitRequested = false;
            }
        }

        // menuState2 advances only while the menu is up. It is frozen otherwise.
        if (GS60_Android_Main.game.activeSlot.menuActive) {
            GS60_Android_Main.game.menuState2.tick();
        }

        // Cleared every frame, so it is true only if something sets it again during this frame.
        animating = false;

        // Open the content store once its delay has passed
        if (helpCount != 0 && ((int) SystemClock.uptimeMillis() - helpCount) >= 500) {
            // helpCount is zeroed before the switch, so the store opens and the event is logged
            // only once per request. The same pattern applies to hintState below.
            helpCount = 0;
            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.assetCache);
            GS60_Android_Main.activity.logEvent("View_Content_Store", null, null);
        }

        if (hintState != 0 && ((int) SystemClock.uptimeMillis() - hintState) >= 500) {
            hintState = 0;
            GS60_Android_Main.game.boardState.show();
        }

        // Cleared every frame. The out-of-moves popup sets it to 1079 again on each frame it is
        // drawn, so it is nonzero only while the popup is on screen.
        GS60_Android_Main.game.pendingDialogId = 0;
        GS60_Android_Main.game.computeLayout();

        if (GS60_Android_Main.game.jCounter != GS60_Android_Main.game.centerX ||
            GS60_Android_Main.game.kSlotCount != GS60_Android_Main.game.gameCount ||
            GS60_Android_Main.game.prevHintTimer != GS60_Android_Main.game.hintTimer ||
            GS60_Android_Main.game.crcTableBuilt != GS60_Android_Main.game.anchorY) {
            applyState();
        }

        // hasRows is true for portrait. A relayout runs only on an orientation flip while no game
        // is playing, no message box is queued and no menu is open.
        if (this.hasRows != (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
            && !GS60_Android_Main.game.activeSlot.isPlaying()
            && GS60_Android_Main.game.pendingCalls.size() == 0
            && !GS60_Android_Main.game.activeSlot.menuActive) {
            GS60_Android_Main.game.activeSlot.relayout(false);
        }
        // hasRows is updated whether or not the relayout ran, so a flip seen while blocked is not
        // retried on a later frame.
        this.hasRows = GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight;

        this.frameInputCount = 0;

        this.boxWidth = GS60_Android_Main.game.screenWidth;

        // Pending actions 3 to 5 are left set here. Action 2 is cleared, and so is any action
        // while a hint or the menu is up. A finished, won game takes no action in this block.
        if (!hintShown) {
            SolitaireGame slot = GS60_Android_Main.game.activeSlot;
            if (!slot.menuActive) {
                int a = GS60_Android_Main.game.pendingAction;
                if (a != 2) {
                    if (a == 3 || a == 4 || a == 5) {
                        if (slot.finished) {
                            if (!slot.won) {
                                // The same id 1081 is also the "New Game" button id in the popup
                                // below.
                                onLevelEnd(1081);
                                onTick(1081);
                            }
                        } else {
                            onLevelEnd(51000);
                            onTick(51000);
                        }
                    }
                } else {
                    GS60_Android_Main.game.pendingAction = 0;
                }
            } else {
                GS60_Android_Main.game.pendingAction = 0;
            }
        } else {
            GS60_Android_Main.game.pendingAction = 0;
        }

        // Packs both screen sides into one int. For example, 1080x1920 gives (1080 << 16) + 1920 =
        // 0x04380780. This holds only while the height stays below 65536.
        int newLastCampaignGameId = (GS60_Android_Main.game.screenWidth << 16) + GS60_Android_Main.game.screenHeight;
        int newCenterX = (GS60_Android_Main.game.hintTimer << 16) + GS60_Android_Main.game.centerX;
        // The stored keys always update, but the slot is invalidated only while game.active is
        // set.
        if (this.rowIndex != newLastCampaignGameId || this.endPoint != newCenterX) {
            this.rowIndex = newLastCampaignGameId;
            this.endPoint = newCenterX;
            if (GS60_Android_Main.game.active) {
                GS60_Android_Main.game.activeSlot.invalidate(2);
            }
        }

        if (GS60_Android_Main.game.getValueAt(6) > 0) {
            GS60_Android_Main.game.streakState.refresh();
        }

        {
            GameEngine engine = GS60_Android_Main.game;
            // custom_message_field is compared in whole seconds since the epoch. The top bit of
            // statusFlags is set on every frame once that time has passed and the other conditions
            // hold.
            if (engine.instanceCountBing != 0 && engine.custom_message_field != 0
                    && HttpConnector.getNetworkType() != 0
                    && !engine.enabled
                    && engine.custom_message_field - (int) (System.currentTimeMillis() / 1000L) <= 0) {
                GS60_Android_Main.game.statusFlags |= 0x80000000;
            }
        }

        // statsPending is not cleared here, so record(2) repeats on every frame it stays true.
        if (GS60_Android_Main.game.statsPending) {
            GS60_Android_Main.game.gameStats.record(2);
        }

        // The argument starts at 4096 and grows by 32 per ms since the first update. The shift
        // leaves int range after about 67 million ms, roughly 18.6 hours.
        this.animationValue = GS60_Android_Main.game.sinTable(4096 + (((int) SystemClock.uptimeMillis() - this.hintCount) << 5));

        this.cellPadding = GS60_Android_Main.game.centerX + baseOffsetX;
        this.offsetA = GS60_Android_Main.game.gameCount + baseOffsetY;

        // Frame delta, capped at 250 ms
        int cappedDelta = nowMs - frameIndex;
        // On the first frame frameIndex is 0, so the delta is the whole uptime. The cap below
        // turns it into 250.
        frameIndex = nowMs;
        // A negative delta or a gap over 250 ms counts as exactly 250 ms. A long stall therefore
        // adds at most a quarter second to play time.
        if (cappedDelta < 0 || cappedDelta > 250) cappedDelta = 250;

        // The game timers only run while nothing blocks play
        if (GS60_Android_Main.game.pendingCalls.size() != 0
                || GS60_Android_Main.game.activeSlot.tutorialActive
                || !GS60_Android_Main.game.activeSlot.isPlaying() && !GS60_Android_Main.game.activeSlot.dealing
                || GS60_Android_Main.game.activeSlot.menuActive
                || hintShown
                || (GS60_Android_Main.game.stepCount >> 0 & 1) == 0
                || GS60_Android_Main.game.isActive()
                || GS60_Android_Main.game.gameState.isVisible()
                || GS60_Android_Main.game.backgroundRenderer.isBusy()
                || GS60_Android_Main.game.dialogOpen || blockedByDialog
                || GS60_Android_Main.game.contextState.state != 0
                || actionLatched || GS60_Android_Main.game.activeSlot.animating
                || GS60_Android_Main.game.activeSlot.finished || helpCount != 0
                || hintState != 0 || inputLocked) {
            // Any single blocker freezes playTime, elapsedTime and animationAccum for this frame.
            // Bit 0 of stepCount is clear until the first save further down sets it, so the timers
            // do not run before that save.
            cappedDelta = 0;
        }
        // playTime and elapsedTime always advance by the same amount. The 30 s inactivity check
        // below measures against elapsedTime.
        GS60_Android_Main.game.activeSlot.playTime += cappedDelta;
        GS60_Android_Main.game.activeSlot.elapsedTime += cappedDelta;
        this.animationAccum += cappedDelta;

        if (fadeIn) {
            if (fadingIn) {
                applyAutoMove();
            } else {
                blinking = false;
            }
        }

        // A fade starts only when none is running and blinking is set. animStep restarts at 0 and
        // the blinking request is consumed.
        if (!fadeIn && blinking && !GS60_Android_Main.game.active) {
            fadeIn = true;
            animStep = 0;
            blinking = false;
            fadingIn = false;
        }

        // Computed once and shared by both layoutScoreBox calls, so the score box uses the same
        // offset whichever call runs.
        int animOffset = computeAnimOffset();

        GS60_Android_Main.game.drawMapView(0);

        // updateMusic runs only when the menu opens or closes. active holds the previous frame's
        // menuActive for this edge test.
        if (active != GS60_Android_Main.game.activeSlot.menuActive) {
            GS60_Android_Main.game.updateMusic();
        }
        active = GS60_Android_Main.game.activeSlot.menuActive;
        if (!GS60_Android_Main.game.isAfterGame && GS60_Android_Main.game.gameState.isLoaded()) {
            GS60_Android_Main.game.drawSlot(128);
        }

        // Exactly one of this call and the one near the end of the method runs each frame. With
        // the menu up, the score box is laid out after all overlays.
        if (!GS60_Android_Main.game.activeSlot.menuActive) {
            layoutScoreBox(animOffset, false);
        }
        GS60_Android_Main.game.activeSlot.drawHud();
        updateTimer();
        drawBonusText();

        // With no message boxes queued, idle updates run. Otherwise only the first queued box is
        // displayed, and nothing in this block removes it.
        if (GS60_Android_Main.game.pendingCalls.size() == 0) {
            if (!GS60_Android_Main.game.activeSlot.isBlocked()) {
                GS60_Android_Main.game.activeSlot.updateIdle();
            }
        }

        if (GS60_Android_Main.game.pendingCalls.size() != 0) {
            if (!GS60_Android_Main.game.activeSlot.isBlocked()) {
                if (GS60_Android_Main.game.activeSlot.isPlaying() || !GS60_Android_Main.game.activeSlot.dealing) {
                    // The box is shown only when the slot is not blocked and no menu is open, and
                    // only while playing or not dealing.
                    if (!GS60_Android_Main.game.activeSlot.menuActive) {
                        ((MessageBox) GS60_Android_Main.game.pendingCalls.firstElement()).display();
                    }
                }
            }
        }

        // While endGameRequested stays set, all queued message boxes are dropped and the popup is
        // drawn again on every frame.
        if (endGameRequested) {
            // Dismiss every pending message box
            if (GS60_Android_Main.game.pendingCalls.size() != 0) {
                while (GS60_Android_Main.game.pendingCalls.size() != 0) {
                    if (GS60_Android_Main.game.pendingCalls.size() != 0) {
                        // isVisibleFlag is set before each dismiss(). Removing index 0 each time
                        // empties the queue front to back.
                        GS60_Android_Main.game.isVisibleFlag = true;
                        ((MessageBox) GS60_Android_Main.game.pendingCalls.firstElement()).dismiss();
                        GS60_Android_Main.game.pendingCalls.removeElementAt(0);
                    }
                }
            }
            // Out-of-moves popup
            {
                int screenW = GS60_Android_Main.game.screenWidth;
                int screenH = GS60_Android_Main.game.screenHeight;
                boolean landscapePopup;
                // Long side over short side in 1.14 fixed point, where 16384 = 1.0. Both screen
                // sides must be nonzero. Examples: 4:3 gives 21845 and 16:9 gives 29127. The 22937
                // limit is about 1.4.
                int baseAspect = (screenH > screenW)
                        ? (screenH << 14) / screenW
                        : (screenW << 14) / screenH;

                // Popup size from the screen's aspect ratio
                if (baseAspect <= 22937) {
                    // Screens up to about 1.4:1 get a wide panel whose height is 0.712 of its
                    // width. For example, a 768x1024 portrait screen gives 768*1138/1537 = 568 by
                    // 568*712/1000 = 404.
                    if (screenW < screenH) {
                        panelWidth = screenW * 1138 / 1537;
                        panelHeight = panelWidth * 712 / 1000;
                        landscapePopup = false;
                    } else {
                        panelWidth = screenH * 1338 / 1537;
                        panelHeight = panelWidth * 712 / 1000;
                        landscapePopup = false;
                    }
                } else if (screenW < screenH) {
                    // Only a portrait screen longer than about 1.4:1 sets landscapePopup. That
                    // choice stacks the two button groups vertically below. The width comes from
                    // hintTimer, and the height is 1.602 times the width.
                    panelWidth = GS60_Android_Main.game.hintTimer * 558 / 640;
                    panelHeight = panelWidth * 1602 / 1000;
                    landscapePopup = true;
                } else {
                    panelHeight = screenH * 520 / 640;
                    panelWidth = panelHeight * 1000 / 712;
                    landscapePopup = false;
                }

                // The panel must fit inside 90% of the screen
                int maxPanelW = screenW * 90 / 100;
                int maxPanelH = screenH * 90 / 100;
                // Width is capped first, then height. Each cap scales the other side to keep the
                // ratio, so after both steps the panel fits within 90% of each side. Integer
                // division rounds down.
                if (panelWidth > maxPanelW) {
                    panelHeight = panelHeight * maxPanelW / panelWidth;
                    panelWidth = maxPanelW;
                }
                if (panelHeight > maxPanelH) {
                    panelWidth = panelWidth * maxPanelH / panelHeight;
                    panelHeight = maxPanelH;
                }

                // Created on first use and given its path again whenever m() returns false. The
                // other textures below follow the same rule.
                if (frameImage == null || !frameImage.m()) {
                    if (frameImage == null) {
                        frameImage = new BitmapTexture();
                    }
                    frameImage.d("/m2__pregame_frame.png");
                }

                int dropExtentY;
                { int dSW = GS60_Android_Main.game.screenWidth, dSH = GS60_Android_Main.game.screenHeight;
                // frameImage.l() must be nonzero. For example, a short side of 1080 with l() = 512
                // gives 1080*128/512 = 270, then 270 << 14 = 4423680.
                if (dSW > dSH) dropExtentY = (dSH * 128 / frameImage.l()) << 14;
                else dropExtentY = (dSW * 128 / frameImage.l()) << 14; }
                // popupScale is 1.14 fixed point. Continuing the example, 4423680 / 768 = 5760,
                // which is about 0.35.
                popupScale = dropExtentY / 768;

                int prefaceScale = frameImage.l() * 11 / 120;

                // Marks the popup as shown for this frame. The value matches the id of the first
                // popup button.
                GS60_Android_Main.game.pendingDialogId = 1079;
                GS60_Android_Main.game.resetCursor();

                // Popup zoom-in animation
                if (hudAlpha == 0) hudAlpha = nowMs;
                // hudAlpha is set only once, so the zoom plays once and is not restarted by the
                // code shown. The popup stays at scale 0 for 500 ms, grows over the next 600 ms,
                // and is drawn at 16384 = 1.0 from 1100 ms onward.
                int elapsed = nowMs - hudAlpha;
                int scaleFactor;
                if (elapsed <= 1100) {
                    // game.animStep is held to at most 16 while the zoom is running.
                    if (16 < GS60_Android_Main.game.animStep) GS60_Android_Main.game.animStep = 16;
                    if (elapsed > 500) {
                        scaleFactor = GS60_Android_Main.game.scaleByRatio(elapsed - 500, 600, true);
                    } else {
                        scaleFactor = 0;
                    }
                } else {
                    scaleFactor = 16384;
                }

                int popupW = panelWidth;
                int popupH = panelHeight;
                // The popup is centred horizontally at hintTimer/2 + centerX and vertically on the
                // screen.
                int cx = GS60_Android_Main.game.hintTimer / 2 + GS60_Android_Main.game.centerX;
                int cy = GS60_Android_Main.game.screenHeight / 2;
                int py = (GS60_Android_Main.game.screenHeight - popupH) / 2;
                int px = cx - popupW / 2;

                int oMsgTop = py;
                // Scales everything drawn next around (cx, cy). Both the scale and the centre are
                // in 1.14 fixed point.
                GS60_Android_Main.game.renderer.pushTransform(scaleFactor, scaleFactor, cx << 14, cy << 14, 0);
                GS60_Android_Main.game.drawBox(px, oMsgTop, popupW, popupH, scaleFactor);

                GS60_Android_Main.game.brush.setColors(13954795, 2505047, 0);

                {
                    int titleH = landscapePopup ? (popupW * 60 / 558) : (popupW * 110 / 1338);
                    int titleW = popupW * (landscapePopup ? 900 : 1211) / 1338;
                    int titleTopMargin = landscapePopup ? (popupW * 55 / 558) : (popupW * 131 / 1338);
                    int titleY = oMsgTop + titleTopMargin;
                    int titleShift = -GS60_Android_Main.game.getTextLeading() * 10 / 100;
                    GS60_Android_Main.game.drawScaledText(true, "You're Out of Moves", cx, titleY, titleW, 99999, 0, titleShift, 0, 0, 1, -1, titleH);
                }

                if (windowFillImage == null || !windowFillImage.m()) {
                    if (windowFillImage == null) windowFillImage = new BitmapTexture();
                    windowFillImage.d("/m2_window_inside_fill_color.png");
                }
                if (windowStrokeImage == null || !windowStrokeImage.m()) {
                    if (windowStrokeImage == null) windowStrokeImage = new BitmapTexture();
                    windowStrokeImage.d("/m2_window_inside_stroke_color.png");
                }
                if (outOfMovesButton1 == null || !outOfMovesButton1.m()) {
                    if (outOfMovesButton1 == null) outOfMovesButton1 = new BitmapTexture();
                    outOfMovesButton1.d("/m2_action_btn_out_of_moves1.png");
                }
                if (outOfMovesButton2 == null || !outOfMovesButton2.m()) {
                    if (outOfMovesButton2 == null) outOfMovesButton2 = new BitmapTexture();
                    outOfMovesButton2.d("/m2_action_btn_out_of_moves2.png");
                }
                int btnW = landscapePopup ? popupW * 866 / 1000 : popupW * 450 / 1000;
                int btnH = landscapePopup ? popupW * 565 / 1000 : popupW * 379 / 1000;
                int leftBtnX = px + (landscapePopup ? popupW * 70 / 1000 : popupW * 55 / 1000);
                int actionBtnY = oMsgTop + (landscapePopup ? popupW * 340 / 1000 : popupW * 247 / 1000);
                {
                    // Nine-slice insets are a third of l() and k() of each bitmap.
                    int rawW = windowStrokeImage.l();
                    int rawH = windowStrokeImage.k();
                    GS60_Android_Main.game.drawNineSlice(windowStrokeImage, leftBtnX, actionBtnY, btnW, btnH,
                            rawW, rawH, rawW / 3, rawH / 3, 0, 0, 1, 16777215, popupScale);
                }
                {
                    int fillW = windowFillImage.l();
                    int fillH = windowFillImage.k();
                    // The fill is drawn at alpha 105 over the stroke. Alpha is reset to 255
                    // straight afterwards so later draws stay opaque.
                    GS60_Android_Main.game.renderer.alpha = 105;
                    GS60_Android_Main.game.drawNineSlice(windowFillImage, leftBtnX, actionBtnY, btnW, btnH,
                            fillW, fillH, fillW / 3, fillH / 3, 0, 0, 1, 16777215, popupScale);
                    GS60_Android_Main.game.renderer.alpha = 255;
                }

                int rightBtnX = px + (landscapePopup ? popupW * 66 / 1000 : popupW * 498 / 1000);
                int newGameBtnY = oMsgTop + (landscapePopup ? popupW * 933 / 1000 : popupW * 247 / 1000);
                {
                    int rawW = windowStrokeImage.l();
                    int rawH = windowStrokeImage.k();
                    GS60_Android_Main.game.drawNineSlice(windowStrokeImage, rightBtnX, newGameBtnY, btnW, btnH,
                            rawW, rawH, rawW / 3, rawH / 3, 0, 0, 1, 16777215, popupScale);
                }
                {
                    int fillW = windowFillImage.l();
                    int fillH = windowFillImage.k();
                    GS60_Android_Main.game.renderer.alpha = 105;
                    GS60_Android_Main.game.drawNineSlice(windowFillImage, rightBtnX, newGameBtnY, btnW, btnH,
                            fillW, fillH, fillW / 3, fillH / 3, 0, 0, 1, 16777215, popupScale);
                    GS60_Android_Main.game.renderer.alpha = 255;
                }

                // The inner action buttons are narrower than the boxes around them and are centred
                // by actionTextMarginX.
                int actionBtnW = btnW * (landscapePopup ? 445 : 455) / 490;
                int actionBtnH = landscapePopup ? actionBtnW * 99 / 445 : actionBtnW * 126 / 455;
                GS60_Android_Main.game.brush.setColors(2505047, 16777215, 0);
                int actionTextMarginX = (btnW - actionBtnW) / 2;
                int actionTextX = leftBtnX + actionTextMarginX;
                int actionTextY = landscapePopup ? (actionBtnY + btnW * 92 / 481) : (oMsgTop + popupW * 354 / 1000);
                int undoBitmapW = outOfMovesButton1.l();
                int undoBitmapH = outOfMovesButton1.k();
                // The pad is k()/6 scaled by popupScale, plus 10% of the button height. The long
                // cast keeps the product from overflowing. For example, k() = 120 gives 20, and 20
                // * 5760 / 16384 = 7.
                int popupBtnPad = ((int) ((long) (undoBitmapH * 10 / 60 << 14) * popupScale >> 14) >> 14)
                        + actionBtnH * 10 / 100;
                // Button ids 1079 to 1082 pair with the labels drawn on them: Undo Last Move,
                // Restart Game, New Game and Main Menu.
                GS60_Android_Main.game.addButton(actionTextX, actionTextY, actionBtnW, actionBtnH,
                        actionTextX, actionTextY, actionBtnW, actionBtnH,
                        1079, 50, 0, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
                GS60_Android_Main.game.drawNineSlice(outOfMovesButton1, actionTextX, actionTextY, actionBtnW, actionBtnH,
                        undoBitmapW, undoBitmapH, undoBitmapW / 3, undoBitmapH / 3, 0, 0, 1, 16777215, popupScale);
                GS60_Android_Main.game.drawText("Undo Last Move",
                        actionTextX + popupBtnPad, actionTextY + popupBtnPad, actionBtnW - popupBtnPad * 2, actionBtnH - popupBtnPad * 2, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();

                // In the side-by-side layout, Undo and Restart share the left column, and New Game
                // and Main Menu share the right one. In the stacked layout all four use the left
                // x, split between the two box rows.
                int restartTextY = landscapePopup ? (actionBtnY + btnW * 191 / 481) : (oMsgTop + popupW * 479 / 1000);
                GS60_Android_Main.game.addButton(actionTextX, restartTextY, actionBtnW, actionBtnH,
                        actionTextX, restartTextY, actionBtnW, actionBtnH,
                        1080, 50, 0, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
                GS60_Android_Main.game.drawNineSlice(outOfMovesButton1, actionTextX, restartTextY, actionBtnW, actionBtnH,
                        undoBitmapW, undoBitmapH, undoBitmapW / 3, undoBitmapH / 3, 0, 0, 1, 16777215, popupScale);
                GS60_Android_Main.game.drawText("Restart Game",
                        actionTextX + popupBtnPad, restartTextY + popupBtnPad, actionBtnW - popupBtnPad * 2, actionBtnH - popupBtnPad * 2, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();

                int newGameTextX = landscapePopup ? leftBtnX + actionTextMarginX : rightBtnX + actionTextMarginX;
                int newGameTextY = landscapePopup ? newGameBtnY + btnW * 92 / 481 : oMsgTop + popupW * 354 / 1000;
                int newGameBitmapW = outOfMovesButton2.l();
                int newGameBitmapH = outOfMovesButton2.k();
                GS60_Android_Main.game.addButton(newGameTextX, newGameTextY, actionBtnW, actionBtnH,
                        newGameTextX, newGameTextY, actionBtnW, actionBtnH,
                        1081, 50, 0, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
                GS60_Android_Main.game.drawNineSlice(outOfMovesButton2, newGameTextX, newGameTextY, actionBtnW, actionBtnH,
                        newGameBitmapW, newGameBitmapH, newGameBitmapW / 3, newGameBitmapH / 3, 0, 0, 1, 16777215, popupScale);
                GS60_Android_Main.game.drawText("New Game",
                        newGameTextX + popupBtnPad, newGameTextY + popupBtnPad, actionBtnW - popupBtnPad * 2, actionBtnH - popupBtnPad * 2, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();

                int mainTextY = landscapePopup ? (newGameBtnY + btnW * 191 / 481) : (oMsgTop + popupW * 479 / 1000);
                GS60_Android_Main.game.addButton(newGameTextX, mainTextY, actionBtnW, actionBtnH,
                        newGameTextX, mainTextY, actionBtnW, actionBtnH,
                        1082, 50, 0, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
                GS60_Android_Main.game.drawNineSlice(outOfMovesButton2, newGameTextX, mainTextY, actionBtnW, actionBtnH,
                        newGameBitmapW, newGameBitmapH, newGameBitmapW / 3, newGameBitmapH / 3, 0, 0, 1, 16777215, popupScale);
                GS60_Android_Main.game.drawText("Main Menu",
                        newGameTextX + popupBtnPad, mainTextY + popupBtnPad, actionBtnW - popupBtnPad * 2, actionBtnH - popupBtnPad * 2, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();
                GS60_Android_Main.game.brush.setColors(13954795, 6848138, 0);

                int explainW = landscapePopup ? popupW * 357 / 558 : popupW * 545 / 1338;
                int explainH = landscapePopup ? popupW * 59 / 558 : popupW * 81 / 1338;
                int explainMarginX = (btnW - explainW) / 2;
                int leftExplainX = leftBtnX + explainMarginX;
                // Each group gets its caption just above its first button, inside the same box.
                int leftExplainY = landscapePopup ? (actionBtnY + btnW * 26 / 481) : (oMsgTop + popupW * 387 / 1338);
                GS60_Android_Main.game.drawText("Keep This Game:", leftExplainX, leftExplainY, explainW, explainH, 1, 0);

                int rightExplainX = (landscapePopup ? leftBtnX : rightBtnX) + explainMarginX;
                int rightExplainY = landscapePopup ? (newGameBtnY + btnW * 26 / 481) : (oMsgTop + popupW * 387 / 1338);
                GS60_Android_Main.game.drawText("End This Game:", rightExplainX, rightExplainY, explainW, explainH, 1, 0);

                if (decorImage31 == null || !decorImage31.m()) {
                    if (decorImage31 == null) decorImage31 = new BitmapTexture();
                    decorImage31.d("/m2_decor_31.png");
                }
                if (decorImage33 == null || !decorImage33.m()) {
                    if (decorImage33 == null) decorImage33 = new BitmapTexture();
                    decorImage33.d("/m2_decor_33.png");
                }
                if (decorImage34 == null || !decorImage34.m()) {
                    if (decorImage34 == null) decorImage34 = new BitmapTexture();
                    decorImage34.d("/m2_decor_34.png");
                }

                int decor33W = landscapePopup ? popupW * 185 / 1000 : popupW * 114 / 1000;
                int decor33H = landscapePopup ? popupW * 143 / 1000 : popupW * 87 / 1000;
                int decor33X = px + (landscapePopup ? popupW * 36 / 1000 : popupW * 100 / 1000);
                // The decor is lifted above the left box, then moved down by a ninth of
                // windowStrokeImage.k(), scaled by popupScale.
                int decor33Y = actionBtnY - decor33H
                        + ((int) ((long) (windowStrokeImage.k() * 10 / 90 << 14) * popupScale >> 14) >> 14);
                // Corners are given as top-left, top-right, bottom-left, bottom-right in 1.14
                // fixed point. The source rectangle runs from 0,0 to l(), k(), also shifted by 14.
                GS60_Android_Main.game.renderer.drawQuad(decorImage33,
                        decor33X << 14, decor33Y << 14,
                        (decor33X + decor33W) << 14, decor33Y << 14,
                        decor33X << 14, (decor33Y + decor33H) << 14,
                        (decor33X + decor33W) << 14, (decor33Y + decor33H) << 14,
                        0, 0, decorImage33.l() << 14, decorImage33.k() << 14,
                        2505047, 0, 0, 0);

                int decor31W = landscapePopup ? popupW * 133 / 1000 : popupW * 81 / 1000;
                int decor31H = landscapePopup ? popupW * 142 / 1000 : popupW * 87 / 1000;
                int decor31X = px + (landscapePopup ? popupW * 734 / 1000 : popupW * 814 / 1000);
                int decor31Y = actionBtnY - decor31H;
                GS60_Android_Main.game.renderer.drawQuad(decorImage31,
                        decor31X << 14, decor31Y << 14,
                        (decor31X + decor31W) << 14, decor31Y << 14,
                        decor31X << 14, (decor31Y + decor31H) << 14,
                        (decor31X + decor31W) << 14, (decor31Y + decor31H) << 14,
                        0, 0, decorImage31.l() << 14, decorImage31.k() << 14,
                        2505047, 0, 0, 0);

                int decor34W = landscapePopup ? popupW * 148 / 1000 : popupW * 85 / 1000;
                int decor34H = landscapePopup ? popupW * 72 / 1000 : popupW * 57 / 1000;
                int decor34X = px + (landscapePopup ? popupW * 700 / 1000 : popupW * 800 / 1000);
                int decor34Y = oMsgTop + (landscapePopup ? popupW * 1495 / 1000 : popupW * 623 / 1000);
                GS60_Android_Main.game.renderer.drawQuad(decorImage34,
                        decor34X << 14, decor34Y << 14,
                        (decor34X + decor34W) << 14, decor34Y << 14,
                        decor34X << 14, (decor34Y + decor34H) << 14,
                        (decor34X + decor34W) << 14, (decor34Y + decor34H) << 14,
                        0, 0, decorImage34.l() << 14, decorImage34.k() << 14,
                        16777215, 0, 0, 0);

                GS60_Android_Main.game.renderer.popMatrix();
            }
        }

        // Commercial break overlay after 30 s without activity
        if (GS60_Android_Main.game.activeSlot.elapsedTime - GS60_Android_Main.game.activeSlot.lastActivityTime > 30000 && !commercialFinished) {
            // When the overlay may not run, the inactivity baseline moves to now, so the 30 s
            // count starts over instead of firing on every frame.
            if (GS60_Android_Main.game.isAfterGame || GS60_Android_Main.game.getValueAt(7) == 1
                    || !GS60_Android_Main.game.gameState.isAvailable("inactive_in_game", "Adjoe_custom")) {
                GS60_Android_Main.game.activeSlot.lastActivityTime = GS60_Android_Main.game.activeSlot.elapsedTime;
            } else {
                if (startTime == 0) {
                    // startTime is set once and is not cleared here, so the fade and the 2 s limit
                    // count from the first overlay frame.
                    startTime = System.currentTimeMillis();
                }
                long elapsedMs = System.currentTimeMillis() - startTime;
                // Fade-in over the first 500 ms
                int pfAlpha = elapsedMs < 500 ? (int) elapsedMs : 500;
                // Opacity rises to 192 over 500 ms. For example, 250 ms gives 250*192/500 = 96.
                int pfOpacity = pfAlpha * 192 / 500;
                GS60_Android_Main.game.drawFrame(pfOpacity);
                int screenW, screenH, centerX, centerY;
                // In landscape the sides are swapped so that screenW always holds the short side.
                if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
                    screenW = GS60_Android_Main.game.screenWidth;
                    screenH = GS60_Android_Main.game.screenHeight;
                    centerX = screenW / 2;
                    centerY = screenH * 2 / 3;
                } else {
                    screenW = GS60_Android_Main.game.screenHeight;
                    screenH = GS60_Android_Main.game.screenWidth;
                    centerX = GS60_Android_Main.game.screenHeight / 2;
                    centerY = screenH / 2;
                }
                GS60_Android_Main.game.brush.setColors(0, 11051179, 0);
                int fontSize = GS60_Android_Main.game.getTextLeading();
                int boxW = screenW / 2;
                GS60_Android_Main.game.drawText("Commercial Break", centerX / 2, centerY / 2, boxW, fontSize, 1, 0);
                GS60_Android_Main.game.resetCursor();

                if (elapsedMs > 2000) {
                    // Setting commercialFinished stops the overlay from running again until
                    // something clears the flag.
                    commercialFinished = true;
                    if (!GS60_Android_Main.game.isAfterGame && GS60_Android_Main.game.getValueAt(7) != 1) {
                        GS60_Android_Main.game.gameState.show("inactive_in_game", "Adjoe_custom",
                                null, () -> resetTimer2(), 0);
                    } else {
                        ((Runnable) () -> restartTimer()).run();
                    }
                }
            }
        }

        // Record the result of a finished game
        GameEngine engine2 = GS60_Android_Main.game;
        // gameWon is copied on every frame while the game is finished.
        SolitaireGame slot2 = engine2.activeSlot;
        if (slot2.finished) {
            engine2.activeMenu.gameWon = slot2.won;
        }

        // This block runs on every frame these conditions hold. fbAccessToken gets a fresh
        // randomId() each time.
        if (slot2.finished && slot2.won && !awaitingInput) {
            engine2.filterA = slot2.filter;
            // deckBytes, when non-null, must hold at least one byte.
            engine2.deletionState = (slot2.deckBytes == null) ? 0 : (int) slot2.deckBytes[0];
            engine2.capacity = slot2.capacity;
            engine2.currentXp = slot2.getScore() + GS60_Android_Main.game.activeSlot.getBonus();
            engine2.adjustedScore = GS60_Android_Main.game.activeSlot.getScore() - GS60_Android_Main.game.activeSlot.computePenalty(16384, 16384, 16384, 0, 16384, 16384, 16384, 16384, 16384);
            engine2.lastLevel = GS60_Android_Main.game.activeSlot.level;
            engine2.ghostTime = GS60_Android_Main.game.activeSlot.elapsedTime;
            engine2.submitIndex = 0;
            // The time is stored in whole seconds since the epoch, set 180 s before now.
            engine2.lastSubmitSecond = ((int) (System.currentTimeMillis() / 1000L)) - 180;

            engine2.isReady2 = true;
            engine2.fbAccessToken = null;
            engine2.fbAccessToken = GS60_Android_Main.activity.randomId();
            engine2.activeMenu.needsRefresh = false;
        }

        // A one-shot win transition, because paused2 is cleared at once. The win music restarts
        // only if fgCountValue is not already 3.
        if (paused2 && !GS60_Android_Main.game.isActive()) {
            currentColumn = -1;
            paused2 = false;
            if (GS60_Android_Main.game.fgCountValue != 3) {
                GS60_Android_Main.game.musicPlayer.stop();
                GS60_Android_Main.game.fgCountValue = 3;
                GS60_Android_Main.game.musicPlayer.play("/win_music");
            }

            resetFlags();
            winCountdownActive = true;
            GS60_Android_Main.game.setLayout(GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight, false, 1);
            GS60_Android_Main.game.updateMusic();
        }

        // Start the celebration once the countdown runs out
        if (winCountdownActive) {
            // The countdown drains by frameCount3 only while no slot animation is running. The
            // celebration starts once, when it reaches zero or below.
            if (GS60_Android_Main.game.activeSlot.activeAnimation == null) {
                winCountdown -= GS60_Android_Main.game.frameCount3;
                if (winCountdown <= 0) {
                    winCountdownActive = false;
                    GS60_Android_Main.game.celebration.start();
                }
            }
        }

        // Runs once, until bit 0 of stepCount is cleared again. Setting the bit also lets the play
        // timers above start counting.
        if (GS60_Android_Main.game.pendingCalls.size() == 0 && !GS60_Android_Main.game.activeSlot.menuActive
                && (GS60_Android_Main.game.stepCount >> 0 & 1) == 0) {
            GS60_Android_Main.game.stepCount |= 1;
            GS60_Android_Main.game.difficulty.apply();
            GS60_Android_Main.game.saveGame(true);
            updateAchievements();
        }

        if (dragging && !hintShown) {
            if (!GS60_Android_Main.game.locked) {
                GS60_Android_Main.game.tryLock(4);
            }
        }

        // dragging guards against repeating resetTouchState() on later frames.
        if (hintShown && GS60_Android_Main.game.gameOver && !GS60_Android_Main.game.isAwaitingReply && !dragging) {
            GS60_Android_Main.game.resetTouchState();
            dragging = true;
        }

        if (dragging) {
            tickOverlay();
        } else if (GS60_Android_Main.game.activeSlot.tutorialActive) {
            showTutorialPopup();
        }

        if (blockedByDialog) {
            GameEngine engine = GS60_Android_Main.game;
            int pa = engine.pendingAction;
            // pendingAction is not cleared here, so onLevelEnd(50004) repeats on each frame the
            // action stays set.
            if (pa == 2 || pa == 3 || pa == 4 || pa == 5) {
                onLevelEnd(50004);
                onTick(50004);
            } else {
                engine.dialogQueue.update();
            }
        }

        GS60_Android_Main.game.boardState.tick();
        if (GS60_Android_Main.game.celebration.isActive()) {
            GS60_Android_Main.game.celebration.update();
        }

        {
            CommandQueue bc = GS60_Android_Main.game.contextState;
            int bs = bc.state;
            // States 0 and 5 never advance here. While a dialog blocks, only state 15 advances.
            // State 5 is advanced only below, once the game is won and finished.
            if (bs != 0 && bs != 5 && (!blockedByDialog || bs == 15)) {
                bc.advance();
            }
        }

        if (GS60_Android_Main.game.activeSlot.menuActive) {
            layoutScoreBox(animOffset, false);
        }

        {
            SolitaireGame slot = GS60_Android_Main.game.activeSlot;
            if (slot.won && slot.finished) {
                // The returned flags are put back after resetState(), so the flags set here apply
                // only to that call.
                int hudFlags = GS60_Android_Main.game.setHudFlags(
                        GS60_Android_Main.game.gameState.isLoaded() ? 15 : 0, false);
                resetState();
                CommandQueue bc = GS60_Android_Main.game.contextState;
                if (bc.state == 5) bc.advance();
                GS60_Android_Main.game.setHudFlags(hudFlags, true);
            }
        }
        GS60_Android_Main.game.backgroundRenderer.update();

        // Tell the player once why guaranteed deals are unavailable
        {
            GameEngine engine = GS60_Android_Main.game;
            if (engine.dealService.offlineNoticePending && !engine.activeSlot.loading && !engine.dialogOpen && !engine.gameState.isBusy()) {
                GS60_Android_Main.game.dealService.offlineNoticePending = false;
                GS60_Android_Main main = GS60_Android_Main.activity;
                if (main != null) {
                    // The message depends on whether a network is present and the game is enabled.
                    boolean networked = HttpConnector.getNetworkType() != 0 && GS60_Android_Main.game.enabled;
                    main.showDialog(0, "",
                            networked ? "Winnable deals are unavailable due to server maintenance."
                                    : "Only random games are available without an internet connection. Please connect to the internet to play guaranteed deals.",
                            "Okay", 8, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
                }
            }
        }

        // These counters use frameCount3, not cappedDelta, so they keep running while the play
        // timers are frozen.
        animStep += GS60_Android_Main.game.frameCount3;
        frameTimeTotal += GS60_Android_Main.game.frameCount3;

        // Save whenever the move history changes during play
        if (!GS60_Android_Main.game.activeSlot.loading && GS60_Android_Main.game.activeSlot.isPlaying()
                && !GS60_Android_Main.game.activeSlot.menuActive && !hintShown
                && GS60_Android_Main.game.activeSlot.pendingMoves == 0
                && (!GS60_Android_Main.game.activeSlot.canAutoFinish || !GS60_Android_Main.game.activeSlot.autoFinishing)) {
            // The first eligible frame writes a full save. After that, a snapshot is written
            // whenever the history count changes, including when it drops on undo. Nothing is
            // saved while an auto-finish is running.
            if (firstSavePending) {
                GS60_Android_Main.game.saveGame(true);
                savedHistoryCount = GS60_Android_Main.game.activeSlot.history.count;
                firstSavePending = false;
            } else if (savedHistoryCount != GS60_Android_Main.game.activeSlot.history.count) {
                GS60_Android_Main.game.saveSnapshot();
                savedHistoryCount = GS60_Android_Main.game.activeSlot.history.count;
            }
        }

        finishFrame();

        GS60_Android_Main.game.redrawScreen();
    }
}

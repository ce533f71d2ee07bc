package com.pellerio.sol5;

import android.os.SystemClock;

// Solitaire gameplay screen: input handling, timers, move tracking and analytics.
class GameplayState extends InactivityTimer {

    public boolean resumePending;
    public boolean blockedByDialog;
    public boolean levelDone;
    public boolean awaitingInput;
    public boolean inputLocked;
    public boolean hasRows;
    public boolean endGameRequested;
    public boolean actionLatched;
    public boolean bonusShown;
    public int scoreValue;
    public int timeValue;
    public int movesValue;
    public int animStep;
    public int flipsValue;
    public int bonusValue;
    public int animationAccum;
    public int gap;
    public int currentColumn;
    public boolean fadeIn;
    public boolean fadingIn;
    private int frameIndex;
    public boolean blinking;
    public boolean animating;
    public boolean dragging;
    public int roundTimer;
    public boolean dirty;
    public int townOrigin;
    public int regionRight;
    public BitmapTexture backImage;
    public BitmapTexture cardImage;
    public BitmapTexture deckImage;
    public BitmapTexture crownSprite;
    public BitmapTexture panelImage;
    public BitmapTexture buttonImage;
    public BitmapTexture iconImage;
    public BitmapTexture badgeImage;
    public boolean hidden;
    public BitmapTexture frameImage;
    public BitmapTexture shadowImage;
    private int[] columnValues = new int[8];
    private int[] pileValues = new int[5];
    public boolean hintShown = false;
    public long startTime = 0L;
    public boolean commercialFinished = false;
    public boolean exitRequested = false;

    /**
     * Entry to the gameplay screen. params 1 starts a new round: it counts the round, clears round
     * flags and switches music. Other values only refresh state.
     */
    @Override
    public void onProgress(int params) {

        // Reset the inactivity timer
        resetTimer();

        loadSprites();

        dirty = false;

        if (GS60_Android_Main.game.bonusTotal != 0) {
            GS60_Android_Main.game.bonusTotal = 0;
        }

        // Pack two values as (high << 16) + low
        townOrigin = (
                GS60_Android_Main.game.screenWidth << 16) +
                GS60_Android_Main.game.screenHeight;
        regionRight = (GS60_Android_Main.game.hintTimer << 16) +
                GS60_Android_Main.game.centerX;
        gap = 0;

        // Restarts the action clock so the first action_time after entry counts from now.
        GS60_Android_Main.game.activeSlot.lastActionTime =
                GS60_Android_Main.game.activeSlot.nowMs;

        // Reset the timer
        startTime = 0L;
        commercialFinished = false;

        GS60_Android_Main.game.updateMusic();

        GS60_Android_Main.game.flushCanvas();

        if (params == 1) {

            // Count the rounds started
            GS60_Android_Main.game.gemCount++;
            roundTimer = 0;

            // Sets exitRequested on every seventh round started this way, e.g. rounds 7 and 14.
            if (GS60_Android_Main.game.gemCount % 7 == 0) {
                exitRequested = true;
            }

            hasRows = (GS60_Android_Main.game.screenWidth <
                    GS60_Android_Main.game.screenHeight);

            resetLimits();

            dragging = false;

            levelDone = false;

            bonusShown = false;

            hintShown = false;

            GS60_Android_Main.game.contextState.animState = 0;
            boolean createdAtFlag = GS60_Android_Main.game.createdAt;
            GS60_Android_Main.game.contextState.selectedIndex = -1;

            // Play the background music
            if (GS60_Android_Main.game.fgCountValue != 2) {
                GS60_Android_Main.game.musicPlayer.stop();
                GS60_Android_Main.game.fgCountValue = 2;
                GS60_Android_Main.game.musicPlayer.play("/ingame_music");
            }
        }

        if (!GS60_Android_Main.game.activeSlot.started) {
            actionLatched = false;
            endGameRequested = false;
        }

        GS60_Android_Main.game.vaultOpen = true;

        GS60_Android_Main.game.forceRedraw = true;

        // Load the images unless they are already loaded
        if (GS60_Android_Main.game.specialCardImage == null ||
                !GS60_Android_Main.game.specialCardImage.isLoaded()) {

            if (GS60_Android_Main.game.specialCardImage == null) {
                GS60_Android_Main.game.specialCardImage = new BitmapTexture();
            }

            GS60_Android_Main.game.specialCardImage.load("/g2_fliparrow.png");
        }

        if (GS60_Android_Main.game.scoreBoxImage == null ||
                !GS60_Android_Main.game.scoreBoxImage.isLoaded()) {

            if (GS60_Android_Main.game.scoreBoxImage == null) {
                GS60_Android_Main.game.scoreBoxImage = new BitmapTexture();
            }

            GS60_Android_Main.game.scoreBoxImage.load("/g2_scorebox_player.png");
        }

        GS60_Android_Main.game.cachedOffsetX = 0;
        GS60_Android_Main.game.cachedOffsetY = 0;
        GS60_Android_Main.game.cachedSize = 0;

        GS60_Android_Main.game.cachedSize = 0;
        GS60_Android_Main.game.cachedOffsetX = 0;
        GS60_Android_Main.game.cachedOffsetY = 0;

        GS60_Android_Main.game.cachedSize = 0;

        applyState();

        GS60_Android_Main.game.activeSlot.repaint = true;

        if (!GS60_Android_Main.game.activeSlot.locked) {
            // Auto move runs only when bit 0 of stepCount is set. onSelect sets that bit on the
            // first accepted confirm.
            if (((GS60_Android_Main.game.stepCount >> 0) & 1) != 0) {
                applyAutoMove();
            }
        }

        GS60_Android_Main.game.activeSlot.paused = false;

        // Reset every cell's state
        for (int i = 0; i < 250; i++) {
            GS60_Android_Main.game.activeSlot.cells[i].state = 0;
        }

        frameIndex = (int) SystemClock.uptimeMillis();

        fadingIn = false;

        // resumePending is used up here. Only a new round (params 1) re-applies the slot's own
        // snapshot. Otherwise the screen fades in.
        if (resumePending) {

            // Just resume
            currentColumn = -1;
            resumePending = false;

            if (params == 1) {
                GS60_Android_Main.game.activeSlot.applySnapshot(
                        GS60_Android_Main.game.activeSlot.takeSnapshot());
            }

        } else {

            // Fading in...
            fadingIn = true;
        }
    }

    /**
     * Routes a key to the first layer that wants it: dialog, context state, popup menu, pending
     * messages, then the board. Board keys are sent to analytics as one game_action event.
     */
    @Override
    public void onSelect(int key) {

        animationAccum = 0;
        int pointsBefore;
        int lastActionBefore;
        int flipsBefore;

        if (GS60_Android_Main.game.activeDialog.isShowing()) {

            // Relay the keypress to the dialog
            GS60_Android_Main.game.activeDialog.handleKey(key);
            return;
        }

        if (GS60_Android_Main.game.contextState.animState != 0) {

            // Relay the keypress
            GS60_Android_Main.game.contextState.handleKey(key);

            levelDone = true;
            return;
        }

        // Popup menu?
        if (GS60_Android_Main.game.popupMenu.isOpen()) {

            // Send the key to the menu
            GS60_Android_Main.game.popupMenu.handleKey(key);

            levelDone = true;
            return;
        }

        // A key 2 right after a key went to a dialog layer, menu or message is swallowed once, so
        // one press is not handled twice.
        if (levelDone && key == 2) {
            levelDone = false;
            return;
        }

        if (!GS60_Android_Main.game.activeSlot.pauseMenu && GS60_Android_Main.game.contextState.animState == 0) {

            if (GS60_Android_Main.game.isActive()) {
                return;
            }

            if (blockedByDialog) {
                return;
            }

            // Keys reach the board only while game.gameOver is true.
            if (!GS60_Android_Main.game.gameOver) {
                return;
            }

            if (hintShown) {
                return;
            }

            // Gate on first play: while bit 0 of stepCount is clear and bit 0 of tickValue is set,
            // only key 2 gets through. It sets the bit, advances difficulty, saves and runs the
            // auto move. Every other key is dropped.
            if (((GS60_Android_Main.game.stepCount >> 0) & 1) == 0) {
                if (((GS60_Android_Main.game.tickValue >> 0) & 1) == 1) {

                    if (key == 2) {

                        GS60_Android_Main.game.stepCount |= (1 << 0);

                        GS60_Android_Main.game.difficulty.advance();

                        GS60_Android_Main.game.saveGame(true);
                        applyAutoMove();
                    }

                    return;
                }
            }

            if (endGameRequested) {
                return;
            }

            // Key 0 clears the busy state when nothing is animating and no message waits. If the
            // slot is still not ready, the key stops here.
            if (key == 0 && !GS60_Android_Main.game.activeSlot.isAnimating() &&
                    GS60_Android_Main.game.pendingCalls.size() == 0) {

                if (!GS60_Android_Main.game.activeSlot.locked) {

                    GS60_Android_Main.game.activeSlot.setBusy(false);

                    if (!GS60_Android_Main.game.activeSlot.ready) {
                        return;
                    }
                }
            }

            // Messages pending?
            if (GS60_Android_Main.game.pendingCalls.size() != 0) {

                // With messages queued, key 2 answers the first one with 1, and every key is kept
                // from the board.
                if (key == 2) {
                    ((MessageBox) GS60_Android_Main.game.pendingCalls.firstElement()).handleKey(1);
                }

                levelDone = true;
                return;
            }

            if (GS60_Android_Main.game.activeSlot.started) {
                return;
            }

            if (!inputLocked && !GS60_Android_Main.game.modalOpen) {

                // Blinking starts only for key 0 once a non-fading animation has run past step
                // 300.
                if (key == 0 && !fadeIn &&
                        animStep > 300) {
                    blinking = true;
                }

                if (!GS60_Android_Main.game.activeSlot.locked) {

                    // Capture previous state variables
                    pointsBefore = GS60_Android_Main.game.activeSlot.pointsNow();
                    lastActionBefore = GS60_Android_Main.game.activeSlot.lastActionTime;
                    flipsBefore = GS60_Android_Main.game.activeSlot.flips;

                    int moveScoreBefore = GS60_Android_Main.game.activeSlot.moveScore;
                    int usefulTapsBefore = GS60_Android_Main.game.activeSlot.usefulTaps;
                    int uselessTapsBefore = GS60_Android_Main.game.activeSlot.uselessTaps;

                    // Capture score
                    final int commerceScore = GS60_Android_Main.game.activeSlot.totalScore();

                    GS60_Android_Main.game.activeSlot.applyMove(key);

                    // Score gained by this key alone, e.g. 120 before and 135 after gives 15. It
                    // is added to moveScore, so any score change is reported as a card move below.
                    int currentTimer = GS60_Android_Main.game.activeSlot.totalScore() - commerceScore;

                    if (currentTimer != 0) {
                        GS60_Android_Main.game.activeSlot.moveScore += currentTimer;
                    }

                    // One-based number of this action. actionCount only grows when an event is
                    // actually sent.
                    final int actionNum = GS60_Android_Main.game.activeSlot.actionCount + 1;

                    // Seconds since the last action time
                    int btAdCount = lastActionBefore != 0 ?
                            (GS60_Android_Main.game.activeSlot.nowMs - lastActionBefore) / 1000 : 0;
                    int difference = (GS60_Android_Main.game.activeSlot.pointsNow() - pointsBefore);

                    // Moved a card?
                    if ((GS60_Android_Main.game.activeSlot.moveScore - moveScoreBefore) != 0) {

                        AnalyticsEvent analyticsEvent = GS60_Android_Main.game.analytics.newEvent("game_action:completed");
                        analyticsEvent.putString("action_type", "move_card");
                        analyticsEvent.putLong("action_num", actionNum);
                        analyticsEvent.putLong("action_time", btAdCount);
                        analyticsEvent.putLong("action_score", difference);
                        analyticsEvent.release();

                        GS60_Android_Main.game.activeSlot.actionCount++;

                        // Flipped the deck?
                    } else if ((GS60_Android_Main.game.activeSlot.flips - flipsBefore) != 0) {

                        AnalyticsEvent analyticsEvent = GS60_Android_Main.game.analytics.newEvent("game_action:completed");
                        analyticsEvent.putString("action_type", "flip_card_deck");
                        analyticsEvent.putLong("action_num", actionNum);
                        analyticsEvent.putLong("action_time", btAdCount);
                        analyticsEvent.putLong("action_score", difference);
                        analyticsEvent.release();

                        GS60_Android_Main.game.activeSlot.actionCount++;

                        // Useful tap?
                    } else if ((GS60_Android_Main.game.activeSlot.usefulTaps - usefulTapsBefore) != 0) {

                        AnalyticsEvent analyticsEvent = GS60_Android_Main.game.analytics.newEvent("game_action:completed");
                        analyticsEvent.putString("action_type", "tap_card_useful");
                        analyticsEvent.putLong("action_num", actionNum);
                        analyticsEvent.putLong("action_time", btAdCount);
                        analyticsEvent.putLong("action_score", difference);
                        analyticsEvent.release();

                        GS60_Android_Main.game.activeSlot.actionCount++;

                        // Useless tap?
                    } else if ((GS60_Android_Main.game.activeSlot.uselessTaps - uselessTapsBefore) != 0) {

                        AnalyticsEvent analyticsEvent = GS60_Android_Main.game.analytics.newEvent("game_action:completed");
                        analyticsEvent.putString("action_type", "tap_card_useless");
                        analyticsEvent.putLong("action_num", actionNum);
                        analyticsEvent.putLong("action_time", btAdCount);
                        analyticsEvent.putLong("action_score", difference);
                        analyticsEvent.release();

                        GS60_Android_Main.game.activeSlot.actionCount++;
                    }
                }
            }
        }
    }

    public void applyAutoMove() {

        // On victory the revealed flag and pending work are cleared, and the first-time hint is
        // not shown.
        if (GS60_Android_Main.game.isVictory) {

            GS60_Android_Main.game.activeSlot.repaint = true;
            GS60_Android_Main.game.revealedCards[
                    GS60_Android_Main.game.activeSlot.variant] = false;
            GS60_Android_Main.game.activeSlot.clearPending();
            return;
        }

        // Bit for this variant not yet set?
        if ((GS60_Android_Main.game.fieldMask >> GS60_Android_Main.game.activeSlot.variant & 1) == 0) {

            GS60_Android_Main.game.fieldMask |= 1 << GS60_Android_Main.game.activeSlot.variant;

            hidden = false;
            hintShown = true;
            GS60_Android_Main.game.revealedCards[
                    GS60_Android_Main.game.activeSlot.variant] = false;
        }
    }

    /**
     * Counts down the slot's remaining time in capped steps while a game is running and not
     * finished, then draws a full-screen overlay that darkens as time runs out.
     */
    public void updateTimer() {

        // Active?
        if (GS60_Android_Main.game.activeSlot.started &&
                !GS60_Android_Main.game.activeSlot.finished) {

            // Current time
            int now = (int) SystemClock.uptimeMillis();
            // Both times come from uptimeMillis cast to int. Subtracting in int arithmetic still
            // gives the right step when the cast value wraps.
            int dt = (now - GS60_Android_Main.game.activeSlot.lastTickMs);

            GS60_Android_Main.game.activeSlot.lastTickMs = (int) SystemClock.uptimeMillis();

            // Sanity check
            if (dt < 0) {
                dt = 0;
            }

            // Possible suspend?
            if (dt > 5000) {
                dt = 10;
            }

            // Limit the step
            if (dt > 60) {
                dt = 60;
            }

            // Update the timer
            if (!GS60_Android_Main.game.activeSlot.paused) {
                GS60_Android_Main.game.activeSlot.remaining -= dt;
            }

            // Clamp
            if (GS60_Android_Main.game.activeSlot.remaining < 0) {
                GS60_Android_Main.game.activeSlot.remaining = 0;
            }

            // Alpha grows from 0 to 192 as the remaining time runs out
            int cy = ((500 - GS60_Android_Main.game.activeSlot.remaining) * 192) / 500;
            GS60_Android_Main.game.renderer.alpha = cy;

            GS60_Android_Main.game.setScrollX(0);

            int oldV6 = GS60_Android_Main.game.setHudFlags(0, false);

            // Draw a full-screen rectangle
            GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth,
                    GS60_Android_Main.game.screenHeight);

            GS60_Android_Main.game.setHudFlags(oldV6, true);

            GS60_Android_Main.game.renderer.alpha = 255;
        }
    }

    /**
     * Resets animation flags
     */
    public void resetFlags() {

        // Cancel the fade-in
        if (fadeIn) {
            // animStep is reset only when a fade-in was running.
            fadeIn = false;
            animStep = 0;
        }

        animating = false;

        // Stop blinking
        blinking = false;
    }

    /**
     * On the first update after a finished game: sets bit 0 of achievedFlags for the variant's
     * condition, records the placement, and reports the score.
     */
    public void updateAchievements() {

        // Runs once per finished game: awaitingInput is set below, and this block needs it false.
        if (GS60_Android_Main.game.activeSlot.started &&
                GS60_Android_Main.game.activeSlot.finished &&
                !awaitingInput) {

            // Achievement data is recorded only when value 6 is positive and the streak state is
            // enabled with a current entry.
            GS60_Android_Main.game.activeMenu.pressedPending =
                    GS60_Android_Main.game.getValueAt(6) > 0 &&
                            GS60_Android_Main.game.streakState.enabled &&
                            GS60_Android_Main.game.streakState.current != null;

            if (GS60_Android_Main.game.activeMenu.pressedPending) {

                // Per-variant conditions that set bit 0 of the achieved flags
                if (GS60_Android_Main.game.activeSlot.variant == 1 &&
                        GS60_Android_Main.game.pendingCount <= 2 &&
                        (GS60_Android_Main.game.activeSlot.extra[0] == 0 ||
                                GS60_Android_Main.game.activeSlot.extra[0] == 1)) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }


                if (GS60_Android_Main.game.activeSlot.variant == 3 && GS60_Android_Main.game.extraCount != 15) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.variant == 4 &&
                        !GS60_Android_Main.game.activeSlot.hasFlag(28)) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.variant == 5 &&
                        GS60_Android_Main.game.activeSlot.countOf(28) >= 5) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.variant == 6 && GS60_Android_Main.game.adShown) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                // Cells 0/4/8, 1/5/9, 2/6/10 and 3/7/11 hold matching cards
                if (GS60_Android_Main.game.activeSlot.variant == 7 &&
                        !GS60_Android_Main.game.activeSlot.hasFlag(8) &&
                        !GS60_Android_Main.game.activeSlot.hasFlag(9) &&
                        !GS60_Android_Main.game.activeSlot.hasFlag(10) &&
                        !GS60_Android_Main.game.activeSlot.hasFlag(11) &&
                        GS60_Android_Main.game.activeSlot.cardAt(
                                GS60_Android_Main.game.activeSlot.cellIndex(0)) ==
                                GS60_Android_Main.game.activeSlot.cardAt(
                                        GS60_Android_Main.game.activeSlot.cellIndex(4)) &&
                        GS60_Android_Main.game.activeSlot.cardAt(
                                GS60_Android_Main.game.activeSlot.cellIndex(4)) ==
                                GS60_Android_Main.game.activeSlot.cardAt(
                                        GS60_Android_Main.game.activeSlot.cellIndex(8)) &&
                        GS60_Android_Main.game.activeSlot.cardAt(
                                GS60_Android_Main.game.activeSlot.cellIndex(1)) ==
                                GS60_Android_Main.game.activeSlot.cardAt(
                                        GS60_Android_Main.game.activeSlot.cellIndex(5)) &&
                        GS60_Android_Main.game.activeSlot.cardAt(
                                GS60_Android_Main.game.activeSlot.cellIndex(5)) ==
                                GS60_Android_Main.game.activeSlot.cardAt(
                                        GS60_Android_Main.game.activeSlot.cellIndex(9)) &&
                        GS60_Android_Main.game.activeSlot.cardAt(
                                GS60_Android_Main.game.activeSlot.cellIndex(2)) ==
                                GS60_Android_Main.game.activeSlot.cardAt(
                                        GS60_Android_Main.game.activeSlot.cellIndex(6)) &&
                        GS60_Android_Main.game.activeSlot.cardAt(
                                GS60_Android_Main.game.activeSlot.cellIndex(6)) ==
                                GS60_Android_Main.game.activeSlot.cardAt(
                                        GS60_Android_Main.game.activeSlot.cellIndex(10)) &&
                        GS60_Android_Main.game.activeSlot.cardAt(
                                GS60_Android_Main.game.activeSlot.cellIndex(3)) ==
                                GS60_Android_Main.game.activeSlot.cardAt(
                                        GS60_Android_Main.game.activeSlot.cellIndex(7)) &&
                        GS60_Android_Main.game.activeSlot.cardAt(
                                GS60_Android_Main.game.activeSlot.cellIndex(7)) ==
                                GS60_Android_Main.game.activeSlot.cardAt(
                                        GS60_Android_Main.game.activeSlot.cellIndex(11))) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }


                if (GS60_Android_Main.game.activeSlot.variant == 8 && GS60_Android_Main.game.adShown) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.variant == 10 &&
                        GS60_Android_Main.game.activeSlot.countOf(7) >= 5) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.variant == 16 && GS60_Android_Main.game.adRequested) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.variant == 2 && GS60_Android_Main.game.activeSlot.extra[0] == 2) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }


                // Update the cell cache
                for (int i = 0; i < 1024; i++) {

                    // Valid?
                    if (GS60_Android_Main.game.streakState.activeFlags[i] >= 0) {
                        GS60_Android_Main.game.streakState.cellCache[i] = GS60_Android_Main.game.streakState.getCellValue(i);
                    }
                }

                GS60_Android_Main.game.streakState.recordPlacement(GS60_Android_Main.game.activeSlot.variant,
                        GS60_Android_Main.game.currentPile.count, GS60_Android_Main.game.activeSlot.nowMs / 1000,
                        GS60_Android_Main.game.currentXp,
                        GS60_Android_Main.game.activeSlot.moveCount,
                        GS60_Android_Main.game.activeSlot.uselessTaps,
                        GS60_Android_Main.game.cardBackId,
                        GS60_Android_Main.game.cardFrontId,
                        GS60_Android_Main.game.backgroundId,
                        GS60_Android_Main.game.activeSlot.bonus,
                        GS60_Android_Main.game.doorCount,
                        GS60_Android_Main.game.activeSlot.achievedFlags);
            }

            awaitingInput = true;
            onRoundCompleted();

            // gameType must be at least 1 to index these arrays. For example 12 and 3 give 9.
            GS60_Android_Main.game.lastValue =
                    GS60_Android_Main.game.faceCounts[
                            GS60_Android_Main.game.gameType - 1] -
                            GS60_Android_Main.game.negativeDeltas[
                                    GS60_Android_Main.game.gameType - 1];


            GS60_Android_Main.game.reportWinnableScore(
                    GS60_Android_Main.game.activeSlot.variant, GS60_Android_Main.game.currentPile.count,
                    GS60_Android_Main.game.activeSlot.finalScore,
                    GS60_Android_Main.game.currentXp);
        }
    }


    /**
     * Shows a one-time update notice, but only when no dialog, menu, lock, hint or animation is in
     * the way.
     */
    public void showUpdateNotices() {

        // At most one notice, and only while nothing else is in the way
        if (gap < 1 && !GS60_Android_Main.game.modalOpen &&
                !GS60_Android_Main.game.isActive() && !GS60_Android_Main.game.activeSlot.locked &&
                !hintShown && GS60_Android_Main.game.contextState.animState == 0) {

            if (!GS60_Android_Main.game.isBlank) {

                if (GS60_Android_Main.activity != null) {

                    GS60_Android_Main.activity.showDialog(0, "Card Speed Update!",
                            "New card speed options added!" +
                                    "\\\\Go to Settings then select your Card Speed to try this out!",
                            "Okay", 0, 0, 0, null, 0, 0,
                            0, null,
                            0, 0, 0);
                }

                GS60_Android_Main.game.particleSystem.reset();
                // The flag is set and saved right away, so this notice is not shown again after
                // the save.
                GS60_Android_Main.game.isBlank = true;

                GS60_Android_Main.game.saveGame(true);
                gap++;

            } else if (GS60_Android_Main.game.activeSlot.variant == 1 && !GS60_Android_Main.game.isCapped) {

                if (GS60_Android_Main.activity != null) {

                    GS60_Android_Main.activity.showDialog(0, "Gameplay Update!",
                            "We have updated the rules of Klondike solitaire! " +
                                    "\\\\You can now pull cards from the Foundation piles back to the Tableau!",
                            "Okay", 0, 0, 0, null, 0, 0, 0,
                            null,
                            0, 0, 0);
                }

                GS60_Android_Main.game.particleSystem.reset();
                // Same as above: set and saved, so the rules notice for variant 1 is shown once.
                GS60_Android_Main.game.isCapped = true;

                GS60_Android_Main.game.saveGame(true);
                gap++;
            }
        }
    }


    /**
     * Queues popup 1069 and draws it
     */
    public void showTutorialPopup() {

        GS60_Android_Main.game.pendingDialogId = 1069;
        // x is half of hintTimer plus centerX, e.g. 200 and 40 give 140.
        GS60_Android_Main.game.drawWithLayerSave(GS60_Android_Main.game.hintTimer / 2 +
                        GS60_Android_Main.game.centerX,
                0, GS60_Android_Main.game.inputState.scaled(0, 122), 0,
                1068, 1069, 0);
    }

    /**
     * Same reset as on entry: the ad state is cleared and the next action_time counts from now.
     */
    private void resetTimer2() {

        commercialFinished = false;
        startTime = 0;
        GS60_Android_Main.game.activeSlot.lastActionTime = GS60_Android_Main.game.activeSlot.nowMs;
    }

    /**
     * Identical to resetTimer2.
     */
    private void restartTimer() {

        commercialFinished = false;
        startTime = 0;
        GS60_Android_Main.game.activeSlot.lastActionTime = GS60_Android_Main.game.activeSlot.nowMs;
    }


    public void checkCardColor(int color) {
        boolean currentFlag;

        currentFlag = GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.variant];
    }


    public void onResume2() {
    }

    @Override
    public void onRefresh() {
        GS60_Android_Main.game.updateMusic();
    }
}

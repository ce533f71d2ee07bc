package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Gameplay screen state. layoutBoard fills baseOffsetX, baseOffsetY, boardWidth and boardHeight,
 * and releaseResources frees every texture and effect that this class holds.
 */
class GameplayState extends Screen {
    public BitmapTexture decorImage33;
    public BitmapTexture backgroundImage;
    public BitmapTexture cursorImage;
    public boolean dialogShown;
    public BitmapTexture dialogImage;
    public BitmapTexture errorImage;
    public boolean blockedByDialog;
    public BitmapTexture frameImage;
    public boolean inputLocked;
    public BitmapTexture decorImage31;
    int boxHeight;
    int helpCount;
    public boolean paused2;
    public GameState effectHandleA;
    public GameState effectHandleB;
    public GameState digitSheet;
    public GameState effectHandleD;
    public boolean commercialShown;
    public GameState boxSheet;
    public boolean bonusShown;
    public BitmapTexture boostBadgeImage;
    public int animStep;
    public int boardTop;
    public int firstLimit;
    public int secondLimit;
    public int bannerY;
    public int limitCounter;
    public boolean fadingIn;
    public int animDelay;
    public boolean limitsEnabled;
    public boolean dragStarted;
    private int frameIndex;
    public boolean firstLimitHit;
    public boolean secondLimitHit;
    public int cellPadding;
    public boolean counterLimitHit;
    public int offsetA;
    public int baseOffsetX;
    public int baseOffsetY;
    public int currentValue;
    public int boardWidth;
    public int boardHeight;
    public BitmapTexture decorImage3;
    public int bonusCoins;
    public BitmapTexture decorImage2;
    public int bonusTime;
    public BitmapTexture decorImage6;
    public int opponentX;
    public BitmapTexture cardImage;
    public int opponentY;
    public BitmapTexture deckImage;
    public int animIndex;
    public BitmapTexture boxFrame;
    public BitmapTexture backImage;
    public BitmapTexture actionButtonImage;
    public BitmapTexture badgeSprite;
    public BitmapTexture iconImage;
    private int loadedBits;
    public BitmapTexture decorImage7;
    public boolean autoPlay;
    public BitmapTexture backgroundImage2;
    public BitmapTexture crownSprite;
    private int[] confettiIds = new int[5];
    public boolean hintShown = false;
    public boolean effectsLoaded = false;
    public String label = null;

    /** Shows the end-of-round message and grants the round's coin reward. */
    public void onRoundCompleted() {
        int reward;
        StringBuffer sb = new StringBuffer(1024);
        GS60_Android_Main.game.currentPile.update();
        GameEngine g = GS60_Android_Main.game;
        SolitaireGame s = g.solitaire;
        int reasonCat = 0;
        // With no details, category 0 is used, so each end reason falls back to its first text
        // variant.
        if (s.detailCount > 0) {
            reasonCat = s.details[0];
        }
        if (s.won) {
            int id = 0;
            g.lastEndReason = s.endReason;
            // End reasons outside 1 to 16 leave id at 0, and that value is still passed to
            // showEndMessage.
            switch (g.lastEndReason) {
                case 1:
                    // Categories past the listed ones, negatives included, take the last variant.
                    // For example, reason 1 with category 7 shows endText1d.
                    id = (reasonCat == 0) ? g.endText1a : (reasonCat == 1) ? g.endText1b : (reasonCat == 2) ? g.endText1c : g.endText1d;
                    break;
                case 2:
                    id = (reasonCat == 0) ? g.endText2a : (reasonCat == 1) ? g.endText2b : g.endText2c;
                    break;
                case 3:
                    id = g.endText3;
                    break;
                case 4:
                    id = g.endText4;
                    break;
                case 5:
                    id = (reasonCat == 0) ? g.endText5a : g.endText5b;
                    break;
                case 6:
                    id = g.endText6;
                    break;
                case 7:
                    id = g.endText7;
                    break;
                case 8:
                    id = g.endText8;
                    break;
                case 9:
                    id = g.endText9;
                    break;
                case 10:
                    id = (reasonCat == 0) ? g.endText10a : g.endText10b;
                    break;
                case 11:
                    id = g.endText11;
                    break;
                case 12:
                    id = g.endText12;
                    break;
                case 13:
                    id = g.endText13;
                    break;
                case 14:
                    id = g.endText14;
                    break;
                case 15:
                    id = g.endText15;
                    break;
                case 16:
                    id = g.endText16;
                    break;
            }
            g.messageOffset = 0;
            g.showEndMessage(id);
            opponentX = 0;
            g = GS60_Android_Main.game;
            if (g.solitaire.won) {
                opponentX = g.roundCoins;
            }
            bonusTime = bonusCoins = 0;
            if (g.bonusActive) {
                if (g.bonusPercent > 0) {
                    // The percentage applies only to the base round coins, because it is added
                    // before the unit bonus. Integer division truncates: 250 coins at 15% gives
                    // 37.
                    bonusCoins = opponentX * g.bonusPercent / 100;
                    opponentX += bonusCoins;
                }
                // When the checker is unavailable, the stored units are cleared on the game
                // itself, not only skipped for this payout.
                if (!g.bonusChecker.isAvailable()) {
                    g.bonusUnits = 0;
                }
                if (g.bonusUnits > 0) {
                    // For example, 3 units at 20 coins each add 60.
                    bonusTime = g.bonusUnits * g.coinsPerBonusUnit;
                    opponentX += bonusTime;
                }
            }
            opponentY = 1;
            animIndex = 0;
            reward = 0;
            // Scans the 23 game modes for the first one whose end reason and rule set match. If
            // none matches, label keeps its previous value.
            while (true) {
                if (reward < 23) {
                    g = GS60_Android_Main.game;
                    ScreenRenderer boxScreen = g.gameModes[reward];
                    if (boxScreen.modeType == g.solitaire.endReason && boxScreen.ruleSet == g.currentPile.ruleSet) {
                        sb.setLength(0);
                        g = GS60_Android_Main.game;
                        g.textTable.appendText(sb, -1, 0, g.gameModes[reward].titleTextId);
                        // A negative subtitle id means no subtitle, so the " - " separator is
                        // added only when one exists.
                        if (GS60_Android_Main.game.gameModes[reward].subtitleTextId >= 0) {
                            sb.append(" - ");
                            g = GS60_Android_Main.game;
                            g.textTable.appendText(sb, -1, 0, g.gameModes[reward].subtitleTextId);
                        }
                        label = null;
                        label = sb.toString();
                        break;
                    }
                    reward++;
                } else {
                    break;
                }
            }
            g = GS60_Android_Main.game;
            g.session.pendingFlags[0] = g.session.pendingFlags[1] = g.session.pendingFlags[2] = false;
            // opponentX now holds base, percent and unit coins together. That total is what the
            // wallet receives.
            reward = opponentX;
            g.wallet.add(0, reward);
            g = GS60_Android_Main.game;
            // Stats slots are 1-based, so statsSlot must be at least 1. A zero or negative total
            // is added to coinsSpent, not coinsEarned.
            if (reward > 0) {
                int[] arr = g.coinsEarned;
                int idx = g.statsSlot - 1;
                arr[idx] += reward;
            } else {
                int[] arr = g.coinsSpent;
                int idx = g.statsSlot - 1;
                arr[idx] += reward;
            }
            // No analytics event is sent for a zero reward. The payload is a small JSON object,
            // for example {"coins":60}.
            if (reward != 0) {
                sb = new StringBuffer(1024);
                sb.append("{\"coins\":").append(reward).append("}");
                AnalyticsEvent evt = GS60_Android_Main.game.analytics.newEvent("reward:collected");
                evt.putString("feature", "round_completed");
                evt.putLong("is_for_ads", 0L);
                evt.putString("reward_reason", "");
                evt.putString("reward", sb.toString());
                evt.send();
            }
            // The overlay opens only when value 6 is positive, the session is ready and an item is
            // pending. Otherwise the activity state is captured before the round ends, so the
            // snapshot precedes endRound.
            if (GS60_Android_Main.game.getValueAt(6) > 0 && GS60_Android_Main.game.session.ready && GS60_Android_Main.game.session.pendingItem != null) {
                g = GS60_Android_Main.game;
                g.overlay.open();
                g = GS60_Android_Main.game;
                g.session.busy = false;
                g.overlay.closing = false;
            } else {
                g = GS60_Android_Main.game;
                g.savedState = null;
                g.savedState = GS60_Android_Main.activity.buildState();
                GS60_Android_Main.game.endRound(false, false);
            }
        }
        // Runs whether or not the round was won.
        GS60_Android_Main.game.refreshScreen(true);
    }

    /** Resets the limit values and their flags. */
    public void resetLimits() {
        // Both limits start at 999999 and all hit flags are cleared, so no limit counts as reached
        // after a reset.
        firstLimit = 999999;
        secondLimit = 999999;
        limitCounter = 0;
        limitsEnabled = true;
        firstLimitHit = false;
        secondLimitHit = false;
        counterLimitHit = false;
    }

    /** Loads the popup and badge images. */
    public void loadSprites() {
        // Each texture object is created once and reused, but its image is loaded again on every
        // call.
        if (boostBadgeImage == null) {
            boostBadgeImage = new BitmapTexture();
        }
        boostBadgeImage.d("g_boost_quantity_badge.png");
        if (decorImage2 == null) {
            decorImage2 = new BitmapTexture();
        }
        decorImage2.d("m_frame_popups.png");
        if (decorImage3 == null) {
            decorImage3 = new BitmapTexture();
        }
        decorImage3.d("m_innerframe_notitle.png");
        if (decorImage6 == null) {
            decorImage6 = new BitmapTexture();
        }
        decorImage6.d("m_action_btn.png");
    }

    /** Undoes the last move; returns whether a move was undone. */
    public boolean rewindMoves() {
        int offset;
        SolitaireGame s = GS60_Android_Main.game.solitaire;
        // A game that ended in a win cannot be undone.
        if (s.gameOver && s.won) {
            return false;
        }
        commercialShown = false;
        // Index of the newest history entry, taken before the undo changes the history.
        offset = s.moveHistory.size() - 1;
        int cnt = GS60_Android_Main.game.solitaire.movesMade();
        // The undo counts as successful only when it returns 1. Any other result plays a sound and
        // reports that undo is unavailable.
        if (GS60_Android_Main.game.solitaire.undoManager.undo() == 1) {
            GS60_Android_Main.game.undoUsed = true;
            // Number of moves the undo removed. Each one costs pointsPerMove times a decreasing
            // index, clamped at 0. With index 4, 2 points per move and two moves undone, the score
            // drops by 8 + 6 = 14.
            int diff = cnt - GS60_Android_Main.game.solitaire.movesMade();
            while (true) {
                cnt = diff;
                if (cnt <= 0) {
                    break;
                }
                if (offset < 0) {
                    offset = 0;
                }
                s = GS60_Android_Main.game.solitaire;
                s.score -= s.pointsPerMove * offset;
                offset--;
                diff = cnt - 1;
            }
            s = GS60_Android_Main.game.solitaire;
            s.gameOver = false;
            s.idleTicks = 0;
            // Every queued message is dismissed and removed. dismissingMessages stays true after
            // the queue empties.
            while (GS60_Android_Main.game.messageQueue.size() != 0) {
                if (GS60_Android_Main.game.messageQueue.size() != 0) {
                    GS60_Android_Main.game.dismissingMessages = true;
                    ((MessageBox) GS60_Android_Main.game.messageQueue.firstElement()).dismiss();
                    GS60_Android_Main.game.messageQueue.removeElementAt(0);
                }
            }
            GS60_Android_Main.game.solitaire.refreshTableau();
            SolitaireGame solitaireGame = GS60_Android_Main.game.solitaire;
            solitaireGame.showScore(solitaireGame.getScore());
            cnt = 1;
        } else {
            GS60_Android_Main.game.audio.play(6);
            GS60_Android_Main.game.onUndoUnavailable();
            s = GS60_Android_Main.game.solitaire;
            // The toast is skipped only when a game exists and is in quiet mode.
            if (s == null || !s.quietMode) {
                GS60_Android_Main.game.toast.show(GS60_Android_Main.game.noUndoText, 40, cnt = 0);
            } else {
                cnt = 0;
            }
        }
        GS60_Android_Main.game.updateButtons();
        // True only when the undo succeeded.
        return cnt != 0;
    }

    /** Fits card size and margins to the play area; sizes use 14-bit fixed point. */
    public void layoutBoard() {
        int mw;
        GS60_Android_Main.game.measureScreen();
        // Both checks guard the later divisions by card height and by area height.
        if (GS60_Android_Main.game.cardImageHeight == 0) {
            return;
        }
        if (GS60_Android_Main.game.areaHeight == 0) {
            return;
        }
        int w1 = GS60_Android_Main.game.cardImageWidth;
        int h1 = GS60_Android_Main.game.cardImageHeight;
        // Width-to-height ratio in 14-bit fixed point. A 100x150 card gives (100 << 14) / 150 =
        // 10922, about 0.667.
        int ratio = (int) (((long) w1 << 14) / (long) h1);
        this.offsetA = 0;
        this.cellPadding = 0;
        GS60_Android_Main.game.solitaire.cardWidth = w1;
        GS60_Android_Main.game.solitaire.cardHeight = h1;
        int cellEdge = (int) ((long) w1 * (long) GS60_Android_Main.game.solitaire.marginPerMille / 1000L) >> 14;
        GS60_Android_Main.game.solitaire.marginX = cellEdge;
        GS60_Android_Main.game.solitaire.marginY = cellEdge;
        int pad = GS60_Android_Main.game.areaWidth;
        int vPad = GS60_Android_Main.game.solitaire.requiredWidth(GS60_Android_Main.game.layoutMode + 1);
        int hPad = GS60_Android_Main.game.solitaire.requiredHeight(GS60_Android_Main.game.layoutMode + 1);
        // The axis with less room left over sets the starting scale. Area width 1000 with 1200
        // required gives (800 << 14) / 1000 = 13107, about 0.8 of the image height.
        if (pad - vPad < GS60_Android_Main.game.areaHeight - hPad) {
            mw = ((pad - vPad + pad) << 14) / pad;
        } else {
            mw = ((GS60_Android_Main.game.areaHeight - hPad + GS60_Android_Main.game.areaHeight) << 14) / GS60_Android_Main.game.areaHeight;
        }
        GS60_Android_Main.game.solitaire.cardHeight = (int) ((long) GS60_Android_Main.game.cardImageHeight * (long) mw >> 14);
        // Grow the card height until it no longer fits, then shrink until it does.
        int pass = 1;
        while (true) {
            // Width follows height through the fixed ratio, so the card's aspect is kept on every
            // step.
            GS60_Android_Main.game.solitaire.cardWidth = (int) ((long) GS60_Android_Main.game.solitaire.cardHeight * (long) ratio >> 14);
            int edge = (GS60_Android_Main.game.solitaire.cardWidth * GS60_Android_Main.game.solitaire.marginPerMille) / 1000;
            GS60_Android_Main.game.solitaire.marginY = edge;
            GS60_Android_Main.game.solitaire.marginX = edge;
            this.offsetA = edge;
            this.cellPadding = edge;
            // Compact boards get no top offset. Non-compact boards reserve it twice, above and
            // below.
            if (GS60_Android_Main.game.solitaire.isCompact()) {
                this.offsetA = 0;
            }
            vPad = GS60_Android_Main.game.solitaire.requiredWidth(GS60_Android_Main.game.layoutMode + 1);
            hPad = GS60_Android_Main.game.solitaire.requiredHeight(GS60_Android_Main.game.layoutMode + 1);
            int al = pad - vPad - (this.cellPadding * 2);
            int ad = GS60_Android_Main.game.areaHeight - hPad - this.offsetA;
            if (!GS60_Android_Main.game.solitaire.isCompact()) {
                ad -= this.offsetA;
            }
            // While growing, height still rises on the step that first fails. The shrink phase
            // then removes one pixel at a time until both remainders are non-negative.
            if (pass != 0) {
                if (al < 0 || ad < 0) {
                    pass = 0;
                }
                GS60_Android_Main.game.solitaire.cardHeight++;
                continue;
            }
            if (al >= 0 && ad >= 0) {
                break;
            }
            GS60_Android_Main.game.solitaire.cardHeight--;
        }
        // Widen the horizontal margin up to 30% of the card width.
        int pass2 = 0;
        while (true) {
            // Widens the margin one pixel per pass. On the first failure, or past 30% of the card
            // width, it steps back 2. The final pass adds 1 again, leaving it one below the
            // failing value.
            this.cellPadding = ++GS60_Android_Main.game.solitaire.marginX;
            vPad = pad - GS60_Android_Main.game.solitaire.requiredWidth(GS60_Android_Main.game.layoutMode + 1);
            int al = vPad - (this.cellPadding * 2);
            // Side padding is half the leftover width, which centres the board horizontally.
            this.cellPadding = vPad / 2;
            if (pass2 != 0) {
                break;
            }
            if (al >= 0 && GS60_Android_Main.game.solitaire.marginX <= GS60_Android_Main.game.solitaire.cardWidth * 30 / 100) {
                continue;
            }
            GS60_Android_Main.game.solitaire.marginX -= 2;
            pass2 = 1;
        }
        // Widen the vertical margin up to 30% of the card height.
        if (!GS60_Android_Main.game.solitaire.isCompact()) {
            int pass3 = 0;
            while (true) {
                // Same stepping as the horizontal margin, capped at 30% of the card height.
                this.offsetA = ++GS60_Android_Main.game.solitaire.marginY;
                int needed = GS60_Android_Main.game.solitaire.requiredHeight(GS60_Android_Main.game.layoutMode + 1);
                hPad = GS60_Android_Main.game.areaHeight - needed;
                int ad = hPad - (this.offsetA * 2);
                this.offsetA = hPad / 2;
                if (!GS60_Android_Main.game.solitaire.isCompact()) {
                    // A bottom-aligned board that fits puts three quarters of the spare height
                    // above it. Otherwise the spare height is split evenly.
                    if (GS60_Android_Main.game.solitaire.isBottomAligned() && GS60_Android_Main.game.areaHeight >= needed) {
                        this.offsetA = (hPad * 3) / 4;
                    } else {
                        this.offsetA = hPad / 2;
                    }
                }
                if (pass3 != 0) {
                    break;
                }
                if (ad >= 0 && GS60_Android_Main.game.solitaire.marginY <= (GS60_Android_Main.game.solitaire.cardHeight * 30) / 100) {
                    continue;
                }
                GS60_Android_Main.game.solitaire.marginY -= 2;
                pass3 = 1;
            }
        } else {
            GS60_Android_Main.game.solitaire.requiredHeight(GS60_Android_Main.game.layoutMode + 1);
        }
        if (!GS60_Android_Main.game.solitaire.isCompact()) {
            // Moves the board up by about 9.8% of the banner height, for example 19 for a
            // 200-pixel banner. It never goes above 0.
            this.offsetA -= (GS60_Android_Main.game.bannerHeight * 100) / 1024;
            if (this.offsetA < 0) {
                this.offsetA = 0;
            }
        }
        int s1 = this.cellPadding;
        this.baseOffsetX = s1;
        int s2 = this.offsetA;
        this.baseOffsetY = s2;
        this.boardWidth = GS60_Android_Main.game.solitaire.cardWidth;
        this.boardHeight = GS60_Android_Main.game.solitaire.cardHeight;
        GS60_Android_Main.game.solitaire.snapFactor = 4096;
        GS60_Android_Main.game.solitaire.dropFactor = 6553;
        // Fan offset is 1/15 of the card width with a floor of 1, so a 90-wide card gets 6, and
        // wideFanOffset is one and a half times that.
        GS60_Android_Main.game.solitaire.fanOffset = GS60_Android_Main.game.solitaire.cardWidth / 15;
        if (GS60_Android_Main.game.solitaire.fanOffset < 1) {
            GS60_Android_Main.game.solitaire.fanOffset = 1;
        }
        GS60_Android_Main.game.solitaire.wideFanOffset = (GS60_Android_Main.game.solitaire.fanOffset * 3) / 2;
        GS60_Android_Main.game.solitaire.layout.apply(GS60_Android_Main.game.areaX, GS60_Android_Main.game.areaHeight - s2, s1, s2, GS60_Android_Main.game.gapX, GS60_Android_Main.game.gapY, GS60_Android_Main.game.solitaire.cardHeight, GS60_Android_Main.game.solitaire.cardWidth, GS60_Android_Main.game.solitaire.marginX, GS60_Android_Main.game.solitaire.marginY, GS60_Android_Main.game.gapX, GS60_Android_Main.game.gapY, GS60_Android_Main.game.layoutMode);
        // Marks the layout as current for this area height and clears the pending resize.
        GS60_Android_Main.game.lastLayoutHeight = GS60_Android_Main.game.areaHeight;
        GS60_Android_Main.game.layoutDirty = false;
        GS60_Android_Main.game.resizePending = false;
    }

    /** Tracks the new game and resets the round state. */
    public void startNewGame() {
        // Starts at 1, so the count includes the game now starting.
        int trackId = 1;
        for (int i = 0; i < 23; i++) {
            trackId += GS60_Android_Main.game.gameModes[i].gamesPlayed;
        }
        // Milestone events fire only at 1 to 10, 25, 50, 75 and 100 games. The plain New_Game
        // event fires every time.
        switch (trackId) {
            case 1:
                GS60_Android_Main.activity.trackEvent("New_Game_1", null, "kz44w0");
                break;
            case 2:
                GS60_Android_Main.activity.trackEvent("New_Game_2", null, "g0libo");
                break;
            case 3:
                GS60_Android_Main.activity.trackEvent("New_Game_3", null, "rw1b0r");
                break;
            case 4:
                GS60_Android_Main.activity.trackEvent("New_Game_4", null, "en5ozp");
                break;
            case 5:
                GS60_Android_Main.activity.trackEvent("New_Game_5", null, "qui5m4");
                break;
            case 6:
                GS60_Android_Main.activity.trackEvent("New_Game_6", null, "ypcl3f");
                break;
            case 7:
                GS60_Android_Main.activity.trackEvent("New_Game_7", null, "z7ha8r");
                break;
            case 8:
                GS60_Android_Main.activity.trackEvent("New_Game_8", null, "y3qco2");
                break;
            case 9:
                GS60_Android_Main.activity.trackEvent("New_Game_9", null, "jeserk");
                break;
            case 10:
                GS60_Android_Main.activity.trackEvent("New_Game_10", null, "6gnshq");
                break;
            case 100:
                GS60_Android_Main.activity.trackEvent("New_Game_100", null, "kvs5ts");
                break;
            case 25:
                GS60_Android_Main.activity.trackEvent("New_Game_25", null, "ng38zq");
                break;
            case 50:
                GS60_Android_Main.activity.trackEvent("New_Game_50", null, "rkkeaz");
                break;
            case 75:
                GS60_Android_Main.activity.trackEvent("New_Game_75", null, "43i67t");
                break;
        }
        GS60_Android_Main.activity.trackEvent("New_Game", null, "gyaoo6");
        blockedByDialog = false;
        GS60_Android_Main.game.hintVisible = false;
        GS60_Android_Main.game.autoFinishing = false;
        // Deals from the stored seed.
        GS60_Android_Main.game.solitaire.deal(GS60_Android_Main.game.solitaire.seed, true, false);
        GS60_Android_Main.game.solitaire.replayMode = false;
        paused2 = false;
        GS60_Android_Main.game.audio.currentTrack = 0;
        dialogShown = false;
        GS60_Android_Main.game.newGameStarted = true;
        GS60_Android_Main.game.resetBoardState();
        bonusShown = false;
        hintShown = false;
        // Uptime in milliseconds is truncated to int.
        frameIndex = (int) SystemClock.uptimeMillis();
        inputLocked = false;
        boxHeight = 0;
        helpCount = 0;
        autoPlay = true;
        // Scenery is reset only when value 34 equals 2.
        if (GS60_Android_Main.game.getValueAt(34) == 2) {
            GS60_Android_Main.game.scenery.reset();
        }
    }

    /** Frees the images, effects and sounds used by this screen. */
    public void releaseResources() {
        // Textures that were never created are skipped.
        if (boostBadgeImage != null) {
            boostBadgeImage.i();
        }
        if (decorImage2 != null) {
            decorImage2.i();
        }
        if (decorImage3 != null) {
            decorImage3.i();
        }
        if (decorImage6 != null) {
            decorImage6.i();
        }
        if (cardImage != null) {
            cardImage.i();
        }
        if (deckImage != null) {
            deckImage.i();
        }
        if (crownSprite != null) {
            crownSprite.i();
        }
        if (decorImage33 != null) {
            decorImage33.i();
        }
        if (backgroundImage != null) {
            backgroundImage.i();
        }
        if (cursorImage != null) {
            cursorImage.i();
        }
        if (dialogImage != null) {
            dialogImage.i();
        }
        if (errorImage != null) {
            errorImage.i();
        }
        if (frameImage != null) {
            frameImage.i();
        }
        if (boxFrame != null) {
            boxFrame.i();
        }
        if (deckImage != null) {
            deckImage.i();
        }
        if (badgeSprite != null) {
            badgeSprite.i();
        }
        if (iconImage != null) {
            iconImage.i();
        }
        if (backImage != null) {
            backImage.i();
        }
        if (actionButtonImage != null) {
            actionButtonImage.i();
        }
        if (decorImage7 != null) {
            decorImage7.i();
        }
        if (backgroundImage2 != null) {
            backgroundImage2.i();
        }
        if (decorImage31 != null) {
            decorImage31.i();
        }
        // Handles are nulled and the flag is cleared, so a second call does not remove the effects
        // again.
        if (effectsLoaded) {
            GS60_Android_Main.game.effectRegistry.remove(effectHandleA);
            GS60_Android_Main.game.effectRegistry.remove(boxSheet);
            GS60_Android_Main.game.effectRegistry.remove(effectHandleB);
            GS60_Android_Main.game.effectRegistry.remove(digitSheet);
            GS60_Android_Main.game.effectRegistry.remove(effectHandleD);
            effectHandleA = null;
            boxSheet = null;
            effectHandleB = null;
            digitSheet = null;
            effectHandleD = null;
            GS60_Android_Main.game.effectRegistry.unloadGroup(17);
            effectsLoaded = false;
        }
        // Bits 0 to 4 of loadedBits pair with the five confettiIds entries. The mask is cleared
        // once all five are checked, before the shared effects, scenery, audio and particles are
        // released.
        int i = 0;
        while (true) {
            if (i >= 5) {
                loadedBits = 0;
                GS60_Android_Main.game.effects.stop(11, 11);
                GS60_Android_Main.game.scenery.release();
                GS60_Android_Main.game.audio.release();
                GS60_Android_Main.game.particles.release();
                return;
            } else {
                // Each set bit marks a loaded confetti sound to unload.
                if (((loadedBits >> i) & 1) == 1) {
                    GS60_Android_Main.game.effects.unload(confettiIds[i]);
                }
                i++;
            }
        }
    }
}

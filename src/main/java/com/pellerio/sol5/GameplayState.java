/*
 * Runs the in-game solitaire screen on top of the shared engine held in GS60_Android_Main.game.
 * Each frame, onReset advances the play clocks, checks for layout changes, draws the board, the
 * HUD buttons and score box (layoutScoreBox, drawHudButton, drawScore), the bonus text and the
 * overlays, then autosaves and redraws. Input comes in two steps: onLevelEnd takes a code, maps
 * back (2) to the id registered last in the frame and sets dirty, and onTick acts on that code
 * only while dirty is set, so callers must run them in that order, as onReset does for its
 * synthetic presses. onProgress prepares the screen on entry, onSelect feeds board keys and logs
 * analytics, and onLevelStart releases the screen's resources. Much of the state is uptime stamps
 * kept here (helpCount, hintState, hudAlpha, frameIndex), checked against
 * SystemClock.uptimeMillis.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class GameplayState extends Screen {
    /**
     * Loaded on demand by the out-of-moves popup in onReset. Only its width is read, to derive
     * popupScale.
     */
    public BitmapTexture frameImage;
    public BitmapTexture backgroundImage;
    /**
     * Set by onLevelEnd once a press gets past the input lock, and consumed by onTick, which does
     * nothing while it is false. This makes one onTick run per accepted onLevelEnd. onProgress
     * clears it on entry.
     */
    public boolean dirty;
    public BitmapTexture decorImage;
    /**
     * Cleared by resetState and by applyAutoMove. onDestroy opens context state 15 only while it
     * is true and bit 0 of the engine's optionFlags is set.
     */
    public boolean hidden;
    public BitmapTexture backgroundImage2;
    public boolean resetNeeded;
    public BitmapTexture dialogImage;
    public boolean active;
    public BitmapTexture decorImage2;
    public boolean blinking;
    public BitmapTexture decorImage3;
    public int boardLeft;
    /**
     * Stamped by startGame. While it is nonzero, onTick ignores further store presses and onReset
     * keeps the play clock still. onReset clears it when it switches to the store.
     */
    int helpCount; // uptime when the content store was requested, 0 when none
    public int boxWidth;
    int slotCount;
    /**
     * Drives the popup zoom: for 500 ms after this stamp the scale stays 0, then it grows over 600
     * ms and holds at 1.0 from 1100 ms on.
     */
    public int hudAlpha; // uptime when the out-of-moves popup first showed
    public boolean animating;
    public boolean paused;
    public boolean inputLocked;
    /**
     * The HUD animation that drawHudButton uses for grade 6. loadLayout creates it from
     * "ingame_hud_themes", and releaseResources clears it.
     */
    public Animation digitSheet;
    public int boardTop;
    public Animation bannerSheet;
    public boolean bounce;
    public Animation effectSheet;
    public boolean autoPlay;
    public boolean blockedByDialog;
    public boolean actionLatched;
    public BitmapTexture hudImage;
    public int boxTop;
    public int digitWidth;
    public int boardWidth;
    public int boardHeight;
    /**
     * Milliseconds into the current HUD fade. onReset adds the engine's frameCount3 to it each
     * frame, and it is reset to 0 whenever fadeIn changes. drawScore reaches full or zero alpha at
     * 500, and onSelect needs it past 300 before a touch can start blinking.
     */
    public int animStep;
    /**
     * Read by drawScore as the time into the score/time cross-fade, which ends at 700. A 51006 tap
     * in onTick sets it to 200 when levelDone was false, and to 0 otherwise.
     */
    public int animDelay;
    /**
     * Total coins for the round just won, built in onRoundCompleted from coinWonPerGame plus the
     * percentage and unit bonuses.
     */
    public int opponentX;
    /**
     * Milliseconds of unblocked play, taken from the same capped delta as the game clocks.
     * onSelect resets it on every key. Once it passes 10000, layoutScoreBox starts fadeIn.
     */
    public int animationAccum;
    /**
     * While true, onReset clears the message queue and draws the out-of-moves popup every frame,
     * onSelect drops board keys, and onTick treats back as undo (1079) except within 600 ms of
     * endGameRequestTime.
     */
    public boolean endGameRequested;
    public int opponentY;
    public int hintTimer = 10000;
    /**
     * Direction of the HUD fade. True fades score box layer 1 in over 500 ms of animStep, false
     * fades it out. Any change resets animStep to 0.
     */
    public boolean fadeIn;
    /**
     * onSelect uses it to swallow one key 2 after a key was relayed to a context layer. A 51006
     * tap also sets it, and resetState and onProgress clear it.
     */
    public boolean levelDone;
    /**
     * Uptime of the previous frame. onReset turns the difference into the capped frame delta.
     * startNewGame and onProgress restamp it so that the first delta after entry stays small.
     */
    private int frameIndex;
    /**
     * Enables the score/time cross-fade in drawScore. drawScore clears it once animDelay passes
     * 700.
     */
    public boolean dragStarted;
    public int baseOffsetX;
    public boolean hasRows;
    public int baseOffsetY;
    /**
     * Set on entry unless a resume is pending. While fadeIn is also true, onReset calls
     * applyAutoMove every frame.
     */
    public boolean fadingIn;
    /**
     * A sine value, with a phase that advances 32 table units per millisecond since hintCount,
     * recomputed each frame in onReset.
     */
    public int animationValue;
    public int panelHeight;
    public int cellWidth;
    /**
     * Set by updateAchievements once a finished round has been recorded and rewarded, so that the
     * recording, the reward and the result fields in onReset run once per round. startNewGame
     * clears it.
     */
    public boolean awaitingInput;
    public int cellPadding;
    public int bannerY;
    public boolean commercialShown;
    public int gameStateCode;
    public int dropY;
    public int fadeFrom;
    public int currentColumn;
    public int pendingScore;
    public BitmapTexture cursorImage;
    public int rowIndex; // (screenWidth << 16) + screenHeight at the last layout check
    public BitmapTexture actionButtonImage;
    public int endPoint; // (hintTimer << 16) + centerX at the last layout check
    public BitmapTexture iconImage;
    public int bonusCoins;
    public BitmapTexture boxFrame;
    public int bonusTime;
    public BitmapTexture backImage;
    public int lastUpdateTime;
    public BitmapTexture cardImage;
    public BitmapTexture deckImage;
    public BitmapTexture decorImage6;
    public BitmapTexture decorImage7;
    public BitmapTexture deckImage2;
    /**
     * Bit mask of the confetti slots 0 to 4 whose emitter loadConfetti has spawned. A set bit
     * blocks a second spawn for that slot, and releaseResources removes the flagged emitters and
     * clears the mask.
     */
    private int frameInputs;
    public BitmapTexture crownSprite;
    public boolean bonusShown;
    public BitmapTexture badgeSprite;
    /**
     * Set by applyAutoMove the first time a variant is played, which leads onReset to show the
     * help panel through dragging. While it is true, input to the board is ignored and the clocks
     * stop. The 1050 and 1051 codes in onTick clear it.
     */
    public boolean hintShown;
    public BitmapTexture errorImage;
    /**
     * Once set, onReset draws the help panel (showPanel) every frame and tries to take engine lock
     * 4 while the panel is still pending. onProgress clears it on the first entry.
     */
    public boolean dragging;
    private int[] slotXs = new int[8];
    private int[] slotYs = new int[8];
    /**
     * Emitter ids returned by spawnNamed, one per confetti slot. Each is valid only while its bit
     * in frameInputs is set.
     */
    private int[] flipHistory = new int[5];
    private int queueHead = 0;
    private int queueTail = 0;
    /**
     * Set once the inactivity "Commercial Break" overlay has run for 2 s. It stops the overlay
     * from being drawn again until resetTimer2, restartTimer or onProgress clears it.
     */
    public boolean commercialFinished = false;
    public boolean exitRequested = false;
    /**
     * Picks what the score box shows: the score when true, elapsed time when false. A 51006 tap in
     * onTick flips it.
     */
    public boolean isScoreMode = true;
    /**
     * Text of the matching deal slot's best rate and best count, built by onRoundCompleted. It is
     * left unchanged when no slot matches.
     */
    public String label = null;
    /**
     * Wall-clock start of the inactivity overlay, with 0 meaning not started. The overlay's fade
     * and its 2 s duration are measured from it.
     */
    public long startTime = 0L;
    public boolean dragResult = false;
    public boolean suspended = false;

    public GameplayState() {}

    /**
     * Draws the HUD row and the score box. With soft buttons on, it draws up to four buttons: one
     * at the left with id 51000, one after it with id 51002, one further right with id 51003, and
     * one at the right edge with id 51001. Each sits in a slot one HUD unit ("extent") wide. It
     * does nothing when loadLayout reports missing layout data, and it draws nothing at all while
     * activeSlot.scoreHidden is set. The score argument is what onReset gets from
     * computeAnimOffset.
     */
    private void layoutScoreBox(int score, boolean skipButtons) {
        if (!loadLayout()) {
            return;
        }
        // After 10 s of unblocked play with no key in onSelect, the score box fade-in begins from
        // animStep 0.
        if (animationAccum > 10000 && !fadeIn) {
            fadeIn = true;
            animStep = 0;
        }
        int height = GS60_Android_Main.game.screenHeight;
        int width = GS60_Android_Main.game.screenWidth;
        // aspect ratio in 14-bit fixed point; 22937 is about 1.4
        int aspect = height > width ? (height << 14) / width : (width << 14) / height;
        // Tall portrait screens (aspect over 1.4 and height greater than width) use a margin of
        // width*10/768, for example 14 px on a 1080-wide screen. Other screens use a fifth of
        // iconSize.
        int margin = aspect > 22937 && height > width
                ? width * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5;
        int halfMargin = (aspect > 22937 && height > width
                ? aspect > 22937 && height > width
                        ? width * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5
                : GS60_Android_Main.game.homeScreen.iconSize / 2) / 2;
        // Converts the icon's y offset from layout units to pixels with the ratio iconSize/Height,
        // for example Icon y 40 with Height 200 and iconSize 100 gives 20. loadLayout has already
        // returned false when this Height is 0.
        int iconLayoutHeight = GS60_Android_Main.game.achievements.getCoord(effectHandleA, "Height", 0);
        int iconOffset = GS60_Android_Main.game.achievements.getCoord(effectHandleA, "Icon", 1) * iconSize
                / iconLayoutHeight;
        // Loads the player score box image when it is missing or not yet loaded. Either way the
        // same texture object is kept on the engine.
        BitmapTexture playerBox = GS60_Android_Main.game.playerScoreBoxImage;
        if (playerBox == null || !playerBox.isLoaded()) {
            if (GS60_Android_Main.game.playerScoreBoxImage == null) {
                GS60_Android_Main.game.playerScoreBoxImage = new BitmapTexture();
            }
            GS60_Android_Main.game.playerScoreBoxImage.load("/g2_scorebox_player.png");
        }
        height = GS60_Android_Main.game.screenHeight;
        width = GS60_Android_Main.game.screenWidth;
        aspect = height > width ? (height << 14) / width : (width << 14) / height;
        int top;
        // On tall portrait screens, the row top is the margin plus 5/72 of the HUD unit. For
        // 1080x2340 the aspect is about 35498, so the unit is 1080*84/768 = 118 and top is 14 +
        // 118*5/72 = 22. Other screens use iconSize/5.
        if (aspect > 22937 && height > width) {
            top = (aspect > 22937 && height > width
                    ? width * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5)
                    + (width > height ? (height + GS60_Android_Main.game.gameState.getBannerHeight()) * 66 / 768
                    : (aspect <= 22937 ? width * 66 : width * 84) / 768) * 5 / 72;
        } else if (aspect > 22937 && height > width) {
            top = width * 10 / 768;
        } else {
            top = GS60_Android_Main.game.homeScreen.iconSize / 5;
        }
        boxTop = top;
        int left = boardLeft + margin;
        // With scoreHidden set, neither the buttons nor the score box is drawn, and pendingScore
        // keeps its old value.
        if (!GS60_Android_Main.game.activeSlot.scoreHidden) {
            onResume2();
            if (GS60_Android_Main.game.hasSoftButtons) {
                // The three left and middle buttons are skipped when the caller asks for it or
                // while the front message box is on page 1. The right-edge button below still
                // appears in the second case.
                if ((GS60_Android_Main.game.pendingCalls.size() == 0
                        || GS60_Android_Main.game.pendingCalls.firstElement().pageIndex != 1)
                        && !skipButtons) {
                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    int extent = width > height
                            ? (height + GS60_Android_Main.game.gameState.getBannerHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    // Centers the square button, iconSize wide, inside its slot.
                    int buttonX = left + (extent - iconSize) / 2;
                    int buttonSide = GS60_Android_Main.game.homeScreen.iconSize;
                    // Every button and the score box share this y: the engine's iconMarginTop plus
                    // the row top, minus the icon's own offset.
                    int buttonY = GS60_Android_Main.game.homeScreen.iconMarginTop + top - iconOffset;
                    // Registers touch id 51000 over the button square. Setting pendingDialogId to
                    // the same id makes a back press with no dialog up act as this button, because
                    // onLevelEnd and onTick substitute pendingDialogId for code 2. onReset zeroes
                    // it each frame, so the last draw in a frame wins.
                    GS60_Android_Main.game.drawSprite(buttonX, 0, buttonSide, buttonY, buttonX, 0, buttonSide, buttonY,
                            51000, 50, 0);
                    GS60_Android_Main.game.pendingDialogId = 51000;
                    drawHudButton(left, top, 1);
                    GS60_Android_Main.game.renderer.popMatrix();

                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.gameState.getBannerHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    int secondLeft;
                    // Second slot: on tall portrait screens it is one margin plus one unit plus a
                    // second margin from boardLeft. Elsewhere it is one margin plus 1.5 units.
                    // With margin 14 and unit 118, this gives boardLeft + 146.
                    if (aspect > 22937 && height > width) {
                        secondLeft = boardLeft + (aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5) + extent
                                + (aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5);
                    } else {
                        secondLeft = boardLeft + (aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5)
                                + extent * 3 / 2;
                    }
                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.gameState.getBannerHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    buttonX = secondLeft + (extent - iconSize) / 2;
                    buttonSide = GS60_Android_Main.game.homeScreen.iconSize;
                    buttonY = GS60_Android_Main.game.homeScreen.iconMarginTop + top - iconOffset;
                    // Touch id 51002, which onTick answers with the store transition (startGame)
                    // or, when the engine is enabled, a message.
                    GS60_Android_Main.game.drawSprite(buttonX, 0, buttonSide, buttonY, buttonX, 0, buttonSide, buttonY,
                            51002, 50, 0);
                    drawHudButton(secondLeft, top, 6);
                    GS60_Android_Main.game.renderer.popMatrix();

                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.gameState.getBannerHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    int thirdLeft;
                    if (aspect > 22937 && height > width) {
                        // Third slot, measured back from the right end of the row (boardLeft +
                        // boxWidth). On tall portrait screens it sits two margins and two units
                        // from that end, elsewhere one margin and 2.5 units from it.
                        thirdLeft = boardLeft + boxWidth - ((aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5)
                                + extent) * 2;
                    } else {
                        thirdLeft = boardLeft + boxWidth - (aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5)
                                - extent * 5 / 2;
                    }
                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.gameState.getBannerHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    buttonX = thirdLeft + (extent - iconSize) / 2;
                    buttonSide = GS60_Android_Main.game.homeScreen.iconSize;
                    buttonY = GS60_Android_Main.game.homeScreen.iconMarginTop + top - iconOffset;
                    // Touch id 51003, which onTick sends to boardState.onAction(4) while no board
                    // screen request is pending.
                    GS60_Android_Main.game.drawSprite(buttonX, 0, buttonSide, buttonY, buttonX, 0, buttonSide, buttonY,
                            51003, 50, 0);
                    drawHudButton(thirdLeft, top, 7);
                    GS60_Android_Main.game.renderer.popMatrix();
                }
                height = GS60_Android_Main.game.screenHeight;
                width = GS60_Android_Main.game.screenWidth;
                aspect = height > width ? (height << 14) / width : (width << 14) / height;
                int extent = width > height
                        ? (height + GS60_Android_Main.game.gameState.getBannerHeight()) * 66 / 768
                        : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                // Rightmost slot: one margin and one unit in from the row's right end.
                int lastLeft = boardLeft + boxWidth - (aspect > 22937 && height > width
                        ? width * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5) - extent;
                if (!skipButtons) {
                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.gameState.getBannerHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    int buttonX = lastLeft + (extent - iconSize) / 2;
                    int buttonSide = GS60_Android_Main.game.homeScreen.iconSize;
                    int buttonY = GS60_Android_Main.game.homeScreen.iconMarginTop + top - iconOffset;
                    // Touch id 51001, which onLevelEnd treats as the undo key: with the variant's
                    // revealedCards flag set it rewinds a move, otherwise it goes to
                    // applyAction(4).
                    GS60_Android_Main.game.drawSprite(buttonX, 0, buttonSide, buttonY, buttonX, 0, buttonSide, buttonY,
                            51001, 50, 0);
                    drawHudButton(lastLeft, top, 4);
                    GS60_Android_Main.game.renderer.popMatrix();
                }
            }
            this.pendingScore = score;
            // The score box touch area is digitWidth wide and centred on the row. loadLayout sets
            // digitWidth to the width of the score/time text box.
            int scoreBoxWidth = GS60_Android_Main.game.homeScreen.digitWidth;
            int scoreX = boardLeft + boxWidth / 2 - scoreBoxWidth / 2;
            int scoreY = GS60_Android_Main.game.homeScreen.iconMarginTop + top - iconOffset;
            // Touch id 51006, which onTick answers by switching the box between score and time.
            GS60_Android_Main.game.drawRotatedSprite(scoreX, 0, scoreBoxWidth, scoreY, scoreX, 0, scoreBoxWidth, scoreY,
                    51006, 50, 0, 0, 0, 0, 0, 280);
            drawScore(score, boxTop);
            GS60_Android_Main.game.renderer.popMatrix();
        }
    }

    /**
     * Draws the score box animation centred in the row and writes either the score or the elapsed
     * time into its text box. It sets three layer alphas from the fade and cross-fade state,
     * scales the animation from layout units with scoreBoxHeight, and publishes the text's
     * vertical centre to activeSlot.textCenterY.
     */
    private void drawScore(int score, int top) {
        StringBuffer buffer = new StringBuffer(32767);
        // Only the magnitude is drawn; a negative score is shown without its sign.
        if (score < 0) {
            score = -score;
        }
        int remaining = score;
        do {
            remaining /= 10;
        } while (remaining != 0);
        int centerX = boardLeft + boxWidth / 2;
        int halfMargin = GS60_Android_Main.game.homeScreen.iconMarginTop / 2;
        int scoreBoxWidth = GS60_Android_Main.game.homeScreen.digitWidth;
        // Layer 1 alpha follows the fade: rising or falling over 500 ms of animStep. For example,
        // animStep 250 while fading in gives 127, and while fading out gives 128.
        boolean fading = fadeIn;
        int alpha;
        if (fading) {
            int step = animStep;
            if (step < 500) {
                alpha = step * 255 / 500;
            } else {
                alpha = 255;
            }
        } else {
            int step = animStep;
            if (step < 500) {
                alpha = 255 - step * 255 / 500;
            } else {
                alpha = 0;
            }
        }
        boolean scoreMode = isScoreMode;
        int scoreAlpha;
        int timeAlpha;
        if (scoreMode) {
            scoreAlpha = 255;
            timeAlpha = 0;
        } else {
            scoreAlpha = 0;
            timeAlpha = 255;
        }
        // While layer 1 is part way through its fade, the current text layer is shown at full
        // strength and the cross-fade below is skipped.
        if (alpha > 0 && alpha < 255) {
            if (scoreMode) {
                scoreAlpha = 255;
            } else {
                timeAlpha = 255;
            }
        } else {
            // cross-fade between the score and the time layer
            if (dragStarted && fading) {
                // With the score now selected, the time layer fades out over the first 350 ms and
                // the score layer fades in over the next 350. With time selected, the order is
                // reversed. For example, animDelay 175 with score selected gives a time alpha of
                // 128 and a score alpha of 0.
                int flash = animDelay;
                if (flash < 700) {
                    if (scoreMode) {
                        if (flash < 350) {
                            timeAlpha = 255 - flash * 255 / 350;
                            scoreAlpha = 0;
                        } else {
                            scoreAlpha = (flash - 350) * 255 / 350;
                            timeAlpha = 0;
                        }
                    } else if (flash >= 350) {
                        timeAlpha = (flash - 350) * 255 / 350;
                        scoreAlpha = 0;
                    } else {
                        scoreAlpha = 255 - flash * 255 / 350;
                        timeAlpha = 0;
                    }
                }
            }
            // The cross-fade ends for good here, and later frames show only the selected layer.
            if (animDelay > 700) {
                dragStarted = false;
            }
        }
        // Counters 1, 2 and 3 of the score box animation carry the fade alpha, the score layer
        // alpha and the time layer alpha, in that order.
        GS60_Android_Main.game.achievements.setCounter(scoreBox, 1, alpha);
        GS60_Android_Main.game.achievements.setCounter(scoreBox, 2, scoreAlpha);
        GS60_Android_Main.game.achievements.setCounter(scoreBox, 3, timeAlpha);
        if (alpha > 0 && alpha < 255 || scoreAlpha > 0 && scoreAlpha < 255 || timeAlpha > 0 && timeAlpha < 255) {
            // limit the step while any layer is partly transparent
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
        }
        // The "Height" value must be nonzero. scale maps layout units to scoreBoxHeight in 14-bit
        // fixed point, e.g. scoreBoxHeight 200 over height 400 gives 8192, which is 0.5.
        int layoutHeight = GS60_Android_Main.game.achievements.getCoord(scoreBox, "Height", 0);
        int boxOffset = GS60_Android_Main.game.achievements.getCoord(scoreBox, "Box", 1);
        int sheetWidth = scoreBoxHeight;
        int offsetY = boxOffset * sheetWidth / layoutHeight;
        int scale = (sheetWidth << 14) / layoutHeight;
        int boxY = top - offsetY;
        GS60_Android_Main.game.renderer.transform(scale, scale, centerX << 14, boxY << 14, 0);
        scoreBox.startTime = GS60_Android_Main.game.frameTime;
        GS60_Android_Main.game.achievements.draw(scoreBox, centerX, boxY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        // The text box's x, y, width and height are scaled by scoreBoxHeight/layoutHeight, just
        // like the box offset. x is relative to the centre and y to the box top.
        int textX = GS60_Android_Main.game.achievements.getCoord(scoreBox, "Score_Time_Textbox", 0) * scoreBoxHeight
                / layoutHeight + centerX;
        int textY = GS60_Android_Main.game.achievements.getCoord(scoreBox, "Score_Time_Textbox", 1) * scoreBoxHeight
                / layoutHeight + boxY;
        int textWidth = GS60_Android_Main.game.achievements.getCoord(scoreBox, "Score_Time_Textbox", 2) * scoreBoxHeight
                / layoutHeight;
        int textHeight = GS60_Android_Main.game.achievements.getCoord(scoreBox, "Score_Time_Textbox", 3) * scoreBoxHeight
                / layoutHeight;
        GS60_Android_Main.game.activeSlot.textCenterY = textY + textHeight / 2;
        buffer.setLength(0);
        // Time mode shows whole seconds from activeSlot.startTime, which is divided by 1000 before
        // formatting.
        if (isScoreMode) {
            GS60_Android_Main.game.boardState.appendScore(buffer, -1, score);
        } else {
            GS60_Android_Main.game.boardState.appendTime(GS60_Android_Main.game.activeSlot.startTime / 1000, buffer,
                    -1, true);
        }
        GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
        GS60_Android_Main.game.drawScaledText(buffer.toString(), textX, textY, textWidth, textHeight, 1, 0);
    }

    /**
     * Spawns a confetti emitter once per slot (0 to 4) at the given point. type picks the effect:
     * 0 daily best, 1 weekly best, 2 monthly best, 3 all-time best, and any other value coins. A
     * slot outside 0 to 4 would index past the five flipHistory entries.
     */
    public void loadConfetti(int slot, int type, int x, int y) {
        StringBuffer buffer = new StringBuffer(1024);
        // A set bit in frameInputs means this slot already has an emitter, so repeat calls do
        // nothing until releaseResources clears the mask.
        if ((frameInputs >> slot & 1) == 0) {
            buffer.setLength(0);
            if (type == 0) {
                buffer.append("pe_type__daily_best_confetti__uber.json");
            } else if (type == 3) {
                buffer.append("pe_type__alltime_best_confetti__uber.json");
            } else if (type == 1) {
                buffer.append("pe_type__weekly_best_confetti__uber.json");
            } else if (type == 2) {
                buffer.append("pe_type__monthly_best_confetti__uber.json");
            } else {
                buffer.append("pe_type__coins_confetti__uber.json");
            }
            String effectName = buffer.toString();
            // The emitter goes in group 11, the group that releaseResources removes in bulk with
            // removeInRange(11, 11).
            flipHistory[slot] = GS60_Android_Main.game.effectManager.spawnNamed(effectName, 11, 0);
            ParticleEmitter emitter = GS60_Android_Main.game.effectManager.findById(flipHistory[slot]);
            emitter.setDirection(0, 0, 1);
            emitter.setPosition(x, y);
            frameInputs = 1 << slot | frameInputs;
        }
    }

    /**
     * In-game screen: HUD buttons, bonus banner, pausing and level completion.
     */

    public void drawHudButton(int x, int y, int grade)
    {
    		// Grade selects the HUD animation: 1 the menu/play/pause icon, 4 undo, 6 themes, 7
    		// scores. Any other grade, or an animation not yet created, leaves a1 null and takes
    		// the fallback path.
    		Animation a1 = null;
    		
    		switch(grade)
    		{
 
				case 1:
					a1 = this.effectHandleA; break;
				case 4:
					a1 = this.effectHandleD; break;
				case 6:
					a1 = this.digitSheet; break;
				case 7:
					a1 = this.effectHandleB; break;
    		}
    		GameEngine I = GS60_Android_Main.game;
    		// no HUD animation for this button: draw the fallback icon as a square of one HUD unit
    		// (the HUD unit follows the screen size and grows when the aspect ratio exceeds 1.4)
    		if(a1 == null)
    		{
    			I.renderer.drawQuadTextured(I.fallbackIcon, x << 14, y << 14,
    					(x + (I.screenWidth > I.screenHeight ? (I.screenHeight + I.gameState.getBannerHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768)) << 14, y << 14,
    					x << 14, (y + (I.screenWidth > I.screenHeight ? (I.screenHeight + I.gameState.getBannerHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768)) << 14,
    					(x + (I.screenWidth > I.screenHeight ? (I.screenHeight + I.gameState.getBannerHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768)) << 14,
    					(y + (I.screenWidth > I.screenHeight ? (I.screenHeight + I.gameState.getBannerHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768)) << 14,
    					0, 0, GS60_Android_Main.game.fallbackIcon.getWidth() << 14, GS60_Android_Main.game.fallbackIcon.getHeight() << 14, 0xffffff, 0, 0, 0);
    	    	
    			return;
    		}
    		int previousColor;
    		
        	// Button alpha follows hudVisible over 500 ms of hudFadeTime: rising when visible,
        	// falling otherwise. For example, hudFadeTime 250 gives 127 while visible and 128
        	// while hidden.
        	if (hudVisible) {
            if(hudFadeTime < 500){
            	previousColor = (255 * hudFadeTime) / 500;
            }
            else
            	previousColor = 255;
        	} else {    		
                if(hudFadeTime < 500)
                	previousColor = 255 - (255 * hudFadeTime) / 500;
                else
                	previousColor = 0;
        	}
    	
        	GameEngine engine = GS60_Android_Main.game;
  		
    		// Layout units map to pixels with the ratio iconSize/Height, and so does the transform
    		// scale. For example, iconSize 100 with Height 200 gives 8192, or 0.5 in 14-bit fixed
    		// point.
    		int h = engine.achievements.getCoord(a1, "Height", 0);
    		int nIy = (engine.achievements.getCoord(a1, "Icon", 1) * iconSize) / h;
    		
    		nIy = y - nIy;
    		int nCurscale = (iconSize << 14) / h;   		
    		
    		GameEngine gs = GS60_Android_Main.game;
    		// The scale is applied about the slot's horizontal centre (x plus half a HUD unit) and
    		// the icon's top, so the icon shrinks or grows in place.
    		gs.renderer.transform(nCurscale, nCurscale, (x + (gs.screenWidth > gs.screenHeight ? (gs.screenHeight + gs.gameState.getBannerHeight()) * 66 / 768 : ((gs.screenHeight > gs.screenWidth ? (gs.screenHeight << 14) / gs.screenWidth : (gs.screenWidth << 14) / gs.screenHeight) <= 22937 ? gs.screenWidth * 66 : gs.screenWidth * 84) / 768) / 2) << 14, (nIy) << 14, 0);
    		// Colour channel 1 of the animation takes the fade alpha computed above.
    		GS60_Android_Main.game.achievements.setColor(a1, 1, previousColor);
    		if(previousColor > 0 && previousColor < 255)
        	{
        		if(16 < GS60_Android_Main.game.frameInterval)	// cap the frame interval while the button fades
        			GS60_Android_Main.game.frameInterval = 16;
        	}
    		GameEngine I1 = GS60_Android_Main.game;
    		// Drawn at the slot centre under the pushed transform, which is popped at once so
    		// later HUD draws start unscaled.
    		I1.achievements.draw(a1, x + (I1.screenWidth > I1.screenHeight ? (I1.screenHeight + I1.gameState.getBannerHeight()) * 66 / 768 : ((I1.screenHeight > I1.screenWidth ? (I1.screenHeight << 14) / I1.screenWidth : (I1.screenWidth << 14) / I1.screenHeight) <= 22937 ? I1.screenWidth * 66 : I1.screenWidth * 84) / 768) / 2, nIy, 3);
    		GS60_Android_Main.game.renderer.popMatrix();
    	  
    }
    
    /**
     * Back or cancel (codes 2, 3, 1051, or the pause key) while the game waits paused on a
     * question: the front queued message box gets the back key, or, with none queued, the game
     * leaves its paused wait and play goes on.
     */
    public void confirmAction()
    {
    	GameEngine gs = GS60_Android_Main.game;
    	if (gs.pendingCalls.size() != 0)
    	{
    		// Code 2 is what the front message box receives for back. The queue itself is left as
    		// it is here.
    		gs.pendingCalls.firstElement().handleKey(2);
    	}
    	else
    	{
    		// Clearing both flags ends the paused wait, so onLevelEnd stops routing keys to the
    		// waiting branch and updateTimer resumes the countdown.
    		gs.activeSlot.waitingInput = false;
    		gs.activeSlot.paused = false;
    	}
    	gs.redrawScreen();
    }

    /**
     * HUD store button (51002): the content store is asked for, returning to this screen. The
     * transition starts now and onReset switches to the store 500 ms later (helpCount).
     */
    public void startGame()
    {
    	GameEngine gs = GS60_Android_Main.game;
    	gs.musicPlayer.playSound(gs.buttonUndo, 1, 0);
    	// Registering this screen as the cache's active panel is what the store returns to. The
    	// 4/300 bounds call is the same transition that pauseGame and openPage use.
    	gs.assetCache.activePanel = this;
    	gs.setBounds(4, 300, 0, 0, 0, 0, 0);
    	int now = (int) SystemClock.uptimeMillis();
    	// 0 means "no request", so a request made at uptime 0 is stamped 1.
    	this.helpCount = now != 0 ? now : 1;
    }

    /**
     * Shows the help panel over the board's centre. pendingDialogId 1051 makes back act as the
     * panel's dismiss button, which onTick handles by setting the variant's revealedCards flag and
     * ending the hint. 1050 is the panel's other button, which clears that flag instead.
     */
    public void showPanel()
    {
    	GS60_Android_Main.game.pendingDialogId = 1051;

    	int sX = GS60_Android_Main.game.boardWidth / 2 + GS60_Android_Main.game.boardX; 

    	GS60_Android_Main.game.drawWithLayerSave(sX, 0, GS60_Android_Main.game.inputState.getString(0, 123), 0, 1050, 1051, 0); 
    }

    /**
     * Creates the five HUD animations once, then on every call recomputes the HUD sizes for the
     * current screen. It returns false, and callers skip drawing, when the menu icon's layout
     * Height or icon height is 0.
     */
    public boolean loadLayout()
    {
		if(layoutLoaded == false)
		{
			GS60_Android_Main.game.achievements.loadSprite("/ingame_hud.anm", 0x11, 0);

	        // Engine value 36 picks which icon the menu button shows: 1 the pause animation, 2 the
	        // play animation, anything else the menu animation.
	        if(GS60_Android_Main.game.getValueAt(36) == 1)
	        	effectHandleA = GS60_Android_Main.game.achievements.create("ingame_hud_pause");
	        else if(GS60_Android_Main.game.getValueAt(36) == 2)
	        	effectHandleA = GS60_Android_Main.game.achievements.create("ingame_hud_play");
	        else
	        	effectHandleA = GS60_Android_Main.game.achievements.create("ingame_hud_menu");
	        
	        GS60_Android_Main.game.achievements.setAnimationByName(effectHandleA, "icon_button");
	        
	        this.digitSheet = GS60_Android_Main.game.achievements.create("ingame_hud_themes");
	        
	        GS60_Android_Main.game.achievements.setAnimationByName(this.digitSheet, "icon_button");

	        this.effectHandleB = GS60_Android_Main.game.achievements.create("ingame_hud_scores");
	        
	        GS60_Android_Main.game.achievements.setAnimationByName(this.effectHandleB, "icon_button");

	        this.effectHandleD = GS60_Android_Main.game.achievements.create("ingame_hud_undo");
	        
	        GS60_Android_Main.game.achievements.setAnimationByName(this.effectHandleD, "icon_button");
	        
	        this.scoreBox = GS60_Android_Main.game.achievements.create("ingame_hud_scorebox");
	        
	        GS60_Android_Main.game.achievements.setAnimationByName(this.scoreBox, "score_time_box");

	        this.layoutLoaded = true;
		}
		
		int h = GS60_Android_Main.game.achievements.getCoord(effectHandleA, "Height", 0);
		int nMt = GS60_Android_Main.game.achievements.getCoord(effectHandleA, "Item_Margins", 2);
		int nMb = GS60_Android_Main.game.achievements.getCoord(effectHandleA, "Item_Margins", 3);

		// Index 3 of the icon rectangle is its height in layout units. It is the divisor for
		// iconSize below, so it must be nonzero.
		int i = GS60_Android_Main.game.achievements.getCoord(effectHandleA, "Icon", 3);
		
		if(h == 0)
			return false;

		if(i == 0)
			return false;
		GameEngine I = GS60_Android_Main.game;
		// iconSize is the HUD unit scaled by Height/icon height, so that the icon itself comes out
		// exactly one unit tall. For example, unit 118, Height 200 and icon height 100 give
		// iconSize 236.
		iconSize = (I.screenWidth > I.screenHeight ? (I.screenHeight + I.gameState.getBannerHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768) * h / i;
		
		// The score box uses the same pixel scale as the icons, so scoreBoxHeight always equals
		// iconSize.
		scoreBoxHeight = iconSize;
		
		// Top and bottom item margins are converted from layout units with the same
		// iconSize/Height ratio.
		iconMarginTop = nMt * (iconSize) / h;
		iconMarginBottom = nMb * (iconSize) / h;	    	
		

		// From here, h is the score box's own Height. It is divided by without a check, so the
		// score box animation must give it a nonzero value.
		h = GS60_Android_Main.game.achievements.getCoord(this.scoreBox, "Height", 0);
		scoreBoxMargin = GS60_Android_Main.game.achievements.getCoord(this.scoreBox, "Item_Margins", 2) * scoreBoxHeight / h;
		// The score box's touch region (51006) is digitWidth wide, which nothing else sets: the
		// width of its score/time text box at the same scale.
		digitWidth = GS60_Android_Main.game.achievements.getCoord(this.scoreBox, "Score_Time_Textbox", 2) * scoreBoxHeight / h;
		
		return true;
    }
    
    public void switchScreen(Screen screenId)
	{
	    // Same as openPage's transition except for mode 5 and a last argument of 1; the canvas
	    // switch follows at once.
	    GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
	    GS60_Android_Main.game.switchCanvas(screenId);

	}

    public void openPage(int page, boolean withTransition)
    {
    	if(withTransition)
    		GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
    	// The page code is dispatched whether or not a transition runs.
    	GS60_Android_Main.game.commandHandler.dispatch(page);
    }
    public boolean paused2;
    public boolean paused3;

    /**
     * Clears the pause, hint, dialog and lock state and then reloads the HUD layout, so sizes
     * follow the current screen. onReset calls it every frame while a won game is finished.
     */
    public void resetState()
    {
    	paused2 = false;
    	bonusShown = false;
    	paused3 = false;
    	blockedByDialog = false;			
    	levelDone = false;
    	hintShown = false;

    	inputLocked = false;			
     	// Zeroing both lock timers together with inputLocked undoes what pauseGame set up.
     	lockStartTime = 0;
    	lockElapsedTime = 0;
    	
		autoPlay = false;
		
		hidden = false;
		
    	loadLayout();
    }
    
    /**
     * When unpausing, the engine's saved theme is restored before it is reapplied. When pausing,
     * the current theme is only reapplied. After the redraw, the front queued message box, if
     * there is one, is dismissed and removed; later boxes stay queued.
     */
    public void setPaused(boolean paused, boolean blockedByDialog)
    {
    	if(!paused)
    		GS60_Android_Main.game.currentTheme = GS60_Android_Main.game.savedTheme;
    	GS60_Android_Main.game.applyTheme(GS60_Android_Main.game.currentTheme);
        this.paused3 = paused;
        GS60_Android_Main.game.redrawScreen();
        this.blockedByDialog = blockedByDialog;
        if(GS60_Android_Main.game.pendingCalls.size() == 0)
	    	return;
	    	
	    	
	    if(GS60_Android_Main.game.pendingCalls.size() != 0)
	    {
	    	
	        GS60_Android_Main.game.messageDismissed = true;
	        MessageBox p = GS60_Android_Main.game.pendingCalls.firstElement();
	        p.dismiss();
	        GS60_Android_Main.game.pendingCalls.removeElementAt(0);
	    }
	        
    }

    
    /**
     * Returns the score for the HUD, with computeScore weights in 14-bit fixed point (16384 is
     * 1.0). After game over every weight is 1.0 except the fourth, which follows highlightEnabled.
     * During the 5000 ms bonus animation, the second and third weights ramp according to the bonus
     * timeline.
     */
    public int computeAnimOffset()
    {
    	GameEngine gs = GS60_Android_Main.game;
    	SolitaireGame s = gs.activeSlot;
        int offset1 = 0; int s1 = 16384; 

        if(s.gameOver)
        	return s.computeScore(16384, 16384, 16384, this.highlightEnabled ? 16384 : 0, 16384, 16384, 16384, 16384, 16384);
        else
        {
        	if(s.bonusTime < 5000)
        	{
        	
        		int stars = s.bonusTime;
        		int a1 = 16384;
	 			// The frame interval is capped at 16 for the whole 5 s bonus window, so the ramps
	 			// animate smoothly.
	 			if(16 < gs.frameInterval)	// cap the frame interval during the bonus animation
	 				gs.frameInterval = 16;

        		// Before 700 ms both ramped weights are 0.
        		if(stars < 700)
        			a1 = s1 = 0;
        		else if(stars < 2300)
        		{
        			// From 700 to 2300 ms the weight ramps linearly from 0 to 1.0. For example,
        			// bonusTime 1500 gives (1000-200)<<14/1600 = 8192, which is 0.5. Without a
        			// difficulty bonus the third weight ramps; with one, the second ramps while
        			// the third stays 0.
        			stars -= 500;
        			a1 = (((stars - 200) << 14) / 1600);
        			if(s.difficultyBonus == 0)
	        			offset1 = a1;
	        		else
	        			s1 = a1;
        		}
        		else if(stars < 3200)
        		{
        			// From 2300 to 3200 ms the third weight holds at 1.0 without a difficulty
        			// bonus. With one it stays 0 while the second holds at 1.0.
        			if(s.difficultyBonus == 0)
        				offset1 = 16384;
        		}
        		else if(stars < 4800 && s.difficultyBonus != 0)
        		{
        			// With a difficulty bonus, the third weight then ramps from 0 at 3200 ms to
        			// 1.0 at 4800 ms. Every other case from here on uses 1.0.
        			stars -= 3000;
        			offset1 = (((stars - 200) << 14) / 1600);
        		}
        		else
        			offset1 = 16384;
        	}
        	else
        	{
        		offset1 = 16384;
        	}
        	
        	return s.computeScore(16384, s1, offset1, 0, 16384, 16384, 16384, 16384, 16384);
        }
    }
    
    /**
     * Draws the "+N ... Bonus" band across the screen during the bonus timeline. The difficulty
     * bonus shows from 500 to 2500 ms of bonusTime. The unchecked bonus shows in that same window
     * when there is no difficulty bonus, or from 3000 to 5000 ms after it. Each showing fades in
     * and out over 200 ms of its 2000 ms window.
     */
    public void drawBonusText()
    {
    	SolitaireGame I = GS60_Android_Main.game.activeSlot;
    	boolean hD = false;
    	boolean hUB = false;
    	int lastUpdateTime = I.bonusTime; 
    
    	int diffB = I.difficultyBonus;
    	int uBB = I.uncheckedBonus;
    	
    	if(I.gameOver)
    	{
    		// A finished game resets the bonus state on the slot and draws nothing.
    		I.resetBonus();
    		hD = hUB = false;
    	}
    	else if(lastUpdateTime < 5000 && lastUpdateTime >= 500)
    	{
    		hD = true;
    		if(lastUpdateTime < 2500)
    		{
    			// Local time runs 0 to 2000 within the first window. With no difficulty bonus, the
    			// window goes to the unchecked bonus, and only when that bonus is nonzero.
    			lastUpdateTime -= 500;
    			if(diffB == 0)
    			{
    				hUB = uBB != 0 ? true : false;
    				hD = false;
    			}
    		}
    		else if(lastUpdateTime < 3000 || lastUpdateTime >= 5000)
    		{
    			lastUpdateTime = 0;
    			hD = false;
    			hUB = false;
    		}
    		else
    		{
    			// The second window shows the unchecked bonus only when a difficulty bonus took
    			// the first window, so a lone unchecked bonus is shown once.
    			lastUpdateTime -= 3000;
    			if(diffB == 0)
    				hUB = false;
    			else
    			    hUB = uBB != 0 ? true : false;
    			hD = false;
    		}
    	}
    	else
    	{
    		lastUpdateTime = 0;
    		hD = false;
    		hUB = false;
    	}
    	if(hD || hUB)
    	{
    		StringBuffer str = new StringBuffer(1024);
    		
    		str.append("+");

    		if(hD)
    		{
    			str.append(diffB);
    			str.append(" Difficulty Bonus");
    		}
    		else if(hUB)
    		{
    			str.append(uBB);
    			str.append(" Unchecked Bonus");
    		}
    		
    		// Text alpha rises over the first 200 ms and falls over the last 200 ms. For example,
    		// local time 1900 gives 255*100/200 = 127.
    		int a = 255;
    		if(lastUpdateTime < 200)
    			a = (255 * lastUpdateTime) / 200;
    		else if(lastUpdateTime > 1800)
    			a = (255 * (2000 - lastUpdateTime)) / 200;
    		
    		GameEngine gs = GS60_Android_Main.game;
    		// The band starts 1.2 HUD units down and is 0.8 units tall, filling the full screen
    		// width.
    		int y = (gs.screenWidth > gs.screenHeight ? (gs.screenHeight + gs.gameState.getBannerHeight()) * 66 / 768 : ((gs.screenHeight > gs.screenWidth ? (gs.screenHeight << 14) / gs.screenWidth : (gs.screenWidth << 14) / gs.screenHeight) <= 22937 ? gs.screenWidth * 66 : gs.screenWidth * 84) / 768) * 12 / 10;
    		int h = (gs.screenWidth > gs.screenHeight ? (gs.screenHeight + gs.gameState.getBannerHeight()) * 66 / 768 : ((gs.screenHeight > gs.screenWidth ? (gs.screenHeight << 14) / gs.screenWidth : (gs.screenWidth << 14) / gs.screenHeight) <= 22937 ? gs.screenWidth * 66 : gs.screenWidth * 84) / 768) * 8 / 10;

    		GS60_Android_Main.game.brush.matchVariant(0, 0xffffff, 0);
    		// The backing band is drawn at half the text's alpha, then the alpha is reset before
    		// the text is drawn.
    		GS60_Android_Main.game.renderer.alpha = (a * 50) / 100;
    		GS60_Android_Main.game.setScroll2(0);
    		GS60_Android_Main.game.fillRect(0, y, GS60_Android_Main.game.screenWidth, h);

    		GS60_Android_Main.game.renderer.alpha = 255;
    		GS60_Android_Main.game.renderer.alpha = a;
    		
    		// The x expression works out to 0, so the text box spans the whole screen width.
    		GS60_Android_Main.game.drawScaledText(str.substring(0, str.length()), (((GS60_Android_Main.game.screenWidth - 0) / 2) - ((GS60_Android_Main.game.screenWidth) / 2)), y, GS60_Android_Main.game.screenWidth, h, 1, 0);    	
    		GS60_Android_Main.game.renderer.alpha = 255;
    	}
		
    }


    
    /**
     * Copies the slot's current index and flag into their previous fields, refreshes the slot and
     * redoes the board layout. onReset calls it whenever the engine's layout values differ from
     * their previous copies, and onProgress calls it on entry.
     */
    public void applyState()
    {
    	SolitaireGame s = GS60_Android_Main.game.activeSlot;
        if(s != null)
        {
            s.previousIndex = s.currentIndex;
            s.previousFlag = s.currentFlag;
            s.refresh();
            layoutBoard();
        }
    }

    /**
     * Suspends the slot, starts the 4/300 transition, stores the resume time and saves. Setting
     * inputLocked then blocks onLevelEnd and onTick and stops the play clock, until resetState,
     * startNewGame or onDestroy clears it.
     */
    public void pauseGame()
    {
    	GS60_Android_Main.game.activeSlot.suspend();
    	GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
    	GameEngine gs = GS60_Android_Main.game;
    	gs.resumeTime = gs.currentTime;
    	gs.saveGame(true);
    	lockStartTime = (int) SystemClock.uptimeMillis();
    	inputLocked = true;
    }

	/**
	 * Marks the slot type as completed, dismisses and removes every queued message box, moves the
	 * slot to phase 5, resets the limits and sets levelDone.
	 */
	public void finishLevel()
    {
		GameEngine gs = GS60_Android_Main.game;
		gs.slotCompleted[gs.activeSlot.typeId] = true;
    	 
    	if(gs.pendingCalls.size() != 0)
    	{
	    	while(GS60_Android_Main.game.pendingCalls.size() != 0)
	    	{
	    	
	    		if(GS60_Android_Main.game.pendingCalls.size() != 0)
	    		{
	    	        GameEngine engine = GS60_Android_Main.game;
	    	        engine.messageDismissed = true;
	    	        MessageBox p = engine.pendingCalls.firstElement();
	    	        p.dismiss();
	    	        GS60_Android_Main.game.pendingCalls.removeElementAt(0);
	    	    }
	    	}
    	}
            	
    	GS60_Android_Main.game.activeSlot.phase = 5;
    			
    	resetLimits();
		
		this.levelDone = true;
    }
    public BitmapTexture extraImage;

    public Animation effectHandleA;
    public Animation effectHandleB;
    public Animation effectHandleD;
    public Animation scoreBox;

	int lockStartTime;
	int lockElapsedTime;

	public int iconSize;
	public int iconMarginTop;
	public int iconMarginBottom;
	public int scoreBoxMargin;
	public int scoreBoxHeight;
	public int hudFadeTime;
	public boolean highlightEnabled;
	public boolean hudVisible;
	public boolean layoutLoaded = false;

    public BitmapTexture decorImage33;
    public boolean dialogShown;
    public BitmapTexture decorImage31;
    public BitmapTexture boostBadgeImage;
    public int firstLimit;
    public int secondLimit;
    public int limitCounter;
    public boolean limitsEnabled;
    public boolean firstLimitHit;
    public boolean secondLimitHit;
    public boolean counterLimitHit;
    public int offsetA;
    public int currentValue;
    public int animIndex;
    public boolean effectsLoaded = false;

    /** Shows the end-of-round message and grants the round's coin reward. */
    public void onRoundCompleted() {
        int reward;
        StringBuffer sb = new StringBuffer(1024);
        // The finished round goes into the deal slot's statistics: a win as a result, a loss as a
        // broken streak.
        SolitaireGame finished = GS60_Android_Main.game.activeSlot;
        if (finished.won) {
            GS60_Android_Main.game.currentPile.recordResult(finished.getScore(), finished.elapsedTime / 1000, finished.moveCount, 0);
        } else {
            GS60_Android_Main.game.currentPile.resetStreak();
        }
        GameEngine g = GS60_Android_Main.game;
        SolitaireGame s = g.activeSlot;
        // The first detail entry chooses among alternative end texts for some end reasons. With no
        // details it counts as 0.
        int reasonCat = 0;
        if (s.detailCount > 0) {
            reasonCat = s.details[0];
        }
        if (s.won) {
            int id = 0;
            g.lastEndReason = s.endReason;
            // End reasons 1 to 16 each map to an end text, with reasons 1, 2, 5 and 10 refined by
            // the detail category. Any other reason leaves id at 0.
            switch (g.lastEndReason) {
                case 1:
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
            // Only a won round earns coinWonPerGame.
            if (g.activeSlot.won) {
                opponentX = g.coinWonPerGame;
            }
            bonusTime = bonusCoins = 0;
            if (g.bonusActive) {
                // The percentage bonus is taken from the base reward. For example, 100 coins at 20
                // percent adds 20, for 120. The unit bonus is then added as
                // bonusUnits*coinsPerBonusUnit, and bonusUnits is zeroed first when
                // isBonusAvailable() is false.
                if (g.bonusPercent > 0) {
                    bonusCoins = opponentX * g.bonusPercent / 100;
                    opponentX += bonusCoins;
                }
                if (!g.isBonusAvailable()) {
                    g.bonusUnits = 0;
                }
                if (g.bonusUnits > 0) {
                    bonusTime = g.bonusUnits * g.coinsPerBonusUnit;
                    opponentX += bonusTime;
                }
            }
            // The loop below uses reward as an index over the 23 deal slots until it is reassigned
            // to the coin total.
            opponentY = 1;
            animIndex = 0;
            reward = 0;
            while (true) {
                if (reward < 23) {
                    g = GS60_Android_Main.game;
                    ScreenRenderer boxScreen = g.dealSlots[reward];
                    // The first slot whose pile id equals the end reason and whose best count
                    // equals the current pile's best count supplies the label, and the search
                    // stops there.
                    if (boxScreen.pileId == g.activeSlot.endReason && boxScreen.bestCount == g.currentPile.bestCount) {
                        sb.setLength(0);
                        g = GS60_Android_Main.game;
                        g.inputState.appendString(sb, -1, 0, g.dealSlots[reward].bestRate);
                        // A negative best count leaves the label as just the rate, with no " -
                        // count" part.
                        if (GS60_Android_Main.game.dealSlots[reward].bestCount >= 0) {
                            sb.append(" - ");
                            g = GS60_Android_Main.game;
                            g.inputState.appendString(sb, -1, 0, g.dealSlots[reward].bestCount);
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
            g.streakState.listFlags[0] = g.streakState.listFlags[1] = g.streakState.listFlags[2] = false;
            reward = opponentX;
            g.history.addValue(0, reward);
            g = GS60_Android_Main.game;
            // Positive rewards go to coinsEarned and other rewards to coinsSpent, both at index
            // statsSlot-1, so statsSlot must be at least 1.
            if (reward > 0) {
                int[] arr = g.coinsEarned;
                int idx = g.statsSlot - 1;
                arr[idx] += reward;
            } else {
                int[] arr = g.coinsSpent;
                int idx = g.statsSlot - 1;
                arr[idx] += reward;
            }
            if (reward != 0) {
                sb = new StringBuffer(1024);
                // The reward is sent as a small JSON object, for example {"coins":120}, in a
                // "reward:collected" event.
                sb.append("{\"coins\":").append(reward).append("}");
                ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("reward:collected");
                evt.putString("feature", "round_completed");
                evt.putLong("is_for_ads", 0L);
                evt.putString("reward_reason", "");
                evt.putString("reward", sb.toString());
                evt.release();
            }
            // With stickers on (value 6) and the sticker state loaded, the results panel picks up
            // the stickers won. Otherwise the game is saved before the round ends, so the save
            // precedes endRound.
            if (GS60_Android_Main.game.getValueAt(6) > 0 && GS60_Android_Main.game.streakState.stateLoaded && GS60_Android_Main.game.streakState.current != null) {
                g = GS60_Android_Main.game;
                g.backgroundRenderer.updateState();
                g = GS60_Android_Main.game;
                g.streakState.busy = false;
                g.streakState.closing = false;
                // the round is over here too: the win screen goes on to the post-game menu, and
                // the panel's sticker button hands over to it (ResultsPanel.handleEvent)
                GS60_Android_Main.game.endRound(false, false);
            } else {
                g = GS60_Android_Main.game;
                g.saveGame(true);
                GS60_Android_Main.game.endRound(false, false);
            }
        }
        // Runs for lost rounds too, which skip the message, the reward and endRound.
        GS60_Android_Main.game.redrawScreen();
    }

    /** Resets the limit values and their flags. */
    public void resetLimits() {
        // 999999 is the starting value for both limits, with every hit flag cleared and the
        // counter at 0.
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
        // Each texture is created if missing and then has load called on every call, with no
        // isLoaded check as used elsewhere.
        if (boostBadgeImage == null) {
            boostBadgeImage = new BitmapTexture();
        }
        boostBadgeImage.load("g_boost_quantity_badge.png");
        if (decorImage2 == null) {
            decorImage2 = new BitmapTexture();
        }
        decorImage2.load("m_frame_popups.png");
        if (decorImage3 == null) {
            decorImage3 = new BitmapTexture();
        }
        decorImage3.load("m_innerframe_notitle.png");
        if (decorImage6 == null) {
            decorImage6 = new BitmapTexture();
        }
        decorImage6.load("m_action_btn.png");
    }

    /** Undoes the last move; returns whether a move was undone. */
    public boolean rewindMoves() {
        int offset;
        SolitaireGame s = GS60_Android_Main.game.activeSlot;
        // A game that is both over and won cannot be undone; the method returns false with no
        // feedback.
        if (s.gameOver && s.won) {
            return false;
        }
        commercialShown = false;
        // offset starts at the index of the last history entry, and cnt holds the cursor, both
        // from before the undo.
        offset = s.history.entries.size() - 1;
        int cnt = GS60_Android_Main.game.activeSlot.history.cursor;
        if (GS60_Android_Main.game.activeSlot.undoMove() == 1) {
            GS60_Android_Main.game.undoUsed = true;
            // For each history step the undo stepped back, the score loses pointsPerMove times a
            // falling offset that is clamped at 0. For example, 10 entries, two steps and 5 points
            // per move take off 45 and then 40.
            int diff = cnt - GS60_Android_Main.game.activeSlot.history.cursor;
            while (true) {
                cnt = diff;
                if (cnt <= 0) {
                    break;
                }
                if (offset < 0) {
                    offset = 0;
                }
                s = GS60_Android_Main.game.activeSlot;
                s.score -= s.pointsPerMove * offset;
                offset--;
                diff = cnt - 1;
            }
            s = GS60_Android_Main.game.activeSlot;
            s.gameOver = false;
            s.idleTicks = 0;
            // Every queued message box is dismissed and removed, with dismissingMessages set, so
            // no end-of-game prompt survives the undo.
            while (GS60_Android_Main.game.pendingCalls.size() != 0) {
                if (GS60_Android_Main.game.pendingCalls.size() != 0) {
                    GS60_Android_Main.game.dismissingMessages = true;
                    GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
                    GS60_Android_Main.game.pendingCalls.removeElementAt(0);
                }
            }
            GS60_Android_Main.game.activeSlot.refreshState();
            SolitaireGame solitaireGame = GS60_Android_Main.game.activeSlot;
            // The score is pushed back to the slot's score display through addScore, with zero
            // extras.
            solitaireGame.addScore(solitaireGame.getScore(), 0, 0, 0);
            cnt = 1;
        } else {
            // A failed undo plays the cancel sound, tells the engine, and shows the no-undo
            // message unless the slot is in quiet mode. cnt 0 makes the method return false.
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonCancel, 1, 0);
            GS60_Android_Main.game.onUndoUnavailable();
            s = GS60_Android_Main.game.activeSlot;
            if (s == null || !s.quietMode) {
                cnt = 0;
                GS60_Android_Main.game.showMessageText(GS60_Android_Main.game.noUndoText, 4);
            } else {
                cnt = 0;
            }
        }
        GS60_Android_Main.game.redrawScreen();
        return cnt != 0;
    }

    /** Fits card size and margins to the play area; sizes use 14-bit fixed point. */
    public void layoutBoard() {
        int mw;
        GS60_Android_Main.game.measureScreen();
        if (GS60_Android_Main.game.cardImageHeight == 0) {
            return;
        }
        if (GS60_Android_Main.game.areaHeight == 0) {
            return;
        }
        int w1 = GS60_Android_Main.game.cardImageWidth;
        int h1 = GS60_Android_Main.game.cardImageHeight;
        // Card aspect in 14-bit fixed point, for example 250x350 gives 11702, later used to derive
        // the width from each trial height.
        int ratio = (int) (((long) w1 << 14) / (long) h1);
        this.offsetA = 0;
        this.cellPadding = 0;
        GS60_Android_Main.game.activeSlot.cardWidth = w1;
        GS60_Android_Main.game.activeSlot.cardHeight = h1;
        int cellEdge = (int) ((long) w1 * (long) GS60_Android_Main.game.activeSlot.marginPerMille / 1000L) >> 14;
        GS60_Android_Main.game.activeSlot.marginX = cellEdge;
        GS60_Android_Main.game.activeSlot.marginY = cellEdge;
        int pad = GS60_Android_Main.game.areaWidth;
        int vPad = GS60_Android_Main.game.activeSlot.requiredWidth(GS60_Android_Main.game.layoutMode + 1);
        int hPad = GS60_Android_Main.game.activeSlot.requiredHeight(GS60_Android_Main.game.layoutMode + 1);
        // The starting scale is 1 plus the spare fraction along the tighter axis. For example,
        // area width 1000 and required width 800 give (200+1000)<<14/1000 = 19660, about 1.2.
        if (pad - vPad < GS60_Android_Main.game.areaHeight - hPad) {
            mw = ((pad - vPad + pad) << 14) / pad;
        } else {
            mw = ((GS60_Android_Main.game.areaHeight - hPad + GS60_Android_Main.game.areaHeight) << 14) / GS60_Android_Main.game.areaHeight;
        }
        GS60_Android_Main.game.activeSlot.cardHeight = (int) ((long) GS60_Android_Main.game.cardImageHeight * (long) mw >> 14);
        // Grow the card height until it no longer fits, then shrink until it does.
        int pass = 1;
        while (true) {
            GS60_Android_Main.game.activeSlot.cardWidth = (int) ((long) GS60_Android_Main.game.activeSlot.cardHeight * (long) ratio >> 14);
            int edge = (GS60_Android_Main.game.activeSlot.cardWidth * GS60_Android_Main.game.activeSlot.marginPerMille) / 1000;
            GS60_Android_Main.game.activeSlot.marginY = edge;
            GS60_Android_Main.game.activeSlot.marginX = edge;
            this.offsetA = edge;
            this.cellPadding = edge;
            if (GS60_Android_Main.game.activeSlot.isCompact()) {
                this.offsetA = 0;
            }
            vPad = GS60_Android_Main.game.activeSlot.requiredWidth(GS60_Android_Main.game.layoutMode + 1);
            hPad = GS60_Android_Main.game.activeSlot.requiredHeight(GS60_Android_Main.game.layoutMode + 1);
            // Horizontal slack after the layout width and padding on both sides. The vertical
            // slack subtracts offsetA once in compact layouts (where it is 0) and twice otherwise.
            int al = pad - vPad - (this.cellPadding * 2);
            int ad = GS60_Android_Main.game.areaHeight - hPad - this.offsetA;
            if (!GS60_Android_Main.game.activeSlot.isCompact()) {
                ad -= this.offsetA;
            }
            if (pass != 0) {
                if (al < 0 || ad < 0) {
                    pass = 0;
                }
                // In the growing pass the height rises by one on each try, including the try that
                // first fails to fit. The shrinking pass then steps it down until both slacks are
                // non-negative.
                GS60_Android_Main.game.activeSlot.cardHeight++;
                continue;
            }
            if (al >= 0 && ad >= 0) {
                break;
            }
            GS60_Android_Main.game.activeSlot.cardHeight--;
        }
        // Widen the horizontal margin up to 30% of the card width.
        int pass2 = 0;
        while (true) {
            // marginX grows by one per pass while the layout still fits and stays within 30
            // percent of the card width. After the first failure it drops by 2 and one last pass
            // adds 1, so it ends one below the value that failed. For example, a failure at 20
            // leaves 19.
            this.cellPadding = ++GS60_Android_Main.game.activeSlot.marginX;
            vPad = pad - GS60_Android_Main.game.activeSlot.requiredWidth(GS60_Android_Main.game.layoutMode + 1);
            int al = vPad - (this.cellPadding * 2);
            // The horizontal padding is recomputed as half of the leftover width for the margin
            // being tried.
            this.cellPadding = vPad / 2;
            if (pass2 != 0) {
                break;
            }
            if (al >= 0 && GS60_Android_Main.game.activeSlot.marginX <= GS60_Android_Main.game.activeSlot.cardWidth * 30 / 100) {
                continue;
            }
            GS60_Android_Main.game.activeSlot.marginX -= 2;
            pass2 = 1;
        }
        // Widen the vertical margin up to 30% of the card height.
        if (!GS60_Android_Main.game.activeSlot.isCompact()) {
            int pass3 = 0;
            while (true) {
                this.offsetA = ++GS60_Android_Main.game.activeSlot.marginY;
                int needed = GS60_Android_Main.game.activeSlot.requiredHeight(GS60_Android_Main.game.layoutMode + 1);
                hPad = GS60_Android_Main.game.areaHeight - needed;
                int ad = hPad - (this.offsetA * 2);
                this.offsetA = hPad / 2;
                if (!GS60_Android_Main.game.activeSlot.isCompact()) {
                    // In bottom-aligned layouts that fit, three quarters of the spare height goes
                    // above the board instead of half.
                    if (GS60_Android_Main.game.activeSlot.isBottomAligned() && GS60_Android_Main.game.areaHeight >= needed) {
                        this.offsetA = (hPad * 3) / 4;
                    } else {
                        this.offsetA = hPad / 2;
                    }
                }
                if (pass3 != 0) {
                    break;
                }
                // Same search as for marginX: the final marginY ends one below the first value
                // that fails to fit or that exceeds 30 percent of the card height.
                if (ad >= 0 && GS60_Android_Main.game.activeSlot.marginY <= (GS60_Android_Main.game.activeSlot.cardHeight * 30) / 100) {
                    continue;
                }
                GS60_Android_Main.game.activeSlot.marginY -= 2;
                pass3 = 1;
            }
        } else {
            GS60_Android_Main.game.activeSlot.requiredHeight(GS60_Android_Main.game.layoutMode + 1);
        }
        if (!GS60_Android_Main.game.activeSlot.isCompact()) {
            // Non-compact layouts give up banner height times 100/1024 from the top offset,
            // clamped at 0.
            this.offsetA -= (GS60_Android_Main.game.bannerHeight * 100) / 1024;
            if (this.offsetA < 0) {
                this.offsetA = 0;
            }
        }
        int s1 = this.cellPadding;
        // The base offsets are stored so that onReset can add the engine's current centre and
        // offset values to them every frame.
        this.baseOffsetX = s1;
        int s2 = this.offsetA;
        this.baseOffsetY = s2;
        this.boardWidth = GS60_Android_Main.game.activeSlot.cardWidth;
        this.boardHeight = GS60_Android_Main.game.activeSlot.cardHeight;
        GS60_Android_Main.game.activeSlot.snapFactor = 4096;
        GS60_Android_Main.game.activeSlot.dropFactor = 6553;
        // Fan spacing is a fifteenth of the card width, at least 1, and the wide spacing is 1.5
        // times that. For example, a 150 px card gives 10 and 15.
        GS60_Android_Main.game.activeSlot.fanOffset = GS60_Android_Main.game.activeSlot.cardWidth / 15;
        if (GS60_Android_Main.game.activeSlot.fanOffset < 1) {
            GS60_Android_Main.game.activeSlot.fanOffset = 1;
        }
        GS60_Android_Main.game.activeSlot.wideFanOffset = (GS60_Android_Main.game.activeSlot.fanOffset * 3) / 2;
        GS60_Android_Main.game.activeSlot.sprites.layoutSprites(GS60_Android_Main.game.areaX, GS60_Android_Main.game.areaHeight - s2, s1, s2, GS60_Android_Main.game.gapX, GS60_Android_Main.game.gapY, GS60_Android_Main.game.activeSlot.cardHeight, GS60_Android_Main.game.activeSlot.cardWidth, GS60_Android_Main.game.activeSlot.marginX, GS60_Android_Main.game.activeSlot.marginY, GS60_Android_Main.game.gapX, GS60_Android_Main.game.gapY, GS60_Android_Main.game.layoutMode);
        GS60_Android_Main.game.lastLayoutHeight = GS60_Android_Main.game.areaHeight;
        GS60_Android_Main.game.layoutDirty = false;
        GS60_Android_Main.game.resizePending = false;
    }

    /** Tracks the new game and resets the round state. */
    public void startNewGame() {
        // trackId is 1 plus all turns recorded across the 23 deal slots, that is the number of the
        // game now starting. Milestones 1 to 10, 25, 50, 75 and 100 log their own event before the
        // generic "New_Game" event.
        int trackId = 1;
        for (int i = 0; i < 23; i++) {
            trackId += GS60_Android_Main.game.dealSlots[i].turns;
        }
        switch (trackId) {
            case 1:
                GS60_Android_Main.activity.logEvent("New_Game_1", null, "kz44w0");
                break;
            case 2:
                GS60_Android_Main.activity.logEvent("New_Game_2", null, "g0libo");
                break;
            case 3:
                GS60_Android_Main.activity.logEvent("New_Game_3", null, "rw1b0r");
                break;
            case 4:
                GS60_Android_Main.activity.logEvent("New_Game_4", null, "en5ozp");
                break;
            case 5:
                GS60_Android_Main.activity.logEvent("New_Game_5", null, "qui5m4");
                break;
            case 6:
                GS60_Android_Main.activity.logEvent("New_Game_6", null, "ypcl3f");
                break;
            case 7:
                GS60_Android_Main.activity.logEvent("New_Game_7", null, "z7ha8r");
                break;
            case 8:
                GS60_Android_Main.activity.logEvent("New_Game_8", null, "y3qco2");
                break;
            case 9:
                GS60_Android_Main.activity.logEvent("New_Game_9", null, "jeserk");
                break;
            case 10:
                GS60_Android_Main.activity.logEvent("New_Game_10", null, "6gnshq");
                break;
            case 100:
                GS60_Android_Main.activity.logEvent("New_Game_100", null, "kvs5ts");
                break;
            case 25:
                GS60_Android_Main.activity.logEvent("New_Game_25", null, "ng38zq");
                break;
            case 50:
                GS60_Android_Main.activity.logEvent("New_Game_50", null, "rkkeaz");
                break;
            case 75:
                GS60_Android_Main.activity.logEvent("New_Game_75", null, "43i67t");
                break;
        }
        GS60_Android_Main.activity.logEvent("New_Game", null, "gyaoo6");
        blockedByDialog = false;
        GS60_Android_Main.game.hintVisible = false;
        GS60_Android_Main.game.autoFinishing = false;
        // The deal happens before the round state below is reset, and replay mode is turned off
        // for the new deal.
        GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
        GS60_Android_Main.game.activeSlot.replayMode = false;
        paused2 = false;
        // the new round is recorded once it is finished (updateAchievements)
        awaitingInput = false;
        GS60_Android_Main.game.fgCountValue = 0;
        dialogShown = false;
        GS60_Android_Main.game.newGameStarted = true;
        GS60_Android_Main.game.resetBoardState();
        bonusShown = false;
        hintShown = false;
        // Restamping the frame clock keeps time spent before the deal out of the first frame
        // delta.
        frameIndex = (int) SystemClock.uptimeMillis();
        inputLocked = false;
        // Zeroing the two pending request stamps cancels a store or board screen switch that
        // onReset would otherwise still carry out.
        hintState = 0;
        helpCount = 0;
        autoPlay = true;
        // Engine value 34 at 2 also resets the win screen for the new game.
        if (GS60_Android_Main.game.getValueAt(34) == 2) {
            GS60_Android_Main.game.youWinScreen.reset();
        }
    }

    /** Frees the images, effects and sounds used by this screen. */
    public void releaseResources() {
        // Every screen texture that exists is released; fields that are null are skipped.
        if (boostBadgeImage != null) {
            boostBadgeImage.release();
        }
        if (decorImage2 != null) {
            decorImage2.release();
        }
        if (decorImage3 != null) {
            decorImage3.release();
        }
        if (decorImage6 != null) {
            decorImage6.release();
        }
        if (cardImage != null) {
            cardImage.release();
        }
        if (deckImage != null) {
            deckImage.release();
        }
        if (crownSprite != null) {
            crownSprite.release();
        }
        if (decorImage33 != null) {
            decorImage33.release();
        }
        if (backgroundImage != null) {
            backgroundImage.release();
        }
        if (cursorImage != null) {
            cursorImage.release();
        }
        if (dialogImage != null) {
            dialogImage.release();
        }
        if (errorImage != null) {
            errorImage.release();
        }
        if (frameImage != null) {
            frameImage.release();
        }
        if (boxFrame != null) {
            boxFrame.release();
        }
        if (deckImage2 != null) {
            deckImage2.release();
        }
        if (badgeSprite != null) {
            badgeSprite.release();
        }
        if (iconImage != null) {
            iconImage.release();
        }
        if (backImage != null) {
            backImage.release();
        }
        if (actionButtonImage != null) {
            actionButtonImage.release();
        }
        if (decorImage7 != null) {
            decorImage7.release();
        }
        if (backgroundImage2 != null) {
            backgroundImage2.release();
        }
        if (decorImage31 != null) {
            decorImage31.release();
        }
        if (decorImage34 != null) {
            decorImage34.release();
        }
        if (windowFillImage != null) {
            windowFillImage.release();
        }
        if (windowStrokeImage != null) {
            windowStrokeImage.release();
        }
        if (outOfMovesButton1 != null) {
            outOfMovesButton1.release();
        }
        if (outOfMovesButton2 != null) {
            outOfMovesButton2.release();
        }
        // HUD animations are cleared only while effectsLoaded is set. Their handles are then
        // nulled and sprite group 17 is unloaded.
        if (effectsLoaded) {
            GS60_Android_Main.game.achievements.clearSprite(effectHandleA);
            GS60_Android_Main.game.achievements.clearSprite(scoreBox);
            GS60_Android_Main.game.achievements.clearSprite(effectHandleB);
            GS60_Android_Main.game.achievements.clearSprite(digitSheet);
            GS60_Android_Main.game.achievements.clearSprite(effectHandleD);
            effectHandleA = null;
            scoreBox = null;
            effectHandleB = null;
            digitSheet = null;
            effectHandleD = null;
            GS60_Android_Main.game.achievements.unloadGroup(17);
            effectsLoaded = false;
        }
        // Bits 0 to 4 of frameInputs pair with the five flipHistory entries. The mask is cleared
        // once all five are checked, before the shared effects, scenery, audio and particles are
        // released.
        int i = 0;
        while (true) {
            if (i >= 5) {
                frameInputs = 0;
                GS60_Android_Main.game.effectManager.removeInRange(11, 11);
                GS60_Android_Main.game.youWinScreen.unload();
                GS60_Android_Main.game.musicPlayer.stopStreams();
                GS60_Android_Main.game.effectManager.clearAll();
                return;
            } else {
                // Each set bit marks a loaded confetti sound to unload.
                if (((frameInputs >> i) & 1) == 1) {
                    GS60_Android_Main.game.effectManager.removeById(flipHistory[i]);
                }
                i++;
            }
        }
    }

	public boolean autoSolveRequested;
	public int endGameRequestTime;
	public Widget widget;
	public boolean touching;
	private int tickCount;
	public boolean waitingInputFlag;
	public boolean animating2;
	public boolean shown;
	public int cursorX;
	public int cursorY;
	public int frameCount;
	public boolean menuPending;
	private int[] slotValues = new int[5];
	public boolean locked = false;

	@Override
	public void onDestroy() {
		// The in-game track is restarted unless the slot is in auto mode without canAdvance.
		// fgCountValue 2 marks it as playing, so an already running track is not restarted.
		if (!GS60_Android_Main.game.activeSlot.autoMode || GS60_Android_Main.game.activeSlot.canAdvance) {
			if (GS60_Android_Main.game.fgCountValue != 2) {
				GS60_Android_Main.game.musicPlayer.stopMusic();
				GS60_Android_Main.game.fgCountValue = 2;
				GS60_Android_Main.game.musicPlayer.startMusic("/ingame_music");
			}
		}

		this.inputLocked = false;

		// The context prompt (state 15) opens at most once per shown flag. It needs no pause, no
		// hint, the hidden flag, bit 0 of optionFlags, and an idle context state.
		if (!GS60_Android_Main.game.contextPromptShown && !GS60_Android_Main.game.activeSlot.paused && !this.hintShown) {
			if (this.hidden && (GS60_Android_Main.game.optionFlags >> 0 & 0x1) == 1) {
				if (GS60_Android_Main.game.contextState.animState == 0) {
					GS60_Android_Main.game.contextPromptShown = true;
					GS60_Android_Main.game.contextState.setState(15);
				}
			}
		}

		GS60_Android_Main.game.updateMusic();
	}

	@Override
	public void onLevelStart(int code) {
		// For code 1, an open context panel ends up closed.
		if (code == 1 || code == 2) {
			if (code == 1) {
				if (GS60_Android_Main.game.activeSlot.inDialog && GS60_Android_Main.game.contextState.isOpen()) {
					GS60_Android_Main.game.contextState.setOpen(true);
				}
				if (GS60_Android_Main.game.contextState.isOpen()) {
					GS60_Android_Main.game.contextState.setOpen(false);
				}
			}
		}

		releaseResources();
		GS60_Android_Main.game.activeSlot.setBusy(true);

		// Any nonzero code also refreshes the music and clears slot graphics 0 and 3.
		if (code != 0) {
			GS60_Android_Main.game.updateMusic();
			GS60_Android_Main.game.clearSlotGraphics(0);
			GS60_Android_Main.game.clearSlotGraphics(3);
		}

		// Code 2 dismisses every queued message box and marks the variant in both revealedMask and
		// revealedCards, which forces the save below.
		if (code == 2) {
			while (GS60_Android_Main.game.pendingCalls.size() != 0) {
				if (GS60_Android_Main.game.pendingCalls.size() != 0) {
					GS60_Android_Main.game.isVisibleFlag = true;
					GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
					GS60_Android_Main.game.pendingCalls.removeElementAt(0);
				}
			}

			// one bit per slot
			GS60_Android_Main.game.revealedMask |= 1 << GS60_Android_Main.game.activeSlot.typeId;
			GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
		}
		if (GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId]) {
			GS60_Android_Main.game.saveGame(true);
		}

		// Code 1 drops the active slot when the engine's animation has finished, and otherwise
		// remembers gameIndex in savedGameIndex. Either way the pause menu is dismissed.
		if (code == 1) {
			if (GS60_Android_Main.game.animationDone) {
				if (GS60_Android_Main.game.activeSlot != null) {
					GS60_Android_Main.game.activeSlot = null;
				}

				GS60_Android_Main.game.animationDone = false;
			} else {
				GS60_Android_Main.game.savedGameIndex = GS60_Android_Main.game.gameIndex;
			}

			GS60_Android_Main.game.pauseMenu.dismissPause();
		}
	}

	/**
	 * First half of input handling: it accepts a code, sets dirty for onTick, and drives the
	 * board, the undo key and queued message boxes. Codes 10 to 13 apply actions 2, 3, 0 and 1.
	 * Key codes reach applyAction(4), whose result bits pick a sound or a random asset.
	 */
	@Override
	public void onLevelEnd(int code) {
		if (GS60_Android_Main.game.activeSlot.paused) {
			return;
		}
		// Back (2) stands for whichever id the current frame registered last in pendingDialogId:
		// normally 51000, or 1079, 1051 or 1069 while a popup is up.
		if (code == 2 && !this.blockedByDialog) {
			code = GS60_Android_Main.game.pendingDialogId;
		}
		if (!this.inputLocked && !GS60_Android_Main.game.suspended) {
			// dirty is set before the early returns below, so onTick still sees codes this method
			// declines, such as 51000 in auto mode, which onTick turns into menuActive.
			this.dirty = true;

			if (code == 51000 && GS60_Android_Main.game.activeSlot.autoMode) {
				return;
			}
			if (GS60_Android_Main.game.isActive()) {
				return;
			}
			// While the pause menu is up, or for the menu button itself, nothing more happens
			// here; onTick handles both.
			if (!blockedByDialog && code != 51000) {

				boolean isKey = false;
				int socketIndexLabel = -1;
				boolean isKeyWithRevealedCard = false;

				// Code 6 is handled the same as code 4.
				if (code == 6) {
					code = 4;
				}

				// The undo button (51001) and the help panel's 1050 act as an ordinary key while
				// the variant's revealedCards flag is clear, and as undo while it is set.
				if (code == 51001 || code == 1050) {
					if (!GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId]) {
						isKey = true;
					} else {
						isKeyWithRevealedCard = true;
					}
				}

				// these codes are handled on release
				if (code >= 1072 && code <= 1074) {
					return;
				}

				// 3 and 1051 are marked as cancel-style keys (socketIndexLabel 1) for the message
				// box logic below.
				if (code == 3 || code == 1051) {
					socketIndexLabel = 1;
				}
				if (code == 1) {
					isKey = true;
				}
				// While the slot waits paused for an answer, keys go to the front message box, or
				// to applyAction(4) when none is queued; cancel codes go to confirmAction.
				if (GS60_Android_Main.game.activeSlot.paused && GS60_Android_Main.game.activeSlot.waitingInput) {
					if (code == 1 || code == 56 || code == 53 || code == 51001 || code == 1050) {
						if (GS60_Android_Main.game.pendingCalls.size() != 0) {
							GS60_Android_Main.game.pendingCalls.firstElement().handleKey(code);
						} else {
							GS60_Android_Main.game.activeSlot.applyAction(4);
						}
					} else if (code == 2 || code == 3 || code == 1051) {

						confirmAction();
					} else if ((code == 10 || code == 50) && GS60_Android_Main.game.pendingCalls.size() != 0) {
						GS60_Android_Main.game.pendingCalls.firstElement().handleKey(code);
					}

					return;
				}

				// A finished slot that can move on only clears menuActive; no other handling runs.
				if (GS60_Android_Main.game.activeSlot.finished && (GS60_Android_Main.game.pendingCalls.size() == 0 || GS60_Android_Main.game.activeSlot.canAdvance) && !GS60_Android_Main.game.activeSlot.paused) {
					GS60_Android_Main.game.activeSlot.menuActive = false;
					return;
				}

				// A locked slot only has its busy flag released.
				if (GS60_Android_Main.game.activeSlot.locked) {
					GS60_Android_Main.game.activeSlot.setBusy(false);
					return;
				} else {
					if (GS60_Android_Main.game.pendingCalls.size() != 0 || this.hintShown) {
						int socketIndex = -1;
						if (GS60_Android_Main.game.pendingCalls.size() != 0) {
							socketIndex = GS60_Android_Main.game.pendingCalls.firstElement().pageIndex;
						}

						// An undo press while the slot is holding turns into a cancel-style key
						// instead of an undo.
						if (isKeyWithRevealedCard && GS60_Android_Main.game.activeSlot.holding) {
							isKeyWithRevealedCard = false;
							socketIndexLabel = 1;
						}

						if (socketIndex != -1) {
							// On page 1, only a back press (2) together with a cancel-style key
							// reaches the box. It gets the key and then the whole queue is
							// dismissed. Other codes on page 1 are dropped.
							if (socketIndex == 1 && socketIndexLabel != -1) {
								if (code == 2) {
									GS60_Android_Main.game.pendingCalls.firstElement().handleKey(code);
									while (GS60_Android_Main.game.pendingCalls.size() != 0) {
										if (GS60_Android_Main.game.pendingCalls.size() != 0) {
											GS60_Android_Main.game.isVisibleFlag = true;
											GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
											GS60_Android_Main.game.pendingCalls.removeElementAt(0);
										}
									}
								}

							} else if (socketIndex != 2 || code != 11 && code != 56) {
								GS60_Android_Main.game.pendingCalls.firstElement().handleKey(code);
							}

							// If a call is still queued after the key, it is kept on page 5. If
							// the queue has emptied, the board is settled (Poker ends here).
							if (socketIndex == 5) {
								if (GS60_Android_Main.game.pendingCalls.size() != 0) {
									GS60_Android_Main.game.pendingCalls.firstElement().pageIndex = 5;
								} else {
									while (GS60_Android_Main.game.pendingCalls.size() != 0) {
										if (GS60_Android_Main.game.pendingCalls.size() != 0) {
											GS60_Android_Main.game.isVisibleFlag = true;
											GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
											GS60_Android_Main.game.pendingCalls.removeElementAt(0);
										}
									}
									GS60_Android_Main.game.activeSlot.settle();
								}
							}
						}

						if (GS60_Android_Main.game.isVisibleFlag) {
							GS60_Android_Main.game.redrawScreen();
						}

						if (GS60_Android_Main.game.pendingCalls.size() != 0) {
							return;
						} else {
							boolean inDialog = GS60_Android_Main.game.activeSlot.inDialog;

							// Once the queue is empty, a dialog still open on the slot turns a
							// plain key into isKey, so it can still reach applyAction(4).
							if (inDialog && !isKeyWithRevealedCard && socketIndexLabel == -1 && !isKey) {
								isKey = true;
							}

							if (!isKeyWithRevealedCard && (socketIndexLabel == -1 && !isKey || !inDialog)) {
								return;
							}
						}
					}
					// An open dialog stops everything except undo, and undo is stopped too once
					// the slot has finished.
					if (GS60_Android_Main.game.activeSlot.inDialog && (!isKeyWithRevealedCard || GS60_Android_Main.game.activeSlot.finished)) {
						return;
					}

					if (isKeyWithRevealedCard || socketIndexLabel != -1) {

						// A cancel or undo while an action is pending only resets the turn.
						if (GS60_Android_Main.game.activeSlot.pendingAction != 0) {
							GS60_Android_Main.game.activeSlot.resetTurn();
							return;
						}
						// Undo runs rewindMoves and resets the two animation flags instead of
						// reaching the switch below.
						if (isKeyWithRevealedCard) {
							rewindMoves();
							this.animating2 = true;
							this.waitingInputFlag = false;
							return;
						}
					}

					int commandResult;

					switch (code) {
					case 10:
						GS60_Android_Main.game.activeSlot.applyAction(2);
						commandResult = 0;
						break;
					case 11:
						GS60_Android_Main.game.activeSlot.applyAction(3);
						commandResult = 0;
						break;
					case 12:
						GS60_Android_Main.game.activeSlot.applyAction(0);
						commandResult = 0;
						break;
					case 13:
						GS60_Android_Main.game.activeSlot.applyAction(1);
						commandResult = 0;
						break;
					default:
						if (isKey) {
							commandResult = GS60_Android_Main.game.activeSlot.applyAction(4);

						} else {
							commandResult = 0;
						}
						break;
					}

					// The sound and asset effects below apply only when result bits 0x10, 0x2 and
					// 0x40 are all clear. Bit 0x80 without bit 0x1 plays the pause button sound
					// unless the slot is replaying. Without 0x80, bit 0x20 picks a random asset.
					if ((commandResult & 0x10) == 0 && (commandResult & 0x2) == 0 && (commandResult & 0x40) == 0) {
						if ((commandResult & 0x80) != 0) {
							if ((commandResult & 0x1) == 0) {
								try {
									if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.activeSlot.isReplaying) {
										GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonPause, 40, 0);
									}
								} catch (Exception e) {

								}
							}
						} else {
							try {
								if ((commandResult & 0x20) != 0) {
									GS60_Android_Main.game.pickRandomVbAsset();
								}
							} catch (Exception e) {
							}
						}
					}
					GS60_Android_Main.game.redrawScreen();
					return;
				}
			}
		}
	}

	/**
	 * Second half of input handling: it acts on the code that onLevelEnd accepted, and runs only
	 * once per accepted press because it clears dirty. It routes codes in order to the tutorial
	 * (while paused), the win screen, the background renderer, the context panel, the pause menu
	 * and then the HUD and popup buttons.
	 */
	@Override
	public void onTick(int code) {
		if (GS60_Android_Main.game.suspended) {
			return;
		}

		if (GS60_Android_Main.game.activeSlot.paused) {
			// While the slot is paused, every code goes to the tutorial player as a pager key.
			GS60_Android_Main.game.tutorialPlayer.onButton(code);

			return;
		}

		if (code == 2) {
			// Back takes the last registered id only when no pause menu, background screen or
			// context panel is up, since each of those handles back itself.
			if (!this.blockedByDialog && !GS60_Android_Main.game.backgroundRenderer.isShowing() && !GS60_Android_Main.game.contextState.isOpen()) {
				code = GS60_Android_Main.game.pendingDialogId;
			}
		}

		if (this.inputLocked || GS60_Android_Main.game.suspended) {
			return;
		}

		if (!dirty) {
			return;
		}
		dirty = false;

		// The win screen (YouWinScreen) draws its backdrop as 53001 during its intro, then 53002: a
		// tap on 53002 (or BACK) fast-forwards it, and it closes after its 700 ms slide.
		if (code == 53002 && GS60_Android_Main.game.youWinScreen.isActive()) {
			GS60_Android_Main.game.youWinScreen.fastForward = true;
			GS60_Android_Main.game.youWinScreen.startMillis = (int) SystemClock.uptimeMillis();
			return;
		}

		if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
			if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
				GS60_Android_Main.game.backgroundRenderer.handleEvent(code);
			}

		} else if (GS60_Android_Main.game.contextState.isOpen()) {

			// 140004 sets lastUpdateTime 13500 ms in the past, and 140003 opens home screen page
			// 40 with a transition.
			if (code == 140004) {
				this.lastUpdateTime = (int) SystemClock.uptimeMillis() - 13500;

			} else if (code == 140003) {
				GS60_Android_Main.game.homeScreen.openPage(40, true);
			} else if (code == 140002) {
				GS60_Android_Main.game.activeMenu.open();
			} else if (code == 140005) {
				GS60_Android_Main.game.contextState.setState(5);
			} else if (GS60_Android_Main.game.contextState.animState != 0) {
				GS60_Android_Main.game.contextState.onEvent(code);
			}

		} else {

			// Codes 51004, 140000 and 140001, and every code while the context state is animating,
			// go to the context state.
			if (code == 51004 || code == 140000 || code == 140001 || GS60_Android_Main.game.contextState.animState != 0) {
				GS60_Android_Main.game.contextState.onEvent(code);
			} else {
				// a second press within 600 ms of the end-game request
				boolean endGameButtonCheck = false;
				if (this.endGameRequested && (int) SystemClock.uptimeMillis() - this.endGameRequestTime <= 600) {
					endGameButtonCheck = true;
				}

				// In auto mode the menu button only raises menuActive.
				if (!GS60_Android_Main.game.activeSlot.paused && code == 51000 && GS60_Android_Main.game.activeSlot.autoMode) {
					GS60_Android_Main.game.activeSlot.menuActive = true;
					return;
				}
				// A finished game with a dialog open takes only 140004 (lastUpdateTime set 11500
				// ms in the past) and 140003 (home page 40). Every other code is dropped.
				if (GS60_Android_Main.game.activeSlot.finished && GS60_Android_Main.game.activeSlot.inDialog) {
					if (code == 140004) {
						this.lastUpdateTime = (int) SystemClock.uptimeMillis() - 11500;

					} else if (code == 140003) {

						GS60_Android_Main.game.homeScreen.openPage(40, true);
					}
					return;
				}

				// blockedByDialog is set further down when the menu opens. From then on, all codes
				// go to pauseMenu.
				if (this.blockedByDialog) {
					GS60_Android_Main.game.pauseMenu.onButtonClick(code);
					return;
				}

				// The score box tap switches between score and time and starts the cross-fade in
				// drawScore. animDelay starts at 200 only when levelDone was clear, and levelDone
				// is then set.
				if (code == 51006) {
					this.active = true;
					if (!this.levelDone) {
						this.animDelay = 200;
						this.animStep = 0;
					} else {
						this.animDelay = 0;
					}

					this.levelDone = true;
					this.waitingInputFlag = false;
					this.animating2 = false;
					this.isScoreMode = !this.isScoreMode;
				} else if (code == 51000 || code == 2 && !endGameRequested && !this.hintShown && GS60_Android_Main.game.contextState.animState == 0 && GS60_Android_Main.game.pendingCalls.size() == 0) {
					if (GS60_Android_Main.game.activeSlot.paused) {
						confirmAction();
					} else {

						GS60_Android_Main.game.getValueAt(34);
						GS60_Android_Main.game.pauseMenu.closing = false;
						GS60_Android_Main.game.pauseMenu.startTime = 0;
						GS60_Android_Main.game.activeSlot.resetTurn();
						GS60_Android_Main.game.saveGame(true);

						GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonStore, 50, 0);
						this.blockedByDialog = true;
						GS60_Android_Main.game.pauseMenu.savedState = GS60_Android_Main.game.gameIndex;
						this.menuPending = false;
					}
					return;
				} else if (code == 51002) {
					if (GS60_Android_Main.game.enabled) {
						GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
					} else {
						// A store request already waiting in helpCount is not started a second
						// time.
						if (this.helpCount == 0) {
							startGame();
						}
					}
					return;
				} else if (code == 51003) {
					if (this.hintState == 0) {
						GS60_Android_Main.game.boardState.onAction(4);
					}
					return;
				} else if (code == 1079 || (endGameRequested && code == 2 && !endGameButtonCheck)) {
					if (this.endGameRequested) {
						int tmpVal = GS60_Android_Main.game.fgCountValue;

						GS60_Android_Main.game.musicPlayer.stopMusic();
						GS60_Android_Main.game.fgCountValue = 2;
						GS60_Android_Main.game.musicPlayer.startMusic("/ingame_music");
					}
					rewindMoves();
					this.endGameRequested = false;
				} else if (code == 1082 && !endGameButtonCheck) {
					GS60_Android_Main.game.selectedPileId = GS60_Android_Main.game.currentPile.pileId;
					GS60_Android_Main.game.redrawScreen();
					this.actionLatched = false;
					GS60_Android_Main.game.clearCell(0, GS60_Android_Main.game.activeSlot.typeId - 1, true);
					GS60_Android_Main.game.homeScreen.switchScreen(GS60_Android_Main.game.dialogData);
				} else if (code == 1081 && !endGameButtonCheck) {
					GS60_Android_Main.game.selectedPileId = GS60_Android_Main.game.currentPile.pileId;
					GS60_Android_Main.game.redrawScreen();
					this.actionLatched = false;
					GS60_Android_Main.game.clearCell(0, GS60_Android_Main.game.activeSlot.typeId - 1, true);
					GS60_Android_Main.game.activeSlot.finished = false;
					GS60_Android_Main.game.activeSlot.inDialog = true;
					GS60_Android_Main.game.wantsRestart = true;
					GS60_Android_Main.game.setBounds(0, 100, 0, 0, 0, 0, 0);
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
				} else if (code == 1050) {
					// Help panel button 1050: the variant's revealedCards flag is cleared, the
					// hint ends, the game is saved and the slot waits for input.
					this.hintShown = false;
					GS60_Android_Main.game.saveGame(true);
					GS60_Android_Main.game.activeSlot.waitingInput = true;
					GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = false;
					GS60_Android_Main.game.activeSlot.refreshState();
				} else if (code == 1051 || (this.hintShown && code == 2)) {
					// Dismissing the help panel (1051, or back while it shows) sets the variant's
					// revealedCards flag and clears every queued message box.
					GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
					GS60_Android_Main.game.activeSlot.waitingInput = true;
					this.hintShown = false;
					if (GS60_Android_Main.game.pendingCalls.size() != 0) {
						while (GS60_Android_Main.game.pendingCalls.size() != 0) {
							if (GS60_Android_Main.game.pendingCalls.size() != 0) {
								GS60_Android_Main.game.isVisibleFlag = true;
								GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
								GS60_Android_Main.game.pendingCalls.removeElementAt(0);
							}
						}
					}
				} else if (code == 1080 && !endGameButtonCheck) {
					// Restart: like New Game, but it also plays the undo sound, taps code 4 and
					// sets the help canvas's forceRestart.
					this.actionLatched = false;

					this.endGameRequested = false;

					GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
					GS60_Android_Main.game.activeSlot.finished = false;
					GS60_Android_Main.game.activeSlot.inDialog = true;
					GS60_Android_Main.game.onTap(4, false);

					GS60_Android_Main.game.helpCanvas.forceRestart = true;
					GS60_Android_Main.game.wantsRestart = true;
					GS60_Android_Main.game.setBounds(0, 100, 0, 0, 0, 0, 0);
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
				}

				if (GS60_Android_Main.game.isActive()) {
					return;
				} else {
					// Codes 1072 to 1074, which onLevelEnd skips, are handled here as indexes 0 to
					// 2.
					if (code >= 1072 && code <= 1074) {
						checkCardColor(code - 1072);
					}

					if (code == 1069) {
						// 1069 and 1068 act only when engine lock 7 can be taken. 1068 also turns
						// on auto mode and redeals from index 0. autoSolveRequested is set whether
						// or not the lock was taken.
						if (GS60_Android_Main.game.tryLock(7)) {
							GS60_Android_Main.game.activeSlot.hudHidden = false;
							GS60_Android_Main.game.hideSolved = false;
							GS60_Android_Main.game.isDebug = true;
						}
					} else if (code == 1068) {
						if (GS60_Android_Main.game.tryLock(7)) {
							GS60_Android_Main.game.activeSlot.hudHidden = false;
							GS60_Android_Main.game.isDebug = true;
							GS60_Android_Main.game.hideSolved = true;
							GS60_Android_Main.game.activeSlot.autoMode = true;
							GS60_Android_Main.game.activeSlot.pendingDeal = false;
							GS60_Android_Main.game.activeSlot.dealIndex = 0;
							GS60_Android_Main.game.activeSlot.dealCards(0, true, false);

						}
						this.autoSolveRequested = true;
					}
				}
			}
		}
	}

    public BitmapTexture decorImage34;
    public BitmapTexture windowFillImage;
    public BitmapTexture windowStrokeImage;
    public boolean animating3;
    public BitmapTexture outOfMovesButton1;
    public BitmapTexture outOfMovesButton2;
    public int frameInputCount;
    /**
     * Set elsewhere. onReset opens boardState page 1 once 500 ms have passed, and meanwhile onTick
     * ignores 51003 and the play clock holds.
     */
    int hintState; // uptime when the board screen was requested, 0 when none
    public int popupScale;
    public int panelWidth;
    public int frameTimeTotal;
    /**
     * Milliseconds left before the win screen starts. onReset subtracts frameCount3 from it only
     * while the slot has no active animation.
     */
    public int winCountdown;
    public boolean winCountdownActive;
    /**
     * Number of history entries at the last autosave. onReset saves again whenever the count
     * differs.
     */
    public int savedHistoryCount;
    public boolean firstSavePending;
    public int hintCount; // uptime of the first update
    public BitmapTexture cardBack;

    /**
     * Runs once per frame. It ends with checkInactivity() and then redrawScreen(), so everything above
     * draws into the frame that is about to be shown.
     */
    @Override
    public void onReset() {
        // Each frame draws the screen in a fixed order: map, banner slot, HUD, board, countdown
        // overlay, bonus text, message box, out-of-moves popup, commercial overlay, help panel or
        // tutorial, pause menu, win screen, context state, and background renderer. Before
        // drawing, the frame handles delayed switches, layout checks, synthetic key presses and
        // the clocks.
        int nowMs = (int) SystemClock.uptimeMillis();
        if (hintCount == 0) {
            // hintCount stamps the first frame and is the base for the sine phase in
            // animationValue and for the 10 s exit check below.
            hintCount = nowMs;
        }

        boolean wasInGame = GS60_Android_Main.game.isAfterGame;
        int cardPhaseBefore = GS60_Android_Main.game.cardPhase;
        int value7Before = GS60_Android_Main.game.getValueAt(7);
        int value51Before = GS60_Android_Main.game.getValueAt(51);

        if (nowMs - hintCount > 10000 && exitRequested) {
            // The exit request is dropped after 10 s only under these engine conditions; otherwise
            // it stays set.
            if (!wasInGame && cardPhaseBefore >= 0x04480000
                    && value7Before != 1 && value51Before == 1) {
                exitRequested = false;
            }
        }

        // A tutorial deal (401 series: isVictory, revealedCards) runs applyAutoMove, which starts the
        // tutorial, once the board takes input.
        if (GS60_Android_Main.game.isVictory && GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId]
                && !GS60_Android_Main.game.activeSlot.locked) {
            applyAutoMove();
        }

        // tutorialPlayer advances only while the menu is up. It is frozen otherwise.
        if (GS60_Android_Main.game.activeSlot.menuActive) {
            GS60_Android_Main.game.tutorialPlayer.draw();
        }

        animating = false;

        // Open the content store once its delay has passed
        if (helpCount != 0 && ((int) SystemClock.uptimeMillis() - helpCount) >= 500) {
            helpCount = 0;
            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.assetCache);
            GS60_Android_Main.activity.logEvent("View_Content_Store", null, null);
        }

        // Same 500 ms delay as the store switch, but it opens board screen page 1 instead.
        if (hintState != 0 && ((int) SystemClock.uptimeMillis() - hintState) >= 500) {
            hintState = 0;
            GS60_Android_Main.game.boardState.open(1);
        }

        // Zeroed before any drawing, so the id set by the last draw this frame is the one that
        // back maps to in onLevelEnd and onTick.
        GS60_Android_Main.game.pendingDialogId = 0;
        GS60_Android_Main.game.computeLayout();

        if (GS60_Android_Main.game.jCounter != GS60_Android_Main.game.centerX ||
            GS60_Android_Main.game.kSlotCount != GS60_Android_Main.game.gameCount ||
            GS60_Android_Main.game.prevHintTimer != GS60_Android_Main.game.hintTimer ||
            GS60_Android_Main.game.crcTableBuilt != GS60_Android_Main.game.anchorY) {
            applyState();
        }

        // An orientation change relays the slot only while nothing is being played, queued or
        // shown in the menu. hasRows is updated either way, so a change missed now is not retried
        // later.
        if (this.hasRows != (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
            && !GS60_Android_Main.game.activeSlot.isPlaying()
            && GS60_Android_Main.game.pendingCalls.size() == 0
            && !GS60_Android_Main.game.activeSlot.menuActive) {
            GS60_Android_Main.game.activeSlot.relayout(false);
        }
        this.hasRows = GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight;

        this.frameInputCount = 0;

        this.boxWidth = GS60_Android_Main.game.screenWidth;

        if (!hintShown) {
            SolitaireGame slot = GS60_Android_Main.game.activeSlot;
            if (!slot.menuActive) {
                // Engine pending actions 3, 4 and 5 are turned into a full press and release: New
                // Game (1081) for a finished lost game, or the menu button (51000) during play.
                // Action 2 is simply cleared, and all actions are cleared while a hint or the menu
                // is up.
                int a = GS60_Android_Main.game.pendingAction;
                if (a != 2) {
                    if (a == 3 || a == 4 || a == 5) {
                        if (slot.finished) {
                            if (!slot.won) {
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

        // Screen size and offsets packed as (high << 16) + low. For example, 1080x2340 packs to
        // 70780260. A change asks the slot to redraw with invalidate(2) when the engine is active.
        int newLastCampaignGameId = (GS60_Android_Main.game.screenWidth << 16) + GS60_Android_Main.game.screenHeight;
        int newCenterX = (GS60_Android_Main.game.hintTimer << 16) + GS60_Android_Main.game.centerX;
        if (this.rowIndex != newLastCampaignGameId || this.endPoint != newCenterX) {
            this.rowIndex = newLastCampaignGameId;
            this.endPoint = newCenterX;
            if (GS60_Android_Main.game.active) {
                GS60_Android_Main.game.activeSlot.invalidate(2);
            }
        }

        if (GS60_Android_Main.game.getValueAt(6) > 0) {
            GS60_Android_Main.game.streakState.tick();
        }

        {
            GameEngine engine = GS60_Android_Main.game;
            // High bit 0x80000000 of statusFlags is raised once the stored time in
            // custom_message_field has passed, with the network up and the engine not enabled.
            if (engine.instanceCountBing != 0 && engine.custom_message_field != 0
                    && HttpConnector.getNetworkType() != 0
                    && !engine.enabled
                    && engine.custom_message_field - (int) (System.currentTimeMillis() / 1000L) <= 0) {
                GS60_Android_Main.game.statusFlags |= 0x80000000;
            }
        }

        if (GS60_Android_Main.game.statsPending) {
            GS60_Android_Main.game.gameStats.sendSync(2);
        }

        this.animationValue = GS60_Android_Main.game.sinTable(4096 + (((int) SystemClock.uptimeMillis() - this.hintCount) << 5));

        // The board offsets are rebuilt each frame from the bases stored by layoutBoard plus the
        // engine's current offsets.
        this.cellPadding = GS60_Android_Main.game.centerX + baseOffsetX;
        this.offsetA = GS60_Android_Main.game.gameCount + baseOffsetY;

        // Frame delta, capped at 250 ms
        int cappedDelta = nowMs - frameIndex;
        frameIndex = nowMs;
        if (cappedDelta < 0 || cappedDelta > 250) cappedDelta = 250;

        // The game timers only run while nothing blocks play
        if (GS60_Android_Main.game.pendingCalls.size() != 0
                || GS60_Android_Main.game.activeSlot.tutorialActive
                || !GS60_Android_Main.game.activeSlot.isPlaying() && !GS60_Android_Main.game.activeSlot.dealing
                || GS60_Android_Main.game.activeSlot.menuActive
                || hintShown
                || (GS60_Android_Main.game.stepCount >> 0 & 1) == 0
                || GS60_Android_Main.game.isActive()
                || GS60_Android_Main.game.gameState.isBannerShowing()
                || GS60_Android_Main.game.backgroundRenderer.isShowing()
                || GS60_Android_Main.game.dialogOpen || blockedByDialog
                || GS60_Android_Main.game.contextState.animState != 0
                || actionLatched || GS60_Android_Main.game.activeSlot.animating
                || GS60_Android_Main.game.activeSlot.finished || helpCount != 0
                || hintState != 0 || inputLocked) {
            // The clocks also stay still until bit 0 of the engine's stepCount marks the session
            // as started.
            cappedDelta = 0;
        }
        GS60_Android_Main.game.activeSlot.playTime += cappedDelta;
        GS60_Android_Main.game.activeSlot.elapsedTime += cappedDelta;
        this.animationAccum += cappedDelta;

        if (fadeIn) {
            // While fadeIn is set, applyAutoMove runs every frame during the entry fade, and
            // otherwise blinking is cleared.
            if (fadingIn) {
                applyAutoMove();
            } else {
                blinking = false;
            }
        }

        // A blink requested by onSelect starts the fade-in from step 0, but only while the engine
        // is not active.
        if (!fadeIn && blinking && !GS60_Android_Main.game.active) {
            fadeIn = true;
            animStep = 0;
            blinking = false;
            fadingIn = false;
        }

        // Computed once and shared by both HUD draws, so the score shown is the same whether the
        // HUD is drawn under or over the menu.
        int animOffset = computeAnimOffset();

        GS60_Android_Main.game.drawMapView(0);

        if (active != GS60_Android_Main.game.activeSlot.menuActive) {
            GS60_Android_Main.game.updateMusic();
        }
        active = GS60_Android_Main.game.activeSlot.menuActive;
        if (!GS60_Android_Main.game.isAfterGame && GS60_Android_Main.game.gameState.isBannerShowing()) {
            GS60_Android_Main.game.drawSlot(128);
        }

        // Without the menu the HUD is drawn here, under the board. With the menu it is drawn near
        // the end of the frame, over the overlays.
        if (!GS60_Android_Main.game.activeSlot.menuActive) {
            layoutScoreBox(animOffset, false);
        }
        GS60_Android_Main.game.activeSlot.drawBoard();
        updateTimer();
        drawBonusText();

        // Idle updates and the front message box both need an unblocked slot; the box also needs
        // play or a finished deal and no menu.
        if (GS60_Android_Main.game.pendingCalls.size() == 0) {
            if (!GS60_Android_Main.game.activeSlot.isBlocked()) {
                GS60_Android_Main.game.activeSlot.updateIdle();
            }
        }

        if (GS60_Android_Main.game.pendingCalls.size() != 0) {
            if (!GS60_Android_Main.game.activeSlot.isBlocked()) {
                if (GS60_Android_Main.game.activeSlot.isPlaying() || !GS60_Android_Main.game.activeSlot.dealing) {
                    if (!GS60_Android_Main.game.activeSlot.menuActive) {
                        GS60_Android_Main.game.pendingCalls.firstElement().draw();
                    }
                }
            }
        }

        if (endGameRequested) {
            // Dismiss every pending message box
            if (GS60_Android_Main.game.pendingCalls.size() != 0) {
                while (GS60_Android_Main.game.pendingCalls.size() != 0) {
                    if (GS60_Android_Main.game.pendingCalls.size() != 0) {
                        GS60_Android_Main.game.isVisibleFlag = true;
                        GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
                        GS60_Android_Main.game.pendingCalls.removeElementAt(0);
                    }
                }
            }
            // Out-of-moves popup
            {
                int screenW = GS60_Android_Main.game.screenWidth;
                int screenH = GS60_Android_Main.game.screenHeight;
                boolean landscapePopup;
                int baseAspect = (screenH > screenW)
                        ? (screenH << 14) / screenW
                        : (screenW << 14) / screenH;

                // Popup size from the screen's aspect ratio
                if (baseAspect <= 22937) {
                    // Popup size follows the screen shape. On screens up to 1.4:1 the width is
                    // 1138/1537 of a portrait width or 1338/1537 of a landscape height, with
                    // height 0.712 times width. For example, a 1080-wide portrait screen gives
                    // 799x568. Taller portrait screens use the stacked layout based on the
                    // engine's hintTimer, and wider landscape screens take 520/640 of the height.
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
                // Each clamp keeps the aspect ratio. For example, 1200x854 on a 1000x1000 screen
                // becomes 900x640.
                if (panelWidth > maxPanelW) {
                    panelHeight = panelHeight * maxPanelW / panelWidth;
                    panelWidth = maxPanelW;
                }
                if (panelHeight > maxPanelH) {
                    panelWidth = panelWidth * maxPanelH / panelHeight;
                    panelHeight = maxPanelH;
                }

                if (frameImage == null || !frameImage.isLoaded()) {
                    if (frameImage == null) {
                        frameImage = new BitmapTexture();
                    }
                    frameImage.load("/m2__pregame_frame.png");
                }

                int dropExtentY;
                { int dSW = GS60_Android_Main.game.screenWidth, dSH = GS60_Android_Main.game.screenHeight;
                // popupScale is 128 px of the shorter screen side over the frame image width, in
                // 14-bit fixed point, divided by 768. It scales the nine-slice borders of the
                // inner boxes and buttons.
                if (dSW > dSH) dropExtentY = (dSH * 128 / frameImage.getWidth()) << 14;
                else dropExtentY = (dSW * 128 / frameImage.getWidth()) << 14; }
                popupScale = dropExtentY / 768;

                int prefaceScale = frameImage.getWidth() * 11 / 120;

                // Back while the popup shows maps to 1079, the undo button.
                GS60_Android_Main.game.pendingDialogId = 1079;
                GS60_Android_Main.game.resetCursor();

                // Popup zoom-in animation
                if (hudAlpha == 0) hudAlpha = nowMs;
                int elapsed = nowMs - hudAlpha;
                int scaleFactor;
                if (elapsed <= 1100) {
                    // The frame interval is capped at 16 during the zoom, so the animation stays
                    // smooth.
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
                int cx = GS60_Android_Main.game.hintTimer / 2 + GS60_Android_Main.game.centerX;
                int cy = GS60_Android_Main.game.screenHeight / 2;
                int py = (GS60_Android_Main.game.screenHeight - popupH) / 2;
                int px = cx - popupW / 2;

                int oMsgTop = py;
                // The zoom is applied about the popup centre and stays in effect until the pop at
                // the end of the popup block.
                GS60_Android_Main.game.renderer.transform(scaleFactor, scaleFactor, cx << 14, cy << 14, 0);
                GameEngine boxEngine = GS60_Android_Main.game;
                if (boxEngine.reserveButton == null || !boxEngine.reserveButton.isLoaded()) {
                    if (boxEngine.reserveButton == null) boxEngine.reserveButton = new BitmapTexture();
                    boxEngine.reserveButton.load("/m2_tutorial_box.png");
                }
                int boxImgW = boxEngine.reserveButton.getWidth();
                int boxImgH = boxEngine.reserveButton.getHeight();
                boxEngine.drawNineSlice(boxEngine.reserveButton, px, oMsgTop, popupW, popupH, boxImgW, boxImgH, boxImgW / 3, boxImgH / 3, 0, 0, 1, 16777215, scaleFactor);

                GS60_Android_Main.game.brush.matchVariant(13954795, 2505047, 0);

                {
                    // Title sizes are fractions of the popup width: 60/558 and 55/558 in the
                    // stacked layout, 110/1338 and 131/1338 in the side-by-side one.
                    int titleH = landscapePopup ? (popupW * 60 / 558) : (popupW * 110 / 1338);
                    int titleW = popupW * (landscapePopup ? 900 : 1211) / 1338;
                    int titleTopMargin = landscapePopup ? (popupW * 55 / 558) : (popupW * 131 / 1338);
                    int titleY = oMsgTop + titleTopMargin;
                    int titleShift = -GS60_Android_Main.game.getTextLeading() * 10 / 100;
                    GS60_Android_Main.game.drawWrappedText(true, "You're Out of Moves", cx, titleY, titleW, 99999, 0, titleShift, 0, 0, 1, -1, titleH);
                }

                if (windowFillImage == null || !windowFillImage.isLoaded()) {
                    if (windowFillImage == null) windowFillImage = new BitmapTexture();
                    windowFillImage.load("/m2_window_inside_fill_color.png");
                }
                if (windowStrokeImage == null || !windowStrokeImage.isLoaded()) {
                    if (windowStrokeImage == null) windowStrokeImage = new BitmapTexture();
                    windowStrokeImage.load("/m2_window_inside_stroke_color.png");
                }
                if (outOfMovesButton1 == null || !outOfMovesButton1.isLoaded()) {
                    if (outOfMovesButton1 == null) outOfMovesButton1 = new BitmapTexture();
                    outOfMovesButton1.load("/m2_action_btn_out_of_moves1.png");
                }
                if (outOfMovesButton2 == null || !outOfMovesButton2.isLoaded()) {
                    if (outOfMovesButton2 == null) outOfMovesButton2 = new BitmapTexture();
                    outOfMovesButton2.load("/m2_action_btn_out_of_moves2.png");
                }
                // In the stacked layout the two inner boxes sit one above the other, and the
                // second is 933/1000 of the popup width down. Otherwise they sit side by side at
                // the same height.
                int btnW = landscapePopup ? popupW * 866 / 1000 : popupW * 450 / 1000;
                int btnH = landscapePopup ? popupW * 565 / 1000 : popupW * 379 / 1000;
                int leftBtnX = px + (landscapePopup ? popupW * 70 / 1000 : popupW * 55 / 1000);
                int actionBtnY = oMsgTop + (landscapePopup ? popupW * 340 / 1000 : popupW * 247 / 1000);
                {
                    int rawW = windowStrokeImage.getWidth();
                    int rawH = windowStrokeImage.getHeight();
                    GS60_Android_Main.game.drawNineSlice(windowStrokeImage, leftBtnX, actionBtnY, btnW, btnH,
                            rawW, rawH, rawW / 3, rawH / 3, 0, 0, 1, 16777215, popupScale);
                }
                {
                    int fillW = windowFillImage.getWidth();
                    int fillH = windowFillImage.getHeight();
                    // Each inner box is drawn as a stroke frame and then a fill at alpha 105, and
                    // full alpha is restored after each fill.
                    GS60_Android_Main.game.renderer.alpha = 105;
                    GS60_Android_Main.game.drawNineSlice(windowFillImage, leftBtnX, actionBtnY, btnW, btnH,
                            fillW, fillH, fillW / 3, fillH / 3, 0, 0, 1, 16777215, popupScale);
                    GS60_Android_Main.game.renderer.alpha = 255;
                }

                int rightBtnX = px + (landscapePopup ? popupW * 66 / 1000 : popupW * 498 / 1000);
                int newGameBtnY = oMsgTop + (landscapePopup ? popupW * 933 / 1000 : popupW * 247 / 1000);
                {
                    int rawW = windowStrokeImage.getWidth();
                    int rawH = windowStrokeImage.getHeight();
                    GS60_Android_Main.game.drawNineSlice(windowStrokeImage, rightBtnX, newGameBtnY, btnW, btnH,
                            rawW, rawH, rawW / 3, rawH / 3, 0, 0, 1, 16777215, popupScale);
                }
                {
                    int fillW = windowFillImage.getWidth();
                    int fillH = windowFillImage.getHeight();
                    GS60_Android_Main.game.renderer.alpha = 105;
                    GS60_Android_Main.game.drawNineSlice(windowFillImage, rightBtnX, newGameBtnY, btnW, btnH,
                            fillW, fillH, fillW / 3, fillH / 3, 0, 0, 1, 16777215, popupScale);
                    GS60_Android_Main.game.renderer.alpha = 255;
                }

                int actionBtnW = btnW * (landscapePopup ? 445 : 455) / 490;
                int actionBtnH = landscapePopup ? actionBtnW * 99 / 445 : actionBtnW * 126 / 455;
                GS60_Android_Main.game.brush.matchVariant(2505047, 16777215, 0);
                int actionTextMarginX = (btnW - actionBtnW) / 2;
                int actionTextX = leftBtnX + actionTextMarginX;
                int actionTextY = landscapePopup ? (actionBtnY + btnW * 92 / 481) : (oMsgTop + popupW * 354 / 1000);
                int undoBitmapW = outOfMovesButton1.getWidth();
                int undoBitmapH = outOfMovesButton1.getHeight();
                // Text inset inside each button: a sixth of the button bitmap height scaled by
                // popupScale, plus 10 percent of the button height, applied on every side.
                int popupBtnPad = ((int) ((long) (undoBitmapH * 10 / 60 << 14) * popupScale >> 14) >> 14)
                        + actionBtnH * 10 / 100;
                // Each button registers its touch id (1079 Undo Last Move, 1080 Restart Game, 1081
                // New Game, 1082 Main Menu) before its image and label are drawn. onTick handles
                // those ids.
                GS60_Android_Main.game.drawRotatedSprite(actionTextX, actionTextY, actionBtnW, actionBtnH,
                        actionTextX, actionTextY, actionBtnW, actionBtnH,
                        1079, 50, 0, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
                GS60_Android_Main.game.drawNineSlice(outOfMovesButton1, actionTextX, actionTextY, actionBtnW, actionBtnH,
                        undoBitmapW, undoBitmapH, undoBitmapW / 3, undoBitmapH / 3, 0, 0, 1, 16777215, popupScale);
                GS60_Android_Main.game.drawScaledText("Undo Last Move",
                        actionTextX + popupBtnPad, actionTextY + popupBtnPad, actionBtnW - popupBtnPad * 2, actionBtnH - popupBtnPad * 2, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();

                int restartTextY = landscapePopup ? (actionBtnY + btnW * 191 / 481) : (oMsgTop + popupW * 479 / 1000);
                GS60_Android_Main.game.drawRotatedSprite(actionTextX, restartTextY, actionBtnW, actionBtnH,
                        actionTextX, restartTextY, actionBtnW, actionBtnH,
                        1080, 50, 0, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
                GS60_Android_Main.game.drawNineSlice(outOfMovesButton1, actionTextX, restartTextY, actionBtnW, actionBtnH,
                        undoBitmapW, undoBitmapH, undoBitmapW / 3, undoBitmapH / 3, 0, 0, 1, 16777215, popupScale);
                GS60_Android_Main.game.drawScaledText("Restart Game",
                        actionTextX + popupBtnPad, restartTextY + popupBtnPad, actionBtnW - popupBtnPad * 2, actionBtnH - popupBtnPad * 2, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();

                // Undo and Restart share the first box. New Game and Main Menu go in the second
                // box: below the first in the stacked layout, to its right otherwise.
                int newGameTextX = landscapePopup ? leftBtnX + actionTextMarginX : rightBtnX + actionTextMarginX;
                int newGameTextY = landscapePopup ? newGameBtnY + btnW * 92 / 481 : oMsgTop + popupW * 354 / 1000;
                int newGameBitmapW = outOfMovesButton2.getWidth();
                int newGameBitmapH = outOfMovesButton2.getHeight();
                GS60_Android_Main.game.drawRotatedSprite(newGameTextX, newGameTextY, actionBtnW, actionBtnH,
                        newGameTextX, newGameTextY, actionBtnW, actionBtnH,
                        1081, 50, 0, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
                GS60_Android_Main.game.drawNineSlice(outOfMovesButton2, newGameTextX, newGameTextY, actionBtnW, actionBtnH,
                        newGameBitmapW, newGameBitmapH, newGameBitmapW / 3, newGameBitmapH / 3, 0, 0, 1, 16777215, popupScale);
                GS60_Android_Main.game.drawScaledText("New Game",
                        newGameTextX + popupBtnPad, newGameTextY + popupBtnPad, actionBtnW - popupBtnPad * 2, actionBtnH - popupBtnPad * 2, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();

                int mainTextY = landscapePopup ? (newGameBtnY + btnW * 191 / 481) : (oMsgTop + popupW * 479 / 1000);
                GS60_Android_Main.game.drawRotatedSprite(newGameTextX, mainTextY, actionBtnW, actionBtnH,
                        newGameTextX, mainTextY, actionBtnW, actionBtnH,
                        1082, 50, 0, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
                GS60_Android_Main.game.drawNineSlice(outOfMovesButton2, newGameTextX, mainTextY, actionBtnW, actionBtnH,
                        newGameBitmapW, newGameBitmapH, newGameBitmapW / 3, newGameBitmapH / 3, 0, 0, 1, 16777215, popupScale);
                GS60_Android_Main.game.drawScaledText("Main Menu",
                        newGameTextX + popupBtnPad, mainTextY + popupBtnPad, actionBtnW - popupBtnPad * 2, actionBtnH - popupBtnPad * 2, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();
                GS60_Android_Main.game.brush.matchVariant(13954795, 6848138, 0);

                int explainW = landscapePopup ? popupW * 357 / 558 : popupW * 545 / 1338;
                int explainH = landscapePopup ? popupW * 59 / 558 : popupW * 81 / 1338;
                int explainMarginX = (btnW - explainW) / 2;
                int leftExplainX = leftBtnX + explainMarginX;
                int leftExplainY = landscapePopup ? (actionBtnY + btnW * 26 / 481) : (oMsgTop + popupW * 387 / 1338);
                GS60_Android_Main.game.drawScaledText("Keep This Game:", leftExplainX, leftExplainY, explainW, explainH, 1, 0);

                int rightExplainX = (landscapePopup ? leftBtnX : rightBtnX) + explainMarginX;
                int rightExplainY = landscapePopup ? (newGameBtnY + btnW * 26 / 481) : (oMsgTop + popupW * 387 / 1338);
                GS60_Android_Main.game.drawScaledText("End This Game:", rightExplainX, rightExplainY, explainW, explainH, 1, 0);

                if (decorImage31 == null || !decorImage31.isLoaded()) {
                    if (decorImage31 == null) decorImage31 = new BitmapTexture();
                    decorImage31.load("/m2_decor_31.png");
                }
                if (decorImage33 == null || !decorImage33.isLoaded()) {
                    if (decorImage33 == null) decorImage33 = new BitmapTexture();
                    decorImage33.load("/m2_decor_33.png");
                }
                if (decorImage34 == null || !decorImage34.isLoaded()) {
                    if (decorImage34 == null) decorImage34 = new BitmapTexture();
                    decorImage34.load("/m2_decor_34.png");
                }

                int decor33W = landscapePopup ? popupW * 185 / 1000 : popupW * 114 / 1000;
                int decor33H = landscapePopup ? popupW * 143 / 1000 : popupW * 87 / 1000;
                int decor33X = px + (landscapePopup ? popupW * 36 / 1000 : popupW * 100 / 1000);
                // This decoration overlaps the box's top edge by a ninth of the stroke image
                // height, scaled by popupScale.
                int decor33Y = actionBtnY - decor33H
                        + ((int) ((long) (windowStrokeImage.getHeight() * 10 / 90 << 14) * popupScale >> 14) >> 14);
                GS60_Android_Main.game.renderer.drawQuadTextured(decorImage33,
                        decor33X << 14, decor33Y << 14,
                        (decor33X + decor33W) << 14, decor33Y << 14,
                        decor33X << 14, (decor33Y + decor33H) << 14,
                        (decor33X + decor33W) << 14, (decor33Y + decor33H) << 14,
                        0, 0, decorImage33.getWidth() << 14, decorImage33.getHeight() << 14,
                        2505047, 0, 0, 0);

                int decor31W = landscapePopup ? popupW * 133 / 1000 : popupW * 81 / 1000;
                int decor31H = landscapePopup ? popupW * 142 / 1000 : popupW * 87 / 1000;
                int decor31X = px + (landscapePopup ? popupW * 734 / 1000 : popupW * 814 / 1000);
                int decor31Y = actionBtnY - decor31H;
                GS60_Android_Main.game.renderer.drawQuadTextured(decorImage31,
                        decor31X << 14, decor31Y << 14,
                        (decor31X + decor31W) << 14, decor31Y << 14,
                        decor31X << 14, (decor31Y + decor31H) << 14,
                        (decor31X + decor31W) << 14, (decor31Y + decor31H) << 14,
                        0, 0, decorImage31.getWidth() << 14, decorImage31.getHeight() << 14,
                        2505047, 0, 0, 0);

                int decor34W = landscapePopup ? popupW * 148 / 1000 : popupW * 85 / 1000;
                int decor34H = landscapePopup ? popupW * 72 / 1000 : popupW * 57 / 1000;
                int decor34X = px + (landscapePopup ? popupW * 700 / 1000 : popupW * 800 / 1000);
                int decor34Y = oMsgTop + (landscapePopup ? popupW * 1495 / 1000 : popupW * 623 / 1000);
                GS60_Android_Main.game.renderer.drawQuadTextured(decorImage34,
                        decor34X << 14, decor34Y << 14,
                        (decor34X + decor34W) << 14, decor34Y << 14,
                        decor34X << 14, (decor34Y + decor34H) << 14,
                        (decor34X + decor34W) << 14, (decor34Y + decor34H) << 14,
                        0, 0, decorImage34.getWidth() << 14, decorImage34.getHeight() << 14,
                        16777215, 0, 0, 0);

                GS60_Android_Main.game.renderer.popMatrix();
            }
        }

        // Commercial break overlay after 30 s without activity
        if (GS60_Android_Main.game.activeSlot.elapsedTime - GS60_Android_Main.game.activeSlot.lastActivityTime > 30000 && !commercialFinished) {
            // When the overlay cannot be shown, the inactivity baseline moves to now, so the check
            // comes back after another 30 s of inactivity.
            if (GS60_Android_Main.game.isAfterGame || GS60_Android_Main.game.getValueAt(7) == 1
                    || !GS60_Android_Main.game.gameState.canShowInterstitial("inactive_in_game", "Adjoe_custom")) {
                GS60_Android_Main.game.activeSlot.lastActivityTime = GS60_Android_Main.game.activeSlot.elapsedTime;
            } else {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                long elapsedMs = System.currentTimeMillis() - startTime;
                // Fade-in over the first 500 ms
                int pfAlpha = elapsedMs < 500 ? (int) elapsedMs : 500;
                // Overlay opacity grows from 0 to 192 over the first 500 ms; for example, 250 ms
                // gives 96.
                int pfOpacity = pfAlpha * 192 / 500;
                GS60_Android_Main.game.drawFrame(pfOpacity);
                int screenW, screenH, centerX, centerY;
                // In landscape the width and height are swapped, so the text is laid out against
                // the portrait dimensions.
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
                GS60_Android_Main.game.brush.matchVariant(0, 11051179, 0);
                int fontSize = GS60_Android_Main.game.getTextLeading();
                int boxW = screenW / 2;
                GS60_Android_Main.game.drawScaledText("Commercial Break", centerX / 2, centerY / 2, boxW, fontSize, 1, 0);
                GS60_Android_Main.game.resetCursor();

                // After 2 s the overlay is finished. Outside the after-game screen, with engine
                // value 7 not 1, an ad is requested with resetTimer2 as its callback; otherwise
                // restartTimer runs at once.
                if (elapsedMs > 2000) {
                    commercialFinished = true;
                    if (!GS60_Android_Main.game.isAfterGame && GS60_Android_Main.game.getValueAt(7) != 1) {
                        GS60_Android_Main.game.gameState.showAdWithCallback("inactive_in_game", "Adjoe_custom",
                                null, () -> resetTimer2(), 0);
                    } else {
                        ((Runnable) () -> restartTimer()).run();
                    }
                }
            }
        }

        // Record the result of a finished game
        GameEngine engine2 = GS60_Android_Main.game;
        SolitaireGame slot2 = engine2.activeSlot;
        if (slot2.finished) {
            engine2.activeMenu.gameWon = slot2.won;
        }

        // The finished, won game's results are copied to the engine every frame until
        // updateAchievements sets awaitingInput.
        if (slot2.finished && slot2.won && !awaitingInput) {
            engine2.filterA = slot2.filter;
            engine2.deletionState = (slot2.deckBytes == null) ? 0 : (int) slot2.deckBytes[0];
            engine2.capacity = slot2.capacity;
            engine2.currentXp = slot2.getScore() + GS60_Android_Main.game.activeSlot.getBonus();
            // adjustedScore is the score minus the computeScore value with every weight at 1.0
            // except the fourth at 0, the same weights computeAnimOffset uses after game over with
            // highlightEnabled off.
            engine2.adjustedScore = GS60_Android_Main.game.activeSlot.getScore() - GS60_Android_Main.game.activeSlot.computeScore(16384, 16384, 16384, 0, 16384, 16384, 16384, 16384, 16384);
            engine2.lastLevel = GS60_Android_Main.game.activeSlot.level;
            engine2.ghostTime = GS60_Android_Main.game.activeSlot.elapsedTime;
            engine2.submitIndex = 0;
            // The submit clock is set 180 s in the past, and a fresh random id is stored for the
            // result.
            engine2.lastSubmitSecond = ((int) (System.currentTimeMillis() / 1000L)) - 180;

            engine2.isReady2 = true;
            engine2.fbAccessToken = null;
            engine2.fbAccessToken = GS60_Android_Main.activity.randomId();
            engine2.activeMenu.needsRefresh = false;
        }

        // Once the engine is idle, the win sequence starts once: win music as track 3, cleared HUD
        // animation flags, the countdown, and a layout for the current orientation.
        if (paused2 && !GS60_Android_Main.game.isActive()) {
            currentColumn = -1;
            paused2 = false;
            if (GS60_Android_Main.game.fgCountValue != 3) {
                GS60_Android_Main.game.musicPlayer.stopMusic();
                GS60_Android_Main.game.fgCountValue = 3;
                GS60_Android_Main.game.musicPlayer.startMusic("/win_music");
            }

            resetFlags();
            winCountdownActive = true;
            GS60_Android_Main.game.setLayout(GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight, false, 1);
            GS60_Android_Main.game.updateMusic();
        }

        // Start the celebration once the countdown runs out
        if (winCountdownActive) {
            if (GS60_Android_Main.game.activeSlot.activeAnimation == null) {
                winCountdown -= GS60_Android_Main.game.frameCount3;
                if (winCountdown <= 0) {
                    winCountdownActive = false;
                    GS60_Android_Main.game.youWinScreen.reset();
                }
            }
        }

        // The first frame with no queue or menu and no session bit starts the session: the bit is
        // set, the slot begins, the game is saved and the achievements are checked.
        if (GS60_Android_Main.game.pendingCalls.size() == 0 && !GS60_Android_Main.game.activeSlot.menuActive
                && (GS60_Android_Main.game.stepCount >> 0 & 1) == 0) {
            GS60_Android_Main.game.stepCount |= 1;
            GS60_Android_Main.game.activeSlot.beginSession();
            GS60_Android_Main.game.saveGame(true);
            updateAchievements();
        }

        if (dragging && !hintShown) {
            if (!GS60_Android_Main.game.locked) {
                GS60_Android_Main.game.tryLock(4);
            }
        }

        // The help panel becomes visible only once the screen's entry and any reply are done.
        // Touch state is reset once as it appears.
        if (hintShown && !GS60_Android_Main.game.entryPending && !GS60_Android_Main.game.isAwaitingReply && !dragging) {
            GS60_Android_Main.game.resetTouchState();
            dragging = true;
        }

        if (dragging) {
            showPanel();
        } else if (GS60_Android_Main.game.activeSlot.tutorialActive) {
            showTutorialPopup();
        }

        if (blockedByDialog) {
            GameEngine engine = GS60_Android_Main.game;
            // While the pause menu is up, pending engine actions 2 to 5 become synthetic code
            // 50004, which onTick passes to pauseMenu. Otherwise the menu is only rendered.
            int pa = engine.pendingAction;
            if (pa == 2 || pa == 3 || pa == 4 || pa == 5) {
                onLevelEnd(50004);
                onTick(50004);
            } else {
                engine.pauseMenu.render();
            }
        }

        GS60_Android_Main.game.boardState.updateTimers();
        if (GS60_Android_Main.game.youWinScreen.isActive()) {
            GS60_Android_Main.game.youWinScreen.render();
        }

        {
            CommandQueue bc = GS60_Android_Main.game.contextState;
            int bs = bc.animState;
            // The context state advances except in states 0 and 5. While the pause menu is up,
            // only state 15 advances. State 5 is advanced only in the won-game block below.
            if (bs != 0 && bs != 5 && (!blockedByDialog || bs == 15)) {
                bc.updateFrame();
            }
        }

        if (GS60_Android_Main.game.activeSlot.menuActive) {
            layoutScoreBox(animOffset, false);
        }

        {
            SolitaireGame slot = GS60_Android_Main.game.activeSlot;
            if (slot.won && slot.finished) {
                // For a finished won game, HUD flags are 15 when the banner shows and 0 otherwise
                // while the state is reset and the state 5 frame runs. The previous flags are then
                // restored.
                int hudFlags = GS60_Android_Main.game.setHudFlags(
                        GS60_Android_Main.game.gameState.isBannerShowing() ? 15 : 0, false);
                resetState();
                CommandQueue bc = GS60_Android_Main.game.contextState;
                if (bc.animState == 5) bc.updateFrame();
                GS60_Android_Main.game.setHudFlags(hudFlags, true);
            }
        }
        GS60_Android_Main.game.backgroundRenderer.render();

        // Tell the player once why guaranteed deals are unavailable
        {
            GameEngine engine = GS60_Android_Main.game;
            if (engine.offlineNoticePending && !engine.activeSlot.loading && !engine.dialogOpen && !engine.gameState.hasActiveAd()) {
                GS60_Android_Main.game.offlineNoticePending = false;
                GS60_Android_Main main = GS60_Android_Main.activity;
                if (main != null) {
                    // The text depends on whether the network is up and the engine enabled. The
                    // notice is shown once, when no load, dialog or ad is in the way.
                    boolean networked = HttpConnector.getNetworkType() != 0 && GS60_Android_Main.game.enabled;
                    main.showPopupText(0, "",
                            networked ? "Winnable deals are unavailable due to server maintenance."
                                    : "Only random games are available without an internet connection. Please connect to the internet to play guaranteed deals.",
                            "Okay", 8, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
                }
            }
        }

        // Both counters advance by the engine's frame count, which is what the 500 ms and 700 ms
        // fades in drawScore and drawHudButton measure.
        animStep += GS60_Android_Main.game.frameCount3;
        frameTimeTotal += GS60_Android_Main.game.frameCount3;

        // Save whenever the move history changes during play
        if (!GS60_Android_Main.game.activeSlot.loading && GS60_Android_Main.game.activeSlot.isPlaying()
                && !GS60_Android_Main.game.activeSlot.menuActive && !hintShown
                && GS60_Android_Main.game.activeSlot.pendingMoves == 0
                && (!GS60_Android_Main.game.activeSlot.canAutoFinish || !GS60_Android_Main.game.activeSlot.autoFinishing)) {
            // The first qualifying frame after entry always saves. Later frames save only when the
            // number of history entries changes.
            if (firstSavePending) {
                GS60_Android_Main.game.saveGame(true);
                savedHistoryCount = GS60_Android_Main.game.activeSlot.history.entries.size();
                firstSavePending = false;
            } else if (savedHistoryCount != GS60_Android_Main.game.activeSlot.history.entries.size()) {
                GS60_Android_Main.game.saveGame(true);
                savedHistoryCount = GS60_Android_Main.game.activeSlot.history.entries.size();
            }
        }

        checkInactivity();

        GS60_Android_Main.game.redrawScreen();
    }

    // Solitaire gameplay screen: input handling, timers, move tracking and analytics.

    public boolean resumePending;
    public int scoreValue;
    public int timeValue;
    public int movesValue;
    public int flipsValue;
    public int bonusValue;
    public int gap;
    public int roundTimer;
    public int townOrigin;
    public int regionRight;
    public BitmapTexture panelImage;
    public BitmapTexture buttonImage;
    public BitmapTexture badgeImage;
    public BitmapTexture shadowImage;
    private int[] columnValues = new int[8];
    private int[] pileValues = new int[5];

    @Override
    public void onProgress(int params) {

        // Reset the inactivity timer
        resetTimer();

        loadSprites();
        GS60_Android_Main.game.loadLookImages(true);

        dirty = false;

        // Any bonus total left over from before is zeroed on entry.
        if (GS60_Android_Main.game.bonusTotal != 0) {
            GS60_Android_Main.game.bonusTotal = 0;
        }

        // Pack two values as (high << 16) + low
        townOrigin = (
                GS60_Android_Main.game.screenWidth << 16) +
                GS60_Android_Main.game.screenHeight;
        // Same (high << 16) + low packing that onReset uses for its change check.
        regionRight = (GS60_Android_Main.game.hintTimer << 16) +
                GS60_Android_Main.game.centerX;
        // Allows showUpdateNotices to show one notice again during this entry.
        gap = 0;

        GS60_Android_Main.game.activeSlot.lastActionTime =
                GS60_Android_Main.game.activeSlot.currentTime;

        // Reset the timer
        startTime = 0L;
        commercialFinished = false;

        GS60_Android_Main.game.updateMusic();

        GS60_Android_Main.game.redrawScreen();

        if (params == 1) {

            // A game built by the 201/301 series (home screen, then onTap(1)) is dealt on this
            // first entry; the 401 series and a loaded save arrive with their board.
            if (GS60_Android_Main.game.activeSlot.history == null) {
                startNewGame();
            }

            // Count the rounds started
            GS60_Android_Main.game.gemCount++;
            roundTimer = 0;

            // Every seventh round sets exitRequested; for example, rounds 7 and 14 do. onReset may
            // clear it after 10 s.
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
                GS60_Android_Main.game.musicPlayer.stopMusic();
                GS60_Android_Main.game.fgCountValue = 2;
                GS60_Android_Main.game.musicPlayer.startMusic("/ingame_music");
            }
        }

        // A slot that has not started cannot carry over an end-game request or a latched action.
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

        // With the session already started and the slot unlocked, the first-play hint or tutorial
        // is set up now instead of waiting for a key.
        if (!GS60_Android_Main.game.activeSlot.locked) {
            if (((GS60_Android_Main.game.stepCount >> 0) & 1) != 0) {
                applyAutoMove();
            }
        }

        // A tutorial that applyAutoMove has just started keeps the clock stopped and the pager keys.
        GS60_Android_Main.game.activeSlot.paused = GS60_Android_Main.game.activeSlot.menuActive;

        // Reset every cell's state
        for (int i = 0; i < GS60_Android_Main.game.activeSlot.piles.slots.length; i++) {
            if (GS60_Android_Main.game.activeSlot.piles.slots[i] != null) GS60_Android_Main.game.activeSlot.piles.slots[i].state = 0;
        }

        frameIndex = (int) SystemClock.uptimeMillis();

        fadingIn = false;

        if (resumePending) {

            // Just resume
            currentColumn = -1;
            resumePending = false;

            if (params == 1) {
                // On a new round with a pending resume, the board is saved and immediately
                // reloaded.
                GS60_Android_Main.game.activeSlot.loadBoard(
                        GS60_Android_Main.game.activeSlot.saveBoard());
            }

        } else {

            // Fading in...
            fadingIn = true;
        }
    }

    @Override
    public void onSelect(int key) {

        // Any key restarts the 10 s count before the HUD fade-in.
        animationAccum = 0;
        int pointsBefore;
        int lastActionBefore;
        int flipsBefore;

        // An open context panel takes every key, and the board sees none.
        if (GS60_Android_Main.game.contextState.isOpen()) {

            // Relay the keypress to the dialog
            GS60_Android_Main.game.contextState.handleKey(key);
            return;
        }

        // While the context state is animating, the key goes to it and levelDone is set, so a
        // following key 2 is swallowed.
        if (GS60_Android_Main.game.contextState.animState != 0) {

            // Relay the keypress
            GS60_Android_Main.game.contextState.handleKey(key);

            levelDone = true;
            return;
        }

        // Popup menu?
        if (GS60_Android_Main.game.contextState.isOpen()) {

            // Send the key to the menu
            GS60_Android_Main.game.contextState.handleKey(key);

            levelDone = true;
            return;
        }

        // A key 2 right after a key went to a dialog layer or menu is swallowed once, so one press
        // is not handled twice. A touch-down that reaches this point starts a fresh press.
        if (key == 0) {
            levelDone = false;
        }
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

            // Keys reach the board only once the screen's entry has finished (engine.entryPending false).
            if (GS60_Android_Main.game.entryPending) {
                return;
            }

            if (hintShown) {
                return;
            }

            // Before the session starts, with bit 0 of the engine's tickValue set, only key 2 gets
            // through, and it starts the session: bit set, slot begun, game saved, first-play
            // setup run. Every key stops here in that state.
            if (((GS60_Android_Main.game.stepCount >> 0) & 1) == 0) {
                if (((GS60_Android_Main.game.tickValue >> 0) & 1) == 1) {

                    if (key == 2) {

                        GS60_Android_Main.game.stepCount |= (1 << 0);

                        GS60_Android_Main.game.activeSlot.beginSession();

                        GS60_Android_Main.game.saveGame(true);
                        applyAutoMove();
                    }

                    return;
                }
            }

            if (endGameRequested) {
                return;
            }

            // A touch-down while idle releases the slot's busy flag and is dropped unless the slot
            // is ready.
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

                // With message boxes queued, key 2 reaches the front box as key 1; other keys are
                // dropped.
                if (key == 2) {
                    GS60_Android_Main.game.pendingCalls.firstElement().handleKey(1);
                }

                return;
            }

            if (GS60_Android_Main.game.activeSlot.started) {
                return;
            }

            if (!inputLocked && !GS60_Android_Main.game.modalOpen) {

                // A touch-down more than 300 ms into a fade-out requests a blink, which onReset
                // turns into a fade-in.
                if (key == 0 && !fadeIn &&
                        animStep > 300) {
                    blinking = true;
                }

                if (!GS60_Android_Main.game.activeSlot.locked) {

                    // Capture previous state variables
                    pointsBefore = GS60_Android_Main.game.activeSlot.getProgress();
                    lastActionBefore = GS60_Android_Main.game.activeSlot.lastActionTime;
                    flipsBefore = GS60_Android_Main.game.activeSlot.flips;

                    int moveScoreBefore = GS60_Android_Main.game.activeSlot.moveScore;
                    int usefulTapsBefore = GS60_Android_Main.game.activeSlot.usefulTaps;
                    int uselessTapsBefore = GS60_Android_Main.game.activeSlot.uselessTaps;

                    // Capture score
                    final int commerceScore = GS60_Android_Main.game.activeSlot.getScore();

                    // The key is applied to the board here. Any score change it causes is added to
                    // moveScore, and that is how a card move is detected below.
                    GS60_Android_Main.game.activeSlot.setMode(key);

                    int currentTimer = GS60_Android_Main.game.activeSlot.getScore() - commerceScore;

                    if (currentTimer != 0) {
                        GS60_Android_Main.game.activeSlot.moveScore += currentTimer;
                    }

                    final int actionNum = GS60_Android_Main.game.activeSlot.actionCount + 1;

                    // Seconds since the last action time
                    int btAdCount = lastActionBefore != 0 ?
                            (GS60_Android_Main.game.activeSlot.currentTime - lastActionBefore) / 1000 : 0;
                    int difference = (GS60_Android_Main.game.activeSlot.getProgress() - pointsBefore);

                    // Moved a card?
                    if ((GS60_Android_Main.game.activeSlot.moveScore - moveScoreBefore) != 0) {

                        ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("game_action:completed");
                        analyticsEvent.putString("action_type", "move_card");
                        analyticsEvent.putLong("action_num", actionNum);
                        analyticsEvent.putLong("action_time", btAdCount);
                        analyticsEvent.putLong("action_score", difference);
                        analyticsEvent.release();

                        GS60_Android_Main.game.activeSlot.actionCount++;

                        // Flipped the deck?
                    } else if ((GS60_Android_Main.game.activeSlot.flips - flipsBefore) != 0) {

                        ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("game_action:completed");
                        analyticsEvent.putString("action_type", "flip_card_deck");
                        analyticsEvent.putLong("action_num", actionNum);
                        analyticsEvent.putLong("action_time", btAdCount);
                        analyticsEvent.putLong("action_score", difference);
                        analyticsEvent.release();

                        GS60_Android_Main.game.activeSlot.actionCount++;

                        // Useful tap?
                    } else if ((GS60_Android_Main.game.activeSlot.usefulTaps - usefulTapsBefore) != 0) {

                        ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("game_action:completed");
                        analyticsEvent.putString("action_type", "tap_card_useful");
                        analyticsEvent.putLong("action_num", actionNum);
                        analyticsEvent.putLong("action_time", btAdCount);
                        analyticsEvent.putLong("action_score", difference);
                        analyticsEvent.release();

                        GS60_Android_Main.game.activeSlot.actionCount++;

                        // Useless tap?
                    } else if ((GS60_Android_Main.game.activeSlot.uselessTaps - uselessTapsBefore) != 0) {

                        ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("game_action:completed");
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

        // Runs the first-play setup for a deal. Tutorial deals start or skip their tutorial and
        // are then cleared. Other deals show the help panel the first time their variant is
        // played, tracked by one bit per typeId in the engine's fieldMask.
        if (GS60_Android_Main.game.isVictory) {
            // The 401 series (a game's tutorial, from game setup or settings) marks the deal in
            // revealedCards: its tutorial starts over the board once (menuActive draws it, paused
            // hands the pager keys to it).
            if (GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId]) {
                GS60_Android_Main.game.activeSlot.menuActive = true;
                GS60_Android_Main.game.activeSlot.suspend();
                GS60_Android_Main.game.tutorialPlayer.start(GS60_Android_Main.game.gameIndex, GS60_Android_Main.game.activeSlot.getOption(0));
            }

            // Tutorial deals always repaint, clear their revealedCards flag and clear pending work
            // on the slot, whether or not the tutorial started.
            GS60_Android_Main.game.activeSlot.repaint = true;
            GS60_Android_Main.game.revealedCards[
                    GS60_Android_Main.game.activeSlot.typeId] = false;
            GS60_Android_Main.game.activeSlot.clearPending();
            return;
        }

        // Bit for this variant not yet set?
        if ((GS60_Android_Main.game.fieldMask >> GS60_Android_Main.game.activeSlot.typeId & 1) == 0) {

            // The bit is kept, so the help panel appears once per variant.
            GS60_Android_Main.game.fieldMask |= 1 << GS60_Android_Main.game.activeSlot.typeId;

            hidden = false;
            hintShown = true;
            GS60_Android_Main.game.revealedCards[
                    GS60_Android_Main.game.activeSlot.typeId] = false;
        }
    }

    /**
     * While a started game is unfinished, counts down the slot's remaining time and darkens the
     * whole screen as it nears zero. The step is the uptime since lastTickMs, clamped to 0 to 60
     * ms. A gap over 5 s counts as only 10 ms, so time spent suspended is not charged.
     */
    public void updateTimer() {

        // Active?
        if (GS60_Android_Main.game.activeSlot.started &&
                !GS60_Android_Main.game.activeSlot.finished) {

            // Current time
            int now = (int) SystemClock.uptimeMillis();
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
                // While paused, the clock stamp still moves forward but no time is taken off.
                GS60_Android_Main.game.activeSlot.remaining -= dt;
            }

            // Clamp
            if (GS60_Android_Main.game.activeSlot.remaining < 0) {
                GS60_Android_Main.game.activeSlot.remaining = 0;
            }

            // Alpha grows from 0 to 192 as the remaining time runs out
            int cy = ((500 - Math.min(GS60_Android_Main.game.activeSlot.remaining, 500)) * 192) / 500;
            GS60_Android_Main.game.renderer.alpha = cy;

            GS60_Android_Main.game.setScroll2(0);

            // The full-screen fill is drawn with HUD flags 0, and the previous flags are restored
            // right after.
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
            fadeIn = false;
            animStep = 0;
        }

        animating = false;

        // Stop blinking
        blinking = false;
    }

    public void updateAchievements() {

        // Runs once per finished round, guarded by awaitingInput. With stickers on, it sets the
        // variant's bit 0 condition and sends the placement, then rewards the round and reports
        // the score.
        if (GS60_Android_Main.game.activeSlot.started &&
                GS60_Android_Main.game.activeSlot.finished &&
                !awaitingInput) {

            // pressedPending needs engine value 6 above 0, the streak feature enabled and a
            // current streak entry.
            GS60_Android_Main.game.activeMenu.pressedPending =
                    GS60_Android_Main.game.getValueAt(6) > 0 &&
                            GS60_Android_Main.game.streakState.featureEnabled &&
                            GS60_Android_Main.game.streakState.current != null;

            if (GS60_Android_Main.game.activeMenu.pressedPending) {

                // Per-variant conditions that set bit 0 of the achieved flags
                if (GS60_Android_Main.game.activeSlot.typeId == 1 &&
                        GS60_Android_Main.game.pendingCount <= 2 &&
                        (GS60_Android_Main.game.activeSlot.seed[0] == 0 ||
                                GS60_Android_Main.game.activeSlot.seed[0] == 1)) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }


                if (GS60_Android_Main.game.activeSlot.typeId == 3 && GS60_Android_Main.game.extraCount != 15) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.typeId == 4 &&
                        !GS60_Android_Main.game.activeSlot.isEmpty(28)) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.typeId == 5 &&
                        GS60_Android_Main.game.activeSlot.pileSize(28) >= 5) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.typeId == 6 && GS60_Android_Main.game.adShown) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                // Cells 0/4/8, 1/5/9, 2/6/10 and 3/7/11 hold matching cards
                if (GS60_Android_Main.game.activeSlot.typeId == 7 &&
                        !GS60_Android_Main.game.activeSlot.isEmpty(8) &&
                        !GS60_Android_Main.game.activeSlot.isEmpty(9) &&
                        !GS60_Android_Main.game.activeSlot.isEmpty(10) &&
                        !GS60_Android_Main.game.activeSlot.isEmpty(11) &&
                        GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(0)) ==
                                GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(4)) &&
                        GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(4)) ==
                                GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(8)) &&
                        GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(1)) ==
                                GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(5)) &&
                        GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(5)) ==
                                GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(9)) &&
                        GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(2)) ==
                                GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(6)) &&
                        GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(6)) ==
                                GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(10)) &&
                        GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(3)) ==
                                GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(7)) &&
                        GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(7)) ==
                                GS60_Android_Main.game.activeSlot.suitOf(GS60_Android_Main.game.activeSlot.topCard(11))) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }


                if (GS60_Android_Main.game.activeSlot.typeId == 8 && GS60_Android_Main.game.adShown) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.typeId == 10 &&
                        GS60_Android_Main.game.activeSlot.pileSize(7) >= 5) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.typeId == 16 && GS60_Android_Main.game.adRequested) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }

                if (GS60_Android_Main.game.activeSlot.typeId == 2 && GS60_Android_Main.game.activeSlot.seed[0] == 2) {
                    GS60_Android_Main.game.activeSlot.achievedFlags |= 1;
                }


                // Update the cell cache
                for (int i = 0; i < 1024; i++) {

                    // Valid?
                    if (GS60_Android_Main.game.streakState.activeFlags[i] >= 0) {
                        GS60_Android_Main.game.streakState.stickerProgress[i] = GS60_Android_Main.game.streakState.getCellValue(i);
                    }
                }

                GS60_Android_Main.game.streakState.recordPlacement(GS60_Android_Main.game.activeSlot.typeId,
                        GS60_Android_Main.game.currentPile.turns, GS60_Android_Main.game.activeSlot.currentTime / 1000,
                        GS60_Android_Main.game.currentXp,
                        GS60_Android_Main.game.activeSlot.moveCount,
                        GS60_Android_Main.game.activeSlot.uselessTaps,
                        GS60_Android_Main.game.assetCache.auxSlot,
                        GS60_Android_Main.game.assetCache.altSlot,
                        GS60_Android_Main.game.assetCache.mainSlot,
                        GS60_Android_Main.game.activeSlot.hasDealOption,
                        GS60_Android_Main.game.doorCount,
                        GS60_Android_Main.game.activeSlot.achievedFlags);
            }

            // Setting the flag before onRoundCompleted keeps the reward from being granted twice,
            // even if a later frame gets here again.
            awaitingInput = true;
            onRoundCompleted();

            // gameType must be at least 1, since both arrays are indexed with gameType - 1.
            GS60_Android_Main.game.lastValue =
                    GS60_Android_Main.game.faceCounts[
                            GS60_Android_Main.game.gameType - 1] -
                            GS60_Android_Main.game.negativeDeltas[
                                    GS60_Android_Main.game.gameType - 1];


            GS60_Android_Main.game.reportWinnableScore(
                    GS60_Android_Main.game.activeSlot.typeId, GS60_Android_Main.game.currentPile.turns,
                    GS60_Android_Main.game.activeSlot.getScore(),
                    GS60_Android_Main.game.currentXp);
        }
    }


    public void showUpdateNotices() {

        // At most one notice, and only while nothing else is in the way
        if (gap < 1 && !GS60_Android_Main.game.modalOpen &&
                !GS60_Android_Main.game.isActive() && !GS60_Android_Main.game.activeSlot.locked &&
                !hintShown && GS60_Android_Main.game.contextState.animState == 0) {

            // The card speed notice comes first and is marked in isBlank. The rules notice for
            // variant 1 follows on a later entry and is marked in isCapped. Each mark is saved
            // right away.
            if (!GS60_Android_Main.game.isBlank) {

                if (GS60_Android_Main.activity != null) {

                    GS60_Android_Main.activity.showPopupText(0, "Card Speed Update!",
                            "New card speed options added!" +
                                    "\\\\Go to Settings then select your Card Speed to try this out!",
                            "Okay", 0, 0, 0, null, 0, 0,
                            0, null,
                            0, 0, 0);
                }

                GS60_Android_Main.game.particleSystem.linkPopupIds();
                GS60_Android_Main.game.isBlank = true;

                GS60_Android_Main.game.saveGame(true);
                gap++;

            } else if (GS60_Android_Main.game.activeSlot.typeId == 1 && !GS60_Android_Main.game.isCapped) {

                if (GS60_Android_Main.activity != null) {

                    GS60_Android_Main.activity.showPopupText(0, "Gameplay Update!",
                            "We have updated the rules of Klondike solitaire! " +
                                    "\\\\You can now pull cards from the Foundation piles back to the Tableau!",
                            "Okay", 0, 0, 0, null, 0, 0, 0,
                            null,
                            0, 0, 0);
                }

                GS60_Android_Main.game.particleSystem.linkPopupIds();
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

        // Back while the tutorial popup shows maps to 1069. The popup is drawn centred at the
        // engine's hintTimer/2 + centerX, like the out-of-moves popup.
        GS60_Android_Main.game.pendingDialogId = 1069;
        GS60_Android_Main.game.drawWithLayerSave(GS60_Android_Main.game.hintTimer / 2 +
                        GS60_Android_Main.game.centerX,
                0, GS60_Android_Main.game.inputState.getString(0, 122), 0,
                1068, 1069, 0);
    }

    /**
     * Reset after the inactivity ad: the ad state is cleared, the inactivity count starts over and
     * the next action_time counts from now.
     */
    private void resetTimer2() {

        commercialFinished = false;
        GS60_Android_Main.game.activeSlot.lastActivityTime = GS60_Android_Main.game.activeSlot.elapsedTime;
        startTime = 0;
        GS60_Android_Main.game.activeSlot.lastActionTime = GS60_Android_Main.game.activeSlot.currentTime;
    }

    /**
     * Like resetTimer2, but leaves the inactivity baseline.
     */
    private void restartTimer() {

        commercialFinished = false;
        startTime = 0;
        GS60_Android_Main.game.activeSlot.lastActionTime = GS60_Android_Main.game.activeSlot.currentTime;
    }


    public void checkCardColor(int color) {
        boolean currentFlag;

        currentFlag = GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId];
    }


    public void onResume2() {
    }

    @Override
    public void onRefresh() {
        GS60_Android_Main.game.updateMusic();
    }
}

package com.pellerio.sol5;

/**
 * Holds the gameplay HUD's layout metrics, image and animation assets, and per-round flags. The
 * fields are public and read directly through GS60_Android_Main.game.gameplayState, so a rename
 * reaches beyond this class.
 */
class GameplayState extends InactivityTimer {
    public ImageAsset frameImage;
    public ImageAsset backgroundImage;
    public boolean dirty;
    public ImageAsset decorImage;
    public boolean hidden;
    public ImageAsset backgroundImage2;
    public boolean resetNeeded;
    public ImageAsset dialogImage;
    public boolean active;
    public ImageAsset decorImage2;
    public boolean blinking;
    public ImageAsset decorImage3;
    public int boardLeft;
    int helpCount;
    public int boxWidth;
    int slotCount;
    public int hudAlpha;
    public boolean animating;
    public boolean paused;
    public Animation iconSheet;
    public boolean inputLocked;
    public Animation digitSheet;
    public int boardTop;
    public Animation bannerSheet;
    public boolean bounce;
    public Animation effectSheet;
    public boolean autoPlay;
    public Animation boxSheet;
    public boolean blockedByDialog;
    public int iconSheetHeight;
    public boolean actionLatched;
    public int buttonSize;
    public ImageAsset hudImage;
    public int marginY;
    public int boxTop;
    public int digitWidth;
    public int boardWidth;
    public int buttonWidth;
    public int boardHeight;
    public int animStep;
    public int boxHeight;
    public int animDelay;
    public int opponentX;
    public int animationAccum;
    public boolean endGameRequested;
    public int opponentY;
    public int hintTimer;
    public boolean fadeIn;
    public boolean levelDone;
    private int frameIndex;
    public boolean dragStarted;
    public int baseOffsetX;
    public boolean hasRows;
    public int baseOffsetY;
    public boolean fadingIn;
    public int animationValue;
    public int panelHeight;
    public int cellWidth;
    public boolean awaitingInput;
    public int cellPadding;
    public int bannerY;
    public boolean commercialShown;
    public int gameStateCode;
    public int dropY;
    public int fadeFrom;
    public int currentColumn;
    public int pendingScore;
    public ImageAsset cursorImage;
    public int rowIndex;
    public ImageAsset actionButtonImage;
    public int endPoint;
    public ImageAsset iconImage;
    public int bonusCoins;
    public ImageAsset boxFrame;
    public int bonusTime;
    public ImageAsset backImage;
    public int lastUpdateTime;
    public ImageAsset cardImage;
    public ImageAsset deckImage;
    public ImageAsset decorImage6;
    public ImageAsset decorImage7;
    public ImageAsset deckImage2;
    private int frameInputs;
    public ImageAsset crownSprite;
    public boolean bonusShown;
    public ImageAsset badgeSprite;
    public boolean hintShown;
    public ImageAsset errorImage;
    public boolean dragging;
    private int[] slotXs = new int[8];
    private int[] slotYs = new int[8];
    private int[] flipHistory = new int[5];
    private int queueHead = 0;
    private int queueTail = 0;
    public boolean commercialFinished = false;
    public boolean exitRequested = false;
    public boolean isScoreMode = true;
    public String label = null;
    public long startTime = 0L;
    public boolean dragResult = false;
    public boolean suspended = false;

    public GameplayState() {}

    /**
     * Draws the HUD buttons and the score box above the board. Nothing is drawn when loadLayout()
     * fails or the active slot hides its score. skipButtons suppresses every button but still
     * draws the score.
     */
    private void layoutScoreBox(int score, boolean skipButtons) {
        if (!loadLayout()) {
            return;
        }
        // Latches fadeIn once the accumulator passes 10000. Resetting animStep to 0 restarts the
        // 0..500 ramp that drawScore turns into the box alpha.
        if (animationAccum > 10000 && !fadeIn) {
            fadeIn = true;
            animStep = 0;
        }
        int height = GS60_Android_Main.game.screenHeight;
        int width = GS60_Android_Main.game.screenWidth;
        // aspect ratio in 14-bit fixed point; 22937 is about 1.4
        int aspect = height > width ? (height << 14) / width : (width << 14) / height;
        // Tall portrait screens scale the margin with width, e.g. width 1080 gives 1080*10/768 =
        // 14. Other shapes use a fifth of the button size.
        int margin = aspect > 22937 && height > width
                ? width * 10 / 768 : GS60_Android_Main.game.gameplayState.buttonSize / 5;
        int halfMargin = (aspect > 22937 && height > width
                ? aspect > 22937 && height > width
                        ? width * 10 / 768 : GS60_Android_Main.game.gameplayState.buttonSize / 5
                : GS60_Android_Main.game.gameplayState.buttonSize / 2) / 2;
        int iconLayoutHeight = GS60_Android_Main.game.achievements.getInt(iconSheet, "Height", 0);
        // The layout's "Height" value must be nonzero, or this division throws. The icon row is
        // scaled from layout units to the sheet's pixel height.
        int iconOffset = GS60_Android_Main.game.achievements.getInt(iconSheet, "Icon", 1) * iconSheetHeight
                / iconLayoutHeight;
        ImageAsset playerBox = GS60_Android_Main.game.playerScoreBoxImage;
        // The player score box image is created on first use and reloaded whenever it is not yet
        // loaded. This keeps later draws from touching a null or empty asset.
        if (playerBox == null || !playerBox.isLoaded()) {
            if (GS60_Android_Main.game.playerScoreBoxImage == null) {
                GS60_Android_Main.game.playerScoreBoxImage = new ImageAsset();
            }
            GS60_Android_Main.game.playerScoreBoxImage.load("/g2_scorebox_player.png");
        }
        height = GS60_Android_Main.game.screenHeight;
        width = GS60_Android_Main.game.screenWidth;
        aspect = height > width ? (height << 14) / width : (width << 14) / height;
        int top;
        // For tall portraits the box sits one margin plus 5/72 of a button slot from the top. At
        // 1080x1920 the aspect is 29127, the slot is 1080*84/768 = 118 and the margin is 14, so
        // top = 14 + 118*5/72 = 22.
        if (aspect > 22937 && height > width) {
            top = (aspect > 22937 && height > width
                    ? width * 10 / 768 : GS60_Android_Main.game.gameplayState.buttonSize / 5)
                    + (width > height ? (height + GS60_Android_Main.game.display.getInsetHeight()) * 66 / 768
                    : (aspect <= 22937 ? width * 66 : width * 84) / 768) * 5 / 72;
        } else if (aspect > 22937 && height > width) {
            top = width * 10 / 768;
        } else {
            top = GS60_Android_Main.game.gameplayState.buttonSize / 5;
        }
        boxTop = top;
        int left = boardLeft + margin;
        if (!GS60_Android_Main.game.activeSlot.scoreHidden) {
            onResume2();
            if (GS60_Android_Main.game.hasSoftButtons) {
                // The first three buttons are skipped while the first queued call is a MessageBox
                // on page 1. The cast assumes the queue head is always a MessageBox.
                if ((GS60_Android_Main.game.pendingCalls.size() == 0
                        || ((MessageBox) GS60_Android_Main.game.pendingCalls.firstElement()).pageIndex != 1)
                        && !skipButtons) {
                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    // Width of one button slot. Landscape uses 66/768 of height plus the display
                    // inset. Portrait uses 66/768 of width, or 84/768 on tall screens.
                    int extent = width > height
                            ? (height + GS60_Android_Main.game.display.getInsetHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    // Centers the square button, buttonSize wide, inside its slot.
                    int buttonX = left + (extent - buttonSize) / 2;
                    int buttonSide = GS60_Android_Main.game.gameplayState.buttonSize;
                    int buttonY = GS60_Android_Main.game.gameplayState.marginY + top - iconOffset;
                    GS60_Android_Main.game.drawSprite(buttonX, 0, buttonSide, buttonY, buttonX, 0, buttonSide, buttonY,
                            51000, 50, 0);
                    GS60_Android_Main.game.pendingDialogId = 51000;
                    drawHudButton(left, top, 1);
                    GS60_Android_Main.game.renderer.flush();

                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.display.getInsetHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    int secondLeft;
                    // Second slot: in tall portrait it follows the first with one margin gap.
                    // Otherwise its left edge is 1.5 slots past the first slot's left edge.
                    if (aspect > 22937 && height > width) {
                        secondLeft = boardLeft + (aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.gameplayState.buttonSize / 5) + extent
                                + (aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.gameplayState.buttonSize / 5);
                    } else {
                        secondLeft = boardLeft + (aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.gameplayState.buttonSize / 5)
                                + extent * 3 / 2;
                    }
                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.display.getInsetHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    buttonX = secondLeft + (extent - buttonSize) / 2;
                    buttonSide = GS60_Android_Main.game.gameplayState.buttonSize;
                    buttonY = GS60_Android_Main.game.gameplayState.marginY + top - iconOffset;
                    GS60_Android_Main.game.drawSprite(buttonX, 0, buttonSide, buttonY, buttonX, 0, buttonSide, buttonY,
                            51002, 50, 0);
                    drawHudButton(secondLeft, top, 6);
                    GS60_Android_Main.game.renderer.flush();

                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.display.getInsetHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    int thirdLeft;
                    // Third slot, measured back from the box's right edge: two margins and two
                    // slots in tall portrait, otherwise one margin and 2.5 slots.
                    if (aspect > 22937 && height > width) {
                        thirdLeft = boardLeft + boxWidth - ((aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.gameplayState.buttonSize / 5)
                                + extent) * 2;
                    } else {
                        thirdLeft = boardLeft + boxWidth - (aspect > 22937 && height > width
                                ? width * 10 / 768 : GS60_Android_Main.game.gameplayState.buttonSize / 5)
                                - extent * 5 / 2;
                    }
                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.display.getInsetHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    buttonX = thirdLeft + (extent - buttonSize) / 2;
                    buttonSide = GS60_Android_Main.game.gameplayState.buttonSize;
                    buttonY = GS60_Android_Main.game.gameplayState.marginY + top - iconOffset;
                    GS60_Android_Main.game.drawSprite(buttonX, 0, buttonSide, buttonY, buttonX, 0, buttonSide, buttonY,
                            51003, 50, 0);
                    drawHudButton(thirdLeft, top, 7);
                    GS60_Android_Main.game.renderer.flush();
                }
                height = GS60_Android_Main.game.screenHeight;
                width = GS60_Android_Main.game.screenWidth;
                aspect = height > width ? (height << 14) / width : (width << 14) / height;
                int extent = width > height
                        ? (height + GS60_Android_Main.game.display.getInsetHeight()) * 66 / 768
                        : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                // Right-aligned slot, one margin in from the box's right edge. Only skipButtons
                // gates it; the MessageBox check above does not.
                int lastLeft = boardLeft + boxWidth - (aspect > 22937 && height > width
                        ? width * 10 / 768 : GS60_Android_Main.game.gameplayState.buttonSize / 5) - extent;
                if (!skipButtons) {
                    height = GS60_Android_Main.game.screenHeight;
                    width = GS60_Android_Main.game.screenWidth;
                    aspect = height > width ? (height << 14) / width : (width << 14) / height;
                    extent = width > height
                            ? (height + GS60_Android_Main.game.display.getInsetHeight()) * 66 / 768
                            : (aspect <= 22937 ? width * 66 : width * 84) / 768;
                    int buttonX = lastLeft + (extent - buttonSize) / 2;
                    int buttonSide = GS60_Android_Main.game.gameplayState.buttonSize;
                    int buttonY = GS60_Android_Main.game.gameplayState.marginY + top - iconOffset;
                    GS60_Android_Main.game.drawSprite(buttonX, 0, buttonSide, buttonY, buttonX, 0, buttonSide, buttonY,
                            51001, 50, 0);
                    drawHudButton(lastLeft, top, 4);
                    GS60_Android_Main.game.renderer.flush();
                }
            }
            // Recorded only on the visible-score path, so a hidden score leaves the previous
            // value.
            this.pendingScore = score;
            int scoreBoxWidth = GS60_Android_Main.game.gameplayState.digitWidth;
            // Centers the score box, digitWidth wide, on the box's midline.
            int scoreX = boardLeft + boxWidth / 2 - scoreBoxWidth / 2;
            int scoreY = GS60_Android_Main.game.gameplayState.marginY + top - iconOffset;
            GS60_Android_Main.game.drawRotatedSprite(scoreX, 0, scoreBoxWidth, scoreY, scoreX, 0, scoreBoxWidth, scoreY,
                    51006, 50, 0, 0, 0, 0, 0, 280);
            drawScore(score, boxTop);
            GS60_Android_Main.game.renderer.flush();
        }
    }

    /**
     * Draws the score or elapsed-time box with its fade and cross-fade alphas, then the text
     * inside it. top is the box top computed by layoutScoreBox.
     */
    private void drawScore(int score, int top) {
        StringBuffer buffer = new StringBuffer(32767);
        if (score < 0) {
            // Integer.MIN_VALUE stays negative after negation.
            score = -score;
        }
        int remaining = score;
        do {
            remaining /= 10;
        } while (remaining != 0);
        int centerX = boardLeft + boxWidth / 2;
        int halfMargin = GS60_Android_Main.game.gameplayState.marginY / 2;
        int scoreBoxWidth = GS60_Android_Main.game.gameplayState.digitWidth;
        boolean fading = fadeIn;
        int alpha;
        if (fading) {
            int step = animStep;
            // Box fade over animStep 0..500: fading in, step 250 gives 250*255/500 = 127; fading
            // out gives 255 - 127 = 128.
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
        // Outside a transition only the layer for the current mode is opaque.
        if (scoreMode) {
            scoreAlpha = 255;
            timeAlpha = 0;
        } else {
            scoreAlpha = 0;
            timeAlpha = 255;
        }
        // While the box itself is mid-fade the current layer stays fully opaque, so no layer swap
        // overlaps the box fade.
        if (alpha > 0 && alpha < 255) {
            if (scoreMode) {
                scoreAlpha = 255;
            } else {
                timeAlpha = 255;
            }
        } else {
            // cross-fade between the score and the time layer
            if (dragStarted && fading) {
                // animDelay 0..700 runs in two 350 halves: the old layer fades out, then the new
                // one fades in. In score mode, flash 175 gives time alpha 128 and flash 525 gives
                // score alpha 127. From 700 on, the mode defaults above stand.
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
            // The test is strictly greater than 700, so dragStarted is cleared only on a later
            // call once animDelay passes 700.
            if (animDelay > 700) {
                dragStarted = false;
            }
        }
        GS60_Android_Main.game.achievements.setParam(boxSheet, 1, alpha);
        GS60_Android_Main.game.achievements.setParam(boxSheet, 2, scoreAlpha);
        GS60_Android_Main.game.achievements.setParam(boxSheet, 3, timeAlpha);
        if (alpha > 0 && alpha < 255 || scoreAlpha > 0 && scoreAlpha < 255 || timeAlpha > 0 && timeAlpha < 255) {
            // limit the step while any layer is partly transparent
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
        }
        // The "Height" value must be nonzero. scale maps layout units to buttonWidth in 14-bit
        // fixed point, e.g. buttonWidth 200 over height 400 gives 8192, which is 0.5.
        int layoutHeight = GS60_Android_Main.game.achievements.getInt(boxSheet, "Height", 0);
        int boxOffset = GS60_Android_Main.game.achievements.getInt(boxSheet, "Box", 1);
        int sheetWidth = buttonWidth;
        int offsetY = boxOffset * sheetWidth / layoutHeight;
        int scale = (sheetWidth << 14) / layoutHeight;
        int boxY = top - offsetY;
        // Positions are shifted into the same 14-bit fixed point as the scale.
        GS60_Android_Main.game.renderer.setTransform(scale, scale, centerX << 14, boxY << 14, 0);
        GS60_Android_Main.game.achievements.setAnchor(boxSheet, GS60_Android_Main.game.frameTime);
        GS60_Android_Main.game.achievements.draw(boxSheet, centerX, boxY, 3);
        GS60_Android_Main.game.renderer.flush();
        // The four "Score_Time_Textbox" values are x, y, width and height in layout units. They
        // are scaled like the box, and x and y are offset from its anchor.
        int textX = GS60_Android_Main.game.achievements.getInt(boxSheet, "Score_Time_Textbox", 0) * buttonWidth
                / layoutHeight + centerX;
        int textY = GS60_Android_Main.game.achievements.getInt(boxSheet, "Score_Time_Textbox", 1) * buttonWidth
                / layoutHeight + boxY;
        int textWidth = GS60_Android_Main.game.achievements.getInt(boxSheet, "Score_Time_Textbox", 2) * buttonWidth
                / layoutHeight;
        int textHeight = GS60_Android_Main.game.achievements.getInt(boxSheet, "Score_Time_Textbox", 3) * buttonWidth
                / layoutHeight;
        // Stored so other code can align with the vertical middle of the score text.
        GS60_Android_Main.game.activeSlot.textCenterY = textY + textHeight / 2;
        buffer.setLength(0);
        if (isScoreMode) {
            GS60_Android_Main.game.boardState.appendScore(buffer, -1, score);
        } else {
            // startTimeMs is converted to whole seconds before formatting.
            GS60_Android_Main.game.boardState.appendTime(GS60_Android_Main.game.activeSlot.startTimeMs / 1000, buffer,
                    -1, true);
        }
        // 16777215 is 0xFFFFFF, white.
        GS60_Android_Main.game.brush.setColorRgb(0, 16777215, 0);
        GS60_Android_Main.game.drawScaledText(buffer.toString(), textX, textY, textWidth, textHeight, 1, 0);
    }

    /**
     * Starts at most one confetti effect per slot. frameInputs holds one bit per slot and nothing
     * shown here clears it. slot indexes flipHistory, so it must be 0..4.
     */
    public void loadConfetti(int slot, int type, int x, int y) {
        StringBuffer buffer = new StringBuffer(1024);
        if ((frameInputs >> slot & 1) == 0) {
            buffer.setLength(0);
            // Type 0 is daily, 1 weekly, 2 monthly and 3 all-time best; any other value falls back
            // to the coins effect.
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
            // The effect handle is kept per slot so its emitter can be looked up again later.
            flipHistory[slot] = GS60_Android_Main.game.effectManager.createEffect(effectName, 11, 0);
            ParticleEmitter emitter = GS60_Android_Main.game.effectManager.getEmitter(flipHistory[slot]);
            emitter.setDirection(0, 0, 1);
            emitter.setPosition(x, y);
            // The slot's bit is set only after the effect is created and placed. If any of those
            // calls throws, the bit stays clear and a later call tries again.
            frameInputs = 1 << slot | frameInputs;
        }
    }
}

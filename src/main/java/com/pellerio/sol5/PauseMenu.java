/*
 * Draws and drives an in-game menu overlay: a framed panel with a title, Resume, Restart, New Game
 * and Main Menu buttons, a row of icon buttons, and, in the wide variant, three suggested games
 * picked by pickRandomSlots. render is the per-frame entry point. It plays a 300 ms scale-in or
 * scale-out, picks one of two layouts from getValueAt(34), and calls a frame method, a content
 * method and an icon-row method in that order. The order matters because each later step reads
 * panel geometry, frameImage, imageScale, buttonHeight, buttonWidth, topOffset or bottomMargin
 * written earlier in the same frame. Every button registers a numeric id (0 while inputLocked),
 * and onButtonClick maps those ids to actions on the shared GS60_Android_Main.game object;
 * textures load lazily on first draw and are dropped by releaseImages.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class PauseMenu
{
    /**
     * Three game indices shown as suggestions by drawEndScreen, each tagged with id 50021 + index;
     * filled by pickRandomSlots and all zero until it runs.
     */
    int randomSlots[] = new int[3];
    /**
     * 16 by 16 weights read only by the last pick in pickRandomSlots, as weightTable[current
     * game][candidate]; a candidate's chance is its weight over the sum of weights of all
     * still-eligible candidates.
     */
    byte[][] weightTable;
    
    /**
     * Height of one text-button row; set by drawPauseMenu or drawEndScreen and read afterwards by
     * the icon-row methods of the same frame.
     */
    public int buttonHeight;
    /**
     * Despite the name, the icon rows use this as icon height; drawPauseMenu sets it for
     * drawButtonRow, and drawButtonRowAlt computes its own before using it.
     */
    public int buttonWidth;
    
    /**
     * True once a close was requested; render then runs the animation in reverse and calls
     * dismissPause after 300 ms, and Restart (50002) and 50010 are ignored while it is set.
     */
    public boolean closing;
    /**
     * Set by render only while the 300 ms open or close animation is running; onButtonClick
     * ignores every click while it is true.
     */
    public boolean animating;
    
    /**
     * Panel rectangle in screen pixels, recomputed every frame by drawFrameLayout or
     * drawFrameLayoutWide and read by every draw method after them.
     */
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    
    /**
     * Vertical space below the button block that the portrait icon row is centered in; measured by
     * drawPauseMenu, a fixed share of the panel in drawEndScreen.
     */
    public int bottomMargin;
    
    /**
     * Horizontal span the panel is centered in; updateScreenBounds resets it to the whole screen
     * width every frame.
     */
    public int originX;
    public int screenWidth;
    
    /**
     * Horizontal center of the left content column (title and Resume).
     */
    public int centerX;
    /**
     * Horizontal center of the right button column.
     */
    public int columnX;
    /**
     * Distance from panelY to the landscape icon row in the standard layout, set by drawPauseMenu.
     */
    public int topOffset;
    
    /**
     * Frame scale in 14-bit fixed point (16384 means 1.0), set by the frame methods; used for the
     * frame inset in pixels and for every nine-slice.
     */
    public int imageScale;
    /**
     * Game index that was current before the last changeState call; the icon rows test bit
     * savedState of flagBits for the third icon's flag.
     */
    public int savedState;
    /**
     * Uptime in milliseconds when the current animation began; 0 tells render to start timing
     * again on its next frame.
     */
    public int startTime;
    /**
     * Copied from helpCanvas.needsInit every frame; while true every button registers id 0 instead
     * of its action id.
     */
    public boolean inputLocked;
    /**
     * Set whenever an animation starts and cleared on the first fully open frame, so
     * gdprConsentState.promptIfNeeded runs once per opening.
     */
    public boolean firstFrame;
    /**
     * True while the new-game confirmation dialog is shown; New Game (50003) sets it, ids 1100 and
     * 1101 clear it.
     */
    public boolean confirmPending;
    
    /**
     * Each texture is created and loaded on first use by a draw method and released by
     * releaseImages; the draw methods load any texture whose isLoaded() returns false.
     */
    public BitmapTexture decorImage1 = null;
    public BitmapTexture decorImage2 = null;
    public BitmapTexture settingsButtonImage = null;
    public BitmapTexture shopButtonImage = null;
    public BitmapTexture wallpaperImage = null;
    public BitmapTexture frameImage = null;
    public BitmapTexture borderImage = null;
    public BitmapTexture leaderboardFillImage = null;
    public BitmapTexture leaderboardStrokeImage = null;
    
    /**
     * Fills the 16 by 16 weightTable; rows are indexed by the current gameIndex and columns by the
     * candidate game, so gameIndex must lie in 0 to 15 when the weighted pick runs.
     */
    public PauseMenu()
    {
        this.confirmPending = false;
        this.weightTable = new byte[16][16];
        this.weightTable[0][0] = 0;
        this.weightTable[0][1] = 1;
        this.weightTable[0][2] = 1;
        this.weightTable[0][3] = 1;
        this.weightTable[0][4] = 1;
        this.weightTable[0][5] = 10;
        this.weightTable[0][6] = 1;
        this.weightTable[0][7] = 1;
        this.weightTable[0][8] = 10;
        this.weightTable[0][9] = 1;
        this.weightTable[0][10] = 1;
        this.weightTable[0][11] = 1;
        this.weightTable[0][12] = 10;
        this.weightTable[0][13] = 10;
        this.weightTable[0][14] = 1;
        this.weightTable[0][15] = 1;
        this.weightTable[1][0] = 1;
        this.weightTable[1][1] = 0;
        this.weightTable[1][2] = 1;
        this.weightTable[1][3] = 1;
        this.weightTable[1][4] = 1;
        this.weightTable[1][5] = 1;
        this.weightTable[1][6] = 1;
        this.weightTable[1][7] = 10;
        this.weightTable[1][8] = 1;
        this.weightTable[1][9] = 1;
        this.weightTable[1][10] = 1;
        this.weightTable[1][11] = 1;
        this.weightTable[1][12] = 1;
        this.weightTable[1][13] = 1;
        this.weightTable[1][14] = 10;
        this.weightTable[1][15] = 1;
        this.weightTable[2][0] = 1;
        this.weightTable[2][1] = 1;
        this.weightTable[2][2] = 0;
        this.weightTable[2][3] = 1;
        this.weightTable[2][4] = 1;
        this.weightTable[2][5] = 1;
        this.weightTable[2][6] = 1;
        this.weightTable[2][7] = 1;
        this.weightTable[2][8] = 1;
        this.weightTable[2][9] = 1;
        this.weightTable[2][10] = 1;
        this.weightTable[2][11] = 1;
        this.weightTable[2][12] = 1;
        this.weightTable[2][13] = 1;
        this.weightTable[2][14] = 1;
        this.weightTable[2][15] = 1;
        this.weightTable[3][0] = 1;
        this.weightTable[3][1] = 1;
        this.weightTable[3][2] = 1;
        this.weightTable[3][3] = 0;
        this.weightTable[3][4] = 10;
        this.weightTable[3][5] = 1;
        this.weightTable[3][6] = 1;
        this.weightTable[3][7] = 1;
        this.weightTable[3][8] = 1;
        this.weightTable[3][9] = 10;
        this.weightTable[3][10] = 1;
        this.weightTable[3][11] = 1;
        this.weightTable[3][12] = 1;
        this.weightTable[3][13] = 1;
        this.weightTable[3][14] = 1;
        this.weightTable[3][15] = 1;
        this.weightTable[4][0] = 1;
        this.weightTable[4][1] = 1;
        this.weightTable[4][2] = 1;
        this.weightTable[4][3] = 10;
        this.weightTable[4][4] = 0;
        this.weightTable[4][5] = 1;
        this.weightTable[4][6] = 1;
        this.weightTable[4][7] = 1;
        this.weightTable[4][8] = 1;
        this.weightTable[4][9] = 10;
        this.weightTable[4][10] = 1;
        this.weightTable[4][11] = 1;
        this.weightTable[4][12] = 1;
        this.weightTable[4][13] = 1;
        this.weightTable[4][14] = 1;
        this.weightTable[4][15] = 1;
        this.weightTable[5][0] = 10;
        this.weightTable[5][1] = 1;
        this.weightTable[5][2] = 1;
        this.weightTable[5][3] = 1;
        this.weightTable[5][4] = 1;
        this.weightTable[5][5] = 0;
        this.weightTable[5][6] = 1;
        this.weightTable[5][7] = 1;
        this.weightTable[5][8] = 10;
        this.weightTable[5][9] = 1;
        this.weightTable[5][10] = 1;
        this.weightTable[5][11] = 1;
        this.weightTable[5][12] = 10;
        this.weightTable[5][13] = 10;
        this.weightTable[5][14] = 1;
        this.weightTable[5][15] = 1;
        this.weightTable[6][0] = 1;
        this.weightTable[6][1] = 1;
        this.weightTable[6][2] = 1;
        this.weightTable[6][3] = 1;
        this.weightTable[6][4] = 1;
        this.weightTable[6][5] = 1;
        this.weightTable[6][6] = 0;
        this.weightTable[6][7] = 1;
        this.weightTable[6][8] = 1;
        this.weightTable[6][9] = 1;
        this.weightTable[6][10] = 10;
        this.weightTable[6][11] = 10;
        this.weightTable[6][12] = 1;
        this.weightTable[6][13] = 1;
        this.weightTable[6][14] = 1;
        this.weightTable[6][15] = 10;
        this.weightTable[7][0] = 1;
        this.weightTable[7][1] = 10;
        this.weightTable[7][2] = 1;
        this.weightTable[7][3] = 1;
        this.weightTable[7][4] = 1;
        this.weightTable[7][5] = 1;
        this.weightTable[7][6] = 1;
        this.weightTable[7][7] = 0;
        this.weightTable[7][8] = 1;
        this.weightTable[7][9] = 1;
        this.weightTable[7][10] = 1;
        this.weightTable[7][11] = 1;
        this.weightTable[7][12] = 1;
        this.weightTable[7][13] = 1;
        this.weightTable[7][14] = 10;
        this.weightTable[7][15] = 1;
        this.weightTable[8][0] = 10;
        this.weightTable[8][1] = 1;
        this.weightTable[8][2] = 1;
        this.weightTable[8][3] = 1;
        this.weightTable[8][4] = 1;
        this.weightTable[8][5] = 10;
        this.weightTable[8][6] = 1;
        this.weightTable[8][7] = 1;
        this.weightTable[8][8] = 0;
        this.weightTable[8][9] = 1;
        this.weightTable[8][10] = 1;
        this.weightTable[8][11] = 1;
        this.weightTable[8][12] = 10;
        this.weightTable[8][13] = 10;
        this.weightTable[8][14] = 1;
        this.weightTable[8][15] = 1;
        this.weightTable[9][0] = 1;
        this.weightTable[9][1] = 1;
        this.weightTable[9][2] = 1;
        this.weightTable[9][3] = 10;
        this.weightTable[9][4] = 10;
        this.weightTable[9][5] = 1;
        this.weightTable[9][6] = 1;
        this.weightTable[9][7] = 1;
        this.weightTable[9][8] = 1;
        this.weightTable[9][9] = 0;
        this.weightTable[9][10] = 1;
        this.weightTable[9][11] = 1;
        this.weightTable[9][12] = 1;
        this.weightTable[9][13] = 1;
        this.weightTable[9][14] = 1;
        this.weightTable[9][15] = 1;
        this.weightTable[10][0] = 1;
        this.weightTable[10][1] = 1;
        this.weightTable[10][2] = 1;
        this.weightTable[10][3] = 1;
        this.weightTable[10][4] = 1;
        this.weightTable[10][5] = 1;
        this.weightTable[10][6] = 10;
        this.weightTable[10][7] = 1;
        this.weightTable[10][8] = 1;
        this.weightTable[10][9] = 1;
        this.weightTable[10][10] = 0;
        this.weightTable[10][11] = 10;
        this.weightTable[10][12] = 1;
        this.weightTable[10][13] = 1;
        this.weightTable[10][14] = 1;
        this.weightTable[10][15] = 10;
        this.weightTable[11][0] = 1;
        this.weightTable[11][1] = 1;
        this.weightTable[11][2] = 1;
        this.weightTable[11][3] = 1;
        this.weightTable[11][4] = 1;
        this.weightTable[11][5] = 1;
        this.weightTable[11][6] = 10;
        this.weightTable[11][7] = 1;
        this.weightTable[11][8] = 1;
        this.weightTable[11][9] = 1;
        this.weightTable[11][10] = 10;
        this.weightTable[11][11] = 0;
        this.weightTable[11][12] = 1;
        this.weightTable[11][13] = 1;
        this.weightTable[11][14] = 1;
        this.weightTable[11][15] = 10;
        this.weightTable[12][0] = 10;
        this.weightTable[12][1] = 1;
        this.weightTable[12][2] = 1;
        this.weightTable[12][3] = 1;
        this.weightTable[12][4] = 1;
        this.weightTable[12][5] = 10;
        this.weightTable[12][6] = 1;
        this.weightTable[12][7] = 1;
        this.weightTable[12][8] = 10;
        this.weightTable[12][9] = 1;
        this.weightTable[12][10] = 1;
        this.weightTable[12][11] = 1;
        this.weightTable[12][12] = 0;
        this.weightTable[12][13] = 10;
        this.weightTable[12][14] = 1;
        this.weightTable[12][15] = 1;
        this.weightTable[13][0] = 10;
        this.weightTable[13][1] = 1;
        this.weightTable[13][2] = 1;
        this.weightTable[13][3] = 1;
        this.weightTable[13][4] = 1;
        this.weightTable[13][5] = 10;
        this.weightTable[13][6] = 1;
        this.weightTable[13][7] = 1;
        this.weightTable[13][8] = 10;
        this.weightTable[13][9] = 1;
        this.weightTable[13][10] = 1;
        this.weightTable[13][11] = 1;
        this.weightTable[13][12] = 10;
        this.weightTable[13][13] = 0;
        this.weightTable[13][14] = 1;
        this.weightTable[13][15] = 1;
        this.weightTable[14][0] = 1;
        this.weightTable[14][1] = 10;
        this.weightTable[14][2] = 1;
        this.weightTable[14][3] = 1;
        this.weightTable[14][4] = 1;
        this.weightTable[14][5] = 1;
        this.weightTable[14][6] = 1;
        this.weightTable[14][7] = 10;
        this.weightTable[14][8] = 1;
        this.weightTable[14][9] = 1;
        this.weightTable[14][10] = 1;
        this.weightTable[14][11] = 1;
        this.weightTable[14][12] = 1;
        this.weightTable[14][13] = 1;
        this.weightTable[14][14] = 0;
        this.weightTable[14][15] = 1;
        this.weightTable[15][0] = 1;
        this.weightTable[15][1] = 1;
        this.weightTable[15][2] = 1;
        this.weightTable[15][3] = 1;
        this.weightTable[15][4] = 1;
        this.weightTable[15][5] = 1;
        this.weightTable[15][6] = 10;
        this.weightTable[15][7] = 1;
        this.weightTable[15][8] = 1;
        this.weightTable[15][9] = 1;
        this.weightTable[15][10] = 10;
        this.weightTable[15][11] = 10;
        this.weightTable[15][12] = 1;
        this.weightTable[15][13] = 1;
        this.weightTable[15][14] = 1;
        this.weightTable[15][15] = 0;
    }
    
    /**
     * Called by render every frame before layout, so the frame methods center the panel across the
     * full screen width.
     */
    public void updateScreenBounds() {
        this.originX = 0;
        this.screenWidth = GS60_Android_Main.game.screenWidth;
    }
    
    /**
     * Fills randomSlots with three distinct game indices, none equal to gameIndex except through
     * the unchanged-value case noted below. Every random draw advances one 64-bit state with
     * xorshift steps (right 12, left 25, right 27; the shift binds tighter than ^), multiplies by
     * a 64-bit constant, keeps the low 31 bits and reduces mod 16 or mod the total weight.
     */
    public void pickRandomSlots() {
        // The seed puts the low 32 bits of uptime milliseconds in the high word and seconds since
        // the epoch in the low word, so calls made at different moments start from different
        // states.
        long uptimeEntropy = ((long)(int)SystemClock.uptimeMillis() << 32) + (int)(System.currentTimeMillis() / 1000L);
        final int[] order = new int[16];
        // order starts as 0 to 15 and is shuffled below; all later scans walk it, so ties and
        // first matches fall in a random order of games.
        for (int index = 0; index < 16; ++index) {
            order[index] = index;
        }
        // Each position swaps with a random position anywhere in 0 to 15, so order always stays a
        // permutation of 0 to 15.
        for (int i = 0; i < 16; ++i) {
            long xshiftR = uptimeEntropy ^ uptimeEntropy >> 12;
            long xshiftL = xshiftR ^ xshiftR << 25;
            uptimeEntropy = xshiftL ^ xshiftL >> 27;
            final int swapIndex = (0x7FFFFFFF & (int)(2685821657736338717L * uptimeEntropy)) % 16;
            final int swapped = order[swapIndex];
            order[swapIndex] = order[i];
            order[i] = swapped;
        }
        // Bit n set means game n is already in randomSlots; every pass skips such games, so no
        // game is suggested twice.
        int shownSlotBits = 0;
        for (int j = 0; j < 3; ++j) {
            long mixRight = uptimeEntropy ^ uptimeEntropy >> 12;
            long mixLeft = mixRight ^ mixRight << 25;
            uptimeEntropy = (mixLeft ^ mixLeft >> 27);
            // start is a random rotation point into order; if it equals gameIndex it moves one
            // step on, 15 wrapping to 0.
            int start = ((int)(uptimeEntropy * 2685821657736338717L) & Integer.MAX_VALUE) % 16;
            if (start == GS60_Android_Main.game.gameIndex) {
                start++;
                start %= 16;
            }
            // Scanning k from start to start + 15 and reading order[k % 16] visits every position
            // exactly once. Example: start 14 visits positions 14, 15, 0, 1, up to 13.
            final int fullEnd = start + 16;
            int bestSlot = -1;
            int bestProgress = 0;
            // Prefer the slot with the highest progress that is not done yet.
            for (int k = start; k < fullEnd; ++k) {
                final int slot = order[k % 16];
                // Only games not yet chosen and not the current one are candidates; the completion
                // and progress arrays are read at slot + 1.
                if ((shownSlotBits >> slot & 0x1) == 0x0 && slot != GS60_Android_Main.game.gameIndex) {
                    final StickerManager streakState = GS60_Android_Main.game.streakState;
                    if (!streakState.completedToday[slot + 1]) {
                        final int countForSlot = streakState.dailyProgressCount[slot + 1];
                        // Strict > with bestProgress starting at 0 never picks a game with zero
                        // progress and, on ties, keeps the first one met from start. Example:
                        // progress 2, 5, 5 in scan order picks the first game with 5.
                        if (countForSlot > bestProgress) {
                            bestSlot = slot;
                            bestProgress = countForSlot;
                        }
                    }
                }
            }
            if (bestSlot >= 0) {
                shownSlotBits |= 1 << bestSlot;
                this.randomSlots[j] = bestSlot;
            }
            else {
                // This second pass runs only for the first two picks; when the first pass fails
                // for the third pick, control goes straight to the weighted pick below.
                if (j < 2) {
                    // Otherwise take a done slot, or one without progress whose timestamp is recent enough.
                    for (int l = start; l < fullEnd; ++l) {
                        final int slot = order[l % 16];
                        if (slot != GS60_Android_Main.game.gameIndex && (shownSlotBits >> slot & 0x1) == 0x0) {
                            final StickerManager streakState2 = GS60_Android_Main.game.streakState;
                            // A game completed today skips the checks below and is taken at once;
                            // one not completed needs zero progress, a stored time other than 0 or
                            // -1, and an age below cardWidth3.
                            if (!streakState2.completedToday[slot + 1]) {
                                if (streakState2.dailyProgressCount[slot + 1] != 0) {
                                    continue;
                                }
                                final int timestamp = GS60_Android_Main.game.cellValues[slot];
                                if (timestamp == -1 || timestamp == 0) {
                                    continue;
                                }
                                // cellValues[slot] is compared with seconds since the epoch.
                                // Example: stored 1000 and now 1500 give an age of 500, which
                                // passes only when cardWidth3 is above 500.
                                final int now = (int)(System.currentTimeMillis() / 1000L);
                                if (now - GS60_Android_Main.game.cellValues[slot] >= GS60_Android_Main.game.cardWidth3) {
                                    continue;
                                }
                            }
                            // The first game in rotated order that survives the checks is taken;
                            // there is no ranking in this pass.
                            bestSlot = slot;
                            break;
                        }
                    }
                }
                // bestSlot is still -1 here when neither pass found a game.
                if (bestSlot >= 0) {
                    shownSlotBits |= 1 << bestSlot;
                    this.randomSlots[j] = bestSlot;
                }
                else {
                    // Last resort for the first two picks: the first eligible game from start. If
                    // none qualifies, randomSlots[j] keeps its previous value; continue skips the
                    // weighted pick, which only the third slot uses.
                    if (j < 2) {
                        for (int m = start; m < fullEnd; ++m) {
                            final int slot = order[m % 16];
                            if (slot != GS60_Android_Main.game.gameIndex && (shownSlotBits >> slot & 0x1) == 0x0) {
                                shownSlotBits |= 1 << slot;
                                this.randomSlots[j] = slot;
                                break;
                            }
                        }
                        continue;
                    }
                    // Last slot: weighted pick relative to the current game.
                    int totalWeight = 0;
                    // totalWeight sums the current game's row over every eligible game, so target
                    // below falls in 0 to totalWeight - 1.
                    for (int m = 0; m < 16; ++m) {
                        final int slot = order[m];
                        final short current = GS60_Android_Main.game.gameIndex;
                        if (slot != current && (shownSlotBits >> slot & 0x1) == 0x0) {
                            totalWeight += this.weightTable[current][slot];
                        }
                    }
                    long pickRight = uptimeEntropy ^ uptimeEntropy >> 12;
                    long pickLeft = pickRight ^ pickRight << 25;
                    uptimeEntropy = (pickLeft ^ pickLeft >> 27);
                    // Same draw as above but reduced mod totalWeight; at least one eligible game
                    // with a nonzero weight is required, since % by zero throws
                    // ArithmeticException.
                    final int target = ((int)(uptimeEntropy * 2685821657736338717L) & Integer.MAX_VALUE) % totalWeight;
                    int runningWeight = 0;
                    // This walk starts at order[0], not at start, and must visit eligible games in
                    // the same sequence as the summing loop so the running total reaches
                    // totalWeight.
                    for (int m = 0; m < 16; ++m) {
                        final int slot = order[m];
                        final short current = GS60_Android_Main.game.gameIndex;
                        if (slot != current && (shownSlotBits >> slot & 0x1) == 0x0) {
                            runningWeight += this.weightTable[current][slot];
                            // The comparison is strict >, so each eligible slot is picked for as
                            // many targets as its weight. Example: eligible weights in order 1,
                            // 10, 1 give a total of 12; target 0 picks the first slot, 1 to 10
                            // the second, and 11 the third.
                            if (runningWeight > target) {
                                shownSlotBits |= 1 << slot;
                                this.randomSlots[j] = slot;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Lays out and draws the standard content: title, Resume with a divider above and below and a
     * decoration on each side, then Restart, New Game and Main Menu. It needs frameImage and
     * imageScale from drawFrameLayout in the same frame and writes buttonHeight, buttonWidth,
     * topOffset, centerX, columnX and bottomMargin for drawButtonRow.
     */
    public void drawPauseMenu() 
    {
        if (this.settingsButtonImage == null || !this.settingsButtonImage.isLoaded()) {
            if (this.settingsButtonImage == null) {
                this.settingsButtonImage = new BitmapTexture();
            }
            this.settingsButtonImage.load("/m2_home_settings_button.png");
        }
        int topExtra;
        int titleY;
        int titleX;
        int restartWidth;
        int spacing;
        int titleGap;
        int titleHeight;
        int resumeWidth;
        int portraitGap;
        int resumeHeight;
        // Landscape sizes are fractions of panelHeight on a 540-unit design. Example: panelHeight
        // 540 gives Resume 300 by 100, rows 96 high, Restart 260 wide, spacing 3, titleGap 74,
        // titleHeight 75 and icon size 163.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            // Landscape layout.
            resumeHeight = this.panelHeight * 100 / 540;
            resumeWidth = resumeHeight * 300 / 100;
            final int rowHeight = this.panelHeight * 96 / 540;
            this.buttonHeight = rowHeight;
            restartWidth = rowHeight * 260 / 96;
            int aspect;
            // aspect is the longer screen side over the shorter in 14-bit fixed point, so it is at
            // least 16384; it only chooses between 347 and 357 of 540 for topOffset.
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                aspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
            }
            else {
                aspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            }
            spacing = rowHeight * 3 / 96;
            titleGap = rowHeight * 74 / 96;
            titleHeight = rowHeight * 75 / 96;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                aspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
            }
            else {
                aspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            }
            final int size = rowHeight * 163 / 96;
            this.buttonWidth = size;
            this.topOffset = this.panelHeight * ((aspect <= 22937) ? 347 : 357) / 540;
            topExtra = size * 24 / 172;
            final int rightPad = size * 31 / 172;
            this.centerX = this.panelWidth * 266 / 850 + this.panelX;
            // columnX is the center of the button column: the panel's right edge minus 1.1 frame
            // insets, a pad of size * 31 / 172, and half of restartWidth. The frame inset is frame
            // height * 20 / 120 scaled by imageScale and shifted back to pixels; example: height
            // 120 at imageScale 16384 gives 20.
            this.columnX = this.panelX + this.panelWidth - ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 11 / 10 - rightPad - restartWidth / 2;
            titleX = this.centerX - this.panelWidth / 2;
            // titleY repeats the landscape buttonY expression, adds half a row and subtracts half
            // the title height, so the title over centerX is vertically centered on the Restart
            // row of the right column.
            titleY = this.panelY + (this.topOffset - this.buttonHeight * 3 - spacing * 2 + topExtra + ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14)) / 2 + this.buttonHeight / 2 - titleHeight / 2;
            portraitGap = 0;
        }
        else {
            // Portrait layout.
            resumeHeight = this.panelHeight * 85 / 643;
            resumeWidth = resumeHeight * 231 / 85;
            final int rowHeight = this.panelHeight * 73 / 643;
            this.buttonHeight = rowHeight;
            restartWidth = rowHeight * 210 / 73;
            spacing = rowHeight * 8 / 73;
            portraitGap = rowHeight * 29 / 73;
            titleGap = rowHeight * 40 / 73;
            titleHeight = rowHeight * 57 / 73;
            int aspect;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                aspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
            }
            else {
                aspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            }
            // buttonWidth becomes the icon size for drawButtonRow; with rows of 73 it is 73 * 230
            // / 134 = 125.
            this.buttonWidth = rowHeight * 230 / 134;
            titleX = this.panelX;
            // freeSpace is the height left after title, Resume, three rows and their gaps. With
            // the example sizes, 643 - 446 = 197, so titleY = panelY + 68 - 19 = panelY + 49.
            final int freeSpace = this.panelHeight - spacing * 2 - titleGap - portraitGap - titleHeight - rowHeight * 3 - resumeHeight;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                aspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
            }
            else {
                aspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            }
            titleY = this.panelY + freeSpace * 35 / 100 - titleHeight / 3;
            topExtra = 0;
        }
        GS60_Android_Main.game.brush.matchVariant(6179377, 6244151, 0);
        String s;
        // getValueAt(36) equal to 2 selects the alternate title; every other value, 1 included,
        // gives the pause title.
        if (GS60_Android_Main.game.getValueAt(36) == 1) {
            s = new String("Pause Menu");
        }
        else if (GS60_Android_Main.game.getValueAt(36) == 2) {
            s = new String("Play Menu");
        }
        else {
            s = new String("Pause Menu");
        }
        GS60_Android_Main.game.drawScaledText(s, titleX, titleY, this.panelWidth, titleHeight, 1, 0);
        int resumeX;
        int resumeY;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            // Landscape puts Resume at 44% of the leftover height, centered on centerX; portrait
            // puts it titleGap below the title, centered in the panel.
            resumeY = this.panelY + (this.panelHeight - resumeHeight) * 44 / 100;
            resumeX = this.centerX - resumeWidth / 2;
        }
        else {
            resumeY = titleY + (titleHeight + titleGap);
            resumeX = this.panelX + (this.panelWidth - resumeWidth) / 2;
        }
        // Both dividers sit a sixth of Resume's height away from it, resumeWidth long in landscape
        // and 10/9 of it in portrait.
        final int dividerGap = resumeHeight / 6;
        final int dividerX = resumeX + resumeWidth / 2;
        GS60_Android_Main.game.drawDivider(true, true, dividerX, resumeY - dividerGap, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) ? resumeWidth : (resumeWidth * 10 / 9), 16552822);
        GS60_Android_Main.game.drawDivider(true, false, dividerX, resumeY + resumeHeight + dividerGap, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) ? resumeWidth : (resumeWidth * 10 / 9), 16552822);
        GS60_Android_Main.game.brush.matchVariant(0, 6178615, 0);
        // Resume registers 50000 unless input is locked. Setting pendingDialogId to 50000 lets
        // onButtonClick send a buttonId of 2 to the same Resume branch; render clears it to 0 at
        // the start of each frame.
        GS60_Android_Main.game.measureText("Resume", (!this.inputLocked) ? 50000 : 0, 100, resumeX, resumeY, resumeWidth, resumeHeight, resumeWidth * 9 / 10, resumeHeight * 55 / 100, 0);
        GS60_Android_Main.game.pendingDialogId = 50000;
        if (this.decorImage1 == null || !this.decorImage1.isLoaded()) {
            if (this.decorImage1 == null) {
                this.decorImage1 = new BitmapTexture();
            }
            this.decorImage1.load("/m2_decor_1.png");
        }
        if (this.decorImage2 == null || !this.decorImage2.isLoaded()) {
            if (this.decorImage2 == null) {
                this.decorImage2 = new BitmapTexture();
            }
            this.decorImage2.load("/m2_decor_2.png");
        }
        final int width = this.decorImage1.getWidth();
        final int height = this.decorImage1.getHeight();
        // Decorations are 56/231 of resumeWidth in landscape or 66/231 in portrait, and each
        // height keeps its image's aspect ratio. Example: portrait resumeWidth 231 gives width 66.
        final int decorWidth = ((GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) ? (resumeWidth * 56) : (resumeWidth * 66)) / 231;
        final int decorHeight = this.decorImage1.getHeight() * decorWidth / this.decorImage1.getWidth();
        // decorX averages the panel's left edge plus the 28/120 frame inset with the spot just
        // left of Resume, centering the decoration in that gap.
        final int decorX = (this.panelX + resumeX - decorWidth + ((int)((long)(this.frameImage.getHeight() * 28 / 120 << 14) * this.imageScale >> 14) >> 14)) / 2;
        final int decorY = (resumeHeight - decorHeight) / 2 + resumeY;
        // Corners and the source rectangle are pixels shifted left by 14; the source covers the
        // whole image.
        GS60_Android_Main.game.renderer.drawQuadTextured(this.decorImage1, decorX << 14, decorY << 14, decorX + decorWidth << 14, decorY << 14, decorX << 14, decorY + decorHeight << 14, decorX + decorWidth << 14, decorY + decorHeight << 14, 0, 0, width << 14, height << 14, 4598553, 0, 0, 0);
        final int width2 = this.decorImage2.getWidth();
        final int height2 = this.decorImage2.getHeight();
        final int decorHeight2 = this.decorImage2.getHeight() * decorWidth / this.decorImage2.getWidth();
        final int decorY2 = (resumeHeight - decorHeight2) / 2 + resumeY;
        int decorX2;
        // In landscape the second decoration mirrors the first about centerX; in portrait it is
        // centered between Resume's right edge and the panel's inner right edge.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            decorX2 = this.centerX + (this.centerX - decorX) - decorWidth;
        }
        else {
            decorX2 = (this.panelX + this.panelWidth + resumeX + resumeWidth - decorWidth - ((int)((long)(this.frameImage.getHeight() * 28 / 120 << 14) * this.imageScale >> 14) >> 14)) / 2;
        }
        GS60_Android_Main.game.renderer.drawQuadTextured(this.decorImage2, decorX2 << 14, decorY2 << 14, decorX2 + decorWidth << 14, decorY2 << 14, decorX2 << 14, decorY2 + decorHeight2 << 14, decorX2 + decorWidth << 14, decorY2 + decorHeight2 << 14, 0, 0, width2 << 14, height2 << 14, 4598553, 0, 0, 0);
        int buttonX;
        int buttonY;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            buttonX = this.columnX - restartWidth / 2;
            // Half of what topOffset leaves after three rows and two gaps, plus topExtra and the
            // frame inset, so the column sits vertically centered above the icon row.
            buttonY = this.panelY + (this.topOffset - this.buttonHeight * 3 - spacing * 2 + topExtra + ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14)) / 2;
        }
        else {
            // Portrait buttons are centered in the screen span and start portraitGap below Resume.
            buttonX = this.originX + (this.screenWidth - restartWidth) / 2;
            buttonY = resumeY + (resumeHeight + portraitGap);
        }
        final int labelHeight = this.buttonHeight * 58 / 100;
        final int labelWidth = restartWidth * 85 / 100;
        // Restart, New Game and Main Menu register 50002, 50003 and 50004 (0 when locked) and
        // stack one row plus spacing apart.
        GS60_Android_Main.game.drawTextAlt("Restart", (!this.inputLocked) ? 50002 : 0, 150, buttonX, buttonY, restartWidth, this.buttonHeight, labelWidth, labelHeight, 0);
        final int newGameY = buttonY + (this.buttonHeight + spacing);
        GS60_Android_Main.game.drawTextAlt("New Game", (!this.inputLocked) ? 50003 : 0, 150, buttonX, newGameY, restartWidth, this.buttonHeight, labelWidth, labelHeight, 0);
        final int mainMenuY = newGameY + (this.buttonHeight + spacing);
        GS60_Android_Main.game.drawTextAlt("Main Menu", (!this.inputLocked) ? 50004 : 0, 150, buttonX, mainMenuY, restartWidth, this.buttonHeight, labelWidth, labelHeight, 0);
        // Space from the bottom of Main Menu to the panel bottom; drawButtonRow centers the
        // portrait icon row inside it.
        this.bottomMargin = this.panelY + this.panelHeight - mainMenuY - this.buttonHeight;
    }
    
    /**
     * Sizes and centers the panel, then draws a solid fill and the tiled wallpaper clipped inside
     * the frame, the frame and border nine-slices, and two tap areas. It loads frameImage and sets
     * imageScale, which every later draw in the frame reads.
     */
    public void drawFrameLayout()
    {
        // Landscape height is 540/640 of the screen and width keeps 850:540, capped at 850/960 of
        // the screen width with height recomputed. Example: 1280 by 720 gives height 607 and width
        // 955, under the cap of 1133.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            this.panelHeight = GS60_Android_Main.game.screenHeight * 540 / 640;
            this.panelWidth = this.panelHeight * 850 / 540;
            if (this.panelWidth > (GS60_Android_Main.game.screenWidth + 0) * 850 / 960) {
                this.panelWidth = (GS60_Android_Main.game.screenWidth + 0) * 850 / 960;
                this.panelHeight = this.panelWidth * 540 / 850;
            }
        }
        else {
            int aspect;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                aspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
            }
            else {
                aspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            }
            // Portrait width is 490/768 of the screen at aspect up to 22937 and 691/768 above it;
            // height keeps 643:490.
            if (aspect <= 22937) {
                this.panelWidth = GS60_Android_Main.game.screenWidth * 490 / 768;
            }
            else {
                this.panelWidth = GS60_Android_Main.game.screenWidth * 691 / 768;
            }
            this.panelHeight = this.panelWidth * 643 / 490;
        }
        // Centered horizontally in the span set by updateScreenBounds and vertically in the whole
        // screen height.
        this.panelX = this.originX + (this.screenWidth - this.panelWidth) / 2;
        this.panelY = (GS60_Android_Main.game.screenHeight - this.panelHeight) / 2;
        if (this.wallpaperImage == null || !this.wallpaperImage.isLoaded()) {
            if (this.wallpaperImage == null) {
                this.wallpaperImage = new BitmapTexture();
            }
            this.wallpaperImage.load("/m2_wallpaper_pattern_1.png");
        }
        // Load the pregame panel textures (frame + border) if they are not loaded yet.
        if (this.frameImage == null || !this.frameImage.isLoaded()) {
            if (this.frameImage == null) {
                this.frameImage = new BitmapTexture();
            }
            this.frameImage.load("/m2__pregame_frame.png");
        }
        if (this.borderImage == null || !this.borderImage.isLoaded()) {
            if (this.borderImage == null) {
                this.borderImage = new BitmapTexture();
            }
            this.borderImage.load("/m2__pregame_border.png");
        }
        // imageScale is shorter screen side * 128 / frame width, shifted into 14-bit fixed point
        // and divided by 768. Example: short side 768 with a frame 128 wide gives 768 << 14 / 768
        // = 16384, a scale of 1.0.
        this.imageScale = (((GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) ? (GS60_Android_Main.game.screenHeight * 128 / this.frameImage.getWidth() << 14) : (GS60_Android_Main.game.screenWidth * 128 / this.frameImage.getWidth() << 14)) / 768);
        // The clip is the panel shrunk by one frame inset on each side, so the fill and wallpaper
        // never show outside the frame; disableScissor ends it before the frame is drawn.
        GS60_Android_Main.game.renderer.setClip(this.panelX + ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14), this.panelY + ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14), this.panelWidth - ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 2, this.panelHeight - ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 2, 1);
        GS60_Android_Main.game.setScroll2(16767157);
        GS60_Android_Main.game.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        // wallpaperScale makes one wallpaper image span a twelfth of panelWidth - 1, in 14-bit
        // fixed point.
        final int wallpaperScale = ((this.panelWidth - 1) / 12 << 14) / this.wallpaperImage.getWidth();
        // Tile the repeating wallpaper by scaling texture coordinates across the panel area.
        GS60_Android_Main.game.renderer.transform(wallpaperScale, wallpaperScale, this.panelX << 14, this.panelY << 14, 0);
        final long scaledWidth = this.panelWidth << 14;
        // inverseScale is 2^28 / wallpaperScale, the reciprocal in 14-bit fixed point, and the
        // tile sizes turn the panel size into unscaled texture units. Example: panelWidth 961 with
        // a 40-pixel image gives scale 32768, inverse 8192 and tileWidth 480, which the transform
        // doubles to 960 pixels, so the image repeats 12 times.
        final long inverseScale = (int)(268435456L / wallpaperScale);
        final int tileWidth = (int)(scaledWidth * inverseScale >> 14) >> 14;
        final int tileHeight = (int)((this.panelHeight << 14) * inverseScale >> 14) >> 14;
        GS60_Android_Main.game.renderer.drawQuadTextured(this.wallpaperImage, this.panelX << 14, this.panelY << 14, this.panelX + tileWidth << 14, this.panelY << 14, this.panelX << 14, this.panelY + tileHeight << 14, this.panelX + tileWidth << 14, this.panelY + tileHeight << 14, 0, 0, tileWidth << 14, tileHeight << 14, 16572619, 0, 0, 0);
        // popMatrix ends the wallpaper transform so the frame and border are drawn unscaled.
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.disableScissor();
        final int width = this.frameImage.getWidth();
        final int height = this.frameImage.getHeight();
        // Both nine-slices use a third of their image as the corner cells and cover the whole
        // panel at imageScale.
        GS60_Android_Main.game.drawNineSlice(this.frameImage, this.panelX, this.panelY, this.panelWidth, this.panelHeight, width, height, width / 3, height / 3, 0, 0, 1, 16552822, this.imageScale);
        final int width2 = this.borderImage.getWidth();
        final int height2 = this.borderImage.getHeight();
        GS60_Android_Main.game.drawNineSlice(this.borderImage, this.panelX, this.panelY, this.panelWidth, this.panelHeight, width2, height2, width2 / 3, height2 / 3, 0, 0, 1, 16777215, this.imageScale);
        // The whole screen is tagged 50001, which onButtonClick handles in the same branch as
        // Resume; the panel rectangle is then tagged 0.
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 50001, 24);
        GS60_Android_Main.game.renderer.clipAndDraw(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 24);
    }
    
    /**
     * Same steps as drawFrameLayout for the end-screen layout. Landscape panels keep 1226:778 with
     * the same 540/640 height and 850/960 width cap; portrait panels use the same widths with
     * height width * 705 / 530.
     */
    public void drawFrameLayoutWide()
    {
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            this.panelHeight = GS60_Android_Main.game.screenHeight * 540 / 640;
            this.panelWidth = this.panelHeight * 1226 / 778;
            if (this.panelWidth > (GS60_Android_Main.game.screenWidth + 0) * 850 / 960) {
                this.panelWidth = (GS60_Android_Main.game.screenWidth + 0) * 850 / 960;
                this.panelHeight = this.panelWidth * 778 / 1226;
            }
        }
        else {
            int aspect;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                aspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
            }
            else {
                aspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            }
            if (aspect <= 22937) {
                this.panelWidth = GS60_Android_Main.game.screenWidth * 490 / 768;
            }
            else {
                this.panelWidth = GS60_Android_Main.game.screenWidth * 691 / 768;
            }
            this.panelHeight = this.panelWidth * 705 / 530;
        }
        this.panelX = this.originX + (this.screenWidth - this.panelWidth) / 2;
        this.panelY = (GS60_Android_Main.game.screenHeight - this.panelHeight) / 2;
        if (this.wallpaperImage == null || !this.wallpaperImage.isLoaded()) {
            if (this.wallpaperImage == null) {
                this.wallpaperImage = new BitmapTexture();
            }
            this.wallpaperImage.load("/m2_wallpaper_pattern_1.png");
        }
        // Load the pregame panel textures (frame + border) if they are not loaded yet.
        if (this.frameImage == null || !this.frameImage.isLoaded()) {
            if (this.frameImage == null) {
                this.frameImage = new BitmapTexture();
            }
            this.frameImage.load("/m2__pregame_frame.png");
        }
        if (this.borderImage == null || !this.borderImage.isLoaded()) {
            if (this.borderImage == null) {
                this.borderImage = new BitmapTexture();
            }
            this.borderImage.load("/m2__pregame_border.png");
        }
        // Same imageScale formula as drawFrameLayout; drawEndScreen and drawButtonRowAlt read it
        // for the frame inset.
        this.imageScale = (((GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) ? (GS60_Android_Main.game.screenHeight * 128 / this.frameImage.getWidth() << 14) : (GS60_Android_Main.game.screenWidth * 128 / this.frameImage.getWidth() << 14)) / 768);
        GS60_Android_Main.game.renderer.setClip(this.panelX + ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14), this.panelY + ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14), this.panelWidth - ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 2, this.panelHeight - ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 2, 1);
        GS60_Android_Main.game.setScroll2(16767157);
        GS60_Android_Main.game.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        // Divisor 12 in landscape and 10 in portrait sets how many wallpaper repeats span the
        // panel width; precedence makes this ((panelWidth - 1) / divisor) << 14.
        int wallpaperScale = (this.panelWidth - 1) / ((GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) ? 12 : 10) << 14;
        wallpaperScale /= this.wallpaperImage.getWidth();
        GS60_Android_Main.game.renderer.transform(wallpaperScale, wallpaperScale, this.panelX << 14, this.panelY << 14, 0);
        final long scaledWidth = this.panelWidth << 14;
        final long inverseScale = (int)(268435456L / wallpaperScale);
        final int tileWidth = (int)(scaledWidth * inverseScale >> 14) >> 14;
        final int tileHeight = (int)((this.panelHeight << 14) * inverseScale >> 14) >> 14;
        GS60_Android_Main.game.renderer.drawQuadTextured(this.wallpaperImage, this.panelX << 14, this.panelY << 14, this.panelX + tileWidth << 14, this.panelY << 14, this.panelX << 14, this.panelY + tileHeight << 14, this.panelX + tileWidth << 14, this.panelY + tileHeight << 14, 0, 0, tileWidth << 14, tileHeight << 14, 16572619, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.disableScissor();
        final int width = this.frameImage.getWidth();
        final int height = this.frameImage.getHeight();
        GS60_Android_Main.game.drawNineSlice(this.frameImage, this.panelX, this.panelY, this.panelWidth, this.panelHeight, width, height, width / 3, height / 3, 0, 0, 1, 16552822, this.imageScale);
        final int width2 = this.borderImage.getWidth();
        final int height2 = this.borderImage.getHeight();
        GS60_Android_Main.game.drawNineSlice(this.borderImage, this.panelX, this.panelY, this.panelWidth, this.panelHeight, width2, height2, width2 / 3, height2 / 3, 0, 0, 1, 16777215, this.imageScale);
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 50001, 24);
        GS60_Android_Main.game.renderer.clipAndDraw(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 24);
    }
    
    /**
     * Draws the icon row for the standard layout: four icons, or five when the optional button is
     * on, spread evenly between two margins. Icon size comes from buttonWidth, the landscape row
     * position from topOffset and the portrait one from bottomMargin, all written by drawPauseMenu
     * earlier in the frame.
     */
    public void drawButtonRow() 
    {
        if (this.settingsButtonImage == null || !this.settingsButtonImage.isLoaded()) {
            if (this.settingsButtonImage == null) {
                this.settingsButtonImage = new BitmapTexture();
            }
            this.settingsButtonImage.load("/m2_home_settings_button.png");
        }
        if (this.shopButtonImage == null || !this.shopButtonImage.isLoaded()) {
            if (this.shopButtonImage == null) {
                this.shopButtonImage = new BitmapTexture();
            }
            this.shopButtonImage.load("/m2_home_shop_button.png");
        }
        // The count and the optional icon below test the same three conditions, so the gap math
        // always matches the icons actually drawn.
        final int buttonCount = (GS60_Android_Main.game.getValueAt(6) > 0 && GS60_Android_Main.game.streakState.featureEnabled && GS60_Android_Main.game.streakState.current != null) ? 5 : 4;
        int margin;
        // Margin is 1.1 frame insets, plus buttonHeight * 7 / 98 in landscape.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            margin = ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 11 / 10 + this.buttonHeight * 7 / 98;
        }
        else {
            margin = ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 11 / 10;
        }
        final int rowWidth = this.panelWidth - margin * 2;
        final int iconHeight = this.buttonWidth;
        // Icons are square in height iconHeight and take their width from the settings image's
        // aspect ratio, so every icon in the row shares one width.
        final int iconWidth = this.settingsButtonImage.getWidth() * iconHeight / this.settingsButtonImage.getHeight();
        // gap puts the first icon at the left margin and the last icon's right edge at the end of
        // rowWidth. Example: rowWidth 800, iconWidth 100, five icons: gap 75, step 175, left edges
        // 0, 175, 350, 525, 700.
        final int gap = (rowWidth - iconWidth * buttonCount) / (buttonCount - 1);
        final int firstX = this.panelX + margin;
        int rowTop;
        int rowOffset;
        // This test uses >=, so a square screen takes the landscape row position while the margin
        // above took the portrait value.
        if (GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) {
            rowTop = this.panelY;
            rowOffset = this.topOffset;
        }
        else {
            // Portrait rowTop centers the icon plus the 28/120 frame inset within bottomMargin
            // measured up from the panel bottom; iconHeight * 5 / 86 is then added.
            rowTop = this.panelY + this.panelHeight - (this.bottomMargin + iconHeight + ((int)((long)(this.frameImage.getHeight() * 28 / 120 << 14) * this.imageScale >> 14) >> 14)) / 2;
            rowOffset = iconHeight * 5 / 86;
        }
        final int rowY = rowTop + rowOffset;
        // Each icon registers its id through drawSprite (0 when locked), draws its face and calls
        // popMatrix; ids run 50010, 50011, 50008, optionally 50007, then 50005.
        GS60_Android_Main.game.drawSprite(firstX, rowY, iconWidth, iconHeight, firstX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50010 : 0, 200, 0);
        GS60_Android_Main.game.drawButton(9, firstX, rowY, iconWidth, iconHeight, 16384, false);
        GS60_Android_Main.game.renderer.popMatrix();
        final int step = gap + iconWidth;
        final int secondX = firstX + step;
        GS60_Android_Main.game.drawSprite(secondX, rowY, iconWidth, iconHeight, secondX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50011 : 0, 200, 0);
        GS60_Android_Main.game.drawButton(10, secondX, rowY, iconWidth, iconHeight, 16384, false);
        GS60_Android_Main.game.renderer.popMatrix();
        int currentX = secondX + step;
        GS60_Android_Main.game.drawSprite(currentX, rowY, iconWidth, iconHeight, currentX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50008 : 0, 200, 0);
        // The third icon's flag is bit savedState of flagBits, where savedState is written by
        // changeState.
        GS60_Android_Main.game.drawButton(7, currentX, rowY, iconWidth, iconHeight, 16384, (GS60_Android_Main.game.flagBits >> this.savedState & 0x1) == 0x1);
        GS60_Android_Main.game.renderer.popMatrix();
        if (GS60_Android_Main.game.getValueAt(6) > 0) {
            final StickerManager streakState = GS60_Android_Main.game.streakState;
            if (streakState.featureEnabled && streakState.current != null) {
                currentX += step;
                GS60_Android_Main.game.drawSprite(currentX, rowY, iconWidth, iconHeight, currentX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50007 : 0, 200, 0);
                GS60_Android_Main.game.drawButton(2, currentX, rowY, iconWidth, iconHeight, 16384, GS60_Android_Main.game.streakState.anyUnlocked);
                GS60_Android_Main.game.renderer.popMatrix();
            }
        }
        // Settings is always last; without the optional icon currentX has advanced only twice, so
        // settings lands fourth.
        final int settingsX = currentX + step;
        GS60_Android_Main.game.drawSprite(settingsX, rowY, iconWidth, iconHeight, settingsX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50005 : 0, 200, 0);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.settingsButtonImage, settingsX << 14, rowY << 14, settingsX + iconWidth << 14, rowY << 14, settingsX << 14, rowY + iconHeight << 14, settingsX + iconWidth << 14, rowY + iconHeight << 14, 0, 0, this.settingsButtonImage.getWidth() << 14, this.settingsButtonImage.getHeight() << 14, 16777215, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }
    
    /**
     * Icon row for the end-screen layout, run after drawEndScreen. In landscape the row fills a
     * band on the right of the panel with icon size from panelHeight; in portrait it spans the
     * panel between 1.1 frame insets with icon size buttonHeight * 240 / 134, using buttonHeight
     * and bottomMargin from drawEndScreen.
     */
    public void drawButtonRowAlt() 
    {
        if (this.settingsButtonImage == null || !this.settingsButtonImage.isLoaded()) {
            if (this.settingsButtonImage == null) {
                this.settingsButtonImage = new BitmapTexture();
            }
            this.settingsButtonImage.load("/m2_home_settings_button.png");
        }
        if (this.shopButtonImage == null || !this.shopButtonImage.isLoaded()) {
            if (this.shopButtonImage == null) {
                this.shopButtonImage = new BitmapTexture();
            }
            this.shopButtonImage.load("/m2_home_shop_button.png");
        }
        final int buttonCount = (GS60_Android_Main.game.getValueAt(6) > 0 && GS60_Android_Main.game.streakState.featureEnabled && GS60_Android_Main.game.streakState.current != null) ? 5 : 4;
        int rowWidth;
        int margin;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            // Landscape band starts at padding + 393/1226 of panelWidth and is 837/1226 of it less
            // one frame inset and two paddings. Example: panelWidth 1226 with inset 20 gives
            // padding 30, margin 423 and rowWidth 757.
            final int padding = this.panelWidth * 30 / 1226;
            rowWidth = this.panelWidth * 837 / 1226 - ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) - padding * 2;
            margin = padding + this.panelWidth * 393 / 1226;
            this.buttonWidth = this.panelHeight * 207 / 775;
        }
        else {
            margin = ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 11 / 10;
            rowWidth = this.panelWidth - margin * 2;
            int aspect;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                aspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
            }
            else {
                aspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            }
            this.buttonWidth = this.buttonHeight * 240 / 134;
        }
        final int iconHeight = this.buttonWidth;
        final int iconWidth = this.settingsButtonImage.getWidth() * iconHeight / this.settingsButtonImage.getHeight();
        // Same even spread as drawButtonRow: first icon at the margin, last icon ending at
        // rowWidth.
        final int gap = (rowWidth - iconWidth * buttonCount) / (buttonCount - 1);
        final int firstX = this.panelX + margin;
        int rowTop;
        int rowOffset;
        // Landscape row top is 540/775 of panelHeight below panelY; portrait uses the same
        // bottomMargin centering as drawButtonRow.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            rowTop = this.panelY;
            rowOffset = this.panelHeight * 540 / 775;
        }
        else {
            rowTop = this.panelY + this.panelHeight - (this.bottomMargin + iconHeight + ((int)((long)(this.frameImage.getHeight() * 28 / 120 << 14) * this.imageScale >> 14) >> 14)) / 2;
            rowOffset = iconHeight * 5 / 86;
        }
        final int rowY = rowTop + rowOffset;
        GS60_Android_Main.game.drawSprite(firstX, rowY, iconWidth, iconHeight, firstX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50010 : 0, 200, 0);
        GS60_Android_Main.game.drawButton(9, firstX, rowY, iconWidth, iconHeight, 16384, false);
        GS60_Android_Main.game.renderer.popMatrix();
        final int step = gap + iconWidth;
        final int secondX = firstX + step;
        GS60_Android_Main.game.drawSprite(secondX, rowY, iconWidth, iconHeight, secondX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50011 : 0, 200, 0);
        GS60_Android_Main.game.drawButton(10, secondX, rowY, iconWidth, iconHeight, 16384, false);
        GS60_Android_Main.game.renderer.popMatrix();
        int currentX = secondX + step;
        GS60_Android_Main.game.drawSprite(currentX, rowY, iconWidth, iconHeight, currentX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50008 : 0, 200, 0);
        GS60_Android_Main.game.drawButton(7, currentX, rowY, iconWidth, iconHeight, 16384, (GS60_Android_Main.game.flagBits >> this.savedState & 0x1) == 0x1);
        GS60_Android_Main.game.renderer.popMatrix();
        if (GS60_Android_Main.game.getValueAt(6) > 0) {
            final StickerManager streakState = GS60_Android_Main.game.streakState;
            if (streakState.featureEnabled && streakState.current != null) {
                currentX += step;
                GS60_Android_Main.game.drawSprite(currentX, rowY, iconWidth, iconHeight, currentX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50007 : 0, 200, 0);
                GS60_Android_Main.game.drawButton(2, currentX, rowY, iconWidth, iconHeight, 16384, GS60_Android_Main.game.streakState.anyUnlocked);
                GS60_Android_Main.game.renderer.popMatrix();
            }
        }
        final int settingsX = currentX + step;
        GS60_Android_Main.game.drawSprite(settingsX, rowY, iconWidth, iconHeight, settingsX, rowY, iconWidth, iconHeight, (!this.inputLocked) ? 50005 : 0, 200, 0);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.settingsButtonImage, settingsX << 14, rowY << 14, settingsX + iconWidth << 14, rowY << 14, settingsX << 14, rowY + iconHeight << 14, settingsX + iconWidth << 14, rowY + iconHeight << 14, 0, 0, this.settingsButtonImage.getWidth() << 14, this.settingsButtonImage.getHeight() << 14, 16777215, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }
    
    /**
     * Clears homeScreen.blockedByDialog and, for the end-screen layout (getValueAt(34) == 2, the
     * same test render uses), clears slot graphics 2; runs when the close animation ends and
     * before most actions that leave the menu.
     */
    public void dismissPause() {
        GS60_Android_Main.game.homeScreen.blockedByDialog = false;
        final int value = GS60_Android_Main.game.getValueAt(34);
        if (value == 2) {
            GS60_Android_Main.game.clearSlotGraphics(2);
        }
    }
    
    /**
     * Stores the current gameIndex in savedState before overwriting it with newGameIndex, then
     * sets helpCanvas.gameTypeId to 20 and switches to helpCanvas; swapping the first two
     * assignments would store the new index instead.
     */
    public void changeState(final short newGameIndex)
    {
        GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
        this.savedState = GS60_Android_Main.game.gameIndex;
        GS60_Android_Main.game.gameIndex = newGameIndex;
        GS60_Android_Main.game.helpCanvas.gameTypeId = 20;
        final int value = GS60_Android_Main.game.getValueAt(34);
        // Switch to the help canvas for the selected game.
        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
    }
    
    /**
     * Runs when the new-game confirmation is accepted (id 1101). Marks the active slot unfinished
     * and dirty and closes the menu; only if helpCanvas.selectGameType returns true does it reset
     * the home screen, save and call onTap(1, true).
     */
    public void restartLevel() {
        GS60_Android_Main.game.activeSlot.finished = false;
        GS60_Android_Main.game.activeSlot.dirty = true;
        final byte[] saveData = GS60_Android_Main.game.activeSlot.seedCopy;
        final int firstByte = (saveData != null) ? saveData[0] : 0;
        this.dismissPause();
        if (GS60_Android_Main.game.helpCanvas.selectGameType(true, false, GS60_Android_Main.game.gameIndex)) {
            GS60_Android_Main.game.homeScreen.resetState();
            GS60_Android_Main.game.saveGame(true);
            GS60_Android_Main.game.onTap(1, true);
        }
    }
    
    /**
     * Handles a button id registered during render. Nothing happens while game.inputBlocked is set
     * or the open or close animation runs; every id that passes that check also reaches
     * contextState.onEvent at the end.
     */
    public void onButtonClick(final int buttonId)
    {
        if (!GS60_Android_Main.game.inputBlocked && !this.animating) {
            int id;
            // buttonId 2 is replaced by pendingDialogId, which holds 50000 once either layout has
            // drawn Resume in the current frame.
            if (buttonId == 2) {
                id = GS60_Android_Main.game.pendingDialogId;
            }
            else {
                id = buttonId;
            }
            // 50021 to 50036 are the suggestion icons from drawEndScreen, so id - 50021 is the
            // game index 0 to 15. If isCardFaceUp is true the index goes to lastCommand, which
            // makes render show the resume prompt; otherwise changeState switches game at once.
            if (id >= 50021 && id <= 50036) {
                final short gameIndex = (short)(id - 50021);
                if (GS60_Android_Main.game.isCardFaceUp(gameIndex)) {
                    GS60_Android_Main.game.lastCommand = gameIndex;
                    GS60_Android_Main.game.resetTouchState();
                }
                else {
                    this.changeState(gameIndex);
                }
            }
            else if (id == 1094) {
                this.dismissPause();
                GS60_Android_Main.game.backgroundRenderer.clearNewStickers();
                GS60_Android_Main.game.gameIndex = (short) GS60_Android_Main.game.lastCommand;
                GS60_Android_Main.game.lastCommand = -1;
                GS60_Android_Main.game.resetBoard(false);
            }
            else if (id == 1095) {
                if (GS60_Android_Main.game.tryLock(5)) {
                    this.changeState((short) GS60_Android_Main.game.lastCommand);
                }
            }
            else if (id == 1093) {
                GS60_Android_Main.game.tryLock(5);
            }
            else if (id == 50004) {
                this.dismissPause();
                GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
                if (GS60_Android_Main.game.isAfterGame || GS60_Android_Main.game.getValueAt(7) == 1) {
                    final HomeScreen screen = GS60_Android_Main.game.dialogData;
                    final callbacks.Callback callback = () -> onQuitToMenu();
                    if (screen != null) {
                        GS60_Android_Main.game.switchCanvas(screen);
                    }
                    else {
                        callback.get();
                    }
                }
                else {
                    GS60_Android_Main.game.gameState.showAdWithCallback("game_exit", null, GS60_Android_Main.game.dialogData, () -> onExitGame(), 0);
                }
            }
            else if (id != 50000 && id != 2 && id != 50001) {
                // Restart is ignored while closing; it marks the active slot unfinished and dirty,
                // raises the restart flags and returns to helpCanvas.
                if (id == 50002) {
                    if (!this.closing) {
                        GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
                        GS60_Android_Main.game.activeSlot.finished = false;
                        GS60_Android_Main.game.activeSlot.dirty = true;
                        GS60_Android_Main.game.onTap(4, true);
                        GS60_Android_Main.game.helpCanvas.forceRestart = true;
                        GS60_Android_Main.game.wantsRestart = true;
                        GS60_Android_Main.game.drawLabel = true;
                        GS60_Android_Main.game.setBounds(0, 100, 0, 0, 0, 0, 0);
                        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
                    }
                }
                else if (id == 1100) {
                    this.confirmPending = false;
                }
                else if (id == 1101) {
                    this.confirmPending = false;
                    this.restartLevel();
                }
                else if (id == 50003) {
                    GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
                    // New Game asks for confirmation once playCounts for the active type reaches
                    // 5, and below that goes straight to helpCanvas with gameTypeId 20. Example: a
                    // count of 4 skips the dialog, 5 shows it.
                    if (GS60_Android_Main.game.streakState.playCounts[GS60_Android_Main.game.activeSlot.typeId] >= 5) {
                        GS60_Android_Main.game.resetTouchState();
                        // Ask for confirmation before starting a new game.
                        this.confirmPending = true;
                    }
                    else {
                        GS60_Android_Main.game.backgroundRenderer.clearNewStickers();
                        GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                        GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
                        GS60_Android_Main.game.helpCanvas.gameTypeId = 20;
                        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
                    }
                }
                else if (id == 50005) {
                    // Settings opens foundationPile with savedScreenState 0 and remembers
                    // activeScreen as the screen to return to.
                    GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                    GS60_Android_Main.game.foundationPile.previousScreen = GS60_Android_Main.game.activeScreen;
                    GS60_Android_Main.game.foundationPile.savedScreenState = 0;
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.foundationPile);
                }
                else if (id == 50006) {
                    GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                    GS60_Android_Main.game.assetCache.activePanel = GS60_Android_Main.game.activeScreen;
                    GS60_Android_Main.game.assetCache.dirty = true;
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.assetCache);
                    GS60_Android_Main.activity.logEvent("View_Content_Store", null, null);
                }
                else if (id == 50010) {
                    // 50010 sets pauseRequested, begins a session on the active slot and starts
                    // the close animation by resetting startTime.
                    if (!this.closing) {
                        GS60_Android_Main.game.pauseRequested = true;
                        GS60_Android_Main.game.activeSlot.beginSession();
                        this.startTime = 0;
                        this.closing = true;
                    }
                }
                else if (id == 50011) {
                    // 50011 opens the same canvas with savedScreenState 6 and the active type
                    // preselected, scrolled to the top.
                    GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                    GS60_Android_Main.game.foundationPile.previousScreen = GS60_Android_Main.game.activeScreen;
                    // typeId is 1-based relative to selectedTeamIndex, hence the - 1.
                    GS60_Android_Main.game.foundationPile.selectedTeamIndex = GS60_Android_Main.game.activeSlot.typeId - 1;
                    GS60_Android_Main.game.foundationPile.scrollOffset = 0;
                    GS60_Android_Main.game.foundationPile.savedScreenState = 6;
                    GS60_Android_Main.game.foundationPile.backPending = true;
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.foundationPile);
                }
                else if (id == 50008) {
                    GS60_Android_Main.game.contextState.setState(5);
                }
                else if (id == 50009) {
                    GS60_Android_Main.game.boardState.onAction(3);
                }
                else if (id == 50007) {
                    // 50007 closes the menu, marks the streak state as awaiting a result and
                    // points currentIndex at the active type.
                    GS60_Android_Main.game.refreshAds();
                    this.dismissPause();
                    final StickerManager streakState = GS60_Android_Main.game.streakState;
                    streakState.awaitingResult = true;
                    streakState.cancelRequest();
                    GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                    GS60_Android_Main.game.streakState.currentIndex = GS60_Android_Main.game.activeSlot.typeId;
                }
            }
            else {
                if (!this.closing) {
                    // Start the closing animation back to the board.
                    GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
                    // startTime 0 makes render restart its 300 ms timer on the next frame, so the
                    // panel shrinks from full size.
                    this.startTime = 0;
                    this.closing = true;
                }
                // The resume callback runs at once when isAfterGame or getValueAt(7) == 1;
                // otherwise it goes to showAdWithCallback tagged game_resume. This part runs
                // whether or not closing was already set.
                if (GS60_Android_Main.game.isAfterGame || GS60_Android_Main.game.getValueAt(7) == 1) {
                    ((callbacks.Callback)(() -> onResumeCancel())).get();
                }
                else {
                    GS60_Android_Main.game.gameState.showAdWithCallback("game_resume", null, null, () -> onResumeGame(), 0);
                }
            }
            // Runs for every id that passed the input check, including ids no branch matched.
            GS60_Android_Main.game.contextState.onEvent(id);
        }
    }
    
    private static void onResumeGame() {
    }
    
    private static void onResumeCancel() {
    }
    
    /**
     * Per-frame entry: draws the background, clears pendingDialogId, advances the open or close
     * animation, then draws the chosen layout inside a scale transform about the panel center,
     * followed by overlays. The early return after a finished close comes before setHudFlags, so
     * no flags need restoring on that path.
     */
    public void render()
    {
        GS60_Android_Main.game.drawFrame(128);
        GS60_Android_Main.game.resetCursor();
        GS60_Android_Main.game.pendingDialogId = 0;
        final int now = (int)SystemClock.uptimeMillis();
        this.animating = false;
        // startTime 0 begins a new animation; firstFrame records that the first fully open frame
        // is still to come.
        if (this.startTime == 0) {
            this.firstFrame = true;
            this.startTime = now;
        }
        int elapsed = now - this.startTime;
        // A negative elapsed, as when uptime cut to int wraps, restarts timing instead of jumping
        // to the end.
        if (elapsed < 0) {
            this.startTime = now;
            elapsed = 0;
        }
        int scale;
        // Within 300 ms the scale comes from getCardOffset: it is used as is when opening and
        // subtracted from 16384 when closing, and animStep is capped at 16.
        if (elapsed < 300) {
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            final int cardOffset = GS60_Android_Main.game.getCardOffset(elapsed, 300);
            if (this.closing) {
                scale = 16384 - cardOffset;
            }
            else {
                scale = cardOffset;
            }
            this.animating = true;
        }
        else {
            // Once a close animation has run its 300 ms the menu is dismissed and nothing is drawn
            // this frame.
            if (this.closing) {
                this.dismissPause();
                return;
            }
            // gdprConsentState.promptIfNeeded() runs once, on the first frame after the opening animation
            // completes.
            if (this.firstFrame) {
                this.firstFrame = false;
                GS60_Android_Main.game.gdprConsentState.promptIfNeeded();
            }
            scale = 16384;
        }
        // hudFlags keeps the previous flags so setHudFlags can restore them at the end of the
        // frame.
        final int hudFlags = GS60_Android_Main.game.setHudFlags(15, false);
        this.updateScreenBounds();
        // Buttons drawn below register id 0 while helpCanvas.needsInit is true.
        this.inputLocked = GS60_Android_Main.game.helpCanvas.needsInit;
        // The pivot uses panel fields from the previous frame, since the frame methods recompute
        // them afterwards; on the first frame they are all 0.
        GS60_Android_Main.game.renderer.transform(scale, scale, this.panelX + this.panelWidth / 2 << 14, this.panelY + this.panelHeight / 2 << 14, 0);
        // getValueAt(34) == 2 selects the end-screen set; the three calls in each branch must keep
        // their order because each reads fields the one before writes.
        if (GS60_Android_Main.game.getValueAt(34) == 2) {
            this.drawFrameLayoutWide();
            this.drawEndScreen();
            this.drawButtonRowAlt();
        }
        else {
            this.drawFrameLayout();
            this.drawPauseMenu();
            this.drawButtonRow();
        }
        // The resume prompt takes priority over the new-game confirmation; lastCommand is set by
        // the suggestion branch of onButtonClick and cleared by 1094.
        if (GS60_Android_Main.game.lastCommand >= 0) {
            GS60_Android_Main.game.showResumePrompt();
        }
        else if (this.confirmPending) {
            GS60_Android_Main.game.showNewGameDialog(this.panelX + this.panelWidth / 2, this.panelWidth);
        }
        if (GS60_Android_Main.game.contextState.animState != 0) {
            GS60_Android_Main.game.contextState.updateFrame();
        }
        // While loading or busy, a rotating icon one eighth of the panel height is centered on the
        // panel.
        if (GS60_Android_Main.game.loading || GS60_Android_Main.game.busy) {
            final int iconSize = this.panelHeight / 8;
            final int halfIcon = iconSize / 2;
            GS60_Android_Main.game.drawRotatedSprite(GS60_Android_Main.game.iconImage, this.panelX + this.panelWidth / 2 - halfIcon, this.panelY + this.panelHeight / 2 - halfIcon, iconSize, iconSize, 16777215, 0);
        }
        if (GS60_Android_Main.game.adEnabled) {
            GS60_Android_Main.game.showLeaderboardError();
        }
        // popMatrix ends the scale transform started above, and setHudFlags restores the saved
        // flags.
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
    }
    
    /**
     * Releases every texture that exists; the fields keep their objects, so the draw methods'
     * isLoaded() checks decide whether to load them again.
     */
    public void releaseImages() {
        if (this.decorImage1 != null) {
            this.decorImage1.release();
        }
        // Release cached image resources for this menu.
        if (this.decorImage2 != null) {
            this.decorImage2.release();
        }
        if (this.settingsButtonImage != null) {
            this.settingsButtonImage.release();
        }
        if (this.shopButtonImage != null) {
            this.shopButtonImage.release();
        }
        if (this.wallpaperImage != null) {
            this.wallpaperImage.release();
        }
        if (this.frameImage != null) {
            this.frameImage.release();
        }
        if (this.borderImage != null) {
            this.borderImage.release();
        }
        if (this.leaderboardFillImage != null) {
            this.leaderboardFillImage.release();
        }
        if (this.leaderboardStrokeImage != null) {
            this.leaderboardStrokeImage.release();
        }
    }
    
    private static void onExitGame() {
    }
    
    private static void onQuitToMenu() {
    }
    
    /**
     * Draws the end-screen content for drawFrameLayoutWide: title, a suggestions heading, the four
     * text buttons, dividers and three suggested games. Landscape stacks the buttons in one column
     * over a translucent leaderboard frame; portrait places them in a 2 by 2 grid. It writes
     * buttonHeight, centerX, columnX and bottomMargin for drawButtonRowAlt.
     */
    public void drawEndScreen()
    {
        if (this.settingsButtonImage == null || !this.settingsButtonImage.isLoaded()) {
            if (this.settingsButtonImage == null) {
                this.settingsButtonImage = new BitmapTexture();
            }
            this.settingsButtonImage.load("/m2_home_settings_button.png");
        }
        int menuButtonWidth;
        int menuButtonHeight;
        int spacing;
        // Landscape button size comes from panelWidth and positions from panelHeight on a 775-unit
        // design. Example: panelWidth 1000 gives buttons 265 by 92.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            menuButtonHeight = this.panelWidth * 92 / 1000;
            menuButtonWidth = menuButtonHeight * 265 / 92;
            this.buttonHeight = menuButtonHeight;
            spacing = this.panelHeight * 8 / 705;
            this.centerX = this.panelHeight * 240 / 775 + this.panelX;
            this.columnX = this.panelX + this.panelHeight * 794 / 775;
        }
        else {
            menuButtonHeight = this.panelWidth * 143 / 1000;
            menuButtonWidth = menuButtonHeight * 413 / 143;
            this.buttonHeight = menuButtonHeight;
            spacing = this.panelHeight * 4 / 705;
            // columnOffset splits the width inside two insets per side into two buttons and three
            // equal gaps and returns the left button's center. Example: panelWidth 700, inset 20,
            // width 288: 40 + 14 + 144 = 198, so the centers are panelX + 198 and panelX + 502.
            final int columnOffset = ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 2
                    + (this.panelWidth - ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14) * 4 - menuButtonWidth * 2) / 3 + menuButtonWidth / 2;
            this.centerX = this.panelX + columnOffset;
            this.columnX = this.panelX + this.panelWidth - columnOffset;
        }
        final int labelHeight = this.buttonHeight * 58 / 100;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            if (this.leaderboardStrokeImage == null || !this.leaderboardStrokeImage.isLoaded()) {
                if (this.leaderboardStrokeImage == null) {
                    this.leaderboardStrokeImage = new BitmapTexture();
                }
                this.leaderboardStrokeImage.load("/m2_leaderboard_outer_frame_stroke_color.png");
            }
            if (this.leaderboardFillImage == null || !this.leaderboardFillImage.isLoaded()) {
                if (this.leaderboardFillImage == null) {
                    this.leaderboardFillImage = new BitmapTexture();
                }
                this.leaderboardFillImage.load("/m2_leaderboard_outer_frame_fill_color.png");
            }
            // The fill nine-slice is drawn at alpha 96, and alpha goes back to 255 before the
            // stroke and everything drawn after it.
            GS60_Android_Main.game.renderer.alpha = 96;
            final int frameWidth = this.panelHeight * 350 / 775;
            final int frameHeight = this.panelHeight * 644 / 775;
            // The leaderboard frame is 350 by 644 units of 775, centered on centerX and starting
            // 65 units below the panel top.
            final int frameX = this.centerX - frameWidth / 2;
            final int frameY = this.panelHeight * 65 / 775 + this.panelY;
            GS60_Android_Main.game.drawNineSlice(this.leaderboardFillImage, frameX, frameY, frameWidth, frameHeight, this.leaderboardFillImage.getWidth(), this.leaderboardFillImage.getHeight(), this.leaderboardFillImage.getWidth() / 3, this.leaderboardFillImage.getHeight() / 3, 0, 0, 1, 16777215, this.imageScale);
            GS60_Android_Main.game.renderer.alpha = 255;
            GS60_Android_Main.game.drawNineSlice(this.leaderboardStrokeImage, frameX, frameY, frameWidth, frameHeight, this.leaderboardStrokeImage.getWidth(), this.leaderboardStrokeImage.getHeight(), this.leaderboardStrokeImage.getWidth() / 3, this.leaderboardStrokeImage.getHeight() / 3, 0, 0, 1, 16777215, this.imageScale);
        }
        GS60_Android_Main.game.brush.matchVariant(0, 6244151, 0);
        String s;
        if (GS60_Android_Main.game.getValueAt(36) == 1) {
            s = new String("Pause Menu");
        }
        else if (GS60_Android_Main.game.getValueAt(36) == 2) {
            s = new String("Play Menu");
        }
        else {
            s = new String("Pause Menu");
        }
        // Landscape puts the title over the left column and the suggestions heading over the
        // right; portrait puts the title across the top and the heading across the middle of the
        // panel.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            final int titleX = this.centerX - menuButtonWidth / 2;
            final int titleTop = this.panelY + ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14);
            GS60_Android_Main.game.drawScaledText(s, titleX, this.panelHeight * 60 / 775 + titleTop, menuButtonWidth, this.buttonHeight * 50 / 76, 1, 0);
            GS60_Android_Main.game.brush.matchVariant(0, 10183750, 0);
            final int suggestionX = this.columnX - this.panelHeight * 400 / 775;
            final int suggestionTop = this.panelY + ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14);
            GS60_Android_Main.game.drawScaledText("You may also enjoy:", suggestionX, suggestionTop + this.panelHeight * 60 / 775, this.panelHeight * 800 / 775, this.buttonHeight * 50 / 76, 1, 0);
        }
        else {
            final int titleX = this.panelX + this.panelHeight * 10 / 705;
            final int titleTop = this.panelY + ((int)((long)(this.frameImage.getHeight() * 20 / 120 << 14) * this.imageScale >> 14) >> 14);
            final int titleY = titleTop + this.panelHeight * 25 / 705;
            GS60_Android_Main.game.drawScaledText(s, titleX, titleY, this.panelWidth - this.panelHeight * 20 / 705, this.panelWidth * 104 / 1000, 1, 0);
            GS60_Android_Main.game.brush.matchVariant(0, 10183750, 0);
            GS60_Android_Main.game.drawScaledText("You may also enjoy:", this.panelX, this.panelY + this.panelHeight * 312 / 705, this.panelWidth, this.panelHeight * 41 / 705, 1, 0);
        }
        int buttonY;
        int buttonX;
        // Landscape stacks Resume, Restart, New Game and Main Menu at centerX. Portrait puts
        // Resume and Restart in the first row at centerX and columnX, New Game and Main Menu in
        // the second row one buttonHeight plus spacing lower.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            buttonY = this.panelY + this.panelHeight * 192 / 775;
            buttonX = this.centerX - menuButtonWidth / 2;
        }
        else {
            buttonX = this.centerX - menuButtonWidth / 2;
            buttonY = this.panelY + this.panelHeight * 111 / 705;
        }
        GS60_Android_Main.game.brush.matchVariant(0, 6178615, 0);
        final int labelWidth = menuButtonWidth * 85 / 100;
        // Same ids as drawPauseMenu, so onButtonClick needs no layout test; pendingDialogId again
        // sends buttonId 2 to Resume.
        GS60_Android_Main.game.measureText("Resume", (!this.inputLocked) ? 50000 : 0, 100, buttonX, buttonY, menuButtonWidth, menuButtonHeight, labelWidth, labelHeight, 0);
        GS60_Android_Main.game.pendingDialogId = 50000;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            buttonY += this.buttonHeight + spacing;
        }
        else {
            buttonX = this.columnX - menuButtonWidth / 2;
        }
        GS60_Android_Main.game.drawTextAlt("Restart", (!this.inputLocked) ? 50002 : 0, 150, buttonX, buttonY, menuButtonWidth, this.buttonHeight, labelWidth, labelHeight, 0);
        final int halfWidth = menuButtonWidth / 2;
        int menuX = this.centerX - halfWidth;
        int menuY = buttonY + (spacing + this.buttonHeight);
        GS60_Android_Main.game.drawTextAlt("New Game", (!this.inputLocked) ? 50003 : 0, 150, menuX, menuY, menuButtonWidth, this.buttonHeight, labelWidth, labelHeight, 0);
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            menuY += spacing + this.buttonHeight;
        }
        else {
            menuX = this.columnX - halfWidth;
        }
        GS60_Android_Main.game.drawTextAlt("Main Menu", (!this.inputLocked) ? 50004 : 0, 150, menuX, menuY, menuButtonWidth, this.buttonHeight, labelWidth, labelHeight, 0);
        int dividerX;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            dividerX = this.columnX;
        }
        else {
            dividerX = this.panelX + this.panelWidth / 2;
        }
        int dividerOffset;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            // The bottom divider sits 493/775 of the panel height down in landscape, under the
            // right column, or 295/705 in portrait, under the button grid.
            dividerOffset = this.panelHeight * 493 / 775;
        }
        else {
            dividerOffset = this.panelHeight * 295 / 705;
        }
        int dividerLength;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            dividerLength = this.panelHeight * 404 / 775;
        }
        else {
            dividerLength = this.panelHeight * 287 / 705;
        }
        GS60_Android_Main.game.drawDivider(true, false, dividerX, this.panelY + dividerOffset, dividerLength, 16552822);
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            int topDividerX;
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                topDividerX = this.columnX;
            }
            else {
                topDividerX = this.panelX + this.panelWidth / 2;
            }
            int topDividerOffset;
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                topDividerOffset = menuButtonWidth;
            }
            else {
                topDividerOffset = this.panelHeight * 545 / 705;
            }
            int topDividerLength;
            if (GS60_Android_Main.game.screenWidth <= GS60_Android_Main.game.screenHeight) {
                topDividerLength = this.panelHeight * 287 / 705;
            }
            else {
                topDividerLength = menuButtonWidth;
            }
            GS60_Android_Main.game.drawDivider(true, true, topDividerX, this.panelY + topDividerOffset, topDividerLength, 16552822);
        }
        // A fixed share of the panel (36/705 in landscape, 150/705 in portrait) rather than
        // measured space; drawButtonRowAlt centers its portrait row in it.
        this.bottomMargin = ((GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) ? (this.panelHeight * 36) : (this.panelHeight * 150)) / 705;
        int iconSize;
        // Icons are 233/775 of panelHeight in landscape or 144/705 in portrait, starting left of
        // columnX or of the panel center.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            iconSize = this.panelHeight * 233 / 775;
        }
        else {
            iconSize = this.panelHeight * 144 / 705;
        }
        int iconX;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            iconX = this.columnX - this.panelHeight * 354 / 775;
        }
        else {
            iconX = this.panelX + this.panelWidth / 2 - this.panelHeight * 225 / 705;
        }
        int rowY;
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            rowY = this.panelY + this.panelHeight * 203 / 775;
        }
        else {
            rowY = this.panelY + this.panelHeight * 369 / 705;
        }
        // Suggested games chosen by pickRandomSlots().
        for (int slot = 0; slot < 3; ++slot) {
            final int suggestedGame = this.randomSlots[slot];
            // Each icon registers 50021 + its game index (0 when locked), which onButtonClick
            // turns back into the index; the card art is drawn for index + 1. Before
            // pickRandomSlots runs, all three icons show game 0.
            GS60_Android_Main.game.drawSprite(iconX, rowY, iconSize, iconSize, iconX, rowY, iconSize, iconSize, (!this.inputLocked) ? (suggestedGame + 50021) : 0, 100, 0);
            GS60_Android_Main.game.drawCardAt(suggestedGame + 1, iconX, rowY, iconSize, iconSize, 0, 0, 0, 0, 0, 2);
            GS60_Android_Main.game.renderer.popMatrix();
            // The step, 242/775 or 153/705 of panelHeight, is 9 units more than the icon size,
            // leaving a gap between icons.
            iconX += ((GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) ? (this.panelHeight * 242 / 775) : (this.panelHeight * 153 / 705));
        }
    }
}

/*
 * Overlay and dialog manager: one instance draws the modal overlay chosen by animState (set by
 * setState), one state at a time, and turns the input codes of those overlays into state, screen
 * and game changes (onEvent). updateFrame is the per-frame dispatcher. The members are grouped by
 * the part of the overlay they serve; each group starts with a comment saying what it does.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class CommandQueue {
    /*
     * Shows an animated popup that tells the player how many leaderboard entries they have passed,
     * then animates their own row climbing past those entries. setState(9) must run first: it copies
     * up to four entries from the shared game's boardState tables into rowNames, rowScores and
     * cornerBuffer, and sets touchPhase as the row count. update is then called once per frame. It
     * zooms the panel in, or out when closing, and applies one transform centred on the panel. Under
     * that transform it draws the window (drawBackground), calls advanceStage, draws the rows
     * (drawScoreList) and draws the two animations (drawRotatedFrames), then pops the transform.
     * extraHeight selects the phase of the row animation, and selectedIndex is split by /17 and %17
     * into two table indices.
     */
    public BitmapTexture frameSpriteA;
    public BitmapTexture frameSpriteA0;
    public BitmapTexture frameSpriteB;
    public BitmapTexture frameSpriteB0;
    public BitmapTexture frameSpriteC;
    public BitmapTexture frameSpriteC0;
    public BitmapTexture frameSpriteD;
    public BitmapTexture frameSpriteD0;
    public BitmapTexture frameSpriteE;
    public BitmapTexture frameSpriteE0;
    public BitmapTexture frameSpriteF;
    public BitmapTexture frameSpriteF0;
    public BitmapTexture frameSpriteG;
    public BitmapTexture frameSpriteG0;
    public BitmapTexture frameSpriteH;
    public BitmapTexture frameSpriteH0;
    public BitmapTexture frameSpriteI;
    public BitmapTexture frameSpriteI0;
    public BitmapTexture frameSpriteJ;
    /**
     * Where the login window was opened from; passed to startFacebookSignIn (the sign-in) by code 17124.
     */
    public int pendingTeamIndex;
    public BitmapTexture frameSpriteK;
    public BitmapTexture movingUpFrameSprite;
    public BitmapTexture frameSpriteM;
    public BitmapTexture fillSpriteInside;
    public Animation birdAnimationA;
    public BitmapTexture frameSpriteO;
    public Animation birdAnimationB;
    public BitmapTexture fillSpriteOutside;
    public Animation birdAnimationC;
    public BitmapTexture movingUpOutlineSprite;
    public BitmapTexture frameSpriteR;
    public BitmapTexture frameSpriteS;
    public int animStep;
    public BitmapTexture frameSpriteT;
    public int elapsedTicks;
    public BitmapTexture frameSpriteU;
    public int animElapsed;
    public BitmapTexture frameSpriteV;
    public int touchPhase;
    public BitmapTexture frameSpriteW;
    public int endRank;
    public BitmapTexture frameSpriteX;
    public int highlightRow;
    public BitmapTexture frameSpriteY;
    public int startRank;
    public BitmapTexture frameSpriteZ;
    public int baseRank;
    /**
     * Horizontal extent the panel is centred in; its midpoint is also the x pivot of the scale
     * transform.
     */
    /**
     * Left edge of the horizontal area that the theme-store panel and logo are placed in; the
     * panel is centred within originX..originX+areaWidth.
     */
    /**
     * Left edge of the horizontal area the panel is centred in; the grow/shrink pivot is also at
     * the centre of this area.
     */
    /**
     * Left edge of the horizontal area the panel is centred in; with areaWidth it also bounds the
     * close button on the right.
     */
    /**
     * Left edge of the horizontal area the panel is centred in. Together with areaWidth it also
     * gives the point the open/close scale is applied around.
     */
    public int originX;
    public BitmapTexture spriteA0;
    public int selectedIndex;
    /**
     * Width of the horizontal region, starting at originX, in which the panel is centred.
     */
    /**
     * originX and areaWidth give the horizontal strip the panel is centred in; the zoom pivots on
     * that strip's centre.
     */
    public int areaWidth;
    public BitmapTexture spriteB0;
    public int scaleFactor;
    /**
     * Panel rectangle in screen pixels, rewritten every frame; in portrait panelHeight is the
     * height of each of two stacked halves, so the drawn panel is twice that tall.
     */
    /**
     * Panel rectangle in screen pixels, rewritten by drawThemeStore on every frame before anything
     * is drawn.
     */
    /**
     * Panel rectangle in screen pixels. It is recomputed on every render call before anything is
     * drawn.
     */
    /**
     * panelX..panelHeight are recomputed on every drawResults call and are valid only after the
     * first draw.
     */
    public int panelX;
    public BitmapTexture spriteC0;
    public int cursorX;
    public int panelY;
    public BitmapTexture spriteD0;
    public long lastFrameTime;
    /**
     * panelWidth, panelHeight, panelX and panelY are overwritten on every draw from the screen size,
     * so values read between frames reflect the last drawn layout.
     */
    /**
     * panelWidth, panelHeight, panelX and panelY are recomputed on every drawLoginWindow call, so
     * they always describe the most recently drawn frame.
     */
    public int panelWidth;
    public BitmapTexture spriteE0;
    /**
     * Counts the times drawAvatar returned true; once it exceeds 1, later avatar draws pass true
     * as their last argument.
     */
    public int clickCount;
    public int panelHeight;
    public BitmapTexture spriteF0;
    public int extraHeight;
    public BitmapTexture spriteG0;
    /**
     * When true, the dimming fade runs from 192 down to 0 instead of from 0 up to 192.
     */
    /**
     * Set together with closing2 only by code 17506.
     */
    public boolean closing;
    /**
     * 1 picks the support-email hint at its base width; any other value picks the sync note, widened
     * on both sides.
     * States 7 and 8 (no leaderboard data): 1 lets Retry (1150) ask again and opens the board once the data is in.
     */
    public int mode;
    public BitmapTexture spriteH0;
    public int animStartMillis;
    public int frameCount;
    public BitmapTexture spriteI0;
    public int revealStartTime;
    public int animFlag;
    public BitmapTexture spriteJ0;
    public int scrollOffset;
    public BitmapTexture spriteK0;
    public int animAlpha;
    public BitmapTexture spriteL0;
    public int birdBaseY;
    public BitmapTexture spriteM0;
    public int animDuration;
    public int birdX;
    public BitmapTexture spriteN0;
    public int drawY2;
    public BitmapTexture spriteO0;
    public int animDelay;
    public int birdY;
    public BitmapTexture spriteP0;
    /**
     * Index into the engine's dealSlots whose name, scores and counters are shown.
     */
    /**
     * Index into game.dealSlots, stepped by codes 53007 and 53008 within 0..22 in the plain case.
     */
    public int lastActionIndex;
    public BitmapTexture spriteQ0;
    /**
     * Start time of the open or close animation in int-truncated uptime milliseconds; 0 means not
     * started, and drawStatsScreen then stamps the current time into it.
     */
    public int hoverIndex;
    public BitmapTexture spriteR0;
    /**
     * Picks the closing direction: the scale runs down from full size instead of up, and the close
     * actions run once the 300 ms window has passed.
     */
    /**
     * When true, the 300 ms animation runs in reverse, and after it the panel releases its sprites and
     * resets animState.
     */
    /**
     * When true, the 300 ms animation runs in reverse and the panel is torn down once it has
     * finished.
     */
    /**
     * When set, the animation runs from full size down to zero, and the panel is released once it
     * completes.
     */
    /**
     * When set, the 300 ms animation runs in reverse. Once that time has elapsed, render releases
     * sprites and clears animState instead of drawing.
     */
    /**
     * When true, drawStatsScreen plays the zoom and fade backwards and tears the panel down once
     * 300 ms have passed.
     */
    /**
     * When true, the 300 ms animation runs from full size down to zero and ends in teardown
     * instead of staying open.
     */
    public boolean closing2;
    public BitmapTexture spriteS0;
    /**
     * Uptime in milliseconds of the first frame of the current animation; 0 means not yet started,
     * so the next drawTeamPicker call records it.
     */
    /**
     * Uptime in milliseconds when the panel animation began; 0 means not started, so the next
     * drawThemeStore call stamps the current time.
     */
    /**
     * Uptime in milliseconds that the spin cycle and the default pulse timing are measured
     * from.
     */
    /**
     * Uptime in milliseconds when the current fade began; 0 means no fade has started yet, so the next
     * draw records the current time.
     */
    /**
     * Uptime in milliseconds of the first frame of the current animation; 0 means it has not
     * started, so the next frame stores the current time.
     */
    /**
     * Uptime in milliseconds at which the current animation began; 0 means not started, so the
     * next draw2 stamps the current time.
     */
    /**
     * Uptime in milliseconds at which the current animation began. Zero means not started, so the
     * next render takes the current time as the start.
     */
    /**
     * Uptime in ms when the current animation began; 0 means not started yet, so zeroing it
     * restarts the animation.
     */
    public int startTime;
    public BitmapTexture spriteT0;
    public int stateTicks;
    public BitmapTexture spriteU;
    public BitmapTexture spriteU0;
    public int frameStart;
    public BitmapTexture spriteV;
    public BitmapTexture spriteV0;
    public int frameDelta;
    public BitmapTexture spriteW;
    public BitmapTexture spriteW0;
    public boolean animating;
    public BitmapTexture spriteX;
    public BitmapTexture spriteX0;
    public BitmapTexture spriteY;
    public BitmapTexture spriteY0;
    public BitmapTexture spriteZ;
    public BitmapTexture spriteZ0;
    /**
     * Rows are indexed from 0 relative to startRank, and setState caps touchPhase at 4 so it never
     * indexes past these arrays; slot 0 holds the player's own row.
     */
    /**
     * Parallel arrays indexed by the rowIndex argument of drawLeaderboardRow, so rowIndex must be
     * 0 to 3.
     */
    public String[] rowNames = new String[4];
    public int[] cornerBuffer = new int[4];
    public int[] rowScores = new int[4];
    /**
     * Selects which screen updateFrame lays out and draws.
     */
    /**
     * Set to 0 when the closing animation finishes.
     */
    /**
     * Selects which busy flag (board states 1, 3 and 4, or the menu for 2) makes the reload
     * icon spin; the value 1 also adds the "Cancel" button.
     */
    /**
     * 17 selects the avatar-and-message heading; any other value shows the fixed two-line text. draw
     * sets it to 0 once the closing fade has finished.
     */
    /**
     * Set to 0 by drawLoginWindow once the closing animation has finished.
     */
    /**
     * Set to 0 when the close animation has finished.
     */
    /**
     * 13 selects the leaderboard hint text, 16 switches onEvent to its alternate code table, and 0
     * is set on teardown.
     */
    public int animState;
    public boolean animationsLoaded;
    public boolean ropeLoaded;
    /**
     * One-shot flag: when closing ends it is cleared and triggers the switch to nextScreen with
     * the board focused on the current team.
     */
    public boolean flipped;
    /**
     * One-shot flag: when closing ends it is cleared and turned into contextState.sendMessage(12).
     */
    public boolean locked;
    /**
     * Set by code 17121 and consumed by drawResults once the close animation has finished.
     */
    public boolean leaderboardRequested;
    /**
     * Optional title drawn above the level row, shown only while the animator has a session. When
     * it is absent, the level, bankroll and coin rows shift up.
     */
    public String message;
    public int messageIndex;
    public long lastTick;
    public int messageStep;

    /**
     * Starts with animState 0, every texture field null and all four row names null, so nothing is
     * shown until setState picks a state.
     */
    public CommandQueue() {
        this.animState = 0;
        this.animationsLoaded = false;
        this.ropeLoaded = false;
        this.flipped = false;
        this.locked = false;
        this.leaderboardRequested = false;
        this.message = null;
        this.messageIndex = 0;
        this.lastTick = 0L;
        this.messageStep = 0;
        for (int i2 = 0; i2 < 4; i2++) {
            this.rowNames[i2] = null;
        }
    }

    /**
     * Every state first clears mode, startTime, stateTicks, closing2 and animating; the branches
     * below only add state-specific setup, so the explicit resets in states 10 to 16 repeat values
     * already cleared here.
     */
    public void setState(int i2) {
        this.animState = i2;
        this.mode = 0;
        this.startTime = 0;
        this.stateTicks = 0;
        this.closing2 = false;
        this.animating = false;
        // State 5 selects slot gameIndex+1 using that index's mTable entry, then stores the game's
        // findPileIndex result and resets hoverIndex.
        if (i2 == 5) {
            GameEngine gameVar = GS60_Android_Main.game;
            int[] iArr = gameVar.mTable;
            short sVar = gameVar.gameIndex;
            GameEngine gameVar2 = GS60_Android_Main.game;
            gameVar2.selectSlot(sVar + 1, iArr[sVar]);
            this.lastActionIndex = GS60_Android_Main.game.findPileIndex();
            this.hoverIndex = 0;
        } else if (i2 != 7 && i2 != 8) {
            if (i2 == 9) {
                this.startTime = 0;
                this.animStartMillis = 0;
                this.extraHeight = 0;
                this.revealStartTime = 0;
                this.closing = false;
                int i3 = this.selectedIndex;
                int i4 = i3 / 17;
                int i5 = i3 % 17;
                int i6 = i3 % 17;
                // Row count is the number of stored names minus startRank, clamped twice. For
                // example, 10 names with startRank 3 gives 7, capped to 4; with endRank 5 the
                // range limit 5+1-3 = 3 wins, so three rows are copied. A negative count copies
                // nothing.
                this.touchPhase = GS60_Android_Main.game.boardState.altNameCounts[i4][i5] - this.startRank;
                if (this.touchPhase > 4) {
                    this.touchPhase = 4;
                }
                if (this.touchPhase > (this.endRank + 1) - this.startRank) {
                    this.touchPhase = (this.endRank + 1) - this.startRank;
                }
                // Copies entries startRank .. startRank+touchPhase-1 into slots 0 .. touchPhase-1;
                // slots past the count keep whatever an earlier call left there.
                for (int i7 = this.startRank; i7 < this.startRank + this.touchPhase; i7++) {
                    int i8 = i7 - this.startRank;
                    this.rowScores[i8] = GS60_Android_Main.game.boardState.altScores[i4][i6][i7];
                    this.rowNames[i8] = null;
                    String str = GS60_Android_Main.game.boardState.altNames[i4][i6][i7];
                    // A missing name becomes a new empty string, so later drawing never sees null
                    // for a copied row.
                    this.rowNames[i8] = str == null ? new String("") : new String(str);
                    this.cornerBuffer[i8] = GS60_Android_Main.game.boardState.altFlags[i4][i6][i7];
                    this.rowPlayerIds[i8] = this.cornerBuffer[i8];
                }
            } else if (i2 != 16 && i2 != 10 && i2 != 14 && i2 != 15) {
                if (i2 == 11) {
                    this.startTime = 0;
                    this.closing2 = false;
                } else if (i2 != 12 && i2 != 13) {
                    if (i2 == 17 || i2 == 18) {
                        if (i2 == 17) {
                            this.mode = 1;
                        } else {
                            this.mode = 1;
                        }
                        // The message is replaced only when the animator reports both available
                        // and ready; otherwise the previous message stays. A null text becomes an
                        // empty string.
                        if (GS60_Android_Main.game.animator.isActive()) {
                            if (GS60_Android_Main.game.animator.isSelfReady()) {
                                this.message = null;
                                this.message = GS60_Android_Main.game.animator.getFriendName(0, 0) == null ? new String("") : new String(GS60_Android_Main.game.animator.getFriendName(0, 0));
                            }
                        }
                    }
                }
            } else {
                this.startTime = 0;
                this.closing2 = false;
            }
        } else {
            // States 7 and 8 are the only ones that stamp startTime with the current uptime
            // instead of 0.
            this.startTime = (int) SystemClock.uptimeMillis();
        }
    }

    /**
     * originX is the horizontal reference that drawScoreList uses for the start point of the
     * animations (originX minus half their travel span).
     */
    public void resetCounters() {
        this.originX = 0;
        this.areaWidth = GS60_Android_Main.game.screenWidth;
    }

    /**
     * Leaving always drops animState to 0; when the gameplay screen (homeScreen) is the active
     * screen, its page 40 (the post-game menu) is opened again with a transition.
     */
    public void exit() {
        this.animState = 0;
        if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen) {
            GameEngine game = GS60_Android_Main.game;
            game.homeScreen.openPage(40, true);
        }
    }

    /**
     * True while an overlay state is set (animState other than 0), including while its closing
     * animation runs.
     */
    public boolean isOpen() {
        return this.animState != 0;
    }

    /**
     * false drops the overlay at once (animState 0, no sound, no closing animation); true keeps
     * the current state open by cancelling a running close.
     */
    public void setOpen(boolean open) {
        if (open) {
            this.closing = false;
            this.closing2 = false;
        } else {
            this.animState = 0;
        }
    }

    public void update() {
        int now = (int) SystemClock.uptimeMillis();
        // animStartMillis of 0 marks the first frame after setState(9): this frame seeds the
        // timers, so frameDelta is 0 now and the zoom starts from its beginning.
        if (this.animStartMillis == 0) {
            this.animStartMillis = now;
            this.frameStart = now;
            this.animStep = 0;
            this.elapsedTicks = 0;
            this.animElapsed = 0;
        }
        this.frameDelta = now - this.frameStart;
        // A negative delta is clamped to 0, so the accumulated times never run backwards.
        if (this.frameDelta < 0) {
            this.frameDelta = 0;
        }
        this.elapsedTicks += this.frameDelta;
        this.animElapsed += this.frameDelta;
        this.frameStart = now;
        int i14;
        // zoom the panel in (or out while closing) over the first 400 ms
        if (this.animElapsed < 400) {
            // The shared animStep is capped at 16 during the zoom; drawScoreList applies the same
            // cap on every frame.
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            // scaleByRatio maps 0..400 ms to a 14-bit fixed-point scale; its third argument is
            // true while opening and false while closing, so one call covers both directions.
            i14 = GS60_Android_Main.game.scaleByRatio(this.animElapsed, 400, !this.closing);
        } else {
            // Once a close has run its full 400 ms, the panel clears selectedIndex to -1, returns
            // to state 0 and releases its sprites. It returns before any transform is pushed, so
            // no popMatrix is needed.
            if (this.closing) {
                this.selectedIndex = -1;
                this.animState = 0;
                releaseSprites();
                return;
            }
            // 16384 is 1.0 in the 14-bit fixed point used throughout, so after the zoom the panel
            // draws at full size.
            i14 = 16384;
        }
        // The scale is applied about the panel centre, converted to fixed point by shifting left
        // 14.
        int i15 = (this.panelWidth / 2) + this.panelX;
        int i17 = (this.panelHeight / 2) + this.panelY;
        GS60_Android_Main.game.renderer.transform(i14, i14, i15 << 14, i17 << 14, 0);
        // Drawing order matters: the window must be drawn before the rows and animations that sit
        // over it. The final popMatrix balances the transform pushed just above.
        drawBackground();
        advanceStage();
        drawScoreList(now);
        drawRotatedFrames(this.frameDelta);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    public void drawBackground() {
        StringBuffer stringBuffer = new StringBuffer(1024);
        // Each texture is created on first use and reloaded whenever it reports not loaded, so a
        // lost texture is restored on the next frame.
        if (this.fillSpriteInside == null || !this.fillSpriteInside.isLoaded()) {
            if (this.fillSpriteInside == null) {
                this.fillSpriteInside = new BitmapTexture();
            }
            this.fillSpriteInside.load("/m2_movingup_inside_window_fill_color.png");
        }
        if (this.frameSpriteO == null || !this.frameSpriteO.isLoaded()) {
            if (this.frameSpriteO == null) {
                this.frameSpriteO = new BitmapTexture();
            }
            this.frameSpriteO.load("/m2_movingup_inside_window_stroke_color.png");
        }
        if (this.fillSpriteOutside == null || !this.fillSpriteOutside.isLoaded()) {
            if (this.fillSpriteOutside == null) {
                this.fillSpriteOutside = new BitmapTexture();
            }
            this.fillSpriteOutside.load("/m2_movingup_outside_window_fill_color.png");
        }
        if (this.movingUpOutlineSprite == null || !this.movingUpOutlineSprite.isLoaded()) {
            if (this.movingUpOutlineSprite == null) {
                this.movingUpOutlineSprite = new BitmapTexture();
            }
            this.movingUpOutlineSprite.load("/m2_movingup_outside_window_stroke_color.png");
        }
        if (this.frameSpriteM == null || !this.frameSpriteM.isLoaded()) {
            if (this.frameSpriteM == null) {
                this.frameSpriteM = new BitmapTexture();
            }
            this.frameSpriteM.load("/m2_wallpaper_pattern_1.png");
        }
        // 18.14 fixed-point scale that fits the frame sprite to the panel width
        this.scaleFactor = (this.panelWidth << 14) / this.movingUpFrameSprite.getWidth();
        // Divides the panel size by the scale to get the window size in sprite units. For example,
        // panelWidth 400 with a frame sprite 800 wide gives scaleFactor 8192 (0.5) and i14 = 800,
        // which the transform shrinks back to 400.
        int i14 = ((int) (((long) (this.panelWidth << 14) << 14) / this.scaleFactor)) >> 14;
        int i15 = ((int) (((long) (this.panelHeight << 14) << 14) / this.scaleFactor)) >> 14;
        // Centres the unscaled window on the panel (with the numbers above, panelX-200), so the
        // transform about its centre lands it exactly over the panel.
        int i16 = ((this.panelWidth - i14) / 2) + this.panelX;
        int i17 = this.panelY + ((this.panelHeight - i15) / 2);
        GS60_Android_Main.game.renderer.transform(this.scaleFactor, this.scaleFactor, (i14 / 2) + i16 << 14, (i15 / 2) + i17 << 14, 0);
        // The outer fill, outline and inner fill are drawn over the same rectangle, each given a
        // third of its texture's width and height as the edge size.
        int width = this.fillSpriteOutside.getWidth();
        int height = this.fillSpriteOutside.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.fillSpriteOutside, i16, i17, i14, i15, width, height, width / 3, height / 3, 0, 0, 1, 1729914);
        int width2 = this.movingUpOutlineSprite.getWidth();
        int height2 = this.movingUpOutlineSprite.getHeight();
        // The outline call's result, rescaled by scaleFactor, feeds the border thickness i20,
        // which is width2*2/60 in scaled units.
        int outlineScale = (int) ((long) GS60_Android_Main.game.measureSpriteAlt(this.movingUpOutlineSprite, i16, i17, i14, i15, width2, height2, width2 / 3, height2 / 3, 0, 0, 1, 10011342) * this.scaleFactor >> 14);
        int i20 = ((int) (((long) (((width2 * 2) / 60) << 14) * outlineScale) >> 14)) >> 14;
        int i19 = i20 * 2;
        // width3/height3 and i21/i22 describe the window rectangle inset by one border thickness
        // on each side.
        int width3 = i16 + i20;
        int height3 = i17 + i20;
        int i21 = i14 - i19;
        int i22 = i15 - i19;
        int width4 = this.fillSpriteInside.getWidth();
        int height4 = this.fillSpriteInside.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.fillSpriteInside, i16, i17, i14, i15, width4, height4, width4 / 3, height4 / 3, 0, 0, 1, 14809599);
        int i23 = (width4 * 22) / 96;
        // The wallpaper is clipped to the window inset by 22/96 of the inner fill texture's width,
        // so it stays inside the frame.
        GS60_Android_Main.game.renderer.setClip(i16 + i23, i17 + i23, i14 - (i23 * 2), i15 - (i23 * 2), 1);
        // Scales the pattern so one tile spans counterJ*i14/18 window units.
        int width5 = (((GS60_Android_Main.game.counterJ * i14) / 18) << 14) / this.frameSpriteM.getWidth();
        GS60_Android_Main.game.renderer.transform(width5, width5, i16 << 14, i17 << 14, 0);
        // 268435456 is 1<<28, so j2 is the inverse of width5 in 14-bit fixed point. i24 and i25
        // convert the window size into pattern pixels for the texture coordinates.
        long j2 = (int) (268435456L / width5);
        int i24 = ((int) (((i14 << 14) * j2) >> 14)) >> 14;
        int i25 = ((int) (((i15 << 14) * j2) >> 14)) >> 14;
        GS60_Android_Main.game.renderer.drawQuadTextured(this.frameSpriteM, i16 << 14, i17 << 14, (i16 + i24) << 14, i17 << 14, i16 << 14, (i17 + i25) << 14, (i16 + i24) << 14, (i17 + i25) << 14, 0, 0, i24 << 14, i25 << 14, 14216948, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        // The wallpaper transform is popped and the clip removed before the inner stroke is drawn,
        // so the stroke is not clipped.
        GS60_Android_Main.game.renderer.disableScissor();
        int width6 = this.frameSpriteO.getWidth();
        int height6 = this.frameSpriteO.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.frameSpriteO, i16, i17, i14, i15, width6, height6, width6 / 3, height6 / 3, 0, 0, 1, 16777215);
        // in portrait the frame sprite sits above the window and the content area grows upward
        if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
            int width7 = this.movingUpFrameSprite.getWidth();
            int height7 = this.movingUpFrameSprite.getHeight();
            // Frame height at the window's width, keeping its aspect ratio. The sprite is placed
            // so its lower width8 units overlap the top of the window.
            int i26 = (height7 * i14) / width7;
            int width8 = (this.movingUpOutlineSprite.getWidth() * 16) / 60;
            GS60_Android_Main.game.renderer.drawQuadTextured(this.movingUpFrameSprite, i16 << 14, ((i17 - i26) + width8) << 14, (i16 + i14) << 14, ((i17 - i26) + width8) << 14, i16 << 14, (i17 + width8) << 14, (i16 + i14) << 14, (i17 + width8) << 14, 0, 0, width7 << 14, height7 << 14, 16777215, 0, 0, 0);
            // The content rectangle's top moves up by the frame's visible height plus one border,
            // and its height grows by the same amount.
            int i27 = (i26 - width8) + i20;
            height3 -= i27;
            i22 += i27;
        }
        // setHudFlags is called with 0 before the full-screen clipAndDraw; the value it returned
        // is passed back with true afterward, before the inner rectangle is drawn.
        int hudFlags = GS60_Android_Main.game.setHudFlags(0, false);
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 17506, 24);
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
        GS60_Android_Main.game.renderer.clipAndDraw(width3 + i20, height3 + i20, i21 - i19, i22 - i19, 0, 280);
        if (this.frameSpriteR == null || !this.frameSpriteR.isLoaded()) {
            if (this.frameSpriteR == null) {
                this.frameSpriteR = new BitmapTexture();
            }
            this.frameSpriteR.load("/m2_movingup_title_ribbon.png");
        }
        int i28 = 0;
        int width9 = this.frameSpriteR.getWidth();
        // The ribbon sheet holds four variants stacked vertically, each a quarter of its height.
        // The drawn ribbon height is 283/872 of the window width, and its width keeps one
        // variant's aspect ratio.
        int height9 = this.frameSpriteR.getHeight() / 4;
        int i29 = (i14 * 283) / 872;
        int i30 = (i29 * width9) / height9;
        int i31 = ((i14 - i30) / 2) + i16;
        int i32 = i17 + ((i14 * 33) / 872);
        // the ribbon sheet holds four variants stacked vertically
        if (this.selectedIndex / 17 == 0) {
            // Variant row = 2 when selectedIndex/17 is 0, plus 1 when selectedIndex%17 is
            // non-zero. For example, selectedIndex 3 gives row 3 and selectedIndex 17 gives row 0.
            i28 = 0 + 2;
        }
        if (this.selectedIndex % 17 != 0) {
            i28++;
        }
        GS60_Android_Main.game.renderer.drawQuadTextured(this.frameSpriteR, i31 << 14, i32 << 14, (i31 + i30) << 14, i32 << 14, i31 << 14, (i32 + i29) << 14, (i31 + i30) << 14, (i32 + i29) << 14, 0, (i28 * height9) << 14, width9 << 14, height9 << 14, 16777215, 0, 0, 0);
        int i33 = (i14 * 83) / 872;
        int i34 = i17 + ((i14 * 197) / 872);
        int i35 = i16 + ((i14 * 63) / 872);
        int i36 = (i14 * 749) / 872;
        GS60_Android_Main.game.brush.matchVariant(0, 4875359, 0);
        // The passed count is endRank - startRank. Only exactly 1 uses the singular form; 0 prints
        // "0  friends!".
        int i37 = this.endRank - this.startRank;
        GS60_Android_Main.game.drawScaledText("You've passed", i35, i34, i36, i33, 1, 0);
        stringBuffer.setLength(0);
        stringBuffer.append(i37);
        if (i37 == 1) {
            stringBuffer.append("  friend!");
        } else {
            stringBuffer.append("  friends!");
        }
        GS60_Android_Main.game.drawScaledText(stringBuffer.toString(), i35, i34 + ((i33 * 9) / 10), i36, i33, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        // The label is drawn after the window transform is popped, so only update's zoom applies
        // to it. It is centred horizontally in the panel using scrollOffset as its width.
        int i38 = ((this.panelWidth - this.scrollOffset) / 2) + this.panelX;
        int i39 = this.animFlag;
        GS60_Android_Main.game.brush.matchVariant(0, 5251842, 0);
        GS60_Android_Main.game.drawLabelText("Hooray", 17506, 50, i38, i39, this.scrollOffset, this.animAlpha, (this.scrollOffset * 75) / 100, (this.animAlpha * 67) / 100, (this.animAlpha * -2) / 100, true, true);
    }

    /**
     * i2 is the frame delta in ms, used to advance both animations by the same time.
     */
    public void drawRotatedFrames(int i2) {
        // Nothing is drawn while extraHeight is 0, the phase that setState(9) starts in.
        if (this.extraHeight != 0) {
            int h2 = GS60_Android_Main.game.achievements.getCoord(this.birdAnimationA, "Width", 0);
            // Scales each animation so its "Width" property spans 512/872 of the panel width. The
            // same scale, negated on x for the second animation, keeps the pair symmetric.
            int i3 = (((this.panelWidth * 512) / 872) << 14) / h2;
            GS60_Android_Main.game.renderer.transform(i3, i3, this.birdBaseY << 14, this.birdX << 14, 0);
            GS60_Android_Main.game.achievements.advance(this.birdAnimationA, i2);
            GS60_Android_Main.game.achievements.draw(this.birdAnimationA, this.birdBaseY, this.birdX, 3);
            GS60_Android_Main.game.renderer.popMatrix();
            // the second animation is mirrored horizontally
            GS60_Android_Main.game.renderer.transform(-i3, i3, this.birdY << 14, this.drawY2 << 14, 0);
            GS60_Android_Main.game.achievements.advance(this.birdAnimationB, i2);
            GS60_Android_Main.game.achievements.draw(this.birdAnimationB, this.birdY, this.drawY2, 3);
            GS60_Android_Main.game.renderer.popMatrix();
        }
    }

    /**
     * now is the frame's uptime in ms, used for the staggered reveal of rows.
     */
    public void drawScoreList(int now) {
        StringBuffer stringBuffer = new StringBuffer(1024);
        // The two halves of selectedIndex pick the table passed to drawLeaderboardRow for every
        // row.
        int i10 = this.selectedIndex / 17;
        int i11 = this.selectedIndex % 17;
        int rowCount = this.touchPhase;
        // Layout values are fractions of panel width out of 872: i12 is the clip height for
        // rowCount rows of height i17, i13 the list top, i14 its left edge and i15 its width.
        int i12 = (this.panelWidth * 176 * rowCount) / 872;
        int i13 = this.panelY + ((this.panelWidth * 363) / 872);
        int i14 = this.panelX + ((this.panelWidth * 63) / 872);
        int i15 = (this.panelWidth * 750) / 872;
        int i16 = (this.panelWidth * 157) / 872;
        int i17 = (this.panelWidth * 176) / 872;
        int i18 = (this.panelWidth * 401) / 872;
        int i19 = (this.panelHeight * 456) / 872;
        // Publishes the row width on boardState before any row is drawn.
        GS60_Android_Main.game.boardState.unitSize = i15;
        GS60_Android_Main.game.renderer.setClip(i14, i13, i15, i12, 1);
        int i20 = (i16 * 39) / 99;
        GS60_Android_Main.game.brush.matchVariant(0, 5317632, 0);
        stringBuffer.setLength(0);
        stringBuffer.append("Rank: ");
        // The rank label width is measured with the largest rank the list can show, plus half a
        // text unit of padding, so every row's score column starts at the same x.
        stringBuffer.append((this.baseRank + rowCount) - 1);
        int textHeight = (i20 * 8) / 10;
        int measureScaledText = GS60_Android_Main.game.measureScaledText(stringBuffer.toString(), GS60_Android_Main.game.screenWidth, textHeight) + (i20 / 2);
        // cursorX and lastFrameTime are reset here and reused below as the previous rank and
        // previous score while ranks are assigned.
        this.cursorX = -1;
        this.lastFrameTime = -1L;
        this.clickCount = 0;
        int lastRow = rowCount - 1;
        // i24 is the y of the last row slot, where the player's own row starts before it climbs.
        int i24 = (i17 * lastRow) + i13;
        // The climb target i26 sits 1.5 rows above the list in portrait and half a row above in
        // landscape.
        int i26 = i13 - (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? (i17 * 3) / 2 : i17 / 2);
        int i27 = this.highlightRow;
        int i28 = this.originX - (i18 / 2);
        int i29 = (GS60_Android_Main.game.screenHeight / 2) - i19;
        int i30 = this.panelX + ((this.panelWidth * 63) / 872);
        // The target x i18 is clamped so it is never left of the list's inset left edge.
        if (i18 <= i30) {
            i18 = i30;
        }
        // extraHeight is the animation phase: 0 waits at the start point, 1 flies to the own row,
        // 2 rests there, 3 lifts the row toward i26, 4 eases the row back to the list top with
        // baseRank shown, and 5 holds it there.
        if (this.extraHeight == 0) {
            this.birdBaseY = i28;
            this.birdX = i29;
            this.drawY2 = i29;
            // The second animation's x is mirrored about the panel centre. For example, panelX 100
            // and width 400 put the centre at 300, so x 150 becomes 450.
            this.birdY = ((this.panelX * 2) + this.panelWidth) - i28;
        } else if (this.extraHeight == 1) {
            // i31 is animStep/animDuration in 14-bit fixed point. x moves linearly, while y is
            // eased through sinTable with the fraction scaled to 0..4096 and offset by 4096.
            int i31 = (this.animStep << 14) / this.animDuration;
            this.birdBaseY = ((i18 - i28) * this.animStep) / this.animDuration;
            this.birdBaseY = this.birdBaseY + i28;
            this.birdX = i24 - (((int) (((long) ((i24 - i29) << 14) * GS60_Android_Main.game.sinTable((int) (i31 * 4096L >> 14) + 4096)) >> 14)) >> 14);
            this.drawY2 = this.birdX;
            this.birdY = ((this.panelX * 2) + this.panelWidth) - this.birdBaseY;
        } else if (this.extraHeight == 2) {
            this.birdBaseY = i18;
            this.birdX = i24;
            this.drawY2 = this.birdX;
            this.birdY = ((this.panelX * 2) + this.panelWidth) - i18;
        } else if (this.extraHeight == 3) {
            // Moves the own row from its slot toward i26 by getRatioScale's fixed-point ratio of
            // animStep to animDelay.
            i24 += ((int) (((long) ((i26 - i24) << 14) * GS60_Android_Main.game.getRatioScale(this.animStep, this.animDelay, true, 4915)) >> 14)) >> 14;
            this.birdBaseY = i18;
            this.birdX = i24;
            this.drawY2 = this.birdX;
            this.birdY = ((this.panelX * 2) + this.panelWidth) - i18;
        } else if (this.extraHeight == 4) {
            // Eases the own row's y between i26 and the list top over 500 steps of animStep. The
            // animations stay at i26, and the displayed rank becomes baseRank.
            i24 = i13 - (((int) (((long) ((i13 - i26) << 14) * GS60_Android_Main.game.sinTable((int) (((this.animStep << 14) / 500) * 4096L >> 14) + 4096)) >> 14)) >> 14);
            i27 = this.baseRank;
            this.birdBaseY = i18;
            this.birdX = i26;
            this.drawY2 = this.birdX;
            this.birdY = ((this.panelX * 2) + this.panelWidth) - i18;
        } else if (this.extraHeight == 5) {
            i27 = this.baseRank;
            this.birdBaseY = i18;
            this.birdX = i26;
            this.drawY2 = this.birdX;
            this.birdY = ((this.panelX * 2) + this.panelWidth) - i18;
            i24 = i13;
        }
        if (16 < GS60_Android_Main.game.animStep) {
            GS60_Android_Main.game.animStep = 16;
        }
        int j3 = 0;
        // revealStartTime 0 means the reveal has not started, so j3 stays 0 and every row gets no
        // drop offset.
        if (this.revealStartTime != 0) {
            j3 = now - this.revealStartTime;
        }
        GS60_Android_Main.game.brush.matchVariant(0, 0, 0);
        // iArr gets one rank per row. The player's score and the first rank (startRank+1) seed the
        // tie check.
        int[] iArr = new int[rowCount];
        long j4 = this.rowScores[0];
        int i33 = this.startRank + 1;
        this.lastFrameTime = j4;
        this.cursorX = i33;
        int i34 = i13;
        int i22 = 0;
        int i32 = 0;
        // first pass assigns ranks (equal scores share one) and measures the widest score, second pass draws
        for (int i35 = 0; i35 < 2; i35++) {
            // The loop starts at index 1 because slot 0 is the player's row, drawn separately
            // after the loop.
            for (int i36 = this.startRank + 1; i36 < this.startRank + rowCount; i36++) {
                int index = i36 - this.startRank;
                long j2 = this.rowScores[index];
                // The first pass records the widest "Score: " text so all rows share one column
                // width. It does not draw.
                if (i35 == 0) {
                    stringBuffer.setLength(0);
                    stringBuffer.append("Score: ");
                    GS60_Android_Main.game.boardState.appendScore(stringBuffer, 128, j2);
                    i32 = Math.max(i32, GS60_Android_Main.game.measureScaledText(stringBuffer.toString(), GS60_Android_Main.game.screenWidth, textHeight));
                    iArr[index] = i33 + index;
                    // Equal scores share a rank. For example, after the player's 900, scores 900,
                    // 800, 800 get ranks s+1, s+2, s+2, where s = startRank+1.
                    if (j2 == this.lastFrameTime) {
                        iArr[index] = this.cursorX;
                    }
                    this.cursorX = iArr[index];
                    this.lastFrameTime = j2;
                } else if (i34 + i16 < i13) {
                    i34 += i17;
                } else {
                    if (i34 >= i13 + i12) {
                        break;
                    }
                    int h;
                    if (j3 > 0) {
                        // Each row's drop starts (lastRow - index)*50 ms after the reveal. Its
                        // offset h grows through sinTable to one full row height at 200 ms and
                        // stays there.
                        int i37 = (lastRow - index) * 50;
                        if (j3 > i37) {
                            int i38 = j3 - i37;
                            h = i38 >= 200 ? i17 : i17 - (((int) (((long) (i17 << 14) * GS60_Android_Main.game.sinTable((int) (((i38 << 14) / 200) * 4096L >> 14) + 4096)) >> 14)) >> 14);
                        } else {
                            h = 0;
                        }
                    } else {
                        h = 0;
                    }
                    int i38 = i34 + h;
                    // A row the player's row has not yet passed is shown one rank higher, unless
                    // it ties the player's score.
                    boolean belowOwnRow = i24 <= i38;
                    drawLeaderboardRow(index, i14 + ((i15 * 2) / 100), i38, (i15 * 96) / 100, i16, 2, measureScaledText, i20, i32, i10, i11, j2, iArr[index] - (belowOwnRow || j4 == j2 ? 0 : 1));
                    if (belowOwnRow) {
                        i22++;
                    }
                    i34 += i17;
                }
            }
        }
        // The player's row is drawn after the clip is removed, so it can travel above the list
        // area.
        GS60_Android_Main.game.renderer.disableScissor();
        // The player's rank counts down as rows fall below it. For example, with rowCount 4,
        // highlightRow -1 and startRank 5, it shows 9 with no rows passed and 6 once all three are
        // below.
        drawLeaderboardRow(0, i14 + ((i15 * 2) / 100), i24, (i15 * 96) / 100, i16, 2, measureScaledText, i20, i32, i10, i11, j4, (i27 == -1 ? i33 : i27) + ((rowCount - i22) - 1));
    }

	/*
	 * Draws a set of modal overlay screens, one at a time, chosen by state. Each frame, updateFrame
	 * fades a full-screen dimming fill in or out, works out panel geometry for the current state and
	 * hands off to that state's draw method. advanceStage moves a bird animation through timed stages.
	 * It uses durations measured when the bird library is first loaded in state 9. releaseSprites
	 * frees assets and clears the load flags so later frames load them again. refreshState copies
	 * profile and leaderboard values from the engine.
	 */
	public BitmapTexture sprite10;
	public BitmapTexture sprite57;
	public BitmapTexture sprite11;
	public BitmapTexture sprite58;
	public BitmapTexture sprite12;
	public BitmapTexture sprite59;
	public BitmapTexture sprite07;
	public BitmapTexture sprite60;
	public BitmapTexture sprite08;
	public BitmapTexture sprite61;
	public BitmapTexture sprite09;
	public BitmapTexture sprite62;
	public BitmapTexture sprite13;
	public BitmapTexture sprite63;
	public BitmapTexture sprite14;
	public BitmapTexture sprite64;
	public BitmapTexture sprite15;
	public BitmapTexture sprite65;
	public BitmapTexture sprite16;
	public BitmapTexture sprite17;
	public BitmapTexture frameTopImage;
	public BitmapTexture sprite18;
	public BitmapTexture sprite56;
	public Animation bird;
	public BitmapTexture sprite55;
	public Animation secondBird;
	public BitmapTexture sprite19;
	public Animation extraAnim;
	public BitmapTexture outsideStrokeImage;
	public BitmapTexture sprite20;
	public BitmapTexture sprite21;
	public int stageTime;
	public BitmapTexture sprite22;
	public int animTime;
	public BitmapTexture sprite23;
	public BitmapTexture sprite24;
	public int rowCount;
	public BitmapTexture sprite25;
	public BitmapTexture sprite26;
	public BitmapTexture sprite27;
	public BitmapTexture sprite28;
	public BitmapTexture sprite29;
	public int cellIndex;
	public BitmapTexture sprite30;
	public int targetCell;
	public BitmapTexture sprite31;
	public BitmapTexture sprite32;
	public BitmapTexture sprite33;
	public int stageOffset;
	public BitmapTexture sprite34;
	public int stage;
	public BitmapTexture sprite35;
	public boolean stageFinished;
	public BitmapTexture sprite36;
	public BitmapTexture sprite37;
	public int promptTime;
	public int belowFrameY;
	public BitmapTexture sprite38;
	public int frameInsetWidth;
	public BitmapTexture sprite39;
	public int frameInsetHeight;
	public BitmapTexture sprite40;
	public int buttonX;
	public BitmapTexture sprite41;
	public int flyInDuration;
	public int buttonY;
	public BitmapTexture sprite42;
	public int revealRopeDuration;
	public BitmapTexture sprite43;
	public int flyUpDuration;
	public int buttonWidth;
	public BitmapTexture sprite44;
	public BitmapTexture sprite45;
	public BitmapTexture sprite46;
	public BitmapTexture sprite47;
	public int dismissTime;
	public BitmapTexture sprite48;
	/**
	 * Start of the fade in uptime milliseconds; 0 means not started, and it is set only once the
	 * loader is idle.
	 */
	public int openTime;
	public BitmapTexture sprite01;
	public BitmapTexture sprite49;
	public BitmapTexture sprite02;
	public BitmapTexture sprite50;
	public int flightProgress;
	public BitmapTexture sprite03;
	public BitmapTexture sprite51;
	public BitmapTexture sprite04;
	public BitmapTexture sprite52;
	public BitmapTexture sprite05;
	public BitmapTexture sprite53;
	public BitmapTexture sprite06;
	public BitmapTexture sprite54;
	/**
	 * Set once the bird library is loaded and the three durations are measured; releaseSprites
	 * clears it so the next state 9 frame reloads and measures them again.
	 */
	public boolean birdsLoaded;
	public boolean extraAnimLoaded;
	public String profileName;
	public int leaderboardRank;
	public long leaderboardScore;
	public int leaderboardEntry;

	public void updateFrame() {
		GameEngine gg = GS60_Android_Main.game;

		// Returns while an overlay is active. It goes on only when that overlay is the popup and
		// state is 14, or when state is 15.
		if (gg.overlayActive && (gg.overlayScreen != gg.popupOverlay || animState != 14) && animState != 15) {
			return;
		}

		if (gg.activeScreen == gg.homeScreen && gg.homeScreen.hidden) {
			return;
		}
		
		// Uptime is truncated to int, so the differences below can turn negative; a negative
		// elapsed time restarts the fade instead of producing a bad alpha.
		int now = (int) SystemClock.uptimeMillis();
		// While the loader is busy openTime stays 0 and elapsed stays 0, so the fill holds at 0
		// (or at 192 when closing).
		if (openTime == 0 && !gg.gameSettings.isBusy()) {
			openTime = now;
		}
		int iStartTime = (openTime == 0) ? 0 : now - openTime;
		if (iStartTime < 0) {
			openTime = now;
			iStartTime = 0;
		}
		int bUpSpan = dismissTime;
		if (bUpSpan != 0 && (now - bUpSpan) < 0) {
			dismissTime = now;
		}
		boolean bUpSetup = this.closing;
		// Alpha of the dimming fill once the fade is over: 192 when opening, 0 when closing.
		int iBrightness = bUpSetup ? 0 : 192;
		int current = animState;
		// The fade takes 250 ms in states 14 and 15 and 500 ms otherwise. For example, opening in
		// state 9 at 125 ms gives 125*192/500 = 48; closing at the same point gives 192-48 = 144.
		final int iDuration = (current == 14 || current == 15) ? 250 : 500;
		if (iStartTime < iDuration) {
			iBrightness = (iStartTime * 192) / iDuration;
			
			GameEngine game41 = GS60_Android_Main.game;
			if (16 < game41.animStep) {
				game41.animStep = 16;
			}
			if (bUpSetup) {
				iBrightness = 192 - iBrightness;
			}
		}

		// States 5 and 6 draw no dimming fill.
		if (current != 6 && current != 5) {
			gg.renderer.alpha = iBrightness;
			gg.setScroll2(0);
			// iStartTime is reused to hold the previous HUD flags, so the fill is drawn with flags
			// 0 and the old flags are put back right after.
			iStartTime = gg.setHudFlags(0, false);
			gg.fillRect(0, 0, 
					gg.screenWidth, gg.screenHeight);
			gg.setHudFlags(iStartTime, true);
			gg.renderer.alpha = 255;
		}
		gg.resetCursor();
		gg.pendingDialogId = 0;
		// From here iStartTime holds the flags saved before switching to 15. Every branch must
		// reach the restore at the end of the method.
		iStartTime = gg.setHudFlags(15, false);
		resetCounters();

		int screen = animState;
		if (screen == 9) {
			// Row and column of the cell; not used further.
			int row = cellIndex / 17;
			int column = cellIndex % 17;
			int width = gg.screenWidth;
			int height = gg.screenHeight;
			// Aspect ratio in 14-bit fixed point (22937 is about 1.4).
			int aspect = height > width ? (height << 14) / width : (width << 14) / height;
			int maxHeight;
			if (width < height) {
				// Portrait panels are capped at 60% of screen height. Landscape panels get 76%
				// with more than two rows and 70% otherwise.
				maxHeight = height * 6 / 10;
			} else {
				maxHeight = height * (rowCount > 2 ? 76 : 70) / 100;
			}
			// Loaded lazily and reloaded when not loaded, because their sizes are needed for the
			// offsets below.
			if (frameTopImage == null || !frameTopImage.isLoaded()) {
				if (frameTopImage == null) {
					frameTopImage = new BitmapTexture();
				}
				frameTopImage.load("/m2_movingup_portrait_frame_top.png");
			}
			
			if (outsideStrokeImage == null || !outsideStrokeImage.isLoaded()) {
				if (outsideStrokeImage == null) {
					outsideStrokeImage = new BitmapTexture();
				}
				outsideStrokeImage.load("/m2_movingup_outside_window_stroke_color.png");
			}
			
			int offsetY;
			if (width > height) {
				// For example, landscape 1920 wide with aspect above the threshold gives
				// 900*1920/1450 = 1191.
				this.panelWidth = (aspect <= 22937 ? 872 : 900) * width / 1450;
				offsetY = 0;
			} else {
				this.panelWidth = (aspect <= 22937 ? 805 : 1000) * width / 1339;
				offsetY = frameTopImage.getHeight() * this.panelWidth / frameTopImage.getWidth()
						- outsideStrokeImage.getWidth() * 16 / 60;
			}
			
			int frameWidth = this.panelWidth;
			// The frame is 416/872 of its width tall, plus 176/872 for each row. At width 872 with
			// two rows that is 416+352 = 768.
			int frameHeight = frameWidth * 416 / 872 + rowCount * frameWidth * 176 / 872;
			this.panelHeight = frameHeight;
			// If the frame is too tall, the width shrinks by the same ratio so the proportions
			// hold, and the height is pinned to the cap.
			if (frameHeight > maxHeight) {
				this.panelWidth = frameWidth * maxHeight / frameHeight;
				this.panelHeight = maxHeight;
			}
			int fittedWidth = this.panelWidth;
			// Width times 1626/950 must also fit the screen. Continuing the example, 1191 gives
			// 2038 > 1920, so the width becomes 1920*950/1626 = 1121 and the height is scaled by
			// 1121/1191.
			if (fittedWidth * 1626 / 950 > width) {
				this.panelWidth = width * 950 / 1626;
				this.panelHeight = this.panelHeight * this.panelWidth / fittedWidth;
			}
			
			int finalWidth = this.panelWidth;
			int gap = finalWidth * 12 / 872;
			frameInsetWidth = finalWidth * 400 / 872;
			frameInsetHeight = finalWidth * 129 / 872;
			// Centered horizontally within the span from originX to originX+areaWidth.
			panelX = this.originX + (this.areaWidth - finalWidth) / 2;
			// The panel, the gap and the inset below it are centered together, then moved down by
			// 6/60 of the stroke height. Landscape adds half an inset more.
			panelY = (gg.screenHeight - this.panelHeight + offsetY - frameInsetHeight - gap) / 2
					+ outsideStrokeImage.getHeight() * 6 / 60;
			if (gg.screenWidth > gg.screenHeight) {
				panelY = panelY + frameInsetHeight / 2;
			}
			// Top of the inset region under the panel.
			belowFrameY = panelY + this.panelHeight + gap;
			
			// Each duration is measured by switching the first bird to that animation. The bird is
			// left on fly_up, and advanceStage sets fly_in again when stage 1 begins.
			if (!birdsLoaded) {
				gg.achievements.loadSprite("/passing_friends__bird.anm", 10, 0);
				bird = gg.achievements.create("passing_friends__bird");
				secondBird = gg.achievements.create("passing_friends__bird");
				gg.achievements.setAnimationByName(bird, "fly_in");
				flyInDuration = gg.achievements.getDuration(bird);
				gg.achievements.setAnimationByName(bird, "reveal_rope");
				revealRopeDuration = gg.achievements.getDuration(bird);
				gg.achievements.setAnimationByName(bird, "fly_up");
				flyUpDuration = gg.achievements.getDuration(bird);
				birdsLoaded = true;
			}
			
		} else if (screen == 6) {
			// Saves and later restores HUD flags inside this branch as well, so the outer saved
			// value stays as it was.
			int prevflags = gg.setHudFlags(15, false);

			int width = gg.screenWidth;
			int height = gg.screenHeight;
			int aspect = height > width ? (height << 14) / width : (width << 14) / height;
			int gapY = (width > height ? (aspect <= 22937 ? 80 : 95) * height
					: (aspect <= 22937 ? 75 : 95) * width) / 100;
			int hintTimer = gg.hintTimer;
			// The text's y is the smaller of gapY and hintTimer.
			int gy = (gapY > hintTimer) ? hintTimer : gapY;
			// The size comes from the shorter screen side through a chain of ratios, each
			// truncated by integer division.
			int size = (aspect <= 22937 ? 18 : 23)
					* ((height <= width ? height : width) * 1430 / 1536 * 464 / 1430 * 192 / 464) / 43;
			gg.drawWithLayerSave(gg.centerX + hintTimer / 2, gy,
					"Cannot undo any further!", size, 1084, 0, 0);
			
			// Capture all touch events
			gg.renderer.clipAndDraw(0, 0, gg.screenWidth, gg.screenHeight, 1083, 64);
			
			boolean inside = false;
			// gameOver2 is true only while the pointer is down with its coordinates inside the
			// screen bounds.
			if (gg.active) {
				if (gg.pointerX >= 0 && gg.pointerX <= gg.screenWidth + 0) {
					if (gg.pointerY >= 0 && gg.pointerY <= gg.screenHeight + 0) {
						inside = true;
					}
				}
			}
			gg.gameOver2 = inside;
			gg.pendingDialogId = 1083;
			gg.setHudFlags(prevflags, true);
		}

		// The player panel (16) and the sign-in result (17) draw engine images (avatar frame, level bar).
		gg.loadPanelImages();
		screen = animState;
		// States 7 and 8 use a fixed 1000:560 panel centered on screen. The other states dispatch
		// to their own draw methods.
		if (screen != 7 && screen != 8) {
			if (screen == 9) {
				update();
			} else if (screen == 5) {
				drawStatsScreen();
			} else if (screen == 10) {
				drawLoginWindow();
			} else if (screen == 16) {
				render();
			} else if (screen == 11) {
				drawTeamPicker();
			} else if (screen != 12 && screen != 13) {
				if (screen == 14) {
					draw2();
				} else if (screen == 15) {
					drawThemeStore();
				} else if (screen == 17 || screen == 18) {
					draw();
				}
			} else {
				drawResults();
			}
		} else {
			int width = gg.screenWidth;
			int height = gg.screenHeight;
			int aspect = height > width ? (height << 14) / width : (width << 14) / height;
			if (width > height) {
				// For example, landscape 1920x1080 above the threshold gives panelHeight
				// 680*1080/1536 = 478 and panelWidth 478*1000/560 = 853.
				this.panelWidth = (this.panelHeight = (aspect > 22937 ? 680 : 535) * height / 1536) * 1000 / 560;
			} else {
				this.panelWidth = (this.panelHeight = width * (aspect > 22937 ? 680 : 535) / 1536) * 1000 / 560;
			}
			panelX = this.originX + (this.areaWidth - this.panelWidth) / 2;
			// Centered vertically over the full screen height, not within the area.
			panelY = (height - this.panelHeight) / 2;
			drawPanel(panelX, panelY, this.panelWidth, this.panelHeight);
		}
		GS60_Android_Main.game.setHudFlags(iStartTime, true);
	}

	/**
	 * stageLen is the animTime at which the current stage ends, and prevStageLen is the time at
	 * which it began. Stage 0 waits 400 ms. Entering stage 1 restarts animTime at 0 for fly_in,
	 * and later stages end at the running sums of the durations. A call moves at most one stage,
	 * and stage 5 is final.
	 */
	public void advanceStage() {
		int currentStage = stage;
		int stageLen;
		int prevStageLen;
		if (currentStage == 0) {
			stageLen = 400;
			prevStageLen = 0;
		} else if (currentStage == 1) {
			stageLen = flyInDuration;
			prevStageLen = 0;
		} else if (currentStage == 2) {
			stageLen = flyInDuration + revealRopeDuration;
			prevStageLen = flyInDuration;
		} else if (currentStage == 3) {
			stageLen = flyInDuration + revealRopeDuration + flyUpDuration;
			prevStageLen = flyInDuration + revealRopeDuration;
		} else if (currentStage == 4) {
			stageLen = flyInDuration + revealRopeDuration + flyUpDuration + 500;
			prevStageLen = flyInDuration + revealRopeDuration + flyUpDuration;
		} else {
			stageLen = 0;
			prevStageLen = 0;
		}

		if (currentStage < 5) {
			int time = animTime;
			if (time >= stageLen) {
				stage = currentStage + 1;
				// Any overshoot carries into the new stage. For example, with fly_in 600 and
				// reveal_rope 300, stage 2 ends at 900, so animTime 950 starts stage 3 with
				// stageTime 50.
				stageTime = time - stageLen;
					
				if (stage == 1) {
					GS60_Android_Main.game.achievements.setAnimationByName(bird, "fly_in");
					GS60_Android_Main.game.achievements.setAnimationByName(secondBird, "fly_in");
					flightProgress = 0;
					stageTime = 0;
					// This restarts the timeline, so the 400 ms of stage 0 is not counted in the
					// later boundaries.
					animTime = prevStageLen;
				}
			} else {
				// Time within the stage. With the numbers above, animTime 750 in stage 2 gives
				// 150.
				stageTime = time - prevStageLen;
			}
		}
		
		// Recorded once, after animTime passes fly_in + 400 + reveal_rope + a third of fly_up.
		// With 600, 300 and 500 that is 1466.
		if (promptTime == 0 && animTime >= flyInDuration + 400 + revealRopeDuration + flyUpDuration / 3) {
			promptTime = (int) SystemClock.uptimeMillis();
		}
	}
	
	public void handleKey(int key) {
		// Acts only on key 2 in state 5, when hintCount and offsetX fall inside the screen
		// margins. altModeLevel 1 or -1 picks the event; any other value is ignored.
		if (animState == 5 && key == 2) {
			GameEngine gg = GS60_Android_Main.game;
			int x = gg.hintCount;
			int margin = gg.sideMargin;
			if (x >= margin && x <= gg.screenWidth - margin) {
				int y = gg.offsetX;
				if (y >= gg.bottomMargin && y <= gg.screenHeight - gg.hintCount3) {
					int direction = gg.altModeLevel;
					if (direction == 1) {
						onEvent(53007);
					} else if (direction == -1) {
						onEvent(53008);
					}
				}
			}
		}
	}
	
	/**
	 * Releases each non-null asset but keeps the references, so updateFrame's isLoaded checks
	 * reuse the same objects.
	 */
	public void releaseSprites() {
		if (sprite01 != null) sprite01.release();
		if (sprite02 != null) sprite02.release();
		if (sprite03 != null) sprite03.release();
		if (sprite04 != null) sprite04.release();
		if (sprite05 != null) sprite05.release();
		if (sprite06 != null) sprite06.release();
		if (sprite07 != null) sprite07.release();
		if (sprite08 != null) sprite08.release();
		if (sprite09 != null) sprite09.release();
		if (sprite10 != null) sprite10.release();
		if (sprite11 != null) sprite11.release();
		if (sprite12 != null) sprite12.release();
		if (sprite13 != null) sprite13.release();
		if (sprite14 != null) sprite14.release();
		if (sprite15 != null) sprite15.release();
		if (sprite16 != null) sprite16.release();
		if (sprite17 != null) sprite17.release();
		if (frameTopImage != null) frameTopImage.release();
		if (sprite18 != null) sprite18.release();
		if (sprite19 != null) sprite19.release();
		if (outsideStrokeImage != null) outsideStrokeImage.release();
		if (sprite20 != null) sprite20.release();
		if (sprite21 != null) sprite21.release();
		if (sprite22 != null) sprite22.release();
		if (sprite23 != null) sprite23.release();
		if (sprite24 != null) sprite24.release();
		if (sprite25 != null) sprite25.release();
		if (sprite26 != null) sprite26.release();
		if (sprite27 != null) sprite27.release();
		if (sprite28 != null) sprite28.release();
		if (sprite29 != null) sprite29.release();
		if (sprite30 != null) sprite30.release();
		if (sprite31 != null) sprite31.release();
		if (sprite32 != null) sprite32.release();
		if (sprite33 != null) sprite33.release();
		if (sprite34 != null) sprite34.release();
		if (sprite35 != null) sprite35.release();
		if (sprite36 != null) sprite36.release();
		if (sprite37 != null) sprite37.release();
		if (sprite38 != null) sprite38.release();
		if (sprite39 != null) sprite39.release();
		if (sprite40 != null) sprite40.release();
		if(sprite41 != null) sprite41.release();
		if(sprite42 != null) sprite42.release();
		if(sprite43 != null) sprite43.release();
		if(sprite44 != null) sprite44.release();
		if(sprite45 != null) sprite45.release();
		if(sprite46 != null) sprite46.release();
		if(sprite47 != null) sprite47.release();
		if(sprite48 != null) sprite48.release();
		if(sprite49 != null) sprite49.release();
		if(sprite50 != null) sprite50.release();
		if(sprite51 != null) sprite51.release();
		if(sprite52 != null) sprite52.release();
		if(sprite53 != null) sprite53.release();
		if(sprite54 != null) sprite54.release();
		if(sprite55 != null) sprite55.release();
		if(sprite56 != null) sprite56.release();
		if (sprite57 != null) sprite57.release(); 
		if (sprite58 != null) sprite58.release();
		if (sprite59 != null) sprite59.release();
		if (sprite60 != null) sprite60.release();
		if (sprite61 != null) sprite61.release();
		if (sprite62 != null) sprite62.release();
		if (sprite63 != null) sprite63.release();
		if (sprite64 != null) sprite64.release();
		if (sprite65 != null) sprite65.release();
		
		if (birdsLoaded) {
			// Instances are released before their library slot (10) is unloaded.
			GS60_Android_Main.game.achievements.clearSprite(bird);
			GS60_Android_Main.game.achievements.clearSprite(secondBird);
			
			bird = null;
			secondBird = null;
			
			GS60_Android_Main.game.achievements.unloadGroup(10);
			
			birdsLoaded = false;
		}
		
		// The extra animation lives in library slot 11 and is freed in the same order: instance
		// first, then library.
		if (extraAnimLoaded) {
			GS60_Android_Main.game.achievements.clearSprite(extraAnim);
			extraAnim = null;
			
			GS60_Android_Main.game.achievements.unloadGroup(11);
			
			extraAnimLoaded = false;
		}
	}
	
	public void refreshState() {
		// The name is refreshed only when connected and signed in; a null entry becomes an empty
		// string, and otherwise the old name stays.
		if (GS60_Android_Main.game.animator.hasSession() && GS60_Android_Main.game.animator.isLoggedIn()) {
			profileName = null;
			profileName = (GS60_Android_Main.game.animator.getFriendId(0, 0) == null) ? new String("") : new String(GS60_Android_Main.game.animator.getFriendId(0, 0)); 
		}
		GameEngine game = GS60_Android_Main.game;
		int curState = game.curState;
		// Values are copied only when curState is positive and the board is loaded; otherwise the
		// previous values remain.
		if (curState > 0) {
			LeaderboardScreen board = game.boardState;
			if (board.loaded) {
				leaderboardRank = board.dailyRankOf[1];
				leaderboardScore = board.dailyScores[1][board.dailyIndex[1]];
				// Column curState-1, so curState 1 reads column 0; row 1 is used for the rank, the
				// score and the entry.
				leaderboardEntry = board.activePlayCounts[curState - 1];
			}
		}
	}

    /*
     * Draws an animated team-choice dialog with three buttons: the suggested team, the current team,
     * and picking a new team. drawTeamPicker runs once per frame. It scales the whole panel about the
     * centre of the area set by originX and areaWidth, over a 300 ms window measured from startTime,
     * and loads each texture lazily into fields that persist across frames. The panel fields are
     * recomputed every frame from the screen size and then reused to place all text and buttons. When
     * closing2 is set and the window ends, it releases the sprites, resets animState and, depending on
     * locked and flipped, sends a message or switches to the leaderboard screen, drawing nothing that
     * frame.
     */
    public BitmapTexture menuSprite;
    /**
     * These textures are created on first use and loaded again whenever isLoaded reports false, so
     * they persist between frames until released.
     */
    public BitmapTexture landscapeBg;
    public BitmapTexture portraitTopBg;
    public BitmapTexture portraitBottomBg;
    public BitmapTexture buttonFill;
    public BitmapTexture buttonStroke;
    public BitmapTexture flagImage;
    public int totalHeight;

    public void drawTeamPicker() {
        boolean isPortrait = false;
        // curState is read as the current team index; the close path stores it minus one in the
        // board state.
        int teamIndex = GS60_Android_Main.game.curState;
        // Uptime is truncated to int; only the difference from startTime is used, so the first
        // frame always gives 0.
        int elapsed = (int) SystemClock.uptimeMillis();
        if (this.startTime == 0) {
            this.startTime = elapsed;
        }
        elapsed -= this.startTime;
        int scale;
        // Inside the first 300 ms the scale animates; scale is 14-bit fixed point, so 16384 is
        // full size.
        if (elapsed < 300) {
            // animStep is capped at 16 while the animation runs.
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            int t = GS60_Android_Main.game.getCardOffset(elapsed, 300);
            // When closing, the value is mirrored against 16384 so the panel shrinks instead of
            // growing over the same window.
            scale = this.closing2 ? 16384 - t : t;
        } else {
            scale = 16384;
            // After the window, a closing picker does its end actions and returns before
            // pushTransform, so this path draws nothing and has nothing to pop.
            if (this.closing2) {
                releaseSprites();
                this.animState = 0;
                // The flag is cleared before sending, so the message goes out only once even if
                // this code is reached again.
                if (this.locked) {
                	this.locked = false;
                	this.setState(12);
                }
                if (this.flipped) {
                	this.flipped = false;
                	GS60_Android_Main.game.cardRenderer.mode = 1;
                	// Example: curState 3 gives myTeamIndex and highlightLimit 2, and findSlotIndex
                	// is called with 3. autoPlay is passed in before it is cleared two lines
                	// below, so that order must stay.
                	LeaderboardScreen board = GS60_Android_Main.game.boardState;
                	int team = teamIndex - 1;
                	board.myTeamIndex = team;
                	board.highlightLimit = team;
                	board.rank = board.findSlotIndex(team + 1, board.activeTab, board.autoPlay);
                	GS60_Android_Main.game.boardState.needsRedraw2 = true;
                	GS60_Android_Main.game.boardState.autoPlay = false;
                	GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                	// Captured before showScreen is called, so it records the screen shown at this
                	// moment.
                	GS60_Android_Main.game.cardRenderer.returnScreen = GS60_Android_Main.game.activeScreen;
                	GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.cardRenderer);
                	GS60_Android_Main.activity.logEvent("View_Team_Leaderboards", null, null);
                }
                return;
            }
        }

        // Scales everything drawn below by scale in both axes about the area's horizontal midpoint
        // and the screen's vertical middle, with the pivot in 14-bit fixed point.
        GS60_Android_Main.game.renderer.transform(scale, scale, (this.originX + this.areaWidth / 2) << 14, (GS60_Android_Main.game.screenHeight / 2) << 14, 0);

        // A screen wider than tall uses the single landscape image; a square or taller screen uses
        // two stacked portrait halves.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            if (this.landscapeBg == null || !this.landscapeBg.isLoaded()) {
                if (this.landscapeBg == null) {
                    this.landscapeBg = new BitmapTexture();
                }
                this.landscapeBg.load("/m2_pick_your_team_bg_landscape.png");
            }
        } else {
            if (this.portraitBottomBg == null || !this.portraitBottomBg.isLoaded()) {
                if (this.portraitBottomBg == null) {
                    this.portraitBottomBg = new BitmapTexture();
                }
                this.portraitBottomBg.load("/m2_pick_your_team_bg_portrait_b.png");
            }
            if (this.portraitTopBg == null || !this.portraitTopBg.isLoaded()) {
                if (this.portraitTopBg == null) {
                    this.portraitTopBg = new BitmapTexture();
                }
                this.portraitTopBg.load("/m2_pick_your_team_bg_portrait_t.png");
            }
            isPortrait = true;
        }

        int captionH;
        int labelW;
        int labelH;
        int changeBtnWidth;
        int changeBtnHeight;
        int labelX;

        if (!isPortrait) {
            int nativeW = this.landscapeBg.getWidth();
            int nativeH = this.landscapeBg.getHeight();

            // scaleFactor is per mille of a screen side. ratio is long side over short side in
            // 14-bit fixed point, and 22937 is about 1.4 × 16384, so screens no longer than about
            // 1.4:1 get 800. Example: 1024x768 gives 21845, so 800; 1280x800 gives 26214, so 950.
            int scaleFactor = 950;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                int ratio = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
                if (ratio <= 22937) {
                    scaleFactor = 800;
                }
            } else {
                int ratio = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
                if (ratio <= 22937) {
                    scaleFactor = 800;
                }
            }

            // Height comes first, width follows from the image's aspect, then width is capped at
            // 98% of the screen and height refit. Example: 1280x800 with a 1000x600 image gives
            // height 760 and width 1266, capped to 1254, then height 752 and panelY 24.
            this.panelHeight = scaleFactor * GS60_Android_Main.game.screenHeight / 1000;
            this.panelWidth = this.panelHeight * nativeW / nativeH;

            int maxWidth = GS60_Android_Main.game.screenWidth * 98 / 100;
            if (this.panelWidth > maxWidth) {
                this.panelWidth = maxWidth;
                this.panelHeight = this.panelWidth * nativeH / nativeW;
            }

            // Centres the panel within the area horizontally and on the full screen vertically.
            this.panelX = this.originX + (this.areaWidth - this.panelWidth) / 2;
            this.panelY = (GS60_Android_Main.game.screenHeight - this.panelHeight) / 2;

            // Corners go top-left, top-right, bottom-left, bottom-right, then the full source
            // rectangle, all in 14-bit fixed point; 16777215 is 0xFFFFFF.
            GS60_Android_Main.game.renderer.drawQuadTextured(
                    this.landscapeBg,
                    this.panelX << 14,
                    this.panelY << 14,
                    (this.panelX + this.panelWidth) << 14,
                    this.panelY << 14,
                    this.panelX << 14,
                    (this.panelY + this.panelHeight) << 14,
                    (this.panelX + this.panelWidth) << 14,
                    (this.panelY + this.panelHeight) << 14,
                    0,
                    0,
                    nativeW << 14,
                    nativeH << 14,
                    16777215,
                    0,
                    0,
                    0);

        } else {
            // Both halves are drawn with source size bottomW by topH, so the two portrait images
            // are treated as sharing that size.
            int bottomW = this.portraitBottomBg.getWidth();
            int topH = this.portraitTopBg.getHeight();

            int scaleFactor = 950;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                int ratio = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
                if (ratio <= 22937) {
                    scaleFactor = 800;
                }
            } else {
                int ratio = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
                if (ratio <= 22937) {
                    scaleFactor = 800;
                }
            }

            // Width comes first, at scaleFactor per mille, and height follows from the aspect.
            // Each half is capped at 45% of the screen height so the stacked pair fits in 90%.
            // Example: 720x1280 gives ratio 29127, so 950 and width 684; a 600x400 image gives 456
            // per half, under the 576 cap.
            this.panelWidth = GS60_Android_Main.game.screenWidth * scaleFactor / 1000;
            this.panelHeight = this.panelWidth * topH / bottomW;

            int maxHeight = GS60_Android_Main.game.screenHeight * 45 / 100;
            if (this.panelHeight > maxHeight) {
                this.panelHeight = maxHeight;
                this.panelWidth = this.panelHeight * bottomW / topH;
            }

            this.panelX = this.originX + (this.areaWidth - this.panelWidth) / 2;
            // Centres both halves together vertically: (1280 - 912) / 2 = 184 in the example
            // above.
            this.panelY = (GS60_Android_Main.game.screenHeight - this.panelHeight * 2) / 2;

            GS60_Android_Main.game.renderer.drawQuadTextured(this.portraitTopBg, this.panelX << 14, this.panelY << 14,
                    (this.panelX + this.panelWidth) << 14, this.panelY << 14,
                    this.panelX << 14, (this.panelY + this.panelHeight) << 14,
                    (this.panelX + this.panelWidth) << 14, (this.panelY + this.panelHeight) << 14,
                    0, 0, bottomW << 14, topH << 14, 16777215, 0, 0, 0);

            // The bottom half starts where the top half ends and has the same height.
            GS60_Android_Main.game.renderer.drawQuadTextured(this.portraitBottomBg, this.panelX << 14, (this.panelY + this.panelHeight) << 14,
                    (this.panelX + this.panelWidth) << 14, (this.panelY + this.panelHeight) << 14,
                    this.panelX << 14, (this.panelY + this.panelHeight * 2) << 14,
                    (this.panelX + this.panelWidth) << 14, (this.panelY + this.panelHeight * 2) << 14,
                    0, 0, bottomW << 14, topH << 14, 16777215, 0, 0, 0);
        }

        int textW;
        int textH;
        int textX;
        int textY;
        int lineH;
        int btnX;
        int btnY;
        int btnWidth;
        int btnHeight;
        int texW;
        int texH;

        // Reused for every composed label; each later use clears it with setLength(0) first.
        StringBuffer txtbuf = new StringBuffer(1024);

        // All offsets and sizes are per mille of panelWidth, vertical ones included, so the layout
        // scales with panel width alone. Landscape puts the text in the right half of the panel;
        // portrait centres a column 77.3% of the panel wide.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            textW = this.panelWidth * 457 / 1000;
            textH = this.panelWidth * 118 / 1000;
            textX = this.panelX + this.panelWidth * 486 / 1000;
            textY = this.panelY + this.panelWidth * 54 / 1000;
            // The three lines of the block share textH equally.
            lineH = textH / 3;

            GS60_Android_Main.game.brush.matchVariant(0, 7162669, 0);

            String label1 = "Suggested:";
            GS60_Android_Main.game.drawScaledText(label1, textX, textY, textW, lineH, 1, 0);

            String label2 = "'I would like to switch to";
            GS60_Android_Main.game.drawScaledText(label2, textX, textY + lineH, textW, lineH, 1, 0);

            txtbuf.append("Team ");
            // The suggested team's name is the TeamNames entry at index game.layoutWidth; the same
            // index picks the flag on the button below.
            txtbuf.append(GS60_Android_Main.game.boardState.stringTable.getChild("TeamNames").getChildAt(GS60_Android_Main.game.layoutWidth).asString());
            txtbuf.append("'");
            String label3 = txtbuf.toString();
            GS60_Android_Main.game.drawScaledText(label3, textX, textY + lineH * 2, textW, lineH, 1, 0);
        } else {
            textW = this.panelWidth * 773 / 1000;
            textH = this.panelWidth * 204 / 1000;
            textX = this.panelX + (this.panelWidth - textW) / 2;
            textY = this.panelY + this.panelWidth * 424 / 1000;
            lineH = textH / 3;

            GS60_Android_Main.game.brush.matchVariant(0, 7162669, 0);

            String label1 = "Suggested:";
            GS60_Android_Main.game.drawScaledText(label1, textX, textY, textW, lineH, 1, 0);

            String label2 = "'I would like to switch to";
            GS60_Android_Main.game.drawScaledText(label2, textX, textY + lineH, textW, lineH, 1, 0);

            txtbuf.append("Team ");
            txtbuf.append(GS60_Android_Main.game.boardState.stringTable.getChild("TeamNames").getChildAt(GS60_Android_Main.game.layoutWidth).asString());
            txtbuf.append("'");
            String label3 = txtbuf.toString();
            GS60_Android_Main.game.drawScaledText(label3, textX, textY + lineH * 2, textW, lineH, 1, 0);
        }

        // Button for switching to suggested team
        {
            // Calculate button dimensions
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                // Suggested-team button, placed just below its text with the same per-mille
                // scheme.
                btnWidth = this.panelWidth * 476 / 1000;
                btnHeight = this.panelWidth * 107 / 1000;
                btnX = this.panelX + this.panelWidth * 477 / 1000;
                btnY = this.panelY + this.panelWidth * 163 / 1000;
            } else {
                btnWidth = this.panelWidth * 773 / 1000;
                btnHeight = this.panelWidth * 167 / 1000;
                btnX = this.panelX + (this.panelWidth - btnWidth) / 2;
                btnY = this.panelY + this.panelWidth * 618 / 1000;
            }

            // Load button textures
            if (this.buttonFill == null || !this.buttonFill.isLoaded()) {
                if (this.buttonFill == null) {
                    this.buttonFill = new BitmapTexture();
                }
                this.buttonFill.load("/m2_action_btn_fill.png");
            }
            if (this.buttonStroke == null || !this.buttonStroke.isLoaded()) {
                if (this.buttonStroke == null) {
                    this.buttonStroke = new BitmapTexture();
                }
                this.buttonStroke.load("/m2_action_btn_stroke.png");
            }

            // Each button passes its own value here (17117, 17118, 17119) with the same rectangle
            // twice, and every block that calls drawSprite ends with a popState.
            GS60_Android_Main.game.drawSprite(
                    btnX, btnY, btnWidth, btnHeight,
                    btnX, btnY, btnWidth, btnHeight,
                    17117, 70, 0
            );

            // Fill
            texW = this.buttonFill.getWidth();
            // Nine-slice with corners a third of the texture each way; the fill is tinted per
            // button and the stroke is always 0xFFFFFF, both scaled by game.scrollLimit.
            texH = this.buttonFill.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonFill, btnX, btnY, btnWidth, btnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 16756270, GS60_Android_Main.game.scrollLimit
            );

            // Stroke
            texW = this.buttonStroke.getWidth();
            texH = this.buttonStroke.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonStroke, btnX, btnY, btnWidth, btnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 16777215, GS60_Android_Main.game.scrollLimit
            );

            // Draw flag
            int teamIdx = GS60_Android_Main.game.boardState.loadTeamIcon(GS60_Android_Main.game.layoutWidth);
            // texW now holds the stroke texture's width, the last value assigned. The shift binds
            // after the division, giving (8*texW/60) in 14-bit fixed point; the product with
            // scrollLimit is done in long to avoid int overflow, and the two shifts bring it back
            // to whole pixels. Example: texW 60 and scrollLimit 16384 give 8.
            int iBuf = 8 * texW / 60 << 14;
            iBuf = (int) ((long) iBuf * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            // Horizontal inset, half the vertical one: 4 in the same example.
            int iShadow = 4 * texW / 60 << 14;
            iShadow = (int) ((long) iShadow * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            // Picture height is the button height less both vertical insets, then a 10% margin off
            // each side. Example: btnHeight 134 and iBuf 8 give 118, iPicBuf 11, iPic 96.
            int iPic = btnHeight - iBuf * 2;
            int iPicBuf = iPic * 10 / 100;
            iPic -= iPicBuf * 2;

            // The flag sits past the insets plus one margin; its width keeps the flag image's
            // aspect at height iPic.
            int flagX = btnX + iShadow + iPicBuf;
            int flagY = btnY + iBuf + iPicBuf;
            int flagW = GS60_Android_Main.game.boardState.flagImages[teamIdx].getWidth() * iPic / GS60_Android_Main.game.boardState.flagImages[teamIdx].getHeight();

            if (this.flagImage == null || !this.flagImage.isLoaded()) {
                if (this.flagImage == null) {
                    this.flagImage = new BitmapTexture();
                }
                this.flagImage.load("/menu__flag_stroke_color.png");
            }

            // The team flag is drawn with flagImage as the second texture, in 14-bit fixed-point
            // coordinates, with a tint that differs per button.
            GS60_Android_Main.game.drawCardSprite(GS60_Android_Main.game.boardState.flagImages[teamIdx], this.flagImage, flagX << 14, flagY << 14, flagW << 14, iPic << 14, 12825942, 0, 0, -1);

            // Text label
            GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
            // Cleared because txtbuf still holds the quoted team name drawn in the text above.
            txtbuf.setLength(0);
            txtbuf.append("Team ");
            txtbuf.append(GS60_Android_Main.game.boardState.stringTable.getChild("TeamNames").getChildAt(GS60_Android_Main.game.layoutWidth).asString());

            // The caption is 80% of the picture height and centred on it. It starts one margin
            // past the flag, and its width is what the button leaves after both side insets, the
            // flag and three margins.
            captionH = iPic * 8 / 10;
            GS60_Android_Main.game.drawScaledText(
                    txtbuf.toString(),
                    flagX + iPicBuf + flagW,
                    flagY + (iPic - captionH) / 2,
                    btnWidth - iShadow * 2 - flagW - iPicBuf * 3, captionH, 1, 0
            );

            GS60_Android_Main.game.renderer.popMatrix();
        }

// Current team label
        {
            // Current-team text block, lower in the panel: 302 per mille down in landscape, 845 in
            // portrait.
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                textW = this.panelWidth * 457 / 1000;
                textH = this.panelWidth * 118 / 1000;
                textX = this.panelX + this.panelWidth * 486 / 1000;
                textY = this.panelY + this.panelWidth * 302 / 1000;
                lineH = textH / 3;

                GS60_Android_Main.game.brush.matchVariant(0, 7162669, 0);

                String label1b = "Current:";
                GS60_Android_Main.game.drawScaledText(label1b, textX, textY, textW, lineH, 1, 0);

                String label2b = "'I would like to remain on";
                GS60_Android_Main.game.drawScaledText(label2b, textX, textY + lineH, textW, lineH, 1, 0);

                txtbuf.setLength(0);
                txtbuf.append("Team World!'");
                String label3b = txtbuf.toString();
                GS60_Android_Main.game.drawScaledText(label3b, textX, textY + lineH * 2, textW, lineH, 1, 0);
            } else {
                textW = this.panelWidth * 773 / 1000;
                textH = this.panelWidth * 204 / 1000;
                textX = this.panelX + (this.panelWidth - textW) / 2;
                textY = this.panelY + this.panelWidth * 845 / 1000;
                lineH = textH / 3;

                GS60_Android_Main.game.brush.matchVariant(0, 7162669, 0);

                String label1b = "Current:";
                GS60_Android_Main.game.drawScaledText(label1b, textX, textY, textW, lineH, 1, 0);

                String label2b = "'I would like to remain on";
                GS60_Android_Main.game.drawScaledText(label2b, textX, textY + lineH, textW, lineH, 1, 0);

                txtbuf.setLength(0);
                txtbuf.append("Team World!'");
                String label3b = txtbuf.toString();
                GS60_Android_Main.game.drawScaledText(label3b, textX, textY + lineH * 2, textW, lineH, 1, 0);
            }
        }

// Current team button
        {
            // Current-team button, with the same layout as the first button but lower and with its
            // own fill tint.
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                btnWidth = this.panelWidth * 476 / 1000;
                btnHeight = this.panelWidth * 107 / 1000;
                btnX = this.panelX + this.panelWidth * 477 / 1000;
                btnY = this.panelY + this.panelWidth * 411 / 1000;
            } else {
                btnWidth = this.panelWidth * 773 / 1000;
                btnHeight = this.panelWidth * 167 / 1000;
                btnX = this.panelX + (this.panelWidth - btnWidth) / 2;
                btnY = this.panelY + this.panelWidth * 1041 / 1000;
            }

            // Load button textures
            if (this.buttonFill == null || !this.buttonFill.isLoaded()) {
                if (this.buttonFill == null) {
                    this.buttonFill = new BitmapTexture();
                }
                this.buttonFill.load("/m2_action_btn_fill.png");
            }
            if (this.buttonStroke == null || !this.buttonStroke.isLoaded()) {
                if (this.buttonStroke == null) {
                    this.buttonStroke = new BitmapTexture();
                }
                this.buttonStroke.load("/m2_action_btn_stroke.png");
            }

            GS60_Android_Main.game.drawSprite(
                    btnX, btnY, btnWidth, btnHeight,
                    btnX, btnY, btnWidth, btnHeight,
                    17118, 70, 0
            );

            // Fill
            texW = this.buttonFill.getWidth();
            texH = this.buttonFill.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonFill, btnX, btnY, btnWidth, btnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 15828544, GS60_Android_Main.game.scrollLimit
            );

            // Stroke
            texW = this.buttonStroke.getWidth();
            texH = this.buttonStroke.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonStroke, btnX, btnY, btnWidth, btnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 16777215, GS60_Android_Main.game.scrollLimit
            );

            // Draw flag for the current team
            int teamIdx = GS60_Android_Main.game.boardState.loadTeamIcon(teamIndex);
            // The flag comes from loadTeamIcon(teamIndex), the curState read at the top, while the
            // caption below is fixed text. The insets repeat the first button's arithmetic, again
            // using the stroke width left in texW.
            int iBuf = 8 * texW / 60 << 14;
            iBuf = (int) ((long) iBuf * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            int iShadow = 4 * texW / 60 << 14;
            iShadow = (int) ((long) iShadow * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            int iPic = btnHeight - iBuf * 2;
            int iPicBuf = iPic * 10 / 100;
            iPic -= iPicBuf * 2;

            int flagX = btnX + iShadow + iPicBuf;
            int flagY = btnY + iBuf + iPicBuf;
            int flagW = GS60_Android_Main.game.boardState.flagImages[teamIdx].getWidth() * iPic / GS60_Android_Main.game.boardState.flagImages[teamIdx].getHeight();

            if (this.flagImage == null || !this.flagImage.isLoaded()) {
                if (this.flagImage == null) {
                    this.flagImage = new BitmapTexture();
                }
                this.flagImage.load("/menu__flag_stroke_color.png");
            }

            GS60_Android_Main.game.drawCardSprite(GS60_Android_Main.game.boardState.flagImages[teamIdx], this.flagImage, flagX << 14, flagY << 14, flagW << 14, iPic << 14, 16758056, 0, 0, -1);

            // Text label
            GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
            // Cleared again because it still holds the current-team label text.
            txtbuf.setLength(0);
            txtbuf.append("Team World");
            captionH = iPic * 8 / 10;
            GS60_Android_Main.game.drawScaledText(
                    txtbuf.toString(),
                    flagX + iPicBuf + flagW,
                    flagY + (iPic - captionH) / 2,
                    btnWidth - iShadow * 2 - flagW - iPicBuf * 3, captionH, 1, 0);

            GS60_Android_Main.game.renderer.popMatrix();
        }

// "Pick new team" label - positioned above the "Change Team" button
        {
            // A single line of text, so its height is one line (39 per mille in landscape, 69 in
            // portrait) rather than a three-line block.
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                labelW = this.panelWidth * 457 / 1000;  // label width
                labelH = this.panelWidth * 39 / 1000;   // label height
                labelX = this.panelX + this.panelWidth * 486 / 1000;  // label X
                textY = this.panelY + this.panelWidth * 548 / 1000;  // label Y
            } else {
                labelW = this.panelWidth * 773 / 1000;
                labelH = this.panelWidth * 69 / 1000;
                labelX = this.panelX + (this.panelWidth - labelW) / 2;
                textY = this.panelY + this.panelWidth * 1267 / 1000;
            }

            GS60_Android_Main.game.brush.matchVariant(0, 7162669, 0);

            String label = "Pick a new Team entirely!";
            GS60_Android_Main.game.drawScaledText(label, labelX, textY, labelW, labelH, 1, 0);
        }

// "Change Team" button
        {
            // Change Team button; it has its own width and height variables but reuses btnX and
            // btnY.
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                changeBtnWidth = this.panelWidth * 476 / 1000;
                changeBtnHeight = this.panelWidth * 107 / 1000;
                btnX = this.panelX + this.panelWidth * 477 / 1000;
                btnY = this.panelY + this.panelWidth * 580 / 1000;
            } else {
                changeBtnWidth = this.panelWidth * 773 / 1000;
                changeBtnHeight = this.panelWidth * 167 / 1000;
                btnX = this.panelX + (this.panelWidth - changeBtnWidth) / 2;
                btnY = this.panelY + this.panelWidth * 1330 / 1000;
            }

            // Load button textures
            if (this.buttonFill == null || !this.buttonFill.isLoaded()) {
                if (this.buttonFill == null) {
                    this.buttonFill = new BitmapTexture();
                }
                this.buttonFill.load("/m2_action_btn_fill.png");
            }
            if (this.buttonStroke == null || !this.buttonStroke.isLoaded()) {
                if (this.buttonStroke == null) {
                    this.buttonStroke = new BitmapTexture();
                }
                this.buttonStroke.load("/m2_action_btn_stroke.png");
            }

            GS60_Android_Main.game.drawSprite(
                    btnX, btnY, changeBtnWidth, changeBtnHeight,
                    btnX, btnY, changeBtnWidth, changeBtnHeight,
                    17119, 70, 0
            );

            // Fill
            texW = this.buttonFill.getWidth();
            texH = this.buttonFill.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonFill, btnX, btnY, changeBtnWidth, changeBtnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 13589827, GS60_Android_Main.game.scrollLimit
            );

            // Stroke
            texW = this.buttonStroke.getWidth();
            texH = this.buttonStroke.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonStroke, btnX, btnY, changeBtnWidth, changeBtnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 16777215, GS60_Android_Main.game.scrollLimit
            );

            // Draw flag for team 0
            int teamIdxWorld = GS60_Android_Main.game.boardState.loadTeamIcon(0);
            // Flag from loadTeamIcon(0); the suffixed copies repeat the same inset arithmetic with
            // the stroke width in texW.
            int iBuf2 = 8 * texW / 60 << 14;
            iBuf2 = (int) ((long) iBuf2 * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            int iShadow2 = 4 * texW / 60 << 14;
            iShadow2 = (int) ((long) iShadow2 * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            int iPic2 = changeBtnHeight - iBuf2 * 2;
            int iPicBuf2 = iPic2 * 10 / 100;
            iPic2 -= iPicBuf2 * 2;

            int flagX2 = btnX + iShadow2 + iPicBuf2;
            int flagY2 = btnY + iBuf2 + iPicBuf2;
            int flagW2 = GS60_Android_Main.game.boardState.flagImages[teamIdxWorld].getWidth() * iPic2 / GS60_Android_Main.game.boardState.flagImages[teamIdxWorld].getHeight();

            if (this.flagImage == null || !this.flagImage.isLoaded()) {
                if (this.flagImage == null) {
                    this.flagImage = new BitmapTexture();
                }
                this.flagImage.load("/menu__flag_stroke_color.png");
            }

            // Same flag-plus-overlay call as the other buttons, with this button's own tint.
            GS60_Android_Main.game.drawCardSprite(GS60_Android_Main.game.boardState.flagImages[teamIdxWorld], this.flagImage, flagX2 << 14, flagY2 << 14, flagW2 << 14, iPic2 << 14, 16097601, 0, 0, -1);

            // Text label
            GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
            txtbuf.setLength(0);
            txtbuf.append("Change Team");
            captionH = iPic2 * 8 / 10;
            GS60_Android_Main.game.drawScaledText(
                    txtbuf.toString(),
                    flagX2 + iPicBuf2 + flagW2,
                    flagY2 + (iPic2 - captionH) / 2,
                    changeBtnWidth - iShadow2 * 2 - flagW2 - iPicBuf2 * 3, captionH, 1, 0);

            GS60_Android_Main.game.renderer.popMatrix();


            // The last popState of the method. Each of the three button blocks pops once after its
            // drawSprite call, and this block pops a second time. The closing path returns before
            // pushTransform, so adding or removing a block means keeping these calls matched.
            GS60_Android_Main.game.renderer.popMatrix();
        }
    }

    /*
     * Draws a four-entry leaderboard row and an animated theme-store panel with a close button and a
     * pulsing logo, using the shared game object for textures, palette colours, text and a layered
     * renderer. Each texture is created and loaded the first time it is needed, and reloaded whenever
     * it reports not loaded. Row data comes from the parallel rowNames and rowPlayerIds arrays. The
     * panel's open or close animation is driven by startTime and closing. drawThemeStore recomputes
     * the panel rectangle on every frame and stores it in panelX, panelY, panelWidth and panelHeight.
     */
    public BitmapTexture rowStrokeImage;
    public BitmapTexture rowFillImage;
    public BitmapTexture cellStrokeImage;
    public BitmapTexture pillFillImage;
    public BitmapTexture pillStrokeImage;
    public BitmapTexture closeImage;
    public BitmapTexture logoImage;
    public BitmapTexture portraitTopImage;
    public BitmapTexture portraitBottomImage;
    public BitmapTexture landscapeLeftImage;
    public BitmapTexture landscapeRightImage;
    public int[] rowPlayerIds = new int[4];

    /**
     * Draws one row: a nine-slice background, an avatar cell on the left, a rank pill, the player
     * label under it, and a right-aligned score pill. All insets scale with width against a
     * 750-pixel reference.
     */
    public void drawLeaderboardRow(int rowIndex, int x, int y, int width, int height, int spare0, int pillWidth,
            int pillHeight, int scoreTextWidth, int spare1, int spare2, long score, int rank) {
        // One buffer is reset and reused for both the rank text and the score text.
        StringBuffer stringBuffer = new StringBuffer(1024);
        // If the texture has been released, isLoaded is false, so the texture is loaded again here
        // instead of being drawn unloaded.
        if (this.rowStrokeImage == null || !this.rowStrokeImage.isLoaded()) {
            if (this.rowStrokeImage == null) {
                this.rowStrokeImage = new BitmapTexture();
            }
            this.rowStrokeImage.load("/m2_leaderboard_row_stroke_color.png");
        }
        if (this.rowFillImage == null || !this.rowFillImage.isLoaded()) {
            if (this.rowFillImage == null) {
                this.rowFillImage = new BitmapTexture();
            }
            this.rowFillImage.load("/m2_leaderboard_row_fill_color.png");
        }
        // rowIndex outside 0..3 throws ArrayIndexOutOfBoundsException here.
        int playerId = this.rowPlayerIds[rowIndex];
        String rowName = this.rowNames[rowIndex];
        String selectedName;
        // true unless this row belongs to the signed-in player
        boolean notSelf;
        // The row is highlighted only while the animator is active and the row name equals
        // selectedName exactly; a null selectedName always gives an unhighlighted row.
        if (GS60_Android_Main.game.animator.isActive() && (selectedName = GS60_Android_Main.game.selectedName) != null
                && rowName.compareTo(selectedName) == 0) {
            notSelf = false;
        } else {
            notSelf = true;
        }
        int strokeWidth = this.rowStrokeImage.getWidth();
        int strokeHeight = this.rowStrokeImage.getHeight();
        // Corner insets are a third of the source image on each axis, and the palette index
        // switches between the normal and highlighted variant.
        GS60_Android_Main.game.measureSpriteAlt(this.rowStrokeImage, x, y, width, height, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 3, 0, 0, 1, GS60_Android_Main.game.boardState.getValue(2, notSelf ? 12 : 37));
        int fillWidth = this.rowFillImage.getWidth();
        int fillHeight = this.rowFillImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.rowFillImage, x, y, width, height, fillWidth, fillHeight, fillWidth / 3, fillHeight / 3, 0, 0, 1, GS60_Android_Main.game.boardState.getValue(2, notSelf ? 11 : 36));
        // Example: width 750 gives margin 10 and doubleMargin 20, and width 600 gives 8 and 16, so
        // the avatar cell is a square with one margin of space above and below it.
        int margin = width * 10 / 750;
        int cellX = x + margin;
        int cellY = y + margin;
        int doubleMargin = width * 20 / 750;
        int cellSize = height - doubleMargin;
        String ownName;
        int avatarKind;
        // A row with no player id (-1) whose name matches selectedName is drawn as avatar kind 0
        // with id 0. Unlike the highlight test, this does not require the animator to be active.
        if (playerId == -1 && (ownName = GS60_Android_Main.game.selectedName) != null && rowName.compareTo(ownName) == 0) {
            playerId = 0;
            avatarKind = 0;
        } else {
            avatarKind = 2;
        }
        if (GS60_Android_Main.game.animator.drawPictureWithFlags(cellX, cellY, cellSize, cellSize, avatarKind, playerId, false, this.clickCount > 1)) {
            ++this.clickCount;
        }
        if (this.cellStrokeImage == null || !this.cellStrokeImage.isLoaded()) {
            if (this.cellStrokeImage == null) {
                this.cellStrokeImage = new BitmapTexture();
            }
            this.cellStrokeImage.load("/m2_sticker_cell_stroke.png");
        }
        // coordinates passed to the renderer are fixed point with 14 fraction bits
        GS60_Android_Main.game.renderer.drawQuadTextured(this.cellStrokeImage, cellX << 14, cellY << 14, cellX + cellSize << 14, cellY << 14, cellX << 14, cellY + cellSize << 14, cellX + cellSize << 14, cellY + cellSize << 14, 0, 0, this.cellStrokeImage.getWidth() << 14, this.cellStrokeImage.getHeight() << 14, GS60_Android_Main.game.boardState.getValue(2, 37), 0, 0, 0);
        if (this.pillFillImage == null || !this.pillFillImage.isLoaded()) {
            if (this.pillFillImage == null) {
                this.pillFillImage = new BitmapTexture();
            }
            this.pillFillImage.load("/m2_leaderboard_rank_score_pill_fill_color.png");
        }
        if (this.pillStrokeImage == null || !this.pillStrokeImage.isLoaded()) {
            if (this.pillStrokeImage == null) {
                this.pillStrokeImage = new BitmapTexture();
            }
            this.pillStrokeImage.load("/m2_leaderboard_rank_score_pill_stroke_color.png");
        }
        // Example with pillHeight 40: textHeight 32, textInset 10, textGap 8, rank text 4 px below
        // the pill top, text width reduced by textPadding 20.
        int textHeight = pillHeight * 8 / 10;
        // The rank pill starts one margin to the right of the avatar cell, and the player label
        // below it shares the same left edge.
        int pillX = cellX + (cellSize + margin);
        int pillY = y + width * 15 / 750;
        int pillStrokeWidth = this.pillStrokeImage.getWidth();
        int pillStrokeHeight = this.pillStrokeImage.getHeight();
        // Pills use half the source height as the vertical inset, so the ends stay rounded at any
        // pill height.
        GS60_Android_Main.game.measureSpriteAlt(this.pillStrokeImage, pillX, pillY, pillWidth, pillHeight, pillStrokeWidth, pillStrokeHeight, pillStrokeWidth / 3, pillStrokeHeight / 2, 0, 0, 9, GS60_Android_Main.game.boardState.getValue(2, notSelf ? 23 : 16));
        int pillFillWidth = this.pillFillImage.getWidth();
        int pillFillHeight = this.pillFillImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillFillImage, pillX, pillY, pillWidth, pillHeight, pillFillWidth, pillFillHeight, pillFillWidth / 3, pillFillHeight / 2, 0, 0, 9, GS60_Android_Main.game.boardState.getValue(2, notSelf ? 23 : 16));
        GS60_Android_Main.game.brush.matchVariant(0, GS60_Android_Main.game.boardState.getValue(2, 0), 0);
        stringBuffer.setLength(0);
        stringBuffer.append("Rank: ");
        stringBuffer.append(rank);
        String rankText = stringBuffer.toString();
        int textInset = pillHeight / 4;
        int textGap = pillHeight - textHeight;
        int rankTextY = pillY + textGap * 52 / 100;
        int textPadding = pillHeight / 2;
        GS60_Android_Main.game.drawScaledText(rankText, pillX + textInset, rankTextY, pillWidth - textPadding, textHeight, 0, 0);
        int nameHeight = pillHeight * 9 / 10;
        // The label is bottom-aligned inside the row, one margin above its lower edge.
        int nameY = y + height - margin - nameHeight;
        int nameWidth = width - height - doubleMargin;
        GS60_Android_Main.game.brush.matchVariant(0, GS60_Android_Main.game.boardState.getValue(2, notSelf ? 23 : 35), 0);
        GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.animator.getFriendName(avatarKind, playerId), pillX, nameY, nameWidth, nameHeight, 0, 0);
        GS60_Android_Main.game.brush.matchVariant(0, GS60_Android_Main.game.boardState.getLevelValue(10), 0);
        // The score pill gets the width left after the rank pill, the avatar and a 120/750 share
        // of the row. It shrinks to fit the text when the text is narrower. Example: width 750,
        // pillWidth 200, cellSize 80 leaves 350; scoreTextWidth 150 with pillHeight 40 fits in
        // 150+13*2=176, so the pill becomes 176 wide.
        int scorePillWidth = width - pillWidth - cellSize - width * 120 / 750;
        int fittedWidth = scoreTextWidth + pillHeight / 3 * 2;
        if (fittedWidth <= scorePillWidth) {
            scorePillWidth = fittedWidth;
        }
        // The score pill is right-aligned, one margin in from the row's right edge.
        int scorePillX = x + width - margin - scorePillWidth;
        int scoreStrokeWidth = this.pillStrokeImage.getWidth();
        int scoreStrokeHeight = this.pillStrokeImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillStrokeImage, scorePillX, pillY, scorePillWidth, pillHeight, scoreStrokeWidth, scoreStrokeHeight, scoreStrokeWidth / 3, scoreStrokeHeight / 2, 0, 0, 9, GS60_Android_Main.game.boardState.getValue(2, notSelf ? 23 : 16));
        int scoreFillWidth = this.pillFillImage.getWidth();
        int scoreFillHeight = this.pillFillImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillFillImage, scorePillX, pillY, scorePillWidth, pillHeight, scoreFillWidth, scoreFillHeight, scoreFillWidth / 3, scoreFillHeight / 2, 0, 0, 9, GS60_Android_Main.game.boardState.getLevelValue(0));
        stringBuffer.setLength(0);
        stringBuffer.append("Score: ");
        GS60_Android_Main.game.boardState.appendScore(stringBuffer, 128, score);
        // Unlike the rank text, the score text is offset by half the gap, which centres it
        // vertically in the pill.
        GS60_Android_Main.game.drawScaledText(stringBuffer.toString(), scorePillX + textInset, pillY + textGap / 2, scorePillWidth - textPadding, textHeight, 1, 0);
    }

    /**
     * Draws the theme-store panel for one frame. It opens over 420 ms, closes over 420 ms when
     * closing2 is set, and after a finished close it releases sprites and returns without drawing.
     * Layout depends on whether the screen is portrait or landscape.
     */
    public void drawThemeStore() {
        // The long uptime is narrowed to int, so the value can wrap; the negative check below
        // restarts the timer rather than running with a negative elapsed time.
        int now = (int) SystemClock.uptimeMillis();
        if (this.startTime == 0) {
            this.startTime = now;
        }
        int elapsed = now - this.startTime;
        if (elapsed < 0) {
            this.startTime = now;
            elapsed = 0;
        }
        // 16384 is a scale of 1.0 in fixed point
        int scale;
        if (elapsed < 420) {
            if (16 < GS60_Android_Main.game.frameDelta) {
                GS60_Android_Main.game.frameDelta = 16;
            }
            // During the animation, closing mirrors opening: the same progress value is subtracted
            // from full scale instead of used directly.
            int progress = GS60_Android_Main.game.getCardOffset(elapsed, 420);
            scale = this.closing2 ? 16384 - progress : progress;
        } else {
            // Once the 420 ms close has elapsed, animState is reset to 0 and homeScreen.levelDone
            // is cleared before returning, so no panel is drawn on this frame.
            if (this.closing2) {
                this.releaseSprites();
                this.animState = 0;
                GS60_Android_Main.game.homeScreen.levelDone = false;
                return;
            }
            scale = 16384;
        }
        // The previous HUD flags are returned here and restored only after the panel layers are
        // popped.
        int savedHudFlags = GS60_Android_Main.game.setHudFlags(15, false);
        int screenWidth = GS60_Android_Main.game.screenWidth;
        int screenHeight = GS60_Android_Main.game.screenHeight;
        // Bar size is 66/768 of the shorter screen side; for example, 1080x1920 gives 71280/768 =
        // 92.
        int barSize = (screenWidth > screenHeight ? screenHeight * 66 : screenWidth * 66) / 768;
        if (screenHeight > screenWidth) {
            if (this.portraitTopImage == null || !this.portraitTopImage.isLoaded()) {
                if (this.portraitTopImage == null) {
                    this.portraitTopImage = new BitmapTexture();
                }
                this.portraitTopImage.load("/m_explore_theme_store_portrait_t.png");
            }
            if (this.portraitBottomImage == null || !this.portraitBottomImage.isLoaded()) {
                if (this.portraitBottomImage == null) {
                    this.portraitBottomImage = new BitmapTexture();
                }
                this.portraitBottomImage.load("/m_explore_theme_store_portrait_b.png");
            }
            int imageWidth = this.portraitTopImage.getWidth();
            int imageHeight = this.portraitTopImage.getHeight();
            int height = GS60_Android_Main.game.screenHeight;
            int width = GS60_Android_Main.game.screenWidth;
            // The aspect is long side over short side in 14-bit fixed point, so 22937 marks a
            // ratio of about 1.4. Example: 1080x1920 gives 29127, which selects the wider 910/1000
            // panel.
            int aspect = height > width ? (height << 14) / width : (width << 14) / height;
            // Height is twice the top image scaled to the panel width, because the top and bottom
            // halves are stacked.
            int fullHeight = (this.panelWidth = screenWidth * (aspect <= 22937 ? 750 : 910) / 1000) * imageHeight / imageWidth * 2;
            this.panelHeight = fullHeight;
            int top = (height - fullHeight) / 2;
            this.panelY = top;
            int minTop = barSize + barSize / 5;
            // If the centred panel would start above minTop, the height shrinks by twice the
            // overlap, which keeps it centred with its top at about minTop. Example: top 80,
            // minTop 110 removes 60 px. The width is then rescaled to keep the image ratio.
            if (top < minTop) {
                int shrunkHeight = fullHeight - (minTop - top) * 2;
                this.panelHeight = shrunkHeight;
                this.panelWidth = shrunkHeight * imageWidth / imageHeight / 2;
                this.panelY = (height - shrunkHeight) / 2;
            }
            // The panel is also cut off at the bottom inset, with the width again derived from the
            // new height.
            if (this.panelY + this.panelHeight > height - GS60_Android_Main.game.gameState.getVisibleBannerHeight()) {
                this.panelWidth = (this.panelHeight = GS60_Android_Main.game.screenHeight - GS60_Android_Main.game.gameState.getVisibleBannerHeight() - this.panelY) * imageWidth / imageHeight / 2;
            }
        } else {
            if (this.landscapeLeftImage == null || !this.landscapeLeftImage.isLoaded()) {
                if (this.landscapeLeftImage == null) {
                    this.landscapeLeftImage = new BitmapTexture();
                }
                this.landscapeLeftImage.load("/m_explore_theme_store_landscape_l.png");
            }
            if (this.landscapeRightImage == null || !this.landscapeRightImage.isLoaded()) {
                if (this.landscapeRightImage == null) {
                    this.landscapeRightImage = new BitmapTexture();
                }
                this.landscapeRightImage.load("/m_explore_theme_store_landscape_r.png");
            }
            int imageWidth = this.landscapeLeftImage.getWidth();
            int imageHeight = this.landscapeLeftImage.getHeight();
            int height = GS60_Android_Main.game.screenHeight;
            int width = GS60_Android_Main.game.screenWidth;
            int aspect = height > width ? (height << 14) / width : (width << 14) / height;
            // In landscape the height is chosen first, and the width is two left-image widths at
            // that height because the halves sit side by side.
            int fullWidth = this.panelWidth = (this.panelHeight = (aspect <= 22937 ? 680 : 850) * height / 1000) * imageWidth / imageHeight * 2;
            // Width is capped at 98% of the screen, with the height recomputed from the capped
            // width.
            int maxWidth = screenWidth * 98 / 100;
            if (fullWidth > maxWidth) {
                this.panelWidth = maxWidth;
                this.panelHeight = maxWidth / 2 * imageHeight / imageWidth;
            }
            int currentHeight = this.panelHeight;
            int top = (height - currentHeight) / 2;
            this.panelY = top;
            int minTop = barSize + barSize / 5;
            if (top < minTop) {
                this.panelY = (height - (this.panelHeight = currentHeight - (minTop - top) * 2)) / 2;
            }
            if (this.panelY + this.panelHeight > height - GS60_Android_Main.game.gameState.getVisibleBannerHeight()) {
                this.panelHeight = GS60_Android_Main.game.screenHeight - GS60_Android_Main.game.gameState.getVisibleBannerHeight() - this.panelY;
            }
            // Width is always rederived from the final height here, so any earlier height clamp
            // also narrows the panel.
            this.panelWidth = this.panelHeight * imageWidth / imageHeight * 2;
        }
        // Horizontally the panel is centred in the origin area, not on the whole screen.
        this.panelX = this.originX + (this.areaWidth - this.panelWidth) / 2;
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 51004, 24);
        GS60_Android_Main.game.renderer.clipAndDraw(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 51005, 24);
        // The open/close scale pivots on the panel's horizontal centre and the screen's vertical
        // centre.
        GS60_Android_Main.game.renderer.transform(scale, scale, this.panelX + this.panelWidth / 2 << 14, GS60_Android_Main.game.screenHeight / 2 << 14, 0);
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            int left = this.panelX;
            int top = this.panelY;
            int topImageWidth = this.portraitTopImage.getWidth();
            int topImageHeight = this.portraitTopImage.getHeight();
            int width = this.panelWidth;
            // The top image is scaled to the panel width, and the bottom image is drawn directly
            // beneath it at its own scaled height.
            int topHeight = width * topImageHeight / topImageWidth;
            int leftX = left << 14;
            int topY = top << 14;
            int rightX = left + width << 14;
            int middle = top + topHeight;
            int middleY = middle << 14;
            GS60_Android_Main.game.renderer.drawQuadTextured(this.portraitTopImage, leftX, topY, rightX, topY, leftX, middleY, rightX, middleY, 0, 0, topImageWidth << 14, topImageHeight << 14, 16777215, 0, 0, 0);
            int bottomImageWidth = this.portraitBottomImage.getWidth();
            int bottomImageHeight = this.portraitBottomImage.getHeight();
            int bottomHeight = width * bottomImageHeight / bottomImageWidth;
            int bottomY = middle + bottomHeight << 14;
            GS60_Android_Main.game.renderer.drawQuadTextured(this.portraitBottomImage, leftX, middleY, rightX, middleY, leftX, bottomY, rightX, bottomY, 0, 0, bottomImageWidth << 14, bottomImageHeight << 14, 16777215, 0, 0, 0);
        } else {
            int leftImageWidth = this.landscapeLeftImage.getWidth();
            int leftImageHeight = this.landscapeLeftImage.getHeight();
            int left = this.panelX;
            int top = this.panelY;
            int height = this.panelHeight;
            // The left image is scaled to the panel height, and the right image starts at the
            // split where the left one ends.
            int leftWidth = height * leftImageWidth / leftImageHeight;
            int leftX = left << 14;
            int topY = top << 14;
            int split = left + leftWidth;
            int splitX = split << 14;
            int bottomY = top + height << 14;
            GS60_Android_Main.game.renderer.drawQuadTextured(this.landscapeLeftImage, leftX, topY, splitX, topY, leftX, bottomY, splitX, bottomY, 0, 0, leftImageWidth << 14, leftImageHeight << 14, 16777215, 0, 0, 0);
            int rightImageWidth = this.landscapeRightImage.getWidth();
            int rightImageHeight = this.landscapeRightImage.getHeight();
            int rightWidth = height * rightImageWidth / rightImageHeight;
            int rightX = split + rightWidth << 14;
            GS60_Android_Main.game.renderer.drawQuadTextured(this.landscapeRightImage, splitX, topY, rightX, topY, splitX, bottomY, rightX, bottomY, 0, 0, rightImageWidth << 14, rightImageHeight << 14, 16777215, 0, 0, 0);
        }
        if (this.closeImage == null || !this.closeImage.isLoaded()) {
            if (this.closeImage == null) {
                this.closeImage = new BitmapTexture();
            }
            this.closeImage.load("/m2_x2.png");
        }
        int closeImageWidth = this.closeImage.getWidth();
        int closeImageHeight = this.closeImage.getHeight();
        int closeWidth;
        int closeHeight;
        int closeX;
        int raise;
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            // The close button is placed at a fixed fraction across the panel width and raised
            // above the panel's top edge. Its size and the raise follow the panel width in
            // portrait and the panel height in landscape.
            closeWidth = this.panelWidth * 16 / 100;
            closeHeight = closeWidth * closeImageHeight / closeImageWidth;
            closeX = this.panelX + this.panelWidth * 901 / 1023;
            raise = this.panelWidth * 9 / 100;
        } else {
            closeWidth = this.panelHeight * 15 / 100;
            closeHeight = closeWidth * closeImageHeight / closeImageWidth;
            closeX = this.panelX + this.panelWidth * 1329 / 1586;
            raise = this.panelHeight * 7 / 100;
        }
        int closeY = this.panelY - raise;
        GS60_Android_Main.game.drawSprite(closeX, closeY, closeWidth, closeHeight, closeX, closeY, closeWidth, closeHeight, 51004, 70, 0);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.closeImage, closeX << 14, closeY << 14, closeX + closeWidth << 14, closeY << 14, closeX << 14, closeY + closeHeight << 14, closeX + closeWidth << 14, closeY + closeHeight << 14, 0, 0, closeImageWidth << 14, closeImageHeight << 14, 16777215, 0, 0, 0);
        // These pops remove the scale transform and the panel layer. The full-screen layer pushed
        // first stays active for the logo and is removed by the final pop.
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.setHudFlags(savedHudFlags, true);
        screenHeight = GS60_Android_Main.game.screenHeight;
        screenWidth = GS60_Android_Main.game.screenWidth;
        int aspect = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight;
        // A tall portrait screen is one taller than about 1.4 times its width; it uses a small
        // fixed gap and a longer bar.
        boolean tallPortrait = aspect > 22937 && screenHeight > screenWidth;
        int gap = tallPortrait ? screenWidth * 10 / 768 : GS60_Android_Main.game.homeScreen.iconSize / 5;
        int barLength = screenWidth > screenHeight ? (screenHeight + GS60_Android_Main.game.gameState.getVisibleBannerHeight()) * 66 / 768
                : (aspect <= 22937 ? screenWidth * 66 : screenWidth * 84) / 768;
        int logoX;
        if (tallPortrait) {
            logoX = this.originX + gap + barLength + gap;
        } else {
            logoX = this.originX + gap + barLength * 3 / 2;
        }
        int halfButtonHeight = GS60_Android_Main.game.homeScreen.iconSize / 2;
        // The half-button-height terms cancel exactly because both are the same integer, so logoY
        // is just the gap, plus 5/72 of the bar length on tall portrait screens.
        int logoY = halfButtonHeight + (tallPortrait ? gap + barLength * 5 / 72 : gap) - GS60_Android_Main.game.homeScreen.iconSize / 2;
        // the logo pulses during the first 2400 ms of every 4400 ms cycle
        int cycle;
        int pulse;
        // Within the pulse window, cycle % 800 restarts the pulse every 800 ms, giving three
        // pulses. While closing, the logo stays at full scale.
        if (!this.closing2 && (cycle = elapsed % 4400) <= 2400) {
            pulse = GS60_Android_Main.game.scaleBySize(cycle % 800, 800, 1638);
        } else {
            pulse = 16384;
        }
        // The pulse scales the logo about the centre of its button-sized box.
        GS60_Android_Main.game.renderer.transform(pulse, pulse, GS60_Android_Main.game.homeScreen.iconSize / 2 + logoX << 14, GS60_Android_Main.game.homeScreen.iconSize / 2 + logoY << 14, 0);
        int buttonWidth = GS60_Android_Main.game.homeScreen.iconSize;
        int buttonHeight = GS60_Android_Main.game.homeScreen.iconSize;
        GS60_Android_Main.game.drawSprite(logoX, logoY, buttonWidth, buttonHeight, logoX, logoY, buttonWidth, buttonHeight, 51005, 50, 0);
        GS60_Android_Main.game.homeScreen.drawHudButton(logoX, logoY, 6);
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.popMatrix();
    }

        /*
         * Draws a leaderboard panel that cannot show scores: it loads its textures on first use, fills and
         * patterns the interior, layers nine-slice frames over it, then draws a spinning reload button, a
         * "Retry" label, an optional "Cancel" button, a wrapped status message and a pulsing no-network
         * icon. All drawing goes through the shared GS60_Android_Main.game object and its renderer, so
         * every pushTransform is matched by a popTransform, and renderer.alpha is set back to 255 after
         * each translucent draw. The fields startTime, animState and loadStatus, set outside this method,
         * pick the spin timing and the message text.
         */
        public BitmapTexture noNetworkIcon;

        public BitmapTexture loadingIcon;

        public BitmapTexture innerFrameStroke;

        public BitmapTexture innerFrameFill;

        public BitmapTexture background;

        public BitmapTexture border;

        /**
         * The value 8 changes the offline message to "Data is not available!"; any other value
         * keeps the network-required text.
         */
        public int loadStatus;

        /**
         * Coordinates are in screen pixels, and most inner sizes scale with the frame width
         * against a base of 830, so the layout keeps its proportions at any panel size.
         */
        public void drawPanel(int x, int y, int width, int height)
        {
            // Each texture is created once and then loaded again on every call until isLoaded()
            // reports true, so a failed or pending load is retried on the next frame.
            if (background == null || !background.isLoaded())
            {
                if (background == null)
                {
                    background = new BitmapTexture();
                }

                background.load("/m2_wallpaper_pattern_3.png");
            }

            if (border == null || !border.isLoaded())
            {
                if (border == null)
                {
                    border = new BitmapTexture();
                }

                border.load("/m2__pregame_border.png");
            }

            if (logoImage == null || !logoImage.isLoaded())
            {
                if (logoImage == null)
                {
                    logoImage = new BitmapTexture();
                }

                logoImage.load("/m2__pregame_frame.png");
            }

            if (innerFrameFill == null || !innerFrameFill.isLoaded())
            {
                if (innerFrameFill == null)
                {
                    innerFrameFill = new BitmapTexture();
                }

                innerFrameFill.load("/m2_leaderboard_inner_frame_fill_color.png");
            }

            if (innerFrameStroke == null || !innerFrameStroke.isLoaded())
            {
                if (innerFrameStroke == null)
                {
                    innerFrameStroke = new BitmapTexture();
                }

                innerFrameStroke.load("/m2_leaderboard_inner_frame_stroke_color.png");
            }

            if (noNetworkIcon == null || !noNetworkIcon.isLoaded())
            {
                if (noNetworkIcon == null)
                {
                    noNetworkIcon = new BitmapTexture();
                }

                noNetworkIcon.load("/m2_large_nonet_icon.png");
            }

            if (loadingIcon == null || !loadingIcon.isLoaded())
            {
                if (loadingIcon == null)
                {
                    loadingIcon = new BitmapTexture();
                }

                loadingIcon.load("/m2_posgame_loading.png");
            }

            // The border inset is 23/120 of the border image width, scaled by uiScale in 14-bit
            // fixed point (16384 = 1.0). For example, a 120-pixel border at uiScale 16384 gives
            // (23<<14)*16384>>14>>14 = 23 pixels.
            int bdW = (int)((long)((border.getWidth() * 23) / 120 << 14) * GS60_Android_Main.game.uiScale >> 14) >> 14;
            int interior_x = x + bdW;
            int interior_y = y + bdW;
            int interior_width = width - (bdW * 2);
            int interior_height = height - (bdW * 2);
            GS60_Android_Main.game.setScroll2(0xffdbb0);
            GS60_Android_Main.game.fillRect(interior_x, interior_y, interior_width, interior_height);
            // The pattern is scaled so one background image spans 10/79 of the interior width.
            // With an interior 790 pixels wide and a 50-pixel image, dartSize is 100 and s =
            // (100<<14)/50 = 32768 (2.0).
            int dartSize = (interior_width * 10) / 79;
            int s = ((dartSize << 14) / background.getWidth());
            GS60_Android_Main.game.renderer.transform(s, s, interior_x << 14, interior_y << 14, 0);
            // ar is the inverse of s in 14-bit fixed point (2^28/s), and m1 and m2 are the
            // interior size divided by the scale. For s = 2.0, ar = 8192, and m1 = 395 for a
            // 790-pixel interior, so the quad fills the whole interior once the transform doubles
            // it.
            long ar = (int)((long)(1 << 28) / s);
            int m1 = ((int)((interior_width << 14) * ar >> 14) >> 14), m2 = ((int)((interior_height << 14) * ar >> 14) >> 14);
            GS60_Android_Main.game.renderer.alpha = 127;
            GS60_Android_Main.game.renderer.drawQuadTextured(background, interior_x << 14, interior_y << 14, (interior_x + m1) << 14, interior_y << 14,
                interior_x << 14, (interior_y + m2) << 14, (interior_x + m1) << 14, (interior_y + m2) << 14, 0, 0, m1 << 14, m2 << 14,
                0xffffff, 0, 0, 0);
            GS60_Android_Main.game.renderer.alpha = 255;
            GS60_Android_Main.game.renderer.popMatrix();
            int w, h;
            w = logoImage.getWidth();
            h = logoImage.getHeight();
            int centerX = w / 3;
            int centerY = h / 3;

            GS60_Android_Main.game.drawNineSlice(logoImage, x, y, width, height, w, h, centerX, centerY, 0, 0, 1, 0xf5c08a, GS60_Android_Main.game.uiScale);
            w = border.getWidth();
            h = border.getHeight();
            GS60_Android_Main.game.drawNineSlice(border, x, y, width, height, w, h, w / 3, h / 3, 0, 0, 1, 0xffffff, GS60_Android_Main.game.uiScale);
            // The inner frame is inset by 42/120 of the border width, again scaled by uiScale, so
            // it sits inside the border art.
            int fSize = (int)((long)((border.getWidth() * 42) / 120 << 14) * GS60_Android_Main.game.uiScale >> 14) >> 14;
            int frame_x = x + fSize;
            int frame_y = y + fSize;
            int frame_width = width - (fSize * 2);
            int frame_height = height - (fSize * 2);
            GS60_Android_Main.game.renderer.alpha = 127;
            GS60_Android_Main.game.drawNineSlice(innerFrameFill, frame_x, frame_y, frame_width, frame_height, innerFrameFill.getWidth(), innerFrameFill.getHeight(),
                innerFrameFill.getWidth() / 3,
                innerFrameFill.getHeight() / 3, 0, 0, 1, 0xffffff, GS60_Android_Main.game.uiScale);
            GS60_Android_Main.game.renderer.alpha = 255;
            GS60_Android_Main.game.drawNineSlice(innerFrameStroke, frame_x, frame_y, frame_width, frame_height, innerFrameStroke.getWidth(), innerFrameStroke.getHeight(),
                innerFrameStroke.getWidth() / 3, innerFrameStroke.getHeight() / 3, 0, 0, 1, 0xffffff, GS60_Android_Main.game.uiScale);
            // bw is the reload button's side, 60/830 of the frame width, placed in the frame's
            // top-right corner and inset by bdSize. sm adds a quarter of the button size on each
            // side of the touch area.
            int bdSize = (int)((long)((border.getWidth() * 5) / 120 << 14) * GS60_Android_Main.game.uiScale >> 14) >> 14;
            int bw = frame_width * 60 / 830;

            int bX = frame_x + frame_width - bw - bdSize;
            int bY = frame_y + bdSize;
            int sm = (bw / 4);
            // Shrink the button slightly while it is pressed
            if (GS60_Android_Main.game.renderer.clipAndDraw(bX - sm, bY - sm, bw + (sm * 2), bw + (sm * 2), 1150, 792))
            {
                // m1 is reused here as a 14-bit scale: 15564 is about 0.95 of 16384, so a pressed
                // control shrinks by about 5% about its centre.
                m1 = 15564;
            }
            else
            {
                m1 = 16384;
            }

            int elapsed = (int)SystemClock.uptimeMillis() - startTime;
            int dartRot = 0;
            int rotMult = 2000;
            // fM runs from 0 to 1999 ms. (fM<<14)/2000 turns it into a fraction of 16384, so at fM
            // = 500 dartRot is 4096; the multiply by 16384 and shift by 14 leave that value
            // unchanged. The icon rotates only while the state chosen by animState is active or
            // pending; otherwise dartRot stays 0.
            int fM = elapsed % rotMult; // position within the spin cycle
            if ((animState == 1) && (GS60_Android_Main.game.boardState.active || GS60_Android_Main.game.boardState.pending))
            {
                dartRot = (int)((((fM << 14)) / rotMult) * 16384L >> 14);
            }
            else if ((animState == 3) && (GS60_Android_Main.game.boardState.active3 || GS60_Android_Main.game.boardState.isReady))
            {
                dartRot = (int)((((fM << 14)) / rotMult) * 16384L >> 14);
            }
            else if (animState == 2 && GS60_Android_Main.game.activeMenu.busy)
            {
                dartRot = (int)((((fM << 14)) / rotMult) * 16384L >> 14);
            }
            else if (animState == 4 && (GS60_Android_Main.game.boardState.visible || GS60_Android_Main.game.boardState.dailyScoreDirty))
            {
                dartRot = (int)((((fM << 14)) / rotMult) * 16384L >> 14);
            }

            GS60_Android_Main.game.renderer.transform(m1, m1, (bX + (bw / 2)) << 14, (bY + (bw / 2)) << 14, dartRot);
            GS60_Android_Main.game.renderer.drawQuadTextured(loadingIcon, bX << 14, bY << 14, (bX + bw) << 14, bY << 14, bX << 14, (bY + bw) << 14, (bX + bw) << 14,
                (bY + bw) << 14, 0, 0, loadingIcon.getWidth() << 14, loadingIcon.getHeight() << 14, 0xffffff, 0, 0, 0);

            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.brush.matchVariant(0, 0x511a0a, 0);
            // The "Retry" label box sits just left of the reload button. It is lowered by 17% of
            // the button size and is 173/830 by 50/830 of the frame width.
            int rcw = frame_width * 173 / 830;
            int rcx = bX - rcw;
            int rcy = bY + bw * 17 / 100;
            int rch = frame_width * 50 / 830;

            if (GS60_Android_Main.game.renderer.clipAndDraw(rcx - sm, rcy - sm, rcw + (sm * 2), rch + (sm * 2), 1150, 792))
            {
                m1 = 15564;
            }
            else
            {
                m1 = 16384;
            }

            GS60_Android_Main.game.renderer.transform(m1, m1, (rcx + (rcw / 2)) << 14, (rcy + (rch / 2)) << 14, 0);
            GS60_Android_Main.game.drawScaledText("Retry", rcx, rcy, rcw, rch, 2, 0);
            GS60_Android_Main.game.renderer.popMatrix();
            // bX is reused from here on as the lowest y the message may reach, starting at the
            // frame's bottom edge.
            bX = frame_y + frame_height;
            if (animState == 1)
            {
                int bBdSize = (int)(((long)((border.getWidth() * 3) / 120 << 14) << 14) / GS60_Android_Main.game.uiScale) >> 14;
                int cBBW = frame_width * 330 / 830;
                int cBBH = frame_width * 110 / 830;
                int cBBX = x + ((width - cBBW) / 2);
                // When animState is 1, a centred "Cancel" button, 330/830 by 110/830 of the frame
                // width, is placed above the frame bottom, and bX is raised to its top edge so the
                // message stays above it.
                bX = bX - cBBH - bBdSize;
                GS60_Android_Main.game.brush.matchVariant(0, 0x502302, 0);
                GS60_Android_Main.game.drawLabelText("Cancel", 1151, 50, cBBX, bX, cBBW, cBBH, cBBW * 75 / 100,
                    cBBH * 6 / 10, 0, true, true);
            }

            // Draw either data not available or need to be logged in/retry messages
            int fm = frame_width / 2 + frame_x;
            // The message area is centred on fm, starts 78/830 of the frame width below the frame
            // top, and is 546/830 of the frame width wide.
            int sY = frame_width * 78 / 830 + frame_y;
            int tW = frame_width * 546 / 830;
            int tH = frame_width * 64 / 830;
            int fontMetric;

            // Shrink the text until it fits above the bottom of the frame
            while (true)
            {
                String message = HttpConnector.getNetworkType() != 0 && GS60_Android_Main.game.enabled
                    ? "Leaderboards are unavailable due to server maintenance"
                    : loadStatus == 8 ? "Data is not available!" : "Network connection is required to view leaderboards";

                // The return value is treated as the wrapped text's height, so the result of this
                // pass (first argument false) is used only to decide whether the text fits.
                fontMetric = GS60_Android_Main.game.drawWrappedText(false, message,
                    fm, sY, tW,
                    GS60_Android_Main.game.uiTextHeight, 0, -GS60_Android_Main.game.getTextLeading() >> 8, 0, 0x0, 1, -1,
                    tH);
                int pBdSize = (int)((long)((border.getWidth() * 5) / 120 << 14) * GS60_Android_Main.game.uiScale >> 14) >> 14;
                // If the text does not reach within pBdSize of bX, it is kept; otherwise the line
                // height tH shrinks by 5% and the text is measured again, for example 64, then 60,
                // then 57.
                if ((sY + fontMetric) < bX - pBdSize)
                    break;
                tH = tH * 95 / 100;
            }

            String fG;
            // This picks the same text as the loop, so the measured height matches the string that
            // is drawn.
            if (HttpConnector.getNetworkType() != 0 && GS60_Android_Main.game.enabled)
                fG = "Leaderboards are unavailable due to server maintenance";
            else
                fG = loadStatus == 8 ? "Data is not available!" : "Network connection is required to view leaderboards";

            // The message is centred vertically in the frame using the height measured at the
            // last, accepted size.
            int vOff = frame_y + ((frame_height - fontMetric) / 2);
            int vertAlign = 0;
            int textH = -GS60_Android_Main.game.getTextLeading() >> 8;

            GS60_Android_Main.game.drawWrappedText(true, fG, fm, vOff, tW,
                GS60_Android_Main.game.uiTextHeight, vertAlign, textH, 0, 0x0, 1, -1,
                tH);

            m1 = frame_width * 20 / 830;
            m2 = frame_width * 85 / 830;
            int wifoX = frame_x + m1;
            int wifoY = frame_y + m2;
            int wifoW = frame_width * 110 / 830;
            int wifoH = frame_width * 80 / 830;
            fM = elapsed % 1500;
            // While the menu is the active screen, the pulse is timed from the menu's openTime, so
            // it restarts whenever the menu opens. Otherwise it follows the panel's own 1500 ms
            // cycle.
            int endValue = GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu ?
                ((int)SystemClock.uptimeMillis() - GS60_Android_Main.game.activeMenu.openTime) % 1500
                : fM;
            // Pulse the icon's alpha between 92 and 255
            int colorStrength = endValue < 750 ? 92 + ((endValue * 163) / 750) : 255 - (((endValue - 750) * 163) / 750);
            GS60_Android_Main.game.renderer.alpha = colorStrength;
            // The first two corners are given right, then left, so the icon is drawn mirrored
            // horizontally and tinted 0x551a0a.
            GS60_Android_Main.game.renderer.drawQuadTextured(noNetworkIcon, (wifoX + wifoW) << 14, wifoY << 14, wifoX << 14, wifoY << 14, (wifoX + wifoW) << 14,
                (wifoY + wifoH) << 14, wifoX << 14, ((wifoY + wifoH) << 14), 0, 0, noNetworkIcon.getWidth() << 14, noNetworkIcon.getHeight() << 14,
                0x551a0a, 0, 0, 0);
            GS60_Android_Main.game.renderer.alpha = 255;
        }

/*
 * Draws a modal sign-in result panel each frame, centred in the area that starts at originX and is
 * areaWidth wide. The panel scales and fades in over 300 ms, or out when closing2 is set. It then
 * lays out nested nine-slice windows, a tiled wallpaper, a heading (an avatar with a message, or
 * fixed text), a stats box with level, score and sticker count, a button, a hint and a support
 * icon. Textures load lazily on first use. Panel geometry is recomputed every draw and kept in
 * public fields.
 */
public BitmapTexture wallpaperPattern;
public BitmapTexture windowOutsideFill;
public BitmapTexture windowOutsideStroke;
public BitmapTexture windowInsideFill;
public BitmapTexture windowInsideStroke;
public BitmapTexture supportButton;
public int numCards;

public void draw() {
  // One buffer is reused for every composed string by clearing it with setLength(0) before each
  // use.
  StringBuffer strBuf = new StringBuffer(32767);

  // Until the first frame has set startTime, the panel waits for the background renderer to go
  // idle, so the fade does not start while it is busy.
  if (GS60_Android_Main.game.backgroundRenderer.isShowing() && startTime == 0) {
    return;
  }

  // Each texture is created once and its load is retried on every frame until isLoaded reports
  // true.
  if (windowOutsideFill == null || !windowOutsideFill.isLoaded()) {
    if (windowOutsideFill == null) {
      windowOutsideFill = new BitmapTexture();
    }
    windowOutsideFill.load("/m2_window_outside_fill_color.png");
  }

  if (windowOutsideStroke == null || !windowOutsideStroke.isLoaded()) {
    if (windowOutsideStroke == null) {
      windowOutsideStroke = new BitmapTexture();
    }
    windowOutsideStroke.load("/m2_window_outside_stroke_color.png");
  }

  if (windowInsideFill == null || !windowInsideFill.isLoaded()) {
    if (windowInsideFill == null) {
      windowInsideFill = new BitmapTexture();
    }
    windowInsideFill.load("/m2_window_inside_fill_color.png");
  }

  if (windowInsideStroke == null || !windowInsideStroke.isLoaded()) {
    if (windowInsideStroke == null) {
      windowInsideStroke = new BitmapTexture();
    }
    windowInsideStroke.load("/m2_window_inside_stroke_color.png");
  }

  if (wallpaperPattern == null || !wallpaperPattern.isLoaded()) {
    if (wallpaperPattern == null) {
      wallpaperPattern = new BitmapTexture();
    }
    wallpaperPattern.load("/m2_wallpaper_pattern_4.png");
  }

  int frameTime = (int) SystemClock.uptimeMillis();

  if (startTime == 0) {
    startTime = frameTime;
  }

  // The int cast of uptime can wrap, giving a negative difference; the fade then restarts from
  // zero instead of using a negative time.
  int timeSinceStartTime = frameTime - startTime;

  if (timeSinceStartTime < 0) {
    startTime = frameTime;
    timeSinceStartTime = 0;
  }

  int alpha;
  if (timeSinceStartTime < 300) {
    // animStep is capped at 16 for as long as the fade is running.
    if (16 < GS60_Android_Main.game.animStep) {
      GS60_Android_Main.game.animStep = 16;
    }

    alpha = GS60_Android_Main.game.getCardOffset(timeSinceStartTime, 300);
    if (closing2) {
      // Reversing the curve makes a closing panel shrink from full size (16384) to zero over the
      // same 300 ms.
      alpha = 16384 - alpha;
    }
  } else {
    if (closing2) {
      // The fade-out is complete, so the panel tears itself down and returns before any transform
      // or drawing happens this frame.
      releaseSprites();
      animState = 0;
      return;
    }

    alpha = 16384;
  }

  // Scales the whole panel by alpha in both axes about the centre of its area, with every
  // coordinate in 14-bit fixed point.
  GS60_Android_Main.game.renderer.transform(alpha, alpha, originX + areaWidth / 2 << 14, GS60_Android_Main.game.screenHeight / 2 << 14, 0);

  int landscapeAspect;
  if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
    // Inside this branch the width is the larger side, so the ratio taken is width over height.
    if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
      landscapeAspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
    } else {
      landscapeAspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
    }

    int panelWidthPercent;
    // Example: 1920x1080 gives (1920<<14)/1080 = 29127, which is above 22937, so 886 is used:
    // panelWidth = 1080*886/1000 = 956, panelHeight = 1057*956/1000 = 1010, panelY = (1080-1010)/2
    // = 35.
    if (landscapeAspect > 22937) {
      panelWidthPercent = 886;
    } else {
      panelWidthPercent = 690;
    }

    // In landscape the width is taken from the screen height, so the panel keeps its 1.057
    // height-to-width ratio and fits vertically.
    panelWidth = GS60_Android_Main.game.screenHeight * panelWidthPercent / 1000;
    panelHeight = 1057 * panelWidth / 1000;
  } else {
    if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
      landscapeAspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
    } else {
      landscapeAspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
    }

    int panelWidthPercent;
    if (landscapeAspect > 22937) {
      panelWidthPercent = 950;
    } else {
      panelWidthPercent = 690;
    }

    // In portrait the width comes from the screen width instead.
    panelWidth = GS60_Android_Main.game.screenWidth * panelWidthPercent / 1000;
    panelHeight = 1057 * panelWidth / 1000;
  }
  panelX = originX + (areaWidth - panelWidth) / 2;
  panelY = (GS60_Android_Main.game.screenHeight - panelHeight) / 2;

  int panelWidthPx = windowOutsideStroke.getWidth();
  int panelHeightPx = windowOutsideStroke.getHeight();
  int windowScalePercent = 186;
  int panelInsetX = windowScalePercent * panelWidth / 1000;
  // Converts 18.6% of the panel width into a 14-bit scale factor relative to the stroke texture
  // width; every window nine-slice below passes it as its last argument.
  panelInsetX = (panelInsetX << 14) / panelWidthPx;

  GS60_Android_Main.game.drawNineSlice(windowOutsideFill, panelX, panelY, panelWidth, panelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 15308583, panelInsetX);

  panelWidthPx = windowOutsideStroke.getWidth();
  panelHeightPx = windowOutsideStroke.getHeight();
  GS60_Android_Main.game.drawNineSlice(windowOutsideStroke, panelX, panelY, panelWidth, panelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 16102497, panelInsetX);

  GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 140000, 792);
  GS60_Android_Main.game.renderer.clipAndDraw(panelX, panelY, panelWidth, panelHeight, 0, 792);

  panelWidthPx = windowInsideFill.getWidth();
  panelHeightPx = windowInsideFill.getHeight();
  // The inner window is inset on each side by 2.6% of the panel width, measured from the width for
  // both axes, so the margin is even all round.
  int labelWidth = panelWidth - 52 * panelWidth / 1000;
  int labelHeight = panelHeight - 52 * panelWidth / 1000;
  int labelX = panelX + 26 * panelWidth / 1000;
  int labelY = panelY + 26 * panelWidth / 1000;

  GS60_Android_Main.game.drawNineSlice(windowInsideFill, labelX, labelY, labelWidth, labelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 15776883, panelInsetX);

  // Border thickness of the inside window, scaled like the nine-slice (14-bit fixed point)
  int strokeInset = (int) ((long) (windowInsideFill.getHeight() * 9 / 90 << 14) * panelInsetX >> 14) >> 14;

  // The clip is pulled in by the inner border thickness, so the wallpaper tiles never cover the
  // inside stroke drawn afterwards.
  GS60_Android_Main.game.renderer.setClip(labelX + strokeInset, labelY + strokeInset, labelWidth - strokeInset * 2, labelHeight - strokeInset * 2, 0);
  // The wallpaper is drawn at low alpha; alpha is set back to 255 once the tiles are done.
  GS60_Android_Main.game.renderer.alpha = 32;

  int drawWidth = wallpaperPattern.getWidth();
  int drawHeight = wallpaperPattern.getHeight();

  // Tile the wallpaper pattern over the inside window
  int wallpaperSize = panelWidth / 12;
  // Square tiles of one twelfth of the panel width are stepped across the inner window; tiles
  // overhanging the right or bottom edge are cut off by the clip.
  for (int i = labelY; i < labelY + labelHeight; i += wallpaperSize) {
    for (int j = labelX; j < labelX + labelWidth; j += wallpaperSize) {
      GS60_Android_Main.game.renderer.drawQuadTextured(wallpaperPattern,
          j << 14, i << 14,
          (j + wallpaperSize) << 14, i << 14,
          j << 14, (i + wallpaperSize) << 14,
          (j + wallpaperSize) << 14, (i + wallpaperSize) << 14,
          0, 0, drawWidth << 14, drawHeight << 14,
          16777215, 0, 0, 0);
    }
  }
  GS60_Android_Main.game.renderer.alpha = 255;
  // The scissor is cleared before the inside stroke is drawn, so the stroke is not clipped to its
  // own interior.
  GS60_Android_Main.game.renderer.disableScissor();

  panelWidthPx = windowInsideStroke.getWidth();
  panelHeightPx = windowInsideStroke.getHeight();

  GS60_Android_Main.game.drawNineSlice(windowInsideStroke, labelX, labelY, labelWidth, labelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 16377289, panelInsetX);

  GS60_Android_Main.game.brush.matchVariant(0, 4663841, 0);

  if (animState == 17) {
    int headingHeight = 88 * panelWidth / 1000;
    int avatarX = panelX + headingHeight;
    int avatarY = panelY + 75 * panelWidth / 1000;
    int avatarSize = 179 * panelWidth / 1000;
    // The avatar frame scale depends on how the screen width compares with the action button
    // texture width, divided by 768, rather than on panelWidth.
    int frameScale = (GS60_Android_Main.game.screenWidth * 80 / GS60_Android_Main.game.actionButton.getWidth() << 14) / 768;
    int frameInset = (int) ((long) (GS60_Android_Main.game.avatarFrameImage.getWidth() * 2 / 32 << 14) * frameScale >> 14) >> 14;
    // The avatar is drawn first, and the nine-slice frame then goes on top of it, grown outward by
    // frameInset on every side.
    GS60_Android_Main.game.animator.drawPicture(avatarX, avatarY, avatarSize, avatarSize, 0, 0, false);

    GS60_Android_Main.game.drawNineSlice(GS60_Android_Main.game.avatarFrameImage, avatarX - frameInset, avatarY - frameInset, avatarSize + frameInset * 2, avatarSize + frameInset * 2, GS60_Android_Main.game.avatarFrameImage.getWidth(), GS60_Android_Main.game.avatarFrameImage.getHeight(), GS60_Android_Main.game.avatarFrameImage.getWidth() / 3, GS60_Android_Main.game.avatarFrameImage.getHeight() / 3, 0, 0, 1, 9591309, frameScale);

    GS60_Android_Main.game.brush.matchVariant(0, 4663841, 0);

    int labelX2 = panelX + 300 * panelWidth / 1000;
    int labelWidth2 = 618 * panelWidth / 1000;

    GS60_Android_Main.game.drawScaledText("You logged in as", labelX2, avatarY, labelWidth2, headingHeight, 0, 0);

    // The message line is shown only once the animator is ready and a message is set; refreshState
    // is called just before the message is drawn.
    if (GS60_Android_Main.game.animator.isSelfReady() && message != null) {
      int bodyHeight = 84 * panelWidth / 1000;
      refreshState();
      GS60_Android_Main.game.drawScaledText(message, labelX2, avatarY + headingHeight, labelWidth2, bodyHeight, 0, 0);
    }

  } else {
    labelX = 842 * panelWidth / 1000;
    labelY = 85 * panelWidth / 1000;
    // Centres the fixed heading horizontally, using the 84.2% width computed just above.
    int realMessageX = panelX + (panelWidth - labelX) / 2;
    int realMessageY = panelY + 77 * panelWidth / 1000;

    GS60_Android_Main.game.drawScaledText("You have successfully", realMessageX, realMessageY, labelX, labelY, 1, 0);
    GS60_Android_Main.game.drawScaledText("signed in with Apple.", realMessageX, realMessageY + labelY, labelX, labelY, 1, 0);
  }

  panelWidthPx = windowInsideFill.getWidth();
  panelHeightPx = windowInsideFill.getHeight();

  int boxWidth = 877 * panelWidth / 1000;
  // Stats box: 87.7% of the panel width across, 52.5% of the panel width tall, starting 26% of the
  // width below the panel top.
  labelHeight = 525 * panelWidth / 1000;

  labelX = panelX + (panelWidth - boxWidth) / 2;
  labelY = panelY + 260 * panelWidth / 1000;

  // The box fill is drawn at alpha 140 so the wallpaper shows through; the outline after it is
  // drawn at full alpha.
  GS60_Android_Main.game.renderer.alpha = 140;
  GS60_Android_Main.game.drawNineSlice(windowInsideFill, labelX, labelY, boxWidth, labelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 16777215, panelInsetX);
  GS60_Android_Main.game.renderer.alpha = 255;

  panelWidthPx = windowInsideStroke.getWidth();
  panelHeightPx = windowInsideStroke.getHeight();
  GS60_Android_Main.game.drawNineSlice(windowInsideStroke, labelX, labelY, boxWidth, labelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 16777215, panelInsetX);

  int textWidth = 800 * panelWidth / 1000;
  int textX = panelX + (panelWidth - textWidth) / 2;
  int textHeight = 88 * panelWidth / 1000;
  int textY = panelY + 303 * panelWidth / 1000;
  strBuf.setLength(0);
  strBuf.append("Level ");
  // cachedIndex is zero-based, so index 0 is shown as "Level 1".
  strBuf.append(GS60_Android_Main.game.cachedIndex + 1);
  GS60_Android_Main.game.drawScaledText(strBuf.toString(), textX, textY, textWidth, textHeight, 1, 0);

  // Each stats line goes 3% more than one text height below the previous one.
  int lineGap = textHeight * 103 / 100;
  textY += lineGap;
  int allScore = (int) GS60_Android_Main.game.history.getValue(0);
  strBuf.setLength(0);
  GS60_Android_Main.game.appendFormattedNumber(strBuf, -1, allScore, 0);
  GS60_Android_Main.game.inputState.appendString(strBuf, -1, 0, 38);
  GS60_Android_Main.game.drawScaledText(strBuf.toString(), textX, textY, textWidth, textHeight, 1, 0);

  textY += lineGap;
  allScore = 0;
  // Sums the first 17 streak counters into one total for display.
  for (int i = 0; i < 17; ++i) {
    allScore += GS60_Android_Main.game.streakState.unlockedCounts[i];
  }
  strBuf.setLength(0);
  strBuf.append(allScore);
  // Only totals above 1 get the plural, so both 0 and 1 read "Sticker earned".
  if (allScore > 1) {
    strBuf.append(" Stickers earned");
  } else {
    strBuf.append(" Sticker earned");
  }

  GS60_Android_Main.game.drawScaledText(strBuf.toString(), textX, textY, textWidth, textHeight, 1, 0);

  int buttonWidth = 445 * panelWidth / 1000;
  int buttonHeight = 161 * panelWidth / 1000;
  int buttonX = panelX + (panelWidth - buttonWidth) / 2;
  // The button sits one line gap plus 0.6% of the panel width below the last stats line, so it
  // moves with the text layout.
  int buttonY = textY + lineGap + 6 * panelWidth / 1000;

  int pressMarginPercent = 75;
  int pressHeightPercent = 50;

  GS60_Android_Main.game.drawLabelText("Let's Go!", 140000, 50, buttonX, buttonY, buttonWidth, buttonHeight,
      buttonWidth * pressMarginPercent / 100,
      buttonHeight * pressHeightPercent / 100, -buttonHeight * 2 / 100, true, true);

  int hintShift;
  if (mode == 1) {
    hintShift = 0x0;
  } else {
    // Example: with panelWidth 956 the shift is 25*956/1065 = 22, so the hint starts 22 px further
    // left and is 44 px wider.
    hintShift = 25 * panelWidth / 1065;
  }
  int hintX = panelX + 120 * panelWidth / 1065 - hintShift;
  int hintY = buttonY + buttonHeight + 67 * panelWidth / 1000;
  int hintWidth = 610 * panelWidth / 1000 + hintShift * 2;
  int hintHeight = 60 * panelWidth / 1000;
  GS60_Android_Main.game.brush.matchVariant(0, 4663841, 0);
  GS60_Android_Main.game.drawWrappedText(true, mode == 1 ?
      "If this is not what you wanted to do, please email customer support."
      : "NOTE: your progress will not be synced to your Apple ID, please contact support.",
      hintX, hintY, hintWidth, GS60_Android_Main.game.screenHeight, 0, -3 * hintHeight / 100, 0, 0, 0, -1, hintHeight);

  if (supportButton == null || !supportButton.isLoaded()) {
    if (supportButton == null) {
      supportButton = new BitmapTexture();
    }
    supportButton.load("/m2_home_support_button.png");
  }
  drawWidth = supportButton.getWidth();
  drawHeight = supportButton.getHeight();
  int supportX = panelX + 750 * panelWidth / 1065;
  int supportY = panelY + 813 * panelWidth / 1065;
  int supportWidth = 257 * panelWidth / 1065;
  // The support icon height is derived from the texture's own aspect ratio, so the icon is not
  // stretched at any panel width.
  int supportHeight = drawHeight * supportWidth / drawWidth;
  GS60_Android_Main.game.drawSprite(supportX, supportY, supportWidth, supportHeight, supportX, supportY, supportWidth, supportHeight,
      140001, 50, 0);
  GS60_Android_Main.game.renderer.drawQuadTextured(supportButton,
      supportX << 14, supportY << 14,
      (supportX + supportWidth) << 14, supportY << 14,
      supportX << 14, (supportY + supportHeight) << 14,
      (supportX + supportWidth) << 14, (supportY + supportHeight) << 14,
      0, 0, drawWidth << 14, drawHeight << 14,
      16777215, 0, 0, 0);
  // Only the full-draw path reaches these pops; both early returns leave before transform is
  // called.
  GS60_Android_Main.game.renderer.popMatrix();
  GS60_Android_Main.game.renderer.popMatrix();
}

	/*
	 * Draws the animated login panel every frame from drawLoginWindow. The panel grows in from the
	 * area's centre over 300 ms, or shrinks back out when closing2 is set. All sizes are derived from
	 * the screen size as fractions of one base length, scale, which is the panel height in landscape
	 * and the panel width in portrait. Textures are loaded the first time they are needed and kept in
	 * the fields for later frames. The window frame, wallpaper, title, close button, three benefit
	 * rows and a bottom action area are drawn in that order. The bottom area depends on
	 * game.animator.isLoggedIn(): a success bar and "Log Out" when logged in, otherwise a Facebook
	 * button.
	 */
	public BitmapTexture facebookButtonImage;
	public BitmapTexture facebookSuccessTextImage;
	public BitmapTexture		   manageLoginsTitleImage;
	public BitmapTexture		   successBarImage;

	public BitmapTexture		   securityIconImage;
	public BitmapTexture		   scoresIconImage;
	public BitmapTexture		   coinsIconImage;
	public BitmapTexture loginBenefitsTitleImage;
public int		areaHeight;


/**
 * Renders one frame of the panel, and must be called every frame while the panel is shown. The
 * animation is timed from startTime, so that field must be 0 before the first frame of an open or
 * close. While closing2 is set, the first call made at least 300 ms after the start calls
 * releaseSprites, sets animState to 0 and draws nothing.
 */
public void drawLoginWindow()
	{
	int cardOffset;
	// uptimeMillis is narrowed to int; only the difference from startTime is used afterwards.
	int now = (int) SystemClock.uptimeMillis();

	if( startTime == 0 )
		{
		startTime = now;
		}

	int diffTime = now - startTime;

	GameEngine game = GS60_Android_Main.game;

	// For the first 300 ms the scale comes from getCardOffset. Afterwards it is held at 16384, the
	// code's full-size value in 14-bit fixed point.
	if( diffTime < 300 )
		{
		if( 16 < game.animStep )
			{
			game.animStep = 16;//makes sure it animates at least a few frames
			}

		cardOffset = game.getCardOffset(diffTime, 300);
		if( closing2 )
			{
			// Closing mirrors the opening curve: an offset near 16384 at the start falls toward 0
			// as time passes.
			cardOffset = 16384 - cardOffset;
			}
		}
	else
		{
		if( closing2 )
			{
			releaseSprites();
			animState = 0;
			return;
			}
		cardOffset = 16384;
		}


	int scale;
	if( game.screenWidth > game.screenHeight )
		{
		// This is the long side divided by the short side in 14-bit fixed point. For 1920x1080:
		// (1920<<14)/1080 = 29127, which is above 22937, so 960 is chosen. For 1024x768 it gives
		// 21845, so 705 is chosen.
		int targetWidth = ((game.screenHeight > game.screenWidth ? (game.screenHeight << 14) / (game.screenWidth) : (game.screenWidth << 14) / (game.screenHeight)));
		// aspect ratio of at most about 1.4 (14-bit fixed point)
		if( targetWidth <= 22937 )
			{
			targetWidth = 705;
			}
		else
			{
			targetWidth = 960;
			}

		// For example, at 1920x1080: scale = 1080*960/1000 = 1036, and the width is 1036*1102/1000
		// = 1141, which fits inside 95% of 1920 (1824).
		scale = (game.screenHeight * targetWidth) / 1000;
		panelHeight = scale;
		panelWidth = (scale * 1102) / 1000;

		// If the panel would exceed 95% of the screen width, the width is capped there and the
		// height shrinks by the same ratio, keeping the 1102:1000 shape.
		if( panelWidth > (game.screenWidth * 95) / 100 )
			{
			panelHeight = (scale * ((game.screenWidth * 95) / 100)) / panelWidth;
			panelWidth = ((game.screenWidth * 95) / 100);
			}
		// In landscape every later proportion is a fraction of the final panel height.
		scale = panelHeight;
		}
	else//portrait (or square)
		{
		int targetWidth = ((game.screenHeight > game.screenWidth ? (game.screenHeight << 14) / (game.screenWidth) : (game.screenWidth << 14) / (game.screenHeight)));
		// aspect ratio of at most about 1.4 (14-bit fixed point)
		if( targetWidth <= 22937 )
			{
			targetWidth = 680;
			}
		else
			{
			targetWidth = 900;
			}
		// For example, at 1080x1920 the ratio is 29127, so 900 is chosen and panelWidth = 972.
		// Logged out, panelHeight = 972*655/577 = 1103, which is below 90% of 1920.
		panelWidth = ((game.screenWidth * targetWidth) / 1000);

		// The logged-in panel is taller by 44/577 of its width, to make room for the success bar
		// and the Log Out button drawn further down.
		if( game.animator.isLoggedIn() )
			{
			panelHeight = (panelWidth * 699) / 577;
			}
		else
			{

			panelHeight = (panelWidth * 655) / 577;
			}

		// If the panel would exceed 90% of the screen height, the height is capped there and the
		// width shrinks by the same ratio.
		if( panelHeight > (GS60_Android_Main.game.screenHeight * 90) / 100 )
			{
			panelWidth = ((panelWidth * ((GS60_Android_Main.game.screenHeight * 90) / 100)) / panelHeight);
			panelHeight = ((GS60_Android_Main.game.screenHeight * 90) / 100);
			}
		scale = panelWidth;
		}
	// The panel is centred horizontally within the area but vertically on the whole screen.
	panelX = originX + ((areaWidth - panelWidth) / 2);
	panelY = (game.screenHeight - panelHeight) / 2;


	game.renderer.clipAndDraw(0, 0, game.screenWidth, game.screenHeight, 17115, 792);

	// Each texture is created once and reloaded whenever isLoaded reports false. The same pattern
	// repeats for every texture below.
	if( windowInsideFill == null || !windowInsideFill.isLoaded() )
		{
		if( windowInsideFill == null )
			{
			windowInsideFill = new BitmapTexture();
			}
		windowInsideFill.load("/m2_window_inside_fill_color.png");
		}

	if( windowInsideStroke == null || !windowInsideStroke.isLoaded() )
		{
		if( windowInsideStroke == null )
			{
			windowInsideStroke = new BitmapTexture();
			}
		windowInsideStroke.load("/m2_window_inside_stroke_color.png");
		}

	if( wallpaperPattern == null || !wallpaperPattern.isLoaded() )
		{
		if( wallpaperPattern == null )
			{
			wallpaperPattern = new BitmapTexture();
			}
		wallpaperPattern.load("/m2_wallpaper_pattern_4.png");
		}

	if( windowOutsideFill == null || !windowOutsideFill.isLoaded() )
		{
		if( windowOutsideFill == null )
			{
			windowOutsideFill = new BitmapTexture();
			}
		windowOutsideFill.load("/m2_window_outside_fill_color.png");
		}

	if( windowOutsideStroke == null || !windowOutsideStroke.isLoaded() )
		{
		if( windowOutsideStroke == null )
			{
			windowOutsideStroke = new BitmapTexture();
			}
		windowOutsideStroke.load("/m2_window_outside_stroke_color.png");
		}

	// Scales everything drawn from here on by cardOffset in both axes, about the centre of the
	// area, which produces the grow/shrink animation.
	game.renderer.transform(cardOffset, cardOffset, (originX + (areaWidth / 2)) << 14, (game.screenHeight / 2) << 14, 0);


	int srcWidth = windowOutsideFill.getWidth();
	int srcHeight = windowOutsideFill.getHeight();
	// This is a 14-bit fixed-point factor equal to 19.6% of scale divided by the outside-fill
	// texture width. For scale 1036 the numerator is 203<<14. Every nine-slice below reuses this
	// factor until the success bar replaces it.
	int scaleFactor = ((scale * 196) / 1000) << 14;
	scaleFactor = (scaleFactor) / srcWidth;

	int destWidth = panelWidth;
	// The outer frame starts 3.4% of scale below panelY (3.5% in portrait); the title image drawn
	// later at panelY overlaps this gap.
	int destHeight = panelHeight - (((game.screenWidth < game.screenHeight ? 35 : 34) * scale) / 1000);
	int destX = panelX;
	int destY = panelY + (((game.screenWidth < game.screenHeight ? 35 : 34) * scale) / 1000);

	int cornerWidth = srcWidth / 3;
	int cornerHeight = srcHeight / 3;
	game.drawNineSlice(windowOutsideFill, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xE99727, scaleFactor);


	srcWidth = windowOutsideStroke.getWidth();
	srcHeight = windowOutsideStroke.getHeight();
	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;

	game.drawNineSlice(windowOutsideStroke, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xF5B461, scaleFactor);




	srcWidth = windowInsideFill.getWidth();
	srcHeight = windowInsideFill.getHeight();

	// The inner window is inset from the outer frame by about 2.5% of scale on each side, 5.9% at
	// the top and 2.5% at the bottom.
	destWidth = panelWidth - (((game.screenWidth < game.screenHeight ? 52 : 50) * scale) / 1000);
	destHeight = panelHeight - (((game.screenWidth < game.screenHeight ? 87 : 84) * scale) / 1000);
	destX = panelX + (((game.screenWidth < game.screenHeight ? 26 : 25) * scale) / 1000);
	destY = panelY + (((game.screenWidth < game.screenHeight ? 61 : 59) * scale) / 1000);

	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;

	game.drawNineSlice(windowInsideFill, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xF0BC73, scaleFactor);

	// One tenth of the inside-fill texture height is converted to screen pixels by multiplying
	// with the 14-bit factor and shifting twice. The long type keeps the product from overflowing
	// int.
	long pixelOffsetFixed = ((windowInsideFill.getHeight() * 9) / 90) << 14;
	int pixelOffset = (int) ((pixelOffsetFixed * scaleFactor) >> 14) >> 14;

	// Clipping the wallpaper to the inner window, minus that inset, keeps the tiles from spilling
	// over the rounded border.
	game.renderer.setClip(destX + pixelOffset, destY + pixelOffset, destWidth - (pixelOffset * 2), destHeight - (pixelOffset * 2), 0);
	game.renderer.alpha = 32;
	int size = wallpaperPattern.getWidth();


	int patternHeight = wallpaperPattern.getHeight();

	// Tiles are squares whose side is the window width divided by 12 (11 in portrait). Rows step
	// by the same amount, and tiles past the edge are cut off by the clip set above.
	for( int y = destY; y < destY + destHeight; y += (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) )
		{
		for( int x = destX; x < destX + destWidth; x += (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) )
			{
			game.renderer.drawQuadTextured(
							   wallpaperPattern,
							   x << 14, y << 14,
							   x + (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) << 14, y << 14,
							   x << 14, y + (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) << 14,
							   x + (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) << 14, y + (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) << 14,
							   0, 0, (size << 14), (patternHeight << 14), 0xffffff, 0, 0, 0);
			}
		}



	// The alpha and clip are reset before the border is stroked, so the stroke draws at full
	// opacity and is not clipped.
	game.renderer.alpha = 255;

	game.renderer.disableScissor();






	srcWidth = windowInsideStroke.getWidth();
	srcHeight = windowInsideStroke.getHeight();
	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;


	game.drawNineSlice(windowInsideStroke, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xF9E5C9, scaleFactor);

	// The title image changes with the login state; it is drawn at panelY and centred
	// horizontally.
	BitmapTexture img = null;
	if( game.animator.isLoggedIn() )
		{
		if( manageLoginsTitleImage == null || !manageLoginsTitleImage.isLoaded() )
			{
			if( manageLoginsTitleImage == null )
				{
				manageLoginsTitleImage = new BitmapTexture();
				}
			manageLoginsTitleImage.load("/m__login_title_managelogins.png");
			}
		img = manageLoginsTitleImage;
		}
	else
		{
		if( loginBenefitsTitleImage == null || !loginBenefitsTitleImage.isLoaded() )
			{
			if( loginBenefitsTitleImage == null )
				{
				loginBenefitsTitleImage = new BitmapTexture();
				}
			loginBenefitsTitleImage.load("/m__login_title_loginbenefits.png");
			}
		img = loginBenefitsTitleImage;
		}



	srcWidth = img.getWidth();
	srcHeight = img.getHeight();
	// The title is 75% of scale wide (77.7% in portrait), and its height follows the image's
	// aspect ratio.
	destWidth = (((game.screenWidth < game.screenHeight ? 777 : 750) * scale)) / 1000;
	destHeight = (destWidth * srcHeight) / srcWidth;
	destX = panelX + ((panelWidth - destWidth) / 2);
	destY = panelY;

	game.renderer.drawQuadTextured(
					   img,
					   destX << 14, destY << 14,
					   (destX + destWidth) << 14, (destY) << 14,
					   destX << 14, (destY + destHeight) << 14,
					   (destX + destWidth) << 14, (destY + destHeight) << 14,
					   0, 0, (srcWidth << 14), (srcHeight << 14), 0xffffff, 0, 0, 0);






	if( closeImage == null || !closeImage.isLoaded() )
		{
		if( closeImage == null )
			{
			closeImage = new BitmapTexture();
			}
		closeImage.load("/m2_close_x.png");
		}

	// The close button is a square 13.5% of scale wide. It is centred on the panel's right edge
	// moved in by the same tenth-of-texture inset as the wallpaper clip.
	int buttonSize = (scale * 135) / 1000;
	destX = panelX + panelWidth - ((int) (((long) (((windowInsideFill.getHeight() * 9) / 90) << 14) * scaleFactor) >> 14) >> 14);
	destX -= buttonSize / 2;
	// The button is kept from running past the right side of the screen.
	if( destX + buttonSize > game.screenWidth )
		{
		destX = game.screenWidth - buttonSize;
		}
	destY = panelY;

	int w = closeImage.getWidth();
	int h = closeImage.getHeight();

	// Whatever drawSprite draws here lies underneath the X image, because the image is drawn after
	// it.
	game.drawSprite(
			destX, destY, buttonSize, buttonSize,
			destX, destY, buttonSize, buttonSize, 17115, 150, 0);

	game.renderer.drawQuadTextured(
				closeImage,
				destX << 14, destY << 14,
				(destX + buttonSize) << 14, (destY) << 14,
				destX << 14, (destY + buttonSize) << 14,
				(destX + buttonSize) << 14, (destY + buttonSize) << 14,
				0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);




	// Pops the matrix once the frame, title and close button have been drawn.
	game.renderer.popMatrix();


srcWidth = windowInsideFill.getWidth();
srcHeight = windowInsideFill.getHeight();
	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;
	// This is the translucent list box that holds the three benefit rows. In landscape it is about
	// as wide as scale and 18.5% of scale shorter than the panel.
	if( game.screenWidth > game.screenHeight )
		{
		destWidth = (scale * 1001) / 1000;
		destHeight = panelHeight - ((scale * 185) / 1000);
		}
	else
		{
		destWidth = panelWidth - (((game.screenWidth < game.screenHeight ? 104 : 100) * scale) / 1000);
		// In portrait the box height follows a 544:517 shape. It grows by 46/577 of the panel
		// width when logged in, matching the taller panel.
		destHeight = (destWidth * 544) / 517;
		if( game.animator.isLoggedIn() )
			{
			destHeight += (panelWidth * 46) / 577;
			}

		}
	destX = panelX + (((game.screenWidth < game.screenHeight ? 52 : 50) * scale) / 1000);
	destY = panelY + (((game.screenWidth < game.screenHeight ? 139 : 135) * scale) / 1000);
	// listX and listWidth are kept so the bottom action area can be centred inside the list box
	// after destX and destWidth are reused.
	int listX = destX;
	int listWidth = destWidth;

	// Alpha 140 makes the inner fill a faded backdrop; the stroke that follows is drawn fully
	// opaque.
	game.renderer.alpha = 140;
	game.drawNineSlice(windowInsideFill, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xffffff, scaleFactor);
	game.renderer.alpha = 255;



	srcWidth = windowInsideStroke.getWidth();
	srcHeight = windowInsideStroke.getHeight();
	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;
	game.drawNineSlice(windowInsideStroke, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xffffff, scaleFactor);








	if( securityIconImage== null || !securityIconImage.isLoaded() )
		{
		if( securityIconImage == null )
			{
			securityIconImage = new BitmapTexture();
			}
		securityIconImage.load("/m__login_icon_security.png");
		}

	w = securityIconImage.getWidth();
	h = securityIconImage.getHeight();

	// Icon width is 174/1000 of scale in portrait and 99/599 of scale in landscape. Its height
	// follows the icon's aspect ratio.
	int w2;
	if( game.screenWidth < game.screenHeight )
		{
		w2 = (scale * 174)/1000;
		}
	else
		{
		w2 = (scale * 99 / 599) ;
		}
	int h2 = (w2 * h) / w;

	// Row positions are in design units: out of 577 in portrait and out of 599 in landscape, both
	// multiplied by scale.
	destX = panelX + (((game.screenWidth < game.screenHeight ? 14 : 15) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));
	destY = panelY + (((game.screenWidth < game.screenHeight ? 125 : 110) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));

	game.renderer.drawQuadTextured(
					   securityIconImage,
					   destX << 14, destY << 14,
					   (destX + w2) << 14, (destY) << 14,
					   destX << 14, (destY + h2) << 14,
					   (destX + w2) << 14, (destY + h2) << 14,
					   0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);














	game.brush.matchVariant(0, 0, 0);
	destWidth = game.screenWidth < game.screenHeight ?	 (scale * 676) / 1000 : (scale * 430) / 599;
	destHeight = game.screenWidth < game.screenHeight ? (destWidth * 117) / 391 : (scale*77)/599;
	destX = panelX + ( (game.screenWidth < game.screenHeight ? (scale * 218) / 1000 : (scale*123)/599 ));
	destY = panelY + ( (game.screenWidth < game.screenHeight ? (scale * 175) / 577 :  (scale*169)/599));

	int font = game.screenWidth < game.screenHeight ?  (scale * 72) / 1000 : (scale*58)/1000;
	// The first call passes false and draws nothing; it only returns the wrapped text height. The
	// second call draws the text with its vertical centre at destY.
	int textHeight = game.drawWrappedText(false, "Keep your coins, cards, stickers, and rank on any device you use!", 0, 0, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);
	game.drawWrappedText(true, "Keep your coins, cards, stickers, and rank on any device you use!", destX, destY - textHeight / 2, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);

	  	if( scoresIconImage== null || !scoresIconImage.isLoaded() )
		{
		if( scoresIconImage == null )
			{
			scoresIconImage = new BitmapTexture();
			}
		scoresIconImage.load("/m__login_icon_scores.png");
		}

	w = scoresIconImage.getWidth();
	h = scoresIconImage.getHeight();

	if( game.screenWidth < game.screenHeight )
		{
		w2 = (scale * 174)/1000;
		}
	else
		{
		w2 = (scale * 99 / 599) ;
		}
	h2 = (w2 * h) / w;

	destX = panelX + (((game.screenWidth < game.screenHeight ? 14 : 15) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));
	// The second and third rows repeat the first row's layout with lower y values: 261 and 397 of
	// 577 in portrait, 228 and 343 of 599 in landscape.
	destY = panelY + (((game.screenWidth < game.screenHeight ? 261 : 228) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));


	game.renderer.drawQuadTextured(
					   scoresIconImage,
					   destX << 14, destY << 14,
					   (destX + w2) << 14, (destY) << 14,
					   destX << 14, (destY + h2) << 14,
					   (destX + w2) << 14, (destY + h2) << 14,
					   0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);



	game.brush.matchVariant(0, 0, 0);
	destWidth = game.screenWidth < game.screenHeight ?	 (scale * 676) / 1000 : (scale * 430) / 599;
	destHeight = game.screenWidth < game.screenHeight ? (destWidth * 117) / 391 : (scale*77)/599;
	destX = panelX + ( (game.screenWidth < game.screenHeight ? (scale * 218) / 1000 : (scale*123)/599 ));
	destY = panelY + ( (game.screenWidth < game.screenHeight ? (scale * 311) / 577 :  (scale*278)/599));

	font = game.screenWidth < game.screenHeight ?  (scale * 72) / 1000 : (scale*58)/1000;
	textHeight = game.drawWrappedText(false, "Play on the World and Friend Leaderboards!", 0, 0, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);
	game.drawWrappedText(true, "Play on the World and Friend Leaderboards!", destX, destY - textHeight / 2, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);



	if( coinsIconImage== null || !coinsIconImage.isLoaded() )
		{
		if( coinsIconImage == null )
			{
			coinsIconImage = new BitmapTexture();
			}
		coinsIconImage.load("/m__login_icon_coins.png");
		}

	w = coinsIconImage.getWidth();
	h = coinsIconImage.getHeight();

	if( game.screenWidth < game.screenHeight )
		{
		w2 = (scale * 174)/1000;
		}
	else
		{
		w2 = (scale * 99 / 599) ;
		}
	h2 = (w2 * h) / w;

	destX = panelX + (((game.screenWidth < game.screenHeight ? 14 : 15) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));
	destY = panelY + (((game.screenWidth < game.screenHeight ? 397 : 343) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));


	game.renderer.drawQuadTextured(
					   coinsIconImage,
					   destX << 14, destY << 14,
					   (destX + w2) << 14, (destY) << 14,
					   destX << 14, (destY + h2) << 14,
					   (destX + w2) << 14, (destY + h2) << 14,
					   0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);



	game.brush.matchVariant(0, 0, 0);
	// In landscape this row's text box is wider than the other two rows (477/599 instead of
	// 430/599).
	destWidth = game.screenWidth < game.screenHeight ?	 (scale * 676) / 1000 : (scale * 477) / 599;
	destHeight = game.screenWidth < game.screenHeight ? (destWidth * 117) / 391 : (scale*77)/599;
	destX = panelX + ( (game.screenWidth < game.screenHeight ? (scale * 218) / 1000 : (scale*123)/599 ));
	destY = panelY + ( (game.screenWidth < game.screenHeight ? (scale * 444) / 577 :  (scale*393)/599));

	font = game.screenWidth < game.screenHeight ?  (scale * 72) / 1000 : (scale*58)/1000;
	textHeight = game.drawWrappedText(false, "Earn more COINS everyday when you and your friends play!", 0, 0, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);
	game.drawWrappedText(true, "Earn more COINS everyday when you and your friends play!", destX, destY - textHeight / 2, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);




	// Facebook button
	if( game.animator.isLoggedIn() )
		{
		if( facebookSuccessTextImage == null || !facebookSuccessTextImage.isLoaded() )
			{
			if( facebookSuccessTextImage == null )
				{
				facebookSuccessTextImage = new BitmapTexture();
				}
			facebookSuccessTextImage.load("/m__login_successtext_facebook.png");
			}

		if( successBarImage == null || !successBarImage.isLoaded() )
			{
			if( successBarImage == null )
				{
				successBarImage = new BitmapTexture();
				}
			successBarImage.load("/m__login_successbar.png");
			}

		// The success bar is inset by seven ninetieths of the texture height, less than the
		// wallpaper's nine.
		pixelOffsetFixed = ((windowInsideFill.getHeight() * 7) / 90) << 14;
		pixelOffset = (int) ((pixelOffsetFixed * scaleFactor) >> 14) >> 14;

		w = successBarImage.getWidth();
		h = successBarImage.getHeight();

		h2 = (game.screenWidth < game.screenHeight ? 55 * scale / (577) :	(50 * scale / (599)));
		w2 = listWidth - pixelOffset * 2;

		int x = listX + pixelOffset;
		int y = panelY + (((game.screenWidth < game.screenHeight ? 527 : 447) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));

		// The nine-slice factor is recomputed from the bar's own height, so its corners scale with
		// the bar instead of with the panel.
		scaleFactor = (h2 << 14) / h;

		game.drawNineSlice(successBarImage, x, y, w2, h2, w, h, (w / 3), h / 3, 0, 0, 1, 0xffffff, scaleFactor);

		int w3 = facebookSuccessTextImage.getWidth();
		int h3 = facebookSuccessTextImage.getHeight();
		// The success text keeps its aspect ratio at the bar height and is centred within the list
		// box.
		int w4 = h2 * w3 / h3;
		int x2 = ((listWidth - w4) / 2) + listX;
		game.renderer.drawQuadTextured(
					       facebookSuccessTextImage,
					       x2 << 14, y << 14,
					       (x2 + w4) << 14, (y) << 14,
					       x2 << 14, (y + h2) << 14,
					       (x2 + w4) << 14, (y + h2) << 14,
					       0, 0, (w3 << 14), (h3 << 14), 0xffffff, 0, 0, 0);

		// The Log Out button sits directly under the bar, with an extra 1.1% of scale gap in
		// portrait only. It is centred in the list box, with its text area at 80% by 60% of the
		// button box.
		y += h2 + (game.screenWidth < game.screenHeight ? (scale*11)/1000 : (scale*0)/1000);
		w2 = ( game.screenWidth < game.screenHeight ? 306 * scale / 1000 : 295 * scale / 1000);
		h2 = ( game.screenWidth < game.screenHeight ? (scale * 94) / (1000) : (scale * 90) / (1000) );

		game.measureText("Log Out", 17126, 50, listX + ((listWidth - w2) / 2), y, w2, h2, (w2 * 8) / 10, (h2 * 6) / 10, 0);
		}
	else
		{
		if( facebookButtonImage == null || !facebookButtonImage.isLoaded() )
			{
			if( facebookButtonImage == null )
				{
				facebookButtonImage = new BitmapTexture();
				}
			facebookButtonImage.load("/m__login_bakedbutton_facebook.png");
			}





		w = facebookButtonImage.getWidth();
		h = facebookButtonImage.getHeight();

		// The Facebook button height is 69/577 of scale in portrait and 71/599 in landscape. Its
		// width follows the image's aspect ratio, and it is centred in the list box.
		h2 = (game.screenWidth < game.screenHeight ? 69 * scale / (577) :	(71 * scale / (599)));
		w2 = h2 * w / h;


		int x = listX + ((listWidth - w2) / 2);

		int y = panelY + (((game.screenWidth < game.screenHeight ? 527 : 463) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));

		// As with the close button, the image drawn next is layered on top of whatever drawSprite
		// draws here.
		game.drawSprite(
				x, y, w2, h2,
				x, y, w2, h2, 17124, 70, 0);

		game.renderer.drawQuadTextured(
					       facebookButtonImage,
					       x << 14, y << 14,
					       (x + w2) << 14, (y) << 14,
					       x << 14, (y + h2) << 14,
					       (x + w2) << 14, (y + h2) << 14,
					       0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);

		game.renderer.popMatrix();
		}


	// Final matrix pop at the end of the frame, on both the logged-in and logged-out paths.
	game.renderer.popMatrix();


}

    /*
     * Draws a modal theme panel that scales open or closed around its centre, then its background, a
     * close button, a header line and an "Explore the Theme Store!" action button. draw2 recomputes
     * the panel geometry from the screen and area size on every call, so it follows orientation
     * changes. It uses startTime, closing2 and animState to drive the open and close animation.
     * Textures are created on first use and reloaded whenever they are not loaded. All renderer
     * coordinates are 14-bit fixed point, and every layout figure is a per-mille fraction of
     * panelWidth.
     */
    public int slideOffset;
    public BitmapTexture landscapeImage;
    public BitmapTexture extraImage;

    public void draw2() {
        int fullW;
        int fullH;
        int scaledW;
        int scaledH;

        // Determine panel size based on screen aspect ratio; ratios above 1.4 (14-bit fixed point) get a larger panel
        int screenH = GS60_Android_Main.game.screenHeight;
        int screenW = GS60_Android_Main.game.screenWidth;
        // Long side over short side in 14-bit fixed point. For example, 1080x1920 gives
        // (1920<<14)/1080 = 29127, which is above 22937 (about 1.4), so sizeScale becomes 987.
        int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
        int sizeScale = aspect > 22937 ? 987 : 805;
        if (screenH > screenW) {
            // Portrait: the width is a fraction of areaWidth and the height is 1.54 times that.
            // For example, areaWidth 1080 gives width 1065 and height 1640. Landscape: the panel
            // is square and sized from the screen height.
            this.panelHeight = (this.panelWidth = this.areaWidth * sizeScale / 1000) * 1540 / 1000;
        } else {
            this.panelWidth = this.panelHeight = sizeScale * screenH / 1000;
        }

        // The panel is centred horizontally within the area and vertically on the whole screen.
        this.panelX = this.originX + (this.areaWidth - this.panelWidth) / 2;
        this.panelY = (screenH - this.panelHeight) / 2;

        // Open/close animation
        int currentTime = (int) SystemClock.uptimeMillis();
        if (this.startTime == 0) {
            this.startTime = currentTime;
        }
        int elapsed = currentTime - this.startTime;

        int scaleVal;
        if (elapsed < 420) {
            // The shared animStep is capped at 16 while the transition runs.
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            int progress = GS60_Android_Main.game.getCardOffset(elapsed, 420);
            // 16384 is 1.0 in the 14-bit scale. Opening grows toward it and closing shrinks from
            // it over 420 ms.
            scaleVal = this.closing2 ? 16384 - progress : progress;
        } else {
            // The return below comes before any renderer call, so nothing drawn this frame needs
            // undoing.
            if (this.closing2) {
                // Close animation complete
                releaseSprites();
                this.animState = 0;
                return;
            }
            // Fully opened
            scaleVal = 16384;
        }

        // Apply scale transform around panel center
        GS60_Android_Main.game.renderer.transform(scaleVal, scaleVal, ((this.panelX + (this.panelWidth / 2)) << 14), (GS60_Android_Main.game.screenHeight / 2) << 14, 0);

        // Draw panel background image
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            if (this.portraitTopImage == null || !this.portraitTopImage.isLoaded()) {
                if (this.portraitTopImage == null) {
                    this.portraitTopImage = new BitmapTexture();
                }
                this.portraitTopImage.load("/m2_new_theme_portrait_t.png");
            }
            if (this.portraitBottomImage == null || !this.portraitBottomImage.isLoaded()) {
                if (this.portraitBottomImage == null) {
                    this.portraitBottomImage = new BitmapTexture();
                }
                this.portraitBottomImage.load("/m2_new_theme_portrait_b.png");
            }
            int topW = this.portraitTopImage.getWidth();
            int topH = this.portraitTopImage.getHeight();
            fullW = this.panelWidth;
            // The top image keeps its aspect ratio at panel width, and the bottom image is stacked
            // directly under it with its own ratio.
            fullH = (fullW * topH) / topW;
            Renderer glr = GS60_Android_Main.game.renderer;
            // Corners are passed as top-left, top-right, bottom-left, bottom-right, followed by
            // the full source rectangle of the texture.
            glr.drawQuadTextured(this.portraitTopImage,
                this.panelX << 14, this.panelY << 14,
                (this.panelX + fullW) << 14, this.panelY << 14,
                this.panelX << 14, (this.panelY + fullH) << 14,
                (this.panelX + fullW) << 14, (this.panelY + fullH) << 14,
                0, 0, topW << 14, topH << 14, 0xFFFFFF, 0, 0, 0);
            int bottomW = this.portraitBottomImage.getWidth();
            int bottomH = this.portraitBottomImage.getHeight();
            int bottomPanelH = (fullW * bottomH) / bottomW;
            GS60_Android_Main.game.renderer.drawQuadTextured(this.portraitBottomImage,
                this.panelX << 14, (this.panelY + fullH) << 14,
                (this.panelX + fullW) << 14, (this.panelY + fullH) << 14,
                this.panelX << 14, (this.panelY + fullH + bottomPanelH) << 14,
                (this.panelX + fullW) << 14, (this.panelY + fullH + bottomPanelH) << 14,
                0, 0, bottomW << 14, bottomH << 14, 0xFFFFFF, 0, 0, 0);
        } else {
            if (this.landscapeImage == null || !this.landscapeImage.isLoaded()) {
                if (this.landscapeImage == null) {
                    this.landscapeImage = new BitmapTexture();
                }
                this.landscapeImage.load("/m2_new_theme_landscape.png");
            }
            int imgW = this.landscapeImage.getWidth();
            int imgH = this.landscapeImage.getHeight();
            fullW = this.panelWidth;
            fullH = (fullW * imgH) / imgW;
            Renderer glr = GS60_Android_Main.game.renderer;
            glr.drawQuadTextured(this.landscapeImage,
                this.panelX << 14, this.panelY << 14,
                (this.panelX + fullW) << 14, this.panelY << 14,
                this.panelX << 14, (this.panelY + fullH) << 14,
                (this.panelX + fullW) << 14, (this.panelY + fullH) << 14,
                0, 0, imgW << 14, imgH << 14, 0xFFFFFF, 0, 0, 0);
        }

        // Content area based on orientation
        int textH;
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            // Portrait: the dialog content rectangle starts 10.1% in and 63.9% down, is 80.9% of
            // the panel wide, and keeps a 809:636 ratio. textH is used below to leave the top part
            // of the panel out of the second fill.
            scaledW = (this.panelWidth * 101) / 1000;
            scaledH = (this.panelWidth * 639) / 1000;
            fullW = (this.panelWidth * 809) / 1000;
            fullH = (fullW * 636) / 809;
            textH = (fullW * 289) / 1024;
            GS60_Android_Main.game.dialogData.drawPromo(true, this.panelX + scaledW, this.panelY + scaledH, fullW, fullH, false);
        } else {
            scaledW = (this.panelWidth * 199) / 1000;
            scaledH = (this.panelWidth * 219) / 1000;
            fullW = (this.panelWidth * 605) / 1000;
            fullH = (fullW * 474) / 605;
            // Landscape has no top offset, so the second fill covers the whole panel.
            textH = 0;
            GS60_Android_Main.game.dialogData.drawPromo(true, this.panelX + scaledW, this.panelY + scaledH, fullW, fullH, false);
        }

        // Full-screen area
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 17122, 0x318);
        // Panel area below the top offset
        GS60_Android_Main.game.renderer.clipAndDraw(this.panelX, this.panelY + textH, this.panelWidth, this.panelHeight - textH, 17123, 0x318);

        // Draw close/X button
        if (this.closeImage == null || !this.closeImage.isLoaded()) {
            if (this.closeImage == null) {
                this.closeImage = new BitmapTexture();
            }
            this.closeImage.load("/m2_x2.png");
        }
        int closeW = this.closeImage.getWidth();
        int closeH = this.closeImage.getHeight();
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            scaledW = (this.panelWidth * 134) / 1000;
            // The button is 13.4% of the panel width, its height follows the image ratio, and it
            // is centred on a point near the panel's top-right corner.
            scaledH = (scaledW * closeH) / closeW;
            fullW = (this.panelX + (this.panelWidth * 1079) / 1103) - (scaledW / 2);
            fullH = (this.panelY + (this.panelWidth * 295) / 1000) - (scaledH / 2);
        } else {
            scaledW = (this.panelWidth * 134) / 1000;
            scaledH = (scaledW * closeH) / closeW;
            fullW = (this.panelX + (this.panelWidth * 978) / 1000) - (scaledW / 2);
            fullH = (this.panelY + (this.panelWidth * 21) / 1000) - (scaledH / 2);
        }
        // If it would start above the screen, only a small fraction (5/96) of the image height is
        // allowed off the top.
        if (fullH < 0) {
            fullH = -((closeH * 5) / 96);
        }
        // Keeps all but 5/96 of the button inside the area. For example, with originX 0 and
        // areaWidth 1080 in portrait, panelX is 7 and scaledW is 142. The computed left 977 gives
        // a right edge of 1119, which overflows, so the left becomes 1080 - 142*91/96 = 946.
        if (fullW + scaledW > this.originX + this.areaWidth) {
            fullW = (this.originX + this.areaWidth) - ((scaledW * 91) / 96);
        }
        // The sprite pass uses the same rectangle as the close texture and runs just before it.
        GS60_Android_Main.game.drawSprite(fullW, fullH, scaledW, scaledH, fullW, fullH, scaledW, scaledH, 17122, 70, 0);
        // Draw close button
        GS60_Android_Main.game.renderer.drawQuadTextured(this.closeImage,
            fullW << 14, fullH << 14, (fullW + scaledW) << 14, fullH << 14,
            fullW << 14, (fullH + scaledH) << 14, (fullW + scaledW) << 14, (fullH + scaledH) << 14,
            0, 0, closeW << 14, closeH << 14, 0xFFFFFF, 0, 0, 0);

        GS60_Android_Main.game.renderer.popMatrix();

        // Draw header text
        GS60_Android_Main.game.brush.matchVariant(0, 5317637, 0);
        int textY;
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            // The header text box is horizontally centred and keeps a fixed width-to-height ratio.
            // It sits lower in portrait (56% of width) than in landscape (70%).
            fullW = (this.panelWidth * 807) / 1000;
            fullH = (fullW * 74) / 807;
            textY = this.panelY + (this.panelWidth * 560) / 1000;
        } else {
            fullW = (this.panelWidth * 792) / 1000;
            fullH = (fullW * 72) / 792;
            textY = this.panelY + (this.panelWidth * 700) / 1000;
        }
        int textX = this.panelX + ((this.panelWidth - fullW) / 2);
        GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.headerText, textX, textY, fullW, fullH, 1, 0);

        // Load action button images
        if (GS60_Android_Main.game.fillButtonImage == null || !GS60_Android_Main.game.fillButtonImage.isLoaded()) {
            if (GS60_Android_Main.game.fillButtonImage == null) {
                GS60_Android_Main.game.fillButtonImage = new BitmapTexture();
            }
            GS60_Android_Main.game.fillButtonImage.load("/m2_action_btn_fill_lg.png");
        }
        if (GS60_Android_Main.game.strokeButtonImage == null || !GS60_Android_Main.game.strokeButtonImage.isLoaded()) {
            if (GS60_Android_Main.game.strokeButtonImage == null) {
                GS60_Android_Main.game.strokeButtonImage = new BitmapTexture();
            }
            GS60_Android_Main.game.strokeButtonImage.load("/m2_action_btn_stroke_lg.png");
        }

        // Draw action button
        GS60_Android_Main.game.brush.matchVariant(0, 5251842, 0);
        int buttonY;
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            scaledW = (this.panelWidth * 753) / 1000;
            scaledH = (scaledW * 168) / 753;
            // The portrait offset of 129.3% of the width stays within the panel height of 154% of
            // the width.
            buttonY = this.panelY + (this.panelWidth * 1293) / 1000;
        } else {
            scaledW = (this.panelWidth * 785) / 1000;
            scaledH = (scaledW * 158) / 785;
            buttonY = this.panelY + (this.panelWidth * 789) / 1000;
        }
        int buttonX = this.panelX + ((this.panelWidth - scaledW) / 2);
        int fillW = GS60_Android_Main.game.fillButtonImage.getWidth();
        int fillH = GS60_Android_Main.game.fillButtonImage.getHeight();
        GS60_Android_Main.game.drawSprite(buttonX, buttonY, scaledW, scaledH, buttonX, buttonY, scaledW, scaledH, 17123, 70, 0);
        // The value returned for the fill image is reused as a 14-bit scale for the border inset
        // below. The stroke image is measured over the same rectangle.
        scaleVal = GS60_Android_Main.game.measureSpriteWidth(GS60_Android_Main.game.fillButtonImage, buttonX, buttonY, scaledW, scaledH, fillW, fillH, fillW / 3, fillH / 3, 1, 16772732);
        GS60_Android_Main.game.measureSpriteWidth(GS60_Android_Main.game.strokeButtonImage, buttonX, buttonY, scaledW, scaledH, fillW, fillH, fillW / 3, fillH / 3, 1, 16777215);
        // Border inset scaled in 14-bit fixed point
        int border = ((int) ((long) (fillH * 8 / 111 << 14) * scaleVal >> 14) >> 14) * 2;
        // The label takes 90% of the inner width and 58% of the inner height. It is centred in the
        // button, then raised by 1% of the button height.
        int labelW = ((scaledW - border) * 9) / 10;
        int labelH = ((scaledH - border) * 58) / 100;
        int labelX = this.panelX + ((this.panelWidth - labelW) / 2);
        int labelY = buttonY + (scaledH - labelH) / 2 + -scaledH * 1 / 100;
        GS60_Android_Main.game.drawScaledText("Explore the Theme Store!", labelX, labelY, labelW, labelH, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.popMatrix();
    }

	/*
	 * Draws a modal player and team panel every frame using 14-bit fixed-point geometry. It scales the
	 * panel in and out over 300 ms and releases its sprites once a close animation has finished.
	 * render derives one base length, size, from the screen and places every element as a per-mille
	 * fraction of it. It picks a wide landscape layout only when the player has a team. The ImageAsset
	 * fields are created and loaded lazily and reloaded whenever they report not loaded. Taps go
	 * through touch regions and buttons that carry action codes, and each beginButton is matched by a
	 * popMatrix so that the opening scale is the last one popped.
	 */
	/**
	 * Images owned by this panel. Each one is created and loaded on demand inside render, so a
	 * null field only means that image has not been drawn yet.
	 */
	public BitmapTexture bankrollBar;
	public BitmapTexture facebookButton;
	public BitmapTexture unlockButton;
	public BitmapTexture statsButton;
	public BitmapTexture ribbonFirst;
	public BitmapTexture ribbonSecond;
	public BitmapTexture ribbonThird;
	public BitmapTexture ribbonOther;
	public BitmapTexture rankPillFill;
	public BitmapTexture rankPillStroke;
	public BitmapTexture spinnerImage;
	/**
	 * Rank 1 to 3 each get their own ribbon, 4 and above share a ribbon with the number written on
	 * it, and 0 or below get no ribbon.
	 */
	public int teamRank;
	/**
	 * Team score and weekly contribution, formatted through teamData.appendScore into the two
	 * tinted pills of the team card.
	 */
	public long teamScore;
	public int weeklyContribution;

	/**
	 * Rebuilds the whole layout on each call, so it must run every frame. It reads screen size and
	 * game state from GS60_Android_Main.game and issues every draw under the scale transform
	 * pushed near the start.
	 */
	public void render() {
		StringBuffer textBuf = new StringBuffer(32767);
		StringBuffer rankBuf = new StringBuffer(1024);
		refreshState();
		// uptimeMillis returns milliseconds, truncated to int here. rad is the time elapsed since
		// the animation started.
		final int timeSeconds = (int) SystemClock.uptimeMillis();
		if (startTime == 0) startTime = timeSeconds;
		final int rad = timeSeconds - startTime;
		int qs; // open/close scale in 14-bit fixed point
		// During the first 300 ms the eased offset from getCardOffset is used as the scale, after
		// the shared game's animStep is capped at 16. Closing runs the same curve backwards by
		// subtracting it from 16384, which is 1.0.
		if (rad < 300) {
			GameEngine anim = GS60_Android_Main.game;
			if (16 < anim.animStep) {
				anim.animStep = 16;
			}
			int eased = anim.getCardOffset(rad, 300);
			qs = closing2 ? 16384 - eased : eased;
		} else {
			// After 300 ms a closing panel draws nothing more, while an opening one stays at full
			// scale 16384.
			if (closing2) {
				releaseSprites();
				animState = 0;
				return;
			}
			qs = 16384;
		}
		GameEngine g = GS60_Android_Main.game;
		int team = g.curState;
		// curState above zero means the player has a team. The wide layout also requires a team,
		// so every no-team branch below can only take effect in portrait.
		boolean hasTeam = team > 0;
		int screenW = g.screenWidth;
		int screenH = g.screenHeight;
		boolean wide = screenW > screenH && hasTeam;
		int size;
		if (wide) {
			// aspect ratio in 14-bit fixed point; 22937 is 1.4
			int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
			// Wide: height is 70% or 90% of the screen height depending on aspect, width follows
			// the 1489:1057 ratio, and both shrink to fit 90% of the screen width. Example
			// 1920x1080: aspect 29127 exceeds 22937, so height is 972, width is 972*1489/1057 =
			// 1369 (under the 1728 limit), and size is 972.
			panelHeight = (aspect <= 22937 ? 700 : 900) * screenH / 1000;
			int landscapeWidth = panelWidth = panelHeight * 1489 / 1057;
			int leaderboardSlackLandscape = screenW * 90 / 100;
			if (landscapeWidth > leaderboardSlackLandscape) {
				panelWidth = leaderboardSlackLandscape;
				panelHeight = leaderboardSlackLandscape * 1057 / 1489;
			}
			size = panelHeight;
		} else {
			int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
			// Portrait: size is 68% or 90% of the short side, and height is size*1309/981, less
			// 521 per mille of size when there is no team card. Example 1080x1920 with no team:
			// size 972, full height 1296, minus 506 gives 790, below the 1728 cap.
			size = (screenW > screenH ? screenH : screenW) * (aspect <= 22937 ? 680 : 900) / 1000;
			panelWidth = size;
			int fullHeight = panelHeight = size * 1309 / 981;
			if (team <= 0) {
				panelHeight = fullHeight - size * 521 / 1000;
			}
			int leaderboardSlackPortrait = screenH * 90 / 100;
			// If the height still exceeds 90% of the screen height, it is clamped and the width is
			// recomputed from size.
			if (panelHeight > leaderboardSlackPortrait) {
				panelHeight = leaderboardSlackPortrait;
				panelWidth = size * 981 / 1309;
			}
		}
		// Centred horizontally inside originX to originX+areaWidth, and vertically on the whole
		// screen.
		panelX = originX + (areaWidth - panelWidth) / 2;
		panelY = (screenH - panelHeight) / 2;
		// 17129 is the close action: tapping anywhere outside the panel closes it
		g.renderer.clipAndDraw(0, 0, screenW, screenH, 17129, 792);
		// Covers the panel with action 0 after the full-screen close region, so that only taps
		// outside the panel count as the close action.
		GS60_Android_Main.game.renderer.clipAndDraw(panelX, panelY, panelWidth, panelHeight, 0, 792);
		// Same pattern for every image: create the holder once, then call load again whenever
		// isLoaded reports false, so an unloaded image is retried on the next frame.
		if (windowInsideFill == null || !windowInsideFill.isLoaded()) {
			if (windowInsideFill == null) {
				windowInsideFill = new BitmapTexture();
			}
			windowInsideFill.load("/m2_window_inside_fill_color.png");
		}
		if (windowInsideStroke == null || !windowInsideStroke.isLoaded()) {
			if (windowInsideStroke == null) {
				windowInsideStroke = new BitmapTexture();
			}
			windowInsideStroke.load("/m2_window_inside_stroke_color.png");
		}
		if (wallpaperPattern == null || !wallpaperPattern.isLoaded()) {
			if (wallpaperPattern == null) {
				wallpaperPattern = new BitmapTexture();
			}
			wallpaperPattern.load("/m2_wallpaper_pattern_4.png");
		}
		if (windowOutsideFill == null || !windowOutsideFill.isLoaded()) {
			if (windowOutsideFill == null) {
				windowOutsideFill = new BitmapTexture();
			}
			windowOutsideFill.load("/m2_window_outside_fill_color.png");
		}
		if (windowOutsideStroke == null || !windowOutsideStroke.isLoaded()) {
			if (windowOutsideStroke == null) {
				windowOutsideStroke = new BitmapTexture();
			}
			windowOutsideStroke.load("/m2_window_outside_stroke_color.png");
		}
		// Scale the whole panel around the centre of its area for the open/close animation
		GameEngine scaled = GS60_Android_Main.game;
		// Pushes a scale of qs on both axes about the area centre. It applies to everything below
		// and is undone by the last popMatrix in render.
		scaled.renderer.transform(qs, qs, originX + areaWidth / 2 << 14, scaled.screenHeight / 2 << 14, 0);
		final int sheetW = windowOutsideFill.getWidth();
		final int sheetH = windowOutsideFill.getHeight();
		int outerWidth = panelWidth;
		int outerHeight = panelHeight;
		int outerX = panelX;
		int outerY = panelY;
		// Corner scale for the window nine-slices: the sheet width maps to 19.6% of size. For size
		// 972 that is 190 pixels, so a 96-pixel sheet would give (190<<14)/96 = 32426, about 1.98.
		// The same value scales the outer, inner and player-card slices and the bar border and
		// curve insets.
		final int drawn = (size * 196 / 1000 << 14) / sheetW;
		GS60_Android_Main.game.drawNineSlice(windowOutsideFill, outerX, outerY, outerWidth, outerHeight, sheetW, sheetH,
				sheetW / 3, sheetH / 3, 0, 0, 1, 15308583, drawn);
		final int sheetW2 = windowOutsideStroke.getWidth();
		final int sheetH2 = windowOutsideStroke.getHeight();
		GS60_Android_Main.game.drawNineSlice(windowOutsideStroke, outerX, outerY, outerWidth, outerHeight, sheetW2, sheetH2,
				sheetW2 / 3, sheetH2 / 3, 0, 0, 1, 16102497, drawn);
		final int insideSheetW = windowInsideFill.getWidth();
		final int insideSheetH = windowInsideFill.getHeight();
		// The inner window is inset by 26 per mille of size on every side, so it is 52 per mille
		// narrower and shorter than the panel.
		int doubleInset = size * 52 / 1000;
		int innerW = panelWidth - doubleInset;
		int innerH = panelHeight - doubleInset;
		int inset = size * 26 / 1000;
		int innerX = panelX + inset;
		int innerY = panelY + inset;
		GS60_Android_Main.game.drawNineSlice(windowInsideFill, innerX, innerY, innerW, innerH, insideSheetW, insideSheetH,
				insideSheetW / 3, insideSheetH / 3, 0, 0, 1, 15776883, drawn);
		// Wallpaper pattern is clipped inside the inner stroke
		int strokeInsetFixed = windowInsideFill.getHeight() * 9 / 90 << 14;
		long drawnLong = drawn;
		// The inset is one tenth of the inside-fill sheet height, scaled by drawn. The product is
		// formed in long because fixed point times fixed point overflows int, then shifted twice
		// back to pixels. A 90-pixel sheet gives 9<<14, which with drawn 32426 becomes 17 pixels.
		int clipInset = (int) (strokeInsetFixed * drawnLong >> 14) >> 14;
		Renderer clipRenderer = GS60_Android_Main.game.renderer;
		int doubleClipInset = clipInset * 2;
		clipRenderer.setClip(innerX + clipInset, innerY + clipInset, innerW - doubleClipInset, innerH - doubleClipInset, 0);
		// Faint wallpaper: alpha is 32 while the scissor is on, and both are restored right after
		// the loop.
		GS60_Android_Main.game.renderer.alpha = 32;
		final int tileW = wallpaperPattern.getWidth();
		final int tileH = wallpaperPattern.getHeight();
		// Tiles are size/12 squares, each with the whole pattern stretched into it. The last row
		// and column can run past the inner window and are cut off by the scissor.
		final int tileSize = size / 12;
		for (int oy = innerY; oy < innerY + innerH; oy += tileSize) {
			int x = innerX;
			while (x < innerX + innerW) {
				Renderer tileRenderer = GS60_Android_Main.game.renderer;
				BitmapTexture tile = wallpaperPattern;
				int tileLeft = x << 14;
				int tileTop = oy << 14;
				// x advances before tileRight is taken, so each tile spans from its old x to the
				// new one.
				x += tileSize;
				int tileBottom = oy + tileSize << 14;
				int tileRight = x << 14;
				tileRenderer.drawQuadTextured(tile, tileLeft, tileTop, tileRight, tileTop, tileLeft, tileBottom, tileRight, tileBottom,
						0, 0, tileW << 14, tileH << 14, 16777215, 0, 0, 0);
			}
		}
		Renderer wallpaperRenderer = GS60_Android_Main.game.renderer;
		// Alpha returns to full and the scissor is turned off before the inner stroke, so the
		// stroke is drawn opaque and unclipped.
		wallpaperRenderer.alpha = 255;
		wallpaperRenderer.disableScissor();
		final int sheetW3 = windowInsideStroke.getWidth();
		final int sheetH3 = windowInsideStroke.getHeight();
		GS60_Android_Main.game.drawNineSlice(windowInsideStroke, innerX, innerY, innerW, innerH, sheetW3, sheetH3,
				sheetW3 / 3, sheetH3 / 3, 0, 0, 1, 16377289, drawn);

		// Player card
		final int bgSheetW = windowInsideFill.getWidth();
		final int sheetH4 = windowInsideFill.getHeight();
		// The player card spans the panel width minus 52 per mille of size on each side, and
		// starts 52 per mille in from the panel corner.
		final int contribW = panelWidth - size * 104 / 1000;
		int contribH;
		if (wide) {
			contribH = size * 407 / 1000;
		} else {
			contribH = size * 361 / 1000;
		}
		int pad = panelX + doubleInset;
		int ny = panelY + doubleInset;
		GameEngine cardScreen = GS60_Android_Main.game;
		// The card fill is drawn at alpha 140 and gets a touch region for action 17136. Alpha is
		// then reset so the stroke draws at full opacity.
		cardScreen.renderer.alpha = 140;
		cardScreen.drawNineSlice(windowInsideFill, pad, ny, contribW, contribH, bgSheetW, sheetH4, bgSheetW / 3,
				sheetH4 / 3, 0, 0, 1, 16777215, drawn);
		GS60_Android_Main.game.renderer.clipAndDraw(pad, ny, contribW, contribH, 17136, 792);
		GS60_Android_Main.game.renderer.alpha = 255;
		final int contribStrokeSheetW = windowInsideStroke.getWidth();
		final int contribStrokeSheetH = windowInsideStroke.getHeight();
		GS60_Android_Main.game.drawNineSlice(windowInsideStroke, pad, ny, contribW, contribH, contribStrokeSheetW,
				contribStrokeSheetH, contribStrokeSheetW / 3, contribStrokeSheetH / 3, 0, 0, 1, 16777215, drawn);
		// The avatar box corner is 99 or 103 per mille of size in from the panel corner, and the
		// box is a square 265 or 309 per mille wide.
		final int cardSide = panelX + (wide ? 103 : 99) * size / 1000;
		final int cardTop = panelY + (!wide ? 99 : 103) * size / 1000;
		final int avatar = (wide ? 309 : 265) * size / 1000;
		GameEngine avatarScreen = GS60_Android_Main.game;
		int csSw = avatarScreen.screenWidth;
		int csSh = avatarScreen.screenHeight;
		int contribAvRS;
		// The frame scale is taken from the screen's shorter side in either orientation, measured
		// against the action button sheet width.
		if (csSw > csSh) {
			contribAvRS = (csSh * 80 / avatarScreen.actionButton.getWidth() << 14) / 768;
		} else {
			contribAvRS = (csSw * 80 / avatarScreen.actionButton.getWidth() << 14) / 768;
		}
		// The picture is inset on every side by 2/32 of the frame sheet width at the frame scale,
		// and the nine-slice frame is then drawn over it.
		final int avatarInset = (int) ((long) (GS60_Android_Main.game.avatarFrameImage.getWidth() * 2 / 32 << 14)
				* contribAvRS >> 14) >> 14;
		FacebookConnectMgr animator = GS60_Android_Main.game.animator;
		int pictureSize = avatar - avatarInset * 2;
		animator.drawPictureFor(cardSide + avatarInset, cardTop + avatarInset, pictureSize, pictureSize, 0, 0, false);
		GameEngine frameScreen = GS60_Android_Main.game;
		BitmapTexture avatarFrame = frameScreen.avatarFrameImage;
		frameScreen.drawNineSlice(avatarFrame, cardSide, cardTop, avatar, avatar, avatarFrame.getWidth(),
				GS60_Android_Main.game.avatarFrameImage.getHeight(), GS60_Android_Main.game.avatarFrameImage.getWidth() / 3,
				GS60_Android_Main.game.avatarFrameImage.getHeight() / 3, 0, 0, 1, 4471879, contribAvRS);

		// Horizontal centre of the column right of the avatar
		final int _titC = panelX + panelWidth / 2 + (wide ? 178 : 146) * size / 1000;
		// The title is drawn only when both a session and a message exist, centred on _titC.
		if (GS60_Android_Main.game.animator.hasSession() && message != null) {
			final int _titleW = (wide ? 500 : 538) * size / 1000;
			final int _titleH = (wide ? 70 : 75) * size / 1000;
			final int _titleX = _titC - _titleW / 2;
			final int _titleY = panelY + (wide ? 97 : 93) * size / 1000;
			GS60_Android_Main.game.brush.matchVariant(0, 4471353, 0);
			GS60_Android_Main.game.drawScaledText(message, _titleX, _titleY, _titleW, _titleH, 1, 0);
		}
		// Without a title line the level rows move up
		final int _levelTitleH = GS60_Android_Main.game.animator.hasSession() && message != null
				? 0
				: (wide ? 55 : 60) * size / 1000;
		final int _levelPillW = (wide ? 689 : 496) * size / 1000;
		final int _levelPillH = (wide ? 61 : 54) * size / 1000;
		final int _levelPillX = _titC - _levelPillW / 2;
		final int _levelPillY = panelY + (wide ? 232 : 226) * size / 1000 - _levelTitleH;
		// The level bar plate border is 12/56 of the bar sheet height at the window scale. It is
		// added on both sides of the pill to give the outer bar.
		final int _plateBorderDrawn = (int) ((GS60_Android_Main.game.levelBarImage.getHeight() * 12 / 56 << 14)
				* drawnLong >> 14) >> 14;
		int doublePlateBorder = _plateBorderDrawn * 2;
		int outerBarW = doublePlateBorder + _levelPillW;
		int outerBarX = _levelPillX - _plateBorderDrawn;
		int contribBarSh = GS60_Android_Main.game.levelBarImage.getHeight();
		// The bar image is drawn at its own sheet height and scaled by contribScale, which maps
		// that height onto the pill plus both borders. For pill 52, border 23 and sheet 56, the
		// scale is (98<<14)/56 = 28672, which is 1.75.
		int contribScale = (_levelPillH + doublePlateBorder << 14) / contribBarSh;
		final int _plateY = _levelPillY + _plateBorderDrawn;
		// outerBarW is divided by the scale after a 28-bit shift through long, which keeps 14
		// fractional bits. Shifting back then gives the unscaled width that, once scaled, spans
		// outerBarW.
		int contribBarW = (int) (((long) (outerBarW << 14) << 14) / contribScale) >> 14;
		int contribY = (_levelPillH - contribBarSh) / 2 + _levelPillY;
		// The scale is applied about the pill centre, so contribBarX and contribY centre the
		// unscaled bar on that same point. This transform is popped right after the fill is drawn.
		GS60_Android_Main.game.renderer.transform(contribScale, contribScale, outerBarX + outerBarW / 2 << 14,
				_levelPillY + _levelPillH / 2 << 14, 0);
		int contribBarX = outerBarX - (contribBarW - outerBarW) / 2;
		GameEngine barScreen = GS60_Android_Main.game;
		BitmapTexture levelBar = barScreen.levelBarImage;
		barScreen.measureSpriteWidth(levelBar, contribBarX, contribY, contribBarW, contribBarSh, levelBar.getWidth(), contribBarSh,
				GS60_Android_Main.game.levelBarImage.getWidth() / 3, GS60_Android_Main.game.levelBarImage.getHeight() / 3,
				17, 16777215);
		final int contribCurveX = (int) ((GS60_Android_Main.game.levelBarImage.getWidth() * 10 / 96 << 14)
				* drawnLong >> 14) >> 14;
		// playerStats.valueAt(6) is turned into progress within the current level by
		// offsetFromCumulative for cachedIndex.
		final int _contribSurrogate = (int) GS60_Android_Main.game.history.getValue(6);
		GameEngine offsetScreen = GS60_Android_Main.game;
		final int _contribOffset = offsetScreen.offsetFromCumulative(offsetScreen.cachedIndex, _contribSurrogate);
		GameEngine levelScreen = GS60_Android_Main.game;
		int level = levelScreen.cachedIndex;
		int[] thresholds = levelScreen.cardSlots2;
		int _contribLevelSpan;
		// The span of the current level is its cardSlots2 threshold minus the previous one, or the
		// first threshold itself at level 0. The divisions below need this span to be non-zero.
		if (level == 0) {
			_contribLevelSpan = thresholds[level];
		} else {
			_contribLevelSpan = thresholds[level] - thresholds[level - 1];
		}
		int _contribBarFillW;
		// The last level, frameCount4 - 1, always shows a full bar. Otherwise the fill is
		// proportional: bar 300, offset 250 and span 1000 give 75. The result is capped at the bar
		// width.
		if (level < levelScreen.frameCount4 - 1) {
			_contribBarFillW = contribBarW * _contribOffset / _contribLevelSpan;
		} else {
			_contribBarFillW = contribBarW;
		}
		if (_contribBarFillW >= contribBarW) {
			_contribBarFillW = contribBarW;
		}
		// Fills narrower than the bar sheet width are rounded down to an even number of pixels, so
		// 75 becomes 74.
		int evenFillW = _contribBarFillW < levelScreen.levelBarImage.getWidth() ? _contribBarFillW / 2 * 2 : _contribBarFillW;
		int _contribHalfH = evenFillW / 2;
		GS60_Android_Main.game.measureSpriteWidth(levelBar, contribBarX, contribY, evenFillW, contribBarSh, levelBar.getWidth(), contribBarSh,
				levelBar.getWidth() / 3, levelBar.getHeight() / 3, 17, 16772732);
		GS60_Android_Main.game.renderer.popMatrix();
		GS60_Android_Main.game.brush.matchVariant(13954795, 16777215, 0);
		textBuf.setLength(0);
		int percentH = size * 51 / 1000;
		GameEngine percentScreen = GS60_Android_Main.game;
		int percent;
		// The percentage follows the same rule: 100 on the last level, otherwise offset*100/span,
		// capped at 100 when shown. With 250 of 1000 it reads 25%.
		if (percentScreen.cachedIndex == percentScreen.frameCount4 - 1) {
			percent = 100;
		} else {
			percent = _contribOffset * 100 / _contribLevelSpan;
		}
		textBuf.append(percent > 100 ? 100 : percent);
		textBuf.append("%");
		GS60_Android_Main.game.drawScaledText(textBuf.toString(), contribBarX, contribY + (contribBarSh - percentH) / 2,
				contribBarW, percentH, 1, 0);

		// Level label above the progress bar
		int levelW = (wide ? 363 : 391) * size / 1000;
		int levelH = (wide ? 54 : 58) * size / 1000;
		int levelX = _titC - levelW / 2;
		// The label sits above the plate, with its top a further 16% of its height above the
		// plate's top edge.
		int levelY = _plateY - levelH * 116 / 100;
		textBuf.setLength(0);
		textBuf.append("Level ");
		GameEngine levelTextScreen = GS60_Android_Main.game;
		// cachedIndex counts from zero, so the level shown is one higher.
		levelTextScreen.appendFormattedNumber(textBuf, -1, levelTextScreen.cachedIndex + 1, 0);
		GS60_Android_Main.game.brush.matchVariant(0, 4471879, 0);
		GS60_Android_Main.game.drawScaledText(textBuf.toString(), levelX, levelY, levelW, levelH, 1, 0);
		int bankrollShift;
		// Without a title line, the bankroll bar and coin text move up by 40 or 45 per mille of
		// size, in step with the level rows above.
		if (GS60_Android_Main.game.animator.hasSession() && message != null) {
			bankrollShift = 0;
		} else {
			bankrollShift = size * (wide ? 40 : 45) / 1000;
		}

		// Bankroll bar with the coin count and the buy button
		if (bankrollBar == null || !bankrollBar.isLoaded()) {
			if (bankrollBar == null) {
				bankrollBar = new BitmapTexture();
			}
			bankrollBar.load("/m__playercard_bankroll_bar.png");
		}
		int bankrollSheetW = bankrollBar.getWidth();
		int bankrollSheetH = bankrollBar.getHeight();
		int bankrollW = (wide ? 464 : 315) * size / 1000;
		int bankrollH = (wide ? 113 : 91) * size / 1000;
		// The bar starts at the outer level bar's left edge plus its curve inset, which is 10/96
		// of the bar sheet width at the window scale. It is then nudged left by a small fraction
		// of the bankroll sheet height.
		int bankrollX = outerBarX + contribCurveX - bankrollSheetH * 8 / 455;
		int bankrollY = panelY + (wide ? size * 299 / 1000 : size * 257 / 887) - bankrollShift;
		// bankrollScale fits the bankroll sheet height to bankrollH. It is reused later for the
		// team card slices and for placing the close button.
		int bankrollScale = (bankrollH << 14) / bankrollSheetH;
		GS60_Android_Main.game.drawNineSlice(bankrollBar, bankrollX, bankrollY, bankrollW, bankrollH, bankrollSheetW,
				bankrollSheetH, bankrollSheetW / 3, bankrollSheetH / 3, 0, 0, 1, 16777215, bankrollScale);
		int coins = (int) GS60_Android_Main.game.history.getValue(0);
		int coinsLabelW = (wide ? 289 : 311) * size / 1000;
		int coinsLabelH = size * 51 / 1000;
		// The coin text box starts 33/455 of the bar width in and is 295/455 of that width wide.
		int coinsX = bankrollX + bankrollW * 33 / 455;
		int coinsW = bankrollW * 295 / 455;
		int coinsH = size * 51 / 1000;
		int coinsY = panelY + (wide ? size * 333 / 1000 : size * 276 / 887) - bankrollShift;
		textBuf.setLength(0);
		GS60_Android_Main.game.appendFormattedNumber(textBuf, -1, coins, 0);
		GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
		GS60_Android_Main.game.drawScaledText(textBuf.toString(), coinsX, coinsY, coinsW, coinsH, 1, 0);
		BitmapTexture actionButton = GS60_Android_Main.game.actionButton;
		// actionButton lives on the game object. If it is missing or unloaded, it is created and
		// loaded here with the same pattern as the panel's own images.
		if (actionButton == null || !actionButton.isLoaded()) {
			GameEngine buttonScreen = GS60_Android_Main.game;
			if (buttonScreen.actionButton == null) {
				buttonScreen.actionButton = new BitmapTexture();
			}
			GS60_Android_Main.game.actionButton.load("/m2_action_btn.png");
		}
		int actionSheetW = GS60_Android_Main.game.actionButton.getWidth();
		GS60_Android_Main.game.actionButton.getHeight();
		int buyCenterY = coinsY + coinsH / 2;
		int buyW = (wide ? 247 : 200) * size / 1000;
		int buyH = (wide ? 130 : 104) * size / 1000;
		// The buy button's right edge lines up with the outer level bar's right edge less its
		// curve inset, then shifts right by 9/120 of the action button sheet width. Vertically it
		// is centred on the coin text.
		int buyX = outerBarX + outerBarW - contribCurveX - buyW + actionSheetW * 9 / 120;
		int buyY = buyCenterY - buyH / 2;
		GS60_Android_Main.game.brush.matchVariant(0, 5251842, 0);
		GS60_Android_Main.game.measureText("Buy Coins", 17135, 50, buyX, buyY, buyW, buyH, buyW * 8 / 10, buyH * 45 / 100, 0);

		// Login and invite buttons
		int loginW;
		// The login and invite buttons share one size. In portrait the height also depends on
		// whether the aspect ratio passes 1.4.
		if (wide) {
			loginW = size * 452 / 1000;
		} else {
			loginW = size * 387 / 887;
		}
		int loginH;
		if (wide) {
			loginH = size * 124 / 1000;
		} else {
			GameEngine loginScreen = GS60_Android_Main.game;
			int loginScreenH = loginScreen.screenHeight;
			int loginScreenW = loginScreen.screenWidth;
			loginH = ((loginScreenH > loginScreenW ? (loginScreenH << 14) / loginScreenW : (loginScreenW << 14) / loginScreenH)
					<= 22937 ? 113 : 123) * size / 887;
		}
		int loginShift;
		// Wide without a session shows only the login button, which moves down by 44 or 50 per 887
		// of size depending on aspect. The stats and support row later moves up by the same
		// amount.
		if (wide && !GS60_Android_Main.game.animator.hasSession()) {
			GameEngine shiftScreen = GS60_Android_Main.game;
			int shiftScreenH = shiftScreen.screenHeight;
			int shiftScreenW = shiftScreen.screenWidth;
			loginShift = ((shiftScreenH > shiftScreenW ? (shiftScreenH << 14) / shiftScreenW : (shiftScreenW << 14) / shiftScreenH)
					<= 22937 ? 44 : 50) * size / 887;
		} else {
			loginShift = 0;
		}
		int loginBaseY = panelY;
		int loginOffset;
		if (wide) {
			loginOffset = size * 479 / 1000;
		} else {
			GameEngine offsetYScreen = GS60_Android_Main.game;
			int offsetScreenH = offsetYScreen.screenHeight;
			int offsetScreenW = offsetYScreen.screenWidth;
			loginOffset = ((offsetScreenH > offsetScreenW ? (offsetScreenH << 14) / offsetScreenW : (offsetScreenW << 14) / offsetScreenH)
					<= 22937 ? 361 : 356) * size / 887;
		}
		// Without a team the buttons sit 15 per mille of size lower.
		int loginY = loginBaseY + loginOffset + loginShift + (hasTeam ? 0 : size * 15 / 1000);
		int rowX;
		int rowOffset;
		// Wide puts the buttons in the right column, at 881 per mille of size. Portrait with a
		// session starts at a 56/887 margin so the second button can use the mirrored right
		// margin; without a session the single button is centred.
		if (GS60_Android_Main.game.animator.hasSession()) {
			rowX = panelX;
			rowOffset = wide ? size * 881 / 1000 : size * 56 / 887;
		} else {
			rowX = panelX;
			rowOffset = wide ? size * 881 / 1000 : (panelWidth - loginW) / 2;
		}
		int loginX = rowX + rowOffset;
		// Each beginButton here is paired with a later popMatrix. The pairs must stay balanced so
		// that the opening scale is the transform popped last.
		GS60_Android_Main.game.drawSprite(loginX, loginY, loginW, loginH, loginX, loginY, loginW, loginH, 17130, 50, 0);
		if (unlockButton == null || !unlockButton.isLoaded()) {
			if (unlockButton == null) {
				unlockButton = new BitmapTexture();
			}
			unlockButton.load("/m2_home_generic_unlock_button.png");
		}
		GS60_Android_Main.game.measureText(null, 0, 50, loginX, loginY, loginW, loginH, loginW, loginH, 0);
		int loginIconSheetW = unlockButton.getWidth();
		// Padding is 20/120 of the icon button sheet width, scaled by uiScale. The product is
		// formed in long before shifting back to pixels.
		long loginPadFixed = GS60_Android_Main.game.iconButtonImage.getWidth() * 20 / 120 << 14;
		GameEngine loginIconScreen = GS60_Android_Main.game;
		int loginPad = (int) (loginPadFixed * loginIconScreen.uiScale >> 14) >> 14;
		int loginDoublePad = loginPad * 2;
		// The icon is a square 60% of the height left after padding, inset equally from the top
		// and left so it sits vertically centred. Its source rectangle is sheet width by sheet
		// width.
		int loginIconSize = (loginH - loginDoublePad) * 6 / 10;
		int loginIconInset = (loginH - loginIconSize) / 2;
		Renderer loginRenderer = loginIconScreen.renderer;
		BitmapTexture loginIcon = unlockButton;
		int loginIconX = loginX + loginIconInset;
		int loginIconLeft = loginIconX << 14;
		int loginIconY = loginY + loginIconInset;
		int loginIconTop = loginIconY << 14;
		int loginIconSizeFixed = loginIconSize << 14;
		int loginIconBottom = loginIconTop + loginIconSizeFixed;
		int loginIconRight = loginIconLeft + loginIconSizeFixed;
		int loginIconSrc = loginIconSheetW << 14;
		loginRenderer.drawQuadTextured(loginIcon, loginIconLeft, loginIconTop, loginIconRight, loginIconTop, loginIconLeft,
				loginIconBottom, loginIconRight, loginIconBottom, 0, 0, loginIconSrc, loginIconSrc, 16777215, 0, 0, 0);
		GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
		// The label runs from just right of the icon to the button's right side, less the padding
		// and a tenth of the icon button sheet width.
		int loginLabelX = loginIconX + loginIconSize + loginPad / 2;
		int loginLabelW = loginW - loginIconSize - loginIconInset - loginDoublePad
				- GS60_Android_Main.game.iconButtonImage.getWidth() / 10;
		GS60_Android_Main.game.drawScaledText("Manage Logins", loginLabelX, loginIconY, loginLabelW, loginIconSize, 1, 0);
		GS60_Android_Main.game.renderer.popMatrix();
		// With a session a second button, action 17131, is added. In wide it is stacked directly
		// under the first; in portrait it moves to the mirrored right margin.
		if (GS60_Android_Main.game.animator.hasSession()) {
			if (wide) {
				loginY += loginH;
			} else {
				loginX = panelX + panelWidth - size * 56 / 887 - loginW;
			}
			GS60_Android_Main.game.drawSprite(loginX, loginY, loginW, loginH, loginX, loginY, loginW, loginH, 17131, 50, 0);
			if (facebookButton == null || !facebookButton.isLoaded()) {
				if (facebookButton == null) {
					facebookButton = new BitmapTexture();
				}
				facebookButton.load("/m2_home_facebook_button2.png");
			}
			GS60_Android_Main.game.measureText(null, 0, 50, loginX, loginY, loginW, loginH, loginW, loginH, 0);
			int inviteIconSheetW = facebookButton.getWidth();
			long invitePadFixed = GS60_Android_Main.game.iconButtonImage.getWidth() * 20 / 120 << 14;
			GameEngine inviteScreen = GS60_Android_Main.game;
			int invitePad = (int) (invitePadFixed * inviteScreen.uiScale >> 14) >> 14;
			int inviteDoublePad = invitePad * 2;
			int inviteIconSize = (loginH - inviteDoublePad) * 6 / 10;
			int inviteIconInset = (loginH - inviteIconSize) / 2;
			Renderer inviteRenderer = inviteScreen.renderer;
			BitmapTexture inviteIcon = facebookButton;
			int inviteIconX = loginX + inviteIconInset;
			int inviteIconLeft = inviteIconX << 14;
			int inviteIconY = loginY + inviteIconInset;
			int inviteIconTop = inviteIconY << 14;
			int inviteIconSizeFixed = inviteIconSize << 14;
			int inviteIconBottom = inviteIconTop + inviteIconSizeFixed;
			int inviteIconRight = inviteIconLeft + inviteIconSizeFixed;
			int inviteIconSrc = inviteIconSheetW << 14;
			inviteRenderer.drawQuadTextured(inviteIcon, inviteIconLeft, inviteIconTop, inviteIconRight, inviteIconTop, inviteIconLeft,
					inviteIconBottom, inviteIconRight, inviteIconBottom, 0, 0, inviteIconSrc, inviteIconSrc, 16777215, 0, 0, 0);
			GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
			int inviteLabelW = loginW - inviteIconSize - inviteIconInset - inviteDoublePad
					- GS60_Android_Main.game.iconButtonImage.getWidth() / 10;
			GS60_Android_Main.game.drawScaledText("Invite Friends", inviteIconX + inviteIconSize + invitePad, inviteIconY,
					inviteLabelW, inviteIconSize, 1, 0);
			GS60_Android_Main.game.renderer.popMatrix();
		}

		// Stats and support buttons
		int smallW = (wide ? size * 182 : size * 229) / 1000;
		int smallH = (wide ? size * 218 : size * 275) / 1000;
		int statsX = panelX + (wide ? size * 921 / 1000 : size * 178 / 887);
		int smallY = panelY + (wide ? size * 747 : size * 1056) / 1000 - loginShift - (hasTeam ? 0 : size * 521 / 1000);
		if (statsButton == null || !statsButton.isLoaded()) {
			if (statsButton == null) {
				statsButton = new BitmapTexture();
			}
			statsButton.load("/m2_postgame_stats_button.png");
		}
		int statsSheetW = statsButton.getWidth();
		int statsSheetH = statsButton.getHeight();
		// Stats uses action 17133 and support uses 17134. Both stretch their whole sheet into the
		// button box.
		GS60_Android_Main.game.drawSprite(statsX, smallY, smallW, smallH, statsX, smallY, smallW, smallH, 17133, 50, 0);
		Renderer statsRenderer = GS60_Android_Main.game.renderer;
		BitmapTexture statsIcon = statsButton;
		int statsLeft = statsX << 14;
		int smallTop = smallY << 14;
		int smallBottom = smallY + smallH << 14;
		int statsRight = statsX + smallW << 14;
		statsRenderer.drawQuadTextured(statsIcon, statsLeft, smallTop, statsRight, smallTop, statsLeft, smallBottom, statsRight,
				smallBottom, 0, 0, statsSheetW << 14, statsSheetH << 14, 16777215, 0, 0, 0);
		GS60_Android_Main.game.renderer.popMatrix();
		int supportX = panelX + (wide ? size * 1109 / 1000 : size * 509 / 887);
		if (supportButton == null || !supportButton.isLoaded()) {
			if (supportButton == null) {
				supportButton = new BitmapTexture();
			}
			supportButton.load("/m2_home_support_button.png");
		}
		int supportSheetW = supportButton.getWidth();
		int supportSheetH = supportButton.getHeight();
		GS60_Android_Main.game.drawSprite(supportX, smallY, smallW, smallH, supportX, smallY, smallW, smallH, 17134, 50, 0);
		Renderer supportRenderer = GS60_Android_Main.game.renderer;
		BitmapTexture supportIcon = supportButton;
		int supportRight = supportX + smallW << 14;
		// Support reuses the stats row's top and bottom fixed-point edges.
		int supportLeft = supportX << 14;
		supportRenderer.drawQuadTextured(supportIcon, supportLeft, smallTop, supportRight, smallTop, supportLeft, smallBottom,
				supportRight, smallBottom, 0, 0, supportSheetW << 14, supportSheetH << 14, 16777215, 0, 0, 0);
		GS60_Android_Main.game.renderer.popMatrix();

		// Team card: rank ribbon, flag, name, score and weekly contribution
		if (hasTeam) {
			// The team card is drawn only when there is a team. Its slices use bankrollScale
			// rather than drawn for the corners.
			int teamSheetW = windowInsideFill.getWidth();
			int teamSheetH = windowInsideFill.getHeight();
			int teamBaseY;
			int teamOffset;
			int teamW;
			int teamH;
			if (wide) {
				teamH = size * 504 / 1000;
				teamW = size * 813 / 1000;
				teamBaseY = panelY;
				teamOffset = size * 441 / 1000;
			} else {
				int teamPanelW = panelWidth;
				GameEngine teamScreen = GS60_Android_Main.game;
				int teamScreenW = teamScreen.screenWidth;
				int teamScreenH = teamScreen.screenHeight;
				teamW = teamPanelW - size * 104 / 1000;
				teamH = size * 548 / 1000;
				teamBaseY = panelY;
				teamOffset = size * 527 / 1000;
			}
			int teamY = teamBaseY + teamOffset;
			int teamX = panelX + doubleInset;
			GameEngine teamCardScreen = GS60_Android_Main.game;
			teamCardScreen.renderer.alpha = 140;
			// Only the fill is drawn at alpha 140, then the stroke at full alpha. The whole card
			// becomes a touch region for action 17132, the same action as the See More button
			// below.
			teamCardScreen.drawNineSlice(windowInsideFill, teamX, teamY, teamW, teamH, teamSheetW, teamSheetH, teamSheetW / 3,
					teamSheetH / 3, 0, 0, 1, 16777215, bankrollScale);
			GS60_Android_Main.game.renderer.alpha = 255;
			int teamStrokeSheetW = windowInsideStroke.getWidth();
			int teamStrokeSheetH = windowInsideStroke.getHeight();
			GS60_Android_Main.game.drawNineSlice(windowInsideStroke, teamX, teamY, teamW, teamH, teamStrokeSheetW,
					teamStrokeSheetH, teamStrokeSheetW / 3, teamStrokeSheetH / 3, 0, 0, 1, 16777215, bankrollScale);
			GS60_Android_Main.game.renderer.clipAndDraw(teamX, teamY, teamW, teamH, 17132, 792);
			int ribbonW = (wide ? size * 103 : size * 115) / 1000;
			int ribbonH = (wide ? size * 150 : size * 167) / 1000;
			int ribbonX = panelX + (wide ? size * 85 : size * 87) / 1000;
			int ribbonY = panelY + (wide ? size * 469 : size * 560) / 1000;
			int rank = teamRank;
			BitmapTexture ribbon;
			// The ribbon image is chosen by rank. A rank of 0 or below still loads the shared
			// ribbon but draws nothing.
			if (rank == 1) {
				if (ribbonFirst == null || !ribbonFirst.isLoaded()) {
					if (ribbonFirst == null) {
						ribbonFirst = new BitmapTexture();
					}
					ribbonFirst.load("/m2_leaderboard_team_place_ribbon_1.png");
				}
				ribbon = ribbonFirst;
			} else if (rank == 2) {
				if (ribbonSecond == null || !ribbonSecond.isLoaded()) {
					if (ribbonSecond == null) {
						ribbonSecond = new BitmapTexture();
					}
					ribbonSecond.load("/m2_leaderboard_team_place_ribbon_2.png");
				}
				ribbon = ribbonSecond;
			} else if (rank == 3) {
				if (ribbonThird == null || !ribbonThird.isLoaded()) {
					if (ribbonThird == null) {
						ribbonThird = new BitmapTexture();
					}
					ribbonThird.load("/m2_leaderboard_team_place_ribbon_3.png");
				}
				ribbon = ribbonThird;
			} else {
				if (ribbonOther == null || !ribbonOther.isLoaded()) {
					if (ribbonOther == null) {
						ribbonOther = new BitmapTexture();
					}
					ribbonOther.load("/m2_leaderboard_team_place_ribbon_n.png");
				}
				ribbon = ribbonOther;
			}
			if (rank > 0) {
				ribbon.getWidth();
				ribbon.getHeight();
				Renderer ribbonRenderer = GS60_Android_Main.game.renderer;
				int ribbonLeft = ribbonX << 14;
				int ribbonRight = ribbonX + ribbonW << 14;
				int ribbonTop = ribbonY << 14;
				int ribbonBottom = ribbonH + ribbonY << 14;
				ribbonRenderer.drawQuadTextured(ribbon, ribbonLeft, ribbonTop, ribbonRight, ribbonTop, ribbonLeft, ribbonBottom,
						ribbonRight, ribbonBottom, 0, 0, ribbon.getWidth() << 14, ribbon.getHeight() << 14, 16777215, 0, 0, 0);
				// Places from 4 on share one ribbon with the number written on it
				if (rank >= 4) {
					GS60_Android_Main.game.brush.matchVariant(0, 0, 0);
					rankBuf.setLength(0);
					StringBuffer rankText = rankBuf.append(rank);
					// The number is positioned and sized from the ribbon width on both axes,
					// placing it in the lower middle of the ribbon.
					GS60_Android_Main.game.drawScaledText(rankText.toString(), ribbonX + ribbonW * 36 / 100,
							ribbonY + ribbonW * 49 / 100, ribbonW * 32 / 100, ribbonW * 52 / 100, 1, 0);
				}
			}
			StringBuffer teamBuf = new StringBuffer(1024);
			int flagW = (wide ? size * 170 : size * 193) / 1000;
			int flagH = (wide ? size * 115 : size * 131) / 1000;
			int flagX = panelX + (wide ? size * 205 : size * 214) / 1000;
			int flagY = panelY + (wide ? size * 492 : size * 582) / 1000;
			GameEngine flagScreen = GS60_Android_Main.game;
			// flagIndexFor maps the team in curState to an index into teamData.flagImages. That
			// flag is drawn under the shared stroke image, with all coordinates in 14-bit fixed
			// point.
			int flagIndex = flagScreen.boardState.loadTeamIcon(flagScreen.curState);
			GS60_Android_Main.game.boardState.flagImages[flagIndex].getWidth();
			GS60_Android_Main.game.boardState.flagImages[flagIndex].getHeight();
			if (flagImage == null || !flagImage.isLoaded()) {
				if (flagImage == null) {
					flagImage = new BitmapTexture();
				}
				flagImage.load("/menu__flag_stroke_color.png");
			}
			GameEngine flagDrawScreen = GS60_Android_Main.game;
			flagDrawScreen.drawCardSprite(flagDrawScreen.boardState.flagImages[flagIndex], flagImage, flagX << 14, flagY << 14,
					flagW << 14, flagH << 14, 0, 0, 0, -1);
			int nameW = (wide ? size * 441 : size * 494) / 1000;
			int nameH = (wide ? size * 70 : size * 75) / 1000;
			int nameX = panelX + (wide ? size * 387 : size * 419) / 1000;
			int nameY = panelY + (wide ? size * 479 : size * 569) / 1000;
			// The team name comes from row curState of the TeamNames string table.
			teamBuf.append(GS60_Android_Main.game.boardState.stringTable.getChild("TeamNames").getChildAt(GS60_Android_Main.game.curState).asString());
			GS60_Android_Main.game.brush.matchVariant(0, 4471353, 0);
			GS60_Android_Main.game.drawScaledText(teamBuf.toString(), nameX, nameY, nameW, nameH, 1, 0);
			int scorePillW = (wide ? size * 340 : size * 387) / 1000;
			// From here on doubleInset serves as the score pill height
			if (!wide) {
				// Wide keeps the 52 per mille value and portrait uses 58. From here on doubleInset
				// no longer means the inner window inset.
				doubleInset = size * 58 / 1000;
			}
			int scorePillX = panelX + (wide ? size * 437 : size * 474) / 1000;
			int scorePillY = panelY + (wide ? size * 555 : size * 655) / 1000;
			if (rankPillFill == null || !rankPillFill.isLoaded()) {
				if (rankPillFill == null) {
					rankPillFill = new BitmapTexture();
				}
				rankPillFill.load("/m2_leaderboard_rank_score_pill_fill_color.png");
			}
			if (rankPillStroke == null || !rankPillStroke.isLoaded()) {
				if (rankPillStroke == null) {
					rankPillStroke = new BitmapTexture();
				}
				rankPillStroke.load("/m2_leaderboard_rank_score_pill_stroke_color.png");
			}
			int pillStrokeW = rankPillStroke.getWidth();
			int pillStrokeH = rankPillStroke.getHeight();
			GameEngine pillStrokeScreen = GS60_Android_Main.game;
			// Each pill is a tinted nine-slice, stroke first and fill on top, tinted from teamData
			// colours 16 and 0. The slices split the sheet into thirds across and halves down.
			pillStrokeScreen.measureSpriteAlt(rankPillStroke, scorePillX, scorePillY, scorePillW, doubleInset, pillStrokeW,
					pillStrokeH, pillStrokeW / 3, pillStrokeH / 2, 0, 0, 9, pillStrokeScreen.boardState.getLevelValue(16));
			int pillFillW = rankPillFill.getWidth();
			int pillFillH = rankPillFill.getHeight();
			GameEngine pillFillScreen = GS60_Android_Main.game;
			pillFillScreen.measureSpriteAlt(rankPillFill, scorePillX, scorePillY, scorePillW, doubleInset, pillFillW,
					pillFillH, pillFillW / 3, pillFillH / 2, 0, 0, 9, pillFillScreen.boardState.getLevelValue(0));
			teamBuf.setLength(0);
			GS60_Android_Main.game.boardState.appendScore(teamBuf, 255, teamScore);
			GS60_Android_Main.game.brush.matchVariant(0, 4471353, 0);
			// The score text is inset a quarter of the pill height on each side, starts 11% down,
			// and takes 90% of the height.
			GS60_Android_Main.game.drawScaledText(teamBuf.toString(), scorePillX + doubleInset / 4,
					scorePillY + doubleInset * 110 / 1000, scorePillW - doubleInset / 2, doubleInset * 90 / 100, 1, 0);
			int captionW = (wide ? size * 738 : size * 685) / 1000;
			int captionH = (wide ? size * 67 : size * 62) / 1000;
			// The caption and the weekly pill are centred within the team card rather than on
			// _titC.
			int captionX = teamX + (teamW - captionW) / 2;
			int captionY = panelY + (wide ? size * 636 : size * 750) / 1000;
			GS60_Android_Main.game.drawScaledText("Your Weekly Contribution:", captionX, captionY, captionW, captionH, 1, 0);
			int weeklyW = (wide ? size * 308 : size * 333) / 1000;
			int weeklyH = (wide ? size * 69 : size * 64) / 1000;
			int weeklyX = (teamW - weeklyW) / 2 + teamX;
			int weeklyY = panelY + (wide ? size * 724 : size * 844) / 1000;
			int weeklyStrokeW = rankPillStroke.getWidth();
			int weeklyStrokeH = rankPillStroke.getHeight();
			GameEngine weeklyStrokeScreen = GS60_Android_Main.game;
			weeklyStrokeScreen.measureSpriteAlt(rankPillStroke, weeklyX, weeklyY, weeklyW, weeklyH, weeklyStrokeW,
					weeklyStrokeH, weeklyStrokeW / 3, weeklyStrokeH / 2, 0, 0, 9, weeklyStrokeScreen.boardState.getLevelValue(16));
			int weeklyFillW = rankPillFill.getWidth();
			int weeklyFillH = rankPillFill.getHeight();
			GameEngine weeklyFillScreen = GS60_Android_Main.game;
			weeklyFillScreen.measureSpriteAlt(rankPillFill, weeklyX, weeklyY, weeklyW, weeklyH, weeklyFillW, weeklyFillH,
					weeklyFillW / 3, weeklyFillH / 2, 0, 0, 9, weeklyFillScreen.boardState.getLevelValue(0));
			teamBuf.setLength(0);
			GS60_Android_Main.game.boardState.appendScore(teamBuf, 255, weeklyContribution);
			GS60_Android_Main.game.brush.matchVariant(0, 4471353, 0);
			GS60_Android_Main.game.drawScaledText(teamBuf.toString(), weeklyX + weeklyH / 4, weeklyY + weeklyH * 110 / 1000,
					weeklyW - weeklyH / 2, weeklyH * 90 / 100, 1, 0);
			int moreW = (wide ? size * 293 : size * 289) / 1000;
			int moreH = size * 109 / 1000;
			int moreX = teamX + (teamW - moreW) / 2;
			int moreY = panelY + (wide ? size * 798 : size * 929) / 1000;
			// See More uses action 17132, so it and a tap anywhere on the team card trigger the
			// same action.
			GS60_Android_Main.game.drawFilledButton("See More", 17132, 50, moreX, moreY, moreW, moreH, 0, 0, 0, true, true,
					16115065, 16777215);
		}

		// Close button at the top right corner, kept on screen
		if (closeImage == null || !closeImage.isLoaded()) {
			if (closeImage == null) {
				closeImage = new BitmapTexture();
			}
			closeImage.load("/m2_close_x.png");
		}
		// The close button is centred on the panel's top-right corner after moving in by the
		// stroke inset, which is one tenth of the inside-fill sheet height at bankrollScale.
		int closeSize = size * 135 / 1000;
		int panelRight = panelX + panelWidth;
		long closeStrokeFixed = windowInsideFill.getHeight() * 9 / 90 << 14;
		long bankrollScaleLong = bankrollScale;
		int halfClose = closeSize / 2;
		int closeX = panelRight - ((int) (closeStrokeFixed * bankrollScaleLong >> 14) >> 14) - halfClose;
		int screenRight = GS60_Android_Main.game.screenWidth;
		// Only the right edge is clamped to the screen; the top can still extend above it.
		if (closeX + closeSize > screenRight) {
			closeX = screenRight - closeSize;
		}
		int closeY = panelY + ((int) ((windowInsideFill.getHeight() * 9 / 90 << 14) * bankrollScaleLong >> 14) >> 14) - halfClose;
		int closeSheetW = closeImage.getWidth();
		int closeSheetH = closeImage.getHeight();
		// It uses 17129, the same action as tapping outside the panel.
		GS60_Android_Main.game.drawSprite(closeX, closeY, closeSize, closeSize, closeX, closeY, closeSize, closeSize, 17129,
				150, 0);
		Renderer closeRenderer = GS60_Android_Main.game.renderer;
		BitmapTexture closeIcon = closeImage;
		int closeLeft = closeX << 14;
		int closeTop = closeY << 14;
		int closeBottom = closeY + closeSize << 14;
		int closeRight = closeX + closeSize << 14;
		closeRenderer.drawQuadTextured(closeIcon, closeLeft, closeTop, closeRight, closeTop, closeLeft, closeBottom, closeRight,
				closeBottom, 0, 0, closeSheetW << 14, closeSheetH << 14, 16777215, 0, 0, 0);
		// The first pop closes the close button's beginButton, and the second undoes the
		// open/close scale pushed at the start of drawing.
		GS60_Android_Main.game.renderer.popMatrix();
		GS60_Android_Main.game.renderer.popMatrix();
	}

    /*
     * Draws an animated statistics panel for one entry of the engine's dealSlots array, chosen by
     * lastActionIndex. drawStatsScreen recomputes the panel's size and position from the screen's
     * aspect ratio on every call and loads missing textures on demand. It uses hoverIndex as the start
     * time of a 300 ms zoom and fade, which runs in reverse while closing2 is set. It then draws a
     * dimmed backdrop, a tiled pattern, framed borders, a close button, two bobbing arrows around the
     * title, a high score box and six stat rows. drawScoreBox draws the two boxed areas. When the
     * closing animation ends, the method releases the sprites and resets animState instead of drawing.
     */
    public BitmapTexture fillImage;
    public BitmapTexture closeImage2;
    public BitmapTexture arrowImage;

    /**
     * Draws a nine-slice box with corners one third of each texture's size, loading the fill and
     * stroke textures on first use or after they were unloaded. The fill is drawn with renderer
     * alpha 98 and the stroke at 255, and the last argument is passed unchanged to both
     * drawNineSlice calls. drawStatsScreen passes insetW there.
     */
    public void drawScoreBox(int x, int y, int w, int h, int alpha) {
        if (fillImage == null || !fillImage.isLoaded()) {
            if (fillImage == null) fillImage = new BitmapTexture();
            fillImage.load("/m2_scorebox_fill_color.png");
        }
        if (frameSpriteB == null || !frameSpriteB.isLoaded()) {
            if (frameSpriteB == null) frameSpriteB = new BitmapTexture();
            frameSpriteB.load("/m2_scorebox_stroke_color.png");
        }
        GameEngine eng = GS60_Android_Main.game;
        // Renderer alpha is shared engine state, so the stroke pass below must set it back to 255.
        eng.renderer.alpha = 98;
        eng.drawNineSlice(fillImage, x, y, w, h, fillImage.getWidth(), fillImage.getHeight(),
                fillImage.getWidth() / 3, fillImage.getHeight() / 3, 0, 0, 1, 16777215, alpha);
        eng = GS60_Android_Main.game;
        eng.renderer.alpha = 255;
        eng.drawNineSlice(frameSpriteB, x, y, w, h, frameSpriteB.getWidth(), frameSpriteB.getHeight(),
                frameSpriteB.getWidth() / 3, frameSpriteB.getHeight() / 3, 0, 0, 1, 16777215, alpha);
    }

    /**
     * Draws one frame of the stats panel, or returns early without drawing once a close animation
     * has finished.
     */
    public void drawStatsScreen() {
        GameEngine eng = GS60_Android_Main.game;
        int screenW = eng.screenWidth;
        int screenH = eng.screenHeight;
        // Long side over short side in 1.14 fixed point, so 22937 is about 1.4. For example,
        // 1920x1080 gives (1920 << 14) / 1080 = 29127.
        int ratio = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
        if (screenW > screenH) {
            // In landscape the width follows the screen height and is capped at 90% of the screen
            // width. For 1920x1080 it is 1080 * 1025 / 1000 = 1107, below the cap of 1728.
            panelWidth = ((ratio > 22937 ? screenH * 1025 : screenH * 778) / 1000);
            int cap = screenW * 90 / 100;
            if (panelWidth > cap) panelWidth = cap;
        } else {
            int mult = ratio > 22937 ? 955 : 778;
            panelWidth = screenW * mult / 1000;
        }
        // For the 1107-wide example this gives 8846 * 1107 / 10000 = 979, which centres at panelY
        // = (1080 - 979) / 2 = 50.
        panelHeight = (ratio > 22937 ? 8846 : 9000) * panelWidth / 10000;
        panelX = originX + ((areaWidth - panelWidth) / 2);
        panelY = (screenH - panelHeight) / 2;
        int centerX = panelX + panelWidth / 2;
        int centerY = panelY + panelHeight / 2;
        // Each texture is created once and reloaded only when it reports it is not loaded, so
        // calling this every frame does not reload them.
        if (frameSpriteF == null || !frameSpriteF.isLoaded()) {
            if (frameSpriteF == null) frameSpriteF = new BitmapTexture();
            frameSpriteF.load("/m2__settings_pattern.png");
        }
        if (logoImage == null || !logoImage.isLoaded()) {
            if (logoImage == null) logoImage = new BitmapTexture();
            logoImage.load("/m2__pregame_frame.png");
        }
        if (border == null || !border.isLoaded()) {
            if (border == null) border = new BitmapTexture();
            border.load("/m2__pregame_border.png");
        }
        int now = (int) SystemClock.uptimeMillis();
        boolean closing = closing2;
        // 192 is the backdrop alpha when fully open. Both values are overwritten during the
        // animation, and a finished close returns before this is used.
        int ins = closing ? 0 : 192;
        if (hoverIndex == 0) hoverIndex = now;
        int elapsedMs = now - hoverIndex;
        // A negative difference, for example after the uptime value wraps in the int cast,
        // restarts the animation instead of skipping it.
        if (elapsedMs < 0) {
            hoverIndex = now;
            elapsedMs = 0;
        }
        // Zoom and fade the panel in (or out while closing) over 300 ms
        int scale;
        if (elapsedMs < 300) {
            eng = GS60_Android_Main.game;
            // animStep is capped at 16 before getCardOffset converts the elapsed time out of 300
            // ms into the scale.
            if (16 < eng.animStep) eng.animStep = 16;
            scale = eng.getCardOffset(elapsedMs, 300);
            // Inverting the 0..16384 value plays the zoom backwards, and the backdrop alpha
            // follows it: a scale of 8192 gives 96.
            if (closing2) scale = 16384 - scale;
            ins = (scale * 192) >> 14;
        } else {
            if (closing) {
                // Once the reverse animation has run its full 300 ms, sprites are released and
                // animState goes back to 0, and nothing is drawn this frame.
                releaseSprites();
                animState = 0;
                return;
            }
            scale = 16384;
        }
        eng = GS60_Android_Main.game;
        eng.renderer.alpha = ins;
        eng.setScroll2(0);
        // setHudFlags returns the previous bits, which are restored straight after the full-screen
        // fill, so only that fill uses flags 0.
        int savedBits = GS60_Android_Main.game.setHudFlags(0, false);
        eng = GS60_Android_Main.game;
        eng.fillRect(0, 0, eng.screenWidth, eng.screenHeight);
        GS60_Android_Main.game.setHudFlags(savedBits, true);
        Renderer rr = GS60_Android_Main.game.renderer;
        rr.alpha = 255;
        // The scale and the panel centre are both in 1.14 fixed point, so the panel zooms about
        // its own middle.
        rr.transform(scale, scale, centerX << 14, centerY << 14, 0);
        eng = GS60_Android_Main.game;
        int statsBase = eng.screenWidth;
        int statsAlt = eng.screenHeight;
        // Scale basis from the shorter screen side. For example, with a 1080 short side and a
        // 384-wide logo texture, 1080 * 128 / 384 = 360, and insetW = (360 << 14) / 768 = 7680,
        // about 0.47 in 1.14.
        int scaleBase = statsBase > statsAlt ? statsAlt * 128 / logoImage.getWidth() : statsBase * 128 / logoImage.getWidth();
        int halfH = scaleBase << 14;
        int insetW = halfH / 768;
        long insetScale = insetW;
        // The frame inset is 20/120 of the logo texture height scaled by insetW. With a 120-high
        // texture and insetW 7680 that is (20 << 14) * 7680 >> 28 = 9 pixels.
        int frameInset = (int) ((logoImage.getHeight() * 20 / 120 << 14) * insetScale >> 14) >> 14;
        int cx = panelX + frameInset;
        int cy = panelY + frameInset;
        int sw = panelWidth - frameInset * 2;
        int shh = panelHeight - frameInset * 2;
        // The clip keeps the pattern tiles inside the frame inset, even though the columns run
        // across the full panel width.
        GS60_Android_Main.game.renderer.setClip(cx, cy, sw, shh, 1);
        int pw = frameSpriteF.getWidth();
        int phh = frameSpriteF.getHeight();
        // Tile the background pattern over the panel
        int yy = panelY + frameInset;
        // Square tiles of panelWidth * 175 / 1130 pixels fill the area row by row. That size must
        // be positive, which needs panelWidth of at least 7, or neither loop advances.
        while (yy < panelY + panelHeight - frameInset) {
            int xx = this.panelX;
            while (xx < this.panelX + this.panelWidth) {
                GS60_Android_Main.game.renderer.drawQuadTextured(frameSpriteF,
                        xx << 14,
                        yy << 14,
                        (xx + panelWidth * 175 / 1130) << 14,
                        yy << 14,
                        xx << 14,
                        (yy + panelWidth * 175 / 1130) << 14,
                        (xx + panelWidth * 175 / 1130) << 14,
                        (yy + panelWidth * 175 / 1130) << 14,
                        0,
                        0,
                        pw << 14,
                        phh << 14,
                        16770510,
                        0,
                        0, 0);
                xx += this.panelWidth * 175 / 1130;
            }
            yy += this.panelWidth * 175 / 1130;
        }
        GS60_Android_Main.game.renderer.disableScissor();
        int logoW = logoImage.getWidth();
        int logoH = logoImage.getHeight();
        GS60_Android_Main.game.drawNineSlice(logoImage, this.panelX, this.panelY, this.panelWidth, panelHeight, logoW, logoH,
                logoW / 3, logoH / 3, 0, 0, 1, 16694658, insetW);
        eng = GS60_Android_Main.game;
        eng.renderer.clipAndDraw(0, 0, eng.screenWidth, eng.screenHeight, 53006, 24);
        GS60_Android_Main.game.renderer.clipAndDraw(this.panelX, panelY, this.panelWidth, panelHeight, 0, 24);
        int borderW = border.getWidth();
        int borderH = border.getHeight();
        GS60_Android_Main.game.drawNineSlice(border, this.panelX, panelY, this.panelWidth, panelHeight, borderW, borderH,
                borderW / 3, borderH / 3, 0, 0, 1, 16777215, insetW);
        if (closeImage2 == null || !closeImage2.isLoaded()) {
            if (closeImage2 == null) closeImage2 = new BitmapTexture();
            closeImage2.load("/m2_close_x.png");
        }
        // The close button is 90/1130 of the panel width. It is centred on the panel's top-right
        // corner, moved inward by frameInset.
        int closeSize = panelWidth * 90 / 1130;
        int halfClose = closeSize / 2;
        int closeX = panelX + panelWidth - halfClose - frameInset;
        int closeY = panelY - halfClose + frameInset;
        GS60_Android_Main.game.drawSprite(closeX, closeY,
                closeSize, closeSize, closeX, closeY, closeSize, closeSize,
                53006, 50, 0);
        eng = GS60_Android_Main.game;
        // The same id 53006 is passed to clipAndDraw and drawSprite and stored here.
        eng.pendingDialogId = 53006;
        int closeLeft = closeX << 14;
        int closeTop = closeY << 14;
        // Addition binds tighter than the shift, so this is (closeX + closeSize) << 14.
        int closeRight = closeX + closeSize << 14;
        int closeBottom = closeY + closeSize << 14;
        eng.renderer.drawQuadTextured(closeImage2,
                closeLeft,
                closeTop,
                closeRight,
                closeTop,
                closeLeft,
                closeBottom,
                closeRight,
                closeBottom,
                0,
                0,
                closeImage2.getWidth() << 14,
                closeImage2.getHeight() << 14,
                16777215,
                0,
                0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        int headerH = border.getHeight() * 26 / 120;
        int footerH = panelHeight * 153 / 1061;
        // These insets are scaled by insetW in the same way as frameInset. The title strip of
        // height footerH starts at areaY, and the first score box sits directly below it.
        int equalInset = (int) ((border.getHeight() * 17 / 210 << 14) * insetScale >> 14) >> 14;
        int sectionInset = (int) ((logoImage.getHeight() * 28 / 120 << 14) * insetScale >> 14) >> 14;
        int sideInset = equalInset * 2 + sectionInset;
        int areaY = panelY + equalInset + sectionInset;
        int areaW = this.panelWidth - sideInset * 2;
        int statsBlockH = this.panelWidth * 117 / 1000;
        int areaX = this.panelX + (this.panelWidth - areaW) / 2;
        int scoreBoxY = areaY + footerH;
        drawScoreBox(areaX, scoreBoxY, areaW, statsBlockH, insetW);
        // Clear this game's bit in the flag set
        eng = GS60_Android_Main.game;
        // Java masks the shift to five bits, so pileId values 1..32 map to bits 0..31. This runs
        // on every drawn frame.
        eng.flagBits &= ~(1 << eng.dealSlots[lastActionIndex].pileId - 1);
        if (arrowImage == null || !arrowImage.isLoaded()) {
            if (arrowImage == null) arrowImage = new BitmapTexture();
            arrowImage.load("/m2_stats_scren_arrow.png");
        }
        int arrowW = this.panelWidth * 524 / 10000;
        // The arrow height keeps the texture's aspect ratio at a width of 5.24% of the panel.
        int arrowH = arrowImage.getHeight() * arrowW / arrowImage.getWidth();
        // sinTable output is in 1.14, so the horizontal bob swings up to 5% of the arrow width.
        // The left arrow adds it and the right arrow subtracts it, so the two move in mirror
        // image.
        int bob = GS60_Android_Main.game.sinTable((int) SystemClock.uptimeMillis() * 700 / 100) * arrowW * 5 / 100 >> 14;
        // Reads fillImage's width, so drawScoreBox must already have run to load fillImage before
        // this line.
        int arrowOffset = (int) (fillImage.getWidth() * 2 / 128 * insetScale >> 14);
        int arrowStartX = areaX + arrowOffset;
        int preArrow = arrowW * 5 / 100 + arrowStartX + bob;
        int arrowY = (footerH - arrowH) / 2 + areaY;
        int inset2 = arrowW * 2 / 10;
        GS60_Android_Main.game.drawSprite(preArrow, arrowY,
                arrowW, arrowH, preArrow, arrowY, arrowW, arrowH,
                53007, 50, inset2);
        int arrowTop = arrowY << 14;
        int arrowBottom = arrowY + arrowH << 14;
        int pxA = preArrow << 14;
        int pxB = preArrow + arrowW << 14;
        GS60_Android_Main.game.renderer.drawQuadTextured(arrowImage,
                pxA,
                arrowTop,
                pxB,
                arrowTop,
                pxA,
                arrowBottom,
                pxB,
                arrowBottom,
                0,
                0,
                arrowImage.getWidth() << 14,
                arrowImage.getHeight() << 14,
                16777215,
                0,
                0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        int rightArrowX = areaX + areaW - arrowW * 6 / 100 - arrowOffset - arrowW - bob;
        GS60_Android_Main.game.drawSprite(rightArrowX, arrowY, arrowW, arrowH,
                rightArrowX, arrowY, arrowW, arrowH,
                53008, 50, inset2);
        // The right arrow is the left one mirrored horizontally
        int rightPxA = rightArrowX + arrowW << 14;
        // Swapping the left and right x coordinates while keeping the texture coordinates flips
        // the same arrow texture.
        int rightPxB = rightArrowX << 14;
        GS60_Android_Main.game.renderer.drawQuadTextured(arrowImage,
                rightPxA,
                arrowTop,
                rightPxB,
                arrowTop,
                rightPxA,
                arrowBottom,
                rightPxB,
                arrowBottom,
                0,
                0,
                arrowImage.getWidth() << 14,
                arrowImage.getHeight() << 14,
                16777215,
                0,
                0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        int textInset = arrowW * 150 / 100;
        int textX = arrowStartX + textInset;
        // The title area starts one and a half arrow widths past the left arrow's base position
        // and is shrunk by the same amount on both sides.
        int textW = areaW - (arrowOffset + textInset) * 2;
        int textH = panelWidth * 90 / 1130;
        int textY = areaY + (footerH - textH) / 2;
        // One buffer is reused for every string below, and it is cleared with setLength(0) before
        // each use.
        StringBuffer buf = new StringBuffer(1024);
        GS60_Android_Main.game.brush.matchVariant(16770510, 13132047, 0);
        buf.setLength(0);
        eng = GS60_Android_Main.game;
        eng.inputState.appendString(buf, -1, 0, eng.dealSlots[lastActionIndex].bestRate);
        // A variant name is appended after " - " only when variantId is non-negative.
        if (GS60_Android_Main.game.dealSlots[lastActionIndex].bestCount >= 0) {
            buf.append(" - ");
            eng = GS60_Android_Main.game;
            eng.inputState.appendString(buf, -1, 0, eng.dealSlots[lastActionIndex].bestCount);
        }
        GS60_Android_Main.game.drawScaledText(buf.toString(), textX, textY, textW, textH, 1, 0);
        int highScoreW = this.panelWidth * 453 / 1130;
        int scoreTextH = this.panelWidth * 79 / 1000;
        int scoreTextY = scoreBoxY + (statsBlockH - scoreTextH) / 2;
        buf.setLength(0);
        buf.append("High Score  ");
        // Scores below 10000 get one extra space after the label.
        if (GS60_Android_Main.game.dealSlots[lastActionIndex].bestScore < 10000) buf.append(" ");
        eng = GS60_Android_Main.game;
        eng.appendFormattedNumber(buf, -1, eng.dealSlots[lastActionIndex].bestScore, 0);
        GS60_Android_Main.game.brush.matchVariant(16770510, 7686970, 0);
        GS60_Android_Main.game.drawScaledText(buf.toString(), areaX, scoreTextY, areaW, scoreTextH, 1, 0);
        int statsBoxH = this.panelWidth * 4975 / 10000;
        // The leftover vertical space goes above the stats box, so the box's bottom edge always
        // lands at panelY + panelHeight - sideInset.
        int statsBoxY = scoreBoxY + statsBlockH
                + (panelHeight - sideInset - (areaY - panelY) - footerH - statsBlockH - statsBoxH);
        int rowH = this.panelWidth * 60 / 1000;
        drawScoreBox(areaX, statsBoxY, areaW, statsBoxH, insetW);
        int labelGap = rowH * 35 / 100;
        // Centres six rows of height rowH separated by five gaps of labelGap inside the stats box.
        int firstRowPad = (statsBoxH - labelGap * 5 - rowH * 6) / 2;
        int labelOffset = this.panelWidth * 145 / 1130;
        int labelPadY = this.panelWidth * 67 / 1130;
        int labelY = statsBoxY + firstRowPad;
        int labelWidth = this.panelWidth * 55 / 100;
        int valuePadX = this.panelWidth * 20 / 100;
        GS60_Android_Main.game.drawScaledText("Best Time", this.panelX + labelOffset,
                labelY,
                labelWidth, labelPadY, 0, 0);
        // Each value column is valuePadX wide and ends labelOffset from the panel's right edge.
        // Labels start labelOffset from the left edge.
        int valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        buf.setLength(0);
        eng = GS60_Android_Main.game;
        // formatTime writes the best time into buf, which was cleared just before.
        eng.formatTime(eng.dealSlots[lastActionIndex].bestTime, buf, -1);
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelY,
                valuePadX, labelPadY, 2, 0);
        int rowStep = labelGap + labelPadY;
        int labelStep = labelY + rowStep;
        GS60_Android_Main.game.drawScaledText("Current Winning Streak", this.panelX + labelOffset, labelStep,
                labelWidth, labelPadY, 0, 0);
        valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        buf.setLength(0);
        buf.append(GS60_Android_Main.game.dealSlots[lastActionIndex].streak);
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        labelStep += rowStep;
        GS60_Android_Main.game.drawScaledText("Longest Winning Streak", this.panelX + labelOffset,
                labelStep,
                labelWidth, labelPadY, 0, 0);
        valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        buf.setLength(0);
        buf.append(GS60_Android_Main.game.dealSlots[lastActionIndex].maxStreak);
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        labelStep += rowStep;
        GS60_Android_Main.game.drawScaledText("Games Played", this.panelX + labelOffset,
                labelStep,
                labelWidth, labelPadY, 0, 0);
        valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        buf.setLength(0);
        buf.append(GS60_Android_Main.game.dealSlots[lastActionIndex].turns);
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        labelStep += rowStep;
        GS60_Android_Main.game.drawScaledText("Wins", this.panelX + labelOffset,
                labelStep,
                labelWidth, labelPadY, 0, 0);
        valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        buf.setLength(0);
        buf.append(GS60_Android_Main.game.dealSlots[lastActionIndex].attempts);
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        labelStep += rowStep;
        GS60_Android_Main.game.drawScaledText("Win Rate", this.panelX + labelOffset,
                labelStep,
                labelWidth, labelPadY, 0, 0);
        buf.setLength(0);
        ScreenRenderer winRateTracker = GS60_Android_Main.game.dealSlots[lastActionIndex];
        int gamesPlayed = winRateTracker.turns;
        // Integer percentage truncated toward zero, for example 7 wins out of 9 games gives 700 /
        // 9 = 77%. Zero games shows 0% rather than dividing.
        if (gamesPlayed == 0) {
            buf.append(0);
        } else {
            buf.append(winRateTracker.attempts * 100 / gamesPlayed);
        }
        buf.append("%");
        valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /*
     * Shows a zoom-in results panel confirming the player's new team and turns input codes into panel,
     * screen and game-state changes. drawResults runs every frame: it loads textures on first use,
     * times a 300 ms scale animation from startTime, lays the panel out from the screen and background
     * sizes, then draws the close button, team text, flag, hint and button. onEvent changes the shared
     * fields that drawResults reads: most close codes set closing2 and zero startTime, so the next
     * draw restarts the timer and plays the animation in reverse. When that reverse animation ends,
     * drawResults releases sprites and resets animState, and may pass control to the board state.
     */
    public int pageIndex;
    public BitmapTexture iconImage;
    public BitmapTexture backgroundImage;
    public BitmapTexture buttonImage;
    public int resultIndex;
    public long lastTickTime;

    /**
     * Called once per frame; it returns early without drawing on the frame where a close animation
     * completes.
     */
    public void drawResults() {
        int width;
        int elapsed;
        // Creates the texture on first use and also retries the load on later frames while it is
        // not loaded.
        if (this.backgroundImage == null || !this.backgroundImage.isLoaded()) {
            if (this.backgroundImage == null) {
                this.backgroundImage = new BitmapTexture();
            }
            this.backgroundImage.load("/m2_pick_your_team_results_bg.png");
        }
        int now = (int) SystemClock.uptimeMillis();
        // The first draw after a reset stamps the start time, so elapsed2 counts from the frame
        // the animation became visible.
        if (this.startTime == 0) {
            this.startTime = now;
        }
        int elapsed2 = now - this.startTime;
        int scale;
        // During the first 300 ms the scale comes from getCardOffset in 14-bit fixed point; if it
        // returned 4096, an opening panel would draw at a quarter size and a closing one at three
        // quarters.
        if (elapsed2 < 300) {
            if (GS60_Android_Main.game.animStep > 16) {
                GS60_Android_Main.game.animStep = 16;
            }
            int t = GS60_Android_Main.game.getCardOffset(elapsed2, 300);
            // 16384 is 1.0 in 18.14 fixed point
            if (this.closing2) {
                scale = 16384 - t;
            } else {
                scale = t;
            }
        } else {
            // Once a closing animation passes 300 ms, nothing is drawn. If a leaderboard was
            // requested, onAction(2) runs only when the board state is not already the active
            // screen; the flag is cleared either way.
            if (this.closing2) {
                releaseSprites();
                this.animState = 0;
                if (this.leaderboardRequested) {
                    this.leaderboardRequested = false;
                    if (GS60_Android_Main.game.activeScreen != GS60_Android_Main.game.boardState) {
                        GS60_Android_Main.game.boardState.onAction(2);
                        return;
                    }
                    return;
                }
                return;
            }
            // Fully open: the panel stays at scale 1.0 until a close begins.
            scale = 16384;
        }
        // The pivot is the centre of the originX/areaWidth strip and the vertical screen centre,
        // shifted into fixed point.
        GS60_Android_Main.game.renderer.transform(scale, scale, (this.originX + (this.areaWidth / 2)) << 14, (GS60_Android_Main.game.screenHeight / 2) << 14, 0);
        int imgWidth = this.backgroundImage.getWidth();
        int imgHeight = this.backgroundImage.getHeight();
        // Landscape: the panel height is set first from the screen height. In this branch the
        // ternary always divides width by height. For 1920x1080 the ratio is (1920<<14)/1080 =
        // 29127, above 22937 (about 1.4), so the height is 1080*850/1000 = 918; the width then
        // follows the image aspect and is capped at 98% of 1920 = 1881.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            int ratio = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            if (ratio > 22937) {
                width = (GS60_Android_Main.game.screenHeight * 850) / 1000;
            } else {
                width = (GS60_Android_Main.game.screenHeight * 800) / 1000;
            }
            this.panelHeight = width;
            // Keeps the background image's aspect ratio; the cap below can shrink both sides but
            // never stretches the image.
            this.panelWidth = (this.panelHeight * imgWidth) / imgHeight;
            int maxWidth = (GS60_Android_Main.game.screenWidth * 98) / 100;
            if (this.panelWidth > maxWidth) {
                this.panelWidth = maxWidth;
                this.panelHeight = (this.panelWidth * imgHeight) / imgWidth;
            }
        } else {
            // Portrait: the width is set first, 95% of the screen for ratios above about 1.4 (e.g.
            // 1080x1920 gives 1026) and 80% otherwise. The height follows the image aspect and is
            // capped at 90% of the screen height, with the width recomputed to match.
            int ratio2 = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            if (ratio2 > 22937) {
                elapsed = (GS60_Android_Main.game.screenWidth * 950) / 1000;
            } else {
                elapsed = (GS60_Android_Main.game.screenWidth * 800) / 1000;
            }
            this.panelWidth = elapsed;
            this.panelHeight = (this.panelWidth * imgHeight) / imgWidth;
            int maxHeight = (GS60_Android_Main.game.screenHeight * 90) / 100;
            if (this.panelHeight > maxHeight) {
                this.panelHeight = maxHeight;
                this.panelWidth = (this.panelHeight * imgWidth) / imgHeight;
            }
        }
        // Centres the panel horizontally within the strip and vertically on the whole screen.
        this.panelX = this.originX + ((this.areaWidth - this.panelWidth) / 2);
        this.panelY = (GS60_Android_Main.game.screenHeight - this.panelHeight) / 2;
        // The four corners and the full source rectangle are passed in 14-bit fixed point, so the
        // whole image is stretched to the panel.
        GS60_Android_Main.game.renderer.drawQuadTextured(this.backgroundImage, this.panelX << 14, this.panelY << 14, (this.panelX + this.panelWidth) << 14, this.panelY << 14, this.panelX << 14, (this.panelY + this.panelHeight) << 14, (this.panelX + this.panelWidth) << 14, (this.panelY + this.panelHeight) << 14, 0, 0, imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);
        // The full screen area is passed with code 17120, the same code onEvent answers by
        // starting the close animation. The panel area follows with code 0.
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 17120, 792);
        GS60_Android_Main.game.renderer.clipAndDraw(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 792);
        if (this.closeImage == null || !this.closeImage.isLoaded()) {
            if (this.closeImage == null) {
                this.closeImage = new BitmapTexture();
            }
            this.closeImage.load("/m2_close_x.png");
        }
        // Padding is 6/102 of the background width, scaled by uiScale and shifted back to pixels.
        // With a 1020 px image and uiScale 16384 it is 60.
        long paddingFixed = ((this.backgroundImage.getWidth() * 6) / 102) << 14;
        int padding = ((int) ((paddingFixed * GS60_Android_Main.game.uiScale) >> 14)) >> 14;
        // Close button side is 128/1020 of the padded width; a 900 px panel with 60 px padding
        // gives (780*128)/1020 = 97.
        int size = ((this.panelWidth - (padding * 2)) * 128) / 1020;
        // Centres the button near the panel's right edge, at 98% of the width in landscape and 97%
        // in portrait. It is pulled back so it never runs past the right screen edge.
        int closeX = (this.panelX + ((GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? (this.panelWidth * 980) / 1000 : (this.panelWidth * 970) / 1000) - (size / 2))) - 0;
        if (closeX + size > GS60_Android_Main.game.screenWidth) {
            closeX = GS60_Android_Main.game.screenWidth - size;
        }
        // Centres the button vertically only 1% or 2% of the panel width below the top edge, so
        // about half of it sits above the panel.
        int closeY = (this.panelY + (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? (this.panelWidth * 10) / 1000 : (this.panelWidth * 20) / 1000)) - (size / 2);
        int imgWidth2 = this.closeImage.getWidth();
        int imgHeight2 = this.closeImage.getHeight();
        // Registers the close button's square with code 17120 before its image is drawn over it.
        GS60_Android_Main.game.drawSprite(closeX, closeY, size, size, closeX, closeY, size, size, 17120, 150, 0);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.closeImage, closeX << 14, closeY << 14, (closeX + size) << 14, closeY << 14, closeX << 14, (closeY + size) << 14, (closeX + size) << 14, (closeY + size) << 14, 0, 0, imgWidth2 << 14, imgHeight2 << 14, 16777215, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        // Text positions are fractions of the panel width, so the whole layout scales with the
        // panel. Three lines share a 78%-wide block that starts 10.7% down.
        int textAreaW = (this.panelWidth * 780) / 1000;
        int textAreaH = (this.panelWidth * 240) / 1000;
        int textAreaX = this.panelX + ((this.panelWidth - textAreaW) / 2);
        int textAreaY = this.panelY + ((this.panelWidth * 107) / 1000);
        int lineSpacing = textAreaH / 3;
        GS60_Android_Main.game.brush.matchVariant(0, 7294512, 0);
        GS60_Android_Main.game.drawScaledText("You have successfully", textAreaX, textAreaY, textAreaW, lineSpacing, 1, 0);
        int textAreaY2 = textAreaY + lineSpacing;
        GS60_Android_Main.game.drawScaledText("changed to", textAreaX, textAreaY2, textAreaW, lineSpacing, 1, 0);
        StringBuffer sb = new StringBuffer(1024);
        sb.append("Team ");
        // game.curState indexes the TeamNames string list, the same index used for the flag below.
        sb.append(GS60_Android_Main.game.boardState.stringTable.getChild("TeamNames").getChildAt(GS60_Android_Main.game.curState).asString());
        GS60_Android_Main.game.drawScaledText(sb.toString(), textAreaX, textAreaY2 + lineSpacing, textAreaW, lineSpacing, 1, 0);
        // loadTeamIcon returns the index into boardState.flagImages used for the size and draw
        // calls.
        int theFlagID = GS60_Android_Main.game.boardState.loadTeamIcon(GS60_Android_Main.game.curState);
        int iconW = GS60_Android_Main.game.boardState.flagImages[theFlagID].getWidth();
        int iconH = GS60_Android_Main.game.boardState.flagImages[theFlagID].getHeight();
        // The flag is 24% of the panel width wide with its height from the icon aspect. drawW2 is
        // then recomputed from that height, so integer rounding can make it differ slightly from
        // drawW.
        int drawW = (this.panelWidth * 240) / 1000;
        int drawH = (drawW * iconH) / iconW;
        int drawX = this.panelX + ((this.panelWidth - drawW) / 2);
        int drawY = this.panelY + ((this.panelWidth * 370) / 1000);
        int drawW2 = (iconW * drawH) / iconH;
        if (this.flagImage == null || !this.flagImage.isLoaded()) {
            if (this.flagImage == null) {
                this.flagImage = new BitmapTexture();
            }
            this.flagImage.load("/menu__flag_stroke_color.png");
        }
        // Draws the team flag with the stroke texture, all geometry in 14-bit fixed point.
        GS60_Android_Main.game.drawCardSprite(GS60_Android_Main.game.boardState.flagImages[theFlagID], this.flagImage, drawX << 14, drawY << 14, drawW2 << 14, drawH << 14, 16756800, 0, 0, -1);
        int textAreaH2 = (this.panelWidth * 150) / 1000;
        int textAreaW2 = (this.panelWidth * 780) / 1000;
        int textAreaX2 = (this.panelWidth - textAreaW2) / 2;
        int textAreaY3 = this.panelY + ((this.panelWidth * 596) / 1000);
        GS60_Android_Main.game.brush.matchVariant(0, 7294512, 0);
        int textAreaX3 = this.panelX + textAreaX2;
        // animState 13 shows a single wrapped hint; any other state shows two fixed lines about
        // the Settings menu.
        if (this.animState == 13) {
            int textAreaY4 = this.panelY + ((this.panelWidth * 588) / 1000);
            int textAreaH3 = (this.panelWidth * 60) / 1000;
            // Measure the hint first, then draw it centred vertically in its area
            int hintHeight = GS60_Android_Main.game.drawWrappedText(false, "Click on any Team in the Leaderboards to see more details about them!", textAreaX3 + (textAreaW2 / 2), textAreaY4, textAreaW2, GS60_Android_Main.game.screenHeight, 0, -GS60_Android_Main.game.getTextLeading() >> 8, 0, 0, 1, -1, textAreaH3);
            GS60_Android_Main.game.drawWrappedText(true, "Click on any Team in the Leaderboards to see more details about them!", textAreaX3 + (textAreaW2 / 2), textAreaY4 + ((textAreaH2 - hintHeight) / 2), textAreaW2, GS60_Android_Main.game.screenHeight, 0, -GS60_Android_Main.game.getTextLeading() >> 8, 0, 0, 1, -1, textAreaH3);
        } else {
            // Each of the two lines gets half of the 15% text height.
            int textAreaH4 = textAreaH2 / 2;
            GS60_Android_Main.game.drawScaledText("You can select a different", textAreaX3, textAreaY3, textAreaW2, textAreaH4, 1, 0);
            GS60_Android_Main.game.drawScaledText("team in the Settings Menu", textAreaX3, textAreaY3 + textAreaH4, textAreaW2, textAreaH4, 1, 0);
        }
        // The button area is 78% by 17% of the panel width, placed 74% down.
        int buttonW = (this.panelWidth * 780) / 1000;
        int buttonH = (this.panelWidth * 170) / 1000;
        int buttonX = this.panelX + ((this.panelWidth - buttonW) / 2);
        int buttonY = this.panelY + ((this.panelWidth * 740) / 1000);
        // The inset is 6/60 of the action button width, scaled by uiScale like the close-button
        // padding.
        long vScaleFixed = ((GS60_Android_Main.game.actionButton.getWidth() * 6) / 60) << 14;
        int vScale = ((int) ((vScaleFixed * GS60_Android_Main.game.uiScale) >> 14)) >> 14;
        GS60_Android_Main.game.brush.matchVariant(0, 5251842, 0);
        // The label is fitted to 90% of the inset width and 65% of the inset height and carries
        // code 17121, which onEvent handles as close plus a leaderboard request.
        GS60_Android_Main.game.measureText("View Leaderboard", 17121, 50, buttonX, buttonY, buttonW, buttonH, ((buttonW - (vScale * 2)) * 9) / 10, ((buttonH - (vScale * 2)) * 65) / 100, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Every branch either returns or falls out with no effect, so unknown codes are ignored. Close
     * codes mostly only set flags; drawResults does the teardown once the animation ends.
     */
    public void onEvent(int code) {
        if (code == 2) {
            // Code 2 stands for "repeat the last command". The later check for 2 matters only when
            // lastCommand itself is 2.
            code = GS60_Android_Main.game.lastCommand;
        }
        // In animState 16 a separate code table applies; codes outside it do nothing.
        if (this.animState == 16) {
            if (code == 17130) {
                int netType = HttpConnector.getNetworkType();
                // When getNetworkType returns 0, the no-connection dialog is shown and the state
                // is left unchanged.
                if (netType == 0) {
                    GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                    return;
                } else {
                    setState(10);
                    return;
                }
            } else if (code == 17131) {
                int netType2 = HttpConnector.getNetworkType();
                if (netType2 == 0) {
                    GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                    return;
                } else {
                    GS60_Android_Main.game.animator.sendGameRequest("Solitaire is more fun with friends!", "Invite friend title");
                    return;
                }
            } else if (code == 17132) {
                // While game.enabled is set, only the message is shown and the panel stays open.
                if (GS60_Android_Main.game.enabled) {
                    GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
                    return;
                }
                // Closes at once, without the reverse animation, before handing over to the board
                // state.
                this.animState = 0;
                GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
                GS60_Android_Main.game.boardState.onAction(1);
                return;
            } else if (code == 17133) {
                setState(5);
                return;
            } else if (code == 17134) {
                // Also closes at once. If the foundation pile is already active, only its screen
                // state changes; otherwise its state is stored, the canvas is switched and a
                // return is queued.
                this.animState = 0;
                GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
                GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.foundationPile) {
                    GS60_Android_Main.game.foundationPile.screenState = 4;
                    return;
                } else {
                    GS60_Android_Main.game.foundationPile.savedScreenState = 4;
                    GS60_Android_Main.game.foundationPile.returnScreen = GS60_Android_Main.game.activeScreen;
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.foundationPile);
                    GS60_Android_Main.game.foundationPile.returnPending = true;
                    return;
                }
            } else if (code == 17129) {
                // The close animation is started only once; repeats while closing2 is set are
                // ignored.
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    return;
                }
                return;
            } else if (code == 17136) {
                return;
            } else {
                if (code == 17135) {
                    int netType3 = HttpConnector.getNetworkType();
                    if (netType3 == 0) {
                        GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                        return;
                    } else if (!GS60_Android_Main.game.hasCoinPackPrices()) {
                        if (GS60_Android_Main.game.pendingCalls.size() == 0) {
                            GS60_Android_Main.game.pendingCalls.addElement(new MessageBox("One moment, the latest coin package deals are loading.\\\\", 1, true, 0));
                            GS60_Android_Main.game.isVisibleFlag = true;
                            // d is (H + 2*leading)/(2H) in fixed point. With H = 1000 and a
                            // leading of 20, s = 1040<<14 = 17039360 and d = 8519, just above the
                            // 8192 (0.5) set alongside it.
                            int s = (GS60_Android_Main.game.screenHeight + (GS60_Android_Main.game.brush.glyphHeight * 2)) << 14;
                            int d = s / (GS60_Android_Main.game.screenHeight * 2);
                            GS60_Android_Main.game.scale = 8192;
                            GS60_Android_Main.game.heightLimit = d;
                            GS60_Android_Main.game.delayStart = 8192;
                            GS60_Android_Main.game.viewIndex = d;
                            GS60_Android_Main.game.dirty2 = true;
                            return;
                        }
                        return;
                    } else {
                        // The current screen is recorded as the return target before switching to
                        // the hand pile.
                        GS60_Android_Main.game.coinsDialog.returnScreen = GS60_Android_Main.game.activeScreen;
                        GS60_Android_Main.game.coinsDialog.notEnoughCoins = false;
                        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.coinsDialog);
                        return;
                    }
                }
            }
        } else if (code == 17128) {
            GS60_Android_Main.game.contextState.setState(16);
            return;
        } else if (code == 53004 || code == 17133) {
            setState(5);
            return;
        } else if (code == 53006 || code == 1151 || code == 2) {
            if (code == 1151) {
                GS60_Android_Main.game.boardState.isDirty = false;
            }
            // In state 5 the fields are reset only if not already closing. Other states are torn
            // down immediately. startTime is not zeroed here, so an animation that started over
            // 300 ms ago ends on the next draw.
            if (this.animState == 5) {
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.hoverIndex = 0;
                }
            } else {
                releaseSprites();
                this.animState = 0;
            }
            this.closing2 = true;
            return;
        } else if (code != 17506) {
            if (code == 17123) {
                GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                return;
            } else if (code == 17115 || code == 17122 || code == 17124 || code == 17125 || code == 17126 || code == 17127) {
                // These codes all start the close animation once. 17124 also starts the Facebook
                // sign-in (startFacebookSignIn), and 17126 signs out; the others only close.
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    if (code == 17115) {
                        return;
                    }
                    if (code == 17124) {
                        GS60_Android_Main.game.startFacebookSignIn(false, this.pendingTeamIndex);
                        return;
                    } else if (code == 17126) {
                        GS60_Android_Main.game.animator.onLogoutClicked(10006, 10006);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            } else if (code == 53007) {
                // Walks the 23 deal slots backwards. Some pileId/flagA slots jump by +1 or -2
                // without wrapping.
                if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 2) {
                    int i = this.lastActionIndex + 1;
                    this.lastActionIndex = i;
                    this.lastActionIndex = i;
                    return;
                } else if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 3) {
                    int i2 = this.lastActionIndex - 2;
                    this.lastActionIndex = i2;
                    this.lastActionIndex = i2;
                    return;
                } else if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 2 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 0) {
                    int i3 = this.lastActionIndex - 2;
                    this.lastActionIndex = i3;
                    this.lastActionIndex = i3;
                    return;
                } else {
                    // Adding 23 before the decrement keeps the modulo non-negative: index 0
                    // becomes 23, then 22 % 23 = 22.
                    this.lastActionIndex += 23;
                    this.lastActionIndex = (this.lastActionIndex - 1) % 23;
                    return;
                }
            } else if (code == 53008) {
                // Walks forwards. Special slots jump by +2 or -1; the plain case wraps, so 22
                // becomes 23 % 23 = 0.
                if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 2) {
                    int i4 = this.lastActionIndex + 2;
                    this.lastActionIndex = i4;
                    this.lastActionIndex = i4;
                    return;
                } else if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 3) {
                    int i5 = this.lastActionIndex - 1;
                    this.lastActionIndex = i5;
                    this.lastActionIndex = i5;
                    return;
                } else if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 1) {
                    int i6 = this.lastActionIndex + 2;
                    this.lastActionIndex = i6;
                    this.lastActionIndex = i6;
                    return;
                } else {
                    this.lastActionIndex = (this.lastActionIndex + 1) % 23;
                    return;
                }
            } else if (code == 1150) {
                if (this.mode == 1) {
                    GS60_Android_Main.game.boardState.enabled = true;
                    // Stores the current time in seconds minus 180, i.e. three minutes in the
                    // past.
                    GS60_Android_Main.game.boardState.lastHighLevelTime = (int) (System.currentTimeMillis() / 1000L) - 180;
                }
            } else if (code == 17117) {
                if (!this.closing2) {
                    // Commits the team choice: curState is taken from game.layoutWidth, then rank
                    // and limits are refreshed before the panel closes and locks.
                    GS60_Android_Main.game.curState = GS60_Android_Main.game.layoutWidth;
                    GS60_Android_Main.game.teamSelected = true;
                    GS60_Android_Main.game.boardState.checkLimit(GS60_Android_Main.game.curState);
                    GS60_Android_Main.game.boardState.refreshRank(false);
                    GS60_Android_Main.game.handSize = 0;
                    GS60_Android_Main.game.boardState.enabled = true;
                    GS60_Android_Main.game.boardState.lastHighLevelTime = (int) (System.currentTimeMillis() / 1000L) - 180;
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    this.locked = true;
                    return;
                }
                return;
            } else if (code == 17118) {
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    return;
                }
                return;
            } else if (code == 17119) {
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    this.flipped = true;
                    return;
                }
                return;
            } else if (code == 17120 || code == 17121 || code == 51004) {
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    if (code == 17121) {
                        this.leaderboardRequested = true;
                        return;
                    }
                    return;
                }
                return;
            } else if (code == 140000) {
                // Restarts the timer and closes even if a close is already running, without
                // resetting elapsedTicks.
                this.startTime = 0;
                this.closing2 = true;
            } else if (code == 140001) {
                GS60_Android_Main.activity.showSupportScreen("", this.mode);
            } else if (code != 1083 && code != 1084) {
                if (code == 51005) {
                    // The message is shown when enabled, but unlike 17132 the switch to the asset
                    // cache still goes ahead.
                    if (GS60_Android_Main.game.enabled) {
                        GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
                    }
                    GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                    GS60_Android_Main.game.assetCache.activePanel = GS60_Android_Main.game.activeScreen;
                    GS60_Android_Main.game.assetCache.pendingMask = 15;
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.assetCache);
                    GS60_Android_Main.activity.logEvent("View_Content_Store", null, null);
                    return;
                }
            } else {
                GS60_Android_Main.game.tryLock(3);
                return;
            }
        } else if (!this.closing2 && !this.closing) {
            this.elapsedTicks = 0;
            this.closing2 = true;
            this.closing = true;
            this.animElapsed = 0;
            return;
        } else {
            return;
        }
    }
}

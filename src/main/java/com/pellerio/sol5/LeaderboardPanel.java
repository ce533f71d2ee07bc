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
package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardPanel {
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
    public int pendingTeamIndex;
    public BitmapTexture frameSpriteK;
    public BitmapTexture movingUpFrameSprite;
    public BitmapTexture frameSpriteM;
    public BitmapTexture fillSpriteInside;
    public GameState birdAnimationA;
    public BitmapTexture frameSpriteO;
    public GameState birdAnimationB;
    public BitmapTexture fillSpriteOutside;
    public GameState birdAnimationC;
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
    public int originX;
    public BitmapTexture spriteA0;
    public int selectedIndex;
    public int areaWidth;
    public BitmapTexture spriteB0;
    public int scaleFactor;
    public int panelX;
    public BitmapTexture spriteC0;
    public int cursorX;
    public int panelY;
    public BitmapTexture spriteD0;
    public long lastFrameTime;
    public int panelWidth;
    public BitmapTexture spriteE0;
    public int clickCount;
    public int panelHeight;
    public BitmapTexture spriteF0;
    public int extraHeight;
    public BitmapTexture spriteG0;
    public boolean closing;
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
    public int frameCounter;
    public int drawY2;
    public BitmapTexture spriteO0;
    public int animDelay;
    public int birdY;
    public BitmapTexture spriteP0;
    public int lastActionIndex;
    public BitmapTexture spriteQ0;
    public int hoverIndex;
    public BitmapTexture spriteR0;
    public boolean closing2;
    public BitmapTexture spriteS0;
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
    public String[] rowNames = new String[4];
    public int[] cornerBuffer = new int[4];
    public int[] rowScores = new int[4];
    public int animState;
    public boolean animationsLoaded;
    public boolean ropeLoaded;
    public boolean flipped;
    public boolean locked;
    public boolean leaderboardRequested;
    public String message;
    public int messageIndex;
    public long lastTick;
    public int messageStep;

    /**
     * Starts with animState 0, every texture field null and all four row names null, so nothing is
     * shown until setState picks a state.
     */
    public LeaderboardPanel() {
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
            GameScreen gameVar = GS60_Android_Main.game;
            int[] iArr = gameVar.mTable;
            short sVar = gameVar.gameIndex;
            GameScreen gameVar2 = GS60_Android_Main.game;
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
                        if (GS60_Android_Main.game.animator.isAvailable()) {
                            if (GS60_Android_Main.game.animator.isReady()) {
                                this.message = null;
                                this.message = GS60_Android_Main.game.animator.getText(0, 0) == null ? new String("") : new String(GS60_Android_Main.game.animator.getText(0, 0));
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
     * Leaving always drops animState to 0; the sound effect plays only when the home screen is the
     * active screen.
     */
    public void exit() {
        this.animState = 0;
        if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen) {
            GameScreen game = GS60_Android_Main.game;
            game.homeScreen.playSoundEffect(40, true);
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
        GS60_Android_Main.game.brush.setColor(0, 4875359, 0);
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
        GS60_Android_Main.game.brush.setColor(0, 5251842, 0);
        GS60_Android_Main.game.drawLabelText("Hooray", 17506, 50, i38, i39, this.scrollOffset, this.animAlpha, (this.scrollOffset * 75) / 100, (this.animAlpha * 67) / 100, (this.animAlpha * -2) / 100, true, true);
    }

    /**
     * i2 is the frame delta in ms, used to advance both animations by the same time.
     */
    public void drawRotatedFrames(int i2) {
        // Nothing is drawn while extraHeight is 0, the phase that setState(9) starts in.
        if (this.extraHeight != 0) {
            int h2 = GS60_Android_Main.game.achievements.getIntProperty(this.birdAnimationA, "Width", 0);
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
        GS60_Android_Main.game.brush.setColor(0, 5317632, 0);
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
        GS60_Android_Main.game.brush.setColor(0, 0, 0);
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
                        // Each row's drop starts (lastRow - i36)*50 ms after the reveal. Its
                        // offset h grows through sinTable to one full row height at 200 ms and
                        // stays there.
                        int i37 = (lastRow - i36) * 50;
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
}

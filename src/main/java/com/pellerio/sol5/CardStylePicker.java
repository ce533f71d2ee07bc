/*
 * Shows a pop-up where the player picks a table image, a card-front set and a card-back set, then
 * writes the choice into the shared GameEngine. loadSlotAssets turns tableIds, cardFrontIds and
 * cardBackIds into texture indices and begins loading images. onReset draws one frame:
 * computeLayout sizes the panel, drawPanel draws its background and sets scale and the grid
 * rectangle, and drawControls places three slots that drawCardSlot draws. Each slot registers a
 * code through clipAndDraw (100000, 100003, 100006 or 100009 plus its index, by mode and step),
 * and the back arrow passes 100012; onTick handles exactly these codes. Applying a choice sets
 * animating, so onReset shrinks the panel over 300 ms and then calls closeScreen once.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class CardStylePicker
extends Screen {
    public BitmapTexture pregameFrame;
    public BitmapTexture pregameBorder;
    public BitmapTexture settingsPattern;
    public BitmapTexture leaderboardFill;
    public BitmapTexture leaderboardStroke;
    public BitmapTexture pickerBackground;
    public BitmapTexture decorImage39;
    public BitmapTexture decorImage40;
    public BitmapTexture backButtonImage;
    /**
     * Indexed by slot 0..2 while no table is chosen and by selectedTable afterwards;
     * loadSlotAssets and drawCardSlot create and load entries on first use.
     */
    BitmapTexture[] tableImages = new BitmapTexture[3];
    int[] tableIds = new int[3];
    int[] cardBackIds = new int[3];
    /**
     * Nine fronts in three groups of three, one group per table: step 1 uses
     * cardFrontIds[selectedTable * 3 + slot]. Mode 1 reads only the first three, one per preset
     * slot.
     */
    int[] cardFrontIds = new int[9];
    /**
     * Texture indices from indexOfSlot; -1, set by the constructor, marks an entry whose id was
     * never resolved.
     */
    int[] tableTextures = new int[3];
    int[] cardBackTextures = new int[3];
    int[] cardFrontTextures = new int[9];
    /**
     * 1 offers three ready-made presets applied with one tap; 2 walks through table, front and
     * back in turn.
     */
    public int mode;
    /**
     * Mode-2 progress: 0 while choosing a table, 1 a front, 2 a back; code 100012 lowers it.
     */
    public int step;
    /**
     * The selected fields are -1 until chosen; drawCardSlot shows each slot's own option while a
     * field is -1 and the fixed choice once it is set.
     */
    public int selectedTable;
    public int selectedBack;
    public int selectedFront;
    /**
     * Slot tapped last; the fade-in in drawCardSlot keeps this slot fully opaque so the picked
     * image stays visible.
     */
    public int tappedSlot;
    /**
     * 0 means the opening animation has not started; onReset stamps it, and a completed choice
     * stamps it again to start the closing animation.
     */
    public int animStartTime;
    public int stepStartTime;
    public boolean animating;
    public boolean exiting;
    /**
     * 2.14 fixed-point scale for the nine-slice art, set by drawPanel and read by drawControls and
     * drawCardSlot, so drawPanel must run first in a frame.
     */
    public int scale;
    /**
     * Pixel layout from computeLayout; gridX to gridHeight are filled later by drawPanel.
     */
    public int buttonSize;
    public int panelWidth;
    public int panelHeight;
    public int panelX;
    public int panelY;
    public int gridX;
    public int gridY;
    public int gridWidth;
    public int gridHeight;
    public int unitSize;

    /**
     * Sets every texture index to -1 and every id to 0; loadSlotAssets skips ids of 0 or less, so
     * entries that were never filled keep -1.
     */
    public CardStylePicker() {
        for (int i = 0; i < 3; ++i) {
            this.tableTextures[i] = -1;
            this.cardBackTextures[i] = -1;
            this.tableIds[i] = 0;
            this.cardBackIds[i] = 0;
        }
        for (int i = 0; i < 9; ++i) {
            this.cardFrontTextures[i] = -1;
            this.cardFrontIds[i] = 0;
        }
    }

    /**
     * Level 1 releases all picker bitmaps; the lazy-load checks in the draw methods load them
     * again when they are next needed.
     */
    @Override
    public void onLevelStart(int nLevel) {
        if (nLevel == 1) {
            this.releaseImages();
            GS60_Android_Main.game.setLayout(true, true, 32);
        }
    }

    @Override
    public void onLevelEnd(int nLevel) {
    }

    @Override
    public void onProgress(int nProgress) {
        if (nProgress == 1) {
            GS60_Android_Main.game.setLayout(false, true, 32);
        }
    }

    /**
     * Handles the tap codes registered by drawCardSlot and the back arrow; any other value is
     * ignored.
     */
    @Override
    public void onTick(int ticks) {
        int slot;
        // Mode 1: the slot picks a whole preset (table, front and back with the same index) and
        // applies it at once.
        if (ticks == 100000 || ticks == 100001 || ticks == 100002) {
            slot = ticks - 100000;
            GameEngine eng = GS60_Android_Main.game;
            // The table id goes to configSplitIds and value 2, the front id to currentSuit and
            // value 0, and the back id to currentRank and value 1; the step-2 branch uses the same
            // order.
            eng.configSplitIds = this.tableIds[slot];
            eng.currentSuit = this.cardFrontIds[slot];
            eng.currentRank = this.cardBackIds[slot];
            eng.setCardValueAndRefresh(2, eng.configSplitIds);
            eng.setCardValueAndRefresh(0, eng.currentSuit);
            eng.setCardValueAndRefresh(1, eng.currentRank);
            // animating makes onReset play the closing animation and makes drawCardSlot register 0
            // instead of tap codes; the new animStartTime restarts onReset's 300 ms timer.
            this.animating = true;
            GS60_Android_Main.game.refreshSlots(false, true);
            GS60_Android_Main.game.count();
            this.animStartTime = (int)SystemClock.uptimeMillis();
        } else if (ticks == 100003 || ticks == 100004 || ticks == 100005) {
            slot = ticks - 100003;
            this.tappedSlot = slot;
            this.selectedTable = slot;
            this.step = 1;
            this.stepStartTime = (int)SystemClock.uptimeMillis();
        } else if (ticks == 100006 || ticks == 100007 || ticks == 100008) {
            slot = ticks - 100006;
            this.tappedSlot = slot;
            // Fronts are grouped by table, e.g. table 1 and slot 2 give front index 5.
            this.selectedFront = this.selectedTable * 3 + slot;
            this.step = 2;
            this.stepStartTime = (int)SystemClock.uptimeMillis();
        } else if (ticks == 100009 || ticks == 100010 || ticks == 100011) {
            slot = ticks - 100009;
            this.tappedSlot = slot;
            this.selectedBack = slot;
            GameEngine eng = GS60_Android_Main.game;
            eng.configSplitIds = this.tableIds[this.selectedTable];
            eng.currentSuit = this.cardFrontIds[this.selectedFront];
            eng.currentRank = this.cardBackIds[slot];
            eng.setCardValueAndRefresh(2, eng.configSplitIds);
            eng.setCardValueAndRefresh(0, eng.currentSuit);
            eng.setCardValueAndRefresh(1, eng.currentRank);
            this.animating = true;
            GS60_Android_Main.game.refreshSlots(false, true);
            GS60_Android_Main.game.count();
            this.animStartTime = (int)SystemClock.uptimeMillis();
        } else if (ticks == 100012) {
            if (--this.step == 1) {
                this.selectedFront = -1;
            } else if (this.step == 0) {
                this.selectedTable = -1;
            }
        }
    }

    public void closeScreen() {
        // The picker is shown by code 23 while introDone is false; re-running code 23 now
        // continues the flow (introDone is set, so it goes on to its sprite and ad point).
        GS60_Android_Main.game.commandHandler.dispatch(23);
    }

    /**
     * Draws one frame of the picker and drives its open and close animation from animStartTime.
     */
    @Override
    public void onReset() {
        int now = (int)SystemClock.uptimeMillis();
        // The opening waits while the engine's introPaused is set, keeping elapsed and the map
        // offset at 0.
        if (this.animStartTime == 0 && !GS60_Android_Main.game.introPaused) {
            this.animStartTime = now;
        }
        int elapsed = this.animStartTime == 0 ? 0 : now - this.animStartTime;
        // 16384 is 1.0 in 2.14 fixed point; once exiting, the panel scale is 0.
        int scale = this.exiting ? 0 : 16384;
        int mapMoveY = this.animStartTime == 0 ? 0 : 192;
        // For 300 ms after the stamp, the scale comes from getCardOffset and the map offset ramps
        // linearly, e.g. 150 ms gives mapMoveY 96. While animating, the scale is inverted so the
        // panel shrinks instead of growing.
        if (elapsed < 300) {
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            scale = GS60_Android_Main.game.getCardOffset(elapsed, 300);
            mapMoveY = elapsed * 192 / 300;
            if (this.animating) {
                scale = 16384 - scale;
            }
        } else if (this.animating) {
            GS60_Android_Main.game.introDone = true;
            if (!this.exiting) {
                this.exiting = true;
                this.closeScreen();
            }
        }
        GS60_Android_Main.game.drawMapView(mapMoveY);
        if (!this.exiting) {
            // HUD flags are set to 15 while the panel draws and the saved value is restored
            // afterwards, so the picker leaves them unchanged.
            int savedHud = GS60_Android_Main.game.setHudFlags(15, false);
            this.computeLayout();
            // Scales the panel about its centre, which is converted to 2.14 fixed point with <<
            // 14.
            GS60_Android_Main.game.renderer.transform(scale, scale, this.panelX + this.panelWidth / 2 << 14, this.panelY + this.panelHeight / 2 << 14, 0);
            this.drawPanel();
            this.drawControls();
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.setHudFlags(savedHud, true);
        }
        GS60_Android_Main.game.redrawScreen();
    }

    /**
     * Sizes the panel from the screen: portrait sizes from height and landscape from width, each
     * capped so the panel fits. E.g. 1920x1080 is wide (ratio 29127 > 22937), so unitSize =
     * 1242*1920/1337 = 1783, the panel is 1783x964 (under the 993 cap), buttonSize is 79, panelX
     * is 68, and panelY is 97 in mode 2 or 58 otherwise.
     */
    public void computeLayout() {
        GameEngine ctx = GS60_Android_Main.game;
        int sw = ctx.screenWidth;
        int sh = ctx.screenHeight;
        // aspect ratio in 2.14 fixed point; 22937 is about 1.4
        boolean wide = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) > 22937;
        boolean portrait = sw < sh;
        int baseUnit = wide ? 1242 : 1307;
        if (portrait) {
            this.unitSize = baseUnit * sh / 1337;
            this.panelWidth = this.unitSize * 558 / 1000;
            this.panelHeight = this.unitSize * 1013 / 1000;
            // Above 98% of the width, the width is pinned and unitSize is recomputed from it, so
            // the height keeps its 1013:558 ratio to the width.
            int minW = sw * 98 / 100;
            if (this.panelWidth > minW) {
                this.panelWidth = minW;
                this.unitSize = this.panelWidth * 1000 / 558;
                this.panelHeight = this.unitSize * 1013 / 1000;
            }
            this.buttonSize = wide ? 49 * this.panelHeight / 1097 : 49 * this.panelHeight / 1097;
        } else {
            this.unitSize = baseUnit * sw / 1337;
            this.panelWidth = this.unitSize;
            this.panelHeight = this.unitSize * 541 / 1000;
            // Above 92% of the height, the height is pinned and unitSize and width are recomputed
            // from it to keep the 541:1000 ratio.
            int minH = sh * 92 / 100;
            if (this.panelHeight > minH) {
                this.panelHeight = minH;
                this.unitSize = this.panelHeight * 1000 / 541;
                this.panelWidth = this.unitSize;
            }
            this.buttonSize = wide ? 49 * this.panelWidth / 1097 : 59 * this.panelWidth / 1097;
        }
        this.panelX = (sw - this.panelWidth) / 2;
        // On wide screens in mode 2 the panel moves down by buttonSize, making room above it for
        // the back arrow that drawControls places there.
        this.panelY = wide && this.mode == 2 ? this.buttonSize + (sh - this.panelHeight - this.buttonSize) / 2 : (sh - this.panelHeight) / 2;
    }

    /**
     * Prepares a fresh pick: clears the three choices and exiting, turns each positive id into a
     * texture index, starts loading table images and card-back previews, and returns to step 0.
     * Ids of 0 or less are skipped and keep their previous index.
     */
    public void loadSlotAssets() {
        StringBuffer nameBuf = new StringBuffer(1024);
        this.exiting = false;
        this.selectedTable = -1;
        this.selectedBack = -1;
        this.selectedFront = -1;
        for (int i = 0; i < 3; ++i) {
            String url;
            if (this.tableIds[i] > 0) {
                this.tableTextures[i] = GS60_Android_Main.game.indexOfSlot(this.tableIds[i]);
                nameBuf.setLength(0);
                // Uses the dl_rs_asset__ name when AssetRegistry has it, and otherwise falls back
                // to rs_asset__ with the same id; drawCardSlot builds the same names.
                nameBuf.append("dl_rs_asset__");
                nameBuf.append(this.tableIds[i]);
                nameBuf.append(".jpg");
                url = nameBuf.toString();
                if (!AssetRegistry.hasAsset(url)) {
                    nameBuf.setLength(0);
                    nameBuf.append("rs_asset__");
                    nameBuf.append(this.tableIds[i]);
                    nameBuf.append(".jpg");
                    url = nameBuf.toString();
                }
                // Creates the texture on first use and loads it only if it is not yet loaded, the
                // same pattern every image in this class uses.
                if (this.tableImages[i] == null || !this.tableImages[i].isLoaded()) {
                    if (this.tableImages[i] == null) {
                        this.tableImages[i] = new BitmapTexture();
                    }
                    this.tableImages[i].load(url);
                }
            }
            if (this.cardBackIds[i] <= 0) continue;
            this.cardBackTextures[i] = GS60_Android_Main.game.indexOfSlot(this.cardBackIds[i]);
            GS60_Android_Main.game.assetCache.loadPreview(this.cardBackTextures[i]);
        }
        for (int i = 0; i < 9; ++i) {
            if (this.cardFrontIds[i] <= 0) continue;
            this.cardFrontTextures[i] = GS60_Android_Main.game.indexOfSlot(this.cardFrontIds[i]);
        }
        this.step = 0;
    }

    /**
     * Draws the panel background and frame, and sets scale and the grid rectangle that
     * drawControls and drawCardSlot lay out against.
     */
    public void drawPanel() {
        int alpha1;
        int alpha2;
        if (this.settingsPattern == null || !this.settingsPattern.isLoaded()) {
            if (this.settingsPattern == null) {
                this.settingsPattern = new BitmapTexture();
            }
            this.settingsPattern.load("/m2__settings_pattern.png");
        }
        if (this.pregameFrame == null || !this.pregameFrame.isLoaded()) {
            if (this.pregameFrame == null) {
                this.pregameFrame = new BitmapTexture();
            }
            this.pregameFrame.load("/m2__pregame_frame.png");
        }
        if (this.pregameBorder == null || !this.pregameBorder.isLoaded()) {
            if (this.pregameBorder == null) {
                this.pregameBorder = new BitmapTexture();
            }
            this.pregameBorder.load("/m2__pregame_border.png");
        }
        if (this.leaderboardFill == null || !this.leaderboardFill.isLoaded()) {
            if (this.leaderboardFill == null) {
                this.leaderboardFill = new BitmapTexture();
            }
            this.leaderboardFill.load("/m2_leaderboard_inner_frame_fill_color.png");
        }
        if (this.leaderboardStroke == null || !this.leaderboardStroke.isLoaded()) {
            if (this.leaderboardStroke == null) {
                this.leaderboardStroke = new BitmapTexture();
            }
            this.leaderboardStroke.load("/m2_leaderboard_inner_frame_stroke_color.png");
        }
        if (this.pickerBackground == null || !this.pickerBackground.isLoaded()) {
            if (this.pickerBackground == null) {
                this.pickerBackground = new BitmapTexture();
            }
            this.pickerBackground.load("/m2_picker_background_frame.png");
        }
        GameEngine ctx = GS60_Android_Main.game;
        int sw = ctx.screenWidth;
        int sh = ctx.screenHeight;
        boolean landscape = sw > sh;
        int framePad = this.pregameFrame.getHeight() * 20 / 120 << 14;
        // Makes the frame image one sixth of the shorter screen side wide: with a 1080 px short
        // side and a 120 px frame, 1080*128/120 = 1152, shifted by 14 and divided by 768, gives
        // 24576, or 1.5.
        this.scale = ((landscape ? sh : sw) * 128 / this.pregameFrame.getWidth() << 14) / 768;
        int scl = this.scale;
        // The clip is inset by framePad times scale on each side, so the fill and pattern stay
        // inside the frame art.
        ctx.renderer.setClip(this.panelX + ((int)((long)framePad * (long)scl >> 14) >> 14), this.panelY + ((int)((long)framePad * (long)scl >> 14) >> 14), this.panelWidth - ((int)((long)framePad * (long)scl >> 14) >> 14) * 2, this.panelHeight - ((int)((long)framePad * (long)scl >> 14) >> 14) * 2, 1);
        ctx.setScroll2(16694658);
        ctx.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        // alpha2 scales the pattern so one copy is (panelWidth - 1)*100/835 px wide. 268435456 is
        // 1 << 28, so dividing it by alpha2 gives the inverse scale, which turns alpha1 and
        // mapMoveY into the panel size in unscaled pattern pixels, used as the quad's source
        // extent.
        ctx.renderer.transform(alpha2 = ((this.panelWidth - 1) * 100 / 835 << 14) / this.settingsPattern.getWidth(), alpha2, this.panelX << 14, this.panelY << 14, 0);
        alpha1 = (int)((long)(this.panelWidth << 14) * (long)(268435456 / alpha2) >> 14) >> 14;
        int mapMoveY = (int)((long)(this.panelHeight << 14) * (long)(268435456 / alpha2) >> 14) >> 14;
        ctx.renderer.drawQuadTextured(this.settingsPattern, this.panelX << 14, this.panelY << 14, this.panelX + alpha1 << 14, this.panelY << 14, this.panelX << 14, this.panelY + mapMoveY << 14, this.panelX + alpha1 << 14, this.panelY + mapMoveY << 14, 0, 0, alpha1 << 14, mapMoveY << 14, 16770510, 0, 0, 0);
        ctx.renderer.popMatrix();
        ctx.renderer.disableScissor();
        alpha1 = this.pregameFrame.getWidth();
        alpha2 = this.pregameFrame.getHeight();
        // Frame and border are nine-sliced with corners one third of each image, at the scale set
        // above.
        ctx.drawNineSlice(this.pregameFrame, this.panelX, this.panelY, this.panelWidth, this.panelHeight, alpha1, alpha2, alpha1 / 3, alpha2 / 3, 0, 0, 1, 16694658, this.scale);
        alpha1 = this.pregameBorder.getWidth();
        alpha2 = this.pregameBorder.getHeight();
        ctx.drawNineSlice(this.pregameBorder, this.panelX, this.panelY, this.panelWidth, this.panelHeight, alpha1, alpha2, alpha1 / 3, alpha2 / 3, 0, 0, 1, 16777215, this.scale);
        // Registers the whole screen under code 50001 and then the panel under 0, using the same
        // call drawCardSlot uses for its tap codes.
        ctx.renderer.clipAndDraw(0, 0, ctx.screenWidth, ctx.screenHeight, 50001, 24);
        ctx.renderer.clipAndDraw(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 24);
        alpha1 = this.leaderboardFill.getWidth();
        alpha2 = this.leaderboardFill.getHeight();
        // The grid fill is drawn half transparent, and alpha is reset to 255 before the stroke.
        ctx.renderer.alpha = 128;
        // The grid inset is 46/120 of the border image width, converted by scale; gridHeight is a
        // fraction of unitSize chosen by orientation.
        int inset = this.pregameBorder.getWidth() * 46 / 120 << 14;
        inset = (int)((long)inset * (long)this.scale >> 14) >> 14;
        this.gridX = this.panelX + inset;
        this.gridY = this.panelY + inset;
        this.gridWidth = this.panelWidth - inset * 2;
        this.gridHeight = ctx.screenWidth < ctx.screenHeight ? this.unitSize * 845 / 1000 : this.unitSize * 363 / 1000;
        ctx.drawNineSlice(this.leaderboardFill, this.gridX, this.gridY, this.gridWidth, this.gridHeight, alpha1, alpha2, alpha1 / 3, alpha2 / 3, 0, 0, 1, 16777215, this.scale);
        ctx.renderer.alpha = 255;
        alpha1 = this.leaderboardStroke.getWidth();
        alpha2 = this.leaderboardStroke.getHeight();
        ctx.drawNineSlice(this.leaderboardStroke, this.gridX, this.gridY, this.gridWidth, this.gridHeight, alpha1, alpha2, alpha1 / 3, alpha2 / 3, 0, 0, 1, 16777215, this.scale);
    }

    /**
     * Lays out three slots in the grid, then draws the heading, a wrapped hint below the grid,
     * landscape decorations and, in mode 2 after step 0, the back arrow. Reads the grid and scale,
     * so it must run after drawPanel.
     */
    public void drawControls() {
        GameEngine ctx = GS60_Android_Main.game;
        int sw = ctx.screenWidth;
        int sh = ctx.screenHeight;
        boolean portrait = sw < sh;
        boolean wide = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) > 22937;
        int slotW = portrait ? this.gridWidth * 466 / 486 : this.gridWidth * 304 / 930;
        int slotH = portrait ? this.gridHeight * 264 / 881 : this.gridHeight * 279 / 363;
        int gap = portrait ? 0 : this.unitSize * 2 / 1000;
        // rowX centres the slots horizontally and is also the margin below the last slot.
        int rowX = portrait ? (this.gridWidth - slotW) / 2 : (this.gridWidth - slotW * 3 - gap * 2) / 2;
        int slotX = this.gridX + rowX;
        // Slots rest against the bottom of the grid; portrait stacks them with no gap, landscape
        // places three in a row.
        int firstSlotY = portrait ? this.gridY + this.gridHeight - rowX - slotH * 3 - gap * 2 : this.gridY + this.gridHeight - rowX - slotH;
        int slotY = firstSlotY;
        for (int i = 0; i < 3; ++i) {
            this.drawCardSlot(i, slotX, slotY, slotW, slotH);
            if (portrait) {
                slotY += slotH + gap;
                continue;
            }
            slotX += slotW + gap;
        }
        StringBuffer nameBuf = new StringBuffer(1024);
        if (this.mode == 1) {
            nameBuf.append("Choose a starting look!");
        } else if (this.step == 0) {
            nameBuf.append("Choose a Table!");
        } else if (this.step == 1) {
            nameBuf.append("Now, pick a Card Front!");
        } else {
            nameBuf.append("Finally, pick a Card Back!");
        }
        String label = nameBuf.toString();
        // The heading uses the space above the slots; its text height is a fraction of that space
        // and it is centred vertically. textCenter also places the narrow-portrait back arrow.
        int headerH = firstSlotY + rowX - this.gridY;
        int textSizePct = portrait ? (wide ? 530 : 500) : 744;
        int textScale = headerH * textSizePct / 1000;
        int textLabX = this.gridX;
        int textTop = this.gridY + (headerH - textScale) / 2;
        int textCenter = textTop + textScale / 2;
        ctx.brush.matchVariant(0, 13132047, 0);
        ctx.drawScaledText(label, textLabX, textTop, this.gridWidth, textScale, 1, 0);
        int labW = portrait ? this.gridWidth : this.gridWidth - this.unitSize * 200 / 1000;
        int totalH = this.panelY + this.panelHeight - this.gridY - this.gridHeight;
        // Same pad as drawPanel's framePad; 1.55 times it is taken out of the hint's area under
        // the grid.
        int bottomPad = (int)((long)(this.pregameFrame.getHeight() * 20 / 120 << 14) * (long)this.scale >> 14) >> 14;
        int hintH = totalH - bottomPad * 155 / 100;
        // In landscape the hint is narrowed by 0.2 unit and moved in by 0.1 unit, leaving room for
        // the two side decorations.
        int hintX = portrait ? this.gridX : this.gridX + this.unitSize * 100 / 1000;
        int hintY = this.gridY + this.gridHeight;
        int wrapLimit = portrait ? textScale * 18 / 28 : textScale * 27 / 43;
        nameBuf.setLength(0);
        nameBuf.append("You can always change your mind later. There are over 100 themes to choose from!");
        String hint = nameBuf.toString();
        // The first call only measures (false) so the hint's height can centre it in hintH; the
        // second call draws it centred on hintX + labW / 2.
        hintY += (hintH - ctx.drawWrappedText(false, hint, 0, 0, labW, ctx.screenHeight, 0, -ctx.getTextLeading() >> 6, 0, 0, 1, -1, wrapLimit)) / 2;
        hint = nameBuf.toString();
        ctx.drawWrappedText(true, hint, hintX + labW / 2, hintY, labW, ctx.screenHeight, 0, -ctx.getTextLeading() >> 6, 0, 0, 1, -1, wrapLimit);
        if (!portrait) {
            if (this.decorImage39 == null || !this.decorImage39.isLoaded()) {
                if (this.decorImage39 == null) {
                    this.decorImage39 = new BitmapTexture();
                }
                this.decorImage39.load("/m2_decor_39.png");
            }
            if (this.decorImage40 == null || !this.decorImage40.isLoaded()) {
                if (this.decorImage40 == null) {
                    this.decorImage40 = new BitmapTexture();
                }
                this.decorImage40.load("/m2_decor_40.png");
            }
            // Decoration positions and sizes are thousandths of unitSize; each is drawn
            // semi-transparent and alpha is reset to 255 afterwards.
            int pawnX = this.panelX + this.unitSize * 64 / 1000;
            int pawnY = this.panelY + this.unitSize * 421 / 1000;
            int pawnSize = this.unitSize * 85 / 1000;
            ctx.renderer.alpha = 165;
            ctx.renderer.drawQuadTextured(this.decorImage40, pawnX << 14, pawnY << 14, pawnX + pawnSize << 14, pawnY << 14, pawnX << 14, pawnY + pawnSize << 14, pawnX + pawnSize << 14, pawnY + pawnSize << 14, 0, 0, this.decorImage40.getWidth() << 14, this.decorImage40.getHeight() << 14, 16777215, 0, 0, 0);
            ctx.renderer.alpha = 255;
            int chestX = this.panelX + this.unitSize * 850 / 1000;
            int chestY = this.panelY + this.unitSize * 424 / 1000;
            int chestSize = this.unitSize * 79 / 1000;
            ctx.renderer.alpha = 140;
            ctx.renderer.drawQuadTextured(this.decorImage39, chestX << 14, chestY << 14, chestX + chestSize << 14, chestY << 14, chestX << 14, chestY + chestSize << 14, chestX + chestSize << 14, chestY + chestSize << 14, 0, 0, this.decorImage39.getWidth() << 14, this.decorImage39.getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.alpha = 255;
        }
        if (this.mode == 2 && this.step > 0) {
            if (this.backButtonImage == null || !this.backButtonImage.isLoaded()) {
                if (this.backButtonImage == null) {
                    this.backButtonImage = new BitmapTexture();
                }
                this.backButtonImage.load("/m2_back_btn_small.png");
            }
            int arrowW = this.backButtonImage.getWidth();
            int arrowH = this.backButtonImage.getHeight();
            int arrowSize = this.buttonSize;
            // Keeps the image's aspect ratio at buttonSize height.
            int arrowDrawW = arrowSize * arrowW / arrowH;
            int arrowPadH = this.pregameFrame.getWidth() * 12 / 120 << 14;
            int arrowPad = (int)((long)arrowPadH * (long)this.scale >> 14) >> 14;
            int arrowX;
            int arrowY;
            // Landscape and wide portrait centre the arrow vertically between the screen top and
            // the panel's inner edge; narrow portrait centres it in the left margin, level with
            // the heading.
            if (sw > sh) {
                arrowX = this.panelX + arrowPad;
                arrowY = (this.panelY + arrowPad - arrowSize) / 2;
            } else {
                arrowX = wide ? this.panelX + arrowPad : (this.panelX + arrowPad - arrowDrawW) / 2;
                arrowY = wide ? (this.panelY + arrowPad - arrowSize) / 2 : textCenter - arrowSize / 2;
            }
            // Passes 100012, the code onTick treats as a step back, over the arrow's rectangle.
            ctx.drawRotatedSprite(arrowX, arrowY, arrowDrawW, arrowSize, arrowX, arrowY, arrowDrawW, arrowSize, 100012, 50, 0, 0, sw * 2, 0, sh * 2, 280);
            ctx.renderer.drawQuadTextured(this.backButtonImage, arrowX << 14, arrowY << 14, arrowX + arrowDrawW << 14, arrowY << 14, arrowX << 14, arrowY + arrowSize << 14, arrowX + arrowDrawW << 14, arrowY + arrowSize << 14, 0, 0, arrowW << 14, arrowH << 14, 16777215, 0, 0, 0);
            ctx.renderer.popMatrix();
        }
    }

    /**
     * Draws one preview slot: a table image cropped into a frame, with a small fan of card fronts
     * and backs on top. While animating, code 0 is registered instead of the slot's tap code, so
     * no new choice can be made during the close.
     */
    public void drawCardSlot(int slot, int sx, int sy, int sw, int sh) {
        StringBuffer nameBuf = new StringBuffer(1024);
        int elapsed = (int)SystemClock.uptimeMillis() - this.stepStartTime;
        int ticks = this.mode == 1 ? 100000 : (this.step == 0 ? 100003 : (this.step == 1 ? 100006 : 100009));
        GS60_Android_Main.game.renderer.clipAndDraw(sx, sy, sw, sh, this.animating ? 0 : slot + ticks, 24);
        GameEngine ctx = GS60_Android_Main.game;
        // gameOver2 is true when the pointer, offset by the drag origin, lies inside this slot;
        // the slot is then drawn at 15564/16384, about 95%.
        ctx.gameOver2 = ctx.active && ctx.pointerX >= sx - ctx.dragOriginX && ctx.pointerX <= sx - ctx.dragOriginX + sw && ctx.pointerY >= sy - ctx.dragOriginY && ctx.pointerY <= sy - ctx.dragOriginY + sh;
        int sc = ctx.gameOver2 ? 15564 : 0x4000;
        ctx.renderer.transform(sc, sc, sx + sw / 2 << 14, sy + sh / 2 << 14, 0);
        // Each choice falls back to this slot's option while it is -1: in step 0 slot i shows
        // table, front and back i; in step 1 the table is fixed and front selectedTable*3+slot
        // varies; in step 2 the front is also fixed and only the back varies.
        int tableTex = this.selectedTable == -1 ? this.tableTextures[slot] : this.tableTextures[this.selectedTable];
        int tableSlotId = this.selectedTable == -1 ? this.tableIds[slot] : this.tableIds[this.selectedTable];
        int backTex = this.selectedBack == -1 ? this.cardBackTextures[slot] : this.cardBackTextures[this.selectedBack];
        int frontTex = this.selectedFront == -1 ? (this.selectedTable == -1 ? this.cardFrontTextures[slot] : this.cardFrontTextures[this.selectedTable * 3 + slot]) : this.cardFrontTextures[this.selectedFront];
        int imageIndex = this.selectedTable == -1 ? slot : this.selectedTable;
        nameBuf.setLength(0);
        nameBuf.append("dl_rs_asset__");
        nameBuf.append(tableSlotId);
        nameBuf.append(".jpg");
        String dlUrl = nameBuf.toString();
        if (!AssetRegistry.hasAsset(dlUrl)) {
            nameBuf.setLength(0);
            nameBuf.append("rs_asset__");
            nameBuf.append(tableSlotId);
            nameBuf.append(".jpg");
            dlUrl = nameBuf.toString();
        }
        if (this.tableImages[imageIndex] == null || !this.tableImages[imageIndex].isLoaded()) {
            if (this.tableImages[imageIndex] == null) {
                this.tableImages[imageIndex] = new BitmapTexture();
            }
            this.tableImages[imageIndex].load(dlUrl);
        }
        GS60_Android_Main.game.assetCache.loadPreview(backTex);
        GS60_Android_Main.game.assetCache.loadPreview(frontTex);
        // Insets are fractions of the picker frame height (7, 2 and 8 of 102) times scale; the
        // image fills the width inside the 7/102 inset and takes its height from its own aspect
        // ratio.
        int borderPad = (int)((long)(this.pickerBackground.getHeight() * 7 / 102 << 14) * (long)this.scale >> 14) >> 14;
        int inX = sw - borderPad * 2;
        int inY = sh - borderPad * 2;
        borderPad = (int)((long)(this.pickerBackground.getHeight() * 2 / 102 << 14) * (long)this.scale >> 14) >> 14;
        int innerW = inX;
        int innerH = this.tableImages[imageIndex].getHeight() * innerW / this.tableImages[imageIndex].getWidth();
        int drawX = sx + (sw - innerW) / 2;
        int drawY = sy + (sh - innerH) / 2;
        int outerX = sx - borderPad;
        int outerY = sy - borderPad;
        int outerW = sw + borderPad * 2;
        int outerH = sh + borderPad * 2;
        int frameBorder = (int)((long)(this.pickerBackground.getHeight() * 7 / 102 << 14) * (long)this.scale >> 14) >> 14;
        int frameThick = (int)((long)(this.pickerBackground.getHeight() * 8 / 102 << 14) * (long)this.scale >> 14) >> 14;
        int clipX = outerX + frameBorder;
        int clipY = outerY + frameThick + 1;
        int clipW = outerW - frameBorder * 2;
        int clipH = outerH - frameThick * 2 - 1;
        ctx.renderer.setClip(clipX, clipY, clipW, clipH, 1);
        int imageX = drawX;
        int imageY = drawY;
        // When the inner width is less than the inner height, the engine table at tableTex shifts
        // the image sideways: 512 leaves it centred and 768 moves it left by a quarter of innerW,
        // then it is clamped against the clip edges. Otherwise glyphAscent shifts it vertically in
        // the same way.
        if (innerW < inY) {
            int[] advTable = GS60_Android_Main.game.glyphAdvances;
            if (advTable != null) {
                int scaledAdv = advTable[tableTex];
                imageX += (512 - scaledAdv) * innerW / 1024;
                if (imageX > clipX) {
                    imageX = clipX;
                }
                if (imageX + innerW < clipX + clipW) {
                    imageX = clipX + clipW - innerW;
                }
            }
        } else {
            int[] ascentTable = GS60_Android_Main.game.glyphAscent;
            if (ascentTable != null) {
                int scaledAsc = ascentTable[tableTex];
                imageY += (512 - scaledAsc) * innerH / 1024;
                if (imageY > clipY) {
                    imageY = clipY;
                }
                if (imageY + innerH < clipY + clipH) {
                    imageY = clipY + clipH - innerH;
                }
            }
        }
        int frontAlpha = 255;
        int backAlpha = 255;
        int tableAlpha = 255;
        // In step 1, untapped slots fade their table in over 500 ms while fronts appear slot by
        // slot, each 300 ms later; e.g. slot 2 at 800 ms gets front alpha (800-600)*255/500 = 102.
        // Step 2 does the same for fronts and backs.
        if (this.mode == 2 && this.step == 1) {
            tableAlpha = this.tappedSlot == slot ? 255 : elapsed * 255 / 500;
            int delay = slot * 300;
            frontAlpha = elapsed >= delay ? (elapsed - delay) * 255 / 500 : 0;
            backAlpha = 255;
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
        } else if (this.mode == 2 && this.step == 2) {
            frontAlpha = this.tappedSlot == slot ? 255 : elapsed * 255 / 500;
            int delay = slot * 300;
            backAlpha = elapsed >= delay ? (elapsed - delay) * 255 / 500 : 0;
            tableAlpha = 255;
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
        }
        // The fades keep growing after 500 ms, so each alpha is capped at 255.
        if (tableAlpha > 255) {
            tableAlpha = 255;
        }
        if (frontAlpha > 255) {
            frontAlpha = 255;
        }
        if (backAlpha > 255) {
            backAlpha = 255;
        }
        ctx.renderer.alpha = tableAlpha;
        ctx.renderer.drawQuadTextured(this.tableImages[imageIndex], imageX << 14, imageY << 14, imageX + innerW << 14, imageY << 14, imageX << 14, imageY + innerH << 14, imageX + innerW << 14, imageY + innerH << 14, 0, 0, this.tableImages[imageIndex].getWidth() << 14, this.tableImages[imageIndex].getHeight() << 14, 16777215, 0, 0, 0);
        ctx.renderer.alpha = 255;
        ctx.renderer.disableScissor();
        int bgW = this.pickerBackground.getWidth();
        int bgH = this.pickerBackground.getHeight();
        ctx.drawNineSlice(this.pickerBackground, outerX, outerY, outerW, outerH, bgW, bgH, bgW / 3, bgH / 3, 0, 0, 1, 16777215, this.scale);
        // Mode 2 reveals fronts from step 1 and backs from step 2; mode 1 shows both.
        boolean showFronts = this.step >= 1 || this.mode == 1;
        boolean showBacks = this.step >= 2 || this.mode == 1;
        // Card sizes derive from unitSize; btnH follows the front image's aspect ratio and is used
        // for backs too.
        int btnSize = this.unitSize * 78 / 1000;
        int btnH = btnSize * ctx.buttonImages[frontTex].getHeight() / ctx.buttonImages[frontTex].getWidth();
        int btnGap = btnSize * 66 / 1000;
        int row1Y = btnSize * 142 / 1000;
        int row2Y = btnSize * 562 / 1000;
        int colX = (innerW - btnSize * 3 - btnGap * 2) / 2;
        int bx = drawX + colX;
        // Three columns hold 1, 3 and 2 cards. Column 0 and the first two cards of column 1 are
        // fronts; the rest are backs cut from a 4 x 2 sheet (cell 1 for column 1 row 2, cells 7
        // and 3 for column 2). Rows step down 0.142 btnSize, or 0.562 in column 2.
        for (int col = 0; col < 3; ++col) {
            int by = drawY + colX;
            int count = col == 0 ? 1 : (col == 1 ? 3 : 2);
            for (int row = 0; row < count; ++row) {
                int fullyShowFront = col == 0 || (col == 1 && (row == 0 || row == 1)) ? 1 : 0;
                int cardSlot = col == 1 && row == 2 ? 1 : (col == 2 && row == 0 ? 7 : 3);
                if (fullyShowFront != 0) {
                    if (showFronts) {
                        ctx.renderer.alpha = frontAlpha;
                        ctx.drawSpriteScaled(ctx.buttonImages[frontTex], bx, by, btnSize, btnH, 0, 0, ctx.buttonImages[frontTex].getWidth(), ctx.buttonImages[frontTex].getHeight(), 16777215, 0);
                        GS60_Android_Main.game.renderer.alpha = 255;
                    }
                } else if (showBacks) {
                    // E.g. cell 7 gives srcX of three quarter-widths and srcY of one half-height.
                    int srcX = cardSlot % 4 * (ctx.buttonImages[backTex].getWidth() / 4);
                    int srcY = cardSlot / 4 * ctx.buttonImages[backTex].getHeight() / 2;
                    ctx.renderer.alpha = backAlpha;
                    ctx.drawSpriteScaled(ctx.buttonImages[backTex], bx, by, btnSize, btnH, srcX, srcY, ctx.buttonImages[backTex].getWidth() / 4, ctx.buttonImages[backTex].getHeight() / 2, 16777215, 0);
                    GS60_Android_Main.game.renderer.alpha = 255;
                }
                by += col == 2 ? row2Y : row1Y;
            }
            bx += btnSize + btnGap;
        }
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Releases every picker bitmap created so far; the objects are kept, and the lazy-load checks
     * load them again once isLoaded reports them unloaded.
     */
    public void releaseImages() {
        if (this.pregameFrame != null) {
            this.pregameFrame.release();
        }
        if (this.pregameBorder != null) {
            this.pregameBorder.release();
        }
        if (this.settingsPattern != null) {
            this.settingsPattern.release();
        }
        if (this.leaderboardFill != null) {
            this.leaderboardFill.release();
        }
        if (this.leaderboardStroke != null) {
            this.leaderboardStroke.release();
        }
        if (this.pickerBackground != null) {
            this.pickerBackground.release();
        }
        if (this.decorImage39 != null) {
            this.decorImage39.release();
        }
        if (this.decorImage40 != null) {
            this.decorImage40.release();
        }
        if (this.backButtonImage != null) {
            this.backButtonImage.release();
        }
        for (int i = 0; i < 3; ++i) {
            if (this.tableImages[i] == null) continue;
            this.tableImages[i].release();
        }
    }
}

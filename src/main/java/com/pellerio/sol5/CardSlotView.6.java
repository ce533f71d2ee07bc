/*
 * Draws a tabbed content frame with a scrollbar, and a preview panel that scales in and out over a
 * dimmed screen to show the selected table, front and back images. drawPreview times its 300 ms
 * animation from currentTime and, when a closing animation ends, sets contentRequest to -1 instead
 * of drawing. drawRow and drawScrollbar lay themselves out from the grid, content and tab fields,
 * so those fields must be set before either is called. Every texture is created on first use and
 * loaded again whenever it reports not loaded. onLevelStart releases images and, for mode 1,
 * clears cellBuffers; onDestroy resets two context animation states.
 */
package com.pellerio.sol5;

class CardSlotView extends Screen {
    public int rowOffset;
    public int selectedIndex;
    /**
     * drawPreview writes -1 here once a closing animation has run its full 300 ms.
     */
    public int contentRequest;
    public int gridLeft;
    public int cellCount;
    public boolean contentLoaded;
    public int arrowOffset;
    public BitmapTexture frameColorImage;
    public BitmapTexture scrollBarBg;
    public BitmapTexture buttonImage;
    /**
     * Passed as the last argument to the nine-slice draws, and also used as a 14-bit multiplier on
     * image-derived insets, so at 16384 an inset equals its unscaled value.
     */
    public int alpha;
    public int baseSlot;
    public int contentX;
    public BitmapTexture cardFrontImage;
    public int contentY;
    public int contentHeight2;
    public BitmapTexture badgeImage;
    public BitmapTexture previewBoxImage;
    public BitmapTexture overlayImage;
    public BitmapTexture dropShadowImage;
    public BitmapTexture pregameBorderImage;
    public int offsetX;
    public int frameMillis;
    public int panelWidth;
    public int currentTime;
    public int gridLeft2;
    public int gridTop;
    public BitmapTexture closeButton;
    public int contentWidth2;
    public int bottomPad;
    /**
     * Start time of the preview animation in currentTime units. A value of 0 means not started, so
     * the next drawPreview call stamps it.
     */
    public int animFrame;
    public int gridPaddingY;
    public boolean active;
    public int scrollBarWidth;
    public int scrollShift;
    public int scrollFillHeight;
    public int fanWidth;
    public int gridOffsetX;
    public int rowX;
    public int footerY;
    public ObjectPool renderQueue = new ObjectPool();
    /**
     * Per-tab labels. drawRow indexes them, colors and altColors by selectedIndex.
     */
    public String[] tabLabels = new String[6];
    /**
     * Three buffers that onLevelStart sets to null when called with mode 1.
     */
    public int[][] cellBuffers = new int[3][];
    public int[] colors = new int[4];
    /**
     * Second colour for each tab, blended with colors while that tab's action is pending.
     */
    public int[] altColors = new int[4];
    /**
     * Indices into the game's buttonImages. Each one is passed to loadPreview, and its image is
     * drawn only once that entry is loaded.
     */
    public int selectedTable = 0;
    public int selectedFront = 0;
    public int selectedBack = 0;

    // Sizes and scales are 14-bit fixed point (16384 == 1.0).
    public void drawPreview() {
        // A zero start time means the animation has not begun, so this frame becomes its start.
        if (this.animFrame == 0) {
            this.animFrame = this.currentTime;
        }
        int now = this.currentTime;
        int elapsed = now - this.animFrame;
        // If currentTime has moved backwards, the animation restarts rather than working with a
        // negative elapsed time.
        if (elapsed < 0) {
            this.animFrame = now;
            elapsed = 0;
        }
        int scale;
        // For the first 300 ms the same getCardOffset progress drives both directions: scale is
        // 16384 minus progress when active is true, and progress itself otherwise.
        if (elapsed < 300) {
            // animStep is capped at 16 for as long as the animation runs.
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            int progress = GS60_Android_Main.game.getCardOffset(elapsed, 300);
            scale = this.active ? 16384 - progress : progress;
        } else {
            // After 300 ms an active (closing) preview draws nothing and signals through
            // contentRequest. Otherwise the panel stays at full scale 16384.
            if (this.active) {
                contentRequest = -1;
                return;
            }
            scale = 16384;
        }
        // Dims the whole screen with a full-screen rectangle at alpha 192, drawn with HUD flags
        // cleared. The old flags and alpha 255 are then restored so later draws are unaffected.
        GS60_Android_Main.game.resetCursor();
        GS60_Android_Main.game.renderer.alpha = 192;
        GS60_Android_Main.game.setScroll(0);
        int hudFlags = GS60_Android_Main.game.setHudFlags(0, false);
        GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
        GS60_Android_Main.game.renderer.alpha = 255;
        // This check runs every frame, so a texture that lost its data is loaded again on the next
        // draw.
        if (this.overlayImage == null || !this.overlayImage.isLoaded()) {
            if (this.overlayImage == null) {
                this.overlayImage = new BitmapTexture();
            }
            this.overlayImage.load("/m2__store_frame2.png");
        }
        // The frame follows contentWidth2 and keeps a 1154:834 aspect. If that leaves under 5% of
        // the screen height free, it is refitted by height. Example: contentWidth2 1361 gives 1304
        // x 942; on a 900-high screen, 942 + 45 exceeds 900, so the height becomes 855 and the
        // width 855*1154/834 = 1183.
        int frameWidth = contentWidth2 * 1304 / 1361;
        int frameHeight = frameWidth * 834 / 1154;
        int screenHeight = GS60_Android_Main.game.screenHeight;
        int minMargin = screenHeight * 50 / 1000;
        if (frameHeight + minMargin > screenHeight) {
            frameHeight = screenHeight - minMargin;
            frameWidth = frameHeight * 1154 / 834;
        }
        // Centred in the panel horizontally, shifted by offsetX, and on the screen vertically.
        int left = offsetX + (panelWidth - frameWidth) / 2;
        int top = (screenHeight - frameHeight) / 2;
        if (this.dropShadowImage == null || !this.dropShadowImage.isLoaded()) {
            if (this.dropShadowImage == null) {
                this.dropShadowImage = new BitmapTexture();
            }
            this.dropShadowImage.load("/m2_store_pattern.png");
        }
        if (this.pregameBorderImage == null || !this.pregameBorderImage.isLoaded()) {
            if (this.pregameBorderImage == null) {
                this.pregameBorderImage = new BitmapTexture();
            }
            this.pregameBorderImage.load("/m2__pregame_border.png");
        }
        // Scales later drawing about the frame centre, with the pivot given in 14-bit coordinates,
        // so the panel grows from its middle.
        GS60_Android_Main.game.renderer.transform(scale, scale, frameWidth / 2 + left << 14, frameHeight / 2 + top << 14, 0);
        // The inset used here and below is the overlay height times 6/60, scaled by alpha. A
        // 60-pixel-high overlay at alpha 16384 gives 6 pixels. Clipping to the frame minus this
        // inset keeps the pattern inside the border.
        GS60_Android_Main.game.renderer.setClip(left + ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14),
                top + ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14),
                frameWidth - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2,
                frameHeight - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2, 1);
        int patternWidth = this.dropShadowImage.getWidth();
        int patternHeight = this.dropShadowImage.getHeight();
        // Tile the background pattern inside the frame border
        for (int y = ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) + top; y
                < top + frameHeight - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14); y += frameWidth * 150 / 1154
                * this.dropShadowImage.getHeight() / this.dropShadowImage.getWidth()) {
            // Tiles are frameWidth*150/1154 wide (150 pixels for a 1154-wide frame) and as tall as
            // the pattern's own aspect allows. Rows and columns run from the inset until they pass
            // the far inset, and the clip trims the last tile.
            int x = ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) + left;
            while (true) {
                if (x >= left + frameWidth - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14)) {
                    break;
                }
                int tileLeft = x << 14;
                int tileTop = y << 14;
                int tileWidth = frameWidth * 150 / 1154;
                x += tileWidth;
                int tileRight = x << 14;
                GS60_Android_Main.game.renderer.drawQuadTextured(this.dropShadowImage, tileLeft, tileTop, tileRight, tileTop, tileLeft,
                        this.dropShadowImage.getHeight() * tileWidth / this.dropShadowImage.getWidth() + y << 14, tileRight,
                        tileWidth * this.dropShadowImage.getHeight() / this.dropShadowImage.getWidth() + y << 14, 0, 0,
                        patternWidth << 14, patternHeight << 14, 8430750, 0, 0, 0);
            }
        }
        // Clipping ends here so the border drawn next over the tiles is not cut by the inset.
        GS60_Android_Main.game.renderer.disableScissor();
        int boxLeft = offsetX + (panelWidth - frameWidth) / 2;
        int boxTop = (GS60_Android_Main.game.screenHeight - frameHeight) / 2;
        // The overlay is nine-sliced with corners one third of its width and half its height.
        GS60_Android_Main.game.drawNineSlice(this.overlayImage, boxLeft, boxTop, frameWidth, frameHeight, this.overlayImage.getWidth(),
                this.overlayImage.getHeight(), this.overlayImage.getWidth() / 3, this.overlayImage.getHeight() / 2, 0, 0, 1, 13954795, alpha);
        // clipAndDraw is called for the full screen with 19002. The touch point is then tested
        // against the screen bounds.
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 19002, 24);
        boolean touchInScreen;
        // The touch point is (bonus, moveCount2), compared with the rectangle shifted by the drag
        // origin, bounds inclusive. When game.active is false the result is always false.
        if (GS60_Android_Main.game.active) {
            int touchX = GS60_Android_Main.game.bonus;
            int originX = GS60_Android_Main.game.dragOriginX;
            if (touchX >= 0 - originX && touchX <= 0 - originX + GS60_Android_Main.game.screenWidth) {
                int touchY = GS60_Android_Main.game.moveCount2;
                int originY = GS60_Android_Main.game.dragOriginY;
                if (touchY >= 0 - originY && touchY <= 0 - originY + GS60_Android_Main.game.screenHeight) {
                    touchInScreen = true;
                } else {
                    touchInScreen = false;
                }
            } else {
                touchInScreen = false;
            }
        } else {
            touchInScreen = false;
        }
        GS60_Android_Main.game.contextState1 = touchInScreen;
        // The same test repeated for the frame rectangle writes contextState1 again, so the value
        // left after this method is whether the touch lies inside the frame.
        GS60_Android_Main.game.renderer.clipAndDraw(boxLeft, boxTop, frameWidth, frameHeight, 0, 25);
        boolean touchInFrame = true;
        if (GS60_Android_Main.game.active) {
            int touchX = GS60_Android_Main.game.bonus;
            int originX = GS60_Android_Main.game.dragOriginX;
            if (touchX >= boxLeft - originX && touchX <= boxLeft - originX + frameWidth) {
                int touchY = GS60_Android_Main.game.moveCount2;
                int originY = GS60_Android_Main.game.dragOriginY;
                if (touchY < boxTop - originY || touchY > boxTop - originY + frameHeight) {
                    touchInFrame = false;
                }
            } else {
                touchInFrame = false;
            }
        } else {
            touchInFrame = false;
        }
        GS60_Android_Main.game.contextState1 = touchInFrame;
        if (this.closeButton == null || !this.closeButton.isLoaded()) {
            if (this.closeButton == null) {
                this.closeButton = new BitmapTexture();
            }
            this.closeButton.load("/m2_close_x.png");
        }
        // The close icon's corner sits 20/256 of the overlay height in from the right edge and
        // 14/256 down from the top. Each is moved back by half of the 57/256 extent, and all three
        // are scaled by alpha.
        int closeX = boxLeft + frameWidth - ((int) ((long) (this.overlayImage.getHeight() * 20 / 256 << 14) * alpha >> 14) >> 14)
                - ((int) ((long) (this.overlayImage.getHeight() * 57 / 256 << 14) * alpha >> 14) >> 14) / 2;
        int closeY = ((int) ((long) (this.overlayImage.getHeight() * 14 / 256 << 14) * alpha >> 14) >> 14) + boxTop
                - ((int) ((long) (this.overlayImage.getHeight() * 57 / 256 << 14) * alpha >> 14) >> 14) / 2;
        int closeImageWidth = this.closeButton.getWidth();
        int closeImageHeight = this.closeButton.getHeight();
        int screenW = GS60_Android_Main.game.screenWidth;
        // fullWidth and fullHeight add the margin fields around the screen size.
        int fullWidth = GS60_Android_Main.game.savedState + screenW + GS60_Android_Main.game.buyChipsVersion2;
        int screenH = GS60_Android_Main.game.screenHeight;
        int fullHeight = GS60_Android_Main.game.bottomMargin + screenH + GS60_Android_Main.game.hintCount3;
        int baseSize;
        // In landscape, the base size is 565/640 of fullHeight when the long side is at most
        // 22937/16384 (about 1.4) times the short side, and 615/640 beyond that. Otherwise it is
        // 585/640 of fullWidth. Example: fullHeight 640 at 16:9 gives 615, so the icon is
        // 615*90/985 = 56 pixels.
        if (screenW > screenH) {
            baseSize = fullHeight * ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? 565 : 615) / 640;
        } else {
            if (screenH > screenW) {
                int aspect = (screenH << 14) / screenW;
            } else {
                int aspect = (screenW << 14) / screenH;
            }
            baseSize = fullWidth * 585 / 640;
        }
        int closeSize = baseSize * 90 / 985;
        // drawSprite gets the icon box twice, with 19001 and the scaled 57/256 extent. The quad
        // then stretches the whole icon texture over the closeSize square in white.
        GS60_Android_Main.game.drawSprite(closeX, closeY, closeSize, closeSize, closeX, closeY, closeSize, closeSize, 19001, 50,
                (int) ((long) (this.overlayImage.getHeight() * 57 / 256 << 14) * alpha >> 14) >> 14);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.closeButton, closeX << 14, closeY << 14, closeX + closeSize << 14, closeY << 14,
                closeX << 14, closeY + closeSize << 14, closeX + closeSize << 14, closeY + closeSize << 14, 0, 0,
                closeImageWidth << 14, closeImageHeight << 14, 16777215, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        // The header band is 36/256 of the overlay height, scaled by alpha. The pregame border
        // fills the rest of the frame below it.
        int headerHeight = (int) ((long) (this.overlayImage.getHeight() * 36 / 256 << 14) * alpha >> 14) >> 14;
        GS60_Android_Main.game.drawNineSlice(this.pregameBorderImage, boxLeft + 0, boxTop + headerHeight + 0, frameWidth + 0,
                frameHeight - headerHeight + 0, this.pregameBorderImage.getWidth(), this.pregameBorderImage.getHeight(),
                this.pregameBorderImage.getWidth() / 3, this.pregameBorderImage.getHeight() / 3, 0, 0, 1, 16777215, alpha);
        int panelTop = (GS60_Android_Main.game.screenHeight - frameHeight) / 2;
        GS60_Android_Main.game.font.setColors(13954795, 4735026, 0);
        GS60_Android_Main.game.drawText("Preview", boxLeft,
                ((int) ((long) (this.overlayImage.getHeight() * 40 / 256 << 14) * alpha >> 14) >> 14) + panelTop
                - ((int) ((long) (this.overlayImage.getHeight() * 48 / 256 << 14) * alpha >> 14) >> 14) / 2, frameWidth,
                (int) ((long) (this.overlayImage.getHeight() * 48 / 256 << 14) * alpha >> 14) >> 14, 1, 0);
        // Each selection goes through loadPreview first. Below, each image is drawn only when its
        // buttonImages entry is non-null and loaded, so an unfinished load leaves a gap instead of
        // failing.
        loadPreview(selectedTable);
        loadPreview(selectedBack);
        loadPreview(selectedFront);
        int innerLeft = boxLeft + ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14);
        // Horizontal layout is in 260ths of frame width and vertical layout in 188ths of frame
        // height: a gap of 10, a column of 50, and cards 30/188 of the frame height wide.
        int gap = frameWidth * 10 / 260;
        int columnWidth = frameWidth * 50 / 260;
        int halfColumn = columnWidth / 2;
        int cardWidth = frameHeight * 30 / 188;
        // cardInset centres the two adjacent cards on the left column, so they span from
        // halfColumn minus cardWidth to halfColumn plus cardWidth past the gap. For a 260 x 188
        // frame: gap 10, column 50, card 30, so the inset is 10 + 25 - 30 = 5.
        int cardInset = gap + halfColumn - 0 - cardWidth;
        int cardsLeft = innerLeft + cardInset;
        int cardsTop = frameHeight * 34 / 188 + panelTop;
        BitmapTexture frontImage = GS60_Android_Main.game.buttonImages[selectedFront];
        if (frontImage != null && frontImage.isLoaded()) {
            // The front sheet is divided into 4 columns and 2 rows of cells. Two cells are drawn
            // side by side, with source values starting at twice and three times the cell width.
            // Each card is 42/188 of the frame height tall.
            int cellWidth = GS60_Android_Main.game.buttonImages[selectedFront].getWidth() / 4;
            int cellHeight = GS60_Android_Main.game.buttonImages[selectedFront].getHeight() / 2;
            BitmapTexture cardSheet = GS60_Android_Main.game.buttonImages[selectedFront];
            int cardLeft = cardsLeft << 14;
            int cardTop = cardsTop << 14;
            int cardSpan = cardWidth << 14;
            int cardRight = cardLeft + cardSpan;
            int cardBottom = cardTop + (frameHeight * 42 / 188 << 14);
            int cellV = cellHeight << 14;
            int cellU = cellWidth << 14;
            GS60_Android_Main.game.renderer.drawQuadTextured(cardSheet, cardLeft, cardTop, cardRight, cardTop, cardLeft, cardBottom,
                    cardRight, cardBottom, cellWidth * 2 << 14, cellV, cellU, cellV, 16777215, 0, 0, 0);
            BitmapTexture secondSheet = GS60_Android_Main.game.buttonImages[selectedFront];
            int secondLeft = cardsLeft + cardWidth + 0 << 14;
            int secondRight = secondLeft + cardSpan;
            GS60_Android_Main.game.renderer.drawQuadTextured(secondSheet, secondLeft, cardTop, secondRight, cardTop, secondLeft,
                    cardBottom, secondRight, cardBottom, cellWidth * 3 << 14, cellV, cellU, cellV, 16777215, 0, 0, 0);
        }
        if (this.previewBoxImage == null || !this.previewBoxImage.isLoaded()) {
            if (this.previewBoxImage == null) {
                this.previewBoxImage = new BitmapTexture();
            }
            this.previewBoxImage.load("/m2_store_preview_box.png");
        }
        int columnLeft = innerLeft + gap;
        int frontLabelTop = frameHeight * 77 / 188 + panelTop;
        int labelHeight = frameHeight * 19 / 188;
        // The Front label box sits 77/188 down and is 19/188 tall. Text takes 70% of the box
        // height and is centred by an equal inset: a 19-pixel box gives 13-pixel text and a
        // 3-pixel inset.
        GS60_Android_Main.game.measureSpriteTinted(this.previewBoxImage, columnLeft, frontLabelTop, columnWidth, labelHeight,
                this.previewBoxImage.getWidth(), this.previewBoxImage.getHeight(), this.previewBoxImage.getWidth() / 3,
                this.previewBoxImage.getHeight() / 3, 1, 16777215);
        int textHeight = labelHeight * 7 / 10;
        int textInset = (labelHeight - textHeight) / 2;
        GS60_Android_Main.game.font.setColors(13954795, 4735026, 0);
        int textLeft = columnLeft + textInset;
        int doubleInset = textInset * 2;
        int textWidth = columnWidth - doubleInset;
        GS60_Android_Main.game.drawText("Front", textLeft, frontLabelTop + textInset, textWidth, textHeight, 1, 0);
        BitmapTexture backImage = GS60_Android_Main.game.buttonImages[selectedBack];
        if (backImage != null && backImage.isLoaded()) {
            int imageWidth = GS60_Android_Main.game.buttonImages[selectedBack].getWidth();
            int imageHeight = GS60_Android_Main.game.buttonImages[selectedBack].getHeight();
            // The back image is 36/188 by 49/188 of the frame height, centred on the column and
            // drawn from the whole texture.
            int backWidth = frameHeight * 36 / 188;
            int backLeft = halfColumn + columnLeft - backWidth / 2;
            int backTop = frameHeight * 102 / 188 + panelTop;
            BitmapTexture backSheet = GS60_Android_Main.game.buttonImages[selectedBack];
            GS60_Android_Main.game.renderer.drawQuadTextured(backSheet, backLeft << 14, backTop << 14, backLeft + backWidth << 14,
                    backTop << 14, backLeft << 14, backTop + frameHeight * 49 / 188 << 14, backLeft + backWidth << 14,
                    backTop + frameHeight * 49 / 188 << 14, 0, 0, imageWidth << 14, imageHeight << 14, 16777215, 0, 0, 0);
        }
        // The Back label sits 152/188 down. The Table label shares this row and the same text
        // inset and height.
        int backLabelTop = panelTop + frameHeight * 152 / 188;
        GS60_Android_Main.game.measureSprite(this.previewBoxImage, columnLeft, backLabelTop, columnWidth, labelHeight,
                this.previewBoxImage.getWidth(), this.previewBoxImage.getHeight(), this.previewBoxImage.getWidth() / 3,
                this.previewBoxImage.getHeight() / 3, 1);
        int backTextTop = backLabelTop + textInset;
        GS60_Android_Main.game.drawText("Back", textLeft, backTextTop, textWidth, textHeight, 1, 0);
        int tableLeft = innerLeft + (gap * 2 + columnWidth);
        int tableTop = panelTop + frameHeight * 36 / 188;
        BitmapTexture tableImage = GS60_Android_Main.game.buttonImages[selectedTable];
        if (tableImage != null && tableImage.isLoaded()) {
            // The table area is the frame width left after three card insets and two card widths,
            // minus the border inset on each side. drawTable receives the centre of that area and
            // a height of 114/188.
            int areaWidth = frameWidth - cardInset * 3 - 0 - cardWidth * 2;
            int tableX = (areaWidth - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2) / 2 + tableLeft;
            int tableHeight = frameHeight * 114 / 188;
            drawTable(false, tableX, tableTop + tableHeight / 2,
                    areaWidth - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2, tableHeight,
                    selectedTable, selectedFront, selectedBack);
        }
        int tableAreaWidth = frameWidth - cardInset * 3 - 0 - cardWidth * 2
                - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2;
        // The Table label is 85/260 of the frame width and centred in the table area.
        int tableButtonWidth = frameWidth * 85 / 260;
        int tableButtonLeft = tableLeft + (tableAreaWidth - tableButtonWidth) / 2;
        GS60_Android_Main.game.measureSprite(this.previewBoxImage, tableButtonLeft, backLabelTop, tableButtonWidth, labelHeight,
                this.previewBoxImage.getWidth(), this.previewBoxImage.getHeight(), this.previewBoxImage.getWidth() / 3,
                this.previewBoxImage.getHeight() / 3, 1);
        GS60_Android_Main.game.drawText(" Table ", tableButtonLeft + textInset, backTextTop, tableButtonWidth - doubleInset, textHeight, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Draws the track and thumb in a strip scrollBarWidth wide at the right of the content, inset
     * by gridPaddingY. The clip height is contentHeight2 plus the banner height and hintCount3.
     * The thumb is drawn scrollShift below contentY with height scrollFillHeight, so any part
     * outside the strip is cut off.
     */
    public void drawScrollbar() {
        if (scrollBarBg == null || !scrollBarBg.isLoaded()) {
            if (scrollBarBg == null) {
                scrollBarBg = new BitmapTexture();
            }
            scrollBarBg.load("/m2_scrollbar_bg.png");
        }
        if (buttonImage == null || !buttonImage.isLoaded()) {
            if (buttonImage == null) {
                buttonImage = new BitmapTexture();
            }
            buttonImage.load("/m2_scrollbar_fill.png");
        }
        GS60_Android_Main.game.renderer.setClip(gridLeft2 + contentWidth2 - gridPaddingY - scrollBarWidth, contentY, scrollBarWidth,
                contentHeight2 + GS60_Android_Main.game.banner.getHeight() + GS60_Android_Main.game.hintCount3, 0);
        // The track takes its height from gridLeft and is tinted 6253931, while the thumb is drawn
        // in white.
        GS60_Android_Main.game.drawNineSlice(scrollBarBg, gridLeft2 + contentWidth2 - gridPaddingY - scrollBarWidth, contentY,
                scrollBarWidth, gridLeft, scrollBarBg.getWidth(), scrollBarBg.getHeight(), scrollBarBg.getWidth() / 3,
                scrollBarBg.getHeight() / 3, 0, 0, 1, 6253931, alpha);
        GS60_Android_Main.game.drawNineSlice(buttonImage, gridLeft2 + contentWidth2 - gridPaddingY - scrollBarWidth,
                contentY + scrollShift, scrollBarWidth, scrollFillHeight, buttonImage.getWidth(), buttonImage.getHeight(),
                buttonImage.getWidth() / 3, buttonImage.getHeight() / 3, 0, 0, 1, 16777215, alpha);
        GS60_Android_Main.game.renderer.disableScissor();
    }

    /**
     * Draws the content frame, then the tab for selectedIndex. The tab is placed from rowX,
     * footerY and fanWidth, carries its label and an optional badge, and overlaps the frame's top
     * edge.
     */
    public void drawRow() {
        int left = this.gridLeft2;
        int top = this.gridTop + this.gridOffsetX;
        int width = this.contentWidth2;
        // When the banner is visible, the frame is extended by twice the banner height plus
        // hintCount3.
        int height = bottomPad - gridOffsetX;
        GS60_Android_Main.game.drawNineSlice(frameColorImage, left, top, width,
                (GS60_Android_Main.game.banner.isVisible()
                        ? GS60_Android_Main.game.banner.getHeight() * 2 + GS60_Android_Main.game.hintCount3 : 0) + height,
                frameColorImage.getWidth(), frameColorImage.getHeight(), frameColorImage.getWidth() / 3,
                frameColorImage.getHeight() / 3, 0, 0, 1, colors[selectedIndex], alpha);
        // The pressed tab pulses between its two colors
        int tabColor = GS60_Android_Main.game.pendingAction2 == selectedIndex + 1025
                ? GS60_Android_Main.game.blendColor(colors[selectedIndex], altColors[selectedIndex],
                        GS60_Android_Main.game.sinTable((int) ((currentTime % 1000 << 14) / 1000 * 16384L >> 14)) + 16384, 32768)
                : colors[selectedIndex];
        // The pulse phase maps currentTime % 1000 onto 0..16384 (250 gives 4096), and the sinTable
        // value plus 16384 weights the blend out of 32768. The tab is drawn down to frameOverlap
        // plus tabOverlap past the frame top, but the clip below shows only frameOverlap + 1 of
        // that.
        int frameOverlap = (int) ((long) (frameColorImage.getWidth() * 14 / 128 << 14) * alpha >> 14) >> 14;
        int tabOverlap = (int) ((long) (cardFrontImage.getWidth() * 5 / 59 << 14) * alpha >> 14) >> 14;
        int tabHeight = this.gridOffsetX;
        int screenH = GS60_Android_Main.game.screenHeight;
        int screenW = GS60_Android_Main.game.screenWidth;
        // Label text is 63% of the tab height at aspect ratios up to 22937/16384 and 71% beyond.
        // It is centred after subtracting a 9/158 inset of the tab image width.
        int textHeight = ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? 63 : 71) * tabHeight / 100;
        int textTop = (tabHeight - textHeight - ((int) ((long) (cardFrontImage.getWidth() * 9 / 158 << 14) * alpha >> 14) >> 14)) / 2;
        int textInset = this.gridOffsetX / 4;
        // Tabs are spaced fanWidth plus rowOffset apart: rowX 10, fanWidth 100 and rowOffset 8 put
        // tab 2 at 226.
        int tabLeft = this.rowX + (rowOffset + this.fanWidth) * selectedIndex;
        // The tab rectangle goes to clipAndDraw with selectedIndex + 1025, the same value
        // pendingAction2 is compared against to pick the pulsing colour.
        GS60_Android_Main.game.renderer.clipAndDraw(tabLeft, this.footerY, this.fanWidth, this.gridOffsetX, selectedIndex + 1025, 16);
        GS60_Android_Main.game.renderer.setClip(0, top - this.gridOffsetX, GS60_Android_Main.game.screenWidth,
                this.gridOffsetX + frameOverlap + 1, 0);
        int tabTop = this.footerY;
        GS60_Android_Main.game.drawNineSlice(cardFrontImage, tabLeft + 0, tabTop + 0, this.fanWidth + 0,
                top - tabTop + 0 + frameOverlap + tabOverlap, cardFrontImage.getWidth(), cardFrontImage.getHeight(),
                cardFrontImage.getWidth() / 3, cardFrontImage.getHeight() / 3, 0, 0, 1, tabColor, alpha);
        GS60_Android_Main.game.renderer.disableScissor();
        GS60_Android_Main.game.font.setColors(colors[selectedIndex], 16777215, 0);
        GS60_Android_Main.game.drawText(tabLabels[selectedIndex], tabLeft + textInset, this.footerY + textTop,
                this.fanWidth - textInset * 2, textHeight, 1, 0);
        // A flagged tab gets a logo 5/50 of the tab height to its left, raised by 22/50 or 30/50
        // of that height depending on the aspect ratio. arrowOffset is passed through.
        if (GS60_Android_Main.game.badgeFlags[selectedIndex]) {
            int rowHeight = this.gridOffsetX;
            int badgeX = tabLeft - rowHeight * 5 / 50;
            int badgeTop = this.footerY;
            int badgeScreenH = GS60_Android_Main.game.screenHeight;
            int badgeScreenW = GS60_Android_Main.game.screenWidth;
            GS60_Android_Main.game.drawHomeLogo(badgeX, badgeTop - rowHeight
                    * ((badgeScreenH > badgeScreenW ? (badgeScreenH << 14) / badgeScreenW : (badgeScreenW << 14) / badgeScreenH) <= 22937 ? 22 : 30)
                    / 50, arrowOffset);
        }
    }

    /**
     * Clears contentLoaded. Only when the context animation state is 14 or 15 is it reset to 0 and
     * its sprites released; any other state is left untouched.
     */
    @Override
    public void onDestroy() {
        contentLoaded = false;
        ContextState contextState = GS60_Android_Main.game.contextState;
        int animState = contextState.animState;
        if (animState == 14 || animState == 15) {
            contextState.animState = 0;
            contextState.releaseSprites();
        }
    }

    /**
     * After beginUnload, releases this view's images and then every non-null buttonImages entry
     * below itemCount. updateCompletedFlags runs next, and mode 1 also drops all three
     * cellBuffers.
     */
    @Override
    public void onLevelStart(int mode) {
        GS60_Android_Main.game.beginUnload();
        releaseImages();
        int index = 0;
        GameView game;
        while (true) {
            // game is re-read on each pass, and the last value read is the one used for
            // updateCompletedFlags after the loop.
            game = GS60_Android_Main.game;
            if (index >= game.itemCount) {
                break;
            }
            BitmapTexture image = game.buttonImages[index];
            if (image != null) {
                image.release();
            }
            index++;
        }
        game.updateCompletedFlags();
        if (mode == 1) {
            for (int slot = 0; slot < 3; slot++) {
                cellBuffers[slot] = null;
            }
        }
    }
}

/*
 * Draws a four-entry leaderboard row and an animated theme-store panel with a close button and a
 * pulsing logo, using the shared game object for textures, palette colours, text and a layered
 * renderer. Each texture is created and loaded the first time it is needed, and reloaded whenever
 * it reports not loaded. Row data comes from the parallel rowNames and rowPlayerIds arrays. The
 * panel's open or close animation is driven by startTime and closing. drawThemeStore recomputes
 * the panel rectangle on every frame and stores it in panelX, panelY, panelWidth and panelHeight.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardPanel {
    public BitmapTexture rowStrokeImage;
    public BitmapTexture rowFillImage;
    public BitmapTexture cellStrokeImage;
    public BitmapTexture pillFillImage;
    public BitmapTexture pillStrokeImage;
    /**
     * Left edge of the horizontal area that the theme-store panel and logo are placed in; the
     * panel is centred within originX..originX+areaWidth.
     */
    public int originX;
    public int areaWidth;
    /**
     * Panel rectangle in screen pixels, rewritten by drawThemeStore on every frame before anything
     * is drawn.
     */
    public int panelX;
    public int panelY;
    public long lastFrameTime;
    public int panelWidth;
    /**
     * Counts the times drawAvatar returned true; once it exceeds 1, later avatar draws pass true
     * as their last argument.
     */
    public int clickCount;
    public int panelHeight;
    public int frameCounter;
    public int scrollOffset;
    public int selectedIndex;
    public int rowCount;
    public boolean closing;
    /**
     * Uptime in milliseconds when the panel animation began; 0 means not started, so the next
     * drawThemeStore call stamps the current time.
     */
    public int startTime;
    public BitmapTexture closeImage;
    public BitmapTexture logoImage;
    public BitmapTexture portraitTopImage;
    public BitmapTexture portraitBottomImage;
    public BitmapTexture landscapeLeftImage;
    public BitmapTexture landscapeRightImage;
    /**
     * Parallel arrays indexed by the rowIndex argument of drawLeaderboardRow, so rowIndex must be
     * 0 to 3.
     */
    public String[] rowNames = new String[4];
    public int[] rowPlayerIds = new int[4];
    public int animState;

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
        GS60_Android_Main.game.drawNineSlice(this.rowStrokeImage, x, y, width, height, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 3, 0, 0, 1, GS60_Android_Main.game.boardState.getPaletteColor(2, notSelf ? 12 : 37));
        int fillWidth = this.rowFillImage.getWidth();
        int fillHeight = this.rowFillImage.getHeight();
        GS60_Android_Main.game.drawNineSlice(this.rowFillImage, x, y, width, height, fillWidth, fillHeight, fillWidth / 3, fillHeight / 3, 0, 0, 1, GS60_Android_Main.game.boardState.getPaletteColor(2, notSelf ? 11 : 36));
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
        if (GS60_Android_Main.game.animator.drawAvatar(cellX, cellY, cellSize, cellSize, avatarKind, playerId, false, this.clickCount > 1)) {
            ++this.clickCount;
        }
        if (this.cellStrokeImage == null || !this.cellStrokeImage.isLoaded()) {
            if (this.cellStrokeImage == null) {
                this.cellStrokeImage = new BitmapTexture();
            }
            this.cellStrokeImage.load("/m2_sticker_cell_stroke.png");
        }
        // coordinates passed to the renderer are fixed point with 14 fraction bits
        GS60_Android_Main.game.renderer.drawQuad(this.cellStrokeImage, cellX << 14, cellY << 14, cellX + cellSize << 14, cellY << 14, cellX << 14, cellY + cellSize << 14, cellX + cellSize << 14, cellY + cellSize << 14, 0, 0, this.cellStrokeImage.getWidth() << 14, this.cellStrokeImage.getHeight() << 14, GS60_Android_Main.game.boardState.getPaletteColor(2, 37), 0, 0, 0);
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
        GS60_Android_Main.game.drawNineSlice(this.pillStrokeImage, pillX, pillY, pillWidth, pillHeight, pillStrokeWidth, pillStrokeHeight, pillStrokeWidth / 3, pillStrokeHeight / 2, 0, 0, 9, GS60_Android_Main.game.boardState.getPaletteColor(2, notSelf ? 23 : 16));
        int pillFillWidth = this.pillFillImage.getWidth();
        int pillFillHeight = this.pillFillImage.getHeight();
        GS60_Android_Main.game.drawNineSlice(this.pillFillImage, pillX, pillY, pillWidth, pillHeight, pillFillWidth, pillFillHeight, pillFillWidth / 3, pillFillHeight / 2, 0, 0, 9, GS60_Android_Main.game.boardState.getPaletteColor(2, notSelf ? 23 : 16));
        GS60_Android_Main.game.brush.setStyle(0, GS60_Android_Main.game.boardState.getPaletteColor(2, 0), 0);
        stringBuffer.setLength(0);
        stringBuffer.append("Rank: ");
        stringBuffer.append(rank);
        String rankText = stringBuffer.toString();
        int textInset = pillHeight / 4;
        int textGap = pillHeight - textHeight;
        int rankTextY = pillY + textGap * 52 / 100;
        int textPadding = pillHeight / 2;
        GS60_Android_Main.game.drawText(rankText, pillX + textInset, rankTextY, pillWidth - textPadding, textHeight, 0, 0);
        int nameHeight = pillHeight * 9 / 10;
        // The label is bottom-aligned inside the row, one margin above its lower edge.
        int nameY = y + height - margin - nameHeight;
        int nameWidth = width - height - doubleMargin;
        GS60_Android_Main.game.brush.setStyle(0, GS60_Android_Main.game.boardState.getPaletteColor(2, notSelf ? 23 : 35), 0);
        GS60_Android_Main.game.drawText(GS60_Android_Main.game.animator.getPlayerLabel(avatarKind, playerId), pillX, nameY, nameWidth, nameHeight, 0, 0);
        GS60_Android_Main.game.brush.setStyle(0, GS60_Android_Main.game.boardState.getBaseColor(10), 0);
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
        GS60_Android_Main.game.drawNineSlice(this.pillStrokeImage, scorePillX, pillY, scorePillWidth, pillHeight, scoreStrokeWidth, scoreStrokeHeight, scoreStrokeWidth / 3, scoreStrokeHeight / 2, 0, 0, 9, GS60_Android_Main.game.boardState.getPaletteColor(2, notSelf ? 23 : 16));
        int scoreFillWidth = this.pillFillImage.getWidth();
        int scoreFillHeight = this.pillFillImage.getHeight();
        GS60_Android_Main.game.drawNineSlice(this.pillFillImage, scorePillX, pillY, scorePillWidth, pillHeight, scoreFillWidth, scoreFillHeight, scoreFillWidth / 3, scoreFillHeight / 2, 0, 0, 9, GS60_Android_Main.game.boardState.getBaseColor(0));
        stringBuffer.setLength(0);
        stringBuffer.append("Score: ");
        GS60_Android_Main.game.boardState.appendNumber(stringBuffer, 128, score);
        // Unlike the rank text, the score text is offset by half the gap, which centres it
        // vertically in the pill.
        GS60_Android_Main.game.drawText(stringBuffer.toString(), scorePillX + textInset, pillY + textGap / 2, scorePillWidth - textPadding, textHeight, 1, 0);
    }

    /**
     * Draws the theme-store panel for one frame. It opens over 420 ms, closes over 420 ms when
     * closing is set, and after a finished close it releases sprites and returns without drawing.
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
            scale = this.closing ? 16384 - progress : progress;
        } else {
            // Once the 420 ms close has elapsed, animState is reset to 0 and homeScreen.levelDone
            // is cleared before returning, so no panel is drawn on this frame.
            if (this.closing) {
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
            if (this.panelY + this.panelHeight > height - GS60_Android_Main.game.gameState.getBottomInset()) {
                this.panelWidth = (this.panelHeight = GS60_Android_Main.game.screenHeight - GS60_Android_Main.game.gameState.getBottomInset() - this.panelY) * imageWidth / imageHeight / 2;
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
            if (this.panelY + this.panelHeight > height - GS60_Android_Main.game.gameState.getBottomInset()) {
                this.panelHeight = GS60_Android_Main.game.screenHeight - GS60_Android_Main.game.gameState.getBottomInset() - this.panelY;
            }
            // Width is always rederived from the final height here, so any earlier height clamp
            // also narrows the panel.
            this.panelWidth = this.panelHeight * imageWidth / imageHeight * 2;
        }
        // Horizontally the panel is centred in the origin area, not on the whole screen.
        this.panelX = this.originX + (this.areaWidth - this.panelWidth) / 2;
        GS60_Android_Main.game.renderer.pushLayer(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 51004, 24);
        GS60_Android_Main.game.renderer.pushLayer(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 51005, 24);
        // The open/close scale pivots on the panel's horizontal centre and the screen's vertical
        // centre.
        GS60_Android_Main.game.renderer.pushTransform(scale, scale, this.panelX + this.panelWidth / 2 << 14, GS60_Android_Main.game.screenHeight / 2 << 14, 0);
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
            GS60_Android_Main.game.renderer.drawQuad(this.portraitTopImage, leftX, topY, rightX, topY, leftX, middleY, rightX, middleY, 0, 0, topImageWidth << 14, topImageHeight << 14, 16777215, 0, 0, 0);
            int bottomImageWidth = this.portraitBottomImage.getWidth();
            int bottomImageHeight = this.portraitBottomImage.getHeight();
            int bottomHeight = width * bottomImageHeight / bottomImageWidth;
            int bottomY = middle + bottomHeight << 14;
            GS60_Android_Main.game.renderer.drawQuad(this.portraitBottomImage, leftX, middleY, rightX, middleY, leftX, bottomY, rightX, bottomY, 0, 0, bottomImageWidth << 14, bottomImageHeight << 14, 16777215, 0, 0, 0);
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
            GS60_Android_Main.game.renderer.drawQuad(this.landscapeLeftImage, leftX, topY, splitX, topY, leftX, bottomY, splitX, bottomY, 0, 0, leftImageWidth << 14, leftImageHeight << 14, 16777215, 0, 0, 0);
            int rightImageWidth = this.landscapeRightImage.getWidth();
            int rightImageHeight = this.landscapeRightImage.getHeight();
            int rightWidth = height * rightImageWidth / rightImageHeight;
            int rightX = split + rightWidth << 14;
            GS60_Android_Main.game.renderer.drawQuad(this.landscapeRightImage, splitX, topY, rightX, topY, splitX, bottomY, rightX, bottomY, 0, 0, rightImageWidth << 14, rightImageHeight << 14, 16777215, 0, 0, 0);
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
        GS60_Android_Main.game.renderer.drawQuad(this.closeImage, closeX << 14, closeY << 14, closeX + closeWidth << 14, closeY << 14, closeX << 14, closeY + closeHeight << 14, closeX + closeWidth << 14, closeY + closeHeight << 14, 0, 0, closeImageWidth << 14, closeImageHeight << 14, 16777215, 0, 0, 0);
        // These pops remove the scale transform and the panel layer. The full-screen layer pushed
        // first stays active for the logo and is removed by the final pop.
        GS60_Android_Main.game.renderer.pop();
        GS60_Android_Main.game.renderer.pop();
        GS60_Android_Main.game.setHudFlags(savedHudFlags, true);
        screenHeight = GS60_Android_Main.game.screenHeight;
        screenWidth = GS60_Android_Main.game.screenWidth;
        int aspect = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight;
        // A tall portrait screen is one taller than about 1.4 times its width; it uses a small
        // fixed gap and a longer bar.
        boolean tallPortrait = aspect > 22937 && screenHeight > screenWidth;
        int gap = tallPortrait ? screenWidth * 10 / 768 : GS60_Android_Main.game.homeScreen.buttonWidth / 5;
        int barLength = screenWidth > screenHeight ? (screenHeight + GS60_Android_Main.game.gameState.getSideInset()) * 66 / 768
                : (aspect <= 22937 ? screenWidth * 66 : screenWidth * 84) / 768;
        int logoX;
        if (tallPortrait) {
            logoX = this.originX + gap + barLength + gap;
        } else {
            logoX = this.originX + gap + barLength * 3 / 2;
        }
        int halfButtonHeight = GS60_Android_Main.game.homeScreen.buttonHeight / 2;
        // The half-button-height terms cancel exactly because both are the same integer, so logoY
        // is just the gap, plus 5/72 of the bar length on tall portrait screens.
        int logoY = halfButtonHeight + (tallPortrait ? gap + barLength * 5 / 72 : gap) - GS60_Android_Main.game.homeScreen.buttonHeight / 2;
        // the logo pulses during the first 2400 ms of every 4400 ms cycle
        int cycle;
        int pulse;
        // Within the pulse window, cycle % 800 restarts the pulse every 800 ms, giving three
        // pulses. While closing, the logo stays at full scale.
        if (!this.closing && (cycle = elapsed % 4400) <= 2400) {
            pulse = GS60_Android_Main.game.scaleBySize(cycle % 800, 800, 1638);
        } else {
            pulse = 16384;
        }
        // The pulse scales the logo about the centre of its button-sized box.
        GS60_Android_Main.game.renderer.pushTransform(pulse, pulse, GS60_Android_Main.game.homeScreen.buttonWidth / 2 + logoX << 14, GS60_Android_Main.game.homeScreen.buttonHeight / 2 + logoY << 14, 0);
        int buttonWidth = GS60_Android_Main.game.homeScreen.buttonWidth;
        int buttonHeight = GS60_Android_Main.game.homeScreen.buttonHeight;
        GS60_Android_Main.game.drawSprite(logoX, logoY, buttonWidth, buttonHeight, logoX, logoY, buttonWidth, buttonHeight, 51005, 50, 0);
        GS60_Android_Main.game.homeScreen.drawHudButton(logoX, logoY, 6);
        GS60_Android_Main.game.renderer.pop();
        GS60_Android_Main.game.renderer.pop();
    }
}

/*
 * Draws an animated statistics panel for one entry of the engine's dealSlots array, chosen by
 * lastActionIndex. drawStatsScreen recomputes the panel's size and position from the screen's
 * aspect ratio on every call and loads missing textures on demand. It uses hoverIndex as the start
 * time of a 300 ms zoom and fade, which runs in reverse while closing2 is set. It then draws a
 * dimmed backdrop, a tiled pattern, framed borders, a close button, two bobbing arrows around the
 * title, a high score box and six stat rows. drawScoreBox draws the two boxed areas. When the
 * closing animation ends, the method releases the sprites and resets animState instead of drawing.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardPanel {
    public BitmapTexture frameSpriteB;
    public BitmapTexture fillImage;
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    public int cursorX;
    public int drawY2;
    /**
     * Start time of the open or close animation in int-truncated uptime milliseconds; 0 means not
     * started, and drawStatsScreen then stamps the current time into it.
     */
    public int hoverIndex;
    public BitmapTexture frameSpriteF;
    public BitmapTexture logoImage;
    public BitmapTexture border;
    public BitmapTexture closeImage2;
    public BitmapTexture arrowImage;
    public int birdY;
    /**
     * When true, drawStatsScreen plays the zoom and fade backwards and tears the panel down once
     * 300 ms have passed.
     */
    public boolean closing2;
    /**
     * Width of the horizontal region, starting at originX, in which the panel is centred.
     */
    public int areaWidth;
    public int originX;
    public int animState;
    /**
     * Index into the engine's dealSlots whose name, scores and counters are shown.
     */
    public int lastActionIndex;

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
        GlRenderer rr = GS60_Android_Main.game.renderer;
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
        GS60_Android_Main.game.brush.setColors(16770510, 13132047, 0);
        buf.setLength(0);
        eng = GS60_Android_Main.game;
        eng.textTable.appendText(buf, -1, 0, eng.dealSlots[lastActionIndex].nameId);
        // A variant name is appended after " - " only when variantId is non-negative.
        if (GS60_Android_Main.game.dealSlots[lastActionIndex].variantId >= 0) {
            buf.append(" - ");
            eng = GS60_Android_Main.game;
            eng.textTable.appendText(buf, -1, 0, eng.dealSlots[lastActionIndex].variantId);
        }
        GS60_Android_Main.game.drawScaledText(buf.toString(), textX, textY, textW, textH, 1, 0);
        int highScoreW = this.panelWidth * 453 / 1130;
        int scoreTextH = this.panelWidth * 79 / 1000;
        int scoreTextY = scoreBoxY + (statsBlockH - scoreTextH) / 2;
        buf.setLength(0);
        buf.append("High Score  ");
        // Scores below 10000 get one extra space after the label.
        if (GS60_Android_Main.game.dealSlots[lastActionIndex].highScore < 10000) buf.append(" ");
        eng = GS60_Android_Main.game;
        eng.appendFormattedNumber(buf, -1, eng.dealSlots[lastActionIndex].highScore, 0);
        GS60_Android_Main.game.brush.setColors(16770510, 7686970, 0);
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
        buf.append(GS60_Android_Main.game.dealSlots[lastActionIndex].currentStreak);
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        labelStep += rowStep;
        GS60_Android_Main.game.drawScaledText("Longest Winning Streak", this.panelX + labelOffset,
                labelStep,
                labelWidth, labelPadY, 0, 0);
        valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        buf.setLength(0);
        buf.append(GS60_Android_Main.game.dealSlots[lastActionIndex].longestStreak);
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        labelStep += rowStep;
        GS60_Android_Main.game.drawScaledText("Games Played", this.panelX + labelOffset,
                labelStep,
                labelWidth, labelPadY, 0, 0);
        valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        buf.setLength(0);
        buf.append(GS60_Android_Main.game.dealSlots[lastActionIndex].gamesPlayed);
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        labelStep += rowStep;
        GS60_Android_Main.game.drawScaledText("Wins", this.panelX + labelOffset,
                labelStep,
                labelWidth, labelPadY, 0, 0);
        valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        buf.setLength(0);
        buf.append(GS60_Android_Main.game.dealSlots[lastActionIndex].wins);
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        labelStep += rowStep;
        GS60_Android_Main.game.drawScaledText("Win Rate", this.panelX + labelOffset,
                labelStep,
                labelWidth, labelPadY, 0, 0);
        buf.setLength(0);
        MoveTracker winRateTracker = GS60_Android_Main.game.dealSlots[lastActionIndex];
        int gamesPlayed = winRateTracker.gamesPlayed;
        // Integer percentage truncated toward zero, for example 7 wins out of 9 games gives 700 /
        // 9 = 77%. Zero games shows 0% rather than dividing.
        if (gamesPlayed == 0) {
            buf.append(0);
        } else {
            buf.append(winRateTracker.wins * 100 / gamesPlayed);
        }
        buf.append("%");
        valueX = (this.panelX + this.panelWidth) - labelOffset - valuePadX;
        GS60_Android_Main.game.drawScaledText(buf.toString(), valueX, labelStep,
                valuePadX, labelPadY, 2, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }
}

/*
 * Draws a modal theme panel that scales open or closed around its centre, then its background, a
 * close button, a header line and an "Explore the Theme Store!" action button. draw2 recomputes
 * the panel geometry from the screen and area size on every call, so it follows orientation
 * changes. It uses startTime, closing2 and animState to drive the open and close animation.
 * Textures are created on first use and reloaded whenever they are not loaded. All renderer
 * coordinates are 14-bit fixed point, and every layout figure is a per-mille fraction of
 * panelWidth.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardPanel {
    /**
     * Left edge of the horizontal area the panel is centred in; with areaWidth it also bounds the
     * close button on the right.
     */
    public int originX;
    public int areaWidth;
    public int panelX;
    public int panelY;
    public long lastFrameTime;
    public int panelWidth;
    public int panelHeight;
    public int slideOffset;
    public int animAlpha;
    public int scrollOffset;
    /**
     * When set, the animation runs from full size down to zero, and the panel is released once it
     * completes.
     */
    public boolean closing2;
    /**
     * Uptime in milliseconds at which the current animation began; 0 means not started, so the
     * next draw2 stamps the current time.
     */
    public int startTime;
    public BitmapTexture portraitTopImage;
    public BitmapTexture closeImage;
    public BitmapTexture portraitBottomImage;
    public BitmapTexture landscapeImage;
    public BitmapTexture extraImage;
    public int[] cornerBuffer = new int[4];
    /**
     * Set to 0 when the close animation has finished.
     */
    public int animState;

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
            int progress = GS60_Android_Main.game.processTransition(elapsed, 420);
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
            GlRenderer glr = GS60_Android_Main.game.renderer;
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
            GlRenderer glr = GS60_Android_Main.game.renderer;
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
            GS60_Android_Main.game.dialogData.setBounds(true, this.panelX + scaledW, this.panelY + scaledH, fullW, fullH, false);
        } else {
            scaledW = (this.panelWidth * 199) / 1000;
            scaledH = (this.panelWidth * 219) / 1000;
            fullW = (this.panelWidth * 605) / 1000;
            fullH = (fullW * 474) / 605;
            // Landscape has no top offset, so the second fill covers the whole panel.
            textH = 0;
            GS60_Android_Main.game.dialogData.setBounds(true, this.panelX + scaledW, this.panelY + scaledH, fullW, fullH, false);
        }

        // Full-screen area
        GS60_Android_Main.game.renderer.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 17122, 0x318);
        // Panel area below the top offset
        GS60_Android_Main.game.renderer.fillRect(this.panelX, this.panelY + textH, this.panelWidth, this.panelHeight - textH, 17123, 0x318);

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
        GS60_Android_Main.game.brush.setColor(0, 5317637, 0);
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
        GS60_Android_Main.game.brush.setColor(0, 5251842, 0);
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
        GS60_Android_Main.game.measureSprite(GS60_Android_Main.game.strokeButtonImage, buttonX, buttonY, scaledW, scaledH, fillW, fillH, fillW / 3, fillH / 3, 1);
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
}

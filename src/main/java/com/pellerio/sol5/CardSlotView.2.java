/*
 * Draws one cell of a four-tab item grid, with the tab chosen by selectedIndex. The cell shows a
 * background card, a preview built from game.previewImages, a selection indicator, the item name,
 * an In Use, buy or use button, an owned badge and a loading or no-network message. All geometry
 * is scaled from a 410 by 464 reference cell and handed to the renderer in fixed point with 14
 * fractional bits. The cell reads shared game state for ids, links, flags and images. It writes
 * back only loadGrid bits for previews that are far enough on screen, soundOn2, and the badge
 * textures it loads on first use.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

import java.lang.reflect.Array;

/**
 * Holds the state drawSlot reads on each call: the active tab, the three applied indices, the clip
 * line and the start time for the dots, plus textures that drawSlot creates lazily.
 */
class CardSlotView extends Screen {
    /**
     * Active tab, 0 to 3. Any other value sends drawSlot to its default branch, which draws no
     * preview and leaves every flag false, so only the background, indicator, name, button and
     * badge appear.
     */
    public int selectedIndex;
    public int altSlot;
    public int auxSlot;
    /**
     * Applied table index. Together with auxSlot (card back) and altSlot (card front) it decides
     * inUse: tab 0 needs all three to match the item's links, while each other tab compares just
     * one of them with the item index.
     */
    public int mainSlot;
    public int dragVelocity;
    public int drawCount;
    public int arrowOffset;
    public int lastSelectedIndex;
    public BitmapTexture cardImage;
    public BitmapTexture ownedCardImage;
    public BitmapTexture appliedButtonImage;
    public BitmapTexture arrowIcon;
    /**
     * Base time in uptime milliseconds for the loading dots: one more dot appears each second,
     * cycling through 0 to 3.
     */
    public int startTime;
    public int animStartTime;
    public int animFrame;
    public BitmapTexture backgroundImage;
    /**
     * Read only for the no-network box, which is 80 percent of this value wide unless a tab 0
     * layer narrows it to the table area.
     */
    public int cellWidth;
    public boolean busy;
    /**
     * Added to footerY to form the clip line. The indicator and the buy and use sprites are cut
     * off above it.
     */
    public int gridOffsetX;
    public int footerY;
    // one bit per item and tab: set once the item's preview has been shown
    public int[][] cellGrid = (int[][]) Array.newInstance(int.class, 4, 32);

    /**
     * i indexes cardIds, cardLinks and itemNames, and on tabs 1 to 3 previewImages directly.
     * Positions are in pixels and are shifted left by 14 before each drawQuadTextured call, so one
     * pixel equals 16384. selected suppresses the indicator sprite and switches the buy and use
     * sprite ids. Returns true only when a preview for this item was drawn and its cellGrid bit
     * for the current tab is still clear.
     */
    public boolean drawSlot(int i, int hover, int posX, int posY, int width,
            int height, boolean selected) {
        StringBuffer strBuf = new StringBuffer(32767);

        // background
        boolean locked = GS60_Android_Main.game.isFlagSet(GS60_Android_Main.game.cardIds[i])
                || selectedIndex == 0 && GS60_Android_Main.game.isRowComplete(i);
        Renderer r = GS60_Android_Main.game.renderer;
        BitmapTexture glBmp = locked ? ownedCardImage : cardImage;
        int posXX = posX << 14;
        int posYY = posY << 14;
        int slotRight = posX + width;
        int widthPlus = slotRight << 14;
        int slotBottom = posY + height;
        int heightPlus = slotBottom << 14;
        // Corners are passed top-left, top-right, bottom-left, bottom-right, then the source
        // rectangle as x, y, width, height. Here the whole texture is stretched over the full
        // cell.
        r.drawQuadTextured(glBmp, posXX, posYY, widthPlus, posYY, posXX, heightPlus, widthPlus, heightPlus,
                0, 0, (locked ? ownedCardImage : cardImage).getWidth() << 14,
                (locked ? ownedCardImage : cardImage).getHeight() << 14, 16777215, 0, 0, 0);

        // Every case of the switch below assigns all six flags, so the button, badge and loading
        // code after it can read them without further checks.
        boolean inUse;
        boolean tableMissing;
        boolean backMissing;
        boolean frontMissing;
        boolean imageLoading;
        boolean newlyShown;

        switch (selectedIndex) {
        case 0: {
            // theme: a table, a card back and a card front linked to the item
            int tableId = 0;
            int backId = 0;
            int frontId = 0;
            // Each of the three links is sorted by the id of the item it points to: 4000 to 4999
            // is the table, 5000 to 5999 the back, 6000 to 6999 the front. Entries equal to
            // -2147483647 are skipped, and if two links fall in one range the later one wins.
            for (int j = 0; j < 3; j++) {
                int linked = GS60_Android_Main.game.cardLinks[i][j];
                if (linked != -2147483647) {
                    int code = GS60_Android_Main.game.cardIds[linked];
                    if (code >= 4000 && code < 5000) {
                        tableId = linked;
                    } else if (code >= 6000 && code < 7000) {
                        frontId = linked;
                    } else if (code >= 5000 && code < 6000) {
                        backId = linked;
                    }
                }
            }
            inUse = mainSlot == tableId && backId == auxSlot && frontId == altSlot;
            BitmapTexture tableImage = GS60_Android_Main.game.previewImages[tableId];
            tableMissing = !(tableImage != null && tableImage.isLoaded());
            BitmapTexture backImage = GS60_Android_Main.game.previewImages[backId];
            backMissing = !(backImage != null && backImage.isLoaded());
            BitmapTexture frontImage = GS60_Android_Main.game.previewImages[frontId];
            frontMissing = !(frontImage != null && frontImage.isLoaded());
            // imageLoading is true only when none of the three layers is ready. A theme with just
            // a back or front ready counts as loaded, although tableMissing still triggers the
            // loading section at the end.
            imageLoading = tableMissing && backMissing && frontMissing;

            // draw table
            if (!tableMissing) {
                // In a 410 by 464 reference cell the table sits at offset 104,94 and measures 280
                // by 190.
                int tableX = posX + width * 104 / 410;
                int tableY = posY + height * 94 / 464;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                // secondTexture is set only around the table quad and reset to null right after
                // it, so no other quad in this method is drawn with it set.
                previewRenderer.secondTexture = GS60_Android_Main.game.previewSecondTexture;
                BitmapTexture image = GS60_Android_Main.game.previewImages[tableId];
                int left = tableX << 14;
                int top = tableY << 14;
                int right = tableX + width * 280 / 410 << 14;
                int bottom = tableY + height * 190 / 464 << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, image.getWidth() << 14,
                        GS60_Android_Main.game.previewImages[tableId].getHeight() << 14, 16777215, 0, 0, 0);
                GS60_Android_Main.game.renderer.secondTexture = null;
                // newlyShown starts true only when the table layer was drawn. The bit checks below
                // may still clear it, so a theme without a ready table never returns true.
                newlyShown = true;
            } else {
                newlyShown = false;
            }

            // draw card back
            if (!backMissing) {
                int imgWidth = GS60_Android_Main.game.previewImages[backId].getWidth();
                int imgHeight = GS60_Android_Main.game.previewImages[backId].getHeight();
                // Back and front share the left margin left over beside the table: 410 - 104 - 280
                // = 26 pixels in the reference cell, each card 70 by 96.
                int backX = posX + (width - width * 104 / 410 - width * 280 / 410);
                int backY = posY + height * 94 / 464;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture image = GS60_Android_Main.game.previewImages[backId];
                int left = backX << 14;
                int top = backY << 14;
                int right = backX + width * 70 / 410 << 14;
                int bottom = backY + height * 96 / 464 << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);
            }

            // draw card front
            if (!frontMissing) {
                // Only the top-left cell of the front sheet is sampled, one quarter of its width
                // and one half of its height.
                int quarterWidth = GS60_Android_Main.game.previewImages[frontId].getWidth() / 4;
                int halfHeight = GS60_Android_Main.game.previewImages[frontId].getHeight() / 2;
                int frontX = posX + (width - width * 104 / 410 - width * 280 / 410);
                int tableBottom = height * 94 / 464 + height * 190 / 464;
                int frontHeight = height * 96 / 464;
                // This aligns the front's bottom edge with the table's bottom edge: 94 + 190 - 96
                // = 188. The front spans 188 to 284 while the back spans 94 to 190.
                int frontY = posY + (tableBottom - frontHeight);
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture image = GS60_Android_Main.game.previewImages[frontId];
                int left = frontX << 14;
                int top = frontY << 14;
                int right = frontX + width * 70 / 410 << 14;
                int bottom = frontY + frontHeight << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, quarterWidth << 14, halfHeight << 14, 16777215, 0, 0, 0);
            }

            if (!imageLoading) {
                int[] shown = cellGrid[0];
                int id = GS60_Android_Main.game.cardIds[i];
                // The bit comes from the id's remainder modulo 1000. For example, id 6037 gives
                // 37, so word 1 and bit 5. The 32 words of 32 bits cover remainders 0 to 999.
                if ((shown[id % 1000 / 32] & (1 << id % 1000 % 32)) == 0) {
                    if (!imageLoading) {
                        // queue the load only once the card is far enough on screen
                        if (GS60_Android_Main.game.screenHeight - posY - height * 94 / 464
                                > height * 190 / 464 * 80 / 100) {
                            int[] queued = GS60_Android_Main.game.loadGrid[0];
                            int word = id % 1000 / 32;
                            // Only loadGrid is written here; cellGrid is read but never set in
                            // this method.
                            queued[word] = (1 << id % 1000 % 32) | queued[word];
                        }
                        // soundOn2 is raised for every drawn preview whose bit is clear, whether
                        // or not the visibility test queued a load.
                        GS60_Android_Main.game.soundOn2 = true;
                    }
                } else {
                    newlyShown = false;
                }
            } else {
                newlyShown = false;
            }
            break;
        }
        case 1: {
            // table preview
            BitmapTexture table = GS60_Android_Main.game.previewImages[i];
            if (table != null && table.isLoaded()) {
                int tableHeight = height * 190 / 464;
                // For the reference cell this gives 280 wide, centred at (410 - 280) / 2 = 65 from
                // the left edge.
                int tableWidth = width * 280 / 410 * tableHeight / tableHeight;
                int tableX = posX + (width - tableWidth) / 2;
                int tableY = posY + height * 94 / 464;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                previewRenderer.secondTexture = GS60_Android_Main.game.previewSecondTexture;
                BitmapTexture image = GS60_Android_Main.game.previewImages[i];
                int left = tableX << 14;
                int top = tableY << 14;
                int bottom = tableY + tableHeight << 14;
                int right = tableX + tableWidth << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, image.getWidth() << 14,
                        GS60_Android_Main.game.previewImages[i].getHeight() << 14, 16777215, 0, 0, 0);
                GS60_Android_Main.game.renderer.secondTexture = null;
                imageLoading = false;
            } else {
                imageLoading = true;
            }
            // On this tab the item index itself is compared with mainSlot.
            inUse = mainSlot == i;
            // The layer flags matter only on tab 0. Clearing them here makes the loading section
            // depend on imageLoading alone.
            tableMissing = false;
            backMissing = false;
            frontMissing = false;
            if (!imageLoading) {
                int[] shown = cellGrid[1];
                int id = GS60_Android_Main.game.cardIds[i];
                if ((shown[id % 1000 / 32] & (1 << id % 1000 % 32)) == 0) {
                    // queue the load only once the card is far enough on screen
                    if (GS60_Android_Main.game.screenHeight - posY - height * 94 / 464
                            > height * 190 / 464 * 80 / 100) {
                        int[] queued = GS60_Android_Main.game.loadGrid[1];
                        int word = id % 1000 / 32;
                        queued[word] = (1 << id % 1000 % 32) | queued[word];
                    }
                    GS60_Android_Main.game.soundOn2 = true;
                    newlyShown = true;
                    // The break keeps newlyShown true; every other path through this case ends at
                    // the false assignment below.
                    break;
                }
            }
            newlyShown = false;
            break;
        }
        case 2: {
            // card front preview: two cards cut from the sheet
            BitmapTexture front = GS60_Android_Main.game.previewImages[i];
            if (front != null && front.isLoaded()) {
                // Two cards, each 136/410 of the width, are placed 52/410 from their side edges.
                // In a 410 cell they span 52 to 188 and 222 to 358.
                int margin = width * 52 / 410;
                int frontY = posY + height * 94 / 464;
                int quarterWidth = GS60_Android_Main.game.previewImages[i].getWidth() / 4;
                int halfHeight = GS60_Android_Main.game.previewImages[i].getHeight() / 2;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture image = GS60_Android_Main.game.previewImages[i];
                int left = posX + margin << 14;
                int top = frontY << 14;
                int cardWidth = width * 136 / 410;
                int cardWidthFixed = cardWidth << 14;
                int right = left + cardWidthFixed;
                int bottom = top + (width * 200 / 464 << 14);
                int srcHeight = halfHeight << 14;
                int srcWidth = quarterWidth << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        quarterWidth * 2 << 14, srcHeight, srcWidth, srcHeight, 16777215, 0, 0, 0);
                Renderer secondRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture secondImage = GS60_Android_Main.game.previewImages[i];
                int left2 = posX + (width - margin - cardWidth) << 14;
                int right2 = left2 + cardWidthFixed;
                secondRenderer.drawQuadTextured(secondImage, left2, top, right2, top, left2, bottom, right2, bottom,
                        quarterWidth * 3 << 14, srcHeight, srcWidth, srcHeight, 16777215, 0, 0, 0);
                imageLoading = false;
            } else {
                imageLoading = true;
            }
            if (!imageLoading) {
                int[] shown = cellGrid[2];
                int id = GS60_Android_Main.game.cardIds[i];
                if ((shown[id % 1000 / 32] & (1 << id % 1000 % 32)) == 0) {
                    // queue the load only once the card is far enough on screen
                    if (GS60_Android_Main.game.screenHeight - posY - height * 94 / 464
                            > width * 200 / 464 * 80 / 100) {
                        int[] queued = GS60_Android_Main.game.loadGrid[2];
                        int word = id % 1000 / 32;
                        queued[word] = (1 << id % 1000 % 32) | queued[word];
                    }
                    GS60_Android_Main.game.soundOn2 = true;
                    newlyShown = true;
                } else {
                    newlyShown = false;
                }
            } else {
                newlyShown = false;
            }
            // On this tab the item index is compared with altSlot.
            inUse = altSlot == i;
            tableMissing = false;
            backMissing = false;
            frontMissing = false;
            break;
        }
        case 3: {
            // card back preview
            BitmapTexture back = GS60_Android_Main.game.previewImages[i];
            if (back != null && back.isLoaded()) {
                int imgWidth = GS60_Android_Main.game.previewImages[i].getWidth();
                int imgHeight = GS60_Android_Main.game.previewImages[i].getHeight();
                // The back is centred: a 136-pixel card in a 410 cell starts at (410 - 136) / 2 =
                // 137.
                int backWidth = width * 136 / 410;
                int backX = posX + (width - backWidth) / 2;
                int backY = posY + height * 94 / 464;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture image = GS60_Android_Main.game.previewImages[i];
                int left = backX << 14;
                int top = backY << 14;
                int right = left + (backWidth << 14);
                int bottom = top + (width * 200 / 464 << 14);
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);
                imageLoading = false;
            } else {
                imageLoading = true;
            }
            if (!imageLoading) {
                int[] shown = cellGrid[3];
                int id = GS60_Android_Main.game.cardIds[i];
                if ((shown[id % 1000 / 32] & (1 << id % 1000 % 32)) == 0) {
                    // queue the load only once the card is far enough on screen
                    if (GS60_Android_Main.game.screenHeight - posY - height * 94 / 464
                            > width * 200 / 464 * 80 / 100) {
                        int[] queued = GS60_Android_Main.game.loadGrid[3];
                        int word = id % 1000 / 32;
                        queued[word] = (1 << id % 1000 % 32) | queued[word];
                    }
                    GS60_Android_Main.game.soundOn2 = true;
                    newlyShown = true;
                } else {
                    newlyShown = false;
                }
            } else {
                newlyShown = false;
            }
            // On this tab the item index is compared with auxSlot.
            inUse = auxSlot == i;
            tableMissing = false;
            backMissing = false;
            frontMissing = false;
            break;
        }
        default:
            inUse = false;
            tableMissing = false;
            backMissing = false;
            frontMissing = false;
            imageLoading = false;
            newlyShown = false;
            break;
        }

        // tap select indicator
        int size = width * 156 / 410;
        int indicatorX = posX + (width - size) / 2;
        int indicatorY = posY + height * 18 / 464;
        int indicatorHeight = height * 66 / 464;
        int footer = this.footerY;
        int offset = this.gridOffsetX;
        int indicatorClipY;
        // Clips the indicator at footerY + gridOffsetX. With the line at 100, indicatorY 90 and
        // height 66, it is drawn 56 tall starting at 100.
        if (indicatorY < footer + offset) {
            indicatorHeight -= footer + offset - indicatorY;
            indicatorClipY = footer + offset;
        } else {
            indicatorClipY = indicatorY;
        }
        // The sprite id is 20000 + i, or 0 when selected, which skips drawRotatedSprite and draws
        // only the preview button.
        int actualId = i + 20000;
        if (selected) {
            actualId = 0;
        }
        if (actualId != 0) {
            GS60_Android_Main.game.drawRotatedSprite(indicatorX, indicatorClipY, size, indicatorHeight,
                    indicatorX, indicatorClipY, size, indicatorHeight, actualId, 400, 0,
                    indicatorX, size, indicatorClipY, indicatorHeight, 792);
            drawPreviewButton(indicatorX, indicatorY, width, height);
            // popMatrix runs only on the branch that called drawRotatedSprite; the selected branch
            // calls neither.
            GS60_Android_Main.game.renderer.popMatrix();
        } else {
            drawPreviewButton(indicatorX, indicatorY, width, height);
        }

        // draw card front name
        int cardLabelOffsetX = width * 19 / 214;
        int nameY = posY + height * 296 / 464;
        GS60_Android_Main.game.brush.setColors(16710131, 4538163, 0);
        GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.itemNames[i], posX + cardLabelOffsetX - 1,
                nameY, width - cardLabelOffsetX * 2, height * 50 / 464, 1, 0);

        // draw in use label
        int buttonWidth = width * 200 / 410;
        int buttonX = posX + (width - buttonWidth) / 2;
        int buttonY = posY + height * 350 / 464;
        GS60_Android_Main.game.brush.setColors(16710131, 16777215, 0);
        if (inUse) {
            BitmapTexture applied = appliedButtonImage;
            // The texture object is created once, but load is called again on every draw until
            // isLoaded reports true.
            if (applied == null || !applied.isLoaded()) {
                if (appliedButtonImage == null) {
                    appliedButtonImage = new BitmapTexture();
                }
                appliedButtonImage.load("/m2_store_applied_btn.png");
            }
            int drawHeight;
            int drawWidth;
            int scaleLevel;
            // small images are drawn at full scale, others at double size scaled down by half
            if (appliedButtonImage.getWidth() < buttonWidth) {
                int imgHeight = appliedButtonImage.getHeight();
                drawHeight = height * 74 / 464;
                if (imgHeight < drawHeight) {
                    drawWidth = buttonWidth;
                    scaleLevel = 16384;
                } else {
                    drawWidth = buttonWidth * 2;
                    drawHeight = height * 74 / 464 * 2;
                    scaleLevel = 8192;
                }
            } else {
                drawWidth = buttonWidth * 2;
                drawHeight = height * 74 / 464 * 2;
                scaleLevel = 8192;
            }
            int drawX = buttonX + (buttonWidth - drawWidth) / 2;
            int buttonHeight = height * 74 / 464;
            // Both scale paths put the text at the same place. Full scale gives drawY = buttonY
            // and an offset (74 - 46) / 2 = 14. Doubled scale gives drawY = buttonY - 37 and an
            // offset (148 - 46) / 2 = 51. Either way the text sits at buttonY + 14.
            int drawY = (buttonHeight - drawHeight) / 2 + buttonY;
            GS60_Android_Main.game.renderer.transform(scaleLevel, scaleLevel, buttonX + buttonWidth / 2 << 14,
                    buttonY + buttonHeight / 2 << 14, 0);
            BitmapTexture image = appliedButtonImage;
            GS60_Android_Main.game.measureSpriteWidth(image, drawX, drawY, drawWidth, drawHeight,
                    image.getWidth(), appliedButtonImage.getHeight(),
                    appliedButtonImage.getWidth() / 3, appliedButtonImage.getHeight() / 3, 1, 16777215);
            int textHeight = height * 46 / 464;
            int textOffsetY = (drawHeight - textHeight) / 2;
            // The transform is popped before the label, so "In Use" is drawn without the scale
            // above.
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.drawScaledText("In Use", buttonX + textHeight / 4, drawY + textOffsetY,
                    buttonWidth - textHeight / 2, textHeight, 1, 0);
        } else if (!GS60_Android_Main.game.isFlagSet(GS60_Android_Main.game.cardIds[i])
                && (selectedIndex != 0 || !GS60_Android_Main.game.isRowComplete(i))) {
            // draw buy button
            int scroll = selected ? 120000 + i : i + 30000;
            if (scroll != 0) {
                int buttonHeight = height * 74 / 464;
                int footerTop = this.footerY;
                int footerOffset = this.gridOffsetX;
                int buttonHeightPartial;
                int buttonYPartial;
                // Uses the same clip as the indicator. The sprite gets the clipped height, while
                // drawBuyButton still receives the unclipped buttonY.
                if (buttonY < footerTop + footerOffset) {
                    buttonHeightPartial = buttonHeight - (footerTop + footerOffset - buttonY);
                    buttonYPartial = footerTop + footerOffset;
                } else {
                    buttonHeightPartial = buttonHeight;
                    buttonYPartial = buttonY;
                }
                GS60_Android_Main.game.drawRotatedSprite(buttonX, buttonYPartial, buttonWidth, buttonHeight,
                        buttonX, buttonYPartial, buttonWidth, buttonHeight, scroll, 400, 0,
                        buttonX, buttonWidth, buttonYPartial, buttonHeightPartial, 792);
                drawBuyButton(i, buttonX, buttonY, width, height);
                GS60_Android_Main.game.renderer.popMatrix();
            } else {
                drawBuyButton(i, buttonX, buttonY, width, height);
            }
        } else {
            // draw use button
            int scroll3 = i + (selected ? 130000 : 40000);
            if (scroll3 != 0) {
                int buttonHeight = height * 74 / 464;
                int footerTop = this.footerY;
                int footerOffset = this.gridOffsetX;
                int buttonHeightPartial;
                int buttonYPartial;
                if (buttonY < footerTop + footerOffset) {
                    buttonHeightPartial = buttonHeight - (footerTop + footerOffset - buttonY);
                    buttonYPartial = footerTop + footerOffset;
                } else {
                    buttonHeightPartial = buttonHeight;
                    buttonYPartial = buttonY;
                }
                // Unlike the buy branch, nothing is drawn when the button lies wholly above the
                // clip line, not even drawUseButton.
                if (buttonHeightPartial > 0) {
                    GS60_Android_Main.game.drawSpriteFull(buttonX, buttonY, buttonWidth, buttonHeight,
                            buttonX, buttonY, buttonWidth, buttonHeight, scroll3, 400, 0,
                            buttonX, buttonWidth, buttonYPartial, buttonHeightPartial);
                    drawUseButton(buttonX, buttonY, width, height);
                    if (buttonHeightPartial > 0) {
                        GS60_Android_Main.game.renderer.popMatrix();
                    }
                }
            } else {
                drawUseButton(buttonX, buttonY, width, height);
            }
        }

        // render owned indicator
        if (locked) {
            BitmapTexture icon = this.arrowIcon;
            // Loaded the same way as the applied button: created once, reloaded on each draw until
            // isLoaded.
            if (icon == null || !icon.isLoaded()) {
                if (this.arrowIcon == null) {
                    this.arrowIcon = new BitmapTexture();
                }
                this.arrowIcon.load("/m2_store_mine_en.png");
            }
            // The badge is 140/410 of the width, with height kept to the image's aspect, anchored
            // to the bottom-right corner. A 280 by 100 icon in a 410 cell becomes 140 by 50.
            int hw = width * 140 / 410;
            int hh = this.arrowIcon.getHeight() * hw / this.arrowIcon.getWidth();
            int iconX = slotRight - hw;
            int iconY = slotBottom - hh;
            Renderer previewRenderer = GS60_Android_Main.game.renderer;
            BitmapTexture image = this.arrowIcon;
            int left = iconX << 14;
            int top = iconY << 14;
            int bottom = iconY + hh << 14;
            int right = iconX + hw << 14;
            previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                    0, 0, image.getWidth() << 14, this.arrowIcon.getHeight() << 14, 16777215, 0, 0, 0);
        }

        // render loading animation
        if (imageLoading || tableMissing && selectedIndex == 0) {
            // Elapsed whole seconds modulo 4 give the dot count. For example, 2500 ms gives 2 dots
            // and 4200 ms gives 0.
            int time = ((int) SystemClock.uptimeMillis() - startTime) / 1000 % 4;
            strBuf.setLength(0);
            GS60_Android_Main.game.brush.setColors(16710131, 4538163, 0);
            // A network type other than 0 shows the loading text. Otherwise the no-network box
            // appears only under the condition below.
            if (NetworkService.getNetworkType() != 0) {
                int tab = selectedIndex;
                if (tab == 0) {
                    // On tab 0 "Loading Themes " means no layer is ready, while "Loading " means
                    // only the table is missing.
                    strBuf.append(imageLoading ? "Loading Themes " : "Loading ");
                } else if (tab == 1) {
                    strBuf.append("Loading Tables ");
                } else if (tab == 2) {
                    strBuf.append("Loading Card Fronts ");
                } else {
                    strBuf.append("Loading Card Backs ");
                }
                int boxWndWidth = width / 10;
                String text = strBuf.toString();
                int pHeight = height * 46 / 464;
                int textY = posY + (height - pHeight) / 2;
                int textWidth = GS60_Android_Main.game.drawScaledText(text, posX + boxWndWidth, textY,
                        width - boxWndWidth * 2, pHeight, 1, 0);
                strBuf.setLength(0);
                for (int j = 0; j < time; j++) {
                    strBuf.append(".");
                }
                // The dots are drawn as separate text, starting at the cell centre plus half the
                // width returned by the first drawScaledText call.
                GS60_Android_Main.game.drawScaledText(strBuf.toString(), posX + width / 2 + textWidth / 2, textY,
                        width, pHeight, 0, 0);
            } else if (tableMissing && selectedIndex == 0 || imageLoading && selectedIndex != 0) {
                int centerX = posX + width / 2;
                int pWidth = cellWidth * 8 / 10;
                // On tab 0, if the back or front drew, the box is narrowed and centred over the
                // 280/410 table area instead of the whole cell.
                if (selectedIndex == 0 && (!backMissing || !frontMissing)) {
                    int tableX = posX + width * 104 / 410;
                    pWidth = width * 280 / 410;
                    centerX = tableX + pWidth / 2;
                }
                // The box is centred on the table area vertically: 94 + 95 = 189 in the reference
                // cell, with its top one text height above that.
                int centerY = posY + height * 94 / 464 + height * 190 / 464 / 2;
                int pHeight = height * 46 / 464;
                GS60_Android_Main.game.drawTextBox(true, "No network available!", centerX, centerY - pHeight,
                        pWidth, 99999, 0, -GS60_Android_Main.game.getTextLeading() * 10 / 100, 0, 0, 1, -1,
                        pHeight);
            }
        }
        // Each tab sets this as described at its own bit check. The default branch always returns
        // false.
        return newlyShown;
    }
}

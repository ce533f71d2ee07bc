/*
 * Draws the scrollable grid of item cards for the tab chosen by selectedIndex, with an optional
 * leading video-offer card when hasExtraItem is set. drawCards is the single entry point and runs
 * once per frame. It loads its textures lazily and derives a clamped scroll offset and scrollbar
 * geometry from renderQueue. When that offset changes, it records how far each item slot lies
 * outside the visible band and releases images that are out of view. It then lays out eligible
 * items row by row, drawing each visible one with its info icon, and stores the offset so the next
 * frame can tell whether scrolling has stopped. Item data comes from state shared on
 * GS60_Android_Main.game: masks, angleTable, cardIds and backColors.
 */
package com.pellerio.sol5;

import java.lang.reflect.Array;

/**
 * Keeps layout metrics, textures and per-tab scroll bookkeeping between frames; drawCards assigns
 * only the scroll, animation and texture fields and reads the remaining layout fields as given.
 */
class CardSlotView extends Screen {
        /**
         * Items belong to this tab when game.angleTable of the item equals selectedIndex + 1; it
         * also indexes the six-entry offset arrays, so it must stay within 0..5.
         */
        public int selectedIndex;
        public int cardPadding;
        public int contentHeight;
        /**
         * Vertical scroll offset in pixels, subtracted from every row's top; it stays 0 whenever
         * the content fits the viewport.
         */
        public int frameOffset;
        public int hintCount3;
        public int gridLeft;
        public int cardValue;
        /**
         * Reserves grid cell 0 for the video-offer card, so every item's cell index is shifted by
         * one.
         */
        public boolean hasExtraItem;
        public boolean active;
        /**
         * Reset to 0 at the start of each frame; if it is positive by the end of the frame,
         * game.animStep2 is capped at 16.
         */
        public int drawCount;
        public boolean layoutValid;
        /**
         * Passed to drawHomeLogo, and the logo is also moved up and left by arrowOffset / 50
         * pixels.
         */
        public int arrowOffset;
        /**
         * Despite its name, holds the previous frame's frameOffset; any difference sets animating
         * so slot distances are recomputed.
         */
        public int lastSelectedIndex;

        /**
         * Dirty flag: while true and button images exist, the distance pass runs once and clears
         * it.
         */
        public boolean animating;
        public int cellGap;
        public BitmapTexture cardImage;
        public int alpha;
        public BitmapTexture ownedCardImage;
        public BitmapTexture cardFrontImage;
        public int contentY;
        public int contentHeight2;
        public BitmapTexture arrowIcon;
        public BitmapTexture badgeImage;
        public int frameMillis;
        public int gridLeft2;
        public int gridTop;
        public int bottomPad;
        /**
         * Divisor for every row and column index; a zero value throws ArithmeticException as soon
         * as one item is laid out.
         */
        public int columnCount;
        public BitmapTexture backgroundImage;
        public BitmapTexture markerImage;
        public BitmapTexture dimmedButtonImage;
        public int gridPaddingY;
        /**
         * Used as the card's horizontal size: card width, column step base and the basis of all
         * button, text and icon proportions.
         */
        public int cardHeight;
        public int cardHeight2;
        public int cellInsetX;
        public int borderSize;
        public BitmapTexture assetLoader;
        public int scrollMax;
        /**
         * Scrollbar thumb offset, proportional to frameOffset over the scrollable range.
         */
        public int scrollShift;
        /**
         * Scrollbar thumb length; when the content fits, it equals contentHeight2.
         */
        public int scrollFillHeight;
        public int gridOffsetX;
        /**
         * Scroll source: update(frameMillis) advances it, getPosition(1) supplies the raw offset,
         * and any state other than 0 counts as moving.
         */
        public ObjectPool renderQueue = new ObjectPool();
        /**
         * One table per item kind 2, 3 and 4, indexed by cardIds % 1000, each holding the smallest
         * off-screen distance of any eligible card using that slot; Integer.MAX_VALUE means no
         * eligible card used it. Each inner array needs at least 1000 entries because the reset
         * loop writes that many.
         */
        public int[][] cellBuffers = new int[3][];
        public short[][] cellFlags = (short[][]) Array.newInstance(short.class, 4, 8);
        /**
         * Per-tab scroll offsets; this frame's value is compared with previousOffsets to detect
         * motion.
         */
        public int[] currentOffsets = new int[6];
        public int[] previousOffsets = new int[6];

        public void drawCards() {
                // Reused for the offer card's price text, with its length cleared before each use.
                StringBuffer stringBuffer = new StringBuffer(32767);
                // Each texture is created on first use and reloaded whenever isLoaded reports
                // false, which also covers images released earlier.
                if (this.cardImage == null || !this.cardImage.isLoaded()) {
                        if (this.cardImage == null) {
                                this.cardImage = new BitmapTexture();
                        }
                        this.cardImage.load("/m2_store_item_card.png");
                }
                if (this.ownedCardImage == null || !this.ownedCardImage.isLoaded()) {
                        if (this.ownedCardImage == null) {
                                this.ownedCardImage = new BitmapTexture();
                        }
                        this.ownedCardImage.load("/m2_store_item_card_owned.png");
                }
                // Tab strip is drawn only while the layout is valid; the argument is 1 when the
                // offer card is present.
                if (this.layoutValid) {
                        drawTab(this.hasExtraItem ? 1 : 0);
                }
                // The scroller must advance before its position is read below, or the grid would
                // lag a frame behind.
                this.renderQueue.update(this.frameMillis);
                this.scrollShift = 0;
                int bannerOffset;
                // When the banner is hidden the viewport grows by hintCount3, or by half of it in
                // portrait. For example, with hintCount3 = 100 in portrait, bannerOffset is -50
                // and gridLeft becomes contentHeight2 + 50.
                if (GS60_Android_Main.game.gameState.isBannerVisible()) {
                        bannerOffset = 0;
                } else {
                        Game game = GS60_Android_Main.game;
                        bannerOffset = -game.hintCount3;
                        if (game.screenWidth < game.screenHeight) {
                                bannerOffset /= 2;
                        }
                }
                // gridLeft serves as the viewport height for the scroll range and thumb size
                // below.
                this.gridLeft = this.contentHeight2 - bannerOffset;
                this.frameOffset = 0;
                // Content that fits needs no scrolling, so the thumb fills the whole track.
                if (this.contentHeight <= this.contentHeight2) {
                        this.scrollFillHeight = this.contentHeight2;
                } else {
                        int position = this.renderQueue.getPosition(1);
                        this.frameOffset = position;
                        // The offset may overshoot either end by half a card height. With
                        // cardHeight2 = 200, contentHeight = 2000 and gridLeft = 800, it is held
                        // within -100..1300.
                        if (position < (-this.cardHeight2) / 2) {
                                this.frameOffset = (-this.cardHeight2) / 2;
                        } else if (position > (this.contentHeight - this.gridLeft) + (this.cardHeight2) / 2) {
                                this.frameOffset = (this.contentHeight - this.gridLeft) + (this.cardHeight2) / 2;
                        }
                        // Thumb length is gridLeft/contentHeight of the track, with a minimum of
                        // an eighth of a card height. In the example above it is 800*800/2000 =
                        // 320, and scrollShift runs from 0 to 480 as the offset goes from 0 to
                        // 1200.
                        this.scrollFillHeight = (this.gridLeft * this.contentHeight2) / this.contentHeight;
                        if (this.scrollFillHeight < (this.cardHeight2) / 8) {
                                this.scrollFillHeight = (this.cardHeight2) / 8;
                        }
                        this.scrollShift = ((this.gridLeft - this.scrollFillHeight) * this.frameOffset) / (this.contentHeight - this.gridLeft);
                }
                // 14-bit fixed point, scaled by alpha
                int width = (int) ((long) (this.cardFrontImage.getWidth() * 19 / 158 << 14) * this.alpha >> 14) >> 14;
                int clipTop = this.contentY - this.gridPaddingY;
                int clipHeight = ((this.bottomPad - this.gridOffsetX) - (this.cardPadding * 2)) - width;
                // Clip covers the full screen width, starting 2*cardPadding below contentY -
                // gridPaddingY; while the banner is visible, its doubled height plus hintCount3 is
                // added to the clip height.
                GS60_Android_Main.game.renderer.setClip(0, clipTop + (this.cardPadding * 2), GS60_Android_Main.game.screenWidth, (GS60_Android_Main.game.gameState.isBannerVisible() ? (GS60_Android_Main.game.gameState.getBannerHeight() * 2) + GS60_Android_Main.game.hintCount3 : 0) + clipHeight, 0);
                this.currentOffsets[this.selectedIndex] = this.frameOffset;
                // Set to 1 if the scroller is not settled or the offset differs from the one
                // stored at the end of the last frame for this tab.
                int scrolling = (this.renderQueue.state == 0 && this.previousOffsets[this.selectedIndex] == this.frameOffset) ? 0 : 1;
                boolean pointerDown = GS60_Android_Main.game.pointerDown;
                // Passed to revealStack for every visible card. It is 100 when nothing is pressed
                // and the list is still, or when active is set, and otherwise 1.
                int loadBudget = ((!pointerDown && scrolling == 0) || this.active) ? 100 : 1;
                if (!pointerDown) {
                    boolean wasActive = this.active;
                }
                this.drawCount = 0;
                // Initially lastSelectedIndex is 0, so the first frame with a nonzero offset also
                // triggers a recomputation.
                if (this.lastSelectedIndex != this.frameOffset) {
                        this.animating = true;
                }
                this.lastSelectedIndex = this.frameOffset;
                // Both the distance pass and the release pass index game_button_images, so they
                // run only once it exists.
                if (this.animating && GS60_Android_Main.game.game_button_images != null) {
                        this.animating = false;
                        for (int list = 0; list < 3; list++) {
                                for (int slot = 0; slot < 1000; slot++) {
                                        this.cellBuffers[list][slot] = Integer.MAX_VALUE;
                                }
                        }
                        int shown = 0;
                        for (int i = 0; i < GS60_Android_Main.game.itemCount; i++) {
                                Game game = GS60_Android_Main.game;
                                int cardIndex = game.backColors[i];
                                // backColors maps a display position to a card index; negative
                                // entries are skipped, as are cards whose kind is not this tab's.
                                if (cardIndex >= 0 && game.angleTable[cardIndex] == this.selectedIndex + 1) {
                                        int kind = game.angleTable[cardIndex];
                                        // Masks pack 32 flags per int; card 70, for example, is
                                        // word 2, bit 6. A card counts when its active bit is set
                                        // and either its visible bit or isFlagSet of its id is
                                        // true.
                                        int word = cardIndex / 32;
                                        int bit = cardIndex % 32;
                                        if (((game.activeMask[word] >> bit) & 1) == 1 && (((game.visibleMask[word] >> bit) & 1) == 1 || game.isFlagSet(game.cardIds[cardIndex]))) {
                                                int extra = this.hasExtraItem ? 1 : 0;
                                                // Row numbering must match the drawing loop exactly,
                                                // or distances would be measured for positions other
                                                // than those drawn.
                                                int row = (shown + extra) / this.columnCount;
                                                shown++;
                                                int rowHeight = this.cardHeight2 - this.borderSize;
                                                int top = (((this.gridTop + this.gridOffsetX) + this.gridPaddingY) + (row * rowHeight)) - this.frameOffset;
                                                // how far the card lies outside the visible area
                                                int distance = top < this.contentY - rowHeight ? (this.contentY - rowHeight) - top : 0;
                                                if (top > game.screenHeight + (game.gameState.isBannerVisible() ? (game.gameState.getBannerHeight() * 2) + game.hintCount3 : 0)) {
                                                        distance = (top - game.screenHeight) - (game.gameState.isBannerVisible() ? (game.gameState.getBannerHeight() * 2) + game.hintCount3 : 0);
                                                }
                                                // A kind-1 card stores its own distance on up to
                                                // three linked cards instead of itself; entries
                                                // equal to -2147483647 are skipped, and only linked
                                                // kinds 2 to 4 have tables.
                                                if (kind == 1) {
                                                        for (int link = 0; link < 3; link++) {
                                                                int linked = game.cardLinks[cardIndex][link];
                                                                if (linked != -2147483647) {
                                                                        int linkedKind = game.angleTable[linked];
                                                                        if (linkedKind >= 2 && linkedKind <= 4) {
                                                                                // Cards sharing id % 1000 within a kind share one
                                                                                // slot, and the smallest distance wins.
                                                                                int slot = game.cardIds[linked] % 1000;
                                                                                if (this.cellBuffers[linkedKind - 2][slot] > distance) {
                                                                                        this.cellBuffers[linkedKind - 2][slot] = distance;
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                } else {
                                                        int slot = game.cardIds[cardIndex] % 1000;
                                                        if (this.cellBuffers[kind - 2][slot] > distance) {
                                                                this.cellBuffers[kind - 2][slot] = distance;
                                                        }
                                                }
                                        }
                                }
                        }
                        // release images of cards that are no longer near the visible area
                        for (int i = 0; i < GS60_Android_Main.game.itemCount; i++) {
                                int kind = GS60_Android_Main.game.angleTable[i];
                                if (kind >= 2 && kind <= 4) {
                                        // Any distance above 0 releases the image, including
                                        // Integer.MAX_VALUE for slots no eligible card used. Only
                                        // loaded images are released, and each release is paired
                                        // with addCount(-1, i).
                                        if (this.cellBuffers[kind - 2][GS60_Android_Main.game.cardIds[i] % 1000] > 0 && GS60_Android_Main.game.game_button_images[i] != null && GS60_Android_Main.game.game_button_images[i].isLoaded()) {
                                                if (GS60_Android_Main.game.game_button_images[i] != null) {
                                                    GS60_Android_Main.game.game_button_images[i].release();
                                                }
                                            addCount(-1, i);
                                        }
                                }
                        }
                }
                // Counts laid-out items in the same order as the distance pass, including rows
                // skipped above the band.
                int drawn = 0;
                for (int i = 0; i < GS60_Android_Main.game.itemCount; i++) {
                        // The offer card is drawn once, before item 0, in cell 0 at the grid
                        // origin minus the scroll offset.
                        if (this.hasExtraItem && i == 0) {
                            // A ready ad selects the normal button with id 100013, which gets a
                            // touch zone and press feedback; otherwise the dimmed button with id 0
                            // gets neither.
                            boolean offerReady = GS60_Android_Main.game.gameState.isAdReady("rewarded_RS_offer", 0);
                                if (backgroundImage == null || !backgroundImage.isLoaded()) {
                                        if (backgroundImage == null) {
                                                backgroundImage = new BitmapTexture();
                                        }
                                        backgroundImage.load("/m2_store_video_card.png");
                                }
                                BitmapTexture buttonImage;
                                int buttonId;
                                if (offerReady) {
                                        if (markerImage == null || !markerImage.isLoaded()) {
                                                if (markerImage == null) {
                                                        markerImage = new BitmapTexture();
                                                }
                                                markerImage.load("/m2__watch_video_button_sm.png");
                                        }
                                        buttonImage = markerImage;
                                        buttonId = 100013;
                                } else {
                                    if (dimmedButtonImage == null || !dimmedButtonImage.isLoaded()) {
                                                if (dimmedButtonImage == null) {
                                                        dimmedButtonImage = new BitmapTexture();
                                                }
                                                dimmedButtonImage.load("/m2__watch_video_button_sm_dimmed.png");
                                        }
                                        buttonImage = dimmedButtonImage;
                                        buttonId = 0;
                                }
                                int cardLeft = gridLeft2 + gridPaddingY;
                                int cardTop = ((gridTop + gridOffsetX) + gridPaddingY) - frameOffset;
                            // Coordinates are 14-bit fixed point and the four corners run
                            // top-left, top-right, bottom-left, bottom-right; the source rectangle
                            // is the whole texture.
                            GS60_Android_Main.game.renderer.drawQuad(backgroundImage, cardLeft << 14, cardTop << 14, (cardLeft + this.cardHeight) << 14, cardTop << 14, cardLeft << 14, (this.cardHeight2 + cardTop) << 14, (this.cardHeight + cardLeft) << 14, (this.cardHeight2 + cardTop) << 14, 0, 0, backgroundImage.getWidth() << 14, backgroundImage.getHeight() << 14, 16777215, 0, 0, 0);
                                // 16384 is 1.0 in 14-bit fixed point; the button shrinks while pressed
                                int buttonScale;
                                if (buttonId != 0) {
                                        GS60_Android_Main.game.renderer.addTouchZone(cardLeft, cardTop, this.cardHeight, this.cardHeight2, buttonId, 792);
                                        Game game = GS60_Android_Main.game;
                                        // The pointer at (bonus, moveCount2) is tested against the
                                        // card rectangle shifted by the drag origin, and the
                                        // result is stored in game.gameOver2.
                                        boolean pressed = game.active && game.bonus >= cardLeft - game.dragOriginX && game.bonus <= (cardLeft - game.dragOriginX) + this.cardHeight && game.moveCount2 >= cardTop - game.dragOriginY && game.moveCount2 <= (cardTop - game.dragOriginY) + this.cardHeight2;
                                        game.gameOver2 = pressed;
                                        // 15564 / 16384 is about 0.95, so a pressed button draws
                                        // at roughly 95 percent size.
                                        buttonScale = pressed ? 15564 : 16384;
                                } else {
                                        buttonScale = 16384;
                                }
                                // Sizes are thousandths of the card width. With cardHeight 300,
                                // the button is 141 by 129, centered horizontally at cardLeft + 79
                                // and 31 below the card top.
                                int buttonWidth = (this.cardHeight * 471) / 1000;
                                int buttonHeight = (this.cardHeight * 430) / 1000;
                                int buttonLeft = ((this.cardHeight - buttonWidth) / 2) + cardLeft;
                                int buttonTop = cardTop + ((this.cardHeight * 104) / 1000);
                                // Scaling is about the button's center, and resetTransform right
                                // after the draw keeps later quads unscaled.
                                GS60_Android_Main.game.renderer.setTransform(buttonScale, buttonScale, ((buttonWidth / 2) + buttonLeft) << 14, ((buttonHeight / 2) + buttonTop) << 14, 0);
                                GS60_Android_Main.game.renderer.drawQuad(buttonImage, buttonLeft << 14, buttonTop << 14, (buttonLeft + buttonWidth) << 14, buttonTop << 14, buttonLeft << 14, (buttonTop + buttonHeight) << 14, (buttonLeft + buttonWidth) << 14, (buttonTop + buttonHeight) << 14, 0, 0, buttonImage.getWidth() << 14, buttonImage.getHeight() << 14, 16777215, 0, 0, 0);
                                GS60_Android_Main.game.renderer.resetTransform();
                                // The text box sits 17 percent of the card width below the button
                                // and is 79.1 percent of the width across.
                                int textTop = (buttonTop + buttonHeight) + ((this.cardHeight * 170) / 1000);
                                int textWidth = (this.cardHeight * 791) / 1000;
                                int textHeight = (this.cardHeight * 222) / 1000;
                                int textLeft = cardLeft + ((this.cardHeight - textWidth) / 2);
                                GS60_Android_Main.game.brush.setColor(0, 14095123, 0);
                                stringBuffer.setLength(0);
                                // cardValue is formatted into the buffer first, and
                                // inputState.format then extends it before the string is drawn
                                // scaled into the box.
                                GS60_Android_Main.game.appendFormattedNumber(stringBuffer, -1, this.cardValue, 0);
                                GS60_Android_Main.game.inputState.format(stringBuffer, -1, 0, 38);
                                GS60_Android_Main.game.drawScaledText(stringBuffer.toString(), textLeft, textTop, textWidth, textHeight, 1, 0);
                        }
                        Game game = GS60_Android_Main.game;
                        int cardIndex = game.backColors[i];
                        // The filter must stay identical to the distance pass; if they drift
                        // apart, images could be released for cards still on screen.
                        if (cardIndex >= 0 && game.angleTable[cardIndex] == this.selectedIndex + 1) {
                                int word = cardIndex / 32;
                                int bit = cardIndex % 32;
                                if (((game.activeMask[word] >> bit) & 1) == 1 && (((game.visibleMask[word] >> bit) & 1) == 1 || game.isFlagSet(game.cardIds[cardIndex]))) {
                                        int extra = this.hasExtraItem ? 1 : 0;
                                        int row = (drawn + extra) / this.columnCount;
                                        int column = (extra + drawn) % this.columnCount;
                                        drawn++;
                                        // Columns step by cardHeight - cellInsetX and rows by
                                        // cardHeight2 - borderSize, so neighbouring cards overlap
                                        // by those insets.
                                        int left = this.gridLeft2 + this.gridPaddingY + (column * (this.cardHeight - this.cellInsetX));
                                        int rowHeight = this.cardHeight2 - this.borderSize;
                                        int top = (((this.gridTop + this.gridOffsetX) + this.gridPaddingY) + (row * rowHeight)) - this.frameOffset;
                                        // Rows above the band are skipped without drawing, but
                                        // they were already counted in drawn so later cells keep
                                        // their places.
                                        if (top >= this.contentY - rowHeight) {
                                            int bottom = (GS60_Android_Main.game.screenHeight + (GS60_Android_Main.game.gameState.isBannerVisible() ? (GS60_Android_Main.game.gameState.getBannerHeight() * 2) + GS60_Android_Main.game.hintCount3 : 0));
                                                // rows further down are all off screen
                                                if (top > bottom) {
                                                        // Rows only grow downward as drawn increases, so
                                                        // once one row lies below the bottom every remaining
                                                        // item does too.
                                                        break;
                                                }
                                                revealStack(cardIndex, loadBudget, true);
                                                // Cell index includes the offer card's shift; a true
                                                // result from drawSlot adds the home logo over the
                                                // card.
                                                if (drawSlot(cardIndex, (drawn - 1) + (this.hasExtraItem ? 1 : 0), left, top, this.cardHeight, this.cardHeight2, false)) {
                                                        GS60_Android_Main.game.drawHomeLogo(left - (this.arrowOffset / 50), top - (this.arrowOffset / 50), this.arrowOffset);
                                                }
                                                // Cards with a nonnegative cardIndices entry get an
                                                // info icon 17 percent of the card width wide,
                                                // placed at 79 percent across and 4 percent down.
                                                if (GS60_Android_Main.game.cardIndices[cardIndex] >= 0) {
                                                        if (assetLoader == null || !assetLoader.isLoaded()) {
                                                                if (assetLoader == null) {
                                                                        assetLoader = new BitmapTexture();
                                                                }
                                                                assetLoader.load("/info_icon_button.png");
                                                        }
                                                        int iconSize = (this.cardHeight * 17) / 100;
                                                        int iconLeft = left + ((this.cardHeight * 79) / 100);
                                                        int iconTop = top + ((this.cardHeight * 4) / 100);
                                                        Game current = GS60_Android_Main.game;
                                                        // Each card's call gets a distinct cardIndex +
                                                        // 101000, and the transform it leaves is reset after
                                                        // the icon is drawn.
                                                        current.drawRotatedSprite(iconLeft, iconTop, iconSize, iconSize, iconLeft, iconTop, iconSize, iconSize, cardIndex + 101000, 50, iconSize / 3, 0, current.screenWidth, 0, current.screenHeight, 792);
                                                        GS60_Android_Main.game.renderer.drawQuad(assetLoader, iconLeft << 14, iconTop << 14, (iconLeft + iconSize) << 14, iconTop << 14, iconLeft << 14, (iconTop + iconSize) << 14, (iconLeft + iconSize) << 14, (iconTop + iconSize) << 14, 0, 0, assetLoader.getWidth() << 14, assetLoader.getHeight() << 14, 16777215, 0, 0, 0);
                                                        GS60_Android_Main.game.renderer.resetTransform();
                                                }
                                        }
                                }
                        }
                }
                if (this.drawCount > 0) {
                    Game game = GS60_Android_Main.game;
                    // Caps animStep2 at 16 whenever drawCount is positive at the end of the frame.
                    if (16 < game.animStep2) {
                            game.animStep2 = 16;
                    }
                }
                GS60_Android_Main.game.renderer.resetClip();
                // Saves this frame's offset so the next frame's motion check compares against it.
                this.previousOffsets[this.selectedIndex] = this.currentOffsets[this.selectedIndex];
        }
}

/*
 * Draws an animated modal popup that tells the player how many more coins they need, and a small
 * "Preview" button helper. drawNotEnoughCoinPopup runs once per frame. It uses curTime and
 * idleCounter to scale and fade the popup in, or out when closing is set. It lazily loads its
 * textures, dims the screen, and lays the panel out from the screen size and the horizontal span
 * car3..car3+car4. It registers touch zones for a coin-shop button, a watch-video button and a
 * close button. When a closing transition finishes, it clears popupVisible and returns without
 * drawing.
 */
package com.pellerio.sol5;

class CardSlotView extends InactivityTimer {
    public int marker;
    public int car1;
    public int car2;
    public int car3;
    /**
     * Start time of the current open or close transition; 0 means none has started. This class
     * never clears it, so the transition replays only after something else sets it back to 0.
     */
    public int idleCounter;
    public int car4;
    public int car5;
    public int car6;
    /**
     * Textures are created on first use and reloaded on any frame where isLoaded() reports false,
     * so a lost texture is restored the next time the popup draws.
     */
    public BitmapTexture actionButtonFill;
    public BitmapTexture actionButtonStroke;
    public BitmapTexture coinStoreIcon;
    public BitmapTexture notEnoughCoinImage;
    public BitmapTexture closeButton;
    public BitmapTexture markerImage;
    public BitmapTexture dimmedMarkerImage;
    public BitmapTexture previewButtonImage;
    public boolean popupVisible;
    /**
     * When set, the same 300-unit transition runs in reverse, and at its end popupVisible is
     * cleared.
     */
    public boolean closing;
    public int curTime;

    public void drawNotEnoughCoinPopup() {

        StringBuffer tmpStrBuf = new StringBuffer(32767);
        StringBuffer o = new StringBuffer(1024);
        // The first frame after idleCounter is cleared takes that frame's curTime as the animation
        // origin.
        if (idleCounter == 0) {
            idleCounter = curTime;
        }

        int relTime = curTime - idleCounter;

        int alpha;
        int scaleFactor;
        // During the first 300 time units the popup is eased in. The frame step is capped at 16
        // while the transition runs.
        if (relTime < 300) {
            if (16 < GS60_Android_Main.game.frameDelta) {
                GS60_Android_Main.game.frameDelta = 16;
            }
            // The eased value is used as fixed point where 16384 is full size. Closing mirrors it,
            // so the popup shrinks from 16384 toward 0.
            scaleFactor = GS60_Android_Main.game.easeProgress(relTime, 300);  //scale up
            if (closing) {
                scaleFactor = 16384 - scaleFactor;
            }
            // Background dimming follows the scale, e.g. scaleFactor 8192 (half) gives alpha
            // 8192*192>>14 = 96, and full size gives 192.
            alpha = scaleFactor * 192 >> 14;
        } else {
            // Once a closing transition ends, nothing is drawn and no touch zones are added for
            // this frame.
            if (closing) {
                popupVisible = false;
                return;
            }
            alpha = 192;
            scaleFactor = 16384;
        }

        // The previous render state returned here is handed back after the full-screen dim fill so
        // later drawing is unaffected.
        int blah = GS60_Android_Main.game.swapRenderState(0, false);
        GS60_Android_Main.game.beginOverlay();
        GS60_Android_Main.game.renderer.alpha = alpha;
        GS60_Android_Main.game.setFillStyle(0); //draw semi transparent over the full screen
        GS60_Android_Main.game.fillRegion(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
        GS60_Android_Main.game.renderer.alpha = 255;
        GS60_Android_Main.game.swapRenderState(blah, true);

        // Each texture is loaded before any getWidth or getHeight call below, since those sizes
        // drive the button and icon geometry.
        if (notEnoughCoinImage == null || !notEnoughCoinImage.isLoaded()) {
            if (notEnoughCoinImage == null) {
                notEnoughCoinImage = new BitmapTexture();
            }
            notEnoughCoinImage.load("/m__popup_not_enough_coin.png");
        }

        if (coinStoreIcon == null || !coinStoreIcon.isLoaded()) {
            if (coinStoreIcon == null) {
                coinStoreIcon = new BitmapTexture();
            }
            coinStoreIcon.load("/m2__coin_store_button_icon.png");
        }

        if (actionButtonFill == null || !actionButtonFill.isLoaded()) {
            if (actionButtonFill == null) {
                actionButtonFill = new BitmapTexture();
            }
            actionButtonFill.load("/m2_action_btn_fill_lg.png");
        }

        if (actionButtonStroke == null || !actionButtonStroke.isLoaded()) {
            if (actionButtonStroke == null) {
                actionButtonStroke = new BitmapTexture();
            }
            actionButtonStroke.load("/m2_action_btn_stroke_lg.png");
        }

        BitmapTexture unmodifiedSprite;
        // The offer check picks between the normal and dimmed watch-video sprite. It also decides
        // whether the second button gets a live touch id further down.
        boolean eyerViz = GS60_Android_Main.game.adProvider.hasOffer("rewarded_RS_OOC_offer", 0);

        // if eyer has stuff to show
        if ( eyerViz ) {
            if (markerImage == null || !markerImage.isLoaded()) {
                if (markerImage == null) {
                    markerImage = new BitmapTexture();
                }
                markerImage.load("/m2__watch_video_button_sm.png");
            }
            unmodifiedSprite = markerImage;
        // if eyer has nothing to show
        } else {
            if (dimmedMarkerImage == null || !dimmedMarkerImage.isLoaded()) {
                if (dimmedMarkerImage == null) {
                    dimmedMarkerImage = new BitmapTexture();
                }
                dimmedMarkerImage.load("/m2__watch_video_button_sm_dimmed.png");
            }
            unmodifiedSprite = dimmedMarkerImage;
        }

        // maxSize is the shorter screen side; the popup is sized from it.
        int maxSize;
        if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
            maxSize = GS60_Android_Main.game.screenWidth;
        } else {
            maxSize = GS60_Android_Main.game.screenHeight;
        }
        int deviceAspectRatio;
        // Long side over short side in 1/16384 units, e.g. 1920x1080 gives 1920*16384/1080 =
        // 29127, while 1024x768 gives 21845.
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            deviceAspectRatio = GS60_Android_Main.game.screenHeight * 16384 / GS60_Android_Main.game.screenWidth;
        } else {
            deviceAspectRatio = GS60_Android_Main.game.screenWidth * 16384 / GS60_Android_Main.game.screenHeight;
        }
        // Ratios up to 22937 (about 1.40) use 40% of the short side, longer screens 70%. For
        // example, 1024x768 gives 768*40/100 = 307. The result is the popup height despite the
        // name.
        int inWidth = maxSize * (deviceAspectRatio <= 22937 ? 40 : 70) / 100; //we are actually interested in the picture height
        // Panel width is height times 1.213, e.g. 307 gives 372. drawX centres that width inside
        // the car3/car4 span.
        int aspR = inWidth * 1213 / 1000;
        int drawX = car3 + (car4 - aspR) / 2;
        int drawY = (GS60_Android_Main.game.screenHeight - inWidth) / 2 + 0;
        // In landscape the panel must fit between a top limit below the top bar and a bottom line
        // at 96% of screen height.
        if (GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) {
            int actionButtonReservedAreaMinWidth = inWidth * 80 / 1000;
            // The gap under the top bar is 6% of screen height when the panel plus a margin of 8%
            // of its height would pass topBarEdgeX, otherwise 3%.
            int reservedTop = GS60_Android_Main.game.topBarY + GS60_Android_Main.game.topBarHeight + (drawX + aspR + actionButtonReservedAreaMinWidth > GS60_Android_Main.game.topBarEdgeX ? 6 : 3) * GS60_Android_Main.game.screenHeight / 100;
            actionButtonReservedAreaMinWidth = GS60_Android_Main.game.screenHeight * 96 / 100;
            int drawReservedH = actionButtonReservedAreaMinWidth - reservedTop;
            // If the free height is smaller than the panel, width and height shrink by the same
            // ratio and the panel is centred again horizontally.
            if (drawReservedH < inWidth) {
                aspR = aspR * drawReservedH / inWidth;
                drawX = car3 + (car4 - aspR) / 2;
                inWidth = drawReservedH;
            }
            // The panel is then centred vertically between reservedTop and the 96% line, e.g.
            // reservedTop 100 and bottom 1036 with height 756 gives drawY 190.
            drawY = (reservedTop + actionButtonReservedAreaMinWidth - inWidth) / 2;
        }

        GS60_Android_Main.game.renderer.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 19004, 16); // fill with grayed transparent black
        // Scales everything drawn until the matching popTransform about the panel centre, which
        // gives the grow or shrink animation. Positions are in 1/16384 pixel units.
        GS60_Android_Main.game.renderer.pushTransform(scaleFactor, scaleFactor, (drawX + aspR / 2) * 16384, (drawY + inWidth / 2) * 16384, 0); // for scale of popup
        GS60_Android_Main.game.renderer.fillRect(drawX, drawY, aspR, inWidth, 0, 784);  // draw cropped popup background
        // The four corner pairs map the whole popup image onto the panel rectangle, top-left,
        // top-right, bottom-left, bottom-right, all shifted into fixed point.
        GS60_Android_Main.game.renderer.drawQuad(notEnoughCoinImage, drawX * 16384, drawY * 16384, (aspR + drawX) * 16384, drawY * 16384, drawX * 16384, (drawY + inWidth) * 16384, (drawX + aspR) * 16384, (drawY + inWidth) * 16384, 0, 0, notEnoughCoinImage.getWidth() * 16384, notEnoughCoinImage.getHeight() * 16384, 16777215, 0, 0, 0); //draw main image and text
        GS60_Android_Main.game.brush.setColors(13954795, 1715795, 0);

        //Drawing text
        int headerWraparoundInPixels = inWidth * 1019 / 1000;
        int fontSize = inWidth * 130 / 1000;
        int drawStartY = drawY + inWidth * 103 / 1000;
        o.setLength(0);
        o.append( "You need " );
        // The amount shown is cardFreedom[car2] minus history.getValue(0), e.g. 500 and 320 give
        // "You need 180", followed by the appended symbol.
        GS60_Android_Main.game.appendNumber(o, -1, GS60_Android_Main.game.cardFreedom[car2] - (int) GS60_Android_Main.game.history.getValue(0), 0);
        GS60_Android_Main.game.inputState.appendSymbol(o, -1, 0, 38);
        o.append( " for this item!" );
        GS60_Android_Main.game.drawWrappedText(true, o.toString(), (drawX + aspR / 2), drawStartY, headerWraparoundInPixels, GS60_Android_Main.game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

        //Drawing button backgrounds
        int coinButtonWidth = inWidth * 825 / 1000;
        int coinButtonHeight = inWidth * 236 / 1000;
        int coinButtonX = drawX + (aspR - coinButtonWidth) / 2;
        int coinButtonY = drawY + inWidth * 405 / 1000;
        GS60_Android_Main.game.brush.setColors(0, 4467488, 0);
        int fillImageW = actionButtonFill.getWidth();
        int fillImageH = actionButtonFill.getHeight();
        // The touch rectangle equals the drawn button, passed once for the hit area and once for
        // the visual area.
        GS60_Android_Main.game.addTouchZone(coinButtonX, coinButtonY, coinButtonWidth, coinButtonHeight, coinButtonX, coinButtonY, coinButtonWidth, coinButtonHeight, 19005, 50, 0);
        // Nine-slice with borders one third of the image on each side. The last argument scales
        // them by button height over image height in fixed point.
        GS60_Android_Main.game.drawNineSlice(actionButtonFill, coinButtonX, coinButtonY, coinButtonWidth, coinButtonHeight, fillImageW, fillImageH, fillImageW / 3, fillImageH / 3, 0, 0, 1, 16115065, coinButtonHeight * 16384 / fillImageH);

        int strokeImageWidth = actionButtonStroke.getWidth();
        int strokeImageHeight = actionButtonStroke.getHeight();
        GS60_Android_Main.game.drawNineSlice(actionButtonStroke, coinButtonX, coinButtonY, coinButtonWidth, coinButtonHeight, strokeImageWidth, strokeImageHeight, strokeImageWidth / 3, strokeImageHeight / 3, 0, 0, 1, 16777215, coinButtonHeight * 16384 / strokeImageHeight);

        //Drawing icon/text
        int coinIconImageW = coinStoreIcon.getWidth();
        int coinIconImageH = coinStoreIcon.getHeight();
        // The icon is inset 15% of the button height from the left and top and is 70% of the
        // button tall. Its width keeps the image aspect, e.g. button height 178 gives a 26 pixel
        // inset and a 124 pixel icon, and a 64x64 image is drawn 124 wide.
        int availableWidthInsetForIconX = coinButtonX + coinButtonHeight * 15 / 100;
        int iconY = coinButtonY + coinButtonHeight * 15 / 100;
        int coinIconHeight = coinButtonHeight * 70 / 100;
        int coinIconWidth = coinIconHeight * coinIconImageW / coinIconImageH;
        GS60_Android_Main.game.renderer.drawQuad(coinStoreIcon, availableWidthInsetForIconX * 16384, iconY * 16384, (availableWidthInsetForIconX + coinIconWidth) * 16384, iconY * 16384, availableWidthInsetForIconX * 16384, (iconY + coinIconHeight) * 16384, (availableWidthInsetForIconX + coinIconWidth) * 16384, (iconY + coinIconHeight) * 16384, 0, 0, coinIconImageW * 16384, coinIconImageH * 16384, 16777215, 0, 0, 0);

        int coinButtonTextX = availableWidthInsetForIconX + coinIconWidth + (inWidth * 20 / 1000);
        // Despite its name this holds a right edge, the button's right side minus 6% of the panel
        // height. The text width passed below is that edge minus the text's X.
        int coinButtonTextWidth = coinButtonX + coinButtonWidth - (inWidth * 60 / 1000);
        int coinButtonTextHeight = fontSize;
        int coinButtonTextY = coinButtonY + (coinButtonHeight - coinButtonTextHeight) / 2;
        GS60_Android_Main.game.brush.setColors(0, 4666924, 0);
        GS60_Android_Main.game.drawFittedText("Coin Shop", coinButtonTextX, coinButtonTextY, coinButtonTextWidth - coinButtonTextX, coinButtonTextHeight, 1, 0);
        GS60_Android_Main.game.renderer.popTransform();

        //Second purchase button
        int watchButtonVideoButtonX = coinButtonX;
        int watchButtonHeight = coinButtonHeight;
        int watchButtonWidth = coinButtonWidth;
        int watchButtonY = coinButtonY + (inWidth * 10 / 1000 + watchButtonHeight);

        GS60_Android_Main.game.brush.setColors(0, 4467488, 0);
        fillImageW = actionButtonFill.getWidth();
        fillImageH = actionButtonFill.getHeight();
        // Without an offer the zone is registered with id 0, so the dimmed button is drawn but
        // carries no action id.
        GS60_Android_Main.game.addTouchZone(watchButtonVideoButtonX, watchButtonY, watchButtonWidth, watchButtonHeight, watchButtonVideoButtonX, watchButtonY, watchButtonWidth, watchButtonHeight, eyerViz ? 19006 : 0, 50, 0);

        GS60_Android_Main.game.drawNineSlice(actionButtonFill, watchButtonVideoButtonX, watchButtonY, watchButtonWidth, watchButtonHeight, fillImageW, fillImageH, fillImageW / 3, fillImageH / 3, 0, 0, 1, 16115065, watchButtonHeight * 16384 / fillImageH);

        strokeImageWidth = actionButtonStroke.getWidth();
        strokeImageHeight = actionButtonStroke.getHeight();
        GS60_Android_Main.game.drawNineSlice(actionButtonStroke, watchButtonVideoButtonX, watchButtonY, watchButtonWidth, watchButtonHeight, strokeImageWidth, strokeImageHeight, strokeImageWidth / 3, strokeImageHeight / 3, 0, 0, 1, 16777215, watchButtonHeight * 16384 / strokeImageHeight);

        // The icon uses the sprite chosen by the offer check, with the same inset and 70% height
        // as the coin icon.
        int w1 = unmodifiedSprite.getWidth();
        int h1 = unmodifiedSprite.getHeight();
        iconY = watchButtonY + (coinButtonHeight * 15 / 100);
        coinIconHeight = coinButtonHeight * 70 / 100;
        coinIconWidth = coinIconHeight * w1 / h1;
        GS60_Android_Main.game.renderer.drawQuad(unmodifiedSprite, availableWidthInsetForIconX * 16384, iconY * 16384, (availableWidthInsetForIconX + coinIconWidth) * 16384, iconY * 16384, availableWidthInsetForIconX * 16384, (iconY + coinIconHeight) * 16384, (availableWidthInsetForIconX + coinIconWidth) * 16384, (iconY + coinIconHeight) * 16384, 0, 0, w1 * 16384, h1 * 16384, 16777215, 0, 0, 0);

        // These variables are reused for the amount text: X after the icon, top Y, and a text
        // height of 16% of panel height.
        watchButtonVideoButtonX = availableWidthInsetForIconX + coinIconWidth + (inWidth * 20 / 1000);
        watchButtonHeight = watchButtonY + (coinButtonHeight - inWidth * 160 / 1000) * 60 / 100;
        watchButtonWidth = inWidth * 160 / 1000;
        GS60_Android_Main.game.brush.setColors(0, 14095123, 0);
        tmpStrBuf.setLength(0);
        // The button's text is car5 followed by the same appended symbol as the header.
        GS60_Android_Main.game.appendNumber(tmpStrBuf, -1, car5, 0);
        GS60_Android_Main.game.inputState.appendSymbol(tmpStrBuf, -1, 0, 38);
        GS60_Android_Main.game.drawFittedText(tmpStrBuf.toString(), watchButtonVideoButtonX, watchButtonHeight, coinButtonTextWidth - watchButtonVideoButtonX, watchButtonWidth, 1, 0);
        GS60_Android_Main.game.renderer.popTransform();

        if (closeButton == null || !closeButton.isLoaded()) {
            if (closeButton == null) {
                closeButton = new BitmapTexture();
            }
            closeButton.load("/m2_close_x.png");
        }

        int cW = closeButton.getWidth();
        int cH = closeButton.getHeight();
        // The close button is a square 20.9% of panel height. It overhangs the top-right corner,
        // e.g. panel height 756 gives size 158, sitting 99 pixels left of the right edge and 67
        // pixels above the top.
        int closeButtonSize = inWidth * 209 / 1000;
        int closeButtonX = drawX + aspR - inWidth * 131 / 1000;
        int closeButtonY = drawY - inWidth * 89 / 1000;
        GS60_Android_Main.game.addTouchZone(closeButtonX, closeButtonY, closeButtonSize, closeButtonSize, closeButtonX, closeButtonY, closeButtonSize, closeButtonSize, 19003, 50, 0);
        GS60_Android_Main.game.renderer.drawQuad(closeButton, closeButtonX * 16384, closeButtonY * 16384, (closeButtonSize + closeButtonX) * 16384, closeButtonY * 16384, closeButtonX * 16384, (closeButtonY + closeButtonSize) * 16384, (closeButtonX + closeButtonSize) * 16384, (closeButtonY + closeButtonSize) * 16384, 0, 0, cW * 16384, cH * 16384, 16777215, 0, 0, 0);
        GS60_Android_Main.game.renderer.popTransform();

        GS60_Android_Main.game.renderer.popTransform();
        // Ends the overlay opened by beginOverlay.
        GS60_Android_Main.game.endOverlay(true, false);
    }

    /**
     * Draws a nine-slice "Preview" button in the top-left of a card area. The button box is
     * 156/410 of trickWidth by 66/464 of trickHeight.
     */
    public void drawPreviewButton(int trickX, int trickY, int trickWidth, int trickHeight) {

        if (previewButtonImage == null || !previewButtonImage.isLoaded()) {
            if (previewButtonImage == null) {
                previewButtonImage = new BitmapTexture();
            }
            previewButtonImage.load("/m2_store_preview_btn.png");
        }

        int cardSpriteWidth = previewButtonImage.getWidth();

        int sW;
        int sH;
        int mS = 0;
        // images at least as large as the button are drawn at double size and scaled down by half
        if (cardSpriteWidth >= trickWidth * 156 / 410 || previewButtonImage.getHeight() >= trickHeight * 66 / 464) {
            sW = trickWidth * 156 / 410 * 2;
            sH = trickHeight * 66 / 464 * 2;
            mS = 8192;
        } else {
            sW = trickWidth * 156 / 410;
            sH = trickHeight * 66 / 464;
            mS = 16384;
        }

        // The transform is centred on the box centre, so halving the double-size panel lands it
        // exactly on the box.
        GS60_Android_Main.game.renderer.pushTransform(mS, mS, (trickX + (trickWidth * 156 / 410) / 2) * 16384, (trickY + (trickHeight * 66 / 464) / 2) * 16384, 0);

        // The draw origin is offset by half the size difference, e.g. (156-312)/2 = -78, which
        // maps back to trickX after halving about the centre at trickX+78.
        GS60_Android_Main.game.drawPanel(previewButtonImage, trickX + (trickWidth * 156 / 410 - sW) / 2, trickY + (trickHeight * 66 / 464 - sH) / 2, sW, sH,
                previewButtonImage.getWidth(), previewButtonImage.getHeight(), previewButtonImage.getWidth() / 3, previewButtonImage.getHeight() / 3, 1, 16777215);
        GS60_Android_Main.game.renderer.popTransform();


        int Ext = (trickHeight * 66 / 464 - trickHeight * 40 / 410) / 2;

        GS60_Android_Main.game.brush.setColors(16638134, 4538163, 0);
        // The text is fitted into the box inset by Ext on every side, e.g. 136 pixels wide and 45
        // tall for the 156x66 box.
        GS60_Android_Main.game.drawFittedText("Preview", trickX + Ext, trickY + Ext, (trickWidth * 156 / 410) - Ext * 2, trickHeight * 40 / 410, 1, 0);
    }
}

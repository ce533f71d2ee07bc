/*
 * Draws the solitaire home screen and routes its input. The layout methods take a draw flag: a
 * pass with false measures heights and a pass with true draws. drawScreen picks the landscape pair
 * (drawSidePanel and drawMainPanel) or drawPortraitLayout from the screen orientation. Drawing
 * writes fields that later steps read: drawDeck sets the deck bounds, the arrow span and the play
 * button size, and drawBottomButtons sets fields on helpCanvas. onTick dispatches tap ids, the
 * same ids the draw calls pass with each sprite, and onSelect turns drags on the deck card into
 * steps through the games. onReset runs the update pass, and onProgress prepares state when the
 * screen is entered.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class HomeScreen extends Screen {

    // Vertical extent of the deck card, used for swipe detection
    public int deckTop;
    public int deckBottom;

    // Frame drawn around the title while the highlight is active
    public int highlightX;
    /**
     * drawMainPanel or drawPortraitLayout fills these only while highlightActive is set.
     * drawScreen then passes them to drawHighlightFrame after everything else is drawn, so the
     * frame lies on top.
     */
    public int highlightY;
    public int highlightWidth;
    public int highlightHeight;

    // Swipe tracking on the deck card
    private boolean swiping;
    /**
     * After each step, this is reset to the current pointer X, so the next step needs another full
     * threshold of drag from there.
     */
    private int swipeStartX;
    /**
     * Steps taken in the current swipe. Zero selects the longer 175 wait before the next step, and
     * later steps wait 75.
     */
    private int swipeCount;
    /**
     * A value of eventCount. A step fires only once eventCount has moved past it, which limits how
     * fast a held drag can cycle through games.
     */
    private int nextSwipeTime;

    /**
     * Uptime in milliseconds, cast to int, taken in onProgress(1). drawDeck times the
     * name/subtitle swap and fade from it.
     */
    private int startTime;
    /**
     * drawDeck rewrites both on every call, measuring or drawing. drawMainPanel and
     * drawPortraitLayout read them right after a drawDeck call, so that call has to come first.
     */
    private int playButtonWidth;
    private int playButtonHeight;
    /**
     * Height used for the See All Games button. drawMainPanel and drawPortraitLayout set it before
     * measuring or drawing that button.
     */
    public int seeAllHeight;
    private boolean entered;
    /**
     * Countdown in onReset before the menu music starts. onProgress sets it to 3 and onReset
     * resets it to 3 in the blocked cases.
     */
    private int musicDelay;
    /**
     * Long side over short side in 14-bit fixed point. For example, 1920x1080 gives (1920 << 14) /
     * 1080 = 29127.
     */
    public int aspectRatio;
    /**
     * Result of shouldAutoStart on the last onReset. While it is true, onReset skips the pending
     * action, findFreeSlot, the music countdown and the store ad state.
     */
    public boolean autoStarted;
    /**
     * True when the screen is wider than tall, as set by drawScreen before it picks a layout.
     */
    public boolean landscape;

    public BitmapTexture extraImage;
    /**
     * Each texture below is loaded by the method that needs it whenever the field is null or
     * isLoaded is false. releaseImages frees them but leaves the fields non-null, so the next use
     * goes through load again.
     */
    public BitmapTexture promoImage;
    public BitmapTexture thumbnailFrame;
    public BitmapTexture thumbnailButton;
    public BitmapTexture facebookBox;
    public BitmapTexture facebookButton;
    public BitmapTexture unlockButton;
    public BitmapTexture titleImage;
    public BitmapTexture deckImage;
    public BitmapTexture deckDecor;
    public BitmapTexture arrowImage;
    public BitmapTexture orImage;
    public BitmapTexture daily3Highlight;

    // Game name area on the deck card
    public int titleWidth;
    /**
     * drawDeck sets this group. The width is 67.7% of the deck width and is centred. Y is 20% of
     * the card height below the top, plus 5.5% when getValueAt(6) is between 1 and 99. The height
     * is 28% of the card height.
     */
    public int titleX;
    public int titleY;
    public int titleHeight;

    // Horizontal extent between the two arrows
    public int arrowLeft;
    /**
     * arrowLeft is the left edge of the left arrow, and arrowRight is the right arrow's X plus its
     * texture width. Together they give the horizontal band where a press can start a swipe.
     */
    public int arrowRight;

    /**
     * Set in onProgress(1) from gdprConsentState and cleared in onLevelStart(1). While it is on,
     * the title is not drawn where the frame goes, and drawScreen draws the frame.
     */
    public boolean highlightActive = false;

    public HomeScreen() {}

    /**
     * Returns the box height for width w. An h of 0 is replaced by w scaled by the texture's
     * aspect. With draw false, only textures are loaded and the height is returned, which
     * drawSidePanel uses to measure before placing.
     */
    public int drawFacebookBox(boolean draw, int x, int y, int w, int h) {
        GameEngine gameEngine = GS60_Android_Main.game;
        int screenHeight = gameEngine.screenHeight;
        int screenWidth = gameEngine.screenWidth;
        // The ratio test used throughout this class: long side over short side in 14-bit fixed
        // point, compared with 22937, which is about 1.40. For example, 1024x768 gives 21845 and
        // takes the full box, while 1920x1080 gives 29127 and takes the trimmed one.
        if ((screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight) <= 22937) {
            // Standard aspect ratio - use full box
            if (this.facebookBox == null || !this.facebookBox.isLoaded()) {
                // Both variants load into the same field and a loaded texture is kept. The variant
                // therefore stays whichever one loaded first until releaseImages frees it.
                if (this.facebookBox == null) this.facebookBox = new BitmapTexture();
                this.facebookBox.load("/m2_facebook_box.png");
            }
        } else {
            // Wide aspect ratio - use trimmed box
            if (this.facebookBox == null || !this.facebookBox.isLoaded()) {
                if (this.facebookBox == null) this.facebookBox = new BitmapTexture();
                this.facebookBox.load("/m2_facebook_box_trimmed.png");
            }
        }
        if (GS60_Android_Main.game.buttonImage == null || !GS60_Android_Main.game.buttonImage.isLoaded()) {
            if (GS60_Android_Main.game.buttonImage == null) GS60_Android_Main.game.buttonImage = new BitmapTexture();
            GS60_Android_Main.game.buttonImage.load("/m2_action_btn_fill.png");
        }
        int texWidth = this.facebookBox.getWidth();
        int texHeight = this.facebookBox.getHeight();
        // Example: w = 300 with a 512x256 texture gives h = 300 * 256 / 512 = 150.
        if (h == 0) h = w * texHeight / texWidth;

        if (draw) {
            // drawSprite here is paired with the popMatrix two lines down. The texture between
            // them is drawn at 0,0 in texture pixels, and the button block below uses the same
            // pairing.
            GS60_Android_Main.game.drawSprite(0, 0, texWidth, texHeight, x, y, w, h, 0, 50, 0);
            GS60_Android_Main.game.renderer.drawTexture(this.facebookBox, 0, 0, 16777215, 0);
            GS60_Android_Main.game.renderer.popMatrix();

            // Button area inside the box, in texture pixels
            int btnW = texWidth * 196 / 256;
            int btnH = texWidth * 51 / 256;
            // w over the texture width in 14-bit fixed point. For example, w = 256 and texWidth =
            // 512 give 8192, which is one half.
            int scale = (w << 14) / texWidth;
            GS60_Android_Main.game.brush.matchVariant(0, 1517128, 0);

            // The title height is 40/383 of h on screens up to ratio 1.40 and 40/197 beyond. With
            // h = 150 that is 15 or 30 pixels. The Y offset on the call below uses 35 over the
            // same divisors.
            int titleScale = h * 40;
            GameEngine gameEngine2 = GS60_Android_Main.game;
            int screenHeight2 = gameEngine2.screenHeight;
            int screenWidth2 = gameEngine2.screenWidth;
            int titleHeight = titleScale / ((screenHeight2 > screenWidth2 ? (screenHeight2 << 14) / screenWidth2 : (screenWidth2 << 14) / screenHeight2) <= 22937 ? 383 : 197);
            int textAreaW = w * 84 / 100;
            String defaultTitle = new String("Unlock additional features!");
            // The heading depends on animator.hasSession(), the same test that picks the button's
            // label, texture and tap id below.
            String title = GS60_Android_Main.game.animator.hasSession() ? new String("Solitaire is better with Friends!") : defaultTitle;
            GameEngine gameEngine3 = GS60_Android_Main.game;
            // The text area is 84% of the box width, centred by splitting the remaining 16%
            // equally on both sides.
            int titleX = x + (w - textAreaW) / 2;
            int screenHeight3 = gameEngine3.screenHeight;
            int screenWidth3 = gameEngine3.screenWidth;
            gameEngine3.drawScaledText(title, titleX, y + h * 35 / ((screenHeight3 > screenWidth3 ? (screenHeight3 << 14) / screenWidth3 : (screenWidth3 << 14) / screenHeight3) > 22937 ? 197 : 383),
                    textAreaW, titleHeight, 1, 0);

            // Draw button background
            int scaledBtnW = scale * btnW + 8192 >> 14;
            int scaledBtnH = scale * btnH + 8192 >> 14;
            // The button sits 30/256 of the texture width from the left and 34/256 from the top,
            // both scaled to the drawn size.
            int btnX = x + (scale * 30 * texWidth / 256 + 8192 >> 14);
            int btnY = y + (scale * 34 * texWidth / 256 + 8192 >> 14);
            int thirdWidth = GS60_Android_Main.game.buttonImage.getWidth() / 3;

            String buttonText = new String("Manage Logins");
            int useFacebook;
            int commandId;
            // With a session the button is Invite Friends with id 17124, which onTick answers with
            // a game request. Otherwise it is Manage Logins with id 17109, which onTick routes to
            // contextState state 10 when a network is present.
            if (GS60_Android_Main.game.animator.hasSession()) {
                buttonText = new String("Invite Friends");
                useFacebook = 1;
                commandId = 17124;
            } else {
                useFacebook = 0;
                commandId = 17109;
            }
            BitmapTexture buttonTexture;
            if (useFacebook == 0) {
                if (this.unlockButton == null || !this.unlockButton.isLoaded()) {
                    if (this.unlockButton == null) this.unlockButton = new BitmapTexture();
                    this.unlockButton.load("/m2_home_generic_unlock_button.png");
                }
                buttonTexture = this.unlockButton;
            } else {
                if (this.facebookButton == null || !this.facebookButton.isLoaded()) {
                    if (this.facebookButton == null) this.facebookButton = new BitmapTexture();
                    this.facebookButton.load("/m2_home_facebook_button2.png");
                }
                buttonTexture = this.facebookButton;
            }

            // The sprite's source size is the button rectangle, so the icon and label below are
            // laid out in button pixels from 0,0.
            GS60_Android_Main.game.drawSprite(0, 0, btnW, btnH, btnX, btnY, scaledBtnW, scaledBtnH, commandId, 50, 0);
            // textFactor is used below as a 14-bit fixed-point factor on the margin.
            int textFactor = GS60_Android_Main.game.measureText(null, 0, 50, 0, 0, btnW, btnH, btnW, btnH, 0);

            // Draw button icon
            int iconTexW = buttonTexture.getWidth();
            // The margin is 19/120 of the button image width, scaled by textFactor. The multiply
            // is done in long so that the value shifted by 14 and then multiplied cannot overflow
            // int. A 120-wide image with textFactor 16384 gives 19.
            int margin = (int) ((long) (GS60_Android_Main.game.buttonImage.getWidth() * 19 / 120 << 14) * textFactor >> 14) >> 14;
            int doubleMargin = margin * 2;
            // The icon is 78% of the button height after both margins, and it is centred
            // vertically. For example, btnH 102 with margin 19 gives iconW 49 and iconMargin 26.
            int iconW = (btnH - doubleMargin) * 78 / 100;
            int iconMargin = (btnH - iconW) / 2;
            Renderer renderer = GS60_Android_Main.game.renderer;
            int iconMin = iconMargin << 14;
            int iconMax = iconMin + (iconW << 14);
            int iconTexExtent = iconTexW << 14;
            // drawQuadTextured takes the four corners in the order top-left, top-right,
            // bottom-left, bottom-right in 14-bit fixed point, then the texture rectangle. Here
            // they form a square of iconW pixels.
            renderer.drawQuadTextured(buttonTexture, iconMin, iconMin, iconMax, iconMin, iconMin, iconMax, iconMax, iconMax,
                    0, 0, iconTexExtent, iconTexExtent, 16777215, 0, 0, 0);
            GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
            // The label gets the width left after the icon, its left margin, both margins and a
            // tenth of the button image width.
            int iconTextW = btnW - iconW - iconMargin - doubleMargin - GS60_Android_Main.game.buttonImage.getWidth() / 10;
            int textHeight = (btnH - margin) * 6 / 10;
            GS60_Android_Main.game.drawScaledText(buttonText, iconMargin + iconW + margin, (btnH - textHeight) / 2,
                    iconTextW, textHeight, 1, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        // The height is returned in both passes, so a measuring call with h = 0 gives the derived
        // height.
        return h;
    }

    /**
     * Besides drawing, this writes buttonY, buttonHeight and buttonTextHeight on helpCanvas in
     * both passes. drawPortraitLayout reads those right after its measuring call. The tap id 17102
     * opens the game list in onTick.
     */
    public int drawSeeAllButton(boolean draw, int x, int y, int w, int h) {
        GameEngine gameEngine = GS60_Android_Main.game;
        PregameScreen helpCanvas = gameEngine.helpCanvas;
        helpCanvas.buttonY = y;
        helpCanvas.buttonHeight = h;
        gameEngine.brush.matchVariant(0, 5251842, 0);
        int btnModifier = GS60_Android_Main.game.drawFilledButton("See All Games", 17102, 50, x, y, w, h, 0, -88, -h * 1 / 100, draw, true,
                16115065, 16777215);
        GameEngine gameEngine2 = GS60_Android_Main.game;
        // buttonTextHeight is h less 20/60 of the action button height, scaled by the 14-bit
        // btnModifier. With a 120-pixel texture and a modifier of 16384, that is h - 40.
        gameEngine2.helpCanvas.buttonTextHeight = h - ((int) ((long) (gameEngine2.actionButton.getHeight() * 20 / 60 << 14) * btnModifier >> 14) >> 14);
        return h;
    }

    /**
     * Lays out the landscape main column. It measures the deck, the "or" divider and the See All
     * button, picks one of three title placements by ratio, shares the free height out as gaps,
     * and then draws from the top down. One overlay may follow at the end.
     */
    public void drawMainPanel() {
        GameEngine gameEngine = GS60_Android_Main.game;
        int screenHeight = gameEngine.screenHeight;
        int screenWidth = gameEngine.screenWidth;
        int aspect = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight;
        boolean pointerInside = false;
        int panelWidth;
        // Up to ratio 1.40 the column is panelSize wide. Beyond that it is 70% of the width left
        // beside panelSize.
        if (aspect <= 22937) {
            panelWidth = gameEngine.panelSize;
        } else {
            panelWidth = (screenWidth - gameEngine.panelSize - 0) * 70 / 100;
        }
        // The deck is capped by the screen height: when the panel is wider than 352/640 of the
        // height, the deck takes 332/640. For a 720-pixel height the cap applies above 396 and
        // gives 373.
        int deckWidth = panelWidth > screenHeight * 352 / 640 ? screenHeight * 332 / 640 : panelWidth;
        // Centres the deck in the span from 0 to maxStreak, the X where drawSidePanel starts its
        // column.
        int panelX = (gameEngine.maxStreak - deckWidth + 0) / 2;
        // This measuring call also sets playButtonHeight, which the seeAllHeight choice below
        // reads on wide screens.
        int deckHeight = drawDeck(false, 0, 0, deckWidth);
        GameEngine gameEngine2 = GS60_Android_Main.game;
        int screenHeight2 = gameEngine2.screenHeight;
        int screenWidth2 = gameEngine2.screenWidth;
        int buttonWidth;
        if ((screenHeight2 > screenWidth2 ? (screenHeight2 << 14) / screenWidth2 : (screenWidth2 << 14) / screenHeight2) <= 22937) {
            buttonWidth = deckWidth;
        } else {
            buttonWidth = deckWidth * 86 / 100;
        }
        // Up to ratio 1.40 the See All button is a quarter of its width tall. Beyond that it
        // matches the play button height.
        seeAllHeight = (screenHeight2 > screenWidth2 ? (screenHeight2 << 14) / screenWidth2 : (screenWidth2 << 14) / screenHeight2) <= 22937
                ? buttonWidth * 250 / 1000 : playButtonHeight;
        int orHeight = drawOrDivider(false, 0, 0, deckWidth);
        int contentHeight = deckHeight + orHeight + drawSeeAllButton(false, 0, 0, buttonWidth, seeAllHeight);
        int cardW = deckWidth * 80 / 100;
        GameEngine gameEngine3 = GS60_Android_Main.game;
        int screenHeight3 = gameEngine3.screenHeight;
        int screenWidth3 = gameEngine3.screenWidth;
        int useEnd;
        boolean shouldDrawDeck;
        int layerSave;
        // Three cases. Up to 1.40 the title sits above the deck and counts in the content height,
        // with four gaps. From 27852, about 1.70, the title goes into the top bar. In between
        // there is no title. shouldDrawDeck only gates the title block, because the deck is drawn
        // in all three cases.
        if ((screenHeight3 > screenWidth3 ? (screenHeight3 << 14) / screenWidth3 : (screenWidth3 << 14) / screenHeight3) <= 22937) {
            contentHeight += drawTitle(false, 0, 0, cardW, true);
            useEnd = 4;
            shouldDrawDeck = true;
            layerSave = 1;
        } else if ((screenHeight3 > screenWidth3 ? (screenHeight3 << 14) / screenWidth3 : (screenWidth3 << 14) / screenHeight3) >= 27852) {
            useEnd = 3;
            shouldDrawDeck = true;
            layerSave = 0;
        } else {
            useEnd = 3;
            shouldDrawDeck = false;
            layerSave = 1;
        }

        // Compute gap
        GameEngine gameEngine4 = GS60_Android_Main.game;
        // The free height is cut into useEnd + 3 parts, and the top margin takes two. Example:
        // regionH 200 with useEnd 4 gives gapH 28. Since 28 is under the cap of 10% of deckWidth
        // (37 for 373), the gaps are 28 and top is 56.
        int regionH = gameEngine4.screenHeight - contentHeight;
        int gapH = regionH / (useEnd + 3);
        int maxGap = deckWidth * 100 / 1000;
        int top = gapH * 2;
        // When the parts exceed the cap, the gaps stay at the cap and the content is centred. For
        // regionH 400 that gives top = (400 - 3 * 37) / 2 = 144.
        if (gapH > maxGap) {
            top = (regionH - (useEnd - 1) * maxGap) / 2;
        } else {
            maxGap = gapH;
        }

        if (shouldDrawDeck) {
            if (layerSave != 0) {
                // Title above the deck
                int deckCardX = (deckWidth - cardW) / 2 + panelX + cardW * 11 / 256;
                // The title is skipped while highlightActive is set, but its height still advances
                // cardBottom, so the deck keeps the same place.
                int cardBottom = drawTitle(highlightActive ? false : shouldDrawDeck, deckCardX, top, cardW, true) + top;
                if (highlightActive) {
                    GameEngine gameEngine5 = GS60_Android_Main.game;
                    // The frame is 80% of maxStreak wide and panelHeight tall. It is centred on
                    // the title horizontally, and its Y is 35% of top + cardBottom - frameHeight.
                    int frameWidth = highlightWidth = gameEngine5.maxStreak * 80 / 100;
                    int frameHeight = highlightHeight = gameEngine5.panelHeight;
                    highlightX = deckCardX + cardW / 2 - frameWidth / 2;
                    highlightY = (top + cardBottom - frameHeight) * 35 / 100;
                }
                top = cardBottom + maxGap;
            } else {
                // Title in the top bar
                int titleH = gameEngine4.panelHeight;
                int titleTop = gameEngine4.autoPlay2;
                drawTitle(shouldDrawDeck, titleTop + titleH * 11 / 169, titleTop, titleH, false);
                if (highlightActive) {
                    GameEngine gameEngine5 = GS60_Android_Main.game;
                    int screenWidth5 = gameEngine5.screenWidth;
                    // The frame spans 98% of the width to the right of the deck and ends 2% of
                    // that width short of the screen edge.
                    highlightX = screenWidth5 - (highlightWidth = (screenWidth5 - panelX - deckWidth) * 98 / 100) * 102 / 100;
                    highlightY = gameEngine5.autoPlay2;
                    highlightHeight = gameEngine5.panelHeight * 169 / 190;
                }
            }
        }
        // drawDeck returns 96% of the card height, so the divider's band starts that far below top
        // plus one gap. The divider is centred half its gap lower, and the See All button follows
        // one more gap after the divider's gap.
        int orY = top + (drawDeck(true, panelX, top, deckWidth) + maxGap);
        int seeAllY = orY + (maxGap + drawOrDivider(true, panelX, orHeight / 2 + orY, deckWidth));
        drawSeeAllButton(true, panelX + (deckWidth - buttonWidth) / 2, seeAllY, buttonWidth, seeAllHeight);

        GameEngine gameEngine5 = GS60_Android_Main.game;
        // At most one overlay is drawn, in order of priority: the streak message (id 1102, onTick
        // calls tryLock(2)), the Daily 3 tip (id 17114, tryLock(8)) and the ads-removed message
        // (id 1096, clears musicPlaying). Each one covers the whole screen with its tap id.
        int timerState = gameEngine5.timerState;
        if (timerState >= 0) {
            gameEngine5.showStreakMessage(timerState);
            GameEngine gameEngine6 = GS60_Android_Main.game;
            gameEngine6.renderer.clipAndDraw(0, 0, gameEngine6.screenWidth, gameEngine6.screenHeight, 1102, 64);
            GameEngine gameEngine7 = GS60_Android_Main.game;
            if (gameEngine7.active) {
                int pointerX = gameEngine7.pointerX;
                if (pointerX >= 0 && pointerX <= gameEngine7.screenWidth + 0) {
                    int pointerY = gameEngine7.pointerY;
                    if (pointerY >= 0 && pointerY <= gameEngine7.screenHeight + 0) {
                        pointerInside = true;
                    }
                }
            }
            // gameOver2 receives whether the engine is active and the pointer lies within the
            // screen, edges included.
            gameEngine7.gameOver2 = pointerInside;
        } else if (gameEngine5.hintActive) {
            gameEngine5.drawWithLayerSave(gameEngine5.centerX + gameEngine5.hintTimer / 2, 0,
                    "Daily 3 games are our most popular selections. Complete all three to compete on the special Daily 3 leaderboard.",
                    0, 17114, 0, 0);
            GameEngine gameEngine6 = GS60_Android_Main.game;
            gameEngine6.renderer.clipAndDraw(0, 0, gameEngine6.screenWidth, gameEngine6.screenHeight, 17114, 64);
            GameEngine gameEngine7 = GS60_Android_Main.game;
            if (gameEngine7.active) {
                int pointerX = gameEngine7.pointerX;
                if (pointerX >= 0 && pointerX <= gameEngine7.screenWidth + 0) {
                    int pointerY = gameEngine7.pointerY;
                    if (pointerY >= 0 && pointerY <= gameEngine7.screenHeight + 0) {
                        pointerInside = true;
                    }
                }
            }
            gameEngine7.gameOver2 = pointerInside;
        } else if (gameEngine5.musicPlaying) {
            gameEngine5.showAdsRemovedMessage();
            GameEngine gameEngine6 = GS60_Android_Main.game;
            gameEngine6.renderer.clipAndDraw(0, 0, gameEngine6.screenWidth, gameEngine6.screenHeight, 1096, 64);
            GameEngine gameEngine7 = GS60_Android_Main.game;
            if (gameEngine7.active) {
                int pointerX = gameEngine7.pointerX;
                if (pointerX >= 0 && pointerX <= gameEngine7.screenWidth + 0) {
                    int pointerY = gameEngine7.pointerY;
                    if (pointerY >= 0 && pointerY <= gameEngine7.screenHeight + 0) {
                        pointerInside = true;
                    }
                }
            }
            gameEngine7.gameOver2 = pointerInside;
        }
    }

    /**
     * Returns the drawn height. With scaleWidth true, width is the drawn width. With it false,
     * width is the drawn height and the width follows the aspect. A 400x100 image at 200 gives a
     * height of 50 in the first case, and 800x200 in the second.
     */
    public int drawTitle(boolean draw, int x, int y, int width, boolean scaleWidth) {
        if (this.titleImage == null || !this.titleImage.isLoaded()) {
            if (this.titleImage == null) this.titleImage = new BitmapTexture();
            this.titleImage.load("/m2_home_title.png");
        }

        int w = this.titleImage.getWidth();
        int h = this.titleImage.getHeight();
        int dw;
        int dh;

        if (scaleWidth) {
            dh = width * h / w;
            dw = width;
        } else {
            dw = width * w / h;
            dh = width;
        }
        if (draw) {
            GS60_Android_Main.game.drawSprite(x, y, w, h, x, y, dw, dh, 0, 0, 0);
            GS60_Android_Main.game.renderer.drawTexture(this.titleImage, x, y, 16777215, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        return dh;
    }

    /**
     * Returns the gap of 10% of the width in both passes, and the texture is loaded only when
     * drawing. For a width of 400, the gap is 40 and the image is 112 wide, with its height from
     * the image aspect.
     */
    public int drawOrDivider(boolean draw, int x, int y, int width) {
        // Compute the gap, then if drawing, actually draw the "or" image centred on y
        int gap = width * 10 / 100;
        if (draw) {
            if (this.orImage == null || !this.orImage.isLoaded()) {
                if (this.orImage == null) this.orImage = new BitmapTexture();
                this.orImage.load("/m2__home_screen_or.png");
            }
            int w = this.orImage.getWidth();
            int h = this.orImage.getHeight();

            int dw = width * 282 / 1000;
            int dh = h * dw / w;
            int dx = x + (width - dw) / 2;
            // y is the vertical centre of the image, so drawMainPanel passes orY plus half the gap
            // to centre it in its band.
            int dy = y - dh / 2;

            GS60_Android_Main.game.renderer.drawQuadTextured(this.orImage,
                    dx << 14, dy << 14,
                    dx + dw << 14, dy << 14,
                    dx << 14, dy + dh << 14,
                    dx + dw << 14, dy + dh << 14,
                    0, 0, w << 14, h << 14,
                    16777215, 0, 0, 0);
        }
        return gap;
    }

    /**
     * In both passes this returns 96% of the card height and sets playButtonWidth and
     * playButtonHeight. When drawing, it also updates deckTop, deckBottom, the title fields,
     * arrowLeft and arrowRight, which onSelect reads.
     */
    public int drawDeck(boolean draw, int x, int y, int width) {
        if (this.deckImage == null || !this.deckImage.isLoaded()) {
            if (this.deckImage == null) this.deckImage = new BitmapTexture();
            this.deckImage.load("/m2_card_deck.png");
        }
        if (this.daily3Highlight == null || !this.daily3Highlight.isLoaded()) {
            if (this.daily3Highlight == null) this.daily3Highlight = new BitmapTexture();
            this.daily3Highlight.load("/m2_card_deck-daily3_highlight.png");
        }
        if (this.arrowImage == null || !this.arrowImage.isLoaded()) {
            if (this.arrowImage == null) this.arrowImage = new BitmapTexture();
            this.arrowImage.load("/m2_choose_game_arrow.png");
        }
        if (this.deckDecor == null || !this.deckDecor.isLoaded()) {
            if (this.deckDecor == null) this.deckDecor = new BitmapTexture();
            this.deckDecor.load("/m2_card_deck_decor.png");
        }

        int w = this.deckImage.getWidth();
        int h = this.deckImage.getHeight();
        // The card height follows the texture aspect. A 325x450 texture at width 260 gives 360.
        int dh = width * h / w;

        if (draw) {
            // Draw deck card
            deckTop = y;
            deckBottom = y + dh;
            GameEngine gameEngine = GS60_Android_Main.game;
            // A tap on the card carries 17100 (Resume) when cardFaceUp is set for the current
            // game, and 17101 (Play) otherwise, matching the buttons drawn below.
            gameEngine.drawSprite(x, y, w, h, x, y, width, dh,
                    gameEngine.cardFaceUp[gameEngine.gameIndex] ? 17100 : 17101, 0, 0);
            GS60_Android_Main.game.renderer.drawTexture(this.deckImage, x, y, 16777215, 0);
            GameEngine gameEngine2 = GS60_Android_Main.game;
            short deckSprite = gameEngine2.gameIndex;
            // Game indices 0, 3 and 4 get the Daily 3 overlay. Its tap area carries 17113, which
            // makes onTick set hintActive, and that shows the tip overlay.
            if (deckSprite == 0 || deckSprite == 3 || deckSprite == 4) {
                // Daily 3 games get a highlight with its own tap area
                gameEngine2.renderer.drawTexture(this.daily3Highlight, x, y, 16777215, 0);
                int cursorX = x + w * 105 / 325;
                int cursorY = y + w * 370 / 325;
                int cursorW = w * 114 / 325;
                int cursorH = w * 51 / 325;
                GS60_Android_Main.game.renderer.clipAndDraw(cursorX, cursorY, cursorW, cursorH, 17113, 280);
            }
            GS60_Android_Main.game.renderer.popMatrix();

            // Decorations in the card corners
            int decorX = x + width * 151 / 1000;
            int decorY = width * 73 / 1000 + y;
            int tw = this.deckDecor.getWidth();
            int th = this.deckDecor.getHeight();
            int decorW = width * 153 / 1000;
            int decorH = decorW * th / tw;
            GameEngine gameEngine3 = GS60_Android_Main.game;
            boolean[] gameFlags = gameEngine3.streakState.awardedFlags;
            short gameIndex = gameEngine3.gameIndex;
            // Entry gameIndex + 1 of gameFlags uses a one-based index, like gameCounts below. The
            // upper decor is drawn only when that count is zero, cellValues is zero and the flag
            // is clear.
            int flagged = gameFlags[gameIndex + 1] ? 1 : 0;
            int played = gameEngine3.cellValues[gameIndex] == 0 && flagged == 0 ? 0 : 1;
            if (gameEngine3.streakState.playCounts[gameIndex + 1] == 0 && played == 0) {
                Renderer renderer = gameEngine3.renderer;
                int upperLeft = decorX << 14;
                int upperBottom = decorY + decorH << 14;
                int upperTop = decorY << 14;
                int upperRight = decorX + decorW << 14;
                int upperTexW = tw << 14;
                int upperTexH = th << 14;
                // The corners are passed bottom row first, which flips the upper decoration
                // vertically. Swapping the left and right X values, as for the second one, mirrors
                // it horizontally.
                renderer.drawQuadTextured(this.deckDecor, upperLeft, upperBottom, upperRight, upperBottom, upperLeft, upperTop, upperRight, upperTop,
                        0, 0, upperTexW, upperTexH, 16777215, 0, 0, 0);
                int mirrorX = x + width * 694 / 1000;
                Renderer renderer2 = GS60_Android_Main.game.renderer;
                int mirrorRight = mirrorX + decorW << 14;
                int mirrorLeft = mirrorX << 14;
                renderer2.drawQuadTextured(this.deckDecor, mirrorRight, upperBottom, mirrorLeft, upperBottom, mirrorRight, upperTop, mirrorLeft, upperTop,
                        0, 0, upperTexW, upperTexH, 16777215, 0, 0, 0);
            }
            int lowerY = width * 1044 / 1000 + y;
            Renderer renderer = GS60_Android_Main.game.renderer;
            int lowerLeft = decorX << 14;
            int lowerTop = lowerY << 14;
            int lowerBottom = lowerY + decorH << 14;
            int lowerRight = decorX + decorW << 14;
            int lowerTexW = tw << 14;
            int lowerTexH = th << 14;
            renderer.drawQuadTextured(this.deckDecor, lowerLeft, lowerTop, lowerRight, lowerTop, lowerLeft, lowerBottom, lowerRight, lowerBottom,
                    0, 0, lowerTexW, lowerTexH, 16777215, 0, 0, 0);
            int lowerMirrorX = x + width * 694 / 1000;
            Renderer renderer2 = GS60_Android_Main.game.renderer;
            int lowerMirrorRight = decorW + lowerMirrorX << 14;
            int lowerMirrorLeft = lowerMirrorX << 14;
            // Swapping the left and right X values mirrors the right-hand lower decoration.
            renderer2.drawQuadTextured(this.deckDecor, lowerMirrorRight, lowerTop, lowerMirrorLeft, lowerTop, lowerMirrorRight, lowerBottom, lowerMirrorLeft, lowerBottom,
                    0, 0, lowerTexW, lowerTexH, 16777215, 0, 0, 0);

            GameEngine gameEngine4 = GS60_Android_Main.game;
            boolean timerActive = gameEngine4.isTimerActive(0, gameEngine4.gameIndex);
            titleX = x + (width - (titleWidth = width * 677 / 1000)) / 2;
            int selectionOffset;
            int labelOffset;
            if (GS60_Android_Main.game.getValueAt(6) > 0 && GS60_Android_Main.game.getValueAt(6) < 100) {
                selectionOffset = dh * 55 / 1000;
                labelOffset = dh * 67 / 1000;
            } else {
                selectionOffset = 0;
                labelOffset = 0;
            }
            // The chained assignments store the selection area in the fields while also using it
            // for this call.
            int selectionTop = titleY = selectionOffset + (dh * 20 / 100 + y);
            int selectionHeight = titleHeight = dh * 28 / 100;
            GameEngine gameEngine5 = GS60_Android_Main.game;
            gameEngine5.drawGameSelection(gameEngine5.gameIndex, true, titleX, selectionTop, titleWidth, selectionHeight);
            GameEngine gameEngine6 = GS60_Android_Main.game;
            short selected = gameEngine6.gameIndex;
            String subtitle;
            if (selected == 0) {
                subtitle = "(Classic)";
            } else {
                subtitle = null;
            }
            // The game name comes from string row selected + 6. Only game 0 has a subtitle,
            // "(Classic)", and without one the name is always shown at full alpha.
            String gameName = gameEngine6.inputState.getString(0, selected + 6);
            int labelY = dh * 8 / 100 + y + labelOffset;
            int labelHeight = dh * 10 / 100;
            int labelWidth = width * 65 / 100;
            int labelX = x + (width - labelWidth) / 2;
            GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
            int elapsed = (int) SystemClock.uptimeMillis() - startTime;
            int showSubtitle;
            int alpha;
            if (subtitle != null) {
                if (timerActive) {
                    // Alternate between the name and the subtitle every 2 seconds with a fade
                    showSubtitle = (elapsed + 250) / 2000 % 2;
                    int phase = elapsed % 2000;
                    if (phase > 1500 && phase <= 1750) {
                        // 4177920 is 255 << 14. With the two 14-bit shifts, fixedRatio's result is
                        // mapped onto the 0–255 alpha range.
                        alpha = 255 - ((int) (GS60_Android_Main.game.fixedRatio(phase - 1500, 250) * 4177920L >> 14) >> 14);
                    } else if (phase > 1750 && phase <= 2000) {
                        alpha = (int) (GS60_Android_Main.game.fixedRatio(phase - 1500 - 250, 250) * 4177920L >> 14) >> 14;
                    } else {
                        alpha = 255;
                    }
                } else {
                    // Without the timer, the name is drawn 80% of a label height above and the
                    // subtitle takes the label slot.
                    GS60_Android_Main.game.drawScaledText(gameName, titleX, labelY - labelHeight * 80 / 100, titleWidth, labelHeight, 1, 0);
                    showSubtitle = 1;
                    alpha = 255;
                }
            } else {
                showSubtitle = 0;
                alpha = 255;
            }
            GameEngine gameEngine7 = GS60_Android_Main.game;
            gameEngine7.renderer.alpha = alpha;
            gameEngine7.drawScaledText(showSubtitle == 0 ? gameName : subtitle, labelX, labelY, labelWidth, labelHeight, 1, 0);
            GameEngine gameEngine8 = GS60_Android_Main.game;
            // Alpha goes back to 255 so that later drawing is not faded.
            gameEngine8.renderer.alpha = 255;
            if (32 < gameEngine8.animStep) {
                gameEngine8.animStep = 32;
            }

            // Arrows to switch between games
            int arrowSpan = width * 85 / 100;
            int spanX = x + (width - arrowSpan) / 2;
            int arrowTexW = this.arrowImage.getWidth();
            int arrowTexH = this.arrowImage.getHeight();
            int arrowW = width * 20 / 100;
            int arrowH = arrowW * arrowTexH / arrowTexW;
            int leftX = spanX - arrowW;
            int arrowY = y + (dh - arrowH) / 2;
            int bounce;
            if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
                bounce = 0;
            } else {
                // While backgroundRenderer is showing, the arrows stay still. Otherwise sinTable
                // of a time value moves them by up to 5% of the arrow width, scaled by the table's
                // output.
                bounce = GS60_Android_Main.game.sinTable((int) SystemClock.uptimeMillis() * 700 / 100) * arrowW * 5 / 100;
            }
            arrowLeft = leftX;
            // The left arrow's tap id 17111 selects the previous game, and the right arrow's 17110
            // the next, both in onTick.
            GS60_Android_Main.game.drawSprite(leftX, arrowY, arrowTexW, arrowTexH, leftX, arrowY, arrowW, arrowH, 17111, 50, 0);
            Renderer renderer3 = GS60_Android_Main.game.renderer;
            int leftEdge = (leftX << 14) + bounce;
            int arrowTop = arrowY << 14;
            int arrowBottom = arrowY + arrowTexH << 14;
            int rightEdge = (leftX + arrowTexW << 14) + bounce;
            int arrowTexWFixed = arrowTexW << 14;
            int arrowTexHFixed = arrowTexH << 14;
            renderer3.drawQuadTextured(this.arrowImage, leftEdge, arrowTop, rightEdge, arrowTop, leftEdge, arrowBottom, rightEdge, arrowBottom,
                    0, 0, arrowTexWFixed, arrowTexHFixed, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.popMatrix();
            int rightX = spanX + arrowSpan;
            int rightEnd = this.arrowRight = rightX + arrowTexW;
            GS60_Android_Main.game.drawSprite(rightX, arrowY, arrowTexW, arrowTexH, rightX, arrowY, arrowW, arrowH, 17110, 50, 0);
            Renderer renderer4 = GS60_Android_Main.game.renderer;
            // The right arrow swaps its edges to mirror the left one and subtracts the bounce, so
            // the two arrows move in opposite directions.
            int mirrorLeftEdge = (rightEnd << 14) - bounce;
            int mirrorRightEdge = (rightX << 14) - bounce;
            renderer4.drawQuadTextured(this.arrowImage, mirrorLeftEdge, arrowTop, mirrorRightEdge, arrowTop, mirrorLeftEdge, arrowBottom, mirrorRightEdge, arrowBottom,
                    0, 0, arrowTexWFixed, arrowTexHFixed, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.popMatrix();
            if (draw) {
                GameEngine gameEngine9 = GS60_Android_Main.game;
                gameEngine9.drawGameBadge(gameEngine9.gameIndex, x + width / 2, y, width, true, 0, true);
            }
        }

        // Play / Resume / New Game buttons below the card
        int result = dh * 960 / 1000;
        GS60_Android_Main.game.brush.matchVariant(0, 5251842, 0);
        GameEngine gameEngine = GS60_Android_Main.game;
        int screenWidth = gameEngine.screenWidth;
        int screenHeight = gameEngine.screenHeight;
        // 60 times the short screen side over the action button width, in 14-bit fixed point,
        // divided by 768.
        int buttonScale = (screenWidth > screenHeight ? screenHeight * 60 / gameEngine.actionButton.getWidth() << 14
                : screenWidth * 60 / gameEngine.actionButton.getWidth() << 14) / 768;
        GameEngine gameEngine2 = GS60_Android_Main.game;
        int screenHeight2 = gameEngine2.screenHeight;
        int screenWidth2 = gameEngine2.screenWidth;
        // The buttons are 58.8% of the deck width up to ratio 1.40 and 60.2% beyond, centred on
        // the card.
        int buttonWidth = ((screenHeight2 > screenWidth2 ? (screenHeight2 << 14) / screenWidth2 : (screenWidth2 << 14) / screenHeight2) <= 22937 ? 588 : 602) * width / 1000;
        int buttonX = x + (width - buttonWidth) / 2;
        int baseHeight = width * 123 / 893;
        int actionTexH = gameEngine2.actionButton.getHeight();
        GameEngine gameEngine3 = GS60_Android_Main.game;
        int screenW = gameEngine3.screenWidth;
        int screenH = gameEngine3.screenHeight;
        // The label part of the height uses 20/60 of the texture height by default, 16/60 in
        // portrait and 26/60 in landscape up to ratio 1.40. baseHeight, 123/893 of the width, is
        // added to it.
        int textRatio = 20;
        if (screenW < screenH) {
            if ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937) {
                textRatio = 16;
            }
        } else if ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937) {
            textRatio = 26;
        }
        int buttonHeight = ((int) ((long) (actionTexH * textRatio / 60 << 14) * buttonScale >> 14) >> 14) + baseHeight;
        // The first button's centre lies at a fraction of the width over 893: 738 in landscape and
        // 767 in portrait up to 1.40, 790 and 801 beyond. secondY uses 901/911 and 945/943 in the
        // same way.
        int buttonCenterY = ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? screenW > screenH ? 738 : 767
                : screenW > screenH ? 790 : 801) * width / 893 + y;
        int halfHeight = buttonHeight / 2;
        int firstY = buttonCenterY - halfHeight;
        if ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937) {
            int labelInset = buttonHeight * 73 / 100;
        } else {
            int labelInset = buttonHeight * 81 / 120;
        }
        int inset = buttonWidth * 88 / 100;
        if (gameEngine3.actionButton == null || !gameEngine3.actionButton.isLoaded()) {
            if (GS60_Android_Main.game.actionButton == null) GS60_Android_Main.game.actionButton = new BitmapTexture();
            GS60_Android_Main.game.actionButton.load("/m2_action_btn.png");
        }

        // Store button size for the portrait layout
        playButtonWidth = buttonWidth;
        playButtonHeight = buttonHeight;
        GameEngine gameEngine4 = GS60_Android_Main.game;
        int screenHeight4 = gameEngine4.screenHeight;
        int screenWidth4 = gameEngine4.screenWidth;
        int secondY = ((screenHeight4 > screenWidth4 ? (screenHeight4 << 14) / screenWidth4 : (screenWidth4 << 14) / screenHeight4) <= 22937 ? screenWidth4 > screenHeight4 ? 901 : 911
                : screenWidth4 > screenHeight4 ? 945 : 943) * width / 893 + y - halfHeight;
        if (draw) {
            // A saved game gives Resume (17100) and New Game (17101) stacked. Otherwise a single
            // Play, also 17101, is centred between the two slots.
            if (gameEngine4.cardFaceUp[gameEngine4.gameIndex]) {
                gameEngine4.drawFilledButton("Resume", 17100, 50, buttonX, firstY, buttonWidth, buttonHeight, inset, 0, 0, true, true, 16115065, 16777215);
                int labelHeight = buttonHeight * 700 / 1000;
                GS60_Android_Main.game.drawFilledButton("New Game", 17101, 50, buttonX, secondY, buttonWidth, buttonHeight, inset, 0, -buttonHeight * 25 / 1000, true, true,
                        16115065, 16777215);
            } else {
                gameEngine4.drawFilledButton("Play", 17101, 50, buttonX, (firstY + secondY) / 2, buttonWidth, buttonHeight, inset, 0, -buttonHeight * 25 / 1000, true, true,
                        16115065, 16777215);
            }
            GameEngine gameEngine5 = GS60_Android_Main.game;
            // While shopOpen or busy, a rotating icon of 20% of the width is drawn at the card's
            // centre.
            if (gameEngine5.shopOpen || gameEngine5.busy) {
                int iconSize = width * 2 / 10;
                BitmapTexture icon = gameEngine5.iconImage;
                int centerX = x + width / 2;
                int halfIcon = iconSize / 2;
                gameEngine5.drawRotatedSprite(icon, centerX - halfIcon, result / 2 + y - halfIcon, iconSize, iconSize, 16777215, 0);
            }
        }
        return result;
    }

    /**
     * Returns the drawn height, derived from the texture aspect when height is 0. A downloaded
     * promo image is preferred over the bundled one, but both use one field, so a loaded texture
     * stays until releaseImages.
     */
    public int drawPromo(boolean draw, int x, int y, int width, int height, boolean scaleWidth) {
        // Downloaded promo art takes precedence over the bundled one
        if (AssetRegistry.hasAsset("/dl_home_promo_area.png")) {
            if (this.promoImage == null || !this.promoImage.isLoaded()) {
                if (this.promoImage == null) this.promoImage = new BitmapTexture();
                this.promoImage.load("/dl_home_promo_area.png");
            }
        } else {
            if (this.promoImage == null || !this.promoImage.isLoaded()) {
                if (this.promoImage == null) this.promoImage = new BitmapTexture();
                this.promoImage.load("/m2_home_promo_area.png");
            }
        }

        int w = this.promoImage.getWidth();
        int h = this.promoImage.getHeight();
        if (height == 0) {
            height = width * h / w;
        }
        if (draw) {
            // With scaleWidth set, the promo carries tap id 17104, which onTick sends to
            // openShop(true). It also gets the thumbnail frame and theme button.
            GS60_Android_Main.game.drawSprite(x, y, w, h, x, y, width, height, scaleWidth ? 17104 : 0, 50, 0);
            if (scaleWidth) {
                if (this.thumbnailFrame == null || !this.thumbnailFrame.isLoaded()) {
                    if (this.thumbnailFrame == null) this.thumbnailFrame = new BitmapTexture();
                    this.thumbnailFrame.load("/m2_theme_thumbnail_frame.png");
                }
                // The frame is drawn as wide as the promo texture, with its height from the
                // frame's own aspect.
                int frameH = this.thumbnailFrame.getHeight() * w / this.thumbnailFrame.getWidth();
                Renderer renderer = GS60_Android_Main.game.renderer;
                BitmapTexture frame = this.thumbnailFrame;
                GS60_Android_Main.game.renderer.drawQuadTextured(frame,
                        x << 14, y << 14,
                        x + w << 14, y << 14,
                        x << 14, y + frameH << 14,
                        x + w << 14, y + frameH << 14,
                        0, 0, frame.getWidth() << 14, this.thumbnailFrame.getHeight() << 14, 16777215, 0, 0, 0);
            }
            GS60_Android_Main.game.renderer.drawTexture(this.promoImage, x, y, 16777215, 0);

            if (scaleWidth) {
                // Draw theme button
                if (this.thumbnailButton == null || !this.thumbnailButton.isLoaded()) {
                    if (this.thumbnailButton == null) this.thumbnailButton = new BitmapTexture();
                    this.thumbnailButton.load("/m2_theme_thumbnail_button.png");
                }
                // The theme button sits at 28.9% and 54.8% of the promo texture width and is 66.8%
                // of it wide, with its height from its own aspect.
                int buttonX = x + w * 289 / 1000;
                int buttonY = y + w * 548 / 1000;
                int buttonW = w * 668 / 1000;
                int buttonH = this.thumbnailButton.getHeight() * buttonW / this.thumbnailButton.getWidth();
                BitmapTexture button = this.thumbnailButton;

                GS60_Android_Main.game.renderer.drawQuadTextured(button,
                        buttonX << 14, buttonY << 14,
                        buttonX + buttonW << 14, buttonY << 14,
                        buttonX << 14, buttonY + buttonH << 14,
                        buttonX + buttonW << 14, buttonY + buttonH << 14,
                        0, 0, button.getWidth() << 14, this.thumbnailButton.getHeight() << 14, 16777215, 0, 0, 0);
            }
            GS60_Android_Main.game.renderer.popMatrix();
        }
        return height;
    }

    /**
     * Lays out the landscape side column at X maxStreak, panelSize wide. It measures the bottom
     * row, promo and box, shares the rest of the height into gaps, and then draws a divider, the
     * box, the promo and a second divider.
     */
    public void drawSidePanel(boolean draw) {
        GameEngine gameEngine = GS60_Android_Main.game;
        int panelSize = gameEngine.panelSize;

        // The promo width is panelSize * 484 / 512 * 646 / 626. For a panelSize of 512 that is
        // 484, then 499.
        int scaledPromoW = panelSize * 484 / 512 * 646 / 626;
        // drawBottomButtons uses its second argument as the allowed row width and its third as the
        // bottom edge. The row here is as wide as the promo, and its top comes back as buttonsTop.
        int buttonsTop = drawBottomButtons(gameEngine.maxStreak + (panelSize - scaledPromoW) / 2, scaledPromoW, gameEngine.screenHeight - gameEngine.autoPlay2, 80, false, false, draw);
        int contentH = drawPromo(false, 0, 0, scaledPromoW, 0, true) + drawFacebookBox(false, 0, 0, panelSize, 0);

        // Share the free height between the gaps
        GameEngine gameEngine2 = GS60_Android_Main.game;
        int top = gameEngine2.autoPlay2 + gameEngine2.panelHeight;
        // The free height between the top bar and the button row is cut into five parts. The top
        // gap takes two, with the first divider in its middle, and one part separates the box from
        // the promo.
        int gapH = (buttonsTop - top - contentH) / 5;
        int gap = gapH * 2;
        int panelX = gameEngine2.maxStreak;
        int size = gameEngine2.panelSize;
        int centerX = panelX + size / 2;
        int dividerWidth = size * 90 / 100;
        int halfGap = gap / 2;
        gameEngine2.drawDivider(true, false, centerX, top + halfGap, dividerWidth, 12299158);
        int boxY = top + gap;
        GameEngine gameEngine3 = GS60_Android_Main.game;
        int promoY = gapH + (boxY + drawFacebookBox(true, gameEngine3.maxStreak + (gameEngine3.panelSize - panelSize) / 2, boxY, panelSize, 0));
        if (GS60_Android_Main.game.dividerImage == null || !GS60_Android_Main.game.dividerImage.isLoaded()) {
            if (GS60_Android_Main.game.dividerImage == null) GS60_Android_Main.game.dividerImage = new BitmapTexture();
            GS60_Android_Main.game.dividerImage.load("/m2_divider.png");
        }
        int dividerTexW = GS60_Android_Main.game.dividerImage.getWidth();
        int dividerH = GS60_Android_Main.game.dividerImage.getHeight() * dividerWidth / dividerTexW;

        GameEngine gameEngine4 = GS60_Android_Main.game;
        int promoBottom = promoY + drawPromo(true, gameEngine4.maxStreak + (gameEngine4.panelSize - scaledPromoW) / 2, promoY, scaledPromoW, 0, true);
        // The second divider sits half a gap below the promo, raised by a quarter of its own
        // height.
        GS60_Android_Main.game.drawDivider(true, true, centerX, promoBottom + halfGap - dividerH / 4, dividerWidth, 12299158);
    }

    /**
     * Draws the profile bar, then the landscape pair or the portrait layout, then the highlight
     * frame on top.
     */
    public void drawScreen(boolean draw) {
        boolean highlight = highlightActive;
        boolean showTooltip = false;
        boolean drawH;
        if (highlight) {
            GameEngine gameEngine = GS60_Android_Main.game;
            int screenHeight = gameEngine.screenHeight;
            int screenWidth = gameEngine.screenWidth;
            // On screens past ratio 1.40, the profile panel is drawn with false while the
            // highlight is on.
            if ((screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight) > 22937) {
                drawH = false;
            } else {
                drawH = true;
            }
        } else {
            drawH = true;
        }

        // Draw profile panel (top)
        GS60_Android_Main.game.drawProfilePanel(drawH, false);

        GameEngine gameEngine = GS60_Android_Main.game;
        // showTooltip just holds width > height here, and it is copied into landscape.
        if (gameEngine.screenWidth > gameEngine.screenHeight) {
            showTooltip = true;
        }
        landscape = showTooltip;

        if (showTooltip) {
            drawSidePanel(draw);
            drawMainPanel();
        } else {
            drawPortraitLayout(draw);
        }

        if (highlightActive) {
            GameEngine gameEngine2 = GS60_Android_Main.game;
            int gridFillX = highlightX;
            int gridFillY = highlightY;
            int gridFillW = highlightWidth;
            int gridFillH = highlightHeight;
            int screenHeight = gameEngine2.screenHeight;
            int screenWidth = gameEngine2.screenWidth;
            // The last argument is 38% of the frame height up to ratio 1.40, and beyond that 45%
            // in landscape and 42% in portrait.
            gameEngine2.drawHighlightFrame(gridFillX, gridFillY, gridFillW, gridFillH,
                    ((screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight) <= 22937 ? 38 : screenWidth > screenHeight ? 45 : 42) * gridFillH / 100);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the two images held by commandHandler and resets touch state. This screen's own
        // textures are released in onLevelStart through releaseImages.
        BitmapTexture firstImage = GS60_Android_Main.game.commandHandler.topImage;
        if (firstImage != null) firstImage.release();
        BitmapTexture secondImage = GS60_Android_Main.game.commandHandler.bottomImage;
        if (secondImage != null) secondImage.release();
        GS60_Android_Main.game.resetTouchState();
    }

    @Override
    public void onLevelStart(int levelStart) {
        // Textures are freed on every call, and any later draw loads them again.
        releaseImages();

        if (levelStart != 0) {
            GS60_Android_Main.game.clearSlotGraphics(0);
        }

        // For 1, a highlight still showing is switched off, and gdprConsentState.accept runs
        // unless the streak screen is both active and opened. boardState.expanded is cleared in
        // either case.
        if (levelStart == 1) {
            if (highlightActive) {
                highlightActive = false;
                GameEngine gameEngine = GS60_Android_Main.game;
                // gdprConsentState is finished unless the board view is both the active screen and shown.
                if (gameEngine.activeScreen != gameEngine.streakState || !gameEngine.streakState.opened) {
                    gameEngine.gdprConsentState.accept();
                }
            }

            GS60_Android_Main.game.boardState.expanded = false;
        }

        GS60_Android_Main.game.updateMusic();
    }

    @Override
    public void onTick(int controlIndex) {
        // Code 2 stands for the pending dialog. It is replaced by pendingDialogId before any
        // check, so later tests for 2 match only a pendingDialogId of 2.
        if (controlIndex == 2) {
            controlIndex = GS60_Android_Main.game.pendingDialogId;
        }

        // Let the player skip a running transition
        GameEngine gameEngine = GS60_Android_Main.game;
        // While playerState.state is nonzero, these ids only request a skip and every other id is
        // ignored. startTime keeps the time of the first request.
        if (gameEngine.playerState.state != 0 && (controlIndex == 2 || controlIndex == 3 || controlIndex == 17112)) {
            if (!gameEngine.playerState.closing) {
                gameEngine.playerState.closing = true;
                gameEngine.playerState.startTime = (int) SystemClock.uptimeMillis();
            }
            return;
        }

        // Handle info card
        if (gameEngine.backgroundRenderer.isShowing()) {
            if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
                GS60_Android_Main.game.backgroundRenderer.handleEvent(controlIndex);
            }
            return;
        }

        GameEngine engine = GS60_Android_Main.game;
        // An animating contextState, or id 17128, takes the event instead of the buttons below.
        if (engine.contextState.animState != 0 || controlIndex == 17128) {
            engine.contextState.onEvent(controlIndex);
            return;
        }

        if (controlIndex == 53005) {
            engine.contextState.setState(5);
        } else if (controlIndex == 17111) {
            // Previous game
            engine.clearCell(0, engine.gameIndex, true);
            GameEngine next;
            do {
                next = GS60_Android_Main.game;
            } while (!next.isValidFlag(next.gameIndex = (short) ((next.gameIndex + 16 - 1) % 16)));
        } else if (controlIndex == 17110) {
            // Next game
            engine.clearCell(0, engine.gameIndex, true);
            GameEngine next;
            do {
                next = GS60_Android_Main.game;
            } while (!next.isValidFlag(next.gameIndex = (short) ((next.gameIndex + 1) % 16)));
        } else if (controlIndex == 17107) {
            // Settings button
            engine.musicPlayer.playSound(engine.buttonUndo, 1, 0);
            GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
            MainMenuScreen mainMenuScreen = GS60_Android_Main.game.foundationPile;
            mainMenuScreen.savedScreenState = 0;
            mainMenuScreen.previousScreen = this;
            GS60_Android_Main.game.switchCanvas(mainMenuScreen);
        } else if (controlIndex == 17105) {
            // More games button
            engine.musicPlayer.playSound(engine.buttonUndo, 1, 0);
            // With no network, a popup is shown. Otherwise shopOpen is set and gmgUrl is opened
            // when it is longer than one character, with a store search URL as the fallback.
            if (HttpConnector.getNetworkType() == 0) {
                showNoNetworkDialog();
            } else {
                GS60_Android_Main.game.shopOpen = true;
                if (GS60_Android_Main.game.gmgUrl != null && GS60_Android_Main.game.gmgUrl.length() > 1) {
                    GS60_Android_Main.activity.openBrowser(GS60_Android_Main.game.gmgUrl);
                } else {
                    // Fall back to the publisher's store page
                    GS60_Android_Main.activity.openBrowser(new String("market://search?q=pub:%22Example%20Studio%22"));
                }
            }
        } else if (controlIndex == 17106) {
            // Stickers button
            engine.musicPlayer.playSound(engine.buttonUndo, 1, 0);
            // Starts the sticker view at its first entry.
            GS60_Android_Main.game.streakState.currentIndex = 0;
            GS60_Android_Main.game.openStickers();
        } else if (controlIndex == 1102) {
            engine.tryLock(2);
        } else if (controlIndex >= 1103 && controlIndex <= 1119) {
            engine.timerState = controlIndex - 1103;
            engine.markDirty();
        } else if (controlIndex == 17113) {
            // Daily 3 highlight tapped
            engine.hintActive = true;
            engine.markDirty();
        } else if (controlIndex == 17114) {
            engine.tryLock(8);
        } else if (controlIndex == 1096) {
            // Ends the ads-removed overlay, which is drawn only while musicPlaying is true.
            engine.musicPlaying = false;
        } else if (controlIndex == 17101) {
            // Play / New game
            engine.refreshSlots(false, false);
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
            GS60_Android_Main.game.helpCanvas.gameTypeId = 5;
            GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
        } else if (controlIndex == 17100) {
            // Resume
            engine.resetBoard(true);
        } else if (controlIndex == 17102) {
            // See all games
            engine.setBounds(4, 300, 0, 0, 0, 0, 0);
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
            GS60_Android_Main.game.gameScreenState.parentScreen = GS60_Android_Main.game.activeScreen;
            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.gameScreenState);
        } else if (controlIndex == 17103 || controlIndex == 17104) {
            // Store buttons
            openShop(controlIndex == 17104);
        } else if (controlIndex == 17108 || controlIndex == 17109) {
            // While engine.enabled is set, the ids 17108/17109, as well as 1087 and openShop, only
            // show statusText.
            if (engine.enabled) {
                engine.showMessage(engine.statusText);
                return;
            }

            if (HttpConnector.getNetworkType() == 0) {
                showNoNetworkDialog();
            } else {
                GS60_Android_Main.game.contextState.setState(10);
                GS60_Android_Main.game.contextState.mode = 1;
            }
        } else if (controlIndex == 17124) {
            // Invite friends
            if (engine.animator.hasSession()) {
                GS60_Android_Main.game.animator.sendGameRequest("Solitaire is more fun with friends!", "Invite friend title");
            }
        } else if (controlIndex == 1087) {
            // Leaderboards
            if (engine.enabled) {
                engine.showMessage(engine.statusText);
                return;
            }
            engine.musicPlayer.playSound(engine.buttonUndo, 1, 0);
            GS60_Android_Main.game.boardState.open(1);
        }
    }

    @Override
    public void onReset() {
        // Runs the screen's update: it triggers automatic moves, music and store prompts, runs the
        // layout pass through drawScreen(false), draws the popup or background, and redraws. Code
        // 6 being positive also ticks streakState first.
        if (GS60_Android_Main.game.getValueAt(6) > 0) {
            GS60_Android_Main.game.streakState.tick();
        }
        GS60_Android_Main.game.computeLayout();
        autoStarted = false;
        // A successful auto start takes the place of the pending action and the free-slot search
        // for this call.
        if (!(autoStarted = shouldAutoStart())) {
            GameEngine gameEngine = GS60_Android_Main.game;
            if (!gameEngine.whatsNewDue && gameEngine.playerState.state == 0 && gameEngine.pendingAction != 0) {
                handlePendingAction();
            }
        }

        if (!autoStarted) {
            GameEngine gameEngine = GS60_Android_Main.game;
            if (!gameEngine.whatsNewDue && gameEngine.playerState.state == 0) {
                gameEngine.findFreeSlot(true, false, 4);
            }
        }

        // Start the menu music after a few frames
        musicCheck: {
            // With a network, the countdown restarts at 3 until the daily data has loaded and
            // nothing blocks it. It starts the music on reaching 0 and resets on the next call.
            // Without a network, it only counts down, so it reaches 0 once.
            if (HttpConnector.getNetworkType() != 0) {
                GameEngine gameEngine = GS60_Android_Main.game;
                if (!gameEngine.dailyReturnLoaded || autoStarted || gameEngine.paused || musicDelay <= 0) {
                    musicDelay = 3;
                    break musicCheck;
                }
            }
            if (--musicDelay == 0) {
                GameEngine gameEngine = GS60_Android_Main.game;
                // fgCountValue set to 1 marks the menu music as playing, so later zeros do not
                // restart it.
                if (gameEngine.fgCountValue != 1) {
                    gameEngine.musicPlayer.stopMusic();
                    GameEngine gameEngine2 = GS60_Android_Main.game;
                    gameEngine2.fgCountValue = 1;
                    gameEngine2.musicPlayer.startMusic("/menu_music");
                }
            }
        }

        GameEngine gameEngine = GS60_Android_Main.game;
        if (gameEngine.statsEnabled) {
            gameEngine.gameStats.sendSync(1);
        }
        GS60_Android_Main.game.updateHud();
        // The HUD flags are set to 15 for this pass, and the saved value is restored near the end.
        int savedFlags = GS60_Android_Main.game.setHudFlags(15, false);
        if (GS60_Android_Main.game.gameState.isBannerShowing()) {
            GS60_Android_Main.game.drawSlot(128);
        }
        GameEngine gameEngine2 = GS60_Android_Main.game;
        int screenWidth = gameEngine2.screenWidth;
        int screenHeight = gameEngine2.screenHeight;
        // Same long-over-short ratio as in onProgress, recomputed in case the screen size changed.
        aspectRatio = screenWidth > screenHeight ? (screenWidth << 14) / screenHeight : (screenHeight << 14) / screenWidth;

        drawScreen(false);
        GS60_Android_Main.game.boardState.updateTimers();
        if (GS60_Android_Main.game.contextState.animState != 0) {
            GS60_Android_Main.game.contextState.updateFrame();
        }
        GameEngine gameEngine3 = GS60_Android_Main.game;
        // The what's-new popup starts only after entryPending clears. Clearing whatsNewDue makes
        // it start once.
        if (!gameEngine3.entryPending && gameEngine3.whatsNewDue) {
            gameEngine3.whatsNewDue = false;
            gameEngine3.playerState.start(1);
        }

        GameEngine gameEngine4 = GS60_Android_Main.game;
        if (gameEngine4.playerState.state != 0) {
            gameEngine4.playerState.drawPopup();
        } else {
            gameEngine4.backgroundRenderer.render();
        }
        GameEngine gameEngine5 = GS60_Android_Main.game;
        if (!gameEngine5.paused && gameEngine5.contextState.animState == 0 && !gameEngine5.backgroundRenderer.isShowing()) {
            GameEngine gameEngine6 = GS60_Android_Main.game;
            if (!gameEngine6.boardState.visible && gameEngine6.playerState.state == 0 && !gameEngine6.whatsNewDue && !gameEngine6.entryPending && !autoStarted
                    && gameEngine6.dailyReturnReady && !gameEngine6.dealing && HttpConnector.getNetworkType() != 0) {
                GameEngine gameEngine7 = GS60_Android_Main.game;
                int seenVersion = gameEngine7.dataFlags;
                int currentVersion = gameEngine7.storeAdVersionCurrent;
                // The store ad shows once for each new storeAdVersionCurrent, because dataFlags
                // keeps the last version shown. It waits until nothing else is on screen, a
                // network is present and no auto start happened.
                if (seenVersion < currentVersion) {
                    gameEngine7.dataFlags = currentVersion;
                    gameEngine7.contextState.setState(14);
                }
            }
        }

        GS60_Android_Main.game.setHudFlags(savedFlags, true);
        if (swiping) {
            GameEngine gameEngine6 = GS60_Android_Main.game;
            if (16 < gameEngine6.animStep) {
                gameEngine6.animStep = 16;
            }
        }

        GameEngine gameEngine6 = GS60_Android_Main.game;
        if (gameEngine6.pendingStart) {
            gameEngine6.startGame();
        }

        GS60_Android_Main.game.animator.update();
        GS60_Android_Main.game.redrawScreen();
        checkInactivity();
    }

    @Override
    public void onProgress(int controlIndex) {
        // Prepares state on entry. Code 1 also sets up the highlight, the game type, the timing
        // base and the history move.
        resetTimer();
        GS60_Android_Main.game.updateMusic();
        swiping = false;
        entered = true;
        if (GS60_Android_Main.game.backgroundRenderer != null) {
            GS60_Android_Main.game.backgroundRenderer.active = false;
        }
        onShow();
        GameEngine gameEngine = GS60_Android_Main.game;
        if (!gameEngine.storeLoaded) {
            gameEngine.loadStore();
        }

        musicDelay = 3;
        if (controlIndex == 1) {
            // highlightActive stays on if it was already set or if gdprConsentState is active. It
            // is prepared only when neither holds.
            if (!(highlightActive |= GS60_Android_Main.game.gdprConsentState.consumeAgreePrompt())) {
                GS60_Android_Main.game.gdprConsentState.promptIfNeeded();
            }
            GameEngine engine = GS60_Android_Main.game;
            // gameType is gameIndex + 1, so the zero case below arises only for a gameIndex of -1.
            // That case gets gameType 1 and undoCount 5.
            engine.gameType = engine.gameIndex + 1;
            int screenWidth = engine.screenWidth;
            int screenHeight = engine.screenHeight;
            aspectRatio = screenWidth > screenHeight ? (screenWidth << 14) / screenHeight : (screenHeight << 14) / screenWidth;
            startTime = (int) SystemClock.uptimeMillis();
            GameEngine engine2 = GS60_Android_Main.game;
            if (engine2.gameType == 0) {
                engine2.gameType = 1;
                engine2.undoCount = 5;
            }

            // Move the pending amount from slot 1 to slot 0
            long pending = (int) engine2.history.getValue(1);
            if (pending > 0L) {
                GS60_Android_Main.game.history.addValue(0, pending);
                GS60_Android_Main.game.history.addValue(1, -pending);
            }
        }

        GS60_Android_Main.game.refreshState();
        GameEngine engine = GS60_Android_Main.game;
        // lockHeld makes the switch to ftueFlipCards happen once. A running player state is finished
        // and reset at the same time.
        if (!engine.lockHeld) {
            engine.lockHeld = true;
            engine.setBounds(0, 100, 0, 0, 0, 0, 0);
            GameEngine engine3 = GS60_Android_Main.game;
            engine3.switchCanvas(engine3.ftueFlipCards);
            if (GS60_Android_Main.game.playerState.state != 0) {
                GS60_Android_Main.game.playerState.start(0);
                GS60_Android_Main.game.playerState.release();
                GameEngine engine4 = GS60_Android_Main.game;
                engine4.eventTimer = 17;
                engine4.whatsNewDue = false;
            }
        }

        // Runs after the possible switch to ftueFlipCards and clears pendingAction in every case.
        handlePendingAction();
    }

    @Override
    public void onSelect(int actionCode) {
        // The info card takes every action while it shows.
        if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
            GS60_Android_Main.game.backgroundRenderer.onTouch(actionCode);
            return;
        }

        // Codes 0 and 2 end any swipe. A code 0 can start a new one below.
        if (actionCode == 0 || actionCode == 2) {
            swiping = false;
        }

        GameEngine gameEngine = GS60_Android_Main.game;
        if (gameEngine.contextState.animState != 0) {
            gameEngine.contextState.handleKey(actionCode);
            return;
        }

        // No swipes while the streak message, a move animation or a player popup is up.
        if (gameEngine.timerState >= 0) {
            return;
        }

        if (gameEngine.moveAnimating || gameEngine.playerState.state != 0) {
            return;
        }

        if (actionCode == 0) {
            // Start a swipe when the press is on the deck card
            int pointerX = gameEngine.hintCount;
            if (pointerX >= arrowLeft && pointerX <= arrowRight) {
                int pointerY = gameEngine.offsetX;
                if (pointerY >= deckTop && pointerY <= deckBottom) {
                    swiping = true;
                    swipeStartX = pointerX;
                    nextSwipeTime = gameEngine.eventCount;
                    swipeCount = 0;
                }
            }
        } else if (actionCode == 1 && swiping) {
            // A step needs a drag of 15% of the arrow band. A 50–450 band gives 60 pixels. A drag
            // to the right goes to the previous game, and a drag to the left to the next.
            int threshold = (arrowRight - arrowLeft) * 15 / 100;
            int drag = gameEngine.pointerX - swipeStartX;

            if (gameEngine.eventCount - nextSwipeTime > 0 && (drag > threshold || drag < -threshold)) {
                if (drag > threshold) {
                    GameEngine next;
                    do {
                        next = GS60_Android_Main.game;
                    } while (!next.isValidFlag(next.gameIndex = (short) ((next.gameIndex + 16 - 1) % 16)));
                    swipeStartX += threshold;
                } else if (drag < -threshold) {
                    GameEngine next;
                    do {
                        next = GS60_Android_Main.game;
                    } while (!next.isValidFlag(next.gameIndex = (short) ((next.gameIndex + 1) % 16)));
                    swipeStartX -= threshold;
                }
                GameEngine engine = GS60_Android_Main.game;
                // The start point moves to the pointer, so each further step needs a fresh
                // threshold of drag.
                swipeStartX = engine.pointerX;
                int count = swipeCount;
                // First repeat waits longer than the following ones
                nextSwipeTime = engine.eventCount + (count == 0 ? 175 : 75);
                swipeCount = count + 1;
            }
        }
    }

    /**
     * Returns true only when it switches to the victory screen (streakState in mode 5). That needs
     * a pending victory and nothing else in progress. It may also set the top bit of cardPhase.
     */
    public boolean shouldAutoStart() {
        GameEngine gameEngine2 = GS60_Android_Main.game;
        boolean dailyFetchDone = !gameEngine2.entryPending && !gameEngine2.awaitingReply && gameEngine2.dailyReturnReady && gameEngine2.pendingAction == 0 && !gameEngine2.whatsNewDue && gameEngine2.playerState.state == 0;

        if (gameEngine2.gameGroup != 0 && HttpConnector.getNetworkType() != 0) {
            GameEngine gameEngine3 = GS60_Android_Main.game;
            int expiry = gameEngine3.kernelCount;
            // kernelCount holds a time in seconds since the epoch, with 0 meaning none. Once that
            // time is reached while online, gameGroup is nonzero and enabled is clear, bit 31 of
            // cardPhase is set.
            if (expiry != 0 && !gameEngine3.enabled && expiry - (int) (System.currentTimeMillis() / 1000L) <= 0) {
                GS60_Android_Main.game.cardPhase |= 0x80000000;
            }
        }

        if (dailyFetchDone && GS60_Android_Main.game.victoryPending) {
            GameEngine gameEngine3 = GS60_Android_Main.game;
            gameEngine3.victoryPending = false;
            gameEngine3.streakState.mode = 5;
            gameEngine3.setBounds(4, 300, 0, 0, 0, 0, 0);
            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.streakState);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the store on assetCache, returning to the active screen. freeItems sets pendingMask to
     * 15, otherwise 0. Nothing happens while cardIds is null, and enabled only shows statusText.
     */
    public void openShop(boolean freeItems) {
        if (GS60_Android_Main.game.enabled) {
            GS60_Android_Main.game.showMessage(GS60_Android_Main.game.statusText);
            return;
        }
        if (GS60_Android_Main.game.cardIds != null) {
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
            GS60_Android_Main.game.assetCache.openMode = 5;
            GS60_Android_Main.game.assetCache.scrollOffset = 0;
            GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
            GS60_Android_Main.game.assetCache.fromGame = false;
            GS60_Android_Main.game.assetCache.activePanel = GS60_Android_Main.game.activeScreen;
            GS60_Android_Main.game.assetCache.pendingMask = freeItems ? 15 : 0;
            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.assetCache);
            GS60_Android_Main.activity.logEvent("View_Content_Store", null, null);
        }
    }

    /**
     * Carries out one queued action and clears pendingAction whatever its value, so codes outside
     * 2–5 are dropped.
     */
    public void handlePendingAction() {
        switch (GS60_Android_Main.game.pendingAction) {
            case 2:
                // Resume a game
                GS60_Android_Main.game.gameScreenState.selectedLevel = GS60_Android_Main.game.launchGame - 100;
                GS60_Android_Main.game.gameIndex = (short) (GS60_Android_Main.game.gameScreenState.selectedLevel - 1);
                // Calling onLevelEnd and then onTick replays a tap on the Resume id.
                this.onLevelEnd(17100);
                this.onTick(17100);
                break;
            case 3:
                // Open the game list
                this.onLevelEnd(17102);
                this.onTick(17102);
                break;
            case 4:
                // Start a new game
                GS60_Android_Main.game.gameScreenState.selectedLevel = GS60_Android_Main.game.launchGame;
                GS60_Android_Main.game.gameIndex = (short) (GS60_Android_Main.game.gameScreenState.selectedLevel - 1);
                GS60_Android_Main.game.helpCanvas.gameTypeId = 5;
                GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
                break;
            case 5:
                // Open the store
                this.onLevelEnd(17104);
                this.onTick(17104);
                break;
        }

        GS60_Android_Main.game.pendingAction = 0;
    }

    /**
     * Fields are released but kept, so the load-if-needed checks see isLoaded false and load
     * again.
     */
    public void releaseImages() {
        if (promoImage != null) promoImage.release();
        if (thumbnailFrame != null) thumbnailFrame.release();
        if (thumbnailButton != null) thumbnailButton.release();
        if (facebookBox != null) facebookBox.release();
        if (facebookButton != null) facebookButton.release();
        if (unlockButton != null) unlockButton.release();
        if (titleImage != null) titleImage.release();
        if (deckImage != null) deckImage.release();
        if (deckDecor != null) deckDecor.release();
        if (arrowImage != null) arrowImage.release();
        if (extraImage != null) extraImage.release();
        if (orImage != null) orImage.release();
        if (daily3Highlight != null) daily3Highlight.release();
    }

    /**
     * Lays out the icon row and returns its top. x is the left edge of the allowed area, the
     * second argument its width, the third the bottom edge and height a percentage of panelHeight.
     * helpCanvas.buttonWidthScaled and panelCenterY are written before any drawing.
     */
    public int drawBottomButtons(int x, int y, int width, int height, boolean useSecondBox, boolean centerAll, boolean draw) {
        GameEngine gameEngine = GS60_Android_Main.game;
        int screenWidth = gameEngine.screenWidth;
        int screenHeight = gameEngine.screenHeight;
        int buttonH;
        // The base icon height is 130/768 of the height in landscape. In portrait it is 160/768 or
        // 230/768 of the width, by ratio. A 1080x1920 screen gives 1080 * 230 / 768 = 323.
        if (screenWidth > screenHeight) {
            buttonH = screenHeight * 130 / 768;
        } else {
            buttonH = screenWidth * ((screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight) <= 22937 ? 160 : 230) / 768;
        }

        if (GS60_Android_Main.game.shopButton == null || !GS60_Android_Main.game.shopButton.isLoaded()) {
            if (GS60_Android_Main.game.shopButton == null) GS60_Android_Main.game.shopButton = new BitmapTexture();
            GS60_Android_Main.game.shopButton.load("/m2_home_shop_button.png");
        }
        if (GS60_Android_Main.game.settingsButton == null || !GS60_Android_Main.game.settingsButton.isLoaded()) {
            if (GS60_Android_Main.game.settingsButton == null) GS60_Android_Main.game.settingsButton = new BitmapTexture();
            GS60_Android_Main.game.settingsButton.load("/m2_home_settings_button.png");
        }

        int shopButtonW = GS60_Android_Main.game.shopButton.getWidth() * buttonH / GS60_Android_Main.game.shopButton.getHeight();
        int settingsButtonW = GS60_Android_Main.game.settingsButton.getWidth() * buttonH / GS60_Android_Main.game.settingsButton.getHeight();
        // buttonCount and totalExtraW count the icons drawn: more games, stickers when code 6 is
        // positive, leaderboard, shop when centerAll is set, and settings. totalExtraW sums their
        // widths at height buttonH.
        int buttonCount;

        if (GS60_Android_Main.game.getValueAt(6) > 0) {
            if (GS60_Android_Main.game.stickersButton == null || !GS60_Android_Main.game.stickersButton.isLoaded()) {
                if (GS60_Android_Main.game.stickersButton == null) GS60_Android_Main.game.stickersButton = new BitmapTexture();
                GS60_Android_Main.game.stickersButton.load("/m2_home_stickers_button.png");
            }

            settingsButtonW += GS60_Android_Main.game.stickersButton.getWidth() * buttonH / GS60_Android_Main.game.stickersButton.getHeight();
            buttonCount = 2;
        } else {
            buttonCount = 1;
        }
        ++buttonCount;

        if (GS60_Android_Main.game.gmgButton == null || !GS60_Android_Main.game.gmgButton.isLoaded()) {
            if (GS60_Android_Main.game.gmgButton == null) GS60_Android_Main.game.gmgButton = new BitmapTexture();
            GS60_Android_Main.game.gmgButton.load("/m2_home_gmg_button.png");
        }

        int gmgButtonExtra = settingsButtonW + GS60_Android_Main.game.gmgButton.getWidth() * buttonH / GS60_Android_Main.game.gmgButton.getHeight();
        ++buttonCount;

        if (GS60_Android_Main.game.leaderboardButton == null || !GS60_Android_Main.game.leaderboardButton.isLoaded()) {
            if (GS60_Android_Main.game.leaderboardButton == null) GS60_Android_Main.game.leaderboardButton = new BitmapTexture();
            GS60_Android_Main.game.leaderboardButton.load("/m2_home_leaderboard_button.png");
        }

        int totalExtraW = gmgButtonExtra + GS60_Android_Main.game.leaderboardButton.getWidth() * buttonH / GS60_Android_Main.game.leaderboardButton.getHeight();

        if (centerAll) {
            totalExtraW += shopButtonW;
            ++buttonCount;
        }

        // Scale the row to the requested height, shrink it if it is wider than allowed
        GameEngine engine = GS60_Android_Main.game;
        // 14-bit scale from buttonH to height% of panelHeight. A panelHeight of 200 at 110% with
        // buttonH 323 gives (220 << 14) / 323 = 11159.
        int scale = (engine.panelHeight * height / 100 << 14) / buttonH;
        int sw = engine.screenWidth;
        int sh = engine.screenHeight;
        // The spacing is 0 in landscape, and 37% or 25% of buttonH in portrait. After the
        // decrement, buttonCount is the number of gaps, at least 2, so the division by it below is
        // safe.
        int buttonHPx = (sw > sh ? buttonH * 0
                : (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? buttonH * 37 : buttonH * 25) / 100;
        --buttonCount;
        int rowWidth = buttonCount * buttonHPx + totalExtraW;
        if (scale * rowWidth >> 14 <= y) {
            int altSpacing = (sw > sh ? buttonH * 0
                    : (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? buttonH * 37 : buttonH * 25) / 100;
            if ((buttonCount * altSpacing + totalExtraW) * scale >> 14 <= y) {
                buttonHPx = altSpacing;
            }
        } else {
            // A row wider than the allowed width is scaled down to fit it exactly.
            scale = (y << 14) / rowWidth;
        }
        // The padding, a quarter of the shop icon width, is spread evenly into each step between
        // icons.
        int padding = shopButtonW * 18 / 72 * scale + 8192 >> 14;
        int fullWidth = totalExtraW + buttonCount * buttonHPx + padding;
        int step = padding / buttonCount + buttonHPx;
        // The row sits so that 105% of the scaled icon height ends at the bottom edge.
        int top = width - (buttonH * 105 / 100 * scale + 8192 >> 14);
        // Glow scales of 165% and 150% in portrait, by ratio, and 127% in landscape, in 14-bit
        // fixed point.
        int glowScale = ((sw < sh ? (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? 165 : 150 : 127) << 14) / 100;
        // Centres the row's scaled full width on x plus half the allowed width.
        int left = x + y / 2 - (fullWidth * scale / 2 + 8192 >> 14);
        int iconOffset;
        if (sw < sh) {
            iconOffset = sh * -24 / 1536;
        } else {
            iconOffset = 0;
        }
        int scaledH = buttonH * scale + 8192 >> 14;
        PregameScreen helpCanvas = engine.helpCanvas;
        // drawPortraitLayout reads buttonWidthScaled and panelCenterY after calling this method, to place
        // the deck above the row.
        helpCanvas.buttonWidthScaled = (int) ((long) (scaledH << 14) * glowScale >> 14) >> 14;
        helpCanvas.panelCenterY = top + scaledH / 2 + ((int) ((long) (iconOffset << 14) * scale >> 14) >> 14);

        if (draw) {
            return top;
        }

        // More games button
        int gmgW = engine.gmgButton.getWidth() * buttonH / GS60_Android_Main.game.gmgButton.getHeight();
        int gmgScaledW = gmgW * scale + 8192 >> 14;
        // The glow spreads half the extra height of the glow-scaled icon above and below it. A
        // 200-pixel icon at 150% gets 50 on each side.
        int gmgGlow = ((scaledH * glowScale + 8192 >> 14) - scaledH) / 2;
        // Icons are drawn left to right with ids 17105 (more games), 17106 (stickers), 1087
        // (leaderboard), 17103 (shop) and 17107 (settings). Each one advances the X by its scaled
        // width plus one step.
        GS60_Android_Main.game.drawSpriteFull(0, 0, gmgW, buttonH, left, top, gmgScaledW, scaledH, 17105, 150, gmgGlow, left, gmgScaledW, top - gmgGlow, scaledH + gmgGlow * 2);
        GS60_Android_Main.game.drawButton(1, 0, iconOffset, gmgW, buttonH, glowScale, false);
        int cursorX = left + (scale * (step + gmgW) + 8192 >> 14);
        GS60_Android_Main.game.renderer.popMatrix();

        if (GS60_Android_Main.game.getValueAt(6) > 0) {
            // Stickers button
            int stickersW = GS60_Android_Main.game.stickersButton.getWidth() * buttonH / GS60_Android_Main.game.stickersButton.getHeight();
            int stickersScaledW = stickersW * scale + 8192 >> 14;
            int stickersGlow = ((scaledH * glowScale + 8192 >> 14) - scaledH) / 2;
            GS60_Android_Main.game.drawSpriteFull(0, 0, stickersW, buttonH, cursorX, top, stickersScaledW, scaledH, 17106, 150, stickersGlow, cursorX, stickersScaledW, top - stickersGlow,
                    scaledH + stickersGlow * 2);
            GameEngine engine3 = GS60_Android_Main.game;
            boolean hasNewStickers;
            if (engine3.getValueAt(6) > 0 && GS60_Android_Main.game.streakState.featureEnabled && GS60_Android_Main.game.streakState.current != null
                    && GS60_Android_Main.game.streakState.anyUnlocked) {
                hasNewStickers = true;
            } else {
                hasNewStickers = false;
            }
            engine3.drawButton(2, 0, iconOffset, stickersW, buttonH, glowScale, hasNewStickers);
            cursorX += scale * (step + stickersW) + 8192 >> 14;
            GS60_Android_Main.game.renderer.popMatrix();
        }

        // Leaderboard button
        int leaderboardW = GS60_Android_Main.game.leaderboardButton.getWidth() * buttonH / GS60_Android_Main.game.leaderboardButton.getHeight();
        int leaderboardScaledW = leaderboardW * scale + 8192 >> 14;
        int leaderboardGlow = ((scaledH * glowScale + 8192 >> 14) - scaledH) / 2;
        GS60_Android_Main.game.drawSpriteFull(0, 0, leaderboardW, buttonH, cursorX, top, leaderboardScaledW, scaledH, 1087, 150, leaderboardGlow, cursorX, leaderboardScaledW,
                top - leaderboardGlow, scaledH + leaderboardGlow * 2);
        GameEngine engine4 = GS60_Android_Main.game;
        // The leaderboard icon is marked until leaderboardSeen is set, and the shop icon while
        // shopItemsSeen is below shopItemsTotal.
        engine4.drawButton(3, 0, iconOffset, leaderboardW, buttonH, glowScale, !engine4.leaderboardSeen);
        int nextX = cursorX + (scale * (leaderboardW + step) + 8192 >> 14);
        GS60_Android_Main.game.renderer.popMatrix();

        if (centerAll) {
            // Shop button
            int shopW = GS60_Android_Main.game.shopButton.getWidth() * buttonH / GS60_Android_Main.game.shopButton.getHeight();
            int shopScaledW = shopW * scale + 8192 >> 14;
            int shopGlow = ((scaledH * glowScale + 8192 >> 14) - scaledH) / 2;
            GS60_Android_Main.game.drawSpriteFull(0, 0, shopW, buttonH, nextX, top, shopScaledW, scaledH, 17103, 150, shopGlow, nextX, shopScaledW, top - shopGlow,
                    scaledH + shopGlow * 2);
            GameEngine engine5 = GS60_Android_Main.game;
            engine5.drawButton(4, 0, iconOffset, shopW, buttonH, glowScale, engine5.shopItemsSeen < engine5.shopItemsTotal);
            nextX += scale * (step + shopW) + 8192 >> 14;
            GS60_Android_Main.game.renderer.popMatrix();
        }

        // Settings button
        int settingsW = GS60_Android_Main.game.settingsButton.getWidth() * buttonH / GS60_Android_Main.game.settingsButton.getHeight();
        int settingsScaledW = settingsW * scale + 8192 >> 14;
        int settingsGlow = ((scaledH * glowScale + 8192 >> 14) - scaledH) / 2;
        GS60_Android_Main.game.drawSpriteFull(0, 0, settingsW, buttonH, nextX, top, settingsScaledW, scaledH, 17107, 150, settingsGlow, nextX, settingsScaledW, top - settingsGlow,
                scaledH + settingsGlow * 2);
        GS60_Android_Main.game.drawButton(6, 0, iconOffset, settingsW, buttonH, glowScale, false);
        GS60_Android_Main.game.renderer.popMatrix();
        return top;
    }

    /**
     * Lays out the portrait screen: top-bar title, bottom icon row, then the deck, "or" divider
     * and See All button. The deck shrinks to fit above the row. Content is drawn when draw is
     * false, the value drawScreen(false) passes.
     */
    public void drawPortraitLayout(boolean draw) {
        GameEngine gameEngine = GS60_Android_Main.game;
        int screenHeight = gameEngine.screenHeight;
        int screenWidth = gameEngine.screenWidth;
        if (screenHeight > screenWidth) {
            int longAxis = (screenHeight << 14) / screenWidth;
        } else {
            int longAxis = (screenWidth << 14) / screenHeight;
        }
        boolean drawContent = !draw;
        boolean pointerInside = true;

        if (!draw) {
            int titleHeight = gameEngine.panelHeight;
            int screenPadding = gameEngine.autoPlay2;
            int cardWidth = titleHeight * 11 / 169 + screenPadding;
            boolean showTitle;
            if (highlightActive) {
                // Up to ratio 1.40 the frame is 95% of maxStreak wide and centred on half of it.
                // Beyond that it is 95% of the screen width, centred on the screen.
                if ((screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight) <= 22937) {
                    int panelX = gameEngine.maxStreak;
                    int frameWidth = highlightWidth = panelX * 95 / 100;
                    highlightHeight = titleHeight * 105 / 100;
                    highlightX = panelX / 2 - frameWidth / 2;
                    highlightY = screenPadding;
                } else {
                    int frameWidth = highlightWidth = screenWidth * 95 / 100;
                    highlightHeight = titleHeight * 189 / 191;
                    highlightX = screenWidth / 2 - frameWidth / 2;
                    highlightY = screenPadding;
                }
                showTitle = false;
            } else {
                showTitle = true;
            }

            drawTitle(showTitle, cardWidth, screenPadding, titleHeight, false);
        }

        // Bottom row of buttons
        GameEngine gameEngine2 = GS60_Android_Main.game;
        int screenHeight2 = gameEngine2.screenHeight;
        int screenWidth2 = gameEngine2.screenWidth;
        int heightPercent = (screenHeight2 > screenWidth2 ? (screenHeight2 << 14) / screenWidth2 : (screenWidth2 << 14) / screenHeight2) <= 22937 ? 95 : 110;
        int margin;
        if ((screenHeight2 > screenWidth2 ? (screenHeight2 << 14) / screenWidth2 : (screenWidth2 << 14) / screenHeight2) <= 22937) {
            margin = screenWidth2 * 170 / 1000;
        } else {
            margin = screenWidth2 / 20;
        }
        // This call must run before helpCanvas.buttonWidthScaled and panelCenterY are read below. The margin
        // is 17% of the width up to a ratio of 1.40 and 5% beyond.
        drawBottomButtons(margin, screenWidth2 - margin * 2, screenHeight2 - gameEngine2.autoPlay2 - screenHeight2 * 10 / 2048, heightPercent, false, true, draw);
        GameEngine gameEngine3 = GS60_Android_Main.game;
        PregameScreen pregame = gameEngine3.helpCanvas;
        int gmgTexW = gameEngine3.gmgButton.getWidth();
        GameEngine gameEngine4 = GS60_Android_Main.game;
        // iconWidth is the more-games icon width at height buttonWidthScaled, times 40/72.
        pregame.iconWidth = gmgTexW * gameEngine4.helpCanvas.buttonWidthScaled / gameEngine4.gmgButton.getHeight() * 40 / 72;
        if (GS60_Android_Main.game.actionButton == null || !GS60_Android_Main.game.actionButton.isLoaded()) {
            if (GS60_Android_Main.game.actionButton == null) GS60_Android_Main.game.actionButton = new BitmapTexture();
            GS60_Android_Main.game.actionButton.load("/m2_action_btn.png");
        }

        GameEngine gameEngine5 = GS60_Android_Main.game;
        int gameEngineWidth = gameEngine5.screenWidth;
        int gameEngineHeight = gameEngine5.screenHeight;
        int scale = (gameEngineWidth > gameEngineHeight ? gameEngineHeight * 60 / gameEngine5.actionButton.getWidth() << 14
                : gameEngineWidth * 60 / gameEngine5.actionButton.getWidth() << 14) / 768;
        // The deck takes 82% of the width and the card 460/487 of that. The measuring drawDeck
        // then refreshes the play button size used just below.
        int deckWidth = GS60_Android_Main.game.screenWidth * 82 / 100;
        int cardWidth = deckWidth * 460 / 487;
        drawDeck(false, 0, 0, cardWidth);
        int m2 = seeAllHeight = playButtonHeight;
        int actionButtonWidth = playButtonWidth;
        GameEngine gameEngine6 = GS60_Android_Main.game;
        int screenHeight6 = gameEngine6.screenHeight;
        int screenWidth6 = gameEngine6.screenWidth;
        // The See All button is 826/588 or 829/588 of the play button width, by ratio.
        int seeAllWidth = actionButtonWidth * ((screenHeight6 > screenWidth6 ? (screenHeight6 << 14) / screenWidth6 : (screenWidth6 << 14) / screenHeight6) <= 22937 ? 826 : 829) / 588;
        drawSeeAllButton(false, 0, 0, seeAllWidth, m2);

        // Shrink the deck if it does not fit above the bottom buttons
        GameEngine gameEngine7 = GS60_Android_Main.game;
        PregameScreen gs = gameEngine7.helpCanvas;
        int gsRowMid = (gs.buttonHeight - gs.buttonTextHeight) / 2;
        int halfIcon = gs.iconWidth / 2;
        int screenHeight7 = gameEngine7.screenHeight;
        int iconCenterY = gs.panelCenterY;
        int iconSize = gs.buttonWidthScaled;
        // The space kept under the row is the larger of half the icon width and the gap from 36/86
        // of the icon height below its centre to the screen bottom, plus bottomInset.
        int bottomGap = screenHeight7 - iconCenterY - iconSize * 36 / 86 + gameEngine7.bottomInset;
        int reserved = halfIcon < bottomGap ? bottomGap : halfIcon;
        int cardBottomY = iconCenterY - iconSize / 2;
        int available = cardBottomY - reserved - gameEngine7.autoPlay2 - gameEngine7.panelHeight;
        int needed = cardWidth * 1659 / 1000;
        // The card needs 1.659 of its width in height. Example: cardWidth 800 needs 1327. If only
        // 1100 is available, deckWidth shrinks by 1100/1327, and the card and buttons are measured
        // again.
        if (needed > available) {
            deckWidth = deckWidth * available / needed;
            cardWidth = deckWidth * 460 / 487;
            drawDeck(false, 0, 0, cardWidth);
            seeAllHeight = playButtonHeight;
            seeAllWidth = playButtonWidth * 826 / 588;
        }
        int deckArea = cardWidth * 1480 / 1000;
        int contentHeight = seeAllHeight + deckArea;
        GameEngine gameEngine8 = GS60_Android_Main.game;
        int screenWidth8 = gameEngine8.screenWidth;
        int screenHeight8 = gameEngine8.screenHeight;
        int rowHeight = (screenWidth8 > screenHeight8 ? screenHeight8 * 130
                : ((screenHeight8 > screenWidth8 ? (screenHeight8 << 14) / screenWidth8 : (screenWidth8 << 14) / screenHeight8) <= 22937 ? 160 : 230) * screenWidth8) / 768;
        // Centres the content, made of 148% of the card width plus the See All button, between the
        // top bar and the icon row, lowered by 5.8% of the row height over two.
        int deckY = (gameEngine8.autoPlay2 + gameEngine8.panelHeight + cardBottomY - contentHeight + rowHeight * 58 / 1000) / 2;
        drawDeck(drawContent, (screenWidth8 - cardWidth) / 2, deckY, cardWidth);
        drawSeeAllButton(drawContent, (GS60_Android_Main.game.screenWidth - seeAllWidth) / 2, deckY + deckArea, seeAllWidth, seeAllHeight);
        // The divider is centred 1243/891 of the card width below the deck top.
        drawOrDivider(drawContent, (GS60_Android_Main.game.screenWidth - deckWidth) / 2, deckY + cardWidth * 1243 / 891, deckWidth);

        if (!draw) {
            GameEngine gameEngine9 = GS60_Android_Main.game;
            int timerState = gameEngine9.timerState;
            if (timerState >= 0) {
                gameEngine9.showStreakMessage(timerState);
                GameEngine gameEngine10 = GS60_Android_Main.game;
                gameEngine10.renderer.clipAndDraw(0, 0, gameEngine10.screenWidth, gameEngine10.screenHeight, 1102, 64);
                GameEngine gameEngine11 = GS60_Android_Main.game;
                int pointerX;
                int pointerY;
                // pointerInside starts true and turns false when the engine is inactive or the
                // pointer is outside the screen.
                if (!gameEngine11.active || (pointerX = gameEngine11.pointerX) < 0 || pointerX > gameEngine11.screenWidth + 0
                        || (pointerY = gameEngine11.pointerY) < 0 || pointerY > gameEngine11.screenHeight + 0) {
                    pointerInside = false;
                }
                gameEngine11.gameOver2 = pointerInside;
            } else if (gameEngine9.hintActive) {
                gameEngine9.drawWithLayerSave(gameEngine9.centerX + gameEngine9.hintTimer / 2, 0,
                        "Daily 3 games are our most popular selections. Complete all three to compete on the special Daily 3 leaderboard.",
                        0, 17114, 0, 0);
                GameEngine gameEngine10 = GS60_Android_Main.game;
                gameEngine10.renderer.clipAndDraw(0, 0, gameEngine10.screenWidth, gameEngine10.screenHeight, 17114, 64);
                GameEngine gameEngine11 = GS60_Android_Main.game;
                int pointerX;
                int pointerY;
                if (!gameEngine11.active || (pointerX = gameEngine11.pointerX) < 0 || pointerX > gameEngine11.screenWidth + 0
                        || (pointerY = gameEngine11.pointerY) < 0 || pointerY > gameEngine11.screenHeight + 0) {
                    pointerInside = false;
                }
                gameEngine11.gameOver2 = pointerInside;
            } else if (gameEngine9.musicPlaying) {
                gameEngine9.showAdsRemovedMessage();
                GameEngine gameEngine10 = GS60_Android_Main.game;
                gameEngine10.renderer.clipAndDraw(0, 0, gameEngine10.screenWidth, gameEngine10.screenHeight, 1096, 64);
                GameEngine gameEngine11 = GS60_Android_Main.game;
                int pointerX;
                int pointerY;
                if (!gameEngine11.active || (pointerX = gameEngine11.pointerX) < 0 || pointerX > gameEngine11.screenWidth + 0
                        || (pointerY = gameEngine11.pointerY) < 0 || pointerY > gameEngine11.screenHeight + 0) {
                    pointerInside = false;
                }
                gameEngine11.gameOver2 = pointerInside;
            }
        }
    }

    @Override
    public void onLevelEnd(int controlIndex) {
        if (controlIndex == 2) {
            int dialogId = GS60_Android_Main.game.pendingDialogId;
        }
    }

    public void showNoNetworkDialog() {
        // Without an activity, no popup appears.
        GS60_Android_Main main = GS60_Android_Main.activity;
        if (main != null) {
            main.showPopupText(0, "", "Please connect to a data network to use this feature!", "Okay", 0, 0, 0, null, 0, 0, 0, null,
                    0, 0, 0);
        }
    }

    public void onShow() {}

    /**
     * True while this screen's inactivity ad placement is pending (Screen.waiting): code 5 then
     * does not switch to the home screen again.
     */
    public boolean isBusy() {
        return waiting;
    }

}

/*
 * Shows a modal results panel over the current screen that announces newly earned stickers, a
 * leaderboard placing, a comparison with friends or a team rank. tick runs updateState, which
 * moves entries from the queue filled by enqueueSticker into the new-sticker list and calls start
 * with one of the three ANIM states. start chooses the screen the panel belongs to, gathers other
 * players from the board's entries and builds the header and detail text. While isShowing holds,
 * render dims the background on each frame, lays the panel out from the screen size, scales it in
 * or out and calls the draw methods for the current state. Taps arrive as ids in handleEvent,
 * which can start the fade-out, open the inline collection or sticker screen, or go to the
 * leaderboard; when a fade-out ends, render calls dismiss, which clears the state and releases the
 * textures. checkFlaggedStickers and moveFlaggedToNew guard the queue arrays and hasFlaggedSticker
 * with lock.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class ResultsPanel {

    /**
     * True while the sticker collection is drawn over the panel; the 80001 and 80002 events set
     * it, and while it holds onTouch forwards touches to the collection scroller.
     */
    public boolean active;

    /**
     * Grows by frameCount3 on each team-rank frame and is passed to drawCardSprite; start resets
     * it to 0.
     */
    public int scrollOffset;

    /**
     * Values for state, with 0 meaning no panel; render draws the panel contents for any of these
     * three.
     */
    static final int ANIM_STICKER_UNLOCK = 1;

    static final int ANIM_LEADERBOARD_UNLOCK = 2;

    static final int ANIM_LEADERBOARD_OR_NEW_PERF = 3;

    /**
     * Either 0 or one of the ANIM constants; start sets it, and dismiss, updateState or a failed
     * deck search in start set it back to 0.
     */
    public int state;

    public String headerText;

    public String detailText;

    /**
     * Length in milliseconds of both the background fade and the panel scale animation.
     */
    static final int ANIMATION_DURATION = 400;

    /**
     * Uptime in milliseconds when the scale animation began; 0 makes the next render restart it
     * from the current time.
     */
    public int pressStartTime;

    /**
     * Uptime when the background fade began; 0 makes drawTransition restart the fade.
     */
    public int animStartTime;

    /**
     * Set by close-type events; it reverses both animations and makes render dismiss the panel
     * once they finish.
     */
    public boolean fadingOut;

    public int lastFrameTime;

    /**
     * Milliseconds between the last two renders; it is 0 on the first frame because render sets
     * lastFrameTime to now whenever pressStartTime is 0.
     */
    public int frameDelta;

    /**
     * Values for resultKind, which start chooses for the ANIM_LEADERBOARD_OR_NEW_PERF state and
     * which drawStickerSlots and drawText read.
     */
    static final int RESULT_FRIENDS = 0;

    static final int RESULT_TOP3 = 1;

    static final int RESULT_TEAM_RANK = 2;

    public int resultKind;

    /**
     * Entry from pastPercents for bestDeckIndex; it is drawn as a bar, and the bar colour is
     * blended between two colours against a maximum of 100.
     */
    public int bestScore;

    /**
     * Number of distinct other players gathered by start, 0 to 3; they occupy the first placeCount
     * cells of rankedSlots.
     */
    public int placeCount;

    /**
     * Sprite values of those players, set to -1 before gathering; each value used is passed to
     * animator.drawPicture.
     */
    int[] rankedSlots = new int[3];

    /**
     * Capacity of each of the parallel queue arrays below.
     */
    static final int QUEUE_SIZE = 128;

    /**
     * Number of stickers at the front of pendingStickers that the panel announces;
     * moveFlaggedToNew fills the list only when this is 0.
     */
    public int newStickerCount;

    /**
     * Sticker ids moved out of the queue for display; only index 0 is drawn in the slot.
     */
    short[] pendingStickers = new short[QUEUE_SIZE];

    /**
     * pendingIds, pendingGroups and pendingFlags form one ordered queue of queueSize entries, each
     * entry spread over the same index of the three arrays.
     */
    short[] pendingIds = new short[QUEUE_SIZE];

    short[] pendingGroups = new short[QUEUE_SIZE];

    boolean[] pendingFlags = new boolean[QUEUE_SIZE];

    public int queueSize;

    /**
     * Set by checkFlaggedStickers when a queued entry carries a true flag and cleared by
     * updateState after it starts a leaderboard panel; moveFlaggedToNew moves only entries whose
     * flag equals this value.
     */
    public boolean hasFlaggedSticker;

    /**
     * When true, the leaderboard button and lower prompt are hidden and layout uses the shorter
     * panel; start clears it.
     */
    public boolean hasNoRanking;

    /**
     * Held by checkFlaggedStickers and moveFlaggedToNew while they read or change the queue and
     * hasFlaggedSticker.
     */
    public Object lock = new Object();

    /**
     * Deck with the lowest positive remote time, found by start, or -1 if no deck has one.
     */
    public int bestDeckIndex;

    /**
     * Group stamped on each entry that enqueueSticker adds; duplicates are detected only within
     * the same group.
     */
    public int currentGroup;

    public boolean hasTeamRanking;

    /**
     * A value of 0 selects the daily title and mode 1; other values select the weekly title, and
     * period 1 gives mode 2.
     */
    public int period;

    /**
     * Left offset added when centring the panel; layout sets it to 0.
     */
    public int baseX;

    public int panelX;

    public int panelY;

    public int panelWidth;

    public int panelHeight;

    /**
     * Copy of the engine's screen width, taken by layout.
     */
    public int screenWidth;

    /**
     * Set to 0 for the sticker state and to period + 1 otherwise; drawText shows the friends
     * prompt for 1 and the team rank for any other value.
     */
    public int mode;

    /**
     * Screen the panel belongs to; isShowing hides the panel while any other screen is active.
     */
    public Screen currentScreen;

    /**
     * The draw methods create and load each texture whenever it is null or not loaded, and
     * releaseImages releases them together.
     */
    BitmapTexture outsideFillImage;

    BitmapTexture outsideStrokeImage;

    BitmapTexture insideFillImage;

    BitmapTexture insideStrokeImage;

    BitmapTexture wallpaperImage;

    BitmapTexture instantTitleImage;

    BitmapTexture dailyTitleImage;

    BitmapTexture weeklyTitleImage;

    BitmapTexture closeButtonImage;

    BitmapTexture oneStickerSpaceImage;

    BitmapTexture moreStickersImage;

    BitmapTexture congratsStickerImage;

    BitmapTexture leaderboardImage;

    BitmapTexture thumbnailFrameImage;

    BitmapTexture extraImage;

    public ResultsPanel() {}

    // Sets the flag once any queued sticker is marked.
    public void checkFlaggedStickers() {
        synchronized (lock) {
            // Nothing here clears the flag, so the scan is skipped while it stays true; only
            // updateState resets it.
            if (!hasFlaggedSticker) {
                for (int i = 0; i < queueSize; i++) {
                    if (pendingFlags[i] == true) {
                        hasFlaggedSticker = true;
                        break;
                    }
                }
            }
        }
    }

    // Coordinates passed to the renderer are fixed-point with 14 fractional bits.
    public void drawWindow() {

        // Each window texture is created on first use and loaded again whenever isLoaded reports
        // false.
        if (outsideFillImage == null || !outsideFillImage.isLoaded()) {
            if (outsideFillImage == null) {
                outsideFillImage = new BitmapTexture();
            }
            outsideFillImage.load("/m2_window_outside_fill_color.png");
        }
        if (outsideStrokeImage == null || !outsideStrokeImage.isLoaded()) {
            if (outsideStrokeImage == null) {
                outsideStrokeImage = new BitmapTexture();
            }
            outsideStrokeImage.load("/m2_window_outside_stroke_color.png");
        }
        if (insideFillImage == null || !insideFillImage.isLoaded()) {
            if (insideFillImage == null) {
                insideFillImage = new BitmapTexture();
            }
            insideFillImage.load("/m2_window_inside_fill_color.png");
        }
        if (insideStrokeImage == null || !insideStrokeImage.isLoaded()) {
            if (insideStrokeImage == null) {
                insideStrokeImage = new BitmapTexture();
            }
            insideStrokeImage.load("/m2_window_inside_stroke_color.png");
        }
        if (wallpaperImage == null || !wallpaperImage.isLoaded()) {
            if (wallpaperImage == null) {
                wallpaperImage = new BitmapTexture();
            }
            wallpaperImage.load("/m2_wallpaper_pattern_1.png");
        }

        int px = panelX;
        int py = panelY;
        int pw = panelWidth;
        int ph = panelHeight;

        int oowFullW = outsideFillImage.getWidth();
        int oowFullH = outsideFillImage.getHeight();
        GameEngine g = GS60_Android_Main.game;
        // The outer frame is drawn under a transform with scale 19660 and origin (px, py).
        g.renderer.transform(19660, 19660, px << 14, py << 14, 0);
        // Dividing by the same 19660 cancels that scale, so the frame still spans pw by ph on
        // screen; with pw 1300 the size passed is 1300 * 16384 / 19660 = 1083.
        int oowFillW = (int) (((long) (pw << 14) << 14) / 19660L) >> 14;
        int oowFillH = (int) (((long) (ph << 14) << 14) / 19660L) >> 14;
        g.measureSpriteAlt(outsideFillImage, px, py, oowFillW, oowFillH, oowFullW, oowFullH,
            oowFullW / 3, oowFullH / 3, 0, 0, 1, 1730427);

        int oowStrokeFullW = outsideStrokeImage.getWidth();
        int oowStrokeFullH = outsideStrokeImage.getHeight();
        // The stroke reuses the fill's target size so the two layers line up.
        g.measureSpriteAlt(outsideStrokeImage, px, py, oowFillW, oowFillH, oowStrokeFullW, oowStrokeFullH,
            oowStrokeFullW / 3, oowStrokeFullH / 3, 0, 0, 1, 10404819);
        // Pops the outer frame's transform before the inner layers, which are drawn unscaled.
        g.renderer.popMatrix();

        // The inner window is inset by 40/1300 of the panel width on every side; at pw 1300 that
        // is 40 pixels, leaving an inner width of 1220.
        int iowPad = 40 * pw / 1300;
        int iowX = px + iowPad;
        int iowY = py + iowPad;
        int iowW = pw - (iowPad * 2);
        int iowH = ph - (iowPad * 2);

        int ioFullW = insideFillImage.getWidth();
        int ioFullH = insideFillImage.getHeight();
        g.measureSpriteAlt(insideFillImage, iowX, iowY, iowW, iowH, ioFullW, ioFullH,
            ioFullW / 3, ioFullH / 3, 0, 0, 1, 13954278);

        // Both insets scale with the inner fill texture's width rather than the panel's: mcPad
        // insets the wallpaper clip and wpPad places the close button, and a 180-pixel-wide
        // texture gives 21 and 25.
        int mcPad = 21 * ioFullW / 180;
        int wpPad = 25 * ioFullW / 180;
        g.renderer.setClip(iowX + mcPad, iowY + mcPad, iowW - (mcPad * 2), iowH - (mcPad * 2), 1);

        // Scale in 14-bit fixed point that makes one wallpaper image span a twelfth of the inner
        // width; with iowW 1220 and a 128-wide image it is (101 << 14) / 128 = 12928.
        int patAngle = (iowW / 12 << 14) / wallpaperImage.getWidth();
        int patCX = iowX << 14;
        int patCY = iowY << 14;
        g.renderer.transform(patAngle, patAngle, patCX, patCY, 0);

        // This is the inverse of that scale, so multiplying the inner size by it makes the quad
        // cover the inner window after the transform. The source rectangle is patFillW by patFillH
        // texels, 1546 wide in the example, about twelve image widths.
        int patVis = (int) ((long) (1 << 28) / (long) patAngle);
        int patFillW = (int) ((long) (iowW << 14) * (long) patVis >> 14) >> 14;
        int patFillH = (int) ((long) (iowH << 14) * (long) patVis >> 14) >> 14;
        // Addition binds before the shift, so these values are (iowX + patFillW) << 14 and (iowY +
        // patFillH) << 14.
        int patDstRight = iowX + patFillW << 14;
        int patDstBottom = iowY + patFillH << 14;
        g.renderer.drawQuadTextured(wallpaperImage, patCX, patCY, patDstRight, patCY,
            patCX, patDstBottom, patDstRight, patDstBottom,
            0, 0, patFillW << 14, patFillH << 14,
            13493213, 0, 0, 0);
        g.renderer.popMatrix();
        // Ends the scissor set above so that the strokes and the close button are not clipped.
        g.renderer.disableScissor();

        int iosFullW = insideStrokeImage.getWidth();
        int iosFullH = insideStrokeImage.getHeight();
        g.measureSpriteAlt(insideStrokeImage, iowX, iowY, iowW, iowH, iosFullW, iosFullH,
            iosFullW / 3, iosFullH / 3, 0, 0, 1, 16777215);
        g.renderer.clipAndDraw(0, 0, g.screenWidth, g.screenHeight, 80000, 24);
        g.renderer.clipAndDraw(px, py, pw, ph, 0, 280);

        if (closeButtonImage == null || !closeButtonImage.isLoaded()) {
            if (closeButtonImage == null) {
                closeButtonImage = new BitmapTexture();
            }
            closeButtonImage.load("/m2_x2.png");
        }

        // The close button is 182/1300 of the panel width. Setting its left and top back by half
        // its size puts its centre wpPad in from the top-right corner; in landscape the factor 58
        // lifts it a little higher.
        int closeSize = 182 * pw / 1300;
        int closeCX = (px + pw) - wpPad - (50 * closeSize / 100);
        int closeCY = py + wpPad - (((g.screenWidth < g.screenHeight ? 50 : 58) * closeSize) / 100);
        // Drawn with id 80000, the value handleEvent handles by starting the fade-out.
        g.drawRotatedSprite(closeCX, closeCY, closeSize, closeSize, closeCX, closeCY, closeSize, closeSize, 80000, 50, closeSize / 3, 0, g.screenWidth, 0, g.screenHeight, 280);
        g.renderer.drawQuadTextured(closeButtonImage, closeCX << 14, closeCY << 14,
            (closeCX + closeSize) << 14, closeCY << 14,
            closeCX << 14, (closeCY + closeSize) << 14, (closeCX + closeSize) << 14, (closeCY + closeSize) << 14,
            0, 0, closeButtonImage.getWidth() << 14, closeButtonImage.getHeight() << 14,
            16777215, 0, 0, 0);
        g.renderer.popMatrix();

        BitmapTexture titleImg;
        // The sticker-only panel gets the instant title; the leaderboard panels choose the daily
        // or weekly title by period.
        if (state == ANIM_STICKER_UNLOCK) {
            if (instantTitleImage == null || !instantTitleImage.isLoaded()) {
                if (instantTitleImage == null) {
                    instantTitleImage = new BitmapTexture();
                }
                instantTitleImage.load("/m2_instant_sticker_title.png");
            }
            titleImg = instantTitleImage;
        } else if (period == 0) {
            if (dailyTitleImage == null || !dailyTitleImage.isLoaded()) {
                if (dailyTitleImage == null) {
                    dailyTitleImage = new BitmapTexture();
                }
                dailyTitleImage.load("/m2_return_results_dailly_title.png");
            }
            titleImg = dailyTitleImage;
        } else {
            if (weeklyTitleImage == null || !weeklyTitleImage.isLoaded()) {
                if (weeklyTitleImage == null) {
                    weeklyTitleImage = new BitmapTexture();
                }
                weeklyTitleImage.load("/m2_return_results_weekly_title.png");
            }
            titleImg = weeklyTitleImage;
        }

        int titleFullW = titleImg.getWidth();
        int titleFullH = titleImg.getHeight();
        // The title is wider than the panel, 1456 against 1300, so at pw 1300 it overhangs each
        // side by 78; its height keeps the image's aspect, for example 400 for a 728 by 200 image.
        int titleW = 1456 * pw / 1300;
        int titleH = titleW * titleFullH / titleFullW;
        int titleX = px + (pw - titleW) / 2;
        int titleY = py + 88 * pw / 1300;
        // Portrait screens place the title slightly higher, at 80 instead of 88 per 1300.
        if (g.screenWidth < g.screenHeight) {
            titleY = py + 80 * pw / 1300;
        }

        g.renderer.drawQuadTextured(titleImg, titleX << 14, titleY << 14,
            (titleX + titleW) << 14, titleY << 14,
            titleX << 14, (titleY + titleH) << 14,
            (titleX + titleW) << 14, (titleY + titleH) << 14,
            0, 0, titleFullW << 14, titleFullH << 14,
            16777215, 0, 0, 0);
    }

    /**
     * Draws the leaderboard icon and the Previous Scores button beside it; both sprites use id
     * 80004, which handleEvent answers by going to the leaderboard. The icon sits at 1132/1300 in
     * the leaderboard panel and lower, at 1618/1300, in the taller sticker-plus-leaderboard panel
     * beneath its sticker row.
     */
    public void drawLeaderboardButton() {
        if (leaderboardImage == null || !leaderboardImage.isLoaded()) {
            if (leaderboardImage == null) {
                leaderboardImage = new BitmapTexture();
            }
            leaderboardImage.load("/m2_congrats_lb_leaderboard_icon.png");
        }

        int iconSize = 180 * panelWidth / 1300;
        // The icon is 180 wide and 190 tall per 1300 of panel width.
        int iconH = iconSize * 190 / 180;
        int iconX = panelX + (154 * panelWidth / 1300);
        int iconY;
        if (state == ANIM_LEADERBOARD_OR_NEW_PERF) {
            iconY = panelY + (1132 * panelWidth / 1300);
        } else {
            iconY = panelY + (1618 * panelWidth / 1300);
        }

        GameEngine g = GS60_Android_Main.game;
        g.drawSprite(iconX, iconY, iconSize, iconH, iconX, iconY, iconSize, iconH, 80004, 50, 0);
        g.renderer.drawQuadTextured(leaderboardImage, iconX << 14, iconY << 14,
            (iconX + iconSize) << 14, iconY << 14,
            iconX << 14, (iconY + iconH) << 14,
            (iconX + iconSize) << 14, (iconY + iconH) << 14,
            0, 0, leaderboardImage.getWidth() << 14, leaderboardImage.getHeight() << 14,
            16777215, 0, 0, 0);
        g.renderer.popMatrix();

        BitmapTexture btnImg = g.actionButton;
        // The action button texture is shared through the engine and is loaded here when needed.
        if (btnImg == null || !btnImg.isLoaded()) {
            if (g.actionButton == null) {
                g.actionButton = new BitmapTexture();
            }
            g.actionButton.load("/m2_action_btn.png");
        }

        // textH is 16/120 of the button texture's height, scaled by uiScale as a 14-bit
        // fixed-point factor; a 120-pixel texture at uiScale 16384 gives 16.
        int textSpace = (g.actionButton.getHeight() * 16 / 120) << 14;
        int textH = (int) ((long) textSpace * (long) g.uiScale >> 14) >> 14;

        int btnX = panelX + (376 * panelWidth / 1300);
        // The button reaches about textH above and below the icon, minus 2/74 of the icon height
        // at each end; at pw 1300 with textH 16 this gives btnY = iconY - 11 and btnH = 32 + 190 -
        // 10 = 212.
        int btnY = iconY - (textH - (2 * iconH / 74));
        int btnW = 788 * panelWidth / 1300;
        int btnH = textH * 2 + iconH - (4 * iconH / 74);

        g.textStyle.matchVariant(0, 5117187, 0);
        g.drawSprite(btnX, btnY, btnW, btnH, btnX, btnY, btnW, btnH, 80004, 50, 0);
        g.drawNineSlice(g.actionButton, btnX, btnY, btnW, btnH, g.actionButton.getWidth(), g.actionButton.getHeight(),
            g.actionButton.getWidth() / 3, g.actionButton.getHeight() / 2, 0, 0, 1, 16777215, g.uiScale);

        // The text box takes 90% of the width and 70% of the height left after removing textH from
        // each side, and is centred in the button: 680 by 126 in the example above.
        int txtW = ((btnW - textH * 2) * 9) / 10;
        int txtH = ((btnH - textH * 2) * 7) / 10;
        int txtCX = btnX + ((btnW - txtW) / 2);
        int txtCY = btnY + ((btnH - txtH) / 2);
        g.drawScaledText("Previous Scores", txtCX, txtCY, txtW, txtH, 1, 0);
        g.renderer.popMatrix();
    }

    /**
     * Draws the sticker icon and the collection button with the same layout as
     * drawLeaderboardButton, always in the upper row at 1132/1300.
     */
    public void drawStickerButtons() {
        int spriteId;
        // With several stickers both sprites use 80002, which handleEvent answers by setting
        // active so that render draws the collection over the panel. A single sticker uses 80003,
        // which leads to openStickers unless the sticker screen is already active.
        if (newStickerCount > 1) {
            spriteId = 80002;
        } else {
            spriteId = 80003;
        }

        if (congratsStickerImage == null || !congratsStickerImage.isLoaded()) {
            if (congratsStickerImage == null) {
                congratsStickerImage = new BitmapTexture();
            }
            congratsStickerImage.load("/m2_congrats_lb_sticker_icon.png");
        }

        int iconSize = 180 * panelWidth / 1300;
        int iconH = iconSize * 190 / 180;
        int iconX = panelX + (154 * panelWidth / 1300);
        int iconY = panelY + (1132 * panelWidth / 1300);

        GameEngine g = GS60_Android_Main.game;
        g.drawSprite(iconX, iconY, iconSize, iconH, iconX, iconY, iconSize, iconH, spriteId, 50, 0);
        g.renderer.drawQuadTextured(congratsStickerImage, iconX << 14, iconY << 14,
            (iconX + iconSize) << 14, iconY << 14,
            iconX << 14, (iconY + iconH) << 14,
            (iconX + iconSize) << 14, (iconY + iconH) << 14,
            0, 0, congratsStickerImage.getWidth() << 14, congratsStickerImage.getHeight() << 14,
            16777215, 0, 0, 0);
        g.renderer.popMatrix();

        BitmapTexture btnImg = g.actionButton;
        if (btnImg == null || !btnImg.isLoaded()) {
            if (g.actionButton == null) {
                g.actionButton = new BitmapTexture();
            }
            g.actionButton.load("/m2_action_btn.png");
        }

        int textSpace = (g.actionButton.getHeight() * 16 / 120) << 14;
        int textH = (int) ((long) textSpace * (long) g.uiScale >> 14) >> 14;

        int btnX = panelX + (376 * panelWidth / 1300);
        int btnY = iconY - (textH - (2 * iconH / 74));
        int btnW = 788 * panelWidth / 1300;
        int btnH = textH * 2 + iconH - (4 * iconH / 74);

        g.textStyle.matchVariant(0, 5117187, 0);
        g.drawSprite(btnX, btnY, btnW, btnH, btnX, btnY, btnW, btnH, spriteId, 50, 0);
        g.drawNineSlice(g.actionButton, btnX, btnY, btnW, btnH, g.actionButton.getWidth(), g.actionButton.getHeight(),
            g.actionButton.getWidth() / 3, g.actionButton.getHeight() / 2, 0, 0, 1, 16777215, g.uiScale);

        int txtW = ((btnW - textH * 2) * 9) / 10;
        int txtH = ((btnH - textH * 2) * 7) / 10;
        int txtCX = btnX + ((btnW - txtW) / 2);
        int txtCY = btnY + ((btnH - txtH) / 2);

        String label;
        if (newStickerCount == 1) {
            label = "View Collection";
        } else {
            label = "Go To Stickers";
        }
        g.drawScaledText(label, txtCX, txtCY, txtW, txtH, 1, 0);
        g.renderer.popMatrix();
    }

    /**
     * Draws the middle of the panel. The sticker states show the first new sticker; the
     * leaderboard state shows the team flag, the percentage bar or the row of player pictures,
     * depending on resultKind.
     */
    public void drawStickerSlots() {
        if (state == ANIM_STICKER_UNLOCK || state == ANIM_LEADERBOARD_UNLOCK) {
            // Nothing is drawn here while no new sticker is waiting.
            if (newStickerCount > 0) {
                int slotX = panelX + (372 * panelWidth / 1300);
                int slotY = panelY + (566 * panelWidth / 1300);
                int slotW = 558 * panelWidth / 1300;
                int slotH = 558 * panelWidth / 1300;

                BitmapTexture bgImg = oneStickerSpaceImage;
                if (bgImg == null || !bgImg.isLoaded()) {
                    if (oneStickerSpaceImage == null) {
                        oneStickerSpaceImage = new BitmapTexture();
                    }
                    oneStickerSpaceImage.load("/m2_congrats_lb_one_sticker_space.png");
                }

                int bgFullW = oneStickerSpaceImage.getWidth();
                int bgFullH = oneStickerSpaceImage.getHeight();
                GameEngine g = GS60_Android_Main.game;
                g.renderer.drawQuadTextured(oneStickerSpaceImage, slotX << 14, slotY << 14,
                    (slotX + slotW) << 14, slotY << 14,
                    slotX << 14, (slotY + slotH) << 14,
                    (slotX + slotW) << 14, (slotY + slotH) << 14,
                    0, 0, bgFullW << 14, bgFullH << 14,
                    16777215, 0, 0, 0);

                // The sticker is a 420 square centred in the 558 square slot, which leaves a
                // 69-pixel margin at pw 1300.
                int stickerW = 420 * panelWidth / 1300;
                int stickerH = 420 * panelWidth / 1300;
                int stickerX = slotX + (slotW - stickerW) / 2;
                int stickerY = slotY + (slotH - stickerH) / 2;

                // Only the first new sticker is drawn; the more-stickers badge stands for the
                // others.
                int stickerIdx = pendingStickers[0];
                g.streakState.loadSticker((short) stickerIdx, false, false, false);
                g.streakState.angle = frameDelta;
                g.streakState.clearTimers();

                int stickerSpriteId;
                // With several stickers a tap on the image sends 80001 to open the inline
                // collection. With one, it sends 55201 plus the sticker index, which handleEvent
                // turns back into selectedIndex, so sticker 7 gives 55208 and selectedIndex 7.
                if (newStickerCount > 1) {
                    stickerSpriteId = 80001;
                } else {
                    stickerSpriteId = stickerIdx + 55201;
                }

                int stickerCX = stickerX + stickerW / 2;
                int stickerCY = stickerH / 2 + stickerY;
                int stickerClipBot = stickerH + stickerY;

                // Drawn twice with the same arguments except the 1 and 2 before the last argument.
                g.streakState.drawSlotImage((short) stickerIdx, false, false,
                    stickerCX, stickerCY, stickerW, 255,
                    stickerSpriteId, stickerY, stickerClipBot, 1, false);
                g.streakState.drawSlotImage((short) stickerIdx, false, false,
                    stickerCX, stickerCY, stickerW, 255,
                    stickerSpriteId, stickerY, stickerClipBot, 2, false);

                if (newStickerCount > 1) {
                    if (moreStickersImage == null || !moreStickersImage.isLoaded()) {
                        if (moreStickersImage == null) {
                            moreStickersImage = new BitmapTexture();
                        }
                        moreStickersImage.load("/m2__more_stickers_button.png");
                    }

                    // The badge is a 200 square near the slot's top-right corner, at 820 and 544
                    // per 1300.
                    int moreSize = 200 * panelWidth / 1300;
                    int moreX = panelX + (820 * panelWidth / 1300);
                    int moreY = panelY + (544 * panelWidth / 1300);

                    // Pulsing scale around 1.0 in fixed point
                    int pulseScale = (int) (GS60_Android_Main.game.sinTable((int) SystemClock.uptimeMillis() * 1600 / 100) * 5 / 100 * 6553L >> 14) + 16384;

                    // The transform is centred on the badge, so the pulse grows and shrinks it in
                    // place.
                    g.renderer.transform(pulseScale, pulseScale, (moreX + moreSize / 2) << 14, (moreY + moreSize / 2) << 14, 0);
                    g.drawSprite(moreX, moreY, moreSize, moreSize, moreX, moreY, moreSize, moreSize, 80001, 50, 0);
                    g.renderer.drawQuadTextured(moreStickersImage, moreX << 14, moreY << 14,
                        (moreX + moreSize) << 14, moreY << 14,
                        moreX << 14, (moreY + moreSize) << 14,
                        (moreX + moreSize) << 14, (moreY + moreSize) << 14,
                        0, 0, moreStickersImage.getWidth() << 14, moreStickersImage.getHeight() << 14,
                        16777215, 0, 0, 0);
                    g.renderer.popMatrix();
                    // One pop undoes the pulse transform; the other matches the single pop that
                    // follows each drawSprite and quad pair elsewhere in this class.
                    g.renderer.popMatrix();
                }
            }

        } else if (state == ANIM_LEADERBOARD_OR_NEW_PERF) {
            // Team rank result: the team's flag drawn inside the same slot background.
            if (resultKind == RESULT_TEAM_RANK) {
                int slotX = panelX + (372 * panelWidth / 1300);
                int slotY = panelY + (566 * panelWidth / 1300);
                int slotW = 558 * panelWidth / 1300;
                int slotH = 558 * panelWidth / 1300;

                BitmapTexture bgImg = oneStickerSpaceImage;
                if (bgImg == null || !bgImg.isLoaded()) {
                    if (oneStickerSpaceImage == null) {
                        oneStickerSpaceImage = new BitmapTexture();
                    }
                    oneStickerSpaceImage.load("/m2_congrats_lb_one_sticker_space.png");
                }

                int bgFullW = oneStickerSpaceImage.getWidth();
                int bgFullH = oneStickerSpaceImage.getHeight();
                GameEngine g = GS60_Android_Main.game;
                g.renderer.drawQuadTextured(oneStickerSpaceImage, slotX << 14, slotY << 14,
                    (slotX + slotW) << 14, slotY << 14,
                    slotX << 14, (slotY + slotH) << 14,
                    (slotX + slotW) << 14, (slotY + slotH) << 14,
                    0, 0, bgFullW << 14, bgFullH << 14,
                    16777215, 0, 0, 0);

                int flagIdx = g.boardState.loadTeamIcon(g.curState);
                int flagFullW = g.boardState.flagImages[flagIdx].getWidth();
                int flagFullH = g.boardState.flagImages[flagIdx].getHeight();
                int flagW = 420 * panelWidth / 1300;
                // The flag's height follows the image's aspect at a width of 420/1300 of the
                // panel.
                int flagH = flagFullH * flagW / flagFullW;
                int flagX = slotX + ((slotW - flagW) / 2);
                int flagY = slotY + ((slotH - flagH) / 2);

                // Adding frameCount3 each frame gives drawCardSprite a value that advances over
                // time; start resets it to 0.
                scrollOffset += GS60_Android_Main.game.frameCount3;
                g.drawCardSprite(g.boardState.flagImages[flagIdx], extraImage,
                    flagX << 14, flagY << 14, flagW << 14, flagH << 14,
                    g.boardState.getValue(0, 7), 65, scrollOffset, -1);
                // Puts the renderer alpha back to full for the draws that follow.
                g.renderer.alpha = 255;

            } else if (resultKind == RESULT_TOP3) {
                // The bar colour is blended between two colours by bestScore out of 100, and the
                // bar is drawn with the same value.
                int barColor = GS60_Android_Main.game.blendColor(16538125, 11272455, bestScore, 100);
                int barX = panelX + (143 * panelWidth / 1300);
                int barY = panelY + (738 * panelWidth / 1300);
                int barW = 1011 * panelWidth / 1300;
                int barH = 240 * panelWidth / 1300;
                GS60_Android_Main.game.boardState.drawPercentRange(barX, barY, barW, barH, bestScore, barColor, 16777215, -1);

            } else if (resultKind == RESULT_FRIENDS) {
                if (thumbnailFrameImage == null || !thumbnailFrameImage.isLoaded()) {
                    if (thumbnailFrameImage == null) {
                        thumbnailFrameImage = new BitmapTexture();
                    }
                    thumbnailFrameImage.load("/m2_congrats_lb_thumbnail_frame.png");
                }

                int thumbSize = 310 * panelWidth / 1300;
                int thumbGap = 70 * panelWidth / 1300;
                int thumbY = panelY + (714 * panelWidth / 1300);

                // With fewer than three friends, the player's own card is shown first
                int cardCount = placeCount;
                int extraFirstCard = 0;
                // For example, placeCount 2 gives three cards: card 0 is the player's own picture,
                // and cards 1 and 2 show rankedSlots[0] and rankedSlots[1]. With placeCount 3
                // there is no offset.
                if (cardCount < 3) {
                    cardCount++;
                    extraFirstCard = 1;
                }

                // The row is centred: at pw 1300 three cards take 3 * 310 + 2 * 70 = 1070, so the
                // row starts 115 right of panelX.
                int totalW = cardCount * thumbSize + (cardCount - 1) * thumbGap;
                int thumbX = panelX + (panelWidth / 2) - (totalW / 2);

                for (int i = 0; i < cardCount; i++) {
                    // cardCount exceeds placeCount only when the player's card was added, so card
                    // 0 then shows the player.
                    if (i == 0 && cardCount > placeCount) {
                        GS60_Android_Main.game.animator.drawPicture(thumbX, thumbY, thumbSize, thumbSize, 0, 0, true);
                    } else {
                        GS60_Android_Main.game.animator.drawPicture(thumbX, thumbY, thumbSize, thumbSize, 2, rankedSlots[i - extraFirstCard], true);
                    }

                    BitmapTexture frameImg = thumbnailFrameImage;
                    int frameFullW = frameImg.getWidth();
                    int frameFullH = frameImg.getHeight();
                    // The frame border grows with the frame texture's width times uiScale: a
                    // 160-pixel frame at uiScale 16384 gives frameScale 160 and a 10-pixel border
                    // on each side.
                    int frameScale = (int) ((long) (frameFullW << 14) * (long) GS60_Android_Main.game.uiScale >> 14) >> 14;
                    int borderPad = 2 + (8 * frameScale) / 160;

                    GS60_Android_Main.game.drawNineSlice(frameImg,
                        thumbX - borderPad, thumbY - borderPad,
                        thumbSize + borderPad * 2, thumbSize + borderPad * 2,
                        frameFullW, frameFullH,
                        frameFullW / 3, frameFullH / 2,
                        0, 0, 1, 16777215, GS60_Android_Main.game.uiScale);
                    thumbX += thumbSize + thumbGap;
                }
            }
        }
    }

    /**
     * Draws the header and detail lines and, for the sticker-plus-leaderboard panel, a two-line
     * prompt near the bottom.
     */
    public void drawText() {
        StringBuffer sbuf = new StringBuffer(1024);

        int textH = 133 * panelWidth / 1300;
        int textY = panelY + (324 * panelWidth / 1300);
        int textX = panelX + (229 * panelWidth / 1300);
        int textW = 842 * panelWidth / 1300;

        // Leaderboard panels use a narrower box for the team rank and a wider one otherwise. With
        // no other players the lines sit lower, at 450/1300, than the 388 used with the friends
        // row.
        if (state == ANIM_LEADERBOARD_OR_NEW_PERF) {
            if (resultKind == RESULT_TEAM_RANK) {
                textX = panelX + (239 * panelWidth / 1300);
                textW = 802 * panelWidth / 1300;
            } else {
                textX = panelX + (179 * panelWidth / 1300);
                textW = 962 * panelWidth / 1300;
                if (placeCount == 0) {
                    textY = panelY + (450 * panelWidth / 1300);
                } else {
                    textY = panelY + (388 * panelWidth / 1300);
                }
            }
        }

        GS60_Android_Main.game.textStyle.matchVariant(0, 4875359, 0);
        GS60_Android_Main.game.drawScaledText(headerText, textX, textY, textW, textH, 1, 0);
        // The second line starts 9/10 of a line height below the first, so the two text boxes
        // overlap slightly.
        textY += textH * 9 / 10;
        GS60_Android_Main.game.drawScaledText(detailText, textX, textY, textW, textH, 1, 0);

        // The prompt appears only in the taller panel that layout gives ANIM_LEADERBOARD_UNLOCK
        // with ranking, at 1370/1300 of the width.
        if (state == ANIM_LEADERBOARD_UNLOCK && !hasNoRanking) {
            textY = panelY + (1370 * panelWidth / 1300);

            if (mode == 1) {
                if (placeCount == 0) {
                    GS60_Android_Main.game.drawScaledText("How high did", textX, textY, textW, textH, 1, 0);
                } else {
                    GS60_Android_Main.game.drawScaledText("Did you beat", textX, textY, textW, textH, 1, 0);
                }
                textY += textH * 8 / 10;
                if (placeCount == 0) {
                    GS60_Android_Main.game.drawScaledText("you place?", textX, textY, textW, textH, 1, 0);
                } else {
                    GS60_Android_Main.game.drawScaledText("your friends?", textX, textY, textW, textH, 1, 0);
                }
            } else {
                GS60_Android_Main.game.drawScaledText("Your team ranked", textX, textY, textW, textH, 1, 0);
                textY += textH * 8 / 10;
                sbuf.setLength(0);
                // teamRanks[1] is shown as the placing, for example "#12 last week!".
                sbuf.append("#").append(GS60_Android_Main.game.boardState.teamRanks[1]).append(" last week!");
                GS60_Android_Main.game.drawScaledText(sbuf.toString(), textX, textY, textW, textH, 1, 0);
            }
        }
    }

    /**
     * Prepares the panel for an ANIM state. It chooses currentScreen, resets the animation fields,
     * gathers up to three other players and builds headerText, detailText and, for the leaderboard
     * state, resultKind. If that state finds no deck with a positive time, it sets state back to 0
     * and returns, so the panel stays hidden.
     */
    public void start(int animationType) {
        StringBuffer sbuf = new StringBuffer(1024);

        // currentScreen decides where the panel shows, since isShowing is true only while that
        // screen is active. A sticker screen opened from the board hands the panel to the home screen, and a
        // paused screen hands it to dialogData.
        currentScreen = GS60_Android_Main.game.dialogData;
        Screen homeScreen = GS60_Android_Main.game.activeScreen;
        if (homeScreen == GS60_Android_Main.game.streakState) {
            if (GS60_Android_Main.game.streakState.activeScreen == GS60_Android_Main.game.homeScreen) {
                currentScreen = GS60_Android_Main.game.homeScreen;
            }
        } else if (homeScreen.paused) {
            currentScreen = GS60_Android_Main.game.dialogData;
        } else {
            currentScreen = homeScreen;
        }

        // For any of the three panel types, a sticker screen is sent onTick and the panel moves to
        // returnScreen. A board, card or team screen does the same only for the two leaderboard
        // types.
        if (animationType == ANIM_STICKER_UNLOCK || animationType == ANIM_LEADERBOARD_UNLOCK || animationType == ANIM_LEADERBOARD_OR_NEW_PERF) {
            if (homeScreen == GS60_Android_Main.game.streakState) {
                GS60_Android_Main.game.streakState.onTick(55000);
                currentScreen = GS60_Android_Main.game.returnScreen;
            } else if (homeScreen == GS60_Android_Main.game.boardState
                || homeScreen == GS60_Android_Main.game.cardRenderer
                || homeScreen == GS60_Android_Main.game.teamScreen) {
                if (animationType == ANIM_LEADERBOARD_UNLOCK || animationType == ANIM_LEADERBOARD_OR_NEW_PERF) {
                    if (homeScreen == GS60_Android_Main.game.teamScreen) {
                        GS60_Android_Main.game.teamScreen.onTick(70000);
                    } else if (homeScreen == GS60_Android_Main.game.cardRenderer) {
                        GS60_Android_Main.game.cardRenderer.onTick(70000);
                    } else {
                        GS60_Android_Main.game.boardState.onTick(70000);
                    }
                    currentScreen = GS60_Android_Main.game.returnScreen;
                }
            }
        }

        // Resetting both start times to 0 makes the next render and drawTransition restart the
        // scale and dim animations.
        scrollOffset = 0;
        state = animationType;
        pressStartTime = 0;
        animStartTime = 0;
        fadingOut = false;
        active = false;
        // A selectedIndex of -1 stops render from drawing a single sticker's detail.
        GS60_Android_Main.game.streakState.selectedIndex = -1;
        hasNoRanking = false;
        placeCount = 0;

        // Collect up to three distinct other players from the leaderboard entries
        if (GS60_Android_Main.game.animator.isLoggedIn()
            && GS60_Android_Main.game.playerId != null) {

            for (int i = 0; i < 3; i++) {
                rankedSlots[i] = -1;
            }
            // The loop variable mode shadows the field, which is assigned only after the loop.
            // Entries with a negative sprite or the player's own key are skipped, and a sprite
            // already in rankedSlots is not added again, so sprites 5, 5, -1, 8 from other players
            // give rankedSlots 5, 8 and placeCount 2.
            for (int mode = 0; mode < 2; mode++) {
                for (int deck = 0; deck < 17; deck++) {
                    for (int ri = 0; ri < GS60_Android_Main.game.boardState.altEntryCounts[mode][deck] && placeCount < 3; ri++) {
                        if (GS60_Android_Main.game.boardState.altEntrySprites[mode][deck][ri] >= 0
                            && GS60_Android_Main.game.playerId.compareTo(GS60_Android_Main.game.boardState.altEntryKeys[mode][deck][ri]) != 0) {

                            boolean found = false;
                            for (int si = 0; si < placeCount; si++) {
                                if (GS60_Android_Main.game.boardState.altEntrySprites[mode][deck][ri] == rankedSlots[si]) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                rankedSlots[placeCount++] = GS60_Android_Main.game.boardState.altEntrySprites[mode][deck][ri];
                            }
                        }
                    }
                    // Scanning of decks and modes stops as soon as three players are found.
                    if (placeCount >= 3) {
                        break;
                    }
                }
                if (placeCount >= 3) {
                    break;
                }
            }
        }

        // Mode 0 marks the sticker panel; period 0 gives mode 1 and period 1 gives mode 2.
        if (state == ANIM_STICKER_UNLOCK) {
            mode = 0;
        } else {
            mode = period + 1;
        }

        if (state == ANIM_STICKER_UNLOCK || state == ANIM_LEADERBOARD_UNLOCK) {
            active = false;
            sbuf.setLength(0);
            sbuf.append("You've earned");
            headerText = sbuf.toString();
            sbuf.setLength(0);
            // Builds, for example, "3 new stickers!", or the singular form for exactly one.
            sbuf.append(newStickerCount);
            if (newStickerCount == 1) {
                sbuf.append(" new sticker!");
            } else {
                sbuf.append(" new stickers!");
            }
            detailText = sbuf.toString();
        } else if (state == ANIM_LEADERBOARD_OR_NEW_PERF) {
            active = false;
            // Outside mode 2, a player with team ranking sees the friends comparison when start
            // found other players, or else the best placing; everyone else sees the team rank.
            if (hasTeamRanking && mode != 2) {
                if (placeCount == 0) {
                    // Pick the deck with the lowest positive time
                    bestDeckIndex = -1;
                    int bestTime = 999999999;
                    int deck = 0;
                    do {
                        if (deck >= 17) {
                            break;
                        }
                        int time = GS60_Android_Main.game.boardState.remoteTimes[0][deck];
                        // The strict comparison keeps the earlier deck on ties and ignores times
                        // of zero or below, so times 0, 50, 30, 30 select deck 2.
                        if (time < bestTime && time > 0) {
                            bestDeckIndex = deck;
                            bestTime = time;
                        }
                        deck++;
                    } while (true);
                    if (bestDeckIndex == -1) {
                        state = 0;
                        return;
                    }
                    bestScore = GS60_Android_Main.game.boardState.pastPercents[0][bestDeckIndex];
                    sbuf.setLength(0);
                    sbuf.append("You placed highest");
                    headerText = sbuf.toString();
                    sbuf.setLength(0);
                    // The detail line starts with a space. Deck 0 is named directly; other decks
                    // get their name from appendString with bestDeckIndex + 5.
                    sbuf.append(" in ");
                    if (bestDeckIndex == 0) {
                        sbuf.append("Daily 3");
                    } else {
                        GS60_Android_Main.game.inputState.appendString(sbuf, -1, 0, bestDeckIndex + 5);
                    }
                    sbuf.append("!");
                    detailText = sbuf.toString();
                    resultKind = RESULT_TOP3;
                } else {
                    sbuf.setLength(0);
                    sbuf.append("Did you beat");
                    headerText = sbuf.toString();
                    sbuf.setLength(0);
                    sbuf.append("your friends?");
                    detailText = sbuf.toString();
                    resultKind = RESULT_FRIENDS;
                }
            } else {
                sbuf.setLength(0);
                sbuf.append("Your team ranked");
                headerText = sbuf.toString();
                sbuf.setLength(0);
                sbuf.append("#").append(GS60_Android_Main.game.boardState.teamRanks[1]).append(" last week!");
                detailText = sbuf.toString();
                resultKind = RESULT_TEAM_RANK;
            }
        }
    }

    /**
     * Appends a sticker under currentGroup with its flag, unless the same id is already queued in
     * that group. With currentGroup 3, queueing 12 twice adds one entry, while 12 under group 4
     * adds another.
     */
    public void enqueueSticker(int stickerIdx, boolean isHighlighted) {
        for (int i = 0; i < queueSize; i++) {
            if (pendingIds[i] == stickerIdx && pendingGroups[i] == currentGroup) {
                return;
            }
        }
        pendingFlags[queueSize] = isHighlighted;
        pendingGroups[queueSize] = (short) currentGroup;
        pendingIds[queueSize++] = (short) stickerIdx;
    }

    // Sizes the panel from the screen width, then shrinks it to fit 90% of the height.
    public void layout() {
        baseX = 0;
        GameEngine g = GS60_Android_Main.game;
        screenWidth = g.screenWidth;
        int sw = screenWidth;
        // A 1537-wide screen gives a width of 1300; the 1940 height is used only for the
        // sticker-plus-leaderboard panel, which carries the lower prompt and button.
        panelWidth = 1300 * sw / 1537;
        if (state == ANIM_LEADERBOARD_UNLOCK && !hasNoRanking) {
            panelHeight = 1940 * panelWidth / 1300;
        } else {
            panelHeight = 1440 * panelWidth / 1300;
        }
        // On a 1537 by 1000 screen the 1440 height exceeds 900, so the height becomes 900 and the
        // width 1300 * 900 / 1440 = 812, placed at x 362 and y 50.
        if (panelHeight > g.screenHeight * 9 / 10) {
            panelHeight = g.screenHeight * 9 / 10;
            if (state == ANIM_LEADERBOARD_UNLOCK && !hasNoRanking) {
                panelWidth = 1300 * panelHeight / 1940;
            } else {
                panelWidth = 1300 * panelHeight / 1440;
            }
        }
        panelX = baseX + (sw - panelWidth) / 2;
        panelY = (g.screenHeight - panelHeight) / 2;
    }

    /**
     * Decides on each tick whether to open a panel, but only when getValueAt(6) is positive, the
     * sticker state is loaded with a current entry, the board is neither active nor highlighted,
     * and contextState.animState is not 17 or 18.
     */
    public void updateState() {
        if (GS60_Android_Main.game.getValueAt(6) > 0
            && GS60_Android_Main.game.streakState.stateLoaded
            && GS60_Android_Main.game.streakState.current != null
            && GS60_Android_Main.game.boardState.active != true
            && GS60_Android_Main.game.boardState.highlighted != true
            && GS60_Android_Main.game.contextState.animState != 17
            && GS60_Android_Main.game.contextState.animState != 18) {

            checkFlaggedStickers();

            // Newly flagged stickers replace an open leaderboard panel: its sticker list is
            // cleared and state drops to 0, so the branch below starts a new panel.
            if ((state == ANIM_LEADERBOARD_UNLOCK || state == ANIM_LEADERBOARD_OR_NEW_PERF)
                && hasFlaggedSticker) {
                clearNewStickers();
                state = 0;
            }

            if (state == 0) {
                moveFlaggedToNew();

                // If any flagged entries were moved, they open the sticker-plus-leaderboard panel.
                // If none were, the leaderboard panel opens when there is no team ranking or the
                // login state is 1; otherwise the flag stays set and the check repeats on the next
                // tick. Unflagged stickers open the sticker-only panel.
                if (hasFlaggedSticker) {
                    if (newStickerCount > 0) {
                        start(ANIM_LEADERBOARD_UNLOCK);
                        hasFlaggedSticker = false;
                    } else if (!hasTeamRanking || GS60_Android_Main.game.animator.getLoginState() == 1) {
                        start(ANIM_LEADERBOARD_OR_NEW_PERF);
                        hasFlaggedSticker = false;
                    }
                } else if (newStickerCount > 0) {
                    start(ANIM_STICKER_UNLOCK);
                }
            }
        }
    }

    /**
     * Closes the panel: it clears the announced stickers, sets state 0 so that isShowing is false,
     * and releases the textures. It does nothing while no panel is open.
     */
    public void dismiss() {
        if (state == 0) {
            return;
        }
        if (state == ANIM_STICKER_UNLOCK || state == ANIM_LEADERBOARD_UNLOCK || state == ANIM_LEADERBOARD_OR_NEW_PERF) {
            clearNewStickers();
        }
        state = 0;
        active = false;
        releaseImages();
        headerText = null;
        detailText = null;
    }

    // Dims the screen behind the panel, fading in or out.
    public void drawTransition() {
        int now = (int) SystemClock.uptimeMillis();
        // An animStartTime of 0 restarts the fade at the current time, and so does a negative
        // elapsed time.
        if (animStartTime == 0) {
            animStartTime = now;
        }
        int elapsed = now - animStartTime;
        if (elapsed < 0) {
            animStartTime = now;
            elapsed = 0;
        }
        // The fade runs between 0 and 192: 100 ms into a fade-in the alpha is 192 * 100 / 400 =
        // 48, and 100 ms into a fade-out it is 144. After 400 ms it holds at 192, or at 0 when
        // fading out.
        int alpha = 192;
        if (fadingOut) {
            alpha = 0;
        }
        if (elapsed < ANIMATION_DURATION) {
            alpha = 192 * elapsed / ANIMATION_DURATION;
            if (fadingOut) {
                alpha = 192 - alpha;
            }
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
        }
        GS60_Android_Main.game.renderer.alpha = alpha;
        GS60_Android_Main.game.setScroll2(0);
        // HUD flags are cleared for the full-screen fill and then restored to their previous
        // value.
        int hudFlags = GS60_Android_Main.game.setHudFlags(0, false);
        GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
        GS60_Android_Main.game.renderer.alpha = 255;
    }

    // Moves queued stickers whose flag matches, from a single group, into the new-sticker list.
    public void moveFlaggedToNew() {
        synchronized (lock) {
            // Runs only while no stickers are being announced, so a batch stays until
            // clearNewStickers. The first matching entry fixes the group, and later matches from
            // other groups stay queued.
            if (newStickerCount == 0) {
                int group = -1;
                for (int i = 0; i < queueSize; i++) {
                    if (pendingFlags[i] == hasFlaggedSticker) {
                        if (group == -1 || pendingGroups[i] == group) {
                            if (newStickerCount == 0) {
                                group = pendingGroups[i];
                            }
                            // After an entry moves, the rest of the queue shifts left and i is
                            // decremented so the entry now at i is checked too. A queue of (4,
                            // group 1), (9, group 2), (7, group 1), all matching, yields
                            // pendingStickers 4, 7 and leaves only (9, group 2).
                            pendingStickers[newStickerCount++] = pendingIds[i];
                            for (int j = i; j < queueSize - 1; j++) {
                                pendingIds[j] = pendingIds[j + 1];
                                pendingFlags[j] = pendingFlags[j + 1];
                                pendingGroups[j] = pendingGroups[j + 1];
                            }
                            queueSize--;
                            i--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts to the ids the panel and the collection draw with: 80000 closes, 80001 and 80002 show
     * the inline collection, 55201 to 60000 open one sticker's detail, 80003, 55003, 55004 and
     * 55005 lead to the sticker screen, 80004 leads to the leaderboard, and 17504 and 55001 set
     * streakState's closing flags; other ids are ignored.
     */
    public void handleEvent(int evt) {
        if (evt == 80000) {
            fadingOut = true;
            // Zeroing animStartTime and restarting pressStartTime play both the dim and the scale
            // animations backwards from now.
            animStartTime = 0;
            pressStartTime = (int) SystemClock.uptimeMillis();

        } else if (evt == 80002 || evt == 80001) {
            // Resets streakState's closing flag, bonusLimit and scroll position before render
            // starts drawing the collection.
            active = true;
            GS60_Android_Main.game.streakState.animStartTime = (int) SystemClock.uptimeMillis();
            GS60_Android_Main.game.streakState.closing2 = false;
            GS60_Android_Main.game.streakState.animStartTime = (int) SystemClock.uptimeMillis();
            GS60_Android_Main.game.streakState.bonusLimit = 0;
            GS60_Android_Main.game.streakState.scrollPos = 0;
            GS60_Android_Main.game.streakState.dirtyIcons = true;

        } else if (evt == 17504) {
            if (GS60_Android_Main.game.streakState.closing2 != true) {
                GS60_Android_Main.game.streakState.animStartTime = (int) SystemClock.uptimeMillis();
                GS60_Android_Main.game.streakState.closing2 = true;
            }

        } else if (evt == 55001) {
            if (GS60_Android_Main.game.streakState.closing != true) {
                GS60_Android_Main.game.streakState.closing = true;
                GS60_Android_Main.game.streakState.counterT = (int) SystemClock.uptimeMillis();
            }

        } else if (evt >= 55201 && evt <= 60000) {
            GS60_Android_Main.game.streakState.counterT = (int) SystemClock.uptimeMillis();
            // The id encodes the sticker index as 55201 + index, so 55241 selects sticker 40 and
            // clears bit 8 of unlockedBits[1].
            GS60_Android_Main.game.streakState.selectedIndex = evt - 55201;
            GS60_Android_Main.activity.logEvent("View_Sticker_Detail", null, null);
            GS60_Android_Main.game.streakState.unlockedBits[GS60_Android_Main.game.streakState.selectedIndex / 32] &= ~(1 << (GS60_Android_Main.game.streakState.selectedIndex % 32));

        } else if (evt == 80003 || evt == 55003) {
            // From the sticker screen, the panel fades out and streakState closes. From anywhere
            // else, the active screen is recorded as activeOverlay, or activeMenu when the home
            // screen's activeSlot is visible (the only case where the panel also fades out), and
            // the sticker screen opens.
            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.streakState) {
                if (!GS60_Android_Main.game.streakState.closing2) {
                    GS60_Android_Main.game.streakState.animStartTime = (int) SystemClock.uptimeMillis();
                    GS60_Android_Main.game.streakState.closing2 = true;
                }
                fadingOut = true;
                pressStartTime = (int) SystemClock.uptimeMillis();
                GS60_Android_Main.game.streakState.activeOverlay = null;
            } else {
                if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen
                    && GS60_Android_Main.game.activeSlot != null
                    && GS60_Android_Main.game.activeSlot.visible) {
                    fadingOut = true;
                    pressStartTime = (int) SystemClock.uptimeMillis();
                    GS60_Android_Main.game.streakState.activeOverlay = GS60_Android_Main.game.activeMenu;
                } else {
                    GS60_Android_Main.game.streakState.activeOverlay = GS60_Android_Main.game.activeScreen;
                }
                GS60_Android_Main.game.openStickers();
            }

        } else if (evt == 55004 || evt == 55005) {
            // Works like the branch above, but first points streakState back at the active screen
            // with index 0 and uses the closing flag; leaving for the sticker screen also cancels
            // streakState's request.
            GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
            GS60_Android_Main.game.streakState.activeScreen = GS60_Android_Main.game.activeScreen;
            GS60_Android_Main.game.streakState.currentIndex = 0;
            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.streakState) {
                if (!GS60_Android_Main.game.streakState.closing) {
                    GS60_Android_Main.game.streakState.closing = true;
                    GS60_Android_Main.game.streakState.counterT = (int) SystemClock.uptimeMillis();
                }
                fadingOut = true;
                pressStartTime = (int) SystemClock.uptimeMillis();
                GS60_Android_Main.game.streakState.activeOverlay = null;
            } else {
                if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen
                    && GS60_Android_Main.game.activeSlot != null
                    && GS60_Android_Main.game.activeSlot.visible) {
                    fadingOut = true;
                    pressStartTime = (int) SystemClock.uptimeMillis();
                    GS60_Android_Main.game.streakState.activeOverlay = GS60_Android_Main.game.activeMenu;
                } else {
                    GS60_Android_Main.game.streakState.activeOverlay = GS60_Android_Main.game.activeScreen;
                }
                GS60_Android_Main.game.streakState.cancelRequest();
                GS60_Android_Main.game.openStickers();
            }
        } else if (evt == 80004) {
            // A versionCode above LeaderboardScreen.VERSION_THRESHOLD, or a disabled board, shows
            // an error instead.
            if (GS60_Android_Main.game.boardState.versionCode > LeaderboardScreen.VERSION_THRESHOLD || GS60_Android_Main.game.boardState.disabled) {
                GS60_Android_Main.game.showLeaderboardError();
            } else {
                // The panel fades out when leaving from the card screen in autoPlay, or from the
                // home screen with a visible activeSlot.
                if (GS60_Android_Main.game.activeScreen != GS60_Android_Main.game.cardRenderer
                    || !GS60_Android_Main.game.boardState.autoPlay) {
                    if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen
                        && GS60_Android_Main.game.activeSlot != null
                        && GS60_Android_Main.game.activeSlot.visible) {
                        fadingOut = true;
                        pressStartTime = (int) SystemClock.uptimeMillis();
                    }
                } else {
                    fadingOut = true;
                    pressStartTime = (int) SystemClock.uptimeMillis();
                }
                // The enterTeamScreen arguments follow the panel. For the leaderboard state they
                // are 1, 0 with period 0 and no other players, 2, 0 with period 0 and other
                // players, and 0, 1 for other periods; the sticker-plus-leaderboard state passes 1
                // and period.
                if (state == ANIM_LEADERBOARD_OR_NEW_PERF) {
                    if (period == 0) {
                        if (placeCount == 0) {
                            GS60_Android_Main.game.boardState.enterTeamScreen(1, 0);
                        } else {
                            GS60_Android_Main.game.boardState.enterTeamScreen(2, 0);
                        }
                    } else {
                        GS60_Android_Main.game.boardState.enterTeamScreen(0, 1);
                    }
                } else {
                    GS60_Android_Main.game.boardState.enterTeamScreen(1, period);
                }
            }
        }
    }

    /**
     * Draws one frame of the panel if isShowing holds, recomputing the layout each time so the
     * panel follows changes in screen size.
     */
    public void render() {
        if (!isShowing()) {
            return;
        }
        drawTransition();
        GS60_Android_Main.game.resetCursor();
        GS60_Android_Main.game.pendingDialogId = 0;
        layout();
        int hudFlags = GS60_Android_Main.game.setHudFlags(15, false);

        int now = (int) SystemClock.uptimeMillis();
        // A pressStartTime of 0 means a new animation: both it and lastFrameTime start now, so
        // frameDelta is 0 on that frame.
        if (pressStartTime == 0) {
            pressStartTime = now;
            lastFrameTime = now;
        }
        int elapsed = now - pressStartTime;
        if (elapsed < 0) {
            pressStartTime = now;
            elapsed = 0;
        }

        frameDelta = now - lastFrameTime;
        lastFrameTime = now;
        int scale = 16384;
        // For the first 400 ms the scale comes from scaleByRatio, growing unless fadingOut is set;
        // after that it stays 16384. A finished fade-out calls dismiss, which sets state 0, so the
        // draw calls below are skipped while the transform push and pop still pair up.
        if (elapsed < ANIMATION_DURATION) {
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            scale = GS60_Android_Main.game.scaleByRatio(elapsed, ANIMATION_DURATION, !fadingOut);
        } else if (fadingOut) {
            dismiss();
        }

        // Scales the whole panel about its centre.
        GS60_Android_Main.game.renderer.transform(scale, scale, (panelX + (panelWidth / 2)) << 14, (panelY + (panelHeight / 2)) << 14, 0);
        if (state == ANIM_STICKER_UNLOCK || state == ANIM_LEADERBOARD_UNLOCK || state == ANIM_LEADERBOARD_OR_NEW_PERF) {
            drawWindow();
            drawText();
            drawStickerSlots();
            if (state == ANIM_STICKER_UNLOCK || state == ANIM_LEADERBOARD_UNLOCK) {
                drawStickerButtons();
            }
            // The leaderboard button appears in both leaderboard states unless hasNoRanking is
            // set, and the sticker buttons appear only in the sticker states.
            if ((state == ANIM_LEADERBOARD_UNLOCK || state == ANIM_LEADERBOARD_OR_NEW_PERF) && !hasNoRanking) {
                drawLeaderboardButton();
            }
            // The inline collection and a selected sticker's detail are drawn on top of the panel,
            // inside its scale transform.
            if (active) {
                GS60_Android_Main.game.streakState.layoutWindow();
                GS60_Android_Main.game.streakState.drawCollectionScreen(frameDelta, false);
            }
            if (GS60_Android_Main.game.streakState.selectedIndex >= 0) {
                GS60_Android_Main.game.streakState.layoutWindow();
                GS60_Android_Main.game.streakState.drawSticker(GS60_Android_Main.game.streakState.selectedIndex);
            }
        }
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
    }

    /**
     * Touches reach the collection scroller only while the inline collection is shown.
     */
    public void onTouch(int action) {
        if (active) {
            GS60_Android_Main.game.streakState.scroller.onTouch(action);
        }
    }

    /**
     * Releases each panel texture that was created; the fields keep their objects, and the draw
     * methods load any texture whose isLoaded reports false.
     */
    public void releaseImages() {

        if (outsideFillImage != null) outsideFillImage.release();
        if (outsideStrokeImage != null) outsideStrokeImage.release();
        if (insideFillImage != null) insideFillImage.release();
        if (insideStrokeImage != null) insideStrokeImage.release();
        if (wallpaperImage != null) wallpaperImage.release();
        if (instantTitleImage != null) instantTitleImage.release();
        if (dailyTitleImage != null) dailyTitleImage.release();
        if (weeklyTitleImage != null) weeklyTitleImage.release();
        if (closeButtonImage != null) closeButtonImage.release();
        if (oneStickerSpaceImage != null) oneStickerSpaceImage.release();
        if (moreStickersImage != null) moreStickersImage.release();
        if (congratsStickerImage != null) congratsStickerImage.release();
        if (leaderboardImage != null) leaderboardImage.release();
        if (thumbnailFrameImage != null) thumbnailFrameImage.release();
        if (extraImage != null) extraImage.release();
    }

    /**
     * Per-tick entry point; all the work happens in updateState.
     */
    public void tick() {

        updateState();
    }

    /**
     * The panel is visible only when a state is set and its screen, chosen by start, is the active
     * one; otherwise render returns at once.
     */
    public boolean isShowing() {
        return state != 0 && currentScreen == GS60_Android_Main.game.activeScreen;
    }

    /**
     * Only the count is reset; moveFlaggedToNew overwrites the old pendingStickers values when it
     * next fills the list from index 0.
     */
    public void clearNewStickers() {

        newStickerCount = 0;
    }
}

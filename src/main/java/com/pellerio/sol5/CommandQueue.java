/*
 * Draws an animated team-choice dialog with three buttons: the suggested team, the current team,
 * and picking a new team. drawTeamPicker runs once per frame. It scales the whole panel about the
 * centre of the area set by originX and areaWidth, over a 300 ms window measured from startTime,
 * and loads each texture lazily into fields that persist across frames. The panel fields are
 * recomputed every frame from the screen size and then reused to place all text and buttons. When
 * closing2 is set and the window ends, it releases the sprites, resets animState and, depending on
 * locked and flipped, sends a message or switches to the leaderboard screen, drawing nothing that
 * frame.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class CommandQueue {
    public String message;
    /**
     * Set to 0 when the closing animation finishes.
     */
    public int animState;
    /**
     * Uptime in milliseconds of the first frame of the current animation; 0 means not yet started,
     * so the next drawTeamPicker call records it.
     */
    public int startTime;
    /**
     * One-shot flag: when closing ends it is cleared and turned into contextState.sendMessage(12).
     */
    public boolean locked;
    /**
     * One-shot flag: when closing ends it is cleared and triggers the switch to nextScreen with
     * the board focused on the current team.
     */
    public boolean flipped;
    /**
     * Picks the closing direction: the scale runs down from full size instead of up, and the close
     * actions run once the 300 ms window has passed.
     */
    public boolean closing2;
    public int clickCount;
    public int scrollOffset;
    public BitmapTexture menuSprite;
    /**
     * These textures are created on first use and loaded again whenever isLoaded reports false, so
     * they persist between frames until released.
     */
    public BitmapTexture landscapeBg;
    public BitmapTexture portraitTopBg;
    public BitmapTexture portraitBottomBg;
    public BitmapTexture buttonFill;
    public BitmapTexture buttonStroke;
    public BitmapTexture flagImage;

    /**
     * Horizontal extent the panel is centred in; its midpoint is also the x pivot of the scale
     * transform.
     */
    public int originX;
    public int areaWidth;

    /**
     * Panel rectangle in screen pixels, rewritten every frame; in portrait panelHeight is the
     * height of each of two stacked halves, so the drawn panel is twice that tall.
     */
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    public int extraHeight;
    public int totalHeight;
    public long lastFrameTime;

    public void drawTeamPicker() {
        boolean isPortrait = false;
        // curState is read as the current team index; the close path stores it minus one in the
        // board state.
        int teamIndex = GS60_Android_Main.game.curState;
        // Uptime is truncated to int; only the difference from startTime is used, so the first
        // frame always gives 0.
        int elapsed = (int) SystemClock.uptimeMillis();
        if (this.startTime == 0) {
            this.startTime = elapsed;
        }
        elapsed -= this.startTime;
        int scale;
        // Inside the first 300 ms the scale animates; scale is 14-bit fixed point, so 16384 is
        // full size.
        if (elapsed < 300) {
            // animStep is capped at 16 while the animation runs.
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            int t = GS60_Android_Main.game.getCardOffset(elapsed, 300);
            // When closing, the value is mirrored against 16384 so the panel shrinks instead of
            // growing over the same window.
            scale = this.closing2 ? 16384 - t : t;
        } else {
            scale = 16384;
            // After the window, a closing picker does its end actions and returns before
            // pushTransform, so this path draws nothing and has nothing to pop.
            if (this.closing2) {
                releaseSprites();
                this.animState = 0;
                // The flag is cleared before sending, so the message goes out only once even if
                // this code is reached again.
                if (this.locked) {
                	this.locked = false;
                	GS60_Android_Main.game.contextState.sendMessage(12);
                }
                if (this.flipped) {
                	this.flipped = false;
                	GS60_Android_Main.game.nextScreen.mode = 1;
                	// Example: curState 3 gives selectedTeam and focusedTeam 2, and scrollForTeam
                	// is called with 3. pendingScroll is passed in before it is cleared two lines
                	// below, so that order must stay.
                	BoardState board = GS60_Android_Main.game.boardState;
                	int team = teamIndex - 1;
                	board.selectedTeam = team;
                	board.focusedTeam = team;
                	board.teamScroll = board.scrollForTeam(team + 1, board.rowCount, board.pendingScroll);
                	GS60_Android_Main.game.boardState.scrollDirty = true;
                	GS60_Android_Main.game.boardState.pendingScroll = false;
                	GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                	// Captured before showScreen is called, so it records the screen shown at this
                	// moment.
                	GS60_Android_Main.game.nextScreen.returnScreen = GS60_Android_Main.game.currentScreen;
                	GS60_Android_Main.game.showScreen(GS60_Android_Main.game.nextScreen);
                	GS60_Android_Main.activity.logEvent("View_Team_Leaderboards", null, null);
                }
                return;
            }
        }

        // Scales everything drawn below by scale in both axes about the area's horizontal midpoint
        // and the screen's vertical middle, with the pivot in 14-bit fixed point.
        GS60_Android_Main.game.renderer.pushTransform(scale, scale, (this.originX + this.areaWidth / 2) << 14, (GS60_Android_Main.game.screenHeight / 2) << 14, 0);

        // A screen wider than tall uses the single landscape image; a square or taller screen uses
        // two stacked portrait halves.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            if (this.landscapeBg == null || !this.landscapeBg.isLoaded()) {
                if (this.landscapeBg == null) {
                    this.landscapeBg = new BitmapTexture();
                }
                this.landscapeBg.load("/m2_pick_your_team_bg_landscape.png");
            }
        } else {
            if (this.portraitBottomBg == null || !this.portraitBottomBg.isLoaded()) {
                if (this.portraitBottomBg == null) {
                    this.portraitBottomBg = new BitmapTexture();
                }
                this.portraitBottomBg.load("/m2_pick_your_team_bg_portrait_b.png");
            }
            if (this.portraitTopBg == null || !this.portraitTopBg.isLoaded()) {
                if (this.portraitTopBg == null) {
                    this.portraitTopBg = new BitmapTexture();
                }
                this.portraitTopBg.load("/m2_pick_your_team_bg_portrait_t.png");
            }
            isPortrait = true;
        }

        int captionH;
        int labelW;
        int labelH;
        int changeBtnWidth;
        int changeBtnHeight;
        int labelX;

        if (!isPortrait) {
            int nativeW = this.landscapeBg.getWidth();
            int nativeH = this.landscapeBg.getHeight();

            // scaleFactor is per mille of a screen side. ratio is long side over short side in
            // 14-bit fixed point, and 22937 is about 1.4 × 16384, so screens no longer than about
            // 1.4:1 get 800. Example: 1024x768 gives 21845, so 800; 1280x800 gives 26214, so 950.
            int scaleFactor = 950;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                int ratio = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
                if (ratio <= 22937) {
                    scaleFactor = 800;
                }
            } else {
                int ratio = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
                if (ratio <= 22937) {
                    scaleFactor = 800;
                }
            }

            // Height comes first, width follows from the image's aspect, then width is capped at
            // 98% of the screen and height refit. Example: 1280x800 with a 1000x600 image gives
            // height 760 and width 1266, capped to 1254, then height 752 and panelY 24.
            this.panelHeight = scaleFactor * GS60_Android_Main.game.screenHeight / 1000;
            this.panelWidth = this.panelHeight * nativeW / nativeH;

            int maxWidth = GS60_Android_Main.game.screenWidth * 98 / 100;
            if (this.panelWidth > maxWidth) {
                this.panelWidth = maxWidth;
                this.panelHeight = this.panelWidth * nativeH / nativeW;
            }

            // Centres the panel within the area horizontally and on the full screen vertically.
            this.panelX = this.originX + (this.areaWidth - this.panelWidth) / 2;
            this.panelY = (GS60_Android_Main.game.screenHeight - this.panelHeight) / 2;

            // Corners go top-left, top-right, bottom-left, bottom-right, then the full source
            // rectangle, all in 14-bit fixed point; 16777215 is 0xFFFFFF.
            GS60_Android_Main.game.renderer.drawQuad(
                    this.landscapeBg,
                    this.panelX << 14,
                    this.panelY << 14,
                    (this.panelX + this.panelWidth) << 14,
                    this.panelY << 14,
                    this.panelX << 14,
                    (this.panelY + this.panelHeight) << 14,
                    (this.panelX + this.panelWidth) << 14,
                    (this.panelY + this.panelHeight) << 14,
                    0,
                    0,
                    nativeW << 14,
                    nativeH << 14,
                    16777215,
                    0,
                    0,
                    0);

        } else {
            // Both halves are drawn with source size bottomW by topH, so the two portrait images
            // are treated as sharing that size.
            int bottomW = this.portraitBottomBg.getWidth();
            int topH = this.portraitTopBg.getHeight();

            int scaleFactor = 950;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
                int ratio = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
                if (ratio <= 22937) {
                    scaleFactor = 800;
                }
            } else {
                int ratio = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
                if (ratio <= 22937) {
                    scaleFactor = 800;
                }
            }

            // Width comes first, at scaleFactor per mille, and height follows from the aspect.
            // Each half is capped at 45% of the screen height so the stacked pair fits in 90%.
            // Example: 720x1280 gives ratio 29127, so 950 and width 684; a 600x400 image gives 456
            // per half, under the 576 cap.
            this.panelWidth = GS60_Android_Main.game.screenWidth * scaleFactor / 1000;
            this.panelHeight = this.panelWidth * topH / bottomW;

            int maxHeight = GS60_Android_Main.game.screenHeight * 45 / 100;
            if (this.panelHeight > maxHeight) {
                this.panelHeight = maxHeight;
                this.panelWidth = this.panelHeight * bottomW / topH;
            }

            this.panelX = this.originX + (this.areaWidth - this.panelWidth) / 2;
            // Centres both halves together vertically: (1280 - 912) / 2 = 184 in the example
            // above.
            this.panelY = (GS60_Android_Main.game.screenHeight - this.panelHeight * 2) / 2;

            GS60_Android_Main.game.renderer.drawQuad(this.portraitTopBg, this.panelX << 14, this.panelY << 14,
                    (this.panelX + this.panelWidth) << 14, this.panelY << 14,
                    this.panelX << 14, (this.panelY + this.panelHeight) << 14,
                    (this.panelX + this.panelWidth) << 14, (this.panelY + this.panelHeight) << 14,
                    0, 0, bottomW << 14, topH << 14, 16777215, 0, 0, 0);

            // The bottom half starts where the top half ends and has the same height.
            GS60_Android_Main.game.renderer.drawQuad(this.portraitBottomBg, this.panelX << 14, (this.panelY + this.panelHeight) << 14,
                    (this.panelX + this.panelWidth) << 14, (this.panelY + this.panelHeight) << 14,
                    this.panelX << 14, (this.panelY + this.panelHeight * 2) << 14,
                    (this.panelX + this.panelWidth) << 14, (this.panelY + this.panelHeight * 2) << 14,
                    0, 0, bottomW << 14, topH << 14, 16777215, 0, 0, 0);
        }

        int textW;
        int textH;
        int textX;
        int textY;
        int lineH;
        int btnX;
        int btnY;
        int btnWidth;
        int btnHeight;
        int texW;
        int texH;

        // Reused for every composed label; each later use clears it with setLength(0) first.
        StringBuffer txtbuf = new StringBuffer(1024);

        // All offsets and sizes are per mille of panelWidth, vertical ones included, so the layout
        // scales with panel width alone. Landscape puts the text in the right half of the panel;
        // portrait centres a column 77.3% of the panel wide.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            textW = this.panelWidth * 457 / 1000;
            textH = this.panelWidth * 118 / 1000;
            textX = this.panelX + this.panelWidth * 486 / 1000;
            textY = this.panelY + this.panelWidth * 54 / 1000;
            // The three lines of the block share textH equally.
            lineH = textH / 3;

            GS60_Android_Main.game.brush.setColor(0, 7162669, 0);

            String label1 = "Suggested:";
            GS60_Android_Main.game.drawScaledText(label1, textX, textY, textW, lineH, 1, 0);

            String label2 = "'I would like to switch to";
            GS60_Android_Main.game.drawScaledText(label2, textX, textY + lineH, textW, lineH, 1, 0);

            txtbuf.append("Team ");
            // The suggested team's name is the TeamNames entry at index game.layoutWidth; the same
            // index picks the flag on the button below.
            txtbuf.append(GS60_Android_Main.game.boardState.stringTable.getTable("TeamNames").getEntry(GS60_Android_Main.game.layoutWidth).getText());
            txtbuf.append("'");
            String label3 = txtbuf.toString();
            GS60_Android_Main.game.drawScaledText(label3, textX, textY + lineH * 2, textW, lineH, 1, 0);
        } else {
            textW = this.panelWidth * 773 / 1000;
            textH = this.panelWidth * 204 / 1000;
            textX = this.panelX + (this.panelWidth - textW) / 2;
            textY = this.panelY + this.panelWidth * 424 / 1000;
            lineH = textH / 3;

            GS60_Android_Main.game.brush.setColor(0, 7162669, 0);

            String label1 = "Suggested:";
            GS60_Android_Main.game.drawScaledText(label1, textX, textY, textW, lineH, 1, 0);

            String label2 = "'I would like to switch to";
            GS60_Android_Main.game.drawScaledText(label2, textX, textY + lineH, textW, lineH, 1, 0);

            txtbuf.append("Team ");
            txtbuf.append(GS60_Android_Main.game.boardState.stringTable.getTable("TeamNames").getEntry(GS60_Android_Main.game.layoutWidth).getText());
            txtbuf.append("'");
            String label3 = txtbuf.toString();
            GS60_Android_Main.game.drawScaledText(label3, textX, textY + lineH * 2, textW, lineH, 1, 0);
        }

        // Button for switching to suggested team
        {
            // Calculate button dimensions
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                // Suggested-team button, placed just below its text with the same per-mille
                // scheme.
                btnWidth = this.panelWidth * 476 / 1000;
                btnHeight = this.panelWidth * 107 / 1000;
                btnX = this.panelX + this.panelWidth * 477 / 1000;
                btnY = this.panelY + this.panelWidth * 163 / 1000;
            } else {
                btnWidth = this.panelWidth * 773 / 1000;
                btnHeight = this.panelWidth * 167 / 1000;
                btnX = this.panelX + (this.panelWidth - btnWidth) / 2;
                btnY = this.panelY + this.panelWidth * 618 / 1000;
            }

            // Load button textures
            if (this.buttonFill == null || !this.buttonFill.isLoaded()) {
                if (this.buttonFill == null) {
                    this.buttonFill = new BitmapTexture();
                }
                this.buttonFill.load("/m2_action_btn_fill.png");
            }
            if (this.buttonStroke == null || !this.buttonStroke.isLoaded()) {
                if (this.buttonStroke == null) {
                    this.buttonStroke = new BitmapTexture();
                }
                this.buttonStroke.load("/m2_action_btn_stroke.png");
            }

            // Each button passes its own value here (17117, 17118, 17119) with the same rectangle
            // twice, and every block that calls drawSprite ends with a popState.
            GS60_Android_Main.game.drawSprite(
                    btnX, btnY, btnWidth, btnHeight,
                    btnX, btnY, btnWidth, btnHeight,
                    17117, 70, 0
            );

            // Fill
            texW = this.buttonFill.getWidth();
            // Nine-slice with corners a third of the texture each way; the fill is tinted per
            // button and the stroke is always 0xFFFFFF, both scaled by game.scrollLimit.
            texH = this.buttonFill.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonFill, btnX, btnY, btnWidth, btnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 16756270, GS60_Android_Main.game.scrollLimit
            );

            // Stroke
            texW = this.buttonStroke.getWidth();
            texH = this.buttonStroke.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonStroke, btnX, btnY, btnWidth, btnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 16777215, GS60_Android_Main.game.scrollLimit
            );

            // Draw flag
            int teamIdx = GS60_Android_Main.game.boardState.loadTeamIcon(GS60_Android_Main.game.layoutWidth);
            // texW now holds the stroke texture's width, the last value assigned. The shift binds
            // after the division, giving (8*texW/60) in 14-bit fixed point; the product with
            // scrollLimit is done in long to avoid int overflow, and the two shifts bring it back
            // to whole pixels. Example: texW 60 and scrollLimit 16384 give 8.
            int iBuf = 8 * texW / 60 << 14;
            iBuf = (int) ((long) iBuf * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            // Horizontal inset, half the vertical one: 4 in the same example.
            int iShadow = 4 * texW / 60 << 14;
            iShadow = (int) ((long) iShadow * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            // Picture height is the button height less both vertical insets, then a 10% margin off
            // each side. Example: btnHeight 134 and iBuf 8 give 118, iPicBuf 11, iPic 96.
            int iPic = btnHeight - iBuf * 2;
            int iPicBuf = iPic * 10 / 100;
            iPic -= iPicBuf * 2;

            // The flag sits past the insets plus one margin; its width keeps the flag image's
            // aspect at height iPic.
            int flagX = btnX + iShadow + iPicBuf;
            int flagY = btnY + iBuf + iPicBuf;
            int flagW = GS60_Android_Main.game.boardState.flagImages[teamIdx].getWidth() * iPic / GS60_Android_Main.game.boardState.flagImages[teamIdx].getHeight();

            if (this.flagImage == null || !this.flagImage.isLoaded()) {
                if (this.flagImage == null) {
                    this.flagImage = new BitmapTexture();
                }
                this.flagImage.load("/menu__flag_stroke_color.png");
            }

            // The team flag is drawn with flagImage as the second texture, in 14-bit fixed-point
            // coordinates, with a tint that differs per button.
            GS60_Android_Main.game.drawCardSprite(GS60_Android_Main.game.boardState.flagImages[teamIdx], this.flagImage, flagX << 14, flagY << 14, flagW << 14, iPic << 14, 12825942, 0, 0, -1);

            // Text label
            GS60_Android_Main.game.brush.setColor(0, 16777215, 0);
            // Cleared because txtbuf still holds the quoted team name drawn in the text above.
            txtbuf.setLength(0);
            txtbuf.append("Team ");
            txtbuf.append(GS60_Android_Main.game.boardState.stringTable.getTable("TeamNames").getEntry(GS60_Android_Main.game.layoutWidth).getText());

            // The caption is 80% of the picture height and centred on it. It starts one margin
            // past the flag, and its width is what the button leaves after both side insets, the
            // flag and three margins.
            captionH = iPic * 8 / 10;
            GS60_Android_Main.game.drawScaledText(
                    txtbuf.toString(),
                    flagX + iPicBuf + flagW,
                    flagY + (iPic - captionH) / 2,
                    btnWidth - iShadow * 2 - flagW - iPicBuf * 3, captionH, 1, 0
            );

            GS60_Android_Main.game.renderer.popState();
        }

// Current team label
        {
            // Current-team text block, lower in the panel: 302 per mille down in landscape, 845 in
            // portrait.
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                textW = this.panelWidth * 457 / 1000;
                textH = this.panelWidth * 118 / 1000;
                textX = this.panelX + this.panelWidth * 486 / 1000;
                textY = this.panelY + this.panelWidth * 302 / 1000;
                lineH = textH / 3;

                GS60_Android_Main.game.brush.setColor(0, 7162669, 0);

                String label1b = "Current:";
                GS60_Android_Main.game.drawScaledText(label1b, textX, textY, textW, lineH, 1, 0);

                String label2b = "'I would like to remain on";
                GS60_Android_Main.game.drawScaledText(label2b, textX, textY + lineH, textW, lineH, 1, 0);

                txtbuf.setLength(0);
                txtbuf.append("Team World!'");
                String label3b = txtbuf.toString();
                GS60_Android_Main.game.drawScaledText(label3b, textX, textY + lineH * 2, textW, lineH, 1, 0);
            } else {
                textW = this.panelWidth * 773 / 1000;
                textH = this.panelWidth * 204 / 1000;
                textX = this.panelX + (this.panelWidth - textW) / 2;
                textY = this.panelY + this.panelWidth * 845 / 1000;
                lineH = textH / 3;

                GS60_Android_Main.game.brush.setColor(0, 7162669, 0);

                String label1b = "Current:";
                GS60_Android_Main.game.drawScaledText(label1b, textX, textY, textW, lineH, 1, 0);

                String label2b = "'I would like to remain on";
                GS60_Android_Main.game.drawScaledText(label2b, textX, textY + lineH, textW, lineH, 1, 0);

                txtbuf.setLength(0);
                txtbuf.append("Team World!'");
                String label3b = txtbuf.toString();
                GS60_Android_Main.game.drawScaledText(label3b, textX, textY + lineH * 2, textW, lineH, 1, 0);
            }
        }

// Current team button
        {
            // Current-team button, with the same layout as the first button but lower and with its
            // own fill tint.
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                btnWidth = this.panelWidth * 476 / 1000;
                btnHeight = this.panelWidth * 107 / 1000;
                btnX = this.panelX + this.panelWidth * 477 / 1000;
                btnY = this.panelY + this.panelWidth * 411 / 1000;
            } else {
                btnWidth = this.panelWidth * 773 / 1000;
                btnHeight = this.panelWidth * 167 / 1000;
                btnX = this.panelX + (this.panelWidth - btnWidth) / 2;
                btnY = this.panelY + this.panelWidth * 1041 / 1000;
            }

            // Load button textures
            if (this.buttonFill == null || !this.buttonFill.isLoaded()) {
                if (this.buttonFill == null) {
                    this.buttonFill = new BitmapTexture();
                }
                this.buttonFill.load("/m2_action_btn_fill.png");
            }
            if (this.buttonStroke == null || !this.buttonStroke.isLoaded()) {
                if (this.buttonStroke == null) {
                    this.buttonStroke = new BitmapTexture();
                }
                this.buttonStroke.load("/m2_action_btn_stroke.png");
            }

            GS60_Android_Main.game.drawSprite(
                    btnX, btnY, btnWidth, btnHeight,
                    btnX, btnY, btnWidth, btnHeight,
                    17118, 70, 0
            );

            // Fill
            texW = this.buttonFill.getWidth();
            texH = this.buttonFill.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonFill, btnX, btnY, btnWidth, btnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 15828544, GS60_Android_Main.game.scrollLimit
            );

            // Stroke
            texW = this.buttonStroke.getWidth();
            texH = this.buttonStroke.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonStroke, btnX, btnY, btnWidth, btnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 16777215, GS60_Android_Main.game.scrollLimit
            );

            // Draw flag for the current team
            int teamIdx = GS60_Android_Main.game.boardState.loadTeamIcon(teamIndex);
            // The flag comes from loadTeamIcon(teamIndex), the curState read at the top, while the
            // caption below is fixed text. The insets repeat the first button's arithmetic, again
            // using the stroke width left in texW.
            int iBuf = 8 * texW / 60 << 14;
            iBuf = (int) ((long) iBuf * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            int iShadow = 4 * texW / 60 << 14;
            iShadow = (int) ((long) iShadow * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            int iPic = btnHeight - iBuf * 2;
            int iPicBuf = iPic * 10 / 100;
            iPic -= iPicBuf * 2;

            int flagX = btnX + iShadow + iPicBuf;
            int flagY = btnY + iBuf + iPicBuf;
            int flagW = GS60_Android_Main.game.boardState.flagImages[teamIdx].getWidth() * iPic / GS60_Android_Main.game.boardState.flagImages[teamIdx].getHeight();

            if (this.flagImage == null || !this.flagImage.isLoaded()) {
                if (this.flagImage == null) {
                    this.flagImage = new BitmapTexture();
                }
                this.flagImage.load("/menu__flag_stroke_color.png");
            }

            GS60_Android_Main.game.drawCardSprite(GS60_Android_Main.game.boardState.flagImages[teamIdx], this.flagImage, flagX << 14, flagY << 14, flagW << 14, iPic << 14, 16758056, 0, 0, -1);

            // Text label
            GS60_Android_Main.game.brush.setColor(0, 16777215, 0);
            // Cleared again because it still holds the current-team label text.
            txtbuf.setLength(0);
            txtbuf.append("Team World");
            captionH = iPic * 8 / 10;
            GS60_Android_Main.game.drawScaledText(
                    txtbuf.toString(),
                    flagX + iPicBuf + flagW,
                    flagY + (iPic - captionH) / 2,
                    btnWidth - iShadow * 2 - flagW - iPicBuf * 3, captionH, 1, 0);

            GS60_Android_Main.game.renderer.popState();
        }

// "Pick new team" label - positioned above the "Change Team" button
        {
            // A single line of text, so its height is one line (39 per mille in landscape, 69 in
            // portrait) rather than a three-line block.
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                labelW = this.panelWidth * 457 / 1000;  // label width
                labelH = this.panelWidth * 39 / 1000;   // label height
                labelX = this.panelX + this.panelWidth * 486 / 1000;  // label X
                textY = this.panelY + this.panelWidth * 548 / 1000;  // label Y
            } else {
                labelW = this.panelWidth * 773 / 1000;
                labelH = this.panelWidth * 69 / 1000;
                labelX = this.panelX + (this.panelWidth - labelW) / 2;
                textY = this.panelY + this.panelWidth * 1267 / 1000;
            }

            GS60_Android_Main.game.brush.setColor(0, 7162669, 0);

            String label = "Pick a new Team entirely!";
            GS60_Android_Main.game.drawScaledText(label, labelX, textY, labelW, labelH, 1, 0);
        }

// "Change Team" button
        {
            // Change Team button; it has its own width and height variables but reuses btnX and
            // btnY.
            if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
                changeBtnWidth = this.panelWidth * 476 / 1000;
                changeBtnHeight = this.panelWidth * 107 / 1000;
                btnX = this.panelX + this.panelWidth * 477 / 1000;
                btnY = this.panelY + this.panelWidth * 580 / 1000;
            } else {
                changeBtnWidth = this.panelWidth * 773 / 1000;
                changeBtnHeight = this.panelWidth * 167 / 1000;
                btnX = this.panelX + (this.panelWidth - changeBtnWidth) / 2;
                btnY = this.panelY + this.panelWidth * 1330 / 1000;
            }

            // Load button textures
            if (this.buttonFill == null || !this.buttonFill.isLoaded()) {
                if (this.buttonFill == null) {
                    this.buttonFill = new BitmapTexture();
                }
                this.buttonFill.load("/m2_action_btn_fill.png");
            }
            if (this.buttonStroke == null || !this.buttonStroke.isLoaded()) {
                if (this.buttonStroke == null) {
                    this.buttonStroke = new BitmapTexture();
                }
                this.buttonStroke.load("/m2_action_btn_stroke.png");
            }

            GS60_Android_Main.game.drawSprite(
                    btnX, btnY, changeBtnWidth, changeBtnHeight,
                    btnX, btnY, changeBtnWidth, changeBtnHeight,
                    17119, 70, 0
            );

            // Fill
            texW = this.buttonFill.getWidth();
            texH = this.buttonFill.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonFill, btnX, btnY, changeBtnWidth, changeBtnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 13589827, GS60_Android_Main.game.scrollLimit
            );

            // Stroke
            texW = this.buttonStroke.getWidth();
            texH = this.buttonStroke.getHeight();
            GS60_Android_Main.game.drawNineSlice(
                    this.buttonStroke, btnX, btnY, changeBtnWidth, changeBtnHeight,
                    texW, texH,
                    texW / 3, texH / 3,
                    0, 0, 1, 16777215, GS60_Android_Main.game.scrollLimit
            );

            // Draw flag for team 0
            int teamIdxWorld = GS60_Android_Main.game.boardState.loadTeamIcon(0);
            // Flag from loadTeamIcon(0); the suffixed copies repeat the same inset arithmetic with
            // the stroke width in texW.
            int iBuf2 = 8 * texW / 60 << 14;
            iBuf2 = (int) ((long) iBuf2 * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            int iShadow2 = 4 * texW / 60 << 14;
            iShadow2 = (int) ((long) iShadow2 * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            int iPic2 = changeBtnHeight - iBuf2 * 2;
            int iPicBuf2 = iPic2 * 10 / 100;
            iPic2 -= iPicBuf2 * 2;

            int flagX2 = btnX + iShadow2 + iPicBuf2;
            int flagY2 = btnY + iBuf2 + iPicBuf2;
            int flagW2 = GS60_Android_Main.game.boardState.flagImages[teamIdxWorld].getWidth() * iPic2 / GS60_Android_Main.game.boardState.flagImages[teamIdxWorld].getHeight();

            if (this.flagImage == null || !this.flagImage.isLoaded()) {
                if (this.flagImage == null) {
                    this.flagImage = new BitmapTexture();
                }
                this.flagImage.load("/menu__flag_stroke_color.png");
            }

            // Same flag-plus-overlay call as the other buttons, with this button's own tint.
            GS60_Android_Main.game.drawCardSprite(GS60_Android_Main.game.boardState.flagImages[teamIdxWorld], this.flagImage, flagX2 << 14, flagY2 << 14, flagW2 << 14, iPic2 << 14, 16097601, 0, 0, -1);

            // Text label
            GS60_Android_Main.game.brush.setColor(0, 16777215, 0);
            txtbuf.setLength(0);
            txtbuf.append("Change Team");
            captionH = iPic2 * 8 / 10;
            GS60_Android_Main.game.drawScaledText(
                    txtbuf.toString(),
                    flagX2 + iPicBuf2 + flagW2,
                    flagY2 + (iPic2 - captionH) / 2,
                    changeBtnWidth - iShadow2 * 2 - flagW2 - iPicBuf2 * 3, captionH, 1, 0);

            GS60_Android_Main.game.renderer.popState();


            // The last popState of the method. Each of the three button blocks pops once after its
            // drawSprite call, and this block pops a second time. The closing path returns before
            // pushTransform, so adding or removing a block means keeping these calls matched.
            GS60_Android_Main.game.renderer.popState();
        }
    }
}

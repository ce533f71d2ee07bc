package com.pellerio.sol5;

/**
 * Leaderboard screen: sends the intermediate and previous leaderboard requests and draws the
 * weekly and favorite-games panels. Per-team arrays are read at row itemCount - 1, so itemCount
 * must be at least 1 when drawing the weekly panel.
 */
class LeaderboardScreen extends Screen {
    public BitmapTexture infoIconImage;
    public int bestSlotIndex;
    public int anchorX2;
    public int hoverIndex;
    GameState flagBufferA;
    GameState adjustedRankIcon;
    GameState favoriteGamesIcon;
    public int versionCode;
    public int dailyFetchTime;
    public int yOffset;
    public JsonNode stringTable;
    public boolean needsRedraw;
    byte[] buttonStates = new byte[3];
    int[] gameScores = new int[3];
    public int pageIndex;
    public int itemCount;
    public boolean enabled;
    public boolean disabled;
    public boolean active;
    int[][] scoreTable;
    int[][] cellWidths;
    public int selectedCount;
    public boolean visible;
    public boolean active2;
    public boolean animating;
    public boolean highlighted;
    public int finishCount;
    public boolean active3;
    public boolean pendingUpdate;
    int[][] dailyRanks;
    short[][] cardIndex;
    int[][] rankLevels;
    int[][] bucketSlots;
    String[][] bucketNames;
    short[][] bucketIndex;
    int[][] lastContribValues;
    short[][] altLabelValues;
    int[] altSortCounts;
    int[] memberTotal;
    short[][] bestIdx;
    public int dirty3;
    public int selectedIndex2;
    GameState currentStateAnim;
    GameState activeSprite;
    public int animationStep;
    public int hintCount;
    public int selectedSlot;
    public boolean dirty2;
    public boolean finished;
    public boolean dataLoaded;
    public boolean isTeamMode;
    public boolean fastStart;

    /**
     * Sends the intermediate leaderboard request at most once per 180 seconds. It needs a session
     * in state 1, and no request from here may still be marked as in flight.
     */
    public void requestIntermediateLeaderboard() {
        if (GS60_Android_Main.game.boardState.versionCode > 72613888) {
            return;
        }
        if (!GS60_Android_Main.game.boardState.disabled) {
            // Seconds since the epoch, cut to int. dailyFetchTime holds the same value from the
            // last send.
            int ts = (int) (System.currentTimeMillis() / 1000);
            int tsd = ts - this.dailyFetchTime;
            // With network type 0 the flag stays true until 185 s after the last send, otherwise
            // only for 5 s. For example, a last send at 1000 and now 1004 gives true.
            this.animating = tsd <= (FeatureFlags.getNetworkType() == 0 ? 185 : 5);
            // A negative gap, from the clock moving back, also allows a send, so requests don't
            // stall until the clock catches up.
            if (FeatureFlags.getNetworkType() != 0 && (tsd >= 180 || tsd < 0)) {
                // visible is set once a request goes out. While it stays true, no second request
                // is sent.
                if (!this.visible && GS60_Android_Main.game.animator.hasSession() && GS60_Android_Main.game.animator.getState() == 1) {
                    GS60_Android_Main.game.gameStats.progress = 0;
                    StringBuffer message = new StringBuffer(32767);
                    message.setLength(0);
                    message.append("&cmd=cq_get_ldb_intermediate");
                    appendBaseParams(message, -1);
                    // game_type is left out when no best slot is set (negative).
                    if (this.bestSlotIndex >= 0) {
                        message.append("&game_type=");
                        message.append(this.bestSlotIndex);
                    }
                    appendTeamVersion(message, -1);
                    appendExtraParams(message, -1);
                    GS60_Android_Main.game.gameStats.send(message.toString(), 25, 0);
                    // The timestamp is recorded only after a send, so a skipped attempt keeps the
                    // old time and is retried on the next call.
                    this.visible = true;
                    this.dailyFetchTime = ts;
                    this.animating = false;
                }
            }
        }
    }

    /**
     * Draws the favorite-games panel centered on pos + width / 2, scaled so that the layout's
     * Width fills width. The offsets below are in layout units and are drawn under that transform.
     * The layout Width must be non-zero.
     */
    public void drawFavoriteGames(int pos, int posY, int width, int height) {
        StringBuffer title = new StringBuffer(1024);
        // scale of the layout in 14-bit fixed point
        int buttonHeight = (width << 14) / GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Width", 0);
        GS60_Android_Main.game.renderer.transform(buttonHeight, buttonHeight, (pos + (width / 2)) << 14, posY << 14, 0);
        GS60_Android_Main.game.achievements.draw(this.favoriteGamesIcon, pos + (width / 2), posY, 3);
        int tx = (pos + (width / 2)) + GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Title_Textbox", 0);
        int ty = posY + GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Title_Textbox", 1);
        int tw = GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Title_Textbox", 2);
        int th = GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Title_Textbox", 3);
        GS60_Android_Main.game.brush.matchVariant(0, 11490060, 0);
        title.setLength(0);
        title.append(this.stringTable.get("TeamNames").at(this.itemCount).text());
        // Possessive form: "Aces" becomes Aces' Favorite Games and "Team" becomes Team's. The team
        // name must not be empty, or charAt(-1) throws.
        if (title.charAt(title.length() - 1) == 's') {
            title.append("' Favorite Games");
        } else {
            title.append("'s Favorite Games");
        }
        int buttonSize = GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Score_By_Game_Info_Button_Image", 2);
        // Inset by a quarter of the info button width on each side: buttonSize 60 gives x + 15 and
        // width - 30.
        GS60_Android_Main.game.drawScaledText(title.toString(), tx + ((buttonSize * 15) / 60), ty, tw - ((buttonSize * 30) / 60), th, 1, 0);
        for (int i = 0; i < 3; i++) {
            byte state = this.buttonStates[i];
            // A negative state leaves the slot out entirely, both its preview and its score.
            if (state >= 0) {
                // Each slot takes four entries: x, y, width and height, with x relative to the
                // panel center.
                int bx = (pos + (width / 2)) + GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Game_Preview_Images", i * 4);
                int by = posY + GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Game_Preview_Images", (i * 4) + 1);
                int bWidth = GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Game_Preview_Images", (i * 4) + 2);
                int bHeight = GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Game_Preview_Images", (i * 4) + 3);
                GS60_Android_Main.game.drawButton(state, bx, by, bWidth, bHeight, true, false, -1);
                int nx = (pos + (width / 2)) + GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Game_Score_Textboxes", i * 4);
                int ny = posY + GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Game_Score_Textboxes", (i * 4) + 1);
                int nWidth = GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Game_Score_Textboxes", (i * 4) + 2);
                int nHeight = GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Game_Score_Textboxes", (i * 4) + 3);
                title.setLength(0);
                appendScore(title, -1, this.gameScores[i]);
                GS60_Android_Main.game.brush.matchVariant(0, 11490060, 0);
                // Nudged down by 4/116 of the box height, for example 2 for a height of 58.
                GS60_Android_Main.game.drawScaledText(title.toString(), nx, ny + ((nHeight * 4) / 116), nWidth, nHeight, 1, 0);
            }
        }
        int ix = (pos + (width / 2)) + GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Score_By_Game_Info_Button_Image", 0);
        int iy = posY + GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Score_By_Game_Info_Button_Image", 1);
        int iHeight = GS60_Android_Main.game.achievements.getInt(this.favoriteGamesIcon, "Score_By_Game_Info_Button_Image", 3);
        GS60_Android_Main.game.drawRotatedSprite(ix, iy, buttonSize, iHeight, ix, iy, buttonSize, iHeight, 74004, 50, 0, 0, GS60_Android_Main.game.screenWidth * 2, 0, GS60_Android_Main.game.screenHeight * 2, 792);
        // Created on first use and loaded again on each draw until isLoaded reports true.
        if (this.infoIconImage == null || !this.infoIconImage.isLoaded()) {
            if (this.infoIconImage == null) {
                this.infoIconImage = new BitmapTexture();
            }
            this.infoIconImage.load("/info_icon_button.png");
        }
        // quad corners in 14-bit fixed point
        GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, ix << 14, iy << 14, (ix + buttonSize) << 14, iy << 14, ix << 14, (iy + iHeight) << 14, (ix + buttonSize) << 14, (iy + iHeight) << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
        // Two pops balance the transform above and drawRotatedSprite. The weekly panel pops once
        // after each of these.
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Asks for the previous leaderboard at most every 180 s, counted from yOffset. It needs
     * network type non-zero and at least one player. Having no session does not block it; only a
     * session in a state other than 1 does.
     */
    public void requestPreviousLeaderboard() {
        if (GS60_Android_Main.game.boardState.versionCode > 72613888 || GS60_Android_Main.game.boardState.disabled || FeatureFlags.getNetworkType() == 0 || GS60_Android_Main.game.playerCount <= 0 || (GS60_Android_Main.game.animator.hasSession() && GS60_Android_Main.game.animator.getState() != 1)) {
            return;
        }
        if (!this.highlighted) {
            int ts = (int) (System.currentTimeMillis() / 1000);
            if (ts - this.yOffset >= 180) {
                GS60_Android_Main.game.gameStats.progress = 0;
                StringBuffer message = new StringBuffer(32767);

                message.setLength(0);

                message.append("&cmd=cq_get_ldb_previous_data");
                appendBaseParams(message, -1);

                GS60_Android_Main.game.gameStats.send(message.toString(), 26, 0);
                // highlighted stays set after the send, so later calls return without sending
                // while it is true.
                this.highlighted = true;
                this.yOffset = ts;
            }
        }
    }

    @Override
    public void onProgress(int prev) {
        // prev == 1 puts selection, load flags and animations back to their start state and
        // reloads the assets.
        resetTimer();

        if (prev == 1) {
            this.pageIndex = -1;
            this.selectedSlot = -1;
            this.isTeamMode = false;
            this.dataLoaded = false;
            this.finished = false;
            loadLeaderboardAssets();
            GS60_Android_Main.game.achievements.setState(this.currentStateAnim, "idle");
            GS60_Android_Main.game.achievements.setState(this.activeSprite, "idle");
            this.animationStep = 0;
            this.selectedIndex2 = 0;
            // fastStart skips the countdown: -1 instead of 6.
            this.finishCount = !this.fastStart ? 6 : -1;
            this.dirty3 = 0;
            GS60_Android_Main.game.isDebug2 = true;
            this.hintCount = -2;
        }
        // Menu music is restarted only when fgCountValue is not already 1, so entering this screen
        // again keeps the track playing without a restart.
        if (GS60_Android_Main.game.fgCountValue == 1) {
            return;
        }
        GS60_Android_Main.game.musicPlayer.stop();
        GS60_Android_Main.game.fgCountValue = 1;
        GS60_Android_Main.game.musicPlayer.play("/menu_music");
    }

    /**
     * Draws five rows for the current and previous week of team itemCount. Thumbnails are drawn
     * before the transform, so their layout offsets are scaled by hand with width / totalWidth.
     */
    public void drawWeeklyLeaderboard(int pos, int posY, int width, int height) {
        StringBuffer title = new StringBuffer(1024);
        int totalWidth = GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Width", 0);
        // scale of the layout in 14-bit fixed point
        int buttonHeight = (width << 14) / totalWidth;
        for (int i = 0; i < 5; i++) {
            int x = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Thumbnail_Images", i * 4) * width) / totalWidth);
            int y = posY + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Thumbnail_Images", (i * 4) + 1) * width) / totalWidth);
            int w = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Thumbnail_Images", (i * 4) + 2) * width) / totalWidth;
            int h = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Thumbnail_Images", (i * 4) + 3) * width) / totalWidth;
            // When cellWidths[1] for this team beats the top stored score, slot 0 takes that
            // value. With a session it is also credited to the local player, with an empty name if
            // playerName is null. Without a session only the score changes.
            if ((i == 0) && ((this.bucketSlots[this.itemCount - 1][i] < this.cellWidths[1][this.itemCount - 1]))) {
                this.bucketSlots[this.itemCount - 1][i] = this.cellWidths[1][this.itemCount - 1];
                if (GS60_Android_Main.game.animator.hasSession()) {
                    this.bucketNames[this.itemCount - 1][i] = null;
                    this.bucketNames[this.itemCount - 1][i] = new String(GS60_Android_Main.game.playerName == null ? "" : GS60_Android_Main.game.playerName);
                    this.bucketIndex[this.itemCount - 1][i] = (short) GS60_Android_Main.game.animator.lookupIndex(this.bucketNames[this.itemCount - 1][i]);
                }
            }
            // A negative index means no known player: a plain rect stands in for the thumbnail,
            // and "Solitaire Player" for the name below.
            if (this.bucketIndex[this.itemCount - 1][i] >= 0) {
                GS60_Android_Main.game.animator.drawSprite(x, y, w, h, 2, this.bucketIndex[this.itemCount - 1][i], false);
            } else {
                GS60_Android_Main.game.animator.drawRect(x, y, w, h);
            }
            // Same scaling in 14-bit fixed point with a long product. A value of 100 at scale 8192
            // (0.5) gives (1638400 * 8192 >> 14) >> 14 = 50, as 100 * 300 / 600 does for the
            // current week.
            int x2 = (pos + (width / 2)) + ((int) (((long) (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Thumbnail_Images", i * 4) << 14) * buttonHeight) >> 14) >> 14);
            int y2 = posY + ((int) (((long) (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Thumbnail_Images", (i * 4) + 1) << 14) * buttonHeight) >> 14) >> 14);
            int w2 = ((int) (((long) (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Thumbnail_Images", (i * 4) + 2) << 14) * buttonHeight) >> 14)) >> 14;
            int h2 = ((int) (((long) (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Thumbnail_Images", (i * 4) + 3) << 14) * buttonHeight) >> 14)) >> 14;
            if (this.cardIndex[this.itemCount - 1][i] >= 0) {
                GS60_Android_Main.game.animator.drawSprite(x2, y2, w2, h2, 2, this.cardIndex[this.itemCount - 1][i], false);
            } else {
                GS60_Android_Main.game.animator.drawRect(x2, y2, w2, h2);
            }
        }
        // The frame is drawn after the thumbnails, so it lies over them.
        GS60_Android_Main.game.renderer.transform(buttonHeight, buttonHeight, (pos + (width / 2)) << 14, posY << 14, 0);
        GS60_Android_Main.game.achievements.draw(this.adjustedRankIcon, pos + (width / 2), posY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        for (int i2 = 0; i2 < 5; i2++) {
            short playerIndex = this.bucketIndex[this.itemCount - 1][i2];
            short prevPlayerIndex = this.cardIndex[this.itemCount - 1][i2];

            // Row 0 uses its own color and alignment 1; the other rows share one color.
            GS60_Android_Main.game.brush.matchVariant(0, i2 != 0 ? 13567494 : 16718929, 0);

            int x3 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Names_Textboxes", i2 * 4) * width) / totalWidth);
            int y3 = posY + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Names_Textboxes", (i2 * 4) + 1) * width) / totalWidth);
            int w3 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Names_Textboxes", (i2 * 4) + 2) * width) / totalWidth;
            int h3 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Names_Textboxes", (i2 * 4) + 3) * width) / totalWidth;
            if (playerIndex >= 0) {
                GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.animator.getLabel(2, playerIndex), x3, y3, w3, h3, i2 == 0 ? 1 : 0, 0);
            } else {
                GS60_Android_Main.game.drawScaledText("Solitaire Player", x3, y3, w3, h3, i2 == 0 ? 1 : 0, 0);
            }
            int x4 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Scores_Textboxes", i2 * 4) * width) / totalWidth);
            int y4 = posY + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Scores_Textboxes", (i2 * 4) + 1) * width) / totalWidth);
            int w4 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Scores_Textboxes", (i2 * 4) + 2) * width) / totalWidth;
            int h4 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Current_Week_Player_Scores_Textboxes", (i2 * 4) + 3) * width) / totalWidth;
            title.setLength(0);
            appendScore(title, -1, this.bucketSlots[this.itemCount - 1][i2]);
            GS60_Android_Main.game.drawScaledText(title.toString(), x4, y4, w4, h4, i2 == 0 ? 1 : 0, 0);

            GS60_Android_Main.game.brush.matchVariant(0, i2 != 0 ? 13567494 : 15618048, 0);

            int x5 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Names_Textboxes", i2 * 4) * width) / totalWidth);
            int y5 = posY + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Names_Textboxes", (i2 * 4) + 1) * width) / totalWidth);
            int w5 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Names_Textboxes", (i2 * 4) + 2) * width) / totalWidth;
            int h5 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Names_Textboxes", (i2 * 4) + 3) * width) / totalWidth;
            if (prevPlayerIndex >= 0) {
                GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.animator.getLabel(2, prevPlayerIndex), x5, y5, w5, h5, i2 == 0 ? 1 : 0, 0);
            } else {
                GS60_Android_Main.game.drawScaledText("Solitaire Player", x5, y5, w5, h5, i2 == 0 ? 1 : 0, 0);
            }
            int x6 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Scores_Textboxes", i2 * 4) * width) / totalWidth);
            int y6 = posY + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Scores_Textboxes", (i2 * 4) + 1) * width) / totalWidth);
            int w6 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Scores_Textboxes", (i2 * 4) + 2) * width) / totalWidth;
            int h6 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Previous_Week_Player_Scores_Textboxes", (i2 * 4) + 3) * width) / totalWidth;
            int score = this.lastContribValues[this.itemCount - 1][i2];
            title.setLength(0);
            appendScore(title, -1, score);
            GS60_Android_Main.game.drawScaledText(title.toString(), x6, y6, w6, h6, i2 == 0 ? 1 : 0, 0);
        }
        int x7 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image", 0) * width) / totalWidth);
        int y7 = posY + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image", 1) * width) / totalWidth);
        int w7 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image", 2) * width) / totalWidth;
        int h7 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image", 3) * width) / totalWidth;
        // Same lazy load as in drawFavoriteGames.
        if (this.infoIconImage == null || !this.infoIconImage.isLoaded()) {
            if (this.infoIconImage == null) {
                this.infoIconImage = new BitmapTexture();
            }
            this.infoIconImage.load("/info_icon_button.png");
        }
        GS60_Android_Main.game.drawRotatedSprite(x7, y7, w7, h7, x7, y7, w7, h7, 74002, 50, 0, 0, GS60_Android_Main.game.screenWidth * 2, 0, GS60_Android_Main.game.screenHeight * 2, 792);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, x7 << 14, y7 << 14, (x7 + w7) << 14, y7 << 14, x7 << 14, (y7 + h7) << 14, (x7 + w7) << 14, (y7 + h7) << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
        // One pop for each drawRotatedSprite, as for the second button below.
        GS60_Android_Main.game.renderer.popMatrix();
        // Long side over short side in 14-bit fixed point: 1920x1080 gives 29127 and 1024x768
        // gives 21845. Neither screen size may be zero.
        int ratio = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
        // screens with an aspect ratio above about 1.4 also get the second info button
        if (ratio > 22937) {
            int x8 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image2", 0) * width) / totalWidth);
            int y8 = posY + ((GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image2", 1) * width) / totalWidth);
            int w8 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image2", 2) * width) / totalWidth;
            int h8 = (GS60_Android_Main.game.achievements.getInt(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image2", 3) * width) / totalWidth;
            GS60_Android_Main.game.drawRotatedSprite(x8, y8, w8, h8, x8, y8, w8, h8, 74003, 50, 0, 0, GS60_Android_Main.game.screenWidth * 2, 0, GS60_Android_Main.game.screenHeight * 2, 792);
            GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, x8 << 14, y8 << 14, (x8 + w8) << 14, y8 << 14, x8 << 14, (y8 + h8) << 14, (x8 + w8) << 14, (y8 + h8) << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        }
    }
}

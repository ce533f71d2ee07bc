package com.pellerio.sol5;

/**
 * Leaderboard screen: rankings with daily and weekly tabs.
 */
class LeaderboardScreen extends Screen {
    public int gameMode;
    public boolean disabled;
    public int moveCount;
    public int pendingTeamCount;
    public int dailyEndTime;
    public int bestRankIndex;
    public int dailyStartTime;
    public int teamCount;
    public int slotIndex;
    public BitmapTexture pillFillImage;
    public int friendCount;
    public BitmapTexture pillStrokeImage;
    public BitmapTexture rowStroke;
    public BitmapTexture rowFill;
    public int depth;
    public int imageScaledWidth;
    public int lastHighLevelTime;
    public int pointerY;
    public int unitSize;
    public boolean hasPendingSort;
    public boolean rankingDirty;
    public boolean dirty2;
    public boolean dataLoaded2;
    public int frameStartTime;
    ObjectPool cardBuffer = new ObjectPool();
    int[][][] entryTable;
    int[][] moveCounts;
    int[] blockSizes;
    int[][] currentSizes;
    int[][] rankTable;
    int[][] memberSeen;
    int[][] counts3;
    int[][] remoteTimes;
    int[][] pastCounts;
    public boolean active3;
    public boolean isReady;
    public boolean dailyScoreDirty;
    public boolean active;
    public boolean active2;
    public boolean dirty3;
    public boolean active4;
    public int pointerX;
    public int activeTab;
    public int anchorX2;
    public int versionCode;
    public int currentState;
    public int pageIndex;
    public int claimedMask;
    public boolean hasCombo;
    public int maxTime;
    public int yOffset;
    Animation activeSprite;
    public Screen returnScreen;
    public int animationStep;
    public int dailyFetchTime;
    public int anchorX;
    public int fadeAlpha;
    public boolean isDirty;
    public int lastRefreshTime;
    public boolean closing;
    public Object syncLock;

    /**
     * Draw a single leaderboard row: background, game icon, rank pill,
     * title and score pill.
     */
    public void drawRow(int index, int x, int y, int width, int height, int pillWidth, int pillHeight, int scoreInset) {
        StringBuffer buffer = new StringBuffer(1024);
        // Each texture is created once and loaded again whenever it is missing or reports not
        // loaded, so a drawn row never uses an unloaded image.
        if (rowStroke == null || !rowStroke.isLoaded()) {
            if (rowStroke == null) {
                rowStroke = new BitmapTexture();
            }
            rowStroke.load("/m2_leaderboard_row_stroke_color.png");
        }
        if (rowFill == null || !rowFill.isLoaded()) {
            if (rowFill == null) {
                rowFill = new BitmapTexture();
            }
            rowFill.load("/m2_leaderboard_row_fill_color.png");
        }
        int renderer = GS60_Android_Main.game.cardRenderer.leaderboardMode;
        // Row positions map through counts3 to entry indices, so the row drawn at a position
        // follows the current ordering for the active tab.
        int index2 = this.counts3[activeTab][index];
        // Stroke
        int strokeW = rowStroke.getWidth();
        int strokeH = rowStroke.getHeight();
        // The stroke, fill and pill images get a third of their width (and a third or half of
        // their height) as the last size arguments, so these textures must be at least 3 pixels
        // wide to pass a non-zero value.
        GS60_Android_Main.game.measureSpriteAlt(rowStroke, x, y, width, height, strokeW, strokeH, strokeW / 3, strokeH / 3, 0, 0, 1, interpolateStat(currentState, 12, false));
        // Fill
        int fillW = rowFill.getWidth();
        int fillH = rowFill.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(rowFill, x, y, width, height, fillW, fillH, fillW / 3, fillH / 3, 0, 0, 1, interpolateStat(currentState, 11, false));
        // Row data for mode 1 or 0
        int rowTime;
        long rowScore;
        // Mode 1 takes the rank from remoteTimes and any other mode takes it from pastCounts; the
        // score always comes from memberSeen.
        if (renderer == 1) {
            rowTime = this.remoteTimes[this.activeTab][index2];
            rowScore = this.memberSeen[this.activeTab][index2];
        }
        else {
            rowTime = this.pastCounts[this.activeTab][index2];
            rowScore = this.memberSeen[this.activeTab][index2];
        }
        // This equals height, so with height 100 the icon is 100 tall and rw is 100*192/190 = 101,
        // em2 is 0, and the icon sits at the row's top-left corner.
        int em = (height * 118) / 118;
        int rw = (em * 192) / 190;
        int em2 = (height - em) / 2;
        int em3 = em2 + x;
        int em4 = em2 + y;
        GS60_Android_Main.game.drawButton(index2, em3, em4, rw, em, true, false, -1);
        if (index2 == 0) {
            // Icon and label for the all-games entry
            GS60_Android_Main.game.brush.setColor(0, 16510943, 0);
            int textH = (18 * em) / 100;
            int textY = em4 + ((10 * em) / 100);
            if (renderer == 0) {
                int selSize = (6 * rw) / 10;
                GS60_Android_Main.game.drawGameSelection(18, true, em3 + ((rw - selSize) / 2), em4 + ((em * 28) / 100), selSize, selSize);
                GS60_Android_Main.game.drawScaledText("All Games", em3, textY, rw, textH, 1, 0);
            }
            else {
                int lineWidth = (rw * 157) / 191;
                int lineX = em3 + ((rw * 17) / 191);
                int lineY = textY + ((textH * 20) / 18);
                int iconSize = (rw * 45) / 100;
                GS60_Android_Main.game.setScroll2(16510943);
                GS60_Android_Main.game.fillRect(lineX, lineY, lineWidth, 2);
                GS60_Android_Main.game.drawGameSelection(17, true, em3 + ((rw - iconSize) / 2), em4 + ((em - iconSize) / 2), iconSize, iconSize);
                String label = (activeTab != 0 ? "Weekly 3" : "Daily 3");
                GS60_Android_Main.game.drawScaledText(label, em3, textY, rw, textH, 1, 0);
            }
        }
        // Margins scale with the screen's size and aspect ratio
        GameEngine engine = GS60_Android_Main.game;
        int screenW = engine.screenWidth;
        int screenH = engine.screenHeight;
        // Portrait screens compare the aspect ratio scaled by 2^14 with 22937 (about 1.4):
        // 1080x1920 gives 29127, so the 765 factor applies. Landscape always uses 996. counterJ
        // must be at least 1 or the divisor is zero.
        int marginX = unitSize * 10 / ((screenW < screenH
                ? ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765)
                : engine.counterJ * 996) / 2);
        int unit = engine.counterJ;
        // The margin is divided first and only then scaled by counterJ/2, so fractions are lost.
        // With unitSize 8000 and counterJ 2 that gives 80000/795 = 100 pixels.
        int em7 = em3 + (marginX * unit / 2 + rw);
        int em8 = y + unitSize * 8 / ((screenW < screenH
                ? ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit * 795 : unit * 765)
                : unit * 996) / 2) * unit / 2;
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

        int fontSize = (8 * pillHeight) / 10;
        // Rank pill
        int pillStrokeW = this.pillStrokeImage.getWidth();
        int pillStrokeH = this.pillStrokeImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillStrokeImage, em7, em8, pillWidth, pillHeight, pillStrokeW, pillStrokeH, pillStrokeW / 3, pillStrokeH / 2, 0, 0, 9, interpolateStat(this.currentState, 23, false));
        int pillFillW = this.pillFillImage.getWidth();
        int pillFillH = this.pillFillImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillFillImage, em7, em8, pillWidth, pillHeight, pillFillW, pillFillH, pillFillW / 3, pillFillH / 2, 0, 0, 9, interpolateStat(this.currentState, 23, false));
        GS60_Android_Main.game.brush.setColor(0, getLevelValue(0), 0);
        buffer.setLength(0);
        buffer.append("Rank: ");
        buffer.append(rowTime);
        GameEngine rankEngine = GS60_Android_Main.game;
        String rankText = buffer.toString();
        int rankX = em7 + pillHeight / 4;
        // The font is 80% of the pill height, so centring leaves 10% above and below. With
        // pillHeight 50, fontSize is 40 and the inset is 5.
        int textInset = (pillHeight - fontSize) / 2;
        // A quarter of the pill height is kept clear on each side of the rank text.
        rankEngine.drawScaledText(rankText, rankX, em8 + textInset, pillWidth - pillHeight / 2, fontSize, 0, 0);
        // Title above the pills
        int titleHeight = (11 * pillHeight) / 10;
        engine = GS60_Android_Main.game;
        screenW = engine.screenWidth;
        screenH = engine.screenHeight;
        // The 112-unit offset marks the title's bottom edge, so subtracting titleHeight places the
        // title above it.
        int titleY = y + (screenW < screenH
                ? unitSize * 112 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765) / 2)
                : unitSize * 112 / (engine.counterJ * 996 / 2)) * engine.counterJ / 2 - titleHeight;
        int titleWidth = (237 * width) / 606;
        engine.brush.setColor(0, interpolateStat(currentState, 23, false), 0);
        buffer.setLength(0);
        // Entry 0 gets a fixed title, and every other entry looks its title up from its index.
        if (index2 == 0) {
            buffer.append("Daily 3");
        }
        else {
            GS60_Android_Main.game.inputState.appendString(buffer, -1, 0, index2 + 1002 - 1);
        }
        GS60_Android_Main.game.drawScaledText(buffer.toString(), em7, titleY, titleWidth, titleHeight, 0, 0);
        GS60_Android_Main.game.brush.setColor(0, interpolateStat(this.currentState, 14, false), 0);
        // Score pill, right-aligned in the row
        int rowRight = x + width;
        // The score pill may use at most the row width minus 99% of the title width.
        int scorePillWidth = rowRight - x - titleWidth * 99 / 100;
        int scoreTextInset = pillHeight / 3;
        int minPillWidth = scoreInset + scoreTextInset * 2;
        engine = GS60_Android_Main.game;
        screenW = engine.screenWidth;
        screenH = engine.screenHeight;
        int scorePillY = y + (screenW < screenH
                ? unitSize * 10 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765) / 2)
                : unitSize * 10 / (engine.counterJ * 996 / 2)) * engine.counterJ / 2;
        int labelWidth = engine.measureScaledText("Score: ", screenW, fontSize);
        int neededWidth = minPillWidth + labelWidth;
        // The pill shrinks to fit the label, the score space and both insets only when that fits;
        // otherwise it keeps the full available width.
        if (neededWidth <= scorePillWidth) {
            scorePillWidth = neededWidth;
        }
        engine = GS60_Android_Main.game;
        screenW = engine.screenWidth;
        screenH = engine.screenHeight;
        // The pill is right-aligned, ending one margin before the row's right edge.
        int scorePillX = rowRight - (screenW < screenH
                ? unitSize * 10 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765) / 2)
                : unitSize * 10 / (engine.counterJ * 996 / 2)) * engine.counterJ / 2 - scorePillWidth;
        pillStrokeW = this.pillStrokeImage.getWidth();
        pillStrokeH = this.pillStrokeImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillStrokeImage, scorePillX, scorePillY, scorePillWidth, pillHeight, pillStrokeW, pillStrokeH, pillStrokeW / 3, pillStrokeH / 2, 0, 0, 9, interpolateStat(this.currentState, 23, false));
        pillFillW = this.pillFillImage.getWidth();
        pillFillH = this.pillFillImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillFillImage, scorePillX, scorePillY, scorePillWidth, pillHeight, pillFillW, pillFillH, pillFillW / 3, pillFillH / 2, 0, 0, 9, getLevelValue(0));
        int scoreTextX = scorePillX + scoreTextInset;
        engine = GS60_Android_Main.game;
        screenW = engine.screenWidth;
        screenH = engine.screenHeight;
        int marginNum;
        int marginDiv;
        if (screenW < screenH) {
            marginNum = unitSize * 10;
            marginDiv = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765;
        }
        else {
            marginNum = unitSize * 10;
            marginDiv = engine.counterJ * 996;
        }
        int margin = marginNum / (marginDiv / 2);
        int unit2 = engine.counterJ;
        int scoreTextWidth = rowRight - margin * unit2 / 2 - scoreTextX - scoreTextInset;
        int scoreTextY = y + (screenW < screenH
                ? unitSize * 10 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit2 * 795 : unit2 * 765) / 2)
                : unitSize * 10 / (unit2 * 996 / 2)) * unit2 / 2;
        // A label measured at zero width is skipped, and the score then takes the whole text area.
        if (labelWidth != 0) {
            engine.drawScaledText("Score: ", scoreTextX, scoreTextY + textInset, labelWidth, fontSize, 2, 0);
        }
        buffer.setLength(0);
        appendScore(buffer, -1, rowScore);
        GS60_Android_Main.game.drawScaledText(buffer.toString(), scoreTextX + labelWidth, scoreTextY + textInset, scoreTextWidth - labelWidth, fontSize, 2, 0);
        // Percent tags are drawn only in mode 1.
        if (renderer == 1) {
            drawPercentTag(scorePillX, scorePillY, scorePillWidth, pillHeight, index2, false);
        }

    }

    /** Parse server response data and populate leaderboard fields */
    public void parseServerData(byte[] bs, int offset, int length) {
        StringBuffer parser = new StringBuffer(1024);
        // syncLock must be non-null. All field updates below happen while it is held.
        synchronized (this.syncLock) {
            this.active = false;
            this.readKillState(bs, offset);
            // Past this point nothing is reset or parsed, so existing leaderboard data stays as it
            // was.
            if (GS60_Android_Main.game.boardState.versionCode > 72613888 || GS60_Android_Main.game.boardState.disabled) {
                return;
            }

            this.loadTeamData(bs, offset);
            // Counters are cleared before the per-tab loads below fill them again.
            this.pendingTeamCount = 0;
            this.bestRankIndex = 0;
            this.pointerY = 0;
            this.teamCount = 0;
            this.friendCount = 0;
            this.hasCombo = false;

            // Tabs 0 and 1 are loaded in the same order, one after the other: percentiles, state,
            // scores, then friend ranks.
            for (int tab = 0; tab < 2; ++tab) {
                this.loadPercentiles(tab, bs, offset);
                this.loadState(tab, bs, offset);
                this.readScores(tab, false, bs, offset);
                this.loadFriendRanks(tab, bs, offset);
            }

            this.loadStats(bs, offset);
            // The buffer is cleared before every section read, so no earlier section's text is
            // left in it.
            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("team", bs, offset, parser, -1)) {
                int teamState = GS60_Android_Main.game.parseInt(parser, 0);
                // A team value of 0, or one equal to the current state, does not trigger
                // checkLimit.
                if (teamState != 0 && GS60_Android_Main.game.curState != teamState) {
                    this.checkLimit(teamState);
                }
            }

            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("team_updated", bs, offset, parser, -1)) {
                GS60_Android_Main.game.stateTooHigh = false;
            }

            this.refreshRank(false);
            // Read only after refreshRank(false) has run.
            this.teamCount = blockSizes[1];
            this.lastRefreshTime = (int) (System.currentTimeMillis() / 1000L);
            this.moveCount = 120;
            this.pickBestSlots();
            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("sec_to_next_day", bs, offset, parser, -1)) {
                this.dailyEndTime = GS60_Android_Main.game.parseInt(parser, 0);
            }

            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("sec_to_next_week", bs, offset, parser, -1)) {
                this.maxTime = GS60_Android_Main.game.parseInt(parser, 0);
                // The start time is stamped only when the weekly countdown arrives, so both values
                // come from the same response.
                this.dailyStartTime = (int) (System.currentTimeMillis() / 1000L);
            }

            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("daily_score_counter", bs, offset, parser, -1)) {
                int counter = GS60_Android_Main.game.parseInt(parser, 0);
                // A mismatch only raises active3; pageIndex itself is not updated here.
                if (counter != this.pageIndex) {
                    this.active3 = true;
                }
            }

            this.active2 = true;
            // Animation states 7 and 8 are always cleared. The screen changes only when
            // frameCounter is 1 and the active screen is not one of the three excluded ones.
            if (GS60_Android_Main.game.contextState.animState == 7 || GS60_Android_Main.game.contextState.animState == 8) {
                GS60_Android_Main.game.contextState.animState = 0;
                if (GS60_Android_Main.game.contextState.frameCounter == 1) {
                    Screen activeScreen = GS60_Android_Main.game.activeScreen;
                    if (activeScreen != GS60_Android_Main.game.boardState && activeScreen != GS60_Android_Main.game.cardRenderer && activeScreen != GS60_Android_Main.game.effectsPlayer) {
                        this.prepareState();
                        // The first screen recorded here is kept, so repeated responses do not
                        // overwrite where to return to.
                        if (this.returnScreen == null) {
                            this.returnScreen = GS60_Android_Main.game.activeScreen;
                        }

                        GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.boardState);
                    }
                }
            }

            this.dirty2 = true;
            this.active4 = true;
            this.dailyScoreDirty = true;
            // The timestamps are set 180 seconds in the past: at second 1000 they become 820.
            this.dailyFetchTime = (int) (System.currentTimeMillis() / 1000L) - 180;
            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu) {
                this.rankingDirty = true;
                GS60_Android_Main.game.lastSubmitSecond = (int) (System.currentTimeMillis() / 1000L) - 180;
            }

            this.isReady = true;
            this.anchorX = (int) (System.currentTimeMillis() / 1000L) - 180;
            // The isDirty request is consumed once, and onStart2 runs while the lock is still
            // held.
            if (this.isDirty) {
                this.isDirty = false;
                this.onStart2();
            }
        }
    }
}

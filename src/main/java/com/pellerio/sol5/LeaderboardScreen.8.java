package com.pellerio.sol5;

class LeaderboardScreen extends Screen {
    public int slotIndex;

    public int activeTab;
    public int cursorRow;
    public int yOffset;
    public int pageIndex;
    public int unitSize;

    public JsonNode stringTable;
    int[][] cellWidths;
    int[][] rankTable;
    /**
     * Scores by tab and slot; {@link #altScores2} is read instead while
     * {@link #autoPlay} is set.
     */
    long[][] dailyScores;
    long[][] altScores2;
    public boolean active3;
    public boolean autoPlay;
    public boolean isDirty2;
    public boolean dirty3;
    int tileIds[][];
    int activePlayCounts[];
    int allPlayCounts[];
    int altScoreValues[][];
    public int myTeamIndex;
    public int gameMode;
    public long lastScore;
    BitmapTexture flagImages[];

    /* Images */
    public BitmapTexture pillStrokeImage;
    public BitmapTexture rowStroke;
    public BitmapTexture pillFillImage;
    public BitmapTexture rowFill;
    public BitmapTexture cachedImage;
    public BitmapTexture cachedBadge;
    public BitmapTexture rankTexture;
    public BitmapTexture flagStrokeImage;
    public BitmapTexture tintableButtonFill;
    public BitmapTexture placeRibbon1;
    public BitmapTexture placeRibbon2;
    public BitmapTexture placeRibbon3;
    public BitmapTexture placeRibbonN;

    public void drawRow(int slotIdx, int x, int y, int width, int height, int lineHeight, int scoreWidth) {

        // One buffer is reused for every text, and each use starts with setLength(0).
        StringBuffer sb = new StringBuffer(1024);

        // Textures load on first use. A texture that reports it is not loaded is loaded again on
        // the next call.
        if (rowStroke == null || !rowStroke.isLoaded()) {
            if (rowStroke == null) rowStroke = new BitmapTexture();
            rowStroke.load("/m2_leaderboard_row_stroke_color.png");
        }
        if (rowFill == null || !rowFill.isLoaded()) {
            if (rowFill == null) rowFill = new BitmapTexture();
            rowFill.load("/m2_leaderboard_row_fill_color.png");
        }
        if (pillStrokeImage == null || !pillStrokeImage.isLoaded()) {
            if (pillStrokeImage == null) pillStrokeImage = new BitmapTexture();
            pillStrokeImage.load("/m2_leaderboard_rank_score_pill_stroke_color.png");
        }
        if (pillFillImage == null || !pillFillImage.isLoaded()) {
            if (pillFillImage == null) pillFillImage = new BitmapTexture();
            pillFillImage.load("/m2_leaderboard_rank_score_pill_fill_color.png");
        }

        // effectsPlayer.state selects the layout. Tab 0 draws place ribbons and a score pill, tab
        // 1 draws a team button with no play count, and other tabs draw the score pill without
        // ribbons.
        int tableTab = GS60_Android_Main.game.effectsPlayer.state;
        // Team ids are 1-based. In tab 1 the slot is the team, while other tabs look the team up
        // in the per-tab table.
        int teamId = (tableTab == 1)
                ? (slotIdx + 1)
                : (autoPlay
                ? altScoreValues[activeTab][slotIdx]
                : tileIds[activeTab][slotIdx]);

        // curState holds the player's team id, and 0 means no team. Tab 1 highlights by
        // myTeamIndex instead of this flag.
        boolean isMyTeam = (GS60_Android_Main.game.curState == teamId);

        // Outside tab 1 the player's own team row is drawn taller.
        int extraHeight = 0;
        if (isMyTeam && tableTab != 1) {
            // Converts 48 layout units to pixels. The same formula is repeated below with other
            // unit counts. In portrait, the aspect ratio is taken in 14-bit fixed point, and
            // 22937/16384 is about 1.4. Ratios up to that use a divisor of density*795/2, taller
            // screens use density*765/2, and landscape uses density*996/2. For example, 1080x1920
            // at density 2 gives a ratio of 29127, so the divisor is 765. With unitSize 1000 that
            // is 48000/765 = 62, then 62*2/2 = 62. The division happens before the density
            // multiply, so the result is truncated.
            extraHeight = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 48) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.density * 795) / 2
                    : (GS60_Android_Main.game.density * 765) / 2))
                    : ((unitSize * 48) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                    / 2;
        }

        int rankNum = slotIdx + 1;
        // While autoPlay is set, every score, rank and play-count lookup uses the alternate
        // tables.
        long rankScore = autoPlay ? altScores2[activeTab][slotIdx]
                : dailyScores[activeTab][slotIdx];
        // A row whose score equals the previous row's keeps the previous place.
        int place = gameMode = (rankScore == lastScore) ? gameMode : rankNum;
        lastScore = rankScore;

        int rowStrokeW = rowStroke.getWidth();
        int rowStrokeH = rowStroke.getHeight();
        // The row's stroke and fill are stretched over the row height plus any extra height. Their
        // tint marks the player's own team.
        GS60_Android_Main.game.measureSpriteAlt(rowStroke, x, y,
                width, height + extraHeight,
                rowStrokeW, rowStrokeH,
                rowStrokeW / 3, rowStrokeH / 3, 0, 0, 1,
                getLevelValue(((GS60_Android_Main.game.effectsPlayer.state == 1) ? (myTeamIndex == slotIdx) : isMyTeam) ? 37
                        : 12));

        int rowFillW = rowFill.getWidth();
        int rowFillH = rowFill.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(rowFill, x, y,
                width, height + extraHeight,
                rowFillW, rowFillH,
                rowFillW / 3,
                rowFillH / 3, 0, 0, 1,
                getLevelValue(((GS60_Android_Main.game.effectsPlayer.state == 1)
                        ? (myTeamIndex == slotIdx ? 15 : 11)
                        : (isMyTeam ? 18 : 11))));

        boolean useClip = false;
        if (GS60_Android_Main.game.effectsPlayer.state == 1 && myTeamIndex != slotIdx) {
            useClip = GS60_Android_Main.game.renderer.clipAndDraw(x, y, width, height, slotIdx + 71000, 792);
        }

        // The curState check keeps the curState - 1 indexes below from going negative.
        if (isMyTeam && GS60_Android_Main.game.effectsPlayer.state != 1 && GS60_Android_Main.game.curState != 0) {
            int contributionFillW = rowFill.getWidth();
            int contributionFillH = rowFill.getHeight();
            // A second fill layer goes over the player's own row, at the base height only, before
            // the contribution text.
            GS60_Android_Main.game.measureSpriteAlt(rowFill, x, y, width, height, contributionFillW, contributionFillH,
                    contributionFillW / 3, contributionFillH / 3, 0, 0, 1, getLevelValue(36));

            GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
            sb.setLength(0);
            // Contribution values are indexed by the player's team id minus one, not by this slot.
            appendScore(sb, -1, autoPlay ? rankTable[activeTab][GS60_Android_Main.game.curState - 1]
                    : cellWidths[activeTab][GS60_Android_Main.game.curState - 1]);
            int availableLength = (lineHeight * 9) / 10;
            int drawBuy = x + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 42) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.density * 795) / 2
                    : (GS60_Android_Main.game.density * 765) / 2))
                    : ((unitSize * 42) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                    / 2;

            int drawRow2 = y + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 104) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.density * 795) / 2
                    : (GS60_Android_Main.game.density * 765) / 2))
                    : ((unitSize * 104) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                    / 2;

            // Pill width: the contribution text measured at the pill's text height, plus padding.
            String curState = sb.toString();
            // The pill is the measured text width plus availableLength as padding. The text is
            // measured at 80% of lineHeight against a maximum of screenWidth*density/2.
            int placeWidth = GS60_Android_Main.game.measureScaledText(
                    curState,
                    GS60_Android_Main.game.screenWidth * GS60_Android_Main.game.density / 2,
                    (lineHeight * 8) / 10) + availableLength;

            // The label fills the space left of the pill, minus a 13-unit right margin.
            int labelGap = x + width - drawBuy;
            labelGap -= ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 13) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.density * 795) / 2
                    : (GS60_Android_Main.game.density * 765) / 2))
                    : ((unitSize * 13) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                    / 2;
            labelGap -= placeWidth;

            GS60_Android_Main.game.drawScaledText("Your Contribution: ",
                    drawBuy, drawRow2, labelGap, availableLength, 2, 0);

            // Pill behind the contribution value.
            int drawRank = drawRow2 + (availableLength - ((lineHeight * 8) / 10)) / 2;
            int drawVs = drawBuy + labelGap;

            int pillStrokePillW = pillStrokeImage.getWidth();
            int pillStrokePillH = pillStrokeImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillStrokeImage,
                    drawVs, drawRank,
                    placeWidth, (lineHeight * 8) / 10,
                    pillStrokePillW,
                    pillStrokePillH,
                    pillStrokePillW / 3, pillStrokePillH / 2,
                    0, 0, 9, getLevelValue(15));

            int pillFillPillW = pillFillImage.getWidth();
            int pillFillPillH = pillFillImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillFillImage,
                    drawVs, drawRank,
                    placeWidth, (lineHeight * 8) / 10,
                    pillFillPillW,
                    pillFillPillH,
                    pillFillPillW / 3, pillFillPillH / 2,
                    0, 0, 9, getLevelValue(0));

            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(19), 0);
            GS60_Android_Main.game.drawScaledText(sb.toString(),
                    drawVs, drawRank + ((((lineHeight * 8) / 10) - ((lineHeight * 8) / 10)) / 2),
                    placeWidth, (lineHeight * 8) / 10, 1, 0);
        }

        int drawBuy2 = 0;
        if (GS60_Android_Main.game.effectsPlayer.state == 0) {
            int drawRank2;
            if (placeRibbon1 == null || !placeRibbon1.isLoaded()) {
                if (placeRibbon1 == null) placeRibbon1 = new BitmapTexture();
                placeRibbon1.load("/m2_leaderboard_team_place_ribbon_1.png");
            }
            if (placeRibbon2 == null || !placeRibbon2.isLoaded()) {
                if (placeRibbon2 == null) placeRibbon2 = new BitmapTexture();
                placeRibbon2.load("/m2_leaderboard_team_place_ribbon_2.png");
            }
            if (placeRibbon3 == null || !placeRibbon3.isLoaded()) {
                if (placeRibbon3 == null) placeRibbon3 = new BitmapTexture();
                placeRibbon3.load("/m2_leaderboard_team_place_ribbon_3.png");
            }
            if (placeRibbonN == null || !placeRibbonN.isLoaded()) {
                if (placeRibbonN == null) placeRibbonN = new BitmapTexture();
                placeRibbonN.load("/m2_leaderboard_team_place_ribbon_n.png");
            }
            if (place == 1) {
                drawRank2 = placeRibbon1.getWidth() * height / placeRibbon1.getHeight();
                // Renderer coordinates are 14-bit fixed point, so pixels are multiplied by 16384.
                // The ribbon keeps its aspect ratio at the row height: a 120x160 image in an
                // 80-pixel row is 60 pixels wide.
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        placeRibbon1, x * 16384, y * 16384,
                        (x + drawRank2) * 16384, y * 16384,
                        x * 16384, (y + height) * 16384,
                        (x + drawRank2) * 16384, (y + height) * 16384,
                        0, 0, placeRibbon1.getWidth() << 14, placeRibbon1.getHeight() << 14, 16777215, 0, 0, 0);
            } else if (place == 2) {
                drawRank2 = placeRibbon2.getWidth() * height / placeRibbon2.getHeight();
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        placeRibbon2, x * 16384, y * 16384,
                        (x + drawRank2) * 16384, y * 16384,
                        x * 16384, (y + height) * 16384,
                        (x + drawRank2) * 16384, (y + height) * 16384,
                        0, 0, placeRibbon2.getWidth() << 14, placeRibbon2.getHeight() << 14, 16777215, 0, 0, 0);
            } else if (place == 3) {
                drawRank2 = placeRibbon3.getWidth() * height / placeRibbon3.getHeight();
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        placeRibbon3, x * 16384, y * 16384,
                        (x + drawRank2) * 16384, y * 16384,
                        x * 16384, (y + height) * 16384,
                        (x + drawRank2) * 16384, (y + height) * 16384,
                        0, 0, placeRibbon3.getWidth() << 14, placeRibbon3.getHeight() << 14, 16777215, 0, 0, 0);
            } else {
                drawRank2 = placeRibbonN.getWidth() * height / placeRibbonN.getHeight();
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        placeRibbonN, x * 16384, y * 16384,
                        (x + drawRank2) * 16384, y * 16384,
                        x * 16384, (y + height) * 16384,
                        (x + drawRank2) * 16384, (y + height) * 16384,
                        0, 0, placeRibbonN.getWidth() << 14, placeRibbonN.getHeight() << 14, 16777215, 0, 0, 0);
            }
            drawBuy2 = x + drawRank2;
            // The first three ribbons carry their place in the art, so only place 4 and beyond
            // gets a number. It is drawn in a box at fixed fractions of the ribbon width: 36%
            // across, 49% down, 32% wide and 52% high.
            if (place >= 4) {
                GS60_Android_Main.game.brush.matchVariant(0, 0, 0);

                sb.setLength(0);
                sb.append(place);
                int rankW = (drawRank2 * 32) / 100;
                int rankH = (drawRank2 * 52) / 100;
                int rankX = x + ((drawRank2 * 36) / 100);
                int rankY = y + ((drawRank2 * 49) / 100);
                GS60_Android_Main.game.drawScaledText(sb.toString(), rankX, rankY, rankW, rankH, 1, 0);
            }
        } else {
            int drawRank3 = (height - lineHeight) / 2;
        }

        int flagIdx = loadTeamIcon(teamId);
        int drawVs2 = flagImages[flagIdx].getWidth();
        int drawBuy3 = flagImages[flagIdx].getHeight();
        int vy = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                ? ((unitSize * 102) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                ? (GS60_Android_Main.game.density * 795) / 2
                : (GS60_Android_Main.game.density * 765) / 2))
                : ((unitSize * 102) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                / 2;
        // The flag height keeps the image aspect ratio at a width of vy. vx then centres it
        // vertically in the row.
        int drawRow3 = (drawBuy3 * vy) / drawVs2;
        int vx = (height - drawRow3) / 2;
        int vy2 = y + vx;
        // Without a ribbon, the flag is inset from the left edge by the same margin as from the
        // top.
        if (GS60_Android_Main.game.effectsPlayer.state != 0) {
            drawBuy2 = x + vx;
        }

        // Team flag, outlined by the flag stroke image.
        if (flagStrokeImage == null || !flagStrokeImage.isLoaded()) {
            if (flagStrokeImage == null) {
                flagStrokeImage = new BitmapTexture();
            }
            flagStrokeImage.load("/menu__flag_stroke_color.png");
        }
        GS60_Android_Main.game.drawCardSprite(
                flagImages[flagIdx], flagStrokeImage,
                drawBuy2 << 14, vy2 << 14,
                vy << 14, drawRow3 << 14,
                getValue(0, 7), 0, 0, -1);

        int nameHeight = (lineHeight * 11) / 10;
        int w2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                ? ((unitSize * 15) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                ? (GS60_Android_Main.game.density * 795) / 2
                : (GS60_Android_Main.game.density * 765) / 2))
                : ((unitSize * 15) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                / 2;

        int drawVs3 = drawBuy2 + (vy + w2);
        // Portrait uses 11 units here but landscape uses 9.
        int vx2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                ? ((unitSize * 11) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                ? (GS60_Android_Main.game.density * 795) / 2
                : (GS60_Android_Main.game.density * 765) / 2))
                : ((unitSize * 9) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                / 2;
        // The name takes a share of the row width out of 606: 257 in tab 0 and 277 otherwise. A
        // 606-pixel row gives 257 pixels in tab 0.
        int nameWidth = (GS60_Android_Main.game.effectsPlayer.state == 0 ? 257 : 277) * width / 606;
        GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(isMyTeam ? 35 : 23), 0);
        sb.setLength(0);

        // Team names are looked up by teamId in the TeamNames node of stringTable.
        sb.append(stringTable.get("TeamNames").get(teamId).asString());
        GS60_Android_Main.game.drawScaledText(sb.toString(), drawVs3, y + vx2, nameWidth, nameHeight, 0, 0);

        int playedTab = GS60_Android_Main.game.effectsPlayer.state;
        if (playedTab != 1) {
            int drawWorth = (lineHeight * 7) / 10;
            int drawRow5 = y + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 55) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.density * 795) / 2
                    : (GS60_Android_Main.game.density * 765) / 2))
                    : ((unitSize * 55) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                    / 2;

            if (playedTab == 1) {
                nameWidth = width - ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                        ? ((unitSize * 350) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                        ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                        : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                        ? (GS60_Android_Main.game.density * 795) / 2
                        : (GS60_Android_Main.game.density * 765) / 2))
                        : ((unitSize * 350) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                        / 2;
            } else {
                nameWidth = (playedTab == 0 ? 257 : 277) * width / 606;
            }

            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(isMyTeam ? 35 : 23), 0);

            sb.setLength(0);
            int vy3 = 0;
            // The play-count arrays are indexed by teamId - 1, so team 0 is skipped and shows 0.
            if (teamId != 0) {
                vy3 = autoPlay ? allPlayCounts[teamId - 1] : activePlayCounts[teamId - 1];
            }
            // A team with a score in tab 1 shows at least one player.
            if (vy3 == 0 && (autoPlay ? altScores2[1][slotIdx] : dailyScores[1][slotIdx]) > 0) {
                vy3 = 1;
            }

            appendScore(sb, -1, vy3);
            // The wording follows the same autoPlay switch as the tables.
            sb.append(autoPlay ? " played" : " playing");

            GS60_Android_Main.game.drawScaledText(
                    sb.toString(),
                    drawVs3,
                    drawRow5,
                    nameWidth,
                    drawWorth,
                    0,
                    0);
        }

        if (GS60_Android_Main.game.effectsPlayer.state == 1) {
            if (rankTexture == null || !rankTexture.isLoaded()) {
                if (rankTexture == null) rankTexture = new BitmapTexture();
                rankTexture.load("/m2_leaderboard_tintable_button_stroke_color.png");
            }
            if (tintableButtonFill == null || !tintableButtonFill.isLoaded()) {
                if (tintableButtonFill == null) tintableButtonFill = new BitmapTexture();
                tintableButtonFill.load("/m2_leaderboard_tintable_button_fill_color.png");
            }
            int drawCraft = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 200) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.density * 795) / 2
                    : (GS60_Android_Main.game.density * 765) / 2))
                    : ((unitSize * 200) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                    / 2;
            // Portrait uses 55 units for the button height and landscape uses 52.
            int drawWorth = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 55) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.density * 795) / 2
                    : (GS60_Android_Main.game.density * 765) / 2))
                    : ((unitSize * 52) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                    / 2;
            // The button margin is 10 units in portrait and 6 in landscape.
            int w4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 10) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.density * 795) / 2
                    : (GS60_Android_Main.game.density * 765) / 2))
                    : ((unitSize * 6) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                    / 2;
            // The button sits in the bottom-right corner, w4 in from both edges.
            int buttonX = x + width - w4 - drawCraft;
            int w5 = y + height - w4 - drawWorth + rankTexture.getWidth() / 90;
            // The button is drawn slightly smaller while it is pressed.
            boolean asset = myTeamIndex == slotIdx || !GS60_Android_Main.game.renderer.clipAndDraw(buttonX, w5, drawCraft, drawWorth, slotIdx + 71000, 792);
            if (useClip) {
                asset = false;
            }
            // 16384 is a scale of 1.0 in 14-bit fixed point and 15564 is about 0.95. useClip
            // forces the smaller scale when the row itself reported a hit. The player's own slot
            // always stays at full size, because useClip is only set for other slots.
            int w6 = asset ? 16384 : 15564;
            GS60_Android_Main.game.renderer.transform(w6, w6, (buttonX + (drawCraft / 2)) << 14, (w5 + (drawWorth / 2)) << 14, 0);
            int buttonStrokeW = rankTexture.getWidth();
            int buttonStrokeH = rankTexture.getHeight();
            // The button colours mark the player's own team (curState - 1 equals the slot) apart
            // from other teams, and the label text at 442 follows the same test.
            GS60_Android_Main.game.measureSpriteAlt(rankTexture, buttonX, w5, drawCraft, drawWorth,
                    buttonStrokeW,
                    buttonStrokeH,
                    buttonStrokeW / 3,
                    buttonStrokeH / 2, 0, 0, 9, getLevelValue(
                    GS60_Android_Main.game.curState - 1 == slotIdx ? 28 : 26));
            int buttonFillW = tintableButtonFill.getWidth();
            int buttonFillH = tintableButtonFill.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(tintableButtonFill, buttonX, w5, drawCraft, drawWorth, buttonFillW,
                    buttonFillH,
                    buttonFillW / 3, buttonFillH / 2, 0, 0, 9,
                    getLevelValue(GS60_Android_Main.game.curState - 1 == slotIdx ? 27 : 25));
            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(0), 0);

            // The label is 68% of the button height, placed 45% of the way into the remaining
            // space.
            int vx5 = (drawWorth * 68) / 100;
            GS60_Android_Main
                    .game
                    .drawScaledText(GS60_Android_Main.game.curState - 1 == slotIdx ? "My Team" : "View Info",
                            buttonX,
                            w5 + ((drawWorth - vx5) * 45) / 100,
                            drawCraft,
                            vx5,
                            1,
                            0);
            // Balances the transform at 422. Without it, the scale would carry into everything
            // drawn after this button.
            GS60_Android_Main.game.renderer.popMatrix();
        } else {
            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(10), 0);
            // The score pill may only use the space to the right of the name, taking the name
            // width plus 10%.
            int pillSpace = (x + width) - drawVs3 - ((nameWidth * 11) / 10);
            int drawCraft = (lineHeight * 8) / 10;
            // The pill is the score width plus two thirds of lineHeight as padding, clamped to
            // pillSpace. With lineHeight 30 the padding is 20.
            int w7 = scoreWidth + ((lineHeight / 3) * 2);
            int vx4 = y + (height - lineHeight) / 2;
            if (w7 > pillSpace) {
                w7 = pillSpace;
            }
            // Right-aligns the pill with a 10-unit margin from the row edge.
            drawVs3 = ((x + width) - ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 10) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.density * 795) / 2
                    : (GS60_Android_Main.game.density * 765) / 2))
                    : ((unitSize * 10) / ((GS60_Android_Main.game.density * 996) / 2))) * GS60_Android_Main.game.density
                    / 2)
                    - w7;
            int pillStrokeW = pillStrokeImage.getWidth();
            int pillStrokeH = pillStrokeImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillStrokeImage,
                    drawVs3, vx4,
                    w7, lineHeight,
                    pillStrokeW,
                    pillStrokeH,
                    pillStrokeW / 3, pillStrokeH / 2,
                    0, 0, 9, getLevelValue(isMyTeam ? 16 : 23));
            int pillFillW = pillFillImage.getWidth();
            int pillFillH = pillFillImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillFillImage,
                    drawVs3, vx4,
                    w7, lineHeight,
                    pillFillW,
                    pillFillH,
                    pillFillW / 3, pillFillH / 2,
                    0, 0, 9, getLevelValue(0));
            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(10), 0);
            sb.setLength(0);
            appendScore(sb, -1, rankScore);
            // The score text is inset lineHeight/4 on the left and loses lineHeight/2 of width. It
            // is centred vertically at 80% of lineHeight.
            GS60_Android_Main.game.drawScaledText(sb.toString(), drawVs3 + (lineHeight / 4),
                    vx4 + ((lineHeight - drawCraft) / 2), w7 - ((lineHeight / 2)),
                    drawCraft, 1, 0);
        }
    }
}

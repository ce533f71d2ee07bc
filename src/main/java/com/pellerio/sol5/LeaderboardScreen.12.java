package com.pellerio.sol5;

// Leaderboard and state statistics: reads the statistics from saved data and draws the login button.
class LeaderboardScreen extends Screen {
    public int pointerX;
    public int pointerY;
    public int selectedIndex;
    int statesLoaded;
    public BitmapTexture backgroundImage;
    public BitmapTexture backgroundImage2;
    public int selectedIndex2;
    public BitmapTexture actionButton;
    public BitmapTexture facebookButton;
    public BitmapTexture backgroundImage3;
    public boolean loaded;
    public int extraHeight;
    public int scrollRatio;
    public boolean dataLoaded2;
    int[][] counts2;
    int[] blockSizes;
    int[][] tileIds;
    int[][] rankLevels;
    int[] activePlayCounts;
    int[][] bucketSlots;
    String[][] bucketNames;
    short[][] bucketIndex;
    int[] allPlayCounts;
    int[][] lastContribValues;
    String[][] altLabels;
    short[][] altLabelValues;
    int[][] rankScores;
    int[] plrCounts;
    long[][] rankScoreLong;
    int[][] cumulativeScores;
    long[] bestScores;
    int[] bestRanks;
    String[] bestDates;
    long[][] scoreLong;
    int[][][] stateStats;
    int[][] scoreDiv;
    String[] axisLabels;
    int[] rosterCounts;
    int[][] rankTable;
    int[][] altScoreValues;
    int[][] counts3;
    public boolean active3;
    int canPlay;
    public int itemCount;

    public void loadStats(byte[] buffer, int bufSize) {

        StringBuffer name = new StringBuffer(1024);
        StringBuffer valBuf = new StringBuffer(1024);
        StringBuffer dateBuf = new StringBuffer(1024);

        String sAttTop1 = null;
        String sAttWeekDate = null;
        String sAttStateStats = null;
        String sAttStatePlrCount = null;

        name.append("ATT_Top1");
        sAttTop1 = name.toString();

        // Nothing is reset or loaded unless the Top1 section exists. All arrays then keep their
        // earlier contents.
        if (GS60_Android_Main.game.findSection(sAttTop1, buffer, bufSize)) {
            int i, j;

            // Clear dates
            for (i = 0; i < 128; i++)
                bestDates[i] = null;

            // Load ATT Top data (3 top scores), each level accumulated onto the previous one
            for (j = 0; j < 3; j++) {
                String section = null;
                switch (j) {
                case 0:
                    section = new String("ATT_Top1");
                    break;
                case 1:
                    section = new String("ATT_Top10");
                    break;
                case 2:
                    section = new String("ATT_Top25");
                    break;
                }

                for (i = 0; i < itemCount; i++) {
                    valBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(section, i, buffer, bufSize, valBuf, -1);
                    // Each tier is stored as a running total over the earlier tiers, so the loop
                    // order Top1, Top10, Top25 matters. Raw values 2, 3 and 4 become 2, 5 and 9.
                    cumulativeScores[j][i] = GS60_Android_Main.game.parseInt(valBuf, 0);
                    if (j > 0)
                        cumulativeScores[j][i] += cumulativeScores[j - 1][i];
                }
            }

            // Load best scores
            String section = new String("ATT_BestScore");
            for (i = 0; i < itemCount; i++) {
                valBuf.setLength(0);
                GS60_Android_Main.game.findMarker(section, i, buffer, bufSize, valBuf, -1);
                bestScores[i] = GS60_Android_Main.game.parseLong(valBuf, 0);
            }

            // Load best ranks
            section = new String("ATT_BestRank");
            for (i = 0; i < itemCount; i++) {
                valBuf.setLength(0);
                GS60_Android_Main.game.findMarker(section, i, buffer, bufSize, valBuf, -1);
                bestRanks[i] = GS60_Android_Main.game.parseInt(valBuf, 0);
            }

            // Load best dates
            section = new String("ATT_BestDate");
            for (i = 0; i < itemCount; i++) {
                dateBuf.setLength(0);
                GS60_Android_Main.game.findMarker(section, i, buffer, bufSize, dateBuf, -1);
                // Dates of one character or fewer leave the entry null after the clear above.
                if (dateBuf.length() > 1) {
                    // Replace dashes with slashes
                    int iPos = -1;
                    // Every dash is replaced, scanning from the end: "a-b-c" becomes "a/b/c".
                    while ((iPos = dateBuf.lastIndexOf("-")) >= 0) {
                        dateBuf.replace(iPos, iPos + 1, "/");
                    }
                    bestDates[i] = null;
                    bestDates[i] = dateBuf.toString();
                }
            }

            // Load week dates
            sAttWeekDate = new String("ATT_WeekDate");
            // Without this section, the five axis labels keep whatever they held before.
            if (GS60_Android_Main.game.findSection(sAttWeekDate, buffer, bufSize)) {
                for (i = 0; i < 5; i++) {
                    dateBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(sAttWeekDate, i, buffer, bufSize, dateBuf, -1);
                    axisLabels[i] = null;
                    axisLabels[i] = dateBuf.toString();
                }
            }

            // Load state stats
            statesLoaded = 0;
            for (j = 0; j < 5; j++) {
                name.setLength(0);
                name.append("ATT_StateStats");
                name.append(j + 1);
                sAttStateStats = name.toString();

                // statesLoaded counts only consecutive sections starting at 1. If section 2 is
                // missing, sections 3 to 5 are never read.
                if (!GS60_Android_Main.game.findSection(sAttStateStats, buffer, bufSize))
                    break;

                int itemIndex = 0;
                for (i = 0; i < itemCount; i++) {
                    for (int h = 0; h < 17; h++) {
                        valBuf.setLength(0);
                        // Each item takes 34 markers, 17 pairs, so pair h of item i starts at
                        // marker i * 34 + h * 2. Only pair 0 keeps its second value, in scoreLong;
                        // the other second values are read past but not stored.
                        GS60_Android_Main.game.findMarker(sAttStateStats, itemIndex, buffer, bufSize, valBuf, -1);
                        stateStats[j][i][h] = GS60_Android_Main.game.parseInt(valBuf, 0);
                        itemIndex++;

                        if (h == 0) {
                            valBuf.setLength(0);
                            GS60_Android_Main.game.findMarker(sAttStateStats, itemIndex, buffer, bufSize, valBuf, -1);
                            scoreLong[j][i] = GS60_Android_Main.game.parseLong(valBuf, 0);
                        }
                        itemIndex++;
                    }
                }
                statesLoaded = j + 1;
            }

            // Load player counts
            for (j = 0; j < 5; j++) {
                name.setLength(0);
                name.append("ATT_StatePlrCount");
                name.append(j + 1);
                sAttStatePlrCount = name.toString();

                // Unlike state stats, a missing player-count section is skipped rather than ending
                // the loop. The scoreDiv row for it keeps its earlier values.
                if (GS60_Android_Main.game.findSection(sAttStatePlrCount, buffer, bufSize)) {
                    for (i = 0; i < itemCount; i++) {
                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(sAttStatePlrCount, i, buffer, bufSize, valBuf, -1);
                        scoreDiv[j][i] = GS60_Android_Main.game.parseInt(valBuf, 0);
                    }
                }
            }
        }
    }

    public void drawLoginButton(int x, int y, int width, int height, int buttonId) {
        // Draw login/facebook button

        if ((facebookButton == null) || !facebookButton.isLoaded()) {
            if (facebookButton == null) {
                facebookButton = new BitmapTexture();
            }
            facebookButton.load("/m2_home_facebook_button2.png");
        }

        if ((actionButton == null) || !actionButton.isLoaded()) {
            if (actionButton == null) {
                actionButton = new BitmapTexture();
            }
            actionButton.load("/m2_action_dark_btn.png");
        }

        GS60_Android_Main.game.renderer.clipAndDraw(x, y, width, height, buttonId, 0x318);
        // The pointer is tested against the button shifted back by the drag origin. All four edges
        // count as inside.
        boolean isButtonSelected = GS60_Android_Main.game.active
                && (GS60_Android_Main.game.pointerX >= x - GS60_Android_Main.game.dragOriginX)
                && (GS60_Android_Main.game.pointerX <= x - GS60_Android_Main.game.dragOriginX + width)
                && (GS60_Android_Main.game.pointerY >= y - GS60_Android_Main.game.dragOriginY)
                && (GS60_Android_Main.game.pointerY <= y - GS60_Android_Main.game.dragOriginY + height);

        // This overwrites gameOver2 with the hover state of whichever button was drawn last.
        GS60_Android_Main.game.gameOver2 = isButtonSelected;
        // Button id 0 never draws pressed, even when pendingAction2 is 0.
        if ((GS60_Android_Main.game.pendingAction2 == buttonId) && (buttonId != 0)) {
            // Draw pressed button (scaled down)
            GS60_Android_Main.game.renderer.transform(0x3CCC, 0x3CCC, (x + (width / 2)) << 0x0E, (y + (height / 2)) << 0x0E, 0);
        } else {
            // Draw unpressed button
            GS60_Android_Main.game.renderer.transform(0x4000, 0x4000, (x + (width / 2)) << 0x0E, (y + (height / 2)) << 0x0E, 0);
        }

        int buttonSize = GS60_Android_Main.game.measureSpriteScaled(actionButton, x, y, width, height, actionButton.getWidth(), actionButton.getHeight(),
                actionButton.getWidth() / 3, actionButton.getHeight() / 3, 0, 0, 9);

        int iFacebookSize = facebookButton.getWidth();
        // The long cast keeps the product of two 14-bit fixed-point values from overflowing int.
        // The result is still shifted by 14. With an action width of 120 and buttonSize 0x4000,
        // this is 56 << 14.
        int iLrgRectDim = (int) (((long) (((28 * actionButton.getWidth()) / 60) << 0x0E) * buttonSize) >> 0x0E);

        // The icon is square and fills the height left after the large rectangle. With height 80
        // and the 56 above, the side is 24 and the padding is 28.
        int iSmlRectDim = height - (iLrgRectDim >> 0x0E);

        int iPadding = (height - iSmlRectDim) / 2;
        // The icon is inset from the left edge by 80% of the vertical padding.
        int iFBIconX = x + ((iPadding * 8) / 10);
        int iFBIconY = y + iPadding;

        GS60_Android_Main.game.renderer.drawQuadTextured(facebookButton, iFBIconX << 0x0E, iFBIconY << 0x0E, (iFBIconX + iSmlRectDim) << 0x0E,
                iFBIconY << 0x0E, iFBIconX << 0x0E, (iFBIconY + iSmlRectDim) << 0x0E, (iFBIconX + iSmlRectDim) << 0x0E,
                (iFBIconY + iSmlRectDim) << 0x0E, 0, 0, (iFacebookSize << 0x0E), (iFacebookSize << 0x0E), 0x00ffffff, 0, 0, 0);
        GS60_Android_Main.game.textFont.setColors(0, 0x00ffffff, 0);

        int iTextX = iFBIconX + iSmlRectDim + (iPadding / 4);
        // The text box starts 27% of the height down, trimmed to 95% of that. The box height
        // leaves 27% at top and bottom. With height 100, the text starts at y + 25 and is 46 tall.
        int iTextY = y + ((27 * height) / 100) * 95 / 100;
        int iTextWidth = (width - iSmlRectDim - ((iPadding * 8) / 10) * 2 - iPadding / 2);
        int iTextHeight = height - (27 * height) / 100 * 2;

        String sText = "Log In!";
        if (GS60_Android_Main.game.animator.isLoggedIn()) {
            sText = "Invite Friends!";
        }
        GS60_Android_Main.game.drawScaledText(sText, iTextX, iTextY, iTextWidth, iTextHeight, 1, 0x0);
        // This is the only matrix pop in the method, and it is reached after exactly one transform
        // on either branch.
        GS60_Android_Main.game.renderer.popMatrix();

    }

    public void loadStateData(boolean bLastWeek, byte[] buffer, int bufSize) {
        StringBuffer name = new StringBuffer(1024);
        StringBuffer valBuf = new StringBuffer(1024);
        StringBuffer dateBuf = new StringBuffer(1024);

        String stringBuf1 = null;
        String stringBuf2 = null;

        if (bLastWeek) {
            name.setLength(0);
            name.append("state_count_last_week");
            stringBuf1 = name.toString();

            valBuf.setLength(0);
            if (GS60_Android_Main.game.readSection(stringBuf1, buffer, bufSize, valBuf, -1)) {
                int stateCount = GS60_Android_Main.game.parseInt(valBuf, 0);
                int scores[] = new int[128];
                name.setLength(0);
                name.append("state_scores_last_week");
                stringBuf2 = name.toString();
                for (int i = 0; i < stateCount && i < 128; i++) {
                    valBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(stringBuf2, i * 2, buffer, bufSize, valBuf, -1);
                    scores[i] = GS60_Android_Main.game.parseInt(valBuf, 0);
                }
            }

            for (int j = 0; j < itemCount; j++) {
                name.setLength(0);
                name.append("statecontrib_");
                name.append(j + 1);
                name.append("_1");
                stringBuf1 = name.toString();

                if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                    for (int h = 0; h < 5; h++) {
                        dateBuf.setLength(0);
                        // Labels sit at even markers and their values at the following odd marker,
                        // five pairs per item.
                        GS60_Android_Main.game.findMarker(stringBuf1, h * 2, buffer, bufSize, dateBuf, -1);
                        altLabels[j][h] = null;
                        altLabels[j][h] = dateBuf.toString();
                        if (altLabels[j][h] != null && (altLabels[j][h].length() > 1)) {
                            // Only labels longer than one character that begin with a digit are
                            // parsed. For any other label the previous altLabelValues entry stays.
                            // The short cast drops anything beyond 16 bits.
                            if ((altLabels[j][h].charAt(0) >= '0') && (altLabels[j][h].charAt(0) <= '9')) {
                                altLabelValues[j][h] = (short) GS60_Android_Main.game.animator.parseNumber(altLabels[j][h]);
                            }
                        }

                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, (h * 2) + 1, buffer, bufSize, valBuf, -1);
                        lastContribValues[j][h] = GS60_Android_Main.game.parseInt(valBuf, 0);
                    }
                }
            }

            name.setLength(0);
            name.append("state_contributor_W1");
            final String contribKey = name.toString();
            for (int j = 0; j < rosterCounts[1] && j < itemCount; j++) {
                // Entries in altScoreValues[1] must be 1-based slot numbers. An entry of 0 would
                // index allPlayCounts at -1.
                final int slot = altScoreValues[1][j] - 1;

                valBuf.setLength(0);
                // Contributor records are three markers wide; only the first of each record is
                // read here.
                GS60_Android_Main.game.findMarker(contribKey, j * 3, buffer, bufSize, valBuf, -1);
                allPlayCounts[slot] = GS60_Android_Main.game.parseInt(valBuf, 0);
            }

        } else {

            // Read panel flags; a change resets the scroll state
            int prevRank = canPlay;
            valBuf.setLength(0);
            if (GS60_Android_Main.game.readSection("panel_flags", buffer, bufSize, valBuf, -1)) {
                // If the section is missing, canPlay keeps its old value and no reset happens. If
                // it is present but unparsable, canPlay becomes -1.
                canPlay = GS60_Android_Main.game.parseInt(valBuf, -1);
            }
            // A change in the flags drops the old scroll position, so the panel starts again from
            // the top.
            if (prevRank != canPlay) {
                dataLoaded2 = true;
                extraHeight = 0;
                scrollRatio = 0;
            }

            name.setLength(0);
            name.append("state_contributor_W1");
            stringBuf1 = name.toString();

            if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                for (int j = 0; j < blockSizes[1] && j < itemCount; j++) {
                    // Entries in tileIds[1] must be 1-based slot numbers. An entry of 0 would
                    // index activePlayCounts at -1.
                    final int slot = tileIds[1][j] - 1;

                    valBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(stringBuf1, j * 3, buffer, bufSize, valBuf, -1);
                    activePlayCounts[slot] = GS60_Android_Main.game.parseInt(valBuf, 0);
                }
            }

            for (int j = 0; j < itemCount; j++) {
                name.setLength(0);
                name.append("statecontrib_");
                name.append(j + 1);
                name.append("_1");
                stringBuf1 = name.toString();

                if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                    for (int h = 0; h < 5; h++) {
                        dateBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, h * 2, buffer, bufSize, dateBuf, -1);
                        bucketNames[j][h] = null;
                        bucketNames[j][h] = dateBuf.toString();
                        if (bucketNames[j][h] != null && (bucketNames[j][h].length() > 1)) {
                            // Same rule as the last-week labels: a non-numeric or one-character
                            // name leaves the old bucketIndex entry in place.
                            if ((bucketNames[j][h].charAt(0) >= '0') && (bucketNames[j][h].charAt(0) <= '9')) {

                                bucketIndex[j][h] = (short) GS60_Android_Main.game.animator.parseNumber(bucketNames[j][h]);
                            }
                        }

                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, (h * 2) + 1, buffer, bufSize, valBuf, -1);
                        bucketSlots[j][h] = GS60_Android_Main.game.parseInt(valBuf, 0);
                    }
                }
            }

            // Read state stats
            name.setLength(0);
            name.append("state_stats");
            stringBuf1 = name.toString();

            if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                int offset = 0;
                // Both values of every pair are kept here, capped at 128 items.
                for (int j = 0; j < itemCount && j < 128; j++) {
                    for (int h = 0; h < 17; h++) {
                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, offset, buffer, bufSize, valBuf, -1);
                        rankScores[j][h] = GS60_Android_Main.game.parseInt(valBuf, 0);
                        offset++;

                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, offset, buffer, bufSize, valBuf, -1);
                        rankScoreLong[j][h] = GS60_Android_Main.game.parseLong(valBuf, 0);
                        offset++;
                    }
                }
            }

            // Read player count per state
            for (int j = 0; j < itemCount && j < 128; j++)
                plrCounts[j] = 0;

            name.setLength(0);
            name.append("state_plr_count");
            stringBuf1 = name.toString();

            if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                for (int j = 0; j < itemCount && j < 128; j++) {
                    valBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(stringBuf1, j, buffer, bufSize, valBuf, -1);
                    plrCounts[j] = GS60_Android_Main.game.parseInt(valBuf, 0);
                }
            }
        }
    }
}

package com.pellerio.sol5;

/**
 * Leaderboard screen. Score tables are indexed by side and then level. The leaderboard tables add
 * a third index for the table position.
 */
class LeaderboardScreen extends Screen {
    public int scale;
    public int selectedTab;
    public long startTime;
    public int mode;
    public boolean showing;
    public int ghostCount;
    public BitmapTexture windowFillImage;
    public BitmapTexture windowStrokeImage;
    public BitmapTexture pillFillImage;
    public BitmapTexture pillStrokeImage;
    public int teamButtonTimer;
    public int worldwideButtonTimer;
    public int friendsButtonTimer;
    public int panelHeight;
    public BitmapTexture titleImage;
    public int layoutUnit;
    public int listOffset;
    public BitmapTexture panelImage;
    public BitmapTexture teamButtonImage;
    public int itemCount;
    public BitmapTexture teamButtonSelectedImage;
    public BitmapTexture worldwideButtonSelectedImage;
    public BitmapTexture worldwideButtonImage;
    public boolean dirty;
    public BitmapTexture friendsButtonImage;
    public BitmapTexture friendsButtonSelectedImage;
    public BitmapTexture flagStrokeImage;
    public BitmapTexture iconImage;
    public boolean ready;
    public boolean enabled;
    int[][] localScores;
    int[][] localHitChances;
    int[] scoreTotals;
    int[][] localGhostCounts;
    int[][][] ghostData;
    int[][][] ghostTimes;
    int[][] rankValues;
    int[][] rankScores;
    int[][] rowPositions;
    int[][] rowHeights;
    boolean[] hasLocalScores;
    int[][] onlineGhostCounts;
    long[][] submitTimes;
    int[] levelCounts;
    int[][] onlineScores;
    int[][] ghostValues;
    int[] scoredLevelCount;
    int[][] scoredLevels;
    int[][] levelRanks;
    int[][] worldRanks;
    int[][][] leaderboardScores;
    String[][][] leaderboardNames;
    int[][][] leaderboardPositions;
    int[][][] leaderboardGhosts;
    int[][] leaderboardSizes;
    BitmapTexture[] flagImages;
    public boolean shown;
    public int originX;
    public int originY;
    public int touchIndex;
    public int highlightIndex;
    ScrollList scrollList;
    public int animationFrame;
    public int levelCount;

    /**
     * Reads one side's scores from data starting at offset. Side 0 uses keys ending in D and any
     * other side uses W, and levels 0 through 16 are read. With online set, results go into the
     * online tables and, while the animator is connected, the player's score is merged into the
     * leaderboard tables. Without it, results go into the local tables. Ghost counts are then
     * summed from the user_ghost_count sections.
     */
    public void readScores(int side, boolean online, byte[] data, int offset) {
        StringBuffer stringbuffer = new StringBuffer(1024);
        StringBuffer stringbuffer1 = new StringBuffer(1024);
        char sideLetter = side != 0 ? 'W' : 'D';
        if (online) {
            scoredLevelCount[side] = 0;
            stringbuffer.setLength(0);
            stringbuffer.append("user_scores_");
            stringbuffer.append(sideLetter);
            String scoresKey = stringbuffer.toString();
            for (int level = 0; level <= 16; level++) {
                stringbuffer1.setLength(0);
                GS60_Android_Main.game.findMarker(scoresKey, level, data, offset, stringbuffer1, -1);
                // A missing marker parses as -1, so only levels with a positive score count as
                // scored below.
                onlineScores[side][level] = GS60_Android_Main.game.parseInt(stringbuffer1, -1);
                // Ranks are cleared first so that a level absent from the world_rank section reads
                // 0.
                worldRanks[side][level] = 0;
            }

            stringbuffer.setLength(0);
            stringbuffer.append("world_rank_");
            stringbuffer.append(sideLetter);
            String rankKey = stringbuffer.toString();
            if (GS60_Android_Main.game.findSection(rankKey, data, offset)) {
                for (int level = 0; level <= 16; level++) {
                    stringbuffer1.setLength(0);
                    GS60_Android_Main.game.findMarker(rankKey, level, data, offset, stringbuffer1, -1);
                    worldRanks[side][level] = GS60_Android_Main.game.parseInt(stringbuffer1, 0);
                }

            }
            for (int level = 0; level <= 16; level++) {
                if (onlineScores[side][level] > 0) {
                    // scoredLevels lists scored levels in ascending order, and scoredLevelCount is
                    // its length.
                    scoredLevels[side][scoredLevelCount[side]++] = level;
                    if (GS60_Android_Main.game.animator.isConnected()) {
                        // Drop an earlier entry of this player from the table before inserting the new score
                        for (int pos = 0; pos < leaderboardSizes[side][level]; pos++) {
                            // Entries scanned before the match are renumbered 1, 2, 3 and so on.
                            leaderboardPositions[side][level][pos] = pos + 1;
                            String name = leaderboardNames[side][level][pos];
                            // Only names longer than one character that start with a digit are
                            // compared to playerName. The first match is removed, so at most one
                            // earlier entry goes per level. removeEntry is given the level
                            // 1-based.
                            if (name != null && name.length() > 1 && name.charAt(0) >= '0' && name.charAt(0) <= '9') {
                                String playerName = GS60_Android_Main.game.playerName;
                                if (playerName != null && playerName.compareTo(name) == 0) {
                                    removeEntry(pos, side, level + 1, true);
                                    break;
                                }
                            }
                        }

                    }
                    // Ghost values are read only for level 0, whose ghost key ends in 1 because
                    // key numbers are 1-based.
                    if (level == 0) {
                        stringbuffer.setLength(0);
                        stringbuffer.append("user_ghost_");
                        stringbuffer.append(sideLetter);
                        stringbuffer.append(level + 1);
                        String ghostKey = stringbuffer.toString();
                        for (int n = 0; n < 3; n++) {
                            stringbuffer1.setLength(0);
                            GS60_Android_Main.game.findMarker(ghostKey, n, data, offset, stringbuffer1, -1);
                            ghostValues[side][n] = GS60_Android_Main.game.parseInt(stringbuffer1, 0);
                        }

                    }
                    if (GS60_Android_Main.game.animator.isConnected()) {
                        // Find where the player's score belongs in the sorted table
                        int insertAt = 0;
                        int pos;
                        while (true) {
                            pos = leaderboardSizes[side][level];
                            // The table is kept in descending score order, and a score equal to an
                            // existing one goes above it because the test is >=. If every entry is
                            // higher, insertAt ends at the table size and the player is appended.
                            // E.g. scores 900, 700, 700 and a player score of 700 give insertAt 1.
                            if (insertAt >= pos || onlineScores[side][level] >= leaderboardScores[side][level][insertAt]) {
                                break;
                            }
                            insertAt++;
                        }

                        // Entries are shifted from the end toward insertAt, so each slot is copied
                        // before it is overwritten. This writes index leaderboardSizes, so the
                        // arrays need room for one more entry than the table holds. Each moved
                        // entry's position goes up by one.
                        for (; pos > insertAt; pos--) {
                            leaderboardNames[side][level][pos] = null;
                            String previous = leaderboardNames[side][level][pos - 1];
                            leaderboardNames[side][level][pos] = previous == null ? new String("") : new String(previous);
                            leaderboardScores[side][level][pos] = leaderboardScores[side][level][pos - 1];
                            leaderboardPositions[side][level][pos] = leaderboardPositions[side][level][pos - 1] + 1;
                            // Ghost columns are kept only for level 0. The middle index here is
                            // the ghost slot 0..2, not the level.
                            if (level == 0) {
                                leaderboardGhosts[side][0][pos] = leaderboardGhosts[side][0][pos - 1];
                                leaderboardGhosts[side][1][pos] = leaderboardGhosts[side][1][pos - 1];
                                leaderboardGhosts[side][2][pos] = leaderboardGhosts[side][2][pos - 1];
                            }
                        }

                        leaderboardNames[side][level][insertAt] = null;
                        String playerName = GS60_Android_Main.game.playerName;
                        leaderboardNames[side][level][insertAt] = playerName == null ? new String("") : new String(playerName);
                        leaderboardScores[side][level][insertAt] = onlineScores[side][level];
                        // The table index is used as the rank only when the player lands inside
                        // the existing entries. When appended at the end, worldRanks keeps the
                        // value read from the world_rank section, or 0 when that section was
                        // absent.
                        if (insertAt < leaderboardSizes[side][level]) {
                            worldRanks[side][level] = insertAt + 1;
                        }
                        leaderboardPositions[side][level][insertAt] = worldRanks[side][level];
                        if (level == 0) {
                            leaderboardGhosts[side][0][insertAt] = ghostValues[side][0];
                            leaderboardGhosts[side][1][insertAt] = ghostValues[side][1];
                            leaderboardGhosts[side][2][insertAt] = ghostValues[side][2];
                        }
                        leaderboardSizes[side][level]++;
                        levelRanks[side][level] = computeRank(side, level);
                    }
                }
            }

            // Online ghost counts are cleared here because the loop below adds to them.
            for (int level = 0; level < levelCount; level++) {
                onlineGhostCounts[side][level] = 0;
            }

        } else {
            stringbuffer.setLength(0);
            stringbuffer.append("user_scores_");
            stringbuffer.append(sideLetter);
            String scoresKey = stringbuffer.toString();
            hasLocalScores[side] = false;
            boolean found = false;
            for (int level = 0; level <= 16; level++) {
                stringbuffer1.setLength(0);
                found |= GS60_Android_Main.game.findMarker(scoresKey, level, data, offset, stringbuffer1, -1);
                localScores[side][level] = GS60_Android_Main.game.parseInt(stringbuffer1, -1);
                localHitChances[side][level] = computeHitChance(side, level);
                // A score of 0 counts as present. Only the -1 default for a missing marker does
                // not.
                if (localScores[side][level] >= 0) {
                    hasLocalScores[side] = true;
                }
            }

            // Local ghost counts are cleared only if at least one score marker was found.
            // Otherwise the loop below adds onto the previous totals.
            if (found) {
                for (int level = 0; level < levelCount; level++) {
                    localGhostCounts[side][level] = 0;
                }

            }
        }
        int levelNumber;
        // Side 0 starts at key 1 and clears ghostCount when reading local data. Other sides start
        // at key 2 and never touch ghostCount.
        if (side == 0) {
            if (!online) {
                ghostCount = 0;
            }
            levelNumber = 1;
        } else {
            levelNumber = 2;
        }
        for (; levelNumber <= 17; levelNumber++) {
            stringbuffer.setLength(0);
            stringbuffer.append("user_ghost_count_");
            stringbuffer.append(sideLetter);
            stringbuffer.append(levelNumber);
            String countKey = stringbuffer.toString();
            if (GS60_Android_Main.game.findSection(countKey, data, offset)) {
                stringbuffer1.setLength(0);
                GS60_Android_Main.game.readSection(countKey, data, offset, stringbuffer1, -1);
                int entryCount = GS60_Android_Main.game.parseInt(stringbuffer1, 0);
                stringbuffer.setLength(0);
                stringbuffer.append("user_ghost_");
                stringbuffer.append(sideLetter);
                stringbuffer.append(levelNumber);
                String ghostKey = stringbuffer.toString();
                for (int entry = 0; entry < entryCount; entry++) {
                    // Key 1 only counts entries with a positive value, and only for local data.
                    // Online data is ignored for it.
                    if (levelNumber == 1) {
                        if (!online) {
                            stringbuffer1.setLength(0);
                            if (GS60_Android_Main.game.findMarker(ghostKey, entry, data, offset, stringbuffer1, -1)
                                    && GS60_Android_Main.game.parseInt(stringbuffer1, 0) > 0) {
                                ghostCount++;
                            }
                        }
                    } else {
                        // Entries are stored as pairs: target level, then count
                        stringbuffer1.setLength(0);
                        Game game = GS60_Android_Main.game;
                        int markerIndex = entry * 2;
                        game.findMarker(ghostKey, markerIndex, data, offset, stringbuffer1, -1);
                        int ghostLevel = GS60_Android_Main.game.parseInt(stringbuffer1, 0);
                        // The target level is 1-based. Values outside 1..levelCount are skipped
                        // along with their count.
                        if (ghostLevel > 0 && ghostLevel <= levelCount) {
                            stringbuffer1.setLength(0);
                            GS60_Android_Main.game.findMarker(ghostKey, markerIndex + 1, data, offset, stringbuffer1, -1);
                            int amount = GS60_Android_Main.game.parseInt(stringbuffer1, 0);
                            if (online) {
                                onlineGhostCounts[side][ghostLevel - 1] += amount;
                            } else {
                                localGhostCounts[side][ghostLevel - 1] += amount;
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Acts only when nextLevel is 1. It hides the screen and, unless the active screen is
     * cardRenderer or effectsPlayer, recycles images and sets the animator to state 6.
     */
    @Override
    public void onLevelStart(int nextLevel) {
        if (nextLevel == 1) {
            showing = false;
            Game game = GS60_Android_Main.game;
            Screen activeScreen = game.activeScreen;
            if (activeScreen != game.cardRenderer && activeScreen != game.effectsPlayer) {
                recycleImages();
                GS60_Android_Main.game.animator.setState(6);
            }
        }
    }

    /**
     * Draws the leaderboard window and its three tab buttons: team, worldwide and friends. Every
     * texture is created if null and loaded if not loaded, so the first frame also does the
     * loading. elapsed advances only the team tab's timer.
     */
    public void drawLeaderboard(int elapsed) {
        BitmapTexture fillImage = windowFillImage;
        if (fillImage == null || !fillImage.isLoaded()) {
            if (windowFillImage == null) {
                windowFillImage = new BitmapTexture();
            }
            windowFillImage.load("/m2_window_inside_fill_color.png");
        }
        BitmapTexture strokeImage = windowStrokeImage;
        if (strokeImage == null || !strokeImage.isLoaded()) {
            if (windowStrokeImage == null) {
                windowStrokeImage = new BitmapTexture();
            }
            windowStrokeImage.load("/m2_window_inside_stroke_color.png");
        }
        int fillWidth = windowFillImage.getWidth();
        int fillHeight = windowFillImage.getHeight();
        Game game = GS60_Android_Main.game;
        int screenW = game.screenWidth;
        int screenH = game.screenHeight;
        int numerator;
        int divisor;
        // In portrait the layout scale depends on the screen's aspect ratio (22937 is about 1.4 in 2.14 fixed point)
        if (screenW < screenH) {
            // For a 1080x1920 screen, (1920<<14)/1080 is 29127, above 22937, so the 765 divisor
            // applies. A 1080x1440 screen gives 21845 and uses 795.
            numerator = layoutUnit * 11;
            divisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
        } else {
            numerator = layoutUnit * 13;
            divisor = game.counterJ * 996;
        }
        // The division happens before multiplying by unit/2, so every layout value is truncated to
        // a whole step first. Reordering this arithmetic would move the pixel positions.
        int step = numerator / (divisor / 2);
        int unit = game.counterJ;
        int windowX = step * unit / 2;
        if (screenW < screenH) {
            numerator = layoutUnit * 84;
            divisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit * 795 : unit * 765;
        } else {
            numerator = layoutUnit * 82;
            divisor = unit * 996;
        }
        int windowY = numerator / (divisor / 2) * unit / 2;
        if (screenW < screenH) {
            numerator = layoutUnit * 680;
            divisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit * 795 : unit * 765;
        } else {
            numerator = layoutUnit * 193;
            divisor = unit * 996;
        }
        int windowW = numerator / (divisor / 2) * unit / 2;
        // In portrait the height is scaled like the other sides. In landscape it runs from windowY
        // down to panelHeight*unit/2, plus 26/128 of the fill image width and hintCount3.
        int windowH = screenW < screenH
                ? layoutUnit * 241
                / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit * 795 : unit * 765) / 2)
                * unit / 2 : panelHeight * unit / 2 - windowY + fillWidth * 26 / 128 + game.hintCount3;
        // The fill is drawn at alpha 178, about 70% of 255. Alpha is reset to 255 before the
        // stroke so later draws stay opaque.
        game.renderer.alpha = 178;
        // In landscape while gameState is shown, the window grows by twice gameState's height
        // divided by scale, with scale in 2.14 fixed point. 268435456 is 2^28, so the two >> 14
        // shifts give 2*height*16384/scale. With height 100, scale 16384 adds 200 and scale 32768
        // adds 100. scale must not be zero.
        game.inHitAction(windowFillImage, windowX, windowY, windowW,
                windowH + (screenW < screenH || !game.gameState.isShown() ? 0
                : (int) ((long) (GS60_Android_Main.game.gameState.getHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14), fillWidth, fillHeight,
                fillWidth / 3, fillHeight / 3, 0, 0, 1, getLevelValue(0));
        GS60_Android_Main.game.renderer.alpha = 255;
        int strokeWidth = windowStrokeImage.getWidth();
        int strokeHeight = windowStrokeImage.getHeight();
        game = GS60_Android_Main.game;
        game.inHitAction(windowStrokeImage, windowX, windowY, windowW,
                windowH + (game.screenWidth < game.screenHeight || !game.gameState.isShown() ? 0
                : (int) ((long) (GS60_Android_Main.game.gameState.getHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14), strokeWidth, strokeHeight,
                strokeWidth / 3, strokeHeight / 3, 0, 0, 1, getLevelValue(0));
        BitmapTexture pillFill = pillFillImage;
        if (pillFill == null || !pillFill.isLoaded()) {
            if (pillFillImage == null) {
                pillFillImage = new BitmapTexture();
            }
            pillFillImage.load("/m2_leaderboard_rank_score_pill_fill_color.png");
        }
        BitmapTexture pillStroke = pillStrokeImage;
        if (pillStroke == null || !pillStroke.isLoaded()) {
            if (pillStrokeImage == null) {
                pillStrokeImage = new BitmapTexture();
            }
            pillStrokeImage.load("/m2_leaderboard_rank_score_pill_stroke_color.png");
        }
        BitmapTexture teamImage = teamButtonImage;
        if (teamImage == null || !teamImage.isLoaded()) {
            if (teamButtonImage == null) {
                teamButtonImage = new BitmapTexture();
            }
            teamButtonImage.load("/m2_game_btn_team_2.png");
        }
        BitmapTexture teamSelected = teamButtonSelectedImage;
        if (teamSelected == null || !teamSelected.isLoaded()) {
            if (teamButtonSelectedImage == null) {
                teamButtonSelectedImage = new BitmapTexture();
            }
            teamButtonSelectedImage.load("/m2_game_btn_team.png");
        }
        BitmapTexture worldwideSelected = worldwideButtonSelectedImage;
        if (worldwideSelected == null || !worldwideSelected.isLoaded()) {
            if (worldwideButtonSelectedImage == null) {
                worldwideButtonSelectedImage = new BitmapTexture();
            }
            worldwideButtonSelectedImage.load("/m2_game_btn_worldwide.png");
        }
        BitmapTexture worldwideImage = worldwideButtonImage;
        if (worldwideImage == null || !worldwideImage.isLoaded()) {
            if (worldwideButtonImage == null) {
                worldwideButtonImage = new BitmapTexture();
            }
            worldwideButtonImage.load("/m2_game_btn_worldwide_2.png");
        }
        BitmapTexture friendsImage = friendsButtonImage;
        if (friendsImage == null || !friendsImage.isLoaded()) {
            if (friendsButtonImage == null) {
                friendsButtonImage = new BitmapTexture();
            }
            friendsButtonImage.load("/m2_game_btn_friends_2.png");
        }
        BitmapTexture friendsSelected = friendsButtonSelectedImage;
        if (friendsSelected == null || !friendsSelected.isLoaded()) {
            if (friendsButtonSelectedImage == null) {
                friendsButtonSelectedImage = new BitmapTexture();
            }
            friendsButtonSelectedImage.load("/m2_game_btn_friends.png");
        }
        BitmapTexture ringImage = GS60_Android_Main.game.highlightRingImage;
        if (ringImage == null || !ringImage.isLoaded()) {
            Game ringOwner = GS60_Android_Main.game;
            if (ringOwner.highlightRingImage == null) {
                ringOwner.highlightRingImage = new BitmapTexture();
            }
            GS60_Android_Main.game.highlightRingImage.load("/m2_game_btn_highlight_ring.png");
        }
        // The inner area is inset by one eighth of the stroke image width, e.g. 16 pixels for a
        // 128-pixel stroke image.
        int border = strokeWidth * 16 / 128;
        int innerX = windowX + border;
        int innerY = windowY + border;
        int innerW = windowW - border * 2;
        game = GS60_Android_Main.game;
        screenW = game.screenWidth;
        screenH = game.screenHeight;
        if (screenW < screenH) {
            numerator = layoutUnit * 15;
            divisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
        } else {
            // In landscape the horizontal margin is always zero, because the buttons are centred
            // instead.
            numerator = layoutUnit * 0;
            divisor = game.counterJ * 996;
        }
        step = numerator / (divisor / 2);
        unit = game.counterJ;
        int marginX = step * unit / 2;
        if (screenW < screenH) {
            numerator = layoutUnit * 23;
            divisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit * 795 : unit * 765;
        } else {
            numerator = layoutUnit * 11;
            divisor = unit * 996;
        }
        int marginY = numerator / (divisor / 2) * unit / 2;
        if (screenW < screenH) {
            numerator = layoutUnit * 192;
            divisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit * 795 : unit * 765;
        } else {
            numerator = layoutUnit * 142;
            divisor = unit * 996;
        }
        int buttonW = numerator / (divisor / 2) * unit / 2;
        int buttonH = (screenW < screenH
                ? layoutUnit * 190 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit * 795 : unit * 765) / 2)
                : layoutUnit * 140 / (unit * 996 / 2)) * unit / 2;
        // This is the vertical room for the stacked buttons. It is the panel bottom less windowY,
        // plus 30/128 of the stroke width when hintCount3 is nonzero and gameState is hidden, less
        // both margins and 10/128 of the stroke width.
        int available = panelHeight * unit / 2 - windowY + (game.hintCount3 != 0 && !game.gameState.isShown() ? strokeWidth * 30 / 128 : 0) - marginY * 2 - strokeWidth * 10 / 128;
        game = GS60_Android_Main.game;
        screenW = game.screenWidth;
        screenH = game.screenHeight;
        // In landscape, shrink the buttons so that all three fit into the panel height
        if (screenW >= screenH && available < buttonH * 3) {
            buttonH = available / 3;
            // Width follows height at the 142:140 ratio of the landscape button size. E.g.
            // available 300 gives buttonH 100 and buttonW 101.
            buttonW = buttonH * 142 / 140;
        }
        int gap;
        if (screenW < screenH) {
            // In portrait, the width left after the margins and three buttons is split into the
            // two gaps between them.
            gap = (innerW - marginX * 2 - buttonW * 3) / 2;
        } else if ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) > 22937) {
            // In wide landscape, the leftover height is split into the two gaps between the
            // stacked buttons.
            gap = (available - buttonH * 3) / 2;
        } else {
            // In narrow landscape the gap is always zero.
            int gapBase = layoutUnit * 0;
            int gapUnit = game.counterJ;
            gap = gapBase / (gapUnit * 996 / 2) * gapUnit / 2;
        }
        // column advances once per tab, so it always equals tab.
        int column = 0;
        for (int tab = 0; tab < 3; tab++) {
            Game tabGame = GS60_Android_Main.game;
            int width = tabGame.screenWidth;
            int height = tabGame.screenHeight;
            int buttonX;
            if (width < height) {
                buttonX = innerX + marginX + (buttonW + gap) * column;
            } else {
                buttonX = innerX + (innerW - buttonW) / 2;
            }
            int buttonY;
            if (width < height) {
                buttonY = layoutUnit * 7 / (((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? tabGame.counterJ * 795
                        : tabGame.counterJ * 765) / 2) * tabGame.counterJ / 2 + innerY;
            } else {
                buttonY = (buttonH + gap) * column + (innerY + marginY);
            }
            boolean selected;
            if (tab == selectedTab) {
                selected = true;
            } else {
                selected = false;
            }
            // The selected tab registers button id 0 with value 0. The others register ids 70019,
            // 70020 and 70021 for tabs 0, 1 and 2, with value 50.
            int buttonId = selected ? 0 : tab + 70019;
            int buttonValue = selected ? 0 : 50;
            int tabUnit = tabGame.counterJ;
            tabGame.registerButton(buttonX, buttonY, buttonW, buttonH, buttonX, buttonY, buttonW, buttonH, buttonId, buttonValue, 0, 0, width * tabUnit / 2, 0, height * tabUnit / 2, 792);
            BitmapTexture tabImage;
            if (tab != 0) {
                if (tab != 1) {
                    if (tab != 2) {
                        tabImage = null;
                    } else if (selected) {
                        tabImage = friendsButtonSelectedImage;
                    } else {
                        tabImage = friendsButtonImage;
                    }
                } else if (selected) {
                    tabImage = worldwideButtonSelectedImage;
                } else {
                    tabImage = worldwideButtonImage;
                }
            } else if (selected) {
                tabImage = teamButtonSelectedImage;
            } else {
                tabImage = teamButtonImage;
            }
            int imageW = tabImage.getWidth();
            int imageH = tabImage.getHeight();
            Renderer renderer = GS60_Android_Main.game.renderer;
            // drawQuad takes its corners in 2.14 fixed point, hence the shifts by 14.
            int left = buttonX << 14;
            int top = buttonY << 14;
            int buttonRight = buttonX + buttonW;
            int right = buttonRight << 14;
            int buttonBottom = buttonY + buttonH;
            int bottom = buttonBottom << 14;
            renderer.drawQuad(tabImage, left, top, right, top, left, bottom, right, bottom, 0, 0, imageW << 14, imageH << 14, 16777215, 0, 0, 0);
            int teamIndex = loadTeamIcon(GS60_Android_Main.game.currentTeam);
            if (tab == 0) {
                if (selected) {
                    // A tab's timer advances only while that tab is selected, and a negative value
                    // restarts it at zero. The team timer adds the elapsed argument, while the
                    // other two add frameDelta.
                    int timer = teamButtonTimer;
                    if (timer < 0) {
                        teamButtonTimer = 0;
                    } else {
                        teamButtonTimer = timer + elapsed;
                    }
                }
                // The flag area is given as fractions of a 178 by 175 button, e.g. it starts
                // 36/178 of the width from the left edge.
                int flagX = buttonX + buttonW * 36 / 178;
                int flagY = buttonH * 64 / 175 + buttonY;
                int flagW = buttonW * 110 / 178;
                int flagH = buttonH * 74 / 175;
                BitmapTexture flagStroke = flagStrokeImage;
                if (flagStroke == null || !flagStroke.isLoaded()) {
                    if (flagStrokeImage == null) {
                        flagStrokeImage = new BitmapTexture();
                    }
                    flagStrokeImage.load("menu__flag_stroke_color.png");
                }
                GS60_Android_Main.game.drawFlag(flagImages[teamIndex], flagStrokeImage, flagX << 14, flagY << 14, flagW << 14, flagH << 14, getValue(0, 7), 65, teamButtonTimer,
                        selected ? -1 : 0);
            } else if (tab == 1) {
                if (selected) {
                    int timer = worldwideButtonTimer;
                    if (timer < 0) {
                        worldwideButtonTimer = 0;
                    } else {
                        worldwideButtonTimer = timer + GS60_Android_Main.game.frameDelta;
                    }
                }
                drawSelector(buttonX + buttonW / 2, buttonH * 103 / 175 + buttonY, buttonW * 110 / 178, selected);
            } else {
                if (selected) {
                    int timer = friendsButtonTimer;
                    if (timer < 0) {
                        friendsButtonTimer = 0;
                    } else {
                        friendsButtonTimer = timer + GS60_Android_Main.game.frameDelta;
                    }
                }
                drawTitle(buttonX + buttonW / 2, buttonH * 104 / 175 + buttonY, buttonW * 100 / 178, selected);
            }
            if (selected) {
                // Highlight ring around the selected button
                int ringPadY = buttonW * 25 / 368;
                int ringPadX = buttonW * 9 / 368;
                Game ringGame = GS60_Android_Main.game;
                Renderer ringRenderer = ringGame.renderer;
                BitmapTexture ring = ringGame.highlightRingImage;
                // Shift binds looser than + and -, so the padded edge is computed first and then
                // moved into 2.14 fixed point. With buttonW 184 the ring extends 4 pixels sideways
                // and 12 pixels upward.
                int ringLeft = buttonX - ringPadX << 14;
                int ringTop = buttonY - ringPadY << 14;
                int ringRight = buttonRight + ringPadX << 14;
                // The bottom edge is pulled up by 8/175 of the button height, so the ring reaches
                // less far below the button than above it.
                int ringBottom = buttonBottom + ringPadY - buttonH * 8 / 175 << 14;
                ringRenderer.drawQuad(ring, ringLeft, ringTop, ringRight, ringTop, ringLeft, ringBottom, ringRight, ringBottom, 0, 0, ring.getWidth() << 14,
                        GS60_Android_Main.game.highlightRingImage.getHeight() << 14, 16777215, 0, 0, 0);
            } else {
                // Dim the unselected buttons with a translucent second pass
                GS60_Android_Main.game.renderer.alpha = 102;
                int dimW = tabImage.getWidth();
                int dimH = tabImage.getHeight();
                GS60_Android_Main.game.renderer.drawQuad(tabImage, left, top, right, top, left, bottom, right, bottom, 0, 0, dimW << 14, dimH << 14,
                        16777215, 0, 0, 0);
                // The dim pass draws at alpha 102, about 40% of 255. Alpha goes back to 255 so the
                // next button and later draws are not dimmed.
                GS60_Android_Main.game.renderer.alpha = 255;
            }
            GS60_Android_Main.game.renderer.flush();
            column++;
        }
    }
}

package com.pellerio.sol5;

/**
 * Draws a panel holding a scrollable list of 17 level tiles with rank pills, and loads per-side id
 * orders and scores from saved sections. Portrait scrolls horizontally and landscape vertically.
 */
class LeaderboardScreen extends InactivityTimer {
    public int displayScale;
    public int leaderboardMode;
    public BitmapTexture fillImage;
    public BitmapTexture strokeImage;
    public BitmapTexture pillFillImage;
    public BitmapTexture pillStrokeImage;
    public int frameCounter;
    public int panelBottom;
    public int layoutUnit;
    public boolean scrollReset;
    public BitmapTexture backgroundImage2;
    public int scrollOffset;
    public int scrollFraction;
    public int steps;
    public BitmapTexture cachedBadge;
    public BitmapTexture shadowImage;
    public boolean active5;
    public boolean initialized2;
    public boolean dataLoaded2;
    int[][] challengeScores;
    int[][][] cellData;
    int[][] playCounts;
    int[] blockSizes;
    long[][] dailyScores;
    int[][] tileIds;
    int[] dailyRankOf;
    int[][] challengeRanks;
    int[][] pendingCmds;
    int[][] overallScores;
    int[][] overallRanks;
    int[] activePlayCounts;
    int[][] bucketSlots;
    String[][] bucketNames;
    short[][] bucketIndex;
    int[] levelIndices;
    public ScrollPhysics playerIndex_scroll;
    public boolean leaderboardView;
    public int selectedIndex;
    public int activeTab;
    public int scrollTarget;
    public int itemCount;

    public void drawLeaderboard(int elapsed) {
        StringBuffer buffer = new StringBuffer(1024);
        BitmapTexture fill = fillImage;
        if (fill == null || !fill.isLoaded()) {
            if (fillImage == null) {
                fillImage = new BitmapTexture();
            }
            fillImage.load("/m2_window_inside_fill_color.png");
        }
        BitmapTexture stroke = strokeImage;
        if (stroke == null || !stroke.isLoaded()) {
            if (strokeImage == null) {
                strokeImage = new BitmapTexture();
            }
            strokeImage.load("/m2_window_inside_stroke_color.png");
        }
        int fillWidth = fillImage.getWidth();
        int fillHeight = fillImage.getHeight();
        GameScreen screen = GS60_Android_Main.game;
        int width = screen.screenWidth;
        int height = screen.screenHeight;
        // 22937 is an aspect ratio of 1.4 in 14-bit fixed point
        int xNum;
        int xDen;
        if (width < height) {
            xNum = this.layoutUnit * 11;
            // Aspect is long side over short side in 14-bit fixed point. 1024x768 gives 21845 and
            // uses 795; 1280x720 gives 29127 and uses 765.
            xDen = (height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? screen.counterJ * 795 : screen.counterJ * 765;
        } else {
            xNum = this.layoutUnit * 13;
            xDen = screen.counterJ * 996;
        }
        // Every layout value follows this pattern. A design-unit count times layoutUnit is divided
        // by half a per-orientation denominator: 795 for portrait up to 1.4:1, 765 for taller
        // portrait, 996 for landscape. The result is scaled back by counterJ / 2. The division
        // truncates first, so results move in steps of counterJ / 2. Example: layoutUnit 7950,
        // counterJ 4, portrait 4:3 gives 7950 * 11 / 1590 = 55, then 55 * 4 / 2 = 110.
        int xUnits = xNum / (xDen / 2);
        int unit = screen.counterJ;
        int panelX = xUnits * unit / 2;
        int yNum;
        int yDen;
        if (width < height) {
            yNum = this.layoutUnit * 84;
            yDen = (height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? unit * 795 : unit * 765;
        } else {
            yNum = this.layoutUnit * 82;
            yDen = unit * 996;
        }
        int panelY = yNum / (yDen / 2) * unit / 2;
        int wNum;
        int wDen;
        if (width < height) {
            wNum = this.layoutUnit * 680;
            wDen = (height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? unit * 795 : unit * 765;
        } else {
            wNum = this.layoutUnit * 193;
            wDen = unit * 996;
        }
        int panelW = wNum / (wDen / 2) * unit / 2;
        int panelH;
        if (width < height) {
            int hNum;
            int hDen;
            if (width < height) {
                hNum = this.layoutUnit * 223;
                hDen = (height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? unit * 795 : unit * 765;
            } else {
                hNum = this.layoutUnit * 241;
                hDen = unit * 996;
            }
            panelH = hNum / (hDen / 2) * unit / 2;
        } else {
            // In landscape the panel reaches panelBottom, in counterJ / 2 steps, plus 26/128 of
            // the fill texture width. A non-zero verticalInset is added less half that slice.
            int bottomH = panelBottom * unit / 2 - panelY + fillWidth * 26 / 128;
            int inset = screen.verticalInset;
            panelH = bottomH + (inset != 0 ? inset - fillWidth * 13 / 128 : inset);
        }
        // Portrait mode 0 adds a 72-unit strip below the panel; every other case adds 13/128 of
        // the fill texture width.
        int extraHeight = width < height && leaderboardMode == 0
                ? this.layoutUnit * 72
                / ((width < height ? (height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? unit * 795 : unit * 765 : unit * 996) / 2)
                * unit / 2 : fillWidth * 13 / 128;
        // The fill is drawn at alpha 178 of 255, about 70%. Alpha goes back to 255 before the
        // stroke, so only the fill is translucent.
        screen.renderState.alpha = 178;
        BitmapTexture fillTexture = fillImage;
        int panelHeight = panelH + extraHeight;
        // The overlay term works out to overlay height * 2 * 16384 / displayScale. With
        // displayScale 32768 and an overlay 100 high it adds 100. displayScale must be non-zero
        // whenever the overlay is shown, and only landscape adds the term here.
        screen.drawNinePatch(fillTexture, panelX, panelY, panelW,
                panelHeight + (width > height && screen.overlay.isShown()
                ? (int) ((long) (GS60_Android_Main.game.overlay.getHeight() * 2 << 14) * (int) (268435456L / displayScale) >> 14) >> 14 : 0), fillWidth,
                fillHeight, fillWidth / 3, fillHeight / 3, 0, 0, 1, getThemeColor(0));
        GS60_Android_Main.game.renderState.alpha = 255;
        int strokeWidth = strokeImage.getWidth();
        int strokeHeight = strokeImage.getHeight();
        GameScreen strokeScreen = GS60_Android_Main.game;
        strokeScreen.drawNinePatch(strokeImage, panelX, panelY, panelW,
                panelHeight + (strokeScreen.screenWidth > strokeScreen.screenHeight && strokeScreen.overlay.isShown()
                ? (int) ((long) (GS60_Android_Main.game.overlay.getHeight() * 2 << 14) * (int) (268435456L / displayScale) >> 14) >> 14 : 0), strokeWidth,
                strokeHeight, strokeWidth / 3, strokeHeight / 3, 0, 0, 1, getThemeColor(0));
        GameScreen layout = GS60_Android_Main.game;
        int layoutWidth = layout.screenWidth;
        int layoutHeight = layout.screenHeight;
        int tileWNum;
        int tileWDen;
        if (layoutWidth < layoutHeight) {
            tileWNum = this.layoutUnit * 192;
            tileWDen = (layoutHeight > layoutWidth ? (layoutHeight << 14) / layoutWidth : (layoutWidth << 14) / layoutHeight) <= 22937 ? layout.counterJ * 795 : layout.counterJ * 765;
        } else {
            tileWNum = this.layoutUnit * 142;
            tileWDen = layout.counterJ * 996;
        }
        int tileWUnits = tileWNum / (tileWDen / 2);
        int tileUnit = layout.counterJ;
        int tileW = tileWUnits * tileUnit / 2;
        int unitSize = this.layoutUnit;
        int tileHNum;
        int tileHDen;
        if (layoutWidth < layoutHeight) {
            tileHNum = unitSize * 190;
            tileHDen = (layoutHeight > layoutWidth ? (layoutHeight << 14) / layoutWidth : (layoutWidth << 14) / layoutHeight) <= 22937 ? tileUnit * 795 : tileUnit * 765;
        } else {
            tileHNum = unitSize * 140;
            tileHDen = tileUnit * 996;
        }
        int tileH = tileHNum / (tileHDen / 2) * tileUnit / 2;
        int tileStep;
        // Portrait lays tiles in a row, so a step is a tile width; landscape stacks them, so a
        // step is a tile height.
        if (layoutWidth < layoutHeight) {
            tileStep = tileW;
        } else {
            tileStep = tileH;
        }
        int margin = strokeWidth * 16 / 128;
        int listX = panelX + margin;
        int listY = panelY + margin;
        int doubleMargin = margin * 2;
        int listW = panelW - doubleMargin;
        int listH = panelH - (layoutWidth >= layoutHeight ? margin * 3 : doubleMargin);
        // The gap is -4 units, so neighbouring tiles overlap slightly.
        int gap = (layoutWidth < layoutHeight
                ? this.layoutUnit * -4
                / (((layoutHeight > layoutWidth ? (layoutHeight << 14) / layoutWidth : (layoutWidth << 14) / layoutHeight) <= 22937 ? tileUnit * 795 : tileUnit * 765) / 2)
                : this.layoutUnit * -4 / (tileUnit * 996 / 2)) * tileUnit / 2;
        // contentLength must match the 17 tiles drawn by the loop below.
        int contentLength = tileStep * 17 + gap * 16 + margin;
        int scrollRange = -(layoutWidth < layoutHeight ? contentLength - listW : contentLength - listH);
        // Scrolling exists only when the 17 tiles, 16 gaps and a margin overrun the viewport.
        // Otherwise scrollRange is zero or positive, scrollOffset is left as it is, and the
        // divisions by -scrollRange below are never reached.
        if (scrollRange < 0) {
            if (scrollReset) {
                int target = this.scrollTarget;
                if (target >= 0) {
                    // centre the requested tile in the list
                    scrollFraction = (((layoutWidth < layoutHeight ? listW : listH) - tileStep) / 2 - (tileStep + gap) * target << 14) / -scrollRange;
                    this.scrollTarget = -1;
                }
                // scrollFraction is the scroll position as a 14-bit fraction of -scrollRange. On a
                // reset the offset is rebuilt from it against the current range and clamped to
                // [scrollRange, 0]. Example: fraction -4564 with scrollRange -2800 gives -4564 *
                // 2800 / 16384, which floors to -780.
                int offset = (int) ((long) scrollFraction * (-scrollRange << 14) >> 14) >> 14;
                this.scrollOffset = offset;
                if (offset > 0) {
                    this.scrollOffset = 0;
                } else if (offset < scrollRange) {
                    this.scrollOffset = scrollRange;
                }
                scrollReset = false;
                if (layoutWidth < layoutHeight) {
                    playerIndex_scroll.setMode(68);
                    playerIndex_scroll.setViewport(listX, listY, listW, listH);
                    playerIndex_scroll.setContent(0, contentLength, -this.scrollOffset);
                } else {
                    playerIndex_scroll.setMode(72);
                    playerIndex_scroll.setViewport(listX, listY, listW, listH);
                    playerIndex_scroll.setContent(1, contentLength, -this.scrollOffset);
                }
            }
            playerIndex_scroll.update(elapsed);
            GameScreen current = GS60_Android_Main.game;
            int position;
            if (current.screenWidth < current.screenHeight) {
                position = -playerIndex_scroll.getOffset(0);
            } else {
                position = -playerIndex_scroll.getOffset(1);
            }
            this.scrollOffset = position;
            // From here on the scroll physics owns the position. scrollOffset and scrollFraction
            // are read back from it every frame, so a later reset resumes at the same relative
            // place.
            scrollFraction = (position << 14) / -scrollRange;
        }
        int listRight = listX + listW;
        GameScreen bottomScreen = GS60_Android_Main.game;
        // listBottom is the screen bottom plus verticalInset, not the panel bottom. Tiles and
        // pills are clipped to the list width but may draw down to the screen edge, and below it
        // by the overlay height when the overlay is shown.
        int listBottom = bottomScreen.screenHeight + bottomScreen.verticalInset;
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
        GameScreen clipScreen = GS60_Android_Main.game;
        RenderState renderState = clipScreen.renderState;
        int clipW = listRight - listX;
        int clipH = listBottom - listY;
        renderState.setClip(listX, listY, clipW,
                clipH + (clipScreen.overlay.isShown()
                ? (int) ((long) (GS60_Android_Main.game.overlay.getHeight() * 2 << 14) * (int) (268435456L / displayScale) >> 14) >> 14 : 0), 1);
        GameScreen offsetScreen = GS60_Android_Main.game;
        int offsetWidth = offsetScreen.screenWidth;
        int offsetHeight = offsetScreen.screenHeight;
        int firstOffset = (offsetWidth < offsetHeight
                ? this.layoutUnit * 23
                / (((offsetHeight > offsetWidth ? (offsetHeight << 14) / offsetWidth : (offsetWidth << 14) / offsetHeight) <= 22937 ? offsetScreen.counterJ * 795 : offsetScreen.counterJ * 765) / 2)
                : this.layoutUnit * 7 / (offsetScreen.counterJ * 996 / 2)) * offsetScreen.counterJ / 2;
        for (int index = 0; index < 17; index++) {
            GameScreen tileScreen = GS60_Android_Main.game;
            int tileScreenW = tileScreen.screenWidth;
            int tileScreenH = tileScreen.screenHeight;
            int tileX;
            if (tileScreenW < tileScreenH) {
                tileX = listX + 0 + (tileW + gap) * index + this.scrollOffset;
            } else {
                tileX = listX + (listW - tileW) / 2;
            }
            int tileY;
            if (tileScreenW < tileScreenH) {
                int topUnits;
                if (tileScreenW < tileScreenH) {
                    topUnits = this.layoutUnit * 7 / (((tileScreenH > tileScreenW ? (tileScreenH << 14) / tileScreenW : (tileScreenW << 14) / tileScreenH) <= 22937 ? tileScreen.counterJ * 795
                            : tileScreen.counterJ * 765) / 2);
                } else {
                    topUnits = this.layoutUnit * 7 / (tileScreen.counterJ * 996 / 2);
                }
                tileY = listY + topUnits * tileScreen.counterJ / 2;
            } else {
                tileY = listY + firstOffset + (tileH + gap) * index + this.scrollOffset;
            }
            // Tiles advance along the scroll axis. The first one past the far edge ends the loop,
            // and ones wholly before the near edge are skipped.
            if (tileScreenW < tileScreenH) {
                if (tileX > listRight) {
                    break;
                }
                if (tileX < listX - tileW) {
                    continue;
                }
            } else {
                if (tileY > (tileScreen.overlay.isShown()
                        ? (int) ((long) (GS60_Android_Main.game.overlay.getHeight() * 2 << 14) * (int) (268435456L / displayScale) >> 14) >> 14
                        : 0) + listBottom) {
                    break;
                }
                if (tileY < listY - tileH) {
                    continue;
                }
            }
            boolean selected;
            if (index == selectedIndex) {
                selected = true;
            } else {
                selected = false;
            }
            // Unselected tiles report 70100 + index, which spans 70100 to 70116. The selected tile
            // reports 70117, the same id as its PLAY button, so tapping it acts like PLAY.
            // Selected tile 0 gets id 0 with 0 in place of 50.
            int touchId;
            if (selected) {
                if (index == 0) {
                    touchId = 0;
                } else {
                    touchId = 70117;
                }
            } else {
                touchId = index + 70100;
            }
            GS60_Android_Main.game.addTouchZone(tileX, tileY, tileW, tileH, tileX, tileY, tileW, tileH, touchId, touchId == 0 ? 0 : 50, 0, listX, clipW, listY,
                    clipH, 792);
            GS60_Android_Main.game.drawLevelTile(index, tileX, tileY, tileW, tileH, selected, selected, -1);
            if (index == 0) {
                GS60_Android_Main.game.textStyle.setColors(0, 16510943, 0);
                int labelH = tileH * 18 / 100;
                int labelY = tileY + tileH * 10 / 100;
                if (leaderboardMode == 0) {
                    int iconSize = tileW * 4 / 10;
                    GS60_Android_Main.game.drawIcon(18, true, tileX + (tileW - iconSize) / 2, tileY + tileH * 28 / 100, iconSize, iconSize);
                    GS60_Android_Main.game.drawText("All Games", tileX, labelY, tileStep, labelH, 1, 0);
                } else {
                    int lineW = tileW * 157 / 191;
                    int lineX = tileX + tileW * 17 / 191;
                    int lineY = labelH * 20 / 18 + labelY;
                    int iconSize = tileW * 45 / 100;
                    GS60_Android_Main.game.setColor(16510943);
                    GS60_Android_Main.game.drawHorizontalLine(lineX, lineY, lineW, 2);
                    GS60_Android_Main.game.drawIcon(17, true, tileX + (tileW - iconSize) / 2, tileY + (tileH - iconSize) / 2, iconSize, iconSize);
                    GS60_Android_Main.game.drawText(activeTab == 0 ? "Daily 3" : "Weekly 3", tileX, labelY, tileStep, labelH, 1, 0);
                }
            }
            // Only a selected tile other than 0 gets a PLAY button; tile 0 keeps its pill even
            // when selected.
            if (selected && index > 0) {
                int buttonW = tileW * 96 / 190;
                int buttonH = buttonW * 50 / 96;
                int buttonX = tileX + (tileW - buttonW) / 2;
                int buttonY = tileY + tileH * 124 / 190;
                GS60_Android_Main.game.textStyle.setColors(16114810, 5317632, 0);
                BitmapTexture button = GS60_Android_Main.game.actionButtonImage;
                if (button == null || !button.isLoaded()) {
                    GameScreen loader = GS60_Android_Main.game;
                    if (loader.actionButtonImage == null) {
                        loader.actionButtonImage = new BitmapTexture();
                    }
                    GS60_Android_Main.game.actionButtonImage.load("/m2_action_btn.png");
                }
                GS60_Android_Main.game.addTouchZone(buttonX, buttonY, buttonW, buttonH, buttonX, buttonY, buttonW, buttonH, 70117, 50, 0, 0, 0, 0, 0, 280);
                GameScreen owner = GS60_Android_Main.game;
                BitmapTexture buttonImage = owner.actionButtonImage;
                owner.drawNinePatchTinted(buttonImage, buttonX, buttonY, buttonW, buttonH, buttonImage.getWidth(), GS60_Android_Main.game.actionButtonImage.getHeight(), GS60_Android_Main.game.actionButtonImage.getWidth() / 4,
                        GS60_Android_Main.game.actionButtonImage.getHeight() / 4, 0, 0, 1, 16777215, 16384);
                int textW = buttonW * 9 / 10;
                int textH = buttonH * 6 / 10;
                tileX = buttonX + (buttonW - textW) / 2;
                tileY = buttonY + (buttonH - textH) / 2 + buttonH * 2 / 100;
                GS60_Android_Main.game.drawText("PLAY", tileX, tileY, textW, textH, 1, 0);
                GS60_Android_Main.game.renderState.restore();
            }
            // A pill needs a play count and both a positive rank and a positive score. Mode 1
            // reads the challenge tables; any other mode reads the overall ones.
            if ((!selected || index == 0) && playCounts[activeTab][index] > 0) {
                int pillBaseW = tileW * 70 / 190;
                int pillH = tileW * 32 / 190;
                int pillY = tileY + tileH * 132 / 190;
                GS60_Android_Main.game.textStyle.setColors(0, 5317632, 0);
                buffer.setLength(0);
                int mode = leaderboardMode;
                int rank;
                if (mode == 1) {
                    rank = challengeRanks[activeTab][index];
                } else {
                    rank = overallRanks[activeTab][index];
                }
                int score = mode == 1 ? challengeScores[activeTab][index] : overallScores[activeTab][index];
                if (rank > 0 && score > 0) {
                    buffer.append("#");
                    buffer.append(rank);
                    // The pill is the text width plus one pill height, giving half a height of
                    // padding on each side, capped at 140/190 of the tile width. The text box is
                    // narrowed by the same padding.
                    int pillW = GS60_Android_Main.game.measureText(buffer.toString(), GS60_Android_Main.game.screenWidth, pillH) + pillH;
                    int pillMaxW = tileW * 140 / 190;
                    if (pillW > pillMaxW) {
                        pillW = pillMaxW;
                    }
                    int pillX = tileX + (tileW - pillW) / 2;
                    int pillStrokeW = pillStrokeImage.getWidth();
                    int pillStrokeH = pillStrokeImage.getHeight();
                    GS60_Android_Main.game.drawNinePatch(pillStrokeImage, pillX, pillY, pillW, pillH, pillStrokeW, pillStrokeH, pillStrokeW / 3, pillStrokeH / 2, 0, 0, 9, getThemeColor(0));
                    int pillFillW = pillFillImage.getWidth();
                    int pillFillH = pillFillImage.getHeight();
                    GS60_Android_Main.game.drawNinePatch(pillFillImage, pillX, pillY, pillW, pillH, pillFillW, pillFillH, pillFillW / 3, pillFillH / 2, 0, 0, 9, getThemeColor(activeTab == 0 ? 6 : 9));
                    GameScreen textScreen = GS60_Android_Main.game;
                    String text = buffer.toString();
                    int halfH = pillH / 2;
                    textScreen.drawText(text, pillX + halfH, pillY + halfH - pillH * 47 / 100, pillW - pillH, pillH, 1, 0);
                }
            }
            GS60_Android_Main.game.renderState.restore();
        }
        GS60_Android_Main.game.renderState.resetClip();
    }

    /**
     * Rebuilds side's id order and scores from the sections in src starting at off. Side 0 uses
     * key letter 'D' and side 1 uses 'W' (chars 68 and 87), giving state_count_D1, state_score_D1
     * or their W forms. With distinct stored ids, tileIds[side] ends up a permutation of
     * 1..itemCount: stored entries first, then the unused ids in ascending order.
     */
    public void loadState(int side, byte[] src, int off) {
        final StringBuffer numBuffer = new StringBuffer(1024);
        final StringBuffer tempBuffer = new StringBuffer(1024);

        final int baseSignal = (side == 0) ? 68 : 87;
        final boolean[] usedIds = new boolean[itemCount];

        // reset scores and used-id flags
        for (int i = 0; i < itemCount; i++) {
            dailyScores[side][i] = 0;
            usedIds[i] = false;
        }

        // weekly-only clears
        if (side == 1) {
            blockSizes[side] = 0;
            for (int i = 0; i < 128; i++) {
                activePlayCounts[i] = 0;
                for (int j = 0; j < 5; j++) {
                    bucketSlots[i][j] = 0;
                    bucketNames[i][j] = null;
                    bucketIndex[i][j] = -1;
                }
            }
        }

        dailyRankOf[side] = itemCount;

        int i;
        int offset;

        // read counts
        numBuffer.setLength(0);
        numBuffer.append("state_count_");
        numBuffer.append((char) baseSignal);
        numBuffer.append(1);

        blockSizes[side] = 0;

        String key = numBuffer.toString();
        boolean validCount = GS60_Android_Main.game.findSection(key, src, off);
        if (validCount) {
            tempBuffer.setLength(0);
            GS60_Android_Main.game.readSection(key, src, off, tempBuffer, -1);
            blockSizes[side] = GS60_Android_Main.game.parseInt(tempBuffer, 0);

            // read entries
            numBuffer.setLength(0);
            numBuffer.append("state_score_");
            numBuffer.append((char) baseSignal);
            numBuffer.append(1);

            key = numBuffer.toString();
            offset = 0;

            // Entries are marker pairs: index 2i holds an id and 2i + 1 holds its score.
            for (i = 0; i < blockSizes[side]; i++) {
                tempBuffer.setLength(0);
                GS60_Android_Main.game.findMarker(key, i * 2, src, off, tempBuffer, -1);

                int id = GS60_Android_Main.game.parseInt(tempBuffer, 0);
                // Ids are 1-based. An id above itemCount is dropped without advancing offset, so
                // kept entries stay packed at the front.
                if (id > itemCount) {
                    continue;
                }

                tileIds[side][offset] = id;

                tempBuffer.setLength(0);
                GS60_Android_Main.game.findMarker(key, i * 2 + 1, src, off, tempBuffer, -1);

                dailyScores[side][offset] = GS60_Android_Main.game.parseLong(tempBuffer, 0);
                usedIds[tileIds[side][offset] - 1] = true;

                offset++;

                // At most itemCount entries are kept, whatever blockSizes claims.
                if (offset >= itemCount) {
                    break;
                }
            }
        } else {
            // Without a count section nothing is stored, and the fill below writes 1..itemCount in
            // order.
            offset = 0;
        }

        // weekly extra load
        if (side == 1) {
            loadStateData(false, src, off);
        }

        // fill missing IDs
        i = 0;
        // Each empty slot gets the next id not marked in usedIds, and ++i both steps past it and
        // makes it 1-based. If stored ids repeat, there are fewer free ids than slots and the
        // trailing slots keep their old values.
        for (int j = offset; j < itemCount; j++) {
            while (i < itemCount && usedIds[i]) {
                i++;
            }
            if (i < itemCount) {
                tileIds[side][j] = ++i;
            }
        }

        // weekly post-processing
        if (side == 1) {
            tempBuffer.setLength(0);
            GS60_Android_Main.game.readSection("time_W", src, off, tempBuffer, -1);

            int timeW = GS60_Android_Main.game.parseInt(tempBuffer, 0);

            // find first entry exceeding timeW
            i = 0;
            // Times are compared by difference, so the order holds across int wrap-around while
            // entries are within 2^31 of timeW. The scan stops at the first entry after timeW, so
            // only the leading run is dropped.
            while (i < GS60_Android_Main.game.handSize && (GS60_Android_Main.game.fillTable[i] - timeW) <= 0) {
                i++;
            }

            // shift entries
            offset = 0;
            int j = i;
            // Kept entries move down by i in fillTable and gameScores together. offset is reused
            // to total the kept gameScores; with i zero the arrays are unchanged.
            while (j < GS60_Android_Main.game.handSize) {
                offset += GS60_Android_Main.game.gameScores[j];

                GS60_Android_Main.game.fillTable[j - i] = GS60_Android_Main.game.fillTable[j];
                GS60_Android_Main.game.gameScores[j - i] = GS60_Android_Main.game.gameScores[j];

                j++;
            }

            GS60_Android_Main.game.handSize -= i;

            // updateSortedTimes runs for both values of tf only when the kept scores sum to more
            // than zero.
            if (offset > 0) {
                for (int tf = 0; tf < 2; tf++) {
                    updateSortedTimes(offset, tf);
                }
            }
        }
    }
}

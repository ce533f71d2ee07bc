package com.pellerio.sol5;

/**
 * Leaderboard screen. resolveCodes indexes the per-tab arrays as [tab][row] for 2 tabs and 17
 * rows, so each of them must have at least that size.
 */
class LeaderboardScreen extends Screen {

    public int slotIndex;
    public int activeTab;
    public int anchorX;
    public int scale;
    public int mode;
    public BitmapTexture barImage;
    public BitmapTexture frameOutlineStroke;
    public BitmapTexture frameFillImage;
    public int baseHeight;
    public int panelHeight;
    public int unitSize;
    public int headerHeight;
    public BitmapTexture backgroundImage;
    public BitmapTexture backgroundImage2;
    public int selectedIndex2;
    public int anchorRight;
    public boolean autoPlay;
    public BitmapTexture backgroundImage3;
    public BitmapTexture iconImage;
    public boolean active3;
    public int itemCount;
    int[][] tileIds;
    int[][] cellWidths;
    int[] dailyRankOf;
    int[] dailyIndex;
    long[][] dailyScores;
    int[][] rankLevels;
    String[][][] codeStrings;
    short[][][] codeValues;
    String[][] bucketNames;
    short[][] bucketIndex;
    String[][] altLabels;
    short[][] altLabelValues;
    int[][] rankTable;
    long[][] altScores2;
    int[] altSortCounts;
    int[][] altScoreValues;
    String[][][] altCodeStrings;
    short[][][] altCodeValues;
    int[][] entryCounts;
    public boolean active;
    public boolean isDirty2;

    /**
     * Turns stored code strings into ids through parseId. Each inner array must hold at least
     * rankLevels or entryCounts entries. Results are cast to short, so ids outside the short range
     * wrap.
     */
    public void resolveCodes() {
        for (int t = 0; t < 2; t++) {
            for (int i = 0; i < 17; i++) {
                for (int m = 0; m < rankLevels[t][i]; m++) {
                    codeValues[t][i][m] = (short) GS60_Android_Main.game.animator.parseId(codeStrings[t][i][m]);
                }
                for (int m = 0; m < entryCounts[t][i]; m++) {
                    altCodeValues[t][i][m] = (short) GS60_Android_Main.game.animator.parseId(altCodeStrings[t][i][m]);
                }
            }
        }
        for (int r = 0; r < itemCount; r++) {
            for (int c = 0; c < 5; c++) {
                // Only strings of two or more characters that start with a digit are parsed. Null,
                // one-character or other strings leave the previous bucketIndex value as it is.
                if (bucketNames[r][c] != null && bucketNames[r][c].length() > 1
                        && bucketNames[r][c].charAt(0) >= '0' && bucketNames[r][c].charAt(0) <= '9') {
                    bucketIndex[r][c] = (short) GS60_Android_Main.game.animator.parseId(bucketNames[r][c]);
                }
                if (altLabels[r][c] != null && altLabels[r][c].length() > 1
                        && altLabels[r][c].charAt(0) >= '0' && altLabels[r][c].charAt(0) <= '9') {
                    altLabelValues[r][c] = (short) GS60_Android_Main.game.animator.parseId(altLabels[r][c]);
                }
            }
        }
    }

    public void drawFrame() {
        // A texture is created once. While it is not loaded, it is loaded again into the same
        // object, so each draw retries the load.
        if (barImage == null || !barImage.isLoaded()) {
            if (barImage == null) {
                barImage = new BitmapTexture();
            }
            this.barImage.load("/m2_leaderboard_frame_white_outer.png");
        }
        if (frameOutlineStroke == null || !frameOutlineStroke.isLoaded()) {
            if (frameOutlineStroke == null) {
                frameOutlineStroke = new BitmapTexture();
            }
            this.frameOutlineStroke.load("/m2_leaderboard_frame_outline_stroke_color.png");
        }
        if (frameFillImage == null || !frameFillImage.isLoaded()) {
            if (frameFillImage == null) {
                frameFillImage = new BitmapTexture();
            }
            this.frameFillImage.load("/m2_leaderboard_frame_outline_fill_color.png");
        }
        int y;
        int y2;
        int y3;

        // Inset applied to every clip edge. For example, a 256-wide background gives m = 18.
        int m = backgroundImage3.getWidth() * 9 / 128;
        // aspect ratios are 14-bit fixed point; 22937 is about 1.4
        if (mode == 0 && GS60_Android_Main.game.effectsPlayer.state == 1) {
            if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
                // This branch only runs when height exceeds width, so ratio is height/width. For
                // example, 1080x1920 gives 29127, which is above 22937, so the 765 factor is used.
                int ratio = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                        ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth
                        : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
                y = 10 * unitSize / ((ratio <= 22937
                        ? GS60_Android_Main.game.counterJ * 795 : GS60_Android_Main.game.counterJ * 765) / 2);
            } else {
                y = 10 * unitSize / (996 * GS60_Android_Main.game.counterJ / 2);
            }
            // The division happens before the counterJ multiply, so y is truncated first.
            y = y * GS60_Android_Main.game.counterJ / 2;
        } else if (mode == 0 && !autoPlay) {
            if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
                int ratio = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                        ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth
                        : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
                y = ((45 * unitSize) / ((ratio <= 22937
                        ? GS60_Android_Main.game.counterJ * 795 : GS60_Android_Main.game.counterJ * 765) / 2))
                        * GS60_Android_Main.game.counterJ / 2;
            } else {
                y = ((45 * unitSize) / (996 * GS60_Android_Main.game.counterJ / 2)) * GS60_Android_Main.game.counterJ / 2;
            }
        } else {
            if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
                int ratio = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                        ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth
                        : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
                y = ((72 * unitSize) / ((ratio <= 22937
                        ? GS60_Android_Main.game.counterJ * 795 : GS60_Android_Main.game.counterJ * 765) / 2))
                        * GS60_Android_Main.game.counterJ / 2;
            } else {
                y = ((70 * unitSize) / (996 * GS60_Android_Main.game.counterJ / 2)) * GS60_Android_Main.game.counterJ / 2;
            }
        }
        headerHeight = y;
        y2 = baseHeight * GS60_Android_Main.game.counterJ / 2;
        // The added width*18/128 is about 2m, which offsets the 2m the clip removes. For example,
        // 256 wide adds 36, and the clip height subtracts 36.
        y3 = panelHeight * GS60_Android_Main.game.counterJ / 2 - y + backgroundImage3.getWidth() * 18 / 128 + GS60_Android_Main.game.hintCount3;
        if (mode != 0 || autoPlay) {
            // The inactive tab is drawn before the frame so the frame covers it. The active tab is
            // drawn on top afterwards.
            drawTabButtons(1 - activeTab);
        }
        // 0x10000000/scale is 1/scale in 14-bit fixed point, so the extra height is
        // offset*2/scale. For example, scale 16384 and offset 5 add 10. It is evaluated only while
        // gameState is active. A zero scale then throws ArithmeticException.
        GS60_Android_Main.game.renderer.setClip(0 + m, y + m, y2 - (m * 2), (y3 - (m * 2))
                + (GS60_Android_Main.game.gameState.isActive()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getOffset() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0), 1);
        GS60_Android_Main.game.setScroll2(getLevelValue(1));
        GS60_Android_Main.game.fillRect(0, y, y2, (GS60_Android_Main.game.gameState.isActive()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getOffset() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0) + y3);
        GS60_Android_Main.game.renderer.alpha = 255;
        // Icon scale in 14-bit fixed point is the target width divided by the icon width. For
        // example, portrait y2 = 650, counterJ = 2 and icon width 50 give 100<<14 / 50 = 32768,
        // which is 2.0.
        int m2 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? y2 * 10 / 65 : y2 / 9)
                * GS60_Android_Main.game.counterJ / 2 << 14;
        int m3 = iconImage.getWidth();
        m2 /= m3 * GS60_Android_Main.game.counterJ / 2;
        GS60_Android_Main.game.renderer.transform(m2, m2, 0, y << 14, 0);
        // The reciprocal of m2 sizes the quad in pre-transform units. With m2 = 32768, inverse is
        // 8192 (0.5), so y2 = 650 becomes 325 and covers 650 pixels after scaling.
        long inverse = (int) (0x10000000L / m2);
        int scaledWidth = (int) ((y2 << 14) * inverse >> 14) >> 14;
        int scaledHeight = ((int) (((GS60_Android_Main.game.gameState.isActive()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getOffset() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0) + y3
                << 14) * inverse >> 14) >> 14)
                + (GS60_Android_Main.game.gameState.isActive()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getOffset() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0);

        GS60_Android_Main.game.renderer.drawQuad(iconImage, 0, y << 14, (0 + scaledWidth) << 14, y << 14, 0,
                (y + scaledHeight) << 14, (0 + scaledWidth) << 14, (y + scaledHeight) << 14, 0, 0,
                scaledWidth << 14, scaledHeight << 14, getLevelValue(2), 0, 0, 0);
        // Ends the icon scaling before the frame images are drawn at screen scale.
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.alpha = 255;
        GS60_Android_Main.game.renderer.disableScissor();
        m2 = barImage.getWidth();
        m3 = barImage.getHeight();
        GS60_Android_Main.game.inHitAction(barImage, 0, y, y2, y3
                + (GS60_Android_Main.game.gameState.isActive()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getOffset() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0), m2, m3,
                m2 / 3, m3 / 3, 0, 0, 1, getLevelValue(0));
        m2 = frameOutlineStroke.getWidth();
        m3 = frameOutlineStroke.getHeight();
        GS60_Android_Main.game.inHitAction(frameOutlineStroke, 0, y, y2, y3
                + (GS60_Android_Main.game.gameState.isActive()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getOffset() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0), m2, m3,
                m2 / 3, m3 / 3, 0, 0, 1, getLevelValue(4));
        m2 = frameFillImage.getWidth();
        m3 = frameFillImage.getHeight();
        // The fill color level is 3 on tab 0 and 8 on the other tab.
        GS60_Android_Main.game.inHitAction(frameFillImage, 0, y, y2, y3
                + (GS60_Android_Main.game.gameState.isActive()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getOffset() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0), m2, m3,
                m2 / 3, m3 / 3, 0, 0, 1, getLevelValue(activeTab == 0 ? 3 : 8));
        if (mode != 0 || autoPlay) {
            drawTabButtons(activeTab);
        }
    }

    // Moves the entry at the stored position back past preceding entries with an equal score.
    public void sortRows(int row, boolean altList) {
        if (altList) {
            int i = altSortCounts[row];
            while (i > 0 && altScores2[row][i - 1] == altScores2[row][i]) {
                // Only the ids are swapped. The two scores are equal, so the score array stays
                // consistent without being touched.
                int t = altScoreValues[row][i];
                altScoreValues[row][i] = altScoreValues[row][i - 1];
                altScoreValues[row][i - 1] = t;
                i--;
            }
            // Stores the position the entry ended at, either 0 or just after the first differing
            // score.
            altSortCounts[row] = i;
            return;
        }

        int i = dailyIndex[row];
        while (i > 0 && dailyScores[row][i - 1] == dailyScores[row][i]) {
            int t = tileIds[row][i];
            tileIds[row][i] = tileIds[row][i - 1];
            tileIds[row][i - 1] = t;
            i--;
        }
        dailyIndex[row] = i;
    }

}

package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardScreen extends Screen {
    public int mode;
    public boolean fastStart;
    public int teamVersion;
    public BitmapTexture fillImage;
    public int displayState;
    public int animStartTime2;
    public BitmapTexture strokeImage;
    public BitmapTexture rowFill;
    public BitmapTexture rowStroke;
    public int anchorX2;
    public int selectedIndex;
    public int dropCount;
    public int selectedIndex2;
    public BitmapTexture backgroundImage2;
    public int unitSize;
    public boolean cachedImage;
    public BitmapTexture backgroundImage;
    public int animationStartTime;
    public boolean autoPlay;
    public BitmapTexture percentRangeImage;
    public BitmapTexture congratsRangeImage;
    public BitmapTexture congratsTagImage;
    public BitmapTexture percentTagImage;
    public boolean isDirty2;
    int[][] counts2;
    int[][] rankLevels;
    int[][] currentPercents;
    int[] altSortCounts;
    int[][][] currentWorldScores;
    int[][][] currentGhostScores;
    int[][] counts3;
    int[][] currentSizes;
    int[][][] cellScores;
    String[][][] codeStrings;
    int[][] currentTotals;
    int[][] cardValues;
    long[][] altScores2;
    int[] dailyRankOf;
    int[][] cachedRows;
    int[][] pastPercents;
    int[][][] keyValues;
    String[][][] altCodeStrings;
    int[][][] keyLevels;
    int[][][] ghostDetails;
    int[][] entryCounts;
    int[][] pastScores;
    int[][] friendScores;
    int[][] pastCounts;
    public boolean closing;
    public boolean dirty3;
    public boolean active4;
    public int slotIndex;
    public int activeTab;
    public int animStartTime;
    Animation activeSprite;
    public Screen returnScreen;
    public int startTime;
    public int frameTick;
    public Object syncLock;

    public void drawFriendSummary(final int n, final int n2, final int n3, final int n4, final int n5) {
        final StringBuffer sb = new StringBuffer(1024);
        final int width = this.fillImage.getWidth();
        final int height = this.fillImage.getHeight();
        final int n7 = width * 7 / 90;
        GS60_Android_Main.game.renderer.alpha = 178;
        // Fill is drawn at 178 of 255 alpha. Alpha is reset before the stroke because the renderer
        // keeps it between draws.
        GS60_Android_Main.game.drawNineSlice(this.fillImage, n, n2, n3, n4, width, height, width / 3, height / 4, 0, 0, 17, getLevelValue(0), GS60_Android_Main.game.scrollLimit);
        GS60_Android_Main.game.renderer.alpha = 255;
        final int width2 = this.strokeImage.getWidth();
        final int height2 = this.strokeImage.getHeight();
        GS60_Android_Main.game.drawNineSlice(this.strokeImage, n, n2, n3, n4, width2, height2, width2 / 3, height2 / 4, 0, 0, 17, getLevelValue(0), GS60_Android_Main.game.scrollLimit);
        int left;
        int count;
        if (this.mode == 1) {
            left = n + n7;
            final int centerY = n2 + n4 / 2;
            // A negative value restarts the counter at 0; otherwise it advances by frameCount3 on
            // every draw.
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            } else {
                this.selectedIndex += GS60_Android_Main.game.frameCount3;
            }
            this.drawSelector(left, centerY, n5 * 143 / 100, !this.autoPlay);
            count = (this.autoPlay ? this.pastScores[this.activeTab][this.slotIndex] : this.counts2[this.activeTab][this.slotIndex]);
        }
        else {
            left = n + n7;
            final int centerY = n2 + n4 / 2;
            if (this.dropCount < 0) {
                this.dropCount = 0;
            } else {
                this.dropCount += GS60_Android_Main.game.frameCount3;
            }
            this.drawTitle(left, centerY, n5 * 130 / 100, !this.autoPlay);
            // the player's own entry is not counted among the friends
            count = (this.autoPlay ? ((this.pastCounts[this.activeTab][this.slotIndex] > 0) ? (this.friendScores[this.activeTab][this.slotIndex] - 1) : this.friendScores[this.activeTab][this.slotIndex]) : ((this.cardValues[this.activeTab][this.slotIndex] > 0) ? (this.currentTotals[this.activeTab][this.slotIndex] - 1) : this.currentTotals[this.activeTab][this.slotIndex]));
        }
        GS60_Android_Main.game.brush.setColor(0, 5117187, 0);
        final int lineHeight = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 27 : 29) * n4 / 66;
        final int numberHeight = lineHeight * 13 / 10;
        final int textX = left + n5 * 65 / 100;
        final int textY = n2 + (n4 - lineHeight) / 2;
        GS60_Android_Main.game.brush.setColor(0, 5117187, 0);
        sb.setLength(0);
        // A zero total minus the player's own entry would give -1, so the shown count is clamped
        // to 0.
        if (count < 0) {
            count = 0;
        }
        appendScore(sb, -1, count);
        final String string = sb.toString();
        final int measure = GS60_Android_Main.game.measureScaledText(string, n3, numberHeight);
        final int measure2 = GS60_Android_Main.game.measureScaledText("00", n3, numberHeight);
        // The box is never narrower than the text "00", plus half the number height as padding.
        // For example, a 20 px number with "00" at 30 px and numberHeight 40 gives 30 + 20 = 50.
        final int boxWidth = (measure < measure2 ? measure2 : measure) + numberHeight / 2;
        final int boxHeight = numberHeight * 9 / 10;
        // This is the space left to the right of textX after the number box and a right margin of
        // 1.5 × n7.
        final int space = n + n3 - textX - n7 * 15 / 10 - boxWidth;
        final int screenWidth = GS60_Android_Main.game.screenWidth;
        final int screenHeight = GS60_Android_Main.game.screenHeight;
        int unit;
        if (screenWidth < screenHeight) {
            // aspect ratio in 14-bit fixed point; 22937 is 1.4
            final int aspect = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight;
            // Portrait screens with an aspect ratio up to 1.4 use 795, taller ones 765, and
            // landscape 996.
            unit = aspect <= 22937 ? GS60_Android_Main.game.counterJ * 795 : GS60_Android_Main.game.counterJ * 765;
        }
        else {
            unit = GS60_Android_Main.game.counterJ * 996;
        }
        // unitSize * 7 is divided by unit / 2 before multiplying by counterJ / 2, so the integer
        // quotient is truncated first. counterJ must be nonzero, or unit / 2 is zero and this
        // divides by zero.
        final int textWidth = space - this.unitSize * 7 / (unit / 2) * GS60_Android_Main.game.counterJ / 2;
        String s;
        // autoPlay switches the wording to past tense, and mode 1 counts players instead of
        // friends.
        if (!this.autoPlay) {
            if (this.mode == 1) {
                s = count != 1 ? "There are " : "There is ";
            }
            else {
                s = new String("You have ");
            }
        }
        else if (this.mode == 1) {
            s = count != 1 ? "There were " : "There was ";
        }
        else {
            s = new String("You played against ");
        }
        sb.setLength(0);
        if (this.mode == 1) {
            if (count == 1) {
                sb.append(" player");
            }
            else {
                sb.append(" players");
            }
        }
        else if (this.autoPlay) {
            if (count == 1) {
                sb.append(" Friend");
            }
            else {
                sb.append(" Friends");
            }
        }
        else if (count == 1) {
            sb.append(" Friend playing");
        }
        else {
            sb.append(" Friends playing");
        }
        if (this.autoPlay) {
            sb.append("!");
        }
        else if (this.activeTab == 0) {
            String s3;
            if (this.autoPlay) {
                s3 = " yesterday!";
            }
            else {
                s3 = " today!";
            }
            sb.append(s3);
        }
        else {
            String s4;
            if (this.autoPlay) {
                s4 = " last week!";
            }
            else {
                s4 = " this week!";
            }
            sb.append(s4);
        }
        final String string2 = sb.toString();
        final int prefixMeasure = GS60_Android_Main.game.measureScaledText(s, GS60_Android_Main.game.screenWidth, lineHeight);
        // The available text width is split between prefix and suffix in proportion to their
        // measured widths. For example, widths of 100 and 300 with textWidth 200 give the prefix
        // 50.
        final int prefixWidth = textWidth * prefixMeasure / (prefixMeasure + GS60_Android_Main.game.measureScaledText(string2, GS60_Android_Main.game.screenWidth, lineHeight));
        final int suffixWidth = textWidth - prefixWidth;
        GS60_Android_Main.game.drawScaledText(s, textX, textY, prefixWidth, lineHeight, 2, 0);
        GS60_Android_Main.game.brush.setColor(0, this.mode == 1 ? 9384472 : 10427670, 0);
        final int screenWidth2 = GS60_Android_Main.game.screenWidth;
        final int screenHeight2 = GS60_Android_Main.game.screenHeight;
        int gapUnits;
        // The gap is derived the same way as unit above, but from unitSize * 4.
        if (screenWidth2 < screenHeight2) {
            final int gapBase = this.unitSize * 4;
            final int aspect = screenHeight2 > screenWidth2 ? (screenHeight2 << 14) / screenWidth2 : (screenWidth2 << 14) / screenHeight2;
            final int counterJ = GS60_Android_Main.game.counterJ;
            gapUnits = gapBase / ((aspect <= 22937 ? counterJ * 795 : counterJ * 765) / 2);
        }
        else {
            gapUnits = this.unitSize * 4 / (GS60_Android_Main.game.counterJ * 996 / 2);
        }
        final int gap = gapUnits * GS60_Android_Main.game.counterJ / 2;
        // The number box starts gap pixels before the end of the prefix, overlapping it. The
        // suffix is later given suffixWidth + gap so the line still fills textWidth.
        final int boxX = textX + prefixWidth - gap;
        final int boxY = n2 + (n4 - boxHeight) / 2;
        final int width3 = this.rowFill.getWidth();
        final int height3 = this.rowFill.getHeight();
        GS60_Android_Main.game.renderer.alpha = 128;
        GS60_Android_Main.game.measureSpriteAlt(this.rowFill, boxX, boxY, boxWidth, boxHeight, width3, height3, width3 / 4, height3 / 4, 0, 0, 17, getLevelValue(0));
        GS60_Android_Main.game.renderer.alpha = 255;
        final int width4 = this.rowStroke.getWidth();
        final int height4 = this.rowStroke.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.rowStroke, boxX, boxY, boxWidth, boxHeight, width4, height4, width4 / 4, height4 / 4, 0, 0, 17, getLevelValue(0));
        // The number is nudged down by 5% of its own height inside the box.
        GS60_Android_Main.game.drawScaledText(string, boxX, boxY + (boxHeight - numberHeight) / 2 + numberHeight * 50 / 1000, boxWidth, numberHeight, 1, 0);
        GS60_Android_Main.game.brush.setColor(0, 5117187, 0);
        final int suffixHeight = n4 * (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 27 : 29) / 66;
        GS60_Android_Main.game.drawScaledText(string2, boxX + boxWidth, n2 + (n4 - suffixHeight) / 2, suffixWidth + gap, suffixHeight, 0, 0);
    }

    public void loadTeamData(final byte[] array, final int n) {
        // Version check, save and reload run under syncLock so concurrent callers cannot both
        // accept the same newer version.
        synchronized (this.syncLock) {
            final StringBuffer sb = new StringBuffer(1024);
            GS60_Android_Main.game.readSection("TeamVer", array, n, sb, -1);
            final int int1 = GS60_Android_Main.game.parseInt(sb, -1);
            // Only a strictly newer version is taken. The stored version advances only when the
            // save succeeds, but teams are reloaded either way, so a failed save is retried on the
            // next call with the same version.
            if (int1 > this.teamVersion) {
                if (GS60_Android_Main.game.saveToFile("TeamJSON", array, n, "team.bin", 0)) {
                    this.teamVersion = int1;
                }
                this.loadTeams();
            }
        }
    }

    public void drawPercentTag(final int n, final int n2, final int n3, final int n4, final int n5, final boolean b) {
        final StringBuffer sb = new StringBuffer(1024);
        // The texture is created on first use and reloaded whenever it reports not loaded.
        if (this.percentTagImage == null || !this.percentTagImage.isLoaded()) {
            if (this.percentTagImage == null) {
                this.percentTagImage = new BitmapTexture();
            }
            this.percentTagImage.load("/m2_leaderboard_percent_tag.png");
        }
        final int n6 = n2 + n4 * 45 / 90;
        final int tagWidth = n4 * 230 / 83;
        final int width = this.percentTagImage.getWidth();
        final int height = this.percentTagImage.getHeight();
        // Height keeps the image's aspect ratio. For example, a 200 × 100 image at tagWidth 230
        // gives 115.
        final int tagHeight = height * tagWidth / width;
        final int tagX = n + (n3 - tagWidth) / 2;
        final int tagY = n6 + n4 * 30 / 83;
        int percent;
        // The live percentage is used only when not replaying and b is false. Otherwise the past
        // percentage for slot n5 is shown.
        if (!this.autoPlay && !b) {
            percent = this.currentPercents[this.activeTab][this.slotIndex];
        }
        else {
            percent = this.pastPercents[this.activeTab][n5];
        }
        // The colour is interpolated by percent out of 100.
        final int lerpColor = GS60_Android_Main.game.lerpColor(16538125, 11272455, percent, 100);
        // Screen and texture coordinates are shifted into 14-bit fixed point.
        GS60_Android_Main.game.renderer.drawQuadTextured(this.percentTagImage, tagX << 14, tagY << 14, (tagX + tagWidth) << 14, tagY << 14, tagX << 14, (tagY + tagHeight) << 14, (tagX + tagWidth) << 14, (tagY + tagHeight) << 14, 0, 0, width << 14, height << 14, lerpColor, 0, 0, 0);
        sb.setLength(0);
        final StringBuffer append = sb.append("Top ").append(percent).append("%");
        final int n9 = tagY + tagHeight * 32 / 100;
        final int textHeight = tagHeight * 54 / 100;
        GS60_Android_Main.game.brush.setColor(0, 16777215, 0);
        // The text is inset 5% on each side, so it gets 90% of the tag width.
        GS60_Android_Main.game.drawScaledText(append.toString(), tagX + tagWidth * 5 / 100, n9, tagWidth * 90 / 100, textHeight, 1, 0);
    }

    public void loadGameData(final int n, final int n2, final boolean b, final byte[] array, final int n3) {
        int n4;
        // n == 0 selects one key suffix character and any other n the other. b selects the past
        // arrays instead of the current ones throughout.
        if (n == 0) {
            n4 = 68;
        }
        else {
            n4 = 87;
        }
        final StringBuffer sb = new StringBuffer(1024);
        final StringBuffer sb2 = new StringBuffer(1024);
        final StringBuffer sb3 = new StringBuffer(1024);
        sb.setLength(0);
        sb.append("game_player_");
        sb.append((char) n4);
        final String string = sb.toString();
        if (GS60_Android_Main.game.findSection(string, array, n3)) {
            // Exactly 17 values are read. Missing markers parse as 0.
            for (int i = 0; i < 17; ++i) {
                sb3.setLength(0);
                GS60_Android_Main.game.findMarker(string, i, array, n3, sb3, -1);
                if (b) {
                    this.pastScores[n][i] = GS60_Android_Main.game.parseInt(sb3, 0);
                }
                else {
                    this.counts2[n][i] = GS60_Android_Main.game.parseInt(sb3, 0);
                }
            }
        }
        // n2 == -1 loads every world from 1 to 17. Any other value loads only world n2, stored at
        // index n2 - 1.
        int n5 = n2;
        if (n2 == -1) {
            n5 = 1;
        }
        int n6 = n2;
        if (n2 == -1) {
            n6 = 17;
        }
        int n7;
        for (int j = n5; j <= n6; j = n7) {
            sb.setLength(0);
            sb.append("world_count_");
            sb.append((char) n4);
            sb.append(j);
            if (b) {
                // The count is zeroed before the lookup, so a world whose section is missing reads
                // as empty rather than keeping the previous count.
                this.entryCounts[n][j - 1] = 0;
            }
            else {
                this.currentSizes[n][j - 1] = 0;
            }
            final String string2 = sb.toString();
            if (GS60_Android_Main.game.findSection(string2, array, n3)) {
                sb3.setLength(0);
                GS60_Android_Main.game.readSection(string2, array, n3, sb3, -1);
                if (b) {
                    this.entryCounts[n][j - 1] = GS60_Android_Main.game.parseInt(sb3, 0);
                }
                else {
                    this.currentSizes[n][j - 1] = GS60_Android_Main.game.parseInt(sb3, 0);
                }
                sb.setLength(0);
                sb.append("world_score_");
                sb.append((char) n4);
                sb.append(j);
                final String string3 = sb.toString();
                final int n8 = 0;
                int n9 = 0;
                int entryCount;
                if (b) {
                    entryCount = this.entryCounts[n][j - 1];
                }
                else {
                    entryCount = this.currentSizes[n][j - 1];
                }
                // each entry has a name and a score marker
                while (n9 < entryCount && n9 < 10) {
                    sb2.setLength(0);
                    GS60_Android_Main.game.findMarker(string3, n9 * 2 + n8, array, n3, sb2, -1);
                    if (b) {
                        this.altCodeStrings[n][j - 1][n9] = null;
                        this.altCodeStrings[n][j - 1][n9] = sb2.toString();
                        this.keyLevels[n][j - 1][n9] = n9 + 1;
                        sb3.setLength(0);
                        GS60_Android_Main.game.findMarker(string3, n9 * 2 + n8 + 1, array, n3, sb3, -1);
                        this.keyValues[n][j - 1][n9] = GS60_Android_Main.game.parseInt(sb3, 0);
                    }
                    else {
                        this.codeStrings[n][j - 1][n9] = null;
                        this.codeStrings[n][j - 1][n9] = sb2.toString();
                        this.cellScores[n][j - 1][n9] = n9 + 1;
                        sb3.setLength(0);
                        GS60_Android_Main.game.findMarker(string3, n9 * 2 + n8 + 1, array, n3, sb3, -1);
                        this.currentWorldScores[n][j - 1][n9] = GS60_Android_Main.game.parseInt(sb3, 0);
                    }
                    ++n9;
                }
            }
            // With n7 = j and the ++n7 below, the loop always steps to the next world.
            n7 = j;
            // Ghost data is read only for world 1. Each entry has three markers, at k * 3 + l.
            // They are stored as [n][l][k], with the value index before the entry index.
            if (j == 1) {
                sb.setLength(0);
                sb.append("world_ghost_");
                sb.append((char) n4);
                sb.append(j);
                final String string4 = sb.toString();
                n7 = j;
                if (GS60_Android_Main.game.findSection(string4, array, n3)) {
                    if (b) {
                        for (int k = 0; k < this.entryCounts[n][j - 1]; ++k) {
                            if (k >= 10) {
                                break;
                            }
                            for (int l = 0; l < 3; ++l) {
                                sb3.setLength(0);
                                GS60_Android_Main.game.findMarker(string4, k * 3 + l, array, n3, sb3, -1);
                                this.ghostDetails[n][l][k] = GS60_Android_Main.game.parseInt(sb3, 0);
                            }
                        }
                        n7 = j;
                    }
                    else {
                        int n10 = 0;
                        while (true) {
                            n7 = j;
                            if (n10 >= this.currentSizes[n][j - 1]) {
                                break;
                            }
                            if (n10 >= 10) {
                                n7 = j;
                                break;
                            }
                            for (int n11 = 0; n11 < 3; ++n11) {
                                sb3.setLength(0);
                                GS60_Android_Main.game.findMarker(string4, n10 * 3 + n11, array, n3, sb3, -1);
                                this.currentGhostScores[n][n11][n10] = GS60_Android_Main.game.parseInt(sb3, 0);
                            }
                            ++n10;
                        }
                    }
                }
            }
            ++n7;
        }
        // Only a load of current data marks the screen dirty and clears active4. Loading past data
        // leaves both unchanged.
        if (!b) {
            this.dirty3 = true;
            this.active4 = false;
        }
    }

    @Override
    public void onDestroy() {
        // Uptime is truncated to int. Differences between two such values stay correct across
        // wraparound while the interval is under about 24 days.
        this.startTime = (int)SystemClock.uptimeMillis();
        int n;
        if (this.fastStart) {
            // The animation clock is set 4000 ms in the past so the intro appears already under
            // way. fastStart skips a further 600 or 700 ms, matching the duration chosen elsewhere
            // by animator.isFast().
            n = (int)SystemClock.uptimeMillis() - 4000 - (GS60_Android_Main.game.animator.isFast() ? 600 : 700);
        }
        else {
            n = (int)SystemClock.uptimeMillis() - 4000;
        }
        this.animStartTime2 = n;
        this.anchorX2 = -1;
        this.frameTick = 0;
    }

    public void drawPercentRange(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int fgColor, final int n7) {
        final StringBuffer sb = new StringBuffer(1024);
        if (this.percentRangeImage == null || !this.percentRangeImage.isLoaded()) {
            if (this.percentRangeImage == null) {
                this.percentRangeImage = new BitmapTexture();
            }
            this.percentRangeImage.load("/m2_leaderboard_percentage_range_display.png");
        }
        if (this.congratsRangeImage == null || !this.congratsRangeImage.isLoaded()) {
            if (this.congratsRangeImage == null) {
                this.congratsRangeImage = new BitmapTexture();
            }
            this.congratsRangeImage.load("/m2_congrats_lb_percentage_range_display.png");
        }
        final BitmapTexture percentRange = this.congratsRangeImage;
        final int width = percentRange.getWidth();
        final int height = percentRange.getHeight();
        GS60_Android_Main.game.measureSpriteScaled(percentRange, n, n2, n3, n4, width, height, width / 3, height / 3, 0, 0, 9);
        // No tag is drawn for a percentage of zero or less.
        if (n5 > 0) {
            int scaleBySize;
            // n7 == -1 means no scale animation; 16384 is 1.0 in 14-bit fixed point.
            if (n7 != -1) {
                scaleBySize = GS60_Android_Main.game.scaleBySize(n7, GS60_Android_Main.game.animator.isFast() ? 600 : 700, 1638);
            }
            else {
                scaleBySize = 16384;
            }
            BitmapTexture bitmapTexture;
            // On the menu screen the congratulations tag art is used. Elsewhere the ordinary
            // leaderboard tag is used.
            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu) {
                if (this.congratsTagImage == null || !this.congratsTagImage.isLoaded()) {
                    if (this.congratsTagImage == null) {
                        this.congratsTagImage = new BitmapTexture();
                    }
                    this.congratsTagImage.load("/m2_congrats_lb_percent_tag.png");
                }
                bitmapTexture = this.congratsTagImage;
            }
            else {
                if (this.percentTagImage == null || !this.percentTagImage.isLoaded()) {
                    if (this.percentTagImage == null) {
                        this.percentTagImage = new BitmapTexture();
                    }
                    this.percentTagImage.load("/m2_leaderboard_percent_tag.png");
                }
                bitmapTexture = this.percentTagImage;
            }
            // The range bar starts 20/360 of the width in and spans 320/360 of it.
            final int n8 = n + n3 * 20 / 360;
            final int n9 = n3 * 320 / 360;
            final int n10 = n2 + n4 * 62 / 90;
            int anInt = n4 * 152 / 90;
            // The tag is drawn wider on the menu when the animator is not in fast mode.
            if (!GS60_Android_Main.game.animator.isFast() && GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu) {
                anInt = n4 * 223 / 90;
            }
            final int width2 = bitmapTexture.getWidth();
            final int height2 = bitmapTexture.getHeight();
            // Tag height follows the image's aspect ratio from the chosen width.
            final int n11 = height2 * anInt / width2;
            // the tag is centred on the percentage's position along the range bar
            final int n12 = n8 + n9 - n9 * n5 / 100;
            final int tagLeft = n12 - anInt / 2;
            // The transform scales about the tag's horizontal centre and its top edge, so an
            // animated scale grows the tag downward from the bar. It must stay paired with the
            // popMatrix call below, and both only run when a percentage is shown.
            GS60_Android_Main.game.renderer.transform(scaleBySize, scaleBySize, anInt / 2 + tagLeft << 14, n10 << 14, 0);
            GS60_Android_Main.game.renderer.drawQuadTextured(bitmapTexture, tagLeft << 14, n10 << 14, (tagLeft + anInt) << 14, n10 << 14, tagLeft << 14, (n10 + n11) << 14, (tagLeft + anInt) << 14, (n10 + n11) << 14, 0, 0, width2 << 14, height2 << 14, n6, 0, 0, 0);
            GS60_Android_Main.game.brush.setColor(0, fgColor, 0);
            sb.setLength(0);
            final StringBuffer append = sb.append("TOP ").append(n5).append("%");
            final Screen activeScreen = GS60_Android_Main.game.activeScreen;
            final Menu activeMenu = GS60_Android_Main.game.activeMenu;
            int n13;
            // n13 is reused for three menu-dependent ratios: text top (38% or 32%), text height
            // (50% or 54%) and side inset (12% or 5% of tag width).
            if (activeScreen == activeMenu) {
                n13 = 38;
            }
            else {
                n13 = 32;
            }
            final int n13Final = n10 + n11 * n13 / 100;
            if (activeScreen == activeMenu) {
                n13 = 50;
            }
            else {
                n13 = 54;
            }
            final int n14 = n11 * n13 / 100;
            if (activeScreen == activeMenu) {
                n13 = anInt * 12;
            }
            else {
                n13 = anInt * 5;
            }
            final int n15 = n13 / 100;
            GS60_Android_Main.game.drawScaledText(append.toString(), tagLeft + n15, n13Final, anInt - n15 * 2, n14, 1, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        }
    }
}

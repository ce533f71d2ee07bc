package com.pellerio.sol5;

/**
 * Leaderboard screen over two boards of 17 slots each. It parses server replies into per-board
 * tables and draws the daily and weekly tabs.
 */
class LeaderboardScreen extends Screen {
    public int gameMode;
    public boolean visible;
    public int slotIndex;
    public int imageScaledWidth;
    public boolean disabled;
    public int dailyRank;
    public BitmapTexture barImage;
    public int dailyEndTime;
    public int weeklyRank;
    public int bestSlotIndex;
    public BitmapTexture tabFillImage;
    public BitmapTexture tabStrokeImage;
    public int previousStartTime;
    public int dailyStartTime;
    public int selectedCount;
    public int yOffset;
    public int buttonHeight;
    public int panelHeight;
    public int frameCounter;
    public int listState;
    public BitmapTexture backgroundImage;
    public int unitSize;
    public int headerHeight;
    public int fadeAlpha;
    public BitmapTexture backgroundImage2;
    public BitmapTexture cachedImage;
    public int scrollOffset;
    public int scrollRatio;
    public boolean autoPlay;
    public boolean needsRedraw2;
    SpriteAnimation allTimeBestIcon;
    SpriteAnimation favoriteGamesIcon;
    public boolean dirty2;
    public int selectedIndex;
    public boolean dataLoaded;
    public boolean isDirty;
    public int anchorX;
    byte[] buttonStates = new byte[3];
    int[][][] cellScores;
    int[][] currentSizes;
    int[][] currentPercents;
    int[] memberTotal;
    int[][] rankTable;
    int[][][] moveCounts;
    int[][] altNameCounts;
    int[][] currentTotals;
    int[][] cardValues;
    int[][] comboIndexes;
    int[] moveCounts2;
    int[][] tileIds;
    int[] blockSizes;
    public Widget widget;
    public boolean active3;
    public boolean active;
    public boolean visible2;
    public int itemCount;
    public int anchorY;
    public int activeTab;
    public int claimedMask;
    public int versionCode;
    public int pageIndex;
    public boolean hasCombo;
    public int maxTime;
    SpriteAnimation currentStateAnim;
    public boolean hasPendingSort;
    public Screen returnScreen;
    public int pointerX;
    public int pointerY;
    public boolean dataLoaded2;
    public StringTable stringTable;
    public Object syncLock;

    /**
     * Refreshes per-board scores from a reply while holding syncLock. readKillState always runs.
     * The rest is skipped when the version code exceeds 72613888, the board state is disabled or
     * the animator is inactive.
     */
    public void handleServerReply(byte[] reply, int offset, int length) {
        synchronized (syncLock) {
            visible2 = false;
            boolean shouldProcess = true;
            readKillState(reply, offset);
            if (GS60_Android_Main.game.boardState.versionCode > 72613888 || GS60_Android_Main.game.boardState.disabled || !GS60_Android_Main.game.animator.isActive()) {
                shouldProcess = false;
            }
            if (shouldProcess) {
                loadTeamData(reply, offset);
                // bestSlotIndex packs board and slot as board * 17 + (slot - 1). For example, 20
                // unpacks to board 1, one-based slot 4, zero-based index 3.
                int scoreA = this.bestSlotIndex / 17;
                int scoreB = this.bestSlotIndex % 17 + 1;
                int scoreBIndex = scoreB - 1;
                loadGameData(scoreA, scoreB, false, reply, offset);
                for (int i = 0; i < 2; i++) {
                    readScores(i, false, reply, offset);
                    // Neighbors and the card link load only for the board that holds the best
                    // slot. A bestSlotIndex of 34 or more matches neither board.
                    if (i == scoreA) {
                        parseNeighbors(i, scoreB, reply, offset);
                    }
                    if (GS60_Android_Main.game.animator.isActive()) {
                        loadFriends(i, false, -1, reply, offset);
                    }
                    if (i == scoreA) {
                        updateCardLink(scoreBIndex, i);
                    }
                    for (int j = 0; j < 17; j++) {
                        // Percents are recomputed only for slots with a positive size; the others
                        // keep their previous value.
                        if (this.currentSizes[i][j] <= 0) {
                            continue;
                        }
                        this.currentPercents[i][j] = computeHitChance(i, j);
                    }
                }
                resolveNames(false);
                flushPendingPosts();
                // dirty2 clears only when the reply was actually processed.
                this.dirty2 = false;
            }
        }
    }

    /**
     * Draws one tab, 0 for daily and 1 for weekly, with its label and, when selected, a timer.
     * Textures are created on first use and reloaded whenever they are not loaded.
     */
    public void drawTabButtons(int tabIndex) {
        if (this.tabFillImage == null || !this.tabFillImage.isLoaded()) {
            if (this.tabFillImage == null) {
                this.tabFillImage = new BitmapTexture();
            }
            this.tabFillImage.load("/m2_leaderboard_tab_fill_color.png");
        }
        if (this.tabStrokeImage == null || !this.tabStrokeImage.isLoaded()) {
            if (this.tabStrokeImage == null) {
                this.tabStrokeImage = new BitmapTexture();
            }
            this.tabStrokeImage.load("/m2_leaderboard_tab_stroke_color.png");
        }
        int barW = this.barImage.getWidth();
        int barH = this.barImage.getHeight();

        // In portrait the divisor depends on the ratio of the longer to the shorter display side.
        int tabX;
        if (tabIndex == 0) {
            int displayWidth = GS60_Android_Main.game.screenWidth;
            int displayHeight = GS60_Android_Main.game.screenHeight;
            int scaled;
            if (displayWidth < displayHeight) {
                int dw = this.unitSize * 36;
                int aspect = displayHeight > displayWidth
                        ? (displayHeight << 14) / displayWidth
                        : (displayWidth << 14) / displayHeight;
                // The aspect is in 14-bit fixed point, so 22937 is about 1.4 (22937 / 16384). A
                // 720x1280 portrait display gives 29127 and takes 765, while 768x1024 gives 21845
                // and takes 795.
                int divisor = aspect <= 22937
                        ? GS60_Android_Main.game.counterJ * 795
                        : GS60_Android_Main.game.counterJ * 765;
                // Every size here is units * N / (counterJ * D / 2) and is then multiplied by
                // counterJ / 2. The quotient is truncated before that multiply, so rounding
                // happens at the coarser step.
                scaled = dw / (divisor / 2);
            } else {
                scaled = this.unitSize * 129 / (GS60_Android_Main.game.counterJ * 996 / 2);
            }
            tabX = scaled * GS60_Android_Main.game.counterJ / 2;
        } else {
            int displayWidth = GS60_Android_Main.game.screenWidth;
            int displayHeight = GS60_Android_Main.game.screenHeight;
            int scaled;
            if (displayWidth < displayHeight) {
                int dw = this.unitSize * 369;
                int aspect = displayHeight > displayWidth
                        ? (displayHeight << 14) / displayWidth
                        : (displayWidth << 14) / displayHeight;
                int divisor = aspect <= 22937
                        ? GS60_Android_Main.game.counterJ * 795
                        : GS60_Android_Main.game.counterJ * 765;
                scaled = dw / (divisor / 2);
            } else {
                scaled = this.unitSize * 463 / (GS60_Android_Main.game.counterJ * 996 / 2);
            }
            tabX = scaled * GS60_Android_Main.game.counterJ / 2;
        }

        // The selected tab sits at y 0. Unselected tabs are pushed down by 12 units, so the
        // selected one stands above them.
        int selectedTab = this.activeTab;
        int tabY;
        if (selectedTab == tabIndex) {
            tabY = 0;
        } else {
            int displayWidth = GS60_Android_Main.game.screenWidth;
            int displayHeight = GS60_Android_Main.game.screenHeight;
            int scaled;
            if (displayWidth < displayHeight) {
                int dw = this.unitSize * 12;
                int aspect = displayHeight > displayWidth
                        ? (displayHeight << 14) / displayWidth
                        : (displayWidth << 14) / displayHeight;
                int divisor = aspect <= 22937
                        ? GS60_Android_Main.game.counterJ * 795
                        : GS60_Android_Main.game.counterJ * 765;
                scaled = dw / (divisor / 2);
            } else {
                scaled = this.unitSize * 12 / (GS60_Android_Main.game.counterJ * 996 / 2);
            }
            tabY = scaled * GS60_Android_Main.game.counterJ / 2;
        }

        int displayWidth = GS60_Android_Main.game.screenWidth;
        int displayHeight = GS60_Android_Main.game.screenHeight;
        int widthNumerator;
        int widthDivisor;
        if (displayWidth < displayHeight) {
            widthNumerator = this.unitSize * 309;
            widthDivisor = (displayHeight > displayWidth
                    ? (displayHeight << 14) / displayWidth
                    : (displayWidth << 14) / displayHeight) <= 22937
                    ? GS60_Android_Main.game.counterJ * 795
                    : GS60_Android_Main.game.counterJ * 765;
        } else {
            widthNumerator = this.unitSize * 322;
            widthDivisor = GS60_Android_Main.game.counterJ * 996;
        }
        int scaledWidth = widthNumerator / (widthDivisor / 2);
        int scale = GS60_Android_Main.game.counterJ;
        int tabW = scaledWidth * scale / 2;
        // Tab height is the header height plus 12/128 of the bar texture width. The border is 4 *
        // counterJ (scale * 8 / 2).
        int tabH = this.headerHeight + barW * 12 / 128;
        int border = scale * 8 / 2;
        int timerW = (displayWidth < displayHeight
                ? this.unitSize * 140 / (((displayHeight > displayWidth
                        ? (displayHeight << 14) / displayWidth
                        : (displayWidth << 14) / displayHeight) <= 22937 ? scale * 795 : scale * 765) / 2)
                : this.unitSize * 133 / (scale * 996 / 2)) * scale / 2;

        // An unselected tab is a touch target and sinks a little while pressed.
        int pressOffset;
        if (selectedTab != tabIndex) {
            int actionId = 70015 + tabIndex;
            GS60_Android_Main.game.renderer.clipAndDraw(tabX, tabY, tabW, tabH, actionId, 280);
            if (GS60_Android_Main.game.pendingAction2 == actionId) {
                // A pressed tab sinks by 5% of its height, e.g. 5 pixels for a 100-pixel tab; the
                // selected tab never sinks. Action ids are 70015 for tab 0 and 70016 for tab 1.
                pressOffset = tabH * 5 / 100;
            } else {
                pressOffset = 0;
            }
        } else {
            pressOffset = 0;
        }
        int drawY = pressOffset + tabY;

        // The bar clip trims 9/128 of the bar width from the bottom. Each setClip is paired with
        // disableScissor before the next layer is drawn.
        GS60_Android_Main.game.renderer.setClip(tabX, drawY, tabW, tabH - this.barImage.getWidth() * 9 / 128, 1);
        GS60_Android_Main.game.measureSpriteAlt(
            this.barImage, tabX, drawY,
            tabW, tabH,
            barW, barH,
            barW / 4, barH / 4,
            0, 0, 1, GS60_Android_Main.game.boardState.getLevelValue(0));
        GS60_Android_Main.game.renderer.disableScissor();

        int innerX = tabX + border;
        int innerW = tabW - border * 2;
        int innerY = drawY + border;

        // Layers draw in the order bar, stroke, fill. The fill clip reaches 14/128 of the bar
        // width past the header against 10/128 for the stroke, so the fill extends 4/128 further.
        GS60_Android_Main.game.renderer.setClip(innerX, innerY, innerW, this.headerHeight - innerY + this.barImage.getWidth() * 10 / 128, 1);
        int strokeW = this.tabStrokeImage.getWidth();
        int strokeH = this.tabStrokeImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(
            this.tabStrokeImage, innerX, innerY,
            innerW, tabH,
            strokeW, strokeH,
            strokeW / 4, strokeH / 4,
            0, 0, 1, getLevelValue(4));
        GS60_Android_Main.game.renderer.disableScissor();

        GS60_Android_Main.game.renderer.setClip(innerX, innerY, innerW, this.headerHeight - innerY + this.barImage.getWidth() * 14 / 128, 1);
        int fillW = this.tabFillImage.getWidth();
        int fillH = this.tabFillImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(
            this.tabFillImage, innerX, innerY,
            innerW, tabH,
            fillW, fillH,
            fillW / 4, fillH / 4,
            0, 0, 1, getLevelValue(tabIndex == 0 ? 3 : 8));
        GS60_Android_Main.game.renderer.disableScissor();

        GS60_Android_Main.game.brush.setColor(0, getLevelValue(tabIndex == 0 ? 5 : 0), 0);
        // The tab's height splits in 110ths: 2 top gap, 64 label, 4 gap, 31 timer, 101 in all.
        int textH = tabH * 64 / 110;
        int currentTab = this.activeTab;
        int textY = innerY + tabH * 2 / 110;
        // The label inset comes from the fill texture width, not the tab width.
        int textInset = fillW * 10 / 90;

        if (this.autoPlay) {
            GS60_Android_Main.game.drawScaledText(
                tabIndex == 0 ? "Previous Day" : "Previous Week",
                innerX + textInset, textY, innerW - textInset * 2, textH, 1, 0);
            // In autoPlay the timer counts up: seconds since previousStartTime plus a stored base
            // for this tab. It appears only on the selected tab whose bit is set in claimedMask.
            if (this.activeTab == tabIndex && (this.claimedMask >> tabIndex & 1) != 0) {
                int elapsedBase = this.moveCounts2[tabIndex];
                drawTimer((int) (System.currentTimeMillis() / 1000L) - this.previousStartTime + elapsedBase,
                    innerX + innerW / 2, textY + textH + tabH * 4 / 110, timerW, tabH * 31 / 110, false);
            }
        } else {
            GS60_Android_Main.game.drawScaledText(
                tabIndex == 0 ? "Daily" : "Weekly",
                innerX + textInset, textY, innerW - textInset * 2, textH, 1, 0);
            if (this.activeTab == tabIndex) {
                // Time left until the daily or weekly board resets.
                drawTimer((tabIndex == 0 ? this.dailyEndTime : this.maxTime)
                        - ((int) (System.currentTimeMillis() / 1000L) - this.dailyStartTime),
                    innerX + innerW / 2, textY + textH + tabH * 4 / 110, timerW, tabH * 31 / 110, true);
            }
        }
    }

    public void parseLeaderboardReply(byte[] response, int offset) {
        StringBuffer nameBuffer = new StringBuffer(1024);
        StringBuffer lineBuffer = new StringBuffer(1024);
        // Team data is read before syncLock is taken. Everything else except the lb_repost check
        // runs under the lock.
        loadTeamData(response, offset);
        synchronized (syncLock) {
            readKillState(response, offset);
            GS60_Android_Main.game.readSection("blocked", response, offset, lineBuffer, -1);
            // Only a reply whose blocked count and cardBits are both zero or less is parsed. The
            // version and disabled gate below matches handleServerReply, and needsRedraw2 is still
            // set when that inner gate fails.
            if (GS60_Android_Main.game.parseInt(lineBuffer, 0) <= 0 && GS60_Android_Main.game.cardBits <= 0) {
                if (GS60_Android_Main.game.boardState.versionCode <= 72613888 && !GS60_Android_Main.game.boardState.disabled) {
                    lineBuffer.setLength(0);
                    GS60_Android_Main.game.readSection("score_post_time", response, offset, lineBuffer, -1);
                    int score = GS60_Android_Main.game.parseInt(lineBuffer, 0);
                    if (score != 0) {
                        // Keep at most 8 entries: drop the oldest one when full.
                        if (GS60_Android_Main.game.handSize >= 8) {
                            int scoreListCount = 1;
                            while (scoreListCount < GS60_Android_Main.game.handSize) {
                                GS60_Android_Main.game.fillTable[scoreListCount - 1] = GS60_Android_Main.game.fillTable[scoreListCount];
                                GS60_Android_Main.game.gameScores[scoreListCount - 1] = GS60_Android_Main.game.gameScores[scoreListCount];
                                scoreListCount++;
                            }
                            GS60_Android_Main.game.handSize = GS60_Android_Main.game.handSize - 1;
                        }
                        // fillTable and gameScores are parallel: each post time sits beside the
                        // currentXp at that moment. The shift above moves both arrays, so pairs
                        // stay aligned. With 8 entries the shift leaves 7 and this append brings
                        // it back to 8.
                        GS60_Android_Main.game.fillTable[GS60_Android_Main.game.handSize] = score;
                        GS60_Android_Main.game.gameScores[GS60_Android_Main.game.handSize] = GS60_Android_Main.game.currentXp;
                        GS60_Android_Main.game.handSize += 1;
                    }
                    // The same buffers are reused for every section, so each is cleared before the
                    // next read.
                    nameBuffer.setLength(0);
                    // active3 is only ever set here, never cleared. A missing section leaves it
                    // unchanged.
                    if (GS60_Android_Main.game.readSection("daily_score_counter", response, offset, nameBuffer, -1) && GS60_Android_Main.game.parseInt(nameBuffer, 0) != this.pageIndex) {
                        active3 = true;
                    }
                    hasCombo = false;
                    for (int board = 0; board < 2; board++) {
                        // filterA is zero-based and currentSlot is one-based. Slots 2, 5 and 6 are
                        // the card-linked ones that also read combo3 friend data.
                        int currentSlot = GS60_Android_Main.game.filterA + 1;
                        boolean hasCardLink = currentSlot == 2 || currentSlot == 5 || currentSlot == 6;
                        int previousIndex;
                        int previousRank;
                        int comboIndex;
                        int comboRank;
                        if (GS60_Android_Main.game.animator.isActive()) {
                            nameBuffer.setLength(0);
                            previousIndex = GS60_Android_Main.game.readSection(board == 0 ? "prev_friendlb_index_0" : "prev_friendlb_index_1", response, offset, nameBuffer, -1) ? GS60_Android_Main.game.parseInt(nameBuffer, -1) : -1;
                            nameBuffer.setLength(0);
                            previousRank = GS60_Android_Main.game.readSection(board == 0 ? "prev_friendlb_rank_0" : "prev_friendlb_rank_1", response, offset, nameBuffer, -1) ? GS60_Android_Main.game.parseInt(nameBuffer, -1) : -1;
                            // A rank of 0 counts the same as a missing section (-1), so the "no
                            // previous rank" test below catches both.
                            if (previousRank == 0) {
                                previousRank = -1;
                            }
                            if (hasCardLink) {
                                nameBuffer.setLength(0);
                                comboIndex = GS60_Android_Main.game.readSection(board == 0 ? "prev_friend_combo3_index_0" : "prev_friend_combo3_index_1", response, offset, nameBuffer, -1) ? GS60_Android_Main.game.parseInt(nameBuffer, -1) : -1;
                                nameBuffer.setLength(0);
                                comboRank = GS60_Android_Main.game.readSection(board == 0 ? "prev_friend_combo3_rank_0" : "prev_friend_combo3_rank_1", response, offset, nameBuffer, -1) ? GS60_Android_Main.game.parseInt(nameBuffer, -1) : -1;
                                if (comboRank == 0) {
                                    comboRank = -1;
                                }
                            } else {
                                comboRank = -1;
                                comboIndex = -1;
                            }
                        } else {
                            comboRank = -1;
                            previousIndex = -1;
                            previousRank = -1;
                            comboIndex = -1;
                        }
                        loadState(board, response, offset);
                        loadPercentiles(board, response, offset);
                        loadGameData(board, currentSlot, false, response, offset);
                        readScores(board, false, response, offset);
                        if (GS60_Android_Main.game.animator.isActive()) {
                            parseNeighbors(board, currentSlot, response, offset);
                            loadFriends(board, false, currentSlot, response, offset);
                            if (hasCardLink) {
                                loadFriends(board, false, 1, response, offset);
                            }
                            // hasCombo was reset before the board loop, so it ends true if any
                            // slot on either board qualifies. The scan stops at the first hit.
                            if (!this.hasCombo) {
                                int scoreSlot = 0;
                                while (scoreSlot < 17) {
                                    // A slot with a positive card value needs at least two totals
                                    // to count as a combo, because one is discounted.
                                    int totalLen = this.currentTotals[board][scoreSlot];
                                    if (this.cardValues[board][scoreSlot] > 0) {
                                        --totalLen;
                                    }
                                    if (totalLen > 0) {
                                        this.hasCombo = true;
                                        break;
                                    }
                                    scoreSlot++;
                                }
                            }
                        }
                        boolean updatedBestFriend = false;
                        if (GS60_Android_Main.game.animator.isActive() && GS60_Android_Main.game.rankPopup.animState != 9) {
                            if (hasCardLink) {
                                int selectedSlotId = 1;
                                // Card-linked slots try slot 1 first with the combo3 values. When
                                // slot 1 qualifies, the popup reports slot 1 with its combo rank
                                // and index instead of the filter's slot. A slot qualifies when
                                // its comboIndexes entry is nonnegative, its card value is below
                                // the previous rank or there is no previous rank, and
                                // altNameCounts exceeds comboIndexes + 1.
                                updatedBestFriend = this.comboIndexes[board][selectedSlotId - 1] >= 0 && (this.cardValues[board][selectedSlotId - 1] < comboRank || comboRank <= 0) && this.altNameCounts[board][selectedSlotId - 1] > this.comboIndexes[board][selectedSlotId - 1] + 1;
                                if (updatedBestFriend) {
                                    previousRank = comboRank;
                                    previousIndex = comboIndex;
                                    currentSlot = 1;
                                }
                            }
                            if (!updatedBestFriend) {
                                updatedBestFriend = this.comboIndexes[board][currentSlot - 1] >= 0 && (this.cardValues[board][currentSlot - 1] < previousRank || previousRank <= 0) && this.altNameCounts[board][currentSlot - 1] > this.comboIndexes[board][currentSlot - 1] + 1;
                            }
                        }
                        if (GS60_Android_Main.game.rankPopup.selectedIndex == -1 && updatedBestFriend) {
                            // selectedIndex packs board and zero-based slot as board * 17 + slot -
                            // 1, the same packing handleServerReply unpacks from bestSlotIndex.
                            // Board 1, slot 4 gives 20. Only the first qualifying board fills the
                            // popup. Once selectedIndex is set, later boards and later replies
                            // leave it alone until it is back at -1.
                            GS60_Android_Main.game.rankPopup.selectedIndex = board * 17 + currentSlot - 1;
                            GS60_Android_Main.game.rankPopup.endRank = previousIndex >= 0 ? previousIndex : this.altNameCounts[board][currentSlot - 1] - 1;
                            if (previousRank < 1) {
                                previousRank = -1;
                            }
                            GS60_Android_Main.game.rankPopup.highlightRow = previousRank;
                            GS60_Android_Main.game.rankPopup.startRank = this.comboIndexes[board][currentSlot - 1];
                            GS60_Android_Main.game.rankPopup.baseRank = this.cardValues[board][currentSlot - 1];
                        }
                    }
                    nameBuffer.setLength(0);
                    GS60_Android_Main.game.readSection("total_friend", response, offset, nameBuffer, -1);
                    // A missing total_friend reads as 0 and is still passed to awardCoins.
                    int totalFriends = GS60_Android_Main.game.parseInt(nameBuffer, 0);
                    GS60_Android_Main.game.awardCoins(totalFriends);
                    loadStats(response, offset);
                    nameBuffer.setLength(0);
                    if (GS60_Android_Main.game.readSection("team", response, offset, nameBuffer, -1)) {
                        int teamId = GS60_Android_Main.game.parseInt(nameBuffer, 0);
                        if (teamId != 0) {
                            checkLimit(teamId);
                        }
                    }
                    nameBuffer.setLength(0);
                    // The section's presence alone clears teamChanged; its value is not read.
                    if (GS60_Android_Main.game.readSection("team_updated", response, offset, nameBuffer, -1)) {
                        GS60_Android_Main.game.teamChanged = false;
                    }
                    // dirty2 is cleared before refreshRank, pickBestSlots, resolveNames and
                    // flushPendingPosts run, in that order.
                    this.dirty2 = false;
                    refreshRank(false);
                    pickBestSlots();
                    resolveNames(false);
                    flushPendingPosts();
                    lineBuffer.setLength(0);
                    GS60_Android_Main.game.readSection("sticker_count_pg", response, offset, lineBuffer, -1);
                    int stickerCount = GS60_Android_Main.game.parseInt(lineBuffer, 0);
                    int stickerIndex = 0;
                    while (stickerIndex < stickerCount) {
                        lineBuffer.setLength(0);
                        GS60_Android_Main.game.findMarker("sticker_earned_pg", stickerIndex, response, offset, lineBuffer, -1);
                        int stickerFmId = GS60_Android_Main.game.parseInt(lineBuffer, 0);
                        if (stickerFmId != 0) {
                            // Repeated stickers go to list 1. First-time ones are appended to
                            // groupSlots only while list 0 holds fewer than 64 and are dropped
                            // beyond that. Ids are narrowed to short.
                            if (GS60_Android_Main.game.streakState.getFmRepeat(stickerFmId) > 1) {
                                GS60_Android_Main.game.streakState.addToList(1, stickerFmId);
                            } else if (GS60_Android_Main.game.streakState.listCounts[0] < 64) {
                                StickerManager stickerManager = GS60_Android_Main.game.streakState;
                                short[] snArray = stickerManager.groupSlots;
                                int n = stickerManager.listCounts[0];
                                stickerManager.listCounts[0] = n + 1;
                                snArray[n] = (short) stickerFmId;
                            }
                            // groupIds has its own cap of 64, with lastUpdate as its count. Every
                            // nonzero id still reaches releaseImage.
                            if (GS60_Android_Main.game.streakState.lastUpdate < 64) {
                                GS60_Android_Main.game.streakState.groupIds[GS60_Android_Main.game.streakState.lastUpdate++] = (short) stickerFmId;
                            }
                            GS60_Android_Main.game.streakState.releaseImage(stickerFmId);
                        }
                        ++stickerIndex;
                    }
                    nameBuffer.setLength(0);
                    lineBuffer.setLength(0);
                    // The key carries the filter index, so filterA 3 reads "user_rank_D3". A
                    // missing section yields rank 0.
                    nameBuffer.append("user_rank_D");
                    nameBuffer.append(GS60_Android_Main.game.filterA);
                    GS60_Android_Main.game.readSection(nameBuffer.toString(), response, offset, lineBuffer, -1);
                    dailyRank = GS60_Android_Main.game.parseInt(lineBuffer, 0);
                    nameBuffer.setLength(0);
                    lineBuffer.setLength(0);
                    nameBuffer.append("user_rank_W");
                    nameBuffer.append(GS60_Android_Main.game.filterA);
                    GS60_Android_Main.game.readSection(nameBuffer.toString(), response, offset, lineBuffer, -1);
                    weeklyRank = GS60_Android_Main.game.parseInt(lineBuffer, 0);
                }
                this.needsRedraw2 = true;
            } else {
                lineBuffer.setLength(0);
                GS60_Android_Main.game.readSection("blocked_bitmask", response, offset, lineBuffer, -1);
                int blockedFlag = GS60_Android_Main.game.parseInt(lineBuffer, 0) & 1;
            }
        }
        nameBuffer.setLength(0);
        // This is checked after the lock is released, whether or not the blocked or version gates
        // passed.
        if (GS60_Android_Main.game.readSection("lb_repost", response, offset, nameBuffer, -1)) {
            GS60_Android_Main.game.scorePoster.repostPending = true;
        }
    }
}

package com.pellerio.sol5;

import android.os.SystemClock;

import callbacks.Callback;

/**
 * Leaderboard menu screen. Leaderboards are indexed as tab (0 or 1) by slot (0 to 16), so a flat
 * index n maps to tab n / 17 and slot n % 17.
 */
class LeaderboardMenu extends Screen {
    public int scoreValue;
    public int rankValue;
    public int dailyIndex;
    public int dailyEndTime;
    public int currentTime;
    public int anchorX2;
    public boolean flagAction;
    public Texture headerTexture;
    public boolean animating2;
    public int headerOffset;
    public Texture rowTexture;
    public Texture highlightTexture;
    public int selectedColumn;
    public int idleTimer;
    public boolean autoPlay;
    public Texture digitsImage;
    public boolean needsRedraw2;
    public int pressTimer;
    public int scrollFrac;
    public int currentIndex;
    public boolean dirty2;
    public boolean hasPending;
    int[] counts = new int[2];
    long[] ownScore = new long[2];
    int[] blockSizes;
    long[][] dailyScores;
    int[][] tileIds;
    int[] entryCounts;
    long[] entryTimes;
    int[][] entryRanks;
    short[][] cardIndex;
    int[][] altNameCounts;
    int[][] entryMultiplier;
    String[][][] altNames;
    short[][][] altFlags;
    int[] flagBits;
    int[] rowCounts;
    int[][] rowRanks;
    int[][] altEntryCounts;
    String[][][] comboIndexes;
    short[][][] modes;
    public Sprite board;
    public boolean enabled;
    public boolean active3;
    public boolean isReady;
    public boolean dailyScoreDirty;
    public boolean finishPending;
    public boolean active;
    public boolean isDirty2;
    public boolean visible;
    public boolean active2;
    public boolean dailyMode;
    public int slotIndex;
    public int activeTab;
    public int claimedMask;
    public int cursorRow;
    public boolean canSelect;
    Sprite currentStateAnim;
    Sprite activeSprite;
    public int pendingRequestId;
    public Screen returnScreen;
    public int lastHighLevelTime;
    public int dailyFetchTime;
    public int dailyRankFetchTime;
    public int previousFetchTime;
    public int startTime;
    public int viewOffset;

    /**
     * Issues any pending leaderboard requests. It does nothing while the game is in auto-play.
     */
    public void updateTimers() {
        if (GS60_Android_Main.game.autoPlay) {
            return;
        }
        if (enabled) {
            requestHighLevelLeaderboard();
        }
        if (active3) {
            requestPreviousLeaderboard();
        }
        // The intermediate request is sent only from the board, the active menu, or the card
        // renderer in mode 2 when this menu is not auto-playing. Otherwise the dirty flag stays
        // set and the request is retried on a later call.
        if (dailyScoreDirty && active2) {
            final Game game = GS60_Android_Main.game;
            if ((game.activeScreen == game.boardState || game.activeScreen == game.activeMenu || (game.activeScreen == game.cardRenderer && game.cardRenderer.mode == 2 && !autoPlay))) {
                requestIntermediateLeaderboard();
            }
        }
        if (isReady && active2) {
            final Game game = GS60_Android_Main.game;
            if (game.activeScreen == game.cardRenderer) {
                requestFullLeaderboard();
            }
        }
        // Finishing waits until every other request flag is clear. Until then finishPending stays
        // set and this check runs again on the next call.
        if (finishPending && !active && !isDirty2 && !visible) {
            finishPending = false;
            GS60_Android_Main.game.boardState.refresh();
            enabled = true;
            // The timestamp is in whole seconds and is set 180 seconds in the past.
            lastHighLevelTime = (int) (System.currentTimeMillis() / 1000L) - 180;
        }
    }

    /**
     * Draws a rank ribbon with the rank number and its ordinal suffix. All positions use 14-bit
     * fixed point, where 1 << 14 = 16384 is 1.0.
     */
    public void drawRankRibbon(final int x, final int y, final int size, int rank, final int style, final int digitScale) {
        final boolean loaded = GS60_Android_Main.game.achievements.isLoaded(board);
        int digitCount = 3;
        if (!loaded) {
            GS60_Android_Main.game.achievements.load("/leaderboard_rank_ribbons.anm", 3, 0);
            GS60_Android_Main.game.achievements.attach(board, "rank_ribbons");
            GS60_Android_Main.game.achievements.setAnimation(board, "rank_ribbons");
        }
        // The first three ranks have their own ribbons, all others share the fourth
        final int ribbon = rank <= 3 ? rank - 1 : 3;
        // Each style has four frames: ranks 1, 2 and 3, then one shared by all other ranks.
        GS60_Android_Main.game.achievements.setFrame(board, style * 4 + ribbon);
        // The first two values read are skipped. The width is the upper 16 bits of the third and
        // the height is the lower 16 bits of the fourth, so these reads must stay in this order.
        GS60_Android_Main.game.achievements.nextFrameValue(board);
        GS60_Android_Main.game.achievements.nextFrameValue(board);
        final short frameWidth = (short) (GS60_Android_Main.game.achievements.nextFrameValue(board) >> 16);
        final short frameHeight = (short) (GS60_Android_Main.game.achievements.nextFrameValue(board) >> 0);
        // This keeps the frame's aspect ratio. For example, a 200x100 frame drawn at size 100 gets
        // height 50.
        final int height = frameHeight * size / frameWidth;
        final int centerX = x + size / 2;
        final int centerY = y + height / 2;
        // The same example gives (100 << 14) / 200 = 8192, a scale of 0.5.
        final int scale = (size << 14) / frameWidth;
        final int centerXFixed = centerX << 14;
        GS60_Android_Main.game.renderer.pushTransform(scale, scale, centerXFixed, centerY << 14, 0);
        GS60_Android_Main.game.achievements.draw(board, centerX - frameWidth / 2, centerY - frameHeight / 2, 3);
        GS60_Android_Main.game.renderer.popTransform();
        final int digitsX = x + size * 140 / 256;
        // The digit texture is created on first use and reloaded whenever it is not loaded.
        if (this.digitsImage == null || !this.digitsImage.isLoaded()) {
            if (this.digitsImage == null) {
                this.digitsImage = new Texture();
            }
            this.digitsImage.load("/m2_leaderboard_large_rank_digits.png");
        }
        // The strip holds 14 glyphs: digits 0 to 9 at indices 0 to 9, the suffixes for 1, 2 and 3
        // at 10 to 12, and the shared suffix at 13.
        final int glyphWidth = this.digitsImage.getWidth() / 14;
        final int glyphHeight = this.digitsImage.getHeight();
        final int digitWidth = size * 46 / 258;
        final int digitHeight = glyphHeight * digitWidth / glyphWidth;
        final int negativeWidth = -digitWidth;
        // The gaps are negative, so neighbouring glyphs overlap. For digitWidth 46, digitGap is
        // -1610 / 258 = -6 and suffixGap is -690 / 258 = -2, since the division truncates toward
        // zero.
        final int digitGap = negativeWidth * 35 / 258;
        final int suffixGap = negativeWidth * 15 / 258;
        // Ranks of 100 and above keep digitCount 3 for sizing, but the loop below still draws
        // every digit.
        if (rank <= 99) {
            if (rank > 9) {
                digitCount = 2;
            } else {
                digitCount = 1;
            }
        }
        // One or two digits are drawn at full size. Three digits use 49152 / 4 = 12288, which is
        // 0.75.
        final long shrink = digitCount > 2 ? 49152 / (digitCount + 1) : 16384;
        final int scaledWidth = (int) ((digitWidth << 14) * shrink >> 14) >> 14;
        final int scaledHeight = (int) ((digitHeight << 14) * shrink >> 14) >> 14;
        final int suffixX = digitsX + (digitCount * scaledWidth + (digitCount - 1) * digitGap - scaledWidth) / 2;
        final int digitsY = y + (digitHeight * 165 / 206 + (digitHeight - scaledHeight) / 2);
        // 11, 12 and 13 take the shared suffix, because rank % 100 stays below 20. For example,
        // 112 gets glyph 13, while 22 uses rank % 10 = 2 and gets glyph 11.
        int lastDigits = rank % 100;
        if (lastDigits >= 20) {
            lastDigits = rank % 10;
        }
        // Glyph of the ordinal suffix
        final int suffixGlyph = lastDigits < 4 && lastDigits != 0 ? 9 + lastDigits : 13;
        GS60_Android_Main.game.renderer.pushTransform(digitScale, digitScale, centerXFixed, digitsY - scaledHeight / 2 << 14, 0);
        final int top = digitsY << 14;
        final int bottom = digitsY + scaledHeight << 14;
        GS60_Android_Main.game.renderer.drawQuad(this.digitsImage, suffixX << 14, top, suffixX + scaledWidth << 14, top, suffixX << 14, bottom, suffixX + scaledWidth << 14, bottom, suffixGlyph * glyphWidth << 14, 0, glyphWidth << 14, glyphHeight << 14, 16777215, 0, 0, 0);
        // Digits are drawn from the least significant one, moving left from the suffix.
        int digitX = suffixX - (suffixGap + scaledWidth);
        while (rank != 0) {
            final int digit = rank % 10;
            rank /= 10;
            GS60_Android_Main.game.renderer.drawQuad(this.digitsImage, digitX << 14, top, digitX + scaledWidth << 14, top, digitX << 14, bottom, digitX + scaledWidth << 14, bottom, digit * glyphWidth << 14, 0, glyphWidth << 14, glyphHeight << 14, 16777215, 0, 0, 0);
            digitX -= scaledWidth + digitGap;
        }
        GS60_Android_Main.game.renderer.popTransform();
    }

    /**
     * Resolves the name tables for both tabs and all 17 slots into ids, each stored as a short.
     * Only the first count entries of each slot are filled.
     */
    public void loadIndexTables() {
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 17; ++j) {
                for (int k = 0; k < this.altNameCounts[i][j]; ++k) {
                    this.altFlags[i][j][k] = (short) GS60_Android_Main.game.animator.lookupId(this.altNames[i][j][k]);
                }
                for (int k2 = 0; k2 < this.altEntryCounts[i][j]; ++k2) {
                    this.modes[i][j][k2] = (short) GS60_Android_Main.game.animator.lookupId(this.comboIndexes[i][j][k2]);
                }
            }
        }
    }

    @Override
    public void onTick(int ptrID) {
        // Command 2 stands for whatever dialog command is pending.
        if (ptrID == 2) {
            ptrID = GS60_Android_Main.game.pendingDialogId;
        }
        // While the background renderer is open it receives every command, and nothing below runs.
        if (GS60_Android_Main.game.backgroundRenderer.isOpen()) {
            if (GS60_Android_Main.game.backgroundRenderer.isOpen()) {
                GS60_Android_Main.game.backgroundRenderer.handleCommand(ptrID);
            }
            return;
        }

        // Command 90003 is handled the same way as 70011.
        if (ptrID == 90003) {
            ptrID = 70011;
        }

        if (ptrID == 70000) {
            Game game = GS60_Android_Main.game;
            game.musicPlayer.play(game.backSound, 1, 0);
            game.setBounds(5, 300, 0, 0, 0, 0, 1);
            // With no screen set, back returns to dialogData. returnScreen is cleared at the end
            // so the next entry starts again from that default.
            if (returnScreen == null) {
                returnScreen = game.dialogData;
            }
            if (returnScreen == game.homeScreen) {
                game.homeScreen.refresh(false, flagAction);
            }
            flagAction = false;
            if (returnScreen == game.activeMenu && game.activeMenu.waitingToExit) {
                game.activeMenu.waitingToExit = false;
                returnScreen = game.dialogData;
            }
            if (returnScreen == game.dialogData) {
                if (!game.isAfterGame && game.getSetting(7) != 1) {
                    game.gameState.showPopup("popup_exit", null, returnScreen, LeaderboardMenu::noOpStart, 0);
                } else {
                    Screen target = returnScreen;
                    Callback fallback = LeaderboardMenu::noOpEnd;
                    if (target != null) {
                        GS60_Android_Main.game.showScreen(target);
                    } else {
                        fallback.get();
                    }
                }
            } else {
                game.showScreen(returnScreen);
            }
            if (returnScreen == GS60_Android_Main.game.teamScreen) {
                // A pending tab is applied once and then reset to -1.
                if (pendingRequestId != -1) {
                    GS60_Android_Main.game.teamScreen.selectedTab = pendingRequestId;
                    pendingRequestId = -1;
                }
            }
            returnScreen = null;
        }
        else if (ptrID == 70002) {
            // Previous leaderboard
            this.slotIndex = (this.slotIndex + 17 - 1) % 17;
        }
        else if (ptrID == 70003) {
            // Next leaderboard
            this.slotIndex = (this.slotIndex + 1) % 17;
        }
        else if (ptrID == 70011) {
            if (HttpConnector.getNetworkType() == 0) {
                GS60_Android_Main.game.dialogData.showNoConnection();
                return;
            }
            GS60_Android_Main.game.contextState.open(10);
            GS60_Android_Main.game.contextState.returnMode = 3;
        }
        else if (ptrID == 70014) {
            if (claimedMask != 0) {
                enterTeamScreen(-1, 0);
            } else {
                previousFetchTime = (int) (System.currentTimeMillis() / 1000L) - 180;
                active3 = true;
                canSelect = true;
            }
        }
        else if ((ptrID == 70004) || (ptrID == 70005) || (ptrID == 70006)) {
            autoPlay = false;
            GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
            // Commands 70004, 70005 and 70006 map to modes 0, 1 and 2.
            int mode = (ptrID - 70004) + 0;
            if (mode == 0)
            {
                activeTab = 1;
                slotIndex = 0;
                currentIndex = findPlayerIndex(1, false);
                GS60_Android_Main.game.animator.signIn();
            }
            else if (mode == 1)
            {
                // Mode 1 needs sign-in. If sign-in fails, this shows the connection dialog or the
                // context state instead of opening the board.
                if (!GS60_Android_Main.game.animator.signIn()) {
                    if (HttpConnector.getNetworkType() == 0) {
                        GS60_Android_Main.game.dialogData.showNoConnection();
                        return;
                    }
                    GS60_Android_Main.game.contextState.open(10);
                    GS60_Android_Main.game.contextState.returnMode = 3;
                    return;
                }
                dailyRankFetchTime = (int) (System.currentTimeMillis() / 1000L) - 180;

                // A daily index of -1 falls back to 0. For example, index 20 selects tab 1, slot
                // 3.
                cursorRow = dailyIndex;
                if (cursorRow == -1) {
                    cursorRow = 0;
                }
                activeTab = cursorRow / 17;
                cursorRow = cursorRow % 17;
                slotIndex = cursorRow;
                short entry = cardIndex[activeTab][cursorRow];
                if (entry > 0) {
                    currentIndex = entry;
                } else {
                    currentIndex = -1;
                }
            }
            else if (mode == 2 && dailyMode)
            {
                // When offline, this marks the daily scores for refetch with a timestamp 180
                // seconds in the past.
                if (HttpConnector.getNetworkType() == 0) {
                    hasPending = false;
                    dirty2 = true;
                    dailyScoreDirty = true;
                    dailyFetchTime = (int) (System.currentTimeMillis() / 1000L) - 180;
                }
                cursorRow = dailyEndTime;
                if (cursorRow == -1) {
                    cursorRow = 0;
                }
                activeTab = cursorRow / 17;
                cursorRow = cursorRow % 17;
                slotIndex = cursorRow;
                int entryMultiplier = this.entryMultiplier[activeTab][cursorRow];
                if (entryMultiplier > 0) {
                    currentIndex = entryMultiplier;
                } else {
                    currentIndex = -1;
                }
            }

            // If dailyMode is false, mode 2 skips slot selection but still opens the screen with
            // the previous tab and slot.
            setState(mode, true);
            animating2 = true;
            idleTimer = 0;
            selectedColumn = 0;
            needsRedraw2 = true;
            pressTimer = 0;
            scrollFrac = 0;
            flagBits[1] = 0;
            flagBits[0] = 0;

            if (mode == 0) {
                Game game = GS60_Android_Main.game;
                game.teamScreen.parent = this;
                game.teamScreen.selectedTab = 0;
                game.showScreen(game.teamScreen);
                GS60_Android_Main.activity.logEvent("View_Team_Leaderboards", null, null);
            } else {
                Game game = GS60_Android_Main.game;
                LeaderboardScreen leaderboardScreen = game.cardRenderer;
                leaderboardScreen.mode = mode;
                leaderboardScreen.returnScreen = this;
                game.showScreen(leaderboardScreen);
            }
        }
        else if ((ptrID == 70018) && GS60_Android_Main.game.contextState.state == 0) {
            Game game = GS60_Android_Main.game;
            game.musicPlayer.play(game.buttonUndo, 1, 0);
            game.setBounds(4, 300, 0, 0, 0, 0, 0);
            game.foundationPile.savedScreenState = 7;
            game.showScreen(game.foundationPile);
        }
        else if ((ptrID == 70012) && GS60_Android_Main.game.contextState.state == 0) {
            if (HttpConnector.getNetworkType() == 0){
                GS60_Android_Main.game.dialogData.showNoConnection();
                return;
            }
            GS60_Android_Main.game.animator.inviteFriends("Solitaire is more fun with friends!", "Invite friend title");
        }
        else if (ptrID == 70120) {
            int currentTimeMS = (int) SystemClock.uptimeMillis();
            // A press within 2600 ms of startTime only moves startTime 2600 ms back, so the next
            // press takes the other branch.
            if ((currentTimeMS - startTime) < 2600) {
                startTime = startTime - 2600;
            } else {
                GS60_Android_Main.game.dealIndex3 = 2;
                currentTime = (int) SystemClock.uptimeMillis();
                GS60_Android_Main.game.achievements.setAnimation(currentStateAnim, "idle");
                GS60_Android_Main.game.achievements.setAnimation(activeSprite, "idle");
                anchorX2 = -1;
            }
        }
        else if (GS60_Android_Main.game.contextState.state != 0 || (ptrID == 17128))
        {
            GS60_Android_Main.game.contextState.handleCommand(ptrID);
        }
    }
}

package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Leaderboard state for two board sets (t = 0 and 1) of up to 17 boards each. It also builds
 * request query parameters.
 */
class LeaderboardScreen extends InactivityTimer {
    /**
     * Milliseconds per turn of the spin, measured against SystemClock.uptimeMillis.
     */
    private static final int SPIN_DURATION = 2000;
    /**
     * Icon size on a 1536-unit reference for the smaller screen side.
     */
    private static final int VIDEO_SIZE = 128;

    /**
     * Number of thresholds per board read by computeRank.
     */
    private static final int ENTRY_COUNT = 23;

    // Numeric action codes
    private static final int ACTION_NEXT = 2;
    private static final int ACTION_SKIP = 3;

    public boolean dataLoaded;
    public boolean queued;
    public boolean configured;
    public int showMenu;
    public boolean noEntries;
    public int selectedIndex;
    public int selectedIndex2;
    public int factPage;
    public long timestamp;
    public int topIndex;
    public boolean disabled;
    public int adjustedRank;
    public int teamVersion;
    public int animStartTime;
    public int leftMargin;
    public int contentWidth;
    public boolean flagAction;
    public BitmapTexture headerImage;
    public BitmapTexture arrowImage;
    public BitmapTexture backImage;
    public int pageNumber;
    public boolean dirty2;
    int[] seriesValuesA = new int[2];
    ScrollPhysics cardBuffer = new ScrollPhysics();
    byte[] buttonStates = new byte[3];
    int[] gameScores = new int[3];
    int[] counts = new int[2];
    long[] ownScore = new long[2];
    long[][] dailyScores;
    int[][] tileIds;
    int[] dailyRankOf;
    int[] dailyIndex;
    long[] slotTimes;
    int[][] rankLevels;
    String[][][] codeStrings;
    short[][][] codeValues;
    int[][] altNameCounts;
    String[][][] altNames;
    short[][][] altFlags;
    String[][] bucketNames;
    short[][] bucketIndex;
    String[][] altLabels;
    short[][] altLabelValues;
    int[][] rankScores;
    int[] plrCounts;
    long[][] rankScoreLong;
    long[][] scoreLong;
    int[][] scoreDiv;
    int[] higherCount;
    int[] seriesValuesB;
    int[][] rankTable;
    long[][] altScores2;
    int[] cellOrder;
    int[] altSortCounts;
    long[] timeOfTeam;
    int[][] altScoreValues;
    int[][][] thresholds;
    int[][] memberSeen;
    int[][] gemCounts;
    int[][] remoteTimes;
    int[][][] keyValues;
    String[][][] altCodeStrings;
    short[][][] altCodeValues;
    int[][][] keyLevels;
    short[][] bestIdx;
    int[][] entryCounts;
    int[][] pastScores;
    int[][] altEntryCounts;
    String[][][] altEntryKeys;
    short[][][] altEntrySprites;
    String[] keyPool;
    BitmapTexture[] flagImages;
    public boolean enabled;
    public boolean visible;
    public boolean dailyScoreDirty;
    public boolean blocked;
    public boolean pendingReturn;
    public boolean active;
    public boolean blocked2;
    public boolean active2;
    public boolean highlighted;
    public boolean active4;
    public boolean friendSyncPending;
    public int versionCode;
    public boolean loading;
    public int pageIndex;
    /**
     * The number of used keyPool slots. resolveNames never raises it past 511.
     */
    public int depth;
    public int maxEntries;
    Widget primaryWidget;
    Widget secondaryWidget;
    public int pendingRequestId;
    public InactivityTimer pendingScreen;
    public int highlightRank;
    public int dailyFetchTime;
    public int yOffset;
    public boolean isDirty;
    public int lastRequestTime;
    public int itemCount;
    public boolean canSelect;
    public boolean finishPending;
    public int finishCount;
    public JsonNode stringTable;

    // Resolves numeric id strings to short values; unresolved ids are added to keyPool once.
    public void resolveNames(boolean resolveRemote) {
        if (GS60_Android_Main.game.animator.isAvailable()) {
            for (int t = 0; t < 2; ++t) {
                for (int fbi = 0; fbi < 17; ++fbi) {
                    // The remote flag selects the altCodeStrings / altEntryKeys / altLabels set.
                    // Otherwise the codeStrings / altNames / bucketNames set is used. Both sets
                    // need at least [2][17] at the top level.
                    if (resolveRemote) {
                        for (int i = 0; i < entryCounts[t][fbi]; ++i) {
                            // Only strings of two or more characters that start with a digit are
                            // parsed. Anything else, including null, maps to -1.
                            if (altCodeStrings[t][fbi][i] == null
                                    || altCodeStrings[t][fbi][i].length() <= 1
                                    || altCodeStrings[t][fbi][i].charAt(0) < '0'
                                    || altCodeStrings[t][fbi][i].charAt(0) > '9') {
                                altCodeValues[t][fbi][i] = -1;
                            } else {
                                // parseValue's result is cast to short. A negative value means
                                // unresolved, and only those strings go into keyPool.
                                altCodeValues[t][fbi][i] =
                                        (short)GS60_Android_Main.game.animator.parseValue(altCodeStrings[t][fbi][i]);
                                if (altCodeValues[t][fbi][i] < 0) {
                                    int j = 0;
                                    while (j < depth) {
                                        try {
                                            if (keyPool[j] != null && 0 == keyPool[j].compareTo(altCodeStrings[t][fbi][i]))
                                                break;
                                        } catch (Exception e) {
                                        }
                                        j++;
                                    }
                                    // The pool is capped at 511 entries, so keyPool needs at least
                                    // 511 slots. Strings that arrive after it is full are silently
                                    // dropped. Duplicates are found with compareTo, and null slots
                                    // are skipped.
                                    if (j >= depth && depth < 511) {
                                        // The slot is cleared before depth grows to cover it, so
                                        // the slot never holds an old string while it is counted.
                                        keyPool[depth] = null;
                                        ++depth;
                                        keyPool[depth - 1] = altCodeStrings[t][fbi][i] != null ? new String(altCodeStrings[t][fbi][i]) : new String("");
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < altEntryCounts[t][fbi]; ++i) {
                            if (altEntryKeys[t][fbi][i] == null
                                    || altEntryKeys[t][fbi][i].length() <= 1
                                    || altEntryKeys[t][fbi][i].charAt(0) < '0'
                                    || altEntryKeys[t][fbi][i].charAt(0) > '9') {
                                altEntrySprites[t][fbi][i] = -1;
                            } else {
                                altEntrySprites[t][fbi][i] =
                                        (short)GS60_Android_Main.game.animator.parseValue(altEntryKeys[t][fbi][i]);
                                if (altEntrySprites[t][fbi][i] < 0) {
                                    int j = 0;
                                    while (j < depth) {
                                        try {
                                            if (keyPool[j] != null && 0 == keyPool[j].compareTo(altEntryKeys[t][fbi][i]))
                                                break;
                                        } catch (Exception e) {
                                        }
                                        j++;
                                    }
                                    if (j >= depth && depth < 511) {
                                        keyPool[depth] = null;
                                        ++depth;
                                        keyPool[depth - 1] = altEntryKeys[t][fbi][i] != null ? new String(altEntryKeys[t][fbi][i]) : new String("");
                                    }
                                }
                            }
                        }
                        // Labels have 5 columns per item, so altLabels and altLabelValues need
                        // itemCount rows of at least 5.
                        for (int i = 0; i < itemCount; ++i) {
                            for (int j = 0; j < 5; ++j) {
                                if (altLabels[i][j] == null
                                        || altLabels[i][j].length() <= 1
                                        || altLabels[i][j].charAt(0) < '0'
                                        || altLabels[i][j].charAt(0) > '9') {
                                    altLabelValues[i][j] = -1;
                                } else {
                                    altLabelValues[i][j] =
                                            (short)GS60_Android_Main.game.animator.parseValue(altLabels[i][j]);
                                    int k = 0;
                                    while (k < depth) {
                                        try {
                                            if (keyPool[k] != null && 0 == keyPool[k].compareTo(altLabels[i][j]))
                                                break;
                                        } catch (Exception e) {
                                        }
                                        k++;
                                    }
                                    if (k >= depth && depth < 511) {
                                        keyPool[depth] = null;
                                        ++depth;
                                        keyPool[depth - 1] = altLabels[i][j] != null ? new String(altLabels[i][j]) : new String("");
                                    }
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < rankLevels[t][fbi]; ++i) {
                            if (codeStrings[t][fbi][i] == null
                                    || codeStrings[t][fbi][i].length() <= 1
                                    || codeStrings[t][fbi][i].charAt(0) < '0'
                                    || codeStrings[t][fbi][i].charAt(0) > '9') {
                                codeValues[t][fbi][i] = -1;
                            } else {
                                codeValues[t][fbi][i] =
                                        (short)GS60_Android_Main.game.animator.parseValue(codeStrings[t][fbi][i]);
                                if (codeValues[t][fbi][i] < 0) {
                                    int j = 0;
                                    while (j < depth) {
                                        try {
                                            if (keyPool[j] != null && 0 == keyPool[j].compareTo(codeStrings[t][fbi][i]))
                                                break;
                                        } catch (Exception e) {
                                        }
                                        j++;
                                    }
                                    if (j >= depth && depth < 511) {
                                        keyPool[depth] = null;
                                        ++depth;
                                        keyPool[depth - 1] = codeStrings[t][fbi][i] != null ? new String(codeStrings[t][fbi][i]) : new String("");
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < altNameCounts[t][fbi]; ++i) {
                            if (altNames[t][fbi][i] == null
                                    || altNames[t][fbi][i].length() <= 1
                                    || altNames[t][fbi][i].charAt(0) < '0'
                                    || altNames[t][fbi][i].charAt(0) > '9') {
                                altFlags[t][fbi][i] = -1;
                            } else {
                                altFlags[t][fbi][i] =
                                        (short)GS60_Android_Main.game.animator.parseValue(altNames[t][fbi][i]);
                                if (altFlags[t][fbi][i] < 0) {
                                    int j = 0;
                                    while (j < depth) {
                                        try {
                                            if (keyPool[j] != null && 0 == keyPool[j].compareTo(altNames[t][fbi][i]))
                                                break;
                                        } catch (Exception e) {
                                        }
                                        j++;
                                    }
                                    if (j >= depth && depth < 511) {
                                        keyPool[depth] = null;
                                        ++depth;
                                        keyPool[depth - 1] = altNames[t][fbi][i] != null ? new String(altNames[t][fbi][i]) : new String("");
                                    }
                                }
                            }
                        }
                        for (int i = 0; i < itemCount; ++i) {
                            for (int j = 0; j < 5; ++j) {
                                if (bucketNames[i][j] == null
                                        || bucketNames[i][j].length() <= 1
                                        || bucketNames[i][j].charAt(0) < '0'
                                        || bucketNames[i][j].charAt(0) > '9') {
                                    bucketIndex[i][j] = -1;
                                } else {
                                    bucketIndex[i][j] =
                                            (short)GS60_Android_Main.game.animator.parseValue(bucketNames[i][j]);
                                    if (bucketIndex[i][j] < 0) {
                                        int k = 0;
                                        while (k < depth) {
                                            try {
                                                if (keyPool[k] != null && 0 == keyPool[k].compareTo(bucketNames[i][j]))
                                                    break;
                                            } catch (Exception e) {
                                            }
                                            k++;
                                        }
                                        if (k >= depth && depth < 511) {
                                            keyPool[depth] = null;
                                            ++depth;
                                            keyPool[depth - 1] = bucketNames[i][j] != null ? new String(bucketNames[i][j]) : new String("");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void locateEntry(int fbi, int t) {
        int i;
        int key = -1;
        int time = 0;

        remoteTimes[t][fbi] = 0;
        bestIdx[t][fbi] = -1;
        for (i = 0; i < entryCounts[t][fbi]; i++) {
            int ntime = keyLevels[t][fbi][i];
            int nkey = keyValues[t][fbi][i];
            // Within a run of equal keyValues, time keeps the level of the run's first entry, so
            // tied entries share it. Example: keys {5,5,7} with levels {1,2,3} give the player at
            // index 1 a time of 1.
            if (nkey != key) {
                key = nkey;
                time = ntime;
            }

            // Stops at the first entry matching playerName. If none matches, remoteTimes stays 0
            // and bestIdx stays -1. Every altCodeStrings entry within entryCounts must be
            // non-null, because String.compareTo throws on a null argument.
            if (0 == GS60_Android_Main.game.playerName.compareTo(altCodeStrings[t][fbi][i])) {
                remoteTimes[t][fbi] = time;
                bestIdx[t][fbi] = (short)i;
                break;
            }
        }
    }

    public void appendFriendList(StringBuffer sb, int t) {
        int i;
        // The friend list is only added in mode 1. The ids are comma-separated with no trailing
        // comma.
        if (GS60_Android_Main.game.animator.getMode() == 1) {
            sb.append("&friend_list=");
            for (i = 0; i < GS60_Android_Main.game.animator.getFriendCount(); i++) {
                if (i > 0)
                    sb.append(",");
                sb.append(GS60_Android_Main.game.animator.getFriend(1, i));
            }

            // friend_sync is sent once, and the flag is cleared as soon as it is appended.
            if (friendSyncPending == true) {
                friendSyncPending = false;
                sb.append("&friend_sync=1");
            }
        }
    }

    public void appendSlotLabel(StringBuffer sb, int t, int ser, int fbi, boolean fbs) {
        if (ser == 0) {
            // The team name is only looked up for 1 <= curState <= itemCount and when stringTable
            // is present. Otherwise a single space is appended, so the slot is never empty.
            if (null == stringTable || GS60_Android_Main.game.curState <= 0 || GS60_Android_Main.game.curState > itemCount) {
                sb.append(" ");
            } else {
                sb.append(stringTable.getChild("TeamNames").element(GS60_Android_Main.game.curState).text());
            }
        } else {
            if (fbi == 0) {
                sb.append("Daily 3");
            } else if (fbi == 17) {
                sb.append("Weekly 3");
            } else {
                int score_type;
                if (fbs == true) {
                    score_type = 1002;
                } else {
                    score_type = 6;
                }
                // The board offset wraps every 17 boards. Example: fbi 5 without fbs gives 6 + 4 =
                // 10, and fbi 18 gives 6 + 0.
                score_type += ((fbi - 1) % 17);
                GS60_Android_Main.game.inputState.appendLabel(sb, t, 0, score_type);
            }
        }
    }

    public void appendBlacklist(StringBuffer sb, int t) {
        sb.append("&blacklisted=");
        sb.append(GS60_Android_Main.game.cardBits);

        sb.append("&lb_pw=YOUR_LEADERBOARD_PASSWORD");
    }

    public void checkTimeout() {
        int now = (int)(System.currentTimeMillis() / 1000);
        int diff;

        diff = now - lastRequestTime;
        // A lastRequestTime of 0 means no request is outstanding. A request older than 300
        // seconds, or a clock that moved backwards (negative diff), resets the state.
        if (0 != lastRequestTime && (diff > 300 || diff < 0)) {
            enabled = true;
            // Sets highlightRank to 300 seconds in the past, the same window used above.
            highlightRank = (int)(System.currentTimeMillis() / 1000) - 300;
            lastRequestTime = 0;
            active2 = false;
            dirty2 = true;
            active4 = true;
        }
    }

    public void appendTeam(StringBuffer sb, int t) {
        sb.append("&team=");
        sb.append(GS60_Android_Main.game.curState);
        if (GS60_Android_Main.game.stateTooHigh == true ) {
            sb.append("&team_update=1");
        }
    }

    // Icon size is the smaller screen dimension scaled by 128/1536.
    public void drawHighlight() {
        if (GS60_Android_Main.game.activeScreen == this) {
            if ((active == true) || (highlighted == true)) {
                // Example: a 1080x1920 screen gives 1080 * 128 / 1536 = 90 pixels, centred in the
                // content area.
                GS60_Android_Main.game.drawRotatedSprite(GS60_Android_Main.game.iconImage,
                        leftMargin + contentWidth/2 - ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * VIDEO_SIZE / 1536 / 2),
                        GS60_Android_Main.game.screenHeight/2 - (((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * VIDEO_SIZE / 1536)/2),
                        ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * VIDEO_SIZE / 1536),
                        ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * VIDEO_SIZE / 1536),
                        0xFFFFFF,
                        0);
            }
        } else {
            if ((pendingReturn == true) && (active == true))
            {
                int r = ((((int) SystemClock.uptimeMillis() - animStartTime) % SPIN_DURATION) << 14) / SPIN_DURATION;

                GS60_Android_Main.game.drawRotatedSprite(GS60_Android_Main.game.iconImage,
                        GS60_Android_Main.game.centerX + (GS60_Android_Main.game.hintTimer - (((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * VIDEO_SIZE / 1536))) / 2,
                        (GS60_Android_Main.game.screenHeight - ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * VIDEO_SIZE / 1536))/2,
                        ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * VIDEO_SIZE / 1536),
                        ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * VIDEO_SIZE / 1536),
                        0xFFFFFF,
                        0);

            }
        }
    }

    public void appendTeamVersion(StringBuffer sb, int t) {
        sb.append("&team_ver=");
        sb.append(teamVersion);
    }

    public void maybeFinish() {
        // Draws only when no menu is shown, backIndex is 0, and a finish has been recorded.
        if (showMenu == 0 && GS60_Android_Main.game.effectsPlayer.backIndex == 0) {
            if (finishCount  > 0) {
                drawLeaderboard();
                if (GS60_Android_Main.game.gameState.isReady())
                {
                    GS60_Android_Main.game.drawSlot(128);
                }
            }
        }
    }

    public void findRank(int rank1, boolean remote, int cardPos) {
        int i;
        long lastValue = -1L;
        long value;
        int rank = 0;

        for (i = 0; i < itemCount; ++i) {
            if (remote) {
                value = altScores2[rank1][i];
                // Competition ranking: a row shares the rank of the row above when the values are
                // equal. Otherwise its rank is its position plus one. Values {900,900,800} give
                // ranks 1,1,3. Rows must already be in score order.
                if (lastValue != value) {
                    rank = i + 1;
                }

                // Only the first matching row is used. If no row matches, nothing is written.
                // Index 0 of ownScore and counts holds the remote result and index 1 holds the
                // daily result.
                if (altScoreValues[rank1][i] == cardPos) {
                    if (cardPos == GS60_Android_Main.game.curState) {
                        cellOrder[rank1] = rank;
                        timeOfTeam[rank1] = value;
                        altSortCounts[rank1] = i;
                    }
                    if (cardPos == finishCount) {
                        ownScore[0] = altScores2[rank1][i];
                        counts[0] = rank;
                    }
                    break;
                }
                lastValue = value;
            } else {
                value = dailyScores[rank1][i];
                if (lastValue != value) {
                    rank = i + 1;
                }

                if ((tileIds[rank1][i] == cardPos)) {
                    if (cardPos == GS60_Android_Main.game.curState) {
                        dailyRankOf[rank1] = rank;
                        slotTimes[rank1] = value;
                        dailyIndex[rank1] = i;
                    }
                    if (cardPos == finishCount) {
                        ownScore[1] = dailyScores[rank1][i];
                        counts[1] = rank;
                    }
                    break;
                }
                lastValue = value;
            }
        }
    }

    public void onAction(int actionType) {
        // Requests are refused when boardState.versionCode exceeds 72613888 or boardState is
        // disabled.
        if (GS60_Android_Main.game.boardState.versionCode > 72613888 || (GS60_Android_Main.game.boardState.disabled == true)) {
            GS60_Android_Main.game.showLeaderboardError();
        } else {
            checkTimeout();
            dailyScoreDirty = true;
            // dailyFetchTime is set 180 seconds back, so the daily data counts as 3 minutes old.
            dailyFetchTime = (int)(System.currentTimeMillis() / 1000) - 180;
            updateTimers();

            if (active == true) {
                pendingReturn = true;
            }

            if (HttpConnector.getNetworkType() != 0 && active2 == true) {
                if (actionType == 4) {
                    flagAction = false;

                    GS60_Android_Main.game.menuRenderer.hide();
                    GS60_Android_Main.game.saveGame();
                    GS60_Android_Main.game.homeScreen.inputLocked = true;
                    flagAction = false;
                    GS60_Android_Main.game.homeScreen.boxHeight = (int)SystemClock.uptimeMillis();

                    pickBestSlots();
                } else {
                    if (actionType == ACTION_NEXT) {
                        if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.effectsPlayer)
                        {
                            pendingRequestId = GS60_Android_Main.game.effectsPlayer.backIndex;
                        }
                    } else if (actionType == ACTION_SKIP) {
                        flagAction = true;
                    }

                    pickBestSlots();
                    onStart2();
                }
            } else {
                isDirty = true;
                // The context is only changed when not active. It is 7 when getNetworkType returns
                // 0 and 8 otherwise.
                if ( active == false) {
                    if (HttpConnector.getNetworkType() == 0) {
                        GS60_Android_Main.game.contextState.setContext(7);
                        GS60_Android_Main.game.contextState.contextFlag = 1;
                    } else {
                        GS60_Android_Main.game.contextState.setContext(8);
                        GS60_Android_Main.game.contextState.contextFlag = 1;
                    }
                }
            }
        }
    }

    public void refreshRank(boolean flag) {
        findRank(1, flag, GS60_Android_Main.game.curState);
        sortRows(1, flag);
    }

    public int loadTeamIcon(int iconIndex) {
        StringBuffer sb = new StringBuffer(1024);
        String filename;
        boolean needsLoad;

        // Indices above 126 fall back to 0, so flagImages needs at least 127 slots.
        if (iconIndex > 126) {
            iconIndex = 0;
        }
        sb.setLength(0);
        filename = sb.append("menu__team_" + iconIndex + ".png").toString();
        needsLoad = false;
        if (flagImages[iconIndex] == null) {
            flagImages[iconIndex] = new BitmapTexture();
            needsLoad = true;
        }
        // Textures are created lazily and loaded again whenever isLoaded reports false.
        if (!flagImages[iconIndex].isLoaded() || needsLoad == true) {
            flagImages[iconIndex].load(filename);
        }
        return iconIndex;
    }

    public int computeRank(int t, int fbi) {
        int i;
        int r;
        int latest;

        if (!GS60_Android_Main.game.animator.isAvailable()) {
            for (i = 0; i < ENTRY_COUNT; ++i) {
                if (memberSeen[t][fbi] < thresholds[t][fbi][i]) {
                    break;
                }
            }

            // If no threshold exceeds memberSeen, the last index is used.
            if (i == ENTRY_COUNT) {
                --i;
            }

            if (i < 5) {
                return i + 1;
            } else {
                // Maps threshold index 5..22 to 10..95 in steps of 5. For example, i = 5 gives 10
                // and i = 22 gives 95. Indices 0..4 map to 1..5 above.
                return (i - 5) * 5 + 10;
            }
        } else {
            r = pastScores[t][fbi];
            // r is the larger of pastScores and the last entry's level. The last entry is only
            // read when 1..15 entries are loaded.
            if (entryCounts[t][fbi] > 0 && entryCounts[t][fbi] <= 15) {
                latest = keyLevels[t][fbi][entryCounts[t][fbi] - 1];
                if (r < latest) {
                    r = latest;
                }
            }
            // A total of 1, or a position of 1, is always reported as 1. A non-positive total
            // gives 95.
            if (r == 1) {
                return 1;
            } else if (r > 0) {
                int time = remoteTimes[t][fbi];
                if (time == 1) {
                    return 1;
                } else {
                    // percentage of entries at or behind this position, rounded up to a multiple of 5 above 5
                    int place = 100 - (r - time) * 100 / r;
                    if (place <= 95) {
                        if (place > 5) {
                            place = (((place - 1) / 5) + 1) * 5;
                        }
                        return place;
                    } else {
                        return 95;
                    }
                }
            } else {
                return 95;
            }
        }
    }

    public void computeRanking() {
        int i;
        int j;
        int i1;
        int r;

        // finishCount is 1-based. It must be in 1..itemCount, or the row reads below go out of
        // range.
        i1 = finishCount - 1;
        for (i = 0; i < 5; ++i) {
            higherCount[i] = 0;
            seriesValuesB[i] = 0;
            for (j = 0; j < itemCount; ++j) {
                if (j != i1 && scoreLong[i][j] > scoreLong[i][i1]) {
                    ++higherCount[i];
                }

                // Rows with a zero divisor are never counted. If this entry's own divisor is zero,
                // every other row with a nonzero divisor counts as higher. The averages use
                // integer division, so 7/2 and 6/2 tie at 3.
                if (j != i1 && scoreDiv[i][j] > 0 && (scoreDiv[i][i1] == 0 || (scoreLong[i][j] / scoreDiv[i][j]  >  scoreLong[i][i1]/ scoreDiv[i][i1]))) {
                    ++seriesValuesB[i];
                }
            }
        }

        // Keep the three highest values of rankScores for this entry, highest first
        int[] games = new int[3];
        for (i = 0; i < 3; ++i) {
            games[i] = 0;
            buttonStates[i] = 0;
        }
        // Walks boards from 16 down to 1 and inserts each value into a three-slot list sorted
        // highest first. Index 0 of rankScores is never considered. On ties the lower board number
        // is placed first, because an equal value does not skip the slot. Zero scores still fill
        // slots, since games starts at zero.
        for (r = 16; r >= 1; --r) {
            for (i = 0; i < 3; ++i) {
                if (rankScores[i1][r] < games[i]) {
                    continue;
                }

                for (j = 2; j > i; --j) {
                    buttonStates[j] = buttonStates[j - 1];
                    games[j] = games[j - 1];
                }

                games[i] = rankScores[i1][r];
                buttonStates[i] = (byte) r;
                break;
            }
        }
        gameScores[0] = rankScores[i1][buttonStates[0]];
        gameScores[1] = rankScores[i1][buttonStates[1]];
        gameScores[2] = rankScores[i1][buttonStates[2]];

        adjustedRank = 1;
        for (j = 0; j < itemCount; ++j) {
            // adjustedRank is 1 plus the number of rows whose per-player average is strictly
            // higher. The same zero-count rules apply as for seriesValuesB.
            if (j != i1 && plrCounts[j] > 0 && (plrCounts[i1] == 0 || (rankScoreLong[j][0] / plrCounts[j] > rankScoreLong[i1][0] / plrCounts[i1]))) {
                ++adjustedRank;
            }
        }

        // xorshift-style mix of the current time
        long seed;
        long newSeed;
        // Uptime fills the high 32 bits and epoch seconds the low bits, so two calls in the same
        // second still usually differ.
        seed = (((long)(int)SystemClock.uptimeMillis()) << 32) + (int)(System.currentTimeMillis() / 1000);
        newSeed = seed ^ (seed >> 12);
        newSeed = newSeed ^ (newSeed << 25);
        newSeed = newSeed ^ (newSeed >>27);
        // The 31-bit mask keeps seed non-negative, so factPage ends in
        // 0..getFactCount(finishCount)-1. That count must not be zero.
        seed = (newSeed * 2685821657736338717L) & 0x7fffffff;
        factPage = (int)seed;

        factPage = (int)seed;
        factPage = factPage % getFactCount(finishCount);
    }

}

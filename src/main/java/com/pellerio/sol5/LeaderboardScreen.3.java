package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardScreen extends Screen {
    public int savedStarRes;
    public int lastTeamScore;
    public int lastScoreCategory;
    public int lastRankingId;
    public int lastCardScore;
    public int selectedRow;
    public boolean allowDrawUpdate;
    public int scrollPosition;
    public int scrollTarget;
    public int curRank;
    public int highlightRow;
    public int curGhostRank;
    public int maxRank;
    public int scrollVelocity;
    public int curScore;
    public int transitionStartTime;
    public int curGhost;
    public boolean rankMissing;
    public int viewportX;
    public int boardWidth;
    public int viewportWidth;
    public int boardHeight;
    public int boardLeft;
    public int boardTop;
    public int designWidth;
    public int designHeight;
    public Widget primaryWidget;
    public Widget secondaryWidget;
    public int listOffset;
    public boolean needsLayout;
    public boolean needsRefresh;
    Animation teamScoreAndFactAnim;
    public int scrollOffset;
    Animation topContributorsAnim;
    public int scrollSpeed;
    Animation scoreByGameAnim;
    public int userRowIndex;
    Animation teamTotalsGraphAnim;
    Animation allTimeBestAnim;
    public Widget overlayWidget;
    public boolean dataReady;
    public boolean isShowing;
    int[] teamCounts = new int[2];
    int[][] levelPlayerCounts;
    int[][][] graphScores;
    int[][] userLevelScores;
    int[][] userLevelPercentiles;
    long[][] tileScores;
    int[][] tileIds;
    int[] teamRanks;
    long[] teamTotalScores;
    int[][] userLevelRanks;
    int[][][] neighborScores;
    int[][][] ghostData;
    int[][] ghostBuffer;
    int[][] neighborCounts;
    int[][][] neighborRanks;
    String[][][] neighborNames;
    int[][] levelEntryCounts;
    int[][] levelArchiveCounts;
    int[][] levelGhostScores;
    String[][][] archiveNames;
    short[][][] archiveFlags;
    int[][][] archiveScores;
    short[][][] archiveRanks;
    int[][][] archiveTotals;
    int[] teamMemberCounts;
    int[][] teamMemberIds;
    long[][] friendScores;
    int[] teamLevels;
    int[][] friendTileIds;
    int[][] levelFactCounts;
    int[] teamMembership;
    int[][] teamStats;
    int[][] historyCounts;
    short[][][] historyRanks;
    String[][][] historyNames;
    short[][][] historyFlags;
    int[][][] historyScores;
    int[][][] historyTotals;
    int[][] rankingTable;
    public boolean shown;
    public boolean initialized;
    public int currentTeam;
    public int pageIndex;
    public int previousRankingRow;
    public int listScroll;
    public int pageCount;
    Animation worldwideGlobeAnim;
    Animation friendsBirdAnim;
    public boolean leaderboardAnimsLoaded;
    public boolean teamDetailsAnimsLoaded;
    public int entryCount;
    public boolean touchActive;
    public boolean dragging;
    public int touchY;
    public JsonNode teamFacts;
    public int animFrame;

    public int getPercentile(int team, int level) {
        int playerCount = levelPlayerCounts[team][level];
        int percentile;
        if (GS60_Android_Main.game.socialService.isSignedIn() && playerCount > 0 && userLevelRanks[team][level] > 0) {
            int count = neighborCounts[team][level];
            if (count > 0) {
                percentile = 1;
                int last = count - 1;
                int lastRank = neighborRanks[team][level][last];
                // entries sharing the last rank extend the known player count
                for (int index = last - 1; index >= 0; index--) {
                    int[] ranks = neighborRanks[team][level];
                    int rank = ranks[index];
                    if (rank <= 0 || rank != ranks[last]) {
                        break;
                    }
                    lastRank++;
                }
                // Entries tied at the last rank imply more players than the stored count. The
                // raised count is written back so later calls see it.
                if (playerCount < lastRank) {
                    levelPlayerCounts[team][level] = lastRank;
                    playerCount = lastRank;
                }
                // A single player, or a user at rank 1, is reported as percentile 1.
                if (playerCount == 1) {
                    return percentile;
                }
                if (playerCount > 0) {
                    int userRank = userLevelRanks[team][level];
                    if (userRank == 1) {
                        return percentile;
                    }
                    // Smaller is better here: rank 1 is the top. Example: 200 players, user rank
                    // 37 gives 100 - 163 * 100 / 200 = 19, which rounds up to 20. An exact
                    // multiple stays put, so 20 stays 20. Values of 5 or less are returned
                    // unrounded, and anything above 95 becomes 95.
                    percentile = 100 - (playerCount - userRank) * 100 / playerCount;
                    if (percentile <= 95) {
                        if (percentile > 5) {
                            // round up to the next multiple of 5
                            percentile--;
                            percentile = (percentile / 5 + 1) * 5;
                        }
                        return percentile;
                    }
                }
                return 95;
            }
        }
        // Used when not signed in, when any count or rank is zero, or when no neighbors are
        // stored.
        percentile = estimatePercentile(team, level, userLevelScores[team][level]);
        return percentile;
    }

    public void updateSummary() {
        maxRank = entryCount;
        curRank = -1;
        curScore = 100;
        curGhostRank = -1;
        curGhost = 0;
        int bestTeamRank = 9999;
        int bestPercentile = 100;
        int bestGhost = 9999;
        for (int team = 0; team < 2; team++) {
            // Each best value is taken from team 0 when it has one. Team 1 is consulted only while
            // the value is still at its sentinel (9999 or 100).
            if (bestTeamRank == 9999) {
                int teamRank = teamRanks[team];
                if (teamRank != -1 && teamRank < bestTeamRank && teamTotalScores[team] > 0L) {
                    maxRank = teamRank;
                    bestTeamRank = teamRank;
                }
            }
            if (bestPercentile == 100) {
                for (int level = 0; level < 17; level++) {
                    if (userLevelScores[team][level] > 0) {
                        int percentile = userLevelPercentiles[team][level];
                        if (percentile < bestPercentile) {
                            // curRank and curGhostRank encode team * 17 + level.
                            curRank = team * 17 + level;
                            curScore = percentile;
                            bestPercentile = percentile;
                        }
                    }
                }
            }
            if (bestGhost == 9999) {
                for (int level = 0; level < 17; level++) {
                    int ghostScore = levelGhostScores[team][level];
                    if (ghostScore > 0 && ghostScore < bestGhost) {
                        curGhostRank = team * 17 + level;
                        curGhost = ghostScore;
                        bestGhost = ghostScore;
                    }
                }
            }
        }
        rankMissing = false;
        // With no scored level the index falls back to 0, and rankMissing tells callers the value
        // is not real.
        if (curRank == -1) {
            curRank = 0;
            rankMissing = true;
        }
        if (curGhostRank == -1) {
            curGhostRank = 0;
            rankMissing = true;
        }
        int previousCategory = lastScoreCategory;
        int rankIndex = curRank;
        int rankLevel = rankIndex + 1;
        int rankTeam = rankIndex / 17;
        // lastScoreCategory packs curRank + 1 in the low 16 bits and curRank / 17 in the high 16
        // bits. Example: curRank 20 gives low 21, high 1. When this changes, lastTeamScore is
        // zeroed so the test below sees a change for any nonzero bestPercentile.
        if ((previousCategory & 0xffff) != rankLevel || (previousCategory >> 16 & 0xffff) != rankTeam) {
            lastTeamScore = 0;
        }
        int previousRankingId = lastRankingId;
        int previousCardScore = lastCardScore;
        // allowDrawUpdate is only ever set here, never cleared. It turns on whenever any packed
        // summary value differs from the previous call.
        if (lastTeamScore != bestPercentile || (0xffff & previousCardScore >> 16) != bestGhost || (previousCardScore & 0xffff) != curGhostRank + 1
                || GS60_Android_Main.game.localUserId != (previousRankingId & 0xffff)
                || (previousRankingId >> 16 & 0xffff) != bestTeamRank) {
            allowDrawUpdate = true;
        }
        lastTeamScore = bestPercentile;
        lastScoreCategory = rankTeam << 16 | rankLevel;
        lastRankingId = GS60_Android_Main.game.localUserId | bestTeamRank << 16;
        // Low half holds curGhostRank + 1 and high half holds bestGhost.
        lastCardScore = curGhostRank + 1 | bestGhost << 16;
    }

    /**
     * friends selects the friend score and id tables instead of the tile tables.
     */
    public int getRank(int id, int team, boolean friends) {
        long previousScore = -1L;
        int index = 0;
        int rank = 0;
        while (index < entryCount) {
            int next = index + 1;
            long score;
            if (friends) {
                score = friendScores[team][index];
            } else {
                score = tileScores[team][index];
            }
            // equal scores share a rank
            if (score != previousScore) {
                rank = next;
            }
            if (id == this.tileIds[team][index] && !friends || id == friendTileIds[team][index] && friends) {
                return rank;
            }
            index = next;
            previousScore = score;
        }
        // 0 means the id is not in the list.
        return 0;
    }

    /**
     * The caller must leave room for one more entry in the level's arrays. Ghost values are stored
     * for level 1 only. A null name is stored as an empty string.
     */
    public void insertNeighbor(int score, String name, int team, int levelNumber, int rank, int ghost0, int ghost1, int ghost2) {
        int position = 0;
        int level;
        int count;
        boolean appended;
        while (true) {
            int[] counts = this.neighborCounts[team];
            level = levelNumber - 1;
            count = counts[level];
            if (position >= count) {
                appended = true;
                break;
            }
            // Scores stay in descending order. A new score goes before the first strictly lower
            // one, so ties land after existing equal entries.
            if (score > neighborScores[team][level][position]) {
                appended = false;
                break;
            }
            position++;
        }
        // shift the lower entries down by one
        for (; count > position; count--) {
            int[] scores = neighborScores[team][level];
            int previous = count - 1;
            scores[count] = scores[previous];
            int[] ranks = neighborRanks[team][level];
            // Entries pushed down one place also drop one rank.
            ranks[count] = ranks[previous] + 1;
            String[][][] names = neighborNames;
            names[team][level][count] = null;
            String[] levelNames = names[team][level];
            String previousName = levelNames[previous];
            levelNames[count] = previousName == null ? new String("") : new String(previousName);
            if (levelNumber == 1) {
                int[][] ghosts = ghostData[team];
                int[] ghostRow0 = ghosts[0];
                ghostRow0[count] = ghostRow0[previous];
                int[] ghostRow1 = ghosts[1];
                ghostRow1[count] = ghostRow1[previous];
                int[] ghostRow2 = ghosts[2];
                ghostRow2[count] = ghostRow2[previous];
            }
        }
        String[][][] names = neighborNames;
        names[team][level][position] = null;
        names[team][level][position] = name == null ? new String("") : new String(name);
        neighborScores[team][level][position] = score;
        this.neighborCounts[team][level]++;
        // An entry appended at the end keeps the supplied rank. One inserted mid-list takes its
        // 1-based position.
        neighborRanks[team][level][position] = appended ? rank : position + 1;
        if (levelNumber == 1) {
            int[][] ghosts = ghostData[team];
            ghosts[0][position] = ghost0;
            ghosts[1][position] = ghost1;
            ghosts[2][position] = ghost2;
        }
    }

    public void openTeamScreen(int mode, int team) {
        needsLayout = true;
        needsRefresh = true;
        scrollOffset = 0;
        scrollSpeed = 0;
        listScroll = 0;
        GameEngine engine = GS60_Android_Main.game;
        // When the team screen is already showing, only the scroll and refresh state above are
        // reset.
        if (engine.currentScreen != engine.teamScreen) {
            GameEngine game = GS60_Android_Main.game;
            game.navigation.step = 0;
            Screen current = game.currentScreen;
            GameSession session;
            // After an ended game session, leaving the team screen goes to the menu instead of
            // back to the game screen.
            if (current == game.gameScreen && (session = game.currentSession) != null && session.ended) {
                game.teamScreen.returnScreen = game.menuScreen;
            } else {
                game.teamScreen.returnScreen = current;
            }
            // -1 picks the first team the user belongs to, in mode 1. If there is none, or the
            // user is not signed in, it falls back to team 1 in mode 0.
            if (mode == -1) {
                game.teamScreen.mode = -1;
                if (game.socialService.isSignedIn()) {
                    for (int teamIndex = 0; teamIndex < 2; teamIndex++) {
                        if (teamMembership[teamIndex] > 0) {
                            currentTeam = teamIndex;
                            GS60_Android_Main.game.teamScreen.mode = 1;
                            break;
                        }
                    }
                }
            } else {
                game.teamScreen.mode = mode;
                currentTeam = team;
            }
            TeamScreen teamScreen = GS60_Android_Main.game.teamScreen;
            if (teamScreen.mode == -1) {
                currentTeam = 1;
                teamScreen.mode = 0;
            }
            selectTab(teamScreen.mode, true);
            needsRefresh = true;
            if (GS60_Android_Main.game.teamScreen.mode == 0) {
                // Only mode 0 locates the user's row, and it searches the friend list.
                userRowIndex = findUserRow(currentTeam, true);
            } else {
                userRowIndex = -1;
            }
            GS60_Android_Main.game.startTransition(4, 300, 0, 0, 0, 0, 0);
            GameEngine pushing = GS60_Android_Main.game;
            pushing.pushScreen(pushing.teamScreen);
            GS60_Android_Main.game.socialService.isSignedIn();
            int selectedMode = GS60_Android_Main.game.teamScreen.mode;
        }
    }

    public int getRankingValue(int row, int column, boolean animate) {
        // A transitionStartTime of 0 means no transition. For the first 200 ms the value is
        // interpolated between the previous row and this row.
        if (animate && transitionStartTime != 0) {
            int elapsed = (int) SystemClock.uptimeMillis() - transitionStartTime;
            if (elapsed < 200) {
                GameEngine engine = GS60_Android_Main.game;
                int[][] table = rankingTable;
                return engine.interpolate(table[row][column], table[previousRankingRow][column], elapsed, 200);
            }
        }
        return rankingTable[row][column];
    }

    public int findUserRow(int team, boolean friends) {
        for (int index = 0; index < entryCount; index++) {
            int userId = GS60_Android_Main.game.localUserId;
            if (userId == this.tileIds[team][index] && !friends || userId == friendTileIds[team][index] && friends) {
                return index;
            }
        }
        // -1 when the local user is not in the list.
        return -1;
    }

    public int getFactCount(int index) {
        // 1 plus the length of the fact entry at index, or 1 when there is no such entry.
        return teamFacts.has("TeamAdditionalFacts") && teamFacts.get("TeamAdditionalFacts").length() > index
                ? 1 + teamFacts.get("TeamAdditionalFacts").getAt(index).length() : 1;
    }

    public void loadLeaderboardAnims() {
        // Guarded so the files are loaded and looked up only once.
        if (!leaderboardAnimsLoaded) {
            GS60_Android_Main.game.animations.load("/leaderboard__worldwide_globe.anm", 12, 0);
            GS60_Android_Main.game.animations.load("/leaderboard__friends_bird.anm", 13, 0);
            worldwideGlobeAnim = GS60_Android_Main.game.animations.find("leaderboard__worldwide_globe");
            friendsBirdAnim = GS60_Android_Main.game.animations.find("leaderboard__friends_bird");
            leaderboardAnimsLoaded = true;
        }
    }

    /**
     * Counts are zeroed but neighbor scores and ranks are left in place. Code in this class reads
     * those only below the stored counts.
     */
    public void clearLeaderboards() {
        for (int team = 0; team < 2; team++) {
            for (int level = 0; level < 17; level++) {
                for (int slot = 0; slot < 15; slot++) {
                    neighborNames[team][level][slot] = null;
                }
                neighborCounts[team][level] = 0;
                levelEntryCounts[team][level] = 0;
                levelFactCounts[team][level] = 0;
                archiveScores[team][level] = null;
                archiveFlags[team][level] = null;
                archiveNames[team][level] = null;
                archiveRanks[team][level] = null;
                levelArchiveCounts[team][level] = 0;
                historyScores[team][level] = null;
                historyFlags[team][level] = null;
                historyNames[team][level] = null;
                historyRanks[team][level] = null;
                historyCounts[team][level] = 0;
            }
            // Three total rows per team are reset.
            for (int entry = 0; entry < 3; entry++) {
                archiveTotals[team][entry] = null;
                historyTotals[team][entry] = null;
            }
            teamMembership[team] = 0;
            teamMemberCounts[team] = 0;
        }
    }

    public void loadTeamDetailsAnims() {
        if (!teamDetailsAnimsLoaded) {
            GS60_Android_Main.game.animations.load("/team_details.anm", 14, 0);
            GameEngine engine = GS60_Android_Main.game;
            int height = engine.screenHeight;
            int width = engine.screenWidth;
            // aspect ratio in 14-bit fixed point; 22937 is about 1.4
            if ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937) {
                engine.animations.load("/team_details_tablet.anm", 14, 0);
            } else {
                engine.animations.load("/team_details_phone.anm", 14, 0);
            }
            allTimeBestAnim = GS60_Android_Main.game.animations.find("team_details__all_time_best");
            scoreByGameAnim = GS60_Android_Main.game.animations.find("team_details__score_by_game");
            teamScoreAndFactAnim = GS60_Android_Main.game.animations.find("team_details__team_score_and_fact");
            teamTotalsGraphAnim = GS60_Android_Main.game.animations.find("team_details__team_totals_graph");
            topContributorsAnim = GS60_Android_Main.game.animations.find("team_details__top_contributors");
            GS60_Android_Main.game.animations.setState(allTimeBestAnim, "display");
            GS60_Android_Main.game.animations.setState(scoreByGameAnim, "display");
            GS60_Android_Main.game.animations.setState(teamScoreAndFactAnim, "display");
            GS60_Android_Main.game.animations.setState(teamTotalsGraphAnim, "display");
            GS60_Android_Main.game.animations.setState(topContributorsAnim, "display");
            teamDetailsAnimsLoaded = true;
        }
    }

    public void parseNeighbors(int team, int levelNumber, byte[] data, int dataLength) {
        StringBuffer buffer = new StringBuffer(1024);
        StringBuffer nameBuffer = new StringBuffer(1024);
        StringBuffer valueBuffer = new StringBuffer(1024);
        int teamChar;
        if (team == 0) {
            teamChar = 68;
        } else {
            teamChar = 87;
        }
        // -1 parses every level
        int current = levelNumber == -1 ? 1 : levelNumber;
        if (levelNumber == -1) {
            levelNumber = 17;
        }
        for (; current <= levelNumber; current++) {
            buffer.setLength(0);
            buffer.append("neighbor_count_");
            buffer.append((char) teamChar);
            buffer.append(current);
            String countKey = buffer.toString();
            int[] counts = this.neighborCounts[team];
            int level = current - 1;
            boolean rebuildGraph;
            // Decided from the count before this parse adds entries. A list that had fewer than 10
            // entries gets its ranks renumbered 1..n and its graph resampled.
            if (counts[level] < 10) {
                rebuildGraph = true;
            } else {
                rebuildGraph = false;
            }
            valueBuffer.setLength(0);
            if (GS60_Android_Main.game.readValue(countKey, data, dataLength, valueBuffer, -1)) {
                int count = GS60_Android_Main.game.parseInt(valueBuffer, 0);
                if (current == 1) {
                    buffer.setLength(0);
                    buffer.append("neighbor_ghost_");
                    buffer.append((char) teamChar);
                    buffer.append(current);
                    String ghostKey = buffer.toString();
                    for (int entry = 0; entry < count; entry++) {
                        for (int part = 0; part < 3; part++) {
                            valueBuffer.setLength(0);
                            // Ghost values are read only for level 1, three per entry, at index
                            // entry * 3 + part.
                            GS60_Android_Main.game.readArrayValue(ghostKey, entry * 3 + part, data, dataLength, valueBuffer, -1);
                            this.ghostBuffer[part][entry] = GS60_Android_Main.game.parseInt(valueBuffer, 0);
                        }
                    }
                }
                buffer.setLength(0);
                buffer.append("neighbor_ldb_");
                buffer.append((char) teamChar);
                buffer.append(current);
                String leaderboardKey = buffer.toString();
                valueBuffer.setLength(0);
                // Element 0 of this array holds the first rank. Entry e then takes the name at 2e
                // + 1 and the score at 2e + 2.
                GS60_Android_Main.game.readArrayValue(leaderboardKey, 0, data, dataLength, valueBuffer, -1);
                int firstRank = GS60_Android_Main.game.parseInt(valueBuffer, 0);
                for (int entry = 0; entry < count; entry++) {
                    nameBuffer.setLength(0);
                    GameEngine engine = GS60_Android_Main.game;
                    int offset = entry * 2;
                    engine.readArrayValue(leaderboardKey, offset + 1, data, dataLength, nameBuffer, -1);
                    String name = nameBuffer.toString();
                    valueBuffer.setLength(0);
                    GS60_Android_Main.game.readArrayValue(leaderboardKey, offset + 2, data, dataLength, valueBuffer, -1);
                    int score = GS60_Android_Main.game.parseInt(valueBuffer, 0);
                    int index = 0;
                    boolean insert;
                    // an existing entry with the same id is kept if unchanged, otherwise replaced
                    while (true) {
                        int[] levelCounts = this.neighborCounts[team];
                        if (index < levelCounts[level]) {
                            String existing = neighborNames[team][level][index];
                            // Only names longer than one character that start with a digit are
                            // matched, and only while a current user exists. All other names are
                            // always inserted, even if already present.
                            if (existing == null || existing.length() <= 1 || neighborNames[team][level][index].charAt(0) < '0'
                                    || neighborNames[team][level][index].charAt(0) > '9' || GS60_Android_Main.game.currentUser == null
                                    || name.compareTo(neighborNames[team][level][index]) != 0) {
                                index++;
                                continue;
                            }
                            // The same name with the same score is skipped. With a different score
                            // the old entry is removed and the new one inserted at its sorted
                            // place.
                            if (neighborScores[team][level][index] == score) {
                                insert = false;
                                break;
                            }
                            removeNeighbor(index, team, current, false);
                        }
                        insert = true;
                        break;
                    }
                    if (insert) {
                        int[][] ghosts = this.ghostBuffer;
                        insertNeighbor(score, name, team, current, firstRank + entry, ghosts[0][entry], ghosts[1][entry], ghosts[2][entry]);
                    }
                }
                if (rebuildGraph) {
                    for (int entry = 0; entry < this.neighborCounts[team][level]; entry++) {
                        neighborRanks[team][level][entry] = entry + 1;
                    }
                }
            }
            // Runs even when no count key is present for this level.
            updateLevel(level, team);
            if (rebuildGraph) {
                int total = this.neighborCounts[team][level];
                int interval;
                // sample the first five entries, then every 5 percent
                for (interval = 0; interval < 23 && interval < total; interval++) {
                    // The first five samples sit at 0 to 4 percent of the list, and later ones at
                    // 9, 14, ... 94 percent. Example: with 200 entries, samples 0 to 4 read
                    // indexes 0, 2, 4, 6 and 8, sample 5 reads 18 and sample 22 reads 188.
                    int index = (interval < 5 ? interval : (interval - 4) * 5 + 4) * total / 100;
                    graphScores[team][level][interval] = neighborScores[team][level][index];
                }
                // With fewer than 23 entries, the remaining graph slots repeat the lowest stored
                // score. With no entries they are left unchanged.
                for (; interval < 23; interval++) {
                    int last = this.neighborCounts[team][level];
                    if (last > 0) {
                        int[] graph = graphScores[team][level];
                        int[] scores = neighborScores[team][level];
                        last--;
                        graph[interval] = scores[last];
                    }
                }
            }
            // The percentile is refreshed only when the user holds a rank on this level.
            if (userLevelRanks[team][level] >= 1) {
                userLevelPercentiles[team][level] = getPercentile(team, level);
            }
        }
    }

    public void updateLayout() {
        viewportX = 0;
        GameEngine engine = GS60_Android_Main.game;
        int width = engine.screenWidth;
        viewportWidth = width;
        int height = engine.screenHeight;
        if (width < height) {
            designWidth = 702;
            if ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937) {
                int scaledWidth = width * 92 / 100;
                boardWidth = scaledWidth;
                boardTop = engine.autoPlay2 + engine.panelHeight * 177 / 190 + width * 4 / 100 + scaledWidth * 106 / 795;
                int margin = scaledWidth * 48 / 795;
                boardWidth = scaledWidth - scaledWidth * 96 / 795;
            } else {
                int scaledWidth = width * 102 / 100;
                boardWidth = scaledWidth;
                boardTop = engine.autoPlay2 + engine.panelHeight * 177 / 190 + scaledWidth * 90 / 765;
                int margin = scaledWidth * 31 / 765;
                boardWidth = scaledWidth - scaledWidth * 62 / 765;
            }
        } else {
            int scaledWidth;
            // The landscape board is capped at a width-to-height ratio of 1626 to 1242.
            if (width > height * 1626 / 1242) {
                scaledWidth = height * 1626 / 1242;
            } else {
                scaledWidth = width;
            }
            boardWidth = scaledWidth;
            int margin = scaledWidth * 39 / 996;
            designWidth = 918;
            int top = engine.autoPlay2;
            boardTop = engine.panelHeight * 177 / 190 + top + scaledWidth * 89 / 996;
            int innerWidth = scaledWidth - scaledWidth * 78 / 996;
            boardWidth = innerWidth;
            if (engine.maxStreak - width / 2 - innerWidth / 2 >= engine.panelSize * 7 / 100) {
                boardTop = top + innerWidth * 89 / 996;
            }
        }
        int finalWidth = boardWidth;
        // Centers the board horizontally.
        boardLeft = 0 + (width - finalWidth) / 2;
        // designHeight keeps the board's aspect in design units. Example: board 351 wide and 500
        // high with designWidth 702 gives 1000.
        designHeight = (boardHeight = height - boardTop) * designWidth / finalWidth;
        engine.renderer.resetTransform();
        GameEngine game = GS60_Android_Main.game;
        // 14-bit fixed-point scale from design size to screen size
        int scale = savedStarRes = (int) ((long) (savedStarRes = 32768 / game.counterJ) * ((boardWidth << 14) / designWidth) >> 14);
        // Translation is passed in 14-bit fixed point, hence the shifts by 14.
        game.renderer.translate(boardLeft + ((int) ((long) (game.savedState << 14) * (16384 - scale) >> 14) >> 14) << 14, boardTop << 14);
        Renderer renderer = GS60_Android_Main.game.renderer;
        int rendererScale = savedStarRes;
        renderer.scale(rendererScale, rendererScale);
    }
}

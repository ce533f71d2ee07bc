package com.pellerio.sol5;

class LeaderboardScreen extends Screen {
    public int mode;
    public int yOffset;
    public int selectedIndex2;
    public int bonus;
    public int claimedMask;
    public int adjustedRank;
    public Widget widget;
    public int anchorX2;
    public boolean autoPlay;
    public boolean needsRedraw2;
    public int highlightLimit;
    public boolean enabled;
    ObjectPool cardBuffer = new ObjectPool();
    long[] ownScore = new long[2];
    int[][] counts2;
    int[][][] scoreThresholds;
    int[][] currentTotals;
    int[][] cellWidths;
    int[][] dailyRanks;
    short[][] cardIndex;
    int[][][] currentWorldScores;
    int[][] rankLevels;
    int[][][] cellScores;
    String[][][] codeStrings;
    int[][] tileIds;
    int[][] cardValues;
    int[][] scoreTable;
    public boolean visible;
    public boolean pending;
    public int slotIndex;
    public int comboCount;
    public int activeTab;
    public int pointerX;
    public boolean needsRedraw;
    public int currentState;
    public int statusValue;
    public int depth;
    GameState activeSprite;
    public Screen returnScreen;
    public int dailyFetchTime;
    public int pageIndex;
    public int rowCount;
    public int itemCount;

    public void checkLimit(int val) {
        GameEngine lm = GS60_Android_Main.game;
        // An unchanged value returns early and skips the redraw below.
        if (lm.curState == val) return;
        lm.curState = val;
        // An itemCount of 0 or less means no limit; past the limit the state is forced to 51.
        if (itemCount>0 && val > itemCount) {
            lm.curState = 51;
            lm.limitHit = true;
        }
        if (lm.activeScreen == lm.effectsPlayer) {
            needsRedraw2 = true;
            comboCount = 1;
            adjustedRank = findPlayerIndex(1, autoPlay);
            highlightLimit = adjustedRank;
        }
    }

    public void updateCardLink(int tileDef, int gameId) {
        // The old index is kept so a change can be detected below and the highlight refreshed.
        short oi = cardIndex[gameId][tileDef];
        dailyRanks[gameId][tileDef] = 0;
        cardIndex[gameId][tileDef] = -1;

        // Raises counts2 to at least the last listed cell score.
        if (rankLevels[gameId][tileDef] > 0 && counts2[gameId][tileDef] < cellScores[gameId][tileDef][rankLevels[gameId][tileDef] - 1]) {
            counts2[gameId][tileDef] = cellScores[gameId][tileDef][rankLevels[gameId][tileDef] - 1];
        }
        int v0 = 0; // initial rank (in case no match)
        int lworld = -1;
        for (int sc = 0; sc < rankLevels[gameId][tileDef]; sc++) {
            int nv = cellScores[gameId][tileDef][sc];
            int nworld = currentWorldScores[gameId][tileDef][sc];
            // Entries sharing a world score keep the value of the first entry of that run, so tied
            // players get the same rank.
            if (nworld != lworld) v0 = nv;

            if (GS60_Android_Main.game.playerCode.compareTo(codeStrings[gameId][tileDef]
                    [sc]) == 0) {
                dailyRanks[gameId][tileDef] = v0;
                cardIndex[gameId][tileDef] = (short) sc;
                break;
            }

            lworld = nworld;
        }

        if (mode == 1 && activeTab == gameId && slotIndex == tileDef &&
                oi != cardIndex[gameId][tileDef]) {
            // Only a positive index is kept; 0 or no match both give -1.
            highlightLimit = (cardIndex[activeTab][slotIndex] > 0)
                    ? cardIndex[activeTab][slotIndex] : -1;
            needsRedraw2 = true;
        }

    }

    public void onStart2() {
        prepareState();
        GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
        // Seconds since the epoch, set three minutes back.
        dailyFetchTime = (int) (System.currentTimeMillis() / 1000) - 60 * 3;
        GameEngine game = GS60_Android_Main.game;
        Screen scur = game.activeScreen;
        LeaderboardScreen board = game.leaderboardScreen;
        if (scur != board) {
            if (scur != game.cardRenderer) {
                // The caller is remembered only once, never the card renderer or the effects
                // player in state 0.
                if ((scur != game.effectsPlayer || game.effectsPlayer.state != 0)
                        && scur != board && returnScreen == null) {
                    returnScreen = scur;
                }
            }
            game.switchCanvas(board);
        }
    }

    public void endTurn(boolean networkChecked) {

        // With depth above zero, pending posts are flushed instead of rebuilding the tables.
        if (depth > 0) flushPendingPosts();
        else {
            resolveCodes();
            loadIndexTables();
            needsRedraw = true;
        }
    }

    private static void staticPlaceholder() {}

    private static void staticPlaceholderAlt() {}

    // Finds the first threshold slot the score reaches and turns that slot into the shown value.
    public int getPercentile(int gameId, int tileDef, int score) {
        int slot = 0;
        while (true) {
            // Only 23 thresholds are checked; a score below all of them falls to the last slot.
            if (slot >= 23) {
                slot = 22;
                break;
            }
            if (score >= scoreThresholds[gameId][tileDef][slot]) {
                break;
            }
            slot++;
        }
        // Maps the slot to the shown value: slots 0–4 give 1–5, later slots step by 5 from 10,
        // e.g. slot 7 gives 20 and slot 22 gives 95.
        if (slot < 5) {
            slot++;
        } else {
            slot = (slot - 5) * 5 + 10;
        }
        return slot;
    }

    public void prepareState() {

    }

    public int getLevelValue(int gameIndex) {
        return interpolateStat(currentState, gameIndex, true);
    }

    public int getValue(int itemNum, int state) {

        return interpolateStat(itemNum, state, true);
    }

    public void refreshRenderer() {
        GS60_Android_Main.game.renderer.refresh();

    }

    @Override
    public void onLevelEnd(int which) {
        if (which == 2) {
            int won = GS60_Android_Main.game.pendingDialogId;
        }
    }

}

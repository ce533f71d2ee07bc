package com.pellerio.sol5;

import java.lang.reflect.Array;

/**
 * Holds two parallel sets of leaderboard tables, the stored* fields and the board* fields,
 * allocated with matching shapes. The first index is the mode (0 or 1), the second the board (0 to
 * 16) and the third the entry (0 to 14). promoteOwnEntry reads and writes only the board* set.
 */
class LeaderboardScreen extends InactivityTimer {
    public BitmapTexture bulletImage;
    public int currentState;
    public int pageIndex;
    public BitmapTexture topIconLeft;
    public int startTime;
    public int frameCounter;
    public boolean hasChanged;
    public BitmapTexture topIconRight;
    public int frameTick;
    public int maxTime;
    public boolean isAnimating;
    public boolean pendingReturn;
    public BitmapTexture shadowImage;
    public int ghostTotal;
    public int adjustedRank;
    public boolean canPlay;
    public BitmapTexture highlightBarImage;
    public int animationStartTime;
    public int teamVersion;
    public BitmapTexture welcomeBanner;
    public BitmapTexture closeButtonImage;
    public int itemCount;
    public int rankValue;
    public int currentTime;
    public BitmapTexture highlightBarLeftImage;
    public BitmapTexture digitsImage;
    public int compareIndex;
    public long lastUpdateTime;
    public BitmapTexture pillStrokeImage;
    public BitmapTexture impactFont;
    public int friendCount;
    public int displayState;
    public BitmapTexture worldTitle;
    public BitmapTexture digitsSmallImage;
    public boolean usingEnhancedDailies;
    public BitmapTexture friendsTitle;
    public BitmapTexture teamTitle;
    public BitmapTexture impactFontSmall;
    public BitmapTexture strokeImage;
    public BitmapTexture fillbarFillImage;
    public BitmapTexture fillImage;
    public boolean hasDeck;
    public BitmapTexture pillFillImage;
    public BitmapTexture congratsRangeImage;
    public int rankCount;
    public int currentTiles;
    public BitmapTexture fillbarStrokeImage;
    public int memberCount;
    public int pageAlpha;
    public int cacheSize;
    public int slotCount;
    public int tabTitle;
    public BitmapTexture tabStrokeImage;
    public int fadeY;
    public int selectState;
    public int filterEnabled;
    public BitmapTexture detailsFillImage;
    public int curFriendFilter;
    public int curGhostFilter;
    public int numFriendFilters;
    public BitmapTexture bulletRedImage;
    public int numDecks;
    public int pickIndex;
    public BitmapTexture detailsImage;
    public int lastDealType;
    public int curDeckIndex;
    public BitmapTexture percentTagImage;
    public int displayIndex;
    public int displayCards;
    public int visibleCards;
    public BitmapTexture infoIconImage;
    public int currentSeasonalDecorIndex;
    public int cachedHeight;
    public int cachedTop;
    public int animationStep;
    public BitmapTexture arrowIconImage;
    public int yOffset;
    public int anchorX;
    public int forceNewSort;
    public BitmapTexture facebookButton;
    public int requestedType;
    public int categoryFilter;
    public int maxPlayers;
    public BitmapTexture friendsIcon;
    public boolean hasFilters;
    public int pageSize;
    public int displayStart;
    public BitmapTexture scoreIconLeft;
    public int displayEnd;
    public BitmapTexture frameOutlineStroke;
    public int currentTab;
    public int sessionIndex;
    public int topPadding;
    public int statusHeight;
    public BitmapTexture congratsTagImage;
    public int currentId;
    public int lastHighLevelTime;
    public int animateMessage;
    public int dailyEndTime;
    public BitmapTexture portraitFillImage;
    public int bottomSpace;
    public int listState;
    public int badgeState;
    public boolean hasUserData;
    public BitmapTexture cachedMarker;
    public int stateStartTime;
    public int bottomPadding;
    int lastScreenHeight;
    public BitmapTexture landscapeUserImage;
    public int bodyWidth;
    public int statusNumericHeight;
    public BitmapTexture cachedBadge;
    public BitmapTexture bulletYellowImage;
    public int buttonHeight;
    public int teamCount;
    public BitmapTexture rowFill;
    public BitmapTexture flagFillImage;
    public int pendingTeamCount;
    public boolean initialized;
    public BitmapTexture friendsImage;
    public BitmapTexture highlightGlow;
    public int lastProgress;
    public BitmapTexture congratsImage;
    public BitmapTexture iconShadowImage;
    public int animSubStep;
    public BitmapTexture timerPill;
    public BitmapTexture menuStateBadge;
    public boolean finishPending;
    public int pressDownX;
    public BitmapTexture landscapeGuestImage;
    public BitmapTexture tabFillImage;
    public int pressDownY;
    public BitmapTexture flagStrokeImage;
    public BitmapTexture edittextFillImage;
    public int tapBoxWidth;
    public int dailyStartTime;
    public BitmapTexture bulletGreenImage;
    public BitmapTexture emblemImage;
    public BitmapTexture pendingBg;
    public BitmapTexture cachedImage;
    public boolean contribMode;
    public BitmapTexture dividerImage;
    public BitmapTexture backImage;
    public BitmapTexture pendingTopIcon;
    public BitmapTexture welcomeImage;
    public boolean scrollMode;
    GameState goalDisplayA;
    public BitmapTexture descriptionImageLarge;
    public BitmapTexture rowStroke;
    public int headerHeight;
    GameState goalDisplayB;
    public BitmapTexture scoreDetailFill;
    public BitmapTexture innerFrameStroke;
    public int rank;
    GameState goalDeliverA;
    public BitmapTexture portraitImage;
    public BitmapTexture percentRangeImage;
    public int pressedIndex;
    public boolean hasFriends;
    GameState goalDeliverB;
    public BitmapTexture bulletPurpleImage;
    public BitmapTexture otherInfoIconImage;
    GameState tryState;
    public BitmapTexture detailClose;
    public BitmapTexture digitsLightImage;
    public boolean cursorWantsInput;
    public BitmapTexture motionChargeBackImage;
    public int moveCount;
    public boolean wasVisible;
    public int gameIndex;
    public BitmapTexture descriptionImage;
    public BitmapTexture bulletBlueImage;
    public int topAnchor;
    public int animStep;
    public BitmapTexture smallHeadingBarImage;
    public BitmapTexture placeRibbonN;
    public int buttonGap;
    public BitmapTexture smallPortraitImage;
    public BitmapTexture menuHeadingBarImage;
    public int factPage;
    public BitmapTexture highlightRedImage;
    public BitmapTexture detailsStrokeImage;
    public boolean hasPendingSort;
    public boolean active;
    public boolean isHighLevelFresh;
    public BitmapTexture innerFrameFill;
    public int clearSelIndex;
    public boolean isTeamMode;
    public BitmapTexture congratsBottomImage;
    public int originX;
    public int fadeDelay;
    int[] modeCursor = new int[2];
    ScrollPhysics scroller = new ScrollPhysics();
    byte[] headerBytes = new byte[3];
    int[] statValues = new int[3];
    int[] modeCounts = new int[2];
    long[] modeTimestamps = new long[2];
    int[][] storedBoardScores;
    int[][][] storedBoardHistory;
    int[][] storedBoardRanks;
    int[][] storedBoardFlags;
    int[] storedModeTotals;
    long[][] storedPlayerScores;
    int[][] storedPlayerRanks;
    int[][] storedPlayerIds;
    int[] storedPlayerCounts;
    int[] storedOwnRanks;
    long[] storedOwnScores;
    int[][] storedBoardTimes;
    short[][] storedBoardIcons;
    int[][][] storedEntryScores;
    int[][][] storedDailyStats;
    int[][] storedDailyTotals;
    int[][] storedBoardVersions;
    int[][][] storedEntryTimes;
    String[][][] storedEntryNames;
    short[][][] storedEntryIcons;
    int[][] storedEntryCounts;
    int[][] storedOwnIndexes;
    int[][] storedOwnValues;
    int[][] storedBoardTotals;
    int[][] storedBoardSelections;
    String[][][] storedNameLists;
    short[][][] storedValueLists;
    int[][][] storedScoreLists;
    short[][][] storedFlagLists;
    int[][][] storedDailyLists;
    int[] rivalCounts;
    int[][] rivalScores;
    String[][] rivalNames;
    short[][] rivalIcons;
    int[] challengerCounts;
    int[][] challengerScores;
    String[][] challengerNames;
    short[][] challengerIcons;
    int[][] playerBoardScores;
    int[] playerFlags;
    long[][] playerBoardTimes;
    int[][] playerDailyStats;
    long[] playerTotals;
    int[] playerIcons;
    String[] playerNames;
    long[][] pageScores;
    int[][][] pageBoardValues;
    int[][] pageRanks;
    String[] pageTitles;
    int[] pageSizes;
    int[] pageOffsets;
    int[] boardModeTotals;
    boolean[] boardModeLoaded;
    int[] boardModeCounts;
    int[] boardModeOffsets;
    int[][] boardPlayerRanks;
    long[][] boardPlayerScores;
    int[] boardPlayerCounts;
    int[] boardOwnRanks;
    long[] boardOwnScores;
    int[][] boardPlayerIds;
    int[][][] boardHistory;
    int[][] boardScores;
    int[][] boardDailyTotals;
    int[] boardModeVersions;
    int[][] boardRanks;
    int[][] boardFlags;
    int[][] boardTimes;
    int[][][] boardEntryScores;
    String[][][] boardEntryNames;
    short[][][] boardEntryIcons;
    int[][][] boardEntryTimes;
    int[][][] boardDailyStats;
    short[][] boardIcons;
    int[][] boardVersions;
    int[][] boardTotals;
    int[][] boardEntryCounts;
    int[][] boardSelections;
    int[][] boardOwnValues;
    int[][] boardOwnIndexes;
    short[][][] boardValueLists;
    String[][][] boardNameLists;
    short[][][] boardFlagLists;
    int[][][] boardScoreLists;
    int[][][] boardDailyLists;
    String[] stringPool;
    int[][] statGrid;
    public GameState goalDisplay;
    BitmapTexture[] playerPortraits;
    public ScrollPhysics cardBuffer;
    public ScrollPhysics dragState;
    public ScrollPhysics scrollPhysics;
    public boolean isDirty;
    public boolean needsRedraw;
    public boolean wasRefreshing;
    public boolean goRequestVisible;
    public boolean closing;
    public boolean highlighted;
    public boolean hasPlayBuffers;
    public boolean okQuit;
    public boolean pendingLogout;
    public boolean hasFlagBuffers;
    public boolean disabled;
    public boolean isFinished;
    public boolean showOkQuit;
    public boolean canSelect;
    public boolean enabled;
    public int fadeStart;
    public int originY;
    public int teamId;
    public int savedStatusKey;
    public int animStartTime;
    public String statusText;
    public boolean okQuitPressed;
    public int versionCode;
    public int flash;
    public int eventPhase;
    public int selectedIndex;
    public boolean hasAdsRemoved;
    public int tabAlpha;
    public boolean flushNow;
    public int maxDailyMinis;
    public boolean fadingIn;
    public int slotIndex;
    public int prevIndex;
    public int leftMargin;
    GameState pendingStateA;
    GameState pendingStateB;
    public boolean finished;
    public boolean selectMode;
    public int currentIndex;
    int pendingRequestId;
    public InactivityTimer parent;
    public boolean queued;
    public int worldFetchTime;
    public int friendFetchTime;
    public int dailyFetchTime;
    public int rankFetchTime;
    public boolean started;
    public boolean visible;
    public int teamIndex;
    public int dailyScore;
    public int score;
    public int timeSeconds;
    public boolean isSelected;
    public boolean fadingOut;
    public boolean isReady;
    public int savedTeamKey;
    public PendingRequest pendingRequest;
    public Object syncLock;
    public int animOffset;
    public int miscState;

    public LeaderboardScreen() {
        Class intType = int.class;
        // Array.newInstance with several lengths allocates every level, so int[2][17] here is
        // fully usable at once. Every row starts at 0.
        this.storedBoardScores = (int[][]) Array.newInstance(intType, 2, 17);
        storedBoardHistory = (int[][][]) Array.newInstance(intType, 2, 17, 23);
        storedBoardRanks = (int[][]) Array.newInstance(intType, 2, 17);
        storedBoardFlags = (int[][]) Array.newInstance(intType, 2, 17);
        storedModeTotals = new int[2];
        Class longType = long.class;
        storedPlayerScores = (long[][]) Array.newInstance(longType, 2, 128);
        this.storedPlayerRanks = (int[][]) Array.newInstance(intType, 2, 128);
        storedPlayerIds = (int[][]) Array.newInstance(intType, 2, 128);
        storedPlayerCounts = new int[2];
        storedOwnRanks = new int[2];
        storedOwnScores = new long[2];
        storedBoardTimes = (int[][]) Array.newInstance(intType, 2, 17);
        storedBoardIcons = (short[][]) Array.newInstance(short.class, 2, 17);
        storedEntryScores = (int[][][]) Array.newInstance(intType, 2, 17, 15);
        storedDailyStats = (int[][][]) Array.newInstance(intType, 2, 3, 15);
        storedDailyTotals = (int[][]) Array.newInstance(intType, 3, 15);
        storedBoardVersions = (int[][]) Array.newInstance(intType, 2, 17);
        storedEntryTimes = (int[][][]) Array.newInstance(intType, 2, 17, 15);
        storedEntryNames = (String[][][]) Array.newInstance(String.class, 2, 17, 15);
        storedEntryIcons = (short[][][]) Array.newInstance(short.class, 2, 17, 15);
        storedEntryCounts = (int[][]) Array.newInstance(intType, 2, 17);
        storedOwnIndexes = (int[][]) Array.newInstance(intType, 2, 17);
        storedOwnValues = (int[][]) Array.newInstance(intType, 2, 17);
        storedBoardTotals = (int[][]) Array.newInstance(intType, 2, 17);
        storedBoardSelections = (int[][]) Array.newInstance(intType, 2, 17);
        // With an array element type such as String[].class, only the first two levels exist. Each
        // [mode][board] slot stays null until a list is assigned to it, so these lists must be
        // filled before promoteOwnEntry runs on that board.
        storedNameLists = (String[][][]) Array.newInstance(String[].class, 2, 17);
        Class shortArrayType = short[].class;
        storedValueLists = (short[][][]) Array.newInstance(shortArrayType, 2, 17);
        Class intArrayType = int[].class;
        storedScoreLists = (int[][][]) Array.newInstance(intArrayType, 2, 17);
        storedFlagLists = (short[][][]) Array.newInstance(shortArrayType, 2, 17);
        // Three daily lists per mode. promoteOwnEntry swaps exactly these three when it moves an
        // entry on board 0.
        storedDailyLists = (int[][][]) Array.newInstance(intArrayType, 2, 3);
        rivalCounts = new int[128];
        rivalScores = (int[][]) Array.newInstance(intType, 128, 5);
        rivalNames = (String[][]) Array.newInstance(String.class, 128, 5);
        rivalIcons = (short[][]) Array.newInstance(short.class, 128, 5);
        challengerCounts = new int[128];
        challengerScores = (int[][]) Array.newInstance(intType, 128, 5);
        challengerNames = (String[][]) Array.newInstance(String.class, 128, 5);
        challengerIcons = (short[][]) Array.newInstance(short.class, 128, 5);
        // One row per player (128) with one column per board (17), matching the board dimension
        // used elsewhere.
        playerBoardScores = (int[][]) Array.newInstance(intType, 128, 17);
        playerFlags = new int[128];
        playerBoardTimes = (long[][]) Array.newInstance(longType, 128, 17);
        // Here the stat comes first and the player second (3 by 128), the reverse of the other
        // per-player tables.
        playerDailyStats = (int[][]) Array.newInstance(intType, 3, 128);
        playerTotals = new long[128];
        playerIcons = new int[128];
        playerNames = new String[128];
        // Five pages of up to 128 rows each. Each row holds one value per board in
        // pageBoardValues.
        pageScores = (long[][]) Array.newInstance(longType, 5, 128);
        pageBoardValues = (int[][][]) Array.newInstance(intType, 5, 128, 17);
        pageRanks = (int[][]) Array.newInstance(intType, 5, 128);
        pageTitles = new String[5];
        pageSizes = new int[5];
        pageOffsets = new int[5];
        boardModeTotals = new int[2];
        boardModeLoaded = new boolean[2];
        boardModeCounts = new int[2];
        boardModeOffsets = new int[2];
        this.boardPlayerRanks = (int[][]) Array.newInstance(intType, 2, 128);
        boardPlayerScores = (long[][]) Array.newInstance(longType, 2, 128);
        boardPlayerCounts = new int[2];
        boardOwnRanks = new int[2];
        boardOwnScores = new long[2];
        boardPlayerIds = (int[][]) Array.newInstance(intType, 2, 128);
        boardHistory = (int[][][]) Array.newInstance(intType, 2, 17, 23);
        boardScores = (int[][]) Array.newInstance(intType, 2, 17);
        boardDailyTotals = (int[][]) Array.newInstance(intType, 2, 3);
        boardModeVersions = new int[2];
        boardRanks = (int[][]) Array.newInstance(intType, 2, 17);
        boardFlags = (int[][]) Array.newInstance(intType, 2, 17);
        boardTimes = (int[][]) Array.newInstance(intType, 2, 17);
        boardEntryScores = (int[][][]) Array.newInstance(intType, 2, 17, 15);
        boardEntryNames = (String[][][]) Array.newInstance(String.class, 2, 17, 15);
        boardEntryIcons = (short[][][]) Array.newInstance(short.class, 2, 17, 15);
        boardEntryTimes = (int[][][]) Array.newInstance(intType, 2, 17, 15);
        boardDailyStats = (int[][][]) Array.newInstance(intType, 2, 3, 15);
        boardIcons = (short[][]) Array.newInstance(short.class, 2, 17);
        boardVersions = (int[][]) Array.newInstance(intType, 2, 17);
        boardTotals = (int[][]) Array.newInstance(intType, 2, 17);
        boardEntryCounts = (int[][]) Array.newInstance(intType, 2, 17);
        boardSelections = (int[][]) Array.newInstance(intType, 2, 17);
        boardOwnValues = (int[][]) Array.newInstance(intType, 2, 17);
        boardOwnIndexes = (int[][]) Array.newInstance(intType, 2, 17);
        boardValueLists = (short[][][]) Array.newInstance(shortArrayType, 2, 17);
        boardNameLists = (String[][][]) Array.newInstance(String[].class, 2, 17);
        boardFlagLists = (short[][][]) Array.newInstance(shortArrayType, 2, 17);
        boardScoreLists = (int[][][]) Array.newInstance(intArrayType, 2, 17);
        boardDailyLists = (int[][][]) Array.newInstance(intArrayType, 2, 3);
        stringPool = new String[2048];
        statGrid = (int[][]) Array.newInstance(intType, 3, 44);
        this.goalDisplay = new GameState();
        playerPortraits = new BitmapTexture[128];
        cardBuffer = new ScrollPhysics();
        dragState = new ScrollPhysics();
        scrollPhysics = new ScrollPhysics();
        isDirty = true;
        needsRedraw = true;
        wasRefreshing = false;
        goRequestVisible = false;
        closing = false;
        highlighted = false;
        this.hasPlayBuffers = false;
        okQuit = false;
        pendingLogout = false;
        hasFlagBuffers = false;
        disabled = false;
        isFinished = false;
        showOkQuit = false;
        canSelect = true;
        enabled = true;
        fadeStart = 0;
        originY = 0;
        teamId = 0;
        savedStatusKey = 0;
        animStartTime = 0;
        statusText = null;
        okQuitPressed = false;
        // Both calls come after every array above has been allocated. Any field assigned later in
        // this constructor overrides what these calls set.
        clearBoards();
        clearState();
        versionCode = 0;
        flash = 0;
        eventPhase = 0;
        selectedIndex = -1;
        hasAdsRemoved = false;
        tabAlpha = 0;
        flushNow = true;
        maxDailyMinis = 0;
        fadingIn = false;
        slotIndex = 0;
        prevIndex = -1;
        leftMargin = 0;
        pendingStateA = null;
        pendingStateB = null;
        finished = false;
        selectMode = false;
        currentIndex = -1;
        pendingRequestId = -1;
        parent = null;
        queued = false;
        // start three minutes in the past
        int now = (int) (System.currentTimeMillis() / 1000L) - 180;
        worldFetchTime = now;
        friendFetchTime = now;
        dailyFetchTime = now;
        rankFetchTime = now;
        // Writes shared state on the main instance, so it must already exist when this screen is
        // built. Building a new screen also resets that status to 0.
        GS60_Android_Main.instance.leaderboardStatus = 0;
        started = false;
        visible = true;
        teamIndex = 0;
        dailyScore = 0;
        score = 0;
        timeSeconds = 0;
        isSelected = false;
        fadingOut = false;
        isReady = false;
        savedTeamKey = 0;
        pendingRequest = null;
        // This runs after clearBoards and clearState, so these values win over anything those
        // calls set. The icons and selections of the stored set are set to -1 rather than left at
        // Java's default 0.
        for (int side = 0; side < 2; side++) {
            for (int board = 0; board < 17; board++) {
                boardVersions[side][board] = 0;
                for (int entry = 0; entry < 15; entry++) {
                    boardEntryNames[side][board][entry] = null;
                }
                storedBoardIcons[side][board] = -1;
                storedBoardSelections[side][board] = -1;
            }
        }
        for (int player = 0; player < 128; player++) {
            for (int slot = 0; slot < 5; slot++) {
                rivalNames[player][slot] = null;
                challengerNames[player][slot] = null;
            }
            playerNames[player] = null;
        }
        // Only the first 128 of the 2048 pool slots are touched. The rest are already null from
        // allocation.
        for (int index = 0; index < 128; index++) {
            stringPool[index] = null;
        }
        for (int page = 0; page < 5; page++) {
            pageTitles[page] = null;
        }
        syncLock = new Object();
        animOffset = 0;
        miscState = 0;
    }

    // Moves the player's own entry above earlier entries with the same score,
    // then records its index and value for the board.
    public void promoteOwnEntry(int board, int mode) {
        // Reset first, so a player who is not on the board ends with index 0 and value 0. Because
        // the index is 0, the swap loop below does not run for such a player.
        int[] ownValues = boardOwnValues[mode];
        int index = 0;
        ownValues[board] = 0;
        boardOwnIndexes[mode][board] = 0;
        for (int entry = 0; entry < boardEntryCounts[mode][board]; entry++) {
            // String.compareTo throws a NullPointerException on a null argument. Every name below
            // the entry count must therefore be set, and playerName must not be null. Only the
            // first matching entry is taken.
            if (GS60_Android_Main.instance.playerName.compareTo(boardNameLists[mode][board][entry]) == 0) {
                boardOwnIndexes[mode][board] = entry;
                break;
            }
        }
        // Walks the player's entry upward one step per pass. After each swap the entry sits at
        // above, and the next pass continues from there.
        for (int entry = boardOwnIndexes[mode][board]; entry > 0; entry--) {
            // Only the run of equal scores directly above the entry is crossed. For example, with
            // scores [90, 70, 70, 70] and the player at 3, the entry moves to 1 and stops because
            // 90 differs from 70.
            int[] scores = boardScoreLists[mode][board];
            int above = entry - 1;
            if (scores[above] != scores[entry]) {
                break;
            }
            // The player's name is copied out before its slot is overwritten. A null name above
            // becomes an empty string after the swap.
            String name = boardNameLists[mode][board][entry];
            String ownName = name == null ? new String("") : new String(name);
            String[][][] names = boardNameLists;
            names[mode][board][entry] = null;
            String[] entryNames = names[mode][board];
            String aboveName = entryNames[above];
            entryNames[entry] = aboveName == null ? new String("") : new String(aboveName);
            names[mode][board][above] = null;
            names[mode][board][above] = new String(ownName);
            // Values move with the names, and so do the daily stats on board 0. The score list is
            // not swapped, since both scores are equal by the check above.
            short[] values = boardValueLists[mode][board];
            short value = values[entry];
            values[entry] = values[above];
            values[above] = value;
            // Only board 0 carries the three daily lists. They are swapped so each daily value
            // stays aligned with its entry, which means those lists must be longer than the
            // highest entry index used.
            if (board == 0) {
                int[][] dailyLists = boardDailyLists[mode];
                int[] firstStats = dailyLists[0];
                int firstValue = firstStats[entry];
                firstStats[entry] = firstStats[above];
                firstStats[above] = firstValue;
                int[] secondStats = dailyLists[1];
                int secondValue = secondStats[entry];
                secondStats[entry] = secondStats[above];
                secondStats[above] = secondValue;
                int[] thirdStats = dailyLists[2];
                int thirdValue = thirdStats[entry];
                thirdStats[entry] = thirdStats[above];
                thirdStats[above] = thirdValue;
            }
        }
        // Scans again from 0 to find the entry at its new position. It only ever moved earlier, so
        // it is still the first match. The short value is widened to int. If no name matches, the
        // index and value both stay 0, and this cannot be told apart from a real entry at index 0
        // with value 0.
        for (; index < boardEntryCounts[mode][board]; index++) {
            if (GS60_Android_Main.instance.playerName.compareTo(boardNameLists[mode][board][index]) == 0) {
                boardOwnValues[mode][board] = boardValueLists[mode][board][index];
                boardOwnIndexes[mode][board] = index;
                break;
            }
        }
    }
}

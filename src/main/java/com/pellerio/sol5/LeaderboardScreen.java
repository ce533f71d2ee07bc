package com.pellerio.sol5;

import android.os.SystemClock;

import callbacks.Callback;

import java.lang.reflect.Array;

/**
 * Holds two parallel sets of leaderboard tables, the stored* fields and the board* fields,
 * allocated with matching shapes. The first index is the mode (0 or 1), the second the board (0 to
 * 16) and the third the entry (0 to 14). promoteOwnEntry reads and writes only the board* set.
 */
class LeaderboardScreen extends Screen {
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
    Animation goalDisplayA;
    public BitmapTexture descriptionImageLarge;
    public BitmapTexture rowStroke;
    public int headerHeight;
    Animation goalDisplayB;
    public BitmapTexture scoreDetailFill;
    public BitmapTexture innerFrameStroke;
    public int rank;
    Animation goalDeliverA;
    public BitmapTexture portraitImage;
    public BitmapTexture percentRangeImage;
    public int pressedIndex;
    public boolean hasFriends;
    Animation goalDeliverB;
    public BitmapTexture bulletPurpleImage;
    public BitmapTexture otherInfoIconImage;
    Animation tryState;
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
    public Animation goalDisplay;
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
    Animation pendingStateA;
    Animation pendingStateB;
    public boolean finished;
    public boolean selectMode;
    public int currentIndex;
    int pendingRequestId;
    public Screen parent;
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
    public Object syncLock;
    public int animOffset;
    public int miscState;

    /**
     * The boards, lists and tables the reply parsers fill and the screens draw: [side][board]
     * (2 x 17), per-row tables of up to 128 rows; lists rebuilt by a reply replace their slot.
     */
    void allocateBoards() {
        // the rank ribbon instance that drawRankRibbon attaches to leaderboard_rank_ribbons
        board = new Animation();
        activePlayCounts = new int[128];
        allPlayCounts = new int[128];
        dailyScores = new long[2][128];
        tileIds = new int[2][128];
        dailyRankOf = new int[128];
        dailyIndex = new int[128];
        slotTimes = new long[128];
        rankLevels = new int[2][17];
        codeStrings = new String[2][17][128];
        codeValues = new short[2][17][128];
        altNameCounts = new int[2][17];
        altNames = new String[2][17][128];
        altFlags = new short[2][17][128];
        bucketNames = new String[128][5];
        bucketIndex = new short[128][5];
        altLabels = new String[128][5];
        altLabelValues = new short[128][5];
        rankScores = new int[128][17];
        plrCounts = new int[128];
        rankScoreLong = new long[128][17];
        scoreLong = new long[5][128];
        scoreDiv = new int[5][128];
        higherCount = new int[5];
        seriesValuesB = new int[5];
        rankTable = new int[128][128];
        altScores2 = new long[2][128];
        cellOrder = new int[128];
        altSortCounts = new int[128];
        timeOfTeam = new long[128];
        altScoreValues = new int[2][128];
        thresholds = new int[2][128][23];
        memberSeen = new int[128][17];
        remoteTimes = new int[128][128];
        keyValues = new int[2][128][128];
        altCodeStrings = new String[2][17][128];
        altCodeValues = new short[2][17][128];
        keyLevels = new int[2][128][128];
        bestIdx = new short[128][128];
        entryCounts = new int[2][17];
        pastScores = new int[128][17];
        altEntryCounts = new int[2][17];
        altEntryKeys = new String[2][17][128];
        altEntrySprites = new short[2][17][128];
        keyPool = new String[511];
        levelPlayerCounts = new int[128][128];
        graphScores = new int[2][128][23];
        userLevelScores = new int[2][17];
        userLevelPercentiles = new int[2][17];
        levelCount = 17; // the 17 boards: Daily 3 and one a game (ghost pairs name them 1..17)
        tileScores = new long[2][128];
        teamRanks = new int[2];
        teamTotalScores = new long[2];
        userLevelRanks = new int[128][128];
        neighborScores = new int[2][128][128];
        ghostData = new int[2][3][128];
        ghostBuffer = new int[3][128];
        neighborCounts = new int[2][17];
        neighborRanks = new int[2][128][128];
        neighborNames = new String[2][17][15];
        levelEntryCounts = new int[2][17];
        levelArchiveCounts = new int[2][17];
        levelGhostScores = new int[2][17];
        archiveNames = new String[2][17][128];
        archiveFlags = new short[2][17][128];
        archiveScores = new int[2][17][128];
        archiveRanks = new short[2][17][128];
        archiveTotals = new int[2][3][128];
        teamMemberCounts = new int[2];
        friendTileIds = new int[128][128];
        levelFactCounts = new int[2][17];
        teamMembership = new int[2];
        historyCounts = new int[2][17];
        historyRanks = new short[2][17][128];
        historyNames = new String[2][17][128];
        historyFlags = new short[2][17][128];
        historyScores = new int[2][17][128];
        historyTotals = new int[2][3][128];
        rankingTable = new int[128][128];
        currentSizes = new int[2][17];
        blockSizes = new int[2];
        cellScores = new int[2][128][128];
        memberVersions = new int[128][17];
        currentTotals = new int[2][128];
        cardValues = new int[128][17];
        altScores = new int[2][17][128];
        altRanks = new short[2][128][128];
        altDetails = new int[2][3][128];
        currentPercents = new int[2][17];
        friendScores = new int[2][128];
        friendFlags = new short[2][128][128];
        friendScoreExtra = new int[2][128][128];
        friendGhostExtra = new int[2][3][128];
        counts3 = new int[128][128];
        pastCounts = new int[128][128];
        topScores = new int[2][128][128];
        topGameScores = new int[2][3][128];
        topRanks = new int[2][128][128];
        topNames = new String[2][128][128];
        topAvatars = new short[2][128][128];
        nearNames = new String[2][128][128];
        nearAvatars = new short[2][128][128];
        nearScores = new int[2][128][128];
        nearRanks = new short[2][128][128];
        nearGameScores = new int[2][3][128];
        expandedRows = new int[2];
        friendTopScores = new int[2][128][128];
        friendTopNames = new String[2][128][128];
        friendTopAvatars = new short[2][128][128];
        friendTopRanks = new int[2][128][128];
        friendTopGameScores = new int[2][3][128];
        friendNearRanks = new short[2][128][128];
        friendNearNames = new String[2][128][128];
        friendNearAvatars = new short[2][128][128];
        friendNearScores = new int[2][128][128];
        friendNearGameScores = new int[2][3][128];
        comboIndexes = new int[128][17];
        moveCounts2 = new int[128];
        cellWidths = new int[2][128];
        percentileData = new int[2][17][23];
        trophyCount = new int[128];
        trophyDat = new int[128][5];
        trophyString = new String[128][5];
        trophyLevel = new short[128][5];
        timeOccurred = new int[128];
        stateRank = new int[2][128];
        stateValue = new long[2][128];
        topStateID = new int[2];
        stateID_Dat = new int[2][128];
        stateCount = new int[2];
        objectSync = new Object();
        counts2 = new int[128][17];
        bucketSlots = new int[128][5];
        lastContribValues = new int[128][5];
        cumulativeScores = new int[3][128];
        bestScores = new long[128];
        bestRanks = new int[128];
        bestDates = new String[128];
        stateStats = new int[5][128][17];
        axisLabels = new String[5];
        rosterCounts = new int[2];
        challengeScores = new int[128][128];
        playCounts = new int[128][128];
        challengeRanks = new int[128][128];
        overallScores = new int[128][128];
        overallRanks = new int[128][128];
        currentWorldScores = new int[2][128][128];
        currentGhostScores = new int[2][3][128];
        pastPercents = new int[128][128];
        ghostDetails = new int[2][3][128];
        hasLocalScores = new boolean[128];
        onlineGhostCounts = new int[128][128];
        onlineScores = new int[128][17];
        ghostValues = new int[128][3];
        scoredLevelCount = new int[128];
        scoredLevels = new int[128][128];
        levelRanks = new int[128][128];
        leaderboardScores = new int[2][17][128];
        leaderboardNames = new String[2][17][128];
        leaderboardPositions = new int[2][17][128];
        leaderboardGhosts = new int[2][3][128];
        leaderboardSizes = new int[128][17];
        globalPlayerIds = new int[128][128];
        friendCounts = new int[128][128];
        teamPlayerIds = new int[128][128];
        memberCounts = new int[128];
        memberValues = new int[128][128];
        dailyRanks = new int[128][128];
        cardIndex = new short[128][5];
        // the team card draws the flags loadTeamIcon loads
        teamFlags = flagImages;
        teamValues = new int[2];
        hasScores = new boolean[128];
        flagBits = new int[2];
        modes = new short[2][17][128];
    }

    public LeaderboardScreen() {
        allocateBoards();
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
        colorTable = (int[][]) Array.newInstance(intType, 3, 44);
        this.goalDisplay = new Animation();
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
        GS60_Android_Main.game.leaderboardStatus = 0;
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
            if (GS60_Android_Main.game.playerName.compareTo(boardNameLists[mode][board][entry]) == 0) {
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
            if (GS60_Android_Main.game.playerName.compareTo(boardNameLists[mode][board][index]) == 0) {
                boardOwnValues[mode][board] = boardValueLists[mode][board][index];
                boardOwnIndexes[mode][board] = index;
                break;
            }
        }
    }

    /**
     * Leaderboard state for two board sets (t = 0 and 1) of up to 17 boards each. It also builds
     * request query parameters.
     */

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
    public boolean configured;
    public int showMenu;
    public boolean noEntries;
    public int selectedIndex2;
    public long timestamp;
    public int topIndex;
    public int contentWidth;
    public boolean flagAction;
    public BitmapTexture headerImage;
    public BitmapTexture arrowImage;
    public int pageNumber;
    public boolean dirty2;
    int[] seriesValuesA = new int[2];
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
    BitmapTexture[] flagImages = new BitmapTexture[128];
    public boolean dailyScoreDirty;
    public boolean blocked;
    public boolean blocked2;
    public boolean active2;
    public boolean active4;
    public boolean friendSyncPending;
    public boolean loading;
    /**
     * The number of used keyPool slots. resolveNames never raises it past 511.
     */
    public int depth;
    public int maxEntries;
    Widget primaryWidget;
    Widget secondaryWidget;
    public Screen pendingScreen;
    public int highlightRank;
    public int lastRequestTime;
    public int finishCount;
    public JsonNode stringTable;

    // Resolves numeric id strings to short values; unresolved ids are added to keyPool once.
    public void resolveNames(boolean resolveRemote) {
        if (GS60_Android_Main.game.animator.isActive()) {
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
                                        (short)GS60_Android_Main.game.animator.indexOfFriendId(altCodeStrings[t][fbi][i]);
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
                                        (short)GS60_Android_Main.game.animator.indexOfFriendId(altEntryKeys[t][fbi][i]);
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
                                            (short)GS60_Android_Main.game.animator.indexOfFriendId(altLabels[i][j]);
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
                                        (short)GS60_Android_Main.game.animator.indexOfFriendId(codeStrings[t][fbi][i]);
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
                                        (short)GS60_Android_Main.game.animator.indexOfFriendId(altNames[t][fbi][i]);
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
                                            (short)GS60_Android_Main.game.animator.indexOfFriendId(bucketNames[i][j]);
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
        if (GS60_Android_Main.game.animator.getLoginState() == 1) {
            sb.append("&friend_list=");
            for (i = 0; i < GS60_Android_Main.game.animator.getFriendCount(); i++) {
                if (i > 0)
                    sb.append(",");
                sb.append(GS60_Android_Main.game.animator.getFriendId(1, i));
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
                sb.append(stringTable.getChild("TeamNames").getChildAt(GS60_Android_Main.game.curState).asString());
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
                GS60_Android_Main.game.inputState.appendString(sb, t, 0, score_type);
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
        if (showMenu == 0 && GS60_Android_Main.game.teamScreen.backIndex == 0) {
            // The team is one of the list (1..itemCount, as findRank and drawTeamPanel need): with
            // no team list yet (no team.bin, no reply that carried it) the board shows no details.
            if (finishCount  > 0 && finishCount <= itemCount) {
                drawLeaderboard();
                if (GS60_Android_Main.game.gameState.isBannerShowing())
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
        if (GS60_Android_Main.game.boardState.versionCode > VERSION_THRESHOLD || (GS60_Android_Main.game.boardState.disabled == true)) {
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

                    GS60_Android_Main.game.pauseMenu.dismissPause();
                    GS60_Android_Main.game.saveGame(true);
                    GS60_Android_Main.game.homeScreen.inputLocked = true;
                    flagAction = false;
                    GS60_Android_Main.game.homeScreen.hintState = (int)SystemClock.uptimeMillis();

                    updateSummary();
                } else {
                    if (actionType == ACTION_NEXT) {
                        if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.teamScreen)
                        {
                            pendingRequestId = GS60_Android_Main.game.teamScreen.backIndex;
                        }
                    } else if (actionType == ACTION_SKIP) {
                        flagAction = true;
                    }

                    updateSummary();
                    onStart2();
                }
            } else {
                isDirty = true;
                // The context is only changed when not active. It is 7 when getNetworkType returns
                // 0 and 8 otherwise.
                if ( active == false) {
                    if (HttpConnector.getNetworkType() == 0) {
                        GS60_Android_Main.game.contextState.setState(7);
                        GS60_Android_Main.game.contextState.mode = 1;
                    } else {
                        GS60_Android_Main.game.contextState.setState(8);
                        GS60_Android_Main.game.contextState.mode = 1;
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

        if (!GS60_Android_Main.game.animator.isActive()) {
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

    // Percentiles, neighbour lists, team facts, team-screen entry, animation loading and layout.

    public int savedStarRes;
    public int lastTeamScore;
    public int lastScoreCategory;
    public int lastRankingId;
    public int lastCardScore;
    public int selectedRow;
    public boolean allowDrawUpdate;
    public int scrollPosition;
    public int scrollTarget;
    public int highlightRow;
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
    public int listOffset;
    public boolean needsLayout;
    public boolean needsRefresh;
    public int scrollOffset;
    public int scrollSpeed;
    public int userRowIndex;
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
    public int currentTeam;
    public int previousRankingRow;
    public int listScroll;
    public int pageCount;
    public int entryCount;
    public boolean touchActive;
    public boolean dragging;
    public int touchY;
    public int animFrame;

    public int getPercentile(int team, int level) {
        int playerCount = levelPlayerCounts[team][level];
        int percentile;
        if (GS60_Android_Main.game.animator.isLoggedIn() && playerCount > 0 && userLevelRanks[team][level] > 0) {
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
        percentile = getPercentile(team, level, userLevelScores[team][level]);
        return percentile;
    }

    public void updateSummary() {
        maxRank = entryCount;
        bestSlotIndex = -1;
        curScore = 100;
        bestGhostIndex = -1;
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
                            // bestSlotIndex and bestGhostIndex encode team * 17 + level.
                            bestSlotIndex = team * 17 + level;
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
                        bestGhostIndex = team * 17 + level;
                        curGhost = ghostScore;
                        bestGhost = ghostScore;
                    }
                }
            }
        }
        rankMissing = false;
        // With no scored level the index falls back to 0, and rankMissing tells callers the value
        // is not real.
        if (bestSlotIndex == -1) {
            bestSlotIndex = 0;
            rankMissing = true;
        }
        if (bestGhostIndex == -1) {
            bestGhostIndex = 0;
            rankMissing = true;
        }
        int previousCategory = lastScoreCategory;
        int rankIndex = bestSlotIndex;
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
        if (lastTeamScore != bestPercentile || (0xffff & previousCardScore >> 16) != bestGhost || (previousCardScore & 0xffff) != bestGhostIndex + 1
                || GS60_Android_Main.game.localUserId != (previousRankingId & 0xffff)
                || (previousRankingId >> 16 & 0xffff) != bestTeamRank) {
            allowDrawUpdate = true;
        }
        lastTeamScore = bestPercentile;
        lastScoreCategory = rankTeam << 16 | rankLevel;
        lastRankingId = GS60_Android_Main.game.localUserId | bestTeamRank << 16;
        // Low half holds curGhostRank + 1 and high half holds bestGhost.
        lastCardScore = bestGhostIndex + 1 | bestGhost << 16;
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

    public void enterTeamScreen(int mode, int team) {
        needsLayout = true;
        needsRefresh = true;
        scrollOffset = 0;
        scrollSpeed = 0;
        listScroll = 0;
        GameEngine engine = GS60_Android_Main.game;
        // When the team screen is already showing, only the scroll and refresh state above are
        // reset.
        if (engine.activeScreen != engine.teamScreen) {
            GameEngine game = GS60_Android_Main.game;
            Screen current = game.activeScreen;
            // After an ended game session, leaving the team screen goes to the menu instead of
            // back to the game screen.
            if (current == game.homeScreen && game.isAfterGame) {
                game.teamScreen.backScreen = game.dialogData;
            } else {
                game.teamScreen.backScreen = current;
            }
            // -1 picks the first team the user belongs to, in mode 1. If there is none, or the
            // user is not signed in, it falls back to team 1 in mode 0.
            if (mode == -1) {
                game.teamScreen.backIndex = -1;
                if (game.animator.isLoggedIn()) {
                    for (int teamIndex = 0; teamIndex < 2; teamIndex++) {
                        if (teamMembership[teamIndex] > 0) {
                            currentTeam = teamIndex;
                            GS60_Android_Main.game.teamScreen.backIndex = 1;
                            break;
                        }
                    }
                }
            } else {
                game.teamScreen.backIndex = mode;
                currentTeam = team;
            }
            GameScreen2 teamScreen = GS60_Android_Main.game.teamScreen;
            if (teamScreen.backIndex == -1) {
                currentTeam = 1;
                teamScreen.backIndex = 0;
            }
            selectTab(teamScreen.backIndex, true);
            needsRefresh = true;
            if (GS60_Android_Main.game.teamScreen.backIndex == 0) {
                // Only mode 0 locates the user's row, and it searches the friend list.
                userRowIndex = findUserRow(currentTeam, true);
            } else {
                userRowIndex = -1;
            }
            GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
            GameEngine pushing = GS60_Android_Main.game;
            pushing.switchCanvas(pushing.teamScreen);
            GS60_Android_Main.game.animator.isLoggedIn();
            int selectedMode = GS60_Android_Main.game.teamScreen.backIndex;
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
                return engine.interpolate(table[row][column], table[previousRankingRow][column], (int) engine.fixedRatio(elapsed, 200), false, false);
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
        return stringTable.hasChild("TeamAdditionalFacts") && stringTable.getChild("TeamAdditionalFacts").asInt() > index
                ? 1 + stringTable.getChild("TeamAdditionalFacts").getChildAt(index).asInt() : 1;
    }

    public void loadLeaderboardAnims() {
        // Guarded so the files are loaded and looked up only once.
        if (!hasPlayBuffers) {
            GS60_Android_Main.game.achievements.loadSprite("/leaderboard__worldwide_globe.anm", 12, 0);
            GS60_Android_Main.game.achievements.loadSprite("/leaderboard__friends_bird.anm", 13, 0);
            currentStateAnim = GS60_Android_Main.game.achievements.create("leaderboard__worldwide_globe");
            activeSprite = GS60_Android_Main.game.achievements.create("leaderboard__friends_bird");
            hasPlayBuffers = true;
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
        if (!hasFlagBuffers) {
            GS60_Android_Main.game.achievements.loadSprite("/team_details.anm", 14, 0);
            GameEngine engine = GS60_Android_Main.game;
            int height = engine.screenHeight;
            int width = engine.screenWidth;
            // aspect ratio in 14-bit fixed point; 22937 is about 1.4
            if ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937) {
                engine.achievements.loadSprite("/team_details_tablet.anm", 14, 0);
            } else {
                engine.achievements.loadSprite("/team_details_phone.anm", 14, 0);
            }
            allTimeBestAnim = GS60_Android_Main.game.achievements.create("team_details__all_time_best");
            favoriteGamesIcon = GS60_Android_Main.game.achievements.create("team_details__score_by_game");
            flagBufferA = GS60_Android_Main.game.achievements.create("team_details__team_score_and_fact");
            allTimeBestIcon = GS60_Android_Main.game.achievements.create("team_details__team_totals_graph");
            adjustedRankIcon = GS60_Android_Main.game.achievements.create("team_details__top_contributors");
            GS60_Android_Main.game.achievements.setAnimationByName(allTimeBestAnim, "display");
            GS60_Android_Main.game.achievements.setAnimationByName(favoriteGamesIcon, "display");
            GS60_Android_Main.game.achievements.setAnimationByName(flagBufferA, "display");
            GS60_Android_Main.game.achievements.setAnimationByName(allTimeBestIcon, "display");
            GS60_Android_Main.game.achievements.setAnimationByName(adjustedRankIcon, "display");
            hasFlagBuffers = true;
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
            if (GS60_Android_Main.game.readSection(countKey, data, dataLength, valueBuffer, -1)) {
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
                            GS60_Android_Main.game.findMarker(ghostKey, entry * 3 + part, data, dataLength, valueBuffer, -1);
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
                GS60_Android_Main.game.findMarker(leaderboardKey, 0, data, dataLength, valueBuffer, -1);
                int firstRank = GS60_Android_Main.game.parseInt(valueBuffer, 0);
                for (int entry = 0; entry < count; entry++) {
                    nameBuffer.setLength(0);
                    GameEngine engine = GS60_Android_Main.game;
                    int offset = entry * 2;
                    engine.findMarker(leaderboardKey, offset + 1, data, dataLength, nameBuffer, -1);
                    String name = nameBuffer.toString();
                    valueBuffer.setLength(0);
                    GS60_Android_Main.game.findMarker(leaderboardKey, offset + 2, data, dataLength, valueBuffer, -1);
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
        // the window and its frame (drawScoreWindow, drawFrame) read the design size under these names
        baseHeight = designWidth;
        panelHeight = designHeight;
        engine.renderer.pushMatrix();
        GameEngine game = GS60_Android_Main.game;
        // 14-bit fixed-point scale from design size to screen size (the board scale the window reads)
        int scale = this.scale = savedStarRes = (int) ((long) (savedStarRes = 32768 / game.counterJ) * ((boardWidth << 14) / designWidth) >> 14);
        // the list and the team panels read the same board scale under these names
        displayScale = offsetScale = scale;
        // Translation is passed in 14-bit fixed point, hence the shifts by 14.
        game.renderer.translate(boardLeft + ((int) ((long) (game.savedState << 14) * (16384 - scale) >> 14) >> 14) << 14, boardTop << 14);
        Renderer renderer = GS60_Android_Main.game.renderer;
        int rendererScale = savedStarRes;
        renderer.scale(rendererScale, rendererScale);
    }

    // Friends and teams parsing; welcome-window layout.

    static final int GRID_SIZE = 17;
    static final int VERSION_THRESHOLD = 72613888;
    static final int SIDE_COUNT = 2;
    public int originX2;
    public int gameMode;
    public int bestRankIndex;
    public int teamScore;
    public int sidePadding;
    public int contentHeight;
    public int animStartTime2;
    public int hoverIndex;
    public int scaleFactor;
    public boolean animating2;
    public BitmapTexture backgroundImage;
    public BitmapTexture groundImage;
    public int blurRadius;
    public boolean autoPlay;
    public boolean needsRedraw2;
    public boolean loaded;
    public boolean fetching;
    public int scaledImageHeight;
    public int scaledImageWidth;
    int[][] currentSizes;
    int[] blockSizes;
    int[][][] cellScores;
    int[][] memberVersions;
    int[][] currentTotals;
    int[][] cardValues;
    int[][][] altScores;
    short[][][] altRanks;
    int[][][] altDetails;
    int[][] currentPercents;
    int[] memberTotal;
    int[][] friendScores;
    short[][][] friendFlags;
    int[][][] friendScoreExtra;
    int[][][] friendGhostExtra;
    public boolean dirty;
    public boolean isDirty2;
    public boolean syncing;
    public boolean hasCombo;
    public int fadeAlpha;
    public int pointerX;
    public boolean isActive;

    public void loadFriends(int side, boolean friends, int lastIndex, byte[] data, int offset) {
    	StringBuffer cmdKey = new StringBuffer(1024);
    	StringBuffer value = new StringBuffer(1024);

        // friend character
        int c = 'D';

        if (side != 0) {
        	c = 'W';
        }

        // -1 loads every slot, otherwise only the given one
        int start = lastIndex == -1 ? 1 : lastIndex;
        if (lastIndex == -1) lastIndex = GRID_SIZE;

        // Keys use 1-based slot numbers while the arrays are 0-based, hence i - 1 throughout;
        // start must be taken before lastIndex is replaced above.
        for (int i = start; i <= lastIndex; i++) {
        	cmdKey.setLength(0);
        	cmdKey.append("real_friend_count_");
        	cmdKey.append((char) c);
        	cmdKey.append(i);
        	if (friends) {
                // Counts and totals are cleared first, so a slot absent from data reads as empty
                // instead of keeping values from an earlier load.
                altEntryCounts[side][i - 1] = 0;
                friendScores[side][i - 1] = 0;
            } else {
                altNameCounts[side][i - 1] = 0;
                currentTotals[side][i - 1] = 0;
            }
        	value.setLength(0);
			boolean found = GS60_Android_Main.game.readSection(cmdKey.toString(), data, offset, value, -1);
			if (found) {
                if (friends) {
					friendScores[side][i - 1] = GS60_Android_Main.game.parseInt(value, 0);
				} else {
					currentTotals[side][i - 1] = GS60_Android_Main.game.parseInt(value, 0);
				}
			}

        	// friend_count_
        	cmdKey.setLength(0);
        	cmdKey.append("friend_count_");
        	cmdKey.append((char) c);
        	cmdKey.append(i);

        	value.setLength(0);
			found = GS60_Android_Main.game.readSection(cmdKey.toString(), data, offset, value, -1);

			if (found) {
                if (friends) {
					// The old strings are released using the old count before it is overwritten,
					// then every array of the slot is rebuilt at the new size.
					for (int j = 0; j < altEntryCounts[side][i - 1]; j++) {
						altEntryKeys[side][i - 1][j] = null;
					}
					altEntryCounts[side][i - 1] = entryCount(GS60_Android_Main.game.parseInt(value, 0), data, offset);
					altEntryKeys[side][i - 1] = null;
					altEntrySprites[side][i - 1] = null;
					friendScoreExtra[side][i - 1] = null;
					friendFlags[side][i - 1] = null;

					altEntryKeys[side][i - 1] = new String[altEntryCounts[side][i - 1]];
					for (int j = 0; j < altEntryCounts[side][i - 1]; j++) {
						altEntryKeys[side][i - 1][j] = null;
					}
					altEntrySprites[side][i - 1] = new short[altEntryCounts[side][i - 1]];
					friendScoreExtra[side][i - 1] = new int[altEntryCounts[side][i - 1]];
					friendFlags[side][i - 1] = new short[altEntryCounts[side][i - 1]];

					// Only slot 1 has ghost arrays, sized to that slot's entry count.
					if (i == 1) {
						// ghost score friends list
						friendGhostExtra[side][0] = null;
						friendGhostExtra[side][1] = null;
						friendGhostExtra[side][2] = null;

						friendGhostExtra[side][0] = new int[ altEntryCounts[side][i-1] ];
						friendGhostExtra[side][1] = new int[ altEntryCounts[side][i-1] ];
						friendGhostExtra[side][2] = new int[ altEntryCounts[side][i-1] ];
					}

                } else {
					for (int j = 0; j < altNameCounts[side][i - 1]; j++) {
						altNames[side][i - 1][j] = null;
					}
					altNameCounts[side][i - 1] = entryCount(GS60_Android_Main.game.parseInt(value, 0), data, offset);
					altNames[side][i - 1] = null;
					altFlags[side][i - 1] = null;
					altScores[side][i - 1] = null;
					altRanks[side][i - 1] = null;

					altNames[side][i - 1] = new String[altNameCounts[side][i - 1]];
					for (int j = 0; j < altNameCounts[side][i - 1]; j++) {
						altNames[side][i - 1][j] = null;
					}
					altFlags[side][i - 1] = new short[altNameCounts[side][i - 1]];
					altScores[side][i - 1] = new int[altNameCounts[side][i - 1]];
					altRanks[side][i - 1] = new short[altNameCounts[side][i - 1]];

					if (i == 1) {
						// ghost score LB list
						altDetails[side][0] = null;
						altDetails[side][1] = null;
						altDetails[side][2] = null;

						altDetails[side][0] = new int[ altNameCounts[side][i-1] ];
						altDetails[side][1] = new int[ altNameCounts[side][i-1] ];
						altDetails[side][2] = new int[ altNameCounts[side][i-1] ];
					}
				}

				// friend_score
				cmdKey.setLength(0);
				cmdKey.append("friend_score_");
				cmdKey.append((char) c);
				cmdKey.append(i);
				String key3 = cmdKey.toString();

                if (friends) {
					for (int j = 0; j < altEntryCounts[side][i - 1]; j++) {
						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3, data, offset, value, -1);
						altEntryKeys[side][i - 1][j] = null;
						altEntryKeys[side][i - 1][j] = value.toString();

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3 + 1, data, offset, value, -1);
						friendScoreExtra[side][i - 1][j] = GS60_Android_Main.game.parseInt(value, 0);

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3 + 2, data, offset, value, -1);
						friendFlags[side][i - 1][j] = (short) GS60_Android_Main.game.parseInt(value, 0);
					}

					// fall back to the number of loaded entries
					if (friendScores[side][i - 1] == 0) {
						friendScores[side][i - 1] = altEntryCounts[side][i - 1];
					}

				} else {
					for (int j = 0; j < altNameCounts[side][i - 1]; j++) {

						// each entry is stored as three consecutive values

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3, data, offset, value, -1);
						altNames[side][i - 1][j] = null;
						altNames[side][i - 1][j] = value.toString();

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3 + 1, data, offset, value, -1);
						altScores[side][i - 1][j] = GS60_Android_Main.game.parseInt(value, 0);

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3 + 2, data, offset, value, -1);
						altRanks[side][i - 1][j] = (short) GS60_Android_Main.game.parseInt(value, 0);
					}

					if (currentTotals[side][i - 1] == 0) {
						currentTotals[side][i - 1] = altNameCounts[side][i - 1];
					}
				}

				if (i == 1) {
					cmdKey.setLength(0);
					cmdKey.append("friend_ghost_");
					cmdKey.append((char) c);
					cmdKey.append(i);
                    if (friends) {
						for (int j = 0; j < altEntryCounts[side][i - 1]; j++) {
							for (int k = 0; k < 3; k++) {
								value.setLength(0);
								GS60_Android_Main.game.findMarker(cmdKey.toString(), (j*3) + k, data, offset, value, -1);
								// Ghost values are stored by position first:
								// friendGhostExtra[side][k][j] is value k of entry j, read from
								// marker j*3 + k.
								friendGhostExtra[side][k][j] = GS60_Android_Main.game.parseInt(value, 0);
							}
						}
					} else {
						for (int j = 0; j < altNameCounts[side][i - 1]; j++) {
							for (int k = 0; k < 3; k++) {
								value.setLength(0);
								GS60_Android_Main.game.findMarker(cmdKey.toString(), (j*3) + k, data, offset, value, -1);
								altDetails[side][k][j] = GS60_Android_Main.game.parseInt(value, 0);
							}
						}
					}
				}

				// hasChanged is raised only for the leaderboard lists, never for friends.
				if (! friends) {
					hasChanged = true;
				}
			}

			if (friends) {
				// Sorting runs for every slot in the range, even when friend_count_ was missing.
				sortStack(i - 1, side);
			} else {
				reorderPile(i - 1, side);
			}
        }
    }


    // an entry count cannot exceed the bytes left in the data holding the entries
    private static int entryCount(int count, byte[] data, int offset) {
        int available = data.length - offset;
        // For example a count of 25 with 100 bytes and offset 90 gives 10; a negative count or an
        // offset past the end gives 0.
        if (count < 0 || available < 0) {
            return 0;
        }
        return count > available ? available : count;
    }


    public void computeLayout() {
        GameEngine game = GS60_Android_Main.game;
        int screenWidth = game.screenWidth;
        this.animOffset = screenWidth;
        this.animStartTime2 = 0;
        int screenHeight = game.screenHeight;
    	int bottomClearance = (game.autoPlay2 + (game.panelHeight * 177)/190) + game.deckWidth;
        boolean needsScroll;

    	int availHeight = screenHeight - bottomClearance;

    	if (screenWidth < screenHeight) {
    		sidePadding = game.deckWidth;

    		// Portrait popup layout
    		int fullWidth = screenWidth - (game.deckWidth * 2);
    		contentWidth = fullWidth;

    		// Portrait content is 1601/1024 times as tall as wide plus a deckWidth margin. If that
    		// overflows availHeight, the width is solved back from the height and recentred. With
    		// screenWidth 1080 and deckWidth 40, fullWidth is 1000 and needs 1603; with
    		// availHeight 1400 the width becomes 869 and sidePadding 105.
    		if ((fullWidth * 1601) / 1024 + game.deckWidth > availHeight) {
                int fittedWidth = ((availHeight - game.deckWidth) * 1024) / 1601;
                contentWidth = fittedWidth;
    			sidePadding = (screenWidth - fittedWidth) / 2;
    			sidePadding += 0;
    			// contentHeight is twice the width, matching the 2048-unit portrait scale used by
    			// scaleFactor.
    			contentHeight = (fittedWidth * 2);
    		} else {
        		contentHeight = (fullWidth * 2);
            }

        	if (game.dealIndex3 < 2) {
    			if (portraitImage == null || !portraitImage.isLoaded()) {
    				if (portraitImage == null) {
    					portraitImage = new BitmapTexture();
    				}
    				portraitImage.load("/m2_leaderboard_welcome_window_portrait.png");
        		}

    			GameEngine current = GS60_Android_Main.game;
    			int ratio;
    			if (current.screenHeight > current.screenWidth) {
    				ratio = (current.screenHeight << 14) / current.screenWidth;
    			} else {
    				ratio = (current.screenWidth << 14) / current.screenHeight;
    			}

    			// ratio is long side over short side in 14-bit fixed point, and 22937 is about 1.4
    			// * 16384. A 1080x1920 screen gives 29127, so it uses the width less both margins.
    			if (ratio <= 22937) {
    				scaledImageHeight = (current.screenWidth  * 1200) / 1537;
    			} else {
    				scaledImageHeight = current.screenWidth - (current.deckWidth * 2);
    			}
    			// In this method scaledImageHeight is the image's horizontal extent, which originX
    			// centres against the screen width. scaledImageWidth is its vertical extent, which
    			// originX2 centres against the screen height. This line scales the bitmap's height
    			// by scaledImageHeight / bitmap width so the image keeps its aspect.
    			scaledImageWidth = (portraitImage.getHeight() * scaledImageHeight) / portraitImage.getWidth();

    			// how much does the blue extend over the white background in the original image
    			int overlapToBlue = (scaledImageHeight * 192 ) / 1000;
    			buttonHeight = (scaledImageHeight * 146) / 1000;
        		buttonGap = (buttonHeight * 4) / 10;
        		// Centres image, gap and button vertically, then moves them down by half of
        		// overlapToBlue.
        		originX2 = (GS60_Android_Main.game.screenHeight - (buttonGap + buttonHeight + scaledImageWidth) + overlapToBlue) / 2;
        		originX = this.animStartTime2 + (this.animOffset - scaledImageHeight) / 2;
        	}

            needsScroll = false;
    	} else {
    		// Landscape window
            contentHeight = screenHeight - (game.autoPlay2 + game.panelHeight);
    		// The landscape window keeps a 1152:1024 shape, capped at 90% of the screen width. A
    		// contentHeight of 900 gives width 1012; on a 1000-wide screen that is capped to 900
    		// and the height becomes 800.
    		contentWidth = (contentHeight * 1152) / 1024;

    		if (contentWidth > (screenWidth * 9 / 10)) {
    			contentWidth = screenWidth * 9 / 10;
    			contentHeight = (contentWidth * 1024) / 1152;
    		}

    		// Determine margins to center content
            sidePadding = (screenWidth - contentWidth) / 2;
            sidePadding += 0;

            // The shift binds after * 12 / 56, so this is (height * 12 / 56) in 14-bit fixed
            // point. Scaling by scrollLimit and the two >> 14 drop both fractions: height 280 with
            // scrollLimit 16384 gives barHeight 60.
            long scaledBar = game.gameState.getBannerHeight() * 12 / 56 << 14;
            GameEngine current = GS60_Android_Main.game;
            int barHeight = (int) (scaledBar * current.scrollLimit >> 14) >> 14;
            int roomWidth = current.layoutWidth - current.layoutHeight * 7 / 100 - sidePadding - barHeight * 2;
            int width = contentWidth;
            if (roomWidth > width) {
                // grow the window to use the free room, keeping its proportions
                int height = contentHeight;
                int grownHeight = current.panelHeight + height;
                int grownWidth = grownHeight * width / height;
                if (grownWidth > roomWidth) {
                    contentHeight = height * roomWidth / width;
                    contentWidth = roomWidth;
                } else {
                    contentWidth = grownWidth;
                    contentHeight = grownHeight;
                }
                // needsScroll only selects which originY formula is used below.
                needsScroll = true;
            } else {
                needsScroll = false;
            }

    		if (current.dealIndex3 < 2) {
                scaledImageHeight =  current.screenHeight * 96 / 100;
        		if (scaledImageHeight > screenWidth) {
        			scaledImageHeight = screenWidth;
        		}

            	if (welcomeImage == null || !welcomeImage.isLoaded()) {
            		if (welcomeImage == null) {
            			welcomeImage = new BitmapTexture();
            		}
            		welcomeImage.load("/m2_leaderboard_welcome_window.png");
            	}

        		scaledImageWidth = (welcomeImage.getHeight() * scaledImageHeight) / welcomeImage.getWidth();

                int overlapToBlue = (scaledImageHeight * 212 ) / 1000;
    			buttonHeight = (scaledImageHeight * 105) / 1000;

        		// The height left after the image and button is split into thirds for the gap.
        		buttonGap = ( availHeight - scaledImageWidth - buttonHeight) / 3;
        		originX2 = (GS60_Android_Main.game.screenHeight - (buttonGap + buttonHeight + scaledImageWidth) + overlapToBlue) / 2;
        		// originX2 was computed before this, so the extra hintCount3 / 2 widens the gap
        		// below the image without moving the image.
        		buttonGap += GS60_Android_Main.game.hintCount3/2;
        		originX = this.animStartTime2 + (this.animOffset - scaledImageHeight) / 2;
        	}
    	}

        if (needsScroll) {
            GameEngine current = GS60_Android_Main.game;
            // This is the same value as barHeight above, recomputed.
            int overlapLimit = (int) ((long) (current.gameState.getBannerHeight() * 12 / 56 << 14) * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            originY = (current.screenHeight + current.autoPlay2 + overlapLimit - contentHeight) / 2;
        } else {
            GameEngine current = GS60_Android_Main.game;
            // In portrait the block height is 1251/1024 of contentHeight, reduced by hintCount3
            // when gameState is ready.
            originY = (current.screenHeight + current.autoPlay2 + current.panelHeight - ( current.screenWidth < current.screenHeight ? ((contentHeight * 1251) / 1024) - (current.gameState.isBannerShowing() ?  GS60_Android_Main.game.hintCount3 : 0) : contentHeight)) / 2;
        }

        GameEngine current = GS60_Android_Main.game;
        // scaleFactor is contentHeight over a design height of 2048 in portrait or 1024 in
        // landscape, in 14-bit fixed point; a landscape contentHeight of 1024 gives 16384.
        scaleFactor = (contentHeight << 14) / (current.screenWidth < current.screenHeight ? 2048 : 1024);

        // determine if we need to load the new window graphics
        if (lastScreenHeight != this.animOffset) {
        	this.animating2 = true;
        	this.needsRedraw2 = true;
            this.loaded = true;
            this.dirty2 = true;
        }
        lastScreenHeight = this.animOffset;
    }


    public void loadFriendRanks(int side, byte[] data, int offset) {
        StringBuffer cmdKey = new StringBuffer(1024);
        StringBuffer value = new StringBuffer(1024);

		// Nothing, not even friendCount, is read while the animator is not running.
		if (! GS60_Android_Main.game.animator.isLoggedIn()) {
			return ;
		}

		// friend character
		int c = 'D';
        if (side != 0) {
        	c = 'W';
        }

        // total_friend is read only for side 1.
        if (side == 1) {
    		value.setLength(0);
			GS60_Android_Main.game.readSection("total_friend", data, offset, value, -1);
			friendCount = GS60_Android_Main.game.parseInt( value, 0);
        }

		cmdKey.setLength(0);
		cmdKey.append("friend_rank_");
		cmdKey.append((char) c);
		String key2 = cmdKey.toString();

		for (int j = 0; j < GRID_SIZE; j++) {
			memberVersions[side][j] = 0;
			cardValues[side][j] = 0;

            // Each slot has two values: the card value at marker j*2 and the version at j*2 + 1. A
            // missing section leaves both at 0.
            if (GS60_Android_Main.game.findSection(key2, data, offset)) {
                value.setLength(0);
                GS60_Android_Main.game.findMarker(key2, j*2, data, offset, value, -1);
                cardValues[side][j] =  GS60_Android_Main.game.parseInt(value, 0);

                value.setLength(0);
                GS60_Android_Main.game.findMarker(key2, j*2 + 1, data, offset, value, -1);
                memberVersions[side][j] = GS60_Android_Main.game.parseInt(value, 0);
            }

            // bestRankIndex is a flat index, side * GRID_SIZE + slot, so / and % GRID_SIZE recover
            // the side and slot. It is never reset here, so the best entry is kept across both
            // sides and across calls.
            if (memberVersions[side][j] > memberVersions[bestRankIndex / GRID_SIZE][bestRankIndex % GRID_SIZE]) {
                bestRankIndex = (side * GRID_SIZE) + j;
			}
            // hasCombo is only ever set here, never cleared.
            if (memberVersions[side][j] > 1 || (memberVersions[side][j] == 1 && cardValues[side][j] == 0)) {
            	hasCombo = true;
            }
		}
    }


    public void loadTeams() {
        // A missing asset leaves everything unchanged, and a null parse result restores the
        // previous table.
        synchronized (syncLock) {
            JsonParser parser = new JsonParser();
            byte[] data = AssetRegistry.readAsset("team.bin", false);

            if (data != null) {
                JsonNode teamData = stringTable;
                JsonNode team = parser.parseBytes(data, 0, GS60_Android_Main.game.getLastReadSize());
                stringTable = team;
                itemCount = 0;

                if (stringTable != null) {
                    // itemCount (the team count) is the TeamNames size less one. A curState above it is
                    // replaced by 51 and flagged with stateTooHigh.
                    this.itemCount = this.stringTable.getChild("TeamNames").asInt() - 1;

                    if (GS60_Android_Main.game.curState > this.itemCount) {
                        GS60_Android_Main.game.curState = 51;
                        GS60_Android_Main.game.stateTooHigh = true;
                    }
                } else {
                    stringTable = teamData;
                }
            }
        }
    }

    public void onServerSync(byte[] data, int offset, int length) {
    	StringBuffer value = new StringBuffer(1024);

        synchronized (syncLock) {

            this.isDirty2 = false;

            // readKillState runs on every sync. The rest runs only when the game's leaderboard,
            // which need not be this object, passes the version, disabled and animator checks.
            this.readKillState(data, offset);

            GameEngine game = GS60_Android_Main.game;
            LeaderboardScreen board = game.boardState;
            if (board.versionCode <= VERSION_THRESHOLD && !board.disabled && game.animator.isLoggedIn()) {
                this.loadTeamData(data, offset);
                for (int side = 0; side < SIDE_COUNT; side++) {
                    this.loadGameData(side, -1, false, data, offset);
                    this.loadPercentiles(side, data, offset);
                    this.readScores(side, false, data, offset);
                    this.parseNeighbors(side, -1, data, offset);
                }
                // This runs only after both sides have been loaded.
                this.updateSummary();
                this.resolveNames(false);
                this.flushPendingPosts();

                // team
                value.setLength(0);
                if (GS60_Android_Main.game.readSection("team", data, offset, value, -1)) {
                    int teamId = GS60_Android_Main.game.parseInt(value, 0);
                    // Zero and the current team are ignored; refreshRank runs for false, then
                    // true.
                    if (teamId != 0 && GS60_Android_Main.game.curState != teamId) {
                        this.checkLimit(teamId);
                        this.refreshRank(false);
                        this.refreshRank(true);
                    }
                }

                // team_updated
                value.setLength(0);
                // The mere presence of team_updated clears stateTooHigh, whatever its value.
                if (GS60_Android_Main.game.readSection("team_updated", data, offset, value, -1)) {
                	GS60_Android_Main.game.stateTooHigh = false;
                }

                // sec_since_last_day
                value.setLength(0);
      			if (GS60_Android_Main.game.readSection("sec_since_last_day", data, offset, value, -1)) {
                    this.dailyEndTime = GS60_Android_Main.game.parseInt(value, 0);
                }

                // sec_since_last_week
                value.setLength(0);
      			if (GS60_Android_Main.game.readSection("sec_since_last_week", data, offset, value, -1)) {
                    this.maxTime = GS60_Android_Main.game.parseInt(value, 0);
                    // Pairs maxTime with the local time, in seconds, at which it arrived.
                    this.dailyStartTime = (int) (System.currentTimeMillis() / 1000);
                }
            }

            // needsRedraw2 is raised even when the sync was skipped, unless autoPlay is set.
            if (autoPlay == false) {
                this.needsRedraw2 = true;
            }
        }
    }

    /**
     * Leaderboard screen: rankings with daily and weekly tabs.
     */

    public int imageScaledWidth;
    public int pointerY;
    public int unitSize;
    public boolean rankingDirty;
    public boolean dataLoaded2;
    public int frameStartTime;
    int[][][] entryTable;
    int[][] moveCounts;
    int[][] counts3;
    int[][] pastCounts;
    public boolean active3;
    public boolean dirty3;
    public int activeTab;
    public int anchorX2;
    public int claimedMask;
    Animation activeSprite;
    public Screen returnScreen;
    public int lastRefreshTime;

    /**
     * Draw a single leaderboard row: background, game icon, rank pill,
     * title and score pill.
     */
    public void drawRow(int index, int x, int y, int width, int height, int pillWidth, int pillHeight, int scoreInset) {
        StringBuffer buffer = new StringBuffer(1024);
        // Each texture is created once and loaded again whenever it is missing or reports not
        // loaded, so a drawn row never uses an unloaded image.
        if (rowStroke == null || !rowStroke.isLoaded()) {
            if (rowStroke == null) {
                rowStroke = new BitmapTexture();
            }
            rowStroke.load("/m2_leaderboard_row_stroke_color.png");
        }
        if (rowFill == null || !rowFill.isLoaded()) {
            if (rowFill == null) {
                rowFill = new BitmapTexture();
            }
            rowFill.load("/m2_leaderboard_row_fill_color.png");
        }
        int renderer = GS60_Android_Main.game.cardRenderer.mode;
        // Row positions map through counts3 to entry indices, so the row drawn at a position
        // follows the current ordering for the active tab.
        int index2 = this.counts3[activeTab][index];
        // Stroke
        int strokeW = rowStroke.getWidth();
        int strokeH = rowStroke.getHeight();
        // The stroke, fill and pill images get a third of their width (and a third or half of
        // their height) as the last size arguments, so these textures must be at least 3 pixels
        // wide to pass a non-zero value.
        GS60_Android_Main.game.measureSpriteAlt(rowStroke, x, y, width, height, strokeW, strokeH, strokeW / 3, strokeH / 3, 0, 0, 1, interpolateStat(currentState, 12, false));
        // Fill
        int fillW = rowFill.getWidth();
        int fillH = rowFill.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(rowFill, x, y, width, height, fillW, fillH, fillW / 3, fillH / 3, 0, 0, 1, interpolateStat(currentState, 11, false));
        // Row data for mode 1 or 0
        int rowTime;
        long rowScore;
        // Mode 1 takes the rank from remoteTimes and any other mode takes it from pastCounts; the
        // score always comes from memberSeen.
        if (renderer == 1) {
            rowTime = this.remoteTimes[this.activeTab][index2];
            rowScore = this.memberSeen[this.activeTab][index2];
        }
        else {
            rowTime = this.pastCounts[this.activeTab][index2];
            rowScore = this.memberSeen[this.activeTab][index2];
        }
        // This equals height, so with height 100 the icon is 100 tall and rw is 100*192/190 = 101,
        // em2 is 0, and the icon sits at the row's top-left corner.
        int em = (height * 118) / 118;
        int rw = (em * 192) / 190;
        int em2 = (height - em) / 2;
        int em3 = em2 + x;
        int em4 = em2 + y;
        GS60_Android_Main.game.drawCardAt(index2, em3, em4, rw, em, 0, 0, 0, (true) ? 0 : 1, 0, (false) ? 1 : 2);
        if (index2 == 0) {
            // Icon and label for the all-games entry
            GS60_Android_Main.game.brush.matchVariant(0, 16510943, 0);
            int textH = (18 * em) / 100;
            int textY = em4 + ((10 * em) / 100);
            if (renderer == 0) {
                int selSize = (6 * rw) / 10;
                GS60_Android_Main.game.drawGameSelection(18, true, em3 + ((rw - selSize) / 2), em4 + ((em * 28) / 100), selSize, selSize);
                GS60_Android_Main.game.drawScaledText("All Games", em3, textY, rw, textH, 1, 0);
            }
            else {
                int lineWidth = (rw * 157) / 191;
                int lineX = em3 + ((rw * 17) / 191);
                int lineY = textY + ((textH * 20) / 18);
                int iconSize = (rw * 45) / 100;
                GS60_Android_Main.game.setScroll2(16510943);
                GS60_Android_Main.game.fillRect(lineX, lineY, lineWidth, 2);
                GS60_Android_Main.game.drawGameSelection(17, true, em3 + ((rw - iconSize) / 2), em4 + ((em - iconSize) / 2), iconSize, iconSize);
                String label = (activeTab != 0 ? "Weekly 3" : "Daily 3");
                GS60_Android_Main.game.drawScaledText(label, em3, textY, rw, textH, 1, 0);
            }
        }
        // Margins scale with the screen's size and aspect ratio
        GameEngine engine = GS60_Android_Main.game;
        int screenW = engine.screenWidth;
        int screenH = engine.screenHeight;
        // Portrait screens compare the aspect ratio scaled by 2^14 with 22937 (about 1.4):
        // 1080x1920 gives 29127, so the 765 factor applies. Landscape always uses 996. counterJ
        // must be at least 1 or the divisor is zero.
        int marginX = unitSize * 10 / ((screenW < screenH
                ? ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765)
                : engine.counterJ * 996) / 2);
        int unit = engine.counterJ;
        // The margin is divided first and only then scaled by counterJ/2, so fractions are lost.
        // With unitSize 8000 and counterJ 2 that gives 80000/795 = 100 pixels.
        int em7 = em3 + (marginX * unit / 2 + rw);
        int em8 = y + unitSize * 8 / ((screenW < screenH
                ? ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit * 795 : unit * 765)
                : unit * 996) / 2) * unit / 2;
        if (this.pillFillImage == null || !this.pillFillImage.isLoaded()) {
            if (this.pillFillImage == null) {
                this.pillFillImage = new BitmapTexture();
            }

            this.pillFillImage.load("/m2_leaderboard_rank_score_pill_fill_color.png");
        }

        if (this.pillStrokeImage == null || !this.pillStrokeImage.isLoaded()) {
            if (this.pillStrokeImage == null) {
                this.pillStrokeImage = new BitmapTexture();
            }

            this.pillStrokeImage.load("/m2_leaderboard_rank_score_pill_stroke_color.png");
        }

        int fontSize = (8 * pillHeight) / 10;
        // Rank pill
        int pillStrokeW = this.pillStrokeImage.getWidth();
        int pillStrokeH = this.pillStrokeImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillStrokeImage, em7, em8, pillWidth, pillHeight, pillStrokeW, pillStrokeH, pillStrokeW / 3, pillStrokeH / 2, 0, 0, 9, interpolateStat(this.currentState, 23, false));
        int pillFillW = this.pillFillImage.getWidth();
        int pillFillH = this.pillFillImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillFillImage, em7, em8, pillWidth, pillHeight, pillFillW, pillFillH, pillFillW / 3, pillFillH / 2, 0, 0, 9, interpolateStat(this.currentState, 23, false));
        GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(0), 0);
        buffer.setLength(0);
        buffer.append("Rank: ");
        buffer.append(rowTime);
        GameEngine rankEngine = GS60_Android_Main.game;
        String rankText = buffer.toString();
        int rankX = em7 + pillHeight / 4;
        // The font is 80% of the pill height, so centring leaves 10% above and below. With
        // pillHeight 50, fontSize is 40 and the inset is 5.
        int textInset = (pillHeight - fontSize) / 2;
        // A quarter of the pill height is kept clear on each side of the rank text.
        rankEngine.drawScaledText(rankText, rankX, em8 + textInset, pillWidth - pillHeight / 2, fontSize, 0, 0);
        // Title above the pills
        int titleHeight = (11 * pillHeight) / 10;
        engine = GS60_Android_Main.game;
        screenW = engine.screenWidth;
        screenH = engine.screenHeight;
        // The 112-unit offset marks the title's bottom edge, so subtracting titleHeight places the
        // title above it.
        int titleY = y + (screenW < screenH
                ? unitSize * 112 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765) / 2)
                : unitSize * 112 / (engine.counterJ * 996 / 2)) * engine.counterJ / 2 - titleHeight;
        int titleWidth = (237 * width) / 606;
        engine.brush.matchVariant(0, interpolateStat(currentState, 23, false), 0);
        buffer.setLength(0);
        // Entry 0 gets a fixed title, and every other entry looks its title up from its index.
        if (index2 == 0) {
            buffer.append("Daily 3");
        }
        else {
            GS60_Android_Main.game.inputState.appendString(buffer, -1, 0, index2 + 1002 - 1);
        }
        GS60_Android_Main.game.drawScaledText(buffer.toString(), em7, titleY, titleWidth, titleHeight, 0, 0);
        GS60_Android_Main.game.brush.matchVariant(0, interpolateStat(this.currentState, 14, false), 0);
        // Score pill, right-aligned in the row
        int rowRight = x + width;
        // The score pill may use at most the row width minus 99% of the title width.
        int scorePillWidth = rowRight - x - titleWidth * 99 / 100;
        int scoreTextInset = pillHeight / 3;
        int minPillWidth = scoreInset + scoreTextInset * 2;
        engine = GS60_Android_Main.game;
        screenW = engine.screenWidth;
        screenH = engine.screenHeight;
        int scorePillY = y + (screenW < screenH
                ? unitSize * 10 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765) / 2)
                : unitSize * 10 / (engine.counterJ * 996 / 2)) * engine.counterJ / 2;
        int labelWidth = engine.measureScaledText("Score: ", screenW, fontSize);
        int neededWidth = minPillWidth + labelWidth;
        // The pill shrinks to fit the label, the score space and both insets only when that fits;
        // otherwise it keeps the full available width.
        if (neededWidth <= scorePillWidth) {
            scorePillWidth = neededWidth;
        }
        engine = GS60_Android_Main.game;
        screenW = engine.screenWidth;
        screenH = engine.screenHeight;
        // The pill is right-aligned, ending one margin before the row's right edge.
        int scorePillX = rowRight - (screenW < screenH
                ? unitSize * 10 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765) / 2)
                : unitSize * 10 / (engine.counterJ * 996 / 2)) * engine.counterJ / 2 - scorePillWidth;
        pillStrokeW = this.pillStrokeImage.getWidth();
        pillStrokeH = this.pillStrokeImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillStrokeImage, scorePillX, scorePillY, scorePillWidth, pillHeight, pillStrokeW, pillStrokeH, pillStrokeW / 3, pillStrokeH / 2, 0, 0, 9, interpolateStat(this.currentState, 23, false));
        pillFillW = this.pillFillImage.getWidth();
        pillFillH = this.pillFillImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(this.pillFillImage, scorePillX, scorePillY, scorePillWidth, pillHeight, pillFillW, pillFillH, pillFillW / 3, pillFillH / 2, 0, 0, 9, getLevelValue(0));
        int scoreTextX = scorePillX + scoreTextInset;
        engine = GS60_Android_Main.game;
        screenW = engine.screenWidth;
        screenH = engine.screenHeight;
        int marginNum;
        int marginDiv;
        if (screenW < screenH) {
            marginNum = unitSize * 10;
            marginDiv = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765;
        }
        else {
            marginNum = unitSize * 10;
            marginDiv = engine.counterJ * 996;
        }
        int margin = marginNum / (marginDiv / 2);
        int unit2 = engine.counterJ;
        int scoreTextWidth = rowRight - margin * unit2 / 2 - scoreTextX - scoreTextInset;
        int scoreTextY = y + (screenW < screenH
                ? unitSize * 10 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? unit2 * 795 : unit2 * 765) / 2)
                : unitSize * 10 / (unit2 * 996 / 2)) * unit2 / 2;
        // A label measured at zero width is skipped, and the score then takes the whole text area.
        if (labelWidth != 0) {
            engine.drawScaledText("Score: ", scoreTextX, scoreTextY + textInset, labelWidth, fontSize, 2, 0);
        }
        buffer.setLength(0);
        appendScore(buffer, -1, rowScore);
        GS60_Android_Main.game.drawScaledText(buffer.toString(), scoreTextX + labelWidth, scoreTextY + textInset, scoreTextWidth - labelWidth, fontSize, 2, 0);
        // Percent tags are drawn only in mode 1.
        if (renderer == 1) {
            drawPercentTag(scorePillX, scorePillY, scorePillWidth, pillHeight, index2, false);
        }

    }

    /** Parse server response data and populate leaderboard fields */
    public void parseServerData(byte[] bs, int offset, int length) {
        StringBuffer parser = new StringBuffer(1024);
        // syncLock must be non-null. All field updates below happen while it is held.
        synchronized (this.syncLock) {
            this.active = false;
            this.readKillState(bs, offset);
            // Past this point nothing is reset or parsed, so existing leaderboard data stays as it
            // was.
            if (GS60_Android_Main.game.boardState.versionCode > VERSION_THRESHOLD || GS60_Android_Main.game.boardState.disabled) {
                return;
            }

            this.loadTeamData(bs, offset);
            // Counters are cleared before the per-tab loads below fill them again.
            this.pendingTeamCount = 0;
            this.bestRankIndex = 0;
            this.pointerY = 0;
            this.teamCount = 0;
            this.friendCount = 0;
            this.hasCombo = false;

            // Tabs 0 and 1 are loaded in the same order, one after the other: percentiles, state,
            // scores, then friend ranks.
            for (int tab = 0; tab < 2; ++tab) {
                this.loadPercentiles(tab, bs, offset);
                this.loadState(tab, bs, offset);
                this.readScores(tab, false, bs, offset);
                this.loadFriendRanks(tab, bs, offset);
            }

            this.loadStats(bs, offset);
            // The buffer is cleared before every section read, so no earlier section's text is
            // left in it.
            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("team", bs, offset, parser, -1)) {
                int teamState = GS60_Android_Main.game.parseInt(parser, 0);
                // A team value of 0, or one equal to the current state, does not trigger
                // checkLimit.
                if (teamState != 0 && GS60_Android_Main.game.curState != teamState) {
                    this.checkLimit(teamState);
                }
            }

            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("team_updated", bs, offset, parser, -1)) {
                GS60_Android_Main.game.stateTooHigh = false;
            }

            this.refreshRank(false);
            // Read only after refreshRank(false) has run.
            this.teamCount = blockSizes[1];
            this.lastRefreshTime = (int) (System.currentTimeMillis() / 1000L);
            this.moveCount = 120;
            this.updateSummary();
            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("sec_to_next_day", bs, offset, parser, -1)) {
                this.dailyEndTime = GS60_Android_Main.game.parseInt(parser, 0);
            }

            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("sec_to_next_week", bs, offset, parser, -1)) {
                this.maxTime = GS60_Android_Main.game.parseInt(parser, 0);
                // The start time is stamped only when the weekly countdown arrives, so both values
                // come from the same response.
                this.dailyStartTime = (int) (System.currentTimeMillis() / 1000L);
            }

            parser.setLength(0);
            if (GS60_Android_Main.game.readSection("daily_score_counter", bs, offset, parser, -1)) {
                int counter = GS60_Android_Main.game.parseInt(parser, 0);
                // A mismatch only raises active3; pageIndex itself is not updated here.
                if (counter != this.pageIndex) {
                    this.active3 = true;
                }
            }

            this.active2 = true;
            // Animation states 7 and 8 are always cleared. The screen changes only when
            // mode is 1 and the active screen is not one of the three excluded ones.
            if (GS60_Android_Main.game.contextState.animState == 7 || GS60_Android_Main.game.contextState.animState == 8) {
                GS60_Android_Main.game.contextState.animState = 0;
                if (GS60_Android_Main.game.contextState.mode == 1) {
                    Screen activeScreen = GS60_Android_Main.game.activeScreen;
                    if (activeScreen != GS60_Android_Main.game.boardState && activeScreen != GS60_Android_Main.game.cardRenderer && activeScreen != GS60_Android_Main.game.teamScreen) {
                        this.prepareState();
                        // The first screen recorded here is kept, so repeated responses do not
                        // overwrite where to return to.
                        if (this.returnScreen == null) {
                            this.returnScreen = GS60_Android_Main.game.activeScreen;
                        }

                        GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.boardState);
                    }
                }
            }

            this.dirty2 = true;
            this.active4 = true;
            this.dailyScoreDirty = true;
            // The timestamps are set 180 seconds in the past: at second 1000 they become 820.
            this.dailyFetchTime = (int) (System.currentTimeMillis() / 1000L) - 180;
            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu) {
                this.rankingDirty = true;
                GS60_Android_Main.game.lastSubmitSecond = (int) (System.currentTimeMillis() / 1000L) - 180;
            }

            this.isReady = true;
            this.anchorX = (int) (System.currentTimeMillis() / 1000L) - 180;
            // The isDirty request is consumed once, and onStart2 runs while the lock is still
            // held.
            if (this.isDirty) {
                this.isDirty = false;
                this.onStart2();
            }
        }
    }

    // Friends/top-list row with expandable score detail.

    public int lastRank;
    public long lastScore;
    public int avatarRequests;
    public int touchState;
    public BitmapTexture detailOpen;
    public BitmapTexture scoreDetailStroke;
    public boolean expanded;
    public BitmapTexture stickerCellStroke;
    int[][][] topScores;
    int[][][] topGameScores;
    int[][][] topRanks;
    String[][][] topNames;
    short[][][] topAvatars;
    String[][][] nearNames;
    short[][][] nearAvatars;
    int[][][] nearScores;
    short[][][] nearRanks;
    int[][][] nearGameScores;
    // one bit per row: set when the row's score details are expanded
    int[] expandedRows;
    int[][][] friendTopScores;
    String[][][] friendTopNames;
    short[][][] friendTopAvatars;
    int[][][] friendTopRanks;
    int[][][] friendTopGameScores;
    short[][][] friendNearRanks;
    String[][][] friendNearNames;
    short[][][] friendNearAvatars;
    int[][][] friendNearScores;
    int[][][] friendNearGameScores;
    public int rowCount;

    public void drawRow(int index, int x, int y, int width, int height, int listType, int maxPillWidth, int lineHeight, int padding, boolean friends) {
        // One buffer is reused for every text value in the row and is cleared with setLength(0)
        // before each use.
        StringBuffer buffer = new StringBuffer(1024);
        BitmapTexture rowStrokeImage = rowStroke;
        // Each texture is created on first use and reloaded whenever isLoaded returns false, so
        // drawRow needs no separate setup step. Every image below follows the same pattern.
        if (rowStrokeImage == null || !rowStrokeImage.isLoaded()) {
            if (rowStroke == null) {
                rowStroke = new BitmapTexture();
            }
            rowStroke.load("/m2_leaderboard_row_stroke_color.png");
        }
        BitmapTexture rowFillImage = rowFill;
        if (rowFillImage == null || !rowFillImage.isLoaded()) {
            if (rowFill == null) {
                rowFill = new BitmapTexture();
            }
            rowFill.load("/m2_leaderboard_row_fill_color.png");
        }
        BitmapTexture detailFillImage = this.scoreDetailFill;
        if (detailFillImage == null || !detailFillImage.isLoaded()) {
            if (this.scoreDetailFill == null) {
                this.scoreDetailFill = new BitmapTexture();
            }
            this.scoreDetailFill.load("/m2_leaderboard_score_detail_fill_color.png");
        }
        BitmapTexture detailStrokeImage = scoreDetailStroke;
        if (detailStrokeImage == null || !detailStrokeImage.isLoaded()) {
            if (scoreDetailStroke == null) {
                scoreDetailStroke = new BitmapTexture();
            }
            scoreDetailStroke.load("/m2_leaderboard_score_detail_stroke_color.png");
        }
        long score;
        int rank;
        String name;
        short avatar;
        if (friends) {
            if (listType == 1) {
                String[][][] names = friendTopNames;
                int periodIndex = activeTab;
                String[][] periodNames = names[periodIndex];
                int boardIndex = slotIndex;
                name = periodNames[boardIndex][index];
                rank = friendTopRanks[periodIndex][boardIndex][index];
                score = friendTopScores[periodIndex][boardIndex][index];
                avatar = friendTopAvatars[periodIndex][boardIndex][index];
                // equal scores share the rank of the row above
                if (score == lastScore) {
                    rank = lastRank;
                }
                // lastRank and lastScore carry over from one call to the next, so tied ranks only
                // come out right when top rows are drawn in order. The first row drawn is compared
                // against whatever these fields already held. Near lists neither read nor update
                // them.
                lastRank = rank;
                lastScore = score;
            } else {
                String[][][] names = friendNearNames;
                int periodIndex = activeTab;
                String[][] periodNames = names[periodIndex];
                int boardIndex = slotIndex;
                name = periodNames[boardIndex][index];
                rank = friendNearRanks[periodIndex][boardIndex][index];
                score = friendNearScores[periodIndex][boardIndex][index];
                avatar = friendNearAvatars[periodIndex][boardIndex][index];
            }
        } else {
            if (listType == 1) {
                String[][][] names = topNames;
                int periodIndex = activeTab;
                String[][] periodNames = names[periodIndex];
                int boardIndex = slotIndex;
                name = periodNames[boardIndex][index];
                rank = topRanks[periodIndex][boardIndex][index];
                score = topScores[periodIndex][boardIndex][index];
                short avatarValue = topAvatars[periodIndex][boardIndex][index];
                // This is the same tie rule as the friends top list: equal consecutive scores
                // reuse the previous row's rank.
                if (score == lastScore) {
                    rank = lastRank;
                }
                lastRank = rank;
                lastScore = score;
            } else {
                String[][][] names = nearNames;
                int periodIndex = activeTab;
                String[][] periodNames = names[periodIndex];
                int boardIndex = slotIndex;
                name = periodNames[boardIndex][index];
                rank = nearRanks[periodIndex][boardIndex][index];
                score = nearScores[periodIndex][boardIndex][index];
                short avatarValue = nearAvatars[periodIndex][boardIndex][index];
            }
            avatar = listType == 1 ? topAvatars[activeTab][slotIndex][index] : nearAvatars[activeTab][slotIndex][index];
        }
        String playerName;
        int isOther;
        // isOther is 0 only for the signed-in player's own row. It switches every colour in the
        // row to the highlight set: 37/36 instead of 12/11, 16 instead of 23, and 35 instead of
        // 23.
        if (GS60_Android_Main.game.animator.isLoggedIn() && (playerName = GS60_Android_Main.game.playerName) != null && name.compareTo(playerName) == 0) {
            isOther = 0;
        } else {
            isOther = 1;
        }
        int strokeWidth = rowStroke.getWidth();
        int strokeHeight = rowStroke.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(rowStroke, x, y, width, height, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 3, 0, 0, 1, getLevelValue(isOther != 0 ? 12 : 37));
        int fillWidth = rowFill.getWidth();
        int fillHeight = rowFill.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(rowFill, x, y, width, height, fillWidth, fillHeight, fillWidth / 3, fillHeight / 3, 0, 0, 1, getLevelValue(isOther != 0 ? 11 : 36));
        // unit scale depends on orientation and aspect ratio of the screen
        GameEngine engine = GS60_Android_Main.game;
        int screenW = engine.screenWidth;
        int screenH = engine.screenHeight;
        // The divisor is a layout unit chosen from the screen's shape. In portrait, the
        // height/width ratio is taken in 14-bit fixed point, and 22937 is 1.4 × 16384. Ratios up
        // to 1.4 divide by pixelScale × 795 and taller screens by pixelScale × 765, while
        // landscape always uses pixelScale × 996. For 1080×1920, (1920 << 14) / 1080 = 29127,
        // which is above 22937, so 765 applies; for 768×1024 the ratio is 21845, so 795 applies.
        // pixelScale and both screen sizes must be nonzero or this divides by zero.
        int marginUnits = this.unitSize * 10 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.counterJ * 795 : engine.counterJ * 765 : engine.counterJ * 996)
                / 2);
        int scale = engine.counterJ;
        // The unit count is truncated to a whole number before it is scaled by pixelScale / 2. For
        // example, unitSize 5000 with pixelScale 2 in landscape gives 50000 / 996 = 50 units, then
        // 50 × 2 / 2 = 50 pixels. Every margin and size below repeats this formula with a
        // different unit count.
        int avatarX = x + marginUnits * scale / 2;
        int avatarY = y + this.unitSize * 10 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? scale * 795 : scale * 765 : scale * 996) / 2) * scale
                / 2;
        int avatarSize = (screenW < screenH
                ? this.unitSize * 79
                / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? scale * 795 : scale * 765) / 2)
                : this.unitSize * 79 / (scale * 996 / 2)) * scale / 2;
        String signedInName;
        int avatarKind;
        // An entry with no avatar (-1) whose name matches the player's name is drawn with avatar
        // kind 0, index 0. Unlike isOther, this match does not require being signed in. Every
        // other entry uses kind 2 with its stored avatar, and a remaining negative avatar falls
        // back to an empty frame.
        if (avatar == -1 && (signedInName = engine.playerName) != null && name.compareTo(signedInName) == 0) {
            avatar = 0;
            avatarKind = 0;
        } else {
            avatarKind = 2;
        }
        if (friends) {
            if (avatar >= 0) {
                // The last flag passed to drawAvatar is raised once more than one avatar request
                // has been counted, or while the friends list is still scrolling. Each true return
                // adds one to avatarRequests.
                if (GS60_Android_Main.game.animator.drawPicture(avatarX, avatarY, avatarSize, avatarSize, avatarKind, avatar, avatarRequests > 1 || scroller.state != 0)) {
                    avatarRequests++;
                }
            } else {
                GS60_Android_Main.game.animator.drawDefaultPicture(avatarX, avatarY, avatarSize, avatarSize);
            }
        } else if (avatar >= 0) {
            // The world list also raises the flag while touchState is nonzero, which the friends
            // list ignores.
            if (GS60_Android_Main.game.animator.drawPicture(avatarX, avatarY, avatarSize, avatarSize, avatarKind, avatar, avatarRequests > 1 || scroller.state != 0 || touchState != 0)) {
                avatarRequests++;
            }
        } else {
            GS60_Android_Main.game.animator.drawDefaultPicture(avatarX, avatarY, avatarSize, avatarSize);
        }
        BitmapTexture stickerImage = this.stickerCellStroke;
        if (stickerImage == null || !stickerImage.isLoaded()) {
            if (this.stickerCellStroke == null) {
                this.stickerCellStroke = new BitmapTexture();
            }
            this.stickerCellStroke.load("/m2_sticker_cell_stroke.png");
        }
        Renderer renderer = GS60_Android_Main.game.renderer;
        BitmapTexture sticker;
        BitmapTexture stickerForWidth = sticker = this.stickerCellStroke;
        int left;
        int left2 = left = avatarX << 14;
        int top;
        // Renderer coordinates are 14-bit fixed point, hence the shifts. The corners are passed
        // top-left, top-right, bottom-left, bottom-right, and the source rectangle covers the
        // whole texture.
        int top2 = top = avatarY << 14;
        int bottom;
        int bottom2 = bottom = avatarY + avatarSize << 14;
        int right;
        renderer.drawQuadTextured(sticker, left, top, right = avatarX + avatarSize << 14, top2, left2, bottom, right, bottom2, 0, 0, stickerForWidth.getWidth() << 14, this.stickerCellStroke.getHeight() << 14,
                getLevelValue(37), 0, 0, 0);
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
        int textHeight = lineHeight * 8 / 10;
        GameEngine pillEngine = GS60_Android_Main.game;
        int pillScreenW = pillEngine.screenWidth;
        int pillScreenH = pillEngine.screenHeight;
        int pillMarginUnits = this.unitSize * 10 / ((pillScreenW < pillScreenH
                ? (pillScreenH > pillScreenW ? (pillScreenH << 14) / pillScreenW : (pillScreenW << 14) / pillScreenH) <= 22937 ? pillEngine.counterJ * 795 : pillEngine.counterJ * 765
                : pillEngine.counterJ * 996) / 2);
        int pillScale = pillEngine.counterJ;
        int pillX = avatarX + (pillMarginUnits * pillScale / 2 + avatarSize);
        // This is the width left after the avatar and a 30-unit margin. The rank pill takes 35% of
        // it but never more than maxPillWidth: rowWidth 400 gives 140, which is cut to 120 if
        // maxPillWidth is 120.
        int rowWidth = width - (pillScreenW < pillScreenH
                ? this.unitSize * 30
                / (((pillScreenH > pillScreenW ? (pillScreenH << 14) / pillScreenW : (pillScreenW << 14) / pillScreenH) <= 22937 ? pillScale * 795 : pillScale * 765) / 2)
                : this.unitSize * 30 / (pillScale * 996 / 2)) * pillScale / 2 - avatarSize;
        int pillWidth = rowWidth * 35 / 100;
        if (maxPillWidth <= pillWidth) {
            pillWidth = maxPillWidth;
        }
        // The score box may use at most 62% of rowWidth when collapsed or 65% when expanded. It
        // shrinks to requiredWidth when the content needs less.
        int narrowDetailWidth = rowWidth * 62 / 100;
        int detailWidth = rowWidth * 65 / 100;
        int pillStrokeWidth = pillStrokeImage.getWidth();
        int pillStrokeHeight = pillStrokeImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(pillStrokeImage, pillX, avatarY, pillWidth, lineHeight, pillStrokeWidth, pillStrokeHeight, pillStrokeWidth / 3, pillStrokeHeight / 2, 0, 0, 9, getLevelValue(isOther != 0 ? 23 : 16));
        int pillFillWidth = pillFillImage.getWidth();
        int pillFillHeight = pillFillImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(pillFillImage, pillX, avatarY, pillWidth, lineHeight, pillFillWidth, pillFillHeight, pillFillWidth / 3, pillFillHeight / 2, 0, 0, 9, getLevelValue(isOther != 0 ? 23 : 16));
        GS60_Android_Main.game.font.matchVariant(0, getLevelValue(0), 0);
        buffer.setLength(0);
        buffer.append("Rank: ");
        buffer.append(rank);
        GameEngine rankEngine = GS60_Android_Main.game;
        String rankText = buffer.toString();
        int rankTextX = pillX + lineHeight / 4;
        int spareHeight = lineHeight - textHeight;
        // The text sits 52% of the spare height down, just below centre. For example, lineHeight
        // 50 and textHeight 40 give an offset of 5.
        int textOffset = spareHeight * 52 / 100;
        rankEngine.drawScaledText(rankText, rankTextX, avatarY + textOffset, pillWidth - lineHeight / 2, textHeight, 0, 0);
        GS60_Android_Main.game.font.matchVariant(0, getLevelValue(14), 0);
        int currentBoard = slotIndex;
        int isExpanded;
        // Expansion only applies on board 0. A row's flag is bit index % 32 of word index / 32, so
        // row 37 is bit 5 of expandedRows[1]. The array must therefore hold at least index / 32 +
        // 1 words.
        if (currentBoard == 0 && (expandedRows[index / 32] >> index % 32 & 1) == 1) {
            isExpanded = 1;
        } else {
            isExpanded = 0;
        }
        int hasToggle;
        // The open/close toggle appears only on board 0, and only for a nonzero listType.
        if (listType != 0 && currentBoard == 0) {
            hasToggle = 1;
        } else {
            hasToggle = 0;
        }
        int gap = lineHeight / 3;
        int doubleGap = gap * 2;
        int paddedGap = padding + doubleGap;
        GameEngine detailEngine = GS60_Android_Main.game;
        int detailScreenW = detailEngine.screenWidth;
        int detailScreenH = detailEngine.screenHeight;
        int numerator;
        int denominator;
        if (detailScreenW < detailScreenH) {
            numerator = this.unitSize * 10;
            denominator = (detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailEngine.counterJ * 795 : detailEngine.counterJ * 765;
        } else {
            numerator = this.unitSize * 10;
            denominator = detailEngine.counterJ * 996;
        }
        int detailUnits = numerator / (denominator / 2);
        int detailScale = detailEngine.counterJ;
        int detailY = y + detailUnits * detailScale / 2;
        int toggleSize;
        int scoreLabelWidth;
        int toggleInset;
        int labelWidth;
        int detailHeight;
        if (hasToggle != 0) {
            int sizeNumerator;
            int sizeDenominator;
            if (detailScreenW < detailScreenH) {
                sizeNumerator = this.unitSize * 29;
                sizeDenominator = (detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailScale * 795 : detailScale * 765;
            } else {
                sizeNumerator = this.unitSize * 29;
                sizeDenominator = detailScale * 996;
            }
            // The toggle is 29 units square and, in a collapsed row, is centred vertically within
            // lineHeight.
            toggleSize = sizeNumerator / (sizeDenominator / 2) * detailScale / 2;
            toggleInset = (lineHeight - toggleSize) / 2;
            if (isExpanded != 0) {
                int expandedUnits;
                if (detailScreenW < detailScreenH) {
                    expandedUnits = this.unitSize * 89
                            / (((detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailScale * 795 : detailScale * 765) / 2);
                } else {
                    expandedUnits = this.unitSize * 89 / (detailScale * 996 / 2);
                }
                // The expanded box is 89 units tall and starts 5 units below the row's top, with
                // the toggle inset 10 units.
                detailHeight = expandedUnits * detailScale / 2;
                int topNumerator;
                int topDenominator;
                if (detailScreenW < detailScreenH) {
                    topNumerator = this.unitSize * 5;
                    topDenominator = (detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailScale * 795 : detailScale * 765;
                } else {
                    topNumerator = this.unitSize * 5;
                    topDenominator = detailScale * 996;
                }
                detailY = y + topNumerator / (topDenominator / 2) * detailScale / 2;
                int unit = this.unitSize;
                int insetNumerator;
                int insetDenominator;
                if (detailScreenW < detailScreenH) {
                    insetNumerator = unit * 10;
                    insetDenominator = (detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailScale * 795 : detailScale * 765;
                } else {
                    insetNumerator = unit * 10;
                    insetDenominator = detailScale * 996;
                }
                toggleInset = insetNumerator / (insetDenominator / 2) * detailScale / 2;
                // All expanded labels share the width of "Klondike: "; a collapsed toggle row uses
                // the width of "Score: ".
                labelWidth = detailEngine.measureScaledText("Klondike: ", detailScreenW, textHeight);
            } else {
                labelWidth = detailEngine.measureScaledText("Score: ", detailScreenW, textHeight);
                detailHeight = lineHeight;
            }
            GameEngine klondikeEngine = GS60_Android_Main.game;
            klondikeEngine.measureScaledText("Klondike: ", klondikeEngine.screenWidth, textHeight);
            GameEngine scoreEngine = GS60_Android_Main.game;
            scoreLabelWidth = scoreEngine.measureScaledText("Score: ", scoreEngine.screenWidth, textHeight);
        } else {
            scoreLabelWidth = detailEngine.measureScaledText("Score: ", detailScreenW, textHeight);
            detailHeight = lineHeight;
            labelWidth = scoreLabelWidth;
            toggleInset = 0;
            toggleSize = 0;
        }
        // requiredWidth is padding plus two gaps, the label, and the toggle with its inset;
        // without a toggle, the inset and size are 0.
        int requiredWidth = paddedGap + (labelWidth + toggleInset + toggleSize);
        int nameMargin = scoreLabelWidth + lineHeight + padding + doubleGap;
        if (isExpanded != 0) {
            if (requiredWidth <= detailWidth) {
                detailWidth = requiredWidth;
            }
        } else {
            detailWidth = narrowDetailWidth;
            if (requiredWidth <= detailWidth) {
                detailWidth = requiredWidth;
            }
        }
        int rowRight = x + width;
        GameEngine rightEngine = GS60_Android_Main.game;
        int rightScreenW = rightEngine.screenWidth;
        int rightScreenH = rightEngine.screenHeight;
        int rightNumerator;
        int rightDenominator;
        if (rightScreenW < rightScreenH) {
            rightNumerator = this.unitSize * 10;
            rightDenominator = (rightScreenH > rightScreenW ? (rightScreenH << 14) / rightScreenW : (rightScreenW << 14) / rightScreenH) <= 22937 ? rightEngine.counterJ * 795 : rightEngine.counterJ * 765;
        } else {
            rightNumerator = this.unitSize * 10;
            rightDenominator = rightEngine.counterJ * 996;
        }
        int rightUnits = rightNumerator / (rightDenominator / 2);
        int rightScale = rightEngine.counterJ;
        // The score box is right-aligned 10 units in from the row's right edge.
        int detailX = rowRight - rightUnits * rightScale / 2 - detailWidth;
        int rightUnit = this.unitSize;
        int rightMargin = (rightScreenW < rightScreenH
                ? rightUnit * 10 / (((rightScreenH > rightScreenW ? (rightScreenH << 14) / rightScreenW : (rightScreenW << 14) / rightScreenH) <= 22937 ? rightScale * 795 : rightScale * 765) / 2)
                : rightUnit * 10 / (rightScale * 996 / 2)) * rightScale / 2;
        int nameHeight = lineHeight * 9 / 10;
        rightEngine.font.matchVariant(0, getLevelValue(isOther != 0 ? 23 : 35), 0);
        GameEngine nameEngine = GS60_Android_Main.game;
        int nameScreenW = nameEngine.screenWidth;
        int nameScreenH = nameEngine.screenHeight;
        int nameUnits;
        if (nameScreenW < nameScreenH) {
            nameUnits = this.unitSize * 87
                    / (((nameScreenH > nameScreenW ? (nameScreenH << 14) / nameScreenW : (nameScreenW << 14) / nameScreenH) <= 22937 ? nameEngine.counterJ * 795 : nameEngine.counterJ * 765) / 2);
        } else {
            nameUnits = this.unitSize * 87 / (nameEngine.counterJ * 996 / 2);
        }
        int nameScale = nameEngine.counterJ;
        // The name line's bottom edge sits 87 units below the row's top.
        int nameY = y + nameUnits * nameScale / 2 - nameHeight;
        // The name is clipped to end left of the 10-unit margin, half of nameMargin, and a further
        // 1.5 line heights.
        int nameRight = rowRight - (nameScreenW < nameScreenH
                ? this.unitSize * 10
                / (((nameScreenH > nameScreenW ? (nameScreenH << 14) / nameScreenW : (nameScreenW << 14) / nameScreenH) <= 22937 ? nameScale * 795 : nameScale * 765) / 2)
                : this.unitSize * 10 / (nameScale * 996 / 2)) * nameScale / 2 - nameMargin / 2 - lineHeight * 15 / 10;
        // The text shown comes from getDisplayName(avatarKind, avatar). The name read from the
        // arrays is only used to match the player.
        nameEngine.drawScaledText(nameEngine.animator.getFriendName(avatarKind, avatar), pillX, nameY, nameRight - pillX, nameHeight, 0, 0);
        if (isExpanded != 0) {
            int detailStrokeWidth = scoreDetailStroke.getWidth();
            int detailStrokeHeight = scoreDetailStroke.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(scoreDetailStroke, detailX, detailY, detailWidth, detailHeight, detailStrokeWidth, detailStrokeHeight, detailStrokeWidth / 3, detailStrokeHeight / 3, 0, 0, 1, getLevelValue(isOther != 0 ? 23 : 16));
            int detailFillWidth = this.scoreDetailFill.getWidth();
            int detailFillHeight = this.scoreDetailFill.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(this.scoreDetailFill, detailX, detailY, detailWidth, detailHeight, detailFillWidth, detailFillHeight, detailFillWidth / 3, detailFillHeight / 3, 0, 0, 1, getLevelValue(0));
        } else {
            int detailStrokeWidth = pillStrokeImage.getWidth();
            int detailStrokeHeight = pillStrokeImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillStrokeImage, detailX, detailY, detailWidth, detailHeight, detailStrokeWidth, detailStrokeHeight, detailStrokeWidth / 3, detailStrokeHeight, 0, 0, 9, getLevelValue(isOther != 0 ? 23 : 16));
            int detailFillWidth = pillFillImage.getWidth();
            int detailFillHeight = pillFillImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillFillImage, detailX, detailY, detailWidth, detailHeight, detailFillWidth, detailFillHeight, detailFillWidth / 3, detailFillHeight, 0, 0, 9, getLevelValue(0));
        }
        int toggleRadius = toggleSize / 2;
        int textLeft;
        if (hasToggle != 0) {
            // The toggle starts 1/64 of the detail stroke texture's width plus the inset from the
            // box's left edge.
            int toggleX = scoreDetailStroke.getWidth() * 1 / 64 + toggleInset + detailX;
            int toggleY = toggleInset + detailY;
            BitmapTexture openImage = this.detailOpen;
            if (openImage == null || !openImage.isLoaded()) {
                if (this.detailOpen == null) {
                    this.detailOpen = new BitmapTexture();
                }
                this.detailOpen.load("/m2_leaderboard_score_detail_open.png");
            }
            BitmapTexture closeImage = this.detailClose;
            if (closeImage == null || !closeImage.isLoaded()) {
                if (this.detailClose == null) {
                    this.detailClose = new BitmapTexture();
                }
                this.detailClose.load("/m2_leaderboard_score_detail_close.png");
            }
            GameEngine toggleEngine = GS60_Android_Main.game;
            // Each row's toggle registers the button id 70301 + index, so a press identifies its
            // row. The hit area is the same square as the drawn toggle.
            toggleEngine.drawRotatedSprite(toggleX, toggleY, toggleSize, toggleSize, toggleX, toggleY, toggleSize, toggleSize, index + 70301, 50, toggleRadius, 0, toggleEngine.screenWidth, 0, toggleEngine.screenHeight, 792);
            Renderer toggleRenderer = GS60_Android_Main.game.renderer;
            BitmapTexture toggleImage = isExpanded == 0 ? this.detailOpen : this.detailClose;
            int quadLeft = toggleX << 14;
            int quadTop = toggleY << 14;
            textLeft = toggleX + toggleSize;
            int quadRight = textLeft << 14;
            int quadBottom = toggleY + toggleSize << 14;
            // The source rectangle is taken from detailOpen for both images, so the open and close
            // images must share the same dimensions.
            toggleRenderer.drawQuadTextured(toggleImage, quadLeft, quadTop, quadRight, quadTop, quadLeft, quadBottom, quadRight, quadBottom, 0, 0, this.detailOpen.getWidth() << 14, this.detailOpen.getHeight() << 14,
                    getLevelValue(isOther != 0 ? 23 : 16), 0, 0, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        } else {
            textLeft = detailX;
        }
        int textX = textLeft + gap;
        GS60_Android_Main.game.font.matchVariant(0, getLevelValue(10), 0);
        GameEngine valueEngine = GS60_Android_Main.game;
        int valueScreenW = valueEngine.screenWidth;
        int valueScreenH = valueEngine.screenHeight;
        int valueUnits = valueScreenW < valueScreenH
                ? this.unitSize * 10
                / (((valueScreenH > valueScreenW ? (valueScreenH << 14) / valueScreenW : (valueScreenW << 14) / valueScreenH) <= 22937 ? valueEngine.counterJ * 795 : valueEngine.counterJ * 765) / 2)
                : this.unitSize * 10 / (valueEngine.counterJ * 996 / 2);
        int valueScale = valueEngine.counterJ;
        // The value field runs to 10 units from the row's right edge, less one gap.
        int valueWidth = rowRight - valueUnits * valueScale / 2 - textX - gap;
        if (isExpanded == 0) {
            int scoreY = y + (valueScreenW < valueScreenH
                    ? this.unitSize * 10
                    / (((valueScreenH > valueScreenW ? (valueScreenH << 14) / valueScreenW : (valueScreenW << 14) / valueScreenH) <= 22937 ? valueScale * 795 : valueScale * 765) / 2)
                    : this.unitSize * 10 / (valueScale * 996 / 2)) * valueScale / 2;
            if (labelWidth != 0) {
                valueEngine.drawScaledText("Score: ", textX, scoreY + spareHeight / 2, labelWidth, textHeight, 2, 0);
            }
            buffer.setLength(0);
            appendScore(buffer, -1, score);
            GS60_Android_Main.game.drawScaledText(buffer.toString(), textX + labelWidth, scoreY + textOffset, valueWidth - labelWidth, textHeight, 2, 0);
        } else {
            int lineY = y + (valueScreenW < valueScreenH
                    ? this.unitSize * 12
                    / (((valueScreenH > valueScreenW ? (valueScreenH << 14) / valueScreenW : (valueScreenW << 14) / valueScreenH) <= 22937 ? valueScale * 795 : valueScale * 765) / 2)
                    : this.unitSize * 12 / (valueScale * 996 / 2)) * valueScale / 2;
            valueEngine.drawScaledText("Klondike: ", textX, lineY, labelWidth, textHeight, 2, 0);
            buffer.setLength(0);
            // Per-game scores are always read from middle index 0 for Klondike, 2 for Pyramid and
            // 1 for Tripeaks, whatever board is selected. The display order therefore differs from
            // the array order.
            appendScore(buffer, -1, friends ? listType == 1 ? friendTopGameScores[activeTab][0][index] : friendNearGameScores[activeTab][0][index] : listType == 1 ? topGameScores[activeTab][0][index] : nearGameScores[activeTab][0][index]);
            GameEngine klondikeEngine = GS60_Android_Main.game;
            String klondikeText = buffer.toString();
            int valueX = textX + labelWidth;
            int fieldWidth = valueWidth - labelWidth;
            klondikeEngine.drawScaledText(klondikeText, valueX, lineY, fieldWidth, textHeight, 2, 0);
            // Each expanded line starts 80% of textHeight below the one above.
            int lineStep = textHeight * 8 / 10;
            int pyramidY = lineY + lineStep;
            GS60_Android_Main.game.drawScaledText("Pyramid: ", textX, pyramidY, labelWidth, textHeight, 2, 0);
            int pyramidScore = friends ? listType == 1 ? friendTopGameScores[activeTab][2][index] : friendNearGameScores[activeTab][2][index] : listType == 1 ? topGameScores[activeTab][2][index] : nearGameScores[activeTab][2][index];
            buffer.setLength(0);
            appendScore(buffer, -1, pyramidScore);
            GS60_Android_Main.game.drawScaledText(buffer.toString(), valueX, pyramidY, fieldWidth, textHeight, 2, 0);
            int tripeaksY = pyramidY + lineStep;
            GS60_Android_Main.game.drawScaledText("Tripeaks: ", textX, tripeaksY, labelWidth, textHeight, 2, 0);
            int tripeaksScore = friends ? listType == 1 ? friendTopGameScores[activeTab][1][index] : friendNearGameScores[activeTab][1][index] : listType == 1 ? topGameScores[activeTab][1][index] : nearGameScores[activeTab][1][index];
            buffer.setLength(0);
            appendScore(buffer, -1, tripeaksScore);
            GS60_Android_Main.game.drawScaledText(buffer.toString(), valueX, tripeaksY, fieldWidth, textHeight, 2, 0);
        }
        // When the player's own top-list row is collapsed, drawScoreDetails is drawn over the
        // score box. It is passed board for the friends list and index for the world list.
        if (listType == 1 && isOther == 0 && isExpanded == 0) {
            GS60_Android_Main.game.font.matchVariant(0, getLevelValue(0), 0);
            drawPercentTag(detailX, detailY, detailWidth, detailHeight, friends ? slotIndex : index, friends);
        }
    }

    /**
     * Leaderboard screen over two boards of 17 slots each. It parses server replies into per-board
     * tables and draws the daily and weekly tabs.
     */

    public int dailyRank;
    public BitmapTexture barImage;
    public int weeklyRank;
    public int bestSlotIndex;
    public int previousStartTime;
    public int selectedCount;
    public int panelHeight;
    public BitmapTexture backgroundImage2;
    public int scrollRatio;
    Animation allTimeBestIcon;
    Animation favoriteGamesIcon;
    int[][] comboIndexes;
    int[] moveCounts2;
    public Widget widget;
    public boolean visible2;
    public int anchorY;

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
            if (GS60_Android_Main.game.boardState.versionCode > VERSION_THRESHOLD || GS60_Android_Main.game.boardState.disabled || !GS60_Android_Main.game.animator.isActive()) {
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
                        this.currentPercents[i][j] = getPercentile(i, j);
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

        GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(tabIndex == 0 ? 5 : 0), 0);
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
                if (GS60_Android_Main.game.boardState.versionCode <= VERSION_THRESHOLD && !GS60_Android_Main.game.boardState.disabled) {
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
                        if (GS60_Android_Main.game.animator.isActive() && GS60_Android_Main.game.contextState.animState != 9) {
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
                        if (GS60_Android_Main.game.contextState.selectedIndex == -1 && updatedBestFriend) {
                            // selectedIndex packs board and zero-based slot as board * 17 + slot -
                            // 1, the same packing handleServerReply unpacks from bestSlotIndex.
                            // Board 1, slot 4 gives 20. Only the first qualifying board fills the
                            // popup. Once selectedIndex is set, later boards and later replies
                            // leave it alone until it is back at -1.
                            GS60_Android_Main.game.contextState.selectedIndex = board * 17 + currentSlot - 1;
                            GS60_Android_Main.game.contextState.endRank = previousIndex >= 0 ? previousIndex : this.altNameCounts[board][currentSlot - 1] - 1;
                            if (previousRank < 1) {
                                previousRank = -1;
                            }
                            GS60_Android_Main.game.contextState.highlightRow = previousRank;
                            GS60_Android_Main.game.contextState.startRank = this.comboIndexes[board][currentSlot - 1];
                            GS60_Android_Main.game.contextState.baseRank = this.cardValues[board][currentSlot - 1];
                        }
                    }
                    nameBuffer.setLength(0);
                    GS60_Android_Main.game.readSection("total_friend", response, offset, nameBuffer, -1);
                    // A missing total_friend reads as 0 and is still passed to awardCoins.
                    int totalFriends = GS60_Android_Main.game.parseInt(nameBuffer, 0);
                    this.friendCount = totalFriends;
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
                    updateSummary();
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
            GS60_Android_Main.game.scoreRepostPending = true;
        }
    }

    // Team ranking row (place ribbons, "My Team").

    public int cursorRow;
    int[][] cellWidths;
    /**
     * Scores by tab and slot; {@link #altScores2} is read instead while
     * {@link #autoPlay} is set.
     */
    int activePlayCounts[];
    int allPlayCounts[];
    public int myTeamIndex;
    /* Images */
    public BitmapTexture rankTexture;
    public BitmapTexture tintableButtonFill;
    public BitmapTexture placeRibbon1;
    public BitmapTexture placeRibbon2;
    public BitmapTexture placeRibbon3;

    public void drawRow(int slotIdx, int x, int y, int width, int height, int lineHeight, int scoreWidth) {

        // One buffer is reused for every text, and each use starts with setLength(0).
        StringBuffer sb = new StringBuffer(1024);

        // Textures load on first use. A texture that reports it is not loaded is loaded again on
        // the next call.
        if (rowStroke == null || !rowStroke.isLoaded()) {
            if (rowStroke == null) rowStroke = new BitmapTexture();
            rowStroke.load("/m2_leaderboard_row_stroke_color.png");
        }
        if (rowFill == null || !rowFill.isLoaded()) {
            if (rowFill == null) rowFill = new BitmapTexture();
            rowFill.load("/m2_leaderboard_row_fill_color.png");
        }
        if (pillStrokeImage == null || !pillStrokeImage.isLoaded()) {
            if (pillStrokeImage == null) pillStrokeImage = new BitmapTexture();
            pillStrokeImage.load("/m2_leaderboard_rank_score_pill_stroke_color.png");
        }
        if (pillFillImage == null || !pillFillImage.isLoaded()) {
            if (pillFillImage == null) pillFillImage = new BitmapTexture();
            pillFillImage.load("/m2_leaderboard_rank_score_pill_fill_color.png");
        }

        // effectsPlayer.state selects the layout. Tab 0 draws place ribbons and a score pill, tab
        // 1 draws a team button with no play count, and other tabs draw the score pill without
        // ribbons.
        int tableTab = GS60_Android_Main.game.teamScreen.backIndex;
        // Team ids are 1-based. In tab 1 the slot is the team, while other tabs look the team up
        // in the per-tab table.
        int teamId = (tableTab == 1)
                ? (slotIdx + 1)
                : (autoPlay
                ? altScoreValues[activeTab][slotIdx]
                : tileIds[activeTab][slotIdx]);

        // curState holds the player's team id, and 0 means no team. Tab 1 highlights by
        // myTeamIndex instead of this flag.
        boolean isMyTeam = (GS60_Android_Main.game.curState == teamId);

        // Outside tab 1 the player's own team row is drawn taller.
        int extraHeight = 0;
        if (isMyTeam && tableTab != 1) {
            // Converts 48 layout units to pixels. The same formula is repeated below with other
            // unit counts. In portrait, the aspect ratio is taken in 14-bit fixed point, and
            // 22937/16384 is about 1.4. Ratios up to that use a divisor of density*795/2, taller
            // screens use density*765/2, and landscape uses density*996/2. For example, 1080x1920
            // at density 2 gives a ratio of 29127, so the divisor is 765. With unitSize 1000 that
            // is 48000/765 = 62, then 62*2/2 = 62. The division happens before the density
            // multiply, so the result is truncated.
            extraHeight = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 48) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.counterJ * 795) / 2
                    : (GS60_Android_Main.game.counterJ * 765) / 2))
                    : ((unitSize * 48) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                    / 2;
        }

        int rankNum = slotIdx + 1;
        // While autoPlay is set, every score, rank and play-count lookup uses the alternate
        // tables.
        long rankScore = autoPlay ? altScores2[activeTab][slotIdx]
                : dailyScores[activeTab][slotIdx];
        // A row whose score equals the previous row's keeps the previous place.
        int place = gameMode = (rankScore == lastScore) ? gameMode : rankNum;
        lastScore = rankScore;

        int rowStrokeW = rowStroke.getWidth();
        int rowStrokeH = rowStroke.getHeight();
        // The row's stroke and fill are stretched over the row height plus any extra height. Their
        // tint marks the player's own team.
        GS60_Android_Main.game.measureSpriteAlt(rowStroke, x, y,
                width, height + extraHeight,
                rowStrokeW, rowStrokeH,
                rowStrokeW / 3, rowStrokeH / 3, 0, 0, 1,
                getLevelValue(((GS60_Android_Main.game.teamScreen.backIndex == 1) ? (myTeamIndex == slotIdx) : isMyTeam) ? 37
                        : 12));

        int rowFillW = rowFill.getWidth();
        int rowFillH = rowFill.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(rowFill, x, y,
                width, height + extraHeight,
                rowFillW, rowFillH,
                rowFillW / 3,
                rowFillH / 3, 0, 0, 1,
                getLevelValue(((GS60_Android_Main.game.teamScreen.backIndex == 1)
                        ? (myTeamIndex == slotIdx ? 15 : 11)
                        : (isMyTeam ? 18 : 11))));

        boolean useClip = false;
        if (GS60_Android_Main.game.teamScreen.backIndex == 1 && myTeamIndex != slotIdx) {
            useClip = GS60_Android_Main.game.renderer.clipAndDraw(x, y, width, height, slotIdx + 71000, 792);
        }

        // The curState check keeps the curState - 1 indexes below from going negative.
        if (isMyTeam && GS60_Android_Main.game.teamScreen.backIndex != 1 && GS60_Android_Main.game.curState != 0) {
            int contributionFillW = rowFill.getWidth();
            int contributionFillH = rowFill.getHeight();
            // A second fill layer goes over the player's own row, at the base height only, before
            // the contribution text.
            GS60_Android_Main.game.measureSpriteAlt(rowFill, x, y, width, height, contributionFillW, contributionFillH,
                    contributionFillW / 3, contributionFillH / 3, 0, 0, 1, getLevelValue(36));

            GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
            sb.setLength(0);
            // Contribution values are indexed by the player's team id minus one, not by this slot.
            appendScore(sb, -1, autoPlay ? rankTable[activeTab][GS60_Android_Main.game.curState - 1]
                    : cellWidths[activeTab][GS60_Android_Main.game.curState - 1]);
            int availableLength = (lineHeight * 9) / 10;
            int drawBuy = x + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 42) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.counterJ * 795) / 2
                    : (GS60_Android_Main.game.counterJ * 765) / 2))
                    : ((unitSize * 42) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                    / 2;

            int drawRow2 = y + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 104) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.counterJ * 795) / 2
                    : (GS60_Android_Main.game.counterJ * 765) / 2))
                    : ((unitSize * 104) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                    / 2;

            // Pill width: the contribution text measured at the pill's text height, plus padding.
            String curState = sb.toString();
            // The pill is the measured text width plus availableLength as padding. The text is
            // measured at 80% of lineHeight against a maximum of screenWidth*density/2.
            int placeWidth = GS60_Android_Main.game.measureScaledText(
                    curState,
                    GS60_Android_Main.game.screenWidth * GS60_Android_Main.game.counterJ / 2,
                    (lineHeight * 8) / 10) + availableLength;

            // The label fills the space left of the pill, minus a 13-unit right margin.
            int labelGap = x + width - drawBuy;
            labelGap -= ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 13) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.counterJ * 795) / 2
                    : (GS60_Android_Main.game.counterJ * 765) / 2))
                    : ((unitSize * 13) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                    / 2;
            labelGap -= placeWidth;

            GS60_Android_Main.game.drawScaledText("Your Contribution: ",
                    drawBuy, drawRow2, labelGap, availableLength, 2, 0);

            // Pill behind the contribution value.
            int drawRank = drawRow2 + (availableLength - ((lineHeight * 8) / 10)) / 2;
            int drawVs = drawBuy + labelGap;

            int pillStrokePillW = pillStrokeImage.getWidth();
            int pillStrokePillH = pillStrokeImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillStrokeImage,
                    drawVs, drawRank,
                    placeWidth, (lineHeight * 8) / 10,
                    pillStrokePillW,
                    pillStrokePillH,
                    pillStrokePillW / 3, pillStrokePillH / 2,
                    0, 0, 9, getLevelValue(15));

            int pillFillPillW = pillFillImage.getWidth();
            int pillFillPillH = pillFillImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillFillImage,
                    drawVs, drawRank,
                    placeWidth, (lineHeight * 8) / 10,
                    pillFillPillW,
                    pillFillPillH,
                    pillFillPillW / 3, pillFillPillH / 2,
                    0, 0, 9, getLevelValue(0));

            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(19), 0);
            GS60_Android_Main.game.drawScaledText(sb.toString(),
                    drawVs, drawRank + ((((lineHeight * 8) / 10) - ((lineHeight * 8) / 10)) / 2),
                    placeWidth, (lineHeight * 8) / 10, 1, 0);
        }

        int drawBuy2 = 0;
        if (GS60_Android_Main.game.teamScreen.backIndex == 0) {
            int drawRank2;
            if (placeRibbon1 == null || !placeRibbon1.isLoaded()) {
                if (placeRibbon1 == null) placeRibbon1 = new BitmapTexture();
                placeRibbon1.load("/m2_leaderboard_team_place_ribbon_1.png");
            }
            if (placeRibbon2 == null || !placeRibbon2.isLoaded()) {
                if (placeRibbon2 == null) placeRibbon2 = new BitmapTexture();
                placeRibbon2.load("/m2_leaderboard_team_place_ribbon_2.png");
            }
            if (placeRibbon3 == null || !placeRibbon3.isLoaded()) {
                if (placeRibbon3 == null) placeRibbon3 = new BitmapTexture();
                placeRibbon3.load("/m2_leaderboard_team_place_ribbon_3.png");
            }
            if (placeRibbonN == null || !placeRibbonN.isLoaded()) {
                if (placeRibbonN == null) placeRibbonN = new BitmapTexture();
                placeRibbonN.load("/m2_leaderboard_team_place_ribbon_n.png");
            }
            if (place == 1) {
                drawRank2 = placeRibbon1.getWidth() * height / placeRibbon1.getHeight();
                // Renderer coordinates are 14-bit fixed point, so pixels are multiplied by 16384.
                // The ribbon keeps its aspect ratio at the row height: a 120x160 image in an
                // 80-pixel row is 60 pixels wide.
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        placeRibbon1, x * 16384, y * 16384,
                        (x + drawRank2) * 16384, y * 16384,
                        x * 16384, (y + height) * 16384,
                        (x + drawRank2) * 16384, (y + height) * 16384,
                        0, 0, placeRibbon1.getWidth() << 14, placeRibbon1.getHeight() << 14, 16777215, 0, 0, 0);
            } else if (place == 2) {
                drawRank2 = placeRibbon2.getWidth() * height / placeRibbon2.getHeight();
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        placeRibbon2, x * 16384, y * 16384,
                        (x + drawRank2) * 16384, y * 16384,
                        x * 16384, (y + height) * 16384,
                        (x + drawRank2) * 16384, (y + height) * 16384,
                        0, 0, placeRibbon2.getWidth() << 14, placeRibbon2.getHeight() << 14, 16777215, 0, 0, 0);
            } else if (place == 3) {
                drawRank2 = placeRibbon3.getWidth() * height / placeRibbon3.getHeight();
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        placeRibbon3, x * 16384, y * 16384,
                        (x + drawRank2) * 16384, y * 16384,
                        x * 16384, (y + height) * 16384,
                        (x + drawRank2) * 16384, (y + height) * 16384,
                        0, 0, placeRibbon3.getWidth() << 14, placeRibbon3.getHeight() << 14, 16777215, 0, 0, 0);
            } else {
                drawRank2 = placeRibbonN.getWidth() * height / placeRibbonN.getHeight();
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        placeRibbonN, x * 16384, y * 16384,
                        (x + drawRank2) * 16384, y * 16384,
                        x * 16384, (y + height) * 16384,
                        (x + drawRank2) * 16384, (y + height) * 16384,
                        0, 0, placeRibbonN.getWidth() << 14, placeRibbonN.getHeight() << 14, 16777215, 0, 0, 0);
            }
            drawBuy2 = x + drawRank2;
            // The first three ribbons carry their place in the art, so only place 4 and beyond
            // gets a number. It is drawn in a box at fixed fractions of the ribbon width: 36%
            // across, 49% down, 32% wide and 52% high.
            if (place >= 4) {
                GS60_Android_Main.game.brush.matchVariant(0, 0, 0);

                sb.setLength(0);
                sb.append(place);
                int rankW = (drawRank2 * 32) / 100;
                int rankH = (drawRank2 * 52) / 100;
                int rankX = x + ((drawRank2 * 36) / 100);
                int rankY = y + ((drawRank2 * 49) / 100);
                GS60_Android_Main.game.drawScaledText(sb.toString(), rankX, rankY, rankW, rankH, 1, 0);
            }
        } else {
            int drawRank3 = (height - lineHeight) / 2;
        }

        int flagIdx = loadTeamIcon(teamId);
        int drawVs2 = flagImages[flagIdx].getWidth();
        int drawBuy3 = flagImages[flagIdx].getHeight();
        int vy = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                ? ((unitSize * 102) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                ? (GS60_Android_Main.game.counterJ * 795) / 2
                : (GS60_Android_Main.game.counterJ * 765) / 2))
                : ((unitSize * 102) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                / 2;
        // The flag height keeps the image aspect ratio at a width of vy. vx then centres it
        // vertically in the row.
        int drawRow3 = (drawBuy3 * vy) / drawVs2;
        int vx = (height - drawRow3) / 2;
        int vy2 = y + vx;
        // Without a ribbon, the flag is inset from the left edge by the same margin as from the
        // top.
        if (GS60_Android_Main.game.teamScreen.backIndex != 0) {
            drawBuy2 = x + vx;
        }

        // Team flag, outlined by the flag stroke image.
        if (flagStrokeImage == null || !flagStrokeImage.isLoaded()) {
            if (flagStrokeImage == null) {
                flagStrokeImage = new BitmapTexture();
            }
            flagStrokeImage.load("/menu__flag_stroke_color.png");
        }
        GS60_Android_Main.game.drawCardSprite(
                flagImages[flagIdx], flagStrokeImage,
                drawBuy2 << 14, vy2 << 14,
                vy << 14, drawRow3 << 14,
                getValue(0, 7), 0, 0, -1);

        int nameHeight = (lineHeight * 11) / 10;
        int w2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                ? ((unitSize * 15) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                ? (GS60_Android_Main.game.counterJ * 795) / 2
                : (GS60_Android_Main.game.counterJ * 765) / 2))
                : ((unitSize * 15) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                / 2;

        int drawVs3 = drawBuy2 + (vy + w2);
        // Portrait uses 11 units here but landscape uses 9.
        int vx2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                ? ((unitSize * 11) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                ? (GS60_Android_Main.game.counterJ * 795) / 2
                : (GS60_Android_Main.game.counterJ * 765) / 2))
                : ((unitSize * 9) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                / 2;
        // The name takes a share of the row width out of 606: 257 in tab 0 and 277 otherwise. A
        // 606-pixel row gives 257 pixels in tab 0.
        int nameWidth = (GS60_Android_Main.game.teamScreen.backIndex == 0 ? 257 : 277) * width / 606;
        GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(isMyTeam ? 35 : 23), 0);
        sb.setLength(0);

        // Team names are looked up by teamId in the TeamNames node of stringTable.
        sb.append(stringTable.getChild("TeamNames").getChildAt(teamId).asString());
        GS60_Android_Main.game.drawScaledText(sb.toString(), drawVs3, y + vx2, nameWidth, nameHeight, 0, 0);

        int playedTab = GS60_Android_Main.game.teamScreen.backIndex;
        if (playedTab != 1) {
            int drawWorth = (lineHeight * 7) / 10;
            int drawRow5 = y + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 55) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.counterJ * 795) / 2
                    : (GS60_Android_Main.game.counterJ * 765) / 2))
                    : ((unitSize * 55) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                    / 2;

            if (playedTab == 1) {
                nameWidth = width - ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                        ? ((unitSize * 350) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                        ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                        : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                        ? (GS60_Android_Main.game.counterJ * 795) / 2
                        : (GS60_Android_Main.game.counterJ * 765) / 2))
                        : ((unitSize * 350) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                        / 2;
            } else {
                nameWidth = (playedTab == 0 ? 257 : 277) * width / 606;
            }

            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(isMyTeam ? 35 : 23), 0);

            sb.setLength(0);
            int vy3 = 0;
            // The play-count arrays are indexed by teamId - 1, so team 0 is skipped and shows 0.
            if (teamId != 0) {
                vy3 = autoPlay ? allPlayCounts[teamId - 1] : activePlayCounts[teamId - 1];
            }
            // A team with a score in tab 1 shows at least one player.
            if (vy3 == 0 && (autoPlay ? altScores2[1][slotIdx] : dailyScores[1][slotIdx]) > 0) {
                vy3 = 1;
            }

            appendScore(sb, -1, vy3);
            // The wording follows the same autoPlay switch as the tables.
            sb.append(autoPlay ? " played" : " playing");

            GS60_Android_Main.game.drawScaledText(
                    sb.toString(),
                    drawVs3,
                    drawRow5,
                    nameWidth,
                    drawWorth,
                    0,
                    0);
        }

        if (GS60_Android_Main.game.teamScreen.backIndex == 1) {
            if (rankTexture == null || !rankTexture.isLoaded()) {
                if (rankTexture == null) rankTexture = new BitmapTexture();
                rankTexture.load("/m2_leaderboard_tintable_button_stroke_color.png");
            }
            if (tintableButtonFill == null || !tintableButtonFill.isLoaded()) {
                if (tintableButtonFill == null) tintableButtonFill = new BitmapTexture();
                tintableButtonFill.load("/m2_leaderboard_tintable_button_fill_color.png");
            }
            int drawCraft = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 200) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.counterJ * 795) / 2
                    : (GS60_Android_Main.game.counterJ * 765) / 2))
                    : ((unitSize * 200) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                    / 2;
            // Portrait uses 55 units for the button height and landscape uses 52.
            int drawWorth = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 55) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.counterJ * 795) / 2
                    : (GS60_Android_Main.game.counterJ * 765) / 2))
                    : ((unitSize * 52) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                    / 2;
            // The button margin is 10 units in portrait and 6 in landscape.
            int w4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 10) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.counterJ * 795) / 2
                    : (GS60_Android_Main.game.counterJ * 765) / 2))
                    : ((unitSize * 6) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                    / 2;
            // The button sits in the bottom-right corner, w4 in from both edges.
            int buttonX = x + width - w4 - drawCraft;
            int w5 = y + height - w4 - drawWorth + rankTexture.getWidth() / 90;
            // The button is drawn slightly smaller while it is pressed.
            boolean asset = myTeamIndex == slotIdx || !GS60_Android_Main.game.renderer.clipAndDraw(buttonX, w5, drawCraft, drawWorth, slotIdx + 71000, 792);
            if (useClip) {
                asset = false;
            }
            // 16384 is a scale of 1.0 in 14-bit fixed point and 15564 is about 0.95. useClip
            // forces the smaller scale when the row itself reported a hit. The player's own slot
            // always stays at full size, because useClip is only set for other slots.
            int w6 = asset ? 16384 : 15564;
            GS60_Android_Main.game.renderer.transform(w6, w6, (buttonX + (drawCraft / 2)) << 14, (w5 + (drawWorth / 2)) << 14, 0);
            int buttonStrokeW = rankTexture.getWidth();
            int buttonStrokeH = rankTexture.getHeight();
            // The button colours mark the player's own team (curState - 1 equals the slot) apart
            // from other teams, and the label text at 442 follows the same test.
            GS60_Android_Main.game.measureSpriteAlt(rankTexture, buttonX, w5, drawCraft, drawWorth,
                    buttonStrokeW,
                    buttonStrokeH,
                    buttonStrokeW / 3,
                    buttonStrokeH / 2, 0, 0, 9, getLevelValue(
                    GS60_Android_Main.game.curState - 1 == slotIdx ? 28 : 26));
            int buttonFillW = tintableButtonFill.getWidth();
            int buttonFillH = tintableButtonFill.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(tintableButtonFill, buttonX, w5, drawCraft, drawWorth, buttonFillW,
                    buttonFillH,
                    buttonFillW / 3, buttonFillH / 2, 0, 0, 9,
                    getLevelValue(GS60_Android_Main.game.curState - 1 == slotIdx ? 27 : 25));
            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(0), 0);

            // The label is 68% of the button height, placed 45% of the way into the remaining
            // space.
            int vx5 = (drawWorth * 68) / 100;
            GS60_Android_Main
                    .game
                    .drawScaledText(GS60_Android_Main.game.curState - 1 == slotIdx ? "My Team" : "View Info",
                            buttonX,
                            w5 + ((drawWorth - vx5) * 45) / 100,
                            drawCraft,
                            vx5,
                            1,
                            0);
            // Balances the transform at 422. Without it, the scale would carry into everything
            // drawn after this button.
            GS60_Android_Main.game.renderer.popMatrix();
        } else {
            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(10), 0);
            // The score pill may only use the space to the right of the name, taking the name
            // width plus 10%.
            int pillSpace = (x + width) - drawVs3 - ((nameWidth * 11) / 10);
            int drawCraft = (lineHeight * 8) / 10;
            // The pill is the score width plus two thirds of lineHeight as padding, clamped to
            // pillSpace. With lineHeight 30 the padding is 20.
            int w7 = scoreWidth + ((lineHeight / 3) * 2);
            int vx4 = y + (height - lineHeight) / 2;
            if (w7 > pillSpace) {
                w7 = pillSpace;
            }
            // Right-aligns the pill with a 10-unit margin from the row edge.
            drawVs3 = ((x + width) - ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                    ? ((unitSize * 10) / ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth
                    ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
                    : ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937
                    ? (GS60_Android_Main.game.counterJ * 795) / 2
                    : (GS60_Android_Main.game.counterJ * 765) / 2))
                    : ((unitSize * 10) / ((GS60_Android_Main.game.counterJ * 996) / 2))) * GS60_Android_Main.game.counterJ
                    / 2)
                    - w7;
            int pillStrokeW = pillStrokeImage.getWidth();
            int pillStrokeH = pillStrokeImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillStrokeImage,
                    drawVs3, vx4,
                    w7, lineHeight,
                    pillStrokeW,
                    pillStrokeH,
                    pillStrokeW / 3, pillStrokeH / 2,
                    0, 0, 9, getLevelValue(isMyTeam ? 16 : 23));
            int pillFillW = pillFillImage.getWidth();
            int pillFillH = pillFillImage.getHeight();
            GS60_Android_Main.game.measureSpriteAlt(pillFillImage,
                    drawVs3, vx4,
                    w7, lineHeight,
                    pillFillW,
                    pillFillH,
                    pillFillW / 3, pillFillH / 2,
                    0, 0, 9, getLevelValue(0));
            GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(10), 0);
            sb.setLength(0);
            appendScore(sb, -1, rankScore);
            // The score text is inset lineHeight/4 on the left and loses lineHeight/2 of width. It
            // is centred vertically at 80% of lineHeight.
            GS60_Android_Main.game.drawScaledText(sb.toString(), drawVs3 + (lineHeight / 4),
                    vx4 + ((lineHeight - drawCraft) / 2), w7 - ((lineHeight / 2)),
                    drawCraft, 1, 0);
        }
    }

	// This file is one section of the LeaderboardScreen class. It covers loading leaderboard
	// scores and percentiles from the server response and drawing the score window. The rest
	// of the class is in other sections.
	// Members this section uses that are declared elsewhere in the class:
	//   void resolveNames(boolean flag)
	//   void locateEntry(int level, int period)
	//   void refreshRank(boolean force)
	//   void enterTeamScreen(int a, int b)
	//   void loadFriends(int period, boolean flag, int c, byte[] data, int offset)
	//   void drawDecor(int x, int y, int w, int h)
	//   void readKillState(byte[] data, int offset)
	//   void drawPanel(int a)
	//   void loadStateData(boolean flag, byte[] data, int offset)
	//   void drawRows(int a)
	//   void loadGameData(int period, int b, boolean flag, byte[] data, int offset)
	//   void readScores(int period, boolean flag, byte[] data, int offset)
	//   void drawLeaderboard(int a)
	//   void drawRankPanel(int a)
	//   void drawFrame()
	//   void drawTeamCard(int a)
	//   void flushPendingPosts()
	//   int getLevelValue(int a)

	public int scale;
	public boolean m_bIsFirstProcessPlayed;
	public int clientTime;
	public int touchStartX;
	public int touchStartY;
	public int rowHeight;
	public int footerHeight;
	public int weeklyRange;
	public int baseHeight;
	public int columnWidth;
	public int textOffset;
	public BitmapTexture footerImage;
	public int animationFrame;
	public boolean autoRefreshHadDraw;
	public boolean needsRepaint;
	public BitmapTexture fill_color;
	public BitmapTexture stroke_color;
	public boolean isScrolling;
	public BitmapTexture wallpaper;
	public boolean isDragging;
	public int requestId;
	int[] theTime = new int[2];
	byte[] colorBytes = new byte[3];
	int[] periodOffsets = new int[2];
	int[][][] percentileData;
	int[][] scoreTable;
	int[] periodTotals;
	int[] trophyCount;
	int[][] trophyDat;
	String[][] trophyString;
	short[][] trophyLevel;
	int[] timeOccurred;
	int[] stateCount;
	int[][] stateRank;
	long[][] stateValue;
	int[] topStateID;
	int[][] stateID_Dat;
	public boolean isLoading;
	public boolean pressed;
	public boolean isDied;
	public boolean isWaiting;
	public int tabIndex;
	public int includedEntries;
	public int version;
	public int bonus;
	public boolean bGoToTeams;
	public int lastRefreshFreeCount;
	public int windowX;
	public int windowY;
	public int windowWidth;
	public boolean hasFocus;
	public int windowHeight;
	public Object objectSync;

	/**
	 * Fills percentileData[period] for 17 levels of 23 values each. Period 0 reads sections ending
	 * in 'D' (char 68), any other period 'W' (char 87), as in "percentile_D1" to "percentile_D17".
	 */
	public void loadPercentiles(int period, byte[] dat, int dat_offset) {
	
		StringBuffer MY_OBJECT_NAME = new StringBuffer(1024);
		StringBuffer MY_FIELD_NAME = new StringBuffer(1024);
		StringBuffer MY_FIELD_VALUE = new StringBuffer(1024);

		char stateID;
		if (period == 0)
		{			
			stateID = 68;
		}
		else
		{
			stateID = 87;
		}
		
		// Only the weekly pass reads total_player. A missing or -1 value keeps the previous
		// weeklyRange.
		if (period == 1)
		{
			GS60_Android_Main.game.readSection("total_player", dat, dat_offset, MY_FIELD_VALUE, -1);
			int totalPlayers = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, -1);
			if (totalPlayers != -1)
			{
				weeklyRange = totalPlayers;
			}
		}
		
		//read the percentile data ...
		int p;
		MY_OBJECT_NAME.append("percentile_");
		MY_OBJECT_NAME.append(stateID);
		
		for (p=1; p<=17; p++)
		{
			MY_FIELD_NAME.setLength(0);
			MY_FIELD_NAME.append(MY_OBJECT_NAME.toString());
			MY_FIELD_NAME.append(p);
			
			if (GS60_Android_Main.game.findSection(MY_FIELD_NAME.toString(), dat, dat_offset) == true)
			{
				//we found the section ... read one value for each entry
				for (int l=0; l<23; l++)
				{
					MY_FIELD_VALUE.setLength(0);
					GS60_Android_Main.game.findMarker(MY_FIELD_NAME.toString(), l, dat, dat_offset,
							MY_FIELD_VALUE, -1);
					
					percentileData[period][p-1][l] = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);
				}
			}
			else
			{
				//the section was not found, so we zero the entries ...
				for (int l=0; l<23; l++)
				{
					percentileData[period][p-1][l] = 0;
				}
			}
		}
	}

    /**
     * Runs under objectSync for the whole load, so the score tables are never seen half rebuilt.
     * needsRepaint is set at the end even when the version check skips the parsing.
     */
    public void loadScores(byte[] dat, int dat_offset, int dat_length) {
		synchronized (objectSync) {
			StringBuffer MY_OBJECT_NAME = new StringBuffer(1024);
			StringBuffer MY_FIELD_VALUE = new StringBuffer(1024);
			int last_score_time;
			clientTime = (int)(System.currentTimeMillis()/1000);
			
			readKillState(dat, dat_offset);
			
			if ((GS60_Android_Main.game.boardState.version <= VERSION_THRESHOLD) && (GS60_Android_Main.game.boardState.disabled == false))
			{
				MY_OBJECT_NAME.setLength(0);
				MY_OBJECT_NAME.append("server_time");
				MY_FIELD_VALUE.setLength(0);						
				GS60_Android_Main.game.readSection(MY_OBJECT_NAME.toString(), dat, dat_offset, MY_FIELD_VALUE, -1);						
				int server_time = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);
				MY_FIELD_VALUE.setLength(0);						
				GS60_Android_Main.game.readSection("daily_score_counter", dat, dat_offset, MY_FIELD_VALUE, -1);						
				lastRefreshFreeCount = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);

				int s, ind, check;
				char stater;
				
				int notificationCount;
				
				notificationCount = GS60_Android_Main.game.backgroundRenderer.currentGroup + 1;
				GS60_Android_Main.game.backgroundRenderer.hasTeamRanking = GS60_Android_Main.game.animator.hasSession();			
				
				// Pass 0 handles the 'D' sections and pass 1 the 'W' sections. Each step below
				// depends on i.
				for (int i=0; i<2; i++)
				{
					if (i == 0)
					{
						stater = 68;
					}
					else
					{
						stater = 87;
					}

					// Every row starts as the identity order 1..rowCount with zero rank and value.
					// If stateCount is 0 or missing, the rows stay in that order.
					boolean is_present[] = new boolean[rowCount];
					
					for (check=0; check<rowCount; check++)
					{						
						stateRank[i][check] = 0;
						stateValue[i][check] = 0;							
						stateID_Dat[i][check] = check+1;
						is_present[check] = false;
					}
					
					// The trophy tables are cleared only on the second pass, just before
					// loadStateData runs in that same pass.
					if (i == 1)
					{
						for (check=0; check<128; check++)
						{						
							trophyCount[check] = 0;
							
							for (int l=0; l<5; l++)
							{
								trophyDat[check][l] = 0;
								trophyString[check][l] = null;
								trophyLevel[check][l] = -1;
							}
						}
					}
					
					// rowCount stays here unless curState is found below. Otherwise it becomes
					// that row's 1-based slot.
					topStateID[i] = rowCount;

					MY_OBJECT_NAME.setLength(0);
					MY_OBJECT_NAME.append("state_count_");
					MY_OBJECT_NAME.append(stater);
					MY_OBJECT_NAME.append(1);
					MY_FIELD_VALUE.setLength(0);											
					GS60_Android_Main.game.readSection(MY_OBJECT_NAME.toString(), dat, dat_offset, MY_FIELD_VALUE, -1);											
					stateCount[i] = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);								
				
					if (stateCount[i] > 0)																	
					{
						// The bit for this pass stays set for the rest of the load. The bGoToTeams
						// check below tests only that some bit is set.
						includedEntries |= (1 << i);
						MY_OBJECT_NAME.setLength(0);
						MY_OBJECT_NAME.append("state_score_");
						MY_OBJECT_NAME.append(stater);
						MY_OBJECT_NAME.append(1);
						s = 0;										
						
						// Markers come in pairs: 2*ind holds the row id and 2*ind+1 its value. Ids
						// outside 1..rowCount are skipped without using a slot. s never passes
						// rowCount.
						for (ind=0; ind<stateCount[i]; ind++)
						{
							MY_FIELD_VALUE.setLength(0);						
							GS60_Android_Main.game.findMarker(MY_OBJECT_NAME.toString(), ind*2, dat, dat_offset, MY_FIELD_VALUE, -1);						
							int scoredPoint = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);		

							//entries outside the known range are skipped
							if ((scoredPoint < 1) || (scoredPoint > rowCount))
							{
								continue;
							}
								
							stateID_Dat[i][s] = scoredPoint;						
							
							MY_FIELD_VALUE.setLength(0);						
							GS60_Android_Main.game.findMarker(MY_OBJECT_NAME.toString(), ind*2+1, dat, dat_offset, MY_FIELD_VALUE, -1);
								
							stateValue[i][s] = GS60_Android_Main.game.parseLong(MY_FIELD_VALUE, 0);
								
							if (stateID_Dat[i][s] == GS60_Android_Main.game.curState)
							{
								topStateID[i] = s+1;
							}
							
							is_present[stateID_Dat[i][s]-1] = true;
							
							s++;
							
							if (s >= rowCount)
							{
								break;
							}
						}
														
						check = 0;
						
						//fill the remaining slots with the ids that were not listed
						for (ind=s; ind<rowCount; ind++)
						{					
							while ((check < rowCount) && (is_present[check] == true))
							{
								check++;
							}						
							if (check < rowCount)
							{
								check++;
								stateID_Dat[i][ind] = check;
							}
						}
					}

					if (i == 1)
					{
						loadStateData(true, dat, dat_offset);
					}
					
					MY_OBJECT_NAME.setLength(0);
					MY_OBJECT_NAME.append("time_");
					MY_OBJECT_NAME.append(stater);										
									
					MY_FIELD_VALUE.setLength(0);
					GS60_Android_Main.game.readSection(MY_OBJECT_NAME.toString(), dat, dat_offset, MY_FIELD_VALUE, -1);
										
					last_score_time = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);
					if (last_score_time != 0)
					{
						includedEntries |= (1 << i);
					}
					
					// Difference of the two server values, e.g. 1000 - 400 = 600. A missing
					// server_time reads as 0 and makes this negative.
					int occurredTime = server_time-last_score_time;					

					timeOccurred[i] = occurredTime;
					
					loadGameData(i, -1, true, dat, dat_offset);
					
					readScores(i, true, dat, dat_offset);
					
					if (GS60_Android_Main.game.animator.hasSession() == true)
					{
						for (int pl=0; pl<17; pl++)
						{
							locateEntry(pl, i);			
						}
						
						loadFriends(i, true, -1, dat, dat_offset);
						
						// A score is new only when its time differs from theTime[i], the value
						// kept from the previous load. That comparison must happen before
						// theTime[i] is overwritten below.
						if ((friendCount > 0) && (last_score_time != 0) && (last_score_time != theTime[i]))
						{
							m_bIsFirstProcessPlayed = true;
							GS60_Android_Main.game.backgroundRenderer.hasFlaggedSticker = true;
							GS60_Android_Main.game.backgroundRenderer.period = i;

							MY_OBJECT_NAME.setLength(0);
							MY_OBJECT_NAME.append("sticker_count_");
							MY_OBJECT_NAME.append(stater);										
											
							MY_FIELD_VALUE.setLength(0);
							GS60_Android_Main.game.readSection(MY_OBJECT_NAME.toString(), dat, dat_offset, MY_FIELD_VALUE, -1);
							int earned_stickers = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);				
							
							MY_OBJECT_NAME.setLength(0);
							MY_OBJECT_NAME.append("sticker_earned_");
							MY_OBJECT_NAME.append(stater);
							
							if (earned_stickers > 0)
							{
								// Every pass that has stickers resets nextStarItem to the count
								// taken before both passes.
								GS60_Android_Main.game.backgroundRenderer.currentGroup = notificationCount;

								// The lock is held across the whole batch of enqueued stickers,
								// not per sticker.
								synchronized (GS60_Android_Main.game.backgroundRenderer.lock)
								{							
									for (s=0; s<earned_stickers; s++)
									{
										MY_FIELD_VALUE.setLength(0);
										GS60_Android_Main.game.findMarker(MY_OBJECT_NAME.toString(), s, dat, dat_offset, MY_FIELD_VALUE, -1);				
										int localID = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);
										
										GS60_Android_Main.game.backgroundRenderer.enqueueSticker(localID, true);												
									}
								}								
							}						
						}
					}
					else //when offline we still flag a new score time
					{
						if ((friendCount > 0) && (last_score_time != 0) && (last_score_time != theTime[i]))
						{
							GS60_Android_Main.game.backgroundRenderer.hasFlaggedSticker = true;
							GS60_Android_Main.game.backgroundRenderer.period = i;
							m_bIsFirstProcessPlayed = true;
						}
					}

					// baseCount resets only when this pass's score time changed since the last
					// load.
					if (theTime[i] != last_score_time)
					{
						GS60_Android_Main.game.baseCount = 0;
					}
					
					theTime[i] = last_score_time;					
				}
				
				refreshRank(true);			
				resolveNames(true);
				
				flushPendingPosts();

				if (bGoToTeams)
				{
					bGoToTeams = false;
					if (includedEntries != 0)
					{
						enterTeamScreen(-1, 0);
					}
					else
					{
						GS60_Android_Main activity = GS60_Android_Main.activity;
						if (activity != null)
						{
							activity.showPopupText(0, "","No previous scores available!", "Okay", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
						}
					}
				}
			}

			if (autoRefreshHadDraw == true)
			{
				needsRepaint = true;
			}
		}
	}

    /**
     * window_alpha is stored in mode. A mode of 0 skips drawRows and, with layout 1, draws the
     * team card instead.
     */
    public void drawScoreWindow(int window_alpha, int mouse_y) {
		
		mode = window_alpha;

		// Each image is created once and loaded again whenever it reports not loaded.
		if (fill_color == null || fill_color.isLoaded() == false)
		{
			if (fill_color == null)
			{
				fill_color = new BitmapTexture();
			}
			fill_color.load("/m2_window_outside_fill_color.png");
		}
		if (stroke_color == null || stroke_color.isLoaded() == false)
		{
			if (stroke_color == null)
			{
				stroke_color = new BitmapTexture();
			}
			stroke_color.load("/m2_window_outside_stroke_color.png");
		}
		if (wallpaper == null || wallpaper.isLoaded() == false)
		{
			if (wallpaper == null)
			{
				wallpaper = new BitmapTexture();
			}
			wallpaper.load("/m2_wallpaper_pattern_1.png");
		}
		
		int orig_body_width = fill_color.getWidth();
		int orig_body_height = fill_color.getHeight();
		int stroke_width;

		// The border is a tenth of the fill image width, e.g. 180 px gives 18.
		stroke_width = orig_body_width * 18/180;
		
		int leaderboard_x;
		
		if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
		{
			//aspect ratio in 14-bit fixed point
			if ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth <= 22937)
			{
				leaderboard_x = -48;
			}
			else
			{
				leaderboard_x = -31;
			}
		}
		else
		{
			leaderboard_x = -39;
		}
		
		// Example: -48 * counterJ 3 / 2 = -72. The multiply comes first so odd counterJ values
		// keep precision.
		leaderboard_x = leaderboard_x * GS60_Android_Main.game.counterJ/2;
	
		int leaderboard_y;
	
		if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
		{
			if ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth <= 22937)
			{
				leaderboard_y = -106;
			}
			else
			{
				leaderboard_y = -90;
			}
		}
		else
		{
			leaderboard_y = -89;
		}
		
		leaderboard_y = leaderboard_y * GS60_Android_Main.game.counterJ/2;


		// leaderboard_x is negative, so the window grows by twice its size. With baseHeight 320,
		// counterJ 2 and x -96, the width is 320 + 192 = 512.
		int leaderboard_width =  baseHeight * GS60_Android_Main.game.counterJ/2 - leaderboard_x * 2;
				
		unitSize = leaderboard_width;
		int leaderboard_height = panelHeight * GS60_Android_Main.game.counterJ/2 - leaderboard_y * 2 + stroke_width;

		// The extra-height term is extra*2 divided by scale taken as 14-bit fixed point. Extra 10
		// gives 20 at scale 16384 and 10 at scale 32768. scale must be nonzero.
		int phys_body_y = leaderboard_height + (GS60_Android_Main.game.gameState.isBannerShowing() ? (int)(((long)((GS60_Android_Main.game.gameState.getBannerHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0);

		GS60_Android_Main.game.measureSpriteAlt(fill_color, leaderboard_x, leaderboard_y, leaderboard_width,
				phys_body_y, orig_body_width, orig_body_height, orig_body_width/3, orig_body_height/3,
				0, 0, 0x01, getLevelValue(29));	
		
		
		//START OF BODY
		GS60_Android_Main.game.renderer.setClip(leaderboard_x+stroke_width, leaderboard_y+stroke_width, leaderboard_width-stroke_width*2, leaderboard_height+(GS60_Android_Main.game.gameState.isBannerShowing() ? (int)(((long)((GS60_Android_Main.game.gameState.getBannerHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0)-stroke_width*2, 0x01);
		
		// The wallpaper is drawn at low alpha, and alpha is set back to 0xFF before the decor.
		GS60_Android_Main.game.renderer.alpha = 26;
		int tile_zoom;
		if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
		{
			tile_zoom = (leaderboard_width*10)/85;
		}
		else
		{
			tile_zoom = (leaderboard_width)/15;
		}
		tile_zoom = tile_zoom * GS60_Android_Main.game.counterJ/2;
		
		// Turns the tile size into a 14-bit scale against the wallpaper's scaled width. A 100 px
		// tile over a 50 px wide image at counterJ 2 gives 32768, or 2.0. tile_zoom must end up
		// nonzero or the reciprocal below divides by zero.
		tile_zoom = (tile_zoom<<14) / (wallpaper.getWidth()*GS60_Android_Main.game.counterJ/2);
		
		int max_y_offset;
		int max_x_offset;
		
		GS60_Android_Main.game.renderer.transform(tile_zoom, tile_zoom, leaderboard_x<<14, leaderboard_y<<14, 0x00);
		
		//reciprocal of tile_zoom in 14-bit fixed point
		long inv_tile_zoom = (int)(268435456L / tile_zoom);
		// Window size in unscaled wallpaper units, e.g. width 400 at zoom 2.0 gives 200. Texture
		// coordinates run to this span, so the pattern repeats across the window.
		max_x_offset = (int)((leaderboard_width<<14) * inv_tile_zoom >> 14) >> 14;
		max_y_offset = (int)(((leaderboard_height + (GS60_Android_Main.game.gameState.isBannerShowing() ? (int)(((long)((GS60_Android_Main.game.gameState.getBannerHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0)) << 14) * inv_tile_zoom >> 14) >> 14;
		
		GS60_Android_Main.game.renderer.drawQuadTextured(wallpaper, leaderboard_x<<14, leaderboard_y<<14, (leaderboard_x+max_x_offset)<<14, leaderboard_y<<14, leaderboard_x<<14, (leaderboard_y+max_y_offset)<<14, (leaderboard_x+max_x_offset)<<14, (leaderboard_y+max_y_offset)<<14, 0, 0, (max_x_offset<<14), (max_y_offset<<14), getLevelValue(30), 0, 0, 0);
		// Undoes the transform pushed before the wallpaper quad. Nothing after this is drawn
		// scaled.
		GS60_Android_Main.game.renderer.popMatrix();
		
		GS60_Android_Main.game.renderer.alpha = 0xFF;
		
		drawTitleBar(leaderboard_x, leaderboard_y, leaderboard_width, leaderboard_height + (GS60_Android_Main.game.gameState.isBannerShowing() ? (int)(((long)((GS60_Android_Main.game.gameState.getBannerHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0));
		GS60_Android_Main.game.renderer.disableScissor();
		
		
		/////// START OF BORDER OF DIALOG///////////////

		int border_width = stroke_color.getWidth();
		int border_height = stroke_color.getHeight();
		GS60_Android_Main.game.measureSpriteAlt(stroke_color, leaderboard_x, leaderboard_y, leaderboard_width,
				leaderboard_height + (GS60_Android_Main.game.gameState.isBannerShowing() ?
				(int)(((long)((GS60_Android_Main.game.gameState.getBannerHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0), border_width, border_height, border_width/3,
				border_height/3, 0, 0, 0x01, getLevelValue(33));
		
		/////// END OF BORDER OF DIALOG ///////////

		drawFrame();

		// Rows and the leaderboard are alternatives. drawRows runs only before an auto refresh has
		// drawn, and drawLeaderboard only after.
		if (autoRefreshHadDraw == false)
		{
			if (mode != 0)
			{
				drawRows(mouse_y);
			}
		}
		
		drawRankPanel(mouse_y);
		
		
		if (autoRefreshHadDraw == true)
		{
			drawLeaderboard(mouse_y);
			if (bonus != 0)
			{
				drawPanel(mouse_y);
			}
		}
		else if (mode == 0 && GS60_Android_Main.game.teamScreen.backIndex == 1)
		{
			drawTeamCard(mouse_y);
		}

		if ((isDied == true) || (pressed == true) || (isWaiting == true))
		{			
			// The busy icon is 128/1536 of the shorter screen side, e.g. 90 px for 1080. It is
			// centered on the window without the extra height.
			GS60_Android_Main.game.drawRotatedSprite(GS60_Android_Main.game.iconImage, leaderboard_x+leaderboard_width/2 - (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight)*128/1536/2, leaderboard_y+leaderboard_height/2 - (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight)*128/1536/2, (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight)*128/1536, (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight)*128/1536, 0xFFFFFF, 0);			
		}
		// ends the board transform that updateLayout began (the window is drawn in board units)
		GS60_Android_Main.game.renderer.popMatrix();
	}

    /**
     * Leaderboard screen. It draws the title bar with decor chosen by mode and showPreviousScores, the
     * title text, and the weekly tournament countdown. It also reads kill and blacklist state from a
     * sectioned payload.
     */

    public int offsetX;
    public int offsetY;
    public int pressedButtonSlot;
    public boolean showPreviousScores;
    public BitmapTexture panelTexture;
    public int verticalOffset;
    public BitmapTexture rankDecorLeft;
    public BitmapTexture rankDecorRight;
    public BitmapTexture sideDecorLeft;
    public BitmapTexture sideDecorRight;
    int[] tabWidths;
    long[][] scoreTimes;
    int[] labelWidths;
    int[] effectPressTimes;
    public boolean buttonFxEnabled;
    public boolean buttonsDisabled;
    public boolean captchaWasOpen;
    public int levelToPlay;
    public String killMessage;
    public int durationSecs;

    // Draws the decorations, the title and (for the weekly tournament) the countdown.
    // Quad coordinates passed to the renderer are fixed point (<< 14).
    public void drawTitleBar(int x, int y, int width, int height) {
        // Every size in this method follows one scheme: units = unitSize * n / (counterJ * k / 2),
        // then pixels = units * counterJ / 2. k is 996 in landscape. In portrait, k is 795 when
        // the long/short side ratio, in 14-bit fixed point, is at most 22937 (about 1.4), and 765
        // otherwise. Units are truncated before being scaled back, so sizes step in counterJ / 2.
        // A counterJ of 0 makes the divisor 0 and throws ArithmeticException.
        boolean previousScores = this.showPreviousScores;
        // The previous-scores view uses the side decor in every mode. It positions that decor from
        // panelTexture's width, which is never loaded here, so panelTexture must already be set.
        if (previousScores) {
            BitmapTexture leftDecor = this.sideDecorLeft;
            // The Texture object is allocated only once. load() is called again on every draw
            // until isLoaded() reports true. Each decor texture below follows the same pattern.
            if (leftDecor == null || !leftDecor.isLoaded()) {
                if (this.sideDecorLeft == null) {
                    this.sideDecorLeft = new BitmapTexture();
                }
                this.sideDecorLeft.load("/m2_decor_27.png");
            }
            BitmapTexture rightDecor = this.sideDecorRight;
            if (rightDecor == null || !rightDecor.isLoaded()) {
                if (this.sideDecorRight == null) {
                    this.sideDecorRight = new BitmapTexture();
                }
                this.sideDecorRight.load("/m2_decor_28.png");
            }
            // Offsets are in thousandths of the panel width. With a 1000 px panel, this decor sits
            // at x + 20 and 55 above y. The right one sits 50 in from the box's right edge and 105
            // above y.
            int leftX = x + panelTexture.getWidth() * 20 / 1000;
            int leftY = y - panelTexture.getWidth() * 55 / 1000;
            int leftTexW = this.sideDecorLeft.getWidth();
            int leftTexH = this.sideDecorLeft.getHeight();
            GameEngine game = GS60_Android_Main.game;
            int screenW = game.screenWidth;
            int screenH = game.screenHeight;
            int leftUnits;
            if (screenW < screenH) {
                int scaled = this.unitSize * 70;
                // Worked example for portrait 1080x1920: (1920 << 14) / 1080 = 29127, which is
                // above 22937, so k = 765. Worked example for landscape with counterJ 4, unitSize
                // 1000 and n 90: 90000 / 1992 = 45 units, and 45 * 4 / 2 = 90 px.
                int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
                int scale = game.counterJ;
                leftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
            } else {
                leftUnits = this.unitSize * 90 / (game.counterJ * 996 / 2);
            }
            int leftW = leftUnits * game.counterJ / 2;
            // Height follows the texture's own aspect ratio, so a texture width of 0 would throw
            // here.
            int leftH = leftTexH * leftW / leftTexW;
            Renderer renderer = game.renderer;
            BitmapTexture leftTexture = this.sideDecorLeft;
            int leftEdge = leftX << 14;
            int topEdge = leftY << 14;
            int bottomEdge = (leftY + leftH) << 14;
            int rightEdge;
            // Corners are passed top-left, top-right, bottom-left, bottom-right. The source
            // rectangle is the whole texture, also shifted by 14. Any coordinate with magnitude of
            // 131072 or more overflows int when shifted.
            renderer.drawQuadTextured(leftTexture, leftEdge, topEdge, rightEdge = (leftX + leftW) << 14, topEdge, leftEdge,
                    bottomEdge, rightEdge, bottomEdge, 0, 0, leftTexW << 14, leftTexH << 14, getLevelValue(32), 0, 0, 0);
            int rightTexW = this.sideDecorRight.getWidth();
            int rightTexH = this.sideDecorRight.getHeight();
            GameEngine game2 = GS60_Android_Main.game;
            int screenW2 = game2.screenWidth;
            int screenH2 = game2.screenHeight;
            int rightUnits;
            if (screenW2 < screenH2) {
                int scaled = this.unitSize * 70;
                int aspect = screenH2 > screenW2 ? (screenH2 << 14) / screenW2 : (screenW2 << 14) / screenH2;
                int scale = game2.counterJ;
                rightUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
            } else {
                rightUnits = this.unitSize * 90 / (game2.counterJ * 996 / 2);
            }
            int rightW = rightUnits * game2.counterJ / 2;
            int rightH = rightTexH * rightW / rightTexW;
            int rightX = x + width - rightW - panelTexture.getWidth() * 50 / 1000;
            int rightY = y - panelTexture.getWidth() * 105 / 1000;
            Renderer renderer2 = GS60_Android_Main.game.renderer;
            BitmapTexture rightTexture = this.sideDecorRight;
            int leftEdge2 = rightX << 14;
            int topEdge2 = rightY << 14;
            int bottomEdge2 = (rightY + rightH) << 14;
            int rightEdge2;
            renderer2.drawQuadTextured(rightTexture, leftEdge2, topEdge2, rightEdge2 = (rightX + rightW) << 14, topEdge2,
                    leftEdge2, bottomEdge2, rightEdge2, bottomEdge2, 0, 0, rightTexW << 14, rightTexH << 14,
                    getLevelValue(32), 0, 0, 0);
        } else {
            // The mode picks the decor set. Mode 0 uses decorA and decorB, modes 1 and 2 use the
            // rank decor, and any other value uses the side decor.
            int currentMode = mode;
            if (currentMode == 0) {
                GameEngine game = GS60_Android_Main.game;
                // Mode 0 draws decor only in landscape, so in portrait nothing is drawn before the
                // title. Because this block runs only in landscape, every size inside it resolves
                // through the 996 divisor.
                if (game.screenWidth >= game.screenHeight) {
                    BitmapTexture textureA = decorA;
                    if (textureA == null || !textureA.isLoaded()) {
                        if (decorA == null) {
                            decorA = new BitmapTexture();
                        }
                        decorA.load("/m2_decor_29.png");
                    }
                    BitmapTexture textureB = decorB;
                    if (textureB == null || !textureB.isLoaded()) {
                        if (decorB == null) {
                            decorB = new BitmapTexture();
                        }
                        decorB.load("/m2_decor_30.png");
                    }
                    BitmapTexture textureC = decorC;
                    if (textureC == null || !textureC.isLoaded()) {
                        if (decorC == null) {
                            decorC = new BitmapTexture();
                        }
                        decorC.load("/m2_decor_31.png");
                    }
                    BitmapTexture textureD = decorD;
                    if (textureD == null || !textureD.isLoaded()) {
                        if (decorD == null) {
                            decorD = new BitmapTexture();
                        }
                        decorD.load("/m2_decor_32.png");
                    }
                    GameEngine game1 = GS60_Android_Main.game;
                    int screenW1 = game1.screenWidth;
                    int screenH1 = game1.screenHeight;
                    int shiftUnits;
                    if (screenW1 < screenH1) {
                        int scaled = this.unitSize * 10;
                        int aspect = screenH1 > screenW1 ? (screenH1 << 14) / screenW1 : (screenW1 << 14) / screenH1;
                        int scale = game1.counterJ;
                        shiftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        shiftUnits = this.unitSize * 10 / (game1.counterJ * 996 / 2);
                    }
                    // decorA starts 10 units left of x, so it reaches past the box's left edge.
                    int aX = x - shiftUnits * game1.counterJ / 2;
                    int aTexW = decorA.getWidth();
                    int aTexH = decorA.getHeight();
                    GameEngine game3 = GS60_Android_Main.game;
                    int screenW3 = game3.screenWidth;
                    int screenH3 = game3.screenHeight;
                    int aUnits;
                    if (screenW3 < screenH3) {
                        int scaled = this.unitSize * 110;
                        int aspect = screenH3 > screenW3 ? (screenH3 << 14) / screenW3 : (screenW3 << 14) / screenH3;
                        int scale = game3.counterJ;
                        aUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        aUnits = this.unitSize * 131 / (game3.counterJ * 996 / 2);
                    }
                    int aW = aUnits * game3.counterJ / 2;
                    int aH = aTexH * aW / aTexW;
                    Renderer renderer = game3.renderer;
                    BitmapTexture aTexture = decorA;
                    int aLeft = aX << 14;
                    int aTop = y << 14;
                    int aBottom = (y + aH) << 14;
                    int aRight;
                    renderer.drawQuadTextured(aTexture, aLeft, aTop, aRight = (aX + aW) << 14, aTop, aLeft, aBottom,
                            aRight, aBottom, 0, 0, aTexW << 14, aTexH << 14, getLevelValue(32), 0, 0, 0);
                    GameEngine game4 = GS60_Android_Main.game;
                    int screenW4 = game4.screenWidth;
                    int screenH4 = game4.screenHeight;
                    int bShiftNum;
                    int bShiftDen;
                    if (screenW4 < screenH4) {
                        bShiftNum = this.unitSize * 656;
                        bShiftDen = (screenH4 > screenW4 ? (screenH4 << 14) / screenW4 : (screenW4 << 14) / screenH4) <= 22937
                                ? game4.counterJ * 795 : game4.counterJ * 765;
                    } else {
                        bShiftNum = this.unitSize * 875;
                        bShiftDen = game4.counterJ * 996;
                    }
                    int bShiftUnits = bShiftNum / (bShiftDen / 2);
                    int scale4 = game4.counterJ;
                    // decorB starts 875 units right of x, or 656 units in the portrait formula,
                    // and 3 units below y.
                    int bX = x + bShiftUnits * scale4 / 2;
                    int bY = y + (screenW4 < screenH4
                            ? this.unitSize * 3
                            / (((screenH4 > screenW4 ? (screenH4 << 14) / screenW4 : (screenW4 << 14) / screenH4) <= 22937
                                    ? scale4 * 795 : scale4 * 765) / 2)
                            : this.unitSize * 3 / (scale4 * 996 / 2)) * scale4 / 2;
                    int bTexW = decorB.getWidth();
                    int bTexH = decorB.getHeight();
                    GameEngine game5 = GS60_Android_Main.game;
                    int screenW5 = game5.screenWidth;
                    int screenH5 = game5.screenHeight;
                    int bUnits;
                    if (screenW5 < screenH5) {
                        int scaled = this.unitSize * 110;
                        int aspect = screenH5 > screenW5 ? (screenH5 << 14) / screenW5 : (screenW5 << 14) / screenH5;
                        int scale = game5.counterJ;
                        bUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        bUnits = this.unitSize * 130 / (game5.counterJ * 996 / 2);
                    }
                    int bW = bUnits * game5.counterJ / 2;
                    int bH = bTexH * bW / bTexW;
                    Renderer renderer2 = game5.renderer;
                    BitmapTexture bTexture = decorB;
                    int bLeft = bX << 14;
                    int bTop = bY << 14;
                    int bBottom = (bY + bH) << 14;
                    int bRight;
                    renderer2.drawQuadTextured(bTexture, bLeft, bTop, bRight = (bX + bW) << 14, bTop, bLeft, bBottom,
                            bRight, bBottom, 0, 0, bTexW << 14, bTexH << 14, getLevelValue(32), 0, 0, 0);
                }
            } else if (currentMode != 1 && currentMode != 2) {
                BitmapTexture leftDecor = this.sideDecorLeft;
                if (leftDecor == null || !leftDecor.isLoaded()) {
                    if (this.sideDecorLeft == null) {
                        this.sideDecorLeft = new BitmapTexture();
                    }
                    this.sideDecorLeft.load("/m2_decor_27.png");
                }
                BitmapTexture rightDecor = this.sideDecorRight;
                if (rightDecor == null || !rightDecor.isLoaded()) {
                    if (this.sideDecorRight == null) {
                        this.sideDecorRight = new BitmapTexture();
                    }
                    this.sideDecorRight.load("/m2_decor_28.png");
                }
                int leftTexW = this.sideDecorLeft.getWidth();
                int leftTexH = this.sideDecorLeft.getHeight();
                GameEngine game = GS60_Android_Main.game;
                int screenW = game.screenWidth;
                int screenH = game.screenHeight;
                int leftUnits;
                if (screenW < screenH) {
                    int scaled = this.unitSize * 74;
                    int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
                    int scale = game.counterJ;
                    leftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                } else {
                    leftUnits = this.unitSize * 74 / (game.counterJ * 996 / 2);
                }
                int leftW = leftUnits * game.counterJ / 2;
                int leftH = leftTexH * leftW / leftTexW;
                Renderer renderer = game.renderer;
                BitmapTexture leftTexture = this.sideDecorLeft;
                int leftEdge = x << 14;
                int topEdge = y << 14;
                int bottomEdge = (leftH + y) << 14;
                int rightEdge;
                renderer.drawQuadTextured(leftTexture, leftEdge, topEdge, rightEdge = (x + leftW) << 14, topEdge, leftEdge,
                        bottomEdge, rightEdge, bottomEdge, 0, 0, leftTexW << 14, leftTexH << 14, getLevelValue(32), 0, 0, 0);
                int rightTexW = this.sideDecorRight.getWidth();
                int rightTexH = this.sideDecorRight.getHeight();
                GameEngine game1 = GS60_Android_Main.game;
                int screenW1 = game1.screenWidth;
                int screenH1 = game1.screenHeight;
                int rightUnits;
                if (screenW1 < screenH1) {
                    int scaled = this.unitSize * 63;
                    int aspect = screenH1 > screenW1 ? (screenH1 << 14) / screenW1 : (screenW1 << 14) / screenH1;
                    int scale = game1.counterJ;
                    rightUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                } else {
                    rightUnits = this.unitSize * 63 / (game1.counterJ * 996 / 2);
                }
                int rightW = rightUnits * game1.counterJ / 2;
                int rightH = rightTexH * rightW / rightTexW;
                // The right decor's right edge meets x + width. It reuses topEdge so that both
                // decor pieces start at y.
                int boxRight = x + width;
                int rightX = boxRight - rightW;
                Renderer renderer1 = game1.renderer;
                BitmapTexture rightTexture = this.sideDecorRight;
                int rightEdge1 = (rightX + rightW) << 14;
                int leftEdge1;
                int bottomEdge1;
                renderer1.drawQuadTextured(rightTexture, leftEdge1 = rightX << 14, topEdge, rightEdge1, topEdge, leftEdge1,
                        bottomEdge1 = (y + rightH) << 14, rightEdge1, bottomEdge1, 0, 0, rightTexW << 14,
                        rightTexH << 14, getLevelValue(32), 0, 0, 0);
                GameEngine game3 = GS60_Android_Main.game;
                // In landscape only, a second pair of side decor is drawn, 120 units in from the
                // left edge and 176 units in from the right edge.
                if (game3.screenWidth >= game3.screenHeight) {
                    BitmapTexture textureC = decorC;
                    if (textureC == null || !textureC.isLoaded()) {
                        if (decorC == null) {
                            decorC = new BitmapTexture();
                        }
                        decorC.load("/m2_decor_31.png");
                    }
                    BitmapTexture textureD = decorD;
                    if (textureD == null || !textureD.isLoaded()) {
                        if (decorD == null) {
                            decorD = new BitmapTexture();
                        }
                        decorD.load("/m2_decor_32.png");
                    }
                    int innerShift = this.unitSize * 120;
                    int scaleA = GS60_Android_Main.game.counterJ;
                    int innerLeftX = x + innerShift / (scaleA * 996 / 2) * scaleA / 2;
                    int innerLeftTexW = this.sideDecorLeft.getWidth();
                    int innerLeftTexH = this.sideDecorLeft.getHeight();
                    GameEngine game4 = GS60_Android_Main.game;
                    int screenW4 = game4.screenWidth;
                    int screenH4 = game4.screenHeight;
                    int innerLeftUnits;
                    if (screenW4 < screenH4) {
                        int scaled = this.unitSize * 74;
                        int aspect = screenH4 > screenW4 ? (screenH4 << 14) / screenW4 : (screenW4 << 14) / screenH4;
                        int scale = game4.counterJ;
                        innerLeftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        innerLeftUnits = this.unitSize * 74 / (game4.counterJ * 996 / 2);
                    }
                    int innerLeftW = innerLeftUnits * game4.counterJ / 2;
                    int innerLeftH = innerLeftTexH * innerLeftW / innerLeftTexW;
                    Renderer renderer4 = game4.renderer;
                    BitmapTexture innerLeftTexture = this.sideDecorLeft;
                    int innerLeftRight = (innerLeftX + innerLeftW) << 14;
                    int innerLeftLeft;
                    int innerLeftBottom;
                    renderer4.drawQuadTextured(innerLeftTexture, innerLeftLeft = innerLeftX << 14, topEdge, innerLeftRight,
                            topEdge, innerLeftLeft, innerLeftBottom = (y + innerLeftH) << 14, innerLeftRight,
                            innerLeftBottom, 0, 0, innerLeftTexW << 14, innerLeftTexH << 14, getLevelValue(32), 0, 0, 0);
                    int innerRightShift = this.unitSize * 176;
                    int scaleB = GS60_Android_Main.game.counterJ;
                    int innerRightX = boxRight - innerRightShift / (scaleB * 996 / 2) * scaleB / 2;
                    int innerRightTexW = this.sideDecorRight.getWidth();
                    int innerRightTexH = this.sideDecorRight.getHeight();
                    GameEngine game5 = GS60_Android_Main.game;
                    int screenW5 = game5.screenWidth;
                    int screenH5 = game5.screenHeight;
                    int innerRightUnits;
                    if (screenW5 < screenH5) {
                        int scaled = this.unitSize * 63;
                        int aspect = screenH5 > screenW5 ? (screenH5 << 14) / screenW5 : (screenW5 << 14) / screenH5;
                        int scale = game5.counterJ;
                        innerRightUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        innerRightUnits = this.unitSize * 63 / (game5.counterJ * 996 / 2);
                    }
                    int innerRightW = innerRightUnits * game5.counterJ / 2;
                    int innerRightH = innerRightTexH * innerRightW / innerRightTexW;
                    Renderer renderer5 = game5.renderer;
                    BitmapTexture innerRightTexture = this.sideDecorRight;
                    int innerRightRight = (innerRightX + innerRightW) << 14;
                    int innerRightLeft;
                    int innerRightBottom;
                    renderer5.drawQuadTextured(innerRightTexture, innerRightLeft = innerRightX << 14, topEdge,
                            innerRightRight, topEdge, innerRightLeft, innerRightBottom = (y + innerRightH) << 14,
                            innerRightRight, innerRightBottom, 0, 0, innerRightTexW << 14, innerRightTexH << 14,
                            getLevelValue(32), 0, 0, 0);
                }
            } else {
                // This branch handles modes 1 and 2.
                BitmapTexture leftDecor = this.rankDecorLeft;
                if (leftDecor == null || !leftDecor.isLoaded()) {
                    if (this.rankDecorLeft == null) {
                        this.rankDecorLeft = new BitmapTexture();
                    }
                    this.rankDecorLeft.load("/m2_decor_25.png");
                }
                BitmapTexture rightDecor = this.rankDecorRight;
                if (rightDecor == null || !rightDecor.isLoaded()) {
                    if (this.rankDecorRight == null) {
                        this.rankDecorRight = new BitmapTexture();
                    }
                    this.rankDecorRight.load("/m2_decor_26.png");
                }
                int leftTexW = this.rankDecorLeft.getWidth();
                int leftTexH = this.rankDecorLeft.getHeight();
                GameEngine game = GS60_Android_Main.game;
                int screenW = game.screenWidth;
                int screenH = game.screenHeight;
                int leftUnits;
                if (screenW < screenH) {
                    int scaled = this.unitSize * 90;
                    int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
                    int scale = game.counterJ;
                    leftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                } else {
                    leftUnits = this.unitSize * 90 / (game.counterJ * 996 / 2);
                }
                int leftW = leftUnits * game.counterJ / 2;
                int leftH = leftTexH * leftW / leftTexW;
                Renderer renderer = game.renderer;
                BitmapTexture leftTexture = this.rankDecorLeft;
                int leftEdge = x << 14;
                int topEdge = y << 14;
                int bottomEdge = (leftH + y) << 14;
                int rightEdge;
                renderer.drawQuadTextured(leftTexture, leftEdge, topEdge, rightEdge = (x + leftW) << 14, topEdge, leftEdge,
                        bottomEdge, rightEdge, bottomEdge, 0, 0, leftTexW << 14, leftTexH << 14, getLevelValue(32), 0, 0, 0);
                int rightTexW = this.rankDecorRight.getWidth();
                int rightTexH = this.rankDecorRight.getHeight();
                GameEngine game1 = GS60_Android_Main.game;
                int screenW1 = game1.screenWidth;
                int screenH1 = game1.screenHeight;
                int rightUnits;
                if (screenW1 < screenH1) {
                    int scaled = this.unitSize * 100;
                    int aspect = screenH1 > screenW1 ? (screenH1 << 14) / screenW1 : (screenW1 << 14) / screenH1;
                    int scale = game1.counterJ;
                    rightUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                } else {
                    rightUnits = this.unitSize * 100 / (game1.counterJ * 996 / 2);
                }
                int rightW = rightUnits * game1.counterJ / 2;
                int rightH = rightTexH * rightW / rightTexW;
                // The right rank decor ends flush with x + width and shares topEdge with the left
                // one.
                int boxRight = x + width;
                int rightX = boxRight - rightW;
                Renderer renderer1 = game1.renderer;
                BitmapTexture rightTexture = this.rankDecorRight;
                int rightEdge1 = (rightX + rightW) << 14;
                int leftEdge1;
                int bottomEdge1;
                renderer1.drawQuadTextured(rightTexture, leftEdge1 = rightX << 14, topEdge, rightEdge1, topEdge, leftEdge1,
                        bottomEdge1 = (y + rightH) << 14, rightEdge1, bottomEdge1, 0, 0, rightTexW << 14,
                        rightTexH << 14, getLevelValue(32), 0, 0, 0);
                GameEngine game3 = GS60_Android_Main.game;
                // In landscape only, decorC is placed 165 units in from x and decorD 219 units in
                // from the right edge.
                if (game3.screenWidth >= game3.screenHeight) {
                    BitmapTexture textureC = decorC;
                    if (textureC == null || !textureC.isLoaded()) {
                        if (decorC == null) {
                            decorC = new BitmapTexture();
                        }
                        decorC.load("/m2_decor_31.png");
                    }
                    BitmapTexture textureD = decorD;
                    if (textureD == null || !textureD.isLoaded()) {
                        if (decorD == null) {
                            decorD = new BitmapTexture();
                        }
                        decorD.load("/m2_decor_32.png");
                    }
                    int cShift = this.unitSize * 165;
                    int scaleA = GS60_Android_Main.game.counterJ;
                    int cX = x + cShift / (scaleA * 996 / 2) * scaleA / 2;
                    int cTexW = decorC.getWidth();
                    int cTexH = decorC.getHeight();
                    GameEngine game4 = GS60_Android_Main.game;
                    int screenW4 = game4.screenWidth;
                    int screenH4 = game4.screenHeight;
                    int cUnits;
                    if (screenW4 < screenH4) {
                        int scaled = this.unitSize * 68;
                        int aspect = screenH4 > screenW4 ? (screenH4 << 14) / screenW4 : (screenW4 << 14) / screenH4;
                        int scale = game4.counterJ;
                        cUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        cUnits = this.unitSize * 68 / (game4.counterJ * 996 / 2);
                    }
                    int cW = cUnits * game4.counterJ / 2;
                    int cH = cTexH * cW / cTexW;
                    Renderer renderer4 = game4.renderer;
                    BitmapTexture cTexture = decorC;
                    int cRight = (cX + cW) << 14;
                    int cLeft;
                    int cBottom;
                    renderer4.drawQuadTextured(cTexture, cLeft = cX << 14, topEdge, cRight, topEdge, cLeft,
                            cBottom = (y + cH) << 14, cRight, cBottom, 0, 0, cTexW << 14, cTexH << 14,
                            getLevelValue(32), 0, 0, 0);
                    int dShift = this.unitSize * 219;
                    int scaleB = GS60_Android_Main.game.counterJ;
                    int dX = boxRight - dShift / (scaleB * 996 / 2) * scaleB / 2;
                    int dTexW = decorD.getWidth();
                    int dTexH = decorD.getHeight();
                    GameEngine game5 = GS60_Android_Main.game;
                    int screenW5 = game5.screenWidth;
                    int screenH5 = game5.screenHeight;
                    int dUnits;
                    if (screenW5 < screenH5) {
                        int scaled = this.unitSize * 43;
                        int aspect = screenH5 > screenW5 ? (screenH5 << 14) / screenW5 : (screenW5 << 14) / screenH5;
                        int scale = game5.counterJ;
                        dUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        dUnits = this.unitSize * 43 / (game5.counterJ * 996 / 2);
                    }
                    int dW = dUnits * game5.counterJ / 2;
                    int dH = dTexH * dW / dTexW;
                    Renderer renderer5 = game5.renderer;
                    BitmapTexture dTexture = decorD;
                    int dRight = (dX + dW) << 14;
                    int dLeft;
                    int dBottom;
                    renderer5.drawQuadTextured(dTexture, dLeft = dX << 14, topEdge, dRight, topEdge, dLeft,
                            dBottom = (y + dH) << 14, dRight, dBottom, 0, 0, dTexW << 14, dTexH << 14,
                            getLevelValue(32), 0, 0, 0);
                }
            }
        }
        GameEngine game = GS60_Android_Main.game;
        int screenW = game.screenWidth;
        int screenH = game.screenHeight;
        int unit = this.unitSize;
        int paddingNum;
        int paddingDen;
        // Padding is 28 units in portrait and 17 units in landscape.
        if (screenW < screenH) {
            paddingNum = unit * 28;
            paddingDen = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? game.counterJ * 795 : game.counterJ * 765;
        } else {
            paddingNum = unit * 17;
            paddingDen = game.counterJ * 996;
        }
        int paddingUnits = paddingNum / (paddingDen / 2);
        int scale = game.counterJ;
        int padding = paddingUnits * scale / 2;
        int currentMode = mode;
        int titleHeight;
        // The weekly tournament view uses a fixed title height of 78 units. Every other view uses
        // -y - padding, which is positive only when y < -padding.
        if (currentMode == 0 && !this.showPreviousScores) {
            titleHeight = this.unitSize * 78 / ((screenW < screenH
                    ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? scale * 795 : scale * 765
                    : scale * 996) / 2) * scale / 2;
        } else {
            titleHeight = -y - padding;
        }
        int insetNum;
        int insetDen;
        if (screenW < screenH) {
            insetNum = this.unitSize * 40;
            insetDen = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? scale * 795 : scale * 765;
        } else {
            insetNum = this.unitSize * 129;
            insetDen = scale * 996;
        }
        // The inset is 40 units in portrait and 129 in landscape. It applies on each side, so the
        // text box width is width - 2 * inset.
        int inset = insetNum / (insetDen / 2) * scale / 2;
        int titleX = x + inset;
        int titleY;
        // For "Change Team" in portrait, the title box is centred in a band starting at y. The
        // band is 126 half-counterJ steps tall when the ratio is at most about 1.4, and 110
        // otherwise. With counterJ 4, a ratio above 1.4 and titleHeight 100, the band is 220 and
        // titleY = y + (220 - 100) / 2 = y + 60.
        if (screenW < screenH && !this.showPreviousScores && currentMode == 0 && game.teamScreen.backIndex == 1) {
            titleY = y + (-((screenW < screenH
                    ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? -126 : -110
                    : -109) * scale / 2) - titleHeight) / 2;
        } else {
            // The title sits padding plus 2% of padding below y. For example, a padding of 50
            // gives y + 51.
            titleY = y + padding + padding * 20 / 1000;
        }
        game.brush.matchVariant(0, getLevelValue(31), 0);
        GameEngine textEngine = GS60_Android_Main.game;
        String title;
        // Previous scores takes priority over the mode. Mode 0 shows "Change Team" while
        // effectsPlayer.status is 1, mode 1 shows "World Scores", and any other mode shows "Friend
        // Scores".
        if (this.showPreviousScores) {
            title = "Your Previous Scores";
        } else {
            int titleMode = mode;
            title = titleMode == 0
                    ? titleMode == 0 && textEngine.teamScreen.backIndex == 1 ? "Change Team" : "Weekly Team Tournament"
                    : titleMode == 1 ? "World Scores" : "Friend Scores";
        }
        textEngine.drawScaledText(title, titleX, titleY, width - inset * 2, titleHeight, 1, 0);
        if (!this.showPreviousScores) {
            int timerMode = mode;
            // This reduces to mode 0 with effectsPlayer.status != 1. So the countdown appears only
            // under the "Weekly Team Tournament" title, never under "Change Team".
            if (timerMode == 0 && (timerMode != 0 || GS60_Android_Main.game.teamScreen.backIndex != 1)) {
                GameEngine timerEngine = GS60_Android_Main.game;
                int timerScreenW = timerEngine.screenWidth;
                int timerScreenH = timerEngine.screenHeight;
                int timerUnits = this.unitSize * 28 / ((timerScreenW < timerScreenH
                        ? (timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) <= 22937
                                ? timerEngine.counterJ * 795 : timerEngine.counterJ * 765
                        : timerEngine.counterJ * 996) / 2);
                int timerScale = timerEngine.counterJ;
                int timerHeight = timerUnits * timerScale / 2;
                int timerWidth = this.unitSize * 170 / ((timerScreenW < timerScreenH
                        ? (timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) <= 22937
                                ? timerScale * 795 : timerScale * 765
                        : timerScale * 996) / 2) * timerScale / 2;
                // The timer's vertical centre is placed a gap below the bottom of the title box.
                // The gap is 18 or 10 units in portrait, chosen by the 1.4 ratio limit, and 17 or
                // 16 units in landscape.
                int timerY = titleY + (titleHeight + (timerScreenW < timerScreenH
                        ? ((timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) <= 22937 ? 18 : 10)
                                * this.unitSize
                                / (((timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) <= 22937
                                        ? timerScale * 795 : timerScale * 765) / 2)
                        : ((timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) > 22937 ? 16 : 17)
                                * this.unitSize / (timerScale * 996 / 2)) * timerScale / 2 - timerHeight / 2);
                // startTime and durationSecs are whole seconds, so epoch millis are cut to int
                // seconds to match. For example, durationSecs 3600 with a start 100 s ago gives
                // 3500. Once the duration has passed, the value goes negative and is passed on as
                // is.
                drawTimer(durationSecs - ((int) (System.currentTimeMillis() / 1000L) - startTime), x + width / 2,
                        timerY, timerWidth, timerHeight, true);
            }
        }
    }

    /**
     * lb_killed, lb_kill_msg and lb_forced_kill are read only when lb_kill_ver is found. Without
     * lb_kill_ver, versionCode, disabled and killMessage keep their previous values.
     */
    public void readKillState(byte[] data, int length) {
        StringBuffer stringBuffer = new StringBuffer(1024);
        if (GS60_Android_Main.game.readSection("lb_kill_ver", data, length, stringBuffer, -1)) {
            this.versionCode = GS60_Android_Main.game.parseInt(stringBuffer, this.versionCode);
            // disabled is reset to false whenever lb_kill_ver is present. It only becomes true
            // when lb_killed exists and lb_forced_kill parses to exactly 1.
            this.disabled = false;
            // The buffer is cleared before each read so that one section's text does not run into
            // the next.
            stringBuffer.setLength(0);
            if (GS60_Android_Main.game.readSection("lb_killed", data, length, stringBuffer, -1)) {
                stringBuffer.setLength(0);
                // The result of this read is not checked, so killMessage is set from the buffer
                // whether or not lb_kill_msg was found.
                GS60_Android_Main.game.readSection("lb_kill_msg", data, length, stringBuffer, -1);
                this.killMessage = null;
                this.killMessage = stringBuffer.toString();
                this.disabled = false;
                stringBuffer.setLength(0);
                if (GS60_Android_Main.game.readSection("lb_forced_kill", data, length, stringBuffer, -1)) {
                    this.disabled = GS60_Android_Main.game.parseInt(stringBuffer, 0) == 1;
                }
            }
        }
        // blacklisted is read regardless of whether the kill sections were present.
        stringBuffer.setLength(0);
        if (GS60_Android_Main.game.readSection("blacklisted", data, length, stringBuffer, -1)) {
            GameEngine gameEngine = GS60_Android_Main.game;
            // The byte cast keeps only the low 8 bits of the parsed value. For example, 300
            // becomes 44 and 255 becomes -1.
            gameEngine.cardBits = (byte) gameEngine.parseInt(stringBuffer, 0);
        }
    }

   /**
    * Details card for a leaderboard. It scales in and out around its centre over 400 ms, dims the
    * screen behind it and draws a scrollable list of ranked rows, with a divider where the ranks stop
    * being consecutive. Scale factors and values named ...Fixed use 14 fractional bits, so 16384
    * stands for 1.0.
    */

   public int mode; // 1 = world leaderboard, 2 = friend leaderboard

   // rank and score of the previous row, so equal scores share one rank
   public int pendingRank2;

   /**
    * Previous row's score in world mode; -1 before the first row.
    */
   public long pendingRankSerial;

   public int drawnCount;

   public int pendingRank;

   public int bonus2;

   /**
    * When the divider lies at or before this row, a centred row is placed one divider height
    * higher.
    */
   public int highlightLimit;
   /**
    * When true, the next drawPanel rebuilds dragState from scrollVelocity and scrollState, then
    * clears this flag.
    */

   /**
    * Pixel offset added to each row's Y.
    */
   public int scrollDelta;
   /**
    * Not a speed: holds the scroll position as a signed fraction of the overflow, with 14
    * fractional bits, so a saved position still maps onto the list after its height changes. With
    * an overflow of 400 px, a position of -100 gives -4096.
    */

   public int scrollState; // -1 = scroll to the top, >= 0 = scroll to that row, -2 = handled

   public int animStartTime3;

   public boolean opening;
   /**
    * World scores, indexed [activeTab][slotIndex][row]; keyLevels holds the matching ranks.
    */
   /**
    * Friend ranks; friendScoreExtra holds the matching scores.
    */
   /**
    * Selects the first data index and the frame fill level value (3 for tab 0, 8 otherwise).
    */

   public int counter6;

   /**
    * Draw order matters: dim layer, card pane and pattern, frames, clipped rows, scroll bar,
    * title, close button, decoration, and the tab bar last so it overlaps the frame top.
    */
   public void drawPanel(int frame) {
      StringBuffer text = new StringBuffer(1024);
      // A negative phase means the stored start lies ahead of the current truncated uptime, so the
      // animation restarts from 0 instead of running backwards.
      int phase = (int) SystemClock.uptimeMillis() - animStartTime3;
      if (phase < 0) {
         animStartTime3 = (int) SystemClock.uptimeMillis();
         phase = 0;
      }
      // Card scale: 16384 is full size, held once opening passes 400 ms. Closing feeds 400 -
      // phase, so the same curve runs in reverse.
      int phaseScale;
      if (this.opening) { // scrolling in
         if (phase <= 400) {
            GameEngine engine = GS60_Android_Main.game;
            if (16 < engine.animStep) {
               engine.animStep = 16;
            }
            phaseScale = engine.scaleByRatio(phase, 400, true);
         } else {
            phaseScale = 16384;
         }
      } else { // scrolling out
         // Once closing passes 400 ms, nothing is drawn and bonus is cleared.
         if (phase > 400) {
            GameEngine engine = GS60_Android_Main.game;
            if (16 < engine.animStep) {
               engine.animStep = 16;
            }
            bonus = 0;
            return;
         }
         GameEngine engine = GS60_Android_Main.game;
         if (16 < engine.animStep) {
            engine.animStep = 16;
         }
         phaseScale = engine.scaleByRatio(400 - phase, 400, true);
      }
      computeLayout();
      boolean isOpening = this.opening;
      int dimAlpha;
      if (isOpening) {
         dimAlpha = 192;
      } else {
         dimAlpha = 0;
      }
      // Dim alpha ramps linearly over 400 ms up to 192, or down from it when closing; at phase 100
      // it is 48 when opening and 144 when closing.
      if (phase < 400) {
         dimAlpha = phase * 192 / 400;
         if (!isOpening) {
            dimAlpha = 192 - dimAlpha;
         }
      }
      GameEngine engine = GS60_Android_Main.game;
      engine.renderer.alpha = dimAlpha;
      engine.setScroll2(0);
      // Hud flags are cleared only for the full-screen dim fill and restored right after.
      int savedHudFlags = GS60_Android_Main.game.setHudFlags(0, false);
      engine = GS60_Android_Main.game;
      engine.fillRect(0, 0, engine.screenWidth, engine.screenHeight);
      GS60_Android_Main.game.setHudFlags(savedHudFlags, true);
      engine = GS60_Android_Main.game;
      engine.renderer.alpha = 255;
      engine.resetCursor();
      engine = GS60_Android_Main.game;
      engine.renderer.clipAndDraw(0, 0, engine.screenWidth, engine.screenHeight, 74007, 24);
      // hit-test the whole screen
      engine = GS60_Android_Main.game;
      // Touch coordinates are relative to the drag origin, so each rectangle is shifted by it;
      // edges count as inside.
      boolean hovered;
      if (engine.active) {
         int touchX = engine.pointerX;
         int originX = engine.dragOriginX;
         if (touchX >= 0 - originX && touchX <= 0 - originX + engine.screenWidth) {
            int touchY = engine.pointerY;
            int originY = engine.dragOriginY;
            if (touchY >= 0 - originY && touchY <= 0 - originY + engine.screenHeight) {
               hovered = true;
            } else {
               hovered = false;
            }
         } else {
            hovered = false;
         }
      } else {
         hovered = false;
      }
      // The whole-screen result stays in gameOver2 until the card test overwrites it with the
      // card-only result.
      engine.gameOver2 = hovered;
      updateLayout();
      int panelSrcWidth = this.backgroundImage3.getWidth();
      int panelSrcHeight = this.backgroundImage3.getHeight();
      engine = GS60_Android_Main.game;
      int screenW = engine.screenWidth;
      int screenH = engine.screenHeight;
      int offsetNumerator;
      int offsetDivisor;
      if (screenW < screenH) {
         offsetNumerator = unitSize * -9;
         // Long side over short side with 14 fractional bits; 22937 is 1.4 × 16384. Every layout
         // length below follows unitSize × n / (counterJ × divisor / 2), truncated, then ×
         // counterJ / 2.
         offsetDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? engine.counterJ * 795
               : engine.counterJ * 765;
      } else { // landscape
         offsetNumerator = unitSize * 72;
         offsetDivisor = engine.counterJ * 996;
      }
      int offsetUnits = offsetNumerator / (offsetDivisor / 2);
      int density = engine.counterJ;
      int cardX = offsetUnits * density / 2;
      int fullWidth = (screenW < screenH
            ? unitSize * 720 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765) / 2)
            : unitSize * 766 / (density * 996 / 2)) * density / 2;
      // Takes 97 % of the screen height and divides it by layoutScale through its fixed-point
      // reciprocal (268435456 is 1 << 28).
      long maxHeightFixed = screenH * 97 / 100 << 14;
      int layoutScale = scale;
      int cardHeight = (int) (maxHeightFixed * (int) (268435456L / layoutScale) >> 14) >> 14;
      // Card height is 1.142 × width. If that is too tall, the width shrinks to fit and the card
      // shifts right by half the lost width, scaled. Example: width 700 gives height 799; with a
      // limit of 700, the width becomes 612 and the shift is 44 before scaling.
      int scaledHeight = fullWidth * 1142 / 1000;
      int cardWidth;
      if (scaledHeight > cardHeight) {
         cardWidth = cardHeight * 1000 / 1142;
         cardX += (int) ((long) ((fullWidth - cardWidth) / 2 << 14) * layoutScale >> 14) >> 14;
      } else {
         cardWidth = fullWidth;
         cardHeight = scaledHeight;
      }
      // Centred in the panel height, then lifted by 50 × counterJ.
      int cardY = (panelHeight * density / 2 - cardHeight) / 2 - density * 100 / 2;
      int widthTimesTen = cardWidth * 10;
      int framePad = widthTimesTen / 1000
            + ((int) ((long) (fillImage.getWidth() * 12 / 90 << 14) * GS60_Android_Main.game.scrollLimit >> 14) >> 14);
      int frameWidth = cardWidth - framePad * 2;
      // Frame height is 82.3 % and frame top 15.8 % of the card width, so both follow the width,
      // not the height.
      int frameHeight = cardWidth * 823 / 1000;
      int frameY = cardY + cardWidth * 158 / 1000;
      int frameX = cardX + framePad;
      long borderFixed = this.backgroundImage3.getWidth() * 10 / 90 << 14;
      engine = GS60_Android_Main.game;
      int uiScale = (int) engine.scrollLimit;
      Renderer renderer = engine.renderer;
      int centerXFixed = cardWidth / 2 + cardX << 14;
      int centerYFixed = cardY + cardHeight / 2 << 14;
      int border = (int) (borderFixed * uiScale >> 14) >> 14;
      // Scales everything drawn after it about the card centre; this animates the card in and out.
      renderer.transform(phaseScale, phaseScale, centerXFixed, centerYFixed, 0);
      // card pane (9-slice)
      engine = GS60_Android_Main.game;
      BitmapTexture background = this.backgroundImage3;
      int sliceWidth = panelSrcWidth / 3;
      int sliceHeight = panelSrcHeight / 3;
      engine.drawNineSlice(background, cardX, cardY, cardWidth, cardHeight, panelSrcWidth, panelSrcHeight, sliceWidth,
            sliceHeight, 0, 0, 1, mode == 1 ? 16703173 : 16568524, engine.scrollLimit);
      // One iconImage tile spans 1/16.3 of the card width. The spans are divided by the zoom so
      // the quad still covers the whole card.
      int patternScale = widthTimesTen / 163 * GS60_Android_Main.game.counterJ / 2 << 14;
      int patternWidth = this.iconImage.getWidth();
      engine = GS60_Android_Main.game;
      int patternZoom = patternScale / (patternWidth * engine.counterJ / 2);
      // The bottom clip margin is 1.92 borders.
      engine.renderer.setClip(cardX + border, cardY + border, cardWidth - border * 2,
            cardHeight - border * 192 / 100, 1);
      Renderer patternRenderer = GS60_Android_Main.game.renderer;
      int originXFixed = cardX << 14;
      int originYFixed = cardY << 14;
      patternRenderer.transform(patternZoom, patternZoom, originXFixed, originYFixed, 0);
      long inverseZoom = (int) (268435456L / patternZoom);
      int patternSpanX = (int) ((cardWidth << 14) * inverseZoom >> 14) >> 14;
      int patternSpanY = (int) ((cardHeight << 14) * inverseZoom >> 14) >> 14;
      Renderer quadRenderer = GS60_Android_Main.game.renderer;
      quadRenderer.alpha = 20;
      BitmapTexture pattern = this.iconImage;
      int farXFixed = cardX + patternSpanX << 14;
      int farYFixed = cardY + patternSpanY << 14;
      int spanXFixed = patternSpanX << 14;
      int spanYFixed = patternSpanY << 14;
      quadRenderer.drawQuadTextured(pattern, originXFixed, originYFixed, farXFixed, originYFixed, originXFixed,
            farYFixed, farXFixed, farYFixed, 0, 0, spanXFixed, spanYFixed, 9441551, 0, 0, 0);
      quadRenderer = GS60_Android_Main.game.renderer;
      quadRenderer.alpha = 255;
      quadRenderer.popMatrix();
      GS60_Android_Main.game.renderer.disableScissor();
      engine = GS60_Android_Main.game;
      engine.drawNineSlice(highlightBarImage, cardX, cardY, cardWidth, cardHeight, panelSrcWidth, panelSrcHeight,
            sliceWidth, sliceHeight, 0, 0, 1, mode == 1 ? 10170131 : 9316653, engine.scrollLimit);
      GS60_Android_Main.game.renderer.clipAndDraw(cardX, cardY, cardWidth, cardHeight, 0, 792);
      // hit-test the card
      engine = GS60_Android_Main.game;
      boolean cardHovered;
      if (engine.active) {
         int touchX = engine.pointerX;
         int originX = engine.dragOriginX;
         if (touchX >= cardX - originX && touchX <= cardX - originX + cardWidth) {
            int touchY = engine.pointerY;
            int originY = engine.dragOriginY;
            if (touchY >= cardY - originY && touchY <= cardY - originY + cardHeight) {
               cardHovered = true;
            } else {
               cardHovered = false;
            }
         } else {
            cardHovered = false;
         }
      } else {
         cardHovered = false;
      }
      engine.gameOver2 = cardHovered;
      // Images load lazily; a pending or failed load is retried every frame until isLoaded reports
      // true.
      if (barImage == null || !barImage.isLoaded()) {
         if (barImage == null) {
            barImage = new BitmapTexture();
         }
         barImage.load("/m2_leaderboard_frame_white_outer.png");
      }
      if (frameOutlineStroke == null || !frameOutlineStroke.isLoaded()) {
         if (frameOutlineStroke == null) {
            frameOutlineStroke = new BitmapTexture();
         }
         frameOutlineStroke.load("/m2_leaderboard_frame_outline_stroke_color.png");
      }
      if (frameFillImage == null || !frameFillImage.isLoaded()) {
         if (frameFillImage == null) {
            frameFillImage = new BitmapTexture();
         }
         frameFillImage.load("/m2_leaderboard_frame_outline_fill_color.png");
      }
      if (innerFrameFill == null || !innerFrameFill.isLoaded()) {
         if (innerFrameFill == null) {
            innerFrameFill = new BitmapTexture();
         }
         innerFrameFill.load("/m2_leaderboard_inner_frame_fill_color.png");
      }
      if (innerFrameStroke == null || !innerFrameStroke.isLoaded()) {
         if (innerFrameStroke == null) {
            innerFrameStroke = new BitmapTexture();
         }
         innerFrameStroke.load("/m2_leaderboard_inner_frame_stroke_color.png");
      }
      // inner frame
      long strokeFixed = frameOutlineStroke.getWidth() * 8 / 64 << 14;
      engine = GS60_Android_Main.game;
      int frameInset = (int) (strokeFixed * engine.scrollLimit >> 14) >> 14;
      engine.setScroll2(getLevelValue(1));
      engine = GS60_Android_Main.game;
      int innerX = frameX + frameInset;
      int innerY = frameY + frameInset;
      int insetTwice = frameInset * 2;
      int innerWidth = frameWidth - insetTwice;
      int innerHeight = frameHeight - insetTwice;
      engine.fillRect(innerX, innerY, innerWidth, innerHeight);
      GS60_Android_Main.game.renderer.setClip(innerX, innerY, innerWidth, innerHeight, 1);
      // Reuses the card's zoom, origin and spans so these tiles line up with the card pattern.
      GS60_Android_Main.game.renderer.transform(patternZoom, patternZoom, originXFixed, originYFixed, 0);
      quadRenderer = GS60_Android_Main.game.renderer;
      quadRenderer.alpha = 220;
      quadRenderer.drawQuadTextured(this.iconImage, originXFixed, originYFixed, farXFixed, originYFixed, originXFixed,
            farYFixed, farXFixed, farYFixed, 0, 0, spanXFixed, spanYFixed, getLevelValue(2), 0, 0, 0);
      quadRenderer = GS60_Android_Main.game.renderer;
      quadRenderer.alpha = 255;
      quadRenderer.popMatrix();
      GS60_Android_Main.game.renderer.disableScissor();
      int strokeWidth = frameOutlineStroke.getWidth();
      int strokeHeight = frameOutlineStroke.getHeight();
      GS60_Android_Main.game.drawNineSlice(frameOutlineStroke, frameX, frameY, frameWidth, frameHeight, strokeWidth,
            strokeHeight, strokeWidth / 3, strokeHeight / 3, 0, 0, 1, getLevelValue(4),
            GS60_Android_Main.game.scrollLimit);
      int fillWidth = frameFillImage.getWidth();
      int fillHeight = frameFillImage.getHeight();
      GS60_Android_Main.game.drawNineSlice(frameFillImage, frameX, frameY, frameWidth, frameHeight, fillWidth,
            fillHeight, fillWidth / 3, fillHeight / 3, 0, 0, 1, getLevelValue(activeTab == 0 ? 3 : 8),
            GS60_Android_Main.game.scrollLimit);
      // tab bar
      engine = GS60_Android_Main.game;
      screenW = engine.screenWidth;
      screenH = engine.screenHeight;
      int tabHeight = (screenW < screenH
            ? unitSize * 95
                  / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? engine.counterJ * 795
                        : engine.counterJ * 765) / 2)
            : unitSize * 95 / (engine.counterJ * 996 / 2)) * engine.counterJ / 2;
      int tabInset = (int) ((long) (fillImage.getWidth() * 7 / 90 << 14) * GS60_Android_Main.game.scrollLimit >> 14)
            >> 14;
      int tabInnerHeight = tabHeight - tabInset * 2;
      int tabX = frameX + framePad * 30 / 100 + tabInnerHeight / 2;
      int tabY = frameY + tabInset - fillImage.getWidth() * 2 / 90;
      int tabBarHeight = tabHeight + fillWidth * 2 / 90;
      engine = GS60_Android_Main.game;
      screenW = engine.screenWidth;
      screenH = engine.screenHeight;
      int gapNumerator;
      int gapDivisor;
      if (screenW < screenH) {
         gapNumerator = unitSize * 8;
         gapDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? engine.counterJ * 795
               : engine.counterJ * 765;
      } else {
         gapNumerator = unitSize * 8;
         gapDivisor = engine.counterJ * 996;
      }
      int gapUnits = gapNumerator / (gapDivisor / 2);
      density = engine.counterJ;
      int gap = gapUnits * density / 2;
      int listTop = tabY + tabHeight - tabInset - (screenW < screenH
            ? unitSize * 8 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765) / 2)
            : unitSize * 8 / (density * 996 / 2)) * density / 2;
      // list frame
      int listPad = framePad * 90 / 100;
      // listX and listWidth trim 0.9 × framePad from each side.
      int listX = frameX + listPad;
      int listY = listTop + tabInset;
      int listWidth = frameWidth - framePad * 180 / 100;
      int frameBottom = frameY + frameHeight;
      int listHeight = frameBottom - listY - listPad;
      int tabWidth = listX + listWidth - tabX + fillImage.getWidth() * 8 / 90;
      GS60_Android_Main.game.renderer.alpha = 178;
      int innerFillWidth = innerFrameFill.getWidth();
      int innerFillHeight = innerFrameFill.getHeight();
      engine = GS60_Android_Main.game;
      engine.drawNineSlice(innerFrameFill, listX, listY, listWidth, listHeight, innerFillWidth, innerFillHeight,
            innerFillWidth / 3, innerFillHeight / 3, 0, 0, 1, 16777215, engine.scrollLimit);
      GS60_Android_Main.game.renderer.alpha = 255;
      int innerStrokeWidth = innerFrameStroke.getWidth();
      int innerStrokeHeight = innerFrameStroke.getHeight();
      engine = GS60_Android_Main.game;
      engine.drawNineSlice(innerFrameStroke, listX, listY, listWidth, listHeight, innerStrokeWidth, innerStrokeHeight,
            innerStrokeWidth / 3, innerStrokeHeight / 3, 0, 0, 1, 16777215, engine.scrollLimit);
      // row metrics
      engine = GS60_Android_Main.game;
      screenW = engine.screenWidth;
      screenH = engine.screenHeight;
      int rowInsetNumerator;
      int rowInsetDivisor;
      if (screenW < screenH) {
         rowInsetNumerator = unitSize * 48;
         rowInsetDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? engine.counterJ * 795
               : engine.counterJ * 765;
      } else {
         rowInsetNumerator = unitSize * 48;
         rowInsetDivisor = engine.counterJ * 996;
      }
      int rowInsetUnits = rowInsetNumerator / (rowInsetDivisor / 2);
      density = engine.counterJ;
      int rowWidth = listWidth - rowInsetUnits * density / 2;
      int rowHeight = (screenW < screenH
            ? unitSize * 99 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765) / 2)
            : unitSize * 99 / (density * 996 / 2)) * density / 2;
      int rowGap = (screenW < screenH
            ? unitSize * 8 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765) / 2)
            : unitSize * 8 / (density * 996 / 2)) * density / 2;
      int listInsetTop = (density == 2 ? 7 : 8) * innerStrokeWidth / 128;
      int listInsetBottom = (density == 2 ? 6 : 5) * innerStrokeWidth / 128;
      int viewX = listX + listInsetTop;
      int viewY = listY + listInsetTop;
      int viewWidth = listWidth - listInsetTop * 2;
      int viewHeight = listHeight - listInsetTop - listInsetBottom;
      int currentMode = mode;
      int rowCount;
      if (currentMode == 1) {
         rowCount = entryCounts[activeTab][slotIndex];
      } else if (currentMode == 2) {
         rowCount = altEntryCounts[activeTab][slotIndex];
      } else {
         rowCount = 0;
      }
      // Rank column width comes from the last row's rank in world mode and from the row count in
      // friend mode.
      int lastRank = currentMode == 1 ? keyLevels[activeTab][slotIndex][rowCount - 1] : rowCount;
      // Text is 39/99 of the row height; fonts use 80 % of that.
      int textHeight = rowHeight * 39 / 99;
      engine.font.matchVariant(0, 5317632, 0);
      text.setLength(0);
      text.append("Rank: ");
      text.append(lastRank);
      engine = GS60_Android_Main.game;
      String rankText = text.toString();
      int measureWidth = GS60_Android_Main.game.screenWidth;
      int fontSize = textHeight * 8 / 10;
      int rankColumnWidth = engine.measureScaledText(rankText, measureWidth, fontSize) + textHeight / 2;
      // find the widest score and the first row after a gap in the ranks
      int dividerRow = -1;
      // Counts consecutive rows sharing a score. In world mode, a gap exists when a rank exceeds
      // the previous rank plus that run: ranks 1, 2, 3, 57 put the divider before row 3. In friend
      // mode, the first row whose rank exceeds its 1-based position starts the gap. Only the first
      // gap is kept.
      int tieCount = 1;
      int scoreColumnWidth = 0;
      for (int row = 0; row < rowCount; row++) {
         int rowMode = mode;
         long score;
         if (rowMode == 1) {
            int tab = activeTab;
            int slot = slotIndex;
            int[] slotScores = this.keyValues[tab][slot];
            int rowScore = slotScores[row];
            score = rowScore;
            if (row > 0) {
               int previous = row - 1;
               if (rowScore == slotScores[previous]) {
                  tieCount++;
               } else {
                  tieCount = 1;
               }
               if (dividerRow == -1) {
                  int[] ranks = keyLevels[tab][slot];
                  if (ranks[row] > ranks[previous] + tieCount) {
                     dividerRow = row;
                  }
               }
            }
         } else if (rowMode != 2) {
            score = 0L;
         } else {
            int tab = activeTab;
            int slot = slotIndex;
            score = friendScoreExtra[tab][slot][row];
            if (row > 0 && dividerRow == -1 && friendFlags[tab][slot][row] > row + 1) {
               dividerRow = row;
            }
         }
         text.setLength(0);
         appendScore(text, -1, score);
         engine = GS60_Android_Main.game;
         String scoreText = text.toString();
         GameEngine measureEngine = GS60_Android_Main.game;
         int scoreWidth = engine.measureScaledText(scoreText, measureEngine.screenWidth * measureEngine.counterJ / 2,
               fontSize);
         if (scoreWidth > scoreColumnWidth) {
            scoreColumnWidth = scoreWidth;
         }
      }
      // The divider adds 58/99 of a row when a gap exists.
      int contentHeight = rowHeight * rowCount + (rowCount - 1) * rowGap + listInsetTop + listInsetBottom;
      int dividerHeight;
      if (dividerRow >= 0) {
         dividerHeight = rowHeight * 58 / 99;
      } else {
         dividerHeight = 0;
      }
      int scrollHeight = contentHeight + dividerHeight;
      int hasScrollBar;
      // The scroll bar appears only when the content is taller than the view. scrollHeight is then
      // raised to at least the view height, so scrollRange is the negative overflow, or 0 when
      // everything fits.
      if (scrollHeight > viewHeight) {
         hasScrollBar = 1;
      } else {
         hasScrollBar = 0;
      }
      if (scrollHeight < viewHeight) {
         scrollHeight = viewHeight;
      }
      int scrollRange = -(scrollHeight - viewHeight);
      int thumbHeight;
      int thumbOffset;
      if (scrollRange <= 0) {
         // On a fresh layout, scrollState -1 jumps to the top and a row index centres that row;
         // either request is then marked handled with -2. The saved fraction is turned back into
         // pixels, clamped to [scrollRange, 0], and dragState restarts from it.
         if (loaded) {
            int state = this.scrollState;
            // Centring example: view 300, row 50, gap 10, no divider, row 4 gives a target of (300
            // - 50) / 2 - 60 × 4 = -115, stored as -115 × 16384 / overflow.
            if (state == -1) {
               scrollVelocity = 0;
               this.scrollState = -2;
            } else if (state >= 0) {
               // center the requested row in the view
               scrollVelocity = scrollRange == 0 ? 0
                     : ((viewHeight - rowHeight
                           - (dividerRow >= 0 && dividerRow <= highlightLimit ? dividerHeight * 2 : 0)) / 2
                           - (rowHeight + rowGap) * state << 14) / -scrollRange;
               this.scrollState = -2;
            }
            // Converts the fraction back to pixels: -4096 with an overflow of 400 gives -100.
            int offset = (int) ((long) scrollVelocity * (-scrollRange << 14) >> 14) >> 14;
            scrollDelta = offset;
            if (offset > 0) {
               scrollDelta = 0;
            } else if (offset < scrollRange) {
               scrollDelta = scrollRange;
            }
            loaded = false;
            dragState.start(72);
            dragState.setRange(viewX, viewY, viewWidth, viewHeight);
            dragState.clampAxis(1, scrollHeight, -scrollDelta);
         }
         // dragState owns the position from here on; it is read back each frame and stored again
         // as a fraction for the next rebuild.
         dragState.update(frame);
         int position = -dragState.getPosition(1);
         scrollDelta = position;
         scrollVelocity = scrollRange == 0 ? 0 : (position << 14) / -scrollRange;
         // Thumb length is view² / (view + overflow), so a view of 300 with an overflow of 300
         // gives 150. The offset runs from 0 to view minus thumb as the position goes from 0 to
         // scrollRange. The zero check avoids a division by zero.
         thumbHeight = viewHeight * viewHeight / (viewHeight - scrollRange);
         thumbOffset = scrollRange == 0 ? 0 : (viewHeight - thumbHeight) * position / scrollRange;
      } else {
         scrollDelta = 0;
         animSubStep = 0;
         thumbHeight = viewHeight;
         thumbOffset = 0;
      }
      int viewRight = viewX + viewWidth;
      int viewBottom = viewHeight + viewY;
      engine = GS60_Android_Main.game;
      screenW = engine.screenWidth;
      screenH = engine.screenHeight;
      int indentNumerator;
      int indentDivisor;
      if (screenW < screenH) {
         indentNumerator = unitSize * 17;
         indentDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? engine.counterJ * 795
               : engine.counterJ * 765;
      } else {
         indentNumerator = unitSize * 17;
         indentDivisor = engine.counterJ * 996;
      }
      int indentUnits = indentNumerator / (indentDivisor / 2);
      density = engine.counterJ;
      int rowIndent = indentUnits * density / 2;
      int rowTop;
      // Rows start 11 units down when counterJ is 2; otherwise 17 in portrait and 15 in landscape.
      if (density == 2) {
         int topNumerator;
         int topDivisor;
         if (screenW < screenH) {
            topNumerator = unitSize * 11;
            topDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765;
         } else {
            topNumerator = unitSize * 11;
            topDivisor = density * 996;
         }
         rowTop = topNumerator / (topDivisor / 2) * density / 2;
      } else {
         int topNumerator;
         int topDivisor;
         if (screenW < screenH) {
            topNumerator = unitSize * 17;
            topDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765;
         } else {
            topNumerator = unitSize * 15;
            topDivisor = density * 996;
         }
         rowTop = topNumerator / (topDivisor / 2) * density / 2;
      }
      int barNumerator;
      int barDivisor;
      if (screenW < screenH) {
         barNumerator = unitSize * 9;
         barDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? density * 795
               : density * 765;
      } else {
         barNumerator = unitSize * 9;
         barDivisor = density * 996;
      }
      int barWidth = barNumerator / (barDivisor / 2) * density / 2;
      int barOffsetNumerator;
      int barOffsetDivisor;
      if (screenW < screenH) {
         barOffsetNumerator = unitSize * 14;
         barOffsetDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? density * 795
               : density * 765;
      } else {
         barOffsetNumerator = unitSize * 14;
         barOffsetDivisor = density * 996;
      }
      int barX = viewRight - barOffsetNumerator / (barOffsetDivisor / 2) * density / 2;
      int barY = listY + rowTop;
      int barHeight = listHeight - rowTop * 2;
      if (hasScrollBar == 0) {
         // no scroll bar: the rows take its room
         rowWidth += density == 2
               ? (screenW < screenH
                     ? unitSize * 16
                           / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                                 ? density * 795
                                 : density * 765) / 2)
                     : unitSize * 16 / (density * 996 / 2)) * density / 2
               : (screenW < screenH
                     ? unitSize * 20
                           / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                                 ? density * 795
                                 : density * 765) / 2)
                     : unitSize * 20 / (density * 996 / 2)) * density / 2;
      }
      int rowTextInset = innerStrokeWidth * 10 / 128;
      // Restarts each frame; a nonzero count after the rows caps animStep at 16.
      drawnCount = 0;
      SystemClock.uptimeMillis();
      GS60_Android_Main.game.renderer.setClip(viewX, viewY, viewRight - viewX, viewBottom - viewY, 1);
      pendingRank2 = -1;
      pendingRankSerial = -1L;
      for (int row = 0; row < rowCount; row++) {
         int rowX = listX + rowIndent;
         // rowTop grows by dividerHeight at the row before the divider, so every later row sits
         // below the gap. A dividerRow of -1 gives an index of -2, which no row matches.
         int rowY = listY + rowTop + (rowHeight + rowGap) * row + scrollDelta;
         int dividerIndex = dividerRow - 1;
         int extra;
         if (row == dividerIndex) {
            rowTop += dividerHeight;
            extra = dividerHeight;
         } else {
            extra = 0;
         }
         // A row with the divider below it stays drawn until the divider also leaves the top of
         // the view.
         if (rowY <= viewY - rowHeight - extra) {
            // row above the view: only track shared ranks
            int rowMode = mode;
            int rank = rowMode == 1 ? keyLevels[activeTab][slotIndex][row]
                  : (int) friendFlags[activeTab][slotIndex][row];
            long score = rowMode == 1 ? this.keyValues[activeTab][slotIndex][row]
                  : friendScoreExtra[activeTab][slotIndex][row];
            // Hidden rows still update the shared-rank pair, so the first visible row continues an
            // open tie.
            if (rowMode == 1) {
               if (score == pendingRankSerial) {
                  rank = pendingRank2;
               }
               pendingRank2 = rank;
               pendingRankSerial = score;
            }
         } else {
            // Rows are laid out top to bottom, so the first row past the bottom ends the loop.
            if (rowY > viewBottom) {
               break;
            }
            if (row == dividerIndex) {
               if (this.dividerImage == null || !this.dividerImage.isLoaded()) {
                  if (this.dividerImage == null) {
                     this.dividerImage = new BitmapTexture();
                  }
                  this.dividerImage.load("/m2_divider.png");
               }
               // The divider image is 42/99 of a row high, keeps its aspect ratio and is centred
               // in the row width and the gap.
               int dividerDrawHeight = dividerHeight * 42 / 58;
               int dividerDrawWidth = this.dividerImage.getWidth() * dividerDrawHeight / this.dividerImage.getHeight();
               int dividerX = (rowWidth - dividerDrawWidth) / 2 + rowX;
               int dividerY = rowY + rowHeight + (dividerHeight - dividerDrawHeight) / 2;
               Renderer dividerRenderer = GS60_Android_Main.game.renderer;
               BitmapTexture divider = this.dividerImage;
               int leftFixed = dividerX << 14;
               int topFixed = dividerY << 14;
               int bottomFixed = dividerY + dividerDrawHeight << 14;
               int rightFixed = dividerX + dividerDrawWidth << 14;
               dividerRenderer.drawQuadTextured(divider, leftFixed, topFixed, rightFixed, topFixed, leftFixed,
                     bottomFixed, rightFixed, bottomFixed, 0, 0, divider.getWidth() << 14,
                     this.dividerImage.getHeight() << 14, getLevelValue(5), 0, 0, 0);
            }
            drawRow(row, rowX, rowY, rowWidth, rowHeight, mode, rankColumnWidth, textHeight,
                  scoreColumnWidth, true);
         }
      }
      GS60_Android_Main.game.renderer.disableScissor();
      if (drawnCount > 0) {
         engine = GS60_Android_Main.game;
         if (16 < engine.animStep) {
            engine.animStep = 16;
         }
      }
      if (hasScrollBar != 0) {
         GS60_Android_Main.game.drawScrollbar(barX, barY, barHeight, thumbHeight, thumbOffset, barWidth,
               getLevelValue(1), 16115065);
      }
      // title
      int titleArea = frameY - cardY;
      long titleInsetFixed = this.backgroundImage3.getWidth() * 26 / 128 << 14;
      engine = GS60_Android_Main.game;
      // The title band is the space above the frame, minus 26/128 of the background width scaled;
      // the text fills 75 % of it in portrait and 80 % in landscape.
      int titleHeight = titleArea - ((int) (titleInsetFixed * engine.scrollLimit >> 14) >> 14);
      int titleTextHeight = (engine.screenWidth < engine.screenHeight ? 75 : 80) * titleHeight / 100;
      engine.font.matchVariant(0, mode == 1 ? 14769983 : 12864582, 0);
      int titleY = frameY - titleHeight + (titleHeight - titleTextHeight) / 2;
      GS60_Android_Main.game.drawScaledText(mode == 1 ? "World Details" : "Friend Details", cardX, titleY, cardWidth,
            titleTextHeight, 1, 0);
      // close button
      if (closeButtonImage == null || !closeButtonImage.isLoaded()) {
         if (closeButtonImage == null) {
            closeButtonImage = new BitmapTexture();
         }
         closeButtonImage.load("/m2_x2.png");
      }
      // The close button is 12 % of the card width, centred 12/90 of the background width in from
      // the top-right corner. Unlike the border insets, that inset is not scaled by scrollLimit.
      int closeSize = cardWidth * 120 / 1000;
      int closeCenterX = cardX + cardWidth - this.backgroundImage3.getWidth() * 12 / 90;
      int closeHalf = closeSize / 2;
      int closeX = closeCenterX - closeHalf;
      int closeY = cardY + this.backgroundImage3.getWidth() * 12 / 90 - closeHalf;
      engine = GS60_Android_Main.game;
      int closeRadius = closeSize / 3;
      int boundsWidth = engine.screenWidth;
      int boundsHeight = engine.screenHeight;
      // Bounds reach one screen width and height beyond each edge.
      engine.drawRotatedSprite(closeX, closeY, closeSize, closeSize, closeX, closeY, closeSize, closeSize, 74007, 50,
            closeRadius, -boundsWidth, boundsWidth * 2, -boundsHeight, boundsHeight * 2, 280);
      Renderer closeRenderer = GS60_Android_Main.game.renderer;
      BitmapTexture closeImage = closeButtonImage;
      int closeLeft = closeX << 14;
      int closeTop = closeY << 14;
      int closeBottom = closeY + closeSize << 14;
      int closeRight = closeX + closeSize << 14;
      closeRenderer.drawQuadTextured(closeImage, closeLeft, closeTop, closeRight, closeTop, closeLeft, closeBottom,
            closeRight, closeBottom, 0, 0, closeImage.getWidth() << 14, closeButtonImage.getHeight() << 14, 16777215,
            0, 0, 0);
      GS60_Android_Main.game.renderer.popMatrix();
      // decoration below the list
      if (decorImage == null || !decorImage.isLoaded()) {
         if (decorImage == null) {
            decorImage = new BitmapTexture();
         }
         decorImage.load("/m2_decor_41.png");
      }
      // The decoration is 42.9 % of the card width, keeps its aspect ratio and is centred between
      // the frame bottom and the card bottom less frameInset.
      int decorWidth = cardWidth * 429 / 1000;
      int decorHeight = decorImage.getHeight() * decorWidth / decorImage.getWidth();
      int decorX = cardX + (cardWidth - decorWidth) / 2;
      int decorY = (frameBottom + cardY + cardHeight - decorHeight - frameInset) / 2;
      Renderer decorRenderer = GS60_Android_Main.game.renderer;
      BitmapTexture decor = decorImage;
      int decorLeft = decorX << 14;
      int decorTop = decorY << 14;
      int decorRight = decorX + decorWidth << 14;
      int decorBottom = decorY + decorHeight << 14;
      decorRenderer.drawQuadTextured(decor, decorLeft, decorTop, decorRight, decorTop, decorLeft, decorBottom,
            decorRight, decorBottom, 0, 0, decor.getWidth() << 14, decorImage.getHeight() << 14,
            mode == 1 ? 11551251 : 12796218, 0, 0, 0);
      drawFriendSummary(tabX, tabY, tabWidth, tabBarHeight, tabInnerHeight);
      GS60_Android_Main.game.renderer.popMatrix();
   }

    // Leaderboard and state statistics: reads the statistics from saved data and draws the login button.

    int statesLoaded;
    public BitmapTexture actionButton;
    public BitmapTexture backgroundImage3;
    public int extraHeight;
    int[][] counts2;
    int[][] bucketSlots;
    int[][] lastContribValues;
    int[][] cumulativeScores;
    long[] bestScores;
    int[] bestRanks;
    String[] bestDates;
    int[][][] stateStats;
    String[] axisLabels;
    int[] rosterCounts;
    int canPlay;

    public void loadStats(byte[] buffer, int bufSize) {

        StringBuffer name = new StringBuffer(1024);
        StringBuffer valBuf = new StringBuffer(1024);
        StringBuffer dateBuf = new StringBuffer(1024);

        String sAttTop1 = null;
        String sAttWeekDate = null;
        String sAttStateStats = null;
        String sAttStatePlrCount = null;

        name.append("ATT_Top1");
        sAttTop1 = name.toString();

        // Nothing is reset or loaded unless the Top1 section exists. All arrays then keep their
        // earlier contents.
        if (GS60_Android_Main.game.findSection(sAttTop1, buffer, bufSize)) {
            int i, j;

            // Clear dates
            for (i = 0; i < 128; i++)
                bestDates[i] = null;

            // Load ATT Top data (3 top scores), each level accumulated onto the previous one
            for (j = 0; j < 3; j++) {
                String section = null;
                switch (j) {
                case 0:
                    section = new String("ATT_Top1");
                    break;
                case 1:
                    section = new String("ATT_Top10");
                    break;
                case 2:
                    section = new String("ATT_Top25");
                    break;
                }

                for (i = 0; i < itemCount; i++) {
                    valBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(section, i, buffer, bufSize, valBuf, -1);
                    // Each tier is stored as a running total over the earlier tiers, so the loop
                    // order Top1, Top10, Top25 matters. Raw values 2, 3 and 4 become 2, 5 and 9.
                    cumulativeScores[j][i] = GS60_Android_Main.game.parseInt(valBuf, 0);
                    if (j > 0)
                        cumulativeScores[j][i] += cumulativeScores[j - 1][i];
                }
            }

            // Load best scores
            String section = new String("ATT_BestScore");
            for (i = 0; i < itemCount; i++) {
                valBuf.setLength(0);
                GS60_Android_Main.game.findMarker(section, i, buffer, bufSize, valBuf, -1);
                bestScores[i] = GS60_Android_Main.game.parseLong(valBuf, 0);
            }

            // Load best ranks
            section = new String("ATT_BestRank");
            for (i = 0; i < itemCount; i++) {
                valBuf.setLength(0);
                GS60_Android_Main.game.findMarker(section, i, buffer, bufSize, valBuf, -1);
                bestRanks[i] = GS60_Android_Main.game.parseInt(valBuf, 0);
            }

            // Load best dates
            section = new String("ATT_BestDate");
            for (i = 0; i < itemCount; i++) {
                dateBuf.setLength(0);
                GS60_Android_Main.game.findMarker(section, i, buffer, bufSize, dateBuf, -1);
                // Dates of one character or fewer leave the entry null after the clear above.
                if (dateBuf.length() > 1) {
                    // Replace dashes with slashes
                    int iPos = -1;
                    // Every dash is replaced, scanning from the end: "a-b-c" becomes "a/b/c".
                    while ((iPos = dateBuf.lastIndexOf("-")) >= 0) {
                        dateBuf.replace(iPos, iPos + 1, "/");
                    }
                    bestDates[i] = null;
                    bestDates[i] = dateBuf.toString();
                }
            }

            // Load week dates
            sAttWeekDate = new String("ATT_WeekDate");
            // Without this section, the five axis labels keep whatever they held before.
            if (GS60_Android_Main.game.findSection(sAttWeekDate, buffer, bufSize)) {
                for (i = 0; i < 5; i++) {
                    dateBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(sAttWeekDate, i, buffer, bufSize, dateBuf, -1);
                    axisLabels[i] = null;
                    axisLabels[i] = dateBuf.toString();
                }
            }

            // Load state stats
            statesLoaded = 0;
            for (j = 0; j < 5; j++) {
                name.setLength(0);
                name.append("ATT_StateStats");
                name.append(j + 1);
                sAttStateStats = name.toString();

                // statesLoaded counts only consecutive sections starting at 1. If section 2 is
                // missing, sections 3 to 5 are never read.
                if (!GS60_Android_Main.game.findSection(sAttStateStats, buffer, bufSize))
                    break;

                int itemIndex = 0;
                for (i = 0; i < itemCount; i++) {
                    for (int h = 0; h < 17; h++) {
                        valBuf.setLength(0);
                        // Each item takes 34 markers, 17 pairs, so pair h of item i starts at
                        // marker i * 34 + h * 2. Only pair 0 keeps its second value, in scoreLong;
                        // the other second values are read past but not stored.
                        GS60_Android_Main.game.findMarker(sAttStateStats, itemIndex, buffer, bufSize, valBuf, -1);
                        stateStats[j][i][h] = GS60_Android_Main.game.parseInt(valBuf, 0);
                        itemIndex++;

                        if (h == 0) {
                            valBuf.setLength(0);
                            GS60_Android_Main.game.findMarker(sAttStateStats, itemIndex, buffer, bufSize, valBuf, -1);
                            scoreLong[j][i] = GS60_Android_Main.game.parseLong(valBuf, 0);
                        }
                        itemIndex++;
                    }
                }
                statesLoaded = j + 1;
            }

            // Load player counts
            for (j = 0; j < 5; j++) {
                name.setLength(0);
                name.append("ATT_StatePlrCount");
                name.append(j + 1);
                sAttStatePlrCount = name.toString();

                // Unlike state stats, a missing player-count section is skipped rather than ending
                // the loop. The scoreDiv row for it keeps its earlier values.
                if (GS60_Android_Main.game.findSection(sAttStatePlrCount, buffer, bufSize)) {
                    for (i = 0; i < itemCount; i++) {
                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(sAttStatePlrCount, i, buffer, bufSize, valBuf, -1);
                        scoreDiv[j][i] = GS60_Android_Main.game.parseInt(valBuf, 0);
                    }
                }
            }
        }
    }

    public void drawLoginButton(int x, int y, int width, int height, int buttonId) {
        // Draw login/facebook button

        if ((facebookButton == null) || !facebookButton.isLoaded()) {
            if (facebookButton == null) {
                facebookButton = new BitmapTexture();
            }
            facebookButton.load("/m2_home_facebook_button2.png");
        }

        if ((actionButton == null) || !actionButton.isLoaded()) {
            if (actionButton == null) {
                actionButton = new BitmapTexture();
            }
            actionButton.load("/m2_action_dark_btn.png");
        }

        GS60_Android_Main.game.renderer.clipAndDraw(x, y, width, height, buttonId, 0x318);
        // The pointer is tested against the button shifted back by the drag origin. All four edges
        // count as inside.
        boolean isButtonSelected = GS60_Android_Main.game.active
                && (GS60_Android_Main.game.pointerX >= x - GS60_Android_Main.game.dragOriginX)
                && (GS60_Android_Main.game.pointerX <= x - GS60_Android_Main.game.dragOriginX + width)
                && (GS60_Android_Main.game.pointerY >= y - GS60_Android_Main.game.dragOriginY)
                && (GS60_Android_Main.game.pointerY <= y - GS60_Android_Main.game.dragOriginY + height);

        // This overwrites gameOver2 with the hover state of whichever button was drawn last.
        GS60_Android_Main.game.gameOver2 = isButtonSelected;
        // Button id 0 never draws pressed, even when pendingAction2 is 0.
        if ((GS60_Android_Main.game.pendingAction2 == buttonId) && (buttonId != 0)) {
            // Draw pressed button (scaled down)
            GS60_Android_Main.game.renderer.transform(0x3CCC, 0x3CCC, (x + (width / 2)) << 0x0E, (y + (height / 2)) << 0x0E, 0);
        } else {
            // Draw unpressed button
            GS60_Android_Main.game.renderer.transform(0x4000, 0x4000, (x + (width / 2)) << 0x0E, (y + (height / 2)) << 0x0E, 0);
        }

        int buttonSize = GS60_Android_Main.game.measureSpriteScaled(actionButton, x, y, width, height, actionButton.getWidth(), actionButton.getHeight(),
                actionButton.getWidth() / 3, actionButton.getHeight() / 3, 0, 0, 9);

        int iFacebookSize = facebookButton.getWidth();
        // The long cast keeps the product of two 14-bit fixed-point values from overflowing int.
        // The result is still shifted by 14. With an action width of 120 and buttonSize 0x4000,
        // this is 56 << 14.
        int iLrgRectDim = (int) (((long) (((28 * actionButton.getWidth()) / 60) << 0x0E) * buttonSize) >> 0x0E);

        // The icon is square and fills the height left after the large rectangle. With height 80
        // and the 56 above, the side is 24 and the padding is 28.
        int iSmlRectDim = height - (iLrgRectDim >> 0x0E);

        int iPadding = (height - iSmlRectDim) / 2;
        // The icon is inset from the left edge by 80% of the vertical padding.
        int iFBIconX = x + ((iPadding * 8) / 10);
        int iFBIconY = y + iPadding;

        GS60_Android_Main.game.renderer.drawQuadTextured(facebookButton, iFBIconX << 0x0E, iFBIconY << 0x0E, (iFBIconX + iSmlRectDim) << 0x0E,
                iFBIconY << 0x0E, iFBIconX << 0x0E, (iFBIconY + iSmlRectDim) << 0x0E, (iFBIconX + iSmlRectDim) << 0x0E,
                (iFBIconY + iSmlRectDim) << 0x0E, 0, 0, (iFacebookSize << 0x0E), (iFacebookSize << 0x0E), 0x00ffffff, 0, 0, 0);
        GS60_Android_Main.game.brush.matchVariant(0, 0x00ffffff, 0);

        int iTextX = iFBIconX + iSmlRectDim + (iPadding / 4);
        // The text box starts 27% of the height down, trimmed to 95% of that. The box height
        // leaves 27% at top and bottom. With height 100, the text starts at y + 25 and is 46 tall.
        int iTextY = y + ((27 * height) / 100) * 95 / 100;
        int iTextWidth = (width - iSmlRectDim - ((iPadding * 8) / 10) * 2 - iPadding / 2);
        int iTextHeight = height - (27 * height) / 100 * 2;

        String sText = "Log In!";
        if (GS60_Android_Main.game.animator.isLoggedIn()) {
            sText = "Invite Friends!";
        }
        GS60_Android_Main.game.drawScaledText(sText, iTextX, iTextY, iTextWidth, iTextHeight, 1, 0x0);
        // This is the only matrix pop in the method, and it is reached after exactly one transform
        // on either branch.
        GS60_Android_Main.game.renderer.popMatrix();

    }

    public void loadStateData(boolean bLastWeek, byte[] buffer, int bufSize) {
        StringBuffer name = new StringBuffer(1024);
        StringBuffer valBuf = new StringBuffer(1024);
        StringBuffer dateBuf = new StringBuffer(1024);

        String stringBuf1 = null;
        String stringBuf2 = null;

        if (bLastWeek) {
            name.setLength(0);
            name.append("state_count_last_week");
            stringBuf1 = name.toString();

            valBuf.setLength(0);
            if (GS60_Android_Main.game.readSection(stringBuf1, buffer, bufSize, valBuf, -1)) {
                int stateCount = GS60_Android_Main.game.parseInt(valBuf, 0);
                int scores[] = new int[128];
                name.setLength(0);
                name.append("state_scores_last_week");
                stringBuf2 = name.toString();
                for (int i = 0; i < stateCount && i < 128; i++) {
                    valBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(stringBuf2, i * 2, buffer, bufSize, valBuf, -1);
                    scores[i] = GS60_Android_Main.game.parseInt(valBuf, 0);
                }
            }

            for (int j = 0; j < itemCount; j++) {
                name.setLength(0);
                name.append("statecontrib_");
                name.append(j + 1);
                name.append("_1");
                stringBuf1 = name.toString();

                if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                    for (int h = 0; h < 5; h++) {
                        dateBuf.setLength(0);
                        // Labels sit at even markers and their values at the following odd marker,
                        // five pairs per item.
                        GS60_Android_Main.game.findMarker(stringBuf1, h * 2, buffer, bufSize, dateBuf, -1);
                        altLabels[j][h] = null;
                        altLabels[j][h] = dateBuf.toString();
                        if (altLabels[j][h] != null && (altLabels[j][h].length() > 1)) {
                            // Only labels longer than one character that begin with a digit are
                            // parsed. For any other label the previous altLabelValues entry stays.
                            // The short cast drops anything beyond 16 bits.
                            if ((altLabels[j][h].charAt(0) >= '0') && (altLabels[j][h].charAt(0) <= '9')) {
                                altLabelValues[j][h] = (short) GS60_Android_Main.game.animator.indexOfFriendId(altLabels[j][h]);
                            }
                        }

                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, (h * 2) + 1, buffer, bufSize, valBuf, -1);
                        lastContribValues[j][h] = GS60_Android_Main.game.parseInt(valBuf, 0);
                    }
                }
            }

            name.setLength(0);
            name.append("state_contributor_W1");
            final String contribKey = name.toString();
            for (int j = 0; j < rosterCounts[1] && j < itemCount; j++) {
                // Entries in altScoreValues[1] must be 1-based slot numbers. An entry of 0 would
                // index allPlayCounts at -1.
                final int slot = altScoreValues[1][j] - 1;

                valBuf.setLength(0);
                // Contributor records are three markers wide; only the first of each record is
                // read here.
                GS60_Android_Main.game.findMarker(contribKey, j * 3, buffer, bufSize, valBuf, -1);
                allPlayCounts[slot] = GS60_Android_Main.game.parseInt(valBuf, 0);
            }

        } else {

            // Read panel flags; a change resets the scroll state
            int prevRank = canPlay;
            valBuf.setLength(0);
            if (GS60_Android_Main.game.readSection("panel_flags", buffer, bufSize, valBuf, -1)) {
                // If the section is missing, canPlay keeps its old value and no reset happens. If
                // it is present but unparsable, canPlay becomes -1.
                canPlay = GS60_Android_Main.game.parseInt(valBuf, -1);
            }
            // A change in the flags drops the old scroll position, so the panel starts again from
            // the top.
            if (prevRank != canPlay) {
                dataLoaded2 = true;
                extraHeight = 0;
                scrollRatio = 0;
            }

            name.setLength(0);
            name.append("state_contributor_W1");
            stringBuf1 = name.toString();

            if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                for (int j = 0; j < blockSizes[1] && j < itemCount; j++) {
                    // Entries in tileIds[1] must be 1-based slot numbers. An entry of 0 would
                    // index activePlayCounts at -1.
                    final int slot = tileIds[1][j] - 1;

                    valBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(stringBuf1, j * 3, buffer, bufSize, valBuf, -1);
                    activePlayCounts[slot] = GS60_Android_Main.game.parseInt(valBuf, 0);
                }
            }

            for (int j = 0; j < itemCount; j++) {
                name.setLength(0);
                name.append("statecontrib_");
                name.append(j + 1);
                name.append("_1");
                stringBuf1 = name.toString();

                if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                    for (int h = 0; h < 5; h++) {
                        dateBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, h * 2, buffer, bufSize, dateBuf, -1);
                        bucketNames[j][h] = null;
                        bucketNames[j][h] = dateBuf.toString();
                        if (bucketNames[j][h] != null && (bucketNames[j][h].length() > 1)) {
                            // Same rule as the last-week labels: a non-numeric or one-character
                            // name leaves the old bucketIndex entry in place.
                            if ((bucketNames[j][h].charAt(0) >= '0') && (bucketNames[j][h].charAt(0) <= '9')) {

                                bucketIndex[j][h] = (short) GS60_Android_Main.game.animator.indexOfFriendId(bucketNames[j][h]);
                            }
                        }

                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, (h * 2) + 1, buffer, bufSize, valBuf, -1);
                        bucketSlots[j][h] = GS60_Android_Main.game.parseInt(valBuf, 0);
                    }
                }
            }

            // Read state stats
            name.setLength(0);
            name.append("state_stats");
            stringBuf1 = name.toString();

            if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                int offset = 0;
                // Both values of every pair are kept here, capped at 128 items.
                for (int j = 0; j < itemCount && j < 128; j++) {
                    for (int h = 0; h < 17; h++) {
                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, offset, buffer, bufSize, valBuf, -1);
                        rankScores[j][h] = GS60_Android_Main.game.parseInt(valBuf, 0);
                        offset++;

                        valBuf.setLength(0);
                        GS60_Android_Main.game.findMarker(stringBuf1, offset, buffer, bufSize, valBuf, -1);
                        rankScoreLong[j][h] = GS60_Android_Main.game.parseLong(valBuf, 0);
                        offset++;
                    }
                }
            }

            // Read player count per state
            for (int j = 0; j < itemCount && j < 128; j++)
                plrCounts[j] = 0;

            name.setLength(0);
            name.append("state_plr_count");
            stringBuf1 = name.toString();

            if (GS60_Android_Main.game.findSection(stringBuf1, buffer, bufSize)) {
                for (int j = 0; j < itemCount && j < 128; j++) {
                    valBuf.setLength(0);
                    GS60_Android_Main.game.findMarker(stringBuf1, j, buffer, bufSize, valBuf, -1);
                    plrCounts[j] = GS60_Android_Main.game.parseInt(valBuf, 0);
                }
            }
        }
    }

    /**
     * Draws a panel holding a scrollable list of 17 level tiles with rank pills, and loads per-side id
     * orders and scores from saved sections. Portrait scrolls horizontally and landscape vertically.
     */

    public int displayScale;
    public int leaderboardMode;
    public int panelBottom;
    public int layoutUnit;
    public boolean scrollReset;
    public int scrollFraction;
    public int steps;
    public boolean active5;
    public boolean initialized2;
    int[][] challengeScores;
    int[][][] cellData;
    int[][] playCounts;
    int[][] challengeRanks;
    int[][] pendingCmds;
    int[][] overallScores;
    int[][] overallRanks;
    int[] levelIndices;
    public boolean leaderboardView;

    public void drawRows(int elapsed) {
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
        GameEngine screen = GS60_Android_Main.game;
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
        screen.renderer.alpha = 178;
        BitmapTexture fillTexture = fillImage;
        int panelHeight = panelH + extraHeight;
        // The overlay term works out to overlay height * 2 * 16384 / displayScale. With
        // displayScale 32768 and an overlay 100 high it adds 100. displayScale must be non-zero
        // whenever the overlay is shown, and only landscape adds the term here.
        screen.measureSpriteAlt(fillTexture, panelX, panelY, panelW,
                panelHeight + (width > height && screen.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / displayScale) >> 14) >> 14 : 0), fillWidth,
                fillHeight, fillWidth / 3, fillHeight / 3, 0, 0, 1, getLevelValue(0));
        GS60_Android_Main.game.renderer.alpha = 255;
        int strokeWidth = strokeImage.getWidth();
        int strokeHeight = strokeImage.getHeight();
        GameEngine strokeScreen = GS60_Android_Main.game;
        strokeScreen.measureSpriteAlt(strokeImage, panelX, panelY, panelW,
                panelHeight + (strokeScreen.screenWidth > strokeScreen.screenHeight && strokeScreen.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / displayScale) >> 14) >> 14 : 0), strokeWidth,
                strokeHeight, strokeWidth / 3, strokeHeight / 3, 0, 0, 1, getLevelValue(0));
        GameEngine layout = GS60_Android_Main.game;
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
                    playerIndex.start(68);
                    playerIndex.setRange(listX, listY, listW, listH);
                    playerIndex.clampAxis(0, contentLength, -this.scrollOffset);
                } else {
                    playerIndex.start(72);
                    playerIndex.setRange(listX, listY, listW, listH);
                    playerIndex.clampAxis(1, contentLength, -this.scrollOffset);
                }
            }
            playerIndex.update(elapsed);
            GameEngine current = GS60_Android_Main.game;
            int position;
            if (current.screenWidth < current.screenHeight) {
                position = -playerIndex.getPosition(0);
            } else {
                position = -playerIndex.getPosition(1);
            }
            this.scrollOffset = position;
            // From here on the scroll physics owns the position. scrollOffset and scrollFraction
            // are read back from it every frame, so a later reset resumes at the same relative
            // place.
            scrollFraction = (position << 14) / -scrollRange;
        }
        int listRight = listX + listW;
        GameEngine bottomScreen = GS60_Android_Main.game;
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
        GameEngine clipScreen = GS60_Android_Main.game;
        Renderer renderState = clipScreen.renderer;
        int clipW = listRight - listX;
        int clipH = listBottom - listY;
        renderState.setClip(listX, listY, clipW,
                clipH + (clipScreen.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / displayScale) >> 14) >> 14 : 0), 1);
        GameEngine offsetScreen = GS60_Android_Main.game;
        int offsetWidth = offsetScreen.screenWidth;
        int offsetHeight = offsetScreen.screenHeight;
        int firstOffset = (offsetWidth < offsetHeight
                ? this.layoutUnit * 23
                / (((offsetHeight > offsetWidth ? (offsetHeight << 14) / offsetWidth : (offsetWidth << 14) / offsetHeight) <= 22937 ? offsetScreen.counterJ * 795 : offsetScreen.counterJ * 765) / 2)
                : this.layoutUnit * 7 / (offsetScreen.counterJ * 996 / 2)) * offsetScreen.counterJ / 2;
        for (int index = 0; index < 17; index++) {
            GameEngine tileScreen = GS60_Android_Main.game;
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
                if (tileY > (tileScreen.gameState.isBannerShowing()
                        ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / displayScale) >> 14) >> 14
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
            GS60_Android_Main.game.drawRotatedSprite(tileX, tileY, tileW, tileH, tileX, tileY, tileW, tileH, touchId, touchId == 0 ? 0 : 50, 0, listX, clipW, listY,
                    clipH, 792);
            GS60_Android_Main.game.drawCardAt(index, tileX, tileY, tileW, tileH, 0, 0, 0, (selected) ? 0 : 1, 0, (selected) ? 1 : 2);
            if (index == 0) {
                GS60_Android_Main.game.textStyle.matchVariant(0, 16510943, 0);
                int labelH = tileH * 18 / 100;
                int labelY = tileY + tileH * 10 / 100;
                if (leaderboardMode == 0) {
                    int iconSize = tileW * 4 / 10;
                    GS60_Android_Main.game.drawGameSelection(18, true, tileX + (tileW - iconSize) / 2, tileY + tileH * 28 / 100, iconSize, iconSize);
                    GS60_Android_Main.game.drawScaledText("All Games", tileX, labelY, tileStep, labelH, 1, 0);
                } else {
                    int lineW = tileW * 157 / 191;
                    int lineX = tileX + tileW * 17 / 191;
                    int lineY = labelH * 20 / 18 + labelY;
                    int iconSize = tileW * 45 / 100;
                    GS60_Android_Main.game.setScroll2(16510943);
                    GS60_Android_Main.game.fillRect(lineX, lineY, lineW, 2);
                    GS60_Android_Main.game.drawGameSelection(17, true, tileX + (tileW - iconSize) / 2, tileY + (tileH - iconSize) / 2, iconSize, iconSize);
                    GS60_Android_Main.game.drawScaledText(activeTab == 0 ? "Daily 3" : "Weekly 3", tileX, labelY, tileStep, labelH, 1, 0);
                }
            }
            // Only a selected tile other than 0 gets a PLAY button; tile 0 keeps its pill even
            // when selected.
            if (selected && index > 0) {
                int buttonW = tileW * 96 / 190;
                int buttonH = buttonW * 50 / 96;
                int buttonX = tileX + (tileW - buttonW) / 2;
                int buttonY = tileY + tileH * 124 / 190;
                GS60_Android_Main.game.textStyle.matchVariant(16114810, 5317632, 0);
                BitmapTexture button = GS60_Android_Main.game.actionButtonImage;
                if (button == null || !button.isLoaded()) {
                    GameEngine loader = GS60_Android_Main.game;
                    if (loader.actionButtonImage == null) {
                        loader.actionButtonImage = new BitmapTexture();
                    }
                    GS60_Android_Main.game.actionButtonImage.load("/m2_action_btn.png");
                }
                GS60_Android_Main.game.drawRotatedSprite(buttonX, buttonY, buttonW, buttonH, buttonX, buttonY, buttonW, buttonH, 70117, 50, 0, 0, 0, 0, 0, 280);
                GameEngine owner = GS60_Android_Main.game;
                BitmapTexture buttonImage = owner.actionButtonImage;
                owner.drawNineSlice(buttonImage, buttonX, buttonY, buttonW, buttonH, buttonImage.getWidth(), GS60_Android_Main.game.actionButtonImage.getHeight(), GS60_Android_Main.game.actionButtonImage.getWidth() / 4,
                        GS60_Android_Main.game.actionButtonImage.getHeight() / 4, 0, 0, 1, 16777215, 16384);
                int textW = buttonW * 9 / 10;
                int textH = buttonH * 6 / 10;
                tileX = buttonX + (buttonW - textW) / 2;
                tileY = buttonY + (buttonH - textH) / 2 + buttonH * 2 / 100;
                GS60_Android_Main.game.drawScaledText("PLAY", tileX, tileY, textW, textH, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();
            }
            // A pill needs a play count and both a positive rank and a positive score. Mode 1
            // reads the challenge tables; any other mode reads the overall ones.
            if ((!selected || index == 0) && playCounts[activeTab][index] > 0) {
                int pillBaseW = tileW * 70 / 190;
                int pillH = tileW * 32 / 190;
                int pillY = tileY + tileH * 132 / 190;
                GS60_Android_Main.game.textStyle.matchVariant(0, 5317632, 0);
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
                    int pillW = GS60_Android_Main.game.measureScaledText(buffer.toString(), GS60_Android_Main.game.screenWidth, pillH) + pillH;
                    int pillMaxW = tileW * 140 / 190;
                    if (pillW > pillMaxW) {
                        pillW = pillMaxW;
                    }
                    int pillX = tileX + (tileW - pillW) / 2;
                    int pillStrokeW = pillStrokeImage.getWidth();
                    int pillStrokeH = pillStrokeImage.getHeight();
                    GS60_Android_Main.game.measureSpriteAlt(pillStrokeImage, pillX, pillY, pillW, pillH, pillStrokeW, pillStrokeH, pillStrokeW / 3, pillStrokeH / 2, 0, 0, 9, getLevelValue(0));
                    int pillFillW = pillFillImage.getWidth();
                    int pillFillH = pillFillImage.getHeight();
                    GS60_Android_Main.game.measureSpriteAlt(pillFillImage, pillX, pillY, pillW, pillH, pillFillW, pillFillH, pillFillW / 3, pillFillH / 2, 0, 0, 9, getLevelValue(activeTab == 0 ? 6 : 9));
                    GameEngine textScreen = GS60_Android_Main.game;
                    String text = buffer.toString();
                    int halfH = pillH / 2;
                    textScreen.drawScaledText(text, pillX + halfH, pillY + halfH - pillH * 47 / 100, pillW - pillH, pillH, 1, 0);
                }
            }
            GS60_Android_Main.game.renderer.popMatrix();
        }
        GS60_Android_Main.game.renderer.disableScissor();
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

    // Percent tags and ranges; team and game data parsing.

    public boolean fastStart;
    public int dropCount;
    int[][][] currentWorldScores;
    int[][][] currentGhostScores;
    int[][] cachedRows;
    int[][] pastPercents;
    int[][][] ghostDetails;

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
        GS60_Android_Main.game.brush.matchVariant(0, 5117187, 0);
        final int lineHeight = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 27 : 29) * n4 / 66;
        final int numberHeight = lineHeight * 13 / 10;
        final int textX = left + n5 * 65 / 100;
        final int textY = n2 + (n4 - lineHeight) / 2;
        GS60_Android_Main.game.brush.matchVariant(0, 5117187, 0);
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
        GS60_Android_Main.game.brush.matchVariant(0, this.mode == 1 ? 9384472 : 10427670, 0);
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
        GS60_Android_Main.game.brush.matchVariant(0, 5117187, 0);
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
        final int lerpColor = GS60_Android_Main.game.blendColor(16538125, 11272455, percent, 100);
        // Screen and texture coordinates are shifted into 14-bit fixed point.
        GS60_Android_Main.game.renderer.drawQuadTextured(this.percentTagImage, tagX << 14, tagY << 14, (tagX + tagWidth) << 14, tagY << 14, tagX << 14, (tagY + tagHeight) << 14, (tagX + tagWidth) << 14, (tagY + tagHeight) << 14, 0, 0, width << 14, height << 14, lerpColor, 0, 0, 0);
        sb.setLength(0);
        final StringBuffer append = sb.append("Top ").append(percent).append("%");
        final int n9 = tagY + tagHeight * 32 / 100;
        final int textHeight = tagHeight * 54 / 100;
        GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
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
            // by animator.isLoggedIn().
            n = (int)SystemClock.uptimeMillis() - 4000 - (GS60_Android_Main.game.animator.isLoggedIn() ? 600 : 700);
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
                scaleBySize = GS60_Android_Main.game.scaleBySize(n7, GS60_Android_Main.game.animator.isLoggedIn() ? 600 : 700, 1638);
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
            if (!GS60_Android_Main.game.animator.isLoggedIn() && GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu) {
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
            GS60_Android_Main.game.brush.matchVariant(0, fgColor, 0);
            sb.setLength(0);
            final StringBuffer append = sb.append("TOP ").append(n5).append("%");
            final Screen activeScreen = GS60_Android_Main.game.activeScreen;
            final Screen activeMenu = GS60_Android_Main.game.activeMenu;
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

    /**
     * Leaderboard screen. Score tables are indexed by side and then level. The leaderboard tables add
     * a third index for the table position.
     */

    public int selectedTab;
    public boolean showing;
    public int ghostCount;
    public BitmapTexture windowFillImage;
    public BitmapTexture windowStrokeImage;
    public int teamButtonTimer;
    public int worldwideButtonTimer;
    public int friendsButtonTimer;
    public BitmapTexture titleImage;
    public BitmapTexture panelImage;
    public BitmapTexture teamButtonImage;
    public BitmapTexture teamButtonSelectedImage;
    public BitmapTexture worldwideButtonSelectedImage;
    public BitmapTexture worldwideButtonImage;
    public BitmapTexture friendsButtonImage;
    public BitmapTexture friendsButtonSelectedImage;
    public BitmapTexture iconImage;
    public boolean ready;
    int[] scoreTotals;
    int[][][] ghostTimes;
    int[][] rankValues;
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
    int[][][] leaderboardScores;
    String[][][] leaderboardNames;
    int[][][] leaderboardPositions;
    int[][][] leaderboardGhosts;
    int[][] leaderboardSizes;
    public int touchIndex;
    public int highlightIndex;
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
                userLevelRanks[side][level] = 0;
            }

            stringbuffer.setLength(0);
            stringbuffer.append("world_rank_");
            stringbuffer.append(sideLetter);
            String rankKey = stringbuffer.toString();
            if (GS60_Android_Main.game.findSection(rankKey, data, offset)) {
                for (int level = 0; level <= 16; level++) {
                    stringbuffer1.setLength(0);
                    GS60_Android_Main.game.findMarker(rankKey, level, data, offset, stringbuffer1, -1);
                    userLevelRanks[side][level] = GS60_Android_Main.game.parseInt(stringbuffer1, 0);
                }

            }
            for (int level = 0; level <= 16; level++) {
                if (onlineScores[side][level] > 0) {
                    // scoredLevels lists scored levels in ascending order, and scoredLevelCount is
                    // its length.
                    scoredLevels[side][scoredLevelCount[side]++] = level;
                    if (GS60_Android_Main.game.animator.hasSession()) {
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
                                    removeEntry(side, level + 1, pos, true);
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
                    if (GS60_Android_Main.game.animator.hasSession()) {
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
                        // the existing entries. When appended at the end, userLevelRanks keeps the
                        // value read from the world_rank section, or 0 when that section was
                        // absent.
                        if (insertAt < leaderboardSizes[side][level]) {
                            userLevelRanks[side][level] = insertAt + 1;
                        }
                        leaderboardPositions[side][level][insertAt] = userLevelRanks[side][level];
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
                userLevelScores[side][level] = GS60_Android_Main.game.parseInt(stringbuffer1, -1);
                userLevelPercentiles[side][level] = getPercentile(side, level);
                // A score of 0 counts as present. Only the -1 default for a missing marker does
                // not.
                if (userLevelScores[side][level] >= 0) {
                    hasLocalScores[side] = true;
                }
            }

            // Local ghost counts are cleared only if at least one score marker was found.
            // Otherwise the loop below adds onto the previous totals.
            if (found) {
                for (int level = 0; level < levelCount; level++) {
                    levelGhostScores[side][level] = 0;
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
                        GameEngine game = GS60_Android_Main.game;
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
                                levelGhostScores[side][ghostLevel - 1] += amount;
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
            GameEngine game = GS60_Android_Main.game;
            Screen activeScreen = game.activeScreen;
            if (activeScreen != game.cardRenderer && activeScreen != game.teamScreen) {
                recycleImages();
                GS60_Android_Main.game.animator.clearByFlags(6);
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
        GameEngine game = GS60_Android_Main.game;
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
        game.measureSpriteAlt(windowFillImage, windowX, windowY, windowW,
                windowH + (screenW < screenH || !game.gameState.isBannerShowing() ? 0
                : (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14), fillWidth, fillHeight,
                fillWidth / 3, fillHeight / 3, 0, 0, 1, getLevelValue(0));
        GS60_Android_Main.game.renderer.alpha = 255;
        int strokeWidth = windowStrokeImage.getWidth();
        int strokeHeight = windowStrokeImage.getHeight();
        game = GS60_Android_Main.game;
        game.measureSpriteAlt(windowStrokeImage, windowX, windowY, windowW,
                windowH + (game.screenWidth < game.screenHeight || !game.gameState.isBannerShowing() ? 0
                : (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14), strokeWidth, strokeHeight,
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
            GameEngine ringOwner = GS60_Android_Main.game;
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
        int available = panelHeight * unit / 2 - windowY + (game.hintCount3 != 0 && !game.gameState.isBannerShowing() ? strokeWidth * 30 / 128 : 0) - marginY * 2 - strokeWidth * 10 / 128;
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
            GameEngine tabGame = GS60_Android_Main.game;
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
            tabGame.drawRotatedSprite(buttonX, buttonY, buttonW, buttonH, buttonX, buttonY, buttonW, buttonH, buttonId, buttonValue, 0, 0, width * tabUnit / 2, 0, height * tabUnit / 2, 792);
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
            renderer.drawQuadTextured(tabImage, left, top, right, top, left, bottom, right, bottom, 0, 0, imageW << 14, imageH << 14, 16777215, 0, 0, 0);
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
                GS60_Android_Main.game.drawCardSprite(flagImages[teamIndex], flagStrokeImage, flagX << 14, flagY << 14, flagW << 14, flagH << 14, getValue(0, 7), 65, teamButtonTimer,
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
                GameEngine ringGame = GS60_Android_Main.game;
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
                ringRenderer.drawQuadTextured(ring, ringLeft, ringTop, ringRight, ringTop, ringLeft, ringBottom, ringRight, ringBottom, 0, 0, ring.getWidth() << 14,
                        GS60_Android_Main.game.highlightRingImage.getHeight() << 14, 16777215, 0, 0, 0);
            } else {
                // Dim the unselected buttons with a translucent second pass
                GS60_Android_Main.game.renderer.alpha = 102;
                int dimW = tabImage.getWidth();
                int dimH = tabImage.getHeight();
                GS60_Android_Main.game.renderer.drawQuadTextured(tabImage, left, top, right, top, left, bottom, right, bottom, 0, 0, dimW << 14, dimH << 14,
                        16777215, 0, 0, 0);
                // The dim pass draws at alpha 102, about 40% of 255. Alpha goes back to 255 so the
                // next button and later draws are not dimmed.
                GS60_Android_Main.game.renderer.alpha = 255;
            }
            GS60_Android_Main.game.renderer.popMatrix();
            column++;
        }
    }

    /**
     * Draws one leaderboard view (global, friends or clans) with its per-tab score tables, scroll
     * state and enter/exit animation.
     */

    /** Leaderboard categories. */
    private static final int GLOBAL = 0;
    private static final int FRIENDS = 1;
    private static final int CLANS = 2;
    public int scaledWidth;
    public int transitionState;
    public int touchX;
    public int topOffset;
    public int selectedEntry;
    public BitmapTexture actionButtonImage;
    public boolean clansPromptEnabled;
    public boolean clansSignedIn;
    public boolean requestPending;
    public boolean friendsSignedIn;
    int[][] globalPlayerIds;
    int[] tabCounts;
    int[][] friendCounts;
    int[][] teamPlayerIds;
    int[] memberCounts;
    int[][] memberValues;
    public boolean friendsPromptEnabled;
    int rowsSelectable;
    public boolean refreshPending;
    public int viewX;
    public int viewY;
    public int viewHeight;

    /** Draws the leaderboard panel with its scrolling list of ranked entries. */
    public void drawRankPanel(int dt) {
        StringBuffer sb = new StringBuffer(1024);
        // For GLOBAL a negative animStep resets it to 0; otherwise it advances by the frame count.
        int currentMode = mode;
        if (currentMode == GLOBAL) {
            int step = animStep;
            if (step < 0) {
                animStep = 0;
            } else {
                animStep = step + GS60_Android_Main.game.frameCount3;
            }
        }

        // Sizes are given in design units and scaled by the screen's orientation and aspect ratio
        GameEngine game = GS60_Android_Main.game;
        int screenW = game.screenWidth;
        int screenH = game.screenHeight;
        int baseWidth;
        int baseHeight;
        // The long/short side ratio is in 14-bit fixed point, so 22937 is about 1.4. Worked:
        // 768x1024 gives 21845 and uses 795, while 1080x1920 gives 29127 and uses 765. Landscape
        // always uses 996.
        if (screenW < screenH) {
            baseWidth = this.unitSize * 606;
            baseHeight = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? game.counterJ * 795 : game.counterJ * 765;
        } else {
            baseWidth = (currentMode == GLOBAL && game.teamScreen.backIndex == 1 ? 506
                    : currentMode == GLOBAL ? 823 : 653) * this.unitSize;
            baseHeight = game.counterJ * 996;
        }
        // The quotient is truncated before it is multiplied by counterJ, and every layout value
        // here follows the same order.
        int widthUnits = baseWidth / (baseHeight / 2);
        int sval = game.counterJ;
        int rowWidth = widthUnits * sval / 2;
        int rowHeight = this.unitSize * 99
                / ((screenW < screenH ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH)
                <= 22937 ? sval * 795 : sval * 765 : sval * 996) / 2)
                * sval / 2;
        // autoPlay overrides the row size. GLOBAL widens the row, and the other modes use 118
        // units of height instead of 99.
        if (this.autoPlay) {
            if (currentMode == GLOBAL) {
                int autoWidthBase;
                int autoHeightBase;
                if (screenW < screenH) {
                    autoWidthBase = this.unitSize * 606;
                    autoHeightBase = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH)
                            <= 22937 ? sval * 795 : sval * 765;
                } else {
                    autoWidthBase = this.unitSize * 653;
                    autoHeightBase = sval * 996;
                }
                rowWidth = autoWidthBase / (autoHeightBase / 2) * sval / 2;
            } else {
                rowHeight = this.unitSize * 118 / ((screenW < screenH
                        ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? sval * 795 : sval * 765 : sval * 996) / 2) * sval
                        / 2;
            }
        }
        int units = this.unitSize;
        int gapBase;
        int gapDivisor;
        if (screenW < screenH) {
            gapBase = units * 5;
            gapDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? sval * 795 : sval * 765;
        } else {
            gapBase = units * 4;
            gapDivisor = sval * 996;
        }
        int rowGap = gapBase / (gapDivisor / 2) * sval / 2;

        // Textures are created on first use and reloaded whenever they report not loaded. The
        // sizes below read their widths, so loading must come first.
        if (fillImage == null || !fillImage.isLoaded())
        {
            if (fillImage == null)
                fillImage = new BitmapTexture();

            fillImage.load("/m2_window_inside_fill_color.png");
        }

        if (strokeImage == null || !strokeImage.isLoaded())
        {
            if (strokeImage == null)
                strokeImage = new BitmapTexture();

            strokeImage.load("/m2_window_inside_stroke_color.png");
        }

        if (rowStroke == null || !rowStroke.isLoaded()) 
        {
            if (rowStroke == null)
            	rowStroke = new BitmapTexture();

            rowStroke.load("/m2_leaderboard_row_stroke_color.png");
        }

        if (rowFill == null || !rowFill.isLoaded()) 
        {
            if (rowFill == null)
            	rowFill = new BitmapTexture();

            rowFill.load("/m2_leaderboard_row_fill_color.png");
        }

        int fillImageWidth = fillImage.getWidth();
        fillImage.getHeight();

        game = GS60_Android_Main.game;
        screenW = game.screenWidth;
        screenH = game.screenHeight;
        int leftBase;
        int leftDivisor;
        if (screenW < screenH) {
            leftBase = this.unitSize * 11;
            leftDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? game.counterJ * 795 : game.counterJ * 765;
        } else {
            leftBase = this.unitSize * 182;
            leftDivisor = game.counterJ * 996;
        }
        int leftUnits = leftBase / (leftDivisor / 2);
        sval = game.counterJ;
        int panelX = leftUnits * sval / 2;
        int topBase;
        int topDivisor;
        if (screenW < screenH) {
            topBase = this.unitSize * 302;
            topDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? sval * 795 : sval * 765;
        } else {
            topBase = this.unitSize * 84;
            topDivisor = sval * 996;
        }
        int panelY = topBase / (topDivisor / 2) * sval / 2;
        int widthBase;
        int widthDivisor;
        if (screenW < screenH) {
            widthBase = this.unitSize * 680;
            widthDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? sval * 795 : sval * 765;
        } else {
            widthBase = this.unitSize * 726;
            widthDivisor = sval * 996;
        }
        int panelWidth = widthBase / (widthDivisor / 2) * sval / 2;
        if (!this.autoPlay) {
            int xBase;
            int xDivisor;
            if (screenW < screenH) {
                xBase = this.unitSize * 11;
                xDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? sval * 795 : sval * 765;
            } else {
                int tabMode = mode;
                xBase = (tabMode == GLOBAL && game.teamScreen.backIndex == 1 ? 333 : tabMode == GLOBAL ? 12 : 182)
                        * this.unitSize;
                xDivisor = sval * 996;
            }
            panelX = xBase / (xDivisor / 2) * sval / 2;
            int wBase;
            int wDivisor;
            if (screenW < screenH) {
                wBase = this.unitSize * 680;
                wDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? sval * 795 : sval * 765;
            } else {
                int tabMode = mode;
                wBase = (tabMode == GLOBAL && game.teamScreen.backIndex == 1 ? 574 : tabMode == GLOBAL ? 896 : 726)
                        * this.unitSize;
                wDivisor = sval * 996;
            }
            panelWidth = wBase / (wDivisor / 2) * sval / 2;
            int yBase;
            int yDivisor;
            if (screenW < screenH) {
                int tabMode = mode;
                yBase = (tabMode == GLOBAL && game.teamScreen.backIndex == 1 ? 389 : tabMode == GLOBAL ? 55 : 302)
                        * this.unitSize;
                yDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? sval * 795 : sval * 765;
            } else {
                int tabMode = mode;
                yBase = (tabMode == GLOBAL && game.teamScreen.backIndex == 1 ? 21 : tabMode == GLOBAL ? 55 : 83)
                        * this.unitSize;
                yDivisor = sval * 996;
            }
            int labelY = yBase / (yDivisor / 2) * sval / 2;
            int tab = mode;
            if (tab == GLOBAL && game.teamScreen.backIndex == 1) {
                if (screenW < screenH) {
                    panelY = this.unitSize * 392
                            / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                            ? sval * 795 : sval * 765) / 2)
                            * sval / 2 - fillImage.getWidth() * 9 / 128;
                } else {
                    panelY = this.unitSize * 21 / (sval * 996 / 2) * sval / 2;
                }
            } else {
                int shiftBase;
                int shiftDivisor;
                if (screenW < screenH) {
                    shiftBase = (tab == GLOBAL ? 55 : 303) * this.unitSize;
                    shiftDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH)
                            <= 22937 ? sval * 795 : sval * 765;
                } else {
                    shiftBase = (tab == GLOBAL && game.teamScreen.backIndex == 1 ? 21 : tab == GLOBAL ? 55 : 83)
                            * this.unitSize;
                    shiftDivisor = sval * 996;
                }
                panelY = shiftBase / (shiftDivisor / 2) * sval / 2;
            }
        }
        // scale is Q14, so this is panelWidth * scale / 16384. Worked: scale 8192 halves the
        // width.
        scaledWidth = (int) ((long) (panelWidth << 14) * scale >> 14) >> 14;
        int heightUnits = this.panelHeight;
        game = GS60_Android_Main.game;
        sval = game.counterJ;
        // panelHeight is in half-units of counterJ. The row gap and panel top are taken off, and
        // 26/128 of the fill width plus the bottom padding are added back.
        int panelHeightPx = heightUnits * sval / 2 - rowGap - panelY + fillImageWidth * 26 / 128 + game.bottomPadding;
        int joinX;
        int joinY;
        int joinWidth;
        int joinHeight;
        int joinSize;
        // Only the non-autoPlay friends and clans views reserve a header strip for
        // drawFriendSummary. Every other case zeroes the rectangle.
        joinBlock: {
            if (!this.autoPlay) {
                int tabMode = mode;
                if (tabMode == FRIENDS || tabMode == CLANS) {
                    int currentW = game.screenWidth;
                    int currentH = game.screenHeight;
                    int headerHeight = (currentW < currentH
                            ? this.unitSize * 95
                            / (((currentH > currentW ? (currentH << 14) / currentW : (currentW << 14) / currentH)
                            <= 22937 ? sval * 795 : sval * 765) / 2)
                            : this.unitSize * 95 / (sval * 996 / 2)) * sval / 2;
                    int margin = fillImage.getWidth() * 7 / 90;
                    joinSize = headerHeight - margin * 2;
                    int halfSize = joinSize / 2;
                    joinX = panelX + halfSize;
                    joinY = panelY - fillImage.getWidth() / 90;
                    joinWidth = panelWidth - halfSize;
                    joinHeight = fillImageWidth * 2 / 90 + headerHeight;
                    int shift = headerHeight - margin;
                    GameEngine current = GS60_Android_Main.game;
                    int shiftW = current.screenWidth;
                    int shiftH = current.screenHeight;
                    int padUnits;
                    if (shiftW < shiftH) {
                        padUnits = this.unitSize * 8 / (((shiftH > shiftW ? (shiftH << 14) / shiftW : (shiftW << 14) / shiftH)
                                <= 22937 ? current.counterJ * 795 : current.counterJ * 765) / 2);
                    } else {
                        padUnits = this.unitSize * 8 / (current.counterJ * 996 / 2);
                    }
                    int currentScale = current.counterJ;
                    panelHeightPx -= shift - padUnits * currentScale / 2;
                    int padBase;
                    int padDivisor;
                    if (shiftW < shiftH) {
                        padBase = this.unitSize * 8;
                        padDivisor = (shiftH > shiftW ? (shiftH << 14) / shiftW : (shiftW << 14) / shiftH) <= 22937
                                ? currentScale * 795 : currentScale * 765;
                    } else {
                        padBase = this.unitSize * 8;
                        padDivisor = currentScale * 996;
                    }
                    panelY += shift - padBase / (padDivisor / 2) * currentScale / 2;
                    break joinBlock;
                }
            }
            joinX = 0;
            joinY = 0;
            joinWidth = 0;
            joinHeight = 0;
            joinSize = 0;
        }

        // Panel background: translucent fill, then the stroke on top
        int fillW = fillImage.getWidth();
        int fillH = fillImage.getHeight();
        game = GS60_Android_Main.game;
        // Renderer alpha is shared state. It is set for the translucent fill only and restored to
        // 255 before the stroke is drawn.
        game.renderer.alpha = 178;
        // 268435456 is 2^28, so 2^28 / scale is the reciprocal of scale in Q14. The added height
        // is twice the gameState height divided by scale. Worked: scale 16384 adds exactly twice
        // the height.
        game.measureSpriteAlt(fillImage, panelX, panelY, panelWidth,
                panelHeightPx + (game.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14 : 0), fillW,
                fillH, fillW / 3, fillH / 3, 0, 0, 1, getLevelValue(0));
        GS60_Android_Main.game.renderer.alpha = 255;
        int strokeW = strokeImage.getWidth();
        int strokeH = strokeImage.getHeight();
        game = GS60_Android_Main.game;
        game.measureSpriteAlt(strokeImage, panelX, panelY, panelWidth,
                panelHeightPx + (game.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14 : 0), strokeW,
                strokeH, strokeW / 3, strokeH / 3, 0, 0, 1, getLevelValue(0));
        // The list area is inset by 16/128 of the stroke width on each side. One more border and
        // the bottom padding come off its height.
        int border = strokeW * 16 / 128;
        int listX = panelX + border;
        int listY = panelY + border;
        int doubleBorder = border * 2;
        int listWidth = panelWidth - doubleBorder;
        game = GS60_Android_Main.game;
        int listHeight = panelHeightPx - doubleBorder - border - game.bottomPadding;
        int entryMode = mode;
        // A list has no rows until its data flag is set. The autoPlay global list stays empty on
        // tab 0.
        int rowCount;
        if (entryMode == FRIENDS) {
            if (this.autoPlay) {
                rowCount = memberCounts[activeTab];
            } else if (dataLoaded2) {
                rowCount = this.friendCounts[activeTab][slotIndex];
            } else {
                rowCount = 0;
            }
        } else if (entryMode == CLANS) {
            if (this.autoPlay) {
                rowCount = memberCounts[activeTab];
            } else if (dirty2) {
                rowCount = altNameCounts[activeTab][slotIndex];
            } else {
                rowCount = 0;
            }
        } else if (this.autoPlay) {
            if (activeTab != 0) {
                rowCount = itemCount;
            } else {
                rowCount = 0;
            }
        } else if (this.active2) {
            rowCount = itemCount;
        } else {
            rowCount = 0;
        }
        // The rank text only sizes the label column. For friends it is the last row's rank (1 when
        // empty), since that is the widest number the list shows.
        int rank = this.autoPlay ? 51
                : entryMode == FRIENDS ? rowCount == 0 ? 1 : cellScores[activeTab][slotIndex][rowCount - 1] : rowCount;
        int textHeight = rowHeight * 39 / 99;
        game.textStyle.matchVariant(0, 5317632, 0);
        sb.setLength(0);
        sb.append("Rank: ");
        sb.append(rank);
        GameEngine measurer = GS60_Android_Main.game;
        String rankText = sb.toString();
        int measureWidth = GS60_Android_Main.game.screenWidth;
        int fontSize = textHeight * 8 / 10;
        int rankTextWidth = measurer.measureScaledText(rankText, measureWidth, fontSize);
        int halfText = textHeight / 2;
        int labelWidth = rankTextWidth + halfText;
        int maxScoreWidth = 0;
        int dividerIndex = -1;
        // Length of the run of equal scores ending at the current row.
        int tieCount = 1;
        // Measure the widest score and find where the ranks skip (the divider row)
        for (int index = 0; index < rowCount; index++) {
            long score;
            if (this.autoPlay) {
                int listMode = mode;
                if (listMode == GLOBAL) {
                    score = this.altScores2[activeTab][index];
                } else {
                    int[][] seen = this.memberSeen;
                    int tab = activeTab;
                    score = seen[tab][this.counts3[tab][index]];
                }
                if (listMode == FRIENDS) {
                    sb.setLength(0);
                    int[][] times = this.remoteTimes;
                    int tab = activeTab;
                    appendScore(sb, -1, times[tab][this.counts3[tab][index]]);
                    int timeWidth = GS60_Android_Main.game.measureScaledText(sb.toString(),
                            GS60_Android_Main.game.screenWidth, fontSize) + halfText;
                    if (labelWidth < timeWidth) {
                        labelWidth = timeWidth;
                    }
                }
            } else {
                int listMode = mode;
                if (listMode == FRIENDS) {
                    int[][][] worldScores = this.currentWorldScores;
                    int tab = activeTab;
                    int[][] tabScores = worldScores[tab];
                    int slot = slotIndex;
                    int[] slotScores = tabScores[slot];
                    int current = slotScores[index];
                    score = current;
                    if (index > 0) {
                        int previous = index - 1;
                        if (current == slotScores[previous]) {
                            tieCount++;
                        } else {
                            tieCount = 1;
                        }
                        // Friends: the divider goes at the first row whose rank jumps past the
                        // current run of equal scores. Worked: ranks 1, 2, 3, 7 with distinct
                        // scores put the divider at index 3, since 7 > 3 + 1.
                        if (dividerIndex == -1) {
                            int[] ranks = cellScores[tab][slot];
                            if (ranks[index] > ranks[previous] + tieCount) {
                                dividerIndex = index;
                            }
                        }
                    }
                } else if (listMode == CLANS) {
                    // Clans: the divider goes at the first row whose rank exceeds its position.
                    // Worked: ranks 1, 2, 9 put it at index 2, since 9 > 3.
                    if (index > 0 && dividerIndex == -1 && altRanks[activeTab][slotIndex][index] > index + 1) {
                        dividerIndex = index;
                    }
                    score = altScores[activeTab][slotIndex][index];
                } else {
                    score = dailyScores[activeTab][index];
                }
            }
            sb.setLength(0);
            appendScore(sb, -1, score);
            GameEngine textMeasurer = GS60_Android_Main.game;
            String scoreText = sb.toString();
            GameEngine screen = GS60_Android_Main.game;
            int scoreWidth = textMeasurer.measureScaledText(scoreText, screen.screenWidth * screen.counterJ / 2, fontSize);
            if (scoreWidth > maxScoreWidth) {
                maxScoreWidth = scoreWidth;
            }
        }
        int lastIndex = rowCount - 1;
        // n rows and n - 1 gaps. With no rows this is -rowGap.
        int contentHeight = rowHeight * rowCount + rowGap * lastIndex;
        int modeAfter = mode;
        int highlightPad;
        int highlightExtra;
        // Only the player's own global row gets extra height. Portrait uses 240% of a row minus
        // the pad, and landscape uses 268/178 of a row. Worked: rowHeight 100 gives 150 in
        // landscape.
        if (modeAfter == GLOBAL) {
            GameEngine view = GS60_Android_Main.game;
            if (view.teamScreen.backIndex != 1 || this.autoPlay) {
                int viewW = view.screenWidth;
                int viewH = view.screenHeight;
                highlightPad = (viewW < viewH
                        ? this.unitSize * 48 / (((viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937 ? view.counterJ * 795
                        : view.counterJ * 765) / 2) : this.unitSize * 48 / (view.counterJ * 996 / 2)) * view.counterJ / 2;
                if (!this.autoPlay) {
                    if (viewW < viewH) {
                        highlightExtra = rowHeight * 240 / 100 - highlightPad;
                    } else {
                        highlightExtra = rowHeight * 268 / 178;
                    }
                } else {
                    highlightExtra = 0;
                }
                contentHeight += highlightPad + highlightExtra;
            } else {
                highlightExtra = 0;
                highlightPad = 0;
            }
        } else {
            highlightExtra = 0;
            highlightPad = 0;
        }
        int headerTotal = drawJoinButton(false, 0, 0, rowWidth, modeAfter, 0, 0, 0, 0)
                + drawLeaderboardMessage(false, 0, 0, rowWidth, rowCount, mode, rowWidth, 0, 0, 0, 0);
        // The gap after the header or footer is only reserved when that block has a height.
        int headerBlock = headerTotal > 0 ? headerTotal + rowGap : headerTotal;
        int resultHeight = drawResult(false, 0, 0, rowWidth, rowCount, mode);
        int footerBlock = resultHeight != 0 ? resultHeight + rowGap : resultHeight;
        int dividerHeight;
        if (dividerIndex >= 0) {
            dividerHeight = rowHeight * 58 / 99;
        } else {
            dividerHeight = 0;
        }
        int totalHeight = contentHeight + (headerBlock + footerBlock + dividerHeight);
        // The 2/90 stroke-width spacing is added once for a header and once for a footer.
        if (headerBlock > 0) {
            totalHeight += strokeImage.getWidth() * 2 / 90;
        }
        int scrollHeight = footerBlock > 0 ? totalHeight + strokeImage.getWidth() * 2 / 90 : totalHeight;
        int needsScrollbar;
        // needsScrollbar is decided before scrollHeight is raised to listHeight, so content that
        // only just fits gets no scrollbar.
        if (scrollHeight > listHeight) {
            needsScrollbar = 1;
        } else {
            needsScrollbar = 0;
        }
        if (scrollHeight < listHeight) {
            scrollHeight = listHeight;
        }
        // scrollHeight has already been raised to at least listHeight, so scrollRange is the
        // negated hidden height: 0 when everything fits, negative otherwise.
        int scrollRange = -(scrollHeight - listHeight);
        int thumbOffset;
        int thumbSize;
        if (scrollRange <= 0) {
            // dirty3 re-seeds the scroller once. highlightLimit -1 jumps to the top and any value
            // >= 0 centres that row. Both set it to -2 so the request is not repeated next frame.
            if (dirty3) {
                int target = this.highlightLimit;
                if (target == -1) {
                    scrollFraction = 0;
                    this.highlightLimit = -2;
                } else if (target >= 0) {
                    // Scroll so that the requested row ends up centred
                    scrollFraction = scrollRange == 0 ? 0
                            : ((listHeight - rowHeight - highlightPad - (dividerIndex >= 0 && dividerIndex <= target ? dividerHeight * 2 : 0)) / 2 - (rowHeight + rowGap) * target - headerBlock
                            << 14) / -scrollRange;
                    this.highlightLimit = -2;
                }
                // Converts the Q14 fraction back to pixels and clamps it into [scrollRange, 0]. 0
                // is the top of the list and scrollRange is the bottom.
                int offset = (int) ((long) scrollFraction * (-scrollRange << 14) >> 14) >> 14;
                scrollOffset = offset;
                if (offset > 0) {
                    scrollOffset = 0;
                } else if (offset < scrollRange) {
                    scrollOffset = scrollRange;
                }
                dirty3 = false;
                scroller.start(72);
                scroller.setRange(listX, listY, listWidth, listHeight);
                scroller.clampAxis(1, scrollHeight, -scrollOffset);
            }
            // The scroller only advances while no slide transition is running, so scrolling and
            // the enter/exit animation do not move the list at the same time.
            scroller.update(transitionState == 0 ? dt : 0);
            int position = -scroller.getPosition(1);
            scrollOffset = position;
            scrollFraction = scrollRange == 0 ? 0 : (position << 14) / -scrollRange;
            // listHeight - scrollRange equals scrollHeight, so the thumb is
            // listHeight²/scrollHeight. Worked: 500 visible of 1500 gives a 166 px thumb. The
            // offset divides by scrollRange only when it is non-zero.
            thumbSize = listHeight * listHeight / (listHeight - scrollRange);
            thumbOffset = scrollRange == 0 ? 0 : (listHeight - thumbSize) * position / scrollRange;
        } else {
            scrollOffset = 0;
            scrollFraction = 0;
            thumbSize = listHeight;
            thumbOffset = 0;
        }
        int listRight = listX + listWidth;
        game = GS60_Android_Main.game;
        int visibleHeight = game.screenHeight + game.gameState.getBannerHeight();
        game = GS60_Android_Main.game;
        // Converts the visible bottom edge into unscaled list coordinates by dividing by the Q14
        // scale.
        int listBottom = (int) (((long) (visibleHeight + game.bottomPadding - topOffset << 14) << 14) / scale) >> 14;
        screenW = game.screenWidth;
        screenH = game.screenHeight;
        int insetUnits = this.unitSize * 30 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? game.counterJ * 795 : game.counterJ * 765
                : game.counterJ * 996) / 2);
        sval = game.counterJ;
        int rowInset = insetUnits * sval / 2;
        int scrollbarWidth = this.unitSize * 11 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? sval * 795 : sval * 765 : sval * 996) / 2)
                * sval / 2;
        int scrollbarX = listRight - this.unitSize * 15 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? sval * 795 : sval * 765 : sval * 996) / 2)
                * sval / 2;
        int firstRowY = panelY + rowInset;
        int scrollbarY = firstRowY + rowGap;
        lastRank = -1;
        lastScore = -1L;
        // Without a scrollbar a row spans the panel less 60 units. With one it keeps rowWidth.
        int entryWidth = needsScrollbar == 0
                ? panelWidth - (screenW < screenH
                ? this.unitSize * 60
                / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? sval * 795 : sval * 765) / 2)
                : this.unitSize * 60 / (sval * 996 / 2)) * sval / 2 : rowWidth;
        if (!this.autoPlay) {
            int tabNow = mode;
            if (tabNow == FRIENDS || tabNow == CLANS) {
                drawFriendSummary(joinX, joinY, joinWidth, joinHeight, joinSize);
            }
        }
        if (!this.autoPlay) {
            int tabNow = mode;
            if (tabNow == FRIENDS && friendsPromptEnabled && !this.friendsSignedIn
                    || tabNow == CLANS && this.clansPromptEnabled && !clansSignedIn) {
                // Not signed in: show the connect prompt instead of the list
                int promptX = panelX + rowInset;
                int promptHeight = entryWidth * 535 / 1035;
                // The connect prompt is the log-in button, or the invite button once logged in.
                drawLoginButton(promptX, firstRowY, entryWidth, promptHeight,
                        GS60_Android_Main.game.animator.isLoggedIn() ? 70012 : 70011);
                int state = transitionState;
                if (state == -1) {
                    applyLayout();
                } else if (state == 1) {
                    transitionState = 0;
                }
                return;
            }
        }
        if (transitionState != 0) {
            GameEngine view = GS60_Android_Main.game;
            if (16 < view.animStep) {
                view.animStep = 16;
            }
        }
        int cornerInset = strokeW * 10 / 128;
        drawnCount = 0;
        int now = (int) SystemClock.uptimeMillis();
        game = GS60_Android_Main.game;
        Renderer renderer = game.renderer;
        int clipWidth = listRight - listX;
        int clipHeight = listBottom - listY;
        int bannerOffset;
        if (game.gameState.isBannerShowing()) {
            bannerOffset = (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14;
        } else {
            bannerOffset = 0;
        }
        renderer.setClip(listX, listY, clipWidth, bannerOffset + clipHeight, 1);
        int firstHiddenRow = -1;
        int lastHiddenRow = -1;
        int firstVisibleY = -1;
        int hiddenCount = 0;
        // Pass 0 counts the rows hidden below the list, pass 1 draws
        for (int pass = 0; pass < 2; pass++) {
            int finished;
            if (pass == 1 && headerBlock > 0) {
                int headerY = firstRowY + scrollOffset;
                int state = transitionState;
                int animatedY;
                if (state == -1) {
                    // Exit slide (-1): each row waits 40 ms per row still below it, and the header
                    // waits one row longer than all of them. The list therefore leaves bottom row
                    // first, header last. Worked: 3 counted rows give row delays 80, 40, 0 and a
                    // header delay of 160.
                    animatedY = offsetForScroll(now - animationStartTime - (hiddenCount + 1) * 40, headerY, listBottom);
                    if (animatedY >= listBottom) {
                        // With rows present, ending the exit is left to the row loop through
                        // `finished`. With none, the layout is applied at once.
                        if (rowCount != 0) {
                            finished = 1;
                        } else {
                            applyLayout();
                            finished = 0;
                        }
                    } else {
                        finished = 0;
                    }
                } else {
                    if (state == 1) {
                        // Entry slide (1): the header rises from listBottom with no delay. Without
                        // rows it alone ends the transition.
                        animatedY = offsetForScroll(now - animationStartTime, listBottom, headerY);
                        if (animatedY <= headerY) {
                            if (rowCount == 0) {
                                transitionState = 0;
                            }
                            animatedY = headerY;
                        }
                    } else {
                        animatedY = headerY;
                    }
                    finished = 0;
                }
                int rowX = panelX + rowInset;
                drawJoinButton(true, rowX, animatedY, entryWidth, mode, listX, listRight, listY, listBottom);
                drawLeaderboardMessage(true, rowX, animatedY, entryWidth, rowCount, mode, entryWidth, listX, listRight, listY, listBottom);
            } else {
                finished = 0;
            }
            int rowOffset = rowInset + headerBlock;
            int extraOffset = 0;
            int shownCount = 0;
            for (int index = 0; index < rowCount; index++) {
                int rowX = panelX + rowInset;
                int rowY = panelY + rowOffset + (rowHeight + rowGap) * index + scrollOffset;
                int rowMode = mode;
                int showPrompt;
                int gap;
                if (rowMode == GLOBAL) {
                    GameEngine view = GS60_Android_Main.game;
                    int promptState = view.teamScreen.backIndex;
                    if (promptState != 1) {
                        if (this.autoPlay) {
                            int playerId = teamPlayerIds[activeTab][index];
                        } else {
                            int playerId = this.globalPlayerIds[activeTab][index];
                        }
                    }
                    boolean teamView = this.autoPlay;
                    // A row is the player's own when its id matches the current list's ids.
                    // Outside autoPlay this also requires effectsPlayer.state other than 1.
                    if ((!teamView || view.localUserId != teamPlayerIds[activeTab][index])
                            && (teamView || view.localUserId != this.globalPlayerIds[activeTab][index] || promptState == 1)) {
                        showPrompt = 0;
                        gap = 0;
                    } else {
                        // The player's own row gets extra room
                        if (!teamView) {
                            gap = highlightPad + highlightExtra;
                        } else {
                            gap = highlightPad;
                        }
                        rowOffset += gap;
                        showPrompt = !teamView && promptState != 1 ? 1 : 0;
                    }
                } else if (index == dividerIndex - 1) {
                    gap = dividerHeight + 0;
                    rowOffset += dividerHeight;
                    showPrompt = 0;
                } else {
                    showPrompt = 0;
                    gap = 0;
                }
                extraOffset += gap;
                // The gap is included so a row whose prompt box or divider still reaches into the
                // list is not treated as scrolled away.
                if (rowY < listY - rowHeight - gap) {
                    // Row scrolled above the list: only track the rank
                    boolean showingTeam = this.autoPlay;
                    if (showingTeam && rowMode != GLOBAL) {
                        int[][] order = this.counts3;
                        int tab = activeTab;
                        int member = order[tab][index];
                        if (rowMode == FRIENDS) {
                            int memberTime = this.remoteTimes[tab][member];
                        } else {
                            int memberValue = memberValues[tab][member];
                        }
                        int memberScore = this.memberSeen[tab][member];
                    } else {
                        int rowRank;
                        long rowScore;
                        if (rowMode == GLOBAL) {
                            rowRank = index + 1;
                            if (showingTeam) {
                                rowScore = this.altScores2[activeTab][index];
                            } else {
                                rowScore = dailyScores[activeTab][index];
                            }
                        } else {
                            rowRank = rowMode == FRIENDS ? cellScores[activeTab][slotIndex][index] : (int) altRanks[activeTab][slotIndex][index];
                            rowScore = rowMode == FRIENDS ? this.currentWorldScores[activeTab][slotIndex][index] : altScores[activeTab][slotIndex][index];
                        }
                        // Equal scores share a rank. Worked: scores 900, 900, 800 at ranks 1, 2, 3
                        // leave lastRank as 1, 1, 3. Rows scrolled out above still update lastRank
                        // and lastScore, so these hold the state of the row just before the first
                        // drawn one.
                        lastRank = rowScore == lastScore ? lastRank : rowRank;
                        lastScore = rowScore;
                    }
                    if (index == lastIndex && rowY < listBottom) {
                        drawResult(true, rowX, rowY + rowHeight + rowGap + strokeImage.getWidth() * 2 / 90, entryWidth, rowCount, mode);
                    }
                } else {
                    // Rows are laid out top to bottom, so the first row below listBottom ends the
                    // pass.
                    if (rowY > listBottom) {
                        break;
                    }
                    if (pass == 1) {
                        int state = transitionState;
                        int drawY;
                        if (state == -1) {
                            shownCount++;
                            // shownCount is already incremented, so the first visible row gets
                            // delay (hiddenCount - 1) * 40 and the last gets 0.
                            rowY = offsetForScroll(now - animationStartTime - (hiddenCount - shownCount) * 40, rowY, listBottom);
                            if (headerBlock == 0 && rowY >= listBottom && index == firstHiddenRow) {
                                finished = 1;
                            }
                            drawY = rowY;
                        } else if (state == 1) {
                            // Rows enter top first, each 40 ms after the one above (plus one step
                            // when a header exists). Each starts a further rowHeight below
                            // listBottom so they arrive in sequence. The entry ends when the last
                            // row counted in pass 0 lands.
                            drawY = offsetForScroll(now - animationStartTime - ((headerBlock == 0 ? 0 : 1) + shownCount) * 40,
                                    shownCount * rowHeight + listBottom + extraOffset + headerBlock, rowY);
                            if (drawY <= rowY) {
                                if (index == lastHiddenRow) {
                                    finished = 1;
                                }
                                drawY = rowY;
                            }
                        } else {
                            drawY = rowY;
                        }
                        if (firstVisibleY == -1) {
                            firstVisibleY = drawY;
                        }
                        shownCount++;
                        if (showPrompt != 0) {
                            // Box around the player's row with a prompt and a Play button
                            GameEngine view = GS60_Android_Main.game;
                            int viewW = view.screenWidth;
                            int viewH = view.screenHeight;
                            int marginUnits;
                            if (viewW < viewH) {
                                marginUnits = this.unitSize * 16 / (((viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937
                                        ? view.counterJ * 795 : view.counterJ * 765) / 2);
                            } else {
                                marginUnits = this.unitSize * 16 / (view.counterJ * 996 / 2);
                            }
                            int margin = marginUnits * view.counterJ / 2;
                            int boxX = rowX - margin;
                            int doubleMargin = margin * 2;
                            int boxWidth = entryWidth + doubleMargin;
                            // The box spans the row, the pad, the prompt area and 0.9 of a margin.
                            int boxHeight = highlightExtra + rowHeight + highlightPad + margin * 9 / 10;
                            int strokeImgW = strokeImage.getWidth();
                            int strokeImgH = strokeImage.getHeight();
                            GS60_Android_Main.game.measureSpriteAlt(strokeImage, boxX, drawY, boxWidth, boxHeight, strokeImgW, strokeImgH,
                                    strokeImgW / 3, strokeImgH / 4, 0, 0, 1, getLevelValue(37));
                            int fillImgW = fillImage.getWidth();
                            int fillImgH = fillImage.getHeight();
                            view = GS60_Android_Main.game;
                            // Same alpha save and restore as the panel fill, so later drawing
                            // stays opaque.
                            view.renderer.alpha = 200;
                            view.measureSpriteAlt(fillImage, boxX, drawY, boxWidth, boxHeight, fillImgW, fillImgH, fillImgW / 3, fillImgH / 4,
                                    0, 0, 1, 16776696);
                            GS60_Android_Main.game.renderer.alpha = 255;
                            int promptTop = drawY + rowHeight + highlightPad - margin;
                            int promptHeight = highlightExtra + doubleMargin - rowGap * 2;
                            if (this.actionButtonImage == null || !this.actionButtonImage.isLoaded()) {
                                if (this.actionButtonImage == null) {
                                    this.actionButtonImage = new BitmapTexture();
                                }
                                this.actionButtonImage.load("/m2_action_btn.png");
                            }
                            int buttonMargin = this.actionButtonImage.getHeight() * 6 / 90;
                            view = GS60_Android_Main.game;
                            viewW = view.screenWidth;
                            viewH = view.screenHeight;
                            int buttonHeightBase;
                            int buttonHeightDivisor;
                            if (viewW < viewH) {
                                buttonHeightBase = this.unitSize * 90;
                                buttonHeightDivisor = (viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937
                                        ? view.counterJ * 795 : view.counterJ * 765;
                            } else {
                                buttonHeightBase = this.unitSize * 100;
                                buttonHeightDivisor = view.counterJ * 996;
                            }
                            int buttonHeightUnits = buttonHeightBase / (buttonHeightDivisor / 2);
                            int buttonScale = view.counterJ;
                            int buttonHeight = buttonHeightUnits * buttonScale / 2;
                            int buttonWidthUnits;
                            if (viewW < viewH) {
                                buttonWidthUnits = this.unitSize * 303 / (((viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH)
                                        <= 22937 ? buttonScale * 795 : buttonScale * 765) / 2);
                            } else {
                                buttonWidthUnits = this.unitSize * 333 / (buttonScale * 996 / 2);
                            }
                            int buttonWidth = buttonWidthUnits * buttonScale / 2;
                            int promptFontBase;
                            int promptFontDivisor;
                            if (viewW < viewH) {
                                promptFontBase = this.unitSize * 48;
                                promptFontDivisor = (viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937 ? buttonScale * 795
                                        : buttonScale * 765;
                            } else {
                                promptFontBase = this.unitSize * 48;
                                promptFontDivisor = buttonScale * 996;
                            }
                            int promptFont = promptFontBase / (promptFontDivisor / 2) * buttonScale / 2;
                            view.textStyle.matchVariant(0, getLevelValue(5), 0);
                            view = GS60_Android_Main.game;
                            viewW = view.screenWidth;
                            viewH = view.screenHeight;
                            int textWidthBase;
                            int textWidthDivisor;
                            if (viewW < viewH) {
                                textWidthBase = this.unitSize * 480;
                                textWidthDivisor = (viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937
                                        ? view.counterJ * 795 : view.counterJ * 765;
                            } else {
                                textWidthBase = this.unitSize * 400;
                                textWidthDivisor = view.counterJ * 996;
                            }
                            int textWidth = textWidthBase / (textWidthDivisor / 2) * view.counterJ / 2;
                            int textCenterX = rowX + entryWidth / 2;
                            // An arithmetic shift rounds toward negative infinity. Worked: font 40
                            // gives -2.
                            int lineSpacing = -promptFont >> 5;
                            // A measuring pass, so the prompt can be centred vertically before it
                            // is drawn.
                            int promptTextHeight = view.drawWrappedText(false, "Play now to increase your Team's score!", textCenterX, 0, textWidth, viewH, 0,
                                    lineSpacing, 0, 0, 1, -1, promptFont);
                            view = GS60_Android_Main.game;
                            viewW = view.screenWidth;
                            viewH = view.screenHeight;
                            int textX;
                            // In portrait the text is centred above the button. In landscape the
                            // text and button sit side by side and the leftover width is split
                            // into three equal gaps. Worked: 600 inner, 300 text and 200 button
                            // give gaps of 33.
                            if (viewW < viewH) {
                                textX = boxWidth / 2 + boxX;
                            } else {
                                textX = margin + boxX + textWidth / 2 + (boxWidth - doubleMargin - buttonWidth - textWidth) / 3;
                            }
                            view.drawWrappedText(true, "Play now to increase your Team's score!", textX,
                                    viewW < viewH ? highlightExtra * 145 / 420 + promptTop - promptTextHeight / 2 : (promptHeight - promptTextHeight) / 2 + promptTop, textWidth,
                                    viewH, 0, lineSpacing, 0, 0, 1, -1, promptFont);
                            view = GS60_Android_Main.game;
                            viewW = view.screenWidth;
                            viewH = view.screenHeight;
                            int buttonX = viewW < viewH ? boxX + (boxWidth - buttonWidth) / 2
                                    : textX + textWidth / 2 + (boxWidth - doubleMargin - buttonWidth - textWidth) / 3;
                            // In portrait the prompt and button sit at 145/420 and 260/420 of the
                            // prompt area.
                            int buttonY = viewW < viewH ? promptTop + highlightExtra * 260 / 420 - buttonMargin : promptTop + (promptHeight - buttonHeight) / 2;
                            view.textStyle.matchVariant(0, getLevelValue(0), 0);
                            GS60_Android_Main.game.measureText("Play", 70117, 50, buttonX, buttonY, buttonWidth, buttonHeight, buttonWidth * 9 / 10,
                                    buttonHeight * 6 / 10, 0);
                        }
                        if (index == dividerIndex - 1) {
                            if (this.dividerImage == null || !this.dividerImage.isLoaded()) {
                                if (this.dividerImage == null) {
                                    this.dividerImage = new BitmapTexture();
                                }
                                this.dividerImage.load("/m2_divider.png");
                            }
                            // The divider image fills 42/58 of the divider gap, keeps its aspect
                            // ratio and is centred. Its corners are passed in Q14.
                            int dividerDrawHeight = dividerHeight * 42 / 58;
                            int dividerWidth = this.dividerImage.getWidth() * dividerDrawHeight / this.dividerImage.getHeight();
                            int dividerX = rowX + (entryWidth - dividerWidth) / 2;
                            int dividerY = drawY + rowHeight + (dividerHeight - dividerDrawHeight) / 2;
                            Renderer target = GS60_Android_Main.game.renderer;
                            BitmapTexture divider = this.dividerImage;
                            int left = dividerX << 14;
                            int top = dividerY << 14;
                            int bottom = (dividerY + dividerDrawHeight) << 14;
                            int right = (dividerX + dividerWidth) << 14;
                            target.drawQuadTextured(divider, left, top, right, top, left, bottom, right, bottom, 0, 0,
                                    divider.getWidth() << 14, this.dividerImage.getHeight() << 14, getLevelValue(5), 0, 0, 0);
                        }
                        boolean showingTeam = this.autoPlay;
                        if (showingTeam && mode != GLOBAL) {
                            // The id is a per-list base plus the row index, so no two rows of a
                            // list share an id.
                            GS60_Android_Main.game.renderer.clipAndDraw(rowX, drawY, entryWidth, rowHeight, index + 72000, 792);
                            GameEngine view = GS60_Android_Main.game;
                            boolean hovered;
                            if (view.active) {
                                int pointerX = view.pointerX;
                                int originX = view.dragOriginX;
                                // The pointer is tested against the row rectangle shifted by the
                                // drag origin.
                                if (pointerX >= rowX - originX && pointerX <= rowX - originX + entryWidth) {
                                    int pointerY = view.pointerY;
                                    int originY = view.dragOriginY;
                                    if (pointerY >= drawY - originY && pointerY <= drawY - originY + rowHeight) {
                                        hovered = true;
                                    } else {
                                        hovered = false;
                                    }
                                } else {
                                    hovered = false;
                                }
                            } else {
                                hovered = false;
                            }
                            view.gameOver2 = hovered;
                            drawRow(index, rowX, drawY, entryWidth, rowHeight, labelWidth, textHeight, maxScoreWidth);
                        } else {
                            int currentTab = mode;
                            if (currentTab == GLOBAL) {
                                if (!showingTeam) {
                                    GameEngine view = GS60_Android_Main.game;
                                    // Global rows are only interactive when effectsPlayer.state is
                                    // 0 and rowsSelectable is set.
                                    if (view.teamScreen.backIndex == 0 && rowsSelectable != 0) {
                                        view.renderer.clipAndDraw(rowX, drawY, entryWidth, rowHeight, index + 73000, 792);
                                        GameEngine hoverView = GS60_Android_Main.game;
                                        boolean hovered;
                                        if (hoverView.active) {
                                            int pointerX = hoverView.pointerX;
                                            int originX = hoverView.dragOriginX;
                                            if (pointerX >= rowX - originX && pointerX <= rowX - originX + entryWidth) {
                                                int pointerY = hoverView.pointerY;
                                                int originY = hoverView.dragOriginY;
                                                if (pointerY >= drawY - originY && pointerY <= drawY - originY + rowHeight) {
                                                    hovered = true;
                                                } else {
                                                    hovered = false;
                                                }
                                            } else {
                                                hovered = false;
                                            }
                                        } else {
                                            hovered = false;
                                        }
                                        hoverView.gameOver2 = hovered;
                                    }
                                }
                                drawRow(index, rowX, drawY, entryWidth, rowHeight, textHeight, maxScoreWidth);
                            } else {
                                // Friends and clans rows are only interactive on slot 0.
                                if ((currentTab == FRIENDS || currentTab == CLANS) && slotIndex == 0) {
                                    GS60_Android_Main.game.renderer.clipAndDraw(rowX, drawY, entryWidth, rowHeight, index + 70301, 792);
                                    GameEngine view = GS60_Android_Main.game;
                                    boolean hovered;
                                    if (view.active) {
                                        int pointerX = view.pointerX;
                                        int originX = view.dragOriginX;
                                        if (pointerX >= rowX - originX && pointerX <= rowX - originX + entryWidth) {
                                            int pointerY = view.pointerY;
                                            int originY = view.dragOriginY;
                                            if (pointerY >= drawY - originY && pointerY <= drawY - originY + rowHeight) {
                                                hovered = true;
                                            } else {
                                                hovered = false;
                                            }
                                        } else {
                                            hovered = false;
                                        }
                                    } else {
                                        hovered = false;
                                    }
                                    view.gameOver2 = hovered;
                                }
                                drawRow(index, rowX, drawY, entryWidth, rowHeight, mode, labelWidth, textHeight, maxScoreWidth, false);
                            }
                        }
                        // The footer follows the last row while that row's top is above
                        // listBottom.
                        if (index == lastIndex && drawY < listBottom) {
                            drawResult(true, rowX, drawY + rowHeight + rowGap + strokeImage.getWidth() * 2 / 90, entryWidth, rowCount, mode);
                        }
                        // Ends the transition and stops this pass. -1 applies the new layout, and
                        // 1 marks the list as settled.
                        if (finished != 0) {
                            int endState = transitionState;
                            if (endState == -1) {
                                applyLayout();
                            } else if (endState == 1) {
                                transitionState = 0;
                            }
                            break;
                        }
                    } else {
                        // In pass 0 every row inside the list's vertical range lands here.
                        // hiddenCount, firstHiddenRow and lastHiddenRow then drive the staggered
                        // animation in pass 1.
                        if (firstHiddenRow == -1) {
                            firstHiddenRow = index;
                        }
                        hiddenCount++;
                        lastHiddenRow = index;
                    }
                }
            }
            // With no rows the footer slides on its own and ends the transition itself.
            if (pass == 1 && footerBlock > 0 && rowCount == 0) {
                int footerY = panelY + rowOffset + scrollOffset;
                int state = transitionState;
                int drawY;
                if (state == -1) {
                    footerY = offsetForScroll(now - animationStartTime, footerY, listBottom);
                    if (footerY >= listBottom) {
                        applyLayout();
                    }
                    drawY = footerY;
                } else if (state == 1) {
                    drawY = offsetForScroll(now - animationStartTime, listBottom, footerY);
                    if (drawY <= footerY) {
                        transitionState = 0;
                        drawY = footerY;
                    }
                } else {
                    drawY = footerY;
                }
                drawResult(true, panelX + rowInset, drawY, entryWidth, rowCount, mode);
            }
        }
        // With no header and no rows, no header or row can set `finished`, so the transition is
        // resolved here.
        if (headerBlock == 0 && rowCount == 0) {
            int state = transitionState;
            if (state == -1) {
                applyLayout();
            } else if (state == 1) {
                transitionState = 0;
            }
        }
        GS60_Android_Main.game.renderer.disableScissor();
        if (drawnCount > 0) {
            GameEngine view = GS60_Android_Main.game;
            if (16 < view.animStep) {
                view.animStep = 16;
            }
        }
        // The track starts one rowGap below the first row and is shortened by the same gap.
        if (needsScrollbar != 0) {
            GS60_Android_Main.game.drawScrollbar(scrollbarX, scrollbarY, listHeight - rowGap, thumbSize, thumbOffset, scrollbarWidth,
                    getLevelValue(1), 16115065);
        }
    }

    /**
     * Leaderboard screen. resolveCodes indexes the per-tab arrays as [tab][row] for 2 tabs and 17
     * rows, so each of them must have at least that size.
     */

    public BitmapTexture frameFillImage;
    public int anchorRight;

    /**
     * Turns stored code strings into ids through parseId. Each inner array must hold at least
     * rankLevels or entryCounts entries. Results are cast to short, so ids outside the short range
     * wrap.
     */
    public void resolveCodes() {
        for (int t = 0; t < 2; t++) {
            for (int i = 0; i < 17; i++) {
                for (int m = 0; m < rankLevels[t][i]; m++) {
                    codeValues[t][i][m] = (short) GS60_Android_Main.game.animator.indexOfFriendId(codeStrings[t][i][m]);
                }
                for (int m = 0; m < entryCounts[t][i]; m++) {
                    altCodeValues[t][i][m] = (short) GS60_Android_Main.game.animator.indexOfFriendId(altCodeStrings[t][i][m]);
                }
            }
        }
        for (int r = 0; r < itemCount; r++) {
            for (int c = 0; c < 5; c++) {
                // Only strings of two or more characters that start with a digit are parsed. Null,
                // one-character or other strings leave the previous bucketIndex value as it is.
                if (bucketNames[r][c] != null && bucketNames[r][c].length() > 1
                        && bucketNames[r][c].charAt(0) >= '0' && bucketNames[r][c].charAt(0) <= '9') {
                    bucketIndex[r][c] = (short) GS60_Android_Main.game.animator.indexOfFriendId(bucketNames[r][c]);
                }
                if (altLabels[r][c] != null && altLabels[r][c].length() > 1
                        && altLabels[r][c].charAt(0) >= '0' && altLabels[r][c].charAt(0) <= '9') {
                    altLabelValues[r][c] = (short) GS60_Android_Main.game.animator.indexOfFriendId(altLabels[r][c]);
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
        // the pattern tile of the frame strip (drawLeaderboard loads the same image as wallpaperImage)
        if (iconImage == null || !iconImage.isLoaded()) {
            if (iconImage == null) {
                iconImage = new BitmapTexture();
            }
            iconImage.load("/m2_wallpaper_pattern_3.png");
        }
        int m = fill_color.getWidth() * 9 / 128;
        // aspect ratios are 14-bit fixed point; 22937 is about 1.4
        if (mode == 0 && GS60_Android_Main.game.teamScreen.backIndex == 1) {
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
        y3 = panelHeight * GS60_Android_Main.game.counterJ / 2 - y + fill_color.getWidth() * 18 / 128 + GS60_Android_Main.game.hintCount3;
        if (mode != 0 || autoPlay) {
            // The inactive tab is drawn before the frame so the frame covers it. The active tab is
            // drawn on top afterwards.
            drawTabButtons(1 - activeTab);
        }
        // 0x10000000/scale is 1/scale in 14-bit fixed point, so the extra height is
        // offset*2/scale. For example, scale 16384 and offset 5 add 10. It is evaluated only while
        // gameState is active. A zero scale then throws ArithmeticException.
        GS60_Android_Main.game.renderer.setClip(0 + m, y + m, y2 - (m * 2), (y3 - (m * 2))
                + (GS60_Android_Main.game.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0), 1);
        GS60_Android_Main.game.setScroll2(getLevelValue(1));
        GS60_Android_Main.game.fillRect(0, y, y2, (GS60_Android_Main.game.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0) + y3);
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
        int scaledHeight = ((int) (((GS60_Android_Main.game.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0) + y3
                << 14) * inverse >> 14) >> 14)
                + (GS60_Android_Main.game.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0);

        GS60_Android_Main.game.renderer.drawQuadTextured(iconImage, 0, y << 14, (0 + scaledWidth) << 14, y << 14, 0,
                (y + scaledHeight) << 14, (0 + scaledWidth) << 14, (y + scaledHeight) << 14, 0, 0,
                scaledWidth << 14, scaledHeight << 14, getLevelValue(2), 0, 0, 0);
        // Ends the icon scaling before the frame images are drawn at screen scale.
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.alpha = 255;
        GS60_Android_Main.game.renderer.disableScissor();
        m2 = barImage.getWidth();
        m3 = barImage.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(barImage, 0, y, y2, y3
                + (GS60_Android_Main.game.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0), m2, m3,
                m2 / 3, m3 / 3, 0, 0, 1, getLevelValue(0));
        m2 = frameOutlineStroke.getWidth();
        m3 = frameOutlineStroke.getHeight();
        GS60_Android_Main.game.measureSpriteAlt(frameOutlineStroke, 0, y, y2, y3
                + (GS60_Android_Main.game.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0), m2, m3,
                m2 / 3, m3 / 3, 0, 0, 1, getLevelValue(4));
        m2 = frameFillImage.getWidth();
        m3 = frameFillImage.getHeight();
        // The fill color level is 3 on tab 0 and 8 on the other tab.
        GS60_Android_Main.game.measureSpriteAlt(frameFillImage, 0, y, y2, y3
                + (GS60_Android_Main.game.gameState.isBannerShowing()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (0x10000000L / scale) >> 14) >> 14 : 0), m2, m3,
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

    // Team-details screen with five sections in a scroller.

    public int scrollAreaX;
    public int scrollAreaY;
    public int scrollAreaWidth;
    public int pointerState;
    public int scrollAreaHeight;
    public int panelX;
    public int panelWidth;
    public BitmapTexture innerPatternImage;
    public BitmapTexture wallpaperImage;
    public boolean resetScroll;
    public int helpTopic;
    Animation headerLayout;
    Animation listLayout;
    public boolean layoutReady;
    int sectionFlags;
    public int lastViewHeight;
    public int lastContentHeight;

    public void drawLeaderboard() {

        final StringBuffer sb = new StringBuffer( 1024 );

        prepareSections();

        // Load any leaderboard textures that are not yet in memory.
        if(	( barImage == null ) || ! barImage.isLoaded() )  {
            if(	( barImage == null ) ) { barImage = new BitmapTexture(); }
            barImage.load("/m2_leaderboard_frame_white_outer.png");
        }
        if(	( frameOutlineStroke == null ) || ! frameOutlineStroke.isLoaded() )  {
            if(	( frameOutlineStroke == null ) ) { frameOutlineStroke = new BitmapTexture(); }
            frameOutlineStroke.load("/m2_leaderboard_frame_outline_stroke_color.png");
        }
        if(	( frameFillImage == null ) || ! frameFillImage.isLoaded() )  {
            if(	( frameFillImage == null ) ) { frameFillImage = new BitmapTexture(); }
            frameFillImage.load("/m2_leaderboard_frame_outline_fill_color.png");
        }
        if(	( barImage == null ) || ! barImage.isLoaded() )  {
            if(	( barImage == null ) ) { barImage = new BitmapTexture(); }
            barImage.load("/m2_leaderboard_frame_white_outer.png");
        }
        if(	( backgroundImage3 == null ) || ! backgroundImage3.isLoaded() )  {
            if(	( backgroundImage3 == null ) ) { backgroundImage3 = new BitmapTexture(); }
            backgroundImage3.load("/m2_window_outside_fill_color.png");
        }
        if(	( highlightBarImage == null ) || ! highlightBarImage.isLoaded() )  {
            if(	( highlightBarImage == null ) ) { highlightBarImage = new BitmapTexture(); }
            highlightBarImage.load("/m2_window_outside_stroke_color.png");
        }
        if(	( wallpaperImage == null ) || ! wallpaperImage.isLoaded() )  {
            if(	( wallpaperImage == null ) ) { wallpaperImage = new BitmapTexture(); }
            wallpaperImage.load("/m2_wallpaper_pattern_3.png");
        }
        // the inner stats box repeats the outer pattern (drawn below at its own scale)
        innerPatternImage = wallpaperImage;

        final int now = (int) SystemClock.uptimeMillis();
        if (animationStartTime == 0) { animationStartTime = now; }

        // A negative elapsed time, for example when the int-cast uptime wraps, restarts the
        // animation rather than letting the fade and zoom formulas run on negative input.
        int elapsed = now - animationStartTime;
        if (elapsed < 0) {
            animationStartTime = now;
            elapsed = 0;
        }

        GameEngine canvas;

        // Backdrop fade: 150 ms
        int alpha;
        if (elapsed < 150) {
            // The backdrop alpha ramps from 0 to 192 over 150 ms; at 75 ms it is 96. Closing plays
            // the same ramp in reverse.
            alpha = (192 * elapsed) / 150;
            canvas = GS60_Android_Main.game;
            if ((16) < canvas.animStep) {
                canvas.animStep = 16;
            }
            if (closing) {
                alpha = 192 - alpha;
            }
        } else if (closing) {
            alpha = 0;
        } else {
            alpha = 192;
        }

        // Window zoom: 300 ms, 14-bit fixed point
        int scale;
        if (elapsed < 300) {
            canvas = GS60_Android_Main.game;
            if ((16) < canvas.animStep) {
                canvas.animStep = 16;
            }
            scale = canvas.getCardOffset(elapsed, 300);
            if (closing) {
                // Scale is 14-bit fixed point, so 1 << 14 is full size. Closing mirrors the
                // opening curve from full size down to zero.
                scale = (1 << 14) - scale;
            }
        } else {
            // Once the closing zoom has run its 300 ms, nothing is drawn and canvasFinishCount
            // returns to 0. This exit comes before any HUD flags are changed, so there is nothing
            // to restore.
            if (closing) {
                finishCount = 0;
                return;
            }
            scale = 1 << 14;
        }

        canvas = GS60_Android_Main.game;
        canvas.renderer.alpha = alpha;
        canvas.setScroll2(0);

        // setHudFlags returns the previous flags. Each save made with false is restored with true,
        // the final one at 478.
        int hudFlags = GS60_Android_Main.game.setHudFlags(0, false);

        canvas = GS60_Android_Main.game;
        canvas.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);

        GS60_Android_Main.game.setHudFlags(hudFlags, true);

        hudFlags = GS60_Android_Main.game.setHudFlags((4 | 8 | 16), false);

        canvas = GS60_Android_Main.game;
        canvas.renderer.alpha = 255;
        canvas.resetCursor();

        canvas = GS60_Android_Main.game;
        int screenWidth = canvas.screenWidth;
        int screenHeight = canvas.screenHeight;
        // Long side over short side, 14-bit fixed point; 22937 is about 1.4
        int aspect = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight;
        // Aspect is long side over short side in 14-bit fixed point. A 1080x1920 screen gives
        // 29127 (> 22937) and counts as narrow portrait; 1536x2048 gives 21845 and does not.
        boolean narrowPortrait = aspect > 22937 && screenWidth < screenHeight;

        int baseSize;
        if (aspect <= 22937) {
            baseSize = ((screenWidth * 1414) / 1537);
        } else if (screenWidth < screenHeight) {
            baseSize = ((screenWidth * 993) / 1000);
        } else {
            baseSize = ((screenWidth * 1414) / 1537);
        }
        // Wide landscape screens cap the window at 120% of the screen height. At 2400x1080,
        // baseSize is 2207, so the width is capped to 1296.
        final int windowWidth = screenWidth > screenHeight && aspect > 22937 && baseSize > screenHeight * 120 / 100
                ? screenHeight * 120 / 100 : baseSize;

        // Layout ratios use a 1414-wide reference window: a 1414 px window gets a 20 px border.
        final int frameBorder = (20 * windowWidth) / 1414;
        final int boxWidth = narrowPortrait ? windowWidth * 931 / 1000 : windowWidth * 1302 / 1414;
        final int boxTop = narrowPortrait ? windowWidth * 212 / 1000 : windowWidth * 192 / 1414;
        final int boxInsetX = (windowWidth - boxWidth) / 2;

        // Shifts bind looser than arithmetic, so this is (width*11/64) << 14. Multiplying by the
        // 14-bit dpiScale and shifting twice yields pixels: a 64 px stroke at dpiScale 16384 gives
        // 11.
        long frameInsetFixed = frameOutlineStroke.getWidth() * 11 / 64 << 14;
        canvas = GS60_Android_Main.game;
        int frameInset = (int) (frameInsetFixed * canvas.scrollLimit >> 14) >> 14;
        int currentHeight = canvas.screenHeight;
        int currentWidth = canvas.screenWidth;
        int contentPad = ((currentHeight > currentWidth ? (currentHeight << 14) / currentWidth : (currentWidth << 14) / currentHeight) > 22937
                && currentWidth < currentHeight ? windowWidth * 6 : windowWidth * 12) / 1414;
        int contentWidth = boxWidth - frameInset * 2 - contentPad * 3 - frameBorder;
        int contentX = boxInsetX + frameInset + contentPad;
        int contentY = boxTop + frameInset + contentPad;

        // Section heights scale with the content width
        int rankWidth = canvas.achievements.getCoord(flagBufferA, "Width", 0);
        // Each section height keeps its layout's aspect at contentWidth. Every layout must define
        // a nonzero Width, because the default of 0 would divide by zero.
        int rankHeight = GS60_Android_Main.game.achievements.getCoord(flagBufferA, "Height", 0) * contentWidth / rankWidth;
        int membersWidth = GS60_Android_Main.game.achievements.getCoord(adjustedRankIcon, "Width", 0);
        int membersHeight = GS60_Android_Main.game.achievements.getCoord(adjustedRankIcon, "Height", 0) * contentWidth / membersWidth;
        int favoritesWidth = GS60_Android_Main.game.achievements.getCoord(favoriteGamesIcon, "Width", 0);
        int favoritesHeight = GS60_Android_Main.game.achievements.getCoord(favoriteGamesIcon, "Height", 0) * contentWidth / favoritesWidth;
        int weeklyWidth = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Width", 0);
        int weeklyHeight = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Height", 0) * contentWidth / weeklyWidth;
        int bestScoreWidth = GS60_Android_Main.game.achievements.getCoord(allTimeBestAnim, "Width", 0);
        int bestScoreHeight = GS60_Android_Main.game.achievements.getCoord(allTimeBestAnim, "Height", 0) * contentWidth / bestScoreWidth;

        canvas = GS60_Android_Main.game;
        // Content height starts with the bottom margin plus any visible banner, so the last
        // section can scroll clear of them.
        int contentHeight = canvas.bottomMargin + (canvas.gameState.isBannerShowing() ? GS60_Android_Main.game.gameState.getBannerHeight() : 0);
        int flags = this.sectionFlags;
        // These section bits and their order must match the drawing loop at 379. The sum here sets
        // how far the view can scroll.
        if ((flags & 1) != 0) {
            contentHeight += rankHeight;
        }
        if ((flags & 2) != 0) {
            contentHeight += membersHeight;
        }
        if ((flags & 4) != 0) {
            contentHeight += favoritesHeight;
        }
        if ((flags & 8) != 0) {
            contentHeight += weeklyHeight;
        }
        if ((flags & 0x10) != 0) {
            contentHeight += bestScoreHeight;
        }

        int windowX = panelX + (panelWidth - windowWidth) / 2;
        int windowY = windowWidth * 49 / 1414;
        // The window runs from windowY to screenHeight + 2*windowY, past the bottom edge. Because
        // of this, clips at 253 and 285 inset only the top and sides.
        int windowHeight = GS60_Android_Main.game.screenHeight + windowY;
        int scrollBarOffset = frameOutlineStroke.getWidth() * 4 / 64 << 14;
        canvas = GS60_Android_Main.game;
        int scrollBarX = windowX + contentX + contentWidth + contentPad
                + ((int) ((long) scrollBarOffset * canvas.scrollLimit >> 14) >> 14) - frameBorder / 2;
        canvas.currentDepth = 74000;
        Renderer renderer = canvas.renderer;
        int centerX = windowX + windowWidth / 2;
        int centerY = windowY + windowHeight / 2;
        int boxHeight = windowHeight - contentY;
        // Zoom the whole window around its center
        renderer.transform(scale, scale, centerX << 14, centerY << 14, 0);

        canvas = GS60_Android_Main.game;
        canvas.renderer.clipAndDraw(0, 0, canvas.screenWidth, canvas.screenHeight, 74000, 24);
        canvas = GS60_Android_Main.game;
        canvas.gameOver2 = canvas.active
                && canvas.pointerX >= 0 - canvas.offsetX && canvas.pointerX <= 0 - canvas.offsetX + canvas.screenWidth
                && canvas.pointerY >= 0 - canvas.offsetY && canvas.pointerY <= 0 - canvas.offsetY + canvas.screenHeight;
        canvas.renderer.clipAndDraw(windowX, windowY, windowWidth, windowHeight, 0, 24);
        canvas = GS60_Android_Main.game;
        canvas.gameOver2 = canvas.active
                && canvas.pointerX >= windowX - canvas.offsetX && canvas.pointerX <= windowX - canvas.offsetX + windowWidth
                && canvas.pointerY >= windowY - canvas.offsetY && canvas.pointerY <= windowY - canvas.offsetY + windowHeight;

        // Outer window background
        int outerWidth = this.backgroundImage3.getWidth();
        int outerHeight = this.backgroundImage3.getHeight();
        canvas = GS60_Android_Main.game;
        int outerCornerWidth = outerWidth / 3;
        int outerCornerHeight = outerHeight / 3;
        canvas.drawNineSlice(this.backgroundImage3, windowX, windowY, windowWidth, windowHeight, outerWidth, outerHeight,
                outerCornerWidth, outerCornerHeight, 0, 0, 1, 16773826, canvas.scrollLimit);

        // Wallpaper pattern inside the outer frame
        int patternScale = (windowWidth * 10 / 105 << 14) / wallpaperImage.getWidth();
        long patternScaleLong = patternScale;
        // The outer wallpaper is drawn 14090/16384 (about 0.86) as tall as it is wide.
        int patternScaleY = (int) (14090L * patternScaleLong >> 14);
        int outerInsetFixed = (outerWidth > 90 ? 12 : 13) * outerWidth / 90 << 14;
        canvas = GS60_Android_Main.game;
        int outerInset = (int) ((long) outerInsetFixed * canvas.scrollLimit >> 14) >> 14;
        canvas.renderer.setClip(windowX + outerInset, windowY + outerInset, windowWidth - outerInset * 2, windowHeight - outerInset, 1);
        renderer = GS60_Android_Main.game.renderer;
        int windowXFixed = windowX << 14;
        int windowYFixed = windowY << 14;
        renderer.transform(patternScale, patternScaleY, windowXFixed, windowYFixed, 0);
        // 268435456 is 1 << 28, so this is the 14-bit reciprocal of the scale: 8192 (0.5) gives
        // 32768 (2.0). The quad is sized so that, once scaled, it covers the whole window.
        long inversePatternScale = (int) (268435456L / patternScaleLong);
        int patternWidth = (int) ((windowWidth << 14) * inversePatternScale >> 14) >> 14;
        long windowHeightFixed = windowHeight << 14;
        int patternHeight = (int) ((int) (268435456L / patternScaleY) * windowHeightFixed >> 14) >> 14;
        renderer = GS60_Android_Main.game.renderer;
        // Renderer alpha, transform and clip are shared canvas state. Every block below sets them,
        // then restores alpha to 255, resets the transform and pops its clip.
        renderer.alpha = 8;
        int patternRightFixed = windowX + patternWidth << 14;
        int patternBottomFixed = windowY + patternHeight << 14;
        int patternWidthFixed = patternWidth << 14;
        renderer.drawQuadTextured(wallpaperImage, windowXFixed, windowYFixed, patternRightFixed, windowYFixed,
                windowXFixed, patternBottomFixed, patternRightFixed, patternBottomFixed, 0, 0,
                patternWidthFixed, patternHeight << 14, 3942428, 0, 0, 0);
        renderer = GS60_Android_Main.game.renderer;
        renderer.alpha = 255;
        renderer.popMatrix();
        GS60_Android_Main.game.renderer.disableScissor();

        canvas = GS60_Android_Main.game;
        canvas.drawNineSlice(this.highlightBarImage, windowX, windowY, windowWidth, windowHeight, outerWidth, outerHeight,
                outerCornerWidth, outerCornerHeight, 0, 0, 1, 14716959, canvas.scrollLimit);

        // Inner stats box
        int boxX = windowX + boxInsetX;
        int boxY = windowY + boxTop;
        long boxInsetFixed = frameOutlineStroke.getWidth() * 10 / 64 << 14;
        canvas = GS60_Android_Main.game;
        int boxInset = (int) (boxInsetFixed * canvas.scrollLimit >> 14) >> 14;
        canvas.renderer.setClip(boxX + boxInset, boxY + boxInset, boxWidth - boxInset * 2, boxHeight - boxInset, 1);
        GS60_Android_Main.game.setScroll2(2899566);
        GS60_Android_Main.game.fillRect(boxX, boxY, boxWidth, boxHeight);
        // The inner pattern uses an unscaled aspect and reuses the outer quad's width and right
        // edge, so both patterns line up at the window's left edge.
        GS60_Android_Main.game.renderer.transform(patternScale, patternScale, windowXFixed, windowYFixed, 0);
        int innerPatternHeight = (int) (windowHeightFixed * inversePatternScale >> 14) >> 14;
        renderer = GS60_Android_Main.game.renderer;
        renderer.alpha = 220;
        int innerPatternBottomFixed = windowY + innerPatternHeight << 14;
        renderer.drawQuadTextured(this.innerPatternImage, windowXFixed, windowYFixed, patternRightFixed, windowYFixed,
                windowXFixed, innerPatternBottomFixed, patternRightFixed, innerPatternBottomFixed, 0, 0,
                patternWidthFixed, innerPatternHeight << 14, 1450822, 0, 0, 0);
        renderer = GS60_Android_Main.game.renderer;
        renderer.alpha = 255;
        renderer.popMatrix();
        GS60_Android_Main.game.renderer.disableScissor();

        int barWidth = barImage.getWidth();
        int barHeight = barImage.getHeight();
        canvas = GS60_Android_Main.game;
        canvas.drawNineSlice(barImage, boxX, boxY, boxWidth, boxHeight, barWidth, barHeight,
                barWidth / 3, barHeight / 3, 0, 0, 1, 16777215, canvas.scrollLimit);
        int strokeWidth = frameOutlineStroke.getWidth();
        int strokeHeight = frameOutlineStroke.getHeight();
        canvas = GS60_Android_Main.game;
        canvas.drawNineSlice(frameOutlineStroke, boxX, boxY, boxWidth, boxHeight, strokeWidth, strokeHeight,
                strokeWidth / 3, strokeHeight / 3, 0, 0, 1, 14716959, canvas.scrollLimit);
        int fillWidth = frameFillImage.getWidth();
        int fillHeight = frameFillImage.getHeight();
        canvas = GS60_Android_Main.game;
        canvas.drawNineSlice(frameFillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight,
                fillWidth / 3, fillHeight / 3, 0, 0, 1, 16761375, canvas.scrollLimit);

        // Scrollable view below the box header
        long viewTopFixed = fillWidth * (fillWidth >= 128 ? 23 : 26) / 128 << 14;
        canvas = GS60_Android_Main.game;
        int viewTop = ((int) (viewTopFixed * canvas.scrollLimit >> 14) >> 14) + boxY;
        int viewHeight = canvas.screenHeight - viewTop;
        int maxScroll;
        // maxScroll is zero or negative, measured downward: content 2000 over view 1500 gives
        // -500. Checks below rely on "< 0" meaning scrollable and "== 0" meaning everything fits.
        if (contentHeight <= viewHeight) {
            maxScroll = 0;
        } else {
            maxScroll = -(contentHeight - viewHeight);
        }
        if (maxScroll == 0) {
            // Nothing to scroll: center the content where the scroll bar would be
            contentX += (contentPad + frameBorder
                    + ((int) ((long) (frameOutlineStroke.getWidth() * 2 / 64 << 14) * GS60_Android_Main.game.scrollLimit >> 14) >> 14)) / 2;
            resetScroll = false;
            scrollOffset = 0;
        }
        int viewX = windowX + contentX;
        if (resetScroll) {
            resetScroll = false;
            // The raw offset is kept only if both heights match the last scrolled frame. Otherwise
            // the position comes from scrollRatio: a ratio of 8192 (0.5) with a scrollable
            // distance of 500 gives a start offset of 250.
            int startOffset = lastViewHeight == viewHeight && lastContentHeight == contentHeight ? scrollOffset
                    : (int) ((long) (scrollRatio << 14) * (contentHeight - viewHeight) >> 14) >> 14;
            // The scroller is configured only when a reset is requested. On other frames it keeps
            // its viewport and content from that reset.
            scroller.start(72);
            scroller.setRange(viewX, viewTop, contentWidth, viewHeight);
            scroller.clampAxis(1, contentHeight, startOffset);
        }
        if (maxScroll < 0) {
            // Heights are recorded only while scrolling is possible, so a non-scrolling frame
            // never counts as "unchanged" at 338.
            lastViewHeight = viewHeight;
            lastContentHeight = contentHeight;
            scroller.update(GS60_Android_Main.game.frameCount3);
            scrollOffset = scroller.getPosition(1);
        }
        // scrollRatio is the scroll position as a 14-bit fraction of the scrollable distance,
        // recomputed every frame. The resize path at 338 uses it to restore a proportional
        // position after the view or content height changes.
        if (maxScroll < 0) {
            scrollRatio = (scrollOffset << 14) / (contentHeight - viewHeight);
        } else {
            scrollRatio = 0;
        }

        long scrollBarInsetFixed = this.backgroundImage3.getWidth() * 9 / 90 << 14;
        canvas = GS60_Android_Main.game;
        int scrollBarInset = (int) (scrollBarInsetFixed * canvas.scrollLimit >> 14) >> 14;
        int scrollBarY = viewTop + scrollBarInset;
        if (maxScroll < 0) {
            int trackHeight = viewHeight - scrollBarInset * 2;
            int bottomSpace;
            if (canvas.gameState.isBannerShowing()) {
                bottomSpace = GS60_Android_Main.game.gameState.getBannerHeight() + GS60_Android_Main.game.bottomMargin;
            } else {
                GameEngine current = GS60_Android_Main.game;
                bottomSpace = current.screenWidth < current.screenHeight ? current.bottomMargin / 2 : 0;
            }
            // The track stops above the banner plus margin. Without a banner, it stops above half
            // the bottom margin in portrait and none in landscape.
            int trackLength = trackHeight - bottomSpace;
            // view - maxScroll equals contentHeight, so the thumb is view²/content: view 1000 and
            // content 2000 give a 500 thumb. With offset 500 and maxScroll -1000, thumbOffset is
            // (500-1000)*500/-1000 = 250, so the thumb travels view - thumb over the full scroll
            // range.
            int thumbSize = viewHeight * viewHeight / (viewHeight - maxScroll);
            int thumbOffset = (thumbSize - viewHeight) * scrollOffset / maxScroll;
            GS60_Android_Main.game.drawScrollbar(scrollBarX, scrollBarY, trackLength, thumbSize, thumbOffset, frameBorder, 11888932, 16114810);
        }

        GS60_Android_Main.game.renderer.setClip(viewX, viewTop, contentWidth, viewHeight, 1);
        // Visible scroll area in screen space under the current zoom
        long scaleLong = scale;
        // The scroll area is stored in screen space under the current zoom, scaled about the
        // window centre. At scale 8192, a 1000 px content width becomes 500.
        int scaledWidth = scrollAreaWidth = (int) ((contentWidth << 14) * scaleLong >> 14) >> 14;
        scrollAreaHeight = (int) ((viewHeight << 14) * scaleLong >> 14) >> 14;
        scrollAreaX = centerX - scaledWidth / 2;
        scrollAreaY = centerY - ((int) ((centerY - viewTop << 14) * scaleLong >> 14) >> 14);
        // Sections start at the content top minus the scroll offset and stack in bit order. Each
        // adds the same height that was summed above.
        int sectionY = windowY + contentY - scrollOffset;
        if ((this.sectionFlags & 1) != 0) {
            drawTeamPanel(viewX, sectionY, contentWidth, rankHeight);
            sectionY += rankHeight;
        }
        if ((this.sectionFlags & 2) != 0) {
            drawWeeklyLeaderboard(viewX, sectionY, contentWidth, membersHeight);
            sectionY += membersHeight;
        }
        if ((this.sectionFlags & 4) != 0) {
            drawFavoriteGames(viewX, sectionY, contentWidth, favoritesHeight);
            sectionY += favoritesHeight;
        }
        if ((this.sectionFlags & 8) != 0) {
            drawGraph(viewX, sectionY, contentWidth, weeklyHeight);
            sectionY += weeklyHeight;
        }
        if ((this.sectionFlags & 0x10) != 0) {
            drawScoreDetails(viewX, sectionY, contentWidth, bestScoreHeight);
        }
        GS60_Android_Main.game.renderer.disableScissor();

        // Close button
        if ((closeButtonImage == null) || !closeButtonImage.isLoaded()) {
            if (closeButtonImage == null) { closeButtonImage = new BitmapTexture(); }
            closeButtonImage.load("/m2_x2.png");
        }
        canvas = GS60_Android_Main.game;
        int closeScreenHeight = canvas.screenHeight;
        int closeScreenWidth = canvas.screenWidth;
        int closeSize;
        int closeX;
        int closeY;
        // Narrow portrait puts the button inside the top-right corner. Other shapes centre it
        // 12/90 of the frame texture's width in from the corner.
        if ((closeScreenHeight > closeScreenWidth ? (closeScreenHeight << 14) / closeScreenWidth : (closeScreenWidth << 14) / closeScreenHeight) > 22937
                && closeScreenWidth < closeScreenHeight) {
            closeSize = windowWidth * 105 / 1000;
            closeX = windowX + windowWidth * 987 / 1000 - closeSize;
            closeY = windowY + windowWidth * 13 / 1000;
        } else {
            closeSize = windowWidth * 120 / 1000;
            int closeCenterX = windowX + windowWidth - this.backgroundImage3.getWidth() * 12 / 90;
            int halfSize = closeSize / 2;
            closeX = closeCenterX - halfSize;
            closeY = windowY + this.backgroundImage3.getWidth() * 12 / 90 - halfSize;
        }
        // The title is inset by the close button's distance from the right edge on both sides, so
        // it stays centred and clear of the button.
        int titleInset = windowX + windowWidth - closeX;
        canvas = GS60_Android_Main.game;
        int touchPadding = closeSize / 3;
        int touchWidth = canvas.screenWidth;
        int touchHeight = canvas.screenHeight;
        canvas.drawRotatedSprite(closeX, closeY, closeSize, closeSize, closeX, closeY, closeSize, closeSize, 74000, 50,
                touchPadding, -touchWidth, touchWidth * 2, -touchHeight, touchHeight * 2, 280);
        renderer = GS60_Android_Main.game.renderer;
        BitmapTexture closeImage = closeButtonImage;
        int closeLeftFixed = closeX << 14;
        int closeTopFixed = closeY << 14;
        int closeBottomFixed = closeY + closeSize << 14;
        int closeRightFixed = closeX + closeSize << 14;
        renderer.drawQuadTextured(closeImage, closeLeftFixed, closeTopFixed, closeRightFixed, closeTopFixed,
                closeLeftFixed, closeBottomFixed, closeRightFixed, closeBottomFixed, 0, 0,
                closeImage.getWidth() << 14, closeButtonImage.getHeight() << 14, 16777215, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();

        // Title: "<team name> Stats"
        long titleOffsetFixed = this.backgroundImage3.getWidth() * 26 / 128 << 14;
        canvas = GS60_Android_Main.game;
        int titleAreaHeight = boxTop - ((int) (titleOffsetFixed * canvas.scrollLimit >> 14) >> 14);
        int titleScreenHeight = canvas.screenHeight;
        int titleScreenWidth = canvas.screenWidth;
        int titleHeight;
        if ((titleScreenHeight > titleScreenWidth ? (titleScreenHeight << 14) / titleScreenWidth : (titleScreenWidth << 14) / titleScreenHeight) > 22937
                && titleScreenWidth < titleScreenHeight) {
            titleHeight = titleAreaHeight * 55 / 100;
        } else {
            titleHeight = (titleScreenWidth < titleScreenHeight ? 85 : 90) * titleAreaHeight / 100;
        }
        canvas.font.matchVariant(0, 11953179, 0);
        int titleY = boxY - titleAreaHeight + (titleAreaHeight - titleHeight) / 2;
        sb.setLength(0);
        // canvasFinishCount selects which team name titles the window and is reset to 0 when
        // closing finishes.
        sb.append(stringTable.getChild("TeamNames").getChildAt(finishCount).asString());
        sb.append(" Stats");
        GS60_Android_Main.game.drawScaledText(sb.toString(), windowX + titleInset, titleY, windowWidth - titleInset * 2, titleHeight, 1, 0);

        // Help tooltip for the selected topic
        if (helpTopic != 0) {
            int tooltipTextSize = boxWidth * 89 / 1401;
            sb.setLength(0);
            int topic = helpTopic;
            // A helpTopic outside 1 to 6 still draws a tooltip, with empty text. Each "\\" in
            // these strings is a single backslash character passed to drawTooltip.
            if (topic == 1 || topic == 5) {
                sb.append("The Rank is the total team\\score, ranked.\\The Adjusted Rank is the\\average score per user, ranked.");
            } else if (topic == 2 || topic == 3) {
                sb.append("Names and pictures are displayed for logged in users only.");
            } else if (topic == 4) {
                sb.append("Favorite Games are the three most won games for a given team.");
            } else if (topic == 6) {
                sb.append("The All-Time Best Team Score is the highest score a team has ever earned in a week and the rank that score achieved.");
            }
            // Depth 74001 draws the tooltip above the window and close button, which use 74000.
            GS60_Android_Main.game.drawWithLayerSave(centerX, boxWidth, sb.toString(), tooltipTextSize, 74001, 0, 0);
        }
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
    }

   /**
    * Screen that requests leaderboard data, runs a timed step cycle in update(), and draws the
    * all-time best and team panels scaled from their layout animations.
    */

   public boolean animating;
   public BitmapTexture decorImage;
   public int hintCount;
   Animation flagBufferA;
   int[] playerCounts;
   int[][] ghostScores;
   int[][] colorTable;
   Animation currentStateAnim;
   public boolean enabled2;

   public void requestFullLeaderboard() {
      LeaderboardScreen state = GS60_Android_Main.game.boardState;
      // No request is made while contextState reports a version above 72613888 or is disabled.
      // update() raises popup 70000 in that same case.
      if(state.versionCode <= VERSION_THRESHOLD && !state.disabled) {
         int now = (int)(System.currentTimeMillis() / 1000L);
         int elapsed = now - this.anchorX;
         // Marks data as recent when the last request was at most 5 s ago with the network mode
         // on, or 185 s ago otherwise. A negative elapsed time also counts as recent.
         this.hasPendingSort = elapsed <= (HttpConnector.getNetworkType() != 0?5:185);
         // Re-request at most every 180 seconds, or when the clock went backwards
         if((elapsed >= 180 || elapsed < 0) && !this.active3 && GS60_Android_Main.game.animator.isLoggedIn()) {
            // With the network mode off nothing is sent. anchorX is not stamped, so this branch
            // repeats on every call once 180 s have passed.
            if(HttpConnector.getNetworkType() != 0) {
               GS60_Android_Main.game.gameStats.resultState = 0;
               StringBuffer text = new StringBuffer(32767);
               text.setLength(0);
               text.append("&cmd=cq_get_ldb_full");
               this.appendBlacklist(text, -1);
               this.appendTeamVersion(text, -1);
               this.appendTeam(text, -1);
               // the Facebook id and token, for the friends the server matches (fd_* in the reply)
               GS60_Android_Main.game.layoutInfo.appendQuery(text, -1);
               // Request kind 24. The high-level request uses 23.
               GS60_Android_Main.game.gameStats.sendQuery(text.toString(), 24, 0);
               // While active3 stays true, no further full request is sent.
               this.active3 = true;
               this.anchorX = now;
               this.hasPendingSort = false;
            } else {
               this.active5 = false;
               this.active4 = true;
            }
         }

      }
   }

   @Override
   public void onReset() {
      GameEngine engine = GS60_Android_Main.game;
      engine.pendingDialogId = 0;
      LeaderboardScreen state = engine.boardState;
      // updatePromptShown is not set here, so popup 70000 is requested on every update while it
      // stays false.
      if((state.versionCode > VERSION_THRESHOLD || state.disabled) && !engine.updatePromptShown) {
         engine.updateRequired = true;
         this.showPopup(70000);
      }

      this.checkTimeout();
      this.updateTimers();
      GS60_Android_Main.game.updateMenuBackgrounds();
      // The previous layer is restored at the end of update(). Code in between must not return
      // early or the layer stays at 15.
      int previousLayer = GS60_Android_Main.game.setHudFlags(15, false);
      GS60_Android_Main.game.drawProfilePanel(true, false);
      this.computeLayout();
      GameEngine labelEngine = GS60_Android_Main.game;
      labelEngine.drawBackButton(this.returnScreen == labelEngine.dialogData ? "Home" : "Back", 70000);
      GameEngine stepEngine = GS60_Android_Main.game;
      stepEngine.pendingDialogId = 70000;
      // Steps advance only while screenMode is at least 2 and no popup is open. animStartTime is
      // not moved meanwhile, so after a pause longer than the current step, the step advances on
      // the first frame back.
      if(stepEngine.screenMode >= 2 && !stepEngine.backgroundRenderer.isShowing()) {
         int previousStep = this.animationStep;
         int stepDuration;
         // Hold times: the last step of the first run (6 online, 4 offline) lasts 4000 ms, steps 0
         // and -1 last 5000 ms, and every other step lasts 600 ms online or 700 ms offline.
         if(GS60_Android_Main.game.animator.isLoggedIn() && this.animationStep == 6 || !GS60_Android_Main.game.animator.isLoggedIn() && this.animationStep == 4) {
            stepDuration = 4000;
         } else if(this.animationStep != 0 && this.animationStep != -1) {
            stepDuration = GS60_Android_Main.game.animator.isLoggedIn() ? 600 : 700;
            GameEngine frameEngine = GS60_Android_Main.game;
            // Caps frameInterval at 16 during the short steps. It is not restored here.
            if(16 < frameEngine.animStep) {
               frameEngine.animStep = 16;
            }
         } else {
            stepDuration = 5000;
         }

         int now = (int)SystemClock.uptimeMillis();
         this.currentTime = now;
         int elapsed;
         // While animStartTime is 0 the elapsed time stays 0, so the cycle cannot advance until
         // animStartTime is set to a nonzero value.
         if(this.animStartTime == 0) {
            elapsed = 0;
         } else {
            elapsed = now - this.animStartTime;
         }

         // A negative elapsed time, from a wrapped int uptime or a reset clock, restarts the
         // current step instead of skipping it.
         if(elapsed < 0) {
            this.animStartTime = now;
            elapsed = 0;
         }

         if(elapsed > stepDuration) {
            this.animStartTime = now;
            // Step order: -1 goes to 1, 0 goes to 7, any other step adds one modulo 15. So 14
            // wraps to 0, which waits 5000 ms and then jumps to 7; steps 1 to 6 are reached only
            // by starting from -1.
            if(this.animationStep == -1) {
               this.animationStep = 1;
            } else if(this.animationStep == 0) {
               this.animationStep = 7;
            } else {
               this.animationStep = (this.animationStep + 1) % 15;
            }

            // animating clears once the cycle reaches step 7 or beyond.
            if(this.animationStep >= 7) {
               this.animating = false;
            }

            // Offline the cycle skips the online-only steps
            if(!GS60_Android_Main.game.animator.isLoggedIn()) {
               // Offline, step 4 is followed directly by 7, 8 by 10 and 12 by 14.
               if(this.animationStep == 5) {
                  this.animationStep = 7;
               } else if(this.animationStep == 9) {
                  this.animationStep = 10;
               } else if(this.animationStep == 13) {
                  this.animationStep = 14;
               }
            }
         }

         // Step-entry effects run once, on the frame the step changes.
         if(previousStep != this.animationStep) {
            if(this.animationStep == 7) {
               this.selectedIndex = -1;
            }

            // Steps 2 and 8 replay currentStateAnim, plus activeSprite when offline. Online, steps
            // 4 and 9 replay activeSprite.
            if(this.animationStep != 2 && this.animationStep != 8) {
               if(GS60_Android_Main.game.animator.isLoggedIn() && (this.animationStep == 4 || this.animationStep == 9)) {
                  GS60_Android_Main.game.achievements.setAnimationByName(this.activeSprite, "start_play_1_time");
               }
            } else {
               GS60_Android_Main.game.achievements.setAnimationByName(this.currentStateAnim, "start_play_1_time");
               if(!GS60_Android_Main.game.animator.isLoggedIn()) {
                  GS60_Android_Main.game.achievements.setAnimationByName(this.activeSprite, "start_play_1_time");
               }
            }
         }
      }

      this.drawSelectScreen();
      if(GS60_Android_Main.game.gameState.isBannerShowing()) {
         GS60_Android_Main.game.drawSlot(128);
      }

      GameEngine transitionEngine = GS60_Android_Main.game;
      // A screen transition still running into this screen ends at once.
      if(transitionEngine.transitionKind != 0 && transitionEngine.activeScreen == this) {
         transitionEngine.transitionKind = 0;
      }

      this.updateButtons();
      // Same threshold as the step animation: below screenMode 2 the offline state updates and the
      // steps stay frozen.
      if(GS60_Android_Main.game.screenMode < 2) {
         this.updateOfflineState();
      }

      GS60_Android_Main.game.setHudFlags(previousLayer, true);
      GS60_Android_Main.game.backgroundRenderer.render();
      GS60_Android_Main.game.animator.update();
      GS60_Android_Main.game.redrawScreen();
      this.checkInactivity();
   }

   public void drawScoreDetails(int x, int y, int width, int height) {
      StringBuffer text = new StringBuffer(1024);
      int baseWidth = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Width", 0);
      // Scale in 14-bit fixed point, e.g. width 300 on baseWidth 600 gives 8192, which is 0.5. A
      // zero "Width" in the layout throws ArithmeticException.
      int scale = (width << 14) / baseWidth;
      Renderer renderer = GS60_Android_Main.game.renderer;
      int centerX = x + width / 2;
      renderer.transform(scale, scale, centerX << 14, y << 14, 0);
      GS60_Android_Main.game.achievements.draw(this.allTimeBestAnim, centerX, y, 3);
      GS60_Android_Main.game.renderer.popMatrix();
      // Layout values are multiplied before dividing to keep precision, e.g. 40 * 300 / 600 = 20.
      int boxX = centerX + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Top_Score_Textbox", 0) * width / baseWidth;
      int boxY = y + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Top_Score_Textbox", 1) * width / baseWidth;
      int boxW = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Top_Score_Textbox", 2) * width / baseWidth;
      int boxH = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Top_Score_Textbox", 3) * width / baseWidth;
      text.setLength(0);
      // finishCount must be at least 1, because bestScores, bestRanks and bestDates are read at
      // finishCount - 1.
      this.appendScore(text, -1, this.bestScores[this.finishCount - 1]);
      GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 1, 0);
      // Rank and date are drawn only for a positive best score. A score of 0 shows the score line
      // alone.
      if(this.bestScores[this.finishCount - 1] > 0L) {
         int valueX = centerX + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Name_Textboxes", 0) * width / baseWidth;
         boxY = y + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Name_Textboxes", 1) * width / baseWidth;
         boxW = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Name_Textboxes", 2) * width / baseWidth;
         boxH = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Name_Textboxes", 3) * width / baseWidth;
         GS60_Android_Main.game.brush.matchVariant(0, 6433051, 0);
         GS60_Android_Main.game.drawScaledText("this score ranked:", valueX, boxY, boxW, boxH, 1, 0);
         text.setLength(0);
         text.append(this.bestRanks[this.finishCount - 1]);
         // Ordinal suffix; 11, 12 and 13 take "th"
         if(this.bestRanks[this.finishCount - 1] % 10 == 1 && this.bestRanks[this.finishCount - 1] != 11) {
            text.append("st");
         } else if(this.bestRanks[this.finishCount - 1] % 10 == 2 && this.bestRanks[this.finishCount - 1] != 12) {
            text.append("nd");
         } else if(this.bestRanks[this.finishCount - 1] % 10 == 3 && this.bestRanks[this.finishCount - 1] != 13) {
            text.append("rd");
         } else {
            text.append("th");
         }

         text.append(" place");
         valueX = centerX + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Value_Textboxes", 0) * width / baseWidth;
         boxY = y + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Value_Textboxes", 1) * width / baseWidth;
         boxW = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Value_Textboxes", 2) * width / baseWidth;
         boxH = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Value_Textboxes", 3) * width / baseWidth;
         GS60_Android_Main.game.drawScaledText(text.toString(), valueX, boxY, boxW, boxH, 1, 0);
         valueX = centerX + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Name_Textboxes", 4) * width / baseWidth;
         boxY = y + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Name_Textboxes", 5) * width / baseWidth;
         boxW = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Name_Textboxes", 6) * width / baseWidth;
         boxH = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Name_Textboxes", 7) * width / baseWidth;
         GS60_Android_Main.game.drawScaledText("on:", valueX, boxY, boxW, boxH, 1, 0);
         valueX = centerX + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Value_Textboxes", 4) * width / baseWidth;
         boxY = y + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Value_Textboxes", 5) * width / baseWidth;
         boxW = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Value_Textboxes", 6) * width / baseWidth;
         boxH = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "Details_Value_Textboxes", 7) * width / baseWidth;
         GS60_Android_Main.game.drawScaledText(this.bestDates[this.finishCount - 1], valueX, boxY, boxW, boxH, 1, 0);
      }

      centerX += GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "AllTime_Best_Info_Button_Image", 0) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "AllTime_Best_Info_Button_Image", 1) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "AllTime_Best_Info_Button_Image", 2) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getCoord(this.allTimeBestAnim, "AllTime_Best_Info_Button_Image", 3) * width / baseWidth;
      GameEngine engine = GS60_Android_Main.game;
      engine.drawRotatedSprite(centerX, boxY, boxW, boxH, centerX, boxY, boxW, boxH, 74006, 50, 0, 0, engine.screenWidth * 2, 0, engine.screenHeight * 2, 792);
      // Loaded lazily. The load is retried on every draw until isLoaded reports true.
      if(this.infoIconImage == null || !this.infoIconImage.isLoaded()) {
         if(this.infoIconImage == null) {
            this.infoIconImage = new BitmapTexture();
         }

         this.infoIconImage.load("/info_icon_button.png");
      }

      // Quad corners and the full source rectangle are in 14-bit fixed point.
      GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, centerX << 14, boxY << 14, centerX + boxW << 14, boxY << 14, centerX << 14, boxY + boxH << 14, centerX + boxW << 14, boxY + boxH << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
      GS60_Android_Main.game.renderer.popMatrix();
   }

   public void requestHighLevelLeaderboard() {
      int now = (int)(System.currentTimeMillis() / 1000L);
      int elapsed = now - this.lastHighLevelTime;
      this.isHighLevelFresh = elapsed <= (HttpConnector.getNetworkType() != 0?5:185);
      // Re-request at most every 180 seconds, or when the clock went backwards
      if(elapsed >= 180 || elapsed < 0) {
         // Sends only with a positive gameId2, the network mode on, the session inactive or in
         // state 1, no request in flight and at least one item. lastHighLevelTime is stamped only
         // on sending, so a blocked call is retried on the next call.
         if(GS60_Android_Main.game.gameId2 > 0 && HttpConnector.getNetworkType() != 0 && (!GS60_Android_Main.game.animator.isLoggedIn() || GS60_Android_Main.game.animator.getLoginState() == 1) && !this.active && this.itemCount > 0) {
            GS60_Android_Main.game.gameStats.resultState = 0;
            StringBuffer text = new StringBuffer(32767);
            text.setLength(0);
            text.append("&cmd=cq_get_ldb_high_level");
            this.appendBlacklist(text, -1);
            this.appendTeamVersion(text, -1);
            this.appendTeam(text, -1);
            this.appendFriendList(text, -1);
            GS60_Android_Main.game.gameStats.sendQuery(text.toString(), 23, 0);
            this.active = true;
            this.lastHighLevelTime = now;
            this.isHighLevelFresh = false;
         }

      }
   }

   public void drawTeamPanel(int x, int y, int width, int height) {
      StringBuffer text = new StringBuffer(1024);
      int baseWidth = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Width", 0);
      boolean isLive;
      // isLive selects index 1 of counts and ownScore when not in autoPlay, and index 0 otherwise.
      if(!this.autoPlay) {
         isLive = true;
      } else {
         isLive = false;
      }

      // Fills the lower part of the panel, e.g. height 431 gives a band starting 221 down and 210
      // tall.
      GS60_Android_Main.game.renderer.clipAndDraw(x, y + height * 221 / 431, width, height * 210 / 431, 70121, 792);
      int scale = (width << 14) / baseWidth;
      Renderer renderer = GS60_Android_Main.game.renderer;
      int centerX = x + width / 2;
      renderer.transform(scale, scale, centerX << 14, y << 14, 0);
      GS60_Android_Main.game.achievements.draw(this.flagBufferA, centerX, y, 3);
      GS60_Android_Main.game.renderer.popMatrix();
      int teamIndex = this.loadTeamIcon(this.finishCount);
      this.flagImages[teamIndex].getWidth();
      this.flagImages[teamIndex].getHeight();
      int boxX = centerX + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_State_Flag_Image", 0) * width / baseWidth;
      int boxY = y + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_State_Flag_Image", 1) * width / baseWidth;
      int boxW = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_State_Flag_Image", 2) * width / baseWidth;
      int boxH = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_State_Flag_Image", 3) * width / baseWidth;
      if(this.flagStrokeImage == null || !this.flagStrokeImage.isLoaded()) {
         if(this.flagStrokeImage == null) {
            this.flagStrokeImage = new BitmapTexture();
         }

         this.flagStrokeImage.load("/menu__flag_stroke_color.png");
      }

      GS60_Android_Main.game.drawCardSprite(this.flagImages[teamIndex], this.flagStrokeImage, boxX << 14, boxY << 14, boxW << 14, boxH << 14, 16756492, 0, 0, -1);
      boxX = centerX + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 0) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 1) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 2) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 3) * width / baseWidth;
      GS60_Android_Main.game.brush.matchVariant(0, 11225861, 0);
      text.setLength(0);
      text.append("Rank: ");
      text.append(this.counts[isLive?1:0]);
      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 0, 0);
      boxX = centerX + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 4) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 5) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 6) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 7) * width / baseWidth;
      GS60_Android_Main.game.brush.matchVariant(0, 11225861, 0);
      text.setLength(0);
      text.append("Adjusted Rank: ");
      this.appendScore(text, -1, (long)this.adjustedRank);
      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 0, 0);
      boxX = centerX + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 8) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 9) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 10) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Rank_Textboxes", 11) * width / baseWidth;
      GS60_Android_Main.game.brush.matchVariant(0, 11225861, 0);
      text.setLength(0);
      int playCount;
      // autoPlay shows the all-time count with "played", otherwise the active count with
      // "playing".
      if(this.autoPlay) {
         playCount = this.allPlayCounts[this.finishCount - 1];
      } else {
         playCount = this.activePlayCounts[this.finishCount - 1];
      }

      // A team with a score has at least one player
      long shownCount = (long)playCount;
      if(playCount == 0 && this.ownScore[isLive?1:0] > 0L) {
         shownCount = 1L;
      }

      this.appendScore(text, -1, shownCount);
      if(this.autoPlay) {
         text.append(" played");
      } else {
         text.append(" playing");
      }

      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 0, 0);
      boxX = centerX + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Score_Textbox", 0) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Score_Textbox", 1) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Score_Textbox", 2) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Current_Score_Textbox", 3) * width / baseWidth;
      GS60_Android_Main.game.brush.matchVariant(0, 11225861, 0);
      text.setLength(0);
      this.appendScore(text, -1, this.ownScore[isLive?1:0]);
      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 1, 0);
      boxX = centerX + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Fun_Facts_Text_Box", 0) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Fun_Facts_Text_Box", 1) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Fun_Facts_Text_Box", 2) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Fun_Facts_Text_Box", 3) * width / baseWidth;
      // Font size scales with the box height, e.g. boxH 155 gives 34 and boxH 310 gives 68.
      int fontSize = boxH * 34 / 155;
      GS60_Android_Main.game.brush.matchVariant(0, 2624000, 0);
      text.setLength(0);
      JsonNode factNode;
      // Facts are indexed by finishCount, while the score and count arrays use finishCount - 1.
      // Page 0 reads TeamFacts and page n reads entry n - 1 of TeamAdditionalFacts.
      if(this.factPage == 0) {
         factNode = this.stringTable.getChild("TeamFacts").getChildAt(this.finishCount);
      } else {
         factNode = this.stringTable.getChild("TeamAdditionalFacts").getChildAt(this.finishCount).getChildAt(this.factPage - 1);
      }

      text.append(factNode.getString());
      // Line spacing starts at one eighth of the text leading.
      int lineSpacing = GS60_Android_Main.game.getTextLeading() >> 3;
      int attempts = 0;

      // Shrink spacing, then font size, until the fact fits in the box
      while(true) {
         // Measure-only pass: with false nothing is drawn and only the wrapped height is returned.
         // The text fits only if that height is strictly less than boxH.
         int textHeight = GS60_Android_Main.game.drawWrappedText(false, text.toString(), 0, 0, boxW, GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 0, -1, fontSize);
         if(textHeight < boxH) {
            // Centres the block vertically, e.g. boxH 100 and textHeight 60 give a 20 pixel top
            // margin.
            GS60_Android_Main.game.drawWrappedText(true, text.toString(), boxX, boxY + (boxH - textHeight) / 2, boxW, GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 0, -1, fontSize);
            boxX = centerX + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Rank_Info_Button_Image", 0) * width / baseWidth;
            boxY = y + GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Rank_Info_Button_Image", 1) * width / baseWidth;
            boxW = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Rank_Info_Button_Image", 2) * width / baseWidth;
            boxH = GS60_Android_Main.game.achievements.getCoord(this.flagBufferA, "Team_Rank_Info_Button_Image", 3) * width / baseWidth;
            if(this.infoIconImage == null || !this.infoIconImage.isLoaded()) {
               if(this.infoIconImage == null) {
                  this.infoIconImage = new BitmapTexture();
               }

               this.infoIconImage.load("/info_icon_button.png");
            }

            GameEngine engine = GS60_Android_Main.game;
            engine.drawRotatedSprite(boxX, boxY, boxW, boxH, boxX, boxY, boxW, boxH, 74001, 50, 0, 0, engine.screenWidth * 2, 0, engine.screenHeight * 2, 792);
            GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, boxX << 14, boxY << 14, boxX + boxW << 14, boxY << 14, boxX << 14, boxY + boxH << 14, boxX + boxW << 14, boxY + boxH << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.popMatrix();
            return;
         }

         // Spacing halves on every attempt. Font size also drops by a tenth from the third attempt
         // on, e.g. 34, then 30, then 27. There is no attempt limit; the loop ends only when the
         // measured height is below boxH.
         lineSpacing /= 2;
         if(attempts >= 2) {
            fontSize = fontSize * 9 / 10;
         }

         ++attempts;
      }
   }

    /**
     * Leaderboard screen: sends the intermediate and previous leaderboard requests and draws the
     * weekly and favorite-games panels. Per-team arrays are read at row itemCount - 1, so itemCount
     * must be at least 1 when drawing the weekly panel.
     */

    Animation adjustedRankIcon;
    public boolean pendingUpdate;
    int[][] dailyRanks;
    short[][] cardIndex;
    public int selectedSlot;

    /**
     * Sends the intermediate leaderboard request at most once per 180 seconds. It needs a session
     * in state 1, and no request from here may still be marked as in flight.
     */
    public void requestIntermediateLeaderboard() {
        if (GS60_Android_Main.game.boardState.versionCode > VERSION_THRESHOLD) {
            return;
        }
        if (!GS60_Android_Main.game.boardState.disabled) {
            // Seconds since the epoch, cut to int. dailyFetchTime holds the same value from the
            // last send.
            int ts = (int) (System.currentTimeMillis() / 1000);
            int tsd = ts - this.dailyFetchTime;
            // With network type 0 the flag stays true until 185 s after the last send, otherwise
            // only for 5 s. For example, a last send at 1000 and now 1004 gives true.
            this.animating = tsd <= (HttpConnector.getNetworkType() == 0 ? 185 : 5);
            // A negative gap, from the clock moving back, also allows a send, so requests don't
            // stall until the clock catches up.
            if (HttpConnector.getNetworkType() != 0 && (tsd >= 180 || tsd < 0)) {
                // visible is set once a request goes out. While it stays true, no second request
                // is sent.
                if (!this.visible && GS60_Android_Main.game.animator.hasSession() && GS60_Android_Main.game.animator.getLoginState() == 1) {
                    GS60_Android_Main.game.gameStats.resultState = 0;
                    StringBuffer message = new StringBuffer(32767);
                    message.setLength(0);
                    message.append("&cmd=cq_get_ldb_intermediate");
                    appendBaseParams(message, -1);
                    // game_type is left out when no best slot is set (negative).
                    if (this.bestSlotIndex >= 0) {
                        message.append("&game_type=");
                        message.append(this.bestSlotIndex);
                    }
                    appendTeamVersion(message, -1);
                    appendFriendList(message, -1);
                    GS60_Android_Main.game.gameStats.sendQuery(message.toString(), 25, 0);
                    // The timestamp is recorded only after a send, so a skipped attempt keeps the
                    // old time and is retried on the next call.
                    this.visible = true;
                    this.dailyFetchTime = ts;
                    this.animating = false;
                }
            }
        }
    }

    /**
     * Draws the favorite-games panel centered on pos + width / 2, scaled so that the layout's
     * Width fills width. The offsets below are in layout units and are drawn under that transform.
     * The layout Width must be non-zero.
     */
    public void drawFavoriteGames(int pos, int posY, int width, int height) {
        StringBuffer title = new StringBuffer(1024);
        // scale of the layout in 14-bit fixed point
        int buttonHeight = (width << 14) / GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Width", 0);
        GS60_Android_Main.game.renderer.transform(buttonHeight, buttonHeight, (pos + (width / 2)) << 14, posY << 14, 0);
        GS60_Android_Main.game.achievements.draw(this.favoriteGamesIcon, pos + (width / 2), posY, 3);
        int tx = (pos + (width / 2)) + GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Title_Textbox", 0);
        int ty = posY + GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Title_Textbox", 1);
        int tw = GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Title_Textbox", 2);
        int th = GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Title_Textbox", 3);
        GS60_Android_Main.game.brush.matchVariant(0, 11490060, 0);
        title.setLength(0);
        title.append(this.stringTable.getChild("TeamNames").getChildAt(this.itemCount).asString());
        // Possessive form: "Aces" becomes Aces' Favorite Games and "Team" becomes Team's. The team
        // name must not be empty, or charAt(-1) throws.
        if (title.charAt(title.length() - 1) == 's') {
            title.append("' Favorite Games");
        } else {
            title.append("'s Favorite Games");
        }
        int buttonSize = GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Score_By_Game_Info_Button_Image", 2);
        // Inset by a quarter of the info button width on each side: buttonSize 60 gives x + 15 and
        // width - 30.
        GS60_Android_Main.game.drawScaledText(title.toString(), tx + ((buttonSize * 15) / 60), ty, tw - ((buttonSize * 30) / 60), th, 1, 0);
        for (int i = 0; i < 3; i++) {
            byte state = this.buttonStates[i];
            // A negative state leaves the slot out entirely, both its preview and its score.
            if (state >= 0) {
                // Each slot takes four entries: x, y, width and height, with x relative to the
                // panel center.
                int bx = (pos + (width / 2)) + GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Game_Preview_Images", i * 4);
                int by = posY + GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Game_Preview_Images", (i * 4) + 1);
                int bWidth = GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Game_Preview_Images", (i * 4) + 2);
                int bHeight = GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Game_Preview_Images", (i * 4) + 3);
                GS60_Android_Main.game.drawCardAt(state, bx, by, bWidth, bHeight, 0, 0, 0, (true) ? 0 : 1, 0, (false) ? 1 : 2);
                int nx = (pos + (width / 2)) + GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Game_Score_Textboxes", i * 4);
                int ny = posY + GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Game_Score_Textboxes", (i * 4) + 1);
                int nWidth = GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Game_Score_Textboxes", (i * 4) + 2);
                int nHeight = GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Game_Score_Textboxes", (i * 4) + 3);
                title.setLength(0);
                appendScore(title, -1, this.gameScores[i]);
                GS60_Android_Main.game.brush.matchVariant(0, 11490060, 0);
                // Nudged down by 4/116 of the box height, for example 2 for a height of 58.
                GS60_Android_Main.game.drawScaledText(title.toString(), nx, ny + ((nHeight * 4) / 116), nWidth, nHeight, 1, 0);
            }
        }
        int ix = (pos + (width / 2)) + GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Score_By_Game_Info_Button_Image", 0);
        int iy = posY + GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Score_By_Game_Info_Button_Image", 1);
        int iHeight = GS60_Android_Main.game.achievements.getCoord(this.favoriteGamesIcon, "Score_By_Game_Info_Button_Image", 3);
        GS60_Android_Main.game.drawRotatedSprite(ix, iy, buttonSize, iHeight, ix, iy, buttonSize, iHeight, 74004, 50, 0, 0, GS60_Android_Main.game.screenWidth * 2, 0, GS60_Android_Main.game.screenHeight * 2, 792);
        // Created on first use and loaded again on each draw until isLoaded reports true.
        if (this.infoIconImage == null || !this.infoIconImage.isLoaded()) {
            if (this.infoIconImage == null) {
                this.infoIconImage = new BitmapTexture();
            }
            this.infoIconImage.load("/info_icon_button.png");
        }
        // quad corners in 14-bit fixed point
        GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, ix << 14, iy << 14, (ix + buttonSize) << 14, iy << 14, ix << 14, (iy + iHeight) << 14, (ix + buttonSize) << 14, (iy + iHeight) << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
        // Two pops balance the transform above and drawRotatedSprite. The weekly panel pops once
        // after each of these.
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Asks for the previous leaderboard at most every 180 s, counted from yOffset. It needs
     * network type non-zero and at least one player. Having no session does not block it; only a
     * session in a state other than 1 does.
     */
    public void requestPreviousLeaderboard() {
        if (GS60_Android_Main.game.boardState.versionCode > VERSION_THRESHOLD || GS60_Android_Main.game.boardState.disabled || HttpConnector.getNetworkType() == 0 || GS60_Android_Main.game.playerCount <= 0 || (GS60_Android_Main.game.animator.hasSession() && GS60_Android_Main.game.animator.getLoginState() != 1)) {
            return;
        }
        if (!this.highlighted) {
            int ts = (int) (System.currentTimeMillis() / 1000);
            if (ts - this.yOffset >= 180) {
                GS60_Android_Main.game.gameStats.resultState = 0;
                StringBuffer message = new StringBuffer(32767);

                message.setLength(0);

                message.append("&cmd=cq_get_ldb_previous_data");
                appendBaseParams(message, -1);

                GS60_Android_Main.game.gameStats.sendQuery(message.toString(), 26, 0);
                // highlighted stays set after the send, so later calls return without sending
                // while it is true.
                this.highlighted = true;
                this.yOffset = ts;
            }
        }
    }

    @Override
    public void onProgress(int prev) {
        // prev == 1 puts selection, load flags and animations back to their start state and
        // reloads the assets.
        resetTimer();

        if (prev == 1) {
            this.pageIndex = -1;
            this.selectedSlot = -1;
            this.isTeamMode = false;
            this.dataLoaded = false;
            this.finished = false;
            loadLeaderboardAnims();
            GS60_Android_Main.game.achievements.setAnimationByName(this.currentStateAnim, "idle");
            GS60_Android_Main.game.achievements.setAnimationByName(this.activeSprite, "idle");
            this.animationStep = 0;
            this.selectedIndex2 = 0;
            // fastStart skips the countdown: -1 instead of 6.
            this.finishCount = !this.fastStart ? 6 : -1;
            this.dirty3 = false;
            GS60_Android_Main.game.isDebug2 = true;
            this.hintCount = -2;
        }
        // Menu music is restarted only when fgCountValue is not already 1, so entering this screen
        // again keeps the track playing without a restart.
        if (GS60_Android_Main.game.fgCountValue == 1) {
            return;
        }
        GS60_Android_Main.game.musicPlayer.stopMusic();
        GS60_Android_Main.game.fgCountValue = 1;
        GS60_Android_Main.game.musicPlayer.startMusic("/menu_music");
    }

    /**
     * Draws five rows for the current and previous week of team itemCount. Thumbnails are drawn
     * before the transform, so their layout offsets are scaled by hand with width / totalWidth.
     */
    public void drawWeeklyLeaderboard(int pos, int posY, int width, int height) {
        StringBuffer title = new StringBuffer(1024);
        int totalWidth = GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Width", 0);
        // scale of the layout in 14-bit fixed point
        int buttonHeight = (width << 14) / totalWidth;
        for (int i = 0; i < 5; i++) {
            int x = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Thumbnail_Images", i * 4) * width) / totalWidth);
            int y = posY + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Thumbnail_Images", (i * 4) + 1) * width) / totalWidth);
            int w = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Thumbnail_Images", (i * 4) + 2) * width) / totalWidth;
            int h = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Thumbnail_Images", (i * 4) + 3) * width) / totalWidth;
            // When cellWidths[1] for this team beats the top stored score, slot 0 takes that
            // value. With a session it is also credited to the local player, with an empty name if
            // playerName is null. Without a session only the score changes.
            if ((i == 0) && ((this.bucketSlots[this.itemCount - 1][i] < this.cellWidths[1][this.itemCount - 1]))) {
                this.bucketSlots[this.itemCount - 1][i] = this.cellWidths[1][this.itemCount - 1];
                if (GS60_Android_Main.game.animator.hasSession()) {
                    this.bucketNames[this.itemCount - 1][i] = null;
                    this.bucketNames[this.itemCount - 1][i] = new String(GS60_Android_Main.game.playerName == null ? "" : GS60_Android_Main.game.playerName);
                    this.bucketIndex[this.itemCount - 1][i] = (short) GS60_Android_Main.game.animator.indexOfFriendId(this.bucketNames[this.itemCount - 1][i]);
                }
            }
            // A negative index means no known player: a plain rect stands in for the thumbnail,
            // and "Solitaire Player" for the name below.
            if (this.bucketIndex[this.itemCount - 1][i] >= 0) {
                GS60_Android_Main.game.animator.drawPicture(x, y, w, h, 2, this.bucketIndex[this.itemCount - 1][i], false);
            } else {
                GS60_Android_Main.game.animator.drawDefaultPicture(x, y, w, h);
            }
            // Same scaling in 14-bit fixed point with a long product. A value of 100 at scale 8192
            // (0.5) gives (1638400 * 8192 >> 14) >> 14 = 50, as 100 * 300 / 600 does for the
            // current week.
            int x2 = (pos + (width / 2)) + ((int) (((long) (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Thumbnail_Images", i * 4) << 14) * buttonHeight) >> 14) >> 14);
            int y2 = posY + ((int) (((long) (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Thumbnail_Images", (i * 4) + 1) << 14) * buttonHeight) >> 14) >> 14);
            int w2 = ((int) (((long) (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Thumbnail_Images", (i * 4) + 2) << 14) * buttonHeight) >> 14)) >> 14;
            int h2 = ((int) (((long) (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Thumbnail_Images", (i * 4) + 3) << 14) * buttonHeight) >> 14)) >> 14;
            if (this.cardIndex[this.itemCount - 1][i] >= 0) {
                GS60_Android_Main.game.animator.drawPicture(x2, y2, w2, h2, 2, this.cardIndex[this.itemCount - 1][i], false);
            } else {
                GS60_Android_Main.game.animator.drawDefaultPicture(x2, y2, w2, h2);
            }
        }
        // The frame is drawn after the thumbnails, so it lies over them.
        GS60_Android_Main.game.renderer.transform(buttonHeight, buttonHeight, (pos + (width / 2)) << 14, posY << 14, 0);
        GS60_Android_Main.game.achievements.draw(this.adjustedRankIcon, pos + (width / 2), posY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        for (int i2 = 0; i2 < 5; i2++) {
            short playerIndex = this.bucketIndex[this.itemCount - 1][i2];
            short prevPlayerIndex = this.cardIndex[this.itemCount - 1][i2];

            // Row 0 uses its own color and alignment 1; the other rows share one color.
            GS60_Android_Main.game.brush.matchVariant(0, i2 != 0 ? 13567494 : 16718929, 0);

            int x3 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Names_Textboxes", i2 * 4) * width) / totalWidth);
            int y3 = posY + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Names_Textboxes", (i2 * 4) + 1) * width) / totalWidth);
            int w3 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Names_Textboxes", (i2 * 4) + 2) * width) / totalWidth;
            int h3 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Names_Textboxes", (i2 * 4) + 3) * width) / totalWidth;
            if (playerIndex >= 0) {
                GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.animator.getFriendName(2, playerIndex), x3, y3, w3, h3, i2 == 0 ? 1 : 0, 0);
            } else {
                GS60_Android_Main.game.drawScaledText("Solitaire Player", x3, y3, w3, h3, i2 == 0 ? 1 : 0, 0);
            }
            int x4 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Scores_Textboxes", i2 * 4) * width) / totalWidth);
            int y4 = posY + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Scores_Textboxes", (i2 * 4) + 1) * width) / totalWidth);
            int w4 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Scores_Textboxes", (i2 * 4) + 2) * width) / totalWidth;
            int h4 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Current_Week_Player_Scores_Textboxes", (i2 * 4) + 3) * width) / totalWidth;
            title.setLength(0);
            appendScore(title, -1, this.bucketSlots[this.itemCount - 1][i2]);
            GS60_Android_Main.game.drawScaledText(title.toString(), x4, y4, w4, h4, i2 == 0 ? 1 : 0, 0);

            GS60_Android_Main.game.brush.matchVariant(0, i2 != 0 ? 13567494 : 15618048, 0);

            int x5 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Names_Textboxes", i2 * 4) * width) / totalWidth);
            int y5 = posY + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Names_Textboxes", (i2 * 4) + 1) * width) / totalWidth);
            int w5 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Names_Textboxes", (i2 * 4) + 2) * width) / totalWidth;
            int h5 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Names_Textboxes", (i2 * 4) + 3) * width) / totalWidth;
            if (prevPlayerIndex >= 0) {
                GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.animator.getFriendName(2, prevPlayerIndex), x5, y5, w5, h5, i2 == 0 ? 1 : 0, 0);
            } else {
                GS60_Android_Main.game.drawScaledText("Solitaire Player", x5, y5, w5, h5, i2 == 0 ? 1 : 0, 0);
            }
            int x6 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Scores_Textboxes", i2 * 4) * width) / totalWidth);
            int y6 = posY + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Scores_Textboxes", (i2 * 4) + 1) * width) / totalWidth);
            int w6 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Scores_Textboxes", (i2 * 4) + 2) * width) / totalWidth;
            int h6 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Previous_Week_Player_Scores_Textboxes", (i2 * 4) + 3) * width) / totalWidth;
            int score = this.lastContribValues[this.itemCount - 1][i2];
            title.setLength(0);
            appendScore(title, -1, score);
            GS60_Android_Main.game.drawScaledText(title.toString(), x6, y6, w6, h6, i2 == 0 ? 1 : 0, 0);
        }
        int x7 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image", 0) * width) / totalWidth);
        int y7 = posY + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image", 1) * width) / totalWidth);
        int w7 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image", 2) * width) / totalWidth;
        int h7 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image", 3) * width) / totalWidth;
        // Same lazy load as in drawFavoriteGames.
        if (this.infoIconImage == null || !this.infoIconImage.isLoaded()) {
            if (this.infoIconImage == null) {
                this.infoIconImage = new BitmapTexture();
            }
            this.infoIconImage.load("/info_icon_button.png");
        }
        GS60_Android_Main.game.drawRotatedSprite(x7, y7, w7, h7, x7, y7, w7, h7, 74002, 50, 0, 0, GS60_Android_Main.game.screenWidth * 2, 0, GS60_Android_Main.game.screenHeight * 2, 792);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, x7 << 14, y7 << 14, (x7 + w7) << 14, y7 << 14, x7 << 14, (y7 + h7) << 14, (x7 + w7) << 14, (y7 + h7) << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
        // One pop for each drawRotatedSprite, as for the second button below.
        GS60_Android_Main.game.renderer.popMatrix();
        // Long side over short side in 14-bit fixed point: 1920x1080 gives 29127 and 1024x768
        // gives 21845. Neither screen size may be zero.
        int ratio = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
        // screens with an aspect ratio above about 1.4 also get the second info button
        if (ratio > 22937) {
            int x8 = (pos + (width / 2)) + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image2", 0) * width) / totalWidth);
            int y8 = posY + ((GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image2", 1) * width) / totalWidth);
            int w8 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image2", 2) * width) / totalWidth;
            int h8 = (GS60_Android_Main.game.achievements.getCoord(this.adjustedRankIcon, "Top_Contributors_Info_Button_Image2", 3) * width) / totalWidth;
            GS60_Android_Main.game.drawRotatedSprite(x8, y8, w8, h8, x8, y8, w8, h8, 74003, 50, 0, 0, GS60_Android_Main.game.screenWidth * 2, 0, GS60_Android_Main.game.screenHeight * 2, 792);
            GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, x8 << 14, y8 << 14, (x8 + w8) << 14, y8 << 14, x8 << 14, (y8 + h8) << 14, (x8 + w8) << 14, (y8 + h8) << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        }
    }

	// Row removal, score graph, title and touch handling.

	public BitmapTexture pointSeriesImage0 = null;
	public BitmapTexture pointSeriesImage1 = null;
	public BitmapTexture lineSeriesImage0 = null;
	public BitmapTexture lineSeriesImage1 = null;

	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	public ScrollPhysics playerIndex = new ScrollPhysics();
	/**
	 * REMOVES ONE ROW BY SHIFTING EVERY LATER ROW UP A SLOT. PERIODID IS 1-BASED, AND LEVELID MUST
	 * BE BELOW THE ROW COUNT. PLAYER ROWS USE ENTRYCOUNTS; OTHER ROWS USE RANKLEVELS. EXAMPLE:
	 * COUNT 5, LEVELID 2: ROWS 3 AND 4 MOVE TO 2 AND 3, SLOT 4 IS CLEARED, COUNT BECOMES 4.
	 */
	public void removeEntry(int tabId, int periodId, int levelId, boolean isPlayerEntry) {
		if(isPlayerEntry) {
			while(levelId < entryCounts[tabId][periodId-1]-1) {
				keyValues[tabId][periodId-1][levelId] = keyValues[tabId][periodId-1][levelId+1];
				altCodeStrings[tabId][periodId-1][levelId] = null;
				// A NULL STRING ARRIVES AS AN EMPTY STRING, SO MOVED SLOTS ARE NEVER NULL; ONLY
				// THE CLEARED LAST SLOT IS.
				altCodeStrings[tabId][periodId-1][levelId] = (altCodeStrings[tabId][periodId-1][levelId+1]==null ? new String("") : new String(altCodeStrings[tabId][periodId-1][levelId+1]));
				// EACH MOVED ROW GAINS A PLACE, SO ITS STORED RANK DROPS BY ONE.
				keyLevels[tabId][periodId-1][levelId] = keyLevels[tabId][periodId-1][levelId+1]-1;
				// THE THREE GHOST DETAIL ROWS ARE KEPT ONLY FOR PERIOD 1 AND SHIFT IN STEP WITH
				// IT.
				if(periodId == 1) {
					ghostDetails[tabId][0][levelId] = ghostDetails[tabId][0][levelId+1];
					ghostDetails[tabId][1][levelId] = ghostDetails[tabId][1][levelId+1];
					ghostDetails[tabId][2][levelId] = ghostDetails[tabId][2][levelId+1];
				}
				levelId++;
			}

			altCodeStrings[tabId][periodId-1][levelId] = null;
			altCodeStrings[tabId][periodId-1][levelId] = null;
			entryCounts[tabId][periodId-1]--;
			return;
		}

		while(levelId < rankLevels[tabId][periodId-1]-1) {
			currentWorldScores[tabId][periodId-1][levelId] = currentWorldScores[tabId][periodId-1][levelId+1];
			codeStrings[tabId][periodId-1][levelId] = null;
			codeStrings[tabId][periodId-1][levelId] = (codeStrings[tabId][periodId-1][levelId+1]==null ? new String("") : new String(codeStrings[tabId][periodId-1][levelId+1]));
			cellScores[tabId][periodId-1][levelId] = cellScores[tabId][periodId-1][levelId+1]-1;
			if(periodId == 1) {
				currentGhostScores[tabId][0][levelId] = currentGhostScores[tabId][0][levelId+1];
				currentGhostScores[tabId][1][levelId] = currentGhostScores[tabId][1][levelId+1];
				currentGhostScores[tabId][2][levelId] = currentGhostScores[tabId][2][levelId+1];
			}
			levelId++;
		}

		codeStrings[tabId][periodId-1][levelId] = null;
		codeStrings[tabId][periodId-1][levelId] = null;
		rankLevels[tabId][periodId-1]--;
		return;
	}

	public void drawGraph(int x, int y, int width, int valueDigits) {
		StringBuffer textBuffer = new StringBuffer(1024);

		final int BMP_WIDTH = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Width", 0);

		final int xLimitMin = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Graph_X_Limits", 0);
		final int xLimitMax = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Graph_X_Limits", 1);

		final int yMarkLow = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Graph_Y_Marks", 0);
		final int yMarkMid = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Graph_Y_Marks", 1);
		final int yMarkHigh = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Graph_Y_Marks", 2);
		final int yRangeLower = yMarkMid - yMarkLow;
		final int yRangeUpper = yMarkHigh - yMarkMid;

		// NODE IMAGE SIZE. A SIZE OF 22 GIVES A LINE THICKNESS OF 8.
		int h = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Graph_Node_Image_W-h", 0);

		// LINE THICKNESS DERIVED FROM THE NODE IMAGE SIZE
		final int lineThickness = (h * 8) / 22;

		// FIVE POINTS SPACED OVER FOUR EQUAL STEPS.
		final int stepLength = ((xLimitMax - xLimitMin) / 4);

		if (pointSeriesImage0 == null || !pointSeriesImage0.isLoaded()) {
			if (pointSeriesImage0 == null)
				pointSeriesImage0 = new BitmapTexture();
			pointSeriesImage0.load("/m2_graph_point_series_0.png");
		}

		if (pointSeriesImage1 == null || !pointSeriesImage1.isLoaded()) {
			if (pointSeriesImage1 == null)
				pointSeriesImage1 = new BitmapTexture();
			pointSeriesImage1.load("/m2_graph_point_series_1.png");
		}

		if (lineSeriesImage0 == null || !lineSeriesImage0.isLoaded()) {
			if (lineSeriesImage0 == null)
				lineSeriesImage0 = new BitmapTexture();
			lineSeriesImage0.load("/m2_graph_line_series_0.png");
		}

		if (lineSeriesImage1 == null || !lineSeriesImage1.isLoaded()) {
			if (lineSeriesImage1 == null)
				lineSeriesImage1 = new BitmapTexture();
			lineSeriesImage1.load("/m2_graph_line_series_1.png");
		}

		// 14-BIT FIXED-POINT SCALE FROM ARTWORK TO SCREEN. WIDTH 300 ON A 600-WIDE ARTWORK GIVES
		// 8192, HALF SIZE. THE "WIDTH" VALUE MUST NOT BE 0.
		int scope = ((width << 14) / BMP_WIDTH);

		GS60_Android_Main.game.renderer.transform(scope, scope, (x + (width / 2)) << 14, y << 14, 0);

		GS60_Android_Main.game.achievements.draw(allTimeBestIcon, x + (width / 2), y, 3);

		// SEGMENT I JOINS POINTS I AND I+1. WITH STATESLOADED 2, ONLY I = 3 IS DRAWN, MATCHING THE
		// POINTS DRAWN BELOW. THE ARRAYS ARE READ AT 4-I, SO INDEX 4 IS THE LEFTMOST POINT.
		for (int i = 0; i < 4; i++) {

			// SKIP POINTS FOR WHICH WE HAVE NO DATA
			if (i <= (4 - statesLoaded))
				continue;

			int firstX = ((x + (width / 2)) + xLimitMin) + (stepLength * i);
			int secondX = ((x + (width / 2)) + xLimitMin) + (stepLength * (i + 1));
			int firstY = seriesValuesB[4 - i]; // NOTE: REVERSED
			if (firstY > 52)
				firstY = 52; // CAP AT MAX

			// VALUES BELOW 9 SPAN YMARKLOW..YMARKMID; VALUES FROM 9 UP SPAN YMARKMID..YMARKHIGH
			// OVER 40 UNITS, SO 29 LANDS HALFWAY AND 49 ON YMARKHIGH. THE CAP AT 52 LIMITS HOW FAR
			// PAST YMARKHIGH A POINT CAN GO.
			if (firstY < 9)
				firstY = ((firstY * yRangeLower) / 9) + yMarkLow;
			else
				firstY = yMarkMid + (((firstY - 9) * yRangeUpper) / 40);

			firstY = (y + firstY);

			int secondY = seriesValuesB[4 - (i + 1)]; // NOTE: REVERSED
			if (secondY > 52)
				secondY = 52; // CAP AT MAX

			if (secondY < 9)
				secondY = ((secondY * yRangeLower) / 9) + yMarkLow;
			else
				secondY = yMarkMid + (((secondY - 9) * yRangeUpper) / 40);

			secondY = (y + secondY);

			// SEGMENT LENGTH, REDUCED BY POWERS OF TEN TO KEEP THE FIXED-POINT ROOT IN RANGE
			int deltaX = (firstX - secondX);
			int distance = (deltaX * deltaX) + ((firstY - secondY) * (firstY - secondY));
			int reduced = distance;
			int scale = 1;
			// KEEPING REDUCED AT OR BELOW 10000 HOLDS REDUCED << 14 UNDER 2^31. ROOT(DISTANCE /
			// SCALE^2) * SCALE GIVES THE LENGTH BACK: 250000 -> SCALE 10, REDUCED 2500, ROOT 50,
			// LENGTH 500.
			while ((reduced > 10000)) {
				scale *= 10;
				reduced = distance / (scale * scale);
			}
			int linger = GS60_Android_Main.game.sqrt(reduced << 14);
			linger = linger >> 14;
			// THE QUAD IS OFFSET ONLY VERTICALLY, SO ITS HEIGHT IS THICKNESS * LENGTH / |DELTAX|.
			// THIS KEEPS THE THICKNESS ACROSS THE LINE THE SAME ON STEEP AND FLAT SEGMENTS. DELTAX
			// EQUALS -STEPLENGTH, SO THE X LIMITS MUST BE AT LEAST 4 APART OR THIS DIVIDES BY
			// ZERO.
			int width1 = (linger * scale * lineThickness) / deltaX;
			if (width1 < 0)
				width1 = -width1;

			GS60_Android_Main.game.renderer.drawQuadTextured(lineSeriesImage0,
			        firstX << 14, (firstY - (width1 / 2)) << 14, secondX << 14, (secondY - (width1 / 2)) << 14,
			        firstX << 14, (firstY + (width1 / 2)) << 14, secondX << 14, (secondY + (width1 / 2)) << 14,
			        0, 0, lineSeriesImage0.getWidth() << 14, lineSeriesImage0.getHeight() << 14, 0xFFFFFF, 0, 0, 0);

			firstY = higherCount[4 - i]; // NOTE: REVERSED
			if (firstY > 52)
				firstY = 52; // CAP AT MAX

			if (firstY < 9)
				firstY = ((firstY * yRangeLower) / 9) + yMarkLow;
			else
				firstY = yMarkMid + (((firstY - 9) * yRangeUpper) / 40);

			firstY = (y + firstY);

			secondY = higherCount[4 - (i + 1)]; // NOTE: REVERSED
			if (secondY > 52)
				secondY = 52; // CAP AT MAX

			if (secondY < 9)
				secondY = ((secondY * yRangeLower) / 9) + yMarkLow;
			else
				secondY = yMarkMid + (((secondY - 9) * yRangeUpper) / 40);

			secondY = (y + secondY);

			distance = (deltaX * deltaX) + ((firstY - secondY) * (firstY - secondY));
			reduced = distance;
			scale = 1;
			while (reduced > 10000) {
				scale *= 10;
				reduced = distance / (scale * scale);
			}
			linger = GS60_Android_Main.game.sqrt(reduced << 14);
			linger = linger >> 14;
			width1 = (linger * scale * lineThickness) / deltaX;
			if (width1 < 0)
				width1 = -width1;

			GS60_Android_Main.game.renderer.drawQuadTextured(lineSeriesImage1,
			        firstX << 14, (firstY - (width1 / 2)) << 14, secondX << 14, (secondY - (width1 / 2)) << 14,
			        firstX << 14, (firstY + (width1 / 2)) << 14, secondX << 14, (secondY + (width1 / 2)) << 14,
			        0, 0, lineSeriesImage1.getWidth() << 14, lineSeriesImage1.getHeight() << 14, 0xFFFFFF, 0, 0, 0);
		}
		// WITH STATESLOADED 2, ONLY POINTS 3 AND 4 ARE DRAWN. H MUST STILL BE THE NODE SIZE HERE;
		// THE FILL BAR LOOP BELOW OVERWRITES IT.
		for (int i = 0; i < 5; i++) {

			// SKIP POINTS FOR WHICH WE HAVE NO DATA
			if (i < (5 - statesLoaded))
				continue;

			int firstX = ((((x + (width / 2)) + xLimitMin) + (stepLength * i)) - (h / 2));
			int firstY = seriesValuesB[4 - i]; // NOTE: REVERSED
			if (firstY > 52)
				firstY = 52; // CAP AT MAX

			if (firstY < 9)
				firstY = ((firstY * yRangeLower) / 9) + yMarkLow;
			else
				firstY = yMarkMid + (((firstY - 9) * yRangeUpper) / 40);

			firstY = ((y + firstY) - (h / 2));

			GS60_Android_Main.game.renderer.drawQuadTextured(pointSeriesImage0,
			        firstX << 14, firstY << 14, (firstX + h) << 14, firstY << 14,
			        firstX << 14, (firstY + h) << 14, (firstX + h) << 14, (firstY + h) << 14,
			        0, 0, pointSeriesImage0.getWidth() << 14, pointSeriesImage0.getHeight() << 14, 0xFFFFFF, 0, 0, 0);

			firstY = higherCount[4 - i]; // NOTE: REVERSED
			if (firstY > 52)
				firstY = 52; // CAP AT MAX

			if (firstY < 9)
				firstY = ((firstY * yRangeLower) / 9) + yMarkLow;
			else
				firstY = yMarkMid + (((firstY - 9) * yRangeUpper) / 40);

			firstY = ((y + firstY) - (h / 2));

			GS60_Android_Main.game.renderer.drawQuadTextured(pointSeriesImage1,
			        firstX << 14, firstY << 14, (firstX + h) << 14, firstY << 14,
			        firstX << 14, (firstY + h) << 14, (firstX + h) << 14, (firstY + h) << 14,
			        0, 0, pointSeriesImage1.getWidth() << 14, pointSeriesImage1.getHeight() << 14, 0xFFFFFF, 0, 0, 0);

			// DRAW TEXTBOX IF IT HAS CONTENT
			if (axisLabels[4 - i] != null) {
				final int textHeight = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Graph_X_Axis_Textboxes", 3);// HEIGHT
				final int h2 = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Graph_X_Axis_Textboxes", 1);

				GS60_Android_Main.game.brush.matchVariant(0, 0xAF530C, 0);
				// THE LABEL BOX IS CENTERED ON THE POINT AND IS AS WIDE AS THE WHOLE GRAPH.
				GS60_Android_Main.game.drawScaledText(axisLabels[4 - i], ((firstX + (h / 2)) - (width / 2)), y + h2, width, textHeight, 1, 0);
			}
		}
		// PHASE 2--DRAW FILL BARS FOR TOP FINISHES

		if (fillbarFillImage == null || !fillbarFillImage.isLoaded()) {
			if (fillbarFillImage == null)
				fillbarFillImage = new BitmapTexture();
			fillbarFillImage.load("/m2_team_details_fillbar_fill.png");
		}

		if (fillbarStrokeImage == null || !fillbarStrokeImage.isLoaded()) {
			if (fillbarStrokeImage == null)
				fillbarStrokeImage = new BitmapTexture();
			fillbarStrokeImage.load("/m2_team_details_fillbar_stroke.png");
		}
		GS60_Android_Main.game.brush.matchVariant(0, 0xAF530C, 0);

		// FINISHCOUNT MUST BE AT LEAST 1; THE LAST FILLED COLUMN IS READ.
		final int COVERED_WEEK_COUNT = finishCount - 1;

		// GET MAX SCORE AMONG ALL FILL BARS FOR THIS CYCLE (ALLOWS FOR RELATIVE SIZING):
		int maxScore = 0;
		// STAYS 0 WHEN NO BAR IS POSITIVE; THE DIVISION BELOW RUNS ONLY FOR A POSITIVE SCORE, SO
		// MAXSCORE IS THEN AT LEAST THAT SCORE AND NEVER 0.
		for (int i = 0; i < 3; i++) {
			if (cumulativeScores[i][COVERED_WEEK_COUNT] > maxScore)
				maxScore = cumulativeScores[i][COVERED_WEEK_COUNT];
		}

		for (int i = 0; i < 3; i++) // THREE FILL BARS
		{
			final int X = x + (width / 2) + GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Finishes_Fillbars", (i * 4) + 0);
			int Y = y + GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Finishes_Fillbars", (i * 4) + 1);
			h = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Finishes_Fillbars", (i * 4) + 2); // MAX WIDTH, NOT ACTUAL
			int h2 = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Finishes_Fillbars", (i * 4) + 3);
			final int fillbarFillWidth = fillbarFillImage.getWidth();
			final int fillBarFillHeight = fillbarFillImage.getHeight();

			// CLAMP INTERIOR WIDTHS--ACCOUNT FOR BARS WITH VASTLY DIFFERENT SCORES:
			int width1 = (h2 * 8) / 12; // MINIMUM WIDTH
			// BARS RUN FROM 2/3 OF THEIR HEIGHT UP TO H. HEIGHT 24, H 120, HALF THE TOP SCORE: 16
			// + (104 * 1) / 2 = 68.
			int barWidth = cumulativeScores[i][COVERED_WEEK_COUNT];
			if (barWidth > 0)
				width1 += (((h - width1) * barWidth) / maxScore);

			int color = 0xAF530C;
			if (i == 0)
				color = 0xFBAF5D;
			else if (i == 1)
				color = 0xF68E56;

			// A BAR NO WIDER THAN 4/3 OF ITS HEIGHT IS TOO SHORT FOR ITS END CAPS. IT IS DRAWN ONE
			// IMAGE WIDTH FURTHER LEFT AND WIDER, THEN CLIPPED, SO THE SURPLUS LEFT CAP IS HIDDEN.
			if (width1 <= ((h2 * 16) / 12))
			{
				// CLIP STRETCHING SECTION INDIVIDUALLY TO ENSURE SYMMETRIC RESULTS:
				final int offset = (((X - x) - (width / 2)) + (((fillbarFillWidth * 4) * h2) / (fillBarFillHeight * 64))) << 14;

				// CLIP TO THE BAR'S STRETCHING SECTION:
				final long scopeLong = scope;
				// OFFSET AND SCOPE ARE BOTH 14-BIT FIXED POINT, SO THEIR PRODUCT IS TAKEN IN A
				// LONG TO AVOID INT OVERFLOW. IT IS THEN SHIFTED DOWN TWICE TO REACH WHOLE SCREEN
				// PIXELS UNDER THE GRAPH SCALE.
				GS60_Android_Main.game.renderer.setClip((x + (width / 2)) + ((int) ((offset * scopeLong) >> 14) >> 14), clipY, (int) (((width << 14) * scopeLong) >> 14) >> 14, clipHeight, 0);

				GS60_Android_Main
				        .game
				        .measureSpriteAlt(fillbarFillImage,
				                X - fillbarFillWidth,
				                Y,
				                (width1 + fillbarFillWidth), h2,
				                fillbarFillWidth,
				                fillBarFillHeight,
				                (fillbarFillWidth / 3),
				                (fillBarFillHeight / 2),
				                0,
				                0,
				                9,
				                color);

				int fillbarStrokeWidth = fillbarStrokeImage.getWidth();
				int fillbarStrokeHeight = fillbarStrokeImage.getHeight();
				GS60_Android_Main.game.measureSpriteAlt(fillbarStrokeImage,
				        X - fillbarStrokeWidth,
				        Y,
				        (width1 + fillbarStrokeWidth), h2,
				        fillbarStrokeWidth,
				        fillbarStrokeHeight,
				        (fillbarStrokeWidth / 3),
				        (fillbarStrokeHeight / 2),
				        0,
				        0,
				        9,
				        0xFFFFFF);

				// RESTORE CLIP:
				// CLIPX..CLIPHEIGHT MUST HOLD THE SCREEN CLIP IN USE BEFORE THIS CALL.
				GS60_Android_Main.game.renderer.setClip(clipX, clipY, clipWidth, clipHeight, 0);
			} else {
				GS60_Android_Main.game.measureSpriteAlt(fillbarFillImage,
				        X, Y, width1, h2, fillbarFillWidth,
				        fillBarFillHeight,
				        (fillbarFillWidth / 3),
				        (fillBarFillHeight / 2),
				        0,
				        0,
				        9,
				        color);

				int fillbarStrokeWidth = fillbarStrokeImage.getWidth();
				int fillbarStrokeHeight = fillbarStrokeImage.getHeight();
				GS60_Android_Main.game.measureSpriteAlt(fillbarStrokeImage,
				        X, Y, width1, h2, fillbarStrokeWidth,
				        fillbarStrokeHeight,
				        (fillbarStrokeWidth / 3),
				        (fillbarStrokeHeight / 2),
				        0,
				        0,
				        9,
				        0xFFFFFF);
			}

			h = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Finishes_Textboxes", (i * 4) + 2);
			h2 = GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Finishes_Textboxes", (i * 4) + 3);
			// THE SCORE SITS 4 PIXELS PAST THE END OF ITS BAR.
			Y = y + GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Finishes_Textboxes", (i * 4) + 1);
			textBuffer.setLength(0);
			textBuffer.append(cumulativeScores[i][COVERED_WEEK_COUNT]);
			GS60_Android_Main.game
			        .drawScaledText(textBuffer.toString(), ((X + width1) + 4), Y, h, h2, 0, 0);
		}
		GS60_Android_Main.game.renderer.popMatrix();

		// NOW DRAW THE INFO BUTTON, SCALED LIKE THE REST OF THE GRAPH
		final int QX = (x + (width / 2)) + ((GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Contributors_Info_Button_Image", 0) * width) / BMP_WIDTH);
		final int QY = y + ((GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Contributors_Info_Button_Image", 1) * width) / BMP_WIDTH);
		final int QW = (GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Contributors_Info_Button_Image", 2) * width) / BMP_WIDTH;
		final int QH = (GS60_Android_Main.game.achievements.getCoord(allTimeBestIcon, "Top_Contributors_Info_Button_Image", 3) * width) / BMP_WIDTH;
		GS60_Android_Main.game.drawRotatedSprite(
		        QX,
		        QY,
		        QW,
		        QH,
		        QX,
		        QY,
		        QW,
		        QH,
		        74005,
		        50,
		        0,
		        0,
		        GS60_Android_Main.game.screenWidth << 1,
		        0,
		        GS60_Android_Main.game.screenHeight << 1,
		        792);

		if (infoIconImage == null || !infoIconImage.isLoaded()) {
			if (infoIconImage == null)
				infoIconImage = new BitmapTexture();
			infoIconImage.load("/info_icon_button.png");
		}

		GS60_Android_Main.game.renderer.drawQuadTextured(infoIconImage,
		        QX << 14, QY << 14, (QX + QW) << 14, QY << 14,
		        QX << 14, (QY + QH) << 14, (QX + QW) << 14, (QY + QH) << 14,
		        0, 0, infoIconImage.getWidth() << 14, infoIconImage.getHeight() << 14,
		        0xFFFFFF, 0, 0, 0);
		GS60_Android_Main.game.renderer.popMatrix();
	}

	public void drawTitle(int x, int y, int width, boolean z) {

		loadLeaderboardAnims();

		// CHOOSE TITLE COLOR BY THE ACTIVE SCREEN:
		int color = 0xD44C43;

		// EVERY BRANCH SETS LAYER 1, SO THE COLOR LEFT FROM AN EARLIER CALL NEVER CARRIES OVER.
		if (GS60_Android_Main.game.dealIndex3 < 2) {
			color = 0xD44C43;
			GS60_Android_Main.game.achievements.setColor(activeSprite, 1, color);
		} else
			 if ((GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu)) {
				color = 0xD54C43;
				GS60_Android_Main.game.achievements.setColor(activeSprite, 1, color);
			}
			else if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.cardRenderer) {
				if (autoPlay)
				{
					color = 0x641E1F;
					GS60_Android_Main.game.achievements.setColor(activeSprite, 1, color);
				} else
				{
					color = 0xD44C43;
					GS60_Android_Main.game.achievements.setColor(activeSprite, 1, color);
				}
			} else if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.boardState) {
				color = 0xD44C43;
				GS60_Android_Main.game.achievements.setColor(activeSprite, 1, color);
			} else {
				color = 0xD44C43;
				GS60_Android_Main.game.achievements.setColor(activeSprite, 1, color);
			}

		int index = GS60_Android_Main.game.achievements.getCoord(activeSprite, "Width", 0);
		// 14-BIT FIXED-POINT SCALE FROM THE TITLE ARTWORK TO WIDTH. ITS "WIDTH" VALUE MUST NOT BE
		// 0.
		index = (width << 14) / index;

		// FRAME COUNTS OUTSIDE 0..200 FALL BACK TO FRAME 0.
		if (z)
			GS60_Android_Main.game.achievements.setFrame(activeSprite, ((GS60_Android_Main.game.frameCount3 >= 0 && GS60_Android_Main.game.frameCount3 <= 200) ? GS60_Android_Main.game.frameCount3 : 0));
		GS60_Android_Main.game.renderer.transform(index, index, (x) << 14, (y) << 14, 0);

		GS60_Android_Main.game.achievements.draw(activeSprite, x, y, 3);
		GS60_Android_Main.game.renderer.popMatrix();
	}

	@Override
	public void onSelect(int key) {

		// AN OPEN BACKGROUND OVERLAY TAKES THE KEY BEFORE ANYTHING ELSE.
		if (GS60_Android_Main.game.backgroundRenderer.isShowing())
		{
			GS60_Android_Main.game.backgroundRenderer.onTouch(key);
			return;
		}

		if (GS60_Android_Main.game.contextState.animState != 0)
			GS60_Android_Main.game.contextState.handleKey(key);
		else {
			// IGNORE TOUCHES AMID FORCED ACTIVITIES:
			if (mode == 0 && GS60_Android_Main.game.teamScreen.backIndex == 0 && finishCount > 0) {
				// WHEN THIS CONDITION HOLDS THE KEY NEVER REACHES THE LISTS BELOW, WHATEVER STATE
				// CARDBUFFER ENDS IN.
				cardBuffer.onTouch(key);
				if (cardBuffer.state != 0)
					return;
			}

			if (mode == 0 && GS60_Android_Main.game.teamScreen.backIndex == 0 && finishCount > 0) {
				return;
			}

			// ACCEPT TOUCH:
			if (bonus != 0) {
				dragState.onTouch(key);
			} else {
				playerIndex.onTouch(key);
				scroller.onTouch(key);
			}
		}
	}

	/**
	 * Leaderboard card for one team, plus the tinted selector animation. Layout sizes are design units
	 * turned into pixels by unitSize and game.counterJ.
	 */

	public int allGamesRank;
	public int offsetScale;
	public int factIndex;
	public BitmapTexture windowFillTexture;
	public BitmapTexture windowStrokeTexture;
	public BitmapTexture iconTexture;
	public int chosenTeam;
	public boolean selectorHighlighted;
	public BitmapTexture flagStrokeTexture;
	Animation panelAnimation;
	public BitmapTexture dividerTexture;
	int[][] levelTable;
	int[][] stepTable;
	BitmapTexture[] teamFlags;
	public int bottomY;
	public int topY;
	Animation highlightAnimation;
	public int selectionState;

	/**
	 * Draws the whole card: outer panel, team name, rank panel, divider, facts text, flag, and
	 * then either a "My Team" badge or a "Join Team" button. The flag and button are drawn only
	 * after the facts text has been fitted, from inside the fitting loop. Missing textures are
	 * loaded lazily first.
	 */
	public void drawTeamCard(int i)
	{
		StringBuffer sb = new StringBuffer(1024);

		BitmapTexture fill = windowFillTexture;
		if (fill == null || !fill.isLoaded())
		{
			if (windowFillTexture == null)
			{
				windowFillTexture = new BitmapTexture();
			}
			windowFillTexture.load("/m2_window_inside_fill_color.png");
		}

		BitmapTexture stroke = windowStrokeTexture;
		if (stroke == null || !stroke.isLoaded())
		{
			if (windowStrokeTexture == null)
			{
				windowStrokeTexture = new BitmapTexture();
			}
			windowStrokeTexture.load("/m2_window_inside_stroke_color.png");
		}

		int bw = windowFillTexture.getWidth();
		int bh = windowFillTexture.getHeight();

		// Sizes are given in design units; portrait screens whose aspect ratio (16.14 fixed point)
		// is at most about 1.4 use the 795 divisor, taller ones 765, landscape 996.
		GameEngine game = GS60_Android_Main.game;
		int sw = game.screenWidth;
		int sh = game.screenHeight;
		int num;
		int den;
		if (sw < sh)
		{
			num = unitSize * 11;
			// The aspect ratio is in 16.14 fixed point, and 22937 / 16384 is about 1.40. For
			// example, 1200x1600 gives 21845 and uses 795, while 1080x1920 gives 29127 and uses
			// 765.
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 12;
			den = game.counterJ * 996;
		}
		// The quotient truncates before it is scaled back, so results step in multiples of
		// counterJ / 2. For example, unitSize 79500 and counterJ 2 give 874500 / 795 = 1100, so
		// boxX = 1100. A counterJ of 0 or 1 makes den / 2 zero and throws.
		int boxXUnits = num / (den / 2);
		int scale = game.counterJ;
		int boxX = boxXUnits * scale / 2;
		int boxY = unitSize * 21
				/ ((sw < sh ? (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765 : scale * 996) / 2)
				* scale / 2;

		if (sw < sh)
		{
			num = unitSize * 680;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			num = unitSize * 344;
			den = scale * 996;
		}
		int boxW = num / (den / 2) * scale / 2;
		int boxH = sw < sh
				? unitSize * 385 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2) * scale / 2
				: panelHeight * scale / 2 - boxY + bw * 9 / 128 + (game.layoutVariant == 0 ? 0 : bw * 30 / 128);

		game.renderer.clipAndDraw(boxX, boxY, boxW, boxH, 70122, 280);

		// In landscape the panels are pushed down by the visible game state's size
		game = GS60_Android_Main.game;
		// Only the fill is drawn at 178/255 (about 70%) opacity. Alpha is put back to 255 before
		// the stroke so the border stays opaque.
		game.renderer.alpha = 178;
		// The extra height is 2 * gameState width * 16384 / offsetScale, so offsetScale acts as a
		// 16.14 divisor. For example, offsetScale 32768 (2.0) adds exactly the state's width.
		// offsetScale must be nonzero.
		game.measureSpriteAlt(windowFillTexture, boxX, boxY, boxW,
				boxH + (game.screenWidth > game.screenHeight && game.gameState.isBannerShowing()
				? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / offsetScale) >> 14) >> 14 : 0), bw,
				bh, bw / 3, bh / 3, 0, 0, 1, getLevelValue(0));
		GS60_Android_Main.game.renderer.alpha = 255;

		int strokeW = windowStrokeTexture.getWidth();
		int strokeH = windowStrokeTexture.getHeight();
		game = GS60_Android_Main.game;
		game.measureSpriteAlt(windowStrokeTexture, boxX, boxY, boxW,
				boxH + (game.screenWidth > game.screenHeight && game.gameState.isBannerShowing()
				? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / offsetScale) >> 14) >> 14 : 0), strokeW,
				strokeH, strokeW / 3, strokeH / 3, 0, 0, 1, getLevelValue(0));

		// Text nodes, team icons and game.myTeam all use the 1-based number, not teamIndex.
		int teamNo = teamIndex + 1;

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		if (sw < sh)
		{
			num = unitSize * 63;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 54;
			den = game.counterJ * 996;
		}
		int nameHUnits = num / (den / 2);
		scale = game.counterJ;
		int nameH = nameHUnits * scale / 2;

		if (sw < sh)
		{
			num = unitSize * 602;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			num = unitSize * 293;
			den = scale * 996;
		}
		int nameW = num / (den / 2) * scale / 2;
		int nameX = boxX + (boxW - nameW) / 2;
		int nameY = boxY + (sw < sh
				? unitSize * 20 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				: unitSize * 21 / (scale * 996 / 2)) * scale / 2;

		game.brush.matchVariant(0, getLevelValue(21), 0);
		sb.setLength(0);
		JsonNode teamNames = stringTable.getChild("TeamNames");
		long teamKey = teamNo;
		sb.append(teamNames.getChildAt(teamKey).asString());
		GS60_Android_Main.game.drawScaledText(sb.toString(), nameX, nameY, nameW, nameH, 1, 0);

		int rankBw = windowFillTexture.getWidth();
		int rankBh = windowFillTexture.getHeight();

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		if (sw < sh)
		{
			num = unitSize * 36;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 21;
			den = game.counterJ * 996;
		}
		int rankXUnits = num / (den / 2);
		scale = game.counterJ;
		int rankX = rankXUnits * scale / 2;

		if (sw < sh)
		{
			num = unitSize * 93;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			num = unitSize * 274;
			den = scale * 996;
		}
		int rankY = num / (den / 2) * scale / 2;

		if (sw < sh)
		{
			num = unitSize * 425;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			num = unitSize * 321;
			den = scale * 996;
		}
		int rankW = num / (den / 2) * scale / 2;
		int rankH = sw < sh
				? unitSize * 287 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				* scale / 2 : boxY + boxH - rankY - (boxW - rankW) / 2;
		int rankCenterX = rankX + rankW / 2;
		int flagCenterX;
		if (sw < sh)
		{
			// In portrait, the flag column is centred between the rank panel's right edge and the
			// outer panel's right edge. It is then nudged left by 8/90 of the fill texture width.
			// In landscape it shares the rank panel's centre.
			flagCenterX = (boxX + boxW + rankX + rankW) / 2 - rankBw * 8 / 90;
		}
		else
		{
			flagCenterX = rankCenterX;
		}

		game.renderer.alpha = 178;
		game.measureSpriteAlt(windowFillTexture, rankX, rankY, rankW,
				rankH + (sw > sh && game.gameState.isBannerShowing()
				? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / offsetScale) >> 14) >> 14 : 0), rankBw,
				rankBh, rankBw / 3, rankBh / 3, 0, 0, 1, getLevelValue(0));
		GS60_Android_Main.game.renderer.alpha = 255;

		int rankStrokeW = windowStrokeTexture.getWidth();
		int rankStrokeH = windowStrokeTexture.getHeight();
		game = GS60_Android_Main.game;
		game.measureSpriteAlt(windowStrokeTexture, rankX, rankY, rankW,
				rankH + (game.screenWidth > game.screenHeight && game.gameState.isBannerShowing()
				? (int) ((long) (GS60_Android_Main.game.gameState.getBannerHeight() * 2 << 14) * (int) (268435456L / offsetScale) >> 14) >> 14 : 0), rankStrokeW,
				rankStrokeH, rankStrokeW / 3, rankStrokeH / 3, 0, 0, 1, getLevelValue(0));

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		if (sw < sh)
		{
			num = unitSize * 40;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 30;
			den = game.counterJ * 996;
		}
		int lineHUnits = num / (den / 2);
		scale = game.counterJ;
		int lineH = lineHUnits * scale / 2;
		int rankTextW = (sw < sh
				? unitSize * 378 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				: unitSize * 213 / (scale * 996 / 2)) * scale / 2;
		int rankTextX = rankCenterX - rankTextW / 2;
		int rankTextY = rankY + (sw < sh
				? unitSize * 23 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				: unitSize * 23 / (scale * 996 / 2)) * scale / 2;

		game.brush.matchVariant(0, getLevelValue(21), 0);
		sb.setLength(0);

		// Landscape splits the rank over two lines because its panel is narrower. rankTextY is
		// advanced so the divider lands under the second line.
		game = GS60_Android_Main.game;
		if (game.screenWidth < game.screenHeight)
		{
			sb.append("All Games Rank: #");
			sb.append(allGamesRank);
			GS60_Android_Main.game.drawScaledText(sb.toString(), rankTextX, rankTextY, rankTextW, lineH, 1, 0);
		}
		else
		{
			sb.append("All Games Rank:");
			GS60_Android_Main.game.drawScaledText(sb.toString(), rankTextX, rankTextY, rankTextW, lineH, 1, 0);
			rankTextY += lineH;

			sb.setLength(0);
			sb.append("#");
			sb.append(allGamesRank);
			GS60_Android_Main.game.drawScaledText(sb.toString(), rankTextX, rankTextY, rankTextW, lineH, 1, 0);
		}

		BitmapTexture divider = dividerTexture;
		if (divider == null || !divider.isLoaded())
		{
			if (dividerTexture == null)
			{
				dividerTexture = new BitmapTexture();
			}
			dividerTexture.load("/m2_leaderboard_jointeam_divider.png");
		}

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		// The gap above the divider is 1.2 line heights in portrait and 1.4 on squarer landscape
		// screens. Wider landscape screens keep a single line height.
		if (sw < sh)
		{
			lineH = lineH * 12 / 10;
		}
		else if ((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937)
		{
			lineH = lineH * 14 / 10;
		}

		int dividerY = rankTextY + lineH;
		int dividerWUnits;
		if (sw < sh)
		{
			int dividerNum = unitSize * 280;
			int ratio = sh > sw ? (sh << 14) / sw : (sw << 14) / sh;
			int dividerScale = game.counterJ;
			dividerWUnits = dividerNum / ((ratio <= 22937 ? dividerScale * 795 : dividerScale * 765) / 2);
		}
		else
		{
			dividerWUnits = unitSize * 240 / (game.counterJ * 996 / 2);
		}
		int dividerW = dividerWUnits * game.counterJ / 2;
		// Height follows the texture's aspect ratio. For example, a 400x8 texture drawn 200 wide
		// is 4 high.
		int dividerH = dividerTexture.getHeight() * dividerW / dividerTexture.getWidth();
		int dividerX = rankCenterX - dividerW / 2;
		dividerTexture.getWidth();
		dividerTexture.getHeight();

		Renderer renderer = GS60_Android_Main.game.renderer;
		BitmapTexture dividerImage = dividerTexture;
		// Corners are passed in 16.14 fixed point in the order top-left, top-right, bottom-left,
		// bottom-right. The source rectangle is the whole texture.
		int left = dividerX << 14;
		int top = dividerY << 14;
		int bottom = dividerH + dividerY << 14;
		int right = dividerX + dividerW << 14;
		renderer.drawQuadTextured(dividerImage, left, top, right, top, left, bottom, right, bottom, 0, 0, dividerImage.getWidth() << 14, dividerTexture.getHeight() << 14,
				getLevelValue(34), 0, 0, 0);

		GS60_Android_Main.game.brush.matchVariant(0, getLevelValue(21), 0);
		sb.setLength(0);

		// factIndex 0 selects the team's main fact. Any other value n selects entry n - 1 of
		// TeamAdditionalFacts.
		if (factIndex == 0)
		{
			sb.append(stringTable.getChild("TeamFacts").getChildAt(teamKey).asString());
		}
		else
		{
			sb.append(stringTable.getChild("TeamAdditionalFacts").getChildAt(teamKey).getChildAt(factIndex - 1).asString());
		}

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		if (sw < sh)
		{
			num = unitSize * 342;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 245;
			den = game.counterJ * 996;
		}
		int factsWUnits = num / (den / 2);
		scale = game.counterJ;
		int factsW = factsWUnits * scale / 2;

		if (sw < sh)
		{
			num = unitSize * 33;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			// Landscape text is larger on squarer screens: 28 units there, against 24 on wider
			// screens.
			num = ((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? 28 : 24) * unitSize;
			den = scale * 996;
		}
		int fontH = num / (den / 2) * scale / 2;
		int factsX = rankCenterX - factsW / 2;
		int factsY = dividerY + (sw < sh
				? unitSize * 10 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				: ((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? 18 : 8) * unitSize / (scale * 996 / 2)) * scale
				/ 2;

		// First retry widens the text box, later ones shrink the font until the facts fit the panel
		int attempt = 0;
		while (true)
		{
			// The wrap width allows one extra space, scaled from the default leading to fontH.
			int wrapW = GS60_Android_Main.game.measureScaledText(" ", 0, GS60_Android_Main.game.getTextLeading()) * fontH / GS60_Android_Main.game.getTextLeading() + factsW;
			GameEngine textGame = GS60_Android_Main.game;
			// The first call passes false and is used only for its result, so nothing is drawn
			// until a size fits. The text must end at least 10/90 of the fill texture height above
			// the rank panel's bottom.
			if (rankY + rankH >= textGame.drawWrappedText(false, sb.toString(), factsX, factsY, wrapW, textGame.screenHeight, 0, -textGame.getTextLeading() >> 4, 0, 0, 0, -1, fontH) + factsY
					+ windowFillTexture.getHeight() * 10 / 90)
			{
				textGame = GS60_Android_Main.game;
				textGame.drawWrappedText(true, sb.toString(), factsX, factsY, wrapW, textGame.screenHeight, 0, -textGame.getTextLeading() >> 4, 0, 0, 0, -1, fontH);

				game = GS60_Android_Main.game;
				sw = game.screenWidth;
				sh = game.screenHeight;
				if (sw < sh)
				{
					num = unitSize * 137;
					den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
				}
				else
				{
					num = unitSize * 98;
					den = game.counterJ * 996;
				}
				int flagYUnits = num / (den / 2);
				scale = game.counterJ;
				int flagY = flagYUnits * scale / 2;
				int flagH = (sw < sh
						? unitSize * 124
						/ (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
						: unitSize * 124 / (scale * 996 / 2)) * scale / 2;

				// The returned value indexes teamFlags. The flag keeps its aspect ratio at height
				// flagH.
				int flagIndex = loadTeamIcon(teamNo);
				int flagW = teamFlags[flagIndex].getWidth() * flagH / teamFlags[flagIndex].getHeight();
				int flagX = flagCenterX - flagW / 2;

				Renderer flagRenderer = GS60_Android_Main.game.renderer;
				BitmapTexture flag = teamFlags[flagIndex];
				int flagLeft = flagX << 14;
				int flagTop = flagY << 14;
				int flagRight = flagX + flagW << 14;
				int flagBottom = flagY + flagH << 14;
				flagRenderer.drawQuadTextured(flag, flagLeft, flagTop, flagRight, flagTop, flagLeft, flagBottom, flagRight, flagBottom, 0, 0, flag.getWidth() << 14, teamFlags[flagIndex].getHeight() << 14, 16777215,
						0, 0, 0);

				BitmapTexture flagStroke = flagStrokeTexture;
				if (flagStroke == null || !flagStroke.isLoaded())
				{
					if (flagStrokeTexture == null)
					{
						flagStrokeTexture = new BitmapTexture();
					}
					flagStrokeTexture.load("/menu__flag_stroke_color.png");
				}

				Renderer strokeRenderer = GS60_Android_Main.game.renderer;
				BitmapTexture strokeImage = flagStrokeTexture;
				int strokeTexW = strokeImage.getWidth() << 14;
				strokeRenderer.drawQuadTextured(strokeImage, flagLeft, flagTop, flagRight, flagTop, flagLeft, flagBottom, flagRight, flagBottom, 0, 0, strokeTexW, flagStrokeTexture.getHeight() << 14, getValue(0, 9), 0, 0, 0);

				game = GS60_Android_Main.game;
				sw = game.screenWidth;
				sh = game.screenHeight;
				if (sw < sh)
				{
					num = unitSize * 196;
					den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
				}
				else
				{
					num = unitSize * 299;
					den = game.counterJ * 996;
				}
				int buttonWUnits = num / (den / 2);
				scale = game.counterJ;
				int buttonW = buttonWUnits * scale / 2;

				if (sw < sh)
				{
					num = unitSize * 81;
					den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
				}
				else
				{
					num = unitSize * 66;
					den = scale * 996;
				}
				int buttonH = num / (den / 2) * scale / 2;
				int buttonX = flagCenterX - buttonW / 2;
				int buttonY = (sw < sh
						? unitSize * 261
						/ (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
						: unitSize * 220 / (scale * 996 / 2)) * scale / 2;

				// The player's own team gets a plain badge instead of a button. The badge is inset
				// 10% from the button top and is 80% of its height. Its label is 56% of the badge
				// height in portrait and 66% in landscape.
				if (game.myTeam == teamNo)
				{
					int badgeY = buttonY + buttonH / 10;
					int badgeH = buttonH * 8 / 10;
					game.renderer.alpha = 178;
					int badgeFillW = windowFillTexture.getWidth();
					int badgeFillH = windowFillTexture.getHeight();
					GS60_Android_Main.game.measureSpriteAlt(windowFillTexture, buttonX, badgeY, buttonW, badgeH, badgeFillW, badgeFillH, badgeFillW / 3, badgeFillH / 3, 0, 0, 1, getLevelValue(0));
					GS60_Android_Main.game.renderer.alpha = 255;
					int badgeStrokeW = windowStrokeTexture.getWidth();
					int badgeStrokeH = windowStrokeTexture.getHeight();
					GS60_Android_Main.game.measureSpriteAlt(windowStrokeTexture, buttonX, badgeY, buttonW, badgeH, badgeStrokeW, badgeStrokeH, badgeStrokeW / 3, badgeStrokeH / 3, 0, 0, 1, getLevelValue(0));
					GameEngine labelGame = GS60_Android_Main.game;
					int labelH = (labelGame.screenWidth < labelGame.screenHeight ? 56 : 66) * badgeH / 100;
					labelGame.drawScaledText("My Team", buttonX + buttonW * 10 / 100, badgeY + (badgeH - labelH) / 2, buttonW * 82 / 100, labelH, 1, 0);
				}
				else
				{
					game.brush.matchVariant(0, 5251842, 0);
					GS60_Android_Main.game.drawLabelText("Join Team", 70017, 50, buttonX, buttonY, buttonW, buttonH, buttonW * 85 / 100,
							buttonH * 56 / 100, 0, true, true);
				}
				// Leaving here is the only way out of the fitting loop.
				return;
			}

			// The first failed fit widens the box by one fontH and moves it left by half that,
			// keeping it centred. Each later failure shrinks the font to 95%, for example 40, then
			// 38, then 36.
			if (attempt == 0)
			{
				factsX -= fontH / 2;
				factsW += fontH;
			}
			else
			{
				fontH = fontH * 95 / 100;
			}
			attempt++;
		}
	}

	/**
	 * Tints the selector according to the current state, scales it so its "Width" property maps to
	 * size pixels, and draws it at x, y.
	 */
	public void drawSelector(int x, int y, int size, boolean animate)
	{
		loadLeaderboardAnims();

		GameEngine game = GS60_Android_Main.game;
		// While dealIndex3 is below 2, the same tint is used whatever screen is active.
		if (game.dealIndex3 < 2)
		{
			game.achievements.setColor(this.currentStateAnim, 1, 14826767);
		}
		else
		{
			Screen active = game.activeScreen;
			if (active == game.activeMenu)
			{
				game.achievements.setColor(this.currentStateAnim, 1, 12730653);
			}
			else if (active == game.cardRenderer && selectorHighlighted)
			{
				game.achievements.setColor(this.currentStateAnim, 1, 14958624);
			}
			else if (active == game.boardState)
			{
				game.achievements.setColor(this.currentStateAnim, 1, 14967872);
			}
			else
			{
				game.achievements.setColor(this.currentStateAnim, 1, 14967872);
			}
		}

		AnimationPlayer player = GS60_Android_Main.game.achievements;
		Animation selector = this.currentStateAnim;
		int fallbackFrame = 0;
		// This is a 16.14 scale factor. For example, size 64 with a Width of 128 gives 8192, which
		// is 0.5. A Width of 0 throws.
		int scale = (size << 14) / player.getCoord(selector, "Width", 0);
		if (animate)
		{
			GameEngine frameGame = GS60_Android_Main.game;
			AnimationPlayer frames = frameGame.achievements;
			Animation animation = this.currentStateAnim;
			int frame = frameGame.frameCount3;
			// Frames outside 0..200 fall back to frame 0.
			frames.setFrame(animation, frame >= 0 && frame <= 200 ? frame : fallbackFrame);
		}

		// The transform has to be matched by the popMatrix below, or it stays applied to later
		// drawing.
		GS60_Android_Main.game.renderer.transform(scale, scale, x << 14, y << 14, 0);
		GS60_Android_Main.game.achievements.draw(this.currentStateAnim, x, y, 3);
		GS60_Android_Main.game.renderer.popMatrix();
	}

	// "Take the Lead!" / "Play Now!" block.

	/**
	 * Returns the height this block takes, which is contentHeight plus two hMargins. It returns 0
	 * when autoPlay is set, when gameState is not 2, or when the current slot is 0 with a
	 * non-positive size. It draws only when levelOver is true.
	 */
	public int drawResult(boolean levelOver, int x, int y, int width, int height, int gameState) {
		StringBuffer star = new StringBuffer(1024);
		if (!autoPlay && gameState == 2) {
			int[] sizes = currentSizes[activeTab];
			int slot = slotIndex;
			int size = sizes[slot];
			// This passes in every case except a non-positive size on slot 0.
			if (size <= 0 && slot != 0 || size > 0) {
				// Portrait sizes are scaled by aspect ratio (22937 is 1.4 in 14-bit fixed point)
				GameEngine game = GS60_Android_Main.game;
				int screenWidth = game.screenWidth;
				int screenHeight = game.screenHeight;
				int marginUnits;
				if (screenWidth < screenHeight) {
					int scaled = unitSize * 25;
					int aspect = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth
							: (screenWidth << 14) / screenHeight;
					int counterJ = game.counterJ;
					marginUnits = scaled / ((aspect <= 22937 ? counterJ * 795 : counterJ * 765) / 2);
				} else {
					// The division happens before the multiply by counterJ / 2, so results
					// truncate to whole units. For example, unitSize 1000 and counterJ 2 give
					// 26000 / 996 = 26, then 26 * 2 / 2 = 26. counterJ must be nonzero, or every
					// divisor of this form is 0.
					marginUnits = unitSize * 26 / (game.counterJ * 996 / 2);
				}
				// hMargin subtracts 12/90 of the stroke image width so the margin excludes the
				// frame edge.
				int hMargin = (marginUnits - strokeImage.getWidth() * 12 / 90) * GS60_Android_Main.game.counterJ / 2;
				int fillWidth = fillImage.getWidth();
				int fillHeight = fillImage.getHeight();
				GameEngine view = GS60_Android_Main.game;
				int viewWidth = view.screenWidth;
				int viewHeight = view.screenHeight;
				int padUnits = unitSize * 15 / ((viewWidth < viewHeight
						? (viewHeight > viewWidth ? (viewHeight << 14) / viewWidth : (viewWidth << 14) / viewHeight) <= 22937
								? view.counterJ * 795 : view.counterJ * 765
						: view.counterJ * 996) / 2);
				int scale = view.counterJ;
				int boxPad = padUnits * scale / 2;
				int fontSize = unitSize * 45 / ((viewWidth < viewHeight
						? (viewHeight > viewWidth ? (viewHeight << 14) / viewWidth : (viewWidth << 14) / viewHeight) <= 22937
								? scale * 795 : scale * 765
						: scale * 996) / 2) * scale / 2;
				int buttonMargin = unitSize * 14 / ((viewWidth < viewHeight
						? (viewHeight > viewWidth ? (viewHeight << 14) / viewWidth : (viewWidth << 14) / viewHeight) <= 22937
								? scale * 795 : scale * 765
						: scale * 996) / 2) * scale / 2;
				int rowHeight = (viewWidth < viewHeight
						? unitSize * 18 / (((viewHeight > viewWidth ? (viewHeight << 14) / viewWidth
								: (viewWidth << 14) / viewHeight) <= 22937 ? scale * 795 : scale * 765) / 2)
						: unitSize * 18 / (scale * 996 / 2)) * scale / 2;
				// fontPad is 16% of the font size and is trimmed from both ends of the content
				// height.
				int fontPad = fontSize * 16 / 100;
				view.brush.matchVariant(0, getLevelValue(5), 0);

				GameEngine layout = GS60_Android_Main.game;
				int layoutWidth = layout.screenWidth;
				int layoutHeight = layout.screenHeight;
				boolean vertical = layoutWidth < layoutHeight;
				int buttonUnits = layoutWidth < layoutHeight
						? unitSize * 345 / (((layoutHeight > layoutWidth ? (layoutHeight << 14) / layoutWidth
								: (layoutWidth << 14) / layoutHeight) <= 22937 ? layout.counterJ * 795
										: layout.counterJ * 765) / 2)
						: unitSize * 300 / (layout.counterJ * 996 / 2);
				int layoutScale = layout.counterJ;
				int buttonWidth = buttonUnits * layoutScale / 2;
				int heightUnits;
				int heightDivisor;
				if (layoutWidth < layoutHeight) {
					heightUnits = unitSize * 104;
					heightDivisor = (layoutHeight > layoutWidth ? (layoutHeight << 14) / layoutWidth
							: (layoutWidth << 14) / layoutHeight) <= 22937 ? layoutScale * 795 : layoutScale * 765;
				} else {
					heightUnits = unitSize * 100;
					heightDivisor = layoutScale * 996;
				}
				int buttonHeight = heightUnits / (heightDivisor / 2) * layoutScale / 2;
				// star holds the message. It stays empty when cardRenderer.mode is not 2.
				star.setLength(0);

				GameEngine current = GS60_Android_Main.game;
				boolean showPlayButton;
				if (current.cardRenderer.mode == 2) {
					int[] currentRow = currentSizes[activeTab];
					int currentSlot = slotIndex;
					if (currentRow[currentSlot] <= 0) {
						if (currentSlot != 0) {
							int curWidth = current.screenWidth;
							int curHeight = current.screenHeight;
							int widthUnits = unitSize * 300 / ((curWidth < curHeight
									? (curHeight > curWidth ? (curHeight << 14) / curWidth
											: (curWidth << 14) / curHeight) <= 22937 ? current.counterJ * 795
													: current.counterJ * 765
									: current.counterJ * 996) / 2);
							int curScale = current.counterJ;
							buttonWidth = widthUnits * curScale / 2;
							buttonHeight = (curWidth < curHeight
									? unitSize * 90 / (((curHeight > curWidth ? (curHeight << 14) / curWidth
											: (curWidth << 14) / curHeight) <= 22937 ? curScale * 795
													: curScale * 765) / 2)
									: unitSize * 90 / (curScale * 996 / 2)) * curScale / 2;
							star.append("Take the Lead!");
							GameEngine marginView = GS60_Android_Main.game;
							int marginWidth = marginView.screenWidth;
							int marginHeight = marginView.screenHeight;
							int marginValue;
							if (marginWidth < marginHeight) {
								int scaled = unitSize * 16;
								int aspect = marginHeight > marginWidth ? (marginHeight << 14) / marginWidth
										: (marginWidth << 14) / marginHeight;
								int marginScale = marginView.counterJ;
								marginValue = scaled / ((aspect <= 22937 ? marginScale * 795 : marginScale * 765) / 2);
							} else {
								marginValue = unitSize * 16 / (marginView.counterJ * 996 / 2);
							}
							buttonMargin = marginValue * marginView.counterJ / 2;
							// "Take the Lead!" forces the vertical layout and replaces the button
							// size and margin computed above.
							vertical = true;
							showPlayButton = true;
						} else {
							showPlayButton = false;
						}
					} else {
						star.append("Solitaire is more fun with more friends!");
						showPlayButton = false;
					}
				} else {
					showPlayButton = false;
				}

				int textY = y + hMargin;
				GameEngine textView = GS60_Android_Main.game;
				int textViewWidth = textView.screenWidth;
				int textViewHeight = textView.screenHeight;
				int textWidth = (textViewWidth < textViewHeight
						? unitSize * 480 / (((textViewHeight > textViewWidth ? (textViewHeight << 14) / textViewWidth
								: (textViewWidth << 14) / textViewHeight) <= 22937 ? textView.counterJ * 795
										: textView.counterJ * 765) / 2)
						: (!vertical ? 320 : 480) * unitSize / (textView.counterJ * 996 / 2)) * textView.counterJ / 2;
				String text = star.toString();
				int maxHeight = GS60_Android_Main.game.screenHeight;
				// The arithmetic shift rounds toward negative infinity. For example, fontSize 64
				// gives -2 and fontSize 65 gives -3.
				int lineSpacing = -fontSize >> 5;
				// This call supplies the text height that sizes the box. The same text and
				// arguments are drawn later inside the box.
				int textHeight = textView.drawWrappedText(false, text, 0, 0, textWidth, maxHeight, 0, lineSpacing, 0, 0,
						1, -1, fontSize);

				// Textures load lazily and are reloaded only when missing or not yet loaded. The
				// light button is held on the game canvas rather than on this screen.
				if (actionButton == null || !actionButton.isLoaded()) {
					if (actionButton == null) {
						actionButton = new BitmapTexture();
					}
					actionButton.load("/m2_action_dark_btn.png");
				}
				BitmapTexture lightButton = GS60_Android_Main.game.actionButton;
				if (lightButton == null || !lightButton.isLoaded()) {
					GameEngine owner = GS60_Android_Main.game;
					if (owner.actionButton == null) {
						owner.actionButton = new BitmapTexture();
					}
					GS60_Android_Main.game.actionButton.load("/m2_action_btn.png");
				}

				// For example, in vertical layout with textHeight 100, buttonHeight 50, rowHeight
				// 20, buttonMargin 10 and fontPad 5, this gives 100 + 50 + (60 - 20) - 10 = 180. A
				// zero buttonHeight uses two plain rows instead.
				int contentHeight = (vertical
						? textHeight + buttonHeight
								+ (buttonHeight == 0 ? rowHeight * 2 : rowHeight * 3 - buttonMargin * 2)
						: rowHeight * 2 + textHeight) - fontPad * 2;
				int doublePad = boxPad * 2;
				int boxHeight = contentHeight + doublePad;
				int boxWidth = width + doublePad;
				int boxX = x - boxPad;
				int boxY = textY - boxPad;
				int bottomPad;
				// When levelOver is false nothing is drawn, yet the same height is returned either
				// way.
				if (!levelOver) {
					bottomPad = hMargin * 2;
				} else {
					GameEngine canvas = GS60_Android_Main.game;
					// The fill is drawn at alpha 178, about 70% of 255. Alpha must return to 255
					// before the stroke, or the stroke and later draws stay translucent.
					canvas.renderer.alpha = 178;
					canvas.measureSpriteAlt(fillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight,
							fillWidth / 3, fillHeight / 4, 0, 0, 1, getLevelValue(0));
					GS60_Android_Main.game.renderer.alpha = 255;
					int strokeWidth = strokeImage.getWidth();
					int strokeHeight = strokeImage.getHeight();
					GS60_Android_Main.game.measureSpriteAlt(strokeImage, boxX, boxY, boxWidth, boxHeight, strokeWidth,
							strokeHeight, strokeWidth / 3, strokeHeight / 4, 0, 0, 1, getLevelValue(0));
					int textX;
					if (vertical) {
						textX = boxX + boxWidth / 2;
					} else {
						// In horizontal layout the text sits in its own column and the button is
						// placed to its right, both centred vertically in the box.
						textX = x + textWidth / 2 + strokeWidth * 8 / 128;
					}
					int textTop;
					if (vertical) {
						textTop = textY + rowHeight - fontPad;
					} else {
						textTop = boxY + (boxHeight - textHeight) / 2;
					}
					GS60_Android_Main.game.drawWrappedText(true, star.toString(), textX, textTop, textWidth,
							GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
					int buttonX;
					int buttonY;
					if (vertical) {
						buttonX = textX - buttonWidth / 2;
						buttonY = textTop + (textHeight + rowHeight - fontPad - buttonMargin);
					} else {
						buttonX = textX + textWidth / 2 + strokeWidth * 4 / 128;
						buttonY = boxY + (boxHeight - buttonHeight) / 2;
					}
					if (showPlayButton) {
						GS60_Android_Main.game.renderer.clipAndDraw(boxX, boxY, boxWidth, boxHeight, 70119, 792);
						GameEngine hitView = GS60_Android_Main.game;
						boolean touching = false;
						// gameOver2 records whether the active pointer lies inside the box,
						// shifted by offsetX/offsetY, with edges inclusive. It is false when the
						// view is not active.
						if (hitView.active) {
							int px = hitView.pointerX;
							int offX = hitView.offsetX;
							if (px >= boxX - offX && px <= boxX - offX + boxWidth) {
								int py = hitView.pointerY;
								int offY = hitView.offsetY;
								touching = py >= boxY - offY && py <= boxY - offY + boxHeight;
							}
						}
						hitView.gameOver2 = touching;
						hitView.brush.matchVariant(0, 5251842, 0);
						GS60_Android_Main.game.drawLabelText("Play Now!", 70119, 50, buttonX, buttonY, buttonWidth,
								buttonHeight, buttonWidth * 7 / 10, buttonHeight * 58 / 100, -buttonHeight * 1 / 100,
								true, true);
					} else {
						GameEngine drawView = GS60_Android_Main.game;
						Renderer renderer = drawView.renderer;
						boolean playing = drawView.animator.isLoggedIn();
						int playingFrame = 70012;
						renderer.clipAndDraw(boxX, boxY, boxWidth, boxHeight, playing ? 70012 : 70011, 792);
						GameEngine hitView = GS60_Android_Main.game;
						boolean touching = false;
						if (hitView.active) {
							int px = hitView.pointerX;
							int offX = hitView.offsetX;
							if (px >= boxX - offX && px <= boxX - offX + boxWidth) {
								int py = hitView.pointerY;
								int offY = hitView.offsetY;
								touching = py >= boxY - offY && py <= boxY - offY + boxHeight;
							}
						}
						hitView.gameOver2 = touching;
						// The login button is drawn at 90% of the computed button height.
						drawLoginButton(buttonX, buttonY, buttonWidth, buttonHeight * 9 / 10,
								!hitView.animator.isLoggedIn() ? 70011 : playingFrame);
					}
					bottomPad = hMargin * 2;
				}
				return contentHeight + bottomPad;
			}
		}
		return 0;
	}

    // Leaderboard selection screen (portrait and landscape).

    public int bestGhostIndex;
    public int worldCount;
    public BitmapTexture portraitUserImage;
    int[] teamValues;
    int[][][] valueTables;
    int[][] scores;
    int[][] scores2;
    int[] valueList;
    public int timeA;
    public int timeB;
    public int state;
    
    /**
     * Draws the leaderboard selection screen, using separate hard-coded layouts for portrait
     * (width < height) and landscape. The logged-in state picks the artwork, the number of tabs
     * and the login button.
     */
    public void drawSelectScreen() {
        StringBuffer text = new StringBuffer(1024);
        // Each texture is created once and reloaded on any frame where it reports not loaded, so
        // drawing continues after textures are dropped.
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
        int scale = this.scaleFactor;
        GS60_Android_Main.game.renderer.pushMatrix();
        // The offset is savedState * (1 - scale), in 14-bit fixed point where 16384 is 1.0. For
        // example, savedState 200 and scale 8192 (0.5) give (200 << 14) * 8192 >> 14 >> 14 = 100,
        // so x becomes leftMargin + 100. The product is formed as a long so it cannot wrap an int.
        GS60_Android_Main.game.renderer.translate(this.leftMargin + ((int) ((long) (GS60_Android_Main.game.savedState << 14) * (16384 - scale) >> 14) >> 14) << 14, this.originY << 14);
        GS60_Android_Main.game.renderer.scale(scale, scale);
        if ((GS60_Android_Main.game).screenWidth < (GS60_Android_Main.game).screenHeight) {
            if (this.backImage == null || !this.backImage.isLoaded()) {
                if (this.backImage == null) {
                    this.backImage = new BitmapTexture();
                }
                this.backImage.load("/m2_leaderboard_select_portrait_top.png");
            }
            BitmapTexture bot_image;
            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                if (this.portraitUserImage == null || !this.portraitUserImage.isLoaded()) {
                    if (this.portraitUserImage == null) {
                        this.portraitUserImage = new BitmapTexture();
                    }
                    this.portraitUserImage.load("/m2_leaderboard_select_portrait_bot_logged_in.png");
                }
                bot_image = this.portraitUserImage;
            } else {
                if (this.cachedImage == null || !this.cachedImage.isLoaded()) {
                    if (this.cachedImage == null) {
                        this.cachedImage = new BitmapTexture();
                    }
                    this.cachedImage.load("/m2_leaderboard_select_portrait_bot_not_logged_in.png");
                }
                bot_image = this.cachedImage;
            }
            // Coordinates are 14-bit fixed point: 16777216 is 1024 << 14, so the portrait top
            // fills the square from 0 to 1024 and the bottom image (below) fills 1024 to 2048.
            GS60_Android_Main.game.renderer.drawQuadTextured(this.backImage, 0, 0, 16777216, 0, 0, 16777216, 16777216, 16777216, 0, 0, this.backImage.getWidth() << 14, this.backImage.getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.clipAndDraw(80, 594, 868, 396, 70004, 280);
            GS60_Android_Main.game.renderer.drawQuadTextured(bot_image, 0, 16777216, 16777216, 16777216, 0, 33554432, 16777216, 33554432, 0, 0, bot_image.getWidth() << 14, bot_image.getHeight() << 14, 16777215, 0, 0, 0);
            // Doubles the height. Logged in gives 198 * 1024 / 512 = 396, logged out gives 818.
            int patch_height = ((GS60_Android_Main.game.animator.isLoggedIn()) ? 198 : 409) * 1024 / 512;
            GS60_Android_Main.game.renderer.clipAndDraw(80, 1018, 868, patch_height, 
                ((GS60_Android_Main.game.animator.isLoggedIn()) ? 70005 : 70011), 280);
            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                GS60_Android_Main.game.renderer.clipAndDraw(80, 1438, 868, 396, 70006, 280);
            }
            else 
                GS60_Android_Main.game.renderer.clipAndDraw(148, 1206, 724, 208, 90003, 280);
        }
        else {
            BitmapTexture bot_image;
            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                if (this.landscapeUserImage == null || !this.landscapeUserImage.isLoaded()) {
                    if (this.landscapeUserImage == null) {
                        this.landscapeUserImage = new BitmapTexture();
                    }
                    this.landscapeUserImage.load("/m2_leaderboard_select_landscape_logged_in.png");
                }
                bot_image = this.landscapeUserImage;
            } else {
                if (this.landscapeGuestImage == null || !this.landscapeGuestImage.isLoaded()) {
                    if (this.landscapeGuestImage == null) {
                        this.landscapeGuestImage = new BitmapTexture();
                    }
                    this.landscapeGuestImage.load("/m2_leaderboard_select_landscape_not_logged_in.png");
                }
                bot_image = this.landscapeGuestImage;
            }
            // Landscape uses a single image 1152 wide (18874368 = 1152 << 14) by 1024 high.
            GS60_Android_Main.game.renderer.drawQuadTextured(bot_image, 0, 0, 18874368, 0, 0, 16777216, 18874368, 16777216, 0, 0, bot_image.getWidth() << 14, bot_image.getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.clipAndDraw(33, 118, 1080, 246, 70004, 280);
            // Logged in gives 246, logged out gives 506.
            int patch_height = ((GS60_Android_Main.game.animator.isLoggedIn()) ? 123 : 253) * 1024 / 512;
            GS60_Android_Main.game.renderer.clipAndDraw(33, 374, 1080, patch_height, 
                ((GS60_Android_Main.game.animator.isLoggedIn()) ? 70005 : 70011), 280);
            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                GS60_Android_Main.game.renderer.clipAndDraw(33, 636, 1080, 246, 70006, 280);
            }
            else 
                GS60_Android_Main.game.renderer.clipAndDraw(432, 406, 643, 208, 90003, 280);
        }
        int text_color = getValue(0, 30);
        int shadow_color = getValue(0, 31);
        int title_y = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 109 : 95);
        int title_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 65 : 177);
        int title_off = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 456 : 11);
        int text_size = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 813 : 749);
        GS60_Android_Main.game.brush.matchVariant(text_color, shadow_color, 0);
        GS60_Android_Main.game.drawScaledText("Select Leaderboard", title_x, title_off, text_size, title_y, 1, 0);
        if (this.backgroundImage == null || !this.backgroundImage.isLoaded()) {
            if (this.backgroundImage == null) {
                this.backgroundImage = new BitmapTexture();
            }
            this.backgroundImage.load("/m2_info_btn.png");
        }
        int card_half_width = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 893 : 941);
        int card_half_height = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 469 : 13);
        int card_width = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 85 : 80);
        GS60_Android_Main.game.drawRotatedSprite(card_half_width, card_half_height, card_width, card_width, card_half_width, card_half_height, card_width, card_width, 70018, 50, 0, 0, GS60_Android_Main.game.screenWidth * 2, 0, GS60_Android_Main.game.screenHeight * 2, 280);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.backgroundImage, card_half_width << 14, card_half_height << 14, card_width + card_half_width << 14, card_half_height << 14, card_half_width << 14, card_width + card_half_height << 14, card_width + card_half_width << 14, card_width + card_half_height << 14, 0, 0, this.backgroundImage.getWidth() << 14, this.backgroundImage.getHeight() << 14, 16777215, 0, 0, 0);
        // Ends the backdrop transform. The tabs below are drawn without the slide and scale.
        GS60_Android_Main.game.renderer.popMatrix();
        // Friends is a separate third tab only when logged in. Logged out, the second tab covers
        // World and Friends.
        int numVisibleTabs = GS60_Android_Main.game.animator.isLoggedIn() ? 3 : 2;
        int title_off2 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 180 : 441;
        for (int i = 0; i < numVisibleTabs; i++) {
            int percent = -1;
            int level_animation = 16384;
            int rank_height = 700;
            // Tabs are stacked 422 apart in portrait and 258 apart in landscape.
            int y_off = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 422 : 258) * i;
            if (i == 0) {
                if (GS60_Android_Main.game.dealIndex3 >= 2) {
                    // -1 marks a counter not yet started and is reset to 0. Other negative values
                    // hold it stopped, and from 0 up it advances by frameCount3 each frame. Only
                    // positive values reach drawCardSprite.
                    if (this.anchorX2 < 0) {
                        if (this.anchorX2 == -1) {
                            this.anchorX2 = 0;
                        }
                    }
                    else {
                        this.anchorX2 += GS60_Android_Main.game.frameCount3;
                    }
                }
                int flag_index = loadTeamIcon(GS60_Android_Main.game.curState);
                int flag_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 92 : 35);
                int flag_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 610 : 120);
                int flag_width = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 175 : 115);
                // Keeps the flag's aspect ratio at the chosen width, so the flag image must report
                // a non-zero width.
                int flag_height = (this.flagImages[flag_index].getHeight() * flag_width / this.flagImages[flag_index].getWidth());
                if (this.flagStrokeImage == null || !this.flagStrokeImage.isLoaded()) {
                    if (this.flagStrokeImage == null) {
                        this.flagStrokeImage = new BitmapTexture();
                    }
                    this.flagStrokeImage.load("/menu__flag_stroke_color.png");
                }
                GS60_Android_Main.game.drawCardSprite(this.flagImages[flag_index], this.flagStrokeImage, flag_x << 14, flag_y << 14, flag_width << 14, flag_height << 14, 15117585, 65, (this.anchorX2 > 0) ? this.anchorX2 : 0, 3500);
            }
            else if (i == 1) {
                if (!GS60_Android_Main.game.animator.isLoggedIn()) {
                    boolean flag = GS60_Android_Main.game.dealIndex3 >= 2;
                    
                    int y_off2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 686 : 173);
                    int y_off3 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 176 : 120);
                    drawSelector(
                        ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 168 : 84), 
                        y_off + y_off2, 
                        y_off3, 
                        flag);
                    y_off2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 860 : 79);
                    y_off3 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 684 : 320);
                    int y_off4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 148 : 110);
                    drawTitle(y_off2, y_off + y_off3, y_off4, flag);
                }
                else {
                    boolean flag = GS60_Android_Main.game.dealIndex3 >= 2;
                    
                    int y_off2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 687 : 167);
                    int y_off3 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 179 : 120);
                    drawSelector(
                        ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 164 : 86), 
                        y_off + y_off2, 
                        y_off3, 
                        flag);
                }
            }
            else if (i == 2) {
                boolean flag = GS60_Android_Main.game.dealIndex3 >= 2;
                
                int y_off2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 166 : 79);
                int y_off3 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 687 : 168);
                int y_off4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 161 : 110);
                drawTitle(y_off2, y_off + y_off3, y_off4, flag);
            }
            
            int idx1 = getValue(i, 8);
            int idx2 = getValue(0, 0);
            int w1 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 70 : 66);
            int w2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 274 : ((i > 0 && GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) ? 160 : 170));
            int w3 = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 630 : 135);
            int w4;
            if (i != 0 && !GS60_Android_Main.game.animator.isLoggedIn()) {
                w4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 480 : 269);
            }
            else {
                w4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 333 : 269);
            }
            GS60_Android_Main.game.brush.matchVariant(idx1, idx2, 0);
            // Logged out in portrait, the second tab title is the single line "World and Friends".
            // In landscape it is split into two lines below.
            String s = (i == 0) ? "Teams" : ((i == 1) ? ((GS60_Android_Main.game.animator.isLoggedIn() || GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) ? "World" : "World and Friends") : "Friends");
            GS60_Android_Main.game.drawScaledText(s, w2, w3, w4, w1, (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 1 : 0, 0);
            if (!GS60_Android_Main.game.animator.isLoggedIn() && i == 1 && GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) {
                // The "Friends" line sits 154 below "World".
                w3 += 154;
                GS60_Android_Main.game.drawScaledText("Friends", w2, w3, w4, w1, (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 1 : 0, 0);
            }
            int hw = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 702 : (GS60_Android_Main.game.animator.isLoggedIn() ? 216 : ((i == 0) ? 218 : 224)));
            // In landscape the count line gets its own x and width, overriding the title's.
            if (GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) {
                w2 = 80;
                w4 = 317;
            }
            int hy = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 34 : 40);
            text.setLength(0);
            text.append("(");
            appendScore(text, -1, (i == 0) ? this.teamCount : ((i == 1) ? this.worldCount : this.friendCount));
            if (i == 0) {
                // The singular "team" is used for counts of 0 and 1.
                if (this.teamCount > 1) {
                    text.append(" teams playing)");
                }
                else 
                    text.append(" team playing)");
            }
            else 
                text.append(" playing)");
            GS60_Android_Main.game.brush.matchVariant(idx1, idx2, 0);
            GS60_Android_Main.game.drawScaledText(text.toString(), w2, hw, w4, hy, 1, 0);
            int button_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 617 : 116);
            int button_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 633 : 255);
            int button_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 285 : 237);
            int button_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 113 : 97);
            if (i == 0 || GS60_Android_Main.game.animator.isLoggedIn()) {
                GS60_Android_Main.game.brush.matchVariant(0, 5251842, 0);
                int s2 = 16384;
                // The three tabs each own two animation steps: 7/11 for Teams, 8/12 for the second
                // tab and 9/13 for the third. Durations are 600 logged in and 700 logged out. 1638
                // is about 0.1 of 16384.
                if (((this.animationStep == 7 || this.animationStep == 11) && i == 0) || ((this.animationStep == 8 || this.animationStep == 12) && i == 1) || ((this.animationStep == 9 || this.animationStep == 13) && i == 2)) {
                    s2 = GS60_Android_Main.game.scaleBySize(this.currentTime - this.animStartTime2, (GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700, 1638);
                }
                GS60_Android_Main.game.renderer.transform(s2, s2, button_x + button_w / 2 << 14, button_y + button_h / 2 << 14, 0);
                GS60_Android_Main.game.drawLabelText("See More", i + 70004, 50, button_x, button_y, button_w, button_h, button_w * 75 / 100, button_h * 6 / 10, 0, true, true);
                GS60_Android_Main.game.renderer.popMatrix();
            }
            
            int i1;
            // Teams always shows a rank. The other tabs show none when rankMissing is set, which
            // leads to the "No scores posted" branch.
            if (i == 0) {
                i1 = 0;
            }
            else if (this.rankMissing) {
                i1 = -1;
            }
            else {
                i1 = (i == 1) ? this.bestSlotIndex : this.bestGhostIndex;
            }
            if (i1 >= 0) {
                // Right edge of the graphic, used below to fit the rank label.
                int rank_right;
                if (i != 0 && i != 2) {
                    int slot_cost = this.curScore;
                    int anim_time;
                    if (this.fastStart) {
                        // Before step 3 the bar gets percent -1 and anim_time -1. From step 5 on,
                        // and whenever fastStart is false, it shows the final value with no
                        // animation.
                        if (this.animationStep < 3) {
                            anim_time = -1;
                        }
                        else if (this.animationStep <= 4) {
                            if (16 < GS60_Android_Main.game.capacity) {
                                GS60_Android_Main.game.capacity = 16;
                            }
                            // Step 3 runs the first duration from 0, and step 4 continues from one
                            // duration in, so both steps make one continuous count. The time is
                            // capped at twice the duration so the count stops exactly on
                            // curScore.
                            anim_time = this.currentTime - this.animStartTime2 + (this.animationStep == 3 ? 0 : ((GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700));
                            if (anim_time > (GS60_Android_Main.game.animator.isLoggedIn() ? 600 : 700) * 2) {
                                anim_time = (GS60_Android_Main.game.animator.isLoggedIn() ? 600 : 700) * 2;
                            }
                            // The percentage counts down from 99 to curScore over two
                            // durations, since rank_height is set to match the duration. For
                            // example, logged out (700) with curScore 39 and anim_time 700
                            // gives remaining = 60 * 700 = 42000, and 42000 / 1400 = 30, so
                            // percent is 69. At anim_time 0 it is 99, and at 1400 it is 39.
                            int remaining = (99 - this.curScore) * ((GS60_Android_Main.game.animator.isLoggedIn() ? 600 : 700) * 2 - anim_time);
                            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                                rank_height = 600;
                            }
                            percent = this.curScore + remaining / (rank_height * 2);
                        }
                        else {
                            percent = slot_cost;
                            anim_time = 0;
                        }
                    }
                    else {
                        percent = slot_cost;
                        anim_time = 0;
                    }
                    int bar_x;
                    int bar_y;
                    int bar_w;
                    int bar_h;
                    if (GS60_Android_Main.game.animator.isLoggedIn()) {
                        bar_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 607 : 794);
                        bar_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 817 : 203);
                        bar_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 290 : 264);
                        bar_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 100 : 90);
                        // The label's right limit sits just left of the bar, inset by 1/32 of its
                        // height.
                        rank_right = bar_x - bar_h / 32;
                    }
                    else {
                        bar_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 855 : 220);
                        bar_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 286 : 496);
                        bar_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 448 : 516);
                        rank_right = 0;
                        bar_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 95 : 93);
                    }
                    
                    drawPercentRange(bar_x, bar_y, bar_w, bar_h, percent, GS60_Android_Main.game.blendColor(16538125, 11272455, percent, 100), getLevelValue(0), anim_time);
                }
                else {
                    int row;
                    if (i == 0) {
                        row = 1;
                    }
                    else {
                        // bestGhostIndex packs a row and a column of 17. For example, 40 gives row
                        // 2 and column 6 of levelGhostScores. The Teams tab always reads teamValues[1].
                        row = this.bestGhostIndex / 17;
                    }
                    int value = (i == 0) ? this.teamValues[row] : this.levelGhostScores[row][this.bestGhostIndex % 17];
                    rank_right = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 614 : 797);
                    int ribbon_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 735 : 130);
                    int ribbon_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 310 : 286);
                    if (((this.animationStep == 1 || this.animationStep == 2) && i == 0) || ((this.animationStep == 5 || this.animationStep == 6) && i == 2)) {
                        // While a rank animation plays, capacity is held at 16 or below.
                        if (16 < GS60_Android_Main.game.capacity) {
                            GS60_Android_Main.game.capacity = 16;
                        }
                        int elapsed = this.currentTime - this.animStartTime2;
                        // The elapsed time wraps to 0 at the end of the duration instead of
                        // clamping, so scaleBySize is given 0 once the ribbon animation is over.
                        if (elapsed >= ((GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700)) {
                            elapsed = 0;
                        }
                        level_animation = GS60_Android_Main.game.scaleBySize(elapsed, (GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700, 1638);
                    }
                    drawRankRibbon(rank_right, ribbon_y, ribbon_w, value, row, level_animation);
                }
                
                // When logged out, the second tab's label is the "Your ... Rank:" line drawn in
                // the second loop. That is why rank_right is left at 0 there and is never
                // measured.
                if (GS60_Android_Main.game.animator.isLoggedIn() || i != 1) {
                    // This pass only measures. If any tab's label is too wide, title_off2 moves
                    // left (180 to 140 portrait, 441 to 420 landscape) and stays there for the
                    // later tabs and for the second loop. Labels are therefore drawn in a separate
                    // loop after every tab has been measured, so they all share one left edge.
                    int label_width = rank_right - title_off2;
                    if (i == 0) {
                        label_width += ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 20 : 30);
                    }
                    int label_height = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 90 : 75);
                    text.setLength(0);
                    appendSlotLabel(text, -1, i, i1, true);
                    if (GS60_Android_Main.game.measureScaledText(text.toString(), GS60_Android_Main.game.screenWidth, label_height) > label_width) {
                        title_off2 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 140 : 420;
                    }
                }
            }
            else {
                text_color = getValue(i, 3);
                shadow_color = getValue(i, 5);
                GS60_Android_Main.game.brush.matchVariant(text_color, shadow_color, 0);
                int msg_x = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 130 : 490;
                int msg_off = GS60_Android_Main.game.animator.isLoggedIn() ? (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 802 : 175) : (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 818 : 186);
                int msg_y = y_off + msg_off;
                int msg_w = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 763 : 540;
                int msg_h = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 57 : 54;
                // Which of the two messages appears is chosen by dirty.
                GS60_Android_Main.game.drawScaledText(!this.dirty ? "No scores posted" : "No scores posted this week", msg_x, msg_y, msg_w, msg_h, 1, 0);
                int line_y = msg_y + msg_h * 5 / 4;
                int line_x = msg_x + msg_h * 25 / 53;
                // The returned value is treated as the drawn width, to centre the line within
                // msg_w and place the bullet before it.
                int text_x = line_x + (msg_w - GS60_Android_Main.game.drawScaledText((i == 1) ? "PLAY now to join the fun!" : "PLAY now to take the lead!", line_x, line_y, msg_w, msg_h, 1, 0)) / 2;
                // The bullet is 49/53 of the line height, for example 52 for msg_h 57. It sits 1.3
                // bullet widths left of the text and a tenth of its width lower.
                int bullet_w = msg_h * 49 / 53;
                int bullet_x = text_x - bullet_w * 13 / 10;
                int bullet_y = line_y + bullet_w / 10;
                if (this.bulletImage == null || !this.bulletImage.isLoaded()) {
                    if (this.bulletImage == null) {
                        this.bulletImage = new BitmapTexture();
                    }
                    this.bulletImage.load("/m2_leaderboard_text_bullet.png");
                }
                // Keeps the bullet image's aspect ratio.
                int bullet_h = this.bulletImage.getHeight() * bullet_w / this.bulletImage.getWidth();
                GS60_Android_Main.game.renderer.drawQuadTextured(this.bulletImage, bullet_x << 14, bullet_y << 14, bullet_x + bullet_w << 14, bullet_y << 14, bullet_x << 14, bullet_y + bullet_h << 14, bullet_x + bullet_w << 14, bullet_y + bullet_h << 14, 0, 0, this.bulletImage.getWidth() << 14, this.bulletImage.getHeight() << 14, getValue(i, 34), 0, 0, 0);
            }
        }
        // Labels are drawn here, after all tab graphics, using the final title_off2. The i1 rule
        // below must match the first loop's, or a label could appear for a tab that drew no rank.
        for (int i = 0; i < numVisibleTabs; i++) {
            int i1 = -1;
            if (i == 0) {
                i1 = 0;
            }
            else if (this.rankMissing) {
                i1 = -1;
            }
            else {
                i1 = (i == 1) ? this.bestSlotIndex : this.bestGhostIndex;
            }
            if (i1 >= 0) {
                int y_off = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 422 : 258) * i;
                int text_color2 = getValue(i, 5);
                GS60_Android_Main.game.brush.matchVariant(0, text_color2, 0);
                int hw = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 822 : 208);
                int w1;
                if (i != 0 && i != 2) {
                    int range_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 370 : 359);
                    // The range image's scaled height sets a 1/32 inset, matching the bar inset
                    // used in the first loop.
                    int range_image_w = this.percentRangeImage.getWidth();
                    int range_h = this.percentRangeImage.getHeight() * range_w / range_image_w;
                    w1 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 600 : 787) - range_h / 32;
                }
                else {
                    w1 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 617 : 774);
                }
                
                int right = w1 - title_off2;
                if (i == 0) {
                    right += ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 20 : 30);
                }
                int w2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 90 : 75);
                if (GS60_Android_Main.game.animator.isLoggedIn() || i != 1) {
                    text.setLength(0);
                    appendSlotLabel(text, -1, i, i1, true);
                    // A label wider than its space is drawn on one scaled line. One that fits goes
                    // through the wrapped-text path.
                    if (GS60_Android_Main.game.measureScaledText(text.toString(), GS60_Android_Main.game.screenWidth, w2) > right) {
                        GS60_Android_Main.game.drawScaledText(text.toString(), title_off2, hw, right, w2, 0, 0);
                    }
                    else {
                        scale = (w2 << 14) / GS60_Android_Main.game.getTextLeading();
                        int w3 = GS60_Android_Main.game.getTextLeading() * right / w2;
                        // Measure first, then draw vertically centred.
                        hw -= (GS60_Android_Main.game.drawWrappedText(false, text.toString(), 0, 0, right, GS60_Android_Main.game.screenHeight, 0, -GS60_Android_Main.game.getTextLeading() >> 4, 0, 0, 0, -1, w2) - w2) / 2;
                        GS60_Android_Main.game.drawWrappedText(true, text.toString(), title_off2, hw, right, GS60_Android_Main.game.screenHeight, 0, -GS60_Android_Main.game.getTextLeading() >> 4, 0, 0, 0, -1, w2);
                    }
                }
                else {
                    // Logged out, the second tab shows "Your <label> Rank:" instead of a fitted
                    // label.
                    int rank_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 60 : 65);
                    int rank_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 660 : 617);
                    int rank_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 182 : 446);
                    int rank_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 800 : 160);
                    text.setLength(0);
                    text.append("Your ");
                    appendSlotLabel(text, -1, i, i1, false);
                    text.append(" Rank:");
                    GS60_Android_Main.game.drawScaledText(text.toString(), rank_x, rank_y, rank_w, rank_h, 1, 0);
                }
            }
        }
        if (!GS60_Android_Main.game.animator.isLoggedIn()) {
            if (this.facebookButton == null || !this.facebookButton.isLoaded()) {
                if (this.facebookButton == null) {
                    this.facebookButton = new BitmapTexture();
                }
                this.facebookButton.load("/m2_home_facebook_button2.png");
            }
            if (actionButton == null || !actionButton.isLoaded()) {
                if (actionButton == null) {
                    actionButton = new BitmapTexture();
                }
                actionButton.load("/m2_action_dark_btn.png");
            }
            int login_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 280 : 55);
            int login_y = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 1660 : 749);
            int login_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 475 : 349);
            int login_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 149 : 115);
            // Inside the checks below, both edges count as inside the button.
            GS60_Android_Main.game.renderer.clipAndDraw(login_x, login_y, login_w, login_h, 70011, 792);
            // Whether the pointer is pressed inside the login button.
            GS60_Android_Main.game.gameOver2 = GS60_Android_Main.game.active && GS60_Android_Main.game.pointerX >= login_x - GS60_Android_Main.game.dragOriginX && GS60_Android_Main.game.pointerX <= login_x - GS60_Android_Main.game.dragOriginX + login_w && GS60_Android_Main.game.pointerY >= login_y - GS60_Android_Main.game.dragOriginY && GS60_Android_Main.game.pointerY <= login_y - GS60_Android_Main.game.dragOriginY + login_h;
            // While this button is the pending action it shrinks to 15564 / 16384, about 95%.
            int scale_size2 = (GS60_Android_Main.game.pendingAction2 == 70011) ? 15564 : 16384;
            if (this.animationStep == 8 || this.animationStep == 12) {
                // Both factors are 14-bit fixed point, so the long product is shifted back by 14.
                // With no animation factor, 15564 * 16384 >> 14 stays 15564.
                scale_size2 = (int)((long)scale_size2 * GS60_Android_Main.game.scaleBySize(this.currentTime - this.animStartTime2, (GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700, 1638) >> 14);
            }
            GS60_Android_Main.game.renderer.transform(scale_size2, scale_size2, login_w / 2 + login_x << 14, login_h / 2 + login_y << 14, 0);
            int scale_size3 = 16384;
            int actionButton_height = actionButton.getHeight();
            // Only small button images (60 px high or less) are enlarged to fill a taller button.
            // The ratio is capped at 2.0 (32768). For example, login_h 115 over a 50 px image
            // gives 37683, which is capped to 32768.
            if (actionButton_height <= 60 && login_h > actionButton_height) {
                scale_size3 = (login_h << 14) / actionButton_height;
            }
            if (scale_size3 > 32768) {
                scale_size3 = 32768;
            }
            GS60_Android_Main.game.drawNineSlice(actionButton, login_x, login_y, login_w, login_h, actionButton.getWidth(), actionButton.getHeight(), actionButton.getWidth() / 3, actionButton.getHeight() / 2, 0, 0, 1, 16777215, scale_size3);
            int icon_image_w = this.facebookButton.getWidth();
            // The icon is the button height minus 29/60 of the button image width, scaled by
            // scale_size3. For example, a 60 px wide image at scale 1.0 leaves 149 - 29 = 120 in
            // portrait.
            int icon_size = login_h - ((int)((actionButton.getWidth() * 29 / 60 << 14) * (long)scale_size3 >> 14) >> 14);
            int icon_x = login_x + ((int)((actionButton.getWidth() * 10 / 60 << 14) * (long)scale_size3 >> 14) >> 14);
            int icon_y = (login_h - icon_size) / 2 + login_y;
            int icon_margin = (login_h * 20 / 100);
            GS60_Android_Main.game.renderer.drawQuadTextured(this.facebookButton, icon_x << 14, icon_y << 14, icon_size + icon_x << 14, icon_y << 14, icon_x << 14, icon_size + icon_y << 14, icon_size + icon_x << 14, icon_size + icon_y << 14, 0, 0, icon_image_w << 14, icon_image_w << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.brush.matchVariant(0, 16777215, 0);
            // The text padding is 15% of the button height, scaled by scale_size3. The label width
            // then subtracts the icon, 18/60 of the image width and the padding on both sides.
            int text_pad = (int)((login_h * 15 / 100 << 14) * (long)scale_size3 >> 14) >> 14;
            int text_margin = login_h * 25 / 100;
            int text_width = login_w - icon_size - ((int)((actionButton.getWidth() * 18 / 60 << 14) * (long)scale_size3 >> 14) >> 14) - text_pad * 2;
            GS60_Android_Main.game.drawScaledText("Log In!", icon_x + icon_size + text_pad, login_y + text_margin, text_width, login_h - text_margin * 2, 1, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        // "See Previous Scores" appears only when dealIndex3 is at least 2, and animates on steps
        // 10 and 14.
        if (GS60_Android_Main.game.dealIndex3 >= 2) {
            int w1 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 156 : 252;
            int w3 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 1879 : 894;
            int w2 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 712 : 642;
            int w4 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 139 : 110;
            int prev_scale = 16384;
            if (this.animationStep == 10 || this.animationStep == 14) {
                prev_scale = GS60_Android_Main.game.scaleBySize(this.currentTime - this.animStartTime2, (GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700, 1638);
            }
            GS60_Android_Main.game.brush.matchVariant(0, 5251842, 0);
            GS60_Android_Main.game.renderer.transform(prev_scale, prev_scale, w1 + w2 / 2 << 14, w3 + w4 / 2 << 14, 0);
            GS60_Android_Main.game.drawLabelText("See Previous Scores", 70014, 50, w1, w3, w2, w4, w2 * 90 / 100, w4 * 7 / 10, 0, true, true);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        this.scaleFactor = scale;
        GS60_Android_Main.game.renderer.popMatrix();
    }

   // Facebook "Join the Fun!" prompt and pending posts.

   public int markerX;
   public int markerY;
   public int baseOffset;
   public BitmapTexture badgeImage;
   public int rowOffset;
   int[][] scoreValues;
   int[][][] scoreEntries;
   int[][] entryOffsets;
   boolean[] hasScores;
   int[][] playerScores;
   long[][] postTimes;
   int[] tabTotals;
   int[] tabRanks;
   public boolean loggedIn;
   public boolean postPending;
   public boolean touchHeld;

   // Sizes below scale unitSize by the screen's aspect ratio (22937 is 1.4 in 14-bit fixed point).
   public int drawJoinButton(boolean draw, int x, int y, int width, int mode, int scrollY, int rowIndex, int rowCount, int flags) {
      // Returns the height this box takes, or 0 when nothing applies (autoPlay set, or the slot
      // needs no box). With draw false it only measures, so callers can lay out first and draw
      // later with the same arguments.
      StringBuffer text = new StringBuffer(1024);
      if(!this.autoPlay) {
         int imageWidth = this.fillImage.getWidth();
         int imageHeight = this.fillImage.getHeight();
         GameEngine layout = GS60_Android_Main.game;
         int layoutWidth = layout.screenWidth;
         int layoutHeight = layout.screenHeight;
         // Every size here is unitSize*N divided by half of counterJ times 795, 765 or 996, then
         // multiplied by counterJ/2. For unitSize 1000, counterJ 2, N 15: landscape gives
         // 15000/996 = 15. A 720x1280 portrait has aspect (1280<<14)/720 = 29127 > 22937, so it
         // uses 765 and gets 15000/765 = 19. counterJ must be nonzero or the division throws.
         int rawPadding = this.unitSize * 15 / ((layoutWidth < layoutHeight
               ?(layoutHeight > layoutWidth?(layoutHeight << 14) / layoutWidth:(layoutWidth << 14) / layoutHeight) <= 22937?layout.counterJ * 795:layout.counterJ * 765:layout.counterJ * 996)
               / 2);
         int scale = layout.counterJ;
         int padding = rawPadding * scale / 2;
         int lineHeight = this.unitSize * 45 / ((layoutWidth < layoutHeight?(layoutHeight > layoutWidth?(layoutHeight << 14) / layoutWidth:(layoutWidth << 14) / layoutHeight) <= 22937?scale * 795:scale * 765
               :scale * 996) / 2) * scale / 2;
         int rawInset = (layoutWidth < layoutHeight
               ?this.unitSize * 25 / (((layoutHeight > layoutWidth?(layoutHeight << 14) / layoutWidth:(layoutWidth << 14) / layoutHeight) <= 22937?scale * 795:scale * 765) / 2)
               :this.unitSize * 26 / (scale * 996 / 2)) - this.strokeImage.getWidth() * 12 / 90;
         GameEngine game = GS60_Android_Main.game;
         int gameScale = game.counterJ;
         int inset = rawInset * gameScale / 2;
         int contentY = y + inset;
         int doublePadding = padding * 2;
         int boxWidth = width + doublePadding;
         int gameWidth = game.screenWidth;
         int gameHeight = game.screenHeight;
         int buttonWidth = this.unitSize * 300 / ((gameWidth < gameHeight
               ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765:gameScale * 996) / 2)
               * gameScale / 2;
         int buttonHeight = this.unitSize * 90 / ((gameWidth < gameHeight
               ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765:gameScale * 996) / 2)
               * gameScale / 2;
         int boxX = x - padding;
         int boxY = contentY - padding;
         if(mode == 2 || mode == 1) {
            int slot = this.slotIndex;
            // The "play to add to your score" box shows only for slot 0 when rankTable has no
            // entry (< 1) for the active tab. Mode 1 with slot 0 and a rank falls through and
            // returns 0, because the next branch needs slot > 0.
            if(slot == 0 && this.rankTable[this.activeTab][slot] < 1) {
               int messageHeight = this.unitSize * 170 / ((gameWidth < gameHeight
                     ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765
                     :gameScale * 996) / 2) * gameScale / 2;
               int boxHeight = messageHeight + doublePadding;
               if(draw) {
                  // The fill is drawn at alpha 178 and the stroke at 255 over it. alpha is set
                  // back to 255 after the fill so later drawing is not left translucent.
                  game.renderer.alpha = 178;
                  BitmapTexture fill = this.fillImage;
                  int cornerWidth = imageWidth / 3;
                  int cornerHeight = imageHeight / 4;
                  game.measureSpriteAlt(fill, boxX, boxY, boxWidth, boxHeight, imageWidth, imageHeight, cornerWidth, cornerHeight, 0, 0, 1, this.getLevelValue(0));
                  GameEngine strokeGame = GS60_Android_Main.game;
                  strokeGame.renderer.alpha = 255;
                  strokeGame.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, imageWidth, imageHeight, cornerWidth, cornerHeight, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.brush.matchVariant(0, 6765338, 0);
                  text.setLength(0);
                  text.append("Play Klondike, Pyramid, and TriPeaks to add to your Daily 3 score!");
                  GameEngine textGame = GS60_Android_Main.game;
                  int textScreenWidth = textGame.screenWidth;
                  int textScreenHeight = textGame.screenHeight;
                  int rawFontSize = this.unitSize * 45 / ((textScreenWidth < textScreenHeight
                        ?(textScreenHeight > textScreenWidth?(textScreenHeight << 14) / textScreenWidth:(textScreenWidth << 14) / textScreenHeight) <= 22937?textGame.counterJ * 795
                        :textGame.counterJ * 765:textGame.counterJ * 996) / 2);
                  int textScale = textGame.counterJ;
                  int fontSize = rawFontSize * textScale / 2;
                  int textWidth = (textScreenWidth < textScreenHeight
                        ?this.unitSize * 480 / (((textScreenHeight > textScreenWidth?(textScreenHeight << 14) / textScreenWidth:(textScreenWidth << 14) / textScreenHeight) <= 22937?textScale * 795
                        :textScale * 765) / 2):this.unitSize * 620 / (textScale * 996 / 2)) * textScale / 2;
                  String message = text.toString();
                  int maxHeight = GS60_Android_Main.game.screenHeight;
                  // This is negative. The arithmetic shift rounds toward minus infinity: fontSize
                  // 45 gives -45>>5 = -2, not -1.
                  int lineSpacing = -fontSize >> 5;
                  // Measure pass. draw is false and the origin is 0,0. The returned height centres
                  // the text vertically, so the draw call below must use the same text, width,
                  // spacing and fontSize.
                  int textHeight = textGame.drawWrappedText(false, message, 0, 0, textWidth, maxHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
                  GS60_Android_Main.game.drawWrappedText(true, text.toString(), boxX + boxWidth / 2, boxY + (boxHeight - textHeight) / 2, textWidth,
                        GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               }

               // Height includes the inset above and below plus twice the stroke width / 90, so it
               // is larger than boxHeight minus padding.
               return messageHeight + inset * 2 + this.strokeImage.getWidth() * 2 / 90;
            }
         }

         if(mode == 1) {
            int[] sizes = this.currentSizes[this.activeTab];
            int slot = this.slotIndex;
            // An empty size entry shows the join box only for slots after the first; slot 0 is
            // handled by the rank check above.
            if(sizes[slot] <= 0 && slot > 0) {
               int gap = this.unitSize * 14 / ((gameWidth < gameHeight
                     ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765
                     :gameScale * 996) / 2) * gameScale / 2;
               int spacing = (gameWidth < gameHeight
                     ?this.unitSize * 18
                     / (((gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765) / 2)
                     :this.unitSize * 18 / (gameScale * 996 / 2)) * gameScale / 2;
               int overlap = lineHeight * 16 / 100;
               // The title and button are packed tighter than their full heights. Each overlap
               // (16% of lineHeight) and gap is taken off twice, matching the two steps back in
               // titleY and the button y below.
               int contentHeight = lineHeight + buttonHeight + spacing * 3 - gap * 2 - overlap * 2;
               int boxHeight = contentHeight + doublePadding;
               if(draw) {
                  game.renderer.alpha = 178;
                  BitmapTexture fill = this.fillImage;
                  int cornerWidth = imageWidth / 3;
                  int cornerHeight = imageHeight / 4;
                  game.measureSpriteAlt(fill, boxX, boxY, boxWidth, boxHeight, imageWidth, imageHeight, cornerWidth, cornerHeight, 0, 0, 1, this.getLevelValue(0));
                  GameEngine strokeGame = GS60_Android_Main.game;
                  strokeGame.renderer.alpha = 255;
                  strokeGame.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, imageWidth, imageHeight, cornerWidth, cornerHeight, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.brush.matchVariant(0, 6765338, 0);
                  // The touch area uses the same id, 70118, as the "Play Now!" button below, so a
                  // tap anywhere in the box acts like a tap on the button.
                  GS60_Android_Main.game.renderer.clipAndDraw(boxX, boxY, boxWidth, boxHeight, 70118, 792);
                  GameEngine touchGame = GS60_Android_Main.game;
                  // highlight the box while the pointer is inside it
                  boolean hovered;
                  // The box is shifted by dragOriginX/dragOriginY before it is compared with bonus
                  // and moveCount2. Both edges count as inside.
                  if(touchGame.active && touchGame.pointerX >= boxX - touchGame.dragOriginX && touchGame.pointerX <= boxX - touchGame.dragOriginX + boxWidth
                        && touchGame.pointerY >= boxY - touchGame.dragOriginY && touchGame.pointerY <= boxY - touchGame.dragOriginY + boxHeight) {
                     hovered = true;
                  } else {
                     hovered = false;
                  }

                  touchGame.gameOver2 = hovered;
                  BitmapTexture actionButton = touchGame.actionButton;
                  // The button texture is created only when null, but load is called on every
                  // drawn frame until isLoaded reports true.
                  if(actionButton == null || !actionButton.isLoaded()) {
                     GameEngine buttonGame = GS60_Android_Main.game;
                     if(buttonGame.actionButton == null) {
                        buttonGame.actionButton = new BitmapTexture();
                     }

                     GS60_Android_Main.game.actionButton.load("/m2_action_btn.png");
                  }

                  int titleY = contentY + spacing - overlap;
                  GS60_Android_Main.game.drawScaledText("Join the Fun!", boxX, titleY, boxWidth, lineHeight, 1, 0);
                  int buttonX = boxX + (boxWidth - buttonWidth) / 2;
                  GS60_Android_Main.game.brush.matchVariant(0, 5251842, 0);
                  // The label area is 85% by 58% of the button. The y shift (-buttonHeight*1)/100
                  // truncates toward zero, so it is 0 for buttons under 100 pixels tall.
                  GS60_Android_Main.game.drawLabelText("Play Now!", 70118, 50, buttonX, titleY + lineHeight + spacing - overlap - gap, buttonWidth, buttonHeight,
                        buttonWidth * 85 / 100, buttonHeight * 58 / 100, -buttonHeight * 1 / 100, true, true);
               }

               return contentHeight + inset * 2 + this.strokeImage.getWidth() * 2 / 90;
            }
         }
      }

      return 0;
   }

   public void flushPendingPosts() {
      // Nothing is sent while logged out or with an empty queue; queued keys stay in keyPool for a
      // later call.
      if(GS60_Android_Main.game.animator.isLoggedIn() && this.depth > 0) {
         StringBuffer keys = new StringBuffer(65535);

         // at most 50 pending keys are sent per call
         int count;
         // Sent slots are nulled as they are read, so keyPool keeps no reference to a key once it
         // is in the batch.
         for(count = 0; count < this.depth && count < 50; ++count) {
            if(count > 0) {
               keys.append(",");
            }

            keys.append(this.keyPool[count]);
            this.keyPool[count] = null;
         }

         // depth now counts only the unsent keys. With depth 120, keys 0..49 go out, depth becomes
         // 70, and keys 50..119 move down to 0..69 so the queue stays packed from index 0.
         this.depth -= count;
         if(this.depth > 0) {
            // The copy runs forward. This is correct because each source index (index + count) is
            // ahead of its destination, so no unread key is overwritten.
            for(int index = 0; index < this.depth; ++index) {
               String[] pool = this.keyPool;
               int source = index + count;
               pool[index] = pool[source];
               pool[source] = null;
            }
         }

         this.needsRedraw = false;
         String joined = keys.toString();
         // flushNow applies to this one post only and is cleared right after. needsRedraw is
         // cleared before the post is made.
         GS60_Android_Main.game.animator.fetchFriendsByIds(0, 0, joined, this.flushNow);
         this.flushNow = false;
      }
   }

   /**
    * Returns position unchanged for elapsed <= 0 and target once elapsed reaches 300. In between,
    * target is ignored and position is moved by a sine-shaped offset.
    */
   public int offsetForScroll(int elapsed, int position, int target) {
      if(elapsed > 0) {
         if(elapsed < 300) {
            GameEngine game = GS60_Android_Main.game;
            // The table argument runs from 4096 to 8192 as elapsed goes 0..300; elapsed 150 gives
            // 6144. The result is used as 14-bit fixed point by the >> 14 below.
            int sine = game.sinTable(4096 * elapsed / 300 + 4096);
            int height = GS60_Android_Main.game.screenHeight;
            int offset = game.screenHeight - (sine * height >> 14);
            // The offset is scaled by selectedCount, so with selectedCount 0 position does not
            // move until elapsed reaches 300.
            position -= offset * this.selectedCount;
         } else {
            position = target;
         }
      }

      return position;
   }

   /**
    * Counterpart to drawJoinButton: it draws only when autoPlay is set and returns 0 otherwise.
    * With draw false it only measures. The result is the height used.
    */
   public int drawLeaderboardMessage(boolean draw, int x, int y, int width, int state, int tab, int scrollY, int rowIndex, int rowCount, int flags, int style) {
      StringBuffer text = new StringBuffer(1024);
      if(this.autoPlay) {
         GameEngine layout = GS60_Android_Main.game;
         int layoutWidth = layout.screenWidth;
         int layoutHeight = layout.screenHeight;
         int rawPadding;
         if(layoutWidth < layoutHeight) {
            int base = this.unitSize * 16;
            int aspect = layoutHeight > layoutWidth?(layoutHeight << 14) / layoutWidth:(layoutWidth << 14) / layoutHeight;
            int layoutScale = layout.counterJ;
            rawPadding = base / ((aspect <= 22937?layoutScale * 795:layoutScale * 765) / 2);
         } else {
            rawPadding = this.unitSize * 16 / (layout.counterJ * 996 / 2);
         }

         int padding = rawPadding * layout.counterJ / 2;
         int imageWidth = this.fillImage.getWidth();
         this.fillImage.getHeight();
         GS60_Android_Main.game.brush.matchVariant(0, this.getLevelValue(5), 0);
         GameEngine game = GS60_Android_Main.game;
         int gameWidth = game.screenWidth;
         int gameHeight = game.screenHeight;
         int rawFontSize = this.unitSize * 45 / ((gameWidth < gameHeight
               ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?game.counterJ * 795:game.counterJ * 765
               :game.counterJ * 996) / 2);
         int scale = game.counterJ;
         int fontSize = rawFontSize * scale / 2;
         int textWidth = (gameWidth < gameHeight
               ?this.unitSize * 530
               / (((gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?scale * 795:scale * 765) / 2)
               :this.unitSize * 530 / (scale * 996 / 2)) * scale / 2;
         if(tab == 0) {
            if(this.activeTab == 0) {
               int lineSpacing = -fontSize >> 5;
               // Tab 0 shows this notice only while activeTab is 0; with another active tab it
               // draws nothing and returns 0.
               int textHeight = game.drawWrappedText(false, "Team leaderboard results are only available on the weekly tab.", 0, 0,
                     textWidth, gameHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               int boxX = x - padding;
               int boxY = y - padding;
               // The inset is 10/128 of the fill image width plus half a line of text, kept on
               // both top and bottom.
               int inset = imageWidth * 10 / 128 + fontSize / 2;
               int doublePadding = padding * 2;
               int boxWidth = width + doublePadding;
               int boxHeight = textHeight + inset * 2 + doublePadding;
               if(draw) {
                  int fillWidth = this.fillImage.getWidth();
                  int fillHeight = this.fillImage.getHeight();
                  GameEngine fillGame = GS60_Android_Main.game;
                  fillGame.renderer.alpha = 178;
                  fillGame.measureSpriteAlt(this.fillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight, fillWidth / 3, fillHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.renderer.alpha = 255;
                  int strokeWidth = this.strokeImage.getWidth();
                  int strokeHeight = this.strokeImage.getHeight();
                  GS60_Android_Main.game.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  int centerX = x + width / 2;
                  GameEngine textGame = GS60_Android_Main.game;
                  textGame.drawWrappedText(true, "Team leaderboard results are only available on the weekly tab.", centerX,
                        boxY + (inset + padding), textWidth, textGame.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               }

               return boxHeight;
            }
         } else {
            // Logged-out users get a login prompt on every tab except 0. Tab 2 gets the friends
            // wording, any other tab the world wording.
            if(!game.animator.isLoggedIn()) {
               text.setLength(0);
               text.append(tab == 2?"Log in to Facebook to compete with all your FRIENDS!"
                     :"Log in to Facebook to see how you stack up vs. the WORLD!");
               GameEngine measureGame = GS60_Android_Main.game;
               String message = text.toString();
               int maxHeight = GS60_Android_Main.game.screenHeight;
               int lineSpacing = -fontSize >> 5;
               int textHeight = measureGame.drawWrappedText(false, message, 0, 0, textWidth, maxHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               int boxX = x - padding;
               int boxY = y - padding;
               GameEngine buttonGame = GS60_Android_Main.game;
               int buttonScreenWidth = buttonGame.screenWidth;
               int buttonScreenHeight = buttonGame.screenHeight;
               int rawButtonWidth = buttonScreenWidth < buttonScreenHeight
                     ?this.unitSize * 300 / (((buttonScreenHeight > buttonScreenWidth?(buttonScreenHeight << 14) / buttonScreenWidth:(buttonScreenWidth << 14) / buttonScreenHeight) <= 22937?buttonGame.counterJ * 795
                     :buttonGame.counterJ * 765) / 2):this.unitSize * 300 / (buttonGame.counterJ * 996 / 2);
               int buttonScale = buttonGame.counterJ;
               int buttonWidth = rawButtonWidth * buttonScale / 2;
               int buttonHeight = (buttonScreenWidth < buttonScreenHeight
                     ?this.unitSize * 90
                     / (((buttonScreenHeight > buttonScreenWidth?(buttonScreenHeight << 14) / buttonScreenWidth:(buttonScreenWidth << 14) / buttonScreenHeight) <= 22937?buttonScale * 795:buttonScale * 765) / 2)
                     :this.unitSize * 90 / (buttonScale * 996 / 2)) * buttonScale / 2;
               int fillWidth = this.fillImage.getWidth();
               int edge = fillWidth * 5 / 128;
               int gap = fontSize / 3;
               int inset = edge + gap;
               int boxWidth = width + padding * 2;
               // Only one padding is counted here, and the return takes it off again, so this box
               // reports less height than the other message boxes.
               int boxHeight = textHeight + buttonHeight + gap + inset * 2 + padding;
               if(draw) {
                  int fillHeight = this.fillImage.getHeight();
                  GameEngine fillGame = GS60_Android_Main.game;
                  fillGame.renderer.alpha = 178;
                  fillGame.measureSpriteAlt(this.fillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight, fillWidth / 3, fillHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.renderer.alpha = 255;
                  int strokeWidth = this.strokeImage.getWidth();
                  int strokeHeight = this.strokeImage.getHeight();
                  GS60_Android_Main.game.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  int centerX = x + width / 2;
                  int textY = boxY + (inset + padding);
                  GS60_Android_Main.game.drawWrappedText(true, text.toString(), centerX, textY, textWidth, GS60_Android_Main.game.screenHeight, 0, lineSpacing,
                        0, 0, 1, -1, fontSize);
                  // The button sits one gap below the measured text, pulled up by padding.
                  this.drawLoginButton(x + (width - buttonWidth) / 2, textHeight + gap - padding + textY, buttonWidth, buttonHeight,
                        GS60_Android_Main.game.animator.isLoggedIn()?70012:70011);
               }

               return boxHeight - padding;
            }

            // Message boxes for state 0. Other states return 0 from here.
            if(state == 0) {
               text.setLength(0);
               boolean[] scored = this.hasScores;
               int tabIndex = this.activeTab;
               // "Tomorrow" or "next week" follows activeTab (0 is the daily tab). "friends" or
               // "world" follows tab. Whether any score exists picks between the "come back" and
               // "post a score" wording.
               if(scored[tabIndex]) {
                  if(tabIndex == 0) {
                     text.append(tab == 2
                           ?"Come back tomorrow to see how your scores stack up against your friends."
                           :"Come back tomorrow to see how your scores stack up against the world.");
                  } else {
                     text.append(tab == 2
                           ?"Come back next week to see how your scores stack up against your friends."
                           :"Come back next week to see how your scores stack up against the world.");
                  }
               } else if(tabIndex == 0) {
                  text.append("Post a score and it\'ll show up here tomorrow.");
               } else {
                  text.append("Post a score and it\'ll show up here next week.");
               }

               GameEngine measureGame = GS60_Android_Main.game;
               String message = text.toString();
               int maxHeight = GS60_Android_Main.game.screenHeight;
               int lineSpacing = -fontSize >> 5;
               int textHeight = measureGame.drawWrappedText(false, message, 0, 0, textWidth, maxHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               int boxX = x - padding;
               int boxY = y - padding;
               int inset = imageWidth * 10 / 128 + fontSize / 2;
               int doublePadding = padding * 2;
               int boxWidth = width + doublePadding;
               int boxHeight = textHeight + inset * 2 + doublePadding;
               if(draw) {
                  int fillWidth = this.fillImage.getWidth();
                  int fillHeight = this.fillImage.getHeight();
                  GameEngine fillGame = GS60_Android_Main.game;
                  fillGame.renderer.alpha = 178;
                  fillGame.measureSpriteAlt(this.fillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight, fillWidth / 3, fillHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.renderer.alpha = 255;
                  int strokeWidth = this.strokeImage.getWidth();
                  int strokeHeight = this.strokeImage.getHeight();
                  GS60_Android_Main.game.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  int centerX = x + width / 2;
                  GS60_Android_Main.game.drawWrappedText(true, text.toString(), centerX, boxY + (inset + padding), textWidth,
                        GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               }

               return boxHeight;
            }
         }
      }

      return 0;
   }

	// Welcome window, score formatting, timer pill and buffer release.

	public int animStart;
	public BitmapTexture rowImage;
	public int clearCount;
	public BitmapTexture rankImage;
	public BitmapTexture tabImage;
	public int imageScaledHeight;
	public BitmapTexture scoreImage;
	int[] rowScores;
	int[][] rowRanks;
	String[][][] pageNames;
	short[][][] pageFlags;
	int[][] rowTimes;
	int[][] rowIds;
	public boolean waiting;
	public int debugMills;

	/**
	 * Draws the welcome window over a dimmed scene, on a fixed timeline. The window zooms in over
	 * 0–400 ms, the banner drops over 400–750 ms, and the team, world and friends sections fade in
	 * at 1200, 1700 and 2200 ms. It does nothing while startTime is 0.
	 */
	public void drawLeaderboardWelcome() {

		// A startTime of 0 means the welcome window is not shown.
		if (startTime == 0)
			return;

		GameEngine game = GS60_Android_Main.game;

		// Dim the scene behind the welcome window.
		if (16 < game.animStep)
			game.animStep = 16;
		game.renderer.alpha = 192;
		game.setScroll2(0);
		int oldFormFlags = game.setHudFlags(0, false);
		game.fillRect(0, 0, game.screenWidth, game.screenHeight);
		game.setHudFlags(oldFormFlags, true);
		game.renderer.alpha = 255;
		game.resetCursor();
		game.renderer.clipAndDraw(0, 0, game.screenWidth, game.screenHeight, 70120, 24);

		// Layout uses a 1000-unit design width, scaled in 14-bit fixed point. For
		// imageScaledHeight 500, scale1 is 8192 (0.5) and scale2 is 32768 (2.0). imageScaledHeight
		// must be nonzero because it is a divisor.
		int scale1 = (imageScaledHeight << 14) / 1000;
		int scale2 = 16384000 / imageScaledHeight;
		// Calculate the animation factor, then gradually "zoom up" the window.
		int time = (int) SystemClock.uptimeMillis() - startTime;
		if (time < 0) {
			startTime = (int) SystemClock.uptimeMillis();
			time = 0;
		}
		int offset = animStart + animOffset - originX;
		// The addition binds before the shift, so this is (offset + buyChipsVersion) << 14,
		// computed in int before it is widened to long.
		long shiftedOffset = offset + game.buyChipsVersion << 14;
		long scale2Long = scale2;
		int borderEnd = (int) (shiftedOffset * scale2Long >> 14) >> 14;
		int zoomProgress = game.getCardOffset(time, 400);
		if (time <= 6100) {
			if (16 < game.animStep)
				game.animStep = 16;
		}

		// Actually draw the PNG stuff now.
		game.renderer.pushMatrix();
		// The translation is borderEnd * (1 - progress). The window starts offset by borderEnd and
		// reaches zero when zoomProgress hits 1 << 14.
		game.renderer.translate(borderEnd - ((int) ((long) (borderEnd << 14) * zoomProgress >> 14) >> 14) << 14, 0);
		game.renderer.transform(scale1, scale1, originX + imageScaledHeight / 2 << 14, originX2 << 14, 0);
		if (welcomeImage == null || !welcomeImage.isLoaded()) {
			if (welcomeImage == null)
				welcomeImage = new BitmapTexture();
			welcomeImage.load("/m2_leaderboard_welcome_window.png");
		}
		if (portraitImage == null || !portraitImage.isLoaded()) {
			if (portraitImage == null)
				portraitImage = new BitmapTexture();
			portraitImage.load("/m2_leaderboard_welcome_window_portrait.png");
		}
		BitmapTexture image = game.screenWidth < game.screenHeight ? portraitImage : welcomeImage;

		int imageOriginalWidth = image.getWidth();
		int imageOriginalHeight = image.getHeight();
		int calcedImageHeight = imageOriginalHeight * 1000 / imageOriginalWidth;
		int x = originX + imageScaledHeight / 2 - 500;
		int y = originX2;
		Renderer renderer = game.renderer;
		renderer.drawQuadTextured(image, x << 14, y << 14, x + 1000 << 14, y << 14, x << 14,
				y + calcedImageHeight << 14, x + 1000 << 14, y + calcedImageHeight << 14, 0, 0,
				imageOriginalWidth << 14, imageOriginalHeight << 14, 16777215, 0, 0, 0);
		game.renderer.clipAndDraw(x, y, 1000, calcedImageHeight, 70120, 280);

		// Draw the banner dropping down over the window.
		if (welcomeBanner == null || !welcomeBanner.isLoaded()) {
			if (welcomeBanner == null)
				welcomeBanner = new BitmapTexture();
			welcomeBanner.load("/m2_leaderboard_welcome_banner.png");
		}
		int bannerOriginalWidth = welcomeBanner.getWidth();
		int bannerOriginalHeight = welcomeBanner.getHeight();
		int bannerY = y + (game.screenWidth < game.screenHeight ? -192 : -212);
		int bannerX = x + (game.screenWidth < game.screenHeight ? -18 : -16);
		int bannerWidth = game.screenWidth < game.screenHeight ? 1036 : 1033;
		int bannerHeight = bannerWidth * bannerOriginalHeight / bannerOriginalWidth;
		int jumpUpEnd = (int) ((originX2 + bannerY + bannerHeight + game.bottomMargin << 14) * scale2Long >> 14) >> 14;
		int dropProgress = game.getCardOffset(time - 400, 350);
		game.renderer.pushMatrix();
		// This translation is jumpUpEnd * progress - jumpUpEnd. The banner starts jumpUpEnd units
		// above its place and settles at zero, beginning 400 ms in and lasting 350 ms.
		game.renderer.translate(0, ((int) ((long) (jumpUpEnd << 14) * dropProgress >> 14) >> 14) - jumpUpEnd << 14);
		game.renderer.drawQuadTextured(welcomeBanner, bannerX << 14, bannerY << 14, bannerX + bannerWidth << 14,
				bannerY << 14, bannerX << 14, bannerY + bannerHeight << 14, bannerX + bannerWidth << 14,
				bannerY + bannerHeight << 14, 0, 0, bannerOriginalWidth << 14, bannerOriginalHeight << 14, 16777215,
				0, 0, 0);
		game.renderer.popMatrix();

		int textX = (game.screenWidth < game.screenHeight ? 615 : 601) + x;
		int iconX = x + (game.screenWidth < game.screenHeight ? 154 : 152);
		int teamTime = time - 1200;
		// 4177920 is 255 << 14, so full progress (1 << 14) gives alpha 255. Progress 8192 gives
		// 127.
		game.renderer.alpha = (int) (game.getCardOffset(teamTime, 400) * 4177920L >> 14) >> 14;
		if (teamTitle == null || !teamTitle.isLoaded()) {
			if (teamTitle == null)
				teamTitle = new BitmapTexture();
			teamTitle.load("/m2_leaderboard_welcome_team_title.png");
		}
		int titleOriginalWidth = teamTitle.getWidth();
		int titleOriginalHeight = teamTitle.getHeight();
		int titleScaledWidth = game.screenWidth < game.screenHeight ? 356 : 286;
		int titleScaledHeight = titleScaledWidth * titleOriginalHeight / titleOriginalWidth;
		int titleY = y + 60;
		int titleX = textX - titleScaledWidth / 2;
		game.renderer.drawQuadTextured(teamTitle, titleX << 14, titleY << 14, titleX + titleScaledWidth << 14,
				titleY << 14, titleX << 14, titleY + titleScaledHeight << 14, titleX + titleScaledWidth << 14,
				titleY + titleScaledHeight << 14, 0, 0, titleOriginalWidth << 14, titleOriginalHeight << 14,
				16777215, 0, 0, 0);

		game.brush.matchVariant(0, 7607309, 0);
		int textY = (game.screenWidth < game.screenHeight ? 255 : 185) + y;
		int textWidth = game.screenWidth < game.screenHeight ? 600 : 650;
		int fontSize = game.screenWidth < game.screenHeight ? 56 : 44;
		int lineSpacing = 0;
		int textHeight = 0;
		// Tighten the line spacing once if the text comes out too tall.
		for (int attempt = 0; attempt < 2; attempt++) {
			textHeight = game.drawWrappedText(false, "Every win adds to your Team total! No login required!", textX,
					textY, textWidth, game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
			if (textHeight < 227)
				break;
			lineSpacing = -fontSize / 10;
		}

		// The first call only measures. This call draws, shifted up by half the measured height so
		// the block is centered on textY.
		game.drawWrappedText(true, "Every win adds to your Team total! No login required!", textX,
				textY - textHeight / 2, textWidth, game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
		int elapsed;
		// debugMills 0 means no repeat cycle is running. clearCount is zeroed so that elapsed /
		// 7500 (also 0) does not look like a new cycle.
		if (debugMills != 0) {
			elapsed = (int) SystemClock.uptimeMillis() - debugMills;
		} else {
			this.clearCount = 0;
			elapsed = 0;
		}

		// Both effects restart whenever a new 7500 ms cycle begins.
		isTeamMode = time >= 750;
		boolean wasDataLoaded = dataLoaded;
		dataLoaded = time >= 2100;
		// A new 7500 ms cycle is detected by comparing against the clearCount of the previous
		// frame. This test must stay before clearCount is updated below.
		if (!wasDataLoaded && dataLoaded || this.clearCount != elapsed / 7500)
			game.achievements.setAnimationByName(currentStateAnim, "start_play_1_time");
		boolean wasFinished = finished;
		finished = time >= 2600;
		if (!wasFinished && finished || this.clearCount != elapsed / 7500) {
			game.achievements.setAnimationByName(activeSprite, "start_play_1_time");
			debugMills = (int) SystemClock.uptimeMillis();
		}

		int cycle = elapsed / 7500;
		if (this.clearCount != cycle)
			this.anchorX2 = 0;
		this.clearCount = cycle;
		if (isTeamMode) {
			if (this.anchorX2 < 0) {
				if (this.anchorX2 == -1)
					this.anchorX2 = 0;
			} else
				this.anchorX2 += game.frameCount3;
		}
		if (dataLoaded) {
			// A negative hintCount becomes 0 here, since dataLoaded already implies time >= 2100.
			if (hintCount < 0) {
				if (time >= 2100)
					hintCount = 0;
			} else
				hintCount += game.frameCount3;
		}
		if (finished) {
			if (hoverIndex < 0) {
				if (time >= 2600)
					hoverIndex = 0;
			} else
				hoverIndex += game.frameCount3;
		}

		int flagIndex = loadTeamIcon(game.curState);
		// The flag is drawn 185 units wide with its aspect kept. 3031040 passed below is 185 <<
		// 14.
		int flagHeight = 185 * flagImages[flagIndex].getHeight() / flagImages[flagIndex].getWidth();
		int flagY = (game.screenWidth < game.screenHeight ? 135 : 75) + y;
		int flagX = iconX - 92;

		int flagScale = game.scaleByRatio(teamTime, 400, true);
		// Scales about the flag's center, flagX + 92, which is roughly half of 185.
		game.renderer.transform(flagScale, flagScale, flagX + 92 << 14, flagHeight / 2 + flagY << 14, 0);
		if (flagStrokeImage == null || !flagStrokeImage.isLoaded()) {
			if (flagStrokeImage == null)
				flagStrokeImage = new BitmapTexture();
			flagStrokeImage.load("/menu__flag_stroke_color.png");
		}

		game.drawCardSprite(flagImages[flagIndex], flagStrokeImage, flagX << 14, flagY << 14, 3031040,
				flagHeight << 14, 15117585, 65, this.anchorX2, 3500);
		game.renderer.alpha = 255;
		game.renderer.popMatrix();

		int worldTime = time - 1700;
		game.renderer.alpha = (int) (game.getCardOffset(worldTime, 400) * 4177920L >> 14) >> 14;
		if (worldTitle == null || !worldTitle.isLoaded()) {
			if (worldTitle == null)
				worldTitle = new BitmapTexture();
			worldTitle.load("/m2_leaderboard_welcome_world_title.png");
		}
		titleOriginalWidth = worldTitle.getWidth();
		titleOriginalHeight = worldTitle.getHeight();
		titleScaledWidth = game.screenWidth < game.screenHeight ? 356 : 279;
		titleScaledHeight = titleScaledWidth * titleOriginalHeight / titleOriginalWidth;
		titleY = (game.screenWidth < game.screenHeight ? 400 : 264) + y;
		titleX = textX - titleScaledWidth / 2;
		game.renderer.drawQuadTextured(worldTitle, titleX << 14, titleY << 14, titleX + titleScaledWidth << 14,
				titleY << 14, titleX << 14, titleY + titleScaledHeight << 14, titleX + titleScaledWidth << 14,
				titleY + titleScaledHeight << 14, 0, 0, titleOriginalWidth << 14, titleOriginalHeight << 14,
				16777215, 0, 0, 0);

		game.brush.matchVariant(0, 7607309, 0);
		textY = (game.screenWidth < game.screenHeight ? 602 : 392) + y;
		textWidth = game.screenWidth < game.screenHeight ? 660 : 650;
		fontSize = game.screenWidth < game.screenHeight ? 56 : 44;
		textHeight = game.drawWrappedText(false,
				"How do you stack up against the best players in the world? Find out now!", textX, textY, textWidth,
				game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

		game.drawWrappedText(true,
				"How do you stack up against the best players in the world? Find out now!", textX,
				textY - textHeight / 2, textWidth, game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

		int worldIconSize = game.screenWidth < game.screenHeight ? 179 : 141;
		int worldIconY = (game.screenWidth < game.screenHeight ? 541 : 355) + y;
		int worldScale = game.scaleByRatio(worldTime, 400, true);
		game.renderer.transform(worldScale, worldScale, worldIconSize / 2 + iconX << 14,
				titleScaledHeight / 2 + worldIconY << 14, 0);
		drawSelector(iconX, worldIconY, worldIconSize, true);
		game.renderer.popMatrix();
		game.renderer.alpha = 255;

		// From here on, time is measured from the friends section's start at 2200 ms, and
		// friendsScale uses it in that form.
		time -= 2200;
		game.renderer.alpha = (int) (game.getCardOffset(time, 400) * 4177920L >> 14) >> 14;
		if (friendsTitle == null || !friendsTitle.isLoaded()) {
			if (friendsTitle == null)
				friendsTitle = new BitmapTexture();
			friendsTitle.load("/m2_leaderboard_welcome_friends_title.png");
		}
		titleOriginalWidth = friendsTitle.getWidth();
		titleOriginalHeight = friendsTitle.getHeight();
		titleScaledWidth = game.screenWidth < game.screenHeight ? 356 : 279;
		titleScaledHeight = titleScaledWidth * titleOriginalHeight / titleOriginalWidth;
		titleY = (game.screenWidth < game.screenHeight ? 745 : 473) + y;
		titleX = textX - titleScaledWidth / 2;
		game.renderer.drawQuadTextured(friendsTitle, titleX << 14, titleY << 14, titleX + titleScaledWidth << 14,
				titleY << 14, titleX << 14, titleY + titleScaledHeight << 14, titleX + titleScaledWidth << 14,
				titleY + titleScaledHeight << 14, 0, 0, titleOriginalWidth << 14, titleOriginalHeight << 14,
				16777215, 0, 0, 0);

		textY = y + (game.screenWidth < game.screenHeight ? 915 : 600);
		textWidth = game.screenWidth < game.screenHeight ? 660 : 620;
		fontSize = game.screenWidth < game.screenHeight ? 56 : 44;
		textHeight = game.drawWrappedText(false, "Compete with your friends to get the top score!", textX, textY,
				textWidth, game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

		game.drawWrappedText(true, "Compete with your friends to get the top score!", textX, textY - textHeight / 2,
				textWidth, game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

		if (friendsIcon == null || !friendsIcon.isLoaded()) {
			if (friendsIcon == null)
				friendsIcon = new BitmapTexture();
			friendsIcon.load("/m2_leaderboard_welcome_friends_icon.png");
		}

		friendsIcon.getWidth();
		friendsIcon.getHeight();
		int srDrawWidth = game.screenWidth < game.screenHeight ? 172 : 141;
		int destHeight = friendsIcon.getHeight() * srDrawWidth / friendsIcon.getWidth();
		int friendsIconY = y + (game.screenWidth < game.screenHeight ? 853 : 569);

		int friendsScale = game.scaleByRatio(time, 400, true);
		game.renderer.transform(friendsScale, friendsScale, srDrawWidth / 2 + iconX << 14,
				destHeight / 2 + friendsIconY << 14, 0);
		drawTitle(iconX, friendsIconY, srDrawWidth, true);

		game.renderer.popMatrix();
		game.renderer.alpha = 255;
		game.renderer.popMatrix();

		int height = originX2 + panelHeight + buttonGap - game.actionButton.getHeight() * 8 / 60;

		// Button sizes are given in design units and scaled like the window. In portrait with
		// imageScaledHeight 500, the button is 218 by 73.
		int imageHeight = (game.screenWidth < game.screenHeight ? 146 : 105) * imageScaledHeight / 1000;
		int imageWidth = (game.screenWidth < game.screenHeight ? 437 : 298) * imageScaledHeight / 1000;

		// Centers the button horizontally under the window.
		int imaged = originX + (imageScaledHeight - imageWidth) / 2;
		game.brush.matchVariant(0, 5251842, 0);
		game.drawLabelText("Let's Go!", 70120, 50, imaged, height,
				imageWidth, imageHeight,
				imageWidth - imageHeight * 40 / 100,
				imageHeight * 6 / 10, 0, true, true);
		// This closes the first pushMatrix. Every pushMatrix and transform in this method is
		// matched by one popMatrix.
		game.renderer.popMatrix();
	}

	/**
	 * Values below 10,000,000,000 are formatted as they are. Larger values are shown in billions
	 * with three truncated, zero-padded decimals: 12,345,678,901 gives "12.345B", 12,005,000,000
	 * gives "12.005B", and 12,000,000,000 gives "12B".
	 */
	public void appendScore(StringBuffer sb, int column, long value) {

		GameEngine game = GS60_Android_Main.game;

		if (value < (10000L * 1000000L))
			game.appendFormattedNumber(sb, column, value, 0);
		else {
			long pos = value / 1000000000L;
			GS60_Android_Main.game.appendFormattedNumber(sb, column, (int) pos, 0);

			// Find remainder
			pos = value % 1000000000L;
			// Make 3 places
			pos = pos / 1000000L;

			if (pos != 0) {
				sb.append(".");

				if (pos < 100)
					sb.append("0");
				if (pos < 10)
					sb.append("0");

				sb.append((int) pos);
			}
			sb.append("B");
		}
	}

	/**
	 * Draws "<time> left" or "<time> ago" on the timer pill, with x given as the pill's center.
	 * Colors follow mode and disabled first, then activeTab.
	 */
	public void drawTimer(int time, int x, int y, int width, int height, boolean remaining) {
		StringBuffer sb = new StringBuffer(1 << 10);

		GameEngine game = GS60_Android_Main.game;

		if (timerPill == null || !timerPill.isLoaded()) {
			if (timerPill == null)
				timerPill = new BitmapTexture();
			timerPill.load("/m2_leaderboard_timer_pill.png");
		}

		sb.setLength(0);

		if (remaining) {
			appendTime(time, sb, -1, false);
			sb.append(" left");
		} else {
			appendTime(time, sb, -1, false);
			sb.append(" ago");
		}

		// Converts the center x into the pill's left edge.
		x = x - width / 2;
		int imWidth = timerPill.getWidth();
		int imHeight = timerPill.getHeight();

		game.measureSpriteAlt(timerPill, x, y, width, height, imWidth, imHeight, imWidth / 3, imHeight / 2,
				0, 0, 9, getLevelValue(mode == 0 && !disabled ? 32 : (activeTab == 0 ? 6 : 3)));

		game.brush.matchVariant(0, getLevelValue(mode == 0 && !disabled ? 0 : (activeTab == 0 ? 7 : 10)), 0);

		game.drawScaledText(sb.toString(), x, y + (height - height) / 2, width,
				height, 1, 0);
	}

	/**
	 * Each group of buffers is released once. The flags are cleared so a repeated call does
	 * nothing, and fields are nulled so released instances are not reused. Instances are released
	 * before their groups are unloaded.
	 */
	public void releaseBuffers() {
		if (hasPlayBuffers) {
			GS60_Android_Main.game.achievements.clearSprite(currentStateAnim);
			GS60_Android_Main.game.achievements.clearSprite(activeSprite);
			currentStateAnim = null;
			activeSprite = null;

			hasPlayBuffers = false;

			GS60_Android_Main.game.achievements.unloadGroup(12);
			GS60_Android_Main.game.achievements.unloadGroup(13);
		}
		if (hasFlagBuffers != false) {
			hasFlagBuffers = false;
			GS60_Android_Main.game.achievements.clearSprite(adjustedRankIcon);
			GS60_Android_Main.game.achievements.clearSprite(favoriteGamesIcon);
			GS60_Android_Main.game.achievements.clearSprite(flagBufferA);
			GS60_Android_Main.game.achievements.clearSprite(allTimeBestIcon);
			GS60_Android_Main.game.achievements.clearSprite(allTimeBestAnim);

			adjustedRankIcon = null;
			favoriteGamesIcon = null;
			flagBufferA = null;
			allTimeBestIcon = null;
			allTimeBestAnim = null;

			GS60_Android_Main.game.achievements.unloadGroup(14);
		}
	}

    /**
     * Leaderboard screen. It holds its textures, the per-list score tables kept in order by
     * updateSortedTimes and reorderPile, and the state, tab and mode values set by applyLayout.
     */

    public BitmapTexture decorA;
    public BitmapTexture decorB;
    public BitmapTexture decorC;
    public BitmapTexture decorD;
    public BitmapTexture ornamentImage;
    public BitmapTexture countryTitle;
    public BitmapTexture rowFillImage;
    public BitmapTexture scoreDetailIcon;
    public int selectionIndex;
    public BitmapTexture friendsImage2;
    public BitmapTexture dividerImage2;
    public BitmapTexture heroImage;
    public boolean refreshing;
    /**
     * Per list, the number of entries whose total has become positive.
     */
    int[][] statusTable;
    public Animation board;
    /**
     * recycleImages reads 128 slots of this array.
     */
    public boolean hasPending;
    public int comboCount;
    /**
     * Holds the state that was current before the last setState.
     */

    // Formats a duration in seconds as "Xd Yh", "Xh Ym", "Xm Ys", or clock style "h:mm:ss" when z is set.
    public void appendTime(int i, StringBuffer stringBuffer, int i2, boolean z) {
        int i5;
        // Negative durations are shown as zero.
        if (i < 0) {
            i5 = 0;
        } else {
            i5 = i;
        }
        int i4 = i5 / 3600;
        // The day format applies only from 24 hours up and never in clock mode, so clock mode can
        // show hours past 23. For example, 90061 seconds gives "25:01:01" with z set and "1d 1h"
        // without.
        if (i4 >= 24 && !z) {
            int i6 = i4 / 24;
            int i7 = i4 % 24;
            stringBuffer.append(i6);
            stringBuffer.append("d ");
            stringBuffer.append(i7);
            stringBuffer.append("h");
        } else {
            // Hours are printed unpadded, and not at all when they are zero.
            if (i4 > 0) {
                if (z) {
                    stringBuffer.append(i4);
                    stringBuffer.append(":");
                } else {
                    stringBuffer.append(i4);
                    stringBuffer.append("h ");
                    stringBuffer.append((i5 % 3600) / 60);
                    stringBuffer.append("m");
                }
            }
            // Without z, a nonzero hour count has already printed "Xh Ym", so seconds are dropped.
            // For example, 3725 gives "1h 2m", and with z it gives "1:02:05".
            if (z || i4 == 0) {
                int i8 = (i5 % 3600) / 60;
                // In clock mode minutes and seconds are padded to two digits. Under an hour, 65
                // seconds gives "01:05" with z and "1m 5s" without.
                if (z) {
                    if (i8 < 10) {
                        stringBuffer.append(0);
                    }
                    stringBuffer.append(i8);
                    stringBuffer.append(":");
                } else {
                    stringBuffer.append(i8);
                    stringBuffer.append("m ");
                }
                int i9 = i5 % 60;
                if (z) {
                    if (i9 < 10) {
                        stringBuffer.append(0);
                    }
                    stringBuffer.append(i9);
                    return;
                }
                stringBuffer.append(i9);
                stringBuffer.append("s");
            }
        }
    }

    /**
     * Empties both sets of 17 piles, including each pile's 15 code strings and the first three
     * detail rows per set. comboIndexes goes back to -1, the value reorderPile leaves when the
     * user has no entry.
     */
    public void clearPiles() {
        int i = 0;
        while (i < 2) {
            for (int i2 = 0; i2 < 17; i2++) {
                int i3 = 0;
                while (i3 < 15) {
                    this.codeStrings[i][i2][i3] = null;
                    i3++;
                }
                this.rankLevels[i][i2] = 0;
                this.memberVersions[i][i2] = 0;
                this.memberSeen[i][i2] = 0;
                // altNameCounts is read here before it is zeroed below. Wherever it is nonzero,
                // altNames for that pile must be non-null.
                for (int i4 = 0; i4 < this.altNameCounts[i][i2]; i4++) {
                    this.altNames[i][i2][i4] = null;
                }
                this.altNames[i][i2] = null;
                this.altFlags[i][i2] = null;
                this.altScores[i][i2] = null;
                this.altNameCounts[i][i2] = 0;
                this.cardValues[i][i2] = 0;
                this.comboIndexes[i][i2] = -1;
            }
            for (int i5 = 0; i5 < 3; i5++) {
                this.altDetails[i][i5] = null;
            }
            i++;
        }
    }

    /**
     * Releases every loaded texture and skips null fields. The fields keep their references
     * afterwards.
     */
    public void recycleImages() {
        // Detaches the board animation from achievements only when it is present, then refreshes
        // achievements.
        if (GS60_Android_Main.game.achievements.isActive(this.board)) {
            GS60_Android_Main.game.achievements.clearSprite(this.board);
            GS60_Android_Main.game.achievements.unloadGroup(9);
        }
        releaseBuffers();
        BitmapTexture bitmapTexture = this.backImage;
        if (bitmapTexture != null) {
            bitmapTexture.release();
        }
        BitmapTexture bitmapTexture2 = this.cachedImage;
        if (bitmapTexture2 != null) {
            bitmapTexture2.release();
        }
        BitmapTexture bitmapTexture3 = this.portraitUserImage;
        if (bitmapTexture3 != null) {
            bitmapTexture3.release();
        }
        BitmapTexture bitmapTexture4 = this.landscapeGuestImage;
        if (bitmapTexture4 != null) {
            bitmapTexture4.release();
        }
        BitmapTexture bitmapTexture5 = this.landscapeUserImage;
        if (bitmapTexture5 != null) {
            bitmapTexture5.release();
        }
        BitmapTexture bitmapTexture6 = this.backgroundImage;
        if (bitmapTexture6 != null) {
            bitmapTexture6.release();
        }
        BitmapTexture bitmapTexture7 = this.infoIconImage;
        if (bitmapTexture7 != null) {
            bitmapTexture7.release();
        }
        BitmapTexture bitmapTexture8 = this.actionButtonImage;
        if (bitmapTexture8 != null) {
            bitmapTexture8.release();
        }
        BitmapTexture bitmapTexture9 = this.actionButton;
        if (bitmapTexture9 != null) {
            bitmapTexture9.release();
        }
        BitmapTexture bitmapTexture10 = this.facebookButton;
        if (bitmapTexture10 != null) {
            bitmapTexture10.release();
        }
        BitmapTexture bitmapTexture11 = this.bulletImage;
        if (bitmapTexture11 != null) {
            bitmapTexture11.release();
        }
        BitmapTexture bitmapTexture12 = this.digitsImage;
        if (bitmapTexture12 != null) {
            bitmapTexture12.release();
        }
        BitmapTexture bitmapTexture13 = this.percentRangeImage;
        if (bitmapTexture13 != null) {
            bitmapTexture13.release();
        }
        BitmapTexture bitmapTexture14 = this.congratsRangeImage;
        if (bitmapTexture14 != null) {
            bitmapTexture14.release();
        }
        BitmapTexture bitmapTexture15 = this.congratsTagImage;
        if (bitmapTexture15 != null) {
            bitmapTexture15.release();
        }
        BitmapTexture bitmapTexture16 = this.percentTagImage;
        if (bitmapTexture16 != null) {
            bitmapTexture16.release();
        }
        BitmapTexture bitmapTexture17 = this.backgroundImage3;
        if (bitmapTexture17 != null) {
            bitmapTexture17.release();
        }
        BitmapTexture bitmapTexture18 = this.highlightBarImage;
        if (bitmapTexture18 != null) {
            bitmapTexture18.release();
        }
        BitmapTexture bitmapTexture19 = this.iconImage;
        if (bitmapTexture19 != null) {
            bitmapTexture19.release();
        }
        BitmapTexture bitmapTexture20 = this.wallpaperImage;
        if (bitmapTexture20 != null) {
            bitmapTexture20.release();
        }
        BitmapTexture bitmapTexture21 = this.topIconLeft;
        if (bitmapTexture21 != null) {
            bitmapTexture21.release();
        }
        BitmapTexture bitmapTexture22 = this.topIconRight;
        if (bitmapTexture22 != null) {
            bitmapTexture22.release();
        }
        BitmapTexture bitmapTexture23 = this.scoreIconLeft;
        if (bitmapTexture23 != null) {
            bitmapTexture23.release();
        }
        BitmapTexture bitmapTexture24 = this.cachedMarker;
        if (bitmapTexture24 != null) {
            bitmapTexture24.release();
        }
        BitmapTexture bitmapTexture25 = this.decorA;
        if (bitmapTexture25 != null) {
            bitmapTexture25.release();
        }
        BitmapTexture bitmapTexture26 = this.decorB;
        if (bitmapTexture26 != null) {
            bitmapTexture26.release();
        }
        BitmapTexture bitmapTexture27 = this.decorC;
        if (bitmapTexture27 != null) {
            bitmapTexture27.release();
        }
        BitmapTexture bitmapTexture28 = this.decorD;
        if (bitmapTexture28 != null) {
            bitmapTexture28.release();
        }
        BitmapTexture bitmapTexture29 = this.decorImage;
        if (bitmapTexture29 != null) {
            bitmapTexture29.release();
        }
        BitmapTexture bitmapTexture30 = this.ornamentImage;
        if (bitmapTexture30 != null) {
            bitmapTexture30.release();
        }
        BitmapTexture bitmapTexture31 = this.infoIconImage;
        if (bitmapTexture31 != null) {
            bitmapTexture31.release();
        }
        BitmapTexture bitmapTexture32 = this.barImage;
        if (bitmapTexture32 != null) {
            bitmapTexture32.release();
        }
        BitmapTexture bitmapTexture33 = this.frameOutlineStroke;
        if (bitmapTexture33 != null) {
            bitmapTexture33.release();
        }
        BitmapTexture bitmapTexture34 = this.frameFillImage;
        if (bitmapTexture34 != null) {
            bitmapTexture34.release();
        }
        BitmapTexture bitmapTexture35 = this.dividerImage;
        if (bitmapTexture35 != null) {
            bitmapTexture35.release();
        }
        BitmapTexture bitmapTexture36 = this.tabFillImage;
        if (bitmapTexture36 != null) {
            bitmapTexture36.release();
        }
        BitmapTexture bitmapTexture37 = this.tabStrokeImage;
        if (bitmapTexture37 != null) {
            bitmapTexture37.release();
        }
        BitmapTexture bitmapTexture38 = this.timerPill;
        if (bitmapTexture38 != null) {
            bitmapTexture38.release();
        }
        BitmapTexture bitmapTexture39 = this.fillImage;
        if (bitmapTexture39 != null) {
            bitmapTexture39.release();
        }
        BitmapTexture bitmapTexture40 = this.strokeImage;
        if (bitmapTexture40 != null) {
            bitmapTexture40.release();
        }
        BitmapTexture bitmapTexture41 = this.pillFillImage;
        if (bitmapTexture41 != null) {
            bitmapTexture41.release();
        }
        BitmapTexture bitmapTexture42 = this.pillStrokeImage;
        if (bitmapTexture42 != null) {
            bitmapTexture42.release();
        }
        BitmapTexture bitmapTexture43 = this.rowStroke;
        if (bitmapTexture43 != null) {
            bitmapTexture43.release();
        }
        BitmapTexture bitmapTexture44 = this.rowFillImage;
        if (bitmapTexture44 != null) {
            bitmapTexture44.release();
        }
        BitmapTexture bitmapTexture45 = this.barImage;
        if (bitmapTexture45 != null) {
            bitmapTexture45.release();
        }
        BitmapTexture bitmapTexture46 = this.frameOutlineStroke;
        if (bitmapTexture46 != null) {
            bitmapTexture46.release();
        }
        BitmapTexture bitmapTexture47 = this.frameFillImage;
        if (bitmapTexture47 != null) {
            bitmapTexture47.release();
        }
        BitmapTexture bitmapTexture48 = this.innerFrameFill;
        if (bitmapTexture48 != null) {
            bitmapTexture48.release();
        }
        BitmapTexture bitmapTexture49 = this.innerFrameStroke;
        if (bitmapTexture49 != null) {
            bitmapTexture49.release();
        }
        BitmapTexture bitmapTexture50 = this.detailOpen;
        if (bitmapTexture50 != null) {
            bitmapTexture50.release();
        }
        BitmapTexture bitmapTexture51 = this.detailClose;
        if (bitmapTexture51 != null) {
            bitmapTexture51.release();
        }
        BitmapTexture bitmapTexture52 = this.scoreDetailFill;
        if (bitmapTexture52 != null) {
            bitmapTexture52.release();
        }
        BitmapTexture bitmapTexture53 = this.scoreDetailStroke;
        if (bitmapTexture53 != null) {
            bitmapTexture53.release();
        }
        BitmapTexture bitmapTexture54 = this.scoreDetailIcon;
        if (bitmapTexture54 != null) {
            bitmapTexture54.release();
        }
        BitmapTexture bitmapTexture55 = this.rankTexture;
        if (bitmapTexture55 != null) {
            bitmapTexture55.release();
        }
        BitmapTexture bitmapTexture56 = this.tintableButtonFill;
        if (bitmapTexture56 != null) {
            bitmapTexture56.release();
        }
        BitmapTexture bitmapTexture57 = this.backgroundImage2;
        if (bitmapTexture57 != null) {
            bitmapTexture57.release();
        }
        BitmapTexture bitmapTexture58 = this.emblemImage;
        if (bitmapTexture58 != null) {
            bitmapTexture58.release();
        }
        BitmapTexture bitmapTexture59 = this.cachedBadge;
        if (bitmapTexture59 != null) {
            bitmapTexture59.release();
        }
        BitmapTexture bitmapTexture60 = this.shadowImage;
        if (bitmapTexture60 != null) {
            bitmapTexture60.release();
        }
        BitmapTexture bitmapTexture61 = this.friendsImage2;
        if (bitmapTexture61 != null) {
            bitmapTexture61.release();
        }
        BitmapTexture bitmapTexture62 = this.friendsImage;
        if (bitmapTexture62 != null) {
            bitmapTexture62.release();
        }
        BitmapTexture bitmapTexture63 = this.flagStrokeImage;
        if (bitmapTexture63 != null) {
            bitmapTexture63.release();
        }
        BitmapTexture bitmapTexture64 = this.stickerCellStroke;
        if (bitmapTexture64 != null) {
            bitmapTexture64.release();
        }
        BitmapTexture bitmapTexture65 = this.dividerImage2;
        if (bitmapTexture65 != null) {
            bitmapTexture65.release();
        }
        BitmapTexture bitmapTexture66 = this.welcomeImage;
        if (bitmapTexture66 != null) {
            bitmapTexture66.release();
        }
        BitmapTexture bitmapTexture67 = this.portraitImage;
        if (bitmapTexture67 != null) {
            bitmapTexture67.release();
        }
        BitmapTexture bitmapTexture68 = this.worldTitle;
        if (bitmapTexture68 != null) {
            bitmapTexture68.release();
        }
        BitmapTexture bitmapTexture69 = this.countryTitle;
        if (bitmapTexture69 != null) {
            bitmapTexture69.release();
        }
        BitmapTexture bitmapTexture70 = this.teamTitle;
        if (bitmapTexture70 != null) {
            bitmapTexture70.release();
        }
        BitmapTexture bitmapTexture71 = this.friendsTitle;
        if (bitmapTexture71 != null) {
            bitmapTexture71.release();
        }
        BitmapTexture bitmapTexture72 = this.welcomeBanner;
        if (bitmapTexture72 != null) {
            bitmapTexture72.release();
        }
        BitmapTexture bitmapTexture73 = this.closeButtonImage;
        if (bitmapTexture73 != null) {
            bitmapTexture73.release();
        }
        BitmapTexture bitmapTexture74 = this.heroImage;
        if (bitmapTexture74 != null) {
            bitmapTexture74.release();
        }
        // Needs flagImages to be non-null with at least 128 entries. Null slots are skipped.
        for (int i = 0; i < 128; i++) {
            BitmapTexture[] bitmapTextureArr = this.flagImages;
            if (bitmapTextureArr[i] != null) {
                bitmapTextureArr[i].release();
            }
        }
        BitmapTexture bitmapTexture75 = this.placeRibbon1;
        if (bitmapTexture75 != null) {
            bitmapTexture75.release();
        }
        BitmapTexture bitmapTexture76 = this.placeRibbon2;
        if (bitmapTexture76 != null) {
            bitmapTexture76.release();
        }
        BitmapTexture bitmapTexture77 = this.placeRibbon3;
        if (bitmapTexture77 != null) {
            bitmapTexture77.release();
        }
        BitmapTexture bitmapTexture78 = this.placeRibbonN;
        if (bitmapTexture78 != null) {
            bitmapTexture78.release();
        }
        BitmapTexture bitmapTexture79 = this.pointSeriesImage0;
        if (bitmapTexture79 != null) {
            bitmapTexture79.release();
        }
        BitmapTexture bitmapTexture80 = this.pointSeriesImage1;
        if (bitmapTexture80 != null) {
            bitmapTexture80.release();
        }
        BitmapTexture bitmapTexture81 = this.lineSeriesImage0;
        if (bitmapTexture81 != null) {
            bitmapTexture81.release();
        }
        BitmapTexture bitmapTexture82 = this.lineSeriesImage1;
        if (bitmapTexture82 != null) {
            bitmapTexture82.release();
        }
        BitmapTexture bitmapTexture83 = this.fillbarFillImage;
        if (bitmapTexture83 != null) {
            bitmapTexture83.release();
        }
        BitmapTexture bitmapTexture84 = this.fillbarStrokeImage;
        if (bitmapTexture84 != null) {
            bitmapTexture84.release();
        }
    }

    /**
     * Fills three rows of colorTable. Rows 0 and 2 write entries 0 to 43 and row 1 writes entries
     * 0 to 38, so each row must be at least that long. Entries not written keep whatever they
     * held.
     */
    public void initColorTable() {
        int[] iArr = this.colorTable[0];
        iArr[0] = 16777215;
        iArr[1] = 7293470;
        iArr[2] = 5912077;
        iArr[3] = 16505708;
        iArr[4] = 11561486;
        iArr[5] = 10836224;
        iArr[6] = 16708282;
        iArr[7] = 12614454;
        iArr[8] = 14716959;
        iArr[9] = 15840608;
        iArr[10] = 10248744;
        iArr[11] = 15854520;
        iArr[12] = 15710770;
        iArr[13] = 16037915;
        iArr[14] = 6437128;
        iArr[15] = 16505708;
        iArr[16] = 9785345;
        iArr[17] = 14262801;
        iArr[18] = 15449411;
        iArr[19] = 9777665;
        iArr[20] = 15122269;
        iArr[21] = 9649152;
        iArr[22] = 7676694;
        iArr[23] = 12614454;
        iArr[24] = 12614454;
        iArr[25] = 16691524;
        iArr[26] = 13795857;
        iArr[27] = 16747326;
        iArr[28] = 12415001;
        iArr[29] = 13953510;
        iArr[30] = 9353118;
        iArr[31] = 4875359;
        iArr[32] = 10270129;
        iArr[33] = 16577767;
        iArr[34] = 15382580;
        iArr[35] = 9785345;
        iArr[36] = 16505708;
        iArr[37] = 12614454;
        iArr[38] = 4530437;
        iArr[39] = 12281641;
        iArr[40] = 4593933;
        iArr[41] = 5911080;
        iArr[42] = 11698432;
        iArr[43] = 0;
        int[] iArr2 = this.colorTable[1];
        iArr2[0] = 16777215;
        iArr2[1] = 6370593;
        iArr2[2] = 4268050;
        iArr2[3] = 16626064;
        iArr2[4] = 11481359;
        iArr2[5] = 10957610;
        iArr2[6] = 16765371;
        iArr2[7] = 13714462;
        iArr2[8] = 14837054;
        iArr2[9] = 15638149;
        iArr2[10] = 11882805;
        iArr2[11] = 16770246;
        iArr2[12] = 16752517;
        iArr2[13] = 16758937;
        iArr2[14] = 6437128;
        iArr2[15] = 0;
        iArr2[16] = 15418391;
        iArr2[17] = 16747346;
        iArr2[18] = 0;
        iArr2[19] = 0;
        iArr2[20] = 16759688;
        iArr2[21] = 9441551;
        iArr2[22] = 4797747;
        iArr2[23] = 15365976;
        iArr2[24] = 10953728;
        iArr2[25] = 0;
        iArr2[26] = 0;
        iArr2[27] = 0;
        iArr2[28] = 0;
        iArr2[29] = 13953510;
        iArr2[30] = 9353118;
        iArr2[31] = 4875359;
        iArr2[32] = 10270129;
        iArr2[33] = 16577767;
        iArr2[34] = 16339212;
        iArr2[35] = 8785670;
        iArr2[36] = 16758937;
        iArr2[37] = 16673615;
        iArr2[38] = 4530437;
        int[] iArr3 = this.colorTable[2];
        iArr3[0] = 16777215;
        iArr3[1] = 5837583;
        iArr3[2] = 3538944;
        iArr3[3] = 16358549;
        iArr3[4] = 12796218;
        iArr3[5] = 7677988;
        iArr3[6] = 16765639;
        iArr3[7] = 11287349;
        iArr3[8] = 14635594;
        iArr3[9] = 15566207;
        iArr3[10] = 9775909;
        iArr3[11] = 16773099;
        iArr3[12] = 14773093;
        iArr3[13] = 16226451;
        iArr3[14] = 6433288;
        iArr3[15] = 0;
        iArr3[16] = 11541267;
        iArr3[17] = 12796218;
        iArr3[18] = 0;
        iArr3[19] = 0;
        iArr3[20] = 15823724;
        iArr3[21] = 9177094;
        iArr3[22] = 7676694;
        iArr3[23] = 12936030;
        iArr3[24] = 9775909;
        iArr3[25] = 0;
        iArr3[26] = 0;
        iArr3[27] = 0;
        iArr3[28] = 0;
        iArr3[29] = 13953510;
        iArr3[30] = 9353118;
        iArr3[31] = 4875359;
        iArr3[32] = 10270129;
        iArr3[33] = 16577767;
        iArr3[34] = 15472650;
        iArr3[35] = 7995392;
        iArr3[36] = 16695988;
        iArr3[37] = 12796218;
        iArr3[38] = 0;
        iArr3[39] = 0;
        iArr3[40] = 0;
        iArr3[41] = 0;
        iArr3[42] = 0;
        iArr3[43] = 2625794;
    }

    /**
     * Keeps the previous state in compareIndex before switching.
     */
    public void setState(int i, boolean z) {
        this.compareIndex = this.currentState;
        this.currentState = i;
        if (!z) {
            // Uptime in milliseconds truncated to int. It wraps negative after about 24.8 days of
            // uptime.
            this.stateStartTime = (int) SystemClock.uptimeMillis();
        } else {
            // With z set, the start time is 0 instead of the current time.
            this.stateStartTime = 0;
        }
    }

    // Adds i to the current entry's total in list i2 and bubbles it up to keep the list sorted descending.
    public void updateSortedTimes(int i, int i2) {
        int i3 = 0;
        // Finds the slot whose tile id equals the game's current state. If none matches, the
        // search stops at itemCount and that slot is the one updated, so the arrays need room for
        // at least itemCount + 1 entries.
        while (i3 < this.itemCount && this.tileIds[i2][i3] != GS60_Android_Main.game.curState) {
            i3++;
        }
        long[] jArr = this.dailyScores[i2];
        // blockSizes is raised only when an entry's total goes from zero to positive, and it is
        // never lowered here.
        if (jArr[i3] == 0 && i > 0) {
            this.blockSizes[i2] = this.blockSizes[i2] + 1;
        }
        jArr[i3] = jArr[i3] + i;
        // The test is strictly greater, so an entry that only ties the one above stays below it.
        // Entries only move up, so a negative i never moves one down. Example: totals 50, 30, 30
        // with the current entry at index 2 and i = 25 give 55, which passes both others and ends
        // at index 0.
        while (i3 > 0 && this.dailyScores[i2][i3] > this.dailyScores[i2][i3 - 1]) {
            long[] jArr2 = this.dailyScores[i2];
            long j = jArr2[i3];
            long[] jArr3 = this.dailyScores[i2];
            int i4 = i3 - 1;
            long j2 = jArr3[i4];
            // Scores and tile ids are swapped together so each total stays paired with its tile
            // id.
            jArr2[i4] = j;
            int[] iArr = this.tileIds[i2];
            int i5 = iArr[i4];
            jArr3[i3] = j2;
            iArr[i4] = iArr[i3];
            iArr[i3] = i5;
            i3--;
        }
    }

    // Moves the user's entry ahead of entries with an equal score, then records its rank and position.
    public void reorderPile(int i, int i2) {
        // Reset first so that a pile without the user's name is left with rank 0 and index -1.
        this.cardValues[i2][i] = 0;
        this.comboIndexes[i2][i] = -1;
        for (int i3 = 0; i3 < this.altNameCounts[i2][i]; i3++) {
            // Only the first name equal to userName is moved, and the method returns once it is
            // handled. compareTo needs userName and every name below altNameCounts to be non-null.
            if (GS60_Android_Main.game.userName.compareTo(this.altNames[i2][i][i3]) == 0) {
                this.comboIndexes[i2][i] = i3;
                // Moves the user's entry toward the front only while the entry above has an equal
                // score, so among ties the user comes first. Scores are not swapped because both
                // sides of each swap hold the same value. Example: scores 100, 80, 80, 80 with the
                // user at index 3 leave the user at index 1.
                for (int i4 = this.comboIndexes[i2][i]; i4 > 0 && this.altScores[i2][i][i4 - 1] == this.altScores[i2][i][i4]; i4--) {
                    String str = this.altNames[i2][i][i4];
                    if (str == null) {
                        // A null name is carried forward as an empty string rather than as null.
                        str = new String("");
                    } else {
                        str = new String(str);
                    }
                    String[] strArr = this.altNames[i2][i];
                    strArr[i4] = null;
                    String str2 = strArr[i4 - 1];
                    if (str2 == null) {
                        str2 = new String("");
                    } else {
                        str2 = new String(str2);
                    }
                    strArr[i4] = str2;
                    this.altNames[i2][i][i4 - 1] = null;
                    this.altNames[i2][i][i4 - 1] = new String(str);
                    // Ranks are swapped along with the names, so each rank stays with its player
                    // and the user keeps its own rank after moving.
                    short[] sArr = this.altRanks[i2][i];
                    short s = sArr[i4];
                    int i5 = i4 - 1;
                    sArr[i4] = sArr[i5];
                    sArr[i5] = s;
                    // Only pile 0 carries the three detail rows in altDetails, so they are swapped
                    // only there to stay aligned with the names.
                    if (i == 0) {
                        int[][] iArr = this.altDetails[i2];
                        int[] iArr2 = iArr[0];
                        int i6 = iArr2[i4];
                        iArr2[i4] = iArr2[i5];
                        iArr2[i5] = i6;
                        int[] iArr3 = iArr[1];
                        int i7 = iArr3[i4];
                        iArr3[i4] = iArr3[i5];
                        iArr3[i5] = i7;
                        int[] iArr4 = iArr[2];
                        int i8 = iArr4[i4];
                        iArr4[i4] = iArr4[i5];
                        iArr4[i5] = i8;
                    }
                }
                // Scans again for the user's name. After the moves it is found at its new index,
                // which becomes comboIndexes, and the rank stored there becomes cardValues.
                for (int i9 = 0; i9 < this.altNameCounts[i2][i]; i9++) {
                    if (GS60_Android_Main.game.userName.compareTo(this.altNames[i2][i][i9]) == 0) {
                        this.cardValues[i2][i] = this.altRanks[i2][i][i9];
                        this.comboIndexes[i2][i] = i9;
                        return;
                    }
                }
                return;
            }
        }
    }

    public void applyLayout() {
        // Compared before mode is overwritten. Evaluated after the assignment it would always be
        // false, and the animation switch would never run.
        boolean z = GS60_Android_Main.game.cardRenderer.mode != this.scrollOffset;
        GS60_Android_Main.game.cardRenderer.mode = this.scrollOffset;
        // scrollOffset is also the state number. Passing false stamps the state start with the
        // current uptime.
        setState(this.scrollOffset, false);
        // Copies the pending tab, slot and highlight values into the ones in use.
        this.activeTab = this.comboCount;
        this.slotIndex = this.fadeAlpha;
        this.highlightLimit = this.pointerX;
        this.needsRedraw2 = true;
        this.selectedCount = 1;
        this.frameStartTime = (int) SystemClock.uptimeMillis();
        // Animations restart only when the mode actually changed, so reapplying the same layout
        // leaves them running.
        if (z) {
            int i = GS60_Android_Main.game.cardRenderer.mode;
            // Modes 1 and 2 mirror each other. One animation starts while the other goes idle, and
            // the cursor tied to the started one is reset to -1. Any other mode idles both.
            if (i == 1) {
                GS60_Android_Main.game.achievements.setAnimationByName(this.currentStateAnim, "start_play_forever");
                GS60_Android_Main.game.achievements.setAnimationByName(this.activeSprite, "idle");
                GS60_Android_Main.game.boardState.selectedIndex = -1;
            } else if (i == 2) {
                GS60_Android_Main.game.achievements.setAnimationByName(this.activeSprite, "start_play_forever");
                GS60_Android_Main.game.achievements.setAnimationByName(this.currentStateAnim, "idle");
                GS60_Android_Main.game.boardState.dropCount = -1;
            } else {
                GS60_Android_Main.game.achievements.setAnimationByName(this.activeSprite, "idle");
                GS60_Android_Main.game.achievements.setAnimationByName(this.currentStateAnim, "idle");
            }
        }
    }

    // Small helpers: palette values, limits, link, level end.


    public boolean pending;
    public int statusValue;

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
        if (lm.activeScreen == lm.teamScreen) {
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
        LeaderboardScreen board = game.boardState;
        if (scur != board) {
            if (scur != game.cardRenderer) {
                // The caller is remembered only once, never the card renderer or the effects
                // player in state 0.
                if ((scur != game.teamScreen || game.teamScreen.backIndex != 0)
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
            if (score >= percentileData[gameId][tileDef][slot]) {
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
        GS60_Android_Main.game.renderer.invalidateBoundTexture();

    }

    @Override
    public void onLevelEnd(int which) {
        if (which == 2) {
            int won = GS60_Android_Main.game.pendingDialogId;
        }
    }

    /**
     * Leaderboard menu screen. Leaderboards are indexed as tab (0 or 1) by slot (0 to 16), so a flat
     * index n maps to tab n / 17 and slot n % 17.
     */

    public int scoreValue;
    public BitmapTexture headerTexture;
    public int headerOffset;
    public BitmapTexture rowTexture;
    public BitmapTexture highlightTexture;
    public int selectedColumn;
    public int idleTimer;
    public int pressTimer;
    public int scrollFrac;
    long[] entryTimes;
    int[][] entryRanks;
    int[][] entryMultiplier;
    int[] flagBits;
    int[] rowCounts;
    short[][][] modes;
    public boolean dailyMode;
    public int dailyRankFetchTime;
    public int previousFetchTime;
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
            final GameEngine game = GS60_Android_Main.game;
            if ((game.activeScreen == game.boardState || game.activeScreen == game.activeMenu || (game.activeScreen == game.cardRenderer && game.cardRenderer.mode == 2 && !autoPlay))) {
                requestIntermediateLeaderboard();
            }
        }
        if (isReady && active2) {
            final GameEngine game = GS60_Android_Main.game;
            if (game.activeScreen == game.cardRenderer) {
                requestFullLeaderboard();
            }
        }
        // Finishing waits until every other request flag is clear. Until then finishPending stays
        // set and this check runs again on the next call.
        if (finishPending && !active && !isDirty2 && !visible) {
            finishPending = false;
            GS60_Android_Main.game.boardState.refreshRank(false);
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
        final boolean loaded = GS60_Android_Main.game.achievements.isActive(board);
        int digitCount = 3;
        if (!loaded) {
            GS60_Android_Main.game.achievements.loadSprite("/leaderboard_rank_ribbons.anm", 3, 0);
            GS60_Android_Main.game.achievements.initAnimation(board, "rank_ribbons");
            GS60_Android_Main.game.achievements.setAnimationByName(board, "rank_ribbons");
        }
        // The first three ranks have their own ribbons, all others share the fourth
        final int ribbon = rank <= 3 ? rank - 1 : 3;
        // Each style has four frames: ranks 1, 2 and 3, then one shared by all other ranks.
        GS60_Android_Main.game.achievements.setFrame(board, style * 4 + ribbon);
        // The first two values read are skipped. The width is the upper 16 bits of the third and
        // the height is the lower 16 bits of the fourth, so these reads must stay in this order.
        GS60_Android_Main.game.achievements.readFrameData(board);
        GS60_Android_Main.game.achievements.readFrameData(board);
        final short frameWidth = (short) (GS60_Android_Main.game.achievements.readFrameData(board) >> 16);
        final short frameHeight = (short) (GS60_Android_Main.game.achievements.readFrameData(board) >> 0);
        // This keeps the frame's aspect ratio. For example, a 200x100 frame drawn at size 100 gets
        // height 50.
        final int height = frameHeight * size / frameWidth;
        final int centerX = x + size / 2;
        final int centerY = y + height / 2;
        // The same example gives (100 << 14) / 200 = 8192, a scale of 0.5.
        final int scale = (size << 14) / frameWidth;
        final int centerXFixed = centerX << 14;
        GS60_Android_Main.game.renderer.transform(scale, scale, centerXFixed, centerY << 14, 0);
        GS60_Android_Main.game.achievements.draw(board, centerX - frameWidth / 2, centerY - frameHeight / 2, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        final int digitsX = x + size * 140 / 256;
        // The digit texture is created on first use and reloaded whenever it is not loaded.
        if (this.digitsImage == null || !this.digitsImage.isLoaded()) {
            if (this.digitsImage == null) {
                this.digitsImage = new BitmapTexture();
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
        GS60_Android_Main.game.renderer.transform(digitScale, digitScale, centerXFixed, digitsY - scaledHeight / 2 << 14, 0);
        final int top = digitsY << 14;
        final int bottom = digitsY + scaledHeight << 14;
        GS60_Android_Main.game.renderer.drawQuadTextured(this.digitsImage, suffixX << 14, top, suffixX + scaledWidth << 14, top, suffixX << 14, bottom, suffixX + scaledWidth << 14, bottom, suffixGlyph * glyphWidth << 14, 0, glyphWidth << 14, glyphHeight << 14, 16777215, 0, 0, 0);
        // Digits are drawn from the least significant one, moving left from the suffix.
        int digitX = suffixX - (suffixGap + scaledWidth);
        while (rank != 0) {
            final int digit = rank % 10;
            rank /= 10;
            GS60_Android_Main.game.renderer.drawQuadTextured(this.digitsImage, digitX << 14, top, digitX + scaledWidth << 14, top, digitX << 14, bottom, digitX + scaledWidth << 14, bottom, digit * glyphWidth << 14, 0, glyphWidth << 14, glyphHeight << 14, 16777215, 0, 0, 0);
            digitX -= scaledWidth + digitGap;
        }
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Resolves the name tables for both tabs and all 17 slots into ids, each stored as a short.
     * Only the first count entries of each slot are filled.
     */
    public void loadIndexTables() {
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 17; ++j) {
                for (int k = 0; k < this.altNameCounts[i][j]; ++k) {
                    this.altFlags[i][j][k] = (short) GS60_Android_Main.game.animator.indexOfFriendId(this.altNames[i][j][k]);
                }
                for (int k2 = 0; k2 < this.altEntryCounts[i][j]; ++k2) {
                    this.modes[i][j][k2] = (short) GS60_Android_Main.game.animator.indexOfFriendId(this.altEntryKeys[i][j][k2]);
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
        if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
            if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
                GS60_Android_Main.game.backgroundRenderer.handleEvent(ptrID);
            }
            return;
        }

        // Command 90003 is handled the same way as 70011.
        if (ptrID == 90003) {
            ptrID = 70011;
        }

        if (ptrID == 70000) {
            GameEngine game = GS60_Android_Main.game;
            game.musicPlayer.playSound(game.backSound, 1, 0);
            game.setBounds(5, 300, 0, 0, 0, 0, 1);
            // With no screen set, back returns to dialogData. returnScreen is cleared at the end
            // so the next entry starts again from that default.
            if (returnScreen == null) {
                returnScreen = game.dialogData;
            }
            if (returnScreen == game.homeScreen) {
                game.homeScreen.setPaused(false, flagAction);
            }
            flagAction = false;
            if (returnScreen == game.activeMenu && game.activeMenu.waitingToExit) {
                game.activeMenu.waitingToExit = false;
                returnScreen = game.dialogData;
            }
            if (returnScreen == game.dialogData) {
                if (!game.isAfterGame && game.getValueAt(7) != 1) {
                    game.gameState.showAdWithCallback("popup_exit", null, returnScreen, LeaderboardScreen::staticPlaceholder, 0);
                } else {
                    Screen target = returnScreen;
                    Callback fallback = LeaderboardScreen::staticPlaceholderAlt;
                    if (target != null) {
                        GS60_Android_Main.game.switchCanvas(target);
                    } else {
                        fallback.get();
                    }
                }
            } else {
                game.switchCanvas(returnScreen);
            }
            if (returnScreen == GS60_Android_Main.game.teamScreen) {
                // A pending tab is applied once and then reset to -1.
                if (pendingRequestId != -1) {
                    GS60_Android_Main.game.teamScreen.backIndex = pendingRequestId;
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
                GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                return;
            }
            GS60_Android_Main.game.contextState.setState(10);
            GS60_Android_Main.game.contextState.mode = 3;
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
                GS60_Android_Main.game.animator.isLoggedIn();
            }
            else if (mode == 1)
            {
                // Mode 1 needs sign-in. If sign-in fails, this shows the connection dialog or the
                // context state instead of opening the board.
                if (!GS60_Android_Main.game.animator.isLoggedIn()) {
                    if (HttpConnector.getNetworkType() == 0) {
                        GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                        return;
                    }
                    GS60_Android_Main.game.contextState.setState(10);
                    GS60_Android_Main.game.contextState.mode = 3;
                    return;
                }
                dailyRankFetchTime = (int) (System.currentTimeMillis() / 1000L) - 180;

                // A daily index of -1 falls back to 0. For example, index 20 selects tab 1, slot
                // 3.
                cursorRow = bestSlotIndex;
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
                cursorRow = bestGhostIndex;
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
                GameEngine game = GS60_Android_Main.game;
                game.teamScreen.backScreen = this;
                game.teamScreen.backIndex = 0;
                game.switchCanvas(game.teamScreen);
                GS60_Android_Main.activity.logEvent("View_Team_Leaderboards", null, null);
            } else {
                GameEngine game = GS60_Android_Main.game;
                MenuScreen leaderboardScreen = game.cardRenderer;
                leaderboardScreen.mode = mode;
                leaderboardScreen.returnScreen = this;
                game.switchCanvas(leaderboardScreen);
            }
        }
        else if ((ptrID == 70018) && GS60_Android_Main.game.contextState.animState == 0) {
            GameEngine game = GS60_Android_Main.game;
            game.musicPlayer.playSound(game.buttonUndo, 1, 0);
            game.setBounds(4, 300, 0, 0, 0, 0, 0);
            game.foundationPile.savedScreenState = 7;
            game.switchCanvas(game.foundationPile);
        }
        else if ((ptrID == 70012) && GS60_Android_Main.game.contextState.animState == 0) {
            if (HttpConnector.getNetworkType() == 0){
                GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                return;
            }
            GS60_Android_Main.game.animator.sendGameRequest("Solitaire is more fun with friends!", "Invite friend title");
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
                GS60_Android_Main.game.achievements.setAnimationByName(currentStateAnim, "idle");
                GS60_Android_Main.game.achievements.setAnimationByName(activeSprite, "idle");
                anchorX2 = -1;
            }
        }
        else if (GS60_Android_Main.game.contextState.animState != 0 || (ptrID == 17128))
        {
            GS60_Android_Main.game.contextState.onEvent(ptrID);
        }
    }

    // Empties both board sets of 17 boards: entry names, per-board lists and counts. The own
    // index and value go back to 0, which promoteOwnEntry also leaves for a board without the
    // player.
    public void clearBoards() {
        for (int mode = 0; mode < 2; mode++) {
            for (int board = 0; board < 17; board++) {
                for (int entry = 0; entry < 15; entry++) {
                    boardEntryNames[mode][board][entry] = null;
                }
                boardEntryCounts[mode][board] = 0;
                boardVersions[mode][board] = 0;
                boardNameLists[mode][board] = null;
                boardValueLists[mode][board] = null;
                boardScoreLists[mode][board] = null;
                boardFlagLists[mode][board] = null;
                boardOwnIndexes[mode][board] = 0;
                boardOwnValues[mode][board] = 0;
            }
            for (int list = 0; list < 3; list++) {
                boardDailyLists[mode][list] = null;
            }
            boardPlayerCounts[mode] = 0;
        }
    }

    // Empties the stored set the same way, and the per-player rival and challenger counts.
    public void clearState() {
        for (int mode = 0; mode < 2; mode++) {
            for (int board = 0; board < 17; board++) {
                for (int entry = 0; entry < 15; entry++) {
                    storedEntryNames[mode][board][entry] = null;
                }
                storedEntryCounts[mode][board] = 0;
                storedBoardVersions[mode][board] = 0;
                storedNameLists[mode][board] = null;
                storedValueLists[mode][board] = null;
                storedScoreLists[mode][board] = null;
                storedFlagLists[mode][board] = null;
                storedOwnIndexes[mode][board] = 0;
                storedOwnValues[mode][board] = 0;
            }
            for (int list = 0; list < 3; list++) {
                storedDailyLists[mode][list] = null;
            }
            storedPlayerCounts[mode] = 0;
        }
        for (int player = 0; player < 128; player++) {
            rivalCounts[player] = 0;
            challengerCounts[player] = 0;
        }
    }

    // Colour index of palette row (one row per state: 0, 1, 2). The table is filled on first
    // use. With animate set, the current state's colours fade in from the previous state's
    // (compareIndex) over 300 ms after setState(state, false); setState(state, true) switches at
    // once.
    public int interpolateStat(int row, int index, boolean animate) {
        if (colorTable[0][0] == 0) {
            initColorTable();
        }
        int color = colorTable[row][index];
        if (animate && row == currentState && stateStartTime != 0 && compareIndex != currentState
                && compareIndex >= 0 && compareIndex < 3) {
            int elapsed = (int) SystemClock.uptimeMillis() - stateStartTime;
            if (elapsed >= 0 && elapsed < 300) {
                int from = colorTable[compareIndex][index];
                int red = ((from >> 16 & 255) * (300 - elapsed) + (color >> 16 & 255) * elapsed) / 300;
                int green = ((from >> 8 & 255) * (300 - elapsed) + (color >> 8 & 255) * elapsed) / 300;
                int blue = ((from & 255) * (300 - elapsed) + (color & 255) * elapsed) / 300;
                return red << 16 | green << 8 | blue;
            }
        }
        return color;
    }

    // Row of the player's team (curState) in the team list of tab: the previous period's list
    // (altScoreValues) when past is set, the current one (tileIds) otherwise. -1 when the team is
    // not listed.
    public int findPlayerIndex(int tab, boolean past) {
        int[] teams = past ? altScoreValues[tab] : tileIds[tab];
        int team = GS60_Android_Main.game.curState;
        for (int row = 0; row < itemCount; row++) {
            if (teams[row] == team) {
                return row;
            }
        }
        return -1;
    }

    // Removes neighbour index of level levelNumber (1-based) by moving every later entry up one
    // place. Moved entries gain a place, so their ranks drop by one unless keepRanks is set.
    // Ghost values move along for level 1 only, as insertNeighbor stores them.
    public void removeNeighbor(int index, int team, int levelNumber, boolean keepRanks) {
        int level = levelNumber - 1;
        int count = neighborCounts[team][level];
        for (int position = index; position < count - 1; position++) {
            neighborScores[team][level][position] = neighborScores[team][level][position + 1];
            int rank = neighborRanks[team][level][position + 1];
            neighborRanks[team][level][position] = keepRanks ? rank : rank - 1;
            neighborNames[team][level][position] = neighborNames[team][level][position + 1];
            if (levelNumber == 1) {
                for (int part = 0; part < 3; part++) {
                    ghostData[team][part][position] = ghostData[team][part][position + 1];
                }
            }
        }
        if (index < count) {
            neighborNames[team][level][count - 1] = null;
            neighborCounts[team][level] = count - 1;
        }
    }

    // Takes the current user's rank and score on a level from its neighbour list, where the user
    // appears under the id in currentUser. Without a user, or when the user is not listed, the
    // stored rank and score stay as they are.
    public void updateLevel(int level, int team) {
        String user = GS60_Android_Main.game.currentUser;
        if (user == null) {
            return;
        }
        for (int entry = 0; entry < neighborCounts[team][level]; entry++) {
            if (user.equals(neighborNames[team][level][entry])) {
                userLevelRanks[team][level] = neighborRanks[team][level][entry];
                userLevelScores[team][level] = neighborScores[team][level][entry];
                return;
            }
        }
    }

    // The friends-list counterpart of reorderPile: moves the user's entry ahead of friends with an
    // equal score, then records its index in bestIdx and its rank in remoteTimes (-1 and 0 when
    // the user is not in the list).
    public void sortStack(int slot, int side) {
        bestIdx[side][slot] = -1;
        remoteTimes[side][slot] = 0;
        String user = GS60_Android_Main.game.userName;
        for (int entry = 0; entry < altEntryCounts[side][slot]; entry++) {
            if (user.compareTo(altEntryKeys[side][slot][entry]) != 0) {
                continue;
            }
            int position = entry;
            while (position > 0 && friendScoreExtra[side][slot][position - 1] == friendScoreExtra[side][slot][position]) {
                String[] keys = altEntryKeys[side][slot];
                String key = keys[position];
                keys[position] = keys[position - 1];
                keys[position - 1] = key;
                short[] ranks = friendFlags[side][slot];
                short rank = ranks[position];
                ranks[position] = ranks[position - 1];
                ranks[position - 1] = rank;
                // Only slot 0 carries the three ghost rows.
                if (slot == 0) {
                    for (int part = 0; part < 3; part++) {
                        int[] ghosts = friendGhostExtra[side][part];
                        int ghost = ghosts[position];
                        ghosts[position] = ghosts[position - 1];
                        ghosts[position - 1] = ghost;
                    }
                }
                position--;
            }
            bestIdx[side][slot] = (short) position;
            remoteTimes[side][slot] = friendFlags[side][slot][position];
            return;
        }
    }

    // Query parts every leaderboard request carries: the blacklist and the team.
    public void appendBaseParams(StringBuffer sb, int t) {
        appendBlacklist(sb, t);
        appendTeam(sb, t);
    }

    // Team details: loads the section layouts and shows all five sections (rank, members,
    // favourite games, weekly graph, best score). The scroller starts again from the top each
    // time a team's details are opened.
    public void prepareSections() {
        loadTeamDetailsAnims();
        sectionFlags = 0x1F;
        if (finishCount <= 0) {
            layoutReady = false;
        } else if (!layoutReady) {
            layoutReady = true;
            resetScroll = true;
        }
    }

    // Asks for an app update while the leaderboards are closed to this version (versionCode or
    // disabled, see onReset). Its button sends buttonId, the back command, which leaves the board.
    // Nothing new is opened while a popup is showing or queued.
    public void showPopup(int buttonId) {
        PopupManager popups = GS60_Android_Main.game.particleSystem;
        if (popups.hasFrames()) {
            return;
        }
        GS60_Android_Main.activity.showPopupText(0, "Update Required",
                "The leaderboards need the latest version of the game. Please update to keep playing online.",
                "Okay", 0, 0, buttonId, null, 0, 0, 0, null, 0, 0, 0);
    }

    // After drawing, as on the other leaderboard screens: a queued command runs when no overlay
    // animates here; otherwise the overlay (contextState) advances one frame.
    public void updateButtons() {
        GameEngine game = GS60_Android_Main.game;
        if (game.contextState.animState == 0 || game.activeScreen != this) {
            if (game.lastCommand >= 0) {
                game.showResumePrompt();
            }
        } else {
            game.contextState.updateFrame();
        }
    }

    // Until the screen is ready (screenMode below 2) the step cycle of onReset is frozen; its
    // clock is held at now, so the current step gets its full time once the cycle runs.
    public void updateOfflineState() {
        this.animStartTime = (int) SystemClock.uptimeMillis();
    }

    // Selects tab (a row of rankingTable) of the team screen. With animate set, getRankingValue
    // moves from the previously selected row to the new one over 200 ms.
    public void selectTab(int tab, boolean animate) {
        previousRankingRow = highlightRow;
        highlightRow = tab;
        transitionStartTime = animate ? (int) SystemClock.uptimeMillis() : 0;
    }

    // Rank of team (1-based team id) in the team list of tab, ties sharing a rank as in findRank:
    // the previous period's list (altScores2 / altScoreValues) when past is set, the current one
    // (dailyScores / tileIds) otherwise. 0 when the team is not listed.
    public int findSlotIndex(int team, int tab, boolean past) {
        long lastValue = -1L;
        int rank = 0;
        for (int row = 0; row < itemCount; row++) {
            long value = past ? altScores2[tab][row] : dailyScores[tab][row];
            if (value != lastValue) {
                rank = row + 1;
            }
            if ((past ? altScoreValues[tab][row] : tileIds[tab][row]) == team) {
                return rank;
            }
            lastValue = value;
        }
        return 0;
    }

    // Opens the leaderboard hub over the current screen, which Back (70000) returns to. transition
    // 0 shows it at once; any other value slides it in like the other forward moves (kind 4).
    public void open(int transition) {
        GameEngine game = GS60_Android_Main.game;
        returnScreen = game.activeScreen;
        if (transition == 0) {
            game.setBounds(0, 100, 0, 0, 0, 0, 0);
        } else {
            game.setBounds(4, 300, 0, 0, 0, 0, 0);
        }
        game.switchCanvas(this);
    }
}

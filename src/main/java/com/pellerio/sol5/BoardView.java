/*
 * Tracks sticker goals: each of up to 1024 slots pairs a JSON rule in stickers with an owner value
 * in activeFlags, and the 32-int tables are bitsets with one bit per slot. applyGoals tests the
 * rules against one game's results or stored counters. It unlocks goals that are met, queues them
 * for display in groupIds and groupSlots, and collects progress hints. checkGoalCounters and
 * fireTimedGoals check some counter-driven goal types on their own. Counters live partly in this
 * object (playCounts, winCounts, gameCount and others) and partly in the game's history store,
 * keyed by FM_prog and FM_rep. Every pass needs stickerConfig to be loaded and does nothing
 * otherwise.
 */
package com.pellerio.sol5;
import java.lang.reflect.Array;

class BoardView extends Screen
{
    public int scrollLimit;
    public int dealTotal;
    public int bonusCount;
    public boolean checkPending;
    public int currentIndex;
    private BitmapTexture achievementsHeaderImage;
    public boolean autoRefresh;
    private BitmapTexture barImage;
    public int bgCount;
    private BitmapTexture fillBarFillImage;
    public int gameCount;
    private BitmapTexture wallpaperImage;
    public int areaHeight;
    public int heldCount;
    private BitmapTexture insideStrokeImage;
    private BitmapTexture outsideStrokeImage;
    public boolean anyUnlocked;
    private BitmapTexture frameFillImage;
    private BitmapTexture frameStrokeImage;
    private BitmapTexture expandImage;
    private BitmapTexture collapseImage;
    private BitmapTexture closeIcon;
    private BitmapTexture titleImage;
    private int panelHeight;
    private BitmapTexture lockedImage;
    private int lastPanelHeight;
    private BitmapTexture unlockedImage;
    private int lastScreenHeight;
    private BitmapTexture progressBackImage;
    private int lastScrollY;
    private BitmapTexture progressFrontImage;
    private int touchStartX;
    private BitmapTexture checkmarkImage;
    private int touchStartY;
    private BitmapTexture shadowImage;
    private int touchLastX;
    public BitmapTexture fadeTag;
    public boolean awaitingResult;
    public int panelOffsetX;
    public BitmapTexture badgeImage;
    private int touchLastY;
    public BitmapTexture newTag;
    private int dragDistance;
    public BitmapTexture arrowLeftImage;
    public boolean dismissed;
    public int awardDailyDate;
    public BitmapTexture arrowRightImage;
    public BitmapTexture buttonImage;
    public boolean buttonPressed;
    public BitmapTexture buttonPressedImage;
    private boolean dirtyBounds;
    public BitmapTexture iconFrameImage;
    private boolean dirtyScale;
    public BitmapTexture highlightImage;
    private boolean dirtyLayout;
    public BitmapTexture dimImage;
    public BitmapTexture glowImage;
    private int tapCount;
    public BitmapTexture starImage;
    private int frameCounter;
    public int windowX;
    public int lastUpdate;
    private int fadeTimer;
    public Screen activeScreen;
    public int focusIndex;
    private int fadeStep;
    public boolean paused;
    public int areaY;
    private int holdTimer;
    public int bonusLimit;
    public int areaX;
    public boolean scrolling;
    public int areaWidth;
    public int bonusTotal;
    public int windowWidth;
    public boolean dragging;
    public int offsetX;
    public int scrollOffset;
    public int angle;
    public int cbCount;
    public int selectedIndex;
    public int cfCount;
    public int daysCounter;
    public int current1;
    public boolean fadingOut;
    public int current2;

    public short[] stickerOrder = new short[1024];

    /**
     * A slot is checked when its value is zero or more. The value is the level that owns the goal,
     * with zero matching any level. For goal types 2, 4, 5 and 13 it also indexes the 17-entry
     * per-group arrays, so there it must stay below 17.
     */
    public short[] activeFlags = new short[1024];

    /**
     * Per-slot goal rule. Every checked slot must hold a node with at least type and img, because
     * the passes read those keys without a has check, and most types read count the same way.
     */
    public JsonNode[] stickers = new JsonNode[1024];

    /**
     * Each of these 32-int tables holds one bit per slot: slot i is bit i % 32 of word i / 32, so
     * slot 37 is bit 5 of word 1.
     */
    public int[] awarded = new int[32];
    public int[] seenFlags = new int[32];
    public int[] activeBits = new int[32];
    public int[] awardPending = new int[32];
    /**
     * Marks slots whose FM_rep counter was already raised by a type 2 or 3 goal, so the counter is
     * raised only once while the bit stays set. A clear bit also lets show_prog goals keep getting
     * hints.
     */
    public int[] awardDaily = new int[32];
    public int[] pendingBits = new int[32];
    public int[] imageLoaded = new int[32];
    public int[] hiddenFlags = new int[32];
    public int[] earnedFlags = new int[32];

    public boolean[] awardedFlags = new boolean[17];
    public boolean[] enabled = new boolean[17];
    public int[] drawnBits = new int[32];
    public int[] doneBits = new int[32];
    public int[] groupTotals = new int[17];
    public int[] groupBest = new int[17];
    public int[] groupLast = new int[17];
    public int[] groupMarks = new int[17];

    /**
     * Slot indexes awarded by applyGoals, with lastUpdate as the length. Appends are dropped once
     * it holds 64 entries.
     */
    public short[] groupIds = new short[64];

    public short[] earnedIds = new short[64];

    /**
     * Queue of goals that don't repeat, with its length in listCounts[0], also capped at 64.
     */
    public short[] groupSlots = new short[64];

    public short[] activeIds = new short[64];
    public int[] unlockedBits = new int[32];

    public boolean[] listFlags = new boolean[3];

    public int[] listCounts = new int[3];

    public int[] cellValues = new int[192];

    public byte[] cellStates = new byte[192];

    public int[] dayCounts = new int[7];

    public short[] imageCodes = new short[1024];
    /**
     * Per-slot progress last recorded. A hint is queued only when getCellValue reports more than
     * this.
     */
    public int[] stickerProgress = new int[1024];
    public Animation[] animInstances = new Animation[1024];

    public int[] bgIds = new int[10];
    public int[] cbIds = new int[10];
    public int[] cfIds = new int[10];

    /**
     * Builds a 17 by 25 int matrix through reflection, the same shape new int[17][25] gives.
     */
    public int[][] groupGrid = (int[][]) Array.newInstance(Integer.TYPE, 17, 25);
    /**
     * Per-group counters indexed by a slot's activeFlags value: type 2 goals read playCounts, type
     * 5 winCounts and type 4 streakCounts.
     */
    public int[] playCounts = new int[17];
    public int[] winCounts = new int[17];
    public int[] streakCounts = new int[17];
    /**
     * groupAwarded is set when a group's type 4 streak goal is met or its type 13 entry is queued,
     * and it stops a second type 13 entry for that group. groupBlocked stops type 13 for the group
     * entirely.
     */
    public boolean[] groupBlocked = new boolean[17];
    public boolean[] groupAwarded = new boolean[17];

    public ScrollPhysics anim2 = new ScrollPhysics();
    public ScrollPhysics objectPool = new ScrollPhysics();
    public ScrollPhysics scroller = new ScrollPhysics();

    public Animation[] goalSlots = new Animation[4];

    public JsonNode stickerConfig = null;
    private boolean imagesLoaded = false;
    public boolean visible = false;
    public int counter = 0;
    public int count2 = 0;
    public boolean clearPending = false;
    public boolean touchActive = false;
    public boolean longPress = false;
    public boolean refreshPending = false;
    public int anim = 0;
    public boolean needsRedraw = false;
    public int pageIndex = 0;
    public int dailiesSum = 0;
    public int selectedIndex2 = -1;
    public int hoverIndex = -1;
    public boolean firstShow = true;
    public boolean initialized = false;
    public byte phase = 0;
    public int lastPull = 0;
    public int pressedIndex = -1;
    public boolean listDirty = false;
    public boolean showingPopup = false;
    public boolean popupClosing = false;
    public int scrollSpeed = 0;
    public boolean soundPending = false;
    public boolean hintShown = false;
    public boolean downloadPending = false;
    public int activeDownloads = 0;
    private Object imageLock;
    public JsonNode currentNode;
    Animation activeImage;
    public int activeSlot;
    Object lock;
    public Screen activeOverlay;

    /**
     * Unlocks counter goals outside a game result: type 9 compares the game's extraSlotCount with
     * the slot's count, and type 12 compares deckCount. After an unlock, recountStickers runs when
     * the streak screen is active, and refreshVisibility runs otherwise.
     */
    public void checkGoalCounters() {
        if (this.stickerConfig != null) {
            for (int i = 0; i < 1024; i++) {
                if (this.activeFlags[i] >= 0) {
                    int type = this.stickers[i].get("type").asInt();
                    int imgId = this.stickers[i].get("img").asInt();
                    if (type == 9) {
                        boolean shouldUnlock = false;
                        // A type 9 goal also needs its image file present. Hidden goals are never
                        // unlocked here.
                        if (!isHidden(i) && hasStickerFile(imgId)) {
                            int count = this.stickers[i].get("count").asInt();
                            if (GS60_Android_Main.game.extraSlotCount >= count) {
                                shouldUnlock = true;
                            }
                        }
                        if (shouldUnlock) {
                            unlockSticker(i);
                            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.streakState) {
                                recountStickers();
                            } else {
                                refreshVisibility();
                            }
                        }
                    } else if (type == 12 && !isHidden(i)) {
                        boolean shouldUnlock2 = false;
                        int deckThreshold = this.stickers[i].get("count").asInt();
                        if (GS60_Android_Main.game.deckCount >= deckThreshold) {
                            shouldUnlock2 = true;
                        }
                        if (shouldUnlock2) {
                            unlockSticker(i);
                            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.streakState) {
                                recountStickers();
                                return;
                            }
                            refreshVisibility();
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Resets the image, sticker and list tables to empty and creates the two lock objects.
     * activeSlot starts at -1 rather than the default 0.
     */
    public BoardView() {
        for (int i = 0; i < 4; i++)
            this.goalSlots[i] = null;
        imageLock = new Object();
        for (int i = 0; i < 1024; i++)
            this.imageCodes[i] = 0;
        for (int i = 0; i < 32; i++)
            this.doneBits[i] = 0;
        for (int i = 0; i < 1024; i++) {
            this.animInstances[i] = null;
            this.stickers[i] = null;
        }
        this.currentNode = null;
        this.activeImage = null;
        this.activeSlot = -1;
        for (int i = 0; i < 32; i++) {
            this.imageLoaded[i] = 0;
            this.hiddenFlags[i] = 0;
        }
        for (int i = 0; i <= 2; i++)
            this.listCounts[i] = 0;
        lock = new Object();
        this.activeOverlay = null;
    }

    /**
     * Checks every live goal against one game and returns whether any goal was unlocked. With
     * commit set, the per-game stats are tested and slots are marked in activeBits; without it,
     * stored counters are compared with each count. queue decides whether unlocks are queued and
     * saved, and allowHint whether goals that got closer are put on list 2. Types 10, 11 and 13
     * wait for a second pass, after a visibility refresh.
     */
    public boolean applyGoals(boolean queue, boolean commit, boolean unusedFlag, int levelId, int deckIndex, int elapsed, int scoreValue, int undoCount, int illegalCount, int moveCount, int cardsLeft, int foundationCount, boolean noWinnable, int restarts, int customFlags, boolean allowHint) {
        if (this.stickerConfig != null) {
            boolean changed = false;
            int needsCompaction = 0;
            for (int i = 0; i < 1024; i++) {
                if (this.activeFlags[i] >= 0) {
                    int type = this.stickers[i].get("type").asInt();
                    // A missing count, FM_prog or FM_rep reads as 0, and a zero key turns that
                    // counter off.
                    int count = this.stickers[i].has("count") ? this.stickers[i].get("count").asInt() : 0;
                    int progKey = this.stickers[i].has("FM_prog") ? this.stickers[i].get("FM_prog").asInt() : 0;
                    int repKey = this.stickers[i].has("FM_rep") ? this.stickers[i].get("FM_rep").asInt() : 0;
                    boolean showProgress = this.stickers[i].has("show_prog");
                    boolean evaluated = false;
                    // goal types 1-9 and 18 may get a progress hint
                    boolean hintable = true;
                    switch (type) {
                        case 1:
                            // Without commit, a type 1 goal counts as met and only its counters
                            // are checked. With commit, it must belong to this level or to any
                            // level, and it must pass each limit present in the rule.
                            boolean tsatisfied = !commit;
                            if (commit) {
                                int owner = this.activeFlags[i];
                                if (owner != 0 && owner != levelId) {
                                    break;
                                }
                                tsatisfied = true;
                                // time and time_min bound elapsed from above and below. score is a
                                // minimum, while undo and illegal are maximums.
                                if (this.stickers[i].has("time") && elapsed > this.stickers[i].get("time").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].has("time_min") && elapsed < this.stickers[i].get("time_min").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].has("score") && scoreValue < this.stickers[i].get("score").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].has("undo") && undoCount > this.stickers[i].get("undo").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].has("illegal") && illegalCount > this.stickers[i].get("illegal").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].has("begin_tod")) {
                                    int tStart = this.stickers[i].get("begin_tod").asInt();
                                    int tNow = GS60_Android_Main.secondsSinceMidnight();
                                    int tEnd = this.stickers[i].has("end_tod") ? this.stickers[i].get("end_tod").asInt() : 86400;
                                    // When end is after start the window is plain, so 3600 to 7200
                                    // accepts only 1:00 to 2:00. Otherwise it wraps past midnight,
                                    // so 79200 to 7200 accepts 23:00 and 1:00 but not noon.
                                    // end_tod defaults to 86400, the end of the day.
                                    boolean inRange = tEnd > tStart ? (tNow >= tStart && tNow <= tEnd) : (tNow >= tStart || tNow <= tEnd);
                                    if (!inRange) {
                                        tsatisfied = false;
                                    }
                                }
                                if (this.stickers[i].has("max_restart") && restarts > this.stickers[i].get("max_restart").asInt()) {
                                    tsatisfied = false;
                                }
                                // custom_logic is a bit mask, and at least one of its bits must
                                // also be set in customFlags: 6 against 2 passes, but 6 against 1
                                // fails.
                                if (this.stickers[i].has("custom_logic")) {
                                    int logic = this.stickers[i].get("custom_logic").asInt();
                                    if ((logic & customFlags) == 0) {
                                        tsatisfied = false;
                                    }
                                }
                                if (this.stickers[i].has("no_winnable") && noWinnable) {
                                    tsatisfied = false;
                                }
                            }
                            if (tsatisfied) {
                                // Milestone counter: non-zero progKey overrides repKey
                                long accumulated;
                                // A positive FM_prog is raised by one on commit and then read. A
                                // negative one only reads the counter at its absolute value. For
                                // example, with count 10 and a stored 9, the commit that makes it
                                // 10 unlocks a goal that isn't hidden.
                                if (progKey != 0) {
                                    if (progKey > 0) {
                                        if (commit) {
                                            GS60_Android_Main.game.history.addValue(progKey, 1L);
                                        }
                                        accumulated = GS60_Android_Main.game.history.getValue(progKey);
                                    } else {
                                        accumulated = GS60_Android_Main.game.history.getValue(-progKey);
                                    }
                                    evaluated = !isHidden(i) && (int) accumulated >= count;
                                } else if (repKey != 0 && commit) {
                                    GS60_Android_Main.game.history.addValue(repKey, 1L);
                                    evaluated = true;
                                } else if (this.activeFlags[i] == levelId && commit) {
                                    evaluated = true;
                                }
                            }
                            break;
                        case 2:
                            // Type 2: commit marks the slot in activeBits when the owner matches.
                            // Outside commit, the group's play count is compared with count.
                            int cflag = this.activeFlags[i];
                            int cThreshold = this.stickers[i].get("count").asInt();
                            if (commit) {
                                if (cflag == levelId || cflag == 0) {
                                    this.activeBits[i / 32] |= 1 << (i % 32);
                                }
                            } else {
                                boolean creached = this.playCounts[cflag] >= cThreshold;
                                // Unlocking also needs an FM_rep key and a clear daily bit.
                                // Setting the bit means a repeat call with the same counts won't
                                // raise the counter again.
                                if (creached && repKey != 0 && ((this.awardDaily[i / 32] >> (i % 32)) & 1) == 0) {
                                    int[] dtab = this.awardDaily;
                                    int di = i / 32;
                                    dtab[di] = dtab[di] | (1 << (i % 32));
                                    GS60_Android_Main.game.history.addValue(repKey, 1L);
                                    evaluated = true;
                                }
                            }
                            break;
                        case 3:
                            int ltarget = this.stickers[i].get("count").asInt();
                            // Type 3 is skipped once stickerProgress reaches count. Otherwise
                            // countActiveLayers is compared with count under the same FM_rep and
                            // daily-bit guard as type 2, and commit always marks activeBits.
                            if (this.stickerProgress[i] < ltarget) {
                                int lcount = countActiveLayers();
                                if (commit) {
                                    this.activeBits[i / 32] |= 1 << (i % 32);
                                } else if (lcount >= ltarget) {
                                    if (repKey != 0 && ((this.awardDaily[i / 32] >> (i % 32)) & 1) == 0) {
                                        int[] dtab2 = this.awardDaily;
                                        int di2 = i / 32;
                                        dtab2[di2] = dtab2[di2] | (1 << (i % 32));
                                        GS60_Android_Main.game.history.addValue(repKey, 1L);
                                        evaluated = true;
                                    }
                                }
                            }
                            break;
                        case 4:
                            if (isHidden(i)) break;
                            int pflag = this.activeFlags[i];
                            if (commit) {
                                if (pflag == levelId || pflag == 0) {
                                    this.activeBits[i / 32] |= 1 << (i % 32);
                                }
                            } else {
                                int pthreshold = this.stickers[i].get("count").asInt();
                                // A met streak marks its group in groupAwarded and sets
                                // needsCompaction. In a queued run, that later removes one queued
                                // type 13 entry.
                                if (this.streakCounts[pflag] >= pthreshold) {
                                    this.groupAwarded[pflag] = true;
                                    evaluated = true;
                                    needsCompaction = 1;
                                }
                            }
                            break;
                        // Types 5 to 8 share one shape: hidden goals are skipped, and commit only
                        // marks activeBits (type 5 only for a matching owner). Outside commit, a
                        // counter is compared with count: the owning group's winCounts, then
                        // gameCount, heldCount and bgCount.
                        case 5:
                            if (isHidden(i)) break;
                            int qflag = this.activeFlags[i];
                            int qthreshold = this.stickers[i].get("count").asInt();
                            if (commit) {
                                if (qflag == levelId || qflag == 0) {
                                    this.activeBits[i / 32] |= 1 << (i % 32);
                                }
                            } else if (this.winCounts[qflag] >= qthreshold) {
                                evaluated = true;
                            }
                            break;
                        case 6:
                            if (isHidden(i)) break;
                            int rthreshold = this.stickers[i].get("count").asInt();
                            if (commit) {
                                this.activeBits[i / 32] |= 1 << (i % 32);
                            } else if (this.gameCount >= rthreshold) {
                                evaluated = true;
                            }
                            break;
                        case 7:
                            if (isHidden(i)) break;
                            int sthreshold = this.stickers[i].get("count").asInt();
                            if (commit) {
                                this.activeBits[i / 32] |= 1 << (i % 32);
                            } else if (this.heldCount >= sthreshold) {
                                evaluated = true;
                            }
                            break;
                        case 8:
                            if (isHidden(i)) break;
                            int tthreshold = this.stickers[i].get("count").asInt();
                            if (commit) {
                                this.activeBits[i / 32] |= 1 << (i % 32);
                            } else if (this.bgCount >= tthreshold) {
                                evaluated = true;
                            }
                            break;
                        case 9:
                            if (isHidden(i)) break;
                            int uthreshold = this.stickers[i].get("count").asInt();
                            // Type 9 ignores commit and compares extraSlotCount on every call,
                            // without the image-file check that checkGoalCounters makes.
                            if (GS60_Android_Main.game.extraSlotCount >= uthreshold) {
                                evaluated = true;
                            }
                            break;
                        // Type 18 never unlocks here but still counts as hintable.
                        case 18:
                            break;
                        default:
                            // Any other type is left for the second pass, or ignored, and gets no
                            // hint here.
                            hintable = false;
                            break;
                    }
                    this.stickers[i].get("img").asInt();
                    if (evaluated) {
                        // A met goal is unlocked and, when queued, added to groupIds. It then goes
                        // to list 1 when getFmRepeat exceeds 1, or is appended to groupSlots
                        // otherwise. The hint step is skipped for it.
                        unlockSticker(i);
                        if (queue) {
                            int lu = this.lastUpdate;
                            if (lu < 64) {
                                this.groupIds[this.lastUpdate++] = (short) i;
                            }
                            if (getFmRepeat(i) > 1) {
                                addToList(1, i);
                            } else {
                                int sc = this.listCounts[0];
                                if (sc < 64) {
                                    this.groupSlots[this.listCounts[0]++] = (short) i;
                                }
                            }
                        }
                        changed = true;
                        continue;
                    }
                    // Hints go to shown goals that either show progress with a clear daily bit or
                    // aren't hidden. A hint is queued when getCellValue is positive and above
                    // stickerProgress, for a goal of this level or any level, for example progress
                    // 3 over a stored 2.
                    if (allowHint && isShown(i)) {
                        boolean showHint = (showProgress && ((this.awardDaily[i / 32] >> (i % 32)) & 1) == 0) || !isHidden(i);
                        if (showHint) {
                            int progress = getCellValue(i);
                            int owner = this.activeFlags[i];
                            if (!hintable) continue;
                            boolean okOwner = owner == 0 || owner == levelId;
                            if (okOwner && this.stickerProgress[i] < progress && progress > 0) {
                                addToList(2, i);
                            }
                        }
                    }
                }
            }
            // Visibility is refreshed before the second pass, so the goals below are checked after
            // every unlock made above.
            refreshVisibility();
            int trophyAwarded = 0;
            for (int i = 0; i < 1024; i++) {
                if (this.activeFlags[i] >= 0) {
                    int type = this.stickers[i].get("type").asInt();
                    boolean showProgress = this.stickers[i].has("show_prog");
                    int imgId = this.stickers[i].get("img").asInt();
                    boolean cond = false;
                    boolean hintable = false;
                    // Type 10 compares countStickers(0) with count, and type 11 passes the slot's
                    // activeFlags value to countStickers instead. Under commit both only mark
                    // activeBits.
                    if (type == 10) {
                        if (!isHidden(i)) {
                            int cntThreshold = this.stickers[i].get("count").asInt();
                            int cStickerCount = countStickers(0);
                            if (commit) {
                                this.activeBits[i / 32] |= 1 << (i % 32);
                            } else if (cStickerCount >= cntThreshold) {
                                cond = true;
                            }
                        }
                        hintable = true;
                    } else if (type == 11) {
                        if (!isHidden(i)) {
                            int pcount = this.activeFlags[i];
                            int athreshold = this.stickers[i].get("count").asInt();
                            int athreshold2 = countStickers(pcount);
                            if (commit) {
                                this.activeBits[i / 32] |= 1 << (i % 32);
                            } else if (athreshold2 >= athreshold) {
                                cond = true;
                            }
                        }
                        hintable = true;
                    } else if (type == 13) {
                        // Type 13 never goes through unlockSticker. With queue set and its image
                        // present, it is queued once per group, for this level or any level,
                        // unless the group is blocked, and its bit is set in awarded. groupAwarded
                        // is set only when groupIds has room.
                        if (queue && hasStickerFile(imgId)) {
                            int qpcount = this.activeFlags[i];
                            if (!this.groupBlocked[qpcount]) {
                                if (qpcount == 0 || qpcount == levelId) {
                                    if (!this.groupAwarded[qpcount]) {
                                        int lu = this.lastUpdate;
                                        if (lu < 64) {
                                            this.groupAwarded[qpcount] = true;
                                            this.groupIds[this.lastUpdate++] = (short) i;
                                            this.awarded[i / 32] |= 1 << (i % 32);
                                        }
                                    }
                                }
                            }
                        }
                        hintable = true;
                    }
                    // A met type 10 or 11 goal is unlocked and queued in groupIds only, and
                    // trophyAwarded asks for one more visibility refresh.
                    if (cond) {
                        unlockSticker(i);
                        if (this.lastUpdate < 64 && queue) {
                            this.groupIds[this.lastUpdate++] = (short) i;
                        }
                        changed = true;
                        trophyAwarded = 1;
                        continue;
                    }
                    if (allowHint && isShown(i)) {
                        boolean showHint = (showProgress && ((this.awardDaily[i / 32] >> (i % 32)) & 1) == 0) || !isHidden(i);
                        if (!showHint) {
                            continue;
                        }
                        int aprogress = getCellValue(i);
                        int gowner = this.activeFlags[i];
                        if (!hintable) continue;
                        boolean ok = gowner == 0 || gowner == levelId;
                        if (ok && this.stickerProgress[i] < aprogress && aprogress > 0) {
                            addToList(2, i);
                        }
                    }
                }
            }
            if (trophyAwarded != 0) refreshVisibility();
            // When a type 4 streak goal fired in a queued run, the first type 13 entry in groupIds
            // is removed by shifting later entries left. For example, [5, 40, 7] with slot 40 of
            // type 13 becomes [5, 7], and lastUpdate drops from 3 to 2. Only one entry is removed.
            if (changed && queue && needsCompaction != 0) {
                for (int gi = 0; gi < this.lastUpdate; gi++) {
                    int stickerIdx = this.groupIds[gi];
                    int stickerType = this.stickers[stickerIdx].get("type").asInt();
                    if (stickerType == 13) {
                        int tail = this.lastUpdate - 1;
                        while (gi < tail) {
                            this.groupIds[gi] = this.groupIds[gi + 1];
                            gi++;
                        }
                        this.lastUpdate--;
                        break;
                    }
                }
            }
            // The lists are rebuilt and, for queued runs, the stickers are saved before the depths
            // are updated.
            refreshStickerLists();
            if (queue) saveStickers();
            updateLayerDepths();
            return changed;
        }
        return false;
    }

    /**
     * Raises the FM_prog counter of every live type 19 goal by one and unlocks those that reach
     * count, handing each unlocked slot to the background renderer. A negative FM_prog is only
     * read. A missing one leaves progress at 0, so such a goal unlocks only when count is 0 or
     * less.
     */
    public void fireTimedGoals() {
        if (this.stickerConfig == null) {
            return;
        }
        for (int i = 0; i < 1024; i++) {
            if (this.activeFlags[i] >= 0) {
                int type = this.stickers[i].get("type").asInt();
                int threshold = this.stickers[i].has("count") ? this.stickers[i].get("count").asInt() : 0;
                int progKey = this.stickers[i].has("FM_prog") ? this.stickers[i].get("FM_prog").asInt() : 0;
                if (type != 19) {
                    continue;
                }
                int milestone = 0;
                if (progKey != 0) {
                    if (progKey > 0) {
                        GS60_Android_Main.game.history.addValue(progKey, 1L);
                    }
                    History history = GS60_Android_Main.game.history;
                    milestone = (int) history.getValue(progKey > 0 ? progKey : -progKey);
                }
                // The counter was already raised above even for a hidden goal, but a hidden goal
                // never unlocks here.
                boolean reached = !isHidden(i) && milestone >= threshold;
                if (reached) {
                    unlockSticker(i);
                    // The renderer's counter and queue change together under its lock, so code
                    // synchronizing on that lock never sees one change without the other.
                    synchronized (GS60_Android_Main.game.backgroundRenderer.lock) {
                        GS60_Android_Main.game.backgroundRenderer.currentGroup++;
                        GS60_Android_Main.game.backgroundRenderer.enqueueSticker(i, false);
                    }
                }
            }
        }
    }

}

package com.pellerio.sol5;

import static com.pellerio.sol5.GS60_Android_Main.game;

import android.os.SystemClock;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;

/**
 * The sticker screen and the sticker state behind it (the engine's streakState). Its sections follow
 * one another below, each opening with the comment that describes it.
 */
class StickerManager extends Screen
{
/*
 * Tracks sticker goals: each of up to 1024 slots pairs a JSON rule in stickers with an owner value
 * in activeFlags, and the 32-int tables are bitsets with one bit per slot. applyGoals tests the
 * rules against one game's results or stored counters. It unlocks goals that are met, queues them
 * for display in groupIds and groupSlots, and collects progress hints. checkGoalCounters and
 * fireTimedGoals check some counter-driven goal types on their own. Counters live partly in this
 * object (playCounts, winCounts, gameCount and others) and partly in the game's history store,
 * keyed by FM_prog and FM_rep. Every pass needs current to be loaded and does nothing
 * otherwise.
 */
    public int scrollLimit;
    public int dealTotal;
    /**
     * Content height measured in the last layout pass; a change sets dirtyIcons so the scroller is
     * restarted.
     */
    public int bonusCount;
    public boolean checkPending;
    public int currentIndex;
    private BitmapTexture achievementsHeaderImage;
    public boolean autoRefresh = true;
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
    /**
     * Holds the windowWidth from the last layoutWindow call, for change detection.
     */
    private int lastPanelHeight;
    private BitmapTexture unlockedImage;
    private int lastScreenHeight;
    private BitmapTexture progressBackImage;
    /**
     * Holds the offsetX seen on the last layoutWindow call, for change detection.
     */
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
    /**
     * True if the previous frame was drawn in portrait; compared with the current orientation to
     * detect rotation.
     */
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
    /**
     * Number of valid entries in groupIds when drawing with is32 set.
     */
    public int lastUpdate;
    private int fadeTimer;
    public Screen activeScreen;
    public int focusIndex;
    private int fadeStep;
    public boolean paused;
    public int areaY;
    private int holdTimer;
    /**
     * Scroll position saved as a 14-bit ratio of the overflow, so the offset can be rebuilt when
     * the layout changes.
     */
    /**
     * Scroll position as a 14-bit fixed-point fraction of the overflow (pos << 14 / -overflow), used
     * to keep the same relative position after an orientation change.
     */
    public int bonusLimit;
    public int areaX;
    public boolean scrolling;
    public int areaWidth;
    /**
     * Timestamp in seconds limiting checkStickerUpdate to once per 30 seconds; zero allows an
     * immediate check.
     */
    public int bonusTotal;
    /**
     * Base for the wallpaper tile size, which is windowWidth*90/1147 pixels.
     */
    public int windowWidth;
    public boolean dragging;
    /**
     * The window is centred horizontally within areaWidth, starting at offsetX.
     */
    public int offsetX;
    /**
     * Current vertical list offset in pixels, zero or negative, added to the list's top in the
     * drawing pass.
     */
    public int scrollOffset;
    public int angle;
    public int cbCount;
    /**
     * Any value of 0 or more is passed to drawSticker as a true flag.
     */
    /**
     * Sticker id shown in the detail view, or -1 when none is selected.
     */
    public int selectedIndex = -1;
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
    /**
     * For stickers of type 13, selects which counterValues entry is drawn over the sticker.
     */
    /**
     * Group of each sticker. countStickers excludes negative groups and treats a requested group of
     * 0 as matching every group.
     */
    /**
     * Per-sticker value used as an index into the 17-entry count arrays in getCellValue and as a
     * non-zero test when sorting; slots with a negative value are skipped by the image lookup in
     * handleResponse.
     */
    /**
     * Group of each entry; loops skip negative values and use any other value as an index into the
     * 17-slot count arrays, so it must stay in 0..16. A new array is all zero.
     */
    /**
     * Group index for each sticker id, as found in sticker_info; onTick compares it with
     * currentIndex to count the stickers in the current tab.
     */
    public short[] activeFlags = new short[1024];

    /**
     * Per-slot goal rule. Every checked slot must hold a node with at least type and img, because
     * the passes read those keys without a has check, and most types read count the same way.
     */
    /**
     * Indexed by sticker id, so ids must lie in 0..1023, which the draw loop checks.
     */
    /**
     * Sticker data indexed by the ids held in groupSlots, earnedIds and activeIds; each row reads
     * its "desc" entry.
     */
    /**
     * Per-sticker JSON nodes; loadSticker reads the image id from "img" and an optional variant
     * from "multi".
     */
    /**
     * Indexed directly by stickerId, so ids must lie in 0..1023.
     */
    /**
     * JSON node for each sticker id, so every id in the data must lie in 0..1023; null for ids the
     * data does not define.
     */
    public JsonNode[] stickers = new JsonNode[1024];

    /**
     * Each of these 32-int tables holds one bit per slot: slot i is bit i % 32 of word i / 32, so
     * slot 37 is bit 5 of word 1.
     */
    /**
     * Bitset of awarded stickers: sticker n is bit n % 32 of word n / 32.
     */
    public int[] awarded = new int[32];
    /**
     * Each of these 32-int arrays holds 1024 bits, one per possible entry of stickers.
     */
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
    /**
     * Bitset indexed by image id rather than sticker index; loadSticker sets a bit once the
     * animation file has been handed to the cache.
     */
    /**
     * Bitset indexed by image id rather than sticker slot; releaseImage clears the bit at the
     * record's "img" value.
     */
    public int[] imageLoaded = new int[32];
    /**
     * Image-id bit set when the animation was put in "static" mode and cleared for "dynamic" mode.
     */
    public int[] hiddenFlags = new int[32];
    public int[] earnedFlags = new int[32];

    /**
     * One entry per sticker group (17 groups, tabs 0..16), set when a sticker in that group is
     * newly unlocked and cleared when the tab is opened.
     */
    public boolean[] awardedFlags = new boolean[17];
    public boolean[] enabled = new boolean[17];
    /**
     * Bitset of 1024 bits, one per slot, marking slot animations already started; slot 37 is word
     * 1, bit 5.
     */
    public int[] drawnBits = new int[32];
    /**
     * A bit is cleared when the download reply carrying that index arrives, whatever its status.
     */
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

    /**
     * Ids for group 1 (Earned Again) rows, in display order.
     */
    /**
     * earnedIds, groupSlots and activeIds are lists 1, 0 and 2 of sortOrders, with lengths held in
     * listCounts[1], [0] and [2].
     */
    public short[] earnedIds = new short[64];

    /**
     * Queue of goals that don't repeat, with its length in listCounts[0], also capped at 64.
     */
    /**
     * Ids for group 0 (New Stickers) rows, in display order.
     */
    public short[] groupSlots = new short[64];

    /**
     * Ids for group 2 (Progress Made) rows, which are drawn dimmed with a different progress-bar
     * colour.
     */
    public short[] activeIds = new short[64];
    public int[] unlockedBits = new int[32];

    public boolean[] listFlags = new boolean[3];

    /**
     * Number of entries in each group; zero hides the group entirely, header included.
     */
    public int[] listCounts = new int[3];

    public int[] cellValues = new int[192];

    public byte[] cellStates = new byte[192];

    public int[] dayCounts = new int[7];

    /**
     * Per-image code indexed by image id; zero blocks loadSticker from loading that image.
     * loadState fills it starting at index 1.
     */
    public short[] imageCodes = new short[1024];
    /**
     * Per-slot progress last recorded. A hint is queued only when getCellValue reports more than
     * this.
     */
    public int[] stickerProgress = new int[1024];
    public Animation[] animInstances = new Animation[1024];

    /**
     * Fixed capacity of 10; parseSaveData clamps bgCount, cbCount and cfCount to this size, but
     * loadState reads the counts unclamped.
     */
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

    private boolean imagesLoaded = false;
    public boolean visible = false;
    /**
     * Timestamp in seconds used to throttle syncs to one per 30 seconds; zero disables the
     * throttle.
     */
    public int counter = 0;
    public int count2 = 0;
    /**
     * Set once the shared activeImage has been started by drawSlotImage, so it is not restarted
     * each frame.
     */
    public boolean clearPending = false;
    public boolean touchActive = false;
    public boolean longPress = false;
    public boolean refreshPending = false;
    public ScrollPhysics anim = new ScrollPhysics();
    public boolean needsRedraw = false;
    public int pageIndex = 0;
    public int dailiesSum = 0;
    public int selectedIndex2 = -1;
    public int hoverIndex = -1;
    public boolean firstShow = true;
    public boolean initialized = false;
    /**
     * Sync phase. tick sends a sync in any phase except 0 and 3, and phase 3 moves on to 1 or 2
     * after 30 seconds.
     */
    /**
     * Set to 0 after a successful sync and to 3 after a failed one, when saveRetryTime records the
     * failure in seconds.
     */
    public byte phase = 0;
    /**
     * Scroll position from the previous frame, restored when the content height changes without a
     * rotation.
     */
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
    /**
     * Guards drawSlotImage so animation selection, start and drawing happen as one step.
     */
    /**
     * Held while handleResponse releases an image after a download, so the release does not
     * overlap other users of this lock.
     */
    private Object imageLock;
    public JsonNode currentNode;
    Animation activeImage;
    public int activeSlot;
    /**
     * Monitor held while the sticker catalogue is written to sticker.bin.
     */
    Object lock;
    public Screen activeOverlay;

    /**
     * Unlocks counter goals outside a game result: type 9 compares the game's extraSlotCount with
     * the slot's count, and type 12 compares deckCount. After an unlock, recountStickers runs when
     * the streak screen is active, and refreshVisibility runs otherwise.
     */
    public void checkGoalCounters() {
        if (this.current != null) {
            for (int i = 0; i < 1024; i++) {
                if (this.activeFlags[i] >= 0) {
                    int type = this.stickers[i].getChild("type").asInt();
                    int imgId = this.stickers[i].getChild("img").asInt();
                    if (type == 9) {
                        boolean shouldUnlock = false;
                        // A type 9 goal also needs its image file present. Hidden goals are never
                        // unlocked here.
                        if (!isHidden(i) && hasStickerFile(imgId)) {
                            int count = this.stickers[i].getChild("count").asInt();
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
                        int deckThreshold = this.stickers[i].getChild("count").asInt();
                        if (GS60_Android_Main.game.deckCount >= deckThreshold) {
                            shouldUnlock2 = true;
                        }
                        if (shouldUnlock2) {
                            unlockSticker(i);
                            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.streakState) {
                                recountStickers();
                                continue;
                            }
                            refreshVisibility();
                            continue;
                        }
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Resets the image, sticker and list tables to empty and creates the two lock objects.
     * activeSlot starts at -1 rather than the default 0.
     */
    public StickerManager() {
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
            // no sticker is defined until sticker data is installed (resetStickerState)
            this.activeFlags[i] = -1;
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
        if (this.current != null) {
            boolean changed = false;
            int needsCompaction = 0;
            for (int i = 0; i < 1024; i++) {
                if (this.activeFlags[i] >= 0) {
                    int type = this.stickers[i].getChild("type").asInt();
                    // A missing count, FM_prog or FM_rep reads as 0, and a zero key turns that
                    // counter off.
                    int count = this.stickers[i].hasChild("count") ? this.stickers[i].getChild("count").asInt() : 0;
                    int progKey = this.stickers[i].hasChild("FM_prog") ? this.stickers[i].getChild("FM_prog").asInt() : 0;
                    int repKey = this.stickers[i].hasChild("FM_rep") ? this.stickers[i].getChild("FM_rep").asInt() : 0;
                    boolean showProgress = this.stickers[i].hasChild("show_prog");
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
                                if (this.stickers[i].hasChild("time") && elapsed > this.stickers[i].getChild("time").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].hasChild("time_min") && elapsed < this.stickers[i].getChild("time_min").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].hasChild("score") && scoreValue < this.stickers[i].getChild("score").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].hasChild("undo") && undoCount > this.stickers[i].getChild("undo").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].hasChild("illegal") && illegalCount > this.stickers[i].getChild("illegal").asInt()) {
                                    tsatisfied = false;
                                }
                                if (this.stickers[i].hasChild("begin_tod")) {
                                    int tStart = this.stickers[i].getChild("begin_tod").asInt();
                                    int tNow = GS60_Android_Main.secondsSinceMidnight();
                                    int tEnd = this.stickers[i].hasChild("end_tod") ? this.stickers[i].getChild("end_tod").asInt() : 86400;
                                    // When end is after start the window is plain, so 3600 to 7200
                                    // accepts only 1:00 to 2:00. Otherwise it wraps past midnight,
                                    // so 79200 to 7200 accepts 23:00 and 1:00 but not noon.
                                    // end_tod defaults to 86400, the end of the day.
                                    boolean inRange = tEnd > tStart ? (tNow >= tStart && tNow <= tEnd) : (tNow >= tStart || tNow <= tEnd);
                                    if (!inRange) {
                                        tsatisfied = false;
                                    }
                                }
                                if (this.stickers[i].hasChild("max_restart") && restarts > this.stickers[i].getChild("max_restart").asInt()) {
                                    tsatisfied = false;
                                }
                                // custom_logic is a bit mask, and at least one of its bits must
                                // also be set in customFlags: 6 against 2 passes, but 6 against 1
                                // fails.
                                if (this.stickers[i].hasChild("custom_logic")) {
                                    int logic = this.stickers[i].getChild("custom_logic").asInt();
                                    if ((logic & customFlags) == 0) {
                                        tsatisfied = false;
                                    }
                                }
                                if (this.stickers[i].hasChild("no_winnable") && noWinnable) {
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
                            int cThreshold = this.stickers[i].getChild("count").asInt();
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
                            int ltarget = this.stickers[i].getChild("count").asInt();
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
                                int pthreshold = this.stickers[i].getChild("count").asInt();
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
                            int qthreshold = this.stickers[i].getChild("count").asInt();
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
                            int rthreshold = this.stickers[i].getChild("count").asInt();
                            if (commit) {
                                this.activeBits[i / 32] |= 1 << (i % 32);
                            } else if (this.gameCount >= rthreshold) {
                                evaluated = true;
                            }
                            break;
                        case 7:
                            if (isHidden(i)) break;
                            int sthreshold = this.stickers[i].getChild("count").asInt();
                            if (commit) {
                                this.activeBits[i / 32] |= 1 << (i % 32);
                            } else if (this.heldCount >= sthreshold) {
                                evaluated = true;
                            }
                            break;
                        case 8:
                            if (isHidden(i)) break;
                            int tthreshold = this.stickers[i].getChild("count").asInt();
                            if (commit) {
                                this.activeBits[i / 32] |= 1 << (i % 32);
                            } else if (this.bgCount >= tthreshold) {
                                evaluated = true;
                            }
                            break;
                        case 9:
                            if (isHidden(i)) break;
                            int uthreshold = this.stickers[i].getChild("count").asInt();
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
                    this.stickers[i].getChild("img").asInt();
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
                    int type = this.stickers[i].getChild("type").asInt();
                    boolean showProgress = this.stickers[i].hasChild("show_prog");
                    int imgId = this.stickers[i].getChild("img").asInt();
                    boolean cond = false;
                    boolean hintable = false;
                    // Type 10 compares countStickers(0) with count, and type 11 passes the slot's
                    // activeFlags value to countStickers instead. Under commit both only mark
                    // activeBits.
                    if (type == 10) {
                        if (!isHidden(i)) {
                            int cntThreshold = this.stickers[i].getChild("count").asInt();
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
                            int athreshold = this.stickers[i].getChild("count").asInt();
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
                    int stickerType = this.stickers[stickerIdx].getChild("type").asInt();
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
        if (this.current == null) {
            return;
        }
        for (int i = 0; i < 1024; i++) {
            if (this.activeFlags[i] >= 0) {
                int type = this.stickers[i].getChild("type").asInt();
                int threshold = this.stickers[i].hasChild("count") ? this.stickers[i].getChild("count").asInt() : 0;
                int progKey = this.stickers[i].hasChild("FM_prog") ? this.stickers[i].getChild("FM_prog").asInt() : 0;
                if (type != 19) {
                    continue;
                }
                int milestone = 0;
                if (progKey != 0) {
                    if (progKey > 0) {
                        GS60_Android_Main.game.history.addValue(progKey, 1L);
                    }
                    StatsSyncCache history = GS60_Android_Main.game.history;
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

/*
 * Builds the network requests for sticker updates and sticker files, and keeps the sticker id
 * lists and bit sets that make up the board state. checkStickerUpdate posts a version check.
 * processPending then calls requestDownload for ids nextIndex through lastIndex, keeping at most
 * four downloads counted by activeDownloads. addToList and removeActiveId maintain the fixed-size id lists
 * counted by listCounts, and buildSortedList merges those lists into cellValues and sortedLists.
 * buildSortedList and isHidden read the lists and stickers through game.streakState, not through
 * this instance.
 */

// Sticker update checks, sticker download requests and the lists of sticker ids kept in the board state.
  // --- Active state and control flags ---
  public boolean active;
  public boolean loaded;
  public boolean directDownload;

  public boolean downloading = false;

  public boolean retryLater = false;
  public boolean changed = false;
  public boolean busy = false;

  public boolean updatePending = false;

  // --- Timers, counters, and cached values ---
  public int lastValue;
  public int storedIndex;
  private int extraCounter;
  public int sortedCount;
  public int nextIndex;
  public int pendingCount = 0;
  public int stepCount = 0;
  public int stateIndex = 0;

  // --- Indexes and references ---
  public int lastIndex = -1;

  // --- Collections and large representations ---
  /**
   * cellValues and sortedLists are parallel: entry n holds a sticker id and the list (0, 1 or 2)
   * it was taken from.
   */
  public byte[] sortedLists = new byte[192];
  public int[] dailyBits = new int[32];
  /**
   * Each of these bit sets has 32 words of 32 bits, so it covers ids 0 to 1023, the same range as
   * stickers and imageCodes; id n is bit n % 32 of word n / 32.
   */
  public int[] requestedBits = new int[32];
  public int[] slotValues = new int[10];
  public int[] slotExtras = new int[10];

  private BitmapTexture goalBitmap;
  private BitmapTexture goalBitmap2;


  /**
   * Runs only when the network type is nonzero. The URL carries the appid query, and the
   * form-encoded body carries json_ver=heldCount and sticker_ver=4.
   */
  public void checkStickerUpdate() {
    StringBuffer checkBuf = new StringBuffer(32767);
    if (HttpConnector.getNetworkType() != 0) {
      autoRefresh = false;
      checkBuf.setLength(0);
      checkBuf.append(GS60_Android_Main.game.translateSecondary("PROJ_STICKER_UPDATE_URL", ""));
      checkBuf.append("?appid=");
      checkBuf.append("YOUR_APP_ID");
      String urlStr = checkBuf.toString();
      // urlStr has already been copied out, so the buffer is emptied and reused to build the body.
      checkBuf.setLength(0);
      checkBuf.append("&");
      checkBuf.append("YOUR_KEY_NAME");
      checkBuf.append("=");
      checkBuf.append("YOUR_KEY_VALUE");
      checkBuf.append("&json_ver=");
      checkBuf.append(heldCount);
      checkBuf.append("&sticker_ver=");
      checkBuf.append(4);
      String bodyStr = checkBuf.toString();
      AssetLoader loader = new AssetLoader();
      loader.setUrl(urlStr, 2);
      loader.setHeader("Content-Type", "application/x-www-form-urlencoded");
      loader.setHeader("Content-Language", "en-US");
      loader.setHeader("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
      loader.setHeader("Connection", "close");
      loader.setBody(bodyStr);
      loader.start2(null, 19, 0);
      // While updatePending is true, processPending takes its no-download branch; bonusTotal keeps
      // the request time in whole seconds.
      updatePending = true;
      bonusTotal = (int) (System.currentTimeMillis() / 1000);
    }
  }

  // Follows the chain of "hide" links; a sticker is hidden unless one of them is already unlocked
  public boolean isHidden(int i, int i2) {
    getCellValue(i);
    getCellCount(i);
    int sticker_name = i;
    // The walk is capped at 32 links, so a cycle of hide links cannot loop forever; a sticker with
    // no hide key, or a chain of 32 links with none unlocked, counts as hidden.
    for (int j = 0; j < 32; j++) {
      if(!GS60_Android_Main.game.streakState.stickers[sticker_name].hasChild("hide"))
        break;
      int sticker_hiding_other_sticker = GS60_Android_Main.game.streakState.stickers[sticker_name].getChild("hide").asInt();
      // For example, a hide target of 40 tests bit 8 of activeBits[1].
      if(((activeBits[sticker_hiding_other_sticker / 32] >> (sticker_hiding_other_sticker % 32)) & 1) == 1)
        return false;
      sticker_name = sticker_hiding_other_sticker;
    }
    return true;
  }

  /**
   * Only stickers that pass isShown are added. List 2 goes to activeIds and list 1 to earnedIds,
   * and any other list value adds nothing. An id already present is skipped, and a full list of 64
   * drops the new id without notice.
   */
  public void addToList(int list, int sticker) {
    if(!isShown(sticker))
      return;
    stickers[sticker].hasChild("show_prog");
    boolean exists = false;
    switch(list) {
      case 2:
        for(int i = 0; i < listCounts[list] && !exists; i++){
          exists = activeIds[i] == sticker;
        }
        if(!exists && listCounts[list] < 64) {
          activeIds[listCounts[list]++] = (short)sticker;
        }
        break;
      case 1:
        getFmRepeat(sticker);
        for(int i = 0; i < listCounts[list] && !exists; i++){
          exists = earnedIds[i] == sticker;
        }
        if(!exists && listCounts[list] < 64) {
          earnedIds[listCounts[list]++] = (short)sticker;
        }
        break;
    }
  }

  public void buildSortedList(int maxCards) {
    GameEngine game = GS60_Android_Main.game;
    // The limit is 3 ids when the screen is taller than wide, otherwise 4.
    int limit = game.screenWidth < game.screenHeight? 3 : 4;
    int[] counter = {0, 0, 0};
    sortedCount = 0;
    boolean newAdded = false;
    // Pass 0 takes one id from each list, passes 1 to 3 fill from a single list
    // (pass 3 only if no new sticker was taken yet), pass 4 takes all that is left.
    for(int i = 0; i < 5; i++)
    {
      int j;
      int l;
      if(i == 1) {
        j = 0;
        l = 0;
      } else if(i == 2) {
        j = 1;
        l = 1;
      } else {
        if(i == 3) {
          if(newAdded)
            continue;
          j = 2;
        } else {
          j = 0;
        }
        l = 2;
      }

      for(; j <= l; j++) {
        // counter[j] advances for each id taken, so no id is taken twice across passes. In pass 0
        // the condition fails after one id, which takes one id per list; pass 4 drains every list.
        // Example: with lists of 2, 1 and 3 ids and a limit of 3, pass 0 takes one id from each
        // list, sortedCount reaches 3 and newAdded becomes true.
        do {
          StickerManager state = GS60_Android_Main.game.streakState;
          if(state.listCounts[j] <= counter[j])
            break;

          int index;
          if(j == 0)
            index = state.groupSlots[counter[j]];
          else if(j == 2)
            index = state.activeIds[counter[j]];
          else
            index = state.earnedIds[counter[j]];

          counter[j]++;
          state.stickers[index].getChild("img").asInt();
          cellValues[sortedCount] = index;
          sortedLists[sortedCount++] = (byte) j;
          if(j == 2)
            newAdded = true;
        } while(i == 4 || sortedCount < limit && i != 0);
        // Once the limit is reached, a pass other than the last stops visiting the remaining
        // lists.
        if(i != 4 && sortedCount >= limit)
          break;
      }
      if(sortedCount >= maxCards)
        break;
    }
    int temp = 0;
    int temp2 = 0;
    // Order the shown entries by the list they came from
    for (int k = 0; k < limit - 1 && k < maxCards - 1 && k < sortedCount - 1; k++) {
      for (int m = k + 1; m < limit && m < maxCards && m < sortedCount; m++) {
        if (sortedLists[k] > sortedLists[m]) {
          temp = sortedLists[m];
          sortedLists[m] = sortedLists[k];
          sortedLists[k] = (byte) temp;
          temp2 = cellValues[m];
          cellValues[m] = cellValues[k];
          cellValues[k] = temp2;
        }
      }
    }
  }

  /**
   * Clears the selection; an active animation is removed from game.achievements and activeSlot is
   * reset to -1.
   */
  public void cancelRequest() {
    selectedIndex = -1;
    if(activeImage != null) {
      GS60_Android_Main.game.achievements.clearSprite(activeImage);
      activeImage = null;
      activeSlot = -1;
    }
  }

  public void processPending() {
    {

      // With no network, nothing pending, an update check outstanding or game.enabled set, no
      // downloads start. retryLater is set when a network exists, checkPending when it does not,
      // and downloading is cleared in both cases.
      if (HttpConnector.getNetworkType() == 0 || pendingCount == 0 || updatePending || GS60_Android_Main.game.enabled) {
        if (HttpConnector.getNetworkType() != 0)

          retryLater = true;
        else
          checkPending = true;
        downloading = false;
      } else {
        // At most four downloads run at a time
        while (nextIndex <= lastIndex && activeDownloads < 4) {
          requestDownload(nextIndex);
          nextIndex++;
        }
        // resumeWindow runs only after every id up to lastIndex has been issued and no download is
        // counted as running.
        if (nextIndex > lastIndex && activeDownloads == 0)
          resumeWindow();
      }
    }
  }

  /**
   * Called when every download of the current window has returned (or before the first window,
   * with lastIndex at -1). Moves the window [nextIndex, lastIndex] on to the next block of up to
   * 16 image ids that have a listed version newer than their file, with pendingCount holding how
   * many of them need a file. A run in progress (downloading) continues at once; otherwise
   * checkPending asks tick to start it. When no id is left, the run ends and the visibility is
   * rebuilt so the new files are shown.
   */
  public void resumeWindow() {
    int total = imgVersion == null ? 0 : Math.min(imgVersion.asInt(), Math.min(latestImageVersion + 1, 1024));
    pendingCount = 0;
    int start = lastIndex + 1;
    int end = -1;
    for (int id = start; id < total && pendingCount < 16; id++) {
      int version = imgVersion.getChildAt(id).asInt();
      if (version != 0 && ((requestedBits[id / 32] >> (id % 32)) & 1) != 1
          && (version > imageCodes[id] || !hasStickerFile(id))) {
        if (pendingCount == 0)
          start = id;
        end = id;
        pendingCount++;
      }
    }
    if (pendingCount == 0) {
      // Nothing left to fetch: the window is reset for the next run.
      nextIndex = 0;
      lastIndex = -1;
      if (downloading) {
        downloading = false;
        refreshVisibility();
      }
      return;
    }
    nextIndex = start;
    lastIndex = end;
    if (downloading)
      processPending();
    else
      checkPending = true;
  }

  /**
   * Shifts the later entries left over the given index; the index is expected to be below
   * listCounts[2], and an empty list is left unchanged.
   */
  public void removeActiveId(int index) {
    if (listCounts[2] > 0) {
      while (index < listCounts[2] - 1) {
        activeIds[index] = activeIds[index + 1];
        index++;
      }
      listCounts[2]--;
    }
  }

  public boolean requestDownload(int stickerId) {
    int network = HttpConnector.getNetworkType();
    if (network == 0) {
      return false;
    }
    // A version of 0 from imgVersion means nothing is fetched for that id.
    int version = imgVersion.getChildAt(stickerId).asInt();
    if (version == 0) {
      return false;
    }
    StringBuffer urlBuf = new StringBuffer(32767);
    StringBuffer nameBuf = new StringBuffer(1024);
    urlBuf.setLength(0);
    nameBuf.setLength(0);
    urlBuf.append(GS60_Android_Main.game.translateSecondary("CDN_Root_Stickers", "")).append("v1/")
            .append(GS60_Android_Main.game.cdnFolder).append("/");
    nameBuf.append("dl_stickers_");
    // Pads the id to four digits, so 7 gives dl_stickers_0007.bin, while 1234 is left as is.
    if (stickerId < 1000) {
      nameBuf.append("0");
    }
    if (stickerId < 100) {
      nameBuf.append("0");
    }
    if (stickerId < 10) {
      nameBuf.append("0");
    }
    nameBuf.append(stickerId);
    nameBuf.append(".bin");
    urlBuf.append(nameBuf.toString());
    int word = stickerId / 32;
    int bit = stickerId % 32;
    // Request only once, and only if the file is missing or older than the listed version
    if (((requestedBits[word] >> bit) & 1) != 1 && (version > imageCodes[stickerId] || !hasStickerFile(stickerId))) {
      AssetLoader loader = new AssetLoader();
      activeDownloads++;
      // Flag 1 is always set; 32 is added unless directDownload is true.
      loader.setUrl(urlBuf.toString(), (!directDownload ? 32 : 0) | 1);
      // The tag packs the id into the high 16 bits and the low 16 bits of the version into the low
      // bits; id 7 with version 3 gives 458755.
      loader.start2(nameBuf.toString(), 20, stickerId << 16 | version & 0xffff);
      // The bit is set once the load has started, so later calls for this id return false whatever
      // the load's outcome.
      requestedBits[word] |= 1 << bit;
      return true;
    }
    return false;
  }

/*
 * Draws the "Stickers Earned" window on top of the game each frame. A translucent backdrop fades
 * in, and the window zooms open or shut over 400 ms. The window holds a framed, scrollable grid of
 * sticker cells, a close icon and a "View Collection" button, all sized from the screen's
 * orientation and aspect ratio. Sticker ids come from this object's groupIds when is32 is true,
 * and from the results panel's new stickers (backgroundRenderer.pendingStickers) otherwise. Timing is measured from animStartTime, and closing2
 * chooses between opening and closing. Scroll position carries over between frames through
 * counterZ1, bonusLimit and the scroller, and dirtyIcons asks for the scroller to be set up again.
 */
   private BitmapTexture outsideFillImage;
   private BitmapTexture insideFillImage;
   private BitmapTexture fillBarFill;
   private BitmapTexture cellStroke;
   /**
    * Base UI scale in 14-bit fixed point (16384 = 1.0), applied to texture-derived sizes and
    * nine-slice drawing.
    */
   /**
    * Fixed-point factor where 16384 is 1.0, set by layoutWindow and capped there at 1.0.
    */
   /**
    * Fixed-point factor with 14 fractional bits, applied to the border inset and passed to every
    * nine-slice draw.
    */
   private int scale;
   /**
    * Uptime in milliseconds at which the open or close animation started.
    */
   public int animStartTime;
   private BitmapTexture goalSetG;
   private BitmapTexture goalSetI;
   private BitmapTexture goalSetK;
   /**
    * Current vertical scroll offset in pixels, added to every cell's y; zero or negative while
    * scrolled.
    */
   public int counterZ1;

   public boolean dirtyIcons;
   public JsonNode current = null;
   public boolean flagY = false;
   /**
    * Bitset of 32 ints by 32 bits, one bit for each of the 1024 sticker ids.
    */
   public int[] drawnBits2 = new int[32];
   public boolean closing2 = false;

   /**
    * dt is fed to the scroller each frame, and is32 picks groupIds/lastUpdate over backgroundRenderer.pendingStickers as
    * the source of ids.
    */
   public void drawCollectionScreen(int dt, boolean is32) {
      GameEngine engine = GS60_Android_Main.game;
      // Portrait multiplies the scale by 24576/16384 = 1.5, e.g. scale 16384 gives 24576.
      int uiScale = engine.screenWidth < engine.screenHeight ? (int)(this.scale * 24576L >> 14) : this.scale;
      engine.resetCursor();
      GS60_Android_Main.game.pendingDialogId = 0;
      int elapsed = (int)SystemClock.uptimeMillis() - this.animStartTime;
      // A negative elapsed time, from the int-cast uptime wrapping or a start time in the future,
      // restarts the animation from now.
      if(elapsed < 0) {
         this.animStartTime = (int)SystemClock.uptimeMillis();
         elapsed = 0;
      }

      // fade the backdrop in over 400 ms, or out while closing
      int alpha = this.closing2?0:192;
      if(elapsed < 400) {
         // Linear ramp, e.g. elapsed 200 gives alpha 96 when opening and 96 when closing (192 -
         // 96).
         alpha = elapsed * 192 / 400;
         if(this.closing2) {
            alpha = 192 - alpha;
         }
      }

      engine = GS60_Android_Main.game;
      engine.renderer.alpha = alpha;
      engine.setScroll2(0);
      // The value returned by setHudFlags(0, false) is passed back with true after the full-screen
      // fill, bracketing that fill.
      int tile = GS60_Android_Main.game.setHudFlags(0, false);
      engine = GS60_Android_Main.game;
      engine.fillRect(0, 0, engine.screenWidth, engine.screenHeight);
      GS60_Android_Main.game.setHudFlags(tile, true);
      engine = GS60_Android_Main.game;
      engine.renderer.alpha = 255;

      int screenW = engine.screenWidth;
      // The usable width adds engine.savedState and engine.buyChipsVersion to the screen width,
      // and the height likewise adds bottomMargin and hintCount3.
      int fullWidth = engine.savedState + screenW + engine.buyChipsVersion;
      int screenH = engine.screenHeight;
      int fullHeight = engine.bottomMargin + screenH + engine.hintCount3;
      // 22937 is an aspect ratio of 1.4 in 14-bit fixed point
      int windowW;
      if(screenW > screenH) {
         windowW = fullHeight * 565 / 640;
      } else if((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937) {
         windowW = fullWidth * 101 / 150;
      } else {
         windowW = fullWidth * 101 / 113;
      }

      // Portrait reserves nothing. Landscape reserves 300/1024 or 300/1136 of the screen width,
      // depending on the same aspect test.
      int maxWidth = fullWidth - (screenH > screenW ? 0
            : (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? screenW * 300 / 1024 : screenW * 300 / 1136);
      int panelHeight = engine.panelHeight;
      int autoPlay2 = engine.autoPlay2;
      // 96% of the height left after panelHeight and autoPlay2.
      int maxHeight = (screenH - panelHeight - autoPlay2) * 96 / 100;
      if(windowW > maxWidth) {
         windowW = maxWidth;
      }

      int windowH;
      // Height follows width at 1000:1180 in landscape and 166:101 in portrait. The clamp below
      // can then change that ratio.
      if(screenW > screenH) {
         windowH = windowW * 1000 / 1180;
      } else {
         windowH = windowW * 166 / 101;
      }

      if(windowH > maxHeight) {
         windowH = maxHeight;
      }

      // Centred horizontally within the area starting at offsetX. Vertically, the window is
      // shifted down by half of panelHeight plus autoPlay2.
      int windowX = this.offsetX + (this.areaWidth - windowW) / 2;
      int windowY = (screenH - windowH + panelHeight + autoPlay2) / 2;

      // Each texture is created once and loaded again whenever isLoaded reports false.
      if(this.goalSetG == null || !this.goalSetG.isLoaded()) {
         if(this.goalSetG == null) {
            this.goalSetG = new BitmapTexture();
         }

         this.goalSetG.load("/m2_window_sticker_inner_frame.png");
      }

      if(this.goalSetI == null || !this.goalSetI.isLoaded()) {
         if(this.goalSetI == null) {
            this.goalSetI = new BitmapTexture();
         }

         this.goalSetI.load("/m2_window_sticker_inner_frame_bottom_thick.png");
      }

      if(this.cellStroke == null || !this.cellStroke.isLoaded()) {
         if(this.cellStroke == null) {
            this.cellStroke = new BitmapTexture();
         }

         this.cellStroke.load("/m2_sticker_cell_stroke.png");
      }

      if(this.goalSetK == null || !this.goalSetK.isLoaded()) {
         if(this.goalSetK == null) {
            this.goalSetK = new BitmapTexture();
         }

         this.goalSetK.load("/m2_wallpaper_pattern_2.png");
      }

      if(this.barImage == null || !this.barImage.isLoaded()) {
         if(this.barImage == null) {
            this.barImage = new BitmapTexture();
         }

         this.barImage.load("/m2_sticker_fillbar_small.png");
      }

      if(this.fillBarFill == null || !this.fillBarFill.isLoaded()) {
         if(this.fillBarFill == null) {
            this.fillBarFill = new BitmapTexture();
         }

         this.fillBarFill.load("/m2_sticker_fillbar_small_fill.png");
      }

      if(this.insideFillImage == null || !this.insideFillImage.isLoaded()) {
         if(this.insideFillImage == null) {
            this.insideFillImage = new BitmapTexture();
         }

         this.insideFillImage.load("/m2_window_inside_fill_color.png");
      }

      if(this.insideStrokeImage == null || !this.insideStrokeImage.isLoaded()) {
         if(this.insideStrokeImage == null) {
            this.insideStrokeImage = new BitmapTexture();
         }

         this.insideStrokeImage.load("/m2_window_inside_stroke_color.png");
      }

      if(this.outsideFillImage == null || !this.outsideFillImage.isLoaded()) {
         if(this.outsideFillImage == null) {
            this.outsideFillImage = new BitmapTexture();
         }

         this.outsideFillImage.load("/m2_window_outside_fill_color.png");
      }

      if(this.outsideStrokeImage == null || !this.outsideStrokeImage.isLoaded()) {
         if(this.outsideStrokeImage == null) {
            this.outsideStrokeImage = new BitmapTexture();
         }

         this.outsideStrokeImage.load("/m2_window_outside_stroke_color.png");
      }

      if(this.wallpaperImage == null || !this.wallpaperImage.isLoaded()) {
         if(this.wallpaperImage == null) {
            this.wallpaperImage = new BitmapTexture();
         }

         this.wallpaperImage.load("/m2_wallpaper_pattern_1.png");
      }

      // zoom factor of the window while it opens or closes, 16384 = 1.0
      int zoom;
      // When a close has run its full 400 ms, nothing is drawn this frame. Either flagY is cleared
      // or the sticker book is hidden, depending on the source.
      if(this.closing2) {
         if(elapsed >= 400) {
            this.closing2 = false;
            if(is32) {
               this.flagY = false;
            } else {
               GS60_Android_Main.game.streakState.visible = false;
            }

            return;
         }

         engine = GS60_Android_Main.game;
         // The engine's animStep is capped at 16 while the window animates, and again at the end
         // of the frame.
         if(16 < engine.animStep) {
            engine.animStep = 16;
         }

         zoom = engine.scaleByRatio(elapsed, 400, false);
      } else if(elapsed < 400) {
         engine = GS60_Android_Main.game;
         if(16 < engine.animStep) {
            engine.animStep = 16;
         }

         // The close and open cases pass opposite booleans to scaleByRatio to get the zoom curve.
         zoom = engine.scaleByRatio(elapsed, 400, true);
      } else {
         zoom = 16384;
      }

      // Zoom is applied about the window's centre, given in 14-bit fixed-point coordinates.
      GS60_Android_Main.game.renderer.transform(zoom, zoom, windowX + windowW / 2 << 14, windowH / 2 + windowY << 14, 0);
      int outsideW = this.outsideFillImage.getWidth();
      int outsideH = this.outsideFillImage.getHeight();
      // Nine-slice with corner slices one third of the texture in each dimension.
      GS60_Android_Main.game.drawNineSlice(this.outsideFillImage, windowX, windowY, windowW, windowH, outsideW, outsideH, outsideW / 3, outsideH / 3, 0, 0, 1, 14019046, uiScale);
      int strokeW = this.outsideStrokeImage.getWidth();
      int strokeH = this.outsideStrokeImage.getHeight();
      GS60_Android_Main.game.drawNineSlice(this.outsideStrokeImage, windowX, windowY, windowW, windowH, strokeW, strokeH, strokeW / 3, strokeH / 3, 0, 0, 1, 16577767, uiScale);
      engine = GS60_Android_Main.game;
      // The whole screen and then the window are registered with the same id 17504, which is
      // stored later in pendingDialogId.
      engine.renderer.clipAndDraw(0, 0, engine.screenWidth, engine.screenHeight, 17504, 24);
      GS60_Android_Main.game.renderer.clipAndDraw(windowX, windowY, windowW, windowH, 0, 24);

      long borderBase = this.outsideStrokeImage.getWidth() * 9 / 90 << 14;
      long scaleLong = uiScale;
      // The border is a tenth of the stroke texture width, scaled by uiScale and then by zoom,
      // with fractions truncated. For example, width 90 with uiScale and zoom both 16384 gives 9
      // px.
      int border = (int)((long)((int)(borderBase * scaleLong >> 14) >> 14 << 14) * zoom >> 14) >> 14;
      Renderer renderer = GS60_Android_Main.game.renderer;
      int innerTop = windowY + border;
      int doubleBorder = border * 2;
      // Clips drawing to the area inside the border.
      renderer.setClip(windowX + border, innerTop, windowW - doubleBorder, windowH - doubleBorder, 1);

      // tile the wallpaper pattern over the window
      int patternW = this.wallpaperImage.getWidth();
      int patternH = this.wallpaperImage.getHeight();
      // The wallpaper is drawn nearly transparent, at alpha 26.
      GS60_Android_Main.game.renderer.alpha = 26;
      int tileY = windowY;
      int windowBottom;
      while(true) {
         // windowBottom keeps its value after the loop and is used to place the list frame.
         windowBottom = windowY + windowH;
         if(tileY >= windowBottom) {
            break;
         }

         // Square tiles step by windowWidth*90/1147 pixels, e.g. 1147 gives 90. The step is
         // positive only when windowWidth is 13 or more.
         for(int tileX = windowX; tileX < windowX + windowW; tileX += this.windowWidth * 90 / 1147) {
            Renderer tileRenderer = GS60_Android_Main.game.renderer;
            int left = tileX << 14;
            int top = tileY << 14;
            int step = this.windowWidth;
            tileRenderer.drawQuadTextured(this.wallpaperImage, left, top, step * 90 / 1147 + tileX << 14, top, left, step * 90 / 1147 + tileY << 14,
                  step * 90 / 1147 + tileX << 14, step * 90 / 1147 + tileY << 14, 0, 0, patternW << 14, patternH << 14, 7116174, 0,
                  0, 0);
         }

         tileY += this.windowWidth * 90 / 1147;
      }

      renderer = GS60_Android_Main.game.renderer;
      renderer.alpha = 255;
      renderer.disableScissor();
      if(this.closeIcon == null || !this.closeIcon.isLoaded()) {
         if(this.closeIcon == null) {
            this.closeIcon = new BitmapTexture();
         }

         this.closeIcon.load("/m2_x2.png");
      }

      engine = GS60_Android_Main.game;
      // The icon is 120/985 of the window width in portrait and 90/985 in landscape.
      int iconSize = (engine.screenWidth < engine.screenHeight ? 120 : 90) * windowW / 985;
      // The icon overhangs the inner top-right corner: 60% of it sits left of the inner right edge
      // and 40% above the inner top.
      int iconX = windowX + windowW - border - iconSize * 6 / 10;
      int iconY = innerTop - iconSize * 4 / 10;
      engine.drawSprite(iconX, iconY, iconSize, iconSize, iconX, iconY, iconSize, iconSize, 17504, 50, 0);
      GS60_Android_Main.game.renderer.drawQuadTextured(this.closeIcon, iconX << 14, iconY << 14, iconX + iconSize << 14, iconY << 14, iconX << 14,
            iconY + iconSize << 14, iconX + iconSize << 14, iconY + iconSize << 14, 0, 0, this.closeIcon.getWidth() << 14, this.closeIcon.getHeight() << 14,
            16777215, 0, 0, 0);
      // Zoom ends here, so the list, frames and button below are drawn at full size even while the
      // window animates.
      GS60_Android_Main.game.renderer.popMatrix();

      engine = GS60_Android_Main.game;
      // Cleared at the start of the frame and set again once the window has been drawn.
      engine.pendingDialogId = 17504;
      int frameW = windowW * 1104 / 1180;
      int frameScreenW = engine.screenWidth;
      int frameScreenH = engine.screenHeight;
      int frameH = frameScreenW < frameScreenH ? windowH * 760 / 1000 : windowH * 687 / 1000;
      // Landscape takes the bottom strip's height from the goalSetI texture scaled by uiScale.
      // Portrait uses 109/1000 of the window height.
      int bottomH = frameScreenW < frameScreenH ? windowH * 109 / 1000 : (int)((this.goalSetI.getHeight() << 14) * scaleLong >> 14) >> 14;
      int margin = (windowW - frameW) / 2;
      int frameX = windowX + margin;
      // The frame sits above the bottom strip, leaving the same margin below as at its sides.
      int frameY = windowBottom - frameH - bottomH - margin;
      int padLeft = (int)((this.goalSetG.getWidth() * 10 / 90 << 14) * scaleLong >> 14) >> 14;
      // The right padding is wider than the left; the scroll bar is centred inside it.
      int padRight = (int)((this.goalSetG.getWidth() * 21 / 90 << 14) * scaleLong >> 14) >> 14;
      int padTop = (int)((this.goalSetG.getHeight() * 10 / 90 << 14) * scaleLong >> 14) >> 14;
      int padBottom = (int)((this.goalSetI.getHeight() * 8 / 73 << 14) * scaleLong >> 14) >> 14;
      engine = GS60_Android_Main.game;
      int titleH = (engine.screenWidth < engine.screenHeight ? 118 : 98) * windowW / 985;
      engine.font.matchVariant(0, 4875359, 0);
      // The title is centred between the window top and the frame top, then moved down by 70% of
      // the border.
      GS60_Android_Main.game.drawScaledText("Stickers Earned", windowX, (windowY + frameY - titleH) / 2 + border * 7 / 10, windowW, titleH, 1, 0);

      int listX = frameX + padLeft;
      int listY = frameY + padTop;
      int listW = frameW - padLeft - padRight;
      engine = GS60_Android_Main.game;
      int listScreenW = engine.screenWidth;
      int listScreenH = engine.screenHeight;
      // three columns in landscape, two in portrait
      int cellSize = listW / (listScreenW > listScreenH ? 3 : 2);
      int frameBottom = frameY + frameH;
      int listBottom = frameBottom + padBottom;
      // A sticker fills 290/343 of its cell.
      int stickerSize = cellSize * 290 / 343;
      int listH = listBottom - listY;
      int lastIndex;
      if(is32) {
         lastIndex = this.lastUpdate;
      } else {
         lastIndex = engine.backgroundRenderer.newStickerCount;
      }

      lastIndex--;
      // Rows are counted from the last index. For example, 7 stickers in portrait give lastIndex 6
      // and 6/2+1 = 4 rows. An empty source gives -1/2 = 0, so one row.
      int contentH = (lastIndex / (listScreenW > listScreenH ? 3 : 2) + 1) * cellSize + padTop;
      if(contentH <= listH) {
         // Short content is inflated to 110% of the list height, so overflow comes out negative
         // and the scroller stays active.
         contentH = listH * 110 / 100;
      }

      // overflow is list height minus content height, negative by the amount that can be scrolled.
      int overflow = -(contentH - listH);
      int barW = frameW * 20 / 1098;
      this.counterZ1 = 0;
      int thumbPos;
      int thumbSize;
      if(overflow < 0) {
         // Thumb length is listH squared over contentH, e.g. 500*500/1000 = 250.
         thumbSize = listH * listH / (listH - overflow);
         if(this.dirtyIcons) {
            // restore the scroll position from the stored ratio
            this.counterZ1 = (int)((long)this.bonusLimit * (-overflow << 14) >> 14) >> 14;
            this.dirtyIcons = false;
            this.scroller.start(72);
            this.scroller.setRange(listX, listY, listW, listH);
            this.scroller.clampAxis(1, contentH, -this.counterZ1);
         }

         this.scroller.update(dt);
         int offset = -this.scroller.getPosition(1);
         this.counterZ1 = offset;
         // Saves the offset as a ratio, e.g. offset -250 over 500 gives -8192.
         this.bonusLimit = (offset << 14) / -overflow;
         // Offset and overflow are both negative, so thumbPos is zero or more, e.g.
         // (500-250)*-250/-500 = 125.
         thumbPos = (listH - thumbSize) * offset / overflow;
      } else {
         this.counterZ1 = 0;
         thumbSize = 0;
         thumbPos = 0;
      }

      GS60_Android_Main.game.renderer.setClip(listX, listY, listW, listH, 1);
      // first pass draws cells and stickers, second pass draws overlays
      int pass = 0;
      // The first pass draws cells and stickers; the second draws overlays on top of all of them.
      while(pass < 2) {
         int index = 0;
         int cellIndex = 0;
         while(true) {
            // Indexes past the end of the source read as -1. They still get an empty cell
            // background, so the grid fills the visible area.
            short stickerId = index < (is32 ? this.lastUpdate : GS60_Android_Main.game.backgroundRenderer.newStickerCount) ? is32 ? this.groupIds[index] : GS60_Android_Main.game.backgroundRenderer.pendingStickers[index]
                  : (short) -1;
            GameEngine cellEngine = GS60_Android_Main.game;
            int cellScreenW = cellEngine.screenWidth;
            int cellScreenH = cellEngine.screenHeight;
            int row = index / (cellScreenW > cellScreenH ? 3 : 2);
            int col = index % (cellScreenW > cellScreenH ? 3 : 2);
            int cellX = listX + col * cellSize;
            int cellY = row * cellSize + listY + this.counterZ1;
            // The only exit from the cell walk is once a row lies more than a cell below the list;
            // it also advances the pass.
            if(cellY > listBottom + cellSize) {
               pass++;
               break;
            }

            int cellBottom = cellY + cellSize;
            // Rows scrolled more than a cell above the list are skipped without drawing.
            if(cellBottom < listY - cellSize) {
               cellIndex++;
               index++;
               continue;
            }

            if(pass == 0) {
               cellEngine.renderer.setClip(listX, listY, listW, listH, 1);
               // Cell colours alternate in a checkerboard, chosen by whether the row and column
               // parities differ.
               this.drawTiles(cellIndex, cellX, cellY, cellSize, listY, listBottom, row % 2 != col % 2 ? 13757412 : 11851469);
            }

            GS60_Android_Main.game.renderer.setClip(listX, listY, listW, listH, 1);
            // Guards the stickers array and drawnBits2, which both cover ids 0..1023.
            if(stickerId >= 0 && stickerId < 1024) {
               int visibleTop;
               // Limits the cell's vertical span to the visible part of the list for the touch
               // area and sticker clipping.
               if(cellY > listY) {
                  visibleTop = cellY;
               } else {
                  visibleTop = listY;
               }

               int visibleH;
               if(cellBottom < listBottom) {
                  visibleH = cellBottom - visibleTop;
               } else {
                  visibleH = listBottom - visibleTop;
               }

               this.stickers[stickerId].getChild("img").asInt();
               if(pass == 0) {
                  Renderer cellRenderer = GS60_Android_Main.game.renderer;
                  // Each sticker cell gets its own touch id, offset from the sticker id by 55201.
                  int touchId = stickerId + 55201;
                  cellRenderer.clipAndDraw(cellX, visibleTop, cellSize, visibleH, touchId, 24);
                  this.loadSticker(stickerId, false, false, false);
                  int half = cellSize / 2;
                  int centerX = cellX + half;
                  int centerY = cellY + half;
                  int visibleBottom = visibleTop + visibleH;
                  // Pass 0 loads and draws the sticker at layer 1. Pass 1 draws layer 2, and only
                  // for stickers with an overlay.
                  this.drawSlotImage(stickerId, false, false, centerX, centerY, stickerSize, 255, touchId, visibleTop, visibleBottom, 1, this.selectedIndex >= 0);
               } else if(this.isHidden(stickerId)) {
                  int half = cellSize / 2;
                  this.drawSlotImage(stickerId, false, false, cellX + half, cellY + half, stickerSize, 255, stickerId + 55201, visibleTop, visibleTop + visibleH, 2, this.selectedIndex >= 0);
               }

               // Marks the id as drawn, e.g. id 37 sets bit 5 of word 1.
               this.drawnBits2[stickerId / 32] |= 1 << stickerId % 32;
            }

            index++;
            cellIndex++;
         }
      }

      GS60_Android_Main.game.renderer.disableScissor();
      int frameTexW = this.goalSetG.getWidth();
      int frameTexH = this.goalSetG.getHeight();
      // The frames are drawn after the list so they cover the cells' clipped edges. The bottom
      // strip overlaps the frame by 3 px and uses quarter-height vertical slices.
      GS60_Android_Main.game.drawNineSlice(this.goalSetG, frameX, frameY, frameW, frameH, frameTexW, frameTexH, frameTexW / 3, frameTexH / 3, 0, 0, 1, 16777215, uiScale);
      int bottomTexW = this.goalSetI.getWidth();
      int bottomTexH = this.goalSetI.getHeight();
      GS60_Android_Main.game.drawNineSlice(this.goalSetI, frameX, frameBottom - 3, frameW, bottomH + 3, bottomTexW, bottomTexH, bottomTexW / 3, bottomTexH / 4, 0, 0, 1, 16777215, uiScale);
      engine = GS60_Android_Main.game;
      int buttonW = windowW * (engine.screenWidth < engine.screenHeight ? 709 : 449) / 1180;
      int buttonH = buttonW * 126 / 539;
      int buttonX = windowX + (windowW - buttonW) / 2;
      // The button is centred 40/73 of the way down the bottom strip.
      int buttonY = frameBottom + bottomH * 40 / 73 - buttonH / 2;
      engine.font.matchVariant(0, 5251842, 0);
      GS60_Android_Main.game.measureText("View Collection", 55003, 50, buttonX + buttonW / 2, buttonY, 0, buttonH, 0, 0, 0);
      // The scroll bar is drawn only when the content overflows, which the 110% rule makes the
      // usual case.
      if(overflow < 0) {
         int barX = listX + listW + (padRight - barW) / 2;
         GS60_Android_Main.game.drawScrollbar(barX, listY, listH, thumbSize, thumbPos, barW, 14704729, 16115065);
      }

      // Walks rows three to a line until one lies below the list. It then clears the scissor and
      // transform, caps animStep and returns.
      int index = 0;
      while(true) {
         if(index < (is32 ? this.lastUpdate : GS60_Android_Main.game.backgroundRenderer.newStickerCount)) {
            if(is32) {
               short stickerId = this.groupIds[index];
            } else {
               short stickerId = GS60_Android_Main.game.backgroundRenderer.pendingStickers[index];
            }
         }

         int row = index / 3;
         int col = index % 3;
         int cellY = row * cellSize + listY + this.counterZ1;
         if(cellY > listBottom) {
            GS60_Android_Main.game.renderer.disableScissor();
            GS60_Android_Main.game.renderer.popMatrix();
            engine = GS60_Android_Main.game;
            if(16 < engine.animStep) {
               engine.animStep = 16;
            }

            return;
         }

         int cellBottom = cellY + cellSize;
         index++;
      }
   }

/*
 * Draws a sticker-collection screen in two parts. drawWindow lazily loads the window textures and
 * draws the framed panel, a faint tiled wallpaper, the PLAY label, the title and a countdown
 * timer. drawSlots draws a horizontally scrolling strip of 17 sticker slots, each with a progress
 * bar, and a scrollbar when the strip is wider than its area. drawSlots uses insideFillImage and
 * insideStrokeImage without loading them, so drawWindow must have run at least once before
 * drawSlots. Scroll position survives between frames in scrollOffset and scrollFraction, and
 * setting dirtyLayout (optionally with focusIndex) makes the next drawSlots call rebuild the
 * scroll animator.
 */

// Draws the sticker slot list and the sticker collection window, and keeps the scroll state used while drawing.
    private BitmapTexture goalSetH;
    private BitmapTexture goalSetR;
    public BitmapTexture goalSetS;
    private int scrollFraction;
    /**
     * Unix time in seconds of the next reset; tick treats any positive now - count as overdue.
     */
    public int count;
    public int areaWidth2;
    public short[] shortBuffer = new short[1024];
    public int[] stickerTotals = new int[17];
    public int[] stickerCounts = new int[17];

    /**
     * Builds the slot layout from areaX/areaY/areaWidth2/areaHeight as fractions of a 1122 by 334
     * reference panel, then draws only the slots that intersect the clip band. It also writes
     * enabled[] for every slot it draws.
     */
    public void drawSlots() {
        StringBuffer s1 = new StringBuffer(1024);
        int w = insideFillImage.getWidth();
        int h = insideFillImage.getHeight();
        int w3 = w / 3;
        int h3 = h / 3;
 
        int panX = areaX;
        int panY = areaY;
       	GS60_Android_Main.game.drawNineSlice(insideFillImage, panX, panY, areaWidth2, areaHeight, w, h, w3, h3, 0, 0, 1, 0xf5f8f8, scale);

        w = insideStrokeImage.getWidth();
        h = insideStrokeImage.getHeight();
        w3 = w / 3;
        h3 = h / 3;
        GS60_Android_Main.game.drawNineSlice(insideStrokeImage, panX, panY, areaWidth2, areaHeight, w, h, w3, h3, 0, 0, 1, 0xc02a21, scale);

        // With areaWidth2 = 1122 the side margin is 38, so gridWidth = 1122 - 76 = 1046.
        int gridX = areaX + areaWidth2 * 38 / 1122;
        int gridY = areaY + areaHeight * 36 / 334;
        int gridWidth = areaWidth2 - areaWidth2 * 38 / 1122 * 2;
        int slotSize = areaHeight * 244 / 334;
        // Integer division truncates toward zero, so for slotSize 244 this gives -1952/224 = -8:
        // slots overlap by 8 pixels and each step is 236.
        int slotGap = slotSize * -8 / 224;
        // scrollMax is the most negative offset allowed; with the numbers above, 17 * 236 + 8 -
        // 1046 = 2974, so scrollMax = -2974. A value of zero or more means every slot fits and no
        // scrolling or scrollbar is used.
        int scrollMax = -(17 * (slotSize + slotGap) - slotGap - gridWidth);
        int sbHeight = areaHeight * 18 / 334;
        int sbX = 0;
        int sbWidth = 0;
        if (scrollMax < 0) {
            // The thumb is proportional to the visible share: 1046 * 1046 / (1046 + 2974) = 272.
            sbWidth = gridWidth * gridWidth / (gridWidth - scrollMax);
            if(dirtyLayout) {
            	if(focusIndex >= 0) {
	            	// Chooses the offset that centers slot focusIndex, expressed as a share of the
	            	// range. For focusIndex 0 this is (401 << 14) / 2974, which is positive, so
	            	// the clamp below pins the offset to 0.
	            	scrollFraction = (((gridWidth - slotSize) / 2 - focusIndex * (slotSize + slotGap)) << 14) / -scrollMax;
	                focusIndex = -1;
            	}
                // scrollFraction is a 14-bit fixed-point share of the scroll range
                scrollOffset = (int)((long)scrollFraction * (-scrollMax << 14) >> 14) >> 14;

                // Keeps the offset within [scrollMax, 0] so the strip never scrolls past either
                // end.
                if (scrollOffset  > 0) {
                    scrollOffset = 0;
                } else if (scrollOffset  < scrollMax) {
                    scrollOffset  = scrollMax;
                }

                dirtyLayout = false;
                
                anim.start(4);             
                anim.setRange(gridX, gridY, gridWidth, slotSize);
                // The animator gets the full content length (4020 in the example) and starts from
                // the positive form of the offset, which is why the position read back below is
                // negated.
                anim.clampAxis(0, 17 * (slotSize + slotGap) - slotGap, -scrollOffset);
            }

            anim.update(angle);
            // From here on the animator, not the stored fraction, owns the offset. The fraction is
            // recomputed so a later relayout, after a size change, keeps the same relative
            // position.
            scrollOffset = -anim.getPosition(0);
            scrollFraction = (scrollOffset  << 14) / -scrollMax;
            // Both operands are negative, so sbX runs from 0 at offset 0 up to gridWidth - sbWidth
            // (774 in the example) at scrollMax.
            sbX = scrollOffset * (gridWidth - sbWidth) / scrollMax;
        } else {
            sbWidth = 0;
        }

        int caret = areaWidth2 * 5 / 615;
        int divider = (int)((long)((w * 12 / 90) << 14) * scale >> 14) >> 14;
        int clipX = areaX + divider;
        int clipEnd = areaX + areaWidth2 - divider;
        int clipWidth = clipEnd - clipX;
        GS60_Android_Main.game.renderer.setClip(clipX, areaY, clipWidth, GS60_Android_Main.game.screenHeight, 0);

        int slotX = 0;
        for (int col = 0; col < 17; ++col) {
            slotX = gridX + col * (slotSize + slotGap) + scrollOffset;
            // Slots are laid out left to right, so once one starts past the right edge, none of
            // the later ones can be visible.
            if (slotX > clipEnd) break;
            // Skips slots lying wholly left of the clip band while continuing to the visible ones.
            if (slotX < clipX - slotSize) continue;
            int iconAlpha = col == 0 && currentIndex == 0 ? 0 : 55100 + col;
            int borderAlpha = currentIndex == col ? 0 : 50;
            GS60_Android_Main.game.drawSpriteFull(slotX, gridY, slotSize, slotSize, slotX, gridY, slotSize, slotSize, iconAlpha, borderAlpha, 0, clipX, clipWidth, gridY, slotSize);
            GS60_Android_Main.game.drawCardAt(col, slotX, gridY, slotSize, slotSize, 0, 0, 0, col == currentIndex ? 0 : 1, 0, col == currentIndex ? 1 : 2);
            if (col == 0) {
                GS60_Android_Main.game.brush.matchVariant(col == currentIndex ? 0xCB5F42 : 0x9E6D5E, 0xfbefdf, 0);
                GS60_Android_Main.game.drawScaledText("General", slotX, gridY + slotSize * 10 / 100, slotSize, slotSize * 18 / 100, 1, 0);
            }
            // Only slots that reach this point are marked. Culled slots keep whatever value they
            // had before.
            enabled[col] = true;
            if (awardedFlags[col]) {
                int pennantSize = slotSize * 99 / 233;
                GS60_Android_Main.game.drawHintStar(slotX - slotSize * 6 / 233, gridY - slotSize * 20 / 233, pennantSize);
            }

            int barWidth = slotSize * 33 / 88;
            int barHeight = slotSize * 15 / 88;
            int barX = slotX + (slotSize - barWidth) / 2;
            int barY = gridY + slotSize * 62 / 88;
            // filledA is 1 only when a slot's count has reached its total.
            int filledA = stickerCounts[col] != stickerTotals[col] ? 0 : 1;
            // Bit col of daysCounter selects the slots shown with the grey bar and icon. For
            // example, daysCounter = 5 (binary 101) selects slots 0 and 2.
            int filledB = ((daysCounter >> col & 1) == 1) ? 1 : 0;
            // Loading is retried on every call until isLoaded reports true, and the object is
            // created only once.
            if (barImage == null || !barImage.isLoaded()) {
                if (barImage == null) {
                    barImage = new BitmapTexture();
                }
                barImage.load("/m2_sticker_fillbar_small.png");
            }
            if (fillBarFill == null || !fillBarFill.isLoaded()) {
                if (fillBarFill == null) {
                    fillBarFill = new BitmapTexture();
                }
                fillBarFill.load("/m2_sticker_fillbar_small_fill.png");
            }
            w = barImage.getWidth();
            h = barImage.getHeight();
            w3 = w / 3;
            h3 = h / 3;
            // The fill layer below reuses barImage's size and slice measurements, so both bar
            // images need the same dimensions.
            GS60_Android_Main.game.measureSpriteWidth(barImage, barX, barY, barWidth, barHeight, w, h, w3, h3, 9, 0xffffff);
            // The grey tint from filledB takes priority over the yellow complete tint. The green
            // tint is used otherwise.
            int tintColor = filledB != 0 ? 0xd3d3d3 : (filledA != 0 ? 0xf5e478 : 0x77efbf);
            GS60_Android_Main.game.measureSpriteWidth(fillBarFill, barX, barY, barWidth, barHeight, w, h, w3, h3, 9, tintColor);
            if (filledB != 0) {
                if (goalSetS == null || !goalSetS.isLoaded()) {
                    if (goalSetS == null) {
                        goalSetS = new BitmapTexture();
                    }
                    goalSetS.load("/m2_sticker_small_nonet_icon.png");
                }
                int iconW = goalSetS.getWidth();
                int iconH = goalSetS.getHeight();
                // The icon is 60% of the bar height, its width follows the image's aspect ratio,
                // and it is centered in the bar. For slotSize 244 the bar is 41 high, so the icon
                // is 24 high.
                int iconH2 = barHeight * 6 / 10;
                int iconW2 = iconW * iconH2 / iconH;
                int iconY = barY + (barHeight - iconH2) / 2;
                int iconX = barX + (barWidth - iconW2) / 2;
                // The renderer takes corner coordinates in 14-bit fixed point, hence every << 14.
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        goalSetS,
                        iconX << 14, iconY << 14,
                        (iconX + iconW2) << 14, iconY << 14,
                        iconX << 14, (iconY + iconH2) << 14,
                        (iconX + iconW2) << 14, (iconY + iconH2) << 14,
                        0, 0, iconW << 14, iconH << 14,
                        0xFFFFFF, 0, 0, 0);
            } else {
                // One buffer is reused for every slot's "count/total" label, so it is cleared
                // first.
                s1.setLength(0);
                s1.append(stickerCounts[col]);
                s1.append("/");
                s1.append(stickerTotals[col]);
                GS60_Android_Main.game.brush.matchVariant(tintColor, 0x202020, 0);
                GS60_Android_Main.game.drawScaledText(s1.toString(), barX + barHeight / 4, barY + barHeight * 15 / 100, barWidth - barHeight / 2, barHeight * 8 / 10, 1, 0);
            }
            GS60_Android_Main.game.renderer.popMatrix();
        }

        if (scrollMax < 0) {
            int sbY = areaY + areaHeight * 304 / 334;
            // 0x4000 is 1.0 in the same 14-bit fixed point.
            GS60_Android_Main.game.renderer.transform(0x4000, 0x4000, gridX << 14, sbY << 14, -4096);
            GS60_Android_Main.game.drawScrollbar(gridX, sbY, gridWidth, sbWidth, sbX, sbHeight, 0x56726d, 0xf5e579);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        // Ends the clip set at the start of the method.
        GS60_Android_Main.game.renderer.disableScissor();
    }

    /**
     * Loads any missing textures, then draws the outer frame, wallpaper, header texts and the
     * timer. Frame, stroke and clip all use the same height expression, so they line up.
     */
    public void drawWindow() {
       StringBuffer s1 = new StringBuffer(1024);
       if(insideFillImage == null || insideFillImage.isLoaded() == false) {
    	   if(insideFillImage == null) {
    		   insideFillImage = new BitmapTexture();
    	   }
         insideFillImage.load("/m2_window_inside_fill_color.png");
       }
       if(insideStrokeImage == null || insideStrokeImage.isLoaded() == false) {
    	   if(insideStrokeImage == null) {
    		   insideStrokeImage = new BitmapTexture();
    	   }
         insideStrokeImage.load("/m2_window_inside_stroke_color.png");    	   
       }
       if(outsideFillImage == null || outsideFillImage.isLoaded() == false) {
    	   if(outsideFillImage == null) {
    		   outsideFillImage = new BitmapTexture();
    	   }
         outsideFillImage.load("/m2_window_outside_fill_color.png");
       }
       if(outsideStrokeImage == null || outsideStrokeImage.isLoaded() == false) {
    	   if(outsideStrokeImage == null) {
    		   outsideStrokeImage = new BitmapTexture();
    	   }
         outsideStrokeImage.load("/m2_window_outside_stroke_color.png");    	   
       }
       if(wallpaperImage == null || wallpaperImage.isLoaded() == false) {
    	   if(wallpaperImage == null) {
    		   wallpaperImage = new BitmapTexture();
    	   }
         wallpaperImage.load("/m2_wallpaper_pattern_1.png");
       }
       if(goalSetR == null || goalSetR.isLoaded() == false) {
    	   if(goalSetR == null) {
    		   goalSetR = new BitmapTexture();
    	   }
         goalSetR.load("/m2_sticker_timer_window.png");    	   
       }
       int w = outsideFillImage.getWidth();
       int h = outsideFillImage.getHeight();
       int w3 = w/3;
       int h3 = h/3;
       
       // The height is panelHeight, plus the game state's extra height when it reports one, plus
       // 10/18 of stickerInnerFrameBottomImage's height scaled by scale.
       GS60_Android_Main.game.drawNineSlice(outsideFillImage, windowX, panelOffsetX, windowWidth, panelHeight + (GS60_Android_Main.game.gameState.isBannerShowing() == true ? GS60_Android_Main.game.gameState.getBannerHeight() : 0) + ((int)((long)(stickerInnerFrameBottomImage.getHeight() * 10 / 18 << 14) * scale  >> 14) >> 14), w, h, w3, h3, 0, 0, 1, 0xd5e9e6, scale);

       w = outsideStrokeImage.getWidth();
       h = outsideStrokeImage.getHeight();
       w3 = w/3;
       h3 = h/3;
     
       GS60_Android_Main.game.drawNineSlice(outsideStrokeImage, windowX, panelOffsetX, windowWidth, panelHeight + (GS60_Android_Main.game.gameState.isBannerShowing() == true ? GS60_Android_Main.game.gameState.getBannerHeight() : 0) + ((int)((long)(stickerInnerFrameBottomImage.getHeight() * 10 / 18 << 14) * scale  >> 14) >> 14), w, h, w3, h3, 0, 0, 1, 0xfcf4e7, scale);

       // The inset is 10/90 of the stroke image width after scaling. It keeps the wallpaper inside
       // the frame border.
       int iComparisonWidth = (int)((long)((10 * outsideStrokeImage.getWidth() / 90) << 14) * (long)scale >> 14) >> 14;

       GS60_Android_Main.game.renderer.setClip(windowX + iComparisonWidth, panelOffsetX + iComparisonWidth, windowWidth - iComparisonWidth * 2, panelHeight - iComparisonWidth * 2 + (GS60_Android_Main.game.gameState.isBannerShowing() == true ? GS60_Android_Main.game.gameState.getBannerHeight() : 0) + ((int)((long)(stickerInnerFrameBottomImage.getHeight() * 10 / 18 << 14) * scale  >> 14) >> 14), 0);    
       int x = windowX;
       int y = panelOffsetX;    
       w = wallpaperImage.getWidth();
       h = wallpaperImage.getHeight();
      
       // The wallpaper is drawn at alpha 26 and full alpha is restored right after the loops, so
       // later drawing is unaffected.
       GS60_Android_Main.game.renderer.alpha = 26;
       
       // tile the wallpaper pattern over the window area
       for(;y < panelOffsetX + panelHeight;y += windowWidth * 90 / 1147) {
         // Tiles are square, with a side of windowWidth * 90 / 1147. A 1147-wide window gives
         // 90-pixel tiles, and the scissor trims the partial tiles at the edges.
         for(x = windowX;x < windowX + windowWidth;x += windowWidth * 90 / 1147) {
             GS60_Android_Main.game.renderer.drawQuadTextured(                 wallpaperImage,
                 x << 14, y << 14,
                 (x + windowWidth * 90 / 1147) << 14, y << 14,
                 x << 14, (y + windowWidth * 90 / 1147) << 14,
                 (x + windowWidth * 90 / 1147) << 14, (y + windowWidth * 90 / 1147) << 14,
                 0, 0, w << 14, h << 14,
                 7116174, 0, 0, 0);
         }
       }
       GS60_Android_Main.game.renderer.alpha = 0xff;
       GS60_Android_Main.game.renderer.disableScissor();

       // This is the frame inset at the top-left, 17/90 of the inner stroke height after scaling.
       // The header row starts below it.
       int top_left = (int)((long)((insideStrokeImage.getHeight() * 17 / 90) << 14) * scale >> 14) >> 14;
       int commandWidth = windowWidth * 120 / 1122 - top_left;
       // For windowWidth 626 the PLAY area is 120 wide and 120 * 140 / 254 = 66 high.
       int playWidth = windowWidth * 120 / 626;
       
       int commandHeight = playWidth *140 / 254;
       
       int commandX = windowX + top_left + windowWidth * 3 / 1147;
       // The PLAY label is centered vertically within a header band that is commandWidth tall.
       int commandY = panelOffsetX + top_left + (commandWidth - commandHeight) / 2;

       GS60_Android_Main.game.brush.matchVariant(0, 0x502302, 0);
       GS60_Android_Main.game.measureText("PLAY", 0xD6E0, 50, commandX, commandY, playWidth, commandHeight, playWidth * 9 / 10, commandHeight * 6 / 10, commandHeight * 2 / 100);

       // The title text height equals the wallpaper tile size.
       int tempY = windowWidth * 90 / 1147;
        

       GS60_Android_Main.game.brush.matchVariant(0, 0x4A645F, 0);
   
       GS60_Android_Main.game.drawScaledText("Sticker Collection", windowX, panelOffsetX + top_left + (commandWidth - tempY) / 2, windowWidth, tempY, 1, 0);
       
       int timerWidth = windowWidth * 120 / 626;
       // The timer keeps the aspect ratio of its window image.
       int timerHeight = timerWidth * goalSetR.getHeight() / goalSetR.getWidth() ;  
    
       // Mirrors the left margin so the timer sits against the right inner edge.
       commandX = windowX + windowWidth - windowWidth * 3 / 1147 - top_left - timerWidth;
       commandY = panelOffsetX + top_left+ (commandWidth - timerHeight) / 2;     
        
       GS60_Android_Main.game.drawSprite(commandX, commandY, timerWidth, timerHeight, commandX, commandY, timerWidth, timerHeight, 55009, 50, 0);

       GS60_Android_Main.game.renderer.drawQuadTextured(
               goalSetR,
               commandX << 14, commandY << 14,
               (commandX + timerWidth) << 14, commandY << 14,
               commandX << 14, (commandY + timerHeight) << 14,
               (commandX + timerWidth) << 14, (commandY + timerHeight) << 14,
               0, 0, goalSetR.getWidth() << 14, goalSetR.getHeight() << 14,
               0xFFFFFF, 0, 0, 0);

       x = commandX;
       // The time text fills the lower part of the timer image, starting 23/47 of the way down and
       // 24/47 high.
       y = commandY + timerHeight * 23 / 47;
       w = timerWidth;
       h = timerHeight * 24 / 47;
      
       // seconds left until the end time, or until midnight when no end time is set
       int remaining = (count == 0 ? (86400 - GS60_Android_Main.secondsSinceMidnight() % 86400) : (count - (int)(System.currentTimeMillis() / 1000L))); 
       // An end time that has already passed shows as 00:00:00 rather than negative values.
       if(remaining < 0) {
         remaining = 0;
       }
       // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds. Hours are not capped, so 100
       // hours or more prints three digits.
       int hours = remaining / 3600;
       int minutes = remaining / 60 - hours * 60;
       int seconds = remaining - hours * 3600 - minutes * 60;
       
       GS60_Android_Main.game.brush.matchVariant(0xd4e9e6, 0x484032, 0);
       s1.setLength(0);
     
       // Each field below 10 gets a leading zero, so 3725 seconds renders as "01:02:05".
       if(hours < 10) {
          s1.append(0);
       }
       s1.append(hours);
       s1.append(":");
       if(minutes < 10) {
          s1.append(0);
       }   
       s1.append(minutes);
       s1.append(":");

       if(seconds < 10) {
         s1.append(0);
       }
       s1.append(seconds);
       
       // The flag is raised only around the timer text draw and cleared right after, so no other
       // text drawing sees it.
       GS60_Android_Main.game.isLoaded2 = true;
       GS60_Android_Main.game.drawScaledText(s1.toString(), x, y, w, h, 1, 0);
       GS60_Android_Main.game.isLoaded2 = false;
              
       GS60_Android_Main.game.renderer.popMatrix();
    
    }

/*
 * Renders a modal post-game sticker panel, one frame per call to drawPostGame, and keeps its
 * scroll state in fields between calls. Each call dims the screen, zooms the panel in or out over
 * 400 ms measured from animStartTime, draws a tiled wallpaper and a nine-slice frame, then lays
 * out up to three sticker groups in a clipped, scrollable list, and finally draws the banner,
 * header art and close icon on top. The list is walked twice: a measuring pass finds the content
 * height and drives ScrollPhysics, then a drawing pass renders the rows shifted by the resulting
 * scroll position. Setting closing2 plays the animation in reverse; after 400 ms it clears itself
 * and overlayVisible.
 */

/**
 * Its public fields hold the list contents, flags and scroll state that drawPostGame reads and
 * updates on every call.
 */
  public BitmapTexture bannerImage;
  public BitmapTexture listItemImage1;
  public BitmapTexture listItemImage2;
  public BitmapTexture listHeaderImage;
  public BitmapTexture toggleExpand;
  public BitmapTexture noColorCollapseImage;
  public short[] stickerSlots = new short[1024];
  public int[] values = new int[32];
  /**
   * Per-group collapse flags; a collapsed group keeps its header and count but lays out no rows.
   */
  public boolean[] groupCollapsed = new boolean[3];
  public boolean overlayVisible = false;
  public int state = 0;

  /**
   * height drives most pixel sizes; width_ is a 14-bit fixed-point scale (16384 means 1.0) applied
   * to frame-art insets and nine-slice drawing; timeStep advances the scroller.
   */
  public void drawPostGame(int timeStep, int height, int width_)
  {
    StringBuffer caption = new StringBuffer(1024);
    
    int frameW;
    int frameH;
    if (game.screenWidth < game.screenHeight)
    {
      // Only the first arm can run inside this portrait branch; for 1080x1920 it gives (1920 <<
      // 14) / 1080 = 29127, above 22937, so the narrower 96% width is chosen.
      int ratio = game.screenHeight > game.screenWidth ? (game.screenHeight << 14) / game.screenWidth : (game.screenWidth << 14) / game.screenHeight;
      frameW = (ratio <= 22937 ? 113 : 96) * height / 100;
      
      frameH = height * 1872 / 1000;
      
      // Caps the frame at 95% of the screen height and shrinks the width by the same factor, e.g.
      // height 1000 on a 1800 screen gives 1872 capped to 1710 and width 960 to 876.
      int maxHeight = (game.screenHeight * 95 / 100);
      if (frameH > maxHeight)
      {
        frameW = frameW * maxHeight / frameH;
        frameH = maxHeight;
      }
    }
    else
    {
      frameW = height * 1032 / 1000;
      frameH = (game.screenHeight + game.bottomMargin + (!game.gameState
        .isBannerShowing() ? game.hintCount3 : 0)) * 90 / 100;
    }
    int frameX = (game.screenWidth - frameW) / 2;
    // Centres the frame vertically in the area above bottomMargin, widened by hintCount3 while
    // gameState is not visible.
    int counterY = (game.screenHeight - game.bottomMargin + (!game.gameState
      .isBannerShowing() ? game.hintCount3 : 0) - frameH) / 2;
    

    // Each texture is created once and reloaded on every frame until isLoaded reports true.
    if ((frameStrokeImage == null) || (!frameStrokeImage.isLoaded()))
    {
      if (frameStrokeImage == null) {
        frameStrokeImage = new BitmapTexture();
      }
      frameStrokeImage.load("/m2_leaderboard_frame_outline_stroke_color.png");
    }
    

    if ((frameFillImage == null) || (!frameFillImage.isLoaded()))
    {
      if (frameFillImage == null) {
        frameFillImage = new BitmapTexture();
      }
      frameFillImage.load("/m2_leaderboard_frame_outline_fill_color.png");
    }
    

    if ((wallpaperImage == null) || (!wallpaperImage.isLoaded()))
    {
      if (wallpaperImage == null) {
        wallpaperImage = new BitmapTexture();
      }
      wallpaperImage.load("/m2_wallpaper_pattern_1.png");
    }
    


    if ((bannerImage == null) || (!bannerImage.isLoaded()))
    {
      if (bannerImage == null) {
        bannerImage = new BitmapTexture();
      }
      bannerImage.load("/m2_post_game_header_banner.png");
    }
    
    if ((achievementsHeaderImage == null) || (!achievementsHeaderImage.isLoaded()))
    {
      if (achievementsHeaderImage == null) {
        achievementsHeaderImage = new BitmapTexture();
      }
      achievementsHeaderImage.load("/m2_post_game_achievements_header.png");
    }
    
    game.resetCursor();
    game.pendingDialogId = 0;
    
    // A negative elapsed time restarts the animation clock at zero instead of producing a negative
    // alpha or scale.
    int elapsed = (int)SystemClock.uptimeMillis() - animStartTime;
    if (elapsed < 0) {
      animStartTime = ((int)SystemClock.uptimeMillis());
      elapsed = 0;
    }
    
    // backdrop dimming fades in on open and out on close
    int status = 192;
    if (closing2) {
      status = 0;
    }
    // Linear ramp over 400 ms: at 100 ms alpha is 48 when opening and 144 when closing; after 400
    // ms it rests at 192 open or 0 closed.
    if (elapsed < 400) {
      status = elapsed * 192 / 400;
      if (closing2) {
        status = 192 - status;
      }
    }
    game.renderer.alpha = status;
    game.setScroll2(0);
    int curHudFlags = game.setHudFlags(0, false);
    // The HUD flags are cleared only for this full-screen fill and then restored.
    game.fillRect(0, 0, game.screenWidth, game.screenHeight);
    game.setHudFlags(curHudFlags, true);
    game.renderer.alpha = 255;
    

    int scale;
    if (closing2)
    {
      // The animStep cap applies only while the zoom animation runs.
      if (elapsed < 400)
      {
        if (16 < game.animStep) {
          game.animStep = 16;
        }
        
        scale = game.scaleByRatio(elapsed, 400, false);
      } else {
        // When the close animation finishes, the overlay hides itself and nothing else is drawn
        // this frame.
        closing2 = false;
        overlayVisible = false;
        
        return;
      }
    }
    else if (elapsed < 400)
    {
      if (16 < game.animStep) {
        game.animStep = 16;
      }
      
      scale = game.scaleByRatio(elapsed, 400, true);
    } else {
      // 16384 is full size in the renderer's 14-bit fixed point.
      scale = 16384;
    }
    
    // scale the panel around its centre
    game.renderer.transform(scale, scale, frameW / 2 + frameX << 14, frameH / 2 + counterY << 14, 0);
    game.renderer.clipAndDraw(0, 0, game.screenWidth, game.screenHeight, 17504, 24);
    
    game.renderer.clipAndDraw(frameX, counterY, frameW, frameH, 0, 792);
    // Inset of the frame border, e.g. a 128 px stroke image at width_ 16384 gives 12 px; the
    // wallpaper is clipped inside it.
    int pad = frameStrokeImage.getWidth() * 12 / 128 * width_ >> 14;
    game.renderer.setClip(frameX + pad, counterY + pad, frameW - pad * 2, frameH - pad * 2, 1);
    

    // The value passed to setScroll2 before each fillRect is what separates this panel fill from
    // the backdrop fill above.
    game.setScroll2(15518130);
    game.fillRect(frameX, counterY, frameW, frameH);
    

    game.renderer.alpha = 255;
    // Target on-screen tile width: frameW * 10 / 65 in portrait, frameW / 9 in landscape, turned
    // into a scale relative to the wallpaper image width.
    scale = (game.screenWidth < game.screenHeight ? frameW * 10 / 65 : frameW / 9);
    
    scale = (scale << 14) / wallpaperImage.getWidth();
    game.renderer.transform(scale, scale, frameX << 14, counterY << 14, 0);
    
    // panel size in wallpaper-tile space
    long inverse = (int)(268435456L / scale);
    int wallX = (int)((frameW << 14) * inverse >> 14) >> 14;
    int wallY = (int)((frameH << 14) * inverse >> 14) >> 14;
    // The quad covers wallX by wallY pre-scale pixels, so under the transform it fills the panel,
    // and its texture rectangle spans that many texels rather than the image's own size.
    game.renderer.drawQuadTextured(wallpaperImage, frameX << 14, counterY << 14, frameX + wallX << 14, counterY << 14, frameX << 14, counterY + wallY << 14, frameX + wallX << 14, counterY + wallY << 14, 0, 0, 


      wallX << 14, wallY << 14, 15057323, 0, 0, 0);
    

    // Drops the wallpaper scale, leaving the panel transform in place.
    game.renderer.popMatrix();
    game.renderer.alpha = 255;
    game.renderer.disableScissor();
    
    wallX = frameStrokeImage.getWidth();
    wallY = frameStrokeImage.getHeight();
    
    // Stroke and fill are two nine-slice passes over the same rectangle with different tints;
    // corners take a third of each image.
    game.drawNineSlice(frameStrokeImage, frameX, counterY, frameW, frameH, wallX, wallY, wallX / 3, wallY / 3, 0, 0, 1, 13913155, width_);
    

    wallX = frameFillImage.getWidth();
    wallY = frameFillImage.getHeight();
    
    game.drawNineSlice(frameFillImage, frameX, counterY, frameW, frameH, wallX, wallY, wallX / 3, wallY / 3, 0, 0, 1, 12204336, width_);
    

    if ((listItemImage1 == null) || (!listItemImage1.isLoaded()))
    {
      if (listItemImage1 == null) {
        listItemImage1 = new BitmapTexture();
      }
      listItemImage1.load("/m2_sticker_list_item_1.png");
    }
    if ((listItemImage2 == null) || (!listItemImage2.isLoaded()))
    {
      if (listItemImage2 == null) {
        listItemImage2 = new BitmapTexture();
      }
      listItemImage2.load("/m2_sticker_list_item_2.png");
    }
    if ((listHeaderImage == null) || (!listHeaderImage.isLoaded()))
    {
      if (listHeaderImage == null) {
        listHeaderImage = new BitmapTexture();
      }
      listHeaderImage.load("/m2_sticker_list_header.png");
    }
    


    // Vertical inset of the list from the frame edges, 22/128 of the stroke image scaled by
    // width_.
    int stencilRenderer = frameStrokeImage.getWidth() * 22 / 128 * width_ >> 14;
    
    int w = (game.screenWidth < game.screenHeight ? frameW * 1011 / 1130 : frameW * 918 / 1032);
    
    // Row art keeps listItemImage1's aspect ratio, while rows advance by only 26% of the list
    // width, so a row image can extend past the next row's top.
    int h = listItemImage1.getHeight() * w / listItemImage1.getWidth();
    int rowStep = w * 260 / 1000;
    int headerH = w * 95 / 1000;
    int groupGap = w * 9 / 1000;
    int x2 = (frameW - w) / 2;
    int y2 = (game.screenWidth < game.screenHeight ? height * 87 / 1000 : height * 87 / 1000);
    
    wallX = frameX + x2;
    wallY = counterY + y2;
    
    // Sticker image size within a row.
    int h4 = h * 228 / 328;
    
    int clipY = counterY + stencilRenderer;
    int clipH = frameH - (stencilRenderer << 1);
    

    int[] countQ = new int[3];
    // Rows to lay out per group; collapsed groups contribute none.
    for (int i1 = 0; i1 <= 2; i1++)
    {
      countQ[i1] = (groupCollapsed[i1] ? 0 : listCounts[i1]);
    }
    

    game.renderer.setClip(wallX, clipY, w, clipH, 1);
    
    int lastGroupWithCards = -1;
    // The highest-index group with entries, collapsed or not; its last row gets a full-height hit
    // region instead of one rowStep tall.
    for (int i1 = 2; i1 >= 0; i1--)
    {
      if (listCounts[i1] > 0)
      {
        lastGroupWithCards = i1;
        break;
      }
    }
    

    int achievementRowH = achievementsHeaderImage.getHeight();
    // Header art height scaled so its width is 39% (portrait) or 44.9% (landscape) of height; also
    // sizes the group caption text.
    achievementRowH = achievementRowH * ((game.screenWidth < game.screenHeight ? 390 : 449) * height / 1000) / achievementsHeaderImage.getWidth();
    // phase 0 measures the list height, phase 1 draws it
    for (int phase = 0; phase < 2; phase++)
    {
      // The measuring pass starts at 0 so its final y is the content height; the drawing pass
      // starts at the list top plus the scroll offset.
      int y = phase == 0 ? 0 : wallY + scrollOffset;
      
      int lastNonEmptyGroup = -1;
      for (int gid = 0; gid < 3; gid++)
      {
        if (listCounts[gid] != 0)
        {
          if (lastNonEmptyGroup != -1)
          {
            // Every non-empty group after the first is pulled up by groupGap.
            y -= groupGap;
          }
          // Drawing stops once a header starts below the clip area.
          if ((phase == 1) && (y > clipY + clipH)) {
            break;
          }
          int rowY = y + headerH;
          // A header is drawn only in the drawing pass and only if its bottom is inside the clip.
          if ((rowY > clipY) && (phase == 1)) {
            // Each group has its own header tint.
            game.renderer.drawQuadTextured(listHeaderImage, wallX << 14, y << 14, wallX + w << 14, y << 14, wallX << 14, rowY << 14, wallX + w << 14, rowY << 14, 0, 0, 

              listHeaderImage.getWidth() << 14, listHeaderImage.getHeight() << 14, gid == 0 ? 4170375 : gid == 1 ? 3310449 : 488822, 0, 0, 0);
            



            game.renderer.clipAndDraw(wallX, y, w, headerH, 0, 792);
            

            caption.setLength(0);
            
            if (gid == 1)
            {
              caption.append("Earned Again (");
              // The caption always shows listCounts, so a collapsed group still reports its full
              // count.
              caption.append(listCounts[1]);
              caption.append(")");
            } else if (gid == 2) {
              caption.append("Progress Made (");
              caption.append(listCounts[2]);
              caption.append(")");
            } else {
              caption.append("New Stickers (");
              caption.append(listCounts[0]);
              caption.append(")");
            }
            
            game.brush.matchVariant(0, 16777215, 0);
            
            int textH = achievementRowH * 118 / 100;
            
            game.drawScaledText(caption.toString(), wallX + (w * 5 / 100), y + (headerH - textH) / 2, w * 90 / 100, textH, 1, 0);
            

            BitmapTexture toggleImg;
            // A collapsed group shows the expand icon and an expanded group the collapse icon.
            if (groupCollapsed[gid])
            {
              if ((toggleExpand == null) || (!toggleExpand.isLoaded()))
              {
                if (toggleExpand == null) {
                  toggleExpand = new BitmapTexture();
                }
                toggleExpand.load("/m__list_expand.png");
              }
              toggleImg = toggleExpand;
            }
            else {
              if ((noColorCollapseImage == null) || (!noColorCollapseImage.isLoaded()))
              {
                if (noColorCollapseImage == null) {
                  noColorCollapseImage = new BitmapTexture();
                }
                noColorCollapseImage.load("/m__list_collapse.png");
              }
              toggleImg = noColorCollapseImage;
            }
            
            int toggleSize = headerH * 7 / 10;
            int sz50 = (headerH - toggleSize) / 2;
            int toggleX = wallX + sz50 * 3;
            int toggleY = y + sz50;
            // Id 55010 + gid tells the three header toggles apart; the popMatrix that follows the
            // icon balances this call.
            game.drawRotatedSprite(toggleX, toggleY, toggleSize, toggleSize, toggleX, toggleY, toggleSize, toggleSize, 
              55010 + gid, 50, sz50, 0, game.screenWidth, clipY, clipH, 280);
            
            game.renderer.drawQuadTextured(toggleImg, toggleX << 14, toggleY << 14, toggleX + toggleSize << 14, toggleY << 14, toggleX << 14, toggleY + toggleSize << 14, toggleX + toggleSize << 14, toggleY + toggleSize << 14, 0, 0, 

              toggleImg.getWidth() << 14, toggleImg.getHeight() << 14, 16777215, 0, 0, 0);
            

            game.renderer.popMatrix();
          }
          
          if (countQ[gid] != 0)
          {
            for (int key = 0; key < countQ[gid]; key++)
            {
              int rowBottom = rowY + h;
              // rows above the visible area are only stepped over
              if (rowBottom < clipY)
              {
                rowY += rowStep;
                continue;
              }
              if ((phase == 1) && (rowY > clipY + clipH)) break;
              short j;
              // Group 0 reads groupSlots, group 2 activeIds and group 1 earnedIds, so the id
              // arrays must hold at least countQ entries.
              if (gid == 0)
              {
                j = groupSlots[key];
              } else if (gid == 2) {
                j = activeIds[key];
              } else {
                j = earnedIds[key];
              }
              if (phase == 1)
              {
                // Rows alternate between two background images by even and odd index.
                BitmapTexture cellImg = key % 2 == 0 ? listItemImage1 : listItemImage2;
                game.renderer.drawQuadTextured(cellImg, wallX << 14, rowY << 14, wallX + w << 14, rowY << 14, wallX << 14, rowBottom << 14, wallX + w << 14, rowBottom << 14, 0, 0, 

                  cellImg.getWidth() << 14, cellImg.getHeight() << 14, 16777215, 0, 0, 0);
                




                // Hit regions are one rowStep tall so overlapping row art maps to one row each;
                // only the very last row gets the full art height.
                int clipH_ = gid == lastGroupWithCards && key == countQ[gid] - 1 ? h : rowStep;
                int regionId = 55201 + j;
                
                game.renderer.clipAndDraw(wallX, rowY, w, clipH_, regionId, 792);
                

                int w5x = wallX + w * 169 / 1000;
                int w5y = rowY + w * 136 / 1000;
                loadSticker(j, gid == 2, false, true);
                
                int clipBottom = clipY + clipH;
                // Progress Made stickers are drawn at alpha 64 with one layer; other groups draw
                // at full alpha, add the second layer and a new tag varied by j % 4.
                drawSlotImage(j, true, false, w5x, w5y, h4, gid != 2 ? 255 : 64, regionId, clipY, clipBottom, 1, false);
                
                if (gid != 2)
                {
                  drawSlotImage(j, true, false, w5x, w5y, h4, 255, 0, clipY, clipBottom, 2, false);
                  int iconW = h4 * 126 / 290;
                  int adjust = h4 / 2;
                  drawNewTag(j, iconW * 7 / 100 + (w5x + adjust), w5y - adjust + iconW * 10 / 100, h4, 0, 0, 0, j % 4);
                }
                


                // Redrawing the row background at alpha 115 over the sticker fades it further.
                if (gid == 2)
                {
                  // dim stickers that are still in progress
                  game.renderer.alpha = 115;
                  game.renderer.drawQuadTextured(cellImg, wallX << 14, rowY << 14, wallX + w << 14, rowY << 14, wallX << 14, rowBottom << 14, wallX + w << 14, rowBottom << 14, 0, 0, 

                    cellImg.getWidth() << 14, cellImg.getHeight() << 14, 16777215, 0, 0, 0);
                  



                  game.renderer.alpha = 255;
                }
                

                int textW = w * 596 / 1028;
                int s_pad = w * 48 / 1028;
                int expander_mask = w * 130 / 1028;
                

                int justify = wallX + w * 652 / 1000;
                

                int max_axis = rowY + w * 107 / 1000;
                
                game.brush.matchVariant(0, 5269395, 0);
                
                caption.setLength(0);
                caption.append(new String(stickers[j].getChild("desc").asString()));
                
                // shrink the text until the description fits
                int descH;
                // Each pass measures without drawing and shrinks the text size by 20% until the
                // block is at most 130/1028 of the list width tall, e.g. 48 then 38 then 30 for a
                // 1028 px list.
                for (;;)
                {
                  descH = game.drawWrappedText(false, caption.toString(), justify, max_axis, textW, game.screenHeight, 0, 0, game
                    .getTextLeading() >> 1, 0, 
                    1, -1, s_pad);
                  

                  if (descH <= expander_mask) break;
                  s_pad = s_pad * 8 / 10;
                }
                
                // The text is drawn vertically centred on max_axis using the measured height.
                game.drawWrappedText(true, caption.toString(), justify, max_axis - 
                  (descH / 2), textW, game.screenHeight, 0, 0, game
                  .getTextLeading() >> 1, 0, 
                  1, -1, s_pad);
                

                int barW = w * 466 / 1028;
                int barH = w * 44 / 1028;
                // Progress Made uses grey colours and a white last colour argument; the other
                // groups use yellow shades and 0.
                drawProgress(justify - (barW / 2), rowY + (w * 189 / 1000) - (barH / 2), barW, barH, j, 
                  gid == 2 ? 9206124 : 16773765, 
                  gid == 2 ? 9551242 : 16114808, gid == 2 ? 16777215 : 0, clipY, clipH, 
                  gid == 2, -1);
                

                // Restores the list clip before the next row.
                game.renderer.setClip(wallX, clipY, w, clipH, 1);
              }
              rowY += rowStep;
            }
            lastNonEmptyGroup = gid;
            y = rowY;
          }
          else
          {
            // A collapsed group shows only the bottom of a row image beneath its header, clipped
            // so it never draws above the header bottom or the list top.
            if (phase == 1)
            {
              int top;
              if (rowY > clipY) {
                top = rowY;
              } else {
                top = clipY;
              }
              game.renderer.setClip(wallX, top, w, clipY + clipH - top, 1);
              

              int y6 = rowY - (h * 262 / 330);
              game.renderer.drawQuadTextured(listItemImage1, wallX << 14, y6 << 14, wallX + w << 14, y6 << 14, wallX << 14, y6 + h << 14, wallX + w << 14, y6 + h << 14, 0, 0, 

                listItemImage1.getWidth() << 14, listItemImage1.getHeight() << 14, 16777215, 0, 0, 0);
              



              game.renderer.setClip(wallX, clipY, w, clipH, 1);
            }
            // The next group starts just below the header, 5% of headerH further down.
            y = rowY + (headerH * 5 / 100);
          }
        }
      }
      if (phase == 0)
      {
        // y ends one rowStep past the last row's top, but the last row is h tall, so the
        // difference is swapped; e.g. one group of 3 rows gives headerH + 2 * rowStep + h.
        int contentH = y + h - rowStep;
        if (bonusCount != contentH) {
          dirtyIcons = true;
        }
        // True when the orientation differs from the one recorded at the end of the previous
        // frame.
        boolean rotated = dismissed != (game.screenWidth < game.screenHeight);
        
        bonusCount = contentH;
        
        // Negative when the content is taller than the clip area, meaning the list must scroll.
        int overflow = -(contentH - clipH);
        
        if (overflow < 0)
        {
          if ((dirtyIcons) || (rotated)) {
            // keep the relative scroll position across orientation changes
            if (rotated) {
              // Maps the saved fraction onto the new overflow: bonusLimit -8192 (half) with
              // overflow -1000 gives scrollOffset -500.
              scrollOffset = ((int)((long)bonusLimit * (-overflow << 14) >> 14) >> 14);
            } else {
              scrollOffset = lastPull;
            }
            dirtyIcons = false;
            // Restarting the scroller at the restored offset keeps the list from jumping when its
            // height or the orientation changes.
            scroller.start(72);
            scroller.setRange(wallX, clipY, w, clipH);
            scroller.clampAxis(1, contentH, -scrollOffset);
          }
          
          scroller.update(timeStep);
          
          // The scroller position is negated, so scrollOffset moves the list up as the position
          // grows.
          int pos = -scroller.getPosition(1);
          scrollOffset = pos;
          bonusLimit = ((pos << 14) / -overflow);
          lastPull = pos;
        } else {
          // Content that fits needs no scrolling, so all scroll state returns to zero.
          scrollOffset = 0;
          lastPull = 0;
          bonusLimit = 0;
        }
      }
    }
    game.renderer.disableScissor();
    

    wallX = bannerImage.getWidth();
    wallY = bannerImage.getHeight();
    int bannerW;
    int bannerH;
    if (game.screenWidth < game.screenHeight)
    {
      bannerW = 565 * height / 1000;
      bannerH = 117 * height / 1000;
    }
    else
    {
      bannerW = 547 * height / 1000;
      bannerH = 135 * height / 1000;
    }
    
    int bannerX = frameX + ((frameW - bannerW) / 2);
    int y_ = counterY + (frameStrokeImage.getWidth() * 8 / 128 * width_ >> 14);
    
    int bannerY = y_ - (bannerH / 2);
    
    // The nine-slice scale maps the banner image height onto bannerH.
    game.drawNineSlice(bannerImage, bannerX, bannerY, bannerW, bannerH, wallX, wallY, wallX / 3, wallY / 3, 0, 0, 1, 16777215, (
      bannerH << 14) / wallY);
    



    int bannerMid = bannerY + (bannerH / 2);
    
    wallX = achievementsHeaderImage.getWidth();
    h = achievementsHeaderImage.getHeight();
    
    int w_ = height * (game.screenWidth < game.screenHeight ? 390 : 449) / 1000;
    int x_ = frameX + ((frameW - w_) / 2);
    // The achievements header art is centred on the banner's middle, with width and height as used
    // for the row captions.
    y_ = bannerMid - (achievementRowH / 2);
    
    game.renderer.drawQuadTextured(achievementsHeaderImage, x_ << 14, y_ << 14, x_ + w_ << 14, y_ << 14, x_ << 14, y_ + achievementRowH << 14, x_ + w_ << 14, y_ + achievementRowH << 14, 0, 0, 

      wallX << 14, h << 14, 16777215, 0, 0, 0);
    



    if ((closeIcon == null) || (!closeIcon.isLoaded()))
    {
      if (closeIcon == null) {
        closeIcon = new BitmapTexture();
      }
      closeIcon.load("/m2_x2.png");
    }
    

    // The close icon is centred on a point inset from the frame's top-right corner by 15/128 and
    // 12/128 of the stroke image, scaled by width_.
    int iconSize = game.screenWidth < game.screenHeight ? 130 * height / 1000 : 140 * height / 1000;
    int offsetX = frameStrokeImage.getWidth() * 15 / 128 * width_ >> 14;
    int offsetY = frameStrokeImage.getWidth() * 12 / 128 * width_ >> 14;
    int dx = iconSize / 2;
    int boardLeft = frameX + frameW - offsetX - dx;
    int boardTop = counterY + offsetY - dx;
    
    // Uses region 17504, the same value as the full-screen backdrop; the popMatrix after the icon
    // balances this call.
    game.drawSprite(boardLeft, boardTop, iconSize, iconSize, boardLeft, boardTop, iconSize, iconSize, 17504, 50, 0);
    

    game.renderer.drawQuadTextured(closeIcon, boardLeft << 14, boardTop << 14, boardLeft + iconSize << 14, boardTop << 14, boardLeft << 14, boardTop + iconSize << 14, boardLeft + iconSize << 14, boardTop + iconSize << 14, 0, 0, 

      closeIcon.getWidth() << 14, closeIcon.getHeight() << 14, 16777215, 0, 0, 0);
    

    game.renderer.popMatrix();
    

    // pendingDialogId is cleared at the start of each frame and set again only after a full draw,
    // so it stays 0 on the frame the close animation ends.
    game.pendingDialogId = 17504;
    

    // Balances the panel transform from the start so later drawing is unscaled.
    game.renderer.popMatrix();
    

    // Records this frame's orientation for the rotation check in the next call.
    dismissed = (game.screenWidth < game.screenHeight);
  }

/*
 * Draws pieces of a sticker board: progress bars with captions, per-slot sticker animations, and
 * tiled cell backgrounds. Each slot index addresses parallel arrays: stickers holds its data node,
 * animInstances its animation, startProgress the value a counting bar grows from, and drawnBits
 * whether its animation has already been started. drawSlotImage starts a slot's animation on its
 * first unpaused, non-preview draw and sets a flag so later frames only draw it. Geometry passed
 * to the renderer uses fixed point with 14 fractional bits, so a value shifted left by 14 equals
 * one unit.
 */
    private BitmapTexture tileImage;
    /**
     * Per-slot value a counting progress bar starts from before it grows toward the current value.
     */
    public int[] startProgress = new int[1024];
    public int[] counterValues = new int[17];
    public int currentCount = 0;
    public int currentState = 0;
    public boolean animationsPaused = false;

    // Draws a progress bar (frame plus fill, clipped to the filled width) and its caption.
    public void drawProgress(int x, int y, int width, int height, int index, int barColor, int fillColor,
                             int outlineColor, int clipY, int clipHeight, boolean counting, int animTime) {
        StringBuffer stringbuffer = new StringBuffer(1024);
        if (barImage == null || !barImage.isLoaded()) {
            if (barImage == null)
                barImage = new BitmapTexture();
            barImage.load("/m2_sticker_fillbar_small.png");
        }
        if (fillBarFill == null || !fillBarFill.isLoaded()) {
            if (fillBarFill == null)
                fillBarFill = new BitmapTexture();
            fillBarFill.load("/m2_sticker_fillbar_small_fill.png");
        }
        // Only used for the caption once a hidden sticker is complete.
        int timesEarned = getFmRepeat(index);
        int total = getCellCount(index);
        int value = getCellValue(index);
        int fillWidth;
        // A hidden sticker that is not counting shows a full bar.
        if (isHidden(index) && !counting)
            fillWidth = width;
        else if (value > total)
            fillWidth = (width * total) / total;
        else
            fillWidth = (width * value) / total;
        // An empty bar stays empty, but any progress shows at least 5% of the width; with width
        // 200 a 3-pixel fill becomes 10.
        if (fillWidth > 0) {
            int minWidth = (5 * width) / 100;
            if (fillWidth < minWidth)
                fillWidth = minWidth;
        }
        // At the very start of counting the bar is empty and the caption shows the start value.
        if (counting && animTime == 0) {
            fillWidth = 0;
            value = startProgress[index];
        }
        // Grow the bar and the shown value from the start value while the animation runs
        if (fillWidth > 0 && animTime != 0 && animTime != -1) {
            // A full bar takes 990 time units and partial bars proportionally less: width 200,
            // fill 100 gives 495; at time 99 the fill is 20 and a value going from 2 to 10 shows
            // 3.
            int duration = (fillWidth * 990) / width;
            if (value > 0 && animTime < duration) {
                int grown = 0;
                grown = grown + (fillWidth * animTime) / duration;
                int startValue = startProgress[index];
                fillWidth = 0 + grown;
                value = startValue + ((value - startValue) * animTime) / duration;
            }
        }
        int srcW = barImage.getWidth();
        int srcH = barImage.getHeight();
        // Corners of the nine-patch are one third of the source image on each side.
        GS60_Android_Main.game.measureSpriteWidth(barImage, x, y, width, height, srcW, srcH, srcW / 3, srcH / 3, 9, barColor);
        // The fill is drawn in two halves so both rounded ends show: the left half from a patch at
        // x, the right half from a patch shifted so its right edge lands at x plus fillWidth.
        GS60_Android_Main.game.renderer.setClip(x, clipY, fillWidth / 2, clipHeight, 1);
        srcW = fillBarFill.getWidth();
        srcH = fillBarFill.getHeight();
        GS60_Android_Main.game.measureSpriteWidth(fillBarFill, x, y, width, height, srcW, srcH, srcW / 3, srcH / 3, 9, fillColor);
        GS60_Android_Main.game.renderer.setClip(x + fillWidth / 2, clipY, fillWidth / 2, clipHeight, 1);
        GS60_Android_Main.game.measureSpriteWidth(fillBarFill, (x - width) + fillWidth, y, width, height, srcW, srcH, srcW / 3, srcH / 3, 9, fillColor);
        // Clip is widened to the full screen width before the caption so text is not cut at the
        // fill edge.
        GS60_Android_Main.game.renderer.setClip(0, clipY, GS60_Android_Main.game.screenWidth, clipHeight, 1);
        stringbuffer.setLength(0);
        // Counting or visible stickers show value/total; hidden ones show a completion caption,
        // pluralising only when earned more than once.
        if (counting || !isHidden(index))
            stringbuffer.append(value).append("/").append(total);
        else if (timesEarned == 0)
            stringbuffer.append("Complete!");
        else
            stringbuffer.append("Earned ").append(timesEarned).append(" time").append(timesEarned <= 1 ? "" : "s");
        GS60_Android_Main.game.textStyle.matchVariant(fillColor, outlineColor, 0);
        // Caption box starts 11% down the bar and is 83% of its height.
        GS60_Android_Main.game.drawScaledText(stringbuffer.toString(), x, y + (height * 11) / 100, width, (height * 83) / 100, 1, 0);
        GS60_Android_Main.game.renderer.disableScissor();
    }

    // Draws a slot's animation scaled to the given size, starting it the first time it is shown,
    // plus the tag and, for counter stickers, the counter text.
    public void drawSlotImage(int index, boolean noTag, boolean useActive, int cx, int cy, int size,
                              int unused, int shade, int fadeStart, int fadeEnd, int drawMode, boolean preview) {
        StringBuffer stringbuffer = new StringBuffer(1024);
        // activeImage is used instead of the slot's own animation when useActive is set.
        synchronized (imageLock) {
            Animation animInstance;
            if (useActive) animInstance = activeImage;
            else animInstance = animInstances[index];

            stickers[index].getChild("img").asInt();
            if (animInstance != null) {
                int netWidth = GS60_Android_Main.game.achievements.getCoord(animInstance, "Width", 0);
                if (netWidth > 0) {
                    // Scale in 14-bit fixed point: size 128 over a 256-wide animation gives 8192,
                    // i.e. half size.
                    int scaleFactor = (size << 14) / netWidth;
                    GS60_Android_Main.game.drawSpriteFull(cx - size / 2, cy - size / 2, size, size, cx - size / 2, cy - size / 2, size, size, shade, 50, 0, cx - size / 2, size, fadeStart, fadeEnd - fadeStart);

                    GS60_Android_Main.game.renderer.transform(scaleFactor, scaleFactor, cx << 14, cy << 14, 0);
                    // Starts an animation only once, tracked by clearPending for the active one or
                    // the slot's drawnBits bit, and never in preview or while paused.
                    if (((useActive && !clearPending) || (!useActive && ((drawnBits[index / 32] >> (index % 32)) & 1) == 0))
                            && !preview && !animationsPaused) {
                        if (useActive) clearPending = true;
                        else drawnBits[index / 32] |= 1 << (index % 32);
                        animInstance.startTime = GS60_Android_Main.game.frameCount3;
                    }

                    // Draw mode 0 is drawn as mode 3.
                    if (drawMode == 0) GS60_Android_Main.game.achievements.draw(animInstance, cx, cy, 3);
                    else GS60_Android_Main.game.achievements.draw(animInstance, cx, cy, drawMode);
                    GS60_Android_Main.game.renderer.popMatrix();

                    // Anchor for the tag and counter text, 55% of size left of centre and at the
                    // top edge.
                    int stampX = cx - size * 55 / 100;
                    int stampY = cy - size / 2;
                    if (drawMode == 1 && !noTag) {
                        // Tag scales with size, larger when the active screen is the menu: size
                        // 290 gives 126 there and 101 elsewhere.
                        int sf = GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu ? 126 : 101;
                        int tagSize = sf * size / 290;
                        drawNewTag(index, stampX + (tagSize * 57) / 100, stampY - (tagSize * 10) / 100, size, 0, 0, 0, index % 4);
                    }

                    // text_pos holds left, top, width and height in 256ths of the drawn size; left
                    // 128 at size 200 is 100 pixels.
                    if (stickers[index].getChild("type").asInt() == 13) {
                        int targetType = activeFlags[index];
                        stringbuffer.setLength(0);
                        stringbuffer.append(counterValues[targetType]);
                        GS60_Android_Main.game.textStyle.matchVariant(0xffffff, 0x9347d9, 0);
                        if (stickers[index].hasChild("text_pos")) {
                            JsonNode textPos = stickers[index].getChild("text_pos");
                            int left = textPos.getChildAt(0L).asInt();
                            int top = textPos.getChildAt(1L).asInt();
                            int boxW = textPos.getChildAt(2L).asInt();
                            int boxH = textPos.getChildAt(3L).asInt();

                            GS60_Android_Main.game.drawScaledText(stringbuffer.toString(), stampX + left * size / 256, stampY + top * size / 256, boxW * size / 256, boxH * size / 256, 0, 0);
                        }
                    }
                    GS60_Android_Main.game.renderer.popMatrix();
                }
            } else {
                // Without an animation a placeholder icon a quarter of the slot size is drawn at
                // the centre.
                int iconSize = size >> 2;
                GS60_Android_Main.game.drawRotatedSprite(GS60_Android_Main.game.iconImage, cx - iconSize / 2, cy - iconSize / 2, iconSize, iconSize, 0xffffff, 0);
            }
        }
    }

    // Fills a square with the tiled pattern at low alpha, then draws its frame on top.
    public void drawTiles(int state, int x, int y, int size, int unused, int unused2, int alpha) {
        // Background is filled at the given alpha before the tiles go on top.
        GS60_Android_Main.game.setScroll2(alpha);
        GS60_Android_Main.game.fillRect(x, y, size, size);

        int srcW = wallpaperImage.getWidth();
        int srcH = wallpaperImage.getHeight();
        // Tiles are drawn at alpha 51 of 255, about 20%.
        GS60_Android_Main.game.renderer.alpha = 51;
        // Tile width scales with the window, 87 pixels at a width of 1147, and tile height keeps
        // the image's aspect ratio.
        int step = windowWidth * 87 / 1147;
        int stepY = step * wallpaperImage.getHeight() / wallpaperImage.getWidth();
        for (int py = y; py < y + size; py += stepY) {
            for (int px = x; px < x + size; px += step) {
                GS60_Android_Main.game.renderer.drawQuadTextured(wallpaperImage, px << 14, py << 14, (px + step) << 14, py << 14,
                        px << 14, (py + stepY) << 14, (px + step) << 14, (py + stepY) << 14,
                        0, 0, srcW << 14, srcH << 14, 0xffffff, 0, 0, 0);
            }
        }
        // Alpha is restored to opaque before the frame so the stroke is drawn fully.
        GS60_Android_Main.game.renderer.alpha = 255;
        if (cellStrokeImage == null || !cellStrokeImage.isLoaded()) {
            if (cellStrokeImage == null)
                cellStrokeImage = new BitmapTexture();
            cellStrokeImage.load("/m2_sticker_cell_stroke.png");
        }
        int frameW = cellStrokeImage.getWidth();
        int frameH = cellStrokeImage.getHeight();
        // Frame corners are one third of the stroke image, scaled by the scale field.
        GS60_Android_Main.game.drawNineSlice(cellStrokeImage, x, y, size, size, frameW, frameH, frameW / 3, frameH / 3, 0, 0, 1, 0xffffff, scale);
    }

/*
 * Draws a scrollable three-column sticker grid inside a framed panel and keeps the sticker lists
 * and per-slot bit sets behind it up to date. drawStickerGrid lays the grid out from the panel
 * fields and drives an ObjectPool scroller. It then walks stickers through findNextSticker in two
 * passes and draws the frame, scrollbar and spinner on top. reset sets flags that the next
 * drawStickerGrid call reads to rebuild the scroller. activate rebuilds the lists, resets and
 * relays out, but only when the game's current screen is streakState.
 */
	/**
	 * Compared with loadedLevel: while loadedLevel is below it, each drawn cell calls
	 * loadStickerImage; drawStickerGrid sets it to 1 when done.
	 */
	public int loadLevel;
	private BitmapTexture cellStrokeImage;
	private BitmapTexture fillbarImage;
	/**
	 * A 14-bit fixed-point factor (16384 means 1.0) used to scale frame margins and the nine-slice
	 * frame.
	 */
	private BitmapTexture fillbarFillImage;
	public BitmapTexture noNetIcon;
	private boolean needsRefresh;
	private boolean scrollerNeedsInit;
	private boolean resetScroll;
	public BitmapTexture progressTagImage;
	/**
	 * scrollOffset is the grid's vertical pixel shift (zero or negative when scrolled);
	 * scrollRatio stores that shift as a 14-bit fraction of the overflow so it can be re-applied
	 * when the scroller is rebuilt.
	 */
	private int scrollAnchor;
	public BitmapTexture plusOneTagImage;
	private int scrollTarget;
	public int cursor;
	public Screen parentScreen;
	private int scrollRatio;
	public int mode;
	private int stickerCount;
	public int frameDelta;
	public boolean opened;
	public int loadedLevel;
	/**
	 * Per-cell lookup tables sized to the 1024-slot limit; -1 marks an empty entry, see
	 * clearLookups.
	 */
	public short[] slotIds = new short[1024];
	public short[] slotIndices = new short[1024];
	/**
	 * Each bit set below holds 32 words of 32 bits, one bit per slot: slot s lives at bit s % 32
	 * of word s / 32.
	 */
	public int[] ownedBits = new int[32];
	public int[] syncNeededBits = new int[32];
	public int[] earnedBits = new int[32];
	public int[] newBits = new int[32];
	public int[] claimedBits = new int[32];
	public int[] viewedBits = new int[32];
	public boolean[] categoryFlags = new boolean[17];
	public int[] seenBits = new int[32];
	public int[] notifiedBits = new int[32];
	public int[] categoryCounts = new int[17];
	/**
	 * listCounts[0] counts the live entries of groupSlots and listCounts[2] those of
	 * activeIds.
	 */
	public boolean[] queueFlags = new boolean[3];
	public int[] recentStickers = new int[10];
	public int[] recentCounts = new int[10];
	public ScrollPhysics auxPool = new ScrollPhysics();
	public ScrollPhysics scrollPool = new ScrollPhysics();
	public boolean syncing = false;
	public boolean dirty = false;
	public boolean loading = false;
	public boolean waiting = false;
	public int tick = 0;
	public int selectedSlot = -1;

	public void drawPlusOneTag(int x, int y, int height, int startTime)
	{
		// The texture is created on first use and loaded again whenever it reports not loaded, so
		// callers never need to prepare it.
		if (this.plusOneTagImage == null || !this.plusOneTagImage.isLoaded())
		{
			if (this.plusOneTagImage == null)
			{
				this.plusOneTagImage = new BitmapTexture();
			}
			this.plusOneTagImage.load("/m2_+1_tag.png");
		}

		// Width keeps the image's aspect ratio at the requested height, e.g. a 120x40 image at
		// height 20 is drawn 60 wide.
		int width = this.plusOneTagImage.getWidth() * height / this.plusOneTagImage.getHeight();

		// Fade in over the first 500 ms
		int age = (int)SystemClock.uptimeMillis() - startTime;
		// Linear ramp from 0 to 255; 250 ms after startTime the alpha is 250 * 255 / 500 = 127.
		int alpha = age < 500 ? age * 255 / 500 : 255;

		GS60_Android_Main.game.renderer.alpha = alpha;
		// drawQuad takes its corners and source rectangle in 14-bit fixed point, hence every
		// coordinate is shifted left by 14.
		GS60_Android_Main.game.renderer.drawQuadTextured(this.plusOneTagImage, x << 14, y << 14, (x + width) << 14, y << 14, x << 14, (y + height) << 14, (x + width) << 14, (y + height) << 14, 0, 0, this.plusOneTagImage.getWidth() << 14, this.plusOneTagImage.getHeight() << 14, 0x00FFFFFF, 0, 0, 0);
		// Alpha is shared renderer state, so it is restored to opaque for later draws.
		GS60_Android_Main.game.renderer.alpha = 255;
	}
	public void drawProgressTag(int x, int y, int height, int startTime)
	{
		if (this.progressTagImage == null || !this.progressTagImage.isLoaded())
		{
			if (this.progressTagImage == null)
			{
				this.progressTagImage = new BitmapTexture();
			}
			this.progressTagImage.load("/m2_progress_tag.png");
		}

		int width = this.progressTagImage.getWidth() * height / this.progressTagImage.getHeight();

		// Reveal from the left over the first 500 ms
		int age = (int)SystemClock.uptimeMillis() - startTime;
		// The clip width grows from 0 to the full tag width, e.g. a tag 80 wide shows 40 pixels at
		// 250 ms.
		int revealed = age < 500 ? age * width / 500 : width;

		GS60_Android_Main.game.renderer.setClip(x, y, revealed, height, 1);
		GS60_Android_Main.game.renderer.drawQuadTextured(this.progressTagImage, x << 14, y << 14, (x + width) << 14, y << 14, x << 14, (y + height) << 14, (x + width) << 14, (y + height) << 14, 0, 0, this.progressTagImage.getWidth() << 14, this.progressTagImage.getHeight() << 14, 0x00FFFFFF, 0, 0, 0);
		// The clip must be dropped again or every later draw would be cut to the tag's area.
		GS60_Android_Main.game.renderer.disableScissor();
	}
	public void drawStickerGrid() {
		// Reused for every cell's label text to avoid building a new string buffer per cell.
		StringBuffer buffer = new StringBuffer(1024);
		// All grid textures are loaded lazily here, before any of their sizes are read below.
		if (this.stickerInnerFrameImage == null || !this.stickerInnerFrameImage.isLoaded())
		{
			if (this.stickerInnerFrameImage == null)
			{
				this.stickerInnerFrameImage = new BitmapTexture();
			}
			this.stickerInnerFrameImage.load("/m2_window_sticker_inner_frame.png");
		}
		if (this.stickerInnerFrameBottomImage == null || !this.stickerInnerFrameBottomImage.isLoaded())
		{
			if (this.stickerInnerFrameBottomImage == null)
			{
				this.stickerInnerFrameBottomImage = new BitmapTexture();
			}
			this.stickerInnerFrameBottomImage.load("/m2_window_sticker_inner_frame_bottom_thin.png");
		}
		if (this.cellStrokeImage == null || !this.cellStrokeImage.isLoaded())
		{
			if (this.cellStrokeImage == null)
			{
				this.cellStrokeImage = new BitmapTexture();
			}
			this.cellStrokeImage.load("/m2_sticker_cell_stroke.png");
		}
		if (this.wallpaperImage == null || !this.wallpaperImage.isLoaded())
		{
			if (this.wallpaperImage == null)
			{
				this.wallpaperImage = new BitmapTexture();
			}
			this.wallpaperImage.load("/m2_wallpaper_pattern_2.png");
		}
		if (this.fillbarImage == null || !this.fillbarImage.isLoaded())
		{
			if (this.fillbarImage == null)
			{
				this.fillbarImage = new BitmapTexture();
			}
			this.fillbarImage.load("/m2_sticker_fillbar_small.png");
		}
		if (this.fillbarFillImage == null || !this.fillbarFillImage.isLoaded())
		{
			if (this.fillbarFillImage == null)
			{
				this.fillbarFillImage = new BitmapTexture();
			}
			this.fillbarFillImage.load("/m2_sticker_fillbar_small_fill.png");
		}

		int fullWidth = this.windowWidth;
		// The inner frame spans 1098/1147 of the panel and is centred, e.g. a 1147-wide panel
		// gives 1098 with 24 pixels each side.
		int innerWidth = fullWidth * 1098 / 1147;
		int innerX = this.windowX + (fullWidth - innerWidth) / 2;
		int top = this.areaY;
		int header = this.areaHeight;
		int frameTop = top + header;
		int bottomHeight = fullWidth * 36 / 1147;
		int frameHeight = this.panelHeight - (top - this.panelOffsetX) - header - bottomHeight;
		// Frame margins, scaled by the 14-bit fixed-point ui scale
		int marginLeft = (int) ((long) (this.stickerInnerFrameImage.getWidth() * 10 / 90 << 14) * this.scale >> 14) >> 14;
		int marginRight = (int) ((long) (this.stickerInnerFrameImage.getWidth() * 21 / 90 << 14) * this.scale >> 14) >> 14;
		int marginTop = (int) ((long) (this.stickerInnerFrameImage.getHeight() * 10 / 90 << 14) * this.scale >> 14) >> 14;
		int bottomMargin = (int) ((long) (this.stickerInnerFrameBottomImage.getHeight() * 10 / 18 << 14) * this.scale >> 14) >> 14;
		int gridX = innerX + marginLeft;
		int gridY = frameTop + marginTop;
		int gridWidth = innerWidth - marginLeft - marginRight;
		// Three equal square cells per row; the remainder of gridWidth is left unused on the
		// right.
		int cellSize = gridWidth / 3;
		// The scaled bottom-frame term added here equals bottomMargin, so gridBottom works out to
		// frameTop + frameHeight + bottomHeight plus the gameState height when that is shown.
		int gridBottom = (GS60_Android_Main.game.gameState.isBannerShowing() ? GS60_Android_Main.game.gameState.getBannerHeight() : 0)
				+ ((int) ((long) (this.stickerInnerFrameBottomImage.getHeight() * 10 / 18 << 14) * this.scale >> 14) >> 14) + frameTop + frameHeight + bottomHeight - bottomMargin;
		int iconSize = cellSize * 290 / 343;
		GameEngine game = GS60_Android_Main.game;
		int visibleHeight = game.screenHeight - gridY;
		int tabCount = 0;
		for (int i = 0; i < 1024; i++)
			if (this.activeFlags[i] == this.currentIndex && this.isShown(i))
				tabCount++;
		// Row count rounds up, e.g. 7 stickers give 3 rows; with 0 stickers Java's truncating
		// division still gives one row.
		int contentHeight = ((tabCount - 1) / 3 + 1) * cellSize + marginTop + (game.gameState.isBannerShowing() ? 0 : GS60_Android_Main.game.hintCount3);
		// Negative when the content is taller than the visible area; only then is scrolling
		// enabled.
		int overflow = -(contentHeight - visibleHeight);
		GameEngine orientationGame = GS60_Android_Main.game;
		// From here marginTop only feeds trackHeight: in portrait with gameState hidden it is
		// replaced, in landscape it is reduced by hintCount3.
		if (orientationGame.screenWidth < orientationGame.screenHeight)
		{
			if (!orientationGame.gameState.isBannerShowing())
			{
				marginTop = -GS60_Android_Main.game.hintCount3 / 2;
			}
		}
		else if (!orientationGame.gameState.isBannerShowing())
		{
			marginTop -= GS60_Android_Main.game.hintCount3;
		}
		int trackHeight = visibleHeight - marginTop;
		GameEngine clipGame = GS60_Android_Main.game;
		int clipHeight = clipGame.screenHeight + clipGame.gameState.getBannerHeight() + GS60_Android_Main.game.hintCount3;
		int thumbHeight;
		int thumbOffset;
		if (overflow < 0)
		{
			// Thumb length is visible * visible / contentHeight, e.g. 600 visible and 1200 of
			// content give a 300-pixel thumb.
			thumbHeight = visibleHeight * visibleHeight / (visibleHeight - overflow);
			// Set by reset; the scroller pool is rebuilt once and, if a reset was asked for, the
			// pixel offset is first restored from scrollRatio.
			if (this.scrollerNeedsInit)
			{
				if (this.resetScroll)
				{
					this.scrollOffset = (int) ((long) this.scrollRatio * (-overflow << 14) >> 14) >> 14;
				}
				this.scrollerNeedsInit = false;
				this.scrollPool.start(8);
				this.scrollPool.setRange(gridX, gridY, gridWidth, visibleHeight);
				this.scrollPool.clampAxis(1, contentHeight, -this.scrollOffset);
			}
			this.scrollPool.setOrigin(gridX, gridY);
			this.scrollPool.update(this.frameDelta);
			// The pool reports a positive scroll amount, negated so scrollOffset moves cells
			// upward.
			int offset = -this.scrollPool.getPosition(1);
			this.scrollOffset = offset;
			// With offset -300 and overflow -600 the ratio is -8192, i.e. -0.5 in 14-bit fixed
			// point, and the thumb sits halfway along its free track.
			this.scrollRatio = (offset << 14) / -overflow;
			thumbOffset = (trackHeight - thumbHeight) * offset / overflow;
		}
		else
		{
			// Content fits, so the grid is pinned to the top and no scrollbar is drawn.
			this.scrollOffset = 0;
			thumbHeight = 0;
			thumbOffset = 0;
		}
		GS60_Android_Main.game.renderer.setClip(gridX, gridY, gridWidth, clipHeight, 0);
		int listIndex = 0;
		int pass = 0;
		// Pass 0 draws tiles, dimmed stickers, progress bars and labels for every visible cell;
		// pass 1 walks the same cells again and redraws only complete stickers with flag 0x02.
		while (pass < 2)
		{
			// A result of 65535 or more means the walk moved on to list 1; the excess is the entry
			// index within that list.
			int entry = this.findNextSticker(-1, listIndex);
			int cell;
			if (entry >= 65535)
			{
				entry -= 65535;
				listIndex = 1;
				cell = 0;
			}
			else
			{
				cell = 0;
			}
			while (true)
			{
				int row = cell / 3;
				int column = cell % 3;
				int cellX = gridX + column * cellSize;
				int cellY = gridY + row * cellSize + this.scrollOffset;
				// A pass ends only when a row falls below the grid bottom by more than one cell,
				// so empty cells past the last sticker still get tiles.
				if (cellY > gridBottom + cellSize)
				{
					pass++;
					break;
				}
				int cellBottom = cellY + cellSize;
				// Rows scrolled more than one cell above the grid are skipped, but the sticker
				// walk still advances so cells stay in step with entries.
				if (cellBottom < gridY - cellSize)
				{
					cell++;
					entry = this.findNextSticker(entry, listIndex);
					if (entry >= 65535)
					{
						entry -= 65535;
						listIndex = 1;
					}
					continue;
				}
				short slotId;
				// Entries of 1024 or more have no lookup slot and are drawn as empty cells.
				if (entry < 1024)
				{
					slotId = this.slotIds[entry];
				}
				else
				{
					slotId = -1;
				}
				if (pass == 0)
				{
					GS60_Android_Main.game.renderer.setClip(cellX, gridY, cellSize, gridBottom - gridY, 0);
					// Checkerboard tiles: the colour flips whenever exactly one of row and column
					// is odd.
					this.drawTiles(cell, cellX, cellY, cellSize, gridY, gridBottom, row % 2 != column % 2 ? 0x00D1EBE4 : 0x00B4D6CD);
				}
				GS60_Android_Main.game.renderer.setClip(gridX, gridY, gridWidth, clipHeight, 0);
				// Only cells with a slot id in 0..1023 draw a sticker; -1 from clearLookups falls
				// through to a bare tile.
				if (slotId >= 0 && slotId < 1024)
				{
					int visibleTop = cellY > gridY ? cellY : gridY;
					// The drawable height is cut at both the grid top and the grid bottom so
					// partly scrolled cells stay inside the frame.
					int visibleCellHeight = cellBottom < gridBottom ? cellBottom - visibleTop : gridBottom - visibleTop;
					if (pass == 0)
					{
						GS60_Android_Main.game.renderer.clipAndDraw(cellX, visibleTop, cellSize, visibleCellHeight, slotId + 0xD7A1, 0x00000018);
						int centerX = cellX + cellSize / 2;
						int iconTop = cellSize * 7 / 290 + cellY;
						int halfIcon = iconSize / 2;
						int centerY = iconTop + halfIcon;
						if (this.loadedLevel < this.loadLevel)
						{
							this.loadSticker(slotId, !this.isHidden(slotId), false, false);
						}
						// A sticker for which isHidden is true is drawn opaque; others at alpha
						// 0x40 and then dimmed further below.
						int alpha = this.isHidden(slotId) ? 0xFF : 0x40;
						int visibleBottom = visibleTop + visibleCellHeight;
						this.drawSlotImage(slotId, true, false, centerX, centerY, iconSize, alpha, 0, visibleTop, visibleBottom, 0x01, this.selectedSlot >= 0);
						if (!this.isHidden(slotId))
						{
							// Dim the sticker by redrawing the tile over it
							Renderer renderer = GS60_Android_Main.game.renderer;
							renderer.alpha = 115;
							renderer.setClip(cellX, gridY, cellSize, gridBottom - gridY, 0);
							this.drawTiles(cell, cellX, cellY, cellSize, gridY, gridBottom, row % 2 != column % 2 ? 0x00D1EBE4 : 0x00B4D6CD);
							GS60_Android_Main.game.renderer.setClip(gridX, gridY, gridWidth, clipHeight, 0);
							GS60_Android_Main.game.renderer.alpha = 255;
						}
						int tagSize = iconSize * 101 / 290;
						// slotId % 4 is passed as a per-slot variant so neighbouring tags differ.
						this.drawNewTag(slotId, centerX - iconSize * 58 / 100 + tagSize / 2, centerY - halfIcon + tagSize * 19 / 100, iconSize, 0, 0, 0, slotId % 4);
						int[] seen = this.seenBits;
						int word = slotId / 32;
						int bits = seen[word];
						int bit = slotId % 32;
						// Drawing a cell in pass 0 marks its slot as seen in seenBits.
						seen[word] = bits | 1 << bit;
						int syncNeeded;
						// The sync state comes from streakState's own bit set, not this view's
						// syncNeededBits.
						if ((GS60_Android_Main.game.streakState.syncNeededBits[word] >> bit & 1) == 1)
						{
							syncNeeded = 1;
						}
						else
						{
							syncNeeded = 0;
						}

						int barWidth = cellSize * 309 / 343;
						int barHeight = barWidth * 29 / 309;
						int barX = cellX + (cellSize - barWidth) / 2;
						int barY = cellY + cellSize * 310 / 343;
						int barImageWidth = this.fillbarImage.getWidth();
						int barImageHeight = this.fillbarImage.getHeight();
						GS60_Android_Main.game.measureSpriteWidth(this.fillbarImage, barX, barY, barWidth, barHeight, barImageWidth, barImageHeight, barImageWidth / 3, barImageHeight / 3, 0x09,
								syncNeeded != 0 ? 16777215 : this.isHidden(slotId) ? 16773765 : 7116174);
						// A negative progress value also forces the sync-needed look, full bar and
						// label.
						int progress = this.getCellValue(slotId);
						if (progress < 0)
						{
							syncNeeded = 1;
						}
						int total = this.getCellCount(slotId);
						int filled;
						if (syncNeeded != 0 || this.isHidden(slotId))
						{
							filled = barWidth;
						}
						else
						{
							// Progress is capped at the total, e.g. 3 of 10 on a 100-wide bar
							// fills 30; total must not be zero here.
							filled = (progress > total ? total : progress) * barWidth / total;
						}
						// A started bar shows at least 5% of its width
						int shownFill;
						if (filled > 0)
						{
							// e.g. 1 of 50 on a 100-wide bar computes 2 but shows 5, so a started
							// bar is always visible.
							shownFill = barWidth * 5 / 100;
							if (filled >= shownFill)
							{
								shownFill = filled;
							}
						}
						else
						{
							shownFill = filled;
						}
						int fillImageWidth = this.fillbarFillImage.getWidth();
						int fillImageHeight = this.fillbarFillImage.getHeight();
						int fillColor = syncNeeded != 0 ? 13882323 : this.isHidden(slotId) ? 16114808 : 7860159;
						Renderer fillRenderer = GS60_Android_Main.game.renderer;
						// The fill is drawn in two clipped halves: the left half shows the bar's
						// left end from barX, the right half shows a full bar shifted so its right
						// end lands at barX + shownFill, keeping both rounded ends.
						int halfFill = shownFill / 2;
						fillRenderer.setClip(barX, gridY, halfFill, clipHeight, 0);
						GameEngine barGame = GS60_Android_Main.game;
						BitmapTexture fillImage = this.fillbarFillImage;
						int fillSliceWidth = fillImageWidth / 3;
						int fillSliceHeight = fillImageHeight / 3;
						barGame.measureSpriteWidth(fillImage, barX, barY, barWidth, barHeight, fillImageWidth, fillImageHeight, fillSliceWidth, fillSliceHeight, 0x09, fillColor);
						GS60_Android_Main.game.renderer.setClip(barX + halfFill, gridY, halfFill, clipHeight, 0);
						GS60_Android_Main.game.measureSpriteWidth(this.fillbarFillImage, barX - barWidth + shownFill, barY, barWidth, barHeight, fillImageWidth, fillImageHeight, fillSliceWidth, fillSliceHeight, 0x09, fillColor);
						GS60_Android_Main.game.renderer.setClip(gridX, gridY, gridWidth, clipHeight, 0);
						buffer.setLength(0);
						if (syncNeeded != 0)
						{
							buffer.setLength(0);
							buffer.append("SYNC NEEDED");
							if (this.noNetIcon == null || !this.noNetIcon.isLoaded())
							{
								if (this.noNetIcon == null)
								{
									this.noNetIcon = new BitmapTexture();
								}
								this.noNetIcon.load("/m2_sticker_small_nonet_icon.png");
							}
							int iconImageWidth = this.noNetIcon.getWidth();
							int iconImageHeight = this.noNetIcon.getHeight();
							int iconHeight = barHeight * 6 / 10;
							int iconWidth = iconImageWidth * iconHeight / iconImageHeight;
							int iconY = (barHeight - iconHeight) / 2 + barY;
							// freeWidth is the bar width left after the measured label, used to
							// centre the icon and text together.
							int freeWidth = barWidth - GS60_Android_Main.game.measureScaledText(buffer.toString(), barWidth, barHeight * 9 / 10);
							// The icon reserves 1.4 times its width, giving a gap before the text.
							int iconSpace = iconWidth * 7 / 5;
							int iconX = barX + (freeWidth - iconSpace) / 2;
							GS60_Android_Main.game.renderer.drawQuadTextured(this.noNetIcon, iconX << 14, iconY << 14, (iconX + iconWidth) << 14, iconY << 14, iconX << 14, (iconY + iconHeight) << 14, (iconX + iconWidth) << 14, (iconY + iconHeight) << 14, 0, 0, iconImageWidth << 14, iconImageHeight << 14, 0x00FFFFFF, 0, 0, 0);
							// barX is moved past the icon so the label that follows starts after
							// it.
							barX = iconX + iconSpace;
						}
						else if (this.isHidden(slotId))
						{
							// With no repeat count the sticker reads COMPLETE!, otherwise EARNED n
							// TIME with S added for n above 1.
							int repeat = this.getFmRepeat(slotId);
							if (repeat == 0)
							{
								buffer.append("COMPLETE!");
							}
							else
							{
								buffer.append("EARNED ");
								buffer.append(repeat);
								buffer.append(" TIME");
								if (repeat > 1)
								{
									buffer.append("S");
								}
							}
						}
						else
						{
							buffer.append(progress);
							buffer.append("/");
							buffer.append(total);
						}
						GS60_Android_Main.game.panelF.matchVariant(fillColor, 0, 0);
						GS60_Android_Main.game.drawScaledText(buffer.toString(), barX, barY + barHeight * 10 / 100, barWidth, barHeight * 9 / 10, syncNeeded ^ 1, 0);
					}
					else
					{
						boolean complete = this.isHidden(slotId);
						// Pass 1 redraws only stickers for which isHidden is true, so they sit
						// above the pass 0 drawing of every cell.
						if (complete)
						{
							int centerX = cellX + cellSize / 2;
							int centerY = cellY + cellSize * 7 / 290 + iconSize / 2;
							int alpha = complete ? 0xFF : 0x40;
							int visibleBottom = visibleTop + visibleCellHeight;
							this.drawSlotImage(slotId, false, false, centerX, centerY, iconSize, alpha, 0, visibleTop, visibleBottom, 0x02, this.selectedSlot >= 0);
						}
					}
				}
				cell++;
				entry = this.findNextSticker(entry, listIndex);
				if (entry >= 65535)
				{
					entry -= 65535;
					listIndex = 1;
				}
			}
		}

		// Further frames skip the per-cell loadStickerImage calls until loadLevel is raised again.
		this.loadLevel = 1;
		GS60_Android_Main.game.renderer.disableScissor();

		int frameImageWidth = this.stickerInnerFrameImage.getWidth();
		int frameImageHeight = this.stickerInnerFrameImage.getHeight();
		GameEngine frameGame = GS60_Android_Main.game;
		BitmapTexture frameImage = this.stickerInnerFrameImage;
		int frameAdHeight = frameGame.gameState.isBannerShowing() ? GS60_Android_Main.game.gameState.getBannerHeight() : 0;
		long frameBottomScaled = this.stickerInnerFrameBottomImage.getHeight() * 10 / 18 << 14;
		int frameScale = this.scale;
		// The frame is drawn after the grid so it covers cell edges that spill past the clip; its
		// height grows by the gameState height and scaled bottom margin.
		frameGame.drawNineSlice(frameImage, innerX, frameTop, innerWidth, frameHeight + (frameAdHeight + ((int) (frameBottomScaled * frameScale >> 14) >> 14)),
				frameImageWidth, frameImageHeight, frameImageWidth / 3, frameImageHeight / 3, 0, 0, 1, 0x00FFFFFF, frameScale);
		int bottomImageWidth = this.stickerInnerFrameBottomImage.getWidth();
		int bottomImageHeight = this.stickerInnerFrameBottomImage.getHeight();
		GameEngine bottomGame = GS60_Android_Main.game;
		BitmapTexture bottomImage = this.stickerInnerFrameBottomImage;
		// Starts one pixel above the frame's end so the two pieces overlap without a seam, shifted
		// down by the same extra height as the frame.
		int bottomTop = frameTop + frameHeight - 1;
		int bottomAdHeight = bottomGame.gameState.isBannerShowing() ? GS60_Android_Main.game.gameState.getBannerHeight() : 0;
		long bottomScaled = this.stickerInnerFrameBottomImage.getHeight() * 10 / 18 << 14;
		int bottomScale = this.scale;
		bottomGame.drawNineSlice(bottomImage, innerX, bottomTop + (bottomAdHeight + ((int) (bottomScaled * bottomScale >> 14) >> 14)), innerWidth, bottomHeight,
				bottomImageWidth, bottomImageHeight, bottomImageWidth / 3, bottomImageHeight / 3, 0, 0, 1, 0x00FFFFFF, bottomScale);
		if (overflow < 0)
		{
			// Scrollbar width is 28/180 of the bottom image width, scaled by scale and centred
			// in the right margin.
			int scrollbarWidth = (int) ((long) (bottomImageWidth * 28 / 180 << 14) * this.scale >> 14) >> 14;
			int scrollbarX = gridX + gridWidth + (marginRight - scrollbarWidth) / 2;
			GS60_Android_Main.game.drawScrollbar(scrollbarX, gridY, trackHeight, thumbHeight, thumbOffset, scrollbarWidth, 14704729, 16115065);
		}
		// Any of the three busy flags shows a rotating icon 30% of a cell wide, centred in the
		// visible grid.
		if (this.loading || this.syncing || this.waiting)
		{
			int spinnerSize = cellSize * 3 / 10;
			GameEngine spinnerGame = GS60_Android_Main.game;
			BitmapTexture icon = spinnerGame.iconImage;
			int spinnerCenterX = gridX + gridWidth / 2;
			int halfSpinner = spinnerSize / 2;
			spinnerGame.drawRotatedSprite(icon, spinnerCenterX - halfSpinner, gridY + visibleHeight / 2 - halfSpinner, spinnerSize, spinnerSize, 0x00FFFFFF, 0);
		}
	}
	/**
	 * Rebuilds activeBits from activeIds and moves finished stickers out of both queues into
	 * lists through addToList.
	 */
	public void refreshStickerLists()
	{
		for (int index = 0; index < 32; index++)
		{
			this.activeBits[index] = 0;
		}
		// index is not advanced after removeActiveId, so the loop depends on that call
		// shrinking listCounts[2] or it would never end.
		for (int index = 0, slotId; index < this.listCounts[2]; )
		{
			slotId = this.activeIds[index];
			// Every activeIds entry must have stickers loaded, or the hasChild call here
			// fails.
			boolean show_prog = this.stickers[slotId].hasChild("show_prog");
			if (this.isHidden(slotId))
			{
				boolean complete = true;
				// With show_prog set, a hidden sticker still short of its count stays queued while
				// isStickerActive holds; at exactly the count it is complete, and above it it is
				// dropped without being listed.
				if (show_prog)
				{
					int have = this.getCellValue(slotId);
					int need = this.getCellCount(slotId);
					if (have < need)
					{
						if (this.isStickerActive(slotId, index))
						{
							this.activeBits[slotId / 32] |= (1 << slotId % 32);
						}
						else
						{
							removeActiveId(index);
							continue;
						}
						++index;
						continue;
					}
					complete = have <= need;
				}
				if (complete)
				{
					// Complete stickers go to list 1 when getFmRepeat reports more than one, else
					// list 0, and then leave the queue.
					if (this.getFmRepeat(slotId) > 1)
						this.addToList(1, slotId);
					else if (this.listCounts[0] < 64)
						this.groupSlots[this.listCounts[0]++] = (short) slotId;
				}
				removeActiveId(index);
				continue;
			}
			// A sticker for which isHidden is false stays queued and marked active only while
			// isStickerActive holds.
			if (!this.isStickerActive(slotId, index))
			{
				removeActiveId(index);
				continue;
			}
			this.activeBits[slotId / 32] |= (1 << slotId % 32);
			++index;
		}
		for (int index = 0, slotId; index < this.listCounts[0];)
		{
			slotId = this.groupSlots[index];
			// Entries earned more than once move to list 1; index stays put because the next entry
			// shifts into its place.
			if (this.getFmRepeat(slotId) > 1)
			{
				this.addToList(1, slotId);
				// Shift the rest of the queue down over the removed entry
				for (int next = index; next < this.listCounts[0] - 1; ++next)
				{
					this.groupSlots[next] = this.groupSlots[next + 1];
				}
				this.listCounts[0] = this.listCounts[0] - 1;
			}
			else
			{
				++index;
			}
		}
	}
	public void activate()
	{
		this.loading = false;
		this.opened = true;
		// Input is cleared so a touch from the previous screen does not act on this one.
		GS60_Android_Main.game.resetTouchState();
		GameEngine game = GS60_Android_Main.game;
		if (game.activeScreen == game.streakState)
		{
			// Lists are rebuilt before reset and layoutWindow so the layout uses the fresh sticker
			// counts.
			this.refreshStickerLists();
			this.reset(false);
			this.layoutWindow();
		}
	}
	/**
	 * Only flags work for the next drawStickerGrid call: needsRefresh and scrollerNeedsInit make
	 * it rebuild its scroller pool.
	 */
	public void reset(boolean resetScroll)
	{
		this.needsRefresh = true;
		this.scrollerNeedsInit = true;
		// Zeroing scrollRatio here means the offset restored on the next draw is 0, so the grid
		// returns to the top; with false the current pixel offset is kept.
		if (resetScroll)
		{
			this.scrollTarget = 0;
			this.scrollRatio = 0;
			this.scrollOffset = 0;
			this.scrollAnchor = 0;
		}
		this.resetScroll = resetScroll;
	}
	/**
	 * Marks every lookup entry empty; drawStickerGrid treats a -1 slot id as a cell with no
	 * sticker.
	 */
	public void clearLookups()
	{
		for (int index = 0; index < 1024; index++)
		{
			this.slotIndices[index] = -1;
			this.slotIds[index] = -1;
		}
	}

/*
 * Keeps a player's sticker collection state. This covers progress read from a local save file,
 * per-level streaks and win histories, and bitsets of awarded, loaded and hidden stickers packed
 * 32 per int, so 32 words cover ids 0 to 1023. Server responses arrive through parseSaveData,
 * which carries player progress, and parseServerData, which carries the sticker catalogue version;
 * both refresh the reset time and the current day. Animations load lazily through loadSticker.
 * tick runs periodically and compares the clock with the reset time and 30-second throttle stamps
 * to request syncs, check for sticker updates and advance the day.
 */
   /**
    * Ordering of sticker ids walked by findNextSticker; entries outside 0..1023 are skipped there.
    */
   /**
    * Sticker ids in load order; only the first stickerCount entries are valid.
    */
   public short[] indexBuffer = new short[1024];
   public int[] bonusFlags = new int[32];
   private int loadCounter;
   public boolean stateLoaded;
   /**
    * Up to 25 recorded values for each of 17 levels; dailyProgressCount holds how many entries of
    * each row are valid.
    */
   /**
    * Row i holds winCounts[i] entries, so each winCounts value must stay within 0..25 for
    * appendSyncParams to read inside the row.
    */
   /**
    * Per group, up to 25 placement times in whole seconds; row 0 receives every placement
    * regardless of group.
    */
   /**
    * Per-group progress rows; only the first dailyProgressCount[i] entries of row i are saved.
    */
   public int[][] progressTable = new int[17][25];
   public int[] streaks = new int[17];
   public int[] levelValues = new int[17];
   public int[] levelTotals = new int[17];
   public int[] levelExtras = new int[17];
   public int retryCount;
   public boolean featureEnabled;
   public int loadedCount;
   public int[] levelCounts = new int[17];
   public int viewIndex;
   public int phaseStartTime;
   private int visibleCount;
   public int currentDay;
   public int displayIndex;
   public boolean requestPending = false;
   public boolean blocked = false;
   public boolean pendingNotice = false;
   public boolean suspended = false;

   public boolean hasStickerFile(int id) {
      // Builds "/stickers_" plus the id zero-padded to four digits plus ".anm", and asks Cache
      // whether that asset exists. For example id 7 gives "/stickers_0007.anm" and id 1234 gives
      // "/stickers_1234.anm".
      StringBuffer buffer = new StringBuffer(1024);
      buffer.setLength(0);
      buffer.append("/stickers_");
      if (id < 1000) {
         buffer.append("0");
      }

      if (id < 100) {
         buffer.append("0");
      }

      if (id < 10) {
         buffer.append("0");
      }

      buffer.append(id);
      buffer.append(".anm");
      return AssetRegistry.hasAsset(buffer.toString());
   }

   /**
    * Restores state from sticker_mgr.sav by reading fields in a fixed order. That order must match
    * whatever wrote the file exactly, because a single mismatch shifts every later field.
    */
   public void loadState() {
      InputStream stream = null;

      try {
         stream = new BufferedInputStream(GS60_Android_Main.activity.openFileInput("sticker_mgr.sav"));
         // A leading byte other than 1 means the file is not used; the stream is closed and
         // nulled.
         if (GS60_Android_Main.game.readUnsignedByte(stream) != 1) {
            stream.close();
            stream = null;
         }
      } catch (Exception e) {
         stream = null;
      }

      // Any exception inside this block is logged, and the fields already read keep their new
      // values while the remaining fields keep their old ones.
      try {
         int version = GS60_Android_Main.game.readInt(stream);
         this.heldCount = GS60_Android_Main.game.readInt(stream);
         this.bgCount = GS60_Android_Main.game.readInt(stream);

         for(int i = 0; i < this.bgCount; ++i) {
            this.bgIds[i] = GS60_Android_Main.game.readInt(stream);
         }

         this.cbCount = GS60_Android_Main.game.readInt(stream);

         for(int i = 0; i < this.cbCount; ++i) {
            this.cbIds[i] = GS60_Android_Main.game.readInt(stream);
         }

         this.cfCount = GS60_Android_Main.game.readInt(stream);

         for(int i = 0; i < this.cfCount; ++i) {
            this.cfIds[i] = GS60_Android_Main.game.readInt(stream);
         }

         // Each of the 17 levels stores a count, that many table entries, then progress, streak
         // and the extended flag.
         for(int i = 0; i < 17; ++i) {
            this.dailyProgressCount[i] = GS60_Android_Main.game.readInt(stream);

            for(int j = 0; j < this.dailyProgressCount[i]; ++j) {
               this.progressTable[i][j] = GS60_Android_Main.game.readInt(stream);
            }

            this.groupProgress[i] = GS60_Android_Main.game.readInt(stream);
            this.streaks[i] = GS60_Android_Main.game.readInt(stream);
            this.completedToday[i] = GS60_Android_Main.game.readBoolean(stream);
         }

         for(int i = 0; i < 32; ++i) {
            this.awarded[i] = GS60_Android_Main.game.readInt(stream);
            this.awardPending[i] = GS60_Android_Main.game.readInt(stream);
            this.awardDaily[i] = GS60_Android_Main.game.readInt(stream);
         }

         this.awardDailyDate = GS60_Android_Main.game.readInt(stream);
         this.phase = (byte)GS60_Android_Main.game.readUnsignedByte(stream);
         this.daysCounter = GS60_Android_Main.game.readInt(stream);
         // Value read and discarded only to keep the stream position aligned.
         GS60_Android_Main.game.readInt(stream);
         int codeCount = GS60_Android_Main.game.readInt(stream);

         // Codes are stored from index 1, so codeCount entries fill slots 1..codeCount and slot 0
         // is left untouched.
         for(int i = 1; i <= codeCount; ++i) {
            this.imageCodes[i] = (short)GS60_Android_Main.game.readInt(stream);
         }

         this.featureEnabled = GS60_Android_Main.game.readBoolean(stream);
         this.count = GS60_Android_Main.game.readInt(stream);
         this.currentDay = GS60_Android_Main.game.readInt(stream);
         // Zero means no reset time was saved. Integer division rounds down to midnight before
         // adding one day, so now = 100000 gives (1 + 1) * 86400 = 172800.
         if (this.count == 0) {
            // Default reset time: start of the next day
            this.count = ((int)(System.currentTimeMillis() / 1000L) / 86400 + 1) * 86400;
         }

         // Discarded boolean kept for stream alignment.
         GS60_Android_Main.game.readBoolean(stream);
         // Set before the trailing fields are read, so it stays true even if those later reads
         // throw.
         this.stateLoaded = true;

         for(int i = 0; i < 32; ++i) {
            this.unlockedBits[i] = GS60_Android_Main.game.readInt(stream);
            this.bonusFlags[i] = GS60_Android_Main.game.readInt(stream);
         }

         for(int i = 0; i < 17; ++i) {
            this.awardedFlags[i] = GS60_Android_Main.game.readBoolean(stream);
            this.levelCounts[i] = GS60_Android_Main.game.readInt(stream);
         }

         this.anyUnlocked = GS60_Android_Main.game.readBoolean(stream);
         GS60_Android_Main.game.readInt(stream);
         // Version 0 files force anyUnlocked on. Versions 1 and 2 drop the stored catalogue and
         // zero heldCount, so parseServerData will accept any positive StickerVer and save the
         // catalogue again.
         if (version == 0) {
            this.anyUnlocked = true;
         } else if (version < 3) {
            // Older save versions invalidate the downloaded sticker data
            try {
               GS60_Android_Main.activity.deleteFile("sticker.bin");
            } catch (Exception e) {
            }

            this.heldCount = 0;
         }

         // The assignment both stores the reset flag and tests it; a set flag discards the
         // catalogue in the same way as an old version.
         if (this.loadingStickers = GS60_Android_Main.game.readBoolean(stream)) {
            try {
               GS60_Android_Main.activity.deleteFile("sticker.bin");
            } catch (Exception e) {
            }

            this.heldCount = 0;
         }
      } catch (Exception e) {
         GS60_Android_Application.logError("GS60", "Sticker: Save File Exception: " + e.getMessage());
         e.printStackTrace();
      }

      // Closes the stream whichever way the reads ended.
      if (stream != null) {
         try {
            stream.close();
         } catch (Exception e) {
         }
      }

   }

   /**
    * Loads the animation for sticker index into either activeImage or its animInstances slot. It
    * does so only when the image bit is not yet loaded or the slot is empty, and imageCodes for
    * that image is nonzero.
    */
   public void loadSticker(int index, boolean isStatic, boolean useActive, boolean immediate) {
      StringBuffer pathBuffer = new StringBuffer(32767);
      StringBuffer nameBuffer = new StringBuffer(1024);
      Animation animation;
      if (useActive) {
         animation = this.activeImage;
      } else {
         animation = this.animInstances[index];
      }

      int imageId = this.stickers[index].getChild("img").asInt();
      // Tests bit imageId % 32 of word imageId / 32; for example imageId 70 checks bit 6 of word
      // 2.
      boolean loaded = (this.imageLoaded[imageId / 32] >> imageId % 32 & 1) == 1;
      if ((!loaded || animation == null) && this.imageCodes[imageId] != 0) {
         if (animation == null) {
            nameBuffer.setLength(0);
            nameBuffer.append("stickers_");
            if (imageId < 1000) {
               nameBuffer.append("0");
            }

            if (imageId < 100) {
               nameBuffer.append("0");
            }

            if (imageId < 10) {
               nameBuffer.append("0");
            }

            nameBuffer.append(imageId);
            pathBuffer.setLength(0);
            pathBuffer.append("/");
            pathBuffer.append(nameBuffer.toString());
            pathBuffer.append(".anm");
            String path = pathBuffer.toString();
            pathBuffer.setLength(0);
            pathBuffer.append("/dl_").append(nameBuffer.toString()).append(".bin");
            // The variant changes only the cache lookup name. Image 42 with multi 3 loads
            // "/stickers_0042.anm" but finds "stickers_0042_3".
            if (this.stickers[index].hasChild("multi")) {
               int variant = this.stickers[index].getChild("multi").asInt();
               nameBuffer.append("_");
               nameBuffer.append(variant);
            }

            String name = nameBuffer.toString();
            if (AssetRegistry.hasAsset(path)) {
               if (!loaded) {
                  // Loads the file only once per image, under the key imageId + 1000; later calls
                  // just look the name up again.
                  GS60_Android_Main.game.achievements.loadSprite(path, imageId + 1000, 0);
               }

               animation = GS60_Android_Main.game.achievements.create(name);
               new String(name);
               if (isStatic) {
                  this.hiddenFlags[imageId / 32] |= 1 << imageId % 32;
                  GS60_Android_Main.game.achievements.setAnimationByName(animation, "static");
               } else {
                  this.hiddenFlags[imageId / 32] &= ~(1 << imageId % 32);
                  GS60_Android_Main.game.achievements.setAnimationByName(animation, "dynamic");
               }

               if (animation != null) {
                  ++this.loadedCount;
                  GameEngine engine = GS60_Android_Main.game;
                  // Caps the engine's loadLimit at 16 after each successful lookup and never
                  // raises it.
                  if (16 < engine.loadLimit) {
                     engine.loadLimit = 16;
                  }
               }

               this.imageLoaded[imageId / 32] |= 1 << imageId % 32;
            }
         }

         // The slot is written back whenever the outer condition held, even when the lookup
         // produced null.
         if (useActive) {
            this.activeImage = animation;
         } else {
            this.animInstances[index] = animation;
         }
      }

   }

   /**
    * Scans indexBuffer from start + 1 for a sticker in the currentIndex group that isShown, and
    * returns its position. A pass with a nonzero number looks for group 0 instead and adds 65535
    * to the result. Each later pass restarts at position 0, and 536870911 is returned when no pass
    * finds a match.
    */
   public int findNextSticker(int start, int pass) {
      int position = start + 1;
      int group = this.currentIndex;

      while(pass < 1) {
         int wanted;
         if (pass == 0) {
            wanted = group;
         } else {
            wanted = 0;
         }

         while(position < 1024) {
            int sticker = this.indexBuffer[position];
            if (sticker >= 0 && sticker < 1024 && this.activeFlags[sticker] == wanted && this.isShown(sticker)) {
               return position + (pass != 0 ? 65535 : 0);
            }

            ++position;
         }

         ++pass;
         position = 0;
      }

      return 536870911;
   }

   /**
    * Counts stickers whose group is nonnegative and matches group, with 0 meaning any group, and
    * that are both hidden and shown.
    */
   public int countStickers(int group) {
      int total = 0;

      for(int i = 0; i < 1024; ++i) {
         int stickerGroup = this.activeFlags[i];
         if (stickerGroup >= 0 && (group == 0 || group == stickerGroup) && this.isHidden(i) && this.isShown(i)) {
            ++total;
         }
      }

      return total;
   }

   /**
    * Applies a server progress payload by looking up keys one at a time. Array counts are clamped
    * to the local capacities: 25 per level and 10 for bg, cb and cf. Absent values parse as 0.
    */
   public void parseSaveData(byte[] data, int length) {
      StringBuffer value = new StringBuffer(32767);
      StringBuffer key = new StringBuffer(1024);
      value.setLength(0);
      if (GS60_Android_Main.game.readSection("fm_overwrite_local", data, length, value, -1)) {
         GS60_Android_Main.game.overwriteLocalData();
      }

      for(int i = 0; i < 17; ++i) {
         key.setLength(0);
         value.setLength(0);
         // Keys are built per level, for example level 3 reads "winning_times3_count" and then
         // elements of the array "winning_times3".
         key.append("winning_times");
         key.append(i);
         key.append("_count");
         GS60_Android_Main.game.readSection(key.toString(), data, length, value, -1);
         this.dailyProgressCount[i] = GS60_Android_Main.game.parseInt(value, 0);
         if (this.dailyProgressCount[i] > 25) {
            this.dailyProgressCount[i] = 25;
         }

         for(int j = 0; j < this.dailyProgressCount[i]; ++j) {
            key.setLength(0);
            value.setLength(0);
            key.append("winning_times");
            key.append(i);
            GS60_Android_Main.game.findMarker(key.toString(), j, data, length, value, -1);
            this.progressTable[i][j] = GS60_Android_Main.game.parseInt(value, 0);
         }
      }

      value.setLength(0);
      GS60_Android_Main.game.readSection("cb_count", data, length, value, -1);
      this.cbCount = GS60_Android_Main.game.parseInt(value, 0);
      if (this.cbCount > 10) {
         this.cbCount = 10;
      }

      for(int i = 0; i < this.cbCount; ++i) {
         value.setLength(0);
         GS60_Android_Main.game.findMarker("cb", i, data, length, value, -1);
         this.cbIds[i] = GS60_Android_Main.game.parseInt(value, 0);
      }

      value.setLength(0);
      GS60_Android_Main.game.readSection("cf_count", data, length, value, -1);
      this.cfCount = GS60_Android_Main.game.parseInt(value, 0);
      if (this.cfCount > 10) {
         this.cfCount = 10;
      }

      for(int i = 0; i < this.cfCount; ++i) {
         value.setLength(0);
         GS60_Android_Main.game.findMarker("cf", i, data, length, value, -1);
         this.cfIds[i] = GS60_Android_Main.game.parseInt(value, 0);
      }

      value.setLength(0);
      GS60_Android_Main.game.readSection("bg_count", data, length, value, -1);
      this.bgCount = GS60_Android_Main.game.parseInt(value, 0);
      if (this.bgCount > 10) {
         this.bgCount = 10;
      }

      for(int i = 0; i < this.bgCount; ++i) {
         value.setLength(0);
         GS60_Android_Main.game.findMarker("bg", i, data, length, value, -1);
         this.bgIds[i] = GS60_Android_Main.game.parseInt(value, 0);
      }

      value.setLength(0);
      GS60_Android_Main.game.readSection("sticker_count", data, length, value, -1);
      int stickerCount = GS60_Android_Main.game.parseInt(value, 0);

      for(int i = 0; i < stickerCount && i < 32; ++i) {
         value.setLength(0);
         GS60_Android_Main.game.findMarker("sticker", i, data, length, value, -1);
         int bits = GS60_Android_Main.game.parseInt(value, 0);

         for(int bit = 0; bit < 32; ++bit) {
            // Bits that go from 0 in the old awarded word to 1 in the new one release that
            // sticker's image before the word is overwritten. With old 0b0101 and new 0b0111, only
            // sticker i * 32 + 1 is released.
            int sticker = i * 32 + bit;
            // Newly awarded stickers
            if (sticker < 1024 && (this.awarded[i] >> bit & 1) == 0 && (bits >> bit & 1) == 1) {
               this.releaseImage(sticker);
            }
         }

         this.awarded[i] = bits;
      }

      // Reuses sticker_count, so the daily words are read for the same number of entries as the
      // awarded words.
      for(int i = 0; i < stickerCount && i < 32; ++i) {
         value.setLength(0);
         GS60_Android_Main.game.findMarker("award_daily", i, data, length, value, -1);
         this.awardDaily[i] = GS60_Android_Main.game.parseInt(value, 0);
      }

      value.setLength(0);
      GS60_Android_Main.game.readSection("postgame", data, length, value, -1);
      boolean postgame = false;
      if (GS60_Android_Main.game.parseInt(value, 0) != 0) {
         postgame = true;
      }

      for(int i = 0; i < 17; ++i) {
         value.setLength(0);
         GS60_Android_Main.game.findMarker("streak", i, data, length, value, -1);
         int oldStreak = this.streaks[i];
         this.streaks[i] = GS60_Android_Main.game.parseInt(value, 0);
         int newStreak = this.streaks[i];
         // Ribbon events fire only in a postgame payload and only when a threshold is crossed. A
         // streak moving from 3 to 12 fires the 5-day and 10-day events but not the 25-day one.
         if (postgame) {
            if (oldStreak < 5 && newStreak >= 5) {
               GS60_Android_Main.activity.logEvent("Earn_5_Day_Ribbon", null, "9pzy33");
            }

            if (oldStreak < 10 && this.streaks[i] >= 10) {
               GS60_Android_Main.activity.logEvent("Earn_10_Day_Ribbon", null, "h6uyy4");
            }

            if (oldStreak < 25 && this.streaks[i] >= 25) {
               GS60_Android_Main.activity.logEvent("Earn_25_Day_Ribbon", null, "1kfrmn");
            }
         }

         // For levels above 0, a zero streak stamps the current time into cellValues[i - 1] when
         // the streak just dropped from a positive value or no time was recorded yet, which is
         // marked by -1.
         if (i > 0 && this.streaks[i] == 0 && (oldStreak > 0 || GS60_Android_Main.game.cellValues[i - 1] == -1)) {
            GS60_Android_Main.game.cellValues[i - 1] = (int)(System.currentTimeMillis() / 1000L);
         }
      }

      for(int i = 0; i < 17; ++i) {
         value.setLength(0);
         GS60_Android_Main.game.findMarker("streak_ext", i, data, length, value, -1);
         // Only the exact value 1 counts as extended; a missing entry parses as 0 and reads as
         // false.
         boolean extended = GS60_Android_Main.game.parseInt(value, 0) == 1;
         this.completedToday[i] = extended;
      }

      if (postgame) {
         GS60_Android_Main.game.gameStats.parseResponse(data, length);
         // A successful postgame applyGoals clears the sync throttle and sets phase 2, so the next
         // tick sends a sync at once.
         if (this.applyGoals(true, false, true, GS60_Android_Main.game.filterA, 0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, true)) {
            this.counter = 0;
            this.phase = 2;
         }
      } else {
         this.applyGoals(false, false, true, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, false);
      }

      value.setLength(0);
      GS60_Android_Main.game.readSection("sec_to_reset", data, length, value, -1);
      // The default -1 marks an absent key and leaves the existing reset time alone; a present
      // value of 0 makes the reset due immediately.
      int secondsToReset = GS60_Android_Main.game.parseInt(value, -1);
      if (secondsToReset >= 0) {
         this.count = (int)(System.currentTimeMillis() / 1000L) + secondsToReset;
      }

      value.setLength(0);
      GS60_Android_Main.game.readSection("today", data, length, value, -1);
      int today = GS60_Android_Main.game.parseInt(value, -1);
      if (today != -1) {
         this.awardDailyDate = today;
         this.currentDay = today;
      }

      this.dirtyBounds = true;
      this.dirtyScale = true;
      // Recount only while the streak screen is the active screen.
      if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.streakState) {
         this.recountStickers();
      }

      // Pending awards are cleared because the payload's awarded bits have just replaced them.
      for(int i = 0; i < 32; ++i) {
         this.awardPending[i] = 0;
      }

      GS60_Android_Main.game.markDirty();
   }

   /**
    * Accepts the sticker catalogue only when StickerVer is newer than heldCount. It saves the
    * "StickerJSON" value to sticker.bin and bumps heldCount only if the save succeeds, but
    * loadStickers runs either way. It then deletes downloaded files for stickers whose
    * imgVersion entry is 0 but which still have an image code. Unlike parseSaveData, "today"
    * updates only currentDay.
    */
   public void parseServerData(byte[] data, int length) {
      StringBuffer value = new StringBuffer(32767);
      value.setLength(0);
      GS60_Android_Main.game.readSection("StickerVer", data, length, value, -1);
      int version = GS60_Android_Main.game.parseInt(value, -1);
      if (version > this.heldCount) {
         synchronized(this.lock) {
            if (GS60_Android_Main.game.saveToFile("StickerJSON", data, length, "sticker.bin", 0)) {
               this.heldCount = version;
            }
         }

         this.loadStickers();

         int total = this.imgVersion == null ? 0 : Math.min(this.imgVersion.asInt(), 1024);
         for(int i = 0; i < total; ++i) {
            if (this.imgVersion.getChildAt(i).asInt() == 0 && this.imageCodes[i] != 0) {
               this.deleteStickerFile(i);
            }
         }
      }

      value.setLength(0);
      GS60_Android_Main.game.readSection("sec_to_reset", data, length, value, -1);
      int secondsToReset = GS60_Android_Main.game.parseInt(value, -1);
      if (secondsToReset >= 0) {
         this.count = (int)(System.currentTimeMillis() / 1000L) + secondsToReset;
      }

      value.setLength(0);
      GS60_Android_Main.game.readSection("today", data, length, value, -1);
      int today = GS60_Android_Main.game.parseInt(value, -1);
      if (today != -1) {
         this.currentDay = today;
      }

   }

   @Override
   public void onDestroy() {
      // Flags layout and bounds for recomputation, without releasing anything.
      this.dirtyLayout = true;
      this.dirtyBounds = true;
   }

   /**
    * Refreshes visibility and layer depths first, so that isShown reflects current state, then
    * counts shown stickers in the currentIndex group into visibleCount.
    */
   public void recountStickers() {
      this.visibleCount = 0;
      this.refreshVisibility();
      this.updateLayerDepths();

      for(int i = 0; i < 1024; ++i) {
         if (this.activeFlags[i] == this.currentIndex && this.isShown(i)) {
            ++this.visibleCount;
         }
      }

   }

   @Override
   public void onLevelStart(int state) {
      // For state 1, clears every unlocked bit that is also set in drawnBits2, then resets
      // anyUnlocked. Sprites are released only while inactive, and the active screen is switched
      // to dialogData unless it is the home screen.
      if (state == 1) {
         for(int i = 0; i < 32; ++i) {
            this.unlockedBits[i] &= ~this.drawnBits2[i];
         }

         this.anyUnlocked = false;
         if (!this.active) {
            this.releaseSprites();
         }

         if (this.activeScreen != GS60_Android_Main.game.homeScreen) {
            this.activeScreen = GS60_Android_Main.game.dialogData;
         }
      }

   }

   /**
    * Periodic driver whose steps all use one timestamp in seconds.
    */
   public void tick() {
      boolean online = HttpConnector.getNetworkType() != 0;
      int now = (int)(System.currentTimeMillis() / 1000L);
      // Raises an engine request flag once the reset time has passed, unless blocked, within the
      // 30-second throttle, or in phase 1.
      if (now - this.count > 0 && !this.blocked && (this.counter == 0 || now - this.counter >= 30) && this.phase != 1) {
         GS60_Android_Main.game.requestFlags |= 0x40000000;
      }

      // dirty still holds the previous tick's online state, so this runs only on the
      // offline-to-online edge. Setting bonusTotal 30 seconds back lets the update check below run
      // right away.
      if (online && !this.dirty) {
         this.bonusTotal = now - 30;
      }

      this.dirty = online;
      if (this.autoRefresh && !this.suspended && (this.bonusTotal == 0 || now - this.bonusTotal >= 30)) {
         this.checkStickerUpdate();
      }

      byte currentPhase = this.phase;
      // Phase 1 sends a sync with true, and any phase other than 0 and 3 sends one with false.
      // Phase 3 waits 30 seconds from phaseStartTime, then moves to 1 if the active screen is the
      // active menu and to 2 otherwise, clearing the throttle.
      if (currentPhase != 0 && currentPhase != 3 && !this.blocked && !this.suspended && (this.counter == 0 || now - this.counter >= 30)) {
         this.sendStickerSync(currentPhase == 1);
      } else if (currentPhase == 3 && now - this.phaseStartTime > 30) {
         if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu) {
            this.phase = 1;
         } else {
            this.phase = 2;
         }

         this.counter = 0;
      }

      // A check requested while offline is held back and becomes a pending request once the
      // network returns.
      if (this.checkPending && online) {
         this.requestPending = true;
         this.checkPending = false;
      }

      // Starts a pending request only when the engine is not enabled, no request is already
      // running, the device is online and not suspended, and count2 is 0 or more than 60 seconds
      // old. The retry count is reset, and downloading is set before processPending runs.
      if (!GS60_Android_Main.game.enabled && this.requestPending && !this.downloading && online && !this.suspended && (this.count2 == 0 || now - this.count2 > 60)) {
         this.retryCount = 0;
         this.requestPending = false;
         this.downloading = true;
         this.processPending();
      }

      // Once the reset time has passed, advanceDay runs on each tick unless suspended or blocked.
      if (!this.suspended && !this.blocked && now - this.count > 0) {
         this.advanceDay();
      }

   }

/*
 * Tracks sticker progress for a board screen and syncs it with a server. Per-sticker records,
 * flags and bitsets are kept in fixed arrays; getCellValue and getCellCount give each sticker's
 * current value and target, and sortOrders uses them to order three display lists. sendStickerSync
 * builds a form body through appendSyncParams, adds the encoded history and starts a request
 * tagged 21. handleResponse then dispatches replies by tag: 19 for a server data fetch, 20 for an
 * image download and 21 for the sync reply. current must be non-null before a sync is sent or an
 * image is released.
 */

/**
 * Array sizes set the limits the methods rely on: 1024 sticker slots, 17 per-mode entries,
 * 64-entry lists, and 32-int bitsets holding 1024 bits addressed as word i / 32, bit i % 32.
 */
    private int cachedCount;
    private int cachedIndex;
    public int position;
    public boolean popupShown;
    public int saveRetryTime;
    public int scrollPos;
    public int[] modeCounts = new int[17];
    public int[] levelMarks = new int[17];
    public int[] flagBits = new int[32];
    public boolean[] listVisible = new boolean[3];
    public byte[] slotTypes = new byte[192];
    public int[] tabValues = new int[7];
    public int[] extraCounts = new int[17];
    public int[] altCounts = new int[17];
    public boolean fetching = false;
    public int downloadFailTime = 0;
    private Object syncLock;

    // Orders the three sticker lists by progress, priority and type
    void sortOrders() {
        // List 2 compares progress fractions by cross-multiplying, with no division: vi/ci against
        // vj/cj. With vi=1, ci=4 and vj=3, cj=4, 3*4=12 > 1*4=4, so j moves ahead and higher
        // fractions come first. On equal fractions, an entry without "show_prog" gives way to one
        // with it, and two "show_prog" entries are ordered by ascending "pri".
        for (int i = 0; i < listCounts[2] - 1; i++) {
            for (int j = i + 1; j < listCounts[2]; j++) {
                int vi = getCellValue(activeIds[i]);
                int ci = getCellCount(activeIds[i]);
                int vj = getCellValue(activeIds[j]);
                int cj = getCellCount(activeIds[j]);
                boolean swap = vj * ci > vi * cj;
                if (!swap && vj * ci == vi * cj) {
                    boolean pi = stickers[activeIds[i]].hasChild("show_prog");
                    boolean pj = stickers[activeIds[j]].hasChild("show_prog");
                    if (pi) swap = pj && (stickers[activeIds[i]].hasChild("pri") ? stickers[activeIds[i]].getChild("pri").asInt() : 0)
                            > (stickers[activeIds[j]].hasChild("pri") ? stickers[activeIds[j]].getChild("pri").asInt() : 0);
                    else swap = pj;
                }
                if (swap) { short tmp = activeIds[j]; activeIds[j] = activeIds[i]; activeIds[i] = tmp; }
            }
        }
        // In list 1, entries with "show_prog" move ahead of entries without it. Entries without it
        // are ordered by ascending FM_rep, then ascending "pri", then entries with a non-zero
        // activeFlags value first.
        for (int i = 0; i < listCounts[1] - 1; i++) {
            for (int j = i + 1; j < listCounts[1]; j++) {
                int ri = getFmRepeat(earnedIds[i]);
                boolean pi = stickers[earnedIds[i]].hasChild("show_prog");
                int rj = getFmRepeat(earnedIds[j]);
                getCellCount(earnedIds[j]);
                boolean swap = false;
                int pri = stickers[earnedIds[i]].hasChild("pri") ? stickers[earnedIds[i]].getChild("pri").asInt() : 0;
                int prj = stickers[earnedIds[j]].hasChild("pri") ? stickers[earnedIds[j]].getChild("pri").asInt() : 0;
                boolean ai = activeFlags[earnedIds[i]] != 0;
                boolean aj = activeFlags[earnedIds[j]] != 0;
                swap = stickers[earnedIds[j]].hasChild("show_prog") && !pi;
                if (!swap && !pi) { if (rj < ri || (rj == ri && (pri > prj || (pri == prj && !ai && aj)))) { swap = true; } }
                // The type comparison applies to any pair not already swapped, including pairs
                // whose first entry has "show_prog", so it can reorder entries the earlier tests
                // placed.
                if (!swap && stickers[earnedIds[i]].getChild("type").asInt() > stickers[earnedIds[j]].getChild("type").asInt()) { swap = true; }
                if (swap) { short tmp = earnedIds[j]; earnedIds[j] = earnedIds[i]; earnedIds[i] = tmp; }
            }
        }
        // List 0 orders by ascending "pri", then puts entries with a non-zero activeFlags value
        // first, then applies the same type fallback.
        for (int i = 0; i < listCounts[0] - 1; i++) {
            for (int j = i + 1; j < listCounts[0]; j++) {
                short gi = groupSlots[i];
                short gj = groupSlots[j];
                int pri = stickers[gi].hasChild("pri") ? stickers[gi].getChild("pri").asInt() : 0;
                int prj = stickers[gj].hasChild("pri") ? stickers[gj].getChild("pri").asInt() : 0;
                boolean ai = activeFlags[gi] != 0;
                boolean aj = activeFlags[gj] != 0;
                boolean swap = (pri > prj || (pri == prj && !ai && aj));
                if (!swap && stickers[gi].getChild("type").asInt() > stickers[gj].getChild("type").asInt()) { swap = true; }
                if (swap) { short tmp = groupSlots[j]; groupSlots[j] = groupSlots[i]; groupSlots[i] = tmp; }
            }
        }
    }

    @Override
    public void onProgress(int percent) {
        resetTimer();
        // Only a value of 1 resets the board. The strip centres on currentIndex (focusIndex), the enabled and
        // drawnBits2 state is cleared before recounting, and the context animation state is zeroed
        // unless it is 16.
        if (percent == 1) {
            active = false; dealTotal = 12;
            focusIndex = currentIndex;
            awardedFlags[currentIndex] = false;
            for (int k = 0; k < 17; k++) enabled[k] = false;
            for (int k = 0; k < 32; k++) drawnBits2[k] = 0;
            anyUnlocked = false;
            recountStickers();
            reset(true); clearTimers();
            if (GS60_Android_Main.game.contextState.animState != 16) { GS60_Android_Main.game.contextState.animState = 0; }
        }
        // The menu track is started only when fgCountValue is not already 1, so repeated calls do
        // not restart playback.
        if (GS60_Android_Main.game.fgCountValue != 1) { GS60_Android_Main.game.musicPlayer.stopMusic(); GS60_Android_Main.game.fgCountValue = 1; GS60_Android_Main.game.musicPlayer.startMusic("/menu_music"); }
    }

    /**
     * Gives the current progress value that pairs with getCellCount's target. An "FM_prog" address
     * takes precedence over the type and is made positive first, so -12 reads history slot 12.
     * Types 11, 2, 4 and 5 index 17-entry arrays by activeFlags, which must be within 0..16.
     * Unknown types give 0.
     */
    public int getCellValue(int index) {
        int t = stickers[index].getChild("type").asInt();
        if (stickers[index].hasChild("FM_prog")) {
            int addr = stickers[index].getChild("FM_prog").asInt();
            if (addr < 0) addr = -addr;
            return (int) GS60_Android_Main.game.history.getValue(addr);
        }
        if (t == 11) return modeCounts[activeFlags[index]];
        if (t == 10) return modeCounts[0];
        if (t == 2) return winCounts[activeFlags[index]];
        if (t == 3) return countActiveLayers();
        if (t == 4) return altCounts[activeFlags[index]];
        if (t == 5) return extraCounts[activeFlags[index]];
        if (t == 6) return cbCount;
        if (t == 7) return cfCount;
        if (t == 8) return bgCount;
        if (t == 9) return GS60_Android_Main.game.extraSlotCount;
        if (t == 16) {
            // A curState of 0 gives 0; otherwise column curState - 1 of row 1 is read, so a
            // curState of 3 reads cellWidths[1][2].
            int li = GS60_Android_Main.game.curState;
            return li != 0 ? GS60_Android_Main.game.boardState.cellWidths[1][li - 1] : 0;
        }
        if (t == 18) {
            LeaderboardScreen lb = GS60_Android_Main.game.boardState;
            return lb.active2 ? lb.ghostTotal : -1;
        }
        return 0;
    }

    /**
     * Unlike FM_prog, the FM_rep address is read as stored, with no sign change.
     */
    public int getFmRepeat(int index) {
        if (stickers[index].hasChild("FM_rep")) {
            int addr = stickers[index].getChild("FM_rep").asInt();
            return (int) GS60_Android_Main.game.history.getValue(addr);
        }
        return 0;
    }

    @Override
    public void onSelect(int key) {
        // An open dialog takes the key unless an overlay is showing.
        if (GS60_Android_Main.game.contextState.isOpen() && activeOverlay == null) {
            GS60_Android_Main.game.contextState.handleKey(key);
        } else if (GS60_Android_Main.game.contextState.animState == 0 && !paused && selectedIndex < 0 && (GS60_Android_Main.game.activeScreen != GS60_Android_Main.game.streakState || popupShown || !BitmapTexture.hasImageFile("/m2_whats_new_stickers_popup_land_l.png"))) {
            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.streakState) {
                // A pending command on the streak screen swallows the key, so the anim and
                // objectPool areas do not see it.
                if (GS60_Android_Main.game.lastCommand >= 0) return;
                anim.onTouch(key); objectPool.onTouch(key);
            }
            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu || (GS60_Android_Main.game.contextState.isOpen() && GS60_Android_Main.game.contextState.mode != 0)) scroller.onTouch(key);
        } else if (GS60_Android_Main.game.contextState.animState != 0) {
            GS60_Android_Main.game.contextState.handleKey(key);
        }
    }

    /**
     * Target for the progress ratio: type 18 is fixed at 3, type 16 uses "contrib", and other
     * types use "count", defaulting to 1.
     */
    public int getCellCount(int index) {
        int t = stickers[index].getChild("type").asInt();
        if (t == 18) return 3;
        if (t == 16) return stickers[index].getChild("contrib").asInt();
        return stickers[index].hasChild("count") ? stickers[index].getChild("count").asInt() : 1;
    }

    public void playPileBurst(int pile) {
        // Pile numbers are offset by 6 to get the effect slot, matching the single-slot range used
        // in placePileBurst.
        int id = GS60_Android_Main.game.effectManager.spawnNamed("pe_type__foundation_pile_burst.json", pile + 6, 0);
        if (id != 0) { GS60_Android_Main.game.effectManager.findById(id); }
    }

    public void placePileBurst(int a, int b, int c, int t) {
        EffectManager em = GS60_Android_Main.game.effectManager;
        em.applyToRange(t + 6, t + 6, a);
        GS60_Android_Main.game.effectManager.updateRange(t + 6, t + 6, b, c);
    }

    /**
     * Appends form fields with no URL encoding; counter records the send time in seconds.
     */
    public void appendSyncParams(boolean postComplete, StringBuffer buf, int subIndex) {
        int ts = (int) (System.currentTimeMillis() / 1000L);
        counter = (int) (System.currentTimeMillis() / 1000L);
        buf.append("&client_now="); buf.append(ts);
        buf.append("&awarded=");
        for (int i = 0; i < 32; i++) { if (i > 0) buf.append(","); buf.append(awarded[i]); }
        buf.append("&award_daily=");
        for (int i = 0; i < 32; i++) { if (i > 0) buf.append(","); buf.append(awardDaily[i]); }
        buf.append("&award_daily_date="); buf.append(awardDailyDate);
        buf.append("&json_ver="); buf.append(heldCount);
        buf.append("&sticker_ver="); buf.append(4);
        buf.append("&app_version="); buf.append(72613888);
        // The bg, cb and cf lists are sent only when their counts are positive, reading that many
        // entries from the 10-slot id arrays.
        if (bgCount > 0) { buf.append("&bg="); for (int i = 0; i < bgCount; i++) { if (i > 0) buf.append(","); buf.append(bgIds[i]); } }
        if (cbCount > 0) { buf.append("&cb="); for (int i = 0; i < cbCount; i++) { if (i > 0) buf.append(","); buf.append(cbIds[i]); } }
        if (cfCount > 0) { buf.append("&cf="); for (int i = 0; i < cfCount; i++) { if (i > 0) buf.append(","); buf.append(cfIds[i]); } }
        buf.append("&win_times=");
        // Rows are separated by ';' and entries by ','. With winCounts of 2, 0, 1 for the first
        // three modes, the output starts "a,b;;c". All 17 rows are always written, giving 16
        // semicolons.
        for (int i = 0; i < 17; i++) { if (i > 0) buf.append(";"); for (int j = 0; j < winCounts[i]; j++) { if (j > 0) buf.append(","); buf.append(progressTable[i][j]); } }
        if (postComplete) buf.append("&from_postgame=1");
    }

    public void sendStickerSync(boolean includeState) {
        // Sends nothing without a network, without a positive gameId2, or before sticker data is
        // loaded.
        if (HttpConnector.getNetworkType() == 0 || GS60_Android_Main.game.gameId2 <= 0 || current == null) return;
        StringBuffer sb = new StringBuffer(32767);
        sb.setLength(0);
        sb.append(GS60_Android_Main.game.translateSecondary("PROJ_STICKER_SYNC_URL", ""));
        String url = sb.toString();
        sb.setLength(0);
        sb.append("YOUR_SYNC_KEY=YOUR_SYNC_SECRET");
        sb.append("&uid="); sb.append(GS60_Android_Main.game.gameId2);
        sb.append("&app_version="); sb.append(72613888);
        sb.append("&prod="); sb.append("SOL5");
        sb.append("&pid="); sb.append(23001);
        if (GS60_Android_Main.game.facebookId != null && GS60_Android_Main.game.facebookId.length() > 1) { sb.append("&facebook_id="); sb.append(GS60_Android_Main.game.facebookId); }
        appendSyncParams(includeState, sb, -1);
        // redrawAll marks the score post as sent, so a second sync before the reply arrives does
        // not post again; handleResponse clears it.
        if (GS60_Android_Main.game.isReady2 && !GS60_Android_Main.game.redrawAll) {
            GS60_Android_Main.game.redrawAll = true;
            sb.append("&postscore=1");
            GS60_Android_Main.game.appendQueryParams(sb, -1, false);
        }
        // The encoded history follows every form field, so it is always the last part of the body.
        String body = sb.toString() + GS60_Android_Main.game.history.buildRequest(true);
        AssetLoader req = new AssetLoader();
        req.setUrl(url, 2);
        req.setHeader("Content-Type", "application/x-www-form-urlencoded");
        req.setHeader("Content-Language", "en-US");
        req.setHeader("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
        req.setHeader("Connection", "close");
        req.setBody(body);
        // Tag 21 routes the reply to the sync branch of handleResponse; syncing stays true until
        // that reply arrives.
        req.start2(null, 21, 0);
        syncing = true;
    }

    public void handleResponse(int statusCode, byte[] data, int length, int type, int itemIndex, int payload) {
        switch (type) {
            case 19:
                // A successful fetch clears awardPending only while phase is 0, meaning no failed
                // sync is outstanding; a failed fetch sets autoRefresh again.
                if (statusCode == 0) { parseServerData(data, length); if (phase == 0) { for (int w = 0; w < 32; w++) { awardPending[w] = 0; } } autoRefresh = false; }
                else autoRefresh = true;
                fetching = false;
                break;
            case 20: {
                // payload holds the sticker index in the high 16 bits and the image id in the low 16 bits
                int imgId = payload & 0xFFFF;
                int stickerIdx = (payload >> 16) & 0xFFFF;
                // With payload 0x00050003, the image id is 3 and the index is 5, so bit 5 of
                // doneBits[0] is cleared. The download count drops on success and failure alike.
                doneBits[stickerIdx / 32] &= ~(1 << (stickerIdx % 32));
                activeDownloads--;
                if (statusCode == 0) {
                    imageCodes[stickerIdx] = (short) imgId;
                    // If the image was already loaded, the first sticker using it is released so
                    // that the new data replaces it.
                    if (((imageLoaded[stickerIdx / 32] >> (stickerIdx % 32)) & 1) == 1) {
                        for (int k = 0; k < 1024; k++) {
                            if (activeFlags[k] >= 0 && stickerIdx == stickers[k].getChild("img").asInt()) {
                                synchronized (imageLock) {
                                    releaseImage(k);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    checkPending = true;
                    downloadFailTime = (int) (System.currentTimeMillis() / 1000L);
                }
                // The window advances only once every outstanding download has returned.
                if (nextIndex > lastIndex && activeDownloads == 0) resumeWindow();
                if (downloading) processPending();
                break;
            }
            case 21:
                if (statusCode == 0) {
                    phase = 0; daysCounter = 0;
                    // A pending score post is marked with result 2 and its leaderboard reply is
                    // parsed from the same response before the save data.
                    if (GS60_Android_Main.game.isReady2) { GS60_Android_Main.game.scorePostState = 2; GS60_Android_Main.game.scorePostResult = 2; GS60_Android_Main.game.isReady2 = false; GS60_Android_Main.game.redrawAll = false; GS60_Android_Main.game.boardState.rankingDirty = false; GS60_Android_Main.game.activeMenu.stale = false; GS60_Android_Main.game.boardState.dirty = true; GS60_Android_Main.game.boardState.parseLeaderboardReply(data, length); }
                    parseSaveData(data, length);
                } else {
                    phase = 3; saveRetryTime = (int) (System.currentTimeMillis() / 1000L); phaseStartTime = saveRetryTime;
                    // On failure isReady2 stays true and redrawAll is cleared, so the next sync
                    // posts the score again.
                    if (GS60_Android_Main.game.isReady2) { GS60_Android_Main.game.scorePostState = 3; GS60_Android_Main.game.scorePostResult = 3; GS60_Android_Main.game.redrawAll = false; }
                }
                // Both outcomes free the menu and clear syncing.
                GS60_Android_Main.game.activeMenu.busy = false; syncing = false;
                break;
        }
    }

    public void releaseImage(int index) {
        // Slots past 1024 and calls made before sticker data exists are ignored.
        if (index >= 1024 || current == null) return;
        if (stickers[index] == null) return;
        int imgId = stickers[index].getChild("img").asInt();
        Animation anim = animInstances[index];
        if (anim != null) { GS60_Android_Main.game.achievements.clearSprite(anim); animInstances[index] = null; }
        // Only stickers without "multi" unload their image asset (id + 1000) and clear its bits.
        // With imgId 37, bit 5 of word 1 is cleared in both bitsets.
        if (!stickers[index].hasChild("multi")) { GS60_Android_Main.game.achievements.unloadGroup(imgId + 1000); imageLoaded[imgId / 32] &= ~(1 << (imgId % 32)); hiddenFlags[imgId / 32] &= ~(1 << (imgId % 32)); }
        // The selected sticker's enlarged image is freed too, and activeSlot is reset to -1.
        if (selectedIndex == index && activeImage != null) { GS60_Android_Main.game.achievements.clearSprite(activeImage); activeImage = null; activeSlot = -1; }
    }

/*
 * Holds a board screen's window layout, its lazily loaded textures and the bookkeeping for up to
 * 1024 definition entries, each tagged with one of 17 groups. layoutWindow derives the window,
 * panel and inner-area rectangles from the screen size in 14-bit fixed point and raises the dirty
 * flags when the result changes. Entry state lives in 32-word bitsets (1024 bits) that
 * refreshVisibility, isHidden and isShown read and write. recordPlacement logs per-group
 * timestamps and counters before calling applyGoals, and drawNewTag animates a tag over an entry.
 * releaseSprites and releaseAnimations free textures and animation sets, and the load paths reload
 * them when next needed.
 */
	private BitmapTexture scrollbarBgImage;
	private BitmapTexture stickerInnerFrameImage;
	private BitmapTexture stickerInnerFrameBottomImage;
	private BitmapTexture barBgImage;
	private BitmapTexture cellFillImage;
	private BitmapTexture fillBarImage;
	public BitmapTexture rowImage;
	public BitmapTexture arrowImage;
	public BitmapTexture footerImage;
	public BitmapTexture tabImage;
	public int currentLayer;
	private int scrollPosition;
	public boolean notifyOnRefresh;
	/**
	 * Rebuilt by refreshVisibility: it starts all ones and loses the bit of every entry that is
	 * not displayed.
	 */
	public int[] bitField2 = new int[32];
	public int[] shownBitsSnapshot = new int[32];
	/**
	 * Keyed by the "img" value of a definition rather than by entry index; releaseAnimations
	 * clears bits here and in pendingBits when a set is unloaded.
	 */
	public int[] loadedBits = new int[32];
	/**
	 * A set bit at an entry index makes drawNewTag draw the tag for that entry.
	 */
	public int[] newTagBits = new int[32];
	public boolean[] layerEnabled = new boolean[17];
	public int[] visibleCounts = new int[17];
	public int[] unlockedCounts = new int[17];
	public int[] animIndex = new int[1024];
	public Animation[] goalImg = new Animation[1024];
	/**
	 * Up to 10 distinct slot ids, bgCount of them valid; recordPlacement drops new ids once full.
	 */
	// the same arrays the save, load and sync use (bgIds, cbIds, cfIds)
	public int[] cellBgSlots = this.bgIds;
	public int[] cellBorderSlots = this.cbIds;
	public int[] cellIconSlots = this.cfIds;
	/**
	 * Number of filled cells in each progressTable row; it stops growing at 25 (the winCounts the
	 * save, load and sync use).
	 */
	public int[] placementCounts = this.winCounts;
	public int[] moveCounts = new int[17];
	public boolean[] changedLayers = new boolean[17];
	public boolean[] clearedLayers = new boolean[17];
	/**
	 * One animation per drawNewTag slot, so slot must be 0..3.
	 */
	public Animation[] newTagAnims = new Animation[4];
	public boolean touchMoved = false;
	public boolean scrollLocked = false;
	public int touchCount = 0;
	public boolean closeRequested = false;
	public boolean helpShown = false;
	/**
	 * Bit n marks group n as changed; recordPlacement always sets bit 0 too.
	 */
	public int dirtyLayerMask = 0;
	public boolean layoutReady = false;
	public boolean newTagAnimLoaded = false;
	// one bit per new-tag slot whose animation currently shows the sparkle
	public int newTagSparkleMask = 0;
	Animation animCoupleHead;
	public int animCoupleHeadIndex;

	/**
	 * Each result feeds the next, so the order of steps matters: scale and areaHeight first, then
	 * windowWidth, panelHeight, an optional landscape shrink, windowX, and finally the inner area.
	 */
	public void layoutWindow()
	{
		offsetX = 0;
		areaWidth = GS60_Android_Main.game.screenWidth;
		// The object is created once and reused; load runs again whenever isLoaded is false,
		// including after releaseSprites.
		if (insideStrokeImage == null || !insideStrokeImage.isLoaded())
		{
			if (insideStrokeImage == null)
				insideStrokeImage = new BitmapTexture();
			insideStrokeImage.load("/m2_window_inside_stroke_color.png");
		}

		if (scrollbarBgImage == null || !scrollbarBgImage.isLoaded())
		{
			if (scrollbarBgImage == null)
				scrollbarBgImage = new BitmapTexture();
			scrollbarBgImage.load("/m2_scrollbar_bg.png");
		}
		int screenWidth = GS60_Android_Main.game.screenWidth;
		int screenHeight = GS60_Android_Main.game.screenHeight;

		// fixed point scale, 16384 = 1.0
		if (screenWidth > screenHeight)
		{
			// Shorter screen side times 90 over the stroke image width, shifted into fixed point;
			// it must be read before this line, which is why the texture is loaded first.
			scale = ((( GS60_Android_Main.game.screenHeight * 90) / insideStrokeImage.getWidth()) << 14);
		}
		else
		{
			scale = ((( GS60_Android_Main.game.screenWidth * 90) / insideStrokeImage.getWidth()) << 14);
		}

		// Example: a 768-pixel short side with a 768-wide image gives 90<<14, then /768 yields
		// 1920, well under the 16384 cap.
		scale = (scale / 768);
		if (scale > 16384)
		{
			scale = 16384;
		}

		// Long side over short side in fixed point; 22937 is about 1.4 when 16384 is 1.0. The same
		// test recurs below to choose between two sets of constants.
		if (( GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
				: ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937)
		{
			if (screenHeight > screenWidth)
			{
				// Example: a short side of 768 gives 768*2637/10000 = 202.
				areaHeight = ((screenWidth * 2637) / 10000);
			}
			else
			{
				areaHeight = ((screenHeight * 2637) / 10000);
			}
		}
		else
		{
			if (screenHeight > screenWidth)
			{
				areaHeight = ((screenWidth * 334) / 1122);
			}
			else
			{
				areaHeight = ((screenHeight * 334) / 1122);
			}
		}
		if (( GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
				: ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937)
		{
			if (screenHeight < screenWidth)
			{
				// Here the screen is landscape and within the ratio, so the inner tests both pick
				// screenWidth*300/1024.
				int sideWidth = 0;
				if (screenHeight > screenWidth)
				{
					sideWidth = 0;
				}
				else
				{
					if (( GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
							: ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937)
					{
						sideWidth = ((screenWidth * 300) / 1024);
					}
					else
					{
						sideWidth = ((screenWidth * 300) / 1136);
					}
				}

				// Multiplying and dividing by 1250 leaves screenWidth minus sideWidth; for
				// 1024x768 that is 1024-300 = 724.
				windowWidth = ((1250 * (screenWidth - sideWidth)) / 1250);

			}
			else
			{
				// Portrait within the ratio: for a width of 768, 768*1361/1536 = 680.
				windowWidth = ((screenWidth * 1361) / 1536);
			}
		}
		else
		{
			if (screenWidth > screenHeight)
			{
				// Landscape beyond the ratio: for a width of 1920, 1920*660/960 = 1320.
				windowWidth = ((screenWidth * 660) / 960);
			}
			else
			{
				windowWidth = screenWidth;
			}
		}

		// First estimate; later steps may replace it and then add the bottom frame height.
		panelHeight = (screenHeight - (GS60_Android_Main.game.panelHeight)) - (GS60_Android_Main.game.autoPlay2 * 2);
		panelOffsetX = screenHeight - (panelHeight);

		if (screenWidth > screenHeight)
		{
			if (stickerInnerFrameImage == null || !stickerInnerFrameImage.isLoaded())
			{
				if (stickerInnerFrameImage == null)
					stickerInnerFrameImage = new BitmapTexture();
				stickerInnerFrameImage.load("/m2_window_sticker_inner_frame.png");
			}
			// The double shift applies the fixed-point scale and returns to whole pixels, so
			// frameWidth is about imageWidth*31/90*scale/16384.
			int frameWidth = ((int)((long)((stickerInnerFrameImage.getWidth() * 31 / 90) << 14) * scale >> 14)) >> 14;
			int frameHeight = ((int)((long)((stickerInnerFrameImage.getHeight() * 10 / 90) << 14) * scale >> 14)) >> 14;
			// Gap between three rows inside the window; it is compared with the height left below
			// the area.
			int rowSpace = (windowWidth * 1098 / 1147 - frameWidth) / 3;
			areaY = panelOffsetX + ((windowWidth * 120) / 1122);
			// Uses the provisional panelOffsetX from before the maxStreak check below.
			int freeSpace = GS60_Android_Main.game.screenHeight - areaY - areaHeight - frameHeight;

			if (rowSpace > freeSpace)
			{
				// Solves windowWidth*1098/1147 = frameWidth + 3*freeSpace, shrinking the window
				// until the row gap equals the free height.
				windowWidth = 1147 * (frameWidth + 3 * freeSpace) / 1098;
			}
		}

		// Centers the window in areaWidth, which is the full screen width because offsetX is 0.
		windowX = offsetX + ((areaWidth - windowWidth) / 2);

		// When at least windowMargin*7/100 pixels remain between the window's right edge and
		// maxStreak, the panel takes the full height less autoPlay2.
		if ((GS60_Android_Main.game.maxStreak - windowX - windowWidth) >= ((GS60_Android_Main.game.windowMargin * 7) / 100))
		{
			panelHeight = (GS60_Android_Main.game.screenHeight) - (GS60_Android_Main.game.autoPlay2);
		}

		panelOffsetX = GS60_Android_Main.game.screenHeight - (panelHeight);

		if (stickerInnerFrameBottomImage == null || !stickerInnerFrameBottomImage.isLoaded())
		{
			if (stickerInnerFrameBottomImage == null)
				stickerInnerFrameBottomImage = new BitmapTexture();
			stickerInnerFrameBottomImage.load("/m2_window_sticker_inner_frame_bottom_thin.png");
		}
		// Bottom frame height times 20/18, scaled the same way as frameWidth.
		int bottomHeight = ((int)((long)((stickerInnerFrameBottomImage.getHeight() * 20 / 18) << 14) * scale >> 14)) >> 14;
		panelHeight = panelHeight + (bottomHeight + GS60_Android_Main.game.hintCount3);

		// Inner area is 1122/1147 of the window, centered horizontally inside it.
		areaWidth2 = ((windowWidth * 1122) / 1147);
		areaX = windowX + ((windowWidth - areaWidth2) / 2);
		areaY = panelOffsetX + ((windowWidth * 120) / 1122);
		// lastScreenHeight starts at 0, so the first call with a nonzero height always raises the
		// flags and redraws the profile panel.
		if ((lastScreenHeight != GS60_Android_Main.game.screenHeight) || (lastScrollY != offsetX) || (lastPanelHeight != windowWidth))
		{
			dirtyLayout = true;
			dirtyBounds = true;
			dirtyIcons = true;
			dirtyScale = true;
			GS60_Android_Main.game.drawProfilePanel(false, false);
		}
		lastScreenHeight = GS60_Android_Main.game.screenHeight;
		lastScrollY = offsetX;
		lastPanelHeight = windowWidth;
	}

	/**
	 * Does a full animation release first, then frees every texture without clearing its field, so
	 * later load paths reuse the objects.
	 */
	public void releaseSprites()
	{
		releaseAnimations(false);
		if (insideFillImage != null)
		{
			insideFillImage.release();
		}
		if (insideStrokeImage != null)
		{
			insideStrokeImage.release();
		}
		if (outsideFillImage != null)
		{
			outsideFillImage.release();
		}
		if (outsideStrokeImage != null)
		{
			outsideStrokeImage.release();
		}
		if (wallpaperImage != null)
		{
			wallpaperImage.release();
		}
		if (scrollbarBgImage != null)
		{
			scrollbarBgImage.release();
		}
		if (stickerInnerFrameImage != null)
		{
			stickerInnerFrameImage.release();
		}
		if (stickerInnerFrameBottomImage != null)
		{
			stickerInnerFrameBottomImage.release();
		}
		if (cellStroke != null)
		{
			cellStroke.release();
		}
		if (cellFillImage != null)
		{
			cellFillImage.release();
		}
		if (highlightImage != null)
		{
			highlightImage.release();
		}
		if (barBgImage != null)
		{
			barBgImage.release();
		}
		if (barImage != null)
		{
			barImage.release();
		}
		if (fillBarFill != null)
		{
			fillBarFill.release();
		}
		if (fillBarImage != null)
		{
			fillBarImage.release();
		}
		if (fillBarFillImage != null)
		{
			fillBarFillImage.release();
		}
		if (badgeImage != null)
		{
			badgeImage.release();
		}
		if (buttonImage != null)
		{
			buttonImage.release();
		}
		if (closeIcon != null)
		{
			closeIcon.release();
		}
		if (tabImage != null)
		{
			tabImage.release();
		}

		if (shadowImage != null)
		{
			shadowImage.release();
		}

		if (frameStrokeImage != null)
		{
			frameStrokeImage.release();
		}

		if (frameFillImage != null)
		{
			frameFillImage.release();
		}
		
		if (achievementsHeaderImage != null)
		{
			achievementsHeaderImage.release();
		}

		if (rowImage != null)
		{
			rowImage.release();
		}
		if (arrowImage != null)
		{
			arrowImage.release();
		}

		if (footerImage != null)
		{
			footerImage.release();
		}

		if (expandImage != null)
		{
			expandImage.release();
		}

		// The tag animations are nulled so drawNewTag creates them again for each slot.
		for (int i = 0; i < 4; i++)
		{
			if (newTagAnims[i] != null)
			{
				GS60_Android_Main.game.achievements.clearSprite(newTagAnims[i]);
				newTagAnims[i] = null;
			}
		}

		// Clearing the flag makes drawNewTag load set 21 again on its next draw.
		if (newTagAnimLoaded)
		{
			newTagAnimLoaded = false;
			GS60_Android_Main.game.achievements.unloadGroup(21);
		}
	}

	/**
	 * Zeroes the 32 shared streak timers and clears clearPending.
	 */
	public void clearTimers()
	{
		for (int i = 0; i < 32; i++)
		{
			GS60_Android_Main.game.streakState.drawnBits[i] = (0);
		}
		clearPending = (false);
	}

	/**
	 * With true, only entries that have a non-negative group are released, and shared "multi" sets
	 * stay loaded; with false, every goal animation and every set 1000..2023 goes and both bitsets
	 * are cleared. Both paths drop animCoupleHead.
	 */
	public void releaseAnimations(boolean a)
	{
		if (a)
		{
			int i;
			for (i = 0; i < 1024; i++)
			{
				if (activeFlags[i] >= 0)
				{
					// Any entry with a non-negative group must have a definition here, or this
					// read fails.
					int i2 = stickers[i].getChild("img").asInt();
					if (goalImg[i] != null)
					{
						GS60_Android_Main.game.achievements.clearSprite(goalImg[i]);
						goalImg[i] = null;
					}

					// Its animation is released, but the set id stays loaded and its bits stay
					// set.
					if (stickers[i].hasChild("multi"))
						continue;
					GS60_Android_Main.game.achievements.unloadGroup(i2 + 1000);
					// Example: img 70 clears bit 6 of word 2; img must stay in 0..1023.
					loadedBits[(i2 / 32)] &= ~(1 << i2 % 32);
					pendingBits[(i2 / 32)] &= ~(1 << i2 % 32);
				}
			}
		}
		else
		{
			for (int i = 0; i < 1024; i++)
			{
				if (goalImg[i] != null)
				{
					GS60_Android_Main.game.achievements.clearSprite(goalImg[i]);
					goalImg[i] = null;

				}
			}

			for (int i = 0; i < 1024; i++)
			{
				GS60_Android_Main.game.achievements.unloadGroup(i + 1000);
			}

			for (int i = 0; i < 32; i++)
			{
				loadedBits[i] = 0;
				pendingBits[i] = 0;
			}
		}
		// The index goes back to -1 so it never points at a freed animation.
		if (animCoupleHead != null)
		{
			GS60_Android_Main.game.achievements.clearSprite(animCoupleHead);
			animCoupleHead = null;
			animCoupleHeadIndex = -1;
		}
	}

	/**
	 * Recomputes, per group, how many entries are displayed and how many of those have their
	 * awarded bit set, and records the rest as cleared bits in bitField2.
	 */
	public void refreshVisibility()
	{
		int i;
		for (i = 0; i < 32; i++)
		{
			// All ones to start, so entries that are skipped because their group is negative keep
			// their bit set.
			bitField2[i] = -1;
		}
		for (i = 0; i < 17; i++)
		{
			visibleCounts[i] = 0;
			unlockedCounts[i] = 0;
		}

		for (i = 0; i < 1024; i++)
		{
			if (activeFlags[i] >= 0)
			{
				boolean shown;
				// Type 13 is never displayed.
				if ((stickers[i].getChild("type")).asInt() == 13)
				{
					shown = false;
				}
				else if (!isHidden(i) && stickers[i].hasChild("hide"))
				{
					// When the entry's own awarded bit is clear and it names a target, it is
					// displayed only if the target is negative or has its awarded bit set.
					int hideTarget = (stickers[i].getChild("hide")).asInt();
					shown = !(hideTarget >= 0 && !isHidden(hideTarget));
				}
				else
				{
					shown = true;
				}
				int img = (stickers[i].getChild("img")).asInt();
				// Even a displayable entry counts only if hasStickerFile accepts its image;
				// otherwise it is treated as not shown.
				if (shown && hasStickerFile(img))
				{
					visibleCounts[activeFlags[i]]++;
					if (isHidden(i))
					{
						unlockedCounts[activeFlags[i]]++;
					}
				}
				else
				{
					bitField2[(i / 32)] &= ~(1 << i % 32);
				}
			}
		}

		for (i = 0; i < 17; i++)
		{
			levelCounts[i] = visibleCounts[i];
		}
		for (i = 0; i < 32; i++)
		{
			// Snapshot of the rebuilt shown bits, alongside the levelCounts copy above.
			shownBitsSnapshot[i] = bitField2[i];
		}
		if (notifyOnRefresh)
		{
			// Only sets buttonPressed when notifyOnRefresh is on; nothing clears it here.
			buttonPressed = true;
		}
	}

	/**
	 * Clears the same counters that recordPlacement resets, but for the total slot and group a
	 * only; the timestamp tables are kept.
	 */
	public void resetLayer(int a)
	{
		moveCounts[0] = 0;
		moveCounts[a] = 0;
		lastUpdate = 0;
		listCounts[0] = 0;
		listCounts[1] = 0;
		listCounts[2] = 0;
	}

	/**
	 * Draws nothing unless bit index of newTagBits is set. With animStart 0 the tag sits at x,y at
	 * scale 1.0; otherwise it follows a timed path toward targetX,targetY. Two transforms are
	 * pushed and popped around the draw.
	 */
	public void drawNewTag(int index, int x, int y, int width, int animStart, int targetX, int targetY, int slot)
	{
		if ((newTagBits[index / 32] >> index % 32 & 1) != 0)
		{
			if (this.newTag == null || !this.newTag.isLoaded())
			{
				if (this.newTag == null)
					this.newTag = new BitmapTexture();
				this.newTag.load("/m2_home_new_tag.png");
			}
			// Example: width 290 gives 126 on the main menu and 101 elsewhere.
			int tagWidth = ((GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.foundationPile ? 126 : 101) * width) / 290;
			int tagHeight = this.newTag.getHeight() * tagWidth / this.newTag.getWidth();
			// Loaded lazily, once, until releaseSprites clears the flag.
			if (!newTagAnimLoaded)
			{
				newTagAnimLoaded = true;
				GS60_Android_Main.game.achievements.loadSprite("/new_tag.anm", 21, 0);
			}
			// A new slot animation starts in the sparkle state, with its mask bit set to match.
			if (newTagAnims[slot] == null)
			{
				newTagAnims[slot] = GS60_Android_Main.game.achievements.create("new_tag");
				GS60_Android_Main.game.achievements.setAnimationByName(newTagAnims[slot], "with_sparkle");
				newTagSparkleMask |= 1 << slot;
			}
			int tagScale = 16384;
			int rotation;
			if (animStart != 0)
			{
				int dx = targetX - x;
				int dy = targetY - y;
				// animStart must come from the same clock cast to int, or elapsed is meaningless.
				int elapsed = (int) SystemClock.uptimeMillis() - animStart;
				// grow in, hold at the target, then swing back and shrink
				if (elapsed < 660)
				{
					// Eased value times two, ending near 32768, the 2.0 held in the next phase.
					tagScale = GS60_Android_Main.game.easeScale(elapsed, 660, 5734) * 2000 / 1000;
					// Eased value scaled to 0..6144, less 6144, so rotation moves from -6144
					// toward 0.
					rotation = (int)(GS60_Android_Main.game.easeScale(elapsed, 660, 4915) * 6144L >> 14) - 6144;
				}
				else if (elapsed < 1010)
				{
					tagScale = 32768;
					rotation = 0;
				}
				else if (elapsed >= 1310)
				{
					// After 1310 ms the offset is dropped and tagScale keeps its 16384 start, so
					// the tag rests at x,y.
					rotation = 0;
					dx = 0;
					dy = 0;
				}
				else
				{
					// Milliseconds into the 300 ms return, 0..300. Example: 150 gives tagScale
					// (2000-500)*16384/1000 = 24576, halfway from 2.0 to 1.0.
					int returnTime = elapsed - 660 - 350;
					tagScale = (2000 - returnTime * 1000 / 300) * 16384 / 1000;
					int angle = returnTime * 8192 / 300;
					int wave = GS60_Android_Main.game.sinTable(angle + 4096);
					int halfDx = dx / 2;
					// With wave 16384 the offset is the full dx; with -16384 it is zero, so wave
					// sets how far back the tag has moved.
					dx = halfDx + (halfDx * wave >> 14);
					int halfDy = dy / 2;
					dy = halfDy + (wave * halfDy >> 14);
					rotation = 0;
				}
				// In the first two phases dx and dy are the full offsets, so the tag appears at
				// the target while it grows.
				x += dx;
				y += dy;
				if (!newTagAnimLoaded)
				{
					newTagAnimLoaded = true;
					GS60_Android_Main.game.achievements.loadSprite("/new_tag.anm", 21, 0);
				}
				int slotBit = 1 << slot;
				// The mask records the current state so setAnimState runs only on a change, not on
				// every frame: no sparkle before 1010 ms, sparkle after.
				if (elapsed < 1010)
				{
					if ((newTagSparkleMask & slotBit) != 0)
					{
						GS60_Android_Main.game.achievements.setAnimationByName(newTagAnims[slot], "no_sparkle");
						newTagSparkleMask &= ~slotBit;
					}
				}
				else
				{
					if ((newTagSparkleMask & slotBit) == 0)
					{
						GS60_Android_Main.game.achievements.setAnimationByName(newTagAnims[slot], "with_sparkle");
						newTagSparkleMask |= slotBit;
					}
				}
			}
			else
			{
				rotation = 0;
			}
			int fixedX = x << 14;
			int fixedY = y << 14;
			GS60_Android_Main.game.renderer.transform(tagScale, tagScale, fixedX, fixedY, rotation);
			// Scales the animation's own Width to tagWidth pixels.
			int fitScale = (tagWidth << 14) / GS60_Android_Main.game.achievements.getCoord(newTagAnims[slot], "Width", 0);
			GS60_Android_Main.game.renderer.transform(fitScale, fitScale, fixedX, fixedY, 0);
			GS60_Android_Main.game.achievements.draw(newTagAnims[slot], x, y, 3);
			// One pop for each of the two pushes above, keeping the shared matrix stack balanced.
			GS60_Android_Main.game.renderer.popMatrix();
			GS60_Android_Main.game.renderer.popMatrix();
		}
	}

	/**
	 * layer must be in 0..16; layer 0 would count the same placement twice in slot 0.
	 */
	public void recordPlacement(int layer, int x, int y, int width, int height, int index, int borderSlot, int iconSlot, int bgSlot, boolean highlight, int posX, int posY)
	{
		int now = (((int)(System.currentTimeMillis() / 1000)));
		int i3 = 0;
		// Adds each slot id only when it is not already listed; once 10 are stored, new ids are
		// ignored.
		for (i3 = 0; i3 < bgCount; i3++)
		{
			if (cellBgSlots[i3] == bgSlot)
				break;
		}
		if (i3 == bgCount)
		{
			if (bgCount < 10)
			{
				cellBgSlots[bgCount++] = bgSlot;
			}
		}

		for (i3 = 0; i3 < cbCount; i3++)
		{
			if (cellBorderSlots[i3] == borderSlot)
				break;
		}
		if (i3 == cbCount)
		{
			if (cbCount < 10)
			{
				cellBorderSlots[cbCount++] = borderSlot;
			}
		}

		for (i3 = 0; i3 < cfCount; i3++)
		{
			if (cellIconSlots[i3] == iconSlot)
				break;
		}
		if (i3 == cfCount)
		{
			if (cfCount < 10)
			{
				cellIconSlots[cfCount++] = iconSlot;
			}
		}

		// keep the 25 latest timestamps; when full, the oldest one is replaced
		if (placementCounts[(0)] < 25)
		{
			progressTable[0][(placementCounts[0])] = (now);
			placementCounts[(0)] = (placementCounts[0] + 1);
		}
		else
		{

			// Smallest stored time is the oldest; on a tie the lowest index is kept and
			// overwritten.
			int oldest = 0;
			for (int i10 = 1; i10 < 25; i10++)
			{

				if (progressTable[(0)][oldest] > progressTable[0][i10])
					oldest = i10;
			}
			progressTable[0][oldest] = (now);
		}

		if (placementCounts[(layer)] < 25)
		{
			progressTable[(layer)][(placementCounts[layer])] = (now);
			placementCounts[(layer)] = (placementCounts[layer] + 1);
		}
		else
		{
			int oldest = 0;

			for (int i10 = 1; i10 < 25; i10++)
			{

				if (progressTable[(layer)][oldest] > progressTable[layer][i10])
					oldest = i10;
			}
			progressTable[(layer)][oldest] = (now);
		}
		moveCounts[0]++;
		moveCounts[layer]++;

		lastUpdate = 0;
		listCounts[0] = 0;
		listCounts[1] = 0;
		listCounts[2] = 0;

		// Group 0 is not cleared here.
		for (int i10 = 1; i10 < 17; i10++)
		{
			clearedLayers[i10] = false;
		}
		applyGoals(true, true, false, layer, x, y, width, height, index, borderSlot, iconSlot, bgSlot, highlight, posX, posY, false);
		changedLayers[0] = true;

		changedLayers[layer] = true;
		phase = 1;
		counter = 0;
		// Example: layer 3 adds (1<<3)|1 = 9 to the mask.
		dirtyLayerMask |= (1 << layer) | 1;
	}

	private static void emptyHookA()
	{

	}

	private static void emptyHookB()
	{

	}

	/**
	 * Stores countStickers for every group 0..16.
	 */
	public void updateLayerDepths()
	{
		int i;
		for (i = 0; i < 17; i++)
		{
			stickerCounts[i] = countStickers(i);
		}
	}

	/**
	 * Group 0 is left out because every placement also lands there, so it is not a group of its
	 * own.
	 */
	public int countActiveLayers()
	{
		int j = 0;
		int i = 1;
		for (i = 1; i < 17; i++)
		{
			if (placementCounts[i] > 0)
				j++;
		}
		return j;
	}

	/**
	 * True when bit a of awarded is set; a must be 0..1023.
	 */
	public boolean isHidden(int a)
	{
		return (awarded [(a / 32)] & (1 << (a % 32))) != 0;
	}

	/**
	 * True when bit a of bitField2 is set, as rebuilt by refreshVisibility.
	 */
	public boolean isShown(int a)
	{
		return (bitField2 [(a / 32)] & (1 << (a % 32))) != 0;
	}

	@Override
	public void onLevelEnd(int paramInt)
	{
		if (paramInt == 2)
		{
			int pendingDialogId = GS60_Android_Main.game.pendingDialogId;
		}
	}

/*
 * Draws one frame of the detail popup for a single sticker, whose data is read as JsonNode fields
 * "name", "type" and "desc" from the stickers array. Each call renders the whole window again,
 * timing its open or close animation from counterT and the uptime clock. It dims the screen, then
 * scales the window about its centre and draws it in layers: frame, wallpaper, title, close
 * button, thumbnail box, description panel, optional progress bar and bottom button. Textures load
 * lazily on first use and load again whenever isLoaded() reports false.
 */

/**
 * Popup state lives in fields, so counterT and closing must be set before a frame is drawn.
 */
    public static final int SLOT_TYPE_BONUS = 13;
    private static final int THUMB_FULL_ALPHA = 255;
    private static final int THUMB_OVERLAY_ALPHA = 64;
    
    private static final String PLACEHOLDER_STICKER_ICON = "/m2_sticker_small_nonet_icon.png";
    private static final String WINDOW_OUTSIDE_FILL_IMAGE = "/m2_window_outside_fill_color.png";
    private static final String WINDOW_OUTSIDE_STROKE_IMAGE = "/m2_window_outside_stroke_color.png";
    private static final String WINDOW_INSIDE_FILL_IMAGE = "/m2_window_inside_fill_color.png";
    private static final String WINDOW_INSIDE_STROKE_IMAGE = "/m2_window_inside_stroke_color.png";
    private static final String CLOSE_ICON_IMAGE = "/m2_x2.png";
    private static final String BACKGROUND_PATTERN_IMAGE = "/m2_wallpaper_pattern_1.png";
    private static final String INSIDE_PATTERN_IMAGE = "/m2_wallpaper_pattern_2.png";
    private static final String FILL_BAR_BG_IMAGE = "/m2_sticker_fillbar_large.png";
    private static final String FILL_BAR_FILL_IMAGE = "/m2_sticker_fillbar_large_fill.png";
    /**
     * Compared with the screen's long side over its short side, shifted left 14 bits, to pick
     * between two layout factors.
     */
    private static final int TIMING_THRESHOLD_LO = 22937;
    
    /**
     * Animation start, in the low 32 bits of SystemClock.uptimeMillis(); drawSticker measures
     * elapsed time from it.
     */
    public int counterT;
    public boolean[] boolArrayQ = new boolean[3];
    
    /**
     * While true the dimming and scale animation run backwards, and after 400 ms the popup clears
     * this flag and cancels itself.
     */
    public boolean closing = false;
    
    // Draws the sticker detail window, animating it in or out.
    public void drawSticker(
        int stickerId) {
       // Reused for the title, the description and the progress label; each use calls setLength(0)
       // first.
       StringBuffer   sb         = new StringBuffer( 1024 );
       GameEngine gameEngine   = GS60_Android_Main.game;
       boolean    flip;
       int        springScale;
       int        pass;
       gameEngine.resetCursor();
       // Cleared at the start of every frame and set again only when the close button is drawn, so
       // a frame that returns early leaves it at 0.
       gameEngine.pendingDialogId = 0;

       boolean isOwned = !isHidden( stickerId );
       Screen activeScreen = gameEngine.activeScreen;
       PostGameScreen activeMenu = gameEngine.activeMenu;

       // Inside the post-game menu, ownership comes from that menu's isStickerOwned and not from
       // isHidden, and the last loadSticker argument is true.
       if( ( activeScreen == activeMenu ) ){           
           isOwned = activeMenu.isStickerOwned;
           loadSticker( stickerId, isOwned, true, true );
       } else {
           loadSticker( stickerId, isOwned, true, false );
       }
       
       // The uptime is cast to int before the subtraction. A negative difference restarts the
       // animation from now with zero elapsed time.
       int timeDelta = (int)SystemClock.uptimeMillis() - counterT;
       if(timeDelta < 0)
       {
          counterT = (int) SystemClock.uptimeMillis();
          timeDelta = 0;
       }
       
       // Background dimming fades in while opening and out while closing
       int alpha = closing ? 0 : 192;
       
       // The fade lasts 400 ms, ending at alpha 192. For example, 200 ms gives 200*192/400 = 96
       // either way, because closing mirrors it as 192 - 96.
       if( timeDelta < 400 )
       {
          alpha = timeDelta * 192 / 400;
          if(closing) alpha = 192 - alpha;
       }
       
       {
           gameEngine.renderer.alpha = alpha;
           gameEngine.setScroll2( 0 );
           
           // The HUD flags are cleared so the dimming rectangle covers the whole screen; the saved
           // flags are put back straight after.
           int zoomScrollFlags = gameEngine.setHudFlags(0, false);
           gameEngine.fillRect(
                   0,
                   0,
                   gameEngine.screenWidth,
                   gameEngine.screenHeight );
           gameEngine.setHudFlags(zoomScrollFlags, true);	    	
       }
       
       gameEngine.renderer.alpha = 255;
      
       // Both bounds add engine fields to the screen size. Only one of them is used, depending on
       // orientation, to cap the window width.
       int clipRight = gameEngine.savedState + gameEngine.screenWidth + gameEngine.buyChipsVersion;
       int clipLeft  = gameEngine.bottomMargin + gameEngine.screenHeight + gameEngine.hintCount3;

       int fitWidth;
       // In landscape the cap is clipLeft times 565/640 or 615/640, chosen by aspect. For example,
       // 1920x1080 gives (1920<<14)/1080 = 29127, which exceeds 22937, so 615 is used.
       if ( gameEngine.screenWidth > gameEngine.screenHeight )
       {
          int ratio3 = gameEngine.screenHeight > gameEngine.screenWidth ?
                ( gameEngine.screenHeight << 14 ) / gameEngine.screenWidth :
                ( gameEngine.screenWidth << 14 ) / gameEngine.screenHeight;
          fitWidth = clipLeft * ( ratio3 <= TIMING_THRESHOLD_LO ? 565 : 615 ) / 640;
       } else {
          int ratio4 = gameEngine.screenHeight > gameEngine.screenWidth ?
                ( gameEngine.screenHeight << 14 ) / gameEngine.screenWidth :
                ( gameEngine.screenWidth << 14 ) / gameEngine.screenHeight;
          fitWidth = clipRight * 585 / 640;
       }
       
       int ratioBase;
       if ( gameEngine.screenHeight > gameEngine.screenWidth ) {
           ratioBase = 0;
       } else {
           int ratio5 = gameEngine.screenHeight > gameEngine.screenWidth ?
                ( gameEngine.screenHeight << 14 ) / gameEngine.screenWidth :
                ( gameEngine.screenWidth << 14 ) / gameEngine.screenHeight;
           ratioBase = ratio5 <= TIMING_THRESHOLD_LO ?
                ( gameEngine.screenWidth * 300 / 1024 ) :
                ( gameEngine.screenWidth * 300 / 1136 );
       }
       int clippedClipRight = clipRight - ratioBase;
       // The window width is the smaller of the two limits.
       if(fitWidth <= clippedClipRight)
           clippedClipRight = fitWidth;
       
       // From here clipLeft holds the window height, which is always 5906/10000 of the width; for
       // example, a width of 1000 gives 590.
       clipLeft = clippedClipRight * 5906 / 10000;
       int boxX = offsetX + ( areaWidth - clippedClipRight ) / 2;
       int boxY = ( gameEngine.screenHeight - clipLeft ) / 2;
       
       // A finished close ends the popup before any window is drawn. Only the dimming pass, at
       // alpha 0, has run this frame.
       if( closing )
       {
          if( timeDelta >= 400 )
          {
             closing = false;
             cancelRequest();
             return;
          }
          
          flip = true;
          
       } else {
          flip = timeDelta < 400;
       }
       
       // Only while animating is animStep capped at 16 and the scale taken from scaleByRatio.
       // Otherwise 16384, which is 1.0 with 14 fractional bits, draws the window at full size.
       if(flip)
       {
          if( 16 < gameEngine.animStep )
          {
             gameEngine.animStep = 16;
          }
          
          springScale = gameEngine.scaleByRatio(timeDelta, 400, !closing);
       } else {
          springScale = 16384;
       }
       
       int pivotX = boxX + clippedClipRight / 2;
       // The transform pivots on the window centre, with coordinates shifted left 14 bits like
       // every vertex below.
       gameEngine.renderer.transform( springScale, springScale, pivotX << 14, (boxY + clipLeft / 2) << 14, 0 );
       
       // Each texture is allocated once and loaded again whenever it reports not loaded, so it is
       // never drawn before load() has been attempted.
       if( (insideFillImage == null) || (!insideFillImage.isLoaded()) )
       {
          if( insideFillImage == null )    	  
             insideFillImage = new BitmapTexture();
          
          insideFillImage.load( WINDOW_INSIDE_FILL_IMAGE );
       }
       
       if( (insideStrokeImage == null) || (!insideStrokeImage.isLoaded()) )
       {
          if( insideStrokeImage == null )    	  
              insideStrokeImage = new BitmapTexture();
          
          insideStrokeImage.load( WINDOW_INSIDE_STROKE_IMAGE );
       }
       
       if( (outsideFillImage == null) || (!outsideFillImage.isLoaded()) )
       {
          if( outsideFillImage == null )    	  
              outsideFillImage = new BitmapTexture();
           
           outsideFillImage.load( WINDOW_OUTSIDE_FILL_IMAGE );
       }
       
       if( (outsideStrokeImage == null) || (!outsideStrokeImage.isLoaded()) )
       {
          if( outsideStrokeImage == null )    	  
              outsideStrokeImage = new BitmapTexture();
           
           outsideStrokeImage.load( WINDOW_OUTSIDE_STROKE_IMAGE );
       }
       
       if( (wallpaperImage == null) || (!wallpaperImage.isLoaded()) )
       {
	       if( wallpaperImage == null )    	  
	    	   wallpaperImage = new BitmapTexture();
           
	       wallpaperImage.load(BACKGROUND_PATTERN_IMAGE);
       }
       
       // ---- main sticker window -------
       int texWidth = outsideFillImage.getWidth();
       int texHeight = outsideFillImage.getHeight(); 
       
       // The frame's nine-slice corners are a third of the texture on each side; fill and stroke
       // are drawn as two tinted layers over the same rectangle.
       GS60_Android_Main.game.drawNineSlice(outsideFillImage, boxX, boxY, clippedClipRight, clipLeft,
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 14020331, scale);
       
       texWidth = outsideStrokeImage.getWidth();
       texHeight = outsideStrokeImage.getHeight();
       GS60_Android_Main.game.drawNineSlice(outsideStrokeImage, boxX, boxY, clippedClipRight, clipLeft, 
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 16577767, scale);
       
       // The full screen is passed with the same 0xD6D9 value the close button uses, and then the
       // window rectangle with 0, in that order.
       gameEngine.renderer.clipAndDraw(0, 0, gameEngine.screenWidth, gameEngine.screenHeight, 0xD6D9, 0x18);
       gameEngine.renderer.clipAndDraw(boxX, boxY, clippedClipRight, clipLeft, 0, 0x18);
       
       // Border inset and window size, scaled by the opening animation (14-bit fixed point)
       long insetBase = (int) ((long) (outsideStrokeImage.getWidth() * 10 / 90 << 14) * scale >> 14) >> 14 << 14;
       long springScaleLong = springScale;
       // The inset and the window size are multiplied by the spring scale. The scissor rectangle
       // is then centred on the window by subtracting half the growth, so the clip tracks the
       // scaled drawing.
       int insetW = (int) (insetBase * springScaleLong >> 14) >> 14;
       int scaledHeight = (int) ((clipLeft << 14) * springScaleLong >> 14) >> 14;
       int scaledWidth = (int) ((clippedClipRight << 14) * springScaleLong >> 14) >> 14;
       int insetTop = boxY + insetW;
       gameEngine.renderer.setClip(boxX + insetW - ((scaledWidth - clippedClipRight) / 2),
               insetTop - ((scaledHeight - clipLeft) / 2),
               scaledWidth - (2*insetW), scaledHeight - (2*insetW), 0);            	
       
       // Tiled wallpaper inside the window
       texWidth = wallpaperImage.getWidth();
       texHeight = wallpaperImage.getHeight();
       
       gameEngine.renderer.alpha = 10;
       // Wallpaper tiles are square, 90/1186 of the window width, so a 1186-wide window uses
       // 90-pixel tiles. Tiles past the edge are cut by the scissor.
       for( int i = boxY; i < ( boxY + clipLeft ); i += ( clippedClipRight * 90 / 1186 ) ) 
       {
          for( int k = boxX; k < boxX + clippedClipRight; k += ( clippedClipRight * 90 / 1186 ) ) 
          {
             int vx0 = k <<14;
             int vy0 = i <<14;
             int vx1 = ( k + ( clippedClipRight * 90 / 1186 ) ) << 14;
             int vy1 = ( ( clippedClipRight * 90 / 1186 ) + i ) << 14;
             gameEngine.renderer.drawQuadTextured(wallpaperImage, vx0, vy0, vx1, vy0, vx0, vy1, vx1, vy1, 0, 0, (texWidth << 14), (texHeight << 14), 4011833, 0, 0, 0);
          }
       }
       // Alpha and scissor are reset before the title so later layers are neither faded nor
       // clipped.
       gameEngine.renderer.alpha =255;
       gameEngine.renderer.disableScissor();            	
       
       // Title
       int titleHeight = clipLeft * 90 / 702;
       gameEngine.brush.matchVariant( 0, 4875359, 0 );
       
       sb.setLength( 0 );
       // The title comes from the sticker's "name" field and fits in a box inset by 65/1186 of the
       // width on each side.
       sb.append(new String(stickers[stickerId].getChild( "name" ).asString()));
       int titleInset = clippedClipRight * 65 / 1186;
       gameEngine.drawScaledText( sb.toString(), boxX + titleInset, boxY + clipLeft * 40 / 702, clippedClipRight - titleInset * 2, titleHeight, 1, 0 );
       
       if ( ( closeIcon == null ) || ( !closeIcon.isLoaded() ) ) 
       {
           if ( closeIcon == null ) 
           {
               closeIcon = new BitmapTexture();
           }
           closeIcon.load( CLOSE_ICON_IMAGE );
       }

       // Close button in the top right corner
       int closeSize = clippedClipRight * 90 / 985;
       // The close button is centred on the frame's top-right inner corner, half of it outside the
       // inset border.
       int centerX = boxX + clippedClipRight - insetW - closeSize / 2;
       int centerY = insetTop - closeSize / 2;
       
       gameEngine.drawSprite(centerX, centerY, closeSize, closeSize, centerX, centerY, closeSize, closeSize, 0xD6D9, 50, 0 );
       // Marks the close button as this frame's pending dialog id, undoing the reset at the top.
       gameEngine.pendingDialogId = 0xD6D9;

       {
          int x0 = centerX <<14;
          int y0 = centerY <<14;
          int x1 = (centerX + closeSize) << 14;
          int y1 = (centerY + closeSize) << 14;
          gameEngine.renderer.drawQuadTextured(closeIcon, x0, y0, x1, y0, x0, y1, x1, y1, 0, 0, (closeIcon.getWidth() << 14), (closeIcon.getHeight() << 14), 16777215, 0, 0, 0 );
       }
       // Pops the matrix before the inner content. Every later draw still uses positions from the
       // same unscaled layout.
       gameEngine.renderer.popMatrix();
       
       // Inner area holding the sticker thumbnail
       int innerWidth = clippedClipRight * 1157 / 1186;
       int innerHeight = clipLeft * 449 / 702;
       int thumbSize = innerHeight * 2300 / 3414;
       int innerX = boxX + ( clippedClipRight - innerWidth ) / 2;
       int innerY = boxY + clipLeft * 127 / 702;
       int thumbHalf = thumbSize / 2;
       // drawX and iconY are the thumbnail centre, placed 27/260 of the thumbnail size from the
       // inner area's left edge and centred vertically.
       int drawX = innerX + thumbSize * 27 / 260 + thumbHalf;
       int iconY = innerY + ( innerHeight - thumbSize ) / 2 + thumbHalf;
       
       // Stickers for which isHidden is false take a second pass. The thumbnail is drawn first at
       // overlay alpha 64, then the inner fill is laid over it at alpha 115, leaving a faint
       // image; isHidden stickers get only the fill here and are drawn again at the end.
       pass = ( isHidden( stickerId ) ) ? 1 : 2;
       
       for( int j = 0; j < pass; j++ ) 
       {
           if ( j == 1 ) 
           {
        	   int alphaVal = isHidden( stickerId ) ? THUMB_FULL_ALPHA : THUMB_OVERLAY_ALPHA;
        	   this.drawSlotImage( stickerId, false, true, drawX, iconY, thumbSize, alphaVal, 0, 0, gameEngine.screenHeight, 1, false );

        	   gameEngine.renderer.alpha = 115;
           }

    	   texWidth = insideFillImage.getWidth();
    	   texHeight = insideFillImage.getHeight();
    	   
    	   GS60_Android_Main.game.drawNineSlice(insideFillImage, innerX, innerY, innerWidth, innerHeight,
    			   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 10929348, scale);

    	   // Resets alpha after each pass so the translucent 115 does not leak into the next
    	   // layer.
    	   gameEngine.renderer.alpha = THUMB_FULL_ALPHA;
       }
       
       if( ( goalSetK  == null ) || ( !goalSetK.isLoaded() ) ) 
       {
         if ( goalSetK == null ) 
         {
           goalSetK = new BitmapTexture();
         }
         goalSetK.load( INSIDE_PATTERN_IMAGE );
       }
       
       // Clip to the inner area, scaled by the opening animation
       int innerScaledHeight = (int) ((innerHeight << 14) * springScaleLong >> 14) >> 14;
       int innerScaledWidth = (int) ((innerWidth << 14) * springScaleLong >> 14) >> 14;
       gameEngine.renderer.setClip(innerX - (innerScaledWidth - innerWidth) / 2, innerY - (innerScaledHeight - innerHeight) / 2, innerScaledWidth, innerScaledHeight, 0);
       
       // Tiled pattern inside the inner area
       texWidth = goalSetK.getWidth();
       texHeight = goalSetK.getHeight();
       gameEngine.renderer.alpha = 33;
       
       int tileWidth = innerWidth * 87 / 1157;
       // The tile height keeps the texture's aspect ratio at a width of 87/1157 of the inner area.
       int tileHeight = goalSetK.getHeight() * tileWidth / goalSetK.getWidth();

       for( int k = innerY; k < ( innerY + innerHeight ); k += tileHeight ) 
       {
           for( int l = innerX; l < ( innerX + innerWidth ); l += tileWidth ) 
           {
               int x0 = l << 14;
               int y0 = k << 14;
               int x1 = ( l + tileWidth ) << 14;
               int y1 = ( k + tileHeight ) << 14;
               gameEngine.renderer.drawQuadTextured(goalSetK, x0, y0, x1, y0, x0, y1, x1, y1, 0, 0, (texWidth << 14), (texHeight << 14), 16777215, 0, 0, 0);        	
           }
       }
       
       gameEngine.renderer.alpha = 255;
       gameEngine.renderer.disableScissor();
       
       texWidth = insideStrokeImage.getWidth();
       texHeight = insideStrokeImage.getHeight();
       GS60_Android_Main.game.drawNineSlice(insideStrokeImage, innerX, innerY, innerWidth, innerHeight,
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 16577767, scale);	        	
       
       // An inner panel holding the description and the progress bar
       int boxWidth = clippedClipRight * 6800 / 10000; 
       int boxHeight = clipLeft * 3414 / 5906; 
       int panelX = innerX + clippedClipRight * 172 / 617; 
       int panelY = innerY + clipLeft * 23 / 702; 
       
       texWidth = insideFillImage.getWidth();
       texHeight = insideFillImage.getHeight();
       GS60_Android_Main.game.drawNineSlice(insideFillImage, panelX, panelY, boxWidth, boxHeight,
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 16777215, scale);

       texWidth = insideStrokeImage.getWidth();
       texHeight = insideStrokeImage.getHeight();
       GS60_Android_Main.game.drawNineSlice(insideStrokeImage, panelX, panelY, boxWidth, boxHeight,
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 14151917, scale);

       int eC = ( boxWidth * 800 / 861 ); 
       int sA    = ( clipLeft * 60 / 702  ); 
       int txtCentrX = ( panelX + ( boxWidth / 2 ) );
       int txtTopY    = ( panelY + ( clipLeft * 157 / 702 ) );
       
       // Bonus stickers have no progress bar, so their description moves down by 45/702 of the
       // window height.
       if ( stickers[stickerId].getChild( "type" ).asInt() == SLOT_TYPE_BONUS ) 
       {
          txtTopY += clipLeft * 45 / 702;
       }
       
       // Description: measured first, then drawn vertically centred
       gameEngine.brush.matchVariant( 16777215, 550245, 0);
       
       sb.setLength( 0 );
       sb.append(new String(stickers[stickerId].getChild( "desc" ).asString()));

       // The first call, with false, returns the text's height without drawing; the second call
       // draws it starting half that height above txtTopY.
       int txtYOff1 = gameEngine.drawWrappedText( false, sb.toString(), txtCentrX, txtTopY, eC, gameEngine.screenHeight, 0, 0, gameEngine.getTextLeading() >> 1, 0, 1, -1, sA );
       gameEngine.drawWrappedText( true, sb.toString(), txtCentrX, txtTopY - ( txtYOff1 / 2 ), eC, gameEngine.screenHeight, 0, 0, gameEngine.getTextLeading() >> 1, 0, 1, -1, sA );
       
       // Progress bar, only for stickers with goals
       if ( stickers[stickerId].getChild( "type" ).asInt() != SLOT_TYPE_BONUS ) 
       {
     	  if ( (fillBarImage == null) || ( !fillBarImage.isLoaded() ) ) 
     	  {
             if ( fillBarImage == null ) 
             {
               fillBarImage = new BitmapTexture();
             }
             fillBarImage.load( FILL_BAR_BG_IMAGE );
           }
     	  
     	  if ( ( fillBarFillImage == null ) || ( !fillBarFillImage.isLoaded() ) ) 
     	  {
              if ( fillBarFillImage == null ) 
              {
                fillBarFillImage = new BitmapTexture();
              }
              fillBarFillImage.load( FILL_BAR_FILL_IMAGE );
           }
     	  
           int barWidth  = clippedClipRight * 601 / 1186;
           int barHeight = clipLeft * 80 / 702;
           
           // Reads bit stickerId%32 of word stickerId/32 in streakState.syncNeededBits; id 37, for
           // example, tests bit 5 of word 1.
           boolean syncNeeded = ( GS60_Android_Main.game.streakState.syncNeededBits[stickerId / 32] >> stickerId % 32 & 1 ) == 1;
           
           int barX = panelX + ( boxWidth - barWidth ) / 2;
           int barY = panelY + boxHeight * 285 / 407;
           texWidth = fillBarImage.getWidth();
           texHeight = fillBarImage.getHeight();

           // The bar background is tinted one way for sync-needed, another for isHidden and a
           // third otherwise.
           gameEngine.measureSpriteWidth( fillBarImage, barX, barY, barWidth, barHeight, texWidth, texHeight, texWidth / 3, texHeight / 3, 9,
                   syncNeeded ? 16777215 : ( isHidden( stickerId ) ? 16359458 : 7116174 ) );
           
           int progress = getCellValue( stickerId );
           // A negative progress value is also treated as needing a sync.
           if(progress < 0)
               syncNeeded = true;
           int cellCount = getCellCount(stickerId);
           
           int fillWidth;
           // Progress is capped at the goal and scaled to the bar. Progress 3 of 10 on a 300-wide
           // bar fills 90 pixels, and full bars are shown for sync-needed and isHidden stickers.
           if ( syncNeeded || isHidden(stickerId) ) {
               fillWidth = barWidth;
           } else {
               fillWidth = ( progress > cellCount ? cellCount : progress ) * barWidth / cellCount;
           }
           
           // Any nonzero fill is raised to at least 5% of the bar, so its end caps fit; zero
           // progress stays empty.
           if ( fillWidth > 0 ) 
           {
               int minFill = barWidth * 5 / 100;
               if ( fillWidth < minFill ) 
                   fillWidth = minFill;
           }
           texWidth  = fillBarFillImage.getWidth();
           texHeight = fillBarFillImage.getHeight();
           int fillColor;
           if ( syncNeeded ) {
               fillColor = 13882323;
           } else if ( isHidden(stickerId) ) {
               fillColor = 16114808;
           } else {
               fillColor = 7860159;
           }
           
           // The fill is drawn in two halves, each clipped, so it grows from both ends of the bar
           int halfFill = fillWidth / 2;
           int pivotToBar = pivotX - barX;
           gameEngine.renderer.setClip( pivotX - ((int) ((pivotToBar << 14) * springScaleLong >> 14) >> 14), 0,
                   ((int) ((halfFill << 14) * springScaleLong >> 14) >> 14) + 1, gameEngine.screenHeight, 0);

           gameEngine.measureSpriteWidth( fillBarFillImage, barX, barY, barWidth, barHeight, texWidth, texHeight, (texWidth / 3), (texHeight / 3), 9, fillColor );

           gameEngine.renderer.setClip( pivotX - ((int) ((pivotToBar - halfFill << 14) * springScaleLong >> 14) >> 14), 0, gameEngine.screenWidth, gameEngine.screenHeight, 0);

           gameEngine.measureSpriteWidth( fillBarFillImage, barX - barWidth + fillWidth, barY, barWidth, barHeight, texWidth, texHeight, (texWidth / 3), (texHeight / 3), 9, fillColor );

           gameEngine.renderer.disableScissor();
           
           gameEngine.panelF.matchVariant( fillColor, 0, 0 );
           int morphQ  = barHeight * 75 / 100;
           sb.setLength( 0 );                 	 
           
           int textX;
           // Sync-needed shows an icon before the label. The pair is centred by subtracting the
           // measured text width and icon width from the bar width.
           if ( syncNeeded ) 
           {
             sb.setLength( 0 );
             sb.append("SYNC NEEDED");
             if ( ( goalSetS == null ) || ( !goalSetS.isLoaded() ) ) 
             {
               if ( goalSetS == null ) 
               {
                 goalSetS = new BitmapTexture();
               }
               goalSetS.load( PLACEHOLDER_STICKER_ICON );
             }
             int iconTexWidth = goalSetS.getWidth();
             int iconTexHeight = goalSetS.getHeight();
             int iconHeight = barHeight * 6 / 10;
             int iconWidth = iconTexWidth * iconHeight / iconTexHeight;
             int iconTop = ( barHeight - iconHeight ) / 2 + barY;
             int freeWidth = barWidth - gameEngine.measureScaledText( sb.toString(), barWidth - barHeight, morphQ ) - iconWidth;
             int halfLabel = morphQ / 2;
             int iconLeft = barX + ( freeWidth - halfLabel ) / 2;
             int x0 = iconLeft << 14;
             int y0 = iconTop << 14;
             int x1 = ( iconLeft + iconWidth ) << 14;
             int y1 = ( iconTop + iconHeight ) << 14;
             gameEngine.renderer.drawQuadTextured(goalSetS, x0, y0, x1, y0, x0, y1, x1, y1, 0, 0, (iconTexWidth << 14), (iconTexHeight << 14), 16777215, 0, 0, 0);
             textX = iconLeft + ( iconWidth + halfLabel );
           } else {
             if ( isHidden( stickerId ) ) 
             {
             	// getFmRepeat picks the label: 0 shows COMPLETE!, 1 gives EARNED 1 TIME and 3
             	// gives EARNED 3 TIMES.
             	int limitStage = getFmRepeat( stickerId );
             	if( limitStage == 0 ) 
             		sb.append("COMPLETE!");
             	else 
             	{
             		sb.append("EARNED ");
             		sb.append(limitStage);
             		sb.append(" TIME");
             		if(limitStage > 1) sb.append("S");
             	}
             } else
             {
               // progress and goal, e.g. 1/10
               sb.append( progress );
               sb.append("/");
               sb.append( cellCount );
             }
             textX = barX + barHeight / 2;
           }

           // The label height is 75% of the bar, starting 55% of the leftover space below the bar
           // top. Its alignment argument is 0 for sync-needed, whose position already includes the
           // icon, and 1 otherwise.
           gameEngine.drawScaledText( sb.toString(), textX, barY + ( barHeight - morphQ ) * 55 / 100, barWidth - barHeight, morphQ, syncNeeded ? 0 : 1, 0 );
       }
       
       // Bottom button
       int buttonCenterY = ( panelY + boxHeight + boxY + clipLeft ) / 2;
       int txtLeftY    = clippedClipRight * 539 / 1180;
       int txtRightX   = clipLeft * 131 / 702;
       int txtCentrY = buttonCenterY - ( txtRightX + insetW * 65 / 100 ) / 2;

       gameEngine.brush.matchVariant( 0, 5251842, 0);

       int buttonX = boxX + ( clippedClipRight - txtLeftY ) / 2;
       // The label depends on the active screen: inside the post-game menu it reads View
       // Collection, elsewhere Let's Go!.
       if ( gameEngine.activeScreen == gameEngine.activeMenu ) 
       {
           gameEngine.measureText( "View Collection", 0xD6DC, 0x32, ( buttonX + ( txtLeftY / 2 ) ), txtCentrY, 0, txtRightX, 0, 0, 0 );

       } else 
       {
           gameEngine.measureText( "Let's Go!", 0xD6DC, 0x32, ( buttonX + ( txtLeftY / 2 ) ), txtCentrY, 0, txtRightX, 0, 0, ( ( -txtRightX * 2 ) / 100 ) );
       }                  
       
       // isHidden stickers get their thumbnail drawn last, at full alpha, in two calls that differ
       // only in the layer argument 1 then 2, so it sits above the panels.
       if ( isHidden( stickerId ) ) 
       {
           this.drawSlotImage( stickerId, false, true, drawX, iconY, thumbSize, isHidden( stickerId ) ? THUMB_FULL_ALPHA : THUMB_OVERLAY_ALPHA, 0, 0, gameEngine.screenHeight, 1, false );
           this.drawSlotImage( stickerId, false, true, drawX, iconY, thumbSize, isHidden( stickerId ) ? THUMB_FULL_ALPHA : THUMB_OVERLAY_ALPHA, 0, 0, gameEngine.screenHeight, 2, false );
       }
       
       gameEngine.renderer.popMatrix();
       
       // animStep is capped at 16 again at the end of every frame, not only while animating.
       if( 16 < gameEngine.animStep )
       {
          gameEngine.animStep = 16;
       }
    }

/*
 * Manages a sticker collection screen. loadStickers parses sticker definitions from a JSON asset
 * into tables indexed by sticker id and group. Unlock, award, badge and daily-streak state is held
 * in 32-word bitmasks and 17-entry per-group arrays, which unlockSticker and advanceDay change and
 * saveStickers writes to a save file. onTick handles numbered UI commands such as closing, group
 * tabs, sticker selection, claims and play. onReset computes the frame time and draws the screen
 * each frame, and it leaves pendingDialogId set so that a later generic command 2 is resolved to
 * the right handler.
 */

/**
 * Acts as a screen: the game switches to it with switchCanvas, sends it commands through onTick
 * and has it draw through onReset.
 */
	public boolean returnedFromMenu;
	public boolean loadingStickers;
	public boolean layoutDirty;
	public int claimTicks;
	public boolean claimRequested;
	public int scrollMax;
	public int scrollMin;
	private int scrollVelocity;
	private int shownCount;
	public int frameTime;
	public int drawnCount;
	public int lastFrameTime;
	public boolean rewardClaimed;
	public int actionTime;
	/**
	 * These 32-int masks hold one bit per sticker id (1024 bits): id n is word n/32, bit n%32;
	 * imageQueued and imageLoaded use image codes in the same way.
	 */
	public int[] imageQueued = new int[32];
	public int[] groupBits = new int[32];
	public int[] dailyProgressCount = this.winCounts;
	public int[] groupProgress = new int[17];
	public boolean[] completedToday = new boolean[17];
	public int animFrame = 0;
	public boolean stickersLoaded = false;
	public boolean infoShown = false;
	/**
	 * Highest index in img_ver with a positive value, or -1 when there is none; it bounds the
	 * imageCodes entries that are saved.
	 */
	public int latestImageVersion = -1;
	public boolean infoPopupShown = false;
	public boolean hasRecovery = false;
	public int scrollStep = 0;
	public boolean timePaused = false;
	public JsonNode imgVersion;
	
	public void loadStickers()
	{
		// Holds the lock for the whole rebuild so other threads never see the tables half cleared.
		synchronized(lock)
		{
		JsonParser jParser = new JsonParser();
		// Uses the downloaded sticker data when it exists and otherwise falls back to the built-in
		// JSON; if neither loads, nothing changes.
		byte[] stickerJsonBytes = AssetRegistry.readAsset("sticker.bin", false); 
		
		if(stickerJsonBytes == null)
			stickerJsonBytes = AssetRegistry.readAsset("builtin_sticker_json.json", false);
		
		if(stickerJsonBytes != null)
		{
			// Saves once with loadingStickers set to true, so an interrupted rebuild leaves that
			// mark in the save file; the final save below writes it as false.
			this.loadingStickers = true;
			this.saveStickers();
			// Kept so that a parse failure restores the previous definitions instead of leaving
			// current null.
			JsonNode previousJson = this.current;
			
			//parse the sticker json file
			this.current = jParser.parseBytes(stickerJsonBytes, 0, stickerJsonBytes.length);
			
			this.stickerCount = 0;
			this.latestImageVersion = -1;
			//keep the previous json if parsing failed
			if(this.current == null)
			{
				this.current = previousJson;
			}
			else
			{
				this.resetStickerState();
				
				//Installs JSON as active sticker json
				JsonNode root = this.current;
				// sticker_info is an array of groups, and each group is an array of sticker
				// objects with at least id and img fields.
				JsonNode stickerGroups = root.getChild("sticker_info");
				
				int stickerGroupCount = stickerGroups.asInt();
				
				//clear old stickers list
				for(int i=0; i < this.stickers.length; i++)
				{
					// Cleared so that ids dropped from the new data do not keep stale nodes.
					this.stickers[i] = null;
				}
				
				//Goes through all stickers in json and add them to library
				for(int i=0; i < stickerGroupCount; i++)
				{
					JsonNode stickerGroup = stickerGroups.getChildAt(i);
					int NumStickers = stickerGroup.asInt();
					for(int j=0; j < NumStickers; j++)
					{
						int Id = stickerGroup.getChildAt((long)j).getChild("id").asInt();
						stickerGroup.getChildAt((long)j).getChild("img").asInt();
						
						this.stickers[Id] = stickerGroup.getChildAt((long)j);
						this.activeFlags[Id] = (short)i;
						this.indexBuffer[this.stickerCount++] = (short) Id;
					}
				}
				
				// Cached animations refer to the old definitions, so they are released once the
				// tables are rebuilt.
				this.releaseAnimations(false);
				
				//remember the last image version that is set
				this.imgVersion = this.current.getChild("img_ver");
				// Keeps the last positive index: for img_ver values [1,0,3,0] the result is 2.
				for(int i =0; i < this.imgVersion.asInt(); i++)
				{
					if( this.imgVersion.getChildAt(i).asInt() > 0)
					{
						this.latestImageVersion = i;
					}
				}
			}
		
			this.refreshPending = false;
			this.loadCounter = 0;
			this.stickersLoaded = true;
			this.refreshVisibility();
			// Image ids whose listed version is newer than their file are fetched from the start.
			this.lastIndex = -1;
			this.resumeWindow();
			this.loadingStickers = false;
			this.saveStickers();
		}	
		}
		// Runs outside the sticker lock and takes the background renderer's lock, so the forced
		// unlock and its flag change happen together.
		if (GS60_Android_Main.game.animator.isActive() && !isHidden(476))
	    {
	    	synchronized (GS60_Android_Main.game.backgroundRenderer.lock)
	    	{
	    		GS60_Android_Main.game.streakState.unlockSticker(476);
	    		GS60_Android_Main.game.backgroundRenderer.enqueueSticker(476, false);
	    	}
	    }
	}
			
	@Override
	public void onTick(int cmd)
	{
		// Command 2 is generic and is resolved to pendingDialogId, which onReset leaves as 55000
		// (back) or as 55009 while the info popup is open.
		if (cmd == 2)
			cmd = GS60_Android_Main.game.pendingDialogId;
		
		//While the background renderer is busy on this screen, it gets the command
		if(!GS60_Android_Main.game.backgroundRenderer.isShowing() || this.activeOverlay != null || GS60_Android_Main.game.activeScreen != this)
		{	
		//Closing the sticker screen
		if ( cmd == 55000 )
		{
			// Back command: plays the back sound, starts the transition and returns to the overlay
			// if one is open, or else to the screen that opened this one.
			GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.backSound, 1, 0);
			
			GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
			
			if (this.activeOverlay != null)
			{
				if(this.activeOverlay ==  GS60_Android_Main.game.homeScreen)
					GS60_Android_Main.game.homeScreen.setPaused(false, this.paused);
				
				if (this.activeOverlay != GS60_Android_Main.game.activeScreen)
					GS60_Android_Main.game.switchCanvas(this.activeOverlay);
				this.activeOverlay = null;
			}
			else 
			{
				// Coming back from the home screen resumes it with the pause state saved in
				// paused.
				if(this.activeScreen == GS60_Android_Main.game.homeScreen)
				{
					GS60_Android_Main.game.homeScreen.setPaused(false, this.paused);
					this.paused = false;
				}
				if(this.activeScreen == GS60_Android_Main.game.activeMenu)
				{
					this.returnedFromMenu = true;
					
					if(GS60_Android_Main.game.activeMenu.waitingToExit)
					{
						GS60_Android_Main.game.activeMenu.waitingToExit = false;
						this.activeScreen = GS60_Android_Main.game.dialogData;
					}
				}
				
				// A nonzero renderer state returns directly; at state 0 the player is sent back
				// after a game or when flag 7 is set, and otherwise is asked to confirm leaving.
				if(GS60_Android_Main.game.backgroundRenderer.state != 0)
					GS60_Android_Main.game.switchCanvas(this.activeScreen);
				else
				if (GS60_Android_Main.game.isAfterGame || GS60_Android_Main.game.getValueAt(7)==1)
				{
					if (this.activeScreen != null)
						GS60_Android_Main.game.switchCanvas(this.activeScreen);
					else
						exitGame();
				}
				else
				{
					GS60_Android_Main.game.gameState.showAdWithCallback("popup_exit", null, this.activeScreen, () -> exitGame(), 0);
				}
			}
			this.selectedIndex = -1;
			
		}
		else if ( cmd >= 55100 && cmd <= 55116 )
		{
			if ( this.currentIndex != cmd - 55100 ) 
			{
				this.currentIndex = cmd - 55100;
				// On a real tab change, the scroll is reset, old animations are released and the
				// new group's badge bits, taken from groupBits, are cleared.
				this.scrollVelocity = 0;
				this.scrollPosition = 0;
				this.dirtyBounds = true;
				//invalidate the old animations
				this.releaseAnimations(true);
				this.awardedFlags[this.currentIndex] = false;
				
				for (int i=0; i<32; i++ ) 
				{	
					this.unlockedBits[i] = this.unlockedBits[i] & (~this.groupBits[i]);
				}
			}
			
			// The shown count is rebuilt even when the tab is unchanged, so selecting the same tab
			// again refreshes it.
			this.shownCount = 0;
			
			for (int i=0; i < 1024; i++ ) {
				
				if ( this.activeFlags[i] == this.currentIndex && this.isShown(i) )
					this.shownCount++;
			}
		}
		else if ( (cmd >= 55201 && cmd <= 60000) )
		{
			this.actionTime = (int)SystemClock.uptimeMillis();

			this.selectedIndex = cmd - 55201;
			GS60_Android_Main.activity.logEvent("View_Sticker_Detail", null, null);
			
			//Clears notification badge
			int index = selectedIndex / 32;
			int bit = 1 << (this.selectedIndex % 32);
			this.unlockedBits[index] = this.unlockedBits[index] & ~bit;
		}
		else if ( cmd == 55001 || cmd == 55004 || cmd == 55005 )
		{
			// actionTime is stamped only the first time, so pressing info again does not restart
			// its timing.
			if (infoShown == false)
			{
				infoShown = true;
				actionTime = (int)SystemClock.uptimeMillis();
			}
		}
		else if ( cmd == 55006 || cmd == 55007 )
		{
			claimRequested = true;
			claimTicks = 0;
			rewardClaimed = true;
			// rewardClaimed is set before saveGame so the saved game records the claim.
			GS60_Android_Main.game.saveGame(true);
			
			// A 55007 claim made from the menu opens this screen on the group given by the active
			// slot's dealIndex.
			if(GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu && cmd == 55007 )
			{
				GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
				this.activeScreen = GS60_Android_Main.game.activeMenu;
	            this.currentIndex = GS60_Android_Main.game.activeSlot.dealIndex;
				refreshGroup();
				GS60_Android_Main.game.activeMenu.showAchievements = true;
				GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.streakState);
			}
			if (cmd == 55006)
				GS60_Android_Main.game.boardState.frameStartTime = (int)SystemClock.uptimeMillis();
		}
		else if ( ( cmd == 17128 || cmd == 53005 )  ) 
		{
			GS60_Android_Main.game.contextState.onEvent(cmd);
		}
		else if (GS60_Android_Main.game.contextState.mode == 0)
		{
			if ( cmd == 55008 )
			{
				// Group 0 opens the card dealer, returning to the current screen; group n selects
				// game index n-1, so currentIndex 4 gives gameIndex 3.
				int curStickerIndex = this.currentIndex;
				if ( curStickerIndex == 0 )
				{

					GS60_Android_Main.game.backgroundRenderer.dismiss();
					GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
					GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
					GS60_Android_Main.game.gameScreenState.parentScreen = GS60_Android_Main.game.activeScreen;
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.gameScreenState);
				}
				else
				{
					GS60_Android_Main.game.gameIndex = (short)(curStickerIndex - 1);
					GS60_Android_Main.game.gameScreenState.selectedLevel = curStickerIndex - 1;
					
					if ( GS60_Android_Main.game.isCardFaceUp( GS60_Android_Main.game.gameIndex) == true)
					{
						// A face-up card stores its index in lastCommand, which onReset later uses
						// to show the resume prompt.
						GS60_Android_Main.game.lastCommand = GS60_Android_Main.game.gameIndex;
						GS60_Android_Main.game.resetTouchState();
					}
					else
					{
						GS60_Android_Main.game.gameScreenState.showMessage(8);
					}

				}
			}
			else if ( cmd == 1094 )
				{
				// The dealer action runs only when tryLock(5) succeeds.
				if(GS60_Android_Main.game.tryLock(5))
					GS60_Android_Main.game.gameScreenState.startGame();
				}
			else if ( cmd == 1095 )
			{
				if(GS60_Android_Main.game.tryLock(5))
					GS60_Android_Main.game.gameScreenState.showMessage(8);
			}
			else if ( cmd == 1093 )
			{
				GS60_Android_Main.game.tryLock(5);
			}
			else if ( cmd == 55009 )
			{
				// The first press opens the info popup that onReset draws; a press while it is
				// open calls tryLock(6) instead.
				if (!infoPopupShown) {
					GS60_Android_Main.game.resetTouchState();

					infoPopupShown = true;
				} else {
					GS60_Android_Main.game.tryLock(6);
				}
			}
		} else {
			// When contextState is not in mode 0, it receives every command not matched above.
			GS60_Android_Main.game.contextState.onEvent(cmd);
		}
		} else {
			if (GS60_Android_Main.game.backgroundRenderer.isShowing())
				GS60_Android_Main.game.backgroundRenderer.handleEvent(cmd);
		}
	}
	
	public void deleteStickerFile( int stickerId )
	{
		StringBuffer sb = new StringBuffer(1024);
		
		sb.setLength(0);
		// Builds a four-digit, zero-padded name: id 7 gives dl_stickers_0007.bin and 42 gives
		// dl_stickers_0042.bin; ids of 1000 or more get no padding.
		sb.append("dl_stickers_");
		
        if(stickerId < 1000)
        {
        	sb.append("0");
        }
        if(stickerId < 100)
        {
            sb.append("0");
        }
        if(stickerId < 10)
        {
            sb.append("0");
        }
        sb.append(stickerId);

		sb.append(".bin");
		
		// Errors are ignored, and the image code is cleared either way so the sticker no longer
		// points at a downloaded image.
		try {
        	GS60_Android_Main.activity.deleteFile(sb.toString());
		} catch (Exception e) {
			// just continue silently
		}
		
		this.imageCodes[stickerId] = 0;
	}
	
	/**
	 * Clears the award masks, the per-group daily and streak state and the three id-list counts;
	 * unlockedBits, bonusFlags and groupProgress are left unchanged.
	 */
	public void resetCounters()
	{
		for(int i = 0; i < 32; ++i)
		{
			this.awarded[i] = 0;
			this.awardPending[i] = 0;
			this.awardDaily[i] = 0;
		}
		
		for(int i = 0; i < 17; i++)
		{
			this.streaks[i] = 0;
			this.completedToday[i] = false;
			this.dailyProgressCount[i] = 0;
		}
		
		for(int j = 0; j < 32; j++)
		{
			this.awarded[j] = 0;
			this.awardDaily[j] = 0;
		}
		
		this.bgCount = 0;
		this.cbCount = 0;
		this.cfCount = 0;
	}
	
	public void advanceDay()
	{
		//The amount of seconds that has passed
		int delta = (int)(System.currentTimeMillis() / 1000) - this.count;
		// Whole days since the last reset plus one: a delta of 3600 s gives 1 day, moving
		// the reset time (count) forward by 86400, and a delta of 90000 s gives 2 days, which counts as a
		// missed day.
		int days = delta / 86400 + 1;
		
		this.currentDay += days;
		this.count += (days * 86400);
		
		//groups not completed today, or all groups after a missed day, lose their streak
		for(int i = 0; i < 17; ++i)
		{
			// A group loses its streak if it was not completed today or if more than one day has
			// passed; for groups above 0, the time a nonzero streak is lost is stored in
			// cellValues[i-1].
			if(!this.completedToday[i] || days > 1)
			{
				if(i > 0 && this.streaks[i] > 0)
					GS60_Android_Main.game.cellValues[i - 1] = (int)(System.currentTimeMillis() / 1000);
				
				this.streaks[i] = 0;
			}
			
			this.dailyProgressCount[i] = 0;
			this.completedToday[i] = false;
		}
		
		for(int i = 0; i < 32; ++i)
		{
			this.awardDaily[i] = 0;
		}
		
		// Saves at once so the rolled-over day is stored even if no other change follows.
		this.saveStickers();
	}
	
	@Override
	public void onReset()
	{
		// Cleared here and set again before the frame ends, so a command 2 always refers to the
		// dialog drawn in this frame.
		GS60_Android_Main.game.pendingDialogId = 0;

		if (GS60_Android_Main.game.pendingAction == 2 
				|| GS60_Android_Main.game.pendingAction == 3
				|| GS60_Android_Main.game.pendingAction == 4
				|| GS60_Android_Main.game.pendingAction == 5)
			GS60_Android_Main.game.dismiss(5); 

		frameTime = (int)SystemClock.uptimeMillis();
		
		frameDelta = frameTime - this.lastFrameTime;
		
		this.lastFrameTime = frameTime;
		
		// frameDelta is kept in 0..200 ms; a negative value (clock went backwards) is treated as
		// the maximum of 200, and a paused clock gives 0.
		if ( frameDelta < 0 )
			frameDelta = 200;
		else if ( frameDelta > 200 )
			frameDelta = 200;
		
		if ( this.timePaused == true )
			frameDelta = 0;
		
		tick();
		
		drawnCount = 0;
		
		GS60_Android_Main.game.updateMenuBackgrounds();
		
		// Turns the HUD flags off while drawing this screen; the returned value is passed back
		// near the end to restore them.
		int resetHUDFlags = GS60_Android_Main.game.setHudFlags(15, false);
		
		GS60_Android_Main.game.drawProfilePanel(true, false);
				
		this.layoutWindow();
				
		// Shows Home when this screen was opened from dialogData and the renderer state is 0,
		// which is the case where the back command asks before leaving.
		GS60_Android_Main.game.drawBackButton((this.activeScreen == GS60_Android_Main.game.dialogData && GS60_Android_Main.game.backgroundRenderer.state == 0)?"Home":"Back", 55000);
		
		GS60_Android_Main.game.pendingDialogId = 55000;
		
		if (this.selectedIndex < 0)
			this.cancelRequest();
		
		//Draw main GUI for sticker screen
		this.drawWindow();
		this.drawSlots();
		
		this.drawStickerGrid();
		
		//Draws Pop Up Window if it is visible
		if (GS60_Android_Main.game.gameState.hasActiveAd())
		{
			GS60_Android_Main.game.addFlag(128);
		}
		
		// The detail view is drawn only while the background renderer is not ready.
		if ( this.selectedIndex >= 0 && !(GS60_Android_Main.game.backgroundRenderer.isShowing()) )
		{
			//Draws the sticker view for the selected sticker value
			this.drawSticker(this.selectedIndex);
		}
		
		if (GS60_Android_Main.game.contextState.mode != 0)
			GS60_Android_Main.game.contextState.updateFrame();

		//info popup about the daily reset
		if (infoPopupShown) {
			GS60_Android_Main.game.resetCursor();

			GS60_Android_Main.game.pendingDialogId = 0;
			GS60_Android_Main.game.computeLayout();
			// The popup text is drawn offset by half of hintTimer from centerX, and a full-screen
			// sprite under command 55009 catches taps anywhere to close it.
			GS60_Android_Main.game.drawWithLayerSave(GS60_Android_Main.game.centerX + GS60_Android_Main.game.hintTimer/2, 0, "Info: Time remaining to complete daily sticker goals. This resets every day at midnight PT.", 0, 55009, 0, 0);
			
			GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 55009, 64);
			GS60_Android_Main.game.gameOver2 = false;

			if (GS60_Android_Main.game.active) {
				// gameOver2 is set only when bonus lies in 0..screenWidth and moveCount2 lies in
				// 0..screenHeight.
				if ((GS60_Android_Main.game.pointerX >= 0
						&& (GS60_Android_Main.game.pointerX <= GS60_Android_Main.game.screenWidth + 0))
						&& ((GS60_Android_Main.game.pointerY >= 0
								&& (GS60_Android_Main.game.pointerY <= GS60_Android_Main.game.screenHeight
										+ 0)))) {
					GS60_Android_Main.game.gameOver2 = true;
				}
			}

			// Makes a generic command 2 resolve to 55009 while the popup is open.
			GS60_Android_Main.game.pendingDialogId = 55009;
		} else {
			if (GS60_Android_Main.game.lastCommand >= 0)
				GS60_Android_Main.game.showResumePrompt();
		}
		
		// Limits scrollLimit to no more than 16.
		if(16 < GS60_Android_Main.game.scrollLimit)
			GS60_Android_Main.game.scrollLimit = 16;
		
		GS60_Android_Main.game.setHudFlags(resetHUDFlags, true);

		if (this.activeOverlay == null)
			GS60_Android_Main.game.backgroundRenderer.render();

		GS60_Android_Main.game.redrawScreen();
		
		this.clearTimers();
		
		this.checkInactivity();
	}

	/**
	 * Works as a toggle on the badge bit: a locked sticker gets its badge and group flag set, and
	 * an already unlocked one has its badge cleared; the awarded bit is set in both cases.
	 * stickers[i] must already be loaded.
	 */
	public void unlockSticker(int i)
	{
		short groupIndex = this.activeFlags[i];
		boolean result = !this.isHidden(i);
		int word = i / 32;
		int bit = 1 << i % 32;
		
		if(result)
		{
			this.awardedFlags[groupIndex] = true;
			this.unlockedBits[word] |= bit;
			this.anyUnlocked = true;
		}
		else
		{
			this.unlockedBits[word] &= ~bit;
		}
		
		this.awarded[word] |= bit;
		// For image code 37, the mask updates below clear bit 1<<5 in word 1 of imageQueued and
		// imageLoaded.
		int imgCode = this.stickers[i].getChild("img").asInt();
		
		if(result)
		{
			// The cached animation was built for the locked look, so it is removed and rebuilt by
			// loadSticker.
			if(this.animInstances[i] != null)
			{
				GS60_Android_Main.game.achievements.clearSprite(this.animInstances[i]);
				this.animInstances[i] = null;
			}
			
			// Single-image stickers queue their image under code imgCode+1000, and their queued
			// and loaded bits are cleared so the image is loaded again.
			if(!this.stickers[i].hasChild("multi"))
			{
				GS60_Android_Main.game.achievements.unloadGroup(imgCode + 1000);
				
				//clear this image's bits in both masks
				this.imageQueued[imgCode / 32] &= ~(1 << imgCode % 32);
				this.imageLoaded[imgCode / 32] &= ~(1 << imgCode % 32);
			}
			
			// If this sticker is open in the detail view, its image is dropped and reloaded so the
			// view shows the unlocked art.
			if(this.selectedIndex == i && this.activeImage != null)
			{
				GS60_Android_Main.game.achievements.clearSprite(this.activeImage);
				this.activeImage = null;
				this.activeSlot = -1;
				this.loadSticker(i, false, true, false);
			}
			
			this.loadSticker(i, false, false, false);
		}
	}
	
	/**
	 * Leaves the sticker screen when there is no screen to go back to: the main menu
	 * (dialogData) is shown instead. Also runs after the exit placement when it was opened
	 * without a screen.
	 */
	public void exitGame()
	{
		this.selectedIndex = -1;
		this.activeOverlay = null;
		GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.dialogData);
	}

	/**
	 * Shows the group in currentIndex as a freshly chosen tab: the scroll starts at the top, the
	 * group's animations are rebuilt, its "new" badge and its stickers' badge bits are cleared and
	 * the count of shown stickers in the group is taken again.
	 */
	public void refreshGroup()
	{
		this.scrollVelocity = 0;
		this.scrollPosition = 0;
		this.dirtyBounds = true;
		this.releaseAnimations(true);
		this.awardedFlags[this.currentIndex] = false;
		for (int i = 0; i < 32; i++)
		{
			this.unlockedBits[i] = this.unlockedBits[i] & (~this.groupBits[i]);
		}
		this.shownCount = 0;
		for (int i = 0; i < 1024; i++)
		{
			if (this.activeFlags[i] == this.currentIndex && this.isShown(i))
				this.shownCount++;
		}
	}

	/**
	 * Called before new sticker data is installed: every slot is marked as not defined (group -1)
	 * and the lookup tables are emptied, so ids the new data drops are no longer checked, listed
	 * or drawn.
	 */
	public void resetStickerState()
	{
		for (int i = 0; i < 1024; i++)
		{
			this.activeFlags[i] = -1;
		}
		this.clearLookups();
	}

	/**
	 * Whether a locked sticker stays on the "Progress Made" list (list 2, at position index): it
	 * must still be defined by the current data, be shown, and have made some progress toward its
	 * count.
	 */
	public boolean isStickerActive(int slotId, int index)
	{
		if (index < 0 || index >= this.listCounts[2] || this.stickers[slotId] == null || this.activeFlags[slotId] < 0)
			return false;
		return this.isShown(slotId) && this.getCellValue(slotId) > 0;
	}

	public void saveStickers()
	{
		File tempFile = null;
		// Writes to a temp file in the cache directory first and renames it over the save file
		// only after flush and close, so the old save is not replaced by a half-written one.
		final String fileName = "sticker_mgr.sav";
		OutputStream os = null;
		
		try
		{
			File cacheDir = GS60_Android_Main.activity.getCacheDir();
			
	        try
	        {
	        	tempFile = File.createTempFile("gs60_loadsave__", ".tmp", cacheDir);
	        } catch (IOException e1)
	        {
	            GS60_Android_Application.logError("GS60", "Failed create temp file gs60_loadsave__****.sav for: " + fileName);
	            tempFile = null;
	        }

	        if(tempFile != null)
	        {
	        	OutputStream stream = new BufferedOutputStream(new FileOutputStream(tempFile));
	        	GS60_Android_Main.game.writeByte(stream, 1);
	        	os = stream;
	        }
		}
		catch(Exception e)
		{
			GS60_Android_Application.logError("GS60", "Exception save opening: " + fileName + " exception: " + e.getMessage());
		}
		
		try
		{
			// The order of the writes is the file layout. Lists are written as a count followed by
			// that many ints; for example, dailyProgressCount[3]=2 writes 2 and then
			// progressTable[3][0] and [1].
			GS60_Android_Main.game.writeInt(os, 4);
			GS60_Android_Main.game.writeInt(os, this.heldCount);
			GS60_Android_Main.game.writeInt(os, this.bgCount);

			for(int i = 0; i < this.bgCount; ++i)
				GS60_Android_Main.game.writeInt(os, this.bgIds[i]);

			GS60_Android_Main.game.writeInt(os, this.cbCount);

			for(int i = 0; i < this.cbCount; ++i)
				GS60_Android_Main.game.writeInt(os, this.cbIds[i]);

			GS60_Android_Main.game.writeInt(os, this.cfCount);

			for(int i = 0; i < this.cfCount; ++i)
				GS60_Android_Main.game.writeInt(os, this.cfIds[i]);

			for(int i = 0; i < 17; ++i)
			{
				GS60_Android_Main.game.writeInt(os, this.dailyProgressCount[i]);

				for(int j = 0; j < this.dailyProgressCount[i]; ++j)
					GS60_Android_Main.game.writeInt(os, this.progressTable[i][j]);

				GS60_Android_Main.game.writeInt(os, this.groupProgress[i]);
				GS60_Android_Main.game.writeInt(os, this.streaks[i]);
				GS60_Android_Main.game.writeBoolean(os, this.completedToday[i]);
			}

			for(int i = 0; i < 32; ++i)
			{
				GS60_Android_Main.game.writeInt(os, this.awarded[i]);
				GS60_Android_Main.game.writeInt(os, this.awardPending[i]);
				GS60_Android_Main.game.writeInt(os, this.awardDaily[i]);
			}

			GS60_Android_Main.game.writeInt(os, this.awardDailyDate);
			GS60_Android_Main.game.writeByte(os, this.phase);
			GS60_Android_Main.game.writeInt(os, this.daysCounter);
			GS60_Android_Main.game.writeInt(os, this.stickerCount);
			GS60_Android_Main.game.writeInt(os, this.latestImageVersion);

			// imageCodes are written from index 1 up to latestImageVersion; when it is -1, none
			// are written.
			for(int i = 1; i <= this.latestImageVersion; ++i)
				GS60_Android_Main.game.writeInt(os, this.imageCodes[i]);

			GS60_Android_Main.game.writeBoolean(os, this.featureEnabled);
			GS60_Android_Main.game.writeInt(os, this.count);
			GS60_Android_Main.game.writeInt(os, this.currentDay);
			GS60_Android_Main.game.writeBoolean(os, this.rewardClaimed);

			for(int i = 0; i < 32; ++i)
			{
				GS60_Android_Main.game.writeInt(os, this.unlockedBits[i]);
				GS60_Android_Main.game.writeInt(os, this.bonusFlags[i]);
			}

			for(int i = 0; i < 17; ++i)
			{
				GS60_Android_Main.game.writeBoolean(os, this.awardedFlags[i]);
				GS60_Android_Main.game.writeInt(os, this.levelCounts[i]);
			}

			GS60_Android_Main.game.writeBoolean(os, this.anyUnlocked);
			GS60_Android_Main.game.writeInt(os, 1193046);
			GS60_Android_Main.game.writeBoolean(os, this.loadingStickers);
		}
		catch(Exception ex)
		{
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));

			GS60_Android_Application.logError("GS60", "--- Exception, file: ./PROJ_StickerMgr.cpp, line: 3761 error: " + ex.getMessage() + " stack: " + writer);
		}
		
		if ((os != null)&&(tempFile != null))
		{
			try {
				os.flush();
			} catch (Exception e) {
				GS60_Android_Application.logError("GS60", "Exception flush: " + fileName + " exception: " + e.getMessage());
				tempFile.delete();
			}
			
			try {
				
				os.close();
			} catch (Exception closeException) {
				GS60_Android_Application.logError("GS60", "Exception close: " + fileName + " exception: " + closeException.getMessage());
			}
			
			File outFile = GS60_Android_Main.activity.getFileStreamPath(fileName);
			
			boolean exists = outFile.exists();
			
			// The exists result is used only in the log message. After a successful rename the
			// temp path no longer exists, so delete only removes a temp file left by a failed
			// rename.
			if (!tempFile.renameTo(outFile)) {
				GS60_Android_Application.logError("GS60", "Failed rename save temp file: " + tempFile.getPath() + " to: " + outFile + " exist: " + exists);
			}
			tempFile.delete();
		}
	}
}

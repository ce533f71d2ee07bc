/*
 * Tracks sticker progress for a board screen and syncs it with a server. Per-sticker records,
 * flags and bitsets are kept in fixed arrays; getCellValue and getCellCount give each sticker's
 * current value and target, and sortOrders uses them to order three display lists. sendStickerSync
 * builds a form body through appendSyncParams, adds the encoded history and starts a request
 * tagged 21. handleResponse then dispatches replies by tag: 19 for a server data fetch, 20 for an
 * image download and 21 for the sync reply. current must be non-null before a sync is sent or an
 * image is released.
 */
package com.pellerio.sol5;
import java.lang.reflect.Array;

/**
 * Array sizes set the limits the methods rely on: 1024 sticker slots, 17 per-mode entries,
 * 64-entry lists, and 32-int bitsets holding 1024 bits addressed as word i / 32, bit i % 32.
 */
class BoardView extends Screen {
    public int awardDailyDate;
    public int dealTotal;
    public boolean active;
    public int bgCount;
    public int cbCount;
    public int heldCount;
    public int cfCount;
    public boolean anyUnlocked;
    private int cachedCount;
    private int cachedIndex;
    public Screen parentScreen;
    public int requestedIndex;
    public int position;
    public boolean popupShown;
    public int saveRetryTime;
    public int tick;
    public int scrollPos;
    /**
     * Per-sticker value used as an index into the 17-entry count arrays in getCellValue and as a
     * non-zero test when sorting; slots with a negative value are skipped by the image lookup in
     * handleResponse.
     */
    public short[] activeFlags = new short[1024];
    public DataRecord[] stickers = new DataRecord[1024];
    public int[] awarded = new int[32];
    public int[] awardPending = new int[32];
    public int[] awardDaily = new int[32];
    /**
     * Bitset indexed by image id rather than sticker slot; releaseImage clears the bit at the
     * record's "img" value.
     */
    public int[] imageLoaded = new int[32];
    public int[] hiddenFlags = new int[32];
    public boolean[] awardedFlags = new boolean[17];
    public boolean[] enabled = new boolean[17];
    public int[] drawnBits2 = new int[32];
    /**
     * A bit is cleared when the download reply carrying that index arrives, whatever its status.
     */
    public int[] doneBits = new int[32];
    public int[] modeCounts = new int[17];
    public int[] levelValues = new int[17];
    public int[] levelTotals = new int[17];
    public int[] levelMarks = new int[17];
    /**
     * earnedIds, groupSlots and activeIds are lists 1, 0 and 2 of sortOrders, with lengths held in
     * listCounts[1], [0] and [2].
     */
    public short[] earnedIds = new short[64];
    public short[] groupSlots = new short[64];
    public short[] activeIds = new short[64];
    public int[] flagBits = new int[32];
    public boolean[] listVisible = new boolean[3];
    public int[] listCounts = new int[3];
    public int[] slotValues = new int[192];
    public byte[] slotTypes = new byte[192];
    public int[] tabValues = new int[7];
    public short[] imageCodes = new short[1024];
    public Animation[] animInstances = new Animation[1024];
    public int[] bgIds = new int[10];
    public int[] cbIds = new int[10];
    public int[] cfIds = new int[10];
    /**
     * Row i holds winCounts[i] entries, so each winCounts value must stay within 0..25 for
     * appendSyncParams to read inside the row.
     */
    public int[][] progressTable = (int[][]) Array.newInstance(int.class, 17, 25);
    public int[] winCounts = new int[17];
    public int[] extraCounts = new int[17];
    public int[] altCounts = new int[17];
    public TouchArea anim = new TouchArea();
    public TouchArea objectPool = new TouchArea();
    public TouchArea scroller = new TouchArea();
    public DataRecord current = null;
    public boolean fetching = false;
    public int counter = 0;
    public boolean checkPending = false;
    public boolean processQueued = false;
    public boolean changed = false;
    public int activeDownloads = 0;
    public int focusIndex = 0;
    public int currentIndex = -1;
    public int loadedIndex = -1;
    public boolean autoRefresh = true;
    public boolean syncing = false;
    /**
     * Set to 0 after a successful sync and to 3 after a failed one, when saveRetryTime records the
     * failure in seconds.
     */
    public byte phase = 0;
    public int daysCounter = 0;
    public int selectedIndex = -1;
    public boolean paused = false;
    public int downloadFailTime = 0;
    private Object syncLock;
    Animation activeImage;
    public int activeSlot;
    /**
     * Held while handleResponse releases an image after a download, so the release does not
     * overlap other users of this lock.
     */
    Object imageLock;
    public Screen activeOverlay;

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
                    boolean pi = stickers[activeIds[i]].has("show_prog");
                    boolean pj = stickers[activeIds[j]].has("show_prog");
                    if (pi) swap = pj && (stickers[activeIds[i]].has("pri") ? stickers[activeIds[i]].get("pri").asInt() : 0)
                            > (stickers[activeIds[j]].has("pri") ? stickers[activeIds[j]].get("pri").asInt() : 0);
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
                boolean pi = stickers[earnedIds[i]].has("show_prog");
                int rj = getFmRepeat(earnedIds[j]);
                getCellCount(earnedIds[j]);
                boolean swap = false;
                int pri = stickers[earnedIds[i]].has("pri") ? stickers[earnedIds[i]].get("pri").asInt() : 0;
                int prj = stickers[earnedIds[j]].has("pri") ? stickers[earnedIds[j]].get("pri").asInt() : 0;
                boolean ai = activeFlags[earnedIds[i]] != 0;
                boolean aj = activeFlags[earnedIds[j]] != 0;
                swap = stickers[earnedIds[j]].has("show_prog") && !pi;
                if (!swap && !pi) { if (rj < ri || (rj == ri && (pri > prj || (pri == prj && !ai && aj)))) { swap = true; } }
                // The type comparison applies to any pair not already swapped, including pairs
                // whose first entry has "show_prog", so it can reorder entries the earlier tests
                // placed.
                if (!swap && stickers[earnedIds[i]].get("type").asInt() > stickers[earnedIds[j]].get("type").asInt()) { swap = true; }
                if (swap) { short tmp = earnedIds[j]; earnedIds[j] = earnedIds[i]; earnedIds[i] = tmp; }
            }
        }
        // List 0 orders by ascending "pri", then puts entries with a non-zero activeFlags value
        // first, then applies the same type fallback.
        for (int i = 0; i < listCounts[0] - 1; i++) {
            for (int j = i + 1; j < listCounts[0]; j++) {
                short gi = groupSlots[i];
                short gj = groupSlots[j];
                int pri = stickers[gi].has("pri") ? stickers[gi].get("pri").asInt() : 0;
                int prj = stickers[gj].has("pri") ? stickers[gj].get("pri").asInt() : 0;
                boolean ai = activeFlags[gi] != 0;
                boolean aj = activeFlags[gj] != 0;
                boolean swap = (pri > prj || (pri == prj && !ai && aj));
                if (!swap && stickers[gi].get("type").asInt() > stickers[gj].get("type").asInt()) { swap = true; }
                if (swap) { short tmp = (short) groupSlots[j]; groupSlots[j] = (short) groupSlots[i]; groupSlots[i] = tmp; }
            }
        }
    }

    @Override
    public void onProgress(int percent) {
        resetTimer();
        // Only a value of 1 resets the board. currentIndex takes focusIndex, the enabled and
        // drawnBits2 state is cleared before recounting, and the context animation state is zeroed
        // unless it is 16.
        if (percent == 1) {
            active = false; dealTotal = 12;
            currentIndex = focusIndex;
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
        if (GS60_Android_Main.game.fgCountValue != 1) { GS60_Android_Main.game.musicPlayer.stop(); GS60_Android_Main.game.fgCountValue = 1; GS60_Android_Main.game.musicPlayer.play("/menu_music"); }
    }

    /**
     * Gives the current progress value that pairs with getCellCount's target. An "FM_prog" address
     * takes precedence over the type and is made positive first, so -12 reads history slot 12.
     * Types 11, 2, 4 and 5 index 17-entry arrays by activeFlags, which must be within 0..16.
     * Unknown types give 0.
     */
    public int getCellValue(int index) {
        int t = stickers[index].get("type").asInt();
        if (stickers[index].has("FM_prog")) {
            int addr = stickers[index].get("FM_prog").asInt();
            if (addr < 0) addr = -addr;
            return (int) GS60_Android_Main.game.history.read(addr);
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
        if (stickers[index].has("FM_rep")) {
            int addr = stickers[index].get("FM_rep").asInt();
            return (int) GS60_Android_Main.game.history.read(addr);
        }
        return 0;
    }

    @Override
    public void onSelect(int key) {
        // An open dialog takes the key unless an overlay is showing.
        if (GS60_Android_Main.game.dialog.isOpen() && activeOverlay == null) {
            GS60_Android_Main.game.dialog.select(key);
        } else if (GS60_Android_Main.game.contextState.animState == 0 && !paused && selectedIndex < 0 && (GS60_Android_Main.game.activeScreen != GS60_Android_Main.game.streakState || popupShown || !ImageAsset.hasImageFile("/m2_whats_new_stickers_popup_land_l.png"))) {
            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.streakState) {
                // A pending command on the streak screen swallows the key, so the anim and
                // objectPool areas do not see it.
                if (GS60_Android_Main.game.lastCommand >= 0) return;
                anim.onTouch(key); objectPool.onTouch(key);
            }
            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu || (GS60_Android_Main.game.dialog.isOpen() && GS60_Android_Main.game.dialog.modal)) scroller.onTouch(key);
        } else if (GS60_Android_Main.game.contextState.animState != 0) {
            GS60_Android_Main.game.contextState.handleKey(key);
        }
    }

    /**
     * Target for the progress ratio: type 18 is fixed at 3, type 16 uses "contrib", and other
     * types use "count", defaulting to 1.
     */
    public int getCellCount(int index) {
        int t = stickers[index].get("type").asInt();
        if (t == 18) return 3;
        if (t == 16) return stickers[index].get("contrib").asInt();
        return stickers[index].has("count") ? stickers[index].get("count").asInt() : 1;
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
        if (FeatureFlags.getNetworkType() == 0 || GS60_Android_Main.game.gameId2 <= 0 || current == null) return;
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
        String body = sb.toString() + GS60_Android_Main.game.history.encode(true);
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
                            if (activeFlags[k] >= 0 && stickerIdx == stickers[k].get("img").asInt()) {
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
                if (requestedIndex > loadedIndex && activeDownloads == 0) resumeWindow();
                if (processQueued) processPending();
                break;
            }
            case 21:
                if (statusCode == 0) {
                    phase = 0; daysCounter = 0;
                    // A pending score post is marked with result 2 and its leaderboard reply is
                    // parsed from the same response before the save data.
                    if (GS60_Android_Main.game.isReady2) { GS60_Android_Main.game.scorePostState = 2; GS60_Android_Main.game.scorePostResult = 2; GS60_Android_Main.game.isReady2 = false; GS60_Android_Main.game.redrawAll = false; GS60_Android_Main.game.boardState.rankingDirty = false; GS60_Android_Main.game.activeMenu.stale = false; GS60_Android_Main.game.boardState.dirty = true; GS60_Android_Main.game.boardState.parseLeaderboardReply(data, length); GS60_Android_Main.game.homeScreen.offset = 0; }
                    parseSaveData(data, length);
                } else {
                    phase = 3; saveRetryTime = (int) (System.currentTimeMillis() / 1000L);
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
        int imgId = stickers[index].get("img").asInt();
        Animation anim = animInstances[index];
        if (anim != null) { GS60_Android_Main.game.achievements.release(anim); animInstances[index] = null; }
        // Only stickers without "multi" unload their image asset (id + 1000) and clear its bits.
        // With imgId 37, bit 5 of word 1 is cleared in both bitsets.
        if (!stickers[index].has("multi")) { GS60_Android_Main.game.achievements.unload(imgId + 1000); imageLoaded[imgId / 32] &= ~(1 << (imgId % 32)); hiddenFlags[imgId / 32] &= ~(1 << (imgId % 32)); }
        // The selected sticker's enlarged image is freed too, and activeSlot is reset to -1.
        if (selectedIndex == index && activeImage != null) { GS60_Android_Main.game.achievements.release(activeImage); activeImage = null; activeSlot = -1; }
    }
}

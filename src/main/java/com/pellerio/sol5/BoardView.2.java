/*
 * Builds the network requests for sticker updates and sticker files, and keeps the sticker id
 * lists and bit sets that make up the board state. checkStickerUpdate posts a version check.
 * processPending then calls requestDownload for ids nextIndex through lastIndex, keeping at most
 * four downloads counted by counter. addToList and removeActiveId maintain the fixed-size id lists
 * counted by listCounts, and buildSortedList merges those lists into cellValues and sortedLists.
 * buildSortedList and isHidden read the lists and stickers through game.streakState, not through
 * this instance.
 */
package com.pellerio.sol5;

// Sticker update checks, sticker download requests and the lists of sticker ids kept in the board state.
class BoardView extends Screen {
  // --- Active state and control flags ---
  public Screen activeScreen;
  public boolean active;
  public boolean visible;
  public boolean loaded;
  public boolean directDownload;

  public boolean downloading = false;

  public boolean retryLater = false;
  public boolean checkPending = false;
  public boolean changed = false;
  public boolean busy = false;

  public boolean updatePending = false;

  // --- Timers, counters, and cached values ---
  public int lastValue;
  public int storedIndex;
  public int heldCount;
  private int extraCounter;
  public int counter = 0;
  public int sortedCount;
  public int nextIndex;
  public int pendingCount = 0;
  public int count2 = 0;
  public int bonusTotal = 0;
  public int stepCount = 0;
  public int stateIndex = 0;

  // --- Indexes and references ---
  public int lastIndex = -1;
  public boolean autoRefresh = true;
  public int selectedIndex = -1;
  public int activeSlot;
  Animation activeImage;
  public JsonNode currentSticker;

  // --- Collections and large representations ---
  public JsonNode[] stickers = new JsonNode[1024];
  public short[] imageCodes = new short[1024];
  /**
   * cellValues and sortedLists are parallel: entry n holds a sticker id and the list (0, 1 or 2)
   * it was taken from.
   */
  public int[] cellValues = new int[192];
  public byte[] sortedLists = new byte[192];
  public int[] unlockedBits = new int[32];
  public int[] dailyBits = new int[32];
  /**
   * Each of these bit sets has 32 words of 32 bits, so it covers ids 0 to 1023, the same range as
   * stickers and imageCodes; id n is bit n % 32 of word n / 32.
   */
  public int[] requestedBits = new int[32];
  public int[] activeBits = new int[32];
  public boolean[] awardedFlags = new boolean[17];
  public short[] earnedIds = new short[64];
  public short[] groupSlots = new short[64];
  public short[] activeIds = new short[64];
  public boolean[] listFlags = new boolean[3];
  public int[] listCounts = new int[3];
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
    if (FeatureFlags.getNetworkType() != 0) {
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
      if(!GS60_Android_Main.game.streakState.stickers[sticker_name].has("hide"))
        break;
      int sticker_hiding_other_sticker = GS60_Android_Main.game.streakState.stickers[sticker_name].get("hide").getInt();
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
    stickers[sticker].has("show_prog");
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
          BoardView state = GS60_Android_Main.game.streakState;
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
          state.stickers[index].get("img").getInt();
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
    for (int k = 0; k < limit - 1 && k < maxCards - 1; k++) {
      for (int m = k + 1; m < limit && m < maxCards; m++) {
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
      GS60_Android_Main.game.achievements.remove(activeImage);
      activeImage = null;
      activeSlot = -1;
    }
  }

  public void processPending() {
    {

      // With no network, nothing pending, an update check outstanding or game.enabled set, no
      // downloads start. retryLater is set when a network exists, checkPending when it does not,
      // and downloading is cleared in both cases.
      if (FeatureFlags.getNetworkType() == 0 || pendingCount == 0 || updatePending || GS60_Android_Main.game.enabled) {
        if (FeatureFlags.getNetworkType() != 0)

          retryLater = true;
        else
          checkPending = true;
        downloading = false;
      } else {
        // At most four downloads run at a time
        while (nextIndex <= lastIndex && counter < 4) {
          requestDownload(nextIndex);
          nextIndex++;
        }
        // resumeWindow runs only after every id up to lastIndex has been issued and no download is
        // counted as running.
        if (nextIndex > lastIndex && counter == 0)
          resumeWindow();
      }
    }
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
    int network = FeatureFlags.getNetworkType();
    if (network == 0) {
      return false;
    }
    // A version of 0 from currentSticker means nothing is fetched for that id.
    int version = currentSticker.getAt(stickerId).getInt();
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
      counter++;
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
}

/*
 * Keeps a player's sticker collection state. This covers progress read from a local save file,
 * per-level streaks and win histories, and bitsets of awarded, loaded and hidden stickers packed
 * 32 per int, so 32 words cover ids 0 to 1023. Server responses arrive through parseSaveData,
 * which carries player progress, and parseServerData, which carries the sticker catalogue version;
 * both refresh the reset time and the current day. Animations load lazily through loadSticker.
 * tick runs periodically and compares the clock with the reset time and 30-second throttle stamps
 * to request syncs, check for sticker updates and advance the day.
 */
package com.pellerio.sol5;

import java.io.BufferedInputStream;
import java.io.InputStream;

class BoardView extends Screen {
   /**
    * Ordering of sticker ids walked by findNextSticker; entries outside 0..1023 are skipped there.
    */
   public short[] indexBuffer = new short[1024];
   /**
    * Group of each sticker. countStickers excludes negative groups and treats a requested group of
    * 0 as matching every group.
    */
   public short[] activeFlags = new short[1024];
   Animation activeImage;
   public int activeSlot;
   /**
    * Per-sticker JSON nodes; loadSticker reads the image id from "img" and an optional variant
    * from "multi".
    */
   public JsonNode[] stickers = new JsonNode[1024];
   public int bgCount;
   /**
    * Fixed capacity of 10; parseSaveData clamps bgCount, cbCount and cfCount to this size, but
    * loadState reads the counts unclamped.
    */
   public int[] bgIds = new int[10];
   public int cbCount;
   public int[] cbIds = new int[10];
   public int cfCount;
   public int[] cfIds = new int[10];
   public int heldCount;
   /**
    * Bitset of awarded stickers: sticker n is bit n % 32 of word n / 32.
    */
   public int[] awarded = new int[32];
   public int[] awardPending = new int[32];
   public int[] bonusFlags = new int[32];
   public int[] awardDaily = new int[32];
   public int awardDailyDate;
   /**
    * Bitset indexed by image id rather than sticker index; loadSticker sets a bit once the
    * animation file has been handed to the cache.
    */
   public int[] imageLoaded = new int[32];
   /**
    * Image-id bit set when the animation was put in "static" mode and cleared for "dynamic" mode.
    */
   public int[] hiddenFlags = new int[32];
   public int[] drawnBits2 = new int[32];
   public int[] doneBits = new int[32];
   public int[] unlockedBits = new int[32];
   /**
    * Unix time in seconds of the next reset; tick treats any positive now - count as overdue.
    */
   public int count;
   public int lastUpdate;
   public boolean stickerReset;
   public boolean anyUnlocked;
   private int loadCounter;
   public boolean dirty;
   private boolean dirtyLayout;
   private boolean dirtyBounds;
   private boolean dirtyScale;
   public boolean stateLoaded;
   public int bonusCount;
   public Screen activeScreen;
   /**
    * Per-image code indexed by image id; zero blocks loadSticker from loading that image.
    * loadState fills it starting at index 1.
    */
   public short[] imageCodes = new short[1024];
   public Animation[] animInstances = new Animation[1024];
   public int[] dayCounts = new int[7];
   /**
    * Up to 25 recorded values for each of 17 levels; winningTimesCounts holds how many entries of
    * each row are valid.
    */
   public int[][] progressTable = new int[17][25];
   public int[] winningTimesCounts = new int[17];
   public int[] levelProgress = new int[17];
   public int[] streaks = new int[17];
   public boolean[] streakExtended = new boolean[17];
   public int[] levelValues = new int[17];
   public int[] levelTotals = new int[17];
   public int[] levelExtras = new int[17];
   public int retryCount;
   public boolean featureEnabled;
   public int loadedCount;
   public int[] levelCounts = new int[17];
   public int viewIndex;
   public int phaseStartTime;
   public short[] groupIds = new short[64];
   private int visibleCount;
   public int currentDay;
   public int displayIndex;
   public boolean[] awardedFlags = new boolean[17];
   public boolean[] enabled = new boolean[17];
   public int count2 = 0;
   /**
    * Timestamp in seconds used to throttle syncs to one per 30 seconds; zero disables the
    * throttle.
    */
   public int counter = 0;
   public boolean checkPending = false;
   public boolean requestActive = false;
   public boolean requestPending = false;
   public int activeDownloads = 0;
   public int currentIndex = 0;
   public int lastIndex = -1;
   public boolean autoRefresh = true;
   public boolean blocked = false;
   /**
    * Sync phase. tick sends a sync in any phase except 0 and 3, and phase 3 moves on to 1 or 2
    * after 30 seconds.
    */
   public byte phase = 0;
   public int daysCounter = 0;
   public boolean pendingNotice = false;
   public boolean paused = false;
   public boolean buttonPressed = false;
   public boolean suspended = false;
   /**
    * Timestamp in seconds limiting checkStickerUpdate to once per 30 seconds; zero allows an
    * immediate check.
    */
   public int bonusTotal = 0;
   public ObjectPool objectPool = new ObjectPool();
   public boolean active;
   public JsonNode currentSticker;
   /**
    * Monitor held while the sticker catalogue is written to sticker.bin.
    */
   private Object lock;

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
      return Cache.hasAsset(buffer.toString());
   }

   /**
    * Restores state from sticker_mgr.sav by reading fields in a fixed order. That order must match
    * whatever wrote the file exactly, because a single mismatch shifts every later field.
    */
   public void loadState() {
      InputStream stream = null;

      try {
         stream = new BufferedInputStream(GS60_Android_Main.instance.openFileInput("sticker_mgr.sav"));
         // A leading byte other than 1 means the file is not used; the stream is closed and
         // nulled.
         if (GS60_Android_Main.engine.readByte(stream) != 1) {
            stream.close();
            stream = null;
         }
      } catch (Exception e) {
         stream = null;
      }

      // Any exception inside this block is logged, and the fields already read keep their new
      // values while the remaining fields keep their old ones.
      try {
         int version = GS60_Android_Main.engine.readInt(stream);
         this.heldCount = GS60_Android_Main.engine.readInt(stream);
         this.bgCount = GS60_Android_Main.engine.readInt(stream);

         for(int i = 0; i < this.bgCount; ++i) {
            this.bgIds[i] = GS60_Android_Main.engine.readInt(stream);
         }

         this.cbCount = GS60_Android_Main.engine.readInt(stream);

         for(int i = 0; i < this.cbCount; ++i) {
            this.cbIds[i] = GS60_Android_Main.engine.readInt(stream);
         }

         this.cfCount = GS60_Android_Main.engine.readInt(stream);

         for(int i = 0; i < this.cfCount; ++i) {
            this.cfIds[i] = GS60_Android_Main.engine.readInt(stream);
         }

         // Each of the 17 levels stores a count, that many table entries, then progress, streak
         // and the extended flag.
         for(int i = 0; i < 17; ++i) {
            this.winningTimesCounts[i] = GS60_Android_Main.engine.readInt(stream);

            for(int j = 0; j < this.winningTimesCounts[i]; ++j) {
               this.progressTable[i][j] = GS60_Android_Main.engine.readInt(stream);
            }

            this.levelProgress[i] = GS60_Android_Main.engine.readInt(stream);
            this.streaks[i] = GS60_Android_Main.engine.readInt(stream);
            this.streakExtended[i] = GS60_Android_Main.engine.readBoolean(stream);
         }

         for(int i = 0; i < 32; ++i) {
            this.awarded[i] = GS60_Android_Main.engine.readInt(stream);
            this.awardPending[i] = GS60_Android_Main.engine.readInt(stream);
            this.awardDaily[i] = GS60_Android_Main.engine.readInt(stream);
         }

         this.awardDailyDate = GS60_Android_Main.engine.readInt(stream);
         this.phase = (byte)GS60_Android_Main.engine.readByte(stream);
         this.daysCounter = GS60_Android_Main.engine.readInt(stream);
         // Value read and discarded only to keep the stream position aligned.
         GS60_Android_Main.engine.readInt(stream);
         int codeCount = GS60_Android_Main.engine.readInt(stream);

         // Codes are stored from index 1, so codeCount entries fill slots 1..codeCount and slot 0
         // is left untouched.
         for(int i = 1; i <= codeCount; ++i) {
            this.imageCodes[i] = (short)GS60_Android_Main.engine.readInt(stream);
         }

         this.featureEnabled = GS60_Android_Main.engine.readBoolean(stream);
         this.count = GS60_Android_Main.engine.readInt(stream);
         this.currentDay = GS60_Android_Main.engine.readInt(stream);
         // Zero means no reset time was saved. Integer division rounds down to midnight before
         // adding one day, so now = 100000 gives (1 + 1) * 86400 = 172800.
         if (this.count == 0) {
            // Default reset time: start of the next day
            this.count = ((int)(System.currentTimeMillis() / 1000L) / 86400 + 1) * 86400;
         }

         // Discarded boolean kept for stream alignment.
         GS60_Android_Main.engine.readBoolean(stream);
         // Set before the trailing fields are read, so it stays true even if those later reads
         // throw.
         this.stateLoaded = true;

         for(int i = 0; i < 32; ++i) {
            this.unlockedBits[i] = GS60_Android_Main.engine.readInt(stream);
            this.bonusFlags[i] = GS60_Android_Main.engine.readInt(stream);
         }

         for(int i = 0; i < 17; ++i) {
            this.awardedFlags[i] = GS60_Android_Main.engine.readBoolean(stream);
            this.levelCounts[i] = GS60_Android_Main.engine.readInt(stream);
         }

         this.anyUnlocked = GS60_Android_Main.engine.readBoolean(stream);
         GS60_Android_Main.engine.readInt(stream);
         // Version 0 files force anyUnlocked on. Versions 1 and 2 drop the stored catalogue and
         // zero heldCount, so parseServerData will accept any positive StickerVer and save the
         // catalogue again.
         if (version == 0) {
            this.anyUnlocked = true;
         } else if (version < 3) {
            // Older save versions invalidate the downloaded sticker data
            try {
               GS60_Android_Main.instance.deleteFile("sticker.bin");
            } catch (Exception e) {
            }

            this.heldCount = 0;
         }

         // The assignment both stores the reset flag and tests it; a set flag discards the
         // catalogue in the same way as an old version.
         if (this.stickerReset = GS60_Android_Main.engine.readBoolean(stream)) {
            try {
               GS60_Android_Main.instance.deleteFile("sticker.bin");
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

      int imageId = this.stickers[index].get("img").intValue();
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
            if (this.stickers[index].has("multi")) {
               int variant = this.stickers[index].get("multi").intValue();
               nameBuffer.append("_");
               nameBuffer.append(variant);
            }

            String name = nameBuffer.toString();
            if (Cache.hasAsset(path)) {
               if (!loaded) {
                  // Loads the file only once per image, under the key imageId + 1000; later calls
                  // just look the name up again.
                  GS60_Android_Main.engine.animationCache.load(path, imageId + 1000, 0);
               }

               animation = GS60_Android_Main.engine.animationCache.find(name);
               new String(name);
               if (isStatic) {
                  this.hiddenFlags[imageId / 32] |= 1 << imageId % 32;
                  GS60_Android_Main.engine.animationCache.setMode(animation, "static");
               } else {
                  this.hiddenFlags[imageId / 32] &= ~(1 << imageId % 32);
                  GS60_Android_Main.engine.animationCache.setMode(animation, "dynamic");
               }

               if (animation != null) {
                  ++this.loadedCount;
                  GameEngine engine = GS60_Android_Main.engine;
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
      if (GS60_Android_Main.engine.findJsonValue("fm_overwrite_local", data, length, value, -1)) {
         GS60_Android_Main.engine.overwriteLocalData();
      }

      for(int i = 0; i < 17; ++i) {
         key.setLength(0);
         value.setLength(0);
         // Keys are built per level, for example level 3 reads "winning_times3_count" and then
         // elements of the array "winning_times3".
         key.append("winning_times");
         key.append(i);
         key.append("_count");
         GS60_Android_Main.engine.findJsonValue(key.toString(), data, length, value, -1);
         this.winningTimesCounts[i] = GS60_Android_Main.engine.parseInt(value, 0);
         if (this.winningTimesCounts[i] > 25) {
            this.winningTimesCounts[i] = 25;
         }

         for(int j = 0; j < this.winningTimesCounts[i]; ++j) {
            key.setLength(0);
            value.setLength(0);
            key.append("winning_times");
            key.append(i);
            GS60_Android_Main.engine.findJsonArrayValue(key.toString(), j, data, length, value, -1);
            this.progressTable[i][j] = GS60_Android_Main.engine.parseInt(value, 0);
         }
      }

      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("cb_count", data, length, value, -1);
      this.cbCount = GS60_Android_Main.engine.parseInt(value, 0);
      if (this.cbCount > 10) {
         this.cbCount = 10;
      }

      for(int i = 0; i < this.cbCount; ++i) {
         value.setLength(0);
         GS60_Android_Main.engine.findJsonArrayValue("cb", i, data, length, value, -1);
         this.cbIds[i] = GS60_Android_Main.engine.parseInt(value, 0);
      }

      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("cf_count", data, length, value, -1);
      this.cfCount = GS60_Android_Main.engine.parseInt(value, 0);
      if (this.cfCount > 10) {
         this.cfCount = 10;
      }

      for(int i = 0; i < this.cfCount; ++i) {
         value.setLength(0);
         GS60_Android_Main.engine.findJsonArrayValue("cf", i, data, length, value, -1);
         this.cfIds[i] = GS60_Android_Main.engine.parseInt(value, 0);
      }

      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("bg_count", data, length, value, -1);
      this.bgCount = GS60_Android_Main.engine.parseInt(value, 0);
      if (this.bgCount > 10) {
         this.bgCount = 10;
      }

      for(int i = 0; i < this.bgCount; ++i) {
         value.setLength(0);
         GS60_Android_Main.engine.findJsonArrayValue("bg", i, data, length, value, -1);
         this.bgIds[i] = GS60_Android_Main.engine.parseInt(value, 0);
      }

      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("sticker_count", data, length, value, -1);
      int stickerCount = GS60_Android_Main.engine.parseInt(value, 0);

      for(int i = 0; i < stickerCount && i < 32; ++i) {
         value.setLength(0);
         GS60_Android_Main.engine.findJsonArrayValue("sticker", i, data, length, value, -1);
         int bits = GS60_Android_Main.engine.parseInt(value, 0);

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
         GS60_Android_Main.engine.findJsonArrayValue("award_daily", i, data, length, value, -1);
         this.awardDaily[i] = GS60_Android_Main.engine.parseInt(value, 0);
      }

      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("postgame", data, length, value, -1);
      boolean postgame = false;
      if (GS60_Android_Main.engine.parseInt(value, 0) != 0) {
         postgame = true;
      }

      for(int i = 0; i < 17; ++i) {
         value.setLength(0);
         GS60_Android_Main.engine.findJsonArrayValue("streak", i, data, length, value, -1);
         int oldStreak = this.streaks[i];
         this.streaks[i] = GS60_Android_Main.engine.parseInt(value, 0);
         int newStreak = this.streaks[i];
         // Ribbon events fire only in a postgame payload and only when a threshold is crossed. A
         // streak moving from 3 to 12 fires the 5-day and 10-day events but not the 25-day one.
         if (postgame) {
            if (oldStreak < 5 && newStreak >= 5) {
               GS60_Android_Main.instance.trackEvent("Earn_5_Day_Ribbon", null, "9pzy33");
            }

            if (oldStreak < 10 && this.streaks[i] >= 10) {
               GS60_Android_Main.instance.trackEvent("Earn_10_Day_Ribbon", null, "h6uyy4");
            }

            if (oldStreak < 25 && this.streaks[i] >= 25) {
               GS60_Android_Main.instance.trackEvent("Earn_25_Day_Ribbon", null, "1kfrmn");
            }
         }

         // For levels above 0, a zero streak stamps the current time into cellValues[i - 1] when
         // the streak just dropped from a positive value or no time was recorded yet, which is
         // marked by -1.
         if (i > 0 && this.streaks[i] == 0 && (oldStreak > 0 || GS60_Android_Main.engine.cellValues[i - 1] == -1)) {
            GS60_Android_Main.engine.cellValues[i - 1] = (int)(System.currentTimeMillis() / 1000L);
         }
      }

      for(int i = 0; i < 17; ++i) {
         value.setLength(0);
         GS60_Android_Main.engine.findJsonArrayValue("streak_ext", i, data, length, value, -1);
         // Only the exact value 1 counts as extended; a missing entry parses as 0 and reads as
         // false.
         boolean extended = GS60_Android_Main.engine.parseInt(value, 0) == 1;
         this.streakExtended[i] = extended;
      }

      if (postgame) {
         GS60_Android_Main.engine.gameStats.parseData(data, length);
         // A successful postgame applyGoals clears the sync throttle and sets phase 2, so the next
         // tick sends a sync at once.
         if (this.applyGoals(true, false, true, GS60_Android_Main.engine.filterA, 0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, true)) {
            this.counter = 0;
            this.phase = 2;
         }
      } else {
         this.applyGoals(false, false, true, 0, 0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, false);
      }

      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("sec_to_reset", data, length, value, -1);
      // The default -1 marks an absent key and leaves the existing reset time alone; a present
      // value of 0 makes the reset due immediately.
      int secondsToReset = GS60_Android_Main.engine.parseInt(value, -1);
      if (secondsToReset >= 0) {
         this.count = (int)(System.currentTimeMillis() / 1000L) + secondsToReset;
      }

      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("today", data, length, value, -1);
      int today = GS60_Android_Main.engine.parseInt(value, -1);
      if (today != -1) {
         this.awardDailyDate = today;
         this.currentDay = today;
      }

      this.dirtyBounds = true;
      this.dirtyScale = true;
      // Recount only while the streak screen is the active screen.
      if (GS60_Android_Main.engine.activeScreen == GS60_Android_Main.engine.streakState) {
         this.recountStickers();
      }

      // Pending awards are cleared because the payload's awarded bits have just replaced them.
      for(int i = 0; i < 32; ++i) {
         this.awardPending[i] = 0;
      }

      GS60_Android_Main.engine.markDirty(true);
   }

   /**
    * Accepts the sticker catalogue only when StickerVer is newer than heldCount. It saves the
    * "StickerJSON" value to sticker.bin and bumps heldCount only if the save succeeds, but
    * loadStickers runs either way. It then deletes downloaded files for stickers whose
    * currentSticker entry is 0 but which still have an image code. Unlike parseSaveData, "today"
    * updates only currentDay.
    */
   public void parseServerData(byte[] data, int length) {
      StringBuffer value = new StringBuffer(32767);
      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("StickerVer", data, length, value, -1);
      int version = GS60_Android_Main.engine.parseInt(value, -1);
      if (version > this.heldCount) {
         synchronized(this.lock) {
            if (GS60_Android_Main.engine.saveJsonValueToFile("StickerJSON", data, length, "sticker.bin", 0)) {
               this.heldCount = version;
            }
         }

         this.loadStickers();

         for(int i = 0; i <= this.lastIndex; ++i) {
            if (this.currentSticker.item(i).intValue() == 0 && this.imageCodes[i] != 0) {
               this.deleteStickerFile(i);
            }
         }
      }

      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("sec_to_reset", data, length, value, -1);
      int secondsToReset = GS60_Android_Main.engine.parseInt(value, -1);
      if (secondsToReset >= 0) {
         this.count = (int)(System.currentTimeMillis() / 1000L) + secondsToReset;
      }

      value.setLength(0);
      GS60_Android_Main.engine.findJsonValue("today", data, length, value, -1);
      int today = GS60_Android_Main.engine.parseInt(value, -1);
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

         if (this.activeScreen != GS60_Android_Main.engine.homeScreen) {
            this.activeScreen = GS60_Android_Main.engine.dialogData;
         }
      }

   }

   /**
    * Periodic driver whose steps all use one timestamp in seconds.
    */
   public void tick() {
      boolean online = FeatureFlags.getNetworkType() != 0;
      int now = (int)(System.currentTimeMillis() / 1000L);
      // Raises an engine request flag once the reset time has passed, unless blocked, within the
      // 30-second throttle, or in phase 1.
      if (now - this.count > 0 && !this.blocked && (this.counter == 0 || now - this.counter >= 30) && this.phase != 1) {
         GS60_Android_Main.engine.requestFlags |= 0x40000000;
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
         if (GS60_Android_Main.engine.activeScreen == GS60_Android_Main.engine.activeMenu) {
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
      // old. The retry count is reset, and requestActive is set before processPending runs.
      if (!GS60_Android_Main.engine.enabled && this.requestPending && !this.requestActive && online && !this.suspended && (this.count2 == 0 || now - this.count2 > 60)) {
         this.retryCount = 0;
         this.requestPending = false;
         this.requestActive = true;
         this.processPending();
      }

      // Once the reset time has passed, advanceDay runs on each tick unless suspended or blocked.
      if (!this.suspended && !this.blocked && now - this.count > 0) {
         this.advanceDay();
      }

   }
}

/*
 * Builds friend index lists from a response buffer: loadFriends copies the bytes, reads an
 * "fd_count" section and its "fd_net"/"fd_id" entries through the game's readSection, and matches
 * each "FB" id against the contacts known to the game's animator. Contacts that matched end up in
 * friendIndices and the rest in nonFriendIndices, with counts kept alongside. reset zeroes the
 * counts and clearLists drops the arrays; each does only its own part. appendQuery adds an
 * evaluation flag to an outgoing query when requestEvaluation has set it or the animator reports a
 * logout.
 */
package com.pellerio.sol5;

class LayoutInfo2 {
   public boolean active;
   public int[] allIndices = null;
   public int[] friendIndices = null;
   public int[] nonFriendIndices = null;
   public byte[] rawData = null;
   public int matchedCount;
   public int friendCount;
   public int nonFriendCount;
   public int facebookCount;
   public int nonFacebookCount;
   public boolean needsEvaluation = false;
   public boolean evaluationNeeded = true;
   public int loadState = 0;
   public int dataLength;

   public LayoutInfo2() {
   }

   public void onStart() {
   }

   public void onStop() {
   }

   /**
    * loadState becomes 4 at once and 3 only when status is 0; on any other status nothing else
    * changes, so earlier lists and counts remain.
    */
   public void loadFriends(int status, byte[] data, int length) {
      StringBuffer value = new StringBuffer(32767);
      StringBuffer key = new StringBuffer(1024);
      this.loadState = 4;
      if(status == 0) {
         this.loadState = 3;
         this.rawData = null;
         this.dataLength = length;
         // Copies the first length bytes of data, so data must hold at least that many.
         this.rawData = new byte[length];

         int i;
         for(i = 0; i < length; ++i) {
            this.rawData[i] = data[i];
         }

         int contactCount = 0;
         if(GS60_Android_Main.game.animator.isSelfReady()) {
            contactCount = GS60_Android_Main.game.animator.getFriendCount();
         }

         i = 0 + contactCount;
         this.friendCount = i;
         // One flag per contact, with at least one element; friendCount equals contactCount here,
         // and is 0 while the animator's self data is not ready.
         boolean[] matched = new boolean[i > 0?i:1];

         for(int j = 0; j < this.friendCount; ++j) {
            matched[j] = false;
         }

         key.setLength(0);
         // If the "fd_count" section cannot be read, matchedCount, facebookCount and both index
         // arrays keep their previous values.
         if(GS60_Android_Main.game.readSection("fd_count", data, length, key, -1)) {
            int entryCount = GS60_Android_Main.game.parseInt(key, 0);
            this.matchedCount = 0;
            this.facebookCount = 0;
            if(entryCount > 0) {
               // Each entry adds at most one index and each contact is marked once, so
               // matchedCount never exceeds min(entryCount, contactCount) and this array is large
               // enough. When entryCount is 0 or less, the array from an earlier call is kept.
               this.friendIndices = new int[Math.min(entryCount, contactCount)];
            }

            for(int entry = 0; entry < entryCount; ++entry) {
               key.setLength(0);
               value.setLength(0);
               key.append("fd_net");
               key.append(entry);
               GS60_Android_Main.game.readSection(key.toString(), data, length, value, -1);
               String network = value.toString();
               key.setLength(0);
               value.setLength(0);
               key.append("fd_id");
               key.append(entry);
               GS60_Android_Main.game.readSection(key.toString(), data, length, value, -1);
               String friendId = value.toString();
               if(network.compareTo("FB") == 0) {
                  for(i = 0; i < contactCount; ++i) {
                     // Only the first contact with this id is considered; the matched flag stops a
                     // second entry with the same id from adding that contact twice.
                     if(GS60_Android_Main.game.animator.getFriendId(1, i).compareTo(friendId) == 0) {
                        if(!matched[i]) {
                           this.friendIndices[this.matchedCount] = i;
                           ++this.matchedCount;
                           ++this.facebookCount;
                           matched[i] = true;
                        }
                        break;
                     }
                  }
               }
            }

            // Both differences use the same totals, so nonFriendCount and nonFacebookCount come
            // out equal. Example: 5 contacts and entries matching contacts 1 and 3 give
            // friendIndices {1, 3}, matchedCount 2 and nonFriendIndices {0, 2, 4}.
            this.nonFriendCount = this.friendCount - this.matchedCount;
            this.nonFacebookCount = contactCount - this.facebookCount;
            if(this.nonFriendCount > 0) {
               this.nonFriendIndices = new int[this.nonFriendCount];
               i = 0;

               for(int j = 0; j < this.friendCount; ++j) {
                  if(!matched[j]) {
                     this.nonFriendIndices[i] = j;
                     ++i;
                  }
               }
            }
         }
      }

   }

   public void requestEvaluation() {
      this.evaluationNeeded = true;
   }

   public void reset() {
      this.active = false;
      this.matchedCount = 0;
      this.nonFriendCount = 0;
      this.facebookCount = 0;
      this.nonFacebookCount = 0;
   }

   public void appendQuery(StringBuffer query, int mode) {
      // evaluationNeeded is set again by requestEvaluation, and appendQuery itself never clears
      // it.
      if(this.evaluationNeeded || GS60_Android_Main.game.animator.wasLoggedOut()) {
         query.append("&msnm_need_evaluation=1");
      }

      GS60_Android_Main.game.animator.appendFbParams(query, mode);
   }

   public void clearLists() {
      this.friendIndices = null;
      this.nonFriendIndices = null;
      this.allIndices = null;
      this.rawData = null;
   }

   public boolean hasFriends() {
      // Reports friends while the animator is busy, even when its friend count is still 0.
      return GS60_Android_Main.game.animator.busy || GS60_Android_Main.game.animator.getFriendCount() != 0;
   }
}

/*
 * Keeps a bounded stack of byte snapshots of a pile group so the board can step back. push
 * serializes the owner and the game's flips onto the top, and drops the oldest entry once capacity
 * is passed. undo and redo both remove the top entry and load the one below into the owner; undo
 * also rescores and logs. push and each step keep cursor at the top index. save and load write the
 * count, cursor and capacity, then the entries, then two more snapshots for the owner and a
 * reserve group.
 */
package com.pellerio.sol5;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class UndoHistory {
    /**
     * Oldest first; when push goes past capacity, index 0 is dropped.
     */
    public Vector entries;
    public PileGroup owner;
    public Entry current;
    public int cursor;
    /**
     * At most capacity + 1 entries are kept; see push.
     */
    public int capacity;

    public UndoHistory(PileGroup owner, int capacity) {
        this.entries = new Vector();
        this.owner = owner;
        this.cursor = -1;
        this.capacity = capacity;
        this.current = new Entry(owner);
        // The first push creates the base snapshot and skips recordStep because the list is still
        // empty; game.activeSlot must already exist.
        push(false);
    }

    private int applyStep(boolean isUndo) {
        int beforeScore = 0;
        // With one snapshot left there is nothing to step back to, so the result is 4; a completed
        // step returns 1.
        if (this.cursor == 0) {
            return 4;
        }
        if (isUndo) {
            beforeScore = GS60_Android_Main.game.activeSlot.computeScore(0, 0, 0, 0, 16384, 16384, 16384, 16384, 0);
            // Seconds since the last action, or 0 when none has been timed yet.
            int csecs = GS60_Android_Main.game.activeSlot.lastActionTime == 0 ? 0 : (GS60_Android_Main.game.activeSlot.currentTime - GS60_Android_Main.game.activeSlot.lastActionTime) / 1000;
            ProfileStore evt = GS60_Android_Main.game.analytics.newEvent("game_action:completed");
            evt.putString("action_type", "undo");
            evt.putLong("action_num", GS60_Android_Main.game.activeSlot.actionCount);
            evt.putLong("action_time", csecs);
            evt.putLong("action_score", GS60_Android_Main.game.activeSlot.score);
            evt.release();
            SolitaireGame solitaireGame = GS60_Android_Main.game.activeSlot;
            solitaireGame.actionCount++;
            solitaireGame.undoCount++;
            solitaireGame.lastActionTime = solitaireGame.currentTime;
        } else {
            GS60_Android_Main.game.activeSlot.moveCount--;
        }
        // Removing at cursor drops the top, because cursor is the last index.
        this.entries.removeElementAt(this.cursor);
        Entry entry = getEntry(this.cursor - 1);
        this.cursor--;
        // Loads the bytes of the entry below into the owner.
        entry.capture(this.owner);
        // the deck flips counted outside the board bytes go back with it
        GS60_Android_Main.game.activeSlot.flips = entry.flips;
        if (isUndo) {
            // The score change caused by the undo. Example: 500 before, 450 after and a session
            // score of 200 give a single addScore of 150. A rise of 50 would be added in its own
            // call before the 200.
            int deltaCents = GS60_Android_Main.game.activeSlot.computeScore(0, 0, 0, 0, 16384, 16384, 16384, 16384, 0) - beforeScore;
            int sessionScore = GS60_Android_Main.game.activeSlot.score;
            if (deltaCents > 0) {
                GS60_Android_Main.game.activeSlot.addScore(deltaCents, 0, 0, 0);
                GS60_Android_Main.game.activeSlot.addScore(sessionScore, 0, 0, 0);
            } else {
                GS60_Android_Main.game.activeSlot.addScore(deltaCents + sessionScore, 0, 0, 0);
            }
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonExit, 50, 0);
            if (GS60_Android_Main.game.countersDirty) {
                GS60_Android_Main.activity.vibrate();
            }
        }
        return 1;
    }

    /**
     * Mirror of save. Entries are built from the owner first, so their buffers take the owner's
     * current size, and the stream must match it.
     */
    public void load(InputStream stream, PileGroup active, PileGroup reserve, int compression) {
        short entryCount = 0;
        try {
            entryCount = GS60_Android_Main.game.readShort(stream);
            this.cursor = GS60_Android_Main.game.readShort(stream);
            // The stored capacity is skipped, and this history keeps its own.
            GS60_Android_Main.game.readShort(stream);
        } catch (Exception e) {
            // If the header cannot be read, no entries are loaded and cursor is 0, but the
            // trailing snapshots are still read.
            entryCount = 0;
            this.cursor = 0;
        }
        this.entries.removeAllElements();
        for (int x = 0; x < entryCount; x++) {
            Entry entry = new Entry(this.owner);
            entry.readFrom(stream, compression);
            this.entries.addElement(entry);
        }
        // The first trailing snapshot goes into the owner and the second into reserve.
        Entry total = new Entry(this.owner);
        total.readFrom(stream, compression);
        total.capture(this.owner);
        total.readFrom(stream, compression);
        total.capture(reserve);
    }

    public void save(OutputStream stream, PileGroup active, PileGroup reserve) {
        short entryCount = (short) this.entries.size();
        // Header write errors are ignored, while entry write errors throw.
        try {
            GS60_Android_Main.game.writeShort(stream, entryCount);
            // cursor is written as the last index, matching push.
            GS60_Android_Main.game.writeShort(stream, entryCount - 1);
            GS60_Android_Main.game.writeShort(stream, (short) this.capacity);
        } catch (Exception e) {
        }
        for (int x = this.entries.size() - entryCount; x < this.entries.size(); x++) {
            Entry entry = (Entry) this.entries.elementAt(x);
            entry.writeTo(stream);
        }
        // Writes the owner's state first, then the reserve's through the same buffer, in the order
        // load reads them.
        Entry total = new Entry(this.owner);
        total.writeTo(stream);
        total.restore(reserve);
        total.writeTo(stream);
    }

    /**
     * Copies target's state into the newest entry; does nothing when the list is empty.
     */
    public void restoreCurrent(PileGroup target) {
        int x = this.entries.size() - 1;
        if (x >= 0) {
            getEntry(x).restore(target);
        }
    }

    public void push(boolean isMove) {
        // recordStep runs for every push except moves and the first snapshot.
        if (this.entries.size() > 0 && !isMove) {
            GS60_Android_Main.game.activeSlot.recordStep();
        }
        GS60_Android_Main.game.activeSlot.beforeSnapshot();
        Entry entry = new Entry(this.owner);
        entry.flips = GS60_Android_Main.game.activeSlot.flips;
        this.entries.addElement(entry);
        // Tests the index from before this append. Example: with capacity 3, cursor 3 and four
        // entries, a fifth is added and the oldest is dropped, leaving four entries with cursor 3.
        if (this.cursor >= this.capacity) {
            this.entries.removeElementAt(0);
        }
        this.cursor = this.entries.size() - 1;
        // The move flag is saved and loaded with the entry.
        getEntry(this.cursor).setChanged(isMove);
    }

    public Entry getEntry(int index) {
        return (Entry) this.entries.elementAt(index);
    }

    public int undo() {
        return applyStep(true);
    }

    public int redo() {
        return applyStep(false);
    }

    class Entry {
        public short checksum;
        public short length;
        public byte[] data;
        public boolean changed;
        /** The game's deck flips when the snapshot was taken (push). */
        public int flips;

        public Entry(PileGroup owner) {
            // A null owner leaves an empty entry with length 0 and no data.
            if (owner == null) {
                return;
            }
            this.length = (short) owner.serializedSize();
            this.data = owner.toBytes();
            if (this.data == null) {
                return;
            }
            computeChecksum();
            this.changed = false;
        }

        /**
         * A weighted sum of signed bytes, cut to 16 bits. Example: bytes 2 and -1 give 2*1 +
         * (-1)*2 = 0.
         */
        public void computeChecksum() {
            this.checksum = (short) 0;
            for (int i = 0; i < this.length; i++) {
                this.checksum = (short) (this.checksum + (this.data[i] * (i + 1)));
            }
        }

        public void readFrom(InputStream stream, int compression) {
            try {
                int len = this.length;
                // The last compression bytes are zeroed and not read. Example: length 120 with
                // compression 8 reads 112 bytes and clears bytes 112 to 119.
                if (compression > 0) {
                    for (int x = len - compression; x < this.length; x++) {
                        this.data[x] = 0;
                    }
                    len -= compression;
                }
                GS60_Android_Main.game.readFully(stream, this.data, len);
                this.changed = GS60_Android_Main.game.readBoolean(stream);
            } catch (Exception e) {
                // I/O errors are rethrown unchecked.
                throw new RuntimeException(e);
            }
            computeChecksum();
        }

        /**
         * Fills this entry from target's serialization, the reverse of capture.
         */
        public void restore(PileGroup target) {
            target.writeTo(this.data);
            computeChecksum();
        }

        public void writeTo(OutputStream stream) {
            try {
                GS60_Android_Main.game.writeBytes(stream, this.data, this.length);
                GS60_Android_Main.game.writeBoolean(stream, this.changed);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Loads this entry's bytes into target.
         */
        public void capture(PileGroup target) {
            target.readFrom(this.data);
        }

        public void setChanged(boolean value) {
            this.changed = value;
        }
    }
}

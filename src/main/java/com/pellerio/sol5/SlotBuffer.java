/*
 * Holds eight parallel per-slot arrays, each indexed by slot number, plus two optional tracks.
 * reset sets state to 0 and calls stopAll, which releases the tracks and the game's shared reserve
 * button.
 */
package com.pellerio.sol5;

class SlotBuffer {
    int[] slotIds;
    int[] slotTimes;
    int[] slotStarts;
    int[] slotDurations;
    int[] slotVolumes;
    byte[] slotPriorities;
    int[] slotFlags;
    String[] slotNames;
    private BitmapTexture musicTrack;
    private BitmapTexture sfxTrack;
    public int state;
    
    public SlotBuffer() {
        this.slotIds = new int[8];
        this.slotTimes = new int[8];
        this.slotStarts = new int[8];
        this.slotDurations = new int[8];
        this.slotVolumes = new int[8];
        this.slotPriorities = new byte[8];
        this.slotFlags = new int[8];
        this.slotNames = new String[8];
        this.state = 0;
        // new String[8] already fills every entry with null, so this loop changes nothing.
        for (int i = 0; i < 8; i++) {
            this.slotNames[i] = null;
        }
    }

    public void reset() {
        this.state = 0;
        this.stopAll();
    }

    public void stopAll() {
        if (this.musicTrack != null) {
            this.musicTrack.release();
        }
        if (this.sfxTrack != null) {
            this.sfxTrack.release();
        }
        // stopAll also releases the reserve button on the global game object, so reset reaches
        // state outside this buffer.
        if (GS60_Android_Main.game.reserveButton != null) {
            GS60_Android_Main.game.reserveButton.release();
        }
    }
}

/*
 * Holds a mode bit mask decoded into boolean flags and a direction, a level and a rate kept as
 * both current and target values in 14-bit fixed point, and a table of 104 gains. The constructor
 * decodes the mode, converts the level and rate, and then fills the gains. setLevels later
 * replaces the level and rate in the same way.
 */
package com.pellerio.sol5;

class Envelope
{
    public int rate;
    public int mode;
    public int level;
    public int targetRate;
    public int targetLevel;
    /**
     * Each entry is a Q14 factor. resetGains sets all 104 entries to 16384, which is 1.0 in that
     * format.
     */
    public int[] gains;
    public boolean bit0Set;
    public boolean bit1Set;
    public boolean noBit2;
    public boolean noBit3;
    public boolean noBit4;
    public boolean bit5Set;
    public boolean bitsC0Set;
    public boolean bit8Set;
    public boolean bit9Set;
    /**
     * Stays 0 unless a direction bit is set. Bit 0x80 gives -1, but bit 0x40 is checked
     * afterwards, so when both bits are set the direction ends at 1.
     */
    public int direction;
    public char symbol;
    public int phase;
    public int step;
    public int count;
    public boolean active;
    public int startX;
    public int startY;
    public int offset;
    public int delta;
    public int lastValue;
    public int lastIndex;
    public boolean bit10Set;
    // SpriteList.layoutSprites turns targetLevel/targetRate (Q14, or a marker value) into the
    // pixel position level/rate; gridX/gridY add whole grid cells, x/y is the label position.
    public int gridX;
    public int gridY;
    public boolean labelVisible;
    public int labelOffsetX;
    public int labelOffsetY;
    public int labelAlignX;
    public int labelAlignY;
    public int x;
    public int y;
    // Draw the empty base even while the pile is dragged or selected.
    public boolean alwaysDrawBase;

    // Levels and rates below 732805818 are thousandths and get converted to 14-bit fixed point.
    public Envelope(final int mode, final int level, final int rate) {
        this.gains = new int[104];
        this.mode = mode;
        // Example: level 500 gives (500 << 14) / 1000 = 8192000 / 1000 = 8192, which is half in
        // Q14. Values at or above the threshold are kept unchanged.
        this.level = ((level < 732805818) ? ((level << 14) / 1000) : level);
        // The targets start equal to the converted current values.
        this.targetLevel = this.level;
        this.rate = ((rate < 732805818) ? ((rate << 14) / 1000) : rate);
        this.targetRate = this.rate;
        this.level = ((level < 732805818) ? ((level << 14) / 1000) : level);
        this.rate = ((rate < 732805818) ? ((rate << 14) / 1000) : rate);
        this.bit0Set = ((mode & 0x1) != 0x0);
        this.bit1Set = ((mode & 0x2) != 0x0);
        this.noBit2 = ((mode & 0x4) == 0x0);
        this.noBit3 = ((mode & 0x8) == 0x0);
        this.noBit4 = ((mode & 0x10) == 0x0);
        this.bit5Set = ((mode & 0x20) != 0x0);
        // True when either of the two direction bits, 0x40 or 0x80, is set.
        this.bitsC0Set = ((mode & 0xC0) != 0x0);
        this.bit8Set = ((mode & 0x100) != 0x0);
        this.bit9Set = ((mode & 0x200) != 0x0);
        this.direction = 0;
        if ((mode & 0x80) != 0x0) {
            this.direction = -1;
        }
        if ((mode & 0x40) != 0x0) {
            this.direction = 1;
        }
        this.symbol = ' ';
        this.phase = 0;
        this.step = 0;
        this.count = 0;
        this.active = false;
        this.startX = 0;
        this.startY = 0;
        this.offset = 0;
        this.delta = 0;
        this.lastValue = 0;
        this.lastIndex = -1;
        this.bit10Set = ((mode & 0x400) != 0x0);
        // This has to run after gains is allocated, because resetGains writes into that array.
        this.resetGains();
    }
    
    /**
     * Uses the same conversion as the constructor. It also sets the targets to the new values, so
     * any earlier target is replaced.
     */
    public void setLevels(final int level, final int rate) {
        this.level = ((level < 732805818) ? ((level << 14) / 1000) : level);
        this.targetLevel = this.level;
        this.rate = ((rate < 732805818) ? ((rate << 14) / 1000) : rate);
        this.targetRate = this.rate;
    }
    
    public int getLevel() {
        return this.level;
    }
    
    public int getRate() {
        return this.rate;
    }
    
    public void configure(final boolean enabled, final int x, final int y, final int width, final int height, final int offsetX, final int offsetY, final int color) {
    }
    
    public void setSymbol(final char symbol) {
        this.symbol = symbol;
    }
    
    public void resetGains() {
        for (int i = 0; i < 104; ++i) {
            this.gains[i] = 16384;
        }
    }
}

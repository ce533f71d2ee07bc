/*
 * Renders bitmap-font text whose glyphs are PNG images packed in a bit-coded font file, with
 * inline {push ...} and {pop} tags that change color and mark highlight hotspots. load parses the
 * header and per-character metrics and records where the image data starts. buildGlyphs then
 * decodes a color slot's PNGs, recoloring their palettes inside the file buffer, and matchVariant
 * picks the decoded slot closest to a requested color and registers the font as the game's text
 * renderer. drawString and substringWidth share the metrics, the digit-width rule and the tag
 * syntax. Tag state (inColorTag, tag colors, tag start, highlightIndex) lives in fields and can
 * carry from one drawString call to the next.
 */
package com.pellerio.sol5;

class BitmapFont {

    private byte[] fileBytes;               // raw font file data
    private int plainColor;                 // color of ordinary characters inside a color tag
    private int tintedColor;                // color of control characters inside a color tag
    private int digitWidth;                 // width of the widest digit glyph
    public String fontName;                 // loaded font filename
    public boolean monochromeFlag;          // glyphs are not drawn and widths are fixed
    public int textColor;                   // default text color
    private int variantCount;               // glyph images per color variant
    private BitmapTexture[] glyphImages;    // variantCount * glyphCount decoded images
    private int glyphCount;                 // number of color variant slots
    private int firstChar;                  // char code of first glyph defined
    private int lastChar;                   // char code of last glyph defined
    private int dataOffset;                 // bit offset where glyph images begin
    private short[] glyphIndex;             // sprite index per char
    private short[] xOffset;                // x offset per char
    private short[] yOffset;                // y offset per char
    private short[] advanceWidth;           // advance width per char
    private int highlightIndex;             // hotspot id from an hs= tag, -1 if none
    private short[] clipHeight;             // glyph height per char
    public int glyphHeight;                 // line height of the font
    private int baselineOffset;             // shift down by this many pixels
    private int charCount;                  // total char count (lastChar - firstChar + 1)
    public int charSpacing;                 // horizontal spacing between chars (pixels)
    public boolean fixedWhite;              // control characters draw white; palettes are not patched
    private int[] paletteA;                 // tint color A per variant
    private int[] paletteB;                 // tint color B per variant
    private boolean[] paletteUsed;          // whether each variant has been decoded
    private int lastColor;                  // color passed to matchVariant
    private boolean inColorTag;             // currently inside a {push ...} color tag
    private int selectedVariant;            // active color variant index
    private int tagX;                       // x position where color tag started
    private int tagY;                       // y position where color tag started
    private short[] clipY;                  // y offset of the glyph top per char

    /**
     * Maps a character to its metrics slot by subtracting firstChar; characters below firstChar
     * give a negative index, which must not be used on the metric arrays. Example: with firstChar
     * 32, 'A' (65) gives 33, and any char above lastChar gives 63 - 32 = 31.
     */
    private int charIndex(char ch) {
        // characters past the last glyph use the '?' slot
        return ch <= this.lastChar ? ch - this.firstChar : 63 - this.firstChar;
    }

    /**
     * Parses the options of a {push ...} tag. On entry i points at the character before the first
     * option; each pass reads the next character until '}', and on return i points at that '}'. c=
     * sets the normal color, cf= the focus color, menu= a value stored for the hotspot and hs= the
     * hotspot id, while ';' and other characters are passed over. Colors are three decimal numbers
     * split by any single non-digit and combined as 0xRRGGBB, e.g. c=255,128,0 gives 16744448.
     */
    private int parseColorTag(String text, int i, int x, int y) {
        int r = 0, g = 0, b = 0, nextChar;
        int menuValue = -1;
        int tagColor = 0;      // from "c="
        int focusColor = 0;    // from "cf=", used when the hotspot is the current one
        boolean isTinted = true;
        this.highlightIndex = -1;

        char ch = (char)123; // '{'
        while(ch != (char)125) { // '}'
            nextChar = i + 1; i = nextChar;
            ch = text.charAt(nextChar);
            if (ch == (char)59) { // ';'
            } else if (ch == (char)99) { // 'c'
                nextChar = i + 1; i = nextChar;
                ch = text.charAt(nextChar);
                if (ch == (char)61) { // '='
                    isTinted = true;
                    // For "c=" step back so that, as in the "cf=" case, i+1 is the '=' and
                    // parseInt starts just after it.
                    i = i - 1;
                } else if (ch != (char)102) { // 'f'
                    isTinted = true;
                } else {
                    isTinted = false;
                }
                ch = text.charAt(i + 1);
                // Each parseInt returns the index of the separator after its number, which the
                // next call steps over, so "255,128,0" yields three values and leaves i on the
                // character after the blue value.
                i = parseInt(text, i + 1);
                r = this.parsedValue;
                ch = text.charAt(i);
                i = parseInt(text, i);
                g = this.parsedValue;
                ch = text.charAt(i);
                i = parseInt(text, i);
                b = this.parsedValue;
                ch = text.charAt(i);
                if (isTinted == true) {
                    tagColor = (r << 16) + (g << 8) + b;
                } else {
                    focusColor = (r << 16) + (g << 8) + b;
                }
            } else if (ch == (char)109 && text.charAt(i + 1) == (char)101 && text.charAt(i + 2) == (char)110 && text.charAt(i + 3) == (char)117) { // 'menu'
                // menu= and hs= are only taken when followed by '='; otherwise only the first
                // letter is consumed and the rest are scanned as ordinary option characters.
                if (text.charAt(i + 4) == (char)61) { // '='
                    i = parseInt(text, i + 4);
                    menuValue = this.parsedValue;
                    ch = text.charAt(i);
                }
            } else if (ch == (char)104 && text.charAt(i + 1) == (char)115) { // 'hs'
                if (text.charAt(i + 2) == (char)61) { // '='
                    i = parseInt(text, i + 2);
                    this.highlightIndex = this.parsedValue;
                    ch = text.charAt(i);
                }
            }
        }

        // Entering a push tag records where it began so drawHighlight can later span from here to
        // the current pen position.
        this.inColorTag = true;
        this.tagX = x;
        this.tagY = y;
        // Without a hotspot the focus color is just the normal color. With one, the menu value is
        // stored in game.moveHistory at the raw hs id, the id is then lowered by 8999 for drawing,
        // and the cf= color survives only when the lowered id equals game.pendingAction2; if no
        // cf= was given in that case, focus stays 0. Example: hs=9005 stores into
        // moveHistory[9005] and leaves highlightIndex 6.
        if (this.highlightIndex == -1) {
            focusColor = tagColor;
        } else {
            GameEngine game = GS60_Android_Main.game;
            game.moveHistory[this.highlightIndex] = menuValue;
            this.highlightIndex -= 8999;
            if (this.highlightIndex != game.pendingAction2) {
                focusColor = tagColor;
            }
        }

        // Control characters inside the tag use white when fixedWhite is set, otherwise the same
        // color as plain characters.
        this.tintedColor = this.fixedWhite ? 16777215 : focusColor;
        this.plainColor = focusColor;
        return i;
    }

    /**
     * Draws the hotspot rectangle from the tag start to pen position x, one glyphHeight below y,
     * clipped to the renderer's local bounds while scissoring is on. Example: tag at (10,20), pen
     * at x 50, y 20, glyphHeight 12 gives 40x12; with the left bound at 30 it becomes 20 wide
     * starting at 30. Nothing is drawn without a hotspot or when clipping leaves no area. Passing
     * false ends the tag; true keeps inColorTag so the next drawString continues it.
     */
    private void drawHighlight(int x, int y, boolean highlightEnabled) {
        if (this.highlightIndex != -1) {
            int x1 = this.tagX;
            int y1 = this.tagY;
            int w = x - x1;
            int h = (y + this.glyphHeight) - y1;

            if (GS60_Android_Main.game.renderer.isScissorEnabled()) {
                int xMax   = GS60_Android_Main.game.renderer.toLocalX() + GS60_Android_Main.game.renderer.getLocalWidth();
                int yMax   = GS60_Android_Main.game.renderer.toLocalY() + GS60_Android_Main.game.renderer.getLocalHeight();
                int xMin   = GS60_Android_Main.game.renderer.toLocalX();
                int yMin   = GS60_Android_Main.game.renderer.toLocalY();

                if      (x1 < xMin) { int adj = xMin - x1; x1 += adj; w -= adj; }
                if      (y1 < yMin) { int adj = yMin - y1; y1 += adj; h -= adj; }
                if ((x1 + w) > xMax) w -= (x1 + w) - xMax;
                if ((y1 + h) > yMax) h -= (y1 + h) - yMax;
            }

            if (w > 0 && h > 0) {
                GS60_Android_Main.game.renderer.clipAndDraw(x1, y1, w, h, this.highlightIndex, 280);
            }
        }
        if (!highlightEnabled) this.inColorTag = false;
    }

    /**
     * Handles the tag whose '{' is at pos. For "{push " it parses the options and returns the
     * index just past the closing '}'; for "{pop}" it returns the index of that '}', and otherwise
     * the index two past '{'. isBeginAlone is true when an earlier tag is replayed to restore
     * state, so a pop then draws no highlight.
     */
    private int parseTag(String text, int pos, int drawX, int drawY, boolean isBeginAlone) {
        boolean isPopHighlight = false;
        boolean isPushTag = false;
        pos++;
        if (text.charAt(pos) != 'p') { } else if (text.charAt(pos + 1) == 'u' && text.charAt(pos + 2) == 's' && text.charAt(pos + 3) == 'h' && text.charAt(pos + 4) == ' ') {
            pos = pos + 4; isPushTag = true;
        } else if (text.charAt(pos + 1) == 'o' && text.charAt(pos + 2) == 'p' && text.charAt(pos + 3) == '}') {
            pos = pos + 2; isPopHighlight = true;
        }
        if (isPopHighlight) {
            if (!isBeginAlone) {
                drawHighlight(drawX, drawY, false);
            }
        } else if (isPushTag) {
            pos = parseColorTag(text, pos, drawX, drawY);
        }
        return pos + 1;
    }

    /**
     * Output of parseInt; parseColorTag reads it right after each call, so it only holds until the
     * next parse.
     */
    private int parsedValue;

    /**
     * Reads a decimal integer starting at index i+1, leaves it in parsedValue and returns the
     * index of the first non-digit after it. A '-' is accepted only as the first character, and no
     * digits at all give 0. Example: on "hs=-12}" with i at '=', it reads -12 and returns the
     * index of '}'.
     */
    private int parseInt(String s, int i) {
        this.parsedValue = 0;
        char ch;
        int ii = i, sign = 1;
        boolean flag = true;
        do {
            ii++; ch = s.charAt(ii);
            if (ch == '-' && flag == true) sign = -1;
            else if (ch >= '0' && ch <= '9') {
                this.parsedValue = this.parsedValue * 10 + (ch - '0');
            } else {
                this.parsedValue = this.parsedValue * sign;
                return ii;
            }
            flag = false;
        } while (true);
    }

    /**
     * Draws length characters of text from start_ndx with the pen at (drawX, tx); when drag_x is
     * non-negative, drag_x and drag_y are the top and bottom of a vertical clip band. Tags inside
     * the range are interpreted rather than drawn. In monochrome mode no glyph is drawn and only
     * an open highlight is finished.
     */
    public void drawString(String text, int start_ndx, int length, int drawX, int tx, int drag_x, int drag_y) {
        if (length == 0) return;
        GameEngine game = GS60_Android_Main.game;
        int drawY = tx;

        if (!this.monochromeFlag) {
            // The selected color slot's images start at selectedVariant * variantCount in
            // glyphImages.
            int variantOffset = this.selectedVariant * this.variantCount;
            // baselineOffset from load moves text down when the font's descent was raised.
            drawY += this.baselineOffset;
            int tintColor = this.fixedWhite == true ? 16777215 : this.lastColor;
            int baseColor = this.lastColor;

            if (game.keepTagState == true && !game.rescanTags) {
                // keep the tag state of the previous call, starting here
                this.tagX = drawX; this.tagY = drawY;
            } else {
                // re-apply the last tag found before the start
                this.inColorTag = false;
                // Only the nearest '}' before the start matters: replaying its tag with
                // isBeginAlone sets inColorTag for a push and leaves it false for a pop, with the
                // tag start moved to this call's pen position. A '{' must precede that '}' in
                // text.
                for (int search_pos = start_ndx - 1; search_pos >= 0; --search_pos) {
                    if (text.charAt(search_pos) == '}') {
                        int open_brace = search_pos;
                        do { --open_brace; } while (text.charAt(open_brace) != '{');
                        this.parseTag(text, open_brace, drawX, drawY, true);
                        break;
                    }
                }
            }
            int last_pos = start_ndx + length;

            // charPos can jump forward inside the loop when a tag is consumed.
            for (int charPos = start_ndx; charPos < last_pos; ++charPos) {
                char ch = text.charAt(charPos);
                // After a pop, parseTag lands on its '}', which is skipped; after a push it lands
                // on the character following the tag, which is drawn in this same pass.
                if (ch == '{') {
                    charPos = this.parseTag(text, charPos, drawX, drawY, false);
                    ch = text.charAt(charPos);
                    if (ch == '}') continue;
                }

                // Characters 1 to 31 count as control characters and take the tinted color.
                boolean isSpecial = ch > 0 && ch < 32;
                int drawColor = this.inColorTag
                                ? (isSpecial ? this.tintedColor : this.plainColor)
                                : (isSpecial ? tintColor : baseColor);

                int charIdx = this.charIndex(ch);
                short glyphWidth = this.advanceWidth[charIdx];

                // Characters with zero advance, including those the font file left undefined, draw
                // nothing and add only charSpacing.
                if (glyphWidth > 0) {
                    int totalAdvance;
                    if (game.isLoaded2 && ch >= '0' && ch <= '9') {
                        // digits are centred in the widest digit's width
                        int centerPad = (this.digitWidth - glyphWidth) / 2;
                        drawX += centerPad;
                        // Example: digitWidth 9 and a 5-wide '1' give pad 2, so the glyph starts 2
                        // to the right and the pen then moves 7 more, 9 in total, matching the
                        // digitWidth that substringWidth counts for digits.
                        totalAdvance = this.digitWidth - centerPad;
                    } else {
                        totalAdvance = glyphWidth;
                    }

                    // clipYBase is the glyph's top on screen. With a clip band, the part above
                    // drag_x is cut off and kept in overlap, and the height is cut at drag_y.
                    // Example: top 102, height 10, band 105 to 108 gives overlap 3, top 105 and
                    // height 3.
                    int clipYBase  = this.clipY[charIdx] + drawY;
                    int clip_top   = drag_x;
                    int clip_bot   = drag_y;
                    int clipHeight = this.clipHeight[charIdx];
                    int overlap    = 0;

                    if (clip_top >= 0) {
                        if (clip_top > clipYBase) {
                            overlap = clip_top - clipYBase;
                            clipYBase += overlap;
                            clipHeight -= overlap;
                        }
                        if (clip_bot < clipYBase + clipHeight)
                            clipHeight = clip_bot - clipYBase;
                    }

                    // Spaces and fully clipped glyphs are not drawn but still advance. The call
                    // passes a rectangle one pixel larger than the glyph on each side and an
                    // origin at the unclipped glyph top, with overlap added back, less the glyph's
                    // offsets.
                    if (clipHeight > 0 && ch != 32) {
                        game.renderer.drawTiled(
                            this.glyphImages[this.glyphIndex[charIdx] + variantOffset],
                            drawX - 1, clipYBase - 1,
                            glyphWidth + 2, clipHeight + 2,
                            drawX - this.xOffset[charIdx], (clipYBase - overlap) - this.yOffset[charIdx],
                            drawColor, 0);
                        // After each drawn glyph the engine's init flag is cleared and, while a
                        // clip band is active, the viewport is set to that band across the full
                        // screen width.
                        GS60_Android_Main.game.clearNeedsInit();
                        if (clip_top >= 0) {
                            int screenW = GS60_Android_Main.game.screenWidth;
                            int viewportH = clip_bot - clip_top;
                            GS60_Android_Main.game.setViewport(0, clip_top, screenW, viewportH);
                        }
                    }

                    drawX += totalAdvance;
                }
                // charSpacing is added after every character, including zero-width ones and the
                // last one.
                drawX += this.charSpacing;
            }
        }

        // A tag still open at the end gets its highlight drawn up to the final pen position; with
        // game.keepTagState set it stays open for the next call.
        if (this.inColorTag == true) {
            this.drawHighlight(drawX, drawY, GS60_Android_Main.game.keepTagState);
        }
    }

    /**
     * Width of the whole string, with tags excluded.
     */
    public int stringWidth(String text) {
        return substringWidth(text, 0, text.length());
    }

    /**
     * Sums advance widths of length characters from start_ndx, skipping each {...} tag and
     * counting digitWidth for digits when game.isLoaded2 is set, then adds charSpacing between
     * counted characters. Example: "a{push c=1,2,3}b" with widths 5 and 6 and spacing 1 gives 12.
     * Monochrome fonts report a fixed 10.
     */
    public int substringWidth(String text, int start_ndx, int length) {
        if (this.monochromeFlag == true) {
            return 10;
        }

        int temp;
        int last_pos;
        boolean isTagPresent = GS60_Android_Main.game.isLoaded2;
        int width = 0; int numSpaces = 0;

        for (temp = start_ndx, last_pos = start_ndx + length - 1; temp <= last_pos; ++temp){
            char ch = text.charAt(temp);
            if (ch == '{') {
                // Moves to the closing '}' or the range end; the loop's increment then steps past
                // it.
                while (temp <= last_pos) { if (text.charAt(temp) == '}') break; ++temp; }
            } else {
                if (isTagPresent == true && ch >= '0' && ch <= '9') {
                    width += this.digitWidth;
                } else {
                    int charIdx = charIndex(ch);
                    // An out-of-range index is reported through logCrashMessage with the font,
                    // text and position before the array is read.
                    if (charIdx < 0 || charIdx >= this.charCount)
                        GS60_Android_Main.logCrashMessage("Font '%s' substring '%s' j '%d' ch '%u' index '%d' start [%d] width [%d]", this.fontName,text,temp,ch,charIdx,start_ndx,length);
                    width += this.advanceWidth[charIdx];
                }
                ++numSpaces;
            }
        }

        // n counted characters get n-1 gaps.
        if (numSpaces > 1) width += (numSpaces - 1) * this.charSpacing;
        return width;
    }

    /**
     * Reads the font file and fills the per-character metric arrays, sizing color-slot storage for
     * numSprites slots of variantCount images each; spriteRawBytes is not read. It resets
     * selectedVariant to 0, the state buildGlyphs needs to decode the first slot, and closes any
     * open tag.
     */
    public void load(String filename, int defaultTextColor, int numSprites, int spriteRawBytes) {
        this.selectedVariant = 0;
        // 127 marks spacing as unset, so the default below is computed unless the header supplies
        // another value.
        this.charSpacing     = 127;
        this.fixedWhite      = false;
        this.textColor       = defaultTextColor;
        this.monochromeFlag  = false;
        this.glyphCount      = numSprites;
        this.fontName        = filename;

        this.fileBytes = AssetRegistry.readAsset(filename, false);
        BitReader reader = new BitReader();
        reader.setData(this.fileBytes);

        // The first byte is consumed in either case; only the value 3 means a header follows: its
        // length, a flag byte whose bit of value 2 sets fixedWhite, a signed spacing byte, then
        // headerLen - 2 skipped bytes.
        if (reader.readBits(8) == 3) {
            int headerLen  = reader.readBits(8);
            int headerFlags = (byte) reader.readBits(8);
            if ((headerFlags & 2) != 0) this.fixedWhite = true;
            this.charSpacing = (byte) reader.readBits(8);
            for (int i = 2; i < headerLen; ++i) reader.readBits(8);
        }

        // Line height, ascent, descent and the per-slot image count follow, then five 4-bit field
        // widths for the character records.
        this.glyphHeight = reader.readBits(8);
        int ascentBits  = reader.readSignedBits(8);
        int descentBits = reader.readSignedBits(8);

        this.variantCount = reader.readBits(8);
        int w_bits = reader.readBits(4);
        int x_bits = reader.readBits(4);
        int y_bits = reader.readBits(4);
        int h_bits = reader.readBits(4);
        int t_bits = reader.readBits(4);

        // Default spacing grows with line height, e.g. a 24-pixel font gets (24 + 12) / 12 = 3.
        if (this.charSpacing == 127) this.charSpacing = (this.glyphHeight + 12) / 12;

        int idx_bits = BitReader.bitsNeeded(this.variantCount);

        this.firstChar = reader.readBits(8);
        this.lastChar  = reader.readBits(8);
        // The metric arrays cover every code from firstChar to lastChar, e.g. 32 to 126 gives 95
        // entries.
        this.charCount = this.lastChar - this.firstChar + 1;

        this.glyphIndex   = new short[this.charCount];
        this.xOffset      = new short[this.charCount];
        this.yOffset      = new short[this.charCount];
        this.advanceWidth = new short[this.charCount];
        this.clipHeight   = new short[this.charCount];
        this.clipY        = new short[this.charCount];

        this.paletteA    = new int[numSprites];
        this.paletteB    = new int[numSprites];
        this.paletteUsed = new boolean[numSprites];
        for (int pi = 0; pi < numSprites; ++pi) {
            this.paletteA[pi]    = 0;
            this.paletteB[pi]    = 0;
            this.paletteUsed[pi] = false;
        }
        this.glyphImages = new BitmapTexture[numSprites * this.variantCount];

        // Each character record starts with a presence bit. A present record holds a glyph index,
        // then five fields read with the widths above in read order: w_bits for xOffset, x_bits
        // for yOffset, y_bits for advanceWidth, h_bits for clipHeight, t_bits for clipY. Absent
        // records keep zeros and so have no advance.
        for (int ci = 0; ci < this.charCount; ++ci) {
            if (reader.readBits(1) != 0) {
                this.glyphIndex[ci]   = (short) reader.readBits(idx_bits);
                this.xOffset[ci]      = (short) reader.readBits(w_bits);
                this.yOffset[ci]      = (short) reader.readBits(x_bits);
                this.advanceWidth[ci] = (short) reader.readBits(y_bits);
                this.clipHeight[ci]   = (short) reader.readBits(h_bits);
                this.clipY[ci]        = (short) reader.readBits(t_bits);
            } else {
                this.advanceWidth[ci] = 0;
            }
        }

        // The height grows until descent is at least three quarters of ascent and the other way
        // round. Example: ascent 12, descent 5 gives threshold 9, so baselineOffset and
        // glyphHeight grow by 4 and descent counts as 9; ascent 4, descent 12 instead adds 9 - 4 =
        // 5 to glyphHeight without moving the baseline.
        int ascent_threshold = (ascentBits * 3) / 4;
        if (descentBits < ascent_threshold) {
            this.baselineOffset = ascent_threshold - descentBits;
            this.glyphHeight   += this.baselineOffset;
            descentBits         = ascent_threshold;
        }
        int descent_threshold = (descentBits * 3) / 4;
        if (ascentBits < descent_threshold) {
            this.glyphHeight += descent_threshold - ascentBits;
        }

        // Image data starts at the next byte boundary; buildGlyphs seeks to this bit position.
        reader.alignToByte();
        this.dataOffset = reader.getBitPosition();
        this.digitWidth = 0;
        // digitWidth is the widest of '0' to '9'; they go through charIndex, so firstChar must not
        // exceed '0'.
        int dc = 48;
        while (dc <= 57) {
            int di = this.charIndex((char) dc);
            short dw = this.advanceWidth[di];
            if (dw > this.digitWidth) this.digitWidth = dw;
            ++dc;
        }

        this.inColorTag = false;
    }

    /**
     * Removes this font from game.textRenderer if it is the active one, releases each decoded
     * glyph image across all glyphCount slots, and drops the metric arrays and file bytes; the
     * font must be loaded again before further use.
     */
    public void dispose() {
        GameEngine game = GS60_Android_Main.game;

        if (game.textRenderer == this) game.textRenderer = null;
        this.paletteA    = null;
        this.paletteB    = null;
        this.paletteUsed = null;
        this.glyphIndex   = null;
        this.xOffset      = null;
        this.yOffset      = null;
        this.advanceWidth = null;
        this.clipHeight   = null;
        this.clipY        = null;
        int i = 0;
        int limit = this.variantCount * this.glyphCount;
        if (this.glyphImages != null) {
            for (i = 0; i < limit; i++) {
                BitmapTexture tex = this.glyphImages[i];
                if (tex != null) tex.release();
            }
        }
        this.glyphImages = null;
        this.releaseFileBytes();
    }

    /**
     * Records color1 as the draw color and makes this font game.textRenderer. Among decoded slots
     * it picks the one whose paletteA is nearest to color1 and paletteB nearest to ignored1,
     * summing per-channel absolute differences with the first sum doubled; ties keep the lower
     * slot, and slot 0 is used if none is decoded. Example: color1 0xFF0000 against paletteA
     * 0xFFFFFF scores 2 * 510 = 1020 before the paletteB term. Monochrome fonts pass color1 to
     * setScroll2 instead.
     */
    public void matchVariant(int ignored1, int color1, int ignored2) {
        this.lastColor = color1;
        GS60_Android_Main.game.textRenderer = this;

        if (this.monochromeFlag == true) { GS60_Android_Main.game.setScroll2(color1); return; }

        int r1 = color1 >> 16 & 255, g1 = color1 >> 8 & 255, b1 = color1 & 255;
        int r2 = ignored1 >> 16 & 255, g2 = ignored1 >> 8 & 255, b2 = ignored1 & 255;
        int bestIdx = 0, bestDiff = 999999999;

        for (int i = 0; i < this.glyphCount; ++i) if (this.paletteUsed[i] == true) {
            int pa = this.paletteA[i];
            int diff = (((pa >> 16 & 255) - r1 < 0 ? -((pa >> 16 & 255) - r1) : (pa >> 16 & 255) - r1) + ((pa >> 8 & 255) - g1 < 0 ? -((pa >> 8 & 255) - g1) : (pa >> 8 & 255) - g1)) + ((pa & 255) - b1 < 0 ? -(((pa) & 255) - b1) : ((pa) & 255) - b1);
            int pb = this.paletteB[i];
            int diff2 = (((pb >> 16 & 255) - r2 < 0 ? -((pb >> 16 & 255) - r2) : (pb >> 16 & 255) - r2) + ((pb >> 8 & 255) - g2 < 0 ? -((pb >> 8 & 255) - g2) : (pb >> 8 & 255) - g2)) + ((pb & 255) - b2 < 0 ? -(((pb) & 255) - b2) : ((pb) & 255) - b2);
            int total = diff * 2 + diff2;
            if (total < bestDiff) { bestDiff = total; bestIdx = i; }
        }

        this.selectedVariant = bestIdx;
    }

    /**
     * Decodes the glyph images of one color slot from the file bytes. It proceeds only while
     * selectedVariant is 0, takes that slot, marks it decoded with tint A white and tint B 0, and
     * advances selectedVariant, so matchVariant has to run afterwards to point selectedVariant at
     * a decoded slot for drawString. An exception is logged and leaves the slot marked decoded
     * with whatever images were built.
     */
    public void buildGlyphs(int ignored1, int ignored2, int ignored3) {
        byte[] buffer = this.fileBytes;

        try {
        if (this.selectedVariant != 0) return;
        if (this.selectedVariant != 0 && this.fixedWhite) return;
        if (this.selectedVariant >= this.glyphCount)
            {  return; }

        int vIdx = this.selectedVariant;    ++this.selectedVariant;
        this.paletteUsed[vIdx] = true;
        this.paletteA[vIdx]    = 0xFFFFFF;
        this.paletteB[vIdx]    = 0;

        BitReader compressedDataReader = new BitReader();
        compressedDataReader.setData(this.fileBytes);
        // Every slot reads from the image area recorded by load, where the variantCount PNGs lie
        // back to back.
        compressedDataReader.seekToBit(dataOffset);

        int glyphBase = vIdx * this.variantCount;
        for (int vc = 0; vc < this.variantCount; ++vc) {
            new BinaryData();
            int ei = glyphBase + vc;
            // An image already in this entry is released and then decoded again into the same
            // object.
            if (this.glyphImages[ei] != null) this.glyphImages[ei].release();

            compressedDataReader.alignToByte();

            this.paletteB[vIdx] = 0;
            // Stops without decoding when an earlier slot already has the same tint A; with vIdx 0
            // there is no earlier slot to compare.
            int match_ndx = 0; for (match_ndx=0; match_ndx < vIdx; ++match_ndx) { if (this.paletteA[vIdx] == this.paletteA[match_ndx]) break; }

            if (match_ndx != vIdx)
                return;

            // pngStart is the byte where this PNG's signature begins.
            int pngStart = compressedDataReader.bytePos;
            int n = pngStart;

            // Walk the PNG chunks up to IEND
            if (this.fixedWhite == false) {
                int colorChunkAddr = 0, transChunkAddr = 0, numColorChunkBytes = 0;
                // n always points just past a chunk's 4-byte type: the first step skips the 8-byte
                // signature plus the first length and type, and each later step adds the
                // big-endian length at n-8 plus 12 for data, CRC and the next length and type.
                // Example: a 13-byte IHDR whose type ends at pngStart+16 moves n to pngStart+41.
                do {
                    if (n == pngStart) n += 8 + 8;
                    else
                        n += ((buffer[n - 8] & 0xFF) << 24) + ((buffer[n - 7] & 0xFF) << 16)
                                + ((buffer[n - 6] & 0xFF) << 8) + (buffer[n - 5] & 0xFF) + 12;

                    byte typeByte = buffer[n - 4];
                    if ('I' == typeByte && 'E' == buffer[n - 3] && 'N' == buffer[n - 2] && 'D' == buffer[n - 1]) {
                        // Only when both a PLTE and a tRNS chunk were seen is the image recolored:
                        // every RGB entry of PLTE becomes tint A, then the PLTE CRC stored right
                        // after its data is rewritten. The patch writes into fileBytes itself, so
                        // later decodes see the changed bytes.
                        if (colorChunkAddr != 0 && transChunkAddr != 0) {

                            for (int ci = 0; ci < numColorChunkBytes; ci += 3) {
                                buffer[colorChunkAddr + ci + 0] = (byte) (this.paletteA[vIdx]      >> 16 & 0xFF);
                                buffer[colorChunkAddr + ci + 1] = (byte) (this.paletteA[vIdx]      >> 8  & 0xFF);
                                buffer[colorChunkAddr + ci + 2] = (byte) (this.paletteA[vIdx]      & 0xFF);
                            }

                            // Recompute the PLTE chunk's CRC32
                            int crcPos = ((buffer[colorChunkAddr - 8] & 0xFF) << 24) + ((buffer[colorChunkAddr - 7] & 0xFF) << 16)
                                    + ((buffer[colorChunkAddr - 6] & 0xFF) << 8) + (buffer[colorChunkAddr - 5] & 0xFF) + colorChunkAddr;
                            // crcStart is the PLTE type field, where the bytes covered by a PNG
                            // chunk CRC begin; the result is written big-endian at crcPos.
                            int crcStart = colorChunkAddr - 4;

                            // Write CRC32
                            buffer[crcPos + 0] = (byte) (GS60_Android_Main.game.computeCrc32(buffer, crcPos, crcStart) >> 24);
                            buffer[crcPos + 1] = (byte) (GS60_Android_Main.game.computeCrc32(buffer, crcPos, crcStart) >> 16);
                            buffer[crcPos + 2] = (byte) (GS60_Android_Main.game.computeCrc32(buffer, crcPos, crcStart) >> 8);
                            buffer[crcPos + 3] = (byte) (GS60_Android_Main.game.computeCrc32(buffer, crcPos, crcStart));

                        }
                        break;
                    }
                    if ('P' == typeByte && 'L' == buffer[n - 3] && 'T' == buffer[n - 2] && 'E' == buffer[n - 1]) {
                        numColorChunkBytes = ((buffer[n - 8] & 0xFF) << 24) + ((buffer[n - 7] & 0xFF) << 16)
                                + ((buffer[n - 6] & 0xFF) << 8) + (buffer[n - 5] & 0xFF);
                        // colorChunkAddr is the first byte of PLTE data, numColorChunkBytes long
                        // with three bytes per entry.
                        colorChunkAddr = n;
                    }
                    // tRNS is noted only for its presence.
                    if ('t' == typeByte && 'R' == buffer[n - 3] && 'N' == buffer[n - 2] && 'S' == buffer[n - 1]) {
                        short highByte  = (short) (buffer[n - 8] & 0xFF);
                        short nextByte2 = (short) (buffer[n - 7] & 0xFF);
                        short nextByte3 = (short) (buffer[n - 6] & 0xFF);
                        short nextByte4 = (short) (buffer[n - 5] & 0xFF);

                        transChunkAddr = n;
                    }
                } while (true);
            } else {
                // With fixedWhite the palette is left as stored and the walk only finds IEND.
                do {
                    if (n == pngStart) n += 8 + 8;
                    else
                        n += ((buffer[n - 8] & 0xFF) << 24) + ((buffer[n - 7] & 0xFF) << 16)
                                + ((buffer[n - 6] & 0xFF) << 8) + (buffer[n - 5] & 0xFF) + 12;
                } while ('I' != buffer[n - 4] || 'E' != buffer[n - 3] || 'N' != buffer[n - 2] || 'D' != buffer[n - 1]);
            }

            // get length of inner PNG
            int innerPNGLength = n - pngStart + 4;

            // innerPNGLength above is n - pngStart plus the 4-byte CRC of the data-less IEND
            // chunk, which is the PNG's full size. The texture object is created once per entry
            // and reused on later decodes.
            if (this.glyphImages[ei] == null) {
                this.glyphImages[ei] = new BitmapTexture();
            }
            this.glyphImages[ei].decodeBytes(buffer, pngStart, innerPNGLength, false);

            // Skipping this PNG, then aligning at the next pass, leaves the reader at the
            // following image.
            compressedDataReader.skipBits(innerPNGLength * 8);
        }
        } catch (Exception e) { GS60_Android_Application.logError("GS60", "***ERROR: Exception Tinting Font"); }
    }

    /**
     * Drops the reference to the raw file bytes; buildGlyphs reads those bytes, so it must not run
     * after this.
     */
    public void releaseFileBytes() {
        try { if (this.fileBytes != null) {
                this.fileBytes = null;
            }
        } catch (Exception e2) { GS60_Android_Application.logError("GS60", "***ERROR: Exception Tinting Font");  }
    }

}

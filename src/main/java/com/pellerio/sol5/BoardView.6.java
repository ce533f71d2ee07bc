/*
 * Draws pieces of a sticker board: progress bars with captions, per-slot sticker animations, and
 * tiled cell backgrounds. Each slot index addresses parallel arrays: stickers holds its data node,
 * animInstances its animation, startProgress the value a counting bar grows from, and drawnBits
 * whether its animation has already been started. drawSlotImage starts a slot's animation on its
 * first unpaused, non-preview draw and sets a flag so later frames only draw it. Geometry passed
 * to the renderer uses fixed point with 14 fractional bits, so a value shifted left by 14 equals
 * one unit.
 */
package com.pellerio.sol5;

class BoardView extends Screen {
    private BitmapTexture cellStroke;
    private BitmapTexture tileImage;
    private BitmapTexture barImage;
    private int scale;
    private BitmapTexture fillBarFill;
    /**
     * Set once the shared activeAnim has been started by drawSlotImage, so it is not restarted
     * each frame.
     */
    public boolean clearPending;
    public int windowWidth;
    public int currentIndex;
    /**
     * For stickers of type 13, selects which counterValues entry is drawn over the sticker.
     */
    public short[] activeFlags = new short[1024];
    public DataNode[] stickers = new DataNode[1024];
    public int[] awarded = new int[32];
    /**
     * Bitset of 1024 bits, one per slot, marking slot animations already started; slot 37 is word
     * 1, bit 5.
     */
    public int[] drawnBits = new int[32];
    public boolean[] awardedFlags = new boolean[17];
    /**
     * Per-slot value a counting progress bar starts from before it grows toward the current value.
     */
    public int[] startProgress = new int[1024];
    public SpriteAnimation[] animInstances = new SpriteAnimation[1024];
    public int[] counterValues = new int[17];
    public ObjectPool anim = new ObjectPool();
    public int currentCount = 0;
    public boolean initialized = false;
    public int currentState = 0;
    public boolean animationsPaused = false;
    public DataNode currentSticker;
    SpriteAnimation activeAnim;
    /**
     * Guards drawSlotImage so animation selection, start and drawing happen as one step.
     */
    Object imageLock;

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
        GS60_Android_Main.game.drawNinePatch(barImage, x, y, width, height, srcW, srcH, srcW / 3, srcH / 3, 9, barColor);
        // The fill is drawn in two halves so both rounded ends show: the left half from a patch at
        // x, the right half from a patch shifted so its right edge lands at x plus fillWidth.
        GS60_Android_Main.game.renderer.setClip(x, clipY, fillWidth / 2, clipHeight, 1);
        srcW = fillBarFill.getWidth();
        srcH = fillBarFill.getHeight();
        GS60_Android_Main.game.drawNinePatch(fillBarFill, x, y, width, height, srcW, srcH, srcW / 3, srcH / 3, 9, fillColor);
        GS60_Android_Main.game.renderer.setClip(x + fillWidth / 2, clipY, fillWidth / 2, clipHeight, 1);
        GS60_Android_Main.game.drawNinePatch(fillBarFill, (x - width) + fillWidth, y, width, height, srcW, srcH, srcW / 3, srcH / 3, 9, fillColor);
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
        GS60_Android_Main.game.textStyle.setColors(fillColor, outlineColor, 0);
        // Caption box starts 11% down the bar and is 83% of its height.
        GS60_Android_Main.game.drawText(stringbuffer.toString(), x, y + (height * 11) / 100, width, (height * 83) / 100, 1, 0);
        GS60_Android_Main.game.renderer.resetClip();
    }

    // Draws a slot's animation scaled to the given size, starting it the first time it is shown,
    // plus the tag and, for counter stickers, the counter text.
    public void drawSlotImage(int index, boolean noTag, boolean useActive, int cx, int cy, int size,
                              int unused, int shade, int fadeStart, int fadeEnd, int drawMode, boolean preview) {
        StringBuffer stringbuffer = new StringBuffer(1024);
        // activeAnim is used instead of the slot's own animation when useActive is set.
        synchronized (imageLock) {
            SpriteAnimation animInstance;
            if (useActive) animInstance = activeAnim;
            else animInstance = animInstances[index];

            stickers[index].child("img").intValue();
            if (animInstance != null) {
                int netWidth = GS60_Android_Main.game.achievements.getInt(animInstance, "Width", 0);
                if (netWidth > 0) {
                    // Scale in 14-bit fixed point: size 128 over a 256-wide animation gives 8192,
                    // i.e. half size.
                    int scaleFactor = (size << 14) / netWidth;
                    GS60_Android_Main.game.drawShaded(cx - size / 2, cy - size / 2, size, size, cx - size / 2, cy - size / 2, size, size, shade, 50, 0, cx - size / 2, size, fadeStart, fadeEnd - fadeStart);

                    GS60_Android_Main.game.renderer.setTransform(scaleFactor, scaleFactor, cx << 14, cy << 14, 0);
                    // Starts an animation only once, tracked by clearPending for the active one or
                    // the slot's drawnBits bit, and never in preview or while paused.
                    if (((useActive && !clearPending) || (!useActive && ((drawnBits[index / 32] >> (index % 32)) & 1) == 0))
                            && !preview && !animationsPaused) {
                        if (useActive) clearPending = true;
                        else drawnBits[index / 32] |= 1 << (index % 32);
                        GS60_Android_Main.game.achievements.start(animInstance, GS60_Android_Main.game.frameCount3);
                    }

                    // Draw mode 0 is drawn as mode 3.
                    if (drawMode == 0) GS60_Android_Main.game.achievements.draw(animInstance, cx, cy, 3);
                    else GS60_Android_Main.game.achievements.draw(animInstance, cx, cy, drawMode);
                    GS60_Android_Main.game.renderer.resetTransform();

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
                    if (stickers[index].child("type").intValue() == 13) {
                        int targetType = activeFlags[index];
                        stringbuffer.setLength(0);
                        stringbuffer.append(counterValues[targetType]);
                        GS60_Android_Main.game.textStyle.setColors(0xffffff, 0x9347d9, 0);
                        if (stickers[index].has("text_pos")) {
                            DataNode textPos = stickers[index].child("text_pos");
                            int left = textPos.item(0L).intValue();
                            int top = textPos.item(1L).intValue();
                            int boxW = textPos.item(2L).intValue();
                            int boxH = textPos.item(3L).intValue();

                            GS60_Android_Main.game.drawText(stringbuffer.toString(), stampX + left * size / 256, stampY + top * size / 256, boxW * size / 256, boxH * size / 256, 0, 0);
                        }
                    }
                    GS60_Android_Main.game.renderer.resetTransform();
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

        int srcW = tileImage.getWidth();
        int srcH = tileImage.getHeight();
        // Tiles are drawn at alpha 51 of 255, about 20%.
        GS60_Android_Main.game.renderer.alpha = 51;
        // Tile width scales with the window, 87 pixels at a width of 1147, and tile height keeps
        // the image's aspect ratio.
        int step = windowWidth * 87 / 1147;
        int stepY = step * tileImage.getHeight() / tileImage.getWidth();
        for (int py = y; py < y + size; py += stepY) {
            for (int px = x; px < x + size; px += step) {
                GS60_Android_Main.game.renderer.drawQuad(tileImage, px << 14, py << 14, (px + step) << 14, py << 14,
                        px << 14, (py + stepY) << 14, (px + step) << 14, (py + stepY) << 14,
                        0, 0, srcW << 14, srcH << 14, 0xffffff, 0, 0, 0);
            }
        }
        // Alpha is restored to opaque before the frame so the stroke is drawn fully.
        GS60_Android_Main.game.renderer.alpha = 255;
        int frameW = cellStroke.getWidth();
        int frameH = cellStroke.getHeight();
        // Frame corners are one third of the stroke image, scaled by the scale field.
        GS60_Android_Main.game.drawNinePatchScaled(cellStroke, x, y, size, size, frameW, frameH, frameW / 3, frameH / 3, 0, 0, 1, 0xffffff, scale);
    }
}

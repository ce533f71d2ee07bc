/*
 * Runs a card-preview screen whose state lives on the shared engine `GS60_Android_Main.game`. Each
 * frame, onReset clears the bits that mark which previews were requested, then draws the panel's
 * parts, any dialog or overlay, and the busy icon, and finally hands off to whichever panel
 * `activePanel` holds. loadPreview loads preview images into the engine's shared `buttonImages`
 * array when they are needed and counts them by type through addCount. drawCard shows a main
 * preview with a deal animation from drawCardGrid that repeats in a loop. onProgress resets music,
 * the timer and the layout, and when its argument is 1 it also resets the screen's counters and
 * buffers.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

import java.lang.reflect.Array;

/**
 * Screen panel driven by the InactivityTimer callbacks. onReset runs the per-frame work, onSelect
 * takes touches, and onProgress does the setup.
 */
class CardSlotView extends InactivityTimer {
    public int cardSlot;
    public int slotState;
    public int contentRequest;
    /**
     * A value of zero or more makes onReset draw the pregame dialog and makes onSelect ignore
     * touches meant for the render queue.
     */
    public int lastPressedIndex;
    public int cellCount;
    /**
     * Taken from engine value 47 in onProgress(1); falls back to 100 when that value is zero or
     * negative.
     */
    public int cardValue;
    public boolean hasExtraItem;
    public int contentX;
    public boolean active;
    public boolean dirty;
    /**
     * Counts the previews that loadPreview has loaded successfully; it is never reset here.
     */
    public int drawCount;
    public int lastSelectedIndex;
    public boolean animating;
    /**
     * Together with dragVelocity and typeFourCount, counts loaded previews by their `angleTable`
     * type (2, 3 and 4), through addCount.
     */
    public int cellGap;
    public int typeFourCount;
    public int dragVelocity;
    public int firstVisible;
    public int midSlot;
    public int auxSlot;
    InactivityTimer activePanel;
    /**
     * Time since the previous onReset, in milliseconds, limited to the range 0 to 200.
     */
    public int frameMillis;
    public int frameStartTime;
    public int currentTime;
    public BitmapTexture closeButton;
    public int startTime;
    /**
     * Start of the drawCard animation loop; drawCard moves it forward every 4400 ms.
     */
    public int animStartTime;
    public int contentIndex;
    public int selectedIndex;
    public int idleCounter;
    public boolean closing;
    public boolean unlockedState;
    public boolean busy;
    public BitmapTexture previewImage;
    public ObjectPool renderQueue = new ObjectPool();
    public int[] cellIds = new int[6];
    public String[] tabLabels = new String[6];
    public int[][] cellGrid = (int[][]) Array.newInstance(int.class, 4, 32);
    /**
     * Filled with three fresh 1000-entry arrays in onProgress(1).
     */
    public int[][] cellBuffers = new int[3][];
    public short[][] cellFlags = (short[][]) Array.newInstance(short.class, 4, 8);
    public int backSlot = 0;
    public int altIndex = 0;
    public int auxIndex = 0;
    /**
     * Counted down by frameMillis in onReset while the engine's timeout is enabled.
     */
    public int autoTimeout = 0;
    public boolean pauseRequested;

    private static void initHooks() {}

    private static void releaseHooks() {}

    /**
     * Loads the preview for item `index` into the shared image slot at that index, and sets its
     * bit in `hasItemBits` even when the image is already loaded.
     */
    public void loadPreview(int index) {
        StringBuffer sb = new StringBuffer(1024);
        // Returns before the bitset and image arrays are touched, so out-of-range indexes cannot
        // cause an array error.
        if (index < 0 || index >= GS60_Android_Main.game.itemCount) return;

        int[] itemBits = GS60_Android_Main.game.hasItemBits;
        int word = index / 32;
        // Word `index/32`, bit `index%32`; for example, item 37 sets bit 5 of word 1. onReset
        // clears these words every frame, so the bits show which previews were asked for during
        // the current frame.
        itemBits[word] = itemBits[word] | (1 << (index % 32));
        BitmapTexture[] images = GS60_Android_Main.game.buttonImages;
        // When the image array does not exist, or the image is already loaded, nothing more
        // happens, so calling this every frame costs little.
        if (images != null && (images[index] == null || !images[index].isLoaded())) {
            int[] cardIds = GS60_Android_Main.game.cardIds;
            if (cardIds == null) return;

            int cardId = cardIds[index];
            String str = ".png";
            // Cards with an id of 7000 or more have no preview and are skipped. For the others,
            // the asset with the "/dl_" prefix is tried first and the plain "/rs_preview__" asset
            // is used as the fallback.
            if (cardId < 7000) {
                // Ids 4000-4999 ship as JPEG previews
                if (cardId >= 4000 && cardId < 5000) {
                    str = ".jpg";
                }

                sb.setLength(0);
                String path = sb.append("/dl_rs_preview__").append(GS60_Android_Main.game.cardIds[index]).append(str).toString();
                if (Cache.hasAsset(path)) {
                    if (GS60_Android_Main.game.buttonImages[index] == null) {
                        GS60_Android_Main.game.buttonImages[index] = new BitmapTexture();
                    }
                    GS60_Android_Main.game.buttonImages[index].load(path);
                    BitmapTexture loaded = GS60_Android_Main.game.buttonImages[index];
                    if (loaded != null && loaded.isLoaded()) {
                        drawCount++;
                        // Loaded images are counted by type only while the asset cache is the
                        // active screen.
                        if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.assetCache) {
                            addCount(1, index);
                        }
                    }
                } else {
                    sb.setLength(0);
                    String path2 = sb.append("/rs_preview__").append(GS60_Android_Main.game.cardIds[index]).append(str).toString();
                    if (Cache.hasAsset(path2)) {
                        if (GS60_Android_Main.game.buttonImages[index] == null) {
                            GS60_Android_Main.game.buttonImages[index] = new BitmapTexture();
                        }
                        GS60_Android_Main.game.buttonImages[index].load(path2);
                        BitmapTexture loaded2 = GS60_Android_Main.game.buttonImages[index];
                        if (loaded2 != null && loaded2.isLoaded()) {
                            drawCount++;
                            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.assetCache) {
                                addCount(1, index);
                            }
                        }
                    }
                }
            }
        }
    }

    // Animates the cards of a 7-column tableau flying in from the pile, using 14-bit fixed point.
    public boolean drawCardGrid(int cx, int cy, int width, int height, int elapsed, int diagonalImage, int cardImage, int cardCount) {
        // All sizes scale with `width`. At width 1000: margin 28, card width 137, card height 192
        // (90/64 of the width), row width 959. Seven cards plus two margins take 178/174 of the
        // width, so the gap comes out slightly negative (here (1000 − 1015)/6 = −2) and the cards
        // overlap by a pixel or two.
        int margin = (width * 5) / 174;
        int cardWidth = (width * 24) / 174;
        int cardHeight = (cardWidth * 90) / 64;
        int rowWidth = cardWidth * 7;
        int gap = (width - ((margin * 2) + rowWidth)) / 6;
        int rowStep = (height * 4) / 123;
        // Start time of each card's flight, in milliseconds from the start of the animation. It
        // begins at 1000 and goes up by 50 for each card drawn.
        int delay = 1000;
        int topInset = (width * 17) / 1000;
        int originX = margin + (cx - width / 2);
        int halfHeight = height / 2;
        // The pile sits in the bottom-left corner of the area, inset by the margin and `topInset`,
        // and every card flies from there.
        int originY = cy + halfHeight - topInset - cardHeight;
        // While cards are in flight (1000 ms to cardCount·50 + 1200 ms, which is 1000–2600 ms for
        // the 28 cards drawCard passes), the engine's `animStep` is limited to at most 16.
        if (elapsed >= 1000 && elapsed <= (cardCount * 50) + 1000 + 200) {
            GameEngine engine = GS60_Android_Main.game;
            if (16 < engine.animStep) {
                engine.animStep = 16;
            }
        }
        // Centers the seven columns and their six gaps on `cx`.
        int left = cx - (rowWidth + gap * 6) / 2;
        boolean missing = false;
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                // Only the cells with col ≥ row are drawn, which gives a triangle of 7+6+…+1 = 28
                // cards. Row r starts at column r, so the diagonal cell is the top card of each
                // column.
                if (col >= row) {
                    int targetX = left + (gap + cardWidth) * col;
                    int targetY = cy - halfHeight + topInset + rowStep * row;
                    int sinceStart = elapsed - delay;
                    // 16384 stands for 1.0, so a card whose flight has ended stays at its target.
                    int progress = 16384;
                    if (row == col) {
                        // Diagonal cards come from `diagonalImage`, read as a sheet of 4×2 frames.
                        // Column c uses frame column c%4 and frame row (c/4)%2, so columns 0–3 use
                        // the top half and columns 4–6 use the bottom half.
                        BitmapTexture image = GS60_Android_Main.game.buttonImages[diagonalImage];
                        if (image != null && image.isLoaded()) {
                            if (sinceStart >= 0) {
                                int dx = targetX - originX;
                                int distX = (dx < 0 ? -dx : dx) << 14;
                                int dy = targetY - originY;
                                int distY = (dy < 0 ? -dy : dy) << 14;
                                GameEngine engine = GS60_Android_Main.game;
                                long lx = distX;
                                long ly = distY;
                                engine.scaleSqrt((int) ((lx * lx) >> 24) + (int) ((ly * ly) >> 24));
                                // Each flight lasts 200 ms. For example, 100 ms in gives
                                // 16384·100/200 = 8192, half way, and the card is drawn at origin
                                // + dx/2; adding 8192 before the shift rounds to the nearest
                                // pixel.
                                int step = (sinceStart << 14) / 200;
                                if (step <= 16384) {
                                    progress = step;
                                }
                                int drawX = originX + ((dx * progress + 8192) >> 14);
                                int drawY = originY + ((dy * progress + 8192) >> 14);
                                GameEngine drawEngine = GS60_Android_Main.game;
                                BitmapTexture sheet = drawEngine.buttonImages[diagonalImage];
                                drawEngine.drawSpriteScaled(sheet, drawX, drawY, cardWidth, cardHeight, (col % 4) * (sheet.getWidth() / 4),
                                        ((col / 4) % 2) * GS60_Android_Main.game.buttonImages[diagonalImage].getHeight() / 2,
                                        GS60_Android_Main.game.buttonImages[diagonalImage].getWidth() / 4, GS60_Android_Main.game.buttonImages[diagonalImage].getHeight() / 2,
                                        16777215, 0);
                            }
                        } else {
                            // A missing sheet does not stop the loop. The remaining cards are
                            // still placed, and the caller learns about the gap through the return
                            // value.
                            missing = true;
                        }
                    } else {
                        // Every card that is not on the diagonal draws the whole `cardImage`
                        // scaled to card size.
                        BitmapTexture image = GS60_Android_Main.game.buttonImages[cardImage];
                        if (image != null && image.isLoaded()) {
                            if (sinceStart >= 0) {
                                int dx = targetX - originX;
                                int distX = (dx < 0 ? -dx : dx) << 14;
                                int dy = targetY - originY;
                                int distY = (dy < 0 ? -dy : dy) << 14;
                                GameEngine engine = GS60_Android_Main.game;
                                long lx = distX;
                                long ly = distY;
                                engine.scaleSqrt((int) ((lx * lx) >> 24) + (int) ((ly * ly) >> 24));
                                int step = (sinceStart << 14) / 200;
                                if (step <= 16384) {
                                    progress = step;
                                }
                                int drawX = originX + ((dx * progress + 8192) >> 14);
                                int drawY = originY + ((dy * progress + 8192) >> 14);
                                GameEngine drawEngine = GS60_Android_Main.game;
                                BitmapTexture back = drawEngine.buttonImages[cardImage];
                                drawEngine.drawSpriteScaled(back, drawX, drawY, cardWidth, cardHeight, 0, 0, back.getWidth(), GS60_Android_Main.game.buttonImages[cardImage].getHeight(), 16777215, 0);
                            }
                        } else {
                            missing = true;
                        }
                    }
                    // The delay goes up only for cells that are actually drawn, so the cards start
                    // one after another, 50 ms apart, in row-major order.
                    delay += 50;
                }
            }
        }
        // True when any image the triangle needs is not loaded yet.
        return missing;
    }

    public void playBurst(int x, int y) {
        // A handle of 0 means no effect was created, so the position is set only when the effect
        // exists.
        int effect = GS60_Android_Main.game.effectManager.createEffect("pe_type__foundation_pile_burst.json", 5, 0);
        if (effect != 0) {
            GS60_Android_Main.game.effectManager.getEffect(effect).setPosition(x, y);
        }
    }

    public void updateEffects() {
        // Moves layer 5 effects forward by the clamped frame time and then renders them.
        GS60_Android_Main.game.effectManager.update(5, 5, frameMillis);
        GS60_Android_Main.game.effectManager.render(5, 5, 0, 0);
    }

    public void onHide() {}

    public void addCount(int amount, int index) {
        // The item's `angleTable` entry picks the counter. Types other than 2, 3 and 4 are
        // ignored.
        int type = GS60_Android_Main.game.angleTable[index];
        if (type == 2) {
            cellGap += amount;
        } else if (type == 3) {
            dragVelocity += amount;
        }
        if (type == 4) {
            typeFourCount += amount;
        }
    }

    public void drawCard(boolean flag, int x, int y, int width, int height, int mainImage, int diagonalImage, int cardImage) {
        // Milliseconds into the current animation loop. The uptime is cast to int, and a negative
        // result, as happens after that cast wraps, restarts the loop instead of drawing a wrong
        // frame.
        int elapsed = ((int) SystemClock.uptimeMillis()) - animStartTime;
        if (elapsed < 0) {
            animStartTime = (int) SystemClock.uptimeMillis();
            elapsed = 0;
        }
        // The loop lasts 4.4 s: about 1 s of waiting, the 28-card deal ending near 2.55 s, and
        // then the finished layout until the loop restarts.
        if (elapsed >= 4400) {
            animStartTime = (int) SystemClock.uptimeMillis();
            elapsed = 0;
        }
        loadPreview(mainImage);
        BitmapTexture bitmapTexture = GS60_Android_Main.game.buttonImages[mainImage];
        boolean missing;
        if (bitmapTexture != null && bitmapTexture.isLoaded()) {
            GameEngine engine = GS60_Android_Main.game;
            // The background image is bound as a second texture only for this quad and cleared
            // right after it, so other draws are not affected.
            engine.renderer.secondTexture = engine.bgImage;
            GlRenderer glRenderer = engine.renderer;
            BitmapTexture bitmapTexture2 = engine.buttonImages[mainImage];
            int halfWidth = width / 2;
            // The quad's corners and texture extent are in 14-bit fixed point (shifted left by
            // 14), centered on (x, y).
            int left = (x - halfWidth) << 14;
            int halfHeight = height / 2;
            int top = (y - halfHeight) << 14;
            int bottom = (y + halfHeight) << 14;
            int right = (x + halfWidth) << 14;
            glRenderer.drawQuadTextured(bitmapTexture2, left, top, right, top, left, bottom, right, bottom, 0, 0, bitmapTexture2.getWidth() << 14, GS60_Android_Main.game.buttonImages[mainImage].getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.secondTexture = null;
            missing = false;
        } else {
            missing = true;
        }
        loadPreview(diagonalImage);
        loadPreview(cardImage);
        // Any missing image, either the main one or a deal image, causes a loading icon to be
        // drawn over the center. Its side is min(screenWidth, screenHeight)·128/1536, so 90 px on
        // a 1080-pixel short side.
        if (drawCardGrid(x, y, width, height, elapsed, diagonalImage, cardImage, 28) | missing) {
            GameEngine engine2 = GS60_Android_Main.game;
            engine2.drawRotatedSprite(engine2.iconImage, x - ((engine2.screenHeight > engine2.screenWidth ? engine2.screenWidth : engine2.screenHeight) * 128) / 1536 / 2, y - ((engine2.screenHeight > engine2.screenWidth ? engine2.screenWidth : engine2.screenHeight) * 128) / 1536 / 2, ((engine2.screenHeight > engine2.screenWidth ? engine2.screenWidth : engine2.screenHeight) * 128) / 1536, ((engine2.screenHeight > engine2.screenWidth ? engine2.screenWidth : engine2.screenHeight) * 128) / 1536, 16777215, 0);
        }
    }

    @Override
    public void onProgress(int i) {
        // Runs on every call. Only the block for argument 1 resets the screen's counters.
        resetTimer();
        Cache.clear();
        GameEngine engine = GS60_Android_Main.game;
        // `fgCountValue` 1 means menu music is already playing, so the track is restarted only
        // when it differs.
        if (engine.fgCountValue != 1) {
            engine.musicPlayer.stop();
            GS60_Android_Main.game.fgCountValue = 1;
            GS60_Android_Main.game.musicPlayer.play("/menu_music");
        }
        onHide();
        if (i == 1) {
            AnalyticsEvent analyticsEvent = GS60_Android_Main.game.analytics.newEvent("pop-up:opened");
            analyticsEvent.putString("feature", "game");
            analyticsEvent.putString("popup_type", "rewarded_RS_offer");
            analyticsEvent.putLong("ads_ready", GS60_Android_Main.game.gameState.getAdsReady());
            analyticsEvent.release();
            // Fresh buffers and zeroed type counters mean the addCount totals count only the
            // previews loaded after this point.
            for (int buffer = 0; buffer < 3; buffer++) {
                cellBuffers[buffer] = new int[1000];
            }
            cellGap = 0;
            typeFourCount = 0;
            dragVelocity = 0;
            lastSelectedIndex = 0;
            active = true;
            GS60_Android_Main.game.moveCount = 0;
            busy = false;
            slotState = 0;
            scanSlots();
            cardSlot = 15;
            refreshVisibleCount(slotState);
            startTime = (int) SystemClock.uptimeMillis();
            GameEngine engine2 = GS60_Android_Main.game;
            // `cacheDirty` makes sure `tallyItems` runs only the first time, until something
            // clears the flag.
            if (!engine2.cacheDirty) {
                engine2.cacheDirty = true;
                engine2.tallyItems();
            }
            animating = false;
            int value = GS60_Android_Main.game.getValueAt(47);
            cardValue = value;
            if (value <= 0) {
                cardValue = 100;
            }
            hasExtraItem = true;
        }
        BitmapTexture bgImage = GS60_Android_Main.game.bgImage;
        // The preview mask that drawCard binds as its second texture is loaded here if it is not
        // loaded yet.
        if (bgImage == null || !bgImage.isLoaded()) {
            if (GS60_Android_Main.game.bgImage == null) {
                GS60_Android_Main.game.bgImage = new BitmapTexture();
            }
            GS60_Android_Main.game.bgImage.load("mask__rs_preview__bg.png");
        }
        computeLayout();
    }

    @Override
    public void onReset() {
        GameEngine stateEngine = GS60_Android_Main.game;
        int state = stateEngine.screenState;
        // Moves the engine to state 5 whenever it is in any of states 2 to 5.
        if (state == 2 || state == 3 || state == 4 || state == 5) {
            stateEngine.changeState(5);
        }
        int now = (int) SystemClock.uptimeMillis();
        frameStartTime = now;
        frameMillis = now - currentTime;
        currentTime = now;
        int delta = frameMillis;
        // Negative or very long gaps, such as the first frame when `currentTime` is still 0, are
        // treated as 200 ms, so animations and timers never jump further than that.
        if (delta < 0 || delta > 200) {
            frameMillis = 200;
        }
        GameEngine engine = GS60_Android_Main.game;
        if (engine.hasError && !engine.dragEnabled) {
            engine.hasError = false;
            engine.autoPlayMoves();
        }
        GS60_Android_Main.game.updateMenuBackgrounds();
        // The previous HUD flags are kept and put back near the end of the frame, so the changes
        // made here last only for this frame's drawing.
        int maxID = GS60_Android_Main.game.setHudFlags(15, false);
        int word = 0;
        GameEngine engine2;
        while (true) {
            engine2 = GS60_Android_Main.game;
            // Clears words 0 to itemCount/32, both included. For example, 64 items clear three
            // words, so `hasItemBits` must have at least that many entries.
            if (word >= (engine2.itemCount / 32) + 1) {
                break;
            }
            engine2.hasItemBits[word] = 0;
            word++;
        }
        if (engine2.timeoutEnabled) {
            autoTimeout -= frameMillis;
            // `autoTimeout` is not reset here, so the stat goes up on every frame while it stays
            // at zero or below.
            if (autoTimeout <= 0) {
                engine2.gameStats.increment(1);
            }
        }
        GS60_Android_Main.game.drawProfilePanel(true, false);
        computeLayout();
        GameEngine engine3 = GS60_Android_Main.game;
        // The back button reads "Home" when the panel to switch to is the dialog data, and "Back"
        // otherwise.
        engine3.drawBackButton(this.activePanel == engine3.dialogData ? "Home" : "Back", 19000);
        drawTabs();
        drawCards();
        drawRow();
        drawScrollbar();
        if (GS60_Android_Main.game.gameState.isSlotVisible()) {
            GS60_Android_Main.game.drawSlot(128);
        }
        updateEffects();
        if (lastPressedIndex >= 0) {
            drawPregameDialog();
        }
        // The overlay takes priority over the preview, and only one of the two is drawn per frame.
        // Closing starts once, when the context animation is running.
        if (dirty) {
            GameEngine engine4 = GS60_Android_Main.game;
            if (engine4.contextState.animState != 0 && !closing) {
                closing = true;
                idleCounter = 0;
            }
            drawOverlay();
        } else if (contentRequest >= 0) {
            drawPreview();
        }
        if (busy) {
            GameEngine engine5 = GS60_Android_Main.game;
            // Center-screen busy icon, the same size as the one drawCard uses, with its own tint
            // color.
            engine5.drawRotatedSprite(engine5.iconImage, (engine5.screenWidth / 2) - ((engine5.screenHeight > engine5.screenWidth ? engine5.screenWidth : engine5.screenHeight) * 128 / 1536) / 2, (engine5.screenHeight / 2) - ((engine5.screenHeight > engine5.screenWidth ? engine5.screenWidth : engine5.screenHeight) * 128 / 1536) / 2, ((engine5.screenHeight > engine5.screenWidth ? engine5.screenWidth : engine5.screenHeight) * 128) / 1536, ((engine5.screenHeight > engine5.screenWidth ? engine5.screenWidth : engine5.screenHeight) * 128) / 1536, 1760511, 0);
        }
        // `soundOn2` is cleared first, so `updateCompletedFlags` runs once per time the flag is
        // set.
        if (GS60_Android_Main.game.soundOn2 && GS60_Android_Main.game.animStep == 96) {
            GS60_Android_Main.game.soundOn2 = false;
            GS60_Android_Main.game.updateCompletedFlags();
        }
        GameEngine engine9 = GS60_Android_Main.game;
        int animState = engine9.contextState.animState;
        if (animState != 0 && animState != 14 && animState != 15 && engine9.activeScreen == this) {
            engine9.contextState.updateFrame();
        }
        GS60_Android_Main.game.backgroundRenderer.update();
        GS60_Android_Main.game.setHudFlags(maxID, true);
        GameEngine engine10 = GS60_Android_Main.game;
        // Before switching to the home screen, it is unpaused with any pending pause request, and
        // the request is then cleared so it is used only once.
        if (engine10.enabled) {
            if (activePanel == engine10.homeScreen) {
                engine10.homeScreen.setPaused(false, pauseRequested);
                pauseRequested = false;
            }
            GS60_Android_Main.game.switchCanvas(activePanel);
        }
        GS60_Android_Main.game.redrawScreen();
        checkInactivity();
    }

    @Override
    public void onSelect(int i) {
        // Touches go to the first handler that is active: the background renderer, then a running
        // context animation, then the render queue.
        if (GS60_Android_Main.game.backgroundRenderer.isActive()) {
            GS60_Android_Main.game.backgroundRenderer.onTouch(i);
        } else if (GS60_Android_Main.game.contextState.animState != 0) {
            GS60_Android_Main.game.contextState.handleKey(i);
        } else if (!busy && !dirty && contentRequest < 0 && lastPressedIndex < 0) {
            renderQueue.onTouch(i);
        }
    }

    @Override
    public void onLevelEnd(int i) {}
}

/*
 * Base class for screens whose lifecycle and game hooks are all no-ops to override, plus shared
 * state for an inactivity overlay. resetTimer marks activity; checkInactivity, called repeatedly,
 * compares the clock with lastActivity and, once idle past the limit and allowed by the engine,
 * fades in a captioned overlay, then requests a placement and sets waiting until a callback clears
 * it.
 */
package com.pellerio.sol5;

import callbacks.Callback;

abstract class Screen {
    public Screen() {
        super();
        this.paused = false;
        this.waiting = false;
        // Construction counts as activity, so the idle timer starts when the screen is built.
        this.lastActivity = System.currentTimeMillis();
        this.fadeStart = 0L;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onTick(int p0) {
    }

    public void onSelect(int p0) {
    }

    public void onReset() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onProgress(int p0) {
    }

    public void onLevelStart(int p0) {
    }

    public void onRefresh() {
    }

    public void onLevelEnd(int p0) {
    }
    
    public boolean paused;
    
    public boolean waiting;
    
    public long lastActivity;
    
    public long fadeStart;
    
    public int pendingA;
    
    public int pendingB;

    public void resetTimer() {
        this.lastActivity = System.currentTimeMillis();
        this.fadeStart = 0L;
    }

    private void onPromoClosed() {
        this.waiting = false;
        this.fadeStart = 0L;
    }

    private void onPromoDone() {
        this.waiting = false;
        this.fadeStart = 0L;
    }

    // After 30 seconds without activity, fades in a "Commercial Break" overlay and then shows an ad placement.
    public void checkInactivity() {
        // Does nothing until more than 30000 ms have passed since lastActivity, or while a
        // placement is outstanding.
        if (System.currentTimeMillis() - this.lastActivity <= 30000L || this.waiting) {
            return;
        }
        GameEngine engine = GS60_Android_Main.game;
        // When the engine refuses, the timer restarts, so the next attempt waits another full 30 s
        // instead of retrying every tick.
        if (engine.isAfterGame || engine.getValueAt(7) == 1 || !GS60_Android_Main.game.gameState.canShowInterstitial("inactive_out_game", "Adjoe_custom")) {
           this.lastActivity = System.currentTimeMillis();
           return;
        }
        if (this.fadeStart == 0L) {
            this.fadeStart = System.currentTimeMillis();
        }
        long elapsed = System.currentTimeMillis() - this.fadeStart;
        // Elapsed time is capped at 500 ms, so the drawFrame value climbs from 0 to 192; e.g. 250
        // ms gives 250*192/500 = 96.
        int fade = elapsed < 500L ? (int) elapsed : 500;
        GS60_Android_Main.game.drawFrame(fade * 192 / 500);
        engine = GS60_Android_Main.game;
        int width = engine.screenWidth;
        int height = engine.screenHeight;
        int left = width < height ? width / 2 : width / 2;
        int textHeight = width < height ? height * 2 / 3 : height;
        engine.brush.matchVariant(0, 11051179, 0);
        int leading = GS60_Android_Main.game.getTextLeading();
        GS60_Android_Main.game.drawScaledText("Commercial Break", left / 2, textHeight / 2, width / 2, leading, 1, 0);
        GS60_Android_Main.game.resetCursor();
        // After 2000 ms of overlay, waiting blocks further checks until a callback clears it.
        if (elapsed > 2000L) {
            this.waiting = true;
            engine = GS60_Android_Main.game;
            if (!engine.isAfterGame && engine.getValueAt(7) != 1) {
                GS60_Android_Main.game.gameState.showAdWithCallback("inactive_out_game", "Adjoe_custom",
                        null, () -> onPromoClosed(), 0);
                return;
            }
            ((Callback) () -> onPromoDone()).get();
        }
    }
}

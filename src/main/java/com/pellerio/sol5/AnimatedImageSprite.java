/*
 * Shows a full-screen image, or a screen the owner draws, and hands one of three stored values to
 * the owner's dispatch once timing conditions hold. onProgress(1) loads the .png named by
 * imagePath. onReset draws each frame and measures time from the first frame. onLevelEnd reacts to
 * input levels 2, 1 or any other. A dispatch from onLevelEnd needs three things: the screen must
 * be triggered, which onReset does after four frames or, with flag 512, once elapsed time passes
 * scrollThreshold; holdMillis must have passed; and the game's frameDelay must be zero. After any
 * dispatch the three values are zeroed.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class AnimatedImageSprite extends Screen {
    private BitmapTexture image;
    private int imageWidth;
    private int imageHeight;
    private ControllerBase owner;
    private int clearColor;
    /**
     * Milliseconds since startUptime before onLevelEnd may dispatch; an armed screen that has
     * waited this long is pushed forward in onReset.
     */
    private int holdMillis;
    /**
     * Elapsed milliseconds after which onReset dispatches resetValue by itself; it is also how far
     * startUptime jumps back for an armed screen.
     */
    private int scrollThreshold;
    private int pendingAction;
    private int resetValue;
    private int pendingValue;
    private String imagePath;
    private boolean noImage;
    /**
     * Bits read here: 16 scales the image over the screen, 256 top-aligns a tall image, 512
     * triggers on time instead of frame count, 64 resets the viewport after drawing, and 65536
     * lets the owner draw and skips image loading.
     */
    private int flags;
    /**
     * Zero means no frame has been drawn yet; the first onReset stores the truncated uptime.
     */
    private int startUptime;
    /**
     * Written at the end of onReset, so the checks at its start see the previous frame's value.
     */
    private int elapsedMillis;
    /**
     * Set by onLevelEnd so the next onReset can cut short the remaining wait.
     */
    private boolean armed;
    private boolean ready;
    private int frameCount;
    private boolean triggered;

    public AnimatedImageSprite(ControllerBase owner, int clearColor, int holdMillis, int scrollThreshold, int pendingAction, int resetValue, int pendingValue, String imagePath, int flags) {
        this.owner = owner;
        this.clearColor = clearColor;
        this.holdMillis = holdMillis;
        this.scrollThreshold = scrollThreshold;
        this.pendingAction = pendingAction;
        this.resetValue = resetValue;
        this.pendingValue = pendingValue;
        this.imagePath = imagePath;
        this.noImage = true;
        this.flags = flags;
        this.startUptime = 0;
        this.elapsedMillis = 0;
        this.armed = false;
        this.ready = false;
        this.frameCount = 0;
        this.paused = true;
        this.triggered = false;
    }

    @Override
    public void onLevelEnd(int level) {
        // The int cast wraps, but the difference of two wrapped readings stays correct while the
        // gap fits in an int.
        boolean criteria = ((int) SystemClock.uptimeMillis()) - this.startUptime > this.holdMillis && this.triggered && GS60_Android_Main.game.frameDelay == 0;
        // Level 2 arms the screen even if the wait has not passed, and a pendingAction of -1
        // dispatches at once; only this path raises the owner's pending flag.
        if (level == 2) {
            this.armed = true;
            if (criteria || this.pendingAction == -1) {
                this.owner.pending = true;
                this.owner.dispatch(this.pendingAction);
                this.pendingValue = 0;
                this.resetValue = 0;
                this.pendingAction = 0;
                return;
            }
            return;
        }
        // Level 1 dispatches resetValue under the same conditions.
        if (level == 1) {
            this.armed = true;
            if (criteria) {
                this.owner.dispatch(this.resetValue);
                this.pendingValue = 0;
                this.resetValue = 0;
                this.pendingAction = 0;
                return;
            }
            return;
        }
        // Any other level acts only while pendingValue is still nonzero.
        if (this.pendingValue != 0) {
            this.armed = true;
            if (criteria) {
                this.owner.dispatch(this.pendingValue);
                this.pendingValue = 0;
                this.resetValue = 0;
                this.pendingAction = 0;
            }
        }
    }

    @Override
    public void onLevelStart(int level) {
        // Only a loaded texture is released, and level 0 keeps it.
        if (level != 0 && !this.noImage && this.image != null) {
            this.image.release();
        }
    }

    @Override
    public void onProgress(int className) {
        // With flag 65536 the owner draws, so no file is read.
        if (className == 1 && (this.flags & 65536) == 0) {
            if (this.imagePath.endsWith(".png")) {
                // The texture object is created once and reused by later loads and by onResume.
                if (this.image == null) {
                    this.image = new BitmapTexture();
                }
                this.image.load(this.imagePath);
                this.imageWidth = this.image.getWidth();
                this.imageHeight = this.image.getHeight();
                this.noImage = false;
            } else {
                // A non-.png path zeroes the size, and noImage stays true unless an earlier load
                // cleared it.
                this.imageHeight = 0;
                this.imageWidth = 0;
            }
        }
    }

    @Override
    public void onReset() {
        // HUD flags are cleared for the frame, and the saved value is put back before
        // redrawScreen.
        int savedHudFlags = GS60_Android_Main.game.setHudFlags(0, false);
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 1, 24);
        if (!GS60_Android_Main.game.suspended) {
            // Moving startUptime back by scrollThreshold makes the elapsed time pass
            // scrollThreshold in this same frame. Example: with scrollThreshold 3000 and
            // holdMillis 500, arming at 800 ms drops startUptime by 3000. Elapsed becomes about
            // 3800, and the check below dispatches resetValue if the screen is triggered and
            // frameDelay is zero.
            if (this.armed && this.elapsedMillis >= this.holdMillis) {
                this.startUptime -= this.scrollThreshold;
                this.armed = false;
            }
            boolean thisIsRunning;
            // ready is set on both paths, so only thisIsRunning and triggered decide what follows.
            if ((this.flags & 512) != 0) {
                thisIsRunning = this.elapsedMillis > this.scrollThreshold;
                this.ready = true;
            } else {
                this.frameCount++;
                thisIsRunning = this.frameCount >= 4;
                this.ready = true;
            }
            // Runs once: the owner's lastAction is copied into frameDelay, and both dispatch paths
            // wait until that is zero again.
            if (thisIsRunning && !this.triggered && this.ready) {
                GS60_Android_Main.game.frameDelay = this.owner.lastAction;
                this.triggered = true;
            }
        }
        if ((this.flags & 65536) != 0) {
            this.owner.apply(this.owner.lastAction);
        } else if ((this.flags & 16) != 0) {
            if (this.image != null && this.image.isLoaded()) {
                // Fit the image to the screen keeping its aspect ratio; coordinates are fixed point with 14 fraction bits.
                int imgWidth = this.image.getWidth();
                int imgHeight = this.image.getHeight();
                int srcWidth = imgWidth << 14;
                int screenWidth = GS60_Android_Main.game.screenWidth;
                int aspect1 = (int) (((long) srcWidth << 14) / (screenWidth << 14));
                int srcHeight = imgHeight << 14;
                int screenHeight = GS60_Android_Main.game.screenHeight;
                int left;
                int bottom;
                int right;
                int top;
                // Both ratios are image size over screen size in 14-bit fixed point, and the side
                // with the larger ratio overflows the screen. Example: a 200x100 image on a
                // 100x100 screen gives 2.0 against 1.0. The height fills 100, and the width of 200
                // spans -50 to 150, past both edges.
                if (aspect1 > (int) (((long) srcHeight << 14) / (screenHeight << 14))) {
                    int width = imgWidth * screenHeight / imgHeight << 14;
                    left = ((screenWidth << 14) - width) / 2;
                    right = ((screenWidth << 14) + width) / 2;
                    bottom = screenHeight << 14;
                    top = 0;
                } else {
                    // Otherwise the width fills the screen and the height is centered, possibly
                    // beyond the top and bottom.
                    right = screenWidth << 14;
                    int height = imgHeight * screenWidth / imgWidth << 14;
                    top = ((screenHeight << 14) - height) / 2;
                    bottom = ((screenHeight << 14) + height) / 2;
                    left = 0;
                }
                // The source rectangle is the whole image in the same fixed-point units.
                GS60_Android_Main.game.renderer.drawQuadTextured(this.image, left, top, right, top, left, bottom, right, bottom, 0, 0, srcWidth, srcHeight, 16777215, 0, 0, 0);
            } else {
                // With no loaded texture the screen is still filled, with setScroll2 given 0
                // instead of clearColor.
                GS60_Android_Main.game.setScroll2(0);
                GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
            }
        } else {
            int x = (GS60_Android_Main.game.screenWidth - this.imageWidth) >> 1;
            // Flag 256 pins an image taller than the screen to the top. Example: a screen of 800
            // and an image of 1000 give y 0 instead of -100.
            int y = ((this.flags & 256) != 0 && GS60_Android_Main.game.screenHeight < this.imageHeight) ? 0 : (GS60_Android_Main.game.screenHeight - this.imageHeight) >> 1;
            GS60_Android_Main.game.setScroll2(this.clearColor);
            GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
            if (!this.noImage) {
                GS60_Android_Main.game.renderer.drawTexture(this.image, x, y, 16777215, 0);
            }
        }
        if ((this.flags & 64) != 0) {
            GS60_Android_Main.game.resetViewport();
        }
        // The first drawn frame starts the clock.
        if (this.startUptime == 0) {
            this.startUptime = (int) SystemClock.uptimeMillis();
        }
        this.elapsedMillis = ((int) SystemClock.uptimeMillis()) - this.startUptime;
        // Until elapsed passes scrollThreshold with the screen triggered and frameDelay zero,
        // animStep is capped at 32, or at 16 when the owner draws.
        if (this.elapsedMillis <= this.scrollThreshold || !this.triggered || GS60_Android_Main.game.frameDelay != 0) {
            if (32 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 32;
            }
            if ((this.flags & 65536) != 0 && 16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
        } else {
            // Otherwise resetValue goes to the owner without any input.
            this.owner.dispatch(this.resetValue);
            this.pendingValue = 0;
            this.resetValue = 0;
            this.pendingAction = 0;
        }
        GS60_Android_Main.game.setHudFlags(savedHudFlags, true);
        GS60_Android_Main.game.redrawScreen();
    }

    @Override
    public void onResume() {
        // An image that is already loaded is released and read again from imagePath, so the
        // texture is rebuilt after resume.
        if (!this.noImage && this.image != null && this.image.isLoaded()) {
            if (this.image != null) {
                this.image.release();
            }
            if (this.image == null) {
                this.image = new BitmapTexture();
            }
            this.image.load(this.imagePath);
        }
    }
}

/*
 * Shows a game-selection screen with up to 16 game buttons. The buttons form a fixed 4x4 grid when
 * grid layout is enabled and the screen diagonal is large enough; otherwise they form a two-row
 * strip that scrolls horizontally or a two-column list that scrolls vertically. onProgress resets
 * state and loads textures on entry, and onReset draws one frame through layoutGrid. onTick turns
 * command numbers into selections or screen switches: 52000–52015 select games, 52016 goes back
 * and 1300–1315 open the detail popup. onSelect routes touches to an overlay, the context
 * animation or the scroller before hit-testing the popup buttons.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class GameScreenState extends Screen {
    /**
     * Used only by the two scrolling layouts. layoutGrid restarts it whenever layoutDirty is set
     * (with 4 in the landscape branch and 8 in the portrait one) and then advances it by
     * frameDelta on each call.
     */
    public ScrollPhysics scroller = new ScrollPhysics();
    /**
     * Sixteen textures filled by loadImages from /m_preview_00.png through /m_preview_15.png and
     * released by releaseImages.
     */
    BitmapTexture[] previews;
    /**
     * Filled on each entry from inputState strings 929 to 944, one per preview slot.
     */
    String[] previewNames;
    /**
     * Target of the back command, and also chooses the back label: "Home" when it is the game's
     * dialogData screen, "Back" otherwise.
     */
    Screen parentScreen;
    public BitmapTexture popupFrame;
    public BitmapTexture topDecor;
    public BitmapTexture infoTable;
    public BitmapTexture actionButton;
    int[] slotX;
    int[] slotY;
    int pendingIndex;
    boolean showingDetail;
    public BitmapTexture glareImage;
    /**
     * Set to -1 on entry. Button commands 52000–52015 set it to 1–16, and detail commands
     * 1300–1315 set it to 17–32. onSelect dispatches selectedLevel + 400 - 16 from it.
     */
    int selectedLevel;
    public BitmapTexture backImage;
    /**
     * Timing for the scroller in layoutGrid. frameDelta is the milliseconds since the previous
     * layout, clamped to 200.
     */
    public int frameTime;
    public int frameDelta;
    public int lastFrameTime;
    public BitmapTexture extraImage;
    /**
     * Holds the scroll position rather than a speed, as a 14-bit fixed-point fraction of the
     * scroll range: 0 at the start, 16384 at the full range. A restarted scroller reopens at the
     * same relative place even when cell sizes change.
     */
    int scrollVelocity;
    int cellSize;
    /**
     * When set, the next onReset moves it into tapPending, so a touch can hit the popup buttons
     * only from the frame after the request.
     */
    public boolean pendingScroll;
    boolean needsRedraw;
    public BitmapTexture starRanks;
    int scrollIndex;
    int marginX;
    int marginY;
    int scrollOffset;
    int viewHeight;
    int viewWidth;
    boolean touchActive;
    /**
     * Gap between cells as a fraction of cellSize. Each layout branch sets its own value, and
     * borders are derived from it.
     */
    float cellSpacing;
    int sliderTop;
    int dragY;
    int dragX;
    /**
     * Set by layoutGrid when any watched game field has changed since the last call. The scrolling
     * branches consume it to restart the scroller.
     */
    boolean layoutDirty;
    /**
     * True when the screen is taller than it is wide.
     */
    boolean isWide;
    public BitmapTexture infoButton;
    boolean active;
    /**
     * prevI, prevH, prevF and prevG remember anchorY, hintTimer, centerX and gameCount from the
     * last layoutGrid, so a change in any of them marks the layout dirty.
     */
    int prevI;
    int prevH;
    int prevF;
    int prevG;
    boolean dragging;
    /**
     * Required, together with key 2, before onSelect tests the two popup button rectangles. Either
     * hit clears it.
     */
    boolean tapPending;
    /**
     * deltaMs and lastTime measure real time between onReset calls. deltaMs is clamped to 200 ms.
     */
    int deltaMs;
    int lastTime;
    public int pageIndex;
    public int pressOffset;
    public int startTime;
    /**
     * Sine-table value recomputed each onReset from the time since startTime.
     */
    public int animPhase;

    /**
     * Allocates the 16-entry preview and name tables. The textures themselves are created later,
     * in loadImages.
     */
    public GameScreenState() {
        this.previews = new BitmapTexture[16];
        this.previewNames = new String[16];
        this.slotX = new int[500];
        this.slotY = new int[500];
        this.pageIndex = 0;
        this.active = true;
        this.scrollVelocity = 0;
    }

    @Override
    public void onLevelStart(int n) {
        // Frees every texture this screen holds. A nonzero argument also clears slot graphics 1.
        this.releaseImages();
        if (n != 0) {
            GS60_Android_Main.game.clearSlotGraphics(1);
        }
    }

    @Override
    public void onTick(int n) {
        // Key code 2 takes the value of pendingDialogId, which onReset leaves at 52016 after
        // drawing the back button, so 2 acts as the back command.
        if (n == 2) {
            n = GS60_Android_Main.game.pendingDialogId;
        }
        // While the background overlay is showing, it receives every event and nothing else on
        // this screen reacts.
        if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
            if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
                GS60_Android_Main.game.backgroundRenderer.handleEvent(n);
            }
            return;
        }
        // Back is accepted only when no context animation runs. It plays the back sound, starts
        // transition 5 with setBounds and switches to parentScreen. There is no return, so the
        // value continues into the range checks below. Since 52016 lies outside 52000–52015 and
        // the animation state is 0, none of the later branches matches it.
        if ((n == 52016 || n == 2) && GS60_Android_Main.game.contextState.animState == 0) {
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.backSound, 1, 0);
            GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
            GS60_Android_Main.game.switchCanvas(this.parentScreen);
        }
        // Detail commands map to 17–32; for example, 1305 gives selectedLevel 22. Opening the
        // detail resets pressOffset and plays the undo button sound.
        if (n >= 1300 && n <= 1315) {
            this.selectedLevel = n - 1300 + 17;
            this.showingDetail = true;
            this.pressOffset = 0;
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
        } else if (n >= 52000 && n <= 52015) {
            this.selectedLevel = n - 52000 + 1;
            GS60_Android_Main.game.gameIndex = (short)(this.selectedLevel - 1);
            if (GS60_Android_Main.game.isCardFaceUp(GS60_Android_Main.game.gameIndex)) {
                GS60_Android_Main.game.lastCommand = GS60_Android_Main.game.gameIndex;
                GS60_Android_Main.game.resetTouchState();
            } else {
                this.showMessage(7);
            }
        } else if (n != 17128 && GS60_Android_Main.game.contextState.animState == 0) {
            if (n == 1102) {
                GS60_Android_Main.game.tryLock(2);
            } else if (n >= 1103 && n <= 1119) {
                // Commands 1103–1119 set timerState to 0–16; for example, 1105 gives 2. A
                // non-negative timerState makes onReset show the streak message on the next frame.
                GS60_Android_Main.game.timerState = n - 1103;
                GS60_Android_Main.game.resetTouchState();
            } else if (n == 1094) {
                // Commands 1094 and 1095 act only when tryLock(5) succeeds: 1094 starts a game,
                // and 1095 opens help topic 7.
                if (GS60_Android_Main.game.tryLock(5)) {
                    this.startGame();
                }
            } else if (n == 1095) {
                if (GS60_Android_Main.game.tryLock(5)) {
                    this.showMessage(7);
                }
            } else if (n == 1093) {
                GS60_Android_Main.game.tryLock(5);
            }
        } else {
            GS60_Android_Main.game.contextState.onEvent(n);
        }
    }

    @Override
    public void onReset() {
        // pendingDialogId is cleared at the start of the frame and set to 52016 once the back
        // button has been drawn.
        GS60_Android_Main.game.pendingDialogId = 0;
        // Pending actions 2 through 5 are dismissed with dismiss(5) before anything is drawn.
        if (GS60_Android_Main.game.pendingAction == 2 || GS60_Android_Main.game.pendingAction == 3 || GS60_Android_Main.game.pendingAction == 4 || GS60_Android_Main.game.pendingAction == 5) {
            GS60_Android_Main.game.dismiss(5);
        }
        if (GS60_Android_Main.game.getValueAt(6) > 0) {
            GS60_Android_Main.game.streakState.tick();
        }
        // Moving pendingScroll into tapPending here delays popup hit-testing by one frame.
        if (this.pendingScroll) {
            this.tapPending = true;
            this.pendingScroll = false;
        }
        // The millisecond clock is truncated to int. A negative or large gap is clamped to 200 ms;
        // for example, a 350 ms pause yields 200 and a wrapped clock value also yields 200.
        final int now = (int)SystemClock.uptimeMillis();
        this.deltaMs = now - this.lastTime;
        this.lastTime = now;
        if (this.deltaMs < 0 || this.deltaMs > 200) {
            this.deltaMs = 200;
        }
        // The sine-table argument grows by 32 units per millisecond since startTime, offset by
        // 4096.
        this.animPhase = GS60_Android_Main.game.sinTable((now - this.startTime << 5) + 4096);
        GS60_Android_Main.game.updateMenuBackgrounds();
        // The HUD flags are replaced with 15 for this frame, and the previous value is restored
        // after rendering.
        final int hudFlags = GS60_Android_Main.game.setHudFlags(15, false);
        GS60_Android_Main.game.drawProfilePanel(true, false);
        // Draws every game button and updates the scroll state. It needs the profile panel drawn
        // first, because layoutGrid reads the panel height.
        this.layoutGrid();
        GS60_Android_Main.game.drawBackButton((this.parentScreen == GS60_Android_Main.game.dialogData) ? "Home" : "Back", 52016);
        if (GS60_Android_Main.game.gameState.isBannerShowing()) {
            GS60_Android_Main.game.drawSlot(128);
        }
        GS60_Android_Main.game.pendingDialogId = 52016;
        // A non-negative timerState shows the streak message and passes 1102, the command that
        // onTick answers with tryLock(2), over the whole screen. gameOver2 records whether the
        // pointer is inside the screen while active.
        if (GS60_Android_Main.game.timerState >= 0) {
            GS60_Android_Main.game.showStreakMessage(GS60_Android_Main.game.timerState);
            GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 1102, 64);
            GS60_Android_Main.game.gameOver2 = GS60_Android_Main.game.active && GS60_Android_Main.game.pointerX >= 0 && GS60_Android_Main.game.pointerX <= GS60_Android_Main.game.screenWidth + 0 && GS60_Android_Main.game.pointerY >= 0 && GS60_Android_Main.game.pointerY <= GS60_Android_Main.game.screenHeight + 0;
        } else if (GS60_Android_Main.game.lastCommand >= 0) {
            GS60_Android_Main.game.showResumePrompt();
        }
        // The context animation advances only while this screen is the active one.
        if (GS60_Android_Main.game.contextState.animState != 0 && GS60_Android_Main.game.activeScreen == this) {
            GS60_Android_Main.game.contextState.updateFrame();
        }
        // The background overlay renders after the buttons so it sits on top of them. Next come
        // the HUD flag restore, the screen redraw and the inactivity check.
        this.needsRedraw = false;
        GS60_Android_Main.game.backgroundRenderer.render();
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
        GS60_Android_Main.game.redrawScreen();
        this.checkInactivity();
    }

    @Override
    public void onProgress(int sngth) {
        // Runs on entry to the screen and clears selection, touch and drag state so nothing
        // carries over from a previous visit.
        this.resetTimer();
        this.pendingScroll = false;
        this.touchActive = false;
        this.tapPending = false;
        this.showingDetail = false;
        this.selectedLevel = -1;
        this.pendingIndex = 0;
        // Must run before viewWidth and viewHeight are computed, because these read backImage's
        // size; on a first entry backImage is still null before this call. With both margins 0,
        // the view equals the texture size.
        this.loadImages();
        for (int i = 0; i < 16; ++i) {
            this.previewNames[i] = GS60_Android_Main.game.inputState.getString(0, i + 929);
        }
        this.needsRedraw = true;
        this.scrollIndex = 0;
        this.scrollOffset = 0;
        this.dragY = 0;
        this.dragX = 0;
        this.dragging = false;
        this.marginY = 0;
        this.marginX = 0;
        this.viewWidth = this.backImage.getWidth() - this.marginX * 2;
        this.viewHeight = this.backImage.getHeight() - this.marginY * 2;
        // Menu music restarts only when fgCountValue is not already 1, so re-entering from a menu
        // that set it keeps the current track playing.
        if (GS60_Android_Main.game.fgCountValue != 1) {
            GS60_Android_Main.game.musicPlayer.stopMusic();
            GS60_Android_Main.game.fgCountValue = 1;
            GS60_Android_Main.game.musicPlayer.startMusic("/menu_music");
        }
    }

    @Override
    public void onSelect(int key) {
        // Touches go, in order, to an open overlay, to a running context animation, or are dropped
        // while a resume command is pending. Only after that does the scroller see them.
        if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
            GS60_Android_Main.game.backgroundRenderer.onTouch(key);
            return;
        }
        if (GS60_Android_Main.game.contextState.animState != 0) {
            GS60_Android_Main.game.contextState.handleKey(key);
            return;
        }
        if (GS60_Android_Main.game.lastCommand >= 0) {
            return;
        }
        // The scroller always gets the touch first. A nonzero state means it is dragging or
        // moving, so the touch is not treated as a button press.
        this.scroller.onTouch(key);
        if (this.scroller.state != 0) {
            return;
        }
        if (GS60_Android_Main.game.hasDealt) {
            return;
        }
        // Left popup button, hit-tested on key 2. With m = min(width, height), the width is
        // m*1430/1536*464/1430*684/464, and each division truncates. For a 1280x720 screen, m =
        // 720 gives 670, then 217, then a width of 319, ending buttonWidth*15/464/2 left of
        // centre. Vertically, the button starts at gameCount + anchorY/2 - 108 + 102 and is 89
        // tall. A hit closes the detail and dispatches selectedLevel + 384; for example, 17 gives
        // 401.
        if (this.tapPending && 2 == key && (GS60_Android_Main.game.pointerX >= GS60_Android_Main.game.screenWidth / 2 - GS60_Android_Main.game.buttonWidth * 15 / 464 / 2 - ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 * 684 / 464 && GS60_Android_Main.game.pointerX <= GS60_Android_Main.game.screenWidth / 2 - GS60_Android_Main.game.buttonWidth * 15 / 464 / 2 && GS60_Android_Main.game.pointerY >= GS60_Android_Main.game.gameCount + GS60_Android_Main.game.anchorY / 2 - ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 / 2 + ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 * 220 / 464 && GS60_Android_Main.game.pointerY <= GS60_Android_Main.game.gameCount + GS60_Android_Main.game.anchorY / 2 - ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 / 2 + ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 * 220 / 464 + ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 * 192 / 464)) {
            this.showingDetail = false;
            GS60_Android_Main.game.activeSlot.highlightFlag = true;
            GS60_Android_Main.game.commandHandler.dispatch(this.selectedLevel + 400 - 16);
            this.tapPending = false;
        }
        else if (this.tapPending && 2 == key && GS60_Android_Main.game.pointerX >= GS60_Android_Main.game.screenWidth / 2 + GS60_Android_Main.game.buttonWidth * 15 / 464 / 2 && GS60_Android_Main.game.pointerX <= GS60_Android_Main.game.screenWidth / 2 + GS60_Android_Main.game.buttonWidth * 15 / 464 / 2 + ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 * 684 / 464 && GS60_Android_Main.game.pointerY >= GS60_Android_Main.game.gameCount + GS60_Android_Main.game.anchorY / 2 - ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 / 2 + ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 * 220 / 464 && GS60_Android_Main.game.pointerY <= GS60_Android_Main.game.gameCount + GS60_Android_Main.game.anchorY / 2 - ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 / 2 + ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight) * 1430 / 1536 * 464 / 1430 * 220 / 464 + ((GS60_Android_Main.game.screenHeight <= GS60_Android_Main.game.screenWidth) ? GS60_Android_Main.game.screenHeight : GS60_Android_Main.game.screenWidth) * 1430 / 1536 * 464 / 1430 * 192 / 464) {
            this.tapPending = false;
            this.dragging = false;
        }
    }

    /**
     * Dismisses the overlay before resetting the board, so the new deal is not hidden behind it.
     */
    public void startGame() {
        GS60_Android_Main.game.backgroundRenderer.dismiss();
        GS60_Android_Main.game.resetBoard(true);
    }

    /**
     * Help is reached through transition 4, and gameTypeId is stored on helpCanvas before the
     * switch so the help screen opens on that topic.
     */
    public void showMessage(final int gameTypeId) {
        GS60_Android_Main.game.backgroundRenderer.dismiss();
        GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
        GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
        GS60_Android_Main.game.helpCanvas.gameTypeId = gameTypeId;
        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
    }

    public void layoutGrid() {
        // computeLayout runs first so that the watched fields compared below are current for this
        // frame.
        GS60_Android_Main.game.computeLayout();
        this.layoutDirty = false;
        if (this.prevH != GS60_Android_Main.game.hintTimer || this.prevF != GS60_Android_Main.game.centerX || this.prevI != GS60_Android_Main.game.anchorY || this.prevG != GS60_Android_Main.game.gameCount) {
            this.layoutDirty = true;
        }
        this.prevF = GS60_Android_Main.game.centerX;
        this.prevH = GS60_Android_Main.game.hintTimer;
        this.prevG = GS60_Android_Main.game.gameCount;
        this.prevI = GS60_Android_Main.game.anchorY;
        final int screenHeight = GS60_Android_Main.game.screenHeight;
        final int screenWidth = GS60_Android_Main.game.screenWidth;
        this.isWide = (screenHeight > screenWidth);
        // Buttons are placed below the header and panel, and availHeight is what remains of the
        // screen.
        int top = GS60_Android_Main.game.autoPlay2 + GS60_Android_Main.game.panelHeight;
        final int availHeight = screenHeight - top;
        final int availWidth = screenWidth + 0;
        this.cellSpacing = 0.0f;
        this.cellSize = 0;
        // While the context animation state is 4, buttons are drawn with command 0 instead of
        // 52000 plus their index.
        final boolean locked = GS60_Android_Main.game.contextState.animState == 4;
        final boolean gridLayout = GS60_Android_Main.game.gridLayoutEnabled;
        // The fixed grid needs gridLayoutEnabled and a screenDiagonal of at least 4.0 when the
        // screen is taller than wide, or 4.5 otherwise. Smaller screens fall back to a scrolling
        // layout.
        if (gridLayout && !(GS60_Android_Main.game.screenDiagonal < ((screenHeight > screenWidth) ? 4.0 : 4.5))) {
            // fixed 4x4 grid of game buttons
            int left;
            int offsetY;
            // Landscape fits four cells, three gaps and two borders of twice the gap into the
            // height. For example, availHeight 600 divided by about 4.50 gives size 133 and a top
            // border of 19. The grid is 532 + 28 = 560 wide and centred horizontally.
            if (screenWidth > screenHeight) {
                this.cellSpacing = 0.07164179f;
                final float border = this.cellSpacing * 2.0f;
                final int size = (int)(availHeight / (2.0f * border + this.cellSpacing * 3.0f + 4.0f));
                this.cellSize = size;
                top += (int)(border * size);
                left = (screenWidth - (size * 4 + (int)(size * this.cellSpacing * 3.0f) + 0)) / 2 + 0;
                offsetY = GS60_Android_Main.game.hintCount3;
            } else {
                this.cellSpacing = 0.073426574f;
                final float border = this.cellSpacing * 2.0f;
                final int size = (int)(availWidth / (2.0f * border + this.cellSpacing * 3.0f + 4.0f));
                this.cellSize = size;
                left = 0 + (int)(border * size);
                // Portrait fits the grid to the width instead and centres it vertically in the
                // space below top.
                offsetY = (screenHeight - top - (size * 4 + (int)(size * this.cellSpacing * 3.0f))) / 2;
            }
            final int gridTop = top + offsetY;
            int idx = 0;
            // idx advances only for games whose flag is valid, so hidden games leave no gap. If
            // game 2 is hidden, game 3 takes grid cell 2 yet still sends command 52003.
            for (int i = 0; i < 16; ++i) {
                final int col = idx % 4;
                final int row = idx / 4;
                final int x = col * this.cellSize + left + (int)((float) col * this.cellSize * this.cellSpacing);
                final int y = row * this.cellSize + gridTop + (int)((float) row * this.cellSize * this.cellSpacing);
                if (GS60_Android_Main.game.isValidFlag(i)) {
                    GS60_Android_Main.game.drawCard(i + 1, x, y, this.cellSize, this.cellSize, locked ? 0 : (i + 52000), 0, 1);
                    ++idx;
                }
            }
        }
        else {
            // Frame timing for the scroller is measured separately from onReset's and clamped to
            // 200 ms the same way.
            this.frameTime = (int)SystemClock.uptimeMillis();
            this.frameDelta = this.frameTime - this.lastFrameTime;
            this.lastFrameTime = this.frameTime;
            if (this.frameDelta < 0 || this.frameDelta > 200) {
                this.frameDelta = 200;
            }
            if (screenWidth > screenHeight) {
                // two rows scrolling horizontally
                GS60_Android_Main.game.comboCounts[1] = 0;
                this.cellSpacing = 0.09090909f;
                final float border = 3.0f * this.cellSpacing / 2.0f;
                final float borders = border * 2.0f;
                // The height holds two cells, one gap and two borders of 1.5 times the gap. For
                // example, availHeight 600 with a gap of 0.0909 gives a divisor of about 2.364 and
                // size 253.
                final int size = (int)(availHeight / (borders + this.cellSpacing + 2.0f));
                this.cellSize = size;
                int rowTop = top + (int) border;
                final int margin = screenWidth * 70 / 1000;
                final int viewLength = screenWidth - 0;
                // The content is eight columns wide plus two margins of 7% of the width. For a
                // 1280-wide screen with size 253, the margin is 89 and the content is about 2363,
                // so scrollRange is about -1083.
                final int contentLength = margin * 2 + size * 8 + (int)(size * this.cellSpacing * 7.0f);
                final int scrollRange = -(contentLength - viewLength);
                // After a layout change, the scroller restarts and the saved fraction is converted
                // back to pixels. The expression reduces to fraction*range >> 14, so 8192 with
                // range 1083 resumes at 541.
                if (this.layoutDirty) {
                    this.scroller.start(4);
                    final long fraction = this.scrollVelocity;
                    this.scroller.setRange(0, rowTop, viewLength, availHeight - (int) borders);
                    this.scroller.clampAxis(0, contentLength, (int)(fraction * (-scrollRange << 14) >> 14) >> 14);
                    this.layoutDirty = false;
                }
                this.scroller.update(this.frameDelta);
                final int scrollPos = this.scroller.getPosition(0);
                // scroll position kept as a 14-bit fixed-point fraction of the scroll range
                this.scrollVelocity = (scrollPos << 14) / -scrollRange;
                this.sliderTop = margin + 0;
                // When the width-to-height ratio, in 14-bit fixed point, exceeds 22937 (about
                // 1.40), the two rows are centred in the available height. Otherwise, a positive
                // hintCount3 shifts them down by half of hintCount3 plus half the panel height.
                if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight) > 22937) {
                    rowTop += (availHeight - this.cellSize * 2 - (int)(this.cellSize * this.cellSpacing)) / 2;
                }
                else if (GS60_Android_Main.game.hintCount3 > 0) {
                    rowTop += GS60_Android_Main.game.hintCount3 / 2 + GS60_Android_Main.game.panelHeight / 2;
                }
                // Pulls the rows up so that the bottom row never extends past the screen bottom.
                if ((int)(this.cellSize * this.cellSpacing) + rowTop + this.cellSize * 2 > GS60_Android_Main.game.screenHeight) {
                    rowTop = GS60_Android_Main.game.screenHeight - (int)(this.cellSize * this.cellSpacing) - this.cellSize * 2;
                }
                int idx = 0;
                // Buttons fill columns top then bottom: even idx goes to the upper row and odd idx
                // to the lower. Every x is shifted left by the current scroll position.
                for (int j = 0; j < 16; ++j) {
                    final int column = idx / 2;
                    final int x = margin - scrollPos + 0 + column * this.cellSize + (int)((float) column * this.cellSize * this.cellSpacing);
                    final int y = (idx % 2 == 0) ? rowTop : ((int)(this.cellSize * this.cellSpacing) + rowTop + this.cellSize);
                    if (GS60_Android_Main.game.isValidFlag(j)) {
                        GS60_Android_Main.game.drawCard(j + 1, x, y, this.cellSize, this.cellSize, locked ? 0 : (j + 52000), 0, 1);
                        ++idx;
                    }
                }
                // The title is 32% of the cell height. It is drawn only outside the wide-ratio
                // case and only when at least two thirds of its size is free above the rows.
                final int textSize = this.cellSize * 32 / 100;
                if (GS60_Android_Main.game.screenWidth <= GS60_Android_Main.game.screenHeight || ((GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight) <= 22937) {
                    final int autoPlay2 = GS60_Android_Main.game.autoPlay2;
                    final int panelHeight = GS60_Android_Main.game.panelHeight;
                    if (rowTop - autoPlay2 - panelHeight >= textSize * 2 / 3) {
                        final int textY = (rowTop + autoPlay2 + panelHeight * 9 / 10) / 2 - textSize * 7 / 10;
                        final int textWidth = viewLength + GS60_Android_Main.game.buyChipsVersion;
                        GS60_Android_Main.game.brush.matchVariant(16777215, 15592898, 0);
                        GS60_Android_Main.game.drawScaledText("Game Select", 0, textY, textWidth, textSize, 1, 0);
                    }
                }
            }
            else {
                // two columns scrolling vertically below the header decor
                this.cellSpacing = 0.086666666f;
                final float border = 3.0f * this.cellSpacing / 2.0f;
                // Two columns across the width, with borders of 1.5 times the gap. The header
                // takes width*247/640 of the height; a 720-wide screen gives 277, and the list
                // scrolls in the rest.
                final int size = (int)(availWidth / (border * 2.0f + 1.0f * this.cellSpacing + 2.0f));
                this.cellSize = size;
                final int columnLeft = (int)(size * border);
                final int headerHeight = screenWidth * 247 / 640;
                final int padding = (int)(border * size);
                final int viewLength = screenHeight - headerHeight;
                final int contentLength = padding * 2 + size * 8 + (int)(size * this.cellSpacing * 7.0f);
                final int scrollRange = -(contentLength - viewLength);
                // Same restart and fraction restore as the landscape branch, but on axis 1 and
                // inside the region below the header.
                if (this.layoutDirty) {
                    this.scroller.start(8);
                    final int startPos = (int)((long) this.scrollVelocity * (-scrollRange << 14) >> 14) >> 14;
                    this.scroller.setRange(columnLeft, headerHeight, GS60_Android_Main.game.screenWidth, viewLength);
                    this.scroller.clampAxis(1, contentLength, startPos);
                    this.layoutDirty = false;
                }
                this.scroller.update(this.frameDelta);
                final int scrollPos = this.scroller.getPosition(1);
                this.scrollVelocity = (scrollPos << 14) / -scrollRange;
                final int listTop = this.sliderTop = padding + headerHeight;
                // The top decor is not part of loadImages. It is loaded here on demand, before its
                // size is read, and releaseImages frees it.
                if (this.topDecor == null || !this.topDecor.isLoaded()) {
                    if (this.topDecor == null) {
                        this.topDecor = new BitmapTexture();
                    }
                    this.topDecor.load("m2_game_select_menu_top_decor.png");
                }
                final int decorHeight = GS60_Android_Main.game.screenWidth * this.topDecor.getHeight() / this.topDecor.getWidth();
                // The decor spans the full width at its own aspect ratio and begins a third of its
                // height above the header line. Buttons are clipped 4/26 of its height below the
                // header; for a decor 260 tall, that is 86 above and 40 below.
                final int decorTop = headerHeight - decorHeight / 3;
                final int clipTop = decorHeight * 4 / 26 + headerHeight;
                GS60_Android_Main.game.comboCounts[1] = headerHeight;
                // Clips from the header line downward, extended by the visible banner height and
                // hintCount3, so scrolled buttons disappear at the header.
                GS60_Android_Main.game.renderer.setClip(0, headerHeight, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight + GS60_Android_Main.game.gameState.getVisibleBannerHeight() + GS60_Android_Main.game.hintCount3, 0);
                int idx = 0;
                for (int k = 0; k < 16; ++k) {
                    final int row = idx / 2;
                    final int y = listTop - scrollPos + row * this.cellSize + (int)((float) row * this.cellSize * this.cellSpacing);
                    if (y - this.cellSize < headerHeight) {
                        int screenBottom = GS60_Android_Main.game.screenHeight;
                    }
                    // Even idx goes to the left column and odd idx to the right, one cell plus one
                    // gap further across.
                    final int x = (idx % 2 == 0) ? columnLeft : (columnLeft + this.cellSize + (int)(this.cellSpacing * this.cellSize));
                    if (GS60_Android_Main.game.isValidFlag(k)) {
                        GS60_Android_Main.game.drawCardScaled(k + 1, x, y, this.cellSize, this.cellSize, locked ? 0 : (k + 52000), 0, 0, GS60_Android_Main.game.screenWidth, clipTop, GS60_Android_Main.game.screenHeight + GS60_Android_Main.game.gameState.getVisibleBannerHeight() + GS60_Android_Main.game.hintCount3, 1);
                        ++idx;
                    }
                }
                // Scissoring is turned off first so that the decor, drawn afterwards, can cover
                // the header area and the tops of the clipped buttons.
                GS60_Android_Main.game.renderer.disableScissor();
                if (this.topDecor == null || !this.topDecor.isLoaded()) {
                    if (this.topDecor == null) {
                        this.topDecor = new BitmapTexture();
                    }
                    this.topDecor.load("m2_game_select_menu_top_decor.png");
                }
                final Renderer renderer = GS60_Android_Main.game.renderer;
                final BitmapTexture tex = this.topDecor;
                // Renderer coordinates are 14-bit fixed point. The quad's corners are given as
                // top-left, top-right, bottom-left and bottom-right, and the source rectangle is
                // the whole texture.
                final int decorTopFixed = decorTop << 14;
                final int decorWidth = GS60_Android_Main.game.screenWidth;
                final int decorBottomFixed = decorTopFixed + (decorHeight << 14);
                renderer.drawQuadTextured(tex, 0, decorTopFixed, (decorWidth << 14) + 0, decorTopFixed, 0, decorBottomFixed, (decorWidth << 14) + 0, decorBottomFixed, 0, 0, tex.getWidth() << 14, this.topDecor.getHeight() << 14, 16777215, 0, 0, 0);
                GS60_Android_Main.game.brush.matchVariant(16777215, 15592898, 0);
                final int textSize = this.cellSize * 25 / 100;
                // The title sits one text height above the decor, at 25% of the cell size.
                GS60_Android_Main.game.drawScaledText("Game Select", 0, decorTop - textSize, GS60_Android_Main.game.screenWidth, textSize, 1, 0);
            }
        }
    }

    /**
     * Existing texture objects are reused, and a new one is created only where a field is still
     * null. Each of the 23 textures is then loaded again from its asset path.
     */
    public void loadImages() {
        if (this.backImage == null) {
            this.backImage = new BitmapTexture();
        }
        this.backImage.load("/m_game_btn.png");
        if (this.glareImage == null) {
            this.glareImage = new BitmapTexture();
        }
        this.glareImage.load("/m_game_btn_glare.png");
        if (this.previews[0] == null) {
            this.previews[0] = new BitmapTexture();
        }
        this.previews[0].load("/m_preview_00.png");
        if (this.previews[1] == null) {
            this.previews[1] = new BitmapTexture();
        }
        this.previews[1].load("/m_preview_01.png");
        if (this.previews[2] == null) {
            this.previews[2] = new BitmapTexture();
        }
        this.previews[2].load("/m_preview_02.png");
        if (this.previews[3] == null) {
            this.previews[3] = new BitmapTexture();
        }
        this.previews[3].load("/m_preview_03.png");
        if (this.previews[4] == null) {
            this.previews[4] = new BitmapTexture();
        }
        this.previews[4].load("/m_preview_04.png");
        if (this.previews[5] == null) {
            this.previews[5] = new BitmapTexture();
        }
        this.previews[5].load("/m_preview_05.png");
        if (this.previews[6] == null) {
            this.previews[6] = new BitmapTexture();
        }
        this.previews[6].load("/m_preview_06.png");
        if (this.previews[7] == null) {
            this.previews[7] = new BitmapTexture();
        }
        this.previews[7].load("/m_preview_07.png");
        if (this.previews[8] == null) {
            this.previews[8] = new BitmapTexture();
        }
        this.previews[8].load("/m_preview_08.png");
        if (this.previews[9] == null) {
            this.previews[9] = new BitmapTexture();
        }
        this.previews[9].load("/m_preview_09.png");
        if (this.previews[10] == null) {
            this.previews[10] = new BitmapTexture();
        }
        this.previews[10].load("/m_preview_10.png");
        if (this.previews[11] == null) {
            this.previews[11] = new BitmapTexture();
        }
        this.previews[11].load("/m_preview_11.png");
        if (this.previews[12] == null) {
            this.previews[12] = new BitmapTexture();
        }
        this.previews[12].load("/m_preview_12.png");
        if (this.previews[13] == null) {
            this.previews[13] = new BitmapTexture();
        }
        this.previews[13].load("/m_preview_13.png");
        if (this.previews[14] == null) {
            this.previews[14] = new BitmapTexture();
        }
        this.previews[14].load("/m_preview_14.png");
        if (this.previews[15] == null) {
            this.previews[15] = new BitmapTexture();
        }
        this.previews[15].load("/m_preview_15.png");
        if (this.starRanks == null) {
            this.starRanks = new BitmapTexture();
        }
        this.starRanks.load("/m_star_ranks.png");
        if (this.infoButton == null) {
            this.infoButton = new BitmapTexture();
        }
        this.infoButton.load("/m_info_btn.png");
        if (this.popupFrame == null) {
            this.popupFrame = new BitmapTexture();
        }
        this.popupFrame.load("/m_frame_popups.png");
        if (this.infoTable == null) {
            this.infoTable = new BitmapTexture();
        }
        this.infoTable.load("/m_info_table.png");
        if (this.actionButton == null) {
            this.actionButton = new BitmapTexture();
        }
        this.actionButton.load("/m_action_btn.png");
    }

    /**
     * Each texture that exists is released but its field is kept, so a later loadImages reloads
     * into the same objects. Unlike loadImages, this also covers extraImage and topDecor.
     */
    public void releaseImages() {
        if (this.backImage != null) {
            this.backImage.release();
        }
        if (this.glareImage != null) {
            this.glareImage.release();
        }
        if (this.previews[0] != null) {
            this.previews[0].release();
        }
        if (this.previews[1] != null) {
            this.previews[1].release();
        }
        if (this.previews[2] != null) {
            this.previews[2].release();
        }
        if (this.previews[3] != null) {
            this.previews[3].release();
        }
        if (this.previews[4] != null) {
            this.previews[4].release();
        }
        if (this.previews[5] != null) {
            this.previews[5].release();
        }
        if (this.previews[6] != null) {
            this.previews[6].release();
        }
        if (this.previews[7] != null) {
            this.previews[7].release();
        }
        if (this.previews[8] != null) {
            this.previews[8].release();
        }
        if (this.previews[9] != null) {
            this.previews[9].release();
        }
        if (this.previews[10] != null) {
            this.previews[10].release();
        }
        if (this.previews[11] != null) {
            this.previews[11].release();
        }
        if (this.previews[12] != null) {
            this.previews[12].release();
        }
        if (this.previews[13] != null) {
            this.previews[13].release();
        }
        if (this.previews[14] != null) {
            this.previews[14].release();
        }
        if (this.previews[15] != null) {
            this.previews[15].release();
        }
        if (this.starRanks != null) {
            this.starRanks.release();
        }
        if (this.extraImage != null) {
            this.extraImage.release();
        }
        if (this.infoButton != null) {
            this.infoButton.release();
        }
        if (this.topDecor != null) {
            this.topDecor.release();
        }
        if (this.popupFrame != null) {
            this.popupFrame.release();
        }
        if (this.infoTable != null) {
            this.infoTable.release();
        }
        if (this.actionButton != null) {
            this.actionButton.release();
        }
    }

    @Override
    public void onLevelEnd(final int n) {
        if (n == 2) {
            int dialogId = GS60_Android_Main.game.pendingDialogId;
        }
    }
}

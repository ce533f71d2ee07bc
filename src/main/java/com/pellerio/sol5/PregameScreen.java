/*
 * Draws and drives the pregame panel for one selected solitaire game type: a framed window sized
 * to the screen orientation, a pulsing Start button, tutorial and rules side buttons, a coins-won
 * box, a winnable-deal toggle and a play-style picker with an animated speech-bubble caption.
 * onProgress resets state and loads textures when the screen is entered, and onReset draws it by
 * running layoutScreen, drawStartButton, drawSideButtons and drawLayout in that order. onTick maps
 * the button ids those draws pass to the engine onto actions. Geometry written by layoutScreen and
 * drawStartButton is read by the later draw calls, while styleAnimState and styleAnimTimer are
 * shared by onDestroy, onTick and drawLayout to run the picker animation. selectGameType picks a
 * deal and dispatches the start command, and onLevelStart frees the textures through
 * releaseImages.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class PregameScreen extends Screen {

	/**
	 * Caption font size found by the search in drawLayout and used for every caption; 0 means it
	 * must be searched again, which onProgress(1) and a change of bubble width both cause.
	 */
	public int lastSpacing;
	/**
	 * Holds the speech-bubble width from the previous drawLayout, not a height, so that a resize
	 * can be detected and the caption font searched again.
	 */
	public int cachedPanelHeight;
	/**
	 * Set by onProgress(1) to true when the selected game's bit in optionBits is still clear, that
	 * is, before onDestroy has recorded the first showing.
	 */
	public boolean blockedByDialog;
	/**
	 * Set once onProgress has finished loading the textures.
	 */
	private boolean loaded;
	public BitmapTexture infoButtonImage;
	public BitmapTexture dimmedTabImage;
	public BitmapTexture tabImage;
	public BitmapTexture selectedTabImage;
	public BitmapTexture actionButtonImage;
	public BitmapTexture frameMainImage;
	public BitmapTexture selectionLitImage;
	public BitmapTexture selectionImage;
	public BitmapTexture titleFrameImage;
	public BitmapTexture popupFrameImage;
	public BitmapTexture tabStripImage;
	public BitmapTexture actionButtonBigImage;
	public BitmapTexture noTitleFrameImage;
	public BitmapTexture rulesButtonImage;
	public BitmapTexture tutorialButtonImage;
	public boolean exiting;
	public int panelX;
	/**
	 * Horizontal centre of the panel and Start button; it starts at half the screen width and
	 * layoutScreen may move it left in landscape so the panel clears the side panel.
	 */
	public int centerXBase;
	public int centerX;
	/**
	 * Top edge of the Start button, placed under (landscape) or over the bottom of (portrait) the
	 * panel.
	 */
	public int panelY;
	/**
	 * Height of the Start button after the press squash, written by drawStartButton and read by
	 * drawSideButtons in landscape to size the side buttons, so the Start button must be drawn
	 * first.
	 */
	public int startButtonHeight;
	public int panelCenterY;
	public int buttonWidthScaled;
	public int cursorX;
	/**
	 * Milliseconds-like counter for the current picker animation state, advanced by frameCount3 in
	 * drawLayout; 1000 together with state 3 marks the picker as settled.
	 */
	public int styleAnimTimer;
	/**
	 * Picker animation phase: 0 still, 1 staggered pop of every style tile, 2 pulse of the chosen
	 * tile while the caption fades in, 3 settled with the caption fully shown and the Start button
	 * pulsing.
	 */
	public int styleAnimState;
	public boolean hovering;
	public boolean dirty;
	public boolean wasPressed;
	/**
	 * Time between two onReset draws in milliseconds, clamped to 0..200.
	 */
	public int frameDeltaMs;
	public boolean layoutDirty;
	public int frameTimeMs;
	/**
	 * Uptime at which the screen was entered; the Start button pulse phase is measured from it.
	 */
	public int animStartMs;
	public int lastFrameMs;
	/**
	 * Panel rectangle: panelLeft, panelTop, panelWidth and panelHeight are written by
	 * layoutScreen, and drawLayout places every element as thousandths of panelWidth from
	 * panelLeft and panelTop.
	 */
	public int panelLeft;
	public boolean exitRequested;
	public int panelTop;
	public int panelWidth;
	/**
	 * Slot indexes from indexOfSlot for currentSuit, currentRank (initialZ) and configSplitIds
	 * (zoneBottomIdx); loadImages passes all three to assetCache.loadPreview.
	 */
	public int styleBtnY;
	public int panelHeight;
	public int initialZ;
	public int cachedScreenHeight;
	public int zoneBottomIdx;
	public BitmapTexture windowFillImage;
	public boolean exitFlag;
	public BitmapTexture windowStrokeImage;
	/**
	 * Scale in 2.14 fixed point handed to every nine-slice draw so frame borders grow with the
	 * smaller screen side.
	 */
	public int scaleFactor;
	public BitmapTexture wallpaperImage;
	public BitmapTexture greenBoxImage;
	/**
	 * layoutScreen resets it to 0 before any method adds it to an x position.
	 */
	public int paddingLeft;
	public BitmapTexture checkOffImage;
	public int screenWidth;
	public BitmapTexture checkOnImage;
	/**
	 * Cleared to 0 by onProgress(1); nothing else here reads it.
	 */
	public int cropProgressPct;
	public BitmapTexture unusedImage;
	public int halfWidth;
	public BitmapTexture birdTalkImage;
	public boolean styleOpen;
	public BitmapTexture crownOffImage;
	/**
	 * Reset to -1 (no style) and styleOpen to false each time the screen is entered.
	 */
	public int selectedStyle;
	public BitmapTexture crownOnImage;
	/**
	 * Identifies the screen this one was opened from: 0 and 5 label the back button "Home" and
	 * return to dialogData, while 8, 9, 10, 20 and 25 each return somewhere else in onTick.
	 */
	public int gameTypeId;
	/**
	 * Zero-based game type; engine tables such as mTable, stackCounts and optionBits are indexed
	 * by it, while engine calls that take a game number get selectedIndex + 1.
	 */
	public short selectedIndex;
	/**
	 * Stopped by onProgress(1) when the screen is freshly entered.
	 */
	ScrollPhysics stopwatch;
	/**
	 * Five tab frame textures loaded by loadImages.
	 */
	BitmapTexture[] titleImages;
	/**
	 * One texture per play style, each holding two looks side by side; loadImages fills only the
	 * first stackCounts entries.
	 */
	BitmapTexture[] styleImages;
	String[] unusedStrings;
	/**
	 * Six boost texts, each a title and a body joined by a backslash.
	 */
	String[] featureDescriptions;
	/**
	 * Tab labels; index 4 stays null, and 5 and 6 hold the second line of labels only on narrow
	 * screens.
	 */
	String[] optionNames;
	/**
	 * Play style captions, "ERROR" until loadImages copies them from the string table.
	 */
	String[] styleNames;
	/**
	 * Makes finishExit start a game; cleared by finishExit itself and by onProgress.
	 */
	public boolean needsInit;
	/**
	 * Makes the next selectGameType replay the active slot's deal instead of choosing a new one;
	 * selectGameType clears it.
	 */
	public boolean forceRestart;
	/**
	 * Set by requestRedraw when the winnable-deal toggle was on but no winnable deal was found.
	 */
	public boolean redrawRequested;
	// Home screen layout results (HomeScreen.drawSeeAllButton/drawPortraitLayout write them and read them back; drawBottomButtons
	// writes its icon row centre and glow size into panelCenterY and buttonWidthScaled, which place the side buttons in portrait).
	public int buttonY, buttonHeight, buttonTextHeight, iconWidth;
	// Whether the server grant of a winnable deal / double boost has been used up; SyncRequest clears them on a grant and reports the grant while they are false.
	public boolean winnableConsumed, doubleBoostConsumed;

	/**
	 * Creates the arrays and the label texts; the tab labels depend on the screen shape at
	 * construction time, so they do not follow a later rotation.
	 */
	public PregameScreen() {
		this.stopwatch = new ScrollPhysics();
		this.titleImages = new BitmapTexture[5];
		this.styleImages = new BitmapTexture[4];
		this.unusedStrings = new String[5];
		this.featureDescriptions = new String[6];
		this.optionNames = new String[7];
		this.styleNames = new String[4];
		for (int i = 0; i <= 4; ++i) {
			this.unusedStrings[i] = null;
		}
		for (int i = 0; i <= 5; ++i) {
			this.featureDescriptions[i] = null;
		}
		for (int i = 0; i <= 6; ++i) {
			this.optionNames[i] = null;
		}
		for (int i = 0; i <= 3; ++i) {
			this.styleNames[i] = null;
		}
		// Narrow screens (ratio up to about 1.4) split labels over two lines: 1024x768 gives (1024
		// << 14) / 768 = 21845 and takes the split, while 1280x720 gives 29127 and keeps "Game
		// Style" and "Dress Up" on one line.
		this.optionNames[0] = new String("Boosts");
		GameEngine game = GS60_Android_Main.game;
		int height = game.screenHeight;
		int width = game.screenWidth;
		// aspect ratio in 2.14 fixed point; narrow screens split the labels over two lines
		if ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937) {
			this.optionNames[1] = new String("Game");
			this.optionNames[5] = new String("Style");
			this.optionNames[3] = new String("Dress");
			this.optionNames[6] = new String("Up");
		} else {
			this.optionNames[1] = new String("Game Style");
			this.optionNames[3] = new String("Dress Up");
			this.optionNames[5] = null;
			this.optionNames[6] = null;
		}
		this.optionNames[2] = new String("Stats");
		// The doubled backslash in the literal is one backslash character, which separates the
		// title from the body text.
		this.featureDescriptions[0] = new String("Winnable Game\\Guarantees this Solitaire Game can be won!");
		this.featureDescriptions[1] = new String(
				"Unlimited Undo\\Undo all you want during a game with no penalty!");
		this.featureDescriptions[2] = new String("Double Rewards\\Earn twice as many coins and VIP points for this game!");
		this.featureDescriptions[3] = new String("Free Undo\\Use an undo with no penalty!");
		this.featureDescriptions[4] = new String("X-Ray\\Take a peek at the face down cards!");
		this.featureDescriptions[5] = new String("Freeze Time\\Stop the clock for 30 seconds!");
		// Placeholders until loadImages reads the real names for the selected game.
		this.styleNames[0] = "ERROR";
		this.styleNames[1] = "ERROR";
		this.styleNames[2] = "ERROR";
		this.styleNames[3] = "ERROR";
		for (int i = 0; i <= 4; ++i) {
			this.unusedStrings[i] = null;
		}
		this.needsInit = false;
		this.forceRestart = false;
		this.redrawRequested = false;
	}

	/**
	 * Starts the game only when needsInit is set, clearing it first so a second call does nothing;
	 * on the home screen it selects silently as a promo start and calls startNewGame, anywhere
	 * else it makes a silent normal start.
	 */
	public void finishExit(boolean mode) {
		if (this.needsInit) {
			this.needsInit = false;
			GameEngine game = GS60_Android_Main.game;
			if (game.activeScreen == game.homeScreen) {
				this.selectGameType(true, true, this.selectedIndex);
				GS60_Android_Main.game.homeScreen.startNewGame();
				// Shift binds looser than +, so this tests bit selectedIndex + 1 of fieldMask: for
				// selectedIndex 2 it tests bit 3, and a set bit makes the engine act on tap 1.
				if ((GS60_Android_Main.game.fieldMask >> this.selectedIndex + 1 & 1) != 0) {
					GS60_Android_Main.game.onTap(1, true);
				}
			} else {
				this.selectGameType(false, true, this.selectedIndex);
			}
		}
	}

	/**
	 * Starts the picker animation: the first time a game's bit in optionBits is clear it runs the
	 * staggered pop (state 1) and sets the bit, so every later time only the chosen style pulses
	 * (state 2); both restart the timer at 0.
	 */
	@Override
	public void onDestroy() {
		GameEngine game = GS60_Android_Main.game;
		if ((game.optionBits >> this.selectedIndex & 1) == 0) {
			this.styleAnimTimer = 0;
			this.styleAnimState = 1;
			game.optionBits |= 1 << this.selectedIndex;
		} else {
			this.styleAnimTimer = 0;
			this.styleAnimState = 2;
		}
		return;
	}

	/**
	 * Frees this screen's textures; any nonzero value also clears slot graphics 2, and value 1
	 * while game 0 is selected sets isReady, which hides the hint star drawn in drawLayout.
	 */
	@Override
	public void onLevelStart(int value) {
		this.releaseImages();
		if ((value != 0)) {
			GameEngine game = GS60_Android_Main.game;
			game.clearSlotGraphics(2);
			if ((value == 1) && (this.selectedIndex == 0)) {
				game = GS60_Android_Main.game;
				if (!game.isReady) {
					game.isReady = true;
				}
			}
		}
		return;
	}

	/**
	 * Routes one key or button id; while backgroundRenderer is showing it receives every key and
	 * nothing below runs. The ids are the ones the draw methods register: 17200 back, 17201 Start,
	 * 17203 winnable toggle, 17204..17207 style tiles, 17233 rules, 18006 tutorial.
	 */
	@Override
	public void onTick(int key) {
		if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
			if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
				GS60_Android_Main.game.backgroundRenderer.handleEvent(key);
			}
			return;
		}
		// Key 2 counts as back only when no context overlay is open; with overlay state 4 it
		// closes the overlay instead, further down.
		if (key == 17200 || (key == 2 && GS60_Android_Main.game.contextState.animState == 0)) {
			// back / home: return to the screen this one was opened from
			GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.backSound, 1, 0);
			GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
			// Home (0 or 5) and any id not listed below return to dialogData; 20 reloads the game
			// index saved by pauseMenu and marks the home screen to resume before switching to it.
			if (this.gameTypeId != 5 && this.gameTypeId != 0) {
				if (this.gameTypeId == 8) {
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.streakState);
				} else if (this.gameTypeId == 9) {
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.cardRenderer);
				} else if (this.gameTypeId == 10) {
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.teamScreen);
				} else if (this.gameTypeId == 20) {
					GS60_Android_Main.game.loadGame(
							GS60_Android_Main.game.gameIndex = (short) GS60_Android_Main.game.pauseMenu.savedState);
					GS60_Android_Main.game.homeScreen.resumePending = true;
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.homeScreen);
				} else if (this.gameTypeId == 25) {
					GS60_Android_Main.game.activeMenu.reset();
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.activeMenu);
				} else {
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.dialogData);
				}
			} else {
				GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.dialogData);
			}
		} else if (key == 17203) {
			// Winnable-deal toggle.
			GameEngine game = GS60_Android_Main.game;
			int cached = game.cachedIndex;
			if (cached < 2 && cached < 0) {
				this.exitFlag = true;
			} else {
				// ^= flips hasAd and the condition tests the new value, so the "on" sound plays
				// when the toggle has just been switched on.
				if (game.hasAd ^= true) {
					game.musicPlayer.playSound(game.boostOnSound, 1, 0);
				} else {
					game.musicPlayer.playSound(game.boostOffSound, 1, 0);
				}
				this.exitFlag = false;
			}
		} else if (key == 17201 || key == 17202 || key == 17232) {
			// Start: a normal, audible start of the selected game, then the picker is forced to
			// its settled state so no animation is left half-run.
			this.selectGameType(false, false, this.selectedIndex);
			this.styleAnimState = 3;
			this.styleAnimTimer = 1000;
		} else if (key >= 17204 && key <= 17207) {
			// Style tile: 17204 maps to style 0, so for example 17206 chooses style 2; the sound
			// plays only when the choice changes, but the choice is stored either way.
			int styleIdx = key - 17204;
			if (styleIdx != GS60_Android_Main.game.mTable[this.selectedIndex]) {
				GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
			}
			GS60_Android_Main.game.mTable[this.selectedIndex] = styleIdx;
			// Choosing style 3 of game 0 sets isReady, which stops drawLayout from drawing the
			// hint star on that tile.
			if ((this.selectedIndex == 0) && (styleIdx == 3) && (!GS60_Android_Main.game.isReady)) {
				GS60_Android_Main.game.isReady = true;
			}
			this.styleAnimState = 3;
			this.styleAnimTimer = 1000;
		} else if (key == 17230 || (key == 2 && GS60_Android_Main.game.contextState.animState == 4)) {
			GS60_Android_Main.game.contextState.animState = 0;
		} else if (key == 17233) {
			// Rules button: the engine is told which game was selected before switching to the
			// rules screen.
			GS60_Android_Main.game.pressedButton = this.selectedIndex;
			GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.foundationPile);
		} else if (key == 17231 || key == 18006) {
			GameEngine eventQueue = GS60_Android_Main.game;
			eventQueue.returnScreen = this;
			eventQueue.fastMode2 = false;
			eventQueue.wantsRestart = false;
			eventQueue.commandHandler.dispatch(this.selectedIndex + 400 + 1);
		} else {
			// 17128 is always passed to the context overlay; any other key goes there only while
			// an overlay is open, otherwise 1102 (the full-screen area drawn in onReset) calls
			// tryLock(2) and 1103..1119 pick timerState 0..16.
			if (key != 17128) {
				if (GS60_Android_Main.game.contextState.animState == 0) {
					if (key == 1102) {
						GS60_Android_Main.game.tryLock(2);
						return;
					}
					if ((key >= 1103) && (key <= 1119)) {
						GS60_Android_Main.game.timerState = key - 1103;
						GS60_Android_Main.game.resetTouchState();
					}
					return;
				}
			}
			GS60_Android_Main.game.contextState.onEvent(key);
		}
	}

	/**
	 * Draws the screen. A pending restart skips all drawing and sends the Start id 17201 through
	 * onKeyEvent so the game begins at once; otherwise layout, background, back button, profile,
	 * Start button, side buttons and the panel are drawn, followed by the overlays.
	 */
	@Override
	public void onReset() {
		// Pending actions 2 to 5 are dismissed through dismiss(5) before drawing.
		int depth = GS60_Android_Main.game.pendingAction;
		if ((depth == 2) || (depth == 3) || (depth == 4) || (depth == 5)) {
			GS60_Android_Main.game.dismiss(5);
		}
		boolean pointerInside = false;
		// The value returned here is handed back to setHudFlags at the end, so the HUD setting is
		// put back after this screen has drawn.
		int hudFlags = GS60_Android_Main.game.setHudFlags(15, false);
		if (GS60_Android_Main.game.getValueAt(6) > 0) {
			GS60_Android_Main.game.streakState.tick();
		}
		if (GS60_Android_Main.game.wantsRestart) {
			GS60_Android_Main.game.fastMode2 = true;
			GS60_Android_Main.game.wantsRestart = false;
			GS60_Android_Main.game.drawMapView(0);
			GS60_Android_Main.game.setBounds(0, 100, 0, 0, 0, 0, 0);
			GS60_Android_Main.game.onKeyEvent(17201);
		} else {
			// Layout runs first because every draw below reads the geometry it writes.
			this.layoutScreen();
			// Uptime is cut to int, so the delta can turn negative on wrap; both that and long
			// pauses are clamped, e.g. 600 ms since the last draw becomes 200.
			frameTimeMs = (int) SystemClock.uptimeMillis();
			frameDeltaMs = frameTimeMs - lastFrameMs;
			lastFrameMs = frameTimeMs;
			if ((frameDeltaMs < 0) || (200 < frameDeltaMs)) {
				frameDeltaMs = 200;
			}
			GS60_Android_Main.game.setScroll2(3287240);
			GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
			GS60_Android_Main.game.updateMenuBackgrounds();

			// Same test onTick uses to decide where back goes.
			String str = (this.gameTypeId != 5 && this.gameTypeId != 0) ? "Back" : "Home";
			GS60_Android_Main.game.drawBackButton(str, 17200);
			GS60_Android_Main.game.drawProfilePanel(true, false);
			// Start button before side buttons: drawSideButtons sizes itself from the
			// startButtonHeight written here.
			this.drawStartButton(false);
			this.drawSideButtons(false);
			this.drawLayout();
			if (GS60_Android_Main.game.gameState.isBannerShowing()) {
				GS60_Android_Main.game.drawSlot(128);
			}
			// The overlay animation advances only while this is the active screen.
			if ((GS60_Android_Main.game.contextState.animState != 0) &&
					(GS60_Android_Main.game.activeScreen == this)) {
				GS60_Android_Main.game.contextState.updateFrame();
			}
		}
		// With a streak message showing, a full-screen area with id 1102 is drawn on top so a tap
		// anywhere reaches onTick, and gameOver2 records whether the active pointer lies within
		// the screen bounds (edges included).
		if (-1 < GS60_Android_Main.game.timerState) {
			GameEngine game = GS60_Android_Main.game;
			game.showStreakMessage(game.timerState);
			GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth,
					GS60_Android_Main.game.screenHeight, 1102, 64);
			game = GS60_Android_Main.game;
			if (game.active) {
				if (game.pointerX >= 0 && game.pointerX <= game.screenWidth + 0) {
					if (game.pointerY >= 0 && game.pointerY <= game.screenHeight + 0) {
						pointerInside = true;
					}
				}
			}
			game.gameOver2 = pointerInside;
		}
		if (-1 < GS60_Android_Main.game.lastCommand) {
			GS60_Android_Main.game.showResumePrompt();
		}
		// Restores the HUD value saved at the start, then draws backgroundRenderer on top of
		// everything before presenting the frame.
		GS60_Android_Main.game.setHudFlags(hudFlags, true);
		GS60_Android_Main.game.backgroundRenderer.render();
		GS60_Android_Main.game.redrawScreen();

		checkInactivity();
		return;
	}

	/**
	 * Prepares the screen on entry: deactivates the running game slot, takes the engine's game
	 * index as the selection, clears exit flags and, for progress 1, resets the caption font
	 * search, the pulse origin, the picker animation and the layout. Menu music is restarted only
	 * if another track was running (fgCountValue other than 1).
	 */
	@Override
	public void onProgress(int progress) {
		resetTimer();
		GameEngine eventQueue = GS60_Android_Main.game;
		SolitaireGame slot = eventQueue.activeSlot;
		if (slot != null) {
			slot.active = false;
		}
		this.exitFlag = false;
		// Must come before loadImages, which picks style textures and names by selectedIndex.
		this.selectedIndex = eventQueue.gameIndex;
		this.exiting = false;
		eventQueue.clearNeedsInit(false, false);
		this.exitRequested = false;
		this.dirty = false;
		if (progress == 1) {
			this.cropProgressPct = 0;
			this.lastSpacing = 0;
			this.stopwatch.stop();
			this.animStartMs = (int) SystemClock.uptimeMillis();
			this.styleAnimState = 0;
			this.layoutDirty = true;
			// True when this game's picker intro has not yet been played by onDestroy.
			this.blockedByDialog = (GS60_Android_Main.game.optionBits >> this.selectedIndex & 1) == 0;
		}
		if (GS60_Android_Main.game.fgCountValue != 1) {
			GS60_Android_Main.game.musicPlayer.stopMusic();
			GS60_Android_Main.game.fgCountValue = 1;
			GS60_Android_Main.game.musicPlayer.startMusic("/menu_music");
		}
		this.selectedStyle = -1;
		this.styleOpen = false;
		this.halfWidth = GS60_Android_Main.game.screenWidth / 2;
		// These slot indexes are resolved before loadImages, which preloads their previews.
		this.initialZ = GS60_Android_Main.game.indexOfSlot(GS60_Android_Main.game.currentRank);
		this.styleBtnY = GS60_Android_Main.game.indexOfSlot(GS60_Android_Main.game.currentSuit);
		this.zoneBottomIdx = GS60_Android_Main.game.indexOfSlot(GS60_Android_Main.game.configSplitIds);

		this.loadImages();

		this.loaded = true;
		this.panelX = 0;
		this.needsInit = false;
	}

	/**
	 * Touch input goes to backgroundRenderer first, then to an open context overlay; otherwise
	 * param 2 runs dispatchHandle and pauses, only when availableFlags bit 2 is set and dirtyFlags
	 * bit 2 is still clear, and setting that bit stops it from running again until it is cleared.
	 */
	@Override
	public void onSelect(int param) {
		if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
			GS60_Android_Main.game.backgroundRenderer.onTouch(param);
			return;
		}
		GameEngine game = GS60_Android_Main.game;
		if (game.contextState.animState != 0) {
			game.contextState.handleKey(param);
			return;
		}
		int flags = game.dirtyFlags;
		if (((flags >> 2 & 1) == 0) && ((game.availableFlags >> 2 & 1) == 1) && (param == 2)) {
			game.dirtyFlags = flags | 4;
			game.dispatchHandle.run();
			GS60_Android_Main.game.setPaused(true);
		}
	}

	/**
	 * Draws the tutorial button on the left and the rules button mirrored on the right, both
	 * centred vertically on panelCenterY; with immediate true it only loads textures and updates
	 * sizes. The texture is reloaded whenever isLoaded is false, so releaseImages does not leave
	 * it blank.
	 */
	public void drawSideButtons(boolean immediate) {
		if ((this.rulesButtonImage == null) || !this.rulesButtonImage.isLoaded()) {
			if (this.rulesButtonImage == null) {
				this.rulesButtonImage = new BitmapTexture();
			}
			this.rulesButtonImage.load("/m2_home_rules_button.png");
		}
		if ((this.tutorialButtonImage == null) || !this.tutorialButtonImage.isLoaded()) {
			if (this.tutorialButtonImage == null) {
				this.tutorialButtonImage = new BitmapTexture();
			}
			this.tutorialButtonImage.load("/m2_home_tutorial_button.png");
		}
		// In landscape the size comes from the Start button: startButtonHeight 57 gives 57*120/88
		// = 77 and 77*72/40 = 138; a 200x180 image then gives buttonWidthScaled = 180*138/200 =
		// 124. In portrait the value set by the home screen layout is kept.
		if (GS60_Android_Main.game.screenHeight < GS60_Android_Main.game.screenWidth) {
			int targetSize = this.startButtonHeight * 120 / 88 * 72 / 40;
			this.buttonWidthScaled = this.rulesButtonImage.getHeight() * targetSize / this.rulesButtonImage.getWidth();
		}
		// btnWidth is the vertical extent and btnHeight the horizontal one, scaled by the image
		// aspect: 200*124/180 = 137 for the example above.
		int btnWidth = this.buttonWidthScaled;

		int btnHeight = this.rulesButtonImage.getWidth() * btnWidth / this.rulesButtonImage.getHeight();

		if (immediate) {
			return;
		}
		int yOffset = this.panelCenterY - btnWidth / 2;
		GameEngine game = GS60_Android_Main.game;
		int xOffset;
		// Landscape puts the button a quarter of its width in from the left; portrait derives x
		// from the screen height minus the button top and size.
		if (game.screenWidth > game.screenHeight) {
			xOffset = this.paddingLeft + btnHeight / 4;
		} else {
			xOffset = this.paddingLeft + (game.screenHeight - yOffset - this.buttonWidthScaled)
					+ btnHeight * 10 / 247;
		}
		// The button rectangle is registered with id 18006, which onTick treats as the tutorial
		// request.
		game.drawSprite(xOffset, yOffset, btnHeight, btnWidth, xOffset, yOffset, btnHeight, btnWidth, 18006, 50, 0);
		Renderer renderer = GS60_Android_Main.game.renderer;
		BitmapTexture tutorial = this.tutorialButtonImage;
		// Corners are shifted into 2.14 fixed point for drawQuadTextured, and the source rectangle
		// spans the whole image.
		int left = xOffset << 14;
		int top = yOffset << 14;
		int bottom = yOffset + btnWidth << 14;
		int right = xOffset + btnHeight << 14;
		renderer.drawQuadTextured(tutorial, left, top, right, top, left, bottom, right, bottom, 0, 0,
				tutorial.getWidth() << 14, this.tutorialButtonImage.getHeight() << 14, 16777215, 0, 0, 0);
		GS60_Android_Main.game.renderer.popMatrix();

		// Mirrors x about the screen centre: screenWidth 1280, x 34 and width 137 give 1280 - 34 -
		// 137 = 1109, so both buttons keep the same margin.
		xOffset = this.paddingLeft * 2 + this.screenWidth - xOffset - btnHeight;
		GS60_Android_Main.game.drawSprite(xOffset, yOffset, btnHeight, btnWidth, xOffset, yOffset, btnHeight, btnWidth,
				17233, 50, 0);
		renderer = GS60_Android_Main.game.renderer;
		BitmapTexture rules = this.rulesButtonImage;
		left = xOffset << 14;
		right = xOffset + btnHeight << 14;
		renderer.drawQuadTextured(rules, left, top, right, top, left, bottom, right, bottom, 0, 0,
				rules.getWidth() << 14, this.rulesButtonImage.getHeight() << 14, 16777215, 0, 0, 0);
		GS60_Android_Main.game.renderer.popMatrix();
	}

	/**
	 * Draws the Start button under the panel and records its squashed height; with immediate true
	 * nothing is drawn and startButtonHeight keeps its last value.
	 */
	public void drawStartButton(boolean immediate) {
		if (immediate) {
			return;
		}
		GameEngine drawEngine = GS60_Android_Main.game;
		if (32 < drawEngine.animStep) {
			drawEngine.animStep = 32;
		}
		int buttonHeight;
		// Landscape height is 76/768 of the screen height (71 on a 720-high screen), portrait uses
		// the engine's top bar height; width keeps the 332:159 aspect, so 71 gives 148.
		if (drawEngine.screenWidth > drawEngine.screenHeight) {
			buttonHeight = drawEngine.screenHeight * 76 / 768;
		} else {
			buttonHeight = drawEngine.topBarHeight;
		}
		int sizeX = buttonHeight * 332 / 159;
		// Elapsed milliseconds become a 2.14 phase where 1000 ms maps to 16384, then one minus the
		// sine value is scaled by 409/16384 to give a small extra scale.
		int phase = ((int) SystemClock.uptimeMillis() - this.animStartMs << 14) / 1000;
		int pulse = (int) ((16384 - GS60_Android_Main.game.sinTable(phase + 4096)) * 409L >> 14);
		// pulse the button once the style animation has finished
		int boost = (this.styleAnimState != 3 || this.styleAnimTimer < 1000 ? 0 : pulse) + 16384;
		GS60_Android_Main.game.renderer.transform(boost, boost, this.panelLeft + this.panelWidth / 2 << 14,
				this.panelY + buttonHeight / 2 << 14, 0);
		GS60_Android_Main.game.brush.matchVariant(0, 5251842, 0);

		BitmapTexture actionButton = GS60_Android_Main.game.actionButton;
		if (actionButton == null || !actionButton.isLoaded()) {
			GameEngine game = GS60_Android_Main.game;
			if (game.actionButton == null) {
				game.actionButton = new BitmapTexture();
			}
			GS60_Android_Main.game.actionButton.load("/m2_action_btn.png");
		}
		GameEngine game = GS60_Android_Main.game;
		// The returned press amount is used below as a 2.14 fraction: the height loses up to a
		// third of the action button image height, e.g. an image 90 high and a press of 8192 take
		// 15 pixels off.
		int pressed = game.measureText("Start", 17201, 50, this.centerXBase - sizeX / 2, this.panelY, sizeX,
				buttonHeight, 0, game.screenWidth > game.screenHeight ? -100 : 0, 0);
		this.startButtonHeight = buttonHeight - ((int) ((long) (GS60_Android_Main.game.actionButton.getHeight() * 20 / 60 << 14)
				* pressed >> 14) >> 14);
		GS60_Android_Main.game.renderer.popMatrix();
	}

	/**
	 * Loads every frame, tab and button texture for the panel, then the style textures and names
	 * of the selected game, then the three slot previews. Most loads run each time, whether or not
	 * the texture is already loaded; only the big action button checks isLoaded first.
	 */
	public void loadImages() {
		StringBuffer buffer = new StringBuffer(32767);

		if (this.titleFrameImage == null) {
			this.titleFrameImage = new BitmapTexture();
		}
		this.titleFrameImage.load("m_innerframe_title.png");
		if (this.noTitleFrameImage == null) {
			this.noTitleFrameImage = new BitmapTexture();
		}
		this.noTitleFrameImage.load("m_innerframe_notitle.png");
		if (this.actionButtonImage == null) {
			this.actionButtonImage = new BitmapTexture();
		}
		this.actionButtonImage.load("m_action_btn.png");
		if (this.titleImages[0] == null) {
			this.titleImages[0] = new BitmapTexture();
		}
		this.titleImages[0].load("m_frame_tab_0.png");
		if (this.titleImages[1] == null) {
			this.titleImages[1] = new BitmapTexture();
		}
		this.titleImages[1].load("m_frame_tab_1.png");
		if (this.titleImages[2] == null) {
			this.titleImages[2] = new BitmapTexture();
		}
		this.titleImages[2].load("m_frame_tab_2.png");
		if (this.titleImages[3] == null) {
			this.titleImages[3] = new BitmapTexture();
		}
		this.titleImages[3].load("m_frame_tab_3.png");
		if (this.titleImages[4] == null) {
			this.titleImages[4] = new BitmapTexture();
		}
		this.titleImages[4].load("m_frame_tab_4.png");
		if (this.frameMainImage == null) {
			this.frameMainImage = new BitmapTexture();
		}
		this.frameMainImage.load("m_frame_main.png");
		if (this.popupFrameImage == null) {
			this.popupFrameImage = new BitmapTexture();
		}
		this.popupFrameImage.load("m_frame_popups.png");
		int height = GS60_Android_Main.game.screenHeight;
		int width = GS60_Android_Main.game.screenWidth;
		// Same aspect test as the constructor; the two-line labels get a different selected-tab
		// image.
		if ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937) {
			if (this.selectedTabImage == null) {
				this.selectedTabImage = new BitmapTexture();
			}
			this.selectedTabImage.load("m_tabbtn_selected.png");
		} else {
			if (this.selectedTabImage == null) {
				this.selectedTabImage = new BitmapTexture();
			}
			this.selectedTabImage.load("m_tab_btn_selected.png");
		}
		if (this.tabImage == null) {
			this.tabImage = new BitmapTexture();
		}
		this.tabImage.load("m_tab_btn.png");
		if (this.dimmedTabImage == null) {
			this.dimmedTabImage = new BitmapTexture();
		}
		this.dimmedTabImage.load("m_tabbtn_dimmed.png");
		if (this.selectionImage == null) {
			this.selectionImage = new BitmapTexture();
		}
		this.selectionImage.load("m_selection_button.png");
		if (this.selectionLitImage == null) {
			this.selectionLitImage = new BitmapTexture();
		}
		this.selectionLitImage.load("m_selection_button_lit.png");
		if (this.titleFrameImage == null) {
			this.titleFrameImage = new BitmapTexture();
		}
		this.titleFrameImage.load("m_innerframe_title.png");
		if (this.infoButtonImage == null) {
			this.infoButtonImage = new BitmapTexture();
		}
		this.infoButtonImage.load("m_info_btn.png");
		if ((this.actionButtonBigImage == null) || !this.actionButtonBigImage.isLoaded())
		{
			if (this.actionButtonBigImage == null) {
				this.actionButtonBigImage = new BitmapTexture();
			}
			this.actionButtonBigImage.load("/m_action_btn.png");
		}

		// Games with exactly one style load no style textures. The count must not exceed four, the
		// length of styleImages and styleNames.
		if (GS60_Android_Main.game.stackCounts[this.selectedIndex] != 1) {
			for (int i = 0;
				 i < GS60_Android_Main.game.stackCounts[this.selectedIndex]; i++) {
				buffer.setLength(0);
				// String-table entry 896 + selectedIndex gives the per-game part of the file name.
				buffer.append(
					GS60_Android_Main.game.inputState.getString(0, this.selectedIndex + 896));
				String fnImagePrefix = "m2__settings_" + buffer.toString() + "_";
				// i is below four here, so the index is written with two digits: style 2 loads
				// "m2__settings_<name>_02.png".
				if (i < 10) {
					fnImagePrefix += "0";
				}
				String fnImageFile = fnImagePrefix + i + ".png";
				if (this.styleImages[i] == null) {
					this.styleImages[i] = new BitmapTexture();
				}
				this.styleImages[i].load(fnImageFile);
				// Style names run consecutively from the string-table entry given by pileCounts
				// for the game.
				this.styleNames[i] = GS60_Android_Main.game.inputState.getString(0,
					GS60_Android_Main.game.pileCounts[this.selectedIndex] + i);
			}
		}
		GS60_Android_Main.game.assetCache.loadPreview(this.initialZ);
		GS60_Android_Main.game.assetCache.loadPreview(this.styleBtnY);
		GS60_Android_Main.game.assetCache.loadPreview(this.zoneBottomIdx);
	}

	/**
	 * Computes the panel rectangle, the Start button top and the nine-slice scale for the current
	 * orientation, refreshing the dialogData layout first when the screen height changed since the
	 * last call.
	 */
	public void layoutScreen() {
		GameEngine game = GS60_Android_Main.game;
		int screenHeight = game.screenHeight;
		boolean useInsets = true;
		if (this.cachedScreenHeight != screenHeight) {
			this.layoutDirty = true;
		}
		if (this.layoutDirty) {
			if (screenHeight < game.screenWidth) {
				game.dialogData.drawSidePanel(true);
			} else {
				game.dialogData.drawPortraitLayout(true);
			}
			this.layoutDirty = false;
		}
		if ((this.windowFillImage == null) || !this.windowFillImage.isLoaded()) {
			if (this.windowFillImage == null) {
				this.windowFillImage = new BitmapTexture();
			}
			this.windowFillImage.load("/m2_window_inside_fill_color.png");
		}
		if ((this.windowStrokeImage == null) || !this.windowStrokeImage.isLoaded()) {
			if (this.windowStrokeImage == null) {
				this.windowStrokeImage = new BitmapTexture();
			}
			this.windowStrokeImage.load("/m2_window_inside_stroke_color.png");
		}
		if ((this.wallpaperImage == null) || !this.wallpaperImage.isLoaded()) {
			if (this.wallpaperImage == null) {
				this.wallpaperImage = new BitmapTexture();
			}
			this.wallpaperImage.load("/m2_wallpaper_pattern_1.png");
		}
		this.paddingLeft = 0;
		game = GS60_Android_Main.game;
		int width = game.screenWidth;
		this.screenWidth = width;
		this.centerXBase = width / 2 + 0;
		int height = game.screenHeight;
		// Scale is the smaller screen side times 90 over the fill texture width, in 2.14, per 768
		// pixels: 720 high and a 90-wide texture give (720 << 14) / 768 = 15360, about 0.94.
		this.scaleFactor = (width > height ? height * 90 / this.windowFillImage.getWidth() << 14
				: width * 90 / this.windowFillImage.getWidth() << 14) / 768;
		game = GS60_Android_Main.game;
		width = game.screenWidth;
		height = game.screenHeight;
		// Landscape: the panel is 79.4% of the height wide and must keep 53.85% of its width clear
		// of sidePanelX. With 720 high the width is 571 and needs 307; if there is room it stays
		// centred, if short by at most 5% of the width (64 on 1280) the centre moves left, and
		// beyond that the panel shrinks to 66.5% and the insets are used.
		if (width > height) {
			int spacing = width * 5 / 100;
			int overlap = (this.panelWidth = height * 794 / 1000) * 5385 / 10000;
			int sideX = game.sidePanelX;
			int room = sideX - this.centerXBase;
			if (room < overlap) {
				if (overlap - room > spacing) {
					this.panelWidth = height * 665 / 1000;
				} else {
					this.centerXBase = sideX - overlap;
					useInsets = false;
				}
			} else {
				useInsets = false;
			}
			int panelW = this.panelWidth;
			// Height follows the fixed 10033:10000 aspect.
			int panelH = panelW * 10033 / 10000;
			this.panelHeight = panelH;
			if (useInsets) {
				int topSpace = game.topInset;
				int bottomSpace = game.bottomInset;
				// Free height is split into three equal gaps: above the panel, between panel and
				// Start button, and below the button. Without insets, 720 high, a button of 71 and
				// a panel of 572 give gap (720 - 71 - 572) / 3 = 25, panelTop 25 and panelY 25*2 +
				// 572 = 622.
				int gap = (height - topSpace - bottomSpace
						- (width > height ? height * 76 / 768 : game.topBarHeight) - panelH) / 3;
				this.panelY = (this.panelTop = topSpace + bottomSpace + gap) + panelH + gap;
			} else {
				this.panelY = (this.panelTop = (height - (width > height ? height * 76 / 768 : game.topBarHeight)
						- panelH) / 3) * 2 + panelH;
			}
			this.panelLeft = this.centerXBase - panelW / 2;
		} else {
			// Portrait: the panel is 89% of the width wide, capped at 60% of the height while
			// keeping its aspect, and centred horizontally.
			int maxHeight = height * 60 / 100;
			if ((this.panelHeight = (this.panelWidth = width * 89 / 100) * 10033 / 10000) > maxHeight) {
				this.panelHeight = maxHeight;
				this.panelWidth = maxHeight * 10000 / 10033;
			}
			this.panelLeft = this.paddingLeft + (this.screenWidth - this.panelWidth) / 2;
			// Half-height of the Start button overlap, derived from the fill texture height scaled
			// like the frame borders.
			int buttonHalf = (int) ((long) (this.windowFillImage.getHeight() * 20 / 90 << 14) * this.scaleFactor
					>> 14) >> 14;
			// The panel is centred vertically in the space above the side button row, whose top
			// comes from panelCenterY and buttonWidthScaled.
			int buttonTop = this.panelCenterY - this.buttonWidthScaled / 2;
			GameEngine current = GS60_Android_Main.game;
			int limit = buttonTop + current.topInset + current.bottomInset;
			int panelH = this.panelHeight;
			int bottomY = (this.panelTop = (limit - panelH) / 2) + panelH - buttonHalf;
			int currentWidth = current.screenWidth;
			int currentHeight = current.screenHeight;
			// The Start button top is placed two thirds of a button height below the panel bottom,
			// less buttonHalf.
			this.panelY = bottomY
					+ (currentWidth > currentHeight ? currentHeight * 76 / 768 : current.topBarHeight) * 2 / 3;
		}
		// Stored so the next call notices a rotation and redoes the dialog layout.
		this.cachedScreenHeight = GS60_Android_Main.game.screenHeight;
	}

	/**
	 * Draws the panel in layers: outer and inner frames with a faint wallpaper, the game icon, the
	 * coins-won box, the winnable-deal toggle, the style picker or a no-styles note, and the
	 * speech bubble with the caption. Positions are thousandths of panelWidth from the panel
	 * corner, so for a width of 571 the icon sits 57 pixels in and is 217 wide. It also advances
	 * the picker animation.
	 */
	public void drawLayout() {
		GameEngine dlg = GS60_Android_Main.game;

		int imgWidth = this.windowFillImage.getWidth();
		int imgHeight = this.windowFillImage.getHeight();
		dlg.drawNineSlice(this.windowFillImage, this.panelLeft, this.panelTop, this.panelWidth, this.panelHeight,
				imgWidth, imgHeight, imgWidth / 3, imgHeight / 3, 0, 0, 1, 8430750, this.scaleFactor);

		imgWidth = this.windowStrokeImage.getWidth();
		imgHeight = this.windowStrokeImage.getHeight();
		dlg.drawNineSlice(this.windowStrokeImage, this.panelLeft, this.panelTop, this.panelWidth, this.panelHeight,
				imgWidth, imgHeight, imgWidth / 3, imgHeight / 3, 0, 0, 1, 7055492, this.scaleFactor);

		// The inner frame is inset 2.9% on each side (94.2% wide) and 3.2% top and bottom (6.4%
		// off the height), all measured from the panel width.
		int innerX = this.panelLeft + this.panelWidth * 29 / 1000;
		int innerY = this.panelTop + this.panelWidth * 32 / 1000;
		int innerWidth = this.panelWidth * 942 / 1000;
		int innerHeight = this.panelHeight - this.panelWidth * 64 / 1000;

		imgWidth = this.windowFillImage.getWidth();
		imgHeight = this.windowFillImage.getHeight();
		dlg.drawNineSlice(this.windowFillImage, innerX, innerY, innerWidth, innerHeight, imgWidth, imgHeight,
				imgWidth / 3, imgHeight / 3, 0, 0, 1, 14283760, this.scaleFactor);

		// Clipping stops a frame border in, so the tiles never cover the inner stroke drawn after
		// them.
		int border = (int) ((long) (this.windowFillImage.getHeight() * 9 / 90 << 14) * this.scaleFactor >> 14) >> 14;
		dlg.renderer.setClip(innerX + border, innerY + border, innerWidth - border * 2, innerHeight - border * 2, 0);
		dlg.renderer.alpha = 10;

		// faint wallpaper tiles inside the clipped inner area
		int patternWidth = this.wallpaperImage.getWidth();
		int patternHeight = this.wallpaperImage.getHeight();
		// Tiles step by a tenth of the panel width from the panel corner; tiles that pass the clip
		// are cut by the scissor, which is switched off again afterwards.
		for (int y = this.panelTop; y < this.panelHeight + innerY; y += this.panelWidth * 10 / 100) {
			for (int x = this.panelLeft; x < this.panelLeft + this.panelWidth; x += this.panelWidth * 10 / 100) {
				int tile = this.panelWidth * 10 / 100;
				int startX = x << 14;
				int startY = y << 14;
				dlg.renderer.drawQuadTextured(this.wallpaperImage, startX, startY, tile + x << 14, startY, startX,
						tile + y << 14, tile + x << 14, tile + y << 14, 0, 0, patternWidth << 14,
						patternHeight << 14, 5913129, 0, 0, 0);
			}
		}
		dlg.renderer.alpha = 255;
		dlg.renderer.disableScissor();

		imgWidth = this.windowStrokeImage.getWidth();
		imgHeight = this.windowStrokeImage.getHeight();
		dlg.drawNineSlice(this.windowStrokeImage, innerX, innerY, innerWidth, innerHeight, imgWidth, imgHeight,
				imgWidth / 3, imgHeight / 3, 0, 0, 1, 16777215, this.scaleFactor);

		int iconX = this.panelLeft + this.panelWidth * 10 / 100;
		int iconY = this.panelTop + this.panelWidth * 10 / 100;
		dlg.drawCardAt(this.selectedIndex + 1, iconX, iconY, this.panelWidth * 381 / 1000,
				this.panelWidth * 381 / 1000, 0, 0, 0, 0, 0, 2);

		int centerX = this.panelLeft + this.panelWidth * 710 / 1000;
		int titleY = this.panelTop + this.panelWidth * 101 / 1000;
		dlg.brush.matchVariant(13954795, 1715795, 0);
		// The text box is a full screen wide and centred on centerX, 71% of the way across the
		// panel.
		dlg.drawScaledText("Win and Earn", centerX - dlg.screenWidth / 2, titleY, dlg.screenWidth,
				this.panelWidth * 56 / 1000, 1, 0);

		if (this.greenBoxImage == null || !this.greenBoxImage.isLoaded()) {
			if (this.greenBoxImage == null) {
				this.greenBoxImage = new BitmapTexture();
			}
			this.greenBoxImage.load("/m2__pregame_greenboxes.png");
		}

		int boxX = this.panelLeft + this.panelWidth * 557 / 1000;
		int boxY = this.panelTop + this.panelWidth * 159 / 1000;
		imgWidth = this.greenBoxImage.getWidth();
		imgHeight = this.greenBoxImage.getHeight();
		dlg.drawNineSlice(this.greenBoxImage, boxX, boxY, this.panelWidth * 307 / 1000, this.panelWidth * 105 / 1000,
				imgWidth, imgHeight, imgWidth / 3, imgHeight / 3, 0, 0, 1, 16777215, this.scaleFactor);

		// Text height is 84% of the box height; the text starts half a text height in from the
		// left and is centred vertically in the box.
		int textHeight = this.panelWidth * 105 / 1000 * 840 / 1000;
		StringBuffer sb = new StringBuffer(1024);
		// The coin amount is formatted first and string-table entry 38 is appended after it.
		dlg.appendFormattedNumber(sb, -1, dlg.coinWonPerGame, 0);
		dlg.inputState.appendString(sb, -1, 0, 38);
		String displayText = sb.toString();
		int halfText = textHeight / 2;
		dlg.drawScaledText(displayText, boxX + halfText, boxY + this.panelWidth * 105 / 1000 / 2 - halfText,
				this.panelWidth * 307 / 1000 - textHeight, textHeight, 1, 0);

		centerX = this.panelLeft + this.panelWidth * 710 / 1000;
		titleY = this.panelTop + this.panelWidth * 293 / 1000;
		dlg.drawScaledText("Winnable Deal", centerX - dlg.screenWidth / 2, titleY, dlg.screenWidth,
				this.panelWidth * 56 / 1000, 1, 0);

		int toggleX = this.panelLeft + this.panelWidth * 557 / 1000;
		int toggleY = this.panelTop + this.panelWidth * 347 / 1000;
		// The whole toggle box is registered with id 17203 before it is drawn, so a tap anywhere
		// on it flips hasAd in onTick.
		dlg.drawSprite(toggleX, toggleY, this.panelWidth * 307 / 1000, this.panelWidth * 105 / 1000, toggleX, toggleY,
				this.panelWidth * 307 / 1000, this.panelWidth * 105 / 1000, 17203, 100, 0);

		imgWidth = this.greenBoxImage.getWidth();
		imgHeight = this.greenBoxImage.getHeight();
		dlg.drawNineSlice(this.greenBoxImage, toggleX, toggleY, this.panelWidth * 307 / 1000,
				this.panelWidth * 105 / 1000, imgWidth, imgHeight, imgWidth / 3, imgHeight / 3, 0, 0, 1, 16777215,
				this.scaleFactor);

		if (this.checkOffImage == null || !this.checkOffImage.isLoaded()) {
			if (this.checkOffImage == null) {
				this.checkOffImage = new BitmapTexture();
			}
			this.checkOffImage.load("/m__pregame_check_off.png");
		}
		if (this.checkOnImage == null || !this.checkOnImage.isLoaded()) {
			if (this.checkOnImage == null) {
				this.checkOnImage = new BitmapTexture();
			}
			this.checkOnImage.load("/m__pregame_check_on.png");
		}
		if (this.crownOffImage == null || !this.crownOffImage.isLoaded()) {
			if (this.crownOffImage == null) {
				this.crownOffImage = new BitmapTexture();
			}
			this.crownOffImage.load("/m__pregame_crown_off.png");
		}
		if (this.crownOnImage == null || !this.crownOnImage.isLoaded()) {
			if (this.crownOnImage == null) {
				this.crownOnImage = new BitmapTexture();
			}
			this.crownOnImage.load("/m__pregame_crown_on.png");
		}

		int checkX = this.panelLeft + this.panelWidth * 598 / 1000;
		int checkY = this.panelTop + this.panelWidth * 369 / 1000;
		imgWidth = this.checkOnImage.getWidth();
		imgHeight = this.checkOnImage.getHeight();
		// Check and crown textures follow hasAd, so a flip in onTick shows on the next draw.
		BitmapTexture check = dlg.hasAd ? this.checkOnImage : this.checkOffImage;
		int checkSize = this.panelWidth * 69 / 1000;
		dlg.renderer.drawQuadTextured(check, checkX << 14, checkY << 14, checkSize + checkX << 14, checkY << 14,
				checkX << 14, checkSize + checkY << 14, checkX + checkSize << 14, checkY + checkSize << 14, 0, 0,
				imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);

		int crownX = this.panelLeft + this.panelWidth * 705 / 1000;
		// The crown is centred vertically in the box and then lowered by 5% of its own height.
		int crownY = toggleY + (this.panelWidth * 105 / 1000 - this.panelWidth * 97 / 1000) / 2
				+ this.panelWidth * 97 / 1000 * 5 / 100;
		imgWidth = this.crownOffImage.getWidth();
		imgHeight = this.crownOffImage.getHeight();
		BitmapTexture crown = dlg.hasAd ? this.crownOnImage : this.crownOffImage;
		int crownHeight = this.panelWidth * 97 / 1000;
		int crownWidth = this.crownOffImage.getWidth() * crownHeight / this.crownOffImage.getHeight();
		dlg.renderer.drawQuadTextured(crown, crownX << 14, crownY << 14, crownWidth + crownX << 14, crownY << 14,
				crownX << 14, crownHeight + crownY << 14, crownX + crownWidth << 14, crownY + crownHeight << 14, 0, 0,
				imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);

		dlg.renderer.popMatrix();

		// The darker style box is drawn only when the game has more than one style.
		boolean hasStyles = dlg.stackCounts[this.selectedIndex] > 1;
		if (hasStyles) {
			int boxLeft = this.panelLeft + this.panelWidth * 62 / 1000;
			int boxTop = this.panelWidth * 471 / 1000 + this.panelTop;

			imgWidth = this.windowFillImage.getWidth();
			imgHeight = this.windowFillImage.getHeight();
			dlg.renderer.alpha = 87;
			dlg.drawNineSlice(this.windowFillImage, boxLeft, boxTop, this.panelWidth * 876 / 1000,
					this.panelWidth * 469 / 1000, imgWidth, imgHeight, imgWidth / 3, imgHeight / 3, 0, 0, 1, 16777215,
					this.scaleFactor);

			dlg.renderer.alpha = 255;

			imgWidth = this.windowStrokeImage.getWidth();
			imgHeight = this.windowStrokeImage.getHeight();
			dlg.drawNineSlice(this.windowStrokeImage, boxLeft, boxTop, this.panelWidth * 876 / 1000,
					this.panelWidth * 469 / 1000, imgWidth, imgHeight, imgWidth / 3, imgHeight / 3, 0, 0, 1, 16777215,
					this.scaleFactor);
		}

		if (this.birdTalkImage == null || !this.birdTalkImage.isLoaded()) {
			if (this.birdTalkImage == null) {
				this.birdTalkImage = new BitmapTexture();
			}
			this.birdTalkImage.load("/m__pregame_birdtalk_phone.png");
		}

		// The bubble is 85.3% of the panel width wide and keeps the image aspect.
		int birdWidth = this.panelWidth * 853 / 1000;
		int birdHeight = this.birdTalkImage.getHeight() * birdWidth / this.birdTalkImage.getWidth();
		int styleCount = dlg.stackCounts[this.selectedIndex];

		if (this.cachedPanelHeight != birdWidth) {
			this.lastSpacing = 0;
		}
		this.cachedPanelHeight = birdWidth;

		// Starts at 41 or 47 depending on the aspect, scaled by panelHeight/490 (47 * 572 / 490 =
		// 54). For each caption, up to eight halving steps narrow the size between low and high,
		// accepting at once a size that fits on the first try or exactly fills 90% of the bubble
		// height, in fewer than three lines; the smallest size over all captions is kept.
		if (this.lastSpacing == 0) {
			// binary search for the largest font size that fits every caption into the speech bubble
			dlg.brush.matchVariant(13954795, 1715795, 0);
			int height = dlg.screenHeight;
			int width = dlg.screenWidth;
			int fontSize = ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? 41 : 47)
					* this.panelHeight / 490;
			int maxTextHeight = birdHeight * 90 / 100;
			// The screen height is the starting upper bound, so the first caption always lowers
			// it.
			this.lastSpacing = height;
			int low = 0;
			for (int style = 0; style < styleCount; style++) {
				String text;
				if (hasStyles) {
					String name = this.styleNames[style];
					text = name == null ? new String("") : new String(name);
				} else {
					text = new String("This game type does not have any alternate play styles.");
				}
				low = 0;
				int high = fontSize;
				for (int step = 0; step < 8; step++) {
					int measured = dlg.drawWrappedText(false, text, 0, 0, birdWidth * 760 / 1024, dlg.screenHeight, 0, 0, 0,
							0, 1, -1, fontSize);
					if ((step == 0 && measured <= maxTextHeight || measured == maxTextHeight)
							&& dlg.lineCount < 3) {
						break;
					}
					if (measured <= maxTextHeight && dlg.lineCount < 3) {
						low = fontSize;
					} else {
						high = fontSize;
					}
					fontSize = (high + low) / 2;
				}
				if (fontSize < this.lastSpacing) {
					this.lastSpacing = fontSize;
				}
				// The next caption's search starts from this caption's upper bound, not from the
				// initial size.
				fontSize = high;
			}
		}

		int birdY;
		int birdX;
		String caption;
		int captionAlpha;
		if (hasStyles) {
			int promptY = this.panelTop + this.panelWidth * 494 / 1000;
			dlg.drawScaledText("Pick your play style:", this.panelLeft, promptY, this.panelWidth,
					this.panelWidth * 56 / 1000, 1, 0);
			int rowY = this.panelTop + this.panelWidth * 560 / 1000;
			// The tile row is centred: for width 571 and four styles, tiles of 91 and gaps of 29
			// give (571 - 364 - 87) / 2 = 60 as the first x.
			int x = this.panelLeft + (this.panelWidth - this.panelWidth * 160 / 1000 * styleCount
					- (styleCount - 1) * (this.panelWidth * 52 / 1000)) / 2;
			if (this.styleAnimState == 1 || this.styleAnimState == 2) {
				if (16 < dlg.animStep) {
					dlg.animStep = 16;
				}
			}

			// Each slot gets a scale and a flash alpha from the animation state before its tile is
			// drawn.
			for (int slot = 0; slot < styleCount; slot++) {
				int duration = 500;
				int style = slot;
				// Klondike lists its third and fourth styles in swapped order
				if (this.selectedIndex == 0) {
					if (slot == 2) {
						style = 3;
					} else if (slot == 3) {
						style = 2;
					}
				}
				int timer = this.styleAnimTimer;
				int scale = 16384;
				int flashAlpha;
				if (timer >= 0) {
					int elapsed;
					boolean hold;
					int amplitude;
					// State 2 pulses the chosen tile: every 500 ms cycle restarts, and once the
					// timer passes 250 the flash stays at full alpha.
					if (this.styleAnimState == 2 && dlg.mTable[this.selectedIndex] == style) {
						elapsed = timer % 500;
						hold = timer > 250;
						amplitude = 3276;
					} else if (this.styleAnimState == 1) {
						int start = slot * 375;
						if (timer >= start && timer < start + 500) {
							elapsed = timer - start;
						} else {
							elapsed = 0;
						}
						amplitude = 1638;
						hold = false;
					} else {
						amplitude = 16384;
						duration = 1;
						hold = false;
						elapsed = 0;
					}
					// The flash rises and falls linearly over the duration: elapsed 125 of 500
					// gives distance (125 - 250) * 255 / 250 = -127, so alpha 128, with the peak
					// at the midpoint.
					if (elapsed > 0) {
						scale = dlg.easeScale(elapsed, duration, amplitude);
						int half = duration / 2;
						int distance = (elapsed - half) * 255 / half;
						if (distance < 0) {
							distance = -distance;
						}
						flashAlpha = 255 - distance;
					} else {
						flashAlpha = 0;
					}
					if (hold) {
						flashAlpha = 255;
					}
				} else {
					flashAlpha = 0;
				}
				// The tile is registered with id 17204 + style, so the tap reports the style, not
				// the swapped slot.
				dlg.drawSprite(x, rowY, this.panelWidth * 160 / 1000, this.panelWidth * 173 / 1000, x, rowY,
						this.panelWidth * 160 / 1000, this.panelWidth * 173 / 1000, style + 17204, 200, 0);
				// Only a settled picker shows the selected look, taken from the left half of the
				// image; other tiles use the right half, and the flash overlays the left half at
				// flashAlpha.
				boolean selected = this.styleAnimState == 3 && dlg.mTable[this.selectedIndex] == style;
				int halfImageWidth = this.styleImages[style].getWidth() / 2;
				int styleImageHeight = this.styleImages[style].getHeight();
				dlg.renderer.transform(scale, scale, this.panelWidth * 160 / 1000 / 2 + x << 14,
						this.panelWidth * 173 / 1000 / 2 + rowY << 14, 0);
				int quadX0 = x << 14;
				int quadY0 = rowY << 14;
				int quadX1 = this.panelWidth * 160 / 1000 + x << 14;
				int quadY1 = this.panelWidth * 173 / 1000 + rowY << 14;
				// the image holds the normal and the selected look side by side
				dlg.renderer.drawQuadTextured(this.styleImages[style], quadX0, quadY0, quadX1, quadY0, quadX0, quadY1, quadX1,
						quadY1, (selected ? 0 : halfImageWidth) << 14, 0, halfImageWidth << 14,
						styleImageHeight << 14, 16777215, 0, 0, 0);
				if (flashAlpha > 0) {
					dlg.renderer.alpha = flashAlpha;
					dlg.renderer.drawQuadTextured(this.styleImages[style], quadX0, quadY0, quadX1, quadY0, quadX0, quadY1,
							quadX1, quadY1, 0, 0, halfImageWidth << 14, styleImageHeight << 14, 16777215, 0, 0, 0);
					dlg.renderer.alpha = 255;
				}
				dlg.renderer.popMatrix();
				if ((this.selectedIndex == 0) && (style == 3)) {
					if (!dlg.isReady) {
						int starSize = this.panelWidth * 160 / 1000 * 56 / 100;
						dlg.drawHintStar(x - starSize * 25 / 100, rowY - starSize * 38 / 100, starSize);
					}
				}
				x += this.panelWidth * 160 / 1000 + this.panelWidth * 52 / 1000;
				dlg.renderer.popMatrix();
			}

			// Advances the animation by frameCount3. State 1 ends when the last tile has popped:
			// four styles give 3*375 + 500 = 1625, plus 125 when the chosen style sits in the last
			// slot. State 2 lasts 1000, fading the caption in over its second half (timer 750
			// gives 127), and then settles in state 3.
			int state = this.styleAnimState;
			if (state > 0) {
				int chosen = dlg.mTable[this.selectedIndex];
				// The chosen style is turned back into its slot position using the same swap as
				// above for game 0.
				if (this.selectedIndex == 0) {
					if (chosen == 3) {
						chosen = 2;
					} else if (chosen == 2) {
						chosen = 3;
					}
				}
				int count = dlg.stackCounts[this.selectedIndex];
				int extra = chosen == count - 1 ? 125 : 0;
				int timer = this.styleAnimTimer + dlg.frameCount3;
				this.styleAnimTimer = timer;
				if (state == 1) {
					if (timer >= (count - 1) * 375 + 500 + extra) {
						this.styleAnimState = 2;
						this.styleAnimTimer = 0;
					}
					captionAlpha = 0;
				} else if (state == 2) {
					if (timer >= 1000) {
						this.styleAnimState = 3;
						this.styleAnimTimer = 0;
						captionAlpha = 0;
					} else if (timer >= 500) {
						captionAlpha = (timer - 500) * 255 / 500;
					} else {
						captionAlpha = 0;
					}
				} else {
					captionAlpha = 0;
				}
			} else {
				captionAlpha = 0;
			}
			if (this.styleAnimState == 3) {
				captionAlpha = 255;
			}
			birdX = this.panelWidth * 50 / 1000 + this.panelLeft;
			birdY = this.panelTop + this.panelWidth * 747 / 1000;
			imgWidth = this.birdTalkImage.getWidth();
			imgHeight = this.birdTalkImage.getHeight();
			dlg.renderer.drawQuadTextured(this.birdTalkImage, birdX << 14, birdY << 14, birdX + birdWidth << 14, birdY << 14,
					birdX << 14, birdY + birdHeight << 14, birdX + birdWidth << 14, birdY + birdHeight << 14, 0, 0,
					imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);
			// The caption is the name of the chosen style, looked up by style index rather than
			// slot.
			String name = this.styleNames[dlg.mTable[this.selectedIndex]];
			if (name == null) {
				caption = new String("");
			} else {
				caption = new String(name);
			}
		} else {
			// Without styles the bubble is centred in the area the style box would use, and the
			// picker is forced to the settled state so the Start button pulses.
			birdY = this.panelTop + this.panelWidth * 471 / 1000 + (this.panelWidth * 469 / 1000 - birdHeight) / 2;
			birdX = this.panelLeft + this.panelWidth * 50 / 1000;
			imgWidth = this.birdTalkImage.getWidth();
			imgHeight = this.birdTalkImage.getHeight();
			dlg.renderer.drawQuadTextured(this.birdTalkImage, birdX << 14, birdY << 14, birdX + birdWidth << 14, birdY << 14,
					birdX << 14, birdY + birdHeight << 14, birdX + birdWidth << 14, birdY + birdHeight << 14, 0, 0,
					imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);
			caption = new String("This game type does not have any alternate play styles.");
			this.styleAnimState = 3;
			this.styleAnimTimer = 1000;
			captionAlpha = 255;
		}

		// The caption starts 262/430 of the bubble width in and is centred vertically after
		// measuring its height; game 1 moves it up by 7% of the font size.
		int captionX = birdX + birdWidth * 262 / 430;
		int fontSize = this.lastSpacing;
		if (fontSize > dlg.largeFontSize * 85 / 100) {
			dlg.brush.matchVariant(13954795, 1715795, 0);
		} else if (fontSize > dlg.mediumFontSize * 85 / 100) {
			dlg.brush.matchVariant(13954795, 1715795, 0);
		} else {
			dlg.brush.matchVariant(13954795, 1715795, 0);
		}
		int captionWidth = birdWidth * 760 / 1024;
		int captionHeight = dlg.drawWrappedText(false, caption, 0, 0, captionWidth, dlg.screenHeight, 0, 0, 0, 0, 1, -1,
				this.lastSpacing);
		int nudge = this.selectedIndex == 1 ? -this.lastSpacing * 7 / 100 : 0;
		dlg.renderer.alpha = captionAlpha;
		dlg.drawWrappedText(true, caption, captionX, birdY + (birdHeight - captionHeight) / 2 + nudge, captionWidth,
				dlg.screenHeight, 0, 0, 0, 0, 1, -1, this.lastSpacing);
		dlg.renderer.alpha = 255;
	}

	/**
	 * Selects the game type and starts a game. A winnable deal is looked up only for a fresh start
	 * (initState 1) with no boosts of this game in the inventory, no face-up state and no promo,
	 * and forceRestart replays the active deal instead. The result is stored directly on a promo
	 * start, or dispatched as command 201 + type (no deal) or 301 + type (with deal); e.g. type 2
	 * gives 203 or 303. It returns true in every case.
	 */
	public boolean selectGameType(boolean isPromo, boolean silent, short gameType) {
		this.selectedIndex = gameType;
		boolean faceUp = GS60_Android_Main.game.isCardFaceUp(gameType);
		if (!silent) {
			GameEngine game = GS60_Android_Main.game;
			game.musicPlayer.playSound(game.tapSound, 1, 0);
		}
		int boostCount = 0;
		// Adds up the counts of every inventory entry belonging to this game (game numbers are
		// one-based here).
		for (int i = 0; i < 23; i++) {
			if (GS60_Android_Main.game.inventory[i].gameType == gameType + 1) {
				boostCount += GS60_Android_Main.game.inventory[i].count;
			}
		}
		GameEngine game = GS60_Android_Main.game;
		int deal;
		if (game.initState == 1 && boostCount == 0 && !faceUp && !isPromo) {
			deal = game.lookupDeal(gameType + 1, game.mTable[gameType], true);
			if (deal == -1) {
				// fallback deals per game type
				switch (gameType) {
					case 0:
						deal = GS60_Android_Main.game.getValueAt(32);
						if (deal == -99) {
							deal = 195045;
						}
						break;
					case 1:
						deal = 638049;
						break;
					case 2:
						deal = 4929;
						break;
					case 3:
						deal = 933803;
						break;
					case 4:
						deal = 180823;
						break;
					case 5:
						deal = 800845;
						break;
					case 6:
						deal = 656048;
						break;
					case 7:
						deal = 641120;
						break;
					case 8:
						deal = 324126;
						break;
					case 9:
						deal = 796800;
						break;
					case 10:
						deal = 934654;
						break;
					case 11:
						deal = 18007;
						break;
					case 12:
						deal = 768559;
						break;
					case 13:
						deal = 273032;
						break;
					case 14:
						deal = 176138;
						break;
					case 15:
						deal = 401311;
						break;
					default:
						break;
				}
			}
		} else {
			deal = -1;
		}
		boolean noWinnableDeal;
		// A replay keeps the active slot's deal and counts the replay, but skips the start
		// statistics below.
		if (this.forceRestart) {
			this.forceRestart = false;
			GameEngine current = GS60_Android_Main.game;
			deal = current.activeSlot.dealNumber;
			current.replayCount++;
			noWinnableDeal = false;
		} else {
			if (deal == -1) {
				GameEngine current = GS60_Android_Main.game;
				// With the winnable toggle on, a deal is looked up again; when none exists the
				// game falls back to deal 0 and requestRedraw is called.
				if (current.hasAd) {
					deal = current.lookupDeal(gameType + 1, current.mTable[gameType], true);
					if (deal == -1) {
						deal = 0;
						noWinnableDeal = true;
					} else {
						noWinnableDeal = false;
					}
				} else {
					deal = 0;
					noWinnableDeal = false;
				}
			} else {
				noWinnableDeal = false;
			}
			// Start statistics: total games started, plays of all games in playCounts[0] and of
			// this game at gameType + 1, and a fresh replay count.
			GameEngine current = GS60_Android_Main.game;
			current.gamesStarted++;
			// a play of this game and of all games (StickerManager.playCounts)
			current.streakState.playCounts[0]++;
			current.streakState.playCounts[gameType + 1]++;
			current.replayCount = 0;
		}
		// Face-up and promo starts reset the slot to this game's last winnable deal before the
		// deal is applied.
		if (faceUp || isPromo) {
			GameEngine current = GS60_Android_Main.game;
			current.resetSlotState(gameType + 1, current.lastWinnableDeal[gameType]);
		}
		if (isPromo) {
			GS60_Android_Main.game.activeSlot.dealNumber = deal;
		} else if (deal == 0) {
			GS60_Android_Main.game.commandHandler.dealOption = 0;
			GS60_Android_Main.game.commandHandler.dispatch(gameType + 200 + 1);
		} else {
			GS60_Android_Main.game.commandHandler.dealOption = deal;
			GS60_Android_Main.game.commandHandler.dispatch(gameType + 300 + 1);
		}
		if (noWinnableDeal) {
			this.requestRedraw();
		}
		// Commits the change and clears the restart flags that onReset checks, so the start does
		// not repeat.
		GS60_Android_Main.game.commit();
		GameEngine current = GS60_Android_Main.game;
		current.wantsRestart = false;
		current.fastMode2 = false;
		return true;
	}

	/**
	 * Releases each texture field that is set while keeping the objects, so later loads reuse them
	 * and the lazy loaders, which test isLoaded, load them again on the next draw.
	 */
	public void releaseImages() {

		BitmapTexture texture;

		int i;

		texture = this.popupFrameImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.actionButtonImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.selectedTabImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.tabImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.dimmedTabImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.selectionImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.selectionLitImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.titleFrameImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.noTitleFrameImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.infoButtonImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.frameMainImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.actionButtonBigImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.rulesButtonImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.tutorialButtonImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.tabStripImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.actionButtonBigImage;
		if (texture != null) {
			texture.release();
		}
		i = 0;
		do {
			texture = this.styleImages[i];
			if (texture != null) {
				texture.release();
			}
			i++;
		} while (i < 4);
		i = 0;
		do {
			texture = this.titleImages[i];
			if (texture != null) {
				texture.release();
			}
			i++;
		} while (i < 5);
		texture = this.windowFillImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.windowStrokeImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.wallpaperImage;
		if (texture != null) {
			texture.release();
		}
		texture = this.greenBoxImage;

		if (texture != null) {
			texture.release();
		}
		texture = this.checkOffImage;

		if (texture != null) {
			texture.release();
		}
		texture = this.checkOnImage;

		if (texture != null) {
			texture.release();
		}
		texture = this.unusedImage;

		if (texture != null) {
			texture.release();
		}
		texture = this.birdTalkImage;

		if (texture != null) {
			texture.release();
		}
		texture = this.crownOffImage;

		if (texture != null) {
			texture.release();
		}

		texture = this.crownOnImage;

		if (texture != null) {
			texture.release();
		}

		return;
	}

	@Override
	public void onLevelEnd(int param) {
	}

	/**
	 * Only sets the flag; nothing in this class reads it afterwards.
	 */
	public void requestRedraw() {
		this.redrawRequested = true;
	}
}

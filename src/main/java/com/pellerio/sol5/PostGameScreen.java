package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * The post-game menu (engine.activeMenu): shown when a round is over (GameFlowController codes
 * 40/41, GameplayState's dialog button 140002 through open(), PregameScreen's back for gameTypeId
 * 25). It shows the result of the round and offers a new deal of the same game, the leaderboard,
 * the stickers and the way home. Other screens draw parts of it while it is active (the
 * leaderboard percent tag, the sticker panel, the overlay pulse timed from openTime).
 */
class PostGameScreen extends Screen {
	static final int ID_NEW_GAME = 40001;
	static final int ID_HOME = 40002;
	static final int ID_LEADERBOARD = 40003;
	static final int ID_STICKERS = 40004;
	/** Length of the slide-in when the menu opens fresh (ms). */
	static final int OPEN_MS = 300;

	/**
	 * Set when the menu must not come back: a screen that would return here (leaderboard, team
	 * screen, stickers) clears it and goes home instead.
	 */
	public boolean waitingToExit;
	/** Time left of the opening slide-in in ms (0 = none running; codes 40/41 zero it). */
	public int timeRemaining;
	/** The next entry starts the opening animation and takes the round's result (code 40). */
	public boolean pendingOpen;
	/** Opened by the game flow at the end of a round, not by the player. */
	public boolean autoShown;
	/** Login state of the social manager when the menu opened; a change relays the menu out. */
	public int animatorState;
	/** Scroll state of the content: scrolled once moved, dragging while the pointer drags it. */
	public boolean scrolled;
	public boolean dragging;
	/** Button under the pointer (-1 = none). */
	public int highlightIndex = -1;
	/** Vertical scroll of the content in pixels (0 = top). */
	public int scrollOffset;
	/** A score post of this round is on its way (the loading icon spins); the sync reply clears it. */
	public boolean busy;
	/** The leaderboard part shows data older than this round; the sync reply clears it. */
	public boolean stale;
	/** The sticker shown in the sticker detail on this menu is owned (StickerManager reads it). */
	public boolean isStickerOwned;
	/** The sticker panel is shown on this menu (set by the sticker claim made from it). */
	public boolean showAchievements;
	/** The round shown was won (GameplayState copies it every frame while the round is finished). */
	public boolean gameWon;
	/** Uptime (ms, int) of the last opening; pulses on the menu are timed from it. */
	public int openTime;
	/** The round's result is not recorded yet (GameplayState clears it when it records a win). */
	public boolean needsRefresh;
	/** This round recorded sticker/achievement data (GameplayState.updateAchievements). */
	public boolean pressedPending;

	// layout of the last frame, for the drag
	private int contentHeight;
	private int viewHeight;
	private int dragStartY;
	private int dragStartOffset;

	public PostGameScreen() {
		super();
	}

	/** Clean scroll, drag and highlight; no opening animation in flight. */
	public void reset() {
		this.scrollOffset = 0;
		this.scrolled = false;
		this.dragging = false;
		this.highlightIndex = -1;
		this.timeRemaining = 0;
	}

	/** Opens the menu from a clean state (what code 40 does), with the forward slide. */
	public void open() {
		GameEngine game = GS60_Android_Main.game;
		reset();
		this.pendingOpen = true;
		this.autoShown = false;
		this.animatorState = game.animator.getLoginState();
		game.setBounds(4, 300, 0, 0, 0, 0, 0);
		game.switchCanvas(this);
	}

	@Override
	public void onProgress(int kind) {
		GameEngine game = GS60_Android_Main.game;
		resetTimer();
		game.resetMenuState();
		if (this.pendingOpen) {
			this.pendingOpen = false;
			this.openTime = (int) SystemClock.uptimeMillis();
			this.timeRemaining = OPEN_MS;
			this.showAchievements = false;
			SolitaireGame slot = game.activeSlot;
			if (slot != null && slot.finished) {
				this.gameWon = slot.won;
			}
			// a won round waits for its score post (StickerManager's sync reply clears both)
			this.busy = this.gameWon && game.isReady2;
			this.stale = this.gameWon;
			this.isStickerOwned = this.gameWon && this.pressedPending;
		}
	}

	@Override
	public void onLevelStart(int kind) {
		this.dragging = false;
		this.highlightIndex = -1;
	}

	@Override
	public void onRefresh() {
		this.scrollOffset = 0;
	}

	@Override
	public void onSelect(int phase) {
		GameEngine game = GS60_Android_Main.game;
		if (phase == 0) {
			this.dragging = this.contentHeight > this.viewHeight;
			this.dragStartY = game.pointerY;
			this.dragStartOffset = this.scrollOffset;
		} else if (phase == 1 && this.dragging) {
			int moved = this.dragStartY - game.pointerY;
			if (moved > 8 || moved < -8) {
				this.scrolled = true;
				// a drag is no press: the region under the pointer must not click
				game.pendingAction2 = 0;
			}
			this.scrollOffset = clampScroll(this.dragStartOffset + moved);
		} else if (phase == 2) {
			this.dragging = false;
		}
	}

	private int clampScroll(int offset) {
		int max = this.contentHeight - this.viewHeight;
		if (offset > max) {
			offset = max;
		}
		return offset < 0 ? 0 : offset;
	}

	@Override
	public void onLevelEnd(int id) {
		if (id >= ID_NEW_GAME && id <= ID_STICKERS) {
			this.highlightIndex = id - ID_NEW_GAME;
		}
	}

	@Override
	public void onTick(int id) {
		GameEngine game = GS60_Android_Main.game;
		this.highlightIndex = -1;
		if (id == 2 || id == ID_HOME) {
			game.musicPlayer.playSound(game.backSound, 1, 0);
			this.waitingToExit = false;
			game.setBounds(5, 300, 0, 0, 0, 0, 1);
			game.switchCanvas(game.dialogData);
		} else if (id == ID_NEW_GAME) {
			game.musicPlayer.playSound(game.buttonUndo, 1, 0);
			game.setBounds(4, 300, 0, 0, 0, 0, 0);
			// the setup page of the same game; its back returns here (reset())
			game.helpCanvas.gameTypeId = 25;
			game.switchCanvas(game.helpCanvas);
		} else if (id == ID_LEADERBOARD) {
			game.musicPlayer.playSound(game.tapSound, 1, 0);
			this.stale = false;
			game.boardState.open(1);
		} else if (id == ID_STICKERS) {
			game.musicPlayer.playSound(game.tapSound, 1, 0);
			game.streakState.activeOverlay = this;
			game.openStickers();
		}
	}

	@Override
	public void onReset() {
		GameEngine game = GS60_Android_Main.game;
		game.updateMenuBackgrounds();
		if (this.timeRemaining > 0) {
			this.timeRemaining -= game.frameCount3;
			if (this.timeRemaining < 0) {
				this.timeRemaining = 0;
			}
			game.redrawScreen();
		}
		int login = game.animator.getLoginState();
		if (login != this.animatorState) {
			this.animatorState = login;
			this.scrollOffset = clampScroll(this.scrollOffset);
		}
		int w = game.screenWidth;
		int h = game.screenHeight - game.bottomInset;
		int side = w < h ? w : h;
		int panelW = side * 90 / 100;
		int x = (w - panelW) / 2;
		// opening: the content rises from 1/8 of the height below
		int rise = this.timeRemaining * h / (8 * OPEN_MS);
		int lead = game.getTextLeading();
		int buttonH = side * 12 / 100;
		int gap = buttonH / 3;
		int top = game.topBarHeight + gap;
		this.viewHeight = h - top;
		this.contentHeight = lead * 4 + (buttonH + gap) * 4 + gap;
		int y = top + rise - this.scrollOffset;

		game.drawBackButton("Home", ID_HOME);
		game.pendingDialogId = ID_HOME;
		game.brush.matchVariant(0, this.gameWon ? 0xFFE36B : 0xFFFFFF, 0);
		game.drawScaledText(this.gameWon ? "You Win!" : "Game Over", x, y, panelW, lead * 2, 1, 0);
		y += lead * 2 + gap;
		SolitaireGame slot = game.activeSlot;
		if (slot != null) {
			game.brush.matchVariant(0, 0xFFFFFF, 0);
			game.drawScaledText("Score: " + (slot.getScore() + slot.getBonus()), x, y, panelW, lead, 1, 0);
		}
		y += lead * 2;
		String[] labels = { "New Game", "Home", "Leaderboard", "Stickers" };
		int buttonW = panelW * 80 / 100;
		for (int i = 0; i < labels.length; i++) {
			int press = this.highlightIndex == i ? 150 : 0;
			game.measureText(labels[i], ID_NEW_GAME + i, press, x + (panelW - buttonW) / 2, y, buttonW, buttonH, buttonW * 80 / 100, buttonH * 60 / 100, 0);
			y += buttonH + gap;
		}
		if (this.showAchievements && game.streakState.stateLoaded) {
			game.streakState.drawPostGame(game.frameCount3, side, 16384);
		}
		game.resetCursor();
		checkInactivity();
	}
}

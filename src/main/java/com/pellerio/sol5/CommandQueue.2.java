/*
 * Draws a set of modal overlay screens, one at a time, chosen by state. Each frame, updateFrame
 * fades a full-screen dimming fill in or out, works out panel geometry for the current state and
 * hands off to that state's draw method. advanceStage moves a bird animation through timed stages.
 * It uses durations measured when the bird library is first loaded in state 9. releaseSprites
 * frees assets and clears the load flags so later frames load them again. refreshState copies
 * profile and leaderboard values from the engine.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class CommandQueue {
	public ImageAsset sprite10;
	public ImageAsset sprite57;
	public ImageAsset sprite11;
	public ImageAsset sprite58;
	public ImageAsset sprite12;
	public ImageAsset sprite59;
	public ImageAsset sprite07;
	public ImageAsset sprite60;
	public ImageAsset sprite08;
	public ImageAsset sprite61;
	public ImageAsset sprite09;
	public ImageAsset sprite62;
	public ImageAsset sprite13;
	public ImageAsset sprite63;
	public ImageAsset sprite14;
	public ImageAsset sprite64;
	public ImageAsset sprite15;
	public ImageAsset sprite65;
	public ImageAsset sprite16;
	public ImageAsset sprite17;
	public ImageAsset frameTopImage;
	public ImageAsset sprite18;
	public ImageAsset sprite56;
	public Animation bird;
	public ImageAsset sprite55;
	public Animation secondBird;
	public ImageAsset sprite19;
	public Animation extraAnim;
	public ImageAsset outsideStrokeImage;
	public ImageAsset sprite20;
	public ImageAsset sprite21;
	public int stageTime;
	public ImageAsset sprite22;
	public int animTime;
	public ImageAsset sprite23;
	public ImageAsset sprite24;
	public int rowCount;
	public ImageAsset sprite25;
	public ImageAsset sprite26;
	public ImageAsset sprite27;
	public ImageAsset sprite28;
	public int areaX;
	public ImageAsset sprite29;
	public int cellIndex;
	public int areaWidth;
	public ImageAsset sprite30;
	public int targetCell;
	public int panelX;
	public ImageAsset sprite31;
	public int panelY;
	public ImageAsset sprite32;
	public int panelWidth;
	public ImageAsset sprite33;
	public int stageOffset;
	public int panelHeight;
	public ImageAsset sprite34;
	public int stage;
	public ImageAsset sprite35;
	public boolean stageFinished;
	public ImageAsset sprite36;
	public ImageAsset sprite37;
	public int promptTime;
	public int belowFrameY;
	public ImageAsset sprite38;
	public int frameInsetWidth;
	public ImageAsset sprite39;
	public int frameInsetHeight;
	public ImageAsset sprite40;
	public int buttonX;
	public ImageAsset sprite41;
	public int flyInDuration;
	public int buttonY;
	public ImageAsset sprite42;
	public int revealRopeDuration;
	public ImageAsset sprite43;
	public int flyUpDuration;
	public int buttonWidth;
	public ImageAsset sprite44;
	public ImageAsset sprite45;
	public ImageAsset sprite46;
	/**
	 * When true, the dimming fade runs from 192 down to 0 instead of from 0 up to 192.
	 */
	public boolean closing;
	public ImageAsset sprite47;
	public int dismissTime;
	public ImageAsset sprite48;
	/**
	 * Start of the fade in uptime milliseconds; 0 means not started, and it is set only once the
	 * loader is idle.
	 */
	public int openTime;
	public ImageAsset sprite01;
	public ImageAsset sprite49;
	public ImageAsset sprite02;
	public ImageAsset sprite50;
	public int flightProgress;
	public ImageAsset sprite03;
	public ImageAsset sprite51;
	public ImageAsset sprite04;
	public ImageAsset sprite52;
	public ImageAsset sprite05;
	public ImageAsset sprite53;
	public ImageAsset sprite06;
	public ImageAsset sprite54;
	/**
	 * Selects which screen updateFrame lays out and draws.
	 */
	public int state;
	/**
	 * Set once the bird library is loaded and the three durations are measured; releaseSprites
	 * clears it so the next state 9 frame reloads and measures them again.
	 */
	public boolean birdsLoaded;
	public boolean extraAnimLoaded;
	public String profileName;
	public int leaderboardRank;
	public long leaderboardScore;
	public int leaderboardEntry;

	public void updateFrame() {
		GameEngine gg = GS60_Android_Main.engine;

		// Returns while an overlay is active. It goes on only when that overlay is the popup and
		// state is 14, or when state is 15.
		if (gg.overlayActive && (gg.overlayScreen != gg.popupOverlay || state != 14) && state != 15) {
			return;
		}

		if (gg.currentScreen == gg.boardScreen && gg.boardScreen.hidden) {
			return;
		}
		
		// Uptime is truncated to int, so the differences below can turn negative; a negative
		// elapsed time restarts the fade instead of producing a bad alpha.
		int now = (int) SystemClock.uptimeMillis();
		// While the loader is busy openTime stays 0 and elapsed stays 0, so the fill holds at 0
		// (or at 192 when closing).
		if (openTime == 0 && !gg.loader.isBusy()) {
			openTime = now;
		}
		int iStartTime = (openTime == 0) ? 0 : now - openTime;
		if (iStartTime < 0) {
			openTime = now;
			iStartTime = 0;
		}
		int bUpSpan = dismissTime;
		if (bUpSpan != 0 && (now - bUpSpan) < 0) {
			dismissTime = now;
		}
		boolean bUpSetup = this.closing;
		// Alpha of the dimming fill once the fade is over: 192 when opening, 0 when closing.
		int iBrightness = bUpSetup ? 0 : 192;
		int current = state;
		// The fade takes 250 ms in states 14 and 15 and 500 ms otherwise. For example, opening in
		// state 9 at 125 ms gives 125*192/500 = 48; closing at the same point gives 192-48 = 144.
		final int iDuration = (current == 14 || current == 15) ? 250 : 500;
		if (iStartTime < iDuration) {
			iBrightness = (iStartTime * 192) / iDuration;
			
			GameEngine game41 = GS60_Android_Main.engine;
			if (16 < game41.animStep) {
				game41.animStep = 16;
			}
			if (bUpSetup) {
				iBrightness = 192 - iBrightness;
			}
		}

		// States 5 and 6 draw no dimming fill.
		if (current != 6 && current != 5) {
			gg.renderer.alpha = iBrightness;
			gg.setScroll2(0);
			// iStartTime is reused to hold the previous HUD flags, so the fill is drawn with flags
			// 0 and the old flags are put back right after.
			iStartTime = gg.setHudFlags(0, false);
			gg.fillRect(0, 0, 
					gg.screenWidth, gg.screenHeight);
			gg.setHudFlags(iStartTime, true);
			gg.renderer.alpha = 255;
		}
		gg.resetCursor();
		gg.pendingDialogId = 0;
		// From here iStartTime holds the flags saved before switching to 15. Every branch must
		// reach the restore at the end of the method.
		iStartTime = gg.setHudFlags(15, false);
		resetCounters();

		int screen = state;
		if (screen == 9) {
			// Row and column of the cell; not used further.
			int row = cellIndex / 17;
			int column = cellIndex % 17;
			int width = gg.screenWidth;
			int height = gg.screenHeight;
			// Aspect ratio in 14-bit fixed point (22937 is about 1.4).
			int aspect = height > width ? (height << 14) / width : (width << 14) / height;
			int maxHeight;
			if (width < height) {
				// Portrait panels are capped at 60% of screen height. Landscape panels get 76%
				// with more than two rows and 70% otherwise.
				maxHeight = height * 6 / 10;
			} else {
				maxHeight = height * (rowCount > 2 ? 76 : 70) / 100;
			}
			// Loaded lazily and reloaded when not loaded, because their sizes are needed for the
			// offsets below.
			if (frameTopImage == null || !frameTopImage.isLoaded()) {
				if (frameTopImage == null) {
					frameTopImage = new ImageAsset();
				}
				frameTopImage.load("/m2_movingup_portrait_frame_top.png");
			}
			
			if (outsideStrokeImage == null || !outsideStrokeImage.isLoaded()) {
				if (outsideStrokeImage == null) {
					outsideStrokeImage = new ImageAsset();
				}
				outsideStrokeImage.load("/m2_movingup_outside_window_stroke_color.png");
			}
			
			int offsetY;
			if (width > height) {
				// For example, landscape 1920 wide with aspect above the threshold gives
				// 900*1920/1450 = 1191.
				this.panelWidth = (aspect <= 22937 ? 872 : 900) * width / 1450;
				offsetY = 0;
			} else {
				this.panelWidth = (aspect <= 22937 ? 805 : 1000) * width / 1339;
				offsetY = frameTopImage.getHeight() * this.panelWidth / frameTopImage.getWidth()
						- outsideStrokeImage.getWidth() * 16 / 60;
			}
			
			int frameWidth = this.panelWidth;
			// The frame is 416/872 of its width tall, plus 176/872 for each row. At width 872 with
			// two rows that is 416+352 = 768.
			int frameHeight = frameWidth * 416 / 872 + rowCount * frameWidth * 176 / 872;
			this.panelHeight = frameHeight;
			// If the frame is too tall, the width shrinks by the same ratio so the proportions
			// hold, and the height is pinned to the cap.
			if (frameHeight > maxHeight) {
				this.panelWidth = frameWidth * maxHeight / frameHeight;
				this.panelHeight = maxHeight;
			}
			int fittedWidth = this.panelWidth;
			// Width times 1626/950 must also fit the screen. Continuing the example, 1191 gives
			// 2038 > 1920, so the width becomes 1920*950/1626 = 1121 and the height is scaled by
			// 1121/1191.
			if (fittedWidth * 1626 / 950 > width) {
				this.panelWidth = width * 950 / 1626;
				this.panelHeight = this.panelHeight * this.panelWidth / fittedWidth;
			}
			
			int finalWidth = this.panelWidth;
			int gap = finalWidth * 12 / 872;
			frameInsetWidth = finalWidth * 400 / 872;
			frameInsetHeight = finalWidth * 129 / 872;
			// Centered horizontally within the span from areaX to areaX+areaWidth.
			panelX = this.areaX + (this.areaWidth - finalWidth) / 2;
			// The panel, the gap and the inset below it are centered together, then moved down by
			// 6/60 of the stroke height. Landscape adds half an inset more.
			panelY = (gg.screenHeight - this.panelHeight + offsetY - frameInsetHeight - gap) / 2
					+ outsideStrokeImage.getHeight() * 6 / 60;
			if (gg.screenWidth > gg.screenHeight) {
				panelY = panelY + frameInsetHeight / 2;
			}
			// Top of the inset region under the panel.
			belowFrameY = panelY + this.panelHeight + gap;
			
			// Each duration is measured by switching the first bird to that animation. The bird is
			// left on fly_up, and advanceStage sets fly_in again when stage 1 begins.
			if (!birdsLoaded) {
				gg.achievements.loadLibrary("/passing_friends__bird.anm", 10, 0);
				bird = gg.achievements.createInstance("passing_friends__bird");
				secondBird = gg.achievements.createInstance("passing_friends__bird");
				gg.achievements.setAnimation(bird, "fly_in");
				flyInDuration = gg.achievements.getDuration(bird, bird.stateRef);
				gg.achievements.setAnimation(bird, "reveal_rope");
				revealRopeDuration = gg.achievements.getDuration(bird, bird.stateRef);
				gg.achievements.setAnimation(bird, "fly_up");
				flyUpDuration = gg.achievements.getDuration(bird, bird.stateRef);
				birdsLoaded = true;
			}
			
		} else if (screen == 6) {
			// Saves and later restores HUD flags inside this branch as well, so the outer saved
			// value stays as it was.
			int prevflags = gg.setHudFlags(15, false);

			int width = gg.screenWidth;
			int height = gg.screenHeight;
			int aspect = height > width ? (height << 14) / width : (width << 14) / height;
			int gapY = (width > height ? (aspect <= 22937 ? 80 : 95) * height
					: (aspect <= 22937 ? 75 : 95) * width) / 100;
			int hintTimer = gg.hintTimer;
			// The text's y is the smaller of gapY and hintTimer.
			int gy = (gapY > hintTimer) ? hintTimer : gapY;
			// The size comes from the shorter screen side through a chain of ratios, each
			// truncated by integer division.
			int size = (aspect <= 22937 ? 18 : 23)
					* ((height <= width ? height : width) * 1430 / 1536 * 464 / 1430 * 192 / 464) / 43;
			gg.drawWithLayerSave(gg.centerX + hintTimer / 2, gy,
					"Cannot undo any further!", size, 1084, 0, 0);
			
			// Capture all touch events
			gg.renderer.addHitRect(0, 0, gg.screenWidth, gg.screenHeight, 1083, 64);
			
			boolean inside = false;
			// gameOver2 is true only while the pointer is down with its coordinates inside the
			// screen bounds.
			if (gg.pointerDown) {
				if (gg.bonus >= 0 && gg.bonus <= gg.screenWidth + 0) {
					if (gg.moveCount2 >= 0 && gg.moveCount2 <= gg.screenHeight + 0) {
						inside = true;
					}
				}
			}
			gg.gameOver2 = inside;
			gg.pendingDialogId = 1083;
			gg.setHudFlags(prevflags, true);
		}

		screen = state;
		// States 7 and 8 use a fixed 1000:560 panel centered on screen. The other states dispatch
		// to their own draw methods.
		if (screen != 7 && screen != 8) {
			if (screen == 9) {
				drawMovingUp();
			} else if (screen == 5) {
				drawResults();
			} else if (screen == 10) {
				drawSplash();
			} else if (screen == 16) {
				render();
			} else if (screen == 11) {
				drawStoreItem();
			} else if (screen != 12 && screen != 13) {
				if (screen == 14) {
					drawPromotion();
				} else if (screen == 15) {
					drawThemeStore();
				} else if (screen == 17 || screen == 18) {
					drawReturnScreen();
				}
			} else {
				drawConfirmDialog();
			}
		} else {
			int width = gg.screenWidth;
			int height = gg.screenHeight;
			int aspect = height > width ? (height << 14) / width : (width << 14) / height;
			if (width > height) {
				// For example, landscape 1920x1080 above the threshold gives panelHeight
				// 680*1080/1536 = 478 and panelWidth 478*1000/560 = 853.
				this.panelWidth = (this.panelHeight = (aspect > 22937 ? 680 : 535) * height / 1536) * 1000 / 560;
			} else {
				this.panelWidth = (this.panelHeight = width * (aspect > 22937 ? 680 : 535) / 1536) * 1000 / 560;
			}
			panelX = this.areaX + (this.areaWidth - this.panelWidth) / 2;
			// Centered vertically over the full screen height, not within the area.
			panelY = (height - this.panelHeight) / 2;
			drawPanel(panelX, panelY, this.panelWidth, this.panelHeight);
		}
		GS60_Android_Main.engine.setHudFlags(iStartTime, true);
	}

	/**
	 * stageLen is the animTime at which the current stage ends, and prevStageLen is the time at
	 * which it began. Stage 0 waits 400 ms. Entering stage 1 restarts animTime at 0 for fly_in,
	 * and later stages end at the running sums of the durations. A call moves at most one stage,
	 * and stage 5 is final.
	 */
	public void advanceStage() {
		int currentStage = stage;
		int stageLen;
		int prevStageLen;
		if (currentStage == 0) {
			stageLen = 400;
			prevStageLen = 0;
		} else if (currentStage == 1) {
			stageLen = flyInDuration;
			prevStageLen = 0;
		} else if (currentStage == 2) {
			stageLen = flyInDuration + revealRopeDuration;
			prevStageLen = flyInDuration;
		} else if (currentStage == 3) {
			stageLen = flyInDuration + revealRopeDuration + flyUpDuration;
			prevStageLen = flyInDuration + revealRopeDuration;
		} else if (currentStage == 4) {
			stageLen = flyInDuration + revealRopeDuration + flyUpDuration + 500;
			prevStageLen = flyInDuration + revealRopeDuration + flyUpDuration;
		} else {
			stageLen = 0;
			prevStageLen = 0;
		}

		if (currentStage < 5) {
			int time = animTime;
			if (time >= stageLen) {
				stage = currentStage + 1;
				// Any overshoot carries into the new stage. For example, with fly_in 600 and
				// reveal_rope 300, stage 2 ends at 900, so animTime 950 starts stage 3 with
				// stageTime 50.
				stageTime = time - stageLen;
					
				if (stage == 1) {
					GS60_Android_Main.engine.achievements.setAnimation(bird, "fly_in");
					GS60_Android_Main.engine.achievements.setAnimation(secondBird, "fly_in");
					flightProgress = 0;
					stageTime = 0;
					// This restarts the timeline, so the 400 ms of stage 0 is not counted in the
					// later boundaries.
					animTime = prevStageLen;
				}
			} else {
				// Time within the stage. With the numbers above, animTime 750 in stage 2 gives
				// 150.
				stageTime = time - prevStageLen;
			}
		}
		
		// Recorded once, after animTime passes fly_in + 400 + reveal_rope + a third of fly_up.
		// With 600, 300 and 500 that is 1466.
		if (promptTime == 0 && animTime >= flyInDuration + 400 + revealRopeDuration + flyUpDuration / 3) {
			promptTime = (int) SystemClock.uptimeMillis();
		}
	}
	
	public void handleKey(int key) {
		// Acts only on key 2 in state 5, when hintCount and offsetX fall inside the screen
		// margins. altModeLevel 1 or -1 picks the event; any other value is ignored.
		if (state == 5 && key == 2) {
			GameEngine gg = GS60_Android_Main.engine;
			int x = gg.hintCount;
			int margin = gg.sideMargin;
			if (x >= margin && x <= gg.screenWidth - margin) {
				int y = gg.offsetX;
				if (y >= gg.bottomMargin && y <= gg.screenHeight - gg.hintCount3) {
					int direction = gg.altModeLevel;
					if (direction == 1) {
						onEvent(53007);
					} else if (direction == -1) {
						onEvent(53008);
					}
				}
			}
		}
	}
	
	/**
	 * Releases each non-null asset but keeps the references, so updateFrame's isLoaded checks
	 * reuse the same objects.
	 */
	public void releaseSprites() {
		if (sprite01 != null) sprite01.release();
		if (sprite02 != null) sprite02.release();
		if (sprite03 != null) sprite03.release();
		if (sprite04 != null) sprite04.release();
		if (sprite05 != null) sprite05.release();
		if (sprite06 != null) sprite06.release();
		if (sprite07 != null) sprite07.release();
		if (sprite08 != null) sprite08.release();
		if (sprite09 != null) sprite09.release();
		if (sprite10 != null) sprite10.release();
		if (sprite11 != null) sprite11.release();
		if (sprite12 != null) sprite12.release();
		if (sprite13 != null) sprite13.release();
		if (sprite14 != null) sprite14.release();
		if (sprite15 != null) sprite15.release();
		if (sprite16 != null) sprite16.release();
		if (sprite17 != null) sprite17.release();
		if (frameTopImage != null) frameTopImage.release();
		if (sprite18 != null) sprite18.release();
		if (sprite19 != null) sprite19.release();
		if (outsideStrokeImage != null) outsideStrokeImage.release();
		if (sprite20 != null) sprite20.release();
		if (sprite21 != null) sprite21.release();
		if (sprite22 != null) sprite22.release();
		if (sprite23 != null) sprite23.release();
		if (sprite24 != null) sprite24.release();
		if (sprite25 != null) sprite25.release();
		if (sprite26 != null) sprite26.release();
		if (sprite27 != null) sprite27.release();
		if (sprite28 != null) sprite28.release();
		if (sprite29 != null) sprite29.release();
		if (sprite30 != null) sprite30.release();
		if (sprite31 != null) sprite31.release();
		if (sprite32 != null) sprite32.release();
		if (sprite33 != null) sprite33.release();
		if (sprite34 != null) sprite34.release();
		if (sprite35 != null) sprite35.release();
		if (sprite36 != null) sprite36.release();
		if (sprite37 != null) sprite37.release();
		if (sprite38 != null) sprite38.release();
		if (sprite39 != null) sprite39.release();
		if (sprite40 != null) sprite40.release();
		if(sprite41 != null) sprite41.release();
		if(sprite42 != null) sprite42.release();
		if(sprite43 != null) sprite43.release();
		if(sprite44 != null) sprite44.release();
		if(sprite45 != null) sprite45.release();
		if(sprite46 != null) sprite46.release();
		if(sprite47 != null) sprite47.release();
		if(sprite48 != null) sprite48.release();
		if(sprite49 != null) sprite49.release();
		if(sprite50 != null) sprite50.release();
		if(sprite51 != null) sprite51.release();
		if(sprite52 != null) sprite52.release();
		if(sprite53 != null) sprite53.release();
		if(sprite54 != null) sprite54.release();
		if(sprite55 != null) sprite55.release();
		if(sprite56 != null) sprite56.release();
		if (sprite57 != null) sprite57.release(); 
		if (sprite58 != null) sprite58.release();
		if (sprite59 != null) sprite59.release();
		if (sprite60 != null) sprite60.release();
		if (sprite61 != null) sprite61.release();
		if (sprite62 != null) sprite62.release();
		if (sprite63 != null) sprite63.release();
		if (sprite64 != null) sprite64.release();
		if (sprite65 != null) sprite65.release();
		
		if (birdsLoaded) {
			// Instances are released before their library slot (10) is unloaded.
			GS60_Android_Main.engine.achievements.releaseInstance(bird);
			GS60_Android_Main.engine.achievements.releaseInstance(secondBird);
			
			bird = null;
			secondBird = null;
			
			GS60_Android_Main.engine.achievements.unloadLibrary(10);
			
			birdsLoaded = false;
		}
		
		// The extra animation lives in library slot 11 and is freed in the same order: instance
		// first, then library.
		if (extraAnimLoaded) {
			GS60_Android_Main.engine.achievements.releaseInstance(extraAnim);
			extraAnim = null;
			
			GS60_Android_Main.engine.achievements.unloadLibrary(11);
			
			extraAnimLoaded = false;
		}
	}
	
	public void refreshState() {
		// The name is refreshed only when connected and signed in; a null entry becomes an empty
		// string, and otherwise the old name stays.
		if (GS60_Android_Main.engine.onlineService.isConnected() && GS60_Android_Main.engine.onlineService.isSignedIn()) {
			profileName = null;
			profileName = (GS60_Android_Main.engine.onlineService.getEntry(0, 0) == null) ? new String("") : new String(GS60_Android_Main.engine.onlineService.getEntry(0, 0)); 
		}
		GameEngine game = GS60_Android_Main.engine;
		int curState = game.curState;
		// Values are copied only when curState is positive and the board is loaded; otherwise the
		// previous values remain.
		if (curState > 0) {
			LeaderboardScreen board = game.boardState;
			if (board.loaded) {
				leaderboardRank = board.playerRanks[1];
				leaderboardScore = board.scoreValues[1][board.playerIndices[1]];
				// Column curState-1, so curState 1 reads column 0; row 1 is used for the rank, the
				// score and the entry.
				leaderboardEntry = board.entryValues[1][curState - 1];
			}
		}
	}

}

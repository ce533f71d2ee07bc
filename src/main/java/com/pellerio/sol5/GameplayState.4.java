package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Gameplay screen input. onLevelEnd and onTick both take integer codes and work on the shared
 * GS60_Android_Main.game state. onTick does nothing unless onLevelEnd has set dirty first, and it
 * clears that flag, so each onLevelEnd that passes its checks allows one onTick pass.
 */
class GameplayState extends Screen {
	public boolean blockedByDialog;
	public boolean autoSolveRequested;
	public boolean inputLocked;
	int helpCount;
	int boxHeight;
	public int lastUpdateTime;
	public int endGameRequestTime;
	public boolean endGameRequested;
	public boolean actionLatched;
	public boolean dragging;
	public Widget widget;
	public int animStep;
	public int animDelay;
	public boolean touching;
	public boolean levelDone;
	private int tickCount;
	public boolean active;
	public boolean waitingInputFlag;
	public boolean animating2;
	public boolean shown;
	public int cursorX;
	public int cursorY;
	public boolean dirty;
	public int frameCount;
	public boolean hidden;
	public boolean menuPending;
	private int[] slotValues = new int[5];
	public boolean hintShown = false;
	public boolean isScoreMode = true;
	public boolean locked = false;

	@Override
	public void onDestroy() {
		// The track restarts only when fgCountValue is not already 2, so calling this again does
		// not restart music that is already playing.
		if (!GS60_Android_Main.game.activeSlot.autoMode || GS60_Android_Main.game.activeSlot.canAdvance) {
			if (GS60_Android_Main.game.fgCountValue != 2) {
				GS60_Android_Main.game.musicPlayer.stop();
				GS60_Android_Main.game.fgCountValue = 2;
				GS60_Android_Main.game.musicPlayer.play("/ingame_music");
			}
		}

		this.inputLocked = false;

		// contextPromptShown is set just before state 15 is entered, so the prompt opens at most
		// once until something else clears the flag.
		if (!GS60_Android_Main.game.contextPromptShown && !GS60_Android_Main.game.activeSlot.paused && !this.hintShown) {
			if (this.hidden && (GS60_Android_Main.game.optionFlags >> 0 & 0x1) == 1) {
				if (GS60_Android_Main.game.contextState.animState == 0) {
					GS60_Android_Main.game.contextPromptShown = true;
					GS60_Android_Main.game.contextState.setState(15);
				}
			}
		}

		GS60_Android_Main.game.updateMusic();
	}

	@Override
	public void onLevelStart(int code) {
		if (code == 1 || code == 2) {
			if (code == 1) {
				if (GS60_Android_Main.game.activeSlot.inDialog && GS60_Android_Main.game.menuState3.isOpen()) {
					GS60_Android_Main.game.menuState3.setOpen(true);
				}
				if (GS60_Android_Main.game.menuState3.isOpen()) {
					GS60_Android_Main.game.menuState3.setOpen(false);
				}
			}
		}

		releaseResources();
		GS60_Android_Main.game.activeSlot.setBusy(true);

		if (code != 0) {
			GS60_Android_Main.game.updateMusic();
			GS60_Android_Main.game.clearSlotGraphics(0);
			GS60_Android_Main.game.clearSlotGraphics(3);
		}

		if (code == 2) {
			// Each pass dismisses and removes the front call, so the loop ends once the queue is
			// empty. isVisibleFlag asks for a later refreshView.
			while (GS60_Android_Main.game.pendingCalls.size() != 0) {
				if (GS60_Android_Main.game.pendingCalls.size() != 0) {
					GS60_Android_Main.game.isVisibleFlag = true;
					GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
					GS60_Android_Main.game.pendingCalls.removeElementAt(0);
				}
			}

			// one bit per slot
			GS60_Android_Main.game.revealedMask |= 1 << GS60_Android_Main.game.activeSlot.slotIndex;
			// The shift in the mask above uses only the low 5 bits of slotIndex. This array must
			// be longer than any slotIndex in use.
			GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.slotIndex] = true;
		}
		// This runs for every code, so a slot that was revealed earlier is saved again on each
		// level start.
		if (GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.slotIndex]) {
			GS60_Android_Main.game.saveGame(true);
		}

		if (code == 1) {
			if (GS60_Android_Main.game.animationDone) {
				// When animationDone is set, the active slot is dropped. Otherwise the current
				// gameIndex is kept in savedGameIndex.
				if (GS60_Android_Main.game.activeSlot != null) {
					GS60_Android_Main.game.activeSlot = null;
				}

				GS60_Android_Main.game.animationDone = false;
			} else {
				GS60_Android_Main.game.savedGameIndex = GS60_Android_Main.game.gameIndex;
			}

			GS60_Android_Main.game.menuRenderer.dismissPause();
		}
	}

	@Override
	public void onLevelEnd(int code) {
		if (GS60_Android_Main.game.activeSlot.paused) {
			return;
		}
		if (code == 2 && !this.blockedByDialog) {
			// Code 2 is replaced by pendingDialogId here, and every later check sees the replaced
			// value.
			code = GS60_Android_Main.game.pendingDialogId;
		}
		if (!this.inputLocked && !GS60_Android_Main.game.suspended) {
			// onTick reads and clears this flag.
			this.dirty = true;

			if (code == 51000 && GS60_Android_Main.game.activeSlot.autoMode) {
				return;
			}
			if (GS60_Android_Main.game.isActive()) {
				return;
			}
			if (!blockedByDialog && code != 51000) {

				boolean isKey = false;
				int socketIndexLabel = -1;
				boolean isKeyWithRevealedCard = false;

				if (code == 6) {
					// From here on, code 6 is handled the same as code 4.
					code = 4;
				}

				if (code == 51001 || code == 1050) {
					if (!GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.slotIndex]) {
						isKey = true;
					} else {
						isKeyWithRevealedCard = true;
					}
				}

				// these codes are handled on release
				if (code >= 1072 && code <= 1074) {
					return;
				}

				if (code == 3 || code == 1051) {
					socketIndexLabel = 1;
				}
				if (code == 1) {
					isKey = true;
				}
				if (GS60_Android_Main.game.activeSlot.paused && GS60_Android_Main.game.activeSlot.waitingInput) {
					if (code == 1 || code == 56 || code == 53 || code == 51001 || code == 1050) {
						if (GS60_Android_Main.game.pendingCalls.size() != 0) {
							GS60_Android_Main.game.pendingCalls.firstElement().handleKey(code);
						} else {
							GS60_Android_Main.game.activeSlot.applyAction(4);
						}
					} else if (code == 2 || code == 3 || code == 1051) {

						confirmAction();
					} else if ((code == 10 || code == 50) && GS60_Android_Main.game.pendingCalls.size() != 0) {
						GS60_Android_Main.game.pendingCalls.firstElement().handleKey(code);
					}

					return;
				}

				if (!GS60_Android_Main.game.activeSlot.canAct() && (GS60_Android_Main.game.pendingCalls.size() == 0 || GS60_Android_Main.game.activeSlot.canAdvance) && !GS60_Android_Main.game.activeSlot.paused) {
					GS60_Android_Main.game.activeSlot.showMenu(false);
					return;
				}

				if (GS60_Android_Main.game.activeSlot.isLocked()) {
					GS60_Android_Main.game.activeSlot.setBusy(false);
					return;
				} else {
					if (GS60_Android_Main.game.pendingCalls.size() != 0 || this.hintShown) {
						int socketIndex = -1;
						if (GS60_Android_Main.game.pendingCalls.size() != 0) {
							socketIndex = GS60_Android_Main.game.pendingCalls.firstElement().pageIndex;
						}

						// When there is a selection, a revealed-card key is handled on the
						// socketIndexLabel path instead.
						if (isKeyWithRevealedCard && GS60_Android_Main.game.activeSlot.hasSelection()) {
							isKeyWithRevealedCard = false;
							socketIndexLabel = 1;
						}

						if (socketIndex != -1) {
							// On page 1 with a label, only code 2 is forwarded. After that the
							// whole queue is drained.
							if (socketIndex == 1 && socketIndexLabel != -1) {
								if (code == 2) {
									GS60_Android_Main.game.pendingCalls.firstElement().handleKey(code);
									while (GS60_Android_Main.game.pendingCalls.size() != 0) {
										if (GS60_Android_Main.game.pendingCalls.size() != 0) {
											GS60_Android_Main.game.isVisibleFlag = true;
											GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
											GS60_Android_Main.game.pendingCalls.removeElementAt(0);
										}
									}
								}

							} else if (socketIndex != 2 || code != 11 && code != 56) {
								GS60_Android_Main.game.pendingCalls.firstElement().handleKey(code);
							}

							// If a call is still queued after the key, it is kept on page 5. If
							// the queue has emptied, a new deal is passed to finishRound.
							if (socketIndex == 5) {
								if (GS60_Android_Main.game.pendingCalls.size() != 0) {
									GS60_Android_Main.game.pendingCalls.firstElement().pageIndex = 5;
								} else {
									while (GS60_Android_Main.game.pendingCalls.size() != 0) {
										if (GS60_Android_Main.game.pendingCalls.size() != 0) {
											GS60_Android_Main.game.isVisibleFlag = true;
											GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
											GS60_Android_Main.game.pendingCalls.removeElementAt(0);
										}
									}
									GS60_Android_Main.game.activeSlot.finishRound(GS60_Android_Main.game.activeSlot.deal());
								}
							}
						}

						if (GS60_Android_Main.game.isVisibleFlag) {
							GS60_Android_Main.game.refreshView();
						}

						// While any call is still queued, it takes the input and no gameplay
						// command runs.
						if (GS60_Android_Main.game.pendingCalls.size() != 0) {
							return;
						} else {
							boolean inDialog = GS60_Android_Main.game.activeSlot.inDialog;

							if (inDialog && !isKeyWithRevealedCard && socketIndexLabel == -1 && !isKey) {
								isKey = true;
							}

							if (!isKeyWithRevealedCard && (socketIndexLabel == -1 && !isKey || !inDialog)) {
								return;
							}
						}
					}
					if (GS60_Android_Main.game.activeSlot.inDialog && (!isKeyWithRevealedCard || GS60_Android_Main.game.activeSlot.roundOver)) {
						return;
					}

					if (isKeyWithRevealedCard || socketIndexLabel != -1) {

						// A pending action wins over the key: the turn is reset and nothing else
						// happens.
						if (GS60_Android_Main.game.activeSlot.pendingAction != 0) {
							GS60_Android_Main.game.activeSlot.resetTurn();
							return;
						}
						if (isKeyWithRevealedCard) {
							rewindMoves();
							this.animating2 = true;
							this.waitingInputFlag = false;
							return;
						}
					}

					int commandResult;

					// Codes 10 to 13 map to actions 2, 3, 0 and 1, with result 0. Any other code
					// acts only when isKey is set, and then uses the result bits of action 4.
					switch (code) {
					case 10:
						GS60_Android_Main.game.activeSlot.applyAction(2);
						commandResult = 0;
						break;
					case 11:
						GS60_Android_Main.game.activeSlot.applyAction(3);
						commandResult = 0;
						break;
					case 12:
						GS60_Android_Main.game.activeSlot.applyAction(0);
						commandResult = 0;
						break;
					case 13:
						GS60_Android_Main.game.activeSlot.applyAction(1);
						commandResult = 0;
						break;
					default:
						if (isKey) {
							commandResult = GS60_Android_Main.game.activeSlot.applyAction(4);

						} else {
							commandResult = 0;
						}
						break;
					}

					// Result bits 0x10, 0x02 and 0x40 stop all feedback. Bit 0x80 plays
					// buttonPause unless bit 0x01 is set or the slot is replaying. Otherwise bit
					// 0x20 picks a random asset. Playback exceptions are caught so that a sound
					// failure does not stop the input handling.
					if ((commandResult & 0x10) == 0 && (commandResult & 0x2) == 0 && (commandResult & 0x40) == 0) {
						if ((commandResult & 0x80) != 0) {
							if ((commandResult & 0x1) == 0) {
								try {
									if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.activeSlot.isReplaying) {
										GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonPause, 40, 0);
									}
								} catch (Exception e) {

								}
							}
						} else {
							try {
								if ((commandResult & 0x20) != 0) {
									GS60_Android_Main.game.pickRandomVbAsset();
								}
							} catch (Exception e) {
							}
						}
					}
					// Every command that reaches this point schedules a frame, even when the
					// result is 0.
					GS60_Android_Main.game.scheduleFrame(0, true);
					return;
				}
			}
		}
	}

	@Override
	public void onTick(int code) {
		if (GS60_Android_Main.game.suspended) {
			return;
		}

		if (GS60_Android_Main.game.activeSlot.paused) {
			GS60_Android_Main.game.menuState2.dispatch(code);

			return;
		}

		if (code == 2) {
			if (!this.blockedByDialog && !GS60_Android_Main.game.backgroundRenderer.isShowing() && !GS60_Android_Main.game.menuState3.isOpen()) {
				code = GS60_Android_Main.game.pendingDialogId;
			}
		}

		if (this.inputLocked || GS60_Android_Main.game.suspended) {
			return;
		}

		if (!dirty) {
			return;
		}
		dirty = false;

		if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
			if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
				GS60_Android_Main.game.backgroundRenderer.handleKey(code);
			}

		} else if (GS60_Android_Main.game.menuState3.isOpen()) {

			if (code == 140004) {
				// This moves lastUpdateTime 13500 ms into the past. For example, an uptime of
				// 100000 gives 86500. The int cast wraps after about 24.8 days of uptime.
				this.lastUpdateTime = (int) SystemClock.uptimeMillis() - 13500;

			} else if (code == 140003) {
				GS60_Android_Main.game.homeScreen.openPanel(40, true);
			} else if (code == 140002) {
				GS60_Android_Main.game.activeMenu.open();
			} else if (code == 140005) {
				GS60_Android_Main.game.contextState.setState(5);
			} else if (GS60_Android_Main.game.contextState.animState != 0) {
				GS60_Android_Main.game.contextState.onEvent(code);
			}

		} else {

			// While contextState is animating, it receives every code ahead of the gameplay codes.
			if (code == 51004 || code == 140000 || code == 140001 || GS60_Android_Main.game.contextState.animState != 0) {
				GS60_Android_Main.game.contextState.onEvent(code);
			} else {
				// a second press within 600 ms of the end-game request
				boolean endGameButtonCheck = false;
				// The subtraction is done in int, so the elapsed time stays correct across a wrap
				// as long as the gap fits in an int.
				if (this.endGameRequested && (int) SystemClock.uptimeMillis() - this.endGameRequestTime <= 600) {
					endGameButtonCheck = true;
				}

				if (!GS60_Android_Main.game.activeSlot.paused && code == 51000 && GS60_Android_Main.game.activeSlot.autoMode) {
					GS60_Android_Main.game.activeSlot.showMenu(true);
					return;
				}
				// While the round is over inside a dialog, only 140004 and 140003 do anything.
				if (GS60_Android_Main.game.activeSlot.roundOver && GS60_Android_Main.game.activeSlot.inDialog) {
					if (code == 140004) {
						this.lastUpdateTime = (int) SystemClock.uptimeMillis() - 11500;

					} else if (code == 140003) {

						GS60_Android_Main.game.homeScreen.openPanel(40, true);
					}
					return;
				}

				// blockedByDialog is set further down when the menu opens. From then on, all codes
				// go to menuRenderer.
				if (this.blockedByDialog) {
					GS60_Android_Main.game.menuRenderer.onButtonClick(code);
					return;
				}

				if (code == 51006) {
					this.active = true;
					// The first 51006 starts the animation from step 0 with a 200 ms delay. Later
					// ones set the delay to 0 and keep the current step. Each press toggles
					// isScoreMode.
					if (!this.levelDone) {
						this.animDelay = 200;
						this.animStep = 0;
					} else {
						this.animDelay = 0;
					}

					this.levelDone = true;
					this.waitingInputFlag = false;
					this.animating2 = false;
					this.isScoreMode = !this.isScoreMode;
				} else if (code == 51000 || code == 2 && !endGameRequested && !this.hintShown && GS60_Android_Main.game.contextState.animState == 0 && GS60_Android_Main.game.pendingCalls.size() == 0) {
					if (GS60_Android_Main.game.activeSlot.paused) {
						confirmAction();
					} else {

						GS60_Android_Main.game.getValueAt(34);
						GS60_Android_Main.game.menuRenderer.closing = false;
						GS60_Android_Main.game.menuRenderer.startTime = 0;
						GS60_Android_Main.game.activeSlot.resetTurn();
						GS60_Android_Main.game.saveGame();

						GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonStore, 50, 0);
						this.blockedByDialog = true;
						GS60_Android_Main.game.menuRenderer.savedState = GS60_Android_Main.game.gameIndex;
						this.menuPending = false;
					}
					return;
				} else if (code == 51002) {
					if (GS60_Android_Main.game.enabled) {
						GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
					} else {
						if (this.helpCount == 0) {
							startGame();
						}
					}
					return;
				} else if (code == 51003) {
					if (this.boxHeight == 0) {
						GS60_Android_Main.game.boardState.setMode(4);
					}
					return;
				} else if (code == 1079 || (endGameRequested && code == 2 && !endGameButtonCheck)) {
					if (this.endGameRequested) {
						int tmpVal = GS60_Android_Main.game.fgCountValue;

						GS60_Android_Main.game.musicPlayer.stop();
						GS60_Android_Main.game.fgCountValue = 2;
						GS60_Android_Main.game.musicPlayer.play("/ingame_music");
					}
					rewindMoves();
					this.endGameRequested = false;
				} else if (code == 1082 && !endGameButtonCheck) {
					GS60_Android_Main.game.selectedPileId = GS60_Android_Main.game.currentPile.pileId;
					GS60_Android_Main.game.refreshStatus();
					this.actionLatched = false;
					// The save index is one less than slotIndex, so slot 1 deletes save 0.
					GS60_Android_Main.game.deleteSave(GS60_Android_Main.game.activeSlot.slotIndex - 1);
					GS60_Android_Main.game.homeScreen.showDialog(GS60_Android_Main.game.dialogData);
				} else if (code == 1081 && !endGameButtonCheck) {
					GS60_Android_Main.game.selectedPileId = GS60_Android_Main.game.currentPile.pileId;
					GS60_Android_Main.game.refreshStatus();
					this.actionLatched = false;
					GS60_Android_Main.game.deleteSave(GS60_Android_Main.game.activeSlot.slotIndex - 1);
					GS60_Android_Main.game.activeSlot.roundOver = false;
					GS60_Android_Main.game.activeSlot.inDialog = true;
					GS60_Android_Main.game.wantsRestart = true;
					GS60_Android_Main.game.setBounds(0, 100, 0, 0, 0, 0, 0);
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
				} else if (code == 1050) {
					this.hintShown = false;
					GS60_Android_Main.game.saveGame(true);
					GS60_Android_Main.game.activeSlot.waitingInput = true;
					GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.slotIndex] = false;
					GS60_Android_Main.game.activeSlot.refreshTable();
				} else if (code == 1051 || (this.hintShown && code == 2)) {
					GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.slotIndex] = true;
					GS60_Android_Main.game.activeSlot.waitingInput = true;
					this.hintShown = false;
					if (GS60_Android_Main.game.pendingCalls.size() != 0) {
						while (GS60_Android_Main.game.pendingCalls.size() != 0) {
							if (GS60_Android_Main.game.pendingCalls.size() != 0) {
								GS60_Android_Main.game.isVisibleFlag = true;
								GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
								GS60_Android_Main.game.pendingCalls.removeElementAt(0);
							}
						}
					}
				} else if (code == 1080 && !endGameButtonCheck) {
					this.actionLatched = false;

					this.endGameRequested = false;

					GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
					GS60_Android_Main.game.activeSlot.roundOver = false;
					GS60_Android_Main.game.activeSlot.inDialog = true;
					GS60_Android_Main.game.onTap(4, false);

					GS60_Android_Main.game.helpCanvas.visible = true;
					GS60_Android_Main.game.wantsRestart = true;
					GS60_Android_Main.game.setBounds(0, 100, 0, 0, 0, 0, 0);
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
				}

				if (GS60_Android_Main.game.isActive()) {
					return;
				} else {
					if (code >= 1072 && code <= 1074) {
						// Codes 1072 to 1074 become 0 to 2. onLevelEnd returns early for these
						// codes, so they only take effect here.
						checkCardColor(code - 1072);
					}

					if (code == 1069) {
						if (GS60_Android_Main.game.tryLock(7)) {
							GS60_Android_Main.game.activeSlot.hudHidden = false;
							GS60_Android_Main.game.hideSolved = false;
							GS60_Android_Main.game.isDebug = true;
						}
					} else if (code == 1068) {
						if (GS60_Android_Main.game.tryLock(7)) {
							GS60_Android_Main.game.activeSlot.hudHidden = false;
							GS60_Android_Main.game.isDebug = true;
							GS60_Android_Main.game.hideSolved = true;
							GS60_Android_Main.game.activeSlot.autoMode = true;
							GS60_Android_Main.game.activeSlot.dealPending = false;
							GS60_Android_Main.game.activeSlot.dealIndex = 0;
							GS60_Android_Main.game.activeSlot.deal();

						}
						// This flag is set on 1068 whether or not tryLock(7) succeeds.
						this.autoSolveRequested = true;
					}
				}
			}
		}
	}
}

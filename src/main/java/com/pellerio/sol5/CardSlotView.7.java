/*
 * Handles input events for the screen where themes, tables, card fronts and card backs are
 * previewed, bought and applied. onTick dispatches on integer event codes. Single codes raise the
 * contentLoaded, closing2 and closing flags that start overlay animations, while code ranges carry
 * an item index as an offset from the range base. Codes nothing here matches go to
 * game.contextState. Buying spends coins from game.history value 0. Applying writes the chosen ids
 * into shared game fields and into the per-tab recent list cellFlags, and both can end with a
 * burst drawn over the item's grid button. Once busy is set, every later event is ignored.
 */
package com.pellerio.sol5;

import static com.pellerio.sol5.GS60_Android_Main.game;

import android.os.SystemClock;

import r9.Callback;

class CardSlotView extends InactivityTimer {
	public int selectedSlot;
	// active customization tab: 0 = themes, 1 = tables, 2 = card fronts, 3 = card backs
	public int selectedIndex;
	// item whose preview is showing, or negative
	public int contentRequest;
	public int lastPressedIndex;
	public int altSlot;
	public int frameOffset;
	public int auxSlot;
	public int mainSlot;
	public int cardValue;
	public int baseSlot;
	public boolean hasExtraItem;
	public int contentIndex;
	public int itemIndex;
	// the out-of-coins offer is showing
	public boolean drawPending;
	public boolean layoutValid;
	public int cellGap;
	public int dragOffset;
	public int dragVelocity;
	public int cellCount;
	InactivityTimer activePanel;
	public int gridLeft2;
	public int gridTop;
	public int startTime;
	public int animStartTime;
	public int animFrame;
	public int columnCount;
	public int midSlot;
	public int idleCounter;
	public int gridPaddingY;
	public int cardHeight;
	public boolean closing;
	public int cardHeight2;
	public boolean contentLoaded;
	public int cellInsetX;
	public boolean closing2;
	public int borderSize;
	public boolean busy;
	public BitmapTexture assetLoader;
	public int gridOffsetX;
	public String[] tabLabels = new String[6];
	/**
	 * Per-tab copy of game.layoutGrid: 32 ints give 1024 bits, one bit per item id taken modulo
	 * 1000.
	 */
	public int[][] cellGrid = new int[4][32];
	// recently applied items per tab, newest first, -1 for empty
	public short[][] cellFlags = new short[4][8];
	public int backSlot = 0;
	public int altIndex = 0;
	public int auxIndex = 0;
	public int lastSelectedSlot = -1;
	public boolean dirty;

	// Routes menu events: tab switches, previews, purchases, applying content and leaving the screen.
	@Override
	public void onTick(int eventtype) {
		// Allocated on every call and reused only to build asset file names.
		StringBuffer jsonBuf = new StringBuffer(1024);
		// busy is set when an item opens through gameSettings.openLevel, and nothing in this
		// method clears it.
		if (busy)
			return;

		// While the background renderer reports ready, every event goes to it and none of the
		// screen logic runs.
		if (game.backgroundRenderer.isReady()) {
			if (game.backgroundRenderer.isReady()) {
				game.backgroundRenderer.onProgress(eventtype);
			}
			return;
		}

		// The back path runs for 19000, or for event 2 when nothing is open: context state 0, no
		// preview, no pressed item and no coin offer. Otherwise event 2 closes the first open
		// layer, in the order preview, pressed item, offer.
		if (!(eventtype == 19000 || (eventtype == 2
				&& game.contextState.state == 0 && contentRequest < 0
				&& lastPressedIndex < 0 && !drawPending))) {
			if (eventtype == 19001 || eventtype == 19002 || (eventtype == 2 && contentRequest >= 0)) {
				// The guard keeps repeated close events from restarting the close animation.
				if (!contentLoaded) {
					animFrame = 0;
					contentLoaded = true;
				}
			} else if (eventtype == 19019 || eventtype == 19020 || (eventtype == 2 && lastPressedIndex >= 0)) {
				if (!closing2) {
					midSlot = 0;
					closing2 = true;
				}
			} else if (eventtype == 19003 || eventtype == 19004 || (eventtype == 2 && drawPending)) {
				if (!closing) {
					closing = true;
					idleCounter = 0;
				}
			} else if (eventtype == 19005) {
				// While game.storeBlocked is set, this code is ignored.
				if (!game.storeBlocked) {
					game.handPile.returnScreen = game.activeScreen;
					game.musicPlayer.play(game.buttonUndo, 1, 0);
					game.setBounds(4, 300, 0, 0, 0, 0, 0);
					game.handPile.notEnoughCoins = true;
					game.switchCanvas(game.handPile);
				}
			} else if (eventtype == 100013) {
				ProfileStore event0 = game.analytics.createEvent("button:clicked");
				event0.putString("feature", "game");
				event0.putString("popup_type", "rewarded_RS_offer");
				event0.putString("action", "watch_ad");
				event0.release();

				game.recordPoint("rewarded_RS_offer", cardValue, 2);
			} else if (eventtype == 19006) {
				ProfileStore event1 = game.analytics.createEvent("button:clicked");
				event1.putString("feature", "game");
				event1.putString("popup_type", "rewarded_RS_OOC_offer");
				event1.putString("action", "watch_ad");
				event1.release();

				game.recordPoint("rewarded_RS_OOC_offer", cardValue, 1);
				if (!closing) {
					closing = true;
					idleCounter = 0;
				}
			} else if ((eventtype >= 1025 && eventtype <= 1030)) {
				// Tab codes count up from 1025, so 1025 selects tab 0 and 1028 selects tab 3;
				// cellCount is only used here as a temporary.
				cellCount = eventtype - 1025;
				if (selectedIndex != cellCount) {
					game.musicPlayer.play(game.buttonUndo, 1, 0);
					// The shared seen bits of the tab being left are copied into the local grid
					// before selectedIndex changes.
					for (int i = 0; i < 32; i++) {
						cellGrid[selectedIndex][i] = game.layoutGrid[selectedIndex][i];
					}
					if (selectedIndex != cellCount) {
						game.moveCount = 0;
						startTime = (int) SystemClock.uptimeMillis();
						// The assignment inside the argument sets selectedIndex before
						// refreshVisibleCount runs with it.
						refreshVisibleCount(selectedIndex = cellCount);
					}
					for (int i = 0; i < game.itemCount; i++) {
						if (game.buttonImages[i] != null) {
							game.buttonImages[i].release();
						}
					}
					// A new tab starts unscrolled, with no drag speed or gap.
					dragVelocity = 0;
					dragOffset = 0;
					cellGap = 0;
					layoutValid = true;
				}
			} else if ((eventtype >= 20000 && eventtype <= 29999)
					|| (eventtype >= 110000 && eventtype <= 119999)) {
				game.musicPlayer.play(game.selectSound, 1, 0);
				if (eventtype >= 20000 && eventtype <= 29999) {
					contentIndex = eventtype - 20000;
				} else if (eventtype >= 110000 && eventtype <= 119999) {
					if (!closing2) {
						midSlot = 0;
						closing2 = true;
						contentIndex = eventtype - 110000;
					}
				}
				// The preview starts from the currently applied table, front and back; the switch
				// below then replaces whichever one this tab shows.
				backSlot = mainSlot;
				altIndex = altSlot;
				auxIndex = auxSlot;
				// mark the previewed item as seen in the shared and the local grid
				switch (selectedIndex) {
					case 0:
						// a theme brings its linked table, front and back
						for (int link = 0; link < 3; link++) {
							int cardId3 = game.cardLinks[contentIndex][link];
							// A link equal to -2147483647 is empty and is skipped.
							if (cardId3 != -2147483647) {
								int typeId = game.cardIds[cardId3];
								if (typeId >= 6000 && typeId < 7000) {
									altIndex = cardId3;
								} else if (typeId >= 4000 && typeId < 5000) {
									backSlot = cardId3;
								} else if (typeId >= 5000 && typeId < 6000) {
									auxIndex = cardId3;
								}
							}
						}
						// The id modulo 1000 picks the bit: /32 gives the int and %32 the bit, so
						// id 4037 leaves 37, which is int 1, bit 5.
						game.layoutGrid[0][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						cellGrid[0][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						break;
					case 1:
						backSlot = contentIndex;
						game.layoutGrid[1][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						cellGrid[1][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						break;
					case 2:
						altIndex = contentIndex;
						game.layoutGrid[2][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						cellGrid[2][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						break;
					case 3:
						game.layoutGrid[3][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						cellGrid[3][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						auxIndex = contentIndex;
						break;
				}
				contentLoaded = false;
				animFrame = 0;
				contentRequest = contentIndex;
				// Backdating the start by 1000 ms means the preview's elapsed time already reads
				// one second.
				animStartTime = (int) SystemClock.uptimeMillis() - 1000;
			} else if (eventtype >= 101000 && eventtype <= 109999) {
				// The pressed item is stored and its close flag cleared, so a later event 2 or
				// 19019/19020 can close it.
				lastPressedIndex = eventtype - 101000;
				midSlot = 0;
				closing2 = false;
			} else if ((eventtype >= 40000 && eventtype <= 49999)
					|| (eventtype >= 30000 && eventtype <= 39999)
					|| (eventtype >= 130000 && eventtype <= 139999)
					|| (eventtype >= 120000 && eventtype <= 129999)) {
				boolean purchased = false; // coins were spent on the item
				boolean revealItem = true; // scroll effect on the item's button
				// Codes in 30000–39999 and 120000–129999 buy an item; codes in 40000–49999 and
				// 130000–139999 only apply one.
				if ((eventtype >= 30000 && eventtype <= 39999) || (eventtype >= 120000 && eventtype <= 129999)) {
					if (eventtype >= 30000 && eventtype <= 39999) {
						itemIndex = eventtype - 30000;
					} else if (eventtype >= 120000 && eventtype <= 129999) {
						itemIndex = eventtype - 120000;
						if (!closing2) {
							midSlot = 0;
							closing2 = true;
							contentIndex = eventtype - 110000;
						}
					}
					game.musicPlayer.play(game.buttonHelp, 1, 0);
					// A network type of 0 is treated as offline; buying then stops with a dialog
					// and no burst.
					if (HttpConnector.getNetworkType() == 0) {
						if (GS60_Android_Main.activity != null) {
							GS60_Android_Main.activity.showDialog(0, "Purchase Canceled", "Purchasing content requires an internet connection. Please try again later.", "Okay", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
						}
						revealItem = false;
					} else if (game.authPlatformValues[itemIndex] == 3) {
						String levelNum = game.levelNumValues[itemIndex];
						if (levelNum != null) {
							lastSelectedSlot = itemIndex;
							busy = true;
							game.gameSettings.openLevel(levelNum, 0);
						}
					} else if ((int) game.history.getValue(0) >= game.cardFreedom[itemIndex]) {
						purchased = true;
						game.musicPlayer.play(game.buttonHelp, 1, 0);
						game.history.addValue(0, -game.cardFreedom[itemIndex]);

						String reason;
						switch (selectedIndex) {
							case 0:
								reason = "themes";
								break;
							case 1:
								reason = "tables";
								break;
							case 2:
								reason = "card_fronts";
								break;
							case 3:
								reason = "card_backs";
								break;
							default:
								reason = "unknown";
						}
						// For a price of 250 the reward string is {"coins":250}.
						StringBuffer coinsJson = new StringBuffer(1024).append("{\"coins\":").append(game.cardFreedom[itemIndex]).append("}");

						ProfileStore reward = game.analytics.createEvent("reward:used");
						reward.putString("feature", "customization");
						reward.putString("source", reason);
						reward.putString("reward", coinsJson.toString());
						reward.release();

						onCardActivated(itemIndex);
						if (!game.introDone) {
							game.introDone = true;
						}
					} else {
						// With too few coins, the offer overlay opens through drawPending, with
						// its close flag cleared so it can be closed later.
						closing = false;
						idleCounter = 0;
						drawPending = true;
						ProfileStore event1 = game.analytics.createEvent("pop-up:opened");
						event1.putString("feature", "game");
						event1.putString("popup_type", "rewarded_RS_OOC_offer");
						event1.putLong("ads_ready", game.gameState.getAdsReady());
						event1.release();
						revealItem = false;
					}
				}
				// A successful purchase falls through to apply the bought item at once, keeping
				// the itemIndex set by the buy code.
				if (((eventtype >= 40000 && eventtype <= 49999) || (eventtype >= 130000 && eventtype <= 139999) || purchased)) {
					if (!purchased) {
						if (eventtype >= 40000 && eventtype <= 49999) {
							itemIndex = eventtype - 40000;
						}
						if (eventtype >= 130000 && eventtype <= 139999) {
							itemIndex = eventtype - 130000;
							if (!closing2) {
								midSlot = 0;
								closing2 = true;
								contentIndex = eventtype - 110000;
							}
						}
					}
					// Local image files are checked only when offline; online, the apply goes
					// ahead without the check.
					if (HttpConnector.getNetworkType() == 0) {
						// offline: the item's image files must already be on the device
						if (game.cardIds[itemIndex] >= 7000 && game.cardIds[itemIndex] < 8000) {
							int link = 0;
							while (true) {
								if (link >= 3)
									break;

								// The name is rs_asset__ plus the id, with an extra "a" for
								// 6000–6999 ids, tried as both .png and .jpg. For example, id 6012
								// gives rs_asset__6012a.png and rs_asset__6012a.jpg, and either
								// file is enough.
								jsonBuf.setLength(0);
								jsonBuf.append("rs_asset__");
								if (game.cardLinks[itemIndex][link] != -2147483647
										&& game.cardIds[game.cardLinks[itemIndex][link]] != -2147483647) {
									jsonBuf.append(game.cardIds[game.cardLinks[itemIndex][link]]);
									if (game.cardIds[game.cardLinks[itemIndex][link]] >= 6000 && game.cardIds[game.cardLinks[itemIndex][link]] < 7000) {
										jsonBuf.append("a");
									}
									jsonBuf.append(".png");
									String pngPath = jsonBuf.toString();
									jsonBuf.setLength(0);
									jsonBuf.append("rs_asset__");
									jsonBuf.append(game.cardIds[game.cardLinks[itemIndex][link]]);
									if (game.cardIds[game.cardLinks[itemIndex][link]] >= 6000 && game.cardIds[game.cardLinks[itemIndex][link]] < 7000) {
										jsonBuf.append("a");
									}
									jsonBuf.append(".jpg");

									String jpgPath = jsonBuf.toString();
									if (!(BitmapTexture.hasImageFile(pngPath) || BitmapTexture.hasImageFile(jpgPath))) {
										// Setting link to 0 marks the failure; a full pass through
										// the loop leaves link at 3.
										link = 0;
										break;
									}
								}
								link++;
							}
							// 0 only when a linked image is missing
							if (link == 0) {
								if (GS60_Android_Main.activity != null) {
									GS60_Android_Main.activity.showDialog(0, "Error", game.inputState.getText(0, 985), "Okay", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
								}
								// Returning here skips both the apply and the burst.
								return;
							}
						} else {
							jsonBuf.setLength(0);
							jsonBuf.append("rs_asset__");
							jsonBuf.append(game.cardIds[itemIndex]);
							if (game.cardIds[itemIndex] >= 6000 && game.cardIds[itemIndex] < 7000) {
								jsonBuf.append("a");
							}
							jsonBuf.append(".png");
							String pngPath = jsonBuf.toString();

							jsonBuf.setLength(0);
							jsonBuf.append("rs_asset__");
							jsonBuf.append(game.cardIds[itemIndex]);
							if (game.cardIds[itemIndex] >= 6000 && game.cardIds[itemIndex] < 7000) {
								jsonBuf.append("a");
							}
							jsonBuf.append(".jpg");

							String jpgPath = jsonBuf.toString();
							if (!(BitmapTexture.hasImageFile(pngPath) || BitmapTexture.hasImageFile(jpgPath))) {
								if (GS60_Android_Main.activity != null) {
									GS60_Android_Main.activity.showDialog(0, "Error", game.inputState.getText(0, 985), "Okay", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
								}
								return;
							}
						}
					}

					game.musicPlayer.play(game.applySound, 1, 0);
					contentIndex = itemIndex;
					boolean changed = false;

					// The id ranges follow the preview mapping: 4000s are tables in mainSlot,
					// 5000s backs in auxSlot, 6000s fronts in altSlot and 7000s themes in
					// baseSlot. queueCount is reset to -1 only when the shared value actually
					// changes.
					if (game.cardIds[itemIndex] >= 4000 && game.cardIds[itemIndex] < 5000) {
						game.soundEnabled = false;
						if (game.configSplitIds != game.cardIds[itemIndex]) {
							game.queueCount = -1;
							game.configSplitIds = game.cardIds[itemIndex];
						}
						mainSlot = itemIndex;
						changed = true;
					}
					if (game.cardIds[itemIndex] >= 5000 && game.cardIds[itemIndex] < 6000) {
						game.soundEnabled = false;
						if (game.currentRank != game.cardIds[itemIndex]) {
							game.queueCount = -1;
							game.currentRank = game.cardIds[itemIndex];
						}
						auxSlot = itemIndex;
						changed = true;
					}
					if (game.cardIds[itemIndex] >= 6000 && game.cardIds[itemIndex] < 7000) {
						game.soundEnabled = false;
						if (game.currentSuit != game.cardIds[itemIndex]) {
							game.queueCount = -1;
							game.currentSuit = game.cardIds[itemIndex];
						}
						altSlot = itemIndex;
						changed = true;
					} else if (game.cardIds[itemIndex] >= 7000 && game.cardIds[itemIndex] < 8000) {
						// Only a theme turns soundEnabled on and stores its own index in
						// queueCount, then applies all three linked parts.
						game.soundEnabled = true;
						baseSlot = itemIndex;
						game.queueCount = itemIndex;
						for (int link = 0; link < 3; link++) {
							int cardId4 = game.cardLinks[itemIndex][link];
							if (cardId4 != -2147483647) {
								int cardType = game.cardIds[cardId4];
								if (cardType >= 4000 && cardType < 5000) {
									game.configSplitIds = game.cardIds[cardId4];
									mainSlot = cardId4;
									// Right after a purchase, linked assets are not requested
									// here.
									if (!purchased) {
										game.requestCardAssets(cardId4);
									}
								} else if (cardType >= 5000 && cardType < 6000) {
									game.currentRank = game.cardIds[cardId4];
									auxSlot = cardId4;
									if (!purchased) {
										game.requestCardAssets(cardId4);
									}
								} else if (cardType >= 6000 && cardType < 7000) {
									game.currentSuit = game.cardIds[cardId4];
									altSlot = cardId4;
									if (!purchased) {
										game.requestCardAssets(cardId4);
									}
								}
							}
						}
						changed = true;
					}

					if (changed) {
						// push the item to the front of the recent list, dropping its older entry
						for (int pos = 7; pos > 0; pos--) {
							if ((cellFlags[selectedIndex][pos] = cellFlags[selectedIndex][pos - 1]) == (short) itemIndex) {
								cellFlags[selectedIndex][pos] = -1;
							}
						}
						cellFlags[selectedIndex][0] = (short) itemIndex;

						// Unlike the dialog calls, this one does not check activity for null.
						GS60_Android_Main.activity.logEvent("Change_Content", null, null);
						if (!game.introDone) {
							game.introDone = true;
						}
						game.refreshSlots(false, true);
						game.refreshCount();
					}
				}

				if (revealItem) {
					// count the visible buttons of this tab before the item
					int visibleBefore = 0;
					for (int i = 0; i < game.itemCount; i++) {
						int itemId = game.backColors[i];
						if (itemIndex == itemId) {
							break;
						}
						// A button counts when it belongs to this tab (angleTable equals tab + 1),
						// its active bit is set, and it is either visible or flagged by isFlagSet.
						if (itemId >= 0 && game.angleTable[itemId] == selectedIndex + 1
								&& (game.activeMask[itemId / 32] >> itemId % 32 & 1) == 1
								&& ((game.visibleMask[itemId / 32] >> itemId % 32 & 1) == 1 || game.isFlagSet(game.cardIds[itemId]))) {
							visibleBefore++;
						}
					}
					// hasExtraItem takes up the first cell. With 3 columns, 4 buttons before the
					// item and the extra cell, position 5 gives row 1, column 2.
					int row = (visibleBefore + (hasExtraItem ? 1 : 0)) / columnCount;
					int col = (visibleBefore + (hasExtraItem ? 1 : 0)) % columnCount;
					int cellW = cardHeight;
					int cellH = cardHeight2;
					int cellLeft = gridLeft2 + gridPaddingY + col * (cellW - cellInsetX);
					// The button's width, top offset and height are fixed fractions of the cell:
					// 200/410 of cardHeight, and 350/464 and 74/464 of cardHeight2.
					int buttonWidth = cardHeight * 200 / 410;
					int buttonLeft = cellLeft + (cardHeight - buttonWidth) / 2;
					int buttonTop = gridTop + gridOffsetX + gridPaddingY + row * (cellH - borderSize) + cardHeight2 * 350 / 464;
					// frameOffset moves the point up to follow the scrolled grid.
					buttonTop -= frameOffset;
					int buttonHeight = cardHeight2 * 74 / 464;
					playBurst(buttonLeft + buttonWidth / 2, buttonTop + buttonHeight / 2);
				}

				return;
			} else {
				// Any other code is left to the shared context state handler.
				game.contextState.handleEvent(eventtype);
			}
		} else {
			game.musicPlayer.play(game.backSound, 1, 0);
			if (activePanel == game.homeScreen) {
				// The home screen is resumed with the pending dirty flag, which is then cleared so
				// it is passed only once.
				game.homeScreen.setPaused(false, dirty);
				dirty = false;
			}

			game.setBounds(5, 300, 0, 0, 0, 0, 1);
			if (activePanel == game.dialogData) {
				// After a game, or when value 7 is 1, the screen returns straight to the dialog
				// panel; otherwise an exit popup opens with initHooks as its callback.
				if (game.isAfterGame || game.getValueAt(7) == 1) {
					InactivityTimer panel = activePanel;
					Callback fallback = () -> releaseHooks();
					if (panel != null) {
						game.switchCanvas(panel);
					} else {
						fallback.get();
					}
				} else {
					game.gameState.showPopup("popup_exit", null, activePanel, () -> initHooks(), 0);
				}
			} else {
				// Other panels are returned to with no popup.
				game.switchCanvas(activePanel);
			}
		}
	}
}

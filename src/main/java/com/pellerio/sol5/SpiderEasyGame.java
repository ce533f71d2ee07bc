package com.pellerio.sol5;

class SpiderEasyGame extends SolitaireGame {

	@Override
	public boolean canPickUp(int pileId, int cardIdx, boolean tapOnly) {
		// A tap with no card index is refused on locked piles and on piles 0 to 3. A card index on
		// pile 4 is always refused.
		if (cardIdx < 0) {
			if (tapOnly) {
				if (isLocked(pileId)) {
					return false;
				}
				if (pileId >= 0 && pileId <= 3) {
					return false;
				}
			}
			return true;
		} else if (pileId == 4) {
			return false;
		}
		return true;
	}

	@Override
	public boolean canAutoComplete(boolean tapOnly, int pileId, int cardIdx,
			int saveMove, int prevMoveCount) {
		return false;
	}

	@Override
	public int rejectMove(int sourcePile, int cardIdx) {
		if (sourcePile <= 4) {
			return 132;
		}
		if (!canMoveFrom(sourcePile, cardIdx)) {
			return 132;
		}
		// A rank-1 card always goes to its own suitSlot, with undo pushed first.
		if (rankOf(cardAt(sourcePile, cardIdx)) == 1) {
			pushUndo();
			moveCards(sourcePile, suitSlot(suitOf(cardAt(sourcePile, cardIdx))), 1, 33, 0, 0);
			if (!isLocked(sourcePile)) {
				moveCards(sourcePile, sourcePile, 1, 1, 0, 0);
			}
			return 66;
		}
		// Any other card goes to the first unlocked slot from 0 to 3 that accepts it one rank
		// higher.
		for (int x = 0; x <= 3; x++) {
			if (!isLocked(x) && canStackOn(topCard(x), cardAt(sourcePile, cardIdx))
					&& rankOf(topCard(x)) + 1 == rankOf(cardAt(sourcePile, cardIdx))) {
				pushUndo();
				moveCards(sourcePile, x, 1, 33, 0, 0);
				if (!isLocked(sourcePile)) {
					moveCards(sourcePile, sourcePile, 1, 1, 0, 0);
				}
				return 66;
			}
		}
		return 132;
	}

	@Override
	public int dealStock(int sourcePile, int destPile) {
		if (sourcePile <= 3) {
			return 132;
		}
		if (sourcePile == 4) {
			if (isLocked(4)) {
				return 132;
			}
			// This runs only while adReady is false. It sets adShown when at least three of piles
			// 5 to 11 are locked at that moment.
			if (!GS60_Android_Main.game.adReady) {
				GS60_Android_Main.game.adReady = true;
				int l = 0;
				for (int x = 5; x <= 11; x++) {
					if (isLocked(x)) {
						l++;
					}
				}
				if (l >= 3) {
					GS60_Android_Main.game.adShown = true;
				}
			}
			// Each of the three steps first applies moveCards to pile 4 itself, then moves one
			// card to pile 5, 6 or 7 in turn.
			for (int x = 0; x < 3; x++) {
				moveCards(4, 4, 1, 1, 0, 0);
				moveCards(4, 5 + x, 1, 1, 0, 0);
			}

			// Counter 0 becomes the stored deal count plus the number of columns now locked.
			int l = getDealCount(0);
			for (int x = 5; x <= 11; x++) {
				if (isLocked(x)) {
					l++;
				}
			}
			setCounter(0, l);
			if (trackMoves) {
				GS60_Android_Main.game.activeSlot.moveCount++;
			}
			return 68;
		} else if (isLocked(sourcePile)) {
			return 132;
		}
		return 32;
	}

	@Override
	public int checkAutoMove() {
		int x = findBestMove(0, 3, 1);
		return x;
	}

	@Override
	public int tryMoveRun(int sourcePile, int cardIdx, int destPile) {
		if (sourcePile <= 4) {
			return 132;
		}
		if (isHidden(cardAt(sourcePile, cardIdx))) {
			return 132;
		}
		if (destPile == 4) {
			return 128;
		}
		if (destPile <= 3) {

			if (!canMoveFrom(sourcePile, cardIdx)) {
				return 128;
			}
			// An empty (locked) slot accepts only a rank-1 card whose suitSlot is this slot.
			// Otherwise the card must stack on the slot's bottom card and be one rank above its
			// top.
			if ((isLocked(destPile)
					? rankOf(cardAt(sourcePile, cardIdx)) == 1
							&& suitSlot(suitOf(cardAt(sourcePile, cardIdx))) == destPile + 0
					: canStackOn(cardAt(sourcePile, cardIdx), cardAt(destPile, 0))
							&& rankOf(cardAt(sourcePile, cardIdx)) == rankOf(topCard(destPile)) + 1)) {
				// The 0x42 result is combined with stepValue's bits, so callers must mask rather
				// than compare for equality.
				int currentRating = 0x42;
				currentRating |= stepValue(0, 3, 1, sourcePile, cardIdx, destPile);

				saveState();
				moveStack(sourcePile, cardIdx, destPile, 8);
				if (!isLocked(sourcePile)) {
					moveCards(sourcePile, sourcePile, 1, 1, 0, 0);
				}
				return currentRating;
			} else {
				return 128;
			}
		}
		// A rank-13 run may only move onto a locked column.
		if (rankOf(cardAt(sourcePile, cardIdx)) == 13) {
			if (!isLocked(destPile)) {
				return 128;
			}
			moveStack(sourcePile, cardIdx, destPile, 0);
			if (!isLocked(sourcePile)) {
				moveCards(sourcePile, sourcePile, 1, 1, 0x4000, 0);
			}
			return 64;
		}
		if (isLocked(destPile)) {
			return 128;
		}
		// This move needs an unlocked destination that blocksStack does not reject and whose top
		// card is one rank higher.
		if (blocksStack(cardAt(sourcePile, cardIdx),
				topCard(destPile))) {
			return 128;
		}
		if (rankOf(cardAt(sourcePile, cardIdx)) + 1 == rankOf(topCard(destPile))) {
			moveStack(sourcePile, cardIdx, destPile, 0);
			if (!isLocked(sourcePile)) {
				moveCards(sourcePile, sourcePile, 1, 1, 0x4000, 0);
			}
			return 64;
		}
		return 128;
	}

	@Override
	public long computeBonus(CardPile area, int idx, int moveCount) {
		// Only unlocked columns 5 to 11 score.
		return (idx >= 5 && idx <= 11 && !isLocked(idx) ? (isBonusKind(area.cardAt(moveCount)) ? (this.bonusBase) : (this.bonusBase >> 2)) : 0);
	}

	@Override
	public int resetGame(boolean newGame) {
		// The counter is cleared only when newGame is false.
		if (!newGame) {
			setCounter(0, 0);
		}
		setScoring(1000, 0, 0, 0, -5, -20, -1, 100, 0, 2000,
				500, 300, 1200);
		return 0;

	}

	@Override
	public void layoutPiles() {
		// blockedFlag swaps the top row. Piles 0 to 3 move left and the stock moves to 6000. The
		// constructor's Envelopes match only the unblocked layout.
		if (GS60_Android_Main.game.blockedFlag) {
			positions.get(0).setLevels(0 , 0);
			positions.get(1).setLevels(1000 , 0);
			positions.get(2).setLevels(2000 , 0);
			positions.get(3).setLevels(3000, 0);
			positions.get(4).setLevels(6000, 0);
		} else {
			positions.get(0).setLevels(3000 , 0);
			positions.get(1).setLevels(4000, 0);
			positions.get(2).setLevels(5000, 0);
			positions.get(3).setLevels(6000, 0);
			positions.get(4).setLevels(0 , 0);

		}
		positions.get(5).setLevels(0 , 1000);
		positions.get(6).setLevels(1000 , 1000);
		positions.get(7).setLevels(2000 , 1000);
		positions.get(8).setLevels(3000 , 1000);
		positions.get(9).setLevels(4000 , 1000);
		positions.get(10).setLevels(5000 , 1000);
		positions.get(11).setLevels(6000 , 1000);
	}

	private PileGroup buildRuleSet() {
		PileGroup pg = new PileGroup(12, 1, 1);
		CardSprite freeRepresentation = new CardSprite((byte) 0, (byte) 0,
				false);
		CardSprite lockedRepresentation = new CardSprite((byte) 0, (byte) 0,
				true);
		// The stock gets 3 cards. Piles 5 to 7 get 7 locked cards each, and piles 8 to 11 get 3 to
		// 6 free cards over 4 down to 1 locked. Every column holds 7 cards, 52 in all.
		pg.insertItem(4, 3, freeRepresentation);
		for (int x = 0; x < 7; x++) {

			if (x <= 2) {
				pg.insertItem(x + 5, 7, lockedRepresentation);
			} else {
				pg.insertItem(x + 5, x, freeRepresentation);
				pg.insertItem(x + 5, 7 - x, lockedRepresentation);

			}
		}
		return pg;
	}

	public SpiderEasyGame() {
		int[] mcarr = new int[] { 0, 140, 999999 };
		int[] marr = new int[] { 0, 99999999 };
		int[] tcarr = new int[] { 66, 131, 150, 999999 };
		SpriteList sl = new SpriteList(12);
		sl.set(0, new Envelope(163841, 3000, 0));
		sl.set(1, new Envelope(163841, 4000, 0));
		sl.set(2, new Envelope(163841, 5000, 0));
		sl.set(3, new Envelope(163841, 6000, 0));
		sl.set(4, new Envelope(2238529, 0, 0));
		sl.set(5, new Envelope(786498, 0, 1000));
		sl.set(6, new Envelope(786498, 1000, 1000));
		sl.set(7, new Envelope(786498, 2000, 1000));
		sl.set(8, new Envelope(786498, 3000, 1000));
		sl.set(9, new Envelope(786498, 4000, 1000));
		sl.set(10, new Envelope(786498, 5000, 1000));
		sl.set(11, new Envelope(786498, 6000, 1000));
		setupGame(sl, buildRuleSet(), 1, 7000, 3700, 0, 1, 6, 11, 75,
				74, 398, 455, 0, 0, 505, 32786, mcarr, marr, tcarr, 5, 90);
		// With blockedFlag set, this reapplies the swapped positions over the Envelope defaults.
		if (GS60_Android_Main.game.blockedFlag) {
			this.layoutPiles();
		}
		this.initStacks(4);
		for (int i = 0; i <= 3; i++) {
			initCell(i, (i == 0), 0, 0, 57, -1, 0, 0, 0);
		}

		for (int i = 5; i <= 11; i++) {
			initCell(i, true, 0, 1, i - 5 + 49, 0, 0, -1, 0);
		}
		initCell(4, true, 0, 0, 48, 1, 0, 0, 0);
		initialized = true;
		setLabel(0, '$');
		setLabel(1, '%');
		setLabel(2, '^');
		setLabel(3, '&');
		setLabel(4, '0');

		this.stockPile = 4;
	}

	@Override
	public int getStatusCode() {
		return statusOf(0, 3);
	}

	/**
	 * This fills one tracker and returns cidx+1.
	 */
	public static int configureCells(ScreenRenderer[] moveCount, int cidx) {
		moveCount[cidx].bestRate = 11;
		moveCount[cidx].bestCount = -1;
		moveCount[cidx++].groupId = 6;
		return cidx;
	}

	@Override
	public int tryAutoFinish(boolean autoPlay, int x, int y, int cell, int dest) {
		return finishRun(-1, -1, x, y, cell, dest);
	}

	@Override
	public int noMoveSource(PointPosition pp) {
		return -1;
	}
}

/*
 * Runs a two-deck game: pile 0 collects finished runs, pile 1 is the stock, and columns 2–11
 * accept a same-suit run descending by one onto an empty column or onto a card one rank higher in
 * any suit. onTap deals one stock card per column, and tryMove checks and makes player moves.
 * checkState clears one complete 13-card run per call into pile 0 and reports the win when pile 0
 * holds all 104 cards. The constructor and layoutPiles place piles by orientation (landscape when
 * wider than tall) and by blockedFlag.
 */
package com.pellerio.sol5;

class SpiderHardGame extends SolitaireGame {

	/**
	 * Set when checkState clears a run, and cleared by resetGame.
	 */
	boolean autoMoveQueued;

	/**
	 * Pile 0 and an empty stock are never selectable. Elsewhere, only a tap-only selection of an
	 * empty pile without a card index is refused.
	 */
	@Override
	public boolean canSelect(int pileId, int cardIdx, boolean tapOnly) {
		if (pileId == 0) {
			return false;
		}
		if (pileId == 1 && isEmpty(1)) {
			return false;
		}
		return !isEmpty(pileId) || cardIdx >= 0 || !tapOnly;
	}

	@Override
	public boolean skipTarget(boolean tapOnly, int pileId, int cardIdx,
			int saveMove, int prevMoveCount) {
		return false;
	}

	/**
	 * No automatic moves; the answer is always 128.
	 */
	@Override
	public int autoMove(int sourcePile, int cardIdx) {
		return 128;
	}

	@Override
	public void refreshState() {
		for (int x = 0; x < pileSize(deckPile); x++) {
			turnFaceDown(getCard(deckPile, x));
		}
	}

	/**
	 * 104 cards make eight runs of 13, so the game ends with 16.
	 */
	@Override
	public int checkState() {
		if (pileSize(0) == 104) {
			return 16;
		}
		int r = findFirstMove(0);
		if (isFinished) {
			return r;
		}
		// With 15 cards, y runs from 13 down to 2, so cards 2–14 must share a suit and descend by
		// one, with cards 2–13 face up.
		for (int x = 2; x <= 11; x++) {
			if (pileSize(x) >= 13) {
				boolean clearFromHere = true;
				for (int y = pileSize(x) - 2; y >= (pileSize(x) - 13); y--) {
					if (rankOf(getCard(x, y + 1)) != rankOf(getCard(x, y)) - 1
							|| suitOf(getCard(x, y + 1)) != suitOf(getCard(x, y))
							|| isFaceDown(getCard(x, y))) {
						clearFromHere = false;
						break;
					}
				}
				if (clearFromHere) {
					// Read before the run leaves: the card under it, at size−14, decides whether
					// the column gets its same-pile step.
					boolean hiddenBelow = pileSize(x) > 13 && isFaceDown(getCard(x, pileSize(x) - 14));
					animateMove(x, 0, 13, 33, 0, 0);

					if (hiddenBelow) {
						animateMove(x, x, 1, 1, 0x4000, 0);
					}
					autoMoveQueued = true;
					// Only one run is cleared per call; others wait for the next check.
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Stock (idx 1): only a nonzero multiple of 10 below 50 scores, e.g. 20 but not 50. It scores
	 * as bonusMax in the high half in portrait, or half cardScore in the low half in landscape.
	 * Pile 0 scores the same way at index 12, 25 and so on, without the limit. Other piles give
	 * cardScore face up and a quarter of it face down.
	 */
	@Override
	public long cardOffset(CardPile area, int idx, int moveCount) {
		// Upper 32 bits and lower 32 bits carry two separate bonus values
		int high = 0;
		int low;
		if (idx == 1) {
			if (moveCount == 0 || moveCount % 10 != 0) {
				low = 0;
			} else if (GS60_Android_Main.game.screenWidth <= GS60_Android_Main.game.screenHeight) {
				high = moveCount / 10 < 5 ? this.bonusMax : 0;
				low = 0;
			} else if (moveCount / 10 >= 5) {
				low = 0;
			} else {
				low = this.cardScore >> 1;
			}
		} else if (idx != 0) {
			low = isFaceUp(area.cardAt(moveCount)) ? (moveCount < area.size() - 1 ? this.cardScore : this.cardScore) : (this.cardScore >> 2);
		} else if (moveCount % 13 != 12) {
			low = 0;
		} else if (GS60_Android_Main.game.screenWidth <= GS60_Android_Main.game.screenHeight) {
			high = this.bonusMax;
			low = 0;
		} else {
			low = this.cardScore >> 1;
		}
		return ((long) high << 32) + low;
	}

	/**
	 * Option 0 sets every card's kind to 3, option 1 gives middle kinds 3 and the others 4, and
	 * option 2 leaves kinds alone. Each then sets a scoring table whose second and twelfth values
	 * rise with the option. Other options change nothing; the option is returned.
	 */
	@Override
	public int resetGame(boolean newGame) {
		autoMoveQueued = false;
		for (int x = 0; x < 12; x++) {
			for (int y = 0; y < pileSize(x); y++) {
				CardSprite card = getCard(x, y);
				switch (getOption(0)) {
				case 0: {
					card.kind = 3;
					break;
				}
				case 1: {
					if (card.isMiddleKind()) {
						card.kind = 3;
					} else {
						card.kind = 4;
					}
					break;
				}
				case 2: {
					break;
				}
				}
			}
		}
		switch (getOption(0)) {
		case 0: {
			setScoring(1000, 0, 0, 0, -5, -20, -1, 50, 0, 2000, 500, 360, 1200);
			break;
		}
		case 1: {
			setScoring(1000, 500, 0, 0, -5, -20, -1, 50, 0, 2000, 500, 540, 1200);
			break;
		}
		case 2: {
			setScoring(1000, 1000, 0, 0, -5, -20, -1, 50, 0, 2000, 500, 810, 1200);
			break;
		}
		}
		return getOption(0);
	}

	@Override
	public int getProgress() {
		return countCards(0, 0);
	}

	/**
	 * In landscape the columns sit at y 0, shifted right by 1200 unless blockedFlag is set. In
	 * portrait they sit at y 1200 and the stock at x 8000. layoutPiles computes the same
	 * positions.
	 */
	public SpiderHardGame() {
		int[] mcarr = new int[] { 0, 140, 999999 };
		int[] marr = new int[] { 99999999 };
		int[] tcarr = new int[] { 66, 131, 150, 999999 };
		SpriteList sl = new SpriteList(12);
		sl.set(0, new Envelope(2228228, GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && GS60_Android_Main.game.blockedFlag ? 10200 : 0, GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 2000 : 0));
		sl.set(1, new Envelope(2238528, GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? (GS60_Android_Main.game.blockedFlag ? 10200 : 0) : 8000, 0));
		sl.set(2, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0), (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		sl.set(3, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0)+1000, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		sl.set(4, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0)+2000, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		sl.set(5, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0)+3000, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		sl.set(6, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0)+4000, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		sl.set(7, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0)+5000, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		sl.set(8, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0)+6000, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		sl.set(9, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0)+7000, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		sl.set(10, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0)+8000, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		sl.set(11, new Envelope(786498, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0)+9000, (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200)));
		initBoard(sl, buildRuleSet(), 2, GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 11200 : 10000, 4500 , 0, 1, 2, 7, 65, 64,
				190, 261, 1, 1, 504, 1188354, mcarr, marr, tcarr, 2, 20);
		for (int i = 2; i <= 11; i++) {
			// Column 11 gets 48, and columns 2–10 get 49–57.
			configurePile(i, true, 0, 1, i == 11 ? 48 : i - 2 + 49, 0, 0, -1, 0);
		}
		configurePile(1, true, 0, 0, 42, -1, 0, 0, 0);
		initialized = true;
		this.deckPile = 1;
	}

	/**
	 * dealScale is width<<14 over 1000: 163840 for 10000 and 183500 for 11200 after integer
	 * division. rowStep is 73728.
	 */
	@Override
	public void layoutPiles() {
		sprites.get(0).setLevels(GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && GS60_Android_Main.game.blockedFlag ? 10200 : 0, GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 2000 : 0);
		sprites.get(1).setLevels(GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? (GS60_Android_Main.game.blockedFlag ? 10200 : 0) : 8000, 0);
		for (int i = 2; i <= 11; i++) {
			sprites.get(i).setLevels(1000 * (i - 2) + (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight && !GS60_Android_Main.game.blockedFlag ? 1200 : 0), (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 0 : 1200));
		}
		dealScale = ((GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 11200 : 10000)	<< 14) / 1000;
		rowStep = 72 << 10;
	}

	/**
	 * Columns 2–5 get entries 5 and 1, and columns 6–11 get entries 4 and 1. That is 54 over the
	 * columns, plus 50 in the stock, making the 104 that checkState waits for.
	 */
	private PileGroup buildRuleSet() {
		PileGroup pg = new PileGroup(12, 0, 2);
		CardSprite freeRepresentation = new CardSprite((byte) 0, (byte) 0, false);
		CardSprite lockedRepresentation = new CardSprite((byte) 0, (byte) 0, true);
		pg.insertItem(1, 50, freeRepresentation);
		pg.insertItem(2, 5, freeRepresentation);
		pg.insertItem(2, 1, lockedRepresentation);
		pg.insertItem(3, 5, freeRepresentation);
		pg.insertItem(3, 1, lockedRepresentation);
		pg.insertItem(4, 5, freeRepresentation);
		pg.insertItem(4, 1, lockedRepresentation);
		pg.insertItem(5, 5, freeRepresentation);
		pg.insertItem(5, 1, lockedRepresentation);
		pg.insertItem(6, 4, freeRepresentation);
		pg.insertItem(6, 1, lockedRepresentation);
		pg.insertItem(7, 4, freeRepresentation);
		pg.insertItem(7, 1, lockedRepresentation);
		pg.insertItem(8, 4, freeRepresentation);
		pg.insertItem(8, 1, lockedRepresentation);
		pg.insertItem(9, 4, freeRepresentation);
		pg.insertItem(9, 1, lockedRepresentation);
		pg.insertItem(10, 4, freeRepresentation);
		pg.insertItem(10, 1, lockedRepresentation);
		pg.insertItem(11, 4, freeRepresentation);
		pg.insertItem(11, 1, lockedRepresentation);
		return pg;
	}

	/**
	 * Fills three entries with rate 7, pile 2 and counts 68–70, and returns cidx+3.
	 */
	public static int configureCells(ScreenRenderer[] moveCount, int cidx) {
		moveCount[cidx].bestRate = 7;
		moveCount[cidx].bestCount = 68;
		moveCount[cidx++].pileId = 2;
		moveCount[cidx].bestRate = 7;
		moveCount[cidx].bestCount = 69;
		moveCount[cidx++].pileId = 2;
		moveCount[cidx].bestRate = 7;
		moveCount[cidx].bestCount = 70;
		moveCount[cidx++].pileId = 2;
		return cidx;
	}

	/**
	 * Returns 132 for moves from pile 0, the stock or a face-down card, and 128 for moves onto
	 * pile 0 or the stock.
	 */
	@Override
	public int tryMove(int sourcePile, int cardIdx, int destPile) {
		if (sourcePile <= 1) {
			return 132;
		}
		if (isFaceDown(getCard(sourcePile, cardIdx))) {
			return 132;
		}
		if (destPile == 1) {
			return 128;
		}

		if (destPile == 0) {
			return 128;
		}
		// Each card above cardIdx must be one rank below the card under it and of the same suit,
		// e.g. 9, 8, 7 of spades; any break returns 132.
		for (int x = cardIdx + 1; x < pileSize(sourcePile); x++) {
			if (rankOf(getCard(sourcePile, x - 1)) != rankOf(getCard(sourcePile,
					x)) + 1) {
				return 132;
			}
			if (suitOf(getCard(sourcePile, x - 1)) != suitOf(getCard(sourcePile,
					x))) {
				return 132;
			}
		}
		// Only rank matters at the target: an empty column or a top card one rank higher, so that
		// run may go onto any 10.
		if (isEmpty(destPile) || rankOf(getCard(sourcePile, cardIdx)) == rankOf(topCard(destPile)) - 1) {
			moveCards(sourcePile, cardIdx, destPile, 0);
			// The step runs only when the exposed source top is face down.
			if (!isEmpty(sourcePile) && isFaceDown(topCard(sourcePile))) {
				animateMove(sourcePile, sourcePile, 1, 1, 0x4000, 0);
			}
			return 68;
		}
		return 128;
	}

	/**
	 * A negative destPile and pile 0 return 132; a filled column returns 32.
	 */
	@Override
	public int onTap(int sourcePile, int destPile) {
		if (destPile < 0) {
			return 132;
		}
		if (sourcePile == 0) {
			return 132;
		}
		if (sourcePile == 1) {
			if (isEmpty(1)) {
				return 132;
			}
			// With any column empty, the deal is refused with a message and 128. Otherwise each of
			// the ten columns gets one card, so the 50-card stock gives five deals.
			for (int x = 2; x < 12; x++) {
				if (isEmpty(x)) {
					showMessage(GS60_Android_Main.game.inputState.getString(0, 67), 5);
					return 128;
				}
			}
			for (int x = 2; x < 12; x++) {
				animateMove(1, x, 1, 1, 0, 0);
			}
			if (trackStats) {
				GS60_Android_Main.game.activeSlot.flips++;
			}
			return 68;
		} else if (isEmpty(sourcePile)) {
			return 132;
		}
		return 32;
	}

	@Override
	public int cursorDistance(boolean autoPlay, int x, int y, int cell, int dest) {
		return findHint(1, -1, x, y, cell, dest);
	}

	/**
	 * For a card heading a same-suit run that descends by one, picks the column whose face-up top
	 * gives the longest same-suit sequence starting one rank above it: top card rank+1, the next
	 * rank+2, and so on. For a 7 of hearts, a column ending 9, 8 of hearts scores 2, and one
	 * ending 8 of hearts scores 1. Only a strictly longer sequence wins, so ties keep the first
	 * column; -1 means none.
	 */
	@Override
	public int preferredTarget(PointPosition pp) {
		int mayHaveMoves = -1;
		if (pp.xPos >= 2 && pp.xPos <= 11) {
			int anyToMoveFound = 2;
			byte rank = rankOf(getCard(pp.xPos, pp.yPos));
			byte suit = suitOf(getCard(pp.xPos, pp.yPos));
			boolean oneCard = true;
			for (int y = pp.yPos + 1; y < pileSize(pp.xPos); y++) {
				if (suitOf(getCard(pp.xPos, y)) != suit) {
					oneCard = false;
				}
				if (rankOf(getCard(pp.xPos, y)) != rank - y	+ pp.yPos) {
					oneCard = false;
				}
			}
			if (oneCard) {
				int bestLength = 0;
				for (; anyToMoveFound <= 11; anyToMoveFound++) {
					int sl = 0;
					for (int y = pileSize(anyToMoveFound) - 1; y >= 0 && !isFaceDown(getCard(anyToMoveFound, y)); y--) {
						if (suitOf(getCard(anyToMoveFound, y)) == suit
								&& rankOf(getCard(anyToMoveFound, y)) == rank
										+ pileSize(anyToMoveFound) - y) {
							sl++;
						} else {
							break;
						}
					}
					if (sl > bestLength) {
						mayHaveMoves = anyToMoveFound;
						bestLength = sl;
					}
				}
			}
		}
		return mayHaveMoves;
	}
}

/*
 * Runs a game on twelve piles: foundations 0–3 are built up by suit from the ace, pile 4 is the
 * stock, and columns 5–11 are built down in alternating colours, with only a king allowed on an
 * empty column. tryMove, autoMove and onTap check these rules, move cards through moveCards and
 * animateMove, and return integer result codes. checkState and getProgress read the foundations.
 * Value slot 0 collects empty-column counts over the stock deals.
 */
package com.pellerio.sol5;

class SpiderEasyGame extends SolitaireGame {

	/**
	 * A negative cardIdx addresses the pile itself: a tap-only selection is refused on an empty
	 * pile or on a foundation, and allowed otherwise. A real card index is refused only on the
	 * stock.
	 */
	@Override
	public boolean canSelect(int pileId, int cardIdx, boolean tapOnly) {
		if (cardIdx < 0) {
			if (tapOnly) {
				if (isEmpty(pileId)) {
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
	public boolean skipTarget(boolean tapOnly, int pileId, int cardIdx,
			int saveMove, int prevMoveCount) {
		return false;
	}

	/**
	 * Only the top card of a column 5–11 is played. An ace goes to foundationFor its suit, and any
	 * other card goes to the first foundation whose top is the same suit and one rank lower, e.g.
	 * a 4 onto a 3. Returns 66 on a move and 132 otherwise.
	 */
	@Override
	public int autoMove(int sourcePile, int cardIdx) {
		if (sourcePile <= 4) {
			return 132;
		}
		if (!isTopCard(sourcePile, cardIdx)) {
			return 132;
		}
		if (rankOf(getCard(sourcePile, cardIdx)) == 1) {
			prepareAutoMove();
			animateMove(sourcePile, foundationFor(suitOf(getCard(sourcePile, cardIdx))), 1, 33, 0, 0);
			// The one-card same-pile step runs only when a card is left under the moved one.
			if (!isEmpty(sourcePile)) {
				animateMove(sourcePile, sourcePile, 1, 1, 0, 0);
			}
			return 66;
		}
		for (int x = 0; x <= 3; x++) {
			if (!isEmpty(x) && sameSuit(topCard(x), getCard(sourcePile, cardIdx))
					&& rankOf(topCard(x)) + 1 == rankOf(getCard(sourcePile, cardIdx))) {
				prepareAutoMove();
				animateMove(sourcePile, x, 1, 33, 0, 0);
				if (!isEmpty(sourcePile)) {
					animateMove(sourcePile, sourcePile, 1, 1, 0, 0);
				}
				return 66;
			}
		}
		return 132;
	}

	/**
	 * Only the stock deals; foundations and empty piles return 132, and other columns return 32.
	 */
	@Override
	public int onTap(int sourcePile, int destPile) {
		if (sourcePile <= 3) {
			return 132;
		}
		if (sourcePile == 4) {
			if (isEmpty(4)) {
				return 132;
			}
			// The first time through, adShown is set if at least three of the seven columns are
			// empty.
			if (!GS60_Android_Main.game.adReady) {
				GS60_Android_Main.game.adReady = true;
				int l = 0;
				for (int x = 5; x <= 11; x++) {
					if (isEmpty(x)) {
						l++;
					}
				}
				if (l >= 3) {
					GS60_Android_Main.game.adShown = true;
				}
			}
			// Each round steps the stock onto itself and then deals one card to pile 5, 6 or 7, so
			// only those three columns receive cards.
			for (int x = 0; x < 3; x++) {
				animateMove(4, 4, 1, 1, 0, 0);
				animateMove(4, 5 + x, 1, 1, 0, 0);
			}

			// Slot 0 gains the empty columns counted after the deal calls, e.g. a stored 2 plus 3
			// empty columns stores 5.
			int l = getValue(0);
			for (int x = 5; x <= 11; x++) {
				if (isEmpty(x)) {
					l++;
				}
			}
			setValue(0, l);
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
	public int checkState() {
		int x = checkFoundations(0, 3, 1);
		return x;
	}

	@Override
	public int tryMove(int sourcePile, int cardIdx, int destPile) {
		if (sourcePile <= 4) {
			return 132;
		}
		if (isFaceDown(getCard(sourcePile, cardIdx))) {
			return 132;
		}
		if (destPile == 4) {
			return 128;
		}
		if (destPile <= 3) {

			if (!isTopCard(sourcePile, cardIdx)) {
				return 128;
			}
			// An empty foundation takes only the ace whose foundationFor is this pile. A filled
			// one takes the suit of its card at index 0 at one rank above its top, e.g. a 5 onto a
			// 4.
			if ((isEmpty(destPile)
					? rankOf(getCard(sourcePile, cardIdx)) == 1
							&& foundationFor(suitOf(getCard(sourcePile, cardIdx))) == destPile + 0
					: sameSuit(getCard(sourcePile, cardIdx), getCard(destPile, 0))
							&& rankOf(getCard(sourcePile, cardIdx)) == rankOf(topCard(destPile)) + 1)) {
				// 0x42 is combined with the flag bits autoMoveFlags reports for this move.
				int currentRating = 0x42;
				currentRating |= autoMoveFlags(0, 3, 1, sourcePile, cardIdx, destPile);

				prepareMove();
				moveCards(sourcePile, cardIdx, destPile, 8);
				if (!isEmpty(sourcePile)) {
					animateMove(sourcePile, sourcePile, 1, 1, 0, 0);
				}
				return currentRating;
			} else {
				return 128;
			}
		}
		// A king may only open an empty column.
		if (rankOf(getCard(sourcePile, cardIdx)) == 13) {
			if (!isEmpty(destPile)) {
				return 128;
			}
			moveCards(sourcePile, cardIdx, destPile, 0);
			if (!isEmpty(sourcePile)) {
				animateMove(sourcePile, sourcePile, 1, 1, 0x4000, 0);
			}
			return 64;
		}
		if (isEmpty(destPile)) {
			return 128;
		}
		// This move needs a non-empty destination whose top card is of the other colour and one
		// rank higher.
		if (sameColor(getCard(sourcePile, cardIdx),
				topCard(destPile))) {
			return 128;
		}
		if (rankOf(getCard(sourcePile, cardIdx)) + 1 == rankOf(topCard(destPile))) {
			moveCards(sourcePile, cardIdx, destPile, 0);
			if (!isEmpty(sourcePile)) {
				animateMove(sourcePile, sourcePile, 1, 1, 0x4000, 0);
			}
			return 64;
		}
		return 128;
	}

	/**
	 * Only non-empty columns 5–11 count: a face-up card at moveCount weighs cardScore, and a
	 * face-down one weighs a quarter of it (100 gives 25).
	 */
	@Override
	public long cardOffset(CardPile area, int idx, int moveCount) {
		return (idx >= 5 && idx <= 11 && !isEmpty(idx) ? (isFaceUp(area.cardAt(moveCount)) ? (this.cardScore) : (this.cardScore >> 2)) : 0);
	}

	/**
	 * Slot 0 is cleared only when newGame is false; scoring is set either way.
	 */
	@Override
	public int resetGame(boolean newGame) {
		if (!newGame) {
			setValue(0, 0);
		}
		setScoring(1000, 0, 0, 0, -5, -20, -1, 100, 0, 2000,
				500, 300, 1200);
		return 0;

	}

	/**
	 * Columns step by 1000. With blockedFlag the foundations take 0–3 and the stock takes 6;
	 * otherwise the stock takes 0 and the foundations take 3–6. The tableau always fills row 1000
	 * across 0–6.
	 */
	@Override
	public void layoutPiles() {
		if (GS60_Android_Main.game.blockedFlag) {
			sprites.get(0).setLevels(0 , 0);
			sprites.get(1).setLevels(1000 , 0);
			sprites.get(2).setLevels(2000 , 0);
			sprites.get(3).setLevels(3000, 0);
			sprites.get(4).setLevels(6000, 0);
		} else {
			sprites.get(0).setLevels(3000 , 0);
			sprites.get(1).setLevels(4000, 0);
			sprites.get(2).setLevels(5000, 0);
			sprites.get(3).setLevels(6000, 0);
			sprites.get(4).setLevels(0 , 0);

		}
		sprites.get(5).setLevels(0 , 1000);
		sprites.get(6).setLevels(1000 , 1000);
		sprites.get(7).setLevels(2000 , 1000);
		sprites.get(8).setLevels(3000 , 1000);
		sprites.get(9).setLevels(4000 , 1000);
		sprites.get(10).setLevels(5000 , 1000);
		sprites.get(11).setLevels(6000 , 1000);
	}

	/**
	 * Piles 5–7 each get one locked entry of 7; piles 8–11 get a free entry of x and a locked one
	 * of 7−x (pile 8: 3 and 4).
	 */
	private PileGroup buildRuleSet() {
		PileGroup pg = new PileGroup(12, 1, 1);
		CardSprite freeRepresentation = new CardSprite((byte) 0, (byte) 0,
				false);
		CardSprite lockedRepresentation = new CardSprite((byte) 0, (byte) 0,
				true);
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
		initBoard(sl, buildRuleSet(), 1, 7000, 3700, 0, 1, 6, 11, 75,
				74, 398, 455, 0, 0, 505, 32786, mcarr, marr, tcarr, 5, 90);
		// The Envelope positions above are the non-blocked layout, so layoutPiles is needed only
		// with blockedFlag.
		if (GS60_Android_Main.game.blockedFlag) {
			this.layoutPiles();
		}
		this.setStockPile(4);
		for (int i = 0; i <= 3; i++) {
			configurePile(i, (i == 0), 0, 0, 57, -1, 0, 0, 0);
		}

		for (int i = 5; i <= 11; i++) {
			configurePile(i, true, 0, 1, i - 5 + 49, 0, 0, -1, 0);
		}
		configurePile(4, true, 0, 0, 48, 1, 0, 0, 0);
		initialized = true;
		setLabel(0, '$');
		setLabel(1, '%');
		setLabel(2, '^');
		setLabel(3, '&');
		setLabel(4, '0');

		this.deckPile = 4;
	}

	@Override
	public int getProgress() {
		return countCards(0, 3);
	}

	/**
	 * Fills the entry at cidx and returns cidx+1, the next free index.
	 */
	public static int configureCells(ScreenRenderer[] moveCount, int cidx) {
		moveCount[cidx].bestRate = 11;
		moveCount[cidx].bestCount = -1;
		moveCount[cidx++].pileId = 6;
		return cidx;
	}

	@Override
	public int cursorDistance(boolean autoPlay, int x, int y, int cell, int dest) {
		return findHint(-1, -1, x, y, cell, dest);
	}

	@Override
	public int preferredTarget(PointPosition pp) {
		return -1;
	}
}

/*
 * Runs a one-suit patience on eight piles. Pile 0 is the stock, and piles 1–7 are tableau piles
 * that build down in suit; only kings may enter an empty pile. onTap deals three stock cards at a
 * time onto piles 1–3 and raises stored value 0 by the number of empty tableau piles. tryMove
 * checks and performs drags, getProgress counts completed king-to-ace runs, and checkState returns
 * 16 once four such runs (52 cards) exist.
 */
package com.pellerio.sol5;

class EightColumnSolitaire extends SolitaireGame {

	public EightColumnSolitaire() {
		int i;
		int[] highPileRow = {66, 131, 150, 999999};
		int[] foundRow = {0, 140, 999999};
		int[] foundCol = { 0, 99999999 };
		
		SpriteList ts = new SpriteList(8);
		for (i = 0; i < 1; i++) {
			ts.set(i, new Envelope(2228288, i * 1000, 0));
		}
		for (; i < 8; i++) {
			ts.set(i, new Envelope(786498, i * 1000, 0));
		}
		
		initBoard(ts, createLayout(), 1, 8000, 3600, 0, 1, 8, 13, 83, 82, 483, 530, 0, 0, 507, 8210,
				foundRow, foundCol, highPileRow, 1, 90 );

		// Sprite x positions were just set to i*1000, which matches the non-blocked branch of
		// layoutPiles, so a re-layout is needed only when blockedFlag is set.
		if( GS60_Android_Main.game.blockedFlag ) {
			layoutPiles();
		}
		
		setStockPile(0);

		for (i = 1; i <= 7; i++) {
			configurePile(i, true, 0, 1, 49 + i - 1, 0, 0, -1, 0);
		}
		
		configurePile(0, true, 0, 1, 48, 0, 0, -1, 0);

		initialized = true;
		deckPile = 0;
	}
	
	/**
	 * Pile 0 is given c with count 3, piles 1–4 c with count 3 then c2 with count 4, and piles 5–7
	 * c2 with count 7. The two templates differ only in their boolean flag.
	 */
	private PileGroup createLayout() {
		int i;
		PileGroup pg = new PileGroup(8, 1, 1);
		
		CardSprite c = new CardSprite((byte)0, (byte)0, false);
		CardSprite c2 = new CardSprite((byte)0, (byte)0, true);

		pg.insertItem(0, 3, c);
		
		for (i = 1; i <= 7; i++) {
			if (i <= 4) {
				pg.insertItem(i, 3, c);
				pg.insertItem(i, 4, c2);
			} else {
				pg.insertItem(i, 7, c2);
			}
		}
		return pg;
	}

	@Override
	public void layoutPiles() {
		if( GS60_Android_Main.game.blockedFlag ) {
			// When blocked, the stock moves to 7000 and tableau piles 1–7 shift left one slot, to
			// 0–6000.
			sprites.get(0).setLevels( 0 + 7000, 0);
			
			for (int i = 1; i < 8; i++) {
				sprites.get(i).setLevels( 0 + ((i - 1) * 1000), 0);
			}		
		} else {
			for (int i = 0; i < 8; i++) {
				sprites.get(i).setLevels( 0 + (i * 1000), 0);
			}
		}
	}
	
	@Override
	public int onTap(int row, int col) {
		int i;
		
		if( row == 0 ) {
			if( isEmpty(0) ) {
				return 132;
			}

			// adReady acts as a one-shot latch: only the first stock tap while it is clear checks
			// whether three or more tableau piles are empty and sets adShown.
			if( !GS60_Android_Main.game.adReady ) {
				GS60_Android_Main.game.adReady = true;
				int emptyCount = 0;
				for( i = 1; i <= 7; i++ ) {
					if( isEmpty(i) ) {
						emptyCount++;
					}
				}

				if( emptyCount >= 3 ) {
					GS60_Android_Main.game.adShown = true;
				}
			}
			
			for( i = 0; i < 3; i++ ) {
				animateMove(0, i + 1, 1, 1, 0, 0);
			}
			
			// Value 0 grows by one per empty tableau pile at deal time, e.g. 2 empty piles take a
			// stored 5 to 7.
			int tpos = getValue(0);
			for( i = 1; i <= 7; i++ ) {
				if( isEmpty(i) ) {
					tpos++;
				}
			}
			
			setValue(0, tpos);

			if( trackStats ) {
				GS60_Android_Main.game.activeSlot.flips++;
			}
			
			return 68;
		} else {
			if (isEmpty(row)) {
				return 132;
			}

			return 32;
		}
	}

	@Override
	public long cardOffset(CardPile pile, int row, int col) {
		// The low 32 bits carry the score: full cardScore for a face-up card and a quarter (shift
		// right by 2) for a face-down one, e.g. 40 becomes 10.
		if( isFaceUp(pile.cardAt(col)) ) {
			return (((long)0) << 32) + cardScore;
		} else {
			return (((long)0) << 32) + (cardScore >> 2);
		}
	}

	@Override
	public int resetGame(boolean reload) {
		if( !reload ) {
			setValue(0, 0);
		}

		setScoring(1000, 0,0, 0, -5, -20, -1, 90, 0, 2000, 500, 270, 1200);
		return 0;
	}

	@Override
	public int tryMove(int fromRow, int fromCol, int toRow) {
		if( fromRow <= 0 ) {
			return 132;
		}
		
		CardSprite tcard = getCard(fromRow, fromCol);
		
		if( isFaceDown(tcard) ) {
			return 132;
		}

		// Move to 0 pile always fails. 
		if( toRow == 0 ) {
			return 128;
		}
		
		// move a king to empty space
		if( rankOf(tcard) == 13 ) {
			if( isEmpty(toRow) ) {
				moveCards(fromRow, fromCol, toRow, 0);
				
				// check for a flip
				if( !isEmpty(fromRow) ) {
					animateMove(fromRow, fromRow, 1, 1, 16384, 0);
				}
				return 64;
			} else {
				return 128;
			}
		}
		
		// Only kings may move to an empty pile
		if( isEmpty(toRow) ) {
			return 128;
		}

		if( !sameSuit(getCard(fromRow, fromCol), topCard(toRow)) ) {
			return 128;
		}

		// The moved card must be exactly one rank below the target's top card, e.g. a 9 onto a 10
		// of the same suit.
		if( (rankOf(getCard(fromRow, fromCol)) + 1) == rankOf(topCard(toRow))) {
			moveCards(fromRow, fromCol, toRow, 0);
			
			// check for a flip
			if( !isEmpty(fromRow) ) {
				animateMove(fromRow, fromRow, 1, 1, 16384, 0);
			}
			return 64;
		} else {
			return 128;
		}
	}

	@Override
	public int cursorDistance(boolean force, int fromRow, int fRow, int toRow, int fCol) {
		return findHint(-1, -1, fromRow, fRow, toRow, fCol);
	}

	static public int setupPile(ScreenRenderer[] pileList, int runningIndex) {
		ScreenRenderer pl = pileList[runningIndex];

		pl.bestRate = 13;
		pl.bestCount = -1;
		pl.pileId = 8;

		return runningIndex + 1;
	}

	@Override
	public int getProgress() {
		int totalScore = 0;
		
		// Count full king-to-ace runs of one suit
		for (int i = 1; i <= 7; i++) {
			if (pileSize(i) == 13) {
				// Only piles of exactly 13 cards led by a face-up king at index 0 qualify; the
				// inner loop then requires each later card to keep the suit and drop one rank.
				int value = rankOf(getCard(i, 0));

				if( value != 13 ) {
					continue;
				}
				
				if( !isFaceUp(getCard(i, 0))) {
					continue;
				}
				
				byte suit = suitOf(getCard(i, 0));
				value--;

				int j;
				for (j = 1; j < 13; j++) {
					if (suitOf(getCard(i, j)) != suit) {
						break;
					}

					if (rankOf(getCard(i, j)) != value) {
						break;
					}
					value--;
				}
				
				// j reaches 13 only when no break occurred, so a pile scores only if it runs from
				// king down to ace.
				if (j == 13) {
					totalScore += 13;
				}
			}
		}
		
		return totalScore;
	}

	@Override
	public int checkState() {
		if( getProgress() == 52 ) {
			return 16;
		}
		return 0;
	}

	@Override
	public int preferredTarget(PointPosition pp) {
		return -1;
	}

	@Override
	public int autoMove(int fromRow, int fromCol) {
		return 132;
	}

	@Override
	public boolean skipTarget(boolean bFromKeyboard, int row, int card, int tx, int ty) {
		return false;
	}

	@Override
	public boolean canSelect(int row, int card, boolean b) {
		// With a negative card index and b set, empty piles are refused; with a real card index,
		// the stock is refused, so stock cards are never picked up.
		if (card < 0) {
			if (b) {
				if (isEmpty(row)) {
					return false;
				}
			}
		} else {
			if (row == 0) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Runs a twelve-pile patience. Piles 0–3 are foundations that build up in suit from the rank of
 * the card at pile 0 index 0, wrapping from king to ace. Pile 4 is the stock, and pile 6 takes
 * draws of up to three cards, which checkState folds onto the waste pile 5. Pile 7 is a reserve
 * that refills piles 8–11 when they empty, and piles 8–11 build down in alternating colour.
 * Foundation moves from both tryMove and autoMove go through moveStack, and several paths set
 * stored value 0 to 1 once the reserve is empty while the stock still holds cards.
 */
package com.pellerio.sol5;

class TwelveColumnSolitaire extends SolitaireGame {

	public TwelveColumnSolitaire() {
		int i;
		int[] highPileRow = {66, 131, 150, 999999};
		int[] foundRow = {0, 140, 999999};
		int[] foundCol = { 0, 99999999 };
		
		SpriteList ts = new SpriteList(12);
		for (i = 0; i < 4; i++) {
			ts.set(i, new Envelope(163841, (i + 3) * 1000, 0));
		}

		ts.set(i++, new Envelope(2359361, 0, 1100));
		ts.set(i++, new Envelope(3408032, 1000, 1100));
		ts.set(i++, new Envelope(2097552, 1000, 1100));
		ts.set(i++, new Envelope(3407938, 0, 0));
		
		for (; i < 12; i++) {
			ts.set(i, new Envelope(262210, (i - 8 + 3) * 1000, 1100));
		}
		
		initBoard(ts, createLayout(), 1, 7000, 3700, 0, 2, 11, 16, 86, 85, 609, 667, 0, 0, 511, 274,
				foundRow, foundCol, highPileRow, 4, 90 );

		// The Envelope positions above already match the non-blocked branch of layoutPiles, so a
		// re-layout is needed only when blockedFlag is set.
		if( GS60_Android_Main.game.blockedFlag ) {
			layoutPiles();
		}
		
		setStockPile(4);

		for (i = 0; i <= 3; i++) {
			configurePile(i, i == 0, 0, 1, 57, 0, 1725, -1, 0);
		}

		for (i = 8; i <= 11; i++) {
			configurePile(i, true, 0, 2, 49 + i - 8, 0, 0, -1, 0);
		}
		
		configurePile(4, true, 0, 2, 48, 0, 0, -1, 0);
		configurePile(7, true, 0, 1, 35, 0, 0, -1, 0);

		configurePile(5, true, 0, 2, 42, 0, 500, -1, 0);
		configurePile(6, false, 0, 2, -999, 0, 500, -1, 0);

		initialized = true;
		deckPile = 4;
	}
	
	/**
	 * Pile 7 is given c with count 12 and then c2 with count 1, and the stock gets c with count
	 * 34. Pile 0 and each of piles 8–11 get c2 with count 1; the card in pile 0 fixes the base
	 * rank.
	 */
	private PileGroup createLayout() {
		PileGroup pg = new PileGroup(12, 1, 1);
		
		CardSprite c = new CardSprite((byte)0, (byte)0, false);
		CardSprite c2 = new CardSprite((byte)0, (byte)0, true);

		pg.insertItem(7, 12, c);
		pg.insertItem(7, 1, c2);
		pg.insertItem(0, 1, c2);
		pg.insertItem(4, 34, c);

		for( int i = 0; i < 4; i++ ) {
			pg.insertItem(8 + i, 1, c2);
		}
		return pg;
	}

	/**
	 * Moves a top card onto a foundation. With offerOnly, the move is animated after
	 * prepareAutoMove; otherwise it is performed at once after prepareMove. Returns 128 when the
	 * move is refused.
	 */
	private int moveStack(int fromRow, int fromCol, int toSpot, boolean offerOnly ) {
		int i;
		
		// Find a suitable destination.
		if( toSpot < 0 ) {
			// For a negative toSpot, the first foundation whose base card shares the card's suit
			// is chosen. If none does, the first empty foundation is used; if none is empty, the
			// passed negative value is kept.
			int emptySpot = toSpot;
			toSpot = 0;
			for( ; toSpot <= 3; toSpot++ ) {
				if( isEmpty(toSpot) && emptySpot < 0 ) {
					emptySpot = toSpot;
				}
				if( !isEmpty(toSpot) ) {
					if( sameSuit(getCard(fromRow, fromCol), getCard(toSpot, 0))) {
						break;
					}
				}
			}
			if( toSpot > 3 ) {
				toSpot = emptySpot;
			}
		}

		if( !isTopCard(fromRow, fromCol) ) {
			return 128;
		}
		
		// find lowest empty
		for( ; toSpot > 0; toSpot-- ) {
			if( !isEmpty(toSpot - 1) ) {
				break;
			}
		}
		
		int tmaxVal = rankOf(getCard(0, 0));
		int moveOk = 0;
		
		if( isEmpty(toSpot) ) {
			// An empty foundation takes only the base rank; in strict order
			// no earlier foundation may still be empty
			if( rankOf(getCard(fromRow, fromCol)) == tmaxVal ) {
				moveOk = 1;
			}

			if( isStrictOrder() ) {
				for( i = 0; i < toSpot; i++ ) {
					if( isEmpty(i) ) {
						moveOk = 0;
					}
				}
			}
		} else {
			if( sameSuit(getCard(fromRow, fromCol), getCard(toSpot, 0))) {
				// Cards build up by one in suit, and an ace may follow a king, so from base 7 a
				// foundation runs 7…K, then A…6.
				if( (rankOf(getCard(fromRow, fromCol)) - 1) == rankOf(topCard(toSpot))) {
					moveOk = 1;
				}
				if( rankOf(getCard(fromRow, fromCol)) == 1 && rankOf(topCard(toSpot)) == 13 ) {
					moveOk = 1;
				}
			}
		}
		
		if( moveOk != 0 ) {
			int tret = 64 | 2;
			// On success the result is 64|2 plus whatever autoMoveFlags adds for foundations 0–3
			// and the base rank.
			tret |= autoMoveFlags(0, 3, tmaxVal, fromRow, fromCol, toSpot);
			
			if( offerOnly ) {
				prepareAutoMove();
				animateMove(fromRow, toSpot, 1, 1 | 32, 0, 0);
			} else {
				prepareMove();
				moveCards(fromRow, fromCol, toSpot, 32);
			}
			
			// Only the waste's top card is turned face up here; checkState turns the others face
			// down.
			if( !isEmpty(5) ) {				
				turnFaceUp(topCard(5));
			}
			
			if( !isEmpty(fromRow) ) {
				// Flip the new top card of pile 7
				if( fromRow == 7 ) {
					animateMove(fromRow, fromRow, 1, 1, 16384, 0);
				}
				
			}
			// An emptied tableau pile 8–11 is refilled with one card from reserve pile 7, and the
			// reserve's new top card is then flipped.
			if( fromRow >= 8 && fromRow <= 11 ) {
				if( isEmpty(fromRow) ) {
					if( !isEmpty(7) ) {
						animateMove(7, fromRow, 1, 1, 0, 0);
						
						// Flip the new top card of pile 7
						if( !isEmpty(7) ) {
							animateMove(7, 7, 1, 1, 16384, 0);
						}
						
						if( isEmpty(7) && !isEmpty(4) ) {
							setValue(0, 1);
						}
					}
				}
			}
			if( isEmpty(7) && !isEmpty(4) ) {
				setValue(0, 1);
			}
			return tret;
		} else {
			return 128;
		}
	}
	
	@Override
	public void layoutPiles() {
		// The blocked layout puts foundations and tableau at x 0–3000 and moves the stock, waste
		// and reserve to the right, mirroring the default arrangement.
		if( GS60_Android_Main.game.blockedFlag ) {
			sprites.get(0).setLevels( 0, 0);
			sprites.get(1).setLevels( 1000, 0);
			sprites.get(2).setLevels( 2000, 0);
			sprites.get(3).setLevels( 3000, 0);
			sprites.get(4).setLevels( 6000, 1100);
			sprites.get(5).setLevels( 4200, 1100);
			sprites.get(6).setLevels( 4200, 1100);
			sprites.get(7).setLevels( 4000, 0);
			sprites.get(8).setLevels( 0, 1100);
			sprites.get(9).setLevels( 1000, 1100);
			sprites.get(10).setLevels( 2000, 1100);
			sprites.get(11).setLevels( 3000, 1100);
		} else {
			sprites.get(0).setLevels( 3000, 0);
			sprites.get(1).setLevels( 4000, 0);
			sprites.get(2).setLevels( 5000, 0);
			sprites.get(3).setLevels( 6000, 0);
			sprites.get(4).setLevels( 0, 1100);
			sprites.get(5).setLevels( 1000, 1100);
			sprites.get(6).setLevels( 1000, 1100);
			sprites.get(7).setLevels( 0, 0);
			sprites.get(8).setLevels( 3000, 1100);
			sprites.get(9).setLevels( 4000, 1100);
			sprites.get(10).setLevels( 5000, 1100);
			sprites.get(11).setLevels( 6000, 1100);
		}
	}
	
	@Override
	public int autoMove(int fromRow, int fromCol) {
		// Only top cards of piles 5–11 are offered; moveStack searches for the foundation itself.
		if( fromRow <= 4 ) {
			return 132;
		}

		if( !isTopCard(fromRow, fromCol) ) {
			return 132;
		}

		return moveStack(fromRow, fromCol, -1, true);
	}

	@Override
	public int onTap(int row, int col) {
		if( row <= 3 ) {
			return 132;
		}

		if( row == 4 ) {
			// An empty stock is refilled from the waste one top card at a time, which reverses the
			// order, and each card is turned face down.
			if( isEmpty(4) ) {
				if( isEmpty(5) ) {
					return 128;
				}

				// Return the waste to the stock face down
				while( !isEmpty(5) ) {
					moveCards(5, pileSize(5) - 1, 4, 0);
					turnFaceDown(topCard(4));
				}

				if( trackStats ) {
					GS60_Android_Main.game.activeSlot.flips++;
				}
				return 68;
			}

			// Draws at most three cards, capped by the stock size (e.g. 2 left draws 2), onto pile
			// 6; checkState later moves them onto the waste.
			int nCardsToDraw = 3;
			int i;
			if( nCardsToDraw > pileSize(4) ) {
				nCardsToDraw = pileSize(4);
			}
			for( i = 0; i < nCardsToDraw; i++ ) {
				animateMove(4, 6, 1, 1, 0, 0);
			}
			if( trackStats ) {
				GS60_Android_Main.game.activeSlot.flips++;
			}
			return 68;
		}
		
		if (isEmpty(row)) {
			return 132;
		}
		
		if( row == 5 || row== 7 ) {
			if( !isTopCard(row, col)) {
				return 132;
			}
		}

		return 32;
	}

	@Override
	public long cardOffset(CardPile pile, int row, int col) {
		int bonData = 0;
		int fScore = 0;

		// bonData fills the upper 32 bits and fScore the lower: face-up cards on piles 5–6 give
		// 6553 high, tableau cards give cardScore low, and reserve cards give 2400 high.
		if( row == 5 || row == 6 ) {
			if( isFaceUp(getCard(row, col)) ) {
				bonData = 6553;
			}
		} else if( row >= 8 && row <= 11 ) {
			fScore =  cardScore;
		} else if( row == 7 ) {
			bonData = 2400;
		}
		return (((long)bonData) << 32) + fScore;
	}

	@Override
	public int resetGame(boolean reload) {
		int i;
		char szVal;
		
		// The base rank serves as a one-based index into cardRankOrder for labelling foundations
		// 1–3; pile 0 already holds the base card.
		int tmaxVal = rankOf(getCard(0, 0));
		tmaxVal--;
		szVal = GS60_Android_Main.game.cardRankOrder.charAt(tmaxVal);
		
		for (i = 1; i <= 3; i++) {
			setLabel(i, szVal);
		}

		setLabel(4, '~');

		if( !reload ) {
			setValue(0, 0);
		}
		
		setScoring(1000, 0,0, 0, -5, -20, -1, 105, 0, 2000, 500, 270, 1200);
		return 0;
	}

	@Override
	public int tryMove(int fromRow, int fromCol, int toRow) {
		if( fromRow <= 4 ) {
			return 132;
		}

		// never land on pile 6
		if( toRow == 6 ) {
			return 132;
		}
		
		CardSprite tcard = getCard(fromRow, fromCol);
		
		if( isFaceDown(tcard) ) {
			return 132;
		}
		
		if( toRow == 4 ) {
			return 128;
		}

		// The waste and reserve never accept drops.
		if( toRow == 5 || toRow == 7 ) {
			return 128;
		}
		
		// Only the top card of piles 5 and 7 may be moved
		if (fromRow == 5 || fromRow == 7) {

			if( isTopCard(fromRow, fromCol) ) {
			} else {
				return 132;
			}
		}

		if( toRow <= 3 ) {
			return moveStack(fromRow, fromCol, toRow, false);
		}

		// move to an empty pile
		if( isEmpty(toRow) ) {
			if( !isTopCard(fromRow, fromCol) ) {
				return 132;
			}
			
			moveCards(fromRow, fromCol, toRow, 0);
			
			if( !isEmpty(5) ) {				
				turnFaceUp(topCard(5));
			}
			
			// check for a flip
			if( (fromRow == 7) && !isEmpty(fromRow) ) {
				animateMove(fromRow, fromRow, 1, 1, 16384, 0);
			}
			
			if( isEmpty(7) && !isEmpty(4) ) {
				setValue(0, 1);
			}
			return 64;
		}
		
		// Piles 8–11 move only as a whole pile from index 0; other sources move only their top
		// card.
		if( fromRow >= 8 && fromRow <= 11 ) {
			if( fromCol != 0 ) {
				return 128;
			}
		} else if( !isTopCard(fromRow, fromCol) ) {
			return 128;
		}
		
		if( sameColor(getCard(fromRow, fromCol), topCard(toRow) ) ) {
			return 128;
		}
		
		// Builds down one rank in the other colour, and a king may go on an ace, e.g. a red 6 onto
		// a black 7.
		if( (rankOf(getCard(fromRow, fromCol)) + 1) == rankOf(topCard(toRow)) ) {
			// ok
		} else if( rankOf(getCard(fromRow, fromCol)) == 13 && rankOf(topCard(toRow)) == 1 ){
			// ok
		} else {
			return 128;
		}

		moveCards(fromRow, fromCol, toRow, 0);
		
		if( !isEmpty(5) ) {				
			turnFaceUp(topCard(5));
		}
		
		if( fromRow >= 8 && fromRow <= 11 ) {
			if( isEmpty(fromRow) && !isEmpty(7) ) {
				animateMove(7, fromRow, 1, 1, 0, 0);
				
				// Flip the new top card of pile 7
				if( !isEmpty(7) ) {
					animateMove(7, 7, 1, 1, 16384, 0);
				}
			}
		} else if( fromRow == 7 && !isEmpty(7) ) {
			animateMove(7, 7, 1, 1, 16384, 0);
		}
		
		if( isEmpty(7) && !isEmpty(4) ) {
			setValue(0, 1);
		}
		return 64;
	}

	@Override
	public int cursorDistance(boolean force, int fromRow, int fRow, int toRow, int fCol) {
		return findHint(5, 7, fromRow, fRow, toRow, fCol);
	}

	@Override
	public int getProgress() {
		// One is subtracted from the foundation card count; the layout deals one card to pile 0.
		return countCards(0, 3) - 1;
	}

	static public int setupPile(ScreenRenderer[] pileList, int runningIndex) {
		ScreenRenderer pl = pileList[runningIndex];

		pl.bestRate = 16;
		pl.bestCount = -1;
		pl.pileId = 11;

		return runningIndex + 1;
	}

	@Override
	public int checkState() {
		// Every waste card is turned face down before pile 6 is moved onto the waste.
		if( pileSize(6) > 0 ) {
			for( int i = 0; i < pileSize(5); i++ ) {
				turnFaceDown(getCard(5, i));
			}
			while( !isEmpty(6) ) {
				moveCards(6, 0, 5, 0);
			}
		}

		int fScore = checkFoundations(0, 3, rankOf(getCard(0, 0)));
		return fScore;
	}

	@Override
	public int nextDealPile() {
		int nCount = 0;
		int tTile = 0;
		
		while( true ) {
			
			// Wraps scanPile around the rows. After slotCount piles are checked with no match, the
			// result is -1.
			if( scanPile >= layout.slotCount ) {
				scanPile = 0;
			}
			
			tTile = pileSize(scanPile);
			
			// Suggest pile 7 while pile 11 still holds its full deal
			if( scanPile == 7 ) {
				if( pileSize(11) == layout.getSlot(11).size() ) {
					if( tTile < layout.getSlot(scanPile).size() ) {
						break;
					}
				}
			}

			// Returns the size of the first pile below its layout count, skipping the stock and
			// pile 7. scanPile is left on that pile.
			if( tTile < layout.getSlot(scanPile).size() && (scanPile != deckPile)
					&& (scanPile != 7)) {
				break;
			}
			
			scanPile++;
			
			nCount++;

			if( nCount >= layout.slotCount ) {
				return -1;
			}
		}
		
		return tTile;
	}

	@Override
	public int preferredTarget(PointPosition pp) {
		return -1;
	}

	@Override
	public boolean skipTarget(boolean bFromKeyboard, int row, int card, int tx, int ty) {
		return false;
	}

	@Override
	public boolean canSelect(int row, int card, boolean b) {
		// Pile 6 is never selectable. With a negative card index and b set, foundations and empty
		// non-stock piles are refused; with a real card index, the stock is refused.
		if (row == 6) {
			return false;
		}
		
		if (card < 0) {
			if (b) {
				if( row != 4 ) {
					if (isEmpty(row)) {
						return false;
					}
				}
				if( row >= 0 && row <= 3 ) {
					return false;
				}
			}
		} else {
			if (row == 4) {
				return false;
			}

			if( row == 7 ) {
				// On piles 7 and 5, only the top card is selectable.
				if( !isTopCard(7, card) ) {
					return false;
				}
			}
			
			if( row == 5 ) {
				if( !isTopCard(5, card) ) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void refreshState() {
		// Selects the stock and turns the foundation base card face up.
		selectPile(deckPile, 0);
		turnFaceUp(topCard(0));
	}
}

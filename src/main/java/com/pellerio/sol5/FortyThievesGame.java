package com.pellerio.sol5;

/**
 * Implements a solitaire variant over seventeen piles: foundations 0–3, built up by suit from rank
 * 1; cells 4–7, which take one top card and only when empty; columns 8–15, built down in
 * alternating colours; and pile 16 as the deck pile. The constructor hands sprites and layout
 * rules to initBoard. The base class then calls the overrides here for selection, taps, automatic
 * and dragged moves, scoring and completion. A legal move runs the move helpers and returns a flag
 * word. A refused move returns 128 or 132.
 */
class FortyThievesGame extends SolitaireGame {
	
	
	/**
	 * Creates one sprite envelope for each pile index from 0 to 16. It passes them, with
	 * buildLayoutRules() and the three limit arrays, to initBoard, then labels piles 0–3 and
	 * records 16 as the deck pile for prepareDeck.
	 */
	public FortyThievesGame()
	{
		int[] array = new int[3];
		array[0] = 131;
		array[1] = 150;
		array[2] = 999999;
		int[] array2 = new int[3];
		array2[0] = 0;
		array2[1] = 140;
		array2[2] = 999999;
		int[] array3 = new int[2];
		array3[0] = 0;
		array3[1] = 999999;
		SpriteList spriteList = new SpriteList(17);
		spriteList.set(0, new Envelope(172097, 4100, 0));
		spriteList.set(1, new Envelope(172097, 5100, 0));
		spriteList.set(2, new Envelope(172097, 6100, 0));
		spriteList.set(3, new Envelope(172097, 7100, 0));
		spriteList.set(4, new Envelope(2367553, 0, 0));
		spriteList.set(5, new Envelope(2367553, 1000, 0));
		spriteList.set(6, new Envelope(2367553, 2000, 0));
		spriteList.set(7, new Envelope(2367553, 3000, 0));
		spriteList.set(8, new Envelope(262210, 0, 1100));
		spriteList.set(9, new Envelope(262210, 1000, 1100));
		spriteList.set(10, new Envelope(262210, 2000, 1100));
		spriteList.set(11, new Envelope(262210, 3000, 1100));
		spriteList.set(12, new Envelope(262210, 4100, 1100));
		spriteList.set(13, new Envelope(262210, 5100, 1100));
		spriteList.set(14, new Envelope(262210, 6100, 1100));
		spriteList.set(15, new Envelope(262210, 7100, 1100));
		spriteList.set(16, new Envelope(2359372, 4050, 732805821));
		initBoard(spriteList, buildLayoutRules(), 1, 8100, 4000, 0, 0, 3, 8, 51, 50, 262, 322, 0, 0, 501, 164498, array2, array3, array, 8, 90);
		setStockPile(-1);
		setLabel(0, (char) 36);
		setLabel(1, (char) 37);
		setLabel(2, (char) 94);
		setLabel(3, (char) 38);
		deckPile = 16;
	}
	
	// Reverses the order of the cards in the stock pile.
	@Override
	public void prepareDeck()
	{
		int nCards = pileSize(deckPile);
		CardPile cardPile = new CardPile();
		for (int i = 0; i < nCards; i++)
		{
			// moveCardsTo is called at index 0 once per card, which collects the deck pile into
			// the temporary pile; the second loop then re-adds those cards from last to first.
			piles.slots[deckPile].moveCardsTo(0, cardPile);
		}
		for (int i = nCards - 1; i >= 0; i--)
		{
			piles.addItem(deckPile, cardPile.cardAt(i));
		}
	}
	
	@Override
	public boolean skipTarget(boolean b, int n, int n2, int n3, int n4)
	{
		return false;
	}
	
	@Override
	public void refreshState()
	{
	}
	
	/**
	 * Pile 16 can never be selected. When n2 is negative and b is set, an empty pile or a
	 * foundation is also refused; every other case is allowed.
	 */
	@Override
	public boolean canSelect(int n, int n2, boolean b)
	{
		if (n == 16) return false;
		if (n2 < 0 && b)
		{
			if (this.isEmpty(n)) return false;
			if (n >= 0 && n <= 3)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Tries to move one top card in this order: a rank-1 card to its suit's foundation; then the
	 * first foundation whose top card has the same suit and is one rank lower, so a rank-5 card
	 * lands on rank 4; then, only from a column, the first empty cell. Otherwise it returns 132.
	 */
	@Override
	public int autoMove(int n, int n2)
	{
		if (n <= 3)
		{
			return 132;
		}
		if (!this.isTopCard(n, n2))
		{
			return 132;
		}
		if (this.rankOf(this.getCard(n, n2)) == 1)
		{
			this.prepareAutoMove();
			this.animateMove(n, this.foundationFor(this.suitOf(this.getCard(n, n2))), 1, 33, 0, 0);
			return 66;
		}
		int i = 0;
		while (i <= 3)
		{
			if (!this.isEmpty(i) && this.sameSuit(this.topCard(i), this.getCard(n, n2)) && this.rankOf(this.topCard(i)) + 1 == this.rankOf(this.getCard(n, n2)))
			{
				this.prepareAutoMove();
				this.animateMove(n, i, 1, 33, 0, 0);
				return 66;
			}
			else
			{
				++i;
			}
		}
		// Because only columns may use a cell here, a card already in a cell is never moved to
		// another cell.
		if (n >= 8)
		{
			for (int j = 4; j <= 7; ++j)
			{
				if (this.isEmpty(j))
				{
					this.prepareAutoMove();
					this.animateMove(n, j, 1, 1, 0, 0);
					return 64;
				}
			}
		}
		return 132;
	}
	
	@Override
	public int onTap(int n, int n2)
	{
		if (n <= 3)
		{
			return 132;
		}
		if (this.isEmpty(n))
		{
			return 132;
		}
		return 32;
	}
	
	@Override
	public int tryMove(int n, int n2, int n3)
	{
		if (n3 == 16)
		{
			return 132;
		}
		if (n <= 3)
		{
			return 132;
		}
		// A foundation takes only a top card. An empty foundation takes a rank-1 card, and only
		// the one that foundationFor gives for its suit; a non-empty one takes a card of the same
		// suit one rank above its top.
		if (n3 <= 3)
		{
			if (!this.isTopCard(n, n2))
			{
				return 128;
			}
			if (this.isEmpty(n3))
			{
				if (this.rankOf(this.getCard(n, n2)) != 1 || this.foundationFor(this.suitOf(this.getCard(n, n2))) != n3 + 0)
				{
					return 128;
				}
			}
			else if (!this.sameSuit(this.getCard(n, n2), this.getCard(n3, 0)) || this.rankOf(this.getCard(n, n2)) != this.rankOf(this.topCard(n3)) + 1)
			{
				return 128;
			}
			int n4 = 0x42 | this.autoMoveFlags(0, 3, 1, n, n2, n3);
			this.prepareMove();
			this.moveCards(n, n2, n3, 8);
			return n4;
		}
		else
		{
			boolean b2 = false;
			boolean b3 = false;
			// A cell target must be empty and takes only a top card from a pile that is not a
			// cell; b3 marks the target as a cell for the result flags.
			if (n3 >= 4 && n3 <= 7)
			{
				if (!this.isEmpty(n3))
				{
					return 128;
				}
				if (!this.isTopCard(n, n2))
				{
					return 132;
				}
				if (n >= 4 && n <= 7)
				{
					return 132;
				}
				b3 = true;
				// Under strict order, b2 records that a lower-numbered cell is still empty; for
				// example, a move into cell 6 while cell 4 is empty sets it.
				if (this.isStrictOrder())
				{
					for (int i = 4; i < n3; ++i)
					{
						if (this.isEmpty(i))
						{
							b2 = true;
						}
					}
				}
			}
			// On a column, the moving card must be of the other colour and one rank lower than the
			// top card. Below it, the run must descend by one in alternating colours.
			if (!this.isEmpty(n3))
			{
				if (this.sameColor(this.getCard(n, n2), this.topCard(n3)))
				{
					return 128;
				}
				if (this.rankOf(this.getCard(n, n2)) + 1 != this.rankOf(this.topCard(n3)))
				{
					return 128;
				}
			}
			for (int i = n2 + 1; i < this.pileSize(n); ++i)
			{
				if (this.sameColor(this.getCard(n, i - 1), this.getCard(n, i)))
				{
					return 128;
				}
				if (this.rankOf(this.getCard(n, i - 1)) != this.rankOf(this.getCard(n, i)) + 1)
				{
					return 128;
				}
			}
			int j = 0;
			for (int k = 4; k <= 7; ++k)
			{
				if (this.isEmpty(k))
				{
					++j;
				}
			}
			// When all four cells are full, value 0 is set to 1; resetGame clears it unless its
			// argument is true.
			if (j == 0)
			{
				this.setValue(0, 1);
			}
			int k = 0;
			// The target column is not counted, because the run fills it.
			for (int l = 8; l <= 15; ++l)
			{
				if (this.isEmpty(l) && l != n3)
				{
					++k;
				}
			}
			// Check that the empty free cells and columns can hold the run while it is moved.
			int n5 = j + k;
			int l = this.getMoveCount(n, n2);
			int n6 = this.pileSize(n) - 1;
			int n7 = 0;
			// Runs only while the spaces left (n5 - n7) are fewer than l - 1, working up from the
			// source's last card. If some column top takes that card, n7 resets to 0; if not, the
			// card uses a space. When n7 passes n5, one empty column is given up and n7 restarts
			// at 1; if n7 still exceeds n5, the move is refused. Example: one empty cell, no empty
			// column, three cards and no help gives n7 = 2 > 1 on the second pass, so 128.
			while (n5 - n7 < l - 1)
			{
				boolean b4 = false;
				for (int n8 = 8; n8 <= 15; ++n8)
				{
					if (!this.isEmpty(n8) && !this.sameColor(this.topCard(n8), this.getCard(n, n6)) && this.rankOf(this.topCard(n8)) == this.rankOf(this.getCard(n, n6)) + 1)
					{
						b4 = true;
					}
				}
				if (b4)
				{
					n7 = 0;
				}
				else if (++n7 > n5)
				{
					if (k != 0)
					{
						--n5;
						--k;
						n7 = 1;
					}
					if (n7 > n5)
					{
						return 128;
					}
				}
				--n6;
				--l;
			}
			if (n3 >= 4 && n3 <= 7)
			{
				this.prepareMove();
			}
			this.moveCards(n, n2, n3, 0);
			int n9 = 0;
			// Only a cell target adds a bit: 65536 when a lower-numbered cell was left empty under
			// strict order, and 131072 otherwise.
			if (b3)
			{
				if (b2)
				{
					n9 = 65536;
				}
				else
				{
					n9 = 131072;
				}
			}
			return 0x40 | n9;
		}
	}
	
	/**
	 * Only columns 8–15 get the cardScore offset; every other pile gets 0.
	 */
	@Override
	public long cardOffset(CardPile cardPile, int n, int n2)
	{
		if (n >= 8 && n <= 15)
		{
			return cardScore + 0L;
		}
		return 0L;
	}
	
	/**
	 * Keeps value 0 when b is true and clears it otherwise; the same scoring settings are applied
	 * every time.
	 */
	@Override
	public int resetGame(boolean b)
	{
		if (!b)
		{
			this.setValue(0, 0);
		}
		this.setScoring(1000, 0, 0, 0, -5, -20, -1, 90, 0, 2000, 500, 240, 1080);
		return 0;
	}
	
	@Override
	public int getProgress()
	{
		return this.countCards(0, 3);
	}
	
	@Override
	public int cursorDistance(boolean b, final int n, final int n2, final int n3, final int n4)
	{
		return this.findHint(-1, -1, n, n2, n3, n4);
	}
	
	@Override
	public int preferredTarget(final PointPosition pointPosition)
	{
		return -1;
	}
	
	@Override
	public int checkState()
	{
		return this.checkFoundations(0, 3, 1);
	}
	
	/**
	 * Configures the tracker at index n and returns n + 1, so callers can fill consecutive slots
	 * by chaining.
	 */
	public static int configureTracker(final ScreenRenderer[] array, final int n)
	{
		final ScreenRenderer moveTracker = array[n];
		moveTracker.bestRate = 8;
		moveTracker.bestCount = -1;
		moveTracker.pileId = 3;
		return n + 1;
	}
	
	/**
	 * Only columns 8–15 get entries: 7 for columns 8–11 and 6 for columns 12–15, all sharing one
	 * CardSprite instance.
	 */
	private PileGroup buildLayoutRules()
	{
		final PileGroup pileGroup = new PileGroup(17, 1, 1);
		final CardSprite card = new CardSprite((byte)0, (byte)0, true);
		pileGroup.insertItem(8, 7, card);
		pileGroup.insertItem(9, 7, card);
		pileGroup.insertItem(10, 7, card);
		pileGroup.insertItem(11, 7, card);
		pileGroup.insertItem(12, 6, card);
		pileGroup.insertItem(13, 6, card);
		pileGroup.insertItem(14, 6, card);
		pileGroup.insertItem(15, 6, card);
		return pileGroup;
	}
}

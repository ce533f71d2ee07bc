package com.pellerio.sol5;

/**
 * Base of the sixteen card games. It owns the board (piles, the deal layout and the pile
 * positions), deals from a seeded Deck, performs the moves the games ask for, keeps the score and
 * the undo history, and calls the game's rule methods (the abstract "slots" below) for every tap,
 * drop, double-tap and cursor step.
 *
 * Positions and steps are 14-bit fixed point (16384 = 1.0) like the rest of the board code.
 */
abstract class SolitaireGame {

	// ---------------------------------------------------------------- board
	/** Pile positions (first argument of initBoard). */
	public SpriteList sprites;
	/** The live board: piles, the extra value bytes and the highlight index. */
	public PileGroup piles;
	/** The deal layout: how many cards each pile gets and which of them face up. */
	public PileGroup layout;
	/** The pile that holds the shuffled deck and keeps the leftover cards after the deal. */
	public int deckPile = -1;
	/** The draw stock registered with setStockPile (-1 for none). */
	public int drawPile = -1;
	/** Deal iterator: the pile nextDealPile stopped on. */
	public int scanPile = -1;
	public int decks = 1;
	/** Board width and height in Q14 card steps (w and h of initBoard). */
	public int dealScale;
	public int rowStep;
	/** Fan step of a face-up tableau card in Q14 (face-down cards use a quarter of it). */
	public int cardScore = 4096;
	/** Horizontal step between the stock groups of the Spider games, Q14. */
	public int bonusMax = 1638;
	/** Set by the constructors that finished their own setup. */
	public boolean initialized;
	/** Count this action in the statistics (off while the base simulates a move). */
	public boolean trackStats = true;

	// ---------------------------------------------------------------- identity and options
	public int typeId;
	public int nameId;
	public int titleId;
	public int taglineId;
	public int helpFirst;
	public int helpLast;
	public boolean hasOption1;
	public boolean hasOption2;
	public int gameId;
	public int gameFlags;
	public int[] timeThresholds;
	public int[] scoreThresholds;
	public int[] rankThresholds;
	public int startPile;
	public int dealParam;
	public int layoutMode;
	public int layoutRows;
	/** Option bytes of this game; seed[0] is the variant. seedCopy keeps the values of the deal. */
	public byte[] seed;
	public byte[] seedCopy;
	public int dealOption;
	public boolean hasDealOption;
	public int dealNumber;
	public boolean pendingDeal;
	public boolean strictOrder;

	// per-pile configuration (configurePile)
	public boolean[] pileKeyOn;
	public int[] pileRow;
	public int[] pileKey;
	public int[] pileArgA;
	public int[] pileArgB;
	public int[] pileArgC;

	// ---------------------------------------------------------------- scoring
	public int[] scoring = new int[13];
	public int difficultyBonus;
	public int baseScore;
	/** Running score of the round (set by addScore). */
	public int score;
	public int moveCount;
	public int flips;
	public int actionCount;
	public int undoCount;
	public int lastActionTime;
	public int currentTime;
	public int startTime;
	public int elapsedTime;
	public boolean won;
	public boolean gameOver;
	public boolean finished;
	public int endReason;
	public int scoreAtMove;
	public int timeAtMove;
	public int bonusAtMove;
	public UndoHistory history;

	// ---------------------------------------------------------------- view state read by the piles
	public int cardWidth = 100;
	public int cardHeight = 140;
	public int boardX;
	public int boardY;
	public int scrollX;
	public int scrollY;
	public boolean twoStep;
	public int frame;
	public int slackLimit;
	public int phase;
	public boolean hintActive;
	public int hintPile = -1;
	public int hintOffset;
	public int hintIndex;
	public int moveStart = -1;
	public int moveTarget = -1;
	/** Number of cards being dragged. */
	public int dragCount;
	public boolean pendingMove;
	public boolean movePending;
	public PointPosition touchPos = new PointPosition();
	public PointPosition dragPos = new PointPosition();
	public int dragTopIndex;
	public int boardRight;
	public int boardLeftPad;
	public int boardBottom;
	public int boardTopPad;
	public boolean[] faceFlags = new boolean[104];
	public int selectedIndex;
	public boolean highlightActive;
	public boolean highlightEased;
	public int highlightStart;
	public int highlightDuration = 100;
	/** Keyboard cursor. */
	public int cursorPile;
	public int cursorCard = -1;
	public boolean holding;
	public int heldPile = -1;
	public int heldCard = -1;
	public boolean busy;
	public boolean locked;
	public boolean interactive = true;
	public boolean autoFinishing;

	// ================================================================ construction helpers

	/**
	 * The setup call of every game constructor. w and h are the board size in thousandths of a
	 * card step. The three arrays are the rank, time and score thresholds of the results panel.
	 */
	public void initBoard(SpriteList sprites, PileGroup layout, int decks, int w, int h, int mode, int rows,
			int typeId, int nameId, int titleId, int taglineId, int helpFirst, int helpLast, int hasOpt1,
			int hasOpt2, int gameId, int flags, int[] timeThresholds, int[] scoreThresholds, int[] rankThresholds,
			int startPile, int dealParam) {
		this.sprites = sprites;
		this.layout = layout;
		this.decks = decks;
		this.dealScale = (w << 14) / 1000;
		this.rowStep = (h << 14) / 1000;
		this.layoutMode = mode;
		this.layoutRows = rows;
		this.typeId = typeId;
		this.nameId = nameId;
		this.titleId = titleId;
		this.taglineId = taglineId;
		this.helpFirst = helpFirst;
		this.helpLast = helpLast;
		this.hasOption1 = hasOpt1 != 0;
		this.hasOption2 = hasOpt2 != 0;
		this.gameId = gameId;
		this.gameFlags = flags;
		this.timeThresholds = timeThresholds;
		this.scoreThresholds = scoreThresholds;
		this.rankThresholds = rankThresholds;
		this.startPile = startPile;
		this.cursorPile = startPile;
		this.dealParam = dealParam;
		int n = layout.slotCount;
		piles = new PileGroup(n, layout.byteCount, decks);
		for (int i = 0; i < n && i < sprites.count; i++)
			piles.slots[i].table = sprites.items[i];
		pileKeyOn = new boolean[n];
		pileRow = new int[n];
		pileKey = new int[n];
		pileArgA = new int[n];
		pileArgB = new int[n];
		pileArgC = new int[n];
		seed = new byte[2];
		seedCopy = new byte[2];
	}

	/**
	 * key is the keypad hotkey of the pile, row its cursor row.
	 */
	public void configurePile(int pile, boolean keyOn, int unused, int row, int key, int a, int b, int c, int unused2) {
		pileKeyOn[pile] = keyOn;
		pileRow[pile] = row;
		pileKey[pile] = key;
		pileArgA[pile] = a;
		pileArgB[pile] = b;
		pileArgC[pile] = c;
	}

	public void setStockPile(int pile) {
		drawPile = pile;
	}

	/** The symbol drawn on the empty base of a pile. */
	public void setLabel(int pile, char c) {
		sprites.get(pile).setSymbol(c);
	}

	/**
	 * The 13 scoring parameters of a round; p2 is the difficulty bonus and p8 the base of the
	 * time-stamped foundation values.
	 */
	public void setScoring(int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10,
			int p11, int p12, int p13) {
		int[] s = scoring;
		s[0] = p1; s[1] = p2; s[2] = p3; s[3] = p4; s[4] = p5; s[5] = p6; s[6] = p7;
		s[7] = p8; s[8] = p9; s[9] = p10; s[10] = p11; s[11] = p12; s[12] = p13;
		difficultyBonus = p2;
		baseScore = p8;
	}

	// ================================================================ card and pile queries

	public CardSprite getCard(int pile, int idx) {
		return piles.slots[pile].cardAt(idx);
	}

	public CardSprite topCard(int pile) {
		return piles.slots[pile].topCard();
	}

	public int pileSize(int pile) {
		return piles.slots[pile].size();
	}

	public boolean isEmpty(int pile) {
		return piles.slots[pile].isEmpty();
	}

	public boolean isTopCard(int pile, int idx) {
		return idx == pileSize(pile) - 1;
	}

	public int getMoveCount(int pile, int idx) {
		return pileSize(pile) - idx;
	}

	public int countCards(int first, int last) {
		int n = 0;
		for (int i = first; i <= last; i++)
			n += pileSize(i);
		return n;
	}

	public int xOf(int pile, int idx) {
		return (int) (piles.slots[pile].computeOffset(this, pile, sprites.get(pile), idx) >> 32);
	}

	public int yOf(int pile, int idx) {
		return (int) piles.slots[pile].computeOffset(this, pile, sprites.get(pile), idx);
	}

	// ================================================================ card attributes

	public static byte rankOf(CardSprite c) {
		return c.getRank();
	}

	public byte suitOf(CardSprite c) {
		return c.getKind();
	}

	public boolean sameSuit(CardSprite a, CardSprite b) {
		return a.sameKind(b);
	}

	public boolean sameColor(CardSprite a, CardSprite b) {
		return a.sameSpecialness(b);
	}

	public boolean isFaceDown(CardSprite c) {
		return c.isFaceDown();
	}

	public boolean isFaceUp(CardSprite c) {
		return c.isFaceUp();
	}

	public void turnFaceUp(CardSprite c) {
		c.show();
	}

	public void turnFaceDown(CardSprite c) {
		c.hide();
	}

	/** Foundation of a suit: the labels $ % ^ & sit on piles 0..3 in suit order. */
	public int foundationFor(byte suit) {
		return suit - 1;
	}

	// ================================================================ values kept in the board bytes

	public int getValue(int i) {
		return piles.getByte(i);
	}

	public void setValue(int i, int v) {
		piles.setByte(i, v);
	}

	public int getOption(int i) {
		return (seed != null && i < seed.length) ? seed[i] : 0;
	}

	public boolean isStrictOrder() {
		return strictOrder;
	}

	// ================================================================ game entry points (slots)

	/** S1: re-set the pile positions for the handedness/orientation. */
	public void layoutPiles() {
	}

	/** S2: start of a round; returns the variant index. */
	public abstract int resetGame(boolean restoring);

	/** S3: may this pile (card < 0) or card be picked. */
	public abstract boolean canSelect(int pile, int card, boolean tap);

	/** S4: keyboard-cursor filter; true skips the target. */
	public abstract boolean skipTarget(boolean holding, int fromPile, int fromCard, int toPile, int toCard);

	/** S5: cursor sort key (0 = no candidate, smaller = nearer). */
	public abstract int cursorDistance(boolean holding, int fromPile, int toPile, int dx, int dy);

	/** S6: suggested destination for the picked card, -1 for none. */
	public abstract int preferredTarget(PointPosition pc);

	/** S7: tap on a pile or card. */
	public abstract int onTap(int pile, int card);

	/** S8: double-tap, send the card home. */
	public abstract int autoMove(int pile, int card);

	/** S9: move from (fromPile, fromCard) onto toPile. */
	public abstract int tryMove(int fromPile, int fromCard, int toPile);

	/** S10: 16 won, 8 no moves left, 0 continue. */
	public abstract int checkState();

	/** S11: progress count. */
	public abstract int getProgress();

	/** S12: fan offset of a card, (dx << 32) + dy in Q14 card steps. */
	public abstract long cardOffset(CardPile pile, int pileIndex, int cardIndex);

	/** S14: extra score of the game. */
	public int extraScore() {
		return 0;
	}

	/** S15a: before the cards are distributed. */
	public void prepareDeck() {
	}

	/** S15b: rebuild state that is not kept in the board bytes. */
	public void refreshState() {
	}

	// ================================================================ moves

	/** Kind of the last foundation move: 1 drag/drop, 2 tap or double-tap (0 none). */
	public int lastMoveKind;
	public int foundationMoves;
	public int recycledCards;
	/** True while the base simulates a move (hints, drop checks): no messages, no counting. */
	public boolean suspended;
	public boolean hintShown;
	public boolean isFinished;
	/** Cleared by the engine at every new deal; Pyramid counts a stock flip only when it is set. */
	public boolean replayMode;

	/**
	 * Immediate move of from[fromIdx..top] onto to. Bit 1 of flags turns the moved cards face-up;
	 * the source pile is kept in each moved card's group.
	 */
	public void moveCards(int from, int fromIdx, int to, int flags) {
		int n = pileSize(from);
		if (from == to)
			return;
		for (int i = fromIdx; i < n; i++) {
			CardSprite c = getCard(from, i);
			c.group = from;
			if ((flags & 1) != 0)
				c.show();
		}
		// Key '9' marks the foundations (configurePile); a card taken back from one is counted.
		if (trackStats && fromIdx < n && pileKey != null && pileKey[from] == 57 && pileKey[to] != 57)
			foundationReturns++;
		piles.moveItem(from, fromIdx, to);
	}

	/**
	 * Move of the top count cards of from onto to (bit 1: face-up on arrival). from == to with bit
	 * 1 turns the top count cards face-up, which is how the games reveal a card. The cards are
	 * stamped with the frame so the renderer can show the move.
	 */
	public void animateMove(int from, int to, int count, int flags, int delay, int unused) {
		int n = pileSize(from);
		if (count > n)
			count = n;
		if (count <= 0)
			return;
		if (from == to) {
			if ((flags & 1) != 0)
				for (int i = n - count; i < n; i++)
					getCard(from, i).show();
			return;
		}
		for (int i = n - count; i < n; i++) {
			CardSprite c = getCard(from, i);
			c.shownAt = frame + 1;
			c.fromX = xOf(from, i);
			c.fromY = yOf(from, i);
			// Card Speed (settings' fastMode): a move takes half the frames when fast
			c.duration = ((delay >> 14) + 1) << (GS60_Android_Main.game.fastMode ? 2 : 3);
			if (frame + 1 + c.duration > animUntil)
				animUntil = frame + 1 + c.duration;
		}
		moveCards(from, n - count, to, flags);
	}

	/** Called just before a dragged card goes to a foundation (or a free cell). */
	public void prepareMove() {
		lastMoveKind = 1;
		if (trackStats)
			foundationMoves++;
	}

	/** Called just before a tapped or double-tapped card goes to a foundation. */
	public void prepareAutoMove() {
		lastMoveKind = 2;
		if (trackStats)
			foundationMoves++;
	}

	/**
	 * Result bits OR-ed into 66 for a foundation move: 0x200000 when the move is safe to play
	 * automatically, i.e. every card of the other colour one rank lower is already home.
	 */
	public int autoMoveFlags(int firstF, int lastF, int baseRank, int from, int idx, int to) {
		CardSprite c = getCard(from, idx);
		int r = (rankOf(c) - baseRank + 13) % 13 + 1;
		if (r <= 2)
			return 0x200000;
		for (int suit = 1; suit <= 4; suit++) {
			CardSprite probe = new CardSprite((byte) 1, (byte) suit, true);
			if (probe.sameSpecialness(c))
				continue;
			int home = 0;
			for (int f = firstF; f <= lastF; f++)
				if (!isEmpty(f) && getCard(f, 0).getKind() == suit && pileSize(f) >= r - 1)
					home++;
			if (home < decks)
				return 0;
		}
		return 0x200000;
	}

	// ================================================================ state checks

	/**
	 * 16 when every foundation from firstF to lastF holds 13 cards. While the player asked for the
	 * auto-finish, one card is sent home per call (the result of autoMove).
	 */
	public int checkFoundations(int firstF, int lastF, int baseRank) {
		boolean full = true;
		for (int f = firstF; f <= lastF; f++)
			if (pileSize(f) < 13)
				full = false;
		if (full)
			return 16;
		if (autoFinishing) {
			for (int p = 0; p < piles.slotCount; p++) {
				if ((p >= firstF && p <= lastF) || isEmpty(p) || p == drawPile)
					continue;
				int r = autoMove(p, pileSize(p) - 1);
				if ((r & 0x40) != 0)
					return r;
			}
			autoFinishing = false;
		}
		return 0;
	}

	/**
	 * The Spider form of checkFoundations: pile is where the completed runs go. isFinished is set
	 * when it holds every card (16).
	 */
	public int findFirstMove(int pile) {
		isFinished = pileSize(pile) >= decks * 52;
		return isFinished ? 16 : 0;
	}

	/**
	 * The default cursor key (S5): distance from the card of fromPile to the card of toPile in
	 * direction (dx, dy). The two special piles are measured at their top card, the others at
	 * card 0. Offsets behind the direction get +10000 and rows weigh 10000 columns; 0 means "not a
	 * candidate".
	 */
	public int findHint(int special1, int special2, int from, int to, int dx, int dy) {
		boolean toSpecial = to == special1 || to == special2;
		boolean fromSpecial = from == special1 || from == special2;
		int toCard = toSpecial ? pileSize(to) - 1 : 0;
		int fromCard = fromSpecial ? pileSize(from) - 1 : 0;
		int x = xOf(to, toCard) - xOf(from, fromCard);
		int y = yOf(to, toCard) - yOf(from, fromCard);
		if (dx != 0) {
			if (dx < 0)
				x = -x;
			if (x < 0)
				x += 10000;
			if (y < 0) {
				if (fromSpecial)
					y = -y;
				else
					y += 10000;
			}
			if (y != 0 && !toSpecial)
				x += y * 10000;
			return x + 1;
		}
		if (dy < 0)
			y = -y;
		if (toSpecial)
			return 0;
		if (x < 0)
			x = -x;
		if (y < 0)
			y += 10000;
		if (y == 0 && !fromSpecial)
			return 0;
		return y * 10000 + x + 1;
	}

	/** True when the picked pile (pc.xPos) lies in first..last. */
	public boolean hitsPiles(PointPosition pc, int first, int last) {
		return pc.xPos >= first && pc.xPos <= last;
	}

	/**
	 * The first pile of first..last that would accept the picked card (pc.xPos, pc.yPos), found by
	 * trying the move on the board and undoing it; -1 for none. waste is the pile that is never a
	 * target.
	 */
	public int findDropPile(PointPosition pc, int first, int last, int waste) {
		for (int p = first; p <= last; p++) {
			if (p == pc.xPos || p == waste)
				continue;
			if (wouldMove(pc.xPos, pc.yPos, p))
				return p;
		}
		return -1;
	}

	/** The pile of first..last nearest to the picked pile on the board; -1 for none. */
	public int findNearestPile(PointPosition pc, int first, int last, int waste) {
		int best = -1, bestD = Integer.MAX_VALUE;
		if (pc.xPos < 0)
			return -1;
		for (int p = first; p <= last; p++) {
			if (p == pc.xPos || p == waste)
				continue;
			int d = Math.abs(xOf(p, 0) - xOf(pc.xPos, 0)) + Math.abs(yOf(p, 0) - yOf(pc.xPos, 0));
			if (d < bestD) {
				bestD = d;
				best = p;
			}
		}
		return best;
	}

	/**
	 * Tries tryMove (toPile -1: a tap, onTap) on the board with counting and messages off, then
	 * puts the board back.
	 */
	public boolean wouldMove(int fromPile, int fromCard, int toPile) {
		if (fromPile < 0 || fromCard < 0 || fromCard >= pileSize(fromPile))
			return false;
		byte[] saved = piles.toBytes();
		boolean track = trackStats, susp = suspended;
		int kind = lastMoveKind, fm = foundationMoves, fl = flips;
		trackStats = false;
		suspended = true;
		int r;
		try {
			r = toPile < 0 ? onTap(fromPile, fromCard) : tryMove(fromPile, fromCard, toPile);
		} finally {
			piles.readFrom(saved);
			trackStats = track;
			suspended = susp;
			lastMoveKind = kind;
			foundationMoves = fm;
			flips = fl;
		}
		return (r & 0x40) != 0;
	}

	// ================================================================ UI helpers

	/** Queues a message box behind the pending ones (suppressed while simulating). */
	public void showMessage(String text, int style) {
		if (suspended || text == null)
			return;
		GS60_Android_Main.game.pendingCalls.addElement(new MessageBox(text, style, false, 0));
	}

	/** Highlights a pile (-1: none). */
	public void setActive(int pile) {
		piles.setActiveIndex(pile);
		highlightActive = pile >= 0;
		if (highlightActive) {
			selectedIndex = 0;
			highlightStart = (int) android.os.SystemClock.uptimeMillis();
		}
	}

	/** Puts the keyboard cursor on a pile and card. */
	public void selectPile(int pile, int card) {
		cursorPile = pile;
		cursorCard = card;
	}

	/** Position of the flash drawn over a cell, and when it started. */
	public int flashX;
	public int flashY;
	public int flashStart = -1;

	/** Flashes the cell at (x, y) (board coordinates). */
	public void drawCardAt(int x, int y) {
		flashX = x;
		flashY = y;
		flashStart = (int) android.os.SystemClock.uptimeMillis();
		GS60_Android_Main.game.pendingRedraw = true;
	}

	public void addRecycledCards(int n) {
		recycledCards += n;
	}

	// ================================================================ deal, save and load

	/** Snapshots kept for undo. */
	public int undoCapacity = 100;

	/**
	 * Deals a new round: the deck (Deck with the deal number as seed) goes onto the deal-source
	 * pile, prepareDeck runs, then the piles are filled one card at a time in the order
	 * nextDealPile gives, each card taking the face of the layout's card at that position. Then
	 * resetGame(false) and layoutPiles. The deal number is dealOption when not 0 (a chosen deal,
	 * or the deal being restarted: the 301 series), else number when not 0, else a random one;
	 * hasDealOption only marks the round (the 301 restart keeps the old game's mark). fresh also copies the option bytes into seedCopy;
	 * restoring keeps the counters of the round (a replay).
	 */
	public void dealCards(int number, boolean fresh, boolean restoring) {
		if (dealOption != 0)
			dealNumber = dealOption;
		else if (number != 0)
			dealNumber = number;
		else
			dealNumber = 1 + new java.util.Random().nextInt(1000000);
		if (fresh && seed != null && seedCopy != null)
			System.arraycopy(seed, 0, seedCopy, 0, Math.min(seed.length, seedCopy.length));
		for (int i = 0; i < piles.slotCount; i++)
			piles.slots[i].reset();
		for (int i = 0; i < piles.byteCount; i++)
			piles.setByte(i, 0);
		piles.setActiveIndex(-1);
		piles.resetTicks();
		Deck deck = new Deck(decks, dealNumber);
		while (!deck.isEmpty())
			piles.addItem(deckPile, deck.draw());
		prepareDeck();
		scanPile = 0;
		int guard = decks * 52 + piles.slotCount;
		while (guard-- > 0 && !isEmpty(deckPile) && nextDealPile() >= 0) {
			int p = scanPile;
			int idx = pileSize(p);
			boolean up = idx < layout.slots[p].size() && layout.slots[p].cardAt(idx).isFaceUp();
			moveCards(deckPile, pileSize(deckPile) - 1, p, 0);
			if (up)
				topCard(p).show();
			else
				topCard(p).hide();
			scanPile++;
		}
		if (!restoring)
			resetRound();
		resetGame(false);
		layoutPiles();
		refreshState();
		history = new UndoHistory(piles, undoCapacity);
		score = computeScore(16384, 16384, 16384, 0, 16384, 16384, 16384, 16384, 16384);
		pendingDeal = false;
		ready = true;
		selectStatsSlot();
	}

	/**
	 * Points the engine's currentPile at this game's stats slot: dealSlots hold the variants of
	 * each game type one after another, so the slot is the type's first plus the variant.
	 * statsSlot is its 1-based number.
	 */
	public void selectStatsSlot() {
		ScreenRenderer[] slots = GS60_Android_Main.game.dealSlots;
		for (int i = 0; i < slots.length; i++)
			if (slots[i].pileId == typeId) {
				GS60_Android_Main.game.currentPile = slots[i + getOption(0)];
				GS60_Android_Main.game.statsSlot = i + getOption(0) + 1;
				return;
			}
	}

	/**
	 * S13 default: from scanPile on (wrapping), the size of the first pile still below its count
	 * in the layout, skipping the deal-source pile; scanPile is left on it. -1 when every pile is
	 * full.
	 */
	public int nextDealPile() {
		int n = piles.slotCount;
		for (int k = 0; k < n; k++) {
			if (scanPile >= n || scanPile < 0)
				scanPile = 0;
			int size = pileSize(scanPile);
			if (scanPile != deckPile && size < layout.slots[scanPile].size())
				return size;
			scanPile++;
		}
		return -1;
	}

	/** Clears the counters of a round. */
	public void resetRound() {
		score = 0;
		moveCount = 0;
		flips = 0;
		actionCount = 0;
		undoCount = 0;
		foundationReturns = 0;
		foundationMoves = 0;
		recycledCards = 0;
		lastMoveKind = 0;
		won = false;
		gameOver = false;
		finished = false;
		autoFinishing = false;
		holding = false;
		dragging = false;
		heldPile = heldCard = -1;
		busy = locked = false;
		interactive = true;
		cursorPile = startPile;
		cursorCard = -1;
		currentTime = (int) android.os.SystemClock.uptimeMillis();
		startTime = currentTime;
		elapsedTime = 0;
		lastActionTime = 0;
		started = false;
	}

	/** The board as bytes (piles, value bytes, highlight, ticks). */
	public byte[] saveBoard() {
		return piles.toBytes();
	}

	/** Restores the board from saveBoard's bytes and rebuilds what is kept outside them. */
	public void loadBoard(byte[] data) {
		piles.readFrom(data);
		resetGame(true);
		refreshState();
		history = new UndoHistory(piles, undoCapacity);
		ready = true;
		selectStatsSlot();
	}

	/** Called by UndoHistory before each snapshot: counts the snapshot in the board's ticks. */
	public void beforeSnapshot() {
		piles.tick();
	}

	/** Called by UndoHistory for every move pushed after the first position. */
	public void recordStep() {
		moveCount++;
		actionCount++;
		lastActionTime = currentTime;
	}

	/** Steps back one move; 1 when done, 4 when already at the start. */
	public int undoMove() {
		if (history == null || busy)
			return 4;
		int r = history.undo();
		if (r == 1) {
			// the undone move no longer counts (recordStep counted it)
			moveCount--;
			holding = false;
			resetGame(true);
			refreshState();
			finished = won = gameOver = started = false;
		}
		return r;
	}

	// ================================================================ player actions

	public boolean dragging;
	public int pressX;
	public int pressY;

	/** The pile (xPos) and card (yPos, -1 for the base) at a board point, (-1, -1) for none. */
	public PointPosition hitTest(int x, int y) {
		PointPosition hit = new PointPosition();
		piles.findHit(this, hit, x, y, sprites, false);
		return hit;
	}

	/**
	 * Runs one action and settles the board: kind 0 tap (onTap), 1 double-tap (autoMove), 2 move
	 * onto toPile (tryMove). A result with bit 0x40, or any change of the board (Poker answers 2
	 * alone when its last card fills a row and a column) unless refused (0x80: FreeCell writes its
	 * value byte 0 before it refuses), is a move: checkState then runs until the board stops
	 * changing, the move is pushed for undo and the score recomputed.
	 */
	public int runAction(int kind, int pile, int card, int toPile) {
		if (busy || locked || !interactive || finished || pile < 0)
			return 132;
		currentTime = (int) android.os.SystemClock.uptimeMillis();
		lastMoveKind = 0;
		byte[] before = piles.toBytes();
		int r;
		if (kind == 0)
			r = onTap(pile, card);
		else if (kind == 1)
			r = autoMove(pile, card);
		else
			r = tryMove(pile, card, toPile);
		if ((r & 0x40) != 0 || (r & 0x80) == 0 && !java.util.Arrays.equals(before, piles.toBytes())) {
			dirty = true;
			settle();
			if (history != null)
				history.push(false);
			score = computeScore(16384, 16384, 16384, 0, 16384, 16384, 16384, 16384, 16384);
			// with the stock empty and every card face-up the game can finish itself, and does so
			// when Auto-Complete (settings' hideSolved) is on
			canAutoFinish = drawPile < 0 || isEmpty(drawPile);
			for (int p = 0; p < piles.slotCount; p++)
				for (int c = 0; c < pileSize(p); c++)
					canAutoFinish &= isFaceUp(getCard(p, c));
			if (canAutoFinish && GS60_Android_Main.game.hideSolved && !finished)
				GS60_Android_Main.game.autoPlayMoves();
		}
		return r;
	}

	/** Calls checkState until the board stops changing; sets won (16) or gameOver (8). */
	public int settle() {
		int s = 0;
		for (int guard = 0; guard < 256; guard++) {
			byte[] before = piles.toBytes();
			s = checkState();
			if ((s & 16) != 0) {
				won = finished = started = true;
				autoFinishing = false;
				// the board screen starts its win transition (music, then the win popup) and, with bit
				// 0 of stepCount clear, records the round once (GameplayState.updateAchievements)
				GS60_Android_Main.game.homeScreen.paused2 = true;
				GS60_Android_Main.game.stepCount &= ~1;
				break;
			}
			if (s == 8) {
				gameOver = finished = started = true;
				// the board screen shows its out-of-moves popup (1079-1082)
				GS60_Android_Main.game.homeScreen.endGameRequested = true;
				GS60_Android_Main.game.homeScreen.endGameRequestTime = (int) android.os.SystemClock.uptimeMillis();
				break;
			}
			if (java.util.Arrays.equals(before, piles.toBytes()))
				break;
		}
		return s;
	}

	/** Touch down at a board point: remembers the card under it. */
	public void touchDown(int x, int y) {
		PointPosition hit = hitTest(x, y);
		touchPos.setPosition(hit.xPos, hit.yPos);
		// a touch ends the idle time (GameplayState counts idleTicks) and clears the hint
		idleTicks = 0;
		hintActive = false;
		pressX = x;
		pressY = y;
		dragging = false;
	}

	/** Touch moved: starts dragging the picked card and what lies on it, once allowed. */
	public void touchMove(int x, int y) {
		int p = touchPos.xPos, c = touchPos.yPos;
		if (!dragging && p >= 0 && c >= 0 && (Math.abs(x - pressX) + Math.abs(y - pressY)) > cardWidth / 8
				&& canSelect(p, c, false)) {
			dragging = true;
			moveStart = moveTarget = p;
			dragTopIndex = c;
			dragCount = pileSize(p) - c;
			dragPos.setPosition(p, c);
		}
		if (dragging) {
			boardRight = x;
			boardLeftPad = pressX;
			boardBottom = y;
			boardTopPad = pressY;
		}
	}

	/**
	 * Touch up: a drag is dropped on the pile under the point; otherwise it is a tap. A tap on a
	 * held card's destination moves it; a tap result of 32 holds the card. A second tap on the
	 * same pile within doubleTapMs is a double-tap.
	 */
	public int touchUp(int x, int y) {
		PointPosition hit = hitTest(x, y);
		int r;
		if (dragging) {
			dragging = false;
			dragCount = 0;
			r = hit.xPos >= 0 && hit.xPos != moveStart ? runAction(2, moveStart, dragTopIndex, hit.xPos) : 132;
			moveStart = moveTarget = -1;
			return r;
		}
		int now = (int) android.os.SystemClock.uptimeMillis();
		if (hit.xPos >= 0 && hit.xPos == lastTapPile && now - lastTapTime < doubleTapMs) {
			lastTapPile = -1;
			return doubleTap(x, y);
		}
		lastTapPile = hit.xPos;
		lastTapTime = now;
		return select(hit.xPos, hit.yPos, true);
	}

	/** Pile and time of the last tap, for the double-tap. */
	public int lastTapPile = -1;
	public int lastTapTime;
	public int doubleTapMs = 400;

	/** Double-tap on a board point: sends the card home. */
	public int doubleTap(int x, int y) {
		PointPosition hit = hitTest(x, y);
		holding = false;
		if (hit.xPos < 0 || hit.yPos < 0)
			return 132;
		return runAction(1, hit.xPos, hit.yPos, -1);
	}

	/** A tap or OK on (pile, card): moves a held card there, or taps/picks it. */
	public int select(int pile, int card, boolean tap) {
		if (pile < 0)
			return 132;
		if (holding) {
			holding = false;
			if (pile == heldPile)
				return 132;
			return runAction(2, heldPile, heldCard, pile);
		}
		// A tap asks about the pile (card -1): stocks refuse a card pick but take a tap.
		if (!canSelect(pile, -1, tap))
			return 132;
		int r = runAction(0, pile, card, -1);
		if (r == 32) {
			holding = true;
			heldPile = pile;
			heldCard = card;
			PointPosition pc = new PointPosition();
			pc.setPosition(pile, card);
			int target = preferredTarget(pc);
			if (target >= 0)
				selectPile(target, pileSize(target) - 1);
		}
		return r;
	}

	/**
	 * Keyboard: 0 left, 1 right, 2 up, 3 down move the cursor to the nearest pile in that
	 * direction (skipTarget filters, cursorDistance sorts); 4 is OK on the cursor.
	 */
	public int applyAction(int action) {
		if (cursorPile < 0 || cursorPile >= piles.slotCount)
			cursorPile = 0;
		if (cursorCard >= pileSize(cursorPile))
			cursorCard = pileSize(cursorPile) - 1;
		if (action == 4)
			return select(cursorPile, cursorCard, false);
		int dx = action == 0 ? -1 : action == 1 ? 1 : 0;
		int dy = action == 2 ? -1 : action == 3 ? 1 : 0;
		int best = -1, bestD = Integer.MAX_VALUE;
		for (int p = 0; p < piles.slotCount; p++) {
			if (p == cursorPile)
				continue;
			if (skipTarget(holding, heldPile, heldCard, p, pileSize(p) - 1))
				continue;
			int d = cursorDistance(holding, cursorPile, p, dx, dy);
			if (d > 0 && d < bestD) {
				bestD = d;
				best = p;
			}
		}
		if (best >= 0)
			selectPile(best, pileSize(best) - 1);
		return 0;
	}

	/** The pile under the cursor (or being dragged). */
	public int currentPile() {
		return dragging ? moveStart : cursorPile;
	}

	/** True while cards are dragged. */
	public boolean isHeld() {
		return dragging;
	}

	// ================================================================ score

	/**
	 * The weighted total of the nine score parts (weights in Q14):
	 * 0 win bonus (setScoring p1), 1 time bonus (p11 within p12 seconds, down to 0 at p13),
	 * 2 undo penalty (p6 each), 3 difficulty bonus (p2 on a win), 4 progress (getProgress times
	 * p8), 5 extraScore, 6 cards taken back from the foundations (p5 each), 7 flip bonus (p9 per
	 * stock flip), 8 time penalty (p7 per 10 s past p12).
	 */
	public int computeScore(int w0, int w1, int w2, int w3, int w4, int w5, int w6, int w7, int w8) {
		int secs = elapsedSeconds();
		int[] s = scoring;
		int timeBonus = 0;
		if (won) {
			if (secs <= s[11])
				timeBonus = s[10];
			else if (secs < s[12] && s[12] > s[11])
				timeBonus = s[10] * (s[12] - secs) / (s[12] - s[11]);
		}
		long t = 0;
		t += (long) w0 * (won ? s[0] : 0);
		t += (long) w1 * timeBonus;
		t += (long) w2 * (s[5] * undoCount);
		t += (long) w3 * (won ? s[1] : 0);
		t += (long) w4 * (getProgress() * s[7]);
		t += (long) w5 * extraScore();
		t += (long) w6 * (s[4] * foundationReturns);
		t += (long) w7 * (s[8] * flips);
		t += (long) w8 * (secs > s[11] ? s[6] * ((secs - s[11]) / 10) : 0);
		return (int) ((t + 8192) >> 14);
	}

	public int foundationReturns;

	public int elapsedSeconds() {
		if (!finished && !paused)
			elapsedTime = (int) android.os.SystemClock.uptimeMillis() - startTime;
		return elapsedTime / 1000;
	}

	/**
	 * Sets the running score; the other three are the parts of the change shown with it (points,
	 * time, bonus).
	 */
	public void addScore(int total, int points, int time, int bonus) {
		score = total;
		scoreAtMove = points;
		timeAtMove = time;
		bonusAtMove = bonus;
	}

	/** The running score. */
	public int getScore() {
		return score;
	}

	/** The bonus added on a win (difficulty bonus). */
	public int getBonus() {
		return won ? scoring[1] : 0;
	}

	// ================================================================ engine and tutorial control

	/** The board changed since it was last saved. */
	public boolean dirty;
	/** The board is shown. */
	public boolean visible = true;
	/** The board is drawn (the tutorial turns it off while it simulates a touch). */
	public boolean drawEnabled = true;
	public boolean skipDraw;
	public boolean highlightFlag;
	public boolean active;
	/** Frame until which a card move is still shown moving. */
	public int animUntil;

	public void setBusy(boolean b) {
		busy = b;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setLocked(boolean b) {
		locked = b;
	}

	public void setInteractive(boolean b) {
		interactive = b;
	}

	/** Drops a held or dragged card and the hint. */
	public void clearSelection() {
		holding = false;
		dragging = false;
		heldPile = heldCard = -1;
		moveStart = moveTarget = -1;
		dragCount = 0;
		hintActive = false;
		touchPos.setPosition(-1, -1);
	}

	/**
	 * A pointer event at the engine's pointer position (pointerX, pointerY): 0 press, 1 move, 2
	 * release.
	 */
	public void setMode(int mode) {
		int x = GS60_Android_Main.game.pointerX, y = GS60_Android_Main.game.pointerY;
		if (mode == 0)
			touchDown(x, y);
		else if (mode == 1)
			touchMove(x, y);
		else
			touchUp(x, y);
	}

	/** Sets the board from a hex string of saveBoard's bytes (tutorial pages). */
	public void loadCards(String cards) {
		byte[] data = new byte[piles.serializedSize()];
		int n = Math.min(data.length, cards.length() / 2);
		for (int i = 0; i < n; i++)
			data[i] = (byte) Integer.parseInt(cards.substring(2 * i, 2 * i + 2), 16);
		loadBoard(data);
		clearSelection();
	}

	/** Re-lays the piles out and redraws. */
	public void refresh() {
		layoutPiles();
		redraw();
	}

	public void redraw() {
		GS60_Android_Main.game.pendingRedraw = true;
	}

	/** Called every frame: advances the frame and the clock. */
	public void updateIdle() {
		frame++;
		currentTime = (int) android.os.SystemClock.uptimeMillis();
		if (!finished && history != null)
			autoFinishStep();
		// idle time since the last touch (touchDown) shows a hint once it reaches the board's hintTimer
		int hintTimer = GS60_Android_Main.game.homeScreen.hintTimer;
		if (!finished && idleTicks < hintTimer && (idleTicks += GS60_Android_Main.game.frameCount3) >= hintTimer)
			showHint();
	}

	/** True while a card move is still shown moving. */
	public boolean isAnimating() {
		return frame < animUntil;
	}

	/**
	 * Writes (name id, variant id, type id) of every game variant into the 23 stats slots, in
	 * type-id order (the count per game is its number of variants). Returns the slots used.
	 */
	public static int fillDealSlots(ScreenRenderer[] slots) {
		int n = 0;
		n = WasteDealGame.initSlots(slots, n);
		n = SpiderHardGame.configureCells(slots, n);
		n = FortyThievesGame.configureTracker(slots, n);
		n = PyramidGame2.initSlots(slots, n);
		n = TriPeaksGame.configureTwoSlots(slots, n);
		n = SpiderEasyGame.configureCells(slots, n);
		n = KingsInTheCornersGame.initSlot(slots, n);
		n = EightColumnSolitaire.setupPile(slots, n);
		n = DealOneGame.initSlots(slots, n);
		n = ScorpionGame.setPileStyle(slots, n);
		n = TwelveColumnSolitaire.setupPile(slots, n);
		n = CanfieldGame.configurePile(slots, n);
		n = KlondikeGame.initSlots(slots, n);
		n = HarpGame.configureSlot(slots, n);
		n = YukonGame.setPileStyle(slots, n);
		n = PokerGame.initCardSlot(slots, n);
		return n;
	}

	// ================================================================ round clock and board fitting

	/** The round clock is stopped (pause menu). */
	public boolean paused;

	/** Stops the round clock (pause). */
	public void suspend() {
		elapsedSeconds();
		paused = true;
	}

	/** Restarts the round clock where suspend stopped it. */
	public void beginSession() {
		startTime = (int) android.os.SystemClock.uptimeMillis() - elapsedTime;
		paused = false;
	}

	/** A round is dealt and not finished. */
	public boolean isPlaying() {
		return history != null && !finished;
	}

	/** Gap between pile columns / rows in pixels, and its size in thousandths of a card. */
	public int marginX;
	public int marginY;
	public int marginPerMille = 50;
	/** Boards that need no top offset, and boards that sit low when there is spare height. */
	public boolean compact;
	public boolean bottomAligned;

	public boolean isCompact() {
		return compact;
	}

	public boolean isBottomAligned() {
		return bottomAligned;
	}

	/**
	 * Board width in pixels for the current card size: the initBoard width (Q14 card steps) times
	 * card width plus gap. mode is the layout mode (1 portrait, 2 landscape); the board size of
	 * the game is the same in both, its piles are re-placed by layoutPiles.
	 */
	public int requiredWidth(int mode) {
		return (int) (((long) dealScale * (cardWidth + marginX) + 8192) >> 14);
	}

	/** Board height in pixels for the current card size (see requiredWidth). */
	public int requiredHeight(int mode) {
		return (int) (((long) rowStep * (cardHeight + marginY) + 8192) >> 14);
	}

	/** Re-places the piles (handedness/orientation) and redraws. */
	public void relayout(boolean force) {
		layoutPiles();
		redraw();
	}

	/** Marks the board for redrawing. */
	public void invalidate(int what) {
		redraw();
	}

	/** Draws the board: every pile in its passes, the highlight, the moving cards. */
	public void drawBoard() {
		if (!drawEnabled || skipDraw || piles == null)
			return;
		piles.layout(sprites);
	}

	// Round and board-screen state that the gameplay screen (GameplayState) keeps on the running
	// game, so a new game starts with it cleared (added by variants).
	/** The in-game menu of the board is up (input goes to it, the score box is laid out). */
	public boolean menuActive;
	/** The round waits inside a dialog (out of moves, restart question). */
	public boolean inDialog;
	/** The paused game waits for an answer (OK = applyAction(4), back = GameplayState.confirmAction). */
	public boolean waitingInput;
	/** Auto-play / auto-solve mode (debug solve, 1068). */
	public boolean autoMode;
	/** In autoMode: the round may go on with queued message boxes. */
	public boolean canAdvance;
	/** The game can finish itself (all cards free); used with autoFinishing. */
	public boolean canAutoFinish;
	/** The HUD is hidden for this round. */
	public boolean hudHidden;
	/** The tutorial popup runs over this round. */
	public boolean tutorialActive;
	/** The round has ended (set with finished by settle): the board takes no more input and the result is recorded once. */
	public boolean started;
	/** Cards are being dealt. */
	public boolean dealing;
	/** The board is being loaded from a save. */
	public boolean loading;
	/** The round is ready to take input. */
	public boolean ready;
	/** The board must be drawn again. */
	public boolean repaint;
	/** A card animation is running. */
	public boolean animating;
	/** A recorded round is being replayed. */
	public boolean isReplaying;
	/** No toasts (e.g. "no undo") for this round. */
	public boolean quietMode;
	/** The score box is not shown. */
	public boolean scoreHidden;
	/** The pause menu of this round is up; keys do not reach the board. */
	public boolean pauseMenu;
	/** Achievement bits earned in this round (bit 0: the variant's own goal). */
	public int achievedFlags;
	/** Time left in ms for timed variants (counts down while playing). */
	public int remaining;
	/** Taps that moved nothing / taps that moved a card, and the score those moves made. */
	public int uselessTaps;
	public int usefulTaps;
	public int moveScore;
	/** Time bonus left (ms) and the bonus not yet confirmed by the server. */
	public int bonusTime;
	public int uncheckedBonus;
	/** Uptime of the last timer tick and play time of the last action (ms). */
	public int lastTickMs;
	public int lastActivityTime;
	/** Play time of the round in ms (frozen while anything blocks play). */
	public int playTime;
	/** Auto-solve deal step. */
	public int dealIndex;
	/** An action waits to be carried out (nonzero); a key then only resets the turn. */
	public int pendingAction;
	/** Moves queued for animation. */
	public int pendingMoves;
	/** Points one undone move costs. */
	public int pointsPerMove;
	/** Idle play time (ms) since the last touch; the board shows a hint at its hintTimer. */
	public int idleTicks;
	/** Level reached in this round (reported with the win). */
	public int level;
	/** Win report values: capacity, filter, deckBytes[0]. */
	public int capacity;
	public int filter;
	public byte[] deckBytes;
	/** End-of-round detail codes (details[0] picks the end text variant), detailCount of them. */
	public int[] details = new int[8];
	public int detailCount;
	/** Current and previous layout index/flag (applyState keeps the previous before refresh). */
	public int currentIndex;
	public int currentFlag;
	public int previousIndex;
	public int previousFlag;
	/** Vertical centre of the score text (set by the score box). */
	public int textCenterY;
	/** Card fan offsets and drag/snap factors set by the board layout (14-bit fixed point). */
	public int fanOffset;
	public int wideFanOffset;
	public int dropFactor;
	public int snapFactor;
	/** The card currently animating, null when none. */
	public CardSprite activeAnimation;

	/** Drops the selection and any move in progress, and the pending action. */
	public void resetTurn() {
		holding = false;
		heldPile = -1;
		heldCard = -1;
		dragCount = 0;
		pendingMove = false;
		movePending = false;
		pendingAction = 0;
	}

	/** True while the game takes no idle updates (busy, locked or in its menu). */
	public boolean isBlocked() {
		return busy || locked || menuActive;
	}

	/** Drops all pending work: queued moves, deal and action. */
	public void clearPending() {
		pendingMove = false;
		movePending = false;
		pendingDeal = false;
		pendingMoves = 0;
		pendingAction = 0;
	}

	/** Clears the round's bonus (time bonus, unconfirmed bonus, difficulty bonus). */
	public void resetBonus() {
		bonusTime = 0;
		uncheckedBonus = 0;
		difficultyBonus = 0;
	}

	// ================================================================ auto-finish and hint

	/**
	 * Run by updateIdle every frame of a dealt round (checkState is called again once the moves
	 * and messages are done, e.g. Poker ends only when its line messages are gone). While
	 * autoFinishing (set by the engine's autoPlayMoves) checkState sends the cards home through
	 * checkFoundations until the board stops changing. A change is pushed for undo and scored like
	 * a move.
	 */
	public void autoFinishStep() {
		byte[] before = piles.toBytes();
		settle();
		if (!java.util.Arrays.equals(before, piles.toBytes())) {
			dirty = true;
			history.push(false);
			score = computeScore(16384, 16384, 16384, 0, 16384, 16384, 16384, 16384, 16384);
		}
		if (!finished)
			autoFinishing = false;
	}

	/** Destination pile of the hinted move (hintPile/hintIndex hold its source); -1: a tap plays it. */
	public int hintTarget = -1;

	/**
	 * Finds a legal move, trying every pickable face-up card on every other pile through the
	 * game's own tryMove (wouldMove), then (the tap-to-play games) a tap on it, then a tap on the
	 * stock, and shows it: hintPile, hintIndex and hintTarget name the move and hintActive lifts
	 * the cards. Returns false when there is none.
	 */
	public boolean showHint() {
		hintActive = false;
		// pass 0: a move onto another pile, 1: a tap on a face-up card, 2: a tap on the stock (asked
		// about the pile, as a tap is: select)
		for (int pass = 0; pass < 3; pass++)
			for (int p = 0; p < piles.slotCount; p++)
				for (int c = pass == 2 ? pileSize(p) - 1 : 0; c < pileSize(p); c++) {
					if ((pass == 2) != (p == drawPile) || (pass < 2 && !isFaceUp(getCard(p, c)))
							|| !canSelect(p, pass == 2 ? -1 : c, pass == 2))
						continue;
					for (int q = pass == 0 ? 0 : -1; q < (pass == 0 ? piles.slotCount : 0); q++)
						if (q != p && wouldMove(p, c, q)) {
							hintPile = p;
							hintIndex = c;
							hintTarget = q;
							hintOffset = -(cardHeight >> 3);
							hintActive = true;
							return true;
						}
				}
		return false;
	}
}

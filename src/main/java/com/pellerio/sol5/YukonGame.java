/*
 * Runs the Yukon game on nine piles: pile 0 collects finished runs and holds all 52 cards at a
 * win, pile 1 is the stock, and piles 2 to 8 are the tableau. The constructor places the piles
 * through layoutPiles and deals from the rule table in createRules. onTap deals from the stock,
 * tryMove checks and carries out drags between tableau piles, and checkState moves one complete
 * same-suit run to pile 0 per call. preferredTarget and cursorDistance supply hints.
 * pendingRemoval is shared state between checkState and resetGame.
 */
package com.pellerio.sol5;

/// Provides the Yukon rules for finding moves, validating
/// drops, and scoring the current board state.
class YukonGame extends SolitaireGame
{

    /**
     * Set by checkState when it moves a run to pile 0 and cleared on the next call or by
     * resetGame; both paths return 0, so it never changes the reported state.
     */
    boolean pendingRemoval;

    
    public YukonGame ()
    {
        int[] iArr = new int[]{66, 131, 150, 999999};
        int[] iArr2 = new int[]{0, 140, 999999};
        int[] iArr3 = new int[]{102, 99999999};
        SpriteList sprites = new SpriteList(9);
        // The last value is 2000 when the screen is wider than tall and 3000 otherwise;
        // layoutPiles repeats the same choice.
        sprites.set(0, new Envelope(2228228, 0, GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 2000 : 3000));
        sprites.set(1, new Envelope(2228288, 0, 0));
        for (int c=0; c<7; ++c) {
                // Tableau piles 2 to 8 get horizontal levels 1000 to 7000, one step of 1000 per
                // pile.
                sprites.set(c + 2, new Envelope(786498, (1 + c) * 1000, 0));
        }
        initBoard(sprites, createRules(), 1, 8000, 4000, 0, 1, 15, 20, 106, 105, 814, 851, 0, 0, 515, 1056786, iArr2, iArr3, iArr, 2, 90);
        // layoutPiles runs here only in blocked mode, where it moves the stock and pile 0 to the
        // right edge; otherwise the levels set above already match its other branch.
        if (GS60_Android_Main.game.blockedFlag) {
            layoutPiles();
        }
        for (int c=2; c<=8; ++c) {
            // The fifth value runs from 49 for pile 2 up to 55 for pile 8.
            configurePile(c, true, 0, 1, c - 2 + 49, 0, 0, -1, 0);
        }
        configurePile(1, true, 0, 1, (96 & 127) - 48, 0, 0, -1, 0);
        initialized = true;
        deckPile = 1;
    }

    /// Builds the Yukon rule table.
    private PileGroup createRules ()
    {
        CardSprite card = new CardSprite((byte) 0, (byte) 0, false);
        CardSprite card2 = new CardSprite((byte) 0, (byte) 0, true);
        PileGroup rules = new PileGroup(9, 0, 1);
        // The stock gets 24 cards and each tableau pile k gets k-2 cards of the first kind plus
        // one of the second, so 24 + 21 + 7 = 52 cards are dealt, the count checkState needs on
        // pile 0 for a win.
        rules.insertItem(1, 24, card);
        for (int pile=0; pile<=6; ++pile) {
            rules.insertItem(pile + 2, pile, card);
            rules.insertItem(pile + 2, 1, card2);
        }
        return rules;
    }


    /// Positions the piles; the blocked flag shifts the first two
    /// piles to the right.
    @Override
    public void layoutPiles ()
    {
        if (GS60_Android_Main.game.blockedFlag) {
            // In blocked mode pile 0 and the stock share level 7000, and the tableau shifts left
            // to levels 0 to 6000.
            sprites.get(0).setLevels(7000, GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 2000 : 3000);
            sprites.get(1).setLevels(7000, 0);
            for (int pile=2; pile<9; ++pile) {
                sprites.get(pile).setLevels(0 + (pile - 2) * 1000, 0);
            }
        } else {
            sprites.get(0).setLevels(0, GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 2000 : 3000);
            // Otherwise the stock sits at level 0 with pile 0, which differs only by its second
            // level, and the tableau keeps levels 1000 to 7000.
            for (int pile=1; pile<9; ++pile) {
                sprites.get(pile).setLevels(0 + (pile - 1) * 1000, 0);
            }
        }
    }


    /// Starts the deal.
    @Override
    public int resetGame (boolean playSound)
    {
        pendingRemoval = false;
        setScoring(1000, 0, 0, 0, -5, -20, -1, 5 * 25, 0, 2000, 500, 480, 1800);
        return 0;
    }


    /// Reports whether the requested card may be dragged.
    @Override
    public boolean canSelect (int pile, int card, boolean retry)
    {
        if (pile == 0) {
            return false;
        }
        if (pile == 1 && isEmpty(1)) {
            return false;
        }
        // An empty tableau pile can still be selected, unless the card index is negative and this
        // is a retry.
        return !isEmpty(pile) || card >= 0 || !retry;
    }


    /// Handles a tap on a card; tapping the stock deals one card
    /// onto each tableau pile.
    @Override
    public int onTap (int pile, int card)
    {
        if (card < 0) {
            return 132;
        }
        if (pile == 0) {
            return 132;
        }
        if (pile == 1) {
            if (isEmpty(1)) {
                return 132;
            }
            // an empty tableau pile blocks dealing from the stock
            for (int pile2=2; pile2<=8; pile2++) {
                if (isEmpty(pile2)) {
                    showMessage(GS60_Android_Main.game.inputState.getString(0, 67), 5);
                    return 128;
                }
            }
            // With fewer than 7 stock cards the deal stops early; for example 3 cards give
            // shiftPiles 4 and fill piles 2 to 4 only.
            int shiftPiles = pileSize(1) - 7 < 0 ? pileSize(1) + 1 : 8;
            for (int pile2=2; pile2<=shiftPiles; pile2++) {
                if (!isEmpty(1)) {
                    animateMove(1, pile2, 1, (0 + 1) * 1, 0, 0);
                }
            }
            if (trackStats) {
                GS60_Android_Main.game.activeSlot.flips++;
            }
            return 68;
        }
        if (isEmpty(pile)) {
            return 132;
        }
        return 32;
    }


    /// Reports whether the requested card may be dropped.
    @Override
    public int autoMove (int sourcePile, int sourceCard)
    {
        return 128;
    }


    /// Carries out drop on pile for this game.
    @Override
    public int tryMove (int sourcePile, int sourceCard, int targetPile)
    {
        // Only tableau piles may be dragged from; pile 0 and the stock are rejected with 132,
        // while dropping onto them returns 128.
        if (sourcePile <= 1) {
            return 132;
        }
        if (isFaceDown(getCard(sourcePile, sourceCard))) {
            return 132;
        }
        if (targetPile == 1) {
            return 128;
        }
        if (targetPile == 0) {
            return 128;
        }
        // Every card above the picked one must step down one rank in the same suit. For
        // example, 9, 8, 7 of hearts passes.
        for (int pile=sourceCard+1; pile<pileSize(sourcePile); ++pile) {
            if (rankOf(getCard(sourcePile, pile - 1)) != rankOf(getCard(sourcePile, pile)) + 1) {
                return 132;
            }
            if (!sameSuit(getCard(sourcePile, pile - 1), getCard(sourcePile, pile))) {
                return 132;
            }
        }
        // An empty target takes any card; otherwise the moved card must be exactly one rank below
        // the target's top card, with no suit check, so a 7 of any suit fits on any 8.
        if (!isEmpty(targetPile) && rankOf(getCard(sourcePile, sourceCard)) != rankOf(topCard(targetPile)) - 1) {
            return 128;
        }
        moveCards(sourcePile, sourceCard, targetPile, 0);
        // If the move leaves a face-down card on top, that card is moved onto its own pile with
        // flag 0x4000, as checkState also does after removing a run.
        if (!isEmpty(sourcePile) && isFaceDown(topCard(sourcePile))) {
            animateMove(sourcePile, sourcePile, 1, (0 + 1) * 1, 0x4000, 0);
        }
        return 68;
    }


    /// Returns the initial hint source for this game.
    @Override
    public int preferredTarget (PointPosition pos)
    {
        int pile = -1;
        // pos.xPos is a pile and pos.yPos a card index; only tableau piles give a hint.
        if (pos.xPos < 2 || pos.xPos > 8) {
            return pile;
        }
        byte bt = rankOf(getCard(pos.xPos, pos.yPos));
        byte bt2 = suitOf(getCard(pos.xPos, pos.yPos));
        boolean bl = true;
        for (int pile2=pos.yPos+1; pile2<pileSize(pos.xPos); pile2++) {
            if (suitOf(getCard(pos.xPos, pile2)) != bt2) {
                bl = false;
            }
            if (rankOf(getCard(pos.xPos, pile2)) != bt - pile2 + pos.yPos) {
                bl = false;
            }
        }
        if (!bl) {
            return pile;
        }
        int pile3 = 0;
        for (int pile2=2; pile2<=8; pile2++) {
            int dir = 0;
            int see = pileSize(pile2);
            int i2 = see - 1;
            // Counts the face-up, same-suit cards on a pile's top that climb one rank each going
            // down from the top, starting at one rank above the picked card. For example, picking
            // a 6 of spades when a pile ends 8, 7 of spades gives a count of 2.
            while (i2 >= 0 && !isFaceDown(getCard(pile2, i2)) && suitOf(getCard(pile2, i2)) == bt2 && rankOf(getCard(pile2, i2)) == bt + see - i2) {
                dir++;
                i2--;
            }
            // The pile with the longest such run wins; on a tie the earlier pile is kept, and -1
            // is returned when no pile counts any card.
            if (dir > pile3) {
                pile = pile2;
                pile3 = dir;
            }
        }
        return pile;
    }


    /// Reports whether this game can be completed automatically.
    @Override
    public boolean skipTarget (boolean moved, int sourcePile, int targetPile, int firstFreeCell, int totalEmptyCells)
    {
        return false;
    }


    /// Carries out auto move for this game.
    @Override
    public int cursorDistance (boolean ignoreAutoObj, int sourcePile, int targetPile, int firstFreeCell, int totalEmptyCells)
    {
        // Searches hints starting from the stock, pile 1.
        return findHint(1, -1, sourcePile, targetPile, firstFreeCell, totalEmptyCells);
    }


    /// Evaluates the current state of this game.
    @Override
    public int checkState ()
    {
        if (pileSize(0) == 52) {
            return 16;
        }
        for (int dr=2; dr<=8; ++dr) {
            if (pileSize(dr) >= 13) {
                boolean dropY = true;
                // Compares the top 13 cards in 12 pairs; each card must be one rank below the card
                // beneath it, in the same suit, with the lower card face-up, so with ranks 1 to 13
                // only a King-to-Ace run passes.
                for (int dc=pileSize(dr)-2; dc>=pileSize(dr)-13; --dc) {
                    if (rankOf(getCard(dr, dc + 1)) != rankOf(getCard(dr, dc)) - 1 || suitOf(getCard(dr, dc + 1)) != suitOf(getCard(dr, dc)) || isFaceDown(getCard(dr, dc))) {
                        dropY = false;
                    }
                }
                if (dropY) {
                    // Whether the card under the run is face-down is read before the move, because
                    // afterwards it becomes the top card.
                    boolean bl = pileSize(dr) > 13 && isFaceDown(getCard(dr, pileSize(dr) - 14));
                    animateMove(dr, 0, 13, (1 + 32) * 1, 0, 0);
                    if (bl) {
                        animateMove(dr, dr, 1, (0 + 1) * 1, 0x4000, 0);
                    }
                    pendingRemoval = true;
                    return 0;
                }
            }
        }
        if (pendingRemoval) {
            pendingRemoval = false;
            return 0;
        }
        return 0;
    }


    /// Scores one pile contribution for Yukon.
    @Override
    public long cardOffset (CardPile pile, int startCard, int imgIndex)
    {
        int dir2 = 0;
        if (startCard == 1) {
            // Stock cards score half of cardScore at indexes 2, 9, 16 and 23, one position out of
            // every 7.
            if (imgIndex >= 2 && (imgIndex - 2) % 7 == 0) {
                dir2 = cardScore >> 1;
            }
        } else if (startCard != 0) {
            // Tableau cards score the full cardScore when face-up and a quarter when face-down.
            dir2 = isFaceUp(pile.cardAt(imgIndex)) ? cardScore : cardScore >> 2;
        } else {
            // On pile 0, only indexes 12, 25, 38 and 51 score half, which is the last card of each
            // run of 13.
            if (imgIndex % 13 == 12) {
                dir2 = cardScore >> 1;
            }
        }
        return (0L << 32) + dir2;
    }
    /// Calculates the visible score value for Yukon.
    @Override
    public int getProgress ()
    {
        return countCards(0, 0);
    }


    /// Fills the Yukon entry of the move tracker table and
    /// returns the next free index.
    public static int setPileStyle (ScreenRenderer[] trackers, int index)
    {
        trackers[index].bestRate = 20;
        trackers[index].bestCount = -1;
        trackers[index].pileId = 15;
        return index + 1;
    }
}

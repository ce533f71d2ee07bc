package com.pellerio.sol5;

/// Provides the Scorpion rules for finding moves, validating
/// drops, and scoring the current board state.
class ScorpionGame extends SolitaireGame
{

    
    public ScorpionGame ()
    {
        int[] iArr = new int[]{0, 140, 999999};
        int[] iArr2 = new int[]{0, 99999999};
        SpriteList sprites = new SpriteList(9);
        // Tableau piles 0 to 6 get second arguments 0, 1000, up to 6000.
        for (int c=0; c<=6; ++c) {
            sprites.set(c, new Envelope(1310784, (0 + c) * 1000, 0));
        }
        sprites.set(7, new Envelope(272448, 1000, 3250));
        sprites.set(8, new Envelope(131072, 5000, 3250));
        initBoard(sprites, createRules(), 1, 7000, 4250, 0, 1, 10, 15, 92, 91, 580, 608, 1, 1, 509, 419888, iArr, iArr2, null, 7, 90);
        setStockPile(7);
        for (int c=0; c<=6; ++c) {
            // (96 & 127) - 47 + c evaluates to 49 + c, so the piles get 49 to 55.
            configurePile(c, true, 0, 1, (96 & 127) - 47 + c, 0, 0, -1, 0);
        }
        configurePile(7, true, 0, 1, 48, -1, 0, 0, 0);
        configurePile(8, false, 0, 1, 0, 0, 0, -1, 0);
        initialized = true;
        deckPile = 7;
    }

    /// Builds the Scorpion rule table.
    private PileGroup createRules ()
    {
        CardSprite card = new CardSprite((byte) 0, (byte) 0, false);
        CardSprite card2 = new CardSprite((byte) 0, (byte) 0, true);
        PileGroup rules = new PileGroup(9, 0, 1);
        // 16 on pile 7, 1 on pile 8 and 7 × 5 on the tableau make 52 cards.
        rules.insertItem(7, 16, card);
        rules.insertItem(8, 1, card2);
        for (int pile=0; pile<=6; ++pile) {
            rules.insertItem(pile, 5, card2);
        }
        return rules;
    }


    /// Fills the Scorpion entries of the move tracker table and
    /// returns the next free index.
    public static int setPileStyle (ScreenRenderer[] trackers, int index)
    {
        // Writes two consecutive entries, so the array needs room at index and index + 1.
        trackers[index].bestRate = 15;
        trackers[index].bestCount = 94;
        trackers[index].pileId = 10;
        int groupIndex = index + 1;
        trackers[groupIndex].bestRate = 15;
        trackers[groupIndex].bestCount = 95;
        trackers[groupIndex].pileId = 10;
        return groupIndex + 1;
    }


    /// Scorpion keeps its initial pile layout.
    @Override
    public void layoutPiles ()
    {
    }


    /// Starts the deal for the current game option.
    @Override
    public int resetGame (boolean playSound)
    {
        // The two options differ only in the twelfth startDeal argument, 75 or 90.
        switch (getOption(0)) {
            case 0:
                setScoring(1000, 0, 0, 0, 0, -20, -1, 30, 10, 2000, 500, 75, 1200);
                break;
            case 1:
                setScoring(1000, 0, 0, 0, 0, -20, -1, 30, 10, 2000, 500, 90, 1200);
                break;
        }
        return getOption(0);
    }


    /// Reports whether the requested card may be dragged.
    @Override
    public boolean canSelect (int pile, int card, boolean retry)
    {
        if (pile == 8) {
            return false;
        }
        return !isEmpty(pile);
    }


    /// Handles a tap on a card: the stock deals one card, a
    /// tableau card one rank off the top of pile 8 moves there.
    @Override
    public int onTap (int pile, int card)
    {
        if (card < 0) {
            return 132;
        }
        if (pile == 7) {
            // A stock tap always moves one card from pile 7 to pile 8, whatever pile 8 shows.
            animateMove(7, 8, 1, (0 + 1) * 1, 0, 0);
            if (trackStats) {
                GS60_Android_Main.game.activeSlot.flips++;
            }
            return 64;
        }
        if (!isTopCard(pile, card)) {
            return 132;
        }
        if (pile == 8) {
            return 132;
        }
        byte bt = rankOf(topCard(8));
        byte bt2 = rankOf(getCard(pile, card));
        // A King on pile 8 accepts an Ace or a Queen only under option 0.
        if (bt == 13) {
            if (getOption(0) == 0 && (bt2 == 1 || bt2 == 12)) {
                animateMove(pile, 8, 1, (1 + 32) * 1, 0, 0);
                return 66;
            }
        } else if (bt == 1) {
            // && binds tighter than ||, so a 2 goes on an Ace under either option, and a King only
            // under option 0.
            if (getOption(0) == 0 && bt2 == 13 || bt2 == 2) {
                animateMove(pile, 8, 1, (1 + 32) * 1, 0, 0);
                return 66;
            }
        } else if (bt2 == bt + 1 || bt2 == bt - 1) {
            animateMove(pile, 8, 1, (1 + 32) * 1, 0, 0);
            return 66;
        }
        return 128;
    }


    /// Reports whether the requested card may be dropped.
    @Override
    public int autoMove (int sourcePile, int sourceCard)
    {
        // Every drop is refused. Cards reach pile 8 only through tryMove.
        return 132;
    }


    /// Carries out drop on pile for this game.
    @Override
    public int tryMove (int sourcePile, int sourceCard, int targetPile)
    {
        return 132;
    }


    /// Returns the initial hint source for this game.
    @Override
    public int preferredTarget (PointPosition pos)
    {
        return -1;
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
        return findHint(7, -1, sourcePile, targetPile, firstFreeCell, totalEmptyCells);
    }


    /// Cycles through the piles from the scan position and returns
    /// the size of the next one that still has room, or -1.
    @Override
    public int nextDealPile ()
    {
        int dir = 0;
        // dir counts visited piles, so each pile is checked at most once per call. scanPile stays
        // on a returned pile, so the next call starts there again.
        do {
            if (scanPile >= layout.slotCount) {
                scanPile = 0;
            }
            int moves = pileSize(scanPile);
            // Pile 8 qualifies only once pile 6 is at capacity. The stock and pile 8 are otherwise
            // skipped.
            if (scanPile==8 && pileSize(6)==layout.getSlot(6).size() && moves<layout.getSlot(scanPile).size()) {
                return moves;
            } else if (moves < layout.getSlot(scanPile).size() && scanPile != deckPile && scanPile != 8) {
                    return moves;
            }
            ++scanPile;
            ++dir;
        } while (dir < layout.slotCount);
        return -1;
    }


    /// Scores one pile contribution for Scorpion.
    @Override
    public long cardOffset (CardPile pile, int startCard, int imgIndex)
    {
        // startCard selects the pile here. Only the first 16 positions of pile 7 score.
        if (startCard == 7) {
            if (imgIndex < 16) {
                return 12313671237632L;
            } else {
                return 0L;
            }
        }
        if (startCard == 8) {
            return 0L;
        }
        return 0L + 2048 * 4;
    }


    /// Evaluates the current state of this game.
    @Override
    public int checkState ()
    {
        // Uses the same rank rule as tryMove, but checks only each tableau pile's top card.
        byte bt = rankOf(topCard(8));
        boolean bl = true;
        for (int pile=0; pile<=6; ++pile) {
            if (!isEmpty(pile)) {
                byte bt2 = rankOf(topCard(pile));
                if (bt == 13) {
                    if (getOption(0) == 0 && (bt2 == 1 || bt2 == 12)) {
                        return 0;
                    }
                } else if (bt == 1) {
                    if (getOption(0) == 0 && bt2 == 13 || bt2 == 2) {
                        return 0;
                    }
                } else if (bt2 == bt + 1 || bt2 == bt - 1) {
                    return 0;
                }
                bl = false;
            }
        }
        // All seven tableau piles empty gives 16.
        if (bl) {
            return 16;
        }
        // Cards left in the stock mean play goes on; with no stock and no fitting top card, the
        // result is 8.
        if (!isEmpty(7)) {
            return 0;
        }
        return (16 >> 1);
    }


    /// Calculates the visible score value for Scorpion.
    @Override
    public int getProgress ()
    {
        // 35 is the 7 × 5 tableau cards dealt. For example, 10 cards left gives a score of 25.
        return 35 - countCards(0, 6);
    }
}

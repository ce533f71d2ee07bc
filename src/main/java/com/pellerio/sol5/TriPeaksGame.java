/*
 * Runs a peaks-style solitaire with 28 single-card tableau piles in four rows, a stock (28) and a
 * waste (29). The rows are piles 0–2 (the peaks), 3–8, 9–17 and 18–27 (the bottom row). A tableau
 * pile is open when both piles covering it are empty, which isPileOpen derives from pileOrder;
 * canSelect, skipTarget, checkState and onTap all depend on it. Play happens only through onTap,
 * which deals from the stock or moves an open card one rank from the waste top onto the waste,
 * wrapping between king and ace. autoMove and tryMove refuse every request.
 */
package com.pellerio.sol5;

class TriPeaksGame extends SolitaireGame {
    /**
     * Each tableau pile below 18 directly follows the left one of its two covering piles, and the
     * right cover is that entry plus one. For example, pile 9 follows 18 and is covered by 18 and
     * 19.
     */
    private int[] pileOrder = new int[28];

    public TriPeaksGame() {
        int[] thresholds0 = {0, 140, 999999};
        int[] thresholds1 = {102, 99999999};
        SpriteList spriteList;
        SpriteList spriteList2 = spriteList = new SpriteList(30);
        // Each row sits 500 lower than the one above, so every card lies between two cards of the
        // row below. The peaks are at x 1500, 4500 and 7500, and the bottom row runs from 0 to
        // 9000 in steps of 1000.
        spriteList2.set(0, new Envelope(576, 1500, 0));
        spriteList2.set(1, new Envelope(576, 4500, 0));
        spriteList2.set(2, new Envelope(576, 7500, 0));
        spriteList2.set(3, new Envelope(576, 1000, 500));
        spriteList2.set(4, new Envelope(576, 2000, 500));
        spriteList2.set(5, new Envelope(576, 4000, 500));
        spriteList2.set(6, new Envelope(576, 5000, 500));
        spriteList2.set(7, new Envelope(576, 7000, 500));
        spriteList2.set(8, new Envelope(576, 8000, 500));
        spriteList2.set(9, new Envelope(576, 500, 1000));
        spriteList2.set(10, new Envelope(576, 1500, 1000));
        spriteList2.set(11, new Envelope(576, 2500, 1000));
        spriteList2.set(12, new Envelope(576, 3500, 1000));
        spriteList2.set(13, new Envelope(576, 4500, 1000));
        spriteList2.set(14, new Envelope(576, 5500, 1000));
        spriteList2.set(15, new Envelope(576, 6500, 1000));
        spriteList2.set(16, new Envelope(576, 7500, 1000));
        spriteList2.set(17, new Envelope(576, 8500, 1000));
        spriteList2.set(18, new Envelope(576, 0, 1500));
        spriteList2.set(19, new Envelope(576, 1000, 1500));
        spriteList2.set(20, new Envelope(576, 2000, 1500));
        spriteList2.set(21, new Envelope(576, 3000, 1500));
        spriteList2.set(22, new Envelope(576, 4000, 1500));
        spriteList2.set(23, new Envelope(576, 5000, 1500));
        spriteList2.set(24, new Envelope(576, 6000, 1500));
        spriteList2.set(25, new Envelope(576, 7000, 1500));
        spriteList2.set(26, new Envelope(576, 8000, 1500));
        spriteList2.set(27, new Envelope(576, 9000, 1500));
        spriteList2.set(28, new Envelope(272448, 1000, 3000));
        spriteList2.set(29, new Envelope(131072, 7000, 3000));
        initBoard(spriteList, createDeckLayout(), 1, 10000, 4000, 0, 0, 5, 10, 78, 77, 355, 397, 1, 1, 506, 420400, thresholds0, thresholds1, null, 28, 90);
        setStockPile(28);
        configurePile(28, true, 0, 0, 48, -1, 0, 0, 0);
        int[] iArr2 = pileOrder;
        iArr2[0] = 18;
        iArr2[1] = 9;
        iArr2[2] = 3;
        iArr2[3] = 0;
        iArr2[4] = 19;
        iArr2[5] = 10;
        iArr2[6] = 4;
        iArr2[7] = 20;
        iArr2[8] = 11;
        iArr2[9] = 21;
        iArr2[10] = 12;
        iArr2[11] = 5;
        iArr2[12] = 1;
        iArr2[13] = 22;
        iArr2[14] = 13;
        iArr2[15] = 6;
        iArr2[16] = 23;
        iArr2[17] = 14;
        iArr2[18] = 24;
        iArr2[19] = 15;
        iArr2[20] = 7;
        iArr2[21] = 2;
        iArr2[22] = 25;
        iArr2[23] = 16;
        iArr2[24] = 8;
        iArr2[25] = 26;
        iArr2[26] = 17;
        iArr2[27] = 27;
        deckPile = 28;
    }

    /**
     * Deals 23 face-down cards to the stock, one face-up card to the waste and one card to each
     * tableau pile. Piles 18–27 are face up, and piles 0–17 are face up only when mTable[4] is 1,
     * for a total of 23 + 1 + 28 = 52 cards.
     */
    private PileGroup createDeckLayout() {
        PileGroup pileGroup = new PileGroup(30, 0, 1);
        CardSprite cardSprite = new CardSprite((byte) 0, (byte) 0, false);
        CardSprite cardSprite2 = new CardSprite((byte) 0, (byte) 0, true);
        pileGroup.insertItem(28, 23, cardSprite);
        pileGroup.insertItem(29, 1, cardSprite2);
        for (int i = 0; i < 18; i++) {
            if (GS60_Android_Main.game.mTable[4] == 1) {
                pileGroup.insertItem(i, 1, cardSprite2);
            } else {
                pileGroup.insertItem(i, 1, cardSprite);
            }
        }
        for (int i2 = 18; i2 <= 27; i2++) {
            pileGroup.insertItem(i2, 1, cardSprite2);
        }
        return pileGroup;
    }

    /**
     * Fills two consecutive tracker slots that differ only in bestCount, and returns the index
     * after them.
     */
    public static int configureTwoSlots(ScreenRenderer[] moveTrackerArr, int idx) {
        moveTrackerArr[idx].bestRate = 10;
        moveTrackerArr[idx].bestCount = 80;
        moveTrackerArr[idx].pileId = 5;
        int idx2 = idx + 1;
        moveTrackerArr[idx2].bestRate = 10;
        moveTrackerArr[idx2].bestCount = 81;
        moveTrackerArr[idx2].pileId = 5;
        return idx2 + 1;
    }

    @Override
    public boolean skipTarget(boolean z, int pileId, int i, int pileId2, int i3) {
        if (pileId >= 0 && pileId <= 27) {
            if (!isPileOpen(pileId)) {
                return true;
            }
        }
        if (pileId2 < 0 || pileId2 > 27) {
            return false;
        }
        return !isPileOpen(pileId2);
    }

    public boolean isPileOpen(int pileId) {
        // The bottom row (18-27) is always uncovered
        if (pileId >= 18) {
            return true;
        }
        // The search stops at index 26 at the latest, and every pile below 18 sits at index 1 or
        // later in pileOrder, so index - 1 is never negative.
        int index = 0;
        while (index < 27 && pileOrder[index] != pileId) {
            index++;
        }
        // Both covers must be empty: the left one, pileOrder[index-1], and the right one, that
        // value plus one. For pile 0 these are piles 3 and 4.
        if (!isEmpty(pileOrder[index - 1])) {
            return false;
        }
        if (isEmpty(pileOrder[index - 1] + 1)) {
            return true;
        }
        return false;
    }

    @Override
    public int checkState() {
        // Cards leave the tableau only through onTap, which requires an open pile. The three peaks
        // can therefore empty only after every other tableau pile has, and that ends the game with
        // 82.
        if (isEmpty(0) && isEmpty(1) && isEmpty(2)) {
            return 82;
        }
        // While the stock still has cards another deal is possible, so 0 is returned.
        if (!isEmpty(28)) {
            return 0;
        }
        // Otherwise the result is 8 unless some open tableau card is one rank from the waste top,
        // using the same king–ace wrap as onTap.
        byte b = rankOf(topCard(29));
        for (int index = 0; index <= 27; index++) {
            if (!isEmpty(index) && isPileOpen(index)) {
                byte b2 = rankOf(topCard(index));
                if (b == 13) {
                    if (b2 == 1 || b2 == 12) {
                        return 0;
                    }
                } else if (b == 1) {
                    if (b2 == 13 || b2 == 2) {
                        return 0;
                    }
                } else if (b2 == b + 1 || b2 == b - 1) {
                    return 0;
                }
            }
        }
        return 8;
    }

    @Override
    public boolean canSelect(int pileIndex, int stackIndex, boolean originalTap) {
        if (pileIndex == 29) {
            return false;
        }
        if (isEmpty(pileIndex)) {
            return false;
        }
        if (pileIndex == 28) {
            return true;
        }
        return isPileOpen(pileIndex);
    }

    @Override
    public int onTap(int destPileIndex, int cardIndex) {
        int i = 0;
        if (cardIndex < 0) {
            return 132;
        }
        // A stock tap deals one card to the waste, counts a flip when trackStats is on, and
        // returns 64.
        if (destPileIndex == 28) {
            animateMove(28, 29, 1, 1, 0, 0);
            if (trackStats) {
                GS60_Android_Main.game.activeSlot.flips++;
            }
            return 64;
        } else if (!isTopCard(destPileIndex, cardIndex)) {
            return 132;
        } else {
            if (destPileIndex == 29 || !isPileOpen(destPileIndex)) {
                return 132;
            }
            // A waste 7 accepts a 6 or an 8, a king accepts a queen or an ace, and an ace accepts
            // a king or a two.
            byte wasteRank = rankOf(topCard(29));
            byte cardRank = rankOf(getCard(destPileIndex, cardIndex));
            // Ranks wrap around between king and ace
            if (wasteRank == 13) {
                if (cardRank != 1 && cardRank != 12) {
                    return 128;
                }
            } else if (wasteRank == 1) {
                if (cardRank != 13 && cardRank != 2) {
                    return 128;
                }
            } else if (cardRank != wasteRank + 1 && cardRank != wasteRank - 1) {
                return 128;
            }
            animateMove(destPileIndex, 29, 1, 33, 0, 0);
            // Removing the card may uncover piles among 0–17. Any that became open with a
            // face-down top card is turned by a self-move with flag 16384.
            while (i < 18) {
                if (!isEmpty(i) && isPileOpen(i) && isFaceDown(topCard(i))) {
                    animateMove(i, i, 1, 1, 16384, 0);
                }
                i++;
            }
            return 66;
        }
    }

    @Override
    public int resetGame(boolean z) {
        // With option 0 set to 1 and z false, the top card of each non-empty pile among 0–17 is
        // turned face up.
        if (getOption(0) == 1 && !z) {
            for (int index = 0; index < 18; index++) {
                if (pileSize(index) > 0) {
                    turnFaceUp(topCard(index));
                }
            }
        }
        int mode = getOption(0);
        // Both modes use the same scoring values, and the option itself is the return value.
        if (mode == 0) {
            setScoring(1000, 0, 0, 0, 0, -20, -1, 100, 10, 2000, 500, 75, 600);
        } else if (mode == 1) {
            setScoring(1000, 0, 0, 0, 0, -20, -1, 100, 10, 2000, 500, 75, 600);
        }
        return getOption(0);
    }

    @Override
    public int preferredTarget(PointPosition pointPosition) {
        return -1;
    }

    @Override
    public void layoutPiles() {
    }

    @Override
    public int autoMove(int i, int i2) {
        return 132;
    }

    @Override
    public int tryMove(int i, int i2, int i3) {
        return 132;
    }

    @Override
    public long cardOffset(CardPile cardPile, int i, int i2) {
        long j = (long) 0;
        // Only stock cards at positions below 23 get the constant; later positions and all other
        // piles get 0.
        if (i != 28 || i2 >= 23) {
            return j + 0;
        }
        return j + 14070312861696L;
    }

    @Override
    public int getProgress() {
        // Counts the cards removed from the tableau: 0 at the deal and 28 once every pile is
        // empty.
        return 28 - countCards(0, 27);
    }

    @Override
    public int cursorDistance(boolean z, int srcPile, int tabDest, int foundDest, int suitFilter) {
        // score is the xOf difference between the top cards of tabDest and srcPile. With foundDest
        // non-zero, a stock target returns 2147483646 and a negative foundDest flips the sign.
        // With foundDest zero, pairs where both or neither pile is the stock give 0, and other
        // pairs give the absolute difference. A negative score is lifted by 10000 and 1 is added.
        // For example, with source 1500, target 4500 and foundDest -1, -3000 becomes 7000 and 7001
        // is returned.
        int score = xOf(tabDest, pileSize(tabDest) - 1) - xOf(srcPile, pileSize(srcPile) - 1);
        if (foundDest != 0) {
            if (tabDest == 28) {
                return 2147483646;
            }
            if (foundDest < 0) {
                score = -score;
            }
        } else if ((srcPile == 28) == (tabDest == 28)) {
            return 0;
        } else {
            if (score < 0) {
                score = -score;
            }
        }
        if (score < 0) {
            score += 10000;
        }
        return score + 1;
    }
}

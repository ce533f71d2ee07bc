/*
 * Runs a solitaire with eight foundation piles (0–7), a stock (8), a waste (9) and nine tableau
 * piles (10–18). The constructor places the sprites and deals through createDeckLayout. When the
 * engine's blockedFlag is set, it also calls layoutPiles, which mirrors the foundations and the
 * stock/waste pair horizontally. Player input arrives through onTap, tryMove and autoMove, which
 * return engine status codes. After a move they turn up the new waste top and apply a self-move to
 * a source pile that still holds cards. An empty stock is refilled from the waste by drainWaste,
 * but only when the waste holds more than one card.
 */
package com.pellerio.sol5;

class HarpGame extends SolitaireGame {
    public HarpGame() {
        int[] iArr = {66, 131, 150, 999999};
        int[] iArr2 = {0, 140, 999999};
        int[] iArr3 = {0, 99999999};
        SpriteList spriteList = new SpriteList(19);
        // Foundations 0-3 on the top row, 4-7 on the row below
        for (int index = 0; index <= 7; index++) {
            // Each foundation sits in one of four columns starting at column 4. For index 6,
            // column is 2, so x = (2+4)*1250+200 = 7700 and y = 1000.
            int xOffset = 200;
            int xScale = 1250;
            int column;
            int y;
            if (index < 4) {
                column = index;
                y = 0;
            } else {
                column = index - 4;
                y = 1000;
            }
            spriteList.set(index, new Envelope(163841, ((column + 4) * xScale) + xOffset, y));
        }
        // The stock is at the left of the top row with the waste beside it, and tableau piles
        // 10–18 are spaced 1100 apart along y=2100. These are the same positions that layoutPiles
        // produces when blockedFlag is off.
        spriteList.set(8, new Envelope(2359361, 200, 0));
        spriteList.set(9, new Envelope(3408016, 1450, 0));
        spriteList.set(10, new Envelope(786498, 100, 2100));
        spriteList.set(11, new Envelope(786498, 1200, 2100));
        spriteList.set(12, new Envelope(786498, 2300, 2100));
        spriteList.set(13, new Envelope(786498, 3400, 2100));
        spriteList.set(14, new Envelope(786498, 4500, 2100));
        spriteList.set(15, new Envelope(786498, 5600, 2100));
        spriteList.set(16, new Envelope(786498, 6700, 2100));
        spriteList.set(17, new Envelope(786498, 7800, 2100));
        spriteList.set(18, new Envelope(786498, 8900, 2100));
        // blockedFlag is checked after initBoard, so layoutPiles can overwrite the positions just
        // set with the mirrored layout.
        initBoard(spriteList, createDeckLayout(), 2, 10020, 3700, 0, 2, 14, 19, 103, 102, 759, 813, 0, 0, 514, 33042, iArr2, iArr3, iArr, 8, 20);
        if (GS60_Android_Main.game.blockedFlag) {
            layoutPiles();
        }
        setStockPile(8);
        // The foundations share their settings except the boolean, which is true only for pile 0.
        // The tableau piles get the consecutive values 49–57 in the fifth argument.
        for (int index2 = 0; index2 <= 7; index2++) {
            configurePile(index2, index2 == 0, 0, 1, 35, 0, 3500, -1, 0);
        }
        for (int index3 = 10; index3 <= 18; index3++) {
            configurePile(index3, true, 0, 2, (index3 - 10) + 49, 0, 0, -1, 0);
        }
        configurePile(8, true, 0, 1, 48, 0, 0, -1, 0);
        configurePile(9, true, 0, 1, 42, 0, 0, -1, 0);
        initialized = true;
        // Foundations k and k+4 carry the same label. This matches tryMove, where an ace may start
        // either foundationFor(suit) or the pile four above it. The stock gets '~'.
        setLabel(0, '$');
        setLabel(1, '%');
        setLabel(2, '^');
        setLabel(3, '&');
        setLabel(4, '$');
        setLabel(5, '%');
        setLabel(6, '^');
        setLabel(7, '&');
        setLabel(8, '~');
        deckPile = 8;
    }

    /**
     * Deals 59 face-down cards to the stock. Tableau pile 10+k gets k face-down cards topped by
     * one face-up card, so the tableau takes 0+1+…+8 = 36 hidden cards plus 9 shown ones, 45 in
     * all, and 104 cards are dealt altogether.
     */
    private PileGroup createDeckLayout() {
        PileGroup pileGroup = new PileGroup(19, 0, 2);
        CardSprite cardSprite = new CardSprite((byte) 0, (byte) 0, false);
        CardSprite cardSprite2 = new CardSprite((byte) 0, (byte) 0, true);
        pileGroup.insertItem(8, 59, cardSprite);
        for (int index = 0; index <= 8; index++) {
            pileGroup.insertItem(index + 10, index, cardSprite);
            pileGroup.insertItem(index + 10, 1, cardSprite2);
        }
        return pileGroup;
    }

    /**
     * Called only when the stock is empty, it returns every waste card to the stock face down,
     * taking the waste top first. The last-dealt card therefore ends at the bottom of the stock
     * and the first-dealt card on top, so later deals repeat the earlier order.
     */
    private void drainWaste() {
        while (!isEmpty(9)) {
            moveCards(9, pileSize(9) - 1, 8, 0);
            turnFaceDown(topCard(8));
        }
    }

    @Override
    public int checkState() {
        // While the waste holds two or more cards, the result is 0 without the foundations being
        // consulted.
        if (pileSize(9) > 1) {
            return 0;
        }
        return checkFoundations(0, 7, 1);
    }

    @Override
    public void layoutPiles() {
        // With blockedFlag set, the foundations move to columns 0–3 (x 200–3950) and the stock and
        // waste move to the right edge at 8950 and 7700. Otherwise they take the constructor's
        // positions. Tableau positions are identical in both cases.
        if (GS60_Android_Main.game.blockedFlag) {
            for (int index2 = 0; index2 <= 7; index2++) {
                int xOffset = 200;
                int xScale = 1250;
                int column;
                int y;
                if (index2 < 4) {
                    column = index2;
                    y = 0;
                } else {
                    column = index2 - 4;
                    y = 1000;
                }
                sprites.get(index2).setLevels((column * xScale) + xOffset, y);
            }
            sprites.get(8).setLevels(8950, 0);
            sprites.get(9).setLevels(7700, 0);
        } else {
            for (int index3 = 0; index3 <= 7; index3++) {
                int xOffset2 = 200;
                int xScale2 = 1250;
                int column;
                int y;
                if (index3 < 4) {
                    column = index3;
                    y = 0;
                } else {
                    column = index3 - 4;
                    y = 1000;
                }
                sprites.get(index3).setLevels(xOffset2 + ((column + 4) * xScale2), y);
            }
            sprites.get(8).setLevels(200, 0);
            sprites.get(9).setLevels(1450, 0);
        }
        for (int index4 = 0; index4 < 9; index4++) {
            int xOffset3 = 100;
            int yOffset = 2100;
            sprites.get(index4 + 10).setLevels(xOffset3 + (index4 * 1100), yOffset);
        }
    }

    @Override
    public int autoMove(int srcPile, int card) {
        // Foundations and the stock never start an auto move; only the top card of the waste or of
        // a tableau pile can.
        if (srcPile <= 8) {
            return 132;
        }
        if ((!isTopCard(srcPile, card))) {
            return 132;
        }
        // An ace goes to its suit's foundation if that pile is empty, otherwise to the foundation
        // four indices higher in the second row.
        if (rankOf(getCard(srcPile, card)) == 1) {
            prepareAutoMove();
            boolean emptyHome = isEmpty(foundationFor(suitOf(getCard(srcPile, card))));
            int foundationCard = foundationFor(suitOf(getCard(srcPile, card)));
            animateMove(srcPile, !emptyHome ? foundationCard + 4 : foundationCard, 1, 33, 0, 0);
            // After the move the new waste top is turned face up. A source that still holds cards
            // gets a self-move with flag 16384, the same follow-up that tryMove uses.
            if (!isEmpty(9)) {
                turnFaceUp(topCard(9));
            }
            if (!isEmpty(srcPile)) {
                animateMove(srcPile, srcPile, 1, 1, 16384, 0);
            }
            return 66;
        }
        // Other cards scan foundations 0–7 in order and go to the first non-empty one of the same
        // suit whose top rank is one lower. For example, the 5 of a suit lands on a pile topped by
        // that suit's 4.
        for (int tabDestCard = 0; tabDestCard <= 7; tabDestCard++) {
            if (!isEmpty(tabDestCard)) {
                if (sameSuit(topCard(tabDestCard), getCard(srcPile, card)) && rankOf(topCard(tabDestCard)) + 1 == rankOf(getCard(srcPile, card))) {
                    prepareAutoMove();
                    animateMove(srcPile, tabDestCard, 1, 33, 0, 0);
                    if (!isEmpty(9)) {
                        turnFaceUp(topCard(9));
                    }
                    if (!isEmpty(srcPile)) {
                        animateMove(srcPile, srcPile, 1, 1, 16384, 0);
                    }
                    return 66;
                }
            }
        }
        return 132;
    }

    @Override
    public int onTap(int card, int isCoordTap) {
        // Here card is a pile index, and taps on foundations are refused.
        if (card <= 7) {
            return 132;
        }
        if (card == 8) {
            // An empty stock is refilled only when hasWasteCards sees at least two waste cards;
            // with one or none the tap is refused. Both a refill and a normal one-card deal count
            // as a flip when trackStats is on.
            if (isEmpty(8)) {
                if (hasWasteCards()) {
                    drainWaste();
                    if (trackStats) {
                        GameEngine gS60_Android_Main = GS60_Android_Main.game;
                        gS60_Android_Main.activeSlot.flips++;
                    }
                    return 68;
                }
                return 132;
            }
            animateMove(8, 9, 1, 1, 0, 0);
            if (trackStats) {
                GameEngine gS60_Android_Main2 = GS60_Android_Main.game;
                gS60_Android_Main2.activeSlot.flips++;
            }
            return 68;
        } else if (isEmpty(card)) {
            return 132;
        } else {
            // On the waste only the top card can be picked up, while any non-empty tableau pile
            // accepts the tap.
            if (card == 9 && !isTopCard(9, isCoordTap)) {
                return 132;
            }
            return 32;
        }
    }

    @Override
    public int tryMove(int srcPile, int card, int destPile) {
        // Cards cannot leave foundations or the stock, and face-down cards never move. Moves onto
        // the stock or waste fall through to 128.
        if (srcPile <= 8) {
            return 132;
        }
        if (isFaceDown(getCard(srcPile, card))) {
            return 132;
        }
        if (destPile != 8) {
            if (!(destPile == 9)) {
                if ((srcPile == 9 && !isTopCard(srcPile, card))) {
                    return 132;
                }
                if (!(destPile > 7)) {
                    if (isTopCard(srcPile, card)) {
                        // An empty foundation accepts only an ace whose foundationFor value is
                        // this pile or this pile minus 4. A non-empty foundation needs the suit of
                        // its bottom card and a rank one above its top, e.g. the 3 onto a pile
                        // topped by the 2.
                        boolean canPlace = isEmpty(destPile)
                                ? rankOf(getCard(srcPile, card)) == 1
                                        && (foundationFor(suitOf(getCard(srcPile, card))) == destPile + 0
                                                || foundationFor(suitOf(getCard(srcPile, card))) == destPile - 4)
                                : sameSuit(getCard(srcPile, card), getCard(destPile, 0))
                                        && rankOf(getCard(srcPile, card)) == rankOf(topCard(destPile)) + 1;
                        if (!canPlace) {
                            return 128;
                        }
                        // The autoMoveFlags result is computed before moveCards runs and is
                        // returned combined with 66.
                        int nTransfers = autoMoveFlags(0, 7, 1, srcPile, card, destPile) | 66;
                        prepareMove();
                        moveCards(srcPile, card, destPile, 32);
                        if (!isEmpty(9)) {
                            turnFaceUp(topCard(9));
                        }
                        if (!isEmpty(srcPile)) {
                            animateMove(srcPile, srcPile, 1, 1, 16384, 0);
                        }
                        return nTransfers;
                    }
                    return 128;
                } else if (rankOf(getCard(srcPile, card)) == 13) {
                    if (isEmpty(destPile)) {
                        moveCards(srcPile, card, destPile, 0);
                        if (!isEmpty(9)) {
                            turnFaceUp(topCard(9));
                        }
                        if (!isEmpty(srcPile)) {
                            animateMove(srcPile, srcPile, 1, 1, 16384, 0);
                        }
                        return 64;
                    }
                    return 128;
                } else if (isEmpty(destPile)) {
                    return 128;
                } else {
                    if (sameColor(getCard(srcPile, card), topCard(destPile))) {
                        return 128;
                    }
                    if (rankOf(getCard(srcPile, card)) + 1 == rankOf(topCard(destPile))) {
                        moveCards(srcPile, card, destPile, 0);
                        if (!isEmpty(9)) {
                            turnFaceUp(topCard(9));
                        }
                        if (!isEmpty(srcPile)) {
                            animateMove(srcPile, srcPile, 1, 1, 16384, 0);
                        }
                        return 64;
                    }
                }
            }
        }
        return 128;
    }

    @Override
    public int preferredTarget(PointPosition pointPosition) {
        return -1;
    }

    @Override
    public boolean skipTarget(boolean z, int pile1, int card1, int pile2, int card2) {
        return false;
    }

    @Override
    public long cardOffset(CardPile cardPile, int pileIndex, int cardIndex) {
        // Only tableau piles 10–18 get a non-zero value: cardScore for a face-up card and a
        // quarter of it for a face-down one. With cardScore 400, that gives 400 and 100.
        long score = (long) 0;
        if (pileIndex < 10 || pileIndex > 18) {
            return score + 0;
        }
        return score + (((long) (isFaceUp(cardPile.cardAt(cardIndex)) ? cardScore : cardScore >> 2)) << 0);
    }

    /**
     * True only with two or more cards on the waste, so a single waste card is never recycled into
     * the stock.
     */
    private boolean hasWasteCards() {
        return pileSize(9) > 1;
    }

    @Override
    public int cursorDistance(boolean z, int i, int i2, int i3, int i4) {
        return findHint(9, -1, i, i2, i3, i4);
    }

    /**
     * Fills one tracker slot and returns the next free index, so calls to several configure
     * methods can be chained.
     */
    public static int configureSlot(ScreenRenderer[] moveTrackerArr, int idx) {
        moveTrackerArr[idx].bestRate = 19;
        moveTrackerArr[idx].bestCount = -1;
        moveTrackerArr[idx].pileId = 14;
        return idx + 1;
    }

    @Override
    public int getProgress() {
        // Progress is the number of cards counted on the eight foundations.
        return countCards(0, 7);
    }

    @Override
    public int resetGame(boolean z) {
        setScoring(1000, 0, 0, 0, -5, -20, -1, 75, 0, 2000, 500, 540, 1800);
        return 0;
    }

    @Override
    public boolean canSelect(int pileIndex, int stackIndex, boolean originalTap) {
        // A negative stackIndex refers to the pile as a whole, and outside an original tap it is
        // always allowed. On a tap, the stock qualifies when it holds cards or can be refilled,
        // and other non-empty non-foundation piles qualify. Empty piles and foundations do not.
        if (stackIndex < 0) {
            if (!originalTap) {
                return true;
            }
            if (pileIndex != 8 || !hasWasteCards()) {
                if (isEmpty(pileIndex) || ((pileIndex >= 0 && pileIndex <= 7))) {
                    return false;
                }
                return true;
            }
            return true;
        } else if (pileIndex == 8) {
            return false;
        } else {
            if (pileIndex != 9 || isTopCard(9, stackIndex)) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void refreshState() {
    }
}

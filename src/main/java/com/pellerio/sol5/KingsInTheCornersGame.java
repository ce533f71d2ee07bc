/*
 * Runs a one-deck solitaire on 16 table piles (0-15), a stock pile 16, a discard pile 17 and a
 * deck pile 18, switching between two modes kept in value slot 0. In mode 0 the top stock card is
 * placed on an empty table pile, and ranks 11, 12 and 13 may only go to piles 0-3, 4-7 and 8-11.
 * Once all 16 piles are occupied, playCard switches to mode 1, where a single rank-10 card or two
 * top cards summing to 10 are sent to pile 17. Tapping the stock while a pile is empty returns to
 * mode 0. refreshState shows a hint whenever the mode differs from the one recorded in lastMode.
 */
package com.pellerio.sol5;

class KingsInTheCornersGame extends SolitaireGame {
    /**
     * Mode seen by the previous refreshState (0 or 1), or -1 after loading a saved game so that
     * the next refresh shows a hint in either mode.
     */
    private byte lastMode;

    /**
     * Sprite positions here match the non-blocked branch of layoutPiles, so layoutPiles is called
     * again when blockedFlag is set. deckPile is assigned only after initBoard has run.
     */
    public KingsInTheCornersGame() {
        int[] firstBounds = new int[3];
        firstBounds[0] = 0;
        firstBounds[1] = 0;
        firstBounds[2] = 999999;
        int[] secondBounds = new int[3];
        secondBounds[0] = 0;
        secondBounds[1] = 0;
        secondBounds[2] = 999999;
        // Slots 0-15 share one Envelope kind and form a four-by-four grid: rows 0 and 3 hold the
        // corner piles 8-11 and the edge piles 4-7, rows 1 and 2 hold piles 0-3 on the sides and
        // 12-15 in the middle.
        SpriteList layout = new SpriteList(19);
        layout.set(0, new Envelope(8193, 1000, 1000));
        layout.set(1, new Envelope(8193, 4000, 1000));
        layout.set(2, new Envelope(8193, 1000, 2000));
        layout.set(3, new Envelope(8193, 4000, 2000));
        layout.set(4, new Envelope(8193, 2000, 0));
        layout.set(5, new Envelope(8193, 3000, 0));
        layout.set(6, new Envelope(8193, 2000, 3000));
        layout.set(7, new Envelope(8193, 3000, 3000));
        layout.set(8, new Envelope(8193, 1000, 0));
        layout.set(9, new Envelope(8193, 4000, 0));
        layout.set(10, new Envelope(8193, 1000, 3000));
        layout.set(11, new Envelope(8193, 4000, 3000));
        layout.set(12, new Envelope(8193, 2000, 1000));
        layout.set(13, new Envelope(8193, 3000, 1000));
        layout.set(14, new Envelope(8193, 2000, 2000));
        layout.set(15, new Envelope(8193, 3000, 2000));
        layout.set(16, new Envelope(2228288, 0, 0));
        layout.set(17, new Envelope(2228232, 732805820, 0));
        layout.set(18, new Envelope(2228300, 2500, 732805821));
        initBoard(layout, buildRules(), 1, 5000, 4000, 0, 0, 7, 12, 54, 53, 456, 482, 0, 0, 503, 10304, firstBounds, secondBounds, null, 0, 90);
        if (GS60_Android_Main.game.blockedFlag) {
            layoutPiles();
        }
        deckPile = 18;
    }

    /**
     * Only pile 16 receives entries, from two CardSprite templates that differ only in their
     * boolean argument.
     */
    private PileGroup buildRules() {
        PileGroup rules = new PileGroup(19, 1, 1);
        CardSprite firstCard = new CardSprite((byte) 0, (byte) 0, false);
        CardSprite secondCard = new CardSprite((byte) 0, (byte) 0, true);
        rules.insertItem(16, 51, firstCard);
        rules.insertItem(16, 1, secondCard);
        rules.setByte(0, 0);
        return rules;
    }

    // Marks the first free slot of the group reserved for the face card on pile 16.
    private void selectFaceGroup() {
        // Cleared first, so no slot stays marked when the stock is empty, its top card is face
        // down, its rank is 10 or lower, or all four piles of the group are occupied.
        setActive(-1);
        if ((!isEmpty(16)) && (isFaceUp(topCard(16)))) {
            int rank = rankOf(topCard(16));
            switch (rank) {
                case 11:
                    for (int i = 0; i <= 3; i++) {
                        if (isEmpty(i)) {
                            setActive(i);
                            return;
                        }
                    }
                    break;
                case 12:
                    for (int i = 4; i <= 7; i++) {
                        if (isEmpty(i)) {
                            setActive(i);
                            return;
                        }
                    }
                    break;
                case 13:
                    for (int i = 8; i <= 11; i++) {
                        if (isEmpty(i)) {
                            setActive(i);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Mode 1: true when the tableau pile involved is empty or has a top rank of 11 or more, since
     * such a pile can never be part of a sum of 10. Mode 0: true for any occupied tableau pile,
     * because stock cards may only land on empty ones.
     */
    @Override
    public boolean skipTarget(boolean moveFromPair, int index, int cardIndex, int pairIndex, int pairCardIndex) {
        if (getValue(0) == 1) {
            if (moveFromPair) {
                if ((pairIndex >= 0) && (pairIndex <= 15) && (index >= 0) && (index <= 15)) {
                    if (isEmpty(pairIndex)) {
                        return true;
                    } else if (rankOf(topCard(pairIndex)) >= 11) {
                        return true;
                    }
                }
            } else if (isEmpty(index)) {
                return true;
            } else if (rankOf(topCard(index)) >= 11) {
                return true;
            }
        } else {
            if (moveFromPair) {
                // For a pair move the pair pile is the pile checked, not index.
                index = pairIndex;
            }
            if ((index >= 0) && (index <= 15) && !isEmpty(index)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Places the top stock card on empty pile index and returns a bit mask: 132 if the pile is
     * occupied, 128 after showing a message when a rank 11-13 card targets the wrong group, 66
     * once no card of rank 11 or more is left in the stock, otherwise flags | 64, with 8 added
     * when no further play is possible. flags is 2 for ranks 11-13 and 0 otherwise.
     */
    public int playCard(int index, boolean useMove) {
        if (!isEmpty(index)) {
            return 132;
        }
        int flags;
        if (13 == rankOf(topCard(16))) {
            if ((index < 8) || (index > 11)) {
                String msg = GS60_Android_Main.game.inputState.getString(0, 57);
                showMessage(msg, 1);
                return 128;
            }
            flags = 2;
        } else if (12 == rankOf(topCard(16))) {
            if ((index < 4) || (index > 7)) {
                String msg = GS60_Android_Main.game.inputState.getString(0, 58);
                showMessage(msg, 1);
                return 128;
            }
            flags = 2;
        } else if (11 != rankOf(topCard(16))) {
            flags = 0;
        } else {
            if ((index < 0) || (index > 3)) {
                String msg = GS60_Android_Main.game.inputState.getString(0, 56);
                showMessage(msg, 1);
                return 128;
            }
            flags = 2;
        }

        // The 32 bit is added to the move flags only when the placed card has rank 11, 12 or 13.
        int faceMoveFlag = 32;
        if (useMove) {
            animateMove(16, index, 1, (flags == 0 ? 0 : faceMoveFlag) | 1, 0, 0);
        } else {
            moveCards(16, pileSize(16) - 1, index, (flags == 0 ? 0 : faceMoveFlag) | 1);
        }

        // Scans every stock card, not only the top one; 66 is returned before the mode is updated.
        boolean noneHigh = true;
        for (int j = 0; j < pileSize(16); j++) {
            if (rankOf(getCard(16, j)) >= 11) {
                noneHigh = false;
                break;
            }
        }
        if (noneHigh) {
            return 66;
        }

        // Mode becomes 1 only if all 16 table piles are occupied after the move; a single empty
        // pile resets it to 0.
        setValue(0, 1);
        int i;
        for (i = 0; i <= 15; i++) {
            if (isEmpty(i)) {
                setValue(0, 0);
                break;
            }
        }
        refreshState();
        if (getValue(0) == 1) {
            // Returns without 8 as soon as one pile shows a 10 or two different piles sum to 10,
            // e.g. tops of rank 3 and 7.
            for (i = 0; i <= 15; i++) {
                if (rankOf(topCard(i)) == 10) {
                    return flags | 64;
                }
                for (int j = 0; j <= 15; j++) {
                    if (i != j && rankOf(topCard(i)) + rankOf(topCard(j)) == 10) {
                        return flags | 64;
                    }
                }
            }
        } else {
            // Still in mode 0: the stock is moved onto itself, the target group is remarked, and 8
            // is added only if the new top card has rank 11 or more and every pile of its group is
            // occupied.
            animateMove(16, 16, 1, 1, 0, 0);
            selectFaceGroup();
            if (rankOf(topCard(16)) <= 10) {
                return flags | 64;
            }
            int base;
            if (13 == rankOf(topCard(16))) {
                base = 8;
            } else if (12 == rankOf(topCard(16))) {
                base = 4;
            } else if (11 == rankOf(topCard(16))) {
                base = 0;
            } else {
                base = -1;
            }

            for (i = base; i < (base + 4); i++) {
                if (isEmpty(i)) {
                    return flags | 64;
                }
            }
        }
        return flags | 64 | 8;
    }

    /**
     * Returns 8 when no play is possible: in mode 1 when the tableau is full and no 10 or pair
     * summing to 10 shows, in mode 0 when the top stock card has rank 11-13 and its four-pile
     * group is full. Otherwise returns 16 if piles 0-11 all show a card of rank 11 or more, else
     * 0.
     */
    @Override
    public int checkState() {
        boolean won = true;
        int rule = getValue(0);
        if (rule == 1) {
            int i;
            for (i = 0; i <= 15; i++) {
                if (!isEmpty(i) && rankOf(topCard(i)) == 10) {
                    won = false;
                    break;
                } else {
                    int j;
                    // This break only leaves the inner loop; won stays false while the outer loop
                    // keeps scanning.
                    for (j = 0; j <= 15; j++) {
                        if ((i != j) && (!isEmpty(i)) && (!isEmpty(j))) {
                            if (rankOf(topCard(i)) + rankOf(topCard(j)) == 10) {
                                won = false;
                                break;
                            }
                        }
                    }
                }
            }

            if (won) {
                if (!isTableauFull()) {
                    won = false;
                }
            }
        } else if ((!isEmpty(16)) && (rankOf(topCard(16)) > 10)) {
            int base;
            if (13 == rankOf(topCard(16))) {
                base = 8;
            } else if (12 == rankOf(topCard(16))) {
                base = 4;
            } else if (11 == rankOf(topCard(16))) {
                base = 0;
            } else {
                base = -1;
            }

            int pile;
            for (pile = base; pile < (base + 4); pile++) {
                if (isEmpty(pile)) {
                    won = false;
                    break;
                }
            }
        } else {
            won = false;
        }

        if (won) {
            return 8;
        }

        int pile;
        // Any empty pile or a top rank below 11 in piles 0-11 gives 0, so 16 needs all twelve to
        // show high cards.
        for (pile = 0; pile <= 11; pile++) {
            if (isEmpty(pile)) {
                return 0;
            }

            if (rankOf(topCard(pile)) < 11) {
                return 0;
            }
        }

        return 16;
    }

    /**
     * With blockedFlag set the grid is shifted left by 1000 and the stock moves from the left
     * column (0, 0) to (4000, 0); sprites 17 and 18 keep the same positions in both layouts.
     */
    @Override
    public void layoutPiles() {
        if (GS60_Android_Main.game.blockedFlag) {
            sprites.get(0).setLevels(0, 1000);
            sprites.get(1).setLevels(3000, 1000);
            sprites.get(2).setLevels(0, 2000);
            sprites.get(3).setLevels(3000, 2000);
            sprites.get(4).setLevels(1000, 0);
            sprites.get(5).setLevels(2000, 0);
            sprites.get(6).setLevels(1000, 3000);
            sprites.get(7).setLevels(2000, 3000);
            sprites.get(8).setLevels(0, 0);
            sprites.get(9).setLevels(3000, 0);
            sprites.get(10).setLevels(0, 3000);
            sprites.get(11).setLevels(3000, 3000);
            sprites.get(12).setLevels(1000, 1000);
            sprites.get(13).setLevels(2000, 1000);
            sprites.get(14).setLevels(1000, 2000);
            sprites.get(15).setLevels(2000, 2000);
            sprites.get(16).setLevels(4000, 0);
            sprites.get(17).setLevels(732805820, 0);
            sprites.get(18).setLevels(2500, 732805821);
        } else {
            sprites.get(0).setLevels(1000, 1000);
            sprites.get(1).setLevels(4000, 1000);
            sprites.get(2).setLevels(1000, 2000);
            sprites.get(3).setLevels(4000, 2000);
            sprites.get(4).setLevels(2000, 0);
            sprites.get(5).setLevels(3000, 0);
            sprites.get(6).setLevels(2000, 3000);
            sprites.get(7).setLevels(3000, 3000);
            sprites.get(8).setLevels(1000, 0);
            sprites.get(9).setLevels(4000, 0);
            sprites.get(10).setLevels(1000, 3000);
            sprites.get(11).setLevels(4000, 3000);
            sprites.get(12).setLevels(2000, 1000);
            sprites.get(13).setLevels(3000, 1000);
            sprites.get(14).setLevels(2000, 2000);
            sprites.get(15).setLevels(3000, 2000);
            sprites.get(16).setLevels(0, 0);
            sprites.get(17).setLevels(732805820, 0);
            sprites.get(18).setLevels(2500, 732805821);
        }
    }

    /**
     * Mode 1: a tapped rank-10 card goes straight to pile 17 (64), other table cards below rank 11
     * give 32, and empty piles or ranks 11 and above give 132. Tapping the stock while a table
     * pile is empty switches to mode 0. Mode 0: the stock's top card gives 32 and an empty table
     * pile gives 288.
     */
    @Override
    public int onTap(int index, int cardIndex) {
        if (getValue(0) == 1) {
            if (cardIndex < 0) {
                return 132;
            }
            if (index <= 15) {
                if (isEmpty(index)) {
                    return 132;
                }
                if (rankOf(getCard(index, cardIndex)) >= 11) {
                    return 132;
                }
                if (rankOf(getCard(index, cardIndex)) == 10) {
                    animateMove(index, 17, 1, 1, 0, 0);
                    return 64;
                }
                return 32;
            }
            if (index == 16) {
                if (!isTableauFull()) {
                    setValue(0, 0);
                    refreshState();
                    // suspended is cleared for the stock animation and then restored, so the
                    // caller's suspended state survives the tap.
                    boolean wasSuspended = suspended;
                    suspended = false;
                    animateMove(index, index, 1, 1, 0, 0);
                    suspended = wasSuspended;
                    selectFaceGroup();
                    return 64;
                }
                return 132;
            }
        } else {
            if (index == 16 && !isEmpty(16) && cardIndex == pileSize(16) - 1) {
                return 32;
            }
            if ((index >= 0) && (index <= 15) && isEmpty(index)) {
                return 288;
            }
        }

        return 132;
    }

    /**
     * Moves onto the deck pile are always refused. In mode 1 both piles must be distinct, occupied
     * table piles whose top ranks sum to 10; then the source cards join the target and two cards
     * are animated to pile 17.
     */
    @Override
    public int tryMove(int from, int fromCard, int to) {
        if (to == 18) {
            return 132;
        }
        if (getValue(0) == 1) {
            if (from > 15) {
                return 132;
            }
            if (to > 15) {
                return 128;
            }
            if (isEmpty(from)) {
                return 128;
            }
            if (isEmpty(to)) {
                return 128;
            }
            if (from == to) {
                return 128;
            }
            if (rankOf(topCard(to)) + rankOf(topCard(from)) == 10) {
                // Cards from index 0 of the source are moved onto the target before the animation
                // takes the top two from there.
                moveCards(from, 0, to, 0);
                animateMove(to, 17, 2, 1, 0, 0);
                return 64;
            }
        } else {
            // In mode 0 a drag from the stock is handled by playCard without animation, and a drop
            // of a table pile on itself plays the stock card onto it with animation; stock drags
            // are refused while suspended.
            if (from == 16) {
                if (suspended) {
                    return 128;
                }
                if ((to >= 0) && (to <= 15)) {
                    return playCard(to, false);
                }
            }
            if ((to >= 0) && (to <= 15) && (to == from)) {
                return playCard(to, true);
            }
        }

        return 132;
    }

    /**
     * Labels the three groups with characters 10, 11 and 12 of cardRankOrder, matching the ranks
     * 11, 12 and 13 that playCard accepts on piles 0-3, 4-7 and 8-11. A saved game refreshes the
     * mode first; a new game sets lastMode to 0 and dismisses the first pending MessageBox.
     */
    @Override
    public int resetGame(boolean fromSaved) {
        for (int i = 0; i <= 3; i++) {
            setLabel(i, GS60_Android_Main.game.cardRankOrder.charAt(10));
        }

        for (int j = 4; j <= 7; j++) {
            setLabel(j, GS60_Android_Main.game.cardRankOrder.charAt(11));
        }

        for (int k = 8; k <= 11; k++) {
            setLabel(k, GS60_Android_Main.game.cardRankOrder.charAt(12));
        }

        lastMode = -1;
        if (fromSaved) {
            refreshState();
            selectFaceGroup();
            setScoring(2000, 0, 0, 0, 0, -20, -1, 250, 0, 2000, 500, 150, 900);
        } else {
            lastMode = 0;
            if (GS60_Android_Main.game.pendingCalls.size() != 0) {
                if (GS60_Android_Main.game.pendingCalls.size() != 0) {
                    GS60_Android_Main.game.isVisibleFlag = true;

                    MessageBox messageBox = GS60_Android_Main.game.pendingCalls.firstElement();
                    messageBox.dismiss();
                    GS60_Android_Main.game.pendingCalls.removeElementAt(0);
                }
            }
            selectFaceGroup();
            setScoring(2000, 0, 0, 0, 0, -20, -1, 250, 0, 2000, 500, 150, 900);
        }

        return 0;
    }

    /**
     * Counts every card in a group pile whose top card has the group's rank, e.g. rank 11 on pile
     * 2 with three cards adds 3; piles 12-15 never count.
     */
    @Override
    public int getProgress() {
        int pile, total = 0;
        for (pile = 0; pile <= 3; pile++) {
            if ((!isEmpty(pile)) && (11 == rankOf(topCard(pile)))) {
                total += pileSize(pile);
            }
        }

        for (pile = 4; pile <= 7; pile++) {
            if ((!isEmpty(pile)) && (12 == rankOf(topCard(pile)))) {
                total += pileSize(pile);
            }
        }

        for (pile = 8; pile <= 11; pile++) {
            if ((!isEmpty(pile)) && (13 == rankOf(topCard(pile)))) {
                total += pileSize(pile);
            }
        }

        return total;
    }

    /**
     * Does nothing while suspended. A pending tutorial state change is consumed and suppresses the
     * hint for this call only; lastMode is still updated.
     */
    @Override
    public void refreshState() {
        if (!suspended) {
            boolean showHint = false;
            TutorialPlayer engine = GS60_Android_Main.game.tutorialPlayer;
            if (engine.active && engine.stateChanged) {
                engine.stateChanged = false;
            } else {
                showHint = true;
            }

            if (getValue(0) == 1) {
                if (lastMode != 1) {
                    // The hint needs this game's bit in canShowFlags and an idle active slot.
                    if ((GS60_Android_Main.game.canShowFlags >> typeId & 1) != 0) {
                        if (!GS60_Android_Main.game.activeSlot.busy) {
                            if (showHint) {
                                String msg = GS60_Android_Main.game.inputState.getString(0, 60);
                                showMessage(msg, 1);
                            }
                        }
                    }
                }

                lastMode = 1;
            } else {
                if (lastMode != 0) {
                    if ((GS60_Android_Main.game.canShowFlags >> typeId & 1) != 0) {
                        if (!GS60_Android_Main.game.activeSlot.busy) {
                            if (showHint) {
                                String msg = GS60_Android_Main.game.inputState.getString(0, 59);
                                showMessage(msg, 1);
                            }
                        }
                    }
                }

                lastMode = 0;
            }
        }
    }

    /**
     * Scores a candidate target for cursor movement, lower scores first; the stock is measured
     * from its top card, other piles from card 0. Horizontal: dx is taken along the step
     * direction, and targets behind wrap by adding 10000, e.g. a target 3000 ahead on the same row
     * scores 3001.
     */
    @Override
    public int cursorDistance(boolean moving, int from, int to, int stepX, int stepY) {
        int toCard;
        if (to == 16) {
            toCard = pileSize(to) - 1;
        } else {
            toCard = 0;
        }

        int fromCard;
        if (from == 16) {
            fromCard = pileSize(from) - 1;
        } else {
            fromCard = 0;
        }

        int dx = xOf(to, toCard) - xOf(from, fromCard);
        int dy = yOf(to, toCard) - yOf(from, fromCard);
        if (stepX != 0) {
            if (stepX < 0) {
                dx = -dx;
            }
            if (dx < 0) {
                dx += 10000;
            }
            // A row above costs an extra 10000, except when starting from the stock, where the
            // distance is mirrored.
            if (dy < 0) {
                if (from == 16) {
                    dy = -dy;
                } else {
                    dy += 10000;
                }
            }
            // Row differences outweigh columns: dy 1000 and dx 500 score 1000 * 10000 + 500 + 1.
            if ((dy != 0) && (to != 16)) {
                dx += dy * 10000;
            }
            return dx + 1;
        }

        // Vertical: the stock as target scores 0, and so does any target on the same row unless
        // the cursor starts on the stock; otherwise dy weighs 10000 times dx.
        if (stepY < 0) {
            dy = -dy;
        }
        if (to == 16) {
            return 0;
        }
        if (dx < 0) {
            dx = -dx;
        }
        if (dy < 0) {
            dy += 10000;
        }
        if ((dy == 0) && (from != 16)) {
            return 0;
        }
        return dy * 10000 + dx + 1;
    }

    /**
     * True when none of piles 0-15 is empty, i.e. when every tableau pile is occupied.
     */
    private boolean isTableauFull() {
        boolean full = true;

        int i;
        for (i = 0; i <= 15; i++) {
            if (isEmpty(i)) {
                full = false;
                break;
            }
        }

        return full;
    }

    /**
     * Fills one renderer slot and returns the next index, so calls can be chained over an array.
     */
    public static int initSlot(ScreenRenderer[] slots, int index) {
        ScreenRenderer slot = slots[index];
        slot.bestRate = 12;
        slot.bestCount = -1;
        slot.pileId = 7;
        index += 1;

        return index;
    }

    @Override
    public int preferredTarget(PointPosition position) {
        return -1;
    }

    /**
     * Piles 17 and 18 are never selectable, and the stock only while a table pile is still empty.
     */
    @Override
    public boolean canSelect(int pile, int cardIndex, boolean flag) {
        if ((pile == 18) || (pile == 17)) {
            return false;
        }

        return pile != 16 || !isTableauFull();
    }

    @Override
    public int autoMove(int pile, int cardIndex) {
        return 132;
    }

    /**
     * Only stock cards get an offset, 992 per card; every other pile returns 0.
     */
    @Override
    public long cardOffset(CardPile cardPile, int pile, int cardIndex) {
        long width = 0L;
        if (pile == 16) {
            width = 992L;

            return width;
        }

        return width;
    }
}

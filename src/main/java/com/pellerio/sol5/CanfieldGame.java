/*
 * Sets up and plays a solitaire layout of eleven piles: four foundations (0 to 3), a stock (4), a
 * pile 5 that takes cards from the stock, and five piles (6 to 10). The constructor registers one
 * sprite per pile, deals the cards and configures each pile. The overridden methods then rule on
 * taps, selections and drops. Foundations build up in suit from the rank of pile 0's first card,
 * and rank 1 follows 13. Piles 6 to 10 build down by rank alone, and 13 may go onto 1. checkState
 * reports 16 once every foundation holds 13 cards.
 */
package com.pellerio.sol5;

class CanfieldGame extends SolitaireGame
{

    public CanfieldGame()
    {
        // iArray and jArray hold the same three values and go to initBoard unchanged.
        int x = 0;
        int iArray[] = new int[3];
        iArray[0] = 0;
        iArray[1] = 0;
        iArray[2] = 999999;
        int jArray[] = new int[3];
        jArray[0] = 0;
        jArray[1] = 0;
        jArray[2] = 999999;
        // Sprites are set in pile order 0 to 10, and each position matches the blockedFlag branch
        // of layoutPiles.
        SpriteList spriteList = new SpriteList(11);
        spriteList.set(x++, new Envelope(172097, 100, 100));
        spriteList.set(x++, new Envelope(172097, 2300, 100));
        spriteList.set(x++, new Envelope(172097, 100, 2300));
        spriteList.set(x++, new Envelope(172097, 2300, 2300));
        spriteList.set(x++, new Envelope(2129984, 3600, 100));
        spriteList.set(x++, new Envelope(2138176, 3600, 2300));
        spriteList.set(x++, new Envelope(303168, 1200, 100));
        spriteList.set(x++, new Envelope(303168, 1200, 1200));
        spriteList.set(x++, new Envelope(303168, 1200, 2300));
        spriteList.set(x++, new Envelope(303168, 100, 1200));
        spriteList.set(x++, new Envelope(303168, 2300, 1200));
        super.initBoard(spriteList, this.buildLayout(), 1, 4700, 3400, 0, 4, 12, 17, 89, 88, 668, 709, 0, 0, 512, 8512, iArray, jArray, null, 4, 90);
        // The sprites already sit in the blockedFlag positions, so only the other layout needs
        // repositioning.
        if (!GS60_Android_Main.game.blockedFlag) {
            this.layoutPiles();
        }
        this.setStockPile(4);
        this.configurePile(0, true, 0, 1, 49, 0, 0, -1, 0);
        this.configurePile(1, true, 0, 1, 51, 0, 0, -1, 0);
        this.configurePile(2, true, 0, 3, 55, 0, 0, -1, 0);
        this.configurePile(3, true, 0, 3, 57, 0, 0, -1, 0);
        this.configurePile(6, true, 0, 1, 50, 0, 0, -1, 0);
        this.configurePile(7, true, 0, 2, 53, 0, 0, -1, 0);
        this.configurePile(8, true, 0, 3, 56, 0, 0, -1, 0);
        this.configurePile(9, true, 0, 2, 52, 0, 0, -1, 0);
        this.configurePile(10, true, 0, 2, 54, 0, 0, -1, 0);
        this.configurePile(4, true, 0, 1, 48, 0, 0, -1, 0);
        this.configurePile(5, true, 0, 3, 42, 0, 0, -1, 0);
        this.initialized = true;
        // deckPile is the pile that refreshState selects.
        this.deckPile = 4;
    }

    private PileGroup buildLayout()
    {
        // Deals 1 card to pile 0, 45 to the stock, 1 to pile 5 and 1 to each of piles 6 to 10, 52
        // in all. The stock cards use the sprite whose third constructor flag is false.
        PileGroup pileGroup = new PileGroup(11, 0, 1);
        CardSprite card = new CardSprite((byte) 0, (byte) 0, false);
        CardSprite card2 = new CardSprite((byte) 0, (byte) 0, true);
        pileGroup.insertItem(0, 1, card2);
        pileGroup.insertItem(4, 45, card);
        pileGroup.insertItem(5, 1, card2);
        for (int i = 6; i <= 10; i++) {
            pileGroup.insertItem(i, 1, card2);
        }
        return pileGroup;
    }

    /**
     * Returns 128 on rejection. On success it returns autoMoveFlags ORed with 66 and moves the
     * card, animated when bl is set and immediate otherwise. A negative x asks the method to
     * choose the foundation itself.
     */
    private int computeDropResult(int pile, int index, int x, boolean bl) {
        int y = 0;
        int z = 0;
        int result = -1;

        // No target given: look for the first empty foundation the card fits on,
        // falling back to the first occupied one
        if (x < 0) {
            // The search actually stops at the first occupied foundation whose bottom card shares
            // the source's suit. It remembers the first empty foundation as the fallback, and i
            // keeps the original negative x if none is empty.
            int i = x;
            x = 0;
            while (x <= 3) {
                if (this.isEmpty(x) && i < 0) {
                    i = x;
                }
                if (!this.isEmpty(x) && this.sameSuit(this.getCard(pile, index), this.getCard(x, 0))) break;
                ++x;
            }
            if (x > 3) {
                x = i;
            }
        }
        if (!this.isTopCard(pile, index)) {
            return 128;
        }
        // Slides the target left across empty foundations: with 0 occupied and 1 to 3 empty, x = 3
        // becomes 1.
        while (x > 0 && this.isEmpty(x - 1)) {
            --x;
        }
        // The base rank comes from pile 0's bottom card, which is where every foundation starts.
        byte by = SolitaireGame.rankOf(this.getCard(0, 0));
        if (this.isEmpty(x)) {
            int match = 1;
            if (SolitaireGame.rankOf(this.getCard(pile, index)) != by) {
                match = 0;
            }
            // In strict order an empty foundation only opens once all foundations below it are
            // filled.
            if (this.isStrictOrder()) {
                for (int i = 0; i < x; ++i) {
                    if (!this.isEmpty(i)) continue;
                    match = 0;
                }
            }
            y = match;
        } else if (this.sameSuit(this.getCard(pile, index), this.getCard(x, 0))) {
            // Example: with a 9 of the same suit on top, a 10 is accepted.
            if (SolitaireGame.rankOf(this.getCard(pile, index)) == SolitaireGame.rankOf(this.topCard(x)) + 1) {
                y = 1;
            }
            // The wrap lets rank 1 follow 13, so a base of 7 runs 7 to 13 and then 1 to 6.
            if (SolitaireGame.rankOf(this.getCard(pile, index)) == 1 && SolitaireGame.rankOf(this.topCard(x)) == 13) {
                y = 1;
            }
        }
        if (y != 0) {
            z = 66;
            result = this.autoMoveFlags(0, 3, by, pile, index, x) | z;
            if (bl) {
                this.prepareAutoMove();
                this.animateMove(pile, x, 1, 33, 0, 0);
            } else {
                this.prepareMove();
                this.moveCards(pile, index, x, 32);
            }
            return result;
        }
        return 128;
    }

    @Override
    public void refreshState() {
        this.selectPile(this.deckPile, 0);
        this.turnFaceUp(this.topCard(0));
    }

    @Override
    public void layoutPiles()
    {
        // When blockedFlag is clear, piles 4 and 5 move to x = 0 and every other pile shifts right
        // by 1200, for example pile 0 from 100 to 1300.
        super.sprites.get(4).setLevels(GS60_Android_Main.game.blockedFlag ? 3600 : 0, 100);
        super.sprites.get(5).setLevels(!GS60_Android_Main.game.blockedFlag ? 0 : 3600, 2300);
        super.sprites.get(0).setLevels(GS60_Android_Main.game.blockedFlag ? 100 : 1300, 100);
        super.sprites.get(1).setLevels(GS60_Android_Main.game.blockedFlag ? 2300 : 3500, 100);
        super.sprites.get(2).setLevels(GS60_Android_Main.game.blockedFlag ? 100 : 1300, 2300);
        super.sprites.get(3).setLevels(GS60_Android_Main.game.blockedFlag ? 2300 : 3500, 2300);
        super.sprites.get(6).setLevels(GS60_Android_Main.game.blockedFlag ? 1200 : 2400, 100);
        super.sprites.get(7).setLevels(GS60_Android_Main.game.blockedFlag ? 1200 : 2400, 1200);
        super.sprites.get(8).setLevels(GS60_Android_Main.game.blockedFlag ? 1200 : 2400, 2300);
        super.sprites.get(9).setLevels(!GS60_Android_Main.game.blockedFlag ? 1300 : 100, 1200);
        super.sprites.get(10).setLevels(!GS60_Android_Main.game.blockedFlag ? 3500 : 2300, 1200);
    }

    @Override
    public boolean canSelect(int n, int n2, boolean bl) {
        // A negative n2 means the pile itself rather than a card. With bl set, empty piles and
        // foundations are refused. Otherwise only the empty stock is refused.
        if (n2 < 0) {
            if (bl) {
                if (this.isEmpty(n)) {
                    return false;
                }
                if (n >= 0 && n <= 3) {
                    return false;
                }
            } else if (n == 4 && this.isEmpty(4)) {
                return false;
            }
        } else {
            // Single cards can never be picked from the stock, and from pile 5 only the top one.
            if (n == 4) {
                return false;
            }
            if (n == 5 && !this.isTopCard(5, n2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int autoMove(int n, int n2) {
        // Only piles 5 to 10 can auto-move, and only their top card. The call passes -1 so that
        // computeDropResult picks the foundation.
        if (n <= 4) {
            return 132;
        }
        if (!this.isTopCard(n, n2)) {
            return 132;
        }
        return this.computeDropResult(n, n2, -1, true);
    }

    @Override
    public int onTap(int n, int n2) {
        if (n <= 3) {
            return 132;
        }
        if (n == 4) {
            // Tapping an empty stock still counts a flip and returns 68 but moves nothing.
            if (this.isEmpty(4)) {
                if (this.trackStats) {
                    ++GS60_Android_Main.game.activeSlot.flips;
                }
                return 68;
            }
            // Each tap turns one card from the stock onto pile 5.
            this.animateMove(4, 5, 1, 1, 0, 0);
            if (this.trackStats) {
                ++GS60_Android_Main.game.activeSlot.flips;
            }
            return 68;
        }
        if (this.isEmpty(n)) {
            return 132;
        }
        if (!this.isTopCard(n, n2)) {
            return 132;
        }
        return 32;
    }

    @Override
    public int tryMove(int n, int n2, int n3) {
        int n4;
        // Foundations and the stock never act as sources, and piles 4 and 5 never act as targets.
        if (n <= 4) {
            return 132;
        }
        if (n3 == 4 || n3 == 5) {
            return 128;
        }
        if (!this.isTopCard(n, n2)) {
            return 132;
        }
        if (n3 <= 3) {
            return this.computeDropResult(n, n2, n3, false);
        }
        // An empty pile from 6 to 10 accepts any card.
        if (this.isEmpty(n3)) {
            n4 = 64;
            this.moveCards(n, n2, n3, 0);
            return n4;
        }
        // Only rank is compared, one lower than the top card, with 13 also allowed onto 1. A 6
        // goes onto a 7 of any suit.
        if (SolitaireGame.rankOf(this.getCard(n, n2)) + 1 == SolitaireGame.rankOf(this.topCard(n3)) || SolitaireGame.rankOf(this.getCard(n, n2)) == 13 && SolitaireGame.rankOf(this.topCard(n3)) == 1) {
            n4 = 64;
            this.moveCards(n, n2, n3, 0);
            return n4;
        }
        return 128;
    }

    @Override
    public int resetGame(boolean bl)
    {
        byte by = SolitaireGame.rankOf(this.getCard(0, 0));
        // Rank 1 reads index 0 of cardRankOrder, so a base rank of 7 labels foundations 1 to 3
        // with character 6 of that string.
        char c = GS60_Android_Main.game.cardRankOrder.charAt(by - 1);
        for (int i = 1; i <= 3; ++i) {
            this.setLabel(i, c);
        }
        this.setScoring(1000, 0, 0, 0, -5, -20, -1, 105, 0, 2000, 500, 270, 1200);
        return 0;
    }

    @Override
    public int cursorDistance(boolean bl, int n, int n2, int n3, int n4)
    {
        // The stock is measured from its last card and every other pile from card 0.
        int n5 = n2 == 4 ? this.pileSize(n2) - 1 : 0;
        int n6 = n == 4 ? this.pileSize(n) - 1 : 0;
        int n7 = this.xOf(n2, n5) - this.xOf(n, n6);
        int n8 = this.yOf(n2, n5) - this.yOf(n, n6);
        if (n3 == 0) {
            if (n4 < 0) {
                n8 = -n8;
            }
            if (n7 < 0) {
                n7 = -n7;
            }
            // Candidates level with or behind the cursor in the travel direction get 10000 added,
            // which pushes them back.
            if (n8 <= 0) {
                n8 = 10000 + n8;
            }
            // Piles 4 and 5 are reached from elsewhere only with a very large score, and from each
            // other with score 1.
            if (n2 == 4 || n2 == 5) {
                if (n != 4 && n != 5) {
                    return 2130706432 + n8;
                }
                return 1;
            }
            // The vertical gap is weighted 10000 times the horizontal one, so dx = 300 and dy =
            // 1100 give 11000301.
            return n7 + n8 * 10000 + 1;
        }
        // For horizontal moves into the stock or pile 5, the vertical gap is ignored in these
        // cases.
        if (n2 == 4 && (this.yOf(n, 0) != this.yOf(3, 0) || this.isEmpty(5))) {
            n8 = 0;
        }
        if (n2 == 5 && this.isEmpty(4)) {
            n8 = 0;
        }
        if (n3 < 0) {
            n7 = -n7;
        }
        if (n7 <= 0) {
            n7 = 10000 + n7;
        }
        // Moving up from the stock uses the absolute gap, and moving up from any other pile is
        // penalised by 10000.
        if (n8 < 0) {
            if (n == 4) {
                n8 = -n8;
            } else {
                n8 = 10000 + n8;
            }
        }
        return n7 + n8 * 10000 + 1;
    }

    // Fills the entry at the given index and returns the next free index
    public static int configurePile(ScreenRenderer screenRenderer[], int n)
    {
        ScreenRenderer renderer = screenRenderer[n];
        // An index outside the array throws before any field is written.
        renderer.bestRate = 17;
        renderer.bestCount = -1;
        renderer.pileId = 12;
        return n + 1;
    }

    @Override
    public int preferredTarget(PointPosition pointPosition)
    {
        // -1 with no preferred pile, for every point.
        return -1;
    }

    @Override
    public boolean skipTarget(boolean bl, int n, int n2, int n3, int n4)
    {
        return false;
    }

    @Override
    public int checkState()
    {
        // 16 is returned only when all four foundations hold 13 cards. Otherwise 0 is returned.
        for (int i = 0; i <= 3; ++i) {
            if (this.pileSize(i) == 13) continue;
            return 0;
        }
        return 16;
    }

    @Override
    public long cardOffset(CardPile cardPile, int n, int n2) {
        // Shifting zero adds nothing, so the result is 409 for the stock and 0 for every other
        // pile.
        return ((long) 0 << 32) + (n == 4 ? 409 : 0);
    }

    @Override
    public int getProgress()
    {
        // Subtracts one for the card pile 0 starts with, so a fresh deal scores 0.
        return this.countCards(0, 3) - 1;
    }

}

/*
 * Holds the card piles of one solitaire layout plus a block of extra state bytes, an active pile
 * index and a tick counter, and converts them to and from a flat byte array. Piles take their
 * table sprite from the game's active slot when one exists. layout stamps every card's position,
 * then draws all piles in ordered passes and adds a timed highlight over the active pile's
 * selected run. findHit maps a touch point to a pile and card index, and the remaining methods are
 * thin accessors the game calls to move, add or query cards.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class PileGroup {

    /**
     * One CardPile per tableau slot; index i matches sprite item i in the SpriteList passed to
     * layout and findHit.
     */
    public CardPile[] slots;
    /**
     * byteCount extra state bytes, saved between the piles and the two trailing fields.
     */
    public byte[] extras;
    /**
     * -1 means no pile is active. layout uses it as a slot index whenever the highlight is on, so
     * it must then be in range.
     */
    public int activeIndex;
    public int ticks;
    public int slotCount;
    public int byteCount;
    public int cardCount;

    public PileGroup(int tableauCount, int extraBytes, int deckSize) {
        slotCount = tableauCount;
        byteCount = extraBytes;
        cardCount = deckSize;

        slots = new CardPile[slotCount];
        for (int j = 0; j < slotCount; j++) {
            slots[j] = new CardPile();
        }
        extras = new byte[byteCount];
        // The loop is skipped when the game has no active slot or its sprite list is null, which
        // leaves each pile's table unset.
        for (int i = 0; i < slotCount && GS60_Android_Main.game.activeSlot != null && GS60_Android_Main.game.activeSlot.sprites != null; i++) {
            slots[i].table = GS60_Android_Main.game.activeSlot.sprites.items[i];
        }
        // Initialize all extras bytes to zero
        if (extras != null) {
            for (int i = 0; i < byteCount; i++) {
                extras[i] = 0;
            }
        }
        activeIndex = -1; // no pile active
        ticks = 0;
    }

    /**
     * The byte layout must match writeTo: for each slot a size byte followed by that many packed
     * cards, then byteCount extra bytes, then activeIndex and ticks. Each pile is reset before it
     * is refilled. Bytes are signed, so a stored 0xFF reads back as -1 and keeps activeIndex -1
     * intact.
     */
    public void readFrom(byte[] folder) {
        int n1 = 0;
        for (int k = 0; k < slotCount; k++) {
            int pileSize = folder[n1++];
            slots[k].reset();
            for (int l1 = 0; l1 < pileSize; l1++) {
                byte cPack = folder[n1++];
                // Appends each decoded card with a count of 1, in the order the cards were
                // written.
                slots[k].fillWithCopies(1, new CardSprite(cPack));
            }
        }
        for (int j1 = 0; j1 < byteCount; j1++) {
            extras[j1] = folder[n1++];
        }
        activeIndex = folder[n1++];
        ticks = folder[n1++];
    }

    public byte[] toBytes() {
        // serializedSize reserves 52 card bytes per unit of cardCount rather than counting the
        // cards actually held, so bytes past the written data stay zero.
        byte[] folder = new byte[serializedSize()];
        writeTo(folder);
        return folder;
    }

    public void writeTo(byte[] folder) {
        int n1 = 0;
        for (int v = 0; v < slotCount; v++) {
            folder[n1++] = (byte) slots[v].size();
            for (int j = 0; j < slots[v].size(); j++) {
                folder[n1++] = slots[v].cardAt(j).pack();
            }
        }
        for (int k = 0; k < byteCount; k++) {
            folder[n1++] = extras[k];
        }
        folder[n1++] = (byte) activeIndex;
        // ticks is cut to one signed byte, so it round-trips only for values from -128 to 127.
        folder[n1++] = (byte) ticks;
    }

    /**
     * This is a fixed size that does not depend on pile contents. For example, 10 slots, cardCount
     * 1 and 4 extra bytes give 10 + 52 + 4 + 2 = 68 bytes.
     */
    public int serializedSize() {
        return (slotCount + 52 * cardCount + byteCount + 2);
    }

    /**
     * Each card's stamp is set from the active slot's cardOffset first, so every drawPile pass
     * sees current positions. Passes 0 to 3 run from the first pile to the last, the highlight
     * bounds are set next, and passes 5 and then 4 run from the last pile back to the first. Pass
     * 5 is the only one with its flag set to true.
     */
    public void layout(SpriteList p)
    {
        int count = slotCount;
        int i = 0;
        do
        {
            if(i >= count)
            {
                break;
            }
            int pileSize = slots[i].size();
            int k = 0;
            do
            {
                if(k >= pileSize)
                {
                    break;
                }
                CardSprite cp = slots[i].cardAt(k);
                cp.stamp = GS60_Android_Main.game.activeSlot.cardOffset(slots[i], i, k);
                k++;
            } while(true);
            i++;
        } while(true);
        i = 0;
        do
        {
            if(i >= count)
            {
                break;
            }
            slots[i].drawPile(i, p.items[i], p.getItemX(i), p.getItemY(i), 0, false, false);
            i++;
        } while(true);
        i = 0;
        do
        {
            if(i >= count)
            {
                break;
            }
            slots[i].drawPile(i, p.items[i], p.getItemX(i), p.getItemY(i), 1, false, false);
            i++;
        } while(true);
        i = 0;
        do
        {
            if(i >= count)
            {
                break;
            }
            slots[i].drawPile(i, p.items[i], p.getItemX(i), p.getItemY(i), 2, false, false);
            i++;
        } while(true);
        i = 0;
        do
        {
            if(i >= count)
            {
                break;
            }
            slots[i].drawPile(i, p.items[i], p.getItemX(i), p.getItemY(i), 3, false, false);
            i++;
        } while(true);
        if(GS60_Android_Main.game.activeSlot.highlightActive)
        {
            // The lift grows from 0 to a quarter of the card height. In the eased branch
            // highlightDuration must be nonzero, because the code divides by it.
            int elapsed = 0;
            int now = (int)SystemClock.uptimeMillis();
            if(GS60_Android_Main.game.activeSlot.highlightEased)
            {
                elapsed = now - GS60_Android_Main.game.activeSlot.highlightStart;
                if(elapsed < 0)
                {
                    elapsed = 0;
                }
                int duration = GS60_Android_Main.game.activeSlot.highlightDuration;
                if(elapsed > duration)
                {
                    elapsed = duration;
                }
                // Turns elapsed time into a 0..16384 fixed-point fraction, eases half of it,
                // scales by a quarter card height, then shifts right by 14 to undo the fixed
                // point.
                elapsed = elapsed * 16384 / duration;
                elapsed = GS60_Android_Main.game.ease(elapsed / 2) * (GS60_Android_Main.game.activeSlot.cardHeight >> 2) >> 14;
                GS60_Android_Main.game.highlightOffset = elapsed;
            } else
            {
                elapsed = now - GS60_Android_Main.game.activeSlot.highlightStart;
                if(elapsed < 0)
                {
                    elapsed = 0;
                }
                if(elapsed > 100)
                {
                    elapsed = 100;
                }

                // Linear ramp over 100 ms: with cardHeight 96 the quarter is 24, so 50 ms gives 50
                // * 24 / 100 = 12 and a highlightShift of 6.
                elapsed = elapsed * (GS60_Android_Main.game.activeSlot.cardHeight >> 2) / 100;
                GS60_Android_Main.game.highlightOffset = elapsed;
            }
            GS60_Android_Main.game.highlightShift = GS60_Android_Main.game.highlightOffset >> 1;

            // offsets are packed as (x << 32) | y
            long firstOffset = slots[getActiveIndex()].computeOffset(GS60_Android_Main.game.activeSlot, getActiveIndex(), p.items[getActiveIndex()], GS60_Android_Main.game.activeSlot.selectedIndex);
            long lastOffset = slots[getActiveIndex()].computeOffset(GS60_Android_Main.game.activeSlot, getActiveIndex(), p.items[getActiveIndex()], slots[getActiveIndex()].size() - 1);
            int firstX = (int)(firstOffset >> 32);
            int firstY = (int)firstOffset;
            int lastX = (int)(lastOffset >> 32);
            int lastY = (int)lastOffset;
            // Screen coordinates add the home screen padding and the board origin, subtract the
            // scroll, and move right by half the lift. Width and height add one card size to the
            // distance between the first and last card.
            int x = GS60_Android_Main.game.homeScreen.cellPadding + firstX + GS60_Android_Main.game.activeSlot.boardX - GS60_Android_Main.game.activeSlot.scrollX + GS60_Android_Main.game.highlightShift;
            int y = GS60_Android_Main.game.homeScreen.offsetA + firstY + GS60_Android_Main.game.activeSlot.boardY - GS60_Android_Main.game.activeSlot.scrollY;
            int w = lastX - firstX + GS60_Android_Main.game.activeSlot.cardWidth;
            int h = lastY - firstY + GS60_Android_Main.game.activeSlot.cardHeight;
            GS60_Android_Main.game.setHighlightBounds(x, y, w, h);
        }
        i = count - 1;
        do
        {
            if(i < 0)
            {
                break;
            }
            slots[i].drawPile(i, p.items[i], p.getItemX(i), p.getItemY(i), 5, true, false);
            i--;
        } while(true);
        i = count - 1;
        do
        {
            if(i < 0)
            {
                return;
            }
            slots[i].drawPile(i, p.items[i], p.getItemX(i), p.getItemY(i), 4, false, false);
            i--;
        } while(true);
    }

    /**
     * Searches from the last slot down, so later overlapping piles win. Any result of -1 or above
     * counts as a hit in that pile; otherwise hit becomes (-1, -1).
     */
    public void findHit(SolitaireGame cellSize, PointPosition hit, int x, int y, SpriteList sprites, boolean flag)
    {
        int i;
        int result;
        for(i = slotCount - 1; i >= 0; i--)
        {
            result = slots[i].findCardAt(cellSize, i, x, y, sprites.items[i]);
            if(result >= -1)
            {
                hit.setPosition(i, result);
                return;
            }
        }
        hit.setPosition(-1, -1);
    }

    public void addItem(int i, CardSprite card) {
        slots[i].addCard(card);
    }

    public void insertItem(int i, int k, CardSprite card) {
        slots[i].fillWithCopies(k, card);
    }

    public void resetTicks() {
        ticks = 0;
    }

    public byte getByte(int index) {
        return extras[index];
    }

    public int getTicks() {
        return ticks;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public CardPile getSlot(int i) {
        return slots[i];
    }

    public void tick() {
        ticks++;
    }

    /**
     * Passes start index k and slot l's pile to moveCardsTo on slot i, which decides which cards
     * move.
     */
    public void moveItem(int i, int k, int l) {
        slots[i].moveCardsTo(k, slots[l]);
    }

    public void setByte(int index, int value) {
        extras[index] = (byte) value;
    }

    public void setActiveIndex(int value) {
        activeIndex = value;
    }

}

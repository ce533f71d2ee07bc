/*
 * Keeps an ordered pile of card sprites, with the top card as the last element, and turns the
 * pile's Q14 per-card offsets from the game into pixel positions for hit-testing and drawing.
 * addCard, fillWithCopies and moveCardsTo reset entries of the Envelope's gains array to 16384,
 * but only after drawPile has stored that Envelope in table. findCardAt walks the cards from the
 * top down using computeOffset. drawPile paints the empty base in mode 0, a selection overlay in
 * mode 1 and the cards themselves in other modes. A mode 4 pass records a scale change that the
 * next mode 0 pass applies.
 */
package com.pellerio.sol5;

import java.util.Vector;

class CardPile {

	/**
	 * Index 0 is the bottom card; topCard and lastCard both return the last element.
	 */
	public Vector cards = null;
	public boolean dirty;
	/**
	 * Stays null until drawPile first runs, so the gains writes before then are skipped.
	 */
	public Envelope table;
	/**
	 * Starts at 16384; drawPile caps it at cardWidth and adds pendingShift to it.
	 */
	public int scale;
	/**
	 * A negative value cancels base drawing in drawPile, and -1 marks the pile as selected; it
	 * starts at -2.
	 */
	public int state;
	private int pendingShift; // pending change to scale, applied on the next base pass

	public CardPile() {
		cards = new Vector();
		state = -2;
		scale = 16384;
		reset();
		table = null;
	}

	public void addCard(CardSprite c) {
		cards.addElement(c);
		if (table != null)
			table.gains[cards.size() - 1] = 16384;
	}

	public void fillWithCopies(int repeat, CardSprite fill) {
		int i;
		// Slots run from the current size through 103, two 52-card decks, and are reset before the
		// copies are appended, so they include the new cards' slots.
		for (i = size(); i < 52 * 2; ++i) {
			if (table != null)
				table.gains[i] = 16384;
		}

		while (repeat-- > 0) {
			// Each repeat builds a separate sprite from fill.pack(); a repeat of zero or less adds
			// nothing.
			CardSprite nc = new CardSprite(fill.pack());
			cards.addElement(nc);
		}
	}

	public void moveCardsTo(int start, CardPile otherPile) {
		// Taken before the move, so the gains reset starts at the slot of the first card moved.
		int firstNew = otherPile.size();
		// Each removal at start shifts the next card down, so order is kept: with 5 cards and
		// start 3, cards 3 and 4 are appended in that order. If start is at or past the size,
		// nothing moves.
		while (cards.size() > start) {
			CardSprite c = (CardSprite) cards.elementAt(start);
			cards.removeElementAt(start);
			otherPile.cards.addElement(c);
		}

		if (otherPile.table != null) {
			for (int j = firstNew; j < 52 * 2; ++j) {
				otherPile.table.gains[j] = 16384;
			}
		} // end gains test
	}

	public void reset() {
		pendingShift = 0;
		// Only the cards and the pending shift are cleared; scale, state and table are kept.
		cards.removeAllElements();
	} // end reset()

	/**
	 * Sums the offsets of the first c cards, scales them from Q14 by step plus spacing, and adds
	 * the column origin. x is packed into the high 32 bits and y into the low 32 bits. Example: x
	 * = 8192 (half a step) with cardWidth + marginX = 100 gives (819200 + 8192) >> 14 = 50 pixels.
	 */
	public long computeOffset(SolitaireGame game, int i, Envelope cols, int c) {
		int index = 0;
		int x = 0, y = 0;
		long offset;
		while (index < c) {
			offset = game.cardOffset(this, i, index);
			x += (int) (offset >> 32);
			y += (int) offset;
			++index;
		}

		// Adding 8192 before >> 14 rounds to the nearest pixel. When c is 0 or less, no offsets
		// are summed, so the result is the column origin alone.
		return ((long) (cols.getLevel()
				+ (x * (game.cardWidth + game.marginX) + 8192 >> 14)) << 32)
				+ (cols.getRate() + (y * (game.cardHeight + game.marginY) + 8192 >> 14));
	} // end computeOffset

	public int findCardAt(SolitaireGame game, int i, int touchX, int touchY,
			Envelope cols) {
		// -2 means no card was hit; these column flags block every hit.
		if (cols.bit8Set)
			return -2;

		if (cards.size() == 0 && cols.bit9Set)
			return -2;

		int index = cards.size() - 1;
		int x, y;
		long offset;

		// Moves the touch into the same frame that drawPile's overlay uses.
		touchX -= GS60_Android_Main.game.homeScreen.cellPadding;
		touchY -= GS60_Android_Main.game.homeScreen.offsetA;

		// Testing from the top card down means the topmost of any overlapping cards wins. Index -1
		// tests the origin again, which only counts for an empty pile, where it returns -1 for a
		// hit on the empty slot; a miss there leaves -2.
		while (index >= -1) {
			offset = computeOffset(game, i, cols, index);
			x = (int) (offset >> 32);
			y = (int) offset;
			
			if (touchX >= x && touchY >= y && touchX < (x + game.cardWidth) && touchY < (y + game.cardHeight))
				break;
				
			--index;
		}
		return index;
	} // end findCardAt()

	public void drawPile(int i, Envelope cols, int xoff, int yoff, int mode,
			boolean inverse, boolean forceSelected) {
		// table is set only here, which is what later enables the gains updates.
		table = cols;
		// Nothing is drawn unless the column has noBit3 or the active game is twoStep.
		if (cols.noBit3 || GS60_Android_Main.game.activeSlot.twoStep) {
			int size = cards.size();
			SolitaireGame game = GS60_Android_Main.game.activeSlot;
			boolean draggedPile = false;
			CardSprite top = null;
			long offset;

			// Applies a shift recorded by an earlier mode 4 pass.
			if (mode == 0 && pendingShift != 0) {
				scale += pendingShift;
				pendingShift = 0;
			}
			if (scale > GS60_Android_Main.game.cardWidth)
				scale = GS60_Android_Main.game.cardWidth;

			// The terms multiplied by zero leave 8192 >> 14, which is 0, so the base is drawn at
			// the pile origin.
			int x = game.cardWidth * 0 + game.marginX * 0 + 8192 >> 14;
			int y = game.cardHeight * 0 + game.marginY * 0 + 8192 >> 14;
			int index = i;

			if (game.isHeld() && (GS60_Android_Main.game.activeSlot.moveTarget == index))
				draggedPile = true;

			boolean skipTop = table.active;
			// a pile dragged with more than one card is not drawn in place
			if (draggedPile && (GS60_Android_Main.game.activeSlot.dragCount > 1))
				return;

			int hintShift = 0;
			boolean drawBase = isEmpty()
					|| (draggedPile && (cards.size() == 1))
					|| ((GS60_Android_Main.game.activeSlot.pendingMove)
							&& GS60_Android_Main.game.activeSlot.movePending
							&& (GS60_Android_Main.game.activeSlot.touchPos.xPos == index) && (GS60_Android_Main.game.activeSlot.touchPos.yPos == 0))
					|| ((GS60_Android_Main.game.activeSlot.twoStep)
							&& (cardAt(0).isShowingAt(GS60_Android_Main.game.activeSlot) || cardAt(0).isShownBy(GS60_Android_Main.game.activeSlot)))
					|| ((GS60_Android_Main.game.activeSlot.phase == 4) && (GS60_Android_Main.game.activeSlot.currentPile() == index))
					|| ((GS60_Android_Main.game.activeSlot.phase == 2) && (GS60_Android_Main.game.activeSlot.currentPile() == index));
			// Unless the column always draws its base, the base is cancelled when state is
			// negative, when forceSelected is set, or in phase 4 on the current pile; this
			// overrides the phase 4 case above.
			if (drawBase && !table.alwaysDrawBase
					&& ((state < 0) || forceSelected
							|| ((GS60_Android_Main.game.activeSlot.phase == 4) && (GS60_Android_Main.game.activeSlot.currentPile() == index))))
				drawBase = false;

			if (drawBase && mode == 0) {
				if (game.hintActive && (game.hintPile == index)) {
					hintShift = game.hintOffset;
				}
				int phase = game.phase;
				// The base looks selected in phase 3, or in phase 4 when state is -1.
				boolean selected = (phase == 3) ? true : (phase == 4) ? (state == -1) : false;
				boolean pile = (game.currentPile() == index);
				GS60_Android_Main.game.drawCard(xoff + x + hintShift, yoff + y, table.symbol, selected, pile);
				onChanged();
			} // end if mode 0

			if (!isEmpty()) {
				// In mode 0, a pile that has cards only paints its base.
				if (mode == 0)
					return;

				size = cards.size();

				// -1 means no cut. When the drag starts and ends on this pile, end is size - 1, so
				// the top card is skipped in the loop and mode 1 stops below it; otherwise the
				// dragged cards are dropped from the count.
				int end = -1;

				if (draggedPile) {
					if (GS60_Android_Main.game.activeSlot.moveStart == GS60_Android_Main.game.activeSlot.moveTarget)
						end = size - 1;
					else
						size -= GS60_Android_Main.game.activeSlot.dragCount;
				} // end drawing a dragging pile

				if (mode == 1) {
					if (end >= 0)
						size = end;

					// size becomes the number of offsets to sum: with 4 cards it sums offsets 0 to
					// 2, which reach the top card's position.
					--size;

					if (GS60_Android_Main.game.activeSlot.pendingMove && (index == GS60_Android_Main.game.activeSlot.dragPos.xPos)) {
						size = GS60_Android_Main.game.activeSlot.dragTopIndex - 1;
					}

					// Stops when there is nothing to cover, or when the bottom card of a twoStep
					// game has a nonzero shownAt.
					if ((size < 0)
							|| (((GS60_Android_Main.game.activeSlot.twoStep) && (cardAtIndex(0).shownAt != 0))))
						return;

					x = y = 0;
					for (int j = 0; j < size; j++) {
						CardSprite c = cardAtIndex(j + 1);
						boolean doubleShown = ((GS60_Android_Main.game.activeSlot.twoStep && (c.isShownBy(GS60_Android_Main.game.activeSlot) || c.isShowingAt(GS60_Android_Main.game.activeSlot))) ? true
								: false);
						if (!doubleShown) {
							x += (int) (GS60_Android_Main.game.activeSlot.cardOffset(this, index, j) >> 32);
							y += (int) GS60_Android_Main.game.activeSlot.cardOffset(this, index, j);
						}
					}

					game = GS60_Android_Main.game.activeSlot;
					x = (game.cardWidth * x + game.marginX * x + 8192) >> 14;
					y = (game.cardHeight * y + game.marginY * y + 8192) >> 14;
					// cx and cy are the bottom-right corner of the top card, which bounds the
					// overlay from the padded origin.
					int cx = x + game.cardWidth, cy = y + game.cardHeight;

					GS60_Android_Main.game.drawOverlay(xoff + GS60_Android_Main.game.homeScreen.cellPadding,
							yoff + GS60_Android_Main.game.homeScreen.offsetA, cx, cy);
					return;
				}

				int step, start, stop;
				// Inverse runs from the top card down to the bottom card.
				if (inverse) {
					step = -1;
					start = size - 1;
					stop = -1;
				} else {
					step = 1;
					start = 0;
					stop = size;
				}

				GS60_Android_Main.game.pendingRedraw = false;
				dirty = false;
				// dirty is set only for the current pile in phase 0, with no pending move and no
				// twoStep.
				if ((!GS60_Android_Main.game.activeSlot.pendingMove)
						&& (!GS60_Android_Main.game.activeSlot.twoStep)
						&& (GS60_Android_Main.game.activeSlot.currentPile() == index)
						&& (GS60_Android_Main.game.activeSlot.phase == 0))
					dirty = true;

				// rowSize and lastBreak are running Q14 sums of the x and y offsets; x and y hold
				// the pixel position of the current card, and nextX and nextY hold that of the
				// next card.
				int lastBreak = 0;
				int rowSize = 0;
				int j = start;
				int nextX, nextY;
				while (j != stop) {
					int printY = 0;
					int printX = 0;
					CardSprite c = cardAtIndex(j);
					int cardY, cardX = cardY = 0;

					if (j != size - 1) {
						top = cardAtIndex(j + 1);
						offset = GS60_Android_Main.game.activeSlot.cardOffset(this, index, j);
						rowSize += (int) (offset >> 32);
						lastBreak += (int) offset;
						game = GS60_Android_Main.game.activeSlot;
						nextX = (game.cardWidth * rowSize + game.marginX * rowSize + 8192) >> 14;
						nextY = (game.cardHeight * lastBreak + game.marginY * lastBreak + 8192) >> 14;
					} // end not last card
					else {
						nextX = x + 1000; // force the direction check
											 // below to work...
						game = GS60_Android_Main.game.activeSlot;
						// limit is the lowest y at which the last card still fits; bottom is the
						// last card's pixel y.
						int limit = GS60_Android_Main.game.gameCount
								+ GS60_Android_Main.game.anchorY - game.cardHeight;
						int bottom = yoff + ((game.cardHeight + game.marginY) * lastBreak + 8192 >> 14)
								+ GS60_Android_Main.game.homeScreen.offsetA;

						if ((mode == 4) && (bottom != limit)
								&& (bottom != yoff)) {
							// the fraction from yoff --> limit of the
							// distance from yoff --> bottom
							long fractionIni = ((long) ((limit - yoff) << 14)) << 14;
							// fraction is (limit - yoff) / (bottom - yoff) in Q14: yoff 100, limit
							// 400 and bottom 700 give 8192.
							int fraction = (int) (fractionIni / ((bottom
									- yoff) << 14));

							// The last card overflows: shrink by cardHeight2 per pass, but never
							// below fraction times scale.
							if (bottom > limit) {
								// this is a drop-out so we can shrink
								// quickly
								pendingShift = -GS60_Android_Main.game.cardHeight2;
								int ss = (int) (((long) fraction * (long) scale) >> 14);
								if (pendingShift + scale < ss)
									pendingShift = ss - scale;

							} else if (scale != GS60_Android_Main.game.cardWidth) {
								pendingShift = GS60_Android_Main.game.cardHeight2;
								int ss = (int) (((long) fraction * ((long) scale)) >> 14);
								if (pendingShift + scale > ss)
									pendingShift = ss - scale;
							}
						} // end truncating region
						top = null;
						nextY = y;
					}
					game = GS60_Android_Main.game.activeSlot;
					int drawModeD = mode;
					boolean dragSelectedPile = false;
					// During a pending move on this column, cards from dragTopIndex up are moved
					// by the board edge and pad values, and mode 4 draws them as mode 2; the card
					// just below them gets a printY of 1000.
					if (game.pendingMove && (index == game.dragPos.xPos)) {
						int topIndex = game.dragTopIndex;
						if (j >= topIndex) {
							cardX = game.boardRight - game.boardLeftPad;
							cardY = game.boardBottom - game.boardTopPad
									- GS60_Android_Main.game.gameBottom;
							dragSelectedPile = (mode == 1 || mode == 2);
							if (mode == 4)
								drawModeD = 2;
							printX = cardX;
							printY = cardY;
						} else {
							if ((mode == 3) || (mode == 4) || (mode == 5))
								dragSelectedPile = true;
							if (j == topIndex - 1)
								printY = 1000;
						}
					}

					boolean unlifted = false;
					if (rowSize > (-1000)) {
						// The card just below the cut is treated as the last card.
						if ((j == (end - 1)))
							nextX = x + 1000;
						// Pushes the next card's x by 1000 when its shownAt is positive and above
						// slackLimit.
						boolean twoStepCur = (game.twoStep
								&& (j < size - 1) && (cardAtIndex(j + 1).shownAt > 0) && (cardAtIndex(j + 1).shownAt > GS60_Android_Main.game.activeSlot.slackLimit));
						game = GS60_Android_Main.game.activeSlot;
						if ((game.hintActive)
								&& (game.hintPile == index)
								&& (game.hintIndex <= j)) {
							hintShift = game.hintOffset;
						}
						// Face-down cards are turned up only while being drawn and are hidden
						// again straight after.
						if (c.isFaceDown()
								&& cols.bit5Set) {
							c.show();
							unlifted = true;
						}
						
						boolean draggingCard = (((GS60_Android_Main.game.activeSlot.currentPile() == index) && (j == GS60_Android_Main.game.activeSlot.dragTopIndex)) ? true
								: false);
						boolean anchor = ((draggingCard) ? true : false);
						if ((cols.noBit4 || c.isFaceUp()) && (j != end) && !dragSelectedPile) {
							// In phase 3 a card is selected unless it is in the current pile with
							// its faceFlags entry set; otherwise it is selected when state is -1
							// and forceSelected is off.
							boolean selected = ((GS60_Android_Main.game.activeSlot.phase == 3) ? ((index != GS60_Android_Main.game.activeSlot.currentPile()) || !GS60_Android_Main.game.activeSlot.faceFlags[j])
									: ((!forceSelected) && (state == -1)));
							GS60_Android_Main.game.drawMovingCard(table, c, xoff + x
									+ cardX + hintShift, yoff + y + cardY, top,
									xoff + nextX + printX + (twoStepCur ? 1000 : 0),
									yoff + nextY + printY, selected,
									anchor, drawModeD);
							onChanged();
						}
						if (unlifted)
							c.hide();
					}
					// The next card starts where this one placed its successor.
					x = nextX;
					y = nextY;
					j += step;
				} // end for each card
			}
		}
	} // end drawPile()

	/**
	 * Vector.elementAt throws for an index out of range; this returns the same card as
	 * cardAtIndex.
	 */
	public CardSprite cardAt(int i) {
		return (CardSprite) cards.elementAt(i);
	}

	public CardSprite cardAtIndex(int i) {
		return (CardSprite) cards.elementAt(i);
	}

	/**
	 * Vector.lastElement throws on an empty pile.
	 */
	public CardSprite topCard() {
		return (CardSprite) cards.lastElement();
	}

	public CardSprite lastCard() {
		return (CardSprite) cards.lastElement();
	}

	public int size() {
		return cards.size();
	}

	public boolean isEmpty() {
		return cards.size() == 0;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Empty hook, called after each card or base is drawn.
	 */
	public void onChanged() {
	}

} // end class CardPile

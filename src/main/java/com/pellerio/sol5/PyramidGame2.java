/*
 * Runs a pyramid game of 28 piles in seven rows. Free cards whose ranks sum to 13, or a single
 * rank-13 card, are moved to pile 32. Tapping pile 28 animates a move from it to each of piles
 * 29–31, whose top cards can then pair with free pyramid cards. isFreeIgnoring decides whether a
 * pyramid card is uncovered, and onTap, tryMove, canSelect, skipTarget, checkState and
 * preferredTarget all go through it. The constructor places the sprites, and layoutPiles places
 * them again, putting pile 28 to the right of 29–31 when the engine's blockedFlag is set.
 */
package com.pellerio.sol5;

class PyramidGame2 extends SolitaireGame
{
	/**
	 * Lists the pyramid diagonal by diagonal. 21, 15, 10, 6, 3, 1, 0 run up the left edge from the
	 * bottom row to the apex. Each later run starts one cell to the right of the previous one,
	 * ending with 27.
	 */
	private int cardOrder[] = new int[28];

	private PileGroup createLayout()
	{
		PileGroup layout = new PileGroup(32+1, 1, 1);
		int ix;
		CardSprite blankCard = new CardSprite((byte) 0, (byte) 0, false);
		CardSprite faceUp = new CardSprite((byte) 0, (byte) 0, true);

		layout.insertItem(28, 24, blankCard);

		for(ix = 0; ix <= 27; ix++)
		{
			layout.insertItem(ix, 1, faceUp);
		}
		return layout;
	}

	public PyramidGame2()
	{
		int[] faceDownLevels = new int[] {0, 131, 99999999};
		int[] faceUpLevels = new int[] {0, 99999999};
		SpriteList pSL1 = new SpriteList(33);

		int group = 0;
		int ix2, jx;
		// Row ix2 holds ix2 + 1 piles, numbered on from the previous row. x is (2*jx + 6 - ix2) *
		// 500, so the apex sits at 3000 and row 6 spans 0 to 6000 in steps of 1000. Each row is
		// 500 lower than the one above.
		for(ix2 = 0; ix2 < 7; ix2++)
		{
			for(jx = 0; jx <= ix2; jx++)
			{
				pSL1.set(group, new Envelope(4235840, 0 + (jx * 2 + 6 - ix2) * 1000 / 2, 0 + ix2 * 500));
				group++;
			}
		}

		// Piles 28–31 share y 4300, 1000 apart from 1450.
		pSL1.set(28, new Envelope(2367553, 1450, 4300));
		pSL1.set(29, new Envelope(303233, 2450, 4300));
		pSL1.set(30, new Envelope(303233, 3450, 4300));
		pSL1.set(31, new Envelope(303233, 4450, 4300));
		pSL1.set(32, new Envelope(2228232, 732805820, 0));

		PileGroup layout = createLayout();

		initBoard(pSL1, layout, 1, 7000, 5300, 0, 0, 4, 9, 62, 61, 323, 354, 0, 0, 502, 534576, faceDownLevels, faceUpLevels, null, 28, 90);

		// With blockedFlag set, layoutPiles runs at once to move pile 28 to the right end of that
		// row.
		if(GS60_Android_Main.game.blockedFlag)
		{
			layoutPiles();
		}

		setStockPile(28);

		configurePile(28, true, 0, 0, 48, -1, 0, 0, 0);

		cardOrder[0] = 21;
		cardOrder[1] = 15;
		cardOrder[2] = 10;
		cardOrder[3] = 6;
		cardOrder[4] = 3;
		cardOrder[5] = 1;
		cardOrder[6] = 0;
		cardOrder[7] = 22;
		cardOrder[8] = 16;
		cardOrder[9] = 11;
		cardOrder[10] = 7;
		cardOrder[11] = 4;
		cardOrder[12] = 2;
		cardOrder[13] = 23;
		cardOrder[14] = 17;
		cardOrder[15] = 12;
		cardOrder[16] = 8;
		cardOrder[17] = 5;
		cardOrder[18] = 24;
		cardOrder[19] = 18;
		cardOrder[20] = 13;
		cardOrder[21] = 9;
		cardOrder[22] = 25;
		cardOrder[23] = 19;
		cardOrder[24] = 14;
		cardOrder[25] = 26;
		cardOrder[26] = 20;
		cardOrder[27] = 27;
		deckPile = 28;
	}

	/**
	 * A tap below position 0 or on a card that is not on top returns 132.
	 */
	@Override
	public int onTap(int pile, int pos)
	{
		int ix;

		if(pos < 0) return 132;
		if(!isTopCard(pile, pos)) return 132;

		// A stock tap animates one move into each of 29–31 and returns 64. hintShown is set only
		// outside replay mode, and the active slot's flips count goes up only in replay mode.
		if(pile == 28)
		{
			if(!replayMode)
			{
				hintShown = true;
			}
			for(ix = 29; ix <= 31; ix++)
			{
				animateMove(28, ix, 1, 1, 0, 0);
			}
			if(replayMode)
			{
				GS60_Android_Main.game.activeSlot.flips++;
			}
			return 64;
		}

		if(pile <= 27)
		{
			if(!isCardFree(pile)) return 132;
			// A free rank-13 pyramid card goes alone to pile 32 and returns 66. Any other free
			// card returns 32, and a covered one returns 132.
			if(rankOf(getCard(pile, pos)) == 13)
			{
				animateMove(pile, 32, 1, 17, 0, 0);
				return 66;
			}
			return 32;
		}
		if(pile >= 29 && pile <= 31)
		{
			if(rankOf(topCard(pile)) == 13)
			{
				animateMove(pile, 32, 1, 9, 0, 0);
				return 66;
			}
			return 32;
		}
		return 132;
	}

	/**
	 * Checks run in order. Target 28 returns 132, an empty target 128, target 32 132, and a
	 * covered pyramid target 128. Then the two ranks must sum to 13, such as a 6 onto a 7 or a 12
	 * onto a 1, before both go to pile 32 with result 66.
	 */
	@Override
	public int tryMove(int drop, int pos, int pile)
	{
		if(pile == 28) return 132;
		if(isEmpty(pile)) return 128;
		if(pile == 32) return 132;
		if(pile <= 27 && !isCardFree(pile)) return 128;
		byte indexA = rankOf(getCard(drop, pos));
		byte indexB = rankOf(topCard(pile));
		if(indexA + indexB == 13)
		{
			if(topCard(pile).isShowingAt(GS60_Android_Main.game.activeSlot)) return 132;
			moveCards(drop, pileSize(drop) - 1, pile, 32);
			animateMove(pile, 32, 2, 17, 0, 0);
			return 66;
		}
		return 132;
	}

	/**
	 * Counts cells through rows 0–5 until reaching index. A cell at index i in row r is covered by
	 * cells i + r + 1 and i + r + 2, so cell 4 in row 2 is covered by 7 and 8. A covering pile
	 * counts as gone when it is empty or equals ignoreA or ignoreB. This lets preferredTarget ask
	 * whether a card would be free once a pair leaves. Row 6 cells and indexes above 27 fall out
	 * of the loop as free.
	 */
	public boolean isFreeIgnoring(int index, int ignoreA, int ignoreB)
	{
		int indexB = 0;
		int ix, jx, kx;

		for(ix = 0; ix < 6; ix++)
		{
			for(jx = 0; jx <= ix; jx++)
			{
				if(indexB == index)
				{
					kx = indexB + 1 + ix;
					if(!isEmpty(kx) && kx != ignoreA && kx != ignoreB)
					{
						return false;
					}
					kx = indexB + 2 + ix;
					if(!isEmpty(kx) && kx != ignoreA && kx != ignoreB)
					{
						return false;
					}
					return true;
				}
				indexB++;
			}
		}

		return true;
	}

	public boolean isCardFree(int index)
	{
		return isFreeIgnoring(index, -1, -1);
	}

	/**
	 * True when either end of the move is a covered pyramid pile. Piles outside 0–27 never cause a
	 * skip.
	 */
	@Override
	public boolean skipTarget(boolean flag, int pileFrom, int from, int pileTo, int to)
	{
		if(pileFrom >= 0 && pileFrom <= 27 && !isCardFree(pileFrom)) return true;
		return pileTo >= 0 && pileTo <= 27 && !isCardFree(pileTo);
	}

	/**
	 * An empty pyramid pile can never be selected. Piles 28–31 are refused only when empty with
	 * checkLocked set.
	 */
	@Override
	public boolean canSelect(int pile, int pos, boolean checkLocked)
	{
		if(pile == 32) return false;
		if(checkLocked && isEmpty(pile)) return false;
		if(pile <= 27)
		{
			if(isEmpty(pile)) return false;
			return isCardFree(pile);
		}
		return true;
	}

	@Override
	public void prepareDeck()
	{
		animateMove(28, 29, 1, 1, 0, 0);
		animateMove(28, 30, 1, 1, 0, 0);
		animateMove(28, 31, 1, 1, 0, 0);
	}

	@Override
	public int resetGame(boolean flag)
	{
		setScoring(1000, 0, 0, 0, 0, -20, -1, 125, 10, 2000, 500, 75, 600);
		return 0;
	}

	/**
	 * Returns 16 once the apex pile 0 is empty and 0 while the stock has cards. Otherwise it
	 * returns 8 unless a free top card on 0–27 or 29–31 is rank 13 or sums to 13 with another. jx
	 * may equal ix, but no rank pairs with itself to 13.
	 */
	@Override
	public int checkState()
	{
		if(isEmpty(0))
		{
			return 16;
		}
		else if(isEmpty(28))
		{
			int ix, jx;
			for(ix = 0; ix <= 31; ix++)
			{
				if(ix != 28 && !isEmpty(ix))
				{
					byte indexA = rankOf(topCard(ix));
					if(ix <= 27 && !isCardFree(ix)) continue;
					if(indexA == 13)
					{
						return 0;
					}
					for(jx = 0; jx <= 31; jx++)
					{
						if(jx != 28 && !isEmpty(jx))
						{
							byte indexB = rankOf(topCard(jx));
							if(jx <= 27 && !isCardFree(jx)) continue;
							if(indexB == 13)
							{
								return 0;
							}
							if(indexB + indexA == 13)
							{
								return 0;
							}
						}
					}
				}
			}
			return 8;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Recomputes the pyramid positions as the constructor does. With blockedFlag set, pile 28 goes
	 * to 4450 and 29–31 shift one step left to 1450–3450.
	 */
	@Override
	public void layoutPiles()
	{
		int ix2, jx, group;
		group = 0;
		for(ix2 = 0; ix2 < 7; ix2++)
		{
			for(jx = 0; jx <= ix2; jx++)
			{
				sprites.get(group).setLevels(0 + (jx * 2 + 6 - ix2) * 1000 / 2, 0 + ix2 * 500);
				group++;
			}
		}

		if(GS60_Android_Main.game.blockedFlag)
		{
			sprites.get(28).setLevels(4450, 4300);
			sprites.get(29).setLevels(1450, 4300);
			sprites.get(30).setLevels(2450, 4300);
			sprites.get(31).setLevels(3450, 4300);
			sprites.get(32).setLevels(732805820, 0);
		}
		else
		{
			sprites.get(28).setLevels(1450, 4300);
			sprites.get(29).setLevels(2450, 4300);
			sprites.get(30).setLevels(3450, 4300);
			sprites.get(31).setLevels(4450, 4300);
			sprites.get(32).setLevels(732805820, 0);
		}
	}

	@Override
	public long cardOffset(CardPile pile, int ctype, int index)
	{
		return 0;
	}

	/**
	 * Pile 28 is measured from its last position and other piles from position 0. With ctype1
	 * nonzero, delta follows ctype1's sign, a negative result gains 10000 (-1000 gives 9001), and
	 * a move between pyramid and non-pyramid piles gains 100000000. With ctype1 zero, only such
	 * crossing pairs get a distance, the absolute delta plus one, and other pairs return 0.
	 */
	@Override
	public int cursorDistance(boolean flag, int index1, int index2, int ctype1, int ctype2)
	{
		int pos1 = 0;
		int pos2 = 0;
		if(index1 == 28)
		{
			pos1 = pileSize(index1) - 1;
		}
		if(index2 == 28)
		{
			pos2 = pileSize(index2) - 1;
		}
		int delta = xOf(index2, pos2) - xOf(index1, pos1);
		// true when exactly one of the two piles is outside the pyramid
		boolean crossesPool = (index2 >= 28) != (index1 >= 28);
		if(ctype1 != 0)
		{
			if(ctype1 < 0)
			{
				delta = -delta;
			}
			if(delta < 0)
			{
				delta += 10000;
			}
			if(crossesPool)
			{
				delta += 100000000;
			}
		}
		else
		{
			if(!crossesPool)
			{
				return 0;
			}
			if(delta < 0)
			{
				delta = -delta;
			}
		}
		return delta + 1;
	}

	/**
	 * Counts cards on piles 0–27, less one per pile whose top card's group is 29–31. The result is
	 * 28 minus that, so 20 counted cards give 8.
	 */
	@Override
	public int getProgress()
	{
		int remaining = 0;
		int ix;
		for(ix = 0; ix <= 27; ix++)
		{
			int count = pileSize(ix);
			if(count > 0)
			{
				remaining += count;
				// a top card that originates from piles 29..31 is not counted
				int origin = topCard(ix).group;
				if(origin >= 29 && origin <= 31)
				{
					remaining--;
				}
			}
		}
		return 28 - remaining;
	}

	/**
	 * max is the last cell of each row in turn: 0, 2, 5, 9, 14, 20, 27. Cell 7 gives row 3, and
	 * cells past 27 give -1.
	 */
	private int getPyramidRow(int curCell)
	{
		int row = 0;
		int max = 0;
		while(row < 7)
		{
			if(curCell <= max) return row;
			max += row + 2;
			row++;
		}
		return -1;
	}

	static public int initSlots(ScreenRenderer[] slots, int ix)
	{
		ScreenRenderer pSlot2 = slots[ix++];
		pSlot2.bestRate = 9;
		pSlot2.bestCount = -1;
		pSlot2.pileId = 4;
		return ix;
	}

	/**
	 * Matches max or max + 1 with max stepping as in getPyramidRow. This is true for every cell at
	 * a row's left or right end, and for 28.
	 */
	private boolean isEdgeCard(int curCell)
	{
		int row = 0;
		int max = 0;
		while(row < 7)
		{
			if(curCell == max) return true;
			if(curCell == max+1) return true;
			max += row + 2;
			row++;
		}
		return false;
	}

	@Override
	public int autoMove(int cellIndex, int cardIndex)
	{
		return 132;
	}

	/**
	 * For a top card on 0–27 or 29–31 that is not rank 13, tries each free pyramid pile whose top
	 * card sums with it to 13, and returns the best one or -1. Each candidate is scored by the
	 * free top cards that would remain after both leave. Pairs count as min(count[r], count[13 -
	 * r]) for r 1–6, plus every rank 13.
	 */
	@Override
	public int preferredTarget(PointPosition ps)
	{
		int curCard, xx, dropTarget, bestScore, bestCombos, bestRow;
		bestScore = 0;
		bestCombos = 0;
		bestRow = 0;
		boolean bestEdge = false;
		int numCombos;
		byte cardRank;
		if(ps.yPos >= 0 && ps.yPos >= 0 && ps.yPos == pileSize(ps.xPos) - 1)
		{
			if((ps.xPos < 29 || ps.xPos > 31) && (ps.xPos < 0 || ps.xPos > 27)) return -1;
			cardRank = rankOf(topCard(ps.xPos));
			if(cardRank == 13) return -1;
			int[] tempCount = new int[14];
			numCombos = 0;
			dropTarget = -1;
			for(curCard = 0; curCard <= 27; curCard++)
			{
				if(isEmpty(curCard)) continue;
				if(!isCardFree(curCard)) continue;
				int dropRank = rankOf(topCard(curCard));
				if(dropRank + cardRank == 13)
				{
					int totalPairs = 0;
					int pairCount = 0;
					numCombos++;
					for(xx = 0; xx <= 13; xx++)
					{
						tempCount[xx] = 0;
					}
					for(xx = 29; xx <= 31; xx++)
					{
						if(xx == ps.xPos) continue;
						if(xx == curCard) continue;
						if(isEmpty(xx)) continue;
						dropRank = rankOf(topCard(xx));
						tempCount[dropRank]++;
					}
					for(xx = 0; xx <= 27; xx++)
					{
						if(xx == ps.xPos) continue;
						if(xx == curCard) continue;
						if(isEmpty(xx)) continue;
						// Ignoring curCard and ps.xPos lets cards they cover count as freed.
						if(!isFreeIgnoring(xx, curCard, ps.xPos)) continue;
						dropRank = rankOf(topCard(xx));
						tempCount[dropRank]++;
					}
					for(xx = 1; xx <= 13; xx++)
					{
						pairCount += tempCount[xx];
					}
					for(xx = 1; xx <= 6; xx++)
					{
						int pairs = 0;
						if(tempCount[xx] > tempCount[13 - xx])
						{
							pairs = tempCount[13 - xx];
						}
						else
						{
							pairs = tempCount[xx];
						}
						totalPairs += pairs;
					}
					totalPairs += tempCount[13];
					boolean edge = isEdgeCard(curCard);
					int row = getPyramidRow(curCard);

					// The first candidate is kept until a later one has more pairs. On equal
					// pairs, more free cards win; on equal cards, the higher row number wins; on
					// the same row, a non-edge card replaces an edge one.
					if(dropTarget == -1 ||
						totalPairs > bestScore ||
						(totalPairs == bestScore &&
							(pairCount > bestCombos ||
								(pairCount == bestCombos && (row > bestRow || (row == bestRow && bestEdge && !edge)))
							)
						)
					)
					{
						bestScore = totalPairs;
						bestCombos = pairCount;
						bestEdge = edge;
						bestRow = row;
						dropTarget = curCard;
					}
				}
			}
			if(numCombos > 0)
			{
				return dropTarget;
			}
		}
		return -1;
	}
}

/*
 * Sets up a board of twelve piles and marks pile 11 as the deck. All setup runs in the
 * constructor: sprite positions, initBoard, per-pile configuration and labels for piles 0–3.
 * layoutPiles does nothing, and initSlots fills one renderer slot for this game.
 */
package com.pellerio.sol5;

class KlondikeGame extends DealOneGame
{

	public KlondikeGame()
	{
		super(true);
		int[] faceUpLevels = new int[]{66, 131, 150, 999999};
		int[] faceDownLevels = new int[]{0, 140, 999999};
		int[] faceDownOffsets = new int[]{0, 99999999};

		SpriteList pSL1 = new SpriteList(12);

		// Piles 0–3 sit in one row 1000 apart, from 1500 to 4500. Piles 4–10 sit in a row 1100
		// lower, 1000 apart from 0 to 6000. Pile 11 takes the last entry.
		pSL1.set(0, new Envelope(163841, 1500, 0));
		pSL1.set(1, new Envelope(163841, 2500, 0));
		pSL1.set(2, new Envelope(163841, 3500, 0));
		pSL1.set(3, new Envelope(163841, 4500, 0));
		pSL1.set(4, new Envelope(786498, 0, 1100));
		pSL1.set(5, new Envelope(786498, 1000, 1100));
		pSL1.set(6, new Envelope(786498, 2000, 1100));
		pSL1.set(7, new Envelope(786498, 3000, 1100));
		pSL1.set(8, new Envelope(786498, 4000, 1100));
		pSL1.set(9, new Envelope(786498, 5000, 1100));
		pSL1.set(10, new Envelope(786498, 6000, 1100));
		pSL1.set(11, new Envelope(2228300, 3500, 732805821));

		PileGroup layout = buildLayout();

		initBoard(pSL1, layout, 1, 7000, 3700, 0, 1, 13, 18, 100, 99, 710, 758, 0, 0, 513, 164114, faceDownLevels, faceDownOffsets, faceUpLevels, 4, 90);

		for(int ix = 0; ix <= 3; ix++)
		{
			// Only pile 0 passes true as the second argument.
			configurePile(ix, ix == 0, 0, 0, 57, -1, 0, 0, 0);
		}
		for(int ix = 4; ix <= 10; ix++)
		{
			// ix - 4 + 49 gives 49 for pile 4, rising to 55 for pile 10.
			configurePile(ix, true, 0, 1, ix - 4 + 49, 0, 0, -1, 0);
		}
		initialized = true;
		setLabel(0, '$');
		setLabel(1, '%');
		setLabel(2, '^');
		setLabel(3, '&');
		useAltRules = false;
		deckPile = 11;
	}

	/**
	 * Writes into the one slot at ix and returns ix + 1, the next free index.
	 */
	static public int initSlots(ScreenRenderer[] slots, int ix)
	{
		ScreenRenderer pSlot2 = slots[ix++];
		pSlot2.bestRate = 18;
		pSlot2.bestCount = -1;
		pSlot2.pileId = 13;
		return ix;
	}

	@Override
	public void layoutPiles() {

	}
}

package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Shared steps of the game tests: start a game from the home screen through the flow controller's
 * event (301 + game index: a chosen deal), find a legal or an illegal
 * move with the game's own rules, and play a move through a touch on the board.
 */
final class GameTestKit
{
	/** A later start reaches the home screen (the first start shows the first-run panel). */
	static AppDriver startHome ()
	{
		return startHome (720, 1280);
	}

	/** The same on a screen of this size. */
	static AppDriver startHome (int width, int height)
	{
		AppDriver first = new AppDriver (width, height);
		assertTrue (first.runUntil (FtueFlipCards.class, 300));
		first.stop ();
		AppDriver app = new AppDriver (width, height);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		app.frames (30);
		return app;
	}

	/** The deal of the game tests. */
	static final int DEAL = 1;

	/**
	 * From the home screen, the flow controller's event 301 + index (a chosen deal, then onTap(1))
	 * starts the game; the board screen deals it on entry.
	 */
	static SolitaireGame startGame (AppDriver app, int index, Class<? extends SolitaireGame> expected)
	{
		GS60_Android_Main.game.commandHandler.dealOption = DEAL;
		GS60_Android_Main.game.commandHandler.dispatch (301 + index);
		assertTrue (app.runUntil (GameplayState.class, 120));
		app.frames (20);
		SolitaireGame s = GS60_Android_Main.game.activeSlot;
		assertEquals (expected, s.getClass ());
		assertTrue (s.isPlaying ());
		assertEquals (DEAL, s.dealNumber);
		assertFalse (GS60_Android_Main.game.entryPending);
		return s;
	}

	/** The hinted legal move {from pile, from card, to pile}; to pile -1: a tap plays it. */
	static int[] legalMove (SolitaireGame s)
	{
		assertTrue (s.showHint ());
		return new int[] {s.hintPile, s.hintIndex, s.hintTarget};
	}

	/** A pickable top card and a pile that refuses it, {from pile, from card, to pile}. */
	static int[] illegalMove (SolitaireGame s)
	{
		for (int p = 0; p < s.piles.slotCount; p++)
		{
			int c = s.pileSize (p) - 1;
			if (c < 0 || !s.isFaceUp (s.getCard (p, c)) || !s.canSelect (p, c, false))
			{
				continue;
			}
			for (int q = 0; q < s.piles.slotCount; q++)
			{
				if (q != p && !s.isEmpty (q) && !s.wouldMove (p, c, q))
				{
					return new int[] {p, c, q};
				}
			}
		}
		throw new AssertionError ("no illegal move found");
	}

	/** The illegal move is refused and leaves the board and the score as they were. */
	static void assertRefused (SolitaireGame s, int[] m)
	{
		byte[] before = s.saveBoard ();
		int score = s.getScore ();
		int r = s.runAction (2, m[0], m[1], m[2]);
		assertEquals (0, r & 0x40);
		assertTrue (java.util.Arrays.equals (before, s.saveBoard ()));
		assertEquals (score, s.getScore ());
	}

	/** Plays the move (tryMove, or onTap for -1) and checks that the cards arrived on the target. */
	static void play (SolitaireGame s, int[] m)
	{
		if (m[2] < 0)
		{
			assertTrue ((s.runAction (0, m[0], m[1], -1) & 0x40) != 0);
			return;
		}
		byte moved = s.getCard (m[0], m[1]).pack ();
		int size = s.pileSize (m[2]);
		assertTrue ((s.runAction (2, m[0], m[1], m[2]) & 0x40) != 0);
		assertArrived (s, moved, m[2], size);
	}

	/**
	 * Plays the move through the view's touch path: a tap on the card, then (unless the tap
	 * already played it) a tap on the target pile's top card.
	 */
	static void playByTouch (AppDriver app, SolitaireGame s, int[] m)
	{
		byte[] before = s.saveBoard ();
		if (m[2] < 0)
		{
			tapCard (app, s, m[0], m[1]);
			assertFalse (java.util.Arrays.equals (before, s.saveBoard ()));
			return;
		}
		byte moved = s.getCard (m[0], m[1]).pack ();
		int size = s.pileSize (m[2]);
		tapCard (app, s, m[0], m[1]);
		if (java.util.Arrays.equals (before, s.saveBoard ()))
		{
			tapCard (app, s, m[2], s.pileSize (m[2]) - 1);
		}
		assertArrived (s, moved, m[2], size);
	}

	/** A tap on a card (or on the pile's base for -1) at its place on the screen. */
	static void tapCard (AppDriver app, SolitaireGame s, int pile, int card)
	{
		GameEngine g = GS60_Android_Main.game;
		int x = s.xOf (pile, Math.max (card, 0)) + g.homeScreen.cellPadding + 3;
		int y = s.yOf (pile, Math.max (card, 0)) + g.homeScreen.offsetA + 3;
		PointPosition hit = s.hitTest (x, y);
		assertEquals (pile, hit.xPos);
		app.tap (x, y);
	}

	private static void assertArrived (SolitaireGame s, byte moved, int to, int size)
	{
		assertFalse (s.pileSize (to) <= size);
		// the first moved card lies where the target's top card was (turned face-up or not)
		assertEquals (moved & 0x3f, s.getCard (to, size).pack () & 0x3f);
	}

	/** Klondike with every suit laid out K..A on one column (piles 7-10): the auto-finish wins it. */
	static void kingsToAces (SolitaireGame s)
	{
		for (int p = 0; p < s.piles.slotCount; p++)
		{
			s.piles.slots[p].reset ();
		}
		for (int suit = 1; suit <= 4; suit++)
		{
			for (int rank = 13; rank >= 1; rank--)
			{
				s.piles.addItem (6 + suit, new CardSprite ((byte) rank, (byte) suit, true));
			}
		}
	}
}

package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Games 0-7 started from the home screen by the flow controller (301 + index, deal 1):
 * two legal moves (the first through a touch on the board), one illegal move refused, score and
 * cards checked.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstEightGamesTest
{
	/** The running score is the game's weighted total after the two moves (known deal). */
	private static void assertScore (SolitaireGame s, int expected)
	{
		assertEquals (2, s.moveCount);
		assertEquals (expected, s.getScore ());
		assertEquals (s.computeScore (16384, 16384, 16384, 0, 16384, 16384, 16384, 16384, 16384), s.getScore ());
	}

	private static void playTwo (int index, Class<? extends SolitaireGame> cls, int score)
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = GameTestKit.startGame (app, index, cls);
		GameTestKit.assertRefused (s, GameTestKit.illegalMove (s));
		GameTestKit.playByTouch (app, s, GameTestKit.legalMove (s));
		GameTestKit.play (s, GameTestKit.legalMove (s));
		assertScore (s, score);
	}

	@Test public void klondike () { playTwo (0, WasteDealGame.class, 105); }
	@Test public void spider () { playTwo (1, SpiderHardGame.class, 0); }
	@Test public void freeCell () { playTwo (2, FortyThievesGame.class, 0); }
	/** Pyramid: a pair summing to 13 goes to the discard pile 32. */
	@Test public void pyramid ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = GameTestKit.startGame (app, 3, PyramidGame2.class);
		GameTestKit.assertRefused (s, GameTestKit.illegalMove (s));
		int[] m = GameTestKit.legalMove (s);
		assertEquals (13, s.topCard (m[0]).getRank () + s.topCard (m[2]).getRank ());
		GameTestKit.tapCard (app, s, m[0], m[1]);
		GameTestKit.tapCard (app, s, m[2], s.pileSize (m[2]) - 1);
		assertEquals (2, s.pileSize (32));
		assertTrue (s.isEmpty (m[0]));
		m = GameTestKit.legalMove (s);
		assertEquals (13, s.topCard (m[0]).getRank () + s.topCard (m[2]).getRank ());
		assertEquals (64, s.runAction (2, m[0], m[1], m[2]) & 64);
		assertEquals (4, s.pileSize (32));
		// four pyramid cards are gone
		assertEquals (4, s.getProgress ());
		assertScore (s, 500);
	}
	/** TriPeaks: a tap plays an open card one rank away onto the waste 29. */
	@Test public void triPeaks ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = GameTestKit.startGame (app, 4, TriPeaksGame.class);
		int[] m = GameTestKit.legalMove (s);
				CardSprite card = s.topCard (m[0]);
		GameTestKit.playByTouch (app, s, m);
		assertEquals (card.pack () & 0x3f, s.topCard (29).pack () & 0x3f);
		m = GameTestKit.legalMove (s);
				GameTestKit.play (s, m);
		assertEquals (2, s.getProgress ());
		// a covered card of the peaks cannot be played
		assertEquals (0, s.runAction (0, 0, 0, -1) & 0x40);
		assertScore (s, 200);
	}
	@Test public void chinese () { playTwo (5, SpiderEasyGame.class, 0); }
	/** Kings in the Corners, filling phase: stock cards go onto empty grid piles, never onto a full one. */
	@Test
	public void kingsInTheCorners ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = GameTestKit.startGame (app, 6, KingsInTheCornersGame.class);
		for (int move = 0; move < 2; move++)
		{
			CardSprite top = s.topCard (16);
			// J on 0-3, Q on 4-7, K on 8-11, any other card on any empty pile
			int q = top.getRank () >= 11 ? (top.getRank () - 11) * 4 : 0;
			while (!s.isEmpty (q))
			{
				q++;
			}
			if (move == 0)
			{
				GameTestKit.tapCard (app, s, 16, s.pileSize (16) - 1);
				GameTestKit.tapCard (app, s, q, -1);
			}
			else
			{
				assertEquals (64, s.runAction (2, 16, s.pileSize (16) - 1, q) & 64);
			}
			assertEquals (top.pack () & 0x3f, s.topCard (q).pack () & 0x3f);
		}
		assertEquals (50, s.pileSize (16));
		assertEquals (2, s.countCards (0, 15));
		int full = 0;
		while (s.isEmpty (full))
		{
			full++;
		}
		GameTestKit.assertRefused (s, new int[] {16, s.pileSize (16) - 1, full});
		assertScore (s, 250);
	}

	@Test public void scorpion () { playTwo (7, EightColumnSolitaire.class, 0); }
}

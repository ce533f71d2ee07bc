package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Games 8-15 started from the home screen by the flow controller (201 + index, a chosen deal):
 * legal moves of the dealt board (the first through a touch), an illegal one refused, cards and
 * score checked; then a board one move from the end is won and the result recorded (Poker: the
 * filled grid scores above the winning 3000).
 * Cards are written rank/suit (suits 1-4), u face-up.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest
{
	private AppDriver app;

	/**
	 * From the home screen, the flow controller's event 201 + index with a chosen deal number
	 * (the controller's dealOption) starts the game; the engine deals after onTap(1).
	 */
	private SolitaireGame start (int index, Class<? extends SolitaireGame> cls, int deal)
	{
		app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		// stickers on: the win's sticker sync posts the score; its reply would open the hub (isDirty)
		g.boardState.isDirty = false;
		g.commandHandler.dealOption = deal;
		g.commandHandler.dispatch (201 + index);
		assertTrue (app.runUntil (GameplayState.class, 200));
		app.frames (20);
		SolitaireGame s = g.activeSlot;
		assertEquals (cls, s.getClass ());
		assertEquals (deal, s.dealNumber);
		assertTrue (s.isPlaying ());
		return s;
	}

	/** The top n cards of a pile. */
	private static String top (SolitaireGame s, int pile, int n)
	{
		StringBuilder b = new StringBuilder ();
		for (int i = Math.max (0, s.pileSize (pile) - n); i < s.pileSize (pile); i++)
		{
			CardSprite c = s.getCard (pile, i);
			b.append (b.length () > 0 ? " " : "").append (c.getRank () + "/" + c.getKind () + (c.isFaceUp () ? "u" : "d"));
		}
		return b.toString ();
	}

	/** A tap (kind 0) or double-tap (1) that the game carries out. */
	private static void act (SolitaireGame s, int kind, int pile, int card)
	{
		assertTrue ((s.runAction (kind, pile, card, -1) & 0x40) != 0);
	}

	/** A tap that the game refuses, leaving the board as it was. */
	private static void refusedTap (SolitaireGame s, int pile, int card)
	{
		byte[] before = s.saveBoard ();
		assertEquals (0, s.runAction (0, pile, card, -1) & 0x40);
		assertTrue (java.util.Arrays.equals (before, s.saveBoard ()));
	}

	/** Drags a card onto a pile through the view's touch path (down, two moves, up). */
	private void drag (SolitaireGame s, int pile, int card, int to)
	{
		GameEngine g = GS60_Android_Main.game;
		int x = s.xOf (pile, card) + g.homeScreen.cellPadding + 3, y = s.yOf (pile, card) + g.homeScreen.offsetA + 3;
		int tx = s.xOf (to, Math.max (0, s.pileSize (to) - 1)) + g.homeScreen.cellPadding + 3;
		int ty = s.yOf (to, Math.max (0, s.pileSize (to) - 1)) + g.homeScreen.offsetA + 3;
		int[][] path = {{MotionEvent.ACTION_DOWN, x, y}, {MotionEvent.ACTION_MOVE, (x + tx) / 2, (y + ty) / 2},
			{MotionEvent.ACTION_MOVE, tx, ty}, {MotionEvent.ACTION_UP, tx, ty}};
		for (int[] e : path)
		{
			long now = SystemClock.uptimeMillis ();
			MotionEvent event = MotionEvent.obtain (now, now, e[0], e[1], e[2], 0);
			app.activity.glView.onTouchEvent (event);
			event.recycle ();
			app.frame ();
		}
	}

	/** Empties the board for a set position. */
	private static void clear (SolitaireGame s)
	{
		for (int p = 0; p < s.piles.slotCount; p++)
		{
			s.piles.slots[p].reset ();
		}
	}

	/** Adds count face-up cards of a suit to a pile, rising from rank first (K wraps to A). */
	private static void put (SolitaireGame s, int pile, int suit, int first, int count)
	{
		for (int i = 0; i < count; i++)
		{
			s.piles.addItem (pile, new CardSprite ((byte) ((first - 1 + i) % 13 + 1), (byte) suit, true));
		}
	}

	/** The last move won: the board begins its win transition and records the result once. */
	private void assertWon (SolitaireGame s, int attempts)
	{
		assertTrue (s.won);
		app.frames (30);
		assertEquals (3, GS60_Android_Main.game.fgCountValue);
		assertTrue (GS60_Android_Main.game.homeScreen.awaitingInput);
		assertEquals (attempts + 1, GS60_Android_Main.game.currentPile.attempts);
	}

	@Test
	public void yukon ()
	{
		SolitaireGame s = start (8, DealOneGame.class, 1);
		GameTestKit.playByTouch (app, s, new int[] {6, 5, 7});
		assertEquals ("13/1u 12/2u 13/3u", top (s, 7, 3));
		assertEquals ("5/1u", top (s, 6, 1));
		GameTestKit.play (s, new int[] {6, 4, 4});
		assertEquals ("6/3u 5/1u", top (s, 4, 2));
		assertEquals ("7/4u", top (s, 6, 1));
		GameTestKit.assertRefused (s, new int[] {8, 8, 9});
		assertEquals (0, s.getScore ());
		winFromKingsLeft (s);
	}

	@Test
	public void golf ()
	{
		SolitaireGame s = start (9, ScorpionGame.class, 1);
		GameTestKit.playByTouch (app, s, new int[] {0, 4, 8});
		act (s, 0, 0, 3);
		assertEquals ("2/4u 3/1u 4/2u", top (s, 8, 3));
		refusedTap (s, 6, 4);
		assertEquals (2, s.getProgress ());
		assertEquals (60, s.getScore ());
		int attempts = GS60_Android_Main.game.currentPile.attempts;
		clear (s);
		put (s, 0, 1, 5, 1);
		put (s, 8, 2, 4, 1);
		act (s, 0, 0, 0);
		assertWon (s, attempts);
	}

	@Test
	public void canfield ()
	{
		SolitaireGame s = start (10, TwelveColumnSolitaire.class, 3);
		GameTestKit.playByTouch (app, s, new int[] {9, 0, 11});
		assertEquals ("5/3u 4/4u", top (s, 11, 2));
		// the emptied column takes the reserve's top card, and the reserve turns up the next
		assertEquals ("2/4u", top (s, 9, 1));
		assertEquals ("3/1u", top (s, 7, 1));
		act (s, 1, 8, 0);
		assertEquals ("5/4u", top (s, 1, 1));
		GameTestKit.assertRefused (s, new int[] {10, 0, 11});
		assertEquals (105, s.getScore ());
		winFromFourRuns (s, 7);
	}

	@Test
	public void vanishingCross ()
	{
		SolitaireGame s = start (11, CanfieldGame.class, 1);
		GameTestKit.playByTouch (app, s, new int[] {4, 44, 5});
		assertEquals ("2/3u 6/1u", top (s, 5, 2));
		act (s, 1, 5, 1);
		assertEquals ("6/1u", top (s, 1, 1));
		act (s, 0, 4, 43);
		act (s, 0, 4, 42);
		assertEquals ("2/3u 12/4u 8/2u", top (s, 5, 3));
		// the waste's top card is dragged (not only a card whose index is the pile number)
		drag (s, 5, 2, 6);
		assertEquals ("9/1u 8/2u", top (s, 6, 2));
		GameTestKit.assertRefused (s, new int[] {10, 0, 8});
		assertEquals (105, s.getScore ());
		winFromFourRuns (s, 5);
	}

	@Test
	public void russian ()
	{
		SolitaireGame s = start (12, KlondikeGame.class, 3);
		GameTestKit.playByTouch (app, s, new int[] {9, 9, 10});
		assertEquals ("13/1u 12/1u", top (s, 10, 2));
		assertEquals ("6/4u", top (s, 9, 1));
		GameTestKit.play (s, new int[] {10, 8, 8});
		assertEquals ("8/3u 7/3u 2/2u 13/1u 12/1u", top (s, 8, 5));
		GameTestKit.assertRefused (s, new int[] {5, 5, 6});
		assertEquals (0, s.getScore ());
		winFromKingsLeft (s);
	}

	@Test
	public void harp ()
	{
		SolitaireGame s = start (13, HarpGame.class, 1);
		GameTestKit.playByTouch (app, s, new int[] {16, 6, 18});
		assertEquals ("4/2u 3/1u", top (s, 18, 2));
		assertEquals ("11/3u", top (s, 16, 1));
		act (s, 1, 10, 0);
		assertEquals ("1/1u", top (s, 0, 1));
		act (s, 0, 8, 58);
		assertEquals ("1/3u", top (s, 9, 1));
		// the waste's top card is dragged home
		drag (s, 9, 0, 2);
		assertEquals ("1/3u", top (s, 2, 1));
		GameTestKit.assertRefused (s, new int[] {15, 5, 18});
		assertEquals (150, s.getScore ());
		int attempts = GS60_Android_Main.game.currentPile.attempts;
		clear (s);
		for (int k = 1; k <= 4; k++)
		{
			put (s, k - 1, k, 1, 12);
			put (s, k + 3, k, 1, 13);
			put (s, k + 9, k, 13, 1);
		}
		for (int k = 1; k <= 4; k++)
		{
			act (s, 1, k + 9, 0);
		}
		assertWon (s, attempts);
	}

	@Test
	public void spiderette ()
	{
		SolitaireGame s = start (14, YukonGame.class, 1);
		GameTestKit.playByTouch (app, s, new int[] {5, 3, 4});
		assertEquals ("11/3u 10/2u", top (s, 4, 2));
		assertEquals ("2/1u", top (s, 5, 1));
		GameTestKit.play (s, new int[] {6, 4, 5});
		assertEquals ("2/1u 1/1u", top (s, 5, 2));
		assertEquals ("3/4u", top (s, 6, 1));
		GameTestKit.assertRefused (s, new int[] {8, 6, 7});
		assertEquals (0, s.getScore ());
		int attempts = GS60_Android_Main.game.currentPile.attempts;
		clear (s);
		for (int k = 1; k <= 3; k++)
		{
			for (int r = 13; r >= 1; r--)
			{
				put (s, 0, k, r, 1);
			}
		}
		for (int r = 13; r >= 2; r--)
		{
			put (s, 2, 4, r, 1);
		}
		put (s, 3, 4, 1, 1);
		assertTrue ((s.runAction (2, 3, 0, 2) & 0x40) != 0);
		assertEquals (52, s.pileSize (0));
		assertWon (s, attempts);
	}

	@Test
	public void poker ()
	{
		SolitaireGame s = start (15, PokerGame.class, 1);
		GameTestKit.playByTouch (app, s, new int[] {25, 24, 0});
		assertEquals ("12/3u", top (s, 0, 1));
		act (s, 0, 1, -1);
		assertEquals ("4/3u", top (s, 1, 1));
		refusedTap (s, 0, 0);
		assertEquals (23, s.pileSize (25));
		assertEquals (0, s.getScore ());
		// rows of royal flushes, dealt from the top of the source pile
		clear (s);
		for (int k = 4; k >= 1; k--)
		{
			put (s, 25, k, 10, 5);
		}
		for (int r = 9; r >= 5; r--)
		{
			put (s, 25, 1, r, 1);
		}
		for (int cell = 0; cell < 25; cell++)
		{
			// a tap on an empty cell plays the source's top card there (a completed line reports 2)
			s.runAction (0, cell, -1, -1);
			assertEquals (24 - cell, s.pileSize (25));
		}
		// four royal flushes, a straight flush and five fours of a kind: above the 3000 that win
		assertEquals (14500, s.getProgress ());
		assertTrue (s.computeScore (16384, 16384, 16384, 0, 16384, 16384, 16384, 16384, 16384) >= 3000);
		int attempts = GS60_Android_Main.game.currentPile.attempts;
		// the game ends once its line messages are answered, each by a tap on the board
		for (int i = 0; i < 40 && GS60_Android_Main.game.pendingCalls.size () != 0; i++)
		{
			GameTestKit.tapCard (app, s, 12, 0);
			app.frame ();
		}
		assertEquals (0, GS60_Android_Main.game.pendingCalls.size ());
		assertWon (s, attempts);
	}

	/** Four foundations one card short and the four kings on columns first+1..first+4: the last moves win. */
	private void winFromFourRuns (SolitaireGame s, int first)
	{
		int attempts = GS60_Android_Main.game.currentPile.attempts;
		clear (s);
		for (int k = 1; k <= 4; k++)
		{
			put (s, k - 1, 5 - k, 5, 12);
			put (s, first + k, 5 - k, 4, 1);
		}
		for (int k = 1; k <= 4; k++)
		{
			act (s, 1, first + k, 0);
		}
		assertWon (s, attempts);
	}

	/** Foundations A..Q and each king alone on columns 4..7: moving the four kings home wins. */
	private void winFromKingsLeft (SolitaireGame s)
	{
		int attempts = GS60_Android_Main.game.currentPile.attempts;
		clear (s);
		for (int k = 1; k <= 4; k++)
		{
			put (s, k - 1, k, 1, 12);
			put (s, 3 + k, k, 13, 1);
		}
		for (int k = 1; k <= 4; k++)
		{
			act (s, 1, 3 + k, 0);
		}
		assertWon (s, attempts);
	}
}

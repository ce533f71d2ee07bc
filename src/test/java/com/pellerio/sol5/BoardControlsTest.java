package com.pellerio.sol5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The board's Undo, refused moves, the idle hint, Auto-Complete and Card Speed, as a player reaches them. */
@RunWith(RobolectricTestRunner.class)
public class BoardControlsTest
{
	/** Home -> See All Games -> the game's tile -> Winnable on (a known deal) -> Start: the board. */
	private static SolitaireGame board (AppDriver app, int game)
	{
		app.tapSettled (17102);
		app.tapSettled (52000 + game);
		app.tapSettled (17203);
		app.tapSettled (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		app.frames (60);
		return GS60_Android_Main.game.activeSlot;
	}

	/** Home -> Settings -> the toggle -> back home. */
	private static void setting (AppDriver app, int toggle)
	{
		app.tapSettled (17107);
		app.tapSettled (toggle);
		app.activity.onBackPressed ();
		app.frames (25);
	}

	/** Klondike: a move by touch, then the board's Undo button (51001) puts back board, score and moves. */
	@Test
	public void undoButtonUndoesTheLastMove ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = board (app, 0);
		byte[] cards = s.saveBoard ();
		int score = s.getScore (), moves = s.moveCount;
		GameTestKit.playByTouch (app, s, GameTestKit.legalMove (s));
		assertEquals (moves + 1, s.moveCount);
		app.tapRegion (51001);
		app.frames (5);
		assertArrayEquals (cards, s.saveBoard ());
		assertEquals (score, s.getScore ());
		assertEquals (moves, s.moveCount);
	}

	/** TriPeaks: a stock draw counts a flip (and its points); Undo takes both back. */
	@Test
	public void undoTakesBackTheFlip ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = board (app, 4);
		int score = s.getScore ();
		GameTestKit.tapCard (app, s, 28, 0);
		assertEquals (1, s.flips);
		app.tapRegion (51001);
		app.frames (5);
		assertEquals (0, s.flips);
		assertEquals (score, s.getScore ());
	}

	/** FreeCell, every cell full and no empty column: 9h+8c onto Tc is refused; moves and undo history stay. */
	@Test
	public void refusedMoveIsNoMove ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = board (app, 2);
		for (int p = 0; p < s.piles.slotCount; p++)
		{
			s.piles.slots[p].reset ();
		}
		for (int p = 4; p <= 15; p++)
		{
			s.piles.addItem (p, new CardSprite ((byte) (p == 8 ? 10 : p == 9 ? 9 : 13), (byte) (p == 9 ? 3 : 1 + p % 4), true));
		}
		s.piles.addItem (9, new CardSprite ((byte) 8, (byte) 1, true));
		int moves = s.moveCount, steps = s.history.entries.size ();
		GameTestKit.tapCard (app, s, 9, 0);
		GameTestKit.tapCard (app, s, 8, 0);
		assertEquals (2, s.pileSize (9));
		assertEquals (moves, s.moveCount);
		assertEquals (steps, s.history.entries.size ());
	}

	/** Klondike deal 2 left alone: after the idle time the board shows a hint, a legal move (its only one: the stock); the next touch clears it. */
	@Test
	public void idleBoardShowsAHint ()
	{
		AppDriver app = GameTestKit.startHome ();
		GS60_Android_Main.game.commandHandler.dealOption = 2;
		GS60_Android_Main.game.commandHandler.dispatch (301);
		assertTrue (app.runUntil (GameplayState.class, 120));
		SolitaireGame s = GS60_Android_Main.game.activeSlot;
		assertTrue (app.until (() -> s.hintActive, 800));
		assertTrue (s.wouldMove (s.hintPile, s.hintIndex, s.hintTarget));
		GameTestKit.tapCard (app, s, s.hintPile, s.hintIndex);
		assertFalse (s.hintActive);
	}

	/** Klondike laid out K..A: with Auto-Complete on (settings 1061), one move and the board finishes itself to the win screen. */
	@Test
	public void autoCompleteFinishesToTheWinScreen ()
	{
		AppDriver app = GameTestKit.startHome ();
		setting (app, 1061);
		SolitaireGame s = board (app, 0);
		GameTestKit.kingsToAces (s);
		// a double-tap on the ace of clubs sends it home
		GameTestKit.tapCard (app, s, 7, 12);
		GameTestKit.tapCard (app, s, 7, 12);
		// the win screen (YouWinScreen) shows
		assertTrue (app.until (() -> s.won && GS60_Android_Main.game.youWinScreen.isActive (), 300));
	}

	/**
	 * TriPeaks stock draws, one before and one after Card Speed FAST (settings 1066; the game left
	 * through the pause menu and resumed from the game list): the drawn card moves in fewer frames.
	 */
	@Test
	public void cardSpeedChangesHowFastCardsMove ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = board (app, 4);
		GameTestKit.tapCard (app, s, 28, 0);
		int normal = s.topCard (29).duration;
		app.activity.onBackPressed ();
		app.frames (25).tapSettled (50004);
		assertTrue (app.runUntil (HomeScreen.class, 60));
		setting (app, 1066);
		app.tapSettled (17102);
		app.tapSettled (52004);
		app.tapSettled (1094);
		// the resumed board asks its first-play prompt once; it is answered
		app.frames (60).tapRegion (1051);
		app.frames (20);
		SolitaireGame resumed = GS60_Android_Main.game.activeSlot;
		int waste = resumed.pileSize (29);
		GameTestKit.tapCard (app, resumed, 28, 0);
		assertEquals (waste + 1, resumed.pileSize (29));
		assertTrue (resumed.topCard (29).duration < normal);
	}
}

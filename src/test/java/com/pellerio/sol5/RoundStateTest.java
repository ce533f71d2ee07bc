package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The round's state through resume, restart and new games; pause Rules; the tutorial from settings. */
@RunWith(RobolectricTestRunner.class)
public class RoundStateTest
{
	private AppDriver app;

	private static GameEngine game ()
	{
		return GS60_Android_Main.game;
	}

	/** The setup page's Start (or a tap on the home screen's button, id): the board of the new round. */
	private SolitaireGame tapToBoard (int id)
	{
		app.tapSettled (id);
		assertTrue (app.runUntil (GameplayState.class, 300));
		app.frames (30);
		return game ().activeSlot;
	}

	/** Back on the board opens the pause menu; then one of its buttons. */
	private void pauseAndTap (int id)
	{
		app.activity.onBackPressed ();
		app.frames (25).tapSettled (id);
	}

	/** Home -> Play -> style tile (17204 + style) -> Start. */
	private SolitaireGame startKlondike (int styleTile, boolean winnable)
	{
		app = GameTestKit.startHome ();
		app.tapSettled (17101);
		app.tapSettled (styleTile);
		if (winnable)
		{
			app.tapSettled (17203);
		}
		return tapToBoard (17201);
	}

	/** Golf, two moves (the hinted one, a stock draw), the app left and started again: Resume brings the round back; Restart deals its deal. */
	@Test
	public void resumeKeepsTheRoundAndRestartItsDeal ()
	{
		app = GameTestKit.startHome ();
		while (game ().gameIndex != 9)
		{
			app.tapSettled (17111);
		}
		app.tapSettled (17101);
		SolitaireGame s = tapToBoard (17201);
		GameTestKit.playByTouch (app, s, GameTestKit.legalMove (s));
		// a stock draw
		app.frames (30);
		GameTestKit.playByTouch (app, s, new int[] {7, s.pileSize (7) - 1, -1});
		int[] round = {s.getScore (), s.moveCount, s.flips, s.dealNumber};
		assertTrue (round[1] == 2 && round[2] > 0);
		app.stop ();
		app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		s = tapToBoard (17100);
		assertEquals (ScorpionGame.class, s.getClass ());
		assertTrue (java.util.Arrays.equals (round, new int[] {s.getScore (), s.moveCount, s.flips, s.dealNumber}));
		pauseAndTap (50002);
		assertTrue (app.runUntil (GameplayState.class, 300));
		assertEquals (round[3], game ().activeSlot.dealNumber);
	}

	/** Klondike draw one (style 3) stays draw one through Restart and New Game. */
	@Test
	public void drawOneStaysThroughRestartAndNewGame ()
	{
		assertEquals (3, startKlondike (17207, false).getOption (0));
		pauseAndTap (50002);
		assertTrue (app.runUntil (GameplayState.class, 300));
		assertEquals (3, game ().activeSlot.getOption (0));
		pauseAndTap (50003);
		assertEquals (3, tapToBoard (17201).getOption (0));
	}

	/** Winnable on: draw one deals winnable deals 1, then 2, and stays draw one. */
	@Test
	public void winnableDealsKeepThePlayStyle ()
	{
		SolitaireGame s = startKlondike (17207, true);
		assertEquals (3, s.getOption (0));
		assertEquals (1, s.dealNumber);
		pauseAndTap (50003);
		s = tapToBoard (17201);
		assertEquals (3, s.getOption (0));
		assertEquals (2, s.dealNumber);
	}

	/** Pause -> Rules shows the rules of the running game (Spider, the home screen's next game). */
	@Test
	public void pauseRulesShowTheRunningGame ()
	{
		app = GameTestKit.startHome ();
		app.tapSettled (17111);
		app.tapSettled (17101);
		tapToBoard (17201);
		pauseAndTap (50011);
		assertSame (game ().foundationPile, game ().activeScreen);
		assertEquals (game ().gameIndex, game ().foundationPile.selectedTeamIndex);
		assertTrue (game ().gameIndex > 0);
	}

	/** After five plays of Klondike, Pause -> New Game asks first (New Game 1101, Cancel 1100). */
	@Test
	public void pauseNewGameAsksAfterFivePlays ()
	{
		startKlondike (17204, false);
		for (int play = 2; play <= 5; play++)
		{
			pauseAndTap (50003);
			assertTrue (app.region (1101) < 0);
			tapToBoard (17201);
		}
		pauseAndTap (50003);
		assertTrue (app.region (1101) >= 0);
	}

	/** The Pyramid tutorial from settings (its tile 5001 + 3) is saved as Pyramid: home -> Resume plays it on. */
	@Test
	public void tutorialFromSettingsResumesAsItsGame ()
	{
		app = GameTestKit.startHome ();
		app.tapSettled (17107);
		app.tapSettled (1032);
		tapToBoard (5004);
		// its two pages (140101: next), then Pause -> Home
		assertTrue (app.until (() -> game ().tutorialPlayer.active, 60));
		app.frames (10).tapRegion (140101);
		app.frames (10).tapRegion (140101);
		pauseAndTap (50004);
		assertTrue (app.runUntil (HomeScreen.class, 100));
		app.frames (30);
		assertEquals (PyramidGame2.class, tapToBoard (17100).getClass ());
	}
}

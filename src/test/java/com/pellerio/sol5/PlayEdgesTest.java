package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Board states found by playing: the leaderboard in landscape, the first-play prompt, the out-of-moves popup. */
@RunWith(RobolectricTestRunner.class)
public class PlayEdgesTest
{
	private static GameEngine game ()
	{
		return GS60_Android_Main.game;
	}

	/** Klondike with every suit laid out K..A on one column: the auto-finish wins; the win screen leads to the post-game menu. */
	private static void winToPostGame (AppDriver app, SolitaireGame s)
	{
		// the reply of the win's sticker sync opens no leaderboard view (isDirty); the round's new
		// sticker shows over the win screen until closed (80000)
		game ().boardState.isDirty = false;
		GameTestKit.kingsToAces (s);
		game ().autoPlayMoves ();
		app.frames (180);
		assertTrue (s.won);
		if (game ().backgroundRenderer.isShowing ())
		{
			app.tapSettled (80000);
		}
		app.tapRegion (53002);
		assertTrue (app.runUntil (PostGameScreen.class, 120));
		app.frames (30);
	}

	/** Landscape: the post-game menu opens the leaderboard (its layout reads the banner height). */
	@Test
	public void landscapePostGameLeaderboard ()
	{
		AppDriver app = GameTestKit.startHome (1280, 720);
		winToPostGame (app, GameTestKit.startGame (app, 0, WasteDealGame.class));
		app.tapRegion (PostGameScreen.ID_LEADERBOARD);
		assertTrue (app.runUntil (LeaderboardScreen.class, 60));
		app.frames (30);
	}

	/** The post-game menu's New Game deals again; that round's win is recorded and reaches the post-game menu too. */
	@Test
	public void secondWinOfASessionReachesThePostGameMenu ()
	{
		AppDriver app = GameTestKit.startHome ();
		winToPostGame (app, GameTestKit.startGame (app, 0, WasteDealGame.class));
		int attempts = game ().currentPile.attempts;
		app.tapSettled (PostGameScreen.ID_NEW_GAME);
		app.tapRegion (17201);
		assertTrue (app.runUntil (GameplayState.class, 200));
		app.frames (20);
		winToPostGame (app, game ().activeSlot);
		assertEquals (attempts + 1, game ().currentPile.attempts);
	}

	/** The first-play prompt (1050/1051) over the board closes once answered; the pause button works again. */
	@Test
	public void firstPlayPromptClosesWhenAnswered ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameTestKit.startGame (app, 0, WasteDealGame.class);
		game ().homeScreen.hintShown = true;
		app.frames (10);
		assertTrue (app.region (1051) >= 0);
		app.tapRegion (1051);
		app.frames (30);
		assertFalse (game ().homeScreen.dragging);
		assertEquals (-1, app.region (1051));
		int r = app.region (51000);
		app.tap (game ().touchRegions[r * 6] + game ().touchRegions[r * 6 + 2] / 2, game ().homeScreen.boxTop + game ().homeScreen.iconSize / 2);
		app.frames (25);
		assertTrue (game ().homeScreen.blockedByDialog);
	}

	/** Golf with no card to play and no stock: the out-of-moves popup shows; its Undo (1079) closes it. */
	@Test
	public void outOfMovesPopup ()
	{
		AppDriver app = GameTestKit.startHome ();
		GS60_Android_Main.game.commandHandler.dealOption = 1;
		GS60_Android_Main.game.commandHandler.dispatch (201 + 9);
		assertTrue (app.runUntil (GameplayState.class, 200));
		app.frames (20);
		SolitaireGame s = game ().activeSlot;
		for (int p = 0; p < s.piles.slotCount; p++)
		{
			s.piles.slots[p].reset ();
		}
		s.piles.addItem (0, new CardSprite ((byte) 8, (byte) 1, true));
		s.piles.addItem (8, new CardSprite ((byte) 2, (byte) 2, true));
		assertEquals (8, s.settle ());
		app.frames (100);
		for (int id = 1079; id <= 1082; id++)
		{
			assertTrue (app.region (id) >= 0);
		}
		app.tapRegion (1079);
		app.frames (30);
		assertFalse (game ().homeScreen.endGameRequested);
		assertEquals (-1, app.region (1079));
	}

	/** The board's leaderboard button (51003) opens the leaderboard 500 ms later (hintState, set by the board state). */
	@Test
	public void boardLeaderboardButtonOpensTheLeaderboard ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameTestKit.startGame (app, 0, WasteDealGame.class);
		// the leaderboard data is in, as after the board's first reply
		game ().boardState.active2 = true;
		app.tapRegion (51003);
		assertTrue (game ().homeScreen.hintState != 0);
		assertTrue (app.runUntil (LeaderboardScreen.class, 60));
	}

	/** Without the data 51003 shows "Data is not available!" (state 8, mode 1); its Retry (1150) asks for the board again (lastHighLevelTime 180 s back). */
	@Test
	public void boardLeaderboardRetryWhenDataIsMissing ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameTestKit.startGame (app, 0, WasteDealGame.class);
		assertFalse (game ().boardState.active2);
		app.tapRegion (51003);
		assertEquals (8, game ().contextState.animState);
		assertEquals (1, game ().contextState.mode);
		app.frames (10);
		int before = (int) (System.currentTimeMillis () / 1000L);
		app.tapRegion (1150);
		assertTrue (game ().boardState.lastHighLevelTime >= before - 180);
	}
}

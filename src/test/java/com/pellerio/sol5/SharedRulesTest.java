package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every game shares through SolitaireGame: undo, hint, auto-finish, win and no-moves. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest
{
	/** The 301 series (chosen deal, then onTap(1)) deals when the board screen is entered. */
	@Test
	public void chosenDealIsDealtOnTheBoard ()
	{
		AppDriver app = GameTestKit.startHome ();
		GS60_Android_Main.game.commandHandler.dealOption = 7;
		GS60_Android_Main.game.commandHandler.dispatch (301);
		assertTrue (app.runUntil (GameplayState.class, 120));
		SolitaireGame s = GS60_Android_Main.game.activeSlot;
		assertTrue (s.isPlaying ());
		assertEquals (7, s.dealNumber);
		assertEquals (52, s.countCards (0, s.piles.slotCount - 1));
		assertEquals (24, s.pileSize (4));
	}

	@Test
	public void undoRestoresBoardAndScore ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = GameTestKit.startGame (app, 0, WasteDealGame.class);
		byte[] board = s.saveBoard ();
		int score = s.getScore ();
		GameTestKit.play (s, GameTestKit.legalMove (s));
		GameTestKit.play (s, GameTestKit.legalMove (s));
		assertTrue (s.getScore () != score);
		// the board screen's undo (GameplayState.rewindMoves), twice
		assertTrue (GS60_Android_Main.game.homeScreen.rewindMoves ());
		assertTrue (GS60_Android_Main.game.homeScreen.rewindMoves ());
		assertTrue (java.util.Arrays.equals (board, s.saveBoard ()));
		assertEquals (score, s.getScore ());
		assertFalse (GS60_Android_Main.game.homeScreen.rewindMoves ());
	}

	@Test
	public void hintNamesALegalMove ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = GameTestKit.startGame (app, 0, WasteDealGame.class);
		int[] m = GameTestKit.legalMove (s);
		assertTrue (s.hintActive);
		assertTrue (s.wouldMove (m[0], m[1], m[2]));
		GameTestKit.play (s, m);
	}

	/** Klondike with every suit laid out K..A on one column: a double-tap sends a card home, the auto-finish wins the rest. */
	@Test
	public void autoFinishEndsAWonDealAndRecordsIt ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = kingsToAces (app);
		// a double-tap on the ace of clubs sends it home
		GameTestKit.tapCard (app, s, 7, 12);
		GameTestKit.tapCard (app, s, 7, 12);
		assertEquals (1, s.countCards (0, 3));
		assertFalse (s.won);
		int attempts = GS60_Android_Main.game.currentPile.attempts;
		GS60_Android_Main.game.autoPlayMoves ();
		app.frame ();
		assertTrue (s.won);
		assertEquals (52, s.countCards (0, 3));
		app.frames (30);
		// the board screen began its win transition (win music) and recorded the result once
		assertEquals (3, GS60_Android_Main.game.fgCountValue);
		assertTrue (GS60_Android_Main.game.homeScreen.awaitingInput);
		assertEquals (attempts + 1, GS60_Android_Main.game.currentPile.attempts);
		// the win screen (YouWinScreen) shows one of the released screens of you_win_master.json
		YouWinScreen win = GS60_Android_Main.game.youWinScreen;
		assertTrue (win.isActive ());
		app.frames (150);
		assertTrue (win.loaded);
		// the round's new sticker (stickers on) shows over it until closed (80000); then a tap on
		// it once its intro has played sends it off: it closes after its 700 ms slide
		app.tapSettled (80000);
		app.tapRegion (53002);
		app.frames (60);
		assertFalse (win.isActive ());
		// the round is over: the post-game menu (code 40) follows with its result; its Home goes home
		assertTrue (app.runUntil (PostGameScreen.class, 60));
		assertTrue (GS60_Android_Main.game.activeMenu.gameWon);
		app.frames (30);
		app.tapRegion (PostGameScreen.ID_HOME);
		assertTrue (app.runUntil (HomeScreen.class, 60));
	}

	/** Klondike with every suit laid out K..A on one column: the board is won by the auto-finish. */
	private static SolitaireGame kingsToAces (AppDriver app)
	{
		// no leaderboard view asked for (the board opens itself on its first reply while isDirty,
		// as after its construction: the reply of the win's sticker sync)
		GS60_Android_Main.game.boardState.isDirty = false;
		SolitaireGame s = GameTestKit.startGame (app, 0, WasteDealGame.class);
		GameTestKit.kingsToAces (s);
		return s;
	}

	/** TriPeaks: an empty stock and no open card next to the waste's rank is "no moves" (8). */
	@Test
	public void noMovesIsDetected ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = GameTestKit.startGame (app, 4, TriPeaksGame.class);
		s.piles.slots[28].reset ();
		s.piles.slots[29].reset ();
		s.piles.slots[29].addCard (new CardSprite ((byte) 5, (byte) 1, true));
		// the open bottom row holds only tens: none is next to the waste's 5
		for (int p = 18; p <= 27; p++)
		{
			s.piles.slots[p].reset ();
			s.piles.slots[p].addCard (new CardSprite ((byte) 10, (byte) (1 + p % 4), true));
		}
		assertEquals (8, s.settle ());
		assertTrue (s.gameOver && s.finished && !s.won);
		// and clearing the three peak tops wins (16)
		s.gameOver = s.finished = false;
		for (int p = 0; p <= 2; p++)
		{
			s.piles.slots[p].reset ();
		}
		assertEquals (16, s.settle () & 16);
		assertTrue (s.won);
	}

	/** On the board a message is answered by a tap, the pause button shows and BACK opens the pause menu. */
	@Test
	public void boardMessageTapAndPause ()
	{
		AppDriver app = GameTestKit.startHome ();
		SolitaireGame s = GameTestKit.startGame (app, 0, WasteDealGame.class);
		s.showMessage ("Hello", 0);
		app.frames (10);
		app.tap (GS60_Android_Main.game.screenWidth / 2, GS60_Android_Main.game.screenHeight / 2);
		assertEquals (0, GS60_Android_Main.game.pendingCalls.size ());
		assertTrue (app.region (51000) >= 0);
		assertFalse (GS60_Android_Main.game.homeScreen.blockedByDialog);
		app.activity.onBackPressed ();
		app.frame ();
		assertTrue (GS60_Android_Main.game.homeScreen.blockedByDialog);
	}

	/**
	 * Stickers on (value 6, the catalogue from the server): the won round's new sticker shows in
	 * the results panel over the board; its close (80000) and the win screen lead on to the
	 * post-game menu, as without stickers.
	 */
	@Test
	public void stickerRoundShowsResultsThenPostGameMenu ()
	{
		AppDriver app = GameTestKit.startHome ();
		StickerManager st = GS60_Android_Main.game.streakState;
		assertTrue (app.until (() -> GS60_Android_Main.game.gameId2 > 0 && st.current != null && st.activeFlags[1] == 1, 300));
		SolitaireGame s = kingsToAces (app);
		GS60_Android_Main.game.autoPlayMoves ();
		app.frames (30);
		assertTrue (s.won);
		ResultsPanel panel = GS60_Android_Main.game.backgroundRenderer;
		assertTrue (panel.isShowing ());
		assertTrue (GS60_Android_Main.game.isAfterGame);
		app.tapRegion (80000);
		app.frames (30);
		assertFalse (panel.isShowing ());
		app.frames (150);
		app.tapRegion (53002);
		assertTrue (app.runUntil (PostGameScreen.class, 120));
		assertTrue (GS60_Android_Main.game.activeMenu.gameWon);
	}
}

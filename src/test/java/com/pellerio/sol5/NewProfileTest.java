package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Recorded;

/**
 * What a new install gets from the app itself (stickers on, the user-data sync, the
 * coins of a win, the saved sound flags) and the ad points of the local server's ad config.
 */
@RunWith(RobolectricTestRunner.class)
public class NewProfileTest
{
	private static GameEngine game ()
	{
		return GS60_Android_Main.game;
	}

	/** Home -> Play (17101: the setup page, "Win and Earn") -> Start (17201): Klondike laid out K..A, won by the auto-finish. */
	private static void winKlondike (AppDriver app)
	{
		app.tapSettled (17101);
		app.tapSettled (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		SolitaireGame s = game ().activeSlot;
		GameTestKit.kingsToAces (s);
		game ().autoPlayMoves ();
		assertTrue (app.until (() -> s.won && game ().homeScreen.awaitingInput, 300));
	}

	/** Stickers are on: the home button (17106), the catalogue from the server, "Win a game" (1) awarded and synced. */
	@Test
	public void stickersAreOnForANewPlayer ()
	{
		AppDriver app = GameTestKit.startHome ();
		StickerManager st = game ().streakState;
		assertTrue (app.until (() -> st.current != null && st.activeFlags[1] == 1, 300));
		assertTrue (app.region (17106) >= 0);
		winKlondike (app);
		assertTrue ((st.awarded[0] & 2) != 0);
		assertTrue (app.until (() -> { synchronized (app.server) { return app.server.awarded (game ().gameId2).startsWith ("2,"); } }, 300));
	}

	/** The server receives the user-data sync once the login gave a user id. */
	@Test
	public void userDataSyncGoesOutAfterTheLogin ()
	{
		AppDriver app = GameTestKit.startHome ();
		assertTrue (app.until (() -> { synchronized (app.server) { return app.server.winCount.containsKey (game ().gameId2); } }, 300));
	}

	/** A win pays the coins the setup page announces ("Win and Earn"). */
	@Test
	public void winPaysTheAnnouncedCoins ()
	{
		AppDriver app = GameTestKit.startHome ();
		long before = game ().history.getValue (0);
		winKlondike (app);
		assertTrue (game ().coinWonPerGame > 0);
		assertEquals (before + game ().coinWonPerGame, game ().history.getValue (0));
	}

	/** Music and effects switched off in Settings (17107: 1056, 1057) stay off from the first frame after a restart. */
	@Test
	public void soundSavedOffStaysOffAfterARestart ()
	{
		AppDriver app = GameTestKit.startHome ();
		app.tapSettled (17107);
		app.tapRegion (1056);
		app.tapRegion (1057);
		app.stop ();
		app = new AppDriver (720, 1280);
		assertFalse (game ().musicPlayer.isEnabled ());
		assertTrue (app.runUntil (HomeScreen.class, 300));
		app.frames (60);
		assertTrue (game ().musicPlayer.isIdle ());
	}

	/** At xhdpi the banner is 100 high; the pause menu's Home (50004) reaches its ad point (game_exit): an interstitial. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void pauseMenuExitShowsAnInterstitial ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameLogic ads = game ().gameState;
		assertTrue (app.until (() -> ads.hasInterstitialAds, 200));
		assertEquals (100, ads.adConfig.getChild ("banners").getChild ("height").asInt ());
		GameTestKit.startGame (app, 0, WasteDealGame.class);
		app.tapSettled (51000);
		assertTrue (app.until (() -> ads.hasInterstitialAds, 200));
		Recorded.calls.clear ();
		app.tapSettled (50004);
		assertTrue (Recorded.calls.contains ("Facebook.logEvent Interstitial_Impression"));
	}
}

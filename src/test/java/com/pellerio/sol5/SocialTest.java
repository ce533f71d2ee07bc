package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.GivenAccount;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 12: leaderboards, teams, stickers, the overlays and Facebook, through the running app and
 * the local server; the Facebook stand-in signs in with the account a test gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest
{
	private AppDriver app;

	/** No Facebook account until a test gives one (the stand-in's token outlives an app start, as the SDK's does). */
	@org.junit.Before
	public void noAccount ()
	{
		GivenAccount.give (null, null, null);
	}

	private static GameEngine game ()
	{
		return GS60_Android_Main.game;
	}

	private void frames (int n)
	{
		for (int i = 0; i < n; i++)
		{
			app.frame ();
		}
	}

	private void tap (int id)
	{
		app.tapRegion (id);
		frames (25);
	}

	/** Frames until the condition holds (server replies arrive on other threads). */
	private void until (BooleanSupplier done, int maxFrames)
	{
		for (int i = 0; i < maxFrames && !done.getAsBoolean (); i++)
		{
			app.frame ();
		}
		assertTrue (done.getAsBoolean ());
	}

	/** Home with a server id, and another player on the server: Facebook id 2002, team 5, a Klondike score. */
	private localserver.GameServer homeWithRival ()
	{
		app = GameTestKit.startHome ();
		until (() -> game ().gameId2 > 0, 300);
		localserver.GameServer server = app.server;
		synchronized (server)
		{
			// the server (one per test run) holds only this test's players
			server.scores.clear ();
			server.teams.clear ();
			server.facebookIds.clear ();
			server.plays.clear ();
			server.names.put (5001, "Bob");
			server.facebookIds.put (5001, "2002");
			server.teams.put (5001, 5);
			server.scores.put (5001, new java.util.HashMap<> (Map.of (1, 900L)));
		}
		return server;
	}

	/** Hub -> login window (90003) -> its Facebook button (17124): signed in with the given account. */
	private void signIn ()
	{
		GivenAccount.give ("1001", "Ann Lee", "token-ann", new String[] {"2002", "Bob Ray"}, new String[] {"3003", "Cy Dee"});
		tap (1087);
		assertSame (game ().boardState, game ().activeScreen);
		tap (90003);
		assertEquals (10, game ().contextState.animState);
		tap (17124);
		until (() -> game ().animator.isLoggedIn () && game ().animator.getFriendCount () == 2, 200);
	}

	/**
	 * The World board (70005, signed in). Its first full reply brings the team list; then the hub
	 * asks for its own board (cq_get_ldb_high_level), whose first reply shows the hub once
	 * (isDirty); the World board opened again stays.
	 */
	private void world ()
	{
		tap (70005);
		until (() -> !game ().boardState.isDirty, 300);
		assertTrue (app.runUntil (LeaderboardScreen.class, 100));
		frames (30);
		tap (70005);
		frames (30);
		assertSame (game ().cardRenderer, game ().activeScreen);
	}

	@Test
	public void facebookSignInFriendsInviteAndSignOut ()
	{
		// landscape: the home screen's side panel holds the Facebook box
		AppDriver first = new AppDriver (1280, 720);
		assertTrue (first.runUntil (FtueFlipCards.class, 300));
		first.stop ();
		app = new AppDriver (1280, 720);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		frames (30);
		GivenAccount.give ("1001", "Ann Lee", "token-ann", new String[] {"2002", "Bob Ray"}, new String[] {"3003", "Cy Dee"});
		// the box's Manage Logins (17109) opens the login window; its Facebook button (17124) signs in
		tap (17109);
		assertEquals (10, game ().contextState.animState);
		tap (17124);
		until (() -> game ().animator.isLoggedIn () && game ().animator.getFriendCount () == 2, 200);
		assertEquals ("1001", game ().facebookId);
		assertEquals ("Bob Ray", game ().animator.getFriendName (1, 0));
		frames (30);
		// signed in, the box invites friends: the request goes to the account's friends
		tap (17124);
		frames (5);
		assertEquals (1, GivenAccount.requestsSent.size ());
		assertEquals ("Solitaire is more fun with friends!", GivenAccount.requestsSent.get (0)[1]);
		// the next start (portrait) is signed in again from the saved token; sign out there:
		// Settings (17107), Manage Logins (1063), the login window's Log Out (17126)
		app.stop ();
		app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		until (() -> game ().animator.isLoggedIn () && game ().animator.getFriendCount () == 2, 200);
		frames (30);
		tap (17107);
		tap (1063);
		assertEquals (10, game ().contextState.animState);
		tap (17126);
		assertFalse (game ().animator.isLoggedIn ());
		assertEquals (0, game ().animator.getFriendCount ());
		assertEquals (null, com.facebook.AccessToken.getCurrentAccessToken ());
	}

	@Test
	public void leaderboardsFillFromTheServer ()
	{
		localserver.GameServer server = homeWithRival ();
		// a won round on a winnable deal posts its score (Klondike, game type 1)
		game ().hasAd = true;
		game ().reportWinnableScore (1, 1, 1200, 50);
		until (() -> { synchronized (server) { return server.scores.containsKey (game ().gameId2); } }, 200);
		// the World board needs the sign-in; entering it asks for the full board (cq_get_ldb_full)
		signIn ();
		world ();
		LeaderboardScreen b = game ().boardState;
		until (() -> b.currentSizes[0][0] == 2 && b.tileIds[0][1] == 5, 300);
		assertEquals (51, b.itemCount);
		// the team list of the server; the team board: the player's team (1, given by the server
		// to a player without one) with 1200, the other player's team 5 with 900
		assertEquals (1, game ().curState);
		assertEquals (1, b.tileIds[0][0]);
		assertEquals (1200, b.dailyScores[0][0]);
		assertEquals (900, b.dailyScores[0][1]);
		// the Klondike board (1) of today: the player first with 1200, then the other player
		assertEquals (2, b.currentSizes[0][0]);
		assertEquals (1200, b.currentWorldScores[0][0][0]);
		assertEquals (1, b.cellScores[0][0][0]);
		assertEquals ("Bob", b.codeStrings[0][0][1]);
		assertEquals (1200, b.localScores[0][1]);
		// the Facebook friend among the other players (fd_* of the reply)
		assertEquals (1, game ().layoutInfo.matchedCount);
		// a kill from the server closes the boards
		server.killVersion = 72613889;
		server.forcedKill = true;
		b.lastHighLevelTime = 0;
		until (() -> b.disabled && b.versionCode == 72613889, 300);
		frames (30);
		assertFalse (game ().activeScreen == game ().cardRenderer);
		server.killVersion = 0;
	}

	private static int storedTeam (localserver.GameServer server)
	{
		synchronized (server)
		{
			return server.teams.getOrDefault (game ().gameId2, 0);
		}
	}

	/**
	 * Picks team index `index` on the change-team screen and joins it (70017): the server stores
	 * it and confirms (team_updated). The team rows register no touch regions yet, so the pick is
	 * the row's command (71000 + index) given to the screen.
	 */
	private void join (localserver.GameServer server, int index)
	{
		game ().activeScreen.onTick (71000 + index);
		assertEquals (index, game ().boardState.myTeamIndex);
		tap (70017);
		assertEquals (index + 1, game ().curState);
		until (() -> !game ().stateTooHigh && storedTeam (server) == index + 1, 300);
		// the team results overlay the change opens, closed by its button
		overlayClosesBy (13, 17120);
	}

	@Test
	public void teamsChooseAndChange ()
	{
		localserver.GameServer server = homeWithRival ();
		signIn ();
		world ();
		// the hub's Team board (70004): the teams by score, the other player's team 5 first
		tap (70000);
		assertTrue (app.runUntil (LeaderboardScreen.class, 100));
		frames (30);
		tap (70004);
		assertSame (game ().teamScreen, game ().activeScreen);
		assertEquals (5, game ().boardState.tileIds[0][0]);
		// the server put the player, who had no team, in the team with the fewest players (1)
		assertEquals (1, game ().curState);
		assertEquals (1, storedTeam (server));
		// change it from Settings (18008, shown once the player is in a team): pick team 10 (71009), join (70017)
		tap (74000);
		tap (70000);
		assertTrue (app.runUntil (LeaderboardScreen.class, 100));
		frames (30);
		tap (70000);
		assertTrue (app.runUntil (HomeScreen.class, 200));
		frames (30);
		tap (17107);
		tap (18008);
		assertSame (game ().teamScreen, game ().activeScreen);
		assertEquals (1, game ().teamScreen.backIndex);
		frames (30);
		join (server, 9);
	}

	@Test
	public void stickersAwardedShownAndSynced ()
	{
		app = GameTestKit.startHome ();
		until (() -> game ().gameId2 > 0, 300);
		// stored value 6: stickers on (the home screen shows their button only then)
		game ().settingValues[6] = 1;
		StickerManager st = game ().streakState;
		// the sticker update brings the server's catalogue
		st.currentDay = -1;
		st.checkStickerUpdate ();
		until (() -> st.current != null && st.activeFlags[1] == 1 && st.activeFlags[2] == 1, 300);
		// the round end's sticker pass of a won round (GameplayState): Klondike, 500 points;
		// "Win a game" (1) is awarded, "Win with 100000 points" (2) is not
		st.recordPlacement (1, 1, 60, 500, 80, 0, 0, 0, 0, false, 0, 0);
		assertTrue ((st.awarded[0] & 2) != 0);
		assertEquals (0, st.awarded[0] & 4);
		// the round's new stickers, which the results screen lists
		assertEquals (1, st.groupIds[0]);
		// the sync after the round sends the awarded stickers; the server keeps them
		until (() -> st.phase == 0 && awardedOnServer (app.server).startsWith ("2,"), 300);
		// the collection screen (home 17106) shows it; back returns home
		tap (17106);
		assertSame (st, game ().activeScreen);
		frames (30);
		app.activity.onBackPressed ();
		frames (25);
		assertSame (game ().dialogData, game ().activeScreen);
	}

	private static String awardedOnServer (localserver.GameServer server)
	{
		synchronized (server)
		{
			return server.awarded (game ().gameId2);
		}
	}

	/** The overlay (contextState) is in this state and draws its controls; a tap on `close` closes it. */
	private void overlayClosesBy (int state, int close)
	{
		assertEquals (state, game ().contextState.animState);
		frames (30);
		assertTrue (app.region (close) >= 0);
		tap (close);
		frames (30);
		assertEquals (0, game ().contextState.animState);
	}

	@Test
	public void overlaysDrawAndClose ()
	{
		app = GameTestKit.startHome ();
		// the leaderboard hub, logged out: the login window (90003)
		tap (1087);
		tap (90003);
		overlayClosesBy (10, 17115);
		// the store offer the app opens by itself on home (14); team results (13) follow a team
		// change (teamsChooseAndChange)
		game ().contextState.setState (14);
		overlayClosesBy (14, 17122);
		// pause: stats (50008)
		tap (70000);
		assertTrue (app.runUntil (HomeScreen.class, 200));
		frames (30);
		tap (17101);
		tap (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		frames (60);
		game ().activeScreen.onLevelEnd (51000);
		game ().activeScreen.onTick (51000);
		frames (25);
		tap (50008);
		overlayClosesBy (5, 53006);
	}
}

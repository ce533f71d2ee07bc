package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.GivenAccount;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Leaderboards, teams, stickers, the overlays and Facebook, through the running app and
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

	/** Home with a server id, and another player on the server: Facebook id 2002, team 5, a Klondike score. */
	private localserver.GameServer homeWithRival ()
	{
		app = GameTestKit.startHome ();
		assertTrue (app.until (() -> game ().gameId2 > 0, 300));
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
			server.plays.add (new long[] { 5001, 1, 900, System.currentTimeMillis () / 1000 });
		}
		return server;
	}

	/** Hub -> login window (90003) -> its Facebook button (17124): signed in with the given account. */
	private void signIn ()
	{
		GivenAccount.give ("1001", "Ann Lee", "token-ann", new String[] {"2002", "Bob Ray"}, new String[] {"3003", "Cy Dee"});
		app.tapSettled (1087);
		assertSame (game ().boardState, game ().activeScreen);
		app.tapSettled (90003);
		assertEquals (10, game ().contextState.animState);
		app.tapSettled (17124);
		assertTrue (app.until (() -> game ().animator.isLoggedIn () && game ().animator.getFriendCount () == 2, 200));
	}

	/**
	 * The World board (70005, signed in). Its first full reply brings the team list; then the hub
	 * asks for its own board (cq_get_ldb_high_level), whose first reply shows the hub once
	 * (while isDirty: winKlondike turns it off); the World board opened again stays.
	 */
	private void world ()
	{
		boolean first = game ().boardState.isDirty;
		app.tapSettled (70005);
		if (first)
		{
			assertTrue (app.until (() -> !game ().boardState.isDirty, 300));
			assertTrue (app.runUntil (LeaderboardScreen.class, 100));
			app.frames (30);
			app.tapSettled (70005);
		}
		app.frames (30);
		assertSame (game ().cardRenderer, game ().activeScreen);
	}

	@Test
	public void facebookSignInFriendsInviteAndSignOut ()
	{
		// landscape: the home screen's side panel holds the Facebook box
		app = GameTestKit.startHome (1280, 720);
		GivenAccount.give ("1001", "Ann Lee", "token-ann", new String[] {"2002", "Bob Ray"}, new String[] {"3003", "Cy Dee"});
		// the box's Manage Logins (17109) opens the login window; its Facebook button (17124) signs in
		app.tapSettled (17109);
		assertEquals (10, game ().contextState.animState);
		app.tapSettled (17124);
		assertTrue (app.until (() -> game ().animator.isLoggedIn () && game ().animator.getFriendCount () == 2, 200));
		assertEquals ("1001", game ().facebookId);
		assertEquals ("Bob Ray", game ().animator.getFriendName (1, 0));
		app.frames (30);
		// signed in, the box invites friends: the request goes to the account's friends
		app.tapSettled (17124);
		app.frames (5);
		assertEquals (1, GivenAccount.requestsSent.size ());
		assertEquals ("Solitaire is more fun with friends!", GivenAccount.requestsSent.get (0)[1]);
		// the next start (portrait) is signed in again from the saved token; sign out there:
		// Settings (17107), Manage Logins (1063), the login window's Log Out (17126)
		app.stop ();
		app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		assertTrue (app.until (() -> game ().animator.isLoggedIn () && game ().animator.getFriendCount () == 2, 200));
		app.frames (30);
		app.tapSettled (17107);
		app.tapSettled (1063);
		assertEquals (10, game ().contextState.animState);
		app.tapSettled (17126);
		assertFalse (game ().animator.isLoggedIn ());
		assertEquals (0, game ().animator.getFriendCount ());
		assertEquals (null, com.facebook.AccessToken.getCurrentAccessToken ());
	}

	/**
	 * Home -> Play (17101) -> winnable deal (17203) -> Start (17201): Klondike, every suit laid
	 * out K..A on one column, won by the auto-finish; the round end records it; the win screen
	 * (53002) and the post-game menu's Home lead back home. Returns the round's score.
	 */
	private int winKlondike ()
	{
		// the hub's first board reply (the win's sticker sync) shows the hub, isDirty: this stays off it
		game ().boardState.isDirty = false;
		app.tapSettled (17101);
		app.tapSettled (17203);
		app.tapSettled (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		SolitaireGame s = game ().activeSlot;
		assertEquals (1, s.typeId);
		GameTestKit.kingsToAces (s);
		game ().autoPlayMoves ();
		assertTrue (app.until (() -> s.won && game ().homeScreen.awaitingInput, 300));
		app.frames (180);
		app.tapRegion (53002);
		app.frames (60);
		// stickers on: the round's new stickers show in the results panel; its close (80000), then
		// the win screen's
		if (game ().backgroundRenderer.isShowing ())
		{
			app.tapSettled (80000);
			app.tapRegion (53002);
			app.frames (60);
		}
		assertTrue (app.runUntil (PostGameScreen.class, 120));
		app.frames (30);
		app.tapRegion (PostGameScreen.ID_HOME);
		assertTrue (app.runUntil (HomeScreen.class, 120));
		app.frames (30);
		return s.getScore ();
	}

	@Test
	public void leaderboardsFillFromTheServer ()
	{
		localserver.GameServer server = homeWithRival ();
		// a won round on a winnable deal posts its score (Klondike, game type 1)
		int score = winKlondike ();
		assertTrue (score > 900);
		assertTrue (app.until (() -> { synchronized (server) { return server.scores.containsKey (game ().gameId2); } }, 200));
		// the World board needs the sign-in; entering it asks for the full board (cq_get_ldb_full)
		signIn ();
		world ();
		LeaderboardScreen b = game ().boardState;
		assertTrue (app.until (() -> b.currentSizes[0][0] == 2 && b.tileIds[0][1] == 5, 300));
		assertEquals (51, b.itemCount);
		// the team list of the server; the team board: the player's team (1, given by the server
		// to a player without one) with the round's score, the other player's team 5 with 900
		assertEquals (1, game ().curState);
		assertEquals (1, b.tileIds[0][0]);
		assertEquals (score, b.dailyScores[0][0]);
		assertEquals (900, b.dailyScores[0][1]);
		// the Klondike board (1) of today: the player first with the round's score, then the other player
		assertEquals (2, b.currentSizes[0][0]);
		assertEquals (score, b.currentWorldScores[0][0][0]);
		assertEquals (1, b.cellScores[0][0][0]);
		assertEquals ("Bob", b.codeStrings[0][0][1]);
		// the player's own Klondike score and its percentile, which the hub shows (updateSummary)
		assertEquals (score, b.userLevelScores[0][1]);
		// first of two players: the top percentile, which the hub's summary takes (curScore)
		assertEquals (1, b.userLevelPercentiles[0][1]);
		assertEquals (1, b.curScore);
		// and its place among its friends (the ghost pairs), so the hub has a rank to show
		assertFalse (b.rankMissing);
		// a kill from the server closes the boards
		server.killVersion = 72613889;
		server.forcedKill = true;
		b.lastHighLevelTime = 0;
		assertTrue (app.until (() -> b.disabled && b.versionCode == 72613889, 300));
		app.frames (30);
		assertFalse (game ().activeScreen == game ().cardRenderer);
		server.killVersion = 0;
	}

	/**
	 * Six players signed in with Facebook, not the player's friends, are their teams' top
	 * contributors: the board reply of a won round's score post queues their six ids
	 * (resolveNames) and sends them to be looked up.
	 */
	@Test
	public void unknownContributorsAreLookedUp ()
	{
		localserver.GameServer server = homeWithRival ();
		synchronized (server)
		{
			for (int i = 0; i < 6; i++)
			{
				server.facebookIds.put (5002 + i, "900" + i);
				server.teams.put (5002 + i, 2 + i % 2);
				server.plays.add (new long[] { 5002 + i, 1, 100 + i, System.currentTimeMillis () / 1000 });
			}
		}
		signIn ();
		app.tapSettled (70000);
		assertTrue (app.runUntil (HomeScreen.class, 200));
		app.frames (30);
		winKlondike ();
		LeaderboardScreen b = game ().boardState;
		assertTrue (app.until (() -> "9004".equals (b.bucketNames[1][0]), 300));
		assertEquals (0, b.depth);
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
	 * it and confirms (team_updated). The pick is a tap on the team's row (71000 + index).
	 */
	private void join (localserver.GameServer server, int index)
	{
		app.tapSettled (71000 + index);
		assertEquals (index, game ().boardState.myTeamIndex);
		app.tapSettled (70017);
		assertEquals (index + 1, game ().curState);
		assertTrue (app.until (() -> !game ().stateTooHigh && storedTeam (server) == index + 1, 300));
		// the team results overlay the change opens, closed by its button
		overlayClosesBy (13, 17120);
	}

	@Test
	public void teamsChooseAndChange ()
	{
		localserver.GameServer server = homeWithRival ();
		signIn ();
		world ();
		// the Facebook friend among the other players (fd_* of the full board's reply)
		assertEquals (1, game ().layoutInfo.matchedCount);
		// the hub's Team board (70004): the teams by score, the other player's team 5 first
		app.tapSettled (70000);
		assertTrue (app.runUntil (LeaderboardScreen.class, 100));
		app.frames (30);
		app.tapSettled (70004);
		assertSame (game ().teamScreen, game ().activeScreen);
		assertEquals (5, game ().boardState.tileIds[0][0]);
		// the server put the player, who had no team, in the team with the fewest players (1)
		assertEquals (1, game ().curState);
		assertEquals (1, storedTeam (server));
		// change it from Settings (18008, shown once the player is in a team): pick team 4 (71003), join (70017)
		app.tapSettled (74000);
		app.tapSettled (70000);
		assertTrue (app.runUntil (LeaderboardScreen.class, 100));
		app.frames (30);
		app.tapSettled (70000);
		assertTrue (app.runUntil (HomeScreen.class, 200));
		app.frames (30);
		app.tapSettled (17107);
		app.tapSettled (18008);
		assertSame (game ().teamScreen, game ().activeScreen);
		assertEquals (1, game ().teamScreen.backIndex);
		app.frames (30);
		join (server, 3);
	}

	@Test
	public void stickersAwardedShownAndSynced ()
	{
		StickerManager st = stickersOn ();
		assertTrue (app.until (() -> st.activeFlags[1] == 1 && st.activeFlags[2] == 1, 300));
		// the round end's sticker pass of a won round (GameplayState.updateAchievements): a won
		// Klondike round; "Win a game" (1) is awarded, "Win with 100000 points" (2) is not
		assertTrue (winKlondike () < 100000);
		assertTrue ((st.awarded[0] & 2) != 0);
		assertEquals (0, st.awarded[0] & 4);
		// the round's new stickers, which the results screen lists
		assertEquals (1, st.groupIds[0]);
		// the sync after the round sends the awarded stickers; the server keeps them
		assertTrue (app.until (() -> st.phase == 0 && awardedOnServer (app.server).startsWith ("2,"), 300));
		// the collection screen (home 17106) shows it; back returns home
		app.tapSettled (17106);
		assertSame (st, game ().activeScreen);
		app.frames (30);
		app.activity.onBackPressed ();
		app.frames (25);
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
		app.frames (30);
		assertTrue (app.region (close) >= 0);
		app.tapSettled (close);
		app.frames (30);
		assertEquals (0, game ().contextState.animState);
	}

	@Test
	public void overlaysDrawAndClose ()
	{
		app = GameTestKit.startHome ();
		// the leaderboard hub, logged out: the login window (90003)
		app.tapSettled (1087);
		app.tapSettled (90003);
		overlayClosesBy (10, 17115);
		// the store offer the app opens by itself on home (14); team results (13) follow a team
		// change (teamsChooseAndChange)
		game ().contextState.setState (14);
		overlayClosesBy (14, 17122);
		// pause: stats (50008)
		app.tapSettled (70000);
		assertTrue (app.runUntil (HomeScreen.class, 200));
		app.frames (30);
		app.tapSettled (17101);
		app.tapSettled (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		app.frames (60);
		game ().activeScreen.onLevelEnd (51000);
		game ().activeScreen.onTick (51000);
		app.frames (25);
		app.tapSettled (50008);
		overlayClosesBy (5, 53006);
		// the theme store offer the game opens by itself (15) closes by its close button (51004)
		game ().contextState.setState (15);
		overlayClosesBy (15, 51004);
	}

	/** The sticker state is saved (sticker_mgr.sav) and loaded, with the catalogue (sticker.bin), at the next start. */
	@Test
	public void stickerProgressSurvivesRestart ()
	{
		StickerManager st = stickersOn ();
		winKlondike ();
		assertTrue ((st.awarded[0] & 2) != 0);
		// the day's per-game state a sync reply brings (winning_times1, streak, streak_ext)
		st.dailyProgressCount[1] = 1;
		st.progressTable[1][0] = 77;
		st.streaks[1] = 3;
		st.completedToday[1] = true;
		st.saveStickers ();
		int day = st.currentDay, reset = st.count;
		app.stop ();
		app = new AppDriver (720, 1280);
		StickerManager again = game ().streakState;
		assertTrue (again != st && again.stateLoaded && again.featureEnabled && again.current != null);
		assertTrue ((again.awarded[0] & 2) != 0);
		assertEquals (1, again.dailyProgressCount[1]);
		assertEquals (77, again.progressTable[1][0]);
		assertEquals (3, again.streaks[1]);
		assertTrue (again.completedToday[1]);
		assertEquals (day, again.currentDay);
		assertEquals (reset, again.count);
	}

	/** The team list a reply saved (team.bin) is read again when the app starts. */
	@Test
	public void savedTeamListIsReadAtTheNextStart ()
	{
		homeWithRival ();
		signIn ();
		world ();
		int teams = game ().boardState.itemCount;
		assertTrue (teams > 0);
		app.stop ();
		app = new AppDriver (720, 1280);
		assertEquals (teams, game ().boardState.itemCount);
	}

	/** Without sign-in and without a team list, the hub's Team tab (70004) opens without a crash. */
	@Test
	public void teamTabWithoutTeamList ()
	{
		app = GameTestKit.startHome ();
		assertTrue (app.until (() -> game ().gameId2 > 0, 300));
		app.tapRegion (1087);
		assertTrue (app.runUntil (LeaderboardScreen.class, 100));
		app.frames (30);
		assertEquals (0, game ().boardState.itemCount);
		app.tapRegion (70004);
		app.frames (30);
		// the Team board, empty and without the team details window (its close button 74000)
		assertSame (game ().teamScreen, game ().activeScreen);
		assertTrue (app.region (74000) < 0);
		app.tapSettled (70000);
		assertSame (game ().boardState, game ().activeScreen);
	}

	/** Home with stickers on (a new profile's) and the server's catalogue brought by the sticker update. */
	private StickerManager stickersOn ()
	{
		app = GameTestKit.startHome ();
		StickerManager st = game ().streakState;
		assertTrue (app.until (() -> game ().gameId2 > 0 && st.current != null && st.currentDay > 0, 300));
		return st;
	}
}

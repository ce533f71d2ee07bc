package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.GameServer;

/** The jobs that talk to the game servers, run by the app against the local stand-in (stubs/localserver). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest
{
	private interface Check
	{
		boolean done ();
	}

	/** Frames 10 ms of real time apart (replies come from the server's threads; the uploader flushes every 2 s). */
	private static void runUntil (AppDriver app, Check check, int maxFrames) throws InterruptedException
	{
		for (int i = 0; i < maxFrames && !check.done (); i++)
		{
			Thread.sleep (10);
			app.frame ();
		}
		assertTrue (check.done ());
	}

	/** A first start: the app registers (login) and keeps the uid and name the server gave it. */
	private static AppDriver startAndLogin () throws InterruptedException
	{
		AppDriver app = new AppDriver (720, 1280);
		runUntil (app, () -> GS60_Android_Main.game != null && GS60_Android_Main.game.gameId2 > 0, 400);
		int uid = GS60_Android_Main.game.gameId2;
		assertEquals (app.server.names.get (uid), GS60_Android_Main.game.gameStats.username);
		return app;
	}

	private static String item (String key, int index)
	{
		GameEngine game = GS60_Android_Main.game;
		StringBuffer out = new StringBuffer ();
		assertTrue (game.findMarker (key, index, game.gameStats.responseBody, game.gameStats.responseLength, out, -1));
		return out.toString ();
	}

	/** Taps a control of the active screen once it has drawn it; the screen then settles. */
	private static void tap (AppDriver app, int id)
	{
		for (int i = 0; i < 60 && app.region (id) < 0; i++)
		{
			app.frame ();
		}
		app.tapRegion (id);
		app.frames (25);
	}

	@Test
	public void wonScoreIsSubmittedAndRanked () throws InterruptedException
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine game = GS60_Android_Main.game;
		runUntil (app, () -> game.gameId2 > 0, 400);
		// the server (one per test run) holds only this test's scores (won rounds post their bests)
		synchronized (app.server)
		{
			app.server.scores.clear ();
		}
		// Play -> winnable deal -> Start: Klondike on a winnable deal
		tap (app, 17101);
		tap (app, 17203);
		tap (app, 17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		SolitaireGame s = game.activeSlot;
		// a better player of team 9, signed in with Facebook
		app.server.scores.computeIfAbsent (-1, k -> new java.util.HashMap<> ()).put (s.typeId, 10000000L);
		app.server.teams.put (-1, 9);
		app.server.facebookIds.put (-1, "fb-1");
		// every suit laid out K..A on one column: the auto-finish wins the deal
		GameTestKit.kingsToAces (s);
		game.autoPlayMoves ();
		// the board records the round and reports the score (pscore)
		runUntil (app, () -> s.won && app.server.scores.containsKey (game.gameId2) && game.httpConnector.isIdle (), 300);
		long score = app.server.scores.get (game.gameId2).get (s.typeId);
		assertTrue (score > 0 && score == s.getScore ());
		// the leaderboard request names the player's team (LeaderboardScreen.appendTeam): team 9
		game.gameStats.sendQuery ("&cmd=cq_get_ldb_full&team=9", 0, 0);
		runUntil (app, () -> game.gameStats.responseBody != null && new String (game.gameStats.responseBody).contains ("ATT_BestRank"), 200);
		// team 9 (item 8) this week: one game of this type, the player's points, one player
		assertEquals ("" + score, item ("ATT_StateStats1", 8 * 34 + 1));
		assertEquals ("1", item ("ATT_StateStats1", 8 * 34 + (s.typeId + 1) * 2));
		assertEquals ("1", item ("ATT_StatePlrCount1", 8));
		assertEquals ("" + score, item ("ATT_BestScore", 8));
		// the team's players: the better one first, this player within the top 10
		assertEquals ("1", item ("ATT_Top1", 8));
		assertEquals ("1", item ("ATT_Top10", 8));
		assertEquals ("3", item ("panel_flags", 0));
		assertTrue (new String (game.gameStats.responseBody).contains ("=fb-1~~~"));
		// the day (D) and week (W) boards come from the plays since 00:00 and since Monday: the
		// Facebook friend plays today, a third player just before today (this week unless today
		// starts it); the request names the friend (friend_list), and the player's place among its
		// friends is given per board (user_ghost_*: board + 1, place)
		int t = s.typeId;
		long today = System.currentTimeMillis () / 86400000L * 86400, week = today - (today / 86400 + 3) % 7 * 86400;
		synchronized (app.server)
		{
			app.server.plays.add (new long[] { -1, t, 10000000L, today });
			app.server.plays.add (new long[] { -2, t, 20000000L, today - 1 });
		}
		game.gameStats.responseBody = null;
		game.gameStats.sendQuery ("&cmd=cq_get_ldb_full&friend_list=fb-1", 0, 0);
		runUntil (app, () -> game.gameStats.responseBody != null && new String (game.gameStats.responseBody).contains ("user_ghost_W2"), 200);
		assertEquals ("" + score, item ("user_scores_D", t));
		assertEquals ("" + score, item ("user_scores_W", t));
		assertEquals ("2", item ("world_rank_D", t));
		assertEquals (today > week ? "3" : "2", item ("world_rank_W", t));
		int ghosts = Integer.parseInt (item ("user_ghost_count_D2", 0));
		assertEquals ("" + (t + 1), item ("user_ghost_D2", ghosts * 2 - 2));
		assertEquals ("2", item ("user_ghost_D2", ghosts * 2 - 1));
		// the player's score posts of today (the round's)
		long posts = app.server.plays.stream ().filter (p -> p[0] == game.gameId2).count ();
		assertTrue (posts > 0);
		assertEquals ("" + posts, item ("daily_score_counter", 0));
	}

	@Test
	public void statsBatchResentIsCountedOnce () throws InterruptedException
	{
		AppDriver app = startAndLogin ();
		GameEngine game = GS60_Android_Main.game;
		runUntil (app, () -> game.httpConnector.isIdle (), 100);
		int before = app.server.fmBatches.size ();
		game.history.addValue (600, 7);
		// leaving the app flushes the stats (stopGame: flushIfPending); the first reply is lost, so
		// the batch stays unacknowledged and goes out again after the next pause
		app.server.dropReplies = 1;
		app.controller.pause ().resume ();
		runUntil (app, () -> app.server.fmBatches.size () == before + 1 && game.httpConnector.isIdle (), 200);
		app.controller.pause ().resume ();
		runUntil (app, () -> app.server.fmBatches.size () == before + 2 && game.httpConnector.isIdle (), 200);
		assertEquals (app.server.fmBatches.get (before), app.server.fmBatches.get (before + 1));
		assertEquals (7L, app.server.fmTotals.get (game.gameId2)[600]);
		assertEquals (7L, game.history.getValue (600));
	}

	@Test
	public void userDataSyncMergesWinCounts () throws InterruptedException
	{
		AppDriver app = startAndLogin ();
		GameEngine game = GS60_Android_Main.game;
		game.dealSlots[0].firstCount = 4;
		// the server holds a higher count for the last value of the list (sixth counter of slot 22)
		long[] held = new long[138];
		held[137] = 9;
		app.server.winCount.put (game.gameId2, held);
		game.gameStats.sendSync (1);
		runUntil (app, () -> game.dealSlots[22].sixthCount == 9, 300);
		assertEquals (4L, app.server.winCount.get (game.gameId2)[0]);
		assertEquals (4, game.dealSlots[0].firstCount);
	}

	@Test
	public void adConfigIsFetchedAndParsed () throws InterruptedException
	{
		AppDriver app = new AppDriver (720, 1280);
		app.runUntil (FtueFlipCards.class, 300);
		GameEngine game = GS60_Android_Main.game;
		// the engine's per-frame ad pass asks for the config (GameLogic.fetchAdConfig)
		runUntil (app, () -> game.gameState.adConfig != null, 300);
		assertTrue (game.gameState.adConfig.getChild ("banners").getChild ("height").asInt () > 0);
		assertTrue (game.gameState.adConfig.getChild ("interstitials").getChild ("placements").hasChild ("new_deal"));
	}

	@Test
	public void adSessionFollowsTheActivity () throws InterruptedException
	{
		AppDriver app = new AppDriver (720, 1280);
		app.runUntil (FtueFlipCards.class, 300);
		GameLogic ads = GS60_Android_Main.game.gameState;
		runUntil (app, () -> ads.adConfig != null, 300);
		java.io.File saved = app.activity.getFileStreamPath ("gs60_ad_mgr2.sav");
		saved.delete ();
		// pause: the ad manager ends its session and saves (pauseSession)
		app.controller.pause ();
		assertTrue (saved.exists ());
		// resume: a session resumed within 120 s keeps its config (startSession)
		app.controller.resume ();
		app.frames (10);
		assertTrue (ads.adConfig != null && GS60_Android_Main.game.sessionAge < 120);
	}

	@Test
	public void stickerUpdateIsAnswered () throws InterruptedException
	{
		AppDriver app = GameTestKit.startHome ();
		StickerManager stickers = GS60_Android_Main.game.streakState;
		// the sticker day's reset time has passed: home's sticker tick raises the engine's flag, and
		// the engine has the tick run an update check (no check in the last 30 s)
		int now = (int) (System.currentTimeMillis () / 1000);
		stickers.count = now - 1;
		stickers.bonusTotal = now - 30;
		stickers.currentDay = -1;
		// the reply's day (days since 1970 on the server's clock) and reset time are taken over
		runUntil (app, () -> stickers.currentDay == (int) (System.currentTimeMillis () / 86400000L), 300);
		assertTrue (stickers.count > now);
	}

	@Test
	public void eventsReachTheServer () throws InterruptedException
	{
		AppDriver app = new AppDriver (720, 1280);
		app.runUntil (FtueFlipCards.class, 300);
		GS60_Android_Main.game.analytics.newEvent ("test:server_check").release ();
		runUntil (app, () -> app.server.eventCount ("test:server_check") == 1, 400);
	}

	private static int refusals ()
	{
		return (int) standin.Recorded.calls.stream ().filter (c -> c.startsWith ("Firebase.logEvent purchase_validation_failed")).count ();
	}

	@Test
	public void purchaseValidationIsRefused () throws Exception
	{
		AppDriver app = new AppDriver (720, 1280);
		app.frame ();
		String sku = "com.pellerio.sol5.removeads";
		String json = "{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"orderId\":\"GPA.1\",\"purchaseToken\":\"t1\"}";
		java.lang.reflect.Constructor<?> make = com.android.billingclient.api.Purchase.class.getDeclaredConstructors ()[0];
		make.setAccessible (true);
		Object purchase = make.newInstance (Arrays.asList (sku), 1, "GPA.1", true, "t1", json, "c2ln+bmF/dHVyZQ==");
		java.lang.reflect.Constructor<?> result = com.android.billingclient.api.BillingResult.class.getDeclaredConstructor (int.class);
		result.setAccessible (true);
		int validations = app.server.validations.size ();
		int refusals = refusals ();
		// billing reports a purchase (the listener the app registered): the app sends it to validation
		GS60_Android_Main.game.gameSettings.onPurchasesUpdated ((com.android.billingclient.api.BillingResult) result.newInstance (0), Arrays.asList (purchase));
		// the app reports the refusal (ValidationThread: success=0, retry=0)
		runUntil (app, () -> refusals () == refusals + 1, 200);
		assertEquals (validations + 1, app.server.validations.size ());
		assertEquals (json, app.server.validations.get (validations));
		app.frame ();
		// no-ads is not granted
		assertTrue (GS60_Android_Main.game.getValueAt (7) != 1);
	}

	@Test
	public void userDataSyncAppliesTheTableHeldByTheServer () throws InterruptedException
	{
		AppDriver app = startAndLogin ();
		GameEngine game = GS60_Android_Main.game;
		assertEquals (4065, game.configSplitIds);
		// another device of this account synced table 4001
		game.gameStats.sendQuery ("&cmd=cq_userdata_sync&applied_bg=4001", 0, 0);
		runUntil (app, () -> game.gameStats.responseBody != null && new String (game.gameStats.responseBody).contains ("applied_bg"), 200);
		runUntil (app, () -> game.httpConnector.isIdle (), 100);
		// this device's sync (default table, not sent) takes the account's table from the reply
		game.gameStats.sendSync (1);
		runUntil (app, () -> game.configSplitIds == 4001, 300);
	}
}

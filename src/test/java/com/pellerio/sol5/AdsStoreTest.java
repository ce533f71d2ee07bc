package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.billingclient.api.BillingClient;


import standin.Recorded;

/**
 * Ads and the store through their stand-ins: the ad config's waterfalls at the app's
 * ad points, the coin store, remove ads and restore, and the events the services receive.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsStoreTest
{
	@Before
	public void clear ()
	{
		Recorded.calls.clear ();
	}

	/** Billing and validation answer unpaid again (only tests set them paid). */
	@After
	public void unpaid ()
	{
		BillingClient.paid = false;
		localserver.GameServer.acceptPurchases = false;
	}

	private static GameEngine game ()
	{
		return GS60_Android_Main.game;
	}

	private static long coins ()
	{
		return game ().history.getValue (0);
	}

	/**
	 * Home -> taps on the profile bar (17128: the player panel, CommandQueue state 16) and on its
	 * Buy Coins (17135): the coin store, once billing has listed its products.
	 */
	private static AppDriver openCoinStore ()
	{
		AppDriver app = GameTestKit.startHome ();
		assertTrue (app.until (() -> game ().gameSettings.hasDetails (), 100));
		app.tapSettled (17128);
		assertEquals (16, game ().contextState.animState);
		app.tapSettled (17135);
		assertTrue (game ().activeScreen == game ().coinsDialog);
		return app;
	}

	/** Job 1: the interstitial of the ad config loads and shows at game start; no-ads suppresses it. */
	@Test
	public void interstitialAtGameStartAndNoAds ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameLogic ads = GS60_Android_Main.game.gameState;
		assertTrue (app.until (() -> ads.hasInterstitialAds, 200));
		GameTestKit.startGame (app, 0, WasteDealGame.class);
		assertTrue (Recorded.calls.contains ("Facebook.logEvent Interstitial_Impression"));
		// its revenue reaches analytics (job 4: logAdRevenue)
		assertTrue (Recorded.has ("Firebase.logEvent ad_impression"));
		assertTrue (Recorded.has ("Firebase.logEvent adrevenue_google"));
		// the owner of no-ads sees none
		Recorded.calls.clear ();
		GS60_Android_Main.game.setCardValueAndRefresh (7, 1);
		assertTrue (app.until (() -> ads.hasInterstitialAds, 200));
		app.frame ();
		assertFalse (ads.bannerAttached);
		GS60_Android_Main.game.onTap (3, true);
		assertTrue (app.runUntil (GameplayState.class, 60));
		assertFalse (Recorded.calls.contains ("Facebook.logEvent Interstitial_Impression"));
	}

	/** Job 2: the store shows billing's products; unpaid billing refuses a pack; the rewarded entry pays coins. */
	@Test
	public void coinStoreRefusesUnpaidPackAndPaysRewardedAd ()
	{
		AppDriver app = openCoinStore ();
		// three packs with the price billing lists, and the rewarded entry
		for (int id = 17410; id <= 17413; id++)
		{
			assertTrue (app.region (id) >= 0);
		}
		assertEquals ("$0.99", game ().gameSettings.getFormattedPrice2 (game ().extraTipKeys[0]));
		long before = coins ();
		app.tapSettled (17410);
		assertEquals (before, coins ());
		assertTrue (app.until (() -> game ().gameState.canShowPlacement ("rewarded_CS_offer", 0), 200));
		app.tapSettled (17413);
		assertTrue (Recorded.calls.contains ("Facebook.logEvent Reward_Earned"));
		assertEquals (before + 100, coins ());
		// the store hides the banner while it is open; back (17400) shows it again
		assertTrue (game ().activeScreen == game ().coinsDialog);
		assertFalse (game ().gameState.bannerAttached);
		app.tapSettled (17400);
		assertTrue (game ().gameState.bannerAttached);
	}

	/**
	 * Job 3: settings' Ad Free (1064) and restore (1065; no control draws it, its command is sent):
	 * refused and nothing restored while billing is unpaid; paid (set by this test), remove-ads is
	 * validated and sets the no-ads value, and a restore finds it again.
	 */
	@Test
	public void removeAdsAndRestoreInSettings () throws InterruptedException
	{
		AppDriver app = GameTestKit.startHome ();
		assertTrue (app.until (() -> game ().gameSettings.hasDetails (), 100));
		app.tapSettled (17107);
		app.tapSettled (1064);
		int asked = app.server.validations.size ();
		restore (app);
		assertEquals (asked, app.server.validations.size ());
		assertEquals (0, game ().getValueAt (7));
		BillingClient.paid = true;
		localserver.GameServer.acceptPurchases = true;
		org.robolectric.shadows.ShadowSystemClock.advanceBy (java.time.Duration.ofSeconds (6));
		app.tapSettled (1064);
		assertTrue (settle (app, () -> game ().getValueAt (7) == 1));
		assertTrue (Recorded.calls.contains ("Facebook.logEvent Remove_Ads_Purchase"));
		app.frame ();
		assertFalse (game ().gameState.bannerAttached);
		// a new install: the restore gives the entitlement back
		game ().setCardValueAndRefresh (7, 0);
		restore (app);
		assertTrue (settle (app, () -> game ().getValueAt (7) == 1));
	}

	/** Job 4 (and 3 paid): a coin pack is validated, consumed and credited; the purchase reaches analytics and Adjust. */
	@Test
	public void paidCoinPurchaseIsCreditedAndReported () throws InterruptedException
	{
		BillingClient.paid = true;
		localserver.GameServer.acceptPurchases = true;
		AppDriver app = openCoinStore ();
		long before = coins ();
		app.tapSettled (17411);
		assertTrue (settle (app, () -> coins () == before + 25000));
		String signed = app.server.validations.get (app.server.validations.size () - 1);
		assertTrue (signed.contains ("com.pellerio.sol5.coin_25000"));
		assertTrue (Recorded.has ("Firebase.logEvent purchase_validated"));
		assertTrue (Recorded.calls.contains ("Adjust.trackEvent YOUR_EVENT_TOKEN"));
	}

	/** The restore command of the settings screen, outside the 5 s tap guard. */
	private static void restore (AppDriver app)
	{
		org.robolectric.shadows.ShadowSystemClock.advanceBy (java.time.Duration.ofSeconds (6));
		game ().foundationPile.onTick (1065);
		app.frames (20);
	}

	/** Frames until the condition holds, with time for the validation thread's request. */
	private static boolean settle (AppDriver app, java.util.function.BooleanSupplier until) throws InterruptedException
	{
		for (int i = 0; i < 300 && !until.getAsBoolean (); i++)
		{
			Thread.sleep (10);
			app.frame ();
		}
		return until.getAsBoolean ();
	}
}

package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Card styles, theme store, tutorial, win effects and sound, each from the app's start
 * (GameTestKit.startHome) to its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StylesEffectsTest.DecodingSoundPool.class)
public class StylesEffectsTest
{
	/**
	 * Robolectric's SoundPool decodes nothing (load from a file descriptor answers 0, "failed"):
	 * this one hands out an id per clip, as a device does, and records what is played.
	 */
	@Implements(SoundPool.class)
	public static class DecodingSoundPool extends ShadowSoundPool
	{
		static int loaded;
		static final List<Integer> played = new ArrayList<> ();

		@Implementation
		protected int load (AssetFileDescriptor afd, int priority)
		{
			return ++loaded;
		}

		@Implementation
		protected int _play (int soundId, float left, float right, int priority, int loop, float rate, int playerId)
		{
			played.add (soundId);
			return played.size ();
		}
	}

	@After
	public void clear ()
	{
		FirebaseRemoteConfig.served.clear ();
		DecodingSoundPool.played.clear ();
	}

	/** Job 1: the first game start shows the look picker (remote config); table, front, back applied. */
	@Test
	public void cardStylePickerAppliesTheChosenLook ()
	{
		FirebaseRemoteConfig.served.put ("card_style_picker", "{\"mode\":2,\"tables\":[4000,4001,4002],"
			+ "\"backs\":[5000,5001,5002],\"fronts\":[6000,6001,6002,6003,6004,6005,6006,6007,6008]}");
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		g.commandHandler.dispatch (301);
		assertTrue (app.runUntil (CardStylePicker.class, 30));
		app.frames (20).tapRegion (100004);
		app.frames (40).tapRegion (100008);
		app.frames (40).tapRegion (100009);
		assertTrue (app.runUntil (GameplayState.class, 120));
		assertTrue (g.introDone);
		assertEquals (4001, g.configSplitIds);
		assertEquals (6005, g.currentSuit);
		assertEquals (5000, g.currentRank);
	}

	/** Job 2: the theme store opens from home; a buy takes coins and applies; short coins refuse. */
	@Test
	public void themeStoreSellsForCoins ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		app.tapRegion (17103);
		assertTrue (app.runUntil (CardSlotView.class, 60));
		assertSame (g.assetCache, g.activeScreen);
		// the catalogue (store.json) per tab: themes, tables, fronts, backs
		assertEquals (2, g.assetCache.cellIds[0]);
		assertEquals (4, g.assetCache.cellIds[1]);
		assertEquals (10, g.assetCache.cellIds[2]);
		assertEquals (4, g.assetCache.cellIds[3]);
		// the tables tab, then a tap on an item's buy button (30000 + item)
		app.frames (30).tapRegion (1026);
		app.frames (10);
		assertEquals (1, g.assetCache.selectedIndex);
		g.history.addValue (0, 150);
		app.tapRegion (30000 + g.indexOfSlot (4001));
		app.frames (5);
		assertEquals (50, g.history.getValue (0));
		assertTrue (g.isFlagSet (4001));
		assertEquals (4001, g.configSplitIds);
		app.tapRegion (30000 + g.indexOfSlot (4002));
		app.frames (5);
		assertEquals (50, g.history.getValue (0));
		assertFalse (g.isFlagSet (4002));
		assertTrue (g.assetCache.popupVisible);
		// the offer's "watch a video" (19006, drawn once an ad is ready) goes to the ad layer
		// (GameLogic.showInterstitial)
		g.assetCache.onTick (19006);
		assertEquals (1, g.pendingRewardSource);
	}

	/** Job 3: game setup's tutorial button deals the game and its tutorial pages run to the end. */
	@Test
	public void tutorialStepsToItsEnd ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		app.tapRegion (17101);
		app.frames (20).tapRegion (18006);
		pageTutorialToItsEnd (app, g);
	}

	/**
	 * With a game left in play, settings' Tutorial button (1032) lists the games; a game's
	 * tile (5001 + game) deals its tutorial, and its pages run to the end.
	 */
	@Test
	public void tutorialFromSettingsStepsToItsEnd ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		GameTestKit.startGame (app, 0, WasteDealGame.class);
		app.activity.onBackPressed ();
		app.frames (25).tapSettled (50004);
		assertTrue (app.runUntil (HomeScreen.class, 60));
		app.tapRegion (17107);
		app.frames (20).tapRegion (1032);
		app.frames (20).tapRegion (5001);
		pageTutorialToItsEnd (app, g);
	}

	private static void pageTutorialToItsEnd (AppDriver app, GameEngine g)
	{
		assertTrue (app.runUntil (GameplayState.class, 60));
		for (int i = 0; i < 60 && !g.tutorialPlayer.active; i++)
		{
			app.frame ();
		}
		assertTrue (g.tutorialPlayer.active);
		assertTrue (g.activeSlot.menuActive);
		app.frames (10).tapRegion (140101);
		assertTrue (g.tutorialPlayer.active);
		app.frames (10).tapRegion (140101);
		assertFalse (g.tutorialPlayer.active);
		assertFalse (g.activeSlot.menuActive);
	}

	/** Job 4: a win shows the win screen (animations, particles) until its tap, then it closes. */
	@Test
	public void winScreenRunsToItsEnd ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		// the reply of the win's sticker sync opens no leaderboard view (isDirty)
		g.boardState.isDirty = false;
		SolitaireGame s = GameTestKit.startGame (app, 8, DealOneGame.class);
		for (int p = 0; p < s.piles.slotCount; p++)
		{
			s.piles.slots[p].reset ();
		}
		for (int k = 1; k <= 4; k++)
		{
			for (int r = 1; r <= 13; r++)
			{
				s.piles.addItem (k - 1, new CardSprite ((byte) r, (byte) k, true));
			}
		}
		for (int i = 0; i < 300 && !g.youWinScreen.isActive (); i++)
		{
			app.frame ();
		}
		assertTrue (s.won);
		assertTrue (g.youWinScreen.isActive ());
		app.frames (120);
		// the win screen's particle effects (pe_type__you_win_popup__*.json) are running
		assertTrue (g.effectManager.activeParticles != null);
		// the round's new sticker shows over it until closed (80000)
		app.tapSettled (80000);
		app.tapRegion (53002);
		for (int i = 0; i < 100 && g.youWinScreen.isActive (); i++)
		{
			app.frame ();
		}
		assertFalse (g.youWinScreen.isActive ());
		assertTrue (g.effectManager.activeParticles == null);
	}

	/** An effect of one emitter waypoint and no duration (it loops), as a download may bring, starts. */
	@Test
	public void oneWaypointEffectStarts () throws Exception
	{
		java.nio.file.Files.write (new java.io.File (RuntimeEnvironment.getApplication ().getFilesDir (), "pe_type__one_waypoint.json").toPath (),
				("{\"texture\":\"pe_img__youwin_star_sm.png\",\"emitter_waypoints\":[{\"spawn_rate\":3600}],"
				+ "\"particle_waypoints\":[{\"duration\":500,\"a\":255},{\"duration\":0,\"a\":0}]}").getBytes ());
		GameTestKit.startHome ();
		assertTrue (GS60_Android_Main.game.effectManager.spawnNamed ("/pe_type__one_waypoint.json", 9, 0) != 0);
	}

	/**
	 * Job 5: clips play through SoundPool, the music (a stream by its size) through MediaPlayer;
	 * the settings toggles silence them.
	 */
	@Test
	public void soundsPlayUntilSwitchedOff ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		assertTrue (g.buttonUndo.count != 0);
		assertFalse (g.musicPlayer.isIdle ());
		app.tapRegion (17107);
		app.frames (20);
		assertTrue (DecodingSoundPool.played.contains (g.buttonUndo.count));
		app.tapRegion (1056);
		app.frames (5);
		assertFalse (g.musicEnabled);
		assertTrue (g.musicPlayer.isIdle ());
		app.tapRegion (1057);
		assertFalse (g.effectsEnabled);
		DecodingSoundPool.played.clear ();
		g.musicPlayer.playSound (g.buttonUndo, 1, 0);
		assertTrue (DecodingSoundPool.played.isEmpty ());
	}

	/** Job 2: a table's preview in the theme store stays open until its close button; the store works on. */
	@Test
	public void themeStorePreviewStaysUntilClosed ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		app.tapRegion (17103);
		assertTrue (app.runUntil (CardSlotView.class, 60));
		app.frames (30).tapRegion (1026);
		app.frames (10).tapRegion (20000 + g.indexOfSlot (4001));
		assertTrue (app.frames (40).region (19001) >= 0);
		app.tapRegion (19001);
		assertFalse (app.frames (30).region (19001) >= 0);
		app.tapRegion (1027);
		app.frames (10);
		assertEquals (2, g.assetCache.selectedIndex);
	}
}

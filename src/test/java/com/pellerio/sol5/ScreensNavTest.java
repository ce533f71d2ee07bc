package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The menu screens reached the way a player reaches them (home, game list, game setup,
 * pause, settings, rules, prompts), by tapping the touch regions the screens register.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensNavTest
{
	private AppDriver app;

	private static GameEngine game ()
	{
		return GS60_Android_Main.game;
	}

	/** Second start (the first one shows the first-run panel): the home screen, drawn. */
	private void home ()
	{
		app = GameTestKit.startHome ();
	}

	private void back ()
	{
		app.activity.onBackPressed ();
		app.frames (25);
	}

	/** Home -> Play -> setup -> Start: the board with game 0 dealt. */
	private void play ()
	{
		home ();
		app.tapSettled (17101);
		app.tapSettled (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		app.frames (60);
		assertSame (game ().homeScreen, game ().activeScreen);
	}

	/** The board's pause control (51000, the board's own command id) opens the pause menu. */
	private void pause ()
	{
		game ().activeScreen.onLevelEnd (51000);
		game ().activeScreen.onTick (51000);
		app.frames (25);
		assertTrue (app.region (50000) >= 0);
	}

	/** Pause, then the pause menu's Home (50004). */
	private void pauseToHome ()
	{
		pause ();
		app.tapSettled (50004);
		assertTrue (app.runUntil (HomeScreen.class, 100));
		app.frames (30);
	}

	/** The networks the app sees (HttpConnector reads their type names; it keeps the answer 2 s). */
	private void network (boolean wifi)
	{
		ConnectivityManager cm = (ConnectivityManager) app.activity.getSystemService (Context.CONNECTIVITY_SERVICE);
		String[] names = { "MOBILE", "WIFI" };
		for (int type = 0; type < 2; type++)
		{
			boolean on = wifi && type == 1;
			NetworkInfo info = ShadowNetworkInfo.newInstance (on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			ReflectionHelpers.setField (info, "mTypeName", names[type]);
			shadowOf (cm).setNetworkInfo (type, info);
		}
		SystemClock.sleep (2100);
		app.frames (1);
	}

	/** Index of the first touch region with a negative id (popup buttons), or -1. */
	private int popupButton ()
	{
		for (int r = 0; r < game ().touchRegionCount; r++)
		{
			if (game ().touchRegions[r * 6 + 4] < 0)
			{
				return r;
			}
		}
		return -1;
	}

	@Test
	public void moreGamesOpensTheBrowserLink ()
	{
		home ();
		network (true);
		app.tapSettled (17105);
		Intent intent = shadowOf (app.activity).getNextStartedActivity ();
		assertNotNull (intent);
		assertEquals (Intent.ACTION_VIEW, intent.getAction ());
		assertTrue (intent.getDataString ().startsWith ("market://search"));
	}

	@Test
	public void noNetworkPopupShowsAndItsButtonClosesIt ()
	{
		home ();
		network (false);
		app.tapSettled (17105);
		assertTrue (game ().particleSystem.hasFrames ());
		int r = popupButton ();
		assertTrue (r >= 0);
		int[] regions = game ().touchRegions;
		app.tap (regions[r * 6] + regions[r * 6 + 2] / 2, regions[r * 6 + 1] + regions[r * 6 + 3] / 2);
		app.frames (40);
		assertFalse (game ().particleSystem.hasFrames ());
		assertSame (game ().dialogData, game ().activeScreen);
		assertTrue (app.region (17105) >= 0);
	}

	@Test
	public void stickersOpenFromHomeAndBackReturnsHome ()
	{
		home ();
		app.tapSettled (17106);
		assertSame (game ().streakState, game ().activeScreen);
		assertTrue (app.region (55000) >= 0);
		back ();
		assertSame (game ().dialogData, game ().activeScreen);
	}

	@Test
	public void homeArrowsBrowseTheGames ()
	{
		home ();
		int before = game ().gameIndex;
		app.tapSettled (17110);
		assertNotEquals (before, game ().gameIndex);
		app.tapSettled (17111);
		assertEquals (before, game ().gameIndex);
	}

	@Test
	public void chosenPlayStyleReachesTheGameStarted ()
	{
		home ();
		app.tapSettled (17101);
		assertSame (game ().helpCanvas, game ().activeScreen);
		app.tapSettled (17207);
		assertEquals (3, game ().mTable[0]);
		app.tapSettled (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		assertEquals (0, game ().gameIndex);
		assertEquals (3, game ().activeSlot.seed[0]);
	}

	@Test
	public void winnableDealOptionToggles ()
	{
		home ();
		app.tapSettled (17101);
		boolean before = game ().hasAd;
		app.tapSettled (17203);
		assertEquals (!before, game ().hasAd);
	}

	@Test
	public void fullGameListStartsTheChosenGame ()
	{
		home ();
		app.tapSettled (17102);
		assertSame (game ().gameScreenState, game ().activeScreen);
		app.tapSettled (52003);
		assertSame (game ().helpCanvas, game ().activeScreen);
		app.tapSettled (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		assertEquals (3, game ().gameIndex);
	}

	@Test
	public void gameInProgressResumesFromHomeAndFromTheListPrompt ()
	{
		play ();
		pauseToHome ();
		assertTrue (game ().isCardFaceUp (0));
		app.tapSettled (17100);
		assertTrue (app.runUntil (GameplayState.class, 300));
		pauseToHome ();
		app.tapSettled (17102);
		app.tapSettled (52000);
		// the resume-or-new prompt: Resume 1094
		app.tapSettled (1094);
		assertTrue (app.runUntil (GameplayState.class, 300));
		assertEquals (0, game ().gameIndex);
	}

	@Test
	public void listPromptNewGameOpensTheSetupPage ()
	{
		play ();
		pauseToHome ();
		app.tapSettled (17102);
		app.tapSettled (52000);
		// the resume-or-new prompt: New Game 1095 (after its closing animation)
		app.tapSettled (1095);
		app.frames (25);
		assertSame (game ().helpCanvas, game ().activeScreen);
		assertEquals (7, game ().helpCanvas.gameTypeId);
	}

	@Test
	public void pauseResumeClosesTheMenu ()
	{
		play ();
		pause ();
		app.tapSettled (50000);
		assertSame (game ().homeScreen, game ().activeScreen);
		assertTrue (app.region (50000) < 0);
	}

	@Test
	public void pauseRestartDealsTheSameDealAgain ()
	{
		play ();
		int deal = game ().activeSlot.dealNumber;
		pause ();
		app.tapSettled (50002);
		assertTrue (app.runUntil (GameplayState.class, 300));
		assertEquals (deal, game ().activeSlot.dealNumber);
		assertEquals (1, game ().replayCount);
	}

	@Test
	public void pauseNewGameAsksFirstAfterFivePlays ()
	{
		play ();
		game ().streakState.playCounts[game ().activeSlot.typeId] = 5;
		pause ();
		int started = game ().gamesStarted;
		app.tapSettled (50003);
		// Cancel keeps the menu; New Game deals a new game of this type on the board
		app.tapSettled (1100);
		assertTrue (app.region (50003) >= 0);
		app.tapSettled (50003);
		app.tapSettled (1101);
		assertSame (game ().homeScreen, game ().activeScreen);
		assertTrue (app.region (50000) < 0);
		assertEquals (started + 1, game ().gamesStarted);
	}

	@Test
	public void pauseRulesShowThisGameAndBackReturnsToTheBoard ()
	{
		play ();
		pause ();
		app.tapSettled (50011);
		assertSame (game ().foundationPile, game ().activeScreen);
		assertEquals (6, game ().foundationPile.screenState);
		back ();
		assertSame (game ().homeScreen, game ().activeScreen);
	}

	@Test
	public void pauseSettingsBackReturnsToTheBoard ()
	{
		play ();
		pause ();
		app.tapSettled (50005);
		assertSame (game ().foundationPile, game ().activeScreen);
		assertEquals (0, game ().foundationPile.screenState);
		app.tapSettled (18000);
		assertSame (game ().homeScreen, game ().activeScreen);
	}

	@Test
	public void settingToggledIsSavedAndReloadedAfterARestart ()
	{
		home ();
		app.tapSettled (17107);
		assertSame (game ().foundationPile, game ().activeScreen);
		boolean music = game ().musicEnabled;
		boolean sound = game ().effectsEnabled;
		boolean auto = game ().hideSolved;
		app.tapSettled (1056);
		app.tapSettled (1057);
		app.tapSettled (1061);
		assertEquals (!music, game ().musicEnabled);
		app.stop ();
		app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		assertEquals (!music, game ().musicEnabled);
		assertEquals (!sound, game ().effectsEnabled);
		assertEquals (!auto, game ().hideSolved);
	}

	@Test
	public void settingsPagesAndBack ()
	{
		home ();
		app.tapSettled (17107);
		app.tapSettled (18006);
		assertEquals (4, game ().foundationPile.screenState);
		app.tapSettled (18001);
		assertEquals (2, game ().foundationPile.screenState);
		back ();
		assertEquals (4, game ().foundationPile.screenState);
		back ();
		assertEquals (0, game ().foundationPile.screenState);
		back ();
		assertSame (game ().dialogData, game ().activeScreen);
	}

	@Test
	public void rulesPagePerGame ()
	{
		home ();
		app.tapSettled (17107);
		app.tapSettled (18007);
		assertEquals (5, game ().foundationPile.screenState);
		app.tapSettled (18104);
		assertEquals (6, game ().foundationPile.screenState);
		assertEquals (4, game ().foundationPile.selectedTeamIndex);
		back ();
		assertEquals (5, game ().foundationPile.screenState);
	}

	@Test
	public void setupRulesButtonShowsThatGamesRulesAndBackReturnsToSetup ()
	{
		app = GameTestKit.startHome (1280, 720);
		app.tapSettled (17101);
		// the side buttons (tutorial 18006, rules 17233) are laid out in landscape
		app.tapSettled (17233);
		assertSame (game ().foundationPile, game ().activeScreen);
		assertEquals (6, game ().foundationPile.screenState);
		assertEquals (0, game ().foundationPile.selectedTeamIndex);
		back ();
		assertSame (game ().helpCanvas, game ().activeScreen);
	}

	@Test
	public void backKeyOnEachMenuScreenReturnsWhereItCameFrom ()
	{
		home ();
		app.tapSettled (17102);
		back ();
		assertSame (game ().dialogData, game ().activeScreen);
		app.tapSettled (17101);
		back ();
		assertSame (game ().dialogData, game ().activeScreen);
		app.tapSettled (17107);
		back ();
		assertSame (game ().dialogData, game ().activeScreen);
	}

	@Test
	public void sizeChangeLaysTheActiveScreenOutAgain ()
	{
		home ();
		int[] r = game ().touchRegions;
		int portraitX = r[app.region (17107) * 6];
		app.activity.glView.onSizeChanged (1280, 720, 720, 1280);
		app.activity.renderer.onSurfaceChanged (app.gl, 1280, 720);
		app.frames (5);
		assertEquals (1280, game ().screenWidth);
		assertNotEquals (portraitX, r[app.region (17107) * 6]);
	}

	@Test
	public void setupSideButtonsInPortraitOpenTheRules ()
	{
		home ();
		app.tapSettled (17101);
		// the home layout's icon row places the side buttons (tutorial 18006, rules 17233)
		int[] r = game ().touchRegions;
		int rules = app.region (17233);
		assertTrue (r[rules * 6 + 2] > 0 && r[rules * 6 + 3] > 0);
		assertTrue (r[rules * 6 + 1] > 0 && r[rules * 6 + 1] + r[rules * 6 + 3] / 2 < 1280);
		assertTrue (r[app.region (18006) * 6 + 2] > 0);
		app.tapSettled (17233);
		assertEquals (6, game ().foundationPile.screenState);
		back ();
		assertSame (game ().helpCanvas, game ().activeScreen);
	}

	@Test
	public void setupTutorialButtonStartsTheTutorialDeal ()
	{
		home ();
		app.tapSettled (17101);
		app.tapSettled (18006);
		assertTrue (app.runUntil (GameplayState.class, 300));
		assertSame (game ().helpCanvas, game ().returnScreen);
		assertTrue (game ().activeSlot.hasDealOption);
		// the tutorial deal starts its tutorial over the board (GameplayState.applyAutoMove)
		assertTrue (game ().tutorialPlayer.active);
	}

	@Test
	public void supportFromTheProfilePanelReturnsHome ()
	{
		home ();
		// the profile bar (17128) opens the profile panel (state 16); its support button (17134)
		app.tapRegion (17128);
		assertEquals (16, game ().contextState.animState);
		game ().contextState.onEvent (17134);
		app.frames (25);
		assertSame (game ().foundationPile, game ().activeScreen);
		assertEquals (4, game ().foundationPile.screenState);
		back ();
		assertSame (game ().dialogData, game ().activeScreen);
	}

	/**
	 * Klondike: a tap through the view's touch path on the middle of the board's pause button as
	 * drawn (an iconSize square from the box top, its region 51000) opens the pause menu; Resume
	 * (50000) returns to the board.
	 */
	@Test
	public void pauseButtonTapOpensThePauseMenu ()
	{
		app = GameTestKit.startHome ();
		GameTestKit.startGame (app, 0, WasteDealGame.class);
		GameplayState board = game ().homeScreen;
		int r = app.region (51000);
		app.tap (game ().touchRegions[r * 6] + game ().touchRegions[r * 6 + 2] / 2, board.boxTop + board.iconSize / 2);
		app.frames (25);
		assertTrue (board.blockedByDialog);
		assertTrue (app.region (50000) >= 0);
		app.tapSettled (50000);
		assertFalse (board.blockedByDialog);
		assertSame (board, game ().activeScreen);
		assertTrue (app.region (51000) >= 0);
	}

	/**
	 * The popup's command 4 (GameFlowController, engine.startFacebookSignIn) leaves lockHeld (the first-run
	 * panel has been shown, saved) as it is: the next start still reaches the home screen.
	 */
	@Test
	public void popupCommandFourKeepsTheFirstRunPanelShown ()
	{
		home ();
		game ().commandHandler.handleCommand (0, 0, 1, 0, 4, 0, true);
		app.frames (30);
		assertTrue (game ().lockHeld);
		app.stop ();
		app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (HomeScreen.class, 300));
	}

	/**
	 * Klondike: a tap through the view's touch path on the score box (51006; its flags have no 512,
	 * so no clip cuts its region away) toggles score and time.
	 */
	@Test
	public void scoreBoxTapTogglesScoreAndTime ()
	{
		app = GameTestKit.startHome ();
		GameTestKit.startGame (app, 0, WasteDealGame.class);
		GameplayState board = game ().homeScreen;
		assertTrue (board.isScoreMode);
		app.tapRegion (51006);
		assertFalse (board.isScoreMode);
		app.tapRegion (51006);
		assertTrue (board.isScoreMode);
	}

	/** The sticker book opens again after Back: its strip centres on the group the caller chose (currentIndex). */
	@Test
	public void stickersOpenAgainAfterBack ()
	{
		home ();
		app.tapSettled (17106);
		back ();
		app.tapSettled (17106);
		assertSame (game ().streakState, game ().activeScreen);
	}

	/**
	 * Landscape: the home side panel's promo leaves the bottom row free; Settings there opens the
	 * settings, whose panel keeps its height beside the side panel (a toggle works).
	 */
	@Test
	public void landscapeBottomRowSettingsOpensTheSettings ()
	{
		app = GameTestKit.startHome (1280, 720);
		app.tapSettled (17107);
		assertSame (game ().foundationPile, game ().activeScreen);
		boolean music = game ().musicEnabled;
		app.tapSettled (1056);
		assertNotEquals (music, game ().musicEnabled);
	}

	/** Landscape: the sticker book lies below the top bar; its game button opens the game list. */
	@Test
	public void landscapeStickerBookGameButtonOpensTheGameList ()
	{
		app = GameTestKit.startHome (1280, 720);
		app.tapSettled (17106);
		app.tapSettled (55008);
		assertSame (game ().gameScreenState, game ().activeScreen);
	}
}

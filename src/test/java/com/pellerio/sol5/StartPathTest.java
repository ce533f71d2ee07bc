package com.pellerio.sol5;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start path driven as the README's start command drives it: splash, home
 * screen, and input through the view and the activity reaching the active screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest
{
	@Test
	public void startShowsSplashThenHomeScreen ()
	{
		AppDriver app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (AnimatedImageSprite.class, 10));
		assertTrue (app.runUntil (FtueFlipCards.class, 300));
		// the home screen was entered and opened its first-run panel (HomeScreen.onProgress)
		assertTrue (GS60_Android_Main.game.lockHeld);
		app.stop ();
		app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		app.frames (30);
		assertSame (GS60_Android_Main.game.dialogData, GS60_Android_Main.game.activeScreen);
	}

	@Test
	public void tapOnPlayOpensGameSetup ()
	{
		AppDriver app = GameTestKit.startHome ();
		// 17101: Play / New Game (HomeScreen.onTick)
		app.tapRegion (17101);
		assertSame (GS60_Android_Main.game.helpCanvas, GS60_Android_Main.game.activeScreen);
	}

	@Test
	public void backKeyReachesActiveScreen ()
	{
		AppDriver app = GameTestKit.startHome ();
		app.tapRegion (17101);
		assertSame (GS60_Android_Main.game.helpCanvas, GS60_Android_Main.game.activeScreen);
		app.frame ();
		app.activity.onBackPressed ();
		app.frame ();
		// PregameScreen takes BACK as its back button: home again
		assertSame (GS60_Android_Main.game.dialogData, GS60_Android_Main.game.activeScreen);
	}
}

package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Card looks on the board, each from the app's start: the chosen table, back and front
 * are told by the colour of the textures the board binds (one solid colour per look id).
 */
@RunWith(RobolectricTestRunner.class)
public class CardLooksTest
{
	/** Colour (RGB) uploaded to each texture name, and the names bound since the last clear. */
	private final Map<Integer, Integer> colours = new HashMap<> ();
	private final Set<Integer> bound = new HashSet<> ();
	private int current;

	@After
	public void clear ()
	{
		FirebaseRemoteConfig.served.clear ();
	}

	/** The GPU stand-in, recording what is bound and the first texel uploaded to each texture. */
	private void record (AppDriver app)
	{
		GL10 gl = app.activity.renderer.gl;
		app.activity.renderer.gl = (GL10) Proxy.newProxyInstance (GL10.class.getClassLoader (), new Class<?>[] {GL10.class}, (p, m, a) ->
		{
			if (m.getName ().equals ("glBindTexture"))
			{
				bound.add (current = (Integer) a[1]);
			}
			else if (m.getName ().equals ("glTexImage2D"))
			{
				ByteBuffer b = (ByteBuffer) a[8];
				colours.put (current, (b.get (0) & 255) << 16 | (b.get (1) & 255) << 8 | b.get (2) & 255);
			}
			return m.invoke (gl, a);
		});
		GS60_Android_Main.game.renderer.bindArrays ();
	}

	/** Whether the board's next frames bind the image of each look (rs_asset__<id>). */
	private void assertBoardShows (AppDriver app, String... looks) throws Exception
	{
		bound.clear ();
		app.frames (3);
		Set<Integer> shown = new HashSet<> ();
		for (int name : bound)
		{
			shown.add (colours.get (name));
		}
		for (String look : looks)
		{
			int rgb = javax.imageio.ImageIO.read (new java.io.File ("src/main/assets/rs_asset__" + look + ".jpg")).getRGB (0, 0) & 0xFFFFFF;
			// the upload is premultiplied: the channels within 6 of the file's in all
			assertTrue (look, shown.stream ().anyMatch (c -> c != null && Math.abs ((c >> 16) - (rgb >> 16)) + Math.abs ((c >> 8 & 255) - (rgb >> 8 & 255)) + Math.abs ((c & 255) - (rgb & 255)) <= 6));
		}
	}

	/** Job 1: the look chosen in the first-run picker shows on the board. */
	@Test
	public void pickedLookShowsOnTheBoard () throws Exception
	{
		FirebaseRemoteConfig.served.put ("card_style_picker", "{\"mode\":2,\"tables\":[4000,4001,4002],"
			+ "\"backs\":[5000,5001,5002],\"fronts\":[6000,6001,6002,6003,6004,6005,6006,6007,6008]}");
		AppDriver app = GameTestKit.startHome ();
		record (app);
		app.tapSettled (17101);
		app.tapSettled (17201);
		assertTrue (app.runUntil (CardStylePicker.class, 30));
		app.frames (20).tapRegion (100004);
		app.frames (40).tapRegion (100008);
		app.frames (40).tapRegion (100009);
		assertTrue (app.runUntil (GameplayState.class, 120));
		assertBoardShows (app.frames (30), "4001", "5000", "6005a");
	}

	/** Job 1: a table bought in the theme store for coins shows on the next board. */
	@Test
	public void boughtTableShowsOnTheBoard () throws Exception
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		record (app);
		app.tapRegion (17103);
		assertTrue (app.runUntil (CardSlotView.class, 60));
		app.frames (30).tapRegion (1026);
		g.history.addValue (0, 150);
		app.frames (10).tapRegion (30000 + g.indexOfSlot (4001));
		app.frames (10).tapSettled (19000);
		app.tapSettled (17101);
		app.tapSettled (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		assertBoardShows (app.frames (60), "4001");
	}

	/** Job 2: a new player's store marks the default look (table, front, back) as in use. */
	@Test
	public void newPlayersStoreMarksTheDefaultLook ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		app.tapRegion (17103);
		assertTrue (app.runUntil (CardSlotView.class, 60));
		assertEquals (g.indexOfSlot (4065), g.assetCache.mainSlot);
		assertEquals (g.indexOfSlot (6065), g.assetCache.altSlot);
		assertEquals (g.indexOfSlot (5065), g.assetCache.auxSlot);
		assertTrue (g.isFlagSet (4065) && g.isFlagSet (5065) && g.isFlagSet (6065));
	}

	/** Job 3: buying with too few coins opens the offer; its button and Back close it; the store works on. */
	@Test
	public void outOfCoinsOfferCloses ()
	{
		AppDriver app = GameTestKit.startHome ();
		GameEngine g = GS60_Android_Main.game;
		app.tapRegion (17103);
		assertTrue (app.runUntil (CardSlotView.class, 60));
		app.frames (30).tapRegion (1026);
		app.frames (10).tapRegion (30000 + g.indexOfSlot (4001));
		assertTrue (g.assetCache.popupVisible);
		app.frames (30).tapRegion (19003);
		assertFalse (app.frames (30).region (19003) >= 0 || g.assetCache.popupVisible);
		app.tapRegion (30000 + g.indexOfSlot (4001));
		assertTrue (g.assetCache.popupVisible);
		app.frames (30).activity.onBackPressed ();
		assertFalse (app.frames (30).region (19003) >= 0 || g.assetCache.popupVisible);
		app.tapRegion (1027);
		app.frames (10);
		assertEquals (2, g.assetCache.selectedIndex);
	}

	/** A table two pixels wider than one texture tile (a downloaded look, in the app's files) shows on the board. */
	@Test
	public void tableWiderThanOneTileShowsOnTheBoard () throws Exception
	{
		AppDriver first = new AppDriver (720, 1280);
		assertTrue (first.runUntil (FtueFlipCards.class, 300));
		first.stop ();
		android.graphics.Bitmap table = android.graphics.Bitmap.createBitmap (BitmapTexture.tileSize + 2, 8, android.graphics.Bitmap.Config.ARGB_8888);
		table.eraseColor (0xFF3366CC);
		try (java.io.OutputStream out = first.activity.openFileOutput ("dl_rs_asset__4065.jpg", 0))
		{
			table.compress (android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
		}
		AppDriver app = new AppDriver (720, 1280);
		record (app);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		app.tapSettled (17101);
		app.tapSettled (17201);
		assertTrue (app.runUntil (GameplayState.class, 300));
		bound.clear ();
		app.frames (60);
		assertTrue (bound.stream ().map (colours::get).anyMatch (c -> c != null
			&& Math.abs ((c >> 16) - 0x33) + Math.abs ((c >> 8 & 255) - 0x66) + Math.abs ((c & 255) - 0xCC) <= 6));
	}
}

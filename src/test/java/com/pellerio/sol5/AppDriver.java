package com.pellerio.sol5;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gles.GL10StandIn;

/**
 * Starts GS60_Android_Main under Robolectric and drives its renderer the way the GL thread would
 * (Robolectric runs no GL thread): surface created, surface changed, then one onDrawFrame per frame,
 * with the main looper run between frames so that posted callbacks arrive.
 */
final class AppDriver
{
	final ActivityController<GS60_Android_Main> controller;
	final GS60_Android_Main activity;
	final GL10 gl = GL10StandIn.create ();
	private Screen lastScreen;
	final localserver.GameServer server;

	AppDriver (int width, int height)
	{
		// The local stand-in of the game servers (stubs/localserver), once per JVM; it points the
		// app's host settings at itself.
		try
		{
			server = localserver.GameServer.start ();
		}
		catch (java.io.IOException e)
		{
			throw new AssertionError (e);
		}
		// The device is on Wi-Fi (HttpConnector.getNetworkType reads the type name of each network).
		android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance (android.net.NetworkInfo.DetailedState.CONNECTED,
			android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
		org.robolectric.util.ReflectionHelpers.setField (wifi, "mTypeName", "WIFI");
		shadowOf ((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication ()
			.getSystemService (android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo (android.net.ConnectivityManager.TYPE_WIFI, wifi);
		// The device plays streamed sounds (SoundManager: music by MediaPlayer); Robolectric's
		// MediaPlayer must be told a clip's length (6 s, prepared at once).
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider (source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo (6000, 0));
		// A new process: the engine of an earlier start in this JVM (static) is gone.
		GS60_Android_Main.game = null;
		controller = Robolectric.buildActivity (GS60_Android_Main.class).setup ();
		activity = controller.get ();
		activity.renderer.onSurfaceCreated (gl, null);
		activity.renderer.onSurfaceChanged (gl, width, height);
	}

	/** Runs frames until the active screen is of the given class, or the count runs out. */
	boolean runUntil (Class<? extends Screen> screen, int maxFrames)
	{
		for (int i = 0; i < maxFrames; i++)
		{
			frame ();
			if (screen.isInstance (GS60_Android_Main.game.activeScreen))
			{
				return true;
			}
		}
		return false;
	}

	void frame ()
	{
		SystemClock.sleep (16);
		activity.renderer.onDrawFrame (gl);
		shadowOf (Looper.getMainLooper ()).idle ();
		Screen now = GS60_Android_Main.game == null ? null : GS60_Android_Main.game.activeScreen;
		if (now != lastScreen)
		{
			lastScreen = now;
			System.out.println ("active screen: " + (now == null ? "none" : now.getClass ().getSimpleName ()));
		}
	}

	/** n frames; the driver again, for a call after them. */
	AppDriver frames (int n)
	{
		for (int i = 0; i < n; i++)
		{
			frame ();
		}
		return this;
	}

	/** Frames until the condition holds or n have run (replies and callbacks arrive on other threads); whether it holds. */
	boolean until (java.util.function.BooleanSupplier done, int n)
	{
		for (int i = 0; i < n && !done.getAsBoolean (); i++)
		{
			frame ();
		}
		return done.getAsBoolean ();
	}

	/** A tap on the region with this id, then the screen settles (entry slide, 300 ms). */
	void tapSettled (int id)
	{
		tapRegion (id);
		frames (25);
	}

	/** The activity is paused (the engine saves) and destroyed, as when the app is left. */
	void stop ()
	{
		controller.pause ().stop ().destroy ();
		shadowOf (Looper.getMainLooper ()).idle ();
	}

	/**
	 * Index of the touch region with this command id that the active screen registered in its last
	 * draw (GameEngine.addTouchRegion), or -1.
	 */
	int region (int id)
	{
		GameEngine game = GS60_Android_Main.game;
		for (int r = game.touchRegionCount - 1; r >= 0; r--)
		{
			if (game.touchRegions[r * 6 + 4] == id)
			{
				return r;
			}
		}
		return -1;
	}

	/** A tap at the centre of the touch region with this command id (must exist). */
	void tapRegion (int id)
	{
		int r = region (id);
		if (r < 0)
		{
			throw new AssertionError ("no touch region " + id);
		}
		int[] regions = GS60_Android_Main.game.touchRegions;
		tap (regions[r * 6] + regions[r * 6 + 2] / 2, regions[r * 6 + 1] + regions[r * 6 + 3] / 2);
	}

	/** A tap through the view's touch path: down, then up a frame later. */
	void tap (int x, int y)
	{
		touch (MotionEvent.ACTION_DOWN, x, y);
		frame ();
		touch (MotionEvent.ACTION_UP, x, y);
		frame ();
	}

	private void touch (int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis ();
		MotionEvent event = MotionEvent.obtain (now, now, action, x, y, 0);
		activity.glView.onTouchEvent (event);
		event.recycle ();
	}
}

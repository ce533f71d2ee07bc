package com.pellerio.sol5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app from its launch for -Dframes frames (default 600) and
 * prints each change of the active screen; then leaves it and starts it again for as many frames.
 * Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun
{
	@Test
	public void run ()
	{
		int frames = Integer.getInteger ("frames", 600);
		// A first start (the home screen opens its first-run panel once), then the app is left and
		// started again.
		for (int start = 1; start <= 2; start++)
		{
			System.out.println ("start " + start);
			AppDriver app = new AppDriver (720, 1280);
			app.frames (frames);
			app.stop ();
		}
	}
}

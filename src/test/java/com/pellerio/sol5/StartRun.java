package com.pellerio.sol5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app from its launch for -Dframes frames (default 600) and
 * prints each change of the active screen. Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun
{
	@Test
	public void run ()
	{
		AppDriver app = new AppDriver (720, 1280);
		int frames = Integer.getInteger ("frames", 600);
		for (int i = 0; i < frames; i++)
		{
			app.frame ();
		}
	}
}

/*
 * Checks under Robolectric that the application object it created is the one stored as the static
 * instance, and that onCreate ran through to its end.
 */
package com.pellerio.sol5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest
{
	@Test
	public void applicationFromManifestRunsOnCreateToTheEnd ()
	{
		// Robolectric builds the application before the test method runs, so no app startup is
		// needed here.
		assertSame (RuntimeEnvironment.getApplication (), GS60_Android_Application.instance);
		// Assigned as the last step of onCreate.
		assertNotNull (GS60_Android_Application.datadogLogger);
	}
}

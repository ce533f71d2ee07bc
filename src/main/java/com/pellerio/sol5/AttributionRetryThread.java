/*
 * Background thread that checks once a second until the game object exists, then posts an
 * AttributionRetryRunnable that reads the values held here.
 */
package com.pellerio.sol5;

class AttributionRetryThread extends Thread
{
	final AttributionListener listener;
	final String network;
	final String campaign;
	final String adid;

	AttributionRetryThread (AttributionListener listener, String network, String campaign, String adid)
	{
		this.listener = listener;
		this.network = network;
		this.campaign = campaign;
		this.adid = adid;
	}

	public void run ()
	{
		try
		{
			do
			{
				// It sleeps before the first check, so delivery takes at least one second even if
				// the game appears right away.
				sleep (1000);
			}
			while (GS60_Android_Main.game == null);

			GS60_Android_Main.activity.runOnUiThread (new AttributionRetryRunnable (this));
		}
		catch (Exception e)
		{
			// An interruption during sleep, or any other exception, drops the attribution and logs
			// it with the network name.
			String error = "Adjust: attribution network (" + network + ") could not be assigned due to exception: ";
			error += e.getMessage ();
			GS60_Android_Application.logError ("GS60", error);
		}
	}
}

/*
 * Runs on the UI thread once AttributionRetryThread has seen the game object appear. It copies the
 * thread's stored attribution strings into the game and, if the activity exists, reports them as
 * user properties and requests a remote config fetch.
 */
package com.pellerio.sol5;

class AttributionRetryRunnable implements Runnable
{
	final AttributionRetryThread retryThread;

	@Override
	public void run ()
	{
		GS60_Android_Main.game.title = retryThread.network;
		GS60_Android_Main.game.label = retryThread.campaign;
		GS60_Android_Main.game.message2 = retryThread.adid;
		if (GS60_Android_Main.activity != null)
		{
			// The properties are read back from the game fields set just above, so they hold the
			// network and campaign.
			GS60_Android_Main.activity.setStringUserProperty("tracking_partner", GS60_Android_Main.game.title);
			GS60_Android_Main.activity.setStringUserProperty("tracking_campaign", GS60_Android_Main.game.label);
			GS60_Android_Main.activity.fetchRemoteConfig();
		}
	}

	AttributionRetryRunnable (AttributionRetryThread thread)
	{
		retryThread = thread;
	}
}

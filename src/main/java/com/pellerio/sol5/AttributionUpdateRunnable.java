/*
 * Applies attribution on the UI thread when the game object already existed as the attribution
 * arrived. It stores network, campaign and adid in the game's title, label and message2 fields. If
 * the activity exists, it also sets the tracking_partner and tracking_campaign user properties and
 * asks for a remote config fetch.
 */
package com.pellerio.sol5;

class AttributionUpdateRunnable implements Runnable
{
	final AttributionListener listener;
	final String network;
	final String campaign;
	final String adid;

	AttributionUpdateRunnable (AttributionListener listener, String network, String campaign, String adid)
	{
		this.listener = listener;
		this.network = network;
		this.campaign = campaign;
		this.adid = adid;
	}

	@Override
	public void run ()
	{
		GS60_Android_Main.game.title = network;
		GS60_Android_Main.game.label = campaign;
		GS60_Android_Main.game.message2 = adid;
		if (GS60_Android_Main.activity != null)
		{
			GS60_Android_Main.activity.setStringUserProperty("tracking_partner", GS60_Android_Main.game.title);
			GS60_Android_Main.activity.setStringUserProperty("tracking_campaign", GS60_Android_Main.game.label);
			GS60_Android_Main.activity.fetchRemoteConfig();
		}
	}
}

/*
 * Receives attribution changes from the Adjust SDK and passes the network, campaign and adid to
 * the game. If the game object already exists, the values go straight onto the UI thread through
 * AttributionUpdateRunnable. Otherwise an AttributionRetryThread waits for the game object to
 * appear.
 */
package com.pellerio.sol5;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

class AttributionListener implements OnAttributionChangedListener
{
	final GS60_Android_Application application;

	AttributionListener (GS60_Android_Application application)
	{
		this.application = application;
	}

	@Override
	public void onAttributionChanged (AdjustAttribution attribution)
	{
		if (attribution == null)
		{
			return;
		}
		String adnetwork = attribution.network;
		// Attribution without a network is dropped, so campaign and adid alone never reach the
		// game.
		if (adnetwork == null)
		{
			return;
		}
		String campaignName = attribution.campaign;
		String adgroupId = attribution.adid;

		if (GS60_Android_Main.game != null)
		{
			GS60_Android_Main.activity.runOnUiThread (new AttributionUpdateRunnable (this, adnetwork, campaignName, adgroupId));
		}
		else
		{
			AttributionRetryThread thread = new AttributionRetryThread (this, adnetwork, campaignName, adgroupId);
			thread.start ();
		}
	}
}

/*
 * Handles alarm broadcasts whose GS60_Intent_Type is "NotificationAlarm". It posts the
 * Notification carried in the intent, using GS60_Notification_Category as its id, but only while
 * the game isn't running. Any exception, including one from a missing type extra, is logged at
 * debug level and swallowed.
 */
package com.pellerio.sol5;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

public class GS60_Android_BroadcastReceiver extends BroadcastReceiver
{
	public void onReceive (Context context, Intent intent)
	{
		try
		{
			String string1 = intent.getStringExtra ("GS60_Intent_Type");

			if (string1.equals ("NotificationAlarm"))
			{
				// Post the Notification saved inside the Intent only while the engine isn't running; otherwise drop it.
				boolean engineRunning = (GS60_Android_Main.game != null) && (GS60_Android_Main.game.needsStart == false);
				if (engineRunning == false)
				{
					int iconNumber;
					Notification notification = (Notification) intent.getParcelableExtra ("GS60_Notification");
					// -999 marks a missing category extra; without an id the notification is not
					// posted.
					iconNumber = intent.getIntExtra("GS60_Notification_Category", -999);
					if (iconNumber != -999)
					{
						NotificationManagerCompat notificationManager = NotificationManagerCompat.from (GS60_Android_Application.appContext);
						notificationManager.notify (iconNumber, notification);
					}
				}
			}
		}
		catch (Exception e)
		{
			String info = "(Notification?) Exception in BroadcastReceiver::onReceive(). " + e.getMessage ();
			GS60_Android_Application.logDebug ("GS60", info);
		}
	}
}

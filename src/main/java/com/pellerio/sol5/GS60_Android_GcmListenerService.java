/*
 * Handles Firebase Cloud Messaging data messages. Payloads whose origin is "helpshift" go to
 * Helpshift. Any other message with both a title and a body becomes a local notification that
 * opens GS60_Android_Main with the push extras under "gs60_push". onNewToken only calls the base
 * class, so no token is passed to Adjust or Helpshift here.
 */
package com.pellerio.sol5;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class GS60_Android_GcmListenerService extends FirebaseMessagingService
{

	@Override
	public void onMessageReceived (final RemoteMessage remoteMessage)
	{
		// The data map is untyped, so each value is cast to String; a key that is absent gives
		// null.
		Map data = remoteMessage.getData();
		String origin = (String) data.get("origin");
		String title = (String) data.get("title");
		String bodyMessage = (String) data.get("body");
        
        if ((origin != null) && (origin.equals("helpshift")))
        {
            com.helpshift.Helpshift.handlePush (data);
        }
        else
        {
            if ((bodyMessage == null) || (title == null))
            {
                return;
            }

            Bundle pushData = remoteMessage.toIntent().getExtras();
            final Context CTX = getApplicationContext ();

            // The explicit component targets the main activity, and the original push extras
            // travel along as one Bundle.
            Intent resultIntent = new Intent(CTX, GS60_Android_Main.class )
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("gs60_push", pushData);

            // Same channel id as the one passed to Helpshift in GS60_Android_Application.
            final String channelId = "NotificationChannel_com.pellerio.sol5";
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder (CTX, channelId)
                    .setSmallIcon(R$drawable.notificationIcon)
                    .setContentTitle(title)
                    .setContentText(bodyMessage)
                    .setAutoCancel(true);

            PendingIntent resultPendingIntent;
            // FLAG_IMMUTABLE is only added from API 23, where it exists. FLAG_UPDATE_CURRENT with
            // request code 0 replaces the extras of any existing PendingIntent, so a tap delivers
            // the newest push data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                 resultPendingIntent = PendingIntent.getActivity(CTX, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            else
            {
                 resultPendingIntent = PendingIntent.getActivity(CTX, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            mBuilder.setContentIntent(resultPendingIntent);
            Notification notification = mBuilder.build();

            // A fixed id means each new push notification replaces the previous one instead of
            // stacking.
            int notificationID = 16987;
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GS60_Android_Application.appContext);
            notificationManager.notify (notificationID, notification);
        }
	}

	@Override
	public void onNewToken (String token)
	{
		super.onNewToken (token);
	}
}

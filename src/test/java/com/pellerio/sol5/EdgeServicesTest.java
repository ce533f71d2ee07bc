package com.pellerio.sol5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import android.preference.PreferenceManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Recorded;

/**
 * The jobs at the edge of the app, each from the entry point Android or the running app
 * calls to what reaches Android or the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeServicesTest
{
	private final Context context = RuntimeEnvironment.getApplication ();
	private final NotificationManager notifications = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);

	@Before
	public void clearRecord ()
	{
		Recorded.calls.clear ();
	}

	/** The stand-ins' answers set here live in classes the next test shares. */
	@After
	public void resetServices ()
	{
		ConsentInformation consent = UserMessagingPlatform.getConsentInformation (context);
		consent.consentStatus = 1;
		consent.privacyOptionsStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
		FirebaseRemoteConfig.served.clear ();
	}

	/** Taps a control of the active screen once it has drawn it. */
	private static void tap (AppDriver app, int id)
	{
		for (int i = 0; i < 60 && app.region (id) < 0; i++)
		{
			app.frame ();
		}
		app.tapRegion (id);
	}

	/** The newest event queued at the event uploader. */
	private static AnalyticsEvent lastEvent ()
	{
		EventUploader uploader = (EventUploader) GS60_Android_Main.game.analytics.listeners.lastElement ();
		VectorHolder batch = (VectorHolder) uploader.batches.lastElement ();
		return (AnalyticsEvent) batch.items.lastElement ();
	}

	@Test
	public void leavingTheGameSchedulesAReminderTheReceiverPosts ()
	{
		AppDriver app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (FtueFlipCards.class, 300));
		app.stop ();
		AlarmManager alarms = (AlarmManager) context.getSystemService (Context.ALARM_SERVICE);
		PendingIntent operation = shadowOf (alarms).getNextScheduledAlarm ().operation;
		// the alarm's broadcast, as Android delivers it while the game is not running
		new GS60_Android_BroadcastReceiver ().onReceive (context, shadowOf (operation).getSavedIntent ());
		Notification posted = shadowOf (notifications).getNotification (1001);
		assertEquals ("NotificationChannel_com.pellerio.sol5", posted.getChannelId ());
		// back in the game: posted reminders are cleared; with the setting off, leaving schedules none
		alarms.cancel (operation);
		app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		app.frame ();
		assertEquals (0, shadowOf (notifications).size ());
		// Settings (17107) -> Notifications (1062): off
		tap (app, 17107);
		tap (app, 1062);
		assertTrue (GS60_Android_Main.game.cancelled);
		app.stop ();
		assertNull (shadowOf (alarms).getNextScheduledAlarm ());
	}

	@Test
	public void pushMessagesBecomeNotificationsAndTokensReachTheServices ()
	{
		GS60_Android_GcmListenerService service = Robolectric.setupService (GS60_Android_GcmListenerService.class);
		RemoteMessage message = new RemoteMessage ();
		message.getData ().put ("title", "Daily deal");
		message.getData ().put ("body", "A new deal is ready");
		service.onMessageReceived (message);
		Notification posted = shadowOf (notifications).getNotification (16987);
		assertEquals ("NotificationChannel_com.pellerio.sol5", posted.getChannelId ());
		assertEquals ("Daily deal", shadowOf (posted).getContentTitle ());
		RemoteMessage support = new RemoteMessage ();
		support.getData ().put ("origin", "helpshift");
		service.onMessageReceived (support);
		assertTrue (Recorded.has ("Helpshift.handlePush {origin=helpshift}"));
		// a new token: the app hands it on when it starts
		service.onNewToken ("token-1");
		new AppDriver (720, 1280);
		assertTrue (Recorded.calls.contains ("Adjust.setPushToken token-1"));
		assertTrue (Recorded.calls.contains ("Facebook.setPushNotificationsRegistrationId token-1"));
		assertTrue (Recorded.calls.contains ("Helpshift.registerPushToken token-1"));
	}

	@Test
	public void consentFormAndPrivacyOptionsReachTheAdSettings ()
	{
		ConsentInformation consent = UserMessagingPlatform.getConsentInformation (context);
		consent.consentStatus = 2;
		consent.privacyOptionsStatus = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
		AppDriver app = GameTestKit.startHome ();
		// the terms prompt of the first start (GdprConsentState) was accepted when the home screen was left
		assertEquals (1, GS60_Android_Main.game.gdprConsentState.acceptedState);
		assertTrue (Recorded.calls.contains ("UMP.showConsentForm"));
		// no advertising id: no ad consent, do not sell
		assertTrue (Recorded.calls.contains ("AppLovin.setHasUserConsent false"));
		assertTrue (Recorded.calls.contains ("AppLovin.setDoNotSell true"));
		// the user answers the form (UMP stores the answer in the default preferences)
		PreferenceManager.getDefaultSharedPreferences (context).edit ().putString ("IABTCF_PurposeConsents", "1111").commit ();
		consent.consentStatus = 3;
		UserMessagingPlatform.closeForm ();
		assertEquals ("cmp:consent_changed", lastEvent ().getName ());
		// Settings (17107) -> Consent settings (18010): the privacy-options form
		tap (app, 17107);
		tap (app, 18010);
		assertTrue (Recorded.calls.contains ("UMP.showPrivacyOptionsForm"));
		PreferenceManager.getDefaultSharedPreferences (context).edit ().putString ("IABTCF_PurposeConsents", "0000").commit ();
		UserMessagingPlatform.closeForm ();
		assertEquals ("cmp:consent_changed", lastEvent ().getName ());
	}

	/** A player from before the terms (no terms file): the home screen shows the agree text, whose links open the pages. */
	@Test
	public void agreeTextOnTheHomeScreenLinksToTheTerms ()
	{
		AppDriver app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (FtueFlipCards.class, 300));
		app.stop ();
		context.deleteFile ("gs60_gdpr.sav");
		app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		// Terms of Service: hs=999 -> region -8000, menu=-33
		tap (app, -8000);
		assertEquals ("https://publisher.example/#terms-of-service", shadowOf (app.activity).getNextStartedActivity ().getDataString ());
		assertEquals (0, GS60_Android_Main.game.gdprConsentState.acceptedState);
		// leaving the home screen accepts: Settings (17107)
		tap (app, 17107);
		assertEquals (1, GS60_Android_Main.game.gdprConsentState.acceptedState);
	}

	@Test
	public void contactSupportOpensTheConversationWithTheUserData ()
	{
		AppDriver app = GameTestKit.startHome ();
		// Settings (17107) -> Support (18006) -> Contact Support (18003)
		tap (app, 17107);
		tap (app, 18006);
		tap (app, 18003);
		Map<String, Object> metadata = (Map<String, Object>) com.helpshift.Helpshift.conversation.get ("customMetadata");
		assertEquals (GS60_Android_Main.game.gameId2, metadata.get ("user_id"));
		assertEquals (GS60_Android_Main.swid, metadata.get ("swid"));
	}

	@Test
	public void remoteConfigValuesReachTheEngine ()
	{
		FirebaseRemoteConfig.served.put ("ads_point_config_3", "{\"split_id\":\"7\",\"name\":\"Caf\u00e9 \u2665\"}");
		AppDriver app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (FtueFlipCards.class, 300));
		assertEquals ("{\"ads_point_config_3\":7}", app.activity.getRemoteConfigJson ());
		assertEquals ("7", GS60_Android_Main.remoteConfigTree ("ads_point_config_3").getChild ("split_id").asString ());
		// text beyond ASCII (UTF-8) is read as written
		assertEquals ("Caf\u00e9 \u2665", GS60_Android_Main.remoteConfigTree ("ads_point_config_3").getChild ("name").asString ());
		assertNull (GS60_Android_Main.remoteConfigTree ("ads_point_config_4"));
		// the split ids travel with every analytics event
		GS60_Android_Main.game.analytics.newEvent ("test:event").release ();
		assertEquals ("{\"ads_point_config_3\":7}", lastEvent ().getConfig ().getString ("config_split_ids"));
	}

	@Test
	public void analyticsAttributionAndCrashReportsReachTheirServices ()
	{
		AppDriver app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (FtueFlipCards.class, 300));
		assertTrue (Recorded.has ("Crashlytics.log "));
		assertTrue (Recorded.calls.contains ("Crashlytics.setCustomKey client_install_key=" + GS60_Android_Main.game.userName));
		app.activity.logEvent ("fb_event", "flag", "adjust_token");
		assertTrue (Recorded.calls.contains ("Facebook.logEvent fb_event"));
		assertTrue (Recorded.has ("Firebase.logEvent fb_event"));
		assertTrue (Recorded.calls.contains ("Adjust.trackEvent adjust_token"));
		// Adjust reports an attribution
		AdjustAttribution attribution = new AdjustAttribution ();
		attribution.network = "net";
		attribution.campaign = "camp";
		attribution.adid = "ad-1";
		Adjust.config.attributionListener.onAttributionChanged (attribution);
		app.frame ();
		assertEquals ("ad-1", GS60_Android_Main.game.message2);
		assertTrue (Recorded.calls.contains ("Firebase.setUserProperty tracking_partner=net"));
		assertTrue (Recorded.calls.contains ("Firebase.setUserProperty tracking_campaign=camp"));
		// what the app logs goes to the event uploader
		GS60_Android_Main.game.analytics.newEvent ("ad:clicked").release ();
		assertEquals ("ad:clicked", lastEvent ().getName ());
	}

	@Test
	public void whatsNewPopupShowsAfterTheFirstRunPanel ()
	{
		AppDriver app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (FtueFlipCards.class, 300));
		PlayerStats popup = GS60_Android_Main.game.playerState;
		// "Flip 1 card" starts Klondike and asks for the popup; it waits for the home screen
		tap (app, 140007);
		assertTrue (app.runUntil (GameplayState.class, 300));
		assertEquals (0, popup.state);
		// Back opens the pause menu -> Home (50004): the home screen opens the popup once its entry has finished
		app.frames (60);
		app.activity.onBackPressed ();
		app.frames (30);
		tap (app, 50004);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		for (int i = 0; i < 60 && popup.state == 0; i++)
		{
			app.frame ();
		}
		assertEquals (1, popup.state);
		app.frame ();
		assertEquals ("Free starter Themes!", popup.messages[0]);
		// released and shown again: the messages are built again
		popup.start (0);
		popup.release ();
		popup.start (1);
		app.frame ();
		assertNotNull (popup.messages[0]);
	}

	/** The banner unit of the ad config (PromoItem.create: provider 16, MaxBannerAd) shows for its placement. */
	@Test
	public void bannerOfTheAdConfigShows () throws InterruptedException
	{
		AppDriver app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (FtueFlipCards.class, 300));
		GameLogic ads = GS60_Android_Main.game.gameState;
		// the engine shows the banner from the start and runs the ad manager's pass every frame
		assertTrue (ads.bannerAttached);
		for (int i = 0; i < 300 && !Recorded.calls.contains ("Facebook.logEvent Banner_Impression"); i++)
		{
			Thread.sleep (10);
			app.frame ();
		}
		android.view.ViewGroup parent = (android.view.ViewGroup) app.activity.glView.getParent ();
		android.view.View banner = parent.getChildAt (parent.getChildCount () - 1);
		assertTrue (banner instanceof com.applovin.mediation.ads.MaxAdView);
		assertEquals (android.view.View.VISIBLE, banner.getVisibility ());
	}

	/** A remote config value holding an empty object is still read whole: its split id reaches the engine. */
	@Test
	public void remoteConfigWithAnEmptyObjectIsRead ()
	{
		FirebaseRemoteConfig.served.put ("ads_point_config_3", "{\"params\":{},\"split_id\":\"7\"}");
		AppDriver app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (FtueFlipCards.class, 300));
		assertEquals ("{\"ads_point_config_3\":7}", app.activity.getRemoteConfigJson ());
	}

	/** Leaving the game again, before the reminder is due, moves it: the one posted is the later one. */
	@Test
	public void leavingAgainPostsTheLaterReminder ()
	{
		AppDriver app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (FtueFlipCards.class, 300));
		app.stop ();
		app = new AppDriver (720, 1280);
		assertTrue (app.runUntil (HomeScreen.class, 300));
		app.stop ();
		AlarmManager alarms = (AlarmManager) context.getSystemService (Context.ALARM_SERVICE);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf (alarms).getNextScheduledAlarm ();
		new GS60_Android_BroadcastReceiver ().onReceive (context, shadowOf (alarm.operation).getSavedIntent ());
		assertEquals (alarm.triggerAtTime, shadowOf (notifications).getNotification (1001).when);
	}
}

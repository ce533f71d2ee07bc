/*
 * Process-wide entry point that sets up Firebase analytics and remote config, Helpshift and a
 * Datadog logger in onCreate, and publishes itself and its context through static fields. Static
 * log helpers always write to logcat and also write to Datadog once the logger exists; sendMetric
 * attaches a user id and platform to Datadog. Adjust tracking starts only when initAdjust is
 * called, which installs AttributionListener and a lifecycle tracker that forwards pause and
 * resume. The remaining methods pass events, session parameters, push tokens and deep links to
 * Adjust.
 */
package com.pellerio.sol5;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.helpshift.HelpshiftInstallException;
import com.helpshift.UnsupportedOSVersionException;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GS60_Android_Application extends Application
{
	/**
	 * Set in onCreate; it is null until the framework has created the application.
	 */
	public static GS60_Android_Application instance;

	FirebaseAnalytics firebaseAnalytics;
	/**
	 * Captured in onCreate; getVersionCode, setPushToken and the notification code in the receiver
	 * and messaging service read it, so they need onCreate to have run.
	 */
	static Context appContext;

	/**
	 * Assigned only at the end of onCreate, after its attributes are added, so until then the log
	 * helpers and sendMetric skip Datadog.
	 */
	public static com.datadog.android.log.Logger datadogLogger;

	/**
	 * Does nothing before the Datadog logger exists. Afterwards it sets the user id to the number
	 * as text (id 42 gives "42") and cik to the platform, replacing the "0" values set in
	 * onCreate.
	 */
	public static void sendMetric (int id, String platform)
	{
		if (datadogLogger != null)
		{
			com.datadog.android.Datadog.setUserInfo (String.valueOf (id), null, null, java.util.Collections.singletonMap ("cik", platform));
		}
	}

	/**
	 * Reads the installed package's versionCode through the package manager and returns 0 if the
	 * lookup fails.
	 */
	public static int getVersionCode ()
	{
		PackageManager	manager;
		String			pkgName;
		int				iconNumber;
		int				buildNumber;

		buildNumber = 0;
		manager = appContext.getPackageManager ();
		pkgName = appContext.getPackageName ();

		try
		{
			PackageInfo info = manager.getPackageInfo (pkgName, 0);
			iconNumber = info.versionCode;
			buildNumber = iconNumber;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
		}

		return buildNumber;
	}

	public static String getVersionCodeString ()
	{
		return String.valueOf (getVersionCode ());
	}

	/**
	 * Always logs to logcat at error level, and mirrors the text to Datadog only once onCreate has
	 * finished.
	 */
	public static void logError (String tag, String text)
	{
		Log.e (tag, text);
		if (datadogLogger != null)
		{
			datadogLogger.e (text);
		}
	}

	public static void logWarning (String tag, String text)
	{
		Log.w (tag, text);
		if (datadogLogger != null)
		{
			datadogLogger.w (text);
		}
	}

	@Override
	public void onCreate()
	{
		Logger.d ("SafeDK|SafeDK: App> Lcom/pellerio/sol5/GS60_Android_Application;->onCreate()V");
		DexBridge.appClassOnCreateBefore (this);
		super.onCreate();
		// getVersionCode, called while the Datadog attributes are built below, reads appContext,
		// so it must be set before that.
		instance = this;
		appContext = getApplicationContext();
		FirebaseApp.initializeApp (appContext);
		firebaseAnalytics = FirebaseAnalytics.getInstance (this);

		// Set NON-default Analytics params.
		firebaseAnalytics.setUserProperty ("is_dev", "false");

		FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance ();
		// A minimum fetch interval of 0 seconds lets each fetch reach the backend instead of
		// reusing a recent result.
		remoteConfig.setConfigSettingsAsync (new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds (0L).build ());
		remoteConfig.setDefaultsAsync(R$xml.remoteConfigDefaults);

		// Helpshift gets the same notification channel id that the messaging service posts to, and
		// in-app notifications are enabled.
		Map<String, Object> map = new HashMap<String, Object>();
		String channelId = "NotificationChannel_com.pellerio.sol5";
		map.put("notificationChannelId", channelId);
		map.put("enableInAppNotification", true);

		try 
		{
			// Install failures are only logged, so the rest of onCreate still runs.
			com.helpshift.Helpshift.install(this, "YOUR_HELPSHIFT_PLATFORM_ID", "support.helpshift.example", map);
		} 
		catch (UnsupportedOSVersionException e) 
		{
			// Thrown if the version of Android platform on the user device is not supported.
			logError ("GS60", "[Helpshift] Android OS versions prior to Lollipop (< SDK 21) are not supported.");
		} 
		catch (HelpshiftInstallException e) 
		{
			logError ("GS60", "[Helpshift] Install exception: " + e.toString ());
		}

		com.datadog.android.core.configuration.Configuration trackAds = new com.datadog.android.core.configuration.Configuration.Builder (true, true, false, false).build ();
		com.datadog.android.core.configuration.Credentials tLocal = new com.datadog.android.core.configuration.Credentials (
			"YOUR_CLIENT_TOKEN",
			"prod",
			"",
			"",
			"mdxdeluxe2"
		);
		com.datadog.android.Datadog.initialize (appContext, tLocal, trackAds, com.datadog.android.privacy.TrackingConsent.GRANTED);

		// Datadog starts with user id "0" and cik "0"; sendMetric overwrites these later.
		com.datadog.android.Datadog.setUserInfo ("0", null, null, java.util.Collections.singletonMap ("cik", "0"));

		com.datadog.android.log.Logger logger = new com.datadog.android.log.Logger.Builder ()
			.g(false)
			.e(false)
			.d(true)
			.f("mdx")
			.build();

		// Attaches build, device and OS objects to the logger. The OS version becomes "Android "
		// plus Build.VERSION.RELEASE, for example "Android 13". If a JSONException occurs, the
		// remaining attributes are skipped, but the logger is still published.
		try
		{
			JSONObject jsonBuild = new JSONObject ();
			jsonBuild.put ("environment", "Prod");
			jsonBuild.put ("is_release", true);
			jsonBuild.put ("number", getVersionCode ());
			jsonBuild.put ("version", "4.54.0");

			logger.addAttribute ("build", jsonBuild);

			JSONObject jsonDevice = new JSONObject ();
			jsonDevice.put ("model", Build.MODEL);

			logger.addAttribute ("device", jsonDevice);

			JSONObject jsonOS = new JSONObject ();
			jsonOS.put ("family", "Android");
			String osDetails = "";
			osDetails += "Android ";
			osDetails += Build.VERSION.RELEASE;
			jsonOS.put ("version", osDetails);

			logger.addAttribute ("os", jsonOS);
		}
		catch (JSONException e)
		{
			logError ("GS60", "[Datadog] logger JSONException: " + e.toString ());
		}

		datadogLogger = logger;
	}

	/**
	 * A null token is ignored; otherwise one Adjust event with that token is sent.
	 */
	public void trackEvent (String token)
	{
		if (token != null)
		{
			AdjustEvent event = new AdjustEvent (token);
			Adjust.trackEvent (event);
		}
	}

	/**
	 * The transaction is sent twice: as the order id, which Adjust uses to drop duplicate revenue
	 * events, and as a transaction_id callback parameter.
	 */
	public void trackRevenueEvent (String token, double amount, String currency, String transaction)
	{
		if (token != null)
		{
			AdjustEvent event = new AdjustEvent (token);
			event.setRevenue (amount, currency);
			event.setOrderId (transaction);
			event.addCallbackParameter ("transaction_id", transaction);
			Adjust.trackEvent (event);
		}
	}

	/**
	 * Must be called separately, because onCreate doesn't start Adjust. The four success and
	 * failure callbacks are empty, so only attribution changes reach the game.
	 */
	public void initAdjust ()
	{
		AdjustConfig config = new AdjustConfig (this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
		config.setLogLevel (LogLevel.SUPRESS);
		config.setEventBufferingEnabled (true);
		config.setOnAttributionChangedListener (new AttributionListener (this));
		config.setOnEventTrackingSucceededListener (new OnEventTrackingSucceededListener ()
		{
			@Override
			public void onFinishedEventTrackingSucceeded (AdjustEventSuccess success)
			{
			}
		});
		config.setOnEventTrackingFailedListener (new OnEventTrackingFailedListener ()
		{
			@Override
			public void onFinishedEventTrackingFailed (AdjustEventFailure failure)
			{
			}
		});
		config.setOnSessionTrackingSucceededListener (new OnSessionTrackingSucceededListener ()
		{
			@Override
			public void onFinishedSessionTrackingSucceeded (AdjustSessionSuccess success)
			{
			}
		});
		config.setOnSessionTrackingFailedListener (new OnSessionTrackingFailedListener ()
		{
			@Override
			public void onFinishedSessionTrackingFailed (AdjustSessionFailure failure)
			{
			}
		});
        Adjust.onCreate (config);
        // Registered after Adjust.onCreate, so the tracker's onResume and onPause calls go to an
        // initialized SDK.
        registerActivityLifecycleCallbacks (new LifecycleTracker ());
	}

	/**
	 * Forwards the intent's data URI to Adjust for deep link attribution; intents without data are
	 * ignored.
	 */
	void handleDeepLink (Intent intent)
	{
		Uri uri = intent.getData ();
		if (uri != null)
		{
			Adjust.appWillOpenUrl (uri, getApplicationContext ());
		}
	}

	public static void logDebug (String tag, String text)
	{
		Log.d (tag, text);
	}

	/**
	 * Adjust session parameters are strings, so the int is converted; for example, 7 becomes "7".
	 */
	public void addSessionIntParameter (String key, int value)
	{
		Adjust.addSessionCallbackParameter (key, String.valueOf (value));
	}

	@Override
	protected void attachBaseContext (Context base)
	{
		super.attachBaseContext (base);
		// Installed right after the base context is attached and before onCreate, so classes in
		// secondary dex files can load during onCreate.
		MultiDex.install (this);
	}

	public void addSessionParameter (String key, String value)
	{
		Adjust.addSessionCallbackParameter (key, value);
	}

	/**
	 * Only pause and resume are forwarded; Adjust uses them to know when the app leaves and
	 * returns to the foreground.
	 */
	private static final class LifecycleTracker implements ActivityLifecycleCallbacks
	{
		@Override
		public void onActivityCreated (Activity activity, Bundle savedInstanceState)
		{
		}

		@Override
		public void onActivityStarted (Activity activity)
		{
		}

		@Override
		public void onActivityStopped (Activity activity)
		{
		}

		@Override
		public void onActivitySaveInstanceState (Activity activity, Bundle outState)
		{
		}

		@Override
		public void onActivityDestroyed (Activity activity)
		{
		}

		@Override
		public void onActivityPaused (Activity activity)
		{
			Adjust.onPause ();
		}

		@Override
		public void onActivityResumed (Activity activity)
		{
			Adjust.onResume ();
		}
	}

	public void setPushToken (String token)
	{
		Adjust.setPushToken (token, appContext);
	}
}

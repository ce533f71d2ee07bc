/*
 * Runs the game as a full-screen activity. onCreate sets up identity keys, analytics, consent, ads
 * and push services, then builds a GL surface whose GameRenderer drives the static GameEngine.
 * onSurfaceChanged creates the engine through initGame on the GL thread, and onDrawFrame then
 * throttles and ticks it each frame. The engine stop in onPause, the countdown set in onResume and
 * uiHandler messages all synchronize on the shared lock, so none of them runs in the middle of an
 * engine step. Before starting the game, initGame waits for the advertising ID task begun in
 * onCreate and applies ad consent.
 */
package com.pellerio.sol5;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LogPrinter;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pellerio.sol5.res.R;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * Main activity of the game.
 */
public class GS60_Android_Main extends FragmentActivity {
    // Button actions.
    static final int BACK = 2;      // Back button pressed.
    // Pending messages
    static final int ALERT = 1;     // Raise alert dialog.
    /**
     * Posted by shutdownGame, which runs on the GL thread, so that finish() is called from the
     * handler's own thread instead.
     */
    static final int FINISH = 4;    // Finish activity.
    static final int HUMAN = 8;
    static final int KEYCHAIN = 9;
    // Display size is checked once at startup.
    public static boolean displayChecked = true;
    // Requested orientation applied once the engine starts.
    static int pendingOrientation;
    // Logger.
    private static LogPrinter logPrinter = new LogPrinter(Log.INFO, "GS60:");
    // global shared singleton object
    public static Context appContext;
    /**
     * Static so that static helpers such as scheduleNotification, and the renderer, can reach the
     * live activity; set at the start of onCreate.
     */
    public static GS60_Android_Main activity;
    /**
     * Recorded by the renderer on the GL thread in onSurfaceCreated and again while
     * onSurfaceChanged restores a lost context.
     */
    public static Thread glThread;
    /**
     * True only while onSurfaceChanged rebuilds textures and screens after a lost GL context, and
     * false again once the restore ends.
     */
    public static boolean updating = false;             // Reentrant flag.
    /**
     * Static, so it outlives this activity; onCreate finishes any new instance while it is set,
     * and shutdownGame is where it is cleared.
     */
    public static GameEngine game;                      // Game engine.
    /**
     * Opened in onCreate; putIntPref and putStringPref need it set before they run.
     */
    public static SharedPreferences prefs;
    /**
     * Generated once per install in onCreate and stored under keychain_swid; the renderer also
     * joins it with gameId2 to form the ad SDK user identifier.
     */
    public static String swid;                          // SWID.
    /**
     * Generated once in onCreate; initGame then stores game.userName under the same key, and
     * userName starts out as this value.
     */
    public static String installKey;                    // Client install key.
    public static com.google.firebase.crashlytics.FirebaseCrashlytics crashlytics;
    /**
     * Guards engine calls: the renderer callbacks, uiHandler, onPause and the countdown written in
     * onResume all synchronize on it.
     */
    public Object lock = new Object();
    /**
     * Holds the intent that started or last re-delivered the activity; onResume clears it again.
     */
    Intent launchIntent = null;
    int surfaceWidth;                   // Viewport width.
    int viewWidth;                      // View width.
    int viewHeight;                     // View height.
    /**
     * Set to the surface height by setViewSize; chooseAsset and updateScreenMetrics use it as the
     * height.
     */
    int viewSize;                       // View height used for screen metrics.
    /**
     * Raised by onSurfaceChanged and consumed by the next active onDrawFrame, which recomputes
     * metrics before the relayout.
     */
    boolean needsRefresh = false;       // Layout refresh flag.
    /**
     * Set to 3 by onResume; while it is above zero onDrawFrame skips throttling and, until it
     * drops below 1, only clears the screen.
     */
    int frameCountdown = 0;             // Countdown timer for start sequence.
    /**
     * Makes getAssetKey choose once; later calls return the cached assetSize.
     */
    boolean assetChosen = false;
    /**
     * Null until a chooseAsset call matches; chooseAsset does nothing once it is set, so the first
     * matching call wins.
     */
    String assetSize = null;
    String assetSuffix = null;
    // Pending data.
    boolean pendingFlag;
    byte[] pendingData;
    /**
     * Armed by onResume; flushPendingData consumes it only when game exists, so a resume before
     * initGame leaves it for initGame to flush.
     */
    boolean pendingReady;
    // Last resume time for the app in milliseconds.
    int resumeTimeSec;
    /**
     * Created in initView; onPause and onResume forward to it only when it exists, because
     * onCreate can finish before building it.
     */
    public GameSurfaceView glView;      // View window.
    public GameRenderer renderer;       // Current renderer.
    public RelativeLayout rootLayout;
    // Advertising identity flags.
    String advertisingId;
    /**
     * Read by updateAdConsent; true only when fetchAdvertisingId obtained an ID with
     * limit-ad-tracking off and the ID differs from the fixed default.
     */
    boolean adTrackingEnabled;
    String androidId;
    // Remote config split ids as JSON.
    String remoteConfigJson;
    // Background task for the advertising ID.
    Future backgroundTask;
    // UMP consent information.
    private ConsentInformation consentInfo;
    // Facebook logger.
    com.facebook.appevents.AppEventsLogger facebookLogger;
    // Message queue.
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Takes the same lock as the renderer, so a posted message never runs while an engine
            // frame is in progress.
            synchronized (lock) {
                switch (message.what) {
                    case 2:
                        l.a_2.a(message.obj);
                        throw null;
                    case KEYCHAIN:
                        l.a_2.a(message.obj);
                        throw null;
                    case HUMAN:
                        l.a_2.a(message.obj);
                        throw null;
                    // The builder arrives as message.obj, so the dialog is shown on the handler's
                    // thread and not on the thread that posted it.
                    case ALERT:
                        AlertDialog.Builder dialog = (AlertDialog.Builder) message.obj;
                        dialog.show();
                        break;
                    // Sent by shutdownGame after the engine has been destroyed and the static game
                    // cleared.
                    case FINISH:
                        finish();
                        break;
                    default:
                        super.handleMessage(message);
                        break;
                }
            }
        }
    };


    /**
     * Gets the local seconds elapsed today by truncating a copy of now to 00:00:00.000,
     * subtracting, and dividing by 1000; at 01:30:15 local this returns 5415.
     */
    public static int secondsSinceMidnight() {
        Calendar calendar = Calendar.getInstance();
        long adjustedTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long secsSinceMidnight = (adjustedTime - calendar.getTimeInMillis()) / 1000;
        return (int) secsSinceMidnight;
    }

    /**
     * Gets the seconds since the local start of the current week by moving the calendar to
     * midnight and then to the locale's first day of the week before subtracting; with Monday as
     * the first day, Tuesday 02:00 gives 86400 + 7200 = 93600.
     */
    public static int secondsSinceWeekStart(int scale) {
        Calendar calendar = Calendar.getInstance();
        long adjustedTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        long secsSinceMidnight = (adjustedTime - calendar.getTimeInMillis()) / 1000;
        return (int) secsSinceMidnight;
    }

    /**
     * Runs when the consent form closes or was not needed. A change is reported only when the UMP
     * status differs from the one captured before the form and the stored IAB strings differ from
     * the snapshot; the newly stored state is what gets sent. Errors are only logged.
     */
    private void onConsentFormDone(int previousStatus, ConsentState consentState,
            FormError formError) {
        if (formError != null) {
            GS60_Android_Application.logError("GS60", "[UMP] loadAndShowConsentFormIfRequired error: "
                    + formError.getMessage() + " [" + formError.getErrorCode() + "]");
        } else {
            int consentStatus = consentInfo.getConsentStatus();    
            // Read again after the form, so it reflects whatever the form wrote to the default
            // preferences.
            ConsentState prefsState = ConsentState.load(this);
            if (previousStatus != consentStatus && !prefsState.matches(consentState))
                sendConsentEvent(prefsState);
        }
    }

    /**
     * Captures the stored consent strings and the UMP status before the form runs; the lambda
     * carries both to onConsentFormDone for comparison.
     */
    private void showConsentFormIfRequired() {
	ConsentState consentState = ConsentState.load(this);
	int consentStatus = consentInfo.getConsentStatus();
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            this, formError -> onConsentFormDone(consentStatus, consentState, formError));
    }

    /**
     * A failed consent refresh is only logged, and no form is shown for it.
     */
    private static void onConsentRequestError(FormError formError) {
        GS60_Android_Application.logError("GS60", "[UMP] requestConsentInfoUpdate error: "
                + formError.getMessage() + " [" + formError.getErrorCode() + "]");
    }

    /**
     * Works like onConsentFormDone without the status check: any difference between the pre-form
     * snapshot and the stored strings sends the event.
     */
    private void onPrivacyOptionsDone(ConsentState consentState, FormError formError) {
        if (formError != null) {
            GS60_Android_Application.logError("GS60", "[UMP] showPrivacyOptionsForm error: "
                    + formError.getMessage() + " [" + formError.getErrorCode() + "]");
        } else {
            ConsentState prefsState = ConsentState.load(this);
            if (!consentState.matches(prefsState))
                sendConsentEvent(prefsState);
        }
    }

    /**
     * Blocking Play Services lookup, so onCreate runs it on a single background executor; initGame
     * waits for it through waitForBackground before the game starts.
     */
    private void fetchAdvertisingId() {
        AdvertisingIdClient.Info adInfo;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GS60_Android_Application.appContext);
        } catch (IOException e) {
            e.printStackTrace();
            adInfo = null;
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            adInfo = null;
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            adInfo = null;
        }
        // A lookup failure and limit-ad-tracking both fall back to the fixed ID with tracking off,
        // which updateAdConsent then turns into no consent.
        if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
            advertisingId = adInfo.getId();
            // An all-zero ID means tracking is not available.
            adTrackingEnabled = !advertisingId.equals("00000000-0000-0000-0000-000000000000");
        } else {
            advertisingId = "00000000-0000-0000-0000-000000000000";
            adTrackingEnabled = false;
        }
    }

    /**
     * Builds the view tree, a RelativeLayout root holding the GL view, with the renderer attached
     * before the view is added. setRenderer starts the GL thread, whose surface callbacks go on to
     * create the engine.
     */
    public void initView() {
        rootLayout = new RelativeLayout(this);
        setContentView(rootLayout);
        glView = new GameSurfaceView(appContext);
        renderer = new GameRenderer();
        glView.setRenderer(renderer);
        rootLayout.addView(glView);
    }

    /**
     * Returns false when the service is missing or the lookup throws.
     */
    public boolean hasVibrator() {
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                return vibrator.hasVibrator();
            }
        }
        catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads the Android ID from secure settings; onCreate sends it as the android_id session
     * parameter, and logAdRevenue sends it as udid.
     */
    public static synchronized String getAndroidId() {
        return Settings.Secure.getString(GS60_Android_Application.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Results reach the engine's animator first and then the fragment handling in super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (game != null) {
            game.animator.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records for the surface view whether the hardware keyboard is hidden.
        glView.pendingKeyboard = newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
    }

    /**
     * The startup order matters. Preferences and IDs are read before the session parameters that
     * use them, the advertising ID task starts before initGame can wait on it, and the window
     * requests come before initView calls setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        appContext = this;
        crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
        // Checked once here; the FCM token and the advertising ID lookup run only on SUCCESS, so
        // without Play Services backgroundTask stays null and the fixed ID is kept.
        int playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GS60_Android_Application.appContext);

        // First remote config fetch; initGame fetches again after the engine has set its user
        // properties.
        activity.fetchRemoteConfig();

        prefs = getSharedPreferences("com.pellerio.sol5ApplicationPrefs", Context.MODE_PRIVATE);
        swid = prefs.getString("keychain_swid", null);
        // Generated only when no stored value exists, so the ID stays the same across launches
        // until the app data is cleared.
        if (swid == null) {
            swid = UUID.randomUUID().toString();
            putStringPref("keychain_swid", swid);
        }
        installKey = prefs.getString("install_key", null);
        if (installKey == null) {
            installKey = UUID.randomUUID().toString();
            putStringPref("install_key", installKey);
        }
        // Defaults to 0 until saveProgressId or initGame has stored one.
        int progressId = prefs.getInt("progress_id", 0);

        // Notification channels exist only from API 26; this one is created without sound, and
        // scheduleNotification builds its notifications for the same channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(GS60_Android_Application.appContext);
            NotificationChannel channel = new NotificationChannel("NotificationChannel_com.pellerio.sol5", "Solitaire 2", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
        }

        // Create UMP consent information and request the latest consent status early
        // in the app startup.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The update is asynchronous: on success the consent form is shown if UMP requires it, and
        // on failure the error is logged.
        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(this, params,
            () -> showConsentFormIfRequired(),
            formError -> onConsentRequestError(formError));

        com.onesignal.OneSignal.initWithContext(GS60_Android_Application.appContext);
        com.onesignal.OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        // Defaults that fetchAdvertisingId overwrites later on the background thread.
        advertisingId = "00000000-0000-0000-0000-000000000000";
        adTrackingEnabled = false;
        androidId = getAndroidId();
        GS60_Android_Application.instance.initAdjust();

        GS60_Android_Application.instance.addSessionParameter("Persistent-SWID", swid);
        // Sent lowercased as a session parameter, while the stored key keeps its original case.
        String lowerInstallKey = installKey.toLowerCase();
        GS60_Android_Application.instance.addSessionParameter("client_install_key", lowerInstallKey);
        GS60_Android_Application.instance.addSessionIntParameter("progress_id", progressId);
        GS60_Android_Application.instance.addSessionParameter("android_id", androidId);
        if (playServicesAvailable == com.google.android.gms.common.ConnectionResult.SUCCESS ) {
            // On success the token is registered with the application, the Facebook logger and
            // Helpshift; a failed task is ignored.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            GS60_Android_Application.instance.setPushToken(token);
                            com.facebook.appevents.AppEventsLogger.setPushNotificationsRegistrationId(token);
                            com.helpshift.Helpshift.registerPushToken(token);
                        }
                    });

            // shutdown() lets the executor's thread exit after its single task, and the Future
            // stays in backgroundTask for waitForBackground to join.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            backgroundTask = executor.submit(
                () -> { fetchAdvertisingId(); });
            executor.shutdown();
        }

        // Save the intent the app was started with for deep link handling.
        launchIntent = getIntent();
        // A URL that opened the app is reported to Adjust.
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                Adjust.appWillOpenUrl(data, getApplicationContext());
            }
        }

        // Stop if there's already an active instance.
        if (game != null) {
            // The engine is static, so a second activity created while one is running finishes at
            // once, after everything above has already run for it.
            finish();
            return;
        }

        // Show main window, full screen, no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window requests come before initView, because requestWindowFeature fails once
        // setContentView has run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Check display size at startup.
        if (displayChecked) {
            // Static flag, so this display check runs once per process even when the activity is
            // recreated.
            displayChecked = false;
            isTablet();
        }

        // A system property, so it turns off HTTP keep-alive for every HttpURLConnection in the
        // process.
        System.setProperty("http.keepAlive", "false");
        AssetRegistry.init();

        initView();

        // Held above zero until AppLovin reports that it has initialized; the decrement is posted
        // to the UI thread.
        GameLogic.activeShowCount++;
        AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX);
        AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        --GameLogic.activeShowCount;
                    }
                });
            }
        });

        AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", this);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);

        com.facebook.appevents.AppEventsLogger.activateApp(this.getApplication());  
        facebookLogger = com.facebook.appevents.AppEventsLogger.newLogger(this);
        Intent i = this.getIntent();
        // When the intent carries a gs60_push bundle, it is logged to Facebook as a push open
        // together with the intent action.
        Bundle fpb = i.getBundleExtra("gs60_push");
        if (fpb != null)
        {
            facebookLogger.logPushNotificationOpen(fpb, i.getAction());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes only to the engine; super is not called, so the system never closes the
        // activity on back by itself.
        if (game != null) {
            game.onKeyEvent(BACK);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces launchIntent and hands the new intent to the application's deep link handling.
        launchIntent = intent;
        GS60_Android_Application.instance.handleDeepLink(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Session time is measured from the last onResume.
        logSessionTime();
        if (glView != null) {
            glView.onPause();
        }
        synchronized (lock) {
            // Skipped while the engine still has needsStart set; otherwise the game is stopped and
            // paused and the soft keyboard dismissed, all under the lock.
            if (game != null && ! game.needsStart) {
                game.stopGame();
                game.onPause();
                glView.dismissKeyboard();
            }
        }
    }

    @Override
    protected void onResume() {
        // The millisecond clock is cut to int here; logSessionTime subtracts another cut value in
        // int arithmetic, so the wrap cancels and spans under about 24 days come out right.
        resumeTimeSec = (int)System.currentTimeMillis();
        super.onResume();
        launchIntent = null;
        // True only on a resume before the engine exists, which marks the first load for
        // flushPendingData.
        pendingFlag = (game == null);
        pendingReady = true;
        // Has no effect while game is null; initGame flushes then.
        flushPendingData();
        if (glView != null) {
            glView.onResume();
        }
        synchronized (lock) {
            // Set under the lock because the GL thread decrements it each frame; a value of 3
            // gives two clear-only frames before play resumes on the third.
            frameCountdown = 3;
        }
    }

    void onPendingData(byte[] data, int errorCode) {
    }

    /**
     * Persists the id and updates the session parameter, so the next launch starts with it.
     */
    public void saveProgressId(int progressId) {
        putIntPref("progress_id", progressId);
        GS60_Android_Application.instance.addSessionIntParameter("progress_id", progressId);
    }

    /**
     * Logs two Firebase events per impression: adrevenue_google with the revenue, the time and the
     * device IDs, and ad_impression with the ad details. The first four arguments are sent, in
     * order, as ad_platform, ad_source, ad_format and ad_unit_name, and both events report the
     * currency as USD.
     */
    public void logAdRevenue(String currencyCode, String impressionData, String currencyAmount,
                              String precisionType, double revenue) {
        Bundle params = new Bundle();
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        params.putDouble("revenue", revenue);
        params.putLong("date", System.currentTimeMillis());
        params.putString("idfa", advertisingId);
        params.putString("udid", androidId);
        GS60_Android_Application.instance.firebaseAnalytics.logEvent("adrevenue_google", params);

        Bundle eventParams = new Bundle();
        eventParams.putString("ad_platform", currencyCode);
        eventParams.putString("ad_source", impressionData);
        eventParams.putString("ad_format", currencyAmount);
        eventParams.putString("ad_unit_name", precisionType);
        eventParams.putDouble("value", revenue);
        eventParams.putString("currency", "USD");
        GS60_Android_Application.instance.firebaseAnalytics.logEvent("ad_impression", eventParams);
    }

    /**
     * Maps the advertising ID result onto the AppLovin privacy flags: with tracking enabled,
     * consent is on and sale is allowed; otherwise consent is off and do-not-sell is on.
     * waitForBackground calls it after the ID lookup has ended.
     */
    public void updateAdConsent() {
        if (adTrackingEnabled) {
            AppLovinPrivacySettings.setHasUserConsent(true, GS60_Android_Application.appContext);
            AppLovinPrivacySettings.setDoNotSell(false, GS60_Android_Application.appContext);
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, GS60_Android_Application.appContext);
            AppLovinPrivacySettings.setDoNotSell(true, GS60_Android_Application.appContext);
        }
    }

    /**
     * Sends logId to Facebook and to Firebase, where a non-null bundleKey becomes a single
     * parameter set to true, and then passes eventName to the application's trackEvent.
     */
    public void logEvent(String logId, String bundleKey, String eventName) {
        facebookLogger.logEvent(logId);

        if(bundleKey == null) {
            GS60_Android_Application.instance.firebaseAnalytics.logEvent(logId, null);
        } else {
            Bundle fbLogParams = new Bundle();
            fbLogParams.putBoolean(bundleKey, true);
            GS60_Android_Application.instance.firebaseAnalytics.logEvent(logId, fbLogParams);
        }

        GS60_Android_Application.instance.trackEvent(eventName);
    }

    /**
     * Example: a resume 90,500 ms earlier gives 90 seconds, which is logged as a Facebook event
     * value.
     */
    public void logSessionTime() {
        int now = (int)System.currentTimeMillis();
        int secondsDuration = (now - resumeTimeSec) / 1000;
        facebookLogger.logEvent("Session Time Seconds", secondsDuration);
    }

    /**
     * Computes the diagonal in inches from the pixel counts over the physical dpi; 1080 by 1920 at
     * 440 dpi on both axes gives 2.45 by 4.36 inches, about 5.0 diagonal, so the result is false.
     */
    boolean isTablet() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        double x = (double) dm.widthPixels / dm.xdpi;
        double y = (double) dm.heightPixels / dm.ydpi;
        double screenInches = Math.hypot(x, y);

        return screenInches >= 5.95f;
    }

    /**
     * The tile size is fixed on the first call only and depends on the longer side: up to 1024
     * gives 1024, up to 2048 gives 2048, and anything larger gives 4096, so a 1080 by 2340 surface
     * gets 4096. The four size fields update on every call.
     */
    public void setViewSize(int width, int height) {
        int screensize = width > height ? width : height;
        if (BitmapTexture.tileSize == 0) {
            BitmapTexture.tileSize = 1024;
            if (screensize > 1024)
                BitmapTexture.tileSize = 2048;
            if (screensize > 2048)
                BitmapTexture.tileSize = 4096;
        }
        surfaceWidth = width;
        viewWidth = width;
        viewHeight = height;
        viewSize = height;
    }

    /**
     * Stores the mode in game.dealCount and then posts the request to the UI thread: 1 is sensor
     * portrait, 2 is sensor landscape, and any other value is unspecified. Needs game to exist.
     */
    void applyOrientation(final int pendingOrientation) {
        game.dealCount = pendingOrientation;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (pendingOrientation) {
                    case 1:
                        activity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        break;
                    case 2:
                        activity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    default:
                        activity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        break;
                }
            }
        });
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * The result depends on s alone: exactly AppLovin sets bit 4, and any other value, including
     * null, returns 0.
     */
    public int mediationFlags(boolean b, int i, String s) {
        int adMediation = 0;

        if (s != null && "AppLovin".equals(s)) {
            adMediation |= 4;
        }

        return adMediation;
    }

    /**
     * The first call loads the sound setting and then offers large before small. The small entry
     * accepts any view up to 99999 pixels with no memory or flag limit, so it is chosen whenever
     * large is not.
     */
    public String getAssetKey() {
        if (!assetChosen) {
            assetChosen = true;
            game.loadSoundSetting();
            chooseAsset(1700, 0, 99999, 99999, "large",
                    67108865, 0, 2);
            chooseAsset(0, 0, 99999, 99999, "small",
                    0, 0, 1);
        }
        return assetSize;
    }

    // Picks the first asset variant whose screen size range and memory
    // requirement fit this device.
    public void chooseAsset(int minWidth, int minHeight,
                            int maxWidth, int maxHeight, String suffix, int maxMemory, int flags, int bias) {
        if (assetSize == null) {

            // The sides are taken regardless of orientation: a 2340 by 1080 view has maxSide 2340
            // and minSide 1080 in either rotation, so the large entry's 1700 minimum matches both
            // ways.
            int maxSide = viewWidth > viewSize ? viewWidth : viewSize;
            int minSide = viewWidth > viewSize ? viewSize : viewWidth;
            // Flag bit 1 requires game.flagC0 to be false and bit 2 requires it to be true; with
            // flags 0 neither condition applies.
            int dkFlag = (flags & 1) != 0 ? 1 : 0;
            int pnFlag = (flags & 2) != 0 ? 1 : 0;
            // maxMemory is compared against the runtime heap limit in bytes.
            if (maxSide >= minWidth && maxSide <= maxWidth &&
                    minSide >= minHeight && minSide <= maxHeight &&
                    maxMemory <= Runtime.getRuntime().maxMemory() &&
                    ((dkFlag == 0) || !game.flagC0) &&
                    ((pnFlag == 0) || game.flagC0)) {
                // A dash splits the suffix: large-hd gives assetSize large and assetSuffix -hd.
                // With no dash the whole suffix becomes assetSize, and with several dashes only
                // the first two parts are used.
                String[] chunks = suffix.split("-");
                if (chunks.length > 1) {
                    assetSize = chunks[0];
                    assetSuffix = "-" + chunks[1];
                } else {
                    assetSize = suffix;
                    assetSuffix = "";
                }
                // The bias of the matched entry is handed to the engine.
                game.counterJ = bias;
            }
        }
    }

    /**
     * Passes pendingFlag, the data and its length (0 when the data is null) to the engine once per
     * arming, then resets the flag and data so a later flush without a new resume does nothing.
     */
    void flushPendingData() {
        if (game != null && pendingReady) {
            pendingReady = false;
            int len = pendingData != null ? pendingData.length : 0;
            game.loadFromBytes(pendingFlag, pendingData, len);
            pendingFlag = false;
            pendingData = null;
        }
    }

    /**
     * Runs on the GL thread from onSurfaceChanged under the lock, and builds the engine only while
     * game is null, so only the first surface change creates it.
     */
    public void initGame() {
        if (game == null) {
            // Initialize engine.
            game = new GameEngine();
            game.resetState();
            game.updateScreen();
            // Set user identity.
            game.userName = installKey;
            game.startSession();

            activity.setStringUserProperty("client_install_key", game.userName);
            // bestTime2 is divided by 1000 before it is sent as created_cik.
            activity.setLongUserProperty("created_cik", game.bestTime2/1000L);
            activity.setLongUserProperty("created_at", game.startTime);
            activity.setStringUserProperty("tracking_partner", game.title);
            activity.setStringUserProperty("tracking_campaign", game.label);
            // is_payer is true when either value is 1, so a no-ads owner always counts as a payer.
            boolean noAds = (game.getValueAt(7) == 1);
            boolean payer = (game.getValueAt(52) == 1);
            activity.setBooleanUserProperty("is_no_ads", noAds);
            activity.setBooleanUserProperty("is_payer", (noAds | payer));
            activity.fetchRemoteConfig();

            setCrashKey("client_install_key", game.userName);
            // Whatever userName the engine holds after startSession becomes the stored install
            // key, and gameId2 becomes the stored progress id.
            putStringPref("install_key", game.userName);
            putIntPref("progress_id", game.gameId2);

            // Readiness, metrics and pending data come before the orientation request and the
            // start, so the engine already has its screen size and saved state when it starts.
            glView.setReady();
            // Update screen size.
            updateScreenMetrics();
            // Load any pending state data.
            flushPendingData();
            // Handle pending orientation change, if requested.
            if (pendingOrientation != 0) {
                // Applies an orientation held in the static pendingOrientation before the engine
                // starts.
                activity.applyOrientation(pendingOrientation);
            }
            // Start the game screen.
            activity.waitForBackground();
            // Runs only after waitForBackground has blocked this GL thread until the advertising
            // ID task ended and ad consent was applied.
            game.startGame();
        }
    }

    /**
     * Opens a Helpshift conversation with device, account and reason metadata; reason 8 also adds
     * the delete_account tag.
     */
    public void showSupportScreen(String initialUserMessage, int someReason) {
        Map<String, Object> customMetadata = new HashMap<>();
        Map<String, Object> userProperties = new HashMap<>();
        List<String> mTags = new ArrayList<>();

        StringBuffer sb = new StringBuffer(1024);
        sb.append(Build.MODEL);
        String deviceModel = sb.toString();
        // Uses N/A when the engine has no Facebook id.
        String fb = game.facebookId == null ? "N/A" : game.facebookId;

        if (someReason == 8) {
            mTags.add("delete_account");
        }

        customMetadata.put("app_name", "Solitaire Deluxe 2");
        customMetadata.put("user_id", game.gameId2);
        customMetadata.put("cik", game.userName.toLowerCase());
        customMetadata.put("fb", fb);
        customMetadata.put("app_version", "4.54.0");
        customMetadata.put("device_model", deviceModel);
        customMetadata.put("os_version", Build.VERSION.SDK_INT);
        customMetadata.put("reason", someReason);
        customMetadata.put("swid", swid);

        userProperties.put("showConversationInfoScreen", "yes");
        userProperties.put("initialUserMessage", initialUserMessage);
        // The tags are passed as a String array.
        userProperties.put("tags", mTags.toArray(new String[0]));
        userProperties.put("customMetadata", customMetadata);

        com.helpshift.Helpshift.showConversation(this, userProperties);
    }

    /**
     * Captures the consent state before the form, so onPrivacyOptionsDone can compare it
     * afterwards.
     */
    public void showPrivacyOptions() {
        ConsentState consentState = ConsentState.load(this);
        UserMessagingPlatform.showPrivacyOptionsForm(this,
            formError -> onPrivacyOptionsDone(consentState, formError));
    }

    /**
     * Disconnects the settings and destroys the engine before clearing the static, then posts
     * FINISH so finish() runs on the handler's thread. onDrawFrame calls it when the engine is
     * dirty.
     */
    public void shutdownGame() {
        if (game != null) {
            if (game.gameSettings != null) {
                game.gameSettings.disconnect();
                game.gameSettings = null;
            }
            game.destroy(true);
            game = null;
        }
        Message.obtain(uiHandler, FINISH, null).sendToTarget();
    }

    public void setBooleanUserProperty(String key, boolean value) {
        String sValue = value ? "true" : "false";
        GS60_Android_Application.instance.firebaseAnalytics.setUserProperty(key, sValue);
    }

    public void setLongUserProperty(String key, long value) {
        GS60_Android_Application.instance.firebaseAnalytics.setUserProperty(key, Long.toString(value));
    }

    public void setStringUserProperty(String key, String value) {
        // Null is replaced before the call.
        if (value == null)
            value = "";
        GS60_Android_Application.instance.firebaseAnalytics.setUserProperty(key, value);
    }

    /**
     * Vibrates for 500 ms when the hardware exists; any failure is ignored.
     */
    public void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) activity.getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(500);
                }
            }
        }
        catch (Exception e) {
        }
    }


    /**
     * Builds one particle-system frame: a title line, a body line, then a group with up to three
     * buttons. Does nothing while game or its particleSystem is missing.
     */
    public void showPopupText(int someMode, String lastPlayResult, String cardsText,
                              String button1Text, int button1X, int button1Y, int button1AssetId,
                              String button2Text, int button2X, int button2Y, int button2AssetId,
                              String button3Text, int button3X, int button3Y, int button3AssetId) {
        if (game != null && game.particleSystem != null) {
            game.particleSystem.openFrame(0, 0);
            if (lastPlayResult != null && lastPlayResult.length() > 0) {
                game.particleSystem.addText(lastPlayResult, game.brush, 0xc8610f,
                        1, 8);
                game.particleSystem.setLastActionValue(1700);
                game.particleSystem.addFlag(600, 0);
            }
            if (cardsText != null) {
                int len = cardsText.length();
                if (len > 0) {
                    StringBuffer sb = new StringBuffer(len * 2);
                    sb.append(cardsText);
                    // Each line break becomes a backslash character, working back from the last
                    // one, so three lines become one string with two backslashes.
                    int i = sb.lastIndexOf("\n");
                    while (i >= 0) {
                        sb.replace(i, i + 1, "\\");
                        i = sb.lastIndexOf("\n");
                    }
                    game.particleSystem.addText(sb.toString(), game.brush, 0x754b3a,
                            1, 0);
                    game.particleSystem.setLastActionValue(1000);
                    game.particleSystem.addFlag(600, 0);
                }
            }
            // Group 5 is used when a third button exists and group 1 otherwise; the buttons are
            // then added as labels in order.
            if (button3Text == null) {
                game.particleSystem.addGroup(1);
            } else {
                game.particleSystem.addGroup(5);
            }
            if (button1Text != null) {
                game.particleSystem.addLabel(2,
                        button1Text, game.brush, 0xffffff, 0xffffff,
                        button1AssetId, button1X, button1Y, 0);
            }
            if (button2Text != null) {
                game.particleSystem.addLabel(2,
                        button2Text, game.brush, 0xffffff, 0xffffff,
                        button2AssetId, button2X, button2Y, 0);
            }
            if (button3Text != null) {
                game.particleSystem.addLabel(2,
                        button3Text, game.brush, 0xffffff, 0xffffff,
                        button3AssetId, button3X, button3Y, 0);
            }
            game.particleSystem.closeFrame();
        }
    }

    /**
     * Schedules only categories 1 to 999. The notification is built now with its when set ahead by
     * the delay, tapping it opens this activity, and an RTC alarm at that time delivers it through
     * GS60_Android_BroadcastReceiver. Any exception, including a param that is not
     * NotificationData, drops it silently.
     */
    public static void scheduleNotification(Object param, int intentExtra) {
        if (notificationsAllowed() && intentExtra >= 1 && intentExtra <= 999) {
            try {
                NotificationData notificationData = (NotificationData) param;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(GS60_Android_Application.appContext, "NotificationChannel_com.pellerio.sol5")
                        .setContentTitle("Solitaire 2")
                        .setContentText(notificationData.text)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.text))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setWhen(System.currentTimeMillis() + (notificationData.delaySeconds * 1000))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setDefaults(-1)
                        .setLocalOnly(true);
                // FLAG_IMMUTABLE exists from API 23, so older versions use FLAG_UPDATE_CURRENT
                // alone.
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(activity, GS60_Android_Main.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pendingIntent);

                } else {
                    Intent intent = new Intent(activity, GS60_Android_Main.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                }
                Notification notification = builder.build();
                // Category 5 becomes request code 1005, so each category has its own broadcast
                // PendingIntent, and setting it again with the same code replaces the alarm
                // already set for that category.
                intentExtra = intentExtra + 1000;
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(GS60_Android_Main.appContext, GS60_Android_BroadcastReceiver.class);
                intent.putExtra("GS60_Intent_Type", "NotificationAlarm");
                intent.putExtra("GS60_Notification", notification);
                intent.putExtra("GS60_Notification_Category", intentExtra);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(GS60_Android_Main.appContext, intentExtra, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // RTC does not wake the device: the alarm fires at the wall-clock time in when, or
                // later once the device is awake.
                alarmManager.set(AlarmManager.RTC, notification.when, pendingIntent);
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * commit() writes synchronously, so the caller blocks until the preferences file is written.
     */
    public static void putIntPref(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Parses the remote config string stored under binding as JSON bytes.
     */
    public static JsonNode remoteConfigTree(String binding) {
        String remoteConfigString = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString(binding);
        byte[] bytes = remoteConfigString.getBytes();
        JsonParser parser = new JsonParser();
        JsonNode tree = parser.parseBytes(bytes, 0, bytes.length);
        return tree;
    }
    /**
     * Deletes every app-private file whose baseName equals root; baseName decides which part of
     * the name is compared.
     */
    public void deleteFilesNamed(String root) {
        String[] fileNames = fileList();
        for (int i=0; i<fileNames.length; ++i) {
            String base = baseName(fileNames[i]);
            if (base.equals(root)) {
                deleteFile(fileNames[i]);
            }
        }
    }
    /**
     * Blocks until the advertising ID task ends. Errors are printed and the task is dropped either
     * way, and updateAdConsent still runs, using the defaults when no task existed.
     */
    public void waitForBackground() {
        if (backgroundTask != null) {
            try {
                backgroundTask.get();
            } catch (CancellationException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            backgroundTask = null;
        }
        updateAdConsent();
    }
    /**
     * Fetches and activates remote config when Play Services are available, then rebuilds
     * remoteConfigJson on the listener's thread from all values, whether or not the fetch
     * succeeded.
     */
    public void fetchRemoteConfig() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GS60_Android_Application.appContext) == 0) {
            com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // This key=value dump only feeds the warning logged on failure.
                            StringBuffer sb = new StringBuffer();
                            Map<String, com.google.firebase.remoteconfig.FirebaseRemoteConfigValue> stringMap;
                            sb.append("{");
                            stringMap = remoteConfig.getAll();
                            for (String key : stringMap.keySet()) {
                                sb.append(key + "=" + stringMap.get(key).asString() + ", ");
                            }
                            sb.append("}");

                            if (task.isSuccessful()) {
                                boolean updated = task.getResult();
                            } else {
                                Exception taskException = task.getException();
                                GS60_Android_Application.logWarning("GS60", "Remote config invalid fetch and activate params: "
                                        + sb + " exception: "
                                        + (taskException == null ? "No Exception" : taskException.getLocalizedMessage()));
                            }

                            sb = new StringBuffer();
                            sb.append("{");
                            // count marks the first entry, so that no separator comes before it.
                            int count = 1;

                            for (String key : stringMap.keySet()) {
                                com.google.firebase.remoteconfig.FirebaseRemoteConfigValue bin = stringMap.get(key);

                                if (count == 1) {
                                    count = 0;
                                } else {
                                    sb.append(", ");
                                }

                                sb.append("\"");
                                sb.append(key);
                                sb.append("\"");
                                sb.append(":");

                                // Each value is parsed as JSON, and its key maps to the split_id
                                // text, or to 0 when the value has no split_id. For a with
                                // split_id 3 and b without one, the result is {"a":3, "b":0}, with
                                // the split text written unquoted as asString returns it.
                                byte[] byteJson = bin.asString().getBytes();
                                JsonParser parser = new JsonParser();
                                JsonNode root = parser.parseBytes(byteJson, 0, byteJson.length);

                                if (root != null && root.hasChild("split_id")) {
                                    JsonNode splitNode = root.getChild("split_id");
                                    if (splitNode != null) {
                                        sb.append(splitNode.asString());
                                    } else {
                                        sb.append("0");
                                    }
                                } else {
                                    sb.append("0");
                                }
                            }

                            sb.append("}");
                            // Read by getRemoteConfigJson, which returns null until the first
                            // fetch completes.
                            remoteConfigJson = sb.toString();
                        }
                    });
        }
    }
    /**
     * message is a String.format pattern, so a literal percent sign must be doubled.
     */
    public static void logCrashMessage(String message, Object... args) {
        crashlytics.log(String.format(message, args));
    }
    public static void setCrashKey(String key, String value) {
        crashlytics.setCustomKey(key, value);
    }
    public static void setCrashFlag(String key, boolean value) {
        crashlytics.setCustomKey(key, value);
    }
    public String randomId() {
        return UUID.randomUUID().toString();
    }
    void setBinaryPrefsKey(String key, int value) {
    }
    /**
     * Returns the text after the last dot: save.dat gives dat, and a name with no dot comes back
     * whole because lastIndexOf gives -1.
     */
    public String baseName(String path) {
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }
    public int getWeekOfYear() {
        return Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
    }
    /**
     * Calendar.MONTH is zero-based, so January is 0.
     */
    public int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }
    /**
     * Stores the view size and the physical inches in the engine: scaleD0 is the shorter side,
     * scaleE0 the longer side and fraction the diagonal. A 1080 by 2340 display at 400 dpi gives
     * 2.7, 5.85 and about 6.44.
     */
    public void updateScreenMetrics() {
        game.screenWidth = viewWidth;
        game.screenHeight = viewSize;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        double x = (double) dm.widthPixels / dm.xdpi;
        double y = (double) dm.heightPixels / dm.ydpi;
        game.scaleD0 = x < y ? x : y;
        game.scaleE0 = x > y ? x : y;
        game.fraction = Math.hypot(x, y);
    }
    /**
     * Returns false only when no activity can handle the URL, and logs that failure.
     */
    public boolean openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            launchActivity(this, intent);
            return true;
        } catch (ActivityNotFoundException ex) {
            GS60_Android_Application.logError("GS60", "GS60:AdMgr: BrowserLaunch: url: " + url + " ActivityNotFoundException: " + ex.getMessage());
        }
        return false;
    }

    void logAdColonyAdStarted(String s, int i) {
    }

    /**
     * Logs the call, ignores a null intent and starts the activity; an ActivityNotFoundException
     * reaches the caller.
     */
    public static void launchActivity(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent == null){ 
            return;
        }
        context.startActivity(intent);
    }

    /**
     * consentInfo is set in onCreate, so this needs onCreate to have run.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInfo.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public String getRemoteConfigJson() {
        return remoteConfigJson;
    }

    /**
     * Resets the engine's offerCount and cancels the notifications this app is showing; requires
     * game to be set.
     */
    static public void clearNotifications() {
        game.offerCount = 0;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(GS60_Android_Application.appContext);
        notificationManager.cancelAll();
    }

    /**
     * Returns null only if the construction throws; the new data's delay is 0 until
     * setNotificationDelay sets it.
     */
    static public Object createNotificationData(String text, int delaySeconds) {
	Object notificationData = null;
        if (notificationsAllowed()) {
	    try {
                notificationData = new NotificationData(text);
	    }
	    catch (Exception e) {
                // pass
            }
        }
        return notificationData;
    }

    /**
     * Delays below 300 seconds are raised to 300, so 60 becomes 300 and 3600 stays 3600; an
     * argument of the wrong type is silently ignored.
     */
    static public void setNotificationDelay(Object notificationData, int delaySeconds) {
        if (notificationsAllowed()) {
	    try {
                ((NotificationData) notificationData).delaySeconds = delaySeconds < 300 ? 300 : delaySeconds;
	    }
	    catch (Exception e) {
                // pass
            }
        }
    }

    /**
     * Only the first two arguments are used.
     */
    static public void setNotificationDelayWith(Object param1, int param2, int param3) {
        setNotificationDelay(param1, param2);
    }

    static public boolean notificationsAllowed() {
        return true;
    }

    /**
     * Carries a notification's text and delay between createNotificationData, setNotificationDelay
     * and scheduleNotification, which cast the plain Object back to this type.
     */
    public static class NotificationData {
        public String text;
        public int delaySeconds;
 
        NotificationData(String text) {
            this.text = text;
            this.delaySeconds = 0;
        }
    }

    /**
     * Snapshot of the IAB TCF values stored in the default shared preferences, compared before and
     * after a consent form to detect a change.
     */
    static class ConsentState {
        String purposeConsents;
        String legitimateInterests;
        int cmpSdkId;
        int cmpSdkVersion;

        public static ConsentState load(Context ownerContext) {
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(ownerContext);
            // Missing keys load as defaults rather than null, so matches can call equals without
            // null checks.
            String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
            String legitimateInterests =
                    prefs.getString("IABTCF_PurposeLegitimateInterests", "");
            int cmpSdkId = prefs.getInt("IABTCF_CmpSdkID", 0);
            int cmpSdkVersion = prefs.getInt("IABTCF_CmpSdkVersion", 0);

            ConsentState consentState = new ConsentState();
            consentState.purposeConsents = purposeConsents;
            consentState.legitimateInterests = legitimateInterests;
            consentState.cmpSdkId = cmpSdkId;
            consentState.cmpSdkVersion = cmpSdkVersion;

            return consentState;
        }

        /**
         * Compares field by field; a null argument never matches.
         */
        public boolean matches(ConsentState that) {
            if (that == null)
                return false;

            if (this == that)
                return true;

            return this.purposeConsents.equals(that.purposeConsents)
                    && this.legitimateInterests.equals(that.legitimateInterests)
                    && this.cmpSdkId == that.cmpSdkId
                    && this.cmpSdkVersion == that.cmpSdkVersion;
        }
    }

    /**
     * Sends the given stored state as a cmp:consent_changed analytics event; needs game to exist.
     */
    private void sendConsentEvent(ConsentState consentState) {
        ProfileStore profile = game.analytics.newEvent("cmp:consent_changed");
        profile.putString("purpose_consents", consentState.purposeConsents);
        profile.putString("purpose_legitimate_interests", consentState.legitimateInterests);
        profile.putLong("cmp_sdk_id", consentState.cmpSdkId);
        profile.putLong("cmp_sdk_version", consentState.cmpSdkVersion);
        profile.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Runs on the GL thread and drives the engine: onSurfaceCreated and onSurfaceChanged track the
     * GL context and create or restore the engine, and onDrawFrame throttles and ticks it.
     */
    class GameRenderer implements GLSurfaceView.Renderer {
        // GLES drawing context
        public GL10 gl;
        // Flags
        int lastUserId = 0;     // Current user number for analytics.
        /**
         * Counts down in active frames, and each of those frames clears the whole screen before
         * the tick.
         */
        int idleFrames = 100;   // Extra clear frames after start.
        /**
         * Set when a callback receives a different GL object than before, and cleared only after
         * onSurfaceChanged has restored the assets.
         */
        boolean contextLost = false;

        @Override
        public void onDrawFrame(GL10 gl) {
            // Limit frame rate to reduce battery use.
            if (game != null && ! game.dirty && frameCountdown <= 0) {
                // Sleeps until game.frameCount2, clamped to 5 to 100 ms: a target 30 ms away
                // sleeps 30, and one already past sleeps 5. Skipped while the engine is dirty or
                // the start countdown is running.
                int clockMillis = (int)SystemClock.uptimeMillis();
                int interval = game.frameCount2 - clockMillis;
                if (interval > 100) {
                    interval = 100;
                }
                if (interval < 5) {
                    interval = 5;
                }
                try {
                    Thread.sleep(interval);
                }
                catch (Exception ignore) {
                }
            }
            // Main engine calls are synchronized.
            synchronized (lock) {
                // Run the game engine.
                if (game != null) {
                    boolean needsStart = game.needsStart;
                    // While the engine waits to start or the countdown is running, each frame
                    // decrements the countdown; until it drops below 1 the frame only clears the
                    // screen and returns.
                    if (needsStart || frameCountdown > 0) {
                        // Short delay to complete start-up after the engine
                        // is resumed.
                        if (--frameCountdown < 1) {
                            if (needsStart) {
                                // Notify engine application has started.
                                if (game.buttonAction < 8) {
                                    // buttonAction is raised to at least 8 and never lowered here.
                                    game.buttonAction = 8;
                                }
                                // Runs only when needsStart was set at the moment the countdown
                                // ended.
                                game.resumeGame();
                                game.beginPlay();
                            }
                        }
                        else {
                            game.setScroll2(0);
                            int dim = game.screenWidth > game.screenHeight ?
                                    game.screenWidth : game.screenHeight;
                            game.fillRect(0, 0, dim, dim);
                            return;
                        }
                    }
                    // Update user ID once engine is ready.
                    if (lastUserId != game.gameId2) {
                        // Runs whenever gameId2 changes, so every SDK gets the new id; lastUserId
                        // starts at 0, so an id of 0 is never pushed.
                        lastUserId = game.gameId2;
                        String cik = "" + game.gameId2;
                        // The ad SDK identifier joins gameId2 and swid with an ampersand, for
                        // example 42& followed by the swid.
                        String eik = game.gameId2 + "&" + swid;
                        AppLovinSdk.getInstance(activity).setUserIdentifier(eik);
                        com.onesignal.OneSignal.setExternalUserId(cik);
                        GS60_Android_Application.instance.firebaseAnalytics.setUserId(cik);
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId(cik);
                    }
                    // Run engine steps while active.
                    if (! game.needsStart) {
                        // A dirty engine ends the session here: shutdownGame destroys it and
                        // finishes the activity.
                        if (game.dirty) {
                            shutdownGame();
                            return;
                        }
                        // Update layout or orientation if needed.
                        if (needsRefresh) {
                            needsRefresh = false;
                            // the engine takes the new view size before the screens lay out again
                            updateScreenMetrics();
                            game.updateLayout(false);
                        }
                        // dealCount 1 asks for portrait and 2 for landscape; the request repeats
                        // only while the screen still has the other shape.
                        if (game.dealCount != 0) {
                            switch (game.dealCount) {
                                case 1:
                                    if (game.screenWidth > game.screenHeight) {
                                        applyOrientation(game.dealCount);
                                    }
                                    break;
                                case 2:
                                    if (game.screenHeight > game.screenWidth) {
                                        applyOrientation(game.dealCount);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Process textures and label images.
                        game.renderer.flushDeletions();
                        // Texture deletions and pending uploads happen here because they need the
                        // GL context current on this thread.
                        BitmapTexture.uploadPending();
                        // Draw the game screen.
                        if (idleFrames > 0) {
                            // Extend the clear operation several frames
                            // after the engine is resumed.
                            --idleFrames;
                            game.setScroll2(0);
                            game.fillRect(0, 0,
                                    game.screenWidth,
                                    game.screenHeight);
                        }
                        game.tick();
                    }
                }
            }
        }

        /**
         * Called after context creation and on every size change. It records the context, sizes
         * the view, sets the viewport, creates the engine if needed, rebinds arrays and asks for a
         * relayout, then restores GL assets if the context was lost.
         */
        @Override
        public void onSurfaceChanged(GL10 g, int width, int height) {
            // Main engine calls are synchronized.
            synchronized (lock) {
                logCrashMessage("onSurfaceChanged");
                // Check to see if the surface has been lost.
                if (! contextLost) {
                    // gl is null only before the first surface, so the first call never counts as
                    // a loss.
                    contextLost = gl != null && gl != g;
                }
                // Initialize a new GLES drawing context.
                gl = g;
                setViewSize(width, height);
                // Update the engine rendering context.
                if (game != null) {
                    game.renderer.setViewport(surfaceWidth, viewHeight);
                }
                // Start the engine, if needed.
                initGame();
                // Reload assets for new context.
                if (game != null) {
                    game.renderer.bindArrays();
                    activity.needsRefresh = true;
                }
                if (contextLost) {
                    // Restore assets lost with the old context.
                    glThread = Thread.currentThread();
                    // Stays true while textures, layout, the active screen, the banner, animations
                    // and images are rebuilt for the new context.
                    updating = true;
                    game.renderer.resetTextureIds();
                    game.rebuildLayout();
                    Screen activeScreen = game.activeScreen;
                    if (activeScreen != null) {
                        activeScreen.onResume();
                    }
                    if (game != null && game.gameState != null) {
                        game.gameState.refreshBanner();
                    }
                    AnimationPlayer achievements = game.achievements;
                    if (achievements != null) {
                        achievements.reloadFrames();
                    }
                    game.effectManager.reloadImages();
                    game.animator.releaseAllPictures();
                    game.particleSystem.releaseImages();
                    updating = false;
                    contextLost = false;
                }
            }
        }

        @Override
        public void onSurfaceCreated(GL10 g, EGLConfig config) {
            // Main engine calls are synchronized.
            synchronized (lock) {
                logCrashMessage("onSurfaceCreated");
                // Check to see if the surface has been lost.
                if (! contextLost) {
                    contextLost = gl != null && gl != g;
                }
                // Initialize a new GLES drawing context.
                gl = g;
                // Recorded here because this callback runs on the GL thread.
                glThread = Thread.currentThread();
            }
        }
    }

    /**
     * Epoch second of a local midnight (1970-01-01 in the default time zone): (t - getDayBase()) / 86400
     * is the local day number of epoch second t.
     */
    public static int getDayBase() {
        // At UTC+2 the offset is 7,200,000 ms, which gives -7200. The offset is read for the
        // current instant, so during daylight saving it includes the extra hour.
        return -TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * Epoch seconds shifted into the default time zone, e.g. for weekday and time-of-day arithmetic.
     */
    public static int toLocalTime(int utcSeconds) {
        // utcSeconds * 1000L widens to long so the millisecond time does not overflow int; at
        // UTC-5, 36000 becomes 18000.
        return utcSeconds + TimeZone.getDefault().getOffset(utcSeconds * 1000L) / 1000;
    }

    /**
     * A purchase of productId failed server validation (n purchases): reported to analytics.
     */
    public void onIntEvent(String productId, int n) {
        Bundle params = new Bundle();
        params.putString("product_id", productId);
        params.putInt("count", n);
        GS60_Android_Application.instance.firebaseAnalytics.logEvent("purchase_validation_failed", params);
        // The warning carries only productId; the count goes only to analytics.
        GS60_Android_Application.logWarning("GS60", "purchase not validated: " + productId);
    }

    /**
     * A purchase of productId passed server validation (n purchases): reported to analytics.
     */
    public void onIntEventLegacy(String productId, int n) {
        Bundle params = new Bundle();
        params.putString("product_id", productId);
        params.putInt("count", n);
        GS60_Android_Application.instance.firebaseAnalytics.logEvent("purchase_validated", params);
    }
}

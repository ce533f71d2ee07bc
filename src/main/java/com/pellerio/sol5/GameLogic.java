/*
 * Runs the game's ad layer: it downloads a JSON ad configuration, builds waterfalls of ad units
 * from it, decides with 32 cooldown timers when an interstitial or rewarded placement may show,
 * and draws a rotating cross-promotion banner listed in a bundled asset. initialize must run
 * first, because it loads the two save files, picks the banner list and schedules the first config
 * fetch. checkConnectivity chains the recurring steps: fetch, banner listener update, expiry of
 * stuck shows and unit preloading. onConfigReceived parses the download and, on the UI thread,
 * builds waterfalls and banner settings. The show methods set currentUnit plus a pending follow-up
 * that closeInterstitial later consumes.
 */
package com.pellerio.sol5;

import android.os.SystemClock;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

class GameLogic extends Screen {
	/**
	 * fetchAdConfig only starts a download while this counter is 0.
	 */
	public static int activeShowCount;

	/**
	 * Persisted in gs60_ad_mgr3.sav and advanced by nextSaveId, so ids keep rising across runs.
	 */
	public AtomicLong saveCounter;

	public long lastTimestamp;

	/**
	 * Parallel to bannerImageUrls; only the first bannerCount entries are filled, one for each
	 * listed banner whose image file exists.
	 */
	public String[] bannerClickUrls;

	public boolean hasRewardedAds;

	public String[] bannerImageUrls;

	public boolean hasInterstitialAds;

	public boolean bannerPending;

	/**
	 * Uptime in ms when the last impression arrived; onAdsUpdate forces a close once more than
	 * 2000 ms have passed since it.
	 */
	public int impressionTime;

	/**
	 * Index into the banner arrays; tickBanner advances it modulo bannerCount on each 10 s
	 * rotation.
	 */
	public int currentBannerIndex;

	/**
	 * Counts tryShow calls that succeeded; updateDayState zeroes it.
	 */
	public int showAttempts;

	/**
	 * providerId of the unit when startAdTimeout ran; an impression from the same provider clears
	 * awaitingAdClose.
	 */
	public int currentAdType;

	/**
	 * Uptime deadline in ms; checkAdExpired force-closes the show once uptime passes it while
	 * awaitingAdClose is set.
	 */
	public int adTimeoutAt;

	/**
	 * Set when a show expires; onAdsUpdate keeps it set until every unit stamped with a counter
	 * has been refreshed.
	 */
	public boolean needsWaterfallRefresh;

	public String lastPlacement;

	/**
	 * Root of the parsed download; null until onConfigReceived parses a response and again after
	 * clearAdConfig.
	 */
	public JsonNode adConfig;

	/**
	 * True from the start of a fetch until the UI-thread parse step finishes; every show path
	 * refuses while it is set.
	 */
	public boolean configLoading;

	public boolean awaitingAdClose;

	public String bannerTag;

	/**
	 * Number of valid entries in the two banner arrays; 0 disables banner drawing in tickBanner.
	 */
	private int bannerCount;

	public int bannerTickCount;

	/**
	 * Countdown in ms driven by tickBanner; startSession sets it to 5000 and each rotation to
	 * 10000.
	 */
	public int bannerRotateTimer;

	/**
	 * While set, showBanner starts the seconds count but does not attach the banner.
	 */
	public boolean bannerLocked = false;

	public int bannerAnimTime = 0;

	public int pendingCount;

	/**
	 * Persisted in gs60_ad_mgr3.sav; trackAdMilestone raises it and reports some of its values.
	 */
	private int interstitialShowCount = 0;

	private int waterfallCount = 0;

	/**
	 * Built by parseWaterfalls; only the first waterfallCount entries are used, and findWaterfall
	 * searches them by name.
	 */
	private Waterfall[] waterfalls = null;

	/**
	 * Units that releaseWaterfalls detached while still busy, chained through previous;
	 * updateWaterfalls releases at most one head unit per call.
	 */
	private AdSlot freeUnitHead = null; // linked list of finishing ad units

	private AdSlot currentUnit = null; // current showing ad unit

	public boolean interstitialActive; // interstitial currently visible on screen

	public boolean interstitialStarted = false;

	public boolean bannerAttached = false;

	public boolean bannerHidden = false;

	public boolean bannerReady = false;

	/**
	 * Command id dispatched by closeInterstitial after a completed show.
	 */
	public int pendingPriority = 0;

	/**
	 * Command id dispatched whenever a show cannot start, and by closeInterstitial after an
	 * incomplete one.
	 */
	public int pendingFallbackValue = 0;

	/**
	 * Screen switched to after the ad from showAdWithCallback closes; a pending command id takes
	 * precedence over it.
	 */
	public Screen pendingScreen = null;

	public callbacks.Callback pendingFuture = null;

	private boolean needsFirstLoadCleanup = false; // no saved state yet: start flagged timers with the first config

	private int storedDay; // day number of the last update, saved in gs60_ad_mgr2.sav

	private int dayOfWeek; // day of the week, 0..6

	/**
	 * Epoch seconds at which each timer last started; 0 means never, and getTimerRemaining's main
	 * loop skips such timers.
	 */
	private int[] timerStartTimes;

	/**
	 * Cooldown length in seconds for each timer, taken from the config's timer list by index.
	 */
	private int[] timerDurations;

	/**
	 * The config's "reset" value for each timer: bit 2 lets a completed show restart it, bit 4
	 * marks it for first-load start and for the incent rule in getTimerRemaining.
	 */
	private int[] timerFlags;

	private int[] dailyHistory; // banner seconds per day for recent 21 days

	public int bannerSecondsToday; // total banner seconds for the current day

	/**
	 * Adopted once from the config's install_cc and then kept through the save file.
	 */
	public String installCountry;

	/**
	 * State of the xorshift generator that picks a weighted waterfall.
	 */
	public long randomState;

	public int shownIndex = 0;

	public int rotationIndex = -1;

	public boolean initialized;

	public int lastReturnCode;

	public int lastWaterfallIndex;

	public int lastSaveTime;

	/**
	 * Epoch seconds at which the current banner count began; 0 while no banner time is being
	 * counted.
	 */
	public int sessionStartTime;

	public int sessionSeconds;

	/**
	 * Epoch ms of the last successful showInterstitialEx per placement, used for its cooldown
	 * check.
	 */
	public HashMap<String, Long> lastShownTimes = new HashMap<>();

	private int lastFrameTime;

	private int frameDelta;

	/**
	 * Guards startSession and pauseSession so each pair runs its work once.
	 */
	private boolean started;

	/**
	 * Texture of the current banner image; releasing it makes tickBanner load the image again.
	 */
	private BitmapTexture bannerView;

	/**
	 * Set by updateDayState so the next checkConnectivity records the network state without
	 * reporting a connect or disconnect edge.
	 */
	private boolean connectionChanged;

	private boolean lastConnected;

	/**
	 * Set for one checkConnectivity pass when the network comes back; updateWaterfalls then
	 * backdates idle units.
	 */
	private boolean justConnected;

	private boolean justDisconnected;

	private boolean disconnected;

	public int installTime;

	/**
	 * Uptime in ms before which fetchAdConfig will not request the config.
	 */
	private int nextConfigRequestTime;

	/**
	 * Lets one request go out even without a network; later requests wait for a connection.
	 */
	private boolean configRequested;

	private int dayBannerSeconds;

	/**
	 * At 0 tickBanner draws the banner at y equal to minus its height; any other value draws it at
	 * screenHeight.
	 */
	private int bannerPosition = 0;

	public int autolaunchFilter = 0;

	/**
	 * Set once isIncentUaNet has checked the config's incent_ua_nets list, so the scan runs only
	 * once.
	 */
	private boolean urlsCached;

	private boolean incentUaMatched;

	/**
	 * While set, tickBanner draws nothing; initialize and notifyEvent set it.
	 */
	public boolean needsReload;

	public int pushKillSwitch;

	public AdController adListener = null;

	public AdController secondaryListener = null;

	/**
	 * WaterfallAdController created lazily by loadBannerConfig and reused as adListener.
	 */
	public AdController bannerListener = null;

	/**
	 * Landscape banner height; the portrait and grayed heights default to it when the config omits
	 * them.
	 */
	private int bannerHeight = 0;

	private int bannerHeightPortrait = 0;

	private int grayedHeightLandscape = 0;

	private int grayedHeightPortrait = 0;

	public boolean interstitialsDisabled = false;

	public boolean rewardsDisabled = false;

	public int bannerTagCount = 0;

	public int showCooldown = 0;

	// ============================================================================
	public GameLogic() {
		// 32 timers, one for each bit of the int masks used by placements.
		int numberOfTimers = 32;
		dailyHistory = new int[21];
		timerStartTimes = new int[numberOfTimers];
		timerDurations = new int[numberOfTimers];
		timerFlags = new int[numberOfTimers];

		for (int i = 0; i < numberOfTimers; ++i) {
			timerStartTimes[i] = 0;
			timerDurations[i] = 0;
			timerFlags[i] = 0;
		}

		lastReturnCode = 0;
		lastWaterfallIndex = -1;
		initialized = false;
		pendingCount = 0;
		lastSaveTime = 0;
		sessionStartTime = 0;
		sessionSeconds = 0;
		installCountry = null;

		// Seeds the generator with uptime in the upper half and epoch seconds in the lower half,
		// so the seed differs from run to run.
		long t0 = (int) SystemClock.uptimeMillis();
		int t1 = (int) (System.currentTimeMillis() / 1000);
		randomState = (t0 << 32) + t1;

		urlsCached = false;
		incentUaMatched = false;
		saveCounter = new AtomicLong();
		saveCounter.set(0);
	}

	/**
	 * Preloads ad units: after a reconnect it backdates idle units, then for each waterfall whose
	 * placements open within 60 s it checks for a loaded or loading unit and, if none, plays the
	 * state-0 unit that has waited longest. Finally it retires the oldest unit on the free list
	 * when it is no longer loading or has been stuck for over 60 s.
	 */
	private void updateWaterfalls() {
		if (waterfalls == null)
			return;

		int curTime = (int) SystemClock.uptimeMillis();
		int changeAt = (int) (System.currentTimeMillis() / 1000);
		for (int wfi = 0; wfi < waterfallCount; ++wfi) {
			Waterfall wf = waterfalls[wfi];
			boolean anyReady = false;

			if (justConnected) {
				for (int ai = 0; ai < wf.unitCount; ++ai) {
					AdSlot au = wf.units[ai];
					au.idle = false;

					if (au.getState() == 0) {
						// Backdating by 31 s moves the unit past the 31000 ms floor applied to
						// scores below, so it can be chosen at once.
						au.lastTimeMs -= 31000;
					}
				}
			}

			// nextAvailableTime holds epoch seconds (recalcTimers adds the current time), so
			// waterfalls whose timers still have over a minute left are not preloaded.
			if (wf.nextAvailableTime - changeAt <= 60) {
				for (int ai = 0; ai < wf.unitCount; ++ai) {
					AdSlot au = wf.units[ai];
					if (au.counter != 0)
						continue;

					int state = au.getState();
					if (state == 1) {
						int dt = curTime - au.lastTimeMs;
						// A unit in state 1 stamped between 2 s in the future and 25 s ago counts
						// as in progress; one older than 40 s is reset so it can be played again.
						if (dt > -2000 && dt < 25000) {
							anyReady = true;
							break;
						}
						if (dt > 40000) {
							au.resetState();
						}
					} else if (state == 2) {
						boolean ready = au.poll();
						if (ready) {
							anyReady = true;
							break;
						}
					}

					// In a waterfall not marked preferReward, the showing unit counts as ready, so
					// no second unit is loaded while it is on screen.
					if (!wf.preferReward && currentUnit == au) {
						anyReady = true;
					}
				}

				if (anyReady == false) {
					// pick the unit that has waited longest since its last use
					int bestUnitIndex = -1;
					float bestUnitScore = 0;
					for (int ai = 0; ai < wf.unitCount; ++ai) {
						AdSlot au = wf.units[ai];
						int st = au.getState();
						au.getPhase();
						boolean ok = (st == 0);
						// The showing unit is excluded while its unusedCounter is odd.
						if (au == currentUnit && (au.unusedCounter & 1) != 0) {
							ok = false;
						}
						if (au.counter != 0)
							ok = false;

						if (ok) {
							int score = curTime - au.lastTimeMs;
							// Linked units are scored by the shorter wait of the pair, so neither
							// is played until both have rested.
							if (au.next != null) {
								int score2 = curTime - au.next.lastTimeMs;
								if (score2 < score) {
									score = score2;
								}
							}

							// Waits of 31 s or less score 0 and are never picked; for example,
							// waits of 45 s and 35 s score 45000 and 35000, and the 45 s unit is
							// played.
							if (score <= 31000)
								score = 0;
							if (score > bestUnitScore) {
								bestUnitIndex = ai;
								bestUnitScore = score;
							}
						}
					}
					if (bestUnitIndex >= 0) {
						wf.units[bestUnitIndex].play();
					}
				}
			}
		}

		// The head is left alone while it is still the unit on screen.
		if (freeUnitHead == null || freeUnitHead == currentUnit)
			return;

		boolean releaseOldest = false;
		if (freeUnitHead.getState() != 1) {
			releaseOldest = true;
		} else {
			int dt = curTime - freeUnitHead.lastTimeMs;
			// A stamp more than 2 s in the future means the clock went back, so the stamp is moved
			// to now and the 60 s limit restarts.
			if (dt < -2000) {
				freeUnitHead.lastTimeMs = curTime;
			} else if (dt > 60000) {
				releaseOldest = true;
			}
		}

		if (releaseOldest) {
			AdSlot au = freeUnitHead;
			freeUnitHead = au.previous;
			au.release();
		}
	}

	/**
	 * Builds the config request URL from device, screen, banner history and attribution data, then
	 * starts the download into gs60_ad_mgr_json.bin, which onConfigReceived reads back.
	 */
	private void fetchAdConfig() {
		StringBuffer sb = new StringBuffer(1024);
		boolean adsEnabled = GS60_Android_Main.game.adsEnabled;

		boolean startFetch = false;
		// Only fetches when there is no config, none is loading, ads are enabled and nothing is
		// showing.
		if (adConfig == null && !configLoading && adsEnabled && activeShowCount == 0) {
			int time = (int) SystemClock.uptimeMillis();
			int deltaTime = time - nextConfigRequestTime;
			if (deltaTime >= 0) {
				// Without a network only the first attempt goes out; later ones set the next time
				// 1 s in the past, so the check repeats on every call until a connection appears.
				if (HttpConnector.getNetworkType() != 0 || !configRequested) {
					configRequested = true;
					startFetch = true;
				} else {
					nextConfigRequestTime = time - 1000;
				}
			}
		}

		if (startFetch) {
			configLoading = true;
			sb.setLength(0);

			sb.append(GS60_Android_Main.game.translateSecondary("AD_MGR_URL", "https://www.admanager.example/cgi-bin/ad_controllers/"));
			String manager_control_script = GS60_Android_Main.game.translateSecondary("AD_MGR_CONTROL_SCRIPT", "");
			sb.append(manager_control_script);
			sb.append("?debug=0");
			sb.append("&app_ver=");
			sb.append(72613888);
			sb.append("&admgr_ver=");
			sb.append(4);
			sb.append("&os=");
			sb.append("android");
			sb.append("&market=");
			sb.append("google");

			sb.append("&size=");
			String suffix = GS60_Android_Main.activity.getAssetKey();
			sb.append(suffix);
			if (GS60_Android_Main.game.isTablet)
				sb.append("&is_tablet=1");
			else
				sb.append("&is_phone=1");

			// Sends today's seconds first, then the stored days, stopping at the first negative
			// entry; loadSavedState writes -1 into all slots for saves older than version 4.
			sb.append("&banner_sec_per_day_history=");
			sb.append(bannerSecondsToday);
			for (int i = 0; i < 21; ++i) {
				if (dailyHistory[i] < 0)
					break;
				sb.append(',');
				sb.append(dailyHistory[i]);
			}
			sb.append("&day_of_week=");
			sb.append(dayOfWeek);
			if (installCountry != null) {
				sb.append("&install_cc=");
				sb.append(installCountry);
			}
			DisplayMetrics metrics = new DisplayMetrics();
			GS60_Android_Main.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			sb.append("&screen_w=" + metrics.widthPixels);
			sb.append("&screen_h=" + metrics.heightPixels);
			sb.append("&dip_factor=" + metrics.density);

			if (GS60_Android_Main.game.title != null) {
				sb.append("&ua_net=");
				GS60_Android_Main.game.bodyTextF(sb, -1, GS60_Android_Main.game.title, 0);
			}
			if (GS60_Android_Main.game.label != null) {
				sb.append("&ua_campaign=");
				GS60_Android_Main.game.bodyTextF(sb, -1, GS60_Android_Main.game.label, 0);
			}

			// The response is saved under destName and read back by onConfigReceived.
			AssetLoader request = new AssetLoader();
			request.setUrl(sb.toString(), 65);

			String destName = "gs60_ad_mgr_json.bin";
			request.start2(destName, -201, 0);
		}
	}

	/**
	 * Drops the config, the waterfalls and the listener's state, and delays the next fetch by 1 s.
	 * It does nothing while configLoading is set, because the UI-thread parse step still reads
	 * adConfig.
	 */
	private void clearAdConfig() {
		if (!configLoading) {
			if (adConfig != null) {
				adConfig = null;
				configRequested = false;
			}
			releaseWaterfalls();
			if (adListener != null) {
				adListener.release();
			}

			nextConfigRequestTime = (int) SystemClock.uptimeMillis() + 1000;
		}
	}

	/**
	 * Forwards the error to the listener and sets needsReload, which stops tickBanner from
	 * drawing.
	 */
	public void notifyEvent(int priority, PromoItem promo, int eventCode) {
		if (adListener != null) {
			adListener.onAdError(priority, promo, eventCode);
		}

		needsReload = true;
	}

	/**
	 * Writes the two save files through temp files in the cache directory that are then renamed
	 * into place. gs60_ad_mgr2.sav holds marker byte 1, version 5, save time, the 32 timer starts,
	 * four banner heights, pushKillSwitch, day counters, 21 history entries, today's seconds, then
	 * four optional strings. gs60_ad_mgr3.sav holds the show count and save counter. The field
	 * order must match loadSavedState exactly.
	 */
	public void saveState() {
		StringBuffer sb = new StringBuffer(1024);
		String saveName = "gs60_ad_mgr2.sav";
		OutputStream fos = null;
		File tmpfile = null;
		try {
			File dir = GS60_Android_Main.activity.getCacheDir();
			try {
				tmpfile = File.createTempFile("loadsave__", ".tmp", dir);
			} catch (IOException ex) {
				GS60_Android_Application.logError("AdMgr",
						"Failed create temp file loadsave__****.sav for: " + saveName);
				tmpfile = null;
			}
			if (tmpfile != null) {
				fos = new BufferedOutputStream(new FileOutputStream(tmpfile));
				// file marker
				GS60_Android_Main.game.writeByte(fos, 1);
			}
		} catch (Exception e) {
			fos = null;
			GS60_Android_Application.logError("AdMgr",
					"Exception save opening: " + saveName + " exception: " + e.getMessage());
		}

		final int SAVE_VERSION = 5;
		try {
			GS60_Android_Main.game.writeInt(fos, SAVE_VERSION);

			// The save time lets loadSavedState clear the timers when the clock now reads earlier
			// than this.
			GS60_Android_Main.game.writeInt(fos, (int) (System.currentTimeMillis() / 1000));
			for (int i = 0; i < 32; ++i) {
				GS60_Android_Main.game.writeInt(fos, timerStartTimes[i]);
			}
			GS60_Android_Main.game.writeInt(fos, bannerHeightPortrait);
			GS60_Android_Main.game.writeInt(fos, bannerHeight);
			GS60_Android_Main.game.writeInt(fos, grayedHeightPortrait);
			GS60_Android_Main.game.writeInt(fos, grayedHeightLandscape);
			GS60_Android_Main.game.writeInt(fos, pushKillSwitch);
			GS60_Android_Main.game.writeInt(fos, dayBannerSeconds);
			GS60_Android_Main.game.writeInt(fos, storedDay);
			for (int di = 0; di < 21; ++di) {
				GS60_Android_Main.game.writeInt(fos, dailyHistory[di]);
			}
			GS60_Android_Main.game.writeInt(fos, bannerSecondsToday);

			// Each optional string is a presence boolean, then one short per char, then a
			// terminating 0 short.
			GS60_Android_Main.game.writeBoolean(fos, (installCountry != null));
			if (installCountry != null) {
				sb.setLength(0);
				sb.append(installCountry);
				for (int i = 0; i < sb.length(); ++i) {
					int c = sb.charAt(i);
					GS60_Android_Main.game.writeShort(fos, (short) c);
				}
				GS60_Android_Main.game.writeShort(fos, 0);
			}

			GS60_Android_Main.game.writeBoolean(fos, (GS60_Android_Main.game.title != null));
			if (GS60_Android_Main.game.title != null) {
				sb.setLength(0);
				sb.append(GS60_Android_Main.game.title);
				for (int i = 0; i < sb.length(); ++i) {
					int c = sb.charAt(i);
					GS60_Android_Main.game.writeShort(fos, (short) c);
				}
				GS60_Android_Main.game.writeShort(fos, 0);
			}

			GS60_Android_Main.game.writeBoolean(fos, (GS60_Android_Main.game.label != null));
			if (GS60_Android_Main.game.label != null) {
				sb.setLength(0);
				sb.append(GS60_Android_Main.game.label);
				for (int i = 0; i < sb.length(); ++i) {
					int c = sb.charAt(i);
					GS60_Android_Main.game.writeShort(fos, (short) c);
				}
				GS60_Android_Main.game.writeShort(fos, 0);
			}

			GS60_Android_Main.game.writeBoolean(fos, (GS60_Android_Main.game.message2 != null));
			if (GS60_Android_Main.game.message2 != null) {
				sb.setLength(0);
				sb.append(GS60_Android_Main.game.message2);
				for (int i = 0; i < sb.length(); ++i) {
					int c = sb.charAt(i);
					GS60_Android_Main.game.writeShort(fos, (short) c);
				}
				GS60_Android_Main.game.writeShort(fos, 0);
			}
		} catch (Exception e) {
		}

		// Finishing is skipped when the temp file could not be opened, so the previous save file
		// stays in place.
		if (fos != null && tmpfile != null) {
			try {
				fos.flush();
			} catch (Exception e) {
				GS60_Android_Application.logError("AdMgr",
						"Exception flush: " + saveName + " exception: " + e.getMessage());
				tmpfile.delete();
			}
			try {
				fos.close();
			} catch (Exception e) {
				GS60_Android_Application.logError("AdMgr",
						"Exception close: " + saveName + " exception: " + e.getMessage());
			}

			File toFd = GS60_Android_Main.activity.getFileStreamPath(saveName);
			boolean existed = toFd.exists();
			if (!tmpfile.renameTo(toFd)) {
				GS60_Android_Application.logError("AdMgr",
						"Failed rename save temp file: " + tmpfile.getPath() + " to: " + toFd + " exist: "
								+ existed);
			}
			// After a successful rename nothing exists at the temp path; after a failed one this
			// removes the partial file.
			tmpfile.delete();
		}

		// Second file, version 2: interstitialShowCount followed by the save counter as a long.
		saveName = "gs60_ad_mgr3.sav";
		OutputStream fosW = null;
		File tmpfileW = null;
		try {
			File dir = GS60_Android_Main.activity.getCacheDir();
			try {
				tmpfileW = File.createTempFile("loadsave__", ".tmp", dir);
			} catch (IOException ex) {
				GS60_Android_Application.logError("AdMgr",
						"Failed create temp file loadsave__****.sav for: " + saveName);
				tmpfileW = null;
			}
			if (tmpfileW != null) {
				OutputStream out = new BufferedOutputStream(new FileOutputStream(tmpfileW));
				// file marker
				GS60_Android_Main.game.writeByte(out, 1);
				fosW = out;
			}
		} catch (Exception e) {
			GS60_Android_Application.logError("AdMgr",
					"Exception save opening: " + saveName + " exception: " + e.getMessage());
		}

		final int SAVE_VERSION_W = 2;
		try {
			GS60_Android_Main.game.writeInt(fosW, SAVE_VERSION_W);

			GS60_Android_Main.game.writeInt(fosW, interstitialShowCount);
			long readLong = saveCounter.get();
			GS60_Android_Main.game.writeLong(fosW, readLong);
		} catch (Exception e) {
		}

		if (fosW != null && tmpfileW != null) {
			try {
				fosW.flush();
			} catch (Exception e) {
				GS60_Android_Application.logError("AdMgr",
						"Exception flush: " + saveName + " exception: " + e.getMessage());
				tmpfileW.delete();
			}
			try {
				fosW.close();
			} catch (Exception e) {
				GS60_Android_Application.logError("AdMgr",
						"Exception close: " + saveName + " exception: " + e.getMessage());
			}

			File toFd = GS60_Android_Main.activity.getFileStreamPath(saveName);
			boolean existed = toFd.exists();
			if (!tmpfileW.renameTo(toFd)) {
				GS60_Android_Application.logError("AdMgr",
						"Failed rename save temp file: " + tmpfileW.getPath() + " to: " + toFd + " exist: "
								+ existed);
			}
			tmpfileW.delete();
		}
	}

	/**
	 * Recomputes day of week and day number; on a day change it shifts dailyHistory so slot k
	 * holds the total from k+1 days before today, and it zeroes the daily counters.
	 */
	public void updateDayState() {
		bannerTickCount = 0;
		showAttempts = 0;

		installTime = (int) (System.currentTimeMillis() / 1000);
		dayOfWeek = (GS60_Android_Main.toLocalTime(installTime) % (86400 * 7)) / 86400;

		// Example: 200000 seconds past the day base gives (200000 - 27200) / 86400 = day 2.
		int seconds = installTime - GS60_Android_Main.getDayBase();

		int currentDay = (seconds - (seconds % 86400)) / 86400;
		// While banner time is being counted, the count restarts at now, so time spent between
		// pauseSession and startSession is not added.
		if (sessionStartTime != 0) {
			sessionStartTime = installTime;
		}

		if (currentDay != storedDay) {
			if (storedDay != 0) {
				// shift the history by the number of days passed
				int diff = 1;
				// Example: stored day 100, current day 103, so diff is 3: entries move up three
				// slots, slots 0 to 2 become 0, then slot 2 gets day 100's total. If the clock
				// went back, diff stays 1.
				if (currentDay > storedDay) {
					diff = currentDay - storedDay;
				}
				for (int di = 20; di >= 0; --di) {
					int ti = di - diff;
					if (ti >= 0) {
						dailyHistory[di] = dailyHistory[ti];
					} else {
						dailyHistory[di] = 0;
					}
				}
				// A gap of more than 21 days drops the old day's total.
				if (diff - 1 < 21) {
					dailyHistory[diff - 1] = bannerSecondsToday;
				}
			}
			storedDay = currentDay;
			dayBannerSeconds = 0;
			bannerSecondsToday = 0;
		}

		connectionChanged = true;
	}

	/**
	 * Replaces the tag when it differs (null compares as ""), copies it, and tells the listener
	 * whether a new tag was set.
	 */
	public void setBannerTag(String tag) {
		if (bannerTag != null && bannerTag.compareTo(tag == null ? "" : tag) != 0) {
			bannerTag = null;
		}

		boolean existing = true;
		if (bannerTag == null) {
			existing = false;

			if (tag == null) {
				bannerTag = new String("");
			} else {
				bannerTag = new String(tag);
			}
		}

		if (adListener != null) {
			adListener.updateSource(!existing);
		}
	}

	/**
	 * Saves state and drops the banner texture so it is loaded again on the next draw.
	 */
	public void flushBanner() {
		saveState();

		if (bannerView != null)
			bannerView.release();
	}

	/**
	 * Returns 0 while no banner is attached; otherwise the landscape height when width exceeds
	 * height, else the portrait height.
	 */
	public int getVisibleBannerHeight() {
		int height = 0;
		if (bannerAttached) {
			if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
				height = bannerHeight;
			} else {
				height = bannerHeightPortrait;
			}
		}
		return height;
	}

	public int getGrayedBannerHeight() {
		int height = 0;
		if (bannerAttached) {
			if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
				height = grayedHeightLandscape;
			} else {
				height = grayedHeightPortrait;
			}
		}
		return height;
	}

	/**
	 * Ends any running count, adding the elapsed seconds to today and the session; the listener's
	 * onStop runs only when the banner was attached and not hidden.
	 */
	public void hideBanner() {
		if (sessionStartTime != 0) {
			int s = (int) (System.currentTimeMillis() / 1000);
			int deltaSec = s - sessionStartTime;
			bannerSecondsToday += deltaSec;
			sessionSeconds += deltaSec;
			sessionStartTime = 0;
		}
		if (bannerAttached) {
			bannerAttached = false;
			GS60_Android_Main.game.updateLayout(false);
			if (!bannerHidden) {
				if (adListener != null) {
					adListener.onStop();
				}
			}
			bannerHidden = false;
		}
	}

	/**
	 * Draws the cross-promotion banner and drives rotation. Frame time is clamped to 0..200 ms, so
	 * a long stall advances the timer by at most 200 ms. When the timer falls through 3333 ms the
	 * listener's onStart fires; when it goes below 0 it restarts at 10000 and the next banner is
	 * chosen. Starting from 5000 that is onStart after about 1.7 s and rotation after 5 s.
	 */
	public void tickBanner() {
		if (bannerAttached == false)
			return;
		if (bannerHidden)
			return;
		if (needsReload)
			return;

		int curTimeMs = (int) SystemClock.uptimeMillis();
		frameDelta = curTimeMs - lastFrameTime;
		lastFrameTime = curTimeMs;
		if (frameDelta < 0)
			frameDelta = 0;
		if (frameDelta > 200)
			frameDelta = 200;

		boolean firstHalf = false;

		if (bannerRotateTimer > 3333) {
			firstHalf = true;
		}

		bannerRotateTimer -= frameDelta;

		if (firstHalf && bannerRotateTimer <= 3333) {
			if (adListener != null) {
				adListener.onStart();
			}
		}

		if (bannerRotateTimer < 0) {
			bannerRotateTimer = 10000;
			updateConnectivity(false);
			if (bannerCount > 1) {
				currentBannerIndex = (currentBannerIndex + 1) % bannerCount;
				// Releasing the texture makes the block below load the newly chosen image.
				if (bannerView != null) {
					bannerView.release();
				}
			}
		}

		if (bannerCount > 0) {
			// HUD flags are switched for the draw and the previous value is restored at the end.
			int flags = GS60_Android_Main.game.setHudFlags(15, false);

			int yPos = (bannerPosition == 0 ? -getVisibleBannerHeight() : GS60_Android_Main.game.screenHeight);

			String image = bannerImageUrls[currentBannerIndex];

			// The image is requested again on each frame until it reports loaded.
			if (bannerView == null || bannerView.isLoaded() == false) {
				if (bannerView == null) {
					bannerView = new BitmapTexture();
				}
				bannerView.load(image);
			}

			if (bannerView != null && bannerView.isLoaded() == true) {
				int width = bannerView.getWidth();
				int height = bannerView.getHeight();
				int swidth = GS60_Android_Main.game.screenWidth;
				GS60_Android_Main.game.drawSpriteScaled(bannerView, 0, yPos, swidth, getVisibleBannerHeight(), 0, 0,
						width, height, 0x00ffffff, 2);
				GS60_Android_Main.game.drawRotatedSprite(0, yPos, swidth, getVisibleBannerHeight(), 0, yPos, swidth,
						getVisibleBannerHeight(), 1009, 50, 0, 0, 0, 0, 0, 24);

				GS60_Android_Main.game.renderer.popMatrix();
			}
			GS60_Android_Main.game.setHudFlags(flags, true);
		}
	}

	/**
	 * Applies the config's "banners" section: it creates the listener if needed, reads the heights
	 * with fallbacks (portrait to landscape, grayed portrait to portrait, grayed landscape to
	 * landscape), relayouts if the visible height changed, passes the section to the listener and
	 * applies the current tag again. adConfig must be non-null.
	 */
	public void loadBannerConfig() {
		JsonNode allBanners = adConfig.getChild("banners");
		if (allBanners != null) {
			if (adListener == null) {
				if (bannerListener == null) {
					bannerListener = new WaterfallAdController(this);
				}
				adListener = bannerListener;
			}

			int startHeight = getVisibleBannerHeight();

			if (allBanners.hasChild("height")) {
				JsonNode node = allBanners.getChild("height");
				bannerHeight = node.asInt();
			}
			if (allBanners.hasChild("height_port")) {
				JsonNode node = allBanners.getChild("height_port");
				bannerHeightPortrait = node.asInt();
			} else {
				bannerHeightPortrait = bannerHeight;
			}
			if (allBanners.hasChild("grayed_height_port")) {
				JsonNode node = allBanners.getChild("grayed_height_port");
				grayedHeightPortrait = node.asInt();
			} else {
				grayedHeightPortrait = bannerHeightPortrait;
			}
			if (allBanners.hasChild("grayed_height_land")) {
				JsonNode node = allBanners.getChild("grayed_height_land");
				grayedHeightLandscape = node.asInt();
			} else {
				grayedHeightLandscape = bannerHeight;
			}

			// Comparing against the height before the update relayouts only when the visible
			// banner actually resized.
			if (startHeight != getVisibleBannerHeight()) {
				if (bannerAttached) {
					GS60_Android_Main.game.updateLayout(false);
				}
			}

			if (adListener != null) {
				adListener.loadConfig(allBanners);
			}

			// Passing the same tag keeps it and tells the listener it is not new.
			if (bannerTag != null) {
				setBannerTag(bannerTag);
			}
		}
	}

	public void notifyBannerUpdate() {
		if (adListener != null) {
			adListener.update();
		}
	}

	public void updateConnectivity(boolean firstTime) {
		disconnected = (HttpConnector.getNetworkType() == 0);
	}

	/**
	 * Does nothing when the position is unchanged; otherwise it relayouts and notifies the
	 * listener.
	 */
	public void setBannerPosition(int position) {
		if (bannerPosition != position) {
			bannerPosition = position;
			GS60_Android_Main.game.updateLayout(false);
			if (adListener != null) {
				adListener.onNotified(position);
			}
		}
	}

	/**
	 * Starts the seconds count even when locked. A hidden banner is reset to detached so the
	 * attach step below runs and the listener's onStart fires.
	 */
	public void showBanner() {
		if (sessionStartTime == 0) {
			sessionStartTime = (int) (System.currentTimeMillis() / 1000);
		}
		if (bannerLocked)
			return;
		if (bannerHidden) {
			bannerHidden = false;
			bannerAttached = false;
		}

		if (!bannerAttached) {
			bannerAttached = true;
			GS60_Android_Main.game.updateLayout(false);
			if (adListener != null) {
				adListener.onStart();
			}
		}
	}

	public void notifyBannerRefresh() {
		if (adListener != null) {
			adListener.onNotified(bannerPosition);
		}
	}

	/**
	 * Bit 1 for interstitials, bit 2 for rewarded ads.
	 */
	public int getAdTypeMask() {
		int mask = 0;
		if (hasInterstitialAds)
			mask |= 1;
		if (hasRewardedAds)
			mask |= 2;
		return mask;
	}

	/**
	 * Reports whether the game's title appears in the config's incent_ua_nets list; the result is
	 * cached once a config exists. Throughout this class, asInt on a list node is used as its
	 * child count.
	 */
	public boolean isIncentUaNet() {
		if (!urlsCached && GS60_Android_Main.game.title != null) {
			if (adConfig != null) {
				if (adConfig.hasChild("incent_ua_nets")) {
					JsonNode nets = adConfig.getChild("incent_ua_nets");
					int numNets = nets.asInt();
					for (int it = 0; it < numNets; ++it) {
						if (GS60_Android_Main.game.title.compareTo(nets.getChildAt(it).asString()) == 0) {
							incentUaMatched = true;
							break;
						}
					}
				}

				urlsCached = true;
			}
		}
		return incentUaMatched;
	}

	/**
	 * Loads saved state first so updateDayState below shifts history against the saved day. It
	 * then fills the banner arrays from cross-banners.json, skipping entries whose image is
	 * missing, and resets all ad state. It ends with clearAdConfig, which schedules the first
	 * fetch 1 s later.
	 */
	public void initialize() {
		started = true;
		loadSavedState();
		bannerCount = 0;

		byte[] data;
		int size;
		synchronized (AssetRegistry.lock) {
			data = AssetRegistry.readAsset("cross-banners.json", false);
			size = GS60_Android_Main.game.getLastReadSize();
		}
		if (data != null) {
			JsonNode root = new JsonParser().parseBytes(data, 0, size);
			if (root != null) {
				JsonNode banners = root.getChild("banners");
				int count = banners.asInt();
				bannerClickUrls = new String[count];
				bannerImageUrls = new String[count];
				for (int i = 0; i != count; i++) {
					JsonNode banner = banners.getChildAt(i);
					String image = banner.getChild("img").asString();
					if (BitmapTexture.hasImageFile(image)) {
						String url = banner.getChild("google_play_url").asString();
						bannerImageUrls[bannerCount] = image;
						bannerClickUrls[bannerCount] = url;
						bannerCount++;
					}
				}
			}
		}

		currentBannerIndex = 0;
		if (bannerCount > 0) {
			// Random start: uptime shifted right by 8 modulo the count, for example 51200 ms gives
			// 200 % 3 = 2.
			currentBannerIndex = ((0x7fffffff & (int) SystemClock.uptimeMillis()) >> 8) % bannerCount;
		}

		needsReload = true;
		bannerPending = false;
		lastTimestamp = 0L;
		bannerTag = null;
		bannerPosition = 0;
		interstitialActive = false;
		interstitialStarted = false;
		awaitingAdClose = false;
		waterfallCount = 0;
		waterfalls = null;
		freeUnitHead = null;
		currentUnit = null;
		needsWaterfallRefresh = false;
		hasInterstitialAds = false;
		hasRewardedAds = false;
		updateDayState();
		adConfig = null;
		configLoading = false;
		configRequested = false;
		awaitingAdClose = false;
		clearAdConfig();
	}

	/**
	 * Logs the impression as rewarded when the unit has flag 0x20. While a unit is showing it
	 * marks the interstitial visible, for onAdsUpdate's 2 s check. A matching provider clears the
	 * timeout so checkAdExpired does not force a close.
	 */
	public void onInterstitialImpression(AdSlot unit) {
		int adType = unit.providerId;

		if ((unit.flags & 0x20) != 0) {
			GS60_Android_Main.activity.logEvent("Rewarded_Impression", null, null);
		} else {
			GS60_Android_Main.activity.logEvent("Interstitial_Impression", null, null);
		}

		if (currentUnit != null) {
			interstitialActive = true;
			impressionTime = (int) SystemClock.uptimeMillis();

			int i3id = currentUnit.weightLevel;
			if (i3id < 0)
				i3id = 0;
			i3id = i3id % 1000;

			if (unit.providerId != 18) {
			}

			if (adType == currentAdType) {
				awaitingAdClose = false;
			}
		}
	}

	/**
	 * Logs a click, as rewarded when the unit has flag 0x20.
	 */
	public void onInterstitialClick(AdSlot unit) {
		int adType = unit.providerId;

		if ((unit.flags & 0x20) != 0) {
			GS60_Android_Main.activity.logEvent("Rewarded_Click", null, null);
		} else {
			GS60_Android_Main.activity.logEvent("Interstitial_Click", null, null);
		}
	}

	/**
	 * Counts shows and sends a tracking event when the count reaches one of the listed values.
	 */
	public void trackAdMilestone(AdSlot unit) {
		int adType = unit.providerId;
		interstitialShowCount = interstitialShowCount + 1;
		{
			int count = interstitialShowCount;

			if (count == 5) {
				GS60_Android_Application.instance.trackEvent("2ly85v");
			} else if (count == 6) {
				GS60_Android_Application.instance.trackEvent("oyxhyb");
			} else if (count == 7) {
				GS60_Android_Application.instance.trackEvent("b54tjp");
			} else if (count == 8) {
				GS60_Android_Application.instance.trackEvent("9sbcap");
			} else if (count == 10) {
				GS60_Android_Application.instance.trackEvent("eeddcb");
			} else if (count == 12) {
				GS60_Android_Application.instance.trackEvent("j4grm0");
			} else if (count == 15) {
				GS60_Android_Application.instance.trackEvent("nfgr2p");
			} else if (count == 18) {
				GS60_Android_Application.instance.trackEvent("wfur0c");
			} else if (count == 20) {
				GS60_Android_Application.instance.trackEvent("9qrvo7");
			} else if (count == 25) {
				GS60_Android_Application.instance.trackEvent("mfvg8w");
			}
		}
	}

	public void onRewardEarned(AdSlot unit) {
		int adType = unit.providerId;

		if ((unit.flags & 0x20) != 0) {
			GS60_Android_Main.activity.logEvent("Reward_Earned", null, null);
		}
	}

	/**
	 * Returns the largest number of seconds left among the timers selected by mask, or 0 when all
	 * are done. For an incent network with any selected bit-4 timer still running, timers flagged
	 * 4 or 2 count as finished. Example: mask 0b101, timer 0 started at 1000 with duration 300,
	 * now 1200, timer 2 never started: the result is 100.
	 */
	public int getTimerRemaining(int mask) {
		boolean usePenalties = false;
		int maxTime = 0;
		int now = (int) (System.currentTimeMillis() / 1000);

		if (isIncentUaNet() == true) {
			for (int i = 0; i < 32; ++i) {
				int bit = 1 << i;
				if ((bit & mask) == 0 || (timerFlags[i] & 4) == 0) {
					continue;
				}
				int timeLeft = timerStartTimes[i] + timerDurations[i] - now;
				if (timeLeft > 0) {
					usePenalties = true;
					break;
				}
			}
		}

		for (int i = 0; i < 32; ++i) {
			int bit = 1 << i;
			if ((bit & mask) == 0)
				continue;
			if (timerStartTimes[i] == 0)
				continue;
			int timeLeft = timerStartTimes[i] + timerDurations[i] - now;

			if (usePenalties) {
				int f = timerFlags[i];
				if ((f & 4) != 0) {
					timeLeft = 0;
				}
				if ((f & 2) != 0) {
					timeLeft = 0;
				}
			}

			if (timeLeft > maxTime) {
				maxTime = timeLeft;
			}
		}

		return maxTime;
	}

	/**
	 * Sets units idle for more than 31 s back to exactly 31 s, so in updateWaterfalls they score
	 * just at the floor and lose any lead from waiting longer.
	 */
	public void clampWaterfallTimers(Waterfall wf) {
		int curTime = (int) SystemClock.uptimeMillis();
		for (int ai = 0; ai < wf.unitCount; ++ai) {
			AdSlot au = wf.units[ai];
			int age = curTime - au.lastTimeMs;
			if (age > 31000) {
				au.lastTimeMs = curTime - 31000;
			}
		}
	}

	/**
	 * Ends the current show. A completed show restarts the timers in the unit's reset mask that
	 * carry flag 2 and grants the reward. The unit's waterfall is clamped unless it prefers
	 * rewards, since those are clamped when the show starts. It then runs exactly one follow-up:
	 * command ids first, the success id if completed and the fallback otherwise, then a pending
	 * screen, then a pending callback.
	 */
	public void closeInterstitial(int adType, boolean completed) {
		interstitialActive = false;

		if (currentUnit != null) {
			if (completed) {
				markTimersUsed(currentUnit.offsetCounter, 2);
				currentUnit.grantReward();
			}

			int elapsed;
			Waterfall wf = null;
			for (int j = 0; j < waterfallCount; ++j) {
				for (int k = 0; k < waterfalls[j].unitCount; ++k) {
					if (waterfalls[j].units[k] == currentUnit) {
						wf = waterfalls[j];
						break;
					}
				}
				if (wf != null && wf.preferReward == false) {
					clampWaterfallTimers(wf);
					break;
				}
			}

			currentUnit.finish();
			currentUnit = null;

			if (pendingPriority != 0 || pendingFallbackValue != 0) {
				elapsed = pendingPriority;
				if (!completed) {
					elapsed = pendingFallbackValue;
				}
				GS60_Android_Main.game.commandHandler.dispatch(elapsed);
				pendingPriority = 0;
				pendingFallbackValue = 0;
			} else if (pendingScreen != null) {
				GS60_Android_Main.game.switchCanvas(pendingScreen);
				pendingScreen = null;
			} else if (pendingFuture != null) {
				pendingFuture.get();
				pendingFuture = null;
			}
		}

		awaitingAdClose = false;
	}

	public int getCurrentAdType() {
		int adType = -1;
		if (currentUnit != null) {
			adType = currentUnit.providerId;
		}
		return adType;
	}

	/**
	 * Runs the same lookup as showInterstitial without showing anything. The while loop runs once
	 * and gives any failed step a single exit to the error check. The placement needs flag bit 1
	 * clear, finished timers, and, in the chosen waterfall, a first state-2 unit with counter 0
	 * whose poll returns true.
	 */
	public boolean canShowInterstitial(String placement, String regex) {
		if (!GS60_Android_Main.game.canShowAds())
			return false;

		if (regex != null) {
			if (!GS60_Android_Main.game.matchesName(regex)) {
				return false;
			}
		}

		if (currentUnit != null)
			return false;

		if (HttpConnector.getNetworkType() == 0)
			return false;

		Waterfall wf = null;
		JsonNode units = null;
		int error = 0;
		int ph_id = 0;
		int ph_flags = 0;
		int timerMask = 0;

		JsonNode ads = this.adConfig;
		while (true) {
			if (ads == null) {
				error = 1;
				break;
			}

			if (this.configLoading) {
				error = 2;
				break;
			}

			JsonNode interstitials = ads.getChild("interstitials");
			if (interstitials == null) {
				error = 1;
				break;
			}

			JsonNode placements = interstitials.getChild("placements");
			if (placements == null) {
				error = 3;
				break;
			}

			units = placements.getChild(placement);
			if (units == null) {
				error = 4;
			} else {
				ph_flags = units.getChild("flags").asInt();
				ph_id = units.getChild("i3id").asInt();
				timerMask = units.getChild("timers").asInt();
				if (units.hasChild("reset_timers")) {
					int resetMask = units.getChild("reset_timers").asInt();
				}

				wf = findWaterfall(units.getChild("waterfall").asString());
				if (wf == null) {
					error = 5;
				}
			}
			break;
		}

		if (error != 0) {
			return false;
		}

		if ((ph_flags & 1) != 0) {
			return false;
		}

		if (isTimerReady(timerMask) == false) {
			return false;
		}

		// With flag 8, a waterfall is drawn from weighted_waterfall, counting only entries with a
		// ready unit. Example: A weight 3 ready, B weight 5 not ready, C weight 2 ready, total 5;
		// a draw of 0 to 2 lands on A and 3 or 4 on C. If none is ready the placement's own
		// waterfall stays.
		boolean useWeight = ((ph_flags & 8) != 0);
		JsonNode wfWeighted = (useWeight ? units.getChild("weighted_waterfall") : null);
		if (wfWeighted != null) {
			int remainingWeight = 0;
			int totalReady = 0;
			for (int i = wfWeighted.asInt() - 1; i >= 0; --i) {
				JsonNode item = wfWeighted.getChildAt(i);
				String s = item.getChild("wf").asString();
				if (hasReadyUnit(s)) {
					totalReady += item.getChild("weight").asInt();
				}
			}
			if (totalReady > 0) {
				// xorshift step for the weighted waterfall choice
				long r = randomState;
				r ^= r >> 12;
				r ^= r << 25;
				r ^= r >> 27;
				randomState = r;
				remainingWeight = (int) r;
				// The product keeps its low 32 bits; masking the sign bit keeps the modulo result
				// in 0..totalReady-1.
				remainingWeight = (int) (remainingWeight * 2685821657736338717L);
				remainingWeight = (remainingWeight & 2147483647) % totalReady;
			} else {
				remainingWeight = -1;
			}

			for (int i = 0; i < wfWeighted.asInt(); ++i) {
				JsonNode item = wfWeighted.getChildAt(i);
				String s = item.getChild("wf").asString();
				if (hasReadyUnit(s)) {
					remainingWeight -= item.getChild("weight").asInt();
					if (remainingWeight < 0) {
						wf = findWaterfall(item.getChild("wf").asString());
						break;
					}
				}
			}
		}

		boolean ready = false;
		for (int ai = 0; ai < wf.unitCount; ++ai) {
			AdSlot unit = wf.units[ai];
			int state = unit.getState();
			int counter = unit.counter;
			if (state == 2 && counter == 0) {
				boolean polled = unit.poll();
				// Only the first qualifying unit is polled; a false poll fails the check without
				// trying later units.
				if (!polled)
					return false;
				ready = true;
				break;
			}
		}
		return ready;
	}

	/**
	 * Returns the placement's node only when the config is loaded and its flag bit 1 is clear,
	 * otherwise null.
	 */
	public JsonNode getInterstitialConfig(String placement) {
		JsonNode config = null;

		if (adConfig != null && !configLoading) {
			JsonNode interstitials = adConfig.getChild("interstitials");
			if (interstitials != null) {
				JsonNode placements = interstitials.getChild("placements");
				if (placements != null) {
					JsonNode units = placements.getChild(placement);
					if (units != null) {
						int flags = units.getChild("flags").asInt();
						if ((flags & 1) == 0) {
							config = units;
						}
					}
				}
			}
		}

		return config;
	}

	/**
	 * Linear search by name; returns null when none matches, including after releaseWaterfalls.
	 */
	public Waterfall findWaterfall(String name) {
		for (int i = 0; i < waterfallCount; ++i) {
			if (waterfalls[i].placementId.compareTo(name) == 0) {
				return waterfalls[i];
			}
		}
		return null;
	}

	/**
	 * Reads timer durations and flags by list index, starts the bit-4 timers on a first run, and
	 * builds each waterfall from its unit list. Unit nodes that AdSlot.create rejects are
	 * compacted out: three nodes with the second rejected give units [a, c, null, null] and
	 * unitCount 2. It ends with recalcTimers so the preload window uses the new timers.
	 */
	public void parseWaterfalls() {
		JsonNode inters = adConfig.getChild("interstitials");
		if (inters == null)
			return;

		JsonNode timersObj = inters.getChild("timers");
		if (timersObj != null) {
			for (int i = 0; i < timersObj.asInt(); ++i) {
				timerDurations[i] = timersObj.getChildAt(i).getChild("duration").asInt();
				timerFlags[i] = timersObj.getChildAt(i).getChild("reset").asInt();
			}
		}

		if (needsFirstLoadCleanup) {
			needsFirstLoadCleanup = false;
			// Mask -1 selects all timers, so on a fresh install every bit-4 timer starts counting
			// from now.
			markTimersUsed(-1, 4);
		}

		JsonNode wfObj = inters.getChild("waterfalls");
		Waterfall[] waterfalls = null;
		int wfCount = wfObj.asInt();
		if (wfCount > 0) {
			waterfalls = new Waterfall[wfCount];
			for (int i = 0; i < wfCount; ++i) {
				waterfalls[i] = new Waterfall();
			}

			for (int i = 0; i < wfCount; ++i) {
				JsonNode item = wfObj.getChildAt(i);
				waterfalls[i].placementId = (item.getName() == null ? new String("") : new String(item.getName()));
				waterfalls[i].placementNumericId = item.getChild("i3id").asInt();

				JsonNode wfNode = item.getChild("waterfall");
				int unitCount = wfNode.asInt();

				waterfalls[i].unitCount = unitCount;
				if (unitCount > 0) {
					waterfalls[i].units = new AdSlot[unitCount + 1];
					for (int j = 0; j < unitCount + 1; ++j) {
						waterfalls[i].units[j] = null;
					}

					waterfalls[i].unitCount = 0;
					for (int j = 0; j < unitCount; ++j) {
						JsonNode unitNode = wfNode.getChildAt(j);

						waterfalls[i].units[waterfalls[i].unitCount] = AdSlot.create(unitNode);
						if (waterfalls[i].units[waterfalls[i].unitCount] != null) {
							waterfalls[i].unitCount += 1;
						}
					}

					if (waterfalls[i].unitCount > 0) {
						// The first unit decides: flag 0x20 marks the whole waterfall as rewarded
						// and preferReward.
						if ((waterfalls[i].units[0].flags & 0x20) != 0) {
							waterfalls[i].hasRewardUnit = true;
							waterfalls[i].preferReward = true;
						}
					}

					// link flagged units with the unit that follows them (the last unit has none)
					for (int j = 0; j < waterfalls[i].unitCount; ++j) {
						AdSlot unit = waterfalls[i].units[j];
						// The two units point to each other through next, so updateWaterfalls
						// scores each pair by its shorter wait.
						if ((unit.flags & 0x40) != 0 && j + 1 < waterfalls[i].unitCount) {
							unit.next = waterfalls[i].units[j + 1];
							unit.next.next = unit;
						}
					}
				}
			}
		}

		this.waterfalls = waterfalls;
		this.waterfallCount = wfCount;
		recalcTimers();
	}

	/**
	 * Sets each waterfall's nextAvailableTime to now plus the smallest remaining time among
	 * enabled placements that use it; waterfalls with no such placement keep the large start value
	 * plus now.
	 */
	public void recalcTimers() {
		if (adConfig == null)
			return;

		for (int i = 0; i < waterfallCount; ++i) {
			waterfalls[i].nextAvailableTime = 0x7ffffff0;
		}

		JsonNode placementsObj = adConfig.getChild("interstitials").getChild("placements");
		int numPlacements = placementsObj.asInt();
		for (int pi = 0; pi < numPlacements; ++pi) {
			JsonNode item = placementsObj.getChildAt(pi);
			int flags = item.getChild("flags").asInt();
			if ((flags & 1) != 0)
				continue;
			if (!item.hasChild("waterfall"))
				continue;
			String wfName = item.getChild("waterfall").asString();
			for (int wfi = 0; wfi < waterfallCount; ++wfi) {
				Waterfall wf = waterfalls[wfi];
				if (wfName.compareTo(wf.placementId) == 0) {
					int delay = getTimerRemaining(item.getChild("timers").asInt());
					if (delay < wf.nextAvailableTime) {
						wf.nextAvailableTime = delay;
					}
					break;
				}
			}
		}

		int changeAt = (int) (System.currentTimeMillis() / 1000);
		for (int i = 0; i < waterfallCount; ++i) {
			waterfalls[i].nextAvailableTime += changeAt;
		}
	}

	/**
	 * Restarts, at now, each timer selected by the mask whose flags contain flag, then recomputes
	 * waterfall times.
	 */
	public void markTimersUsed(int timersToSet, int flag) {
		int changeAt = (int) (System.currentTimeMillis() / 1000);
		for (int i = 0; i < 32; ++i) {
			int sf = 1 << i;
			if ((timersToSet & sf) != 0) {
				if ((timerFlags[i] & flag) != 0) {
					timerStartTimes[i] = changeAt;
					timersToSet &= ~sf;
				}
			}
		}
		recalcTimers();
	}

	/**
	 * Shows a placement's ad and reports through command ids: failId at once if a show is running,
	 * otherwise the fallback on every path that does not reach a successful tryShow. On success
	 * the success or fallback id follows from closeInterstitial. The reset mask defaults to the
	 * placement's timers when reset_timers is absent.
	 */
	public void showInterstitial(String placement, int successId, int failId, int param4) {
		if (currentUnit != null) {
			if (pendingPriority == 0) {
				int fallback = pendingFallbackValue;
			}
			GS60_Android_Main.game.commandHandler.dispatch(failId);
			return;
		}

		pendingPriority = successId;
		pendingFallbackValue = failId;
		pendingScreen = null;
		pendingFuture = null;

		if (HttpConnector.getNetworkType() == 0) {
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		Waterfall wf = null;
		JsonNode units = null;
		int ph_error = 0;
		int ph_flags = 0;
		int ph_timers = 0;
		int ph_i3id = 0;
		int timerResetMask = 0;

		JsonNode ads = this.adConfig;
		while (true) {
			if (ads == null) {
				ph_error = 1;
				break;
			}

			if (this.configLoading) {
				ph_error = 2;
				break;
			}

			JsonNode interstitials = ads.getChild("interstitials");
			if (interstitials == null) {
				ph_error = 1;
				break;
			}

			JsonNode placements = interstitials.getChild("placements");
			if (placements == null) {
				ph_error = 3;
				break;
			}

			units = placements.getChild(placement);
			if (units == null) {
				ph_error = 4;
			} else {
				ph_flags = units.getChild("flags").asInt();
				ph_i3id = units.getChild("i3id").asInt();
				ph_timers = units.getChild("timers").asInt();
				if (units.hasChild("reset_timers")) {
					timerResetMask = units.getChild("reset_timers").asInt();
				} else {
					timerResetMask = ph_timers;
				}

				wf = findWaterfall(units.getChild("waterfall").asString());
				if (wf == null) {
					ph_error = 5;
				}
			}
			break;
		}

		if (ph_error != 0) {
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		if ((ph_flags & 1) != 0) {
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		if (isTimerReady(ph_timers) == false) {
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		boolean useWeight = ((ph_flags & 8) != 0);
		JsonNode wfWeighted = (useWeight ? units.getChild("weighted_waterfall") : null);
		if (wfWeighted != null) {
			int remainingWeight = 0;
			int totalReady = 0;
			for (int i = wfWeighted.asInt() - 1; i >= 0; --i) {
				JsonNode item = wfWeighted.getChildAt(i);
				String s = item.getChild("wf").asString();
				if (hasReadyUnit(s)) {
					totalReady += item.getChild("weight").asInt();
				}
			}
			if (totalReady > 0) {
				// xorshift step for the weighted waterfall choice
				long r = randomState;
				r ^= r >> 12;
				r ^= r << 25;
				r ^= r >> 27;
				randomState = r;
				remainingWeight = (int) r;
				remainingWeight = (int) (remainingWeight * 2685821657736338717L);
				remainingWeight = (remainingWeight & 2147483647) % totalReady;
			} else {
				remainingWeight = -1;
			}

			for (int i = 0; i < wfWeighted.asInt(); ++i) {
				JsonNode item = wfWeighted.getChildAt(i);
				String s = item.getChild("wf").asString();
				if (hasReadyUnit(s)) {
					remainingWeight -= item.getChild("weight").asInt();
					if (remainingWeight < 0) {
						wf = findWaterfall(item.getChild("wf").asString());
						break;
					}
				}
			}
		}

		for (int ai = 0; ai < wf.unitCount; ++ai) {
			AdSlot unit = wf.units[ai];
			int state = unit.getState();
			int counter = unit.counter;

			if (state == 2 && counter == 0) {
				currentUnit = unit;

				if (((currentUnit.flags & 0x20)) == 0) {
					interstitialStarted = true;
				}

				// closeInterstitial restarts these timers after a completed show.
				currentUnit.offsetCounter = timerResetMask;
				// The timeout starts before tryShow, so a show with no impression is force-closed
				// after 6 or 30 s.
				startAdTimeout();

				lastPlacement = placement;

				++showAttempts;
				if (currentUnit.tryShow(placement) == false) {
					--showAttempts;
					awaitingAdClose = false;
					GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
				} else {
					// Weighted choices that landed on a non-reward waterfall mark the unit
					// rewardPending.
					if (useWeight && !wf.hasRewardUnit) {
						currentUnit.rewardPending = true;
					}
					if (wf.preferReward) {
						clampWaterfallTimers(wf);
					}
				}
				return;
			}
		}

		GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
	}

	/**
	 * Shows by JSON options rather than placement config: is_enabled (default true), ad_type
	 * (default "interstitial", any other value asks for a rewarded ad) and cooldown in seconds
	 * (default 0). A missing option is logged and the default used. The unit is the first unit of
	 * the first waterfall of the wanted kind, and a rewarded request that finds none ready tries
	 * the first interstitial waterfall instead.
	 */
	public void showInterstitialEx(String placement, int successId, int failId, JsonNode param4) {
		if (currentUnit != null) {
			if (pendingPriority == 0) {
				int fallback = pendingFallbackValue;
			}
			GS60_Android_Main.game.commandHandler.dispatch(failId);
			return;
		}

		pendingPriority = successId;
		pendingFallbackValue = failId;
		AdSlot unit = null;
		pendingScreen = null;
		pendingFuture = null;

		if (HttpConnector.getNetworkType() == 0) {
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		if (adConfig == null || configLoading) {
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		boolean isEnabled = true;
		if (param4.hasChild("is_enabled")) {
			isEnabled = param4.getChild("is_enabled").asBoolean();
		} else {
			GS60_Android_Application.logError("AdMgr", "AdMgr: Interstitial_ShowEx2 request ignored"
					+ " -- is_enabled is null");
		}
		if (!isEnabled) {
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		String adType = "interstitial";
		if (param4.hasChild("ad_type")) {
			adType = param4.getChild("ad_type").asString();
		} else {
			GS60_Android_Application.logError("AdMgr", "AdMgr: Interstitial_ShowEx2 request ignored"
					+ " -- ad_type is null");
		}

		int interval = 0;
		if (param4.hasChild("cooldown")) {
			interval = param4.getChild("cooldown").asInt();
		} else {
			GS60_Android_Application.logError("AdMgr", "AdMgr: Interstitial_ShowEx2 request ignored"
					+ " -- cooldown is null");
		}

		boolean wantReward = (adType.compareTo("interstitial") != 0);

		for (int i = 0; i < waterfallCount; ++i) {
			Waterfall wf = waterfalls[i];
			if (wf.hasRewardUnit == wantReward && wf.unitCount != 0) {
				unit = wf.units[0];
				break;
			}
		}

		if (unit == null) {
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		int state = unit.getState();
		int counter = unit.counter;
		if (state != 2 || counter != 0) {
			// a rewarded request falls back to an interstitial
			if (!wantReward) {
				GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
				return;
			}

			for (int i = 0; i < waterfallCount; ++i) {
				Waterfall wf = waterfalls[i];
				if (wf.hasRewardUnit == false && wf.unitCount != 0) {
					unit = wf.units[0];
					break;
				}
			}

			if (unit == null) {
				GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
				return;
			}

			state = unit.getState();
			counter = unit.counter;
			if (state != 2 || counter != 0) {
				GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
				return;
			}
			wantReward = false;
		}

		// Per-placement cooldown: with cooldown 30 and a show 20000 ms ago, 20000 < 30000 sends
		// the fallback. An unseen placement starts at 0, so its first request passes.
		long timestamp = System.currentTimeMillis();
		if (!lastShownTimes.containsKey(placement)) {
			lastShownTimes.put(placement, 0L);
		}
		long lastShown = lastShownTimes.get(placement);
		long delta = timestamp - lastShown;
		if (delta < interval * 1000) {
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		currentUnit = unit;
		if (((currentUnit.flags & 0x20)) == 0) {
			interstitialStarted = true;
		}

		startAdTimeout();

		lastPlacement = placement;

		++showAttempts;
		if (currentUnit.tryShow(placement) == false) {
			--showAttempts;
			awaitingAdClose = false;
			GS60_Android_Main.game.commandHandler.dispatch(pendingFallbackValue);
			return;
		}

		// A rewarded show pushes the entry (0, 6) onto the front of the game's history arrays,
		// which hold at most 8 entries.
		if (wantReward) {
			int numToShift = GS60_Android_Main.game.historyCount;
			for (int i3 = numToShift; i3 > 0; --i3) {
				if (i3 < 8) {
					GS60_Android_Main.game.historyX[i3] = GS60_Android_Main.game.historyX[i3 - 1];
					GS60_Android_Main.game.heights[i3] = GS60_Android_Main.game.heights[i3 - 1];
				}
			}
			GS60_Android_Main.game.historyX[0] = 0;
			GS60_Android_Main.game.heights[0] = 6;

			if (GS60_Android_Main.game.historyCount < 8) {
				GS60_Android_Main.game.historyCount = GS60_Android_Main.game.historyCount + 1;
			}
		}

		// The time is stored only after tryShow succeeds, so failed attempts do not start the
		// cooldown.
		lastShownTimes.put(placement, timestamp);
	}

	/**
	 * Same flow as showInterstitial, but the follow-up is a screen switch or a callback, the
	 * screen winning when both are given. Every path that does not start a show runs the follow-up
	 * at once, so the caller always continues; after a successful tryShow, closeInterstitial runs
	 * it instead.
	 */
	public void showAdWithCallback(String placement, String regex, final Screen screen,
			final callbacks.Callback future, int delay) {
		if (!GS60_Android_Main.game.canShowAds()) {
			if (screen != null) {
				GS60_Android_Main.game.switchCanvas(screen);
			} else if (future != null) {
				future.get();
			}
			return;
		}

		if (regex != null) {
			if (!GS60_Android_Main.game.matchesName(regex)) {
				if (screen != null) {
					GS60_Android_Main.game.switchCanvas(screen);
				} else if (future != null) {
					future.get();
				}
				return;
			}
		}

		if (currentUnit != null) {
			if (pendingPriority == 0) {
				int fallback = pendingFallbackValue;
			}
			if (screen != null) {
				GS60_Android_Main.game.switchCanvas(screen);
			} else if (future != null) {
				future.get();
			}
			return;
		}

		pendingPriority = 0;
		pendingFallbackValue = 0;
		pendingScreen = screen;
		pendingFuture = future;

		if (HttpConnector.getNetworkType() == 0) {
			if (screen != null) {
				GS60_Android_Main.game.switchCanvas(screen);
			} else if (future != null) {
				future.get();
			}
			return;
		}

		Waterfall wf = null;
		JsonNode units = null;
		int ph_error = 0;
		int ph_flags = 0;
		int ph_timers = 0;
		int ph_i3id = 0;
		int timerResetMask = 0;

		JsonNode ads = this.adConfig;
		while (true) {
			if (ads == null) {
				ph_error = 1;
				break;
			}

			if (this.configLoading) {
				ph_error = 2;
				break;
			}

			JsonNode interstitials = ads.getChild("interstitials");
			if (interstitials == null) {
				ph_error = 1;
				break;
			}

			JsonNode placements = interstitials.getChild("placements");
			if (placements == null) {
				ph_error = 3;
				break;
			}

			units = placements.getChild(placement);
			if (units == null) {
				ph_error = 4;
			} else {
				ph_flags = units.getChild("flags").asInt();
				ph_i3id = units.getChild("i3id").asInt();
				ph_timers = units.getChild("timers").asInt();
				if (units.hasChild("reset_timers")) {
					timerResetMask = units.getChild("reset_timers").asInt();
				} else {
					timerResetMask = ph_timers;
				}

				wf = findWaterfall(units.getChild("waterfall").asString());
				if (wf == null) {
					ph_error = 5;
				}
			}
			break;
		}

		if (ph_error != 0) {
			if (screen != null) {
				GS60_Android_Main.game.switchCanvas(screen);
			} else if (future != null) {
				future.get();
			}
			return;
		}

		if ((ph_flags & 1) != 0) {
			if (screen != null) {
				GS60_Android_Main.game.switchCanvas(screen);
			} else if (future != null) {
				future.get();
			}
			return;
		}

		if (isTimerReady(ph_timers) == false) {
			if (screen != null) {
				GS60_Android_Main.game.switchCanvas(screen);
			} else if (future != null) {
				future.get();
			}
			return;
		}

		boolean useWeight = ((ph_flags & 8) != 0);
		JsonNode wfWeighted = (useWeight ? units.getChild("weighted_waterfall") : null);
		if (wfWeighted != null) {
			int remainingWeight = 0;
			int totalReady = 0;
			for (int i = wfWeighted.asInt() - 1; i >= 0; --i) {
				JsonNode item = wfWeighted.getChildAt(i);
				String s = item.getChild("wf").asString();
				if (hasReadyUnit(s)) {
					totalReady += item.getChild("weight").asInt();
				}
			}
			if (totalReady > 0) {
				// xorshift step for the weighted waterfall choice
				long r = randomState;
				r ^= r >> 12;
				r ^= r << 25;
				r ^= r >> 27;
				randomState = r;
				remainingWeight = (int) r;
				remainingWeight = (int) (remainingWeight * 2685821657736338717L);
				remainingWeight = (remainingWeight & 2147483647) % totalReady;
			} else {
				remainingWeight = -1;
			}

			for (int i = 0; i < wfWeighted.asInt(); ++i) {
				JsonNode item = wfWeighted.getChildAt(i);
				String s = item.getChild("wf").asString();
				if (hasReadyUnit(s)) {
					remainingWeight -= item.getChild("weight").asInt();
					if (remainingWeight < 0) {
						wf = findWaterfall(item.getChild("wf").asString());
						break;
					}
				}
			}
		}

		boolean hadUnit = false;
		for (int ai = 0; ai < wf.unitCount; ++ai) {
			AdSlot unit = wf.units[ai];
			int state = unit.getState();
			int counter = unit.counter;

			if (state == 2 && counter == 0) {
				currentUnit = unit;

				hadUnit = true;

				if (((currentUnit.flags & 0x20)) == 0) {
					interstitialStarted = true;
				}

				currentUnit.offsetCounter = timerResetMask;
				startAdTimeout();

				lastPlacement = placement;

				++showAttempts;
				if (currentUnit.tryShow(placement) == false) {
					--showAttempts;
					awaitingAdClose = false;
					if (screen != null) {
						GS60_Android_Main.game.switchCanvas(screen);
					} else if (future != null) {
						future.get();
					}
				} else {
					if (useWeight && !wf.hasRewardUnit) {
						currentUnit.rewardPending = true;
					}
					if (wf.preferReward) {
						clampWaterfallTimers(wf);
					}
				}
				break;
			}
		}

		if (!hadUnit) {
			if (screen != null) {
				GS60_Android_Main.game.switchCanvas(screen);
			} else if (future != null) {
				future.get();
			}
		}
	}

	/**
	 * When no impression has cleared the deadline, the show is treated as closed and completed, so
	 * the timers restart and the reward is granted. The unit's counter is stamped with now, which
	 * keeps it out of preloading and showing until onAdsUpdate refreshes it 80 s later.
	 */
	public void checkAdExpired() {
		if (awaitingAdClose) {
			int curTime = (int) SystemClock.uptimeMillis();
			int deltaTime = curTime - adTimeoutAt;

			if (deltaTime > 0) {
				int adType = getCurrentAdType();
				awaitingAdClose = false;
				if (currentUnit != null) {
					currentUnit.counter = curTime;
					needsWaterfallRefresh = true;
				}
				interstitialActive = true;
				closeInterstitial(adType, true);
			}
		}
	}

	/**
	 * Needs currentUnit set; provider 6 gets a 30 s deadline, all others 6 s.
	 */
	public void startAdTimeout() {
		currentAdType = currentUnit.providerId;
		int curTime = (int) SystemClock.uptimeMillis();

		int timeout = 6000;
		if (currentAdType == 6) {
			timeout = 30000;
		}
		adTimeoutAt = curTime + timeout;
		awaitingAdClose = true;
	}

	/**
	 * Drops all waterfalls. Units in state 1 and the showing unit go onto the freeUnitHead chain
	 * for updateWaterfalls to release later; all others are released at once.
	 */
	public void releaseWaterfalls() {
		if (waterfallCount > 0) {
			for (int i = 0; i < waterfallCount; ++i) {
				for (int j = 0; j < waterfalls[i].unitCount; ++j) {
					int state = waterfalls[i].units[j].getState();
					waterfalls[i].placementId = null;
					if (state == 1 || waterfalls[i].units[j] == currentUnit) {
						waterfalls[i].units[j].previous = freeUnitHead;
						freeUnitHead = waterfalls[i].units[j];
					} else {
						waterfalls[i].units[j].release();
						waterfalls[i].units[j] = null;
					}
					waterfalls[i].units[j] = null;
				}
				waterfalls[i].units = null;
			}
			waterfalls = null;
			waterfallCount = 0;
		}
	}

	/**
	 * Reads the downloaded response, and a reply shorter than 5 bytes is deleted and treated as no
	 * config. With a config, the parse steps run on the UI thread and configLoading is cleared
	 * only there, so show paths wait for it. Without one, the next fetch waits 30 s.
	 */
	public void onConfigReceived(final int requestId, byte[] fileData, int size, int param6, int param7, int param8) {
		if (requestId == 0) {
			AssetRegistry.clear();
		}

		if (adConfig == null) {
			String responseF = "gs60_ad_mgr_json.bin";
			byte[] responseB = AssetRegistry.readAsset(responseF, false);
			GS60_Android_Main.activity.onPendingData(responseB, GS60_Android_Main.game.getLastReadSize());
			if (responseB != null) {
				int responseSize = GS60_Android_Main.game.getLastReadSize();
				if (responseSize < 5) {
					try {
						GS60_Android_Main.activity.deleteFile(responseF);
					} catch (Exception e) {
					}
					AssetRegistry.clear();
				} else {
					JsonParser parser = new JsonParser();
					adConfig = parser.parseBytes(responseB, 0, responseSize);
				}
			}
		}

		if (adConfig != null) {
			GS60_Android_Main.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GameLogic self = GameLogic.this;
					boolean success = true;

					try {
						self.parseWaterfalls();
						self.loadBannerConfig();
						JsonNode killSwitch = null;
						if (self.adConfig.hasChild("pushspring_killswitch")) {
							killSwitch = self.adConfig.getChild("pushspring_killswitch");
							self.pushKillSwitch = killSwitch.asInt();
						} else {
							self.pushKillSwitch = 0;
						}

						killSwitch = null;
						if (self.adConfig.hasChild("autolaunch_ad_filter")) {
							killSwitch = self.adConfig.getChild("autolaunch_ad_filter");
							self.autolaunchFilter = killSwitch.asInt();
						} else {
							self.autolaunchFilter = 0;
						}

						killSwitch = null;
						// The install country is adopted only while none is known, so the first
						// value seen is kept.
						if (self.installCountry == null && self.adConfig.hasChild("install_cc")) {
							killSwitch = self.adConfig.getChild("install_cc");
							self.installCountry = (killSwitch.asString() == null ? new String("") : new String(
									killSwitch.asString()));
						}

						if (requestId == 0 && self.adConfig.hasChild("now")) {
							self.adConfig.getChild("now").asInt();
							long nowSeconds = System.currentTimeMillis() / 1000L;
						}
					} catch (Exception e) {
						success = false;
					}

					self.configLoading = false;

					if (success) {
						if (self.adListener != null) {
							self.adListener.onStart();
						}
					} else {
						// Runs after configLoading is cleared, so clearAdConfig's guard lets the
						// broken config be dropped and a new fetch scheduled.
						clearAdStateAfterLoad(self);
					}
				}
			});
		} else {
			nextConfigRequestTime = (int) SystemClock.uptimeMillis() + 30000;
			configLoading = false;
		}
	}

	/**
	 * Lighter check than canShowInterstitial: network, enabled placement, finished timers, and a
	 * ready unit in any weighted entry or else the placement's waterfall; it does not look at
	 * currentUnit or poll units.
	 */
	public boolean canShowPlacement(String placement, int mask) {
		if (HttpConnector.getNetworkType() == 0)
			return false;

		JsonNode units = getInterstitialConfig(placement);
		if (units == null) {
			return false;
		}

		int timerMask = units.getChild("timers").asInt();
		int remainingTime = getTimerRemaining(timerMask);
		if (remainingTime > 0) {
			return false;
		}

		int flags = units.getChild("flags").asInt();
		boolean useWeight = ((flags & 8) != 0);
		JsonNode wf = units.getChild("waterfall");
		JsonNode wfWeighted = (useWeight ? units.getChild("weighted_waterfall") : null);
		if (wfWeighted != null) {
			for (int i = wfWeighted.asInt() - 1; i >= 0; --i) {
				JsonNode item = wfWeighted.getChildAt(i);
				String s = item.getChild("wf").asString();
				if (hasReadyUnit(s)) {
					return true;
				}
			}
			return false;
		} else if (wf != null) {
			String wfName = wf.asString();
			return hasReadyUnit(wfName);
		}
		return false;
	}

	/**
	 * Checks unit state only, not counter or poll.
	 */
	public boolean hasReadyUnit(String wfName) {
		Waterfall wf = findWaterfall(wfName);
		if (wf != null) {
			for (int i = 0; i < wf.unitCount; ++i) {
				int state = wf.units[i].getState();
				if (state == 2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Adds elapsed banner seconds, saves, tells the listener, and grants the reward of any ad
	 * still on screen. sessionStartTime is left set, so updateDayState in startSession restarts
	 * the count at the resume time.
	 */
	public void pauseSession() {
		if (started) {
			started = false;

			int curTime = (int) (System.currentTimeMillis() / 1000);
			lastSaveTime = curTime;
			dayBannerSeconds += curTime - installTime;

			if (sessionStartTime != 0) {
				bannerSecondsToday += curTime - sessionStartTime;
				sessionSeconds += curTime - sessionStartTime;
			}
			sessionSeconds = 0;
			saveState();

			if (adListener != null) {
				adListener.onDestroy();
			}

			if (currentUnit != null) {
				currentUnit.grantReward();
			}
		}
	}

	/**
	 * Reports banner status, force-closes as completed an interstitial whose impression is over 2
	 * s old (or whose uptime difference went negative), and refreshes units stamped by
	 * checkAdExpired once 80 s have passed, keeping the flag set while any are still waiting.
	 */
	public void onAdsUpdate(int reason) {
		if (bannerReady) {
			if (adListener != null) {
				notifyAdStatus(adListener.priority, null);
			}
		}

		if (interstitialActive) {
			int now = (int) SystemClock.uptimeMillis();
			int elapsed = now - impressionTime;
			if (elapsed < 0 || elapsed > 2000) {
				// no close seen after the impression, so force it
				int adType = getCurrentAdType();
				// Out-of-range types are reported as 0; closeInterstitial does not use the value.
				if (adType < 0 || adType > 99) {
					adType = 0;
				}
				closeInterstitial(adType, true);
			}
		}

		interstitialStarted = false;

		if (needsWaterfallRefresh) {
			needsWaterfallRefresh = false;
			for (int wfi = 0; wfi < waterfallCount; ++wfi) {
				Waterfall wf = waterfalls[wfi];

				for (int ai = 0; ai < wf.unitCount; ++ai) {
					AdSlot au = wf.units[ai];
					if (au.counter == 0)
						continue;
					int delta = (int) SystemClock.uptimeMillis() - au.counter;
					if (delta > 80000) {
						au.refresh();
					} else {
						needsWaterfallRefresh = true;
					}
				}
			}
		}
	}

	/**
	 * Resets the rotation timer and the day state; clears the timers if the clock reads earlier
	 * than the last save. With no ready banner and no show running, a session age above 120 or
	 * below 0 drops the config so a new one is fetched, and the listener reset is skipped.
	 */
	public void startSession() {
		if (!started) {
			started = true;
			bannerRotateTimer = 5000;
			updateDayState();

			if (lastSaveTime != 0) {
				int s = (int) (System.currentTimeMillis() / 1000);
				if (s < lastSaveTime) {
					for (int i = 0; i < 32; ++i) {
						timerStartTimes[i] = 0;
					}
				}
			}

			boolean bannerActive = isBannerReady();
			boolean interstitialIdle = (currentUnit == null);

			if (bannerActive == false && interstitialIdle) {
				int sessionAge = GS60_Android_Main.game.sessionAge;
				if (sessionAge > 120 || sessionAge < 0) {
					clearAdConfig();
					return;
				}
			}

			if (adListener != null) {
				adListener.reset();
			}
		}
	}

	public void notifyAdStatus(int adType, PromoItem promo) {
		if (adListener != null) {
			adListener.onAdClosed(adType, promo);
		}
	}

	/**
	 * Detects connect and disconnect edges, then runs the recurring ad steps. checkAdExpired comes
	 * before updateWaterfalls so that a unit stamped as expired is already skipped by the preload
	 * scan.
	 */
	public void checkConnectivity() {
		boolean connected = (HttpConnector.getNetworkType() != 0);
		justDisconnected = false;
		justConnected = false;
		if (connected != lastConnected) {
			if (!connectionChanged) {
				justDisconnected = !connected;
				justConnected = connected;
			}
			lastConnected = connected;
		}
		connectionChanged = false;

		fetchAdConfig();
		notifyBannerUpdate();
		checkAdExpired();
		updateWaterfalls();
	}

	public void notifyAdShown(int adType, PromoItem promo) {
		if (adListener != null) {
			adListener.onAdShown(adType, promo);
		}
	}

	public void notifyAdFailed(int adType, PromoItem promo) {
		if (adListener != null) {
			adListener.onAdFailed(adType, promo);
		}
	}

	/**
	 * Reads the two save files written by saveState, in the same order. Version 1 has one banner
	 * height used for all four. Versions below 4 have their history replaced by -1 and today's
	 * seconds by 0. Only version 5 carries message2. Saved title and label fill the game's values
	 * only where they are null.
	 */
	public void loadSavedState() {
		StringBuffer sb = new StringBuffer(1024);
		InputStream fis;
		String loadName = "gs60_ad_mgr2.sav";
		try {
			fis = new BufferedInputStream(GS60_Android_Main.activity.openFileInput(loadName));
			int val = GS60_Android_Main.game.readUnsignedByte(fis);
			if (val != 1) {
				fis.close();
				fis = null;
			}
		} catch (Exception e2) {
			fis = null;
		}

		// saveVersion stays 0 when nothing is read, which sets needsFirstLoadCleanup below.
		int saveVersion = 0;
		int startTime = 0;
		try {
			saveVersion = GS60_Android_Main.game.readInt(fis);
			startTime = GS60_Android_Main.game.readInt(fis);

			try {
				for (int i = 0; i < 32; ++i) {
					timerStartTimes[i] = GS60_Android_Main.game.readInt(fis);
				}

				bannerHeightPortrait = GS60_Android_Main.game.readInt(fis);
				if (saveVersion >= 2) {
					bannerHeight = GS60_Android_Main.game.readInt(fis);
					grayedHeightPortrait = GS60_Android_Main.game.readInt(fis);
					grayedHeightLandscape = GS60_Android_Main.game.readInt(fis);
				} else {
					bannerHeight = bannerHeightPortrait;
					grayedHeightLandscape = bannerHeightPortrait;
					grayedHeightPortrait = bannerHeightPortrait;
				}

				pushKillSwitch = GS60_Android_Main.game.readInt(fis);

				dayBannerSeconds = GS60_Android_Main.game.readInt(fis);
				storedDay = GS60_Android_Main.game.readInt(fis);
				for (int di = 0; di < 21; ++di) {
					dailyHistory[di] = GS60_Android_Main.game.readInt(fis);
					if (saveVersion < 4) {
						dailyHistory[di] = -1;
					}
				}
				bannerSecondsToday = GS60_Android_Main.game.readInt(fis);
				if (saveVersion < 4) {
					bannerSecondsToday = 0;
				}

				if (installCountry != null) {
					installCountry = null;
				}

				if (GS60_Android_Main.game.readBoolean(fis)) {
					sb.setLength(0);
					sb.setLength(0);
					while (true) {
						char code = (char) GS60_Android_Main.game.readUnsignedShort(fis);
						if (code == 0) {
							installCountry = sb.toString();
							break;
						}
						sb.append(code);
					}
				}
				String ua_net = null;

				if (GS60_Android_Main.game.readBoolean(fis)) {
					sb.setLength(0);
					sb.setLength(0);
					while (true) {
						char code = (char) GS60_Android_Main.game.readUnsignedShort(fis);
						if (code == 0) {
							ua_net = sb.toString();
							break;
						}
						sb.append(code);
					}
				}
				String ua_campaign = null;

				if (GS60_Android_Main.game.readBoolean(fis)) {
					sb.setLength(0);
					sb.setLength(0);
					while (true) {
						char code = (char) GS60_Android_Main.game.readUnsignedShort(fis);
						if (code == 0) {
							ua_campaign = sb.toString();
							break;
						}
						sb.append(code);
					}
				}

				if (GS60_Android_Main.game.title == null) {
					GS60_Android_Main.game.title = ua_net;
				}

				if (GS60_Android_Main.game.label == null) {
					GS60_Android_Main.game.label = ua_campaign;
				}

				if (saveVersion >= 5) {
					String message2 = null;

					if (GS60_Android_Main.game.readBoolean(fis)) {
						sb.setLength(0);
						sb.setLength(0);
						while (true) {
							char code = (char) GS60_Android_Main.game.readUnsignedShort(fis);
							if (code == 0) {
								message2 = sb.toString();
								break;
							}
							sb.append(code);
						}
					}

					if (GS60_Android_Main.game.message2 == null) {
						GS60_Android_Main.game.message2 = message2;
					}
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}

		if (fis != null) {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}

		// A clock earlier than the save time clears all timer starts, so cooldowns do not run for
		// an unbounded time.
		int currentTime = (int) (System.currentTimeMillis() / 1000);
		if (currentTime < startTime) {
			for (int i = 0; i < 32; ++i) {
				timerStartTimes[i] = 0;
			}
		}

		if (saveVersion == 0) {
			needsFirstLoadCleanup = true;
		}

		fis = null;
		loadName = "gs60_ad_mgr3.sav";
		try {
			fis = new BufferedInputStream(GS60_Android_Main.activity.openFileInput(loadName));
			int val = GS60_Android_Main.game.readUnsignedByte(fis);
			if (val != 1) {
				fis.close();
				fis = null;
			}
		} catch (Exception e2) {
			fis = null;
		}

		try {
			saveVersion = GS60_Android_Main.game.readInt(fis);
			interstitialShowCount = GS60_Android_Main.game.readInt(fis);
			// Only version 2 of the second file carries the save counter.
			if (saveVersion == 2) {
				long saveId = GS60_Android_Main.game.readLong(fis);
				saveCounter.set(saveId);
			}
		} catch (Exception e) {
		}

		if (fis != null) {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Static wrapper that the UI-thread runnable in onConfigReceived calls to drop a config it
	 * could not apply.
	 */
	static void clearAdStateAfterLoad(GameLogic logic) {
		logic.clearAdConfig();
	}

	public void onBannerClick(int option) {
		GS60_Android_Main.activity.logEvent("Banner_Click", null, null);
	}

	/**
	 * Unlike getVisibleBannerHeight, returns the configured height even when no banner is
	 * attached.
	 */
	public int getBannerHeight() {
		return (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? bannerHeight
				: bannerHeightPortrait);
	}

	public int getBannerPosition() {
		return bannerPosition;
	}

	public boolean isBannerAttached() {
		return bannerAttached;
	}

	public boolean isBannerReady() {
		return bannerReady;
	}

	/**
	 * True only while attached and not hidden.
	 */
	public boolean isBannerShowing() {
		return (bannerAttached && !bannerHidden);
	}

	/**
	 * Atomic increment: after a fresh install the first id is 1, and saved values continue from
	 * the stored counter.
	 */
	public long nextSaveId() {
		return saveCounter.incrementAndGet();
	}

	/**
	 * Ready when no selected timer has seconds left, with the incent rule of getTimerRemaining
	 * applied.
	 */
	public boolean isTimerReady(int mask) {
		return getTimerRemaining(mask) <= 0;
	}

	public boolean hasActiveAd() {
		return (currentUnit != null);
	}

	/**
	 * Releases the texture so tickBanner loads it again.
	 */
	public void refreshBanner() {
		if (bannerView != null)
			bannerView.release();
	}

	/**
	 * One named list of ad units from the config. hasRewardUnit and preferReward both follow the
	 * first unit's 0x20 flag, and nextAvailableTime is the epoch second from which its placements'
	 * timers allow a show.
	 */
	class Waterfall {
		public String placementId = null;
		public int unitCount = 0;
		public AdSlot[] units = null;
		public int placementNumericId = 0;
		public boolean hasRewardUnit = false;
		public boolean preferReward = false;
		/**
		 * Same large start value that recalcTimers uses before lowering it.
		 */
		public int nextAvailableTime = 2147483632;

		public Waterfall() {
		}
	}
}

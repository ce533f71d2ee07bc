/*
 * Runs banner waterfalls. loadConfig builds, for each named placement, an array of PromoItems
 * ending in null. updateSource picks the placement whose name equals host.bannerTag. Each periodic
 * update runs tick, which starts or finishes loading one item, rotates banners and drains released
 * items. It then runs showIfReady, which shows a loaded item, and finally sends started/completed
 * analytics based on the host's banner flags. Show, failure and error set a 500 cooldown that
 * pauses tick. release parks busy items in a list linked through PromoItem.next, and tick frees
 * one of them per call.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class WaterfallAdController extends AdController {
	public WaterfallAdController(GameLogic pl) {
		super(pl);
	}

	private int count = 0;
	/**
	 * Stays -1 until a placement name matches host.bannerTag. Every waterfall access checks this
	 * first.
	 */
	private int currentIndex = -1;
	private String[] names = null;
	private PromoItem waterfalls[][] = null;
	private PromoItem current = null;
	/**
	 * Head of the list, linked through next, of items that were still in state 1 or 4 when release
	 * ran.
	 */
	private PromoItem pending = null;
	private int impressionMs;
	/**
	 * When true, tick never stops requests that have stayed in state 1 for a long time.
	 */
	private boolean watchdogKill = false;

	private void tick() {
		// The cooldown is capped at 500 and then reduced by frameTime each call. While it is
		// positive, tick does nothing else, including draining pending.
		if (cooldown > 0) {
			if (cooldown > 500) {
				cooldown = 500;
			}
			cooldown -= GS60_Android_Main.game.frameTime;
			return;
		}

		if (waterfalls == null) {
			return;
		}

		if (host.bannerAttached == false) {
			return;
		}

		if (host.bannerHidden == true) {
			return;
		}

		// Network type 0 counts as offline. Offline, nothing is begun or finished, and noAds stays
		// set.
		boolean adsEnabled = HttpConnector.getNetworkType() != 0;

		if (currentIndex < 0) {
			// trying to get data from the host
			if (host.bannerTag != null) {
				updateSource(true);
			}
			if (currentIndex < 0) {
				return;
			}
		}

		int now = (int) android.os.SystemClock.uptimeMillis();

		final int DelayRecent = 2000;
		final int DelayLoad = 12000;
		final int DelayStuck = 40000;
		final int DelayWaiting = 20000;

		float longestWait;

		boolean noAds;

		if ((current == null || (current.stateBits & 2) == 0)
				&& waterfalls[currentIndex] != null) {
			// see if another ad is busy
			boolean fgLoading = false;
			{
				boolean bgLoading = false;
				// The loop stops at the first null, which relies on each row having a spare
				// trailing slot.
				for (int i = 0; waterfalls[currentIndex][i] != null; i++) {
					switch (waterfalls[currentIndex][i].getState()) {
					case 2:
						if (waterfalls[currentIndex][i].pinned) {
							fgLoading = true;
						} else {
							bgLoading = true;
						}
						break;
					case 4:
						bgLoading = true;
						break;
					// A state-1 item counts as busy if its lastTick is 2000 ms ahead of now up to
					// 12000 ms behind. After 40000 ms it is stopped unless watchdogKill is set.
					// Example: 15000 ms old is neither busy nor stopped; 45000 ms old is stopped.
					case 1: // request pending
						int dt = now - waterfalls[currentIndex][i].lastTick;
						if (dt > -DelayRecent && dt < DelayLoad) {
							bgLoading = true;
						}
						// if request get stuck, stop it
						if (!watchdogKill && dt > DelayStuck) {
							waterfalls[currentIndex][i].stop();
						}
						break;
					}

				}

				// Any background-busy item ends the whole tick early, which also skips rotation
				// and pending release.
				if (bgLoading) {
					return;
				}
			}

			int chosen = -1;
			longestWait = 0;
			noAds = true;
			for (int i = 0; waterfalls[currentIndex][i] != null; i++) {
				boolean loadMe = false;
				switch (waterfalls[currentIndex][i].getState()) {
				case 0:
					loadMe = true;
					break;
				// A state-3 item becomes loadable once the time since lastShown passes durationMs
				// minus showDelay. Example: 30000 and 5000 allow reloading after 25000 ms.
				case 3:
					// verify that it is not being shown too soon
					int dt = now - waterfalls[currentIndex][i].lastShown;
					loadMe = dt < -DelayRecent || dt > waterfalls[currentIndex][i].durationMs
							- waterfalls[currentIndex][i].showDelay;
					break;
				}
				if (waterfalls[currentIndex][i].lastTick - lastShowTime < 0 && adsEnabled) {
					noAds = false;
				}
				// The item on show is not reloaded within impressionMs of its last show.
				if (waterfalls[currentIndex][i] == current
						&& now - waterfalls[currentIndex][i].lastShown <= impressionMs) {
					loadMe = false;
				}
				if (fgLoading && waterfalls[currentIndex][i].pinned) {
					loadMe = false;
				}

				if (loadMe) {
					// Waits of 20000 ms or less become 0. Since chosen changes only when wait
					// exceeds longestWait, which starts at 0, such items are never picked.
					// Example: waits of 15000 and 25000 pick the second; if both are at or under
					// 20000, nothing is picked.
					int wait = now - waterfalls[currentIndex][i].lastTick;
					if (wait <= DelayWaiting) {
						wait = 0;
					}
					// pick the one that has waited longest
					if (wait > longestWait) {
						longestWait = wait;
						chosen = i;
					}
				}

				// Reaching an enabled current item ends the scan, so later items are not
				// considered this tick.
				if (waterfalls[currentIndex][i] == current
						&& waterfalls[currentIndex][i].enabled && adsEnabled) {
					noAds = false;
					break;
				}
			}
			if (chosen >= 0 && adsEnabled) {
				if (waterfalls[currentIndex][chosen] == current
						&& (waterfalls[currentIndex][chosen].stateBits & 1) != 0) {
					waterfalls[currentIndex][chosen].finish();
				} else {
					waterfalls[currentIndex][chosen].begin();
				}
			}
		} else {
			noAds = true;
		}

		// Decide if it is time to rotate the banners
		if (noAds && host.needsReload && host.bannerReady == false) {
			if (current != null
					&& now - current.lastShown < 60000) {
				noAds = false;
			} else {
				hideCurrent();
			}

			if (noAds) {

				host.bannerRotateTimer = 5 * 2000;
				host.needsReload = false;

				host.updateConnectivity(true);
			}
		}

		// release a parked ad once it is no longer busy
		if (pending != null) {
			// One parked item is freed per tick, once it leaves states 1 and 4. The head moves to
			// next before tick() runs on the freed item.
			switch (pending.getState()) {
			case 1:
			case 4:
				break;

			default:
				PromoItem done = pending;
				pending = done.next;
				done.tick();
			}
		}

	}

	private int cooldown = 0;

	private void showIfReady() {

		boolean adsEnabled = HttpConnector.getNetworkType() != 0;
		if (adsEnabled == false) {
			return;
		}
		if (count == 0 || waterfalls == null || currentIndex < 0) {
			return;
		}
		if (host.bannerReady) {
			return;
		}
		if (host.bannerAttached == false) {
			return;
		}
		if (host.bannerHidden == true) {
			return;
		}

		// ready stays false while the item on show is within its durationMs (from 2000 ms early).
		// lingersOver stays false until 20000 ms for a pinned item or 50000 ms for an unpinned
		// one. Example: pinned, durationMs 10000, dt 15000: only unpinned items can be shown; at
		// dt 25000, pinned ones can be too.
		boolean ready = true;
		boolean lingersOver = true;
		if (current != null) {
			int now = (int) android.os.SystemClock.uptimeMillis();
			int dt = now - current.lastShown;
			if (dt >= -2000 && dt <= current.durationMs) {
				ready = false;
				lingersOver = false;
			} else if (dt >= -2000 && dt <= 50000 && (dt <= 20000 || !current.pinned)) {
				lingersOver = false;
			} else {
				lingersOver = true;
			}
		}

		if (ready && waterfalls[currentIndex] != null) {
			// The first state-2 item that passes the check is shown, and the cooldown holds off
			// tick.
			for (int i = 0; waterfalls[currentIndex][i] != null; i++) {
				if (waterfalls[currentIndex][i].getState() == 2
						&& (waterfalls[currentIndex][i].pinned == false || lingersOver)) {
					cooldown = 500;
					showAd(waterfalls[currentIndex][i]);
					return;
				}
			}
		}

	}

	private void showAd(PromoItem port) {
		lastShowTime = (int) SystemClock.uptimeMillis();
		if (current != null) {
			// The outgoing item stays suspended only if it is pinned and was shown under 12000 ms
			// ago.
			current.setSuspended(current.pinned
					&& lastShowTime - current.lastShown < 6000 * 2);
		}
		// Setting needsReload here also closes the viewing period in update and allows rotation in
		// a later tick.
		host.needsReload = true;
		current = port;
		if (!current.dismissed) {
			GS60_Android_Main.activity.logEvent(
					"Banner_Impression", null, null);
			if (!current.pinned) {
				++host.bannerTickCount;
			}
		}

		current.tryShow();

		// Stamping every pinned item's lastTick with the show time resets their wait. Under tick's
		// 20000 ms rule, they cannot be picked for loading until that much time passes.
		for (int i = 0; waterfalls[currentIndex][i] != null; i++) {
			if (waterfalls[currentIndex][i].pinned) {
				waterfalls[currentIndex][i].lastTick = lastShowTime;
			}
		}
	}

	@Override
	public void release() {
		if (current != null) {
			hideCurrent();
		}

		if (count > 0) {
			for (int j = 0; j < count; j++) {
				// Each slot is nulled after it is handled. Busy items survive only through the
				// pending list.
				for (int i = 0; waterfalls[j] != null && waterfalls[j][i] != null; i++) {
					switch (waterfalls[j][i].getState()) {
					case 1:
					case 4:
						// still busy, save for processing later
						waterfalls[j][i].next = pending;
						pending = waterfalls[j][i];
						break;
					default:
						// it not still in the middle of some action, just kill
						waterfalls[j][i].tick();
					}
					waterfalls[j][i] = null;
				}
				waterfalls[j] = null;
				names[j] = null;
			}
			waterfalls = null;
			names = null;
			count = 0;
		}

	}

	@Override
	public void updateSource(boolean newSource) {
		// The argument is ignored. Matching calls compareTo on host.bannerTag, so it must be
		// non-null whenever count is above 0.
		currentIndex = -1;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (names[i].compareTo(host.bannerTag) == 0) {
					currentIndex = i;
					return;
				}
			}
		}

	}

	@Override
	public void onAdClosed(int id, PromoItem promo) {
		// A close without a PromoItem advances the item on show. Every close clears bannerReady.
		if (promo == null) {
			if (current != null) {
				current.notifyAdvance(false);
			}
		}
		host.bannerReady = false;
	}

	@Override
	public void onAdShown(int id, PromoItem promo) {
		host.bannerReady = true;
	}

	@Override
	public void onAdFailed(int id, PromoItem promo) {
		cooldown = 500;
	}

	@Override
	public void onAdError(int id, PromoItem promo, int errorCode) {
		cooldown = 500;
	}

	@Override
	public void hideCurrent() {
		if (current != null) {
			boolean recent = false;
			// recent is true only in states 0 or 3 with a show less than impressionMs ago. An item
			// with stateBits bit 2 set is suspended regardless.
			switch (current.getState()) {
			case 0:
			case 3:
				int dt = (int) SystemClock.uptimeMillis() - current.lastShown;
				recent = dt >= 0 && dt < impressionMs;
				break;
			}

			if ((current.stateBits & 2) != 0) {
				current.setSuspended(true);
			} else {

				current.setSuspended(recent);

			}
			// Clearing current lets tick and showIfReady choose freely again.
			current = null;
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	private int lastShowTime;

	@Override
	public void loadConfig(JsonNode incoming) {
		JsonNode ier = incoming.getChild("placements");
		// For an array, the parser sets the node's int to its element count. When count is 0,
		// names and waterfalls become null, and the loops in tick and showIfReady stay off because
		// currentIndex stays -1.
		count = ier.asInt();
		currentIndex = -1;

		int priTimer = 2000;
		if (incoming.hasChild("impression_msec") == true) {
			priTimer = incoming.getChild("impression_msec").asInt();
		}
		impressionMs = priTimer;

		if (incoming.hasChild("watchdog_kill") == true) {
			watchdogKill = incoming.getChild("watchdog_kill").asInt() != 0;
		} else {
			watchdogKill = false;
		}
		lastShowTime = (int) SystemClock.uptimeMillis();
		if (count > 0) {
			names = new String[count];
			waterfalls = new PromoItem[count][];
		} else {
			names = null;
			waterfalls = null;
		}

		for (int i = 0; i < count; i++) {
			waterfalls[i] = null;
		}
		for (int i = 0; i < count; i++) {
			JsonNode entry = ier.getChildAt(i);
			// Array elements are parsed without a name, so such entries get an empty name.
			names[i] = entry.getName() == null ? new String("") : new String(
					entry.getName());
			waterfalls[i] = null;
			int singleSize = 0;

			JsonNode singleList = entry.getChild("waterfall");
			singleSize = singleList.asInt();

			if (singleSize > 0) {
				// The extra slot keeps a null after the last item. Items that PromoItem.create
				// rejects are skipped without advancing filled, so valid items sit at the front
				// and the first null ends every scan.
				waterfalls[i] = new PromoItem[singleSize + 1];
				for (int k = 0; k < singleSize + 1; k++) {
					waterfalls[i][k] = null;
				}
				int filled = 0;
				for (int j = 0; j < singleSize; j++) {
					waterfalls[i][filled] = PromoItem
							.create(singleList.getChildAt(j));
					if (waterfalls[i][filled] != null) {
						filled++;
					}
				}
			}

		}

	}

	@Override
	public void update() {
		tick();
		showIfReady();

		// bannerPending marks a banner currently on show. The start sends "started", and the end
		// sends "completed" with whole seconds viewed, 7500 ms giving 7.
		if (host.bannerAttached == false || host.bannerHidden == true
				|| host.needsReload == true) {
			if (host.bannerPending == true) {
				host.bannerPending = false;
				long timeViewed = ((int) SystemClock.uptimeMillis() - host.lastTimestamp) / 1000;
				ProfileStore msg = GS60_Android_Main.game.analytics
						.newEvent("ad:show:completed");
				msg.putString("ad_type", "cross_promo");
				msg.putString("request_reason", "");
				msg.putLong("request_id", 0);
				msg.putString("show_reason", "");
				msg.putString("ads_params", "{}");
				msg.putLong("show_time", timeViewed);
				msg.release();
			}
		} else {
			if (host.bannerPending == false) {
				host.bannerPending = true;
				host.lastTimestamp = (int) android.os.SystemClock
						.uptimeMillis();

				ProfileStore msg = GS60_Android_Main.game.analytics
						.newEvent("ad:show:started");
				msg.putString("ad_type", "cross_promo");
				msg.putString("request_reason", "");
				msg.putLong("request_id", 0);
				msg.putString("show_reason", "");
				msg.putString("ads_params", "{}");
				msg.release();
			}
		}
	}

	@Override
	public void onNotified(int event) {
		// The event id is ignored; only the item on show is dismissed.
		if (current != null) {
			current.dismiss();
		}
	}

	@Override
	public void reset() {
		int now = (int) android.os.SystemClock.uptimeMillis();

		for (int j = 0; j < count; j++) {
			for (int i = 0; waterfalls[j] != null && waterfalls[j][i] != null; i++) {
				// Backdating both times by 60000 ms makes every item past the 20000 ms wait rule
				// and outside the recent-show windows, so the next tick can load at once.
				waterfalls[j][i].lastShown = now + (-60000);
				waterfalls[j][i].lastTick = now + (-60000);
			}
		}
		cooldown = 500;
	}

}

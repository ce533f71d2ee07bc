/*
 * Abstract base for an ad controller tied to a GameLogic host. Subclasses get per-ad callbacks
 * keyed by an id and a PromoItem, lifecycle calls, a JSON config load and a periodic update, with
 * the host kept in a shared field.
 */
package com.pellerio.sol5;

abstract class AdController {
	protected GameLogic host;
	public int priority;

	public abstract void onAdClosed(int id, PromoItem ad);

	public abstract void onAdShown(int id, PromoItem ad);

	public abstract void onAdFailed(int id, PromoItem ad);

	public abstract void onAdError(int id, PromoItem ad, int error);

	public abstract void release();

	public abstract void updateSource(boolean newSource);

	public abstract void hideCurrent();

	public abstract void onStart();

	public abstract void loadConfig(JsonNode config);

	public abstract void update();

	public abstract void onNotified(int id);

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void reset();

	public AdController(GameLogic _host) {
		host = _host;
	}
}

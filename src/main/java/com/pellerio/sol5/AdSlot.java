/*
 * Base for one ad unit built from a JSON node: create picks a subclass by the node's provider
 * value, and the constructor reads zone, weight level, sub and flags from it. Callers move the
 * unit through begin, poll, tryShow and refresh, which set the state field (1 after begin, 2 on a
 * reported load, 0 otherwise) and the phase field (1 from a successful show until finish or
 * releaseSlot), while subclasses do the provider work in the abstract hooks. markReady and
 * grantReward carry rewards to the game's shared gameState and showMessage.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

abstract class AdSlot {
    public int zone;
    public boolean idle;
    public int lastTimeMs;
    public int weightLevel;
    public int phase;
    public int offsetCounter;
    public int savedCount;
    public int sub;
    public String stringA;
    public long createdAtMillis;
    public String stringB;
    private boolean rewardGranted;
    public int state;
    public int unusedCounter;
    public int flags;
    public boolean rewardPending;
    public long startTime;
    public int providerId;
    public AdSlot next;
    public int counter;
    public AdSlot previous;
    public int pendingCount;

    /**
     * Returns a MaxInterstitialController for provider 16, a RewardedAdController for 17, and null
     * for any other value, so callers must check for null.
     */
    public static AdSlot create(JsonNode config) {
        int provider = config.getChild("provider").asInt();

        switch (provider) {
            case 16:
                return new MaxInterstitialController(config);
            case 17:
                return new RewardedAdController(config);
        }
        return null;
    }

    public void resetState() {
        prepare();
        updateState(false, true);
    }

    protected void releaseSlot(boolean destroy) {
        phase = 0;
        GameEngine game = GS60_Android_Main.game;
        game.gameState.closeInterstitial(providerId, destroy);
    }

    /**
     * The reset flag wins over loaded: a reset or a failed load both leave state 0, but only a
     * failed load (loaded and reset both false) sets idle, while a successful load sets state 2.
     */
    protected void updateState(boolean loaded, boolean reset) {
        boolean recent = (((int) SystemClock.uptimeMillis()) - this.lastTimeMs) >= 0;

        if (reset) {
            this.idle = false;
            this.state = 0;
        } else if (loaded) {
            this.idle = false;
            this.state = 2;
        } else {
            this.idle = true;
            this.state = 0;
        }
    }

    public int getState() {
        return this.state;
    }

    public int getPhase() {
        return this.phase;
    }

    public AdSlot(JsonNode config) {
        this.previous = null;
        this.next = null;
        this.unusedCounter = 0;

        this.providerId = config.getChild("provider").asInt();
        this.state = 0;
        this.phase = 0;

        int z = config.getChild("i3id_zone").asInt();
        // Negative values clamp to 0 and larger ones keep only their last three digits, so 12345
        // becomes 345; the weight level below follows the same rule.
        this.zone = (z < 0) ? 0 : (z % 1000);

        int wl = config.getChild("i3id_wlvl").asInt();
        this.weightLevel = (wl < 0) ? 0 : (wl % 1000);

        this.sub = 0;
        if (config.hasChild("i3id_sub")) {
            this.sub = config.getChild("i3id_sub").asInt();
        }

        this.flags = config.getChild("flags").asInt();
        // Starts the stamp one minute before the current uptime, truncated to int like every other
        // lastTimeMs write.
        this.lastTimeMs = ((int) SystemClock.uptimeMillis()) - 60000;
        this.idle = false;
        this.counter = 0;
        this.pendingCount = 0;
        this.savedCount = 0;
        this.startTime = 0L;
        this.stringA = null;
        this.stringB = null;
        this.createdAtMillis = System.currentTimeMillis();
    }

    protected abstract void prepare();

    /**
     * Reports the reward to gameState first; if no ad is showing (phase 0) the reward is granted
     * at once, otherwise it stays pending for a later grantReward call.
     */
    protected void markReady() {
        GameEngine g = GS60_Android_Main.game;
        g.gameState.onRewardEarned(this);

        if (this.phase == 0) {
            this.rewardPending = true;
            grantReward();
        } else {
            this.rewardPending = true;
        }
    }

    protected abstract void onPlay();

    /**
     * Grants at most once per pending reward: clearing rewardPending before the message means a
     * repeated call does nothing until markReady sets it again.
     */
    public void grantReward() {
        if (this.rewardPending) {
            this.rewardPending = false;
            this.rewardGranted = true;
            GameEngine g = GS60_Android_Main.game;
            g.showMessage(this.providerId, "reward", 1);
        }
    }

    public void finish() {
        onRelease();
        if (this.phase != 0) {
            this.phase = 0;
        }
    }

    protected void onRelease() {}

    /**
     * Stamps the load start and marks state 1 before the subclass's onLoad starts the provider
     * load.
     */
    public void begin() {
        this.lastTimeMs = (int) SystemClock.uptimeMillis();
        this.state = 1;
        startLoading();
    }

    private void startLoading() {
        onLoad();
    }

    protected abstract void onLoad();

    /**
     * Does nothing while an ad is showing (phase 1); otherwise lets the subclass reset, clears
     * counter, and drops phase to 0 only when state is non-zero.
     */
    public void refresh() {
        if (this.phase != 1) {
            onReset();
            this.counter = 0;
            if (this.state != 0) {
                this.phase = 0;
            }
        }
    }

    protected void onReset() {}

    public void play() {
        begin();
    }

    /**
     * Tears the unit down for good (GameLogic drops it from its waterfalls). onPlay is the
     * subclasses' teardown: it destroys the provider's ad and marks the unit dead.
     */
    public void release() {
        onPlay();
    }

    /**
     * Clears both reward flags before the subclass shows the ad, so a reward from an earlier show
     * cannot carry over; on success it copies pendingCount into savedCount, sets lastTimeMs 31
     * seconds back and enters phase 1, and either way state returns to 0.
     */
    public boolean tryShow(String zoneName) {
        this.rewardPending = false;
        this.rewardGranted = false;

        boolean shown = onShow(zoneName);
        if (shown) {
            this.savedCount = this.pendingCount;
            this.lastTimeMs = (((int) SystemClock.uptimeMillis()) - 31000);
            this.state = 0;
            this.phase = 1;
        } else {
            this.state = 0;
            this.phase = 0;
        }
        return shown;
    }

    protected abstract boolean onShow(String str);

    /**
     * A negative answer from the subclass forces state back to 0; a positive one leaves state as
     * it is.
     */
    public boolean poll() {
        boolean loaded = isLoaded();
        if (!loaded) {
            this.state = 0;
        }
        return loaded;
    }

    protected abstract boolean isLoaded();

    protected void unregister() {
        GameEngine g = GS60_Android_Main.game;
        g.gameState.trackAdMilestone(this);
    }
}

/*
 * Routes numeric commands for a screen controller. Positive values pick a screen through the
 * subclass's resolveTarget when queryFlags marks them, and negative values trigger fixed actions
 * such as consent, browser links, error handling and refresh. Subclasses supply the target lookup,
 * the flag query and the event, message and verb handlers, and notifyEvent and postMessage forward
 * into them. All actions reach the shared game and activity through GS60_Android_Main.
 */
package com.pellerio.sol5;

abstract class ControllerBase
{
    protected abstract Screen resolveTarget(int command);
    protected abstract int queryFlags(int command);

    public abstract void handleEvent(final int command, String extraData, String contentType, int stars, boolean premium);
    public abstract void sendMessage(String message);
    public abstract void apply(int verb);

    /**
     * Cleared by the -1 action and again at the end of every dispatch call.
     */
    public boolean pending = false;
    public BitmapTexture host;
    public int lastAction;

    public ControllerBase() {
    }

    public void setPaused(boolean paused) {
    }

    public void postMessage(String message) {
        sendMessage(message);
    }

    /**
     * Codes not listed here do nothing. -20 opens the game's page only when HttpConnector reports
     * a nonzero network type, and -11 to -13 go unchanged to handleErrorCode.
     */
    private void handleAction(int action) {
        switch (action) {
            case -35:
                GS60_Android_Main.activity.showSupportScreen("", 9);
                break;
            case -32:
                GS60_Android_Main.game.gdprConsentState.accept();
                break;

            case -20:
                if (0 != HttpConnector.getNetworkType()) {
                    GS60_Android_Main.activity.openBrowser(GS60_Android_Main.game.gameId);
                }
                break;
            case -33:
                GS60_Android_Main.activity.openBrowser("https://publisher.example/#terms-of-service");
                break;
            case -34:
                GS60_Android_Main.activity.openBrowser("https://publisher.example/#privacy-policy");
                break;
            case -13:
            case -12:
            case -11:
                GS60_Android_Main.game.handleErrorCode(action);
                break;
            case -1:
                pending = false;
                GS60_Android_Main.game.requestRefresh();
                break;

            case -21:
                GS60_Android_Main.game.requestRefresh();
                break;
        }
    }
    /**
     * Zero is ignored. A positive command switches screens only when bit 0 of its flags is set:
     * flags 3 passes, flags 2 does not. lastAction is updated before the lookup even when no
     * screen comes back.
     */
    public void dispatch(int action) {
        GS60_Android_Main.game.resetCursor();
        if(action > 0)
        {
            if ((queryFlags(action) & 1) != 0)
            {
                this.lastAction = action;
                Screen screen = resolveTarget(action);
                if (screen != null) {
                    GS60_Android_Main.game.switchCanvas(screen);
                }
            }
        }
        else if(action != 0)
        {
            handleAction(action);
        }
        if (pending) {
            pending = false;
        }
    }

    /**
     * Event 1 marks timers as used before the event is forwarded, and the extra argument is not
     * passed on to handleEvent.
     */
    public void notifyEvent(int event, String aux, String gameType, int level, boolean mute, int extra)
    {
        if(event == 1)
            GS60_Android_Main.game.gameState.markTimersUsed(-1, 8);

        handleEvent(event, aux, gameType, level, mute);
    }
}

/*
 * Routes numbered UI event ids and touches for a leaderboard-style board screen, and draws that
 * screen's frames. onTick is the central dispatcher: the background overlay first, then fixed id
 * values and ranges that update the shared board state held on the game object, then the context
 * overlay. onReset does the per-frame work: timing, HUD, the back button, board layout and
 * drawing, overlays and the redraw. backIndex picks whether the back action returns to sideScreen
 * (1) or backScreen (otherwise), and onReset uses the same choice to label the button.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Most state lives on the global game object; these fields hold frame timing and the screens the
 * back action can return to.
 */
class GameScreen2 extends Screen {
    public Screen backScreen;
    public int lastTime;
    public int frameTime;
    public int backIndex;
    public Screen sideScreen;

    @Override
    public void onLevelEnd(int mode) {
        // Only mode 2 is handled; any other mode returns at once.
        if (mode != 2) {
            return;
        }
        int dialogId = GS60_Android_Main.game.pendingDialogId;
    }

    @Override
    public void onTick(int id) {
        // Id 2 is remapped to the pending dialog id, which onReset sets to 70000 each frame, so id
        // 2 acts as the back action.
        if (id == 2) {
            id = GS60_Android_Main.game.pendingDialogId;
        }
        // While the background overlay is showing, it takes every event and nothing below runs.
        if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
            if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
                GS60_Android_Main.game.backgroundRenderer.handleEvent(id);
            }
            return;
        }
        if (id == 70000) {
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.backSound, 1, 0);
            GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
            // With backIndex 1 the back action goes to sideScreen; otherwise it goes to
            // backScreen.
            if (backIndex == 1) {
                // If the target is the active menu and that menu is waiting to exit, the flag is
                // cleared and the field is redirected to dialogData for this and later back
                // actions.
                if (sideScreen == GS60_Android_Main.game.activeMenu && GS60_Android_Main.game.activeMenu.waitingToExit) {
                    GS60_Android_Main.game.activeMenu.waitingToExit = false;
                    sideScreen = GS60_Android_Main.game.dialogData;
                }
                GS60_Android_Main.game.switchCanvas(sideScreen);
                return;
            }
            if (backScreen == GS60_Android_Main.game.activeMenu && GS60_Android_Main.game.activeMenu.waitingToExit) {
                GS60_Android_Main.game.activeMenu.waitingToExit = false;
                backScreen = GS60_Android_Main.game.dialogData;
            }
            GS60_Android_Main.game.switchCanvas(backScreen);
            return;
        }
        if (id == 70012) {
            // A network type of 0 shows the no-network dialog instead of sending the invite.
            if (HttpConnector.getNetworkType() == 0) {
                GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                return;
            }
            GS60_Android_Main.game.animator.sendGameRequest("Solitaire is more fun with friends!", "Invite friend title");
            return;
        }
        if (id >= 73000 && id <= 73999) {
            // Ids 73000 to 73999 give a row index, so 73005 selects index 5 of the active tab,
            // taken from altScoreValues when autoPlay is set and from tileIds otherwise.
            int index = id - 73000;
            GS60_Android_Main.game.boardState.displayState = 0;
            GS60_Android_Main.game.boardState.finishCount = GS60_Android_Main.game.boardState.autoPlay
                    ? GS60_Android_Main.game.boardState.altScoreValues[GS60_Android_Main.game.boardState.activeTab][index]
                    : GS60_Android_Main.game.boardState.tileIds[GS60_Android_Main.game.boardState.activeTab][index];
            GS60_Android_Main.game.boardState.computeRanking();
            GS60_Android_Main.game.boardState.extraHeight = 0;
            GS60_Android_Main.game.boardState.scrollRatio = 0;
            GS60_Android_Main.game.boardState.dataLoaded2 = true;
            GS60_Android_Main.game.boardState.animationStartTime = 0;
            GS60_Android_Main.game.boardState.closing = false;
            GS60_Android_Main.game.boardState.animStep = -1;
            GS60_Android_Main.game.boardState.findRank(1, GS60_Android_Main.game.boardState.autoPlay, GS60_Android_Main.game.boardState.finishCount);
            return;
        }
        if (id == 74000) {
            // Closing is started only once, so repeated 74000 events don't restart the close
            // animation timer.
            if (!GS60_Android_Main.game.boardState.closing) {
                GS60_Android_Main.game.boardState.animationStartTime = 0;
                GS60_Android_Main.game.boardState.closing = true;
            }
            return;
        }
        if (id == 70121) {
            // Advances the fact page and wraps it: with 3 facts, page 2 goes back to 0.
            GS60_Android_Main.game.boardState.factPage = (GS60_Android_Main.game.boardState.factPage + 1) % GS60_Android_Main.game.boardState.getFactCount(GS60_Android_Main.game.boardState.finishCount);
            return;
        }
        if (id == 70122) {
            GS60_Android_Main.game.boardState.factPage = (GS60_Android_Main.game.boardState.factPage + 1) % GS60_Android_Main.game.boardState.getFactCount(GS60_Android_Main.game.boardState.myTeamIndex + 1);
            return;
        }
        // Ids 74001 to 74006 map to display states 1 to 6, e.g. 74003 gives 3; while another state
        // is already shown, tryLock(1) is called instead.
        if (id == 74001 || id == 74002 || id == 74003 || id == 74004 || id == 74005 || id == 74006) {
            if (GS60_Android_Main.game.boardState.displayState != 0) {
                GS60_Android_Main.game.tryLock(1);
                return;
            }
            GS60_Android_Main.game.boardState.displayState = id - 74001 + 1;
            GS60_Android_Main.game.resetTouchState();
            return;
        }
        if (id >= 70100 && id <= 70116) {
            // Ids 70100 to 70116 select slot 0 to 16; choosing the slot that is already selected
            // changes nothing.
            if (GS60_Android_Main.game.boardState.slotIndex != id - 70100) {
                GS60_Android_Main.game.boardState.slotIndex = id - 70100;
                GS60_Android_Main.game.boardState.needsRedraw2 = true;
                GS60_Android_Main.game.boardState.scrollDelta = 0;
                GS60_Android_Main.game.boardState.animSubStep = 0;
                GS60_Android_Main.game.boardState.highlightLimit = 0;
            }
            return;
        }
        if (id == 70015 || id == 70016) {
            // 70015 sets comboCount to 0 and 70016 sets it to 1; the reset runs only when the
            // value actually changes.
            if (GS60_Android_Main.game.boardState.comboCount != id - 70015) {
                GS60_Android_Main.game.boardState.selectedCount = -1;
                GS60_Android_Main.game.boardState.frameStartTime = (int)SystemClock.uptimeMillis();
                GS60_Android_Main.game.boardState.scrollOffset = 0;
                // fadeAlpha keeps the slot index that was current when the combo switched.
                GS60_Android_Main.game.boardState.fadeAlpha = GS60_Android_Main.game.boardState.slotIndex;
                GS60_Android_Main.game.boardState.comboCount = id - 70015;
                GS60_Android_Main.game.boardState.pointerX = GS60_Android_Main.game.boardState.findPlayerIndex(GS60_Android_Main.game.boardState.comboCount, GS60_Android_Main.game.boardState.autoPlay);
            }
            return;
        }
        // This check comes after the board ids above, so those still work during a context
        // animation. Id 17128 and every later id go to the context overlay while it is animating.
        if (id == 17128 || GS60_Android_Main.game.contextState.animState != 0) {
            GS60_Android_Main.game.contextState.onEvent(id);
            return;
        }
        if (id == 70017) {
            if (HttpConnector.getNetworkType() == 0) {
                GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                return;
            }
            int teamState = GS60_Android_Main.game.boardState.myTeamIndex + 1;
            // The switch runs only when the team's 1-based state differs from the current one.
            if (teamState != GS60_Android_Main.game.curState) {
                GS60_Android_Main.game.stateTooHigh = true;
                GS60_Android_Main.game.curState = teamState;
                GS60_Android_Main.game.boardState.refreshRank(false);
                GS60_Android_Main.game.handSize = 0;
                GS60_Android_Main.game.boardState.enabled = true;
                // Sets the last high-level time to 180 seconds before now, in whole seconds.
                GS60_Android_Main.game.boardState.lastHighLevelTime = (int)(System.currentTimeMillis() / 1000) - 180;
                GS60_Android_Main.game.contextState.setState(13);
                GS60_Android_Main.game.hasWon = true;
                GS60_Android_Main.game.boardState.isFinished = false;
            }
            return;
        }
        if (id >= 71000 && id <= 71999) {
            // The chained assignment sets both highlightLimit and myTeamIndex to the offset, e.g.
            // 71004 gives 4. The rank lookup then uses the 1-based team number, 5.
            GS60_Android_Main.game.boardState.highlightLimit = GS60_Android_Main.game.boardState.myTeamIndex = id - 71000;
            GS60_Android_Main.game.boardState.rank = GS60_Android_Main.game.boardState.findSlotIndex(GS60_Android_Main.game.boardState.myTeamIndex + 1, GS60_Android_Main.game.boardState.activeTab, GS60_Android_Main.game.boardState.autoPlay);
            // xorshift mix of the clock values to pick a random fact page
            long l = ((long)((int)SystemClock.uptimeMillis()) << 32) + (long)((int)(System.currentTimeMillis() / 1000));
            // The uptime fills the high 32 bits and the epoch seconds the low 32 bits before these
            // shift-xor steps.
            l ^= l >> 12;
            l ^= l << 25;
            l ^= l >> 27;
            // Masking to 31 bits keeps the value non-negative, so the modulo below gives a valid
            // page index.
            GS60_Android_Main.game.boardState.factPage = 0x7FFFFFFF & (int)(l * 2685821657736338717L);
            GS60_Android_Main.game.boardState.factPage = GS60_Android_Main.game.boardState.factPage % GS60_Android_Main.game.boardState.getFactCount(GS60_Android_Main.game.boardState.myTeamIndex + 1);
            return;
        }
        if (id == 70117) {
            GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
            GS60_Android_Main.game.gameScreenState.parentScreen = GS60_Android_Main.game.activeScreen;
            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.gameScreenState);
            return;
        }
    }

    @Override
    public void onLevelStart(int mode) {
        if (mode != 1) {
            return;
        }
        // Board images are recycled only when the board is not the active screen.
        if (GS60_Android_Main.game.activeScreen != GS60_Android_Main.game.boardState) {
            GS60_Android_Main.game.boardState.recycleImages();
            GS60_Android_Main.game.animator.clearByFlags(6);
        }
    }

    @Override
    public void onSelect(int key) {
        // Touches go to the same owners in the same priority order as onTick: background overlay,
        // then context overlay, then board.
        if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
            GS60_Android_Main.game.backgroundRenderer.onTouch(key);
        } else if (GS60_Android_Main.game.contextState.animState != 0) {
            GS60_Android_Main.game.contextState.handleKey(key);
        } else {
            GS60_Android_Main.game.boardState.onSelect(key);
        }
    }

    @Override
    public void onReset() {
        // A leaderboard version above the threshold, or a disabled board, triggers the back action
        // unless auto-exit is blocked; the rest of this frame is still drawn.
        if ((GS60_Android_Main.game.boardState.versionCode > LeaderboardScreen.VERSION_THRESHOLD || GS60_Android_Main.game.boardState.disabled) && !GS60_Android_Main.game.autoExitBlocked) {
            GS60_Android_Main.game.adEnabled = true;
            this.onTick(70000);
        }
        int now = (int)SystemClock.uptimeMillis();
        this.frameTime = now;
        // Elapsed time is measured from the previous call; values below 0 or above 200 are clamped
        // to 200, e.g. a 5000 ms gap after a pause becomes 200.
        int elapsed = now - this.lastTime;
        this.lastTime = now;
        if (elapsed < 0 || elapsed > 200) {
            elapsed = 200;
        }
        // Cleared before the back button is drawn and then set to 70000, so a later id 2 in onTick
        // resolves to the back action.
        GS60_Android_Main.game.pendingDialogId = 0;
        GS60_Android_Main.game.updateMenuBackgrounds();
        // The value returned here is passed back at the end of the frame to restore the HUD flags.
        int hudFlags = GS60_Android_Main.game.setHudFlags(15, false);
        // The button reads "Home" when the chosen return screen is dialogData and "Back"
        // otherwise.
        String label = this.backIndex == 1 && this.sideScreen == GS60_Android_Main.game.dialogData || this.backIndex == 0 && this.backScreen == GS60_Android_Main.game.dialogData ? "Home" : "Back";
        GS60_Android_Main.game.drawBackButton(label, 70000);
        GS60_Android_Main.game.drawProfilePanel(true, false);
        GS60_Android_Main.game.pendingDialogId = 70000;
        GS60_Android_Main.game.boardState.computeLayout();
        GS60_Android_Main.game.boardState.updateLayout();
        GS60_Android_Main.game.boardState.drawScoreWindow(0, elapsed);
        GS60_Android_Main.game.boardState.updateTimers();
        if (GS60_Android_Main.game.gameState.isBannerShowing()) {
            GS60_Android_Main.game.drawSlot(128);
        }
        GS60_Android_Main.game.boardState.maybeFinish();
        // The context overlay advances only while it is animating and this screen is active.
        if (GS60_Android_Main.game.contextState.animState != 0 && GS60_Android_Main.game.activeScreen == this) {
            GS60_Android_Main.game.contextState.updateFrame();
        }
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
        GS60_Android_Main.game.backgroundRenderer.render();
        GS60_Android_Main.game.animator.update();
        GS60_Android_Main.game.redrawScreen();
        this.checkInactivity();
    }

    @Override
    public void onProgress(int mode) {
        this.resetTimer();
        // Mode 1 resets the board's slot and selection; isDebug2 is set only when backIndex is not
        // 1.
        if (mode == 1) {
            GS60_Android_Main.game.boardState.slotIndex = 0;
            GS60_Android_Main.game.boardState.setState(0, true);
            GS60_Android_Main.game.boardState.selectedCount = 0;
            if (this.backIndex != 1) {
                GS60_Android_Main.game.isDebug2 = true;
            }
        }
        // Menu music is restarted only when fgCountValue isn't 1 already, so repeated calls don't
        // restart the track.
        if (GS60_Android_Main.game.fgCountValue != 1) {
            GS60_Android_Main.game.musicPlayer.stopMusic();
            GS60_Android_Main.game.fgCountValue = 1;
            GS60_Android_Main.game.musicPlayer.startMusic("/menu_music");
        }
    }

    public void onExit() {
    }

    public GameScreen2() {
    }
}

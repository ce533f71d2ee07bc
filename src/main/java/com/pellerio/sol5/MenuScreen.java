/*
 * Runs a menu screen on the shared engine GS60_Android_Main.game, whose boardState holds most of
 * the selection, scroll and table state read and written here. onReset measures the time since its
 * previous call, rebuilds the HUD and layout and draws. onSelect routes raw selections, and onTick
 * maps numeric command ids to state changes, navigation or network requests. The mode field picks
 * which tables and animations apply, and returnScreen is where command 70000 leads. onTick sets
 * boardState.selectedCount to -1 as a busy guard, and onProgress(1) sets it back to 0.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class MenuScreen extends Screen
{
  /**
   * frameTime and lastTime hold SystemClock.uptimeMillis truncated to int, and onReset uses their
   * difference as elapsed milliseconds.
   */
  public int frameTime;
  public int lastTime;
  /**
   * Modes 1 and 2 pick different animations, lookup tables and team indexes, while mode 0 uses
   * findPlayerIndex and idle animations.
   */
  public int mode;
  /**
   * Screen switched to on command 70000; when it is the engine's dialogData, the back button reads
   * "Home" instead of "Back".
   */
  public Screen returnScreen;

  public MenuScreen()
  {
  }

  @Override
  public void onDestroy()
  {
    // After the leaderboard animations reload, mode 1 starts currentStateAnim and mode 2 starts
    // activeSprite; any other mode leaves both idle.
    GS60_Android_Main.game.boardState.loadLeaderboardAnims();
    if (this.mode == 1)
    {
      GS60_Android_Main.game.achievements.setAnimationByName(GS60_Android_Main.game.boardState.currentStateAnim, "start_play_forever");
      GS60_Android_Main.game.achievements.setAnimationByName(GS60_Android_Main.game.boardState.activeSprite, "idle");
    }
    else if (this.mode == 2)
    {
      GS60_Android_Main.game.achievements.setAnimationByName(GS60_Android_Main.game.boardState.currentStateAnim, "idle");
      GS60_Android_Main.game.achievements.setAnimationByName(GS60_Android_Main.game.boardState.activeSprite, "start_play_forever");
    }
    else
    {
      GS60_Android_Main.game.achievements.setAnimationByName(GS60_Android_Main.game.boardState.currentStateAnim, "idle");
      GS60_Android_Main.game.achievements.setAnimationByName(GS60_Android_Main.game.boardState.activeSprite, "idle");
    }
    // anchorX becomes the current time in seconds minus 180, so 5,000,000 ms gives 5000 - 180 =
    // 4820, before a full leaderboard request.
    if (GS60_Android_Main.game.cardRenderer.mode == 1)
    {
      boolean animating = GS60_Android_Main.game.animator.isLoggedIn();
      if (animating)
      {
        GS60_Android_Main.game.boardState.anchorX = (int)(System.currentTimeMillis() / 1000L) - 180;
        GS60_Android_Main.game.boardState.requestFullLeaderboard();
      }
    }
  }

  @Override
  public void onLevelEnd(int levelId)
  {
    int dlgId;
    if (levelId == 2)
      dlgId = GS60_Android_Main.game.pendingDialogId;
  }

  @Override
  public void onLevelStart(int levelId)
  {
    // For level 1, images and animator entries under flags 6 are dropped only when another screen
    // is active, but autoPlay is cleared in every case.
    if (levelId == 1)
    {
      if (GS60_Android_Main.game.activeScreen != GS60_Android_Main.game.boardState)
      {
        GS60_Android_Main.game.boardState.recycleImages();
        GS60_Android_Main.game.animator.clearByFlags(6);
      }
      GS60_Android_Main.game.boardState.autoPlay = false;
    }
  }

  @Override
  public void onReset()
  {
    GameEngine g = GS60_Android_Main.game;
    // When the version is past the threshold or the board is disabled, and exit is not blocked,
    // the back command runs; the rest of this method still runs afterwards.
    if (((g.boardState.versionCode > LeaderboardScreen.VERSION_THRESHOLD) || (GS60_Android_Main.game.boardState.disabled)) && (!GS60_Android_Main.game.exitBlocked))
    {
      GS60_Android_Main.game.adEnabled = true;
      onTick(70000);
    }
    this.frameTime = ((int)SystemClock.uptimeMillis());
    // The value is clamped: a negative difference or anything over 200 becomes 200. So lastTime
    // 1000 and frameTime 1016 give 16, while a first call with lastTime 0 gives 200.
    int cycles2 = this.frameTime - this.lastTime;
    this.lastTime = this.frameTime;
    int cycles;
    if ((cycles2 < 0) || (cycles2 > 200))
      cycles = 200;
    else
      cycles = cycles2;
    // pendingDialogId is set to 70000 only after the back button is drawn, so that command 2 in
    // onTick resolves to the back action.
    GS60_Android_Main.game.pendingDialogId = 0;
    GS60_Android_Main.game.updateMenuBackgrounds();
    // setHudFlags returns the earlier value, which is restored once all the drawing in between is
    // done.
    int savedSlotTop = GS60_Android_Main.game.setHudFlags(15, false);
    GS60_Android_Main.game.drawProfilePanel(true, false);
    String label;
    if (this.returnScreen == GS60_Android_Main.game.dialogData)
      label = "Home";
    else
      label = "Back";
    GS60_Android_Main.game.drawBackButton(label, 70000);
    GS60_Android_Main.game.pendingDialogId = 70000;
    GS60_Android_Main.game.boardState.computeLayout();
    GS60_Android_Main.game.boardState.updateLayout();
    GS60_Android_Main.game.boardState.drawScoreWindow(this.mode, cycles);
    GS60_Android_Main.game.boardState.updateTimers();
    if ((GS60_Android_Main.game.boardState.mode == 0) && (GS60_Android_Main.game.boardState.autoPlay))
      GS60_Android_Main.game.boardState.maybeFinish();
    // While contextState is idle (animState 0) or this screen is not active, a non-negative
    // lastCommand shows the resume prompt; otherwise the context state advances its frame.
    if ((GS60_Android_Main.game.contextState.animState == 0) || (GS60_Android_Main.game.activeScreen != this))
    {
      if (GS60_Android_Main.game.lastCommand >= 0)
        GS60_Android_Main.game.showResumePrompt();
    }
    else
      GS60_Android_Main.game.contextState.updateFrame();
    if (GS60_Android_Main.game.gameState.isBannerShowing())
      GS60_Android_Main.game.drawSlot(128);
    GS60_Android_Main.game.setHudFlags(savedSlotTop, true);
    GS60_Android_Main.game.backgroundRenderer.render();
    GS60_Android_Main.game.animator.advanceLoginPhase();
    GS60_Android_Main.game.redrawScreen();
    checkInactivity();
  }

  @Override
  public void onSelect(int optionId)
  {
    // An open background renderer takes the selection, and a pending lastCommand drops it.
    // Anything left goes to boardState when contextState is idle, or to contextState otherwise.
    if (GS60_Android_Main.game.backgroundRenderer.isShowing())
    {
      GS60_Android_Main.game.backgroundRenderer.onTouch(optionId);
      return;
    }
    if (GS60_Android_Main.game.lastCommand >= 0)
      return;
    if (GS60_Android_Main.game.contextState.animState == 0)
      GS60_Android_Main.game.boardState.onSelect(optionId);
    else
      GS60_Android_Main.game.contextState.handleKey(optionId);
  }

  @Override
  public void onTick(int commandId)
  {
    int actualCmd;
    // Command 2 is an alias for the id onReset left in pendingDialogId, normally 70000.
    if (commandId == 2)
      actualCmd = GS60_Android_Main.game.pendingDialogId;
    else
      actualCmd = commandId;
    // While the background renderer is showing, it receives every command, 70000 included, and
    // nothing else is handled.
    if (GS60_Android_Main.game.backgroundRenderer.isShowing())
    {
      if (GS60_Android_Main.game.backgroundRenderer.isShowing())
      {
        GS60_Android_Main.game.backgroundRenderer.handleEvent(actualCmd);
      }
      return;
    }
    if (actualCmd != 70000)
    {
      // 70015 and 70016 give comboCount 0 or 1. They act only while selectedCount is 0, and
      // setting it to -1 makes later such commands do nothing until onProgress(1).
      if ((actualCmd == 70015) || (actualCmd == 70016))
      {
        LeaderboardScreen bs = GS60_Android_Main.game.boardState;
        if (bs.selectedCount == 0)
        {
          bs.scrollOffset = this.mode;
          bs.fadeAlpha = bs.slotIndex;
          bs.comboCount = (actualCmd - 70015);
          bs.selectedCount = -1;
          bs.frameStartTime = ((int)SystemClock.uptimeMillis());
          bs = GS60_Android_Main.game.boardState;
          // Mode 0 asks findPlayerIndex for the pointer. Other modes clear both flag words and use
          // 0 under autoPlay; otherwise they take the entry of cardIndex (mode 1) or comboIndexes
          // at [comboCount][slotIndex], and keep -1 when that entry is 0 or less.
          if (this.mode == 0)
          {
            bs.pointerX = bs.findPlayerIndex(bs.comboCount, bs.autoPlay);
            int combo = GS60_Android_Main.game.boardState.comboCount;
          }
          else
          {
            bs.flagBits[1] = 0;
            bs.flagBits[0] = 0;
            if (bs.autoPlay)
            {
              bs.pointerX = 0;
              if (this.mode == 1)
              {
                int combo = bs.comboCount;
              }
              else
              {
                int combo = bs.comboCount;
              }
            }
            else
            {
              bs.pointerX = -1;
              if (this.mode == 1)
              {
                if (bs.cardIndex[bs.comboCount][bs.slotIndex] > 0)
                  bs.pointerX = bs.cardIndex[bs.comboCount][bs.slotIndex];
              }
              else
              {
                if (bs.comboIndexes[bs.comboCount][bs.slotIndex] > 0)
                  bs.pointerX = bs.comboIndexes[bs.comboCount][bs.slotIndex];
              }
            }
          }
        }
      }
      else if ((actualCmd >= 70100) && (actualCmd <= 70116))
      {
        LeaderboardScreen bs = GS60_Android_Main.game.boardState;
        int rbX = bs.selectedCount;
        // Same guard, but the command picks the column: 70105 sets fadeAlpha to 5 and reads
        // cardIndex or comboIndexes at [activeTab][5].
        if (rbX == 0)
        {
          bs.fadeAlpha = (actualCmd - 70100);
          bs.scrollOffset = this.mode;
          bs.comboCount = bs.activeTab;
          bs.selectedCount = -1;
          bs.frameStartTime = ((int)SystemClock.uptimeMillis());
          bs = GS60_Android_Main.game.boardState;
          bs.pointerX = -1;
          if (this.mode == 1)
          {
            if (bs.cardIndex[bs.comboCount][bs.fadeAlpha] > 0)
              bs.pointerX = bs.cardIndex[bs.comboCount][bs.fadeAlpha];
          }
          else
          {
            if (bs.comboIndexes[bs.comboCount][bs.fadeAlpha] > 0)
              bs.pointerX = bs.comboIndexes[bs.comboCount][bs.fadeAlpha];
          }
          if (this.mode == 1)
          {
            int tab = bs.activeTab;
          }
          else if (this.mode == 2)
          {
            int tab = bs.activeTab;
          }
        }
      }
      else if ((actualCmd == 70117) || (actualCmd == 70118) || (actualCmd == 70119))
      {
        GameEngine g = GS60_Android_Main.game;
        int i = g.boardState.slotIndex;
        // slotIndex 0 opens the game screen with the current screen recorded as its parent; any
        // other slot selects card slotIndex - 1.
        if (i == 0)
        {
          GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
          GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
          GameScreenState cw = GS60_Android_Main.game.gameScreenState;
          cw.parentScreen = GS60_Android_Main.game.activeScreen;
          GS60_Android_Main.game.switchCanvas(cw);
        }
        else
        {
          int cardIndex = i - 1;
          GS60_Android_Main.game.gameIndex = ((short)cardIndex);
          GS60_Android_Main.game.gameScreenState.selectedLevel = cardIndex;
          // A face-up card is stored in lastCommand, which makes onSelect drop input and onReset
          // show the resume prompt; otherwise the help canvas opens with game type 9.
          if (GS60_Android_Main.game.isCardFaceUp(GS60_Android_Main.game.gameIndex))
          {
            GS60_Android_Main.game.lastCommand = GS60_Android_Main.game.gameIndex;
            GS60_Android_Main.game.resetTouchState();
          }
          else
          {
            PregameScreen cw = GS60_Android_Main.game.helpCanvas;
            cw.gameTypeId = 9;
            GS60_Android_Main.game.switchCanvas(cw);
          }
        }
      }
      else if ((actualCmd >= 72000) && (actualCmd <= 72999))
      {
        LeaderboardScreen bs = GS60_Android_Main.game.boardState;
        bs.bonus = this.mode;
        // The command offset indexes counts3 for the active tab, so 72003 reads
        // counts3[activeTab][3]. The opening flag is set here and is cleared by command 74007.
        bs.slotIndex = bs.counts3[bs.activeTab][(actualCmd - 72000)];
        bs.loaded = true;
        bs.animStartTime3 = ((int)SystemClock.uptimeMillis());
        bs = GS60_Android_Main.game.boardState;
        bs.opening = true;
        // Mode 1 clears the flag words and reads bestIdx, mode 2 reads comboIndexes, and mode 0
        // leaves scrollState unchanged.
        if (this.mode == 1)
        {
          bs.flagBits[1] = 0;
          bs.flagBits[0] = 0;
          bs.scrollState = bs.bestIdx[bs.activeTab][bs.slotIndex];
        }
        else if (this.mode == 2)
          bs.scrollState = bs.comboIndexes[bs.activeTab][bs.slotIndex];
      }
      else if (actualCmd == 74007)
      {
        LeaderboardScreen bs = GS60_Android_Main.game.boardState;
        if (bs.opening)
        {
          bs.animStartTime3 = ((int)SystemClock.uptimeMillis());
          GS60_Android_Main.game.boardState.opening = false;
        }
      }
      else if ((actualCmd >= 70301) && (actualCmd <= 70350))
      {
        // Rows 0..49 are bits spread over two int words: row / 32 picks the word and row % 32 the
        // bit. So 70335 gives row 34, which is bit 2 of flagBits[1].
        int rowIndex = actualCmd - 70301;
        GameEngine g = GS60_Android_Main.game;
        LeaderboardScreen bs = g.boardState;
        bs.flagBits[(rowIndex / 32)] ^= 1 << rowIndex % 32;
        // A name is looked up only when the bit is now set. It comes from one of four tables
        // chosen by autoPlay and by mode 1 against other modes, at [activeTab][slotIndex][row].
        if ((bs.flagBits[(rowIndex / 32)] >> rowIndex % 32 & 0x1) == 1)
        {
          String str;
          if (bs.autoPlay)
            if (this.mode == 1)
              str = bs.altCodeStrings[bs.activeTab][bs.slotIndex][rowIndex];
            else
              str = bs.altEntryKeys[bs.activeTab][bs.slotIndex][rowIndex];
          else if (this.mode == 1)
            str = bs.codeStrings[bs.activeTab][bs.slotIndex][rowIndex];
          else
            str = bs.altNames[bs.activeTab][bs.slotIndex][rowIndex];
          // The name counts as new when the animator is not logged in, when no name was selected
          // before, or when it differs from lastSelectedName.
          boolean isNewName;
          if ((!g.animator.isLoggedIn()) ||
              (GS60_Android_Main.game.lastSelectedName == null) || (str.compareTo(GS60_Android_Main.game.lastSelectedName) != 0))
            isNewName = true;
          else
            isNewName = false;
          if (this.mode == 1)
          {
            if (isNewName)
            {
              int tab = GS60_Android_Main.game.boardState.activeTab;
            }
            else
            {
              int tab = GS60_Android_Main.game.boardState.activeTab;
            }
          }
          else if (isNewName)
          {
            int tab = GS60_Android_Main.game.boardState.activeTab;
          }
          else
          {
            int tab = GS60_Android_Main.game.boardState.activeTab;
          }
        }
      }
      else if (actualCmd != 17128)
      {
        // The commands from here on are handled only while contextState is idle; otherwise they go
        // to contextState.onEvent, as 17128 always does.
        if ((GS60_Android_Main.game.contextState.animState == 0) &&
            (actualCmd >= 70019) && (actualCmd <= 70021))
        {
          LeaderboardScreen bs = GS60_Android_Main.game.boardState;
          // 70019..70021 give scrollOffset 0..2 under the selectedCount guard; offset 0 asks
          // findPlayerIndex with true, and offsets 1 and 2 point at 0.
          if (bs.selectedCount == 0)
          {
            bs.selectedCount = -1;
            bs.frameStartTime = ((int)SystemClock.uptimeMillis());
            bs = GS60_Android_Main.game.boardState;
            bs.fadeAlpha = bs.slotIndex;
            bs.scrollOffset = (actualCmd - 70019);
            bs.comboCount = bs.activeTab;
            bs.flagBits[1] = 0;
            bs.flagBits[0] = 0;
            if (bs.scrollOffset == 0)
            {
              boolean higher = true;
              bs.pointerX = bs.findPlayerIndex(bs.comboCount, higher);
              int combo = GS60_Android_Main.game.boardState.comboCount;
            }
            else
            {
              bs.pointerX = 0;
            }
          }
        }
        else if ((GS60_Android_Main.game.contextState.animState == 0) && (actualCmd == 70011))
        {
          // With no network, a dialog shows instead. Otherwise contextState enters state 10 with
          // team index 4 or 5 under autoPlay in mode 1 or 2, and 0 in every other case.
          if (HttpConnector.getNetworkType() == 0)
          {
            GS60_Android_Main.game.dialogData.showNoNetworkDialog();
          }
          else
          {
            int teamIndex = 0;
            if ((GS60_Android_Main.game.boardState.autoPlay) && (this.mode == 1))
              teamIndex = 4;
            else if ((GS60_Android_Main.game.boardState.autoPlay) && (this.mode == 2))
              teamIndex = 5;
            GS60_Android_Main.game.contextState.setState(10);
            GS60_Android_Main.game.contextState.pendingTeamIndex = teamIndex;
          }
        }
        else if ((GS60_Android_Main.game.contextState.animState == 0) && (actualCmd == 1094))
        {
          // Commands 1094 and 1095 act only when tryLock(5) succeeds; 1093 only calls tryLock.
          if (GS60_Android_Main.game.tryLock(5))
            GS60_Android_Main.game.gameScreenState.startGame();
        }
        else if ((GS60_Android_Main.game.contextState.animState == 0) && (actualCmd == 1095))
        {
          if (GS60_Android_Main.game.tryLock(5))
          {
            PregameScreen cw = GS60_Android_Main.game.helpCanvas;
            cw.gameTypeId = 9;
            GS60_Android_Main.game.switchCanvas(cw);
          }
        }
        else if ((GS60_Android_Main.game.contextState.animState == 0) && (actualCmd == 1093))
        {
          GS60_Android_Main.game.tryLock(5);
        }
        else if ((GS60_Android_Main.game.contextState.animState == 0) && (actualCmd == 1150))
        {
          // mode 4 marks daily scores dirty, 3 marks the board ready. Both set their time
          // 180 seconds back.
          if (GS60_Android_Main.game.contextState.mode == 4)
          {
            LeaderboardScreen bs = GS60_Android_Main.game.boardState;
            bs.dailyScoreDirty = true;
            bs.dailyFetchTime = (int)(System.currentTimeMillis() / 1000L) - 180;
          }
          else if (GS60_Android_Main.game.contextState.mode == 3)
          {
            LeaderboardScreen bs = GS60_Android_Main.game.boardState;
            bs.isReady = true;
            bs.anchorX = (int)(System.currentTimeMillis() / 1000L) - 180;
          }
        }
        else if ((GS60_Android_Main.game.contextState.animState == 0) && (actualCmd == 70012))
        {
          // Like 70011, this needs a network before it sends the game request.
          if (HttpConnector.getNetworkType() == 0)
          {
            GS60_Android_Main.game.dialogData.showNoNetworkDialog();
          }
          else
          {
            String str = "Solitaire is more fun with friends!";
            String style = "Invite friend title";
            GS60_Android_Main.game.animator.sendGameRequest(str, style);
          }
        }
        else if (GS60_Android_Main.game.contextState.animState == 0)
        {
          // The remaining commands reach teamScreen only while the board is in mode 0, and are
          // dropped otherwise.
          if (GS60_Android_Main.game.boardState.mode == 0)
            GS60_Android_Main.game.teamScreen.onTick(actualCmd);
        }
        else
        {
          GS60_Android_Main.game.contextState.onEvent(actualCmd);
        }
      }
      else
      {
        GS60_Android_Main.game.contextState.onEvent(actualCmd);
      }
    }
    else
    {
      // The back action plays its sound and sets bounds before switching to returnScreen.
      GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonBack, 1, 0);
      GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
      GS60_Android_Main.game.switchCanvas(this.returnScreen);
    }
  }

  public void release()
  {
  }

  @Override
  public void onProgress(int optionId)
  {
    // Option 1 puts selectedCount back to 0, which re-enables the guarded selection commands in
    // onTick.
    resetTimer();
    if (optionId == 1)
    {
      GS60_Android_Main.game.boardState.selectedCount = 0;
      GS60_Android_Main.game.boardState.anchorX2 = -1;
      GS60_Android_Main.game.boardState.selectedIndex = -1;
      GS60_Android_Main.game.boardState.dropCount = -1;
      GS60_Android_Main.game.boardState.loadLeaderboardAnims();
      GS60_Android_Main.game.isDebug2 = true;
    }
    // Menu music restarts only when fgCountValue is not already 1, so repeated calls keep the
    // current track playing.
    if (GS60_Android_Main.game.fgCountValue != 1)
    {
      GS60_Android_Main.game.musicPlayer.stopMusic();
      GS60_Android_Main.game.fgCountValue = 1;
      GS60_Android_Main.game.musicPlayer.startMusic("/menu_music");
    }
  }
}

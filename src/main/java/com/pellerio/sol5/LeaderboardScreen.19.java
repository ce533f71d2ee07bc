package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Screen that requests leaderboard data, runs a timed step cycle in update(), and draws the
 * all-time best and team panels scaled from their layout animations.
 */
class LeaderboardScreen extends Screen {
   public boolean isTeamMode;
   public BitmapTexture backgroundImage;
   public boolean hasChanged;
   public boolean isReady;
   public int factPage;
   public BitmapTexture infoIconImage;
   public boolean animating;
   public boolean disabled;
   public int adjustedRank;
   public int yOffset;
   public int animStartTime;
   public int currentTime;
   public int selectedIndex;
   public int pageIndex;
   public BitmapTexture backgroundImage2;
   public BitmapTexture decorImage;
   public int hintCount;
   public BitmapTexture facebookButton;
   public boolean autoPlay;
   Animation flagBufferA;
   public BitmapTexture flagStrokeImage;
   Animation allTimeBestAnim;
   public boolean hasPlayBuffers;
   public boolean active5;
   byte[] buttonStates = new byte[3];
   int[] gameScores = new int[3];
   int[] counts = new int[2];
   long[] ownScore = new long[2];
   long[][] dailyScores;
   int[][] tileIds;
   int[] playerCounts;
   long[] slotTimes;
   int[][] rankLevels;
   String[][][] codeStrings;
   int[] activePlayCounts;
   int[] allPlayCounts;
   long[] bestScores;
   int[] bestRanks;
   String[] bestDates;
   int[][] rankTable;
   int[][] ghostScores;
   int[] memberTotal;
   short[][] bestIdx;
   int[][] colorTable;
   BitmapTexture[] flagImages;
   public boolean canSelect;
   public boolean enabled;
   public boolean highlighted;
   public boolean active;
   public boolean active3;
   public boolean dataLoaded;
   public boolean needsRedraw;
   public boolean isFinished;
   public boolean active4;
   public boolean dailyScoreDirty;
   public int versionCode;
   public String killMessage;
   public boolean finished;
   public int dailyStartTime;
   public int animationStep;
   Animation currentStateAnim;
   Animation activeSprite;
   public boolean animating2;
   public boolean isDirty;
   public Screen returnScreen;
   public int lastHighLevelTime;
   public int anchorX;
   public int anchorY;
   public int itemCount;
   public boolean isHighLevelFresh;
   public boolean hasPendingSort;
   public boolean enabled2;
   public int finishCount;
   public JsonNode stringTable;

   public void requestFullLeaderboard() {
      LeaderboardScreen state = GS60_Android_Main.game.contextState;
      // No request is made while contextState reports a version above 72613888 or is disabled.
      // update() raises popup 70000 in that same case.
      if(state.versionCode <= 72613888 && !state.disabled) {
         int now = (int)(System.currentTimeMillis() / 1000L);
         int elapsed = now - this.anchorX;
         // Marks data as recent when the last request was at most 5 s ago with the network mode
         // on, or 185 s ago otherwise. A negative elapsed time also counts as recent.
         this.hasPendingSort = elapsed <= (FeatureFlags.getNetworkMode() != 0?5:185);
         // Re-request at most every 180 seconds, or when the clock went backwards
         if((elapsed >= 180 || elapsed < 0) && !this.active3 && GS60_Android_Main.game.onlineSession.isActive()) {
            // With the network mode off nothing is sent. anchorX is not stamped, so this branch
            // repeats on every call once 180 s have passed.
            if(FeatureFlags.getNetworkMode() != 0) {
               GS60_Android_Main.game.gameStats.requestState = 0;
               StringBuffer text = new StringBuffer(32767);
               text.setLength(0);
               text.append("&cmd=cq_get_ldb_full");
               this.appendBlacklist(text, -1);
               this.appendTeamVersion(text, -1);
               this.appendTeam(text, -1);
               // Request kind 24. The high-level request uses 23.
               GS60_Android_Main.game.gameStats.sendRequest(text.toString(), 24, 0);
               // While active3 stays true, no further full request is sent.
               this.active3 = true;
               this.anchorX = now;
               this.hasPendingSort = false;
            } else {
               this.active5 = false;
               this.active4 = true;
            }
         }

      }
   }

   @Override
   public void update() {
      GameEngine engine = GS60_Android_Main.game;
      engine.activeSoftKey = 0;
      LeaderboardScreen state = engine.contextState;
      // updatePromptShown is not set here, so popup 70000 is requested on every update while it
      // stays false.
      if((state.versionCode > 72613888 || state.disabled) && !engine.updatePromptShown) {
         engine.updateRequired = true;
         this.showPopup(70000);
      }

      this.handleInput();
      this.updateScroll();
      GS60_Android_Main.game.beginFrame();
      // The previous layer is restored at the end of update(). Code in between must not return
      // early or the layer stays at 15.
      int previousLayer = GS60_Android_Main.game.setLayer(15, false);
      GS60_Android_Main.game.configureInput(true, false);
      this.prepareLayout();
      GameEngine labelEngine = GS60_Android_Main.game;
      labelEngine.setBackLabel(this.returnScreen == labelEngine.homeScreen ? "Home" : "Back", 70000);
      GameEngine stepEngine = GS60_Android_Main.game;
      stepEngine.activeSoftKey = 70000;
      // Steps advance only while screenMode is at least 2 and no popup is open. animStartTime is
      // not moved meanwhile, so after a pause longer than the current step, the step advances on
      // the first frame back.
      if(stepEngine.screenMode >= 2 && !stepEngine.popup.isOpen()) {
         int previousStep = this.animationStep;
         int stepDuration;
         // Hold times: the last step of the first run (6 online, 4 offline) lasts 4000 ms, steps 0
         // and -1 last 5000 ms, and every other step lasts 600 ms online or 700 ms offline.
         if(GS60_Android_Main.game.onlineSession.isActive() && this.animationStep == 6 || !GS60_Android_Main.game.onlineSession.isActive() && this.animationStep == 4) {
            stepDuration = 4000;
         } else if(this.animationStep != 0 && this.animationStep != -1) {
            stepDuration = GS60_Android_Main.game.onlineSession.isActive() ? 600 : 700;
            GameEngine frameEngine = GS60_Android_Main.game;
            // Caps frameInterval at 16 during the short steps. It is not restored here.
            if(16 < frameEngine.frameInterval) {
               frameEngine.frameInterval = 16;
            }
         } else {
            stepDuration = 5000;
         }

         int now = (int)SystemClock.uptimeMillis();
         this.currentTime = now;
         int elapsed;
         // While animStartTime is 0 the elapsed time stays 0, so the cycle cannot advance until
         // animStartTime is set to a nonzero value.
         if(this.animStartTime == 0) {
            elapsed = 0;
         } else {
            elapsed = now - this.animStartTime;
         }

         // A negative elapsed time, from a wrapped int uptime or a reset clock, restarts the
         // current step instead of skipping it.
         if(elapsed < 0) {
            this.animStartTime = now;
            elapsed = 0;
         }

         if(elapsed > stepDuration) {
            this.animStartTime = now;
            // Step order: -1 goes to 1, 0 goes to 7, any other step adds one modulo 15. So 14
            // wraps to 0, which waits 5000 ms and then jumps to 7; steps 1 to 6 are reached only
            // by starting from -1.
            if(this.animationStep == -1) {
               this.animationStep = 1;
            } else if(this.animationStep == 0) {
               this.animationStep = 7;
            } else {
               this.animationStep = (this.animationStep + 1) % 15;
            }

            // animating clears once the cycle reaches step 7 or beyond.
            if(this.animationStep >= 7) {
               this.animating = false;
            }

            // Offline the cycle skips the online-only steps
            if(!GS60_Android_Main.game.onlineSession.isActive()) {
               // Offline, step 4 is followed directly by 7, 8 by 10 and 12 by 14.
               if(this.animationStep == 5) {
                  this.animationStep = 7;
               } else if(this.animationStep == 9) {
                  this.animationStep = 10;
               } else if(this.animationStep == 13) {
                  this.animationStep = 14;
               }
            }
         }

         // Step-entry effects run once, on the frame the step changes.
         if(previousStep != this.animationStep) {
            if(this.animationStep == 7) {
               this.selectedIndex = -1;
            }

            // Steps 2 and 8 replay currentStateAnim, plus activeSprite when offline. Online, steps
            // 4 and 9 replay activeSprite.
            if(this.animationStep != 2 && this.animationStep != 8) {
               if(GS60_Android_Main.game.onlineSession.isActive() && (this.animationStep == 4 || this.animationStep == 9)) {
                  GS60_Android_Main.game.achievements.playSequence(this.activeSprite, "start_play_1_time");
               }
            } else {
               GS60_Android_Main.game.achievements.playSequence(this.currentStateAnim, "start_play_1_time");
               if(!GS60_Android_Main.game.onlineSession.isActive()) {
                  GS60_Android_Main.game.achievements.playSequence(this.activeSprite, "start_play_1_time");
               }
            }
         }
      }

      this.updateContent();
      if(GS60_Android_Main.game.inputState.isTriggered()) {
         GS60_Android_Main.game.setEventFlags(128);
      }

      GameEngine transitionEngine = GS60_Android_Main.game;
      Transition transition = transitionEngine.transition;
      if(transition.state != 0 && transitionEngine.currentScreen == this) {
         transition.finish();
      }

      this.updateButtons();
      // Same threshold as the step animation: below screenMode 2 the offline state updates and the
      // steps stay frozen.
      if(GS60_Android_Main.game.screenMode < 2) {
         this.updateOfflineState();
      }

      GS60_Android_Main.game.setLayer(previousLayer, true);
      GS60_Android_Main.game.popup.update();
      GS60_Android_Main.game.onlineSession.update();
      GS60_Android_Main.game.endFrame();
      this.finishUpdate();
   }

   public void drawScoreDetails(int x, int y, int width, int height) {
      StringBuffer text = new StringBuffer(1024);
      int baseWidth = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Width", 0);
      // Scale in 14-bit fixed point, e.g. width 300 on baseWidth 600 gives 8192, which is 0.5. A
      // zero "Width" in the layout throws ArithmeticException.
      int scale = (width << 14) / baseWidth;
      Renderer renderer = GS60_Android_Main.game.renderer;
      int centerX = x + width / 2;
      renderer.pushTransform(scale, scale, centerX << 14, y << 14, 0);
      GS60_Android_Main.game.achievements.drawAnimation(this.allTimeBestAnim, centerX, y, 3);
      GS60_Android_Main.game.renderer.popTransform();
      // Layout values are multiplied before dividing to keep precision, e.g. 40 * 300 / 600 = 20.
      int boxX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Top_Score_Textbox", 0) * width / baseWidth;
      int boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Top_Score_Textbox", 1) * width / baseWidth;
      int boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Top_Score_Textbox", 2) * width / baseWidth;
      int boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Top_Score_Textbox", 3) * width / baseWidth;
      text.setLength(0);
      // finishCount must be at least 1, because bestScores, bestRanks and bestDates are read at
      // finishCount - 1.
      this.appendScore(text, -1, this.bestScores[this.finishCount - 1]);
      GS60_Android_Main.game.brush.setColor(0, 16777215, 0);
      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 1, 0);
      // Rank and date are drawn only for a positive best score. A score of 0 shows the score line
      // alone.
      if(this.bestScores[this.finishCount - 1] > 0L) {
         int valueX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Name_Textboxes", 0) * width / baseWidth;
         boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Name_Textboxes", 1) * width / baseWidth;
         boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Name_Textboxes", 2) * width / baseWidth;
         boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Name_Textboxes", 3) * width / baseWidth;
         GS60_Android_Main.game.brush.setColor(0, 6433051, 0);
         GS60_Android_Main.game.drawScaledText("this score ranked:", valueX, boxY, boxW, boxH, 1, 0);
         text.setLength(0);
         text.append(this.bestRanks[this.finishCount - 1]);
         // Ordinal suffix; 11, 12 and 13 take "th"
         if(this.bestRanks[this.finishCount - 1] % 10 == 1 && this.bestRanks[this.finishCount - 1] != 11) {
            text.append("st");
         } else if(this.bestRanks[this.finishCount - 1] % 10 == 2 && this.bestRanks[this.finishCount - 1] != 12) {
            text.append("nd");
         } else if(this.bestRanks[this.finishCount - 1] % 10 == 3 && this.bestRanks[this.finishCount - 1] != 13) {
            text.append("rd");
         } else {
            text.append("th");
         }

         text.append(" place");
         valueX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Value_Textboxes", 0) * width / baseWidth;
         boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Value_Textboxes", 1) * width / baseWidth;
         boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Value_Textboxes", 2) * width / baseWidth;
         boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Value_Textboxes", 3) * width / baseWidth;
         GS60_Android_Main.game.drawScaledText(text.toString(), valueX, boxY, boxW, boxH, 1, 0);
         valueX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Name_Textboxes", 4) * width / baseWidth;
         boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Name_Textboxes", 5) * width / baseWidth;
         boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Name_Textboxes", 6) * width / baseWidth;
         boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Name_Textboxes", 7) * width / baseWidth;
         GS60_Android_Main.game.drawScaledText("on:", valueX, boxY, boxW, boxH, 1, 0);
         valueX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Value_Textboxes", 4) * width / baseWidth;
         boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Value_Textboxes", 5) * width / baseWidth;
         boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Value_Textboxes", 6) * width / baseWidth;
         boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "Details_Value_Textboxes", 7) * width / baseWidth;
         GS60_Android_Main.game.drawScaledText(this.bestDates[this.finishCount - 1], valueX, boxY, boxW, boxH, 1, 0);
      }

      centerX += GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "AllTime_Best_Info_Button_Image", 0) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "AllTime_Best_Info_Button_Image", 1) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "AllTime_Best_Info_Button_Image", 2) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.allTimeBestAnim, "AllTime_Best_Info_Button_Image", 3) * width / baseWidth;
      GameEngine engine = GS60_Android_Main.game;
      engine.drawRotatedSprite(centerX, boxY, boxW, boxH, centerX, boxY, boxW, boxH, 74006, 50, 0, 0, engine.screenWidth * 2, 0, engine.screenHeight * 2, 792);
      // Loaded lazily. The load is retried on every draw until isLoaded reports true.
      if(this.infoIconImage == null || !this.infoIconImage.isLoaded()) {
         if(this.infoIconImage == null) {
            this.infoIconImage = new BitmapTexture();
         }

         this.infoIconImage.load("/info_icon_button.png");
      }

      // Quad corners and the full source rectangle are in 14-bit fixed point.
      GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, centerX << 14, boxY << 14, centerX + boxW << 14, boxY << 14, centerX << 14, boxY + boxH << 14, centerX + boxW << 14, boxY + boxH << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
      GS60_Android_Main.game.renderer.popTransform();
   }

   public void requestHighLevelLeaderboard() {
      int now = (int)(System.currentTimeMillis() / 1000L);
      int elapsed = now - this.lastHighLevelTime;
      this.isHighLevelFresh = elapsed <= (FeatureFlags.getNetworkMode() != 0?5:185);
      // Re-request at most every 180 seconds, or when the clock went backwards
      if(elapsed >= 180 || elapsed < 0) {
         // Sends only with a positive gameId2, the network mode on, the session inactive or in
         // state 1, no request in flight and at least one item. lastHighLevelTime is stamped only
         // on sending, so a blocked call is retried on the next call.
         if(GS60_Android_Main.game.gameId2 > 0 && FeatureFlags.getNetworkMode() != 0 && (!GS60_Android_Main.game.onlineSession.isActive() || GS60_Android_Main.game.onlineSession.getState() == 1) && !this.active && this.itemCount > 0) {
            GS60_Android_Main.game.gameStats.requestState = 0;
            StringBuffer text = new StringBuffer(32767);
            text.setLength(0);
            text.append("&cmd=cq_get_ldb_high_level");
            this.appendBlacklist(text, -1);
            this.appendTeamVersion(text, -1);
            this.appendTeam(text, -1);
            this.appendFriendList(text, -1);
            GS60_Android_Main.game.gameStats.sendRequest(text.toString(), 23, 0);
            this.active = true;
            this.lastHighLevelTime = now;
            this.isHighLevelFresh = false;
         }

      }
   }

   public void drawTeamPanel(int x, int y, int width, int height) {
      StringBuffer text = new StringBuffer(1024);
      int baseWidth = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Width", 0);
      boolean isLive;
      // isLive selects index 1 of counts and ownScore when not in autoPlay, and index 0 otherwise.
      if(!this.autoPlay) {
         isLive = true;
      } else {
         isLive = false;
      }

      // Fills the lower part of the panel, e.g. height 431 gives a band starting 221 down and 210
      // tall.
      GS60_Android_Main.game.renderer.clipAndDraw(x, y + height * 221 / 431, width, height * 210 / 431, 70121, 792);
      int scale = (width << 14) / baseWidth;
      Renderer renderer = GS60_Android_Main.game.renderer;
      int centerX = x + width / 2;
      renderer.pushTransform(scale, scale, centerX << 14, y << 14, 0);
      GS60_Android_Main.game.achievements.drawAnimation(this.flagBufferA, centerX, y, 3);
      GS60_Android_Main.game.renderer.popTransform();
      int teamIndex = this.loadTeamIcon(this.finishCount);
      this.flagImages[teamIndex].getWidth();
      this.flagImages[teamIndex].getHeight();
      int boxX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_State_Flag_Image", 0) * width / baseWidth;
      int boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_State_Flag_Image", 1) * width / baseWidth;
      int boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_State_Flag_Image", 2) * width / baseWidth;
      int boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_State_Flag_Image", 3) * width / baseWidth;
      if(this.flagStrokeImage == null || !this.flagStrokeImage.isLoaded()) {
         if(this.flagStrokeImage == null) {
            this.flagStrokeImage = new BitmapTexture();
         }

         this.flagStrokeImage.load("/menu__flag_stroke_color.png");
      }

      GS60_Android_Main.game.drawCardSprite(this.flagImages[teamIndex], this.flagStrokeImage, boxX << 14, boxY << 14, boxW << 14, boxH << 14, 16756492, 0, 0, -1);
      boxX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 0) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 1) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 2) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 3) * width / baseWidth;
      GS60_Android_Main.game.brush.setColor(0, 11225861, 0);
      text.setLength(0);
      text.append("Rank: ");
      text.append(this.counts[isLive?1:0]);
      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 0, 0);
      boxX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 4) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 5) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 6) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 7) * width / baseWidth;
      GS60_Android_Main.game.brush.setColor(0, 11225861, 0);
      text.setLength(0);
      text.append("Adjusted Rank: ");
      this.appendScore(text, -1, (long)this.adjustedRank);
      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 0, 0);
      boxX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 8) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 9) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 10) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Rank_Textboxes", 11) * width / baseWidth;
      GS60_Android_Main.game.brush.setColor(0, 11225861, 0);
      text.setLength(0);
      int playCount;
      // autoPlay shows the all-time count with "played", otherwise the active count with
      // "playing".
      if(this.autoPlay) {
         playCount = this.allPlayCounts[this.finishCount - 1];
      } else {
         playCount = this.activePlayCounts[this.finishCount - 1];
      }

      // A team with a score has at least one player
      long shownCount = (long)playCount;
      if(playCount == 0 && this.ownScore[isLive?1:0] > 0L) {
         shownCount = 1L;
      }

      this.appendScore(text, -1, shownCount);
      if(this.autoPlay) {
         text.append(" played");
      } else {
         text.append(" playing");
      }

      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 0, 0);
      boxX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Score_Textbox", 0) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Score_Textbox", 1) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Score_Textbox", 2) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Current_Score_Textbox", 3) * width / baseWidth;
      GS60_Android_Main.game.brush.setColor(0, 11225861, 0);
      text.setLength(0);
      this.appendScore(text, -1, this.ownScore[isLive?1:0]);
      GS60_Android_Main.game.drawScaledText(text.toString(), boxX, boxY, boxW, boxH, 1, 0);
      boxX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Fun_Facts_Text_Box", 0) * width / baseWidth;
      boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Fun_Facts_Text_Box", 1) * width / baseWidth;
      boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Fun_Facts_Text_Box", 2) * width / baseWidth;
      boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Fun_Facts_Text_Box", 3) * width / baseWidth;
      // Font size scales with the box height, e.g. boxH 155 gives 34 and boxH 310 gives 68.
      int fontSize = boxH * 34 / 155;
      GS60_Android_Main.game.brush.setColor(0, 2624000, 0);
      text.setLength(0);
      JsonNode factNode;
      // Facts are indexed by finishCount, while the score and count arrays use finishCount - 1.
      // Page 0 reads TeamFacts and page n reads entry n - 1 of TeamAdditionalFacts.
      if(this.factPage == 0) {
         factNode = this.stringTable.getMember("TeamFacts").getElement(this.finishCount);
      } else {
         factNode = this.stringTable.getMember("TeamAdditionalFacts").getElement(this.finishCount).getElement(this.factPage - 1);
      }

      text.append(factNode.getString());
      // Line spacing starts at one eighth of the text leading.
      int lineSpacing = GS60_Android_Main.game.getTextLeading() >> 3;
      int attempts = 0;

      // Shrink spacing, then font size, until the fact fits in the box
      while(true) {
         // Measure-only pass: with false nothing is drawn and only the wrapped height is returned.
         // The text fits only if that height is strictly less than boxH.
         int textHeight = GS60_Android_Main.game.drawWrappedText(false, text.toString(), 0, 0, boxW, GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 0, -1, fontSize);
         if(textHeight < boxH) {
            // Centres the block vertically, e.g. boxH 100 and textHeight 60 give a 20 pixel top
            // margin.
            GS60_Android_Main.game.drawWrappedText(true, text.toString(), boxX, boxY + (boxH - textHeight) / 2, boxW, GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 0, -1, fontSize);
            boxX = centerX + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Rank_Info_Button_Image", 0) * width / baseWidth;
            boxY = y + GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Rank_Info_Button_Image", 1) * width / baseWidth;
            boxW = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Rank_Info_Button_Image", 2) * width / baseWidth;
            boxH = GS60_Android_Main.game.achievements.getLayoutValue(this.flagBufferA, "Team_Rank_Info_Button_Image", 3) * width / baseWidth;
            if(this.infoIconImage == null || !this.infoIconImage.isLoaded()) {
               if(this.infoIconImage == null) {
                  this.infoIconImage = new BitmapTexture();
               }

               this.infoIconImage.load("/info_icon_button.png");
            }

            GameEngine engine = GS60_Android_Main.game;
            engine.drawRotatedSprite(boxX, boxY, boxW, boxH, boxX, boxY, boxW, boxH, 74001, 50, 0, 0, engine.screenWidth * 2, 0, engine.screenHeight * 2, 792);
            GS60_Android_Main.game.renderer.drawQuadTextured(this.infoIconImage, boxX << 14, boxY << 14, boxX + boxW << 14, boxY << 14, boxX << 14, boxY + boxH << 14, boxX + boxW << 14, boxY + boxH << 14, 0, 0, this.infoIconImage.getWidth() << 14, this.infoIconImage.getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.popTransform();
            return;
         }

         // Spacing halves on every attempt. Font size also drops by a tenth from the third attempt
         // on, e.g. 34, then 30, then 27. There is no attempt limit; the loop ends only when the
         // measured height is below boxH.
         lineSpacing /= 2;
         if(attempts >= 2) {
            fontSize = fontSize * 9 / 10;
         }

         ++attempts;
      }
   }
}

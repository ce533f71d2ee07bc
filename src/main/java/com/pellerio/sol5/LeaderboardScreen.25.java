package com.pellerio.sol5;

class LeaderboardScreen extends Screen {
   public BitmapTexture fillImage;
   public BitmapTexture strokeImage;
   public int selectedCount;
   public int markerX;
   public int markerY;
   public int baseOffset;
   public int unitSize;
   public BitmapTexture headerImage;
   public BitmapTexture badgeImage;
   public boolean autoPlay;
   public boolean shown;
   public int rowOffset;
   int[][] currentSizes;
   int[][] scoreValues;
   int[][] rankValues;
   int[] entryCounts;
   int[][] rankTable;
   int[][][] scoreEntries;
   int[][] entryOffsets;
   boolean[] hasScores;
   int[][] playerScores;
   long[][] postTimes;
   int[] tabTotals;
   int[] tabRanks;
   String[] keyPool;
   public boolean loading;
   public boolean initialized;
   public boolean loggedIn;
   public boolean refreshPending;
   public boolean postPending;
   public int slotIndex;
   public int activeTab;
   public boolean needsRedraw;
   public boolean flushNow;
   public int depth;
   public boolean touchHeld;

   // Sizes below scale unitSize by the screen's aspect ratio (22937 is 1.4 in 14-bit fixed point).
   public int drawJoinButton(boolean draw, int x, int y, int width, int mode, int scrollY, int rowIndex, int rowCount, int flags) {
      // Returns the height this box takes, or 0 when nothing applies (autoPlay set, or the slot
      // needs no box). With draw false it only measures, so callers can lay out first and draw
      // later with the same arguments.
      StringBuffer text = new StringBuffer(1024);
      if(!this.autoPlay) {
         int imageWidth = this.fillImage.getWidth();
         int imageHeight = this.fillImage.getHeight();
         GameScreen layout = GS60_Android_Main.game;
         int layoutWidth = layout.screenWidth;
         int layoutHeight = layout.screenHeight;
         // Every size here is unitSize*N divided by half of counterJ times 795, 765 or 996, then
         // multiplied by counterJ/2. For unitSize 1000, counterJ 2, N 15: landscape gives
         // 15000/996 = 15. A 720x1280 portrait has aspect (1280<<14)/720 = 29127 > 22937, so it
         // uses 765 and gets 15000/765 = 19. counterJ must be nonzero or the division throws.
         int rawPadding = this.unitSize * 15 / ((layoutWidth < layoutHeight
               ?(layoutHeight > layoutWidth?(layoutHeight << 14) / layoutWidth:(layoutWidth << 14) / layoutHeight) <= 22937?layout.counterJ * 795:layout.counterJ * 765:layout.counterJ * 996)
               / 2);
         int scale = layout.counterJ;
         int padding = rawPadding * scale / 2;
         int lineHeight = this.unitSize * 45 / ((layoutWidth < layoutHeight?(layoutHeight > layoutWidth?(layoutHeight << 14) / layoutWidth:(layoutWidth << 14) / layoutHeight) <= 22937?scale * 795:scale * 765
               :scale * 996) / 2) * scale / 2;
         int rawInset = (layoutWidth < layoutHeight
               ?this.unitSize * 25 / (((layoutHeight > layoutWidth?(layoutHeight << 14) / layoutWidth:(layoutWidth << 14) / layoutHeight) <= 22937?scale * 795:scale * 765) / 2)
               :this.unitSize * 26 / (scale * 996 / 2)) - this.strokeImage.getWidth() * 12 / 90;
         GameScreen game = GS60_Android_Main.game;
         int gameScale = game.counterJ;
         int inset = rawInset * gameScale / 2;
         int contentY = y + inset;
         int doublePadding = padding * 2;
         int boxWidth = width + doublePadding;
         int gameWidth = game.screenWidth;
         int gameHeight = game.screenHeight;
         int buttonWidth = this.unitSize * 300 / ((gameWidth < gameHeight
               ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765:gameScale * 996) / 2)
               * gameScale / 2;
         int buttonHeight = this.unitSize * 90 / ((gameWidth < gameHeight
               ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765:gameScale * 996) / 2)
               * gameScale / 2;
         int boxX = x - padding;
         int boxY = contentY - padding;
         if(mode == 2 || mode == 1) {
            int slot = this.slotIndex;
            // The "play to add to your score" box shows only for slot 0 when rankTable has no
            // entry (< 1) for the active tab. Mode 1 with slot 0 and a rank falls through and
            // returns 0, because the next branch needs slot > 0.
            if(slot == 0 && this.rankTable[this.activeTab][slot] < 1) {
               int messageHeight = this.unitSize * 170 / ((gameWidth < gameHeight
                     ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765
                     :gameScale * 996) / 2) * gameScale / 2;
               int boxHeight = messageHeight + doublePadding;
               if(draw) {
                  // The fill is drawn at alpha 178 and the stroke at 255 over it. alpha is set
                  // back to 255 after the fill so later drawing is not left translucent.
                  game.renderer.alpha = 178;
                  BitmapTexture fill = this.fillImage;
                  int cornerWidth = imageWidth / 3;
                  int cornerHeight = imageHeight / 4;
                  game.measureSpriteAlt(fill, boxX, boxY, boxWidth, boxHeight, imageWidth, imageHeight, cornerWidth, cornerHeight, 0, 0, 1, this.getLevelValue(0));
                  GameScreen strokeGame = GS60_Android_Main.game;
                  strokeGame.renderer.alpha = 255;
                  strokeGame.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, imageWidth, imageHeight, cornerWidth, cornerHeight, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.brush.setColor(0, 6765338, 0);
                  text.setLength(0);
                  text.append("Play Klondike, Pyramid, and TriPeaks to add to your Daily 3 score!");
                  GameScreen textGame = GS60_Android_Main.game;
                  int textScreenWidth = textGame.screenWidth;
                  int textScreenHeight = textGame.screenHeight;
                  int rawFontSize = this.unitSize * 45 / ((textScreenWidth < textScreenHeight
                        ?(textScreenHeight > textScreenWidth?(textScreenHeight << 14) / textScreenWidth:(textScreenWidth << 14) / textScreenHeight) <= 22937?textGame.counterJ * 795
                        :textGame.counterJ * 765:textGame.counterJ * 996) / 2);
                  int textScale = textGame.counterJ;
                  int fontSize = rawFontSize * textScale / 2;
                  int textWidth = (textScreenWidth < textScreenHeight
                        ?this.unitSize * 480 / (((textScreenHeight > textScreenWidth?(textScreenHeight << 14) / textScreenWidth:(textScreenWidth << 14) / textScreenHeight) <= 22937?textScale * 795
                        :textScale * 765) / 2):this.unitSize * 620 / (textScale * 996 / 2)) * textScale / 2;
                  String message = text.toString();
                  int maxHeight = GS60_Android_Main.game.screenHeight;
                  // This is negative. The arithmetic shift rounds toward minus infinity: fontSize
                  // 45 gives -45>>5 = -2, not -1.
                  int lineSpacing = -fontSize >> 5;
                  // Measure pass. draw is false and the origin is 0,0. The returned height centres
                  // the text vertically, so the draw call below must use the same text, width,
                  // spacing and fontSize.
                  int textHeight = textGame.drawScaledText(false, message, 0, 0, textWidth, maxHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
                  GS60_Android_Main.game.drawScaledText(true, text.toString(), boxX + boxWidth / 2, boxY + (boxHeight - textHeight) / 2, textWidth,
                        GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               }

               // Height includes the inset above and below plus twice the stroke width / 90, so it
               // is larger than boxHeight minus padding.
               return messageHeight + inset * 2 + this.strokeImage.getWidth() * 2 / 90;
            }
         }

         if(mode == 1) {
            int[] sizes = this.currentSizes[this.activeTab];
            int slot = this.slotIndex;
            // An empty size entry shows the join box only for slots after the first; slot 0 is
            // handled by the rank check above.
            if(sizes[slot] <= 0 && slot > 0) {
               int gap = this.unitSize * 14 / ((gameWidth < gameHeight
                     ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765
                     :gameScale * 996) / 2) * gameScale / 2;
               int spacing = (gameWidth < gameHeight
                     ?this.unitSize * 18
                     / (((gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?gameScale * 795:gameScale * 765) / 2)
                     :this.unitSize * 18 / (gameScale * 996 / 2)) * gameScale / 2;
               int overlap = lineHeight * 16 / 100;
               // The title and button are packed tighter than their full heights. Each overlap
               // (16% of lineHeight) and gap is taken off twice, matching the two steps back in
               // titleY and the button y below.
               int contentHeight = lineHeight + buttonHeight + spacing * 3 - gap * 2 - overlap * 2;
               int boxHeight = contentHeight + doublePadding;
               if(draw) {
                  game.renderer.alpha = 178;
                  BitmapTexture fill = this.fillImage;
                  int cornerWidth = imageWidth / 3;
                  int cornerHeight = imageHeight / 4;
                  game.measureSpriteAlt(fill, boxX, boxY, boxWidth, boxHeight, imageWidth, imageHeight, cornerWidth, cornerHeight, 0, 0, 1, this.getLevelValue(0));
                  GameScreen strokeGame = GS60_Android_Main.game;
                  strokeGame.renderer.alpha = 255;
                  strokeGame.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, imageWidth, imageHeight, cornerWidth, cornerHeight, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.brush.setColor(0, 6765338, 0);
                  // The touch area uses the same id, 70118, as the "Play Now!" button below, so a
                  // tap anywhere in the box acts like a tap on the button.
                  GS60_Android_Main.game.renderer.addTouchArea(boxX, boxY, boxWidth, boxHeight, 70118, 792);
                  GameScreen touchGame = GS60_Android_Main.game;
                  // highlight the box while the pointer is inside it
                  boolean hovered;
                  // The box is shifted by dragOriginX/dragOriginY before it is compared with bonus
                  // and moveCount2. Both edges count as inside.
                  if(touchGame.active && touchGame.bonus >= boxX - touchGame.dragOriginX && touchGame.bonus <= boxX - touchGame.dragOriginX + boxWidth
                        && touchGame.moveCount2 >= boxY - touchGame.dragOriginY && touchGame.moveCount2 <= boxY - touchGame.dragOriginY + boxHeight) {
                     hovered = true;
                  } else {
                     hovered = false;
                  }

                  touchGame.gameOver2 = hovered;
                  BitmapTexture actionButton = touchGame.actionButton;
                  // The button texture is created only when null, but load is called on every
                  // drawn frame until isLoaded reports true.
                  if(actionButton == null || !actionButton.isLoaded()) {
                     GameScreen buttonGame = GS60_Android_Main.game;
                     if(buttonGame.actionButton == null) {
                        buttonGame.actionButton = new BitmapTexture();
                     }

                     GS60_Android_Main.game.actionButton.load("/m2_action_btn.png");
                  }

                  int titleY = contentY + spacing - overlap;
                  GS60_Android_Main.game.drawLabel("Join the Fun!", boxX, titleY, boxWidth, lineHeight, 1, 0);
                  int buttonX = boxX + (boxWidth - buttonWidth) / 2;
                  GS60_Android_Main.game.brush.setColor(0, 5251842, 0);
                  // The label area is 85% by 58% of the button. The y shift (-buttonHeight*1)/100
                  // truncates toward zero, so it is 0 for buttons under 100 pixels tall.
                  GS60_Android_Main.game.layoutActionButton("Play Now!", 70118, 50, buttonX, titleY + lineHeight + spacing - overlap - gap, buttonWidth, buttonHeight,
                        buttonWidth * 85 / 100, buttonHeight * 58 / 100, -buttonHeight * 1 / 100, true, true);
               }

               return contentHeight + inset * 2 + this.strokeImage.getWidth() * 2 / 90;
            }
         }
      }

      return 0;
   }

   public void flushPendingPosts() {
      // Nothing is sent while logged out or with an empty queue; queued keys stay in keyPool for a
      // later call.
      if(GS60_Android_Main.game.animator.isLoggedIn() && this.depth > 0) {
         StringBuffer keys = new StringBuffer(65535);

         // at most 50 pending keys are sent per call
         int count;
         // Sent slots are nulled as they are read, so keyPool keeps no reference to a key once it
         // is in the batch.
         for(count = 0; count < this.depth && count < 50; ++count) {
            if(count > 0) {
               keys.append(",");
            }

            keys.append(this.keyPool[count]);
            this.keyPool[count] = null;
         }

         // depth now counts only the unsent keys. With depth 120, keys 0..49 go out, depth becomes
         // 70, and keys 50..119 move down to 0..69 so the queue stays packed from index 0.
         this.depth -= count;
         if(this.depth > 0) {
            // The copy runs forward. This is correct because each source index (index + count) is
            // ahead of its destination, so no unread key is overwritten.
            for(int index = 0; index < this.depth; ++index) {
               String[] pool = this.keyPool;
               int source = index + count;
               pool[index] = pool[source];
               pool[source] = null;
            }
         }

         this.needsRedraw = false;
         String joined = keys.toString();
         // flushNow applies to this one post only and is cleared right after. needsRedraw is
         // cleared before the post is made.
         GS60_Android_Main.game.animator.postScores(0, 0, joined, this.flushNow);
         this.flushNow = false;
      }
   }

   /**
    * Returns position unchanged for elapsed <= 0 and target once elapsed reaches 300. In between,
    * target is ignored and position is moved by a sine-shaped offset.
    */
   public int offsetForScroll(int elapsed, int position, int target) {
      if(elapsed > 0) {
         if(elapsed < 300) {
            GameScreen game = GS60_Android_Main.game;
            // The table argument runs from 4096 to 8192 as elapsed goes 0..300; elapsed 150 gives
            // 6144. The result is used as 14-bit fixed point by the >> 14 below.
            int sine = game.sinTable(4096 * elapsed / 300 + 4096);
            int height = GS60_Android_Main.game.screenHeight;
            int offset = game.screenHeight - (sine * height >> 14);
            // The offset is scaled by selectedCount, so with selectedCount 0 position does not
            // move until elapsed reaches 300.
            position -= offset * this.selectedCount;
         } else {
            position = target;
         }
      }

      return position;
   }

   /**
    * Counterpart to drawJoinButton: it draws only when autoPlay is set and returns 0 otherwise.
    * With draw false it only measures. The result is the height used.
    */
   public int drawLeaderboardMessage(boolean draw, int x, int y, int width, int state, int tab, int scrollY, int rowIndex, int rowCount, int flags, int style) {
      StringBuffer text = new StringBuffer(1024);
      if(this.autoPlay) {
         GameScreen layout = GS60_Android_Main.game;
         int layoutWidth = layout.screenWidth;
         int layoutHeight = layout.screenHeight;
         int rawPadding;
         if(layoutWidth < layoutHeight) {
            int base = this.unitSize * 16;
            int aspect = layoutHeight > layoutWidth?(layoutHeight << 14) / layoutWidth:(layoutWidth << 14) / layoutHeight;
            int layoutScale = layout.counterJ;
            rawPadding = base / ((aspect <= 22937?layoutScale * 795:layoutScale * 765) / 2);
         } else {
            rawPadding = this.unitSize * 16 / (layout.counterJ * 996 / 2);
         }

         int padding = rawPadding * layout.counterJ / 2;
         int imageWidth = this.fillImage.getWidth();
         this.fillImage.getHeight();
         GS60_Android_Main.game.brush.setColor(0, this.getLevelValue(5), 0);
         GameScreen game = GS60_Android_Main.game;
         int gameWidth = game.screenWidth;
         int gameHeight = game.screenHeight;
         int rawFontSize = this.unitSize * 45 / ((gameWidth < gameHeight
               ?(gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?game.counterJ * 795:game.counterJ * 765
               :game.counterJ * 996) / 2);
         int scale = game.counterJ;
         int fontSize = rawFontSize * scale / 2;
         int textWidth = (gameWidth < gameHeight
               ?this.unitSize * 530
               / (((gameHeight > gameWidth?(gameHeight << 14) / gameWidth:(gameWidth << 14) / gameHeight) <= 22937?scale * 795:scale * 765) / 2)
               :this.unitSize * 530 / (scale * 996 / 2)) * scale / 2;
         if(tab == 0) {
            if(this.activeTab == 0) {
               int lineSpacing = -fontSize >> 5;
               // Tab 0 shows this notice only while activeTab is 0; with another active tab it
               // draws nothing and returns 0.
               int textHeight = game.drawScaledText(false, "Team leaderboard results are only available on the weekly tab.", 0, 0,
                     textWidth, gameHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               int boxX = x - padding;
               int boxY = y - padding;
               // The inset is 10/128 of the fill image width plus half a line of text, kept on
               // both top and bottom.
               int inset = imageWidth * 10 / 128 + fontSize / 2;
               int doublePadding = padding * 2;
               int boxWidth = width + doublePadding;
               int boxHeight = textHeight + inset * 2 + doublePadding;
               if(draw) {
                  int fillWidth = this.fillImage.getWidth();
                  int fillHeight = this.fillImage.getHeight();
                  GameScreen fillGame = GS60_Android_Main.game;
                  fillGame.renderer.alpha = 178;
                  fillGame.measureSpriteAlt(this.fillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight, fillWidth / 3, fillHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.renderer.alpha = 255;
                  int strokeWidth = this.strokeImage.getWidth();
                  int strokeHeight = this.strokeImage.getHeight();
                  GS60_Android_Main.game.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  int centerX = x + width / 2;
                  GameScreen textGame = GS60_Android_Main.game;
                  textGame.drawScaledText(true, "Team leaderboard results are only available on the weekly tab.", centerX,
                        boxY + (inset + padding), textWidth, textGame.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               }

               return boxHeight;
            }
         } else {
            // Logged-out users get a login prompt on every tab except 0. Tab 2 gets the friends
            // wording, any other tab the world wording.
            if(!game.animator.isLoggedIn()) {
               text.setLength(0);
               text.append(tab == 2?"Log in to Facebook to compete with all your FRIENDS!"
                     :"Log in to Facebook to see how you stack up vs. the WORLD!");
               GameScreen measureGame = GS60_Android_Main.game;
               String message = text.toString();
               int maxHeight = GS60_Android_Main.game.screenHeight;
               int lineSpacing = -fontSize >> 5;
               int textHeight = measureGame.drawScaledText(false, message, 0, 0, textWidth, maxHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               int boxX = x - padding;
               int boxY = y - padding;
               GameScreen buttonGame = GS60_Android_Main.game;
               int buttonScreenWidth = buttonGame.screenWidth;
               int buttonScreenHeight = buttonGame.screenHeight;
               int rawButtonWidth = buttonScreenWidth < buttonScreenHeight
                     ?this.unitSize * 300 / (((buttonScreenHeight > buttonScreenWidth?(buttonScreenHeight << 14) / buttonScreenWidth:(buttonScreenWidth << 14) / buttonScreenHeight) <= 22937?buttonGame.counterJ * 795
                     :buttonGame.counterJ * 765) / 2):this.unitSize * 300 / (buttonGame.counterJ * 996 / 2);
               int buttonScale = buttonGame.counterJ;
               int buttonWidth = rawButtonWidth * buttonScale / 2;
               int buttonHeight = (buttonScreenWidth < buttonScreenHeight
                     ?this.unitSize * 90
                     / (((buttonScreenHeight > buttonScreenWidth?(buttonScreenHeight << 14) / buttonScreenWidth:(buttonScreenWidth << 14) / buttonScreenHeight) <= 22937?buttonScale * 795:buttonScale * 765) / 2)
                     :this.unitSize * 90 / (buttonScale * 996 / 2)) * buttonScale / 2;
               int fillWidth = this.fillImage.getWidth();
               int edge = fillWidth * 5 / 128;
               int gap = fontSize / 3;
               int inset = edge + gap;
               int boxWidth = width + padding * 2;
               // Only one padding is counted here, and the return takes it off again, so this box
               // reports less height than the other message boxes.
               int boxHeight = textHeight + buttonHeight + gap + inset * 2 + padding;
               if(draw) {
                  int fillHeight = this.fillImage.getHeight();
                  GameScreen fillGame = GS60_Android_Main.game;
                  fillGame.renderer.alpha = 178;
                  fillGame.measureSpriteAlt(this.fillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight, fillWidth / 3, fillHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.renderer.alpha = 255;
                  int strokeWidth = this.strokeImage.getWidth();
                  int strokeHeight = this.strokeImage.getHeight();
                  GS60_Android_Main.game.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  int centerX = x + width / 2;
                  int textY = boxY + (inset + padding);
                  GS60_Android_Main.game.drawScaledText(true, text.toString(), centerX, textY, textWidth, GS60_Android_Main.game.screenHeight, 0, lineSpacing,
                        0, 0, 1, -1, fontSize);
                  // The button sits one gap below the measured text, pulled up by padding.
                  this.drawLoginButton(x + (width - buttonWidth) / 2, textHeight + gap - padding + textY, buttonWidth, buttonHeight,
                        GS60_Android_Main.game.animator.isLoggedIn()?70012:70011);
               }

               return boxHeight - padding;
            }

            // Message boxes for state 0. Other states return 0 from here.
            if(state == 0) {
               text.setLength(0);
               boolean[] scored = this.hasScores;
               int tabIndex = this.activeTab;
               // "Tomorrow" or "next week" follows activeTab (0 is the daily tab). "friends" or
               // "world" follows tab. Whether any score exists picks between the "come back" and
               // "post a score" wording.
               if(scored[tabIndex]) {
                  if(tabIndex == 0) {
                     text.append(tab == 2
                           ?"Come back tomorrow to see how your scores stack up against your friends."
                           :"Come back tomorrow to see how your scores stack up against the world.");
                  } else {
                     text.append(tab == 2
                           ?"Come back next week to see how your scores stack up against your friends."
                           :"Come back next week to see how your scores stack up against the world.");
                  }
               } else if(tabIndex == 0) {
                  text.append("Post a score and it\'ll show up here tomorrow.");
               } else {
                  text.append("Post a score and it\'ll show up here next week.");
               }

               GameScreen measureGame = GS60_Android_Main.game;
               String message = text.toString();
               int maxHeight = GS60_Android_Main.game.screenHeight;
               int lineSpacing = -fontSize >> 5;
               int textHeight = measureGame.drawScaledText(false, message, 0, 0, textWidth, maxHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               int boxX = x - padding;
               int boxY = y - padding;
               int inset = imageWidth * 10 / 128 + fontSize / 2;
               int doublePadding = padding * 2;
               int boxWidth = width + doublePadding;
               int boxHeight = textHeight + inset * 2 + doublePadding;
               if(draw) {
                  int fillWidth = this.fillImage.getWidth();
                  int fillHeight = this.fillImage.getHeight();
                  GameScreen fillGame = GS60_Android_Main.game;
                  fillGame.renderer.alpha = 178;
                  fillGame.measureSpriteAlt(this.fillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight, fillWidth / 3, fillHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  GS60_Android_Main.game.renderer.alpha = 255;
                  int strokeWidth = this.strokeImage.getWidth();
                  int strokeHeight = this.strokeImage.getHeight();
                  GS60_Android_Main.game.measureSpriteAlt(this.strokeImage, boxX, boxY, boxWidth, boxHeight, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 4, 0, 0, 1, this.getLevelValue(0));
                  int centerX = x + width / 2;
                  GS60_Android_Main.game.drawScaledText(true, text.toString(), centerX, boxY + (inset + padding), textWidth,
                        GS60_Android_Main.game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
               }

               return boxHeight;
            }
         }
      }

      return 0;
   }
}

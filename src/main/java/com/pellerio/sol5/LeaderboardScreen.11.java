package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Details card for a leaderboard. It scales in and out around its centre over 400 ms, dims the
 * screen behind it and draws a scrollable list of ranked rows, with a divider where the ranks stop
 * being consecutive. Scale factors and values named ...Fixed use 14 fractional bits, so 16384
 * stands for 1.0.
 */
class LeaderboardScreen extends Screen {

   public int scale;

   public int mode; // 1 = world leaderboard, 2 = friend leaderboard

   public ImageAsset decorImage;

   // rank and score of the previous row, so equal scores share one rank
   public int pendingRank2;

   /**
    * Previous row's score in world mode; -1 before the first row.
    */
   public long pendingRankSerial;

   public int drawnCount;

   public ImageAsset barImage;

   public ImageAsset frameOutlineStroke;

   public ImageAsset frameFillImage;

   public int pendingRank;

   public ImageAsset fillImage;

   public ImageAsset innerFrameFill;

   public int pointerX;

   public ImageAsset innerFrameStroke;

   public int dailyFetchTime;

   public int pointerY;

   public int panelHeight;

   public int bonus2;

   public int unitSize;

   public ImageAsset backgroundImage;

   public ImageAsset backgroundImage2;

   public int animSubStep;

   public ImageAsset dividerImage;

   /**
    * When the divider lies at or before this row, a centred row is placed one divider height
    * higher.
    */
   public int highlightLimit;

   public ImageAsset backgroundImage3;

   public ImageAsset closeButtonImage;

   /**
    * When true, the next drawPanel rebuilds dragState from scrollVelocity and scrollState, then
    * clears this flag.
    */
   public boolean loaded;

   public ImageAsset highlightBarImage;

   /**
    * Pixel offset added to each row's Y.
    */
   public int scrollDelta;

   public ImageAsset iconImage;

   /**
    * Not a speed: holds the scroll position as a signed fraction of the overflow, with 14
    * fractional bits, so a saved position still maps onto the list after its height changes. With
    * an overflow of 400 px, a position of -100 gives -4096.
    */
   public int scrollVelocity;

   public int scrollState; // -1 = scroll to the top, >= 0 = scroll to that row, -2 = handled

   public int animStartTime3;

   public boolean opening;

   int rankLevels[][];

   int memberSeen[][];

   /**
    * World scores, indexed [activeTab][slotIndex][row]; keyLevels holds the matching ranks.
    */
   int keyValues[][][];

   int keyLevels[][][];

   int entryCounts[][];

   int altEntryCounts[][];

   /**
    * Friend ranks; friendScoreExtra holds the matching scores.
    */
   short friendFlags[][][];

   int friendScoreExtra[][][];

   public ScrollPhysics dragState;

   public boolean dirty3;

   public int slotIndex;

   /**
    * Selects the first data index and the frame fill level value (3 for tab 0, 8 otherwise).
    */
   public int activeTab;

   public int bonus;

   public int gameMode;

   public int counter6;

   /**
    * Draw order matters: dim layer, card pane and pattern, frames, clipped rows, scroll bar,
    * title, close button, decoration, and the tab bar last so it overlaps the frame top.
    */
   public void drawPanel(int frame) {
      StringBuffer text = new StringBuffer(1024);
      // A negative phase means the stored start lies ahead of the current truncated uptime, so the
      // animation restarts from 0 instead of running backwards.
      int phase = (int) SystemClock.uptimeMillis() - animStartTime3;
      if (phase < 0) {
         animStartTime3 = (int) SystemClock.uptimeMillis();
         phase = 0;
      }
      // Card scale: 16384 is full size, held once opening passes 400 ms. Closing feeds 400 -
      // phase, so the same curve runs in reverse.
      int phaseScale;
      if (this.opening) { // scrolling in
         if (phase <= 400) {
            GameEngine engine = GS60_Android_Main.game;
            if (16 < engine.animStep) {
               engine.animStep = 16;
            }
            phaseScale = engine.scaleByRatio(phase, 400, true);
         } else {
            phaseScale = 16384;
         }
      } else { // scrolling out
         // Once closing passes 400 ms, nothing is drawn and bonus is cleared.
         if (phase > 400) {
            GameEngine engine = GS60_Android_Main.game;
            if (16 < engine.animStep) {
               engine.animStep = 16;
            }
            bonus = 0;
            return;
         }
         GameEngine engine = GS60_Android_Main.game;
         if (16 < engine.animStep) {
            engine.animStep = 16;
         }
         phaseScale = engine.scaleByRatio(400 - phase, 400, true);
      }
      refreshLayout();
      boolean isOpening = this.opening;
      int dimAlpha;
      if (isOpening) {
         dimAlpha = 192;
      } else {
         dimAlpha = 0;
      }
      // Dim alpha ramps linearly over 400 ms up to 192, or down from it when closing; at phase 100
      // it is 48 when opening and 144 when closing.
      if (phase < 400) {
         dimAlpha = phase * 192 / 400;
         if (!isOpening) {
            dimAlpha = 192 - dimAlpha;
         }
      }
      GameEngine engine = GS60_Android_Main.game;
      engine.renderer.alpha = dimAlpha;
      engine.setScroll2(0);
      // Hud flags are cleared only for the full-screen dim fill and restored right after.
      int savedHudFlags = GS60_Android_Main.game.setHudFlags(0, false);
      engine = GS60_Android_Main.game;
      engine.fillRect(0, 0, engine.screenWidth, engine.screenHeight);
      GS60_Android_Main.game.setHudFlags(savedHudFlags, true);
      engine = GS60_Android_Main.game;
      engine.renderer.alpha = 255;
      engine.resetCursor();
      engine = GS60_Android_Main.game;
      engine.renderer.clipAndDraw(0, 0, engine.screenWidth, engine.screenHeight, 74007, 24);
      // hit-test the whole screen
      engine = GS60_Android_Main.game;
      // Touch coordinates are relative to the drag origin, so each rectangle is shifted by it;
      // edges count as inside.
      boolean hovered;
      if (engine.active) {
         int touchX = engine.bonus;
         int originX = engine.dragOriginX;
         if (touchX >= 0 - originX && touchX <= 0 - originX + engine.screenWidth) {
            int touchY = engine.moveCount2;
            int originY = engine.dragOriginY;
            if (touchY >= 0 - originY && touchY <= 0 - originY + engine.screenHeight) {
               hovered = true;
            } else {
               hovered = false;
            }
         } else {
            hovered = false;
         }
      } else {
         hovered = false;
      }
      // The whole-screen result stays in gameOver2 until the card test overwrites it with the
      // card-only result.
      engine.gameOver2 = hovered;
      layoutTeamScreen();
      int panelSrcWidth = this.backgroundImage3.getWidth();
      int panelSrcHeight = this.backgroundImage3.getHeight();
      engine = GS60_Android_Main.game;
      int screenW = engine.screenWidth;
      int screenH = engine.screenHeight;
      int offsetNumerator;
      int offsetDivisor;
      if (screenW < screenH) {
         offsetNumerator = unitSize * -9;
         // Long side over short side with 14 fractional bits; 22937 is 1.4 × 16384. Every layout
         // length below follows unitSize × n / (counterJ × divisor / 2), truncated, then ×
         // counterJ / 2.
         offsetDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? engine.counterJ * 795
               : engine.counterJ * 765;
      } else { // landscape
         offsetNumerator = unitSize * 72;
         offsetDivisor = engine.counterJ * 996;
      }
      int offsetUnits = offsetNumerator / (offsetDivisor / 2);
      int density = engine.counterJ;
      int cardX = offsetUnits * density / 2;
      int fullWidth = (screenW < screenH
            ? unitSize * 720 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765) / 2)
            : unitSize * 766 / (density * 996 / 2)) * density / 2;
      // Takes 97 % of the screen height and divides it by layoutScale through its fixed-point
      // reciprocal (268435456 is 1 << 28).
      long maxHeightFixed = screenH * 97 / 100 << 14;
      int layoutScale = scale;
      int cardHeight = (int) (maxHeightFixed * (int) (268435456L / layoutScale) >> 14) >> 14;
      // Card height is 1.142 × width. If that is too tall, the width shrinks to fit and the card
      // shifts right by half the lost width, scaled. Example: width 700 gives height 799; with a
      // limit of 700, the width becomes 612 and the shift is 44 before scaling.
      int scaledHeight = fullWidth * 1142 / 1000;
      int cardWidth;
      if (scaledHeight > cardHeight) {
         cardWidth = cardHeight * 1000 / 1142;
         cardX += (int) ((long) ((fullWidth - cardWidth) / 2 << 14) * layoutScale >> 14) >> 14;
      } else {
         cardWidth = fullWidth;
         cardHeight = scaledHeight;
      }
      // Centred in the panel height, then lifted by 50 × counterJ.
      int cardY = (panelHeight * density / 2 - cardHeight) / 2 - density * 100 / 2;
      int widthTimesTen = cardWidth * 10;
      int framePad = widthTimesTen / 1000
            + ((int) ((long) (fillImage.getWidth() * 12 / 90 << 14) * GS60_Android_Main.game.scrollLimit >> 14) >> 14);
      int frameWidth = cardWidth - framePad * 2;
      // Frame height is 82.3 % and frame top 15.8 % of the card width, so both follow the width,
      // not the height.
      int frameHeight = cardWidth * 823 / 1000;
      int frameY = cardY + cardWidth * 158 / 1000;
      int frameX = cardX + framePad;
      long borderFixed = this.backgroundImage3.getWidth() * 10 / 90 << 14;
      engine = GS60_Android_Main.game;
      int uiScale = engine.scrollLimit;
      Renderer renderer = engine.renderer;
      int centerXFixed = cardWidth / 2 + cardX << 14;
      int centerYFixed = cardY + cardHeight / 2 << 14;
      int border = (int) (borderFixed * uiScale >> 14) >> 14;
      // Scales everything drawn after it about the card centre; this animates the card in and out.
      renderer.transform(phaseScale, phaseScale, centerXFixed, centerYFixed, 0);
      // card pane (9-slice)
      engine = GS60_Android_Main.game;
      ImageAsset background = this.backgroundImage3;
      int sliceWidth = panelSrcWidth / 3;
      int sliceHeight = panelSrcHeight / 3;
      engine.drawNineSlice(background, cardX, cardY, cardWidth, cardHeight, panelSrcWidth, panelSrcHeight, sliceWidth,
            sliceHeight, 0, 0, 1, mode == 1 ? 16703173 : 16568524, engine.scrollLimit);
      // One iconImage tile spans 1/16.3 of the card width. The spans are divided by the zoom so
      // the quad still covers the whole card.
      int patternScale = widthTimesTen / 163 * GS60_Android_Main.game.counterJ / 2 << 14;
      int patternWidth = this.iconImage.getWidth();
      engine = GS60_Android_Main.game;
      int patternZoom = patternScale / (patternWidth * engine.counterJ / 2);
      // The bottom clip margin is 1.92 borders.
      engine.renderer.setClip(cardX + border, cardY + border, cardWidth - border * 2,
            cardHeight - border * 192 / 100, 1);
      Renderer patternRenderer = GS60_Android_Main.game.renderer;
      int originXFixed = cardX << 14;
      int originYFixed = cardY << 14;
      patternRenderer.transform(patternZoom, patternZoom, originXFixed, originYFixed, 0);
      long inverseZoom = (int) (268435456L / patternZoom);
      int patternSpanX = (int) ((cardWidth << 14) * inverseZoom >> 14) >> 14;
      int patternSpanY = (int) ((cardHeight << 14) * inverseZoom >> 14) >> 14;
      Renderer quadRenderer = GS60_Android_Main.game.renderer;
      quadRenderer.alpha = 20;
      ImageAsset pattern = this.iconImage;
      int farXFixed = cardX + patternSpanX << 14;
      int farYFixed = cardY + patternSpanY << 14;
      int spanXFixed = patternSpanX << 14;
      int spanYFixed = patternSpanY << 14;
      quadRenderer.drawQuadTextured(pattern, originXFixed, originYFixed, farXFixed, originYFixed, originXFixed,
            farYFixed, farXFixed, farYFixed, 0, 0, spanXFixed, spanYFixed, 9441551, 0, 0, 0);
      quadRenderer = GS60_Android_Main.game.renderer;
      quadRenderer.alpha = 255;
      quadRenderer.popMatrix();
      GS60_Android_Main.game.renderer.disableScissor();
      engine = GS60_Android_Main.game;
      engine.drawNineSlice(highlightBarImage, cardX, cardY, cardWidth, cardHeight, panelSrcWidth, panelSrcHeight,
            sliceWidth, sliceHeight, 0, 0, 1, mode == 1 ? 10170131 : 9316653, engine.scrollLimit);
      GS60_Android_Main.game.renderer.clipAndDraw(cardX, cardY, cardWidth, cardHeight, 0, 792);
      // hit-test the card
      engine = GS60_Android_Main.game;
      boolean cardHovered;
      if (engine.active) {
         int touchX = engine.bonus;
         int originX = engine.dragOriginX;
         if (touchX >= cardX - originX && touchX <= cardX - originX + cardWidth) {
            int touchY = engine.moveCount2;
            int originY = engine.dragOriginY;
            if (touchY >= cardY - originY && touchY <= cardY - originY + cardHeight) {
               cardHovered = true;
            } else {
               cardHovered = false;
            }
         } else {
            cardHovered = false;
         }
      } else {
         cardHovered = false;
      }
      engine.gameOver2 = cardHovered;
      // Images load lazily; a pending or failed load is retried every frame until isLoaded reports
      // true.
      if (barImage == null || !barImage.isLoaded()) {
         if (barImage == null) {
            barImage = new ImageAsset();
         }
         barImage.load("/m2_leaderboard_frame_white_outer.png");
      }
      if (frameOutlineStroke == null || !frameOutlineStroke.isLoaded()) {
         if (frameOutlineStroke == null) {
            frameOutlineStroke = new ImageAsset();
         }
         frameOutlineStroke.load("/m2_leaderboard_frame_outline_stroke_color.png");
      }
      if (frameFillImage == null || !frameFillImage.isLoaded()) {
         if (frameFillImage == null) {
            frameFillImage = new ImageAsset();
         }
         frameFillImage.load("/m2_leaderboard_frame_outline_fill_color.png");
      }
      if (innerFrameFill == null || !innerFrameFill.isLoaded()) {
         if (innerFrameFill == null) {
            innerFrameFill = new ImageAsset();
         }
         innerFrameFill.load("/m2_leaderboard_inner_frame_fill_color.png");
      }
      if (innerFrameStroke == null || !innerFrameStroke.isLoaded()) {
         if (innerFrameStroke == null) {
            innerFrameStroke = new ImageAsset();
         }
         innerFrameStroke.load("/m2_leaderboard_inner_frame_stroke_color.png");
      }
      // inner frame
      long strokeFixed = frameOutlineStroke.getWidth() * 8 / 64 << 14;
      engine = GS60_Android_Main.game;
      int frameInset = (int) (strokeFixed * engine.scrollLimit >> 14) >> 14;
      engine.setScroll2(getLevelValue(1));
      engine = GS60_Android_Main.game;
      int innerX = frameX + frameInset;
      int innerY = frameY + frameInset;
      int insetTwice = frameInset * 2;
      int innerWidth = frameWidth - insetTwice;
      int innerHeight = frameHeight - insetTwice;
      engine.fillRect(innerX, innerY, innerWidth, innerHeight);
      GS60_Android_Main.game.renderer.setClip(innerX, innerY, innerWidth, innerHeight, 1);
      // Reuses the card's zoom, origin and spans so these tiles line up with the card pattern.
      GS60_Android_Main.game.renderer.transform(patternZoom, patternZoom, originXFixed, originYFixed, 0);
      quadRenderer = GS60_Android_Main.game.renderer;
      quadRenderer.alpha = 220;
      quadRenderer.drawQuadTextured(this.iconImage, originXFixed, originYFixed, farXFixed, originYFixed, originXFixed,
            farYFixed, farXFixed, farYFixed, 0, 0, spanXFixed, spanYFixed, getLevelValue(2), 0, 0, 0);
      quadRenderer = GS60_Android_Main.game.renderer;
      quadRenderer.alpha = 255;
      quadRenderer.popMatrix();
      GS60_Android_Main.game.renderer.disableScissor();
      int strokeWidth = frameOutlineStroke.getWidth();
      int strokeHeight = frameOutlineStroke.getHeight();
      GS60_Android_Main.game.drawNineSlice(frameOutlineStroke, frameX, frameY, frameWidth, frameHeight, strokeWidth,
            strokeHeight, strokeWidth / 3, strokeHeight / 3, 0, 0, 1, getLevelValue(4),
            GS60_Android_Main.game.scrollLimit);
      int fillWidth = frameFillImage.getWidth();
      int fillHeight = frameFillImage.getHeight();
      GS60_Android_Main.game.drawNineSlice(frameFillImage, frameX, frameY, frameWidth, frameHeight, fillWidth,
            fillHeight, fillWidth / 3, fillHeight / 3, 0, 0, 1, getLevelValue(activeTab == 0 ? 3 : 8),
            GS60_Android_Main.game.scrollLimit);
      // tab bar
      engine = GS60_Android_Main.game;
      screenW = engine.screenWidth;
      screenH = engine.screenHeight;
      int tabHeight = (screenW < screenH
            ? unitSize * 95
                  / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? engine.counterJ * 795
                        : engine.counterJ * 765) / 2)
            : unitSize * 95 / (engine.counterJ * 996 / 2)) * engine.counterJ / 2;
      int tabInset = (int) ((long) (fillImage.getWidth() * 7 / 90 << 14) * GS60_Android_Main.game.scrollLimit >> 14)
            >> 14;
      int tabInnerHeight = tabHeight - tabInset * 2;
      int tabX = frameX + framePad * 30 / 100 + tabInnerHeight / 2;
      int tabY = frameY + tabInset - fillImage.getWidth() * 2 / 90;
      int tabBarHeight = tabHeight + fillWidth * 2 / 90;
      engine = GS60_Android_Main.game;
      screenW = engine.screenWidth;
      screenH = engine.screenHeight;
      int gapNumerator;
      int gapDivisor;
      if (screenW < screenH) {
         gapNumerator = unitSize * 8;
         gapDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? engine.counterJ * 795
               : engine.counterJ * 765;
      } else {
         gapNumerator = unitSize * 8;
         gapDivisor = engine.counterJ * 996;
      }
      int gapUnits = gapNumerator / (gapDivisor / 2);
      density = engine.counterJ;
      int gap = gapUnits * density / 2;
      int listTop = tabY + tabHeight - tabInset - (screenW < screenH
            ? unitSize * 8 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765) / 2)
            : unitSize * 8 / (density * 996 / 2)) * density / 2;
      // list frame
      int listPad = framePad * 90 / 100;
      // listX and listWidth trim 0.9 × framePad from each side.
      int listX = frameX + listPad;
      int listY = listTop + tabInset;
      int listWidth = frameWidth - framePad * 180 / 100;
      int frameBottom = frameY + frameHeight;
      int listHeight = frameBottom - listY - listPad;
      int tabWidth = listX + listWidth - tabX + fillImage.getWidth() * 8 / 90;
      GS60_Android_Main.game.renderer.alpha = 178;
      int innerFillWidth = innerFrameFill.getWidth();
      int innerFillHeight = innerFrameFill.getHeight();
      engine = GS60_Android_Main.game;
      engine.drawNineSlice(innerFrameFill, listX, listY, listWidth, listHeight, innerFillWidth, innerFillHeight,
            innerFillWidth / 3, innerFillHeight / 3, 0, 0, 1, 16777215, engine.scrollLimit);
      GS60_Android_Main.game.renderer.alpha = 255;
      int innerStrokeWidth = innerFrameStroke.getWidth();
      int innerStrokeHeight = innerFrameStroke.getHeight();
      engine = GS60_Android_Main.game;
      engine.drawNineSlice(innerFrameStroke, listX, listY, listWidth, listHeight, innerStrokeWidth, innerStrokeHeight,
            innerStrokeWidth / 3, innerStrokeHeight / 3, 0, 0, 1, 16777215, engine.scrollLimit);
      // row metrics
      engine = GS60_Android_Main.game;
      screenW = engine.screenWidth;
      screenH = engine.screenHeight;
      int rowInsetNumerator;
      int rowInsetDivisor;
      if (screenW < screenH) {
         rowInsetNumerator = unitSize * 48;
         rowInsetDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? engine.counterJ * 795
               : engine.counterJ * 765;
      } else {
         rowInsetNumerator = unitSize * 48;
         rowInsetDivisor = engine.counterJ * 996;
      }
      int rowInsetUnits = rowInsetNumerator / (rowInsetDivisor / 2);
      density = engine.counterJ;
      int rowWidth = listWidth - rowInsetUnits * density / 2;
      int rowHeight = (screenW < screenH
            ? unitSize * 99 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765) / 2)
            : unitSize * 99 / (density * 996 / 2)) * density / 2;
      int rowGap = (screenW < screenH
            ? unitSize * 8 / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765) / 2)
            : unitSize * 8 / (density * 996 / 2)) * density / 2;
      int listInsetTop = (density == 2 ? 7 : 8) * innerStrokeWidth / 128;
      int listInsetBottom = (density == 2 ? 6 : 5) * innerStrokeWidth / 128;
      int viewX = listX + listInsetTop;
      int viewY = listY + listInsetTop;
      int viewWidth = listWidth - listInsetTop * 2;
      int viewHeight = listHeight - listInsetTop - listInsetBottom;
      int currentMode = mode;
      int rowCount;
      if (currentMode == 1) {
         rowCount = entryCounts[activeTab][slotIndex];
      } else if (currentMode == 2) {
         rowCount = altEntryCounts[activeTab][slotIndex];
      } else {
         rowCount = 0;
      }
      // Rank column width comes from the last row's rank in world mode and from the row count in
      // friend mode.
      int lastRank = currentMode == 1 ? keyLevels[activeTab][slotIndex][rowCount - 1] : rowCount;
      // Text is 39/99 of the row height; fonts use 80 % of that.
      int textHeight = rowHeight * 39 / 99;
      engine.font.setColor(0, 5317632, 0);
      text.setLength(0);
      text.append("Rank: ");
      text.append(lastRank);
      engine = GS60_Android_Main.game;
      String rankText = text.toString();
      int measureWidth = GS60_Android_Main.game.screenWidth;
      int fontSize = textHeight * 8 / 10;
      int rankColumnWidth = engine.measureScaledText(rankText, measureWidth, fontSize) + textHeight / 2;
      // find the widest score and the first row after a gap in the ranks
      int dividerRow = -1;
      // Counts consecutive rows sharing a score. In world mode, a gap exists when a rank exceeds
      // the previous rank plus that run: ranks 1, 2, 3, 57 put the divider before row 3. In friend
      // mode, the first row whose rank exceeds its 1-based position starts the gap. Only the first
      // gap is kept.
      int tieCount = 1;
      int scoreColumnWidth = 0;
      for (int row = 0; row < rowCount; row++) {
         int rowMode = mode;
         long score;
         if (rowMode == 1) {
            int tab = activeTab;
            int slot = slotIndex;
            int[] slotScores = this.keyValues[tab][slot];
            int rowScore = slotScores[row];
            score = rowScore;
            if (row > 0) {
               int previous = row - 1;
               if (rowScore == slotScores[previous]) {
                  tieCount++;
               } else {
                  tieCount = 1;
               }
               if (dividerRow == -1) {
                  int[] ranks = keyLevels[tab][slot];
                  if (ranks[row] > ranks[previous] + tieCount) {
                     dividerRow = row;
                  }
               }
            }
         } else if (rowMode != 2) {
            score = 0L;
         } else {
            int tab = activeTab;
            int slot = slotIndex;
            score = friendScoreExtra[tab][slot][row];
            if (row > 0 && dividerRow == -1 && friendFlags[tab][slot][row] > row + 1) {
               dividerRow = row;
            }
         }
         text.setLength(0);
         appendScore(text, -1, score);
         engine = GS60_Android_Main.game;
         String scoreText = text.toString();
         GameEngine measureEngine = GS60_Android_Main.game;
         int scoreWidth = engine.measureScaledText(scoreText, measureEngine.screenWidth * measureEngine.counterJ / 2,
               fontSize);
         if (scoreWidth > scoreColumnWidth) {
            scoreColumnWidth = scoreWidth;
         }
      }
      // The divider adds 58/99 of a row when a gap exists.
      int contentHeight = rowHeight * rowCount + (rowCount - 1) * rowGap + listInsetTop + listInsetBottom;
      int dividerHeight;
      if (dividerRow >= 0) {
         dividerHeight = rowHeight * 58 / 99;
      } else {
         dividerHeight = 0;
      }
      int scrollHeight = contentHeight + dividerHeight;
      int hasScrollBar;
      // The scroll bar appears only when the content is taller than the view. scrollHeight is then
      // raised to at least the view height, so scrollRange is the negative overflow, or 0 when
      // everything fits.
      if (scrollHeight > viewHeight) {
         hasScrollBar = 1;
      } else {
         hasScrollBar = 0;
      }
      if (scrollHeight < viewHeight) {
         scrollHeight = viewHeight;
      }
      int scrollRange = -(scrollHeight - viewHeight);
      int thumbHeight;
      int thumbOffset;
      if (scrollRange <= 0) {
         // On a fresh layout, scrollState -1 jumps to the top and a row index centres that row;
         // either request is then marked handled with -2. The saved fraction is turned back into
         // pixels, clamped to [scrollRange, 0], and dragState restarts from it.
         if (loaded) {
            int state = this.scrollState;
            // Centring example: view 300, row 50, gap 10, no divider, row 4 gives a target of (300
            // - 50) / 2 - 60 × 4 = -115, stored as -115 × 16384 / overflow.
            if (state == -1) {
               scrollVelocity = 0;
               this.scrollState = -2;
            } else if (state >= 0) {
               // center the requested row in the view
               scrollVelocity = scrollRange == 0 ? 0
                     : ((viewHeight - rowHeight
                           - (dividerRow >= 0 && dividerRow <= highlightLimit ? dividerHeight * 2 : 0)) / 2
                           - (rowHeight + rowGap) * state << 14) / -scrollRange;
               this.scrollState = -2;
            }
            // Converts the fraction back to pixels: -4096 with an overflow of 400 gives -100.
            int offset = (int) ((long) scrollVelocity * (-scrollRange << 14) >> 14) >> 14;
            scrollDelta = offset;
            if (offset > 0) {
               scrollDelta = 0;
            } else if (offset < scrollRange) {
               scrollDelta = scrollRange;
            }
            loaded = false;
            dragState.start(72);
            dragState.setRange(viewX, viewY, viewWidth, viewHeight);
            dragState.clampAxis(1, scrollHeight, -scrollDelta);
         }
         // dragState owns the position from here on; it is read back each frame and stored again
         // as a fraction for the next rebuild.
         dragState.update(frame);
         int position = -dragState.getPosition(1);
         scrollDelta = position;
         scrollVelocity = scrollRange == 0 ? 0 : (position << 14) / -scrollRange;
         // Thumb length is view² / (view + overflow), so a view of 300 with an overflow of 300
         // gives 150. The offset runs from 0 to view minus thumb as the position goes from 0 to
         // scrollRange. The zero check avoids a division by zero.
         thumbHeight = viewHeight * viewHeight / (viewHeight - scrollRange);
         thumbOffset = scrollRange == 0 ? 0 : (viewHeight - thumbHeight) * position / scrollRange;
      } else {
         scrollDelta = 0;
         animSubStep = 0;
         thumbHeight = viewHeight;
         thumbOffset = 0;
      }
      int viewRight = viewX + viewWidth;
      int viewBottom = viewHeight + viewY;
      engine = GS60_Android_Main.game;
      screenW = engine.screenWidth;
      screenH = engine.screenHeight;
      int indentNumerator;
      int indentDivisor;
      if (screenW < screenH) {
         indentNumerator = unitSize * 17;
         indentDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? engine.counterJ * 795
               : engine.counterJ * 765;
      } else {
         indentNumerator = unitSize * 17;
         indentDivisor = engine.counterJ * 996;
      }
      int indentUnits = indentNumerator / (indentDivisor / 2);
      density = engine.counterJ;
      int rowIndent = indentUnits * density / 2;
      int rowTop;
      // Rows start 11 units down when counterJ is 2; otherwise 17 in portrait and 15 in landscape.
      if (density == 2) {
         int topNumerator;
         int topDivisor;
         if (screenW < screenH) {
            topNumerator = unitSize * 11;
            topDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765;
         } else {
            topNumerator = unitSize * 11;
            topDivisor = density * 996;
         }
         rowTop = topNumerator / (topDivisor / 2) * density / 2;
      } else {
         int topNumerator;
         int topDivisor;
         if (screenW < screenH) {
            topNumerator = unitSize * 17;
            topDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                  ? density * 795
                  : density * 765;
         } else {
            topNumerator = unitSize * 15;
            topDivisor = density * 996;
         }
         rowTop = topNumerator / (topDivisor / 2) * density / 2;
      }
      int barNumerator;
      int barDivisor;
      if (screenW < screenH) {
         barNumerator = unitSize * 9;
         barDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? density * 795
               : density * 765;
      } else {
         barNumerator = unitSize * 9;
         barDivisor = density * 996;
      }
      int barWidth = barNumerator / (barDivisor / 2) * density / 2;
      int barOffsetNumerator;
      int barOffsetDivisor;
      if (screenW < screenH) {
         barOffsetNumerator = unitSize * 14;
         barOffsetDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
               ? density * 795
               : density * 765;
      } else {
         barOffsetNumerator = unitSize * 14;
         barOffsetDivisor = density * 996;
      }
      int barX = viewRight - barOffsetNumerator / (barOffsetDivisor / 2) * density / 2;
      int barY = listY + rowTop;
      int barHeight = listHeight - rowTop * 2;
      if (hasScrollBar == 0) {
         // no scroll bar: the rows take its room
         rowWidth += density == 2
               ? (screenW < screenH
                     ? unitSize * 16
                           / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                                 ? density * 795
                                 : density * 765) / 2)
                     : unitSize * 16 / (density * 996 / 2)) * density / 2
               : (screenW < screenH
                     ? unitSize * 20
                           / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                                 ? density * 795
                                 : density * 765) / 2)
                     : unitSize * 20 / (density * 996 / 2)) * density / 2;
      }
      int rowTextInset = innerStrokeWidth * 10 / 128;
      // Restarts each frame; a nonzero count after the rows caps animStep at 16.
      drawnCount = 0;
      SystemClock.uptimeMillis();
      GS60_Android_Main.game.renderer.setClip(viewX, viewY, viewRight - viewX, viewBottom - viewY, 1);
      pendingRank2 = -1;
      pendingRankSerial = -1L;
      for (int row = 0; row < rowCount; row++) {
         int rowX = listX + rowIndent;
         // rowTop grows by dividerHeight at the row before the divider, so every later row sits
         // below the gap. A dividerRow of -1 gives an index of -2, which no row matches.
         int rowY = listY + rowTop + (rowHeight + rowGap) * row + scrollDelta;
         int dividerIndex = dividerRow - 1;
         int extra;
         if (row == dividerIndex) {
            rowTop += dividerHeight;
            extra = dividerHeight;
         } else {
            extra = 0;
         }
         // A row with the divider below it stays drawn until the divider also leaves the top of
         // the view.
         if (rowY <= viewY - rowHeight - extra) {
            // row above the view: only track shared ranks
            int rowMode = mode;
            int rank = rowMode == 1 ? keyLevels[activeTab][slotIndex][row]
                  : (int) friendFlags[activeTab][slotIndex][row];
            long score = rowMode == 1 ? this.keyValues[activeTab][slotIndex][row]
                  : friendScoreExtra[activeTab][slotIndex][row];
            // Hidden rows still update the shared-rank pair, so the first visible row continues an
            // open tie.
            if (rowMode == 1) {
               if (score == pendingRankSerial) {
                  rank = pendingRank2;
               }
               pendingRank2 = rank;
               pendingRankSerial = score;
            }
         } else {
            // Rows are laid out top to bottom, so the first row past the bottom ends the loop.
            if (rowY > viewBottom) {
               break;
            }
            if (row == dividerIndex) {
               if (this.dividerImage == null || !this.dividerImage.isLoaded()) {
                  if (this.dividerImage == null) {
                     this.dividerImage = new ImageAsset();
                  }
                  this.dividerImage.load("/m2_divider.png");
               }
               // The divider image is 42/99 of a row high, keeps its aspect ratio and is centred
               // in the row width and the gap.
               int dividerDrawHeight = dividerHeight * 42 / 58;
               int dividerDrawWidth = this.dividerImage.getWidth() * dividerDrawHeight / this.dividerImage.getHeight();
               int dividerX = (rowWidth - dividerDrawWidth) / 2 + rowX;
               int dividerY = rowY + rowHeight + (dividerHeight - dividerDrawHeight) / 2;
               Renderer dividerRenderer = GS60_Android_Main.game.renderer;
               ImageAsset divider = this.dividerImage;
               int leftFixed = dividerX << 14;
               int topFixed = dividerY << 14;
               int bottomFixed = dividerY + dividerDrawHeight << 14;
               int rightFixed = dividerX + dividerDrawWidth << 14;
               dividerRenderer.drawQuadTextured(divider, leftFixed, topFixed, rightFixed, topFixed, leftFixed,
                     bottomFixed, rightFixed, bottomFixed, 0, 0, divider.getWidth() << 14,
                     this.dividerImage.getHeight() << 14, getLevelValue(5), 0, 0, 0);
            }
            drawLeaderboardRow(row, rowX, rowY, rowWidth, rowHeight, mode, rankColumnWidth, textHeight,
                  scoreColumnWidth, true);
         }
      }
      GS60_Android_Main.game.renderer.disableScissor();
      if (drawnCount > 0) {
         engine = GS60_Android_Main.game;
         if (16 < engine.animStep) {
            engine.animStep = 16;
         }
      }
      if (hasScrollBar != 0) {
         GS60_Android_Main.game.drawRotatedSprite(barX, barY, barHeight, thumbHeight, thumbOffset, barWidth,
               getLevelValue(1), 16115065);
      }
      // title
      int titleArea = frameY - cardY;
      long titleInsetFixed = this.backgroundImage3.getWidth() * 26 / 128 << 14;
      engine = GS60_Android_Main.game;
      // The title band is the space above the frame, minus 26/128 of the background width scaled;
      // the text fills 75 % of it in portrait and 80 % in landscape.
      int titleHeight = titleArea - ((int) (titleInsetFixed * engine.scrollLimit >> 14) >> 14);
      int titleTextHeight = (engine.screenWidth < engine.screenHeight ? 75 : 80) * titleHeight / 100;
      engine.font.setColor(0, mode == 1 ? 14769983 : 12864582, 0);
      int titleY = frameY - titleHeight + (titleHeight - titleTextHeight) / 2;
      GS60_Android_Main.game.drawScaledText(mode == 1 ? "World Details" : "Friend Details", cardX, titleY, cardWidth,
            titleTextHeight, 1, 0);
      // close button
      if (closeButtonImage == null || !closeButtonImage.isLoaded()) {
         if (closeButtonImage == null) {
            closeButtonImage = new ImageAsset();
         }
         closeButtonImage.load("/m2_x2.png");
      }
      // The close button is 12 % of the card width, centred 12/90 of the background width in from
      // the top-right corner. Unlike the border insets, that inset is not scaled by scrollLimit.
      int closeSize = cardWidth * 120 / 1000;
      int closeCenterX = cardX + cardWidth - this.backgroundImage3.getWidth() * 12 / 90;
      int closeHalf = closeSize / 2;
      int closeX = closeCenterX - closeHalf;
      int closeY = cardY + this.backgroundImage3.getWidth() * 12 / 90 - closeHalf;
      engine = GS60_Android_Main.game;
      int closeRadius = closeSize / 3;
      int boundsWidth = engine.screenWidth;
      int boundsHeight = engine.screenHeight;
      // Bounds reach one screen width and height beyond each edge.
      engine.addButtonRegion(closeX, closeY, closeSize, closeSize, closeX, closeY, closeSize, closeSize, 74007, 50,
            closeRadius, -boundsWidth, boundsWidth * 2, -boundsHeight, boundsHeight * 2, 280);
      Renderer closeRenderer = GS60_Android_Main.game.renderer;
      ImageAsset closeImage = closeButtonImage;
      int closeLeft = closeX << 14;
      int closeTop = closeY << 14;
      int closeBottom = closeY + closeSize << 14;
      int closeRight = closeX + closeSize << 14;
      closeRenderer.drawQuadTextured(closeImage, closeLeft, closeTop, closeRight, closeTop, closeLeft, closeBottom,
            closeRight, closeBottom, 0, 0, closeImage.getWidth() << 14, closeButtonImage.getHeight() << 14, 16777215,
            0, 0, 0);
      GS60_Android_Main.game.renderer.popMatrix();
      // decoration below the list
      if (decorImage == null || !decorImage.isLoaded()) {
         if (decorImage == null) {
            decorImage = new ImageAsset();
         }
         decorImage.load("/m2_decor_41.png");
      }
      // The decoration is 42.9 % of the card width, keeps its aspect ratio and is centred between
      // the frame bottom and the card bottom less frameInset.
      int decorWidth = cardWidth * 429 / 1000;
      int decorHeight = decorImage.getHeight() * decorWidth / decorImage.getWidth();
      int decorX = cardX + (cardWidth - decorWidth) / 2;
      int decorY = (frameBottom + cardY + cardHeight - decorHeight - frameInset) / 2;
      Renderer decorRenderer = GS60_Android_Main.game.renderer;
      ImageAsset decor = decorImage;
      int decorLeft = decorX << 14;
      int decorTop = decorY << 14;
      int decorRight = decorX + decorWidth << 14;
      int decorBottom = decorY + decorHeight << 14;
      decorRenderer.drawQuadTextured(decor, decorLeft, decorTop, decorRight, decorTop, decorLeft, decorBottom,
            decorRight, decorBottom, 0, 0, decor.getWidth() << 14, decorImage.getHeight() << 14,
            mode == 1 ? 11551251 : 12796218, 0, 0, 0);
      drawTabBar(tabX, tabY, tabWidth, tabBarHeight, tabInnerHeight);
      GS60_Android_Main.game.renderer.popMatrix();
   }
}

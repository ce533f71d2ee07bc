/*
 * Draws the "Stickers Earned" window on top of the game each frame. A translucent backdrop fades
 * in, and the window zooms open or shut over 400 ms. The window holds a framed, scrollable grid of
 * sticker cells, a close icon and a "View Collection" button, all sized from the screen's
 * orientation and aspect ratio. Sticker ids come from this object's groupIds when is32 is true,
 * and from the engine's stickerBook otherwise. Timing is measured from animStartTime, and closing2
 * chooses between opening and closing. Scroll position carries over between frames through
 * counterZ1, bonusLimit and the scroller, and dirtyIcons asks for the scroller to be set up again.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class BoardView extends Screen {

   public JsonNode currentSticker;
   private BitmapTexture outsideFillImage;
   private BitmapTexture outsideStrokeImage;
   private BitmapTexture insideFillImage;
   private BitmapTexture insideStrokeImage;
   private BitmapTexture barImage;
   private BitmapTexture fillBarFill;
   private BitmapTexture cellStroke;
   private BitmapTexture closeIcon;
   private int offsetX;
   private int areaWidth;
   /**
    * Base UI scale in 14-bit fixed point (16384 = 1.0), applied to texture-derived sizes and
    * nine-slice drawing.
    */
   private int scale;
   public int animStartTime;
   /**
    * Base for the wallpaper tile size, which is windowWidth*90/1147 pixels.
    */
   public int windowWidth;
   /**
    * Number of valid entries in groupIds when drawing with is32 set.
    */
   public int lastUpdate;
   private BitmapTexture wallpaperImage;
   private BitmapTexture goalSetG;
   private BitmapTexture goalSetI;
   private BitmapTexture goalSetK;
   /**
    * Current vertical scroll offset in pixels, added to every cell's y; zero or negative while
    * scrolled.
    */
   public int counterZ1;

   /**
    * Scroll position saved as a 14-bit ratio of the overflow, so the offset can be rebuilt when
    * the layout changes.
    */
   public int bonusLimit;
   public boolean dirtyIcons;
   public JsonNode current = null;
   /**
    * Any value of 0 or more is passed to drawSticker as a true flag.
    */
   public int selectedIndex = -1;
   public boolean flagY = false;
   /**
    * Indexed by sticker id, so ids must lie in 0..1023, which the draw loop checks.
    */
   public JsonNode[] stickers = new JsonNode[1024];
   public int[] awarded = new int[32];
   public boolean[] awardedFlags = new boolean[17];
   /**
    * Bitset of 32 ints by 32 bits, one bit for each of the 1024 sticker ids.
    */
   public int[] drawnBits2 = new int[32];
   public short[] groupIds = new short[64];
   public boolean closing2 = false;
   public ObjectPool scroller = new ObjectPool();
   public int count2 = 0;

   /**
    * dt is fed to the scroller each frame, and is32 picks groupIds/lastUpdate over stickerBook as
    * the source of ids.
    */
   public void drawCollectionScreen(int dt, boolean is32) {
      GameEngine engine = GS60_Android_Main.game;
      // Portrait multiplies the scale by 24576/16384 = 1.5, e.g. scale 16384 gives 24576.
      int uiScale = engine.screenWidth < engine.screenHeight ? (int)(this.scale * 24576L >> 14) : this.scale;
      engine.resetCursor();
      GS60_Android_Main.game.pendingDialogId = 0;
      int elapsed = (int)SystemClock.uptimeMillis() - this.animStartTime;
      // A negative elapsed time, from the int-cast uptime wrapping or a start time in the future,
      // restarts the animation from now.
      if(elapsed < 0) {
         this.animStartTime = (int)SystemClock.uptimeMillis();
         elapsed = 0;
      }

      // fade the backdrop in over 400 ms, or out while closing
      int alpha = this.closing2?0:192;
      if(elapsed < 400) {
         // Linear ramp, e.g. elapsed 200 gives alpha 96 when opening and 96 when closing (192 -
         // 96).
         alpha = elapsed * 192 / 400;
         if(this.closing2) {
            alpha = 192 - alpha;
         }
      }

      engine = GS60_Android_Main.game;
      engine.renderer.alpha = alpha;
      engine.setScroll2(0);
      // The value returned by setHudFlags(0, false) is passed back with true after the full-screen
      // fill, bracketing that fill.
      int tile = GS60_Android_Main.game.setHudFlags(0, false);
      engine = GS60_Android_Main.game;
      engine.fillRect(0, 0, engine.screenWidth, engine.screenHeight);
      GS60_Android_Main.game.setHudFlags(tile, true);
      engine = GS60_Android_Main.game;
      engine.renderer.alpha = 255;

      int screenW = engine.screenWidth;
      // The usable width adds engine.savedState and engine.buyChipsVersion to the screen width,
      // and the height likewise adds bottomMargin and hintCount3.
      int fullWidth = engine.savedState + screenW + engine.buyChipsVersion;
      int screenH = engine.screenHeight;
      int fullHeight = engine.bottomMargin + screenH + engine.hintCount3;
      // 22937 is an aspect ratio of 1.4 in 14-bit fixed point
      int windowW;
      if(screenW > screenH) {
         windowW = fullHeight * 565 / 640;
      } else if((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937) {
         windowW = fullWidth * 101 / 150;
      } else {
         windowW = fullWidth * 101 / 113;
      }

      // Portrait reserves nothing. Landscape reserves 300/1024 or 300/1136 of the screen width,
      // depending on the same aspect test.
      int maxWidth = fullWidth - (screenH > screenW ? 0
            : (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? screenW * 300 / 1024 : screenW * 300 / 1136);
      int panelHeight = engine.panelHeight;
      int autoPlay2 = engine.autoPlay2;
      // 96% of the height left after panelHeight and autoPlay2.
      int maxHeight = (screenH - panelHeight - autoPlay2) * 96 / 100;
      if(windowW > maxWidth) {
         windowW = maxWidth;
      }

      int windowH;
      // Height follows width at 1000:1180 in landscape and 166:101 in portrait. The clamp below
      // can then change that ratio.
      if(screenW > screenH) {
         windowH = windowW * 1000 / 1180;
      } else {
         windowH = windowW * 166 / 101;
      }

      if(windowH > maxHeight) {
         windowH = maxHeight;
      }

      // Centred horizontally within the area starting at offsetX. Vertically, the window is
      // shifted down by half of panelHeight plus autoPlay2.
      int windowX = this.offsetX + (this.areaWidth - windowW) / 2;
      int windowY = (screenH - windowH + panelHeight + autoPlay2) / 2;

      // Each texture is created once and loaded again whenever isLoaded reports false.
      if(this.goalSetG == null || !this.goalSetG.isLoaded()) {
         if(this.goalSetG == null) {
            this.goalSetG = new BitmapTexture();
         }

         this.goalSetG.load("/m2_window_sticker_inner_frame.png");
      }

      if(this.goalSetI == null || !this.goalSetI.isLoaded()) {
         if(this.goalSetI == null) {
            this.goalSetI = new BitmapTexture();
         }

         this.goalSetI.load("/m2_window_sticker_inner_frame_bottom_thick.png");
      }

      if(this.cellStroke == null || !this.cellStroke.isLoaded()) {
         if(this.cellStroke == null) {
            this.cellStroke = new BitmapTexture();
         }

         this.cellStroke.load("/m2_sticker_cell_stroke.png");
      }

      if(this.goalSetK == null || !this.goalSetK.isLoaded()) {
         if(this.goalSetK == null) {
            this.goalSetK = new BitmapTexture();
         }

         this.goalSetK.load("/m2_wallpaper_pattern_2.png");
      }

      if(this.barImage == null || !this.barImage.isLoaded()) {
         if(this.barImage == null) {
            this.barImage = new BitmapTexture();
         }

         this.barImage.load("/m2_sticker_fillbar_small.png");
      }

      if(this.fillBarFill == null || !this.fillBarFill.isLoaded()) {
         if(this.fillBarFill == null) {
            this.fillBarFill = new BitmapTexture();
         }

         this.fillBarFill.load("/m2_sticker_fillbar_small_fill.png");
      }

      if(this.insideFillImage == null || !this.insideFillImage.isLoaded()) {
         if(this.insideFillImage == null) {
            this.insideFillImage = new BitmapTexture();
         }

         this.insideFillImage.load("/m2_window_inside_fill_color.png");
      }

      if(this.insideStrokeImage == null || !this.insideStrokeImage.isLoaded()) {
         if(this.insideStrokeImage == null) {
            this.insideStrokeImage = new BitmapTexture();
         }

         this.insideStrokeImage.load("/m2_window_inside_stroke_color.png");
      }

      if(this.outsideFillImage == null || !this.outsideFillImage.isLoaded()) {
         if(this.outsideFillImage == null) {
            this.outsideFillImage = new BitmapTexture();
         }

         this.outsideFillImage.load("/m2_window_outside_fill_color.png");
      }

      if(this.outsideStrokeImage == null || !this.outsideStrokeImage.isLoaded()) {
         if(this.outsideStrokeImage == null) {
            this.outsideStrokeImage = new BitmapTexture();
         }

         this.outsideStrokeImage.load("/m2_window_outside_stroke_color.png");
      }

      if(this.wallpaperImage == null || !this.wallpaperImage.isLoaded()) {
         if(this.wallpaperImage == null) {
            this.wallpaperImage = new BitmapTexture();
         }

         this.wallpaperImage.load("/m2_wallpaper_pattern_1.png");
      }

      // zoom factor of the window while it opens or closes, 16384 = 1.0
      int zoom;
      // When a close has run its full 400 ms, nothing is drawn this frame. Either flagY is cleared
      // or the sticker book is hidden, depending on the source.
      if(this.closing2) {
         if(elapsed >= 400) {
            this.closing2 = false;
            if(is32) {
               this.flagY = false;
            } else {
               GS60_Android_Main.game.stickerBook.visible = false;
            }

            return;
         }

         engine = GS60_Android_Main.game;
         // The engine's animStep is capped at 16 while the window animates, and again at the end
         // of the frame.
         if(16 < engine.animStep) {
            engine.animStep = 16;
         }

         zoom = engine.scaleByRatio(elapsed, 400, false);
      } else if(elapsed < 400) {
         engine = GS60_Android_Main.game;
         if(16 < engine.animStep) {
            engine.animStep = 16;
         }

         // The close and open cases pass opposite booleans to scaleByRatio to get the zoom curve.
         zoom = engine.scaleByRatio(elapsed, 400, true);
      } else {
         zoom = 16384;
      }

      // Zoom is applied about the window's centre, given in 14-bit fixed-point coordinates.
      GS60_Android_Main.game.renderer.transform(zoom, zoom, windowX + windowW / 2 << 14, windowH / 2 + windowY << 14, 0);
      int outsideW = this.outsideFillImage.getWidth();
      int outsideH = this.outsideFillImage.getHeight();
      // Nine-slice with corner slices one third of the texture in each dimension.
      GS60_Android_Main.game.drawNineSlice(this.outsideFillImage, windowX, windowY, windowW, windowH, outsideW, outsideH, outsideW / 3, outsideH / 3, 0, 0, 1, 14019046, uiScale);
      int strokeW = this.outsideStrokeImage.getWidth();
      int strokeH = this.outsideStrokeImage.getHeight();
      GS60_Android_Main.game.drawNineSlice(this.outsideStrokeImage, windowX, windowY, windowW, windowH, strokeW, strokeH, strokeW / 3, strokeH / 3, 0, 0, 1, 16577767, uiScale);
      engine = GS60_Android_Main.game;
      // The whole screen and then the window are registered with the same id 17504, which is
      // stored later in pendingDialogId.
      engine.renderer.clipAndDraw(0, 0, engine.screenWidth, engine.screenHeight, 17504, 24);
      GS60_Android_Main.game.renderer.clipAndDraw(windowX, windowY, windowW, windowH, 0, 24);

      long borderBase = this.outsideStrokeImage.getWidth() * 9 / 90 << 14;
      long scaleLong = uiScale;
      // The border is a tenth of the stroke texture width, scaled by uiScale and then by zoom,
      // with fractions truncated. For example, width 90 with uiScale and zoom both 16384 gives 9
      // px.
      int border = (int)((long)((int)(borderBase * scaleLong >> 14) >> 14 << 14) * zoom >> 14) >> 14;
      Renderer renderer = GS60_Android_Main.game.renderer;
      int innerTop = windowY + border;
      int doubleBorder = border * 2;
      // Clips drawing to the area inside the border.
      renderer.setClip(windowX + border, innerTop, windowW - doubleBorder, windowH - doubleBorder, 1);

      // tile the wallpaper pattern over the window
      int patternW = this.wallpaperImage.getWidth();
      int patternH = this.wallpaperImage.getHeight();
      // The wallpaper is drawn nearly transparent, at alpha 26.
      GS60_Android_Main.game.renderer.alpha = 26;
      int tileY = windowY;
      int windowBottom;
      while(true) {
         // windowBottom keeps its value after the loop and is used to place the list frame.
         windowBottom = windowY + windowH;
         if(tileY >= windowBottom) {
            break;
         }

         // Square tiles step by windowWidth*90/1147 pixels, e.g. 1147 gives 90. The step is
         // positive only when windowWidth is 13 or more.
         for(int tileX = windowX; tileX < windowX + windowW; tileX += this.windowWidth * 90 / 1147) {
            Renderer tileRenderer = GS60_Android_Main.game.renderer;
            int left = tileX << 14;
            int top = tileY << 14;
            int step = this.windowWidth;
            tileRenderer.drawQuadTextured(this.wallpaperImage, left, top, step * 90 / 1147 + tileX << 14, top, left, step * 90 / 1147 + tileY << 14,
                  step * 90 / 1147 + tileX << 14, step * 90 / 1147 + tileY << 14, 0, 0, patternW << 14, patternH << 14, 7116174, 0,
                  0, 0);
         }

         tileY += this.windowWidth * 90 / 1147;
      }

      renderer = GS60_Android_Main.game.renderer;
      renderer.alpha = 255;
      renderer.disableScissor();
      if(this.closeIcon == null || !this.closeIcon.isLoaded()) {
         if(this.closeIcon == null) {
            this.closeIcon = new BitmapTexture();
         }

         this.closeIcon.load("/m2_x2.png");
      }

      engine = GS60_Android_Main.game;
      // The icon is 120/985 of the window width in portrait and 90/985 in landscape.
      int iconSize = (engine.screenWidth < engine.screenHeight ? 120 : 90) * windowW / 985;
      // The icon overhangs the inner top-right corner: 60% of it sits left of the inner right edge
      // and 40% above the inner top.
      int iconX = windowX + windowW - border - iconSize * 6 / 10;
      int iconY = innerTop - iconSize * 4 / 10;
      engine.addTouchRegion(iconX, iconY, iconSize, iconSize, iconX, iconY, iconSize, iconSize, 17504, 50, 0);
      GS60_Android_Main.game.renderer.drawQuadTextured(this.closeIcon, iconX << 14, iconY << 14, iconX + iconSize << 14, iconY << 14, iconX << 14,
            iconY + iconSize << 14, iconX + iconSize << 14, iconY + iconSize << 14, 0, 0, this.closeIcon.getWidth() << 14, this.closeIcon.getHeight() << 14,
            16777215, 0, 0, 0);
      // Zoom ends here, so the list, frames and button below are drawn at full size even while the
      // window animates.
      GS60_Android_Main.game.renderer.resetTransform();

      engine = GS60_Android_Main.game;
      // Cleared at the start of the frame and set again once the window has been drawn.
      engine.pendingDialogId = 17504;
      int frameW = windowW * 1104 / 1180;
      int frameScreenW = engine.screenWidth;
      int frameScreenH = engine.screenHeight;
      int frameH = frameScreenW < frameScreenH ? windowH * 760 / 1000 : windowH * 687 / 1000;
      // Landscape takes the bottom strip's height from the goalSetI texture scaled by uiScale.
      // Portrait uses 109/1000 of the window height.
      int bottomH = frameScreenW < frameScreenH ? windowH * 109 / 1000 : (int)((this.goalSetI.getHeight() << 14) * scaleLong >> 14) >> 14;
      int margin = (windowW - frameW) / 2;
      int frameX = windowX + margin;
      // The frame sits above the bottom strip, leaving the same margin below as at its sides.
      int frameY = windowBottom - frameH - bottomH - margin;
      int padLeft = (int)((this.goalSetG.getWidth() * 10 / 90 << 14) * scaleLong >> 14) >> 14;
      // The right padding is wider than the left; the scroll bar is centred inside it.
      int padRight = (int)((this.goalSetG.getWidth() * 21 / 90 << 14) * scaleLong >> 14) >> 14;
      int padTop = (int)((this.goalSetG.getHeight() * 10 / 90 << 14) * scaleLong >> 14) >> 14;
      int padBottom = (int)((this.goalSetI.getHeight() * 8 / 73 << 14) * scaleLong >> 14) >> 14;
      engine = GS60_Android_Main.game;
      int titleH = (engine.screenWidth < engine.screenHeight ? 118 : 98) * windowW / 985;
      engine.font.setStyle(0, 4875359, 0);
      // The title is centred between the window top and the frame top, then moved down by 70% of
      // the border.
      GS60_Android_Main.game.drawText("Stickers Earned", windowX, (windowY + frameY - titleH) / 2 + border * 7 / 10, windowW, titleH, 1, 0);

      int listX = frameX + padLeft;
      int listY = frameY + padTop;
      int listW = frameW - padLeft - padRight;
      engine = GS60_Android_Main.game;
      int listScreenW = engine.screenWidth;
      int listScreenH = engine.screenHeight;
      // three columns in landscape, two in portrait
      int cellSize = listW / (listScreenW > listScreenH ? 3 : 2);
      int frameBottom = frameY + frameH;
      int listBottom = frameBottom + padBottom;
      // A sticker fills 290/343 of its cell.
      int stickerSize = cellSize * 290 / 343;
      int listH = listBottom - listY;
      int lastIndex;
      if(is32) {
         lastIndex = this.lastUpdate;
      } else {
         lastIndex = engine.stickerBook.count;
      }

      lastIndex--;
      // Rows are counted from the last index. For example, 7 stickers in portrait give lastIndex 6
      // and 6/2+1 = 4 rows. An empty source gives -1/2 = 0, so one row.
      int contentH = (lastIndex / (listScreenW > listScreenH ? 3 : 2) + 1) * cellSize + padTop;
      if(contentH <= listH) {
         // Short content is inflated to 110% of the list height, so overflow comes out negative
         // and the scroller stays active.
         contentH = listH * 110 / 100;
      }

      // overflow is list height minus content height, negative by the amount that can be scrolled.
      int overflow = -(contentH - listH);
      int barW = frameW * 20 / 1098;
      this.counterZ1 = 0;
      int thumbPos;
      int thumbSize;
      if(overflow < 0) {
         // Thumb length is listH squared over contentH, e.g. 500*500/1000 = 250.
         thumbSize = listH * listH / (listH - overflow);
         if(this.dirtyIcons) {
            // restore the scroll position from the stored ratio
            this.counterZ1 = (int)((long)this.bonusLimit * (-overflow << 14) >> 14) >> 14;
            this.dirtyIcons = false;
            this.scroller.setDamping(72);
            this.scroller.setViewport(listX, listY, listW, listH);
            this.scroller.setRange(1, contentH, -this.counterZ1);
         }

         this.scroller.update(dt);
         int offset = -this.scroller.getPosition(1);
         this.counterZ1 = offset;
         // Saves the offset as a ratio, e.g. offset -250 over 500 gives -8192.
         this.bonusLimit = (offset << 14) / -overflow;
         // Offset and overflow are both negative, so thumbPos is zero or more, e.g.
         // (500-250)*-250/-500 = 125.
         thumbPos = (listH - thumbSize) * offset / overflow;
      } else {
         this.counterZ1 = 0;
         thumbSize = 0;
         thumbPos = 0;
      }

      GS60_Android_Main.game.renderer.setClip(listX, listY, listW, listH, 1);
      // first pass draws cells and stickers, second pass draws overlays
      int pass = 0;
      // The first pass draws cells and stickers; the second draws overlays on top of all of them.
      while(pass < 2) {
         int index = 0;
         int cellIndex = 0;
         while(true) {
            // Indexes past the end of the source read as -1. They still get an empty cell
            // background, so the grid fills the visible area.
            short stickerId = index < (is32 ? this.lastUpdate : GS60_Android_Main.game.stickerBook.count) ? is32 ? this.groupIds[index] : GS60_Android_Main.game.stickerBook.ids[index]
                  : (short) -1;
            GameEngine cellEngine = GS60_Android_Main.game;
            int cellScreenW = cellEngine.screenWidth;
            int cellScreenH = cellEngine.screenHeight;
            int row = index / (cellScreenW > cellScreenH ? 3 : 2);
            int col = index % (cellScreenW > cellScreenH ? 3 : 2);
            int cellX = listX + col * cellSize;
            int cellY = row * cellSize + listY + this.counterZ1;
            // The only exit from the cell walk is once a row lies more than a cell below the list;
            // it also advances the pass.
            if(cellY > listBottom + cellSize) {
               pass++;
               break;
            }

            int cellBottom = cellY + cellSize;
            // Rows scrolled more than a cell above the list are skipped without drawing.
            if(cellBottom < listY - cellSize) {
               cellIndex++;
               index++;
               continue;
            }

            if(pass == 0) {
               cellEngine.renderer.setClip(listX, listY, listW, listH, 1);
               // Cell colours alternate in a checkerboard, chosen by whether the row and column
               // parities differ.
               this.drawCellBackground(cellIndex, cellX, cellY, cellSize, listY, listBottom, row % 2 != col % 2 ? 13757412 : 11851469);
            }

            GS60_Android_Main.game.renderer.setClip(listX, listY, listW, listH, 1);
            // Guards the stickers array and drawnBits2, which both cover ids 0..1023.
            if(stickerId >= 0 && stickerId < 1024) {
               int visibleTop;
               // Limits the cell's vertical span to the visible part of the list for the touch
               // area and sticker clipping.
               if(cellY > listY) {
                  visibleTop = cellY;
               } else {
                  visibleTop = listY;
               }

               int visibleH;
               if(cellBottom < listBottom) {
                  visibleH = cellBottom - visibleTop;
               } else {
                  visibleH = listBottom - visibleTop;
               }

               this.stickers[stickerId].get("img").resolve();
               if(pass == 0) {
                  Renderer cellRenderer = GS60_Android_Main.game.renderer;
                  // Each sticker cell gets its own touch id, offset from the sticker id by 55201.
                  int touchId = stickerId + 55201;
                  cellRenderer.clipAndDraw(cellX, visibleTop, cellSize, visibleH, touchId, 24);
                  this.loadSticker(stickerId, false, false, false);
                  int half = cellSize / 2;
                  int centerX = cellX + half;
                  int centerY = cellY + half;
                  int visibleBottom = visibleTop + visibleH;
                  // Pass 0 loads and draws the sticker at layer 1. Pass 1 draws layer 2, and only
                  // for stickers with an overlay.
                  this.drawSticker(stickerId, false, false, centerX, centerY, stickerSize, 255, touchId, visibleTop, visibleBottom, 1, this.selectedIndex >= 0);
               } else if(this.hasOverlay(stickerId)) {
                  int half = cellSize / 2;
                  this.drawSticker(stickerId, false, false, cellX + half, cellY + half, stickerSize, 255, stickerId + 55201, visibleTop, visibleTop + visibleH, 2, this.selectedIndex >= 0);
               }

               // Marks the id as drawn, e.g. id 37 sets bit 5 of word 1.
               this.drawnBits2[stickerId / 32] |= 1 << stickerId % 32;
            }

            index++;
            cellIndex++;
         }
      }

      GS60_Android_Main.game.renderer.disableScissor();
      int frameTexW = this.goalSetG.getWidth();
      int frameTexH = this.goalSetG.getHeight();
      // The frames are drawn after the list so they cover the cells' clipped edges. The bottom
      // strip overlaps the frame by 3 px and uses quarter-height vertical slices.
      GS60_Android_Main.game.drawNineSlice(this.goalSetG, frameX, frameY, frameW, frameH, frameTexW, frameTexH, frameTexW / 3, frameTexH / 3, 0, 0, 1, 16777215, uiScale);
      int bottomTexW = this.goalSetI.getWidth();
      int bottomTexH = this.goalSetI.getHeight();
      GS60_Android_Main.game.drawNineSlice(this.goalSetI, frameX, frameBottom - 3, frameW, bottomH + 3, bottomTexW, bottomTexH, bottomTexW / 3, bottomTexH / 4, 0, 0, 1, 16777215, uiScale);
      engine = GS60_Android_Main.game;
      int buttonW = windowW * (engine.screenWidth < engine.screenHeight ? 709 : 449) / 1180;
      int buttonH = buttonW * 126 / 539;
      int buttonX = windowX + (windowW - buttonW) / 2;
      // The button is centred 40/73 of the way down the bottom strip.
      int buttonY = frameBottom + bottomH * 40 / 73 - buttonH / 2;
      engine.font.setStyle(0, 5251842, 0);
      GS60_Android_Main.game.drawButton("View Collection", 55003, 50, buttonX + buttonW / 2, buttonY, 0, buttonH, 0, 0, 0);
      // The scroll bar is drawn only when the content overflows, which the 110% rule makes the
      // usual case.
      if(overflow < 0) {
         int barX = listX + listW + (padRight - barW) / 2;
         GS60_Android_Main.game.drawScrollBar(barX, listY, listH, thumbSize, thumbPos, barW, 14704729, 16115065);
      }

      // Walks rows three to a line until one lies below the list. It then clears the scissor and
      // transform, caps animStep and returns.
      int index = 0;
      while(true) {
         if(index < (is32 ? this.lastUpdate : GS60_Android_Main.game.stickerBook.count)) {
            if(is32) {
               short stickerId = this.groupIds[index];
            } else {
               short stickerId = GS60_Android_Main.game.stickerBook.ids[index];
            }
         }

         int row = index / 3;
         int col = index % 3;
         int cellY = row * cellSize + listY + this.counterZ1;
         if(cellY > listBottom) {
            GS60_Android_Main.game.renderer.disableScissor();
            GS60_Android_Main.game.renderer.resetTransform();
            engine = GS60_Android_Main.game;
            if(16 < engine.animStep) {
               engine.animStep = 16;
            }

            return;
         }

         int cellBottom = cellY + cellSize;
         index++;
      }
   }

}

/*
 * Draws a sticker-collection screen in two parts. drawWindow lazily loads the window textures and
 * draws the framed panel, a faint tiled wallpaper, the PLAY label, the title and a countdown
 * timer. drawSlots draws a horizontally scrolling strip of 17 sticker slots, each with a progress
 * bar, and a scrollbar when the strip is wider than its area. drawSlots uses insideFillImage and
 * insideStrokeImage without loading them, so drawWindow must have run at least once before
 * drawSlots. Scroll position survives between frames in scrollOffset and scrollFraction, and
 * setting dirtyLayout (optionally with focusIndex) makes the next drawSlots call rebuild the
 * scroll animator.
 */
package com.pellerio.sol5;

// Draws the sticker slot list and the sticker collection window, and keeps the scroll state used while drawing.
class BoardView extends Screen {
    private BitmapTexture insideFillImage;
    private BitmapTexture insideStrokeImage;
    private BitmapTexture outsideFillImage;
    private BitmapTexture outsideStrokeImage;
    private BitmapTexture wallpaperImage;
    public boolean active;
    private BitmapTexture goalSetH;
    private BitmapTexture barImage;
    private int scale;
    private BitmapTexture fillBarFill;
    private int windowX;
    private BitmapTexture goalSetR;
    private int panelOffsetX;
    public BitmapTexture goalSetS;
    public int windowWidth;
    private int panelHeight;
    private boolean dirtyLayout;
    private int scrollOffset;
    private int scrollFraction;
    public int count;
    public int angle;
    public int areaWidth2;
    public int areaHeight;
    public int areaX;
    public int areaY;
    public short[] shortBuffer = new short[1024];
    public boolean[] awardedFlags = new boolean[17];
    public boolean[] enabled = new boolean[17];
    public int[] stickerTotals = new int[17];
    public int[] stickerCounts = new int[17];
    public ScrollAnimator anim = new ScrollAnimator();
    public int currentIndex = 0;
    public int focusIndex = -1;
    public int daysCounter = 0;

    /**
     * Builds the slot layout from areaX/areaY/areaWidth2/areaHeight as fractions of a 1122 by 334
     * reference panel, then draws only the slots that intersect the clip band. It also writes
     * enabled[] for every slot it draws.
     */
    public void drawSlots() {
        StringBuffer s1 = new StringBuffer(1024);
        int w = insideFillImage.getWidth();
        int h = insideFillImage.getHeight();
        int w3 = w / 3;
        int h3 = h / 3;
 
        int panX = areaX;
        int panY = areaY;
       	GS60_Android_Main.game.drawNineSlice(insideFillImage, panX, panY, areaWidth2, areaHeight, w, h, w3, h3, 0, 0, 1, 0xf5f8f8, scale);

        w = insideStrokeImage.getWidth();
        h = insideStrokeImage.getHeight();
        w3 = w / 3;
        h3 = h / 3;
        GS60_Android_Main.game.drawNineSlice(insideStrokeImage, panX, panY, areaWidth2, areaHeight, w, h, w3, h3, 0, 0, 1, 0xc02a21, scale);

        // With areaWidth2 = 1122 the side margin is 38, so gridWidth = 1122 - 76 = 1046.
        int gridX = areaX + areaWidth2 * 38 / 1122;
        int gridY = areaY + areaHeight * 36 / 334;
        int gridWidth = areaWidth2 - areaWidth2 * 38 / 1122 * 2;
        int slotSize = areaHeight * 244 / 334;
        // Integer division truncates toward zero, so for slotSize 244 this gives -1952/224 = -8:
        // slots overlap by 8 pixels and each step is 236.
        int slotGap = slotSize * -8 / 224;
        // scrollMax is the most negative offset allowed; with the numbers above, 17 * 236 + 8 -
        // 1046 = 2974, so scrollMax = -2974. A value of zero or more means every slot fits and no
        // scrolling or scrollbar is used.
        int scrollMax = -(17 * (slotSize + slotGap) - slotGap - gridWidth);
        int sbHeight = areaHeight * 18 / 334;
        int sbX = 0;
        int sbWidth = 0;
        if (scrollMax < 0) {
            // The thumb is proportional to the visible share: 1046 * 1046 / (1046 + 2974) = 272.
            sbWidth = gridWidth * gridWidth / (gridWidth - scrollMax);
            if(dirtyLayout) {
            	if(focusIndex >= 0) {
	            	// Chooses the offset that centers slot focusIndex, expressed as a share of the
	            	// range. For focusIndex 0 this is (401 << 14) / 2974, which is positive, so
	            	// the clamp below pins the offset to 0.
	            	scrollFraction = (((gridWidth - slotSize) / 2 - focusIndex * (slotSize + slotGap)) << 14) / -scrollMax;
	                focusIndex = -1;
            	}
                // scrollFraction is a 14-bit fixed-point share of the scroll range
                scrollOffset = (int)((long)scrollFraction * (-scrollMax << 14) >> 14) >> 14;

                // Keeps the offset within [scrollMax, 0] so the strip never scrolls past either
                // end.
                if (scrollOffset  > 0) {
                    scrollOffset = 0;
                } else if (scrollOffset  < scrollMax) {
                    scrollOffset  = scrollMax;
                }

                dirtyLayout = false;
                
                anim.start(4);             
                anim.setRange(gridX, gridY, gridWidth, slotSize);
                // The animator gets the full content length (4020 in the example) and starts from
                // the positive form of the offset, which is why the position read back below is
                // negated.
                anim.clampAxis(0, 17 * (slotSize + slotGap) - slotGap, -scrollOffset);
            }

            anim.update(angle);
            // From here on the animator, not the stored fraction, owns the offset. The fraction is
            // recomputed so a later relayout, after a size change, keeps the same relative
            // position.
            scrollOffset = -anim.getPosition(0);
            scrollFraction = (scrollOffset  << 14) / -scrollMax;
            // Both operands are negative, so sbX runs from 0 at offset 0 up to gridWidth - sbWidth
            // (774 in the example) at scrollMax.
            sbX = scrollOffset * (gridWidth - sbWidth) / scrollMax;
        } else {
            sbWidth = 0;
        }

        int caret = areaWidth2 * 5 / 615;
        int divider = (int)((long)((w * 12 / 90) << 14) * scale >> 14) >> 14;
        int clipX = areaX + divider;
        int clipEnd = areaX + areaWidth2 - divider;
        int clipWidth = clipEnd - clipX;
        GS60_Android_Main.game.renderer.setClip(clipX, areaY, clipWidth, GS60_Android_Main.game.screenHeight, 0);

        int slotX = 0;
        for (int col = 0; col < 17; ++col) {
            slotX = gridX + col * (slotSize + slotGap) + scrollOffset;
            // Slots are laid out left to right, so once one starts past the right edge, none of
            // the later ones can be visible.
            if (slotX > clipEnd) break;
            // Skips slots lying wholly left of the clip band while continuing to the visible ones.
            if (slotX < clipX - slotSize) continue;
            int iconAlpha = col == 0 && currentIndex == 0 ? 0 : 55100 + col;
            int borderAlpha = currentIndex == col ? 0 : 50;
            GS60_Android_Main.game.drawSpriteFull(slotX, gridY, slotSize, slotSize, slotX, gridY, slotSize, slotSize, iconAlpha, borderAlpha, 0, clipX, clipWidth, gridY, slotSize);
            GS60_Android_Main.game.drawButton(col, slotX, gridY, slotSize, slotSize, col == currentIndex, col == currentIndex, -1);
            if (col == 0) {
                GS60_Android_Main.game.brush.setColors(col == currentIndex ? 0xCB5F42 : 0x9E6D5E, 0xfbefdf, 0);
                GS60_Android_Main.game.drawScaledText("General", slotX, gridY + slotSize * 10 / 100, slotSize, slotSize * 18 / 100, 1, 0);
            }
            // Only slots that reach this point are marked. Culled slots keep whatever value they
            // had before.
            enabled[col] = true;
            if (awardedFlags[col]) {
                int pennantSize = slotSize * 99 / 233;
                GS60_Android_Main.game.drawHomeLogo(slotX - slotSize * 6 / 233, gridY - slotSize * 20 / 233, pennantSize);
            }

            int barWidth = slotSize * 33 / 88;
            int barHeight = slotSize * 15 / 88;
            int barX = slotX + (slotSize - barWidth) / 2;
            int barY = gridY + slotSize * 62 / 88;
            // filledA is 1 only when a slot's count has reached its total.
            int filledA = stickerCounts[col] != stickerTotals[col] ? 0 : 1;
            // Bit col of daysCounter selects the slots shown with the grey bar and icon. For
            // example, daysCounter = 5 (binary 101) selects slots 0 and 2.
            int filledB = ((daysCounter >> col & 1) == 1) ? 1 : 0;
            // Loading is retried on every call until isLoaded reports true, and the object is
            // created only once.
            if (barImage == null || !barImage.isLoaded()) {
                if (barImage == null) {
                    barImage = new BitmapTexture();
                }
                barImage.load("/m2_sticker_fillbar_small.png");
            }
            if (fillBarFill == null || !fillBarFill.isLoaded()) {
                if (fillBarFill == null) {
                    fillBarFill = new BitmapTexture();
                }
                fillBarFill.load("/m2_sticker_fillbar_small_fill.png");
            }
            w = barImage.getWidth();
            h = barImage.getHeight();
            w3 = w / 3;
            h3 = h / 3;
            // The fill layer below reuses barImage's size and slice measurements, so both bar
            // images need the same dimensions.
            GS60_Android_Main.game.measureSpriteWidth(barImage, barX, barY, barWidth, barHeight, w, h, w3, h3, 9, 0xffffff);
            // The grey tint from filledB takes priority over the yellow complete tint. The green
            // tint is used otherwise.
            int tintColor = filledB != 0 ? 0xd3d3d3 : (filledA != 0 ? 0xf5e478 : 0x77efbf);
            GS60_Android_Main.game.measureSpriteWidth(fillBarFill, barX, barY, barWidth, barHeight, w, h, w3, h3, 9, tintColor);
            if (filledB != 0) {
                if (goalSetS == null || !goalSetS.isLoaded()) {
                    if (goalSetS == null) {
                        goalSetS = new BitmapTexture();
                    }
                    goalSetS.load("/m2_sticker_small_nonet_icon.png");
                }
                int iconW = goalSetS.getWidth();
                int iconH = goalSetS.getHeight();
                // The icon is 60% of the bar height, its width follows the image's aspect ratio,
                // and it is centered in the bar. For slotSize 244 the bar is 41 high, so the icon
                // is 24 high.
                int iconH2 = barHeight * 6 / 10;
                int iconW2 = iconW * iconH2 / iconH;
                int iconY = barY + (barHeight - iconH2) / 2;
                int iconX = barX + (barWidth - iconW2) / 2;
                // The renderer takes corner coordinates in 14-bit fixed point, hence every << 14.
                GS60_Android_Main.game.renderer.drawQuadTextured(
                        goalSetS,
                        iconX << 14, iconY << 14,
                        (iconX + iconW2) << 14, iconY << 14,
                        iconX << 14, (iconY + iconH2) << 14,
                        (iconX + iconW2) << 14, (iconY + iconH2) << 14,
                        0, 0, iconW << 14, iconH << 14,
                        0xFFFFFF, 0, 0, 0);
            } else {
                // One buffer is reused for every slot's "count/total" label, so it is cleared
                // first.
                s1.setLength(0);
                s1.append(stickerCounts[col]);
                s1.append("/");
                s1.append(stickerTotals[col]);
                GS60_Android_Main.game.labelBrush.setColors(tintColor, 0x202020, 0);
                GS60_Android_Main.game.drawScaledText(s1.toString(), barX + barHeight / 4, barY + barHeight * 15 / 100, barWidth - barHeight / 2, barHeight * 8 / 10, 1, 0);
            }
            GS60_Android_Main.game.renderer.popMatrix();
        }

        if (scrollMax < 0) {
            int sbY = areaY + areaHeight * 304 / 334;
            // 0x4000 is 1.0 in the same 14-bit fixed point.
            GS60_Android_Main.game.renderer.transform(0x4000, 0x4000, gridX << 14, sbY << 14, -4096);
            GS60_Android_Main.game.drawScrollbar(gridX, sbY, gridWidth, sbWidth, sbX, sbHeight, 0x56726d, 0xf5e579);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        // Ends the clip set at the start of the method.
        GS60_Android_Main.game.renderer.disableScissor();
    }

    /**
     * Loads any missing textures, then draws the outer frame, wallpaper, header texts and the
     * timer. Frame, stroke and clip all use the same height expression, so they line up.
     */
    public void drawWindow() {
       StringBuffer s1 = new StringBuffer(1024);
       if(insideFillImage == null || insideFillImage.isLoaded() == false) {
    	   if(insideFillImage == null) {
    		   insideFillImage = new BitmapTexture();
    	   }
         insideFillImage.load("/m2_window_inside_fill_color.png");
       }
       if(insideStrokeImage == null || insideStrokeImage.isLoaded() == false) {
    	   if(insideStrokeImage == null) {
    		   insideStrokeImage = new BitmapTexture();
    	   }
         insideStrokeImage.load("/m2_window_inside_stroke_color.png");    	   
       }
       if(outsideFillImage == null || outsideFillImage.isLoaded() == false) {
    	   if(outsideFillImage == null) {
    		   outsideFillImage = new BitmapTexture();
    	   }
         outsideFillImage.load("/m2_window_outside_fill_color.png");
       }
       if(outsideStrokeImage == null || outsideStrokeImage.isLoaded() == false) {
    	   if(outsideStrokeImage == null) {
    		   outsideStrokeImage = new BitmapTexture();
    	   }
         outsideStrokeImage.load("/m2_window_outside_stroke_color.png");    	   
       }
       if(wallpaperImage == null || wallpaperImage.isLoaded() == false) {
    	   if(wallpaperImage == null) {
    		   wallpaperImage = new BitmapTexture();
    	   }
         wallpaperImage.load("/m2_wallpaper_pattern_1.png");
       }
       if(goalSetR == null || goalSetR.isLoaded() == false) {
    	   if(goalSetR == null) {
    		   goalSetR = new BitmapTexture();
    	   }
         goalSetR.load("/m2_sticker_timer_window.png");    	   
       }
       int w = outsideFillImage.getWidth();
       int h = outsideFillImage.getHeight();
       int w3 = w/3;
       int h3 = h/3;
       
       // The height is panelHeight, plus the game state's extra height when it reports one, plus
       // 10/18 of goalSetH's height scaled by scale.
       GS60_Android_Main.game.drawNineSlice(outsideFillImage, windowX, panelOffsetX, windowWidth, panelHeight + (GS60_Android_Main.game.gameState.hasExtraHeight() == true ? GS60_Android_Main.game.gameState.getExtraHeight() : 0) + ((int)((long)(goalSetH.getHeight() * 10 / 18 << 14) * scale  >> 14) >> 14), w, h, w3, h3, 0, 0, 1, 0xd5e9e6, scale);

       w = outsideStrokeImage.getWidth();
       h = outsideStrokeImage.getHeight();
       w3 = w/3;
       h3 = h/3;
     
       GS60_Android_Main.game.drawNineSlice(outsideStrokeImage, windowX, panelOffsetX, windowWidth, panelHeight + (GS60_Android_Main.game.gameState.hasExtraHeight() == true ? GS60_Android_Main.game.gameState.getExtraHeight() : 0) + ((int)((long)(goalSetH.getHeight() * 10 / 18 << 14) * scale  >> 14) >> 14), w, h, w3, h3, 0, 0, 1, 0xfcf4e7, scale);

       // The inset is 10/90 of the stroke image width after scaling. It keeps the wallpaper inside
       // the frame border.
       int iComparisonWidth = (int)((long)((10 * outsideStrokeImage.getWidth() / 90) << 14) * (long)scale >> 14) >> 14;

       GS60_Android_Main.game.renderer.setClip(windowX + iComparisonWidth, panelOffsetX + iComparisonWidth, windowWidth - iComparisonWidth * 2, panelHeight - iComparisonWidth * 2 + (GS60_Android_Main.game.gameState.hasExtraHeight() == true ? GS60_Android_Main.game.gameState.getExtraHeight() : 0) + ((int)((long)(goalSetH.getHeight() * 10 / 18 << 14) * scale  >> 14) >> 14), 0);    
       int x = windowX;
       int y = panelOffsetX;    
       w = wallpaperImage.getWidth();
       h = wallpaperImage.getHeight();
      
       // The wallpaper is drawn at alpha 26 and full alpha is restored right after the loops, so
       // later drawing is unaffected.
       GS60_Android_Main.game.renderer.alpha = 26;
       
       // tile the wallpaper pattern over the window area
       for(;y < panelOffsetX + panelHeight;y += windowWidth * 90 / 1147) {
         // Tiles are square, with a side of windowWidth * 90 / 1147. A 1147-wide window gives
         // 90-pixel tiles, and the scissor trims the partial tiles at the edges.
         for(x = windowX;x < windowX + windowWidth;x += windowWidth * 90 / 1147) {
             GS60_Android_Main.game.renderer.drawQuadTextured(                 wallpaperImage,
                 x << 14, y << 14,
                 (x + windowWidth * 90 / 1147) << 14, y << 14,
                 x << 14, (y + windowWidth * 90 / 1147) << 14,
                 (x + windowWidth * 90 / 1147) << 14, (y + windowWidth * 90 / 1147) << 14,
                 0, 0, w << 14, h << 14,
                 7116174, 0, 0, 0);
         }
       }
       GS60_Android_Main.game.renderer.alpha = 0xff;
       GS60_Android_Main.game.renderer.disableScissor();

       // This is the frame inset at the top-left, 17/90 of the inner stroke height after scaling.
       // The header row starts below it.
       int top_left = (int)((long)((insideStrokeImage.getHeight() * 17 / 90) << 14) * scale >> 14) >> 14;
       int commandWidth = windowWidth * 120 / 1122 - top_left;
       // For windowWidth 626 the PLAY area is 120 wide and 120 * 140 / 254 = 66 high.
       int playWidth = windowWidth * 120 / 626;
       
       int commandHeight = playWidth *140 / 254;
       
       int commandX = windowX + top_left + windowWidth * 3 / 1147;
       // The PLAY label is centered vertically within a header band that is commandWidth tall.
       int commandY = panelOffsetX + top_left + (commandWidth - commandHeight) / 2;

       GS60_Android_Main.game.brush.setColors(0, 0x502302, 0);
       GS60_Android_Main.game.measureText("PLAY", 0xD6E0, 50, commandX, commandY, playWidth, commandHeight, playWidth * 9 / 10, commandHeight * 6 / 10, commandHeight * 2 / 100);

       // The title text height equals the wallpaper tile size.
       int tempY = windowWidth * 90 / 1147;
        

       GS60_Android_Main.game.brush.setColors(0, 0x4A645F, 0);
   
       GS60_Android_Main.game.drawScaledText("Sticker Collection", windowX, panelOffsetX + top_left + (commandWidth - tempY) / 2, windowWidth, tempY, 1, 0);
       
       int timerWidth = windowWidth * 120 / 626;
       // The timer keeps the aspect ratio of its window image.
       int timerHeight = timerWidth * goalSetR.getHeight() / goalSetR.getWidth() ;  
    
       // Mirrors the left margin so the timer sits against the right inner edge.
       commandX = windowX + windowWidth - windowWidth * 3 / 1147 - top_left - timerWidth;
       commandY = panelOffsetX + top_left+ (commandWidth - timerHeight) / 2;     
        
       GS60_Android_Main.game.drawSprite(commandX, commandY, timerWidth, timerHeight, commandX, commandY, timerWidth, timerHeight, 55009, 50, 0);

       GS60_Android_Main.game.renderer.drawQuadTextured(
               goalSetR,
               commandX << 14, commandY << 14,
               (commandX + timerWidth) << 14, commandY << 14,
               commandX << 14, (commandY + timerHeight) << 14,
               (commandX + timerWidth) << 14, (commandY + timerHeight) << 14,
               0, 0, goalSetR.getWidth() << 14, goalSetR.getHeight() << 14,
               0xFFFFFF, 0, 0, 0);

       x = commandX;
       // The time text fills the lower part of the timer image, starting 23/47 of the way down and
       // 24/47 high.
       y = commandY + timerHeight * 23 / 47;
       w = timerWidth;
       h = timerHeight * 24 / 47;
      
       // seconds left until the end time, or until midnight when no end time is set
       int remaining = (count == 0 ? (86400 - GS60_Android_Main.secondsSinceMidnight() % 86400) : (count - (int)(System.currentTimeMillis() / 1000L))); 
       // An end time that has already passed shows as 00:00:00 rather than negative values.
       if(remaining < 0) {
         remaining = 0;
       }
       // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds. Hours are not capped, so 100
       // hours or more prints three digits.
       int hours = remaining / 3600;
       int minutes = remaining / 60 - hours * 60;
       int seconds = remaining - hours * 3600 - minutes * 60;
       
       GS60_Android_Main.game.brush.setColors(0xd4e9e6, 0x484032, 0);
       s1.setLength(0);
     
       // Each field below 10 gets a leading zero, so 3725 seconds renders as "01:02:05".
       if(hours < 10) {
          s1.append(0);
       }
       s1.append(hours);
       s1.append(":");
       if(minutes < 10) {
          s1.append(0);
       }   
       s1.append(minutes);
       s1.append(":");

       if(seconds < 10) {
         s1.append(0);
       }
       s1.append(seconds);
       
       // The flag is raised only around the timer text draw and cleared right after, so no other
       // text drawing sees it.
       GS60_Android_Main.game.isLoaded2 = true;
       GS60_Android_Main.game.drawScaledText(s1.toString(), x, y, w, h, 1, 0);
       GS60_Android_Main.game.isLoaded2 = false;
              
       GS60_Android_Main.game.renderer.popMatrix();
    
    }
}

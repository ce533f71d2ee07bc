/*
 * Draws one frame of the detail popup for a single sticker, whose data is read as JsonNode fields
 * "name", "type" and "desc" from the stickers array. Each call renders the whole window again,
 * timing its open or close animation from counterT and the uptime clock. It dims the screen, then
 * scales the window about its centre and draws it in layers: frame, wallpaper, title, close
 * button, thumbnail box, description panel, optional progress bar and bottom button. Textures load
 * lazily on first use and load again whenever isLoaded() reports false.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Popup state lives in fields, so counterT and closing must be set before a frame is drawn.
 */
class StickerManager extends Screen {
    public static final int SLOT_TYPE_BONUS = 13;
    private static final int THUMB_FULL_ALPHA = 255;
    private static final int THUMB_OVERLAY_ALPHA = 64;
    
    private static final String PLACEHOLDER_STICKER_ICON = "/m2_sticker_small_nonet_icon.png";
    private static final String WINDOW_OUTSIDE_FILL_IMAGE = "/m2_window_outside_fill_color.png";
    private static final String WINDOW_OUTSIDE_STROKE_IMAGE = "/m2_window_outside_stroke_color.png";
    private static final String WINDOW_INSIDE_FILL_IMAGE = "/m2_window_inside_fill_color.png";
    private static final String WINDOW_INSIDE_STROKE_IMAGE = "/m2_window_inside_stroke_color.png";
    private static final String CLOSE_ICON_IMAGE = "/m2_x2.png";
    private static final String BACKGROUND_PATTERN_IMAGE = "/m2_wallpaper_pattern_1.png";
    private static final String INSIDE_PATTERN_IMAGE = "/m2_wallpaper_pattern_2.png";
    private static final String FILL_BAR_BG_IMAGE = "/m2_sticker_fillbar_large.png";
    private static final String FILL_BAR_FILL_IMAGE = "/m2_sticker_fillbar_large_fill.png";
    /**
     * Compared with the screen's long side over its short side, shifted left 14 bits, to pick
     * between two layout factors.
     */
    private static final int TIMING_THRESHOLD_LO = 22937;
    
    /**
     * Animation start, in the low 32 bits of SystemClock.uptimeMillis(); drawSticker measures
     * elapsed time from it.
     */
    public int counterT;
    /**
     * Indexed directly by stickerId, so ids must lie in 0..1023.
     */
    public JsonNode[] stickers = new JsonNode[1024];
    /**
     * Each of these 32-int arrays holds 1024 bits, one per possible entry of stickers.
     */
    public int[] seenFlags = new int[32];
    public boolean[] awardedFlags = new boolean[17];
    public int[] drawnBits2 = new int[32];
    public int[] activeBits = new int[32];
    public boolean[] boolArrayQ = new boolean[3];
    public int[] listCounts = new int[3];
    
    public int bonusTotal = 0;
    public JsonNode currentSticker;
    
    /**
     * While true the dimming and scale animation run backwards, and after 400 ms the popup clears
     * this flag and cancels itself.
     */
    public boolean closing = false;
    private BitmapTexture wallpaperImage, insideFillImage, insideStrokeImage, outsideFillImage,
                         outsideStrokeImage, closeIcon, goalSetK, fillBarImage, fillBarFillImage;
    public BitmapTexture goalSetS;
    /**
     * Fixed-point factor with 14 fractional bits, applied to the border inset and passed to every
     * nine-slice draw.
     */
    private int scale;
    /**
     * The window is centred horizontally within areaWidth, starting at offsetX.
     */
    private int offsetX, areaWidth;
    
    // Draws the sticker detail window, animating it in or out.
    public void drawSticker(
        int stickerId) {
       // Reused for the title, the description and the progress label; each use calls setLength(0)
       // first.
       StringBuffer   sb         = new StringBuffer( 1024 );
       GameEngine gameEngine   = GS60_Android_Main.game;
       boolean    flip;
       int        springScale;
       int        pass;
       gameEngine.resetCursor();
       // Cleared at the start of every frame and set again only when the close button is drawn, so
       // a frame that returns early leaves it at 0.
       gameEngine.pendingDialogId = 0;

       boolean isOwned = !isHidden( stickerId );
       Screen activeScreen = gameEngine.activeScreen;
       PostGameScreen activeMenu = gameEngine.activeMenu;

       // Inside the post-game menu, ownership comes from that menu's isStickerOwned and not from
       // isHidden, and the last loadSticker argument is true.
       if( ( activeScreen == activeMenu ) ){           
           isOwned = activeMenu.isStickerOwned;
           loadSticker( stickerId, isOwned, true, true );
       } else {
           loadSticker( stickerId, isOwned, true, false );
       }
       
       // The uptime is cast to int before the subtraction. A negative difference restarts the
       // animation from now with zero elapsed time.
       int timeDelta = (int)SystemClock.uptimeMillis() - counterT;
       if(timeDelta < 0)
       {
          counterT = (int) SystemClock.uptimeMillis();
          timeDelta = 0;
       }
       
       // Background dimming fades in while opening and out while closing
       int alpha = closing ? 0 : 192;
       
       // The fade lasts 400 ms, ending at alpha 192. For example, 200 ms gives 200*192/400 = 96
       // either way, because closing mirrors it as 192 - 96.
       if( timeDelta < 400 )
       {
          alpha = timeDelta * 192 / 400;
          if(closing) alpha = 192 - alpha;
       }
       
       {
           gameEngine.renderer.alpha = alpha;
           gameEngine.setScroll2( 0 );
           
           // The HUD flags are cleared so the dimming rectangle covers the whole screen; the saved
           // flags are put back straight after.
           int zoomScrollFlags = gameEngine.setHudFlags(0, false);
           gameEngine.fillRect(
                   0,
                   0,
                   gameEngine.screenWidth,
                   gameEngine.screenHeight );
           gameEngine.setHudFlags(zoomScrollFlags, true);	    	
       }
       
       gameEngine.renderer.alpha = 255;
      
       // Both bounds add engine fields to the screen size. Only one of them is used, depending on
       // orientation, to cap the window width.
       int clipRight = gameEngine.savedState + gameEngine.screenWidth + gameEngine.buyChipsVersion;
       int clipLeft  = gameEngine.bottomMargin + gameEngine.screenHeight + gameEngine.hintCount3;

       int fitWidth;
       // In landscape the cap is clipLeft times 565/640 or 615/640, chosen by aspect. For example,
       // 1920x1080 gives (1920<<14)/1080 = 29127, which exceeds 22937, so 615 is used.
       if ( gameEngine.screenWidth > gameEngine.screenHeight )
       {
          int ratio3 = gameEngine.screenHeight > gameEngine.screenWidth ?
                ( gameEngine.screenHeight << 14 ) / gameEngine.screenWidth :
                ( gameEngine.screenWidth << 14 ) / gameEngine.screenHeight;
          fitWidth = clipLeft * ( ratio3 <= TIMING_THRESHOLD_LO ? 565 : 615 ) / 640;
       } else {
          int ratio4 = gameEngine.screenHeight > gameEngine.screenWidth ?
                ( gameEngine.screenHeight << 14 ) / gameEngine.screenWidth :
                ( gameEngine.screenWidth << 14 ) / gameEngine.screenHeight;
          fitWidth = clipRight * 585 / 640;
       }
       
       int ratioBase;
       if ( gameEngine.screenHeight > gameEngine.screenWidth ) {
           ratioBase = 0;
       } else {
           int ratio5 = gameEngine.screenHeight > gameEngine.screenWidth ?
                ( gameEngine.screenHeight << 14 ) / gameEngine.screenWidth :
                ( gameEngine.screenWidth << 14 ) / gameEngine.screenHeight;
           ratioBase = ratio5 <= TIMING_THRESHOLD_LO ?
                ( gameEngine.screenWidth * 300 / 1024 ) :
                ( gameEngine.screenWidth * 300 / 1136 );
       }
       int clippedClipRight = clipRight - ratioBase;
       // The window width is the smaller of the two limits.
       if(fitWidth <= clippedClipRight)
           clippedClipRight = fitWidth;
       
       // From here clipLeft holds the window height, which is always 5906/10000 of the width; for
       // example, a width of 1000 gives 590.
       clipLeft = clippedClipRight * 5906 / 10000;
       int boxX = offsetX + ( areaWidth - clippedClipRight ) / 2;
       int boxY = ( gameEngine.screenHeight - clipLeft ) / 2;
       
       // A finished close ends the popup before any window is drawn. Only the dimming pass, at
       // alpha 0, has run this frame.
       if( closing )
       {
          if( timeDelta >= 400 )
          {
             closing = false;
             cancelRequest();
             return;
          }
          
          flip = true;
          
       } else {
          flip = timeDelta < 400;
       }
       
       // Only while animating is animStep capped at 16 and the scale taken from scaleByRatio.
       // Otherwise 16384, which is 1.0 with 14 fractional bits, draws the window at full size.
       if(flip)
       {
          if( 16 < gameEngine.animStep )
          {
             gameEngine.animStep = 16;
          }
          
          springScale = gameEngine.scaleByRatio(timeDelta, 400, !closing);
       } else {
          springScale = 16384;
       }
       
       int pivotX = boxX + clippedClipRight / 2;
       // The transform pivots on the window centre, with coordinates shifted left 14 bits like
       // every vertex below.
       gameEngine.renderer.transform( springScale, springScale, pivotX << 14, (boxY + clipLeft / 2) << 14, 0 );
       
       // Each texture is allocated once and loaded again whenever it reports not loaded, so it is
       // never drawn before load() has been attempted.
       if( (insideFillImage == null) || (!insideFillImage.isLoaded()) )
       {
          if( insideFillImage == null )    	  
             insideFillImage = new BitmapTexture();
          
          insideFillImage.load( WINDOW_INSIDE_FILL_IMAGE );
       }
       
       if( (insideStrokeImage == null) || (!insideStrokeImage.isLoaded()) )
       {
          if( insideStrokeImage == null )    	  
              insideStrokeImage = new BitmapTexture();
          
          insideStrokeImage.load( WINDOW_INSIDE_STROKE_IMAGE );
       }
       
       if( (outsideFillImage == null) || (!outsideFillImage.isLoaded()) )
       {
          if( outsideFillImage == null )    	  
              outsideFillImage = new BitmapTexture();
           
           outsideFillImage.load( WINDOW_OUTSIDE_FILL_IMAGE );
       }
       
       if( (outsideStrokeImage == null) || (!outsideStrokeImage.isLoaded()) )
       {
          if( outsideStrokeImage == null )    	  
              outsideStrokeImage = new BitmapTexture();
           
           outsideStrokeImage.load( WINDOW_OUTSIDE_STROKE_IMAGE );
       }
       
       if( (wallpaperImage == null) || (!wallpaperImage.isLoaded()) )
       {
	       if( wallpaperImage == null )    	  
	    	   wallpaperImage = new BitmapTexture();
           
	       wallpaperImage.load(BACKGROUND_PATTERN_IMAGE);
       }
       
       // ---- main sticker window -------
       int texWidth = outsideFillImage.getWidth();
       int texHeight = outsideFillImage.getHeight(); 
       
       // The frame's nine-slice corners are a third of the texture on each side; fill and stroke
       // are drawn as two tinted layers over the same rectangle.
       GS60_Android_Main.game.drawNineSlice(outsideFillImage, boxX, boxY, clippedClipRight, clipLeft,
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 14020331, scale);
       
       texWidth = outsideStrokeImage.getWidth();
       texHeight = outsideStrokeImage.getHeight();
       GS60_Android_Main.game.drawNineSlice(outsideStrokeImage, boxX, boxY, clippedClipRight, clipLeft, 
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 16577767, scale);
       
       // The full screen is passed with the same 0xD6D9 value the close button uses, and then the
       // window rectangle with 0, in that order.
       gameEngine.renderer.clipAndDraw(0, 0, gameEngine.screenWidth, gameEngine.screenHeight, 0xD6D9, 0x18);
       gameEngine.renderer.clipAndDraw(boxX, boxY, clippedClipRight, clipLeft, 0, 0x18);
       
       // Border inset and window size, scaled by the opening animation (14-bit fixed point)
       long insetBase = (int) ((long) (outsideStrokeImage.getWidth() * 10 / 90 << 14) * scale >> 14) >> 14 << 14;
       long springScaleLong = springScale;
       // The inset and the window size are multiplied by the spring scale. The scissor rectangle
       // is then centred on the window by subtracting half the growth, so the clip tracks the
       // scaled drawing.
       int insetW = (int) (insetBase * springScaleLong >> 14) >> 14;
       int scaledHeight = (int) ((clipLeft << 14) * springScaleLong >> 14) >> 14;
       int scaledWidth = (int) ((clippedClipRight << 14) * springScaleLong >> 14) >> 14;
       int insetTop = boxY + insetW;
       gameEngine.renderer.setClip(boxX + insetW - ((scaledWidth - clippedClipRight) / 2),
               insetTop - ((scaledHeight - clipLeft) / 2),
               scaledWidth - (2*insetW), scaledHeight - (2*insetW), 0);            	
       
       // Tiled wallpaper inside the window
       texWidth = wallpaperImage.getWidth();
       texHeight = wallpaperImage.getHeight();
       
       gameEngine.renderer.alpha = 10;
       // Wallpaper tiles are square, 90/1186 of the window width, so a 1186-wide window uses
       // 90-pixel tiles. Tiles past the edge are cut by the scissor.
       for( int i = boxY; i < ( boxY + clipLeft ); i += ( clippedClipRight * 90 / 1186 ) ) 
       {
          for( int k = boxX; k < boxX + clippedClipRight; k += ( clippedClipRight * 90 / 1186 ) ) 
          {
             int vx0 = k <<14;
             int vy0 = i <<14;
             int vx1 = ( k + ( clippedClipRight * 90 / 1186 ) ) << 14;
             int vy1 = ( ( clippedClipRight * 90 / 1186 ) + i ) << 14;
             gameEngine.renderer.drawQuadTextured(wallpaperImage, vx0, vy0, vx1, vy0, vx0, vy1, vx1, vy1, 0, 0, (texWidth << 14), (texHeight << 14), 4011833, 0, 0, 0);
          }
       }
       // Alpha and scissor are reset before the title so later layers are neither faded nor
       // clipped.
       gameEngine.renderer.alpha =255;
       gameEngine.renderer.disableScissor();            	
       
       // Title
       int titleHeight = clipLeft * 90 / 702;
       gameEngine.brush.setColors( 0, 4875359, 0 );
       
       sb.setLength( 0 );
       // The title comes from the sticker's "name" field and fits in a box inset by 65/1186 of the
       // width on each side.
       sb.append(new String(stickers[stickerId].get( "name" ).stringValue()));
       int titleInset = clippedClipRight * 65 / 1186;
       gameEngine.drawScaledText( sb.toString(), boxX + titleInset, boxY + clipLeft * 40 / 702, clippedClipRight - titleInset * 2, titleHeight, 1, 0 );
       
       if ( ( closeIcon == null ) || ( !closeIcon.isLoaded() ) ) 
       {
           if ( closeIcon == null ) 
           {
               closeIcon = new BitmapTexture();
           }
           closeIcon.load( CLOSE_ICON_IMAGE );
       }

       // Close button in the top right corner
       int closeSize = clippedClipRight * 90 / 985;
       // The close button is centred on the frame's top-right inner corner, half of it outside the
       // inset border.
       int centerX = boxX + clippedClipRight - insetW - closeSize / 2;
       int centerY = insetTop - closeSize / 2;
       
       gameEngine.drawSprite(centerX, centerY, closeSize, closeSize, centerX, centerY, closeSize, closeSize, 0xD6D9, 50, 0 );
       // Marks the close button as this frame's pending dialog id, undoing the reset at the top.
       gameEngine.pendingDialogId = 0xD6D9;

       {
          int x0 = centerX <<14;
          int y0 = centerY <<14;
          int x1 = (centerX + closeSize) << 14;
          int y1 = (centerY + closeSize) << 14;
          gameEngine.renderer.drawQuadTextured(closeIcon, x0, y0, x1, y0, x0, y1, x1, y1, 0, 0, (closeIcon.getWidth() << 14), (closeIcon.getHeight() << 14), 16777215, 0, 0, 0 );
       }
       // Pops the matrix before the inner content. Every later draw still uses positions from the
       // same unscaled layout.
       gameEngine.renderer.popMatrix();
       
       // Inner area holding the sticker thumbnail
       int innerWidth = clippedClipRight * 1157 / 1186;
       int innerHeight = clipLeft * 449 / 702;
       int thumbSize = innerHeight * 2300 / 3414;
       int innerX = boxX + ( clippedClipRight - innerWidth ) / 2;
       int innerY = boxY + clipLeft * 127 / 702;
       int thumbHalf = thumbSize / 2;
       // drawX and iconY are the thumbnail centre, placed 27/260 of the thumbnail size from the
       // inner area's left edge and centred vertically.
       int drawX = innerX + thumbSize * 27 / 260 + thumbHalf;
       int iconY = innerY + ( innerHeight - thumbSize ) / 2 + thumbHalf;
       
       // Stickers for which isHidden is false take a second pass. The thumbnail is drawn first at
       // overlay alpha 64, then the inner fill is laid over it at alpha 115, leaving a faint
       // image; isHidden stickers get only the fill here and are drawn again at the end.
       pass = ( isHidden( stickerId ) ) ? 1 : 2;
       
       for( int j = 0; j < pass; j++ ) 
       {
           if ( j == 1 ) 
           {
        	   int alphaVal = isHidden( stickerId ) ? THUMB_FULL_ALPHA : THUMB_OVERLAY_ALPHA;
        	   this.drawSlotImage( stickerId, false, true, drawX, iconY, thumbSize, alphaVal, 0, 0, gameEngine.screenHeight, 1, false );

        	   gameEngine.renderer.alpha = 115;
           }

    	   texWidth = insideFillImage.getWidth();
    	   texHeight = insideFillImage.getHeight();
    	   
    	   GS60_Android_Main.game.drawNineSlice(insideFillImage, innerX, innerY, innerWidth, innerHeight,
    			   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 10929348, scale);

    	   // Resets alpha after each pass so the translucent 115 does not leak into the next
    	   // layer.
    	   gameEngine.renderer.alpha = THUMB_FULL_ALPHA;
       }
       
       if( ( goalSetK  == null ) || ( !goalSetK.isLoaded() ) ) 
       {
         if ( goalSetK == null ) 
         {
           goalSetK = new BitmapTexture();
         }
         goalSetK.load( INSIDE_PATTERN_IMAGE );
       }
       
       // Clip to the inner area, scaled by the opening animation
       int innerScaledHeight = (int) ((innerHeight << 14) * springScaleLong >> 14) >> 14;
       int innerScaledWidth = (int) ((innerWidth << 14) * springScaleLong >> 14) >> 14;
       gameEngine.renderer.setClip(innerX - (innerScaledWidth - innerWidth) / 2, innerY - (innerScaledHeight - innerHeight) / 2, innerScaledWidth, innerScaledHeight, 0);
       
       // Tiled pattern inside the inner area
       texWidth = goalSetK.getWidth();
       texHeight = goalSetK.getHeight();
       gameEngine.renderer.alpha = 33;
       
       int tileWidth = innerWidth * 87 / 1157;
       // The tile height keeps the texture's aspect ratio at a width of 87/1157 of the inner area.
       int tileHeight = goalSetK.getHeight() * tileWidth / goalSetK.getWidth();

       for( int k = innerY; k < ( innerY + innerHeight ); k += tileHeight ) 
       {
           for( int l = innerX; l < ( innerX + innerWidth ); l += tileWidth ) 
           {
               int x0 = l << 14;
               int y0 = k << 14;
               int x1 = ( l + tileWidth ) << 14;
               int y1 = ( k + tileHeight ) << 14;
               gameEngine.renderer.drawQuadTextured(goalSetK, x0, y0, x1, y0, x0, y1, x1, y1, 0, 0, (texWidth << 14), (texHeight << 14), 16777215, 0, 0, 0);        	
           }
       }
       
       gameEngine.renderer.alpha = 255;
       gameEngine.renderer.disableScissor();
       
       texWidth = insideStrokeImage.getWidth();
       texHeight = insideStrokeImage.getHeight();
       GS60_Android_Main.game.drawNineSlice(insideStrokeImage, innerX, innerY, innerWidth, innerHeight,
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 16577767, scale);	        	
       
       // An inner panel holding the description and the progress bar
       int boxWidth = clippedClipRight * 6800 / 10000; 
       int boxHeight = clipLeft * 3414 / 5906; 
       int panelX = innerX + clippedClipRight * 172 / 617; 
       int panelY = innerY + clipLeft * 23 / 702; 
       
       texWidth = insideFillImage.getWidth();
       texHeight = insideFillImage.getHeight();
       GS60_Android_Main.game.drawNineSlice(insideFillImage, panelX, panelY, boxWidth, boxHeight,
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 16777215, scale);

       texWidth = insideStrokeImage.getWidth();
       texHeight = insideStrokeImage.getHeight();
       GS60_Android_Main.game.drawNineSlice(insideStrokeImage, panelX, panelY, boxWidth, boxHeight,
    		   texWidth, texHeight, texWidth/3, texHeight/3, 0, 0, 1, 14151917, scale);

       int eC = ( boxWidth * 800 / 861 ); 
       int sA    = ( clipLeft * 60 / 702  ); 
       int txtCentrX = ( panelX + ( boxWidth / 2 ) );
       int txtTopY    = ( panelY + ( clipLeft * 157 / 702 ) );
       
       // Bonus stickers have no progress bar, so their description moves down by 45/702 of the
       // window height.
       if ( stickers[stickerId].get( "type" ).intValue() == SLOT_TYPE_BONUS ) 
       {
          txtTopY += clipLeft * 45 / 702;
       }
       
       // Description: measured first, then drawn vertically centred
       gameEngine.brush.setColors( 16777215, 550245, 0);
       
       sb.setLength( 0 );
       sb.append(new String(stickers[stickerId].get( "desc" ).stringValue()));

       // The first call, with false, returns the text's height without drawing; the second call
       // draws it starting half that height above txtTopY.
       int txtYOff1 = gameEngine.drawWrappedText( false, sb.toString(), txtCentrX, txtTopY, eC, gameEngine.screenHeight, 0, 0, gameEngine.getTextLeading() >> 1, 0, 1, -1, sA );
       gameEngine.drawWrappedText( true, sb.toString(), txtCentrX, txtTopY - ( txtYOff1 / 2 ), eC, gameEngine.screenHeight, 0, 0, gameEngine.getTextLeading() >> 1, 0, 1, -1, sA );
       
       // Progress bar, only for stickers with goals
       if ( stickers[stickerId].get( "type" ).intValue() != SLOT_TYPE_BONUS ) 
       {
     	  if ( (fillBarImage == null) || ( !fillBarImage.isLoaded() ) ) 
     	  {
             if ( fillBarImage == null ) 
             {
               fillBarImage = new BitmapTexture();
             }
             fillBarImage.load( FILL_BAR_BG_IMAGE );
           }
     	  
     	  if ( ( fillBarFillImage == null ) || ( !fillBarFillImage.isLoaded() ) ) 
     	  {
              if ( fillBarFillImage == null ) 
              {
                fillBarFillImage = new BitmapTexture();
              }
              fillBarFillImage.load( FILL_BAR_FILL_IMAGE );
           }
     	  
           int barWidth  = clippedClipRight * 601 / 1186;
           int barHeight = clipLeft * 80 / 702;
           
           // Reads bit stickerId%32 of word stickerId/32 in stickerSync.unsyncedBits; id 37, for
           // example, tests bit 5 of word 1.
           boolean syncNeeded = ( GS60_Android_Main.game.stickerSync.unsyncedBits[stickerId / 32] >> stickerId % 32 & 1 ) == 1;
           
           int barX = panelX + ( boxWidth - barWidth ) / 2;
           int barY = panelY + boxHeight * 285 / 407;
           texWidth = fillBarImage.getWidth();
           texHeight = fillBarImage.getHeight();

           // The bar background is tinted one way for sync-needed, another for isHidden and a
           // third otherwise.
           gameEngine.measureSpriteWidth( fillBarImage, barX, barY, barWidth, barHeight, texWidth, texHeight, texWidth / 3, texHeight / 3, 9,
                   syncNeeded ? 16777215 : ( isHidden( stickerId ) ? 16359458 : 7116174 ) );
           
           int progress = getCellValue( stickerId );
           // A negative progress value is also treated as needing a sync.
           if(progress < 0)
               syncNeeded = true;
           int cellCount = getCellCount(stickerId);
           
           int fillWidth;
           // Progress is capped at the goal and scaled to the bar. Progress 3 of 10 on a 300-wide
           // bar fills 90 pixels, and full bars are shown for sync-needed and isHidden stickers.
           if ( syncNeeded || isHidden(stickerId) ) {
               fillWidth = barWidth;
           } else {
               fillWidth = ( progress > cellCount ? cellCount : progress ) * barWidth / cellCount;
           }
           
           // Any nonzero fill is raised to at least 5% of the bar, so its end caps fit; zero
           // progress stays empty.
           if ( fillWidth > 0 ) 
           {
               int minFill = barWidth * 5 / 100;
               if ( fillWidth < minFill ) 
                   fillWidth = minFill;
           }
           texWidth  = fillBarFillImage.getWidth();
           texHeight = fillBarFillImage.getHeight();
           int fillColor;
           if ( syncNeeded ) {
               fillColor = 13882323;
           } else if ( isHidden(stickerId) ) {
               fillColor = 16114808;
           } else {
               fillColor = 7860159;
           }
           
           // The fill is drawn in two halves, each clipped, so it grows from both ends of the bar
           int halfFill = fillWidth / 2;
           int pivotToBar = pivotX - barX;
           gameEngine.renderer.setClip( pivotX - ((int) ((pivotToBar << 14) * springScaleLong >> 14) >> 14), 0,
                   ((int) ((halfFill << 14) * springScaleLong >> 14) >> 14) + 1, gameEngine.screenHeight, 0);

           gameEngine.measureSpriteWidth( fillBarFillImage, barX, barY, barWidth, barHeight, texWidth, texHeight, (texWidth / 3), (texHeight / 3), 9, fillColor );

           gameEngine.renderer.setClip( pivotX - ((int) ((pivotToBar - halfFill << 14) * springScaleLong >> 14) >> 14), 0, gameEngine.screenWidth, gameEngine.screenHeight, 0);

           gameEngine.measureSpriteWidth( fillBarFillImage, barX - barWidth + fillWidth, barY, barWidth, barHeight, texWidth, texHeight, (texWidth / 3), (texHeight / 3), 9, fillColor );

           gameEngine.renderer.disableScissor();
           
           gameEngine.panelF.setColors( fillColor, 0, 0 );
           int morphQ  = barHeight * 75 / 100;
           sb.setLength( 0 );                 	 
           
           int textX;
           // Sync-needed shows an icon before the label. The pair is centred by subtracting the
           // measured text width and icon width from the bar width.
           if ( syncNeeded ) 
           {
             sb.setLength( 0 );
             sb.append("SYNC NEEDED");
             if ( ( goalSetS == null ) || ( !goalSetS.isLoaded() ) ) 
             {
               if ( goalSetS == null ) 
               {
                 goalSetS = new BitmapTexture();
               }
               goalSetS.load( PLACEHOLDER_STICKER_ICON );
             }
             int iconTexWidth = goalSetS.getWidth();
             int iconTexHeight = goalSetS.getHeight();
             int iconHeight = barHeight * 6 / 10;
             int iconWidth = iconTexWidth * iconHeight / iconTexHeight;
             int iconTop = ( barHeight - iconHeight ) / 2 + barY;
             int freeWidth = barWidth - gameEngine.measureScaledText( sb.toString(), barWidth - barHeight, morphQ ) - iconWidth;
             int halfLabel = morphQ / 2;
             int iconLeft = barX + ( freeWidth - halfLabel ) / 2;
             int x0 = iconLeft << 14;
             int y0 = iconTop << 14;
             int x1 = ( iconLeft + iconWidth ) << 14;
             int y1 = ( iconTop + iconHeight ) << 14;
             gameEngine.renderer.drawQuadTextured(goalSetS, x0, y0, x1, y0, x0, y1, x1, y1, 0, 0, (iconTexWidth << 14), (iconTexHeight << 14), 16777215, 0, 0, 0);
             textX = iconLeft + ( iconWidth + halfLabel );
           } else {
             if ( isHidden( stickerId ) ) 
             {
             	// getFmRepeat picks the label: 0 shows COMPLETE!, 1 gives EARNED 1 TIME and 3
             	// gives EARNED 3 TIMES.
             	int limitStage = getFmRepeat( stickerId );
             	if( limitStage == 0 ) 
             		sb.append("COMPLETE!");
             	else 
             	{
             		sb.append("EARNED ");
             		sb.append(limitStage);
             		sb.append(" TIME");
             		if(limitStage > 1) sb.append("S");
             	}
             } else
             {
               // progress and goal, e.g. 1/10
               sb.append( progress );
               sb.append("/");
               sb.append( cellCount );
             }
             textX = barX + barHeight / 2;
           }

           // The label height is 75% of the bar, starting 55% of the leftover space below the bar
           // top. Its alignment argument is 0 for sync-needed, whose position already includes the
           // icon, and 1 otherwise.
           gameEngine.drawScaledText( sb.toString(), textX, barY + ( barHeight - morphQ ) * 55 / 100, barWidth - barHeight, morphQ, syncNeeded ? 0 : 1, 0 );
       }
       
       // Bottom button
       int buttonCenterY = ( panelY + boxHeight + boxY + clipLeft ) / 2;
       int txtLeftY    = clippedClipRight * 539 / 1180;
       int txtRightX   = clipLeft * 131 / 702;
       int txtCentrY = buttonCenterY - ( txtRightX + insetW * 65 / 100 ) / 2;

       gameEngine.brush.setColors( 0, 5251842, 0);

       int buttonX = boxX + ( clippedClipRight - txtLeftY ) / 2;
       // The label depends on the active screen: inside the post-game menu it reads View
       // Collection, elsewhere Let's Go!.
       if ( gameEngine.activeScreen == gameEngine.activeMenu ) 
       {
           gameEngine.measureText( "View Collection", 0xD6DC, 0x32, ( buttonX + ( txtLeftY / 2 ) ), txtCentrY, 0, txtRightX, 0, 0, 0 );

       } else 
       {
           gameEngine.measureText( "Let's Go!", 0xD6DC, 0x32, ( buttonX + ( txtLeftY / 2 ) ), txtCentrY, 0, txtRightX, 0, 0, ( ( -txtRightX * 2 ) / 100 ) );
       }                  
       
       // isHidden stickers get their thumbnail drawn last, at full alpha, in two calls that differ
       // only in the layer argument 1 then 2, so it sits above the panels.
       if ( isHidden( stickerId ) ) 
       {
           this.drawSlotImage( stickerId, false, true, drawX, iconY, thumbSize, isHidden( stickerId ) ? THUMB_FULL_ALPHA : THUMB_OVERLAY_ALPHA, 0, 0, gameEngine.screenHeight, 1, false );
           this.drawSlotImage( stickerId, false, true, drawX, iconY, thumbSize, isHidden( stickerId ) ? THUMB_FULL_ALPHA : THUMB_OVERLAY_ALPHA, 0, 0, gameEngine.screenHeight, 2, false );
       }
       
       gameEngine.renderer.popMatrix();
       
       // animStep is capped at 16 again at the end of every frame, not only while animating.
       if( 16 < gameEngine.animStep )
       {
          gameEngine.animStep = 16;
       }
    }
    
}

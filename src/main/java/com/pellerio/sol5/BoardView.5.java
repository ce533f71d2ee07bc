/*
 * Renders a modal post-game sticker panel, one frame per call to drawPostGame, and keeps its
 * scroll state in fields between calls. Each call dims the screen, zooms the panel in or out over
 * 400 ms measured from animStartTime, draws a tiled wallpaper and a nine-slice frame, then lays
 * out up to three sticker groups in a clipped, scrollable list, and finally draws the banner,
 * header art and close icon on top. The list is walked twice: a measuring pass finds the content
 * height and drives ScrollPhysics, then a drawing pass renders the rows shifted by the resulting
 * scroll position. Setting closing2 plays the animation in reverse; after 400 ms it clears itself
 * and overlayVisible.
 */
package com.pellerio.sol5;

import static com.pellerio.sol5.GS60_Android_Main.game;

import android.os.SystemClock;

/**
 * Its public fields hold the list contents, flags and scroll state that drawPostGame reads and
 * updates on every call.
 */
class BoardView
  extends Screen
{
  /**
   * Scroll position from the previous frame, restored when the content height changes without a
   * rotation.
   */
  public int lastPull;
  /**
   * Scroll position as a 14-bit fixed-point fraction of the overflow (pos << 14 / -overflow), used
   * to keep the same relative position after an orientation change.
   */
  public int bonusLimit;
  private BitmapTexture wallpaperImage;
  private BitmapTexture closeIcon;
  public BitmapTexture frameStrokeImage;
  public BitmapTexture frameFillImage;
  public BitmapTexture bannerImage;
  public BitmapTexture achievementsHeaderImage;
  public BitmapTexture listItemImage1;
  public BitmapTexture listItemImage2;
  public BitmapTexture listHeaderImage;
  public BitmapTexture toggleExpand;
  public BitmapTexture noColorCollapseImage;
  /**
   * Content height measured in the last layout pass; a change sets dirtyIcons so the scroller is
   * restarted.
   */
  public int bonusCount;
  /**
   * True if the previous frame was drawn in portrait; compared with the current orientation to
   * detect rotation.
   */
  public boolean dismissed;
  /**
   * Uptime in milliseconds at which the open or close animation started.
   */
  public int animStartTime;
  public boolean dirtyIcons;
  /**
   * Current vertical list offset in pixels, zero or negative, added to the list's top in the
   * drawing pass.
   */
  public int scrollOffset;
  public short[] stickerSlots = new short[1024];
  /**
   * Sticker data indexed by the ids held in groupSlots, earnedIds and activeIds; each row reads
   * its "desc" entry.
   */
  public JsonNode[] stickers = new JsonNode[1024];
  public int[] values = new int[32];
  /**
   * Ids for group 1 (Earned Again) rows, in display order.
   */
  public short[] earnedIds = new short[64];
  /**
   * Ids for group 0 (New Stickers) rows, in display order.
   */
  public short[] groupSlots = new short[64];
  /**
   * Ids for group 2 (Progress Made) rows, which are drawn dimmed with a different progress-bar
   * colour.
   */
  public short[] activeIds = new short[64];
  /**
   * Per-group collapse flags; a collapsed group keeps its header and count but lays out no rows.
   */
  public boolean[] groupCollapsed = new boolean[3];
  /**
   * Number of entries in each group; zero hides the group entirely, header included.
   */
  public int[] listCounts = new int[3];
  public ScrollPhysics scroller = new ScrollPhysics();
  public boolean enabled = false;
  public boolean closing2 = false;
  public boolean busy = false;
  public boolean overlayVisible = false;
  public int state = 0;
  public JsonNode currentSticker;

  /**
   * height drives most pixel sizes; width_ is a 14-bit fixed-point scale (16384 means 1.0) applied
   * to frame-art insets and nine-slice drawing; timeStep advances the scroller.
   */
  public void drawPostGame(int timeStep, int height, int width_)
  {
    StringBuffer caption = new StringBuffer(1024);
    
    int frameW;
    int frameH;
    if (game.screenWidth < game.screenHeight)
    {
      // Only the first arm can run inside this portrait branch; for 1080x1920 it gives (1920 <<
      // 14) / 1080 = 29127, above 22937, so the narrower 96% width is chosen.
      int ratio = game.screenHeight > game.screenWidth ? (game.screenHeight << 14) / game.screenWidth : (game.screenWidth << 14) / game.screenHeight;
      frameW = (ratio <= 22937 ? 113 : 96) * height / 100;
      
      frameH = height * 1872 / 1000;
      
      // Caps the frame at 95% of the screen height and shrinks the width by the same factor, e.g.
      // height 1000 on a 1800 screen gives 1872 capped to 1710 and width 960 to 876.
      int maxHeight = (game.screenHeight * 95 / 100);
      if (frameH > maxHeight)
      {
        frameW = frameW * maxHeight / frameH;
        frameH = maxHeight;
      }
    }
    else
    {
      frameW = height * 1032 / 1000;
      frameH = (game.screenHeight + game.bottomMargin + (!game.gameState
        .isVisible() ? game.hintCount3 : 0)) * 90 / 100;
    }
    int frameX = (game.screenWidth - frameW) / 2;
    // Centres the frame vertically in the area above bottomMargin, widened by hintCount3 while
    // gameState is not visible.
    int counterY = (game.screenHeight - game.bottomMargin + (!game.gameState
      .isVisible() ? game.hintCount3 : 0) - frameH) / 2;
    

    // Each texture is created once and reloaded on every frame until isLoaded reports true.
    if ((frameStrokeImage == null) || (!frameStrokeImage.isLoaded()))
    {
      if (frameStrokeImage == null) {
        frameStrokeImage = new BitmapTexture();
      }
      frameStrokeImage.load("/m2_leaderboard_frame_outline_stroke_color.png");
    }
    

    if ((frameFillImage == null) || (!frameFillImage.isLoaded()))
    {
      if (frameFillImage == null) {
        frameFillImage = new BitmapTexture();
      }
      frameFillImage.load("/m2_leaderboard_frame_outline_fill_color.png");
    }
    

    if ((wallpaperImage == null) || (!wallpaperImage.isLoaded()))
    {
      if (wallpaperImage == null) {
        wallpaperImage = new BitmapTexture();
      }
      wallpaperImage.load("/m2_wallpaper_pattern_1.png");
    }
    


    if ((bannerImage == null) || (!bannerImage.isLoaded()))
    {
      if (bannerImage == null) {
        bannerImage = new BitmapTexture();
      }
      bannerImage.load("/m2_post_game_header_banner.png");
    }
    
    if ((achievementsHeaderImage == null) || (!achievementsHeaderImage.isLoaded()))
    {
      if (achievementsHeaderImage == null) {
        achievementsHeaderImage = new BitmapTexture();
      }
      achievementsHeaderImage.load("/m2_post_game_achievements_header.png");
    }
    
    game.resetCursor();
    game.pendingDialogId = 0;
    
    // A negative elapsed time restarts the animation clock at zero instead of producing a negative
    // alpha or scale.
    int elapsed = (int)SystemClock.uptimeMillis() - animStartTime;
    if (elapsed < 0) {
      animStartTime = ((int)SystemClock.uptimeMillis());
      elapsed = 0;
    }
    
    // backdrop dimming fades in on open and out on close
    int status = 192;
    if (closing2) {
      status = 0;
    }
    // Linear ramp over 400 ms: at 100 ms alpha is 48 when opening and 144 when closing; after 400
    // ms it rests at 192 open or 0 closed.
    if (elapsed < 400) {
      status = elapsed * 192 / 400;
      if (closing2) {
        status = 192 - status;
      }
    }
    game.renderer.alpha = status;
    game.setScroll2(0);
    int curHudFlags = game.setHudFlags(0, false);
    // The HUD flags are cleared only for this full-screen fill and then restored.
    game.fillRect(0, 0, game.screenWidth, game.screenHeight);
    game.setHudFlags(curHudFlags, true);
    game.renderer.alpha = 255;
    

    int scale;
    if (closing2)
    {
      // The animStep cap applies only while the zoom animation runs.
      if (elapsed < 400)
      {
        if (16 < game.animStep) {
          game.animStep = 16;
        }
        
        scale = game.scaleByRatio(elapsed, 400, false);
      } else {
        // When the close animation finishes, the overlay hides itself and nothing else is drawn
        // this frame.
        closing2 = false;
        overlayVisible = false;
        
        return;
      }
    }
    else if (elapsed < 400)
    {
      if (16 < game.animStep) {
        game.animStep = 16;
      }
      
      scale = game.scaleByRatio(elapsed, 400, true);
    } else {
      // 16384 is full size in the renderer's 14-bit fixed point.
      scale = 16384;
    }
    
    // scale the panel around its centre
    game.renderer.transform(scale, scale, frameW / 2 + frameX << 14, frameH / 2 + counterY << 14, 0);
    game.renderer.clipAndDraw(0, 0, game.screenWidth, game.screenHeight, 17504, 24);
    
    game.renderer.clipAndDraw(frameX, counterY, frameW, frameH, 0, 792);
    // Inset of the frame border, e.g. a 128 px stroke image at width_ 16384 gives 12 px; the
    // wallpaper is clipped inside it.
    int pad = frameStrokeImage.getWidth() * 12 / 128 * width_ >> 14;
    game.renderer.setClip(frameX + pad, counterY + pad, frameW - pad * 2, frameH - pad * 2, 1);
    

    // The value passed to setScroll2 before each fillRect is what separates this panel fill from
    // the backdrop fill above.
    game.setScroll2(15518130);
    game.fillRect(frameX, counterY, frameW, frameH);
    

    game.renderer.alpha = 255;
    // Target on-screen tile width: frameW * 10 / 65 in portrait, frameW / 9 in landscape, turned
    // into a scale relative to the wallpaper image width.
    scale = (game.screenWidth < game.screenHeight ? frameW * 10 / 65 : frameW / 9);
    
    scale = (scale << 14) / wallpaperImage.getWidth();
    game.renderer.transform(scale, scale, frameX << 14, counterY << 14, 0);
    
    // panel size in wallpaper-tile space
    long inverse = (int)(268435456L / scale);
    int wallX = (int)((frameW << 14) * inverse >> 14) >> 14;
    int wallY = (int)((frameH << 14) * inverse >> 14) >> 14;
    // The quad covers wallX by wallY pre-scale pixels, so under the transform it fills the panel,
    // and its texture rectangle spans that many texels rather than the image's own size.
    game.renderer.drawQuadTextured(wallpaperImage, frameX << 14, counterY << 14, frameX + wallX << 14, counterY << 14, frameX << 14, counterY + wallY << 14, frameX + wallX << 14, counterY + wallY << 14, 0, 0, 


      wallX << 14, wallY << 14, 15057323, 0, 0, 0);
    

    // Drops the wallpaper scale, leaving the panel transform in place.
    game.renderer.popMatrix();
    game.renderer.alpha = 255;
    game.renderer.disableScissor();
    
    wallX = frameStrokeImage.getWidth();
    wallY = frameStrokeImage.getHeight();
    
    // Stroke and fill are two nine-slice passes over the same rectangle with different tints;
    // corners take a third of each image.
    game.drawNineSlice(frameStrokeImage, frameX, counterY, frameW, frameH, wallX, wallY, wallX / 3, wallY / 3, 0, 0, 1, 13913155, width_);
    

    wallX = frameFillImage.getWidth();
    wallY = frameFillImage.getHeight();
    
    game.drawNineSlice(frameFillImage, frameX, counterY, frameW, frameH, wallX, wallY, wallX / 3, wallY / 3, 0, 0, 1, 12204336, width_);
    

    if ((listItemImage1 == null) || (!listItemImage1.isLoaded()))
    {
      if (listItemImage1 == null) {
        listItemImage1 = new BitmapTexture();
      }
      listItemImage1.load("/m2_sticker_list_item_1.png");
    }
    if ((listItemImage2 == null) || (!listItemImage2.isLoaded()))
    {
      if (listItemImage2 == null) {
        listItemImage2 = new BitmapTexture();
      }
      listItemImage2.load("/m2_sticker_list_item_2.png");
    }
    if ((listHeaderImage == null) || (!listHeaderImage.isLoaded()))
    {
      if (listHeaderImage == null) {
        listHeaderImage = new BitmapTexture();
      }
      listHeaderImage.load("/m2_sticker_list_header.png");
    }
    


    // Vertical inset of the list from the frame edges, 22/128 of the stroke image scaled by
    // width_.
    int stencilRenderer = frameStrokeImage.getWidth() * 22 / 128 * width_ >> 14;
    
    int w = (game.screenWidth < game.screenHeight ? frameW * 1011 / 1130 : frameW * 918 / 1032);
    
    // Row art keeps listItemImage1's aspect ratio, while rows advance by only 26% of the list
    // width, so a row image can extend past the next row's top.
    int h = listItemImage1.getHeight() * w / listItemImage1.getWidth();
    int rowStep = w * 260 / 1000;
    int headerH = w * 95 / 1000;
    int groupGap = w * 9 / 1000;
    int x2 = (frameW - w) / 2;
    int y2 = (game.screenWidth < game.screenHeight ? height * 87 / 1000 : height * 87 / 1000);
    
    wallX = frameX + x2;
    wallY = counterY + y2;
    
    // Sticker image size within a row.
    int h4 = h * 228 / 328;
    
    int clipY = counterY + stencilRenderer;
    int clipH = frameH - (stencilRenderer << 1);
    

    int[] countQ = new int[3];
    // Rows to lay out per group; collapsed groups contribute none.
    for (int i1 = 0; i1 <= 2; i1++)
    {
      countQ[i1] = (groupCollapsed[i1] ? 0 : listCounts[i1]);
    }
    

    game.renderer.setClip(wallX, clipY, w, clipH, 1);
    
    int lastGroupWithCards = -1;
    // The highest-index group with entries, collapsed or not; its last row gets a full-height hit
    // region instead of one rowStep tall.
    for (int i1 = 2; i1 >= 0; i1--)
    {
      if (listCounts[i1] > 0)
      {
        lastGroupWithCards = i1;
        break;
      }
    }
    

    int achievementRowH = achievementsHeaderImage.getHeight();
    // Header art height scaled so its width is 39% (portrait) or 44.9% (landscape) of height; also
    // sizes the group caption text.
    achievementRowH = achievementRowH * ((game.screenWidth < game.screenHeight ? 390 : 449) * height / 1000) / achievementsHeaderImage.getWidth();
    // phase 0 measures the list height, phase 1 draws it
    for (int phase = 0; phase < 2; phase++)
    {
      // The measuring pass starts at 0 so its final y is the content height; the drawing pass
      // starts at the list top plus the scroll offset.
      int y = phase == 0 ? 0 : wallY + scrollOffset;
      
      int lastNonEmptyGroup = -1;
      for (int gid = 0; gid < 3; gid++)
      {
        if (listCounts[gid] != 0)
        {
          if (lastNonEmptyGroup != -1)
          {
            // Every non-empty group after the first is pulled up by groupGap.
            y -= groupGap;
          }
          // Drawing stops once a header starts below the clip area.
          if ((phase == 1) && (y > clipY + clipH)) {
            break;
          }
          int rowY = y + headerH;
          // A header is drawn only in the drawing pass and only if its bottom is inside the clip.
          if ((rowY > clipY) && (phase == 1)) {
            // Each group has its own header tint.
            game.renderer.drawQuadTextured(listHeaderImage, wallX << 14, y << 14, wallX + w << 14, y << 14, wallX << 14, rowY << 14, wallX + w << 14, rowY << 14, 0, 0, 

              listHeaderImage.getWidth() << 14, listHeaderImage.getHeight() << 14, gid == 0 ? 4170375 : gid == 1 ? 3310449 : 488822, 0, 0, 0);
            



            game.renderer.clipAndDraw(wallX, y, w, headerH, 0, 792);
            

            caption.setLength(0);
            
            if (gid == 1)
            {
              caption.append("Earned Again (");
              // The caption always shows listCounts, so a collapsed group still reports its full
              // count.
              caption.append(listCounts[1]);
              caption.append(")");
            } else if (gid == 2) {
              caption.append("Progress Made (");
              caption.append(listCounts[2]);
              caption.append(")");
            } else {
              caption.append("New Stickers (");
              caption.append(listCounts[0]);
              caption.append(")");
            }
            
            game.brush.setColor(0, 16777215, 0);
            
            int textH = achievementRowH * 118 / 100;
            
            game.drawScaledText(caption.toString(), wallX + (w * 5 / 100), y + (headerH - textH) / 2, w * 90 / 100, textH, 1, 0);
            

            BitmapTexture toggleImg;
            // A collapsed group shows the expand icon and an expanded group the collapse icon.
            if (groupCollapsed[gid])
            {
              if ((toggleExpand == null) || (!toggleExpand.isLoaded()))
              {
                if (toggleExpand == null) {
                  toggleExpand = new BitmapTexture();
                }
                toggleExpand.load("/m__list_expand.png");
              }
              toggleImg = toggleExpand;
            }
            else {
              if ((noColorCollapseImage == null) || (!noColorCollapseImage.isLoaded()))
              {
                if (noColorCollapseImage == null) {
                  noColorCollapseImage = new BitmapTexture();
                }
                noColorCollapseImage.load("/m__list_collapse.png");
              }
              toggleImg = noColorCollapseImage;
            }
            
            int toggleSize = headerH * 7 / 10;
            int sz50 = (headerH - toggleSize) / 2;
            int toggleX = wallX + sz50 * 3;
            int toggleY = y + sz50;
            // Id 55010 + gid tells the three header toggles apart; the popMatrix that follows the
            // icon balances this call.
            game.drawSpriteClipped(toggleX, toggleY, toggleSize, toggleSize, toggleX, toggleY, toggleSize, toggleSize, 
              55010 + gid, 50, sz50, 0, game.screenWidth, clipY, clipH, 280);
            
            game.renderer.drawQuadTextured(toggleImg, toggleX << 14, toggleY << 14, toggleX + toggleSize << 14, toggleY << 14, toggleX << 14, toggleY + toggleSize << 14, toggleX + toggleSize << 14, toggleY + toggleSize << 14, 0, 0, 

              toggleImg.getWidth() << 14, toggleImg.getHeight() << 14, 16777215, 0, 0, 0);
            

            game.renderer.popMatrix();
          }
          
          if (countQ[gid] != 0)
          {
            for (int key = 0; key < countQ[gid]; key++)
            {
              int rowBottom = rowY + h;
              // rows above the visible area are only stepped over
              if (rowBottom < clipY)
              {
                rowY += rowStep;
                continue;
              }
              if ((phase == 1) && (rowY > clipY + clipH)) break;
              short j;
              // Group 0 reads groupSlots, group 2 activeIds and group 1 earnedIds, so the id
              // arrays must hold at least countQ entries.
              if (gid == 0)
              {
                j = groupSlots[key];
              } else if (gid == 2) {
                j = activeIds[key];
              } else {
                j = earnedIds[key];
              }
              if (phase == 1)
              {
                // Rows alternate between two background images by even and odd index.
                BitmapTexture cellImg = key % 2 == 0 ? listItemImage1 : listItemImage2;
                game.renderer.drawQuadTextured(cellImg, wallX << 14, rowY << 14, wallX + w << 14, rowY << 14, wallX << 14, rowBottom << 14, wallX + w << 14, rowBottom << 14, 0, 0, 

                  cellImg.getWidth() << 14, cellImg.getHeight() << 14, 16777215, 0, 0, 0);
                




                // Hit regions are one rowStep tall so overlapping row art maps to one row each;
                // only the very last row gets the full art height.
                int clipH_ = gid == lastGroupWithCards && key == countQ[gid] - 1 ? h : rowStep;
                int regionId = 55201 + j;
                
                game.renderer.clipAndDraw(wallX, rowY, w, clipH_, regionId, 792);
                

                int w5x = wallX + w * 169 / 1000;
                int w5y = rowY + w * 136 / 1000;
                loadSticker(j, gid == 2, false, true);
                
                int clipBottom = clipY + clipH;
                // Progress Made stickers are drawn at alpha 64 with one layer; other groups draw
                // at full alpha, add the second layer and a new tag varied by j % 4.
                drawSlotImage(j, true, false, w5x, w5y, h4, gid != 2 ? 255 : 64, regionId, clipY, clipBottom, 1, false);
                
                if (gid != 2)
                {
                  drawSlotImage(j, true, false, w5x, w5y, h4, 255, 0, clipY, clipBottom, 2, false);
                  int iconW = h4 * 126 / 290;
                  int adjust = h4 / 2;
                  drawNewTag(j, iconW * 7 / 100 + (w5x + adjust), w5y - adjust + iconW * 10 / 100, h4, 0, 0, 0, j % 4);
                }
                


                // Redrawing the row background at alpha 115 over the sticker fades it further.
                if (gid == 2)
                {
                  // dim stickers that are still in progress
                  game.renderer.alpha = 115;
                  game.renderer.drawQuadTextured(cellImg, wallX << 14, rowY << 14, wallX + w << 14, rowY << 14, wallX << 14, rowBottom << 14, wallX + w << 14, rowBottom << 14, 0, 0, 

                    cellImg.getWidth() << 14, cellImg.getHeight() << 14, 16777215, 0, 0, 0);
                  



                  game.renderer.alpha = 255;
                }
                

                int textW = w * 596 / 1028;
                int s_pad = w * 48 / 1028;
                int expander_mask = w * 130 / 1028;
                

                int justify = wallX + w * 652 / 1000;
                

                int max_axis = rowY + w * 107 / 1000;
                
                game.brush.setColor(0, 5269395, 0);
                
                caption.setLength(0);
                caption.append(new String(stickers[j].get("desc").value()));
                
                // shrink the text until the description fits
                int descH;
                // Each pass measures without drawing and shrinks the text size by 20% until the
                // block is at most 130/1028 of the list width tall, e.g. 48 then 38 then 30 for a
                // 1028 px list.
                for (;;)
                {
                  descH = game.drawTextBlock(false, caption.toString(), justify, max_axis, textW, game.screenHeight, 0, 0, game
                    .getTextLeading() >> 1, 0, 
                    1, -1, s_pad);
                  

                  if (descH <= expander_mask) break;
                  s_pad = s_pad * 8 / 10;
                }
                
                // The text is drawn vertically centred on max_axis using the measured height.
                game.drawTextBlock(true, caption.toString(), justify, max_axis - 
                  (descH / 2), textW, game.screenHeight, 0, 0, game
                  .getTextLeading() >> 1, 0, 
                  1, -1, s_pad);
                

                int barW = w * 466 / 1028;
                int barH = w * 44 / 1028;
                // Progress Made uses grey colours and a white last colour argument; the other
                // groups use yellow shades and 0.
                drawProgress(justify - (barW / 2), rowY + (w * 189 / 1000) - (barH / 2), barW, barH, j, 
                  gid == 2 ? 9206124 : 16773765, 
                  gid == 2 ? 9551242 : 16114808, gid == 2 ? 16777215 : 0, clipY, clipH, 
                  gid == 2, -1);
                

                // Restores the list clip before the next row.
                game.renderer.setClip(wallX, clipY, w, clipH, 1);
              }
              rowY += rowStep;
            }
            lastNonEmptyGroup = gid;
            y = rowY;
          }
          else
          {
            // A collapsed group shows only the bottom of a row image beneath its header, clipped
            // so it never draws above the header bottom or the list top.
            if (phase == 1)
            {
              int top;
              if (rowY > clipY) {
                top = rowY;
              } else {
                top = clipY;
              }
              game.renderer.setClip(wallX, top, w, clipY + clipH - top, 1);
              

              int y6 = rowY - (h * 262 / 330);
              game.renderer.drawQuadTextured(listItemImage1, wallX << 14, y6 << 14, wallX + w << 14, y6 << 14, wallX << 14, y6 + h << 14, wallX + w << 14, y6 + h << 14, 0, 0, 

                listItemImage1.getWidth() << 14, listItemImage1.getHeight() << 14, 16777215, 0, 0, 0);
              



              game.renderer.setClip(wallX, clipY, w, clipH, 1);
            }
            // The next group starts just below the header, 5% of headerH further down.
            y = rowY + (headerH * 5 / 100);
          }
        }
      }
      if (phase == 0)
      {
        // y ends one rowStep past the last row's top, but the last row is h tall, so the
        // difference is swapped; e.g. one group of 3 rows gives headerH + 2 * rowStep + h.
        int contentH = y + h - rowStep;
        if (bonusCount != contentH) {
          dirtyIcons = true;
        }
        // True when the orientation differs from the one recorded at the end of the previous
        // frame.
        boolean rotated = dismissed != (game.screenWidth < game.screenHeight);
        
        bonusCount = contentH;
        
        // Negative when the content is taller than the clip area, meaning the list must scroll.
        int overflow = -(contentH - clipH);
        
        if (overflow < 0)
        {
          if ((dirtyIcons) || (rotated)) {
            // keep the relative scroll position across orientation changes
            if (rotated) {
              // Maps the saved fraction onto the new overflow: bonusLimit -8192 (half) with
              // overflow -1000 gives scrollOffset -500.
              scrollOffset = ((int)((long)bonusLimit * (-overflow << 14) >> 14) >> 14);
            } else {
              scrollOffset = lastPull;
            }
            dirtyIcons = false;
            // Restarting the scroller at the restored offset keeps the list from jumping when its
            // height or the orientation changes.
            scroller.start(72);
            scroller.setRange(wallX, clipY, w, clipH);
            scroller.clampAxis(1, contentH, -scrollOffset);
          }
          
          scroller.update(timeStep);
          
          // The scroller position is negated, so scrollOffset moves the list up as the position
          // grows.
          int pos = -scroller.getPosition(1);
          scrollOffset = pos;
          bonusLimit = ((pos << 14) / -overflow);
          lastPull = pos;
        } else {
          // Content that fits needs no scrolling, so all scroll state returns to zero.
          scrollOffset = 0;
          lastPull = 0;
          bonusLimit = 0;
        }
      }
    }
    game.renderer.disableScissor();
    

    wallX = bannerImage.getWidth();
    wallY = bannerImage.getHeight();
    int bannerW;
    int bannerH;
    if (game.screenWidth < game.screenHeight)
    {
      bannerW = 565 * height / 1000;
      bannerH = 117 * height / 1000;
    }
    else
    {
      bannerW = 547 * height / 1000;
      bannerH = 135 * height / 1000;
    }
    
    int bannerX = frameX + ((frameW - bannerW) / 2);
    int y_ = counterY + (frameStrokeImage.getWidth() * 8 / 128 * width_ >> 14);
    
    int bannerY = y_ - (bannerH / 2);
    
    // The nine-slice scale maps the banner image height onto bannerH.
    game.drawNineSlice(bannerImage, bannerX, bannerY, bannerW, bannerH, wallX, wallY, wallX / 3, wallY / 3, 0, 0, 1, 16777215, (
      bannerH << 14) / wallY);
    



    int bannerMid = bannerY + (bannerH / 2);
    
    wallX = achievementsHeaderImage.getWidth();
    h = achievementsHeaderImage.getHeight();
    
    int w_ = height * (game.screenWidth < game.screenHeight ? 390 : 449) / 1000;
    int x_ = frameX + ((frameW - w_) / 2);
    // The achievements header art is centred on the banner's middle, with width and height as used
    // for the row captions.
    y_ = bannerMid - (achievementRowH / 2);
    
    game.renderer.drawQuadTextured(achievementsHeaderImage, x_ << 14, y_ << 14, x_ + w_ << 14, y_ << 14, x_ << 14, y_ + achievementRowH << 14, x_ + w_ << 14, y_ + achievementRowH << 14, 0, 0, 

      wallX << 14, h << 14, 16777215, 0, 0, 0);
    



    if ((closeIcon == null) || (!closeIcon.isLoaded()))
    {
      if (closeIcon == null) {
        closeIcon = new BitmapTexture();
      }
      closeIcon.load("/m2_x2.png");
    }
    

    // The close icon is centred on a point inset from the frame's top-right corner by 15/128 and
    // 12/128 of the stroke image, scaled by width_.
    int iconSize = game.screenWidth < game.screenHeight ? 130 * height / 1000 : 140 * height / 1000;
    int offsetX = frameStrokeImage.getWidth() * 15 / 128 * width_ >> 14;
    int offsetY = frameStrokeImage.getWidth() * 12 / 128 * width_ >> 14;
    int dx = iconSize / 2;
    int boardLeft = frameX + frameW - offsetX - dx;
    int boardTop = counterY + offsetY - dx;
    
    // Uses region 17504, the same value as the full-screen backdrop; the popMatrix after the icon
    // balances this call.
    game.drawSprite(boardLeft, boardTop, iconSize, iconSize, boardLeft, boardTop, iconSize, iconSize, 17504, 50, 0);
    

    game.renderer.drawQuadTextured(closeIcon, boardLeft << 14, boardTop << 14, boardLeft + iconSize << 14, boardTop << 14, boardLeft << 14, boardTop + iconSize << 14, boardLeft + iconSize << 14, boardTop + iconSize << 14, 0, 0, 

      closeIcon.getWidth() << 14, closeIcon.getHeight() << 14, 16777215, 0, 0, 0);
    

    game.renderer.popMatrix();
    

    // pendingDialogId is cleared at the start of each frame and set again only after a full draw,
    // so it stays 0 on the frame the close animation ends.
    game.pendingDialogId = 17504;
    

    // Balances the panel transform from the start so later drawing is unscaled.
    game.renderer.popMatrix();
    

    // Records this frame's orientation for the rotation check in the next call.
    dismissed = (game.screenWidth < game.screenHeight);
  }
}

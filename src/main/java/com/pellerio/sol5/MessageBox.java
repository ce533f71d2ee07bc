/*
 * Shows a text message in a nine-slice box, split into pages the reader steps through. The first
 * draw after setup, or after the screen size or box origin changes, lays the text out: drawLine in
 * measuring mode records where each page starts in lineOffsets, and the box is resized and
 * measured again until the pages fit. Later draws render the page in selected, the page indicator
 * and the box, and apply page moves that handleKey only records as requests. handleKey also
 * dismisses boxes queued in game.pendingCalls, and draw dismisses the front one once the timeout
 * passes.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

///Wraps text into pages and draws them one at a time inside a nine-slice box.
class MessageBox {
  //Pixel-specific data
  
  //Alignment: 1 centers each line; 3 picks 0 or 1 once the text has been measured.
  private int alignMode;
  
  //The layout box.
  private int boxWidth;
  private int boxHeight;
  private int yOffset;
  private int marginX;
  private int marginY;
  
  //Sub-frame.
  private boolean compact;
  private int pageY;
  
  //Input
  private boolean skipRequested;
  private boolean advanceRequested;
  
  //The text.
  private String text;
  /**
   * Entry n is where page n starts in the text; entry itemCount is negative and ends the page
   * list. With 64 entries, at most 63 pages fit.
   */
  private int[] lineOffsets = new int[64];
  /**
   * Number of pages found by the latest layout pass.
   */
  private int itemCount;
  /**
   * Sum of game.lineCount over every page; with align mode 3, a total above 3 selects alignment 0,
   * otherwise 1.
   */
  private int totalHeight;
  /**
   * Sum of game.animFrame over every page; a positive total makes draw retry with a wider box.
   */
  private int heightAccum;
  public int pageIndex;
  private boolean blocking;
  private int timeout;
  /**
   * Uptime in milliseconds when the current layout began; 0 until the first draw, which keeps
   * handleKey from accepting keys.
   */
  public int startTime;
  /**
   * Bit 4 lets keys 2 and 3 dismiss this box along with the one ahead of it; bit 8 puts a
   * single-page box at the bottom of the screen.
   */
  public int flags;
  /**
   * Extra downward shift of the text when a single-page box is padded up to its minimum height.
   */
  public int extraOffset;
  
  /**
   * Index of the page on screen; -1 means the next draw must lay the text out.
   */
  public int selected;
  
  //color
  private int fillColor;
  private int accentColor;
  private int borderColor;
  private int dividerColor;
  private int selectionColor;
  private int dimColor;
  private int highlightColor;
  private int lightColor;
  private int shadowColor;
  
  public BitmapFont drawer;
  
  //screen layout used for the last reflow
  
  private int lastSizeKey;
  /**
   * Screen width and height packed as width << 16 plus height; draw relays out when this or either
   * offset key changes.
   */
  private int lastOffsetX;
  private int lastOffsetY;
  
  /**
   * Text and border scale in 14-bit fixed point, 16384 meaning 1.0.
   */
  private int scale;
  
  ///@param timeoutMS Milliseconds after which the front queued box is dismissed; 0 disables it.
  public MessageBox(String message, int align, boolean blocking, int timeoutMS)
  {
    // Uses scale 16384, i.e. 1.0.
    setup(message, align, blocking, timeoutMS, 16384);
  }

  public MessageBox(String message, int align, boolean blocking, int timeoutMS, int flag)
  {
    setup(message, align, blocking, timeoutMS, flag);
  }

  public void setup(String message, int align, boolean block, int timeoutMS, int flag)
  {
    text = message;
    pageIndex = 0;
    blocking = block;
    timeout = timeoutMS;
    startTime = 0;
    // Zeroing the first offset and setting selected to -1 makes the next draw lay the text out
    // from its start.
    lineOffsets[0] = 0;
    
    selected = -1;
    skipRequested = false;
    advanceRequested = false;
    alignMode = align;
    flags = 0;
    
    // Colors are 0xRRGGBB values.
    fillColor = 0x551A0A;
    borderColor = 0x8897C0;
    dividerColor = 0x2A1F4C;
    selectionColor = 0xF7ECD7;
    
    dimColor = 0xB4B4B4;
    highlightColor = 0xFFFFFF;
    lightColor = 0xFFFFFF;
    shadowColor = 0xB4B4B4;
    
    // Takes the shared font from the game; draw sets its colors before each use.
    drawer = GS60_Android_Main.game.brush;
    
    lastSizeKey = 0x00;
    lastOffsetX = 0;
    lastOffsetY = 0;
    
    scale = flag;
  }
  
  ///Measures every page of text, filling lineOffsets until the end marker is reached.
  private void layoutLines()
  {
    final boolean drawing = false;
    final boolean last = false;
    
    // The counters restart so each pass reflects only the current box size.
    heightAccum = 0;
    itemCount = 0;
    totalHeight = 0;
    do
    {
      // Measures page itemCount, storing the next page's start in lineOffsets[itemCount + 1], then
      // counts it; the loop stops when that stored start is negative, so a one-page text ends with
      // itemCount 1.
      drawLine(itemCount++, drawing, last);
      // Adds the values game.animFrame and game.lineCount hold after each page is measured.
      heightAccum += GS60_Android_Main.game.animFrame;
      totalHeight += GS60_Android_Main.game.lineCount;
    }
    while (lineOffsets[itemCount] >= 0);
  }
  
  ///Does the actual work of measuring out or drawing the next line.
  private void drawLine(int line, boolean draw, boolean last)
  {
    //the text area sits inside the nine-slice border on both sides.
    int areaWidth = boxWidth - ((int) ((long) (GS60_Android_Main.game.reserveButton.getWidth() * 40 / 120 << 14) * scale >> 14) >> 14) * 2;
    
    // The border is the texture width * 40 / 120 scaled by scale/16384: a 90-pixel texture gives
    // 30 at scale 16384 and 15 at 8192, and the text area is boxWidth minus two borders, less 6
    // more in compact mode.
    if (compact)
      areaWidth -= 6;

    // Divides by the scale to get the width in unscaled text units: an area of 270 at scale 8192
    // becomes 540, matching the transform below.
    int canvasWidth = (int) (((long) (areaWidth << 14) << 14) / scale) >> 14;

    // On the home screen the box is offset by game.centerX and game.gameCount.
    int x = (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.centerX : 0) + marginX + ((int) ((long) (GS60_Android_Main.game.reserveButton.getWidth() * 40 / 120 << 14) * scale >> 14) >> 14);
    int y = (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.gameCount : 0) + marginY + extraOffset;
    // Centered text is drawn from the middle of the text area.
    if (alignMode == 1)
      x += areaWidth >> 1;

    y += (int) ((long) (GS60_Android_Main.game.reserveButton.getWidth() * 40 / 120 << 14) * scale >> 14) >> 14;
    
    GS60_Android_Main.game.lineWrapPending = true;
    // Scales about x, y in 14-bit fixed point; the popMatrix below must pair with it.
    GS60_Android_Main.game.renderer.transform(scale, scale, x << 14, y << 14, 0);
    
    // Stores the routine's result as the start of the next page. The height passed is boxHeight
    // less two borders, unscaled like the width; with last set, -1 is passed as the start instead
    // of lineOffsets[line].
    lineOffsets[line + 1] = GS60_Android_Main.game.drawWrappedText(draw, text, x, y, canvasWidth, (int) (((long) ((boxHeight - ((int) ((long) (GS60_Android_Main.game.reserveButton.getWidth() * 40 / 120 << 14) * scale >> 14) >> 14) * 2) << 14) << 14) / scale) >> 14, 0, 0, GS60_Android_Main.game.getTextLeading() / 2, 0, alignMode, last ? -1 : lineOffsets[line]);
    
    GS60_Android_Main.game.renderer.popMatrix();
  }

  public void dismiss()
  {
  }
  
  /**
   * Returns how many queued boxes were dismissed; 0 means the key was ignored or only requested a
   * page change.
   */
  public int handleKey(int key)
  {
    //don't register a press until the first draw call happens and a page is ready.
    if (startTime == 0 || (int) SystemClock.uptimeMillis() - startTime < 100)
    {
      // The 100 ms window counts from the startTime draw records when it lays the text out.
      return 0;
    }
    
    // Set for every key that gets past the delay; draw clears it at the start of each frame.
    GS60_Android_Main.game.isVisibleFlag = true;
    
    //map alternate key codes onto the ones handled below.
    if (key == 53)
    {
      // The remaps run in order, so 56 becomes 11 and then 1, and 50 becomes 10.
      key = 1;
    }
 
    if (key == 56)
    {
      key = 11;
    }
 
    if (key == 50)
    {
      key = 10;
    }
     
    if (key == 11)
    {
      key = 1;
    }
 
    //key 10 goes back a page.
    if (key == 10)
    {
      // Only records the request; draw applies it and stops at page 0.
      skipRequested = true;
      return 0;
    }
    
    //if there is another page, keys 1 and 4 move forward to it.
    if (selected < itemCount - 1 && (key == 1 || key == 4))
    {
      // Only records the request; draw applies it without passing the last page.
      advanceRequested = true;
      return 0;
    }
    
    if (blocking)
    {
      // A blocking box stops here, so keys can change its pages but never dismiss it.
      return 0;
    }
    
    // Only keys 1 to 4 reach the dismissal below.
    if ( (key != 1) && (key != 2) && (key != 4) && (key != 3))
    {
      return 0;
    }
    
    int dismissCount = 0;
    
    if (GS60_Android_Main.game.pendingCalls.size() != 0)
    {
      GS60_Android_Main.game.isVisibleFlag = true;
      // Dismisses the front queued box, whichever it is, and removes it from the queue.
      GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
      GS60_Android_Main.game.pendingCalls.removeElementAt(0);
    }      
    
    //keys 2 and 3 also dismiss the following non-blocking boxes that carry flag 4.
    if (key == 2 || key == 3)
    {
      dismissCount++;
      // Continues while the new front box is non-blocking and carries flag 4, stopping at the
      // first box that is not.
      while (GS60_Android_Main.game.pendingCalls.size() != 0)
      {
        MessageBox msg = GS60_Android_Main.game.pendingCalls.firstElement();

        if (msg == null)
          break;
            
        if ((msg.blocking) || ((msg.flags & 4) == 0))
          break;
                
        if (GS60_Android_Main.game.pendingCalls.size() != 0)
        {
          GS60_Android_Main.game.isVisibleFlag = true;
          GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
          GS60_Android_Main.game.pendingCalls.removeElementAt(0);
        }
        
        dismissCount++;
      }
      
      // The count includes the first dismissal even if the queue was empty: key 2 with two flagged
      // boxes behind the front one returns 3.
      return dismissCount;
    }      
    
    // Keys 1 and 4 reach here only on the last page, and dismiss one box.
    dismissCount = 1;
    return dismissCount;
  }
  
  public void draw()
  {
    // Cleared every frame; handleKey and the dismissal paths set it again.
    GS60_Android_Main.game.isVisibleFlag = false;
    
    
    // Packs each pair into one int, so any change in screen size or in box origin or extent
    // triggers a relayout.
    int sizeKey = (GS60_Android_Main.game.screenWidth << 16) + GS60_Android_Main.game.screenHeight;
    int offsetX = ((GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.centerX : 0) << 16) + (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.hintTimer : GS60_Android_Main.game.screenWidth);
    int offsetY = ((GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.gameCount : 0) << 16) + (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.anchorY : GS60_Android_Main.game.screenHeight);
    
    if (sizeKey != lastSizeKey || offsetX != lastOffsetX || offsetY != lastOffsetY)
    {
      //flag context data changes.
      lastSizeKey = sizeKey;
      lastOffsetX = offsetX;
      lastOffsetY = offsetY;
      
      //context invalidated: reflow the text.
      selected = -1;
      lineOffsets[0] = 0;   
    }
    
    //background image is drawn as a 3x3 nine-slice.
    if (GS60_Android_Main.game.reserveButton == null || !GS60_Android_Main.game.reserveButton.isLoaded())
    {
      // Loads the box texture on first use or whenever it reports not loaded, creating the object
      // only once.
      if (GS60_Android_Main.game.reserveButton == null || !GS60_Android_Main.game.reserveButton.isLoaded())
      {
        if (GS60_Android_Main.game.reserveButton == null)
        {
          GS60_Android_Main.game.reserveButton = new BitmapTexture();
        }
        
        GS60_Android_Main.game.reserveButton.load("/m2_tutorial_box.png");
      }
    }
 
    
    int imgW = GS60_Android_Main.game.reserveButton.getWidth();
    int imgH = GS60_Android_Main.game.reserveButton.getHeight();
    
    // The font colors are set before layout as well as before the page is drawn.
    drawer.matchVariant(selectionColor, fillColor, 0);

    if (selected < 0)
    {
      // startTime restarts with every layout, so the 100 ms key delay and the timeout count from
      // here.
      startTime = (int) SystemClock.uptimeMillis();
      selected = 0;
      extraOffset = 0;
      
      if (GS60_Android_Main.game.buttonAction < 4)
      {
        // Raises game.buttonAction to at least 4.
        GS60_Android_Main.game.buttonAction = 4;
      }
      
      //initialization code.
      
      //stage 1: initial sizing to figure out how many pages we have.
      compact = false;
      // Stage 1 sizes the box to the visible area less margins of 1/30 of the screen width and
      // 1/16 of its height per side: 32 and 40 pixels at 960 by 640.
      marginX = GS60_Android_Main.game.screenWidth / 30;
      marginY = GS60_Android_Main.game.screenHeight / 16;
      boxWidth = (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.hintTimer : GS60_Android_Main.game.screenWidth) - ((GS60_Android_Main.game.screenWidth / 30) * 2);
      boxHeight = (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.anchorY : GS60_Android_Main.game.screenHeight) - ((GS60_Android_Main.game.screenHeight / 16) * 2);
    
      layoutLines();
      
      // A positive heightAccum from the first pass makes the box nearly full width, with margin 3,
      // and lays out again.
      if (heightAccum > 0)
      {
        marginX = 1 * 3;
        boxWidth = (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.hintTimer : GS60_Android_Main.game.screenWidth) - 1 * 6;
        
        layoutLines();
      }
        
      // Several pages switch to compact mode, which narrows the text by 6 and places the page
      // indicator; the pages are then measured again.
      if (itemCount > 1)
      {
        compact = true;
        pageY = marginY + 1 * 2;
        yOffset = boxHeight - 1 * 4;
        
        layoutLines();
      }
      else
      {
        // A single page is measured with last set, and lineOffsets[1] is then taken as the text
        // height for sizing the box.
        drawLine(0, false, true);
     
        // Scales the measured height and adds two borders.
        int minHeight = ((int) ((long) (lineOffsets[1] << 14) * scale >> 14) >> 14) + ((int) ((long) (GS60_Android_Main.game.reserveButton.getWidth() * 40 / 120 << 14) * scale >> 14) >> 14) * 2;
        boxHeight = minHeight;
        
        // The box is at least two thirds of the texture height: with imgH 90 and a 40-pixel box it
        // grows to 60, and extraOffset 10 re-centers the text.
        int extra = imgH * 2 / 3;
        
        if (boxHeight < extra)
        {
          extraOffset = extra - boxHeight >> 1;
          boxHeight = extra;
        }
        
        // Centers the box vertically in the visible height.
        marginY = ((GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.anchorY : GS60_Android_Main.game.screenHeight) - boxHeight) >> 1;
        
        //flag 8 anchors the box to the bottom of the screen.
        if ((flags & 8) != 0)
        {
          marginY = (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.anchorY : GS60_Android_Main.game.screenHeight) - boxHeight;
        }
      }
        
      // Mode 3 resolves once: more than 3 total lines gives 0, 3 or fewer gives 1, and the result
      // replaces alignMode, so later relayouts keep it.
      int newAlign = alignMode;
      
      if (newAlign == 3)
      {
        newAlign = (totalHeight > 3) ? 0 : 1;
      }
        
      alignMode = newAlign;   
    }
    else
    {
      // Page requests from handleKey move one step each, clamped to 0 through itemCount - 1.
      if (skipRequested)
      {
        if (selected > 0)
        {
          selected--;
        }

        skipRequested = false;
      }
      
      if (advanceRequested)
      {
        if (selected < itemCount - 1)
        {
          selected++;
        }
        
        advanceRequested = false;
      }
    }
      
    if ((int) SystemClock.uptimeMillis() - startTime >= 0 )
    {
      // Draws the nine-slice with corner cells one third of the texture in each direction, scaled
      // by scale.
      GS60_Android_Main.game.drawNineSlice(GS60_Android_Main.game.reserveButton, marginX + (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.centerX : 0), marginY + (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.gameCount : 0), boxWidth, boxHeight, imgW, imgH, imgW / 3, imgH / 3, 0, 0, 1, 0x00FFFFFF, scale);
      
      drawer.matchVariant(selectionColor, fillColor, 0);
      // Draws only the current page, starting from lineOffsets[selected].
      drawLine(selected, true, false);
      
      // Draws the page indicator centered horizontally; pageY and yOffset are set only when layout
      // found several pages.
      GS60_Android_Main.game.drawStackBorders(itemCount, selected, 1, selected, (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.centerX : 0) + ((GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.hintTimer : GS60_Android_Main.game.screenWidth) >> 1), pageY + (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.homeScreen ? GS60_Android_Main.game.gameCount : 0), yOffset, dimColor, highlightColor, lightColor, accentColor, shadowColor);
      
      // Once timeout milliseconds have passed since layout began, the front queued box is
      // dismissed, and the check repeats on each later draw.
      if (timeout != 0 && (int) SystemClock.uptimeMillis() - startTime > timeout)
      {
        if (GS60_Android_Main.game.pendingCalls.size() != 0)
        {
          GS60_Android_Main.game.isVisibleFlag = true;
          GS60_Android_Main.game.pendingCalls.firstElement().dismiss();
          GS60_Android_Main.game.pendingCalls.removeElementAt(0);
        }
      }
    }
   
    // Passes 7 for blocking boxes and 24 otherwise.
    GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 1, blocking ? 7 : 24);
    
  }
}

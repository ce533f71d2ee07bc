/*
 * Draws a modal sign-in result panel each frame, centred in the area that starts at originX and is
 * areaWidth wide. The panel scales and fades in over 300 ms, or out when closing2 is set. It then
 * lays out nested nine-slice windows, a tiled wallpaper, a heading (an avatar with a message, or
 * fixed text), a stats box with level, score and sticker count, a button, a hint and a support
 * icon. Textures load lazily on first use. Panel geometry is recomputed every draw and kept in
 * public fields.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardPanel {
public BitmapTexture logoImage;
public BitmapTexture wallpaperPattern;
public BitmapTexture windowOutsideFill;
public BitmapTexture windowOutsideStroke;
public BitmapTexture windowInsideFill;
public BitmapTexture windowInsideStroke;
public BitmapTexture supportButton;
public BitmapTexture border;
/**
 * 17 selects the avatar-and-message heading; any other value shows the fixed two-line text. draw
 * sets it to 0 once the closing fade has finished.
 */
public int animState;
public int areaWidth;
public int originX;
/**
 * Uptime in milliseconds when the current fade began; 0 means no fade has started yet, so the next
 * draw records the current time.
 */
public int startTime;
public int numCards;
/**
 * 1 picks the support-email hint at its base width; any other value picks the sync note, widened
 * on both sides.
 */
public int mode;
public String message;
/**
 * panelWidth, panelHeight, panelX and panelY are overwritten on every draw from the screen size,
 * so values read between frames reflect the last drawn layout.
 */
public int panelWidth;
public int panelHeight;
public int panelX;
public int panelY;
/**
 * When true, the 300 ms animation runs in reverse, and after it the panel releases its sprites and
 * resets animState.
 */
public boolean closing2;

public void draw() {
  // One buffer is reused for every composed string by clearing it with setLength(0) before each
  // use.
  StringBuffer strBuf = new StringBuffer(32767);

  // Until the first frame has set startTime, the panel waits for the background renderer to go
  // idle, so the fade does not start while it is busy.
  if (GS60_Android_Main.game.backgroundRenderer.isBusy() && startTime == 0) {
    return;
  }

  // Each texture is created once and its load is retried on every frame until isLoaded reports
  // true.
  if (windowOutsideFill == null || !windowOutsideFill.isLoaded()) {
    if (windowOutsideFill == null) {
      windowOutsideFill = new BitmapTexture();
    }
    windowOutsideFill.load("/m2_window_outside_fill_color.png");
  }

  if (windowOutsideStroke == null || !windowOutsideStroke.isLoaded()) {
    if (windowOutsideStroke == null) {
      windowOutsideStroke = new BitmapTexture();
    }
    windowOutsideStroke.load("/m2_window_outside_stroke_color.png");
  }

  if (windowInsideFill == null || !windowInsideFill.isLoaded()) {
    if (windowInsideFill == null) {
      windowInsideFill = new BitmapTexture();
    }
    windowInsideFill.load("/m2_window_inside_fill_color.png");
  }

  if (windowInsideStroke == null || !windowInsideStroke.isLoaded()) {
    if (windowInsideStroke == null) {
      windowInsideStroke = new BitmapTexture();
    }
    windowInsideStroke.load("/m2_window_inside_stroke_color.png");
  }

  if (wallpaperPattern == null || !wallpaperPattern.isLoaded()) {
    if (wallpaperPattern == null) {
      wallpaperPattern = new BitmapTexture();
    }
    wallpaperPattern.load("/m2_wallpaper_pattern_4.png");
  }

  int frameTime = (int) SystemClock.uptimeMillis();

  if (startTime == 0) {
    startTime = frameTime;
  }

  // The int cast of uptime can wrap, giving a negative difference; the fade then restarts from
  // zero instead of using a negative time.
  int timeSinceStartTime = frameTime - startTime;

  if (timeSinceStartTime < 0) {
    startTime = frameTime;
    timeSinceStartTime = 0;
  }

  int alpha;
  if (timeSinceStartTime < 300) {
    // animStep is capped at 16 for as long as the fade is running.
    if (16 < GS60_Android_Main.game.animStep) {
      GS60_Android_Main.game.animStep = 16;
    }

    alpha = GS60_Android_Main.game.getCardOffset(timeSinceStartTime, 300);
    if (closing2) {
      // Reversing the curve makes a closing panel shrink from full size (16384) to zero over the
      // same 300 ms.
      alpha = 16384 - alpha;
    }
  } else {
    if (closing2) {
      // The fade-out is complete, so the panel tears itself down and returns before any transform
      // or drawing happens this frame.
      releaseSprites();
      animState = 0;
      return;
    }

    alpha = 16384;
  }

  // Scales the whole panel by alpha in both axes about the centre of its area, with every
  // coordinate in 14-bit fixed point.
  GS60_Android_Main.game.renderer.transform(alpha, alpha, originX + areaWidth / 2 << 14, GS60_Android_Main.game.screenHeight / 2 << 14, 0);

  int landscapeAspect;
  if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
    // Inside this branch the width is the larger side, so the ratio taken is width over height.
    if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
      landscapeAspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
    } else {
      landscapeAspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
    }

    int panelWidthPercent;
    // Example: 1920x1080 gives (1920<<14)/1080 = 29127, which is above 22937, so 886 is used:
    // panelWidth = 1080*886/1000 = 956, panelHeight = 1057*956/1000 = 1010, panelY = (1080-1010)/2
    // = 35.
    if (landscapeAspect > 22937) {
      panelWidthPercent = 886;
    } else {
      panelWidthPercent = 690;
    }

    // In landscape the width is taken from the screen height, so the panel keeps its 1.057
    // height-to-width ratio and fits vertically.
    panelWidth = GS60_Android_Main.game.screenHeight * panelWidthPercent / 1000;
    panelHeight = 1057 * panelWidth / 1000;
  } else {
    if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
      landscapeAspect = (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth;
    } else {
      landscapeAspect = (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
    }

    int panelWidthPercent;
    if (landscapeAspect > 22937) {
      panelWidthPercent = 950;
    } else {
      panelWidthPercent = 690;
    }

    // In portrait the width comes from the screen width instead.
    panelWidth = GS60_Android_Main.game.screenWidth * panelWidthPercent / 1000;
    panelHeight = 1057 * panelWidth / 1000;
  }
  panelX = originX + (areaWidth - panelWidth) / 2;
  panelY = (GS60_Android_Main.game.screenHeight - panelHeight) / 2;

  int panelWidthPx = windowOutsideStroke.getWidth();
  int panelHeightPx = windowOutsideStroke.getHeight();
  int windowScalePercent = 186;
  int panelInsetX = windowScalePercent * panelWidth / 1000;
  // Converts 18.6% of the panel width into a 14-bit scale factor relative to the stroke texture
  // width; every window nine-slice below passes it as its last argument.
  panelInsetX = (panelInsetX << 14) / panelWidthPx;

  GS60_Android_Main.game.drawNineSlice(windowOutsideFill, panelX, panelY, panelWidth, panelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 15308583, panelInsetX);

  panelWidthPx = windowOutsideStroke.getWidth();
  panelHeightPx = windowOutsideStroke.getHeight();
  GS60_Android_Main.game.drawNineSlice(windowOutsideStroke, panelX, panelY, panelWidth, panelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 16102497, panelInsetX);

  GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 140000, 792);
  GS60_Android_Main.game.renderer.clipAndDraw(panelX, panelY, panelWidth, panelHeight, 0, 792);

  panelWidthPx = windowInsideFill.getWidth();
  panelHeightPx = windowInsideFill.getHeight();
  // The inner window is inset on each side by 2.6% of the panel width, measured from the width for
  // both axes, so the margin is even all round.
  int labelWidth = panelWidth - 52 * panelWidth / 1000;
  int labelHeight = panelHeight - 52 * panelWidth / 1000;
  int labelX = panelX + 26 * panelWidth / 1000;
  int labelY = panelY + 26 * panelWidth / 1000;

  GS60_Android_Main.game.drawNineSlice(windowInsideFill, labelX, labelY, labelWidth, labelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 15776883, panelInsetX);

  // Border thickness of the inside window, scaled like the nine-slice (14-bit fixed point)
  int strokeInset = (int) ((long) (windowInsideFill.getHeight() * 9 / 90 << 14) * panelInsetX >> 14) >> 14;

  // The clip is pulled in by the inner border thickness, so the wallpaper tiles never cover the
  // inside stroke drawn afterwards.
  GS60_Android_Main.game.renderer.setClip(labelX + strokeInset, labelY + strokeInset, labelWidth - strokeInset * 2, labelHeight - strokeInset * 2, 0);
  // The wallpaper is drawn at low alpha; alpha is set back to 255 once the tiles are done.
  GS60_Android_Main.game.renderer.alpha = 32;

  int drawWidth = wallpaperPattern.getWidth();
  int drawHeight = wallpaperPattern.getHeight();

  // Tile the wallpaper pattern over the inside window
  int wallpaperSize = panelWidth / 12;
  // Square tiles of one twelfth of the panel width are stepped across the inner window; tiles
  // overhanging the right or bottom edge are cut off by the clip.
  for (int i = labelY; i < labelY + labelHeight; i += wallpaperSize) {
    for (int j = labelX; j < labelX + labelWidth; j += wallpaperSize) {
      GS60_Android_Main.game.renderer.drawQuadTextured(wallpaperPattern,
          j << 14, i << 14,
          (j + wallpaperSize) << 14, i << 14,
          j << 14, (i + wallpaperSize) << 14,
          (j + wallpaperSize) << 14, (i + wallpaperSize) << 14,
          0, 0, drawWidth << 14, drawHeight << 14,
          16777215, 0, 0, 0);
    }
  }
  GS60_Android_Main.game.renderer.alpha = 255;
  // The scissor is cleared before the inside stroke is drawn, so the stroke is not clipped to its
  // own interior.
  GS60_Android_Main.game.renderer.disableScissor();

  panelWidthPx = windowInsideStroke.getWidth();
  panelHeightPx = windowInsideStroke.getHeight();

  GS60_Android_Main.game.drawNineSlice(windowInsideStroke, labelX, labelY, labelWidth, labelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 16377289, panelInsetX);

  GS60_Android_Main.game.brush.setColor(0, 4663841, 0);

  if (animState == 17) {
    int headingHeight = 88 * panelWidth / 1000;
    int avatarX = panelX + headingHeight;
    int avatarY = panelY + 75 * panelWidth / 1000;
    int avatarSize = 179 * panelWidth / 1000;
    // The avatar frame scale depends on how the screen width compares with the action button
    // texture width, divided by 768, rather than on panelWidth.
    int frameScale = (GS60_Android_Main.game.screenWidth * 80 / GS60_Android_Main.game.actionButton.getWidth() << 14) / 768;
    int frameInset = (int) ((long) (GS60_Android_Main.game.avatarFrameImage.getWidth() * 2 / 32 << 14) * frameScale >> 14) >> 14;
    // The avatar is drawn first, and the nine-slice frame then goes on top of it, grown outward by
    // frameInset on every side.
    GS60_Android_Main.game.animator.drawAt(avatarX, avatarY, avatarSize, avatarSize, 0, 0, false);

    GS60_Android_Main.game.drawNineSlice(GS60_Android_Main.game.avatarFrameImage, avatarX - frameInset, avatarY - frameInset, avatarSize + frameInset * 2, avatarSize + frameInset * 2, GS60_Android_Main.game.avatarFrameImage.getWidth(), GS60_Android_Main.game.avatarFrameImage.getHeight(), GS60_Android_Main.game.avatarFrameImage.getWidth() / 3, GS60_Android_Main.game.avatarFrameImage.getHeight() / 3, 0, 0, 1, 9591309, frameScale);

    GS60_Android_Main.game.brush.setColor(0, 4663841, 0);

    int labelX2 = panelX + 300 * panelWidth / 1000;
    int labelWidth2 = panelX + 618 * panelWidth / 1000;

    GS60_Android_Main.game.drawScaledText("You logged in as", labelX2, avatarY, labelWidth2, headingHeight, 0, 0);

    // The message line is shown only once the animator is ready and a message is set; refreshState
    // is called just before the message is drawn.
    if (GS60_Android_Main.game.animator.isReady() && message != null) {
      int bodyHeight = 84 * panelWidth / 1000;
      refreshState();
      GS60_Android_Main.game.drawScaledText(message, labelX2, avatarY + headingHeight, labelWidth2, bodyHeight, 0, 0);
    }

  } else {
    labelX = 842 * panelWidth / 1000;
    labelY = 85 * panelWidth / 1000;
    // Centres the fixed heading horizontally, using the 84.2% width computed just above.
    int realMessageX = panelX + (panelWidth - labelX) / 2;
    int realMessageY = panelY + 77 * panelWidth / 1000;

    GS60_Android_Main.game.drawScaledText("You have successfully", realMessageX, realMessageY, labelX, labelY, 1, 0);
    GS60_Android_Main.game.drawScaledText("signed in with Apple.", realMessageX, realMessageY + labelY, labelX, labelY, 1, 0);
  }

  panelWidthPx = windowInsideFill.getWidth();
  panelHeightPx = windowInsideFill.getHeight();

  int boxWidth = 877 * panelWidth / 1000;
  // Stats box: 87.7% of the panel width across, 52.5% of the panel width tall, starting 26% of the
  // width below the panel top.
  labelHeight = 525 * panelWidth / 1000;

  labelX = panelX + (panelWidth - boxWidth) / 2;
  labelY = panelY + 260 * panelWidth / 1000;

  // The box fill is drawn at alpha 140 so the wallpaper shows through; the outline after it is
  // drawn at full alpha.
  GS60_Android_Main.game.renderer.alpha = 140;
  GS60_Android_Main.game.drawNineSlice(windowInsideFill, labelX, labelY, boxWidth, labelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 16777215, panelInsetX);
  GS60_Android_Main.game.renderer.alpha = 255;

  panelWidthPx = windowInsideStroke.getWidth();
  panelHeightPx = windowInsideStroke.getHeight();
  GS60_Android_Main.game.drawNineSlice(windowInsideStroke, labelX, labelY, boxWidth, labelHeight, panelWidthPx, panelHeightPx, panelWidthPx / 3, panelHeightPx / 3, 0, 0, 1, 16777215, panelInsetX);

  int textWidth = 800 * panelWidth / 1000;
  int textX = panelX + (panelWidth - textWidth) / 2;
  int textHeight = 88 * panelWidth / 1000;
  int textY = panelY + 303 * panelWidth / 1000;
  strBuf.setLength(0);
  strBuf.append("Level ");
  // cachedIndex is zero-based, so index 0 is shown as "Level 1".
  strBuf.append(GS60_Android_Main.game.cachedIndex + 1);
  GS60_Android_Main.game.drawScaledText(strBuf.toString(), textX, textY, textWidth, textHeight, 1, 0);

  // Each stats line goes 3% more than one text height below the previous one.
  int lineGap = textHeight * 103 / 100;
  textY += lineGap;
  int allScore = (int) GS60_Android_Main.game.history.getValue(0);
  strBuf.setLength(0);
  GS60_Android_Main.game.appendFormattedNumber(strBuf, -1, allScore, 0);
  GS60_Android_Main.game.inputState.append(strBuf, -1, 0, 38);
  GS60_Android_Main.game.drawScaledText(strBuf.toString(), textX, textY, textWidth, textHeight, 1, 0);

  textY += lineGap;
  allScore = 0;
  // Sums the first 17 streak counters into one total for display.
  for (int i = 0; i < 17; ++i) {
    allScore += GS60_Android_Main.game.streakState.counts[i];
  }
  strBuf.setLength(0);
  strBuf.append(allScore);
  // Only totals above 1 get the plural, so both 0 and 1 read "Sticker earned".
  if (allScore > 1) {
    strBuf.append(" Stickers earned");
  } else {
    strBuf.append(" Sticker earned");
  }

  GS60_Android_Main.game.drawScaledText(strBuf.toString(), textX, textY, textWidth, textHeight, 1, 0);

  int buttonWidth = 445 * panelWidth / 1000;
  int buttonHeight = 161 * panelWidth / 1000;
  int buttonX = panelX + (panelWidth - buttonWidth) / 2;
  // The button sits one line gap plus 0.6% of the panel width below the last stats line, so it
  // moves with the text layout.
  int buttonY = textY + lineGap + 6 * panelWidth / 1000;

  int pressMarginPercent = 75;
  int pressHeightPercent = 50;

  GS60_Android_Main.game.layoutActionButton("Let's Go!", 140000, 50, buttonX, buttonY, buttonWidth, buttonHeight,
      buttonWidth * pressMarginPercent / 100,
      buttonHeight * pressHeightPercent / 100, -buttonHeight * 2 / 100, true, true);

  int hintShift;
  if (mode == 1) {
    hintShift = 0x0;
  } else {
    // Example: with panelWidth 956 the shift is 25*956/1065 = 22, so the hint starts 22 px further
    // left and is 44 px wider.
    hintShift = 25 * panelWidth / 1065;
  }
  int hintX = panelX + 120 * panelWidth / 1065 - hintShift;
  int hintY = buttonY + buttonHeight + 67 * panelWidth / 1000;
  int hintWidth = 610 * panelWidth / 1000 + hintShift * 2;
  int hintHeight = 60 * panelWidth / 1000;
  GS60_Android_Main.game.brush.setColor(0, 4663841, 0);
  GS60_Android_Main.game.drawWrappedText(true, mode == 1 ?
      "If this is not what you wanted to do, please email customer support."
      : "NOTE: your progress will not be synced to your Apple ID, please contact support.",
      hintX, hintY, hintWidth, GS60_Android_Main.game.screenHeight, 0, -3 * hintHeight / 100, 0, 0, 0, -1, hintHeight);

  if (supportButton == null || !supportButton.isLoaded()) {
    if (supportButton == null) {
      supportButton = new BitmapTexture();
    }
    supportButton.load("/m2_home_support_button.png");
  }
  drawWidth = supportButton.getWidth();
  drawHeight = supportButton.getHeight();
  int supportX = panelX + 750 * panelWidth / 1065;
  int supportY = panelY + 813 * panelWidth / 1065;
  int supportWidth = 257 * panelWidth / 1065;
  // The support icon height is derived from the texture's own aspect ratio, so the icon is not
  // stretched at any panel width.
  int supportHeight = drawHeight * supportWidth / drawWidth;
  GS60_Android_Main.game.drawSprite(supportX, supportY, supportWidth, supportHeight, supportX, supportY, supportWidth, supportHeight,
      140001, 50, 0);
  GS60_Android_Main.game.renderer.drawQuadTextured(supportButton,
      supportX << 14, supportY << 14,
      (supportX + supportWidth) << 14, supportY << 14,
      supportX << 14, (supportY + supportHeight) << 14,
      (supportX + supportWidth) << 14, (supportY + supportHeight) << 14,
      0, 0, drawWidth << 14, drawHeight << 14,
      16777215, 0, 0, 0);
  // Only the full-draw path reaches these pops; both early returns leave before transform is
  // called.
  GS60_Android_Main.game.renderer.popMatrix();
  GS60_Android_Main.game.renderer.popMatrix();
}
}

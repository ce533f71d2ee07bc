package com.pellerio.sol5;

class CardSlotView extends Screen
{
  public int rowOffset;
  public int selectedCardIndex;
  public int lastPressedIndex;
  public int pendingTabClick;
  public int logoScale;
  public int tabAnimTimer;
  public BitmapTexture frameImage;
  public boolean hasPaid;
  public BitmapTexture frameColorImage;
  public int alpha;
  public BitmapTexture cardBackImage;
  public BitmapTexture cardFrontImage;
  public BitmapTexture leftArrowImage;
  public BitmapTexture buyButtonImage;
  public BitmapTexture pregameBorderImage;
  public BitmapTexture pregameFrameImage;
  public int currentTime;
  public int gridLeft2;
  public BitmapTexture hintImage;
  public int gridTop;
  public BitmapTexture closeButton;
  public int contentWidth2;
  public int animStartTime;
  public int panelHeight;
  public int midSlot;
  public boolean closing2;
  public int fanWidth;
  public int gridOffsetX;
  public int rowX;
  public int footerY;
  public String[] tabLabels = new String[6];
  public int[] colors = new int[4];
  public int[] altColors = new int[4];
  public boolean dirty;

  public void drawUseButton(int x, int y, int width, int height)
  {
    if((leftArrowImage == null) || !leftArrowImage.isLoaded())
    {
      if(leftArrowImage == null)
      {
        leftArrowImage = new BitmapTexture();
      }
      leftArrowImage.load("/m2_store_apply_btn.png");
    }
    int dimen1 = ((width * 200) / 410);
    int dimen2 = ((height * 74) / 464);
    int imageScale;
    int imgWidth;
    int imgHeight;
    // Small images are drawn at full scale, large ones at half scale over twice the area
    if(leftArrowImage.getWidth() < dimen1 && leftArrowImage.getHeight() < dimen2)
    {
      imageScale = 16384;
      imgWidth = dimen1;
      imgHeight = dimen2;
    }
    else
    {
      imageScale = 8192;
      imgWidth = dimen1 * 2;
      imgHeight = ((height * 74) / 464) * 2;
    }

    GS60_Android_Main.game.renderer.transform(imageScale, imageScale, (x + dimen1 / 2) << 14, (y + dimen2 / 2) << 14, 0);
    int imgY = y + ((dimen2 - imgHeight) / 2);
    GS60_Android_Main.game.measureSpriteWidth(leftArrowImage, x + ((dimen1 - imgWidth) / 2), imgY, imgWidth, imgHeight, leftArrowImage.getWidth(), leftArrowImage.getHeight(), leftArrowImage.getWidth() / 3, leftArrowImage.getHeight() / 2, 1, 0x00ffffff);

    GS60_Android_Main.game.renderer.popMatrix();
    int textHeight = ((height * 46) / 464);
    int textPad = (imgHeight - textHeight) / 2;
    GS60_Android_Main.game.drawScaledText("Use", x + (textHeight / 4),
        imgY + textPad, dimen1 - (textHeight / 2), textHeight, 1,
        0);
  }

  public void drawBuyButton(int slot, int x, int y, int width, int height)
  {
    StringBuffer sb = new StringBuffer(Short.MAX_VALUE);

    if((buyButtonImage == null) || !buyButtonImage.isLoaded())
    {
      if(buyButtonImage == null)
      {
        buyButtonImage = new BitmapTexture();
      }
      buyButtonImage.load("/m2_store_buy_btn.png");
    }
    int dimen1 = ((width * 200) / 410);
    int dimen2 = ((height * 74) / 464);
    int imageScale;
    int imgWidth;
    int imgHeight;
    // Small images are drawn at full scale, large ones at half scale over twice the area
    if(buyButtonImage.getWidth() < dimen1 && buyButtonImage.getHeight() < dimen2)
    {
      imageScale = 16384;
      imgWidth = dimen1;
      imgHeight = dimen2;
    }
    else
    {
      imageScale = 8192;
      imgWidth = dimen1 * 2;
      imgHeight = ((height * 74) / 464) * 2;
    }

    GS60_Android_Main.game.renderer.transform(imageScale, imageScale, (x + dimen1 / 2) << 14, (y + dimen2 / 2) << 14, 0);
    int imgY = y + ((dimen2 - imgHeight) / 2);
    GS60_Android_Main.game.measureSpriteWidth(buyButtonImage, x + ((dimen1 - imgWidth) / 2), imgY, imgWidth, imgHeight, buyButtonImage.getWidth(), buyButtonImage.getHeight(), buyButtonImage.getWidth() / 3, buyButtonImage.getHeight() / 3, 1, 0x00ffffff);

    GS60_Android_Main.game.renderer.popMatrix();

    int textHeight = ((height * 46) / 464);
    int textPad = (imgHeight - textHeight) / 2 + 1;
    if(GS60_Android_Main.game.authPlatformValues[slot] != 3)
    {
      sb.setLength(0);
      sb.append(GS60_Android_Main.game.cardFreedom[slot]).append('\u0001');
      if (!GS60_Android_Main.game.isFlagSet(GS60_Android_Main.game.cardIds[slot])
          && (selectedCardIndex != 0 || !GS60_Android_Main.game.isRowComplete(slot)))
      {
        GS60_Android_Main.game.drawScaledText(sb.toString(),
                                              x + textPad,
                                              imgY + textPad,
                                              dimen1 - (textPad * 2),
                                              textHeight,
                                              1,
                                              0);
      }
    }
    // Shows the level text instead of the price
    else if (!GS60_Android_Main.game.isFlagSet(GS60_Android_Main.game.cardIds[slot])
        && (selectedCardIndex != 0 || !GS60_Android_Main.game.isRowComplete(slot)))
    {
      GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.gameSettings.getString(GS60_Android_Main.game.levelNumValues[slot]),
          x + textPad,
          imgY + textPad,
          dimen1 - (textPad * 2),
          textHeight,
          1,
          0);
    }
  }

  public void drawTabs()
  {
    if((frameColorImage == null) || !frameColorImage.isLoaded())
    {
      if(frameColorImage == null)
      {
        frameColorImage = new BitmapTexture();
      }
      frameColorImage.load("/m2_store_frame_color.png");
    }

    if((cardBackImage == null) || !cardBackImage.isLoaded())
    {
      if(cardBackImage == null)
      {
        cardBackImage = new BitmapTexture();
      }
      cardBackImage.load("/m2_store_tab_border.png");
    }

    if((cardFrontImage == null) || !cardFrontImage.isLoaded())
    {
      if(cardFrontImage == null)
      {
        cardFrontImage = new BitmapTexture();
      }
      cardFrontImage.load("/m2_store_tab_fill.png");
    }

    int panelBodyHeight = panelHeight - gridOffsetX;
    int screenHeight = GS60_Android_Main.game.screenHeight;
    int screenWidth = GS60_Android_Main.game.screenWidth;
    // Aspect ratio (long side over short side, 14-bit fixed point) picks the tab text height
    int tabHeight = (((screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight) <= 22937 ? 63 : 71) * gridOffsetX) / 100;

    int textH = (int) ((long) (cardFrontImage.getWidth() * 9 / 158 << 14) * alpha >> 14) >> 14;
    int vertTextPadding = (gridOffsetX - tabHeight - textH) / 2;
    int tabTextPad = gridOffsetX / 4;
    for(int iTab = 0; iTab <= 3; iTab++)
    {
      if(iTab == selectedCardIndex)
      {
        continue;
      }
      int newX = rowX + (rowOffset + fanWidth) * iTab;
      GS60_Android_Main.game.renderer.clipAndDraw(newX, footerY, fanWidth, gridOffsetX, iTab + 1025, 16);
      GS60_Android_Main.game.drawNineSlice(cardBackImage, newX, footerY,
          fanWidth, gridOffsetX, cardBackImage.getWidth(),
          cardBackImage.getHeight(), cardBackImage.getWidth() / 3, cardBackImage.getHeight() / 2,
          0, 0, 1, 0xffffff, alpha);

      // The tab under the pointer pulses between its two colors
      int cardFrontColor = (GS60_Android_Main.game.pendingAction2 == (iTab + 1025)) ? GS60_Android_Main.game.blendColor(
          colors[iTab], altColors[iTab],
          GS60_Android_Main.game.sinTable((int) ((((currentTime % 1000) << 14) / 1000 * 16384L) >> 14)) + 16384,
          32768) : colors[iTab];
      GS60_Android_Main.game.drawNineSlice(cardFrontImage, newX+0, footerY+0,
          fanWidth+0, gridOffsetX+0, cardFrontImage.getWidth(),
          cardFrontImage.getHeight(), cardFrontImage.getWidth() / 3, cardFrontImage.getHeight() / 3,
          0, 0, 1, cardFrontColor, alpha);

      GS60_Android_Main.game.brush.setColors(colors[iTab], 0xffffff, 0);
      GS60_Android_Main.game.drawScaledText(tabLabels[iTab], newX + tabTextPad, footerY +
          vertTextPadding, fanWidth - tabTextPad * 2, tabHeight, 1, 0);
      if (GS60_Android_Main.game.completed[iTab])
      {
        int padx = this.gridOffsetX * 5 / 50;
        int logoHeight = GS60_Android_Main.game.screenHeight;
        int logoWidth = GS60_Android_Main.game.screenWidth;
        int yOffset = this.gridOffsetX * ((logoHeight > logoWidth ? (logoHeight << 14) / logoWidth : (logoWidth << 14) / logoHeight) <= 22937 ? 22 : 30) / 50;
        GS60_Android_Main.game.drawHomeLogo(newX - padx, footerY - yOffset, logoScale);
      }
    }

    int selectedTabColor = (GS60_Android_Main.game.pendingAction2 == selectedCardIndex + 1025)
        ? GS60_Android_Main.game.blendColor(colors[selectedCardIndex], altColors[selectedCardIndex],
            GS60_Android_Main.game.sinTable((int) ((((currentTime % 1000) << 14) / 1000 * 16384L) >> 14)) + 16384,
            32768)
        : colors[selectedCardIndex];
    int newX = rowX + (rowOffset + fanWidth) * selectedCardIndex;
    GS60_Android_Main.game.drawNineSlice(cardBackImage, newX, footerY,
                                            fanWidth, gridOffsetX,
                                             cardBackImage.getWidth(),
                                             cardBackImage.getHeight(),
                                             cardBackImage.getWidth() / 3,
                                             cardBackImage.getHeight() / 2,
                                             0, 0, 1, 0xffffff, alpha);

    int frameTop = gridTop + gridOffsetX;
    GS60_Android_Main.game.drawNineSlice(
        frameImage,
        gridLeft2,
        frameTop,
        contentWidth2,
        panelBodyHeight + (GS60_Android_Main.game.tutorial.isActive() ? GS60_Android_Main.game.tutorial.getOffset() * 2 + GS60_Android_Main.game.tutorialOffset : 0),
          frameImage.getWidth(),
          frameImage.getHeight(), frameImage.getWidth() / 3, frameImage.getHeight() / 3,
          0, 0, 1, 0x00ffffff, alpha);

    GS60_Android_Main.game.drawNineSlice(
        frameColorImage,
        gridLeft2,
        frameTop,
        contentWidth2,
        panelBodyHeight + (GS60_Android_Main.game.tutorial.isActive() ? GS60_Android_Main.game.tutorial.getOffset() * 2 + GS60_Android_Main.game.tutorialOffset : 0),
        frameColorImage.getWidth(),
        frameColorImage.getHeight(),
        frameColorImage.getWidth() / 3,
        frameColorImage.getHeight() / 3,
        0, 0, 1, colors[selectedCardIndex], alpha);
  }

  public void drawPregameDialog()
  {
    int alphqBase;

    if(midSlot == 0)
    {
      midSlot = currentTime;
    }
    int animMS = currentTime - midSlot;
    if(animMS < 0)
    {
      midSlot = currentTime;
      animMS = 0;
    }
    if(animMS < 300)
    {
      if (16 < GS60_Android_Main.game.ANIM_STEP_SHIFT)
      {
        GS60_Android_Main.game.ANIM_STEP_SHIFT = 16;
      }

      alphqBase = GS60_Android_Main.game.getCardOffset(animMS, 300);
      if(closing2)
      {
        alphqBase = 16384 - alphqBase;
      }
    }
    else if(closing2)
    {
      lastPressedIndex = -1;
      return;
    }
    else
    {
      alphqBase = 16384;
    }

    // Background fill
    GS60_Android_Main.game.resetCursor();
    GS60_Android_Main.game.renderer.alpha = 192;
    GS60_Android_Main.game.setScroll2(0x000000);
    int savedMask = GS60_Android_Main.game.setHudFlags(0, false);
    GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
    GS60_Android_Main.game.setHudFlags(savedMask, true);
    GS60_Android_Main.game.renderer.alpha = 255;

    if((pregameFrameImage == null) || !pregameFrameImage.isLoaded())
    {
      if(pregameFrameImage == null)
      {
        pregameFrameImage = new BitmapTexture();
      }
      pregameFrameImage.load("/m2__pregame_frame.png");
    }

    if((hintImage == null) || !hintImage.isLoaded())
    {
      if(hintImage == null)
      {
        hintImage = new BitmapTexture();
      }
      hintImage.load("/m2_wallpaper_pattern_3.png");
    }

    if((pregameBorderImage == null) || !pregameBorderImage.isLoaded())
    {
      if(pregameBorderImage == null)
      {
        pregameBorderImage = new BitmapTexture();
      }
      pregameBorderImage.load("/m2__pregame_border.png");
    }

    int screenWidth = GS60_Android_Main.game.screenWidth;
    int screenHeight = GS60_Android_Main.game.screenHeight;
    // Frame scale from the shorter screen side, 14-bit fixed point
    int metaScale = (screenWidth > screenHeight
        ? screenHeight * 128 / pregameFrameImage.getWidth() << 14
        : screenWidth * 128 / pregameFrameImage.getWidth() << 14) / 768;
    int cornerRadius = pregameFrameImage.getWidth() * 10 / 120;
    int aspectRatio = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight;
    boolean portrait = screenWidth < screenHeight;

    int iconPercent = portrait ? (aspectRatio <= 22937 ? 49 : 76) : (aspectRatio <= 22937 ? 51 : 56);
    int borderSize = (int) ((long) (pregameFrameImage.getWidth() * (aspectRatio <= 22937 ? 90 : 100) / 240 << 14) * metaScale >> 14) >> 14;
    int iconArea = iconPercent * screenWidth / 100;
    int gap = borderSize * 20 / 88;
    int dialogWidth;
    if(portrait)
    {
      dialogWidth = borderSize * 2 + iconArea;
    }
    else
    {
      dialogWidth = iconArea * 154 / 100 + gap + borderSize * 2;
    }
    int dialogX = (screenWidth - dialogWidth) / 2 + 0;
    int iconWidth = (portrait ? 73 : 63) * iconArea / 100;
    int iconHeight = (portrait ? 83 : 71) * iconArea / 100;
    int spareWidth = dialogWidth - iconWidth;
    int iconX = dialogX + spareWidth / 2;
    int infoWidth;
    if(portrait)
    {
      infoWidth = iconArea;
    }
    else
    {
      infoWidth = spareWidth - borderSize * 2 - gap;
    }
    int infoIndex = GS60_Android_Main.game.infoScreenIndices[lastPressedIndex];
    // Measure the info text without drawing it
    int infoHeight = GS60_Android_Main.game.infoScreens[infoIndex].layoutText(0, 0, infoWidth, false);

    int contentHeight = (portrait ? borderSize * 2 + iconHeight + gap : borderSize * 2) + infoHeight;
    int dialogHeight;
    if(screenWidth > screenHeight)
    {
      dialogHeight = borderSize * 2 + iconHeight;
      if(contentHeight >= dialogHeight)
      {
        dialogHeight = contentHeight;
      }
    }
    else
    {
      dialogHeight = contentHeight;
    }
    int dialogY = (screenHeight - dialogHeight) / 2;
    int widthPercent = 90;
    if(portrait)
    {
      widthPercent = aspectRatio <= 22937 ? 78 : 95;
    }
    else if(aspectRatio <= 22937)
    {
      widthPercent = 85;
    }
    int maxWidth = screenWidth * widthPercent / 100;
    int maxHeight = screenHeight * 90 / 100;
    GS60_Android_Main.game.renderer.clipAndDraw(0, 0, screenWidth, screenHeight, 19020, 16);

    // Shrink the dialog to fit the screen
    int fitScale;
    if(dialogWidth > maxWidth)
    {
      fitScale = (maxWidth << 14) / dialogWidth;
    }
    else
    {
      fitScale = 16384;
    }
    if(dialogHeight > maxHeight)
    {
      int heightScale = (maxHeight << 14) / dialogHeight;
      if(heightScale < fitScale)
      {
        fitScale = heightScale;
      }
    }
    int drawScale = (int) ((long) alphqBase * fitScale >> 14);
    GS60_Android_Main.game.renderer.transform(drawScale, drawScale, (dialogWidth / 2 + dialogX) << 14, (dialogHeight / 2 + dialogY) << 14, 0);

    int frameInset = (int) ((long) (pregameFrameImage.getHeight() * 20 / 120 << 14) * metaScale >> 14) >> 14;
    GS60_Android_Main.game.renderer.setClip(dialogX + frameInset, dialogY + frameInset,
        dialogWidth - frameInset * 2, dialogHeight - frameInset * 2, 1);
    GS60_Android_Main.game.renderer.clipAndDraw(dialogX, dialogY, dialogWidth, dialogHeight, 0, 784);
    GS60_Android_Main.game.setScroll2(0xFFF5E3);
    GS60_Android_Main.game.fillRect(dialogX, dialogY, dialogWidth, dialogHeight);

    // Tile the wallpaper pattern inside the frame
    int patternWidth = hintImage.getWidth();
    int patternHeight = hintImage.getHeight();
    int tileSize = (dialogWidth * 100) / (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 900 : 555);
    for(int y22 = dialogY + frameInset; y22 < dialogY + dialogHeight - frameInset; y22 += tileSize)
    {
      for(int x22 = dialogX; x22 < dialogX + dialogWidth; x22 += tileSize)
      {
        GS60_Android_Main.game.renderer.drawQuadTextured(hintImage, x22 << 14, y22 << 14,
            (x22 + tileSize) << 14, y22 << 14,
            x22 << 14, (y22 + tileSize) << 14,
            (x22 + tileSize) << 14, (y22 + tileSize) << 14,
            0, 0, patternWidth << 14, patternHeight << 14, 0xFFFFFF, 0, 0, 0);
      }
    }
    GS60_Android_Main.game.renderer.disableScissor();
    int frameWidth = pregameFrameImage.getWidth();
    int frameHeight = pregameFrameImage.getHeight();
    GS60_Android_Main.game.drawNineSlice(pregameFrameImage, dialogX, dialogY, dialogWidth, dialogHeight,
        frameWidth,
        frameHeight,
        frameWidth / 3, frameHeight / 3,
        0, 0, 1, 0xFFDB98, metaScale);
    int borderWidth = pregameBorderImage.getWidth();
    int borderHeight = pregameBorderImage.getHeight();
    GS60_Android_Main.game.drawNineSlice(pregameBorderImage, dialogX, dialogY, dialogWidth, dialogHeight,
        borderWidth,
        borderHeight,
        borderWidth / 3, borderHeight / 3,
        0, 0, 1, 0xFFC17B, metaScale);

    // Draw the X button
    if((closeButton == null) || !closeButton.isLoaded())
    {
      if(closeButton == null)
      {
        closeButton = new BitmapTexture();
      }
      closeButton.load("/m2_close_x.png");
    }
    int closeButtonSize = iconArea * 15 / 100;
    int closeInsetX = (int) ((long) (pregameFrameImage.getHeight() * 35 / 256 << 14) * metaScale >> 14) >> 14;
    int closeInsetY = (int) ((long) (pregameFrameImage.getHeight() * 35 / 256 << 14) * metaScale >> 14) >> 14;
    int radius = closeButtonSize / 2;
    int closeX = dialogX + dialogWidth - closeInsetX - radius;
    int closeY = dialogY + closeInsetY - radius;
    int closeWidth = closeButton.getWidth();
    int closeHeight = closeButton.getHeight();
    GS60_Android_Main.game.drawRotatedSprite(closeX, closeY, closeButtonSize, closeButtonSize,
        closeX, closeY, closeButtonSize, closeButtonSize,
        19019,
        50,
        closeButtonSize / 3, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
    GS60_Android_Main.game.renderer.drawQuadTextured(closeButton,
        closeX << 14, closeY << 14,
        (closeX + closeButtonSize) << 14, closeY << 14,
        closeX << 14, (closeY + closeButtonSize) << 14,
        (closeX + closeButtonSize) << 14, (closeY + closeButtonSize) << 14,
        0, 0, closeWidth << 14, closeHeight << 14, 0xFFFFFF, 0, 0, 0);
    GS60_Android_Main.game.renderer.popMatrix();

    // Game icon
    int iconScreenWidth = GS60_Android_Main.game.screenWidth;
    int iconScreenHeight = GS60_Android_Main.game.screenHeight;
    if(iconScreenWidth >= iconScreenHeight)
    {
      iconX = dialogX + borderSize;
    }
    int iconY;
    if(iconScreenWidth < iconScreenHeight)
    {
      iconY = dialogY + borderSize;
    }
    else
    {
      iconY = dialogY + (dialogHeight - iconHeight) / 2;
    }
    GS60_Android_Main.game.drawRotatedSprite(iconX, iconY, iconWidth, iconHeight,
        iconX, iconY, iconWidth, iconHeight, lastPressedIndex + 110000, 50, 0,
        0, iconScreenWidth, 0, iconScreenHeight, 792);
    drawGameIcon(lastPressedIndex, 0, iconX, iconY, iconWidth, iconHeight, true);
    GS60_Android_Main.game.renderer.popMatrix();

    // Info text beside the icon in landscape, below it in portrait
    int infoX;
    int infoY;
    if(GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
    {
      infoX = dialogX + (dialogWidth - infoWidth) / 2;
      infoY = iconY + iconHeight + gap;
    }
    else
    {
      infoX = dialogX + borderSize + iconWidth + gap;
      infoY = dialogY + (dialogHeight - infoHeight) / 2;
    }
    GS60_Android_Main.game.infoScreens[infoIndex].layoutText(infoX, infoY, infoWidth, true);
    GS60_Android_Main.game.renderer.popMatrix();
  }
}

package com.pellerio.sol5;

class IconLabelWidget extends LayoutPart {
  public int iconId;
  public String text;
  public BitmapFont graphics;
  public int x;
  public int y;
  public int width;
  public int height;
  public int maxValue;
  public int value;

  @Override
  public int measure(Widget widget, boolean isDrawing, int rowX, int rowY, int cellWidth, int cellHeight) {
    this.graphics.matchVariant(0, this.x, 0);
    BitmapTexture iconImage = GS60_Android_Main.game.particleSystem.getImage(this.iconId);
    int frameH = iconImage.getHeight() / 3;
    int frameW = iconImage.getWidth();
    int labelH = this.sizeLimit * cellHeight / 1000;
    int size = cellHeight * 1000 / 450;
    int width = 99999;
    int labelW = GS60_Android_Main.game.measureScaledText(this.text, width, labelH);
    if (!isDrawing) {
      int minW = size * 140 / 100;
      if (labelW < minW) {
        labelW = minW;
      }

      this.extent = labelW + size * 3 / 4;
    } else {
      int animScale = 16384;
      boolean isAnimating = GS60_Android_Main.game.pendingAction2 == this.value && GS60_Android_Main.game.animating;
      if (isAnimating) {
        animScale = 15442;
      }

      GS60_Android_Main.game.renderer.transform(animScale, animScale, (rowX + cellWidth / 2) << '\u000e', (rowY + size / 2) << '\u000e', 0);
      if (!widget.animating) {
        GS60_Android_Main.game.renderer.clipAndDraw(rowX, rowY, cellWidth, size, this.value, 280);
      }

      GS60_Android_Main.game.drawNineSlice(iconImage, rowX, rowY, cellWidth, size, frameW, frameH, frameW / 3, frameH / 3, 0, frameH * 0, 1, 16777215, (size << 14) / frameH);
      int y = rowY + (size - labelH) / 2;
      GS60_Android_Main.game.drawScaledText(this.text, rowX, y, cellWidth, labelH, 1, 0);
      GS60_Android_Main.game.renderer.popMatrix();
    }
    return size;
  }

  public IconLabelWidget(int iconId, String text, BitmapFont graphics, int x, int y, int value, int maxValue, int width, int height, int id) {
    super(id);
    this.offset = 3;
    this.iconId = iconId;
    this.text = text == null ? new String("") : new String(text);
    this.graphics = graphics;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.maxValue = maxValue;
    this.value = value;
  }
}

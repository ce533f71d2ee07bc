/*
 * Holds a fixed number of Envelope slots, filled through set, and positions them. layoutSprites
 * derives each item's level and rate, then its label x and y. updateAll calls resetGains on every
 * slot, so all slots must be filled first, because the constructor leaves every entry null.
 */
package com.pellerio.sol5;

class SpriteList
{
  public int count;
  public Envelope[] items;

  public SpriteList(int count)
  {
    this.count = count;
    this.items = new Envelope[count];
    for (int i = 0; ; i++)
    {
      if (i >= this.count)
        return;
      this.items[i] = null;
    }
  }

  public Envelope get(int idx)
  {
    return this.items[idx];
  }

  public void set(int idx, Envelope obj)
  {
    this.items[idx] = obj;
  }

  public void updateAll()
  {
    int i = 0;
    while (true)
    {
      if (i >= this.count)
        return;
      this.items[i].resetGains();
      i++;
    }
  }

  public int getItemX(int idx)
  {
    return this.items[idx].getLevel();
  }

  public int getItemY(int idx)
  {
    return this.items[idx].getRate();
  }

  /**
   * Targets are fixed-point with 14 fraction bits, rounded by adding 8192 before the shift. For
   * example, targetLevel 8192 with delta + I = 100 gives (819200 + 8192) >> 14 = 50, and gridX *
   * (spacingX + 3) is added to that.
   */
  public void layoutSprites(int idx, int totalVPup, int offsetX, int scrollOff, int spacingX, int idx4, int totalJuncYOff, int delta, int I, int D, int COLUMNS, int FANDYSEP, int Y)
  {
    int i = 0;
    while (true)
    {
      if (i >= this.count)
        return;
      Envelope item = this.items[i];
      int rel = item.targetLevel;
      // The value 732805820, or 732805821 for rate, replaces the formula with a position taken
      // from engine margins, anchor, banner height and hint count.
      if (rel == 732805820)
      {
        GameEngine g = GS60_Android_Main.game;
        item.level = -g.marginLeft - offsetX - g.savedState - delta * 5 / 4;
      }
      else
      {
        item.level = (rel * (delta + I) + 8192 >> 14) + item.gridX * (spacingX + 3);
      }
      rel = item.targetRate;
      if (rel == 732805821)
      {
        GameEngine g = GS60_Android_Main.game;
        item.rate = g.anchorY - scrollOff + g.gameState.getBannerHeight() + GS60_Android_Main.game.hintCount3;
      } else
      {
        item.rate = (rel * (totalJuncYOff + D) + 8192 >> 14) + item.gridY * (idx4 + 3);
      }
      if (item.labelVisible)
      {
        int labelX = item.level + (item.labelOffsetX * (delta + I) + 8192 >> 14);
        item.x = labelX;
        // Any alignment other than -1 or 1 centres the label by half of (delta - COLUMNS), -1
        // shifts it by -(Y + 1), and 1 places it past delta; y follows the same pattern.
        switch (item.labelAlignX)
        {
        default:
          item.x = labelX + (delta - COLUMNS >> 1);
          break;
        case -1:
          item.x = labelX - (Y + 1);
          break;
        case 1:
          item.x = labelX + (delta + (Y - COLUMNS >> 1) + 1);
        }
        int labelY = item.rate + (item.labelOffsetY * (totalJuncYOff + D) + 8192 >> 14);
        item.y = labelY;
        switch (item.labelAlignY)
        {
        default:
          item.y = labelY + (totalJuncYOff - FANDYSEP >> 1);
          break;
        case -1:
          item.y = labelY - (Y + 1);
          break;
        case 1:
          item.y = labelY + ((Y - FANDYSEP >> 1) + totalJuncYOff + 1);
        }
      }
      i++;
    }
  }
}

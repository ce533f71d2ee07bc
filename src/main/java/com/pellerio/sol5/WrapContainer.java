/*
 * Lays out a linked list of child parts, starting at firstChild and chained through next, and
 * returns the height they take. When measuring, every child is measured first and, unless key bit
 * 4 is set, each is given the widest child's extent. Key bit 2 stacks children one per line,
 * centred. Otherwise lines are filled left to right while they fit the width, and each line is
 * centred. The gaps between items derive from the smaller screen side.
 */
package com.pellerio.sol5;

class WrapContainer extends LayoutPart {
   public LayoutPart firstChild;

   public WrapContainer(int size) {
      super(size);
      this.offset = 4;
      this.firstChild = null;
   }

   @Override
   public int measure(Widget widget, boolean placeOnly, int x, int y, int width, int param) {
      LayoutPart child = this.firstChild;
      int totalHeight;
      if(child != null) {
         int maxExtent;
         // placeOnly skips measuring and reuses the extents already stored on the children.
         if(!placeOnly) {
            maxExtent = 0;

            for(; child != null; child = child.next) {
               child.measure(widget, false, x, y, width, param);
               int extent = child.extent;
               if(extent > maxExtent) {
                  maxExtent = extent;
               }
            }

            if((this.key & 4) == 0) {
               for(LayoutPart part = this.firstChild; part != null; part = part.next) {
                  part.extent = maxExtent;
               }
            }
         } else {
            maxExtent = 0;
         }

         GameEngine engine = GS60_Android_Main.game;
         int minSide = engine.screenWidth;
         int height = engine.screenHeight;
         if(minSide >= height) {
            minSide = height;
         }

         // Gaps are 3% and 2% of the smaller screen side: on a 1080 by 1920 screen they are 32 and
         // 21 after integer division.
         int horizontalGap = minSide * 30 / 1000;
         int verticalGap = minSide * 20 / 1000;
         if((this.key & 2) != 0) {
            // One child per line, each centred horizontally.
            int rowY = y;

            for(LayoutPart part = this.firstChild; part != null; part = part.next) {
               int extent = part.extent;
               // The value evaluate returns is used as the child's height, and the gap after the
               // last child is removed from the total.
               rowY += part.evaluate(widget, placeOnly, x + (width - extent) / 2, rowY, extent, param) + verticalGap;
            }

            totalHeight = rowY - y - verticalGap;
            if(!placeOnly) {
               this.extent = maxExtent;
            }
         } else {
            // Fill each line with as many children as fit the width, then centre the line.
            LayoutPart part = this.firstChild;
            this.extent = 0;
            int rowY = y;
            LayoutPart scan = part;
            int widest = 0;

            while(part != null) {
               int rowWidth = 0;
               int count = 0;

               // The first child of a line is always taken, even if it is wider than width.
               // rowWidth includes a gap after each item, so the test counts the gap before the
               // next one. Example: width 300, extents of 100 and a gap of 32 fit two items (232),
               // while a third would need 364.
               while(scan != null && (count == 0 || scan.extent + rowWidth <= width)) {
                  ++count;
                  rowWidth += scan.extent + horizontalGap;
                  scan = scan.next;
               }

               // Centres the line without its trailing gap; in the example this is x + (300 - 232)
               // / 2 = x + 34.
               int itemX = x + (width - (rowWidth - horizontalGap)) / 2;
               int rowHeight = 0;
               int usedWidth = 0;

               for(int i = 0; i < count; ++i) {
                  rowHeight = Math.max(rowHeight, part.evaluate(widget, placeOnly, itemX, rowY, part.extent, param));
                  int extent = part.extent;
                  itemX += extent + horizontalGap;
                  usedWidth += extent + horizontalGap;
                  part = part.next;
               }

               int lineWidth = usedWidth - horizontalGap;
               rowY += rowHeight + verticalGap;
               if(widest < lineWidth) {
                  widest = lineWidth;
               }
            }

            totalHeight = rowY - y - verticalGap;
            // The container's extent becomes the widest line here, and it is set even when
            // placeOnly is true.
            this.extent = widest;
         }

         if(!placeOnly && (this.key & 4) == 0) {
            for(LayoutPart part = this.firstChild; part != null; part = part.next) {
               part.extent = maxExtent;
            }
         }
      } else {
         totalHeight = 0;
      }

      return totalHeight;
   }
}

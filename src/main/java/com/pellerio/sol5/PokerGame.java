/*
 * Plays a 5x5 poker-squares board: cells 0 to 24 are grid piles indexed row*5+column, pile 25 is
 * the stack cards are placed from, and pile 26 is set as deckPile. playCard moves the top card of
 * pile 25 onto an empty cell. When that completes the cell's row or column, canPlay reports it,
 * loadHand gathers and sorts the five cards, and scoreHand counts the best poker hand and builds a
 * message. checkState later redraws the scored lines stored in selectedCell, rowFilled and
 * columnFilled, and ends the game once pile 25 and the pending calls are empty. getProgress turns
 * the hand counters into points, and resetGame clears them and, through tryPlaceAll, rescores
 * lines that are already complete.
 */
package com.pellerio.sol5;

class PokerGame extends SolitaireGame {
   private boolean columnPlayable;
   private boolean rowPlayable;
   private int royalFlushCount;
   private int straightFlushCount;
   private int fourOfAKindCount;
   private int fullHouseCount;
   private int flushCount;
   private int straightCount;
   private int threeOfAKindCount;
   private int twoPairCount;
   private int onePairCount;
   private int lastResult;
   private int selectedCell;
   CardSprite[] hand;
   private boolean columnFilled;
   private boolean rowFilled;
   private StringBuffer messageBuffer;
   private StringBuffer reportBuffer;

   public PokerGame() {
      this.hand = new CardSprite[5];
      this.messageBuffer = new StringBuffer(1024);
      this.reportBuffer = new StringBuffer(1024);
      int[] firstRange = new int[]{0, 0, 999999};
      int[] secondRange = new int[]{0, 0, 999999};
      // Sprites 0 to 24 form the grid at steps of 1050, with columns starting at 1050 and rows at
      // 0; sprite 25 sits at the origin, left of the grid, which matches layoutPiles when
      // blockedFlag is false.
      SpriteList layout = new SpriteList(27);
      layout.set(0, new Envelope(139265, 1050, 0));
      layout.set(1, new Envelope(139265, 2100, 0));
      layout.set(2, new Envelope(139265, 3150, 0));
      layout.set(3, new Envelope(139265, 4200, 0));
      layout.set(4, new Envelope(139265, 5250, 0));
      layout.set(5, new Envelope(139265, 1050, 1050));
      layout.set(6, new Envelope(139265, 2100, 1050));
      layout.set(7, new Envelope(139265, 3150, 1050));
      layout.set(8, new Envelope(139265, 4200, 1050));
      layout.set(9, new Envelope(139265, 5250, 1050));
      layout.set(10, new Envelope(139265, 1050, 2100));
      layout.set(11, new Envelope(139265, 2100, 2100));
      layout.set(12, new Envelope(139265, 3150, 2100));
      layout.set(13, new Envelope(139265, 4200, 2100));
      layout.set(14, new Envelope(139265, 5250, 2100));
      layout.set(15, new Envelope(139265, 1050, 3150));
      layout.set(16, new Envelope(139265, 2100, 3150));
      layout.set(17, new Envelope(139265, 3150, 3150));
      layout.set(18, new Envelope(139265, 4200, 3150));
      layout.set(19, new Envelope(139265, 5250, 3150));
      layout.set(20, new Envelope(139265, 1050, 4200));
      layout.set(21, new Envelope(139265, 2100, 4200));
      layout.set(22, new Envelope(139265, 3150, 4200));
      layout.set(23, new Envelope(139265, 4200, 4200));
      layout.set(24, new Envelope(139265, 5250, 4200));
      layout.set(25, new Envelope(196672, 0, 0));
      layout.set(26, new Envelope(131148, 3125, 732805821));
      this.initBoard(layout, this.buildRules(), 1, 6250, 5200, 0, 0, 16, 21, 110, 109, 852, 895, 0, 0, 516, 272448, firstRange, secondRange, null, 0, 90);
      // With blockedFlag set, layoutPiles moves the grid left and pile 25 to its right.
      if(GS60_Android_Main.game.blockedFlag) {
         this.layoutPiles();
      }

      this.deckPile = 26;
   }

   /**
    * Pile 25 gets two entries, one with a face-down template card and one with a face-up one; pile
    * 26 gets one face-down entry.
    */
   private PileGroup buildRules() {
      PileGroup rules = new PileGroup(27, 1, 1);
      CardSprite faceDown = new CardSprite((byte)0, (byte)0, false);
      CardSprite faceUp = new CardSprite((byte)0, (byte)0, true);
      rules.insertItem(26, 27, faceDown);
      rules.insertItem(25, 24, faceDown);
      rules.insertItem(25, 1, faceUp);
      return rules;
   }

   /**
    * Cells 0, 6, 12, 18 and 24 lie on the diagonal, so each row and each column is checked exactly
    * once; every complete line is scored without messages, adding to the hand counters.
    */
   private void tryPlaceAll() {
      for(int cell = 0; cell <= 24; cell += 6) {
         if(this.canPlay(cell)) {
            if(this.columnPlayable) {
               this.loadHand(cell, true);
               this.scoreHand(false);
            }

            if(this.rowPlayable) {
               this.loadHand(cell, false);
               this.scoreHand(false);
            }
         }
      }

   }

   // Expects the hand sorted by rank (see loadHand).
   private void scoreHand(boolean report) {
      // lastResult stays 2 when any hand is found and becomes 64 only when none is; hands are
      // tested from highest to lowest, so each line is counted once, under its best hand.
      this.lastResult = 2;
      int i = 0;

      boolean matched;
      for(matched = true; i < 4 && matched; ++i) {
         // A straight needs each rank to be one below the next; at index 0 an ace (rank 1)
         // followed by a 10 also passes, so 1,10,11,12,13 is a straight, as is 1,2,3,4,5.
         matched = this.rankOf(this.hand[i]) == this.rankOf(this.hand[i + 1]) - 1 || i == 0 && this.rankOf(this.hand[0]) == 1 && this.rankOf(this.hand[1]) == 10;
      }

      if(matched) {
         i = 0;

         for(matched = true; i < 4 && matched; ++i) {
            matched = this.suitOf(this.hand[i]) == this.suitOf(this.hand[i + 1]);
         }

         if(matched) {
            // Only the ace-high straight flush counts as royal; 1,2,3,4,5 in one suit goes to
            // straightFlushCount.
            if(this.rankOf(this.hand[0]) == 1 && this.rankOf(this.hand[1]) == 10) {
               ++this.royalFlushCount;
               if(report) {
                  // The label text comes from inputState and is followed by the points, which
                  // match the weights in getProgress.
                  GS60_Android_Main.game.inputState.appendString(this.messageBuffer, -1, 0, 112);
                  this.messageBuffer.append(" (+");
                  this.messageBuffer.append(2000);
                  this.messageBuffer.append(" points)");
               }

               return;
            }

            ++this.straightFlushCount;
            if(report) {
               GS60_Android_Main.game.inputState.appendString(this.messageBuffer, -1, 0, 113);
               this.messageBuffer.append(" (+");
               this.messageBuffer.append(1500);
               this.messageBuffer.append(" points)");
            }

            return;
         }

         ++this.straightCount;
         if(report) {
            GS60_Android_Main.game.inputState.appendString(this.messageBuffer, -1, 0, 117);
            this.messageBuffer.append(" (+");
            this.messageBuffer.append(300);
            this.messageBuffer.append(" points)");
         }

         return;
      }

      // In a sorted hand four equal ranks start at index 0 or 1, so checking those two cards is
      // enough; sameRank counts the card itself. Example: 5,5,5,5,9 gives 4 at i = 0.
      for(i = 0; i < 2; ++i) {
         int sameRank = 0;

         for(int j = 0; j < 5; ++j) {
            if(this.rankOf(this.hand[i]) == this.rankOf(this.hand[j])) {
               ++sameRank;
            }
         }

         if(sameRank == 4) {
            ++this.fourOfAKindCount;
            if(report) {
               GS60_Android_Main.game.inputState.appendString(this.messageBuffer, -1, 0, 114);
               this.messageBuffer.append(" (+");
               this.messageBuffer.append(1000);
               this.messageBuffer.append(" points)");
            }

            return;
         }
      }

      i = 0;

      int count;
      // count is the number of rank changes between neighbours. Exactly one change means only two
      // ranks, and with four of a kind already handled this is a full house: 3,3,7,7,7 has one
      // change.
      for(count = 0; i < 4; ++i) {
         if(this.rankOf(this.hand[i]) != this.rankOf(this.hand[i + 1])) {
            ++count;
         }
      }

      if(count == 1) {
         ++this.fullHouseCount;
         if(report) {
            GS60_Android_Main.game.inputState.appendString(this.messageBuffer, -1, 0, 115);
            this.messageBuffer.append(" (+");
            this.messageBuffer.append(750);
            this.messageBuffer.append(" points)");
         }

         return;
      }

      i = 0;

      for(matched = true; i < 4 && matched; ++i) {
         matched = this.suitOf(this.hand[i]) == this.suitOf(this.hand[i + 1]);
      }

      if(matched) {
         ++this.flushCount;
         if(report) {
            GS60_Android_Main.game.inputState.appendString(this.messageBuffer, -1, 0, 116);
            this.messageBuffer.append(" (+");
            this.messageBuffer.append(500);
            this.messageBuffer.append(" points)");
         }

         return;
      }

      // Three equal neighbours in the sorted hand mark three of a kind. This is tested before the
      // pair count because three equal cards also give two equal neighbours.
      for(i = 0; i < 3; ++i) {
         if(this.rankOf(this.hand[i]) == this.rankOf(this.hand[i + 1]) && this.rankOf(this.hand[i + 1]) == this.rankOf(this.hand[i + 2])) {
            ++this.threeOfAKindCount;
            if(report) {
               GS60_Android_Main.game.inputState.appendString(this.messageBuffer, -1, 0, 118);
               this.messageBuffer.append(" (+");
               this.messageBuffer.append(200);
               this.messageBuffer.append(" points)");
            }

            return;
         }
      }

      i = 0;

      // Here count is the number of equal neighbours: two means two pairs (for example
      // 4,4,8,8,12), and one means a single pair.
      for(count = 0; i < 4; ++i) {
         if(this.rankOf(this.hand[i]) == this.rankOf(this.hand[i + 1])) {
            ++count;
         }
      }

      if(count == 2) {
         ++this.twoPairCount;
         if(report) {
            GS60_Android_Main.game.inputState.appendString(this.messageBuffer, -1, 0, 119);
            this.messageBuffer.append(" (+");
            this.messageBuffer.append(150);
            this.messageBuffer.append(" points)");
         }

         return;
      } else {
         if(count == 1) {
            ++this.onePairCount;
            if(report) {
               GS60_Android_Main.game.inputState.appendString(this.messageBuffer, -1, 0, 120);
               this.messageBuffer.append(" (+");
               this.messageBuffer.append(100);
               this.messageBuffer.append(" points)");
            }

            return;
         }

         this.lastResult = 64;
      }
   }

   // Collects the five cards of the cell's row (or column) and sorts them by rank.
   private void loadHand(int cell, boolean alongRow) {
      int start;
      if(alongRow) {
         start = this.rowStart(cell);
      } else {
         start = this.columnOf(cell);
      }

      // Walks five cells from start, one step along a row or five steps down a column, taking each
      // cell's top card.
      int i = 0;

      int position;
      for(position = start; i < 5; ++i) {
         this.hand[i] = this.topCard(position);
         if(alongRow) {
            ++position;
         } else {
            position += 5;
         }
      }

      // Selection sort by rank, ascending, which scoreHand relies on. Example: ranks 9,2,9,5,2
      // become 2,2,5,9,9.
      for(i = 0; i < 4; ++i) {
         position = i;

         for(int j = i + 1; j < 5; ++j) {
            if(this.rankOf(this.hand[j]) < this.rankOf(this.hand[position])) {
               position = j;
            }
         }

         CardSprite swap = this.hand[i];
         this.hand[i] = this.hand[position];
         this.hand[position] = swap;
      }

   }

   /**
    * columnPlayable turns false when one of the five cells in the cell's row is empty, and
    * rowPlayable turns false when one in its column is. loadHand is then called with true for the
    * row and false for the column.
    */
   private boolean canPlay(int cell) {
      this.columnPlayable = true;
      this.rowPlayable = true;

      for(int position = this.rowStart(cell); position < this.rowStart(cell) + 5; ++position) {
         if(this.isEmpty(position)) {
            this.columnPlayable = false;
            break;
         }
      }

      // Starts at the column index and steps by 5 up to +20; for cell 7 that gives 2, 7, 12, 17
      // and 22.
      for(int position = this.columnOf(cell); position < this.columnOf(cell) + 21; position += 5) {
         if(this.isEmpty(position)) {
            this.rowPlayable = false;
            break;
         }
      }

      return this.columnPlayable || this.rowPlayable;
   }

   /**
    * Draws at the cell sprite's level and rate, shifted by the home screen's cellPadding and
    * offsetA.
    */
   private void drawCell(int cell) {
      this.drawCardAt(this.sprites.get(cell).getLevel() + GS60_Android_Main.game.homeScreen.cellPadding, this.sprites.get(cell).getRate() + GS60_Android_Main.game.homeScreen.offsetA);
   }

   /**
    * Returns 132 for an occupied cell. Otherwise the result is 64 when no line scored, or the OR
    * of both line results: a scored row (2) with an incomplete column (64) gives 66.
    */
   public int playCard(int cell, boolean clicked) {
      if(!this.isEmpty(cell)) {
         return 132;
      } else {
         if(clicked) {
            // A tap animates the move; a drag moves the top card of pile 25 directly.
            this.animateMove(25, cell, 1, 1, 0, 0);
         } else {
            this.moveCards(25, this.pileSize(25) - 1, cell, 1);
         }

         // While pile 25 still holds cards, a move from it onto itself is animated as well.
         if(!this.isEmpty(25)) {
            this.animateMove(25, 25, 1, 1, 0, 0);
         }

         this.lastResult = 64;
         int columnResult;
         // Scoring is skipped while suspended, and lastResult then stays 64.
         if(!this.suspended && this.canPlay(cell)) {
            this.reportBuffer.setLength(0);
            this.messageBuffer.setLength(0);
            if(this.columnPlayable) {
               this.loadHand(cell, true);
               this.scoreHand(true);
               columnResult = this.lastResult;
            } else {
               columnResult = 64;
            }

            // messageBuffer is reused for both hands, so the row message is copied into
            // reportBuffer before the column is scored.
            this.reportBuffer.append(this.messageBuffer.toString());
            this.messageBuffer.setLength(0);
            int rowResult;
            if(this.rowPlayable) {
               this.loadHand(cell, false);
               this.scoreHand(true);
               rowResult = this.lastResult;
            } else {
               rowResult = 64;
            }

            // When both lines score, a single backslash is placed between their messages.
            if(rowResult == 2 && columnResult == 2) {
               this.reportBuffer.append("\\");
            }

            this.reportBuffer.append(this.messageBuffer.toString());
            // These are kept for checkState, which redraws the scored lines and then clears
            // selectedCell.
            this.selectedCell = cell;
            this.columnFilled = columnResult == 2;
            this.rowFilled = rowResult == 2;
            this.lastResult = rowResult | columnResult;
            if(this.columnFilled || this.rowFilled) {
               this.showMessage(this.reportBuffer.toString(), 1);
               if(this.isEmpty(25)) {
                  // After the last card of pile 25 has been placed, the first pending call gets
                  // pageIndex 5.
                  GS60_Android_Main.game.pendingCalls.firstElement().pageIndex = 5;
               }
            }
         }

         return this.lastResult;
      }
   }

   @Override
   public int checkState() {
      int i;
      int start;
      // selectedCell is -1 when nothing is waiting to be redrawn, so this block runs once per
      // scoring move.
      if(this.selectedCell >= 0) {
         if(this.rowFilled) {
            start = this.columnOf(this.selectedCell);

            for(i = 0; i < 5; ++i) {
               this.drawCell(i * 5 + start);
            }
         }

         if(this.columnFilled) {
            start = this.rowStart(this.selectedCell);

            for(i = 0; i < 5; ++i) {
               // When both lines scored, the shared cell was already drawn with the column, so it
               // is skipped here.
               if(!this.rowFilled || this.selectedCell != start + i) {
                  this.drawCell(start + i);
               }
            }
         }

         this.selectedCell = -1;
      }

      // The game ends only when pile 25 is empty and no pending calls remain: a computed score of
      // 3000 or more yields 16 and a lower one yields 8. A game still running yields 0.
      if(this.isEmpty(25) && GS60_Android_Main.game.pendingCalls.size() == 0) {
         if(this.computeScore(16384, 16384, 16384, 0, 16384, 16384, 16384, 16384, 16384) >= 3000) {
            return 16;
         } else {
            return 8;
         }
      } else {
         return 0;
      }
   }

   @Override
   public void layoutPiles() {
      int row;
      // With blockedFlag the grid runs from 0 to 4200 and pile 25 sits at 5250, right of it.
      // Otherwise the grid is shifted by 1050 and pile 25 sits at 0, as in the constructor. Pile
      // 26 keeps the same values either way.
      if(GS60_Android_Main.game.blockedFlag) {
         for(row = 0; row < 5; ++row) {
            this.sprites.get(row * 5 + 0).setLevels(0, 0 + row * 1050);
            this.sprites.get(row * 5 + 1).setLevels(1050, 0 + row * 1050);
            this.sprites.get(row * 5 + 2).setLevels(2100, 0 + row * 1050);
            this.sprites.get(row * 5 + 3).setLevels(3150, 0 + row * 1050);
            this.sprites.get(row * 5 + 4).setLevels(4200, 0 + row * 1050);
         }

         this.sprites.get(25).setLevels(5250, 0);
         this.sprites.get(26).setLevels(3125, 732805821);
      } else {
         for(row = 0; row < 5; ++row) {
            this.sprites.get(row * 5 + 0).setLevels(1050, 0 + row * 1050);
            this.sprites.get(row * 5 + 1).setLevels(2100, 0 + row * 1050);
            this.sprites.get(row * 5 + 2).setLevels(3150, 0 + row * 1050);
            this.sprites.get(row * 5 + 3).setLevels(4200, 0 + row * 1050);
            this.sprites.get(row * 5 + 4).setLevels(5250, 0 + row * 1050);
         }

         this.sprites.get(25).setLevels(0, 0);
         this.sprites.get(26).setLevels(3125, 732805821);
      }

   }

   @Override
   public int onTap(int pile, int index) {
      // Pile 26 and occupied cells reject the tap with 132; tapping pile 25 returns 32.
      if(pile == 26) {
         return 132;
      } else if(pile == 25) {
         return 32;
      } else {
         return this.isEmpty(pile)?this.playCard(pile, true):132;
      }
   }

   @Override
   public int resetGame(boolean placeAll) {
      // The counters are cleared before tryPlaceAll, so complete lines on the board are counted
      // afresh rather than added to old totals.
      this.royalFlushCount = 0;
      this.straightFlushCount = 0;
      this.fourOfAKindCount = 0;
      this.fullHouseCount = 0;
      this.flushCount = 0;
      this.straightCount = 0;
      this.threeOfAKindCount = 0;
      this.twoPairCount = 0;
      this.onePairCount = 0;
      this.selectedCell = -1;
      if(placeAll) {
         this.tryPlaceAll();
      }

      this.setScoring(1000, 0, 0, 0, 0, -20, -1, 1, 0, 2000, 500, 120, 1020);
      return 0;
   }

   @Override
   public int getProgress() {
      // Example: one royal flush and two single pairs give 2000 + 2 * 100 = 2200.
      int score = this.royalFlushCount * 2000 + this.straightFlushCount * 1500 + this.fourOfAKindCount * 1000 + this.fullHouseCount * 750 + this.flushCount * 500 + this.straightCount * 300 + this.threeOfAKindCount * 200 + this.twoPairCount * 150 + this.onePairCount * 100;
      // Every score read also sets adRequested from royalFlushCount.
      GS60_Android_Main.game.adRequested = this.royalFlushCount > 0;
      return score;
   }

   @Override
   public int cursorDistance(boolean flag, int fromPile, int toPile, int xSign, int ySign) {
      int toIndex;
      // Pile 25 is measured from its top card and every grid pile from its first card.
      if(toPile == 25) {
         toIndex = this.pileSize(toPile) - 1;
      } else {
         toIndex = 0;
      }

      int fromIndex;
      if(fromPile == 25) {
         fromIndex = this.pileSize(fromPile) - 1;
      } else {
         fromIndex = 0;
      }

      int rankDelta = this.xOf(toPile, toIndex) - this.xOf(fromPile, fromIndex);
      int suitDelta = this.yOf(toPile, toIndex) - this.yOf(fromPile, fromIndex);
      // For horizontal moves rankDelta holds the x difference, turned so that the move direction
      // is positive. Targets behind wrap by adding 10000, and a different vertical offset adds
      // suitDelta * 10000, so cells in the same row rank first. The +1 keeps the result at least
      // 1.
      if(xSign != 0) {
         if(xSign < 0) {
            rankDelta = -rankDelta;
         }

         if(rankDelta < 0) {
            rankDelta += 10000;
         }

         if(suitDelta < 0) {
            if(fromPile == 25) {
               suitDelta = -suitDelta;
            } else {
               suitDelta += 10000;
            }
         }

         if(suitDelta != 0 && toPile != 25) {
            rankDelta += suitDelta * 10000;
         }

         return rankDelta + 1;
      } else {
         // For vertical moves, a target of pile 25 always yields 0, and so does a target at the
         // same vertical offset unless the move starts from pile 25. Otherwise the vertical
         // distance, wrapped by 10000 when negative, is weighted by 10000 ahead of the horizontal
         // one.
         if(ySign < 0) {
            suitDelta = -suitDelta;
         }

         if(toPile == 25) {
            return 0;
         }

         if(rankDelta < 0) {
            rankDelta = -rankDelta;
         }

         if(suitDelta < 0) {
            suitDelta += 10000;
         }

         if(suitDelta == 0 && fromPile != 25) {
            return 0;
         }

         return suitDelta * 10000 + rankDelta + 1;
      }
   }

   /**
    * Example: cell 13 has column 3, and its row starts at 10.
    */
   private int columnOf(int cell) {
      return cell % 5;
   }

   private int rowStart(int cell) {
      return cell / 5 * 5;
   }

   /**
    * Returns the next index so that successive calls fill consecutive slots.
    */
   public static int initCardSlot(ScreenRenderer[] slots, int index) {
      ScreenRenderer slot = slots[index];
      slot.bestRate = 21;
      slot.bestCount = -1;
      slot.pileId = 16;
      return index + 1;
   }

   @Override
   public int preferredTarget(PointPosition position) {
      return -1;
   }

   @Override
   public boolean skipTarget(boolean flag, int fromPile, int toPile, int xSign, int ySign) {
      return false;
   }

   @Override
   public boolean canSelect(int pile, int index, boolean flag) {
      return pile != 26;
   }

   @Override
   public int autoMove(int pile, int index) {
      return 132;
   }

   @Override
   public int tryMove(int fromPile, int fromIndex, int toPile) {
      // Only grid cells 0 to 24 accept a moved card, which is placed through playCard's drag path;
      // other targets get 132.
      return toPile >= 0 && toPile <= 24?this.playCard(toPile, false):132;
   }

   @Override
   public long cardOffset(CardPile context, int pile, int index) {
      // Cards in pile 26 get offset 0, and cards in every other pile get 2457.
      return pile == 26?0L:2457L;
   }

   @Override
   public void refreshState() {
      this.resetGame(true);
   }
}

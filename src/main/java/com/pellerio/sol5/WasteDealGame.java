/*
 * Implements a solitaire variant with foundations 0–3, a stock pile 4, a waste pile 5, a holding
 * pile 6 and tableau piles 7–13. Tapping the stock moves one or three cards to pile 6, and
 * checkState later merges pile 6 onto the waste after turning the older waste cards face down;
 * tapping an empty stock recycles the waste while redeals remain. getOption(0) picks one of four
 * modes that set the draw count, the redeal allowance and the scoring. Value slots hold the
 * redeals left, recycle counts and per-foundation-card scores, which extraScore adds up.
 */
package com.pellerio.sol5;

class WasteDealGame extends SolitaireGame
{

   public WasteDealGame()
   {
      int[] rankThresholds, timeThresholds, scoreThresholds;
      SpriteList sprites;
      rankThresholds = new int[4];
      rankThresholds[0] = 66;
      rankThresholds[1] = 131;
      rankThresholds[2] = 150;
      rankThresholds[3] = 999999;

      timeThresholds = new int[3];
      timeThresholds[0] = 0;
      timeThresholds[1] = 140;
      timeThresholds[2] = 999999;

      scoreThresholds = new int[2];
      scoreThresholds[0] = 0;
      scoreThresholds[1] = 99999999;
      
      // One envelope per pile; these positions match the branch of layoutPiles used when
      // blockedFlag is false.
      sprites = new SpriteList(14);
      sprites.set(0, new Envelope(172033, 3000, 0));
      sprites.set(1, new Envelope(172033, 4000, 0));
      sprites.set(2, new Envelope(172033, 5000, 0));
      sprites.set(3, new Envelope(172033, 6000, 0));
      sprites.set(4, new Envelope(2367553, 0, 0));
      sprites.set(5, new Envelope(3419296, 1000, 0));
      sprites.set(6, new Envelope(2098576, 1000, 0));
      sprites.set(7, new Envelope(786498, 0, 1050));
      sprites.set(8, new Envelope(786498, 1000, 1050));
      sprites.set(9, new Envelope(786498, 2000, 1050));
      sprites.set(10, new Envelope(786498, 3000, 1050));
      sprites.set(11, new Envelope(786498, 4000, 1050));
      sprites.set(12, new Envelope(786498, 5000, 1050));
      sprites.set(13, new Envelope(786498, 6000, 1050));

      initBoard(sprites, buildLayout(), 1, 7000, 3700, 0, 2, 1, 6, 44, 43, 124, 189, 1, 1, 500, 33042, timeThresholds, scoreThresholds,
         rankThresholds, 4, 90);
      
      // The envelopes already hold the unflagged positions, so a relayout is needed only when
      // blockedFlag is set.
      if (GS60_Android_Main.game.blockedFlag)
      {
         layoutPiles();
      }
      
      setStockPile(4);
      
      for (int i = 0; i <= 3; i++)
      {
         configurePile(i, (i == 0), 0, 1, 57, 0, 1500, -1, 0);
      }
      for (int i = 7; i <= 13; i++)
      {
         // Tableau piles 7–13 get the successive values 49 to 55 from i-7+49.
         configurePile(i, true, 0, 2, i-7+49, 0, 0, -1, 0);
      }
      configurePile(4, true, 0, 1, 48, 0, 0, -1, 0);
      configurePile(5, true, 0, 1, 42, 0, 300, -1, 0);
      // Pile 6 differs from the waste's configuration only in the false second argument.
      configurePile(6, false, 0, 1, 42, 0, 300, -1, 0);
      
      initialized = true;
      
      setLabel(0, (char)0x24);
      setLabel(1, (char)0x25);
      setLabel(2, (char)0x5E);
      setLabel(3, (char)0x26);

      deckPile = 4;
   }
   
   /**
    * The stock gets 24 face-down cards, and each tableau pile 7+i gets i face-down cards under one
    * face-up card, so piles 7 to 13 hold 1 to 7 cards and the deal totals 24 + 21 + 7 = 52.
    */
   private PileGroup buildLayout()
   {
      PileGroup layout;
      CardSprite faceDownCard, faceUpCard;
      
      layout = new PileGroup(14, 66, 1);
      faceDownCard = new CardSprite((byte)0, (byte)0, false);
      faceUpCard = new CardSprite((byte)0, (byte)0, true);

      layout.insertItem(4, 24, faceDownCard);

      for (int i = 0; i < 7; i++)
      {
         layout.insertItem(i + 7, i, faceDownCard);
         layout.insertItem(i + 7, 1, faceUpCard);
      }

      return layout;
   }

   /* Modes 0 and 3 allow recycling whenever the waste holds cards; the others count redeals. */
   private boolean canRecycle()
   {
      boolean result;
      int mode;

      // In the counted modes value 0 holds the redeals left, so recycling stops once it reaches 0.
      mode = getOption(0);

      if (mode == 0 || mode == 3)
      {
         if (isEmpty(5))
         {
            result = false;
         }
         else
         {
            result = true;
         }
      }
      else
      {
         result = (getValue(0) != 0);
      }

      return result;
   }

   private void dealWaste()
   {
      int mode;
      mode = getOption(0);
      // Counted modes use up one redeal and show the count as a digit through the offset 48 ('0'),
      // which gives a single digit only for counts 0–9.
      if (mode != 0 && mode != 3)
      {
         int redealsLeft = getValue(0) - 1;
         setValue(0, redealsLeft);
         setLabel(4, (char)(redealsLeft + 48));
      }
      // Value 1 counts every recycle in every mode, along with the global redealCount.
      GS60_Android_Main.game.redealCount++;
      setValue(1, getValue(1) + 1);

      SolitaireGame linkedGame = GS60_Android_Main.game.activeSlot;
      if (linkedGame != null && linkedGame.trackStats)           
      {
         linkedGame.addRecycledCards(pileSize(5));
      }

      // Moves the waste's top card onto the stock one card at a time, turning each face down,
      // which reverses the order: a waste of A, B, C with C on top becomes a stock with A on top.
      while (!isEmpty(5))
      {
         moveCards(5, pileSize(5) - 1, 4, 0);
         turnFaceDown(topCard(4));
      }
   }

   /**
    * Fills four consecutive entries from slotIndex, which differ only in bestCount (46 to 49), and
    * returns slotIndex + 4.
    */
   public static int initSlots(ScreenRenderer[] moveArray, int slotIndex)
   {
      moveArray[slotIndex].bestRate = 6;
      moveArray[slotIndex].bestCount = 46;
      moveArray[slotIndex].pileId = 1;
      slotIndex++;

      moveArray[slotIndex].bestRate = 6;
      moveArray[slotIndex].bestCount = 47;
      moveArray[slotIndex].pileId = 1;
      slotIndex++;

      moveArray[slotIndex].bestRate = 6;
      moveArray[slotIndex].bestCount = 48;
      moveArray[slotIndex].pileId = 1;
      slotIndex++;

      moveArray[slotIndex].bestRate = 6;
      moveArray[slotIndex].bestCount = 49;
      moveArray[slotIndex].pileId = 1;
      slotIndex++;

      return slotIndex;
   }

   @Override
   public int preferredTarget(PointPosition point)
   {
      int hintPile;
      
      // A point over the foundations gives no hint; elsewhere the drop pile among the tableau is
      // tried first, then the nearest tableau pile.
      if (!hitsPiles(point, 0, 3))
      {
         hintPile = findDropPile(point, 7, 13, 5);
         if (hintPile >= 0)
            return(hintPile);
         hintPile = findNearestPile(point, 7, 13, 5);
         if (hintPile >= 0)
            return(hintPile);
      }
      return(-1);
   }

   @Override
   public int checkState()
   {
      int ret, i;
      int wasteLimit;
      // Cards dealt to pile 6 are merged here: the existing waste cards are turned face down
      // first, then pile 6 is emptied onto pile 5.
      if (pileSize(6) > 0)
      {
         for (i = 0; i < pileSize(5); i++)
            turnFaceDown(getCard(5, i));
         while (!isEmpty(6))
            moveCards(6, 0, 5, 0);
      }

      // While the waste holds more cards than the draw count (3 in modes 0 and 1, otherwise 1),
      // the method returns 0 without checking the foundations.
      if (isDrawThree())
         wasteLimit = 3;
      else
         wasteLimit = 1;
      if (pileSize(5) > wasteLimit)
         return(0);
      ret = checkFoundations(0, 3, 1);
      return ret;
   }

   @Override
   public void layoutPiles()
   {
      // blockedFlag switches to another arrangement: foundations at 0–3000, stock at 6000, and the
      // waste and pile 6 at 5000 in modes 2 and 3 or at 4200 otherwise. The waste and pile 6 share
      // a position in both arrangements.
      if (GS60_Android_Main.game.blockedFlag)
      {
         sprites.get(0).setLevels(0, 0);
         sprites.get(1).setLevels(1000, 0);
         sprites.get(2).setLevels(2000, 0);
         sprites.get(3).setLevels(3000, 0);
         sprites.get(4).setLevels(6000, 0);
         if (getOption(0) == 2 || getOption(0) == 3)
         {
            sprites.get(5).setLevels(5000,0);
            sprites.get(6).setLevels(5000,0);
         }
         else
         {
            sprites.get(5).setLevels(4200,0);
            sprites.get(6).setLevels(4200,0);
         }
      }
      else
      {
         sprites.get(0).setLevels(3000, 0);
         sprites.get(1).setLevels(4000, 0);
         sprites.get(2).setLevels(5000, 0);
         sprites.get(3).setLevels(6000, 0);
         sprites.get(4).setLevels(0, 0);
         sprites.get(5).setLevels(1000, 0);
         sprites.get(6).setLevels(1000, 0);
      }
      // Tableau positions are the same in both arrangements.
      sprites.get(7).setLevels(0, 1050);
      sprites.get(8).setLevels(1000, 1050);
      sprites.get(9).setLevels(2000, 1050);
      sprites.get(10).setLevels(3000, 1050);
      sprites.get(11).setLevels(4000, 1050);
      sprites.get(12).setLevels(5000, 1050);
      sprites.get(13).setLevels(6000, 1050);
   }

   @Override
   public int autoMove(int pile, int depth)
   {
      int i, ret;

      ret = 132;
      // Cards on the foundations or the stock are never auto-moved.
      if (pile <= 4)
      {
         return(ret);
      }
      if (!isTopCard(pile, depth))
      {
         return(132);
      }
      else if (rankOf(getCard(pile, depth)) == 1)
      {
         prepareAutoMove();
         animateMove(pile, foundationFor(suitOf(getCard(pile, depth))), 1, 33, 0, 0);
         // The waste's new top is turned face up, because checkState left the older waste cards
         // face down.
         if (!isEmpty(5))
            turnFaceUp(topCard(5));
         if (!isEmpty(pile))
         {
            animateMove(pile, pile, 1, 1, 16384, 0);
         }
         ret = 66;
      }
      else
      {
         // A card other than rank 1 goes to the first foundation whose top has the same suit and
         // one rank less.
         for (i = 0; i <= 3; i++)
         {
            if (!isEmpty(i) && sameSuit(topCard(i), getCard(pile, depth)) && rankOf(topCard(i)) + 1 == rankOf(getCard(pile, depth)))
            {
               prepareAutoMove();
               animateMove(pile, i, 1, 33, 0, 0);
               if (!isEmpty(5))
                  turnFaceUp(topCard(5));
               if (!isEmpty(pile))
               {
                  animateMove(pile, pile, 1, 1, 16384, 0);
               }
               ret = 66;
               break;
            }
         }
      }
      return(ret);
   }

   @Override
   public int onTap(int pile, int depth)
   {
      int ret = 0;
      int ng, i;

      if (pile == 4)
      {
         if (isEmpty(4))
         {
            if (canRecycle())
            {
               // Value 2 counts recycles but stops at 12, which caps the penalty extraScore
               // derives from it.
               if (getValue(2) < 12)
               {
                  setValue(2, getValue(2) + 1);
               }

               dealWaste();
               if (trackStats)
                  GS60_Android_Main.game.activeSlot.flips++;
               ret = 68;
            }
            else
               ret = 132;
         }
         else
         {
            // Draw-three modes take up to three cards, e.g. 2 when only 2 remain; the other modes
            // take one.
            if (isDrawThree())
            {
               ng = pileSize(4);
               if (ng > 3)
                  ng = 3;
            }
            else
               ng = 1;
            if (ng > pileSize(4))
               ng = pileSize(4);

            // Each card goes to pile 6 rather than the waste; checkState merges them later.
            for (i = 0; i < ng; i++)
            {
               animateMove(4, 6, 1, 1, 0, 0); /* reveal one card */
            }

            if (trackStats)
               GS60_Android_Main.game.activeSlot.flips++;
            ret = 68;
         }
      }
      else if (!isEmpty(pile))
      {
         // On the waste only the top card can be picked up.
         if (pile == 5 && !isTopCard(5, depth))
            ret = 132;
         else
            ret = 32;
      }
      else
         ret = 132;

      return(ret);
   }

   @Override
   public int tryMove(int sp, int sd, int ep)
   {
      int ret, f;

      // Pile 6 never accepts a drop, and the stock and waste are not valid targets either: an ep
      // of 4 or 5 falls through to 128.
      if (ep == 6)
         return(132);

      if(isFaceDown(getCard(sp, sd)))
         return(132);

      if (ep != 4 && ep != 5)
      {
         // Choosing a waste card below the top gives 132 rather than 128.
         if (sp == 5 && !isTopCard(5, sd))
            return(132);
         if (ep <= 3)
         {
            if (!isTopCard(sp, sd))
            {
               return(128);
            }
            else if(isEmpty(ep) ? (rankOf(getCard(sp, sd)) == 1
                  && foundationFor(suitOf(getCard(sp, sd))) == ep + 0) : (sameSuit(getCard(sp, sd), getCard(ep, 0))
                  && rankOf(getCard(sp, sd)) == rankOf(topCard(ep)) + 1))
            {
               ret = 66;
               // Flags from autoMoveFlags over foundations 0–3 are added to the result with a
               // bitwise OR.
               f = autoMoveFlags(0, 3, 1, sp, sd, ep);
               ret = ret | f;
               prepareMove();
               moveCards(sp, sd, ep, 32);
               if (!isEmpty(5))
               {
                  turnFaceUp(topCard(5));
               }
               if (!isEmpty(sp))
               {
                  animateMove(sp, sp, 1, 1, 16384, 0);
               }
               return(ret);
            }
            else
            {
               return(128);
            }
         }
         else
         {
            if (rankOf(getCard(sp, sd)) == 13)
            {
               if (isEmpty(ep))
               {
                  moveCards(sp, sd, ep, 0);
                  // Taking a card off a foundation clears its score slot 14 + sp*13 + sd, so
                  // extraScore scores it again if it returns; e.g. sp 2 and sd 4 clear slot 44.
                  if (sp <= 3)
                  {
                     setValue(14 + sp * 13 + sd, 0);
                  }
                  if (!isEmpty(5))
                  {
                     turnFaceUp(topCard(5));
                  }
                  if (!isEmpty(sp))
                  {
                     animateMove(sp, sp, 1, 1, 16384, 0);
                  }
                  return(64);
               }
               else
               {
                  return(128);
               }
            }
            if (isEmpty(ep))
            {
               return(128);
            }
            // Away from the foundations the moved card must differ in colour from the target top
            // and be one rank lower.
            if((sp <= 3 && !isTopCard(sp, sd)) || sameColor(getCard(sp, sd), topCard(ep)))
               return(128);
            if (rankOf(getCard(sp, sd)) + 1 == rankOf(topCard(ep)))
            {
               moveCards(sp, sd, ep, 0);
               if (sp <= 3)
               {
                  setValue(14 + sp * 13 + sd, 0);
               }
               if (!isEmpty(5))
               {
                  turnFaceUp(topCard(5));
               }
               if (!isEmpty(sp))
               {
                  animateMove(sp, sp, 1, 1, 16384, 0);
               }
               return(64);
            }
         }
      }
      ret = 128;

      return(ret);
   }

   @Override
   public long cardOffset(CardPile cp, int pile, int pos)
   {
      // A face-up card on the waste or pile 6 puts 6553 in the upper 32 bits; tableau cards fill
      // the lower bits with cardScore, or a quarter of it when face down. For example, bonus 6553
      // with hi 0 gives 6553 << 32.
      long bonus = 0l;
      long hi = 0l;
      if (pile == 5 || pile == 6)
      {
         if (isFaceUp(getCard(pile, pos)))
         {
            bonus = 6553;
         }
      }
      else if (pile >= 7 && pile <= 13)
      {
         if (isFaceUp(cp.cardAt(pos)))
         {
            hi = cardScore;
         }
         else
         {
            hi = cardScore >> 2;
         }
      }

      return((bonus << 32) + hi);
   }

   @Override
   public int resetGame(boolean printOnly)
   {
      int i;

      // printOnly skips every reset but still refreshes the label.
      if (!printOnly)
      {
         setValue(1, 0);
         setValue(2, 0);

         // Clears slots 3 to 13; slots 14–65 are cleared further down.
         for (i = 0; i < 11; i++)
         {
            setValue(3 + i, 0);
         }

         // The modes set the redeal allowance (99, 2, 0 and 99 for modes 0–3), and their scoring
         // differs only in the twelfth argument (180, 180, 150, 165). Any other mode leaves value
         // 0 and the scoring unchanged.
         switch (getOption(0))
         {
            case 0:
               setValue(0, 99);
               setScoring(1000, 0, 0, 0, -5, -20, -1, 105, 0, 2000, 500, 180, 900);
               break;
            case 1:
               setValue(0, 2);
               setScoring(1000, 0, 0, 0, -5, -20, -1, 105, 0, 2000, 500, 180, 900);
               break;
            case 2:
               setValue(0, 0);
               setScoring(1000, 0, 0, 0, -5, -20, -1, 105, 0, 2000, 500, 150, 900);
               break;
            case 3:
               setValue(0, 99);
               setScoring(1000, 0, 0, 0, -5, -20, -1, 105, 0, 2000, 500, 165, 900);
               break;
         }
         for (i = 0; i < 52; i++)
         {
            setValue(14 + i, 0);
         }
      }
      refreshState();
      return(getOption(0));
   }

   /* 99 redeals is shown as '~' (unlimited) */
   @Override
   public void refreshState()
   {
      int ret = 0;
      char temp;

      ret = getValue(0);
      // Any other count is shown as one digit through the offset 48.
      if (ret != 99)
         temp = (char)(ret + 48);
      else
         temp = (char)0x7E;
      setLabel(4, temp);
   }

   @Override
   public int extraScore()
   {
      int i, pui, dwint, rank, sp, howmuch, numtabs;

      // The penalty per card is 5 for each recycle after the first two: value 2 of 5 gives (5-2)*5
      // = 15, so cards placed now score baseScore - 15.
      dwint = getValue(2) - 2;
      if (dwint < 0)
         dwint = 0;
      switch (getOption(0))
      {
         case 0:
         case 1:
         case 2:
         case 3:
            dwint *= 5;
            break;
         default:
            dwint = 0;
            break;
      }

      dwint = baseScore - dwint;
      sp = 0;
      for (i = 0; i <= 3; i++)
      {
         numtabs = pileSize(i);
         for (rank = 0; rank < 13; rank++)
         {
            howmuch = 0;
            pui = rank + 13 * i;
            // Only slots for cards actually on a foundation count. A slot that is still 0 takes
            // the current score, so each card keeps the score it had when extraScore first saw it.
            // Each card adds its score minus baseScore (e.g. -15), and the total is returned.
            if (rank < numtabs)
            {
               pui = pui + 14;
               if (getValue(pui) == 0)
               {
                  setValue(pui, dwint);
               }
               howmuch = getValue(pui) - baseScore;
            }
            sp += howmuch;
         }
      }

      return(sp);
   }

   private boolean isDrawThree()
   {
      // Modes 0 and 1 deal three cards per tap.
      return (getOption(0) == 0 || getOption(0) == 1);
   }
   
   @Override
   public boolean skipTarget(boolean doMove, int dragFrom, int dragFromDepth, int dropTo, int dropToDepth)
   {
      return(false);
   }

   @Override
   public boolean canSelect(int pile, int depth, boolean dealWaste)
   {
      boolean ret;

      ret = true;
      // Pile 6 is never selectable. With a negative depth and dealWaste set, an empty pile is
      // excluded unless it is the stock and a recycle is possible; with a real depth, stock cards
      // and covered waste cards are excluded.
      if(pile == 6)
      {
         ret = false;
      }
      else if(depth < 0)
      {
         if(dealWaste == true && (pile != 4 || canRecycle() != true) && isEmpty(pile))
         {
            ret = false;
         }
      }
      else
      {
         if(pile == 4)
         {
            ret = false;
         }
         else if(pile == 5 && !isTopCard(5, depth))
         {
            ret = false;
         }
      }
      return(ret);
   }

   @Override
   public int getProgress()
   {
      // Progress is the number of cards on the foundations.
      return(countCards(0, 3));
   }
   
   @Override
   public int cursorDistance(boolean wiggleCenter, int from, int depth, int to, int count)
   {
      return(findHint(5, -1, from, depth, to, count));
   }
   
}

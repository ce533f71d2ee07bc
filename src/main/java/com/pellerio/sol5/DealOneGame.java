/*
 * Implements the rules of a solitaire variant with four foundations (piles 0–3), seven tableau
 * piles (4–10) and a pile 11 that no move may drop on and no selection may pick. The constructor
 * passes screen positions and thresholds to the base class's initBoard and then configures each
 * pile, with buildLayout supplying the first deal. tryMove and autoMove check rank, suit and
 * colour with base-class helpers, move the cards and return status codes. useAltRules changes both
 * the tableau rule in tryMove and the scoring set chosen by resetGame.
 */
package com.pellerio.sol5;

class DealOneGame extends SolitaireGame
{
   public boolean useAltRules;

   /**
    * Leaves the board unset and useAltRules at its default false, so tryMove and resetGame take
    * their non-alternate branches.
    */
   public DealOneGame(boolean skipSetup)
   {
   }

   public DealOneGame()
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
      
      // One envelope per pile index: 0–3 in one row, 4–10 in a lower row at height 1100, and 11 on
      // its own.
      sprites = new SpriteList(12);
      sprites.set(0, new Envelope(163841, 1500, 0));
      sprites.set(1, new Envelope(163841, 2500, 0));
      sprites.set(2, new Envelope(163841, 3500, 0));
      sprites.set(3, new Envelope(163841, 4500, 0));
      sprites.set(4, new Envelope(786498, 0, 1100));
      sprites.set(5, new Envelope(786498, 1000, 1100));
      sprites.set(6, new Envelope(786498, 2000, 1100));
      sprites.set(7, new Envelope(786498, 3000, 1100));
      sprites.set(8, new Envelope(786498, 4000, 1100));
      sprites.set(9, new Envelope(786498, 5000, 1100));
      sprites.set(10, new Envelope(786498, 6000, 1100));
      sprites.set(11, new Envelope(2228300, 3500, 732805821));

      initBoard(sprites, buildLayout(), 1, 7000, 3700, 0, 1, 9, 14, 97, 96, 531, 579, 0, 0, 508, 164114, timeThresholds, scoreThresholds,
         rankThresholds, 4, 90);
      
      for (int i = 0; i <= 3; i++)
      {
         configurePile(i, (i == 0), 0, 0, 57, -1, 0, 0, 0);
      }
      // Tableau piles 4–10 get the successive values 49 to 55 from i-4+49.
      for (int i = 4; i <= 10; i++)
      {
         configurePile(i, true, 0, 1, i-4+49, 0, 0, -1, 0);
      }
      
      initialized = true;
      
      setLabel(0, (char)0x24);
      setLabel(1, (char)0x25);
      setLabel(2, (char)0x5E);
      setLabel(3, (char)0x26);
     
      // Set after configuration, so an instance made by this constructor always uses the alternate
      // tableau rule and its scoring set.
      useAltRules = true;
      deckPile = 11;
  }
   
   /**
    * Builds the first deal for twelve piles: pile 4 gets one face-up card, and each pile i+4 for i
    * from 1 to 6 gets i face-down cards under five face-up ones (pile 5 has 1 down, pile 10 has 6
    * down). That comes to 1 + 21 + 30 = 52 cards, with none on the foundations or pile 11.
    */
   public PileGroup buildLayout()
   {
      PileGroup layout;
      CardSprite faceDownCard, faceUpCard;
      
      layout = new PileGroup(12, 0, 1);
      faceDownCard = new CardSprite((byte)0, (byte)0, false);
      faceUpCard = new CardSprite((byte)0, (byte)0, true);

      layout.insertItem(4, 1, faceUpCard);

      for (int i = 1; i < 7; i++)
      {
         layout.insertItem(i + 4, i, faceDownCard);
         layout.insertItem(i + 4, 5, faceUpCard);
      }
      
      return layout;
   }
   
   /**
    * Fills the entry at slotIndex of the caller's array and returns slotIndex + 1, so several
    * variants can fill one array in turn; the array must already hold an object at that index.
    */
   public static int initSlots(ScreenRenderer[] moveArray, int slotIndex)
   {
      moveArray[slotIndex].bestRate = 14;
      moveArray[slotIndex].bestCount = -1;
      moveArray[slotIndex].pileId = 9;
      slotIndex++;

      return slotIndex;
   }
   
   @Override
   public boolean skipTarget(boolean doMove, int dragFrom, int dragFromDepth, int dropTo, int dropToDepth)
   {
      return false;
   }

   @Override
   public int preferredTarget(PointPosition point)
   {
      return(-1);
   }

   @Override
   public int checkState()
   {
      int ret;

      // The win check is left to the base class over foundations 0 through 3.
      ret = checkFoundations(0, 3, 1);

      return ret;
   }

   @Override
   public void layoutPiles()
   {
   }

   @Override
   public int autoMove(int pile, int depth)
   {
      int i, ret;

      ret = 132;

      // Cards on the foundations are never auto-moved, and on the tableau only the top card is
      // considered.
      if (pile <= 3)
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
         if (!isEmpty(pile))
            animateMove(pile, pile, 1, 1, 16384, 0);
         ret = 66;
      }
      else
      {
         for (i = 0; i <= 3; i++)
         {
            if (!isEmpty(i) && sameSuit(topCard(i), getCard(pile, depth)) && (rankOf(topCard(i)) + 1 == rankOf(getCard(pile, depth))))
            {
               prepareAutoMove();
               animateMove(pile, i, 1, 33, 0, 0);

               if (!isEmpty(pile))
                  animateMove(pile, pile, 1, 1, 16384, 0);
               ret = 66;
               break;
            }
         }
      }

      return ret;
   }

   @Override
   public int onTap(int pile, int depth)
   {
      int ret = 0;

      if (pile <= 3)
      {
         ret = 132;
      }
      else if (!isEmpty(pile))
      {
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

      // Pile 11 never accepts a drop, and a face-down card can never be picked up.
      if (ep == 11)
         return(132);

      if(isFaceDown(getCard(sp, sd)))
         return(132);

      // A foundation accepts only a single top card: rank 1 onto the empty foundation of its suit,
      // or a card of the same suit one rank above the current top.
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

            // With useAltRules the result also carries the flags autoMoveFlags computes over
            // foundations 0–3; otherwise a fixed value is returned.
            if(useAltRules)
            {
               f = autoMoveFlags(0, 3, 1, sp, sd, ep);
               ret = ret | f;
            }
            else
            {
               ret = 2097218;
            }

            prepareMove();
            moveCards(sp, sd, ep, 32);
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

         // A rank 13 card can go only to an empty pile, and an empty pile accepts no other rank.
         if (rankOf(getCard(sp, sd)) == 13)
         {
            if (isEmpty(ep))
            {
               moveCards(sp, sd, ep, 0);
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
         // From a foundation only the top card may leave.
         if (isEmpty(ep) || (sp <= 3 && !isTopCard(sp, sd)))
         {
            return(128);
         }
         // The alternate rules forbid matching colours, while the other rules demand a matching
         // suit; either way the moved card must be one rank below the target top, e.g. 7 onto 8.
         if(useAltRules)
         {
            if(sameColor(getCard(sp, sd), topCard(ep)))
               return(128);
         }
         else
         {
            if (sameSuit(getCard(sp, sd), topCard(ep)) != true)
            {
               return(128);
            }
         }
         if (rankOf(getCard(sp, sd)) + 1 == rankOf(topCard(ep)))
         {
            moveCards(sp, sd, ep, 0);
            if (!isEmpty(sp))
            {
               animateMove(sp, sp, 1, 1, 16384, 0);
            }
            return(64);
         }
      }
      ret = 128;
      return(ret);
   }

   @Override
   public long cardOffset(CardPile cp, int pile, int pos)
   {
      // Only tableau piles 4–10 add value: a face-up card counts cardScore and a face-down one a
      // quarter of it (cardScore 100 gives 25). bonus stays 0 here, so the packed result equals
      // hi.
      long bonus, hi;
      bonus = 0l;
      hi = 0l;
      if (pile < 4 || pile > 10)
      {
      }
      else if (isFaceUp(cp.cardAt(pos)))
      {
         hi = cardScore;
      }
      else
      {
         hi = cardScore >> 2;
      }
      return ((bonus << 32) + hi);
   }

   @Override
   public int resetGame(boolean printOnly)
   {
      // The two scoring sets differ only in their 8th, 12th and 13th arguments.
      if(useAltRules)
      {
         setScoring(1000, 0, 0, 0, -5, -20, -1, 90, 0, 2000, 500, 255, 1080);
      }
      else
      {
         setScoring(1000, 0, 0, 0, -5, -20, -1, 80, 0, 2000, 500, 210, 1140);
      }
      return(0);
   }

   @Override
   public boolean canSelect(int pile, int depth, boolean dealWaste)
   {
      boolean ret;

      ret = true;
      // Pile 11 is never selectable; with a negative depth and dealWaste set, empty piles and the
      // foundations are excluded as well.
      if(pile == 11)
      {
         ret = false;
      }
      else if(depth < 0 && dealWaste == true)
      {
         if(isEmpty(pile))
         {
            ret = false;
         }
         else if(pile >= 0 && pile <= 3)
         {
            ret = false;
         }
      }
      return(ret);
   }

   @Override
   public int getProgress()
   {
      // Progress is the number of cards on foundations 0–3.
      return(countCards(0, 3));
   }

   @Override
   public int cursorDistance(boolean wiggleCenter, int from, int depth, int to, int cardCount)
   {
      int ret;

      ret = findHint(-1, -1, from, depth, to, cardCount);

      return ret;
   }
  
}

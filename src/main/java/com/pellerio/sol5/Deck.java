/*
 * Builds one or more 52-card decks of CardSprite objects in a Vector and deals from its front.
 * Seeds below -100 give a fixed unshuffled order; any other seed fills the Vector in
 * rank-then-suit order and then runs shuffle with that seed, so equal seeds and deck counts give
 * the same deal.
 */
package com.pellerio.sol5;

import java.util.Vector;

class Deck
{
  public Vector cards;

  public void shuffle(long inSeed)
  {
    int seed = (int) inSeed;
    int size = cards.size();

    while (size > 0)
    {
      // Linear congruential step on a 32-bit int; the multiply wraps on overflow, and the long
      // seed was truncated to int first.
      seed = seed * 214013 + 2531011;

      // Each pass picks a card from the still-unshuffled front part, moves it to the end of the
      // Vector and shrinks that part by one, while the old last card of the part takes the picked
      // card's slot.
      int idx = ((seed >> 16) & 0x7FFF) % size;
      CardSprite temp = (CardSprite) cards.elementAt(idx);
      cards.setElementAt((CardSprite) cards.elementAt(size - 1), idx);
      cards.removeElementAt(size - 1);
      cards.addElement(temp);
      size--;
    }
  }

  /**
   * The top card is index 0; on an empty deck Vector.elementAt throws, so check isEmpty first.
   */
  public CardSprite draw()
  {
    CardSprite value;
    value = (CardSprite) cards.elementAt(0);
    cards.removeElementAt(0);

    return value;
  }

  public boolean isEmpty()
  {
    if (cards.size() == 0)
    {
      return true;
    }

    return false;
  }

  public Deck(int Number_Of_Decks,int seed)
  {
    cards=new Vector();
    int deck;
    int suit;
    int rank;

    if (seed < -100)
    {
      int direction;

      if (seed < -200)
        direction=-1;
      else
        direction=1;

      for (deck=0;deck < Number_Of_Decks;deck++)
      {
        // The start rank is the last two digits of -seed, e.g. -105 gives 5..13 then 1..4, and
        // -305 gives 5 down to 1 then 13 down to 6.
        rank=(byte)((byte)(-seed % 100)-direction);

        for (suit=13;suit >= (byte)1;suit--)
        {
          rank+=direction;

          if (rank < 1)
            rank=13;

          if (rank > 13)
            rank=1;

          for (int loop=1;loop <= (byte)4;loop++)
          {

            CardSprite card = new CardSprite((byte) rank, (byte) loop, false);

            cards.addElement(card);
          }
        }
      }

    }
    else
    {
      for (deck=0;deck < Number_Of_Decks;deck++)
      {
        for ( rank=1;rank <= (byte)13;rank++)
        {
          for (suit=1;suit <= (byte)4;suit++)
          {

            CardSprite card = new CardSprite((byte) rank, (byte) suit, false);
            cards.addElement(card);
          }
        }
      }

      shuffle(seed);
    }
  }
}

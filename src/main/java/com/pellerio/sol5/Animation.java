package com.pellerio.sol5;

/**
 * Each key array holds at most eight keyframes. keyCount says how many are in use and starts at 0.
 */
class Animation
{
   short posX;
   int startTime;
   short frameCount;
   int[] keyRotation;
   int[] keyScale;
   short frame;
   int duration;
   int elapsed;
   int[] keyY;
   int[] keyX;
   short posY;
   int state;
   short width;
   short height;
   short offsetX;
   short offsetY;
   boolean looping;
   int delay, flags;
   int keyCount;
   JsonNode source;
   JsonNode target;
   int[] keyAlpha;
   int[] keyTime;
   public int score;
   int[] sequence;
   
   public Animation()
   {
      keyX = new int[8];
      keyY = new int[8];
      keyScale = new int[8];
      keyAlpha = new int[8];
      keyRotation = new int[8];
      keyTime = new int[8];
      posY = 0;
      keyCount = 0;
      source = null;
      target = null;
      sequence = null;
   }
   
}

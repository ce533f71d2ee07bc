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
   // AnimationPlayer state: which loaded sprite (slot and generation), group, animation and frame
   int spriteId;
   short spriteGen;
   int groupIndex;
   int animIndex;
   short frameIndex;
   int facing;
   short lastFacing;
   boolean mirrored;
   int scaleFactor;
   // ms left in the current frame, the sequence length (SequenceData2) and the fps step code
   int timeLeft;
   int seqDuration;
   int fpsCode;
   JsonNode seqData;
   JsonNode seqData2;
   // per-animation variable slots that Formula entries and the setters drive
   int[] alphaVars;
   int[] xVars;
   int[] yVars;
   int[] rotVars;
   int[] scaleVars;
   int[] colorVars;
   // ids of the child particle effects (EffectManager), one per PE entry
   int childCount;
   int[] childIds;
   // read position of AnimationPlayer.readFrameData, reset by setFrame
   int readPos;
   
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
      alphaVars = new int[8];
      xVars = new int[8];
      yVars = new int[8];
      rotVars = new int[8];
      scaleVars = new int[8];
      colorVars = new int[8];
      scaleFactor = 16384;
      frameIndex = -1;
   }
   
}

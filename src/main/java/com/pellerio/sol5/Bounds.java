/*
 * Holds integer min/max coordinates and a tag; construction calls reset, which sets the
 * coordinates to Integer.MAX_VALUE.
 */
package com.pellerio.sol5;

class Bounds {
  Bounds()
  {
    reset();
  }
  
  void reset()
  {
    minX = Integer.MAX_VALUE;
    minY = Integer.MAX_VALUE;
    minZ = Integer.MAX_VALUE;
    
    maxX = Integer.MAX_VALUE;
    maxY = Integer.MAX_VALUE;
  }
  
  int minX;
  int minY;
  int minZ;
  
  int maxX;
  int maxY;
  
  public int tag = 0;
}

/*
 * Holds a public byte array, null until assigned, and an offset.
 */
package com.pellerio.sol5;

public class BinaryData {
  public byte[] data = null;
  private int offset = 0;
  BinaryData()
  {
    
  }
}

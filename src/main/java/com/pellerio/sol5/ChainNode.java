/*
 * Singly linked node pairing a label with an optional texture; next stays null at the tail.
 */
package com.pellerio.sol5;

class ChainNode
{
    public ChainNode next = null;
    String label;
    BitmapTexture payload = null;
}

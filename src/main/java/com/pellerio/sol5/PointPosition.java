/*
 * Holds a mutable x/y point whose coordinates stay -1 until setPosition assigns them.
 */
package com.pellerio.sol5;

class PointPosition {
	public int xPos, yPos;
	public void setPosition(int x, int y) {
		xPos = x;
		yPos = y;
	}
	public PointPosition() {
		xPos = yPos = -1;
	}
}

/*
 * Holds a minimum rectangle and a hit rectangle.
 */
package com.pellerio.sol5;

class Extents
{
	int minLeft;
	int minTop;
	int minRight;
	int minBottom;
	int minWidth;
	int minHeight;
	int minDepth;

	int hitLeft;
	int hitTop;
	int hitRight;
	int hitBottom;
	int hitWidth;
	int hitHeight;
	boolean hasHit;

	public int id = 0;
	ParticleEffect target;


	Extents()
	{
		reset();
	}

	/**
	 * Sets every min field to the largest int value and clears hasHit and target; the hit
	 * coordinates and id are left unchanged.
	 */
	void reset()
	{
		minTop = minBottom = minLeft = minRight =
			minWidth = minHeight = minDepth = 0x7fffffff;
		hasHit = false;
		target = null;
	}
}

package com.pellerio.sol5;

/**
 * One live particle of a ParticleEmitter, pooled by EffectManager (obtainNode/recycleNode) in a
 * singly linked list through next. Position and velocity are 14-bit fixed point.
 */
class Particle {
	Particle next;
	int posX;
	int posY;
	int posZ;
	int velX;
	int velY;
	int velZ;
	/** Rotation, 0x4000 is a full turn. */
	int angle;
	/** Size factor, 14-bit fixed point. */
	int scale;
	/** Bit 0 plays the flipbook backwards, bit 1 reverses the spin. */
	int flags;
	int frameIndex;
	int frameTimer;
	/** Ticks spent in the current particle waypoint. */
	int segmentTime;
	/** Index of the current particle waypoint (ParticleEffect.particleWaypoints). */
	int extentsIndex;

	Particle(Particle next) {
		this.next = next;
	}
}

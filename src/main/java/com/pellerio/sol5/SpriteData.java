package com.pellerio.sol5;

/**
 * One loaded .anm file in an AnimationPlayer slot (AnimationPlayer.loadSprite). The per-blob arrays
 * are indexed by blob number: a blob is one rectangle of images[imageIndex], placed at posX/posY
 * relative to the anchor, and nextPart chains the blobs of one image (0 ends the chain).
 */
class SpriteData {
	String name;
	int flags;
	/** Group number given at load; unloadGroup frees every sprite of a group. */
	int groupId;
	/** Compared with Animation.spriteGen, so Animations left pointing at a reused slot are stale. */
	short generation;
	int imageCount;
	BitmapTexture[] images;
	short[] imageIndex;
	short[] originX;
	short[] originY;
	short[] width;
	short[] height;
	short[] posX;
	short[] posY;
	short[] nextPart;
	/** Byte offset of the first embedded PNG, kept so reloadFrames can decode the images again. */
	int dataStart;
	/** The JSON part of the file, and its "Objects" array (the animation groups). */
	JsonNode root;
	JsonNode group;
	/** 14-bit fixed-point shrink from the file's "Shrink" percentage; 16384 is none. */
	int shrinkScale;
}

/*
 * Loads packed sprite assets into numbered slots and plays the animations they describe on
 * Animation objects. Each asset holds a bit-packed table of image parts, a run of PNG images and a
 * JSON description. A caller prepares an Animation with create or initAnimation by group name. It
 * then calls advance each tick, which moves time on, fires particle events, picks completion
 * actions and applies formulas. It calls draw to render either a frame-based SequenceData sequence
 * or a curve-driven SequenceData2 command list through the game renderer. advance, draw, setFrame
 * and the queries first check that the animation's slot is loaded and its generation matches, so
 * handles to unloaded or replaced sprites do nothing.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class AnimationPlayer {
	/**
	 * Alpha stack for the SequenceData2 draw path; entry 0 holds the renderer alpha at entry, op
	 * 26 pushes and op 11 pops, so nesting deeper than 31 levels would run off the end.
	 */
	private int[] blendStack = new int[32];
	/**
	 * Colour multiplier from 0 to 255 applied to part colours on the next draw; both draw paths
	 * reset it to 255 at the end, so it affects a single draw only.
	 */
	private int tintAlpha;
	/**
	 * Global scale in 14-bit fixed point, where 16384 means 1.0; it multiplies both the animation
	 * offset and its scaleFactor.
	 */
	private int scale;
	/**
	 * Upper bound for slot scans in initAnimation, unloadGroup and reloadFrames; it only grows, so
	 * freed slots below it are simply skipped as null.
	 */
	private int highestSlot;
	/**
	 * Slot table indexed by Animation.spriteId; loadSprite never fills slot 0, so a spriteId of 0
	 * means "no sprite".
	 */
	private SpriteData[] sprites;
	private int capacity;
	/**
	 * Generation counter handed to each loaded sprite; an Animation remembers it in spriteGen, so
	 * a slot reloaded with another sprite no longer matches old handles.
	 */
	private short nextId;
	/**
	 * State of the xorshift generator used to roll completion actions; resetSeed seeds it.
	 */
	long seed;

	AnimationPlayer() {
		highestSlot = 0;
		nextId = 1;
		scale = 16384;
		tintAlpha = 255;
		// Starts with 64 slots; grow adds 64 more whenever loadSprite finds no free slot.
		capacity = 64;
		sprites = new SpriteData[64];
		for (int i = 0; i < capacity; i++) {
			sprites[i] = null;
		}
	}

	// Keyframes are [time, value, easeFlags]; a negative time ends the curve with a constant value.
	private int interpolate(JsonNode json, int time) {
		// Scans keyframes in order, so keyframe times must be ascending and the list must end with
		// a negative-time terminator to stop the loop.
		int i = 0;
		for (;;) {
			JsonNode keyframe = json.getChildAt(i);
			int keyTime = keyframe.getChildAt(0).asInt();
			if (keyTime < 0)
				return keyframe.getChildAt(1).asInt();
			if (time < keyTime) {
				// The bracketing pair is the previous keyframe and the first keyframe whose time
				// is later than time, so time must be at or after the first keyframe's time.
				JsonNode prevKeyframe = json.getChildAt(i - 1);
				int prevTime = prevKeyframe.getChildAt(0).asInt();
				int prevVal = prevKeyframe.getChildAt(1).asInt();
				int nextVal = keyframe.getChildAt(1).asInt();
				// Returning here also skips the division and easing when the segment is flat.
				if (prevVal == nextVal)
					return prevVal;
				int prevEase = 0;
				// asInt on an array node gives its child count, so the ease flags are read only
				// from keyframes that carry a third element.
				if (prevKeyframe.asInt() >= 3)
					prevEase = prevKeyframe.getChildAt(2).asInt();
				int nextEase = 0;
				if (keyframe.asInt() >= 3)
					nextEase = keyframe.getChildAt(2).asInt();
				// Bit 2 of the segment's start keyframe and bit 1 of its end keyframe choose which
				// of the three sinTable shapes replaces the linear fraction.
				boolean easeOut = (prevEase & 2) != 0;
				boolean easeIn = (nextEase & 1) != 0;
				// Fraction of the segment elapsed in 14-bit fixed point: times 100 and 300 with
				// time 200 give (100 << 14) / 200 = 8192, half way.
				int easedT = ((time - prevTime) << 14) / (keyTime - prevTime);
				if (easeOut) {
					if (easeIn)
						easedT = (16384 - GS60_Android_Main.game.sinTable((easedT / 2) + 4096)) / 2;
					else
						easedT = 16384 - GS60_Android_Main.game.sinTable((easedT / 4) + 4096);
				} else if (easeIn)
					easedT = GS60_Android_Main.game.sinTable(easedT / 4);
				// The long product keeps large value ranges from overflowing; from 0 to 100 with
				// fraction 8192 this returns 0 + (100 * 8192 >> 14) = 50.
				return prevVal + (int) ((long) (nextVal - prevVal) * easedT >> 14);
			}
			i++;
		}
	}

	/**
	 * Fires the PE_Control events whose time falls in the half-open window (startTime, startTime +
	 * elapsed], so each event fires once as time passes it.
	 */
	private void processEvents(Animation animation, int startTime, int elapsed) {
		JsonNode peControl = animation.seqData2.getChild("PE_Control");
		if (peControl == null)
			return;
		int count = peControl.asInt();
		int endTime = startTime + elapsed;
		// Widening a window that starts at 0 to -1 lets events stamped at time 0 fire: start 0
		// with elapsed 16 covers (-1, 16].
		if (startTime == 0)
			startTime = -1;
		for (int i = 0; i < count; i++) {
			JsonNode entry = peControl.getChildAt(i);
			int eventTime = entry.getChildAt(0).asInt();
			// Entries must be sorted by time, because the first event past the window ends the
			// scan.
			if (eventTime > endTime)
				return;
			if (eventTime > startTime) {
				int childIndex = entry.getChildAt(1).asInt();
				int action = entry.getChildAt(2).asInt();
				// Action 0 sets particle flag 1 on the child effect, action 1 clears it and action
				// 2 finishes the effect; any other action is ignored.
				switch (action) {
				case 0:
					GS60_Android_Main.game.effectManager.setParticleFlag(animation.childIds[childIndex], 1, true);
					break;
				case 1:
					GS60_Android_Main.game.effectManager.setParticleFlag(animation.childIds[childIndex], 1, false);
					break;
				case 2:
					GS60_Android_Main.game.effectManager.finishById(animation.childIds[childIndex]);
					break;
				}
			}
		}
	}

	/**
	 * Runs the Draw command list of a SequenceData2 animation at the current time; hitTest bit 1
	 * enables image and control commands and bit 2 the child-effect command 4.
	 */
	private void drawAnimFrame(Animation animation, int tran_x, int tran_y, int hitTest) {
		SpriteData spriteData = sprites[animation.spriteId];
		JsonNode definition = spriteData.group.getChildAt(animation.groupIndex).getChild("Animations").getChildAt(animation.animIndex);
		int savedAlpha = GS60_Android_Main.game.renderer.alpha;
		int stackPtr = 0;
		// Slot 0 of the alpha stack is the caller's alpha, so the first op 26 multiplies against
		// it.
		this.blendStack[stackPtr] = savedAlpha;
		JsonNode curveSet = animation.seqData2;
		JsonNode commands = curveSet.getChild("Draw");
		int commandCount = commands.asInt();
		// The offset is scaled by the global scale before being added: scale 8192 (0.5) turns an
		// offset of 40 into 20.
		int anchorX = tran_x + (int) ((long) this.scale * animation.offsetX >> 14);
		int anchorY = tran_y + (int) ((long) this.scale * animation.offsetY >> 14);
		int facing = animation.facing;
		JsonNode facings = definition.getChild("Facings");
		JsonNode facingNode = facings.getChildAt(facing);
		boolean xMirror = false;
		// A facing with XMirror borrows the images of the facing it names and is drawn flipped.
		if (facingNode.hasChild("XMirror")) {
			facingNode = facings.getChildAt(facingNode.getChild("XMirror").asInt());
			xMirror = true;
		}
		// The animation's own mirrored flag toggles the facing's flip, so a mirrored animation on
		// an XMirror facing is drawn unflipped.
		boolean flip = animation.mirrored ? xMirror ^ true : xMirror;
		int scx = (int) ((long) this.scale * animation.scaleFactor >> 14);
		int sx = flip ? -scx : scx;
		// The horizontal factor is negated for a flip, so a flip alone still counts as a transform
		// even when the scale is exactly 1.0.
		boolean scaled = sx != 16384 || scx != 16384;
		if (scaled)
			GS60_Android_Main.game.renderer.transform(sx, scx, anchorX << 14, anchorY << 14, 0);
		// shrinkScale comes from the asset's Shrink value in loadSprite and scales every image
		// about the anchor; it is popped at the end of the method.
		int shrink = spriteData.shrinkScale;
		if (shrink != 16384)
			GS60_Android_Main.game.renderer.transform(shrink, shrink, anchorX << 14, anchorY << 14, 0);
		JsonNode imgBaseIndex = facingNode.getChild("ImgBaseIndex");
		int tintAlphaInv = this.tintAlpha;
		// Fallback part colour is a grey of tintAlpha in all three channels, so 255 gives 0xFFFFFF
		// and 128 gives 0x808080.
		int fallbackColor = (tintAlphaInv << 16) + (tintAlphaInv << 8) + tintAlphaInv;
		JsonNode timeNode = curveSet.getChild("Duration");
		int duration = timeNode.asInt();
		// Elapsed time in the sequence, clamped to [0, duration - 1] so curves are never sampled
		// past their last segment.
		int time = duration - animation.timeLeft;
		if (time < 0)
			time = 0;
		if (time >= duration)
			time = duration - 1;
		// Each command is an array whose first element is the op code; ops that choose images set
		// drawList, and the drawing loop below runs only when one was chosen.
		for (int i = 0; i < commandCount; i++) {
			JsonNode command = commands.getChildAt(i);
			int op = command.getChildAt(0).asInt();
			JsonNode drawList = null;
			JsonNode curveIndex;
			switch (op) {
				// Op 1 names a fixed draw list.
				case 1: {
					if ((hitTest & 1) != 0)
						drawList = command.getChildAt(1);
					break;
				}
				// Op 2 holds timed draw lists as [endTime, list] pairs; the first pair whose
				// endTime exceeds time wins, or the last pair once time passes them all. With end
				// times 100, 200, 300 and time 150 the second list is drawn.
				case 2: {
					if ((hitTest & 1) == 0) break;
					JsonNode timedGroup = command.getChildAt(1);
					int tgSize = timedGroup.asInt();
					for (int j = 0; j < tgSize; ++j) {
						drawList = timedGroup.getChildAt(j);
						if (time < drawList.getChildAt(0).asInt()) break;
					}
					drawList = drawList.getChildAt(1);
					break;
				}
				case 3: 
				case 4: {
					// Op 3 draws child effects in the image pass and op 4 in the effect pass.
					boolean pass2 = op == 4 ? (hitTest & 2) != 0 : (hitTest & 1) != 0;
					if (!pass2) break;
					int savedRootShrink = spriteData.shrinkScale;
					if (savedRootShrink != 16384) {
						// Effects are drawn without the sprite's shrink by applying its inverse,
						// 2^28 / shrink: a shrink of 8192 (0.5) gives 32768 (2.0), cancelling it.
						int invRootShrink = (int) (0x10000000L / (long) savedRootShrink);
						GS60_Android_Main.game.renderer.transform(invRootShrink, invRootShrink, anchorX << 14, anchorY << 14, 0);
					}
					JsonNode childIndices = command.getChildAt(1);
					int childCount = childIndices.asInt();
					for (int j = 0; j < childCount; j++) {
						JsonNode childRef = childIndices.getChildAt(j);
						int childIndex = childRef.asInt();
						if (childIndex < 0) {
							// a negative index draws every child effect
							for (int k = 0; k < animation.childCount; k++)
								if (animation.childIds[k] != 0)
									GS60_Android_Main.game.effectManager.updateById(animation.childIds[k], anchorX, anchorY);
							continue;
						}
						// Children whose effect id is 0 are skipped.
						if (animation.childIds[childIndex] == 0) continue;
						GS60_Android_Main.game.effectManager.updateById(animation.childIds[childIndex], anchorX, anchorY);
					}
					if (spriteData.shrinkScale != 16384)
						GS60_Android_Main.game.renderer.popMatrix();
					break;
				}
				case 5: {
					// Op 5 hands a rectangle relative to the anchor, a control string and an
					// optional seventh-element node to the game's drawNewLevelOrBonus.
					if ((hitTest & 1) == 0) break;
					int rx = command.getChildAt(1).asInt();
					int ry = command.getChildAt(2).asInt();
					int rw = command.getChildAt(3).asInt();
					int rh = command.getChildAt(4).asInt();
					String ctrlStr = command.getChildAt(5).asString();
					JsonNode ctrlJson = null;
					if (command.asInt() > 6)
						ctrlJson = command.getChildAt(6);
					GS60_Android_Main.game.drawNewLevelOrBonus(animation, ctrlStr, anchorX + rx, anchorY + ry, rw, rh, ctrlJson);
					break;
				}
				// Op 10 pops a matrix pushed by an earlier op 20 to 25, and op 11 pops a level of
				// the alpha stack, so the command list must keep these balanced.
				case 10: 
					GS60_Android_Main.game.renderer.popMatrix();
					break;
				case 11: {
					--stackPtr;
					GS60_Android_Main.game.renderer.alpha = this.blendStack[stackPtr];
					break;
				}
				case 20: 
				case 21: {
					int c;
					curveIndex = command.getChildAt(1);
					// A node of type 4 selects a slot of the animation's per-instance variables,
					// which formulas and callers can change; any other node is a keyframe curve
					// sampled at the current time.
					c = curveIndex.getType() == 4 ? (op == 20 ? animation.xVars[curveIndex.asInt()] : animation.yVars[curveIndex.asInt()]) : this.interpolate(curveIndex, time);
					int tx = 0;
					int ty = 0;
					if (op == 20) {
						tx = c;
					} else {
						ty = c;
					}
					// Ops 20 and 21 push a matrix and translate along x or y by the value, in
					// whole pixels shifted into 14-bit fixed point.
					GS60_Android_Main.game.renderer.pushMatrix();
					GS60_Android_Main.game.renderer.translate(tx << 14, ty << 14);
					break;
				}
				case 22: {
					int rx = command.getChildAt(1).asInt();
					int ry = command.getChildAt(2).asInt();
					curveIndex = command.getChildAt(3);
					int rot2 = curveIndex.getType() == 4 ? animation.rotVars[curveIndex.asInt()] : this.interpolate(curveIndex, time);
					// Op 22 rotates about a point given relative to the anchor.
					GS60_Android_Main.game.renderer.transform(16384, 16384, rx + anchorX << 14, anchorY + ry << 14, rot2);
					break;
				}
				case 23: 
				case 24: 
				case 25: {
					int tx = command.getChildAt(1).asInt();
					int ty = command.getChildAt(2).asInt();
					curveIndex = command.getChildAt(3);
					int c = curveIndex.getType() == 4 ? animation.scaleVars[curveIndex.asInt()] : this.interpolate(curveIndex, time);
					int sx2;
					int sy;
					// Op 23 scales x only, op 24 y only and op 25 both, each about a point
					// relative to the anchor.
					if (op == 23) {
						sx2 = c;
						sy = 16384;
					} else if (op == 24) {
						sx2 = 16384;
						sy = c;
					} else {
						sx2 = sy = c;
					}
					GS60_Android_Main.game.renderer.transform(sx2, sy, anchorX + tx << 14, anchorY + ty << 14, 16384);
					break;
				}
				case 26: {
					curveIndex = command.getChildAt(1);
					int value = curveIndex.getType() == 4 ? animation.alphaVars[curveIndex.asInt()] : this.interpolate(curveIndex, time);
					// The value is clamped to 0..255 before it is multiplied into the parent
					// alpha.
					if (value < 0)
						value = 0;
					if (value > 255)
						value = 255;
					++stackPtr;
					// Nested alphas multiply: a parent of 255 and a value of 128 give 128, and a
					// further 128 inside gives 128 * 128 / 255 = 64.
					this.blendStack[stackPtr] = value = this.blendStack[stackPtr - 1] * value / 255;
					GS60_Android_Main.game.renderer.alpha = value;
					break;
				}
				default:
					break;
			}
			// Only ops 1 and 2 choose a draw list, so every other command ends here.
			if (drawList == null) continue;
			int drawCount = drawList.asInt();
			for (int j = 0; j < drawCount; ++j) {
				JsonNode entry = drawList.getChildAt(j);
				int fileIndex = entry.getChildAt(0).asInt();
				int frameIndex = entry.getChildAt(1).asInt();
				// Each draw list entry is [fileIndex, frameIndex, partFlags?, colourSlot?]; the
				// facing's ImgBaseIndex maps the file to its first part index, and the frame is
				// added to it.
				int baseImg = imgBaseIndex.getChildAt(fileIndex).asInt();
				int partFlags = 0;
				if (entry.asInt() > 2) {
					partFlags = entry.getChildAt(2).asInt();
				}
				// With a colour slot and tintAlpha below 255, each channel is scaled on its own:
				// 0xFF8000 at 128 becomes 0x804000.
				int color2 = fallbackColor;
				if (entry.asInt() > 3) {
					int ci = entry.getChildAt(3).asInt();
					int col = animation.colorVars[ci];
					if (this.tintAlpha != 255) {
						col = (col >> 16 & 0xFF) * this.tintAlpha / 255 << 16;
						col += (animation.colorVars[ci] >> 8 & 0xFF) * this.tintAlpha / 255 << 8;
						col += (animation.colorVars[ci] & 0xFF) * this.tintAlpha / 255;
					}
					color2 = col;
				}
				int currentImg = baseImg + frameIndex;
				int p2d = partFlags & 1;
				// Part flag bit 1 sets the renderer's premultiplied flag for this entry's parts
				// and clears it afterwards.
				if (p2d != 0) {
					GS60_Android_Main.game.renderer.premultiplied = true;
				}
				// Parts of one image are chained through nextPart, and index 0 ends the chain, so
				// part 0 can only start a chain.
				do {
					GS60_Android_Main.game.renderer.drawTiled(spriteData.images[spriteData.imageIndex[currentImg]], anchorX + spriteData.posX[currentImg], anchorY + spriteData.posY[currentImg], spriteData.width[currentImg], spriteData.height[currentImg], anchorX + spriteData.posX[currentImg] - spriteData.originX[currentImg], anchorY + spriteData.posY[currentImg] - spriteData.originY[currentImg], color2, 0);
					GS60_Android_Main.game.clearNeedsInit();
					currentImg = spriteData.nextPart[currentImg];
				} while (currentImg != 0);
				if (p2d == 0) continue;
				GS60_Android_Main.game.renderer.premultiplied = false;
			}
		}
		// Pops happen in reverse order of the pushes: shrink first, then mirror and scale.
		if (spriteData.shrinkScale != 16384) {
			GS60_Android_Main.game.renderer.popMatrix();
		}
		if (scaled) {
			GS60_Android_Main.game.renderer.popMatrix();
		}
		// Resets tintAlpha so a tint set before one draw does not leak into the next.
		this.tintAlpha = 255;
		GS60_Android_Main.game.renderer.alpha = savedAlpha;
	}

	/**
	 * Moves an animation on by elapsed milliseconds, firing events, stepping frames, handling
	 * completion and applying formulas; a stale or empty handle is ignored.
	 */
	void advance(Animation animation, int elapsed) {
		if (animation == null)
			return;
		if (animation.spriteId <= 0)
			return;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return;
		// A generation mismatch means the slot was unloaded and refilled with another sprite since
		// this animation was set up.
		if (spriteData.generation != animation.spriteGen) {
			return;
		}
		// Elapsed time is capped at 10 seconds, which bounds the number of frames stepped in one
		// call.
		if (elapsed > 10000) {
			elapsed = 10000;
		}
		// seqDuration is set only for SequenceData2 animations, and only those use this start
		// time, to fire events over the time about to pass.
		int startTime = animation.seqDuration - animation.timeLeft;
		if (animation.seqData2 != null)
			this.processEvents(animation, startTime, elapsed);
		// timeLeft counts down to the end of the current frame; it may go negative, and the loop
		// below carries the overshoot into later frames.
		animation.timeLeft -= elapsed;
		// Child effects receive the same elapsed time, updated from the last child to the first.
		for (int i = animation.childCount - 1; i >= 0; --i) {
			if (animation.childIds[i] == 0) continue;
			GS60_Android_Main.game.effectManager.applyById(animation.childIds[i], elapsed);
		}
		
		SpriteData current = this.sprites[animation.spriteId];
		if (animation.timeLeft <= 0) {
			JsonNode animDef = null;
			JsonNode curveSet = null;
			JsonNode frameArray = null;
			int frameCount = 0;
			boolean reload = true;
			// Each pass enters the next frame and adds its duration, until the overshoot is used
			// up; after setAnimation timeLeft is 0 and frameIndex -1, so the first advance enters
			// frame 0 at once.
			while (animation.timeLeft <= 0) {
				// Reload after start and after a completion, since a completion may switch to
				// another animation with a different frame list.
				if (reload) {
					animDef = current.group.getChildAt(animation.groupIndex).getChild("Animations").getChildAt(animation.animIndex);
					curveSet = animation.seqData2;
					if (curveSet != null) {
						// A SequenceData2 animation counts as a single frame lasting its whole
						// duration.
						frameCount = 1;
						frameArray = null;
					} else {
						frameArray = animation.seqData;
						frameCount = frameArray.asInt();
						curveSet = null;
					}
					reload = false;
				}
				// Fires events from the start of the sequence up to the overshoot, covering the
				// part of elapsed that has wrapped into the new cycle.
				if (animation.seqData2 != null)
					this.processEvents(animation, 0, -animation.timeLeft);
				animation.frameIndex = (short) (animation.frameIndex + 1);
				// Running past the last frame is the completion point.
				if (animation.frameIndex >= frameCount) {
					// setAnimation below zeroes timeLeft, so the overshoot is saved to be carried
					// into the new or restarted animation.
					int savedTimeLeft = animation.timeLeft;
					// xorshift64* step
					long chance2K = seed;
					chance2K ^= chance2K >> 12;
					chance2K ^= chance2K << 25;
					this.seed = chance2K ^= chance2K >> 27;
					// The product is masked to 31 bits and reduced mod 1000, giving a roll from 0
					// to 999.
					int triggerChance = (int) ((0x7FFFFFFFL & chance2K * 2685821657736338717L) % 1000L);
					boolean triggered = false;
					int completionActionCount = 0;
					JsonNode completionActions = animDef.getChild("CompletionAction");
					if (completionActions != null)
						completionActionCount = completionActions.asInt();
					// Chances are subtracted in order and the first to take the roll below zero
					// wins: chances 300 and 200 with a roll of 450 pick the second, and a roll of
					// 600 picks none.
					for (int triggerSlot = 0; triggerSlot < completionActionCount; ++triggerSlot) {
						triggerChance -= completionActions.getChildAt(triggerSlot).getChild("ChanceIn1000").asInt();
						if (triggerChance >= 0) continue;
						triggered = true;
						String name = completionActions.getChildAt(triggerSlot).getChild("Name").asString();
						this.setAnimationByName(animation, name);
						break;
					}
					// With no action chosen the same animation restarts from its first frame.
					if (!triggered) {
						this.setAnimation(animation, animation.animIndex);
					}
					animation.timeLeft = savedTimeLeft;
					JsonNode tmp = current.group.getChildAt(animation.groupIndex).getChild("Animations").getChildAt(animation.animIndex);
					String done = tmp.getChild("Name").asString();
					// The game is told the name of the animation that now plays.
					GS60_Android_Main.game.onMenuEvent(animation, done);
					reload = true;
					if (animation.timeLeft <= 0) {
						int loopDuration = GS60_Android_Main.game.achievements.getDuration(animation);
						// Whole loops of the duration given by achievements.getDuration are
						// dropped from a large overshoot: a loop of 500 and timeLeft -1200 leave
						// -200.
						while (animation.timeLeft < -loopDuration) {
							animation.timeLeft += loopDuration;
						}
					}
				} else {
					// Adds the new frame's duration: -16 after a 100 ms frame is entered becomes
					// 84.
					if (curveSet != null) {
						animation.timeLeft += curveSet.getChild("Duration").asInt();
					} else {
						animation.timeLeft += frameArray.getChildAt(animation.frameIndex).getChild("Duration").asInt();
					}
				}
				// Only frame-based animations carry per-frame PE lists, and frameIndex is -1 right
				// after a completion, so nothing fires until a frame is entered.
				if (frameArray == null || animation.frameIndex < 0) continue;
				JsonNode peDefaultGroup = frameArray.getChildAt(animation.frameIndex).getChild("PE");
				if (peDefaultGroup == null) continue;
				for (int i = 0; i < peDefaultGroup.asInt(); ++i) {
					int childIndex = peDefaultGroup.getChildAt(i).getChildAt(0).asInt();
					int action = peDefaultGroup.getChildAt(i).getChildAt(1).asInt();
					// Same action codes as PE_Control, applied once as the frame is entered.
					switch (action) {
						case 0: {
							GS60_Android_Main.game.effectManager.setParticleFlag(animation.childIds[childIndex], 1, true);
							break;
						}
						case 1: {
							GS60_Android_Main.game.effectManager.setParticleFlag(animation.childIds[childIndex], 1, false);
							break;
						}
						case 2: {
							GS60_Android_Main.game.effectManager.finishById(animation.childIds[childIndex]);
						}
					}
				}
			}
		}
		// Flag bit 1 is set by initAnimation when the group has a Formula list; each formula is
		// [operation, target, slot, wave, amount, period?, phase?].
		if ((animation.flags & 1) != 0) {
			JsonNode formulas = current.group.getChildAt(animation.groupIndex).getChild("Formula");
			int formulaCount = formulas.asInt();
			for (int fi = 0; fi < formulaCount; ++fi) {
				JsonNode formula = formulas.getChildAt(fi);
				int operation = formula.getChildAt(0).asInt();
				int target = formula.getChildAt(1).asInt();
				int slot = formula.getChildAt(2).asInt();
				int wave = formula.getChildAt(3).asInt();
				int amount = formula.getChildAt(4).asInt();
				// Wave 0 uses amount as is, waves 1 and 2 scale it by sinTable of the elapsed time
				// over the period, with wave 2 offset by 4096, and other waves give 0.
				switch (wave) {
					case 0: {
						break;
					}
					case 1: {
						// Time is measured from animation.startTime by the system uptime clock, so
						// formulas move with wall time, not with elapsed.
						int phase = formula.asInt() > 6 ? formula.getChildAt(6).asInt() : 0;
						amount = amount * GS60_Android_Main.game.sinTable(((int) SystemClock.uptimeMillis() + phase - animation.startTime) * 16384 / formula.getChildAt(5).asInt()) >> 14;
						break;
					}
					case 2: {
						int phase = formula.asInt() > 6 ? formula.getChildAt(6).asInt() : 0;
						amount = amount * GS60_Android_Main.game.sinTable(((int) SystemClock.uptimeMillis() + phase - animation.startTime) * 16384 / formula.getChildAt(5).asInt() + 4096) >> 14;
						break;
					}
					case 3: {
						int phase = formula.asInt() > 5 ? formula.getChildAt(5).asInt() : 0;
						// Wave 3 is a ramp that divides by element 4 and reads its phase from
						// element 5, unlike waves 1 and 2.
						amount = ((int) SystemClock.uptimeMillis() + phase - animation.startTime) * 16384 / formula.getChildAt(4).asInt();
						break;
					}
					default: {
						amount = 0;
						break;
					}
				}
				int base;
				// Target picks the variable array: 0 alpha, 1 scale, 2 rotation, 3 x, 4 y; other
				// targets read 0 and are never written.
				switch (target) {
					case 0: {
						base = animation.alphaVars[slot];
						break;
					}
					case 1: {
						base = animation.scaleVars[slot];
						break;
					}
					case 2: {
						base = animation.rotVars[slot];
						break;
					}
					case 3: {
						base = animation.xVars[slot];
						break;
					}
					case 4: {
						base = animation.yVars[slot];
						break;
					}
					default: {
						base = 0;
						break;
					}
				}
				// Operation 0 replaces the variable with the amount, 1 adds to it, 2 subtracts
				// from it, and other operations keep it; because the base is the current value,
				// operation 1 accumulates on every advance.
				switch (operation) {
					case 0: {
						break;
					}
					case 1: {
						amount += base;
						break;
					}
					case 2: {
						amount = base - amount;
						break;
					}
					default: {
						amount = base;
						break;
					}
				}
				switch (target) {
					case 0: {
						animation.alphaVars[slot] = amount;
						break;
					}
					case 1: {
						animation.scaleVars[slot] = amount;
						break;
					}
					case 2: {
						animation.rotVars[slot] = amount;
						break;
					}
					case 3: {
						animation.xVars[slot] = amount;
						break;
					}
					case 4: {
						animation.yVars[slot] = amount;
					}
				}
			}
		}
	}

	/**
	 * Adds 64 slots and copies the old ones over; loadSprite uses the first new slot at the old
	 * capacity.
	 */
	void grow() {
		int newCap = this.capacity + 64;
		SpriteData[] newSprites = new SpriteData[newCap];
		for (int i = 0; i < newCap; i++) {
			newSprites[i] = null;
		}

		for (int i = 0; i < this.capacity; i++) {
			newSprites[i] = this.sprites[i];
		}

		this.sprites = newSprites;
		this.capacity = newCap;
	}

	/**
	 * True when the animation's group lists an animation with exactly this name.
	 */
	public boolean hasAnimation(Animation animation, String animationName) {
		if (animation == null)
			return false;
		if (animation.spriteId <= 0)
			return false;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return false;
		if (spriteData.generation != animation.spriteGen)
			return false;
		JsonNode animations = spriteData.group.getChildAt(animation.groupIndex).getChild("Animations");
		int animCount = animations.asInt();
		for (int i = 0; i < animCount; ++i) {
			String name = animations.getChildAt(i).getChild("Name").asString();
			if (animationName.compareTo(name) != 0)
				continue;
			return true;
		}
		return false;
	}

	/**
	 * Returns a new Animation bound to the first group with this name, or one with spriteId 0 if
	 * no loaded sprite has such a group.
	 */
	Animation create(String animationName) {
		Animation animation = new Animation();
		this.initAnimation(animation, animationName);
		return animation;
	}

	/**
	 * Draws the current frame with its anchor at (tran_x, tran_y); hitTest bit 1 draws images and
	 * bit 2 draws child effects.
	 */
	public void draw(Animation animation, int tran_x, int tran_y, int hitTest) {
		if (animation == null)
			return;
		if (animation.spriteId <= 0)
			return;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return;
		if (spriteData.generation != animation.spriteGen)
			return;
		// The lowest non-zero fpsCode among animations drawn so far is kept in game.animStep.
		if (animation.fpsCode != 0 && animation.fpsCode < GS60_Android_Main.game.animStep) {
			GS60_Android_Main.game.animStep = animation.fpsCode;
		}
		// SequenceData2 animations take the command-list path instead.
		if (animation.seqData2 != null) {
			this.drawAnimFrame(animation, tran_x, tran_y, hitTest);
			return;
		}
		JsonNode definition = spriteData.group.getChildAt(animation.groupIndex).getChild("Animations").getChildAt(animation.animIndex);
		int savedAlpha = GS60_Android_Main.game.renderer.alpha;
		short frameIndex = animation.frameIndex;
		// A frameIndex of -1 means no advance has happened yet, so frame 0 is drawn.
		if (frameIndex == -1) {
			frameIndex = 0;
		}
		int frame = frameIndex;
		JsonNode seqNode = definition.getChild("SequenceData").getChildAt(frame);
		JsonNode files = seqNode.getChild("Files");
		int fileCount = files.asInt();
		int anchorX = tran_x + (int)((long)this.scale * animation.offsetX >> 14);
		int anchorY = tran_y + (int)((long)this.scale * animation.offsetY >> 14);
		// Each present per-part array is indexed by the part's position in Files; absent arrays
		// leave the default for that property.
		JsonNode frames = seqNode.getChild("Frames");
		JsonNode alpha = seqNode.getChild("Alpha");
		JsonNode dalpha = seqNode.getChild("DAlpha");
		JsonNode colorIdx = seqNode.getChild("Color");
		JsonNode ddx = seqNode.getChild("DDX");
		JsonNode idx = seqNode.getChild("IDX");
		JsonNode ddy = seqNode.getChild("DDY");
		JsonNode idy = seqNode.getChild("IDY");
		JsonNode dsc = seqNode.getChild("DSC");
		JsonNode isc = seqNode.getChild("ISC");
		JsonNode drot = seqNode.getChild("DROT");
		JsonNode irot = seqNode.getChild("IROT");
		JsonNode pivotPoint = seqNode.getChild("PP");
		JsonNode flags = seqNode.getChild("Flags");
		int facing = animation.facing;
		JsonNode facings = definition.getChild("Facings");
		JsonNode facingNode = facings.getChildAt(facing);
		boolean xMirror = false;
		// Facings with XMirror are resolved as in drawAnimFrame.
		if (facingNode.hasChild("XMirror")) {
			facingNode = facings.getChildAt(facingNode.getChild("XMirror").asInt());
			xMirror = true;
		}
		boolean flip = animation.mirrored ? xMirror ^ true : xMirror;
		int scx = (int)((long)this.scale * animation.scaleFactor >> 14);
		int sx = flip ? -scx : scx;
		boolean rightSide = sx != 16384 || scx != 16384;
		if (rightSide) {
			GS60_Android_Main.game.renderer.transform(sx, scx, anchorX << 14, anchorY << 14, 0);
		}
		// Shrink applies only to the image pass; effects drawn under bit 2 see only the mirror and
		// scale transform.
		if ((hitTest & 1) != 0) {
			int shrink = spriteData.shrinkScale;
			if (shrink != 16384) {
				GS60_Android_Main.game.renderer.transform(shrink, shrink, anchorX << 14, anchorY << 14, 0);
			}
			JsonNode imgBaseIndex = facingNode.getChild("ImgBaseIndex");
			int tintAlphaInv = this.tintAlpha;
			int fallbackColor = (tintAlphaInv << 16) + (tintAlphaInv << 8) + tintAlphaInv;
			for (int i = 0; i < fileCount; ++i) {
				int fileIndex = files.getChildAt(i).asInt();
				int frameIndex2 = frames.getChildAt(i).asInt();
				int colorOrAlpha = fallbackColor;
				int baseImg = imgBaseIndex.getChildAt(fileIndex).asInt();
				int partFlags = 0;
				if (flags != null) {
					partFlags = flags.getChildAt(i).asInt();
				}
				int currentImg = frameIndex2 + baseImg;
				// Part alpha is the alpha slot (capped at 255) times the DAlpha constant times the
				// caller's alpha, all over 255: 128, 255 and 255 give 128.
				if (alpha != null || dalpha != null) {
					int alphaValue;
					if (alpha != null) {
						alphaValue = animation.alphaVars[alpha.getChildAt(i).asInt()];
						if (alphaValue > 255) {
							alphaValue = 255;
						}
						// Parts whose alpha slot is 0 or below are skipped outright.
						if (alphaValue <= 0) continue;
					} else {
						alphaValue = 255;
					}
					int alphaScale = 255;
					if (dalpha != null) {
						alphaScale = dalpha.getChildAt(i).asInt();
					}
					// A product that rounds down to 0 is skipped too.
					int partAlpha = alphaValue * alphaScale * savedAlpha / 255 / 255;
					if (partAlpha <= 0) continue;
					GS60_Android_Main.game.renderer.alpha = partAlpha;
				}
				// Colour slots are scaled per channel by tintAlpha, as in drawAnimFrame.
				if (colorIdx != null) {
					int x = colorIdx.getChildAt(i).asInt();
					colorOrAlpha = animation.colorVars[x];
					if (this.tintAlpha != 255) {
						int fa = this.tintAlpha;
						colorOrAlpha = (colorOrAlpha >> 16 & 0xFF) * fa / 255 << 16;
						colorOrAlpha += (animation.colorVars[x] >> 8 & 0xFF) * fa / 255 << 8;
						colorOrAlpha += (animation.colorVars[x] & 0xFF) * fa / 255;
					}
				}
				// The offset is the DDX/DDY constant plus the IDX/IDY slot value, when each is
				// present.
				int dx = 0;
				if (ddx != null) {
					dx += ddx.getChildAt(i).asInt();
				}
				int dy = 0;
				if (ddy != null) {
					dy += ddy.getChildAt(i).asInt();
				}
				if (idx != null) {
					dx += animation.xVars[idx.getChildAt(i).asInt()];
				}
				if (idy != null) {
					dy += animation.yVars[idy.getChildAt(i).asInt()];
				}
				// Scale is the DSC constant times the ISC slot in 14-bit fixed point: 8192 times
				// 32768 gives 16384, so the two cancel.
				int partScale = dsc != null ? dsc.getChildAt(i).asInt() : 16384;
				int rot = drot != null ? drot.getChildAt(i).asInt() : 0;
				if (isc != null) {
					partScale = (int)((long)partScale * animation.scaleVars[isc.getChildAt(i).asInt()] >> 14);
				}
				if (irot != null) {
					rot += animation.rotVars[irot.getChildAt(i).asInt()];
				}
				// A matrix is pushed only when the part is rotated or scaled, and popped after the
				// part is drawn.
				boolean transformed = !(rot == 0 && partScale == 16384);
				if (transformed) {
					int pivotX;
					int pivotY;
					boolean hasPivot;
					JsonNode curveI;
					// A PP entry of type 2 supplies an explicit pivot; any other entry falls back
					// to the box centre.
					if (pivotPoint != null && (curveI = pivotPoint.getChildAt(i)).getType() == 2) {
						pivotX = curveI.getChildAt(0).asInt();
						pivotY = curveI.getChildAt(1).asInt();
						hasPivot = true;
					} else {
						hasPivot = false;
						pivotX = 0;
						pivotY = 0;
					}
					if (!hasPivot) {
						// pivot on the centre of the bounding box of all parts
						int x0 = spriteData.posX[currentImg];
						int y0 = spriteData.posY[currentImg];
						int x1 = spriteData.width[currentImg] + x0;
						int y1 = spriteData.height[currentImg] + y0;
						for (int part = spriteData.nextPart[currentImg]; part != 0; part = spriteData.nextPart[part]) {
							int px = spriteData.posX[part];
							if (x0 > px) {
								x0 = px;
							}
							int py = spriteData.posY[part];
							if (y0 > py) {
								y0 = py;
							}
							if (x1 < px + spriteData.width[part]) {
								x1 = px + spriteData.width[part];
							}
							if (y1 < py + spriteData.height[part]) {
								y1 = py + spriteData.height[part];
							}
						}
						pivotX = (x0 + x1) / 2;
						pivotY = (y0 + y1) / 2;
					}
					// The pivot is in sprite-local coordinates, so it is moved by the anchor and
					// the part offset.
					GS60_Android_Main.game.renderer.transform(partScale, partScale, anchorX + dx + pivotX << 14, anchorY + dy + pivotY << 14, rot);
				}
				int blendNormal = partFlags & 1;
				if (blendNormal != 0) {
					GS60_Android_Main.game.renderer.premultiplied = true;
				}
				int dxServer = anchorX + dx;
				int dyServer = anchorY + dy;
				// Draws the whole nextPart chain of the image at the anchor plus offset.
				do {
					GS60_Android_Main.game.renderer.drawTiled(spriteData.images[spriteData.imageIndex[currentImg]], dxServer + spriteData.posX[currentImg], dyServer + spriteData.posY[currentImg], spriteData.width[currentImg], spriteData.height[currentImg], dxServer + spriteData.posX[currentImg] - spriteData.originX[currentImg], dyServer + spriteData.posY[currentImg] - spriteData.originY[currentImg], colorOrAlpha, 0);
					GS60_Android_Main.game.clearNeedsInit();
					currentImg = spriteData.nextPart[currentImg];
				} while (currentImg != 0);
				if (blendNormal != 0) {
					GS60_Android_Main.game.renderer.premultiplied = false;
				}
				if (transformed) {
					GS60_Android_Main.game.renderer.popMatrix();
				}
				// Restores the caller's alpha after each part so part alphas never compound.
				GS60_Android_Main.game.renderer.alpha = savedAlpha;
			}
			if (spriteData.shrinkScale != 16384) {
				GS60_Android_Main.game.renderer.popMatrix();
			}
		}
		// Effects are positioned at the animation's anchor.
		if ((hitTest & 2) != 0) {
			for (int drawnCount = 0; drawnCount < animation.childCount; drawnCount++) {
				if (animation.childIds[drawnCount] != 0) {
					GS60_Android_Main.game.effectManager.updateById(animation.childIds[drawnCount], anchorX, anchorY);
				}
			}
		}
		if (rightSide) {
			GS60_Android_Main.game.renderer.popMatrix();
		}
		// Resets tintAlpha and alpha for the next draw.
		this.tintAlpha = 255;
		GS60_Android_Main.game.renderer.alpha = savedAlpha;
	}

	/**
	 * Returns element defaultCoord of the named list under the group's Coords; 0 for an invalid
	 * handle or an absent name.
	 */
	public int getCoord(Animation animation, String coordType, int defaultCoord) {
		if (animation == null)
			return 0;
		if (animation.spriteId <= 0)
			return 0;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return 0;
		if (spriteData.generation != animation.spriteGen)
			return 0;
		JsonNode node = spriteData.group.getChildAt(animation.groupIndex).getChild("Coords").getChild(coordType);
		if (node == null) {
			return 0;
		}
		return node.getChildAt(defaultCoord).asInt();
	}

	/**
	 * Total play time in milliseconds; invalid handles report 1000.
	 */
	public int getDuration(Animation animation) {
		if (animation == null)
			return 1000;
		if (animation.spriteId <= 0)
			return 1000;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return 1000;
		if (spriteData.generation != animation.spriteGen)
			return 1000;
		// Curve animations report the Duration read in setAnimation.
		if (animation.seqData2 != null) {
			return animation.seqDuration;
		}
		int seqCount = animation.seqData.asInt();
		int totalDuration = 0;
		// Frame animations sum their frame durations: 100, 100 and 200 give 400.
		for (int i = 0; i < seqCount; ++i) {
			JsonNode seq = animation.seqData.getChildAt(i);
			totalDuration += seq.getChild("Duration").asInt();
		}
		return totalDuration;
	}

	// Packs x, y, width and height into 16 bits each.
	public long getBounds(Animation animation) {
		if (animation == null)
			return 0L;
		if (animation.spriteId <= 0)
			return 0L;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return 0L;
		if (spriteData.generation != animation.spriteGen)
			return 0L;
		// Like draw, frame -1 is read as frame 0.
		short frameIndex = animation.frameIndex;
		if (frameIndex == -1) {
			frameIndex = 0;
		}
		int frame = frameIndex;
		JsonNode definition = spriteData.group.getChildAt(animation.groupIndex).getChild("Animations").getChildAt(animation.animIndex);
		JsonNode seqNode = definition.getChild("SequenceData").getChildAt(frame);
		JsonNode files = seqNode.getChild("Files");
		JsonNode frames = seqNode.getChild("Frames");
		// The facing's ImgBaseIndex is used as stored, without following XMirror.
		int imageIndex = animation.facing;
		JsonNode facings = definition.getChild("Facings");
		JsonNode imgBaseIndex = facings.getChildAt(imageIndex).getChild("ImgBaseIndex");
		int fileCount = files.asInt();
		// Despite their names, x0 holds the minimum x, x1 the minimum y, y0 the maximum x and y1
		// the maximum y.
		int y0 = -999999;
		int y1 = -999999;
		int x0 = 9999999;
		int x1 = 9999999;
		// Scans every part of every file in the frame, following nextPart chains.
		for (int i = 0; i < fileCount; ++i) {
			int fileIndex = files.getChildAt(i).asInt();
			int frameIndex2 = frames.getChildAt(i).asInt();
			imageIndex = imgBaseIndex.getChildAt(fileIndex).asInt();
			int currentImg = frameIndex2 + imageIndex;
			do {
				int startX = spriteData.posX[currentImg];
				if (x0 > startX) {
					x0 = startX;
				}
				int startY = spriteData.posY[currentImg];
				if (x1 > startY) {
					x1 = startY;
				}
				int endX = startX + spriteData.width[currentImg];
				if (y0 < endX) {
					y0 = endX;
				}
				int endY = startY + spriteData.height[currentImg];
				if (y1 < endY) {
					y1 = endY;
				}
				currentImg = spriteData.nextPart[currentImg];
			} while (currentImg != 0);
		}
		// Parts spanning x -10..30 and y 5..25 give x -10, y 5, width 40 and height 20; only y is
		// masked, the larger fields sit above it.
		return ((long)x0 << 48) + (((long)x1 & 0xFFFFL) << 32) + ((long)(y0 - x0) << 16) + ((long)(y1 - x1) << 0);
	}

	/**
	 * Duration of one frame; curve animations have a single frame lasting seqDuration, and invalid
	 * handles give 1000.
	 */
	public int getFrameDuration(Animation animation, int frame) {
		if (animation == null)
			return 1000;
		if (animation.spriteId <= 0)
			return 1000;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return 1000;
		if (spriteData.generation != animation.spriteGen)
			return 1000;
		if (animation.seqData2 != null) {
			return animation.seqDuration;
		}
		JsonNode seq = animation.seqData.getChildAt(frame);
		return seq.getChild("Duration").asInt();
	}

	/**
	 * asInt on the Facings array gives its length; invalid handles give 1.
	 */
	public int getFacingCount(Animation animation) {
		if (animation == null)
			return 1;
		if (animation.spriteId <= 0)
			return 1;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return 1;
		if (spriteData.generation != animation.spriteGen)
			return 1;
		JsonNode definition = spriteData.group.getChildAt(animation.groupIndex).getChild("Animations").getChildAt(animation.animIndex);
		JsonNode facings = definition.getChild("Facings");
		return facings.asInt();
	}

	public int getSequenceCount(Animation animation) {
		if (animation == null)
			return 1;
		if (animation.spriteId <= 0)
			return 1;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return 1;
		if (spriteData.generation != animation.spriteGen)
			return 1;
		// Curve animations count as one frame, which limits setFrame to frame 0.
		if (animation.seqData2 != null) {
			return 1;
		}
		return animation.seqData.asInt();
	}

	/**
	 * Binds the animation to the first group named name, scanning slots upward and groups in
	 * order, and resets every per-instance value first.
	 */
	void initAnimation(Animation animation, String name) {
		// Removes the previous child effects before the fields that track them are reset.
		this.clearSprite(animation);
		animation.offsetY = 0;
		animation.offsetX = 0;
		animation.scaleFactor = 16384;
		animation.animIndex = 0;
		animation.lastFacing = 0;
		animation.facing = 0;
		animation.spriteId = 0;
		animation.spriteGen = 0;
		animation.groupIndex = 0;
		animation.timeLeft = 0;
		// frameIndex -1 with timeLeft 0 makes the next advance enter frame 0.
		animation.frameIndex = -1;
		animation.mirrored = false;
		animation.flags = 0;
		animation.seqData = null;
		animation.seqData2 = null;
		for (int i = 0; i < 8; ++i) {
			animation.alphaVars[i] = 255;
		}
		for (int i = 0; i < 8; ++i) {
			animation.xVars[i] = 0;
		}
		for (int i = 0; i < 8; ++i) {
			animation.yVars[i] = 0;
		}
		for (int i = 0; i < 8; ++i) {
			animation.rotVars[i] = 0;
		}
		for (int i = 0; i < 8; ++i) {
			animation.scaleVars[i] = 16384;
		}
		for (int i = 0; i < 8; ++i) {
			animation.colorVars[i] = 0xFFFFFF;
		}
		// If no group matches, spriteId stays 0 and every later call treats the animation as
		// inactive.
		for (int i = 0; i <= this.highestSlot; ++i) {
			if (this.sprites[i] == null) continue;
			int groupCount = this.sprites[i].group.asInt();
			for (int j = 0; j < groupCount; ++j) {
				if (this.sprites[i].group.getChildAt(j).getChild("Name").asString().compareTo(name) != 0) continue;
				animation.spriteId = (short)i;
				animation.spriteGen = this.sprites[i].generation;
				animation.groupIndex = (short)j;
				// Only groups with a Formula list get flag bit 1, so advance skips the formula
				// pass for the others.
				if (this.sprites[i].group.getChildAt(j).hasChild("Formula")) {
					animation.flags = (short) (animation.flags | 1);
				}
				// One particle effect is spawned per PE entry, and its id is stored by index;
				// PE_Control, per-frame PE lists and draw commands refer to children by that
				// index.
				animation.childCount = 0;
				JsonNode pe = this.sprites[i].group.getChildAt(j).getChild("PE");
				if (pe != null) {
					animation.childCount = pe.asInt();
					animation.childIds = new int[animation.childCount];
					for (int k = 0; k < animation.childCount; ++k) {
						JsonNode part = pe.getChildAt(k);
						String fname = new String(part.getChild("Fname").asString());
						// A failed spawn leaves an id whose lookup returns null, and that child is
						// not configured.
						animation.childIds[k] = GS60_Android_Main.game.effectManager.spawnNamed(fname, 0x7FFFFF00, 0);
						ParticleEmitter emitter = GS60_Android_Main.game.effectManager.findById(animation.childIds[k]);
						if (emitter == null) continue;
						emitter.setPosition(part.getChild("Loc").getChildAt(0).asInt(), part.getChild("Loc").getChildAt(1).asInt());
						emitter.setDirection(part.getChild("Dir").getChildAt(0).asInt(), part.getChild("Dir").getChildAt(1).asInt(), part.getChild("Dir").getChildAt(2).asInt());
						JsonNode colorNode = part.getChild("RGB");
						if (colorNode != null) {
							// RGB components are packed as 0xRRGGBB.
							emitter.setTint((colorNode.getChildAt(0).asInt() << 16) + (colorNode.getChildAt(1).asInt() << 8) + colorNode.getChildAt(2).asInt());
						}
					}
				}
				// Starts the group's first animation.
				this.setAnimation(animation, 0);
				return;
			}
		}
	}

	/**
	 * Returns false if a sprite with this name is already loaded or the asset cannot be read, true
	 * after loading it into a free slot tagged with type as its group.
	 */
	boolean loadSprite(String checkName, int type, int spriteFlags) {
		for (int i = this.capacity - 1; i > 0; --i) {
			if (this.sprites[i] == null || checkName.compareTo(this.sprites[i].name) != 0) continue;
			return false;
		}
		int slot = -1;
		// Scanning downward and overwriting slot leaves the lowest free slot above 0.
		for (int i = this.capacity - 1; i > 0; --i) {
			if (this.sprites[i] != null) continue;
			slot = i;
		}
		// With no free slot the table grows and the first new slot is taken.
		if (slot < 0) {
			slot = this.capacity;
			this.grow();
		}
		// highestSlot is raised before the read, so a failed read still widens later scans.
		if (slot > this.highestSlot) {
			this.highestSlot = slot;
		}
		byte[] bytes = AssetRegistry.readAsset(checkName, false);
		if (bytes != null) {
			// The asset size is read straight after readAsset, which sets it.
			int readSize = GS60_Android_Main.game.getLastReadSize();
			SpriteData spriteData = new SpriteData();
			spriteData.flags = spriteFlags;
			spriteData.groupId = type;
			spriteData.name = checkName;
			// Each load takes a new generation, so handles to a sprite that once sat in this slot
			// fail the generation check.
			spriteData.generation = this.nextId++;
			BitReader br = new BitReader();
			br.setData(bytes);
			// Header: one byte, then a length byte; the block after the length byte, including the
			// next 16 bits, runs to dataEnd and is skipped.
			br.readBits(8);
			int varsLen = br.readBits(8);
			int dataEnd = br.getBitPosition() / 8 + varsLen;
			br.readBits(16);
			br.alignToByte();
			while ((br.getBitPosition() / 8 - dataEnd) < 0) {
				br.readBits(8);
			}
			// Image and part counts are 16 bits each, followed by eight 4-bit widths for the
			// fields of each part record.
			spriteData.imageCount = br.readBits(16);
			int blobCount = br.readBits(16);
			int bitsImage = br.readBits(4);
			int bitsOriginX = br.readBits(4);
			int bitsOriginY = br.readBits(4);
			int bitsWidth = br.readBits(4);
			int bitsHeight = br.readBits(4);
			int bitsPosX = br.readBits(4);
			int bitsPosY = br.readBits(4);
			int bitsNext = br.readBits(4);
			spriteData.imageIndex = new short[blobCount];
			spriteData.originX = new short[blobCount];
			spriteData.originY = new short[blobCount];
			spriteData.width = new short[blobCount];
			spriteData.height = new short[blobCount];
			spriteData.posX = new short[blobCount];
			spriteData.posY = new short[blobCount];
			spriteData.nextPart = new short[blobCount];
			for (int i = 0; i < blobCount; ++i) {
				spriteData.imageIndex[i] = (short)br.readBits(bitsImage);
				spriteData.originX[i] = (short)br.readBits(bitsOriginX);
				spriteData.originY[i] = (short)br.readBits(bitsOriginY);
				spriteData.width[i] = (short)br.readBits(bitsWidth);
				spriteData.height[i] = (short)br.readBits(bitsHeight);
				// Positions are signed, so parts can lie left of or above the anchor.
				spriteData.posX[i] = (short)br.readSignedBits(bitsPosX);
				spriteData.posY[i] = (short)br.readSignedBits(bitsPosY);
				spriteData.nextPart[i] = 0;
				// A set flag bit means the part continues into the part whose index follows; a
				// cleared bit ends the chain with 0.
				if (br.readBits(1) == 0) continue;
				spriteData.nextPart[i] = (short)br.readBits(bitsNext);
			}
			br.alignToByte();
			// Byte offset of the first PNG, kept so reloadFrames can decode the images again.
			spriteData.dataStart = br.bytePos;
			spriteData.images = new BitmapTexture[spriteData.imageCount];
			for (int i = 0; i < spriteData.imageCount; ++i) {
				spriteData.images[i] = new BitmapTexture();
			}
			for (int i = 0; i < spriteData.imageCount; ++i) {
				// Sprite flag bit 1 marks every image greyscale before it is decoded.
				if ((spriteFlags & 1) != 0) {
					if (spriteData.images[i] == null) {
						spriteData.images[i] = new BitmapTexture();
					}
					spriteData.images[i].setGreyscale(true);
				}
				int start = br.bytePos;
				int end = start;
				// walk the PNG chunks until the end of the IEND chunk
				do {
					// The first step jumps past the 8-byte signature and the first chunk's length
					// and type; each later step adds data length + 12, so end always sits just
					// past a chunk type. With a 13-byte first chunk end goes from start + 16 to
					// start + 41.
					if (end == start) {
						end += 16;
					} else {
						int lengthPos = end - 8;
						end += ((bytes[lengthPos + 0] & 0xFF) << 24) + ((bytes[lengthPos + 1] & 0xFF) << 16) + ((bytes[lengthPos + 2] & 0xFF) << 8) + ((bytes[lengthPos + 3] & 0xFF) << 0) + 12;
					}
				} while (73 != bytes[(end - 4)] || 69 != bytes[(end - 3)] || 78 != bytes[(end - 2)] || 68 != bytes[(end - 1)]);
				if (spriteData.images[i] == null) {
					spriteData.images[i] = new BitmapTexture();
				}
				// The 4 extra bytes take in the final chunk's CRC.
				spriteData.images[i].decodeBytes(bytes, start, end - start + 4, false);
				br.skipBits((end - start + 4) * 8);
			}
			JsonParser parser = new JsonParser();
			// After the images, the rest of the asset up to readSize is JSON.
			int remainder = br.getBitPosition() / 8;
			spriteData.root = parser.parseBytes(bytes, remainder, readSize);
			spriteData.group = spriteData.root.getChild("Objects");
			if (spriteData.root.hasChild("Shrink")) {
				// Shrink is a percentage: 0x190000 is 100 * 16384, so Shrink 200 gives 8192 (half
				// size) and 50 gives 32768.
				spriteData.shrinkScale = 0x190000 / spriteData.root.getChild("Shrink").asInt();
			} else {
				spriteData.shrinkScale = 16384;
			}
			this.sprites[slot] = spriteData;
			return true;
		}
		return false;
	}

	/**
	 * Jumps to a frame, restarting its full duration; negative or out-of-range indexes are
	 * ignored.
	 */
	public void setFrame(Animation animation, int frameIndex) {
		if (animation == null)
			return;
		if (animation.spriteId <= 0)
			return;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return;
		if (spriteData.generation != animation.spriteGen)
			return;
		if (frameIndex >= this.getSequenceCount(animation)) {
			return;
		}
		if (frameIndex >= 0) {
			animation.frameIndex = (short) frameIndex;
			// readFrameData starts again at the first field of this frame.
			animation.readPos = 0;
			// For curve animations this is the whole sequence duration.
			animation.timeLeft = this.getFrameDuration(animation, frameIndex);
		}
	}

	/**
	 * Unloads each occupied slot's whole group, so slots sharing a group are freed on the first
	 * hit and skipped afterwards.
	 */
	void unloadAll() {
		for (int i = 0; i < this.capacity; ++i) {
			if (this.sprites[i] == null) continue;
			this.unloadGroup(this.sprites[i].groupId);
		}
	}

	/**
	 * Frees every slot tagged with this group, releasing its textures; animations on these slots
	 * then fail the null-slot check.
	 */
	void unloadGroup(int group) {
		for (int i = 0; i <= this.highestSlot; ++i) {
			if (this.sprites[i] == null || this.sprites[i].groupId != group) continue;
			this.sprites[i].name = null;
			this.sprites[i].root = null;
			for (int j = 0; j < this.sprites[i].imageCount; ++j) {
				if (this.sprites[i].images[j] != null) {
					this.sprites[i].images[j].release();
				}
			}
			this.sprites[i].imageIndex = null;
			this.sprites[i].originX = null;
			this.sprites[i].originY = null;
			this.sprites[i].width = null;
			this.sprites[i].height = null;
			this.sprites[i].posX = null;
			this.sprites[i].posY = null;
			this.sprites[i].nextPart = null;
			this.sprites[i].images = null;
			this.sprites[i] = null;
		}
	}

	public void clearSprite(Animation animation) {
		if (animation == null)
			return;
		// Child effects are owned by the animation and removed here.
		for (int i = 0; i < animation.childCount; ++i) {
			GS60_Android_Main.game.effectManager.removeById(animation.childIds[i]);
		}
		animation.childIds = null;
		animation.childCount = 0;
		animation.spriteId = 0;
		animation.seqData = null;
		animation.seqData2 = null;
	}

	/**
	 * Re-reads every loaded asset and decodes its images again into the existing texture objects,
	 * walking the PNG run from the saved dataStart as loadSprite does.
	 */
	void reloadFrames() {
		for (int i = 0; i <= this.highestSlot; ++i) {
			if (this.sprites[i] == null) continue;
			byte[] bytes = AssetRegistry.readAsset(this.sprites[i].name, false);
			if (bytes == null) continue;
			int start = this.sprites[i].dataStart;
			for (int j = 0; j < this.sprites[i].imageCount; ++j) {
				int end = start;
				// walk the PNG chunks until the end of the IEND chunk
				do {
					if (end == start) {
						end += 16;
					} else {
						int lengthPos = end - 8;
						end += ((bytes[lengthPos + 0] & 0xFF) << 24) + ((bytes[lengthPos + 1] & 0xFF) << 16) + ((bytes[lengthPos + 2] & 0xFF) << 8) + ((bytes[lengthPos + 3] & 0xFF) << 0) + 12;
					}
				} while (73 != bytes[(end - 4)] || 69 != bytes[(end - 3)] || 78 != bytes[(end - 2)] || 68 != bytes[(end - 1)]);
				// Each texture is released before it is decoded again.
				if (this.sprites[i].images[j] != null) {
					this.sprites[i].images[j].release();
				}
				if (this.sprites[i].images[j] == null) {
					this.sprites[i].images[j] = new BitmapTexture();
				}
				this.sprites[i].images[j].decodeBytes(bytes, start, end - start + 4, false);
				// Steps past the decoded image, its final CRC included, to the start of the next
				// PNG.
				start += end - start + 4;
			}
		}
	}

	/**
	 * Switches to animation index without checking the handle, so the slot must be loaded.
	 */
	void setAnimation(Animation animation, int index) {
		animation.animIndex = (short)index;
		JsonNode definition = this.sprites[animation.spriteId].group.getChildAt(animation.groupIndex).getChild("Animations").getChildAt(index);
		// timeLeft 0 and frameIndex -1 make the next advance enter the first frame at once;
		// readPos 0 restarts readFrameData.
		animation.timeLeft = 0;
		animation.frameIndex = -1;
		animation.readPos = 0;
		// animIndex must already be set here, since getFacingCount reads the facings of that
		// animation; a remembered facing beyond the count falls back to 0.
		int facingCount = this.getFacingCount(animation);
		short lastFacing = animation.lastFacing;
		if (lastFacing < facingCount) {
			animation.facing = lastFacing;
		} else {
			animation.facing = 0;
		}
		animation.seqData2 = null;
		animation.seqData = null;
		// SequenceData2 selects the command-list player and fixes seqDuration; otherwise
		// SequenceData drives the frame player.
		if (definition.hasChild("SequenceData2")) {
			animation.seqData2 = definition.getChild("SequenceData2");
			animation.seqDuration = animation.seqData2.getChild("Duration").asInt();
		} else {
			animation.seqData = definition.getChild("SequenceData");
		}
		animation.fpsCode = 0;
		// FPS 60, 30, 20 and 15 map to 16, 32, 48 and 64; any other value leaves 0, which draw
		// ignores.
		if (definition.hasChild("FPS")) {
			switch (definition.getChild("FPS").asInt()) {
				case 60: {
					animation.fpsCode = 16;
					break;
				}
				case 30: {
					animation.fpsCode = 32;
					break;
				}
				case 20: {
					animation.fpsCode = 48;
					break;
				}
				case 15: {
					animation.fpsCode = 64;
				}
				default: {
					break;
				} 
			}
		}
	}

	void setAnimationByName(Animation animation, String animLabel) {
		if (animation == null)
			return;
		if (animation.spriteId <= 0)
			return;
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return;
		if (spriteData.generation != animation.spriteGen)
			return;
		JsonNode animations = spriteData.group.getChildAt(animation.groupIndex).getChild("Animations");
		int animCount = animations.asInt();
		int animIndex = -1;
		for (int i = 0; i < animCount; ++i) {
			String name = animations.getChildAt(i).getChild("Name").asString();
			if (animLabel.compareTo(name) != 0) continue;
			animIndex = i;
			break;
		}
		// An unknown name falls back to the first animation.
		if (animIndex < 0) {
			animIndex = 0;
		}
		this.setAnimation(animation, animIndex);
	}

	void resetSeed() {
		// The uptime truncated to int fills the high 32 bits of the seed and wall-clock seconds
		// are added to the low part.
		long uptime = (int) SystemClock.uptimeMillis();
		int currentSeconds = (int) (System.currentTimeMillis() / 1000L);
		this.seed = (uptime << 32) + (long) currentSeconds;
	}

	/**
	 * True when the handle points at a loaded slot of the same generation.
	 */
	public boolean isActive(Animation animation) {
		if (animation == null)
			return false;
		if (animation.spriteId <= 0) {
			return false;
		}
		SpriteData spriteData = sprites[animation.spriteId];
		if (spriteData == null)
			return false;
		if (spriteData.generation != animation.spriteGen)
			return false;
		return true;
	}

	public void setCounter(Animation animation, int i, int val) {
		if (animation == null)
			return;
		// The value is truncated to a short: 70000 is stored as 4464.
		animation.alphaVars[i] = (short) val;
	}

	public void setColor(Animation animation, int i, int val) {
		if (animation == null)
			return;
		// The colour is 0xRRGGBB, scaled by tintAlpha at draw time.
		animation.colorVars[i] = val;
	}

	/**
	 * Reads the bounds record of the current frame (the one setFrame chose, as getBounds packs it)
	 * one field per call. Each call drops the fields read before, so the n-th call after setFrame
	 * has field n in its top 16 bits: the 1st returns x<<48|y<<32|w<<16|h, the 2nd y<<32|w<<16|h,
	 * the 3rd w<<16|h (>> 16 gives the width) and the 4th h alone (the height, as a signed short).
	 * A 5th call starts over at the first field.
	 */
	public long readFrameData(Animation animation) {
		if (animation == null)
			return 0L;
		// Bounds are recomputed on each call, so a frame change between calls mixes fields of two
		// frames.
		long bounds = this.getBounds(animation);
		int field = animation.readPos;
		// readPos cycles 0, 1, 2, 3; setFrame and setAnimation reset it to 0.
		animation.readPos = (field + 1) & 3;
		if (field == 0)
			return bounds;
		return bounds & ((1L << (64 - 16 * field)) - 1);
	}

}

/*
 * Drives one node of a particle effect tree on a fixed 60 Hz clock, in 14-bit fixed point where
 * 0x4000 stands for 1.0. An emitter with children only forwards update, render, positioning,
 * basis, gravity, disable and start calls to them, and finishes once all of them have finished. An
 * emitter without children walks the definition's emitter waypoints to decide how many particles
 * to spawn each tick, moves its own particle list through the particle waypoints, and starts
 * further emitters in its spawned list when a particle enters a waypoint with a target. Particle
 * nodes and emitters are taken from and handed back to the game's effectManager, and recycle
 * returns a whole subtree. Each frame the owner calls update with elapsed milliseconds, drops the
 * emitter once it returns true, and calls render in between.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class ParticleEmitter  {	
		/**
		 * Shared description of waypoints, affectors, flipbook and spawn ranges; this class only
		 * reads its fields.
		 */
		ParticleEffect definition;
		/**
		 * Coordinates handed to effectManager.createParticle for child and spawned emitters; the
		 * emitter's own position lives in matrix[3] and matrix[7].
		 */
		int originX;
		int originY;
		/**
		 * Index into definition.emitterWaypoints of the segment being played; only the segment
		 * loop in update moves it, and that loop sets ended once it reaches emitterCount - 1.
		 */
		int segmentIndex;
		/**
		 * Ticks spent in the current emitter segment, used both to interpolate the spawn rate and
		 * to detect the end of the segment.
		 */
		int segmentTicks;
		/**
		 * Milliseconds left over after converting elapsed time to whole 60 Hz ticks, carried into
		 * the next update.
		 */
		int tickRemainder;
		/**
		 * Ticks left in the current burst; particles spawn only while it is positive.
		 */
		int spawnCountdown;
		/**
		 * Fractional particle count carried between ticks, kept in the low 14 bits.
		 */
		int phase;
		int seedSalt;		
		/**
		 * When true the segment clock never advances, so the emitter never sets ended by itself
		 * and keeps emitting from waypoint 0.
		 */
		boolean looping;
		/**
		 * Set once the last segment is passed; spawning stops, and update reports completion when
		 * no particles or spawned emitters remain.
		 */
		boolean ended;
		/**
		 * When set, render derives each particle colour from tintRed, tintGreen and tintBlue
		 * scaled by the waypoint's first colour channel instead of using the waypoint's own RGB.
		 */
		boolean tinted;
		int tintRed;
		int tintGreen;
		int tintBlue;
		/**
		 * Bit set kept by setDisabledFlags; any set bit stops both spawning and the segment clock
		 * of a leaf emitter.
		 */
		int disabledFlags;
		/**
		 * Direction of the gravity affector (type 0) in whole units per axis: (0, 1, 0), the
		 * default, pulls down the screen, (0, -1, 0) up. See setGravity.
		 */
		int gravityX;
		int gravityY;
		int gravityZ;
		/**
		 * State of the per-emitter random generator; every draw advances it, so the order of draws
		 * in update, rerollBurst and spawnParticles fixes the whole sequence of values.
		 */
		long randomState;
		/**
		 * Link to the next sibling in the parent's children or spawned list.
		 */
		public ParticleEmitter next;
		/**
		 * 3x4 row-major transform: columns 0 to 2 are the local axes and entries 3, 7 and 11 hold
		 * the world position, so world coordinate r of a local vector d is row r times (dx, dy,
		 * dz) plus matrix[4r + 3].
		 */
		int[] matrix = new int[12];		
		/**
		 * Head-inserted singly linked list of live particles, owned by this emitter and handed
		 * back node by node to effectManager.
		 */
		private Particle particles;
		/**
		 * Sub-emitters created by init from the definition; while non-empty this emitter only
		 * delegates.
		 */
		ParticleEmitter children = null;
		/**
		 * Emitters started by particles entering a waypoint with a target; updated and drawn
		 * alongside this emitter's own particles.
		 */
		ParticleEmitter spawned = null;	
		
		/**
		 * Hands back particle nodes first, then recursively every child and spawned emitter, then
		 * this emitter itself; each list is emptied as it goes, so the pooled object holds no
		 * references to them.
		 */
		void recycle() {
			while (particles != null) {
				Particle particle = particles;
				particles = particle.next;
				GS60_Android_Main.game.effectManager.recycleNode(particle);
			}
			
			while (children != null) {
				ParticleEmitter child = children;
				children = child.next;
				child.recycle();
			}
			
			while (spawned != null) {
				ParticleEmitter spawn = spawned;
				spawned = spawn.next;
				spawn.recycle();
			}
			
			GS60_Android_Main.game.effectManager.recycleParticle(this);
		}
			
		/**
		 * Re-rolls the burst countdown for the current waypoint, to minTicks + 1 + a random value
		 * in [0, tickRange); segmentIndex is left unchanged.
		 */
		void rerollBurst() {
			// A parent has no waypoint state of its own, so the reroll only takes effect in the
			// leaf emitters.
			if (children != null) {
				ParticleEmitter child = children;
				while (child != null) {
					child.rerollBurst();
					child = child.next;
				}
			} else {
				Bounds[] waypoints = definition.emitterWaypoints;
				Bounds nextInfo = waypoints[segmentIndex];
	
				spawnCountdown = nextInfo.maxX + 1;
				// Just under one whole particle, so the first spawning tick of the burst emits as
				// soon as the rate is above zero: a rate of 0x1000 (a quarter per tick) makes
				// 0x4FFF, giving one particle and leaving 0x0FFF.
				phase = 0x00003FFF;
	
				int tickRange = nextInfo.maxY;
				// A range of 0 or 1 adds nothing random, and skipping the draw leaves the random
				// sequence untouched.
				if (tickRange > 1) {
					long seed = randomState;
					seed ^= (seed >> 12);
					seed ^= (seed << 25);
					seed ^= (seed >> 27);
					randomState = seed;
					int yield = (int) ((seed * 2685821657736338717L) & Integer.MAX_VALUE);
					spawnCountdown += yield % tickRange;
				}
			}
		}
		
		/**
		 * Resets every counter and list left from a previous use of a pooled emitter, then builds
		 * the child emitters.
		 */
		void init (ParticleEffect definition, int originX, int originY, int salt) {
			this.definition = definition;
			this.originX = originX;
			this.originY = originY;
			this.seedSalt = salt;
			
			children = null;
			spawned = null;
					
			segmentIndex = 0;
			segmentTicks = 0;
			tickRemainder = 0;
			spawnCountdown = 0;
			
			looping = definition.singleEmitter;
			ended = false;
			particles = null;		
			// The starting seed depends on both the caller's salt and the current uptime.
			this.randomState = ((salt * (int) SystemClock.uptimeMillis()));
			phase = 0;
			disabledFlags = 0;
			tinted = false;
			gravityX = 0;
			gravityY = 1;
			gravityZ = 0;
			
			// Starting basis: local x (the emission axis) maps to world z, local y to world x and
			// local z to world y, with the emitter at the world origin until setPosition moves it.
			matrix[0] = 0;
			matrix[1] = 0x00004000;
			matrix[2] = 0;
			matrix[3] = 0;
			matrix[4] = 0;
			matrix[5] = 0;
			matrix[6] = 0x00004000;
			matrix[7] = 0;
			matrix[8] = 0x00004000;
			matrix[9] = 0;
			matrix[10] = 0;
			matrix[11] = 0;
			
			int childCount = definition.childCount;
			// Walking the children backwards while pushing each on the head leaves the list in
			// definition order; a null slot or a null result from createParticle just leaves that
			// child out.
			for (int i = childCount - 1; i >= 0; --i) {				
				ParticleEffect child = definition.children[i];
				if (child != null) {
					ParticleEmitter emitter = GS60_Android_Main.game.effectManager.createParticle(child, originX, originY);
					if (emitter != null) {
						int childColor = definition.childColors[i];
						// A child colour of 0x7FFFFFFF lets the child keep its own colours; any
						// other value is applied as a 0xRRGGBB tint.
						if (childColor != 0x7FFFFFFF) {
							emitter.setTint(childColor);
						}
						emitter.next = children;
						children = emitter;
					}
				}
			}
		}
		
		/**
		 * Places a freshly created emitter at a particle by copying the parent's basis and
		 * replacing the translation with the particle's position, which is already in the same
		 * fixed-point world space; relies on definition having been set by init.
		 */
		void initFromParent(ParticleEmitter parent, Particle parentParticle) {
			for (int i=0; i<12;i++) {
				matrix[i] = parent.matrix[i];
			}
			matrix[3] = parentParticle.posX;
			matrix[7] = parentParticle.posY;
			matrix[11] = parentParticle.posZ;
			// emitter faces the camera
			if ((definition.flagBits & 0x400) != 0) {
				// setDirection ends in setBasis, which writes the fixed camera-facing basis for
				// this flag whatever vector is given.
				setDirection(0,0, -0x00004000);
			}
		}
				
		/**
		 * Advances the emitter by elapsed milliseconds and returns true once it has nothing left
		 * to do, after which the caller unlinks and recycles it.
		 */
		boolean update(int elapsed) {
			if (children != null) {
				//we are a parent so we are done once all our children are done.
				updateChildren(elapsed);
				if (children == null)
					return true;
			} else {
				if (spawned != null) {
					updateSpawned(elapsed);
				}
				
				// We use a fixed clock & so we need to tick every 1 / 60th of a second.
				// So we keep track of how many ticks we need to do as well as the time that is 
				// left over.
				int totalElapsed = (tickRemainder + elapsed);
				// With tickRemainder 0 and elapsed 40, ticks is 2400 / 1000 = 2 and the remainder
				// is 40 - 2000 / 60 = 7; a following 10 ms frame gives 17 ms, one tick, and a
				// remainder of 1.
				int ticks = (totalElapsed * 0x3C) / 1000;
				tickRemainder = (totalElapsed - ((ticks * 1000) / 0x3C));

				//if we ticked at all we need to update physics		
				for (int i = 0; i < ticks; ++i) {
					//First update particles as we are tracking positions
					Particle particle = particles;
					boolean lastTick = (i == ticks -1);
					// last trails the most recent surviving particle so a finished one can be
					// unlinked in the same pass; it stays null while the head itself is being
					// removed.
					Particle last = null;
					while (particle != null) {
						Particle next = particle.next;
						if (updateParticle(particle, lastTick)) {
							if (particles == particle) {
								particles = particle.next;
							} else {
								last.next = particle.next;
							}							
							GS60_Android_Main.game.effectManager.recycleNode(particle);
						} else {
							last = particle;
						}
						particle = next;
					}
				
					// Spawning and the segment clock share this guard, so while any disabled bit
					// is set the emitter neither emits nor moves toward ended.
					if ((!ended) && (disabledFlags == 0)) {
						//then spawn additional ones as needed.
						if (--spawnCountdown <= 0) {
							Bounds nextInfo = definition.emitterWaypoints[segmentIndex];
							// minZ is the chance, out of 0x4000, that a new burst starts when the
							// countdown runs out; a failed roll leaves the countdown at or below
							// zero, so the roll is repeated on the next tick.
							int prob = nextInfo.minZ;
							if (prob >= 0x00004000) {
								//certain spawn: do not consume a random number
								spawnCountdown = (nextInfo.maxX + nextInfo.maxY);
							} else {
								long seed = this.randomState;
								seed ^= (seed >> 12);
								seed ^= (seed << 25);
								seed ^= (seed >> 27);
								randomState = seed;
								int value = (int) (((seed * 2685821657736338717L)) &  Integer.MAX_VALUE);
								// A minZ of 0x2000, for example, starts a burst on about half of
								// the ticks, and each success rerolls the burst length and the
								// phase.
								if ((value % 0x00004000) < prob) {
									rerollBurst();
								}
							}
						}
						
						//we spawn new particles for this tick as needed.
						if (spawnCountdown > 0) {
							ParticleEffect def = definition;
							Bounds[] waypoints = def.emitterWaypoints;
							
							//First know the total duration of this waypoint.
							Bounds waypoint = waypoints[segmentIndex];
							int duration = waypoint.minX;
							
							//If this emitter animates over time we need to compute the current fixed number of particles to emit
							int value = waypoint.minY;
							int toSpawn;
							// With minY 0x8000 (two per tick), a next minY of 0, a duration of 60
							// and segmentTicks 30, the rate is 0x8000 - 0x8000 * 30 / 60 = 0x4000,
							// one particle per tick.
							if ((def.emitterCount > 1) && (value != waypoints[segmentIndex+1].minY)) {
								//we interpolate and use a phase
								toSpawn = value + (((waypoints[segmentIndex+1].minY - value) * segmentTicks) / duration);
							} else {
								toSpawn = value;
							}
							
							//the fractional part is carried over to the next tick
							toSpawn += phase;			
							// Only the whole part is spawned: a rate of 0x6000 from phase 0 gives
							// one particle, then two on the next tick as the two 0x2000 halves add
							// up.
							phase = (toSpawn & 0x00003FFF);
							toSpawn >>= 14;
														
							spawnParticles(toSpawn);
						}
											
						if (!looping) {
							// The last waypoint is never played as a segment; it only serves as
							// the interpolation target of the one before it, and zero-duration
							// waypoints are skipped. With emitterCount 3, segments 0 and 1 run and
							// reaching index 2 sets ended.
							if (++segmentTicks >= definition.emitterWaypoints[segmentIndex].minX) {
								//when we are at the end of the current segment we reset the tick count, advance the segment
								//and then loop until we find a segment that is not instant and is not the last segment
								//if we run out of segment and it is not looping then we are ended
								segmentTicks = 0;
								do {
									segmentIndex++;
									if (segmentIndex >= definition.emitterCount -1) {
										ended = true;
										break;
									}
								} while (definition.emitterWaypoints[segmentIndex].minX == 0);
							}
						}
					}
				}
				
				//if we are ended and we no longer have any particles, then we are done.
				if (ended && particles == null && spawned == null) {
					return true;
				}
			}
			return false;
		}		
		/**
		 * Runs one tick for a particle and returns true once it has passed its last particle
		 * waypoint, telling update to unlink and recycle it.
		 */
		boolean updateParticle(Particle particle, boolean multiTickFrame) {
			particle.posX += particle.velX;
			particle.posY += particle.velY;
			particle.posZ += particle.velZ;
			
			//nextFrame
			ParticleEffect def = definition;
			int animCount = def.flipbookNumFrames;
			if (animCount > 0) {
				// frameTimer counts down in ticks; reloading it with flipbookFrameMsec - 1 after
				// it goes negative keeps each later frame up for flipbookFrameMsec ticks, and flag
				// bit 1 plays the frames backwards with wrap-around.
				if (--particle.frameTimer < 0) {
					particle.frameTimer = def.flipbookFrameMsec - 1;
					if ((particle.flags & 1) != 0) {
						if (--particle.frameIndex < 0) {
							particle.frameIndex = animCount - 1;
						}
					} else {
						if (++particle.frameIndex >= animCount) {
							particle.frameIndex = 0;
						}
					}
				}
			}
			
			// Spin per tick is the waypoint's base rate minDepth plus hitHeight for each tick
			// spent in it, divided by 32; flag bit 2, set at spawn, turns the spin the other way.
			if ((particle.flags & 2) != 0) {
				particle.angle -= ((def.particleWaypoints[particle.extentsIndex].minDepth + (def.particleWaypoints[particle.extentsIndex].hitHeight * particle.segmentTime)) / 32);
			} else {
				particle.angle += ((def.particleWaypoints[particle.extentsIndex].minDepth + (def.particleWaypoints[particle.extentsIndex].hitHeight * particle.segmentTime)) / 32);
			}
			
			//apply the affectors of this emitter: 0 adds gravity, 1 applies drag
			for (int i=0; i < def.affectorCount; i++) {
				ScaledValue affector = def.affectors[i];
				// The affector's base value is scaled by the definition's per-affector factor; for
				// drag a value of 0x800 keeps 0x3800 of 0x4000, so a velocity of 0x4000 becomes
				// 0x3800.
				int affectorValue = (((int) (((long) affector.value * def.affectorValues[i]) >> 14)));
				switch (affector.flag) {
					case 0:
						particle.velX += affectorValue * gravityX;
						particle.velY += affectorValue * gravityY;
						particle.velZ += affectorValue * gravityZ;
						break;
					case 1:
						particle.velX = (int) ((long) particle.velX * (0x00004000 - affectorValue) >> 14);
						particle.velY = (int) ((long) particle.velY * (0x00004000 - affectorValue) >> 14);
						particle.velZ = (int) ((long) particle.velZ * (0x00004000 - affectorValue) >> 14);
						break;					
				}
			}	

			int sizeOverFrame = def.particleWaypoints[particle.extentsIndex].minLeft;
			// Post-increment means a waypoint of duration minLeft lasts minLeft + 1 ticks: with
			// 10, the switch happens on the call that sees stepTime 10.
			int stepTime = particle.segmentTime++;
			if (stepTime >= sizeOverFrame) {
				particle.segmentTime = 0;
				// Zero-duration waypoints are passed through in the same tick, but spawnChild
				// still runs for each one entered, so their targets fire too; stepping past
				// particleCount ends the particle without spawning.
				do {
					particle.extentsIndex++;
					if (particle.extentsIndex >= definition.particleCount) {
						return true;
					} else {
						spawnChild(particle);	
					}
				} while (def.particleWaypoints[particle.extentsIndex].minLeft == 0);										
			}
			return false;
		}
				
		/**
		 * Ticks every emitter started by a particle, unlinking and handing back those that report
		 * completion; each receives the same milliseconds value and keeps its own tickRemainder.
		 */
		void updateSpawned(int elapsedTicks) {
			ParticleEmitter spawn = spawned;
			ParticleEmitter last = null;
			while (spawn != null) {
				ParticleEmitter next = spawn.next;
				if (spawn.update(elapsedTicks)) {
					if (spawned == spawn) {
						spawned = spawn.next;
					} else {
						last.next = spawn.next;
					}
					GS60_Android_Main.game.effectManager.recycleParticle(spawn);
				} else {
					last = spawn;
				}
				spawn = next;
			}
		}
		
		/**
		 * Same unlink pattern as updateSpawned, for the definition's sub-emitters; when the last
		 * one is removed children becomes null and the parent's update returns true.
		 */
		void updateChildren(int elapsedTicks) {
			ParticleEmitter child = children;
			ParticleEmitter last = null;
			while (child != null) {
				ParticleEmitter next = child.next;
				if (child.update(elapsedTicks)) {
					if (children == child) {
						children = child.next;
					} else {
						last.next = child.next;
					}
					GS60_Android_Main.game.effectManager.recycleParticle(child);
				} else {
					last = child;
				}
				
				child = next;
			}
		}
				
		/**
		 * Draws the subtree offset by (x, y) whole pixels; spawned emitters are drawn before this
		 * emitter's own particles.
		 */
		void render(int x, int y) {
			if (children != null) {
				ParticleEmitter child = children;
				while (child != null) {
					child.render(x, y);
					child = child.next;
				}
			} else {
				ParticleEmitter spawn = spawned;
				while (spawn != null) {
					spawn.render(x, y);
					spawn = spawn.next;
				}
				
				Particle particle = particles;
				if (particle != null) {
					Renderer gfx = GS60_Android_Main.game.renderer;
					int dummy;
					// The renderer's alpha on entry is saved so it can be multiplied into each
					// particle's alpha and restored after the loop.
					int entry = gfx.alpha;
					
					int flags = definition.flagBits;	
					// Flag 256 turns on the renderer's premultiplied mode for this emitter's
					// particles only; it is turned off again after the loop.
					if ((flags & 256) != 0) {
						gfx.premultiplied = true;
					}
					
					if (16 < GS60_Android_Main.game.animStep) {
						GS60_Android_Main.game.animStep = 16;
					}
					
					while (particle != null) {							
						//now compute colours
						int endAlpha;
						int endRed;
						int endGreen;
						int endBlue;
						// When the waypoint's hasHit is set its colours are constant; otherwise
						// each channel starts at its min value and moves by its hit slope per
						// tick, so minTop 100 with hitLeft 0x8000 gives 120 after 10 ticks.
						int tinted = definition.particleWaypoints[particle.extentsIndex].hasHit ? 1 : 0;

						if (this.tinted) {
							if (tinted != 0) {
								endAlpha = definition.particleWaypoints[particle.extentsIndex].minTop;
							} else {
								endAlpha = definition.particleWaypoints[particle.extentsIndex].minTop + ((definition.particleWaypoints[particle.extentsIndex].hitLeft * particle.segmentTime) >> 14);						
								// The clamps run only when the value has bits outside the low
								// byte, that is when it left the range 0 to 255.
								if ((endAlpha & 0xFFFFFF00) != 0) {
									if (endAlpha < 0) {
										endAlpha = 0;
									}
									if (endAlpha > 255) {
										endAlpha = 255;
									}
								}
							}
							// In tinted mode the first channel acts as an intensity: tint red 200
							// at 128 gives 200 * 128 / 255 = 100.
							endRed = (tintRed * endAlpha) / 255;
							endGreen = (tintGreen * endAlpha) / 255;
							endBlue = (tintBlue * endAlpha) / 255;							
						} else {
							if (tinted != 0) {
								endRed = definition.particleWaypoints[particle.extentsIndex].minTop;
								endGreen = definition.particleWaypoints[particle.extentsIndex].minRight;
								endBlue = definition.particleWaypoints[particle.extentsIndex].minBottom;
							} else {
								endRed = definition.particleWaypoints[particle.extentsIndex].minTop + ((definition.particleWaypoints[particle.extentsIndex].hitLeft * particle.segmentTime) >> 14);
								endGreen = definition.particleWaypoints[particle.extentsIndex].minRight + ((definition.particleWaypoints[particle.extentsIndex].hitTop * particle.segmentTime) >> 14);
								endBlue = definition.particleWaypoints[particle.extentsIndex].minBottom + ((definition.particleWaypoints[particle.extentsIndex].hitRight * particle.segmentTime) >> 14);							
								if (((endRed | endGreen | endBlue) & 0xFFFFFF00) != 0) {
									if (endRed < 0) {
										endRed = 0;
									}
									if (endRed > 255) {
										endRed = 255;
									}
									if (endGreen < 0) {
										endGreen = 0;
									}
									if (endGreen > 255) {
										endGreen = 255;
									}
									if (endBlue < 0) {
										endBlue = 0;
									}
									if (endBlue > 255) {
										endBlue = 255;
									}
								}
							}
						}
						// The particle's alpha, multiplied into the renderer's incoming alpha below.
						int particleAlpha = definition.particleWaypoints[particle.extentsIndex].minWidth + ((definition.particleWaypoints[particle.extentsIndex].hitBottom * particle.segmentTime) >> 14);
						if (particleAlpha < 0) {
							particleAlpha = 0;
						}
						if (particleAlpha > 255) {
							particleAlpha = 255;
						}
						
						// An entry alpha of 255 leaves the particle alpha as is; otherwise, for
						// example, 128 with a particle alpha of 255 gives 128.
						if (entry != 255) {
							gfx.alpha = ((particleAlpha * entry) / 255);
						} else {
							gfx.alpha = particleAlpha;
						}
												
						// A particle scale of 0x4000 leaves the waypoint size unchanged and 0x2000
						// halves it.
						int height = (int) ((long) ((definition.particleWaypoints[particle.extentsIndex].minHeight + ((definition.particleWaypoints[particle.extentsIndex].hitWidth * particle.segmentTime))) * particle.scale) >> 14);
						// Particle positions are in fixed point, so the whole-pixel offset is
						// shifted up before it is added.
						int screenX = particle.posX + (x << 14);
						int screenY = particle.posY + (y << 14);
						int textureX = 0;
						int textureY = 0;
						int textureSize = definition.textureScale;
						
						if (definition.flipbookNumFrames > 0) {
							// Flipbook frames are read row by row from a grid of flipbookGridWidth
							// cells per row: with textureScale 256 and a grid width of 4 each cell
							// is 64, and frame 6 sits at (128, 64).
							textureSize /= definition.flipbookGridWidth;
							textureY = (particle.frameIndex / definition.flipbookGridWidth) * textureSize;
							textureX  = (particle.frameIndex % definition.flipbookGridWidth) * textureSize;
						}
								
						if (definition.texture != null) {   
							// gfx.transform receives the size, the centre and the angle wrapped to
							// 0..0x3FFF, the quad is a unit square of half-size 1 << 13 around the
							// centre, and popMatrix follows each quad.
							gfx.transform(height, height, screenX, screenY, particle.angle & 0x00003FFF);
							GS60_Android_Main.game.renderer.drawQuadTextured(definition.texture,
									screenX - (1 << 13), screenY - (1 << 13),
									screenX + (1 << 13), screenY - (1 << 13),
									screenX - (1 << 13), screenY + (1 << 13),
									screenX + (1 << 13), screenY + (1 << 13),
									textureX, textureY, textureSize, textureSize, 
									(endRed << 16) + (endGreen <<8) + endBlue, dummy=0, dummy=0, dummy = 0);							
							GS60_Android_Main.game.renderer.popMatrix();
						} else {
							// Without a texture the size is rounded to whole pixels and a flat
							// square of the particle colour is filled, centred on the particle.
							height = (height + (1<<13)) >> 14;
							if (height < 1) {
								height = 1; //enforce a minimum size of 1
							}
							GS60_Android_Main.game.setScroll2((endRed << 16) + (endGreen << 8) + endBlue);
							GS60_Android_Main.game.fillRect((screenX >> 14) - (height >> 1), (screenY >> 14) - (height >> 1), height, height);
						}
						particle = particle.next;
					}

					if ((flags & 256) != 0) {
						GS60_Android_Main.game.renderer.premultiplied = false;
					}
					gfx.alpha = entry;
				}
			}
		}
		
		/**
		 * Points the emission axis along a direction given at any scale and rebuilds the basis; a
		 * zero vector leaves the matrix untouched.
		 */
		void setDirection(int dirX, int dirY, int dirZ) {
			int dimension = (dirX < 0 ? -dirX : dirX);
			if (dimension <= (dirY < 0 ? -dirY : dirY)) {
				dimension = (dirY < 0 ? -dirY : dirY);
			}
			if (dimension <= (dirZ < 0 ? -dirZ : dirZ)) {
				dimension = (dirZ < 0 ? -dirZ : dirZ);
			}
			
			// Vectors whose largest component is below 0.5 or above 10 are first rescaled so that
			// component becomes 1.0, keeping the squared length below within int range and
			// precision: (3, 4, 0) becomes (12288, 16384, 0).
			if (dimension == 0) {
				return;
			} else if (dimension < 0x00004000 >> 1) {
				//ensure that we are not too small for this to make any sense
				dirX <<= 14;
				dirX /= dimension;
				dirY <<= 14;
				dirY /= dimension;
				dirZ <<= 14;
				dirZ /= dimension;
			} else if (dimension > 0x00004000 * 10) {
				//ensure that we are not too large here either
				dirX <<= 14;
				dirX /= dimension;
				dirY <<= 14;
				dirY /= dimension;
				dirZ <<= 14;
				dirZ /= dimension;
			}
			//then normalize the direction in fixed point
			int magSq = (int) (((long) dirX * dirX) >> 14) + (int) (((long) dirY * dirY) >> 14) + (int) (((long) dirZ * dirZ) >> 14);
			if (magSq != 0) {
				int mag = (int) Math.sqrt(((long) magSq) << 14);
				dirX = (int) (((((long) dirX) << 14)) / mag);
				dirY = (int) (((((long) dirY) << 14)) / mag);
				dirZ = (int) (((((long) dirZ) << 14)) / mag);				
				buildBasis(dirX, dirY, dirZ);
			}
		}
		
		/**
		 * Builds two axes perpendicular to the unit direction: the first zeroes the direction's
		 * smallest component and swaps the other two with one sign flipped, the second is
		 * direction cross first. For (0, 0, -0x4000) this gives first (0x4000, 0, 0) and second
		 * (0, -0x4000, 0), the same basis setBasis writes for flag 0x400.
		 */
		void buildBasis(int dirX,int dirY, int dirZ) {  
			//pick a first perpendicular vector from the smallest components
			int firstX, firstY, firstZ;				
			if (((dirX < 0 ? -dirX : dirX) < (dirY < 0 ? -dirY : dirY)) && (( dirX < 0 ? -dirX : dirX) < (dirZ < 0 ? -dirZ : dirZ))) {
				firstX = 0;
				firstY = dirZ;
				firstZ = -dirY;
			} else if ((dirY < 0 ? -dirY : dirY) < (dirZ < 0 ? -dirZ : dirZ)) {
				firstX = -dirZ;
				firstY = 0;
				firstZ = dirX;
			} else { 
				firstX = dirY;
				firstY = -dirX;
				firstZ = 0;
			}
			int magSq = (int) (((long) firstX * firstX) >> 14) + (int) (((long) firstY * firstY) >> 14) + (int) (((long) firstZ * firstZ) >> 14);
			int mag = (int) Math.sqrt(((long) magSq) << 14);
			firstX = (int) (((((long) firstX) << 14)) / mag);
			firstY = (int) (((((long) firstY) << 14)) / mag);
			firstZ = (int) (((((long) firstZ) << 14)) / mag);
					
			//and now compute with cross product.
			int secondX = ((int) (((long) dirY * firstZ) >> 14)) - ((int) (((long) dirZ * firstY) >> 14));
			int secondY = ((int) (((long) dirZ * firstX) >> 14)) - ((int) (((long) dirX * firstZ) >> 14));
			int secondZ = ((int) (((long) dirX * firstY) >> 14)) - ((int) (((long) dirY * firstX) >> 14));

			setBasis(dirX, dirY, dirZ, firstX, firstY, firstZ, secondX, secondY, secondZ);
			// Children receive the same axes but keep their own position, since setBasis writes
			// only the rotation entries.
			ParticleEmitter child = children;
			while (child != null) {						
				child.setBasis(dirX, dirY, dirZ, firstX, firstY, firstZ, secondX, secondY, secondZ);
				child = child.next;
			}
		}

		
		/**
		 * Writes the three axes as matrix columns 0, 1 and 2, leaving the translation entries 3, 7
		 * and 11 alone; with flag 0x400 the arguments are ignored and a fixed basis with emission
		 * axis (0, 0, -1) is written.
		 */
		void setBasis(int xX, int xY, int xZ, int yX, int yY, int yZ, int zX, int zY, int zZ) {
			// emitter faces the camera
			if ((definition.flagBits & 0x400) != 0) {
				matrix[0] = 0;
				matrix[4] = 0;
				matrix[8] = -0x00004000;
				
				matrix[1] = 0x00004000;
				matrix[5] = 0;
				matrix[9] = 0;
				
				matrix[2] = 0;
				matrix[6] = -0x00004000;
				matrix[10] = 0;
			} else {			
				matrix[0] = xX;
				matrix[4] = xY;
				matrix[8] = xZ;
				matrix[1] = yX;
				matrix[5] = yY;
				matrix[9] = yZ;
				matrix[2] = zX;
				matrix[6] = zY;
				matrix[10] = zZ;
			}
		}
		
		/**
		 * Unpacks 0xRRGGBB; bits above the low 24 are dropped.
		 */
		void setTint(int color) {
			tinted = true;
			tintRed = ((color >> 16) & 0xFF);
			tintGreen = ((color >> 8) & 0xFF);
			tintBlue = (color & 0xFF);
		}
			
		/**
		 * Moves this emitter and its children to whole-pixel (x, y), stored in fixed point so 100
		 * becomes 1638400; z and the axes are kept, and emitters already in spawned stay where
		 * they are.
		 */
		void setPosition(int x, int y) {
			ParticleEmitter spawn = children;
			while (spawn != null) {
				spawn.setPosition(x,y);
				spawn = spawn.next;
			}
			matrix[3] = x << 14;
			matrix[7] = y << 14;
		}
		
		/**
		 * Creates toSpawn particles at the head of the list. Each enabled random option draws from
		 * randomState in a fixed order (flipbook direction, start frame and timer, scale, angle,
		 * fan, spread around the axis, distance, speed, spin direction), so adding or removing one
		 * draw changes every later value.
		 */
		void spawnParticles(int toSpawn) {
			int definitionFlags = definition.flagBits;
			for (int i = 0; i < toSpawn; ++i) {
				Particle particle = GS60_Android_Main.game.effectManager.obtainNode();
					particle.next = particles;
					particles = particle;
					particle.flags = 0;
					particle.extentsIndex = 0;
					particle.segmentTime = 0;
					particle.frameIndex = 0;
					particle.frameTimer = definition.flipbookFrameMsec;

				if (definition.flipbookNumFrames > 0) {
					int frameTimer = definition.flipbookFrameMsec;
					int lastIndex = definition.flipbookNumFrames;
					// animation may start at the end and run backwards
					if ((definitionFlags & 0x80) != 0) {
						long seed = this.randomState;
						seed ^= (seed >> 12);
						seed ^= (seed << 25);
						seed ^= (seed >> 27);
						randomState = seed;
						int value = (int) (((seed * 2685821657736338717L)) &  Integer.MAX_VALUE);
						// Bit 16 of the draw gives an even chance of starting on the last frame
						// and playing backwards.
						if ((value & 0x00010000) != 0) {
							particle.frameIndex =  lastIndex - 1;
							particle.flags |= 1;
						}
					}
					// animation starts at a random frame
					if ((definitionFlags & 0x40) != 0) {
						long seed = this.randomState;
						seed ^= (seed >> 12);
						seed ^= (seed << 25);
						seed ^= (seed >> 27);
						randomState = seed;
						// The start frame is drawn over all frames and the timer over 0 to
						// flipbookFrameMsec - 1, so particles spawned together do not change frame
						// in step.
						particle.frameIndex = (int) ((seed * 2685821657736338717L) & Integer.MAX_VALUE);
						particle.frameIndex %= lastIndex;
						
						//now randomize the timer
						seed = seed ^ (seed >> 12);
						seed ^= (seed << 25);
						seed ^= (seed >> 27);
						randomState = seed;
						particle.frameTimer = (int) ((seed * 2685821657736338717L) & Integer.MAX_VALUE);
						particle.frameTimer %= frameTimer;
					}
				}
				
				int scaleRange = definition.emitSizeInc;
				if (scaleRange != 0) {
					long seed = this.randomState;
					seed ^= (seed >> 12);
					seed ^= (seed << 25);
					seed ^= (seed >> 27);
					randomState = seed;
					particle.scale = (int) ((seed * 2685821657736338717L)) & Integer.MAX_VALUE;
					// Scale is emitSizeMin plus a draw in [0, emitSizeInc).
					particle.scale %= (scaleRange);
				} else {
					particle.scale = 0;
				}
				particle.scale += definition.emitSizeMin;
				
				int dirX;
				int dirY;
				int dirZ;
				int angle;
				int mag;
				int magZ;
			
				// fixed start angle
				if ((definitionFlags & 8) != 0) {
					particle.angle = 0;
				} else {
					long seed = this.randomState;
					seed ^= (seed >> 12);
					seed ^= (seed << 25);
					seed ^= (seed >> 27);
					randomState = seed;
					particle.angle = (int) ((seed * 2685821657736338717L)) & Integer.MAX_VALUE;
					// Angles are drawn over 0 to 0x3FFF, the range render wraps them to.
					particle.angle %= (0x00004000);
				}
				
				// With initialOrientation set, particles start exactly at the emitter and move
				// along the emission axis.
				if (definition.initialOrientation != 0) {
					dirX = 0;
					dirY = 0;
					dirZ = 0;
					angle = 0x00004000;
					mag = 0;
					magZ = 0;
				} else {
					int fanAngle = 0;
					int fanIncrement = definition.emitFanInc;
					if (fanIncrement != 0) {
						long seed = this.randomState;
						seed ^= (seed >> 12);
						seed ^= (seed << 25);
						seed ^= (seed >> 27);
						randomState = seed;
						fanAngle = (int) (((seed * 2685821657736338717L)) &  Integer.MAX_VALUE);
						fanAngle %= fanIncrement;							
					}
					// The fan angle tilts the direction away from the emission axis: its sine is
					// split over local y and z by a random turn around the axis, and sinTable at
					// +0x1000 supplies the part along the axis.
					int angleValue = definition.emitFanMin + fanAngle;
					
					int dirXY;
					int dirZY;
					if (angleValue != 0) {
						GameEngine engine = GS60_Android_Main.game;
						dirZY = engine.sinTable(angleValue);
						dirXY = engine.sinTable(angleValue + (0x00001000));

						long seed = this.randomState;
						seed ^= (seed >> 12);
						seed ^= (seed << 25);
						seed ^= (seed >> 27);
						randomState = seed;
						seed = (((seed * 2685821657736338717L)) & Integer.MAX_VALUE);
						seed %= (0x00004000);					
						dirY = (int) ((((long) dirZY) * (engine.sinTable((int) seed + (0x00001000)))) >> 14);
						dirZ = (int) ((((long) dirZY) * (engine.sinTable((int) seed))) >> 14);
					} else {
						dirXY = 0x00004000;
						dirY = 0;
						dirZ = 0;
					}			
					
					//the unscaled direction is used for the velocity
					angle = dirXY;
					mag = dirY;
					magZ = dirZ;
					
					// Spawn distance is emitDistMin plus a draw in [0, emitDistInc); it stretches
					// only the position offset, not the velocity direction.
					int distance = definition.emitDistInc;
					if (distance != 0) {						
						long seed = this.randomState;
						seed ^= (seed >> 12);
						seed ^= (seed << 25);
						seed ^= (seed >> 27);
						randomState = seed;
						seed = (seed * 2685821657736338717L) &  Integer.MAX_VALUE;
						distance = (int) (seed);
						distance %= definition.emitDistInc;
					}
					distance += definition.emitDistMin;			
	
					dirX = (int) (((long) dirXY * distance) >> 14);
					dirY = (int) (((long) dirY * distance) >> 14);
					dirZ = (int) (((long) dirZ * distance) >> 14);		
				}
				
				// The offset goes through the basis rows and is added to the emitter position,
				// giving a world-space start point.
				particle.posX = (((int) (((long) matrix[0] * dirX) >> 14))) + 
						(((int) (((long) matrix[1] * dirY) >> 14))) + 
						(((int) (((long) matrix[2] * dirZ) >> 14))) + 
						matrix[3];
				
				particle.posY = (((int) (((long) matrix[4] * dirX) >> 14))) + 
				(((int) (((long) matrix[5] * dirY) >> 14))) + 
				(((int) (((long) matrix[6] * dirZ) >> 14))) + 
				matrix[7];
				
				particle.posZ = (((int) (((long) matrix[8] * dirX) >> 14))) + 						
						(((int) (((long) matrix[9] * dirY) >> 14))) + 
						(((int) (((long) matrix[10] * dirZ) >> 14))) +					
						matrix[11];
				
				int velocityRange = definition.emitSpeedInc;
				int velocity = 0;
				if (velocityRange != 0) {
					long seed = this.randomState;
					seed ^= (seed >> 12);
					seed ^= (seed << 25);
					seed ^= (seed >> 27);						
					randomState = seed;
					seed = ((seed * 2685821657736338717L)) &  Integer.MAX_VALUE;
					velocity = (int) (seed);
					velocity %= (velocityRange);
				}					
				// Speed is emitSpeedMin plus a draw in [0, emitSpeedInc).
				velocity += definition.emitSpeedMin;
								
				int birthType = definition.spawnAlongEmitterDir;
				// spawnAlongEmitterDir 0 sends the particle along its own fanned direction rotated
				// into world space; 1 sends every particle straight along column 0, the emission
				// axis.
				switch (birthType) {
					case 0:
						particle.velX = (int) ((((long) matrix[0] * angle) >> 14)) +
						(int) ((((long) matrix[1] * mag) >> 14)) +
						(int) ((((long) matrix[2] * magZ) >> 14));							
						particle.velY = (int) ((((long) matrix[4] * angle) >> 14)) +
						(int) ((((long) matrix[5] * mag) >> 14)) +
						(int) ((((long) matrix[6] * magZ) >> 14));
						particle.velZ = (int) ((((long) matrix[8] * angle) >> 14)) +
						(int) ((((long) matrix[9] * mag) >> 14)) +
						(int) ((((long) matrix[10] * magZ) >> 14));
						break;
					case 1:
						particle.velX = matrix[0];
						particle.velY = matrix[4];
						particle.velZ = matrix[8];
				}

				// Scaling by speed gives the per-tick movement: a speed of 0x8000 doubles the
				// direction, 0x2000 halves it.
				particle.velX = (int) (((long) particle.velX * velocity) >> 14);
				particle.velY = (int) (((long) particle.velY * velocity) >> 14);
				particle.velZ = (int) (((long) particle.velZ * velocity) >> 14);
				// reverse the emit direction
				if ((definitionFlags & 0x10) != 0) {
					particle.velX = -particle.velX;
					particle.velY = -particle.velY;
					particle.velZ = -particle.velZ;
				}
				
				// randomly reverse the rotation
				if ((definitionFlags & 0x200) != 0) {
					long seed = this.randomState;
					seed ^= (seed >> 12);
					seed ^= (seed << 25);
					seed ^= (seed >> 27);
					randomState = seed;
					seed = (((seed * 2685821657736338717L)) & Integer.MAX_VALUE);						
					if ((seed & 0x00010000) != 0) {	
						particle.flags |= 2;
					}
				}				
			}
		}
		
		/**
		 * Sets or clears the given bits here and in every child; spawned emitters keep their own
		 * bits. A leaf stays frozen while any bit remains set, so callers using different bits
		 * each hold it until their own bit is cleared.
		 */
		void setDisabledFlags(int flags, boolean val) {
			ParticleEmitter child = children;
			while (child != null) {						
				child.setDisabledFlags(flags, val);
				child = child.next;
			}
			
			if (val) {
				disabledFlags = disabledFlags | flags;
			} else {
				disabledFlags = disabledFlags & ~flags;
			}
		}	
		
		/**
		 * Starts the emitter named by the waypoint the particle has just entered, at that
		 * particle's position with this emitter's basis, and pushes it on the head of spawned; a
		 * null target or a null result from createParticle spawns nothing.
		 */
		void spawnChild(Particle parentParticle) {
			ParticleEffect spawnEffect = definition.particleWaypoints[parentParticle.extentsIndex].target;
			if (spawnEffect != null) {
				ParticleEmitter child = GS60_Android_Main.game.effectManager.createParticle(spawnEffect, originX, originY);
				if (child != null) {
					child.initFromParent(this, parentParticle);
					// emitters spawned from particles fall the same way as their parent
					child.gravityX = gravityX;
					child.gravityY = gravityY;
					child.gravityZ = gravityZ;
					// The 0x20 flag checked below belongs to the child's definition, and an
					// untinted parent passes no colour down.
					int definitionFlags = child.definition.flagBits;
					// child uses the parent's tint
					if ((this.tinted) && ((definitionFlags & 0x20) != 0)) {
						child.setTint((tintRed << 16) + (tintGreen << 8) + tintBlue);
					}
					
					child.next = spawned;
					spawned = child;
				}
			}
		}

		/**
		 * Sets the direction the gravity affectors pull in, as whole units per axis (the affector's
		 * own strength is kept): (0, 1, 0) is the default downward pull and (0, -1, 0) makes
		 * particles rise. Children follow; emitters spawned later inherit it.
		 */
		void setGravity(int x, int y, int z) {
			// Emitters already in spawned keep the direction they had when created.
			ParticleEmitter child = children;
			while (child != null) {
				child.setGravity(x, y, z);
				child = child.next;
			}
			gravityX = x;
			gravityY = y;
			gravityZ = z;
		}

		/**
		 * (Re)starts emission from the first emitter waypoint and opens a burst at once, so a
		 * one-shot effect placed with setPosition emits on its first tick whatever its
		 * burst_chance. Clears every disabled bit. Children are started too; particles already
		 * alive keep moving.
		 */
		void start() {
			ParticleEmitter child = children;
			while (child != null) {
				child.start();
				child = child.next;
			}
			// Only leaf emitters hold waypoint state, so a parent stops after starting its
			// children.
			if (children != null) {
				return;
			}
			segmentIndex = 0;
			segmentTicks = 0;
			tickRemainder = 0;
			ended = false;
			disabledFlags = 0;
			rerollBurst();
		}
}

/*
 * Draws 2D geometry through OpenGL ES 1.x fixed-function calls: bitmaps split into tiles,
 * sine-displaced strips, textured quads with an optional second texture unit, nine-slice frames,
 * circles and filled rectangles. Every draw shifts its coordinates by the game's dragOriginX/Y and
 * writes them into shared direct float buffers that bindArrays registers as the GL vertex and
 * texture-coordinate arrays. Int fields cache GL enables, blend factors, texture environment and
 * the bound texture, so repeated draws skip redundant GL calls. Parallel scale/offset arrays
 * mirror each modelview push depth, letting setClip and clipAndDraw map rectangles to window
 * coordinates without reading GL matrices. reset must run before drawing, and nothing is drawn
 * until setDisabled(false) is called.
 */
package com.pellerio.sol5;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

class Renderer {
   private int pendingState;
   private GL10 gl;
   /**
    * Opacity from 0 to 255 applied by every draw; 255 together with color 0xFFFFFF selects the
    * untinted GL_REPLACE path in the textured draws.
    */
   public int alpha;
   /**
    * When true, textured draws, circles and fills use additive blending (GL_SRC_ALPHA, GL_ONE)
    * instead of their default blend factors.
    */
   public boolean premultiplied;
   /**
    * Bound on texture unit 1 only by drawQuadTextured, and only when it reports isLoaded.
    */
   public BitmapTexture secondTexture;
   /**
    * Scissor state from the last setClip, in window pixels with the drag origin included and y
    * counted from the top; clipAndDraw reads it back.
    */
   private boolean scissorEnabled;
   private int scissorX;
   private int scissorY;
   private int scissorWidth;
   private int scissorHeight;
   /**
    * setClip's arguments as passed, before any mapping; toLocalX/Y and getLocalWidth/Height derive
    * local values from them.
    */
   private int lastX;
   private int lastY;
   private int lastWidth;
   private int lastHeight;
   /**
    * Index into the mirror arrays; 0 means no push is active, which also makes drawTiled use
    * nearest filtering.
    */
   private int matrixDepth;
   /**
    * Created once in reset and shared by every draw; each draw overwrites them from index 0, so
    * data must reach glDrawArrays before the next draw call.
    */
   private FloatBuffer vertexBuffer = null;
   private FloatBuffer texCoordBuffer = null;
   private FloatBuffer colorBuffer = null;
   /**
    * Scale and translation of the modelview matrix at each push depth (32 levels); rotate leaves
    * them unchanged, so mapped rectangles ignore rotation.
    */
   private float[] scaleX = new float[32];
   private float[] scaleY = new float[32];
   private float[] offsetX = new float[32];
   private float[] offsetY = new float[32];
   /**
    * Maps a slot index to a GL texture name; glGenTextures fills indices 1 to 1023, so slot 0
    * keeps name 0.
    */
   private int[] textureIds = new int[1024];
   /**
    * One bit per slot in 32 words of 32 bits: textureAllocMask marks slots in use, textureFreeMask
    * marks slots waiting for flushDeletions.
    */
   private int[] textureAllocMask = new int[32];
   private int[] textureFreeMask = new int[32];
   private boolean texturesInitialized = false;
   /**
    * Name last bound through bindTexture; -1 forces the next bindTexture to call glBindTexture.
    */
   private int boundTexture;
   /**
    * GL state caches, -1 meaning unknown. Encodings differ: blendEnabled and texture2dEnabled use
    * 0 for enabled and 1 for disabled, texCoordArrayEnabled and vertexArrayState use 1 for
    * enabled, and colorArrayState uses 0 for disabled.
    */
   private int blendEnabled;
   private int texture2dEnabled;
   private int texCoordArrayEnabled;
   private int vertexArrayState;
   private int colorArrayState;
   private int blendSrc;
   private int blendDst;
   private int matrixMode;
   private int shadeModel;
   private int texEnvMode;
   /**
    * Lowest and highest slot marked for deletion; 1024 and 0 mean nothing is pending.
    */
   private int dirtyMin;
   private int dirtyMax;
   private boolean needsUpdate;
   /**
    * Starts true, so every draw method returns without GL calls until setDisabled(false).
    */
   private boolean disabled = true;

   public Renderer() {
   }

   /**
    * Maps a local y through the current mirrored scale and offset and returns it relative to the
    * drag origin; with scaleY 2, offsetY -100 and dragOriginY 0, y 60 gives 20.
    */
   float transformY(int y) {
      return (float)(y + GS60_Android_Main.game.dragOriginY) * this.scaleY[this.matrixDepth]
         + this.offsetY[this.matrixDepth]
         - (float)GS60_Android_Main.game.dragOriginY;
   }

   /**
    * Turns off GL_SCISSOR_TEST and clears the flag, so clipAndDraw stops intersecting; the stored
    * rectangle is kept.
    */
   void disableScissor() {
      this.gl.glDisable(3089);
      this.scissorEnabled = false;
   }

   /**
    * Inverts the mirrored mapping for the x passed to the last setClip: with offsetX -100, scaleX
    * 2 and drag origin 0, lastX 20 gives 60.
    */
   int toLocalX() {
      return (int)(((float)this.lastX - this.offsetX[this.matrixDepth]) / this.scaleX[this.matrixDepth])
         - GS60_Android_Main.game.dragOriginX;
   }

   int toLocalY() {
      return (int)(((float)this.lastY - this.offsetY[this.matrixDepth]) / this.scaleY[this.matrixDepth])
         - GS60_Android_Main.game.dragOriginY;
   }

   /**
    * Records the raw rectangle, converts it to window pixels and enables GL scissoring; flag bit 1
    * selects mapping through the current mirrored transform.
    */
   void setClip(int x, int y, int w, int h, int flags) {
      this.lastX = x;
      this.lastY = y;
      this.lastWidth = w;
      this.lastHeight = h;
      // Adds the drag origin before scaling so the result lines up with drawn geometry; width and
      // height take scale only, without offset.
      if ((flags & 1) != 0) {
         int _x = x + GS60_Android_Main.game.dragOriginX;
         int _y = y + GS60_Android_Main.game.dragOriginY;
         w = (int)((float)w * this.scaleX[this.matrixDepth]);
         h = (int)((float)h * this.scaleY[this.matrixDepth]);
         x = (int)((float)_x * this.scaleX[this.matrixDepth] + this.offsetX[this.matrixDepth]);
         y = (int)((float)_y * this.scaleY[this.matrixDepth] + this.offsetY[this.matrixDepth]);
      } else {
         // Without flag bit 1, a scaled view shifts the rectangle by buttonOffset/activeLock and
         // scales its size by alphaLevel, a 14-bit fraction.
         if (GS60_Android_Main.game.scaledView) {
            x += GS60_Android_Main.game.buttonOffset;
            y += GS60_Android_Main.game.activeLock;
            // Width times alphaLevel over 16384: w 100 and alphaLevel 8192 give 1638400, then
            // 13421772800, then 819200, then 50. The w << 14 happens in int, so w must stay below
            // 131072.
            w = (int)((long)(w << 14) * (long)GS60_Android_Main.game.alphaLevel >> 14) >> 14;
            h = (int)((long)(h << 14) * (long)GS60_Android_Main.game.alphaLevel >> 14) >> 14;
         }

         x += GS60_Android_Main.game.dragOriginX;
         y += GS60_Android_Main.game.dragOriginY;
      }

      // The stored values are top-down window coordinates. For example, y 10, h 100 and a
      // viewHeight of 480 send 370 to glScissor.
      this.scissorEnabled = true;
      this.scissorX = x;
      this.scissorY = y;
      this.scissorWidth = w;
      this.scissorHeight = h;
      // GL scissor origin is bottom-left
      this.gl.glScissor(x, GS60_Android_Main.activity.viewHeight - (y + h), w, h);
      this.gl.glEnable(3089);
   }

   /**
    * Deletes no GL names; it only makes the next allocTexture clear every table and generate 1023
    * fresh names.
    */
   void resetTextureIds() {
      this.texturesInitialized = false;
   }

   /**
    * Returns the lowest free slot index and marks it used, creating the name table on first use;
    * use getTextureId for the GL name.
    */
   int allocTexture() {
      if (!this.texturesInitialized) {
         this.texturesInitialized = true;

         for (int i = 0; i < 1024; i++) {
            this.textureIds[i] = 0;
         }

         for (int i = 0; i < 32; i++) {
            this.textureAllocMask[i] = 0;
            this.textureFreeMask[i] = 0;
         }

         // Resets the deferred-deletion range to empty along with the masks.
         this.dirtyMin = 1024;
         this.dirtyMax = 0;
         // Starts at array offset 1 so slot 0 keeps name 0 and is marked used below, which lets a
         // return of 0 mean that no slot was free.
         this.gl.glGenTextures(1023, this.textureIds, 1);

         // slots without a GL name are never handed out
         for (int i = 0; i < 1024; i++) {
            if (this.textureIds[i] == 0) {
               this.textureAllocMask[i / 32] |= 1 << i % 32;
            }
         }
      }

      for (int i = 0; i < 32; i++) {
         // A word equal to -1 has all 32 bits set, so the search skips it without testing bits.
         if (this.textureAllocMask[i] != -1) {
            for (int j = 0; j < 32; j++) {
               if ((this.textureAllocMask[i] & 1 << j) == 0) {
                  this.textureAllocMask[i] = this.textureAllocMask[i] | 1 << j;
                  return i * 32 + j;
               }
            }
         }
      }

      // Reached when all 1024 bits are set; 0 is never handed out as a real slot because slot 0 is
      // always marked.
      return 0;
   }

   int getTextureId(int index) {
      return this.textureIds[index];
   }

   /**
    * Clears the slot's bit and deletes its GL name; textureIds keeps the old name, and the slot
    * can be returned by allocTexture again.
    */
   void freeTexture(int index) {
      int wordIdx = index / 32;
      int bitIdx = index % 32;
      this.textureAllocMask[wordIdx] &= ~(1 << bitIdx);
      this.gl.glDeleteTextures(1, this.textureIds, index);
      // Deleting the bound texture changes the GL binding, so the cache is forced to rebind on the
      // next bindTexture.
      this.invalidateBoundTexture();
   }

   /**
    * Only records the slot; the GL deletion happens in flushDeletions, so this makes no GL call.
    */
   public void markForDeletion(int index) {
      this.textureFreeMask[index / 32] |= 1 << index % 32;
      if (index < this.dirtyMin) {
         this.dirtyMin = index;
      }

      if (index > this.dirtyMax) {
         this.dirtyMax = index;
      }
   }

   /**
    * Scans only slots from dirtyMin to dirtyMax, clears each marked bit, frees the slot, then
    * empties the range.
    */
   public void flushDeletions() {
      // The range is treated as empty while dirtyMax is 0, so a pending mark on slot 0 alone is
      // not processed here.
      if (this.dirtyMax > 0) {
         for (int i = this.dirtyMin; i <= this.dirtyMax; i++) {
            if ((this.textureFreeMask[i / 32] & 1 << i % 32) != 0) {
               this.textureFreeMask[i / 32] &= ~(1 << i % 32);
               this.freeTexture(i);
            }
         }

         this.dirtyMin = 1024;
         this.dirtyMax = 0;
      }
   }

   /**
    * Draws the whole bitmap at its own size, with its tiles placed relative to the destination
    * corner.
    */
   public void drawTexture(BitmapTexture bt, int destX, int destY, int color, int flags) {
      this.drawTiled(bt, destX, destY, bt.width, bt.height, destX, destY, color, flags);
   }

   /**
    * Draws a width×height window of the bitmap at destX/destY, with the bitmap's tiles laid out
    * from originX/originY. Each tile overlapping the window becomes one quad. A null or unloaded
    * bitmap draws nothing.
    */
   public void drawTiled(BitmapTexture bt, int destX, int destY, int width, int height, int originX, int originY, int color, int flags) {
      if (!this.disabled) {
         if (bt != null && bt.loaded) {
            destX += GS60_Android_Main.game.dragOriginX;
            destY += GS60_Android_Main.game.dragOriginY;
            originX += GS60_Android_Main.game.dragOriginX;
            originY += GS60_Android_Main.game.dragOriginY;
            // These two calls apply to whichever texture is already bound; each tile sets clamping
            // again after binding its own texture.
            this.gl.glTexParameterf(3553, 10242, 33071.0F);
            this.gl.glTexParameterf(3553, 10243, 33071.0F);
            // False until the first visible tile, so state setup runs once per call and is skipped
            // entirely when no tile overlaps.
            boolean validState = false;

            for (int tile = 0; tile < bt.tileCount; tile++) {
               BitmapTexture.TextureTile textureTile = bt.tiles[tile];
               int ox = textureTile.offsetX + originX;
               int oy = textureTile.offsetY + originY;
               int x = destX;
               int y = destY;
               int w = width;
               int h = height;
               // Clips the window to the tile's rectangle at ox/oy, trimming the left and top
               // edges first.
               if (ox > destX) {
                  x = destX + (ox - destX);
                  w = width - (ox - destX);
               }

               if (oy > destY) {
                  y = destY + (oy - destY);
                  h = height - (oy - destY);
               }

               // Trims the right edge: with ox 10, destX 10, width 300 and tileX 256, w is reduced
               // by 310 - 266 = 44 to 256. A second tile with offsetX 256 starts at x 266 with w
               // 44.
               if (x + w > ox + textureTile.tileX) {
                  w -= x + w - ox - textureTile.tileX;
               }

               if (y + h > oy + textureTile.tileY) {
                  h -= y + h - oy - textureTile.tileY;
               }

               if (w > 0 && h > 0) {
                  // The tile's scale factors turn pixel offsets within the tile into texture
                  // coordinates.
                  float tw = 1.0F / textureTile.scaleX;
                  float th = 1.0F / textureTile.scaleY;
                  float u0 = (float)(x - ox) * tw;
                  float v0 = (float)(y - oy) * th;
                  float u1 = u0 + (float)w * tw;
                  float v1 = v0 + (float)h * th;
                  // Corners are written in the order bottom-left, bottom-right, top-left,
                  // top-right, so a four-vertex triangle strip covers the rectangle.
                  this.texCoordBuffer.put(0, u0);
                  this.texCoordBuffer.put(1, v1);
                  this.texCoordBuffer.put(2, u1);
                  this.texCoordBuffer.put(3, v1);
                  this.texCoordBuffer.put(4, u0);
                  this.texCoordBuffer.put(5, v0);
                  this.texCoordBuffer.put(6, u1);
                  this.texCoordBuffer.put(7, v0);
                  this.vertexBuffer.put(0, (float)x);
                  this.vertexBuffer.put(1, (float)(y + h));
                  this.vertexBuffer.put(2, (float)(x + w));
                  this.vertexBuffer.put(3, (float)(y + h));
                  this.vertexBuffer.put(4, (float)x);
                  this.vertexBuffer.put(5, (float)y);
                  this.vertexBuffer.put(6, (float)(x + w));
                  this.vertexBuffer.put(7, (float)y);
                  this.bindTexture(textureTile.upload());
                  this.gl.glTexParameterf(3553, 10242, 33071.0F);
                  this.gl.glTexParameterf(3553, 10243, 33071.0F);
                  // GL_NEAREST at depth 0, where pixels map one to one; GL_LINEAR once a transform
                  // is pushed.
                  this.gl.glTexParameterf(3553, 10241, this.matrixDepth == 0 ? 9728 : 9729);
                  this.gl.glTexParameterf(3553, 10240, this.matrixDepth == 0 ? 9728 : 9729);
                  if (!validState) {
                     validState = true;
                     // Pure white at full alpha is drawn with GL_REPLACE, so the texture's own
                     // color is used unchanged.
                     boolean useTint = color != 16777215 || this.alpha != 255;
                     if (this.colorArrayState != 0) {
                        this.colorArrayState = 0;
                        this.gl.glDisableClientState(32886);
                     }

                     if (this.blendEnabled != 0) {
                        this.blendEnabled = 0;
                        this.gl.glEnable(3042);
                     }

                     // The default GL_ONE, GL_ONE_MINUS_SRC_ALPHA expects color already multiplied
                     // by alpha, which the tint below provides.
                     if (this.premultiplied) {
                        if (this.blendSrc != 770 || this.blendDst != 1) {
                           this.blendSrc = 770;
                           this.blendDst = 1;
                           this.gl.glBlendFunc(770, 1);
                        }
                     } else if (this.blendSrc != 1 || this.blendDst != 771) {
                        this.blendSrc = 1;
                        this.blendDst = 771;
                        this.gl.glBlendFunc(1, 771);
                     }

                     if (this.texture2dEnabled != 0) {
                        this.texture2dEnabled = 0;
                        this.gl.glEnable(3553);
                     }

                     if (useTint) {
                        if (this.texEnvMode != 8448) {
                           this.texEnvMode = 8448;
                           this.gl.glTexEnvf(8960, 8704, 8448.0F);
                        }

                        // RGB is scaled by alpha: color 0xFF8000 with alpha 128 gives about 0.502,
                        // 0.252, 0 and alpha 0.502, combined with the texture through GL_MODULATE.
                        float a = (float)this.alpha / 255.0F;
                        float channelScale = a / 255.0F;
                        float rFactor = (float)(color >> 16 & 0xFF) * channelScale;
                        float gFactor = (float)(color >> 8 & 0xFF) * channelScale;
                        float bFactor = (float)(color & 0xFF) * channelScale;
                        this.gl.glColor4f(rFactor, gFactor, bFactor, a);
                     } else if (this.texEnvMode != 7681) {
                        this.texEnvMode = 7681;
                        this.gl.glTexEnvf(8960, 8704, 7681.0F);
                     }

                     if (this.vertexArrayState != 1) {
                        this.vertexArrayState = 1;
                        this.gl.glEnableClientState(32884);
                     }

                     if (this.texCoordArrayEnabled != 1) {
                        this.texCoordArrayEnabled = 1;
                        this.gl.glEnableClientState(32888);
                     }
                  }

                  // One triangle strip per visible tile, drawn with that tile's texture bound.
                  this.gl.glDrawArrays(5, 0, 4);
               }
            }
         }
      }
   }

   // Draws a textured strip displaced by a sine wave; positions and texture rects are 14-bit fixed point
   public void drawTexture(BitmapTexture bt, int destX, int destY, int width, int height, int texX, int texY, int texW, int texH, int color, int flags, int amplitude, int sweep, int phase) {
      // Only the first tile is sampled, so bitmaps with more than one tile draw nothing here.
      if (!this.disabled) {
         if (bt.loaded) {
            int x = destX + (GS60_Android_Main.game.dragOriginX << 14);
            int y = destY + (GS60_Android_Main.game.dragOriginY << 14);
            if (bt.tileCount == 1) {
               boolean useTint = color != 16777215 || this.alpha != 255;
               if (this.blendEnabled != 0) {
                  this.blendEnabled = 0;
                  this.gl.glEnable(3042);
               }

               if (this.premultiplied) {
                  if (this.blendSrc != 770 || this.blendDst != 1) {
                     this.blendSrc = 770;
                     this.blendDst = 1;
                     this.gl.glBlendFunc(770, 1);
                  }
               } else if (this.blendSrc != 1 || this.blendDst != 771) {
                  this.blendSrc = 1;
                  this.blendDst = 771;
                  this.gl.glBlendFunc(1, 771);
               }

               if (this.texture2dEnabled != 0) {
                  this.texture2dEnabled = 0;
                  this.gl.glEnable(3553);
               }

               if (useTint) {
                  if (this.texEnvMode != 8448) {
                     this.texEnvMode = 8448;
                     this.gl.glTexEnvf(8960, 8704, 8448.0F);
                  }

                  float a = (float)this.alpha / 255.0F;
                  float channelScale = a / 255.0F;
                  float rFactor = (float)(color >> 16 & 255) * channelScale;
                  float gFactor = (float)(color >> 8 & 255) * channelScale;
                  float bFactor = (float)(color & 255) * channelScale;
                  this.gl.glColor4f(rFactor, gFactor, bFactor, a);
               } else if (this.texEnvMode != 7681) {
                  this.texEnvMode = 7681;
                  this.gl.glTexEnvf(8960, 8704, 7681.0F);
               }

               if (this.colorArrayState != 0) {
                  this.colorArrayState = 0;
                  this.gl.glDisableClientState(32886);
               }

               if (this.vertexArrayState != 1) {
                  this.vertexArrayState = 1;
                  this.gl.glEnableClientState(32884);
               }

               if (this.texCoordArrayEnabled != 1) {
                  this.texCoordArrayEnabled = 1;
                  this.gl.glEnableClientState(32888);
               }

               // GL_CLAMP_TO_EDGE is chosen only when the source rectangle lies inside the bitmap;
               // otherwise GL_REPEAT wraps coordinates that fall outside it.
               boolean clampToEdge = texX >= 0
                  && texY >= 0
                  && texX + texW <= bt.width << 14
                  && texY + texH <= bt.height << 14;
               // Flag bit 1 switches from a horizontal strip displaced vertically to a vertical
               // strip displaced horizontally.
               boolean horizontal = (flags & 1) == 0;
               // Roughly 24 segments per 16384 units of sweep: sweep 16384 gives 24, sweep 4096
               // gives 6, which is raised to 12.
               int segments = sweep * 24 / 16384;
               if (segments < 12) {
                  segments = 12;
               }

               // 127 segments make 254 vertices, 508 floats, which fits the 512 floats in each
               // shared buffer.
               if (segments >= 128) {
                  segments = 127;
               }

               // 8192 angle units equal π, so phase 16384 is a full sine cycle.
               float waveAngle = (float)(phase * Math.PI / 8192.0);
               int lastSegment = segments - 1;
               int vertexCount = segments * 2;
               // The angle advances over lastSegment steps so the final vertex pair lands exactly
               // at phase plus sweep; flag bit 8 makes it decrease instead.
               float angleStep = (float)(sweep * Math.PI / 8192.0 / lastSegment);
               if ((flags & 8) != 0) {
                  angleStep = -angleStep;
               }

               // Converts the 14-bit fixed-point amplitude and edges to pixels.
               float waveAmplitude = (float)amplitude / 16384.0F;
               float left = (float)x / 16384.0F;
               float top = (float)y / 16384.0F;
               float right = (float)(x + width) / 16384.0F;
               float bottom = (float)(y + height) / 16384.0F;
               float stepX = horizontal ? (right - left) / lastSegment : 0.0F;
               float stepY = horizontal ? 0.0F : (bottom - top) / lastSegment;
               BitmapTexture.TextureTile tile = bt.tiles[0];
               // Texture coordinates come from 14-bit fixed-point source positions divided by the
               // tile's scale.
               float u = (float)texX / (tile.scaleX * 16384.0F);
               float v = (float)texY / (tile.scaleY * 16384.0F);
               float uSize = (float)texW / (tile.scaleX * 16384.0F);
               float vSize = (float)texH / (tile.scaleY * 16384.0F);
               float u1 = u + uSize;
               float v1 = v + vSize;
               float stepU = horizontal ? uSize / lastSegment : 0.0F;
               float stepV = horizontal ? 0.0F : vSize / lastSegment;
               // Flag bit 2 shifts the edges by the starting offset, cancelling it for the first
               // vertex pair so the strip begins at its unshifted position.
               if ((flags & 2) != 0) {
                  float offset = (float)(waveAmplitude * Math.sin(waveAngle));
                  if (horizontal) {
                     top += offset;
                     bottom += offset;
                  } else {
                     left -= offset;
                     right -= offset;
                  }
               }

               // Each step emits a vertex pair across the strip: two vertices at one column for
               // horizontal strips, or two at one row for vertical strips.
               for (int i = 0; i < segments; i++) {
                  float offset = (float)(waveAmplitude * Math.sin(waveAngle));
                  int first = i * 4;
                  int second = first + 2;
                  if (horizontal) {
                     this.texCoordBuffer.put(first, u);
                     this.texCoordBuffer.put(first + 1, v);
                     this.texCoordBuffer.put(second, u);
                     this.texCoordBuffer.put(second + 1, v1);
                     this.vertexBuffer.put(first, left);
                     this.vertexBuffer.put(first + 1, top - offset);
                     this.vertexBuffer.put(second, left);
                     this.vertexBuffer.put(second + 1, bottom - offset);
                  } else {
                     this.texCoordBuffer.put(first, u);
                     this.texCoordBuffer.put(first + 1, v);
                     this.texCoordBuffer.put(second, u1);
                     this.texCoordBuffer.put(second + 1, v);
                     this.vertexBuffer.put(first, left + offset);
                     this.vertexBuffer.put(first + 1, top);
                     this.vertexBuffer.put(second, offset + right);
                     this.vertexBuffer.put(second + 1, top);
                  }

                  waveAngle += angleStep;
                  left += stepX;
                  top += stepY;
                  u += stepU;
                  v += stepV;
               }

               // Binding happens after the buffers are filled and before the filter and wrap
               // calls, because texture parameters apply to the bound texture.
               this.bindTexture(bt.tiles[0].upload());
               this.gl.glTexParameterf(3553, 10241, 9729.0F);
               this.gl.glTexParameterf(3553, 10240, 9729.0F);
               if (clampToEdge) {
                  this.gl.glTexParameterf(3553, 10242, 33071.0F);
                  this.gl.glTexParameterf(3553, 10243, 33071.0F);
               } else {
                  this.gl.glTexParameterf(3553, 10242, 10497.0F);
                  this.gl.glTexParameterf(3553, 10243, 10497.0F);
               }

               if (vertexCount < 32767) {
                  this.gl.glDrawArrays(5, 0, vertexCount);
               }
            }
         }
      }
   }

   /**
    * Draws one textured quad with arbitrary 14-bit fixed-point corners: corners 0 to 3 receive the
    * source rectangle's top-left, top-right, bottom-left and bottom-right. An optional second
    * texture is added on unit 1, and a touch region can be registered.
    */
   public void drawQuadTextured(BitmapTexture bt, int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3, int texX, int texY, int texW, int texH, int color, int flags, int clipW, int clipH) {
      if (!this.disabled) {
         if (bt.loaded) {
            x0 += GS60_Android_Main.game.dragOriginX << 14;
            x1 += GS60_Android_Main.game.dragOriginX << 14;
            x2 += GS60_Android_Main.game.dragOriginX << 14;
            x3 += GS60_Android_Main.game.dragOriginX << 14;
            y0 += GS60_Android_Main.game.dragOriginY << 14;
            y1 += GS60_Android_Main.game.dragOriginY << 14;
            y2 += GS60_Android_Main.game.dragOriginY << 14;
            y3 += GS60_Android_Main.game.dragOriginY << 14;
            if (bt.tileCount == 1) {
               boolean useTint = color != 16777215 || this.alpha != 255;
               if (this.blendEnabled != 0) {
                  this.blendEnabled = 0;
                  this.gl.glEnable(3042);
               } if (this.premultiplied) {
               if (this.blendSrc != 770 || this.blendDst != 1) {
                  this.blendSrc = 770;
                  this.blendDst = 1;
                  this.gl.glBlendFunc(770, 1);
               }
               } else if (this.blendSrc != 1 || this.blendDst != 771) {
                  this.blendSrc = 1;
                  this.blendDst = 771;
                  this.gl.glBlendFunc(1, 771);
               } if (this.texture2dEnabled != 0) {
                  this.texture2dEnabled = 0;
                  this.gl.glEnable(3553);
               } if (useTint) {
                  if (this.texEnvMode != 8448) {
                     this.texEnvMode = 8448;
                     this.gl.glTexEnvf(8960, 8704, 8448.0F);
                  }

                  float a = (float)this.alpha / 255.0F;
                  float channelScale = a / 255.0F;
                  float rFactor = (float)(color >> 16 & 255) * channelScale;
                  float gFactor = (float)(color >> 8 & 255) * channelScale;
                  float bFactor = (float)(color & 255) * channelScale;
                  this.gl.glColor4f(rFactor, gFactor, bFactor, a);
               } else if (this.texEnvMode != 7681) {
                  this.texEnvMode = 7681;
                  this.gl.glTexEnvf(8960, 8704, 7681.0F);
               } if (this.colorArrayState != 0) {
                  this.colorArrayState = 0;
                  this.gl.glDisableClientState(32886);
               } if (this.vertexArrayState != 1) {
                  this.vertexArrayState = 1;
                  this.gl.glEnableClientState(32884);
               } if (this.texCoordArrayEnabled != 1) {
                  this.texCoordArrayEnabled = 1;
                  this.gl.glEnableClientState(32888);
               }

               // 6.1035156E-5 is 1/16384, so corners become pixel coordinates that include the
               // drag origin.
               float fx0 = (float)x0 * 6.1035156E-5F;
               float fx1 = (float)x1 * 6.1035156E-5F;
               float fx2 = (float)x2 * 6.1035156E-5F;
               float fx3 = (float)x3 * 6.1035156E-5F;
               float fy0 = (float)y0 * 6.1035156E-5F;
               float fy1 = (float)y1 * 6.1035156E-5F;
               float fy2 = (float)y2 * 6.1035156E-5F;
               float fy3 = (float)y3 * 6.1035156E-5F;
               // A nonzero clipW registers the quad's axis-aligned bounding box through the game's
               // renderer, with clipW and clipH as the extra arguments.
               if (clipW != 0) {
                  GS60_Android_Main.game.renderer
                     .clipAndDraw((int)this.minOf(fx0, fx1, fx2, fx3), (int)this.minOf(fy0, fy1, fy2, fy3), (int)this.maxOf(fx0, fx1, fx2, fx3) - (int)this.minOf(fx0, fx1, fx2, fx3), (int)this.maxOf(fy0, fy1, fy2, fy3) - (int)this.minOf(fy0, fy1, fy2, fy3), clipW, clipH);
               }

               boolean clampToEdge = texX >= 0
                  && texY >= 0
                  && texX + texW <= bt.width << 14
                  && texY + texH <= bt.height << 14;
               BitmapTexture.TextureTile tile = bt.tiles[0];
               // Draws only when the source rectangle overlaps the first tile's area, both
               // measured in 14-bit fixed point.
               if (tile.offsetX * 16384 < texX + texW
                  && tile.offsetY * 16384 < texY + texH
                  && (tile.offsetX + tile.tileX) * 16384 >= texX
                  && (tile.offsetY + tile.tileY) * 16384 >= texY) {
                  float tou0 = (float)texX / (tile.scaleX * 16384.0F);
                  float tov0 = (float)texY / (tile.scaleY * 16384.0F);
                  float tou1 = tou0 + (float)texW / (tile.scaleX * 16384.0F);
                  float tov1 = tov0 + (float)texH / (tile.scaleY * 16384.0F);
                  this.texCoordBuffer.put(0, tou0);
                  this.texCoordBuffer.put(1, tov1);
                  this.texCoordBuffer.put(2, tou1);
                  this.texCoordBuffer.put(3, tov1);
                  this.texCoordBuffer.put(4, tou0);
                  this.texCoordBuffer.put(5, tov0);
                  this.texCoordBuffer.put(6, tou1);
                  this.texCoordBuffer.put(7, tov0);
                  // Corners are written in the order 2, 3, 0, 1, matching the bottom-left,
                  // bottom-right, top-left, top-right texture coordinates above.
                  this.vertexBuffer.put(0, fx2);
                  this.vertexBuffer.put(1, fy2);
                  this.vertexBuffer.put(2, fx3);
                  this.vertexBuffer.put(3, fy3);
                  this.vertexBuffer.put(4, fx0);
                  this.vertexBuffer.put(5, fy0);
                  this.vertexBuffer.put(6, fx1);
                  this.vertexBuffer.put(7, fy1);
                  this.bindTexture(bt.tiles[0].upload());
                  this.gl.glTexParameterf(3553, 10241, 9729.0F);
                  this.gl.glTexParameterf(3553, 10240, 9729.0F);
                  if (clampToEdge) {
                     this.gl.glTexParameterf(3553, 10242, 33071.0F);
                     this.gl.glTexParameterf(3553, 10243, 33071.0F);
                  } else {
                     this.gl.glTexParameterf(3553, 10242, 10497.0F);
                     this.gl.glTexParameterf(3553, 10243, 10497.0F);
                  }

                  // Unit 1 reuses the same texture-coordinate buffer that bindArrays registered
                  // for it, so the second texture is sampled with the same coordinates.
                  BitmapTexture second = this.secondTexture;
                  if (second != null && this.secondTexture != null && this.secondTexture.isLoaded()) {
                     this.gl.glActiveTexture(33985);
                     this.gl.glClientActiveTexture(33985);
                     this.gl.glEnable(3553);
                     this.gl.glBindTexture(3553, this.secondTexture.tiles[0].upload());
                     this.gl.glActiveTexture(33984);
                     this.gl.glClientActiveTexture(33984);
                  }

                  this.gl.glDrawArrays(5, 0, 4);
                  // After the draw, unit 1 texturing is switched off and unit 0 made active again,
                  // so later draws use a single texture.
                  second = this.secondTexture;
                  if (second != null && this.secondTexture != null && this.secondTexture.isLoaded()) {
                     this.gl.glActiveTexture(33985);
                     this.gl.glClientActiveTexture(33985);
                     this.gl.glDisable(3553);
                     this.gl.glActiveTexture(33984);
                     this.gl.glClientActiveTexture(33984);
                  }
               }
            }
         }
      }
   }

   /**
    * Draws a filled circle in fadeColor at the current alpha, without the drag-origin shift the
    * other draws apply.
    */
   public void drawCircle(int iXPos, int iYPos, int iRadius) {
      if (!this.disabled) {
         if (this.colorArrayState != 0) {
            this.colorArrayState = 0;
            this.gl.glDisableClientState(32886);
         }

         if (this.texture2dEnabled != 1) {
            this.texture2dEnabled = 1;
            this.gl.glDisable(3553);
         }

         if (this.texCoordArrayEnabled != 0) {
            this.texCoordArrayEnabled = 0;
            this.gl.glDisableClientState(32888);
         }

         // Vertex count is twice the radius, clamped to 24..180: radius 5 gives 24 and radius 50
         // gives 100; 180 vertices use 360 of the 512 floats.
         int numVerts = iRadius * 2;
         if (numVerts < 24) {
            numVerts = 24;
         }

         if (numVerts > 180) {
            numVerts = 180;
         }

         float angleIncr = (float) (Math.PI * 2 / numVerts);
         float angle = 0.0F;

         // Vertices lie only on the circumference; as a triangle fan they cover the convex polygon
         // they outline.
         for (int i = 0; i < numVerts; i++) {
            this.vertexBuffer.put(i * 2, (float)(iXPos + iRadius * Math.cos(angle)));
            this.vertexBuffer.put(i * 2 + 1, (float)(iYPos + iRadius * Math.sin(angle)));
            angle += angleIncr;
         }

         // Blending is additive when premultiplied is set, standard alpha blending when alpha is
         // below 255, and switched off for opaque draws.
         if (this.premultiplied) {
            if (this.blendEnabled != 0) {
               this.blendEnabled = 0;
               this.gl.glEnable(3042);
            }

            if (this.blendSrc != 770 || this.blendDst != 1) {
               this.blendSrc = 770;
               this.blendDst = 1;
               this.gl.glBlendFunc(770, 1);
            }
         } else if (this.alpha != 255) {
            if (this.blendEnabled != 0) {
               this.blendEnabled = 0;
               this.gl.glEnable(3042);
            }

            if (this.blendSrc != 770 || this.blendDst != 771) {
               this.blendSrc = 770;
               this.blendDst = 771;
               this.gl.glBlendFunc(770, 771);
            }
         } else if (this.blendEnabled != 1) {
            this.blendEnabled = 1;
            this.gl.glDisable(3042);
         }

         if (this.vertexArrayState != 1) {
            this.vertexArrayState = 1;
            this.gl.glEnableClientState(32884);
         }

         this.gl
            .glColor4f(
               (float)(GS60_Android_Main.game.fadeColor >> 16 & 0xFF) / 255.0F,
               (float)(GS60_Android_Main.game.fadeColor >> 8 & 0xFF) / 255.0F,
               (float)(GS60_Android_Main.game.fadeColor & 0xFF) / 255.0F,
               (float)this.alpha / 255.0F
            );
         this.gl.glDrawArrays(6, 0, numVerts);
      }
   }

   /**
    * x2 and y2 act as width and height: the corners are x1..x1+x2 and y1..y1+y2 after the drag
    * shift.
    */
   public void fillRect(int x1, int y1, int x2, int y2) {
      if (!this.disabled) {
         if (this.colorArrayState != 0) {
            this.colorArrayState = 0;
            this.gl.glDisableClientState(32886);
         }

         if (this.texture2dEnabled != 1) {
            this.texture2dEnabled = 1;
            this.gl.glDisable(3553);
         }

         if (this.texCoordArrayEnabled != 0) {
            this.texCoordArrayEnabled = 0;
            this.gl.glDisableClientState(32888);
         }

         x1 += GS60_Android_Main.game.dragOriginX;
         y1 += GS60_Android_Main.game.dragOriginY;
         this.vertexBuffer.put(0, (float)x1);
         this.vertexBuffer.put(1, (float)y1);
         this.vertexBuffer.put(2, (float)(x1 + x2));
         this.vertexBuffer.put(3, (float)y1);
         this.vertexBuffer.put(4, (float)x1);
         this.vertexBuffer.put(5, (float)(y1 + y2));
         this.vertexBuffer.put(6, (float)(x1 + x2));
         this.vertexBuffer.put(7, (float)(y1 + y2));
         // Same blend choice as drawCircle, so opaque fills disable blending.
         if (this.premultiplied) {
            if (this.blendEnabled != 0) {
               this.blendEnabled = 0;
               this.gl.glEnable(3042);
            }

            if (this.blendSrc != 770 || this.blendDst != 1) {
               this.blendSrc = 770;
               this.blendDst = 1;
               this.gl.glBlendFunc(770, 1);
            }
         } else if (this.alpha != 255) {
            if (this.blendEnabled != 0) {
               this.blendEnabled = 0;
               this.gl.glEnable(3042);
            }

            if (this.blendSrc != 770 || this.blendDst != 771) {
               this.blendSrc = 770;
               this.blendDst = 771;
               this.gl.glBlendFunc(770, 771);
            }
         } else if (this.blendEnabled != 1) {
            this.blendEnabled = 1;
            this.gl.glDisable(3042);
         }

         if (this.vertexArrayState != 1) {
            this.vertexArrayState = 1;
            this.gl.glEnableClientState(32884);
         }

         // Fill color comes from the game's fadeColor, with this.alpha supplying opacity.
         this.gl
            .glColor4f(
               (float)(GS60_Android_Main.game.fadeColor >> 16 & 0xFF) / 255.0F,
               (float)(GS60_Android_Main.game.fadeColor >> 8 & 0xFF) / 255.0F,
               (float)(GS60_Android_Main.game.fadeColor & 0xFF) / 255.0F,
               (float)this.alpha / 255.0F
            );
         this.gl.glDrawArrays(5, 0, 4);
      }
   }

   /**
    * Nine-slice draw: gridX and gridY border widths are kept unscaled in both destination and
    * source, while the middle stretches. Source coordinates here are plain pixels, not 14-bit
    * fixed point. Only single-tile bitmaps draw.
    */
   public void drawGrid(BitmapTexture bt, int destX, int destY, int width, int height, int texW, int texH, int gridX, int gridY, int texX, int texY, int flags, int color) {
      if (!this.disabled) {
         if (bt.loaded) {
            destX += GS60_Android_Main.game.dragOriginX;
            destY += GS60_Android_Main.game.dragOriginY;
            if (bt.tileCount == 1) {
               boolean useTint = color != 16777215 || this.alpha != 255;
               if (this.blendEnabled != 0) {
                  this.blendEnabled = 0;
                  this.gl.glEnable(3042);
               }

               if (this.premultiplied) {
                  if (this.blendSrc != 770 || this.blendDst != 1) {
                     this.blendSrc = 770;
                     this.blendDst = 1;
                     this.gl.glBlendFunc(770, 1);
                  }
               } else if (this.blendSrc != 1 || this.blendDst != 771) {
                  this.blendSrc = 1;
                  this.blendDst = 771;
                  this.gl.glBlendFunc(1, 771);
               }

               if (this.texture2dEnabled != 0) {
                  this.texture2dEnabled = 0;
                  this.gl.glEnable(3553);
               }

               if (this.colorArrayState != 0) {
                  this.colorArrayState = 0;
                  this.gl.glDisableClientState(32886);
               }

               if (useTint) {
                  if (this.texEnvMode != 8448) {
                     this.texEnvMode = 8448;
                     this.gl.glTexEnvf(8960, 8704, 8448.0F);
                  }

                  float a = (float)this.alpha / 255.0F;
                  float channelScale = a / 255.0F;
                  float rFactor = (float)(color >> 16 & 0xFF) * channelScale;
                  float gFactor = (float)(color >> 8 & 0xFF) * channelScale;
                  float bFactor = (float)(color & 0xFF) * channelScale;
                  this.gl.glColor4f(rFactor, gFactor, bFactor, a);
               } else if (this.texEnvMode != 7681) {
                  this.texEnvMode = 7681;
                  this.gl.glTexEnvf(8960, 8704, 7681.0F);
               }

               if (this.vertexArrayState != 1) {
                  this.vertexArrayState = 1;
                  this.gl.glEnableClientState(32884);
               }

               if (this.texCoordArrayEnabled != 1) {
                  this.texCoordArrayEnabled = 1;
                  this.gl.glEnableClientState(32888);
               }

               // Four column edges and four row edges; with destX 0, width 100 and gridX 8 the
               // columns sit at 0, 8, 92 and 100.
               float xLeftOutside = (float)destX;
               float xLeftInside = (float)(destX + gridX);
               float xRightInside = (float)(destX + width - gridX);
               float xRightOutside = (float)(destX + width);
               float yTopOutside = (float)destY;
               float yTopInside = (float)(destY + gridY);
               float yBottomInside = (float)(destY + height - gridY);
               float yBottomOutside = (float)(destY + height);
               float uLeftOutside = (float)texX / bt.tiles[0].scaleX;
               float uLeftInside = (float)(texX + gridX) / bt.tiles[0].scaleX;
               float uRightInside = (float)(texX + texW - gridX) / bt.tiles[0].scaleX;
               float uRightOutside = (float)(texX + texW) / bt.tiles[0].scaleX;
               float vTopOutside = (float)texY / bt.tiles[0].scaleY;
               float vTopInside = (float)(texY + gridY) / bt.tiles[0].scaleY;
               float vBottomInside = (float)(texY + texH - gridY) / bt.tiles[0].scaleY;
               float vBottomOutside = (float)(texY + texH) / bt.tiles[0].scaleY;
               this.bindTexture(bt.tiles[0].upload());
               this.gl.glTexParameterf(3553, 10241, 9729.0F);
               this.gl.glTexParameterf(3553, 10240, 9729.0F);
               this.gl.glTexParameterf(3553, 10242, 33071.0F);
               this.gl.glTexParameterf(3553, 10243, 33071.0F);
               // Eight vertices, two per column edge, so one strip covers all three cells of a
               // band.
               this.vertexBuffer.put(0, xLeftOutside);
               this.vertexBuffer.put(1, yTopOutside);
               this.vertexBuffer.put(2, xLeftOutside);
               this.vertexBuffer.put(3, yTopInside);
               this.vertexBuffer.put(4, xLeftInside);
               this.vertexBuffer.put(5, yTopOutside);
               this.vertexBuffer.put(6, xLeftInside);
               this.vertexBuffer.put(7, yTopInside);
               this.vertexBuffer.put(8, xRightInside);
               this.vertexBuffer.put(9, yTopOutside);
               this.vertexBuffer.put(10, xRightInside);
               this.vertexBuffer.put(11, yTopInside);
               this.vertexBuffer.put(12, xRightOutside);
               this.vertexBuffer.put(13, yTopOutside);
               this.vertexBuffer.put(14, xRightOutside);
               this.vertexBuffer.put(15, yTopInside);
               this.texCoordBuffer.put(0, uLeftOutside);
               this.texCoordBuffer.put(1, vTopOutside);
               this.texCoordBuffer.put(2, uLeftOutside);
               this.texCoordBuffer.put(3, vTopInside);
               this.texCoordBuffer.put(4, uLeftInside);
               this.texCoordBuffer.put(5, vTopOutside);
               this.texCoordBuffer.put(6, uLeftInside);
               this.texCoordBuffer.put(7, vTopInside);
               this.texCoordBuffer.put(8, uRightInside);
               this.texCoordBuffer.put(9, vTopOutside);
               this.texCoordBuffer.put(10, uRightInside);
               this.texCoordBuffer.put(11, vTopInside);
               this.texCoordBuffer.put(12, uRightOutside);
               this.texCoordBuffer.put(13, vTopOutside);
               this.texCoordBuffer.put(14, uRightOutside);
               this.texCoordBuffer.put(15, vTopInside);
               this.gl.glDrawArrays(5, 0, 8);
               // Only the odd (y and v) entries change between bands; the x and u entries are
               // reused.
               this.vertexBuffer.put(1, yTopInside);
               this.vertexBuffer.put(3, yBottomInside);
               this.vertexBuffer.put(5, yTopInside);
               this.vertexBuffer.put(7, yBottomInside);
               this.vertexBuffer.put(9, yTopInside);
               this.vertexBuffer.put(11, yBottomInside);
               this.vertexBuffer.put(13, yTopInside);
               this.vertexBuffer.put(15, yBottomInside);
               this.texCoordBuffer.put(1, vTopInside);
               this.texCoordBuffer.put(3, vBottomInside);
               this.texCoordBuffer.put(5, vTopInside);
               this.texCoordBuffer.put(7, vBottomInside);
               this.texCoordBuffer.put(9, vTopInside);
               this.texCoordBuffer.put(11, vBottomInside);
               this.texCoordBuffer.put(13, vTopInside);
               this.texCoordBuffer.put(15, vBottomInside);
               // Flag bit 2 draws only the left cell (vertices 0-3) and right cell (4-7) of the
               // middle band, leaving the center empty.
               if ((flags & 2) != 0) {
                  this.gl.glDrawArrays(5, 0, 4);
                  this.gl.glDrawArrays(5, 4, 4);
               } else {
                  this.gl.glDrawArrays(5, 0, 8);
               }

               // Bottom band reuses the same columns with the lower rows.
               this.vertexBuffer.put(1, yBottomInside);
               this.vertexBuffer.put(3, yBottomOutside);
               this.vertexBuffer.put(5, yBottomInside);
               this.vertexBuffer.put(7, yBottomOutside);
               this.vertexBuffer.put(9, yBottomInside);
               this.vertexBuffer.put(11, yBottomOutside);
               this.vertexBuffer.put(13, yBottomInside);
               this.vertexBuffer.put(15, yBottomOutside);
               this.texCoordBuffer.put(1, vBottomInside);
               this.texCoordBuffer.put(3, vBottomOutside);
               this.texCoordBuffer.put(5, vBottomInside);
               this.texCoordBuffer.put(7, vBottomOutside);
               this.texCoordBuffer.put(9, vBottomInside);
               this.texCoordBuffer.put(11, vBottomOutside);
               this.texCoordBuffer.put(13, vBottomInside);
               this.texCoordBuffer.put(15, vBottomOutside);
               this.gl.glDrawArrays(5, 0, 8);
            }
         }
      }
   }

   public void release() {
   }

   /**
    * Buffers are allocated only when null, so the pointers that bindArrays registers stay valid
    * across repeated resets.
    */
   public void reset() {
      this.needsUpdate = false;
      if (this.vertexBuffer == null) {
         // 2048 bytes hold 512 floats; native byte order and direct allocation let GL read the
         // buffers from native code.
         ByteBuffer vbb = ByteBuffer.allocateDirect(2048);
         vbb.order(ByteOrder.nativeOrder());
         this.vertexBuffer = vbb.asFloatBuffer();
      }

      if (this.texCoordBuffer == null) {
         ByteBuffer tbb = ByteBuffer.allocateDirect(2048);
         tbb.order(ByteOrder.nativeOrder());
         this.texCoordBuffer = tbb.asFloatBuffer();
      }

      if (this.colorBuffer == null) {
         // 4096 bytes hold 1024 floats, enough for 256 four-component colors.
         ByteBuffer cbb = ByteBuffer.allocateDirect(4096);
         cbb.order(ByteOrder.nativeOrder());
         this.colorBuffer = cbb.asFloatBuffer();
      }

      this.boundTexture = -1;
      this.alpha = 255;
      this.premultiplied = false;
      // Resets the mirror to identity at depth 0, dropping any pushes that were not popped.
      this.matrixDepth = 0;
      this.scaleX[0] = 1.0F;
      this.scaleY[0] = 1.0F;
      this.offsetX[0] = 0.0F;
      this.offsetY[0] = 0.0F;
      this.pendingState = -1;
      // Called last so GL state is reset and the arrays are registered against the freshly
      // allocated buffers.
      this.bindArrays();
   }

   /**
    * Marks every cached GL state unknown, fetches the current GL object, and registers the shared
    * buffers on texture units 1 and 0, leaving unit 0 active.
    */
   public void bindArrays() {
      this.invalidateBoundTexture();
      this.blendEnabled = -1;
      this.texture2dEnabled = -1;
      this.texCoordArrayEnabled = -1;
      this.vertexArrayState = -1;
      this.colorArrayState = -1;
      this.blendSrc = -1;
      this.blendDst = -1;
      this.matrixMode = -1;
      this.shadeModel = -1;
      this.texEnvMode = -1;
      // The GL object is taken from the activity's renderer each time, so this must run before any
      // draw uses gl.
      this.gl = GS60_Android_Main.activity.renderer.gl;
      this.gl.glVertexPointer(2, 5126, 0, this.vertexBuffer);
      this.gl.glTexCoordPointer(2, 5126, 0, this.texCoordBuffer);
      this.gl.glColorPointer(4, 5126, 0, this.colorBuffer);
      this.gl.glActiveTexture(33985);
      this.gl.glClientActiveTexture(33985);
      this.gl.glVertexPointer(2, 5126, 0, this.vertexBuffer);
      this.gl.glTexCoordPointer(2, 5126, 0, this.texCoordBuffer);
      this.gl.glColorPointer(4, 5126, 0, this.colorBuffer);
      // These enables apply to client unit 1; unit 0's arrays are enabled by the first draw, since
      // the cache now reads -1.
      this.gl.glEnableClientState(32884);
      this.gl.glEnableClientState(32888);
      this.gl.glActiveTexture(33984);
      this.gl.glClientActiveTexture(33984);
   }

   /**
    * Sets an orthographic projection with y running down from 0 at the top to h, matching the
    * scissor flip in setClip.
    */
   public void setViewport(int w, int h) {
      this.gl.glViewport(0, 0, w, h);
      if (this.matrixMode != 5889) {
         this.matrixMode = 5889;
         this.gl.glMatrixMode(5889);
      }

      // Only the projection is reset; the modelview matrix stays as it was and is left as the
      // current mode.
      this.gl.glLoadIdentity();
      this.gl.glOrthof(0.0F, (float)w, (float)h, 0.0F, 0.0F, 1.0F);
      if (this.matrixMode != 5888) {
         this.matrixMode = 5888;
         this.gl.glMatrixMode(5888);
      }

      if (this.shadeModel != 7424) {
         this.shadeModel = 7424;
         this.gl.glShadeModel(7424);
      }
   }

   /**
    * Skips glBindTexture when the id matches the cache; GL calls that bind textures elsewhere must
    * call invalidateBoundTexture.
    */
   public void bindTexture(int id) {
      if (this.boundTexture != id) {
         this.gl.glBindTexture(3553, id);
         this.boundTexture = id;
      }
   }

   /**
    * Bit 256 of clipY maps the rectangle through the current scale and offset. Bit 512 intersects
    * it with the active scissor. An empty result returns false without calling addTouchRegion.
    */
   boolean clipAndDraw(int x, int y, int w, int h, int clipX, int clipY) {
      if ((clipY & 256) != 0) {
         x = x + GS60_Android_Main.game.dragOriginX;
         y = y + GS60_Android_Main.game.dragOriginY;
         w = (int)((float)w * this.scaleX[this.matrixDepth]);
         h = (int)((float)h * this.scaleY[this.matrixDepth]);
         // Maps the rectangle the same way as setClip bit 1, then subtracts the drag origin so the
         // result is relative to it.
         int ax = (int)((float)x * this.scaleX[this.matrixDepth] + this.offsetX[this.matrixDepth]);
         int ay = (int)((float)y * this.scaleY[this.matrixDepth] + this.offsetY[this.matrixDepth]);
         x = ax - GS60_Android_Main.game.dragOriginX;
         y = ay - GS60_Android_Main.game.dragOriginY;
      }

      if (this.scissorEnabled && (clipY & 512) != 0) {
         // The scissor is stored with the drag origin included, so it is converted back before
         // intersecting.
         int ux = this.scissorX - GS60_Android_Main.game.dragOriginX;
         int uy = this.scissorY - GS60_Android_Main.game.dragOriginY;
         // Trims each side to the scissor: x 30, w 40 against a scissor starting at 50 gives x 50,
         // w 20.
         if (x < ux) {
            w -= ux - x;
            x += ux - x;
         } if (y < uy) {
            h -= uy - y;
            y += uy - y;
         } if (x + w > ux + this.scissorWidth) {
            w -= x + w - (ux + this.scissorWidth);
         } if (y + h > uy + this.scissorHeight) {
            h -= y + h - (uy + this.scissorHeight);
         }
      }

      if (w > 0 && h > 0) {
         return GS60_Android_Main.game.addTouchRegion(x, y, w, h, clipX, clipY);
      } else {
         return false;
      }
   }

   /**
    * Moves one level down the mirror arrays without range checks; each call must pair with an
    * earlier pushMatrix.
    */
   void popMatrix() {
      if (this.matrixMode != 5888) {
         this.matrixMode = 5888;
         this.gl.glMatrixMode(5888);
      }

      this.gl.glPopMatrix();
      this.matrixDepth--;
   }

   /**
    * Copies the current mirrored scale and offset into the next level, so nested transforms start
    * from the parent's values.
    */
   void pushMatrix() {
      if (this.matrixMode != 5888) {
         this.matrixMode = 5888;
         this.gl.glMatrixMode(5888);
      }

      this.gl.glPushMatrix();
      this.scaleX[this.matrixDepth + 1] = this.scaleX[this.matrixDepth];
      this.scaleY[this.matrixDepth + 1] = this.scaleY[this.matrixDepth];
      this.offsetX[this.matrixDepth + 1] = this.offsetX[this.matrixDepth];
      this.offsetY[this.matrixDepth + 1] = this.offsetY[this.matrixDepth];
      this.matrixDepth++;
   }

   /**
    * Pushes a level and applies a 14-bit scale and rotation about the given center; callers pop it
    * with popMatrix.
    */
   void transform(int scaleXFixed, int scaleYFixed, int centerX, int centerY, int angle) {
      this.pushMatrix();
      int tx = centerX + (GS60_Android_Main.game.dragOriginX << 14);
      int ty = centerY + (GS60_Android_Main.game.dragOriginY << 14);
      float cx = (float)tx * 6.1035156E-5F;
      float cy = (float)ty * 6.1035156E-5F;
      float sx = (float)scaleXFixed * 6.1035156E-5F;
      float sy = (float)scaleYFixed * 6.1035156E-5F;
      this.gl.glTranslatef(cx, cy, 0.0F);
      // 16384 angle units make a full turn, so 4096 rotates 90 degrees.
      this.gl.glRotatef((float)angle * 360.0F / 16384.0F, 0.0F, 0.0F, 1.0F);
      this.gl.glScalef(sx, sy, 1.0F);
      this.gl.glTranslatef(-cx, -cy, 0.0F);
      // Keeps the center fixed in the mirror: with scale 1, offset 0, center 100 and sx 2, the
      // offset goes to 100, the scale to 2, then the offset to -100, so x 100 still maps to 100.
      this.offsetX[this.matrixDepth] = this.offsetX[this.matrixDepth] + this.scaleX[this.matrixDepth] * cx;
      this.offsetY[this.matrixDepth] = this.offsetY[this.matrixDepth] + this.scaleY[this.matrixDepth] * cy;
      this.scaleX[this.matrixDepth] *= sx;
      this.scaleY[this.matrixDepth] *= sy;
      this.offsetX[this.matrixDepth] = this.offsetX[this.matrixDepth] - cx * this.scaleX[this.matrixDepth];
      this.offsetY[this.matrixDepth] = this.offsetY[this.matrixDepth] - cy * this.scaleY[this.matrixDepth];
   }

   /**
    * Rotates the GL matrix only; the mirrored scale and offset are left unchanged.
    */
   void rotate(int angle) {
      if (this.matrixMode != 5888) {
         this.matrixMode = 5888;
         this.gl.glMatrixMode(5888);
      }

      this.gl.glRotatef((float)angle * 360.0F / 16384.0F, 0.0F, 0.0F, 1.0F);
   }

   /**
    * Scales the current level in place, without pushing; the mirror is multiplied the same way.
    */
   void scale(int scaleXFixed, int scaleYFixed) {
      if (this.matrixMode != 5888) {
         this.matrixMode = 5888;
         this.gl.glMatrixMode(5888);
      }

      float sx = (float)scaleXFixed * 6.1035156E-5F;
      float sy = (float)scaleYFixed * 6.1035156E-5F;
      this.gl.glScalef(sx, sy, 1.0F);
      this.scaleX[this.matrixDepth] *= sx;
      this.scaleY[this.matrixDepth] *= sy;
   }

   /**
    * A translation moves the mirrored offset by the distance times the current scale, matching how
    * GL composes it after earlier scales.
    */
   void translate(int dxFixed, int dyFixed) {
      if (this.matrixMode != 5888) {
         this.matrixMode = 5888;
         this.gl.glMatrixMode(5888);
      }

      float tx = (float)dxFixed * 6.1035156E-5F;
      float ty = (float)dyFixed * 6.1035156E-5F;
      this.gl.glTranslatef(tx, ty, 0.0F);
      this.offsetX[this.matrixDepth] = this.offsetX[this.matrixDepth] + tx * this.scaleX[this.matrixDepth];
      this.offsetY[this.matrixDepth] = this.offsetY[this.matrixDepth] + ty * this.scaleY[this.matrixDepth];
   }

   /**
    * Same mapping as transformY along x: with scaleX 2, offsetX -100 and dragOriginX 0, x 60 gives
    * 20.
    */
   float transformX(int x) {
      return (float)(x + GS60_Android_Main.game.dragOriginX) * this.scaleX[this.matrixDepth]
         + this.offsetX[this.matrixDepth]
         - (float)GS60_Android_Main.game.dragOriginX;
   }

   /**
    * Divides the last clip height by the current scale, converting window pixels back to local
    * units.
    */
   int getLocalHeight() {
      return (int)((float)this.lastHeight / this.scaleY[this.matrixDepth]);
   }

   int getLocalWidth() {
      return (int)((float)this.lastWidth / this.scaleX[this.matrixDepth]);
   }

   boolean isScissorEnabled() {
      return this.scissorEnabled;
   }

   public void invalidateBoundTexture() {
      this.boundTexture = -1;
   }

   /**
    * Comparisons written as !(a < b) take the later argument on ties.
    */
   public float minOf(float f1, float f2, float f3, float f4) {
      if (!(f1 < f2)) {
         f1 = f2;
      }

      if (!(f3 < f4)) {
         f3 = f4;
      }

      return !(f1 < f3) ? f3 : f1;
   }

   public float maxOf(float f1, float f2, float f3, float f4) {
      if (!(f1 > f2)) {
         f1 = f2;
      }

      if (!(f3 > f4)) {
         f3 = f4;
      }

      return !(f1 > f3) ? f3 : f1;
   }

   public void setDisabled(boolean b) {
      this.disabled = b;
   }

   /**
    * Scales a size by the current level only; no offset is applied.
    */
   float scaleHeight(int height) {
      return this.scaleY[this.matrixDepth] * (float)height;
   }

   float scaleWidth(int width) {
      return this.scaleX[this.matrixDepth] * (float)width;
   }
}

/*
 * Turns an image from the app's assets or from an HTTP(S) URL into one or more OpenGL ES textures.
 * The Android Bitmap is converted to big-endian, alpha-premultiplied RGBA in a direct buffer
 * padded out to texture size. That buffer is then cut into tiles of at most tileSize pixels per
 * side, each padded to power-of-two dimensions. A TextureTile created on the GL thread uploads
 * itself at once. One created on any other thread is pushed onto the static pendingTiles stack
 * under tileLock, and uploadPending, run on the GL thread, pops and uploads it.
 */
package com.pellerio.sol5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

class BitmapTexture 
{

	/**
	 * Maximum tile edge in pixels, set outside this class; it must be positive before any image is
	 * split, because it is used as a divisor and sizes the row copy buffers.
	 */
	static int tileSize;
	
	/**
	 * One GL texture for a region of the image: offsetX/offsetY locate it in the image, and
	 * tileX/tileY hold how many image pixels it actually covers inside its padded width and
	 * height.
	 */
	class TextureTile
	{
		/**
		 * glName is the renderer's handle from allocTexture and textureId the id that gets bound;
		 * both are 0 before upload and after release.
		 */
		private int glName = 0;
		private int textureId = 0;
		public int offsetY = 0;
		public int offsetX = 0;

		public int width, height;
		public float scaleX, scaleY;
		public int tileX, tileY;
		/**
		 * RGBA bytes waiting for upload; upload and release set it to null, which is how
		 * uploadPending knows to skip a tile.
		 */
		public ByteBuffer pixels;
		/**
		 * Link to the next tile in the static pendingTiles stack, cleared when the tile is popped.
		 */
		public TextureTile nextPending;


	

		public TextureTile()
		{
		}

		/**
		 * Greys pixels: every pixel with non-zero alpha gets grey =
		 * r/4 + 5g/8 + b/8 (white 255 gives 63+159+31 = 253), and fully transparent pixels stay as
		 * they are.
		 */
		private void toGreyscale(ByteBuffer pixels) 
		{
			// Sized for tileSize pixels, so the tile's texture width must not exceed tileSize.
			byte[] line = new byte[BitmapTexture.tileSize*4]; // temporary line
			int stride = width*4;
			int offset, i, j;
			int r, g, b;

			for (i = 0; i < height; i++) 
			{
				offset = i*stride;
				// copy pixels to temporary array (each line)
				pixels.position(offset);
				pixels.get(line, 0, stride);
				for (j = stride-4; j >= 0; j -= 4) 
				{
					if (line[j+3] != 0) 
					{ 
						// pixel is not totally transparent, so replace its colour with a weighted grey
						r = line[j+0] & 0xFF;
						g = line[j+1] & 0xFF;
						b = line[j+2] & 0xFF;
						r = (r >> 2) + (g >> 1) + (g >> 3) + (b >> 3);
						line[j+0] = line[j+1] = line[j+2] = (byte)r;
					}
				}
				pixels.position(offset);
				pixels.put(line, 0, stride);
			}
		}
		
		public int upload() 
		{
			// Checked once without the lock for a cheap return, then again inside it, because
			// release or another upload may clear pixels in between.
			if (this.pixels != null) { 
				synchronized (BitmapTexture.tileLock) {
					if (this.pixels != null) {
						try {
							GL10 gl = GS60_Android_Main.activity.renderer.gl;
	
							glName = GS60_Android_Main.game.renderer.allocTexture();
							textureId = GS60_Android_Main.game.renderer.getTextureId(glName);
							GS60_Android_Main.game.renderer.invalidateBoundTexture();
							GS60_Android_Main.game.renderer.bindTexture(textureId); 
							GS60_Android_Main.game.renderer.invalidateBoundTexture();
							pixels.position(0);
							gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0,
									GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
	
							gl.glTexParameterx(GL10.GL_TEXTURE_2D,
									GL10.GL_TEXTURE_MIN_FILTER,
									GL10.GL_LINEAR);
							gl.glTexParameterx(GL10.GL_TEXTURE_2D,
									GL10.GL_TEXTURE_MAG_FILTER,
									GL10.GL_LINEAR);
							// Dropping the buffer marks the tile as uploaded, so later calls only
							// return textureId.
							pixels = null;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			return textureId;
		}
		
		public void setup(ByteBuffer image, int textureWidth,
				int textureHeight, int offsetX, int offsetY, int tileX, int tileY, int mode) {
			width = textureWidth;
			height = textureHeight;
			scaleX = textureWidth; 
			scaleY = textureHeight;

			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.tileX = tileX;
			this.tileY = tileY;

			if ((mode & BitmapTexture.GREYSCALE) != 0) {
				toGreyscale(image);
			}
			// GL calls are only made on the GL thread; from any other thread the tile is queued
			// for uploadPending instead.
			if (Thread.currentThread() == GS60_Android_Main.glThread) {
				synchronized (BitmapTexture.tileLock) {
					this.pixels = image;
				}
				upload();
			}
			else {
				synchronized (BitmapTexture.tileLock) {
					this.pixels = image;
					// Pushed onto the front, so queued tiles are uploaded newest first.
					nextPending = BitmapTexture.pendingTiles;					
					BitmapTexture.pendingTiles = this;
				}
				// Pause so the GL thread can upload the queued tile; larger tiles wait longer.
				try {					
					// For example, 512x512 is 262144 pixels, not below 256*1024, so the wait is 36
					// ms; 256x256 waits 18 ms.
					Thread.sleep((width * height < 256 *1024) ? 18: 36);
				} catch (Exception ex) {
				}
			}
		}

		public void release() 
		{
			synchronized (BitmapTexture.tileLock) {
				if (this.glName != 0) {
					// While updating is set, the GL texture is neither freed nor marked; only this
					// tile's ids are cleared.
					if (GS60_Android_Main.updating == false) {
						if (Thread.currentThread() == GS60_Android_Main.glThread) {
							GS60_Android_Main.game.renderer.freeTexture(glName);
						}
						else {
							GS60_Android_Main.game.renderer.markForDeletion(glName);
						}
					}
					this.glName = 0;
					this.textureId = 0;
				}
				this.pixels = null;
			}
		}
	};
	 

	static String[] imageExtensions = 
	{
			".png",
			".jpg",
	};

	public static TextureTile pendingTiles = null;
	public static Object tileLock = new Object();
	
public boolean loaded = false;
public TextureTile[] tiles = null;
public int tileCount = 0;
private int tilesAcross;
private int tilesDown;
private int flags;
public int height;
	public int width;
	
	public static final int GREYSCALE = 0x00000004;

	/**
	 * Must run on the GL thread. It pops one tile at a time under tileLock and uploads it outside
	 * the lock, since upload takes the lock itself. Tiles released after being queued have null
	 * pixels and are skipped. It returns once the stack is empty.
	 */
	public static void uploadPending() 
	{
		while (true) {
			TextureTile current;
			synchronized (tileLock) {
				current = BitmapTexture.pendingTiles;
				if (current != null) {
					BitmapTexture.pendingTiles = current.nextPending;
					current.nextPending = null;
				}
			}
			if (current == null) {
				return;
			}
			if (current.pixels == null) {
				continue;
			}
			current.upload(); 
		}
	}

	/**
	 * The name must contain a '.' after any leading '/', or substring throws. For example,
	 * "/img/card.jpg" becomes "img/card", and "img/card.png" is checked before "img/card.jpg".
	 */
	public static boolean hasImageFile(String bitmapName) 
	{
		int i;
		boolean found = false;
		int startIndex; 
		if (bitmapName.startsWith("/")) {
      		startIndex = 1; 
        }
        else {
			startIndex = 0; 
        }
		int dotIndex = bitmapName.lastIndexOf('.');
		String bitmapRoot = bitmapName.substring(startIndex, dotIndex);
		for (i = 0; i < imageExtensions.length; i++) {
			if (AssetRegistry.hasAsset(bitmapRoot + imageExtensions[i]) == true) {
				found = true;
				break;
			}
		}
		return found;
	}

	private void uploadBitmap(Bitmap bitmap) 
{ 
		// Extract the image into an OpenGL texture we can use later.

		int imgWidth = bitmap.getWidth();
		int imgHeight = bitmap.getHeight();
		// Small images get one power-of-two texture of at least 8 pixels per side.
		int texHeight = GS60_Android_Main.game.nextPowerOfTwo(imgHeight);
		int texWidth = GS60_Android_Main.game.nextPowerOfTwo(imgWidth);
		if (texWidth < 8) {
			texWidth = 8;
		}
		if (texHeight < 8) {
			texHeight = 8;
		}
		int tileRemainder;
		// Wider images keep whole tiles and round only the last partial tile up to a power of two.
		// With tileSize 256 and width 600, the remainder is 88, which rounds to 128, so texWidth =
		// 512 + 128 = 640.
		if (imgWidth > tileSize) {
			tileRemainder = (imgWidth-1)%tileSize + 1;
			texWidth = (imgWidth-1)/tileSize*tileSize +GS60_Android_Main.game.nextPowerOfTwo(tileRemainder);
		}
		if (imgHeight > tileSize) {
			tileRemainder = (imgHeight-1)%tileSize + 1;
			texHeight = (imgHeight-1)/tileSize*tileSize +GS60_Android_Main.game.nextPowerOfTwo(tileRemainder);
		}
		
		// RGBA format, big endian

		ByteBuffer textureBuffer = ByteBuffer.allocateDirect(texWidth*texHeight*4);
		// Big-endian puts each int's bytes out as R, G, B, A, the order GL_RGBA with unsigned
		// bytes expects.
		textureBuffer.order(ByteOrder.BIG_ENDIAN);
		IntBuffer intBuffer = textureBuffer.asIntBuffer();
		int[] pixels = new int[texWidth];

		for (int x = texWidth-1; x>=0; x--) {
			pixels[x] = 0;
		}
		
		int pixel = 0;
		int alpha = 0;
		for (int y = 0; y < imgHeight; y++) {
			bitmap.getPixels(pixels, 0, imgWidth, 0, y, imgWidth, 1);
			for (int x = imgWidth-1; x>=0; x--) {
				pixel = pixels[x];
				alpha = (pixel>>24) & 0xff;
				// Moves Android's ARGB into RGBA with each colour scaled by alpha/256. For
				// example, 0x80FF0000 (alpha 128, red 255) gives red 255*128>>8 = 127 in the top
				// byte and alpha 128 in the low byte.
				pixels[x] = ((pixel     & 0x000000ff) * alpha & 0x0000ff00) |
				((pixel     & 0x0000ff00) * alpha & 0x00ff0000) |
				((pixel     & 0x00ff0000) * alpha & 0xff000000) |
				alpha;
			}
			intBuffer.put(pixels);
		}

		// padding rows repeat the last image row
		for (int x = imgWidth; x<texWidth; x++) {
			pixels[x] = 0;
		}
		for (int y = imgHeight; y<texHeight; y++) {
			intBuffer.put(pixels);
		}
	
        // The bitmap is recycled once its pixels are copied, so callers must not use it
        // afterwards.
        bitmap.recycle();
        
        splitIntoTiles(textureBuffer, imgWidth, imgHeight, texWidth, texHeight);
}

	private void splitIntoTiles(ByteBuffer st, int theWidth, int theHeight, int theTextureWidth, int theTextureHeight) 
	{
		// Tiles from an earlier image are released before the new size fields and tile array
		// replace them.
		release();
		width = theWidth;
		height = theHeight;
		// Ceiling division: with tileSize 256, a width of 600 gives (599/256)+1 = 3 tiles across.
		tilesAcross = (width-1)/tileSize + 1;
		tilesDown = (height-1)/tileSize + 1;
		tileCount = tilesAcross*tilesDown;
		tiles = new TextureTile[tileCount];
		if (tileCount == 1) {
			tiles[0] = new TextureTile();
			tiles[0].setup(st, theTextureWidth, theTextureHeight, 0, 0, width, height, flags);
		}
		else {
			int tileWidth;
			int tileHeight;
			int px, py;
			int texWidth;
			int texHeight;
			byte[] line = new byte[tileSize*4];
			int tileIndex;

			for (int j = 0; j < tilesDown; j++) {
				if (j == tilesDown-1) {
					// The last row holds the leftover height; a remainder of 0 means the height is
					// an exact multiple, so the row is a full tile.
					tileHeight = height%tileSize;
				}
				else {
					tileHeight = tileSize;
				}
				if (tileHeight == 0) {
					tileHeight = tileSize;
				}
				for (int i = 0; i < tilesAcross; i++) {
					px = i*tileSize;
					py =  j*tileSize;
					if (i == tilesAcross-1) {
						tileWidth = width%tileSize;
					}
					else {
						tileWidth = tileSize;
					}
					if (tileWidth == 0) {
						tileWidth = tileSize;
					}
					texWidth = GS60_Android_Main.game.nextPowerOfTwo(tileWidth);
					texHeight = GS60_Android_Main.game.nextPowerOfTwo(tileHeight);
					tileIndex = j*tilesAcross + i;
					tiles[tileIndex] = new TextureTile();
					ByteBuffer tileBuffer = ByteBuffer.allocateDirect(texWidth*texHeight*4);
					tileBuffer.order(ByteOrder.BIG_ENDIAN);
					for (int y = 0; y < texHeight; y++) {
						// Each tile row is copied from the padded source at row py+y and column
						// px; the source rows are theTextureWidth pixels wide.
						st.position(((py + y) * theTextureWidth + px) * 4);
						int lineStride = texWidth*4;
						st.get(line, 0, lineStride);
						tileBuffer.put(line, 0, lineStride);
					}
					// tileWidth/tileHeight go in as tileX/tileY, the image pixels this tile really
					// covers within its power-of-two texture.
					tiles[tileIndex].setup(tileBuffer, texWidth, texHeight, px, py, tileWidth, tileHeight, flags);
				}
			}
		}
		// Set once every tile is set up, which may be before queued tiles are uploaded.
		this.loaded = true;
	}

	public void load(String bitmapName) 
	{
		release();

		// URL images load on a background thread, so this returns before they are ready; use
		// isLoaded to tell.
		if (bitmapName.startsWith("http://") == true || bitmapName.startsWith("https://") == true) {
			loadFromUrl(bitmapName);
		}
		else {

			int i;

			int startIndex;
			if (bitmapName.startsWith("/")) {
	      		startIndex = 1; 
            }
            else {
				startIndex = 0; 
            }
			int dotIndex = bitmapName.lastIndexOf('.');
			String bitmapRoot = bitmapName.substring(startIndex, dotIndex);
			for (i = 0; i < imageExtensions.length; i++) {
				String fullName = bitmapRoot + imageExtensions[i];
				byte[] bytes = AssetRegistry.readAsset(fullName, false);
				if (bytes != null) {
					// The byte count comes from getLastReadSize rather than bytes.length. Only the
					// first extension that exists is decoded.
					decodeBytes(bytes, 0, GS60_Android_Main.game.getLastReadSize(), true);
					break;
				}
			}
		}
		
	}
	
	public void decodeBytes(byte[] imageData, int offset, int size, boolean edgeBleed)
	{
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, offset, size);
		
		if (bitmap != null)
		{
			uploadBitmap(bitmap);
		}		
	}

	public void loadFromUrl(final String url) 
	{
		// Decoding runs on a new thread, so its tiles are queued for the GL thread rather than
		// uploaded directly. Any exception is logged, and the texture then stays unloaded.
		Thread th = new Thread() {
		@Override
		public void run() {
			URLConnection conn = null;

			try {
				URL aURL = new URL(url);
				conn = (HttpURLConnection)aURL.openConnection();
				conn.setDoInput(true);
				conn.connect();
				Bitmap bitmap = null;
				InputStream is = null;
				try {
					is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					if (bitmap != null) {
						uploadBitmap(bitmap);
					}
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} catch (Exception ex) {
				GS60_Android_Application.logError("Game", "Error while retrieving bitmap from " + url + " message: " + ex.getMessage());
			}
		}
	};

	th.start();
}
	
	/**
	 * Releases each tile, which frees or marks its GL texture and clears its pending pixels, then
	 * resets the count and loaded flag.
	 */
	public void release() {
		if (this.tiles != null) {
			for (int i = 0; i < tileCount; i++) {
				TextureTile tile = this.tiles[i];
				if (tile != null) {
					tile.release();
					this.tiles[i] = null;
				}
			}
		}
		this.tiles = null;
		this.tileCount = 0;
		this.loaded = false;
	}

	public BitmapTexture()
	{
	}
	
	/**
	 * Only affects images split after the call; tiles already made keep their colours.
	 */
	void setGreyscale(boolean grey) {
		if (grey) {
			this.flags |= GREYSCALE;
		}
		else {
			this.flags &= ~GREYSCALE;
		}
	}


	public int getHeight() 
{
		return this.height; 
}

	public int getWidth() 
{ 
		return this.width; 
	}

	public boolean isLoaded() 
{
		return this.loaded; 
	}

}

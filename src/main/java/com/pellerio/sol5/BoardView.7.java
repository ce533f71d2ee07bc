/*
 * Draws a scrollable three-column sticker grid inside a framed panel and keeps the sticker lists
 * and per-slot bit sets behind it up to date. drawStickerGrid lays the grid out from the panel
 * fields and drives an ObjectPool scroller. It then walks stickers through findNextSticker in two
 * passes and draws the frame, scrollbar and spinner on top. reset sets flags that the next
 * drawStickerGrid call reads to rebuild the scroller. activate rebuilds the lists, resets and
 * relays out, but only when the game's current screen is streakState.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class BoardView extends Screen
{
	/**
	 * Compared with loadedLevel: while loadedLevel is below it, each drawn cell calls
	 * loadStickerImage; drawStickerGrid sets it to 1 when done.
	 */
	public int loadLevel;
	public int pendingCount;
	private BitmapTexture innerFrameImage;
	private BitmapTexture innerFrameBottomImage;
	private BitmapTexture cellStrokeImage;
	private BitmapTexture wallpaperImage;
	private BitmapTexture fillbarImage;
	/**
	 * A 14-bit fixed-point factor (16384 means 1.0) used to scale frame margins and the nine-slice
	 * frame.
	 */
	private int uiScale;
	private BitmapTexture fillbarFillImage;
	private int panelX;
	private int panelTop;
	public BitmapTexture noNetIcon;
	public boolean enabled;
	public int panelWidth;
	private int panelHeight;
	private boolean needsRefresh;
	private boolean scrollerNeedsInit;
	private boolean resetScroll;
	public BitmapTexture progressTagImage;
	/**
	 * scrollOffset is the grid's vertical pixel shift (zero or negative when scrolled);
	 * scrollRatio stores that shift as a 14-bit fraction of the overflow so it can be re-applied
	 * when the scroller is rebuilt.
	 */
	private int scrollAnchor;
	public BitmapTexture plusOneTagImage;
	private int scrollTarget;
	public int cursor;
	private int scrollOffset;
	public Screen parentScreen;
	private int scrollRatio;
	public int mode;
	private int stickerCount;
	public int frameDelta;
	public boolean opened;
	public int loadedLevel;
	public int headerHeight;
	public int contentTop;
	/**
	 * Per-cell lookup tables sized to the 1024-slot limit; -1 marks an empty entry, see
	 * clearLookups.
	 */
	public short[] slotIds = new short[1024];
	public short[] slotIndices = new short[1024];
	public JsonNode[] stickerData = new JsonNode[1024];
	/**
	 * Each bit set below holds 32 words of 32 bits, one bit per slot: slot s lives at bit s % 32
	 * of word s / 32.
	 */
	public int[] ownedBits = new int[32];
	public int[] syncNeededBits = new int[32];
	public int[] earnedBits = new int[32];
	public int[] unlockedBits = new int[32];
	public int[] newBits = new int[32];
	public int[] claimedBits = new int[32];
	public int[] viewedBits = new int[32];
	public boolean[] categoryFlags = new boolean[17];
	public int[] seenBits = new int[32];
	public int[] notifiedBits = new int[32];
	public int[] categoryCounts = new int[17];
	/**
	 * queueSizes[0] counts the live entries of repeatQueue and queueSizes[2] those of
	 * pendingQueue.
	 */
	public short[] repeatQueue = new short[64];
	public short[] pendingQueue = new short[64];
	public int[] activeBits = new int[32];
	public boolean[] queueFlags = new boolean[3];
	public int[] queueSizes = new int[3];
	public int[] recentStickers = new int[10];
	public int[] recentCounts = new int[10];
	public ObjectPool auxPool = new ObjectPool();
	public ObjectPool scrollPool = new ObjectPool();
	public boolean syncing = false;
	public boolean dirty = false;
	public boolean loading = false;
	public boolean busy = false;
	public int counter = 0;
	public boolean waiting = false;
	public int tick = 0;
	public int selectedSlot = -1;
	public int state = 0;
	private Object lock;
	public JsonNode currentSticker;

	public void drawPlusOneTag(int x, int y, int height, int startTime)
	{
		// The texture is created on first use and loaded again whenever it reports not loaded, so
		// callers never need to prepare it.
		if (this.plusOneTagImage == null || !this.plusOneTagImage.isLoaded())
		{
			if (this.plusOneTagImage == null)
			{
				this.plusOneTagImage = new BitmapTexture();
			}
			this.plusOneTagImage.load("/m2_+1_tag.png");
		}

		// Width keeps the image's aspect ratio at the requested height, e.g. a 120x40 image at
		// height 20 is drawn 60 wide.
		int width = this.plusOneTagImage.getWidth() * height / this.plusOneTagImage.getHeight();

		// Fade in over the first 500 ms
		int age = (int)SystemClock.uptimeMillis() - startTime;
		// Linear ramp from 0 to 255; 250 ms after startTime the alpha is 250 * 255 / 500 = 127.
		int alpha = age < 500 ? age * 255 / 500 : 255;

		GS60_Android_Main.instance.renderer.alpha = alpha;
		// drawQuad takes its corners and source rectangle in 14-bit fixed point, hence every
		// coordinate is shifted left by 14.
		GS60_Android_Main.instance.renderer.drawQuad(this.plusOneTagImage, x << 14, y << 14, (x + width) << 14, y << 14, x << 14, (y + height) << 14, (x + width) << 14, (y + height) << 14, 0, 0, this.plusOneTagImage.getWidth() << 14, this.plusOneTagImage.getHeight() << 14, 0x00FFFFFF, 0, 0, 0);
		// Alpha is shared renderer state, so it is restored to opaque for later draws.
		GS60_Android_Main.instance.renderer.alpha = 255;
	}
	public void drawProgressTag(int x, int y, int height, int startTime)
	{
		if (this.progressTagImage == null || !this.progressTagImage.isLoaded())
		{
			if (this.progressTagImage == null)
			{
				this.progressTagImage = new BitmapTexture();
			}
			this.progressTagImage.load("/m2_progress_tag.png");
		}

		int width = this.progressTagImage.getWidth() * height / this.progressTagImage.getHeight();

		// Reveal from the left over the first 500 ms
		int age = (int)SystemClock.uptimeMillis() - startTime;
		// The clip width grows from 0 to the full tag width, e.g. a tag 80 wide shows 40 pixels at
		// 250 ms.
		int revealed = age < 500 ? age * width / 500 : width;

		GS60_Android_Main.instance.renderer.setClip(x, y, revealed, height, 1);
		GS60_Android_Main.instance.renderer.drawQuad(this.progressTagImage, x << 14, y << 14, (x + width) << 14, y << 14, x << 14, (y + height) << 14, (x + width) << 14, (y + height) << 14, 0, 0, this.progressTagImage.getWidth() << 14, this.progressTagImage.getHeight() << 14, 0x00FFFFFF, 0, 0, 0);
		// The clip must be dropped again or every later draw would be cut to the tag's area.
		GS60_Android_Main.instance.renderer.disableScissor();
	}
	public void drawStickerGrid() {
		// Reused for every cell's label text to avoid building a new string buffer per cell.
		StringBuffer buffer = new StringBuffer(1024);
		// All grid textures are loaded lazily here, before any of their sizes are read below.
		if (this.innerFrameImage == null || !this.innerFrameImage.isLoaded())
		{
			if (this.innerFrameImage == null)
			{
				this.innerFrameImage = new BitmapTexture();
			}
			this.innerFrameImage.load("/m2_window_sticker_inner_frame.png");
		}
		if (this.innerFrameBottomImage == null || !this.innerFrameBottomImage.isLoaded())
		{
			if (this.innerFrameBottomImage == null)
			{
				this.innerFrameBottomImage = new BitmapTexture();
			}
			this.innerFrameBottomImage.load("/m2_window_sticker_inner_frame_bottom_thin.png");
		}
		if (this.cellStrokeImage == null || !this.cellStrokeImage.isLoaded())
		{
			if (this.cellStrokeImage == null)
			{
				this.cellStrokeImage = new BitmapTexture();
			}
			this.cellStrokeImage.load("/m2_sticker_cell_stroke.png");
		}
		if (this.wallpaperImage == null || !this.wallpaperImage.isLoaded())
		{
			if (this.wallpaperImage == null)
			{
				this.wallpaperImage = new BitmapTexture();
			}
			this.wallpaperImage.load("/m2_wallpaper_pattern_2.png");
		}
		if (this.fillbarImage == null || !this.fillbarImage.isLoaded())
		{
			if (this.fillbarImage == null)
			{
				this.fillbarImage = new BitmapTexture();
			}
			this.fillbarImage.load("/m2_sticker_fillbar_small.png");
		}
		if (this.fillbarFillImage == null || !this.fillbarFillImage.isLoaded())
		{
			if (this.fillbarFillImage == null)
			{
				this.fillbarFillImage = new BitmapTexture();
			}
			this.fillbarFillImage.load("/m2_sticker_fillbar_small_fill.png");
		}

		int fullWidth = this.panelWidth;
		// The inner frame spans 1098/1147 of the panel and is centred, e.g. a 1147-wide panel
		// gives 1098 with 24 pixels each side.
		int innerWidth = fullWidth * 1098 / 1147;
		int innerX = this.panelX + (fullWidth - innerWidth) / 2;
		int top = this.contentTop;
		int header = this.headerHeight;
		int frameTop = top + header;
		int bottomHeight = fullWidth * 36 / 1147;
		int frameHeight = this.panelHeight - (top - this.panelTop) - header - bottomHeight;
		// Frame margins, scaled by the 14-bit fixed-point ui scale
		int marginLeft = (int) ((long) (this.innerFrameImage.getWidth() * 10 / 90 << 14) * this.uiScale >> 14) >> 14;
		int marginRight = (int) ((long) (this.innerFrameImage.getWidth() * 21 / 90 << 14) * this.uiScale >> 14) >> 14;
		int marginTop = (int) ((long) (this.innerFrameImage.getHeight() * 10 / 90 << 14) * this.uiScale >> 14) >> 14;
		int bottomMargin = (int) ((long) (this.innerFrameBottomImage.getHeight() * 10 / 18 << 14) * this.uiScale >> 14) >> 14;
		int gridX = innerX + marginLeft;
		int gridY = frameTop + marginTop;
		int gridWidth = innerWidth - marginLeft - marginRight;
		// Three equal square cells per row; the remainder of gridWidth is left unused on the
		// right.
		int cellSize = gridWidth / 3;
		// The scaled bottom-frame term added here equals bottomMargin, so gridBottom works out to
		// frameTop + frameHeight + bottomHeight plus the gameState height when that is shown.
		int gridBottom = (GS60_Android_Main.instance.gameState.isShown() ? GS60_Android_Main.instance.gameState.getHeight() : 0)
				+ ((int) ((long) (this.innerFrameBottomImage.getHeight() * 10 / 18 << 14) * this.uiScale >> 14) >> 14) + frameTop + frameHeight + bottomHeight - bottomMargin;
		int iconSize = cellSize * 290 / 343;
		Game game = GS60_Android_Main.instance;
		int visibleHeight = game.screenHeight - gridY;
		// Row count rounds up, e.g. 7 stickers give 3 rows; with 0 stickers Java's truncating
		// division still gives one row.
		int contentHeight = ((this.stickerCount - 1) / 3 + 1) * cellSize + marginTop + (game.gameState.isShown() ? 0 : GS60_Android_Main.instance.hintCount3);
		// Negative when the content is taller than the visible area; only then is scrolling
		// enabled.
		int overflow = -(contentHeight - visibleHeight);
		Game orientationGame = GS60_Android_Main.instance;
		// From here marginTop only feeds trackHeight: in portrait with gameState hidden it is
		// replaced, in landscape it is reduced by hintCount3.
		if (orientationGame.screenWidth < orientationGame.screenHeight)
		{
			if (!orientationGame.gameState.isShown())
			{
				marginTop = -GS60_Android_Main.instance.hintCount3 / 2;
			}
		}
		else if (!orientationGame.gameState.isShown())
		{
			marginTop -= GS60_Android_Main.instance.hintCount3;
		}
		int trackHeight = visibleHeight - marginTop;
		Game clipGame = GS60_Android_Main.instance;
		int clipHeight = clipGame.screenHeight + clipGame.gameState.getHeight() + GS60_Android_Main.instance.hintCount3;
		int thumbHeight;
		int thumbOffset;
		if (overflow < 0)
		{
			// Thumb length is visible * visible / contentHeight, e.g. 600 visible and 1200 of
			// content give a 300-pixel thumb.
			thumbHeight = visibleHeight * visibleHeight / (visibleHeight - overflow);
			// Set by reset; the scroller pool is rebuilt once and, if a reset was asked for, the
			// pixel offset is first restored from scrollRatio.
			if (this.scrollerNeedsInit)
			{
				if (this.resetScroll)
				{
					this.scrollOffset = (int) ((long) this.scrollRatio * (-overflow << 14) >> 14) >> 14;
				}
				this.scrollerNeedsInit = false;
				this.scrollPool.init(8);
				this.scrollPool.setBounds(gridX, gridY, gridWidth, visibleHeight);
				this.scrollPool.setRange(1, contentHeight, -this.scrollOffset);
			}
			this.scrollPool.setOrigin(gridX, gridY);
			this.scrollPool.update(this.frameDelta);
			// The pool reports a positive scroll amount, negated so scrollOffset moves cells
			// upward.
			int offset = -this.scrollPool.getOffset(1);
			this.scrollOffset = offset;
			// With offset -300 and overflow -600 the ratio is -8192, i.e. -0.5 in 14-bit fixed
			// point, and the thumb sits halfway along its free track.
			this.scrollRatio = (offset << 14) / -overflow;
			thumbOffset = (trackHeight - thumbHeight) * offset / overflow;
		}
		else
		{
			// Content fits, so the grid is pinned to the top and no scrollbar is drawn.
			this.scrollOffset = 0;
			thumbHeight = 0;
			thumbOffset = 0;
		}
		GS60_Android_Main.instance.renderer.setClip(gridX, gridY, gridWidth, clipHeight, 0);
		int listIndex = 0;
		int pass = 0;
		// Pass 0 draws tiles, dimmed stickers, progress bars and labels for every visible cell;
		// pass 1 walks the same cells again and redraws only complete stickers with flag 0x02.
		while (pass < 2)
		{
			// A result of 65535 or more means the walk moved on to list 1; the excess is the entry
			// index within that list.
			int entry = this.findNextSticker(-1, listIndex);
			int cell;
			if (entry >= 65535)
			{
				entry -= 65535;
				listIndex = 1;
				cell = 0;
			}
			else
			{
				cell = 0;
			}
			while (true)
			{
				int row = cell / 3;
				int column = cell % 3;
				int cellX = gridX + column * cellSize;
				int cellY = gridY + row * cellSize + this.scrollOffset;
				// A pass ends only when a row falls below the grid bottom by more than one cell,
				// so empty cells past the last sticker still get tiles.
				if (cellY > gridBottom + cellSize)
				{
					pass++;
					break;
				}
				int cellBottom = cellY + cellSize;
				// Rows scrolled more than one cell above the grid are skipped, but the sticker
				// walk still advances so cells stay in step with entries.
				if (cellBottom < gridY - cellSize)
				{
					cell++;
					entry = this.findNextSticker(entry, listIndex);
					if (entry >= 65535)
					{
						entry -= 65535;
						listIndex = 1;
					}
					continue;
				}
				short slotId;
				// Entries of 1024 or more have no lookup slot and are drawn as empty cells.
				if (entry < 1024)
				{
					slotId = this.slotIds[entry];
				}
				else
				{
					slotId = -1;
				}
				if (pass == 0)
				{
					GS60_Android_Main.instance.renderer.setClip(cellX, gridY, cellSize, gridBottom - gridY, 0);
					// Checkerboard tiles: the colour flips whenever exactly one of row and column
					// is odd.
					this.drawTiles(cell, cellX, cellY, cellSize, gridY, gridBottom, row % 2 != column % 2 ? 0x00D1EBE4 : 0x00B4D6CD);
				}
				GS60_Android_Main.instance.renderer.setClip(gridX, gridY, gridWidth, clipHeight, 0);
				// Only cells with a slot id in 0..1023 draw a sticker; -1 from clearLookups falls
				// through to a bare tile.
				if (slotId >= 0 && slotId < 1024)
				{
					int visibleTop = cellY > gridY ? cellY : gridY;
					// The drawable height is cut at both the grid top and the grid bottom so
					// partly scrolled cells stay inside the frame.
					int visibleCellHeight = cellBottom < gridBottom ? cellBottom - visibleTop : gridBottom - visibleTop;
					if (pass == 0)
					{
						GS60_Android_Main.instance.renderer.clipAndDraw(cellX, visibleTop, cellSize, visibleCellHeight, slotId + 0xD7A1, 0x00000018);
						int centerX = cellX + cellSize / 2;
						int iconTop = cellSize * 7 / 290 + cellY;
						int halfIcon = iconSize / 2;
						int centerY = iconTop + halfIcon;
						if (this.loadedLevel < this.loadLevel)
						{
							this.loadStickerImage(slotId, !this.isHidden(slotId), false, false);
						}
						// A sticker for which isHidden is true is drawn opaque; others at alpha
						// 0x40 and then dimmed further below.
						int alpha = this.isHidden(slotId) ? 0xFF : 0x40;
						int visibleBottom = visibleTop + visibleCellHeight;
						this.drawSlotImage(slotId, true, false, centerX, centerY, iconSize, alpha, 0, visibleTop, visibleBottom, 0x01, this.selectedSlot >= 0);
						if (!this.isHidden(slotId))
						{
							// Dim the sticker by redrawing the tile over it
							Renderer renderer = GS60_Android_Main.instance.renderer;
							renderer.alpha = 115;
							renderer.setClip(cellX, gridY, cellSize, gridBottom - gridY, 0);
							this.drawTiles(cell, cellX, cellY, cellSize, gridY, gridBottom, row % 2 != column % 2 ? 0x00D1EBE4 : 0x00B4D6CD);
							GS60_Android_Main.instance.renderer.setClip(gridX, gridY, gridWidth, clipHeight, 0);
							GS60_Android_Main.instance.renderer.alpha = 255;
						}
						int tagSize = iconSize * 101 / 290;
						// slotId % 4 is passed as a per-slot variant so neighbouring tags differ.
						this.drawNewTag(slotId, centerX - iconSize * 58 / 100 + tagSize / 2, centerY - halfIcon + tagSize * 19 / 100, iconSize, 0, 0, 0, slotId % 4);
						int[] seen = this.seenBits;
						int word = slotId / 32;
						int bits = seen[word];
						int bit = slotId % 32;
						// Drawing a cell in pass 0 marks its slot as seen in seenBits.
						seen[word] = bits | 1 << bit;
						int syncNeeded;
						// The sync state comes from streakState's own bit set, not this view's
						// syncNeededBits.
						if ((GS60_Android_Main.instance.streakState.syncNeededBits[word] >> bit & 1) == 1)
						{
							syncNeeded = 1;
						}
						else
						{
							syncNeeded = 0;
						}

						int barWidth = cellSize * 309 / 343;
						int barHeight = barWidth * 29 / 309;
						int barX = cellX + (cellSize - barWidth) / 2;
						int barY = cellY + cellSize * 310 / 343;
						int barImageWidth = this.fillbarImage.getWidth();
						int barImageHeight = this.fillbarImage.getHeight();
						GS60_Android_Main.instance.measureSpriteWidth(this.fillbarImage, barX, barY, barWidth, barHeight, barImageWidth, barImageHeight, barImageWidth / 3, barImageHeight / 3, 0x09,
								syncNeeded != 0 ? 16777215 : this.isHidden(slotId) ? 16773765 : 7116174);
						// A negative progress value also forces the sync-needed look, full bar and
						// label.
						int progress = this.getCellValue(slotId);
						if (progress < 0)
						{
							syncNeeded = 1;
						}
						int total = this.getCellCount(slotId);
						int filled;
						if (syncNeeded != 0 || this.isHidden(slotId))
						{
							filled = barWidth;
						}
						else
						{
							// Progress is capped at the total, e.g. 3 of 10 on a 100-wide bar
							// fills 30; total must not be zero here.
							filled = (progress > total ? total : progress) * barWidth / total;
						}
						// A started bar shows at least 5% of its width
						int shownFill;
						if (filled > 0)
						{
							// e.g. 1 of 50 on a 100-wide bar computes 2 but shows 5, so a started
							// bar is always visible.
							shownFill = barWidth * 5 / 100;
							if (filled >= shownFill)
							{
								shownFill = filled;
							}
						}
						else
						{
							shownFill = filled;
						}
						int fillImageWidth = this.fillbarFillImage.getWidth();
						int fillImageHeight = this.fillbarFillImage.getHeight();
						int fillColor = syncNeeded != 0 ? 13882323 : this.isHidden(slotId) ? 16114808 : 7860159;
						Renderer fillRenderer = GS60_Android_Main.instance.renderer;
						// The fill is drawn in two clipped halves: the left half shows the bar's
						// left end from barX, the right half shows a full bar shifted so its right
						// end lands at barX + shownFill, keeping both rounded ends.
						int halfFill = shownFill / 2;
						fillRenderer.setClip(barX, gridY, halfFill, clipHeight, 0);
						Game barGame = GS60_Android_Main.instance;
						BitmapTexture fillImage = this.fillbarFillImage;
						int fillSliceWidth = fillImageWidth / 3;
						int fillSliceHeight = fillImageHeight / 3;
						barGame.measureSpriteWidth(fillImage, barX, barY, barWidth, barHeight, fillImageWidth, fillImageHeight, fillSliceWidth, fillSliceHeight, 0x09, fillColor);
						GS60_Android_Main.instance.renderer.setClip(barX + halfFill, gridY, halfFill, clipHeight, 0);
						GS60_Android_Main.instance.measureSpriteWidth(this.fillbarFillImage, barX - barWidth + shownFill, barY, barWidth, barHeight, fillImageWidth, fillImageHeight, fillSliceWidth, fillSliceHeight, 0x09, fillColor);
						GS60_Android_Main.instance.renderer.setClip(gridX, gridY, gridWidth, clipHeight, 0);
						buffer.setLength(0);
						if (syncNeeded != 0)
						{
							buffer.setLength(0);
							buffer.append("SYNC NEEDED");
							if (this.noNetIcon == null || !this.noNetIcon.isLoaded())
							{
								if (this.noNetIcon == null)
								{
									this.noNetIcon = new BitmapTexture();
								}
								this.noNetIcon.load("/m2_sticker_small_nonet_icon.png");
							}
							int iconImageWidth = this.noNetIcon.getWidth();
							int iconImageHeight = this.noNetIcon.getHeight();
							int iconHeight = barHeight * 6 / 10;
							int iconWidth = iconImageWidth * iconHeight / iconImageHeight;
							int iconY = (barHeight - iconHeight) / 2 + barY;
							// freeWidth is the bar width left after the measured label, used to
							// centre the icon and text together.
							int freeWidth = barWidth - GS60_Android_Main.instance.measureScaledText(buffer.toString(), barWidth, barHeight * 9 / 10);
							// The icon reserves 1.4 times its width, giving a gap before the text.
							int iconSpace = iconWidth * 7 / 5;
							int iconX = barX + (freeWidth - iconSpace) / 2;
							GS60_Android_Main.instance.renderer.drawQuad(this.noNetIcon, iconX << 14, iconY << 14, (iconX + iconWidth) << 14, iconY << 14, iconX << 14, (iconY + iconHeight) << 14, (iconX + iconWidth) << 14, (iconY + iconHeight) << 14, 0, 0, iconImageWidth << 14, iconImageHeight << 14, 0x00FFFFFF, 0, 0, 0);
							// barX is moved past the icon so the label that follows starts after
							// it.
							barX = iconX + iconSpace;
						}
						else if (this.isHidden(slotId))
						{
							// With no repeat count the sticker reads COMPLETE!, otherwise EARNED n
							// TIME with S added for n above 1.
							int repeat = this.getFmRepeat(slotId);
							if (repeat == 0)
							{
								buffer.append("COMPLETE!");
							}
							else
							{
								buffer.append("EARNED ");
								buffer.append(repeat);
								buffer.append(" TIME");
								if (repeat > 1)
								{
									buffer.append("S");
								}
							}
						}
						else
						{
							buffer.append(progress);
							buffer.append("/");
							buffer.append(total);
						}
						GS60_Android_Main.instance.panelF.setColor(fillColor, 0, 0);
						GS60_Android_Main.instance.drawScaledText(buffer.toString(), barX, barY + barHeight * 10 / 100, barWidth, barHeight * 9 / 10, syncNeeded ^ 1, 0);
					}
					else
					{
						boolean complete = this.isHidden(slotId);
						// Pass 1 redraws only stickers for which isHidden is true, so they sit
						// above the pass 0 drawing of every cell.
						if (complete)
						{
							int centerX = cellX + cellSize / 2;
							int centerY = cellY + cellSize * 7 / 290 + iconSize / 2;
							int alpha = complete ? 0xFF : 0x40;
							int visibleBottom = visibleTop + visibleCellHeight;
							this.drawSlotImage(slotId, false, false, centerX, centerY, iconSize, alpha, 0, visibleTop, visibleBottom, 0x02, this.selectedSlot >= 0);
						}
					}
				}
				cell++;
				entry = this.findNextSticker(entry, listIndex);
				if (entry >= 65535)
				{
					entry -= 65535;
					listIndex = 1;
				}
			}
		}

		// Further frames skip the per-cell loadStickerImage calls until loadLevel is raised again.
		this.loadLevel = 1;
		GS60_Android_Main.instance.renderer.disableScissor();

		int frameImageWidth = this.innerFrameImage.getWidth();
		int frameImageHeight = this.innerFrameImage.getHeight();
		Game frameGame = GS60_Android_Main.instance;
		BitmapTexture frameImage = this.innerFrameImage;
		int frameAdHeight = frameGame.gameState.isShown() ? GS60_Android_Main.instance.gameState.getHeight() : 0;
		long frameBottomScaled = this.innerFrameBottomImage.getHeight() * 10 / 18 << 14;
		int frameScale = this.uiScale;
		// The frame is drawn after the grid so it covers cell edges that spill past the clip; its
		// height grows by the gameState height and scaled bottom margin.
		frameGame.drawNineSlice(frameImage, innerX, frameTop, innerWidth, frameHeight + (frameAdHeight + ((int) (frameBottomScaled * frameScale >> 14) >> 14)),
				frameImageWidth, frameImageHeight, frameImageWidth / 3, frameImageHeight / 3, 0, 0, 1, 0x00FFFFFF, frameScale);
		int bottomImageWidth = this.innerFrameBottomImage.getWidth();
		int bottomImageHeight = this.innerFrameBottomImage.getHeight();
		Game bottomGame = GS60_Android_Main.instance;
		BitmapTexture bottomImage = this.innerFrameBottomImage;
		// Starts one pixel above the frame's end so the two pieces overlap without a seam, shifted
		// down by the same extra height as the frame.
		int bottomTop = frameTop + frameHeight - 1;
		int bottomAdHeight = bottomGame.gameState.isShown() ? GS60_Android_Main.instance.gameState.getHeight() : 0;
		long bottomScaled = this.innerFrameBottomImage.getHeight() * 10 / 18 << 14;
		int bottomScale = this.uiScale;
		bottomGame.drawNineSlice(bottomImage, innerX, bottomTop + (bottomAdHeight + ((int) (bottomScaled * bottomScale >> 14) >> 14)), innerWidth, bottomHeight,
				bottomImageWidth, bottomImageHeight, bottomImageWidth / 3, bottomImageHeight / 3, 0, 0, 1, 0x00FFFFFF, bottomScale);
		if (overflow < 0)
		{
			// Scrollbar width is 28/180 of the bottom image width, scaled by uiScale and centred
			// in the right margin.
			int scrollbarWidth = (int) ((long) (bottomImageWidth * 28 / 180 << 14) * this.uiScale >> 14) >> 14;
			int scrollbarX = gridX + gridWidth + (marginRight - scrollbarWidth) / 2;
			GS60_Android_Main.instance.drawScrollbar(scrollbarX, gridY, trackHeight, thumbHeight, thumbOffset, scrollbarWidth, 14704729, 16115065);
		}
		// Any of the three busy flags shows a rotating icon 30% of a cell wide, centred in the
		// visible grid.
		if (this.loading || this.syncing || this.waiting)
		{
			int spinnerSize = cellSize * 3 / 10;
			Game spinnerGame = GS60_Android_Main.instance;
			BitmapTexture icon = spinnerGame.iconImage;
			int spinnerCenterX = gridX + gridWidth / 2;
			int halfSpinner = spinnerSize / 2;
			spinnerGame.drawRotatedSprite(icon, spinnerCenterX - halfSpinner, gridY + visibleHeight / 2 - halfSpinner, spinnerSize, spinnerSize, 0x00FFFFFF, 0);
		}
	}
	/**
	 * Rebuilds activeBits from pendingQueue and moves finished stickers out of both queues into
	 * lists through addToList.
	 */
	public void refreshStickerLists()
	{
		for (int index = 0; index < 32; index++)
		{
			this.activeBits[index] = 0;
		}
		// index is not advanced after removeFromTypeTwo, so the loop depends on that call
		// shrinking queueSizes[2] or it would never end.
		for (int index = 0, slotId; index < this.queueSizes[2]; )
		{
			slotId = this.pendingQueue[index];
			// Every pendingQueue entry must have stickerData loaded, or the getBoolean call here
			// fails.
			boolean show_prog = this.stickerData[slotId].getBoolean("show_prog");
			if (this.isHidden(slotId))
			{
				boolean complete = true;
				// With show_prog set, a hidden sticker still short of its count stays queued while
				// isStickerActive holds; at exactly the count it is complete, and above it it is
				// dropped without being listed.
				if (show_prog)
				{
					int have = this.getCellValue(slotId);
					int need = this.getCellCount(slotId);
					if (have < need)
					{
						if (this.isStickerActive(slotId, index))
						{
							this.activeBits[slotId / 32] |= (1 << slotId % 32);
						}
						else
						{
							removeFromTypeTwo(index);
							continue;
						}
						++index;
						continue;
					}
					complete = have <= need;
				}
				if (complete)
				{
					// Complete stickers go to list 1 when getFmRepeat reports more than one, else
					// list 0, and then leave the queue.
					this.addToList((this.getFmRepeat(index) > 1 ? 1 : 0), slotId);
				}
				removeFromTypeTwo(index);
				continue;
			}
			// A sticker for which isHidden is false stays queued and marked active only while
			// isStickerActive holds.
			if (!this.isStickerActive(slotId, index))
			{
				removeFromTypeTwo(index);
				continue;
			}
			this.activeBits[slotId / 32] |= (1 << slotId % 32);
			++index;
		}
		for (int index = 0, slotId; index < this.queueSizes[0];)
		{
			slotId = this.repeatQueue[index];
			// Entries earned more than once move to list 1; index stays put because the next entry
			// shifts into its place.
			if (this.getFmRepeat(slotId) > 1)
			{
				this.addToList(1, slotId);
				// Shift the rest of the queue down over the removed entry
				for (int next = index; next < this.queueSizes[0] - 1; ++next)
				{
					this.repeatQueue[next] = this.repeatQueue[next + 1];
				}
				this.queueSizes[0] = this.queueSizes[0] - 1;
			}
			else
			{
				++index;
			}
		}
	}
	public void activate()
	{
		this.loading = false;
		this.opened = true;
		// Input is cleared so a touch from the previous screen does not act on this one.
		InputState.clear();
		Game game = GS60_Android_Main.instance;
		if (game.currentScreen == game.streakState)
		{
			// Lists are rebuilt before reset and updateLayout so the layout uses the fresh sticker
			// counts.
			this.rebuildLists();
			this.reset(false);
			this.updateLayout();
		}
	}
	/**
	 * Only flags work for the next drawStickerGrid call: needsRefresh and scrollerNeedsInit make
	 * it rebuild its scroller pool.
	 */
	public void reset(boolean resetScroll)
	{
		this.needsRefresh = true;
		this.scrollerNeedsInit = true;
		// Zeroing scrollRatio here means the offset restored on the next draw is 0, so the grid
		// returns to the top; with false the current pixel offset is kept.
		if (resetScroll)
		{
			this.scrollTarget = 0;
			this.scrollRatio = 0;
			this.scrollOffset = 0;
			this.scrollAnchor = 0;
		}
		this.resetScroll = resetScroll;
	}
	/**
	 * Marks every lookup entry empty; drawStickerGrid treats a -1 slot id as a cell with no
	 * sticker.
	 */
	public void clearLookups()
	{
		for (int index = 0; index < 1024; index++)
		{
			this.slotIndices[index] = -1;
			this.slotIds[index] = -1;
		}
	}
}

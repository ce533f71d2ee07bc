/*
 * Holds a board screen's window layout, its lazily loaded textures and the bookkeeping for up to
 * 1024 definition entries, each tagged with one of 17 groups. layoutWindow derives the window,
 * panel and inner-area rectangles from the screen size in 14-bit fixed point and raises the dirty
 * flags when the result changes. Entry state lives in 32-word bitsets (1024 bits) that
 * refreshVisibility, isHidden and isShown read and write. recordPlacement logs per-group
 * timestamps and counters before calling applyGoals, and drawNewTag animates a tag over an entry.
 * releaseSprites and releaseAnimations free textures and animation sets, and the load paths reload
 * them when next needed.
 */
package com.pellerio.sol5;

import android.os.SystemClock;
import java.lang.reflect.Array;

class BoardView extends Screen
{
	public int selectedIndex;
	private BitmapTexture insideFillImage;
	private BitmapTexture insideStrokeImage;
	public int bgCount;
	private BitmapTexture outsideFillImage;
	public int cbCount;
	private BitmapTexture outsideStrokeImage;
	public int cfCount;
	private BitmapTexture wallpaperImage;
	private BitmapTexture scrollbarBgImage;
	private BitmapTexture stickerInnerFrameImage;
	private BitmapTexture stickerInnerFrameBottomImage;
	private BitmapTexture barBgImage;
	private BitmapTexture cellStroke;
	private BitmapTexture cellFillImage;
	private BitmapTexture barImage;
	/**
	 * Fixed-point factor where 16384 is 1.0, set by layoutWindow and capped there at 1.0.
	 */
	private int scale;
	private BitmapTexture fillBarFill;
	private int lastScreenHeight;
	private BitmapTexture fillBarImage;
	/**
	 * Holds the offsetX seen on the last layoutWindow call, for change detection.
	 */
	private int lastScrollY;
	private BitmapTexture fillBarFillImage;
	private int offsetX;
	private BitmapTexture badgeImage;
	private int areaWidth;
	private BitmapTexture buttonImage;
	private int windowX;
	private BitmapTexture closeIcon;
	private int panelOffsetX;
	public BitmapTexture highlightImage;
	public boolean clearPending;
	public int windowWidth;
	public BitmapTexture rowImage;
	private int panelHeight;
	public BitmapTexture arrowImage;
	/**
	 * Holds the windowWidth from the last layoutWindow call, for change detection.
	 */
	private int lastPanelHeight;
	public BitmapTexture footerImage;
	public boolean visible;
	public BitmapTexture expandImage;
	public BitmapTexture tabImage;
	public BitmapTexture shadowImage;
	private boolean dirtyLayout;
	public BitmapTexture frameStrokeImage;
	private boolean dirtyBounds;
	public BitmapTexture frameFillImage;
	private boolean dirtyScale;
	public BitmapTexture achievementsHeaderImage;
	public int currentLayer;
	public int lastUpdate;
	private int scrollPosition;
	public Screen activeScreen;
	public boolean notifyOnRefresh;
	public int areaWidth2;
	public int areaHeight;
	public int areaX;
	public int areaY;
	public boolean dirtyIcons;
	/**
	 * Group of each entry; loops skip negative values and use any other value as an index into the
	 * 17-slot count arrays, so it must stay in 0..16. A new array is all zero.
	 */
	public short[] activeFlags = new short[1024];
	public DataNode[] animDefs = new DataNode[1024];
	/**
	 * 1024 bits, one per entry, tested by isHidden; entry i is bit i%32 of word i/32.
	 */
	public int[] bitField = new int[32];
	/**
	 * Rebuilt by refreshVisibility: it starts all ones and loses the bit of every entry that is
	 * not displayed.
	 */
	public int[] bitField2 = new int[32];
	public int[] shownBitsSnapshot = new int[32];
	/**
	 * Keyed by the "img" value of a definition rather than by entry index; releaseAnimations
	 * clears bits here and in pendingBits when a set is unloaded.
	 */
	public int[] loadedBits = new int[32];
	public int[] pendingBits = new int[32];
	/**
	 * A set bit at an entry index makes drawNewTag draw the tag for that entry.
	 */
	public int[] newTagBits = new int[32];
	public boolean[] layerEnabled = new boolean[17];
	public int[] stickerCounts = new int[17];
	public int[] visibleCounts = new int[17];
	public int[] unlockedCounts = new int[17];
	public int[] levelCounts = new int[17];
	public int[] listCounts = new int[3];
	public short[] stickerOrder = new short[1024];
	public int[] animIndex = new int[1024];
	public Animation[] goalImg = new Animation[1024];
	/**
	 * Up to 10 distinct slot ids, bgCount of them valid; recordPlacement drops new ids once full.
	 */
	public int[] cellBgSlots = new int[10];
	public int[] cellBorderSlots = new int[10];
	public int[] cellIconSlots = new int[10];
	/**
	 * Per group, up to 25 placement times in whole seconds; row 0 receives every placement
	 * regardless of group.
	 */
	public int[][] progressTable = (int[][]) Array.newInstance(int.class, 17, 25);
	/**
	 * Number of filled cells in each progressTable row; it stops growing at 25.
	 */
	public int[] placementCounts = new int[17];
	public int[] moveCounts = new int[17];
	public boolean[] changedLayers = new boolean[17];
	public boolean[] clearedLayers = new boolean[17];
	/**
	 * One animation per drawNewTag slot, so slot must be 0..3.
	 */
	public Animation[] newTagAnims = new Animation[4];
	public int phaseTimer = 0;
	public boolean touchActive = false;
	public boolean touchMoved = false;
	public boolean scrollLocked = false;
	public int touchCount = 0;
	public boolean closeRequested = false;
	public boolean helpShown = false;
	public byte phase2 = 0;
	/**
	 * Bit n marks group n as changed; recordPlacement always sets bit 0 too.
	 */
	public int dirtyLayerMask = 0;
	public boolean layoutReady = false;
	public boolean buttonPressed = false;
	public boolean newTagAnimLoaded = false;
	// one bit per new-tag slot whose animation currently shows the sparkle
	public int newTagSparkleMask = 0;
	Animation animCoupleHead;
	public int animCoupleHeadIndex;

	/**
	 * Each result feeds the next, so the order of steps matters: scale and areaHeight first, then
	 * windowWidth, panelHeight, an optional landscape shrink, windowX, and finally the inner area.
	 */
	public void layoutWindow()
	{
		offsetX = 0;
		areaWidth = GS60_Android_Main.game.screenWidth;
		// The object is created once and reused; load runs again whenever isLoaded is false,
		// including after releaseSprites.
		if (insideStrokeImage == null || !insideStrokeImage.isLoaded())
		{
			if (insideStrokeImage == null)
				insideStrokeImage = new BitmapTexture();
			insideStrokeImage.load("/m2_window_inside_stroke_color.png");
		}

		if (scrollbarBgImage == null || !scrollbarBgImage.isLoaded())
		{
			if (scrollbarBgImage == null)
				scrollbarBgImage = new BitmapTexture();
			scrollbarBgImage.load("/m2_scrollbar_bg.png");
		}
		int screenWidth = GS60_Android_Main.game.screenWidth;
		int screenHeight = GS60_Android_Main.game.screenHeight;

		// fixed point scale, 16384 = 1.0
		if (screenWidth > screenHeight)
		{
			// Shorter screen side times 90 over the stroke image width, shifted into fixed point;
			// it must be read before this line, which is why the texture is loaded first.
			scale = ((( GS60_Android_Main.game.screenHeight * 90) / insideStrokeImage.getWidth()) << 14);
		}
		else
		{
			scale = ((( GS60_Android_Main.game.screenWidth * 90) / insideStrokeImage.getWidth()) << 14);
		}

		// Example: a 768-pixel short side with a 768-wide image gives 90<<14, then /768 yields
		// 1920, well under the 16384 cap.
		scale = (scale / 768);
		if (scale > 16384)
		{
			scale = 16384;
		}

		// Long side over short side in fixed point; 22937 is about 1.4 when 16384 is 1.0. The same
		// test recurs below to choose between two sets of constants.
		if (( GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
				: ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937)
		{
			if (screenHeight > screenWidth)
			{
				// Example: a short side of 768 gives 768*2637/10000 = 202.
				areaHeight = ((screenWidth * 2637) / 10000);
			}
			else
			{
				areaHeight = ((screenHeight * 2637) / 10000);
			}
		}
		else
		{
			if (screenHeight > screenWidth)
			{
				areaHeight = ((screenWidth * 334) / 1122);
			}
			else
			{
				areaHeight = ((screenHeight * 334) / 1122);
			}
		}
		if (( GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
				: ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937)
		{
			if (screenHeight < screenWidth)
			{
				// Here the screen is landscape and within the ratio, so the inner tests both pick
				// screenWidth*300/1024.
				int sideWidth = 0;
				if (screenHeight > screenWidth)
				{
					sideWidth = 0;
				}
				else
				{
					if (( GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth)
							: ((GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight)) <= 22937)
					{
						sideWidth = ((screenWidth * 300) / 1024);
					}
					else
					{
						sideWidth = ((screenWidth * 300) / 1136);
					}
				}

				// Multiplying and dividing by 1250 leaves screenWidth minus sideWidth; for
				// 1024x768 that is 1024-300 = 724.
				windowWidth = ((1250 * (screenWidth - sideWidth)) / 1250);

			}
			else
			{
				// Portrait within the ratio: for a width of 768, 768*1361/1536 = 680.
				windowWidth = ((screenWidth * 1361) / 1536);
			}
		}
		else
		{
			if (screenWidth > screenHeight)
			{
				// Landscape beyond the ratio: for a width of 1920, 1920*660/960 = 1320.
				windowWidth = ((screenWidth * 660) / 960);
			}
			else
			{
				windowWidth = screenWidth;
			}
		}

		// First estimate; later steps may replace it and then add the bottom frame height.
		panelHeight = (screenHeight - (GS60_Android_Main.game.panelSize)) - (GS60_Android_Main.game.autoPlay2 * 2);
		panelOffsetX = screenHeight - (panelHeight);

		if (screenWidth > screenHeight)
		{
			if (stickerInnerFrameImage == null || !stickerInnerFrameImage.isLoaded())
			{
				if (stickerInnerFrameImage == null)
					stickerInnerFrameImage = new BitmapTexture();
				stickerInnerFrameImage.load("/m2_window_sticker_inner_frame.png");
			}
			// The double shift applies the fixed-point scale and returns to whole pixels, so
			// frameWidth is about imageWidth*31/90*scale/16384.
			int frameWidth = ((int)((long)((stickerInnerFrameImage.getWidth() * 31 / 90) << 14) * scale >> 14)) >> 14;
			int frameHeight = ((int)((long)((stickerInnerFrameImage.getHeight() * 10 / 90) << 14) * scale >> 14)) >> 14;
			// Gap between three rows inside the window; it is compared with the height left below
			// the area.
			int rowSpace = (windowWidth * 1098 / 1147 - frameWidth) / 3;
			areaY = panelOffsetX + ((windowWidth * 120) / 1122);
			// Uses the provisional panelOffsetX from before the maxStreak check below.
			int freeSpace = GS60_Android_Main.game.screenHeight - areaY - areaHeight - frameHeight;

			if (rowSpace > freeSpace)
			{
				// Solves windowWidth*1098/1147 = frameWidth + 3*freeSpace, shrinking the window
				// until the row gap equals the free height.
				windowWidth = 1147 * (frameWidth + 3 * freeSpace) / 1098;
			}
		}

		// Centers the window in areaWidth, which is the full screen width because offsetX is 0.
		windowX = offsetX + ((areaWidth - windowWidth) / 2);

		// When at least windowMargin*7/100 pixels remain between the window's right edge and
		// maxStreak, the panel takes the full height less autoPlay2.
		if ((GS60_Android_Main.game.maxStreak - windowX - windowWidth) >= ((GS60_Android_Main.game.windowMargin * 7) / 100))
		{
			panelHeight = (GS60_Android_Main.game.screenHeight) - (GS60_Android_Main.game.autoPlay2);
		}

		panelOffsetX = GS60_Android_Main.game.screenHeight - (panelHeight);

		if (stickerInnerFrameBottomImage == null || !stickerInnerFrameBottomImage.isLoaded())
		{
			if (stickerInnerFrameBottomImage == null)
				stickerInnerFrameBottomImage = new BitmapTexture();
			stickerInnerFrameBottomImage.load("/m2_window_sticker_inner_frame_bottom_thin.png");
		}
		// Bottom frame height times 20/18, scaled the same way as frameWidth.
		int bottomHeight = ((int)((long)((stickerInnerFrameBottomImage.getHeight() * 20 / 18) << 14) * scale >> 14)) >> 14;
		panelHeight = panelHeight + (bottomHeight + GS60_Android_Main.game.hintCount3);

		// Inner area is 1122/1147 of the window, centered horizontally inside it.
		areaWidth2 = ((windowWidth * 1122) / 1147);
		areaX = windowX + ((windowWidth - areaWidth2) / 2);
		areaY = panelOffsetX + ((windowWidth * 120) / 1122);
		// lastScreenHeight starts at 0, so the first call with a nonzero height always raises the
		// flags and redraws the profile panel.
		if ((lastScreenHeight != GS60_Android_Main.game.screenHeight) || (lastScrollY != offsetX) || (lastPanelHeight != windowWidth))
		{
			dirtyLayout = true;
			dirtyBounds = true;
			dirtyIcons = true;
			dirtyScale = true;
			GS60_Android_Main.game.drawProfilePanel(false, false);
		}
		lastScreenHeight = GS60_Android_Main.game.screenHeight;
		lastScrollY = offsetX;
		lastPanelHeight = windowWidth;
	}

	/**
	 * Does a full animation release first, then frees every texture without clearing its field, so
	 * later load paths reuse the objects.
	 */
	public void releaseSprites()
	{
		releaseAnimations(false);
		if (insideFillImage != null)
		{
			insideFillImage.release();
		}
		if (insideStrokeImage != null)
		{
			insideStrokeImage.release();
		}
		if (outsideFillImage != null)
		{
			outsideFillImage.release();
		}
		if (outsideStrokeImage != null)
		{
			outsideStrokeImage.release();
		}
		if (wallpaperImage != null)
		{
			wallpaperImage.release();
		}
		if (scrollbarBgImage != null)
		{
			scrollbarBgImage.release();
		}
		if (stickerInnerFrameImage != null)
		{
			stickerInnerFrameImage.release();
		}
		if (stickerInnerFrameBottomImage != null)
		{
			stickerInnerFrameBottomImage.release();
		}
		if (cellStroke != null)
		{
			cellStroke.release();
		}
		if (cellFillImage != null)
		{
			cellFillImage.release();
		}
		if (highlightImage != null)
		{
			highlightImage.release();
		}
		if (barBgImage != null)
		{
			barBgImage.release();
		}
		if (barImage != null)
		{
			barImage.release();
		}
		if (fillBarFill != null)
		{
			fillBarFill.release();
		}
		if (fillBarImage != null)
		{
			fillBarImage.release();
		}
		if (fillBarFillImage != null)
		{
			fillBarFillImage.release();
		}
		if (badgeImage != null)
		{
			badgeImage.release();
		}
		if (buttonImage != null)
		{
			buttonImage.release();
		}
		if (closeIcon != null)
		{
			closeIcon.release();
		}
		if (tabImage != null)
		{
			tabImage.release();
		}

		if (shadowImage != null)
		{
			shadowImage.release();
		}

		if (frameStrokeImage != null)
		{
			frameStrokeImage.release();
		}

		if (frameFillImage != null)
		{
			frameFillImage.release();
		}
		
		if (achievementsHeaderImage != null)
		{
			achievementsHeaderImage.release();
		}

		if (rowImage != null)
		{
			rowImage.release();
		}
		if (arrowImage != null)
		{
			arrowImage.release();
		}

		if (footerImage != null)
		{
			footerImage.release();
		}

		if (expandImage != null)
		{
			expandImage.release();
		}

		// The tag animations are nulled so drawNewTag creates them again for each slot.
		for (int i = 0; i < 4; i++)
		{
			if (newTagAnims[i] != null)
			{
				GS60_Android_Main.game.achievements.releaseAnim(newTagAnims[i]);
				newTagAnims[i] = null;
			}
		}

		// Clearing the flag makes drawNewTag load set 21 again on its next draw.
		if (newTagAnimLoaded)
		{
			newTagAnimLoaded = false;
			GS60_Android_Main.game.achievements.unloadAnimSet(21);
		}
	}

	/**
	 * Zeroes the 32 shared streak timers and clears clearPending.
	 */
	public void clearTimers()
	{
		for (int i = 0; i < 32; i++)
		{
			GS60_Android_Main.game.streakState.timers[i] = (0);
		}
		clearPending = (false);
	}

	/**
	 * With true, only entries that have a non-negative group are released, and shared "multi" sets
	 * stay loaded; with false, every goal animation and every set 1000..2023 goes and both bitsets
	 * are cleared. Both paths drop animCoupleHead.
	 */
	public void releaseAnimations(boolean a)
	{
		if (a)
		{
			int i;
			for (i = 0; i < 1024; i++)
			{
				if (activeFlags[i] >= 0)
				{
					// Any entry with a non-negative group must have a definition here, or this
					// read fails.
					int i2 = animDefs[i].get("img").intValue();
					if (goalImg[i] != null)
					{
						GS60_Android_Main.game.achievements.releaseAnim(goalImg[i]);
						goalImg[i] = null;
					}

					// Its animation is released, but the set id stays loaded and its bits stay
					// set.
					if (animDefs[i].has("multi"))
						continue;
					GS60_Android_Main.game.achievements.unloadAnimSet(i2 + 1000);
					// Example: img 70 clears bit 6 of word 2; img must stay in 0..1023.
					loadedBits[(i2 / 32)] &= ~(1 << i2 % 32);
					pendingBits[(i2 / 32)] &= ~(1 << i2 % 32);
				}
			}
		}
		else
		{
			for (int i = 0; i < 1024; i++)
			{
				if (goalImg[i] != null)
				{
					GS60_Android_Main.game.achievements.releaseAnim(goalImg[i]);
					goalImg[i] = null;

				}
			}

			for (int i = 0; i < 1024; i++)
			{
				GS60_Android_Main.game.achievements.unloadAnimSet(i + 1000);
			}

			for (int i = 0; i < 32; i++)
			{
				loadedBits[i] = 0;
				pendingBits[i] = 0;
			}
		}
		// The index goes back to -1 so it never points at a freed animation.
		if (animCoupleHead != null)
		{
			GS60_Android_Main.game.achievements.releaseAnim(animCoupleHead);
			animCoupleHead = null;
			animCoupleHeadIndex = -1;
		}
	}

	/**
	 * Recomputes, per group, how many entries are displayed and how many of those have their
	 * bitField bit set, and records the rest as cleared bits in bitField2.
	 */
	public void refreshVisibility()
	{
		int i;
		for (i = 0; i < 32; i++)
		{
			// All ones to start, so entries that are skipped because their group is negative keep
			// their bit set.
			bitField2[i] = -1;
		}
		for (i = 0; i < 17; i++)
		{
			visibleCounts[i] = 0;
			unlockedCounts[i] = 0;
		}

		for (i = 0; i < 1024; i++)
		{
			if (activeFlags[i] >= 0)
			{
				boolean shown;
				// Type 13 is never displayed.
				if ((animDefs[i].get("type")).intValue() == 13)
				{
					shown = false;
				}
				else if (!isHidden(i) && animDefs[i].has("hide"))
				{
					// When the entry's own bitField bit is clear and it names a target, it is
					// displayed only if the target is negative or has its bitField bit set.
					int hideTarget = (animDefs[i].get("hide")).intValue();
					shown = !(hideTarget >= 0 && !isHidden(hideTarget));
				}
				else
				{
					shown = true;
				}
				int img = (animDefs[i].get("img")).intValue();
				// Even a displayable entry counts only if hasStickerFile accepts its image;
				// otherwise it is treated as not shown.
				if (shown && hasStickerFile(img))
				{
					visibleCounts[activeFlags[i]]++;
					if (isHidden(i))
					{
						unlockedCounts[activeFlags[i]]++;
					}
				}
				else
				{
					bitField2[(i / 32)] &= ~(1 << i % 32);
				}
			}
		}

		for (i = 0; i < 17; i++)
		{
			levelCounts[i] = visibleCounts[i];
		}
		for (i = 0; i < 32; i++)
		{
			// Snapshot of the rebuilt shown bits, alongside the levelCounts copy above.
			shownBitsSnapshot[i] = bitField2[i];
		}
		if (notifyOnRefresh)
		{
			// Only sets buttonPressed when notifyOnRefresh is on; nothing clears it here.
			buttonPressed = true;
		}
	}

	/**
	 * Clears the same counters that recordPlacement resets, but for the total slot and group a
	 * only; the timestamp tables are kept.
	 */
	public void resetLayer(int a)
	{
		moveCounts[0] = 0;
		moveCounts[a] = 0;
		lastUpdate = 0;
		listCounts[0] = 0;
		listCounts[1] = 0;
		listCounts[2] = 0;
	}

	/**
	 * Draws nothing unless bit index of newTagBits is set. With animStart 0 the tag sits at x,y at
	 * scale 1.0; otherwise it follows a timed path toward targetX,targetY. Two transforms are
	 * pushed and popped around the draw.
	 */
	public void drawNewTag(int index, int x, int y, int width, int animStart, int targetX, int targetY, int slot)
	{
		if ((newTagBits[index / 32] >> index % 32 & 1) != 0)
		{
			if (GS60_Android_Main.game.homeScreen.newTagImage == null || !GS60_Android_Main.game.homeScreen.newTagImage.isLoaded())
			{
				if (GS60_Android_Main.game.homeScreen.newTagImage == null)
					GS60_Android_Main.game.homeScreen.newTagImage = new BitmapTexture();
				GS60_Android_Main.game.homeScreen.newTagImage.load("/m2_home_new_tag.png");
			}
			// Example: width 290 gives 126 on the main menu and 101 elsewhere.
			int tagWidth = ((GS60_Android_Main.game.currentScreen == GS60_Android_Main.game.mainMenuScreen ? 126 : 101) * width) / 290;
			int tagHeight = GS60_Android_Main.game.homeScreen.newTagImage.getHeight() * tagWidth / GS60_Android_Main.game.homeScreen.newTagImage.getWidth();
			// Loaded lazily, once, until releaseSprites clears the flag.
			if (!newTagAnimLoaded)
			{
				newTagAnimLoaded = true;
				GS60_Android_Main.game.achievements.loadAnimSet("/new_tag.anm", 21, 0);
			}
			// A new slot animation starts in the sparkle state, with its mask bit set to match.
			if (newTagAnims[slot] == null)
			{
				newTagAnims[slot] = GS60_Android_Main.game.achievements.createAnim("new_tag");
				GS60_Android_Main.game.achievements.setAnimState(newTagAnims[slot], "with_sparkle");
				newTagSparkleMask |= 1 << slot;
			}
			int tagScale = 16384;
			int rotation;
			if (animStart != 0)
			{
				int dx = targetX - x;
				int dy = targetY - y;
				// animStart must come from the same clock cast to int, or elapsed is meaningless.
				int elapsed = (int) SystemClock.uptimeMillis() - animStart;
				// grow in, hold at the target, then swing back and shrink
				if (elapsed < 660)
				{
					// Eased value times two, ending near 32768, the 2.0 held in the next phase.
					tagScale = GS60_Android_Main.game.easeScale(elapsed, 660, 5734) * 2000 / 1000;
					// Eased value scaled to 0..6144, less 6144, so rotation moves from -6144
					// toward 0.
					rotation = (int)(GS60_Android_Main.game.easeRotation(elapsed, 660, 4915) * 6144L >> 14) - 6144;
				}
				else if (elapsed < 1010)
				{
					tagScale = 32768;
					rotation = 0;
				}
				else if (elapsed >= 1310)
				{
					// After 1310 ms the offset is dropped and tagScale keeps its 16384 start, so
					// the tag rests at x,y.
					rotation = 0;
					dx = 0;
					dy = 0;
				}
				else
				{
					// Milliseconds into the 300 ms return, 0..300. Example: 150 gives tagScale
					// (2000-500)*16384/1000 = 24576, halfway from 2.0 to 1.0.
					int returnTime = elapsed - 660 - 350;
					tagScale = (2000 - returnTime * 1000 / 300) * 16384 / 1000;
					int angle = returnTime * 8192 / 300;
					int wave = GS60_Android_Main.game.sinFixed(angle + 4096);
					int halfDx = dx / 2;
					// With wave 16384 the offset is the full dx; with -16384 it is zero, so wave
					// sets how far back the tag has moved.
					dx = halfDx + (halfDx * wave >> 14);
					int halfDy = dy / 2;
					dy = halfDy + (wave * halfDy >> 14);
					rotation = 0;
				}
				// In the first two phases dx and dy are the full offsets, so the tag appears at
				// the target while it grows.
				x += dx;
				y += dy;
				if (!newTagAnimLoaded)
				{
					newTagAnimLoaded = true;
					GS60_Android_Main.game.achievements.loadAnimSet("/new_tag.anm", 21, 0);
				}
				int slotBit = 1 << slot;
				// The mask records the current state so setAnimState runs only on a change, not on
				// every frame: no sparkle before 1010 ms, sparkle after.
				if (elapsed < 1010)
				{
					if ((newTagSparkleMask & slotBit) != 0)
					{
						GS60_Android_Main.game.achievements.setAnimState(newTagAnims[slot], "no_sparkle");
						newTagSparkleMask &= ~slotBit;
					}
				}
				else
				{
					if ((newTagSparkleMask & slotBit) == 0)
					{
						GS60_Android_Main.game.achievements.setAnimState(newTagAnims[slot], "with_sparkle");
						newTagSparkleMask |= slotBit;
					}
				}
			}
			else
			{
				rotation = 0;
			}
			int fixedX = x << 14;
			int fixedY = y << 14;
			GS60_Android_Main.game.matrixStack.pushTransform(tagScale, tagScale, fixedX, fixedY, rotation);
			// Scales the animation's own Width to tagWidth pixels.
			int fitScale = (tagWidth << 14) / GS60_Android_Main.game.achievements.getAnimProperty(newTagAnims[slot], "Width", 0);
			GS60_Android_Main.game.matrixStack.pushTransform(fitScale, fitScale, fixedX, fixedY, 0);
			GS60_Android_Main.game.achievements.setAnimGraphics(newTagAnims[slot], GS60_Android_Main.game.graphics);
			GS60_Android_Main.game.achievements.drawAnim(newTagAnims[slot], x, y, 3);
			// One pop for each of the two pushes above, keeping the shared matrix stack balanced.
			GS60_Android_Main.game.matrixStack.popTransform();
			GS60_Android_Main.game.matrixStack.popTransform();
		}
	}

	/**
	 * layer must be in 0..16; layer 0 would count the same placement twice in slot 0.
	 */
	public void recordPlacement(int layer, int x, int y, int width, int height, int index, int borderSlot, int iconSlot, int bgSlot, boolean highlight, int posX, int posY)
	{
		int now = (((int)(System.currentTimeMillis() / 1000)));
		int i3 = 0;
		// Adds each slot id only when it is not already listed; once 10 are stored, new ids are
		// ignored.
		for (i3 = 0; i3 < bgCount; i3++)
		{
			if (cellBgSlots[i3] == bgSlot)
				break;
		}
		if (i3 == bgCount)
		{
			if (bgCount < 10)
			{
				cellBgSlots[bgCount++] = bgSlot;
			}
		}

		for (i3 = 0; i3 < cbCount; i3++)
		{
			if (cellBorderSlots[i3] == borderSlot)
				break;
		}
		if (i3 == cbCount)
		{
			if (cbCount < 10)
			{
				cellBorderSlots[cbCount++] = borderSlot;
			}
		}

		for (i3 = 0; i3 < cfCount; i3++)
		{
			if (cellIconSlots[i3] == iconSlot)
				break;
		}
		if (i3 == cfCount)
		{
			if (cfCount < 10)
			{
				cellIconSlots[cfCount++] = iconSlot;
			}
		}

		// keep the 25 latest timestamps; when full, the oldest one is replaced
		if (placementCounts[(0)] < 25)
		{
			progressTable[0][(placementCounts[0])] = (now);
			placementCounts[(0)] = (placementCounts[0] + 1);
		}
		else
		{

			// Smallest stored time is the oldest; on a tie the lowest index is kept and
			// overwritten.
			int oldest = 0;
			for (int i10 = 1; i10 < 25; i10++)
			{

				if (progressTable[(0)][oldest] > progressTable[0][i10])
					oldest = i10;
			}
			progressTable[0][oldest] = (now);
		}

		if (placementCounts[(layer)] < 25)
		{
			progressTable[(layer)][(placementCounts[layer])] = (now);
			placementCounts[(layer)] = (placementCounts[layer] + 1);
		}
		else
		{
			int oldest = 0;

			for (int i10 = 1; i10 < 25; i10++)
			{

				if (progressTable[(layer)][oldest] > progressTable[layer][i10])
					oldest = i10;
			}
			progressTable[(layer)][oldest] = (now);
		}
		moveCounts[0]++;
		moveCounts[layer]++;

		lastUpdate = 0;
		listCounts[0] = 0;
		listCounts[1] = 0;
		listCounts[2] = 0;

		// Group 0 is not cleared here.
		for (int i10 = 1; i10 < 17; i10++)
		{
			clearedLayers[i10] = false;
		}
		applyGoals(true, true, false, layer, x, y, width, height, index, borderSlot, iconSlot, bgSlot, highlight, posX, posY, false);
		changedLayers[0] = true;

		changedLayers[layer] = true;
		phase2 = 1;
		phaseTimer = 0;
		// Example: layer 3 adds (1<<3)|1 = 9 to the mask.
		dirtyLayerMask |= (1 << layer) | 1;
	}

	private static void emptyHookA()
	{

	}

	private static void emptyHookB()
	{

	}

	/**
	 * Stores countStickers for every group 0..16.
	 */
	public void updateLayerDepths()
	{
		int i;
		for (i = 0; i < 17; i++)
		{
			stickerCounts[i] = countStickers(i);
		}
	}

	/**
	 * Group 0 is left out because every placement also lands there, so it is not a group of its
	 * own.
	 */
	public int countActiveLayers()
	{
		int j = 0;
		int i = 1;
		for (i = 1; i < 17; i++)
		{
			if (placementCounts[i] > 0)
				j++;
		}
		return j;
	}

	/**
	 * True when bit a of bitField is set; a must be 0..1023.
	 */
	public boolean isHidden(int a)
	{
		return (bitField [(a / 32)] & (1 << (a % 32))) != 0;
	}

	/**
	 * True when bit a of bitField2 is set, as rebuilt by refreshVisibility.
	 */
	public boolean isShown(int a)
	{
		return (bitField2 [(a / 32)] & (1 << (a % 32))) != 0;
	}

	@Override
	public void onLevelEnd(int paramInt)
	{
		if (paramInt == 2)
		{
			int pendingDialogId = GS60_Android_Main.game.pendingDialogId;
		}
	}
}

/*
 * Draws a modal player and team panel every frame using 14-bit fixed-point geometry. It scales the
 * panel in and out over 300 ms and releases its sprites once a close animation has finished.
 * render derives one base length, size, from the screen and places every element as a per-mille
 * fraction of it. It picks a wide landscape layout only when the player has a team. The ImageAsset
 * fields are created and loaded lazily and reloaded whenever they report not loaded. Taps go
 * through touch regions and buttons that carry action codes, and each beginButton is matched by a
 * popMatrix so that the opening scale is the last one popped.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardPanel {
	/**
	 * Images owned by this panel. Each one is created and loaded on demand inside render, so a
	 * null field only means that image has not been drawn yet.
	 */
	public ImageAsset bankrollBar;
	public ImageAsset facebookButton;
	public ImageAsset unlockButton;
	public ImageAsset supportButton;
	public ImageAsset statsButton;
	public ImageAsset ribbonFirst;
	public ImageAsset ribbonSecond;
	public ImageAsset ribbonThird;
	public ImageAsset ribbonOther;
	public ImageAsset rankPillFill;
	public ImageAsset rankPillStroke;
	public ImageAsset windowInsideFill;
	public ImageAsset windowInsideStroke;
	public ImageAsset wallpaperPattern;
	/**
	 * Left edge of the horizontal area the panel is centred in. Together with areaWidth it also
	 * gives the point the open/close scale is applied around.
	 */
	public int originX;
	public ImageAsset windowOutsideFill;
	public int areaWidth;
	public ImageAsset windowOutsideStroke;
	/**
	 * Panel rectangle in screen pixels. It is recomputed on every render call before anything is
	 * drawn.
	 */
	public int panelX;
	public int panelY;
	public int panelWidth;
	public int panelHeight;
	public int mode;
	public ImageAsset flagImage;
	/**
	 * When set, the 300 ms animation runs in reverse. Once that time has elapsed, render releases
	 * sprites and clears animState instead of drawing.
	 */
	public boolean closing2;
	/**
	 * Uptime in milliseconds at which the current animation began. Zero means not started, so the
	 * next render takes the current time as the start.
	 */
	public int startTime;
	public ImageAsset closeImage;
	public ImageAsset logoImage;
	public ImageAsset spinnerImage;
	public int animState;
	/**
	 * Optional title drawn above the level row, shown only while the animator has a session. When
	 * it is absent, the level, bankroll and coin rows shift up.
	 */
	public String message;
	/**
	 * Rank 1 to 3 each get their own ribbon, 4 and above share a ribbon with the number written on
	 * it, and 0 or below get no ribbon.
	 */
	public int teamRank;
	/**
	 * Team score and weekly contribution, formatted through teamData.appendScore into the two
	 * tinted pills of the team card.
	 */
	public long teamScore;
	public int weeklyContribution;

	/**
	 * Rebuilds the whole layout on each call, so it must run every frame. It reads screen size and
	 * game state from GS60_Android_Main.game and issues every draw under the scale transform
	 * pushed near the start.
	 */
	public void render() {
		StringBuffer textBuf = new StringBuffer(32767);
		StringBuffer rankBuf = new StringBuffer(1024);
		refreshState();
		// uptimeMillis returns milliseconds, truncated to int here. rad is the time elapsed since
		// the animation started.
		final int timeSeconds = (int) SystemClock.uptimeMillis();
		if (startTime == 0) startTime = timeSeconds;
		final int rad = timeSeconds - startTime;
		int qs; // open/close scale in 14-bit fixed point
		// During the first 300 ms the eased offset from getCardOffset is used as the scale, after
		// the shared game's animStep is capped at 16. Closing runs the same curve backwards by
		// subtracting it from 16384, which is 1.0.
		if (rad < 300) {
			GameScreen anim = GS60_Android_Main.game;
			if (16 < anim.animStep) {
				anim.animStep = 16;
			}
			int eased = anim.getCardOffset(rad, 300);
			qs = closing2 ? 16384 - eased : eased;
		} else {
			// After 300 ms a closing panel draws nothing more, while an opening one stays at full
			// scale 16384.
			if (closing2) {
				releaseSprites();
				animState = 0;
				return;
			}
			qs = 16384;
		}
		GameScreen g = GS60_Android_Main.game;
		int team = g.curState;
		// curState above zero means the player has a team. The wide layout also requires a team,
		// so every no-team branch below can only take effect in portrait.
		boolean hasTeam = team > 0;
		int screenW = g.screenWidth;
		int screenH = g.screenHeight;
		boolean wide = screenW > screenH && hasTeam;
		int size;
		if (wide) {
			// aspect ratio in 14-bit fixed point; 22937 is 1.4
			int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
			// Wide: height is 70% or 90% of the screen height depending on aspect, width follows
			// the 1489:1057 ratio, and both shrink to fit 90% of the screen width. Example
			// 1920x1080: aspect 29127 exceeds 22937, so height is 972, width is 972*1489/1057 =
			// 1369 (under the 1728 limit), and size is 972.
			panelHeight = (aspect <= 22937 ? 700 : 900) * screenH / 1000;
			int landscapeWidth = panelWidth = panelHeight * 1489 / 1057;
			int leaderboardSlackLandscape = screenW * 90 / 100;
			if (landscapeWidth > leaderboardSlackLandscape) {
				panelWidth = leaderboardSlackLandscape;
				panelHeight = leaderboardSlackLandscape * 1057 / 1489;
			}
			size = panelHeight;
		} else {
			int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
			// Portrait: size is 68% or 90% of the short side, and height is size*1309/981, less
			// 521 per mille of size when there is no team card. Example 1080x1920 with no team:
			// size 972, full height 1296, minus 506 gives 790, below the 1728 cap.
			size = (screenW > screenH ? screenH : screenW) * (aspect <= 22937 ? 680 : 900) / 1000;
			panelWidth = size;
			int fullHeight = panelHeight = size * 1309 / 981;
			if (team <= 0) {
				panelHeight = fullHeight - size * 521 / 1000;
			}
			int leaderboardSlackPortrait = screenH * 90 / 100;
			// If the height still exceeds 90% of the screen height, it is clamped and the width is
			// recomputed from size.
			if (panelHeight > leaderboardSlackPortrait) {
				panelHeight = leaderboardSlackPortrait;
				panelWidth = size * 981 / 1309;
			}
		}
		// Centred horizontally inside originX to originX+areaWidth, and vertically on the whole
		// screen.
		panelX = originX + (areaWidth - panelWidth) / 2;
		panelY = (screenH - panelHeight) / 2;
		// 17129 is the close action: tapping anywhere outside the panel closes it
		g.renderer.addTouchRegion(0, 0, screenW, screenH, 17129, 792);
		// Covers the panel with action 0 after the full-screen close region, so that only taps
		// outside the panel count as the close action.
		GS60_Android_Main.game.renderer.addTouchRegion(panelX, panelY, panelWidth, panelHeight, 0, 792);
		// Same pattern for every image: create the holder once, then call load again whenever
		// isLoaded reports false, so an unloaded image is retried on the next frame.
		if (windowInsideFill == null || !windowInsideFill.isLoaded()) {
			if (windowInsideFill == null) {
				windowInsideFill = new ImageAsset();
			}
			windowInsideFill.load("/m2_window_inside_fill_color.png");
		}
		if (windowInsideStroke == null || !windowInsideStroke.isLoaded()) {
			if (windowInsideStroke == null) {
				windowInsideStroke = new ImageAsset();
			}
			windowInsideStroke.load("/m2_window_inside_stroke_color.png");
		}
		if (wallpaperPattern == null || !wallpaperPattern.isLoaded()) {
			if (wallpaperPattern == null) {
				wallpaperPattern = new ImageAsset();
			}
			wallpaperPattern.load("/m2_wallpaper_pattern_4.png");
		}
		if (windowOutsideFill == null || !windowOutsideFill.isLoaded()) {
			if (windowOutsideFill == null) {
				windowOutsideFill = new ImageAsset();
			}
			windowOutsideFill.load("/m2_window_outside_fill_color.png");
		}
		if (windowOutsideStroke == null || !windowOutsideStroke.isLoaded()) {
			if (windowOutsideStroke == null) {
				windowOutsideStroke = new ImageAsset();
			}
			windowOutsideStroke.load("/m2_window_outside_stroke_color.png");
		}
		// Scale the whole panel around the centre of its area for the open/close animation
		GameScreen scaled = GS60_Android_Main.game;
		// Pushes a scale of qs on both axes about the area centre. It applies to everything below
		// and is undone by the last popMatrix in render.
		scaled.renderer.transform(qs, qs, originX + areaWidth / 2 << 14, scaled.screenHeight / 2 << 14, 0);
		final int sheetW = windowOutsideFill.getWidth();
		final int sheetH = windowOutsideFill.getHeight();
		int outerWidth = panelWidth;
		int outerHeight = panelHeight;
		int outerX = panelX;
		int outerY = panelY;
		// Corner scale for the window nine-slices: the sheet width maps to 19.6% of size. For size
		// 972 that is 190 pixels, so a 96-pixel sheet would give (190<<14)/96 = 32426, about 1.98.
		// The same value scales the outer, inner and player-card slices and the bar border and
		// curve insets.
		final int drawn = (size * 196 / 1000 << 14) / sheetW;
		GS60_Android_Main.game.drawNineSlice(windowOutsideFill, outerX, outerY, outerWidth, outerHeight, sheetW, sheetH,
				sheetW / 3, sheetH / 3, 0, 0, 1, 15308583, drawn);
		final int sheetW2 = windowOutsideStroke.getWidth();
		final int sheetH2 = windowOutsideStroke.getHeight();
		GS60_Android_Main.game.drawNineSlice(windowOutsideStroke, outerX, outerY, outerWidth, outerHeight, sheetW2, sheetH2,
				sheetW2 / 3, sheetH2 / 3, 0, 0, 1, 16102497, drawn);
		final int insideSheetW = windowInsideFill.getWidth();
		final int insideSheetH = windowInsideFill.getHeight();
		// The inner window is inset by 26 per mille of size on every side, so it is 52 per mille
		// narrower and shorter than the panel.
		int doubleInset = size * 52 / 1000;
		int innerW = panelWidth - doubleInset;
		int innerH = panelHeight - doubleInset;
		int inset = size * 26 / 1000;
		int innerX = panelX + inset;
		int innerY = panelY + inset;
		GS60_Android_Main.game.drawNineSlice(windowInsideFill, innerX, innerY, innerW, innerH, insideSheetW, insideSheetH,
				insideSheetW / 3, insideSheetH / 3, 0, 0, 1, 15776883, drawn);
		// Wallpaper pattern is clipped inside the inner stroke
		int strokeInsetFixed = windowInsideFill.getHeight() * 9 / 90 << 14;
		long drawnLong = drawn;
		// The inset is one tenth of the inside-fill sheet height, scaled by drawn. The product is
		// formed in long because fixed point times fixed point overflows int, then shifted twice
		// back to pixels. A 90-pixel sheet gives 9<<14, which with drawn 32426 becomes 17 pixels.
		int clipInset = (int) (strokeInsetFixed * drawnLong >> 14) >> 14;
		Renderer clipRenderer = GS60_Android_Main.game.renderer;
		int doubleClipInset = clipInset * 2;
		clipRenderer.setScissor(innerX + clipInset, innerY + clipInset, innerW - doubleClipInset, innerH - doubleClipInset, 0);
		// Faint wallpaper: alpha is 32 while the scissor is on, and both are restored right after
		// the loop.
		GS60_Android_Main.game.renderer.alpha = 32;
		final int tileW = wallpaperPattern.getWidth();
		final int tileH = wallpaperPattern.getHeight();
		// Tiles are size/12 squares, each with the whole pattern stretched into it. The last row
		// and column can run past the inner window and are cut off by the scissor.
		final int tileSize = size / 12;
		for (int oy = innerY; oy < innerY + innerH; oy += tileSize) {
			int x = innerX;
			while (x < innerX + innerW) {
				Renderer tileRenderer = GS60_Android_Main.game.renderer;
				ImageAsset tile = wallpaperPattern;
				int tileLeft = x << 14;
				int tileTop = oy << 14;
				// x advances before tileRight is taken, so each tile spans from its old x to the
				// new one.
				x += tileSize;
				int tileBottom = oy + tileSize << 14;
				int tileRight = x << 14;
				tileRenderer.drawQuad(tile, tileLeft, tileTop, tileRight, tileTop, tileLeft, tileBottom, tileRight, tileBottom,
						0, 0, tileW << 14, tileH << 14, 16777215, 0, 0, 0);
			}
		}
		Renderer wallpaperRenderer = GS60_Android_Main.game.renderer;
		// Alpha returns to full and the scissor is turned off before the inner stroke, so the
		// stroke is drawn opaque and unclipped.
		wallpaperRenderer.alpha = 255;
		wallpaperRenderer.disableScissor();
		final int sheetW3 = windowInsideStroke.getWidth();
		final int sheetH3 = windowInsideStroke.getHeight();
		GS60_Android_Main.game.drawNineSlice(windowInsideStroke, innerX, innerY, innerW, innerH, sheetW3, sheetH3,
				sheetW3 / 3, sheetH3 / 3, 0, 0, 1, 16377289, drawn);

		// Player card
		final int bgSheetW = windowInsideFill.getWidth();
		final int sheetH4 = windowInsideFill.getHeight();
		// The player card spans the panel width minus 52 per mille of size on each side, and
		// starts 52 per mille in from the panel corner.
		final int contribW = panelWidth - size * 104 / 1000;
		int contribH;
		if (wide) {
			contribH = size * 407 / 1000;
		} else {
			contribH = size * 361 / 1000;
		}
		int pad = panelX + doubleInset;
		int ny = panelY + doubleInset;
		GameScreen cardScreen = GS60_Android_Main.game;
		// The card fill is drawn at alpha 140 and gets a touch region for action 17136. Alpha is
		// then reset so the stroke draws at full opacity.
		cardScreen.renderer.alpha = 140;
		cardScreen.drawNineSlice(windowInsideFill, pad, ny, contribW, contribH, bgSheetW, sheetH4, bgSheetW / 3,
				sheetH4 / 3, 0, 0, 1, 16777215, drawn);
		GS60_Android_Main.game.renderer.addTouchRegion(pad, ny, contribW, contribH, 17136, 792);
		GS60_Android_Main.game.renderer.alpha = 255;
		final int contribStrokeSheetW = windowInsideStroke.getWidth();
		final int contribStrokeSheetH = windowInsideStroke.getHeight();
		GS60_Android_Main.game.drawNineSlice(windowInsideStroke, pad, ny, contribW, contribH, contribStrokeSheetW,
				contribStrokeSheetH, contribStrokeSheetW / 3, contribStrokeSheetH / 3, 0, 0, 1, 16777215, drawn);
		// The avatar box corner is 99 or 103 per mille of size in from the panel corner, and the
		// box is a square 265 or 309 per mille wide.
		final int cardSide = panelX + (wide ? 103 : 99) * size / 1000;
		final int cardTop = panelY + (!wide ? 99 : 103) * size / 1000;
		final int avatar = (wide ? 309 : 265) * size / 1000;
		GameScreen avatarScreen = GS60_Android_Main.game;
		int csSw = avatarScreen.screenWidth;
		int csSh = avatarScreen.screenHeight;
		int contribAvRS;
		// The frame scale is taken from the screen's shorter side in either orientation, measured
		// against the action button sheet width.
		if (csSw > csSh) {
			contribAvRS = (csSh * 80 / avatarScreen.actionButton.getWidth() << 14) / 768;
		} else {
			contribAvRS = (csSw * 80 / avatarScreen.actionButton.getWidth() << 14) / 768;
		}
		// The picture is inset on every side by 2/32 of the frame sheet width at the frame scale,
		// and the nine-slice frame is then drawn over it.
		final int avatarInset = (int) ((long) (GS60_Android_Main.game.avatarFrameImage.getWidth() * 2 / 32 << 14)
				* contribAvRS >> 14) >> 14;
		Animator animator = GS60_Android_Main.game.animator;
		int pictureSize = avatar - avatarInset * 2;
		animator.drawPictureFor(cardSide + avatarInset, cardTop + avatarInset, pictureSize, pictureSize, 0, 0, false);
		GameScreen frameScreen = GS60_Android_Main.game;
		ImageAsset avatarFrame = frameScreen.avatarFrameImage;
		frameScreen.drawNineSlice(avatarFrame, cardSide, cardTop, avatar, avatar, avatarFrame.getWidth(),
				GS60_Android_Main.game.avatarFrameImage.getHeight(), GS60_Android_Main.game.avatarFrameImage.getWidth() / 3,
				GS60_Android_Main.game.avatarFrameImage.getHeight() / 3, 0, 0, 1, 4471879, contribAvRS);

		// Horizontal centre of the column right of the avatar
		final int _titC = panelX + panelWidth / 2 + (wide ? 178 : 146) * size / 1000;
		// The title is drawn only when both a session and a message exist, centred on _titC.
		if (GS60_Android_Main.game.animator.hasSession() && message != null) {
			final int _titleW = (wide ? 500 : 538) * size / 1000;
			final int _titleH = (wide ? 70 : 75) * size / 1000;
			final int _titleX = _titC - _titleW / 2;
			final int _titleY = panelY + (wide ? 97 : 93) * size / 1000;
			GS60_Android_Main.game.brush.setTextColors(0, 4471353, 0);
			GS60_Android_Main.game.drawScaledText(message, _titleX, _titleY, _titleW, _titleH, 1, 0);
		}
		// Without a title line the level rows move up
		final int _levelTitleH = GS60_Android_Main.game.animator.hasSession() && message != null
				? 0
				: (wide ? 55 : 60) * size / 1000;
		final int _levelPillW = (wide ? 689 : 496) * size / 1000;
		final int _levelPillH = (wide ? 61 : 54) * size / 1000;
		final int _levelPillX = _titC - _levelPillW / 2;
		final int _levelPillY = panelY + (wide ? 232 : 226) * size / 1000 - _levelTitleH;
		// The level bar plate border is 12/56 of the bar sheet height at the window scale. It is
		// added on both sides of the pill to give the outer bar.
		final int _plateBorderDrawn = (int) ((GS60_Android_Main.game.levelBarImage.getHeight() * 12 / 56 << 14)
				* drawnLong >> 14) >> 14;
		int doublePlateBorder = _plateBorderDrawn * 2;
		int outerBarW = doublePlateBorder + _levelPillW;
		int outerBarX = _levelPillX - _plateBorderDrawn;
		int contribBarSh = GS60_Android_Main.game.levelBarImage.getHeight();
		// The bar image is drawn at its own sheet height and scaled by contribScale, which maps
		// that height onto the pill plus both borders. For pill 52, border 23 and sheet 56, the
		// scale is (98<<14)/56 = 28672, which is 1.75.
		int contribScale = (_levelPillH + doublePlateBorder << 14) / contribBarSh;
		final int _plateY = _levelPillY + _plateBorderDrawn;
		// outerBarW is divided by the scale after a 28-bit shift through long, which keeps 14
		// fractional bits. Shifting back then gives the unscaled width that, once scaled, spans
		// outerBarW.
		int contribBarW = (int) (((long) (outerBarW << 14) << 14) / contribScale) >> 14;
		int contribY = (_levelPillH - contribBarSh) / 2 + _levelPillY;
		// The scale is applied about the pill centre, so contribBarX and contribY centre the
		// unscaled bar on that same point. This transform is popped right after the fill is drawn.
		GS60_Android_Main.game.renderer.transform(contribScale, contribScale, outerBarX + outerBarW / 2 << 14,
				_levelPillY + _levelPillH / 2 << 14, 0);
		int contribBarX = outerBarX - (contribBarW - outerBarW) / 2;
		GameScreen barScreen = GS60_Android_Main.game;
		ImageAsset levelBar = barScreen.levelBarImage;
		barScreen.drawThreeSlice(levelBar, contribBarX, contribY, contribBarW, contribBarSh, levelBar.getWidth(), contribBarSh,
				GS60_Android_Main.game.levelBarImage.getWidth() / 3, GS60_Android_Main.game.levelBarImage.getHeight() / 3,
				17, 16777215);
		final int contribCurveX = (int) ((GS60_Android_Main.game.levelBarImage.getWidth() * 10 / 96 << 14)
				* drawnLong >> 14) >> 14;
		// playerStats.valueAt(6) is turned into progress within the current level by
		// offsetFromCumulative for cachedIndex.
		final int _contribSurrogate = (int) GS60_Android_Main.game.playerStats.valueAt(6);
		GameScreen offsetScreen = GS60_Android_Main.game;
		final int _contribOffset = offsetScreen.offsetFromCumulative(offsetScreen.cachedIndex, _contribSurrogate);
		GameScreen levelScreen = GS60_Android_Main.game;
		int level = levelScreen.cachedIndex;
		int[] thresholds = levelScreen.cardSlots2;
		int _contribLevelSpan;
		// The span of the current level is its cardSlots2 threshold minus the previous one, or the
		// first threshold itself at level 0. The divisions below need this span to be non-zero.
		if (level == 0) {
			_contribLevelSpan = thresholds[level];
		} else {
			_contribLevelSpan = thresholds[level] - thresholds[level - 1];
		}
		int _contribBarFillW;
		// The last level, frameCount4 - 1, always shows a full bar. Otherwise the fill is
		// proportional: bar 300, offset 250 and span 1000 give 75. The result is capped at the bar
		// width.
		if (level < levelScreen.frameCount4 - 1) {
			_contribBarFillW = contribBarW * _contribOffset / _contribLevelSpan;
		} else {
			_contribBarFillW = contribBarW;
		}
		if (_contribBarFillW >= contribBarW) {
			_contribBarFillW = contribBarW;
		}
		// Fills narrower than the bar sheet width are rounded down to an even number of pixels, so
		// 75 becomes 74.
		int evenFillW = _contribBarFillW < levelScreen.levelBarImage.getWidth() ? _contribBarFillW / 2 * 2 : _contribBarFillW;
		int _contribHalfH = evenFillW / 2;
		GS60_Android_Main.game.drawSliderBar(contribBarX, contribY, evenFillW, contribBarSh, 0, 0, 0);
		GS60_Android_Main.game.renderer.popMatrix();
		GS60_Android_Main.game.brush.setTextColors(13954795, 16777215, 0);
		textBuf.setLength(0);
		int percentH = size * 51 / 1000;
		GameScreen percentScreen = GS60_Android_Main.game;
		int percent;
		// The percentage follows the same rule: 100 on the last level, otherwise offset*100/span,
		// capped at 100 when shown. With 250 of 1000 it reads 25%.
		if (percentScreen.cachedIndex == percentScreen.frameCount4 - 1) {
			percent = 100;
		} else {
			percent = _contribOffset * 100 / _contribLevelSpan;
		}
		textBuf.append(percent > 100 ? 100 : percent);
		textBuf.append("%");
		GS60_Android_Main.game.drawScaledText(textBuf.toString(), contribBarX, contribY + (contribBarSh - percentH) / 2,
				contribBarW, percentH, 1, 0);

		// Level label above the progress bar
		int levelW = (wide ? 363 : 391) * size / 1000;
		int levelH = (wide ? 54 : 58) * size / 1000;
		int levelX = _titC - levelW / 2;
		// The label sits above the plate, with its top a further 16% of its height above the
		// plate's top edge.
		int levelY = _plateY - levelH * 116 / 100;
		textBuf.setLength(0);
		textBuf.append("Level ");
		GameScreen levelTextScreen = GS60_Android_Main.game;
		// cachedIndex counts from zero, so the level shown is one higher.
		levelTextScreen.appendNumber(textBuf, -1, levelTextScreen.cachedIndex + 1, 0);
		GS60_Android_Main.game.brush.setTextColors(0, 4471879, 0);
		GS60_Android_Main.game.drawScaledText(textBuf.toString(), levelX, levelY, levelW, levelH, 1, 0);
		int bankrollShift;
		// Without a title line, the bankroll bar and coin text move up by 40 or 45 per mille of
		// size, in step with the level rows above.
		if (GS60_Android_Main.game.animator.hasSession() && message != null) {
			bankrollShift = 0;
		} else {
			bankrollShift = size * (wide ? 40 : 45) / 1000;
		}

		// Bankroll bar with the coin count and the buy button
		if (bankrollBar == null || !bankrollBar.isLoaded()) {
			if (bankrollBar == null) {
				bankrollBar = new ImageAsset();
			}
			bankrollBar.load("/m__playercard_bankroll_bar.png");
		}
		int bankrollSheetW = bankrollBar.getWidth();
		int bankrollSheetH = bankrollBar.getHeight();
		int bankrollW = (wide ? 464 : 315) * size / 1000;
		int bankrollH = (wide ? 113 : 91) * size / 1000;
		// The bar starts at the outer level bar's left edge plus its curve inset, which is 10/96
		// of the bar sheet width at the window scale. It is then nudged left by a small fraction
		// of the bankroll sheet height.
		int bankrollX = outerBarX + contribCurveX - bankrollSheetH * 8 / 455;
		int bankrollY = panelY + (wide ? size * 299 / 1000 : size * 257 / 887) - bankrollShift;
		// bankrollScale fits the bankroll sheet height to bankrollH. It is reused later for the
		// team card slices and for placing the close button.
		int bankrollScale = (bankrollH << 14) / bankrollSheetH;
		GS60_Android_Main.game.drawNineSlice(bankrollBar, bankrollX, bankrollY, bankrollW, bankrollH, bankrollSheetW,
				bankrollSheetH, bankrollSheetW / 3, bankrollSheetH / 3, 0, 0, 1, 16777215, bankrollScale);
		int coins = (int) GS60_Android_Main.game.playerStats.valueAt(0);
		int coinsLabelW = (wide ? 289 : 311) * size / 1000;
		int coinsLabelH = size * 51 / 1000;
		// The coin text box starts 33/455 of the bar width in and is 295/455 of that width wide.
		int coinsX = bankrollX + bankrollW * 33 / 455;
		int coinsW = bankrollW * 295 / 455;
		int coinsH = size * 51 / 1000;
		int coinsY = panelY + (wide ? size * 333 / 1000 : size * 276 / 887) - bankrollShift;
		textBuf.setLength(0);
		GS60_Android_Main.game.appendNumber(textBuf, -1, coins, 0);
		GS60_Android_Main.game.brush.setTextColors(0, 16777215, 0);
		GS60_Android_Main.game.drawScaledText(textBuf.toString(), coinsX, coinsY, coinsW, coinsH, 1, 0);
		ImageAsset actionButton = GS60_Android_Main.game.actionButton;
		// actionButton lives on the game object. If it is missing or unloaded, it is created and
		// loaded here with the same pattern as the panel's own images.
		if (actionButton == null || !actionButton.isLoaded()) {
			GameScreen buttonScreen = GS60_Android_Main.game;
			if (buttonScreen.actionButton == null) {
				buttonScreen.actionButton = new ImageAsset();
			}
			GS60_Android_Main.game.actionButton.load("/m2_action_btn.png");
		}
		int actionSheetW = GS60_Android_Main.game.actionButton.getWidth();
		GS60_Android_Main.game.actionButton.getHeight();
		int buyCenterY = coinsY + coinsH / 2;
		int buyW = (wide ? 247 : 200) * size / 1000;
		int buyH = (wide ? 130 : 104) * size / 1000;
		// The buy button's right edge lines up with the outer level bar's right edge less its
		// curve inset, then shifts right by 9/120 of the action button sheet width. Vertically it
		// is centred on the coin text.
		int buyX = outerBarX + outerBarW - contribCurveX - buyW + actionSheetW * 9 / 120;
		int buyY = buyCenterY - buyH / 2;
		GS60_Android_Main.game.brush.setTextColors(0, 5251842, 0);
		GS60_Android_Main.game.drawTextButton("Buy Coins", 17135, 50, buyX, buyY, buyW, buyH, buyW * 8 / 10, buyH * 45 / 100, 0);

		// Login and invite buttons
		int loginW;
		// The login and invite buttons share one size. In portrait the height also depends on
		// whether the aspect ratio passes 1.4.
		if (wide) {
			loginW = size * 452 / 1000;
		} else {
			loginW = size * 387 / 887;
		}
		int loginH;
		if (wide) {
			loginH = size * 124 / 1000;
		} else {
			GameScreen loginScreen = GS60_Android_Main.game;
			int loginScreenH = loginScreen.screenHeight;
			int loginScreenW = loginScreen.screenWidth;
			loginH = ((loginScreenH > loginScreenW ? (loginScreenH << 14) / loginScreenW : (loginScreenW << 14) / loginScreenH)
					<= 22937 ? 113 : 123) * size / 887;
		}
		int loginShift;
		// Wide without a session shows only the login button, which moves down by 44 or 50 per 887
		// of size depending on aspect. The stats and support row later moves up by the same
		// amount.
		if (wide && !GS60_Android_Main.game.animator.hasSession()) {
			GameScreen shiftScreen = GS60_Android_Main.game;
			int shiftScreenH = shiftScreen.screenHeight;
			int shiftScreenW = shiftScreen.screenWidth;
			loginShift = ((shiftScreenH > shiftScreenW ? (shiftScreenH << 14) / shiftScreenW : (shiftScreenW << 14) / shiftScreenH)
					<= 22937 ? 44 : 50) * size / 887;
		} else {
			loginShift = 0;
		}
		int loginBaseY = panelY;
		int loginOffset;
		if (wide) {
			loginOffset = size * 479 / 1000;
		} else {
			GameScreen offsetYScreen = GS60_Android_Main.game;
			int offsetScreenH = offsetYScreen.screenHeight;
			int offsetScreenW = offsetYScreen.screenWidth;
			loginOffset = ((offsetScreenH > offsetScreenW ? (offsetScreenH << 14) / offsetScreenW : (offsetScreenW << 14) / offsetScreenH)
					<= 22937 ? 361 : 356) * size / 887;
		}
		// Without a team the buttons sit 15 per mille of size lower.
		int loginY = loginBaseY + loginOffset + loginShift + (hasTeam ? 0 : size * 15 / 1000);
		int rowX;
		int rowOffset;
		// Wide puts the buttons in the right column, at 881 per mille of size. Portrait with a
		// session starts at a 56/887 margin so the second button can use the mirrored right
		// margin; without a session the single button is centred.
		if (GS60_Android_Main.game.animator.hasSession()) {
			rowX = panelX;
			rowOffset = wide ? size * 881 / 1000 : size * 56 / 887;
		} else {
			rowX = panelX;
			rowOffset = wide ? size * 881 / 1000 : (panelWidth - loginW) / 2;
		}
		int loginX = rowX + rowOffset;
		// Each beginButton here is paired with a later popMatrix. The pairs must stay balanced so
		// that the opening scale is the transform popped last.
		GS60_Android_Main.game.beginButton(loginX, loginY, loginW, loginH, loginX, loginY, loginW, loginH, 17130, 50, 0);
		if (unlockButton == null || !unlockButton.isLoaded()) {
			if (unlockButton == null) {
				unlockButton = new ImageAsset();
			}
			unlockButton.load("/m2_home_generic_unlock_button.png");
		}
		GS60_Android_Main.game.drawButton(null, 0, 50, loginX, loginY, loginW, loginH, loginW, loginH, 0);
		int loginIconSheetW = unlockButton.getWidth();
		// Padding is 20/120 of the icon button sheet width, scaled by uiScale. The product is
		// formed in long before shifting back to pixels.
		long loginPadFixed = GS60_Android_Main.game.iconButtonImage.getWidth() * 20 / 120 << 14;
		GameScreen loginIconScreen = GS60_Android_Main.game;
		int loginPad = (int) (loginPadFixed * loginIconScreen.uiScale >> 14) >> 14;
		int loginDoublePad = loginPad * 2;
		// The icon is a square 60% of the height left after padding, inset equally from the top
		// and left so it sits vertically centred. Its source rectangle is sheet width by sheet
		// width.
		int loginIconSize = (loginH - loginDoublePad) * 6 / 10;
		int loginIconInset = (loginH - loginIconSize) / 2;
		Renderer loginRenderer = loginIconScreen.renderer;
		ImageAsset loginIcon = unlockButton;
		int loginIconX = loginX + loginIconInset;
		int loginIconLeft = loginIconX << 14;
		int loginIconY = loginY + loginIconInset;
		int loginIconTop = loginIconY << 14;
		int loginIconSizeFixed = loginIconSize << 14;
		int loginIconBottom = loginIconTop + loginIconSizeFixed;
		int loginIconRight = loginIconLeft + loginIconSizeFixed;
		int loginIconSrc = loginIconSheetW << 14;
		loginRenderer.drawQuad(loginIcon, loginIconLeft, loginIconTop, loginIconRight, loginIconTop, loginIconLeft,
				loginIconBottom, loginIconRight, loginIconBottom, 0, 0, loginIconSrc, loginIconSrc, 16777215, 0, 0, 0);
		GS60_Android_Main.game.brush.setTextColors(0, 16777215, 0);
		// The label runs from just right of the icon to the button's right side, less the padding
		// and a tenth of the icon button sheet width.
		int loginLabelX = loginIconX + loginIconSize + loginPad / 2;
		int loginLabelW = loginW - loginIconSize - loginIconInset - loginDoublePad
				- GS60_Android_Main.game.iconButtonImage.getWidth() / 10;
		GS60_Android_Main.game.drawScaledText("Manage Logins", loginLabelX, loginIconY, loginLabelW, loginIconSize, 1, 0);
		GS60_Android_Main.game.renderer.popMatrix();
		// With a session a second button, action 17131, is added. In wide it is stacked directly
		// under the first; in portrait it moves to the mirrored right margin.
		if (GS60_Android_Main.game.animator.hasSession()) {
			if (wide) {
				loginY += loginH;
			} else {
				loginX = panelX + panelWidth - size * 56 / 887 - loginW;
			}
			GS60_Android_Main.game.beginButton(loginX, loginY, loginW, loginH, loginX, loginY, loginW, loginH, 17131, 50, 0);
			if (facebookButton == null || !facebookButton.isLoaded()) {
				if (facebookButton == null) {
					facebookButton = new ImageAsset();
				}
				facebookButton.load("/m2_home_facebook_button2.png");
			}
			GS60_Android_Main.game.drawButton(null, 0, 50, loginX, loginY, loginW, loginH, loginW, loginH, 0);
			int inviteIconSheetW = facebookButton.getWidth();
			long invitePadFixed = GS60_Android_Main.game.iconButtonImage.getWidth() * 20 / 120 << 14;
			GameScreen inviteScreen = GS60_Android_Main.game;
			int invitePad = (int) (invitePadFixed * inviteScreen.uiScale >> 14) >> 14;
			int inviteDoublePad = invitePad * 2;
			int inviteIconSize = (loginH - inviteDoublePad) * 6 / 10;
			int inviteIconInset = (loginH - inviteIconSize) / 2;
			Renderer inviteRenderer = inviteScreen.renderer;
			ImageAsset inviteIcon = facebookButton;
			int inviteIconX = loginX + inviteIconInset;
			int inviteIconLeft = inviteIconX << 14;
			int inviteIconY = loginY + inviteIconInset;
			int inviteIconTop = inviteIconY << 14;
			int inviteIconSizeFixed = inviteIconSize << 14;
			int inviteIconBottom = inviteIconTop + inviteIconSizeFixed;
			int inviteIconRight = inviteIconLeft + inviteIconSizeFixed;
			int inviteIconSrc = inviteIconSheetW << 14;
			inviteRenderer.drawQuad(inviteIcon, inviteIconLeft, inviteIconTop, inviteIconRight, inviteIconTop, inviteIconLeft,
					inviteIconBottom, inviteIconRight, inviteIconBottom, 0, 0, inviteIconSrc, inviteIconSrc, 16777215, 0, 0, 0);
			GS60_Android_Main.game.brush.setTextColors(0, 16777215, 0);
			int inviteLabelW = loginW - inviteIconSize - inviteIconInset - inviteDoublePad
					- GS60_Android_Main.game.iconButtonImage.getWidth() / 10;
			GS60_Android_Main.game.drawScaledText("Invite Friends", inviteIconX + inviteIconSize + invitePad, inviteIconY,
					inviteLabelW, inviteIconSize, 1, 0);
			GS60_Android_Main.game.renderer.popMatrix();
		}

		// Stats and support buttons
		int smallW = (wide ? size * 182 : size * 229) / 1000;
		int smallH = (wide ? size * 218 : size * 275) / 1000;
		int statsX = panelX + (wide ? size * 921 / 1000 : size * 178 / 887);
		int smallY = panelY + (wide ? size * 747 : size * 1056) / 1000 - loginShift - (hasTeam ? 0 : size * 521 / 1000);
		if (statsButton == null || !statsButton.isLoaded()) {
			if (statsButton == null) {
				statsButton = new ImageAsset();
			}
			statsButton.load("/m2_postgame_stats_button.png");
		}
		int statsSheetW = statsButton.getWidth();
		int statsSheetH = statsButton.getHeight();
		// Stats uses action 17133 and support uses 17134. Both stretch their whole sheet into the
		// button box.
		GS60_Android_Main.game.beginButton(statsX, smallY, smallW, smallH, statsX, smallY, smallW, smallH, 17133, 50, 0);
		Renderer statsRenderer = GS60_Android_Main.game.renderer;
		ImageAsset statsIcon = statsButton;
		int statsLeft = statsX << 14;
		int smallTop = smallY << 14;
		int smallBottom = smallY + smallH << 14;
		int statsRight = statsX + smallW << 14;
		statsRenderer.drawQuad(statsIcon, statsLeft, smallTop, statsRight, smallTop, statsLeft, smallBottom, statsRight,
				smallBottom, 0, 0, statsSheetW << 14, statsSheetH << 14, 16777215, 0, 0, 0);
		GS60_Android_Main.game.renderer.popMatrix();
		int supportX = panelX + (wide ? size * 1109 / 1000 : size * 509 / 887);
		if (supportButton == null || !supportButton.isLoaded()) {
			if (supportButton == null) {
				supportButton = new ImageAsset();
			}
			supportButton.load("/m2_home_support_button.png");
		}
		int supportSheetW = supportButton.getWidth();
		int supportSheetH = supportButton.getHeight();
		GS60_Android_Main.game.beginButton(supportX, smallY, smallW, smallH, supportX, smallY, smallW, smallH, 17134, 50, 0);
		Renderer supportRenderer = GS60_Android_Main.game.renderer;
		ImageAsset supportIcon = supportButton;
		int supportRight = supportX + smallW << 14;
		// Support reuses the stats row's top and bottom fixed-point edges.
		int supportLeft = supportX << 14;
		supportRenderer.drawQuad(supportIcon, supportLeft, smallTop, supportRight, smallTop, supportLeft, smallBottom,
				supportRight, smallBottom, 0, 0, supportSheetW << 14, supportSheetH << 14, 16777215, 0, 0, 0);
		GS60_Android_Main.game.renderer.popMatrix();

		// Team card: rank ribbon, flag, name, score and weekly contribution
		if (hasTeam) {
			// The team card is drawn only when there is a team. Its slices use bankrollScale
			// rather than drawn for the corners.
			int teamSheetW = windowInsideFill.getWidth();
			int teamSheetH = windowInsideFill.getHeight();
			int teamBaseY;
			int teamOffset;
			int teamW;
			int teamH;
			if (wide) {
				teamH = size * 504 / 1000;
				teamW = size * 813 / 1000;
				teamBaseY = panelY;
				teamOffset = size * 441 / 1000;
			} else {
				int teamPanelW = panelWidth;
				GameScreen teamScreen = GS60_Android_Main.game;
				int teamScreenW = teamScreen.screenWidth;
				int teamScreenH = teamScreen.screenHeight;
				teamW = teamPanelW - size * 104 / 1000;
				teamH = size * 548 / 1000;
				teamBaseY = panelY;
				teamOffset = size * 527 / 1000;
			}
			int teamY = teamBaseY + teamOffset;
			int teamX = panelX + doubleInset;
			GameScreen teamCardScreen = GS60_Android_Main.game;
			teamCardScreen.renderer.alpha = 140;
			// Only the fill is drawn at alpha 140, then the stroke at full alpha. The whole card
			// becomes a touch region for action 17132, the same action as the See More button
			// below.
			teamCardScreen.drawNineSlice(windowInsideFill, teamX, teamY, teamW, teamH, teamSheetW, teamSheetH, teamSheetW / 3,
					teamSheetH / 3, 0, 0, 1, 16777215, bankrollScale);
			GS60_Android_Main.game.renderer.alpha = 255;
			int teamStrokeSheetW = windowInsideStroke.getWidth();
			int teamStrokeSheetH = windowInsideStroke.getHeight();
			GS60_Android_Main.game.drawNineSlice(windowInsideStroke, teamX, teamY, teamW, teamH, teamStrokeSheetW,
					teamStrokeSheetH, teamStrokeSheetW / 3, teamStrokeSheetH / 3, 0, 0, 1, 16777215, bankrollScale);
			GS60_Android_Main.game.renderer.addTouchRegion(teamX, teamY, teamW, teamH, 17132, 792);
			int ribbonW = (wide ? size * 103 : size * 115) / 1000;
			int ribbonH = (wide ? size * 150 : size * 167) / 1000;
			int ribbonX = panelX + (wide ? size * 85 : size * 87) / 1000;
			int ribbonY = panelY + (wide ? size * 469 : size * 560) / 1000;
			int rank = teamRank;
			ImageAsset ribbon;
			// The ribbon image is chosen by rank. A rank of 0 or below still loads the shared
			// ribbon but draws nothing.
			if (rank == 1) {
				if (ribbonFirst == null || !ribbonFirst.isLoaded()) {
					if (ribbonFirst == null) {
						ribbonFirst = new ImageAsset();
					}
					ribbonFirst.load("/m2_leaderboard_team_place_ribbon_1.png");
				}
				ribbon = ribbonFirst;
			} else if (rank == 2) {
				if (ribbonSecond == null || !ribbonSecond.isLoaded()) {
					if (ribbonSecond == null) {
						ribbonSecond = new ImageAsset();
					}
					ribbonSecond.load("/m2_leaderboard_team_place_ribbon_2.png");
				}
				ribbon = ribbonSecond;
			} else if (rank == 3) {
				if (ribbonThird == null || !ribbonThird.isLoaded()) {
					if (ribbonThird == null) {
						ribbonThird = new ImageAsset();
					}
					ribbonThird.load("/m2_leaderboard_team_place_ribbon_3.png");
				}
				ribbon = ribbonThird;
			} else {
				if (ribbonOther == null || !ribbonOther.isLoaded()) {
					if (ribbonOther == null) {
						ribbonOther = new ImageAsset();
					}
					ribbonOther.load("/m2_leaderboard_team_place_ribbon_n.png");
				}
				ribbon = ribbonOther;
			}
			if (rank > 0) {
				ribbon.getWidth();
				ribbon.getHeight();
				Renderer ribbonRenderer = GS60_Android_Main.game.renderer;
				int ribbonLeft = ribbonX << 14;
				int ribbonRight = ribbonX + ribbonW << 14;
				int ribbonTop = ribbonY << 14;
				int ribbonBottom = ribbonH + ribbonY << 14;
				ribbonRenderer.drawQuad(ribbon, ribbonLeft, ribbonTop, ribbonRight, ribbonTop, ribbonLeft, ribbonBottom,
						ribbonRight, ribbonBottom, 0, 0, ribbon.getWidth() << 14, ribbon.getHeight() << 14, 16777215, 0, 0, 0);
				// Places from 4 on share one ribbon with the number written on it
				if (rank >= 4) {
					GS60_Android_Main.game.brush.setTextColors(0, 0, 0);
					rankBuf.setLength(0);
					StringBuffer rankText = rankBuf.append(rank);
					// The number is positioned and sized from the ribbon width on both axes,
					// placing it in the lower middle of the ribbon.
					GS60_Android_Main.game.drawScaledText(rankText.toString(), ribbonX + ribbonW * 36 / 100,
							ribbonY + ribbonW * 49 / 100, ribbonW * 32 / 100, ribbonW * 52 / 100, 1, 0);
				}
			}
			StringBuffer teamBuf = new StringBuffer(1024);
			int flagW = (wide ? size * 170 : size * 193) / 1000;
			int flagH = (wide ? size * 115 : size * 131) / 1000;
			int flagX = panelX + (wide ? size * 205 : size * 214) / 1000;
			int flagY = panelY + (wide ? size * 492 : size * 582) / 1000;
			GameScreen flagScreen = GS60_Android_Main.game;
			// flagIndexFor maps the team in curState to an index into teamData.flagImages. That
			// flag is drawn under the shared stroke image, with all coordinates in 14-bit fixed
			// point.
			int flagIndex = flagScreen.teamData.flagIndexFor(flagScreen.curState);
			GS60_Android_Main.game.teamData.flagImages[flagIndex].getWidth();
			GS60_Android_Main.game.teamData.flagImages[flagIndex].getHeight();
			if (flagImage == null || !flagImage.isLoaded()) {
				if (flagImage == null) {
					flagImage = new ImageAsset();
				}
				flagImage.load("/menu__flag_stroke_color.png");
			}
			GameScreen flagDrawScreen = GS60_Android_Main.game;
			flagDrawScreen.drawFlag(flagDrawScreen.teamData.flagImages[flagIndex], flagImage, flagX << 14, flagY << 14,
					flagW << 14, flagH << 14, 0, 0, 0, -1);
			int nameW = (wide ? size * 441 : size * 494) / 1000;
			int nameH = (wide ? size * 70 : size * 75) / 1000;
			int nameX = panelX + (wide ? size * 387 : size * 419) / 1000;
			int nameY = panelY + (wide ? size * 479 : size * 569) / 1000;
			// The team name comes from row curState of the TeamNames string table.
			teamBuf.append(GS60_Android_Main.game.teamData.stringTables.find("TeamNames").get(GS60_Android_Main.game.curState)
					.text());
			GS60_Android_Main.game.brush.setTextColors(0, 4471353, 0);
			GS60_Android_Main.game.drawScaledText(teamBuf.toString(), nameX, nameY, nameW, nameH, 1, 0);
			int scorePillW = (wide ? size * 340 : size * 387) / 1000;
			// From here on doubleInset serves as the score pill height
			if (!wide) {
				// Wide keeps the 52 per mille value and portrait uses 58. From here on doubleInset
				// no longer means the inner window inset.
				doubleInset = size * 58 / 1000;
			}
			int scorePillX = panelX + (wide ? size * 437 : size * 474) / 1000;
			int scorePillY = panelY + (wide ? size * 555 : size * 655) / 1000;
			if (rankPillFill == null || !rankPillFill.isLoaded()) {
				if (rankPillFill == null) {
					rankPillFill = new ImageAsset();
				}
				rankPillFill.load("/m2_leaderboard_rank_score_pill_fill_color.png");
			}
			if (rankPillStroke == null || !rankPillStroke.isLoaded()) {
				if (rankPillStroke == null) {
					rankPillStroke = new ImageAsset();
				}
				rankPillStroke.load("/m2_leaderboard_rank_score_pill_stroke_color.png");
			}
			int pillStrokeW = rankPillStroke.getWidth();
			int pillStrokeH = rankPillStroke.getHeight();
			GameScreen pillStrokeScreen = GS60_Android_Main.game;
			// Each pill is a tinted nine-slice, stroke first and fill on top, tinted from teamData
			// colours 16 and 0. The slices split the sheet into thirds across and halves down.
			pillStrokeScreen.drawTintedNineSlice(rankPillStroke, scorePillX, scorePillY, scorePillW, doubleInset, pillStrokeW,
					pillStrokeH, pillStrokeW / 3, pillStrokeH / 2, 0, 0, 9, pillStrokeScreen.teamData.colorAt(16));
			int pillFillW = rankPillFill.getWidth();
			int pillFillH = rankPillFill.getHeight();
			GameScreen pillFillScreen = GS60_Android_Main.game;
			pillFillScreen.drawTintedNineSlice(rankPillFill, scorePillX, scorePillY, scorePillW, doubleInset, pillFillW,
					pillFillH, pillFillW / 3, pillFillH / 2, 0, 0, 9, pillFillScreen.teamData.colorAt(0));
			teamBuf.setLength(0);
			GS60_Android_Main.game.teamData.appendScore(teamBuf, 255, teamScore);
			GS60_Android_Main.game.brush.setTextColors(0, 4471353, 0);
			// The score text is inset a quarter of the pill height on each side, starts 11% down,
			// and takes 90% of the height.
			GS60_Android_Main.game.drawScaledText(teamBuf.toString(), scorePillX + doubleInset / 4,
					scorePillY + doubleInset * 110 / 1000, scorePillW - doubleInset / 2, doubleInset * 90 / 100, 1, 0);
			int captionW = (wide ? size * 738 : size * 685) / 1000;
			int captionH = (wide ? size * 67 : size * 62) / 1000;
			// The caption and the weekly pill are centred within the team card rather than on
			// _titC.
			int captionX = teamX + (teamW - captionW) / 2;
			int captionY = panelY + (wide ? size * 636 : size * 750) / 1000;
			GS60_Android_Main.game.drawScaledText("Your Weekly Contribution:", captionX, captionY, captionW, captionH, 1, 0);
			int weeklyW = (wide ? size * 308 : size * 333) / 1000;
			int weeklyH = (wide ? size * 69 : size * 64) / 1000;
			int weeklyX = (teamW - weeklyW) / 2 + teamX;
			int weeklyY = panelY + (wide ? size * 724 : size * 844) / 1000;
			int weeklyStrokeW = rankPillStroke.getWidth();
			int weeklyStrokeH = rankPillStroke.getHeight();
			GameScreen weeklyStrokeScreen = GS60_Android_Main.game;
			weeklyStrokeScreen.drawTintedNineSlice(rankPillStroke, weeklyX, weeklyY, weeklyW, weeklyH, weeklyStrokeW,
					weeklyStrokeH, weeklyStrokeW / 3, weeklyStrokeH / 2, 0, 0, 9, weeklyStrokeScreen.teamData.colorAt(16));
			int weeklyFillW = rankPillFill.getWidth();
			int weeklyFillH = rankPillFill.getHeight();
			GameScreen weeklyFillScreen = GS60_Android_Main.game;
			weeklyFillScreen.drawTintedNineSlice(rankPillFill, weeklyX, weeklyY, weeklyW, weeklyH, weeklyFillW, weeklyFillH,
					weeklyFillW / 3, weeklyFillH / 2, 0, 0, 9, weeklyFillScreen.teamData.colorAt(0));
			teamBuf.setLength(0);
			GS60_Android_Main.game.teamData.appendScore(teamBuf, 255, weeklyContribution);
			GS60_Android_Main.game.brush.setTextColors(0, 4471353, 0);
			GS60_Android_Main.game.drawScaledText(teamBuf.toString(), weeklyX + weeklyH / 4, weeklyY + weeklyH * 110 / 1000,
					weeklyW - weeklyH / 2, weeklyH * 90 / 100, 1, 0);
			int moreW = (wide ? size * 293 : size * 289) / 1000;
			int moreH = size * 109 / 1000;
			int moreX = teamX + (teamW - moreW) / 2;
			int moreY = panelY + (wide ? size * 798 : size * 929) / 1000;
			// See More uses action 17132, so it and a tap anywhere on the team card trigger the
			// same action.
			GS60_Android_Main.game.drawFilledButton("See More", 17132, 50, moreX, moreY, moreW, moreH, 0, 0, 0, true, true,
					16115065, 16777215);
		}

		// Close button at the top right corner, kept on screen
		if (closeImage == null || !closeImage.isLoaded()) {
			if (closeImage == null) {
				closeImage = new ImageAsset();
			}
			closeImage.load("/m2_close_x.png");
		}
		// The close button is centred on the panel's top-right corner after moving in by the
		// stroke inset, which is one tenth of the inside-fill sheet height at bankrollScale.
		int closeSize = size * 135 / 1000;
		int panelRight = panelX + panelWidth;
		long closeStrokeFixed = windowInsideFill.getHeight() * 9 / 90 << 14;
		long bankrollScaleLong = bankrollScale;
		int halfClose = closeSize / 2;
		int closeX = panelRight - ((int) (closeStrokeFixed * bankrollScaleLong >> 14) >> 14) - halfClose;
		int screenRight = GS60_Android_Main.game.screenWidth;
		// Only the right edge is clamped to the screen; the top can still extend above it.
		if (closeX + closeSize > screenRight) {
			closeX = screenRight - closeSize;
		}
		int closeY = panelY + ((int) ((windowInsideFill.getHeight() * 9 / 90 << 14) * bankrollScaleLong >> 14) >> 14) - halfClose;
		int closeSheetW = closeImage.getWidth();
		int closeSheetH = closeImage.getHeight();
		// It uses 17129, the same action as tapping outside the panel.
		GS60_Android_Main.game.beginButton(closeX, closeY, closeSize, closeSize, closeX, closeY, closeSize, closeSize, 17129,
				150, 0);
		Renderer closeRenderer = GS60_Android_Main.game.renderer;
		ImageAsset closeIcon = closeImage;
		int closeLeft = closeX << 14;
		int closeTop = closeY << 14;
		int closeBottom = closeY + closeSize << 14;
		int closeRight = closeX + closeSize << 14;
		closeRenderer.drawQuad(closeIcon, closeLeft, closeTop, closeRight, closeTop, closeLeft, closeBottom, closeRight,
				closeBottom, 0, 0, closeSheetW << 14, closeSheetH << 14, 16777215, 0, 0, 0);
		// The first pop closes the close button's beginButton, and the second undoes the
		// open/close scale pushed at the start of drawing.
		GS60_Android_Main.game.renderer.popMatrix();
		GS60_Android_Main.game.renderer.popMatrix();
	}
}

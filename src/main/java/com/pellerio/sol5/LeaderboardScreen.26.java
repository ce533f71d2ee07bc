package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardScreen extends Screen {
	public int buttonGap;
	public boolean isTeamMode;
	public int originX;
	public boolean dataLoaded;
	public int originX2;
	public int mode;
	public boolean finished;
	public ImageAsset welcomeImage;
	public ImageAsset portraitImage;
	public ImageAsset worldTitle;
	public ImageAsset teamTitle;
	public ImageAsset friendsTitle;
	public ImageAsset friendsIcon;
	public ImageAsset welcomeBanner;
	public ImageAsset timerPill;
	public int animStart;
	public int animOffset;
	public int anchorX2;
	public ImageAsset backgroundImage;
	public int hintCount;
	public int hoverIndex;
	public ImageAsset headerImage;
	public ImageAsset rowImage;
	public int scrollOffset;
	public int clearCount;
	public ImageAsset rankImage;
	public ImageAsset tabImage;
	public boolean disabled;
	AnimationInstance flagBufferA;
	public ImageAsset flagStrokeImage;
	AnimationInstance allTimeBestAnim;
	AnimationInstance favoriteGamesIcon;
	AnimationInstance allTimeBestIcon;
	AnimationInstance adjustedRankIcon;
	public int selectedRow;
	public int imageScaledHeight;
	public boolean visible;
	public ImageAsset scoreImage;
	public int panelHeight;
	int[][] rankTable;
	int[] rowScores;
	int[][][] pageScores;
	int[][] rowRanks;
	String[][][] pageNames;
	short[][][] pageFlags;
	int[][] rowTimes;
	int[][] rowIds;
	int[] pageSizes;
	int[] pageOffsets;
	ImageAsset[] flagImages;
	public boolean initialized;
	public boolean loading;
	public boolean loaded;
	public boolean dirty;
	public boolean waiting;
	public int rowCount;
	public int activeTab;
	public int pageIndex;
	public int highlightIndex;
	AnimationInstance currentStateAnim;
	AnimationInstance activeSprite;
	public boolean hasPlayBuffers;
	public boolean hasFlagBuffers;
	public int startTime;
	public int debugMills;

	/**
	 * Draws the welcome window over a dimmed scene, on a fixed timeline. The window zooms in over
	 * 0–400 ms, the banner drops over 400–750 ms, and the team, world and friends sections fade in
	 * at 1200, 1700 and 2200 ms. It does nothing while startTime is 0.
	 */
	public void drawLeaderboardWelcome() {

		// A startTime of 0 means the welcome window is not shown.
		if (startTime == 0)
			return;

		GameEngine game = GS60_Android_Main.engine;

		// Dim the scene behind the welcome window.
		if (16 < game.animStep)
			game.animStep = 16;
		game.renderer.alpha = 192;
		game.drawScene(0);
		int oldFormFlags = game.setHudFlags(0, false);
		game.fillRect(0, 0, game.screenWidth, game.screenHeight);
		game.setHudFlags(oldFormFlags, true);
		game.renderer.alpha = 255;
		game.resetDrawState();
		game.renderer.clipAndDraw(0, 0, game.screenWidth, game.screenHeight, 70120, 24);

		// Layout uses a 1000-unit design width, scaled in 14-bit fixed point. For
		// imageScaledHeight 500, scale1 is 8192 (0.5) and scale2 is 32768 (2.0). imageScaledHeight
		// must be nonzero because it is a divisor.
		int scale1 = (imageScaledHeight << 14) / 1000;
		int scale2 = 16384000 / imageScaledHeight;
		// Calculate the animation factor, then gradually "zoom up" the window.
		int time = (int) SystemClock.uptimeMillis() - startTime;
		if (time < 0) {
			startTime = (int) SystemClock.uptimeMillis();
			time = 0;
		}
		int offset = animStart + animOffset - originX;
		// The addition binds before the shift, so this is (offset + buyChipsVersion) << 14,
		// computed in int before it is widened to long.
		long shiftedOffset = offset + game.buyChipsVersion << 14;
		long scale2Long = scale2;
		int borderEnd = (int) (shiftedOffset * scale2Long >> 14) >> 14;
		int zoomProgress = game.getCardOffset(time, 400);
		if (time <= 6100) {
			if (16 < game.animStep)
				game.animStep = 16;
		}

		// Actually draw the PNG stuff now.
		game.renderer.pushMatrix();
		// The translation is borderEnd * (1 - progress). The window starts offset by borderEnd and
		// reaches zero when zoomProgress hits 1 << 14.
		game.renderer.translate(borderEnd - ((int) ((long) (borderEnd << 14) * zoomProgress >> 14) >> 14) << 14, 0);
		game.renderer.transform(scale1, scale1, originX + imageScaledHeight / 2 << 14, originX2 << 14, 0);
		if (welcomeImage == null || !welcomeImage.isLoaded()) {
			if (welcomeImage == null)
				welcomeImage = new ImageAsset();
			welcomeImage.load("/m2_leaderboard_welcome_window.png");
		}
		if (portraitImage == null || !portraitImage.isLoaded()) {
			if (portraitImage == null)
				portraitImage = new ImageAsset();
			portraitImage.load("/m2_leaderboard_welcome_window_portrait.png");
		}
		ImageAsset image = game.screenWidth < game.screenHeight ? portraitImage : welcomeImage;

		int imageOriginalWidth = image.getWidth();
		int imageOriginalHeight = image.getHeight();
		int calcedImageHeight = imageOriginalHeight * 1000 / imageOriginalWidth;
		int x = originX + imageScaledHeight / 2 - 500;
		int y = originX2;
		Renderer renderer = game.renderer;
		renderer.drawQuadTextured(image, x << 14, y << 14, x + 1000 << 14, y << 14, x << 14,
				y + calcedImageHeight << 14, x + 1000 << 14, y + calcedImageHeight << 14, 0, 0,
				imageOriginalWidth << 14, imageOriginalHeight << 14, 16777215, 0, 0, 0);
		game.renderer.clipAndDraw(x, y, 1000, calcedImageHeight, 70120, 280);

		// Draw the banner dropping down over the window.
		if (welcomeBanner == null || !welcomeBanner.isLoaded()) {
			if (welcomeBanner == null)
				welcomeBanner = new ImageAsset();
			welcomeBanner.load("/m2_leaderboard_welcome_banner.png");
		}
		int bannerOriginalWidth = welcomeBanner.getWidth();
		int bannerOriginalHeight = welcomeBanner.getHeight();
		int bannerY = y + (game.screenWidth < game.screenHeight ? -192 : -212);
		int bannerX = x + (game.screenWidth < game.screenHeight ? -18 : -16);
		int bannerWidth = game.screenWidth < game.screenHeight ? 1036 : 1033;
		int bannerHeight = bannerWidth * bannerOriginalHeight / bannerOriginalWidth;
		int jumpUpEnd = (int) ((originX2 + bannerY + bannerHeight + game.bottomMargin << 14) * scale2Long >> 14) >> 14;
		int dropProgress = game.getCardOffset(time - 400, 350);
		game.renderer.pushMatrix();
		// This translation is jumpUpEnd * progress - jumpUpEnd. The banner starts jumpUpEnd units
		// above its place and settles at zero, beginning 400 ms in and lasting 350 ms.
		game.renderer.translate(0, ((int) ((long) (jumpUpEnd << 14) * dropProgress >> 14) >> 14) - jumpUpEnd << 14);
		game.renderer.drawQuadTextured(welcomeBanner, bannerX << 14, bannerY << 14, bannerX + bannerWidth << 14,
				bannerY << 14, bannerX << 14, bannerY + bannerHeight << 14, bannerX + bannerWidth << 14,
				bannerY + bannerHeight << 14, 0, 0, bannerOriginalWidth << 14, bannerOriginalHeight << 14, 16777215,
				0, 0, 0);
		game.renderer.popMatrix();

		int textX = (game.screenWidth < game.screenHeight ? 615 : 601) + x;
		int iconX = x + (game.screenWidth < game.screenHeight ? 154 : 152);
		int teamTime = time - 1200;
		// 4177920 is 255 << 14, so full progress (1 << 14) gives alpha 255. Progress 8192 gives
		// 127.
		game.renderer.alpha = (int) (game.getCardOffset(teamTime, 400) * 4177920L >> 14) >> 14;
		if (teamTitle == null || !teamTitle.isLoaded()) {
			if (teamTitle == null)
				teamTitle = new ImageAsset();
			teamTitle.load("/m2_leaderboard_welcome_team_title.png");
		}
		int titleOriginalWidth = teamTitle.getWidth();
		int titleOriginalHeight = teamTitle.getHeight();
		int titleScaledWidth = game.screenWidth < game.screenHeight ? 356 : 286;
		int titleScaledHeight = titleScaledWidth * titleOriginalHeight / titleOriginalWidth;
		int titleY = y + 60;
		int titleX = textX - titleScaledWidth / 2;
		game.renderer.drawQuadTextured(teamTitle, titleX << 14, titleY << 14, titleX + titleScaledWidth << 14,
				titleY << 14, titleX << 14, titleY + titleScaledHeight << 14, titleX + titleScaledWidth << 14,
				titleY + titleScaledHeight << 14, 0, 0, titleOriginalWidth << 14, titleOriginalHeight << 14,
				16777215, 0, 0, 0);

		game.brush.setColor(0, 7607309, 0);
		int textY = (game.screenWidth < game.screenHeight ? 255 : 185) + y;
		int textWidth = game.screenWidth < game.screenHeight ? 600 : 650;
		int fontSize = game.screenWidth < game.screenHeight ? 56 : 44;
		int lineSpacing = 0;
		int textHeight = 0;
		// Tighten the line spacing once if the text comes out too tall.
		for (int attempt = 0; attempt < 2; attempt++) {
			textHeight = game.drawScaledText(false, "Every win adds to your Team total! No login required!", textX,
					textY, textWidth, game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
			if (textHeight < 227)
				break;
			lineSpacing = -fontSize / 10;
		}

		// The first call only measures. This call draws, shifted up by half the measured height so
		// the block is centered on textY.
		game.drawScaledText(true, "Every win adds to your Team total! No login required!", textX,
				textY - textHeight / 2, textWidth, game.screenHeight, 0, lineSpacing, 0, 0, 1, -1, fontSize);
		int elapsed;
		// debugMills 0 means no repeat cycle is running. clearCount is zeroed so that elapsed /
		// 7500 (also 0) does not look like a new cycle.
		if (debugMills != 0) {
			elapsed = (int) SystemClock.uptimeMillis() - debugMills;
		} else {
			this.clearCount = 0;
			elapsed = 0;
		}

		// Both effects restart whenever a new 7500 ms cycle begins.
		isTeamMode = time >= 750;
		boolean wasDataLoaded = dataLoaded;
		dataLoaded = time >= 2100;
		// A new 7500 ms cycle is detected by comparing against the clearCount of the previous
		// frame. This test must stay before clearCount is updated below.
		if (!wasDataLoaded && dataLoaded || this.clearCount != elapsed / 7500)
			game.achievements.play(currentStateAnim, "start_play_1_time");
		boolean wasFinished = finished;
		finished = time >= 2600;
		if (!wasFinished && finished || this.clearCount != elapsed / 7500) {
			game.achievements.play(activeSprite, "start_play_1_time");
			debugMills = (int) SystemClock.uptimeMillis();
		}

		int cycle = elapsed / 7500;
		if (this.clearCount != cycle)
			this.anchorX2 = 0;
		this.clearCount = cycle;
		if (isTeamMode) {
			if (this.anchorX2 < 0) {
				if (this.anchorX2 == -1)
					this.anchorX2 = 0;
			} else
				this.anchorX2 += game.frameCount3;
		}
		if (dataLoaded) {
			// A negative hintCount becomes 0 here, since dataLoaded already implies time >= 2100.
			if (hintCount < 0) {
				if (time >= 2100)
					hintCount = 0;
			} else
				hintCount += game.frameCount3;
		}
		if (finished) {
			if (hoverIndex < 0) {
				if (time >= 2600)
					hoverIndex = 0;
			} else
				hoverIndex += game.frameCount3;
		}

		int flagIndex = loadTeamIcon(game.curState);
		// The flag is drawn 185 units wide with its aspect kept. 3031040 passed below is 185 <<
		// 14.
		int flagHeight = 185 * flagImages[flagIndex].getHeight() / flagImages[flagIndex].getWidth();
		int flagY = (game.screenWidth < game.screenHeight ? 135 : 75) + y;
		int flagX = iconX - 92;

		int flagScale = game.scaleByRatio(teamTime, 400, true);
		// Scales about the flag's center, flagX + 92, which is roughly half of 185.
		game.renderer.transform(flagScale, flagScale, flagX + 92 << 14, flagHeight / 2 + flagY << 14, 0);
		if (flagStrokeImage == null || !flagStrokeImage.isLoaded()) {
			if (flagStrokeImage == null)
				flagStrokeImage = new ImageAsset();
			flagStrokeImage.load("/menu__flag_stroke_color.png");
		}

		game.drawSprite(flagImages[flagIndex], flagStrokeImage, flagX << 14, flagY << 14, 3031040,
				flagHeight << 14, 15117585, 65, this.anchorX2, 3500);
		game.renderer.alpha = 255;
		game.renderer.popMatrix();

		int worldTime = time - 1700;
		game.renderer.alpha = (int) (game.getCardOffset(worldTime, 400) * 4177920L >> 14) >> 14;
		if (worldTitle == null || !worldTitle.isLoaded()) {
			if (worldTitle == null)
				worldTitle = new ImageAsset();
			worldTitle.load("/m2_leaderboard_welcome_world_title.png");
		}
		titleOriginalWidth = worldTitle.getWidth();
		titleOriginalHeight = worldTitle.getHeight();
		titleScaledWidth = game.screenWidth < game.screenHeight ? 356 : 279;
		titleScaledHeight = titleScaledWidth * titleOriginalHeight / titleOriginalWidth;
		titleY = (game.screenWidth < game.screenHeight ? 400 : 264) + y;
		titleX = textX - titleScaledWidth / 2;
		game.renderer.drawQuadTextured(worldTitle, titleX << 14, titleY << 14, titleX + titleScaledWidth << 14,
				titleY << 14, titleX << 14, titleY + titleScaledHeight << 14, titleX + titleScaledWidth << 14,
				titleY + titleScaledHeight << 14, 0, 0, titleOriginalWidth << 14, titleOriginalHeight << 14,
				16777215, 0, 0, 0);

		game.brush.setColor(0, 7607309, 0);
		textY = (game.screenWidth < game.screenHeight ? 602 : 392) + y;
		textWidth = game.screenWidth < game.screenHeight ? 660 : 650;
		fontSize = game.screenWidth < game.screenHeight ? 56 : 44;
		textHeight = game.drawScaledText(false,
				"How do you stack up against the best players in the world? Find out now!", textX, textY, textWidth,
				game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

		game.drawScaledText(true,
				"How do you stack up against the best players in the world? Find out now!", textX,
				textY - textHeight / 2, textWidth, game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

		int worldIconSize = game.screenWidth < game.screenHeight ? 179 : 141;
		int worldIconY = (game.screenWidth < game.screenHeight ? 541 : 355) + y;
		int worldScale = game.scaleByRatio(worldTime, 400, true);
		game.renderer.transform(worldScale, worldScale, worldIconSize / 2 + iconX << 14,
				titleScaledHeight / 2 + worldIconY << 14, 0);
		drawWorldIcon(iconX, worldIconY, worldIconSize, true);
		game.renderer.popMatrix();
		game.renderer.alpha = 255;

		// From here on, time is measured from the friends section's start at 2200 ms, and
		// friendsScale uses it in that form.
		time -= 2200;
		game.renderer.alpha = (int) (game.getCardOffset(time, 400) * 4177920L >> 14) >> 14;
		if (friendsTitle == null || !friendsTitle.isLoaded()) {
			if (friendsTitle == null)
				friendsTitle = new ImageAsset();
			friendsTitle.load("/m2_leaderboard_welcome_friends_title.png");
		}
		titleOriginalWidth = friendsTitle.getWidth();
		titleOriginalHeight = friendsTitle.getHeight();
		titleScaledWidth = game.screenWidth < game.screenHeight ? 356 : 279;
		titleScaledHeight = titleScaledWidth * titleOriginalHeight / titleOriginalWidth;
		titleY = (game.screenWidth < game.screenHeight ? 745 : 473) + y;
		titleX = textX - titleScaledWidth / 2;
		game.renderer.drawQuadTextured(friendsTitle, titleX << 14, titleY << 14, titleX + titleScaledWidth << 14,
				titleY << 14, titleX << 14, titleY + titleScaledHeight << 14, titleX + titleScaledWidth << 14,
				titleY + titleScaledHeight << 14, 0, 0, titleOriginalWidth << 14, titleOriginalHeight << 14,
				16777215, 0, 0, 0);

		textY = y + (game.screenWidth < game.screenHeight ? 915 : 600);
		textWidth = game.screenWidth < game.screenHeight ? 660 : 620;
		fontSize = game.screenWidth < game.screenHeight ? 56 : 44;
		textHeight = game.drawScaledText(false, "Compete with your friends to get the top score!", textX, textY,
				textWidth, game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

		game.drawScaledText(true, "Compete with your friends to get the top score!", textX, textY - textHeight / 2,
				textWidth, game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

		if (friendsIcon == null || !friendsIcon.isLoaded()) {
			if (friendsIcon == null)
				friendsIcon = new ImageAsset();
			friendsIcon.load("/m2_leaderboard_welcome_friends_icon.png");
		}

		friendsIcon.getWidth();
		friendsIcon.getHeight();
		int srDrawWidth = game.screenWidth < game.screenHeight ? 172 : 141;
		int destHeight = friendsIcon.getHeight() * srDrawWidth / friendsIcon.getWidth();
		int friendsIconY = y + (game.screenWidth < game.screenHeight ? 853 : 569);

		int friendsScale = game.scaleByRatio(time, 400, true);
		game.renderer.transform(friendsScale, friendsScale, srDrawWidth / 2 + iconX << 14,
				destHeight / 2 + friendsIconY << 14, 0);
		drawTitle(iconX, friendsIconY, srDrawWidth, true);

		game.renderer.popMatrix();
		game.renderer.alpha = 255;
		game.renderer.popMatrix();

		int height = originX2 + panelHeight + buttonGap - game.actionButton.getHeight() * 8 / 60;

		// Button sizes are given in design units and scaled like the window. In portrait with
		// imageScaledHeight 500, the button is 218 by 73.
		int imageHeight = (game.screenWidth < game.screenHeight ? 146 : 105) * imageScaledHeight / 1000;
		int imageWidth = (game.screenWidth < game.screenHeight ? 437 : 298) * imageScaledHeight / 1000;

		// Centers the button horizontally under the window.
		int imaged = originX + (imageScaledHeight - imageWidth) / 2;
		game.brush.setColor(0, 5251842, 0);
		game.layoutActionButton("Let's Go!", 70120, 50, imaged, height,
				imageWidth, imageHeight,
				imageWidth - imageHeight * 40 / 100,
				imageHeight * 6 / 10, 0, true, true);
		// This closes the first pushMatrix. Every pushMatrix and transform in this method is
		// matched by one popMatrix.
		game.renderer.popMatrix();
	}

	/**
	 * Values below 10,000,000,000 are formatted as they are. Larger values are shown in billions
	 * with three truncated, zero-padded decimals: 12,345,678,901 gives "12.345B", 12,005,000,000
	 * gives "12.005B", and 12,000,000,000 gives "12B".
	 */
	public void appendScore(StringBuffer sb, int column, long value) {

		GameEngine game = GS60_Android_Main.engine;

		if (value < (10000L * 1000000L))
			game.appendFormattedNumber(sb, column, value, 0);
		else {
			long pos = value / 1000000000L;
			GS60_Android_Main.engine.appendFormattedNumber(sb, column, (int) pos, 0);

			// Find remainder
			pos = value % 1000000000L;
			// Make 3 places
			pos = pos / 1000000L;

			if (pos != 0) {
				sb.append(".");

				if (pos < 100)
					sb.append("0");
				if (pos < 10)
					sb.append("0");

				sb.append((int) pos);
			}
			sb.append("B");
		}
	}

	/**
	 * Draws "<time> left" or "<time> ago" on the timer pill, with x given as the pill's center.
	 * Colors follow mode and disabled first, then activeTab.
	 */
	public void drawTimer(int time, int x, int y, int width, int height, boolean remaining) {
		StringBuffer sb = new StringBuffer(1 << 10);

		GameEngine game = GS60_Android_Main.engine;

		if (timerPill == null || !timerPill.isLoaded()) {
			if (timerPill == null)
				timerPill = new ImageAsset();
			timerPill.load("/m2_leaderboard_timer_pill.png");
		}

		sb.setLength(0);

		if (remaining) {
			appendTime(time, sb, -1, false);
			sb.append(" left");
		} else {
			appendTime(time, sb, -1, false);
			sb.append(" ago");
		}

		// Converts the center x into the pill's left edge.
		x = x - width / 2;
		int imWidth = timerPill.getWidth();
		int imHeight = timerPill.getHeight();

		game.measureSpriteAlt(timerPill, x, y, width, height, imWidth, imHeight, imWidth / 3, imHeight / 2,
				0, 0, 9, getLevelValue(mode == 0 && !disabled ? 32 : (activeTab == 0 ? 6 : 3)));

		game.brush.setColor(0, getLevelValue(mode == 0 && !disabled ? 0 : (activeTab == 0 ? 7 : 10)), 0);

		game.drawCenteredText(sb.toString(), x, y + (height - height) / 2, width,
				height, 1, 0);
	}

	/**
	 * Each group of buffers is released once. The flags are cleared so a repeated call does
	 * nothing, and fields are nulled so released instances are not reused. Instances are released
	 * before their groups are unloaded.
	 */
	public void releaseBuffers() {
		if (hasPlayBuffers) {
			GS60_Android_Main.engine.achievements.release(currentStateAnim);
			GS60_Android_Main.engine.achievements.release(activeSprite);
			currentStateAnim = null;
			activeSprite = null;

			hasPlayBuffers = false;

			GS60_Android_Main.engine.achievements.unloadGroup(12);
			GS60_Android_Main.engine.achievements.unloadGroup(13);
		}
		if (hasFlagBuffers != false) {
			hasFlagBuffers = false;
			GS60_Android_Main.engine.achievements.release(adjustedRankIcon);
			GS60_Android_Main.engine.achievements.release(favoriteGamesIcon);
			GS60_Android_Main.engine.achievements.release(flagBufferA);
			GS60_Android_Main.engine.achievements.release(allTimeBestIcon);
			GS60_Android_Main.engine.achievements.release(allTimeBestAnim);

			adjustedRankIcon = null;
			favoriteGamesIcon = null;
			flagBufferA = null;
			allTimeBestIcon = null;
			allTimeBestAnim = null;

			GS60_Android_Main.engine.achievements.unloadGroup(14);
		}
	}
}

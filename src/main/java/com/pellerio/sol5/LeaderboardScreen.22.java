package com.pellerio.sol5;

/**
 * Leaderboard card for one team, plus the tinted selector animation. Layout sizes are design units
 * turned into pixels by unitSize and game.counterJ.
 */
class LeaderboardScreen extends GameScreen
{
	public int teamIndex;
	public int allGamesRank;
	public int offsetScale;
	public int factIndex;
	public GameImage windowFillTexture;
	public GameImage windowStrokeTexture;
	public int panelHeight;
	public int unitSize;
	public GameImage iconTexture;
	public int chosenTeam;
	public boolean selectorHighlighted;
	public GameImage flagStrokeTexture;
	SpriteAnimation panelAnimation;
	public GameImage dividerTexture;
	int[][] levelTable;
	int[][] stepTable;
	GameImage[] teamFlags;
	public boolean shown;
	public int pageIndex;
	public int bottomY;
	public int topY;
	SpriteAnimation selectorAnimation;
	SpriteAnimation highlightAnimation;
	public int selectionState;
	public DataNode textData;

	/**
	 * Draws the whole card: outer panel, team name, rank panel, divider, facts text, flag, and
	 * then either a "My Team" badge or a "Join Team" button. The flag and button are drawn only
	 * after the facts text has been fitted, from inside the fitting loop. Missing textures are
	 * loaded lazily first.
	 */
	public void drawTeamCard(int i)
	{
		StringBuffer sb = new StringBuffer(1024);

		GameImage fill = windowFillTexture;
		if (fill == null || !fill.isLoaded())
		{
			if (windowFillTexture == null)
			{
				windowFillTexture = new GameImage();
			}
			windowFillTexture.load("/m2_window_inside_fill_color.png");
		}

		GameImage stroke = windowStrokeTexture;
		if (stroke == null || !stroke.isLoaded())
		{
			if (windowStrokeTexture == null)
			{
				windowStrokeTexture = new GameImage();
			}
			windowStrokeTexture.load("/m2_window_inside_stroke_color.png");
		}

		int bw = windowFillTexture.getWidth();
		int bh = windowFillTexture.getHeight();

		// Sizes are given in design units; portrait screens whose aspect ratio (16.14 fixed point)
		// is at most about 1.4 use the 795 divisor, taller ones 765, landscape 996.
		GameView game = GS60_Android_Main.game;
		int sw = game.screenWidth;
		int sh = game.screenHeight;
		int num;
		int den;
		if (sw < sh)
		{
			num = unitSize * 11;
			// The aspect ratio is in 16.14 fixed point, and 22937 / 16384 is about 1.40. For
			// example, 1200x1600 gives 21845 and uses 795, while 1080x1920 gives 29127 and uses
			// 765.
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 12;
			den = game.counterJ * 996;
		}
		// The quotient truncates before it is scaled back, so results step in multiples of
		// counterJ / 2. For example, unitSize 79500 and counterJ 2 give 874500 / 795 = 1100, so
		// boxX = 1100. A counterJ of 0 or 1 makes den / 2 zero and throws.
		int boxXUnits = num / (den / 2);
		int scale = game.counterJ;
		int boxX = boxXUnits * scale / 2;
		int boxY = unitSize * 21
				/ ((sw < sh ? (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765 : scale * 996) / 2)
				* scale / 2;

		if (sw < sh)
		{
			num = unitSize * 680;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			num = unitSize * 344;
			den = scale * 996;
		}
		int boxW = num / (den / 2) * scale / 2;
		int boxH = sw < sh
				? unitSize * 385 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2) * scale / 2
				: panelHeight * scale / 2 - boxY + bw * 9 / 128 + (game.layoutVariant == 0 ? 0 : bw * 30 / 128);

		game.renderer.clipAndDraw(boxX, boxY, boxW, boxH, 70122, 280);

		// In landscape the panels are pushed down by the visible game state's size
		game = GS60_Android_Main.game;
		// Only the fill is drawn at 178/255 (about 70%) opacity. Alpha is put back to 255 before
		// the stroke so the border stays opaque.
		game.renderer.alpha = 178;
		// The extra height is 2 * gameState width * 16384 / offsetScale, so offsetScale acts as a
		// 16.14 divisor. For example, offsetScale 32768 (2.0) adds exactly the state's width.
		// offsetScale must be nonzero.
		game.drawNinePatch(windowFillTexture, boxX, boxY, boxW,
				boxH + (game.screenWidth > game.screenHeight && game.gameState.isVisible()
				? (int) ((long) (GS60_Android_Main.game.gameState.getWidth() * 2 << 14) * (int) (268435456L / offsetScale) >> 14) >> 14 : 0), bw,
				bh, bw / 3, bh / 3, 0, 0, 1, getLevelValue(0));
		GS60_Android_Main.game.renderer.alpha = 255;

		int strokeW = windowStrokeTexture.getWidth();
		int strokeH = windowStrokeTexture.getHeight();
		game = GS60_Android_Main.game;
		game.drawNinePatch(windowStrokeTexture, boxX, boxY, boxW,
				boxH + (game.screenWidth > game.screenHeight && game.gameState.isVisible()
				? (int) ((long) (GS60_Android_Main.game.gameState.getWidth() * 2 << 14) * (int) (268435456L / offsetScale) >> 14) >> 14 : 0), strokeW,
				strokeH, strokeW / 3, strokeH / 3, 0, 0, 1, getLevelValue(0));

		// Text nodes, team icons and game.myTeam all use the 1-based number, not teamIndex.
		int teamNo = teamIndex + 1;

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		if (sw < sh)
		{
			num = unitSize * 63;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 54;
			den = game.counterJ * 996;
		}
		int nameHUnits = num / (den / 2);
		scale = game.counterJ;
		int nameH = nameHUnits * scale / 2;

		if (sw < sh)
		{
			num = unitSize * 602;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			num = unitSize * 293;
			den = scale * 996;
		}
		int nameW = num / (den / 2) * scale / 2;
		int nameX = boxX + (boxW - nameW) / 2;
		int nameY = boxY + (sw < sh
				? unitSize * 20 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				: unitSize * 21 / (scale * 996 / 2)) * scale / 2;

		game.brush.setColor(0, getLevelValue(21), 0);
		sb.setLength(0);
		DataNode teamNames = textData.getNode("TeamNames");
		long teamKey = teamNo;
		sb.append(teamNames.getItem(teamKey).asText());
		GS60_Android_Main.game.drawScaledText(sb.toString(), nameX, nameY, nameW, nameH, 1, 0);

		int rankBw = windowFillTexture.getWidth();
		int rankBh = windowFillTexture.getHeight();

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		if (sw < sh)
		{
			num = unitSize * 36;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 21;
			den = game.counterJ * 996;
		}
		int rankXUnits = num / (den / 2);
		scale = game.counterJ;
		int rankX = rankXUnits * scale / 2;

		if (sw < sh)
		{
			num = unitSize * 93;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			num = unitSize * 274;
			den = scale * 996;
		}
		int rankY = num / (den / 2) * scale / 2;

		if (sw < sh)
		{
			num = unitSize * 425;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			num = unitSize * 321;
			den = scale * 996;
		}
		int rankW = num / (den / 2) * scale / 2;
		int rankH = sw < sh
				? unitSize * 287 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				* scale / 2 : boxY + boxH - rankY - (boxW - rankW) / 2;
		int rankCenterX = rankX + rankW / 2;
		int flagCenterX;
		if (sw < sh)
		{
			// In portrait, the flag column is centred between the rank panel's right edge and the
			// outer panel's right edge. It is then nudged left by 8/90 of the fill texture width.
			// In landscape it shares the rank panel's centre.
			flagCenterX = (boxX + boxW + rankX + rankW) / 2 - rankBw * 8 / 90;
		}
		else
		{
			flagCenterX = rankCenterX;
		}

		game.renderer.alpha = 178;
		game.drawNinePatch(windowFillTexture, rankX, rankY, rankW,
				rankH + (sw > sh && game.gameState.isVisible()
				? (int) ((long) (GS60_Android_Main.game.gameState.getWidth() * 2 << 14) * (int) (268435456L / offsetScale) >> 14) >> 14 : 0), rankBw,
				rankBh, rankBw / 3, rankBh / 3, 0, 0, 1, getLevelValue(0));
		GS60_Android_Main.game.renderer.alpha = 255;

		int rankStrokeW = windowStrokeTexture.getWidth();
		int rankStrokeH = windowStrokeTexture.getHeight();
		game = GS60_Android_Main.game;
		game.drawNinePatch(windowStrokeTexture, rankX, rankY, rankW,
				rankH + (game.screenWidth > game.screenHeight && game.gameState.isVisible()
				? (int) ((long) (GS60_Android_Main.game.gameState.getWidth() * 2 << 14) * (int) (268435456L / offsetScale) >> 14) >> 14 : 0), rankStrokeW,
				rankStrokeH, rankStrokeW / 3, rankStrokeH / 3, 0, 0, 1, getLevelValue(0));

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		if (sw < sh)
		{
			num = unitSize * 40;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 30;
			den = game.counterJ * 996;
		}
		int lineHUnits = num / (den / 2);
		scale = game.counterJ;
		int lineH = lineHUnits * scale / 2;
		int rankTextW = (sw < sh
				? unitSize * 378 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				: unitSize * 213 / (scale * 996 / 2)) * scale / 2;
		int rankTextX = rankCenterX - rankTextW / 2;
		int rankTextY = rankY + (sw < sh
				? unitSize * 23 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				: unitSize * 23 / (scale * 996 / 2)) * scale / 2;

		game.brush.setColor(0, getLevelValue(21), 0);
		sb.setLength(0);

		// Landscape splits the rank over two lines because its panel is narrower. rankTextY is
		// advanced so the divider lands under the second line.
		game = GS60_Android_Main.game;
		if (game.screenWidth < game.screenHeight)
		{
			sb.append("All Games Rank: #");
			sb.append(allGamesRank);
			GS60_Android_Main.game.drawScaledText(sb.toString(), rankTextX, rankTextY, rankTextW, lineH, 1, 0);
		}
		else
		{
			sb.append("All Games Rank:");
			GS60_Android_Main.game.drawScaledText(sb.toString(), rankTextX, rankTextY, rankTextW, lineH, 1, 0);
			rankTextY += lineH;

			sb.setLength(0);
			sb.append("#");
			sb.append(allGamesRank);
			GS60_Android_Main.game.drawScaledText(sb.toString(), rankTextX, rankTextY, rankTextW, lineH, 1, 0);
		}

		GameImage divider = dividerTexture;
		if (divider == null || !divider.isLoaded())
		{
			if (dividerTexture == null)
			{
				dividerTexture = new GameImage();
			}
			dividerTexture.load("/m2_leaderboard_jointeam_divider.png");
		}

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		// The gap above the divider is 1.2 line heights in portrait and 1.4 on squarer landscape
		// screens. Wider landscape screens keep a single line height.
		if (sw < sh)
		{
			lineH = lineH * 12 / 10;
		}
		else if ((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937)
		{
			lineH = lineH * 14 / 10;
		}

		int dividerY = rankTextY + lineH;
		int dividerWUnits;
		if (sw < sh)
		{
			int dividerNum = unitSize * 280;
			int ratio = sh > sw ? (sh << 14) / sw : (sw << 14) / sh;
			int dividerScale = game.counterJ;
			dividerWUnits = dividerNum / ((ratio <= 22937 ? dividerScale * 795 : dividerScale * 765) / 2);
		}
		else
		{
			dividerWUnits = unitSize * 240 / (game.counterJ * 996 / 2);
		}
		int dividerW = dividerWUnits * game.counterJ / 2;
		// Height follows the texture's aspect ratio. For example, a 400x8 texture drawn 200 wide
		// is 4 high.
		int dividerH = dividerTexture.getHeight() * dividerW / dividerTexture.getWidth();
		int dividerX = rankCenterX - dividerW / 2;
		dividerTexture.getWidth();
		dividerTexture.getHeight();

		SpriteRenderer renderer = GS60_Android_Main.game.renderer;
		GameImage dividerImage = dividerTexture;
		// Corners are passed in 16.14 fixed point in the order top-left, top-right, bottom-left,
		// bottom-right. The source rectangle is the whole texture.
		int left = dividerX << 14;
		int top = dividerY << 14;
		int bottom = dividerH + dividerY << 14;
		int right = dividerX + dividerW << 14;
		renderer.drawQuadTextured(dividerImage, left, top, right, top, left, bottom, right, bottom, 0, 0, dividerImage.getWidth() << 14, dividerTexture.getHeight() << 14,
				getLevelValue(34), 0, 0, 0);

		GS60_Android_Main.game.brush.setColor(0, getLevelValue(21), 0);
		sb.setLength(0);

		// factIndex 0 selects the team's main fact. Any other value n selects entry n - 1 of
		// TeamAdditionalFacts.
		if (factIndex == 0)
		{
			sb.append(textData.getNode("TeamFacts").getItem(teamKey).asText());
		}
		else
		{
			sb.append(textData.getNode("TeamAdditionalFacts").getItem(teamKey).getItem(factIndex - 1).asText());
		}

		game = GS60_Android_Main.game;
		sw = game.screenWidth;
		sh = game.screenHeight;
		if (sw < sh)
		{
			num = unitSize * 342;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
		}
		else
		{
			num = unitSize * 245;
			den = game.counterJ * 996;
		}
		int factsWUnits = num / (den / 2);
		scale = game.counterJ;
		int factsW = factsWUnits * scale / 2;

		if (sw < sh)
		{
			num = unitSize * 33;
			den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
		}
		else
		{
			// Landscape text is larger on squarer screens: 28 units there, against 24 on wider
			// screens.
			num = ((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? 28 : 24) * unitSize;
			den = scale * 996;
		}
		int fontH = num / (den / 2) * scale / 2;
		int factsX = rankCenterX - factsW / 2;
		int factsY = dividerY + (sw < sh
				? unitSize * 10 / (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
				: ((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? 18 : 8) * unitSize / (scale * 996 / 2)) * scale
				/ 2;

		// First retry widens the text box, later ones shrink the font until the facts fit the panel
		int attempt = 0;
		while (true)
		{
			// The wrap width allows one extra space, scaled from the default leading to fontH.
			int wrapW = GS60_Android_Main.game.measureText(" ") * fontH / GS60_Android_Main.game.getTextLeading() + factsW;
			GameView textGame = GS60_Android_Main.game;
			// The first call passes false and is used only for its result, so nothing is drawn
			// until a size fits. The text must end at least 10/90 of the fill texture height above
			// the rank panel's bottom.
			if (rankY + rankH >= textGame.drawWrappedText(false, sb.toString(), factsX, factsY, wrapW, textGame.screenHeight, 0, -textGame.getTextLeading() >> 4, 0, 0, 0, -1, fontH) + factsY
					+ windowFillTexture.getHeight() * 10 / 90)
			{
				textGame = GS60_Android_Main.game;
				textGame.drawWrappedText(true, sb.toString(), factsX, factsY, wrapW, textGame.screenHeight, 0, -textGame.getTextLeading() >> 4, 0, 0, 0, -1, fontH);

				game = GS60_Android_Main.game;
				sw = game.screenWidth;
				sh = game.screenHeight;
				if (sw < sh)
				{
					num = unitSize * 137;
					den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
				}
				else
				{
					num = unitSize * 98;
					den = game.counterJ * 996;
				}
				int flagYUnits = num / (den / 2);
				scale = game.counterJ;
				int flagY = flagYUnits * scale / 2;
				int flagH = (sw < sh
						? unitSize * 124
						/ (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
						: unitSize * 124 / (scale * 996 / 2)) * scale / 2;

				// The returned value indexes teamFlags. The flag keeps its aspect ratio at height
				// flagH.
				int flagIndex = loadTeamIcon(teamNo);
				int flagW = teamFlags[flagIndex].getWidth() * flagH / teamFlags[flagIndex].getHeight();
				int flagX = flagCenterX - flagW / 2;

				SpriteRenderer flagRenderer = GS60_Android_Main.game.renderer;
				GameImage flag = teamFlags[flagIndex];
				int flagLeft = flagX << 14;
				int flagTop = flagY << 14;
				int flagRight = flagX + flagW << 14;
				int flagBottom = flagY + flagH << 14;
				flagRenderer.drawQuadTextured(flag, flagLeft, flagTop, flagRight, flagTop, flagLeft, flagBottom, flagRight, flagBottom, 0, 0, flag.getWidth() << 14, teamFlags[flagIndex].getHeight() << 14, 16777215,
						0, 0, 0);

				GameImage flagStroke = flagStrokeTexture;
				if (flagStroke == null || !flagStroke.isLoaded())
				{
					if (flagStrokeTexture == null)
					{
						flagStrokeTexture = new GameImage();
					}
					flagStrokeTexture.load("/menu__flag_stroke_color.png");
				}

				SpriteRenderer strokeRenderer = GS60_Android_Main.game.renderer;
				GameImage strokeImage = flagStrokeTexture;
				int strokeTexW = strokeImage.getWidth() << 14;
				strokeRenderer.drawQuadTextured(strokeImage, flagLeft, flagTop, flagRight, flagTop, flagLeft, flagBottom, flagRight, flagBottom, 0, 0, strokeTexW, flagStrokeTexture.getHeight() << 14, getValue(0, 9), 0, 0, 0);

				game = GS60_Android_Main.game;
				sw = game.screenWidth;
				sh = game.screenHeight;
				if (sw < sh)
				{
					num = unitSize * 196;
					den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? game.counterJ * 795 : game.counterJ * 765;
				}
				else
				{
					num = unitSize * 299;
					den = game.counterJ * 996;
				}
				int buttonWUnits = num / (den / 2);
				scale = game.counterJ;
				int buttonW = buttonWUnits * scale / 2;

				if (sw < sh)
				{
					num = unitSize * 81;
					den = (sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765;
				}
				else
				{
					num = unitSize * 66;
					den = scale * 996;
				}
				int buttonH = num / (den / 2) * scale / 2;
				int buttonX = flagCenterX - buttonW / 2;
				int buttonY = (sw < sh
						? unitSize * 261
						/ (((sh > sw ? (sh << 14) / sw : (sw << 14) / sh) <= 22937 ? scale * 795 : scale * 765) / 2)
						: unitSize * 220 / (scale * 996 / 2)) * scale / 2;

				// The player's own team gets a plain badge instead of a button. The badge is inset
				// 10% from the button top and is 80% of its height. Its label is 56% of the badge
				// height in portrait and 66% in landscape.
				if (game.myTeam == teamNo)
				{
					int badgeY = buttonY + buttonH / 10;
					int badgeH = buttonH * 8 / 10;
					game.renderer.alpha = 178;
					int badgeFillW = windowFillTexture.getWidth();
					int badgeFillH = windowFillTexture.getHeight();
					GS60_Android_Main.game.drawNinePatch(windowFillTexture, buttonX, badgeY, buttonW, badgeH, badgeFillW, badgeFillH, badgeFillW / 3, badgeFillH / 3, 0, 0, 1, getLevelValue(0));
					GS60_Android_Main.game.renderer.alpha = 255;
					int badgeStrokeW = windowStrokeTexture.getWidth();
					int badgeStrokeH = windowStrokeTexture.getHeight();
					GS60_Android_Main.game.drawNinePatch(windowStrokeTexture, buttonX, badgeY, buttonW, badgeH, badgeStrokeW, badgeStrokeH, badgeStrokeW / 3, badgeStrokeH / 3, 0, 0, 1, getLevelValue(0));
					GameView labelGame = GS60_Android_Main.game;
					int labelH = (labelGame.screenWidth < labelGame.screenHeight ? 56 : 66) * badgeH / 100;
					labelGame.drawScaledText("My Team", buttonX + buttonW * 10 / 100, badgeY + (badgeH - labelH) / 2, buttonW * 82 / 100, labelH, 1, 0);
				}
				else
				{
					game.brush.setColor(0, 5251842, 0);
					GS60_Android_Main.game.drawActionButton("Join Team", 70017, 50, buttonX, buttonY, buttonW, buttonH, buttonW * 85 / 100,
							buttonH * 56 / 100, 0, true, true);
				}
				// Leaving here is the only way out of the fitting loop.
				return;
			}

			// The first failed fit widens the box by one fontH and moves it left by half that,
			// keeping it centred. Each later failure shrinks the font to 95%, for example 40, then
			// 38, then 36.
			if (attempt == 0)
			{
				factsX -= fontH / 2;
				factsW += fontH;
			}
			else
			{
				fontH = fontH * 95 / 100;
			}
			attempt++;
		}
	}

	/**
	 * Tints the selector according to the current state, scales it so its "Width" property maps to
	 * size pixels, and draws it at x, y.
	 */
	public void drawSelector(int x, int y, int size, boolean animate)
	{
		loadLeaderboardAssets();

		GameView game = GS60_Android_Main.game;
		// While dealIndex3 is below 2, the same tint is used whatever screen is active.
		if (game.dealIndex3 < 2)
		{
			game.achievements.setTint(this.selectorAnimation, 1, 14826767);
		}
		else
		{
			GameScreen active = game.activeScreen;
			if (active == game.activeMenu)
			{
				game.achievements.setTint(this.selectorAnimation, 1, 12730653);
			}
			else if (active == game.cardRenderer && selectorHighlighted)
			{
				game.achievements.setTint(this.selectorAnimation, 1, 14958624);
			}
			else if (active == game.boardState)
			{
				game.achievements.setTint(this.selectorAnimation, 1, 14967872);
			}
			else
			{
				game.achievements.setTint(this.selectorAnimation, 1, 14967872);
			}
		}

		AnimationPlayer player = GS60_Android_Main.game.achievements;
		SpriteAnimation selector = this.selectorAnimation;
		int fallbackFrame = 0;
		// This is a 16.14 scale factor. For example, size 64 with a Width of 128 gives 8192, which
		// is 0.5. A Width of 0 throws.
		int scale = (size << 14) / player.getIntProperty(selector, "Width", 0);
		if (animate)
		{
			GameView frameGame = GS60_Android_Main.game;
			AnimationPlayer frames = frameGame.achievements;
			SpriteAnimation animation = this.selectorAnimation;
			int frame = frameGame.frameCount3;
			// Frames outside 0..200 fall back to frame 0.
			frames.setFrame(animation, frame >= 0 && frame <= 200 ? frame : fallbackFrame);
		}

		// The transform has to be matched by the popMatrix below, or it stays applied to later
		// drawing.
		GS60_Android_Main.game.renderer.transform(scale, scale, x << 14, y << 14, 0);
		GS60_Android_Main.game.achievements.draw(this.selectorAnimation, x, y, 3);
		GS60_Android_Main.game.renderer.popMatrix();
	}
}

package com.pellerio.sol5;

class LeaderboardScreen extends Screen {
	public int mode;
	public BitmapTexture infoIconImage = null;

	public BitmapTexture pointSeriesImage0 = null;
	public BitmapTexture pointSeriesImage1 = null;
	public BitmapTexture lineSeriesImage0 = null;
	public BitmapTexture lineSeriesImage1 = null;
	public BitmapTexture fillbarFillImage = null;
	public BitmapTexture fillbarStrokeImage = null;

	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	int statesLoaded;
	public BitmapTexture backgroundImage;
	public BitmapTexture backgroundImage2;

	public BitmapTexture shadowImage;

	public boolean autoPlay;
	GameState favoriteGamesIcon;

	public boolean rankingDirty;

	GameState allTimeBestIcon;
	ObjectPool cardBuffer = new ObjectPool();
	int[] dailyRankOf;
	int[][][] currentWorldScores;
	int[][][] currentGhostScores;
	int[][] rankLevels;
	int[][][] cellScores;
	String[][][] codeStrings;
	int[][] cumulativeScores;
	String[] axisLabels;

	int[] higherCount;
	int[] seriesValuesB;
	int[] altSortCounts;
	int[][][] keyValues;
	String[][][] altCodeStrings;
	int[][][] keyLevels;
	int[][][] ghostDetails;
	int[][] entryCounts;
	public ObjectPool playerIndex;
	public ObjectPool scroller;
	public ObjectPool dragState;

	public boolean active3;
	public boolean visible;

	public boolean active2;
	public int bonus;
	GameState activeSprite;
	public int itemCount;
	public int finishCount;
	/**
	 * REMOVES ONE ROW BY SHIFTING EVERY LATER ROW UP A SLOT. PERIODID IS 1-BASED, AND LEVELID MUST
	 * BE BELOW THE ROW COUNT. PLAYER ROWS USE ENTRYCOUNTS; OTHER ROWS USE RANKLEVELS. EXAMPLE:
	 * COUNT 5, LEVELID 2: ROWS 3 AND 4 MOVE TO 2 AND 3, SLOT 4 IS CLEARED, COUNT BECOMES 4.
	 */
	public void removeEntry(int tabId, int periodId, int levelId, boolean isPlayerEntry) {
		if(isPlayerEntry) {
			while(levelId < entryCounts[tabId][periodId-1]-1) {
				keyValues[tabId][periodId-1][levelId] = keyValues[tabId][periodId-1][levelId+1];
				altCodeStrings[tabId][periodId-1][levelId] = null;
				// A NULL STRING ARRIVES AS AN EMPTY STRING, SO MOVED SLOTS ARE NEVER NULL; ONLY
				// THE CLEARED LAST SLOT IS.
				altCodeStrings[tabId][periodId-1][levelId] = (altCodeStrings[tabId][periodId-1][levelId+1]==null ? new String("") : new String(altCodeStrings[tabId][periodId-1][levelId+1]));
				// EACH MOVED ROW GAINS A PLACE, SO ITS STORED RANK DROPS BY ONE.
				keyLevels[tabId][periodId-1][levelId] = keyLevels[tabId][periodId-1][levelId+1]-1;
				// THE THREE GHOST DETAIL ROWS ARE KEPT ONLY FOR PERIOD 1 AND SHIFT IN STEP WITH
				// IT.
				if(periodId == 1) {
					ghostDetails[tabId][0][levelId] = ghostDetails[tabId][0][levelId+1];
					ghostDetails[tabId][1][levelId] = ghostDetails[tabId][1][levelId+1];
					ghostDetails[tabId][2][levelId] = ghostDetails[tabId][2][levelId+1];
				}
				levelId++;
			}

			altCodeStrings[tabId][periodId-1][levelId] = null;
			altCodeStrings[tabId][periodId-1][levelId] = null;
			entryCounts[tabId][periodId-1]--;
			return;
		}

		while(levelId < rankLevels[tabId][periodId-1]-1) {
			currentWorldScores[tabId][periodId-1][levelId] = currentWorldScores[tabId][periodId-1][levelId+1];
			codeStrings[tabId][periodId-1][levelId] = null;
			codeStrings[tabId][periodId-1][levelId] = (codeStrings[tabId][periodId-1][levelId+1]==null ? new String("") : new String(codeStrings[tabId][periodId-1][levelId+1]));
			cellScores[tabId][periodId-1][levelId] = cellScores[tabId][periodId-1][levelId+1]-1;
			if(periodId == 1) {
				currentGhostScores[tabId][0][levelId] = currentGhostScores[tabId][0][levelId+1];
				currentGhostScores[tabId][1][levelId] = currentGhostScores[tabId][1][levelId+1];
				currentGhostScores[tabId][2][levelId] = currentGhostScores[tabId][2][levelId+1];
			}
			levelId++;
		}

		codeStrings[tabId][periodId-1][levelId] = null;
		codeStrings[tabId][periodId-1][levelId] = null;
		rankLevels[tabId][periodId-1]--;
		return;
	}

	public void drawGraph(int x, int y, int width, int valueDigits) {
		StringBuffer textBuffer = new StringBuffer(1024);

		final int BMP_WIDTH = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Width", 0);

		final int xLimitMin = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Graph_X_Limits", 0);
		final int xLimitMax = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Graph_X_Limits", 1);

		final int yMarkLow = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Graph_Y_Marks", 0);
		final int yMarkMid = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Graph_Y_Marks", 1);
		final int yMarkHigh = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Graph_Y_Marks", 2);
		final int yRangeLower = yMarkMid - yMarkLow;
		final int yRangeUpper = yMarkHigh - yMarkMid;

		// NODE IMAGE SIZE. A SIZE OF 22 GIVES A LINE THICKNESS OF 8.
		int h = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Graph_Node_Image_W-h", 0);

		// LINE THICKNESS DERIVED FROM THE NODE IMAGE SIZE
		final int lineThickness = (h * 8) / 22;

		// FIVE POINTS SPACED OVER FOUR EQUAL STEPS.
		final int stepLength = ((xLimitMax - xLimitMin) / 4);

		if (pointSeriesImage0 == null || !pointSeriesImage0.isLoaded()) {
			if (pointSeriesImage0 == null)
				pointSeriesImage0 = new BitmapTexture();
			pointSeriesImage0.load("/m2_graph_point_series_0.png");
		}

		if (pointSeriesImage1 == null || !pointSeriesImage1.isLoaded()) {
			if (pointSeriesImage1 == null)
				pointSeriesImage1 = new BitmapTexture();
			pointSeriesImage1.load("/m2_graph_point_series_1.png");
		}

		if (lineSeriesImage0 == null || !lineSeriesImage0.isLoaded()) {
			if (lineSeriesImage0 == null)
				lineSeriesImage0 = new BitmapTexture();
			lineSeriesImage0.load("/m2_graph_line_series_0.png");
		}

		if (lineSeriesImage1 == null || !lineSeriesImage1.isLoaded()) {
			if (lineSeriesImage1 == null)
				lineSeriesImage1 = new BitmapTexture();
			lineSeriesImage1.load("/m2_graph_line_series_1.png");
		}

		// 14-BIT FIXED-POINT SCALE FROM ARTWORK TO SCREEN. WIDTH 300 ON A 600-WIDE ARTWORK GIVES
		// 8192, HALF SIZE. THE "WIDTH" VALUE MUST NOT BE 0.
		int scope = ((width << 14) / BMP_WIDTH);

		GS60_Android_Main.game.renderer.transform(scope, scope, (x + (width / 2)) << 14, y << 14, 0);

		GS60_Android_Main.game.achievements.draw(allTimeBestIcon, x + (width / 2), y, 3);

		// SEGMENT I JOINS POINTS I AND I+1. WITH STATESLOADED 2, ONLY I = 3 IS DRAWN, MATCHING THE
		// POINTS DRAWN BELOW. THE ARRAYS ARE READ AT 4-I, SO INDEX 4 IS THE LEFTMOST POINT.
		for (int i = 0; i < 4; i++) {

			// SKIP POINTS FOR WHICH WE HAVE NO DATA
			if (i <= (4 - statesLoaded))
				continue;

			int firstX = ((x + (width / 2)) + xLimitMin) + (stepLength * i);
			int secondX = ((x + (width / 2)) + xLimitMin) + (stepLength * (i + 1));
			int firstY = seriesValuesB[4 - i]; // NOTE: REVERSED
			if (firstY > 52)
				firstY = 52; // CAP AT MAX

			// VALUES BELOW 9 SPAN YMARKLOW..YMARKMID; VALUES FROM 9 UP SPAN YMARKMID..YMARKHIGH
			// OVER 40 UNITS, SO 29 LANDS HALFWAY AND 49 ON YMARKHIGH. THE CAP AT 52 LIMITS HOW FAR
			// PAST YMARKHIGH A POINT CAN GO.
			if (firstY < 9)
				firstY = ((firstY * yRangeLower) / 9) + yMarkLow;
			else
				firstY = yMarkMid + (((firstY - 9) * yRangeUpper) / 40);

			firstY = (y + firstY);

			int secondY = seriesValuesB[4 - (i + 1)]; // NOTE: REVERSED
			if (secondY > 52)
				secondY = 52; // CAP AT MAX

			if (secondY < 9)
				secondY = ((secondY * yRangeLower) / 9) + yMarkLow;
			else
				secondY = yMarkMid + (((secondY - 9) * yRangeUpper) / 40);

			secondY = (y + secondY);

			// SEGMENT LENGTH, REDUCED BY POWERS OF TEN TO KEEP THE FIXED-POINT ROOT IN RANGE
			int deltaX = (firstX - secondX);
			int distance = (deltaX * deltaX) + ((firstY - secondY) * (firstY - secondY));
			int reduced = distance;
			int scale = 1;
			// KEEPING REDUCED AT OR BELOW 10000 HOLDS REDUCED << 14 UNDER 2^31. ROOT(DISTANCE /
			// SCALE^2) * SCALE GIVES THE LENGTH BACK: 250000 -> SCALE 10, REDUCED 2500, ROOT 50,
			// LENGTH 500.
			while ((reduced > 10000)) {
				scale *= 10;
				reduced = distance / (scale * scale);
			}
			int linger = GS60_Android_Main.game.sqrtFixed(reduced << 14);
			linger = linger >> 14;
			// THE QUAD IS OFFSET ONLY VERTICALLY, SO ITS HEIGHT IS THICKNESS * LENGTH / |DELTAX|.
			// THIS KEEPS THE THICKNESS ACROSS THE LINE THE SAME ON STEEP AND FLAT SEGMENTS. DELTAX
			// EQUALS -STEPLENGTH, SO THE X LIMITS MUST BE AT LEAST 4 APART OR THIS DIVIDES BY
			// ZERO.
			int width1 = (linger * scale * lineThickness) / deltaX;
			if (width1 < 0)
				width1 = -width1;

			GS60_Android_Main.game.renderer.drawQuad(lineSeriesImage0,
			        firstX << 14, (firstY - (width1 / 2)) << 14, secondX << 14, (secondY - (width1 / 2)) << 14,
			        firstX << 14, (firstY + (width1 / 2)) << 14, secondX << 14, (secondY + (width1 / 2)) << 14,
			        0, 0, lineSeriesImage0.getWidth() << 14, lineSeriesImage0.getHeight() << 14, 0xFFFFFF, 0, 0, 0);

			firstY = higherCount[4 - i]; // NOTE: REVERSED
			if (firstY > 52)
				firstY = 52; // CAP AT MAX

			if (firstY < 9)
				firstY = ((firstY * yRangeLower) / 9) + yMarkLow;
			else
				firstY = yMarkMid + (((firstY - 9) * yRangeUpper) / 40);

			firstY = (y + firstY);

			secondY = higherCount[4 - (i + 1)]; // NOTE: REVERSED
			if (secondY > 52)
				secondY = 52; // CAP AT MAX

			if (secondY < 9)
				secondY = ((secondY * yRangeLower) / 9) + yMarkLow;
			else
				secondY = yMarkMid + (((secondY - 9) * yRangeUpper) / 40);

			secondY = (y + secondY);

			distance = (deltaX * deltaX) + ((firstY - secondY) * (firstY - secondY));
			reduced = distance;
			scale = 1;
			while (reduced > 10000) {
				scale *= 10;
				reduced = distance / (scale * scale);
			}
			linger = GS60_Android_Main.game.sqrtFixed(reduced << 14);
			linger = linger >> 14;
			width1 = (linger * scale * lineThickness) / deltaX;
			if (width1 < 0)
				width1 = -width1;

			GS60_Android_Main.game.renderer.drawQuad(lineSeriesImage1,
			        firstX << 14, (firstY - (width1 / 2)) << 14, secondX << 14, (secondY - (width1 / 2)) << 14,
			        firstX << 14, (firstY + (width1 / 2)) << 14, secondX << 14, (secondY + (width1 / 2)) << 14,
			        0, 0, lineSeriesImage1.getWidth() << 14, lineSeriesImage1.getHeight() << 14, 0xFFFFFF, 0, 0, 0);
		}
		// WITH STATESLOADED 2, ONLY POINTS 3 AND 4 ARE DRAWN. H MUST STILL BE THE NODE SIZE HERE;
		// THE FILL BAR LOOP BELOW OVERWRITES IT.
		for (int i = 0; i < 5; i++) {

			// SKIP POINTS FOR WHICH WE HAVE NO DATA
			if (i < (5 - statesLoaded))
				continue;

			int firstX = ((((x + (width / 2)) + xLimitMin) + (stepLength * i)) - (h / 2));
			int firstY = seriesValuesB[4 - i]; // NOTE: REVERSED
			if (firstY > 52)
				firstY = 52; // CAP AT MAX

			if (firstY < 9)
				firstY = ((firstY * yRangeLower) / 9) + yMarkLow;
			else
				firstY = yMarkMid + (((firstY - 9) * yRangeUpper) / 40);

			firstY = ((y + firstY) - (h / 2));

			GS60_Android_Main.game.renderer.drawQuad(pointSeriesImage0,
			        firstX << 14, firstY << 14, (firstX + h) << 14, firstY << 14,
			        firstX << 14, (firstY + h) << 14, (firstX + h) << 14, (firstY + h) << 14,
			        0, 0, pointSeriesImage0.getWidth() << 14, pointSeriesImage0.getHeight() << 14, 0xFFFFFF, 0, 0, 0);

			firstY = higherCount[4 - i]; // NOTE: REVERSED
			if (firstY > 52)
				firstY = 52; // CAP AT MAX

			if (firstY < 9)
				firstY = ((firstY * yRangeLower) / 9) + yMarkLow;
			else
				firstY = yMarkMid + (((firstY - 9) * yRangeUpper) / 40);

			firstY = ((y + firstY) - (h / 2));

			GS60_Android_Main.game.renderer.drawQuad(pointSeriesImage1,
			        firstX << 14, firstY << 14, (firstX + h) << 14, firstY << 14,
			        firstX << 14, (firstY + h) << 14, (firstX + h) << 14, (firstY + h) << 14,
			        0, 0, pointSeriesImage1.getWidth() << 14, pointSeriesImage1.getHeight() << 14, 0xFFFFFF, 0, 0, 0);

			// DRAW TEXTBOX IF IT HAS CONTENT
			if (axisLabels[4 - i] != null) {
				final int textHeight = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Graph_X_Axis_Textboxes", 3);// HEIGHT
				final int h2 = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Graph_X_Axis_Textboxes", 1);

				GS60_Android_Main.game.brush.setColor(0, 0xAF530C, 0);
				// THE LABEL BOX IS CENTERED ON THE POINT AND IS AS WIDE AS THE WHOLE GRAPH.
				GS60_Android_Main.game.drawScaledText(axisLabels[4 - i], ((firstX + (h / 2)) - (width / 2)), y + h2, width, textHeight, 1, 0);
			}
		}
		// PHASE 2--DRAW FILL BARS FOR TOP FINISHES

		if (fillbarFillImage == null || !fillbarFillImage.isLoaded()) {
			if (fillbarFillImage == null)
				fillbarFillImage = new BitmapTexture();
			fillbarFillImage.load("/m2_team_details_fillbar_fill.png");
		}

		if (fillbarStrokeImage == null || !fillbarStrokeImage.isLoaded()) {
			if (fillbarStrokeImage == null)
				fillbarStrokeImage = new BitmapTexture();
			fillbarStrokeImage.load("/m2_team_details_fillbar_stroke.png");
		}
		GS60_Android_Main.game.brush.setColor(0, 0xAF530C, 0);

		// FINISHCOUNT MUST BE AT LEAST 1; THE LAST FILLED COLUMN IS READ.
		final int COVERED_WEEK_COUNT = finishCount - 1;

		// GET MAX SCORE AMONG ALL FILL BARS FOR THIS CYCLE (ALLOWS FOR RELATIVE SIZING):
		int maxScore = 0;
		// STAYS 0 WHEN NO BAR IS POSITIVE; THE DIVISION BELOW RUNS ONLY FOR A POSITIVE SCORE, SO
		// MAXSCORE IS THEN AT LEAST THAT SCORE AND NEVER 0.
		for (int i = 0; i < 3; i++) {
			if (cumulativeScores[i][COVERED_WEEK_COUNT] > maxScore)
				maxScore = cumulativeScores[i][COVERED_WEEK_COUNT];
		}

		for (int i = 0; i < 3; i++) // THREE FILL BARS
		{
			final int X = x + (width / 2) + GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Finishes_Fillbars", (i * 4) + 0);
			int Y = y + GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Finishes_Fillbars", (i * 4) + 1);
			h = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Finishes_Fillbars", (i * 4) + 2); // MAX WIDTH, NOT ACTUAL
			int h2 = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Finishes_Fillbars", (i * 4) + 3);
			final int fillbarFillWidth = fillbarFillImage.getWidth();
			final int fillBarFillHeight = fillbarFillImage.getHeight();

			// CLAMP INTERIOR WIDTHS--ACCOUNT FOR BARS WITH VASTLY DIFFERENT SCORES:
			int width1 = (h2 * 8) / 12; // MINIMUM WIDTH
			// BARS RUN FROM 2/3 OF THEIR HEIGHT UP TO H. HEIGHT 24, H 120, HALF THE TOP SCORE: 16
			// + (104 * 1) / 2 = 68.
			int barWidth = cumulativeScores[i][COVERED_WEEK_COUNT];
			if (barWidth > 0)
				width1 += (((h - width1) * barWidth) / maxScore);

			int color = 0xAF530C;
			if (i == 0)
				color = 0xFBAF5D;
			else if (i == 1)
				color = 0xF68E56;

			// A BAR NO WIDER THAN 4/3 OF ITS HEIGHT IS TOO SHORT FOR ITS END CAPS. IT IS DRAWN ONE
			// IMAGE WIDTH FURTHER LEFT AND WIDER, THEN CLIPPED, SO THE SURPLUS LEFT CAP IS HIDDEN.
			if (width1 <= ((h2 * 16) / 12))
			{
				// CLIP STRETCHING SECTION INDIVIDUALLY TO ENSURE SYMMETRIC RESULTS:
				final int offset = (((X - x) - (width / 2)) + (((fillbarFillWidth * 4) * h2) / (fillBarFillHeight * 64))) << 14;

				// CLIP TO THE BAR'S STRETCHING SECTION:
				final long scopeLong = scope;
				// FLUSH FIRST SO DRAWS STILL QUEUED ARE CUT BY THE OLD CLIP, NOT THE NARROW BAR
				// CLIP.
				GS60_Android_Main.game.renderer.flush();
				// OFFSET AND SCOPE ARE BOTH 14-BIT FIXED POINT, SO THEIR PRODUCT IS TAKEN IN A
				// LONG TO AVOID INT OVERFLOW. IT IS THEN SHIFTED DOWN TWICE TO REACH WHOLE SCREEN
				// PIXELS UNDER THE GRAPH SCALE.
				GS60_Android_Main.game.renderer.setClip((x + (width / 2)) + ((int) ((offset * scopeLong) >> 14) >> 14), clipY, (int) (((width << 14) * scopeLong) >> 14) >> 14, clipHeight, 0);

				GS60_Android_Main
				        .game
				        .measureSpriteAlt(fillbarFillImage,
				                X - fillbarFillWidth,
				                Y,
				                (width1 + fillbarFillWidth), h2,
				                fillbarFillWidth,
				                fillBarFillHeight,
				                (fillbarFillWidth / 3),
				                (fillBarFillHeight / 2),
				                0,
				                0,
				                9,
				                color);

				int fillbarStrokeWidth = fillbarStrokeImage.getWidth();
				int fillbarStrokeHeight = fillbarStrokeImage.getHeight();
				GS60_Android_Main.game.measureSpriteAlt(fillbarStrokeImage,
				        X - fillbarStrokeWidth,
				        Y,
				        (width1 + fillbarStrokeWidth), h2,
				        fillbarStrokeWidth,
				        fillbarStrokeHeight,
				        (fillbarStrokeWidth / 3),
				        (fillbarStrokeHeight / 2),
				        0,
				        0,
				        9,
				        0xFFFFFF);

				// RESTORE CLIP:
				GS60_Android_Main.game.renderer.flush();
				// CLIPX..CLIPHEIGHT MUST HOLD THE SCREEN CLIP IN USE BEFORE THIS CALL.
				GS60_Android_Main.game.renderer.setClip(clipX, clipY, clipWidth, clipHeight, 0);
			} else {
				GS60_Android_Main.game.measureSpriteAlt(fillbarFillImage,
				        X, Y, width1, h2, fillbarFillWidth,
				        fillBarFillHeight,
				        (fillbarFillWidth / 3),
				        (fillBarFillHeight / 2),
				        0,
				        0,
				        9,
				        color);

				int fillbarStrokeWidth = fillbarStrokeImage.getWidth();
				int fillbarStrokeHeight = fillbarStrokeImage.getHeight();
				GS60_Android_Main.game.measureSpriteAlt(fillbarStrokeImage,
				        X, Y, width1, h2, fillbarStrokeWidth,
				        fillbarStrokeHeight,
				        (fillbarStrokeWidth / 3),
				        (fillbarStrokeHeight / 2),
				        0,
				        0,
				        9,
				        0xFFFFFF);
			}

			h = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Finishes_Textboxes", (i * 4) + 2);
			h2 = GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Finishes_Textboxes", (i * 4) + 3);
			// THE SCORE SITS 4 PIXELS PAST THE END OF ITS BAR.
			Y = y + GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Finishes_Textboxes", (i * 4) + 1);
			textBuffer.setLength(0);
			textBuffer.append(cumulativeScores[i][COVERED_WEEK_COUNT]);
			GS60_Android_Main.game
			        .drawScaledText(textBuffer.toString(), ((X + width1) + 4), Y, h, h2, 0, 0);
		}
		GS60_Android_Main.game.renderer.popMatrix();

		// NOW DRAW THE INFO BUTTON, SCALED LIKE THE REST OF THE GRAPH
		final int QX = (x + (width / 2)) + ((GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Contributors_Info_Button_Image", 0) * width) / BMP_WIDTH);
		final int QY = y + ((GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Contributors_Info_Button_Image", 1) * width) / BMP_WIDTH);
		final int QW = (GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Contributors_Info_Button_Image", 2) * width) / BMP_WIDTH;
		final int QH = (GS60_Android_Main.game.achievements.getValue(allTimeBestIcon, "Top_Contributors_Info_Button_Image", 3) * width) / BMP_WIDTH;
		GS60_Android_Main.game.drawRotatedSprite(
		        QX,
		        QY,
		        QW,
		        QH,
		        QX,
		        QY,
		        QW,
		        QH,
		        74005,
		        50,
		        0,
		        0,
		        GS60_Android_Main.game.screenWidth << 1,
		        0,
		        GS60_Android_Main.game.screenHeight << 1,
		        792);

		if (infoIconImage == null || !infoIconImage.isLoaded()) {
			if (infoIconImage == null)
				infoIconImage = new BitmapTexture();
			infoIconImage.load("/info_icon_button.png");
		}

		GS60_Android_Main.game.renderer.drawQuad(infoIconImage,
		        QX << 14, QY << 14, (QX + QW) << 14, QY << 14,
		        QX << 14, (QY + QH) << 14, (QX + QW) << 14, (QY + QH) << 14,
		        0, 0, infoIconImage.getWidth() << 14, infoIconImage.getHeight() << 14,
		        0xFFFFFF, 0, 0, 0);
		GS60_Android_Main.game.renderer.popMatrix();
	}

	public void drawTitle(int x, int y, int width, boolean z) {

		loadLeaderboardAssets();

		// CHOOSE TITLE COLOR BY THE ACTIVE SCREEN:
		int color = 0xD44C43;

		// EVERY BRANCH SETS LAYER 1, SO THE COLOR LEFT FROM AN EARLIER CALL NEVER CARRIES OVER.
		if (GS60_Android_Main.game.dealIndex3 < 2) {
			color = 0xD44C43;
			GS60_Android_Main.game.achievements.setLayerColor(activeSprite, 1, color);
		} else
			 if ((GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu)) {
				color = 0xD54C43;
				GS60_Android_Main.game.achievements.setLayerColor(activeSprite, 1, color);
			}
			else if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.cardRenderer) {
				if (autoPlay)
				{
					color = 0x641E1F;
					GS60_Android_Main.game.achievements.setLayerColor(activeSprite, 1, color);
				} else
				{
					color = 0xD44C43;
					GS60_Android_Main.game.achievements.setLayerColor(activeSprite, 1, color);
				}
			} else if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.boardState) {
				color = 0xD44C43;
				GS60_Android_Main.game.achievements.setLayerColor(activeSprite, 1, color);
			} else {
				color = 0xD44C43;
				GS60_Android_Main.game.achievements.setLayerColor(activeSprite, 1, color);
			}

		int index = GS60_Android_Main.game.achievements.getValue(activeSprite, "Width", 0);
		// 14-BIT FIXED-POINT SCALE FROM THE TITLE ARTWORK TO WIDTH. ITS "WIDTH" VALUE MUST NOT BE
		// 0.
		index = (width << 14) / index;

		// FRAME COUNTS OUTSIDE 0..200 FALL BACK TO FRAME 0.
		if (z)
			GS60_Android_Main.game.achievements.setFrame(activeSprite, ((GS60_Android_Main.game.frameCount3 >= 0 && GS60_Android_Main.game.frameCount3 <= 200) ? GS60_Android_Main.game.frameCount3 : 0));
		GS60_Android_Main.game.renderer.transform(index, index, (x) << 14, (y) << 14, 0);

		GS60_Android_Main.game.achievements.draw(activeSprite, x, y, 3);
		GS60_Android_Main.game.renderer.popMatrix();
	}

	@Override
	public void onSelect(int key) {

		// AN OPEN BACKGROUND OVERLAY TAKES THE KEY BEFORE ANYTHING ELSE.
		if (GS60_Android_Main.game.backgroundRenderer.isShowing())
		{
			GS60_Android_Main.game.backgroundRenderer.handleSelect(key);
			return;
		}

		if (GS60_Android_Main.game.contextState.animState != 0)
			GS60_Android_Main.game.contextState.handleKey(key);
		else {
			// IGNORE TOUCHES AMID FORCED ACTIVITIES:
			if (mode == 0 && GS60_Android_Main.game.effectsPlayer.activeEffects == 0 && finishCount > 0) {
				// WHEN THIS CONDITION HOLDS THE KEY NEVER REACHES THE LISTS BELOW, WHATEVER STATE
				// CARDBUFFER ENDS IN.
				cardBuffer.onTouch(key);
				if (cardBuffer.state != 0)
					return;
			}

			if (mode == 0 && GS60_Android_Main.game.effectsPlayer.activeEffects == 0 && finishCount > 0) {
				return;
			}

			// ACCEPT TOUCH:
			if (bonus != 0) {
				dragState.onTouch(key);
			} else {
				playerIndex.onTouch(key);
				scroller.onTouch(key);
			}
		}
	}
}

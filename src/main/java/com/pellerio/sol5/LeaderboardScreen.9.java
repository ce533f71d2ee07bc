package com.pellerio.sol5;

// This file is one section of the LeaderboardScreen class. It covers loading leaderboard
// scores and percentiles from the server response and drawing the score window. The rest
// of the class is in other sections.
// Members this section uses that are declared elsewhere in the class:
//   void resolveNames(boolean flag)
//   void locateEntry(int level, int period)
//   void refreshRank(boolean force)
//   void enterTeamScreen(int a, int b)
//   void loadFriends(int period, boolean flag, int c, byte[] data, int offset)
//   void drawDecor(int x, int y, int w, int h)
//   void readKillState(byte[] data, int offset)
//   void drawPanel(int a)
//   void loadStateData(boolean flag, byte[] data, int offset)
//   void drawRows(int a)
//   void loadGameData(int period, int b, boolean flag, byte[] data, int offset)
//   void readScores(int period, boolean flag, byte[] data, int offset)
//   void drawLeaderboard(int a)
//   void drawRankPanel(int a)
//   void drawFrame()
//   void drawTeamCard(int a)
//   void flushPendingPosts()
//   int getLevelValue(int a)
class LeaderboardScreen extends Screen {
	public int scrollPosition;
	public int scale;
	public boolean isActive;
	public int mode;
	public int selectedIndex;
	public boolean m_bIsFirstProcessPlayed;
	public boolean disabled;
	public int clientTime;
	public int touchStartX;
	public int touchStartY;
	public int pageIndex;
	public int rowHeight;
	public int headerHeight;
	public int footerHeight;
	public int weeklyRange;
	public int baseHeight;
	public int columnWidth;
	public int panelHeight;
	public int unitSize;
	public int textOffset;
	public ImageAsset headerImage;
	public ImageAsset footerImage;
	public int animationFrame;
	public int lastUpdateTime;
	public boolean autoRefreshHadDraw;
	public boolean needsRepaint;
	ScreenData listData;
	public ImageAsset fill_color;
	public ImageAsset stroke_color;
	public boolean isScrolling;
	public ImageAsset wallpaper;
	public boolean isDragging;
	public int requestId;
	int[] theTime = new int[2];
	ScreenState touchState = new ScreenState();
	byte[] colorBytes = new byte[3];
	int[] periodOffsets = new int[2];
	int[][] rankTable;
	int[][][] percentileData;
	int[][] scoreTable;
	int[] periodTotals;
	int[][][] friendScores;
	int[] trophyCount;
	int[][] trophyDat;
	String[][] trophyString;
	short[][] trophyLevel;
	int[] timeOccurred;
	int[] stateCount;
	int[][] stateRank;
	long[][] stateValue;
	int[] topStateID;
	int[][] stateID_Dat;
	int[] friendCount;
	public boolean isLoading;
	public boolean pressed;
	public boolean isDied;
	public boolean isWaiting;
	public int tabIndex;
	public int itemCount;
	public int includedEntries;
	public int version;
	public int bonus;
	public boolean bGoToTeams;
	public int lastRefreshFreeCount;
	public int windowX;
	public int windowY;
	public int windowWidth;
	public boolean hasFocus;
	public int windowHeight;
	public int rowCount;
	public int highlightRow;
	public Object objectSync;

	/**
	 * Fills percentileData[period] for 17 levels of 23 values each. Period 0 reads sections ending
	 * in 'D' (char 68), any other period 'W' (char 87), as in "percentile_D1" to "percentile_D17".
	 */
	public void loadPercentiles(int period, byte[] dat, int dat_offset) {
	
		StringBuffer MY_OBJECT_NAME = new StringBuffer(1024);
		StringBuffer MY_FIELD_NAME = new StringBuffer(1024);
		StringBuffer MY_FIELD_VALUE = new StringBuffer(1024);

		char stateID;
		if (period == 0)
		{			
			stateID = 68;
		}
		else
		{
			stateID = 87;
		}
		
		// Only the weekly pass reads total_player. A missing or -1 value keeps the previous
		// weeklyRange.
		if (period == 1)
		{
			GS60_Android_Main.game.readSection("total_player", dat, dat_offset, MY_FIELD_VALUE, -1);
			int totalPlayers = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, -1);
			if (totalPlayers != -1)
			{
				weeklyRange = totalPlayers;
			}
		}
		
		//read the percentile data ...
		int p;
		MY_OBJECT_NAME.append("percentile_");
		MY_OBJECT_NAME.append(stateID);
		
		for (p=1; p<=17; p++)
		{
			MY_FIELD_NAME.setLength(0);
			MY_FIELD_NAME.append(MY_OBJECT_NAME.toString());
			MY_FIELD_NAME.append(p);
			
			if (GS60_Android_Main.game.findSection(MY_FIELD_NAME.toString(), dat, dat_offset) == true)
			{
				//we found the section ... read one value for each entry
				for (int l=0; l<23; l++)
				{
					MY_FIELD_VALUE.setLength(0);
					GS60_Android_Main.game.findMarker(MY_FIELD_NAME.toString(), l, dat, dat_offset,
							MY_FIELD_VALUE, -1);
					
					percentileData[period][p-1][l] = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);
				}
			}
			else
			{
				//the section was not found, so we zero the entries ...
				for (int l=0; l<23; l++)
				{
					percentileData[period][p-1][l] = 0;
				}
			}
		}
	}

    /**
     * Runs under objectSync for the whole load, so the score tables are never seen half rebuilt.
     * needsRepaint is set at the end even when the version check skips the parsing.
     */
    public void loadScores(byte[] dat, int dat_offset, int dat_length) {
		synchronized (objectSync) {
			StringBuffer MY_OBJECT_NAME = new StringBuffer(1024);
			StringBuffer MY_FIELD_VALUE = new StringBuffer(1024);
			int last_score_time;
			clientTime = (int)(System.currentTimeMillis()/1000);
			
			readKillState(dat, dat_offset);
			
			if ((GS60_Android_Main.game.boardState.version <= 72613888) && (GS60_Android_Main.game.boardState.disabled == false))
			{
				MY_OBJECT_NAME.setLength(0);
				MY_OBJECT_NAME.append("server_time");
				MY_FIELD_VALUE.setLength(0);						
				GS60_Android_Main.game.readSection(MY_OBJECT_NAME.toString(), dat, dat_offset, MY_FIELD_VALUE, -1);						
				int server_time = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);
				MY_FIELD_VALUE.setLength(0);						
				GS60_Android_Main.game.readSection("daily_score_counter", dat, dat_offset, MY_FIELD_VALUE, -1);						
				lastRefreshFreeCount = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);

				int s, ind, check;
				char stater;
				
				int notificationCount;
				
				notificationCount = GS60_Android_Main.game.backgroundRenderer.nextStarItem + 1;
				GS60_Android_Main.game.backgroundRenderer.isOnline = GS60_Android_Main.game.animator.isConnected();			
				
				// Pass 0 handles the 'D' sections and pass 1 the 'W' sections. Each step below
				// depends on i.
				for (int i=0; i<2; i++)
				{
					if (i == 0)
					{
						stater = 68;
					}
					else
					{
						stater = 87;
					}

					// Every row starts as the identity order 1..rowCount with zero rank and value.
					// If stateCount is 0 or missing, the rows stay in that order.
					boolean is_present[] = new boolean[rowCount];
					
					for (check=0; check<rowCount; check++)
					{						
						stateRank[i][check] = 0;
						stateValue[i][check] = 0;							
						stateID_Dat[i][check] = check+1;
						is_present[check] = false;
					}
					
					// The trophy tables are cleared only on the second pass, just before
					// loadStateData runs in that same pass.
					if (i == 1)
					{
						for (check=0; check<128; check++)
						{						
							trophyCount[check] = 0;
							
							for (int l=0; l<5; l++)
							{
								trophyDat[check][l] = 0;
								trophyString[check][l] = null;
								trophyLevel[check][l] = -1;
							}
						}
					}
					
					// rowCount stays here unless curState is found below. Otherwise it becomes
					// that row's 1-based slot.
					topStateID[i] = rowCount;

					MY_OBJECT_NAME.setLength(0);
					MY_OBJECT_NAME.append("state_count_");
					MY_OBJECT_NAME.append(stater);
					MY_OBJECT_NAME.append(1);
					MY_FIELD_VALUE.setLength(0);											
					GS60_Android_Main.game.readSection(MY_OBJECT_NAME.toString(), dat, dat_offset, MY_FIELD_VALUE, -1);											
					stateCount[i] = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);								
				
					if (stateCount[i] > 0)																	
					{
						// The bit for this pass stays set for the rest of the load. The bGoToTeams
						// check below tests only that some bit is set.
						includedEntries |= (1 << i);
						MY_OBJECT_NAME.setLength(0);
						MY_OBJECT_NAME.append("state_score_");
						MY_OBJECT_NAME.append(stater);
						MY_OBJECT_NAME.append(1);
						s = 0;										
						
						// Markers come in pairs: 2*ind holds the row id and 2*ind+1 its value. Ids
						// outside 1..rowCount are skipped without using a slot. s never passes
						// rowCount.
						for (ind=0; ind<stateCount[i]; ind++)
						{
							MY_FIELD_VALUE.setLength(0);						
							GS60_Android_Main.game.findMarker(MY_OBJECT_NAME.toString(), ind*2, dat, dat_offset, MY_FIELD_VALUE, -1);						
							int scoredPoint = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);		

							//entries outside the known range are skipped
							if ((scoredPoint < 1) || (scoredPoint > rowCount))
							{
								continue;
							}
								
							stateID_Dat[i][s] = scoredPoint;						
							
							MY_FIELD_VALUE.setLength(0);						
							GS60_Android_Main.game.findMarker(MY_OBJECT_NAME.toString(), ind*2+1, dat, dat_offset, MY_FIELD_VALUE, -1);
								
							stateValue[i][s] = GS60_Android_Main.game.parseLong(MY_FIELD_VALUE, 0);
								
							if (stateID_Dat[i][s] == GS60_Android_Main.game.curState)
							{
								topStateID[i] = s+1;
							}
							
							is_present[stateID_Dat[i][s]-1] = true;
							
							s++;
							
							if (s >= rowCount)
							{
								break;
							}
						}
														
						check = 0;
						
						//fill the remaining slots with the ids that were not listed
						for (ind=s; ind<rowCount; ind++)
						{					
							while ((check < rowCount) && (is_present[check] == true))
							{
								check++;
							}						
							if (check < rowCount)
							{
								check++;
								stateID_Dat[i][ind] = check;
							}
						}
					}

					if (i == 1)
					{
						loadStateData(true, dat, dat_offset);
					}
					
					MY_OBJECT_NAME.setLength(0);
					MY_OBJECT_NAME.append("time_");
					MY_OBJECT_NAME.append(stater);										
									
					MY_FIELD_VALUE.setLength(0);
					GS60_Android_Main.game.readSection(MY_OBJECT_NAME.toString(), dat, dat_offset, MY_FIELD_VALUE, -1);
										
					last_score_time = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);
					if (last_score_time != 0)
					{
						includedEntries |= (1 << i);
					}
					
					// Difference of the two server values, e.g. 1000 - 400 = 600. A missing
					// server_time reads as 0 and makes this negative.
					int occurredTime = server_time-last_score_time;					

					timeOccurred[i] = occurredTime;
					
					loadGameData(i, -1, true, dat, dat_offset);
					
					readScores(i, true, dat, dat_offset);
					
					if (GS60_Android_Main.game.animator.isConnected() == true)
					{
						for (int pl=0; pl<17; pl++)
						{
							locateEntry(pl, i);			
						}
						
						loadFriends(i, true, -1, dat, dat_offset);
						
						// A score is new only when its time differs from theTime[i], the value
						// kept from the previous load. That comparison must happen before
						// theTime[i] is overwritten below.
						if ((friendCount[i] > 0) && (last_score_time != 0) && (last_score_time != theTime[i]))
						{
							m_bIsFirstProcessPlayed = true;
							GS60_Android_Main.game.backgroundRenderer.isGlobalThrow = true;
							GS60_Android_Main.game.backgroundRenderer.globalThrowSource = i;

							MY_OBJECT_NAME.setLength(0);
							MY_OBJECT_NAME.append("sticker_count_");
							MY_OBJECT_NAME.append(stater);										
											
							MY_FIELD_VALUE.setLength(0);
							GS60_Android_Main.game.readSection(MY_OBJECT_NAME.toString(), dat, dat_offset, MY_FIELD_VALUE, -1);
							int earned_stickers = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);				
							
							MY_OBJECT_NAME.setLength(0);
							MY_OBJECT_NAME.append("sticker_earned_");
							MY_OBJECT_NAME.append(stater);
							
							if (earned_stickers > 0)
							{
								// Every pass that has stickers resets nextStarItem to the count
								// taken before both passes.
								GS60_Android_Main.game.backgroundRenderer.nextStarItem = notificationCount;

								// The lock is held across the whole batch of enqueued stickers,
								// not per sticker.
								synchronized (GS60_Android_Main.game.backgroundRenderer.renderingLock)
								{							
									for (s=0; s<earned_stickers; s++)
									{
										MY_FIELD_VALUE.setLength(0);
										GS60_Android_Main.game.findMarker(MY_OBJECT_NAME.toString(), s, dat, dat_offset, MY_FIELD_VALUE, -1);				
										int localID = GS60_Android_Main.game.parseInt(MY_FIELD_VALUE, 0);
										
										GS60_Android_Main.game.backgroundRenderer.enqueueSticker(localID, true);												
									}
								}								
							}						
						}
					}
					else //when offline we still flag a new score time
					{
						if ((friendCount[i] > 0) && (last_score_time != 0) && (last_score_time != theTime[i]))
						{
							GS60_Android_Main.game.backgroundRenderer.isGlobalThrow = true;
							GS60_Android_Main.game.backgroundRenderer.globalThrowSource = i;
							m_bIsFirstProcessPlayed = true;
						}
					}

					// baseCount resets only when this pass's score time changed since the last
					// load.
					if (theTime[i] != last_score_time)
					{
						GS60_Android_Main.game.baseCount = 0;
					}
					
					theTime[i] = last_score_time;					
				}
				
				refreshRank(true);			
				resolveNames(true);
				
				flushPendingPosts();

				if (bGoToTeams)
				{
					bGoToTeams = false;
					if (includedEntries != 0)
					{
						enterTeamScreen(-1, 0);
					}
					else
					{
						GS60_Android_Main activity = GS60_Android_Main.activity;
						if (activity != null)
						{
							activity.showMessageBox(0, "","No previous scores available!", "Okay", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
						}
					}
				}
			}

			if (autoRefreshHadDraw == true)
			{
				needsRepaint = true;
			}
		}
	}

    /**
     * window_alpha is stored in mode. A mode of 0 skips drawRows and, with layout 1, draws the
     * team card instead.
     */
    public void drawScoreWindow(int window_alpha, int mouse_y) {
		
		mode = window_alpha;

		// Each image is created once and loaded again whenever it reports not loaded.
		if (fill_color == null || fill_color.isLoaded() == false)
		{
			if (fill_color == null)
			{
				fill_color = new ImageAsset();
			}
			fill_color.load("/m2_window_outside_fill_color.png");
		}
		if (stroke_color == null || stroke_color.isLoaded() == false)
		{
			if (stroke_color == null)
			{
				stroke_color = new ImageAsset();
			}
			stroke_color.load("/m2_window_outside_stroke_color.png");
		}
		if (wallpaper == null || wallpaper.isLoaded() == false)
		{
			if (wallpaper == null)
			{
				wallpaper = new ImageAsset();
			}
			wallpaper.load("/m2_wallpaper_pattern_1.png");
		}
		
		int orig_body_width = fill_color.getWidth();
		int orig_body_height = fill_color.getHeight();
		int stroke_width;

		// The border is a tenth of the fill image width, e.g. 180 px gives 18.
		stroke_width = orig_body_width * 18/180;
		
		int leaderboard_x;
		
		if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
		{
			//aspect ratio in 14-bit fixed point
			if ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth <= 22937)
			{
				leaderboard_x = -48;
			}
			else
			{
				leaderboard_x = -31;
			}
		}
		else
		{
			leaderboard_x = -39;
		}
		
		// Example: -48 * counterJ 3 / 2 = -72. The multiply comes first so odd counterJ values
		// keep precision.
		leaderboard_x = leaderboard_x * GS60_Android_Main.game.counterJ/2;
	
		int leaderboard_y;
	
		if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
		{
			if ((GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth <= 22937)
			{
				leaderboard_y = -106;
			}
			else
			{
				leaderboard_y = -90;
			}
		}
		else
		{
			leaderboard_y = -89;
		}
		
		leaderboard_y = leaderboard_y * GS60_Android_Main.game.counterJ/2;


		// leaderboard_x is negative, so the window grows by twice its size. With baseHeight 320,
		// counterJ 2 and x -96, the width is 320 + 192 = 512.
		int leaderboard_width =  baseHeight * GS60_Android_Main.game.counterJ/2 - leaderboard_x * 2;
				
		unitSize = leaderboard_width;
		int leaderboard_height = panelHeight * GS60_Android_Main.game.counterJ/2 - leaderboard_y * 2 + stroke_width;

		// The extra-height term is extra*2 divided by scale taken as 14-bit fixed point. Extra 10
		// gives 20 at scale 16384 and 10 at scale 32768. scale must be nonzero.
		int phys_body_y = leaderboard_height + (GS60_Android_Main.game.gameState.hasExtraHeight() ? (int)(((long)((GS60_Android_Main.game.gameState.getExtraHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0);

		GS60_Android_Main.game.measureSpriteAlt(fill_color, leaderboard_x, leaderboard_y, leaderboard_width,
				phys_body_y, orig_body_width, orig_body_height, orig_body_width/3, orig_body_height/3,
				0, 0, 0x01, getLevelValue(29));	
		
		
		//START OF BODY
		GS60_Android_Main.game.renderer.setClip(leaderboard_x+stroke_width, leaderboard_y+stroke_width, leaderboard_width-stroke_width*2, leaderboard_height+(GS60_Android_Main.game.gameState.hasExtraHeight() ? (int)(((long)((GS60_Android_Main.game.gameState.getExtraHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0)-stroke_width*2, 0x01);
		
		// The wallpaper is drawn at low alpha, and alpha is set back to 0xFF before the decor.
		GS60_Android_Main.game.renderer.alpha = 26;
		int tile_zoom;
		if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
		{
			tile_zoom = (leaderboard_width*10)/85;
		}
		else
		{
			tile_zoom = (leaderboard_width)/15;
		}
		tile_zoom = tile_zoom * GS60_Android_Main.game.counterJ/2;
		
		// Turns the tile size into a 14-bit scale against the wallpaper's scaled width. A 100 px
		// tile over a 50 px wide image at counterJ 2 gives 32768, or 2.0. tile_zoom must end up
		// nonzero or the reciprocal below divides by zero.
		tile_zoom = (tile_zoom<<14) / (wallpaper.getWidth()*GS60_Android_Main.game.counterJ/2);
		
		int max_y_offset;
		int max_x_offset;
		
		GS60_Android_Main.game.renderer.transform(tile_zoom, tile_zoom, leaderboard_x<<14, leaderboard_y<<14, 0x00);
		
		//reciprocal of tile_zoom in 14-bit fixed point
		long inv_tile_zoom = (int)(268435456L / tile_zoom);
		// Window size in unscaled wallpaper units, e.g. width 400 at zoom 2.0 gives 200. Texture
		// coordinates run to this span, so the pattern repeats across the window.
		max_x_offset = (int)((leaderboard_width<<14) * inv_tile_zoom >> 14) >> 14;
		max_y_offset = (int)(((leaderboard_height + (GS60_Android_Main.game.gameState.hasExtraHeight() ? (int)(((long)((GS60_Android_Main.game.gameState.getExtraHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0)) << 14) * inv_tile_zoom >> 14) >> 14;
		
		GS60_Android_Main.game.renderer.drawQuadTextured(wallpaper, leaderboard_x<<14, leaderboard_y<<14, (leaderboard_x+max_x_offset)<<14, leaderboard_y<<14, leaderboard_x<<14, (leaderboard_y+max_y_offset)<<14, (leaderboard_x+max_x_offset)<<14, (leaderboard_y+max_y_offset)<<14, 0, 0, (max_x_offset<<14), (max_y_offset<<14), getLevelValue(30), 0, 0, 0);
		// Undoes the transform pushed before the wallpaper quad. Nothing after this is drawn
		// scaled.
		GS60_Android_Main.game.renderer.popMatrix();
		
		GS60_Android_Main.game.renderer.alpha = 0xFF;
		
		drawDecor(leaderboard_x, leaderboard_y, leaderboard_width, leaderboard_height + (GS60_Android_Main.game.gameState.hasExtraHeight() ? (int)(((long)((GS60_Android_Main.game.gameState.getExtraHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0));
		GS60_Android_Main.game.renderer.disableScissor();
		
		
		/////// START OF BORDER OF DIALOG///////////////

		int border_width = stroke_color.getWidth();
		int border_height = stroke_color.getHeight();
		GS60_Android_Main.game.measureSpriteAlt(stroke_color, leaderboard_x, leaderboard_y, leaderboard_width,
				leaderboard_height + (GS60_Android_Main.game.gameState.hasExtraHeight() ?
				(int)(((long)((GS60_Android_Main.game.gameState.getExtraHeight()*2)<<14)*((int)(268435456L/scale)))>>14)>>14 : 0), border_width, border_height, border_width/3,
				border_height/3, 0, 0, 0x01, getLevelValue(33));
		
		/////// END OF BORDER OF DIALOG ///////////

		drawFrame();

		// Rows and the leaderboard are alternatives. drawRows runs only before an auto refresh has
		// drawn, and drawLeaderboard only after.
		if (autoRefreshHadDraw == false)
		{
			if (mode != 0)
			{
				drawRows(mouse_y);
			}
		}
		
		drawRankPanel(mouse_y);
		
		
		if (autoRefreshHadDraw == true)
		{
			drawLeaderboard(mouse_y);
			if (bonus != 0)
			{
				drawPanel(mouse_y);
			}
		}
		else if (mode == 0 && GS60_Android_Main.game.viewConfig.layout == 1)
		{
			drawTeamCard(mouse_y);
		}

		if ((isDied == true) || (pressed == true) || (isWaiting == true))
		{			
			// The busy icon is 128/1536 of the shorter screen side, e.g. 90 px for 1080. It is
			// centered on the window without the extra height.
			GS60_Android_Main.game.drawRotatedSprite(GS60_Android_Main.game.iconImage, leaderboard_x+leaderboard_width/2 - (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight)*128/1536/2, leaderboard_y+leaderboard_height/2 - (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight)*128/1536/2, (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight)*128/1536, (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? GS60_Android_Main.game.screenWidth : GS60_Android_Main.game.screenHeight)*128/1536, 0xFFFFFF, 0);			
		}
	}

}

package com.pellerio.sol5;

class LeaderboardScreen extends InactivityTimer {
    static final int GRID_SIZE = 17;
    static final int VERSION_THRESHOLD = 72613888;
    static final int SIDE_COUNT = 2;

    public int buttonHeight;
    public int buttonGap;
    public int originX;
    public int originX2;
    public BitmapTexture welcomeImage;
    public int gameMode;
    public BitmapTexture portraitImage;
    public boolean disabled;
    public int dailyEndTime;
    public int bestRankIndex;
    public int dailyStartTime;
    public int teamScore;
    public int selectedIndex;
    public int sidePadding;
    public int originY;
    public int friendCount;
    public int contentWidth;
    public int contentHeight;
    public int animStartTime2;
    public int selectedIndex2;
    public int animOffset;
    public int hoverIndex;
    public int scaleFactor;
    public boolean animating2;
    public BitmapTexture backgroundImage;
    public BitmapTexture groundImage;
    public int blurRadius;
    public boolean autoPlay;
    public boolean needsRedraw2;
    public boolean loaded;
    public boolean active;
    public boolean fetching;
    public boolean dirty2;
    public int scaledImageHeight;
    public int scaledImageWidth;
    public int lastScreenHeight;
    byte[] buttonStates = new byte[3];
    int[][] currentSizes;
    int[][] rankTable;
    int[] blockSizes;
    int[][][] cellScores;
    int[][] memberVersions;
    int[][] altNameCounts;
    int[][] currentTotals;
    int[][] cardValues;
    String[][][] altNames;
    short[][][] altFlags;
    int[][][] altScores;
    short[][][] altRanks;
    int[][][] altDetails;
    int[][] currentPercents;
    int[] memberTotal;
    int[][] altEntryCounts;
    int[][] friendScores;
    short[][][] friendFlags;
    String[][][] altEntryKeys;
    short[][][] altEntrySprites;
    int[][][] friendScoreExtra;
    int[][][] friendGhostExtra;
    public boolean dirty;
    public boolean active2;
    public boolean isDirty2;
    public boolean syncing;
    public boolean hasChanged;
    public int versionCode;
    public boolean hasCombo;
    public int maxTime;
    public int fadeAlpha;
    public int pointerX;
    public boolean isActive;
    public int populatedCells;
    public boolean loading;
    public JsonNode stringTable;
    public Object syncLock;


    public void loadFriends(int side, boolean friends, int lastIndex, byte[] data, int offset) {
    	StringBuffer cmdKey = new StringBuffer(1024);
    	StringBuffer value = new StringBuffer(1024);

        // friend character
        int c = 'D';

        if (side != 0) {
        	c = 'W';
        }

        // -1 loads every slot, otherwise only the given one
        int start = lastIndex == -1 ? 1 : lastIndex;
        if (lastIndex == -1) lastIndex = GRID_SIZE;

        // Keys use 1-based slot numbers while the arrays are 0-based, hence i - 1 throughout;
        // start must be taken before lastIndex is replaced above.
        for (int i = start; i <= lastIndex; i++) {
        	cmdKey.setLength(0);
        	cmdKey.append("real_friend_count_");
        	cmdKey.append((char) c);
        	cmdKey.append(i);
        	if (friends) {
                // Counts and totals are cleared first, so a slot absent from data reads as empty
                // instead of keeping values from an earlier load.
                altEntryCounts[side][i - 1] = 0;
                friendScores[side][i - 1] = 0;
            } else {
                altNameCounts[side][i - 1] = 0;
                currentTotals[side][i - 1] = 0;
            }
        	value.setLength(0);
			boolean found = GS60_Android_Main.game.readSection(cmdKey.toString(), data, offset, value, -1);
			if (found) {
                if (friends) {
					friendScores[side][i - 1] = GS60_Android_Main.game.parseInt(value, 0);
				} else {
					currentTotals[side][i - 1] = GS60_Android_Main.game.parseInt(value, 0);
				}
			}

        	// friend_count_
        	cmdKey.setLength(0);
        	cmdKey.append("friend_count_");
        	cmdKey.append((char) c);
        	cmdKey.append(i);

        	value.setLength(0);
			found = GS60_Android_Main.game.readSection(cmdKey.toString(), data, offset, value, -1);

			if (found) {
                if (friends) {
					// The old strings are released using the old count before it is overwritten,
					// then every array of the slot is rebuilt at the new size.
					for (int j = 0; j < altEntryCounts[side][i - 1]; j++) {
						altEntryKeys[side][i - 1][j] = null;
					}
					altEntryCounts[side][i - 1] = entryCount(GS60_Android_Main.game.parseInt(value, 0), data, offset);
					altEntryKeys[side][i - 1] = null;
					altEntrySprites[side][i - 1] = null;
					friendScoreExtra[side][i - 1] = null;
					friendFlags[side][i - 1] = null;

					altEntryKeys[side][i - 1] = new String[altEntryCounts[side][i - 1]];
					for (int j = 0; j < altEntryCounts[side][i - 1]; j++) {
						altEntryKeys[side][i - 1][j] = null;
					}
					altEntrySprites[side][i - 1] = new short[altEntryCounts[side][i - 1]];
					friendScoreExtra[side][i - 1] = new int[altEntryCounts[side][i - 1]];
					friendFlags[side][i - 1] = new short[altEntryCounts[side][i - 1]];

					// Only slot 1 has ghost arrays, sized to that slot's entry count.
					if (i == 1) {
						// ghost score friends list
						friendGhostExtra[side][0] = null;
						friendGhostExtra[side][1] = null;
						friendGhostExtra[side][2] = null;

						friendGhostExtra[side][0] = new int[ altEntryCounts[side][i-1] ];
						friendGhostExtra[side][1] = new int[ altEntryCounts[side][i-1] ];
						friendGhostExtra[side][2] = new int[ altEntryCounts[side][i-1] ];
					}

                } else {
					for (int j = 0; j < altNameCounts[side][i - 1]; j++) {
						altNames[side][i - 1][j] = null;
					}
					altNameCounts[side][i - 1] = entryCount(GS60_Android_Main.game.parseInt(value, 0), data, offset);
					altNames[side][i - 1] = null;
					altFlags[side][i - 1] = null;
					altScores[side][i - 1] = null;
					altRanks[side][i - 1] = null;

					altNames[side][i - 1] = new String[altNameCounts[side][i - 1]];
					for (int j = 0; j < altNameCounts[side][i - 1]; j++) {
						altNames[side][i - 1][j] = null;
					}
					altFlags[side][i - 1] = new short[altNameCounts[side][i - 1]];
					altScores[side][i - 1] = new int[altNameCounts[side][i - 1]];
					altRanks[side][i - 1] = new short[altNameCounts[side][i - 1]];

					if (i == 1) {
						// ghost score LB list
						altDetails[side][0] = null;
						altDetails[side][1] = null;
						altDetails[side][2] = null;

						altDetails[side][0] = new int[ altNameCounts[side][i-1] ];
						altDetails[side][1] = new int[ altNameCounts[side][i-1] ];
						altDetails[side][2] = new int[ altNameCounts[side][i-1] ];
					}
				}

				// friend_score
				cmdKey.setLength(0);
				cmdKey.append("friend_score_");
				cmdKey.append((char) c);
				cmdKey.append(i);
				String key3 = cmdKey.toString();

                if (friends) {
					for (int j = 0; j < altEntryCounts[side][i - 1]; j++) {
						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3, data, offset, value, -1);
						altEntryKeys[side][i - 1][j] = null;
						altEntryKeys[side][i - 1][j] = value.toString();

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3 + 1, data, offset, value, -1);
						friendScoreExtra[side][i - 1][j] = GS60_Android_Main.game.parseInt(value, 0);

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3 + 2, data, offset, value, -1);
						friendFlags[side][i - 1][j] = (short) GS60_Android_Main.game.parseInt(value, 0);
					}

					// fall back to the number of loaded entries
					if (friendScores[side][i - 1] == 0) {
						friendScores[side][i - 1] = altEntryCounts[side][i - 1];
					}

				} else {
					for (int j = 0; j < altNameCounts[side][i - 1]; j++) {

						// each entry is stored as three consecutive values

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3, data, offset, value, -1);
						altNames[side][i - 1][j] = null;
						altNames[side][i - 1][j] = value.toString();

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3 + 1, data, offset, value, -1);
						altScores[side][i - 1][j] = GS60_Android_Main.game.parseInt(value, 0);

						value.setLength(0);
						GS60_Android_Main.game.findMarker(key3, j*3 + 2, data, offset, value, -1);
						altRanks[side][i - 1][j] = (short) GS60_Android_Main.game.parseInt(value, 0);
					}

					if (currentTotals[side][i - 1] == 0) {
						currentTotals[side][i - 1] = altNameCounts[side][i - 1];
					}
				}

				if (i == 1) {
					cmdKey.setLength(0);
					cmdKey.append("friend_ghost_");
					cmdKey.append((char) c);
					cmdKey.append(i);
                    if (friends) {
						for (int j = 0; j < altEntryCounts[side][i - 1]; j++) {
							for (int k = 0; k < 3; k++) {
								value.setLength(0);
								GS60_Android_Main.game.findMarker(cmdKey.toString(), (j*3) + k, data, offset, value, -1);
								// Ghost values are stored by position first:
								// friendGhostExtra[side][k][j] is value k of entry j, read from
								// marker j*3 + k.
								friendGhostExtra[side][k][j] = GS60_Android_Main.game.parseInt(value, 0);
							}
						}
					} else {
						for (int j = 0; j < altNameCounts[side][i - 1]; j++) {
							for (int k = 0; k < 3; k++) {
								value.setLength(0);
								GS60_Android_Main.game.findMarker(cmdKey.toString(), (j*3) + k, data, offset, value, -1);
								altDetails[side][k][j] = GS60_Android_Main.game.parseInt(value, 0);
							}
						}
					}
				}

				// hasChanged is raised only for the leaderboard lists, never for friends.
				if (! friends) {
					hasChanged = true;
				}
			}

			if (friends) {
				// Sorting runs for every slot in the range, even when friend_count_ was missing.
				sortStack(i - 1, side);
			} else {
				reorderPile(i - 1, side);
			}
        }
    }


    // an entry count cannot exceed the bytes left in the data holding the entries
    private static int entryCount(int count, byte[] data, int offset) {
        int available = data.length - offset;
        // For example a count of 25 with 100 bytes and offset 90 gives 10; a negative count or an
        // offset past the end gives 0.
        if (count < 0 || available < 0) {
            return 0;
        }
        return count > available ? available : count;
    }


    public void computeLayout() {
        GameScreen game = GS60_Android_Main.game;
        int screenWidth = game.screenWidth;
        this.animOffset = screenWidth;
        this.animStartTime2 = 0;
        int screenHeight = game.screenHeight;
    	int bottomClearance = (game.autoPlay2 + (game.panelHeight * 177)/190) + game.deckWidth;
        boolean needsScroll;

    	int availHeight = screenHeight - bottomClearance;

    	if (screenWidth < screenHeight) {
    		sidePadding = game.deckWidth;

    		// Portrait popup layout
    		int fullWidth = screenWidth - (game.deckWidth * 2);
    		contentWidth = fullWidth;

    		// Portrait content is 1601/1024 times as tall as wide plus a deckWidth margin. If that
    		// overflows availHeight, the width is solved back from the height and recentred. With
    		// screenWidth 1080 and deckWidth 40, fullWidth is 1000 and needs 1603; with
    		// availHeight 1400 the width becomes 869 and sidePadding 105.
    		if ((fullWidth * 1601) / 1024 + game.deckWidth > availHeight) {
                int fittedWidth = ((availHeight - game.deckWidth) * 1024) / 1601;
                contentWidth = fittedWidth;
    			sidePadding = (screenWidth - fittedWidth) / 2;
    			sidePadding += 0;
    			// contentHeight is twice the width, matching the 2048-unit portrait scale used by
    			// scaleFactor.
    			contentHeight = (fittedWidth * 2);
    		} else {
        		contentHeight = (fullWidth * 2);
            }

        	if (game.dealIndex3 < 2) {
    			if (portraitImage == null || !portraitImage.isLoaded()) {
    				if (portraitImage == null) {
    					portraitImage = new BitmapTexture();
    				}
    				portraitImage.load("/m2_leaderboard_welcome_window_portrait.png");
        		}

    			GameScreen current = GS60_Android_Main.game;
    			int ratio;
    			if (current.screenHeight > current.screenWidth) {
    				ratio = (current.screenHeight << 14) / current.screenWidth;
    			} else {
    				ratio = (current.screenWidth << 14) / current.screenHeight;
    			}

    			// ratio is long side over short side in 14-bit fixed point, and 22937 is about 1.4
    			// * 16384. A 1080x1920 screen gives 29127, so it uses the width less both margins.
    			if (ratio <= 22937) {
    				scaledImageHeight = (current.screenWidth  * 1200) / 1537;
    			} else {
    				scaledImageHeight = current.screenWidth - (current.deckWidth * 2);
    			}
    			// In this method scaledImageHeight is the image's horizontal extent, which originX
    			// centres against the screen width. scaledImageWidth is its vertical extent, which
    			// originX2 centres against the screen height. This line scales the bitmap's height
    			// by scaledImageHeight / bitmap width so the image keeps its aspect.
    			scaledImageWidth = (portraitImage.getHeight() * scaledImageHeight) / portraitImage.getWidth();

    			// how much does the blue extend over the white background in the original image
    			int overlapToBlue = (scaledImageHeight * 192 ) / 1000;
    			buttonHeight = (scaledImageHeight * 146) / 1000;
        		buttonGap = (buttonHeight * 4) / 10;
        		// Centres image, gap and button vertically, then moves them down by half of
        		// overlapToBlue.
        		originX2 = (GS60_Android_Main.game.screenHeight - (buttonGap + buttonHeight + scaledImageWidth) + overlapToBlue) / 2;
        		originX = this.animStartTime2 + (this.animOffset - scaledImageHeight) / 2;
        	}

            needsScroll = false;
    	} else {
    		// Landscape window
            contentHeight = screenHeight - (game.autoPlay2 + game.panelHeight);
    		// The landscape window keeps a 1152:1024 shape, capped at 90% of the screen width. A
    		// contentHeight of 900 gives width 1012; on a 1000-wide screen that is capped to 900
    		// and the height becomes 800.
    		contentWidth = (contentHeight * 1152) / 1024;

    		if (contentWidth > (screenWidth * 9 / 10)) {
    			contentWidth = screenWidth * 9 / 10;
    			contentHeight = (contentWidth * 1024) / 1152;
    		}

    		// Determine margins to center content
            sidePadding = (screenWidth - contentWidth) / 2;
            sidePadding += 0;

            // The shift binds after * 12 / 56, so this is (height * 12 / 56) in 14-bit fixed
            // point. Scaling by scrollLimit and the two >> 14 drop both fractions: height 280 with
            // scrollLimit 16384 gives barHeight 60.
            long scaledBar = game.headerImage.getHeight() * 12 / 56 << 14;
            GameScreen current = GS60_Android_Main.game;
            int barHeight = (int) (scaledBar * current.scrollLimit >> 14) >> 14;
            int roomWidth = current.layoutWidth - current.layoutHeight * 7 / 100 - sidePadding - barHeight * 2;
            int width = contentWidth;
            if (roomWidth > width) {
                // grow the window to use the free room, keeping its proportions
                int height = contentHeight;
                int grownHeight = current.panelHeight + height;
                int grownWidth = grownHeight * width / height;
                if (grownWidth > roomWidth) {
                    contentHeight = height * roomWidth / width;
                    contentWidth = roomWidth;
                } else {
                    contentWidth = grownWidth;
                    contentHeight = grownHeight;
                }
                // needsScroll only selects which originY formula is used below.
                needsScroll = true;
            } else {
                needsScroll = false;
            }

    		if (current.dealIndex3 < 2) {
                scaledImageHeight =  current.screenHeight * 96 / 100;
        		if (scaledImageHeight > screenWidth) {
        			scaledImageHeight = screenWidth;
        		}

            	if (welcomeImage == null || !welcomeImage.isLoaded()) {
            		if (welcomeImage == null) {
            			welcomeImage = new BitmapTexture();
            		}
            		welcomeImage.load("/m2_leaderboard_welcome_window.png");
            	}

        		scaledImageWidth = (welcomeImage.getHeight() * scaledImageHeight) / welcomeImage.getWidth();

                int overlapToBlue = (scaledImageHeight * 212 ) / 1000;
    			buttonHeight = (scaledImageHeight * 105) / 1000;

        		// The height left after the image and button is split into thirds for the gap.
        		buttonGap = ( availHeight - scaledImageWidth - buttonHeight) / 3;
        		originX2 = (GS60_Android_Main.game.screenHeight - (buttonGap + buttonHeight + scaledImageWidth) + overlapToBlue) / 2;
        		// originX2 was computed before this, so the extra hintCount3 / 2 widens the gap
        		// below the image without moving the image.
        		buttonGap += GS60_Android_Main.game.hintCount3/2;
        		originX = this.animStartTime2 + (this.animOffset - scaledImageHeight) / 2;
        	}
    	}

        if (needsScroll) {
            GameScreen current = GS60_Android_Main.game;
            // This is the same value as barHeight above, recomputed.
            int overlapLimit = (int) ((long) (current.headerImage.getHeight() * 12 / 56 << 14) * GS60_Android_Main.game.scrollLimit >> 14) >> 14;

            originY = (current.screenHeight + current.autoPlay2 + overlapLimit - contentHeight) / 2;
        } else {
            GameScreen current = GS60_Android_Main.game;
            // In portrait the block height is 1251/1024 of contentHeight, reduced by hintCount3
            // when gameState is ready.
            originY = (current.screenHeight + current.autoPlay2 + current.panelHeight - ( current.screenWidth < current.screenHeight ? ((contentHeight * 1251) / 1024) - (current.gameState.isReady() ?  GS60_Android_Main.game.hintCount3 : 0) : contentHeight)) / 2;
        }

        GameScreen current = GS60_Android_Main.game;
        // scaleFactor is contentHeight over a design height of 2048 in portrait or 1024 in
        // landscape, in 14-bit fixed point; a landscape contentHeight of 1024 gives 16384.
        scaleFactor = (contentHeight << 14) / (current.screenWidth < current.screenHeight ? 2048 : 1024);

        // determine if we need to load the new window graphics
        if (lastScreenHeight != this.animOffset) {
        	this.animating2 = true;
        	this.needsRedraw2 = true;
            this.loaded = true;
            this.dirty2 = true;
        }
        lastScreenHeight = this.animOffset;
    }


    public void loadFriendRanks(int side, byte[] data, int offset) {
        StringBuffer cmdKey = new StringBuffer(1024);
        StringBuffer value = new StringBuffer(1024);

		// Nothing, not even friendCount, is read while the animator is not running.
		if (! GS60_Android_Main.game.animator.isRunning()) {
			return ;
		}

		// friend character
		int c = 'D';
        if (side != 0) {
        	c = 'W';
        }

        // total_friend is read only for side 1.
        if (side == 1) {
    		value.setLength(0);
			GS60_Android_Main.game.readSection("total_friend", data, offset, value, -1);
			friendCount = GS60_Android_Main.game.parseInt( value, 0);
        }

		cmdKey.setLength(0);
		cmdKey.append("friend_rank_");
		cmdKey.append((char) c);
		String key2 = cmdKey.toString();

		for (int j = 0; j < GRID_SIZE; j++) {
			memberVersions[side][j] = 0;
			cardValues[side][j] = 0;

            // Each slot has two values: the card value at marker j*2 and the version at j*2 + 1. A
            // missing section leaves both at 0.
            if (GS60_Android_Main.game.findSection(key2, data, offset)) {
                value.setLength(0);
                GS60_Android_Main.game.findMarker(key2, j*2, data, offset, value, -1);
                cardValues[side][j] =  GS60_Android_Main.game.parseInt(value, 0);

                value.setLength(0);
                GS60_Android_Main.game.findMarker(key2, j*2 + 1, data, offset, value, -1);
                memberVersions[side][j] = GS60_Android_Main.game.parseInt(value, 0);
            }

            // bestRankIndex is a flat index, side * GRID_SIZE + slot, so / and % GRID_SIZE recover
            // the side and slot. It is never reset here, so the best entry is kept across both
            // sides and across calls.
            if (memberVersions[side][j] > memberVersions[bestRankIndex / GRID_SIZE][bestRankIndex % GRID_SIZE]) {
                bestRankIndex = (side * GRID_SIZE) + j;
			}
            // hasCombo is only ever set here, never cleared.
            if (memberVersions[side][j] > 1 || (memberVersions[side][j] == 1 && cardValues[side][j] == 0)) {
            	hasCombo = true;
            }
		}
    }


    public void loadTeams() {
        // A missing asset leaves everything unchanged, and a null parse result restores the
        // previous table.
        synchronized (syncLock) {
            JsonParser parser = new JsonParser();
            byte[] data = AssetRegistry.readAsset("team.bin", false);

            if (data != null) {
                JsonNode teamData = stringTable;
                JsonNode team = parser.parseBytes(data, 0, GS60_Android_Main.game.getThreadSlot());
                stringTable = team;
                populatedCells = 0;

                if (stringTable != null) {
                    // populatedCells is the TeamNames size less one. A curState above it is
                    // replaced by 51 and flagged with stateTooHigh.
                    this.populatedCells = this.stringTable.get("TeamNames").size() - 1;

                    if (GS60_Android_Main.game.curState > this.populatedCells) {
                        GS60_Android_Main.game.curState = 51;
                        GS60_Android_Main.game.stateTooHigh = true;
                    }
                } else {
                    stringTable = teamData;
                }
            }
        }
    }

    public void onServerSync(byte[] data, int offset, int length) {
    	StringBuffer value = new StringBuffer(1024);

        synchronized (syncLock) {

            this.isDirty2 = false;

            // readKillState runs on every sync. The rest runs only when the game's leaderboard,
            // which need not be this object, passes the version, disabled and animator checks.
            this.readKillState(data, offset);

            GameScreen game = GS60_Android_Main.game;
            LeaderboardScreen board = game.leaderboard;
            if (board.versionCode <= VERSION_THRESHOLD && !board.disabled && game.animator.isRunning()) {
                this.loadTeamData(data, offset);
                for (int side = 0; side < SIDE_COUNT; side++) {
                    this.loadGameData(side, -1, false, data, offset);
                    this.loadPercentiles(side, data, offset);
                    this.readScores(side, false, data, offset);
                    this.parseNeighbors(side, -1, data, offset);
                }
                // This runs only after both sides have been loaded.
                this.pickBestSlots();
                this.resolveNames(false);
                this.flushPendingPosts();

                // team
                value.setLength(0);
                if (GS60_Android_Main.game.readSection("team", data, offset, value, -1)) {
                    int teamId = GS60_Android_Main.game.parseInt(value, 0);
                    // Zero and the current team are ignored; refreshRank runs for false, then
                    // true.
                    if (teamId != 0 && GS60_Android_Main.game.curState != teamId) {
                        this.checkLimit(teamId);
                        this.refreshRank(false);
                        this.refreshRank(true);
                    }
                }

                // team_updated
                value.setLength(0);
                // The mere presence of team_updated clears stateTooHigh, whatever its value.
                if (GS60_Android_Main.game.readSection("team_updated", data, offset, value, -1)) {
                	GS60_Android_Main.game.stateTooHigh = false;
                }

                // sec_since_last_day
                value.setLength(0);
      			if (GS60_Android_Main.game.readSection("sec_since_last_day", data, offset, value, -1)) {
                    this.dailyEndTime = GS60_Android_Main.game.parseInt(value, 0);
                }

                // sec_since_last_week
                value.setLength(0);
      			if (GS60_Android_Main.game.readSection("sec_since_last_week", data, offset, value, -1)) {
                    this.maxTime = GS60_Android_Main.game.parseInt(value, 0);
                    // Pairs maxTime with the local time, in seconds, at which it arrived.
                    this.dailyStartTime = (int) (System.currentTimeMillis() / 1000);
                }
            }

            // needsRedraw2 is raised even when the sync was skipped, unless autoPlay is set.
            if (autoPlay == false) {
                this.needsRedraw2 = true;
            }
        }
    }
}

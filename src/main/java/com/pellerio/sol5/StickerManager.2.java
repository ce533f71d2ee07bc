/*
 * Manages a sticker collection screen. loadStickers parses sticker definitions from a JSON asset
 * into tables indexed by sticker id and group. Unlock, award, badge and daily-streak state is held
 * in 32-word bitmasks and 17-entry per-group arrays, which unlockSticker and advanceDay change and
 * saveStickers writes to a save file. onTick handles numbered UI commands such as closing, group
 * tabs, sticker selection, claims and play. onReset computes the frame time and draws the screen
 * each frame, and it leaves pendingDialogId set so that a later generic command 2 is resolved to
 * the right handler.
 */
package com.pellerio.sol5;

import android.os.SystemClock;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;

/**
 * Acts as a screen: the game switches to it with switchCanvas, sends it commands through onTick
 * and has it draw through onReset.
 */
class StickerManager extends InactivityTimer
{
	public int bonusTotalInit;
	public boolean returnedFromMenu;
	public int bgCount;
	public int cbCount;
	public int heldCount;
	public int cfCount;
	public boolean loadingStickers;
	public boolean layoutDirty;
	public boolean anyUnlocked;
	public int claimTicks;
	public boolean claimRequested;
	private boolean dirtyBounds;
	private boolean dirtyScale;
	public int dayResetTime;
	public int scrollMax;
	private int scrollPosition;
	public InactivityTimer activeScreen;
	public int scrollMin;
	private int scrollVelocity;
	public boolean dragging;
	public int hrs;
	private int shownCount;
	public int loadCounter;
	public int frameDelta;
	public boolean persistedFlag;
	public int frameTime;
	public int drawnCount;
	public int lastFrameTime;
	public boolean rewardClaimed;
	public int actionTime;
	/**
	 * Sticker ids in load order; only the first stickerCount entries are valid.
	 */
	public short[] indexBuffer = new short[1024];
	/**
	 * Group index for each sticker id, as found in sticker_info; onTick compares it with
	 * currentIndex to count the stickers in the current tab.
	 */
	public short[] activeFlags = new short[1024];
	/**
	 * JSON node for each sticker id, so every id in the data must lie in 0..1023; null for ids the
	 * data does not define.
	 */
	public JsonNode[] stickers = new JsonNode[1024];
	/**
	 * These 32-int masks hold one bit per sticker id (1024 bits): id n is word n/32, bit n%32;
	 * imageQueued and imageLoaded use image codes in the same way.
	 */
	public int[] awarded = new int[32];
	public int[] seenFlags = new int[32];
	public int[] awardPending = new int[32];
	public int[] bonusFlags = new int[32];
	public int[] awardDaily = new int[32];
	public int[] imageQueued = new int[32];
	public int[] imageLoaded = new int[32];
	public int[] unlockedBits = new int[32];
	/**
	 * One entry per sticker group (17 groups, tabs 0..16), set when a sticker in that group is
	 * newly unlocked and cleared when the tab is opened.
	 */
	public boolean[] awardedFlags = new boolean[17];
	public int[] groupBits = new int[32];
	public int[] levelCounts = new int[17];
	public short[] groupIds = new short[64];
	public short[] earnedIds = new short[64];
	public short[] groupSlots = new short[64];
	public short[] imageCodes = new short[1024];
	public Animation[] animInstances = new Animation[1024];
	public int[] bgIds = new int[10];
	public int[] cbIds = new int[10];
	public int[] cfIds = new int[10];
	/**
	 * Per-group progress rows; only the first dailyProgressCount[i] entries of row i are saved.
	 */
	public int[][] progressTable = (int[][]) Array.newInstance(int.class, 17, 25);
	public int[] dailyProgressCount = new int[17];
	public int[] groupProgress = new int[17];
	public int[] streakLength = new int[17];
	public boolean[] completedToday = new boolean[17];
	public ObjectPool objectPool = new ObjectPool();
	public JsonNode current = null;
	private boolean refreshPending = false;
	public int animFrame = 0;
	public boolean stickersLoaded = false;
	public boolean closing = false;
	public boolean infoShown = false;
	public int stickerCount = 0;
	public int currentIndex = 0;
	/**
	 * Highest index in img_ver with a positive value, or -1 when there is none; it bounds the
	 * imageCodes entries that are saved.
	 */
	public int latestImageVersion = -1;
	public byte phase = 0;
	public int daysCounter = 0;
	/**
	 * Sticker id shown in the detail view, or -1 when none is selected.
	 */
	public int selectedIndex = -1;
	public boolean infoPopupShown = false;
	public boolean hasRecovery = false;
	public boolean needsRedraw = false;
	public int scrollStep = 0;
	public boolean paused = false;
	public boolean timePaused = false;
	private Object lock;
	public JsonNode imgVersion;
	Animation activeImage;
	public int activeSlot;
	public InactivityTimer activeOverlay;
	
	public void loadStickers()
	{
		// Holds the lock for the whole rebuild so other threads never see the tables half cleared.
		synchronized(lock)
		{
		JsonParser jParser = new JsonParser();
		// Uses the downloaded sticker data when it exists and otherwise falls back to the built-in
		// JSON; if neither loads, nothing changes.
		byte[] stickerJsonBytes = AssetRegistry.loadFile("sticker.bin", false); 
		
		if(stickerJsonBytes == null)
			stickerJsonBytes = AssetRegistry.loadFile("builtin_sticker_json.json", false);
		
		if(stickerJsonBytes != null)
		{
			// Saves once with loadingStickers set to true, so an interrupted rebuild leaves that
			// mark in the save file; the final save below writes it as false.
			this.loadingStickers = true;
			this.saveStickers();
			// Kept so that a parse failure restores the previous definitions instead of leaving
			// current null.
			JsonNode previousJson = this.current;
			
			//parse the sticker json file
			this.current = jParser.parse(stickerJsonBytes, 0, GS60_Android_Main.game.getParseMode());
			
			this.stickerCount = 0;
			this.latestImageVersion = -1;
			//keep the previous json if parsing failed
			if(this.current == null)
			{
				this.current = previousJson;
			}
			else
			{
				this.resetStickerState();
				
				//Installs JSON as active sticker json
				JsonNode root = this.current;
				// sticker_info is an array of groups, and each group is an array of sticker
				// objects with at least id and img fields.
				JsonNode stickerGroups = root.get("sticker_info");
				
				int stickerGroupCount = stickerGroups.size();
				
				//clear old stickers list
				for(int i=0; i < this.stickers.length; i++)
				{
					// Cleared so that ids dropped from the new data do not keep stale nodes.
					this.stickers[i] = null;
				}
				
				//Goes through all stickers in json and add them to library
				for(int i=0; i < stickerGroupCount; i++)
				{
					JsonNode stickerGroup = stickerGroups.at(i);
					int NumStickers = stickerGroup.size();
					for(int j=0; j < NumStickers; j++)
					{
						int Id = stickerGroup.at((long)j).get("id").intValue();
						stickerGroup.at((long)j).get("img").intValue();
						
						this.stickers[Id] = stickerGroup.at((long)j);
						this.activeFlags[Id] = (short)i;
						this.indexBuffer[this.stickerCount++] = (short) Id;
					}
				}
				
				// Cached animations refer to the old definitions, so they are released once the
				// tables are rebuilt.
				this.releaseAnimations(false);
				
				//remember the last image version that is set
				this.imgVersion = this.current.get("img_ver");
				// Keeps the last positive index: for img_ver values [1,0,3,0] the result is 2.
				for(int i =0; i < this.imgVersion.size(); i++)
				{
					if( this.imgVersion.at(i).intValue() > 0)
					{
						this.latestImageVersion = i;
					}
				}
			}
		
			this.refreshPending = false;
			this.loadCounter = 0;
			this.stickersLoaded = true;
			this.refreshVisibility();
			this.loadingStickers = false;
			this.saveStickers();
		}	
		}
		// Runs outside the sticker lock and takes the background renderer's lock, so the forced
		// unlock and its flag change happen together.
		if (GS60_Android_Main.game.animator.isActive() && !isUnlocked(476))
	    {
	    	synchronized (GS60_Android_Main.game.backgroundRenderer.lock)
	    	{
	    		GS60_Android_Main.game.stickerManager.unlockSticker(476);
	    		GS60_Android_Main.game.backgroundRenderer.setFlag(476, false);
	    	}
	    }
	}
			
	@Override
	public void onTick(int cmd)
	{
		// Command 2 is generic and is resolved to pendingDialogId, which onReset leaves as 55000
		// (back) or as 55009 while the info popup is open.
		if (cmd == 2)
			cmd = GS60_Android_Main.game.pendingDialogId;
		
		//While the background renderer is busy on this screen, it gets the command
		if(!GS60_Android_Main.game.backgroundRenderer.isReady() || this.activeOverlay != null || GS60_Android_Main.game.activeScreen != this)
		{	
		//Closing the sticker screen
		if ( cmd == 55000 )
		{
			// Back command: plays the back sound, starts the transition and returns to the overlay
			// if one is open, or else to the screen that opened this one.
			GS60_Android_Main.game.musicPlayer.play(GS60_Android_Main.game.backSound, 1, 0);
			
			GS60_Android_Main.game.startTransition(5, 300, 0, 0, 0, 0, 1);
			
			if (this.activeOverlay != null)
			{
				if(this.activeOverlay ==  GS60_Android_Main.game.homeScreen)
					GS60_Android_Main.game.homeScreen.setPaused(false, this.paused);
				
				if (this.activeOverlay != GS60_Android_Main.game.activeScreen)
					GS60_Android_Main.game.switchCanvas(this.activeOverlay);
				this.activeOverlay = null;
			}
			else 
			{
				// Coming back from the home screen resumes it with the pause state saved in
				// paused.
				if(this.activeScreen == GS60_Android_Main.game.homeScreen)
				{
					GS60_Android_Main.game.homeScreen.setPaused(false, this.paused);
					this.paused = false;
				}
				if(this.activeScreen == GS60_Android_Main.game.activeMenu)
				{
					this.returnedFromMenu = true;
					
					if(GS60_Android_Main.game.activeMenu.waitingToExit)
					{
						GS60_Android_Main.game.activeMenu.waitingToExit = false;
						this.activeScreen = GS60_Android_Main.game.dialogData;
					}
				}
				
				// A nonzero renderer state returns directly; at state 0 the player is sent back
				// after a game or when flag 7 is set, and otherwise is asked to confirm leaving.
				if(GS60_Android_Main.game.backgroundRenderer.state != 0)
					GS60_Android_Main.game.switchCanvas(this.activeScreen);
				else
				if (GS60_Android_Main.game.isAfterGame || GS60_Android_Main.game.readFlag(7)==1)
				{
					if (this.activeScreen != null)
						GS60_Android_Main.game.switchCanvas(this.activeScreen);
					else
						exitGame();
				}
				else
				{
					GS60_Android_Main.game.tutorialBrowser.showPopup("popup_exit", null, this.activeScreen, () -> confirmExit(), 0);
				}
			}
			this.selectedIndex = -1;
			
		}
		else if ( cmd >= 55100 && cmd <= 55116 )
		{
			if ( this.currentIndex != cmd - 55100 ) 
			{
				this.currentIndex = cmd - 55100;
				// On a real tab change, the scroll is reset, old animations are released and the
				// new group's badge bits, taken from groupBits, are cleared.
				this.scrollVelocity = 0;
				this.scrollPosition = 0;
				this.dirtyBounds = true;
				//invalidate the old animations
				this.releaseAnimations(true);
				this.awardedFlags[this.currentIndex] = false;
				
				for (int i=0; i<32; i++ ) 
				{	
					this.unlockedBits[i] = this.unlockedBits[i] & (~this.groupBits[i]);
				}
			}
			
			// The shown count is rebuilt even when the tab is unchanged, so selecting the same tab
			// again refreshes it.
			this.shownCount = 0;
			
			for (int i=0; i < 1024; i++ ) {
				
				if ( this.activeFlags[i] == this.currentIndex && this.isShown(i) )
					this.shownCount++;
			}
		}
		else if ( (cmd >= 55201 && cmd <= 60000) )
		{
			this.actionTime = (int)SystemClock.uptimeMillis();

			this.selectedIndex = cmd - 55201;
			GS60_Android_Main.activity.logEvent("View_Sticker_Detail", null, null);
			
			//Clears notification badge
			int index = selectedIndex / 32;
			int bit = 1 << (this.selectedIndex % 32);
			this.unlockedBits[index] = this.unlockedBits[index] & ~bit;
		}
		else if ( cmd == 55001 || cmd == 55004 || cmd == 55005 )
		{
			// actionTime is stamped only the first time, so pressing info again does not restart
			// its timing.
			if (infoShown == false)
			{
				infoShown = true;
				actionTime = (int)SystemClock.uptimeMillis();
			}
		}
		else if ( cmd == 55006 || cmd == 55007 )
		{
			claimRequested = true;
			claimTicks = 0;
			rewardClaimed = true;
			// rewardClaimed is set before saveGame so the saved game records the claim.
			GS60_Android_Main.game.saveGame(true);
			
			// A 55007 claim made from the menu opens this screen on the group given by the active
			// slot's dealIndex.
			if(GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu && cmd == 55007 )
			{
				GS60_Android_Main.game.startTransition(4, 300, 0, 0, 0, 0, 0);
				this.activeScreen = GS60_Android_Main.game.activeMenu;
	            this.currentIndex = GS60_Android_Main.game.activeSlot.dealIndex;
				refreshGroup();
				GS60_Android_Main.game.activeMenu.showAchievements = true;
				GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.stickerManager);
			}
			if (cmd == 55006)
				GS60_Android_Main.game.boardState.touchTime = (int)SystemClock.uptimeMillis();
		}
		else if ( ( cmd == 17128 || cmd == 53005 )  ) 
		{
			GS60_Android_Main.game.contextState.onEvent(cmd);
		}
		else if (GS60_Android_Main.game.contextState.mode == 0)
		{
			if ( cmd == 55008 )
			{
				// Group 0 opens the card dealer, returning to the current screen; group n selects
				// game index n-1, so currentIndex 4 gives gameIndex 3.
				int curStickerIndex = this.currentIndex;
				if ( curStickerIndex == 0 )
				{

					GS60_Android_Main.game.backgroundRenderer.reset();
					GS60_Android_Main.game.startTransition(4, 300, 0, 0, 0, 0, 0);
					GS60_Android_Main.game.musicPlayer.play(GS60_Android_Main.game.buttonUndo, 1, 0);
					GS60_Android_Main.game.cardDealer.parentScreen = GS60_Android_Main.game.activeScreen;
					GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.cardDealer);
				}
				else
				{
					GS60_Android_Main.game.gameIndex = (short)(curStickerIndex - 1);
					GS60_Android_Main.game.cardDealer.selectedLevel = curStickerIndex - 1;
					
					if ( GS60_Android_Main.game.isCardFaceUp( GS60_Android_Main.game.gameIndex) == true)
					{
						// A face-up card stores its index in lastCommand, which onReset later uses
						// to show the resume prompt.
						GS60_Android_Main.game.lastCommand = GS60_Android_Main.game.gameIndex;
						GS60_Android_Main.game.resetTouchState();
					}
					else
					{
						GS60_Android_Main.game.cardDealer.showMessage(8);
					}

				}
			}
			else if ( cmd == 1094 )
				{
				// The dealer action runs only when tryLock(5) succeeds.
				if(GS60_Android_Main.game.tryLock(5))
					GS60_Android_Main.game.cardDealer.startGame();
				}
			else if ( cmd == 1095 )
			{
				if(GS60_Android_Main.game.tryLock(5))
					GS60_Android_Main.game.cardDealer.showMessage(8);
			}
			else if ( cmd == 1093 )
			{
				GS60_Android_Main.game.tryLock(5);
			}
			else if ( cmd == 55009 )
			{
				// The first press opens the info popup that onReset draws; a press while it is
				// open calls tryLock(6) instead.
				if (!infoPopupShown) {
					GS60_Android_Main.game.resetTouchState();

					infoPopupShown = true;
				} else {
					GS60_Android_Main.game.tryLock(6);
				}
			}
		} else {
			// When contextState is not in mode 0, it receives every command not matched above.
			GS60_Android_Main.game.contextState.onEvent(cmd);
		}
		} else {
			if (GS60_Android_Main.game.backgroundRenderer.isReady())
				GS60_Android_Main.game.backgroundRenderer.onProgress(cmd);
		}
	}
	
	public void deleteStickerFile( int stickerId )
	{
		StringBuffer sb = new StringBuffer(1024);
		
		sb.setLength(0);
		// Builds a four-digit, zero-padded name: id 7 gives dl_stickers_0007.bin and 42 gives
		// dl_stickers_0042.bin; ids of 1000 or more get no padding.
		sb.append("dl_stickers_");
		
        if(stickerId < 1000)
        {
        	sb.append("0");
        }
        if(stickerId < 100)
        {
            sb.append("0");
        }
        if(stickerId < 10)
        {
            sb.append("0");
        }
        sb.append(stickerId);

		sb.append(".bin");
		
		// Errors are ignored, and the image code is cleared either way so the sticker no longer
		// points at a downloaded image.
		try {
        	GS60_Android_Main.activity.deleteFile(sb.toString());
		} catch (Exception e) {
			// just continue silently
		}
		
		this.imageCodes[stickerId] = 0;
	}
	
	/**
	 * Clears the award masks, the per-group daily and streak state and the three id-list counts;
	 * unlockedBits, bonusFlags and groupProgress are left unchanged.
	 */
	public void resetCounters()
	{
		for(int i = 0; i < 32; ++i)
		{
			this.awarded[i] = 0;
			this.awardPending[i] = 0;
			this.awardDaily[i] = 0;
		}
		
		for(int i = 0; i < 17; i++)
		{
			this.streakLength[i] = 0;
			this.completedToday[i] = false;
			this.dailyProgressCount[i] = 0;
		}
		
		for(int j = 0; j < 32; j++)
		{
			this.awarded[j] = 0;
			this.awardDaily[j] = 0;
		}
		
		this.bgCount = 0;
		this.cbCount = 0;
		this.cfCount = 0;
	}
	
	public void advanceDay()
	{
		//The amount of seconds that has passed
		int delta = (int)(System.currentTimeMillis() / 1000) - this.dayResetTime;
		// Whole days since the last reset plus one: a delta of 3600 s gives 1 day, moving
		// dayResetTime forward by 86400, and a delta of 90000 s gives 2 days, which counts as a
		// missed day.
		int days = delta / 86400 + 1;
		
		this.hrs += days;
		this.dayResetTime += (days * 86400);
		
		//groups not completed today, or all groups after a missed day, lose their streak
		for(int i = 0; i < 17; ++i)
		{
			// A group loses its streak if it was not completed today or if more than one day has
			// passed; for groups above 0, the time a nonzero streak is lost is stored in
			// cellValues[i-1].
			if(!this.completedToday[i] || days > 1)
			{
				if(i > 0 && this.streakLength[i] > 0)
					GS60_Android_Main.game.cellValues[i - 1] = (int)(System.currentTimeMillis() / 1000);
				
				this.streakLength[i] = 0;
			}
			
			this.dailyProgressCount[i] = 0;
			this.completedToday[i] = false;
		}
		
		for(int i = 0; i < 32; ++i)
		{
			this.awardDaily[i] = 0;
		}
		
		// Saves at once so the rolled-over day is stored even if no other change follows.
		this.saveStickers();
	}
	
	@Override
	public void onReset()
	{
		// Cleared here and set again before the frame ends, so a command 2 always refers to the
		// dialog drawn in this frame.
		GS60_Android_Main.game.pendingDialogId = 0;

		if (GS60_Android_Main.game.pendingAction == 2 
				|| GS60_Android_Main.game.pendingAction == 3
				|| GS60_Android_Main.game.pendingAction == 4
				|| GS60_Android_Main.game.pendingAction == 5)
			GS60_Android_Main.game.setAction(5); 

		frameTime = (int)SystemClock.uptimeMillis();
		
		frameDelta = frameTime - this.lastFrameTime;
		
		this.lastFrameTime = frameTime;
		
		// frameDelta is kept in 0..200 ms; a negative value (clock went backwards) is treated as
		// the maximum of 200, and a paused clock gives 0.
		if ( frameDelta < 0 )
			frameDelta = 200;
		else if ( frameDelta > 200 )
			frameDelta = 200;
		
		if ( this.timePaused == true )
			frameDelta = 0;
		
		tick();
		
		drawnCount = 0;
		
		GS60_Android_Main.game.updateMenuBackgrounds();
		
		// Turns the HUD flags off while drawing this screen; the returned value is passed back
		// near the end to restore them.
		int resetHUDFlags = GS60_Android_Main.game.setHudFlags(15, false);
		
		GS60_Android_Main.game.drawProfilePanel(true, false);
				
		this.layoutWindow();
				
		// Shows Home when this screen was opened from dialogData and the renderer state is 0,
		// which is the case where the back command asks before leaving.
		GS60_Android_Main.game.drawBackButton((this.activeScreen == GS60_Android_Main.game.dialogData && GS60_Android_Main.game.backgroundRenderer.state == 0)?"Home":"Back", 55000);
		
		GS60_Android_Main.game.pendingDialogId = 55000;
		
		this.cancelRequest();
		
		//Draw main GUI for sticker screen
		this.drawSlots();
		
		this.drawStickerWindow();
		
		//Draws Pop Up Window if it is visible
		if (GS60_Android_Main.game.tutorialBrowser.isOpen())
		{
			GS60_Android_Main.game.addFlag(128);
		}
		
		// The detail view is drawn only while the background renderer is not ready.
		if ( this.selectedIndex >= 0 && !(GS60_Android_Main.game.backgroundRenderer.isReady()) )
		{
			//Draws the sticker view for the selected sticker value
			this.drawSticker(this.selectedIndex);
		}
		
		if (GS60_Android_Main.game.contextState.mode != 0)
			GS60_Android_Main.game.contextState.redraw();

		//info popup about the daily reset
		if (infoPopupShown) {
			GS60_Android_Main.game.resetCursor();

			GS60_Android_Main.game.pendingDialogId = 0;
			GS60_Android_Main.game.computeLayout();
			// The popup text is drawn offset by half of hintTimer from centerX, and a full-screen
			// sprite under command 55009 catches taps anywhere to close it.
			GS60_Android_Main.game.drawWithLayerSave(GS60_Android_Main.game.centerX + GS60_Android_Main.game.hintTimer/2, 0, "Info: Time remaining to complete daily sticker goals. This resets every day at midnight PT.", 0, 55009, 0, 0);
			
			GS60_Android_Main.game.renderer.drawSprite(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 55009, 64);
			GS60_Android_Main.game.gameOver2 = false;

			if (GS60_Android_Main.game.active) {
				// gameOver2 is set only when bonus lies in 0..screenWidth and moveCount2 lies in
				// 0..screenHeight.
				if ((GS60_Android_Main.game.bonus >= 0
						&& (GS60_Android_Main.game.bonus <= GS60_Android_Main.game.screenWidth + 0))
						&& ((GS60_Android_Main.game.moveCount2 >= 0
								&& (GS60_Android_Main.game.moveCount2 <= GS60_Android_Main.game.screenHeight
										+ 0)))) {
					GS60_Android_Main.game.gameOver2 = true;
				}
			}

			// Makes a generic command 2 resolve to 55009 while the popup is open.
			GS60_Android_Main.game.pendingDialogId = 55009;
		} else {
			if (GS60_Android_Main.game.lastCommand >= 0)
				GS60_Android_Main.game.showResumePrompt();
		}
		
		// Limits scrollLimit to no more than 16.
		if(16 < GS60_Android_Main.game.scrollLimit)
			GS60_Android_Main.game.scrollLimit = 16;
		
		GS60_Android_Main.game.setHudFlags(resetHUDFlags, true);

		if (this.activeOverlay == null)
			GS60_Android_Main.game.backgroundRenderer.refresh();

		GS60_Android_Main.game.redrawScreen();
		
		this.clearTimers();
		
		finishDraw();
	}

	/**
	 * Works as a toggle on the badge bit: a locked sticker gets its badge and group flag set, and
	 * an already unlocked one has its badge cleared; the awarded bit is set in both cases.
	 * stickers[i] must already be loaded.
	 */
	public void unlockSticker(int i)
	{
		short groupIndex = this.activeFlags[i];
		boolean result = !this.isUnlocked(i);
		int word = i / 32;
		int bit = 1 << i % 32;
		
		if(result)
		{
			this.awardedFlags[groupIndex] = true;
			this.unlockedBits[word] |= bit;
			this.anyUnlocked = true;
		}
		else
		{
			this.unlockedBits[word] &= ~bit;
		}
		
		this.awarded[word] |= bit;
		// For image code 37, the mask updates below clear bit 1<<5 in word 1 of imageQueued and
		// imageLoaded.
		int imgCode = this.stickers[i].get("img").intValue();
		
		if(result)
		{
			// The cached animation was built for the locked look, so it is removed and rebuilt by
			// loadSticker.
			if(this.animInstances[i] != null)
			{
				GS60_Android_Main.game.imageCache.remove(this.animInstances[i]);
				this.animInstances[i] = null;
			}
			
			// Single-image stickers queue their image under code imgCode+1000, and their queued
			// and loaded bits are cleared so the image is loaded again.
			if(!this.stickers[i].getBool("multi"))
			{
				GS60_Android_Main.game.imageCache.add(imgCode + 1000);
				
				//clear this image's bits in both masks
				this.imageQueued[imgCode / 32] &= ~(1 << imgCode % 32);
				this.imageLoaded[imgCode / 32] &= ~(1 << imgCode % 32);
			}
			
			// If this sticker is open in the detail view, its image is dropped and reloaded so the
			// view shows the unlocked art.
			if(this.selectedIndex == i && this.activeImage != null)
			{
				GS60_Android_Main.game.imageCache.remove(this.activeImage);
				this.activeImage = null;
				this.activeSlot = -1;
				this.loadSticker(i, false, true, false);
			}
			
			this.loadSticker(i, false, false, false);
		}
	}
	
	public void saveStickers()
	{
		File tempFile = null;
		// Writes to a temp file in the cache directory first and renames it over the save file
		// only after flush and close, so the old save is not replaced by a half-written one.
		final String fileName = "sticker_mgr.sav";
		OutputStream os = null;
		
		try
		{
			File cacheDir = GS60_Android_Main.activity.getCacheDir();
			
	        try
	        {
	        	tempFile = File.createTempFile("gs60_loadsave__", ".tmp", cacheDir);
	        } catch (IOException e1)
	        {
	            GS60_Android_Application.logError("GS60", "Failed create temp file gs60_loadsave__****.sav for: " + fileName);
	            tempFile = null;
	        }

	        if(tempFile != null)
	        {
	        	OutputStream stream = new BufferedOutputStream(new FileOutputStream(tempFile));
	        	GS60_Android_Main.game.writeByte(stream, 1);
	        	os = stream;
	        }
		}
		catch(Exception e)
		{
			GS60_Android_Application.logError("GS60", "Exception save opening: " + fileName + " exception: " + e.getMessage());
		}
		
		try
		{
			// The order of the writes is the file layout. Lists are written as a count followed by
			// that many ints; for example, dailyProgressCount[3]=2 writes 2 and then
			// progressTable[3][0] and [1].
			GS60_Android_Main.game.writeInt(os, 4);
			GS60_Android_Main.game.writeInt(os, this.heldCount);
			GS60_Android_Main.game.writeInt(os, this.bgCount);

			for(int i = 0; i < this.bgCount; ++i)
				GS60_Android_Main.game.writeInt(os, this.bgIds[i]);

			GS60_Android_Main.game.writeInt(os, this.cbCount);

			for(int i = 0; i < this.cbCount; ++i)
				GS60_Android_Main.game.writeInt(os, this.cbIds[i]);

			GS60_Android_Main.game.writeInt(os, this.cfCount);

			for(int i = 0; i < this.cfCount; ++i)
				GS60_Android_Main.game.writeInt(os, this.cfIds[i]);

			for(int i = 0; i < 17; ++i)
			{
				GS60_Android_Main.game.writeInt(os, this.dailyProgressCount[i]);

				for(int j = 0; j < this.dailyProgressCount[i]; ++j)
					GS60_Android_Main.game.writeInt(os, this.progressTable[i][j]);

				GS60_Android_Main.game.writeInt(os, this.groupProgress[i]);
				GS60_Android_Main.game.writeInt(os, this.streakLength[i]);
				GS60_Android_Main.game.writeBoolean(os, this.completedToday[i]);
			}

			for(int i = 0; i < 32; ++i)
			{
				GS60_Android_Main.game.writeInt(os, this.awarded[i]);
				GS60_Android_Main.game.writeInt(os, this.awardPending[i]);
				GS60_Android_Main.game.writeInt(os, this.awardDaily[i]);
			}

			GS60_Android_Main.game.writeInt(os, this.bonusTotalInit);
			GS60_Android_Main.game.writeByte(os, this.phase);
			GS60_Android_Main.game.writeInt(os, this.daysCounter);
			GS60_Android_Main.game.writeInt(os, this.stickerCount);
			GS60_Android_Main.game.writeInt(os, this.latestImageVersion);

			// imageCodes are written from index 1 up to latestImageVersion; when it is -1, none
			// are written.
			for(int i = 1; i <= this.latestImageVersion; ++i)
				GS60_Android_Main.game.writeInt(os, this.imageCodes[i]);

			GS60_Android_Main.game.writeBoolean(os, this.persistedFlag);
			GS60_Android_Main.game.writeInt(os, this.dayResetTime);
			GS60_Android_Main.game.writeInt(os, this.hrs);
			GS60_Android_Main.game.writeBoolean(os, this.rewardClaimed);

			for(int i = 0; i < 32; ++i)
			{
				GS60_Android_Main.game.writeInt(os, this.unlockedBits[i]);
				GS60_Android_Main.game.writeInt(os, this.bonusFlags[i]);
			}

			for(int i = 0; i < 17; ++i)
			{
				GS60_Android_Main.game.writeBoolean(os, this.awardedFlags[i]);
				GS60_Android_Main.game.writeInt(os, this.levelCounts[i]);
			}

			GS60_Android_Main.game.writeBoolean(os, this.anyUnlocked);
			GS60_Android_Main.game.writeInt(os, 1193046);
			GS60_Android_Main.game.writeBoolean(os, this.loadingStickers);
		}
		catch(Exception ex)
		{
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));

			GS60_Android_Application.logError("GS60", "--- Exception, file: ./PROJ_StickerMgr.cpp, line: 3761 error: " + ex.getMessage() + " stack: " + writer);
		}
		
		if ((os != null)&&(tempFile != null))
		{
			try {
				os.flush();
			} catch (Exception e) {
				GS60_Android_Application.logError("GS60", "Exception flush: " + fileName + " exception: " + e.getMessage());
			}
			
			try {
				
				os.close();
			} catch (Exception closeException) {
				GS60_Android_Application.logError("GS60", "Exception close: " + fileName + " exception: " + closeException.getMessage());
			}
			
			File outFile = GS60_Android_Main.activity.getFileStreamPath(fileName);
			
			boolean exists = outFile.exists();
			
			// The exists result is used only in the log message. After a successful rename the
			// temp path no longer exists, so delete only removes a temp file left by a failed
			// rename.
			if (!tempFile.renameTo(outFile)) {
				GS60_Android_Application.logError("GS60", "Failed rename save temp file: " + tempFile.getPath() + " to: " + outFile + " exist: " + exists);
			}
			tempFile.delete();
		}
	}
}

package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * In-game screen: HUD buttons, bonus banner, pausing and level completion.
 */

class GameplayState extends Screen
{

    public boolean active = false;

    /**
     * Grades 1, 4, 6 and 7 have animations; any other grade draws the fallback icon.
     */
    public void drawHudButton(int x, int y, int grade)
    {
    		Animation a1 = null;
    		
    		switch(grade)
    		{
 
				case 1:
					a1 = this.effectHandleA; break;
				case 4:
					a1 = this.effectHandleD; break;
				case 6:
					a1 = this.digitSheet; break;
				case 7:
					a1 = this.effectHandleB; break;
    		}
    		GameEngine I = GS60_Android_Main.engine;
    		// no HUD animation for this button: draw the fallback icon as a square of one HUD unit
    		// (the HUD unit follows the screen size and grows when the aspect ratio exceeds 1.4)
    		if(a1 == null)
    		{
    			// With no animation, the fallback icon is stretched over a square one HUD unit
    			// wide; all coordinates are in 14-bit fixed point.
    			I.renderer.drawQuad(I.fallbackIcon, x << 14, y << 14,
    					(x + (I.screenWidth > I.screenHeight ? (I.screenHeight + I.layoutInfo.getExtraHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768)) << 14, y << 14,
    					x << 14, (y + (I.screenWidth > I.screenHeight ? (I.screenHeight + I.layoutInfo.getExtraHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768)) << 14,
    					(x + (I.screenWidth > I.screenHeight ? (I.screenHeight + I.layoutInfo.getExtraHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768)) << 14,
    					(y + (I.screenWidth > I.screenHeight ? (I.screenHeight + I.layoutInfo.getExtraHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768)) << 14,
    					0, 0, GS60_Android_Main.engine.fallbackIcon.getWidth() << 14, GS60_Android_Main.engine.fallbackIcon.getHeight() << 14, 0xffffff, 0, 0, 0);
    	    	
    			return;
    		}
    		int previousColor;
    		
        	if (hudVisible) {
            if(hudFadeTime < 500){
            	// The fade lasts 500 ms; a hudFadeTime of 250 gives an alpha of 127, rising when
            	// shown and falling when hidden.
            	previousColor = (255 * hudFadeTime) / 500;
            }
            else
            	previousColor = 255;
        	} else {    		
                if(hudFadeTime < 500)
                	previousColor = 255 - (255 * hudFadeTime) / 500;
                else
                	previousColor = 0;
        	}
    	
        	GameEngine engine = GS60_Android_Main.engine;
  		
    		int h = engine.animations.getValue(a1, "Height", 0);
    		// The "Icon" value is in animation units and is converted to pixels by iconSize / h
    		// before it is subtracted from y.
    		int nIy = (engine.animations.getValue(a1, "Icon", 1) * iconSize) / h;
    		
    		nIy = y - nIy;
    		// The scale is iconSize / h in 14-bit fixed point; for example, 52 / 104 gives 8192,
    		// which is 0.5.
    		int nCurscale = (iconSize << 14) / h;   		
    		
    		GameEngine gs = GS60_Android_Main.engine;
    		// This centres the button horizontally in its HUD unit. Every pushTransform needs the
    		// popTransform below.
    		gs.renderer.pushTransform(nCurscale, nCurscale, (x + (gs.screenWidth > gs.screenHeight ? (gs.screenHeight + gs.layoutInfo.getExtraHeight()) * 66 / 768 : ((gs.screenHeight > gs.screenWidth ? (gs.screenHeight << 14) / gs.screenWidth : (gs.screenWidth << 14) / gs.screenHeight) <= 22937 ? gs.screenWidth * 66 : gs.screenWidth * 84) / 768) / 2) << 14, (nIy) << 14, 0);
    		gs.animations.bindGraphics(a1, gs.graphics);
    		GS60_Android_Main.engine.animations.setChannel(a1, 1, previousColor);
    		// Only a partly transparent button, that is, one mid-fade, lowers the frame interval.
    		if(previousColor > 0 && previousColor < 255)
        	{
        		if(16 < GS60_Android_Main.engine.frameInterval)	// cap the frame interval while the button fades
        			GS60_Android_Main.engine.frameInterval = 16;
        	}
    		GameEngine I1 = GS60_Android_Main.engine;
    		I1.animations.draw(a1, x + (I1.screenWidth > I1.screenHeight ? (I1.screenHeight + I1.layoutInfo.getExtraHeight()) * 66 / 768 : ((I1.screenHeight > I1.screenWidth ? (I1.screenHeight << 14) / I1.screenWidth : (I1.screenWidth << 14) / I1.screenHeight) <= 22937 ? I1.screenWidth * 66 : I1.screenWidth * 84) / 768) / 2, nIy, 3);
    		GS60_Android_Main.engine.renderer.popTransform();
    	  
    }
    
    public void showPanel()
    {
    	GS60_Android_Main.engine.popupId = 1051;

    	// The popup is centred horizontally on the board.
    	int sX = GS60_Android_Main.engine.boardWidth / 2 + GS60_Android_Main.engine.boardX; 

    	GS60_Android_Main.engine.showPopup(sX, 0, GS60_Android_Main.engine.texts.get(0, 123), 0, 1050, 1051, 0); 
    }

    public boolean loadLayout()
    {
		// Animations are created only once; the sizes below are recomputed on every call.
		if(layoutLoaded == false)
		{
			GS60_Android_Main.engine.animations.load("/ingame_hud.anm", 0x11, 0);

	        // Setting 36 picks the first button's look: 1 gives pause, 2 gives play, any other
	        // value gives menu.
	        if(GS60_Android_Main.engine.getSetting(36) == 1)
	        	effectHandleA = GS60_Android_Main.engine.animations.create("ingame_hud_pause");
	        else if(GS60_Android_Main.engine.getSetting(36) == 2)
	        	effectHandleA = GS60_Android_Main.engine.animations.create("ingame_hud_play");
	        else
	        	effectHandleA = GS60_Android_Main.engine.animations.create("ingame_hud_menu");
	        
	        GS60_Android_Main.engine.animations.applyStyle(effectHandleA, "icon_button");
	        
	        this.digitSheet = GS60_Android_Main.engine.animations.create("ingame_hud_themes");
	        
	        GS60_Android_Main.engine.animations.applyStyle(this.digitSheet, "icon_button");

	        this.effectHandleB = GS60_Android_Main.engine.animations.create("ingame_hud_scores");
	        
	        GS60_Android_Main.engine.animations.applyStyle(this.effectHandleB, "icon_button");

	        this.effectHandleD = GS60_Android_Main.engine.animations.create("ingame_hud_undo");
	        
	        GS60_Android_Main.engine.animations.applyStyle(this.effectHandleD, "icon_button");
	        
	        this.scoreBox = GS60_Android_Main.engine.animations.create("ingame_hud_scorebox");
	        
	        GS60_Android_Main.engine.animations.applyStyle(this.scoreBox, "score_time_box");

	        this.layoutLoaded = true;
		}
		
		int h = GS60_Android_Main.engine.animations.getValue(effectHandleA, "Height", 0);
		int nMt = GS60_Android_Main.engine.animations.getValue(effectHandleA, "Item_Margins", 2);
		int nMb = GS60_Android_Main.engine.animations.getValue(effectHandleA, "Item_Margins", 3);

		int i = GS60_Android_Main.engine.animations.getValue(effectHandleA, "Icon", 3);
		
		// h and i are divisors here and in drawHudButton, so a zero from either makes the layout
		// unusable and the method reports false.
		if(h == 0)
			return false;

		if(i == 0)
			return false;
		GameEngine I = GS60_Android_Main.engine;
		// The HUD unit is computed first: in landscape it is (screenHeight + extra height) * 66 /
		// 768. Otherwise the long-to-short side ratio is taken in 14-bit fixed point (16384 = 1.0,
		// 22937 ≈ 1.4), and the unit is screenWidth * 66 / 768, or * 84 / 768 above that ratio.
		// For example, 480x800 gives a ratio of 27306, so 480*84/768 = 52. iconSize is then scaled
		// by h / i, so 52, 120, 60 gives 104.
		iconSize = (I.screenWidth > I.screenHeight ? (I.screenHeight + I.layoutInfo.getExtraHeight()) * 66 / 768 : ((I.screenHeight > I.screenWidth ? (I.screenHeight << 14) / I.screenWidth : (I.screenWidth << 14) / I.screenHeight) <= 22937 ? I.screenWidth * 66 : I.screenWidth * 84) / 768) * h / i;
		
		scoreBoxHeight = iconSize;
		
		// Margins are scaled by the same iconSize / h ratio as the icon itself.
		iconMarginTop = nMt * (iconSize) / h;
		iconMarginBottom = nMb * (iconSize) / h;	    	
		

		h = GS60_Android_Main.engine.animations.getValue(this.scoreBox, "Height", 0);
		scoreBoxMargin = GS60_Android_Main.engine.animations.getValue(this.scoreBox, "Item_Margins", 2) * scoreBoxHeight / h;
		
		return true;
    }
    
    public void switchScreen(Screen screenId)
	{
	    // The transition is started before the screen changes.
	    GS60_Android_Main.engine.startTransition(5, 300, 0, 0, 0, 0, 1);
	    GS60_Android_Main.engine.setScreen(screenId);

	}

    public void openPage(int page, boolean withTransition)
    {
    	if(withTransition)
    		GS60_Android_Main.engine.startTransition(4, 300, 0, 0, 0, 0, 0);
    	// The page is pushed whether or not a transition runs.
    	GS60_Android_Main.engine.menuStack.push(page);
    }

    public boolean blockedByDialog;
    public boolean paused2;
    public boolean paused3;
    public boolean levelDone;

    public void resetState()
    {
    	paused2 = false;
    	bonusShown = 0;
    	paused3 = false;
    	blockedByDialog = false;			
    	levelDone = false;
    	hintShown = false;

    	inputLocked = false;			
     	lockStartTime = 0;
    	lockElapsedTime = 0;
    	
		autoPlay = false;
		
		hidden = false;
		
    	// loadLayout's result is ignored here, so a failed layout leaves the earlier sizes in
    	// place.
    	loadLayout();
    }
    
    public void setPaused(boolean paused, boolean blockedByDialog)
    {
    	// Unpausing restores the saved theme; pausing reapplies the current theme as is.
    	if(!paused)
    		GS60_Android_Main.engine.currentTheme = GS60_Android_Main.engine.savedTheme;
    	GS60_Android_Main.engine.applyTheme(GS60_Android_Main.engine.currentTheme);
        this.paused3 = paused;
        GS60_Android_Main.engine.updateControls(false,false);
        this.blockedByDialog = blockedByDialog;
        if(GS60_Android_Main.engine.messageQueue.size() == 0)
	    	return;
	    	
	    	
	    if(GS60_Android_Main.engine.messageQueue.size() != 0)
	    {
	    	
	        GS60_Android_Main.engine.messageDismissed = true;
	        // Only the first queued message is closed here, unlike finishLevel, which closes all
	        // of them.
	        MessageBox p = (MessageBox)GS60_Android_Main.engine.messageQueue.firstElement();
	        p.close();
	        GS60_Android_Main.engine.messageQueue.removeElementAt(0);
	    }
	        
    }

    
    public int computeAnimOffset()
    {
    	GameEngine gs = GS60_Android_Main.engine;
    	CellSize s = gs.session;
        int offset1 = 0; int s1 = 16384; 

        if(s.gameOver)
        	return s.computeScale(16384, 16384, 16384, this.highlightEnabled ? 16384 : 0, 16384, 16384, 16384, 16384, 16384);
        else
        {
        	if(s.bonusTime < 5000)
        	{
        	
        		int stars = s.bonusTime;
        		int a1 = 16384;
	 			if(16 < gs.frameInterval)	// cap the frame interval during the bonus animation
	 				gs.frameInterval = 16;

        		// bonusTime is a millisecond timeline, and 16384 means full. Below 700 both values
        		// are 0. From 700 to 2299 one value ramps, for example 1500 gives
        		// (1000-200)*16384/1600 = 8192. A zero difficultyBonus ramps offset1, otherwise
        		// s1.
        		if(stars < 700)
        			a1 = s1 = 0;
        		else if(stars < 2300)
        		{
        			stars -= 500;
        			a1 = (((stars - 200) << 14) / 1600);
        			if(s.difficultyBonus == 0)
	        			offset1 = a1;
	        		else
	        			s1 = a1;
        		}
        		else if(stars < 3200)
        		{
        			// With a difficulty bonus, offset1 stays 0 here until its own ramp starts at
        			// 3200.
        			if(s.difficultyBonus == 0)
        				offset1 = 16384;
        		}
        		else if(stars < 4800 && s.difficultyBonus != 0)
        		{
        			stars -= 3000;
        			// The second ramp runs from 3200 to 4800, for example 4000 gives 8192. Without
        			// a difficulty bonus this branch is skipped and the value is full.
        			offset1 = (((stars - 200) << 14) / 1600);
        		}
        		else
        			offset1 = 16384;
        	}
        	else
        	{
        		offset1 = 16384;
        	}
        	
        	return s.computeScale(16384, s1, offset1, 0, 16384, 16384, 16384, 16384, 16384);
        }
    }
    
    public void drawBonusText()
    {
    	CellSize I = GS60_Android_Main.engine.session;
    	boolean hD = false;
    	boolean hUB = false;
    	int lastUpdateTime = I.bonusTime; 
    
    	int diffB = I.difficultyBonus;
    	int uBB = I.uncheckedBonus;
    	
    	if(I.gameOver)
    	{
    		// After game over the bonus is reset, so no banner is drawn.
    		I.resetBonus();
    		hD = hUB = false;
    	}
    	else if(lastUpdateTime < 5000 && lastUpdateTime >= 500)
    	{
    		hD = true;
    		if(lastUpdateTime < 2500)
    		{
    			lastUpdateTime -= 500;
    			if(diffB == 0)
    			{
    				hUB = uBB != 0 ? true : false;
    				hD = false;
    			}
    		}
    		else if(lastUpdateTime < 3000 || lastUpdateTime >= 5000)
    		{
    			lastUpdateTime = 0;
    			hD = false;
    			hUB = false;
    		}
    		else
    		{
    			// The second window, at 3000–4999, shows the unchecked bonus only after a
    			// difficulty bonus was shown; lastUpdateTime becomes 0–1999 within the window.
    			lastUpdateTime -= 3000;
    			if(diffB == 0)
    				hUB = false;
    			else
    			    hUB = uBB != 0 ? true : false;
    			hD = false;
    		}
    	}
    	else
    	{
    		lastUpdateTime = 0;
    		hD = false;
    		hUB = false;
    	}
    	if(hD || hUB)
    	{
    		StringBuffer str = new StringBuffer(1024);
    		
    		str.append("+");

    		if(hD)
    		{
    			str.append(diffB);
    			str.append(" Difficulty Bonus");
    		}
    		else if(hUB)
    		{
    			str.append(uBB);
    			str.append(" Unchecked Bonus");
    		}
    		
    		int a = 255;
    		// Alpha fades in over the first 200 ms and out over the last 200 ms, for example 100
    		// or 1900 give 127.
    		if(lastUpdateTime < 200)
    			a = (255 * lastUpdateTime) / 200;
    		else if(lastUpdateTime > 1800)
    			a = (255 * (2000 - lastUpdateTime)) / 200;
    		
    		GameEngine gs = GS60_Android_Main.engine;
    		// The strip sits 1.2 HUD units down and is 0.8 units tall.
    		int y = (gs.screenWidth > gs.screenHeight ? (gs.screenHeight + gs.layoutInfo.getExtraHeight()) * 66 / 768 : ((gs.screenHeight > gs.screenWidth ? (gs.screenHeight << 14) / gs.screenWidth : (gs.screenWidth << 14) / gs.screenHeight) <= 22937 ? gs.screenWidth * 66 : gs.screenWidth * 84) / 768) * 12 / 10;
    		int h = (gs.screenWidth > gs.screenHeight ? (gs.screenHeight + gs.layoutInfo.getExtraHeight()) * 66 / 768 : ((gs.screenHeight > gs.screenWidth ? (gs.screenHeight << 14) / gs.screenWidth : (gs.screenWidth << 14) / gs.screenHeight) <= 22937 ? gs.screenWidth * 66 : gs.screenWidth * 84) / 768) * 8 / 10;

    		GS60_Android_Main.engine.textFont.setColor(0, 0xffffff, 0);
    		// The backing strip uses half of the text alpha.
    		GS60_Android_Main.engine.renderer.alpha = (a * 50) / 100;
    		GS60_Android_Main.engine.setFillColor(0);
    		GS60_Android_Main.engine.fillRect(0, y, GS60_Android_Main.engine.screenWidth, h);

    		GS60_Android_Main.engine.renderer.alpha = 255;
    		GS60_Android_Main.engine.renderer.alpha = a;
    		
    		GS60_Android_Main.engine.drawText(str.substring(0, str.length()), (((GS60_Android_Main.engine.screenWidth - 0) / 2) - ((GS60_Android_Main.engine.screenWidth) / 2)), y, GS60_Android_Main.engine.screenWidth, h, 1, 0);    	
    		GS60_Android_Main.engine.renderer.alpha = 255;
    	}
		
    }


    
    public void applyState()
    {
    	CellSize s = GS60_Android_Main.engine.session;
        if(s != null)
        {
            // The current index and flag must be copied to previous before refresh overwrites
            // them.
            s.previousIndex = s.currentIndex;
            s.previousFlag = s.currentFlag;
            s.refresh();
            layoutBoard();
        }
    }

    public void pauseGame()
    {
    	// The session is suspended and the resume time recorded before saveState, so the saved
    	// state includes them.
    	GS60_Android_Main.engine.session.suspend();
    	GS60_Android_Main.engine.startTransition(4, 300, 0, 0, 0, 0, 0);
    	GameEngine gs = GS60_Android_Main.engine;
    	gs.statistics.resumeTime = gs.currentTime;
    	gs.saveState();
    	// The lock start is taken from the uptime clock, which keeps counting across the suspend.
    	lockStartTime = (int) SystemClock.uptimeMillis();
    	inputLocked = true;
    }

	public void finishLevel()
    {
		GameEngine gs = GS60_Android_Main.engine;
		// The slot is marked completed before the queue is cleared and the state is changed.
		gs.slotCompleted[gs.session.slotIndex] = true;
    	 
    	if(gs.messageQueue.size() != 0)
    	{
	    	// Every queued message is closed and removed before the session changes state, each
	    	// one marking messageDismissed.
	    	while(GS60_Android_Main.engine.messageQueue.size() != 0)
	    	{
	    	
	    		if(GS60_Android_Main.engine.messageQueue.size() != 0)
	    		{
	    	        GameEngine engine = GS60_Android_Main.engine;
	    	        engine.messageDismissed = true;
	    	        MessageBox p = (MessageBox)engine.messageQueue.firstElement();
	    	        p.close();
	    	        GS60_Android_Main.engine.messageQueue.removeElementAt(0);
	    	    }
	    	}
    	}
            	
    	GS60_Android_Main.engine.session.setState(5);
    			
    	resetLimits();
		
		this.levelDone = true;
    }



    public BitmapTexture backgroundImage;
    public BitmapTexture frameImage;
    public BitmapTexture boxFrame;
    public BitmapTexture backgroundImage2;
    public BitmapTexture extraImage;

    public Animation effectHandleA;
    public Animation effectHandleB;
    public Animation digitSheet;
    public Animation effectHandleD;
    public Animation scoreBox;
    
    public boolean awaitingInput;
    
	public int currentColumn;
	public int marginY;
	public int dropY;
	public int slotCount;
	public int gameStateCode;
	public int helpCount;
	public int bonusShown;

	int lockStartTime;
	int lockElapsedTime;

	public int iconSize;
	public int iconMarginTop;
	public int iconMarginBottom;
	public int scoreBoxMargin;
	public int scoreBoxHeight;
	public int hudFadeTime;

	public boolean inputLocked;
	public boolean highlightEnabled;
	public boolean hudVisible;
	
    public boolean fadeIn;
    	
    public boolean autoPlay;
    public boolean animating;
    	
	public boolean hidden;
	public boolean hintShown = false;
	public boolean layoutLoaded = false;

}

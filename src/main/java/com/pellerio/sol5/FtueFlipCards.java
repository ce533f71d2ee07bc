/*
 * Draws a square pop-up panel offering two card-flip choices, each shown as an animation above a
 * button, plus a See All button, and reacts when those buttons fire. onReset is the per-frame
 * draw. It times a 300 ms scale of the panel, lazily loads the background image and both
 * animations from sprite group 20, and tracks pointer hover over each card. onTick receives the
 * button ids 140006 (Flip 3 cards), 140007 (Flip 1 card) and 140008 (See All) registered by
 * clipAndDraw and drawFilledButton. onProgress(1) rearms the panel, and onLevelStart(1) frees what
 * onReset loaded.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class FtueFlipCards extends Screen {
    
    /**
     * True once the panel has finished flipping away; while it is true onReset draws only the map
     * view, and the base scale is 0.
     */
    public boolean flipped = false;
    /**
     * When set, the 300 ms scale runs backwards (16384 minus the offset) and ends by calling
     * advance.
     */
    public boolean reverse = false;
    
    public BitmapTexture background;
    public int originX, originY;
    /**
     * Panel width and height in pixels, always equal; set by updateLayout.
     */
    public int size, sizeAlt;
    /**
     * Uptime in ms when the scale began; 0 means not started yet, so onReset stamps it on the next
     * frame drawn while the game is not suspended.
     */
    public int startTime;
    /**
     * Counters that grow by frameCount3 each frame; below 500 the matching button scales in
     * through scaleBySize, and from 500 up it draws at full size.
     */
    public int frontTimer, backTimer;
    
    public Animation frontAnim; 
    public Animation backAnim;
    
    public boolean wasStarted;
    
    public int phase = 0;
    
    public FtueFlipCards() {
        super();
        
        frontAnim = null;
        backAnim = null;
        wasStarted = false;
    }
    
    @Override
    public void onTick(int id) {
        //Done flipping
        if (id == 140006 || id == 140007) {
            GameEngine g = GS60_Android_Main.game;
            // Button 140006 stores 0 and button 140007 stores 3 in mTable[0]; both then play the
            // undo sound, reset gameIndex to 0 and select the game type.
            g.mTable[0] = id == 140006 ? 0 : 3;
            g.whatsNewDue = true;
            g.musicPlayer.playSound(g.buttonUndo, 1, 0);
            g.gameIndex = 0;
            g.helpCanvas.selectGameType(false, false, (short)0);
        }
        if (id == 140008) {
            // See All hands control to gameScreenState, recording this panel as its parentScreen
            // before switchCanvas.
            GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
            GameEngine g = GS60_Android_Main.game;
            g.musicPlayer.playSound(g.buttonUndo, 1, 0);
            GameScreenState s = g.gameScreenState;
            s.parentScreen = this;
            g.whatsNewDue = true;
            g.switchCanvas(s);
        }
    }
    
    
    @Override
    public void onLevelStart(int level) {
        // Level 1 start frees the background and animations; onReset loads them again if the panel
        // is drawn later.
        if (level == 1) {
            releaseResources();
        }
    }

    
    @Override
    public void onLevelEnd(int level) {
    }

    
    @Override
    public void onProgress(int progress) {
        // Progress step 1 rearms the panel: not flipped, forward direction, and startTime back to
        // 0 when wasStarted is set, so the next onReset restarts the 300 ms timing. It also sets
        // eventTimer to 17 and clears whatsNewDue.
        if (progress == 1) {
           flipped = false;
           if(wasStarted){
                wasStarted = true;
                startTime = 0;
            }
            reverse = false;
            GameEngine g = GS60_Android_Main.game;
            g.eventTimer = 17;
           
            g.whatsNewDue = false;
        }
            
    }

    //Animate over 300 millis and then call advance if we were showing the
    //flipped over cards but are popping back up
    @Override
    public void onReset() {
        int currentTime = (int)SystemClock.uptimeMillis();
        
    	// The timer starts only on a frame drawn while the game is not suspended; until then
    	// timeDiff stays 0.
    	if (startTime == 0 && !GS60_Android_Main.game.suspended) {
    		startTime = currentTime;
    	}
    	
        int timeDiff = startTime == 0 ? 0 : currentTime - startTime;
        
        // Scale factors are 14-bit fixed point, so 16384 is 1.0: an unflipped panel draws at full
        // size and a flipped one at 0.
        int flipReverse = flipped ? 0 : 16384;
        // For the first 300 ms the scale comes from getCardOffset(timeDiff, 300), mirrored as
        // 16384 minus that value when reverse is set, and animStep is held at 16 or below
        // meanwhile.
        if (timeDiff < 300) {
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }

            flipReverse = GS60_Android_Main.game.getCardOffset(timeDiff, 300);
            if (reverse) {
                flipReverse = 16384 - flipReverse;
            }
        } else if (reverse && !flipped) {
            flipped = true;
            advance();
        }
        
        GS60_Android_Main.game.drawMapView(0);
        
        // HUD flags are replaced by 15 while the panel draws and restored from oldFlags at the
        // end.
        if (!flipped) {
            int oldFlags = GS60_Android_Main.game.setHudFlags(15, false);
    
            updateLayout();            
    
            int buttonTempTextSize;
            
            // Scales everything drawn below about the panel centre, with coordinates shifted left
            // 14 bits into fixed point; the seven transform calls in this block are matched by
            // seven popMatrix calls, the last of which closes this one.
            GS60_Android_Main.game.renderer.transform(flipReverse, 
                    flipReverse, 
                    (originX + (size / 2)) << 14, 
                    (originY + (sizeAlt / 2)) << 14, 
                    0);
            
            // spinOn is the frame step fed to both animations; it is 0 on the frame they are
            // created, so they are not advanced on that frame.
            int spinOn = GS60_Android_Main.game.frameCount3;
            
            // The animations are created on first draw from sprite group 20, the group
            // releaseResources unloads; starting both timers at 500 makes the buttons appear at
            // full size.
            if(frontAnim == null){
            	GS60_Android_Main.game.achievements.loadSprite("/ftue_flip_cards.anm", 20, 0);
                frontAnim = GS60_Android_Main.game.achievements.create("ftue_flip_cards");
                GS60_Android_Main.game.achievements.setAnimationByName(frontAnim, "lead_in_3");
                backAnim = GS60_Android_Main.game.achievements.create("ftue_flip_cards");
                GS60_Android_Main.game.achievements.setAnimationByName(backAnim, "lead_in_1");
                frontTimer = 500;
                backTimer = 500;
                spinOn = 0;
            }
            // The background is reloaded whenever it is missing or reports that it is not loaded,
            // which covers a release done by releaseResources.
            if (background == null || !background.isLoaded()) {
                if (background == null) {
                    background = new BitmapTexture();
                }
                background.load("/m_ftue_direct_to_game_pop.png");
            }
            GS60_Android_Main.game.renderer.drawQuadTextured(background,
                    originX << 14, 
                    originY << 14, 
                    (originX + size) << 14,
                    originY << 14, 
                    originX << 14, 
                    (originY + sizeAlt) << 14, 
                    (originX + size) << 14, 
                    (originY + sizeAlt) << 14, 
                    0, 
                    0, 
                    background.getWidth() << 14,
                    background.getHeight() << 14, 
                    0xFFFFFF, 
                    0,
                    0,
                    0);
            
            // The animation's Size coordinate and Pivot x and y, read from the front animation and
            // reused for the back one, set each card's scale and anchor.
            int animationSize = GS60_Android_Main.game.achievements.getCoord(frontAnim, "Size", 0);
            int x = GS60_Android_Main.game.achievements.getCoord(frontAnim, "Pivot", 0);
            int y = GS60_Android_Main.game.achievements.getCoord(frontAnim, "Pivot", 1);
            
            
            //Front card
            buttonTempTextSize = (size * 346) / 1000;
            // Positions are thousandths of the panel: with size 1000 at origin 0 the card sits at
            // (130, 370), and its hit box starts 9 left and 5 up and is 365 by 316.
            int frontButtonX = originX + ((size * 130) / 1000); 
            int frontButtonY = originY + ((sizeAlt * 370) / 1000);
            
            GS60_Android_Main.game.renderer.clipAndDraw(frontButtonX - ((size * 9) / 1000),
                    frontButtonY - ((size * 5) / 1000), 
                    (size * 365) / 1000, 
                    (size * 316) / 1000, 
                    140006, 
                    24);
            
            
            // Hover is tested only while the game is active, against the hit box shifted by the
            // drag origin; gameOver2 holds the result for the card being drawn.
            if (GS60_Android_Main.game.active) {
                GS60_Android_Main.game.gameOver2 = 
                    GS60_Android_Main.game.pointerX >= ((frontButtonX - ((size * 9) / 1000))  - GS60_Android_Main.game.dragOriginX) 
                && GS60_Android_Main.game.pointerX <= (((frontButtonX - ((size * 9) / 1000)) - GS60_Android_Main.game.dragOriginX) 
                        + ((size * 365) / 1000))
                 && GS60_Android_Main.game.pointerY >= ((frontButtonY - ((size * 5) / 1000)) - GS60_Android_Main.game.dragOriginY) 
                 && GS60_Android_Main.game.pointerY <= (((frontButtonY - ((size * 5) / 1000)) - GS60_Android_Main.game.dragOriginY) 
                         + ((size * 316) / 1000));
            } else {
                GS60_Android_Main.game.gameOver2 = false;
            }
            
            // Fits the animation to 34.6% of the panel width in fixed point: size 1000 gives 346,
            // and with an animation Size of 200 the scale is 346 × 16384 / 200 = 28344, about
            // 1.73.
            int scale = (buttonTempTextSize << 14) / animationSize;
            GS60_Android_Main.game.renderer.transform(scale, 
                    scale, 
                    frontButtonX << 14, 
                    frontButtonY << 14, 
                    0);
            
            
            int temp10 = 16384;
            if (GS60_Android_Main.game.gameOver2) {
                // A hovered card shrinks to 15564/16384, about 95%; the product shifted back by 14
                // bits is exactly 15564.
                temp10 = (int) ((16384 * 15564L) >> 14);
            }

            GS60_Android_Main.game.renderer.transform(temp10, 
                    temp10, 
                    (frontButtonX + x) << 14, 
                    (frontButtonY + y) << 14, 
                    0);
            
            GS60_Android_Main.game.achievements.advance(frontAnim, spinOn);
            GS60_Android_Main.game.achievements.draw(frontAnim, 
                    frontButtonX + x, 
                    frontButtonY + y, 
                    3);
            
            // These two pops undo the pivot and fit transforms, leaving the panel transform in
            // force.
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.renderer.popMatrix();

            // Button scale for the first card; the hover check above must run before this, so a
            // hovered card's button also shrinks to 95%.
            frontTimer += GS60_Android_Main.game.frameCount3;
            
            int sizeAnim = 0;
            if (GS60_Android_Main.game.gameOver2) {
                sizeAnim = 15564;
            } else if (frontTimer < 500) {
                sizeAnim = GS60_Android_Main.game.scaleBySize(frontTimer, 500, 1638);
            } else {
                sizeAnim = 16384;
            }
            

            // Buttons are 34.6% by 11.8% of the panel width; this one is centred at 30.9% across
            // with its top at 68.8% down, e.g. x 136..482 at y 688 for size 1000 at origin 0.
            int buttonTempW = (size * 346) / 1000;
            int buttonTempH = (size * 118) / 1000;
            int buttonTempX = originX + ((size * 309) / 1000) - (buttonTempW / 2); 
            int buttonTempY = originY + ((sizeAlt * 688) / 1000);
            
            GS60_Android_Main.game.brush.matchVariant(0, 0x443A39, 0);
            GS60_Android_Main.game.renderer.transform(sizeAnim, 
                    sizeAnim, 
                    (buttonTempX + (buttonTempW / 2)) << 14, 
                    (buttonTempY + (buttonTempH / 2)) << 14, 
                    0);
            
            GS60_Android_Main.game.drawFilledButton("Flip 3 cards", 
                    140006, 
                    50, 
                    buttonTempX, 
                    buttonTempY, 
                    buttonTempW, 
                    buttonTempH,
                    0, 
                    -80, 
                    0, 
                    true,
                    true, 
                    0xF5E579, 
                    0xFFFFFF);
            
            GS60_Android_Main.game.renderer.popMatrix();
            
            buttonTempTextSize = (size * 346) / 1000;
            // The second card uses the same layout shifted to 51.4% across and the same hover, fit
            // and pivot steps; its hover result overwrites gameOver2.
            frontButtonX = originX + ((size * 514) / 1000); 
            frontButtonY = originY + ((sizeAlt * 370) / 1000);
            
            GS60_Android_Main.game.renderer.clipAndDraw(frontButtonX - ((size * 9) / 1000),
                    frontButtonY - ((size * 5) / 1000), 
                    (size * 365) / 1000, 
                    (size * 316) / 1000, 
                    140007, 
                    24);
            
            
            if (GS60_Android_Main.game.active) {
                GS60_Android_Main.game.gameOver2 = 
                    GS60_Android_Main.game.pointerX >= ((frontButtonX - ((size * 9) / 1000))  - GS60_Android_Main.game.dragOriginX) 
                && GS60_Android_Main.game.pointerX <= (((frontButtonX - ((size * 9) / 1000)) - GS60_Android_Main.game.dragOriginX) 
                        + ((size * 365) / 1000))
                 && GS60_Android_Main.game.pointerY >= ((frontButtonY - ((size * 5) / 1000)) - GS60_Android_Main.game.dragOriginY) 
                 && GS60_Android_Main.game.pointerY <= (((frontButtonY - ((size * 5) / 1000)) - GS60_Android_Main.game.dragOriginY) 
                         + ((size * 316) / 1000));
            } else {
                GS60_Android_Main.game.gameOver2 = false;
            }
            
            scale = (buttonTempTextSize << 14) / animationSize;
            GS60_Android_Main.game.renderer.transform(scale, 
                    scale, 
                    frontButtonX << 14, 
                    frontButtonY << 14, 
                    0);
            
            
            temp10 = 16384;
            if (GS60_Android_Main.game.gameOver2) {
                temp10 = (int) ((16384 * 15564L) >> 14);
            }

            GS60_Android_Main.game.renderer.transform(temp10, 
                    temp10, 
                    (frontButtonX + x) << 14, 
                    (frontButtonY + y) << 14, 
                    0);
            
            GS60_Android_Main.game.achievements.advance(backAnim, spinOn);
            GS60_Android_Main.game.achievements.draw(backAnim, 
                    frontButtonX + x, 
                    frontButtonY + y, 
                    3);
            
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.renderer.popMatrix();
            
    
            GS60_Android_Main.game.brush.matchVariant(0, 0x443A39, 0);

            backTimer += GS60_Android_Main.game.frameCount3;
            
            sizeAnim = 0;
            if (GS60_Android_Main.game.gameOver2) {
                sizeAnim = 15564;
            } else if (backTimer < 500) {
                sizeAnim = GS60_Android_Main.game.scaleBySize(backTimer, 500, 1638);
            } else {
                sizeAnim = 16384;
            }
            
            // Centred at 69.4% across: for size 1000 at origin 0 that is x 521..867.
            buttonTempX = originX + ((size * 694) / 1000) - (buttonTempW / 2); 
            buttonTempY = originY + ((sizeAlt * 688) / 1000);
            
            GS60_Android_Main.game.renderer.transform(sizeAnim, 
                    sizeAnim, 
                    (buttonTempX + (buttonTempW / 2)) << 14, 
                    (buttonTempY + (buttonTempH / 2)) << 14, 
                    0);
            
            GS60_Android_Main.game.drawFilledButton("Flip 1 card", 
                    140007, 
                    50, 
                    buttonTempX, 
                    buttonTempY, 
                    buttonTempW, 
                    buttonTempH,
                    0, 
                    -80, 
                    0, 
                    true,
                    true, 
                    0xF5E579, 
                    0xFFFFFF);
            
            GS60_Android_Main.game.renderer.popMatrix();
            
            GS60_Android_Main.game.brush.matchVariant(0, 0xffffff, 0);
            
            // See All is 22.7% wide, starts at 67.4% across and sits 13.0% of the panel height
            // below the row of flip buttons; unlike them it gets no scale transform of its own.
            buttonTempW = (size * 227) / 1000;
            buttonTempH = (size * 118) / 1000;
            buttonTempX = originX + ((size * 674) / 1000); 
            buttonTempY = buttonTempY + ((sizeAlt * 130) / 1000);
            
            GS60_Android_Main.game.drawFilledButton("See All", 
                    140008, 
                    50, 
                    buttonTempX, 
                    buttonTempY, 
                    buttonTempW, 
                    buttonTempH,
                    (buttonTempW * 9)/10, 
                    -80, 
                    0, 
                    true,
                    true, 
                    0x8BB68B, 
                    0xFFFFFF);
            
            // Closes the panel transform pushed at the start of the draw.
            GS60_Android_Main.game.renderer.popMatrix();
            
            GS60_Android_Main.game.setHudFlags(oldFlags, true);
        }

        GS60_Android_Main.game.redrawScreen();
    }
    
    public void advance() {
    	// Goes on to the home screen (code 5), the step this panel interrupted.
    	GS60_Android_Main.game.commandHandler.dispatch(5);
    }

    /**
     * Makes the panel a square of 85% (large screens) or 98% of the shorter screen side, centred:
     * a 1080 by 1920 screen that is not large gives size 1058 and origin (11, 431).
     */
    public void updateLayout() {
        GameEngine g = GS60_Android_Main.game;
        int screenWidth = g.screenWidth, 
        screenHeight = g.screenHeight;

        if (screenWidth < screenHeight) {
            size = sizeAlt = ((g.largeScreen ? 85 : 98) * screenWidth) / 100;
        } else {
            size = sizeAlt = ((g.largeScreen ? 85 : 98) * screenHeight) / 100;
        }
        originX = (screenWidth - size) / 2;
        originY = (screenHeight - sizeAlt) / 2;
    }
    /**
     * Undoes what onReset loaded; both animations are cleared together because onReset creates
     * them together, and nulling frontAnim makes the next draw recreate them.
     */
    public void releaseResources() {
        //Release the bitmap and animations that will never be accessible again
        if (background != null) {
            background.release();
        }
        if (frontAnim != null) {
            GS60_Android_Main.game.achievements.clearSprite(frontAnim);
            frontAnim = null;
            GS60_Android_Main.game.achievements.clearSprite(backAnim);
            backAnim = null;
            // Group 20 is the one loadSprite filled in onReset.
            GS60_Android_Main.game.achievements.unloadGroup(20);
        }
    }
}

/*
 * Shows a modal announcement popup that lists short feature messages. The popup drops in from
 * above the screen, hangs from two ropes, carries swinging ornaments drawn from a sprite
 * animation, and has a "Let's Play!" button. A caller sets the state through start, then calls
 * drawPopup every frame. drawPopup builds the message list once, loads the textures and the
 * animation lazily, and dims the screen; after ten frames it lays out and draws everything,
 * calling drawMessages, drawSwingLeft and drawSwingRight in turn. Timing is in milliseconds since
 * the first fully drawn frame, and both swing methods read and write the shared phase fields
 * inTransition, entering and phaseStart.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Holds all popup layout, timing and resource state, and does all drawing through the global
 * GS60_Android_Main.game for the renderer, the sprites, text and screen size.
 */
class PlayerStats {
	/**
	 * Popup size and top-left corner in screen pixels. drawPopup recomputes them on every drawn
	 * frame, and drawMessages and both swing methods read them.
	 */
	public int popupWidth, popupHeight;
	public int originX, originY;
	/**
	 * Size multiplier for the youwin sprites in 14-bit fixed point, where 16384 is 1.0. drawPopup
	 * sets it before the swing methods use it.
	 */
	public int scale;
	/**
	 * Counts drawPopup calls while state is 1; the popup body waits until this reaches 10.
	 */
	public int frameCount;

	/**
	 * Announcement lines. buildMessages fills them from index 0, and messageCount says how many
	 * are valid.
	 */
	public String[] messages = new String[5];
	public int messageCount;

	/**
	 * Animation handle created on the first draw; animLoaded guards both its creation and
	 * clearSprite in release.
	 */
	private Animation youwinAnim;
	private boolean animLoaded;
	
	public BitmapTexture popupImage, newUserTitle, returningTitle, starImage, ropeImage;

	/**
	 * When true, the popup scales back out over 700 ms, the swings stop animating, and state
	 * returns to 0 at the end.
	 */
	public boolean closing;
	/**
	 * Swing phase flags. inTransition is true while a swing runs; entering marks the first, longer
	 * swing after the popup appears, and a false entering means a swing-back after a rest.
	 */
	public boolean inTransition = false;
	public boolean entering;
	/**
	 * Vertical shift of the whole popup in pixels. It rises from minus half of (screen height plus
	 * popup height) up to 0 as the popup drops in.
	 */
	public int bounceOffset;

	/**
	 * Uptime in ms of the first fully drawn frame. A value of 0 means timing has not started, and
	 * it makes drawPopup reset the swing phase fields.
	 */
	public int startTime;
	/**
	 * Start of the current swing or rest phase, in ms relative to startTime.
	 */
	public int phaseStart;

	public int lastScreenWidth;

	/**
	 * 0 hides the popup, and only 1 draws it.
	 */
	public int state;
	public boolean isNewUser;

	ScrollPhysics tweenHelper = new ScrollPhysics();

	/**
	 * Begins hidden, with no messages and no animation loaded; the four slots cleared here are the
	 * ones buildMessages can fill.
	 */
	public PlayerStats() {
		state = 0;
		for (int i = 0; i < 4; i++)
			messages[i] = null;
		messageCount = 0;
		animLoaded = false;
	}

	/**
	 * Fills messages only while messageCount is zero, so repeated per-frame calls just reset
	 * game.eventTimer. New users get three lines and returning users a different three, and each
	 * is guarded by messageCount < 4.
	 */
	public void buildMessages() {
	
		if (this.messageCount == 0) {
		    boolean addedMessage = false;
		    if (isNewUser && messageCount < 4) {
				messages[messageCount++] = "Free starter Themes!";
				addedMessage = true;
		    }
	
		    if (isNewUser && messageCount < 4) {
				messages[messageCount++] = "New Animated Achievement Stickers! ";
				addedMessage = true;
		    }
	
		    if (isNewUser && messageCount < 4) {
				messages[messageCount++] = "Exclusive Team and Solo Leaderboards!";
				addedMessage = true;
		    }
		    
		    if (!isNewUser && messageCount < 4) {
				messages[messageCount++] = "Klondike rule change: You can now pull cards down from the Foundation!";
				addedMessage = true;
		    }
		    
		    if (!isNewUser && messageCount < 4) {
				messages[messageCount++] = "NEW fast card speed option in Settings!";
				addedMessage = true;
		    }
		    
		    if (!isNewUser && messageCount < 4) {
				messages[messageCount++] = "Updated tutorials!";
				addedMessage = true;
		    }
	
		    // An empty list cancels the popup by setting state back to 0, so drawPopup returns
		    // before drawing anything.
		    if (messageCount == 0 || !addedMessage) {
				state = 0;
		    }
	    
		    // In debug mode the new-user popup is suppressed as well.
		    if (isNewUser && GS60_Android_Main.game.debugMode) {
		    	state = 0;		    	
		    }
		}

		// Runs on every call, whether or not messages were built.
		GS60_Android_Main.game.eventTimer = 17;
	}

	/**
	 * Per-frame entry point. While state is 1 it loads resources and dims the screen, then from
	 * the tenth call it draws the ropes, popup, title, messages, swings and button inside one
	 * translated matrix.
	 */
	public void drawPopup() {

		if (state == 0)
			return;

		// buildMessages can drop state back to 0, hence the second check.
		buildMessages();
		if (state == 0)
			return;

		if (state == 1)
		{

			int buttonX, buttonY, buttonW, buttonH;

			frameCount++;

			// Each texture is created once and loaded again whenever it reports not loaded, which
			// covers the first frame and any frame after release.
			if(this.popupImage == null || !this.popupImage.isLoaded())
			{
				if(this.popupImage == null)
					this.popupImage = new BitmapTexture();
				this.popupImage.load("/m2_whats_new_popup.png");
			}
			
			if(this.starImage == null || !this.starImage.isLoaded())
			{
				if(this.starImage == null)
					this.starImage = new BitmapTexture();
				this.starImage.load("/m2_whats_new_star.png");
			}
			
			if(this.ropeImage == null || !this.ropeImage.isLoaded())
			{
				if(this.ropeImage == null)
					this.ropeImage = new BitmapTexture();
				this.ropeImage.load("/m2_whats_new_rope.png");
			}
			
			BitmapTexture title;
			// Only the title matching isNewUser is loaded; the other one stays untouched.
			if (this.isNewUser) {
				if(this.newUserTitle == null || !this.newUserTitle.isLoaded())
				{
					if(this.newUserTitle == null)
						this.newUserTitle = new BitmapTexture();
					this.newUserTitle.load("/m2_whats_new_title_new_user.png");
				}
				title = this.newUserTitle;
			}
			else {
				if(this.returningTitle == null || !this.returningTitle.isLoaded())
				{
					if(this.returningTitle == null)
						this.returningTitle = new BitmapTexture();
					this.returningTitle.load("/m2_whats_new_title_returning_user.png");
				}
				title = this.returningTitle;
			}
			
			// Set up once per display; release clears animLoaded so the animation is loaded again
			// next time.
			if(!animLoaded)
			{
				animLoaded = true;
				GS60_Android_Main.game.achievements.loadSprite("/youwin.anm", 8, 0);
				youwinAnim = GS60_Android_Main.game.achievements.create("youwin");
				GS60_Android_Main.game.achievements.initAnimation(youwinAnim, "youwin");
			}
						
			// Dims the whole screen at alpha 192 with the HUD flags cleared, then restores the
			// flags and full opacity.
			GS60_Android_Main.game.renderer.alpha = 192;
			GS60_Android_Main.game.setScroll2(0);
			int oldFlags = GS60_Android_Main.game.setHudFlags(0, false);		
			GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
			GS60_Android_Main.game.setHudFlags(oldFlags, true);
			GS60_Android_Main.game.renderer.alpha = 255;
			GS60_Android_Main.game.resetCursor();
			
			// frameCount is incremented before this check, so the tenth call is the first to get
			// past it, and startTime is only set below.
			if( this.frameCount < 10 )//allow the background to fill the screen
				return;

			// position window at center
			GS60_Android_Main.game.pendingDialogId = 0;
			// Saves the previous HUD flags so they can be restored after the button is drawn.
			int oldLimit = GS60_Android_Main.game.setHudFlags(32, false);

			int factor;
			
			// Landscape: popup height is 94% of screen height and width follows the image aspect
			// ratio, so a 1000-pixel-high screen gives a 940-pixel-high popup.
			if(GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight)
			{
				if(GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth)
				{
					factor = 16384 * GS60_Android_Main.game.screenHeight / GS60_Android_Main.game.screenWidth;
				}
				else
					factor = 16384 * GS60_Android_Main.game.screenWidth / GS60_Android_Main.game.screenHeight;
				
				this.popupHeight = 94 * GS60_Android_Main.game.screenHeight / 100;
				
				this.popupWidth = this.popupHeight * this.popupImage.getWidth() / this.popupImage.getHeight();
			}
			else
			{
				// Portrait or square: factor is the long-to-short side ratio in 14-bit fixed
				// point. Up to 22937 (a ratio just under 1.4) the popup is 98% of screen width,
				// otherwise 100%; a 1080x1920 screen gives 29127, so it gets 100%.
				if(GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth)
				{
					factor = 16384 * GS60_Android_Main.game.screenHeight / GS60_Android_Main.game.screenWidth;
				}
				else
				{
					factor = 16384 * GS60_Android_Main.game.screenWidth / GS60_Android_Main.game.screenHeight;
				}
				
				int width = (factor <= 22937) ? 98 : 100;

				this.popupWidth = width * GS60_Android_Main.game.screenWidth / 100;

				this.popupHeight = this.popupImage.getHeight() * this.popupWidth / this.popupImage.getWidth();
			}
			// Centered on the screen; these positions are unshifted, and the drop-in is applied by
			// the translate below.
			this.originX = (GS60_Android_Main.game.screenWidth - this.popupWidth) / 2;
			this.originY = (GS60_Android_Main.game.screenHeight - this.popupHeight) / 2;

			if(16 < GS60_Android_Main.game.animStep)
				GS60_Android_Main.game.animStep = 16;

			int t;
			t = (int) SystemClock.uptimeMillis();
			// First timed frame: records the start time and puts the swings into the entering
			// phase from time 0.
			if (startTime == 0) {
				startTime = t;
				inTransition = true;
				phaseStart = 0;
				entering = true;
			}

			t -= startTime;

			int correctionScale;
			
			// While closing, the angle falls from 4915 to 0 over 700 ms, and correctionScale =
			// 16384 * sin(angle) / sin(4915) shrinks from 16384 to 0. Opening follows the same
			// curve upward: at t = 350 the angle is 2457, and after 700 ms the scale holds at
			// 16384.
			if (closing) {
				int degrees = (int) (((700 - t) << 14) / 700 * 4915L >> 14);
				correctionScale = (int) (16384L * GS60_Android_Main.game.sinTable(degrees) / GS60_Android_Main.game.sinTable(4915));
				
				// keep at same speed
				if(16 < GS60_Android_Main.game.animStep)
					GS60_Android_Main.game.animStep = 16;
								
				// The frame at t >= 700 is still drawn; drawing stops from the next call on.
				if (t >= 700)
					state = 0;
			} else if (t <= 700) {
				int degrees = (int) ((t << 14) / 700 * 4915L >> 14);
				correctionScale = (int) (16384L * GS60_Android_Main.game.sinTable(degrees) / GS60_Android_Main.game.sinTable(4915));

				// keep at same speed
				if(16 < GS60_Android_Main.game.animStep)
					GS60_Android_Main.game.animStep = 16;

			} else {
				correctionScale = 16384;
			}
			
			// Moves the popup from fully above the screen to its resting place. With screen height
			// 1000 and popup height 940 the half-sum is 970, so correctionScale 0 gives -970 and
			// 16384 gives 0.
			bounceOffset = ((int) ((long) ((GS60_Android_Main.game.screenHeight + this.popupHeight) / 2 << 14) * correctionScale >> 14) >> 14) - (GS60_Android_Main.game.screenHeight + this.popupHeight) / 2;

			// Everything up to the popMatrix after the button is shifted down by bounceOffset.
			GS60_Android_Main.game.renderer.pushMatrix();
			GS60_Android_Main.game.renderer.translate(0, bounceOffset << 14);
			
			//draw the rope (will be hidden partially by popup /behind)
			//----------------
			//top left
			int depth = GS60_Android_Main.game.screenHeight / 8;
			// Ropes are 4/512 of the popup width wide and sit at 105/512 and 395/512 across it.
			// Each runs from depth pixels above the screen top down to originY plus 33/512 of the
			// popup height, and the texture's v range grows with X / width so the rope image
			// repeats along its length.
			int width = 4 * this.popupWidth / 512;
			int X = originY + 33 * this.popupHeight / 512 + depth;
			int Y = originX + 105 * this.popupWidth / 512;
			
			//R1
			GS60_Android_Main.game.renderer.drawQuadTextured(this.ropeImage, 
					(Y - width/2) << 14, (X-depth) << 14, 
					(Y - width/2 + width) << 14, (X-depth) << 14, 
					(Y - width/2) << 14, (-depth) << 14, 
					(Y - width/2 + width) << 14, (-depth) << 14,					 
					0, 0, this.ropeImage.getWidth() << 14, this.ropeImage.getHeight() * X / width << 14, 0xffffff, 0, 0, 0);
						
			//top right	
			int rightX = originX + 395 * this.popupWidth / 512 - width/2;			
			//R2
			GS60_Android_Main.game.renderer.drawQuadTextured(this.ropeImage, 
					(rightX) << 14, (X-depth) << 14, 
					(rightX+width) << 14, (X-depth) << 14, 
					(rightX) << 14, (-depth) << 14, 
					(rightX+width) << 14, (-depth) << 14,					 
					0, 0, this.ropeImage.getWidth() << 14, this.ropeImage.getHeight() * X / width << 14, 0xffffff, 0, 0, 0);
			
			//-----------
			
			//draw the popup
			GS60_Android_Main.game.renderer.drawQuadTextured(this.popupImage, 
					originX << 14, originY << 14, 
					(originX+ popupWidth) << 14, originY << 14, 
					originX << 14, (originY+ popupHeight) << 14, 
					(originX+ popupWidth) << 14, (originY+ popupHeight) << 14,					 
					0, 0, this.popupImage.getWidth() << 14, this.popupImage.getHeight() << 14, 0xffffff, 0, 0, 0);


			//draw the title
			//----------------------------
			int titleWidth, titleHeight, titleX, titleY;
			// The title is 52.4% of the popup width wide and 7.6% high, centered horizontally,
			// with its top 10.3% of popup width below originY. Both sizes follow the width, so the
			// title keeps its shape.
			int titleTextWidth = this.popupWidth * 524 / 1000;
			int titleTextHeight = this.popupWidth * 76 / 1000;
			titleWidth = titleTextWidth;
			titleHeight = titleTextHeight;
			int titleTextX = originX + (this.popupWidth - titleWidth) / 2;
			int titleTextY = originY + this.popupWidth * 103 / 1000;
			titleX = titleTextX;
			titleY = titleTextY;

			GS60_Android_Main.game.renderer.drawQuadTextured(title, 
					(titleX) << 14, (titleY) << 14, 
					(titleX + titleWidth ) << 14, (titleY) << 14,
					(titleX) << 14, (titleY +titleHeight) << 14,
					(titleX + titleWidth) << 14, (titleY +titleHeight) << 14,					 
					0, 0, title.getWidth() << 14, title.getHeight() << 14, 0xffffff, 0, 0, 0);
			
			//-----------------------
			
			drawMessages();

			// Reads the fourth data value of frame 4 as a reference size, and scale makes that
			// size 30% of the popup height. For popup height 940 and size 200, scale is 282 *
			// 16384 / 200 = 23101.
			GS60_Android_Main.game.achievements.setFrame(youwinAnim, 4);
			GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
			GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
			GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
			short nextBuffer = (short) (GS60_Android_Main.game.achievements.readFrameData(youwinAnim) >> 0);
			
			//(30% maximum) size of the anim
			short aWidth = nextBuffer;
			scale = (30 * popupHeight / 100) * 16384 / aWidth;
			
			// Both swings update the shared phase fields. drawSwingLeft runs first, so any phase
			// change it makes is already seen by drawSwingRight in the same frame.
			drawSwingLeft(t);
			drawSwingRight(t);
			
			// The button is 32.1% by 10.6% of the popup width, centered and then nudged left by
			// 1.1%, with its center 82% of the popup width below originY.
			buttonW = popupWidth * 321 / 1000;
			buttonH = popupWidth * 106 / 1000;
			buttonX = originX + (popupWidth - buttonW ) / 2 - popupWidth * 11 / 1000;
			buttonY = originY + popupWidth * 820 / 1000 - buttonH / 2 ;			
			
			GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 17112, 24);
			GS60_Android_Main.game.pendingDialogId = 17112;
			GS60_Android_Main.game.brush.matchVariant(0, 0x502302, 0);
			// The label is fitted into 80% by 60% of the button box.
			GS60_Android_Main.game.measureText("Let's Play!", 17112, 50, buttonX, buttonY, buttonW, buttonH, buttonW * 8/10, buttonH * 6/10, 0);
			
			// Ends the bounceOffset translation begun before the ropes.
			GS60_Android_Main.game.renderer.popMatrix();

			GS60_Android_Main.game.setHudFlags(oldLimit, true);

		}

		// Reached only when state is nonzero and, for state 1, after the full draw; the early
		// returns skip it.
		lastScreenWidth = GS60_Android_Main.game.screenWidth;
	}

	/**
	 * Measures all messages first, then draws each one with a star to its left. The gaps between
	 * them are equal, and the whole layout is in a local space scaled to popupWidth/1000 about the
	 * popup center.
	 */
	public void drawMessages() {
		
		// the message area is laid out in units of 1/1000 of the popup width
		int scaleFactor = (popupWidth << 14) / 1000;
		GS60_Android_Main.game.renderer.transform(scaleFactor, scaleFactor, originX + popupWidth / 2 << 14, originY + popupHeight / 2 << 14, 0);
		GS60_Android_Main.game.brush.matchVariant(0xffffff, 0x7f1634, 0);

		// The 568-unit text column starts 283 units left of center, and its top sits 175 units
		// below the popup's top edge, measured in the same units. A width of 1000 and height of
		// 900 put the top 450 - 175 = 275 units above center.
		int messageX = originX + popupWidth / 2 - 283;
		int messageY = originY + popupHeight / 2 - (popupHeight * 1000 / popupWidth / 2 - 175);

		int y = 0;
		int height = 999999;

		int fontSizeY = -7;
		int extraSpace = 0;
		int contentPadding = 0;
		int colorTypeIfText = 0;
		int colorTypeIfBorder = -1;
		int widthAdjustConstant = 52;

		// measure the messages first
		int width = 0;
		// Measuring pass: with false as the first argument the returned heights are summed into y,
		// and width becomes the largest value game.coinsBalance holds after any measure.
		for (int i = 0; i < messageCount; i++) {
			y += GS60_Android_Main.game.drawWrappedText(false, messages[i], 0, 0, 568, height, 0, fontSizeY, extraSpace, contentPadding, colorTypeIfText, colorTypeIfBorder, widthAdjustConstant);
			if (width < GS60_Android_Main.game.coinsBalance)
				width = GS60_Android_Main.game.coinsBalance;
		}
		
		// y becomes the gap, so count+1 equal gaps plus the texts fill 605 units. Three texts
		// totalling 305 give (605 - 305) / 4 = 75, and a single message gets no gap.
		if (this.messageCount > 1) {
			y = (605 - y) / (this.messageCount + 1);
		} else {
			y = 0;
		}

		int textY = messageY + y;
		// Centers the text block in the column using the widest line.
		int textOffset = (568 - width) / 2;
		int textX = messageX + textOffset;
		// The star sits just left of the text block. 766740 is the star's height in 14-bit fixed
		// point, as the bottom edge below shows, and its width follows the star image's aspect
		// ratio.
		int posX = (messageX << 14) + (textOffset << 14) - (766740 * this.starImage.getWidth() / this.starImage.getHeight());
		
		for (int i = 0; i < this.messageCount; i++) {
			// The drawing pass returns the height it used, which moves textY down together with
			// the gap.
			int newCoinsBalance = GS60_Android_Main.game.drawWrappedText(true, messages[i], textX, textY, 568, height, 0, fontSizeY, extraSpace, contentPadding, colorTypeIfText, colorTypeIfBorder, widthAdjustConstant);
				
			// The star top sits 42614 fixed-point units below the text top.
			int newY = (textY << 14) + 42614;
			int right = posX + 766740 * this.starImage.getWidth() / this.starImage.getHeight();
			int bottom = newY + 766740;
			
			//draw star
			GS60_Android_Main.game.renderer.drawQuadTextured(this.starImage, 
					posX, newY, 
					right, newY, 
					posX, bottom, 
					right, bottom,										 
					0, 0, 
					this.starImage.getWidth() << 14, this.starImage.getHeight() << 14, 0xffffff, 0, 0, 0);
			
			textY += newCoinsBalance + y;
		}
		
		// Pairs with the transform at the top of this method.
		GS60_Android_Main.game.renderer.popMatrix();
	}

	/**
	 * Draws the left hanging ornament, which pivots about a point on the screen's top edge above
	 * swingLeftX. The pivot angle comes from a timed swing state machine, then a chain of rope
	 * links is drawn, clipped to the ornament's height, followed by the anchor parts.
	 */
	public void drawSwingLeft(int t) {
		int dT = 0, alpha;
		int rotationAngle = 0;

		// swayOffset is one eighth of the screen height; it pushes the hang point down and starts
		// the rope links that far above the screen top.
		int canvasWidth = GS60_Android_Main.game.screenHeight;
		int swayOffset = canvasWidth >> 3;

		// anchor point
		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 5);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		short nextBuffer = (short) (GS60_Android_Main.game.achievements.readFrameData(youwinAnim) >> 0);
		short aHeight = nextBuffer;
		int swingLeftX, swingLeftY;

		// The hang point is 9% across and 379/1121 down the popup, plus swayOffset. For originY
		// 30, popup height 940 and screen height 1000, that gives 30 + 317 + 125 = 472.
		swingLeftX = originX + popupWidth * 9 / 100;
		swingLeftY = originY + popupHeight * 379 / 1121;

		swingLeftY += swayOffset;

		boolean smallTriangle = false;
		int leftTriangleOffset = 0;

		// While not closing, the entering phase waits 500 ms and then swings for 5500 ms, followed
		// by a 3000 ms rest. After that, 6000 ms swing-backs alternate with rests. Closing leaves
		// the angle and the wobble at 0.
		if (!closing) {
			if (inTransition) {
				dT = phaseStart;
				if(16 < GS60_Android_Main.game.animStep)
					GS60_Android_Main.game.animStep = 16;
				if (entering)// total 5500
				{
					dT = t - 500;
					int duration = 5500;
					if (dT >= 0) {
						// The amplitude comes from game.fadeAlpha over the phase points 0, 550,
						// 1650 and 5500 ms. The angle is sin of a phase that advances 8192 every
						// 600 ms, shifted by 4096, multiplied by that amplitude.
						alpha = GS60_Android_Main.game.fadeAlpha(16384 / 24, dT, 0, 550, 5500 - 3850, 5500);
						rotationAngle = (int) ((long) GS60_Android_Main.game.sinTable((int) ((dT << 14) / 600 * 8192L >> 14) + 4096) * alpha >> 14);
						// For the first 2200 ms a faster wobble, advancing 8192 per 150 ms, is
						// added with its own envelope.
						if (dT < 2200) {
							alpha = GS60_Android_Main.game.fadeAlpha(16384 / 24, dT, 0, 220, 2200 - 1760, 2200);
							leftTriangleOffset = (int) ((long) GS60_Android_Main.game.sinTable((int) ((dT << 14) / 150 * 8192L >> 14)) * alpha >> 14);
							smallTriangle = true;
						} else {
							leftTriangleOffset = 0;
							smallTriangle = false;
						}
					} else {
						leftTriangleOffset = 0;
						rotationAngle = 0;
						smallTriangle = false;
					}

					// End of entering: a rest phase starts from now.
					if (dT > duration) {
						// swing back
						phaseStart = t;
						inTransition = false;
					}
				} else {
					// Swing-back: dT counts from phaseStart, the amplitude peak is 318 instead of
					// 682, and the phase runs backwards from 8192.
					dT = t - dT;
					int duration = 6000;
					alpha = GS60_Android_Main.game.fadeAlpha(318, dT, 0, 600, 6000 - 4200, 6000);
					rotationAngle = (int) ((long) GS60_Android_Main.game.sinTable(8192 - (int) ((dT << 14) / 600 * 8192L >> 14)) * alpha >> 14);
					if (dT < 2400) {
						alpha = GS60_Android_Main.game.fadeAlpha(16384 / 24, dT, 0, 240, 2400 - 1920, 2400);
						leftTriangleOffset = (int) ((long) GS60_Android_Main.game.sinTable((int) ((dT << 14) / 150 * 8192L >> 14)) * alpha >> 14);
						smallTriangle = true;
					} else {
						smallTriangle = false;
						leftTriangleOffset = 0;
					}

					if (dT > duration) {
						// swing back
						phaseStart = t;
						inTransition = false;
					}
				}
			} else {
				// Rest: no rotation; after 3000 ms a swing-back phase begins.
				dT = t - phaseStart;

				if (dT > 3000) {
					phaseStart = t;
					inTransition = true;
					entering = false;
				}
			}
		}

		// add a small sway (a small swing back and forth)
		if (smallTriangle) {
			// Replaces the enveloped wobble with one of fixed amplitude 682, whose phase advances
			// 8192 every 200 ms of dT.
			leftTriangleOffset = (int) (GS60_Android_Main.game.sinTable((int) ((dT << 14) / 200 * 8192L >> 14)) * 682L >> 14);
		}

		// This pivot transform stays pushed until the final popMatrix, so the links and anchor
		// parts below all rotate with the ornament.
		GS60_Android_Main.game.renderer.transform(0x4000, 0x4000, swingLeftX << 14, 0 << 14, rotationAngle); // rotate

		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 9);
		int tempJoinScale = scale;
		// Frame 9 is drawn scaled and tilted by the wobble about the hang point.
		GS60_Android_Main.game.renderer.transform(tempJoinScale, tempJoinScale, swingLeftX << 14, swingLeftY << 14, leftTriangleOffset);
		GS60_Android_Main.game.achievements.draw(youwinAnim, swingLeftX, swingLeftY, 3);
		GS60_Android_Main.game.renderer.popMatrix();

		// line
		int l = ((int) ((long) (aHeight << 14) * tempJoinScale >> 14) >> 14) * 700 / 938;

		// The clip height is the hang point's height times sin(angle + 4096), shifted by
		// bounceOffset and floored at 0, so rope links show only above the ornament as it rotates
		// and drops in.
		int lineRotationAngle = ((int) ((long) (swingLeftY << 14) * GS60_Android_Main.game.sinTable(rotationAngle + 4096) >> 14) >> 14) + bounceOffset;
		//for land clip
		lineRotationAngle = ((lineRotationAngle < 0) ? 0 : lineRotationAngle);
		GS60_Android_Main.game.renderer.setClip(0, 0, GS60_Android_Main.game.screenWidth, lineRotationAngle, 0);

		// the rope links
		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 5);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		nextBuffer = (short) (GS60_Android_Main.game.achievements.readFrameData(youwinAnim) >> 0);
		aHeight = nextBuffer;

		// Links are placed l pixels apart, from -swayOffset down to the hang point. l is the
		// sprite height times scale, then times 700/938, so neighbouring links overlap.
		int ny = -swayOffset;
		for (; ny < swingLeftY; ny += l) {
			GS60_Android_Main.game.renderer.transform(tempJoinScale, tempJoinScale, swingLeftX << 14, ny << 14, 0);
			GS60_Android_Main.game.achievements.draw(youwinAnim, swingLeftX, ny + aHeight, 3);
			GS60_Android_Main.game.renderer.popMatrix();
		}
		
		// Ends the clip before the anchor parts, which must not be cut.
		GS60_Android_Main.game.renderer.disableScissor();

		// draw anchor
		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 10);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		short nWidth = (short) (GS60_Android_Main.game.achievements.readFrameData(youwinAnim) >> 0);

		long templateOffsetX = nWidth << 14;
		templateOffsetX = templateOffsetX * tempJoinScale >> 14;
		templateOffsetX = ((int) templateOffsetX >> 14) / 2;

		
		GS60_Android_Main.game.renderer.transform(tempJoinScale, tempJoinScale, swingLeftX << 14, swingLeftY << 14, 0);
		GS60_Android_Main.game.achievements.draw(youwinAnim, swingLeftX, swingLeftY, 3);
		GS60_Android_Main.game.renderer.popMatrix();

		// Draw Big anchor background
		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 11);

		// Frame 11 shares the wobble, while frame 10 above is drawn without it.
		GS60_Android_Main.game.renderer.transform(tempJoinScale, tempJoinScale, swingLeftX << 14, swingLeftY << 14, leftTriangleOffset);
		GS60_Android_Main.game.achievements.draw(youwinAnim, swingLeftX, swingLeftY, 3);	
		GS60_Android_Main.game.renderer.popMatrix();

		// Pops the pivot rotation pushed before frame 9.
		GS60_Android_Main.game.renderer.popMatrix();
	}

	/**
	 * Mirrors drawSwingLeft for the right ornament, using the same phase logic and shared fields.
	 * It rotates by the negated angle, hangs 88% across and 237/1121 down the popup, and draws
	 * frames 12, 13 and 14.
	 */
	public void drawSwingRight(int t) {
		int dT = 0, alpha;
		int rotationAngle = 0;

		long temp;

		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 5);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		short nextBuffer = (short) (GS60_Android_Main.game.achievements.readFrameData(youwinAnim) >> 0);
		short aHeight = nextBuffer;
		short aWidth = nextBuffer;
		int swingLeftX, swingLeftY;
		
		int canvasWidth = GS60_Android_Main.game.screenHeight;
		int swayOffset = canvasWidth >> 3;
		// distance between rope links
		temp = aWidth << 14;
		temp = temp * scale >> 14;
		temp = (int) temp >> 14;
		temp = temp * 700 / 938;
		int skyY = (int) temp;

		swingLeftX = originX + popupWidth * 88 / 100;
		swingLeftY = originY + popupHeight * 237 / 1121;

		swingLeftY += swayOffset;

		boolean smallTriangle = false;
		int leftTriangleOffset = 0;

		// Same state machine as the left side; it re-evaluates fields that drawSwingLeft may
		// already have changed this frame.
		if (!closing) {
			if (inTransition) {
				dT = phaseStart;
				if(16 < GS60_Android_Main.game.animStep)
					GS60_Android_Main.game.animStep = 16;
				if (entering)// total 5500
				{
					dT = t - 500;
					int duration = 5500;
					if (dT >= 0) {
						alpha = GS60_Android_Main.game.fadeAlpha(16384 / 24, dT, 0, 550, 5500 - 3850, 5500);
						rotationAngle = (int) ((long) GS60_Android_Main.game.sinTable((int) ((dT << 14) / 600 * 8192L >> 14) + 4096) * alpha >> 14);
						if (dT < 2200) {
							alpha = GS60_Android_Main.game.fadeAlpha(16384 / 24, dT, 0, 220, 2200 - 1760, 2200);
							leftTriangleOffset = (int) ((long) GS60_Android_Main.game.sinTable((int) ((dT << 14) / 150 * 8192L >> 14)) * alpha >> 14);
							smallTriangle = true;
						} else {
							leftTriangleOffset = 0;
							smallTriangle = false;
						}
					} else {
						leftTriangleOffset = 0;
						rotationAngle = 0;
						smallTriangle = false;
					}

					if (dT > duration) {
						// swing back
						phaseStart = t;
						inTransition = false;
					}
				} else {
					dT = t - dT;
					int duration = 6000;
					alpha = GS60_Android_Main.game.fadeAlpha(318, dT, 0, 600, 6000 - 4200, 6000);
					rotationAngle = (int) ((long) GS60_Android_Main.game.sinTable(8192 - (int) ((dT << 14) / 600 * 8192L >> 14)) * alpha >> 14);
					if (dT < 2400) {
						alpha = GS60_Android_Main.game.fadeAlpha(16384 / 24, dT, 0, 240, 2400 - 1920, 2400);
						leftTriangleOffset = (int) ((long) GS60_Android_Main.game.sinTable((int) ((dT << 14) / 150 * 8192L >> 14)) * alpha >> 14);
						smallTriangle = true;
					} else {
						smallTriangle = false;
						leftTriangleOffset = 0;
					}

					if (dT > duration) {
						// swing back
						phaseStart = t;
						inTransition = false;
					}
				}
			} else {
				dT = t - phaseStart;

				if (dT > 3000) {
					phaseStart = t;
					inTransition = true;
					entering = false;
				}
			}
		}

		// add a small sway (a small swing back and forth)
		if (smallTriangle) {
			if(16 < GS60_Android_Main.game.animStep)
				GS60_Android_Main.game.animStep = 16;
			// Unlike the left side, the wobble phase comes from t - 1000 instead of dT.
			leftTriangleOffset = (int) (GS60_Android_Main.game.sinTable((int) (((long) (t - 1000) << 14) / 200 * 8192L >> 14)) * 682L >> 14);
		}

		// The negated angle mirrors the left ornament's swing; this push is popped at the end.
		GS60_Android_Main.game.renderer.transform(0x4000, 0x4000, swingLeftX << 14, 0 << 14, -rotationAngle); // rotate

		GS60_Android_Main.game.renderer.transform(scale, scale, swingLeftX << 14, swingLeftY << 14, leftTriangleOffset);
		
		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 12);
		GS60_Android_Main.game.achievements.draw(youwinAnim, swingLeftX, swingLeftY, 3);
		GS60_Android_Main.game.renderer.popMatrix();

		// line
		int lineRotationAngle;

		// Same clip-height rule as the left side.
		lineRotationAngle = ((int) ((long) (swingLeftY << 14) * GS60_Android_Main.game.sinTable(rotationAngle + 4096) >> 14) >> 14) + bounceOffset;
		lineRotationAngle = ((lineRotationAngle < 0) ? 0 : lineRotationAngle);
		GS60_Android_Main.game.renderer.setClip(0, 0, GS60_Android_Main.game.screenWidth, lineRotationAngle, 0);
		
		// the rope links
		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 5);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		GS60_Android_Main.game.achievements.readFrameData(youwinAnim);
		nextBuffer = (short) (GS60_Android_Main.game.achievements.readFrameData(youwinAnim) >> 0);
		aHeight = nextBuffer;

		int ny = -swayOffset;
		for (; ny < swingLeftY; ny += skyY) {
			GS60_Android_Main.game.renderer.transform(scale, scale, swingLeftX << 14, ny << 14, 0);
			GS60_Android_Main.game.achievements.draw(youwinAnim, swingLeftX, ny + aHeight, 3);
			GS60_Android_Main.game.renderer.popMatrix();
		}

		GS60_Android_Main.game.renderer.disableScissor();
		
		// Draw Big anchor background
		GS60_Android_Main.game.renderer.transform(scale, scale, swingLeftX << 14, swingLeftY << 14, 0);
		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 13);
		GS60_Android_Main.game.achievements.draw(youwinAnim, swingLeftX, swingLeftY, 3);	
		GS60_Android_Main.game.renderer.popMatrix();

		// Frame 14 wobbles in the opposite direction to frame 12.
		GS60_Android_Main.game.renderer.transform(scale, scale, swingLeftX << 14, swingLeftY << 14, -leftTriangleOffset);
		GS60_Android_Main.game.achievements.setFrame(youwinAnim, 14);

		GS60_Android_Main.game.achievements.draw(youwinAnim, swingLeftX, swingLeftY, 3);
		GS60_Android_Main.game.renderer.popMatrix();

		GS60_Android_Main.game.renderer.popMatrix();
	}

	/**
	 * Shows the popup with the given state and restarts its animation. startTime 0 makes the next
	 * timed frame reset the swing phases, and frameCount 0 replays the ten-frame dimmed lead-in;
	 * messages are kept unless release ran.
	 */
	public void start(int st) {
		state = st;
		closing = false;
		startTime = 0;
		frameCount = 0;
	}
	
	/**
	 * Frees the textures, clears the message list so buildMessages rebuilds it, and clears the
	 * animation sprite. The texture fields stay set, and drawPopup reloads any texture that
	 * reports not loaded.
	 */
	public void release()
	{
		if(this.popupImage != null)
			this.popupImage.release();
		if(this.starImage != null)
			this.starImage.release();
		if(this.returningTitle != null)
			this.returningTitle.release();
		if(this.newUserTitle != null)
			this.newUserTitle.release();
		if(this.ropeImage != null)
			this.ropeImage.release();
		for(int i = 0; i < 4; i++)
			messages[i] = null;
		messageCount = 0;
				
		if(animLoaded)
		{
			animLoaded = false;
			GS60_Android_Main.game.achievements.clearSprite(youwinAnim);				
		}
	}
}

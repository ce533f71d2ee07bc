/*
 * Draws the animated login panel every frame from drawLoginWindow. The panel grows in from the
 * area's centre over 300 ms, or shrinks back out when closing2 is set. All sizes are derived from
 * the screen size as fractions of one base length, scale, which is the panel height in landscape
 * and the panel width in portrait. Textures are loaded the first time they are needed and kept in
 * the fields for later frames. The window frame, wallpaper, title, close button, three benefit
 * rows and a bottom action area are drawn in that order. The bottom area depends on
 * game.animator.isLoggedIn(): a success bar and "Log Out" when logged in, otherwise a Facebook
 * button.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardPanel
	{
	public int		animAlpha;
	/**
	 * Set to 0 by drawLoginWindow once the closing animation has finished.
	 */
	public int		animState;
	/**
	 * Left edge of the horizontal area the panel is centred in; the grow/shrink pivot is also at
	 * the centre of this area.
	 */
	public int		originX;
	public int		areaWidth;
	public BitmapTexture windowInsideFill;
	public BitmapTexture windowInsideStroke;
	public BitmapTexture wallpaperPattern;
	public BitmapTexture windowOutsideFill;
	public BitmapTexture windowOutsideStroke;
	public BitmapTexture closeImage;
	public BitmapTexture facebookButtonImage;
	public BitmapTexture facebookSuccessTextImage;
	public BitmapTexture		   manageLoginsTitleImage;
	public BitmapTexture		   successBarImage;

	public BitmapTexture		   securityIconImage;
	public BitmapTexture		   scoresIconImage;
	public BitmapTexture		   coinsIconImage;
	/**
	 * panelWidth, panelHeight, panelX and panelY are recomputed on every drawLoginWindow call, so
	 * they always describe the most recently drawn frame.
	 */
	public int	  panelWidth;
	public int	  panelHeight;
	public int	  panelX;
	public int	  panelY;
	/**
	 * When true, the 300 ms animation runs in reverse and the panel is torn down once it has
	 * finished.
	 */
	public boolean		closing2;
	/**
	 * Uptime in milliseconds of the first frame of the current animation; 0 means it has not
	 * started, so the next frame stores the current time.
	 */
	public int		 startTime;
	public BitmapTexture loginBenefitsTitleImage;
public int		areaHeight;
public BitmapTexture logoImage;


/**
 * Renders one frame of the panel, and must be called every frame while the panel is shown. The
 * animation is timed from startTime, so that field must be 0 before the first frame of an open or
 * close. While closing2 is set, the first call made at least 300 ms after the start calls
 * releaseSprites, sets animState to 0 and draws nothing.
 */
public void drawLoginWindow()
	{
	int cardOffset;
	// uptimeMillis is narrowed to int; only the difference from startTime is used afterwards.
	int now = (int) SystemClock.uptimeMillis();

	if( startTime == 0 )
		{
		startTime = now;
		}

	int diffTime = now - startTime;

	GameCanvas game = GS60_Android_Main.game;

	// For the first 300 ms the scale comes from getCardOffset. Afterwards it is held at 16384, the
	// code's full-size value in 14-bit fixed point.
	if( diffTime < 300 )
		{
		if( 16 < game.animStep )
			{
			game.animStep = 16;//makes sure it animates at least a few frames
			}

		cardOffset = game.getCardOffset(diffTime, 300);
		if( closing2 )
			{
			// Closing mirrors the opening curve: an offset near 16384 at the start falls toward 0
			// as time passes.
			cardOffset = 16384 - cardOffset;
			}
		}
	else
		{
		if( closing2 )
			{
			releaseSprites();
			animState = 0;
			return;
			}
		cardOffset = 16384;
		}


	int scale;
	if( game.screenWidth > game.screenHeight )
		{
		// This is the long side divided by the short side in 14-bit fixed point. For 1920x1080:
		// (1920<<14)/1080 = 29127, which is above 22937, so 960 is chosen. For 1024x768 it gives
		// 21845, so 705 is chosen.
		int targetWidth = ((game.screenHeight > game.screenWidth ? (game.screenHeight << 14) / (game.screenWidth) : (game.screenWidth << 14) / (game.screenHeight)));
		// aspect ratio of at most about 1.4 (14-bit fixed point)
		if( targetWidth <= 22937 )
			{
			targetWidth = 705;
			}
		else
			{
			targetWidth = 960;
			}

		// For example, at 1920x1080: scale = 1080*960/1000 = 1036, and the width is 1036*1102/1000
		// = 1141, which fits inside 95% of 1920 (1824).
		scale = (game.screenHeight * targetWidth) / 1000;
		panelHeight = scale;
		panelWidth = (scale * 1102) / 1000;

		// If the panel would exceed 95% of the screen width, the width is capped there and the
		// height shrinks by the same ratio, keeping the 1102:1000 shape.
		if( panelWidth > (game.screenWidth * 95) / 100 )
			{
			panelHeight = (scale * ((game.screenWidth * 95) / 100)) / panelWidth;
			panelWidth = ((game.screenWidth * 95) / 100);
			}
		// In landscape every later proportion is a fraction of the final panel height.
		scale = panelHeight;
		}
	else//portrait (or square)
		{
		int targetWidth = ((game.screenHeight > game.screenWidth ? (game.screenHeight << 14) / (game.screenWidth) : (game.screenWidth << 14) / (game.screenHeight)));
		// aspect ratio of at most about 1.4 (14-bit fixed point)
		if( targetWidth <= 22937 )
			{
			targetWidth = 680;
			}
		else
			{
			targetWidth = 900;
			}
		// For example, at 1080x1920 the ratio is 29127, so 900 is chosen and panelWidth = 972.
		// Logged out, panelHeight = 972*655/577 = 1103, which is below 90% of 1920.
		panelWidth = ((game.screenWidth * targetWidth) / 1000);

		// The logged-in panel is taller by 44/577 of its width, to make room for the success bar
		// and the Log Out button drawn further down.
		if( game.animator.isLoggedIn() )
			{
			panelHeight = (panelWidth * 699) / 577;
			}
		else
			{

			panelHeight = (panelWidth * 655) / 577;
			}

		// If the panel would exceed 90% of the screen height, the height is capped there and the
		// width shrinks by the same ratio.
		if( panelHeight > (GS60_Android_Main.game.screenHeight * 90) / 100 )
			{
			panelWidth = ((panelWidth * ((GS60_Android_Main.game.screenHeight * 90) / 100)) / panelHeight);
			panelHeight = ((GS60_Android_Main.game.screenHeight * 90) / 100);
			}
		scale = panelWidth;
		}
	// The panel is centred horizontally within the area but vertically on the whole screen.
	panelX = originX + ((areaWidth - panelWidth) / 2);
	panelY = (game.screenHeight - panelHeight) / 2;


	game.renderer.clipAndDraw(0, 0, game.screenWidth, game.screenHeight, 17115, 792);

	// Each texture is created once and reloaded whenever isLoaded reports false. The same pattern
	// repeats for every texture below.
	if( windowInsideFill == null || !windowInsideFill.isLoaded() )
		{
		if( windowInsideFill == null )
			{
			windowInsideFill = new BitmapTexture();
			}
		windowInsideFill.load("/m2_window_inside_fill_color.png");
		}

	if( windowInsideStroke == null || !windowInsideStroke.isLoaded() )
		{
		if( windowInsideStroke == null )
			{
			windowInsideStroke = new BitmapTexture();
			}
		windowInsideStroke.load("/m2_window_inside_stroke_color.png");
		}

	if( wallpaperPattern == null || !wallpaperPattern.isLoaded() )
		{
		if( wallpaperPattern == null )
			{
			wallpaperPattern = new BitmapTexture();
			}
		wallpaperPattern.load("/m2_wallpaper_pattern_4.png");
		}

	if( windowOutsideFill == null || !windowOutsideFill.isLoaded() )
		{
		if( windowOutsideFill == null )
			{
			windowOutsideFill = new BitmapTexture();
			}
		windowOutsideFill.load("/m2_window_outside_fill_color.png");
		}

	if( windowOutsideStroke == null || !windowOutsideStroke.isLoaded() )
		{
		if( windowOutsideStroke == null )
			{
			windowOutsideStroke = new BitmapTexture();
			}
		windowOutsideStroke.load("/m2_window_outside_stroke_color.png");
		}

	// Scales everything drawn from here on by cardOffset in both axes, about the centre of the
	// area, which produces the grow/shrink animation.
	game.renderer.transform(cardOffset, cardOffset, (originX + (areaWidth / 2)) << 14, (game.screenHeight / 2) << 14, 0);


	int srcWidth = windowOutsideFill.getWidth();
	int srcHeight = windowOutsideFill.getHeight();
	// This is a 14-bit fixed-point factor equal to 19.6% of scale divided by the outside-fill
	// texture width. For scale 1036 the numerator is 203<<14. Every nine-slice below reuses this
	// factor until the success bar replaces it.
	int scaleFactor = ((scale * 196) / 1000) << 14;
	scaleFactor = (scaleFactor) / srcWidth;

	int destWidth = panelWidth;
	// The outer frame starts 3.4% of scale below panelY (3.5% in portrait); the title image drawn
	// later at panelY overlaps this gap.
	int destHeight = panelHeight - (((game.screenWidth < game.screenHeight ? 35 : 34) * scale) / 1000);
	int destX = panelX;
	int destY = panelY + (((game.screenWidth < game.screenHeight ? 35 : 34) * scale) / 1000);

	int cornerWidth = srcWidth / 3;
	int cornerHeight = srcHeight / 3;
	game.drawNineSlice(windowOutsideFill, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xE99727, scaleFactor);


	srcWidth = windowOutsideStroke.getWidth();
	srcHeight = windowOutsideStroke.getHeight();
	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;

	game.drawNineSlice(windowOutsideStroke, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xF5B461, scaleFactor);




	srcWidth = windowInsideFill.getWidth();
	srcHeight = windowInsideFill.getHeight();

	// The inner window is inset from the outer frame by about 2.5% of scale on each side, 5.9% at
	// the top and 2.5% at the bottom.
	destWidth = panelWidth - (((game.screenWidth < game.screenHeight ? 52 : 50) * scale) / 1000);
	destHeight = panelHeight - (((game.screenWidth < game.screenHeight ? 87 : 84) * scale) / 1000);
	destX = panelX + (((game.screenWidth < game.screenHeight ? 26 : 25) * scale) / 1000);
	destY = panelY + (((game.screenWidth < game.screenHeight ? 61 : 59) * scale) / 1000);

	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;

	game.drawNineSlice(windowInsideFill, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xF0BC73, scaleFactor);

	// One tenth of the inside-fill texture height is converted to screen pixels by multiplying
	// with the 14-bit factor and shifting twice. The long type keeps the product from overflowing
	// int.
	long pixelOffsetFixed = ((windowInsideFill.getHeight() * 9) / 90) << 14;
	int pixelOffset = (int) ((pixelOffsetFixed * scaleFactor) >> 14) >> 14;

	// Clipping the wallpaper to the inner window, minus that inset, keeps the tiles from spilling
	// over the rounded border.
	game.renderer.setClip(destX + pixelOffset, destY + pixelOffset, destWidth - (pixelOffset * 2), destHeight - (pixelOffset * 2), 0);
	game.renderer.alpha = 32;
	int size = wallpaperPattern.getWidth();


	int patternHeight = wallpaperPattern.getHeight();

	// Tiles are squares whose side is the window width divided by 12 (11 in portrait). Rows step
	// by the same amount, and tiles past the edge are cut off by the clip set above.
	for( int y = destY; y < destY + destHeight; y += (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) )
		{
		for( int x = destX; x < destX + destWidth; x += (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) )
			{
			game.renderer.drawQuadTextured(
							   wallpaperPattern,
							   x << 14, y << 14,
							   x + (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) << 14, y << 14,
							   x << 14, y + (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) << 14,
							   x + (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) << 14, y + (destWidth / (game.screenWidth < game.screenHeight ? 11 : 12)) << 14,
							   0, 0, (size << 14), (patternHeight << 14), 0xffffff, 0, 0, 0);
			}
		}



	// The alpha and clip are reset before the border is stroked, so the stroke draws at full
	// opacity and is not clipped.
	game.renderer.alpha = 255;

	game.renderer.disableScissor();






	srcWidth = windowInsideStroke.getWidth();
	srcHeight = windowInsideStroke.getHeight();
	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;


	game.drawNineSlice(windowInsideStroke, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xF9E5C9, scaleFactor);

	// The title image changes with the login state; it is drawn at panelY and centred
	// horizontally.
	BitmapTexture img = null;
	if( game.animator.isLoggedIn() )
		{
		if( manageLoginsTitleImage == null || !manageLoginsTitleImage.isLoaded() )
			{
			if( manageLoginsTitleImage == null )
				{
				manageLoginsTitleImage = new BitmapTexture();
				}
			manageLoginsTitleImage.load("/m__login_title_managelogins.png");
			}
		img = manageLoginsTitleImage;
		}
	else
		{
		if( loginBenefitsTitleImage == null || !loginBenefitsTitleImage.isLoaded() )
			{
			if( loginBenefitsTitleImage == null )
				{
				loginBenefitsTitleImage = new BitmapTexture();
				}
			loginBenefitsTitleImage.load("/m__login_title_loginbenefits.png");
			}
		img = loginBenefitsTitleImage;
		}



	srcWidth = img.getWidth();
	srcHeight = img.getHeight();
	// The title is 75% of scale wide (77.7% in portrait), and its height follows the image's
	// aspect ratio.
	destWidth = (((game.screenWidth < game.screenHeight ? 777 : 750) * scale)) / 1000;
	destHeight = (destWidth * srcHeight) / srcWidth;
	destX = panelX + ((panelWidth - destWidth) / 2);
	destY = panelY;

	game.renderer.drawQuadTextured(
					   img,
					   destX << 14, destY << 14,
					   (destX + destWidth) << 14, (destY) << 14,
					   destX << 14, (destY + destHeight) << 14,
					   (destX + destWidth) << 14, (destY + destHeight) << 14,
					   0, 0, (srcWidth << 14), (srcHeight << 14), 0xffffff, 0, 0, 0);






	if( closeImage == null || !closeImage.isLoaded() )
		{
		if( closeImage == null )
			{
			closeImage = new BitmapTexture();
			}
		closeImage.load("/m2_close_x.png");
		}

	// The close button is a square 13.5% of scale wide. It is centred on the panel's right edge
	// moved in by the same tenth-of-texture inset as the wallpaper clip.
	int buttonSize = (scale * 135) / 1000;
	destX = panelX + panelWidth - ((int) (((long) (((windowInsideFill.getHeight() * 9) / 90) << 14) * scaleFactor) >> 14) >> 14);
	destX -= buttonSize / 2;
	// The button is kept from running past the right side of the screen.
	if( destX + buttonSize > game.screenWidth )
		{
		destX = game.screenWidth - buttonSize;
		}
	destY = panelY;

	int w = closeImage.getWidth();
	int h = closeImage.getHeight();

	// Whatever drawSprite draws here lies underneath the X image, because the image is drawn after
	// it.
	game.drawSprite(
			destX, destY, buttonSize, buttonSize,
			destX, destY, buttonSize, buttonSize, 17115, 150, 0);

	game.renderer.drawQuadTextured(
				closeImage,
				destX << 14, destY << 14,
				(destX + buttonSize) << 14, (destY) << 14,
				destX << 14, (destY + buttonSize) << 14,
				(destX + buttonSize) << 14, (destY + buttonSize) << 14,
				0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);




	// Pops the matrix once the frame, title and close button have been drawn.
	game.renderer.popMatrix();


srcWidth = windowInsideFill.getWidth();
srcHeight = windowInsideFill.getHeight();
	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;
	// This is the translucent list box that holds the three benefit rows. In landscape it is about
	// as wide as scale and 18.5% of scale shorter than the panel.
	if( game.screenWidth > game.screenHeight )
		{
		destWidth = (scale * 1001) / 1000;
		destHeight = panelHeight - ((scale * 185) / 1000);
		}
	else
		{
		destWidth = panelWidth - (((game.screenWidth < game.screenHeight ? 104 : 100) * scale) / 1000);
		// In portrait the box height follows a 544:517 shape. It grows by 46/577 of the panel
		// width when logged in, matching the taller panel.
		destHeight = (destWidth * 544) / 517;
		if( game.animator.isLoggedIn() )
			{
			destHeight += (panelWidth * 46) / 577;
			}

		}
	destX = panelX + (((game.screenWidth < game.screenHeight ? 52 : 50) * scale) / 1000);
	destY = panelY + (((game.screenWidth < game.screenHeight ? 139 : 135) * scale) / 1000);
	// listX and listWidth are kept so the bottom action area can be centred inside the list box
	// after destX and destWidth are reused.
	int listX = destX;
	int listWidth = destWidth;

	// Alpha 140 makes the inner fill a faded backdrop; the stroke that follows is drawn fully
	// opaque.
	game.renderer.alpha = 140;
	game.drawNineSlice(windowInsideFill, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xffffff, scaleFactor);
	game.renderer.alpha = 255;



	srcWidth = windowInsideStroke.getWidth();
	srcHeight = windowInsideStroke.getHeight();
	cornerWidth = srcWidth / 3;
	cornerHeight = srcHeight / 3;
	game.drawNineSlice(windowInsideStroke, destX, destY, destWidth, destHeight, srcWidth, srcHeight, cornerWidth, cornerHeight, 0, 0, 1, 0xffffff, scaleFactor);








	if( securityIconImage== null || !securityIconImage.isLoaded() )
		{
		if( securityIconImage == null )
			{
			securityIconImage = new BitmapTexture();
			}
		securityIconImage.load("/m__login_icon_security.png");
		}

	w = securityIconImage.getWidth();
	h = securityIconImage.getHeight();

	// Icon width is 174/1000 of scale in portrait and 99/599 of scale in landscape. Its height
	// follows the icon's aspect ratio.
	int w2;
	if( game.screenWidth < game.screenHeight )
		{
		w2 = (scale * 174)/1000;
		}
	else
		{
		w2 = (scale * 99 / 599) ;
		}
	int h2 = (w2 * h) / w;

	// Row positions are in design units: out of 577 in portrait and out of 599 in landscape, both
	// multiplied by scale.
	destX = panelX + (((game.screenWidth < game.screenHeight ? 14 : 15) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));
	destY = panelY + (((game.screenWidth < game.screenHeight ? 125 : 110) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));

	game.renderer.drawQuadTextured(
					   securityIconImage,
					   destX << 14, destY << 14,
					   (destX + w2) << 14, (destY) << 14,
					   destX << 14, (destY + h2) << 14,
					   (destX + w2) << 14, (destY + h2) << 14,
					   0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);














	game.fontState.matchVariant(0, 0, 0);
	destWidth = game.screenWidth < game.screenHeight ?	 (scale * 676) / 1000 : (scale * 430) / 599;
	destHeight = game.screenWidth < game.screenHeight ? (destWidth * 117) / 391 : (scale*77)/599;
	destX = panelX + ( (game.screenWidth < game.screenHeight ? (scale * 218) / 1000 : (scale*123)/599 ));
	destY = panelY + ( (game.screenWidth < game.screenHeight ? (scale * 175) / 577 :  (scale*169)/599));

	int font = game.screenWidth < game.screenHeight ?  (scale * 72) / 1000 : (scale*58)/1000;
	// The first call passes false and draws nothing; it only returns the wrapped text height. The
	// second call draws the text with its vertical centre at destY.
	int textHeight = game.drawScaledText(false, "Keep your coins, cards, stickers, and rank on any device you use!", 0, 0, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);
	game.drawScaledText(true, "Keep your coins, cards, stickers, and rank on any device you use!", destX, destY - textHeight / 2, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);

	  	if( scoresIconImage== null || !scoresIconImage.isLoaded() )
		{
		if( scoresIconImage == null )
			{
			scoresIconImage = new BitmapTexture();
			}
		scoresIconImage.load("/m__login_icon_scores.png");
		}

	w = scoresIconImage.getWidth();
	h = scoresIconImage.getHeight();

	if( game.screenWidth < game.screenHeight )
		{
		w2 = (scale * 174)/1000;
		}
	else
		{
		w2 = (scale * 99 / 599) ;
		}
	h2 = (w2 * h) / w;

	destX = panelX + (((game.screenWidth < game.screenHeight ? 14 : 15) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));
	// The second and third rows repeat the first row's layout with lower y values: 261 and 397 of
	// 577 in portrait, 228 and 343 of 599 in landscape.
	destY = panelY + (((game.screenWidth < game.screenHeight ? 261 : 228) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));


	game.renderer.drawQuadTextured(
					   scoresIconImage,
					   destX << 14, destY << 14,
					   (destX + w2) << 14, (destY) << 14,
					   destX << 14, (destY + h2) << 14,
					   (destX + w2) << 14, (destY + h2) << 14,
					   0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);



	game.fontState.matchVariant(0, 0, 0);
	destWidth = game.screenWidth < game.screenHeight ?	 (scale * 676) / 1000 : (scale * 430) / 599;
	destHeight = game.screenWidth < game.screenHeight ? (destWidth * 117) / 391 : (scale*77)/599;
	destX = panelX + ( (game.screenWidth < game.screenHeight ? (scale * 218) / 1000 : (scale*123)/599 ));
	destY = panelY + ( (game.screenWidth < game.screenHeight ? (scale * 311) / 577 :  (scale*278)/599));

	font = game.screenWidth < game.screenHeight ?  (scale * 72) / 1000 : (scale*58)/1000;
	textHeight = game.drawScaledText(false, "Play on the World and Friend Leaderboards!", 0, 0, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);
	game.drawScaledText(true, "Play on the World and Friend Leaderboards!", destX, destY - textHeight / 2, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);



	if( coinsIconImage== null || !coinsIconImage.isLoaded() )
		{
		if( coinsIconImage == null )
			{
			coinsIconImage = new BitmapTexture();
			}
		coinsIconImage.load("/m__login_icon_coins.png");
		}

	w = coinsIconImage.getWidth();
	h = coinsIconImage.getHeight();

	if( game.screenWidth < game.screenHeight )
		{
		w2 = (scale * 174)/1000;
		}
	else
		{
		w2 = (scale * 99 / 599) ;
		}
	h2 = (w2 * h) / w;

	destX = panelX + (((game.screenWidth < game.screenHeight ? 14 : 15) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));
	destY = panelY + (((game.screenWidth < game.screenHeight ? 397 : 343) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));


	game.renderer.drawQuadTextured(
					   coinsIconImage,
					   destX << 14, destY << 14,
					   (destX + w2) << 14, (destY) << 14,
					   destX << 14, (destY + h2) << 14,
					   (destX + w2) << 14, (destY + h2) << 14,
					   0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);



	game.fontState.matchVariant(0, 0, 0);
	// In landscape this row's text box is wider than the other two rows (477/599 instead of
	// 430/599).
	destWidth = game.screenWidth < game.screenHeight ?	 (scale * 676) / 1000 : (scale * 477) / 599;
	destHeight = game.screenWidth < game.screenHeight ? (destWidth * 117) / 391 : (scale*77)/599;
	destX = panelX + ( (game.screenWidth < game.screenHeight ? (scale * 218) / 1000 : (scale*123)/599 ));
	destY = panelY + ( (game.screenWidth < game.screenHeight ? (scale * 444) / 577 :  (scale*393)/599));

	font = game.screenWidth < game.screenHeight ?  (scale * 72) / 1000 : (scale*58)/1000;
	textHeight = game.drawScaledText(false, "Earn more COINS everyday when you and your friends play!", 0, 0, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);
	game.drawScaledText(true, "Earn more COINS everyday when you and your friends play!", destX, destY - textHeight / 2, destWidth, game.screenHeight, 0, -game.getTextLeading() >> 8, 0, 0, 0, -1, font);




	// Facebook button
	if( game.animator.isLoggedIn() )
		{
		if( facebookSuccessTextImage == null || !facebookSuccessTextImage.isLoaded() )
			{
			if( facebookSuccessTextImage == null )
				{
				facebookSuccessTextImage = new BitmapTexture();
				}
			facebookSuccessTextImage.load("/m__login_successtext_facebook.png");
			}

		if( successBarImage == null || !successBarImage.isLoaded() )
			{
			if( successBarImage == null )
				{
				successBarImage = new BitmapTexture();
				}
			successBarImage.load("/m__login_successbar.png");
			}

		// The success bar is inset by seven ninetieths of the texture height, less than the
		// wallpaper's nine.
		pixelOffsetFixed = ((windowInsideFill.getHeight() * 7) / 90) << 14;
		pixelOffset = (int) ((pixelOffsetFixed * scaleFactor) >> 14) >> 14;

		w = successBarImage.getWidth();
		h = successBarImage.getHeight();

		h2 = (game.screenWidth < game.screenHeight ? 55 * scale / (577) :	(50 * scale / (599)));
		w2 = listWidth - pixelOffset * 2;

		int x = listX + pixelOffset;
		int y = panelY + (((game.screenWidth < game.screenHeight ? 527 : 447) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599));

		// The nine-slice factor is recomputed from the bar's own height, so its corners scale with
		// the bar instead of with the panel.
		scaleFactor = (h2 << 14) / h;

		game.drawNineSlice(successBarImage, x, y, w2, h2, w, h, (w / 3), h / 3, 0, 0, 1, 0xffffff, scaleFactor);

		int w3 = facebookSuccessTextImage.getWidth();
		int h3 = facebookSuccessTextImage.getHeight();
		// The success text keeps its aspect ratio at the bar height and is centred within the list
		// box.
		int w4 = h2 * w3 / h3;
		int x2 = ((listWidth - w4) / 2) + listX;
		game.renderer.drawQuadTextured(
					       facebookSuccessTextImage,
					       x2 << 14, y << 14,
					       (x2 + w4) << 14, (y) << 14,
					       x2 << 14, (y + h2) << 14,
					       (x2 + w4) << 14, (y + h2) << 14,
					       0, 0, (w3 << 14), (h3 << 14), 0xffffff, 0, 0, 0);

		// The Log Out button sits directly under the bar, with an extra 1.1% of scale gap in
		// portrait only. It is centred in the list box, with its text area at 80% by 60% of the
		// button box.
		y += h2 + (game.screenWidth < game.screenHeight ? (scale*11)/1000 : (scale*0)/1000);
		w2 = ( game.screenWidth < game.screenHeight ? 306 * scale / 1000 : 295 * scale / 1000);
		h2 = ( game.screenWidth < game.screenHeight ? (scale * 94) / (1000) : (scale * 90) / (1000) );

		game.measureText("Log Out", 17126, 50, listX + ((listWidth - w2) / 2), y, w2, h2, (w2 * 8) / 10, (h2 * 6) / 10, 0);
		}
	else
		{
		if( facebookButtonImage == null || !facebookButtonImage.isLoaded() )
			{
			if( facebookButtonImage == null )
				{
				facebookButtonImage = new BitmapTexture();
				}
			facebookButtonImage.load("/m__login_bakedbutton_facebook.png");
			}





		w = facebookButtonImage.getWidth();
		h = facebookButtonImage.getHeight();

		// The Facebook button height is 69/577 of scale in portrait and 71/599 in landscape. Its
		// width follows the image's aspect ratio, and it is centred in the list box.
		h2 = (game.screenWidth < game.screenHeight ? 69 * scale / (577) :	(71 * scale / (599)));
		w2 = h2 * w / h;


		int x = listX + ((listWidth - w2) / 2);

		int y = (int) (panelY + (((game.screenWidth < game.screenHeight ? 527 : 463) *scale) / (game.screenWidth < game.screenHeight ? 577 : 599)));

		// As with the close button, the image drawn next is layered on top of whatever drawSprite
		// draws here.
		game.drawSprite(
				x, y, w2, h2,
				x, y, w2, h2, 17124, 70, 0);

		game.renderer.drawQuadTextured(
					       facebookButtonImage,
					       x << 14, y << 14,
					       (x + w2) << 14, (y) << 14,
					       x << 14, (y + h2) << 14,
					       (x + w2) << 14, (y + h2) << 14,
					       0, 0, (w << 14), (h << 14), 0xffffff, 0, 0, 0);

		game.renderer.popMatrix();
		}


	// Final matrix pop at the end of the frame, on both the logged-in and logged-out paths.
	game.renderer.popMatrix();


}
	}

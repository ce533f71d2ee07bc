/*
 * Draws one texture scaled to the screen's shorter side and centred within widthMax, then reports
 * its width in extent and its height as the return value.
 */
package com.pellerio.sol5;

class ScaledImageSprite extends LayoutPart
{
	public int imageId; // id of the texture to draw

	public ScaledImageSprite(int nImageId, int pilePortion)
	{
		super(pilePortion);
		offset = 2;
		imageId = nImageId;
	}

	@Override
	public int measure(Widget container, boolean shouldDraw, int xCenter, int yTop, int widthMax, int heightMax)
	{
		BitmapTexture texture = GS60_Android_Main.game.particleSystem.getImage(imageId);
		GameEngine eng = GS60_Android_Main.game;
		int vw = eng.screenWidth;
		int vh = eng.screenHeight;
		int vmin = vw < vh ? vw : vh;
		int min2 = eng.compactLayout ? 45 : 60;
		// Base height is vmin * 60 / 1000, or 45 in compact layout, scaled by sizeLimit in
		// thousandths. vmin 1080 gives 64, and sizeLimit 500 makes that 32.
		int baseScale = ((vmin * min2) / 1000);
		int scale = baseScale * sizeLimit / 1000;
		int height = scale;
		int width = height * texture.getWidth() / texture.getHeight();
		// A texture too wide is shrunk by widthMax / width, and the width is recomputed to keep
		// the aspect ratio.
		if(width > widthMax)
		{
			height = (height * widthMax) / width;
			width = height * texture.getWidth() / texture.getHeight();
		}

		if(shouldDraw)
		{
			Renderer renderer = GS60_Android_Main.game.renderer;

			// Shifts to the left edge of the centred image.
			xCenter += (widthMax - width) / 2;
			// coordinates are passed in 18.14 fixed point
			renderer.drawQuadTextured(texture, xCenter << 14, yTop << 14, (xCenter + width) << 14, yTop << 14, xCenter << 14, (yTop + height) << 14, (xCenter + width) << 14, (yTop + height) << 14, 0, 0, texture.getWidth() << 14, texture.getHeight() << 14, 0xffffff, 0, 0, 0);
		}
		extent = width;
		return height;
	}
}

/*
 * Layout part whose measured size is a fraction of the screen's shorter side, scaled by sizeLimit
 * in thousandths, and which always reports zero extent; measure ignores all of its arguments.
 */
package com.pellerio.sol5;

class ScaledDelay extends LayoutPart
{
	public ScaledDelay (int size, int wrapper)
	{
		super (wrapper);
		this.offset = 5;
		this.sizeLimit = size;
	}

	@Override
	public int measure (Widget widget, boolean isRoot, int lowerBound, int upperBound, int offsetX, int sizeY)
	{
		int result;
		int minDimension;

		if (GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight)
			minDimension = GS60_Android_Main.game.screenHeight;
		else
			minDimension = GS60_Android_Main.game.screenWidth;
		// Integer division truncates at each step. With a 1080-pixel short side and no reduced
		// scale: 1080*60/1000 = 64. With sizeLimit 500: 64*500/1000 = 32.
		result = minDimension * (GS60_Android_Main.game.reducedScale ? 45 : 60) / 1000 * sizeLimit / 1000;
		this.extent = 0;

		return result;
	}
}

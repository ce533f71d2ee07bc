/*
 * Sizes and draws one string in a BitmapFont colour variant inside a layout box. The text is
 * either scaled to fit the box when key bit 8 is set, or word-wrapped and anchored left, centre or
 * right.
 */
package com.pellerio.sol5;

class TextLabel extends LayoutPart
{

	public String label;
	public BitmapFont style;
	public int colorIndex;
	public int alignment; // 0 = left, 1 = center, 2 = right

	public TextLabel(String label, BitmapFont style, int colorIndex, int alignment, int layoutAttrs)
	{
		super(layoutAttrs);
		this.offset = 1;
		// A null label becomes an empty string, so measure never passes null to the text routines.
		if (label == null) {
			this.label = new String("");
		}
		else {
			this.label = new String(label);
		}
		this.style = style;
		this.colorIndex = colorIndex;
		this.alignment = alignment;
	}

	@Override
	public int measure(Widget widget, boolean preserveHeight, int x, int y, int width, int height) 
	{

        int result = 0;
		int screenWidth = GS60_Android_Main.game.screenWidth;
        int screenHeight = GS60_Android_Main.game.screenHeight;

        // Text height is a share of the shorter screen side, then scaled by sizeLimit per
        // thousand. For example, a 1080-pixel phone side gives 1080*60/1000 = 64, or 32 with
        // sizeLimit 500.
        int textHeight = ((screenWidth < screenHeight) ? screenWidth: screenHeight)*(GS60_Android_Main.game.isTablet?45:60)/1000 * this.sizeLimit/1000;
		this.style.matchVariant(0, this.colorIndex, 0);

		int textX = x;
		// Picks the anchor x for wrapped text; any alignment other than 1 or 2 anchors at the left
		// edge.
		switch (this.alignment) {
			case 0:
				textX = x;
				break;
			case 1:
				textX = x + width / 2;
				break;
			case 2:
				textX = x + width;
				break;
        }
        // flag 8: text is fitted into the box instead of laid out line by line
        if ((this.key & 8) != 0) {
        	this.extent = GS60_Android_Main.game.measureScaledText(this.label, width, textHeight);
        	// In this branch the text is drawn only when preserveHeight is true, and the result is
        	// always textHeight.
        	if (preserveHeight) {
        		GS60_Android_Main.game.drawScaledText(this.label, x, y, width, textHeight, this.alignment, 0); 
            }
            result = textHeight;
        } else {
        	this.extent = 0;
    		// The returned height comes from drawWrappedText, with 9999 as the height limit.
    		result =  GS60_Android_Main.game.drawWrappedText(preserveHeight, this.label, textX, y, width, 9999, 0, 0, GS60_Android_Main.game.getTextLeading() / 2, 0, this.alignment, -1, textHeight);
		}
	
        return result;
	}

}

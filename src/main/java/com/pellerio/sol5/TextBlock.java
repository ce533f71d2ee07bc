/*
 * Holds text lines loaded from JSON, each with flag bits, an RGB colour and a string, and lays
 * them out top to bottom. A call to drawLines with bDraw false measures the lines: it resets scale
 * to 16384, which is 1.0 with 14 fraction bits, and lowers it until the widest unwrapped line
 * fits. A later drawing call reuses that scale, so measuring comes first.
 */
package com.pellerio.sol5;

class TextBlock
{
    public int lineCount;
    public String name;
    public int[] flags;
    public int[] colors;
    public String[] lines;
    public int scale;

    // Draws (or only measures when bDraw is false) the lines and returns their total height.
    public int drawLines(int posX, int posY, int width, boolean bDraw)
    {
        // The measure pass restarts from full scale so an earlier shrink does not carry over.
        if (!bDraw)
            scale = 16384;

        Renderer renderer = GS60_Android_Main.game.renderer;
        renderer.transform(scale, scale, (posX + width / 2) << 14, posY << 14, 0);
        int cumulativeHeight = 0;
        int lineHeight;
        int i;
        for (i = 0; i < lineCount; ++i)
        {
            GS60_Android_Main.game.brush.matchVariant(0, colors[i], 0);
            if ((flags[i] & 4) != 0)
            {
                lineHeight = 8 * width / 100;
            }
            else
            {
                int sizePercent = (flags[i] & 8) != 0 ? 10 : 9;
                lineHeight = sizePercent * width / 100;
            }

            int requestedHeight;
            if ((flags[i] & 2) != 0)
            {
                requestedHeight = GS60_Android_Main.game.drawWrappedText(bDraw, lines[i], posX + width / 2, posY,
                        width, GS60_Android_Main.game.screenHeight, 0, 0, 0, 0, 1, -1,
                        lineHeight);
                lineHeight = requestedHeight;
            }
            else if (bDraw)
            {
                GS60_Android_Main.game.drawScaledText(lines[i], posX - GS60_Android_Main.game.screenWidth, posY, width + GS60_Android_Main.game.screenWidth * 2, lineHeight, 1, 0);
            }
            else
            {
                requestedHeight = GS60_Android_Main.game.measureScaledText(lines[i], GS60_Android_Main.game.screenWidth, lineHeight);
                if (requestedHeight > width)
                {
                    // shrink the block so the widest line fits
                    int fitScale = (width << 14) / requestedHeight;
                    // For example, a measured 600 against width 500 gives (500 << 14) / 600 =
                    // 13653. Keeping the smallest value lets the widest line decide the scale.
                    if (fitScale < scale)
                    {
                        scale = fitScale;
                    }
                }
            }

            int finalSpacing = 0;
            if ((flags[i] & 1) != 0)
                finalSpacing = 2 * width / 100;

            posY += lineHeight + finalSpacing;
            cumulativeHeight += lineHeight;
            // Spacing after the last line moves posY but is left out of the returned height.
            if (i < lineCount - 1)
                cumulativeHeight += finalSpacing;
        }

        GS60_Android_Main.game.renderer.popMatrix();
        // apply the fixed-point scale to the measured height
        cumulativeHeight = (int)(((long)(cumulativeHeight << 14) * (long)scale) >> 14) >> 14;
        // The returned height is cumulativeHeight * scale >> 14, so a block 100 high at scale 8192
        // returns 50.
        return cumulativeHeight;
    }

    /**
     * Clears the arrays and name but keeps lineCount; release also sets it to 0.
     */
    public void reset()
    {
        flags = null;
        colors = null;
        lines = null;
        name = null;
    }

    public void loadFromJson(JsonNode node)
    {
        name = null;
        name = (node.getChild("name").asString() == null) ? new String("")
                : new String(node.getChild("name").asString());
        JsonNode textNode = node.getChild("text");
        // The line count is asInt of the text node itself. When it is 0 or less, the arrays keep
        // whatever they held before.
        int count = textNode.asInt();
        lineCount = count;
        if (lineCount > 0)
        {
            flags = new int[lineCount];
            colors = new int[lineCount];
            lines = new String[lineCount];

            for (int i = 0; i < lineCount; ++i)
            {
                JsonNode lineNode = textNode.getChildAt(i);
                flags[i] = lineNode.getChildAt(0L).asInt();
                // Each line node is [flags, colour, text]. A colour of type 2 is an r, g, b triple
                // packed as (r << 16) + (g << 8) + b. Otherwise it is an index 0 to 2 into three
                // fixed colours, and any other index leaves the entry 0.
                if (lineNode.getChildAt(1L).getType() == 2)
                {
                    colors[i] = (lineNode.getChildAt(1L).getChildAt(0L).asInt() << 16) + (lineNode.getChildAt(1L).getChildAt(1L).asInt() << 8) + lineNode.getChildAt(1L).getChildAt(2L).asInt();
                }
                else
                {
                    int colorIndex = lineNode.getChildAt(1L).asInt();
                    if (colorIndex == 0)
                    {
                        colors[i] = 5251842;
                    }
                    else if (colorIndex == 1)
                    {
                        colors[i] = 13132047;
                    }
                    else if (colorIndex == 2)
                    {
                        colors[i] = 10318418;
                    }
                }

                lines[i] = (lineNode.getChildAt(2L).asString() == null) ? new String("") : new String(lineNode.getChildAt(2L).asString());
            }

        }
    }

    public void release()
    {
        for (int i = 0; i < lineCount; ++i)
        {
            lines[i] = null;
        }

        lineCount = 0;
        flags = null;
        colors = null;
        lines = null;
        name = null;
    }

    public TextBlock()
    {
    }
}

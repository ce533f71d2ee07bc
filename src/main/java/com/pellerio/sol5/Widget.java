/*
 * A popup panel drawn as a nine-slice frame around a vertical stack of LayoutPart content, fitted
 * to the screen or to a custom region. layout measures the parts through evaluate with draw false,
 * then searches for a content width and a fitScale shrink in 14-bit fixed point, where 16384 means
 * 1.0. render lays out again after an orientation or banner change, steps the fade, draws the
 * backdrop and frame, then draws the parts with draw true. reset lays out and starts the opening
 * fade, startFade fades in or out, and a finished fade-out calls dismissPopup.
 */
package com.pellerio.sol5;

class Widget {
    /**
     * renderFlags is 15, or 60 when flags bit 8 is set; it is applied through setHudFlags during
     * layout and while the panel is drawn. scaleFactor is per mille, so 1000 leaves the margin
     * unchanged.
     */
    public Widget(int imageID, int i, int widgetFlags)
    {
        kind = i;
        parent = null;
        flags = widgetFlags;
        renderFlags = 15;
        if ( (flags & 8) != 0)
        {
            renderFlags = 60;
        }

        modifiers = null;
        fadeAlpha = 160;
        fadeDuration = 200;
        imageId = imageID;
        customPlacement = false;
        scaleFactor = 1000;
        shadowColor = 0;
    }

    private int left;
    private int top;
    public LayoutPart modifiers;
    public int fadeAlpha;
    public int fadeDuration;
    private int imageId;
    public int flags;
    private int boundW;
    private int boundH;
    public int kind;
    private int width;
    private int height;
    private int fitWidth;
    private int fitHeight;
    private int centerX;
    private int centerY;
    /**
     * Nine-slice frame scale computed by layout.
     */
    public int scale;
    /**
     * Content shrink computed by layout; it stays 16384 when the content fits.
     */
    private int fitScale;
    public int animStep;
    public boolean animating;
    public boolean animatingIn;
    public Widget parent;
    private boolean customPlacement;
    private int offsetX;
    private int offsetY;
    public int scaleFactor;
    private int margin;
    /**
     * Holds the portrait result of the last layout, which render compares to detect rotation.
     */
    private boolean wasLandscape;
    private boolean wasWide;
    public int shadowColor;
    private int renderFlags;

    /**
     * Uses the region size in place of the screen size for fitting, shifts the result by the
     * offsets, and lays out immediately.
     */
    public void setCustomPlacement(int offX, int offY, int regionW, int regionH)
    {
        customPlacement = true;
        offsetX = offX;
        offsetY = offY;
        boundW = regionW;
        boundH = regionH;
        layout();
    }

    public void render()
    {
        GameEngine game = GS60_Android_Main.game;
        boolean portrait = ( (game.screenHeight > game.screenWidth) ? true : false);
        boolean wide = game.gameState.isBannerShowing();
        // A change of orientation or banner visibility since the last layout triggers a new layout
        // before drawing.
        if ( (wasLandscape != portrait) || (wasWide != wide) )
        {
            wasLandscape = portrait;
            wasWide = wide;
            layout();
        }

        // Animation scale in fixed point; it stays 16384 when not animating.
        int i = 16384;

        if (animating)
        {
            // Caps the engine's shared animStep at 16, not this widget's own.
            if (16 < game.animStep)
                game.animStep = 16;

            // Negative steps are a start delay: reset sets -2, so two calls return without drawing
            // before the fade begins.
            if (animStep < 0)
            {
                ++animStep;
                return;
            }

            // A fade-in advances by frameCount3 up to fadeDuration. A fade-out first steps down by
            // one from fadeDuration, then by frameCount3. At zero it ends, dismisses the popup and
            // draws nothing.
            if (animatingIn)
            {
                animStep += game.frameCount3;
                if (animStep >= fadeDuration)
                {
                    animStep = fadeDuration;
                    animating = false;
                }
            }
            else
            {
                if (animStep == fadeDuration)
                    --animStep;
                else
                    animStep -= game.frameCount3;

                if (animStep <= 0)
                {
                    animStep = 0;
                    animating = false;
                    game.particleSystem.dismissPopup();
                    return;
                }
            }

            if (animating)
            {
                // For example, animStep 100 of fadeDuration 200 gives 8192, half size.
                i = (animStep << 14) / fadeDuration;
            }
        }

        // The backdrop is drawn with HUD flags 0 and the old flags are restored afterwards; the
        // panel then uses renderFlags.
        int savedHudFlags = game.setHudFlags(0, false);
        if (fadeAlpha != 0)
        {
            int fi = fadeAlpha;
            if (animating)
                fi = fadeAlpha * animStep / fadeDuration;

            game.renderer.alpha = fi;
            game.setScroll2(0);
            game.fillRect(0, 0, game.screenWidth, game.screenHeight);
            game.renderer.alpha = 255;
        }

        if (shadowColor != 0)
            game.renderer.clipAndDraw(0, 0, game.screenWidth, game.screenHeight, shadowColor, 280);

        game.setHudFlags(savedHudFlags, true);
        savedHudFlags = game.setHudFlags(renderFlags, false);
        // Combines the animation scale with fitScale, e.g. 8192 * 12288 >> 14 = 6144. A transform
        // about the panel centre is pushed only when the result differs from 1.0, and it is popped
        // under the same test.
        i = (int)(((long)i * (long)fitScale) >> 14);
        if (i != 16384)
            game.renderer.transform(i, i, (left + width / 2) << 14, (top + height / 2) << 14, 0);

        BitmapTexture tex = game.particleSystem.getImage(imageId);
        int texWidth = tex.getWidth();
        int texHeight = tex.getHeight();
        // Corner slices are a third of the texture in each direction and are drawn at scale.
        game.drawNineSlice(tex, left, top, width, height, texWidth, texHeight, texWidth / 3, texHeight / 3, 0, 0, 1, 16777215, scale);
        if (shadowColor != 0)
            game.renderer.clipAndDraw(left, top, width, height, 0, 280);

        int posY = centerY;

        // Parts are drawn top to bottom from centerY at the fitted width, each moving down by the
        // height it returns.
        for (LayoutPart part = modifiers; part != null; part = part.next)
        {
            int contentHeight = part.evaluate(this, true, centerX, posY, fitWidth, margin);
            posY += contentHeight;
        }

        if (i != 16384)
            game.renderer.popMatrix();

        game.setHudFlags(savedHudFlags, true);
    }

    /**
     * Computes panel and content geometry in pixels; base sizes are per mille of the smaller
     * screen dimension, using 45 or 60 depending on m_bStubFlag.
     */
    public void layout()
    {
        GameEngine game = GS60_Android_Main.game;
        int savedHudFlags = game.setHudFlags(renderFlags, false);
        boolean portrait = ( (game.screenHeight > game.screenWidth) ? true : false);
        // flagA is bit 64 in portrait and bit 128 in landscape; it skips narrowing the content
        // when it fits. flagFill is bit 256 or 512; it centres by the full area height instead of
        // the content height.
        boolean flagA = false;
        if (portrait)
        {
            flagA = ( ( (flags & 64) != 0) ? true : false);
        }
        else
        {
            flagA = ( ( (flags & 128) != 0) ? true : false);
        }

        boolean flagFill = false;
        if (portrait)
        {
            flagFill = ( ( (flags & 256) != 0) ? true : false);
        }
        else
        {
            flagFill = ( ( (flags & 512) != 0) ? true : false);
        }

        wasLandscape = portrait;
        wasWide = game.gameState.isBannerShowing();

        int minDim = (game.screenWidth < game.screenHeight) ? game.screenWidth : game.screenHeight;
        boolean stubFlag = game.m_bStubFlag;
        int baseRight = ( (stubFlag) ? 45 : 60 ) * 3;
        int baseLeft = 0;
        int baseTop = ( (stubFlag) ? 45 : 60 );
        // Example with minDim 1000 and the flag off: scaledRight is 180 and margin is 60.
        int scaledRight = baseRight * minDim / 1000;
        int scaledLeft = baseLeft * minDim / 1000;
        margin = baseTop * minDim / 1000;

        // nine-slice scale: corner size over a third of the image width
        int imgWidth = game.particleSystem.getImage(imageId).getWidth();
        imgWidth /= 3;
        // With an image 300 wide, a third is 100, so scale = 180 * 16384 / 100 = 29491 and the
        // corners draw 1.8 times their size.
        scale = scaledRight * 16384 / imgWidth;
        fitScale = 16384;

        int contentMargin = scaledRight / 2;
        // Continuing the example, contentMargin = 90 + 60 = 150, so a 1000 by 1600 screen leaves a
        // content area of 700 by 1300.
        contentMargin += minDim * ( (!stubFlag) ? 60 : 45 ) / 1000 * scaleFactor / 1000;

        int bounds_w = (customPlacement) ? boundW : game.screenWidth;
        int bounds_h = (customPlacement) ? boundH : game.screenHeight;
        int inset_w = 2 * (contentMargin + scaledLeft);
        int child_w = bounds_w - inset_w;
        int child_h = bounds_h - 2 * (contentMargin + scaledLeft);
        int child_ar = (child_w << 14) / child_h;
        int totalMandatory = 0;

        LayoutPart part = modifiers;
        // Measures every part at the full content width to get the stacked height.
        for (; part != null; part = part.next)
        {
            int contentHeight = part.evaluate(this, false, 0, 0, child_w, margin);
            totalMandatory += contentHeight;
        }

        if ( (totalMandatory > child_h) && (scaledLeft > 0) )
        {
            scaledLeft = 0;
            inset_w = bounds_w - 2 * (contentMargin + scaledLeft);
            child_w = inset_w;
            child_h = bounds_h - 2 * (contentMargin + scaledLeft);
            child_ar = (child_w << 14) / child_h;
            totalMandatory = 0;

            part = modifiers;

            for (; part != null; part = part.next)
            {
                int contentHeight = part.evaluate(this, false, 0, 0, child_w, margin);
                totalMandatory += contentHeight;
            }
        }

        if (totalMandatory > child_h)
        {
            // content too tall: widen it until its aspect matches the area, then scale it down
            int scaledChildW = child_w << 14;
            int fittedW = child_w;
            int fittedAr = scaledChildW / totalMandatory;

            // Doubles the trial width and remeasures until the content's width-to-height ratio
            // reaches that of the area.
            while (fittedAr < child_ar)
            {
                fittedW *= 2;
                totalMandatory = 0;

                for (part = modifiers; part != null; part = part.next)
                {
                    int contentHeight = part.evaluate(this, false, 0, 0, fittedW, margin);
                    totalMandatory += contentHeight;
                }

                fittedAr = (fittedW << 14) / totalMandatory;
            }

            int wlo = child_w;
            int whi = fittedW;

            int iter;
            // Twelve bisection steps between the original width and the doubled one close in on
            // the width where the content's aspect matches the area's.
            for (iter = 0; iter < 12; ++iter)
            {
                fittedW = (whi + wlo) / 2;
                totalMandatory = 0;
                part = modifiers;
                while (part != null)
                {
                    totalMandatory += part.evaluate(this, false, 0, 0, fittedW, margin);
                    part = part.next;
                }

                int iterAr = (fittedW << 14) / totalMandatory;
                if (iterAr < child_ar)
                    wlo = fittedW;
                else
                    whi = fittedW;
            }

            // When the fitted width exceeds the height, searches between that width and the height
            // for a narrower width whose measured height stays within the current height. It keeps
            // the narrowest such width and its height.
            if (fittedW > totalMandatory)
            {
                int iterH = totalMandatory;
                int hlo = iterH;
                int bestH = iterH;

                for (iter = 0; iter < 12; ++iter)
                {
                    int midW = (fittedW + hlo) / 2;
                    iterH = 0;
                    part = modifiers;
                    while (part != null)
                    {
                        iterH += part.evaluate(this, false, 0, 0, midW, margin);
                        part = part.next;
                    }

                    int iterAr = (midW << 14) / iterH;
                    if (iterH <= totalMandatory)
                    {
                        fittedW = midW;
                        bestH = iterH;
                    }
                    else
                        hlo = midW;
                }

                totalMandatory = bestH;
            }

            // Each ratio is area size over content size in fixed point. It is then multiplied by
            // the bounds size over the area size plus the margins scaled by that ratio. The
            // smaller ratio becomes fitScale so both directions fit, and the content keeps the
            // fitted width.
            int scale_w = scaledChildW / fittedW;
            int scale_h = (child_h << 14) / totalMandatory;
            int pad_w = 2 * contentMargin;
            pad_w = ( (scale_w * pad_w + 8192) >> 14 );

            scale_w = scale_w * bounds_w / (child_w + pad_w);
            pad_w = 2 * contentMargin;
            pad_w = ( (scale_h * pad_w + 8192) >> 14 );

            scale_h = scale_h * bounds_h / (pad_w + child_h);

            fitScale = (scale_w < scale_h) ? scale_w : scale_h;
            child_w = fittedW;
        }
        else if (!flagA)
        {
            // narrow the content as far as it still fits, but not below the widest part
            int w = 0;
            // The largest extent among the parts is the lower limit for narrowing.
            part = modifiers;
            while (part != null)
            {
                if (w < part.extent)
                    w = part.extent;

                part = part.next;
            }

            // Runs when the content is shorter than the area is wide, and always in landscape.
            if ( (totalMandatory < child_w) || (portrait == false) )
            {
                int whi = child_w;
                int bestH = totalMandatory;
                int iter = 0;
                // Fifteen bisection steps. A width fails if the content gets taller than the area
                // or taller than it is wide, and it then becomes the lower bound. A passing width
                // becomes the upper bound and its height is kept. If no width passes, the area
                // width and the first height remain.
                while (true)
                {
                    if (iter >= 15)
                        break;

                    child_w = (w + whi) / 2;
                    totalMandatory = 0;
                    part = modifiers;
                    while (part != null)
                    {
                        totalMandatory += part.evaluate(this, false, 0, 0, child_w, margin);
                        part = part.next;
                    }

                    if ( (totalMandatory > child_h) || (portrait != false ? totalMandatory > child_w : child_w < totalMandatory) || (totalMandatory > child_h) )
                        w = child_w;
                    else
                    {
                        whi = child_w;
                        bestH = totalMandatory;
                    }

                    ++iter;
                }

                child_w = whi;
                totalMandatory = bestH;
            }
        }

        // fitWidth and fitHeight are the content size that render passes to the parts; width and
        // height add contentMargin on each side for the frame.
        fitWidth = child_w;
        fitHeight = totalMandatory;

        width = child_w + (2 * contentMargin);
        height = totalMandatory + (2 * contentMargin);
        // With flagFill and no shrink, the content is placed as if it filled the whole area
        // height. For example, content 700 wide in bounds 1000 wide gives centerX 150 and, with
        // margin 150, left 0.
        int drawH = (flagFill == false || fitScale != 16384) ? totalMandatory : child_h;
        centerX = (bounds_w - child_w) / 2;
        centerY = (bounds_h - drawH) / 2;

        left = centerX - contentMargin;
        top = centerY - contentMargin;

        if (customPlacement)
        {
            centerX += offsetX;
            left += offsetX;
            centerY += offsetY;
            top += offsetY;
        }

        game.setHudFlags(savedHudFlags, true);
    }

    /**
     * Lays out, then shows the panel at once when flags bit 16 is set; otherwise it starts a
     * fade-in after a two-call delay.
     */
    public void reset()
    {
        layout();
        if ( (flags & 16) != 0)
        {
            animating = false;
            animatingIn = false;
        }
        else
        {
            animating = true;
            animatingIn = true;
            animStep = -2;
        }
    }

    /**
     * Fades in from 0 or out from fadeDuration; a fade-out makes render step down by one on its
     * first call.
     */
    public void startFade(boolean bIn)
    {
        GameEngine game = GS60_Android_Main.game;

        if (16 < game.animStep)
            game.animStep = 16;

        animStep = bIn ? 0 : fadeDuration;
        animating = true;
        animatingIn = bIn;
    }

}

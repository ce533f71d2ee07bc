package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardScreen extends InactivityTimer {
    public BitmapTexture barImage;
    public int scrollAreaX;
    public BitmapTexture frameOutlineStroke;
    public int scrollAreaY;
    public BitmapTexture frameFillImage;
    public int scrollAreaWidth;
    public int pointerState;
    public int scrollAreaHeight;
    public int panelX;
    public int panelWidth;
    public int pointerX;
    public int pointerY;
    public int animationStartTime;
    public boolean closing;
    LayoutNode rankLayout;
    LayoutNode membersLayout;
    LayoutNode favoritesLayout;
    LayoutNode weeklyLayout;
    LayoutNode bestScoreLayout;
    public BitmapTexture backgroundImage3;
    public BitmapTexture closeButtonImage;
    public BitmapTexture highlightBarImage;
    public int scrollOffset;
    public BitmapTexture innerPatternImage;
    public int scrollRatio;
    public BitmapTexture wallpaperImage;
    public boolean resetScroll;
    Scroller scroller = new Scroller();
    public int helpTopic;
    LayoutNode headerLayout;
    LayoutNode listLayout;
    public boolean layoutReady;
    int sectionFlags;
    public int canvasFinishCount;
    public DataNode teamData;
    public int lastViewHeight;
    public int lastContentHeight;

    public void drawLeaderboard() {

        final StringBuffer sb = new StringBuffer( 1024 );

        prepareSections();

        // Load any leaderboard textures that are not yet in memory.
        if(	( barImage == null ) || ! barImage.isLoaded() )  {
            if(	( barImage == null ) ) { barImage = new BitmapTexture(); }
            barImage.load("/m2_leaderboard_frame_white_outer.png");
        }
        if(	( frameOutlineStroke == null ) || ! frameOutlineStroke.isLoaded() )  {
            if(	( frameOutlineStroke == null ) ) { frameOutlineStroke = new BitmapTexture(); }
            frameOutlineStroke.load("/m2_leaderboard_frame_outline_stroke_color.png");
        }
        if(	( frameFillImage == null ) || ! frameFillImage.isLoaded() )  {
            if(	( frameFillImage == null ) ) { frameFillImage = new BitmapTexture(); }
            frameFillImage.load("/m2_leaderboard_frame_outline_fill_color.png");
        }
        if(	( barImage == null ) || ! barImage.isLoaded() )  {
            if(	( barImage == null ) ) { barImage = new BitmapTexture(); }
            barImage.load("/m2_leaderboard_frame_white_outer.png");
        }
        if(	( backgroundImage3 == null ) || ! backgroundImage3.isLoaded() )  {
            if(	( backgroundImage3 == null ) ) { backgroundImage3 = new BitmapTexture(); }
            backgroundImage3.load("/m2_window_outside_fill_color.png");
        }
        if(	( highlightBarImage == null ) || ! highlightBarImage.isLoaded() )  {
            if(	( highlightBarImage == null ) ) { highlightBarImage = new BitmapTexture(); }
            highlightBarImage.load("/m2_window_outside_stroke_color.png");
        }
        if(	( wallpaperImage == null ) || ! wallpaperImage.isLoaded() )  {
            if(	( wallpaperImage == null ) ) { wallpaperImage = new BitmapTexture(); }
            wallpaperImage.load("/m2_wallpaper_pattern_3.png");
        }

        final int now = (int) SystemClock.uptimeMillis();
        if (animationStartTime == 0) { animationStartTime = now; }

        // A negative elapsed time, for example when the int-cast uptime wraps, restarts the
        // animation rather than letting the fade and zoom formulas run on negative input.
        int elapsed = now - animationStartTime;
        if (elapsed < 0) {
            animationStartTime = now;
            elapsed = 0;
        }

        GameCanvas canvas;

        // Backdrop fade: 150 ms
        int alpha;
        if (elapsed < 150) {
            // The backdrop alpha ramps from 0 to 192 over 150 ms; at 75 ms it is 96. Closing plays
            // the same ramp in reverse.
            alpha = (192 * elapsed) / 150;
            canvas = GS60_Android_Main.canvas;
            if ((16) < canvas.animStep) {
                canvas.animStep = 16;
            }
            if (closing) {
                alpha = 192 - alpha;
            }
        } else if (closing) {
            alpha = 0;
        } else {
            alpha = 192;
        }

        // Window zoom: 300 ms, 14-bit fixed point
        int scale;
        if (elapsed < 300) {
            canvas = GS60_Android_Main.canvas;
            if ((16) < canvas.animStep) {
                canvas.animStep = 16;
            }
            scale = canvas.getCardOffset(elapsed, 300);
            if (closing) {
                // Scale is 14-bit fixed point, so 1 << 14 is full size. Closing mirrors the
                // opening curve from full size down to zero.
                scale = (1 << 14) - scale;
            }
        } else {
            // Once the closing zoom has run its 300 ms, nothing is drawn and canvasFinishCount
            // returns to 0. This exit comes before any HUD flags are changed, so there is nothing
            // to restore.
            if (closing) {
                canvasFinishCount = 0;
                return;
            }
            scale = 1 << 14;
        }

        canvas = GS60_Android_Main.canvas;
        canvas.renderer.alpha = alpha;
        canvas.setScroll2(0);

        // setHudFlags returns the previous flags. Each save made with false is restored with true,
        // the final one at 478.
        int hudFlags = GS60_Android_Main.canvas.setHudFlags(0, false);

        canvas = GS60_Android_Main.canvas;
        canvas.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);

        GS60_Android_Main.canvas.setHudFlags(hudFlags, true);

        hudFlags = GS60_Android_Main.canvas.setHudFlags((4 | 8 | 16), false);

        canvas = GS60_Android_Main.canvas;
        canvas.renderer.alpha = 255;
        canvas.resetCursor();

        canvas = GS60_Android_Main.canvas;
        int screenWidth = canvas.screenWidth;
        int screenHeight = canvas.screenHeight;
        // Long side over short side, 14-bit fixed point; 22937 is about 1.4
        int aspect = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight;
        // Aspect is long side over short side in 14-bit fixed point. A 1080x1920 screen gives
        // 29127 (> 22937) and counts as narrow portrait; 1536x2048 gives 21845 and does not.
        boolean narrowPortrait = aspect > 22937 && screenWidth < screenHeight;

        int baseSize;
        if (aspect <= 22937) {
            baseSize = ((screenWidth * 1414) / 1537);
        } else if (screenWidth < screenHeight) {
            baseSize = ((screenWidth * 993) / 1000);
        } else {
            baseSize = ((screenWidth * 1414) / 1537);
        }
        // Wide landscape screens cap the window at 120% of the screen height. At 2400x1080,
        // baseSize is 2207, so the width is capped to 1296.
        final int windowWidth = screenWidth > screenHeight && aspect > 22937 && baseSize > screenHeight * 120 / 100
                ? screenHeight * 120 / 100 : baseSize;

        // Layout ratios use a 1414-wide reference window: a 1414 px window gets a 20 px border.
        final int frameBorder = (20 * windowWidth) / 1414;
        final int boxWidth = narrowPortrait ? windowWidth * 931 / 1000 : windowWidth * 1302 / 1414;
        final int boxTop = narrowPortrait ? windowWidth * 212 / 1000 : windowWidth * 192 / 1414;
        final int boxInsetX = (windowWidth - boxWidth) / 2;

        // Shifts bind looser than arithmetic, so this is (width*11/64) << 14. Multiplying by the
        // 14-bit dpiScale and shifting twice yields pixels: a 64 px stroke at dpiScale 16384 gives
        // 11.
        long frameInsetFixed = frameOutlineStroke.getWidth() * 11 / 64 << 14;
        canvas = GS60_Android_Main.canvas;
        int frameInset = (int) (frameInsetFixed * canvas.dpiScale >> 14) >> 14;
        int currentHeight = canvas.screenHeight;
        int currentWidth = canvas.screenWidth;
        int contentPad = ((currentHeight > currentWidth ? (currentHeight << 14) / currentWidth : (currentWidth << 14) / currentHeight) > 22937
                && currentWidth < currentHeight ? windowWidth * 6 : windowWidth * 12) / 1414;
        int contentWidth = boxWidth - frameInset * 2 - contentPad * 3 - frameBorder;
        int contentX = boxInsetX + frameInset + contentPad;
        int contentY = boxTop + frameInset + contentPad;

        // Section heights scale with the content width
        int rankWidth = canvas.layouts.getAttribute(rankLayout, "Width", 0);
        // Each section height keeps its layout's aspect at contentWidth. Every layout must define
        // a nonzero Width, because the default of 0 would divide by zero.
        int rankHeight = GS60_Android_Main.canvas.layouts.getAttribute(rankLayout, "Height", 0) * contentWidth / rankWidth;
        int membersWidth = GS60_Android_Main.canvas.layouts.getAttribute(membersLayout, "Width", 0);
        int membersHeight = GS60_Android_Main.canvas.layouts.getAttribute(membersLayout, "Height", 0) * contentWidth / membersWidth;
        int favoritesWidth = GS60_Android_Main.canvas.layouts.getAttribute(favoritesLayout, "Width", 0);
        int favoritesHeight = GS60_Android_Main.canvas.layouts.getAttribute(favoritesLayout, "Height", 0) * contentWidth / favoritesWidth;
        int weeklyWidth = GS60_Android_Main.canvas.layouts.getAttribute(weeklyLayout, "Width", 0);
        int weeklyHeight = GS60_Android_Main.canvas.layouts.getAttribute(weeklyLayout, "Height", 0) * contentWidth / weeklyWidth;
        int bestScoreWidth = GS60_Android_Main.canvas.layouts.getAttribute(bestScoreLayout, "Width", 0);
        int bestScoreHeight = GS60_Android_Main.canvas.layouts.getAttribute(bestScoreLayout, "Height", 0) * contentWidth / bestScoreWidth;

        canvas = GS60_Android_Main.canvas;
        // Content height starts with the bottom margin plus any visible banner, so the last
        // section can scroll clear of them.
        int contentHeight = canvas.bottomMargin + (canvas.banner.isVisible() ? GS60_Android_Main.canvas.banner.getHeight() : 0);
        int flags = this.sectionFlags;
        // These section bits and their order must match the drawing loop at 379. The sum here sets
        // how far the view can scroll.
        if ((flags & 1) != 0) {
            contentHeight += rankHeight;
        }
        if ((flags & 2) != 0) {
            contentHeight += membersHeight;
        }
        if ((flags & 4) != 0) {
            contentHeight += favoritesHeight;
        }
        if ((flags & 8) != 0) {
            contentHeight += weeklyHeight;
        }
        if ((flags & 0x10) != 0) {
            contentHeight += bestScoreHeight;
        }

        int windowX = panelX + (panelWidth - windowWidth) / 2;
        int windowY = windowWidth * 49 / 1414;
        // The window runs from windowY to screenHeight + 2*windowY, past the bottom edge. Because
        // of this, clips at 253 and 285 inset only the top and sides.
        int windowHeight = GS60_Android_Main.canvas.screenHeight + windowY;
        int scrollBarOffset = frameOutlineStroke.getWidth() * 4 / 64 << 14;
        canvas = GS60_Android_Main.canvas;
        int scrollBarX = windowX + contentX + contentWidth + contentPad
                + ((int) ((long) scrollBarOffset * canvas.dpiScale >> 14) >> 14) - frameBorder / 2;
        canvas.currentDepth = 74000;
        Renderer renderer = canvas.renderer;
        int centerX = windowX + windowWidth / 2;
        int centerY = windowY + windowHeight / 2;
        int boxHeight = windowHeight - contentY;
        // Zoom the whole window around its center
        renderer.setTransform(scale, scale, centerX << 14, centerY << 14, 0);

        canvas = GS60_Android_Main.canvas;
        canvas.renderer.registerHitArea(0, 0, canvas.screenWidth, canvas.screenHeight, 74000, 24);
        canvas = GS60_Android_Main.canvas;
        canvas.touchInside = canvas.touchDown
                && canvas.touchX >= 0 - canvas.offsetX && canvas.touchX <= 0 - canvas.offsetX + canvas.screenWidth
                && canvas.touchY >= 0 - canvas.offsetY && canvas.touchY <= 0 - canvas.offsetY + canvas.screenHeight;
        canvas.renderer.registerHitArea(windowX, windowY, windowWidth, windowHeight, 0, 24);
        canvas = GS60_Android_Main.canvas;
        canvas.touchInside = canvas.touchDown
                && canvas.touchX >= windowX - canvas.offsetX && canvas.touchX <= windowX - canvas.offsetX + windowWidth
                && canvas.touchY >= windowY - canvas.offsetY && canvas.touchY <= windowY - canvas.offsetY + windowHeight;

        // Outer window background
        int outerWidth = this.backgroundImage3.getWidth();
        int outerHeight = this.backgroundImage3.getHeight();
        canvas = GS60_Android_Main.canvas;
        int outerCornerWidth = outerWidth / 3;
        int outerCornerHeight = outerHeight / 3;
        canvas.drawNinePatch(this.backgroundImage3, windowX, windowY, windowWidth, windowHeight, outerWidth, outerHeight,
                outerCornerWidth, outerCornerHeight, 0, 0, 1, 16773826, canvas.dpiScale);

        // Wallpaper pattern inside the outer frame
        int patternScale = (windowWidth * 10 / 105 << 14) / wallpaperImage.getWidth();
        long patternScaleLong = patternScale;
        // The outer wallpaper is drawn 14090/16384 (about 0.86) as tall as it is wide.
        int patternScaleY = (int) (14090L * patternScaleLong >> 14);
        int outerInsetFixed = (outerWidth > 90 ? 12 : 13) * outerWidth / 90 << 14;
        canvas = GS60_Android_Main.canvas;
        int outerInset = (int) ((long) outerInsetFixed * canvas.dpiScale >> 14) >> 14;
        canvas.renderer.pushClip(windowX + outerInset, windowY + outerInset, windowWidth - outerInset * 2, windowHeight - outerInset, 1);
        renderer = GS60_Android_Main.canvas.renderer;
        int windowXFixed = windowX << 14;
        int windowYFixed = windowY << 14;
        renderer.setTransform(patternScale, patternScaleY, windowXFixed, windowYFixed, 0);
        // 268435456 is 1 << 28, so this is the 14-bit reciprocal of the scale: 8192 (0.5) gives
        // 32768 (2.0). The quad is sized so that, once scaled, it covers the whole window.
        long inversePatternScale = (int) (268435456L / patternScaleLong);
        int patternWidth = (int) ((windowWidth << 14) * inversePatternScale >> 14) >> 14;
        long windowHeightFixed = windowHeight << 14;
        int patternHeight = (int) ((int) (268435456L / patternScaleY) * windowHeightFixed >> 14) >> 14;
        renderer = GS60_Android_Main.canvas.renderer;
        // Renderer alpha, transform and clip are shared canvas state. Every block below sets them,
        // then restores alpha to 255, resets the transform and pops its clip.
        renderer.alpha = 8;
        int patternRightFixed = windowX + patternWidth << 14;
        int patternBottomFixed = windowY + patternHeight << 14;
        int patternWidthFixed = patternWidth << 14;
        renderer.drawTexturedQuad(wallpaperImage, windowXFixed, windowYFixed, patternRightFixed, windowYFixed,
                windowXFixed, patternBottomFixed, patternRightFixed, patternBottomFixed, 0, 0,
                patternWidthFixed, patternHeight << 14, 3942428, 0, 0, 0);
        renderer = GS60_Android_Main.canvas.renderer;
        renderer.alpha = 255;
        renderer.resetTransform();
        GS60_Android_Main.canvas.renderer.popClip();

        canvas = GS60_Android_Main.canvas;
        canvas.drawNinePatch(this.highlightBarImage, windowX, windowY, windowWidth, windowHeight, outerWidth, outerHeight,
                outerCornerWidth, outerCornerHeight, 0, 0, 1, 14716959, canvas.dpiScale);

        // Inner stats box
        int boxX = windowX + boxInsetX;
        int boxY = windowY + boxTop;
        long boxInsetFixed = frameOutlineStroke.getWidth() * 10 / 64 << 14;
        canvas = GS60_Android_Main.canvas;
        int boxInset = (int) (boxInsetFixed * canvas.dpiScale >> 14) >> 14;
        canvas.renderer.pushClip(boxX + boxInset, boxY + boxInset, boxWidth - boxInset * 2, boxHeight - boxInset, 1);
        GS60_Android_Main.canvas.setScroll2(2899566);
        GS60_Android_Main.canvas.fillRect(boxX, boxY, boxWidth, boxHeight);
        // The inner pattern uses an unscaled aspect and reuses the outer quad's width and right
        // edge, so both patterns line up at the window's left edge.
        GS60_Android_Main.canvas.renderer.setTransform(patternScale, patternScale, windowXFixed, windowYFixed, 0);
        int innerPatternHeight = (int) (windowHeightFixed * inversePatternScale >> 14) >> 14;
        renderer = GS60_Android_Main.canvas.renderer;
        renderer.alpha = 220;
        int innerPatternBottomFixed = windowY + innerPatternHeight << 14;
        renderer.drawTexturedQuad(this.innerPatternImage, windowXFixed, windowYFixed, patternRightFixed, windowYFixed,
                windowXFixed, innerPatternBottomFixed, patternRightFixed, innerPatternBottomFixed, 0, 0,
                patternWidthFixed, innerPatternHeight << 14, 1450822, 0, 0, 0);
        renderer = GS60_Android_Main.canvas.renderer;
        renderer.alpha = 255;
        renderer.resetTransform();
        GS60_Android_Main.canvas.renderer.popClip();

        int barWidth = barImage.getWidth();
        int barHeight = barImage.getHeight();
        canvas = GS60_Android_Main.canvas;
        canvas.drawNinePatch(barImage, boxX, boxY, boxWidth, boxHeight, barWidth, barHeight,
                barWidth / 3, barHeight / 3, 0, 0, 1, 16777215, canvas.dpiScale);
        int strokeWidth = frameOutlineStroke.getWidth();
        int strokeHeight = frameOutlineStroke.getHeight();
        canvas = GS60_Android_Main.canvas;
        canvas.drawNinePatch(frameOutlineStroke, boxX, boxY, boxWidth, boxHeight, strokeWidth, strokeHeight,
                strokeWidth / 3, strokeHeight / 3, 0, 0, 1, 14716959, canvas.dpiScale);
        int fillWidth = frameFillImage.getWidth();
        int fillHeight = frameFillImage.getHeight();
        canvas = GS60_Android_Main.canvas;
        canvas.drawNinePatch(frameFillImage, boxX, boxY, boxWidth, boxHeight, fillWidth, fillHeight,
                fillWidth / 3, fillHeight / 3, 0, 0, 1, 16761375, canvas.dpiScale);

        // Scrollable view below the box header
        long viewTopFixed = fillWidth * (fillWidth >= 128 ? 23 : 26) / 128 << 14;
        canvas = GS60_Android_Main.canvas;
        int viewTop = ((int) (viewTopFixed * canvas.dpiScale >> 14) >> 14) + boxY;
        int viewHeight = canvas.screenHeight - viewTop;
        int maxScroll;
        // maxScroll is zero or negative, measured downward: content 2000 over view 1500 gives
        // -500. Checks below rely on "< 0" meaning scrollable and "== 0" meaning everything fits.
        if (contentHeight <= viewHeight) {
            maxScroll = 0;
        } else {
            maxScroll = -(contentHeight - viewHeight);
        }
        if (maxScroll == 0) {
            // Nothing to scroll: center the content where the scroll bar would be
            contentX += (contentPad + frameBorder
                    + ((int) ((long) (frameOutlineStroke.getWidth() * 2 / 64 << 14) * GS60_Android_Main.canvas.dpiScale >> 14) >> 14)) / 2;
            resetScroll = false;
            scrollOffset = 0;
        }
        int viewX = windowX + contentX;
        if (resetScroll) {
            resetScroll = false;
            // The raw offset is kept only if both heights match the last scrolled frame. Otherwise
            // the position comes from scrollRatio: a ratio of 8192 (0.5) with a scrollable
            // distance of 500 gives a start offset of 250.
            int startOffset = lastViewHeight == viewHeight && lastContentHeight == contentHeight ? scrollOffset
                    : (int) ((long) (scrollRatio << 14) * (contentHeight - viewHeight) >> 14) >> 14;
            // The scroller is configured only when a reset is requested. On other frames it keeps
            // its viewport and content from that reset.
            scroller.setFriction(72);
            scroller.setViewport(viewX, viewTop, contentWidth, viewHeight);
            scroller.setContent(1, contentHeight, startOffset);
        }
        if (maxScroll < 0) {
            // Heights are recorded only while scrolling is possible, so a non-scrolling frame
            // never counts as "unchanged" at 338.
            lastViewHeight = viewHeight;
            lastContentHeight = contentHeight;
            scroller.update(GS60_Android_Main.canvas.inputState);
            scrollOffset = scroller.getOffset(1);
        }
        // scrollRatio is the scroll position as a 14-bit fraction of the scrollable distance,
        // recomputed every frame. The resize path at 338 uses it to restore a proportional
        // position after the view or content height changes.
        scrollRatio = (scrollOffset << 14) / (contentHeight - viewHeight);

        long scrollBarInsetFixed = this.backgroundImage3.getWidth() * 9 / 90 << 14;
        canvas = GS60_Android_Main.canvas;
        int scrollBarInset = (int) (scrollBarInsetFixed * canvas.dpiScale >> 14) >> 14;
        int scrollBarY = viewTop + scrollBarInset;
        if (maxScroll < 0) {
            int trackHeight = viewHeight - scrollBarInset * 2;
            int bottomSpace;
            if (canvas.banner.isVisible()) {
                bottomSpace = GS60_Android_Main.canvas.banner.getHeight() + GS60_Android_Main.canvas.bottomMargin;
            } else {
                GameCanvas current = GS60_Android_Main.canvas;
                bottomSpace = current.screenWidth < current.screenHeight ? current.bottomMargin / 2 : 0;
            }
            // The track stops above the banner plus margin. Without a banner, it stops above half
            // the bottom margin in portrait and none in landscape.
            int trackLength = trackHeight - bottomSpace;
            // view - maxScroll equals contentHeight, so the thumb is view²/content: view 1000 and
            // content 2000 give a 500 thumb. With offset 500 and maxScroll -1000, thumbOffset is
            // (500-1000)*500/-1000 = 250, so the thumb travels view - thumb over the full scroll
            // range.
            int thumbSize = viewHeight * viewHeight / (viewHeight - maxScroll);
            int thumbOffset = (thumbSize - viewHeight) * scrollOffset / maxScroll;
            GS60_Android_Main.canvas.drawScrollBar(scrollBarX, scrollBarY, trackLength, thumbSize, thumbOffset, frameBorder, 11888932, 16114810);
        }

        GS60_Android_Main.canvas.renderer.pushClip(viewX, viewTop, contentWidth, viewHeight, 1);
        // Visible scroll area in screen space under the current zoom
        long scaleLong = scale;
        // The scroll area is stored in screen space under the current zoom, scaled about the
        // window centre. At scale 8192, a 1000 px content width becomes 500.
        int scaledWidth = scrollAreaWidth = (int) ((contentWidth << 14) * scaleLong >> 14) >> 14;
        scrollAreaHeight = (int) ((viewHeight << 14) * scaleLong >> 14) >> 14;
        scrollAreaX = centerX - scaledWidth / 2;
        scrollAreaY = centerY - ((int) ((centerY - viewTop << 14) * scaleLong >> 14) >> 14);
        // Sections start at the content top minus the scroll offset and stack in bit order. Each
        // adds the same height that was summed above.
        int sectionY = windowY + contentY - scrollOffset;
        if ((this.sectionFlags & 1) != 0) {
            drawRankSection(viewX, sectionY, contentWidth, rankHeight);
            sectionY += rankHeight;
        }
        if ((this.sectionFlags & 2) != 0) {
            drawMembersSection(viewX, sectionY, contentWidth, membersHeight);
            sectionY += membersHeight;
        }
        if ((this.sectionFlags & 4) != 0) {
            drawFavoritesSection(viewX, sectionY, contentWidth, favoritesHeight);
            sectionY += favoritesHeight;
        }
        if ((this.sectionFlags & 8) != 0) {
            drawWeeklySection(viewX, sectionY, contentWidth, weeklyHeight);
            sectionY += weeklyHeight;
        }
        if ((this.sectionFlags & 0x10) != 0) {
            drawBestScoreSection(viewX, sectionY, contentWidth, bestScoreHeight);
        }
        GS60_Android_Main.canvas.renderer.popClip();

        // Close button
        if ((closeButtonImage == null) || !closeButtonImage.isLoaded()) {
            if (closeButtonImage == null) { closeButtonImage = new BitmapTexture(); }
            closeButtonImage.load("/m2_x2.png");
        }
        canvas = GS60_Android_Main.canvas;
        int closeScreenHeight = canvas.screenHeight;
        int closeScreenWidth = canvas.screenWidth;
        int closeSize;
        int closeX;
        int closeY;
        // Narrow portrait puts the button inside the top-right corner. Other shapes centre it
        // 12/90 of the frame texture's width in from the corner.
        if ((closeScreenHeight > closeScreenWidth ? (closeScreenHeight << 14) / closeScreenWidth : (closeScreenWidth << 14) / closeScreenHeight) > 22937
                && closeScreenWidth < closeScreenHeight) {
            closeSize = windowWidth * 105 / 1000;
            closeX = windowX + windowWidth * 987 / 1000 - closeSize;
            closeY = windowY + windowWidth * 13 / 1000;
        } else {
            closeSize = windowWidth * 120 / 1000;
            int closeCenterX = windowX + windowWidth - this.backgroundImage3.getWidth() * 12 / 90;
            int halfSize = closeSize / 2;
            closeX = closeCenterX - halfSize;
            closeY = windowY + this.backgroundImage3.getWidth() * 12 / 90 - halfSize;
        }
        // The title is inset by the close button's distance from the right edge on both sides, so
        // it stays centred and clear of the button.
        int titleInset = windowX + windowWidth - closeX;
        canvas = GS60_Android_Main.canvas;
        int touchPadding = closeSize / 3;
        int touchWidth = canvas.screenWidth;
        int touchHeight = canvas.screenHeight;
        canvas.addTouchRegion(closeX, closeY, closeSize, closeSize, closeX, closeY, closeSize, closeSize, 74000, 50,
                touchPadding, -touchWidth, touchWidth * 2, -touchHeight, touchHeight * 2, 280);
        renderer = GS60_Android_Main.canvas.renderer;
        BitmapTexture closeImage = closeButtonImage;
        int closeLeftFixed = closeX << 14;
        int closeTopFixed = closeY << 14;
        int closeBottomFixed = closeY + closeSize << 14;
        int closeRightFixed = closeX + closeSize << 14;
        renderer.drawTexturedQuad(closeImage, closeLeftFixed, closeTopFixed, closeRightFixed, closeTopFixed,
                closeLeftFixed, closeBottomFixed, closeRightFixed, closeBottomFixed, 0, 0,
                closeImage.getWidth() << 14, closeButtonImage.getHeight() << 14, 16777215, 0, 0, 0);
        GS60_Android_Main.canvas.renderer.resetTransform();

        // Title: "<team name> Stats"
        long titleOffsetFixed = this.backgroundImage3.getWidth() * 26 / 128 << 14;
        canvas = GS60_Android_Main.canvas;
        int titleAreaHeight = boxTop - ((int) (titleOffsetFixed * canvas.dpiScale >> 14) >> 14);
        int titleScreenHeight = canvas.screenHeight;
        int titleScreenWidth = canvas.screenWidth;
        int titleHeight;
        if ((titleScreenHeight > titleScreenWidth ? (titleScreenHeight << 14) / titleScreenWidth : (titleScreenWidth << 14) / titleScreenHeight) > 22937
                && titleScreenWidth < titleScreenHeight) {
            titleHeight = titleAreaHeight * 55 / 100;
        } else {
            titleHeight = (titleScreenWidth < titleScreenHeight ? 85 : 90) * titleAreaHeight / 100;
        }
        canvas.font.setStyle(0, 11953179, 0);
        int titleY = boxY - titleAreaHeight + (titleAreaHeight - titleHeight) / 2;
        sb.setLength(0);
        // canvasFinishCount selects which team name titles the window and is reset to 0 when
        // closing finishes.
        sb.append(teamData.getChild("TeamNames").getItem(canvasFinishCount).getText());
        sb.append(" Stats");
        GS60_Android_Main.canvas.drawText(sb.toString(), windowX + titleInset, titleY, windowWidth - titleInset * 2, titleHeight, 1, 0);

        // Help tooltip for the selected topic
        if (helpTopic != 0) {
            int tooltipTextSize = boxWidth * 89 / 1401;
            sb.setLength(0);
            int topic = helpTopic;
            // A helpTopic outside 1 to 6 still draws a tooltip, with empty text. Each "\\" in
            // these strings is a single backslash character passed to drawTooltip.
            if (topic == 1 || topic == 5) {
                sb.append("The Rank is the total team\\score, ranked.\\The Adjusted Rank is the\\average score per user, ranked.");
            } else if (topic == 2 || topic == 3) {
                sb.append("Names and pictures are displayed for logged in users only.");
            } else if (topic == 4) {
                sb.append("Favorite Games are the three most won games for a given team.");
            } else if (topic == 6) {
                sb.append("The All-Time Best Team Score is the highest score a team has ever earned in a week and the rank that score achieved.");
            }
            // Depth 74001 draws the tooltip above the window and close button, which use 74000.
            GS60_Android_Main.canvas.drawTooltip(centerX, boxWidth, sb.toString(), tooltipTextSize, 74001, 0, 0);
        }
        GS60_Android_Main.canvas.renderer.resetTransform();
        GS60_Android_Main.canvas.setHudFlags(hudFlags, true);
    }
}

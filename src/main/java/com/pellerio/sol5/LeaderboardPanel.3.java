/*
 * Draws a leaderboard panel that cannot show scores: it loads its textures on first use, fills and
 * patterns the interior, layers nine-slice frames over it, then draws a spinning reload button, a
 * "Retry" label, an optional "Cancel" button, a wrapped status message and a pulsing no-network
 * icon. All drawing goes through the shared GS60_Android_Main.game object and its renderer, so
 * every pushTransform is matched by a popTransform, and renderer.alpha is set back to 255 after
 * each translucent draw. The fields startTime, animState and loadStatus, set outside this method,
 * pick the spin timing and the message text.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

    class LeaderboardPanel
    {
        public BitmapTexture noNetworkIcon;

        public BitmapTexture loadingIcon;

        public BitmapTexture innerFrameStroke;

        public BitmapTexture innerFrameFill;

        public BitmapTexture logoImage;

        public BitmapTexture background;

        public BitmapTexture border;

        public int animFlag;

        /**
         * Selects which busy flag (board states 1, 3 and 4, or the menu for 2) makes the reload
         * icon spin; the value 1 also adds the "Cancel" button.
         */
        public int animState;

        /**
         * Uptime in milliseconds that the spin cycle and the default pulse timing are measured
         * from.
         */
        public int startTime;

        public long lastTick;

        /**
         * The value 8 changes the offline message to "Data is not available!"; any other value
         * keeps the network-required text.
         */
        public int loadStatus;

        public int[] rowScores = new int[4];

        /**
         * Coordinates are in screen pixels, and most inner sizes scale with the frame width
         * against a base of 830, so the layout keeps its proportions at any panel size.
         */
        public void drawPanel(int x, int y, int width, int height)
        {
            // Each texture is created once and then loaded again on every call until isLoaded()
            // reports true, so a failed or pending load is retried on the next frame.
            if (background == null || !background.isLoaded())
            {
                if (background == null)
                {
                    background = new BitmapTexture();
                }

                background.load("/m2_wallpaper_pattern_3.png");
            }

            if (border == null || !border.isLoaded())
            {
                if (border == null)
                {
                    border = new BitmapTexture();
                }

                border.load("/m2__pregame_border.png");
            }

            if (logoImage == null || !logoImage.isLoaded())
            {
                if (logoImage == null)
                {
                    logoImage = new BitmapTexture();
                }

                logoImage.load("/m2__pregame_frame.png");
            }

            if (innerFrameFill == null || !innerFrameFill.isLoaded())
            {
                if (innerFrameFill == null)
                {
                    innerFrameFill = new BitmapTexture();
                }

                innerFrameFill.load("/m2_leaderboard_inner_frame_fill_color.png");
            }

            if (innerFrameStroke == null || !innerFrameStroke.isLoaded())
            {
                if (innerFrameStroke == null)
                {
                    innerFrameStroke = new BitmapTexture();
                }

                innerFrameStroke.load("/m2_leaderboard_inner_frame_stroke_color.png");
            }

            if (noNetworkIcon == null || !noNetworkIcon.isLoaded())
            {
                if (noNetworkIcon == null)
                {
                    noNetworkIcon = new BitmapTexture();
                }

                noNetworkIcon.load("/m2_large_nonet_icon.png");
            }

            if (loadingIcon == null || !loadingIcon.isLoaded())
            {
                if (loadingIcon == null)
                {
                    loadingIcon = new BitmapTexture();
                }

                loadingIcon.load("/m2_posgame_loading.png");
            }

            // The border inset is 23/120 of the border image width, scaled by uiScale in 14-bit
            // fixed point (16384 = 1.0). For example, a 120-pixel border at uiScale 16384 gives
            // (23<<14)*16384>>14>>14 = 23 pixels.
            int bdW = (int)((long)((border.getWidth() * 23) / 120 << 14) * GS60_Android_Main.game.uiScale >> 14) >> 14;
            int interior_x = x + bdW;
            int interior_y = y + bdW;
            int interior_width = width - (bdW * 2);
            int interior_height = height - (bdW * 2);
            GS60_Android_Main.game.setColor(0xffdbb0);
            GS60_Android_Main.game.fillRect(interior_x, interior_y, interior_width, interior_height);
            // The pattern is scaled so one background image spans 10/79 of the interior width.
            // With an interior 790 pixels wide and a 50-pixel image, dartSize is 100 and s =
            // (100<<14)/50 = 32768 (2.0).
            int dartSize = (interior_width * 10) / 79;
            int s = ((dartSize << 14) / background.getWidth());
            GS60_Android_Main.game.renderer.pushTransform(s, s, interior_x << 14, interior_y << 14, 0);
            // ar is the inverse of s in 14-bit fixed point (2^28/s), and m1 and m2 are the
            // interior size divided by the scale. For s = 2.0, ar = 8192, and m1 = 395 for a
            // 790-pixel interior, so the quad fills the whole interior once the transform doubles
            // it.
            long ar = (int)((long)(1 << 28) / s);
            int m1 = ((int)((interior_width << 14) * ar >> 14) >> 14), m2 = ((int)((interior_height << 14) * ar >> 14) >> 14);
            GS60_Android_Main.game.renderer.alpha = 127;
            GS60_Android_Main.game.renderer.drawQuad(background, interior_x << 14, interior_y << 14, (interior_x + m1) << 14, interior_y << 14,
                interior_x << 14, (interior_y + m2) << 14, (interior_x + m1) << 14, (interior_y + m2) << 14, 0, 0, m1 << 14, m2 << 14,
                0xffffff, 0, 0, 0);
            GS60_Android_Main.game.renderer.alpha = 255;
            GS60_Android_Main.game.renderer.popTransform();
            int w, h;
            w = logoImage.getWidth();
            h = logoImage.getHeight();
            int centerX = w / 3;
            int centerY = h / 3;

            GS60_Android_Main.game.drawNineSlice(logoImage, x, y, width, height, w, h, centerX, centerY, 0, 0, 1, 0xf5c08a, GS60_Android_Main.game.uiScale);
            w = border.getWidth();
            h = border.getHeight();
            GS60_Android_Main.game.drawNineSlice(border, x, y, width, height, w, h, w / 3, h / 3, 0, 0, 1, 0xffffff, GS60_Android_Main.game.uiScale);
            // The inner frame is inset by 42/120 of the border width, again scaled by uiScale, so
            // it sits inside the border art.
            int fSize = (int)((long)((border.getWidth() * 42) / 120 << 14) * GS60_Android_Main.game.uiScale >> 14) >> 14;
            int frame_x = x + fSize;
            int frame_y = y + fSize;
            int frame_width = width - (fSize * 2);
            int frame_height = height - (fSize * 2);
            GS60_Android_Main.game.renderer.alpha = 127;
            GS60_Android_Main.game.drawNineSlice(innerFrameFill, frame_x, frame_y, frame_width, frame_height, innerFrameFill.getWidth(), innerFrameFill.getHeight(),
                innerFrameFill.getWidth() / 3,
                innerFrameFill.getHeight() / 3, 0, 0, 1, 0xffffff, GS60_Android_Main.game.uiScale);
            GS60_Android_Main.game.renderer.alpha = 255;
            GS60_Android_Main.game.drawNineSlice(innerFrameStroke, frame_x, frame_y, frame_width, frame_height, innerFrameStroke.getWidth(), innerFrameStroke.getHeight(),
                innerFrameStroke.getWidth() / 3, innerFrameStroke.getHeight() / 3, 0, 0, 1, 0xffffff, GS60_Android_Main.game.uiScale);
            // bw is the reload button's side, 60/830 of the frame width, placed in the frame's
            // top-right corner and inset by bdSize. sm adds a quarter of the button size on each
            // side of the touch area.
            int bdSize = (int)((long)((border.getWidth() * 5) / 120 << 14) * GS60_Android_Main.game.uiScale >> 14) >> 14;
            int bw = frame_width * 60 / 830;

            int bX = frame_x + frame_width - bw - bdSize;
            int bY = frame_y + bdSize;
            int sm = (bw / 4);
            // Shrink the button slightly while it is pressed
            if (GS60_Android_Main.game.renderer.isPressed(bX - sm, bY - sm, bw + (sm * 2), bw + (sm * 2), 1150, 792))
            {
                // m1 is reused here as a 14-bit scale: 15564 is about 0.95 of 16384, so a pressed
                // control shrinks by about 5% about its centre.
                m1 = 15564;
            }
            else
            {
                m1 = 16384;
            }

            int elapsed = (int)SystemClock.uptimeMillis() - startTime;
            int dartRot = 0;
            int rotMult = 2000;
            // fM runs from 0 to 1999 ms. (fM<<14)/2000 turns it into a fraction of 16384, so at fM
            // = 500 dartRot is 4096; the multiply by 16384 and shift by 14 leave that value
            // unchanged. The icon rotates only while the state chosen by animState is active or
            // pending; otherwise dartRot stays 0.
            int fM = elapsed % rotMult; // position within the spin cycle
            if ((animState == 1) && (GS60_Android_Main.game.boardState.active || GS60_Android_Main.game.boardState.pending))
            {
                dartRot = (int)((((fM << 14)) / rotMult) * 16384L >> 14);
            }
            else if ((animState == 3) && (GS60_Android_Main.game.boardState.secondActive || GS60_Android_Main.game.boardState.secondPending))
            {
                dartRot = (int)((((fM << 14)) / rotMult) * 16384L >> 14);
            }
            else if (animState == 2 && GS60_Android_Main.game.activeMenu.busy)
            {
                dartRot = (int)((((fM << 14)) / rotMult) * 16384L >> 14);
            }
            else if (animState == 4 && (GS60_Android_Main.game.boardState.thirdActive || GS60_Android_Main.game.boardState.thirdPending))
            {
                dartRot = (int)((((fM << 14)) / rotMult) * 16384L >> 14);
            }

            GS60_Android_Main.game.renderer.pushTransform(m1, m1, (bX + (bw / 2)) << 14, (bY + (bw / 2)) << 14, dartRot);
            GS60_Android_Main.game.renderer.drawQuad(loadingIcon, bX << 14, bY << 14, (bX + bw) << 14, bY << 14, bX << 14, (bY + bw) << 14, (bX + bw) << 14,
                (bY + bw) << 14, 0, 0, loadingIcon.getWidth() << 14, loadingIcon.getHeight() << 14, 0xffffff, 0, 0, 0);

            GS60_Android_Main.game.renderer.popTransform();
            GS60_Android_Main.game.brush.setColors(0, 0x511a0a, 0);
            // The "Retry" label box sits just left of the reload button. It is lowered by 17% of
            // the button size and is 173/830 by 50/830 of the frame width.
            int rcw = frame_width * 173 / 830;
            int rcx = bX - rcw;
            int rcy = bY + bw * 17 / 100;
            int rch = frame_width * 50 / 830;

            if (GS60_Android_Main.game.renderer.isPressed(rcx - sm, rcy - sm, rcw + (sm * 2), rch + (sm * 2), 1150, 792))
            {
                m1 = 15564;
            }
            else
            {
                m1 = 16384;
            }

            GS60_Android_Main.game.renderer.pushTransform(m1, m1, (rcx + (rcw / 2)) << 14, (rcy + (rch / 2)) << 14, 0);
            GS60_Android_Main.game.drawScaledText("Retry", rcx, rcy, rcw, rch, 2, 0);
            GS60_Android_Main.game.renderer.popTransform();
            // bX is reused from here on as the lowest y the message may reach, starting at the
            // frame's bottom edge.
            bX = frame_y + frame_height;
            if (animState == 1)
            {
                int bBdSize = (int)(((long)((border.getWidth() * 3) / 120 << 14) << 14) / GS60_Android_Main.game.uiScale) >> 14;
                int cBBW = frame_width * 330 / 830;
                int cBBH = frame_width * 110 / 830;
                int cBBX = x + ((width - cBBW) / 2);
                // When animState is 1, a centred "Cancel" button, 330/830 by 110/830 of the frame
                // width, is placed above the frame bottom, and bX is raised to its top edge so the
                // message stays above it.
                bX = bX - cBBH - bBdSize;
                GS60_Android_Main.game.brush.setColors(0, 0x502302, 0);
                GS60_Android_Main.game.layoutActionButton("Cancel", 1151, 50, cBBX, bX, cBBW, cBBH, cBBW * 75 / 100,
                    cBBH * 6 / 10, 0, true, true);
            }

            // Draw either data not available or need to be logged in/retry messages
            int fm = frame_width / 2 + frame_x;
            // The message area is centred on fm, starts 78/830 of the frame width below the frame
            // top, and is 546/830 of the frame width wide.
            int sY = frame_width * 78 / 830 + frame_y;
            int tW = frame_width * 546 / 830;
            int tH = frame_width * 64 / 830;
            int fontMetric;

            // Shrink the text until it fits above the bottom of the frame
            while (true)
            {
                String message = FeatureFlags.getNetworkType() != 0 && GS60_Android_Main.game.enabled
                    ? "Leaderboards are unavailable due to server maintenance"
                    : loadStatus == 8 ? "Data is not available!" : "Network connection is required to view leaderboards";

                // The return value is treated as the wrapped text's height, so the result of this
                // pass (first argument false) is used only to decide whether the text fits.
                fontMetric = GS60_Android_Main.game.drawWrappedText(false, message,
                    fm, sY, tW,
                    GS60_Android_Main.game.uiTextHeight, 0, -GS60_Android_Main.game.getTextOffset() >> 8, 0, 0x0, 1, -1,
                    tH);
                int pBdSize = (int)((long)((border.getWidth() * 5) / 120 << 14) * GS60_Android_Main.game.uiScale >> 14) >> 14;
                // If the text does not reach within pBdSize of bX, it is kept; otherwise the line
                // height tH shrinks by 5% and the text is measured again, for example 64, then 60,
                // then 57.
                if ((sY + fontMetric) < bX - pBdSize)
                    break;
                tH = tH * 95 / 100;
            }

            String fG;
            // This picks the same text as the loop, so the measured height matches the string that
            // is drawn.
            if (FeatureFlags.getNetworkType() != 0 && GS60_Android_Main.game.enabled)
                fG = "Leaderboards are unavailable due to server maintenance";
            else
                fG = loadStatus == 8 ? "Data is not available!" : "Network connection is required to view leaderboards";

            // The message is centred vertically in the frame using the height measured at the
            // last, accepted size.
            int vOff = frame_y + ((frame_height - fontMetric) / 2);
            int vertAlign = 0;
            int textH = -GS60_Android_Main.game.getTextOffset() >> 8;

            GS60_Android_Main.game.drawWrappedText(true, fG, fm, vOff, tW,
                GS60_Android_Main.game.uiTextHeight, vertAlign, textH, 0, 0x0, 1, -1,
                tH);

            m1 = frame_width * 20 / 830;
            m2 = frame_width * 85 / 830;
            int wifoX = frame_x + m1;
            int wifoY = frame_y + m2;
            int wifoW = frame_width * 110 / 830;
            int wifoH = frame_width * 80 / 830;
            fM = elapsed % 1500;
            // While the menu is the active screen, the pulse is timed from the menu's openTime, so
            // it restarts whenever the menu opens. Otherwise it follows the panel's own 1500 ms
            // cycle.
            int endValue = GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.activeMenu ?
                ((int)SystemClock.uptimeMillis() - GS60_Android_Main.game.activeMenu.openTime) % 1500
                : fM;
            // Pulse the icon's alpha between 92 and 255
            int colorStrength = endValue < 750 ? 92 + ((endValue * 163) / 750) : 255 - (((endValue - 750) * 163) / 750);
            GS60_Android_Main.game.renderer.alpha = colorStrength;
            // The first two corners are given right, then left, so the icon is drawn mirrored
            // horizontally and tinted 0x551a0a.
            GS60_Android_Main.game.renderer.drawQuad(noNetworkIcon, (wifoX + wifoW) << 14, wifoY << 14, wifoX << 14, wifoY << 14, (wifoX + wifoW) << 14,
                (wifoY + wifoH) << 14, wifoX << 14, ((wifoY + wifoH) << 14), 0, 0, noNetworkIcon.getWidth() << 14, noNetworkIcon.getHeight() << 14,
                0x551a0a, 0, 0, 0);
            GS60_Android_Main.game.renderer.alpha = 255;
        }
    }

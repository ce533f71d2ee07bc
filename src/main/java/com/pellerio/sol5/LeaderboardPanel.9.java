/*
 * Shows a zoom-in results panel confirming the player's new team and turns input codes into panel,
 * screen and game-state changes. drawResults runs every frame: it loads textures on first use,
 * times a 300 ms scale animation from startTime, lays the panel out from the screen and background
 * sizes, then draws the close button, team text, flag, hint and button. onEvent changes the shared
 * fields that drawResults reads: most close codes set closing2 and zero startTime, so the next
 * draw restarts the timer and plays the animation in reverse. When that reverse animation ends,
 * drawResults releases sprites and resets animState, and may pass control to the board state.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class LeaderboardPanel {
    /**
     * Passed to setLockState when code 17124 closes the panel.
     */
    public int pendingTeamIndex;
    public int animElapsed;
    public int originX;
    /**
     * originX and areaWidth give the horizontal strip the panel is centred in; the zoom pivots on
     * that strip's centre.
     */
    public int areaWidth;
    /**
     * panelX..panelHeight are recomputed on every drawResults call and are valid only after the
     * first draw.
     */
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    /**
     * Set together with closing2 only by code 17506.
     */
    public boolean closing;
    public int mode;
    /**
     * Read only by code 1150, which acts when it equals 1.
     */
    public int frameCounter;
    public int scrollOffset;
    public int pageIndex;
    public BitmapTexture iconImage;
    /**
     * Index into game.dealSlots, stepped by codes 53007 and 53008 within 0..22 in the plain case.
     */
    public int lastActionIndex;
    public int hoverIndex;
    public BitmapTexture flagImage;
    /**
     * When true, the 300 ms animation runs from full size down to zero and ends in teardown
     * instead of staying open.
     */
    public boolean closing2;
    public BitmapTexture backgroundImage;
    /**
     * Uptime in ms when the current animation began; 0 means not started yet, so zeroing it
     * restarts the animation.
     */
    public int startTime;
    public int elapsedTicks;
    public BitmapTexture closeImage;
    public BitmapTexture buttonImage;
    /**
     * 13 selects the leaderboard hint text, 16 switches onEvent to its alternate code table, and 0
     * is set on teardown.
     */
    public int animState;
    public boolean flipped;
    public boolean locked;
    /**
     * Set by code 17121 and consumed by drawResults once the close animation has finished.
     */
    public boolean leaderboardRequested;
    public int resultIndex;
    public long lastTickTime;

    /**
     * Called once per frame; it returns early without drawing on the frame where a close animation
     * completes.
     */
    public void drawResults() {
        int width;
        int elapsed;
        // Creates the texture on first use and also retries the load on later frames while it is
        // not loaded.
        if (this.backgroundImage == null || !this.backgroundImage.isLoaded()) {
            if (this.backgroundImage == null) {
                this.backgroundImage = new BitmapTexture();
            }
            this.backgroundImage.load("/m2_pick_your_team_results_bg.png");
        }
        int now = (int) SystemClock.uptimeMillis();
        // The first draw after a reset stamps the start time, so elapsed2 counts from the frame
        // the animation became visible.
        if (this.startTime == 0) {
            this.startTime = now;
        }
        int elapsed2 = now - this.startTime;
        int scale;
        // During the first 300 ms the scale comes from getCardOffset in 14-bit fixed point; if it
        // returned 4096, an opening panel would draw at a quarter size and a closing one at three
        // quarters.
        if (elapsed2 < 300) {
            if (GS60_Android_Main.game.animStep > 16) {
                GS60_Android_Main.game.animStep = 16;
            }
            int t = GS60_Android_Main.game.getCardOffset(elapsed2, 300);
            // 16384 is 1.0 in 18.14 fixed point
            if (this.closing2) {
                scale = 16384 - t;
            } else {
                scale = t;
            }
        } else {
            // Once a closing animation passes 300 ms, nothing is drawn. If a leaderboard was
            // requested, onAction(2) runs only when the board state is not already the active
            // screen; the flag is cleared either way.
            if (this.closing2) {
                releaseSprites();
                this.animState = 0;
                if (this.leaderboardRequested) {
                    this.leaderboardRequested = false;
                    if (GS60_Android_Main.game.activeScreen != GS60_Android_Main.game.boardState) {
                        GS60_Android_Main.game.boardState.onAction(2);
                        return;
                    }
                    return;
                }
                return;
            }
            // Fully open: the panel stays at scale 1.0 until a close begins.
            scale = 16384;
        }
        // The pivot is the centre of the originX/areaWidth strip and the vertical screen centre,
        // shifted into fixed point.
        GS60_Android_Main.game.renderer.transform(scale, scale, (this.originX + (this.areaWidth / 2)) << 14, (GS60_Android_Main.game.screenHeight / 2) << 14, 0);
        int imgWidth = this.backgroundImage.getWidth();
        int imgHeight = this.backgroundImage.getHeight();
        // Landscape: the panel height is set first from the screen height. In this branch the
        // ternary always divides width by height. For 1920x1080 the ratio is (1920<<14)/1080 =
        // 29127, above 22937 (about 1.4), so the height is 1080*850/1000 = 918; the width then
        // follows the image aspect and is capped at 98% of 1920 = 1881.
        if (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight) {
            int ratio = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            if (ratio > 22937) {
                width = (GS60_Android_Main.game.screenHeight * 850) / 1000;
            } else {
                width = (GS60_Android_Main.game.screenHeight * 800) / 1000;
            }
            this.panelHeight = width;
            // Keeps the background image's aspect ratio; the cap below can shrink both sides but
            // never stretches the image.
            this.panelWidth = (this.panelHeight * imgWidth) / imgHeight;
            int maxWidth = (GS60_Android_Main.game.screenWidth * 98) / 100;
            if (this.panelWidth > maxWidth) {
                this.panelWidth = maxWidth;
                this.panelHeight = (this.panelWidth * imgHeight) / imgWidth;
            }
        } else {
            // Portrait: the width is set first, 95% of the screen for ratios above about 1.4 (e.g.
            // 1080x1920 gives 1026) and 80% otherwise. The height follows the image aspect and is
            // capped at 90% of the screen height, with the width recomputed to match.
            int ratio2 = GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth ? (GS60_Android_Main.game.screenHeight << 14) / GS60_Android_Main.game.screenWidth : (GS60_Android_Main.game.screenWidth << 14) / GS60_Android_Main.game.screenHeight;
            if (ratio2 > 22937) {
                elapsed = (GS60_Android_Main.game.screenWidth * 950) / 1000;
            } else {
                elapsed = (GS60_Android_Main.game.screenWidth * 800) / 1000;
            }
            this.panelWidth = elapsed;
            this.panelHeight = (this.panelWidth * imgHeight) / imgWidth;
            int maxHeight = (GS60_Android_Main.game.screenHeight * 90) / 100;
            if (this.panelHeight > maxHeight) {
                this.panelHeight = maxHeight;
                this.panelWidth = (this.panelHeight * imgWidth) / imgHeight;
            }
        }
        // Centres the panel horizontally within the strip and vertically on the whole screen.
        this.panelX = this.originX + ((this.areaWidth - this.panelWidth) / 2);
        this.panelY = (GS60_Android_Main.game.screenHeight - this.panelHeight) / 2;
        // The four corners and the full source rectangle are passed in 14-bit fixed point, so the
        // whole image is stretched to the panel.
        GS60_Android_Main.game.renderer.drawQuadTextured(this.backgroundImage, this.panelX << 14, this.panelY << 14, (this.panelX + this.panelWidth) << 14, this.panelY << 14, this.panelX << 14, (this.panelY + this.panelHeight) << 14, (this.panelX + this.panelWidth) << 14, (this.panelY + this.panelHeight) << 14, 0, 0, imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);
        // The full screen area is passed with code 17120, the same code onEvent answers by
        // starting the close animation. The panel area follows with code 0.
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 17120, 792);
        GS60_Android_Main.game.renderer.clipAndDraw(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 792);
        if (this.closeImage == null || !this.closeImage.isLoaded()) {
            if (this.closeImage == null) {
                this.closeImage = new BitmapTexture();
            }
            this.closeImage.load("/m2_close_x.png");
        }
        // Padding is 6/102 of the background width, scaled by uiScale and shifted back to pixels.
        // With a 1020 px image and uiScale 16384 it is 60.
        long paddingFixed = ((this.backgroundImage.getWidth() * 6) / 102) << 14;
        int padding = ((int) ((paddingFixed * GS60_Android_Main.game.uiScale) >> 14)) >> 14;
        // Close button side is 128/1020 of the padded width; a 900 px panel with 60 px padding
        // gives (780*128)/1020 = 97.
        int size = ((this.panelWidth - (padding * 2)) * 128) / 1020;
        // Centres the button near the panel's right edge, at 98% of the width in landscape and 97%
        // in portrait. It is pulled back so it never runs past the right screen edge.
        int closeX = (this.panelX + ((GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? (this.panelWidth * 980) / 1000 : (this.panelWidth * 970) / 1000) - (size / 2))) - 0;
        if (closeX + size > GS60_Android_Main.game.screenWidth) {
            closeX = GS60_Android_Main.game.screenWidth - size;
        }
        // Centres the button vertically only 1% or 2% of the panel width below the top edge, so
        // about half of it sits above the panel.
        int closeY = (this.panelY + (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? (this.panelWidth * 10) / 1000 : (this.panelWidth * 20) / 1000)) - (size / 2);
        int imgWidth2 = this.closeImage.getWidth();
        int imgHeight2 = this.closeImage.getHeight();
        // Registers the close button's square with code 17120 before its image is drawn over it.
        GS60_Android_Main.game.drawSprite(closeX, closeY, size, size, closeX, closeY, size, size, 17120, 150, 0);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.closeImage, closeX << 14, closeY << 14, (closeX + size) << 14, closeY << 14, closeX << 14, (closeY + size) << 14, (closeX + size) << 14, (closeY + size) << 14, 0, 0, imgWidth2 << 14, imgHeight2 << 14, 16777215, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        // Text positions are fractions of the panel width, so the whole layout scales with the
        // panel. Three lines share a 78%-wide block that starts 10.7% down.
        int textAreaW = (this.panelWidth * 780) / 1000;
        int textAreaH = (this.panelWidth * 240) / 1000;
        int textAreaX = this.panelX + ((this.panelWidth - textAreaW) / 2);
        int textAreaY = this.panelY + ((this.panelWidth * 107) / 1000);
        int lineSpacing = textAreaH / 3;
        GS60_Android_Main.game.brush.setColors(0, 7294512, 0);
        GS60_Android_Main.game.drawScaledText("You have successfully", textAreaX, textAreaY, textAreaW, lineSpacing, 1, 0);
        int textAreaY2 = textAreaY + lineSpacing;
        GS60_Android_Main.game.drawScaledText("changed to", textAreaX, textAreaY2, textAreaW, lineSpacing, 1, 0);
        StringBuffer sb = new StringBuffer(1024);
        sb.append("Team ");
        // game.curState indexes the TeamNames string list, the same index used for the flag below.
        sb.append(GS60_Android_Main.game.boardState.stringTable.getList("TeamNames").getItem(GS60_Android_Main.game.curState).getText());
        GS60_Android_Main.game.drawScaledText(sb.toString(), textAreaX, textAreaY2 + lineSpacing, textAreaW, lineSpacing, 1, 0);
        // loadTeamIcon returns the index into boardState.flagImages used for the size and draw
        // calls.
        int theFlagID = GS60_Android_Main.game.boardState.loadTeamIcon(GS60_Android_Main.game.curState);
        int iconW = GS60_Android_Main.game.boardState.flagImages[theFlagID].getWidth();
        int iconH = GS60_Android_Main.game.boardState.flagImages[theFlagID].getHeight();
        // The flag is 24% of the panel width wide with its height from the icon aspect. drawW2 is
        // then recomputed from that height, so integer rounding can make it differ slightly from
        // drawW.
        int drawW = (this.panelWidth * 240) / 1000;
        int drawH = (drawW * iconH) / iconW;
        int drawX = this.panelX + ((this.panelWidth - drawW) / 2);
        int drawY = this.panelY + ((this.panelWidth * 370) / 1000);
        int drawW2 = (iconW * drawH) / iconH;
        if (this.flagImage == null || !this.flagImage.isLoaded()) {
            if (this.flagImage == null) {
                this.flagImage = new BitmapTexture();
            }
            this.flagImage.load("/menu__flag_stroke_color.png");
        }
        // Draws the team flag with the stroke texture, all geometry in 14-bit fixed point.
        GS60_Android_Main.game.drawCardSprite(GS60_Android_Main.game.boardState.flagImages[theFlagID], this.flagImage, drawX << 14, drawY << 14, drawW2 << 14, drawH << 14, 16756800, 0, 0, -1);
        int textAreaH2 = (this.panelWidth * 150) / 1000;
        int textAreaW2 = (this.panelWidth * 780) / 1000;
        int textAreaX2 = (this.panelWidth - textAreaW2) / 2;
        int textAreaY3 = this.panelY + ((this.panelWidth * 596) / 1000);
        GS60_Android_Main.game.brush.setColors(0, 7294512, 0);
        int textAreaX3 = this.panelX + textAreaX2;
        // animState 13 shows a single wrapped hint; any other state shows two fixed lines about
        // the Settings menu.
        if (this.animState == 13) {
            int textAreaY4 = this.panelY + ((this.panelWidth * 588) / 1000);
            int textAreaH3 = (this.panelWidth * 60) / 1000;
            // Measure the hint first, then draw it centred vertically in its area
            int hintHeight = GS60_Android_Main.game.drawWrappedText(false, "Click on any Team in the Leaderboards to see more details about them!", textAreaX3 + (textAreaW2 / 2), textAreaY4, textAreaW2, GS60_Android_Main.game.screenHeight, 0, -GS60_Android_Main.game.getTextLeading() >> 8, 0, 0, 1, -1, textAreaH3);
            GS60_Android_Main.game.drawWrappedText(true, "Click on any Team in the Leaderboards to see more details about them!", textAreaX3 + (textAreaW2 / 2), textAreaY4 + ((textAreaH2 - hintHeight) / 2), textAreaW2, GS60_Android_Main.game.screenHeight, 0, -GS60_Android_Main.game.getTextLeading() >> 8, 0, 0, 1, -1, textAreaH3);
        } else {
            // Each of the two lines gets half of the 15% text height.
            int textAreaH4 = textAreaH2 / 2;
            GS60_Android_Main.game.drawScaledText("You can select a different", textAreaX3, textAreaY3, textAreaW2, textAreaH4, 1, 0);
            GS60_Android_Main.game.drawScaledText("team in the Settings Menu", textAreaX3, textAreaY3 + textAreaH4, textAreaW2, textAreaH4, 1, 0);
        }
        // The button area is 78% by 17% of the panel width, placed 74% down.
        int buttonW = (this.panelWidth * 780) / 1000;
        int buttonH = (this.panelWidth * 170) / 1000;
        int buttonX = this.panelX + ((this.panelWidth - buttonW) / 2);
        int buttonY = this.panelY + ((this.panelWidth * 740) / 1000);
        // The inset is 6/60 of the action button width, scaled by uiScale like the close-button
        // padding.
        long vScaleFixed = ((GS60_Android_Main.game.actionButton.getWidth() * 6) / 60) << 14;
        int vScale = ((int) ((vScaleFixed * GS60_Android_Main.game.uiScale) >> 14)) >> 14;
        GS60_Android_Main.game.brush.setColors(0, 5251842, 0);
        // The label is fitted to 90% of the inset width and 65% of the inset height and carries
        // code 17121, which onEvent handles as close plus a leaderboard request.
        GS60_Android_Main.game.measureText("View Leaderboard", 17121, 50, buttonX, buttonY, buttonW, buttonH, ((buttonW - (vScale * 2)) * 9) / 10, ((buttonH - (vScale * 2)) * 65) / 100, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Every branch either returns or falls out with no effect, so unknown codes are ignored. Close
     * codes mostly only set flags; drawResults does the teardown once the animation ends.
     */
    public void onEvent(int code) {
        if (code == 2) {
            // Code 2 stands for "repeat the last command". The later check for 2 matters only when
            // lastCommand itself is 2.
            code = GS60_Android_Main.game.lastCommand;
        }
        // In animState 16 a separate code table applies; codes outside it do nothing.
        if (this.animState == 16) {
            if (code == 17130) {
                int netType = HttpConnector.getNetworkType();
                // When getNetworkType returns 0, the no-connection dialog is shown and the state
                // is left unchanged.
                if (netType == 0) {
                    GS60_Android_Main.game.dialogData.showNoConnection();
                    return;
                } else {
                    setState(10);
                    return;
                }
            } else if (code == 17131) {
                int netType2 = HttpConnector.getNetworkType();
                if (netType2 == 0) {
                    GS60_Android_Main.game.dialogData.showNoConnection();
                    return;
                } else {
                    GS60_Android_Main.game.animator.inviteFriends("Solitaire is more fun with friends!", "Invite friend title");
                    return;
                }
            } else if (code == 17132) {
                // While game.enabled is set, only the message is shown and the panel stays open.
                if (GS60_Android_Main.game.enabled) {
                    GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
                    return;
                }
                // Closes at once, without the reverse animation, before handing over to the board
                // state.
                this.animState = 0;
                GS60_Android_Main.game.musicPlayer.play(GS60_Android_Main.game.buttonUndo, 1, 0);
                GS60_Android_Main.game.boardState.onAction(1);
                return;
            } else if (code == 17133) {
                setState(5);
                return;
            } else if (code == 17134) {
                // Also closes at once. If the foundation pile is already active, only its screen
                // state changes; otherwise its state is stored, the canvas is switched and a
                // return is queued.
                this.animState = 0;
                GS60_Android_Main.game.musicPlayer.play(GS60_Android_Main.game.buttonUndo, 1, 0);
                GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.foundationPile) {
                    GS60_Android_Main.game.foundationPile.screenState = 4;
                    return;
                } else {
                    GS60_Android_Main.game.foundationPile.savedScreenState = 4;
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.foundationPile);
                    GS60_Android_Main.game.foundationPile.returnScreen = GS60_Android_Main.game.activeScreen;
                    GS60_Android_Main.game.foundationPile.returnPending = true;
                    return;
                }
            } else if (code == 17129) {
                // The close animation is started only once; repeats while closing2 is set are
                // ignored.
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    return;
                }
                return;
            } else if (code == 17136) {
                return;
            } else {
                if (code == 17135) {
                    int netType3 = HttpConnector.getNetworkType();
                    if (netType3 == 0) {
                        GS60_Android_Main.game.dialogData.showNoConnection();
                        return;
                    } else if (!GS60_Android_Main.game.isUndoAllowed()) {
                        if (GS60_Android_Main.game.pendingCalls.size() == 0) {
                            GS60_Android_Main.game.pendingCalls.addElement(new MessageBox("One moment, the latest coin package deals are loading.\\\\", 1, true, 0));
                            GS60_Android_Main.game.isVisibleFlag = true;
                            // d is (H + 2*leading)/(2H) in fixed point. With H = 1000 and a
                            // leading of 20, s = 1040<<14 = 17039360 and d = 8519, just above the
                            // 8192 (0.5) set alongside it.
                            int s = (GS60_Android_Main.game.screenHeight + (GS60_Android_Main.game.getTextLeadingOf(GS60_Android_Main.game.brush) * 2)) << 14;
                            int d = s / (GS60_Android_Main.game.screenHeight * 2);
                            GS60_Android_Main.game.scale = 8192;
                            GS60_Android_Main.game.heightLimit = d;
                            GS60_Android_Main.game.delayStart = 8192;
                            GS60_Android_Main.game.viewIndex = d;
                            GS60_Android_Main.game.dirty2 = true;
                            return;
                        }
                        return;
                    } else {
                        // The current screen is recorded as the return target before switching to
                        // the hand pile.
                        GS60_Android_Main.game.handPile.returnScreen = GS60_Android_Main.game.activeScreen;
                        GS60_Android_Main.game.handPile.notEnoughCoins = false;
                        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.handPile);
                        return;
                    }
                }
            }
        } else if (code == 17128) {
            GS60_Android_Main.game.popupPanel.setState(16);
            return;
        } else if (code == 53004 || code == 17133) {
            setState(5);
            return;
        } else if (code == 53006 || code == 1151 || code == 2) {
            if (code == 1151) {
                GS60_Android_Main.game.boardState.isDirty = false;
            }
            // In state 5 the fields are reset only if not already closing. Other states are torn
            // down immediately. startTime is not zeroed here, so an animation that started over
            // 300 ms ago ends on the next draw.
            if (this.animState == 5) {
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.hoverIndex = 0;
                }
            } else {
                releaseSprites();
                this.animState = 0;
            }
            this.closing2 = true;
            return;
        } else if (code != 17506) {
            if (code == 17123) {
                GS60_Android_Main.game.dialogData.show(true);
                return;
            } else if (code == 17115 || code == 17122 || code == 17124 || code == 17125 || code == 17126 || code == 17127) {
                // These codes all start the close animation once. 17124 also calls setLockState
                // with pendingTeamIndex, and 17126 also opens a page; the others only close.
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    if (code == 17115) {
                        return;
                    }
                    if (code == 17124) {
                        GS60_Android_Main.game.setLockState(false, this.pendingTeamIndex);
                        return;
                    } else if (code == 17126) {
                        GS60_Android_Main.game.animator.openPage(10006, 10006);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            } else if (code == 53007) {
                // Walks the 23 deal slots backwards. Some pileId/flagA slots jump by +1 or -2
                // without wrapping.
                if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 2) {
                    int i = this.lastActionIndex + 1;
                    this.lastActionIndex = i;
                    this.lastActionIndex = i;
                    return;
                } else if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 3) {
                    int i2 = this.lastActionIndex - 2;
                    this.lastActionIndex = i2;
                    this.lastActionIndex = i2;
                    return;
                } else if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 2 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 0) {
                    int i3 = this.lastActionIndex - 2;
                    this.lastActionIndex = i3;
                    this.lastActionIndex = i3;
                    return;
                } else {
                    // Adding 23 before the decrement keeps the modulo non-negative: index 0
                    // becomes 23, then 22 % 23 = 22.
                    this.lastActionIndex += 23;
                    this.lastActionIndex = (this.lastActionIndex - 1) % 23;
                    return;
                }
            } else if (code == 53008) {
                // Walks forwards. Special slots jump by +2 or -1; the plain case wraps, so 22
                // becomes 23 % 23 = 0.
                if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 2) {
                    int i4 = this.lastActionIndex + 2;
                    this.lastActionIndex = i4;
                    this.lastActionIndex = i4;
                    return;
                } else if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 3) {
                    int i5 = this.lastActionIndex - 1;
                    this.lastActionIndex = i5;
                    this.lastActionIndex = i5;
                    return;
                } else if (GS60_Android_Main.game.dealSlots[this.lastActionIndex].pileId == 1 && GS60_Android_Main.game.dealSlots[this.lastActionIndex].flagA == 1) {
                    int i6 = this.lastActionIndex + 2;
                    this.lastActionIndex = i6;
                    this.lastActionIndex = i6;
                    return;
                } else {
                    this.lastActionIndex = (this.lastActionIndex + 1) % 23;
                    return;
                }
            } else if (code == 1150) {
                if (this.frameCounter == 1) {
                    GS60_Android_Main.game.boardState.enabled = true;
                    // Stores the current time in seconds minus 180, i.e. three minutes in the
                    // past.
                    GS60_Android_Main.game.boardState.lastHighLevelTime = (int) (System.currentTimeMillis() / 1000L) - 180;
                }
            } else if (code == 17117) {
                if (!this.closing2) {
                    // Commits the team choice: curState is taken from game.layoutWidth, then rank
                    // and limits are refreshed before the panel closes and locks.
                    GS60_Android_Main.game.curState = GS60_Android_Main.game.layoutWidth;
                    GS60_Android_Main.game.teamSelected = true;
                    GS60_Android_Main.game.boardState.checkLimit(GS60_Android_Main.game.curState);
                    GS60_Android_Main.game.boardState.refreshRank(false);
                    GS60_Android_Main.game.handSize = 0;
                    GS60_Android_Main.game.boardState.enabled = true;
                    GS60_Android_Main.game.boardState.lastHighLevelTime = (int) (System.currentTimeMillis() / 1000L) - 180;
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    this.locked = true;
                    return;
                }
                return;
            } else if (code == 17118) {
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    return;
                }
                return;
            } else if (code == 17119) {
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    this.flipped = true;
                    return;
                }
                return;
            } else if (code == 17120 || code == 17121 || code == 51004) {
                if (!this.closing2) {
                    this.elapsedTicks = 0;
                    this.startTime = 0;
                    this.closing2 = true;
                    if (code == 17121) {
                        this.leaderboardRequested = true;
                        return;
                    }
                    return;
                }
                return;
            } else if (code == 140000) {
                // Restarts the timer and closes even if a close is already running, without
                // resetting elapsedTicks.
                this.startTime = 0;
                this.closing2 = true;
            } else if (code == 140001) {
                GS60_Android_Main.game.putPref("", this.mode);
            } else if (code != 1083 && code != 1084) {
                if (code == 51005) {
                    // The message is shown when enabled, but unlike 17132 the switch to the asset
                    // cache still goes ahead.
                    if (GS60_Android_Main.game.enabled) {
                        GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
                    }
                    GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                    GS60_Android_Main.game.assetCache.activePanel = GS60_Android_Main.game.activeScreen;
                    GS60_Android_Main.game.assetCache.pendingMask = 15;
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.assetCache);
                    GS60_Android_Main.activity.logEvent("View_Content_Store", null, null);
                    return;
                }
            } else {
                GS60_Android_Main.game.tryLock(3);
                return;
            }
        } else if (!this.closing2 && !this.closing) {
            this.elapsedTicks = 0;
            this.closing2 = true;
            this.closing = true;
            this.animElapsed = 0;
            return;
        } else {
            return;
        }
    }

}

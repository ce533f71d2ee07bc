package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Draws one leaderboard view (global, friends or clans) with its per-tab score tables, scroll
 * state and enter/exit animation.
 */
class LeaderboardScreen extends Screen {

    /** Leaderboard categories. */
    private static final int GLOBAL = 0;
    private static final int FRIENDS = 1;
    private static final int CLANS = 2;

    public int scale;
    public int mode;
    public int scaledWidth;
    public int lastRank;
    public long lastScore;
    public int drawnCount;
    public BitmapTexture fillImage;
    public BitmapTexture strokeImage;
    public int animationStartTime;
    public int transitionState;
    public BitmapTexture rowStroke;
    public BitmapTexture rowFill;
    public int touchX;
    public int animStep;
    public int touchY;
    public int topOffset;
    public int panelHeight;
    public int selectedEntry;
    public int unitSize;
    public BitmapTexture actionButtonImage;
    public BitmapTexture panelImage;
    public BitmapTexture headerImage;
    public boolean autoPlay;
    public boolean dirty3;
    public int scrollOffset;
    public int scrollFraction;
    public BitmapTexture dividerImage;
    public int highlightLimit;
    public boolean clansPromptEnabled;
    public int requestId;
    public boolean clansSignedIn;
    public boolean requestPending;
    public boolean friendsSignedIn;
    long[][] dailyScores;
    int[][] globalPlayerIds;
    int[] tabCounts;
    int[][][] currentWorldScores;
    int[][] friendCounts;
    int[][][] cellScores;
    int[][] altNameCounts;
    int[][][] altScores;
    short[][][] altRanks;
    long[][] allPlayCounts;
    int[][] teamPlayerIds;
    int[][] memberSeen;
    int[] memberCounts;
    int[][] counts3;
    int[][] remoteTimes;
    int[][] memberValues;
    public ScrollPhysics scroller;
    public boolean active2;
    public boolean dirty2;
    public boolean dataLoaded2;
    public boolean friendsPromptEnabled;
    public int slotIndex;
    public int activeTab;
    public int pageIndex;
    int rowsSelectable;
    public boolean refreshPending;
    public int viewX;
    public int viewY;
    public int viewHeight;
    public int globalEntryCount;
    public int selectedIndex;

    /** Draws the leaderboard panel with its scrolling list of ranked entries. */
    public void drawRankPanel(int dt) {
        StringBuffer sb = new StringBuffer(1024);
        // For GLOBAL a negative animStep resets it to 0; otherwise it advances by the frame count.
        int currentMode = mode;
        if (currentMode == GLOBAL) {
            int step = animStep;
            if (step < 0) {
                animStep = 0;
            } else {
                animStep = step + GS60_Android_Main.game.frameCount3;
            }
        }

        // Sizes are given in design units and scaled by the screen's orientation and aspect ratio
        GameEngine game = GS60_Android_Main.game;
        int screenW = game.screenWidth;
        int screenH = game.screenHeight;
        int baseWidth;
        int baseHeight;
        // The long/short side ratio is in 14-bit fixed point, so 22937 is about 1.4. Worked:
        // 768x1024 gives 21845 and uses 795, while 1080x1920 gives 29127 and uses 765. Landscape
        // always uses 996.
        if (screenW < screenH) {
            baseWidth = this.unitSize * 606;
            baseHeight = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? game.counterJ * 795 : game.counterJ * 765;
        } else {
            baseWidth = (currentMode == GLOBAL && game.effectsPlayer.state == 1 ? 506
                    : currentMode == GLOBAL ? 823 : 653) * this.unitSize;
            baseHeight = game.counterJ * 996;
        }
        // The quotient is truncated before it is multiplied by counterJ, and every layout value
        // here follows the same order.
        int widthUnits = baseWidth / (baseHeight / 2);
        int sval = game.counterJ;
        int rowWidth = widthUnits * sval / 2;
        int rowHeight = this.unitSize * 99
                / ((screenW < screenH ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH)
                <= 22937 ? sval * 795 : sval * 765 : sval * 996) / 2)
                * sval / 2;
        // autoPlay overrides the row size. GLOBAL widens the row, and the other modes use 118
        // units of height instead of 99.
        if (this.autoPlay) {
            if (currentMode == GLOBAL) {
                int autoWidthBase;
                int autoHeightBase;
                if (screenW < screenH) {
                    autoWidthBase = this.unitSize * 606;
                    autoHeightBase = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH)
                            <= 22937 ? sval * 795 : sval * 765;
                } else {
                    autoWidthBase = this.unitSize * 653;
                    autoHeightBase = sval * 996;
                }
                rowWidth = autoWidthBase / (autoHeightBase / 2) * sval / 2;
            } else {
                rowHeight = this.unitSize * 118 / ((screenW < screenH
                        ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? sval * 795 : sval * 765 : sval * 996) / 2) * sval
                        / 2;
            }
        }
        int units = this.unitSize;
        int gapBase;
        int gapDivisor;
        if (screenW < screenH) {
            gapBase = units * 5;
            gapDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? sval * 795 : sval * 765;
        } else {
            gapBase = units * 4;
            gapDivisor = sval * 996;
        }
        int rowGap = gapBase / (gapDivisor / 2) * sval / 2;

        // Textures are created on first use and reloaded whenever they report not loaded. The
        // sizes below read their widths, so loading must come first.
        if (fillImage == null || !fillImage.isLoaded())
        {
            if (fillImage == null)
                fillImage = new BitmapTexture();

            fillImage.load("/m2_window_inside_fill_color.png");
        }

        if (strokeImage == null || !strokeImage.isLoaded())
        {
            if (strokeImage == null)
                strokeImage = new BitmapTexture();

            strokeImage.load("/m2_window_inside_stroke_color.png");
        }

        if (rowStroke == null || !rowStroke.isLoaded()) 
        {
            if (rowStroke == null)
            	rowStroke = new BitmapTexture();

            rowStroke.load("/m2_leaderboard_row_stroke_color.png");
        }

        if (rowFill == null || !rowFill.isLoaded()) 
        {
            if (rowFill == null)
            	rowFill = new BitmapTexture();

            rowFill.load("/m2_leaderboard_row_fill_color.png");
        }

        int fillImageWidth = fillImage.getWidth();
        fillImage.getHeight();

        game = GS60_Android_Main.game;
        screenW = game.screenWidth;
        screenH = game.screenHeight;
        int leftBase;
        int leftDivisor;
        if (screenW < screenH) {
            leftBase = this.unitSize * 11;
            leftDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? game.counterJ * 795 : game.counterJ * 765;
        } else {
            leftBase = this.unitSize * 182;
            leftDivisor = game.counterJ * 996;
        }
        int leftUnits = leftBase / (leftDivisor / 2);
        sval = game.counterJ;
        int panelX = leftUnits * sval / 2;
        int topBase;
        int topDivisor;
        if (screenW < screenH) {
            topBase = this.unitSize * 302;
            topDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? sval * 795 : sval * 765;
        } else {
            topBase = this.unitSize * 84;
            topDivisor = sval * 996;
        }
        int panelY = topBase / (topDivisor / 2) * sval / 2;
        int widthBase;
        int widthDivisor;
        if (screenW < screenH) {
            widthBase = this.unitSize * 680;
            widthDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? sval * 795 : sval * 765;
        } else {
            widthBase = this.unitSize * 726;
            widthDivisor = sval * 996;
        }
        int panelWidth = widthBase / (widthDivisor / 2) * sval / 2;
        if (!this.autoPlay) {
            int xBase;
            int xDivisor;
            if (screenW < screenH) {
                xBase = this.unitSize * 11;
                xDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? sval * 795 : sval * 765;
            } else {
                int tabMode = mode;
                xBase = (tabMode == GLOBAL && game.effectsPlayer.state == 1 ? 333 : tabMode == GLOBAL ? 12 : 182)
                        * this.unitSize;
                xDivisor = sval * 996;
            }
            panelX = xBase / (xDivisor / 2) * sval / 2;
            int wBase;
            int wDivisor;
            if (screenW < screenH) {
                wBase = this.unitSize * 680;
                wDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? sval * 795 : sval * 765;
            } else {
                int tabMode = mode;
                wBase = (tabMode == GLOBAL && game.effectsPlayer.state == 1 ? 574 : tabMode == GLOBAL ? 896 : 726)
                        * this.unitSize;
                wDivisor = sval * 996;
            }
            panelWidth = wBase / (wDivisor / 2) * sval / 2;
            int yBase;
            int yDivisor;
            if (screenW < screenH) {
                int tabMode = mode;
                yBase = (tabMode == GLOBAL && game.effectsPlayer.state == 1 ? 389 : tabMode == GLOBAL ? 55 : 302)
                        * this.unitSize;
                yDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                        ? sval * 795 : sval * 765;
            } else {
                int tabMode = mode;
                yBase = (tabMode == GLOBAL && game.effectsPlayer.state == 1 ? 21 : tabMode == GLOBAL ? 55 : 83)
                        * this.unitSize;
                yDivisor = sval * 996;
            }
            int labelY = yBase / (yDivisor / 2) * sval / 2;
            int tab = mode;
            if (tab == GLOBAL && game.effectsPlayer.state == 1) {
                if (screenW < screenH) {
                    panelY = this.unitSize * 392
                            / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                            ? sval * 795 : sval * 765) / 2)
                            * sval / 2 - fillImage.getWidth() * 9 / 128;
                } else {
                    panelY = this.unitSize * 21 / (sval * 996 / 2) * sval / 2;
                }
            } else {
                int shiftBase;
                int shiftDivisor;
                if (screenW < screenH) {
                    shiftBase = (tab == GLOBAL ? 55 : 303) * this.unitSize;
                    shiftDivisor = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH)
                            <= 22937 ? sval * 795 : sval * 765;
                } else {
                    shiftBase = (tab == GLOBAL && game.effectsPlayer.state == 1 ? 21 : tab == GLOBAL ? 55 : 83)
                            * this.unitSize;
                    shiftDivisor = sval * 996;
                }
                panelY = shiftBase / (shiftDivisor / 2) * sval / 2;
            }
        }
        // scale is Q14, so this is panelWidth * scale / 16384. Worked: scale 8192 halves the
        // width.
        scaledWidth = (int) ((long) (panelWidth << 14) * scale >> 14) >> 14;
        int heightUnits = this.panelHeight;
        game = GS60_Android_Main.game;
        sval = game.counterJ;
        // panelHeight is in half-units of counterJ. The row gap and panel top are taken off, and
        // 26/128 of the fill width plus the bottom padding are added back.
        int panelHeightPx = heightUnits * sval / 2 - rowGap - panelY + fillImageWidth * 26 / 128 + game.bottomPadding;
        int joinX;
        int joinY;
        int joinWidth;
        int joinHeight;
        int joinSize;
        // Only the non-autoPlay friends and clans views reserve a header strip for
        // drawFriendSummary. Every other case zeroes the rectangle.
        joinBlock: {
            if (!this.autoPlay) {
                int tabMode = mode;
                if (tabMode == FRIENDS || tabMode == CLANS) {
                    int currentW = game.screenWidth;
                    int currentH = game.screenHeight;
                    int headerHeight = (currentW < currentH
                            ? this.unitSize * 95
                            / (((currentH > currentW ? (currentH << 14) / currentW : (currentW << 14) / currentH)
                            <= 22937 ? sval * 795 : sval * 765) / 2)
                            : this.unitSize * 95 / (sval * 996 / 2)) * sval / 2;
                    int margin = fillImage.getWidth() * 7 / 90;
                    joinSize = headerHeight - margin * 2;
                    int halfSize = joinSize / 2;
                    joinX = panelX + halfSize;
                    joinY = panelY - fillImage.getWidth() / 90;
                    joinWidth = panelWidth - halfSize;
                    joinHeight = fillImageWidth * 2 / 90 + headerHeight;
                    int shift = headerHeight - margin;
                    GameEngine current = GS60_Android_Main.game;
                    int shiftW = current.screenWidth;
                    int shiftH = current.screenHeight;
                    int padUnits;
                    if (shiftW < shiftH) {
                        padUnits = this.unitSize * 8 / (((shiftH > shiftW ? (shiftH << 14) / shiftW : (shiftW << 14) / shiftH)
                                <= 22937 ? current.counterJ * 795 : current.counterJ * 765) / 2);
                    } else {
                        padUnits = this.unitSize * 8 / (current.counterJ * 996 / 2);
                    }
                    int currentScale = current.counterJ;
                    panelHeightPx -= shift - padUnits * currentScale / 2;
                    int padBase;
                    int padDivisor;
                    if (shiftW < shiftH) {
                        padBase = this.unitSize * 8;
                        padDivisor = (shiftH > shiftW ? (shiftH << 14) / shiftW : (shiftW << 14) / shiftH) <= 22937
                                ? currentScale * 795 : currentScale * 765;
                    } else {
                        padBase = this.unitSize * 8;
                        padDivisor = currentScale * 996;
                    }
                    panelY += shift - padBase / (padDivisor / 2) * currentScale / 2;
                    break joinBlock;
                }
            }
            joinX = 0;
            joinY = 0;
            joinWidth = 0;
            joinHeight = 0;
            joinSize = 0;
        }

        // Panel background: translucent fill, then the stroke on top
        int fillW = fillImage.getWidth();
        int fillH = fillImage.getHeight();
        game = GS60_Android_Main.game;
        // Renderer alpha is shared state. It is set for the translucent fill only and restored to
        // 255 before the stroke is drawn.
        game.renderer.alpha = 178;
        // 268435456 is 2^28, so 2^28 / scale is the reciprocal of scale in Q14. The added height
        // is twice the gameState height divided by scale. Worked: scale 16384 adds exactly twice
        // the height.
        game.drawNinePatch(fillImage, panelX, panelY, panelWidth,
                panelHeightPx + (game.gameState.isActive()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14 : 0), fillW,
                fillH, fillW / 3, fillH / 3, 0, 0, 1, getLevelValue(0));
        GS60_Android_Main.game.renderer.alpha = 255;
        int strokeW = strokeImage.getWidth();
        int strokeH = strokeImage.getHeight();
        game = GS60_Android_Main.game;
        game.drawNinePatch(strokeImage, panelX, panelY, panelWidth,
                panelHeightPx + (game.gameState.isActive()
                ? (int) ((long) (GS60_Android_Main.game.gameState.getHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14 : 0), strokeW,
                strokeH, strokeW / 3, strokeH / 3, 0, 0, 1, getLevelValue(0));
        // The list area is inset by 16/128 of the stroke width on each side. One more border and
        // the bottom padding come off its height.
        int border = strokeW * 16 / 128;
        int listX = panelX + border;
        int listY = panelY + border;
        int doubleBorder = border * 2;
        int listWidth = panelWidth - doubleBorder;
        game = GS60_Android_Main.game;
        int listHeight = panelHeightPx - doubleBorder - border - game.bottomPadding;
        int entryMode = mode;
        // A list has no rows until its data flag is set. The autoPlay global list stays empty on
        // tab 0.
        int rowCount;
        if (entryMode == FRIENDS) {
            if (this.autoPlay) {
                rowCount = memberCounts[activeTab];
            } else if (dataLoaded2) {
                rowCount = this.friendCounts[activeTab][slotIndex];
            } else {
                rowCount = 0;
            }
        } else if (entryMode == CLANS) {
            if (this.autoPlay) {
                rowCount = memberCounts[activeTab];
            } else if (dirty2) {
                rowCount = altNameCounts[activeTab][slotIndex];
            } else {
                rowCount = 0;
            }
        } else if (this.autoPlay) {
            if (activeTab != 0) {
                rowCount = globalEntryCount;
            } else {
                rowCount = 0;
            }
        } else if (this.active2) {
            rowCount = globalEntryCount;
        } else {
            rowCount = 0;
        }
        // The rank text only sizes the label column. For friends it is the last row's rank (1 when
        // empty), since that is the widest number the list shows.
        int rank = this.autoPlay ? 51
                : entryMode == FRIENDS ? rowCount == 0 ? 1 : cellScores[activeTab][slotIndex][rowCount - 1] : rowCount;
        int textHeight = rowHeight * 39 / 99;
        game.textStyle.setColor(0, 5317632, 0);
        sb.setLength(0);
        sb.append("Rank: ");
        sb.append(rank);
        GameEngine measurer = GS60_Android_Main.game;
        String rankText = sb.toString();
        int measureWidth = GS60_Android_Main.game.screenWidth;
        int fontSize = textHeight * 8 / 10;
        int rankTextWidth = measurer.measureScaledText(rankText, measureWidth, fontSize);
        int halfText = textHeight / 2;
        int labelWidth = rankTextWidth + halfText;
        int maxScoreWidth = 0;
        int dividerIndex = -1;
        // Length of the run of equal scores ending at the current row.
        int tieCount = 1;
        // Measure the widest score and find where the ranks skip (the divider row)
        for (int index = 0; index < rowCount; index++) {
            long score;
            if (this.autoPlay) {
                int listMode = mode;
                if (listMode == GLOBAL) {
                    score = this.allPlayCounts[activeTab][index];
                } else {
                    int[][] seen = this.memberSeen;
                    int tab = activeTab;
                    score = seen[tab][this.counts3[tab][index]];
                }
                if (listMode == FRIENDS) {
                    sb.setLength(0);
                    int[][] times = this.remoteTimes;
                    int tab = activeTab;
                    appendScore(sb, -1, times[tab][this.counts3[tab][index]]);
                    int timeWidth = GS60_Android_Main.game.measureScaledText(sb.toString(),
                            GS60_Android_Main.game.screenWidth, fontSize) + halfText;
                    if (labelWidth < timeWidth) {
                        labelWidth = timeWidth;
                    }
                }
            } else {
                int listMode = mode;
                if (listMode == FRIENDS) {
                    int[][][] worldScores = this.currentWorldScores;
                    int tab = activeTab;
                    int[][] tabScores = worldScores[tab];
                    int slot = slotIndex;
                    int[] slotScores = tabScores[slot];
                    int current = slotScores[index];
                    score = current;
                    if (index > 0) {
                        int previous = index - 1;
                        if (current == slotScores[previous]) {
                            tieCount++;
                        } else {
                            tieCount = 1;
                        }
                        // Friends: the divider goes at the first row whose rank jumps past the
                        // current run of equal scores. Worked: ranks 1, 2, 3, 7 with distinct
                        // scores put the divider at index 3, since 7 > 3 + 1.
                        if (dividerIndex == -1) {
                            int[] ranks = cellScores[tab][slot];
                            if (ranks[index] > ranks[previous] + tieCount) {
                                dividerIndex = index;
                            }
                        }
                    }
                } else if (listMode == CLANS) {
                    // Clans: the divider goes at the first row whose rank exceeds its position.
                    // Worked: ranks 1, 2, 9 put it at index 2, since 9 > 3.
                    if (index > 0 && dividerIndex == -1 && altRanks[activeTab][slotIndex][index] > index + 1) {
                        dividerIndex = index;
                    }
                    score = altScores[activeTab][slotIndex][index];
                } else {
                    score = dailyScores[activeTab][index];
                }
            }
            sb.setLength(0);
            appendScore(sb, -1, score);
            GameEngine textMeasurer = GS60_Android_Main.game;
            String scoreText = sb.toString();
            GameEngine screen = GS60_Android_Main.game;
            int scoreWidth = textMeasurer.measureScaledText(scoreText, screen.screenWidth * screen.counterJ / 2, fontSize);
            if (scoreWidth > maxScoreWidth) {
                maxScoreWidth = scoreWidth;
            }
        }
        int lastIndex = rowCount - 1;
        // n rows and n - 1 gaps. With no rows this is -rowGap.
        int contentHeight = rowHeight * rowCount + rowGap * lastIndex;
        int modeAfter = mode;
        int highlightPad;
        int highlightExtra;
        // Only the player's own global row gets extra height. Portrait uses 240% of a row minus
        // the pad, and landscape uses 268/178 of a row. Worked: rowHeight 100 gives 150 in
        // landscape.
        if (modeAfter == GLOBAL) {
            GameEngine view = GS60_Android_Main.game;
            if (view.effectsPlayer.state != 1 || this.autoPlay) {
                int viewW = view.screenWidth;
                int viewH = view.screenHeight;
                highlightPad = (viewW < viewH
                        ? this.unitSize * 48 / (((viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937 ? view.counterJ * 795
                        : view.counterJ * 765) / 2) : this.unitSize * 48 / (view.counterJ * 996 / 2)) * view.counterJ / 2;
                if (!this.autoPlay) {
                    if (viewW < viewH) {
                        highlightExtra = rowHeight * 240 / 100 - highlightPad;
                    } else {
                        highlightExtra = rowHeight * 268 / 178;
                    }
                } else {
                    highlightExtra = 0;
                }
                contentHeight += highlightPad + highlightExtra;
            } else {
                highlightExtra = 0;
                highlightPad = 0;
            }
        } else {
            highlightExtra = 0;
            highlightPad = 0;
        }
        int headerTotal = drawJoinButton(false, 0, 0, rowWidth, modeAfter, 0, 0, 0, 0)
                + drawLeaderboardMessage(false, 0, 0, rowWidth, rowCount, mode, rowWidth, 0, 0, 0, 0);
        // The gap after the header or footer is only reserved when that block has a height.
        int headerBlock = headerTotal > 0 ? headerTotal + rowGap : headerTotal;
        int resultHeight = drawResult(false, 0, 0, rowWidth, rowCount, mode);
        int footerBlock = resultHeight != 0 ? resultHeight + rowGap : resultHeight;
        int dividerHeight;
        if (dividerIndex >= 0) {
            dividerHeight = rowHeight * 58 / 99;
        } else {
            dividerHeight = 0;
        }
        int totalHeight = contentHeight + (headerBlock + footerBlock + dividerHeight);
        // The 2/90 stroke-width spacing is added once for a header and once for a footer.
        if (headerBlock > 0) {
            totalHeight += strokeImage.getWidth() * 2 / 90;
        }
        int scrollHeight = footerBlock > 0 ? totalHeight + strokeImage.getWidth() * 2 / 90 : totalHeight;
        int needsScrollbar;
        // needsScrollbar is decided before scrollHeight is raised to listHeight, so content that
        // only just fits gets no scrollbar.
        if (scrollHeight > listHeight) {
            needsScrollbar = 1;
        } else {
            needsScrollbar = 0;
        }
        if (scrollHeight < listHeight) {
            scrollHeight = listHeight;
        }
        // scrollHeight has already been raised to at least listHeight, so scrollRange is the
        // negated hidden height: 0 when everything fits, negative otherwise.
        int scrollRange = -(scrollHeight - listHeight);
        int thumbOffset;
        int thumbSize;
        if (scrollRange <= 0) {
            // dirty3 re-seeds the scroller once. highlightLimit -1 jumps to the top and any value
            // >= 0 centres that row. Both set it to -2 so the request is not repeated next frame.
            if (dirty3) {
                int target = this.highlightLimit;
                if (target == -1) {
                    scrollFraction = 0;
                    this.highlightLimit = -2;
                } else if (target >= 0) {
                    // Scroll so that the requested row ends up centred
                    scrollFraction = scrollRange == 0 ? 0
                            : ((listHeight - rowHeight - highlightPad - (dividerIndex >= 0 && dividerIndex <= target ? dividerHeight * 2 : 0)) / 2 - (rowHeight + rowGap) * target - headerBlock
                            << 14) / -scrollRange;
                    this.highlightLimit = -2;
                }
                // Converts the Q14 fraction back to pixels and clamps it into [scrollRange, 0]. 0
                // is the top of the list and scrollRange is the bottom.
                int offset = (int) ((long) scrollFraction * (-scrollRange << 14) >> 14) >> 14;
                scrollOffset = offset;
                if (offset > 0) {
                    scrollOffset = 0;
                } else if (offset < scrollRange) {
                    scrollOffset = scrollRange;
                }
                dirty3 = false;
                scroller.start(72);
                scroller.setRange(listX, listY, listWidth, listHeight);
                scroller.clampAxis(1, scrollHeight, -scrollOffset);
            }
            // The scroller only advances while no slide transition is running, so scrolling and
            // the enter/exit animation do not move the list at the same time.
            scroller.update(transitionState == 0 ? dt : 0);
            int position = -scroller.getPosition(1);
            scrollOffset = position;
            scrollFraction = scrollRange == 0 ? 0 : (position << 14) / -scrollRange;
            // listHeight - scrollRange equals scrollHeight, so the thumb is
            // listHeight²/scrollHeight. Worked: 500 visible of 1500 gives a 166 px thumb. The
            // offset divides by scrollRange only when it is non-zero.
            thumbSize = listHeight * listHeight / (listHeight - scrollRange);
            thumbOffset = scrollRange == 0 ? 0 : (listHeight - thumbSize) * position / scrollRange;
        } else {
            scrollOffset = 0;
            scrollFraction = 0;
            thumbSize = listHeight;
            thumbOffset = 0;
        }
        int listRight = listX + listWidth;
        game = GS60_Android_Main.game;
        int visibleHeight = game.screenHeight + game.gameState.getHeight();
        game = GS60_Android_Main.game;
        // Converts the visible bottom edge into unscaled list coordinates by dividing by the Q14
        // scale.
        int listBottom = (int) (((long) (visibleHeight + game.bottomPadding - topOffset << 14) << 14) / scale) >> 14;
        screenW = game.screenWidth;
        screenH = game.screenHeight;
        int insetUnits = this.unitSize * 30 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? game.counterJ * 795 : game.counterJ * 765
                : game.counterJ * 996) / 2);
        sval = game.counterJ;
        int rowInset = insetUnits * sval / 2;
        int scrollbarWidth = this.unitSize * 11 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? sval * 795 : sval * 765 : sval * 996) / 2)
                * sval / 2;
        int scrollbarX = listRight - this.unitSize * 15 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? sval * 795 : sval * 765 : sval * 996) / 2)
                * sval / 2;
        int firstRowY = panelY + rowInset;
        int scrollbarY = firstRowY + rowGap;
        lastRank = -1;
        lastScore = -1L;
        // Without a scrollbar a row spans the panel less 60 units. With one it keeps rowWidth.
        int entryWidth = needsScrollbar == 0
                ? panelWidth - (screenW < screenH
                ? this.unitSize * 60
                / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? sval * 795 : sval * 765) / 2)
                : this.unitSize * 60 / (sval * 996 / 2)) * sval / 2 : rowWidth;
        if (!this.autoPlay) {
            int tabNow = mode;
            if (tabNow == FRIENDS || tabNow == CLANS) {
                drawFriendSummary(joinX, joinY, joinWidth, joinHeight, joinSize);
            }
        }
        if (!this.autoPlay) {
            int tabNow = mode;
            if (tabNow == FRIENDS && friendsPromptEnabled && !this.friendsSignedIn
                    || tabNow == CLANS && this.clansPromptEnabled && !clansSignedIn) {
                // Not signed in: show the connect prompt instead of the list
                int promptX = panelX + rowInset;
                int promptHeight = entryWidth * 535 / 1035;
                ConnectPanel connectPanel = GS60_Android_Main.game.connectPanel;
                connectPanel.panelType = tabNow == FRIENDS ? 3 : 4;
                connectPanel.draw(promptX, firstRowY, entryWidth, promptHeight);
                int state = transitionState;
                if (state == -1) {
                    applyLayout();
                } else if (state == 1) {
                    transitionState = 0;
                }
                return;
            }
        }
        if (transitionState != 0) {
            GameEngine view = GS60_Android_Main.game;
            if (16 < view.animStep) {
                view.animStep = 16;
            }
        }
        int cornerInset = strokeW * 10 / 128;
        drawnCount = 0;
        int now = (int) SystemClock.uptimeMillis();
        game = GS60_Android_Main.game;
        Renderer renderer = game.renderer;
        int clipWidth = listRight - listX;
        int clipHeight = listBottom - listY;
        int bannerOffset;
        if (game.gameState.isActive()) {
            bannerOffset = (int) ((long) (GS60_Android_Main.game.gameState.getHeight() * 2 << 14) * (int) (268435456L / scale) >> 14) >> 14;
        } else {
            bannerOffset = 0;
        }
        renderer.setClip(listX, listY, clipWidth, bannerOffset + clipHeight, 1);
        int firstHiddenRow = -1;
        int lastHiddenRow = -1;
        int firstVisibleY = -1;
        int hiddenCount = 0;
        // Pass 0 counts the rows hidden below the list, pass 1 draws
        for (int pass = 0; pass < 2; pass++) {
            int finished;
            if (pass == 1 && headerBlock > 0) {
                int headerY = firstRowY + scrollOffset;
                int state = transitionState;
                int animatedY;
                if (state == -1) {
                    // Exit slide (-1): each row waits 40 ms per row still below it, and the header
                    // waits one row longer than all of them. The list therefore leaves bottom row
                    // first, header last. Worked: 3 counted rows give row delays 80, 40, 0 and a
                    // header delay of 160.
                    animatedY = offsetForScroll(now - animationStartTime - (hiddenCount + 1) * 40, headerY, listBottom);
                    if (animatedY >= listBottom) {
                        // With rows present, ending the exit is left to the row loop through
                        // `finished`. With none, the layout is applied at once.
                        if (rowCount != 0) {
                            finished = 1;
                        } else {
                            applyLayout();
                            finished = 0;
                        }
                    } else {
                        finished = 0;
                    }
                } else {
                    if (state == 1) {
                        // Entry slide (1): the header rises from listBottom with no delay. Without
                        // rows it alone ends the transition.
                        animatedY = offsetForScroll(now - animationStartTime, listBottom, headerY);
                        if (animatedY <= headerY) {
                            if (rowCount == 0) {
                                transitionState = 0;
                            }
                            animatedY = headerY;
                        }
                    } else {
                        animatedY = headerY;
                    }
                    finished = 0;
                }
                int rowX = panelX + rowInset;
                drawJoinButton(true, rowX, animatedY, entryWidth, mode, listX, listRight, listY, listBottom);
                drawLeaderboardMessage(true, rowX, animatedY, entryWidth, rowCount, mode, entryWidth, listX, listRight, listY, listBottom);
            } else {
                finished = 0;
            }
            int rowOffset = rowInset + headerBlock;
            int extraOffset = 0;
            int shownCount = 0;
            for (int index = 0; index < rowCount; index++) {
                int rowX = panelX + rowInset;
                int rowY = panelY + rowOffset + (rowHeight + rowGap) * index + scrollOffset;
                int rowMode = mode;
                int showPrompt;
                int gap;
                if (rowMode == GLOBAL) {
                    GameEngine view = GS60_Android_Main.game;
                    int promptState = view.effectsPlayer.state;
                    if (promptState != 1) {
                        if (this.autoPlay) {
                            int playerId = teamPlayerIds[activeTab][index];
                        } else {
                            int playerId = this.globalPlayerIds[activeTab][index];
                        }
                    }
                    boolean teamView = this.autoPlay;
                    // A row is the player's own when its id matches the current list's ids.
                    // Outside autoPlay this also requires effectsPlayer.state other than 1.
                    if ((!teamView || view.playerId != teamPlayerIds[activeTab][index])
                            && (teamView || view.playerId != this.globalPlayerIds[activeTab][index] || promptState == 1)) {
                        showPrompt = 0;
                        gap = 0;
                    } else {
                        // The player's own row gets extra room
                        if (!teamView) {
                            gap = highlightPad + highlightExtra;
                        } else {
                            gap = highlightPad;
                        }
                        rowOffset += gap;
                        showPrompt = !teamView && promptState != 1 ? 1 : 0;
                    }
                } else if (index == dividerIndex - 1) {
                    gap = dividerHeight + 0;
                    rowOffset += dividerHeight;
                    showPrompt = 0;
                } else {
                    showPrompt = 0;
                    gap = 0;
                }
                extraOffset += gap;
                // The gap is included so a row whose prompt box or divider still reaches into the
                // list is not treated as scrolled away.
                if (rowY < listY - rowHeight - gap) {
                    // Row scrolled above the list: only track the rank
                    boolean showingTeam = this.autoPlay;
                    if (showingTeam && rowMode != GLOBAL) {
                        int[][] order = this.counts3;
                        int tab = activeTab;
                        int member = order[tab][index];
                        if (rowMode == FRIENDS) {
                            int memberTime = this.remoteTimes[tab][member];
                        } else {
                            int memberValue = memberValues[tab][member];
                        }
                        int memberScore = this.memberSeen[tab][member];
                    } else {
                        int rowRank;
                        long rowScore;
                        if (rowMode == GLOBAL) {
                            rowRank = index + 1;
                            if (showingTeam) {
                                rowScore = this.allPlayCounts[activeTab][index];
                            } else {
                                rowScore = dailyScores[activeTab][index];
                            }
                        } else {
                            rowRank = rowMode == FRIENDS ? cellScores[activeTab][slotIndex][index] : (int) altRanks[activeTab][slotIndex][index];
                            rowScore = rowMode == FRIENDS ? this.currentWorldScores[activeTab][slotIndex][index] : altScores[activeTab][slotIndex][index];
                        }
                        // Equal scores share a rank. Worked: scores 900, 900, 800 at ranks 1, 2, 3
                        // leave lastRank as 1, 1, 3. Rows scrolled out above still update lastRank
                        // and lastScore, so these hold the state of the row just before the first
                        // drawn one.
                        lastRank = rowScore == lastScore ? lastRank : rowRank;
                        lastScore = rowScore;
                    }
                    if (index == lastIndex && rowY < listBottom) {
                        drawResult(true, rowX, rowY + rowHeight + rowGap + strokeImage.getWidth() * 2 / 90, entryWidth, rowCount, mode);
                    }
                } else {
                    // Rows are laid out top to bottom, so the first row below listBottom ends the
                    // pass.
                    if (rowY > listBottom) {
                        break;
                    }
                    if (pass == 1) {
                        int state = transitionState;
                        int drawY;
                        if (state == -1) {
                            shownCount++;
                            // shownCount is already incremented, so the first visible row gets
                            // delay (hiddenCount - 1) * 40 and the last gets 0.
                            rowY = offsetForScroll(now - animationStartTime - (hiddenCount - shownCount) * 40, rowY, listBottom);
                            if (headerBlock == 0 && rowY >= listBottom && index == firstHiddenRow) {
                                finished = 1;
                            }
                            drawY = rowY;
                        } else if (state == 1) {
                            // Rows enter top first, each 40 ms after the one above (plus one step
                            // when a header exists). Each starts a further rowHeight below
                            // listBottom so they arrive in sequence. The entry ends when the last
                            // row counted in pass 0 lands.
                            drawY = offsetForScroll(now - animationStartTime - ((headerBlock == 0 ? 0 : 1) + shownCount) * 40,
                                    shownCount * rowHeight + listBottom + extraOffset + headerBlock, rowY);
                            if (drawY <= rowY) {
                                if (index == lastHiddenRow) {
                                    finished = 1;
                                }
                                drawY = rowY;
                            }
                        } else {
                            drawY = rowY;
                        }
                        if (firstVisibleY == -1) {
                            firstVisibleY = drawY;
                        }
                        shownCount++;
                        if (showPrompt != 0) {
                            // Box around the player's row with a prompt and a Play button
                            GameEngine view = GS60_Android_Main.game;
                            int viewW = view.screenWidth;
                            int viewH = view.screenHeight;
                            int marginUnits;
                            if (viewW < viewH) {
                                marginUnits = this.unitSize * 16 / (((viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937
                                        ? view.counterJ * 795 : view.counterJ * 765) / 2);
                            } else {
                                marginUnits = this.unitSize * 16 / (view.counterJ * 996 / 2);
                            }
                            int margin = marginUnits * view.counterJ / 2;
                            int boxX = rowX - margin;
                            int doubleMargin = margin * 2;
                            int boxWidth = entryWidth + doubleMargin;
                            // The box spans the row, the pad, the prompt area and 0.9 of a margin.
                            int boxHeight = highlightExtra + rowHeight + highlightPad + margin * 9 / 10;
                            int strokeImgW = strokeImage.getWidth();
                            int strokeImgH = strokeImage.getHeight();
                            GS60_Android_Main.game.drawNinePatch(strokeImage, boxX, drawY, boxWidth, boxHeight, strokeImgW, strokeImgH,
                                    strokeImgW / 3, strokeImgH / 4, 0, 0, 1, getLevelValue(37));
                            int fillImgW = fillImage.getWidth();
                            int fillImgH = fillImage.getHeight();
                            view = GS60_Android_Main.game;
                            // Same alpha save and restore as the panel fill, so later drawing
                            // stays opaque.
                            view.renderer.alpha = 200;
                            view.drawNinePatch(fillImage, boxX, drawY, boxWidth, boxHeight, fillImgW, fillImgH, fillImgW / 3, fillImgH / 4,
                                    0, 0, 1, 16776696);
                            GS60_Android_Main.game.renderer.alpha = 255;
                            int promptTop = drawY + rowHeight + highlightPad - margin;
                            int promptHeight = highlightExtra + doubleMargin - rowGap * 2;
                            if (this.actionButtonImage == null || !this.actionButtonImage.isLoaded()) {
                                if (this.actionButtonImage == null) {
                                    this.actionButtonImage = new BitmapTexture();
                                }
                                this.actionButtonImage.load("/m2_action_btn.png");
                            }
                            int buttonMargin = this.actionButtonImage.getHeight() * 6 / 90;
                            view = GS60_Android_Main.game;
                            viewW = view.screenWidth;
                            viewH = view.screenHeight;
                            int buttonHeightBase;
                            int buttonHeightDivisor;
                            if (viewW < viewH) {
                                buttonHeightBase = this.unitSize * 90;
                                buttonHeightDivisor = (viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937
                                        ? view.counterJ * 795 : view.counterJ * 765;
                            } else {
                                buttonHeightBase = this.unitSize * 100;
                                buttonHeightDivisor = view.counterJ * 996;
                            }
                            int buttonHeightUnits = buttonHeightBase / (buttonHeightDivisor / 2);
                            int buttonScale = view.counterJ;
                            int buttonHeight = buttonHeightUnits * buttonScale / 2;
                            int buttonWidthUnits;
                            if (viewW < viewH) {
                                buttonWidthUnits = this.unitSize * 303 / (((viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH)
                                        <= 22937 ? buttonScale * 795 : buttonScale * 765) / 2);
                            } else {
                                buttonWidthUnits = this.unitSize * 333 / (buttonScale * 996 / 2);
                            }
                            int buttonWidth = buttonWidthUnits * buttonScale / 2;
                            int promptFontBase;
                            int promptFontDivisor;
                            if (viewW < viewH) {
                                promptFontBase = this.unitSize * 48;
                                promptFontDivisor = (viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937 ? buttonScale * 795
                                        : buttonScale * 765;
                            } else {
                                promptFontBase = this.unitSize * 48;
                                promptFontDivisor = buttonScale * 996;
                            }
                            int promptFont = promptFontBase / (promptFontDivisor / 2) * buttonScale / 2;
                            view.textStyle.setColor(0, getLevelValue(5), 0);
                            view = GS60_Android_Main.game;
                            viewW = view.screenWidth;
                            viewH = view.screenHeight;
                            int textWidthBase;
                            int textWidthDivisor;
                            if (viewW < viewH) {
                                textWidthBase = this.unitSize * 480;
                                textWidthDivisor = (viewH > viewW ? (viewH << 14) / viewW : (viewW << 14) / viewH) <= 22937
                                        ? view.counterJ * 795 : view.counterJ * 765;
                            } else {
                                textWidthBase = this.unitSize * 400;
                                textWidthDivisor = view.counterJ * 996;
                            }
                            int textWidth = textWidthBase / (textWidthDivisor / 2) * view.counterJ / 2;
                            int textCenterX = rowX + entryWidth / 2;
                            // An arithmetic shift rounds toward negative infinity. Worked: font 40
                            // gives -2.
                            int lineSpacing = -promptFont >> 5;
                            // A measuring pass, so the prompt can be centred vertically before it
                            // is drawn.
                            int promptTextHeight = view.drawWrappedText(false, "Play now to increase your Team's score!", textCenterX, 0, textWidth, viewH, 0,
                                    lineSpacing, 0, 0, 1, -1, promptFont);
                            view = GS60_Android_Main.game;
                            viewW = view.screenWidth;
                            viewH = view.screenHeight;
                            int textX;
                            // In portrait the text is centred above the button. In landscape the
                            // text and button sit side by side and the leftover width is split
                            // into three equal gaps. Worked: 600 inner, 300 text and 200 button
                            // give gaps of 33.
                            if (viewW < viewH) {
                                textX = boxWidth / 2 + boxX;
                            } else {
                                textX = margin + boxX + textWidth / 2 + (boxWidth - doubleMargin - buttonWidth - textWidth) / 3;
                            }
                            view.drawWrappedText(true, "Play now to increase your Team's score!", textX,
                                    viewW < viewH ? highlightExtra * 145 / 420 + promptTop - promptTextHeight / 2 : (promptHeight - promptTextHeight) / 2 + promptTop, textWidth,
                                    viewH, 0, lineSpacing, 0, 0, 1, -1, promptFont);
                            view = GS60_Android_Main.game;
                            viewW = view.screenWidth;
                            viewH = view.screenHeight;
                            int buttonX = viewW < viewH ? boxX + (boxWidth - buttonWidth) / 2
                                    : textX + textWidth / 2 + (boxWidth - doubleMargin - buttonWidth - textWidth) / 3;
                            // In portrait the prompt and button sit at 145/420 and 260/420 of the
                            // prompt area.
                            int buttonY = viewW < viewH ? promptTop + highlightExtra * 260 / 420 - buttonMargin : promptTop + (promptHeight - buttonHeight) / 2;
                            view.textStyle.setColor(0, getLevelValue(0), 0);
                            GS60_Android_Main.game.drawButton("Play", 70117, 50, buttonX, buttonY, buttonWidth, buttonHeight, buttonWidth * 9 / 10,
                                    buttonHeight * 6 / 10, 0);
                        }
                        if (index == dividerIndex - 1) {
                            if (this.dividerImage == null || !this.dividerImage.isLoaded()) {
                                if (this.dividerImage == null) {
                                    this.dividerImage = new BitmapTexture();
                                }
                                this.dividerImage.load("/m2_divider.png");
                            }
                            // The divider image fills 42/58 of the divider gap, keeps its aspect
                            // ratio and is centred. Its corners are passed in Q14.
                            int dividerDrawHeight = dividerHeight * 42 / 58;
                            int dividerWidth = this.dividerImage.getWidth() * dividerDrawHeight / this.dividerImage.getHeight();
                            int dividerX = rowX + (entryWidth - dividerWidth) / 2;
                            int dividerY = drawY + rowHeight + (dividerHeight - dividerDrawHeight) / 2;
                            Renderer target = GS60_Android_Main.game.renderer;
                            BitmapTexture divider = this.dividerImage;
                            int left = dividerX << 14;
                            int top = dividerY << 14;
                            int bottom = (dividerY + dividerDrawHeight) << 14;
                            int right = (dividerX + dividerWidth) << 14;
                            target.drawImageQuad(divider, left, top, right, top, left, bottom, right, bottom, 0, 0,
                                    divider.getWidth() << 14, this.dividerImage.getHeight() << 14, getLevelValue(5), 0, 0, 0);
                        }
                        boolean showingTeam = this.autoPlay;
                        if (showingTeam && mode != GLOBAL) {
                            // The id is a per-list base plus the row index, so no two rows of a
                            // list share an id.
                            GS60_Android_Main.game.renderer.clipAndDraw(rowX, drawY, entryWidth, rowHeight, index + 72000, 792);
                            GameEngine view = GS60_Android_Main.game;
                            boolean hovered;
                            if (view.active) {
                                int pointerX = view.pointerX;
                                int originX = view.dragOriginX;
                                // The pointer is tested against the row rectangle shifted by the
                                // drag origin.
                                if (pointerX >= rowX - originX && pointerX <= rowX - originX + entryWidth) {
                                    int pointerY = view.pointerY;
                                    int originY = view.dragOriginY;
                                    if (pointerY >= drawY - originY && pointerY <= drawY - originY + rowHeight) {
                                        hovered = true;
                                    } else {
                                        hovered = false;
                                    }
                                } else {
                                    hovered = false;
                                }
                            } else {
                                hovered = false;
                            }
                            view.gameOver2 = hovered;
                            drawTeamRow(index, rowX, drawY, entryWidth, rowHeight, labelWidth, textHeight, maxScoreWidth);
                        } else {
                            int currentTab = mode;
                            if (currentTab == GLOBAL) {
                                if (!showingTeam) {
                                    GameEngine view = GS60_Android_Main.game;
                                    // Global rows are only interactive when effectsPlayer.state is
                                    // 0 and rowsSelectable is set.
                                    if (view.effectsPlayer.state == 0 && rowsSelectable != 0) {
                                        view.renderer.clipAndDraw(rowX, drawY, entryWidth, rowHeight, index + 73000, 792);
                                        GameEngine hoverView = GS60_Android_Main.game;
                                        boolean hovered;
                                        if (hoverView.active) {
                                            int pointerX = hoverView.pointerX;
                                            int originX = hoverView.dragOriginX;
                                            if (pointerX >= rowX - originX && pointerX <= rowX - originX + entryWidth) {
                                                int pointerY = hoverView.pointerY;
                                                int originY = hoverView.dragOriginY;
                                                if (pointerY >= drawY - originY && pointerY <= drawY - originY + rowHeight) {
                                                    hovered = true;
                                                } else {
                                                    hovered = false;
                                                }
                                            } else {
                                                hovered = false;
                                            }
                                        } else {
                                            hovered = false;
                                        }
                                        hoverView.gameOver2 = hovered;
                                    }
                                }
                                drawGlobalRow(index, rowX, drawY, entryWidth, rowHeight, textHeight, maxScoreWidth);
                            } else {
                                // Friends and clans rows are only interactive on slot 0.
                                if ((currentTab == FRIENDS || currentTab == CLANS) && slotIndex == 0) {
                                    GS60_Android_Main.game.renderer.clipAndDraw(rowX, drawY, entryWidth, rowHeight, index + 70301, 792);
                                    GameEngine view = GS60_Android_Main.game;
                                    boolean hovered;
                                    if (view.active) {
                                        int pointerX = view.pointerX;
                                        int originX = view.dragOriginX;
                                        if (pointerX >= rowX - originX && pointerX <= rowX - originX + entryWidth) {
                                            int pointerY = view.pointerY;
                                            int originY = view.dragOriginY;
                                            if (pointerY >= drawY - originY && pointerY <= drawY - originY + rowHeight) {
                                                hovered = true;
                                            } else {
                                                hovered = false;
                                            }
                                        } else {
                                            hovered = false;
                                        }
                                    } else {
                                        hovered = false;
                                    }
                                    view.gameOver2 = hovered;
                                }
                                drawLeaderboardRow(index, rowX, drawY, entryWidth, rowHeight, mode, labelWidth, textHeight, maxScoreWidth, false);
                            }
                        }
                        // The footer follows the last row while that row's top is above
                        // listBottom.
                        if (index == lastIndex && drawY < listBottom) {
                            drawResult(true, rowX, drawY + rowHeight + rowGap + strokeImage.getWidth() * 2 / 90, entryWidth, rowCount, mode);
                        }
                        // Ends the transition and stops this pass. -1 applies the new layout, and
                        // 1 marks the list as settled.
                        if (finished != 0) {
                            int endState = transitionState;
                            if (endState == -1) {
                                applyLayout();
                            } else if (endState == 1) {
                                transitionState = 0;
                            }
                            break;
                        }
                    } else {
                        // In pass 0 every row inside the list's vertical range lands here.
                        // hiddenCount, firstHiddenRow and lastHiddenRow then drive the staggered
                        // animation in pass 1.
                        if (firstHiddenRow == -1) {
                            firstHiddenRow = index;
                        }
                        hiddenCount++;
                        lastHiddenRow = index;
                    }
                }
            }
            // With no rows the footer slides on its own and ends the transition itself.
            if (pass == 1 && footerBlock > 0 && rowCount == 0) {
                int footerY = panelY + rowOffset + scrollOffset;
                int state = transitionState;
                int drawY;
                if (state == -1) {
                    footerY = offsetForScroll(now - animationStartTime, footerY, listBottom);
                    if (footerY >= listBottom) {
                        applyLayout();
                    }
                    drawY = footerY;
                } else if (state == 1) {
                    drawY = offsetForScroll(now - animationStartTime, listBottom, footerY);
                    if (drawY <= footerY) {
                        transitionState = 0;
                        drawY = footerY;
                    }
                } else {
                    drawY = footerY;
                }
                drawResult(true, panelX + rowInset, drawY, entryWidth, rowCount, mode);
            }
        }
        // With no header and no rows, no header or row can set `finished`, so the transition is
        // resolved here.
        if (headerBlock == 0 && rowCount == 0) {
            int state = transitionState;
            if (state == -1) {
                applyLayout();
            } else if (state == 1) {
                transitionState = 0;
            }
        }
        GS60_Android_Main.game.renderer.disableScissor();
        if (drawnCount > 0) {
            GameEngine view = GS60_Android_Main.game;
            if (16 < view.animStep) {
                view.animStep = 16;
            }
        }
        // The track starts one rowGap below the first row and is shortened by the same gap.
        if (needsScrollbar != 0) {
            GS60_Android_Main.game.drawScrollbar(scrollbarX, scrollbarY, listHeight - rowGap, thumbSize, thumbOffset, scrollbarWidth,
                    getLevelValue(1), 16115065);
        }
    }
}

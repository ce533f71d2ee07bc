package com.pellerio.sol5;

class LeaderboardScreen extends Screen {
    public int lastRank;
    public long lastScore;
    public int avatarRequests;
    public BitmapTexture pillFillImage;
    public int touchState;
    public BitmapTexture pillStrokeImage;
    public BitmapTexture rowStroke;
    public BitmapTexture rowFill;
    public BitmapTexture detailOpen;
    public BitmapTexture detailClose;
    public BitmapTexture scoreDetailFill;
    public BitmapTexture scoreDetailStroke;
    public int unitSize;
    public boolean expanded;
    public BitmapTexture stickerCellStroke;
    int[][][] topScores;
    int[][][] topGameScores;
    int[][][] topRanks;
    String[][][] topNames;
    short[][][] topAvatars;
    String[][][] nearNames;
    short[][][] nearAvatars;
    int[][][] nearScores;
    short[][][] nearRanks;
    int[][][] nearGameScores;
    // one bit per row: set when the row's score details are expanded
    int[] expandedRows;
    int[][][] friendTopScores;
    String[][][] friendTopNames;
    short[][][] friendTopAvatars;
    int[][][] friendTopRanks;
    int[][][] friendTopGameScores;
    short[][][] friendNearRanks;
    String[][][] friendNearNames;
    short[][][] friendNearAvatars;
    int[][][] friendNearScores;
    int[][][] friendNearGameScores;
    public ScrollPanel worldScroller;
    public ScrollPanel friendScroller;
    public boolean active;
    public int board;
    public int period;
    public int selectedRow;
    public int rowCount;

    public void drawRow(int index, int x, int y, int width, int height, int listType, int maxPillWidth, int lineHeight, int padding, boolean friends) {
        // One buffer is reused for every text value in the row and is cleared with setLength(0)
        // before each use.
        StringBuffer buffer = new StringBuffer(1024);
        BitmapTexture rowStrokeImage = rowStroke;
        // Each texture is created on first use and reloaded whenever isLoaded returns false, so
        // drawRow needs no separate setup step. Every image below follows the same pattern.
        if (rowStrokeImage == null || !rowStrokeImage.isLoaded()) {
            if (rowStroke == null) {
                rowStroke = new BitmapTexture();
            }
            rowStroke.load("/m2_leaderboard_row_stroke_color.png");
        }
        BitmapTexture rowFillImage = rowFill;
        if (rowFillImage == null || !rowFillImage.isLoaded()) {
            if (rowFill == null) {
                rowFill = new BitmapTexture();
            }
            rowFill.load("/m2_leaderboard_row_fill_color.png");
        }
        BitmapTexture detailFillImage = this.scoreDetailFill;
        if (detailFillImage == null || !detailFillImage.isLoaded()) {
            if (this.scoreDetailFill == null) {
                this.scoreDetailFill = new BitmapTexture();
            }
            this.scoreDetailFill.load("/m2_leaderboard_score_detail_fill_color.png");
        }
        BitmapTexture detailStrokeImage = scoreDetailStroke;
        if (detailStrokeImage == null || !detailStrokeImage.isLoaded()) {
            if (scoreDetailStroke == null) {
                scoreDetailStroke = new BitmapTexture();
            }
            scoreDetailStroke.load("/m2_leaderboard_score_detail_stroke_color.png");
        }
        long score;
        int rank;
        String name;
        short avatar;
        if (friends) {
            if (listType == 1) {
                String[][][] names = friendTopNames;
                int periodIndex = period;
                String[][] periodNames = names[periodIndex];
                int boardIndex = board;
                name = periodNames[boardIndex][index];
                rank = friendTopRanks[periodIndex][boardIndex][index];
                score = friendTopScores[periodIndex][boardIndex][index];
                avatar = friendTopAvatars[periodIndex][boardIndex][index];
                // equal scores share the rank of the row above
                if (score == lastScore) {
                    rank = lastRank;
                }
                // lastRank and lastScore carry over from one call to the next, so tied ranks only
                // come out right when top rows are drawn in order. The first row drawn is compared
                // against whatever these fields already held. Near lists neither read nor update
                // them.
                lastRank = rank;
                lastScore = score;
            } else {
                String[][][] names = friendNearNames;
                int periodIndex = period;
                String[][] periodNames = names[periodIndex];
                int boardIndex = board;
                name = periodNames[boardIndex][index];
                rank = friendNearRanks[periodIndex][boardIndex][index];
                score = friendNearScores[periodIndex][boardIndex][index];
                avatar = friendNearAvatars[periodIndex][boardIndex][index];
            }
        } else {
            if (listType == 1) {
                String[][][] names = topNames;
                int periodIndex = period;
                String[][] periodNames = names[periodIndex];
                int boardIndex = board;
                name = periodNames[boardIndex][index];
                rank = topRanks[periodIndex][boardIndex][index];
                score = topScores[periodIndex][boardIndex][index];
                short avatarValue = topAvatars[periodIndex][boardIndex][index];
                // This is the same tie rule as the friends top list: equal consecutive scores
                // reuse the previous row's rank.
                if (score == lastScore) {
                    rank = lastRank;
                }
                lastRank = rank;
                lastScore = score;
            } else {
                String[][][] names = nearNames;
                int periodIndex = period;
                String[][] periodNames = names[periodIndex];
                int boardIndex = board;
                name = periodNames[boardIndex][index];
                rank = nearRanks[periodIndex][boardIndex][index];
                score = nearScores[periodIndex][boardIndex][index];
                short avatarValue = nearAvatars[periodIndex][boardIndex][index];
            }
            avatar = listType == 1 ? topAvatars[period][board][index] : nearAvatars[period][board][index];
        }
        String playerName;
        int isOther;
        // isOther is 0 only for the signed-in player's own row. It switches every colour in the
        // row to the highlight set: 37/36 instead of 12/11, 16 instead of 23, and 35 instead of
        // 23.
        if (GS60_Android_Main.engine.social.isSignedIn() && (playerName = GS60_Android_Main.engine.playerName) != null && name.compareTo(playerName) == 0) {
            isOther = 0;
        } else {
            isOther = 1;
        }
        int strokeWidth = rowStroke.getWidth();
        int strokeHeight = rowStroke.getHeight();
        GS60_Android_Main.engine.drawNinePatch(rowStroke, x, y, width, height, strokeWidth, strokeHeight, strokeWidth / 3, strokeHeight / 3, 0, 0, 1, getColor(isOther != 0 ? 12 : 37));
        int fillWidth = rowFill.getWidth();
        int fillHeight = rowFill.getHeight();
        GS60_Android_Main.engine.drawNinePatch(rowFill, x, y, width, height, fillWidth, fillHeight, fillWidth / 3, fillHeight / 3, 0, 0, 1, getColor(isOther != 0 ? 11 : 36));
        // unit scale depends on orientation and aspect ratio of the screen
        GameEngine engine = GS60_Android_Main.engine;
        int screenW = engine.screenWidth;
        int screenH = engine.screenHeight;
        // The divisor is a layout unit chosen from the screen's shape. In portrait, the
        // height/width ratio is taken in 14-bit fixed point, and 22937 is 1.4 × 16384. Ratios up
        // to 1.4 divide by pixelScale × 795 and taller screens by pixelScale × 765, while
        // landscape always uses pixelScale × 996. For 1080×1920, (1920 << 14) / 1080 = 29127,
        // which is above 22937, so 765 applies; for 768×1024 the ratio is 21845, so 795 applies.
        // pixelScale and both screen sizes must be nonzero or this divides by zero.
        int marginUnits = this.unitSize * 10 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? engine.pixelScale * 795 : engine.pixelScale * 765 : engine.pixelScale * 996)
                / 2);
        int scale = engine.pixelScale;
        // The unit count is truncated to a whole number before it is scaled by pixelScale / 2. For
        // example, unitSize 5000 with pixelScale 2 in landscape gives 50000 / 996 = 50 units, then
        // 50 × 2 / 2 = 50 pixels. Every margin and size below repeats this formula with a
        // different unit count.
        int avatarX = x + marginUnits * scale / 2;
        int avatarY = y + this.unitSize * 10 / ((screenW < screenH
                ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? scale * 795 : scale * 765 : scale * 996) / 2) * scale
                / 2;
        int avatarSize = (screenW < screenH
                ? this.unitSize * 79
                / (((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? scale * 795 : scale * 765) / 2)
                : this.unitSize * 79 / (scale * 996 / 2)) * scale / 2;
        String signedInName;
        int avatarKind;
        // An entry with no avatar (-1) whose name matches the player's name is drawn with avatar
        // kind 0, index 0. Unlike isOther, this match does not require being signed in. Every
        // other entry uses kind 2 with its stored avatar, and a remaining negative avatar falls
        // back to an empty frame.
        if (avatar == -1 && (signedInName = engine.playerName) != null && name.compareTo(signedInName) == 0) {
            avatar = 0;
            avatarKind = 0;
        } else {
            avatarKind = 2;
        }
        if (friends) {
            if (avatar >= 0) {
                // The last flag passed to drawAvatar is raised once more than one avatar request
                // has been counted, or while the friends list is still scrolling. Each true return
                // adds one to avatarRequests.
                if (GS60_Android_Main.engine.social.drawAvatar(avatarX, avatarY, avatarSize, avatarSize, avatarKind, avatar, false, avatarRequests > 1 || friendScroller.velocity != 0)) {
                    avatarRequests++;
                }
            } else {
                GS60_Android_Main.engine.social.drawEmptyAvatar(avatarX, avatarY, avatarSize, avatarSize);
            }
        } else if (avatar >= 0) {
            // The world list also raises the flag while touchState is nonzero, which the friends
            // list ignores.
            if (GS60_Android_Main.engine.social.drawAvatar(avatarX, avatarY, avatarSize, avatarSize, avatarKind, avatar, false, avatarRequests > 1 || worldScroller.velocity != 0 || touchState != 0)) {
                avatarRequests++;
            }
        } else {
            GS60_Android_Main.engine.social.drawEmptyAvatar(avatarX, avatarY, avatarSize, avatarSize);
        }
        BitmapTexture stickerImage = this.stickerCellStroke;
        if (stickerImage == null || !stickerImage.isLoaded()) {
            if (this.stickerCellStroke == null) {
                this.stickerCellStroke = new BitmapTexture();
            }
            this.stickerCellStroke.load("/m2_sticker_cell_stroke.png");
        }
        Renderer renderer = GS60_Android_Main.engine.renderer;
        BitmapTexture sticker;
        BitmapTexture stickerForWidth = sticker = this.stickerCellStroke;
        int left;
        int left2 = left = avatarX << 14;
        int top;
        // Renderer coordinates are 14-bit fixed point, hence the shifts. The corners are passed
        // top-left, top-right, bottom-left, bottom-right, and the source rectangle covers the
        // whole texture.
        int top2 = top = avatarY << 14;
        int bottom;
        int bottom2 = bottom = avatarY + avatarSize << 14;
        int right;
        renderer.drawQuad(sticker, left, top, right = avatarX + avatarSize << 14, top2, left2, bottom, right, bottom2, 0, 0, stickerForWidth.getWidth() << 14, this.stickerCellStroke.getHeight() << 14,
                getColor(37), 0, 0, 0);
        BitmapTexture pillFill = pillFillImage;
        if (pillFill == null || !pillFill.isLoaded()) {
            if (pillFillImage == null) {
                pillFillImage = new BitmapTexture();
            }
            pillFillImage.load("/m2_leaderboard_rank_score_pill_fill_color.png");
        }
        BitmapTexture pillStroke = pillStrokeImage;
        if (pillStroke == null || !pillStroke.isLoaded()) {
            if (pillStrokeImage == null) {
                pillStrokeImage = new BitmapTexture();
            }
            pillStrokeImage.load("/m2_leaderboard_rank_score_pill_stroke_color.png");
        }
        int textHeight = lineHeight * 8 / 10;
        GameEngine pillEngine = GS60_Android_Main.engine;
        int pillScreenW = pillEngine.screenWidth;
        int pillScreenH = pillEngine.screenHeight;
        int pillMarginUnits = this.unitSize * 10 / ((pillScreenW < pillScreenH
                ? (pillScreenH > pillScreenW ? (pillScreenH << 14) / pillScreenW : (pillScreenW << 14) / pillScreenH) <= 22937 ? pillEngine.pixelScale * 795 : pillEngine.pixelScale * 765
                : pillEngine.pixelScale * 996) / 2);
        int pillScale = pillEngine.pixelScale;
        int pillX = avatarX + (pillMarginUnits * pillScale / 2 + avatarSize);
        // This is the width left after the avatar and a 30-unit margin. The rank pill takes 35% of
        // it but never more than maxPillWidth: rowWidth 400 gives 140, which is cut to 120 if
        // maxPillWidth is 120.
        int rowWidth = width - (pillScreenW < pillScreenH
                ? this.unitSize * 30
                / (((pillScreenH > pillScreenW ? (pillScreenH << 14) / pillScreenW : (pillScreenW << 14) / pillScreenH) <= 22937 ? pillScale * 795 : pillScale * 765) / 2)
                : this.unitSize * 30 / (pillScale * 996 / 2)) * pillScale / 2 - avatarSize;
        int pillWidth = rowWidth * 35 / 100;
        if (maxPillWidth <= pillWidth) {
            pillWidth = maxPillWidth;
        }
        // The score box may use at most 62% of rowWidth when collapsed or 65% when expanded. It
        // shrinks to requiredWidth when the content needs less.
        int narrowDetailWidth = rowWidth * 62 / 100;
        int detailWidth = rowWidth * 65 / 100;
        int pillStrokeWidth = pillStrokeImage.getWidth();
        int pillStrokeHeight = pillStrokeImage.getHeight();
        GS60_Android_Main.engine.drawNinePatch(pillStrokeImage, pillX, avatarY, pillWidth, lineHeight, pillStrokeWidth, pillStrokeHeight, pillStrokeWidth / 3, pillStrokeHeight / 2, 0, 0, 9, getColor(isOther != 0 ? 23 : 16));
        int pillFillWidth = pillFillImage.getWidth();
        int pillFillHeight = pillFillImage.getHeight();
        GS60_Android_Main.engine.drawNinePatch(pillFillImage, pillX, avatarY, pillWidth, lineHeight, pillFillWidth, pillFillHeight, pillFillWidth / 3, pillFillHeight / 2, 0, 0, 9, getColor(isOther != 0 ? 23 : 16));
        GS60_Android_Main.engine.font.setColor(0, getColor(0), 0);
        buffer.setLength(0);
        buffer.append("Rank: ");
        buffer.append(rank);
        GameEngine rankEngine = GS60_Android_Main.engine;
        String rankText = buffer.toString();
        int rankTextX = pillX + lineHeight / 4;
        int spareHeight = lineHeight - textHeight;
        // The text sits 52% of the spare height down, just below centre. For example, lineHeight
        // 50 and textHeight 40 give an offset of 5.
        int textOffset = spareHeight * 52 / 100;
        rankEngine.drawText(rankText, rankTextX, avatarY + textOffset, pillWidth - lineHeight / 2, textHeight, 0, 0);
        GS60_Android_Main.engine.font.setColor(0, getColor(14), 0);
        int currentBoard = board;
        int isExpanded;
        // Expansion only applies on board 0. A row's flag is bit index % 32 of word index / 32, so
        // row 37 is bit 5 of expandedRows[1]. The array must therefore hold at least index / 32 +
        // 1 words.
        if (currentBoard == 0 && (expandedRows[index / 32] >> index % 32 & 1) == 1) {
            isExpanded = 1;
        } else {
            isExpanded = 0;
        }
        int hasToggle;
        // The open/close toggle appears only on board 0, and only for a nonzero listType.
        if (listType != 0 && currentBoard == 0) {
            hasToggle = 1;
        } else {
            hasToggle = 0;
        }
        int gap = lineHeight / 3;
        int doubleGap = gap * 2;
        int paddedGap = padding + doubleGap;
        GameEngine detailEngine = GS60_Android_Main.engine;
        int detailScreenW = detailEngine.screenWidth;
        int detailScreenH = detailEngine.screenHeight;
        int numerator;
        int denominator;
        if (detailScreenW < detailScreenH) {
            numerator = this.unitSize * 10;
            denominator = (detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailEngine.pixelScale * 795 : detailEngine.pixelScale * 765;
        } else {
            numerator = this.unitSize * 10;
            denominator = detailEngine.pixelScale * 996;
        }
        int detailUnits = numerator / (denominator / 2);
        int detailScale = detailEngine.pixelScale;
        int detailY = y + detailUnits * detailScale / 2;
        int toggleSize;
        int scoreLabelWidth;
        int toggleInset;
        int labelWidth;
        int detailHeight;
        if (hasToggle != 0) {
            int sizeNumerator;
            int sizeDenominator;
            if (detailScreenW < detailScreenH) {
                sizeNumerator = this.unitSize * 29;
                sizeDenominator = (detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailScale * 795 : detailScale * 765;
            } else {
                sizeNumerator = this.unitSize * 29;
                sizeDenominator = detailScale * 996;
            }
            // The toggle is 29 units square and, in a collapsed row, is centred vertically within
            // lineHeight.
            toggleSize = sizeNumerator / (sizeDenominator / 2) * detailScale / 2;
            toggleInset = (lineHeight - toggleSize) / 2;
            if (isExpanded != 0) {
                int expandedUnits;
                if (detailScreenW < detailScreenH) {
                    expandedUnits = this.unitSize * 89
                            / (((detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailScale * 795 : detailScale * 765) / 2);
                } else {
                    expandedUnits = this.unitSize * 89 / (detailScale * 996 / 2);
                }
                // The expanded box is 89 units tall and starts 5 units below the row's top, with
                // the toggle inset 10 units.
                detailHeight = expandedUnits * detailScale / 2;
                int topNumerator;
                int topDenominator;
                if (detailScreenW < detailScreenH) {
                    topNumerator = this.unitSize * 5;
                    topDenominator = (detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailScale * 795 : detailScale * 765;
                } else {
                    topNumerator = this.unitSize * 5;
                    topDenominator = detailScale * 996;
                }
                detailY = y + topNumerator / (topDenominator / 2) * detailScale / 2;
                int unit = this.unitSize;
                int insetNumerator;
                int insetDenominator;
                if (detailScreenW < detailScreenH) {
                    insetNumerator = unit * 10;
                    insetDenominator = (detailScreenH > detailScreenW ? (detailScreenH << 14) / detailScreenW : (detailScreenW << 14) / detailScreenH) <= 22937 ? detailScale * 795 : detailScale * 765;
                } else {
                    insetNumerator = unit * 10;
                    insetDenominator = detailScale * 996;
                }
                toggleInset = insetNumerator / (insetDenominator / 2) * detailScale / 2;
                // All expanded labels share the width of "Klondike: "; a collapsed toggle row uses
                // the width of "Score: ".
                labelWidth = detailEngine.textWidth("Klondike: ", detailScreenW, textHeight);
            } else {
                labelWidth = detailEngine.textWidth("Score: ", detailScreenW, textHeight);
                detailHeight = lineHeight;
            }
            GameEngine klondikeEngine = GS60_Android_Main.engine;
            klondikeEngine.textWidth("Klondike: ", klondikeEngine.screenWidth, textHeight);
            GameEngine scoreEngine = GS60_Android_Main.engine;
            scoreLabelWidth = scoreEngine.textWidth("Score: ", scoreEngine.screenWidth, textHeight);
        } else {
            scoreLabelWidth = detailEngine.textWidth("Score: ", detailScreenW, textHeight);
            detailHeight = lineHeight;
            labelWidth = scoreLabelWidth;
            toggleInset = 0;
            toggleSize = 0;
        }
        // requiredWidth is padding plus two gaps, the label, and the toggle with its inset;
        // without a toggle, the inset and size are 0.
        int requiredWidth = paddedGap + (labelWidth + toggleInset + toggleSize);
        int nameMargin = scoreLabelWidth + lineHeight + padding + doubleGap;
        if (isExpanded != 0) {
            if (requiredWidth <= detailWidth) {
                detailWidth = requiredWidth;
            }
        } else {
            detailWidth = narrowDetailWidth;
            if (requiredWidth <= detailWidth) {
                detailWidth = requiredWidth;
            }
        }
        int rowRight = x + width;
        GameEngine rightEngine = GS60_Android_Main.engine;
        int rightScreenW = rightEngine.screenWidth;
        int rightScreenH = rightEngine.screenHeight;
        int rightNumerator;
        int rightDenominator;
        if (rightScreenW < rightScreenH) {
            rightNumerator = this.unitSize * 10;
            rightDenominator = (rightScreenH > rightScreenW ? (rightScreenH << 14) / rightScreenW : (rightScreenW << 14) / rightScreenH) <= 22937 ? rightEngine.pixelScale * 795 : rightEngine.pixelScale * 765;
        } else {
            rightNumerator = this.unitSize * 10;
            rightDenominator = rightEngine.pixelScale * 996;
        }
        int rightUnits = rightNumerator / (rightDenominator / 2);
        int rightScale = rightEngine.pixelScale;
        // The score box is right-aligned 10 units in from the row's right edge.
        int detailX = rowRight - rightUnits * rightScale / 2 - detailWidth;
        int rightUnit = this.unitSize;
        int rightMargin = (rightScreenW < rightScreenH
                ? rightUnit * 10 / (((rightScreenH > rightScreenW ? (rightScreenH << 14) / rightScreenW : (rightScreenW << 14) / rightScreenH) <= 22937 ? rightScale * 795 : rightScale * 765) / 2)
                : rightUnit * 10 / (rightScale * 996 / 2)) * rightScale / 2;
        int nameHeight = lineHeight * 9 / 10;
        rightEngine.font.setColor(0, getColor(isOther != 0 ? 23 : 35), 0);
        GameEngine nameEngine = GS60_Android_Main.engine;
        int nameScreenW = nameEngine.screenWidth;
        int nameScreenH = nameEngine.screenHeight;
        int nameUnits;
        if (nameScreenW < nameScreenH) {
            nameUnits = this.unitSize * 87
                    / (((nameScreenH > nameScreenW ? (nameScreenH << 14) / nameScreenW : (nameScreenW << 14) / nameScreenH) <= 22937 ? nameEngine.pixelScale * 795 : nameEngine.pixelScale * 765) / 2);
        } else {
            nameUnits = this.unitSize * 87 / (nameEngine.pixelScale * 996 / 2);
        }
        int nameScale = nameEngine.pixelScale;
        // The name line's bottom edge sits 87 units below the row's top.
        int nameY = y + nameUnits * nameScale / 2 - nameHeight;
        // The name is clipped to end left of the 10-unit margin, half of nameMargin, and a further
        // 1.5 line heights.
        int nameRight = rowRight - (nameScreenW < nameScreenH
                ? this.unitSize * 10
                / (((nameScreenH > nameScreenW ? (nameScreenH << 14) / nameScreenW : (nameScreenW << 14) / nameScreenH) <= 22937 ? nameScale * 795 : nameScale * 765) / 2)
                : this.unitSize * 10 / (nameScale * 996 / 2)) * nameScale / 2 - nameMargin / 2 - lineHeight * 15 / 10;
        // The text shown comes from getDisplayName(avatarKind, avatar). The name read from the
        // arrays is only used to match the player.
        nameEngine.drawText(nameEngine.social.getDisplayName(avatarKind, avatar), pillX, nameY, nameRight - pillX, nameHeight, 0, 0);
        if (isExpanded != 0) {
            int detailStrokeWidth = scoreDetailStroke.getWidth();
            int detailStrokeHeight = scoreDetailStroke.getHeight();
            GS60_Android_Main.engine.drawNinePatch(scoreDetailStroke, detailX, detailY, detailWidth, detailHeight, detailStrokeWidth, detailStrokeHeight, detailStrokeWidth / 3, detailStrokeHeight / 3, 0, 0, 1, getColor(isOther != 0 ? 23 : 16));
            int detailFillWidth = this.scoreDetailFill.getWidth();
            int detailFillHeight = this.scoreDetailFill.getHeight();
            GS60_Android_Main.engine.drawNinePatch(this.scoreDetailFill, detailX, detailY, detailWidth, detailHeight, detailFillWidth, detailFillHeight, detailFillWidth / 3, detailFillHeight / 3, 0, 0, 1, getColor(0));
        } else {
            int detailStrokeWidth = pillStrokeImage.getWidth();
            int detailStrokeHeight = pillStrokeImage.getHeight();
            GS60_Android_Main.engine.drawNinePatch(pillStrokeImage, detailX, detailY, detailWidth, detailHeight, detailStrokeWidth, detailStrokeHeight, detailStrokeWidth / 3, detailStrokeHeight, 0, 0, 9, getColor(isOther != 0 ? 23 : 16));
            int detailFillWidth = pillFillImage.getWidth();
            int detailFillHeight = pillFillImage.getHeight();
            GS60_Android_Main.engine.drawNinePatch(pillFillImage, detailX, detailY, detailWidth, detailHeight, detailFillWidth, detailFillHeight, detailFillWidth / 3, detailFillHeight, 0, 0, 9, getColor(0));
        }
        int toggleRadius = toggleSize / 2;
        int textLeft;
        if (hasToggle != 0) {
            // The toggle starts 1/64 of the detail stroke texture's width plus the inset from the
            // box's left edge.
            int toggleX = scoreDetailStroke.getWidth() * 1 / 64 + toggleInset + detailX;
            int toggleY = toggleInset + detailY;
            BitmapTexture openImage = this.detailOpen;
            if (openImage == null || !openImage.isLoaded()) {
                if (this.detailOpen == null) {
                    this.detailOpen = new BitmapTexture();
                }
                this.detailOpen.load("/m2_leaderboard_score_detail_open.png");
            }
            BitmapTexture closeImage = this.detailClose;
            if (closeImage == null || !closeImage.isLoaded()) {
                if (this.detailClose == null) {
                    this.detailClose = new BitmapTexture();
                }
                this.detailClose.load("/m2_leaderboard_score_detail_close.png");
            }
            GameEngine toggleEngine = GS60_Android_Main.engine;
            // Each row's toggle registers the button id 70301 + index, so a press identifies its
            // row. The hit area is the same square as the drawn toggle.
            toggleEngine.addButton(toggleX, toggleY, toggleSize, toggleSize, toggleX, toggleY, toggleSize, toggleSize, index + 70301, 50, toggleRadius, 0, toggleEngine.screenWidth, 0, toggleEngine.screenHeight, 792);
            Renderer toggleRenderer = GS60_Android_Main.engine.renderer;
            BitmapTexture toggleImage = isExpanded == 0 ? this.detailOpen : this.detailClose;
            int quadLeft = toggleX << 14;
            int quadTop = toggleY << 14;
            textLeft = toggleX + toggleSize;
            int quadRight = textLeft << 14;
            int quadBottom = toggleY + toggleSize << 14;
            // The source rectangle is taken from detailOpen for both images, so the open and close
            // images must share the same dimensions.
            toggleRenderer.drawQuad(toggleImage, quadLeft, quadTop, quadRight, quadTop, quadLeft, quadBottom, quadRight, quadBottom, 0, 0, this.detailOpen.getWidth() << 14, this.detailOpen.getHeight() << 14,
                    getColor(isOther != 0 ? 23 : 16), 0, 0, 0);
            GS60_Android_Main.engine.renderer.flush();
        } else {
            textLeft = detailX;
        }
        int textX = textLeft + gap;
        GS60_Android_Main.engine.font.setColor(0, getColor(10), 0);
        GameEngine valueEngine = GS60_Android_Main.engine;
        int valueScreenW = valueEngine.screenWidth;
        int valueScreenH = valueEngine.screenHeight;
        int valueUnits = valueScreenW < valueScreenH
                ? this.unitSize * 10
                / (((valueScreenH > valueScreenW ? (valueScreenH << 14) / valueScreenW : (valueScreenW << 14) / valueScreenH) <= 22937 ? valueEngine.pixelScale * 795 : valueEngine.pixelScale * 765) / 2)
                : this.unitSize * 10 / (valueEngine.pixelScale * 996 / 2);
        int valueScale = valueEngine.pixelScale;
        // The value field runs to 10 units from the row's right edge, less one gap.
        int valueWidth = rowRight - valueUnits * valueScale / 2 - textX - gap;
        if (isExpanded == 0) {
            int scoreY = y + (valueScreenW < valueScreenH
                    ? this.unitSize * 10
                    / (((valueScreenH > valueScreenW ? (valueScreenH << 14) / valueScreenW : (valueScreenW << 14) / valueScreenH) <= 22937 ? valueScale * 795 : valueScale * 765) / 2)
                    : this.unitSize * 10 / (valueScale * 996 / 2)) * valueScale / 2;
            if (labelWidth != 0) {
                valueEngine.drawText("Score: ", textX, scoreY + spareHeight / 2, labelWidth, textHeight, 2, 0);
            }
            buffer.setLength(0);
            formatScore(buffer, -1, score);
            GS60_Android_Main.engine.drawText(buffer.toString(), textX + labelWidth, scoreY + textOffset, valueWidth - labelWidth, textHeight, 2, 0);
        } else {
            int lineY = y + (valueScreenW < valueScreenH
                    ? this.unitSize * 12
                    / (((valueScreenH > valueScreenW ? (valueScreenH << 14) / valueScreenW : (valueScreenW << 14) / valueScreenH) <= 22937 ? valueScale * 795 : valueScale * 765) / 2)
                    : this.unitSize * 12 / (valueScale * 996 / 2)) * valueScale / 2;
            valueEngine.drawText("Klondike: ", textX, lineY, labelWidth, textHeight, 2, 0);
            buffer.setLength(0);
            // Per-game scores are always read from middle index 0 for Klondike, 2 for Pyramid and
            // 1 for Tripeaks, whatever board is selected. The display order therefore differs from
            // the array order.
            formatScore(buffer, -1, friends ? listType == 1 ? friendTopGameScores[period][0][index] : friendNearGameScores[period][0][index] : listType == 1 ? topGameScores[period][0][index] : nearGameScores[period][0][index]);
            GameEngine klondikeEngine = GS60_Android_Main.engine;
            String klondikeText = buffer.toString();
            int valueX = textX + labelWidth;
            int fieldWidth = valueWidth - labelWidth;
            klondikeEngine.drawText(klondikeText, valueX, lineY, fieldWidth, textHeight, 2, 0);
            // Each expanded line starts 80% of textHeight below the one above.
            int lineStep = textHeight * 8 / 10;
            int pyramidY = lineY + lineStep;
            GS60_Android_Main.engine.drawText("Pyramid: ", textX, pyramidY, labelWidth, textHeight, 2, 0);
            int pyramidScore = friends ? listType == 1 ? friendTopGameScores[period][2][index] : friendNearGameScores[period][2][index] : listType == 1 ? topGameScores[period][2][index] : nearGameScores[period][2][index];
            buffer.setLength(0);
            formatScore(buffer, -1, pyramidScore);
            GS60_Android_Main.engine.drawText(buffer.toString(), valueX, pyramidY, fieldWidth, textHeight, 2, 0);
            int tripeaksY = pyramidY + lineStep;
            GS60_Android_Main.engine.drawText("Tripeaks: ", textX, tripeaksY, labelWidth, textHeight, 2, 0);
            int tripeaksScore = friends ? listType == 1 ? friendTopGameScores[period][1][index] : friendNearGameScores[period][1][index] : listType == 1 ? topGameScores[period][1][index] : nearGameScores[period][1][index];
            buffer.setLength(0);
            formatScore(buffer, -1, tripeaksScore);
            GS60_Android_Main.engine.drawText(buffer.toString(), valueX, tripeaksY, fieldWidth, textHeight, 2, 0);
        }
        // When the player's own top-list row is collapsed, drawScoreDetails is drawn over the
        // score box. It is passed board for the friends list and index for the world list.
        if (listType == 1 && isOther == 0 && isExpanded == 0) {
            GS60_Android_Main.engine.font.setColor(0, getColor(0), 0);
            drawScoreDetails(detailX, detailY, detailWidth, detailHeight, friends ? board : index, friends);
        }
    }
}

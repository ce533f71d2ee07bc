package com.pellerio.sol5;

class LeaderboardScreen extends Screen {
    public boolean dirty;
    public boolean fastStart;
    public int bestSlotIndex;
    public int bestGhostIndex;
    public int bestSlotCost;
    public int animStartTime2;
    public int leftMargin;
    public int teamCount;
    public int originY;
    public int friendCount;
    public boolean hideRanks;
    public int currentTime;
    public int anchorX2;
    public int pointerX;
    public int scaleFactor;
    public int worldCount;
    public BitmapTexture backImage;
    public BitmapTexture cachedImage;
    public BitmapTexture portraitUserImage;
    public BitmapTexture landscapeGuestImage;
    public BitmapTexture landscapeUserImage;
    public int hoverIndex;
    public BitmapTexture backgroundImage;
    public BitmapTexture actionButton;
    public BitmapTexture facebookButton;
    public BitmapTexture shadowImage;
    public BitmapTexture bulletImage;
    public BitmapTexture percentRangeImage;
    public BitmapTexture flagStrokeImage;
    public BitmapTexture congratsRangeImage;
    public boolean dirty2;
    int[][] tileIds;
    int[] teamValues;
    int[][][] valueTables;
    int[][] scores;
    int[][] scores2;
    int[][] scores3;
    int[] valueList;
    BitmapTexture[] flagImages;
    public boolean dirty3;
    public boolean finishPending;
    public boolean active5;
    public boolean active;
    public boolean visible;
    public boolean active2;
    public int slotIndex;
    public int timeA;
    public int timeB;
    public int state;
    public int animationStep;
    
    /**
     * Draws the leaderboard selection screen, using separate hard-coded layouts for portrait
     * (width < height) and landscape. The logged-in state picks the artwork, the number of tabs
     * and the login button.
     */
    public void drawSelectScreen() {
        StringBuffer text = new StringBuffer(1024);
        // Each texture is created once and reloaded on any frame where it reports not loaded, so
        // drawing continues after textures are dropped.
        if (this.percentRangeImage == null || !this.percentRangeImage.isLoaded()) {
            if (this.percentRangeImage == null) {
                this.percentRangeImage = new BitmapTexture();
            }
            this.percentRangeImage.load("/m2_leaderboard_percentage_range_display.png");
        }
        if (this.congratsRangeImage == null || !this.congratsRangeImage.isLoaded()) {
            if (this.congratsRangeImage == null) {
                this.congratsRangeImage = new BitmapTexture();
            }
            this.congratsRangeImage.load("/m2_congrats_lb_percentage_range_display.png");
        }
        int scale = this.scaleFactor;
        GS60_Android_Main.game.renderer.pushMatrix();
        // The offset is savedState * (1 - scale), in 14-bit fixed point where 16384 is 1.0. For
        // example, savedState 200 and scale 8192 (0.5) give (200 << 14) * 8192 >> 14 >> 14 = 100,
        // so x becomes leftMargin + 100. The product is formed as a long so it cannot wrap an int.
        GS60_Android_Main.game.renderer.translate(this.leftMargin + ((int) ((long) (GS60_Android_Main.game.savedState << 14) * (16384 - scale) >> 14) >> 14) << 14, this.originY << 14);
        GS60_Android_Main.game.renderer.scale(scale, scale);
        if ((GS60_Android_Main.game).screenWidth < (GS60_Android_Main.game).screenHeight) {
            if (this.backImage == null || !this.backImage.isLoaded()) {
                if (this.backImage == null) {
                    this.backImage = new BitmapTexture();
                }
                this.backImage.load("/m2_leaderboard_select_portrait_top.png");
            }
            BitmapTexture bot_image;
            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                if (this.portraitUserImage == null || !this.portraitUserImage.isLoaded()) {
                    if (this.portraitUserImage == null) {
                        this.portraitUserImage = new BitmapTexture();
                    }
                    this.portraitUserImage.load("/m2_leaderboard_select_portrait_bot_logged_in.png");
                }
                bot_image = this.portraitUserImage;
            } else {
                if (this.cachedImage == null || !this.cachedImage.isLoaded()) {
                    if (this.cachedImage == null) {
                        this.cachedImage = new BitmapTexture();
                    }
                    this.cachedImage.load("/m2_leaderboard_select_portrait_bot_not_logged_in.png");
                }
                bot_image = this.cachedImage;
            }
            // Coordinates are 14-bit fixed point: 16777216 is 1024 << 14, so the portrait top
            // fills the square from 0 to 1024 and the bottom image (below) fills 1024 to 2048.
            GS60_Android_Main.game.renderer.drawQuadTextured(this.backImage, 0, 0, 16777216, 0, 0, 16777216, 16777216, 16777216, 0, 0, this.backImage.getWidth() << 14, this.backImage.getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.clipAndDraw(80, 594, 868, 396, 70004, 280);
            GS60_Android_Main.game.renderer.drawQuadTextured(bot_image, 0, 16777216, 16777216, 16777216, 0, 33554432, 16777216, 33554432, 0, 0, bot_image.getWidth() << 14, bot_image.getHeight() << 14, 16777215, 0, 0, 0);
            // Doubles the height. Logged in gives 198 * 1024 / 512 = 396, logged out gives 818.
            int patch_height = ((GS60_Android_Main.game.animator.isLoggedIn()) ? 198 : 409) * 1024 / 512;
            GS60_Android_Main.game.renderer.clipAndDraw(80, 1018, 868, patch_height, 
                ((GS60_Android_Main.game.animator.isLoggedIn()) ? 70005 : 70011), 280);
            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                GS60_Android_Main.game.renderer.clipAndDraw(80, 1438, 868, 396, 70006, 280);
            }
            else 
                GS60_Android_Main.game.renderer.clipAndDraw(148, 1206, 724, 208, 90003, 280);
        }
        else {
            BitmapTexture bot_image;
            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                if (this.landscapeUserImage == null || !this.landscapeUserImage.isLoaded()) {
                    if (this.landscapeUserImage == null) {
                        this.landscapeUserImage = new BitmapTexture();
                    }
                    this.landscapeUserImage.load("/m2_leaderboard_select_landscape_logged_in.png");
                }
                bot_image = this.landscapeUserImage;
            } else {
                if (this.landscapeGuestImage == null || !this.landscapeGuestImage.isLoaded()) {
                    if (this.landscapeGuestImage == null) {
                        this.landscapeGuestImage = new BitmapTexture();
                    }
                    this.landscapeGuestImage.load("/m2_leaderboard_select_landscape_not_logged_in.png");
                }
                bot_image = this.landscapeGuestImage;
            }
            // Landscape uses a single image 1152 wide (18874368 = 1152 << 14) by 1024 high.
            GS60_Android_Main.game.renderer.drawQuadTextured(bot_image, 0, 0, 18874368, 0, 0, 16777216, 18874368, 16777216, 0, 0, bot_image.getWidth() << 14, bot_image.getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.clipAndDraw(33, 118, 1080, 246, 70004, 280);
            // Logged in gives 246, logged out gives 506.
            int patch_height = ((GS60_Android_Main.game.animator.isLoggedIn()) ? 123 : 253) * 1024 / 512;
            GS60_Android_Main.game.renderer.clipAndDraw(33, 374, 1080, patch_height, 
                ((GS60_Android_Main.game.animator.isLoggedIn()) ? 70005 : 70011), 280);
            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                GS60_Android_Main.game.renderer.clipAndDraw(33, 636, 1080, 246, 70006, 280);
            }
            else 
                GS60_Android_Main.game.renderer.clipAndDraw(432, 406, 643, 208, 90003, 280);
        }
        int text_color = getValue(0, 30);
        int shadow_color = getValue(0, 31);
        int title_y = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 109 : 95);
        int title_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 65 : 177);
        int title_off = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 456 : 11);
        int text_size = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 813 : 749);
        GS60_Android_Main.game.brush.setColors(text_color, shadow_color, 0);
        GS60_Android_Main.game.drawScaledText("Select Leaderboard", title_x, title_off, text_size, title_y, 1, 0);
        if (this.backgroundImage == null || !this.backgroundImage.isLoaded()) {
            if (this.backgroundImage == null) {
                this.backgroundImage = new BitmapTexture();
            }
            this.backgroundImage.load("/m2_info_btn.png");
        }
        int card_half_width = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 893 : 941);
        int card_half_height = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 469 : 13);
        int card_width = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 85 : 80);
        GS60_Android_Main.game.drawRotatedSprite(card_half_width, card_half_height, card_width, card_width, card_half_width, card_half_height, card_width, card_width, 70018, 50, 0, 0, GS60_Android_Main.game.screenWidth * 2, 0, GS60_Android_Main.game.screenHeight * 2, 280);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.backgroundImage, card_half_width << 14, card_half_height << 14, card_width + card_half_width << 14, card_half_height << 14, card_half_width << 14, card_width + card_half_height << 14, card_width + card_half_width << 14, card_width + card_half_height << 14, 0, 0, this.backgroundImage.getWidth() << 14, this.backgroundImage.getHeight() << 14, 16777215, 0, 0, 0);
        // Ends the backdrop transform. The tabs below are drawn without the slide and scale.
        GS60_Android_Main.game.renderer.popMatrix();
        // Friends is a separate third tab only when logged in. Logged out, the second tab covers
        // World and Friends.
        int numVisibleTabs = GS60_Android_Main.game.animator.isLoggedIn() ? 3 : 2;
        int title_off2 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 180 : 441;
        for (int i = 0; i < numVisibleTabs; i++) {
            int percent = -1;
            int level_animation = 16384;
            int rank_height = 700;
            // Tabs are stacked 422 apart in portrait and 258 apart in landscape.
            int y_off = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 422 : 258) * i;
            if (i == 0) {
                if (GS60_Android_Main.game.dealIndex3 >= 2) {
                    // -1 marks a counter not yet started and is reset to 0. Other negative values
                    // hold it stopped, and from 0 up it advances by frameCount3 each frame. Only
                    // positive values reach drawCardSprite.
                    if (this.anchorX2 < 0) {
                        if (this.anchorX2 == -1) {
                            this.anchorX2 = 0;
                        }
                    }
                    else {
                        this.anchorX2 += GS60_Android_Main.game.frameCount3;
                    }
                }
                int flag_index = loadTeamIcon(GS60_Android_Main.game.curState);
                int flag_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 92 : 35);
                int flag_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 610 : 120);
                int flag_width = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 175 : 115);
                // Keeps the flag's aspect ratio at the chosen width, so the flag image must report
                // a non-zero width.
                int flag_height = (this.flagImages[flag_index].getHeight() * flag_width / this.flagImages[flag_index].getWidth());
                if (this.flagStrokeImage == null || !this.flagStrokeImage.isLoaded()) {
                    if (this.flagStrokeImage == null) {
                        this.flagStrokeImage = new BitmapTexture();
                    }
                    this.flagStrokeImage.load("/menu__flag_stroke_color.png");
                }
                GS60_Android_Main.game.drawCardSprite(this.flagImages[flag_index], this.flagStrokeImage, flag_x << 14, flag_y << 14, flag_width << 14, flag_height << 14, 15117585, 65, (this.anchorX2 > 0) ? this.anchorX2 : 0, 3500);
            }
            else if (i == 1) {
                if (!GS60_Android_Main.game.animator.isLoggedIn()) {
                    boolean flag = GS60_Android_Main.game.dealIndex3 >= 2;
                    
                    int y_off2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 686 : 173);
                    int y_off3 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 176 : 120);
                    drawSelector(
                        ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 168 : 84), 
                        y_off + y_off2, 
                        y_off3, 
                        flag);
                    y_off2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 860 : 79);
                    y_off3 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 684 : 320);
                    int y_off4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 148 : 110);
                    drawTitle(y_off2, y_off + y_off3, y_off4, flag);
                }
                else {
                    boolean flag = GS60_Android_Main.game.dealIndex3 >= 2;
                    
                    int y_off2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 687 : 167);
                    int y_off3 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 179 : 120);
                    drawSelector(
                        ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 164 : 86), 
                        y_off + y_off2, 
                        y_off3, 
                        flag);
                }
            }
            else if (i == 2) {
                boolean flag = GS60_Android_Main.game.dealIndex3 >= 2;
                
                int y_off2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 166 : 79);
                int y_off3 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 687 : 168);
                int y_off4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 161 : 110);
                drawTitle(y_off2, y_off + y_off3, y_off4, flag);
            }
            
            int idx1 = getValue(i, 8);
            int idx2 = getValue(0, 0);
            int w1 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 70 : 66);
            int w2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 274 : ((i > 0 && GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) ? 160 : 170));
            int w3 = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 630 : 135);
            int w4;
            if (i != 0 && !GS60_Android_Main.game.animator.isLoggedIn()) {
                w4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 480 : 269);
            }
            else {
                w4 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 333 : 269);
            }
            GS60_Android_Main.game.brush.setColors(idx1, idx2, 0);
            // Logged out in portrait, the second tab title is the single line "World and Friends".
            // In landscape it is split into two lines below.
            String s = (i == 0) ? "Teams" : ((i == 1) ? ((GS60_Android_Main.game.animator.isLoggedIn() || GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) ? "World" : "World and Friends") : "Friends");
            GS60_Android_Main.game.drawScaledText(s, w2, w3, w4, w1, (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 1 : 0, 0);
            if (!GS60_Android_Main.game.animator.isLoggedIn() && i == 1 && GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) {
                // The "Friends" line sits 154 below "World".
                w3 += 154;
                GS60_Android_Main.game.drawScaledText("Friends", w2, w3, w4, w1, (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 1 : 0, 0);
            }
            int hw = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 702 : (GS60_Android_Main.game.animator.isLoggedIn() ? 216 : ((i == 0) ? 218 : 224)));
            // In landscape the count line gets its own x and width, overriding the title's.
            if (GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) {
                w2 = 80;
                w4 = 317;
            }
            int hy = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 34 : 40);
            text.setLength(0);
            text.append("(");
            appendScore(text, -1, (i == 0) ? this.teamCount : ((i == 1) ? this.worldCount : this.friendCount));
            if (i == 0) {
                // The singular "team" is used for counts of 0 and 1.
                if (this.teamCount > 1) {
                    text.append(" teams playing)");
                }
                else 
                    text.append(" team playing)");
            }
            else 
                text.append(" playing)");
            GS60_Android_Main.game.brush.setColors(idx1, idx2, 0);
            GS60_Android_Main.game.drawScaledText(text.toString(), w2, hw, w4, hy, 1, 0);
            int button_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 617 : 116);
            int button_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 633 : 255);
            int button_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 285 : 237);
            int button_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 113 : 97);
            if (i == 0 || GS60_Android_Main.game.animator.isLoggedIn()) {
                GS60_Android_Main.game.brush.setColors(0, 5251842, 0);
                int s2 = 16384;
                // The three tabs each own two animation steps: 7/11 for Teams, 8/12 for the second
                // tab and 9/13 for the third. Durations are 600 logged in and 700 logged out. 1638
                // is about 0.1 of 16384.
                if (((this.animationStep == 7 || this.animationStep == 11) && i == 0) || ((this.animationStep == 8 || this.animationStep == 12) && i == 1) || ((this.animationStep == 9 || this.animationStep == 13) && i == 2)) {
                    s2 = GS60_Android_Main.game.scaleBySize(this.currentTime - this.animStartTime2, (GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700, 1638);
                }
                GS60_Android_Main.game.renderer.pushScaled(s2, s2, button_x + button_w / 2 << 14, button_y + button_h / 2 << 14, 0);
                GS60_Android_Main.game.drawTextButton("See More", i + 70004, 50, button_x, button_y, button_w, button_h, button_w * 75 / 100, button_h * 6 / 10, 0, true, true);
                GS60_Android_Main.game.renderer.popMatrix();
            }
            
            int i1;
            // Teams always shows a rank. The other tabs show none when hideRanks is set, which
            // leads to the "No scores posted" branch.
            if (i == 0) {
                i1 = 0;
            }
            else if (this.hideRanks) {
                i1 = -1;
            }
            else {
                i1 = (i == 1) ? this.bestSlotIndex : this.bestGhostIndex;
            }
            if (i1 >= 0) {
                // Right edge of the graphic, used below to fit the rank label.
                int rank_right;
                if (i != 0 && i != 2) {
                    int slot_cost = this.bestSlotCost;
                    int anim_time;
                    if (this.fastStart) {
                        // Before step 3 the bar gets percent -1 and anim_time -1. From step 5 on,
                        // and whenever fastStart is false, it shows the final value with no
                        // animation.
                        if (this.animationStep < 3) {
                            anim_time = -1;
                        }
                        else if (this.animationStep <= 4) {
                            if (16 < GS60_Android_Main.game.capacity) {
                                GS60_Android_Main.game.capacity = 16;
                            }
                            // Step 3 runs the first duration from 0, and step 4 continues from one
                            // duration in, so both steps make one continuous count. The time is
                            // capped at twice the duration so the count stops exactly on
                            // bestSlotCost.
                            anim_time = this.currentTime - this.animStartTime2 + (this.animationStep == 3 ? 0 : ((GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700));
                            if (anim_time > (GS60_Android_Main.game.animator.isLoggedIn() ? 600 : 700) * 2) {
                                anim_time = (GS60_Android_Main.game.animator.isLoggedIn() ? 600 : 700) * 2;
                            }
                            // The percentage counts down from 99 to bestSlotCost over two
                            // durations, since rank_height is set to match the duration. For
                            // example, logged out (700) with bestSlotCost 39 and anim_time 700
                            // gives remaining = 60 * 700 = 42000, and 42000 / 1400 = 30, so
                            // percent is 69. At anim_time 0 it is 99, and at 1400 it is 39.
                            int remaining = (99 - this.bestSlotCost) * ((GS60_Android_Main.game.animator.isLoggedIn() ? 600 : 700) * 2 - anim_time);
                            if (GS60_Android_Main.game.animator.isLoggedIn()) {
                                rank_height = 600;
                            }
                            percent = this.bestSlotCost + remaining / (rank_height * 2);
                        }
                        else {
                            percent = slot_cost;
                            anim_time = 0;
                        }
                    }
                    else {
                        percent = slot_cost;
                        anim_time = 0;
                    }
                    int bar_x;
                    int bar_y;
                    int bar_w;
                    int bar_h;
                    if (GS60_Android_Main.game.animator.isLoggedIn()) {
                        bar_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 607 : 794);
                        bar_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 817 : 203);
                        bar_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 290 : 264);
                        bar_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 100 : 90);
                        // The label's right limit sits just left of the bar, inset by 1/32 of its
                        // height.
                        rank_right = bar_x - bar_h / 32;
                    }
                    else {
                        bar_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 855 : 220);
                        bar_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 286 : 496);
                        bar_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 448 : 516);
                        rank_right = 0;
                        bar_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 95 : 93);
                    }
                    
                    drawPercentRange(bar_x, bar_y, bar_w, bar_h, percent, GS60_Android_Main.game.blendColor(16538125, 11272455, percent, 100), getLevelValue(0), anim_time);
                }
                else {
                    int row;
                    if (i == 0) {
                        row = 1;
                    }
                    else {
                        // bestGhostIndex packs a row and a column of 17. For example, 40 gives row
                        // 2 and column 6 of scores3. The Teams tab always reads teamValues[1].
                        row = this.bestGhostIndex / 17;
                    }
                    int value = (i == 0) ? this.teamValues[row] : this.scores3[row][this.bestGhostIndex % 17];
                    rank_right = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 614 : 797);
                    int ribbon_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 735 : 130);
                    int ribbon_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 310 : 286);
                    if (((this.animationStep == 1 || this.animationStep == 2) && i == 0) || ((this.animationStep == 5 || this.animationStep == 6) && i == 2)) {
                        // While a rank animation plays, capacity is held at 16 or below.
                        if (16 < GS60_Android_Main.game.capacity) {
                            GS60_Android_Main.game.capacity = 16;
                        }
                        int elapsed = this.currentTime - this.animStartTime2;
                        // The elapsed time wraps to 0 at the end of the duration instead of
                        // clamping, so scaleBySize is given 0 once the ribbon animation is over.
                        if (elapsed >= ((GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700)) {
                            elapsed = 0;
                        }
                        level_animation = GS60_Android_Main.game.scaleBySize(elapsed, (GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700, 1638);
                    }
                    drawRankRibbon(rank_right, ribbon_y, ribbon_w, value, row, level_animation);
                }
                
                // When logged out, the second tab's label is the "Your ... Rank:" line drawn in
                // the second loop. That is why rank_right is left at 0 there and is never
                // measured.
                if (GS60_Android_Main.game.animator.isLoggedIn() || i != 1) {
                    // This pass only measures. If any tab's label is too wide, title_off2 moves
                    // left (180 to 140 portrait, 441 to 420 landscape) and stays there for the
                    // later tabs and for the second loop. Labels are therefore drawn in a separate
                    // loop after every tab has been measured, so they all share one left edge.
                    int label_width = rank_right - title_off2;
                    if (i == 0) {
                        label_width += ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 20 : 30);
                    }
                    int label_height = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 90 : 75);
                    text.setLength(0);
                    appendSlotLabel(text, -1, i, i1, true);
                    if (GS60_Android_Main.game.measureScaledText(text.toString(), GS60_Android_Main.game.screenWidth, label_height) > label_width) {
                        title_off2 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 140 : 420;
                    }
                }
            }
            else {
                text_color = getValue(i, 3);
                shadow_color = getValue(i, 5);
                GS60_Android_Main.game.brush.setColors(text_color, shadow_color, 0);
                int msg_x = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 130 : 490;
                int msg_off = GS60_Android_Main.game.animator.isLoggedIn() ? (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 802 : 175) : (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 818 : 186);
                int msg_y = y_off + msg_off;
                int msg_w = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 763 : 540;
                int msg_h = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 57 : 54;
                // Which of the two messages appears is chosen by dirty.
                GS60_Android_Main.game.drawScaledText(!this.dirty ? "No scores posted" : "No scores posted this week", msg_x, msg_y, msg_w, msg_h, 1, 0);
                int line_y = msg_y + msg_h * 5 / 4;
                int line_x = msg_x + msg_h * 25 / 53;
                // The returned value is treated as the drawn width, to centre the line within
                // msg_w and place the bullet before it.
                int text_x = line_x + (msg_w - GS60_Android_Main.game.drawScaledText((i == 1) ? "PLAY now to join the fun!" : "PLAY now to take the lead!", line_x, line_y, msg_w, msg_h, 1, 0)) / 2;
                // The bullet is 49/53 of the line height, for example 52 for msg_h 57. It sits 1.3
                // bullet widths left of the text and a tenth of its width lower.
                int bullet_w = msg_h * 49 / 53;
                int bullet_x = text_x - bullet_w * 13 / 10;
                int bullet_y = line_y + bullet_w / 10;
                if (this.bulletImage == null || !this.bulletImage.isLoaded()) {
                    if (this.bulletImage == null) {
                        this.bulletImage = new BitmapTexture();
                    }
                    this.bulletImage.load("/m2_leaderboard_text_bullet.png");
                }
                // Keeps the bullet image's aspect ratio.
                int bullet_h = this.bulletImage.getHeight() * bullet_w / this.bulletImage.getWidth();
                GS60_Android_Main.game.renderer.drawQuadTextured(this.bulletImage, bullet_x << 14, bullet_y << 14, bullet_x + bullet_w << 14, bullet_y << 14, bullet_x << 14, bullet_y + bullet_h << 14, bullet_x + bullet_w << 14, bullet_y + bullet_h << 14, 0, 0, this.bulletImage.getWidth() << 14, this.bulletImage.getHeight() << 14, getValue(i, 34), 0, 0, 0);
            }
        }
        // Labels are drawn here, after all tab graphics, using the final title_off2. The i1 rule
        // below must match the first loop's, or a label could appear for a tab that drew no rank.
        for (int i = 0; i < numVisibleTabs; i++) {
            int i1 = -1;
            if (i == 0) {
                i1 = 0;
            }
            else if (this.hideRanks) {
                i1 = -1;
            }
            else {
                i1 = (i == 1) ? this.bestSlotIndex : this.bestGhostIndex;
            }
            if (i1 >= 0) {
                int y_off = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 422 : 258) * i;
                int text_color2 = getValue(i, 5);
                GS60_Android_Main.game.brush.setColors(0, text_color2, 0);
                int hw = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 822 : 208);
                int w1;
                if (i != 0 && i != 2) {
                    int range_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 370 : 359);
                    // The range image's scaled height sets a 1/32 inset, matching the bar inset
                    // used in the first loop.
                    int range_image_w = this.percentRangeImage.getWidth();
                    int range_h = this.percentRangeImage.getHeight() * range_w / range_image_w;
                    w1 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 600 : 787) - range_h / 32;
                }
                else {
                    w1 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 617 : 774);
                }
                
                int right = w1 - title_off2;
                if (i == 0) {
                    right += ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 20 : 30);
                }
                int w2 = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 90 : 75);
                if (GS60_Android_Main.game.animator.isLoggedIn() || i != 1) {
                    text.setLength(0);
                    appendSlotLabel(text, -1, i, i1, true);
                    // A label wider than its space is drawn on one scaled line. One that fits goes
                    // through the wrapped-text path.
                    if (GS60_Android_Main.game.measureScaledText(text.toString(), GS60_Android_Main.game.screenWidth, w2) > right) {
                        GS60_Android_Main.game.drawScaledText(text.toString(), title_off2, hw, right, w2, 0, 0);
                    }
                    else {
                        scale = (w2 << 14) / GS60_Android_Main.game.getTextLeading();
                        int w3 = GS60_Android_Main.game.getTextLeading() * right / w2;
                        // Measure first, then draw vertically centred.
                        hw -= (GS60_Android_Main.game.drawWrappedText(false, text.toString(), 0, 0, right, GS60_Android_Main.game.screenHeight, 0, -GS60_Android_Main.game.getTextLeading() >> 4, 0, 0, 0, -1, w2) - w2) / 2;
                        GS60_Android_Main.game.drawWrappedText(true, text.toString(), title_off2, hw, right, GS60_Android_Main.game.screenHeight, 0, -GS60_Android_Main.game.getTextLeading() >> 4, 0, 0, 0, -1, w2);
                    }
                }
                else {
                    // Logged out, the second tab shows "Your <label> Rank:" instead of a fitted
                    // label.
                    int rank_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 60 : 65);
                    int rank_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 660 : 617);
                    int rank_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 182 : 446);
                    int rank_y = y_off + ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 800 : 160);
                    text.setLength(0);
                    text.append("Your ");
                    appendSlotLabel(text, -1, i, i1, false);
                    text.append(" Rank:");
                    GS60_Android_Main.game.drawScaledText(text.toString(), rank_x, rank_y, rank_w, rank_h, 1, 0);
                }
            }
        }
        if (!GS60_Android_Main.game.animator.isLoggedIn()) {
            if (this.facebookButton == null || !this.facebookButton.isLoaded()) {
                if (this.facebookButton == null) {
                    this.facebookButton = new BitmapTexture();
                }
                this.facebookButton.load("/m2_home_facebook_button2.png");
            }
            if (actionButton == null || !actionButton.isLoaded()) {
                if (actionButton == null) {
                    actionButton = new BitmapTexture();
                }
                actionButton.load("/m2_action_dark_btn.png");
            }
            int login_x = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 280 : 55);
            int login_y = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 1660 : 749);
            int login_w = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 475 : 349);
            int login_h = ((GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 149 : 115);
            // Inside the checks below, both edges count as inside the button.
            GS60_Android_Main.game.renderer.clipAndDraw(login_x, login_y, login_w, login_h, 70011, 792);
            // Whether the pointer is pressed inside the login button.
            GS60_Android_Main.game.gameOver2 = GS60_Android_Main.game.active && GS60_Android_Main.game.bonus >= login_x - GS60_Android_Main.game.dragOriginX && GS60_Android_Main.game.bonus <= login_x - GS60_Android_Main.game.dragOriginX + login_w && GS60_Android_Main.game.moveCount2 >= login_y - GS60_Android_Main.game.dragOriginY && GS60_Android_Main.game.moveCount2 <= login_y - GS60_Android_Main.game.dragOriginY + login_h;
            // While this button is the pending action it shrinks to 15564 / 16384, about 95%.
            int scale_size2 = (GS60_Android_Main.game.pendingAction2 == 70011) ? 15564 : 16384;
            if (this.animationStep == 8 || this.animationStep == 12) {
                // Both factors are 14-bit fixed point, so the long product is shifted back by 14.
                // With no animation factor, 15564 * 16384 >> 14 stays 15564.
                scale_size2 = (int)((long)scale_size2 * GS60_Android_Main.game.scaleBySize(this.currentTime - this.animStartTime2, (GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700, 1638) >> 14);
            }
            GS60_Android_Main.game.renderer.pushScaled(scale_size2, scale_size2, login_w / 2 + login_x << 14, login_h / 2 + login_y << 14, 0);
            int scale_size3 = 16384;
            int actionButton_height = actionButton.getHeight();
            // Only small button images (60 px high or less) are enlarged to fill a taller button.
            // The ratio is capped at 2.0 (32768). For example, login_h 115 over a 50 px image
            // gives 37683, which is capped to 32768.
            if (actionButton_height <= 60 && login_h > actionButton_height) {
                scale_size3 = (login_h << 14) / actionButton_height;
            }
            if (scale_size3 > 32768) {
                scale_size3 = 32768;
            }
            GS60_Android_Main.game.drawNineSlice(actionButton, login_x, login_y, login_w, login_h, actionButton.getWidth(), actionButton.getHeight(), actionButton.getWidth() / 3, actionButton.getHeight() / 2, 0, 0, 1, 16777215, scale_size3);
            int icon_image_w = this.facebookButton.getWidth();
            // The icon is the button height minus 29/60 of the button image width, scaled by
            // scale_size3. For example, a 60 px wide image at scale 1.0 leaves 149 - 29 = 120 in
            // portrait.
            int icon_size = login_h - ((int)((actionButton.getWidth() * 29 / 60 << 14) * (long)scale_size3 >> 14) >> 14);
            int icon_x = login_x + ((int)((actionButton.getWidth() * 10 / 60 << 14) * (long)scale_size3 >> 14) >> 14);
            int icon_y = (login_h - icon_size) / 2 + login_y;
            int icon_margin = (login_h * 20 / 100);
            GS60_Android_Main.game.renderer.drawQuadTextured(this.facebookButton, icon_x << 14, icon_y << 14, icon_size + icon_x << 14, icon_y << 14, icon_x << 14, icon_size + icon_y << 14, icon_size + icon_x << 14, icon_size + icon_y << 14, 0, 0, icon_image_w << 14, icon_image_w << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.brush.setColors(0, 16777215, 0);
            // The text padding is 15% of the button height, scaled by scale_size3. The label width
            // then subtracts the icon, 18/60 of the image width and the padding on both sides.
            int text_pad = (int)((login_h * 15 / 100 << 14) * (long)scale_size3 >> 14) >> 14;
            int text_margin = login_h * 25 / 100;
            int text_width = login_w - icon_size - ((int)((actionButton.getWidth() * 18 / 60 << 14) * (long)scale_size3 >> 14) >> 14) - text_pad * 2;
            GS60_Android_Main.game.drawScaledText("Log In!", icon_x + icon_size + text_pad, login_y + text_margin, text_width, login_h - text_margin * 2, 1, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        // "See Previous Scores" appears only when dealIndex3 is at least 2, and animates on steps
        // 10 and 14.
        if (GS60_Android_Main.game.dealIndex3 >= 2) {
            int w1 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 156 : 252;
            int w3 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 1879 : 894;
            int w2 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 712 : 642;
            int w4 = (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) ? 139 : 110;
            int prev_scale = 16384;
            if (this.animationStep == 10 || this.animationStep == 14) {
                prev_scale = GS60_Android_Main.game.scaleBySize(this.currentTime - this.animStartTime2, (GS60_Android_Main.game.animator.isLoggedIn()) ? 600 : 700, 1638);
            }
            GS60_Android_Main.game.brush.setColors(0, 5251842, 0);
            GS60_Android_Main.game.renderer.pushScaled(prev_scale, prev_scale, w1 + w2 / 2 << 14, w3 + w4 / 2 << 14, 0);
            GS60_Android_Main.game.drawTextButton("See Previous Scores", 70014, 50, w1, w3, w2, w4, w2 * 90 / 100, w4 * 7 / 10, 0, true, true);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        this.scaleFactor = scale;
        GS60_Android_Main.game.renderer.popMatrix();
    }
}

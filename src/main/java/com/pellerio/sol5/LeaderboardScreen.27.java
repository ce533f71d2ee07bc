package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Leaderboard screen. It holds its textures, the per-list score tables kept in order by
 * updateSortedTimes and reorderPile, and the state, tab and mode values set by applyLayout.
 */
class LeaderboardScreen extends Screen {
    public BitmapTexture decorA;
    public BitmapTexture decorB;
    public BitmapTexture decorC;
    public BitmapTexture decorD;
    public BitmapTexture decorImage;
    public BitmapTexture ornamentImage;
    public BitmapTexture welcomeImage;
    public BitmapTexture infoIconImage;
    public BitmapTexture portraitImage;
    public BitmapTexture pointSeriesImage0;
    public BitmapTexture worldTitle;
    public BitmapTexture pointSeriesImage1;
    public BitmapTexture countryTitle;
    public BitmapTexture lineSeriesImage0;
    public BitmapTexture teamTitle;
    public BitmapTexture lineSeriesImage1;
    public BitmapTexture friendsTitle;
    public BitmapTexture fillbarFillImage;
    public BitmapTexture welcomeBanner;
    public BitmapTexture fillbarStrokeImage;
    public BitmapTexture closeButtonImage;
    public BitmapTexture barImage;
    public BitmapTexture frameOutlineStroke;
    public BitmapTexture frameFillImage;
    public BitmapTexture tabFillImage;
    public BitmapTexture tabStrokeImage;
    public BitmapTexture timerPill;
    public int stateStartTime;
    public BitmapTexture fillImage;
    public BitmapTexture strokeImage;
    public int frameStartTime;
    public BitmapTexture pillFillImage;
    public int selectedCount;
    public BitmapTexture pillStrokeImage;
    public int scrollOffset;
    public BitmapTexture rowStroke;
    public BitmapTexture rowFillImage;
    public int fadeAlpha;
    public BitmapTexture innerFrameFill;
    public int pointerX;
    public BitmapTexture innerFrameStroke;
    public BitmapTexture detailOpen;
    public BitmapTexture detailClose;
    public BitmapTexture backImage;
    public BitmapTexture scoreDetailFill;
    public BitmapTexture cachedImage;
    public BitmapTexture scoreDetailStroke;
    public BitmapTexture portraitUserImage;
    public BitmapTexture scoreDetailIcon;
    public BitmapTexture landscapeGuestImage;
    public BitmapTexture rankTexture;
    public BitmapTexture landscapeUserImage;
    public BitmapTexture tintableButtonFill;
    public BitmapTexture backgroundImage;
    public BitmapTexture backgroundImage2;
    public int selectionIndex;
    public BitmapTexture actionButtonImage;
    public BitmapTexture emblemImage;
    public BitmapTexture actionButton;
    public BitmapTexture cachedBadge;
    public BitmapTexture facebookButton;
    public BitmapTexture shadowImage;
    public BitmapTexture bulletImage;
    public BitmapTexture friendsImage2;
    public BitmapTexture digitsImage;
    public BitmapTexture friendsImage;
    public boolean needsRedraw2;
    public BitmapTexture percentRangeImage;
    public BitmapTexture flagStrokeImage;
    public BitmapTexture congratsRangeImage;
    public BitmapTexture stickerCellStroke;
    public BitmapTexture congratsTagImage;
    public BitmapTexture dividerImage;
    public int highlightLimit;
    public BitmapTexture percentTagImage;
    public BitmapTexture dividerImage2;
    public BitmapTexture backgroundImage3;
    public BitmapTexture heroImage;
    public BitmapTexture highlightBarImage;
    public BitmapTexture iconImage;
    public BitmapTexture placeRibbon1;
    public BitmapTexture wallpaperImage;
    public BitmapTexture placeRibbon2;
    public BitmapTexture topIconLeft;
    public BitmapTexture placeRibbon3;
    public BitmapTexture topIconRight;
    public BitmapTexture placeRibbonN;
    public boolean refreshing;
    public boolean loading;
    public BitmapTexture scoreIconLeft;
    public BitmapTexture cachedMarker;
    /**
     * Per list, the number of entries whose total has become positive.
     */
    int[] blockSizes;
    long[][] dailyScores;
    int[][] tileIds;
    int[][] rankLevels;
    String[][][] codeStrings;
    short[][][] codeValues;
    int[][] memberVersions;
    int[][] altNameCounts;
    int[][] cardValues;
    int[][] comboIndexes;
    String[][][] altNames;
    short[][][] altFlags;
    int[][][] altScores;
    short[][][] altRanks;
    int[][][] altDetails;
    int[][] entryTable;
    int[] altSortCounts;
    int[][] memberSeen;
    int[][] statusTable;
    int[][] colorTable;
    public Animation board;
    /**
     * recycleImages reads 128 slots of this array.
     */
    BitmapTexture[] flagImages;
    public boolean active;
    public boolean dataLoaded;
    public boolean hasPending;
    public boolean friendSyncPending;
    public int slotIndex;
    public int comboCount;
    public int activeTab;
    public int currentState;
    /**
     * Holds the state that was current before the last setState.
     */
    public int compareIndex;
    Animation currentStateAnim;
    Animation activeSprite;
    public int itemCount;
    public int cachedTop;
    public int cachedHeight;

    // Formats a duration in seconds as "Xd Yh", "Xh Ym", "Xm Ys", or clock style "h:mm:ss" when z is set.
    public void appendTime(int i, StringBuffer stringBuffer, int i2, boolean z) {
        int i5;
        // Negative durations are shown as zero.
        if (i < 0) {
            i5 = 0;
        } else {
            i5 = i;
        }
        int i4 = i5 / 3600;
        // The day format applies only from 24 hours up and never in clock mode, so clock mode can
        // show hours past 23. For example, 90061 seconds gives "25:01:01" with z set and "1d 1h"
        // without.
        if (i4 >= 24 && !z) {
            int i6 = i4 / 24;
            int i7 = i4 % 24;
            stringBuffer.append(i6);
            stringBuffer.append("d ");
            stringBuffer.append(i7);
            stringBuffer.append("h");
        } else {
            // Hours are printed unpadded, and not at all when they are zero.
            if (i4 > 0) {
                if (z) {
                    stringBuffer.append(i4);
                    stringBuffer.append(":");
                } else {
                    stringBuffer.append(i4);
                    stringBuffer.append("h ");
                    stringBuffer.append((i5 % 3600) / 60);
                    stringBuffer.append("m");
                }
            }
            // Without z, a nonzero hour count has already printed "Xh Ym", so seconds are dropped.
            // For example, 3725 gives "1h 2m", and with z it gives "1:02:05".
            if (z || i4 == 0) {
                int i8 = (i5 % 3600) / 60;
                // In clock mode minutes and seconds are padded to two digits. Under an hour, 65
                // seconds gives "01:05" with z and "1m 5s" without.
                if (z) {
                    if (i8 < 10) {
                        stringBuffer.append(0);
                    }
                    stringBuffer.append(i8);
                    stringBuffer.append(":");
                } else {
                    stringBuffer.append(i8);
                    stringBuffer.append("m ");
                }
                int i9 = i5 % 60;
                if (z) {
                    if (i9 < 10) {
                        stringBuffer.append(0);
                    }
                    stringBuffer.append(i9);
                    return;
                }
                stringBuffer.append(i9);
                stringBuffer.append("s");
            }
        }
    }

    /**
     * Empties both sets of 17 piles, including each pile's 15 code strings and the first three
     * detail rows per set. comboIndexes goes back to -1, the value reorderPile leaves when the
     * user has no entry.
     */
    public void clearPiles() {
        int i = 0;
        while (i < 2) {
            for (int i2 = 0; i2 < 17; i2++) {
                int i3 = 0;
                while (i3 < 15) {
                    this.codeStrings[i][i2][i3] = null;
                    i3++;
                }
                this.rankLevels[i][i2] = 0;
                this.memberVersions[i][i2] = 0;
                this.memberSeen[i][i2] = 0;
                // altNameCounts is read here before it is zeroed below. Wherever it is nonzero,
                // altNames for that pile must be non-null.
                for (int i4 = 0; i4 < this.altNameCounts[i][i2]; i4++) {
                    this.altNames[i][i2][i4] = null;
                }
                this.altNames[i][i2] = null;
                this.altFlags[i][i2] = null;
                this.altScores[i][i2] = null;
                this.altNameCounts[i][i2] = 0;
                this.cardValues[i][i2] = 0;
                this.comboIndexes[i][i2] = -1;
            }
            for (int i5 = 0; i5 < 3; i5++) {
                this.altDetails[i][i5] = null;
            }
            i++;
        }
    }

    /**
     * Releases every loaded texture and skips null fields. The fields keep their references
     * afterwards.
     */
    public void recycleImages() {
        // Detaches the board animation from achievements only when it is present, then refreshes
        // achievements.
        if (GS60_Android_Main.game.achievements.containsAnimation(this.board)) {
            GS60_Android_Main.game.achievements.removeAnimation(this.board);
            GS60_Android_Main.game.achievements.refresh(9);
        }
        releaseBuffers();
        BitmapTexture bitmapTexture = this.backImage;
        if (bitmapTexture != null) {
            bitmapTexture.release();
        }
        BitmapTexture bitmapTexture2 = this.cachedImage;
        if (bitmapTexture2 != null) {
            bitmapTexture2.release();
        }
        BitmapTexture bitmapTexture3 = this.portraitUserImage;
        if (bitmapTexture3 != null) {
            bitmapTexture3.release();
        }
        BitmapTexture bitmapTexture4 = this.landscapeGuestImage;
        if (bitmapTexture4 != null) {
            bitmapTexture4.release();
        }
        BitmapTexture bitmapTexture5 = this.landscapeUserImage;
        if (bitmapTexture5 != null) {
            bitmapTexture5.release();
        }
        BitmapTexture bitmapTexture6 = this.backgroundImage;
        if (bitmapTexture6 != null) {
            bitmapTexture6.release();
        }
        BitmapTexture bitmapTexture7 = this.infoIconImage;
        if (bitmapTexture7 != null) {
            bitmapTexture7.release();
        }
        BitmapTexture bitmapTexture8 = this.actionButtonImage;
        if (bitmapTexture8 != null) {
            bitmapTexture8.release();
        }
        BitmapTexture bitmapTexture9 = this.actionButton;
        if (bitmapTexture9 != null) {
            bitmapTexture9.release();
        }
        BitmapTexture bitmapTexture10 = this.facebookButton;
        if (bitmapTexture10 != null) {
            bitmapTexture10.release();
        }
        BitmapTexture bitmapTexture11 = this.bulletImage;
        if (bitmapTexture11 != null) {
            bitmapTexture11.release();
        }
        BitmapTexture bitmapTexture12 = this.digitsImage;
        if (bitmapTexture12 != null) {
            bitmapTexture12.release();
        }
        BitmapTexture bitmapTexture13 = this.percentRangeImage;
        if (bitmapTexture13 != null) {
            bitmapTexture13.release();
        }
        BitmapTexture bitmapTexture14 = this.congratsRangeImage;
        if (bitmapTexture14 != null) {
            bitmapTexture14.release();
        }
        BitmapTexture bitmapTexture15 = this.congratsTagImage;
        if (bitmapTexture15 != null) {
            bitmapTexture15.release();
        }
        BitmapTexture bitmapTexture16 = this.percentTagImage;
        if (bitmapTexture16 != null) {
            bitmapTexture16.release();
        }
        BitmapTexture bitmapTexture17 = this.backgroundImage3;
        if (bitmapTexture17 != null) {
            bitmapTexture17.release();
        }
        BitmapTexture bitmapTexture18 = this.highlightBarImage;
        if (bitmapTexture18 != null) {
            bitmapTexture18.release();
        }
        BitmapTexture bitmapTexture19 = this.iconImage;
        if (bitmapTexture19 != null) {
            bitmapTexture19.release();
        }
        BitmapTexture bitmapTexture20 = this.wallpaperImage;
        if (bitmapTexture20 != null) {
            bitmapTexture20.release();
        }
        BitmapTexture bitmapTexture21 = this.topIconLeft;
        if (bitmapTexture21 != null) {
            bitmapTexture21.release();
        }
        BitmapTexture bitmapTexture22 = this.topIconRight;
        if (bitmapTexture22 != null) {
            bitmapTexture22.release();
        }
        BitmapTexture bitmapTexture23 = this.scoreIconLeft;
        if (bitmapTexture23 != null) {
            bitmapTexture23.release();
        }
        BitmapTexture bitmapTexture24 = this.cachedMarker;
        if (bitmapTexture24 != null) {
            bitmapTexture24.release();
        }
        BitmapTexture bitmapTexture25 = this.decorA;
        if (bitmapTexture25 != null) {
            bitmapTexture25.release();
        }
        BitmapTexture bitmapTexture26 = this.decorB;
        if (bitmapTexture26 != null) {
            bitmapTexture26.release();
        }
        BitmapTexture bitmapTexture27 = this.decorC;
        if (bitmapTexture27 != null) {
            bitmapTexture27.release();
        }
        BitmapTexture bitmapTexture28 = this.decorD;
        if (bitmapTexture28 != null) {
            bitmapTexture28.release();
        }
        BitmapTexture bitmapTexture29 = this.decorImage;
        if (bitmapTexture29 != null) {
            bitmapTexture29.release();
        }
        BitmapTexture bitmapTexture30 = this.ornamentImage;
        if (bitmapTexture30 != null) {
            bitmapTexture30.release();
        }
        BitmapTexture bitmapTexture31 = this.infoIconImage;
        if (bitmapTexture31 != null) {
            bitmapTexture31.release();
        }
        BitmapTexture bitmapTexture32 = this.barImage;
        if (bitmapTexture32 != null) {
            bitmapTexture32.release();
        }
        BitmapTexture bitmapTexture33 = this.frameOutlineStroke;
        if (bitmapTexture33 != null) {
            bitmapTexture33.release();
        }
        BitmapTexture bitmapTexture34 = this.frameFillImage;
        if (bitmapTexture34 != null) {
            bitmapTexture34.release();
        }
        BitmapTexture bitmapTexture35 = this.dividerImage;
        if (bitmapTexture35 != null) {
            bitmapTexture35.release();
        }
        BitmapTexture bitmapTexture36 = this.tabFillImage;
        if (bitmapTexture36 != null) {
            bitmapTexture36.release();
        }
        BitmapTexture bitmapTexture37 = this.tabStrokeImage;
        if (bitmapTexture37 != null) {
            bitmapTexture37.release();
        }
        BitmapTexture bitmapTexture38 = this.timerPill;
        if (bitmapTexture38 != null) {
            bitmapTexture38.release();
        }
        BitmapTexture bitmapTexture39 = this.fillImage;
        if (bitmapTexture39 != null) {
            bitmapTexture39.release();
        }
        BitmapTexture bitmapTexture40 = this.strokeImage;
        if (bitmapTexture40 != null) {
            bitmapTexture40.release();
        }
        BitmapTexture bitmapTexture41 = this.pillFillImage;
        if (bitmapTexture41 != null) {
            bitmapTexture41.release();
        }
        BitmapTexture bitmapTexture42 = this.pillStrokeImage;
        if (bitmapTexture42 != null) {
            bitmapTexture42.release();
        }
        BitmapTexture bitmapTexture43 = this.rowStroke;
        if (bitmapTexture43 != null) {
            bitmapTexture43.release();
        }
        BitmapTexture bitmapTexture44 = this.rowFillImage;
        if (bitmapTexture44 != null) {
            bitmapTexture44.release();
        }
        BitmapTexture bitmapTexture45 = this.barImage;
        if (bitmapTexture45 != null) {
            bitmapTexture45.release();
        }
        BitmapTexture bitmapTexture46 = this.frameOutlineStroke;
        if (bitmapTexture46 != null) {
            bitmapTexture46.release();
        }
        BitmapTexture bitmapTexture47 = this.frameFillImage;
        if (bitmapTexture47 != null) {
            bitmapTexture47.release();
        }
        BitmapTexture bitmapTexture48 = this.innerFrameFill;
        if (bitmapTexture48 != null) {
            bitmapTexture48.release();
        }
        BitmapTexture bitmapTexture49 = this.innerFrameStroke;
        if (bitmapTexture49 != null) {
            bitmapTexture49.release();
        }
        BitmapTexture bitmapTexture50 = this.detailOpen;
        if (bitmapTexture50 != null) {
            bitmapTexture50.release();
        }
        BitmapTexture bitmapTexture51 = this.detailClose;
        if (bitmapTexture51 != null) {
            bitmapTexture51.release();
        }
        BitmapTexture bitmapTexture52 = this.scoreDetailFill;
        if (bitmapTexture52 != null) {
            bitmapTexture52.release();
        }
        BitmapTexture bitmapTexture53 = this.scoreDetailStroke;
        if (bitmapTexture53 != null) {
            bitmapTexture53.release();
        }
        BitmapTexture bitmapTexture54 = this.scoreDetailIcon;
        if (bitmapTexture54 != null) {
            bitmapTexture54.release();
        }
        BitmapTexture bitmapTexture55 = this.rankTexture;
        if (bitmapTexture55 != null) {
            bitmapTexture55.release();
        }
        BitmapTexture bitmapTexture56 = this.tintableButtonFill;
        if (bitmapTexture56 != null) {
            bitmapTexture56.release();
        }
        BitmapTexture bitmapTexture57 = this.backgroundImage2;
        if (bitmapTexture57 != null) {
            bitmapTexture57.release();
        }
        BitmapTexture bitmapTexture58 = this.emblemImage;
        if (bitmapTexture58 != null) {
            bitmapTexture58.release();
        }
        BitmapTexture bitmapTexture59 = this.cachedBadge;
        if (bitmapTexture59 != null) {
            bitmapTexture59.release();
        }
        BitmapTexture bitmapTexture60 = this.shadowImage;
        if (bitmapTexture60 != null) {
            bitmapTexture60.release();
        }
        BitmapTexture bitmapTexture61 = this.friendsImage2;
        if (bitmapTexture61 != null) {
            bitmapTexture61.release();
        }
        BitmapTexture bitmapTexture62 = this.friendsImage;
        if (bitmapTexture62 != null) {
            bitmapTexture62.release();
        }
        BitmapTexture bitmapTexture63 = this.flagStrokeImage;
        if (bitmapTexture63 != null) {
            bitmapTexture63.release();
        }
        BitmapTexture bitmapTexture64 = this.stickerCellStroke;
        if (bitmapTexture64 != null) {
            bitmapTexture64.release();
        }
        BitmapTexture bitmapTexture65 = this.dividerImage2;
        if (bitmapTexture65 != null) {
            bitmapTexture65.release();
        }
        BitmapTexture bitmapTexture66 = this.welcomeImage;
        if (bitmapTexture66 != null) {
            bitmapTexture66.release();
        }
        BitmapTexture bitmapTexture67 = this.portraitImage;
        if (bitmapTexture67 != null) {
            bitmapTexture67.release();
        }
        BitmapTexture bitmapTexture68 = this.worldTitle;
        if (bitmapTexture68 != null) {
            bitmapTexture68.release();
        }
        BitmapTexture bitmapTexture69 = this.countryTitle;
        if (bitmapTexture69 != null) {
            bitmapTexture69.release();
        }
        BitmapTexture bitmapTexture70 = this.teamTitle;
        if (bitmapTexture70 != null) {
            bitmapTexture70.release();
        }
        BitmapTexture bitmapTexture71 = this.friendsTitle;
        if (bitmapTexture71 != null) {
            bitmapTexture71.release();
        }
        BitmapTexture bitmapTexture72 = this.welcomeBanner;
        if (bitmapTexture72 != null) {
            bitmapTexture72.release();
        }
        BitmapTexture bitmapTexture73 = this.closeButtonImage;
        if (bitmapTexture73 != null) {
            bitmapTexture73.release();
        }
        BitmapTexture bitmapTexture74 = this.heroImage;
        if (bitmapTexture74 != null) {
            bitmapTexture74.release();
        }
        // Needs flagImages to be non-null with at least 128 entries. Null slots are skipped.
        for (int i = 0; i < 128; i++) {
            BitmapTexture[] bitmapTextureArr = this.flagImages;
            if (bitmapTextureArr[i] != null) {
                bitmapTextureArr[i].release();
            }
        }
        BitmapTexture bitmapTexture75 = this.placeRibbon1;
        if (bitmapTexture75 != null) {
            bitmapTexture75.release();
        }
        BitmapTexture bitmapTexture76 = this.placeRibbon2;
        if (bitmapTexture76 != null) {
            bitmapTexture76.release();
        }
        BitmapTexture bitmapTexture77 = this.placeRibbon3;
        if (bitmapTexture77 != null) {
            bitmapTexture77.release();
        }
        BitmapTexture bitmapTexture78 = this.placeRibbonN;
        if (bitmapTexture78 != null) {
            bitmapTexture78.release();
        }
        BitmapTexture bitmapTexture79 = this.pointSeriesImage0;
        if (bitmapTexture79 != null) {
            bitmapTexture79.release();
        }
        BitmapTexture bitmapTexture80 = this.pointSeriesImage1;
        if (bitmapTexture80 != null) {
            bitmapTexture80.release();
        }
        BitmapTexture bitmapTexture81 = this.lineSeriesImage0;
        if (bitmapTexture81 != null) {
            bitmapTexture81.release();
        }
        BitmapTexture bitmapTexture82 = this.lineSeriesImage1;
        if (bitmapTexture82 != null) {
            bitmapTexture82.release();
        }
        BitmapTexture bitmapTexture83 = this.fillbarFillImage;
        if (bitmapTexture83 != null) {
            bitmapTexture83.release();
        }
        BitmapTexture bitmapTexture84 = this.fillbarStrokeImage;
        if (bitmapTexture84 != null) {
            bitmapTexture84.release();
        }
    }

    /**
     * Fills three rows of colorTable. Rows 0 and 2 write entries 0 to 43 and row 1 writes entries
     * 0 to 38, so each row must be at least that long. Entries not written keep whatever they
     * held.
     */
    public void initColorTable() {
        int[] iArr = this.colorTable[0];
        iArr[0] = 16777215;
        iArr[1] = 7293470;
        iArr[2] = 5912077;
        iArr[3] = 16505708;
        iArr[4] = 11561486;
        iArr[5] = 10836224;
        iArr[6] = 16708282;
        iArr[7] = 12614454;
        iArr[8] = 14716959;
        iArr[9] = 15840608;
        iArr[10] = 10248744;
        iArr[11] = 15854520;
        iArr[12] = 15710770;
        iArr[13] = 16037915;
        iArr[14] = 6437128;
        iArr[15] = 16505708;
        iArr[16] = 9785345;
        iArr[17] = 14262801;
        iArr[18] = 15449411;
        iArr[19] = 9777665;
        iArr[20] = 15122269;
        iArr[21] = 9649152;
        iArr[22] = 7676694;
        iArr[23] = 12614454;
        iArr[24] = 12614454;
        iArr[25] = 16691524;
        iArr[26] = 13795857;
        iArr[27] = 16747326;
        iArr[28] = 12415001;
        iArr[29] = 13953510;
        iArr[30] = 9353118;
        iArr[31] = 4875359;
        iArr[32] = 10270129;
        iArr[33] = 16577767;
        iArr[34] = 15382580;
        iArr[35] = 9785345;
        iArr[36] = 16505708;
        iArr[37] = 12614454;
        iArr[38] = 4530437;
        iArr[39] = 12281641;
        iArr[40] = 4593933;
        iArr[41] = 5911080;
        iArr[42] = 11698432;
        iArr[43] = 0;
        int[] iArr2 = this.colorTable[1];
        iArr2[0] = 16777215;
        iArr2[1] = 6370593;
        iArr2[2] = 4268050;
        iArr2[3] = 16626064;
        iArr2[4] = 11481359;
        iArr2[5] = 10957610;
        iArr2[6] = 16765371;
        iArr2[7] = 13714462;
        iArr2[8] = 14837054;
        iArr2[9] = 15638149;
        iArr2[10] = 11882805;
        iArr2[11] = 16770246;
        iArr2[12] = 16752517;
        iArr2[13] = 16758937;
        iArr2[14] = 6437128;
        iArr2[15] = 0;
        iArr2[16] = 15418391;
        iArr2[17] = 16747346;
        iArr2[18] = 0;
        iArr2[19] = 0;
        iArr2[20] = 16759688;
        iArr2[21] = 9441551;
        iArr2[22] = 4797747;
        iArr2[23] = 15365976;
        iArr2[24] = 10953728;
        iArr2[25] = 0;
        iArr2[26] = 0;
        iArr2[27] = 0;
        iArr2[28] = 0;
        iArr2[29] = 13953510;
        iArr2[30] = 9353118;
        iArr2[31] = 4875359;
        iArr2[32] = 10270129;
        iArr2[33] = 16577767;
        iArr2[34] = 16339212;
        iArr2[35] = 8785670;
        iArr2[36] = 16758937;
        iArr2[37] = 16673615;
        iArr2[38] = 4530437;
        int[] iArr3 = this.colorTable[2];
        iArr3[0] = 16777215;
        iArr3[1] = 5837583;
        iArr3[2] = 3538944;
        iArr3[3] = 16358549;
        iArr3[4] = 12796218;
        iArr3[5] = 7677988;
        iArr3[6] = 16765639;
        iArr3[7] = 11287349;
        iArr3[8] = 14635594;
        iArr3[9] = 15566207;
        iArr3[10] = 9775909;
        iArr3[11] = 16773099;
        iArr3[12] = 14773093;
        iArr3[13] = 16226451;
        iArr3[14] = 6433288;
        iArr3[15] = 0;
        iArr3[16] = 11541267;
        iArr3[17] = 12796218;
        iArr3[18] = 0;
        iArr3[19] = 0;
        iArr3[20] = 15823724;
        iArr3[21] = 9177094;
        iArr3[22] = 7676694;
        iArr3[23] = 12936030;
        iArr3[24] = 9775909;
        iArr3[25] = 0;
        iArr3[26] = 0;
        iArr3[27] = 0;
        iArr3[28] = 0;
        iArr3[29] = 13953510;
        iArr3[30] = 9353118;
        iArr3[31] = 4875359;
        iArr3[32] = 10270129;
        iArr3[33] = 16577767;
        iArr3[34] = 15472650;
        iArr3[35] = 7995392;
        iArr3[36] = 16695988;
        iArr3[37] = 12796218;
        iArr3[38] = 0;
        iArr3[39] = 0;
        iArr3[40] = 0;
        iArr3[41] = 0;
        iArr3[42] = 0;
        iArr3[43] = 2625794;
    }

    /**
     * Keeps the previous state in compareIndex before switching.
     */
    public void setState(int i, boolean z) {
        this.compareIndex = this.currentState;
        this.currentState = i;
        if (!z) {
            // Uptime in milliseconds truncated to int. It wraps negative after about 24.8 days of
            // uptime.
            this.stateStartTime = (int) SystemClock.uptimeMillis();
        } else {
            // With z set, the start time is 0 instead of the current time.
            this.stateStartTime = 0;
        }
    }

    // Adds i to the current entry's total in list i2 and bubbles it up to keep the list sorted descending.
    public void updateSortedTimes(int i, int i2) {
        int i3 = 0;
        // Finds the slot whose tile id equals the game's current state. If none matches, the
        // search stops at itemCount and that slot is the one updated, so the arrays need room for
        // at least itemCount + 1 entries.
        while (i3 < this.itemCount && this.tileIds[i2][i3] != GS60_Android_Main.game.curState) {
            i3++;
        }
        long[] jArr = this.dailyScores[i2];
        // blockSizes is raised only when an entry's total goes from zero to positive, and it is
        // never lowered here.
        if (jArr[i3] == 0 && i > 0) {
            this.blockSizes[i2] = this.blockSizes[i2] + 1;
        }
        jArr[i3] = jArr[i3] + i;
        // The test is strictly greater, so an entry that only ties the one above stays below it.
        // Entries only move up, so a negative i never moves one down. Example: totals 50, 30, 30
        // with the current entry at index 2 and i = 25 give 55, which passes both others and ends
        // at index 0.
        while (i3 > 0 && this.dailyScores[i2][i3] > this.dailyScores[i2][i3 - 1]) {
            long[] jArr2 = this.dailyScores[i2];
            long j = jArr2[i3];
            long[] jArr3 = this.dailyScores[i2];
            int i4 = i3 - 1;
            long j2 = jArr3[i4];
            // Scores and tile ids are swapped together so each total stays paired with its tile
            // id.
            jArr2[i4] = j;
            int[] iArr = this.tileIds[i2];
            int i5 = iArr[i4];
            jArr3[i3] = j2;
            iArr[i4] = iArr[i3];
            iArr[i3] = i5;
            i3--;
        }
    }

    // Moves the user's entry ahead of entries with an equal score, then records its rank and position.
    public void reorderPile(int i, int i2) {
        // Reset first so that a pile without the user's name is left with rank 0 and index -1.
        this.cardValues[i2][i] = 0;
        this.comboIndexes[i2][i] = -1;
        for (int i3 = 0; i3 < this.altNameCounts[i2][i]; i3++) {
            // Only the first name equal to userName is moved, and the method returns once it is
            // handled. compareTo needs userName and every name below altNameCounts to be non-null.
            if (GS60_Android_Main.game.userName.compareTo(this.altNames[i2][i][i3]) == 0) {
                this.comboIndexes[i2][i] = i3;
                // Moves the user's entry toward the front only while the entry above has an equal
                // score, so among ties the user comes first. Scores are not swapped because both
                // sides of each swap hold the same value. Example: scores 100, 80, 80, 80 with the
                // user at index 3 leave the user at index 1.
                for (int i4 = this.comboIndexes[i2][i]; i4 > 0 && this.altScores[i2][i][i4 - 1] == this.altScores[i2][i][i4]; i4--) {
                    String str = this.altNames[i2][i][i4];
                    if (str == null) {
                        // A null name is carried forward as an empty string rather than as null.
                        str = new String("");
                    } else {
                        str = new String(str);
                    }
                    String[] strArr = this.altNames[i2][i];
                    strArr[i4] = null;
                    String str2 = strArr[i4 - 1];
                    if (str2 == null) {
                        str2 = new String("");
                    } else {
                        str2 = new String(str2);
                    }
                    strArr[i4] = str2;
                    this.altNames[i2][i][i4 - 1] = null;
                    this.altNames[i2][i][i4 - 1] = new String(str);
                    // Ranks are swapped along with the names, so each rank stays with its player
                    // and the user keeps its own rank after moving.
                    short[] sArr = this.altRanks[i2][i];
                    short s = sArr[i4];
                    int i5 = i4 - 1;
                    sArr[i4] = sArr[i5];
                    sArr[i5] = (short) s;
                    // Only pile 0 carries the three detail rows in altDetails, so they are swapped
                    // only there to stay aligned with the names.
                    if (i == 0) {
                        int[][] iArr = this.altDetails[i2];
                        int[] iArr2 = iArr[0];
                        int i6 = iArr2[i4];
                        iArr2[i4] = iArr2[i5];
                        iArr2[i5] = i6;
                        int[] iArr3 = iArr[1];
                        int i7 = iArr3[i4];
                        iArr3[i4] = iArr3[i5];
                        iArr3[i5] = i7;
                        int[] iArr4 = iArr[2];
                        int i8 = iArr4[i4];
                        iArr4[i4] = iArr4[i5];
                        iArr4[i5] = i8;
                    }
                }
                // Scans again for the user's name. After the moves it is found at its new index,
                // which becomes comboIndexes, and the rank stored there becomes cardValues.
                for (int i9 = 0; i9 < this.altNameCounts[i2][i]; i9++) {
                    if (GS60_Android_Main.game.userName.compareTo(this.altNames[i2][i][i9]) == 0) {
                        this.cardValues[i2][i] = this.altRanks[i2][i][i9];
                        this.comboIndexes[i2][i] = i9;
                        return;
                    }
                }
                return;
            }
        }
    }

    public void applyLayout() {
        // Compared before mode is overwritten. Evaluated after the assignment it would always be
        // false, and the animation switch would never run.
        boolean z = GS60_Android_Main.game.cardRenderer.mode != this.scrollOffset;
        GS60_Android_Main.game.cardRenderer.mode = this.scrollOffset;
        // scrollOffset is also the state number. Passing false stamps the state start with the
        // current uptime.
        setState(this.scrollOffset, false);
        // Copies the pending tab, slot and highlight values into the ones in use.
        this.activeTab = this.comboCount;
        this.slotIndex = this.fadeAlpha;
        this.highlightLimit = this.pointerX;
        this.needsRedraw2 = true;
        this.selectedCount = 1;
        this.frameStartTime = (int) SystemClock.uptimeMillis();
        // Animations restart only when the mode actually changed, so reapplying the same layout
        // leaves them running.
        if (z) {
            int i = GS60_Android_Main.game.cardRenderer.mode;
            // Modes 1 and 2 mirror each other. One animation starts while the other goes idle, and
            // the cursor tied to the started one is reset to -1. Any other mode idles both.
            if (i == 1) {
                GS60_Android_Main.game.achievements.playAnimation(this.currentStateAnim, "start_play_forever");
                GS60_Android_Main.game.achievements.playAnimation(this.activeSprite, "idle");
                GS60_Android_Main.game.boardState.primaryCursor = -1;
            } else if (i == 2) {
                GS60_Android_Main.game.achievements.playAnimation(this.activeSprite, "start_play_forever");
                GS60_Android_Main.game.achievements.playAnimation(this.currentStateAnim, "idle");
                GS60_Android_Main.game.boardState.secondaryCursor = -1;
            } else {
                GS60_Android_Main.game.achievements.playAnimation(this.activeSprite, "idle");
                GS60_Android_Main.game.achievements.playAnimation(this.currentStateAnim, "idle");
            }
        }
    }
}

package com.pellerio.sol5;

/**
 * Leaderboard screen. It draws the title bar with decor chosen by mode and showPreviousScores, the
 * title text, and the weekly tournament countdown. It also reads kill and blacklist state from a
 * sectioned payload.
 */
class LeaderboardScreen extends Screen {
    public Texture decorA;
    public Texture decorB;
    public Texture decorC;
    public Texture decorD;
    public int mode;
    public boolean disabled;
    public int startTime;
    public int offsetX;
    public int offsetY;
    public Texture backgroundImage;
    public int unitSize;
    public int pressedButtonSlot;
    public Texture backgroundImage2;
    public Texture backgroundImage3;
    public boolean showPreviousScores;
    public Texture panelTexture;
    public int verticalOffset;
    public Texture rankDecorLeft;
    public Texture rankDecorRight;
    public Texture sideDecorLeft;
    public Texture sideDecorRight;
    int[][] scoreTable;
    int[] tabWidths;
    long[][] scoreTimes;
    int[] labelWidths;
    int[] effectPressTimes;
    public boolean buttonFxEnabled;
    public boolean buttonsDisabled;
    public boolean captchaWasOpen;
    public int levelToPlay;
    public int versionCode;
    public String killMessage;
    public int durationSecs;

    // Draws the decorations, the title and (for the weekly tournament) the countdown.
    // Quad coordinates passed to the renderer are fixed point (<< 14).
    public void drawTitleBar(int x, int y, int width, int height) {
        // Every size in this method follows one scheme: units = unitSize * n / (counterJ * k / 2),
        // then pixels = units * counterJ / 2. k is 996 in landscape. In portrait, k is 795 when
        // the long/short side ratio, in 14-bit fixed point, is at most 22937 (about 1.4), and 765
        // otherwise. Units are truncated before being scaled back, so sizes step in counterJ / 2.
        // A counterJ of 0 makes the divisor 0 and throws ArithmeticException.
        boolean previousScores = this.showPreviousScores;
        // The previous-scores view uses the side decor in every mode. It positions that decor from
        // panelTexture's width, which is never loaded here, so panelTexture must already be set.
        if (previousScores) {
            Texture leftDecor = this.sideDecorLeft;
            // The Texture object is allocated only once. load() is called again on every draw
            // until isLoaded() reports true. Each decor texture below follows the same pattern.
            if (leftDecor == null || !leftDecor.isLoaded()) {
                if (this.sideDecorLeft == null) {
                    this.sideDecorLeft = new Texture();
                }
                this.sideDecorLeft.load("/m2_decor_27.png");
            }
            Texture rightDecor = this.sideDecorRight;
            if (rightDecor == null || !rightDecor.isLoaded()) {
                if (this.sideDecorRight == null) {
                    this.sideDecorRight = new Texture();
                }
                this.sideDecorRight.load("/m2_decor_28.png");
            }
            // Offsets are in thousandths of the panel width. With a 1000 px panel, this decor sits
            // at x + 20 and 55 above y. The right one sits 50 in from the box's right edge and 105
            // above y.
            int leftX = x + panelTexture.getWidth() * 20 / 1000;
            int leftY = y - panelTexture.getWidth() * 55 / 1000;
            int leftTexW = this.sideDecorLeft.getWidth();
            int leftTexH = this.sideDecorLeft.getHeight();
            GameEngine game = GS60_Android_Main.game;
            int screenW = game.screenWidth;
            int screenH = game.screenHeight;
            int leftUnits;
            if (screenW < screenH) {
                int scaled = this.unitSize * 70;
                // Worked example for portrait 1080x1920: (1920 << 14) / 1080 = 29127, which is
                // above 22937, so k = 765. Worked example for landscape with counterJ 4, unitSize
                // 1000 and n 90: 90000 / 1992 = 45 units, and 45 * 4 / 2 = 90 px.
                int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
                int scale = game.counterJ;
                leftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
            } else {
                leftUnits = this.unitSize * 90 / (game.counterJ * 996 / 2);
            }
            int leftW = leftUnits * game.counterJ / 2;
            // Height follows the texture's own aspect ratio, so a texture width of 0 would throw
            // here.
            int leftH = leftTexH * leftW / leftTexW;
            Renderer renderer = game.renderer;
            Texture leftTexture = this.sideDecorLeft;
            int leftEdge = leftX << 14;
            int topEdge = leftY << 14;
            int bottomEdge = (leftY + leftH) << 14;
            int rightEdge;
            // Corners are passed top-left, top-right, bottom-left, bottom-right. The source
            // rectangle is the whole texture, also shifted by 14. Any coordinate with magnitude of
            // 131072 or more overflows int when shifted.
            renderer.drawQuadTextured(leftTexture, leftEdge, topEdge, rightEdge = (leftX + leftW) << 14, topEdge, leftEdge,
                    bottomEdge, rightEdge, bottomEdge, 0, 0, leftTexW << 14, leftTexH << 14, getLevelValue(32), 0, 0, 0);
            int rightTexW = this.sideDecorRight.getWidth();
            int rightTexH = this.sideDecorRight.getHeight();
            GameEngine game2 = GS60_Android_Main.game;
            int screenW2 = game2.screenWidth;
            int screenH2 = game2.screenHeight;
            int rightUnits;
            if (screenW2 < screenH2) {
                int scaled = this.unitSize * 70;
                int aspect = screenH2 > screenW2 ? (screenH2 << 14) / screenW2 : (screenW2 << 14) / screenH2;
                int scale = game2.counterJ;
                rightUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
            } else {
                rightUnits = this.unitSize * 90 / (game2.counterJ * 996 / 2);
            }
            int rightW = rightUnits * game2.counterJ / 2;
            int rightH = rightTexH * rightW / rightTexW;
            int rightX = x + width - rightW - panelTexture.getWidth() * 50 / 1000;
            int rightY = y - panelTexture.getWidth() * 105 / 1000;
            Renderer renderer2 = GS60_Android_Main.game.renderer;
            Texture rightTexture = this.sideDecorRight;
            int leftEdge2 = rightX << 14;
            int topEdge2 = rightY << 14;
            int bottomEdge2 = (rightY + rightH) << 14;
            int rightEdge2;
            renderer2.drawQuadTextured(rightTexture, leftEdge2, topEdge2, rightEdge2 = (rightX + rightW) << 14, topEdge2,
                    leftEdge2, bottomEdge2, rightEdge2, bottomEdge2, 0, 0, rightTexW << 14, rightTexH << 14,
                    getLevelValue(32), 0, 0, 0);
        } else {
            // The mode picks the decor set. Mode 0 uses decorA and decorB, modes 1 and 2 use the
            // rank decor, and any other value uses the side decor.
            int currentMode = mode;
            if (currentMode == 0) {
                GameEngine game = GS60_Android_Main.game;
                // Mode 0 draws decor only in landscape, so in portrait nothing is drawn before the
                // title. Because this block runs only in landscape, every size inside it resolves
                // through the 996 divisor.
                if (game.screenWidth >= game.screenHeight) {
                    Texture textureA = decorA;
                    if (textureA == null || !textureA.isLoaded()) {
                        if (decorA == null) {
                            decorA = new Texture();
                        }
                        decorA.load("/m2_decor_29.png");
                    }
                    Texture textureB = decorB;
                    if (textureB == null || !textureB.isLoaded()) {
                        if (decorB == null) {
                            decorB = new Texture();
                        }
                        decorB.load("/m2_decor_30.png");
                    }
                    Texture textureC = decorC;
                    if (textureC == null || !textureC.isLoaded()) {
                        if (decorC == null) {
                            decorC = new Texture();
                        }
                        decorC.load("/m2_decor_31.png");
                    }
                    Texture textureD = decorD;
                    if (textureD == null || !textureD.isLoaded()) {
                        if (decorD == null) {
                            decorD = new Texture();
                        }
                        decorD.load("/m2_decor_32.png");
                    }
                    GameEngine game1 = GS60_Android_Main.game;
                    int screenW1 = game1.screenWidth;
                    int screenH1 = game1.screenHeight;
                    int shiftUnits;
                    if (screenW1 < screenH1) {
                        int scaled = this.unitSize * 10;
                        int aspect = screenH1 > screenW1 ? (screenH1 << 14) / screenW1 : (screenW1 << 14) / screenH1;
                        int scale = game1.counterJ;
                        shiftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        shiftUnits = this.unitSize * 10 / (game1.counterJ * 996 / 2);
                    }
                    // decorA starts 10 units left of x, so it reaches past the box's left edge.
                    int aX = x - shiftUnits * game1.counterJ / 2;
                    int aTexW = decorA.getWidth();
                    int aTexH = decorA.getHeight();
                    GameEngine game3 = GS60_Android_Main.game;
                    int screenW3 = game3.screenWidth;
                    int screenH3 = game3.screenHeight;
                    int aUnits;
                    if (screenW3 < screenH3) {
                        int scaled = this.unitSize * 110;
                        int aspect = screenH3 > screenW3 ? (screenH3 << 14) / screenW3 : (screenW3 << 14) / screenH3;
                        int scale = game3.counterJ;
                        aUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        aUnits = this.unitSize * 131 / (game3.counterJ * 996 / 2);
                    }
                    int aW = aUnits * game3.counterJ / 2;
                    int aH = aTexH * aW / aTexW;
                    Renderer renderer = game3.renderer;
                    Texture aTexture = decorA;
                    int aLeft = aX << 14;
                    int aTop = y << 14;
                    int aBottom = (y + aH) << 14;
                    int aRight;
                    renderer.drawQuadTextured(aTexture, aLeft, aTop, aRight = (aX + aW) << 14, aTop, aLeft, aBottom,
                            aRight, aBottom, 0, 0, aTexW << 14, aTexH << 14, getLevelValue(32), 0, 0, 0);
                    GameEngine game4 = GS60_Android_Main.game;
                    int screenW4 = game4.screenWidth;
                    int screenH4 = game4.screenHeight;
                    int bShiftNum;
                    int bShiftDen;
                    if (screenW4 < screenH4) {
                        bShiftNum = this.unitSize * 656;
                        bShiftDen = (screenH4 > screenW4 ? (screenH4 << 14) / screenW4 : (screenW4 << 14) / screenH4) <= 22937
                                ? game4.counterJ * 795 : game4.counterJ * 765;
                    } else {
                        bShiftNum = this.unitSize * 875;
                        bShiftDen = game4.counterJ * 996;
                    }
                    int bShiftUnits = bShiftNum / (bShiftDen / 2);
                    int scale4 = game4.counterJ;
                    // decorB starts 875 units right of x, or 656 units in the portrait formula,
                    // and 3 units below y.
                    int bX = x + bShiftUnits * scale4 / 2;
                    int bY = y + (screenW4 < screenH4
                            ? this.unitSize * 3
                            / (((screenH4 > screenW4 ? (screenH4 << 14) / screenW4 : (screenW4 << 14) / screenH4) <= 22937
                                    ? scale4 * 795 : scale4 * 765) / 2)
                            : this.unitSize * 3 / (scale4 * 996 / 2)) * scale4 / 2;
                    int bTexW = decorB.getWidth();
                    int bTexH = decorB.getHeight();
                    GameEngine game5 = GS60_Android_Main.game;
                    int screenW5 = game5.screenWidth;
                    int screenH5 = game5.screenHeight;
                    int bUnits;
                    if (screenW5 < screenH5) {
                        int scaled = this.unitSize * 110;
                        int aspect = screenH5 > screenW5 ? (screenH5 << 14) / screenW5 : (screenW5 << 14) / screenH5;
                        int scale = game5.counterJ;
                        bUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        bUnits = this.unitSize * 130 / (game5.counterJ * 996 / 2);
                    }
                    int bW = bUnits * game5.counterJ / 2;
                    int bH = bTexH * bW / bTexW;
                    Renderer renderer2 = game5.renderer;
                    Texture bTexture = decorB;
                    int bLeft = bX << 14;
                    int bTop = bY << 14;
                    int bBottom = (bY + bH) << 14;
                    int bRight;
                    renderer2.drawQuadTextured(bTexture, bLeft, bTop, bRight = (bX + bW) << 14, bTop, bLeft, bBottom,
                            bRight, bBottom, 0, 0, bTexW << 14, bTexH << 14, getLevelValue(32), 0, 0, 0);
                }
            } else if (currentMode != 1 && currentMode != 2) {
                Texture leftDecor = this.sideDecorLeft;
                if (leftDecor == null || !leftDecor.isLoaded()) {
                    if (this.sideDecorLeft == null) {
                        this.sideDecorLeft = new Texture();
                    }
                    this.sideDecorLeft.load("/m2_decor_27.png");
                }
                Texture rightDecor = this.sideDecorRight;
                if (rightDecor == null || !rightDecor.isLoaded()) {
                    if (this.sideDecorRight == null) {
                        this.sideDecorRight = new Texture();
                    }
                    this.sideDecorRight.load("/m2_decor_28.png");
                }
                int leftTexW = this.sideDecorLeft.getWidth();
                int leftTexH = this.sideDecorLeft.getHeight();
                GameEngine game = GS60_Android_Main.game;
                int screenW = game.screenWidth;
                int screenH = game.screenHeight;
                int leftUnits;
                if (screenW < screenH) {
                    int scaled = this.unitSize * 74;
                    int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
                    int scale = game.counterJ;
                    leftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                } else {
                    leftUnits = this.unitSize * 74 / (game.counterJ * 996 / 2);
                }
                int leftW = leftUnits * game.counterJ / 2;
                int leftH = leftTexH * leftW / leftTexW;
                Renderer renderer = game.renderer;
                Texture leftTexture = this.sideDecorLeft;
                int leftEdge = x << 14;
                int topEdge = y << 14;
                int bottomEdge = (leftH + y) << 14;
                int rightEdge;
                renderer.drawQuadTextured(leftTexture, leftEdge, topEdge, rightEdge = (x + leftW) << 14, topEdge, leftEdge,
                        bottomEdge, rightEdge, bottomEdge, 0, 0, leftTexW << 14, leftTexH << 14, getLevelValue(32), 0, 0, 0);
                int rightTexW = this.sideDecorRight.getWidth();
                int rightTexH = this.sideDecorRight.getHeight();
                GameEngine game1 = GS60_Android_Main.game;
                int screenW1 = game1.screenWidth;
                int screenH1 = game1.screenHeight;
                int rightUnits;
                if (screenW1 < screenH1) {
                    int scaled = this.unitSize * 63;
                    int aspect = screenH1 > screenW1 ? (screenH1 << 14) / screenW1 : (screenW1 << 14) / screenH1;
                    int scale = game1.counterJ;
                    rightUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                } else {
                    rightUnits = this.unitSize * 63 / (game1.counterJ * 996 / 2);
                }
                int rightW = rightUnits * game1.counterJ / 2;
                int rightH = rightTexH * rightW / rightTexW;
                // The right decor's right edge meets x + width. It reuses topEdge so that both
                // decor pieces start at y.
                int boxRight = x + width;
                int rightX = boxRight - rightW;
                Renderer renderer1 = game1.renderer;
                Texture rightTexture = this.sideDecorRight;
                int rightEdge1 = (rightX + rightW) << 14;
                int leftEdge1;
                int bottomEdge1;
                renderer1.drawQuadTextured(rightTexture, leftEdge1 = rightX << 14, topEdge, rightEdge1, topEdge, leftEdge1,
                        bottomEdge1 = (y + rightH) << 14, rightEdge1, bottomEdge1, 0, 0, rightTexW << 14,
                        rightTexH << 14, getLevelValue(32), 0, 0, 0);
                GameEngine game3 = GS60_Android_Main.game;
                // In landscape only, a second pair of side decor is drawn, 120 units in from the
                // left edge and 176 units in from the right edge.
                if (game3.screenWidth >= game3.screenHeight) {
                    Texture textureC = decorC;
                    if (textureC == null || !textureC.isLoaded()) {
                        if (decorC == null) {
                            decorC = new Texture();
                        }
                        decorC.load("/m2_decor_31.png");
                    }
                    Texture textureD = decorD;
                    if (textureD == null || !textureD.isLoaded()) {
                        if (decorD == null) {
                            decorD = new Texture();
                        }
                        decorD.load("/m2_decor_32.png");
                    }
                    int innerShift = this.unitSize * 120;
                    int scaleA = GS60_Android_Main.game.counterJ;
                    int innerLeftX = x + innerShift / (scaleA * 996 / 2) * scaleA / 2;
                    int innerLeftTexW = this.sideDecorLeft.getWidth();
                    int innerLeftTexH = this.sideDecorLeft.getHeight();
                    GameEngine game4 = GS60_Android_Main.game;
                    int screenW4 = game4.screenWidth;
                    int screenH4 = game4.screenHeight;
                    int innerLeftUnits;
                    if (screenW4 < screenH4) {
                        int scaled = this.unitSize * 74;
                        int aspect = screenH4 > screenW4 ? (screenH4 << 14) / screenW4 : (screenW4 << 14) / screenH4;
                        int scale = game4.counterJ;
                        innerLeftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        innerLeftUnits = this.unitSize * 74 / (game4.counterJ * 996 / 2);
                    }
                    int innerLeftW = innerLeftUnits * game4.counterJ / 2;
                    int innerLeftH = innerLeftTexH * innerLeftW / innerLeftTexW;
                    Renderer renderer4 = game4.renderer;
                    Texture innerLeftTexture = this.sideDecorLeft;
                    int innerLeftRight = (innerLeftX + innerLeftW) << 14;
                    int innerLeftLeft;
                    int innerLeftBottom;
                    renderer4.drawQuadTextured(innerLeftTexture, innerLeftLeft = innerLeftX << 14, topEdge, innerLeftRight,
                            topEdge, innerLeftLeft, innerLeftBottom = (y + innerLeftH) << 14, innerLeftRight,
                            innerLeftBottom, 0, 0, innerLeftTexW << 14, innerLeftTexH << 14, getLevelValue(32), 0, 0, 0);
                    int innerRightShift = this.unitSize * 176;
                    int scaleB = GS60_Android_Main.game.counterJ;
                    int innerRightX = boxRight - innerRightShift / (scaleB * 996 / 2) * scaleB / 2;
                    int innerRightTexW = this.sideDecorRight.getWidth();
                    int innerRightTexH = this.sideDecorRight.getHeight();
                    GameEngine game5 = GS60_Android_Main.game;
                    int screenW5 = game5.screenWidth;
                    int screenH5 = game5.screenHeight;
                    int innerRightUnits;
                    if (screenW5 < screenH5) {
                        int scaled = this.unitSize * 63;
                        int aspect = screenH5 > screenW5 ? (screenH5 << 14) / screenW5 : (screenW5 << 14) / screenH5;
                        int scale = game5.counterJ;
                        innerRightUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        innerRightUnits = this.unitSize * 63 / (game5.counterJ * 996 / 2);
                    }
                    int innerRightW = innerRightUnits * game5.counterJ / 2;
                    int innerRightH = innerRightTexH * innerRightW / innerRightTexW;
                    Renderer renderer5 = game5.renderer;
                    Texture innerRightTexture = this.sideDecorRight;
                    int innerRightRight = (innerRightX + innerRightW) << 14;
                    int innerRightLeft;
                    int innerRightBottom;
                    renderer5.drawQuadTextured(innerRightTexture, innerRightLeft = innerRightX << 14, topEdge,
                            innerRightRight, topEdge, innerRightLeft, innerRightBottom = (y + innerRightH) << 14,
                            innerRightRight, innerRightBottom, 0, 0, innerRightTexW << 14, innerRightTexH << 14,
                            getLevelValue(32), 0, 0, 0);
                }
            } else {
                // This branch handles modes 1 and 2.
                Texture leftDecor = this.rankDecorLeft;
                if (leftDecor == null || !leftDecor.isLoaded()) {
                    if (this.rankDecorLeft == null) {
                        this.rankDecorLeft = new Texture();
                    }
                    this.rankDecorLeft.load("/m2_decor_25.png");
                }
                Texture rightDecor = this.rankDecorRight;
                if (rightDecor == null || !rightDecor.isLoaded()) {
                    if (this.rankDecorRight == null) {
                        this.rankDecorRight = new Texture();
                    }
                    this.rankDecorRight.load("/m2_decor_26.png");
                }
                int leftTexW = this.rankDecorLeft.getWidth();
                int leftTexH = this.rankDecorLeft.getHeight();
                GameEngine game = GS60_Android_Main.game;
                int screenW = game.screenWidth;
                int screenH = game.screenHeight;
                int leftUnits;
                if (screenW < screenH) {
                    int scaled = this.unitSize * 90;
                    int aspect = screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH;
                    int scale = game.counterJ;
                    leftUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                } else {
                    leftUnits = this.unitSize * 90 / (game.counterJ * 996 / 2);
                }
                int leftW = leftUnits * game.counterJ / 2;
                int leftH = leftTexH * leftW / leftTexW;
                Renderer renderer = game.renderer;
                Texture leftTexture = this.rankDecorLeft;
                int leftEdge = x << 14;
                int topEdge = y << 14;
                int bottomEdge = (leftH + y) << 14;
                int rightEdge;
                renderer.drawQuadTextured(leftTexture, leftEdge, topEdge, rightEdge = (x + leftW) << 14, topEdge, leftEdge,
                        bottomEdge, rightEdge, bottomEdge, 0, 0, leftTexW << 14, leftTexH << 14, getLevelValue(32), 0, 0, 0);
                int rightTexW = this.rankDecorRight.getWidth();
                int rightTexH = this.rankDecorRight.getHeight();
                GameEngine game1 = GS60_Android_Main.game;
                int screenW1 = game1.screenWidth;
                int screenH1 = game1.screenHeight;
                int rightUnits;
                if (screenW1 < screenH1) {
                    int scaled = this.unitSize * 100;
                    int aspect = screenH1 > screenW1 ? (screenH1 << 14) / screenW1 : (screenW1 << 14) / screenH1;
                    int scale = game1.counterJ;
                    rightUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                } else {
                    rightUnits = this.unitSize * 100 / (game1.counterJ * 996 / 2);
                }
                int rightW = rightUnits * game1.counterJ / 2;
                int rightH = rightTexH * rightW / rightTexW;
                // The right rank decor ends flush with x + width and shares topEdge with the left
                // one.
                int boxRight = x + width;
                int rightX = boxRight - rightW;
                Renderer renderer1 = game1.renderer;
                Texture rightTexture = this.rankDecorRight;
                int rightEdge1 = (rightX + rightW) << 14;
                int leftEdge1;
                int bottomEdge1;
                renderer1.drawQuadTextured(rightTexture, leftEdge1 = rightX << 14, topEdge, rightEdge1, topEdge, leftEdge1,
                        bottomEdge1 = (y + rightH) << 14, rightEdge1, bottomEdge1, 0, 0, rightTexW << 14,
                        rightTexH << 14, getLevelValue(32), 0, 0, 0);
                GameEngine game3 = GS60_Android_Main.game;
                // In landscape only, decorC is placed 165 units in from x and decorD 219 units in
                // from the right edge.
                if (game3.screenWidth >= game3.screenHeight) {
                    Texture textureC = decorC;
                    if (textureC == null || !textureC.isLoaded()) {
                        if (decorC == null) {
                            decorC = new Texture();
                        }
                        decorC.load("/m2_decor_31.png");
                    }
                    Texture textureD = decorD;
                    if (textureD == null || !textureD.isLoaded()) {
                        if (decorD == null) {
                            decorD = new Texture();
                        }
                        decorD.load("/m2_decor_32.png");
                    }
                    int cShift = this.unitSize * 165;
                    int scaleA = GS60_Android_Main.game.counterJ;
                    int cX = x + cShift / (scaleA * 996 / 2) * scaleA / 2;
                    int cTexW = decorC.getWidth();
                    int cTexH = decorC.getHeight();
                    GameEngine game4 = GS60_Android_Main.game;
                    int screenW4 = game4.screenWidth;
                    int screenH4 = game4.screenHeight;
                    int cUnits;
                    if (screenW4 < screenH4) {
                        int scaled = this.unitSize * 68;
                        int aspect = screenH4 > screenW4 ? (screenH4 << 14) / screenW4 : (screenW4 << 14) / screenH4;
                        int scale = game4.counterJ;
                        cUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        cUnits = this.unitSize * 68 / (game4.counterJ * 996 / 2);
                    }
                    int cW = cUnits * game4.counterJ / 2;
                    int cH = cTexH * cW / cTexW;
                    Renderer renderer4 = game4.renderer;
                    Texture cTexture = decorC;
                    int cRight = (cX + cW) << 14;
                    int cLeft;
                    int cBottom;
                    renderer4.drawQuadTextured(cTexture, cLeft = cX << 14, topEdge, cRight, topEdge, cLeft,
                            cBottom = (y + cH) << 14, cRight, cBottom, 0, 0, cTexW << 14, cTexH << 14,
                            getLevelValue(32), 0, 0, 0);
                    int dShift = this.unitSize * 219;
                    int scaleB = GS60_Android_Main.game.counterJ;
                    int dX = boxRight - dShift / (scaleB * 996 / 2) * scaleB / 2;
                    int dTexW = decorD.getWidth();
                    int dTexH = decorD.getHeight();
                    GameEngine game5 = GS60_Android_Main.game;
                    int screenW5 = game5.screenWidth;
                    int screenH5 = game5.screenHeight;
                    int dUnits;
                    if (screenW5 < screenH5) {
                        int scaled = this.unitSize * 43;
                        int aspect = screenH5 > screenW5 ? (screenH5 << 14) / screenW5 : (screenW5 << 14) / screenH5;
                        int scale = game5.counterJ;
                        dUnits = scaled / ((aspect <= 22937 ? scale * 795 : scale * 765) / 2);
                    } else {
                        dUnits = this.unitSize * 43 / (game5.counterJ * 996 / 2);
                    }
                    int dW = dUnits * game5.counterJ / 2;
                    int dH = dTexH * dW / dTexW;
                    Renderer renderer5 = game5.renderer;
                    Texture dTexture = decorD;
                    int dRight = (dX + dW) << 14;
                    int dLeft;
                    int dBottom;
                    renderer5.drawQuadTextured(dTexture, dLeft = dX << 14, topEdge, dRight, topEdge, dLeft,
                            dBottom = (y + dH) << 14, dRight, dBottom, 0, 0, dTexW << 14, dTexH << 14,
                            getLevelValue(32), 0, 0, 0);
                }
            }
        }
        GameEngine game = GS60_Android_Main.game;
        int screenW = game.screenWidth;
        int screenH = game.screenHeight;
        int unit = this.unitSize;
        int paddingNum;
        int paddingDen;
        // Padding is 28 units in portrait and 17 units in landscape.
        if (screenW < screenH) {
            paddingNum = unit * 28;
            paddingDen = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? game.counterJ * 795 : game.counterJ * 765;
        } else {
            paddingNum = unit * 17;
            paddingDen = game.counterJ * 996;
        }
        int paddingUnits = paddingNum / (paddingDen / 2);
        int scale = game.counterJ;
        int padding = paddingUnits * scale / 2;
        int currentMode = mode;
        int titleHeight;
        // The weekly tournament view uses a fixed title height of 78 units. Every other view uses
        // -y - padding, which is positive only when y < -padding.
        if (currentMode == 0 && !this.showPreviousScores) {
            titleHeight = this.unitSize * 78 / ((screenW < screenH
                    ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? scale * 795 : scale * 765
                    : scale * 996) / 2) * scale / 2;
        } else {
            titleHeight = -y - padding;
        }
        int insetNum;
        int insetDen;
        if (screenW < screenH) {
            insetNum = this.unitSize * 40;
            insetDen = (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937
                    ? scale * 795 : scale * 765;
        } else {
            insetNum = this.unitSize * 129;
            insetDen = scale * 996;
        }
        // The inset is 40 units in portrait and 129 in landscape. It applies on each side, so the
        // text box width is width - 2 * inset.
        int inset = insetNum / (insetDen / 2) * scale / 2;
        int titleX = x + inset;
        int titleY;
        // For "Change Team" in portrait, the title box is centred in a band starting at y. The
        // band is 126 half-counterJ steps tall when the ratio is at most about 1.4, and 110
        // otherwise. With counterJ 4, a ratio above 1.4 and titleHeight 100, the band is 220 and
        // titleY = y + (220 - 100) / 2 = y + 60.
        if (screenW < screenH && !this.showPreviousScores && currentMode == 0 && game.effectsPlayer.status == 1) {
            titleY = y + (-((screenW < screenH
                    ? (screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? -126 : -110
                    : -109) * scale / 2) - titleHeight) / 2;
        } else {
            // The title sits padding plus 2% of padding below y. For example, a padding of 50
            // gives y + 51.
            titleY = y + padding + padding * 20 / 1000;
        }
        game.titleFont.setColor(0, getLevelValue(31), 0);
        GameEngine textEngine = GS60_Android_Main.game;
        String title;
        // Previous scores takes priority over the mode. Mode 0 shows "Change Team" while
        // effectsPlayer.status is 1, mode 1 shows "World Scores", and any other mode shows "Friend
        // Scores".
        if (this.showPreviousScores) {
            title = "Your Previous Scores";
        } else {
            int titleMode = mode;
            title = titleMode == 0
                    ? titleMode == 0 && textEngine.effectsPlayer.status == 1 ? "Change Team" : "Weekly Team Tournament"
                    : titleMode == 1 ? "World Scores" : "Friend Scores";
        }
        textEngine.drawTextBox(title, titleX, titleY, width - inset * 2, titleHeight, 1, 0);
        if (!this.showPreviousScores) {
            int timerMode = mode;
            // This reduces to mode 0 with effectsPlayer.status != 1. So the countdown appears only
            // under the "Weekly Team Tournament" title, never under "Change Team".
            if (timerMode == 0 && (timerMode != 0 || GS60_Android_Main.game.effectsPlayer.status != 1)) {
                GameEngine timerEngine = GS60_Android_Main.game;
                int timerScreenW = timerEngine.screenWidth;
                int timerScreenH = timerEngine.screenHeight;
                int timerUnits = this.unitSize * 28 / ((timerScreenW < timerScreenH
                        ? (timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) <= 22937
                                ? timerEngine.counterJ * 795 : timerEngine.counterJ * 765
                        : timerEngine.counterJ * 996) / 2);
                int timerScale = timerEngine.counterJ;
                int timerHeight = timerUnits * timerScale / 2;
                int timerWidth = this.unitSize * 170 / ((timerScreenW < timerScreenH
                        ? (timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) <= 22937
                                ? timerScale * 795 : timerScale * 765
                        : timerScale * 996) / 2) * timerScale / 2;
                // The timer's vertical centre is placed a gap below the bottom of the title box.
                // The gap is 18 or 10 units in portrait, chosen by the 1.4 ratio limit, and 17 or
                // 16 units in landscape.
                int timerY = titleY + (titleHeight + (timerScreenW < timerScreenH
                        ? ((timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) <= 22937 ? 18 : 10)
                                * this.unitSize
                                / (((timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) <= 22937
                                        ? timerScale * 795 : timerScale * 765) / 2)
                        : ((timerScreenH > timerScreenW ? (timerScreenH << 14) / timerScreenW : (timerScreenW << 14) / timerScreenH) > 22937 ? 16 : 17)
                                * this.unitSize / (timerScale * 996 / 2)) * timerScale / 2 - timerHeight / 2);
                // startTime and durationSecs are whole seconds, so epoch millis are cut to int
                // seconds to match. For example, durationSecs 3600 with a start 100 s ago gives
                // 3500. Once the duration has passed, the value goes negative and is passed on as
                // is.
                drawCountdown(durationSecs - ((int) (System.currentTimeMillis() / 1000L) - startTime), x + width / 2,
                        timerY, timerWidth, timerHeight, true);
            }
        }
    }

    /**
     * lb_killed, lb_kill_msg and lb_forced_kill are read only when lb_kill_ver is found. Without
     * lb_kill_ver, versionCode, disabled and killMessage keep their previous values.
     */
    public void readKillState(byte[] data, int length) {
        StringBuffer stringBuffer = new StringBuffer(1024);
        if (GS60_Android_Main.game.readSection("lb_kill_ver", data, length, stringBuffer, -1)) {
            this.versionCode = GS60_Android_Main.game.parseInt(stringBuffer, this.versionCode);
            // disabled is reset to false whenever lb_kill_ver is present. It only becomes true
            // when lb_killed exists and lb_forced_kill parses to exactly 1.
            this.disabled = false;
            // The buffer is cleared before each read so that one section's text does not run into
            // the next.
            stringBuffer.setLength(0);
            if (GS60_Android_Main.game.readSection("lb_killed", data, length, stringBuffer, -1)) {
                stringBuffer.setLength(0);
                // The result of this read is not checked, so killMessage is set from the buffer
                // whether or not lb_kill_msg was found.
                GS60_Android_Main.game.readSection("lb_kill_msg", data, length, stringBuffer, -1);
                this.killMessage = null;
                this.killMessage = stringBuffer.toString();
                this.disabled = false;
                stringBuffer.setLength(0);
                if (GS60_Android_Main.game.readSection("lb_forced_kill", data, length, stringBuffer, -1)) {
                    this.disabled = GS60_Android_Main.game.parseInt(stringBuffer, 0) == 1;
                }
            }
        }
        // blacklisted is read regardless of whether the kill sections were present.
        stringBuffer.setLength(0);
        if (GS60_Android_Main.game.readSection("blacklisted", data, length, stringBuffer, -1)) {
            GameEngine gameEngine = GS60_Android_Main.game;
            // The byte cast keeps only the low 8 bits of the parsed value. For example, 300
            // becomes 44 and 255 becomes -1.
            gameEngine.cardBits = (byte) gameEngine.parseInt(stringBuffer, 0);
        }
    }
}

/*
 * Plays the win overlay. chooseScreen picks one screen entry from you_win_master.json. Each render
 * call then dims the board, loads that screen's assets and draws it until close sets lastIndex
 * back to -1. Entries of type 1 use hand-built layouts chosen by winId in drawBuiltIn: hanging
 * card chains, banners, a swinging banner, fireworks or pulsing glows. All of these are sized by
 * scaleFactor and unitSize, which drawBuiltIn recomputes each frame before any helper runs. Other
 * entries are templated: drawTemplated moves up to 16 animation objects through lead-in, hold and
 * lead-out keyframes read from JSON. Timestamps are int uptime milliseconds with 0 meaning not
 * started, geometry is mostly 14-bit fixed point (16384 is 1.0), and sinTable takes angles where
 * 8192 is a half turn and returns 14-bit values.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

import java.lang.reflect.Array;

class YouWinScreen {
    /**
     * Ring position 0..3 into the glow arrays for winId 6. drawGlows advances it before each
     * spawn, and spawnSuitBurst uses glowIndex + 1 to pick one of four suit particle files.
     */
    public int glowIndex;
    /**
     * Uptime in ms at which drawGlows spawns its next glow. It is compared as now - nextGlowTime
     * >= 0, so the test still holds when the int cast of the uptime wraps.
     */
    public int nextGlowTime;
    /**
     * Latches true when a swinging chain comes to rest, which stops further sway. drawBuiltIn
     * clears it when a new run starts.
     */
    public boolean wobbleDone;
    public BitmapTexture starLargeImage;
    public BitmapTexture starSmallImage;
    /**
     * Fixed-point art scale (16384 is 1.0) that drawBuiltIn derives each frame from the screen and
     * the size of youwin frame 4. Every built-in helper multiplies frame measurements and draw
     * transforms by it.
     */
    private int scaleFactor;
    public BitmapTexture sparkImage;
    /**
     * Second fixed-point scale computed next to scaleFactor. In portrait it fits the frame width
     * to 95% of the layout width instead of 72%; in landscape it equals scaleFactor.
     */
    private int scaleAlt;
    public BitmapTexture redGlowImage;
    /**
     * Layout unit in pixels, set by drawBuiltIn. Built-in positions and sizes are written as
     * percentages of it, such as unitSize * 28 / 100.
     */
    private int unitSize;
    public BitmapTexture blackGlowImage;
    /**
     * Y of the title banner, set by drawBuiltIn for winIds 1 and 2. drawBanner positions the
     * banner relative to it and drawStarBanner copies it into starY.
     */
    private int titleBaseY;
    public BitmapTexture tileImage;
    /**
     * Vertical shift used while fast-forwarding out: from 0 down to minus half the screen height
     * for winIds 1..3, and 0 otherwise. Chain clip heights add it because the drawing is
     * translated by the same amount.
     */
    private int slideOffset;
    /**
     * Elapsed ms at which drawStarBanner's swing stopped. 0 means the banner is still swinging,
     * and initForType zeroes it for winId 2.
     */
    private int settleTime;
    /**
     * Y used as the particle anchor for winId 3. drawSideBanners sets it below the medal, and
     * drawBuiltIn sets it for winIds 1 and 2.
     */
    private int mainY;
    /**
     * Card centre y written by each chain drawer: the target y plus half the scaled height of
     * frame 10.
     */
    private int cardCenterY;
    /**
     * Extra downward shift of the built-in layout. drawBuiltIn recomputes it per winId and
     * orientation, and every chain's target y adds it.
     */
    private int labelOffset;
    /**
     * Read from the master JSON. In drawTemplated it is both the length of an early-exit fade and
     * the time after which the screen finishes.
     */
    int earlyExitFadeMsec;
    /**
     * Uptime when the built-in animation clock started; 0 means not started. It can be 500 ms
     * later than animStartTime, which shifts elapsed but not sinceStart.
     */
    public int startMillis;
    /**
     * Uptime when drawDimmer began its fade-in; 0 until the first dimmed frame.
     */
    public int fadeStartTime;
    /**
     * Value of the chosen screen's JSON id. Built-in screens branch on it (1..6) in drawBuiltIn,
     * and templated screens use it in their .anm file name.
     */
    int winId;
    /**
     * Uptime of the previous drawBuiltIn frame, from which frameDelta is derived.
     */
    public int lastFrameTime;
    /**
     * Uptime of the first built-in frame, without the network delay. drawBuiltIn measures
     * sinceStart from it for particles, the swinging banner and glows.
     */
    public int animStartTime;
    /**
     * Uptime at which the current templated phase's timer started. 0 makes drawTemplated restart
     * the timer on its next frame.
     */
    public int transitionStartTime;
    /**
     * Milliseconds since the previous built-in frame, clamped to at most 100. It steps particles
     * and counts down firework bursts.
     */
    public int frameDelta;
    /**
     * Number of firework bursts spawned since initForType. The first one (count 0) is centred
     * instead of placed at random.
     */
    public int burstCount;
    /**
     * Y at which falling firework stars begin to fade. Alpha goes linearly from 255 there to 0 at
     * the screen bottom.
     */
    public int fadeStartY;
    /**
     * Star banner anchor, set each frame by drawStarBanner and read by drawStarCards.
     */
    public int starX;
    public int starY;
    /**
     * Exit mode. Built-in animations run as a 700 ms exit that ends in close, and delayed
     * entrances start at once.
     */
    boolean fastForward;
    /**
     * True when the templated screen uses a delayed lead-out. chooseScreen sets it only when
     * delayedLeadOutIndex ends up -1.
     */
    public boolean useDelayedLeadOut;
    /**
     * Uptime at which an early exit of a templated screen began; 0 means none is running.
     */
    int earlyExitStart;
    /**
     * Request flag consumed by drawTemplated, which enters lead-out only if useDelayedLeadOut is
     * also set.
     */
    public boolean leadOutPending;
    /**
     * Uptime at which the hooray shrink began; 0 keeps the pop-in path.
     */
    int hoorayStart;
    /**
     * Set when a templated screen's lead-out or early-exit fade has run out. The next
     * drawTemplated call clears it and closes.
     */
    public boolean finished;
    /**
     * JSON early_exit_strategy, default 1. Strategy 1 fades every object's alpha; strategy 2
     * speeds up object 0's animation.
     */
    int earlyExitStrategy;
    /**
     * JSON low_fps_msec; -1 means no limit. In phases 0 and 1 the animStep cap applies while
     * elapsed is at or below it, or always when it is -1.
     */
    public int lowFpsMsec;
    /**
     * Templated lead-in and lead-out lengths in ms. They divide elapsed to form the 14-bit
     * interpolation factor, so they must be non-zero.
     */
    int transitionInMsec;
    int transitionOutMsec;
    /**
     * Read from the screen's early_exit_period key.
     */
    int earlyExitPeriod;
    /**
     * Vertical hooray position as a percentage of the free height (screenHeight - hoorayHeight).
     * hoorayYLand replaces it in landscape.
     */
    int hoorayY;
    int hoorayYLand;
    /**
     * Number of templated objects in use, taken from the size of the JSON array. The object tables
     * hold at most 16.
     */
    int animatedCount;
    /**
     * Templated phase: 0 is lead-in from keyframe 0 to 1, 1 holds at keyframe 1, and 2 is lead-out
     * from keyframe 1 to 2.
     */
    int phase;
    /**
     * Frames render still waits before drawing content. chooseScreen sets it to 2, so content
     * first appears on the second render call.
     */
    int countdown;
    /**
     * Left edge and width of the area the overlay lays out in, refreshed from the engine each
     * frame by updatePanel.
     */
    int panelX;
    int panelWidth;
    /**
     * Animation instances of the templated objects, indexed like the keyframe tables below.
     */
    public Animation[] animObjects = new Animation[16];
    /**
     * Per object x keyframes as percentages of the panel width: [0] lead-in start, [1] hold, [2]
     * lead-out end, [3] easing flag bits. Only the portrait tables' [3] entries for x and y are
     * filled and read.
     */
    public short[][] xPortrait = (short[][]) Array.newInstance(short.class, 16, 4);
    public short[][] yPortrait = (short[][]) Array.newInstance(short.class, 16, 4);
    /**
     * Landscape copies of the x and y keyframes. chooseScreen fills them from the portrait values
     * unless x_pos_land or y_pos_land is present.
     */
    public short[][] xLandscape = (short[][]) Array.newInstance(short.class, 16, 4);
    public short[][] yLandscape = (short[][]) Array.newInstance(short.class, 16, 4);
    /**
     * Scale keyframes are 14-bit fixed point (converted from JSON permille) and alpha keyframes
     * are 0..255; both keep easing flags at [3].
     */
    public int[][] scalePortrait;
    public short[][] alphaPortrait;
    public int[][] scaleLandscape;
    public short[][] alphaLandscape;
    /**
     * Per object draw filter: 3 draws in both orientations, 1 only when the screen is taller than
     * wide, 2 only when it is wider than tall.
     */
    public byte[] orientations;
    /**
     * Number of colour overrides per templated object; colorIds and colorValues hold that many
     * entries.
     */
    public int[] colorCounts;
    /**
     * Engine ids of the two particle emitters the built-in layouts spawn. unload removes them
     * again.
     */
    private int[] particleTypeIds;
    /**
     * Firework state per burst (2) and particle (28). Indices 0..7 are large stars, 8..15 small
     * stars and 16..27 sparks. Positions are pixels; the offset tables hold velocities in pixels
     * per second.
     */
    public int[][] particleX;
    public int[][] particleY;
    public int[][] particleOffX;
    public int[][] particleOffY;
    /**
     * Base outward speed per particle: the larger screen side divided by 50..99.
     */
    public int[][] particleSpeed;
    /**
     * Per-particle draw scale in 14-bit fixed point, from 1.0 to about 1.99.
     */
    public int[][] particleSize;
    /**
     * Direction per particle in sinTable units. sin gives the y part and sin(angle + 4096) gives
     * the x part.
     */
    public int[][] particleAngle;
    /**
     * Sign of each particle's spin once its burst falls.
     */
    public boolean[][] particleFlip;
    /**
     * Uptime when each burst was spawned; outward speeds grow with the time since then.
     */
    public int[] burstSpawnTime;
    /**
     * Uptime when each burst switched from exploding to falling.
     */
    public int[] burstTriggerTime;
    /**
     * Burst state: 0 exploding outward, 1 falling, 2 idle and waiting for its countdown.
     */
    public int[] burstState;
    public int[] burstCenterX;
    public int[] burstBaseY;
    /**
     * Milliseconds a burst may stay in the falling state before it is forced idle: 3000..3499.
     */
    public int[] burstDuration;
    /**
     * Milliseconds left before an idle burst may respawn. drawFireworks subtracts frameDelta each
     * frame.
     */
    public int[] burstCountdown;
    /**
     * Four glow slots for winId 6: spawn uptime (0 marks an empty slot) and centre position.
     */
    public int[] glowStartTimes;
    public int[] glowXs;
    public int[] glowYs;
    /**
     * Time stepping per burst: the last uptime consumed and the leftover milliseconds below one 62
     * ms step.
     */
    public int[] stepBaseTime;
    public int[] stepRemainder;
    public int[] particleScratch;
    /**
     * Number of entries in you_win_screens. The five per-screen arrays below have this length.
     */
    int screenCount;
    /**
     * Per screen: whether it may be shown for a rank-up, its type (1 is built-in), its id, its
     * release flag and its never-randomly-choose flag.
     */
    boolean[] rankUp;
    int[] types;
    int[] ids;
    boolean[] released;
    boolean[] neverRandom;
    /**
     * Index of the screen on display; -1 means no screen is active, which isActive tests.
     */
    int lastIndex;
    /**
     * Index shown last time. chooseScreen never picks it twice in a row.
     */
    int previousIndex;
    /**
     * True while the built-in sprites and emitters are loaded.
     */
    public boolean loaded;
    /**
     * Index read from delayed_lead_out_index. chooseScreen resets it to -1 before reading.
     */
    public int delayedLeadOutIndex;
    /**
     * True while the templated animation group is loaded.
     */
    public boolean animsLoaded;
    /**
     * Parsed master JSON and the chosen screen's animated_objects array. loadTemplatedAssets reads
     * object names from the latter.
     */
    JsonNode config;
    JsonNode animatedObjectsJson;
    /**
     * Per object colour overrides as 0xRRGGBB values, and the ids they apply to.
     */
    int[][] colorValues;
    int[][] colorIds;
    /**
     * mainAnim is the shared youwin animation whose frames (cap, tile, card parts) build the
     * chains. typeAnim is the per-winId animation holding banner frames.
     */
    private Animation mainAnim;
    private Animation typeAnim;

    /**
     * Allocates the fixed-size tables: 16 templated objects with 4 entries each, 2 bursts of 28
     * particles and 4 glow slots. With lastIndex at -1 the overlay stays inactive until
     * chooseScreen selects a screen.
     */
    public YouWinScreen() {
        // Array.newInstance with two lengths builds rectangular arrays, the same shape as new
        // int[16][4].
        Class intClass = int.class;
        scalePortrait = (int[][]) Array.newInstance(intClass, 16, 4);
        alphaPortrait = (short[][]) Array.newInstance(short.class, 16, 4);
        scaleLandscape = (int[][]) Array.newInstance(intClass, 16, 4);
        alphaLandscape = (short[][]) Array.newInstance(short.class, 16, 4);
        orientations = new byte[16];
        colorCounts = new int[16];
        particleTypeIds = new int[2];
        particleX = (int[][]) Array.newInstance(intClass, 2, 28);
        particleY = (int[][]) Array.newInstance(intClass, 2, 28);
        particleOffX = (int[][]) Array.newInstance(intClass, 2, 28);
        particleOffY = (int[][]) Array.newInstance(intClass, 2, 28);
        particleSpeed = (int[][]) Array.newInstance(intClass, 2, 28);
        particleSize = (int[][]) Array.newInstance(intClass, 2, 28);
        particleAngle = (int[][]) Array.newInstance(intClass, 2, 28);
        particleFlip = (boolean[][]) Array.newInstance(boolean.class, 2, 28);
        burstSpawnTime = new int[2];
        burstTriggerTime = new int[2];
        burstState = new int[2];
        burstCenterX = new int[2];
        burstBaseY = new int[2];
        burstDuration = new int[2];
        burstCountdown = new int[2];
        glowStartTimes = new int[4];
        glowXs = new int[4];
        glowYs = new int[4];
        stepBaseTime = new int[2];
        stepRemainder = new int[2];
        particleScratch = new int[12];
        screenCount = 0;
        rankUp = null;
        types = null;
        ids = null;
        released = null;
        neverRandom = null;
        lastIndex = -1;
        previousIndex = -1;
        loaded = false;
        delayedLeadOutIndex = 1;
        animsLoaded = false;
        config = null;
        animatedObjectsJson = null;
        colorValues = new int[16][];
        for (int i = 0; i < 16; i++) {
            colorValues[i] = null;
        }
        colorIds = new int[16][];
        for (int i = 0; i < 16; i++) {
            colorIds[i] = null;
        }
        for (int i = 0; i < 16; i++) {
            animObjects[i] = null;
            colorCounts[i] = 0;
            colorValues[i] = null;
            colorIds[i] = null;
        }
        mainAnim = null;
        typeAnim = null;
    }

    /**
     * Draws winId 3's two hanging chains, each a column of tile frames capped at the top and
     * ending in a card. Both drop in together by the same progress, each chain sways about its top
     * anchor, and the cards rock. The second chain mirrors the first one's sway.
     */
    private void drawTwoCardStacks(int elapsed) {
        boolean fastForward = this.fastForward;
        int delay;
        if (!fastForward) {
            int winId = this.winId;
            if (winId == 1) {
                // The entrance delay works out to 650 ms for winId 1, 0 for winId 2 and 325 for
                // every other id, so winId 3 waits 325 ms.
                delay = (winId == 2 ? 0 : 325) + 325;
            } else if (winId != 2 && winId != 2) {
                delay = 325;
            } else {
                delay = 0;
            }
        } else {
            delay = 0;
        }
        int duration;
        if (fastForward) {
            duration = 700;
        } else {
            duration = 325;
        }
        if (elapsed < delay) {
            return;
        }
        // Drop progress in 14-bit fixed point, held at 16384 once done or while fast-forwarding.
        // Example: delay 325, duration 325 and elapsed 487 give (162 << 14) / 325 = 8166, about
        // half way.
        int progress = elapsed < delay + duration && !fastForward ? (elapsed - delay << 14) / duration : 16384;
        // setFrame followed by four readFrameData calls walks frame 8's data, and only the fourth
        // result is kept. Its low 16 bits, read as a signed short and scaled by 58/136, become
        // capOffset, so 136 turns into 58.
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 8);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        int capOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) * 58 / 136;
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 5);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        // Tile spacing: frame 5's fourth value times scaleFactor (the << 14, * scale, >> 14, >> 14
        // chain equals value * scaleFactor / 16384), shortened by 930/938. Example: 40 at scale
        // 1.0 gives 39.
        int tileStep = ((int) ((long) ((short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) << 14) * scaleFactor >> 14) >> 14) * 930 / 938;
        GameEngine game = GS60_Android_Main.game;
        int width = game.screenWidth;
        int height = game.screenHeight;
        int topY;
        // Top of the first chain. Landscape uses 28% of a unit above mid-height. Portrait uses 40%
        // when the aspect ratio is at most 22937 / 16384 (about 1.4), else 20%.
        if (width > height) {
            topY = height / 2 - unitSize * 28 / 100;
        } else {
            topY = height / 2 - ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? unitSize * 40 : unitSize * 20) / 100;
        }
        // Target y of the card. Portrait adds another 20% of a unit, and labelOffset shifts it per
        // layout.
        int targetY = (height > width ? topY + unitSize * 20 / 100 : topY) + labelOffset;
        int stackX;
        if (width > height) {
            stackX = panelX + panelWidth / 2 - unitSize * 53 / 100;
        } else {
            stackX = panelX + panelWidth * 33 / 100;
        }
        long progressFixed = progress;
        // currentY runs from 0 to targetY as progress goes from 0 to 16384. tailY = currentY -
        // targetY keeps the chain length fixed, so the whole chain slides down from above the
        // screen until its top reaches y 0.
        int currentY = (int) ((targetY << 14) * progressFixed >> 14) >> 14;
        int tailY = currentY - targetY;
        boolean fastForwardNow = this.fastForward;
        int wobbleEnd = 20000;
        int swayAngle;
        if (!fastForwardNow) {
            int winId = this.winId;
            // The nested start expression is 975 ms for winId 1 and 0 for every other id. Sway
            // runs after it until wobbleDone latches.
            if (elapsed > (winId == 1 ? (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325 : 0) && !wobbleDone) {
                // Keeps the engine's animStep at most 16 while this motion runs. The same cap
                // appears wherever something in this class animates.
                if (16 < game.animStep) {
                    game.animStep = 16;
                }
                int wobbleTime = elapsed - (winId == 1 ? (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325 : 0);
                // Sway is a sine with a half turn every 400 ms (an 800 ms swing). Its amplitude is
                // 8 / cycle degrees in integer division: 8, 4, 2, 2, then 1 through cycle 8, then
                // 0 from 6400 ms on.
                int wobbleCycle = wobbleTime / 800 + 1;
                swayAngle = (int) ((long) game.sinTable((int) ((wobbleTime << 14) / 400 * 8192L >> 14)) * ((8 / wobbleCycle << 14) / 360) >> 14);
                int currentWinId = this.winId;
                // wobbleDone latches once elapsed reaches the start plus the id's duration (1500
                // ms for winId 1, 4000 for 2, 20000 otherwise) on a frame where the sway is
                // exactly 0. For winId 3 that is after 20 s.
                if (elapsed >= (currentWinId == 1 ? 325 + (currentWinId == 1 ? (currentWinId == 2 ? 0 : 325) + 325 : currentWinId == 2 || currentWinId == 2 ? 0 : 325) : 0)
                        + (currentWinId == 1 ? 1500 : currentWinId == 2 ? 4000 : 20000) && swayAngle == 0) {
                    wobbleDone = true;
                }
            } else {
                swayAngle = 0;
            }
        } else {
            swayAngle = 0;
        }
        int cardAngle;
        if (!this.fastForward) {
            int winId = this.winId;
            if (elapsed > (winId == 1 ? (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325 : 0)) {
                // Card rocking window: it starts as above and lasts 3000 ms for winId 1, 20000 ms
                // for winId 3 and 5000 ms for other ids.
                int settleStart = winId == 1 ? 325 + (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) : 0;
                if (winId == 1) {
                    wobbleEnd = 3000;
                } else if (winId != 3) {
                    wobbleEnd = 5000;
                }
                if (elapsed <= settleStart + wobbleEnd) {
                    GameEngine game1 = GS60_Android_Main.game;
                    if (16 < game1.animStep) {
                        game1.animStep = 16;
                    }
                    // Card tilt is sin(t * 8192 / 200) times 682 / 16384. That is a half turn
                    // every 200 ms, so a 400 ms period, with an amplitude of 682 units, about 15
                    // degrees.
                    cardAngle = (int) (game1.sinTable((int) ((elapsed
                            - (winId == 1 ? (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325 : 0)
                            << 14) / 200 * 8192L >> 14)) * 682L >> 14);
                } else {
                    cardAngle = 0;
                }
            } else {
                cardAngle = 0;
            }
        } else {
            cardAngle = 0;
        }
        int stackXFixed = stackX << 14;
        int tailYFixed = tailY << 14;
        // Outer sway transform about the chain's top anchor. It stays pushed until this chain's
        // last popMatrix, so tiles, cap and card all swing together.
        GS60_Android_Main.game.renderer.transform(16384, 16384, stackXFixed, tailYFixed, swayAngle);
        int scale = scaleFactor;
        int currentYFixed = currentY << 14;
        // Back card frame 9, scaled and tilted by cardAngle about its own position.
        GS60_Android_Main.game.renderer.transform(scale, scale, stackXFixed, currentYFixed, cardAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 9);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, currentY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int slide = slideOffset;
        // Tiles are clipped to the rows above the card, plus slideOffset because the drawing is
        // translated by it, so they do not show below the card. Tiling is skipped when that height
        // is 0 or less.
        if (currentY + slide > 0) {
            GameEngine game1 = GS60_Android_Main.game;
            game1.renderer.setClip(0, 0, game1.screenWidth, currentY + slide, 0);
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 5);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short tileOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            int tileY = tailY;
            // Tiles step down from tailY to the card. tileStep has to be positive for this loop to
            // end.
            while (tileY < currentY) {
                int tileScale = scaleFactor;
                GS60_Android_Main.game.renderer.transform(tileScale, tileScale, stackXFixed, tileY << 14, 0);
                GS60_Android_Main.game.achievements.draw(mainAnim, stackX, tileY + tileOffset, 3);
                tileY += tileStep;
                GS60_Android_Main.game.renderer.popMatrix();
            }
            // The scissor is turned off before the cap, so the cap at the top anchor is never
            // clipped.
            GS60_Android_Main.game.renderer.disableScissor();
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 8);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short capHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            int capScale = scaleFactor;
            GS60_Android_Main.game.renderer.transform(capScale, capScale, stackXFixed, tailYFixed, 0);
            // Cap drawn at the top anchor, moved down by half its frame value and back up by
            // capOffset.
            GS60_Android_Main.game.achievements.draw(mainAnim, stackX, tailY + capHeight / 2 - capOffset, 3);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        int topScale = scaleFactor;
        GS60_Android_Main.game.renderer.transform(topScale, topScale, stackXFixed, currentYFixed, 0);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 10);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        // Frame 10's fourth value, scaled, gives the card height; half of it added to the target y
        // is stored as cardCenterY.
        cardCenterY = targetY + ((int) ((long) ((short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) << 14) * scaleFactor >> 14) >> 14) / 2;
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, currentY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int faceScale = scaleFactor;
        // Face frame 11 rocks opposite to the back frame 9.
        int negCardAngle = -cardAngle;
        GS60_Android_Main.game.renderer.transform(faceScale, faceScale, stackXFixed, currentYFixed, negCardAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 11);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, currentY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        // Closes the sway transform pushed for this chain.
        GS60_Android_Main.game.renderer.popMatrix();
        // second stack
        GameEngine game2 = GS60_Android_Main.game;
        int width2 = game2.screenWidth;
        int height2 = game2.screenHeight;
        int halfHeight;
        int raise;
        if (width2 > height2) {
            halfHeight = height2 / 2;
            raise = unitSize * 50 / 100;
        } else {
            halfHeight = height2 / 2;
            raise = unitSize * ((height2 > width2 ? (height2 << 14) / width2 : (width2 << 14) / height2) <= 22937 ? 57 : 37) / 100;
        }
        // Second chain's card target. Landscape uses 50% of a unit above mid-height; portrait uses
        // 57% on squarish screens or 37% otherwise, then adds 20% back.
        int targetY2 = halfHeight - raise + labelOffset;
        if (height2 > width2) {
            targetY2 += unitSize * 20 / 100;
        }
        int baseX;
        int shiftX;
        // Landscape places this chain 42% of a unit right of the panel centre; portrait places it
        // at 64% of the panel width.
        if (width2 > height2) {
            baseX = panelX + panelWidth / 2;
            shiftX = unitSize * 42 / 100;
        } else {
            baseX = panelX;
            shiftX = panelWidth * 64 / 100;
        }
        int stackX2 = baseX + shiftX;
        // Uses the same progress as the first chain, so both drop together.
        int currentY2 = (int) ((targetY2 << 14) * progressFixed >> 14) >> 14;
        int tailY2 = currentY2 - targetY2;
        int stackX2Fixed = stackX2 << 14;
        int tailY2Fixed = tailY2 << 14;
        // The sway is mirrored (-swayAngle) so the two chains swing in opposite directions; the
        // card tilt keeps its sign.
        game2.renderer.transform(16384, 16384, stackX2Fixed, tailY2Fixed, -swayAngle);
        int scale2 = scaleFactor;
        int currentY2Fixed = currentY2 << 14;
        GS60_Android_Main.game.renderer.transform(scale2, scale2, stackX2Fixed, currentY2Fixed, cardAngle);
        // Frames 12, 13 and 14 replace 9, 10 and 11 for this chain.
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 12);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX2, currentY2, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int slide2 = slideOffset;
        if (currentY2 + slide2 > 0) {
            GameEngine game3 = GS60_Android_Main.game;
            game3.renderer.setClip(0, 0, game3.screenWidth, currentY2 + slide2, 0);
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 5);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short tileOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            int tileY = tailY2;
            while (tileY < currentY2) {
                int tileScale = scaleFactor;
                GS60_Android_Main.game.renderer.transform(tileScale, tileScale, stackX2Fixed, tileY << 14, 0);
                GS60_Android_Main.game.achievements.draw(mainAnim, stackX2, tileY + tileOffset, 3);
                tileY += tileStep;
                GS60_Android_Main.game.renderer.popMatrix();
            }
            GS60_Android_Main.game.renderer.disableScissor();
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 8);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short capHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            int capScale = scaleFactor;
            GS60_Android_Main.game.renderer.transform(capScale, capScale, stackX2Fixed, tailY2Fixed, 0);
            GS60_Android_Main.game.achievements.draw(mainAnim, stackX2, tailY2 + capHeight / 2 - capOffset, 3);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        int topScale2 = scaleFactor;
        GS60_Android_Main.game.renderer.transform(topScale2, topScale2, stackX2Fixed, currentY2Fixed, 0);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 13);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX2, currentY2, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int faceScale2 = scaleFactor;
        GS60_Android_Main.game.renderer.transform(faceScale2, faceScale2, stackX2Fixed, currentY2Fixed, negCardAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 14);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX2, currentY2, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Draws winId 1's left chain. It uses the same steps as drawTwoCardStacks (drop-in, clipped
     * tiles, cap, card) with its own positions and timings.
     */
    private void drawLeftCardStack(int elapsed) {
        boolean fastForward = this.fastForward;
        int delay;
        if (!fastForward) {
            int winId = this.winId;
            if (winId == 1) {
                // 650 ms for winId 1.
                delay = (winId == 2 ? 0 : 325) + 325;
            } else if (winId != 2 && winId != 2) {
                delay = 325;
            } else {
                delay = 0;
            }
        } else {
            delay = 0;
        }
        int duration;
        if (fastForward) {
            duration = 700;
        } else {
            duration = 325;
        }
        if (elapsed < delay) {
            return;
        }
        int progress = elapsed < delay + duration && !fastForward ? (elapsed - delay << 14) / duration : 16384;
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 8);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        int capOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) * 58 / 136;
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 5);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        int tileStep = ((int) ((long) ((short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) << 14) * scaleFactor >> 14) >> 14) * 930 / 938;
        GameEngine game = GS60_Android_Main.game;
        int height = game.screenHeight;
        int halfHeight = height / 2;
        int unit = unitSize;
        int width = game.screenWidth;
        // Card target y: mid-height minus 40% of a unit in landscape or 60% in portrait, plus
        // labelOffset.
        int targetY = halfHeight - (width > height ? 40 : 60) * unit / 100 + labelOffset;
        int stackX;
        // Landscape sets the chain 112% of a unit left of the panel centre; portrait sets it at
        // one seventh of the panel width.
        if (width > height) {
            stackX = panelX + panelWidth / 2 - unit * 112 / 100;
        } else {
            stackX = panelX + panelWidth / 7;
        }
        // Same slide as the other chains: currentY = targetY * progress / 16384, with tailY fixing
        // the chain length.
        int currentY = (int) ((long) (targetY << 14) * progress >> 14) >> 14;
        int tailY = currentY - targetY;
        boolean fastForwardNow = this.fastForward;
        int wobbleEnd = 20000;
        int defaultDelay = 4000;
        int swayAngle;
        if (!fastForwardNow) {
            int winId = this.winId;
            // Sway runs only inside a fixed window. For winId 1 that is from 975 ms to 975 + 1500
            // = 2475 ms.
            if (elapsed > (winId == 1 ? (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325 : 0) && elapsed <= (winId
                    == 1 ? (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325 : 0)
                    + (winId == 1 ? 1500 : winId == 2 ? 4000 : 20000)) {
                if (16 < game.animStep) {
                    game.animStep = 16;
                }
                int wobbleTime = elapsed - (winId == 1 ? (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325 : 0);
                // A new cycle starts every 400 ms with an amplitude of 7 / cycle degrees, so 7, 3,
                // 2 and 1 over the four cycles of the 1500 ms window.
                int wobbleCycle = wobbleTime / 400 + 1;
                swayAngle = (int) ((long) game.sinTable((int) ((wobbleTime << 14) / 400 * 8192L >> 14)) * ((7 / wobbleCycle << 14) / 360) >> 14);
            } else {
                swayAngle = 0;
            }
        } else {
            swayAngle = 0;
        }
        int cardAngle;
        if (!this.fastForward) {
            int winId = this.winId;
            // Card rocking for winId 1 starts after 650 + 2000 + 500 = 3150 ms and runs 3000 ms.
            // Other ids start at once and rock for 5000 ms (20000 for winId 3).
            if (elapsed > (winId == 1 ? (winId == 1 ? (winId == 2 ? 0 : 325) + 325 + 2000 : 4000) + 500 : 0)) {
                int settleStart = winId == 1 ? 500 + (winId == 1 ? (winId == 2 ? 0 : 325) + 325 + 2000 : defaultDelay) : 0;
                if (winId == 1) {
                    wobbleEnd = 3000;
                } else if (winId != 3) {
                    wobbleEnd = 5000;
                }
                if (elapsed <= settleStart + wobbleEnd) {
                    GameEngine game1 = GS60_Android_Main.game;
                    if (16 < game1.animStep) {
                        game1.animStep = 16;
                    }
                    // Phase is measured from 650 ms (325 ms for winId 2), with a 400 ms period and
                    // about 15 degrees of amplitude.
                    cardAngle = (int) (game1.sinTable((int) ((elapsed - ((winId == 2 ? 0 : 325) + 325) << 14) / 200 * 8192L >> 14)) * 682L
                            >> 14);
                } else {
                    cardAngle = 0;
                }
            } else {
                cardAngle = 0;
            }
        } else {
            cardAngle = 0;
        }
        int stackXFixed = stackX << 14;
        int tailYFixed = tailY << 14;
        GS60_Android_Main.game.renderer.transform(16384, 16384, stackXFixed, tailYFixed, swayAngle);
        int scale = scaleFactor;
        int currentYFixed = currentY << 14;
        GS60_Android_Main.game.renderer.transform(scale, scale, stackXFixed, currentYFixed, cardAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 9);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, currentY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int slide = slideOffset;
        if (currentY + slide > 0) {
            GameEngine game1 = GS60_Android_Main.game;
            game1.renderer.setClip(0, 0, game1.screenWidth, currentY + slide, 0);
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 5);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short tileOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            // Same clipped tiling as the other chains; tileStep must be positive.
            for (int tileY = tailY; tileY < currentY; tileY += tileStep) {
                int tileScale = scaleFactor;
                GS60_Android_Main.game.renderer.transform(tileScale, tileScale, stackXFixed, tileY << 14, 0);
                GS60_Android_Main.game.achievements.draw(mainAnim, stackX, tileY + tileOffset, 3);
                GS60_Android_Main.game.renderer.popMatrix();
            }
            GS60_Android_Main.game.renderer.disableScissor();
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 8);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short capHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            int capScale = scaleFactor;
            GS60_Android_Main.game.renderer.transform(capScale, capScale, stackXFixed, tailYFixed, 0);
            GS60_Android_Main.game.achievements.draw(mainAnim, stackX, tailY + capHeight / 2 - capOffset, 3);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        int topScale = scaleFactor;
        GS60_Android_Main.game.renderer.transform(topScale, topScale, stackXFixed, currentYFixed, 0);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 10);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        cardCenterY = targetY + ((int) ((long) ((short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) << 14) * scaleFactor >> 14) >> 14) / 2;
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, currentY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int faceScale = scaleFactor;
        GS60_Android_Main.game.renderer.transform(faceScale, faceScale, stackXFixed, currentYFixed, cardAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 11);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, currentY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Draws winId 2's single chain hanging from (stackX, 0). It swings like a pendulum with
     * decaying amplitude, pauses, then gives a shorter second swing while the card rocks.
     * wobbleDone ends the motion.
     */
    private void drawSwingingCardStack(int elapsed) {
        int winId = this.winId;
        int noDelay = 0;
        // Start gate: 650 ms for winId 1, 0 for winId 2 and 325 otherwise, so winId 2 draws from
        // the first frame.
        if (elapsed < (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325)) {
            return;
        }
        // winId 2 draws the card at 14090 / 16384, about 86% of scaleFactor.
        int stackScale = winId == 2 ? 14090 : 16384;
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 8);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        int capOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) * 58 / 136;
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 5);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        int tileStep = ((int) ((long) ((short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) << 14) * scaleFactor >> 14) >> 14) * 930 / 938;
        GameEngine game = GS60_Android_Main.game;
        int height = game.screenHeight;
        int width = game.screenWidth;
        // Card y is 60% of the screen height when the aspect ratio is at most about 1.4, else 55%.
        int stackY = ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? 60 : 55) * height / 100;
        int stackX = panelX + (width > height ? panelWidth / 4 : panelWidth / 5);
        // The chain's top is fixed at y 0 (stackY - stackY).
        int tailY = stackY - stackY;
        int currentWinId = this.winId;
        int wobbleEnd = 20000;
        // Start of the second swing: the first window's start and length plus 1000 ms. For winId 2
        // that is 0 + 4000 + 1000 = 5000 ms.
        int swingStart = (currentWinId == 1 ? (currentWinId == 1 ? (currentWinId != 2 ? 325 : noDelay) + 325 : currentWinId == 2 || currentWinId == 2 ? 0 : 325) + 325 : 0)
                + (currentWinId == 1 ? 1500 : currentWinId == 2 ? 4000 : 20000) + 1000;
        int swayAngle;
        int cardAngle;
        if (!fastForward) {
            // First window, 0..4000 ms for winId 2. Adding 4096 inside sinTable makes it a cosine,
            // so the sway starts at full amplitude; it swings with a 1200 ms period and shrinks
            // linearly from 45 degrees to 0. Example: 1000 ms in gives 3000 * 45 / 4000 = 33
            // degrees.
            if (elapsed > (currentWinId == 1 ? (currentWinId == 1 ? (currentWinId == 2 ? 0 : 325) + 325 : currentWinId == 2 || currentWinId == 2 ? 0 : 325) + 325 : 0) && elapsed
                    <= (currentWinId == 1 ? (currentWinId == 1 ? (currentWinId == 2 ? 0 : 325) + 325 : currentWinId == 2 || currentWinId == 2 ? 0 : 325) + 325 : 0)
                    + (currentWinId == 1 ? 1500 : currentWinId == 2 ? 4000 : 20000)) {
                if (16 < game.animStep) {
                    game.animStep = 16;
                }
                int wobbleTime = elapsed - (currentWinId == 1 ? (currentWinId == 1 ? (currentWinId == 2 ? 0 : 325) + 325 : currentWinId == 2 || currentWinId == 2 ? 0 : 325) + 325 : 0);
                int amplitude = ((currentWinId == 1 ? 1500 : currentWinId == 2 ? 4000 : 20000) - wobbleTime) * 45
                        / (currentWinId == 1 ? 1500 : currentWinId == 2 ? 4000 : 20000);
                swayAngle = (int) ((long) game.sinTable((int) ((wobbleTime << 14) / 600 * 8192L >> 14) + 4096) * ((amplitude << 14) / 360) >> 14);
                cardAngle = 0;
            } else if (elapsed > swingStart && !wobbleDone) {
                if (16 < game.animStep) {
                    game.animStep = 16;
                }
                // Second swing. The card rocks with a 300 ms period (a half turn every 150 ms)
                // while the sway amplitude drops from 5 degrees by one every 1200 ms. wobbleDone
                // latches from 4000 ms in, on a frame where the sway is exactly 0.
                int swingTime = elapsed - swingStart;
                int swingTimeFixed = swingTime << 14;
                cardAngle = (int) (game.sinTable((int) (swingTimeFixed / 150 * 8192L >> 14)) * 682L >> 14);
                int amplitude = 5 - swingTime / 1200;
                swayAngle = (int) ((long) GS60_Android_Main.game.sinTable(8192 - (int) (swingTimeFixed / 600 * 8192L >> 14)) * ((amplitude << 14) / 360)
                        >> 14);
                if (elapsed >= swingStart + 4000 && swayAngle == 0) {
                    wobbleDone = true;
                }
            } else {
                swayAngle = 0;
                cardAngle = 0;
            }
        } else {
            swayAngle = 0;
            cardAngle = 0;
        }
        // This block overrides cardAngle. For winId 2 it rocks from the start through 0 + 4000 +
        // 1000 = 5000 ms with a 400 ms period, including during the first pendulum window, where
        // cardAngle was set to 0 above.
        int typeId = this.winId;
        if (elapsed > (typeId == 1 ? (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325 : 0)) {
            int settleStart = typeId == 1 ? (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325 : 0;
            if (typeId == 1) {
                wobbleEnd = 1500;
            } else if (typeId == 2) {
                wobbleEnd = 4000;
            }
            if (elapsed <= settleStart + wobbleEnd + 1000) {
                GameEngine game1 = GS60_Android_Main.game;
                if (16 < game1.animStep) {
                    game1.animStep = 16;
                }
                cardAngle = (int) (game1.sinTable((int) ((elapsed
                        - (typeId == 1 ? (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325 : 0)
                        << 14) / 200 * 8192L >> 14)) * 682L >> 14);
            }
        }
        int stackXFixed = stackX << 14;
        // Pendulum pivot at the top of the chain, (stackX, 0). It stays pushed until the final
        // popMatrix.
        GS60_Android_Main.game.renderer.transform(16384, 16384, stackXFixed, 0, swayAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 9);
        int scale = scaleFactor;
        long stackScaleLong = stackScale;
        int stackYFixed = stackY << 14;
        // Card frames use scaleFactor times stackScale, both 14-bit.
        GS60_Android_Main.game.renderer.transform((int) (scale * stackScaleLong >> 14), (int) (scale * stackScaleLong >> 14), stackXFixed, stackYFixed, cardAngle);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, stackY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        if (slideOffset + stackY > 0) {
            GameEngine game1 = GS60_Android_Main.game;
            int screenWidth = game1.screenWidth;
            // Clip height is stackY times sin(sway + a quarter turn), which is the cosine, plus
            // slideOffset: the vertical reach of the swung chain. Example: stackY 600 at 60
            // degrees of sway gives 300.
            swayAngle += 4096;
            game1.renderer.setClip(0, 0, screenWidth, ((int) ((long) stackYFixed * game1.sinTable(swayAngle) >> 14) >> 14) + slideOffset, 0);
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 5);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short tileOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            // Tiles use plain scaleFactor, without stackScale, and step from y 0 down to stackY.
            for (int tileY = tailY; tileY < stackY; tileY += tileStep) {
                int tileScale = scaleFactor;
                GS60_Android_Main.game.renderer.transform(tileScale, tileScale, stackXFixed, tileY << 14, 0);
                GS60_Android_Main.game.achievements.draw(mainAnim, stackX, tileY + tileOffset, 3);
                GS60_Android_Main.game.renderer.popMatrix();
            }
            GS60_Android_Main.game.renderer.disableScissor();
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 8);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short capHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            int capScale = scaleFactor;
            GS60_Android_Main.game.renderer.transform(capScale, capScale, stackXFixed, tailY << 14, 0);
            GS60_Android_Main.game.achievements.draw(mainAnim, stackX, tailY + capHeight / 2 - capOffset, 3);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 10);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        // cardCenterY uses scaleFactor without stackScale for frame 10's height.
        long cardHeightFixed = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) << 14;
        int topScale = scaleFactor;
        cardCenterY = ((int) (cardHeightFixed * topScale >> 14) >> 14) / 2 + stackY;
        GS60_Android_Main.game.renderer.transform((int) (topScale * stackScaleLong >> 14), (int) (topScale * stackScaleLong >> 14), stackXFixed, stackYFixed, 0);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, stackY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 11);
        int faceScale = scaleFactor;
        GS60_Android_Main.game.renderer.transform((int) (faceScale * stackScaleLong >> 14), (int) (faceScale * stackScaleLong >> 14), stackXFixed, stackYFixed, cardAngle);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, stackY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Draws winId 1's right chain with frames 12..14, like the second chain of drawTwoCardStacks.
     * It enters 325 ms in, or at once for winId 2 or when fast-forwarding.
     */
    private void drawRightCardStack(int elapsed) {
        boolean fastForward = this.fastForward;
        int delay;
        if (fastForward || this.winId == 2) {
            delay = 0;
        } else {
            delay = 325;
        }
        int duration;
        if (fastForward) {
            duration = 700;
        } else {
            duration = 325;
        }
        if (elapsed < delay) {
            return;
        }
        int progress = elapsed < delay + duration && !fastForward ? (elapsed - delay << 14) / duration : 16384;
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 8);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        int capOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) * 58 / 136;
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 5);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        int tileStep = ((int) ((long) ((short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) << 14) * scaleFactor >> 14) >> 14) * 930 / 938;
        GameEngine game = GS60_Android_Main.game;
        int height = game.screenHeight;
        int halfHeight = height / 2;
        int unit = unitSize;
        int width = game.screenWidth;
        // Card target: mid-height minus 104% of a unit in landscape or 124% in portrait, so it
        // hangs higher than the left chain.
        int targetY = halfHeight - (width > height ? 104 : 124) * unit / 100 + labelOffset;
        int stackX;
        if (width > height) {
            // Landscape puts it 104% of a unit right of the panel centre; portrait at 17/20 of the
            // panel width.
            stackX = panelX + panelWidth / 2 + unit * 104 / 100;
        } else {
            stackX = panelX + panelWidth * 17 / 20;
        }
        int currentY = (int) ((long) (targetY << 14) * progress >> 14) >> 14;
        int tailY = currentY - targetY;
        int swayAngle;
        if (!this.fastForward) {
            int winId = this.winId;
            // Sway window from 650 to 2150 ms (325 to 1825 ms for winId 2). A new cycle starts
            // every 400 ms with an amplitude of 10 / cycle degrees: 10, 5, 3, 2.
            if (elapsed > (winId == 2 ? 0 : 325) + 325 && elapsed <= (winId == 2 ? 0 : 325) + 325 + 1500) {
                if (16 < game.animStep) {
                    game.animStep = 16;
                }
                int wobbleTime = elapsed - ((winId == 2 ? 0 : 325) + 325);
                int wobbleCycle = wobbleTime / 400 + 1;
                swayAngle = (int) ((long) game.sinTable((int) ((wobbleTime << 14) / 400 * 8192L >> 14)) * ((10 / wobbleCycle << 14) / 360) >> 14);
            } else {
                swayAngle = 0;
            }
        } else {
            swayAngle = 0;
        }
        int cardAngle;
        if (!this.fastForward) {
            int winId = this.winId;
            int settleEnd = 4000;
            // Card rocking starts after 2650 ms for winId 1 (650 + 2000) or 4000 ms otherwise, and
            // stops 3000 ms later, at 5650 or 7000 ms.
            if (elapsed > (winId == 1 ? (winId == 2 ? 0 : 325) + 325 + 2000 : 4000)) {
                if (winId == 1) {
                    settleEnd = (winId == 2 ? 0 : 325) + 325 + 2000;
                }
                settleEnd += 3000;
                if (elapsed <= settleEnd) {
                    GameEngine game1 = GS60_Android_Main.game;
                    if (16 < game1.animStep) {
                        game1.animStep = 16;
                    }
                    cardAngle = (int) (game1.sinTable((int) ((elapsed - ((winId == 2 ? 0 : 325) + 325) << 14) / 200 * 8192L >> 14)) * 682L
                            >> 14);
                } else {
                    cardAngle = 0;
                }
            } else {
                cardAngle = 0;
            }
        } else {
            cardAngle = 0;
        }
        int stackXFixed = stackX << 14;
        int tailYFixed = tailY << 14;
        GS60_Android_Main.game.renderer.transform(16384, 16384, stackXFixed, tailYFixed, swayAngle);
        int scale = scaleFactor;
        int currentYFixed = currentY << 14;
        GS60_Android_Main.game.renderer.transform(scale, scale, stackXFixed, currentYFixed, cardAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 12);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, currentY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int slide = slideOffset;
        if (currentY + slide > 0) {
            GameEngine game1 = GS60_Android_Main.game;
            game1.renderer.setClip(0, 0, game1.screenWidth, currentY + slide, 0);
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 5);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short tileOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            int tileY = tailY;
            while (tileY < currentY) {
                int tileScale = scaleFactor;
                GS60_Android_Main.game.renderer.transform(tileScale, tileScale, stackXFixed, tileY << 14, 0);
                GS60_Android_Main.game.achievements.draw(mainAnim, stackX, tileY + tileOffset, 3);
                tileY += tileStep;
                GS60_Android_Main.game.renderer.popMatrix();
            }
            GS60_Android_Main.game.renderer.disableScissor();
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 8);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short capHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            int capScale = scaleFactor;
            GS60_Android_Main.game.renderer.transform(capScale, capScale, stackXFixed, tailYFixed, 0);
            GS60_Android_Main.game.achievements.draw(mainAnim, stackX, tailY + capHeight / 2 - capOffset, 3);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        int topScale = scaleFactor;
        GS60_Android_Main.game.renderer.transform(topScale, topScale, stackXFixed, currentYFixed, 0);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 13);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, currentY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int faceScale = scaleFactor;
        // Face frame 14 tilts opposite to the back frame 12.
        GS60_Android_Main.game.renderer.transform(faceScale, faceScale, stackXFixed, currentYFixed, -cardAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 14);
        GS60_Android_Main.game.achievements.draw(mainAnim, stackX, currentY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Draws the three-frame card beside winId 2's star banner. It is called while drawStarBanner's
     * rotation is still pushed, so the card follows the banner's tilt.
     */
    private void drawStarCards(int elapsed) {
        int cardAngle;
        if (!fastForward) {
            int winId = this.winId;
            // Rocks from 2650 ms (winId 1) or 4000 ms otherwise, with no end time. The phase is
            // counted from 650 ms (325 ms for winId 2).
            if (elapsed > (winId == 1 ? (winId == 2 ? 0 : 325) + 325 + 2000 : 4000)) {
                GameEngine game = GS60_Android_Main.game;
                if (16 < game.animStep) {
                    game.animStep = 16;
                }
                cardAngle = (int) (game.sinTable((int) ((elapsed - ((winId == 2 ? 0 : 325) + 325) << 14) / 200 * 8192L >> 14)) * 682L >> 14);
            } else {
                cardAngle = 0;
            }
        } else {
            cardAngle = 0;
        }
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 13);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        long cardHeightFixed = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) << 14;
        int scale = scaleFactor;
        // The card position comes from frame 13's scaled height: 48% of it right of starX and 23%
        // above starY. Example: a height of 200 puts it 96 px right and 46 px up.
        int cardHeight = (int) (cardHeightFixed * scale >> 14) >> 14;
        int cardX = starX + cardHeight * 48 / 100;
        int cardY = starY - cardHeight * 23 / 100;
        int cardXFixed = cardX << 14;
        int cardYFixed = cardY << 14;
        GS60_Android_Main.game.renderer.transform(scale, scale, cardXFixed, cardYFixed, cardAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 12);
        GS60_Android_Main.game.achievements.draw(mainAnim, cardX, cardY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int topScale = scaleFactor;
        GS60_Android_Main.game.renderer.transform(topScale, topScale, cardXFixed, cardYFixed, 0);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 13);
        GS60_Android_Main.game.achievements.draw(mainAnim, cardX, cardY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int faceScale = scaleFactor;
        // Back (12) and face (14) tilt in opposite directions; the middle frame 13 stays upright.
        GS60_Android_Main.game.renderer.transform(faceScale, faceScale, cardXFixed, cardYFixed, -cardAngle);
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 14);
        GS60_Android_Main.game.achievements.draw(mainAnim, cardX, cardY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Draws winId 1's title banner with two chains holding it. The order is back banner frame, two
     * clipped tile columns, their caps, front banner frame, and finally a glow that fades in.
     */
    private void drawBanner(int elapsed) {
        boolean fastForward = this.fastForward;
        int delay;
        int winId;
        if (!fastForward && (winId = this.winId) != 3) {
            // Entrance delay: 975 ms for winId 1, 325 for winId 2, 650 for ids 4..6, and 0 for
            // winId 3 or fast-forward.
            delay = (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325;
        } else {
            delay = 0;
        }
        int duration;
        if (fastForward) {
            duration = 700;
        } else {
            duration = 325;
        }
        if (elapsed < delay) {
            return;
        }
        int progress = elapsed < delay + duration && !fastForward ? (elapsed - delay << 14) / duration : 16384;
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 7);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        int capOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) * 58 / 136;
        GS60_Android_Main.game.achievements.setFrame(mainAnim, 6);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        // Banner chain tiles are spaced at the full scaled frame 6 value, without the 930/938
        // shortening of card chains.
        int tileStep = (int) ((long) ((short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0) << 14) * scaleFactor >> 14) >> 14;
        GameEngine game = GS60_Android_Main.game;
        int height = game.screenHeight;
        // Target y: mid-height minus 75% of a unit in landscape or 95% in portrait, plus
        // labelOffset. drawBuiltIn uses the same formula for titleBaseY.
        int targetY = height / 2 - unitSize * (game.screenWidth > height ? 75 : 95) / 100 + labelOffset;
        game.achievements.setFrame(typeAnim, 1);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        long sizeData = GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        // Banner width comes from bits 16..31 of the third data word of typeAnim frame 1, scaled
        // by scaleFactor.
        int bannerWidth = (int) ((long) ((short) (int) (sizeData >> 16) << 14) * scaleFactor >> 14) >> 14;
        int panelX = this.panelX;
        int panelWidth = this.panelWidth;
        // Column x positions relative to the panel centre: 185/797 of the banner width to the left
        // and 268/797 to the right. Example: a width of 797 puts them 185 px left and 268 px
        // right.
        int leftColumnX = panelWidth / 2 + panelX - bannerWidth * 185 / 797;
        int rightColumnX = panelX + panelWidth / 2 + bannerWidth * 268 / 797;
        int currentY = (int) ((long) (targetY << 14) * progress >> 14) >> 14;
        int tailY = currentY - targetY;
        GS60_Android_Main.game.achievements.setFrame(typeAnim, 0);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        // The banner moves with the chains. It sits at titleBaseY once currentY reaches targetY
        // and is raised by the distance still to fall.
        int bannerY = titleBaseY - (targetY - currentY);
        int scale = scaleFactor;
        int centerXFixed = this.panelX + this.panelWidth / 2 << 14;
        int bannerYFixed = bannerY << 14;
        GS60_Android_Main.game.renderer.transform(scale, scale, centerXFixed, bannerYFixed, 0);
        GS60_Android_Main.game.achievements.draw(typeAnim, this.panelX + this.panelWidth / 2, bannerY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int slide = slideOffset;
        if (currentY + slide > 0) {
            GameEngine game1 = GS60_Android_Main.game;
            game1.renderer.setClip(0, 0, game1.screenWidth, currentY + slide, 0);
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 6);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short tileOffset = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            // Both columns share each tile's y, so each step draws one tile on the left and one on
            // the right.
            for (int tileY = tailY; tileY < currentY; tileY += tileStep) {
                int tileScale = scaleFactor;
                int tileYFixed = tileY << 14;
                GS60_Android_Main.game.renderer.transform(tileScale, tileScale, leftColumnX << 14, tileYFixed, 0);
                int drawY = tileY + tileOffset;
                GS60_Android_Main.game.achievements.draw(mainAnim, leftColumnX, drawY, 3);
                GS60_Android_Main.game.renderer.popMatrix();
                int rightScale = scaleFactor;
                GS60_Android_Main.game.renderer.transform(rightScale, rightScale, rightColumnX << 14, tileYFixed, 0);
                GS60_Android_Main.game.achievements.draw(mainAnim, rightColumnX, drawY, 3);
                GS60_Android_Main.game.renderer.popMatrix();
            }
            GS60_Android_Main.game.renderer.disableScissor();
            GS60_Android_Main.game.achievements.setFrame(mainAnim, 7);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            GS60_Android_Main.game.achievements.readFrameData(mainAnim);
            short capHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
            int capScale = scaleFactor;
            int tailYFixed = tailY << 14;
            GS60_Android_Main.game.renderer.transform(capScale, capScale, leftColumnX << 14, tailYFixed, 0);
            int capY = tailY + capHeight / 2 - capOffset;
            GS60_Android_Main.game.achievements.draw(mainAnim, leftColumnX, capY, 3);
            GS60_Android_Main.game.renderer.popMatrix();
            int rightCapScale = scaleFactor;
            GS60_Android_Main.game.renderer.transform(rightCapScale, rightCapScale, rightColumnX << 14, tailYFixed, 0);
            GS60_Android_Main.game.achievements.draw(mainAnim, rightColumnX, capY, 3);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        int frontScale = scaleFactor;
        GS60_Android_Main.game.renderer.transform(frontScale, frontScale, this.panelX + this.panelWidth / 2 << 14, bannerYFixed, 0);
        GS60_Android_Main.game.achievements.setFrame(typeAnim, 1);
        GS60_Android_Main.game.achievements.draw(typeAnim, this.panelX + this.panelWidth / 2, bannerY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int glowAlpha;
        // Glow alpha stays 0 until 325 ms after the entrance delay, then rises to 255 over 500 ms
        // and stays there. For winId 1 the ramp runs from 1300 to 1800 ms; at 1550 ms it is 250 *
        // 255 / 500 = 127.
        if (!this.fastForward) {
            int typeId = this.winId;
            if (elapsed <= (typeId == 3 ? 0 : (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325) + 325
                    + 500) {
                if (elapsed > (typeId == 3 ? 0 : (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325) + 325
                        && elapsed <= (typeId == 3 ? 0
                        : (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325) + 325 + 500) {
                    glowAlpha = (elapsed - (325
                            + (typeId == 3 ? 0 : (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325)))
                            * 255 / 500;
                } else {
                    glowAlpha = 0;
                }
            } else {
                glowAlpha = 255;
            }
        } else {
            glowAlpha = 255;
        }
        if (glowAlpha != 0) {
            GS60_Android_Main.game.achievements.setFrame(typeAnim, 2);
            int glowScale = scaleFactor;
            GS60_Android_Main.game.renderer.transform(glowScale, glowScale, this.panelX + this.panelWidth / 2 << 14, bannerYFixed, 0);
            GameEngine game1 = GS60_Android_Main.game;
            // Alpha is set on the shared renderer for this one draw and reset to 255 right after
            // it.
            game1.renderer.alpha = glowAlpha;
            game1.achievements.draw(typeAnim, this.panelX + this.panelWidth / 2, bannerY, 3);
            Renderer renderer = GS60_Android_Main.game.renderer;
            renderer.alpha = 255;
            renderer.popMatrix();
        }
    }

    /**
     * Per-frame entry point that does nothing while no screen is active. It always draws the
     * dimmer and loads assets, then waits out the countdown frames. After that it refreshes the
     * panel and draws the built-in or templated screen with HUD flags cleared.
     */
    public void render() {
        if (isActive()) {
            // countdown drops by one per call. With chooseScreen's 2, the first call returns early
            // and content starts on the second.
            int countdown = this.countdown;
            if (countdown > 0) {
                this.countdown = countdown - 1;
            }
            drawDimmer();
            GS60_Android_Main.game.resetCursor();
            // Cleared every frame; drawBuiltIn and drawTemplated set it again when they draw their
            // backdrop.
            GS60_Android_Main.game.pendingDialogId = 0;
            loadAssets();
            if (this.countdown > 0) {
                GameEngine game = GS60_Android_Main.game;
                if (16 < game.animStep) {
                    game.animStep = 16;
                }
                return;
            }
            // setHudFlags returns the previous flags, which are restored after drawing.
            int hudFlags = GS60_Android_Main.game.setHudFlags(0, false);
            updatePanel();
            if (types[lastIndex] == 1) {
                drawBuiltIn();
            } else {
                drawTemplated();
            }
            GS60_Android_Main.game.setHudFlags(hudFlags, true);
        }
    }

    /**
     * Releases what the two loaders took. The loaded and animsLoaded flags make each half run
     * once, so a second call skips them. The six textures are released on every call when they are
     * non-null.
     */
    public void unload() {
        boolean wasLoaded = loaded;
        int i = 0;
        if (wasLoaded) {
            loaded = false;
            GS60_Android_Main.game.achievements.clearSprite(mainAnim);
            GS60_Android_Main.game.achievements.clearSprite(typeAnim);
            mainAnim = null;
            typeAnim = null;
            // Group 4 holds the youwin sprites and group 15 the templated ones, matching the
            // loadSprite calls.
            GS60_Android_Main.game.achievements.unloadGroup(4);
            for (int emitter = 0; emitter < 2; emitter++) {
                GS60_Android_Main.game.effectManager.removeById(particleTypeIds[emitter]);
            }
            // Range 9 holds the emitters spawned by spawnSuitBurst.
            GS60_Android_Main.game.effectManager.removeInRange(9, 9);
        }
        if (animsLoaded) {
            animsLoaded = false;
            for (; i < animatedCount; i++) {
                GS60_Android_Main.game.achievements.clearSprite(animObjects[i]);
                animObjects[i] = null;
            }
            GS60_Android_Main.game.achievements.unloadGroup(15);
        }
        if (tileImage != null) {
            tileImage.release();
        }
        if (starLargeImage != null) {
            starLargeImage.release();
        }
        if (starSmallImage != null) {
            starSmallImage.release();
        }
        if (sparkImage != null) {
            sparkImage.release();
        }
        if (redGlowImage != null) {
            redGlowImage.release();
        }
        if (blackGlowImage != null) {
            blackGlowImage.release();
        }
    }

    /**
     * winId 6 effect. At random intervals it places a glow at a random spot near the title and
     * plays suit and flash particles there. It then draws every glow under 750 ms old and steps
     * the range 9 emitters.
     */
    public void drawGlows() {
        // Textures load lazily, on first use or whenever isLoaded reports them unloaded.
        if (blackGlowImage == null || !blackGlowImage.isLoaded()) {
            if (blackGlowImage == null) {
                blackGlowImage = new BitmapTexture();
            }
            blackGlowImage.load("/center_glow_blacks.png");
        }
        if (redGlowImage == null || !redGlowImage.isLoaded()) {
            if (redGlowImage == null) {
                redGlowImage = new BitmapTexture();
            }
            redGlowImage.load("/center_glow_reds.png");
        }
        int now = (int) SystemClock.uptimeMillis();
        // The spawn check is a subtraction, so it stays correct if the int uptime wraps.
        if (now - nextGlowTime >= 0) {
            glowIndex = (glowIndex + 1) % 4;
            // xorshift seeded from the clocks
            long seed = ((long) (int) SystemClock.uptimeMillis() << 32) + (int) (System.currentTimeMillis() / 1000L);
            int panelWidth = this.panelWidth;
            // rangeX is half the panel width and rangeY half a unit; both must be positive for the
            // modulo. Each xorshift step feeds the next, and & 0x7fffffff clears the sign before
            // %.
            int rangeX = panelWidth / 2;
            long mixed = seed ^ seed >> 12;
            long mixed2 = mixed ^ mixed << 25;
            long randomX = mixed2 ^ mixed2 >> 27;
            int offsetX = ((int) (randomX * 2685821657736338717L) & 0x7fffffff) % rangeX;
            // x lands in the middle half of the panel: centre - rangeX / 2 plus 0..rangeX - 1.
            int glowX = panelX + panelWidth / 2 - rangeX / 2 + offsetX;
            int rangeY = unitSize / 2;
            long mixed3 = randomX ^ randomX >> 12;
            long mixed4 = mixed3 ^ mixed3 << 25;
            long randomY = mixed4 ^ mixed4 >> 27;
            int offsetY = ((int) (randomY * 2685821657736338717L) & 0x7fffffff) % rangeY;
            // y lies around 26% of the screen height, within half a unit.
            int glowY = GS60_Android_Main.game.screenHeight * 26 / 100 - rangeY / 2 + offsetY;
            long mixed5 = randomY ^ randomY >> 12;
            long mixed6 = mixed5 ^ mixed5 << 25;
            // The next spawn comes 200..1199 ms from now. Example: a draw of 345 schedules it 545
            // ms later.
            nextGlowTime = ((int) ((mixed6 ^ mixed6 >> 27) * 2685821657736338717L) & 0x7fffffff) % 1000 + 200 + now;
            spawnSuitBurst(glowX, glowY);
            // The slot written is the one glowIndex just advanced to, so the oldest of the four
            // glows is replaced.
            int index = glowIndex;
            glowStartTimes[index] = now;
            glowXs[index] = glowX;
            glowYs[index] = glowY;
        }
        for (int slot = 0; slot < 4; slot++) {
            int startTime = glowStartTimes[slot];
            int age = now - startTime;
            // A startTime of 0 marks an empty slot.
            if (startTime != 0 && age < 750) {
                // Slots 0 and 3 use the black glow image, slots 1 and 2 the red one.
                BitmapTexture image = slot != 0 && slot != 3 ? redGlowImage : blackGlowImage;
                int centerX = glowXs[slot];
                int centerY = glowYs[slot];
                // Scale follows sin over half a turn across the 750 ms life: 0, up to 1.0 at 375
                // ms, then back to 0.
                int angle = (int) ((age << 14) / 750 * 8192L >> 14);
                int glowScale = GS60_Android_Main.game.sinTable(angle);
                GS60_Android_Main.game.renderer.transform(glowScale, glowScale, centerX << 14, centerY << 14, 0);
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                // Drawn two units tall, with the width keeping the image's aspect.
                int drawHeight = unitSize * 2;
                int drawWidth = imageWidth * drawHeight / imageHeight;
                int left = centerX - drawWidth / 2;
                int top = centerY - drawHeight / 2;
                int alpha;
                // Alpha rises from 0 to 128 over the first 125 ms, then falls linearly to 0 at 750
                // ms. Example: age 437 gives 128 - 312 * 128 / 625 = 65.
                if (age <= 125) {
                    alpha = age * 128 / 125;
                } else {
                    age -= 125;
                    alpha = 128 - age * 128 / 625;
                }
                Renderer renderer = GS60_Android_Main.game.renderer;
                renderer.alpha = alpha;
                int leftFixed = left << 14;
                int rightFixed = left + drawWidth << 14;
                int topFixed = top << 14;
                int bottomFixed = top + drawHeight << 14;
                renderer.drawQuadTextured(image, leftFixed, topFixed, rightFixed, topFixed, leftFixed, bottomFixed, rightFixed, bottomFixed, 0, 0, imageWidth << 14, imageHeight << 14,
                        16777215, 0, 0, 0);
                Renderer renderer1 = GS60_Android_Main.game.renderer;
                renderer1.alpha = 255;
                renderer1.popMatrix();
            }
        }
        // Steps and updates the range 9 particle emitters with this frame's delta.
        GS60_Android_Main.game.effectManager.applyToRange(9, 9, frameDelta);
        GS60_Android_Main.game.effectManager.updateRange(9, 9, 0, 0);
    }

    /**
     * Starts a suit particle effect (file chosen by glowIndex + 1, so 1..4) and a flash effect at
     * the same point in range 9. A returned id of 0 means no emitter, and that effect is skipped.
     */
    public void spawnSuitBurst(int x, int y) {
        StringBuffer buffer = new StringBuffer(1024);
        buffer.setLength(0);
        String path = buffer.append("/pe_type__you_win_6_suit_").append(glowIndex + 1).append(".json").toString();
        int suitId = GS60_Android_Main.game.effectManager.spawnNamed(path, 9, 0);
        if (suitId != 0) {
            ParticleEmitter emitter = GS60_Android_Main.game.effectManager.findById(suitId);
            emitter.setPosition(x, y);
            emitter.start();
        }
        int flashId = GS60_Android_Main.game.effectManager.spawnNamed("/pe_type__you_win_6_flash.json", 9, 0);
        if (flashId != 0) {
            ParticleEmitter emitter = GS60_Android_Main.game.effectManager.findById(flashId);
            emitter.setPosition(x, y);
            emitter.start();
        }
    }

    /**
     * Resets per-type state after a new screen is chosen. winId 2 lets the star banner swing
     * again, winId 5 sets both firework bursts idle, and templated screens restart at phase 0.
     */
    public void initForType() {
        if (types[lastIndex] == 1) {
            int winId = this.winId;
            if (winId == 2) {
                settleTime = 0;
            } else if (winId == 5) {
                SystemClock.uptimeMillis();
                int[] countdowns = burstCountdown;
                // Burst 0 may fire at the first chance. Burst 1's large countdown holds it back
                // until spawnBurst(0) gives it a real one.
                countdowns[0] = 0;
                countdowns[1] = 9999999;
                int[] states = burstState;
                states[0] = 2;
                states[1] = 2;
                burstCount = 0;
            }
        } else {
            phase = 0;
        }
    }

    /**
     * Per-frame driver for type-1 screens. It sizes the layout from the screen and frame 4,
     * advances the clock, draws the backdrop and applies the fast-forward slide. It then
     * dispatches to the winId's drawing helpers.
     */
    public void drawBuiltIn() {
        GameEngine game = GS60_Android_Main.game;
        int width = game.screenWidth;
        int height = game.screenHeight;
        // Aspect ratio of long side over short side in 14-bit. 22937 is about 1.4, so ratios at or
        // below it count as squarish.
        int aspect = width > height ? (width << 14) / height : (height << 14) / width;
        int squareScreen;
        if (aspect <= 22937) {
            squareScreen = 1;
        } else {
            squareScreen = 0;
        }
        game.achievements.setFrame(mainAnim, 4);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        GS60_Android_Main.game.achievements.readFrameData(mainAnim);
        // Frame 4 size: bits 16..31 of the third data word serve as width and the fourth word's
        // low 16 bits as height.
        short frameWidth = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 16);
        short frameHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(mainAnim) >> 0);
        GameEngine game1 = GS60_Android_Main.game;
        int width1 = game1.screenWidth;
        int height1 = game1.screenHeight;
        if (width1 > height1) {
            // Landscape: unitSize is 30% of the height and scaleFactor fits the frame height to
            // it. Example: height 1080 with frame height 400 gives (324 << 14) / 400 = 13271,
            // about 0.81.
            unitSize = height1 * 30 / 100;
            scaleAlt = scaleFactor = (height1 * 30 / 100 << 14) / frameHeight;
        } else {
            // Portrait: squarish screens lay out in 70% of the width, and the frame width is
            // fitted to 72% of that.
            if (squareScreen != 0) {
                width = width * 7 / 10;
            }
            scaleFactor = (width * 72 / 100 << 14) / frameWidth;
            unitSize = frameHeight * ((squareScreen != 0 ? 90 : 95) * width / 100) / frameWidth;
            scaleAlt = (width * 95 / 100 << 14) / frameWidth;
        }
        int now = (int) SystemClock.uptimeMillis();
        // First frame: stamps both clocks and clears wobbleDone. When getNetworkType reports
        // non-zero, startMillis moves 500 ms later, which delays everything timed by elapsed.
        if (startMillis == 0) {
            startMillis = now;
            animStartTime = now;
            if (HttpConnector.getNetworkType() != 0) {
                startMillis += 500;
            }
            wobbleDone = false;
        }
        int elapsed = now - startMillis;
        int sinceStart = now - animStartTime;
        int frameTime = now - lastFrameTime;
        // A negative gap counts as 100 ms, and any gap over 100 ms, such as the first frame's, is
        // capped at 100.
        if (frameTime < 0) {
            frameTime = 100;
        }
        frameDelta = frameTime > 100 ? 100 : frameTime;
        lastFrameTime = now;
        // Fast-forward lasts 700 ms of elapsed time, then the overlay closes.
        if (fastForward && elapsed > 700) {
            close(true);
            return;
        }
        int winId = this.winId;
        int backdropDelay;
        // Backdrop switch time: 1325 ms for winId 1, 1000 ms for winIds 2 and 3, and 600 + 150 =
        // 750 ms for winIds 4, 5 and 6.
        if (winId != 4 && winId != 5 && winId != 6) {
            if (winId == 1) {
                backdropDelay = 1325;
            } else {
                backdropDelay = 1000;
            }
        } else {
            if (winId != 4 && winId != 5 && winId != 6) {
                backdropDelay = 300 + (winId == 3 ? 3000
                        : (winId == 3 ? 0 : (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325) + 325
                        + 500);
            } else {
                backdropDelay = 600;
            }
            backdropDelay += 150;
        }
        // Before that time backdrop sprite 53001 is drawn over the panel, after it 53002. The id
        // drawn is stored in pendingDialogId.
        if (elapsed < backdropDelay) {
            GameEngine game2 = GS60_Android_Main.game;
            if (16 < game2.animStep) {
                game2.animStep = 16;
            }
            int panelX = this.panelX;
            int panelWidth = this.panelWidth;
            int screenHeight = game2.screenHeight;
            game2.drawSprite(panelX, 0, panelWidth, screenHeight, panelX, 0, panelWidth, screenHeight, 53001, 50, 0);
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.pendingDialogId = 53001;
        } else {
            GameEngine game2 = GS60_Android_Main.game;
            int panelX = this.panelX;
            int panelWidth = this.panelWidth;
            int screenHeight = game2.screenHeight;
            game2.drawSprite(panelX, 0, panelWidth, screenHeight, panelX, 0, panelWidth, screenHeight, 53002, 50, 0);
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.pendingDialogId = 53002;
        }
        slideOffset = 0;
        if (fastForward) {
            GameEngine game2 = GS60_Android_Main.game;
            if (16 < game2.animStep) {
                game2.animStep = 16;
            }
            // remaining falls from 16384 to 0 over the 700 ms exit.
            long remaining = (700 - elapsed << 14) / 700;
            long easedRemaining = ((long) game2.sinTable((int) (4915L * remaining >> 14)) << 14) / GS60_Android_Main.game.sinTable(4915);
            int currentWinId = this.winId;
            // For winIds 1..3 the content slides up: slideOffset = H/2 * sin(remaining scaled to
            // 3276) / sin(3276) - H/2. That is 0 at the start and -H/2 at 700 ms.
            if (currentWinId == 1 || currentWinId == 2 || currentWinId == 3) {
                int angle = (int) (3276L * remaining >> 14);
                int slideEase = (int) (((long) GS60_Android_Main.game.sinTable(angle) << 14) / GS60_Android_Main.game.sinTable(3276));
                int screenHeight = GS60_Android_Main.game.screenHeight;
                slideOffset = ((int) ((long) (screenHeight / 2 << 14) * slideEase >> 14) >> 14) - screenHeight / 2;
            }
            // The slide is applied as one translation around all content and is popped after the
            // winId branch.
            GS60_Android_Main.game.renderer.pushMatrix();
            GS60_Android_Main.game.renderer.translate(0, slideOffset << 14);
        }
        labelOffset = 0;
        int currentWinId = this.winId;
        if (currentWinId == 1) {
            GameEngine game2 = GS60_Android_Main.game;
            int height2 = game2.screenHeight;
            int width2 = game2.screenWidth;
            if (height2 > width2) {
                // winId 1 in portrait moves the layout down half a unit.
                labelOffset = unitSize * 50 / 100;
            }
            int targetY = height2 / 2 - unitSize * (width2 > height2 ? 75 : 95) / 100 + labelOffset;
            game2.achievements.setFrame(typeAnim, 0);
            GS60_Android_Main.game.achievements.readFrameData(typeAnim);
            short bannerHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 32);
            GS60_Android_Main.game.achievements.readFrameData(typeAnim);
            GS60_Android_Main.game.achievements.readFrameData(typeAnim);
            // titleBaseY sits above the target by 240/373 of typeAnim frame 0's height value (bits
            // 32..47 of its second word), scaled.
            titleBaseY = targetY - ((int) ((long) (bannerHeight * 240 / 373 << 14) * scaleFactor >> 14) >> 14);
            mainY = targetY;
            int typeId = this.winId;
            // Particles for winId 1 start at 325 + 975 + 500 = 1800 ms of sinceStart, anchored at
            // the panel centre and target y. The anchor has slideOffset subtracted while
            // fast-forwarding.
            updateParticles(sinceStart, 325 + (typeId == 3 ? 0 : (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325)
                    + 500, this.panelX + this.panelWidth / 2, targetY + (fastForward ? -slideOffset : 0));
            drawBanner(elapsed);
            drawRightCardStack(elapsed);
            drawLeftCardStack(elapsed);
        } else if (currentWinId == 2) {
            GameEngine game2 = GS60_Android_Main.game;
            if (game2.screenHeight > game2.screenWidth) {
                labelOffset = unitSize * 30 / 100;
            }
            game2.achievements.setFrame(typeAnim, 2);
            GS60_Android_Main.game.achievements.readFrameData(typeAnim);
            // winId 2: the banner bottom is its top (bits 32..47 of the second word) plus its
            // height (low bits of the fourth word), scaled. titleBaseY sits 15% of a unit above
            // that plus the engine's topOffset, and mainY sits 35% of a unit below titleBaseY.
            short bannerTop = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 32);
            GS60_Android_Main.game.achievements.readFrameData(typeAnim);
            int bannerBottom = (int) ((long) ((short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 0) + bannerTop << 14) * scaleFactor >> 14) >> 14;
            int unit = unitSize;
            int targetY = mainY = (titleBaseY = bannerBottom - unit * 15 / 100 + GS60_Android_Main.game.topOffset) + unit * 35 / 100;
            int typeId = this.winId;
            // Particles for winId 2 start at 325 + 325 + 500 = 1150 ms.
            updateParticles(sinceStart, 325 + (typeId == 3 ? 0 : (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325)
                    + 500, this.panelX + this.panelWidth / 2, targetY + (fastForward ? -slideOffset : 0));
            drawType2(elapsed);
        } else if (currentWinId == 3) {
            GameEngine game2 = GS60_Android_Main.game;
            int height2 = game2.screenHeight;
            int width2 = game2.screenWidth;
            // winId 3: squarish screens shift the layout by 66% (landscape) or 27% (portrait) of a
            // unit. Other screens shift it by 12% or 18% of the scaled banner height.
            if ((height2 > width2 ? (height2 << 14) / width2 : (width2 << 14) / height2) <= 22937) {
                labelOffset = unitSize * (width2 > height2 ? 66 : 27) / 100;
            } else {
                game2.achievements.setFrame(typeAnim, 2);
                GS60_Android_Main.game.achievements.readFrameData(typeAnim);
                GS60_Android_Main.game.achievements.readFrameData(typeAnim);
                GS60_Android_Main.game.achievements.readFrameData(typeAnim);
                short bannerHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 0);
                GameEngine game3 = GS60_Android_Main.game;
                if (game3.screenWidth > game3.screenHeight) {
                    labelOffset = ((int) ((long) (bannerHeight << 14) * scaleFactor >> 14) >> 14) * 12 / 100;
                } else {
                    labelOffset = ((int) ((long) (bannerHeight << 14) * scaleFactor >> 14) >> 14) * 18 / 100;
                }
            }
            int typeId = this.winId;
            // Particles for winId 3 start at 325 + 0 + 500 = 825 ms. The anchor is mainY as
            // drawSideBanners left it, since drawType3 runs after this call.
            updateParticles(sinceStart, 325 + (typeId == 3 ? 0 : (typeId == 1 ? (typeId == 2 ? 0 : 325) + 325 : typeId == 2 || typeId == 2 ? 0 : 325) + 325)
                    + 500, this.panelX + this.panelWidth / 2, mainY + (fastForward ? -slideOffset : 0));
            drawType3(elapsed);
        } else if (currentWinId == 4) {
            // winId 4 starts particles at once, anchored a screen width above the top (y =
            // -screenWidth).
            updateParticles(sinceStart, 0, this.panelX + this.panelWidth / 2, -GS60_Android_Main.game.screenWidth + (fastForward ? -slideOffset : 0));
            drawSwingingBanner(sinceStart);
            drawTitle(elapsed);
        } else if (currentWinId == 5) {
            drawFireworks(elapsed);
        } else if (currentWinId == 6) {
            drawTitle(elapsed);
            // Glows begin 500 ms into sinceStart.
            if (sinceStart >= 500) {
                drawGlows();
            }
        }
        if (fastForward) {
            GS60_Android_Main.game.renderer.popMatrix();
        }
        // After 3 s of elapsed time, a pendingAction of -1 is moved to 0.
        if (elapsed >= 3000) {
            if (GS60_Android_Main.game.pendingAction == -1) {
                GS60_Android_Main.game.pendingAction = 0;
            }
        }
    }

    /**
     * Per-frame driver for templated screens. It handles finishing and the delayed lead-out, runs
     * the phase clock and draws the backdrop in phases 0 and 1. It then interpolates each object's
     * position, scale and alpha between keyframes and draws it, then computes the hooray scale.
     */
    public void drawTemplated() {
        // finished is acted on one frame after it is set, so the frame that ran out is still
        // drawn.
        if (finished) {
            finished = false;
            close(true);
            return;
        }
        // A lead-out request jumps straight to phase 2 and restarts its timer. Objects that have a
        // lead_out_delayed animation switch to it.
        if (leadOutPending && useDelayedLeadOut) {
            leadOutPending = false;
            this.phase = 2;
            transitionStartTime = 0;
            for (int i = 0; i < animatedCount; i++) {
                if (GS60_Android_Main.game.achievements.hasAnimation(animObjects[i], "lead_out_delayed")) {
                    GS60_Android_Main.game.achievements.setAnimationByName(animObjects[i], "lead_out_delayed");
                }
            }
        }
        // A zero timer restarts the phase clock. If this happens in phase 0, every object also
        // starts its lead_in animation.
        if (transitionStartTime == 0) {
            transitionStartTime = (int) SystemClock.uptimeMillis();
            if (this.phase == 0) {
                for (int i = 0; i < animatedCount; i++) {
                    GS60_Android_Main.game.achievements.setAnimationByName(animObjects[i], "lead_in");
                }
            }
        }
        int now = (int) SystemClock.uptimeMillis();
        int elapsed = now - transitionStartTime;
        GameEngine game = GS60_Android_Main.game;
        // frameStep advances the object animations; counter values outside 0..200 are treated as
        // 0.
        int frameStep = game.frameCount3;
        if (frameStep < 0 || frameStep > 200) {
            frameStep = 0;
        }
        int earlyExitStart = this.earlyExitStart;
        int exitElapsed;
        // During an early exit the screen finishes once earlyExitFadeMsec has passed.
        if (earlyExitStart != 0) {
            exitElapsed = now - earlyExitStart;
            if (exitElapsed >= this.earlyExitFadeMsec) {
                finished = true;
            }
        } else {
            exitElapsed = 0;
        }
        int phase = this.phase;
        // Phase 0 moves to hold after transitionInMsec. Phase 2 finishes after transitionOutMsec,
        // with elapsed clamped so interpolation ends exactly on keyframe 2.
        if (phase == 0 && elapsed >= transitionInMsec) {
            this.phase = 1;
        } else if (phase == 2) {
            int transitionOutMsec = this.transitionOutMsec;
            if (elapsed >= transitionOutMsec) {
                finished = true;
                elapsed = transitionOutMsec;
            }
        }
        int currentPhase = this.phase;
        int dialogId;
        // Outside phases 0 and 1 no backdrop is drawn. In those phases backdrop 53001 is drawn
        // unless an early exit is running.
        if (currentPhase != 0 && currentPhase != 1) {
            if (16 < game.animStep) {
                game.animStep = 16;
            }
            dialogId = 0;
        } else {
            dialogId = earlyExitStart == 0 ? 53001 : 0;
            int lowFpsMsec = this.lowFpsMsec;
            // The animStep cap applies while elapsed is within lowFpsMsec, or always when it is
            // -1.
            if ((lowFpsMsec == -1 || elapsed <= lowFpsMsec) && 16 < game.animStep) {
                game.animStep = 16;
            }
            if (elapsed >= 3000) {
                if (game.pendingAction == -1) {
                    game.pendingAction = 0;
                }
            }
        }
        if (dialogId != 0) {
            int panelX = this.panelX;
            int panelWidth = this.panelWidth;
            int screenHeight = game.screenHeight;
            game.drawSprite(panelX, 0, panelWidth, screenHeight, panelX, 0, panelWidth, screenHeight, dialogId, 50, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        int x = 0;
        int y = 0;
        for (int obj = 0; obj < animatedCount; obj++) {
            // The fit scale is the smaller of screen width / Size[0] and screen height / Size[1],
            // in 14-bit, so the object's Size box fits on screen. Example: 1080 / 720 = 1.5 and
            // 1920 / 1600 = 1.2 give 1.2.
            int sizeWidth = GS60_Android_Main.game.achievements.getCoord(animObjects[obj], "Size", 0);
            int sizeHeight = GS60_Android_Main.game.achievements.getCoord(animObjects[obj], "Size", 1);
            GameEngine game1 = GS60_Android_Main.game;
            int screenWidth = game1.screenWidth;
            int fitScale = (screenWidth << 14) / sizeWidth;
            int screenHeight = game1.screenHeight;
            int fitScaleY = (screenHeight << 14) / sizeHeight;
            if (fitScale > fitScaleY) {
                fitScale = fitScaleY;
            }
            int phaseNow = this.phase;
            int alpha;
            int objScale;
            // Hold: position, scale and alpha come straight from keyframe 1 for the current
            // orientation.
            if (phaseNow == 1) {
                short xPercent = screenWidth > screenHeight ? xLandscape[obj][phaseNow] : xPortrait[obj][phaseNow];
                short yPercent = screenWidth > screenHeight ? yLandscape[obj][phaseNow] : yPortrait[obj][phaseNow];
                x = this.panelX + this.panelWidth * xPercent / 100;
                y = yPercent * screenHeight / 100;
                objScale = screenWidth > screenHeight ? scaleLandscape[obj][phaseNow] : scalePortrait[obj][phaseNow];
                if (screenWidth > screenHeight) {
                    alpha = alphaLandscape[obj][phaseNow];
                } else {
                    alpha = alphaPortrait[obj][phaseNow];
                }
            } else if (phaseNow == 0) {
                // Lead-in: t = elapsed / transitionInMsec in 14-bit. x, y, scale and alpha go from
                // keyframe 0 to 1, with bits 0 and 1 of entry [3] passed to interpolate.
                int t = (elapsed << 14) / transitionInMsec;
                short fromPercent = screenWidth > screenHeight ? xLandscape[obj][0] : xPortrait[obj][0];
                int panelX = this.panelX;
                int panelWidth = this.panelWidth;
                int fromX = fromPercent * panelWidth / 100 + panelX;
                int toX = panelX + panelWidth * (screenWidth > screenHeight ? xLandscape[obj][1] : xPortrait[obj][1]) / 100;
                // The x and y easing flags come from the portrait tables in both orientations,
                // because chooseScreen stores them only there.
                short xFlags = xPortrait[obj][3];
                x = game1.interpolate(fromX << 14, toX << 14, t, (xFlags & 1) == 1, (xFlags >> 1 & 1) == 1) >> 14;
                GameEngine game2 = GS60_Android_Main.game;
                int screenWidth2 = game2.screenWidth;
                int screenHeight2 = game2.screenHeight;
                short fromYPercent = screenWidth2 > screenHeight2 ? yLandscape[obj][0] : yPortrait[obj][0];
                short toYPercent = screenWidth2 > screenHeight2 ? yLandscape[obj][1] : yPortrait[obj][1];
                int fromY = fromYPercent * screenHeight2 / 100;
                int toY = screenHeight2 * toYPercent / 100;
                short yFlags = yPortrait[obj][3];
                y = game2.interpolate(fromY << 14, toY << 14, t, (yFlags & 1) == 1, (yFlags >> 1 & 1) == 1) >> 14;
                GameEngine game3 = GS60_Android_Main.game;
                int screenWidth3 = game3.screenWidth;
                int screenHeight3 = game3.screenHeight;
                // Scale keyframes are already 14-bit, so unlike x, y and alpha they are passed
                // without << 14.
                objScale = game3.interpolate(screenWidth3 > screenHeight3 ? scaleLandscape[obj][0] : scalePortrait[obj][0], screenWidth3 > screenHeight3 ? scaleLandscape[obj][1] : scalePortrait[obj][1], t,
                        ((screenWidth3 > screenHeight3 ? scaleLandscape[obj][3] : scalePortrait[obj][3]) & 1) == 1, ((screenWidth3 > screenHeight3 ? scaleLandscape[obj][3] : scalePortrait[obj][3]) >> 1 & 1) == 1);
                GameEngine game4 = GS60_Android_Main.game;
                int screenWidth4 = game4.screenWidth;
                int screenHeight4 = game4.screenHeight;
                alpha = game4.interpolate((screenWidth4 > screenHeight4 ? alphaLandscape[obj][0] : alphaPortrait[obj][0]) << 14, (screenWidth4 > screenHeight4 ? alphaLandscape[obj][1] : alphaPortrait[obj][1]) << 14, t,
                        ((screenWidth4 > screenHeight4 ? alphaLandscape[obj][3] : alphaPortrait[obj][3]) & 1) == 1, ((screenWidth4 > screenHeight4 ? alphaLandscape[obj][3] : alphaPortrait[obj][3]) >> 1 & 1) == 1)
                        >> 14;
            } else if (phaseNow == 2) {
                // Lead-out works like lead-in but goes from keyframe 1 to 2, using easing bits 2
                // and 3.
                int t = (elapsed << 14) / this.transitionOutMsec;
                short fromPercent = screenWidth > screenHeight ? xLandscape[obj][1] : xPortrait[obj][1];
                int panelX = this.panelX;
                int panelWidth = this.panelWidth;
                int fromX = fromPercent * panelWidth / 100 + panelX;
                int toX = panelX + panelWidth * (screenWidth > screenHeight ? xLandscape[obj][2] : xPortrait[obj][2]) / 100;
                short xFlags = xPortrait[obj][3];
                x = game1.interpolate(fromX << 14, toX << 14, t, (xFlags >> 2 & 1) == 1, (xFlags >> 3 & 1) == 1) >> 14;
                GameEngine game2 = GS60_Android_Main.game;
                int screenWidth2 = game2.screenWidth;
                int screenHeight2 = game2.screenHeight;
                short fromYPercent = screenWidth2 > screenHeight2 ? yLandscape[obj][1] : yPortrait[obj][1];
                short toYPercent = screenWidth2 > screenHeight2 ? yLandscape[obj][2] : yPortrait[obj][2];
                int fromY = fromYPercent * screenHeight2 / 100;
                int toY = screenHeight2 * toYPercent / 100;
                short yFlags = yPortrait[obj][3];
                y = game2.interpolate(fromY << 14, toY << 14, t, (yFlags >> 2 & 1) == 1, (yFlags >> 3 & 1) == 1) >> 14;
                GameEngine game3 = GS60_Android_Main.game;
                int screenWidth3 = game3.screenWidth;
                int screenHeight3 = game3.screenHeight;
                objScale = game3.interpolate(screenWidth3 > screenHeight3 ? scaleLandscape[obj][1] : scalePortrait[obj][1], screenWidth3 > screenHeight3 ? scaleLandscape[obj][2] : scalePortrait[obj][2], t,
                        ((screenWidth3 > screenHeight3 ? scaleLandscape[obj][3] : scalePortrait[obj][3]) >> 2 & 1) == 1,
                        ((screenWidth3 > screenHeight3 ? scaleLandscape[obj][3] : scalePortrait[obj][3]) >> 3 & 1) == 1);
                GameEngine game4 = GS60_Android_Main.game;
                int screenWidth4 = game4.screenWidth;
                int screenHeight4 = game4.screenHeight;
                alpha = game4.interpolate((screenWidth4 > screenHeight4 ? alphaLandscape[obj][1] : alphaPortrait[obj][1]) << 14, (screenWidth4 > screenHeight4 ? alphaLandscape[obj][2] : alphaPortrait[obj][2]) << 14, t,
                        ((screenWidth4 > screenHeight4 ? alphaLandscape[obj][3] : alphaPortrait[obj][3]) >> 2 & 1) == 1,
                        ((screenWidth4 > screenHeight4 ? alphaLandscape[obj][3] : alphaPortrait[obj][3]) >> 3 & 1) == 1) >> 14;
            } else {
                // Any other phase draws at full alpha and scale 1.0.
                alpha = 255;
                objScale = 16384;
            }
            if (this.earlyExitStart != 0) {
                int strategy = this.earlyExitStrategy;
                // Strategy 1 scales alpha by the fraction of the fade still left. Example: a 500
                // ms fade, 125 ms in, turns alpha 200 into 150.
                if (strategy == 1) {
                    int fadeMsec = this.earlyExitFadeMsec;
                    alpha = alpha * (fadeMsec - exitElapsed) / fadeMsec;
                } else if (strategy == 2 && obj == 0) {
                    frameStep *= 5;
                    elapsed += exitElapsed * -4;
                }
            }
            // The final scale is the fit scale times the keyframe scale, both 14-bit.
            int drawScale = (int) ((long) fitScale * objScale >> 14);
            GS60_Android_Main.game.renderer.transform(drawScale, drawScale, x << 14, y << 14, 0);
            GameEngine game3 = GS60_Android_Main.game;
            game3.renderer.alpha = alpha;
            // The animation advances by frameStep even when the orientation filter skips the draw.
            game3.achievements.advance(animObjects[obj], frameStep);
            byte orientation = orientations[obj];
            if (orientation != 3) {
                GameEngine game4;
                if (orientation == 1 && (game4 = GS60_Android_Main.game).screenWidth < game4.screenHeight) {
                    GS60_Android_Main.game.achievements.draw(animObjects[obj], x, y, 3);
                } else if (orientation == 2) {
                    GameEngine game5 = GS60_Android_Main.game;
                    if (game5.screenWidth > game5.screenHeight) {
                        GS60_Android_Main.game.achievements.draw(animObjects[obj], x, y, 3);
                    }
                }
            } else {
                GS60_Android_Main.game.achievements.draw(animObjects[obj], x, y, 3);
            }
            Renderer renderer = GS60_Android_Main.game.renderer;
            renderer.alpha = 255;
            renderer.popMatrix();
        }
        GameEngine game1 = GS60_Android_Main.game;
        int screenWidth = game1.screenWidth;
        int screenHeight = game1.screenHeight;
        // Hooray width is 70% of the screen on squarish screens, else the full width. Its height
        // is 12.9% of the screen height in landscape, or 17.5% of that width in portrait.
        int hoorayWidth = (screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight) <= 22937 ? screenWidth * 7 / 10 : screenWidth;
        int hoorayHeight;
        if (screenWidth > screenHeight) {
            hoorayHeight = screenHeight * 129 / 1000;
        } else {
            hoorayHeight = hoorayWidth * 175 / 1000;
        }
        int hoorayX = this.panelX + this.panelWidth / 2;
        // hoorayY is a percentage of the height left over after the hooray, so 0 puts it at the
        // top and 100 against the bottom edge.
        int hoorayTop = (screenWidth > screenHeight ? this.hoorayYLand : hoorayY) * (screenHeight - hoorayHeight) / 100;
        game1.font.matchVariant(0, 5251842, 0);
        int hoorayStart = this.hoorayStart;
        int popDuration = 400;
        int hoorayScale;
        // Pop-in over 400 ms: the scale is sin(108 degrees * t) / sin(108 degrees). It overshoots
        // to about 1.05 at 90 degrees before settling at 1.0.
        if (hoorayStart == 0) {
            if (elapsed <= 400) {
                int angle = (int) ((elapsed << 14) / 400 * 4915L >> 14);
                hoorayScale = (int) (((long) GS60_Android_Main.game.sinTable(angle) << 14) / GS60_Android_Main.game.sinTable(4915));
                GameEngine game2 = GS60_Android_Main.game;
                if (16 < game2.animStep) {
                    game2.animStep = 16;
                }
            } else {
                hoorayScale = 16384;
            }
        } else {
            // Once hoorayStart is set, the same curve runs backwards over min(400,
            // transitionOutMsec) ms, after which the scale stays 0.
            int sinceHooray = now - hoorayStart;
            int transitionOutMsec = this.transitionOutMsec;
            if (400 > transitionOutMsec) {
                popDuration = transitionOutMsec;
            }
            if (sinceHooray <= popDuration) {
                int angle = (int) ((popDuration - sinceHooray << 14) / popDuration * 4915L >> 14);
                hoorayScale = (int) (((long) GS60_Android_Main.game.sinTable(angle) << 14) / GS60_Android_Main.game.sinTable(4915));
            } else {
                hoorayScale = 0;
            }
        }
        GS60_Android_Main.game.renderer.transform(hoorayScale, hoorayScale, hoorayX << 14, hoorayTop + hoorayHeight / 2 << 14, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        // Publishes the backdrop id used this frame, or 0 when none was drawn.
        GS60_Android_Main.game.pendingDialogId = dialogId;
    }

    /**
     * Reads the master JSON, rebuilds the per-screen tables and picks a random screen other than
     * the last one. For templated screens it also loads timing plus each object's keyframes,
     * colours and orientation. initForType then resets per-type state and startMillis restarts the
     * built-in clock.
     */
    public void chooseScreen(boolean rankUpOnly) {
        this.screenCount = 0;
        leadOutPending = false;
        useDelayedLeadOut = false;
        delayedLeadOutIndex = -1;
        lowFpsMsec = -1;
        // Two frames of delay before render draws content.
        countdown = 2;
        JsonNode master = new JsonParser().parseText("you_win_master.json");
        config = master;
        if (master != null) {
            earlyExitFadeMsec = master.getChild("early_exit_fade_msec").asInt();
            JsonNode screens = config.getChild("you_win_screens");
            // Here and below, asInt on an array node serves as its element count; for example,
            // x_pos with asInt() == 4 has a fourth entry holding flags.
            int count = screens.asInt();
            this.screenCount = count;
            if (this.rankUp != null) {
                this.rankUp = null;
            }
            if (this.types != null) {
                this.types = null;
            }
            if (ids != null) {
                ids = null;
            }
            if (released != null) {
                released = null;
            }
            if (neverRandom != null) {
                neverRandom = null;
            }
            this.rankUp = new boolean[count];
            this.types = new int[count];
            ids = new int[count];
            released = new boolean[count];
            neverRandom = new boolean[count];
            int i = 0;
            while (true) {
                int screenCount = this.screenCount;
                boolean isRankUp = true;
                if (i >= screenCount) {
                    break;
                }
                JsonNode screen = screens.getChildAt(i);
                // Flags default to false when absent. rank_up, type and id are read only for
                // released screens, so unreleased entries keep type 0, id 0 and no rank-up.
                released[i] = screen.hasChild("release") && screen.getChild("release").asInt() != 0;
                neverRandom[i] = screen.hasChild("never_randomly_choose") && screen.getChild("never_randomly_choose").asInt() != 0;
                if (released[i]) {
                    if (screen.hasChild("rank_up")) {
                        boolean[] rankUp = this.rankUp;
                        if (screen.getChild("rank_up").asInt() == 0) {
                            isRankUp = false;
                        }
                        rankUp[i] = isRankUp;
                    } else {
                        this.rankUp[i] = false;
                    }
                    this.types[i] = screen.getChild("type").asInt();
                    ids[i] = screen.getChild("id").asInt();
                }
                i++;
            }
            // xorshift seeded from the clocks
            long seed = ((long) (int) SystemClock.uptimeMillis() << 32) + (int) (System.currentTimeMillis() / 1000L);
            int previousIndex = this.previousIndex;
            int screenCount = this.screenCount;
            long mixed = seed ^ seed >> 12;
            long mixed2 = mixed ^ mixed << 25;
            // Random start index that skips the previous screen: (previousIndex + r % (count - 1)
            // + 1) % count. Example: previous 2, count 5 and r % 4 = 1 give 4. With no previous
            // screen this reduces to r % count.
            this.lastIndex = (previousIndex + (0x7fffffff & (int) ((mixed2 ^ mixed2 >> 27) * 2685821657736338717L)) % (previousIndex != -1 ? screenCount - 1 : screenCount) + 1)
                    % this.screenCount;
            int index;
            // Probes forward, wrapping around, to the first screen that is released, allowed at
            // random and not the previous one. With rankUpOnly it must also be a rank-up screen.
            // At least one such screen must exist or the loop does not end.
            while (true) {
                boolean[] rankUp = this.rankUp;
                index = this.lastIndex;
                if ((rankUp[index] || !rankUpOnly) && !neverRandom[index] && index != this.previousIndex && released[index]) {
                    break;
                }
                index++;
                this.lastIndex = index % this.screenCount;
            }
            this.previousIndex = index;
            // Type-1 screens need only winId; other types read their templated settings below.
            winId = ids[index];
            if (this.types[index] > 1) {
                finished = false;
                JsonNode screen = screens.getChildAt(index);
                // Defaults when keys are missing: strategy 1, hooray_y reused for landscape, and
                // lowFpsMsec and delayedLeadOutIndex kept at -1.
                earlyExitStrategy = 1;
                if (screen.hasChild("early_exit_strategy")) {
                    earlyExitStrategy = screen.getChild("early_exit_strategy").asInt();
                }
                transitionInMsec = screen.getChild("transition_in_msec").asInt();
                transitionOutMsec = screen.getChild("transition_out_msec").asInt();
                earlyExitPeriod = screen.getChild("early_exit_period").asInt();
                hoorayYLand = hoorayY = screen.getChild("hooray_y").asInt();
                if (screen.hasChild("hooray_y_land")) {
                    hoorayYLand = screen.getChild("hooray_y_land").asInt();
                }
                if (screen.hasChild("low_fps_msec")) {
                    lowFpsMsec = screen.getChild("low_fps_msec").asInt();
                }
                if (screen.hasChild("delayed_lead_out_index")) {
                    delayedLeadOutIndex = screen.getChild("delayed_lead_out_index").asInt();
                }
                // Delayed lead-out is enabled only when the index is -1 after reading, that is,
                // absent or given as -1.
                if (delayedLeadOutIndex == -1) {
                    useDelayedLeadOut = true;
                }
                this.animatedCount = (animatedObjectsJson = screen.getChild("animated_objects")).asInt();
                // Drops the previous screen's colour tables before filling new ones.
                for (int obj = 0; obj < 16; obj++) {
                    int[] counts = colorCounts;
                    if (counts[obj] > 0) {
                        colorValues[obj] = null;
                        colorIds[obj] = null;
                        counts[obj] = 0;
                    }
                }
                for (int obj = 0; obj < this.animatedCount; obj++) {
                    JsonNode objectJson = animatedObjectsJson.getChildAt(obj);
                    // Three keyframes per object. Landscape values copy the portrait ones unless
                    // *_land keys exist, and scale and alpha default to 1.0 and 255. Scale
                    // permille becomes 14-bit: 1000 is 16384 and 500 is 8192.
                    for (int key = 0; key < 3; key++) {
                        long keyIndex = key;
                        xPortrait[obj][key] = (short) objectJson.getChild("x_pos").getChildAt(keyIndex).asInt();
                        yPortrait[obj][key] = (short) objectJson.getChild("y_pos").getChildAt(keyIndex).asInt();
                        xLandscape[obj][key] = xPortrait[obj][key];
                        yLandscape[obj][key] = yPortrait[obj][key];
                        if (objectJson.hasChild("x_pos_land")) {
                            xLandscape[obj][key] = (short) objectJson.getChild("x_pos_land").getChildAt(keyIndex).asInt();
                        }
                        if (objectJson.hasChild("y_pos_land")) {
                            yLandscape[obj][key] = (short) objectJson.getChild("y_pos_land").getChildAt(keyIndex).asInt();
                        }
                        scalePortrait[obj][key] = 16384;
                        if (objectJson.hasChild("scale")) {
                            int scalePermille = objectJson.getChild("scale").getChildAt(keyIndex).asInt();
                            scalePortrait[obj][key] = (scalePermille << 14) / 1000;
                        }
                        scaleLandscape[obj][key] = scalePortrait[obj][key];
                        if (objectJson.hasChild("scale_land")) {
                            int scalePermille = objectJson.getChild("scale_land").getChildAt(keyIndex).asInt();
                            scaleLandscape[obj][key] = (scalePermille << 14) / 1000;
                        }
                        alphaPortrait[obj][key] = 255;
                        if (objectJson.hasChild("alpha")) {
                            alphaPortrait[obj][key] = (short) objectJson.getChild("alpha").getChildAt(keyIndex).asInt();
                        }
                        alphaLandscape[obj][key] = alphaPortrait[obj][key];
                        if (objectJson.hasChild("alpha_land")) {
                            alphaLandscape[obj][key] = (short) objectJson.getChild("alpha_land").getChildAt(keyIndex).asInt();
                        }
                    }
                    // index 3 holds the easing flags
                    xPortrait[obj][3] = 0;
                    yPortrait[obj][3] = 0;
                    scalePortrait[obj][3] = 0;
                    alphaPortrait[obj][3] = 0;
                    // A fourth array entry, present when the array has 4 elements, is that
                    // property's easing bit field.
                    if (objectJson.getChild("x_pos").asInt() == 4) {
                        xPortrait[obj][3] = (short) objectJson.getChild("x_pos").getChildAt(3L).asInt();
                    }
                    if (objectJson.getChild("y_pos").asInt() == 4) {
                        yPortrait[obj][3] = (short) objectJson.getChild("y_pos").getChildAt(3L).asInt();
                    }
                    if (objectJson.hasChild("scale") && objectJson.getChild("scale").asInt() == 4) {
                        scalePortrait[obj][3] = (short) objectJson.getChild("scale").getChildAt(3L).asInt();
                    }
                    scaleLandscape[obj][3] = scalePortrait[obj][3];
                    if (objectJson.hasChild("scale_land") && objectJson.getChild("scale_land").asInt() == 4) {
                        scaleLandscape[obj][3] = (short) objectJson.getChild("scale_land").getChildAt(3L).asInt();
                    }
                    if (objectJson.hasChild("alpha") && objectJson.getChild("alpha").asInt() == 4) {
                        alphaPortrait[obj][3] = (short) objectJson.getChild("alpha").getChildAt(3L).asInt();
                    }
                    alphaLandscape[obj][3] = alphaPortrait[obj][3];
                    if (objectJson.hasChild("alpha_land") && objectJson.getChild("alpha_land").asInt() == 4) {
                        alphaLandscape[obj][3] = (short) objectJson.getChild("alpha_land").getChildAt(3L).asInt();
                    }
                    // Orientation defaults to 3, drawn in both orientations.
                    orientations[obj] = 3;
                    if (objectJson.hasChild("orientation")) {
                        orientations[obj] = (byte) objectJson.getChild("orientation").asInt();
                    }
                    if (objectJson.hasChild("colors")) {
                        colorCounts[obj] = objectJson.getChild("colors").asInt();
                        int colorCount = colorCounts[obj];
                        colorIds[obj] = new int[colorCount];
                        colorValues[obj] = new int[colorCount];
                        for (int color = 0; color < colorCounts[obj]; color++) {
                            long colorIndex = color;
                            // Each colour entry is [id, [r, g, b]], packed as 0xRRGGBB; for
                            // example, (255, 128, 0) becomes 0xFF8000.
                            colorIds[obj][color] = objectJson.getChild("colors").getChildAt(colorIndex).getChildAt(0L).asInt();
                            int red = objectJson.getChild("colors").getChildAt(colorIndex).getChildAt(1L).getChildAt(0L).asInt();
                            int green = objectJson.getChild("colors").getChildAt(colorIndex).getChildAt(1L).getChildAt(1L).asInt();
                            int blue = objectJson.getChild("colors").getChildAt(colorIndex).getChildAt(1L).getChildAt(2L).asInt();
                            colorValues[obj][color] = (red << 16) + (green << 8) + blue;
                        }
                    }
                }
            }
            initForType();
        }
        // This runs even when the master file failed to parse, so the built-in clock always
        // restarts.
        startMillis = 0;
    }

    /**
     * Loads the shared youwin animation and one banner animation chosen by winId (1, 2 or 3, or
     * youwin4 for every other id). It then either resets the glow slots (winId 6) or spawns the
     * two particle emitters. Nothing runs again until unload clears loaded.
     */
    public void loadBuiltInAssets() {
        if (!loaded) {
            GS60_Android_Main.game.achievements.loadSprite("/youwin.anm", 4, 0);
            mainAnim = GS60_Android_Main.game.achievements.create("youwin");
            GS60_Android_Main.game.achievements.setAnimationByName(mainAnim, "youwin");
            int winId = this.winId;
            if (winId == 1) {
                GS60_Android_Main.game.achievements.loadSprite("/youwin1.anm", 4, 0);
                typeAnim = GS60_Android_Main.game.achievements.create("youwin1");
                GS60_Android_Main.game.achievements.setAnimationByName(typeAnim, "youwin1");
            } else if (winId == 2) {
                GS60_Android_Main.game.achievements.loadSprite("/youwin2.anm", 4, 0);
                typeAnim = GS60_Android_Main.game.achievements.create("youwin2");
                GS60_Android_Main.game.achievements.setAnimationByName(typeAnim, "youwin2");
            } else if (winId == 3) {
                GS60_Android_Main.game.achievements.loadSprite("/youwin3.anm", 4, 0);
                typeAnim = GS60_Android_Main.game.achievements.create("youwin3");
                GS60_Android_Main.game.achievements.setAnimationByName(typeAnim, "youwin3");
            } else {
                GS60_Android_Main.game.achievements.loadSprite("/youwin4.anm", 4, 0);
                typeAnim = GS60_Android_Main.game.achievements.create("youwin4");
                GS60_Android_Main.game.achievements.setAnimationByName(typeAnim, "youwin4");
            }
            if (this.winId == 6) {
                nextGlowTime = (int) SystemClock.uptimeMillis();
                glowIndex = 0;
                for (int i = 0; i < 4; i++) {
                    glowStartTimes[i] = 0;
                }
            } else {
                // winId 4 uses falling-star emitters with gravity +1; other ids use dot and star
                // emitters with gravity -1.
                if (this.winId == 4) {
                    particleTypeIds[0] = GS60_Android_Main.game.effectManager.spawnNamed("/pe_type__you_win_popup__particle_falling_star_big.json",
                            2147483392, 0);
                    particleTypeIds[1] = GS60_Android_Main.game.effectManager.spawnNamed("/pe_type__you_win_popup__particle_falling_star_small.json",
                            2147483392, 0);
                } else {
                    particleTypeIds[0] = GS60_Android_Main.game.effectManager.spawnNamed("/pe_type__you_win_popup__particle_filled_dot_all_directions.json",
                            2147483392, 0);
                    particleTypeIds[1] = GS60_Android_Main.game.effectManager.spawnNamed("/pe_type__you_win_popup__particle_star_all_directions.json",
                            2147483392, 0);
                }
                GS60_Android_Main.game.effectManager.findById(particleTypeIds[0]).setGravity(0, this.winId == 4 ? 1 : -1, 0);
                GS60_Android_Main.game.effectManager.findById(particleTypeIds[1]).setGravity(0, this.winId == 4 ? 1 : -1, 0);
            }
            loaded = true;
        }
    }

    /**
     * Loads the winId's templated animation file into group 15. It creates one instance per
     * animated object by its anim_obj_name and applies the colour overrides read by chooseScreen.
     * Nothing runs again until unload clears animsLoaded.
     */
    public void loadTemplatedAssets() {
        if (!animsLoaded) {
            String path = new StringBuffer(1024).append("/you_win__templatized_").append(winId).append(".anm").toString();
            GS60_Android_Main.game.achievements.loadSprite(path, 15, 0);
            for (int i = 0; i < animatedCount; i++) {
                animObjects[i] = GS60_Android_Main.game.achievements.create(animatedObjectsJson.getChildAt(i).getChild("anim_obj_name").asString());
                for (int color = 0; color < colorCounts[i]; color++) {
                    GS60_Android_Main.game.achievements.setColor(animObjects[i], colorIds[i][color], colorValues[i][color]);
                }
            }
            animsLoaded = true;
        }
    }

    /**
     * Loads the asset set matching the active screen's type; each loader returns at once when
     * already loaded.
     */
    public void loadAssets() {
        if (types[lastIndex] == 1) {
            loadBuiltInAssets();
        } else {
            loadTemplatedAssets();
        }
    }

    /**
     * Clears all run timers and exit state, then picks a new screen with no rank-up restriction.
     */
    public void reset() {
        startMillis = 0;
        fadeStartTime = 0;
        transitionStartTime = 0;
        fastForward = false;
        earlyExitStart = 0;
        hoorayStart = 0;
        chooseScreen(false);
    }

    /**
     * The panel starts at the engine's savedState x and spans to the right screen edge.
     */
    public void updatePanel() {
        GameEngine game = GS60_Android_Main.game;
        int left = panelX = game.savedState;
        panelWidth = game.screenWidth - left;
    }

    /**
     * Ends the overlay. lastIndex -1 makes isActive false, then assets are unloaded and the
     * per-screen tables and config are dropped.
     */
    public void close(boolean immediate) {
        GS60_Android_Main.game.stateCounter = 0;
        lastIndex = -1;
        unload();
        if (rankUp != null) {
            rankUp = null;
        }
        if (types != null) {
            types = null;
        }
        if (ids != null) {
            ids = null;
        }
        if (released != null) {
            released = null;
        }
        if (neverRandom != null) {
            neverRandom = null;
        }
        config = null;
        // A round that is over (GameEngine.endRound) goes on from its win screen to the post-game
        // menu: code 40, as CommandQueue.exit opens it when an overlay on the board closes.
        if (GS60_Android_Main.game.isAfterGame) {
            GS60_Android_Main.game.homeScreen.openPage(40, true);
        }
    }

    /**
     * Darkens the whole screen each frame at alpha 192 of 255 (about 75%), fading in over the
     * first 400 ms unless fast-forwarding. HUD flags are cleared for the fill and then restored.
     */
    public void drawDimmer() {
        int now = (int) SystemClock.uptimeMillis();
        boolean fastForward = this.fastForward;
        int alpha = 192;
        if (!fastForward) {
            if (fadeStartTime == 0) {
                fadeStartTime = now;
            }
            int fadeElapsed = now - fadeStartTime;
            if (fadeElapsed < 400) {
                // Example: 200 ms into the fade gives 200 * 192 / 400 = 96.
                int fadeIn = fadeElapsed * 192 / 400;
                alpha = fastForward ? 192 - fadeIn : fadeIn;
                GameEngine game = GS60_Android_Main.game;
                if (16 < game.animStep) {
                    game.animStep = 16;
                }
            }
        }
        GameEngine game = GS60_Android_Main.game;
        game.renderer.alpha = alpha;
        game.setScroll2(0);
        int hudFlags = GS60_Android_Main.game.setHudFlags(0, false);
        GameEngine game1 = GS60_Android_Main.game;
        game1.fillRect(0, 0, game1.screenWidth, game1.screenHeight);
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
        // Alpha goes back to 255 for the draws that follow.
        GS60_Android_Main.game.renderer.alpha = 255;
    }

    /**
     * winId 2: the star banner with its cards first, then the swinging chain on top.
     */
    public void drawType2(int elapsed) {
        drawStarBanner(elapsed);
        drawSwingingCardStack(elapsed);
    }

    /**
     * winId 3: the two chains first, then the side banners and medal over them.
     */
    public void drawType3(int elapsed) {
        drawTwoCardStacks(elapsed);
        drawSideBanners(elapsed);
    }

    /**
     * Draws the 'You Win!' text scaled by a pop curve. Over 500 ms the scale is sin(126 degrees *
     * t) / sin(126 degrees), peaking near 1.24 at 90 degrees. When fast-forwarding the curve runs
     * backwards over 700 ms so the text shrinks away.
     */
    public void drawTitle(int elapsed) {
        boolean fastForward = this.fastForward;
        int duration;
        if (fastForward) {
            duration = 700;
        } else {
            duration = 500;
        }
        if (elapsed < 0) {
            return;
        }
        int titleScale;
        if (elapsed < duration) {
            // Example: 250 ms of 500 gives an angle of 63 degrees and a scale of 0.891 / 0.809,
            // about 1.10.
            int angle = (int) (((fastForward ? duration - elapsed : elapsed) << 14) / duration * 5734L >> 14);
            titleScale = (int) (((long) GS60_Android_Main.game.sinTable(angle) << 14) / GS60_Android_Main.game.sinTable(5734));
        } else {
            titleScale = 16384;
        }
        if (titleScale != 0) {
            int unit = unitSize;
            GameEngine game = GS60_Android_Main.game;
            int width = game.screenWidth;
            int height = game.screenHeight;
            // Text height is 50% (landscape) or 45% (portrait) of a unit times the scale, centred
            // on 45% or 40% of the screen height.
            int textHeight = (int) ((long) (unit * (width > height ? 50 : 45) / 100 << 14) * titleScale >> 14) >> 14;
            int textY = height * (height > width ? 40 : 45) / 100 - textHeight / 2;
            game.font.matchVariant(0, 16777215, 0);
            GS60_Android_Main.game.drawScaledText("You Win!", panelX, textY, panelWidth, textHeight, 1, 0);
        }
    }

    /**
     * winId 5: draws the title and loads three textures lazily. After 500 ms, or at once when
     * fast-forwarding, it runs two alternating bursts. Each idle burst counts down and respawns;
     * each active one moves its 28 particles in 62 ms steps, explodes outward and falls once a
     * particle reaches the burst radius. It goes idle when no particle is left in view or its
     * duration runs out.
     */
    public void drawFireworks(int elapsed) {
        GameEngine game = GS60_Android_Main.game;
        if (16 < game.animStep) {
            game.animStep = 16;
        }
        drawTitle(elapsed);
        if (starLargeImage == null || !starLargeImage.isLoaded()) {
            if (starLargeImage == null) {
                starLargeImage = new BitmapTexture();
            }
            starLargeImage.load("/pe_img__youwin_star_lg.png");
        }
        if (starSmallImage == null || !starSmallImage.isLoaded()) {
            if (starSmallImage == null) {
                starSmallImage = new BitmapTexture();
            }
            starSmallImage.load("/pe_img__youwin_star_sm.png");
        }
        if (sparkImage == null || !sparkImage.isLoaded()) {
            if (sparkImage == null) {
                sparkImage = new BitmapTexture();
            }
            sparkImage.load("/pe_img__youwin_spark.png");
        }
        if (elapsed > 500 || this.fastForward) {
            for (int burst = 0; burst < 2; burst++) {
                // Idle burst: counts down by this frame's delta. spawnBurst does nothing until the
                // countdown is 0 or less, and then sets the state to 0.
                if (burstState[burst] == 2) {
                    burstCountdown[burst] -= frameDelta;
                    spawnBurst(burst);
                }
                if (burstState[burst] != 2) {
                    int now = (int) SystemClock.uptimeMillis();
                    int baseTime = stepBaseTime[burst];
                    int remainder = stepRemainder[burst];
                    // advance in whole 62 ms steps and carry the rest
                    int step = (now - baseTime + remainder) / 62 * 62;
                    stepRemainder[burst] = now - baseTime + remainder - step;
                    stepBaseTime[burst] = now;
                    int escaped = 0;
                    int offscreen = 1;
                    int spin = 0;
                    for (int particle = 0; particle < 28; particle++) {
                        // Falling stars (state 1, particles 0..15): the y velocity is a small
                        // drift from particle 7's angle plus 5 px/s for each second since the
                        // trigger. The spin grows by 360 degrees every 5000 ms.
                        if (burstState[burst] == 1 && particle < 16) {
                            GameEngine game1 = GS60_Android_Main.game;
                            int drift = (int) ((long) (game1.screenWidth / 500 << 14) * game1.sinTable(particleAngle[burst][7] + 4096) >> 14) >> 14;
                            particleOffY[burst][particle] = drift + (now - burstTriggerTime[burst]) * 50 / 10000;
                            spin = (int) (((now - burstTriggerTime[burst]) * 360 / 5000 << 14) / 180 * 8192L >> 14);
                        } else if (particle == 7) {
                            // While exploding, particle 7 moves slowly at screenWidth / 500 px/s
                            // along its own angle.
                            GameEngine game1 = GS60_Android_Main.game;
                            particleOffX[burst][particle] = (int) ((long) (game1.screenWidth / 500 << 14) * game1.sinTable(particleAngle[burst][7] + 4096) >> 14) >> 14;
                            GameEngine game2 = GS60_Android_Main.game;
                            particleOffY[burst][particle] = (int) ((long) (game2.screenWidth / 500 << 14) * game2.sinTable(particleAngle[burst][7]) >> 14) >> 14;
                        } else {
                            // Other particles: speed grows by 40 px/s for each second since spawn,
                            // split into an x part (cosine) and a y part (sine).
                            int speed = particleSpeed[burst][particle] + (now - burstSpawnTime[burst]) * 400 / 10000;
                            long speedFixed = speed << 14;
                            particleOffX[burst][particle] = (int) (GS60_Android_Main.game.sinTable(particleAngle[burst][particle] + 4096) * speedFixed >> 14) >> 14;
                            particleOffY[burst][particle] = (int) (speedFixed * GS60_Android_Main.game.sinTable(particleAngle[burst][particle]) >> 14) >> 14;
                        }
                        int[] xs = particleX[burst];
                        // Velocity times the step in ms / 1000 moves the particle; exploding
                        // bursts also rise at 20 px/s.
                        xs[particle] += particleOffX[burst][particle] * step / 1000;
                        int[] ys = particleY[burst];
                        int movedY = ys[particle] += particleOffY[burst][particle] * step / 1000;
                        if (burstState[burst] == 0) {
                            ys[particle] = movedY - step * 20 / 1000;
                        }
                        GameEngine game1 = GS60_Android_Main.game;
                        int screenWidth = game1.screenWidth;
                        int screenHeight = game1.screenHeight;
                        // The burst starts falling once any particle is sqrt(3.5) units from the
                        // centre in landscape, or sqrt(2.5) in portrait. offscreen stays 1 only if
                        // no particle is inside the view, which in portrait counts only the top
                        // three quarters.
                        if (screenWidth > screenHeight) {
                            int px = xs[particle];
                            int centerX = burstCenterX[burst];
                            int py = ys[particle];
                            int centerY = burstBaseY[burst];
                            int unit = unitSize;
                            if ((px - centerX) * (px - centerX) + (py - centerY) * (py - centerY) >= unit * unit * 350 / 100) {
                                escaped = 1;
                            }
                            if (py < screenHeight && py > 0 && px > 0 && px < screenWidth) {
                                offscreen = 0;
                            }
                        } else {
                            int px = xs[particle];
                            int centerX = burstCenterX[burst];
                            int py = ys[particle];
                            int centerY = burstBaseY[burst];
                            int unit = unitSize;
                            if ((px - centerX) * (px - centerX) + (py - centerY) * (py - centerY) >= unit * unit * 250 / 100) {
                                escaped = 1;
                            }
                            if (py < screenHeight * 3 / 4 && py > 0 && px > 0 && px < screenWidth) {
                                offscreen = 0;
                            }
                        }
                        int size = particleSize[burst][particle];
                        // Each particle gets its own scale, and the sign of its spin comes from
                        // particleFlip.
                        game1.renderer.transform(size, size, xs[particle] << 14, ys[particle] << 14, particleFlip[burst][particle] ? spin : -spin);
                        GameEngine game2 = GS60_Android_Main.game;
                        // Large stars are 20% of a unit in landscape and 15% in portrait; small
                        // stars and sparks are 60% of that.
                        int spriteSize = (game2.screenWidth > game2.screenHeight ? unitSize * 20 : unitSize * 15) / 100;
                        if (particle < 8) {
                            int half = spriteSize / 2;
                            int left = particleX[burst][particle] - half;
                            int top = particleY[burst][particle] - half;
                            int imageWidth = starLargeImage.getWidth();
                            int imageHeight = starLargeImage.getHeight();
                            int alpha;
                            // Falling stars fade from fadeStartY to the bottom: alpha = (H - top)
                            // * 255 / (H - fadeStartY), floored at 0.
                            if (burstState[burst] == 1) {
                                int fadeStartY = this.fadeStartY;
                                if (top >= fadeStartY) {
                                    int fullHeight = GS60_Android_Main.game.screenHeight;
                                    alpha = (fullHeight - top) * 255 / (fullHeight - fadeStartY);
                                } else {
                                    alpha = 255;
                                }
                                if (alpha < 0) {
                                    alpha = 0;
                                }
                            } else {
                                alpha = 255;
                            }
                            Renderer renderer = GS60_Android_Main.game.renderer;
                            renderer.alpha = alpha;
                            int leftFixed = left << 14;
                            int topFixed = top << 14;
                            int bottomFixed = top + spriteSize << 14;
                            int rightFixed = left + spriteSize << 14;
                            renderer.drawQuadTextured(starLargeImage, leftFixed, topFixed, rightFixed, topFixed, leftFixed, bottomFixed, rightFixed, bottomFixed, 0, 0, imageWidth << 14,
                                    imageHeight << 14, 16777215, 0, 0, 0);
                            GS60_Android_Main.game.renderer.alpha = 255;
                        } else if (particle < 16) {
                            int smallSize = spriteSize * 60 / 100;
                            int half = smallSize / 2;
                            int left = particleX[burst][particle] - half;
                            int top = particleY[burst][particle] - half;
                            int imageWidth = starSmallImage.getWidth();
                            int imageHeight = starSmallImage.getHeight();
                            int alpha;
                            if (burstState[burst] == 1) {
                                int fadeStartY = this.fadeStartY;
                                if (top >= fadeStartY) {
                                    int fullHeight = GS60_Android_Main.game.screenHeight;
                                    alpha = (fullHeight - top) * 255 / (fullHeight - fadeStartY);
                                } else {
                                    alpha = 255;
                                }
                                if (alpha < 0) {
                                    alpha = 0;
                                }
                            } else {
                                alpha = 255;
                            }
                            Renderer renderer = GS60_Android_Main.game.renderer;
                            renderer.alpha = alpha;
                            int leftFixed = left << 14;
                            int topFixed = top << 14;
                            int bottomFixed = top + smallSize << 14;
                            int rightFixed = left + smallSize << 14;
                            renderer.drawQuadTextured(starSmallImage, leftFixed, topFixed, rightFixed, topFixed, leftFixed, bottomFixed, rightFixed, bottomFixed, 0, 0, imageWidth << 14,
                                    imageHeight << 14, 16777215, 0, 0, 0);
                            GS60_Android_Main.game.renderer.alpha = 255;
                        } else {
                            int sparkSize = spriteSize * 60 / 100;
                            int half = sparkSize / 2;
                            int left = particleX[burst][particle] - half;
                            int top = particleY[burst][particle] - half;
                            int imageWidth = sparkImage.getWidth();
                            int imageHeight = sparkImage.getHeight();
                            int alpha;
                            if (burstState[burst] == 1) {
                                // Sparks vanish over the first 300 ms of the fall.
                                int sinceTrigger = now - burstTriggerTime[burst];
                                alpha = sinceTrigger < 300 ? (300 - sinceTrigger) * 255 / 300 : 0;
                            } else {
                                alpha = 255;
                            }
                            Renderer renderer = GS60_Android_Main.game.renderer;
                            renderer.alpha = alpha;
                            int leftFixed = left << 14;
                            int topFixed = top << 14;
                            int bottomFixed = top + sparkSize << 14;
                            int rightFixed = left + sparkSize << 14;
                            renderer.drawQuadTextured(sparkImage, leftFixed, topFixed, rightFixed, topFixed, leftFixed, bottomFixed, rightFixed, bottomFixed, 0, 0, imageWidth << 14,
                                    imageHeight << 14, 16777215, 0, 0, 0);
                            GS60_Android_Main.game.renderer.alpha = 255;
                        }
                        GS60_Android_Main.game.renderer.popMatrix();
                    }
                    // The first escape switches the burst to falling and records the trigger time.
                    // It also zeroes the star velocities so the stars restart from rest.
                    if (burstState[burst] == 0 && escaped != 0) {
                        burstState[burst] = 1;
                        burstTriggerTime[burst] = now;
                        for (int particle = 0; particle < 16; particle++) {
                            particleOffY[burst][particle] = 0;
                            particleOffX[burst][particle] = 0;
                        }
                    }
                    // A fall that outlasts burstDuration forces the burst idle.
                    if (burstState[burst] == 1 && now - burstTriggerTime[burst] > burstDuration[burst]) {
                        offscreen = 1;
                    }
                    if (offscreen != 0) {
                        burstState[burst] = 2;
                    }
                }
            }
        }
    }

    /**
     * Starts a burst once its countdown has run out. The centre sits at 40% of the screen height:
     * mid-panel for the first burst, else random within the middle half. Each of the 28 particles
     * gets an angle, spin sign, speed and size. It also sets how long the fall may last and
     * schedules the other burst before this one ends.
     */
    public void spawnBurst(int burst) {
        int now = (int) SystemClock.uptimeMillis();
        if (burstCountdown[burst] > 0) {
            return;
        }
        // xorshift seeded from the clocks
        long seed = ((long) (int) SystemClock.uptimeMillis() << 32) + (int) (System.currentTimeMillis() / 1000L);
        int panelWidth = this.panelWidth;
        int range = panelWidth / 2;
        long mixed = seed ^ seed >> 12;
        long mixed2 = mixed ^ mixed << 25;
        long random = mixed2 ^ mixed2 >> 27;
        int randomOffset = ((int) (random * 2685821657736338717L) & 0x7fffffff) % range;
        int offset = burstCount == 0 ? range / 2 : randomOffset;
        burstBaseY[burst] = GS60_Android_Main.game.screenHeight * 40 / 100;
        burstCenterX[burst] = panelX + panelWidth / 2 - range / 2 + offset;
        int particle = 0;
        while (true) {
            boolean flip = true;
            if (particle >= 28) {
                break;
            }
            particleX[burst][particle] = burstCenterX[burst];
            particleY[burst][particle] = burstBaseY[burst];
            long angleRandom;
            int jitter;
            int baseAngle;
            // Sparks (16..27) use 30-degree steps minus 4 plus 0..7 of jitter, about -4 to 213
            // degrees. Stars (0..15) use 45-degree steps, with the second eight offset by 22,
            // minus 5 plus 0..9. Example: particle 9 gets 45 + 22 - 5 = 62 plus jitter.
            if (particle >= 16) {
                long mixed3 = random ^ random >> 12;
                long mixed4 = mixed3 ^ mixed3 << 25;
                angleRandom = mixed4 ^ mixed4 >> 27;
                jitter = ((int) (angleRandom * 2685821657736338717L) & 0x7fffffff) % 8;
                baseAngle = particle % 8 * 30 - 4;
            } else {
                long mixed3 = random ^ random >> 12;
                long mixed4 = mixed3 ^ mixed3 << 25;
                angleRandom = mixed4 ^ mixed4 >> 27;
                jitter = ((int) (angleRandom * 2685821657736338717L) & 0x7fffffff) % 10;
                baseAngle = particle % 8 * 45 + particle / 8 * 22 - 5;
            }
            int degrees = baseAngle + jitter;
            // Degrees become sinTable units as degrees * 8192 / 180, so 90 degrees is 4096.
            particleAngle[burst][particle] = (int) ((degrees << 14) / 180 * 8192L >> 14);
            long mixed5 = angleRandom >> 12 ^ angleRandom;
            long mixed6 = mixed5 ^ mixed5 << 25;
            long flipRandom = mixed6 ^ mixed6 >> 27;
            int coin = ((int) (flipRandom * 2685821657736338717L) & 0x7fffffff) % 2;
            boolean[] flips = particleFlip[burst];
            if (coin != 1) {
                flip = false;
            }
            flips[particle] = flip;
            long mixed7 = flipRandom ^ flipRandom >> 12;
            long mixed8 = mixed7 ^ mixed7 << 25;
            long speedRandom = mixed8 ^ mixed8 >> 27;
            // Speed is the larger screen side over 50..99; for example, 1920 / 64 = 30 px/s at
            // spawn.
            int divisor = ((int) (speedRandom * 2685821657736338717L) & 0x7fffffff) % 50 + 50;
            GameEngine game = GS60_Android_Main.game;
            int larger = game.screenWidth;
            int screenHeight = game.screenHeight;
            if (larger <= screenHeight) {
                larger = screenHeight;
            }
            int speed = larger / divisor;
            particleSpeed[burst][particle] = speed;
            long mixed9 = speedRandom ^ speedRandom >> 12;
            long mixed10 = mixed9 ^ mixed9 << 25;
            random = mixed10 >> 27 ^ mixed10;
            // A size of 100..199 percent becomes 14-bit; 150 gives 24576.
            int sizePercent = ((int) (random * 2685821657736338717L) & 0x7fffffff) % 100 + 100;
            particleSize[burst][particle] = (sizePercent << 14) / 100;
            particle++;
        }
        long mixed11 = random >> 12 ^ random;
        long mixed12 = mixed11 ^ mixed11 << 25;
        long durationRandom = mixed12 ^ mixed12 >> 27;
        int durationJitter = ((int) (durationRandom * 2685821657736338717L) & 0x7fffffff) % 500;
        // Fall limit of 3000..3499 ms.
        int duration = burstDuration[burst] = durationJitter + 3000;
        long mixed13 = durationRandom ^ durationRandom >> 12;
        long mixed14 = mixed13 ^ mixed13 << 25;
        int countdownJitter = ((int) ((mixed14 ^ mixed14 >> 27) * 2685821657736338717L) & 0x7fffffff) % 500;
        // The other burst may start duration - 1500 - (0..499) ms from now. Example: 3200 - 1500 -
        // 200 = 1500 ms, while this burst is still in the air.
        burstCountdown[1 - burst] = duration - 1500 - countdownJitter;
        burstState[burst] = 0;
        burstSpawnTime[burst] = now;
        stepBaseTime[burst] = now;
        stepRemainder[burst] = 0;
        // Because the count rises here, only the very first burst after initForType is centred.
        burstCount++;
    }

    /**
     * winId 4: after a delay, swings the banner back and forth along four arcs of 5500 ms each.
     * The banner rotates about a pivot on a circle around the point a third of the way down the
     * screen.
     */
    public void drawSwingingBanner(int elapsed) {
        // The banner is drawn at twice scaleFactor (32768 is 2.0).
        int bannerScale = (int) (scaleFactor * 32768L >> 14);
        int winId = this.winId;
        int swingDelay;
        // Start delay: 1325 ms for winId 1, 1000 for 2 and 3, and 750 for 4..6. The swing begins
        // 400 ms after that.
        if (winId != 4 && winId != 5 && winId != 6) {
            if (winId == 1) {
                swingDelay = 1325;
            } else {
                swingDelay = 1000;
            }
        } else {
            if (winId != 4 && winId != 5 && winId != 6) {
                swingDelay = (winId == 3 ? 3000
                        : (winId == 3 ? 0 : (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325) + 325
                        + 500) + 300;
            } else {
                swingDelay = 600;
            }
            swingDelay += 150;
        }
        if (elapsed > swingDelay + 400) {
            int swingTime = elapsed - 400 - (winId != 4 && winId != 5 && winId != 6 ? winId == 1 ? 1325 : 1000
                    : (winId != 4 && winId != 5 && winId != 6
                    ? 300 + (winId == 3 ? 3000
                    : 500
                    + (325 + (winId == 3 ? 0 : (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325)))
                    : 600) + 150);
            // quadrant picks which arc (0..3) is running, and swingAngle goes from 0 to 4096 (a
            // quarter turn) across each 5500 ms arc.
            int quadrant = swingTime / 5500 % 4;
            int swingAngle = (int) ((swingTime % 5500 << 14) / 5500 * 4096L >> 14);
            int centerX = panelX + panelWidth / 2;
            GameEngine game = GS60_Android_Main.game;
            int screenHeight = game.screenHeight;
            int centerY = screenHeight / 3;
            int screenWidth = game.screenWidth;
            // radius comes from the square root of (w² + h²) / 100 times 10 in 14-bit, so it
            // follows the screen diagonal.
            int radius = (int) (game.sqrt((screenWidth * screenWidth + screenHeight * screenHeight) / 100 << 14) * 163840L >> 14);
            int portraitAngle = 63;
            int pivotX;
            int pivotY;
            int rotation;
            int tilt;
            // Arcs 0 and 2 pivot left of centre, arcs 1 and 3 right of it. Arcs 0 and 1 use 53
            // degrees in landscape or 63 in portrait; arcs 2 and 3 use 28 or 36. The pivot lies
            // radius away at that angle, and rotation sweeps by swingAngle in each arc's
            // direction.
            if (quadrant != 0) {
                if (quadrant == 1) {
                    GameEngine game1 = GS60_Android_Main.game;
                    tilt = (int) (((game1.screenWidth > game1.screenHeight ? 53 : portraitAngle) << 14) / 180 * 8192L >> 14);
                    long radiusLong = radius;
                    pivotX = ((int) (game1.sinTable(tilt) * radiusLong >> 14) >> 14) + centerX;
                    int cosine = GS60_Android_Main.game.sinTable(tilt + 4096);
                    pivotY = centerY - ((int) (radiusLong * cosine >> 14) >> 14);
                    rotation = 4096 - swingAngle - tilt;
                } else if (quadrant == 2) {
                    GameEngine game1 = GS60_Android_Main.game;
                    int arcAngle = (int) (((game1.screenWidth > game1.screenHeight ? 28 : 36) << 14) / 180 * 8192L >> 14);
                    tilt = -(4096 - arcAngle);
                    long radiusLong = radius;
                    pivotX = centerX - ((int) (game1.sinTable(arcAngle) * radiusLong >> 14) >> 14);
                    int cosine = GS60_Android_Main.game.sinTable(arcAngle + 4096);
                    pivotY = centerY - ((int) (radiusLong * cosine >> 14) >> 14);
                    rotation = swingAngle + arcAngle - 4096;
                } else {
                    GameEngine game1 = GS60_Android_Main.game;
                    tilt = (int) (((game1.screenWidth > game1.screenHeight ? 28 : 36) << 14) / 180 * 8192L >> 14);
                    long radiusLong = radius;
                    pivotX = ((int) (game1.sinTable(tilt) * radiusLong >> 14) >> 14) + centerX;
                    int cosine = GS60_Android_Main.game.sinTable(tilt + 4096);
                    pivotY = centerY - ((int) (radiusLong * cosine >> 14) >> 14);
                    rotation = 4096 - swingAngle - tilt;
                }
            } else {
                GameEngine game1 = GS60_Android_Main.game;
                int arcAngle = (int) (((game1.screenWidth > game1.screenHeight ? 53 : portraitAngle) << 14) / 180 * 8192L >> 14);
                tilt = -(4096 - arcAngle);
                long radiusLong = radius;
                pivotX = centerX - ((int) (game1.sinTable(arcAngle) * radiusLong >> 14) >> 14);
                int cosine = GS60_Android_Main.game.sinTable(arcAngle + 4096);
                pivotY = centerY - ((int) (radiusLong * cosine >> 14) >> 14);
                rotation = swingAngle + arcAngle - 4096;
            }
            // The rotation about the pivot is pushed first, then the scale and tilt about the
            // banner centre; both are popped after the draw.
            GS60_Android_Main.game.renderer.pushMatrix();
            GS60_Android_Main.game.renderer.translate(pivotX << 14, pivotY << 14);
            GS60_Android_Main.game.renderer.rotate(rotation);
            GS60_Android_Main.game.renderer.translate(-pivotX << 14, -pivotY << 14);
            GS60_Android_Main.game.renderer.transform(bannerScale, bannerScale, centerX << 14, centerY << 14, tilt);
            GS60_Android_Main.game.achievements.setFrame(typeAnim, 0);
            GS60_Android_Main.game.achievements.draw(typeAnim, centerX, centerY, 3);
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.renderer.popMatrix();
        }
    }

    /**
     * winId 2: draws the star banner rotating down about a pivot above the panel. Once the swing
     * has settled it fades in the label, then draws the star cards inside the same rotation.
     */
    public void drawStarBanner(int elapsed) {
        boolean fastForward = this.fastForward;
        int labelAlpha = 0;
        int delay;
        int winId;
        if (!fastForward && (winId = this.winId) != 3) {
            // Delay: 325 ms for winId 2, 975 for winId 1, 650 for ids 4..6, and 0 for winId 3 or
            // fast-forward.
            delay = (winId == 1 ? (winId == 2 ? 0 : 325) + 325 : winId == 2 || winId == 2 ? 0 : 325) + 325;
        } else {
            delay = 0;
        }
        if (elapsed < delay) {
            return;
        }
        GS60_Android_Main.game.achievements.setFrame(typeAnim, 0);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GameEngine game = GS60_Android_Main.game;
        int width = game.screenWidth;
        int height = game.screenHeight;
        // Star x lies right of the panel centre by 81% of a unit in landscape, 58% on squarish
        // portrait screens or 56% on tall ones.
        starX = width > height ? panelX + panelWidth / 2 + unitSize * 81 / 100
                : panelX + panelWidth / 2 + unitSize * ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? 58 : 56) / 100;
        starY = titleBaseY;
        boolean fastForwardNow = this.fastForward;
        int tilt;
        // Until settled, the banner starts rotated a quarter turn (4096). From 325 ms it follows
        // cos(t * 90 degrees / 1000) times a quarter turn, reaching 0 at 1000 ms. When the result
        // turns negative or 1000 ms pass, settleTime is recorded and the tilt stays 0.
        if (settleTime == 0) {
            tilt = 4096;
            if (!fastForwardNow && elapsed > 325) {
                if (16 < game.animStep) {
                    game.animStep = 16;
                }
                int swingTime = elapsed - 325;
                tilt = (int) ((long) game.sinTable((int) ((swingTime << 14) / 2000 * 8192L >> 14) + 4096) * 4096 >> 14);
                if (tilt < 0 || swingTime > 1000) {
                    settleTime = elapsed;
                    tilt = 0;
                }
            }
        } else {
            tilt = 0;
        }
        int centerX = panelX + panelWidth / 2;
        int unit = unitSize;
        // The pivot sits 29% of a unit left of centre and 447% (landscape) or 417% (portrait) of a
        // unit above mid-height.
        int pivotX = centerX - unit * 29 / 100;
        GameEngine game1 = GS60_Android_Main.game;
        int height1 = game1.screenHeight;
        int pivotY = height1 / 2 - unit * (game1.screenWidth > height1 ? 447 : 417) / 100;
        // The rotation stays pushed through drawStarCards and is popped at the end.
        game1.renderer.pushMatrix();
        GS60_Android_Main.game.renderer.translate(pivotX << 14, pivotY << 14);
        GS60_Android_Main.game.renderer.rotate(tilt);
        GS60_Android_Main.game.renderer.translate(-pivotX << 14, -pivotY << 14);
        int scale = scaleFactor;
        GS60_Android_Main.game.renderer.transform(scale, scale, starX << 14, starY << 14, 0);
        GS60_Android_Main.game.achievements.setFrame(typeAnim, 2);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        short bannerTop = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 32);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        short bannerHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 0);
        GS60_Android_Main.game.achievements.draw(typeAnim, starX, starY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        if (this.fastForward) {
            labelAlpha = 255;
        }
        int settleTime = this.settleTime;
        // The label fades in over 500 ms after settleTime and is fully shown when fast-forwarding.
        if (settleTime != 0 && elapsed >= settleTime) {
            if (elapsed - settleTime >= 500) {
                labelAlpha = 255;
            } else {
                labelAlpha = (elapsed - settleTime) * 255 / 500;
            }
        }
        if (labelAlpha != 0) {
            int labelCenterX = panelX + panelWidth / 2;
            int labelUnit = unitSize;
            GameEngine game2 = GS60_Android_Main.game;
            int width2 = game2.screenWidth;
            int height2 = game2.screenHeight;
            int labelX = labelCenterX - labelUnit * 10 / 100;
            // Label y is star y plus the banner's top plus 78% (landscape) or 79% (portrait) of
            // its height, scaled.
            int labelY = starY + ((int) ((long) (bannerTop + bannerHeight * (width2 > height2 ? 78 : 79) / 100 << 14) * scaleFactor >> 14) >> 14);
            game2.renderer.alpha = labelAlpha;
            game2.achievements.setFrame(typeAnim, 3);
            short offsetX = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 48);
            short offsetY = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 32);
            GS60_Android_Main.game.achievements.readFrameData(typeAnim);
            GS60_Android_Main.game.achievements.readFrameData(typeAnim);
            int labelScale = scaleFactor;
            GS60_Android_Main.game.renderer.transform(labelScale, labelScale, labelX << 14, labelY << 14, 0);
            GS60_Android_Main.game.renderer.transform(16384, 16384, offsetX + labelX << 14, offsetY + labelY << 14, 16247);
            GS60_Android_Main.game.achievements.draw(typeAnim, labelX, labelY, 3);
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.renderer.alpha = 255;
        }
        drawStarCards(elapsed);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * winId 3: drops two side banners from above the screen over 400 ms. It draws the medal
     * between them, clamped below a limit, and records mainY under it, then fades in the ribbon.
     */
    public void drawSideBanners(int elapsed) {
        boolean fastForward = this.fastForward;
        GameEngine game = GS60_Android_Main.game;
        int height = game.screenHeight;
        int width = game.screenWidth;
        int scale;
        // Tall portrait screens (aspect above about 1.4) draw at 80% of scaleFactor.
        if ((height > width ? (height << 14) / width : (width << 14) / height) > 22937 && height > width) {
            scale = (int) ((long) scaleFactor * (((width > height ? 107 : 80) << 14) / 100) >> 14);
        } else {
            scale = scaleFactor;
        }
        int duration;
        if (fastForward) {
            duration = 700;
        } else {
            duration = 400;
        }
        int progress = elapsed < duration && !fastForward ? (elapsed << 14) / duration : 16384;
        game.achievements.setFrame(typeAnim, 2);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        short bannerWidth = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 16);
        short bannerHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 0);
        long scaleLong = scale;
        // The start y is above the screen by 983/1880 of the scaled banner height; progress moves
        // the banners from there to restY.
        int startY = -((int) ((bannerHeight << 14) * scaleLong >> 14) >> 14) * 983 / 1880;
        // The left banner sits 2.2 scaled widths left of centre, but no closer to the panel edge
        // than half its width.
        int spread = ((int) ((bannerWidth << 14) * scaleLong >> 14) >> 14) * 220 / 100;
        int panelX = this.panelX;
        int leftX = panelWidth / 2 + panelX - spread;
        int halfWidth = (int) ((bannerWidth / 2 << 14) * scaleLong >> 14) >> 14;
        int clampedLeftX = leftX < panelX + halfWidth ? panelX + halfWidth : leftX;
        GameEngine game1 = GS60_Android_Main.game;
        int width1 = game1.screenWidth;
        int height1 = game1.screenHeight;
        // Rest y: in landscape, mid-height minus 180% of a unit; in portrait, 20% of a unit on
        // squarish screens or 50% otherwise. labelOffset is added in both.
        int restY = (width1 > height1 ? height1 / 2 - unitSize * 180 / 100
                : unitSize * ((height1 > width1 ? (height1 << 14) / width1 : (width1 << 14) / height1) <= 22937 ? 20 : 50) / 100) + labelOffset;
        int bannerY = startY + ((int) ((long) (restY - startY << 14) * progress >> 14) >> 14);
        int scaleY = scale;
        int bannerYFixed = bannerY << 14;
        game1.renderer.transform(scale, scaleY, clampedLeftX << 14, bannerYFixed, 0);
        GS60_Android_Main.game.achievements.draw(typeAnim, clampedLeftX, bannerY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int currentPanelX = this.panelX;
        // The right banner mirrors the left one's distance from the panel's left edge, measured
        // from the right edge and stretched by 109/106.
        int rightX = panelWidth + currentPanelX - (clampedLeftX - currentPanelX) * 109 / 106;
        GS60_Android_Main.game.renderer.transform(scale, scaleY, rightX << 14, bannerYFixed, 0);
        GS60_Android_Main.game.achievements.draw(typeAnim, rightX, bannerY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int centerX = this.panelX + panelWidth / 2;
        int unit = unitSize;
        int medalX = centerX - unit * 7 / 100;
        GameEngine game2 = GS60_Android_Main.game;
        int width2 = game2.screenWidth;
        int height2 = game2.screenHeight;
        // The medal follows the banners but stops 35% (landscape) or 27% (portrait) of a unit
        // above restY, less half of labelOffset.
        int maxY = restY - (width2 > height2 ? unit * 35 / 100 : unit * 27 / 100) - labelOffset / 2;
        if (bannerY > maxY) {
            bannerY = maxY;
        }
        // mainY lies one unit (landscape) or 55% of a unit (portrait) below the medal.
        mainY = unit * (width2 > height2 ? 100 : 55) / 100 + bannerY;
        game2.achievements.setFrame(typeAnim, 3);
        GS60_Android_Main.game.renderer.transform(scale, scale, medalX << 14, bannerY << 14, 0);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        short medalTop = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 32);
        GS60_Android_Main.game.achievements.readFrameData(typeAnim);
        short medalHeight = (short) (int) (GS60_Android_Main.game.achievements.readFrameData(typeAnim) >> 0);
        GS60_Android_Main.game.achievements.draw(typeAnim, medalX, bannerY, 3);
        GS60_Android_Main.game.renderer.popMatrix();
        int ribbonAlpha;
        if (this.fastForward) {
            ribbonAlpha = 255;
        } else {
            ribbonAlpha = 0;
        }
        // Ribbon alpha is 0 for 400 ms, then rises to 255 over 500 ms; it is 255 from the start
        // when fast-forwarding.
        if (elapsed >= 400) {
            int fadeTime = elapsed - 400;
            if (fadeTime >= 500) {
                ribbonAlpha = 255;
            } else {
                ribbonAlpha = fadeTime * 255 / 500;
            }
        }
        if (ribbonAlpha != 0) {
            int ribbonX = this.panelX + panelWidth / 2 - unitSize * 12 / 100;
            int ribbonY = bannerY - ((int) ((medalTop + medalHeight * 13 / 100 << 14) * scaleLong >> 14) >> 14);
            GameEngine game3 = GS60_Android_Main.game;
            game3.renderer.alpha = ribbonAlpha;
            game3.achievements.setFrame(typeAnim, 0);
            int ribbonScale = scaleFactor;
            GS60_Android_Main.game.renderer.transform(ribbonScale, ribbonScale, ribbonX << 14, ribbonY << 14, 91);
            GS60_Android_Main.game.achievements.draw(typeAnim, ribbonX, ribbonY, 3);
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.renderer.alpha = 255;
        }
    }

    /**
     * Before startTime nothing happens. After it, each of the two emitters, if found, steps by
     * frameDelta and moves to (x, y).
     */
    public void updateParticles(int elapsed, int startTime, int x, int y) {
        if (elapsed >= startTime) {
            for (int index = 0; index < 2; index++) {
                ParticleEmitter emitter = GS60_Android_Main.game.effectManager.findById(particleTypeIds[index]);
                if (emitter != null) {
                    // sinceStart is 0 on the first frame. winId 4 then pre-steps the emitters 15
                    // times (landscape) or 10 (portrait), plus one 100 ms step for the big-star
                    // emitter.
                    if (winId == 4 && elapsed <= 0) {
                        // pre-warm the falling stars on the first frame
                        int warmup = 0;
                        GameEngine game;
                        while (true) {
                            game = GS60_Android_Main.game;
                            if (warmup >= (game.screenWidth > game.screenHeight ? 15 : 10)) {
                                break;
                            }
                            game.effectManager.applyAndRecycle(emitter, frameDelta);
                            warmup++;
                        }
                        if (index == 0) {
                            game.effectManager.applyAndRecycle(emitter, 100);
                        }
                    }
                    GS60_Android_Main.game.effectManager.applyAndRecycle(emitter, frameDelta);
                    GS60_Android_Main.game.effectManager.updateParticle(emitter, x, y);
                }
            }
        }
    }

    /**
     * render and loadAssets rely on this check before indexing types with lastIndex.
     */
    public boolean isActive() {
        return lastIndex >= 0;
    }

    public void update(int elapsed) {}
}

/*
 * Routes numeric event codes from the shared game object either to screens or to a fresh deal of
 * one of sixteen solitaire variants, and also handles purchase callbacks, menu commands, scene
 * entry and ad points. resolveTarget handles codes 1, 5, 7, 21, 23, 40 and 41 by switching
 * canvases or returning a sprite, and three code ranges (201–216, 301–316, 401–416) by replacing
 * game.activeSlot and syncing gameType, seed and deal flags. apply builds the two-part splash
 * layout for the current orientation, and handleEvent reads the purchased SKU and grants ad
 * removal, coins or an rs_ pack, with analytics and revenue tracking. showAdForPoint turns the
 * pending firstTapTime reason into an interstitial request tied to code 24, and queryFlags answers
 * code 24 by returning to the home screen. Almost all state sits on the static
 * GS60_Android_Main.game object; this class keeps only the splash images, the last orientation and
 * dealOption, which callers set before sending a 2xx or 3xx code.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

/**
 * Every method below reads and writes the static GS60_Android_Main.game object, so any call here
 * needs that object and the fields each branch touches (activeSlot aside, which several branches
 * null and rebuild) to exist already.
 */
class GameFlowController extends ControllerBase {
    /**
     * Deal option handed to each new slot built by the 2xx and 3xx codes: it is copied into
     * activeSlot.dealOption, and a nonzero value turns on hasDealOption. The 4xx codes ignore it
     * and force hasDealOption to true. Because it is a public field read at the moment a code is
     * resolved, it must be set before the code is sent; changing it afterwards has no effect on a
     * slot already built.
     */
    public int dealOption;
    public int sceneTicks = 0;
    /**
     * Orientation that the current topImage and bottomImage were laid out for. It is written only
     * at the end of apply(1) and starts false, so the first apply(1) in portrait always reloads
     * the images. In landscape the images are loaded on the first call too, because topImage is
     * still null.
     */
    public boolean lastPortrait;
    /**
     * First half of the splash pair: the portrait top image, or the left image in landscape. It is
     * created lazily in apply(1) and then reused: later reloads call release and load on the same
     * instance instead of building a new one.
     */
    public BitmapTexture topImage;
    /**
     * Second half of the splash pair: the portrait bottom image, or the right image in landscape.
     * It is created and reloaded next to topImage. Only topImage's loaded state decides whether
     * the pair is kept, so a bottomImage that failed to load alone does not trigger a reload.
     */
    public BitmapTexture bottomImage;
    public GameFlowController() {}
    /**
     * Returns a sprite only for code 1, and for code 23 once the intro is done. Every other code
     * acts through side effects on game and returns null, including codes that no branch names.
     * The chain of != tests is a series of exact matches: code 1 lands in the last else, code 5 in
     * the one before it, and so on out to 41. Only codes outside those seven reach the switch, and
     * codes the nested switches do not list fall through all three and change nothing.
     */
    @Override
    protected Screen resolveTarget(int eventCode) {
        // Stays null on every path except the two sprite constructions. Callers must therefore
        // treat null as the normal result for canvas switches and new deals, not as a failure.
        Screen result = null;
        if (eventCode != 1) {
            if (eventCode != 5) {
                if (eventCode != 7) {
                    if (eventCode != 21) {
                        if (eventCode != 23) {
                            if (eventCode != 40) {
                                if (eventCode != 41) {
                                    // The outer switch lists only 201–216. Its default holds a
                                    // second switch for 301–316, whose own default holds a third
                                    // for 401–416, so each code goes down exactly one path of the
                                    // three.
                                    switch (eventCode) {
                                        // Code 201 sets the Klondike key and builds a
                                        // WasteDealGame. Codes 301 and 401 build the same class
                                        // under the same key, so changing which class a variant
                                        // uses means editing all three blocks. The steps traced
                                        // here are the same in every 2xx case.
                                        case 201: {
                                            // Clearing activeSlot before the constructor runs
                                            // means that if the constructor throws, activeSlot is
                                            // left null rather than still pointing at the previous
                                            // game. The previous game is also no longer reachable
                                            // through activeSlot while the new one is being built.
                                            GS60_Android_Main.game.activeSlot = null;
                                            // The game_type key is set before the constructor
                                            // runs, so it already names the variant while the new
                                            // game is being built.
                                            GS60_Android_Main.setCrashKey("game_type", "Klondike");
                                            GS60_Android_Main.game.activeSlot = new WasteDealGame();
                                            // In the 2xx codes gameType follows gameIndex + 1, not
                                            // the class just built. When the value changes,
                                            // undoCount keeps the old gameType first. Example:
                                            // gameIndex 2 and gameType 5 give undoCount 5 and
                                            // gameType 3. If gameType is already 3, both fields
                                            // stay untouched, so undoCount keeps whatever it held
                                            // before.
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            // Both seed arrays get the same first byte from mTable
                                            // at gameIndex. The (byte) cast keeps the low eight
                                            // bits, so a table value of 300 becomes 44 and 200
                                            // becomes -56. The chained assignment writes
                                            // seedCopy[0] first and then seed[0]. Slots whose seed
                                            // is null skip this step entirely.
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            // In the 2xx codes refreshSlots runs with the new slot
                                            // already in activeSlot. The 3xx and 4xx codes call it
                                            // before the swap, while the old slot, or null, is
                                            // still active.
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            // The deal option is copied only after refreshSlots,
                                            // so whatever refreshSlots does to the new slot
                                            // happens before dealOption is set.
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            // hasDealOption is recomputed from the same value: a
                                            // dealOption of 2 gives true, and 0 gives false. This
                                            // overwrites whatever the constructor set.
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            // The order of the next three calls is: home screen
                                            // reset, then save, then onTap(1, false). saveGame
                                            // therefore runs only after dealOption and
                                            // hasDealOption are on the new slot, so anything it
                                            // reads from the slot already includes them.
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            // The round:started event is created and released at
                                            // once with no fields attached. The payment events in
                                            // handleEvent use the same newEvent, put, release
                                            // order with fields added in between.
                                            ProfileStore event201 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event201.release();
                                            break;
                                        }

                                        // Code 202 runs the 201 sequence with the Spider key and a
                                        // SpiderHardGame. Codes 302 and 402 pair the same key with
                                        // the same class. As in every 2xx case, gameType becomes
                                        // gameIndex + 1, so the class chosen does not decide the
                                        // stored game type.
                                        case 202: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Spider");
                                            GS60_Android_Main.game.activeSlot = new SpiderHardGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event202 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event202.release();
                                            break;
                                        }

                                        // Code 203 pairs the FreeCell key with a FortyThievesGame.
                                        // The steps match 201, and codes 303 and 403 repeat this
                                        // key and class pairing. The seed byte still comes from
                                        // mTable at gameIndex, whichever class is built here.
                                        case 203: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "FreeCell");
                                            GS60_Android_Main.game.activeSlot = new FortyThievesGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event203 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event203.release();
                                            break;
                                        }

                                        // Code 204 pairs the Pyramid key with a PyramidGame2 and
                                        // follows the 201 steps. Codes 304 and 404 build the same
                                        // class. Only the 404 path deals cards from this block;
                                        // here dealing is not requested.
                                        case 204: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Pyramid");
                                            GS60_Android_Main.game.activeSlot = new PyramidGame2();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event204 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event204.release();
                                            break;
                                        }

                                        // Code 205 pairs the TriPeaks key with a TriPeaksGame and
                                        // otherwise follows 201. Codes 305 and 405 use the same
                                        // pairing, so a key or class change has to be made in all
                                        // three.
                                        case 205: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "TriPeaks");
                                            GS60_Android_Main.game.activeSlot = new TriPeaksGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event205 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event205.release();
                                            break;
                                        }

                                        // Code 206 pairs the Chinese key with a SpiderEasyGame.
                                        // The save, the onTap(1, false) and the round:started
                                        // event follow in the same order as 201. Codes 306 and 406
                                        // build this same class.
                                        case 206: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Chinese");
                                            GS60_Android_Main.game.activeSlot = new SpiderEasyGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event206 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event206.release();
                                            break;
                                        }

                                        // Code 207 pairs the KingsInTheCorners key with a
                                        // KingsInTheCornersGame and follows the 201 steps. Codes
                                        // 307 and 407 repeat the pairing.
                                        case 207: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "KingsInTheCorners");
                                            GS60_Android_Main.game.activeSlot = new KingsInTheCornersGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event207 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event207.release();
                                            break;
                                        }

                                        // Code 208 pairs the Scorpion key with an
                                        // EightColumnSolitaire and follows 201. Codes 308 and 408
                                        // build the same class under the same key.
                                        case 208: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Scorpion");
                                            GS60_Android_Main.game.activeSlot = new EightColumnSolitaire();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event208 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event208.release();
                                            break;
                                        }

                                        // Code 209 pairs the Yukon key with a DealOneGame. The
                                        // steps match 201, and codes 309 and 409 use the same
                                        // pairing. dealOption is copied in exactly as in the other
                                        // 2xx cases.
                                        case 209: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Yukon");
                                            GS60_Android_Main.game.activeSlot = new DealOneGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event209 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event209.release();
                                            break;
                                        }

                                        // Code 210 pairs the Golf key with a ScorpionGame and
                                        // otherwise runs the 201 steps. Codes 310 and 410 keep
                                        // this same key and class, so they move together with this
                                        // block.
                                        case 210: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Golf");
                                            GS60_Android_Main.game.activeSlot = new ScorpionGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event210 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event210.release();
                                            break;
                                        }

                                        // Code 211 pairs the Canfield key with a
                                        // TwelveColumnSolitaire and follows 201. Codes 311 and 411
                                        // build the same class under the same key.
                                        case 211: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Canfield");
                                            GS60_Android_Main.game.activeSlot = new TwelveColumnSolitaire();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event211 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event211.release();
                                            break;
                                        }

                                        // Code 212 pairs the VanishingCross key with a
                                        // CanfieldGame and follows the 201 steps. Codes 312 and
                                        // 412 repeat the pairing.
                                        case 212: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "VanishingCross");
                                            GS60_Android_Main.game.activeSlot = new CanfieldGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event212 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event212.release();
                                            break;
                                        }

                                        // Code 213 pairs the Russian key with a KlondikeGame and
                                        // follows 201. Codes 313 and 413 build the same class, so
                                        // the three blocks stay in step.
                                        case 213: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Russian");
                                            GS60_Android_Main.game.activeSlot = new KlondikeGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event213 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event213.release();
                                            break;
                                        }

                                        // Code 214 pairs the Harp key with a HarpGame and follows
                                        // the 201 steps. Codes 314 and 414 use the same pairing.
                                        case 214: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Harp");
                                            GS60_Android_Main.game.activeSlot = new HarpGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event214 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event214.release();
                                            break;
                                        }

                                        // Code 215 pairs the Spiderette key with a YukonGame and
                                        // follows 201. Codes 315 and 415 build the same class
                                        // under this key.
                                        case 215: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Spiderette");
                                            GS60_Android_Main.game.activeSlot = new YukonGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event215 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event215.release();
                                            break;
                                        }

                                        // Code 216 pairs the Poker key with a PokerGame and is the
                                        // last 2xx case. Codes 316 and 416 repeat the pairing. Any
                                        // code from 217 to 300 falls into the default below and
                                        // matches nothing there.
                                        case 216: {
                                            GS60_Android_Main.game.activeSlot = null;
                                            GS60_Android_Main.setCrashKey("game_type", "Poker");
                                            GS60_Android_Main.game.activeSlot = new PokerGame();
                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                            }
                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                            }
                                            GS60_Android_Main.game.refreshSlots(false, false);
                                            GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                            GS60_Android_Main.game.activeSlot.hasDealOption = dealOption != 0;
                                            GS60_Android_Main.game.homeScreen.resetState();
                                            GS60_Android_Main.game.saveGame(true);
                                            GS60_Android_Main.game.onTap(1, false);
                                            ProfileStore event216 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                            event216.release();
                                            break;
                                        }

                                        // Codes that are not 201–216 come here. This switch covers
                                        // 301–316, and its own default passes everything else on
                                        // to the 4xx switch.
                                        default: {
                                            switch (eventCode) {
                                                // Code 301 rebuilds the Klondike slot as a
                                                // WasteDealGame, but can carry hasDealOption over
                                                // from the slot it replaces. Unlike 201, it calls
                                                // refreshSlots before the swap and not after. The
                                                // steps traced here are the same in every 3xx case.
                                                case 301: {
                                                    // Fallback value for the new slot's hasDealOption,
                                                    // taken from the controller's dealOption: a
                                                    // dealOption of 1 gives true, and 0 gives false.
                                                    boolean told301 = dealOption != 0;
                                                    // The initial true never survives, because both
                                                    // branches below overwrite it.
                                                    boolean flag301 = true;
                                                    // The old slot's flag is kept only when a slot
                                                    // exists and drawLabel is set. Example: with
                                                    // drawLabel true, an old slot whose hasDealOption is
                                                    // true, and dealOption 0, the new slot gets
                                                    // hasDealOption true while its dealOption is 0. With
                                                    // no active slot, the value comes from dealOption.
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag301 = told301;
                                                    } else {
                                                        flag301 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    // drawLabel is cleared once its value has been used,
                                                    // so the next 3xx code falls back to dealOption
                                                    // unless something sets drawLabel again.
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    // Here refreshSlots runs before activeSlot is
                                                    // nulled, so it sees the outgoing slot, or null if
                                                    // there was none.
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    // Dropping the old slot before the constructor runs
                                                    // leaves activeSlot null if the constructor throws.
                                                    // The previous slot's flag has already been saved in
                                                    // flag301.
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Klondike");
                                                    GS60_Android_Main.game.activeSlot = new WasteDealGame();
                                                    // hasDealOption is set straight after construction
                                                    // and, unlike 201, is not recomputed after
                                                    // dealOption is copied. A 3xx slot can therefore
                                                    // have a zero dealOption with hasDealOption true.
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag301;
                                                    // gameType follows gameIndex + 1 here too, and
                                                    // undoCount takes the old value only when gameType
                                                    // changes.
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    // This is the same seed step as in the 2xx codes:
                                                    // the low byte of mTable at gameIndex goes into both
                                                    // seed and seedCopy at index 0.
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    // The deal option is copied last among the slot
                                                    // fields and only after the seed is written. No
                                                    // refreshSlots call follows it in the 3xx codes.
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    // After this come the home screen reset, the save,
                                                    // onTap(1, false) and round:started, all as in 201.
                                                    // saveGame again runs after the new slot is fully
                                                    // set.
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event301Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event301Inner.release();
                                                    break;
                                                }

                                                // Code 302 pairs the Spider key with a
                                                // SpiderHardGame and follows the 301 steps,
                                                // including keeping the previous hasDealOption when
                                                // drawLabel is set.
                                                case 302: {
                                                    boolean told302 = dealOption != 0;
                                                    boolean flag302 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag302 = told302;
                                                    } else {
                                                        flag302 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Spider");
                                                    GS60_Android_Main.game.activeSlot = new SpiderHardGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag302;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event302Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event302Inner.release();
                                                    break;
                                                }

                                                // Code 303 pairs the FreeCell key with a
                                                // FortyThievesGame and follows 301. refreshSlots
                                                // runs before the swap, while the outgoing slot is
                                                // still active.
                                                case 303: {
                                                    boolean told303 = dealOption != 0;
                                                    boolean flag303 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag303 = told303;
                                                    } else {
                                                        flag303 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "FreeCell");
                                                    GS60_Android_Main.game.activeSlot = new FortyThievesGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag303;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event303Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event303Inner.release();
                                                    break;
                                                }

                                                // Code 304 pairs the Pyramid key with a PyramidGame2
                                                // and follows 301. drawLabel is cleared whichever
                                                // branch chose the flag.
                                                case 304: {
                                                    boolean told304 = dealOption != 0;
                                                    boolean flag304 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag304 = told304;
                                                    } else {
                                                        flag304 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Pyramid");
                                                    GS60_Android_Main.game.activeSlot = new PyramidGame2();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag304;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event304Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event304Inner.release();
                                                    break;
                                                }

                                                // Code 305 pairs the TriPeaks key with a
                                                // TriPeaksGame and follows 301. hasDealOption is not
                                                // re-derived after dealOption is copied.
                                                case 305: {
                                                    boolean told305 = dealOption != 0;
                                                    boolean flag305 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag305 = told305;
                                                    } else {
                                                        flag305 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "TriPeaks");
                                                    GS60_Android_Main.game.activeSlot = new TriPeaksGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag305;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event305Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event305Inner.release();
                                                    break;
                                                }

                                                // Code 306 pairs the Chinese key with a
                                                // SpiderEasyGame and follows the 301 steps.
                                                case 306: {
                                                    boolean told306 = dealOption != 0;
                                                    boolean flag306 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag306 = told306;
                                                    } else {
                                                        flag306 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Chinese");
                                                    GS60_Android_Main.game.activeSlot = new SpiderEasyGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag306;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event306Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event306Inner.release();
                                                    break;
                                                }

                                                // Code 307 pairs the KingsInTheCorners key with a
                                                // KingsInTheCornersGame and follows 301. The
                                                // carried-over flag comes from whatever slot type
                                                // was active before, not necessarily this variant.
                                                case 307: {
                                                    boolean told307 = dealOption != 0;
                                                    boolean flag307 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag307 = told307;
                                                    } else {
                                                        flag307 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "KingsInTheCorners");
                                                    GS60_Android_Main.game.activeSlot = new KingsInTheCornersGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag307;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event307Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event307Inner.release();
                                                    break;
                                                }

                                                // Code 308 pairs the Scorpion key with an
                                                // EightColumnSolitaire and follows the 301 steps.
                                                case 308: {
                                                    boolean told308 = dealOption != 0;
                                                    boolean flag308 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag308 = told308;
                                                    } else {
                                                        flag308 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Scorpion");
                                                    GS60_Android_Main.game.activeSlot = new EightColumnSolitaire();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag308;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event308Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event308Inner.release();
                                                    break;
                                                }

                                                // Code 309 pairs the Yukon key with a DealOneGame
                                                // and follows 301.
                                                case 309: {
                                                    boolean told309 = dealOption != 0;
                                                    boolean flag309 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag309 = told309;
                                                    } else {
                                                        flag309 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Yukon");
                                                    GS60_Android_Main.game.activeSlot = new DealOneGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag309;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event309Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event309Inner.release();
                                                    break;
                                                }

                                                // Code 310 pairs the Golf key with a ScorpionGame
                                                // and follows the 301 steps, matching the class used
                                                // by 210 and 410.
                                                case 310: {
                                                    boolean told310 = dealOption != 0;
                                                    boolean flag310 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag310 = told310;
                                                    } else {
                                                        flag310 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Golf");
                                                    GS60_Android_Main.game.activeSlot = new ScorpionGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag310;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event310Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event310Inner.release();
                                                    break;
                                                }

                                                // Code 311 pairs the Canfield key with a
                                                // TwelveColumnSolitaire and follows 301.
                                                case 311: {
                                                    boolean told311 = dealOption != 0;
                                                    boolean flag311 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag311 = told311;
                                                    } else {
                                                        flag311 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Canfield");
                                                    GS60_Android_Main.game.activeSlot = new TwelveColumnSolitaire();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag311;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event311Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event311Inner.release();
                                                    break;
                                                }

                                                // Code 312 pairs the VanishingCross key with a
                                                // CanfieldGame and follows the 301 steps.
                                                case 312: {
                                                    boolean told312 = dealOption != 0;
                                                    boolean flag312 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag312 = told312;
                                                    } else {
                                                        flag312 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "VanishingCross");
                                                    GS60_Android_Main.game.activeSlot = new CanfieldGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag312;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event312Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event312Inner.release();
                                                    break;
                                                }

                                                // Code 313 pairs the Russian key with a KlondikeGame
                                                // and follows 301.
                                                case 313: {
                                                    boolean told313 = dealOption != 0;
                                                    boolean flag313 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag313 = told313;
                                                    } else {
                                                        flag313 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Russian");
                                                    GS60_Android_Main.game.activeSlot = new KlondikeGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag313;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event313Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event313Inner.release();
                                                    break;
                                                }

                                                // Code 314 pairs the Harp key with a HarpGame and
                                                // follows the 301 steps.
                                                case 314: {
                                                    boolean told314 = dealOption != 0;
                                                    boolean flag314 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag314 = told314;
                                                    } else {
                                                        flag314 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Harp");
                                                    GS60_Android_Main.game.activeSlot = new HarpGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag314;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event314Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event314Inner.release();
                                                    break;
                                                }

                                                // Code 315 pairs the Spiderette key with a YukonGame
                                                // and follows 301.
                                                case 315: {
                                                    boolean told315 = dealOption != 0;
                                                    boolean flag315 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag315 = told315;
                                                    } else {
                                                        flag315 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Spiderette");
                                                    GS60_Android_Main.game.activeSlot = new YukonGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag315;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event315Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event315Inner.release();
                                                    break;
                                                }

                                                // Code 316 pairs the Poker key with a PokerGame and
                                                // is the last 3xx case. Codes from 317 to 400 go on
                                                // to the 4xx switch and match nothing there.
                                                case 316: {
                                                    boolean told316 = dealOption != 0;
                                                    boolean flag316 = true;
                                                    if (GS60_Android_Main.game.activeSlot == null || !GS60_Android_Main.game.drawLabel) {
                                                        flag316 = told316;
                                                    } else {
                                                        flag316 = GS60_Android_Main.game.activeSlot.hasDealOption;
                                                    }
                                                    GS60_Android_Main.game.drawLabel = false;
                                                    GS60_Android_Main.game.refreshSlots(false, false);
                                                    GS60_Android_Main.game.activeSlot = null;
                                                    GS60_Android_Main.setCrashKey("game_type", "Poker");
                                                    GS60_Android_Main.game.activeSlot = new PokerGame();
                                                    GS60_Android_Main.game.activeSlot.hasDealOption = flag316;
                                                    if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.gameIndex + 1) {
                                                        GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                        GS60_Android_Main.game.gameType = GS60_Android_Main.game.gameIndex + 1;
                                                    }
                                                    if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                        GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                    }
                                                    GS60_Android_Main.game.activeSlot.dealOption = dealOption;
                                                    GS60_Android_Main.game.homeScreen.resetState();
                                                    GS60_Android_Main.game.saveGame(true);
                                                    GS60_Android_Main.game.onTap(1, false);
                                                    ProfileStore event316Inner = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                    event316Inner.release();
                                                    break;
                                                }

                                                // Codes outside 201–216 and 301–316 end up here.
                                                // Only 401–416 do anything; every other code leaves
                                                // this switch with no effect, and resolveTarget
                                                // returns null.
                                                default: {
                                                    switch (eventCode) {
                                                        // Code 401 builds a Klondike WasteDealGame and deals
                                                        // it at once. It sets isVictory, takes gameType from
                                                        // the class, forces hasDealOption on, and neither
                                                        // saves nor resets the home screen. The steps traced
                                                        // here are the same in every 4xx case.
                                                        case 401: {
                                                            // refreshSlots runs first, while the outgoing slot
                                                            // is still active.
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            // Every 4xx code sets isVictory to true; nothing in
                                                            // this class sets it back to false.
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Klondike");
                                                            GS60_Android_Main.game.activeSlot = new WasteDealGame();
                                                            // In the 4xx codes gameType follows the new slot's
                                                            // typeId instead of gameIndex + 1. Example: gameType
                                                            // 3 and typeId 7 give undoCount 3 and gameType 7. An
                                                            // equal typeId leaves both fields alone.
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            // hasDealOption is forced on, whatever the value of
                                                            // dealOption. The controller's dealOption is not
                                                            // copied into 4xx slots at all.
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            // The seed byte still comes from mTable at
                                                            // gameIndex, even though gameType was taken from
                                                            // typeId.
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            // resetStatusFlags runs before the deal, so the deal
                                                            // starts from cleared game flags.
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            // Only the 4xx codes deal here; the 2xx and 3xx
                                                            // codes make no dealCards call in this method.
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            // pendingDeal is cleared after dealCards returns, so
                                                            // whatever pendingDeal value the deal leaves behind
                                                            // is overwritten with false.
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            // revealedCards is indexed by typeId, so every class
                                                            // built in this switch needs a typeId inside that
                                                            // array. A value outside it throws
                                                            // ArrayIndexOutOfBoundsException after the deal has
                                                            // already happened.
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            // blockedByDialog is cleared so the home screen is
                                                            // not left blocked when the dealt game appears.
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            // The 4xx codes end with onTap(6, false) where the
                                                            // others use onTap(1, false), and they make no
                                                            // saveGame or homeScreen.resetState call.
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event401 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event401.release();
                                                            break;
                                                        }

                                                        // Code 402 pairs the Spider key with a
                                                        // SpiderHardGame and follows the 401 steps. Its
                                                        // gameType and revealedCards index come from
                                                        // SpiderHardGame's typeId.
                                                        case 402: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Spider");
                                                            GS60_Android_Main.game.activeSlot = new SpiderHardGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event402 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event402.release();
                                                            break;
                                                        }

                                                        // Code 403 pairs the FreeCell key with a
                                                        // FortyThievesGame and follows 401, with gameType
                                                        // and the revealedCards index taken from that
                                                        // class's typeId.
                                                        case 403: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "FreeCell");
                                                            GS60_Android_Main.game.activeSlot = new FortyThievesGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event403 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event403.release();
                                                            break;
                                                        }

                                                        // Code 404 pairs the Pyramid key with a PyramidGame2
                                                        // and follows 401: it deals right away with
                                                        // hasDealOption forced on.
                                                        case 404: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Pyramid");
                                                            GS60_Android_Main.game.activeSlot = new PyramidGame2();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event404 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event404.release();
                                                            break;
                                                        }

                                                        // Code 405 pairs the TriPeaks key with a
                                                        // TriPeaksGame and follows the 401 steps.
                                                        case 405: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "TriPeaks");
                                                            GS60_Android_Main.game.activeSlot = new TriPeaksGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event405 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event405.release();
                                                            break;
                                                        }

                                                        // Code 406 pairs the Chinese key with a
                                                        // SpiderEasyGame and follows 401. isVictory is set
                                                        // true here as in every 4xx case.
                                                        case 406: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Chinese");
                                                            GS60_Android_Main.game.activeSlot = new SpiderEasyGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event406 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event406.release();
                                                            break;
                                                        }

                                                        // Code 407 pairs the KingsInTheCorners key with a
                                                        // KingsInTheCornersGame and follows the 401 steps.
                                                        case 407: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "KingsInTheCorners");
                                                            GS60_Android_Main.game.activeSlot = new KingsInTheCornersGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event407 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event407.release();
                                                            break;
                                                        }

                                                        // Code 408 pairs the Scorpion key with an
                                                        // EightColumnSolitaire and follows 401.
                                                        case 408: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Scorpion");
                                                            GS60_Android_Main.game.activeSlot = new EightColumnSolitaire();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event408 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event408.release();
                                                            break;
                                                        }

                                                        // Code 409 pairs the Yukon key with a DealOneGame
                                                        // and follows the 401 steps, ending with onTap(6,
                                                        // false).
                                                        case 409: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Yukon");
                                                            GS60_Android_Main.game.activeSlot = new DealOneGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event409 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event409.release();
                                                            break;
                                                        }

                                                        // Code 410 pairs the Golf key with a ScorpionGame
                                                        // and follows 401. gameType comes from
                                                        // ScorpionGame's typeId.
                                                        case 410: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Golf");
                                                            GS60_Android_Main.game.activeSlot = new ScorpionGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event410 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event410.release();
                                                            break;
                                                        }

                                                        // Code 411 pairs the Canfield key with a
                                                        // TwelveColumnSolitaire and follows the 401 steps.
                                                        case 411: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Canfield");
                                                            GS60_Android_Main.game.activeSlot = new TwelveColumnSolitaire();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event411 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event411.release();
                                                            break;
                                                        }

                                                        // Code 412 pairs the VanishingCross key with a
                                                        // CanfieldGame and follows 401.
                                                        case 412: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "VanishingCross");
                                                            GS60_Android_Main.game.activeSlot = new CanfieldGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event412 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event412.release();
                                                            break;
                                                        }

                                                        // Code 413 pairs the Russian key with a KlondikeGame
                                                        // and follows the 401 steps.
                                                        case 413: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Russian");
                                                            GS60_Android_Main.game.activeSlot = new KlondikeGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event413 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event413.release();
                                                            break;
                                                        }

                                                        // Code 414 pairs the Harp key with a HarpGame and
                                                        // follows 401.
                                                        case 414: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Harp");
                                                            GS60_Android_Main.game.activeSlot = new HarpGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event414 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event414.release();
                                                            break;
                                                        }

                                                        // Code 415 pairs the Spiderette key with a YukonGame
                                                        // and follows the 401 steps.
                                                        case 415: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Spiderette");
                                                            GS60_Android_Main.game.activeSlot = new YukonGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event415 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event415.release();
                                                            break;
                                                        }

                                                        // Code 416 pairs the Poker key with a PokerGame and
                                                        // is the last case of the last switch. Any code
                                                        // above 416 ends resolveTarget without acting.
                                                        case 416: {
                                                            GS60_Android_Main.game.refreshSlots(false, false);
                                                            GS60_Android_Main.game.isVictory = true;
                                                            GS60_Android_Main.game.activeSlot = null;
                                                            GS60_Android_Main.setCrashKey("game_type", "Poker");
                                                            GS60_Android_Main.game.activeSlot = new PokerGame();
                                                            if (GS60_Android_Main.game.gameType != GS60_Android_Main.game.activeSlot.typeId) {
                                                                GS60_Android_Main.game.undoCount = GS60_Android_Main.game.gameType;
                                                                GS60_Android_Main.game.gameType = GS60_Android_Main.game.activeSlot.typeId;
                                                            }
                                                            GS60_Android_Main.game.activeSlot.hasDealOption = true;
                                                            if (GS60_Android_Main.game.activeSlot.seed != null) {
                                                                GS60_Android_Main.game.activeSlot.seed[0] = GS60_Android_Main.game.activeSlot.seedCopy[0] = (byte) GS60_Android_Main.game.mTable[GS60_Android_Main.game.gameIndex];
                                                            }
                                                            GS60_Android_Main.game.resetStatusFlags();
                                                            GS60_Android_Main.game.activeSlot.dealCards(0, true, false);
                                                            GS60_Android_Main.game.activeSlot.pendingDeal = false;
                                                            GS60_Android_Main.game.revealedCards[GS60_Android_Main.game.activeSlot.typeId] = true;
                                                            GS60_Android_Main.game.homeScreen.blockedByDialog = false;
                                                            GS60_Android_Main.game.onTap(6, false);
                                                            ProfileStore event416 = GS60_Android_Main.game.analytics.newEvent("round:started");
                                                            event416.release();
                                                            break;
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Code 41 only resets timeRemaining before showing the active
                                    // menu. Its scroll, drag, highlight and open flags keep their
                                    // previous values, which is the difference from code 40.
                                    GS60_Android_Main.game.activeMenu.timeRemaining = 0;
                                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.activeMenu);
                                }
                            } else {
                                // Code 40 reopens the active menu from a clean state. It marks the
                                // menu pending and auto-shown, zeroes its timer and scroll offset,
                                // clears the scroll and drag flags, and sets highlightIndex to -1,
                                // outside any list index. All of this happens before switchCanvas,
                                // so the menu is already reset when it becomes the canvas.
                                GS60_Android_Main.game.activeMenu.pendingOpen = true;
                                GS60_Android_Main.game.activeMenu.timeRemaining = 0;
                                GS60_Android_Main.game.activeMenu.autoShown = true;
                                // The menu takes a snapshot of the animator's login state at the
                                // moment it opens; a later change in login state is not reflected
                                // until code 40 runs again.
                                GS60_Android_Main.game.activeMenu.animatorState = GS60_Android_Main.game.animator.getLoginState();
                                GS60_Android_Main.game.activeMenu.scrolled = false;
                                GS60_Android_Main.game.activeMenu.dragging = false;
                                GS60_Android_Main.game.activeMenu.highlightIndex = -1;
                                GS60_Android_Main.game.activeMenu.scrollOffset = 0;
                                GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.activeMenu);
                            }
                        } else {
                            // A cardStylePicker mode of 0 marks the intro as done, so in that mode code
                            // 23 goes straight to the sprite result below.
                            if (!GS60_Android_Main.game.introDone && GS60_Android_Main.game.cardStylePicker.mode == 0) {
                                GS60_Android_Main.game.introDone = true;
                            }
                            // This path leaves introDone false, so each later code 23 shows
                            // cardStylePicker again until introDone is set.
                            if (!GS60_Android_Main.game.introDone) {
                                // The picker's animation start time and flag are cleared before it
                                // is shown, so a picker reopened partway through an animation
                                // starts again from zero.
                                GS60_Android_Main.game.cardStylePicker.animStartTime = 0;
                                GS60_Android_Main.game.cardStylePicker.animating = false;
                                // The picker's slot assets are loaded before switchCanvas, so they
                                // are requested before the picker becomes the active canvas.
                                GS60_Android_Main.game.cardStylePicker.loadSlotAssets();
                                GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                                GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.cardStylePicker);
                            } else {
                                // Once the intro is done, code 23 returns a sprite with no image
                                // name. Its numeric arguments differ from the code 1 splash sprite
                                // in the second, third, sixth and seventh positions, and they
                                // share the first and last values.
                                result = new AnimatedImageSprite(GS60_Android_Main.game.commandHandler, 0xFFFFFF, 0, 0x1FFFFFFF, 0, 0, 0, null, 65536);
                            }
                        }
                    } else {
                        // Code 21 refreshes the slots, sets bounds with mode 1 and last argument
                        // 20, and renders the pause menu, all before the home screen becomes the
                        // canvas. This way the home screen appears over freshly refreshed slots.
                        GS60_Android_Main.game.refreshSlots(false, false);
                        GS60_Android_Main.game.setBounds(1, 300, 0, 0, 0, 0, 20);
                        GS60_Android_Main.game.pauseMenu.render();
                        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.homeScreen);
                    }
                } else {
                    // Code 7 only switches to the secondary screen and leaves every other field
                    // untouched.
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.secondaryScreen);
                }
            } else {
                // Code 5 opens the dialog screen unless one of three checks blocks it: the dialog
                // is already the active screen, streakState reports closing2, or the dialog
                // reports busy. Example: a second code 5 while the dialog is showing does nothing,
                // so the dialog is not switched in again over itself.
                boolean flag5 = false;
                if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.dialogData || GS60_Android_Main.game.streakState.closing2 || GS60_Android_Main.game.dialogData.isBusy()) {
                    flag5 = true;
                }
                if (!flag5) {
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.dialogData);
                }
            }
        } else {
            // Code 1 is the only case that returns the splash sprite built from the
            // splashscreen.png image.
            result = new AnimatedImageSprite(GS60_Android_Main.game.commandHandler, 0xFFFFFF, 99999999, 99999999, 0, 5, 5, "splashscreen.png", 65536);
        }
        return result;
    }
    /**
     * Applies a command to the display. Command 1 lays out the split splash screen and finishes
     * startup checks; command 23 draws the map view with argument 0; every other command does
     * nothing.
     */
    @Override
    public void apply(int commandCode) {
        if (commandCode != 1) {
            // Only 23 is acted on in this branch; codes other than 1 and 23 fall through without
            // any effect.
            if (commandCode == 23) {
                GS60_Android_Main.game.drawMapView(0);
            }
        } else {
            // Portrait means strictly taller than wide. For example 1080x1920 counts as portrait,
            // while a 1000x1000 square, like any landscape size, counts as landscape.
            boolean portrait = false;
            if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) portrait = true;
            // The value from setHudFlags(0, false) is fed back into setHudFlags with true. The
            // zone variable is then reused for the result of layoutImagePair, so this first value
            // is not used after the second call.
            int zone = GS60_Android_Main.game.setHudFlags(0, false);
            GS60_Android_Main.game.setHudFlags(zone, true);
            // the loaded images stay while the orientation is the one they were laid out for
            boolean keepImages = false;
            // Only topImage's loaded state is checked. A bottomImage that did not load does not by
            // itself force a reload.
            if (portrait == lastPortrait && topImage != null && topImage.isLoaded()) {
                keepImages = true;
            }

            if (!keepImages) {
                // Both images are released before reloading, and the same instances are then
                // reused by load. A null image here means it was never created, so nothing is
                // released.
                if (topImage != null) topImage.release();
                if (bottomImage != null) bottomImage.release();

                // The pair with the 4002 suffix is loaded only when getValueAt(40) returns 4002,
                // picking the portrait top and bottom or the landscape left and right files.
                if (GS60_Android_Main.game.getValueAt(40) == 4002) {
                    if (topImage == null) topImage = new BitmapTexture();
                    topImage.load(portrait ? "m2_splashscreen_portrait_t_4002.png" : "m2_splashscreen_landscape_l_4002.png");
                    if (bottomImage == null) bottomImage = new BitmapTexture();
                    bottomImage.load(portrait ? "m2_splashscreen_portrait_b_4002.png" : "m2_splashscreen_landscape_r_4002.png");
                }

                // The default pair is loaded when topImage is null or reports not loaded at this
                // point. That covers both the case where the suffixed pair was not requested and
                // the case where it did not load. Both images are reloaded together, even if only
                // the top one failed.
                if (topImage == null || !topImage.isLoaded()) {
                    if (topImage == null) topImage = new BitmapTexture();
                    topImage.load(portrait ? "m2_splashscreen_portrait_t.png" : "m2_splashscreen_landscape_l.png");
                    if (bottomImage == null) bottomImage = new BitmapTexture();
                    bottomImage.load(portrait ? "m2_splashscreen_portrait_b.png" : "m2_splashscreen_landscape_r.png");
                }
            }

            // The zone returned for the laid-out pair is what drawTipScreen receives below.
            zone = GS60_Android_Main.game.layoutImagePair(topImage, bottomImage);
            // lastPortrait is written only after the layout, so the next apply(1) compares against
            // the orientation these images were just laid out for.
            lastPortrait = portrait;

            // comboCount is seeded from uptime only while it is zero, so later calls leave it
            // alone. The int cast keeps the low 32 bits, so after about 24.8 days of uptime the
            // stored value is negative.
            if (GS60_Android_Main.game.comboCount == 0) {
                GS60_Android_Main.game.comboCount = (int) SystemClock.uptimeMillis();
            }

            // cardBackColor takes the current screen width on every apply(1), so it follows
            // rotations.
            GS60_Android_Main.game.cardBackColor = GS60_Android_Main.game.screenWidth;
            GS60_Android_Main.game.drawTipScreen(zone);
            // checkInitComplete also runs on every entry to scene 1 in onSceneEntered, so either
            // path can complete startup.
            GS60_Android_Main.game.checkInitComplete();
        }
    }

    /**
     * Handles a purchase callback. Only codes 1 and 2 grant anything. The SKU in payload is
     * checked in a fixed order against the ad-removal ID, then the coin_ prefix, then the rs_
     * prefix, and at most one branch runs. Code 1 additionally logs the ad-removal purchase,
     * starts music and bumps a counter for a found product. Both codes end with a refresh and a
     * sync, even when no branch matched.
     */
    @Override
    public void handleEvent(int code, String payload, String transactionId, int price, boolean dirty) {
        // The store's busy flag is cleared for every code, including failures and codes other than
        // 1 and 2.
        GS60_Android_Main.game.assetCache.busy = false;
        // With dirty set, the store's selected slot is reset to -1.
        if (dirty) GS60_Android_Main.game.assetCache.lastSelectedSlot = -1;

        // The product index is looked up for every code before any branch runs, though it is only
        // used for code 1 below. It is -1 when no store entry matches.
        int product = findProductIndex(payload);
        // dirty2 is set by sendMessage and cleared here at the start of every callback.
        GS60_Android_Main.game.dirty2 = false;

        // Codes other than 1 and 2 stop after the three steps above.
        if (code == 1 || code == 2) {
            // The ad-removal ID is tested with matchesId, while the coin_ and rs_ branches use
            // containsEither. Because this test runs first, an SKU that matches here never reaches
            // the pack branches.
            if (GS60_Android_Main.game.gameSettings.matchesId("com.pellerio.sol5.removeads", payload)) {
                // NO ADS
                if (code == 1) GS60_Android_Main.activity.logEvent("Remove_Ads_Purchase", null, null);
                // setCardValueAndRefresh gets 7 and 1 here. showAdForPoint skips interstitials
                // when getValueAt(7) returns 1.
                GS60_Android_Main.game.setCardValueAndRefresh(7, 1);
                // Both user properties are set before fetchRemoteConfig, so the fetch runs with
                // is_no_ads and is_payer already true.
                GS60_Android_Main.activity.setBooleanUserProperty("is_no_ads", true);
                GS60_Android_Main.activity.setBooleanUserProperty("is_payer", true);
                GS60_Android_Main.activity.fetchRemoteConfig();
                // Music is updated for both codes, but musicPlaying is forced on only for code 1.
                GS60_Android_Main.game.updateMusic();
                if (code == 1) GS60_Android_Main.game.musicPlaying = true;

                // Only code 1 sends the payment event and revenue for ad removal; code 2 grants
                // the entitlement without them.
                if (code == 1) {
                    // The SKU string is built from the constant ID, so the sku field always holds
                    // the ad-removal ID regardless of the payload text.
                    String itemBag = new StringBuffer(1024).append("com.pellerio.sol5.removeads").toString();
                    // The reward context is the JSON text {"no_ads":1}.
                    String itemContext = new StringBuffer(1024).append("{\"no_ads\":").append(1).append("}").toString();
                    String itemType = "no_ads";

                    // Price and revenue come from the same getPriceString call, so both fields
                    // carry the same formatted store price text.
                    String price2 = GS60_Android_Main.game.gameSettings.getPriceString("com.pellerio.sol5.removeads");
                    String currency = GS60_Android_Main.game.gameSettings.getPriceCurrencyCode2("com.pellerio.sol5.removeads");
                    String currencySymbol = GS60_Android_Main.game.gameSettings.getCurrencySymbol("com.pellerio.sol5.removeads");
                    String revenue = GS60_Android_Main.game.gameSettings.getPriceString("com.pellerio.sol5.removeads");

                    // The payment event carries the feature, reason by_user, the reward JSON,
                    // price, currency, sale mechanic, SKU and transaction ID, with the currency
                    // code repeated as the local currency code.
                    ProfileStore paymentComplete = GS60_Android_Main.game.analytics.newEvent("payment:complete");
                    paymentComplete.putString("feature", "store");
                    paymentComplete.putString("reason", "by_user");
                    paymentComplete.putString("reward", itemContext);
                    paymentComplete.putString("price", price2);
                    paymentComplete.putString("currency", currency);
                    paymentComplete.putString("sale_mechanic", itemType);
                    paymentComplete.putString("sku", itemBag);
                    paymentComplete.putString("transaction_id", transactionId);
                    paymentComplete.putString("local_currency_code", currency);
                    paymentComplete.putString("local_currency_symbol", currencySymbol);
                    paymentComplete.putString("local_revenue_gross", revenue);
                    // local_country goes through putKeyed with the name user_country_code, not a
                    // literal value through putString.
                    paymentComplete.putKeyed("local_country", "user_country_code");
                    // The event is released only after every field has been added.
                    paymentComplete.release();

                    // Revenue tracking uses the numeric price amount, while the event above uses
                    // the price string. It is tracked with the same currency code and
                    // transactionId.
                    double revGross = GS60_Android_Main.game.gameSettings.getPriceAmount("com.pellerio.sol5.removeads");
                    GS60_Android_Application gsa = GS60_Android_Application.instance;
                    gsa.trackRevenueEvent("YOUR_EVENT_TOKEN", revGross, currency, transactionId);
                }
            } else if (GS60_Android_Main.game.gameSettings.containsEither("com.pellerio.sol5.coin_", payload)) {
                // COIN PACK
                GS60_Android_Main.game.setCardValueAndRefresh(52, 1);
                // Coin packs set is_payer and refetch remote config the same way as ad removal,
                // but do not set is_no_ads.
                GS60_Android_Main.activity.setBooleanUserProperty("is_payer", true);
                GS60_Android_Main.activity.fetchRemoteConfig();

                // The coin_ prefix "com.pellerio.sol5.coin_" is 23 characters long, so parsing
                // starts right after it: "com.pellerio.sol5.coin_50000" yields 50000. Digits stop
                // at the first non-digit, so "coin_25000_sale" yields 25000. A SKU with no digits
                // after the prefix yields 0.
                int coinpack = parseNumber(payload, 23);
                // Every tier logs the same Coin_Purchase event, so the thresholds only decide
                // whether anything is logged at all. Example: 30000 matches the 25000 tier and
                // logs, while 5000 and 0 fall below 10000 and log nothing. This runs for both code
                // 1 and code 2.
                if (coinpack >= 250000) {
                    GS60_Android_Main.activity.logEvent("Coin_Purchase", null, null);
                } else if (coinpack >= 150000) {
                    GS60_Android_Main.activity.logEvent("Coin_Purchase", null, null);
                } else if (coinpack >= 100000) {
                    GS60_Android_Main.activity.logEvent("Coin_Purchase", null, null);
                } else if (coinpack >= 50000) {
                    GS60_Android_Main.activity.logEvent("Coin_Purchase", null, null);
                } else if (coinpack >= 25000) {
                    GS60_Android_Main.activity.logEvent("Coin_Purchase", null, null);
                } else if (coinpack >= 10000) {
                    GS60_Android_Main.activity.logEvent("Coin_Purchase", null, null);
                }

                // lastUpdateTime takes the int-truncated uptime, bonusTotal the coin count and
                // animDuration 2000. All three are set for both callback codes.
                GS60_Android_Main.game.lastUpdateTime = (int) SystemClock.uptimeMillis();
                GS60_Android_Main.game.bonusTotal = coinpack;
                GS60_Android_Main.game.animDuration = 2000;
                // For coin packs the sku field is the full payload, for example
                // "com.pellerio.sol5.coin_50000".
                String itemBag = new StringBuffer(1024).append(payload).toString();

                // The coin count is added to history at index 0 even when it is 0.
                GS60_Android_Main.game.history.addValue(0, coinpack);
                // The reward context is JSON text with the count, for example {"coins":50000}.
                String itemContext = new StringBuffer(1024).append("{\"coins\":").append(coinpack).append("}").toString();
                String itemType = "coins";

                // reward:collected is sent only for a nonzero count, with is_for_ads 0 and the
                // full SKU as the reward reason.
                if (coinpack != 0) {
                    ProfileStore rewardCollected = GS60_Android_Main.game.analytics.newEvent("reward:collected");
                    rewardCollected.putString("feature", "store");
                    rewardCollected.putLong("is_for_ads", 0);
                    rewardCollected.putString("reward_reason", itemBag);
                    rewardCollected.putString("reward", itemContext);
                    rewardCollected.release();
                }

                // Price, currency, symbol and revenue are looked up by the purchased payload,
                // unlike the ad-removal branch, which uses the constant ID.
                String price2 = GS60_Android_Main.game.gameSettings.getPriceString(payload);
                String currency = GS60_Android_Main.game.gameSettings.getPriceCurrencyCode2(payload);
                String currencySymbol = GS60_Android_Main.game.gameSettings.getCurrencySymbol(payload);
                String revenue = GS60_Android_Main.game.gameSettings.getPriceString(payload);

                // The two payment events differ only in their reason: not_enough_coins when the
                // coins dialog has notEnoughCoins set, by_user otherwise.
                if (GS60_Android_Main.game.coinsDialog.notEnoughCoins) {
                    ProfileStore paymentComplete = GS60_Android_Main.game.analytics.newEvent("payment:complete");
                    paymentComplete.putString("feature", "store");
                    paymentComplete.putString("reason", "not_enough_coins");
                    paymentComplete.putString("reward", itemContext);
                    paymentComplete.putString("price", price2);
                    paymentComplete.putString("currency", currency);
                    paymentComplete.putString("sale_mechanic", itemType);
                    paymentComplete.putString("sku", itemBag);
                    paymentComplete.putString("transaction_id", transactionId);
                    paymentComplete.putString("local_currency_code", currency);
                    paymentComplete.putString("local_currency_symbol", currencySymbol);
                    paymentComplete.putString("local_revenue_gross", revenue);
                    paymentComplete.putKeyed("local_country", "user_country_code");
                    paymentComplete.release();
                } else {
                    // Apart from reason by_user, this event carries the same fields in the same
                    // order as the one above.
                    ProfileStore paymentComplete = GS60_Android_Main.game.analytics.newEvent("payment:complete");
                    paymentComplete.putString("feature", "store");
                    paymentComplete.putString("reason", "by_user");
                    paymentComplete.putString("reward", itemContext);
                    paymentComplete.putString("price", price2);
                    paymentComplete.putString("currency", currency);
                    paymentComplete.putString("sale_mechanic", itemType);
                    paymentComplete.putString("sku", itemBag);
                    paymentComplete.putString("transaction_id", transactionId);
                    paymentComplete.putString("local_currency_code", currency);
                    paymentComplete.putString("local_currency_symbol", currencySymbol);
                    paymentComplete.putString("local_revenue_gross", revenue);
                    paymentComplete.putKeyed("local_country", "user_country_code");
                    paymentComplete.release();
                }

                // Unlike ad removal, coin-pack revenue is tracked for both code 1 and code 2.
                double revGross = GS60_Android_Main.game.gameSettings.getPriceAmount(payload);
                GS60_Android_Application gsa = GS60_Android_Application.instance;
                gsa.trackRevenueEvent("YOUR_EVENT_TOKEN", revGross, currency, transactionId);
            } else if (GS60_Android_Main.game.gameSettings.containsEither("com.pellerio.sol5.rs_", payload)) {
                // RS PACK
                int pack = parseNumber(payload, 21);
                // The rs_ prefix "com.pellerio.sol5.rs_" is 21 characters long, so the pack number
                // is read from index 21: "com.pellerio.sol5.rs_3" gives 3. A SKU with no digits
                // after the prefix gives 0, and that 0 still goes to setFlag and
                // requestCardAssets.
                GS60_Android_Main.game.setFlag(pack);
                // After setFlag, the pack number is also passed to requestCardAssets. Only the
                // IAP_Purchase_Other event is logged, with no payment analytics or revenue
                // tracking.
                GS60_Android_Main.game.requestCardAssets(pack);
                GS60_Android_Main.activity.logEvent("IAP_Purchase_Other", null, null);
            }

            // The counter bump needs both a first-time purchase code and a store entry found for
            // the SKU.
            if (code == 1) {
                if (product != -1) {
                    GS60_Android_Main.game.abtestOdeeo++;
                    // product is below itemCount here, so cardIds must be at least as long as the
                    // store list for this read to stay in bounds.
                    int cardId = GS60_Android_Main.game.cardIds[product];
                }
            }

            // The refresh and sync(1) run for codes 1 and 2 whether or not any SKU branch matched.
            GS60_Android_Main.game.requestRefresh();
            GS60_Android_Main.game.gameStats.sendSync(1);
        }
    }

    /**
     * Ignores text. It sets scale, heightLimit, delayStart and viewIndex to 8192 and raises
     * dirty2, which the next handleEvent clears.
     */
    @Override
    public void sendMessage(String text) {
        GS60_Android_Main.game.scale = 8192;
        GS60_Android_Main.game.heightLimit = 8192;
        GS60_Android_Main.game.delayStart = 8192;
        GS60_Android_Main.game.viewIndex = 8192;
        GS60_Android_Main.game.dirty2 = true;
    }

    /**
     * Only commandId decides what happens; the other parameters are accepted but not read. IDs not
     * listed fall out of the switch with no effect.
     */
    public void handleCommand(int param1, int param2, int param3, int param4, int commandId, int param6, boolean param7) {
        switch (commandId) {
            case 1:
            // Commands 1 and 2 select index 4 on the store view and draw its tab 0 without
            // switching canvas, unlike command 5.
            case 2: {
                CardSlotView panel = GS60_Android_Main.game.assetCache;
                int w = GS60_Android_Main.game.screenWidth;
                int h = GS60_Android_Main.game.screenHeight;
                int ratio = (h > w) ? (h << 0x0e) / w : (w << 0x0e) / h;
                panel.selectedIndex = 4;
                panel.drawTab(0);
                break;
            }

            case 3:
                // A network type of 0 shows the no-network dialog in place of sending the invite
                // request.
                if (HttpConnector.getNetworkType() == 0) {
                    GS60_Android_Main.game.dialogData.showNoNetworkDialog();
                } else {
                    // Sends the invite request with the two fixed English strings as message and
                    // title.
                    GS60_Android_Main.game.animator.sendGameRequest("Solitaire is more fun with friends!", "Invite friend title");
                }
                break;

            case 4:
                // Music is stopped before the cancel sound plays, then command 5 is dispatched
                // through commandHandler, and the sign-in call comes last.
                GS60_Android_Main.game.musicPlayer.stopMusic();
                GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonCancel, 1, 0);
                GS60_Android_Main.game.commandHandler.dispatch(5);
                GS60_Android_Main.game.startFacebookSignIn(false, 0);
                break;

            // Command 5 opens the store as the active canvas with selected index 4, and logs
            // View_Content_Store after the switch.
            case 5: {
                CardSlotView panel = GS60_Android_Main.game.assetCache;
                // pendingKey is set before the canvas switch, so the store view already has it when
                // it becomes the canvas.
                panel.pendingKey = 518;
                int w = GS60_Android_Main.game.screenWidth;
                int h = GS60_Android_Main.game.screenHeight;
                int ratio = (h > w) ? (h << 0x0e) / w : (w << 0x0e) / h;
                panel.selectedIndex = 4;
                // Same bounds call as the daily stats path in resolveTarget.
                GS60_Android_Main.game.setBounds(4, 300, 0, 0, 0, 0, 0);
                GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.assetCache);

                // The content-view event is logged after the canvas switch, so it is logged only
                // once the store has been shown.
                GS60_Android_Main.activity.logEvent("View_Content_Store", null, null);
                break;
            }

            case 6:
                // Command 6 uses this controller's own dispatch with -1, not
                // commandHandler.dispatch.
                dispatch(-1);
                break;

            case 13:
                // Any exception from opening the browser is caught and dropped, so the command
                // returns normally with nothing shown or logged.
                try {
                    GS60_Android_Main.activity.openBrowser("https://itunes.apple.com/us/app/solitaire-deluxe-2/idYOUR_APP_ID?mt=8");
                } catch (Exception ex13) {}
                break;

            case 16:
                // Command 16 syncs stats with 4, where handleEvent uses 1.
                GS60_Android_Main.game.gameStats.sendSync(0x4);
                break;

            case 18:
                // Commands 18 to 21 open the support screen with an empty first argument and modes
                // 2, 3, 6 and 7 in that order.
                GS60_Android_Main.activity.showSupportScreen("", 2);
                break;

            case 19:
                GS60_Android_Main.activity.showSupportScreen("", 3);
                break;

            case 20:
                GS60_Android_Main.activity.showSupportScreen("", 6);
                break;

            case 21:
                GS60_Android_Main.activity.showSupportScreen("", 7);
                break;
        }
    }

    /**
     * Reacts to entering a scene. Scene 1 resets the game, runs first-run setup once and checks
     * startup completion; scene 23 picks an ad point. Other scene IDs do nothing.
     */
    public void onSceneEntered(int sceneId) {
        StringBuffer sb = new StringBuffer(32767);
        sb.setLength(0);

        switch (sceneId) {
            case 1:
                // resetGame runs on every entry to scene 1, before the first-run check.
                GS60_Android_Main.game.resetGame();
                if (!GS60_Android_Main.game.gameStarted) {
                    GS60_Android_Main.game.initFirstRun();
                    GS60_Android_Main.game.homeScreen.loadSprites();
                    // gameStarted is set only after initFirstRun and loadSprites return, so if
                    // either throws, the flag stays false and the next entry runs the first-run
                    // setup again.
                    GS60_Android_Main.game.gameStarted = true;
                }
                // checkInitComplete runs on every entry, not only the first.
                GS60_Android_Main.game.checkInitComplete();
                break;

            case 23:
                showAdForPoint();
                break;
        }
    }

    /**
     * Turns the pending firstTapTime reason into an ad point name, then either requests an
     * interstitial for it or skips straight to code 24. The reason is consumed on every call.
     */
    public void showAdForPoint() {
        String point = null;
        // Point names are chosen only when the last game is not over; after a game, point stays
        // null and no ad is requested here.
        if (!GS60_Android_Main.game.isAfterGame) {
            // firstTapTime values 1 to 6 map to the six point names; any other value leaves point
            // null.
            switch (GS60_Android_Main.game.firstTapTime) {
                case 1:
                point = "arcade_start";
                break;
                case 2:
                point = "resume_mainmenu";
                break;
                case 3:
                point = "new_deal";
                break;
                case 4:
                point = "restart_deal";
                break;
                case 5:
                point = "resume_pause";
                break;
                case 6:
                point = "tutorial_start";
                break;
            }
        }
        // firstTapTime is cleared on every call, including after a game and for unmapped values,
        // so each reason is used at most once.
        GS60_Android_Main.game.firstTapTime = 0;

        if (point != null) {
            // The remote-config key is the prefix plus the point name, so firstTapTime 3 looks up
            // ads_point_config_new_deal.
            JsonNode configTree = GS60_Android_Main.remoteConfigTree(new StringBuffer(1024).append("ads_point_config_").append(point).toString());
            if (configTree != null) {
                boolean withAd = true;
                if (GS60_Android_Main.game.isAfterGame) withAd = false;
                // When getValueAt(7) is 1, no interstitial is shown and code 24 is dispatched
                // through commandHandler.
                if (GS60_Android_Main.game.getValueAt(7) == 1) withAd = false;
                if (!withAd) GS60_Android_Main.game.commandHandler.dispatch(24);
                else {
                    // With a config tree, the extended interstitial call gets the point, 24 twice
                    // and the tree.
                    GS60_Android_Main.game.gameState.showInterstitialEx(point, 24, 24, configTree);
                }
            } else {
                boolean withAd = true;
                if (GS60_Android_Main.game.isAfterGame) withAd = false;
                if (GS60_Android_Main.game.getValueAt(7) == 1) withAd = false;
                if (!withAd) GS60_Android_Main.game.commandHandler.dispatch(24);
                else {
                    // Without a config tree, the plain interstitial call gets the point, 24 twice
                    // and 0.
                    GS60_Android_Main.game.gameState.showInterstitial(point, 24, 24, 0);
                }
            }
        } else {
            // With no point, code 24 goes through this controller's own dispatch rather than
            // commandHandler.
            dispatch(24);
        }
    }

    /**
     * Reads decimal digits from start until a non-digit or the end of input. Example: "rs_12" from
     * index 3 reads 1 and then 12. A start at or past the end, or a non-digit at start, returns 0;
     * a negative start throws from charAt. Values past Integer.MAX_VALUE wrap under int
     * arithmetic.
     */
    public int parseNumber(String input, int start) {
        int val = 0;
        for (int i = start; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch < '0' || ch > '9') break;
            // 0x0a is ten: each digit shifts the total one decimal place, so "50" gives 0*10+5 =
            // 5, then 5*10+0 = 50.
            val = val * 0x0a + (ch - '0');
        }
        return val;
    }

    /**
     * Returns the index of the first store entry below itemCount whose platform value is 3 and
     * whose ID matches sku, or -1 when none does. An empty list or itemCount of 0 gives -1.
     */
    public int findProductIndex(String sku) {
        int found = -1;
        for (int i = 0; i < GS60_Android_Main.game.itemCount; i++) {
            // Entries whose platform value is not 3 are skipped before any ID comparison.
            if (GS60_Android_Main.game.authPlatformValues[i] != 3) continue;
            // The SKU is passed as the first argument to matchesId here, while handleEvent passes
            // the constant ID first and the payload second.
            if (!GS60_Android_Main.game.gameSettings.matchesId(sku, GS60_Android_Main.game.levelNumValues[i])) continue;
            // The loop stops at the first match, so with duplicate IDs the lowest index wins.
            found = i;
            break;
        }
        return found;
    }

    /**
     * Returns 0 only for code 24, after switching to the home screen; every other code returns 1
     * with no side effect. Code 24 is the value showAdForPoint passes to the interstitial calls
     * and dispatches when it skips the ad.
     */
    @Override
    protected int queryFlags(int eventCode) {
        int result = 1;
        if (eventCode == 24) {
            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.homeScreen);
            result = 0;
        }
        return result;
    }

    /**
     * Returns checkLongPress for slotB; slotA is not consulted.
     */
    public boolean canInteract(int slotA, int slotB) {
        boolean result = false;

        if (GS60_Android_Main.game.checkLongPress(slotB)) {
            result = true;
        }

        return result;
    }

    /**
     * Always returns false, whatever the two slots are.
     */
    public boolean isSlotBlocked(int slotA, int slotB) {
        return false;
    }

    /**
     * Returns false only when sku matches the ad-removal ID; any other SKU, coin and rs_ packs
     * included, returns true.
     */
    public boolean isAdsAllowed(String sku) {
        boolean result = true;
        if (GS60_Android_Main.game.gameSettings.matchesId("com.pellerio.sol5.removeads", sku)) {
            result = false;
        }
        return result;
    }
}

package com.pellerio.sol5;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game engine: holds the screens, the subsystems and the shared state, and drives them once per
 * frame. Made on the GL thread by GS60_Android_Main.initGame and held in GS60_Android_Main.game.
 */
public class GameEngine {

	// Lifecycle & frame loop
	// the pointer is down
	public boolean active;
	public boolean autoExitBlocked;
	public boolean busy;
	// raised to >=8 before resumeGame on start (GS60_Android_Main), MessageBox raises to >=4
	public int buttonAction;
	public boolean cancelled;
	public int curState;
	// requested orientation (1 portrait, 2 landscape, 0 none), re-applied while the surface disagrees
	public int dealCount;
	// exit request: onDrawFrame calls shutdownGame() when set (and skips the idle sleep)
	public boolean dirty;
	public boolean dirty2;
	public boolean dismissingCalls;
	// AssetLoader: while set only requests with flag 64 go to the network (offline/test mode)
	public boolean enabled;
	public boolean exitBlocked;
	public boolean gameStarted;
	public int initState;
	public boolean introDone;
	public boolean introPaused;
	public boolean isReady;
	public boolean loading;
	// true until the start frames run resumeGame+beginPlay; while true: no tick, onPause skips stopGame, size changes ignored, notifications posted by BroadcastReceiver
	public boolean needsStart;
	public boolean paused;
	public boolean pauseRequested;
	// java.util.Vector (size/firstElement/removeElementAt)
	public java.util.Vector<MessageBox> pendingCalls = new java.util.Vector<MessageBox>();
	public boolean pendingRedraw;
	public boolean pendingStart;
	public int queueCount;
	public int requestFlags;
	public int stateCounter;
	public boolean suspended;
	public boolean wantsRestart;

	// Screen management & subsystem objects
	// animation manager; reloadFrames() after context loss
	public AnimationPlayer achievements;
	// the post-game menu (codes 40/41)
	public PostGameScreen activeMenu;
	// current screen (Screen/InactivityTimer); onResume() called after context loss
	public Screen activeScreen;
	public SolitaireGame activeSlot;
	// newEvent(name) -> ProfileStore in Main.sendConsentEvent; createEvent elsewhere
	public AnalyticsManager analytics;
	// handleActivityResult(req,res,data) from Main.onActivityResult; flushAnimations() after context loss
	public FacebookConnectMgr animator;
	public CardSlotView assetCache;
	public ResultsPanel backgroundRenderer;
	public LeaderboardScreen boardState;
	// typed via FeatureFlags evidence; members match HttpConnector (begin, send, setBody, setHeader, isIdle, responseBody, bytesReceived, configure)
	public HttpConnector httpConnector;
	public GameScreenState gameScreenState;
	public MenuScreen cardRenderer;
	public CoinStoreScreen coinsDialog;
	// ControllerBase (GameFlowController); dispatch(code)
	public GameFlowController commandHandler;
	public CommandQueue contextState;
	public CardStylePicker cardStylePicker;
	public HomeScreen dialogData;
	public Runnable dispatchHandle;
	// restoreEffects() after context loss
	public EffectManager effectManager;
	public FtueFlipCards ftueFlipCards;
	public MainMenuScreen foundationPile;
	// billing; disconnect() in shutdownGame
	public BillingManager gameSettings;
	// ad manager (GameLogic); refreshBanner() after context loss
	public GameLogic gameState;
	public boolean hasMessageScreen;
	public PregameScreen helpCanvas;
	public StatsSyncCache history;
	public GameplayState homeScreen;
	// StringResources instance (getString/appendString/loadFile/loadTable)
	public StringResources inputState;
	public PauseMenu pauseMenu;
	public TutorialPlayer tutorialPlayer;
	// SoundManager (+ play(SoundClip,int,int), play(String)/playMusic(String), stop(), setEffectsEnabled)
	public SoundManager musicPlayer;
	public int overlayCount;
	public BitmapFont panelF;
	// popup builder used by Main.showPopupText (openFrame/addText/addLabel/addGroup/addFlag/setLastActionValue/closeFrame); releaseImages() after context loss
	public PopupManager particleSystem;
	public PlayerStats playerState;
	public MainMenuScreen popupOwner;
	// the Renderer used by all draw code; Main calls setViewport/bindArrays/resetTextureIds/flushDeletions on it; nothing calls reset()/setDisabled(false), so the engine must
	public Renderer renderer;
	public GdprConsentState gdprConsentState;
	public Screen returnScreen;
	public Screen secondaryScreen;
	public StickerManager streakState;
	public GameScreen2 teamScreen;

	// Layout / metrics
	// y offset in Renderer.setClip (scaledView)
	public int activeLock;
	// 14-bit scale used by Renderer.setClip when scaledView
	public int alphaLevel;
	public int altOffsetX;
	public int altOffsetY;
	public int anchorY;
	public int bottomInset;
	public int bottomMargin;
	public int[] buttonHeightLandscape;
	public int[] buttonHeightPortrait;
	// x offset in Renderer.setClip (scaledView)
	public int buttonOffset;
	public int buttonWidth;
	public int[] buttonWidthLandscape;
	public int[] buttonWidthPortrait;
	public int[] buttonXLandscape;
	public int[] buttonXPortrait;
	public int[] buttonYLandscape;
	public int[] buttonYPortrait;
	public int cardHeight2;
	public int cardWidth;
	public int cardWidth3;
	public int centerX;
	public int columnCount;
	public boolean compactLayout;
	// asset scale bias set by Main.chooseAsset: 2 = "large" assets, 1 = "small" (0 divides by zero in LeaderboardScreen)
	public int counterJ;
	public int[] decoImageLandscape;
	public int[] decoImagePortrait;
	public int[] decoXLandscape;
	public int[] decoXPortrait;
	public int[] decoYLandscape;
	public int[] decoYPortrait;
	// added to every draw coordinate by Renderer (global offset)
	public int dragOriginX;
	// same for y
	public int dragOriginY;
	// diagonal in inches
	public double fraction;
	public int gameBottom;
	public boolean gridLayoutEnabled;
	public int gridTop;
	// the board draws its own HUD buttons (pause, themes, scores, undo): a touch screen has no menu keys
	public boolean hasSoftButtons = true;
	public int heightLimit;
	public int[] heights;
	public int highlightOffset;
	public int highlightShift;
	public int[] iconImageLandscape;
	public int[] iconImagePortrait;
	public int[] iconXLandscape;
	public int[] iconXPortrait;
	public int[] iconYLandscape;
	public int[] iconYPortrait;
	// also read as static GS60_Android_Main.isTablet in TextLabel
	public boolean isTablet;
	public int[] labelHeightLandscape;
	public int[] labelHeightPortrait;
	public int[] labelWidthLandscape;
	public int[] labelWidthPortrait;
	public int[] labelXLandscape;
	public int[] labelXPortrait;
	public int[] labelYLandscape;
	public int[] labelYPortrait;
	public int largeFontSize;
	public boolean largeScreen;
	public int[][] layoutGrid = new int[4][32];
	public int layoutWidth;
	public int lineCount;
	public int marginLeft;
	public int mediumFontSize;
	public int offsetX;
	public int panelHeight;
	public int panelSize;
	public int[] priceHeightLandscape;
	public int[] priceHeightPortrait;
	public int[] priceWidthLandscape;
	public int[] priceWidthPortrait;
	public int[] priceXLandscape;
	public int[] priceXPortrait;
	public int[] priceYLandscape;
	public int[] priceYPortrait;
	public boolean reducedScale;
	public int refSize;
	public int rightInset;
	public int scale;
	// short side in inches (Main.updateScreenMetrics)
	public double scaleD0;
	// Renderer.setClip offsets by buttonOffset/activeLock and scales by alphaLevel when set
	public boolean scaledView;
	// long side in inches
	public double scaleE0;
	// compared with 4.0/4.5 inches -> double
	public double screenDiagonal;
	// set by Main.updateScreenMetrics (viewSize = view height)
	public int screenHeight;
	// set by Main.updateScreenMetrics (viewWidth)
	public int screenWidth;
	public long scrollLimit;
	public int sidePanelX;
	public int topInset;
	public int topOffset;
	public int uiScale;

	// Drawing primitives, text & fixed-point math
	public int[] angleTable;
	public boolean animating;
	public int[] backColors;
	// default BitmapFont (text colour via setColor/setColors)
	public BitmapFont brush;
	public int cardBackColor;
	public boolean drawLabel;
	// RGB used by Renderer.fillRect/drawCircle
	public int fadeColor;
	public BitmapFont font;
	public int[] glyphAdvances;
	public int[] glyphAscent;
	// BitmapFont: digits drawn at fixed (widest) width
	public boolean isLoaded2;
	public boolean isVisibleFlag;
	// BitmapFont: continue colour-tag state across drawString calls
	public boolean keepTagState;
	public int kernelCount;
	public int[] labelAlign;
	public int[] labelColor;
	public int labelCount;
	// font index per coin-store label (drawText font slot)
	public int[] labelFont;
	public boolean[] labelShowsReward;
	public String[] labelText;
	public boolean lineWrapPending;
	// BitmapFont writes menu= values indexed by hs= id
	public int[] moveHistory = new int[1000];
	// BitmapFont: id of the focused hotspot (cf= colour)
	public int pendingAction2;
	// BitmapFont: force re-scan of tags
	public boolean rescanTags;
	// last BitmapFont used (set by matchVariant, cleared by dispose)
	public BitmapFont textRenderer;
	public BitmapFont textStyle;

	// Images (BitmapTexture fields)
	public BitmapTexture actionButton;
	public BitmapTexture actionFill;
	public BitmapTexture actionStroke;
	public BitmapTexture bgImage;
	public BitmapTexture buttonImage;
	public BitmapTexture[] buttonImages;
	public BitmapTexture coinBg;
	public BitmapTexture coinBgBottom;
	public BitmapTexture coinBgRight;
	public BitmapTexture coinBgTop;
	public BitmapTexture dividerImage;
	public BitmapTexture gmgButton;
	public BitmapTexture iconImage;
	public BitmapTexture[] images;
	// the chosen look on the board: table, back and front images, and the ids they were loaded for
	public BitmapTexture[] lookImages = new BitmapTexture[3];
	public int[] lookIds = new int[3];
	public BitmapTexture leaderboardButton;
	public BitmapTexture playerScoreBoxImage;
	public BitmapTexture reserveButton;
	public BitmapTexture scrollbarBg;
	public BitmapTexture settingsButton;
	public BitmapTexture shopButton;
	public BitmapTexture stickersButton;

	// Input / touch / commands
	// the what's-new popup (playerState) is due: the first-run panel asks for it, the home screen opens it
	public boolean whatsNewDue;
	public int buttonIndex;
	public int cachedIndex;
	// previous pointer y (ScrollPhysics)
	public int deckIndex;
	public int firstTapTime;
	public boolean inputBlocked;
	// queued command, -1 = none; while >=0 screens ignore selections
	public int lastCommand;
	public boolean lockHeld;
	// previous pointer x (ScrollPhysics)
	public int offsetY;
	public int pendingAction;
	// command that key 2 (back) is replaced with; screens set it after drawing the back button
	public int pendingDialogId;
	public int pointerX;
	public int pointerY;
	public int pressedButton;
	public boolean typingMode;
	public int viewIndex;

	// Timing & animation state
	public int animDuration;
	public int animFrame;
	public int animStep;
	public int cardPhase;
	public int delayStart;
	public int eventCount;
	public int eventTimer;
	// uptime-ms target of the next frame; onDrawFrame sleeps (target-now) clamped 5..100 ms
	public int frameCount2;
	public int frameCount3;
	public int frameDelay;
	public int frameTime;
	public int hintTimer;
	public int lastUpdateTime;
	public boolean moveAnimating;
	public int sessionAge;
	private int sessionMs;
	// reported as created_at (long)
	public long startTime;
	public int timerState;
	// Store ownership words live at 93..281 (see isFlagSet); synced with the server as "store".
	public long[] timestamps = new long[512];

	// Saving / loading / binary IO / parsing
	public boolean countersDirty;
	public int dataFlags;
	public int dataStart;
	public int dataVersion;
	public boolean isCorrupt;
	public boolean isExpired;
	public int picCacheMinutes;
	// StringResources sets it to the source table before decodeString
	public byte[] saveBuffer;
	public int savedState;
	public boolean saveNeeded;

	// Ads
	public int abTestBanner;
	public int abtestOdeeo;
	public boolean adEnabled;
	public boolean adReady;
	public boolean adRequested;
	public boolean adsEnabled;
	public boolean adShown;
	public boolean awaitingReply;
	public int canShowFlags;
	public int configSplitIds;
	public boolean hasAd;
	public boolean isAfterGame;
	public String[] rvPlacementIds;

	// Store / coins / IAP
	public boolean blockedFlag;
	public int bonusTotal;
	public int buyChipsVersion;
	public int coinsBalance;
	public int coinWonPerGame;
	// 23 boost entries: game type (1-based) and count (PregameScreen)
	public InventoryItem[] inventory = new InventoryItem[23];
	public int priceColorB;
	public int priceColorG;
	public int priceColorR;
	public boolean purchasesBlocked;
	public int shopItemsSeen;
	public int shopItemsTotal;
	public boolean shopOpen;
	public int shownStoreValue;
	public int storeAdVersionCurrent;
	public boolean storeChanged;
	public boolean storeLoaded;
	public int storeValue;

	// Social / leaderboard / identity / analytics
	public int[] authIdValues;
	public int[] authPlatformValues;
	public int bestTime;
	// ms value reported /1000 as created_cik
	public long bestTime2;
	public int currentRank;
	public boolean dailyReturnLoaded;
	public boolean dailyReturnReady;
	public int dbRow;
	// String or null (Main.showSupportScreen)
	public String facebookId;
	public String gameId;
	// numeric user/progress id: pushed to AppLovin/OneSignal/Firebase/Crashlytics when it changes; saved as pref progress_id
	public int gameId2;
	public String gmgUrl;
	// tracking_campaign user property
	public String label;
	public String lastSelectedName;
	public boolean leaderboardSeen;
	public int maxXp;
	public String playerId;
	public long startTimeMs;
	public boolean stateTooHigh;
	public boolean syncSkipped;
	public String teamCode;
	// tracking_partner user property
	public String title;
	public int userId;
	// install key (Main.initGame writes it, reads it back after startSession)
	public String userName;

	// Game slots & solitaire state
	public boolean autoPlay;
	public int autoPlay2;
	public boolean[] cardFaceUp;
	public int[] cardIds;
	/** Rank characters by rank - 1 (pile labels of the games). */
	public String cardRankOrder = CARD_RANKS.substring(1);
	public int[][] cellFlagsOrMembers;
	public int[] cellValues;
	public int comboCount;
	public int[] comboCounts = new int[2];
	public int currentSuit;
	public int dealIndex3;
	public boolean dealing;
	public int[] dealOrderS;
	public ScreenRenderer[] dealSlots = new ScreenRenderer[23];
	public int deckCount;
	public int extraSlotCount;
	public int fgCountValue;
	public int gameCount;
	public int gameGroup;
	public short gameIndex;
	public boolean gameOver2;
	public int gamesStarted;
	public ServerRequest gameStats;
	public int gameType;
	public int handSize;
	public boolean hasDealt;
	public boolean hasWon;
	public boolean hintActive;
	public int hintCount;
	public int hintCount2;
	public int hintCount3;
	public int historyCount;
	public int[] historyX;
	public int imageCount;
	public boolean isVictory;
	public int itemCount;
	public int lastCardY;
	public int lastPhaseIndex;
	/** Per game: the last winnable deal handed out (lookupDeal), saved with the profile. */
	public int[] lastWinnableDeal = new int[16];
	public int launchGame;
	public String[] levelNumValues;
	public int maxStreak;
	/** Per game: the play style chosen on the setup page (the new game's variant, seed[0]). */
	public int[] mTable;
	// zeroed by Main.clearNotifications
	public int offerCount;
	public int[] pileCounts;
	public int promptShown2;
	public int redealCount;
	public int replayCount;
	public boolean[] revealedCards;
	public int[] stackCounts;
	public int stackDepth;
	public int undoCount;
	public boolean victoryPending;
	public boolean wonRound;

	// Settings / feature flags
	public int[] activeMask;
	public int availableFlags;
	public int counterG;
	public boolean debugMode;
	public int dirtyFlags;
	public int dirtyFlags2;
	public boolean fastMode;
	public boolean fastMode2;
	public int fieldMask;
	public int flagBits;
	// read by Main.chooseAsset flag bits 1/2
	public boolean flagC0;
	public boolean hideSolved;
	public boolean isDebug;
	public boolean isDebug2;
	public boolean m_bStubFlag;
	public int optionBits;
	public int[] options;
	public boolean statsEnabled;
	public int[] visibleMask;

	// Sound
	public MessageState backSound;
	public MessageState boostOffSound;
	public MessageState boostOnSound;
	public MessageState buttonBack;
	public MessageState buttonCancel;
	public MessageState buttonExit;
	public MessageState buttonUndo;
	public boolean effectsEnabled;
	public boolean musicEnabled;
	public boolean musicPlaying;
	public boolean soundEnabled;
	public MessageState tapSound;

	// Strings & messages
	public String blockedMessage;
	public String[] extraTipKeys;
	public String genericBody;
	public String message2;
	public String pendingStatus2;
	public String statusText;

	// Variant-only
	public BitmapTexture actionButtonImage;
	public int activeSoftKey;
	public int adjustedScore;
	public int adProvider;
	public int altModeLevel;
	public int ANIM_STEP_SHIFT;
	public boolean animationDone;
	public int animStep2;
	public MessageState applySound;
	public int areaHeight;
	public int areaWidth;
	public int areaX;
	public boolean autoFinishing;
	public BitmapTexture avatarFrameImage;
	public String backgroundId;
	public boolean[] badgeFlags;
	public int bannerHeight;
	public int baseCount;
	public int boardWidth;
	public int boardX;
	public boolean bonusActive;
	public int bonusPercent;
	public int bonusUnits;
	public int bottomPadding;
	public MessageState buttonHelp;
	public MessageState buttonPause;
	public MessageState buttonStore;
	public int buyChipsVersion2;
	public boolean cacheDirty;
	public int cachedOffsetX;
	public int cachedOffsetY;
	public int cachedSize;
	public int capacity;
	public String cardBackId;
	public int cardBits;
	public int[] cardFreedom;
	public String cardFrontId;
	public int cardImageHeight;
	public int cardImageWidth;
	public int[] cardIndices;
	public int[][] cardLinks;
	/**
	 * Player levels of the player panel (CommandQueue state 16): cumulative XP (history value 6) at
	 * the end of each level, frameCount4 levels, cachedIndex the current one; the last level shows
	 * a full bar. No level table ships with the app: one level.
	 */
	public int[] cardSlots2 = {0};
	public String cdnFolder;
	public int[] coinsEarned;
	public int coinsPerBonusUnit;
	public int[] coinsSpent;
	public boolean[] completed;
	public int connectPanel;
	public boolean contextPromptShown;
	public boolean contextState1;
	public int crcTableBuilt;
	public boolean createdAt;
	public int currentDepth;
	public ScreenRenderer currentPile;
	public int currentSession;
	public int currentTeam;
	public int currentTheme;
	public int currentTime;
	public String currentUser;
	public int currentXp;
	public int custom_message_field;
	public int deckWidth;
	public int deletionState;
	public boolean dialogOpen;
	public int dialogQueue;
	public boolean dismissingMessages;
	public int doorCount;
	public boolean dragEnabled;
	public int endText10a;
	public int endText10b;
	public int endText11;
	public int endText12;
	public int endText13;
	public int endText14;
	public int endText15;
	public int endText16;
	public int endText1a;
	public int endText1b;
	public int endText1c;
	public int endText1d;
	public int endText2a;
	public int endText2b;
	public int endText2c;
	public int endText3;
	public int endText4;
	public int endText5a;
	public int endText5b;
	public int endText6;
	public int endText7;
	public int endText8;
	public int endText9;
	public int extraCount;
	public int[] faceCounts;
	public BitmapTexture fallbackIcon;
	public String fbAccessToken;
	public BitmapTexture fillButtonImage;
	// the last score posts (LeaderboardScreen.parseLeaderboardReply: post time, currentXp), at most 8
	public int[] fillTable = new int[8];
	public int filterA;
	public boolean forceRedraw;
	public int frameCount4 = 1;
	public int frameDelta;
	public int frameInterval;
	public BitmapTexture[] game_button_images;
	public int[] gameScores = new int[8];
	public Screen gameScreen;
	public int gapX;
	public int gapY;
	public int gemCount;
	public int ghostTime;
	public int graphics;
	public boolean hasError;
	public int[] hasItemBits;
	public String headerText;
	public BitmapTexture highlightRingImage;
	public boolean hintVisible;
	public BitmapTexture iconButtonImage;
	public int imageCache;
	public int[] infoScreenIndices;
	public TextBlock[] infoScreens;
	public int instanceCountBing;
	public boolean isAwaitingReply;
	public boolean isBlank;
	public boolean isCapped;
	public boolean isReady2;
	public String[] itemNames;
	public int jCounter;
	public int kSlotCount;
	public int lastEndReason;
	public int lastLayoutHeight;
	public int lastLevel;
	public int lastSubmitSecond;
	public int lastValue;
	public boolean layoutDirty;
	public int layoutHeight;
	public LayoutInfo2 layoutInfo;
	public int layoutMode;
	public int[] layouts;
	public int layoutVariant;
	public BitmapTexture levelBarImage;
	public boolean limitHit;
	public int loader;
	public int[][] loadGrid;
	public int loadLimit;
	public int localUserId;
	public boolean locked;
	public Screen menuScreen;
	public int menuStack;
	public boolean messageDismissed;
	public int messageOffset;
	public boolean modalOpen;
	public int moveCount;
	public int myTeam;
	public int navigation;
	public int[] negativeDeltas;
	public boolean newGameStarted;
	public String noUndoText;
	public int optionFlags;
	public boolean overlayActive;
	public Screen overlayScreen;
	public int pendingCount;
	public String playerCode;
	public int playerCount;
	public String playerName;
	public int popupId;
	public Screen popupOverlay;
	public int prevHintTimer;
	public BitmapTexture[] previewImages;
	public BitmapTexture previewSecondTexture;
	public boolean redrawAll;
	public boolean resizePending;
	public int revealedMask;
	public int savedGameIndex;
	public int savedTheme;
	public YouWinScreen youWinScreen;
	public BitmapTexture scoreBoxImage;
	public int scorePoster;
	// a leaderboard reply carried lb_repost: the scores are to be posted again
	public boolean scoreRepostPending;
	public int scorePostResult;
	public int scorePostState;
	public int screenMode;
	public int screenState;
	public String selectedName;
	public int selectedPileId;
	public MessageState selectSound;
	public int sideMargin;
	public boolean[] slotCompleted;
	public boolean soundOn2;
	public BitmapTexture specialCardImage;
	public boolean statsPending;
	public int statsSlot;
	public int statusFlags;
	public int stepCount;
	public boolean storeBlocked;
	public BitmapTexture strokeButtonImage;
	public int submitIndex;
	public boolean teamChanged;
	public boolean teamSelected;
	public int tickValue;
	public boolean timeoutEnabled;
	public int topBarEdgeX;
	public int topBarHeight;
	public int topBarY;
	public int transition;
	public int tutorialOffset;
	public int uiTextHeight;
	public boolean undoUsed;
	public boolean updatePromptShown;
	public boolean updateRequired;
	public boolean vaultOpen;
	public int verticalInset;
	public int viewConfig;
	public int windowMargin;

	// Touch regions registered while the last frame was drawn (x, y, w, h, id, flags per region;
	// written by addTouchRegion, read by the touch path in tick).
	public int[] touchRegions = new int[6 * 512];
	public int touchRegionCount;
	// Input events queued by the view thread (kind, x, y), handed to the screens in tick().
	private int[] inputQueue = new int[3 * 64];
	private int inputCount;
	// Uptime of the previous frame (ms).
	private long lastFrameTime;
	// Uptime of the last touch down (long press).
	private long pressStartTime;
	// Screen transition started by setBounds: kind, start time, duration, direction.
	public int transitionKind;
	public long transitionStart;
	public int transitionDuration;
	public int transitionDir;
	private Screen enteringScreen;

	static class InventoryItem {
		public int gameType;
		public int count;
	}

	public GameEngine() {
		// Nothing may load assets here: GS60_Android_Main.game is still null while this runs.
		this.renderer = new Renderer();
		this.needsStart = true;
		this.lastCommand = -1;
		this.pressedButton = -1;
		this.pendingDialogId = 2;
		this.cardFaceUp = new boolean[16];
		this.cellValues = new int[16];
		this.revealedCards = new boolean[32];
		this.mTable = new int[16];
		for (int i = 0; i < this.inventory.length; i++) {
			this.inventory[i] = new InventoryItem();
		}
		for (int i = 0; i < this.dealSlots.length; i++) {
			this.dealSlots[i] = new ScreenRenderer();
		}
		SolitaireGame.fillDealSlots(this.dealSlots);
		// coins won and lost per stats slot (GameplayState.onRoundCompleted, index statsSlot - 1)
		this.coinsEarned = new int[this.dealSlots.length];
		this.coinsSpent = new int[this.dealSlots.length];
		// per game type (gameType - 1): GameplayState.updateAchievements reads both on every finished round
		this.faceCounts = new int[16];
		this.negativeDeltas = new int[16];
		// styles per game type (pileId 1..16) and the string of each type's first style name
		this.stackCounts = new int[16];
		this.pileCounts = new int[16];
		for (int i = this.dealSlots.length - 1; i >= 0; i--) {
			this.stackCounts[this.dealSlots[i].pileId - 1]++;
			this.pileCounts[this.dealSlots[i].pileId - 1] = this.dealSlots[i].bestCount;
		}
	}

	// Lifecycle & frame loop (engine-core)

	// Idle frame interval (ms) asked for when no screen animates; screens lower animStep.
	static final int IDLE_FRAME_MS = 96;
	// Per-game stats, board saves and settings live in this private file.
	static final String PROFILE_FILE = "gs60_profile.sav";
	// Numbered settings/entitlements read by getValueAt (7 = no ads, 52 = payer, 40 = splash variant...).
	public int[] settingValues = new int[64];
	// Slots of settingValues the engine keeps for itself (the numbered values callers read stay below 56).
	static final int SV_FIRST_RUN = 57;
	static final int SV_HOME_VISITED = 59;
	static final int SV_HIDDEN_GAMES = 60;
	static final int SV_DAY = 61;
	static final int SV_DAILY_DONE = 62;
	// Music file the engine last started ("/menu_music", "/ingame_music" or null).
	private String currentMusic;
	// Closing animation started by tryLock: kind and start time (0 = none).
	private int lockKind;
	private long lockStart;
	// Message shown over the active screen until messageUntil (uptime ms).
	private String messageText;
	private long messageUntil;
	// Text typed in text mode (GameSurfaceView key path).
	public StringBuffer typedText = new StringBuffer();
	// Set when an entered screen still has to get its onDestroy() (entry finished) call; the board
	// and the home screen take input and open prompts only once it is clear.
	public boolean entryPending;
	// Start-up finished (checkInitComplete).
	private boolean initComplete;
	// The profile file has been read (loadSoundSetting may read it before startSession).
	private boolean profileLoaded;

	/**
	 * Creates the subsystems and the screens. Runs right after the engine is made (GS60_Android_Main.game
	 * is set by then) and before the surface size is known, so nothing is laid out or drawn here.
	 */
	public void resetState() {
		// the screens built below lay themselves out from the surface size
		GS60_Android_Main.activity.updateScreenMetrics();
		this.renderer.reset();
		this.renderer.setDisabled(false);
		this.inputState = new StringResources();
		this.inputState.allocate();
		this.inputState.basePath = "_en";
		this.musicPlayer = new SoundManager();
		this.particleSystem = new PopupManager();
		this.effectManager = new EffectManager();
		this.achievements = new AnimationPlayer();
		this.analytics = new AnalyticsManager();
		registerEventUploader();
		this.animator = new FacebookConnectMgr();
		this.gameSettings = new BillingManager();
		this.gameSettings.connect();
		loadCoinStore();
		this.gameState = new GameLogic();
		this.commandHandler = new GameFlowController();
		this.history = new StatsSyncCache();
		this.history.reset();
		this.history.init();
		this.gameStats = new SyncRequest();
		this.gameStats.reset();
		this.gdprConsentState = new GdprConsentState(true);
		this.playerState = new PlayerStats();
		this.boardState = new LeaderboardScreen();
		this.streakState = new StickerManager();
		this.assetCache = new CardSlotView();
		this.contextState = new CommandQueue();
		this.homeScreen = new GameplayState();
		this.dialogData = new HomeScreen();
		this.helpCanvas = new PregameScreen();
		this.foundationPile = new MainMenuScreen();
		this.gameScreenState = new GameScreenState();
		this.ftueFlipCards = new FtueFlipCards();
		this.cardStylePicker = new CardStylePicker();
		this.cardRenderer = new MenuScreen();
		this.teamScreen = new GameScreen2();
		// Facebook friends matched on the leaderboards (the fd_* sections of the full board reply)
		this.layoutInfo = new LayoutInfo2();
		this.pauseMenu = new PauseMenu();
		this.backgroundRenderer = new ResultsPanel();
		this.tutorialPlayer = new TutorialPlayer();
		this.youWinScreen = new YouWinScreen();
		this.coinsDialog = new CoinStoreScreen();
		this.activeMenu = new PostGameScreen();
		this.activeScreen = null;
		this.lastCommand = -1;
		this.timerState = -1;
		this.pendingAction = 0;
		this.pendingAction2 = 0;
		this.musicEnabled = true;
		this.effectsEnabled = true;
		this.soundEnabled = true;
		// the home screen sends the user-data sync (once a run, after the login); a win pays the
		// coins the setup page announces
		this.statsEnabled = true;
		this.coinWonPerGame = 100;
		this.backSound = loadSound("/snd_back");
		this.buttonBack = this.backSound;
		this.buttonUndo = loadSound("/snd_button");
		this.buttonCancel = loadSound("/snd_cancel");
		this.buttonExit = loadSound("/snd_exit");
		this.tapSound = loadSound("/snd_tap");
		this.boostOnSound = loadSound("/snd_boost_on");
		this.boostOffSound = loadSound("/snd_boost_off");
		this.buttonPause = this.buttonUndo;
		this.buttonStore = this.buttonUndo;
		this.buttonHelp = this.buttonUndo;
		this.applySound = loadSound("/snd_apply");
		this.selectSound = this.tapSound;
		this.counterJ = this.counterJ == 0 ? 1 : this.counterJ;
		this.animStep = IDLE_FRAME_MS;
	}

	/** A sound effect handle, loaded from the assets ("/name" + .ogg/.mp3/...; a missing file stays silent). */
	private MessageState loadSound(String name) {
		MessageState sound = new MessageState();
		this.musicPlayer.loadSound(sound, name, false);
		return sound;
	}

	/**
	 * Loads the fonts and the string tables (the asset registry works now that the engine is set).
	 */
	public void updateScreen() {
		if (this.brush == null) {
			this.brush = new BitmapFont();
			if (AssetRegistry.hasAsset("font.fnt")) {
				// one (white) variant; colours are a tint (matchVariant)
				this.brush.load("font.fnt", 0xFFFFFF, 1, 0);
				this.brush.buildGlyphs(0, 0, 0);
				this.brush.releaseFileBytes();
			}
		}
		this.font = this.brush;
		this.textStyle = this.brush;
		this.panelF = this.brush;
		this.inputState.loadFile(0, "strings");
		this.inputState.loadTable(0, 0, "text");
	}

	/**
	 * Loads the persisted profile; a first start gets a fresh one. Main reads userName, bestTime2,
	 * startTime, title, label, gameId2 and getValueAt(7/52) right after this.
	 */
	public void startSession() {
		if (this.userName == null || this.userName.length() == 0) {
			this.userName = GS60_Android_Main.activity != null ? GS60_Android_Main.activity.randomId() : Long.toHexString(System.nanoTime());
		}
		// the profile, whose sound and music flags the sound manager takes before anything plays
		loadSoundSetting();
		if (!this.profileLoaded) {
			this.profileLoaded = true;
			this.startTime = System.currentTimeMillis() / 1000L;
			this.bestTime2 = System.currentTimeMillis();
			this.title = "organic";
			this.label = "none";
			this.settingValues[47] = 100;
			// the default look (CardSlotView.scanSlots), owned
			this.configSplitIds = 4065;
			this.currentRank = 5065;
			this.currentSuit = 6065;
			applyItemId(4065);
			applyItemId(5065);
			applyItemId(6065);
			// stickers on: value 6 and the sticker state's flag (kept in sticker_mgr.sav)
			this.settingValues[6] = 1;
			this.streakState.featureEnabled = true;
			this.streakState.saveStickers();
			saveProfile();
		}
		this.sessionAge = 0;
		this.startTimeMs = System.currentTimeMillis();
		// the sticker state (sticker_mgr.sav), then the catalogue it holds (sticker.bin)
		this.streakState.loadState();
		this.streakState.loadStickers();
		// the team list saved from the last reply that carried one (team.bin)
		this.boardState.loadTeams();
		// the Facebook manager starts: its login callback, the saved sign-in (gs60facebook.sav)
		this.animator.init();
	}

	/**
	 * Last step of GS60_Android_Main.initGame: the surface size is known. Sets up the renderer and the
	 * layout and enters the splash (command 1 of the command handler).
	 */
	public void startGame() {
		this.renderer.reset();
		this.renderer.setDisabled(false);
		this.renderer.setViewport(this.screenWidth, this.screenHeight);
		updateLayout(true);
		// the ad manager starts its first session (saved state, house banners); later resumes: startSession
		this.gameState.initialize();
		// the banner is on from the start (store screens hide it and show it again: setLayout),
		// unless the player owns no-ads
		this.gameState.setBannerTag("default");
		if (canShowAds()) {
			this.gameState.showBanner();
		}
		this.needsStart = true;
		this.lastFrameTime = SystemClock.uptimeMillis();
		if (this.activeScreen == null) {
			this.commandHandler.dispatch(1);
		}
	}

	/**
	 * First frame after the start countdown (and after every resume): picks up the pause.
	 */
	public void resumeGame() {
		this.paused = false;
		this.suspended = false;
		this.lastFrameTime = SystemClock.uptimeMillis();
		this.inputCount = 0;
		resetTouchState();
		if (this.activeScreen != null) {
			this.activeScreen.resetTimer();
		}
		// the ad manager resumes its session and hears of the return (an ad closed while away)
		this.gameState.startSession();
		this.gameState.onAdsUpdate(0);
	}

	/**
	 * Ends the start phase: from now on GS60_Android_Main ticks the engine every frame.
	 */
	public void beginPlay() {
		this.needsStart = false;
		GS60_Android_Main.clearNotifications();
		this.frameCount2 = (int) SystemClock.uptimeMillis();
		updateMusic();
	}

	/**
	 * Engine stops on pause: saves and re-arms the start path (resumeGame/beginPlay run again).
	 */
	public void stopGame() {
		saveGame(false);
		// stats not yet sent or acknowledged go out at the next chance (serviceRequests); saved now
		this.history.flushIfPending();
		this.needsStart = true;
		resetTouchState();
		scheduleReminder();
	}

	/**
	 * Leaving the game schedules one local reminder a day later (GS60_Android_Main.scheduleNotification,
	 * category 1), unless the Notifications setting (cancelled) is off. The receiver posts it only while
	 * the game is not running; beginPlay clears what was posted.
	 */
	private void scheduleReminder() {
		if (this.cancelled) {
			return;
		}
		Object reminder = GS60_Android_Main.createNotificationData("Your cards are waiting! Come back for a new deal.", 86400);
		GS60_Android_Main.setNotificationDelay(reminder, 86400);
		GS60_Android_Main.scheduleNotification(reminder, 1);
		this.offerCount++;
	}

	/**
	 * Activity pause, after stopGame: the music stops and the ad manager and the screen hear of it.
	 */
	public void onPause() {
		this.paused = true;
		this.gameState.pauseSession();
		this.musicPlayer.stopMusic();
		this.currentMusic = null;
		if (this.activeScreen != null) {
			this.activeScreen.onPause();
		}
	}

	/**
	 * Shutdown (GS60_Android_Main.shutdownGame): saves when asked, leaves the screen and frees sound and
	 * textures.
	 */
	public void destroy(boolean save) {
		if (save) {
			saveGame(false);
		}
		if (this.activeScreen != null) {
			this.activeScreen.onLevelStart(1);
			this.activeScreen = null;
		}
		this.musicPlayer.stopMusic();
		this.musicPlayer.release();
		this.renderer.release();
	}

	/**
	 * Reads the sound settings from the profile (startSession, or before the asset size is chosen: GS60_Android_Main.getAssetKey).
	 */
	public void loadSoundSetting() {
		if (!this.profileLoaded) {
			this.profileLoaded = loadProfile();
		}
		this.musicPlayer.setMusicEnabled(this.musicEnabled);
		this.musicPlayer.setEnabled(this.effectsEnabled);
	}

	/**
	 * The profile changed: it is written at the end of the frame.
	 */
	public void markDirty() {
		this.saveNeeded = true;
		redrawScreen();
	}

	/**
	 * Asks for the next frame soon (animations running).
	 */
	public void redrawScreen() {
		if (this.animStep > 16) {
			this.animStep = 16;
		}
	}

	/**
	 * A purchase or sync changed what the screens show: slots and store are refreshed.
	 */
	public void requestRefresh() {
		refreshSlots(true, false);
		this.storeChanged = true;
		redrawScreen();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (paused) {
			resetTouchState();
		}
	}

	/**
	 * Called while the splash is shown and after the start-up scene (1) ran: once the first-run setup
	 * is done (gameStarted), the splash hands over to the home screen (command 5) - once.
	 */
	public void checkInitComplete() {
		if (this.initComplete || !this.gameStarted) {
			return;
		}
		this.initComplete = true;
		setBounds(0, 100, 0, 0, 0, 0, 0);
		this.commandHandler.dispatch(5);
	}

	/**
	 * First-run setup: the default choices of a new player.
	 */
	public void initFirstRun() {
		if (this.settingValues[SV_FIRST_RUN] != 0) {
			return;
		}
		this.settingValues[SV_FIRST_RUN] = 1;
		// a new player: the what's-new popup the first-run panel asks for shows the new-user messages
		this.playerState.isNewUser = true;
		this.gameIndex = 0;
		this.gameType = 1;
		for (int i = 0; i < this.revealedCards.length; i++) {
			this.revealedCards[i] = false;
		}
		markDirty();
	}

	/**
	 * Surface size changed (GS60_Android_Main sets needsRefresh) or the banner came or went:
	 * recomputes the metrics and lets the screens lay out again.
	 */
	public void updateLayout(boolean force) {
		if (this.screenWidth <= 0 || this.screenHeight <= 0) {
			return;
		}
		this.renderer.setViewport(this.screenWidth, this.screenHeight);
		computeLayout();
		if (!force && this.activeScreen != null) {
			this.activeScreen.onRefresh();
		}
		redrawScreen();
	}

	/**
	 * After a GL context loss: the layout is computed again before the screens reload textures.
	 */
	public void rebuildLayout() {
		this.renderer.bindArrays();
		this.renderer.setViewport(this.screenWidth, this.screenHeight);
		computeLayout();
		redrawScreen();
	}

	/**
	 * One frame: input first, then the active screen updates and draws itself, then the engine
	 * overlays (transition, message), then the frame pacing for GS60_Android_Main.
	 */
	public void tick() {
		long now = SystemClock.uptimeMillis();
		int delta = (int) (now - this.lastFrameTime);
		if (delta < 0 || delta > 1000) {
			delta = 0;
		}
		this.lastFrameTime = now;
		this.frameCount3 = delta;
		this.frameTime = (int) now;
		// time of the input handled this frame (swipe repeat, scroll samples, network-type cache)
		this.eventCount = (int) now;
		// whole seconds of play since the start (GameLogic.startSession compares it with 120)
		this.sessionMs += delta;
		this.sessionAge = this.sessionMs / 1000;
		this.animStep = IDLE_FRAME_MS;
		// Work requested by the splash (AnimatedImageSprite stores the command in frameDelay).
		if (this.frameDelay != 0) {
			int scene = this.frameDelay;
			this.frameDelay = 0;
			this.commandHandler.onSceneEntered(scene);
		}
		this.lastFrameFlags = this.frameFlags;
		this.frameFlags = 0;
		processInput();
		updateLock(now);
		Screen screen = this.activeScreen;
		if (screen != null) {
			int shift = transitionOffset(now);
			this.dragOriginX += shift;
			this.touchRegionCount = 0;
			screen.onReset();
			this.dragOriginX -= shift;
			// the popup queue (showPopupText) is drawn over the screen; its buttons are the topmost regions
			this.particleSystem.updateFrames();
			if (this.entryPending && this.transitionKind == 0 && screen == this.activeScreen) {
				this.entryPending = false;
				screen.onDestroy();
			}
		}
		serviceRequests();
		// the ad manager's pass: config fetch (while ads are not removed), banner and waterfalls
		this.adsEnabled = canShowAds();
		// no-ads bought: the banner goes
		if (!this.adsEnabled && this.gameState.bannerAttached) {
			this.gameState.hideBanner();
		}
		this.gameState.checkConnectivity();
		this.gameState.tickBanner();
		drawMessage(now);
		this.musicPlayer.playPendingSound();
		this.musicPlayer.updateMusic();
		if (this.saveNeeded) {
			this.saveNeeded = false;
			saveProfile();
		}
		this.frameCount2 = (int) now + this.animStep;
	}

	// Screen management

	/**
	 * Makes the screen the active one: the old screen hears onLevelStart(1) (left), the new one
	 * onProgress(1) (fresh entry) or onProgress(2) when it already was the active screen; its
	 * onDestroy() (entry finished) follows once the transition started by setBounds has run.
	 */
	public void switchCanvas(Screen screen) {
		if (screen == null) {
			return;
		}
		Screen old = this.activeScreen;
		resetTouchState();
		if (old == screen) {
			screen.onProgress(2);
			return;
		}
		if (old != null) {
			old.onLevelStart(1);
		}
		this.activeScreen = screen;
		this.pendingDialogId = 0;
		this.entryPending = true;
		screen.onProgress(1);
		updateMusic();
		redrawScreen();
	}

	/**
	 * Starts a screen transition (kind 4 forward, 5 back, 1 to the board, 0 instant) of the given
	 * length in ms; the next switchCanvas slides in under it.
	 */
	public void setBounds(int kind, int durationMs, int a, int b, int c, int d, int dir) {
		this.transitionKind = durationMs > 0 ? kind : 0;
		this.transitionDuration = durationMs;
		this.transitionDir = dir;
		this.transitionStart = SystemClock.uptimeMillis();
	}

	/**
	 * Horizontal offset of the entering screen for the running transition, 0 when none runs.
	 */
	private int transitionOffset(long now) {
		if (this.transitionKind == 0) {
			return 0;
		}
		long elapsed = now - this.transitionStart;
		if (elapsed >= this.transitionDuration || this.transitionDuration <= 0) {
			this.transitionKind = 0;
			return 0;
		}
		redrawScreen();
		int left = (int) (this.transitionDuration - elapsed);
		// ease-out: the remaining distance shrinks with the square of the remaining time
		long remain = (long) left * left * this.screenWidth / ((long) this.transitionDuration * this.transitionDuration);
		if (this.transitionKind == 4) {
			return (int) remain;
		}
		if (this.transitionKind == 5) {
			return (int) -remain;
		}
		return 0;
	}

	/**
	 * Back to the home screen with a transition of the given kind (pending actions 2-5 are handled
	 * there).
	 */
	public void dismiss(int kind) {
		setBounds(kind, 300, 0, 0, 0, 0, 1);
		switchCanvas(this.dialogData);
	}

	/**
	 * Frees the images of one group of screens: 0 home, 1 game select, 2 setup/pause, 3 board.
	 */
	public void clearSlotGraphics(int group) {
		switch (group) {
			case 0:
				releaseImage(this.actionButton);
				releaseImage(this.buttonImage);
				releaseImage(this.gmgButton);
				releaseImage(this.leaderboardButton);
				releaseImage(this.settingsButton);
				releaseImage(this.shopButton);
				releaseImage(this.stickersButton);
				releaseImage(this.dividerImage);
				break;
			case 1:
				if (this.buttonImages != null) {
					for (int i = 0; i < this.buttonImages.length; i++) {
						releaseImage(this.buttonImages[i]);
					}
				}
				break;
			case 2:
				releaseImage(this.iconImage);
				releaseImage(this.reserveButton);
				releaseImage(this.actionFill);
				releaseImage(this.actionStroke);
				break;
			case 3:
				releaseImage(this.playerScoreBoxImage);
				releaseImage(this.bgImage);
				for (int i = 0; i < 3; i++) {
					releaseImage(this.lookImages[i]);
				}
				break;
		}
	}

	private static void releaseImage(BitmapTexture image) {
		if (image != null) {
			image.release();
		}
	}

	/**
	 * Shared layout numbers of the menu screens, from the screen size.
	 */
	public void computeLayout() {
		int w = this.screenWidth;
		int h = this.screenHeight;
		boolean landscape = w > h;
		int shortSide = landscape ? h : w;
		// the main area: left x (centerX), width (hintTimer); the callers centre on centerX + hintTimer / 2
		this.centerX = 0;
		// the landscape side panel's width (home screen); portrait has none
		this.panelSize = landscape ? shortSide * 90 / 100 : 0;
		this.panelHeight = landscape ? h * 76 / 768 : h * 90 / 1024;
		this.buttonWidth = shortSide * 40 / 100;
		this.refSize = shortSide;
		this.uiScale = (shortSide << 14) / 768;
		this.topInset = 0;
		this.bottomInset = (this.gameState != null) ? this.gameState.getVisibleBannerHeight() : 0;
		this.rightInset = 0;
		this.layoutWidth = w;
		this.sidePanelX = landscape ? w - this.panelSize / 2 : 0;
		// right edge of the main area: in landscape the side panel (panelSize wide) starts there
		this.maxStreak = landscape ? w - this.panelSize : w;
		this.compactLayout = shortSide < 480;
		this.screenDiagonal = this.fraction;
		this.largeScreen = this.screenDiagonal >= 7.0;
		this.isTablet = GS60_Android_Main.activity != null && GS60_Android_Main.activity.isTablet();
		this.topBarHeight = landscape ? h * 76 / 768 : h * 90 / 1024;
		// the board's area: top (gameCount) below the top bar, height (anchorY) down to the banner
		this.gameCount = this.topBarHeight;
		this.anchorY = h - this.topBarHeight - this.bottomInset;
		this.hintTimer = this.maxStreak;
	}

	/**
	 * Opens the sticker book (streakState) from the current screen.
	 */
	public void openStickers() {
		setBounds(4, 300, 0, 0, 0, 0, 0);
		switchCanvas(this.streakState);
	}

	/**
	 * Menu entry: no prompt, overlay or pressed control is carried over from the last screen.
	 */
	public void resetMenuState() {
		this.lastCommand = -1;
		this.timerState = -1;
		this.pendingDialogId = 0;
		this.musicPlaying = false;
		resetTouchState();
	}

	/**
	 * Tags the crash reports with an identity label (e.g. "FB" and the Facebook id).
	 */
	public void setLabels(String key, Object value) {
		GS60_Android_Main.setCrashKey(key, value == null ? "" : String.valueOf(value));
	}

	/**
	 * Shows a message over the active screen for a while (text, or an object whose text is shown).
	 */
	public void showMessage(Object message) {
		showMessageText(message == null ? "" : String.valueOf(message), 3);
	}

	/**
	 * Shows text over the active screen for about `seconds` seconds; empty text closes it.
	 */
	public void showMessageText(String text, int seconds) {
		if (text == null || text.length() == 0 || seconds <= 0) {
			this.messageText = null;
			this.messageUntil = 0;
			return;
		}
		this.messageText = text;
		this.messageUntil = SystemClock.uptimeMillis() + seconds * 1000L;
		redrawScreen();
	}

	/**
	 * A reward or provider message: (provider id, kind, amount).
	 */
	public void showMessage(int provider, String kind, int amount) {
		// a rewarded ad was seen to its end: the coins its offer promised (recordPoint) are paid
		if ("reward".equals(kind) && this.pendingRewardAmount > 0) {
			amount = this.pendingRewardAmount;
			this.pendingRewardAmount = 0;
			this.history.addValue(0, amount);
			this.lastUpdateTime = (int) SystemClock.uptimeMillis();
			this.bonusTotal = amount;
			this.animDuration = 2000;
		}
		showMessageText(kind + (amount != 0 ? " +" + amount : ""), 3);
	}

	public void showBlockedMessage(Object message) {
		showMessage(message);
	}

	public void showLeaderboardError() {
		showMessageText("The leaderboard is not available right now.", 3);
	}

	public void showAdsRemovedMessage() {
		drawPrompt("Ads have been removed. Thank you!", null, 0, null, 0, null, 0);
	}

	/**
	 * Resume prompt for the game parked in lastCommand: 1094 resume, 1095 new game, 1093 cancel.
	 */
	public void showResumePrompt() {
		if (this.lastCommand < 0) {
			return;
		}
		drawPrompt("You have a game in progress.", "Resume", 1094, "New Game", 1095, "Cancel", 1093);
	}

	/**
	 * Confirmation before a new game replaces the running one (PauseMenu: 1101 yes, 1100 no).
	 */
	public void showNewGameDialog(int centerX, int width) {
		drawPrompt("Start a new game?", "New Game", 1101, "Cancel", 1100, null, 0);
	}

	/**
	 * The streak message for timerState 0..16 (the caller makes the whole screen the 1102 close area).
	 */
	public void showStreakMessage(int state) {
		if (state < 0) {
			return;
		}
		int days = state + 1;
		drawPrompt(days == 1 ? "Welcome back! Your streak starts today." : "Daily streak: " + days + " days in a row!", null, 0, null, 0, null, 0);
	}

	/**
	 * Menu screens call this each frame before drawing: the menu music follows the screen.
	 */
	public void updateMenuBackgrounds() {
		updateMusic();
		setScroll2(0x1E5A2E);
		fillRect(0, 0, this.screenWidth, this.screenHeight);
	}

	/**
	 * A named sequence of an animation ended (AnimationPlayer): the screen gets a redraw.
	 */
	public void onMenuEvent(Animation animation, String sequence) {
		redrawScreen();
	}

	/**
	 * Dimmed box with a message and up to three buttons, each registered as a touch region.
	 */
	private void drawPrompt(String text, String label1, int id1, String label2, int id2, String label3, int id3) {
		int w = this.screenWidth;
		int h = this.screenHeight;
		drawFrame(128);
		int boxW = (w < h ? w : h) * 85 / 100;
		int lead = getTextLeading();
		int buttons = (label1 != null ? 1 : 0) + (label2 != null ? 1 : 0) + (label3 != null ? 1 : 0);
		int boxH = lead * 4 + (buttons > 0 ? lead * 3 : 0);
		int x = (w - boxW) / 2;
		int y = (h - boxH) / 2;
		setScroll2(0xF4EBD9);
		fillRect(x, y, boxW, boxH);
		this.brush.matchVariant(0, 0x3A2A1A, 0);
		drawScaledText(text, x + lead, y + lead, boxW - lead * 2, lead * 2, 1, 0);
		if (buttons > 0) {
			int bw = (boxW - lead * (buttons + 1)) / buttons;
			int by = y + lead * 4;
			int bx = x + lead;
			String[] labels = { label1, label2, label3 };
			int[] ids = { id1, id2, id3 };
			for (int i = 0; i < 3; i++) {
				if (labels[i] == null) {
					continue;
				}
				boolean pressed = this.renderer.clipAndDraw(bx, by, bw, lead * 2, ids[i], 0);
				setScroll2(pressed ? 0x1F6B3A : 0x2E8B57);
				fillRect(bx, by, bw, lead * 2);
				this.brush.matchVariant(0, 0xFFFFFF, 0);
				drawScaledText(labels[i], bx, by + lead / 2, bw, lead, 1, 0);
				bx += bw + lead;
			}
		}
		redrawScreen();
	}

	/**
	 * The message of showMessageText, over everything, until its time is up.
	 */
	private void drawMessage(long now) {
		if (this.messageText == null) {
			return;
		}
		if (now >= this.messageUntil) {
			this.messageText = null;
			return;
		}
		int w = this.screenWidth;
		int lead = getTextLeading();
		int boxW = w * 80 / 100;
		int x = (w - boxW) / 2;
		int y = this.screenHeight - lead * 6;
		setScroll2(0x202020);
		fillRect(x, y, boxW, lead * 3);
		this.brush.matchVariant(0, 0xFFFFFF, 0);
		drawScaledText(this.messageText, x + lead / 2, y + lead / 2, boxW - lead, lead * 2, 1, 0);
		resetCursor();
		this.animStep = 16;
	}

	// Input / touch / commands

	/** Touch down at view pixels (GameSurfaceView, under the activity lock). */
	public void startDrag(int x, int y) {
		queueInput(0, x, y);
	}

	/** Touch move. */
	public void updateDrag(int x, int y) {
		queueInput(1, x, y);
	}

	/** Touch up. */
	public void endDrag(int x, int y) {
		queueInput(2, x, y);
	}

	/** Key: 2 = BACK (from the view's key path and from Activity.onBackPressed). */
	public void onKeyEvent(int key) {
		queueInput(3, key, 0);
	}

	/** Text-mode key press: ENTER = 1, DEL = 5, otherwise the character. */
	public void notifyInput(int key) {
		this.typingMode = true;
		queueInput(4, key, 0);
	}

	/** Text-mode key release: edits the typed text (ENTER ends typing). */
	public void handleCommand(int key) {
		if (key == 1) {
			this.typingMode = false;
		} else if (key == 5) {
			if (this.typedText.length() > 0) {
				this.typedText.setLength(this.typedText.length() - 1);
			}
		} else if (key > 0) {
			this.typedText.append((char) key);
		}
		redrawScreen();
	}

	private void queueInput(int kind, int a, int b) {
		if (this.inputCount * 3 >= this.inputQueue.length) {
			// a full queue keeps the last move only
			if (kind == 1) {
				return;
			}
			this.inputCount--;
		}
		int i = this.inputCount * 3;
		this.inputQueue[i] = kind;
		this.inputQueue[i + 1] = a;
		this.inputQueue[i + 2] = b;
		this.inputCount++;
		redrawScreen();
	}

	/**
	 * Hands the queued input to the active screen: pointer events become onSelect(0 down, 1 move,
	 * 2 up); a touch on a registered region (last frame's list, topmost first) presses it
	 * (onLevelEnd(id)) and a release on the same region clicks it (onTick(id); a text link sends
	 * its code instead, dispatchLink); flag-64 regions click on the press. BACK is a press and
	 * click of id 2.
	 */
	private void processInput() {
		// flag 128 (addFlag): an ad covered the last frame, its input goes nowhere
		if ((this.lastFrameFlags & 128) != 0 && this.inputCount > 0) {
			this.inputCount = 0;
			resetTouchState();
		}
		for (int n = 0; n < this.inputCount; n++) {
			Screen screen = this.activeScreen;
			int kind = this.inputQueue[n * 3];
			int a = this.inputQueue[n * 3 + 1];
			int b = this.inputQueue[n * 3 + 2];
			if (screen == null) {
				continue;
			}
			screen.resetTimer();
			if (kind == 3 || kind == 4) {
				if (kind == 3 && this.lockKind == 0) {
					screen.onLevelEnd(a);
					if (screen == this.activeScreen) {
						screen.onTick(a);
					}
				}
				continue;
			}
			if (this.particleSystem.consumeClick(kind)) {
				// an open popup takes the pointer: a release on the pressed button chooses it
				int hit = findTouchRegion(a, b);
				int id = hit >= 0 ? this.touchRegions[hit * 6 + 4] : 0;
				if (kind == 0) {
					this.pendingAction2 = id;
				} else if (kind == 2) {
					if (id != 0 && id == this.pendingAction2 && !dispatchLink(id)) {
						this.particleSystem.selectPopup(id);
					}
					this.pendingAction2 = 0;
				}
				continue;
			}
			this.offsetY = this.pointerX;
			this.deckIndex = this.pointerY;
			this.pointerX = a;
			this.pointerY = b;
			if (kind == 0) {
				this.active = true;
				// press point
				this.hintCount = a;
				this.offsetX = b;
				int hit = findTouchRegion(a, b);
				int id = hit >= 0 ? this.touchRegions[hit * 6 + 4] : 0;
				this.pendingAction2 = id;
				this.pressStartTime = SystemClock.uptimeMillis();
				screen.onSelect(0);
				if (id != 0 && this.lockKind == 0) {
					screen.onLevelEnd(id);
					if ((this.touchRegions[hit * 6 + 5] & 64) != 0 && screen == this.activeScreen) {
						this.pendingAction2 = 0;
						screen.onTick(id);
					}
				}
			} else if (kind == 1) {
				if (this.active) {
					screen.onSelect(1);
				}
			} else {
				boolean wasDown = this.active;
				this.active = false;
				int pressed = this.pendingAction2;
				this.pendingAction2 = 0;
				if (wasDown) {
					screen.onSelect(2);
				}
				if (pressed != 0 && wasDown && this.lockKind == 0 && screen == this.activeScreen) {
					int hit = findTouchRegion(a, b);
					if (hit >= 0 && this.touchRegions[hit * 6 + 4] == pressed && !dispatchLink(pressed)) {
						screen.onTick(pressed);
					}
				}
			}
		}
		this.inputCount = 0;
	}

	/**
	 * A click on a link of the text markup ({push ...;menu=N;hs=H}: BitmapFont registers region
	 * H - 8999 and keeps N in moveHistory[H]) sends N to the command handler; whether id was one.
	 */
	private boolean dispatchLink(int id) {
		if (id < -8999 || id > -8000) {
			return false;
		}
		this.commandHandler.dispatch(this.moveHistory[id + 8999]);
		return true;
	}

	/**
	 * The pointer's press is used up: the coming release clicks nothing.
	 */
	public void resetTouchState() {
		this.active = false;
		this.gameOver2 = false;
		this.pendingAction2 = 0;
	}

	/**
	 * Closes the engine overlay of the given kind with a short animation (5 resume prompt,
	 * 2 streak message, 8 daily highlight, 1 leaderboard detail). Returns false while another close
	 * runs; the overlay state is cleared when the animation ends.
	 */
	public boolean tryLock(int kind) {
		if (this.lockKind != 0) {
			return false;
		}
		this.lockKind = kind;
		this.lockStart = SystemClock.uptimeMillis();
		resetTouchState();
		redrawScreen();
		return true;
	}

	private void updateLock(long now) {
		if (this.lockKind == 0) {
			return;
		}
		if (now - this.lockStart < 200) {
			redrawScreen();
			return;
		}
		switch (this.lockKind) {
			case 5:
				this.lastCommand = -1;
				break;
			case 2:
				this.timerState = -1;
				break;
			case 8:
				this.hintActive = false;
				break;
			case 4:
				this.homeScreen.dragging = false;
				break;
			case 1:
				this.boardState.displayState = 0;
				break;
		}
		this.lockKind = 0;
	}

	/**
	 * The Facebook sign-in asked for by a control: the login window's Facebook button (17124, with
	 * the window's source in pendingTeamIndex) and the flow controller's command 4. The sign-in
	 * starts (FacebookConnectMgr.onLoginClicked); its result reports
	 * through onFacebookLogin (9999 signed in, 10000 failed). Neither argument changes it.
	 */
	public void startFacebookSignIn(boolean locked, int source) {
		this.animator.onLoginClicked(9999, 10000);
	}

	/**
	 * True while the pointer has been held down on the region with this id for half a second.
	 */
	public boolean checkLongPress(int id) {
		if (!this.active || this.pendingAction2 != id || id == 0) {
			return false;
		}
		return SystemClock.uptimeMillis() - this.pressStartTime >= 500;
	}

	/**
	 * A game starts at an ad point (1 arcade start, 2 resume from the menu, 3 new deal, 4 restart,
	 * 5 resume from pause, 6 tutorial): the point is kept in firstTapTime and command 23 runs the
	 * short in-between screen, whose scene 23 offers the point's ad (GameFlowController.showAdForPoint);
	 * its command 24 then shows the board. `fromBoard`: called over the board (pause/end menu), so no
	 * slide-in transition.
	 */
	public void onTap(int point, boolean fromBoard) {
		this.firstTapTime = point;
		// A round that is not the tutorial's (6): the board's Undo (51001) undoes, as it does once the
		// tutorial deal set revealedCards (GameplayState.onLevelEnd), and no tutorial starts (isVictory).
		this.isVictory = point == 6;
		this.revealedCards[this.activeSlot.typeId] |= point != 6;
		if (!fromBoard) {
			setBounds(1, 300, 0, 0, 0, 0, 20);
		}
		this.commandHandler.dispatch(23);
	}

	/**
	 * Rewarded-ad entry point of a store offer: (placement, reward amount, source).
	 */
	// Reward promised by the last rewarded-ad offer (recordPoint).
	public int pendingRewardAmount;
	public int pendingRewardSource;

	public void recordPoint(String placement, int amount, int source) {
		this.pendingRewardAmount = amount;
		this.pendingRewardSource = source;
		this.gameState.showInterstitial(placement, 0, 0, source);
	}

	// Sound

	/**
	 * Menu music on the menus, in-game music on the board; none while music is off.
	 */
	public void updateMusic() {
		String want = this.activeScreen == this.homeScreen ? "/ingame_music" : "/menu_music";
		if (!this.musicEnabled || this.paused) {
			if (this.currentMusic != null) {
				this.musicPlayer.stopMusic();
				this.currentMusic = null;
			}
			return;
		}
		if (!want.equals(this.currentMusic)) {
			this.musicPlayer.startMusic(want);
			this.currentMusic = want;
		}
	}


	// Saving / loading / binary IO / parsing

	// Size of the last asset read (AssetRegistry reports it through setLastReadSize).
	private int lastReadSize;
	// The two halves of this install's software id (Gs60-Swid header), kept in the profile.
	private String[] netSwid = new String[2];
	// Store ownership bits live in timestamps[STORE_FIRST..STORE_END) (64 ids per word, synced as "store").
	static final int STORE_FIRST = 93;
	static final int STORE_END = 282;
	// Slot chosen by selectSlot (index into dealSlots).
	private int selectedSlotIndex;
	// Screen-area flags hidden by setLayout.
	private int hiddenLayoutFlags;
	// Config values for translateSecondary (asset gs60_config.properties, overridden by system properties).
	private java.util.Properties config;
	// Dictionary of the string source last decoded from, and its fragments.
	private byte[] dictionarySource;
	private String[] dictionary;

	/** AssetRegistry: byte count of the last read (0 before, then the length). */
	public void setLastReadSize(int size) {
		this.lastReadSize = size;
	}

	/** Size of the last asset read (BitmapTexture.load, GameLogic, AnimationPlayer, JsonParser). */
	public int getLastReadSize() {
		return this.lastReadSize;
	}

	/**
	 * Saves the profile, and with `withGame` the running game into its slot file; a game in
	 * progress makes its card face up on the home screen.
	 */
	public void saveGame(boolean withGame) {
		if (withGame && this.restoreSlot >= 0 && this.restoreSlot == this.gameIndex && this.activeSlot != null) {
			// the game just built by resetBoard takes its saved board before anything is written
			this.restoreSlot = -1;
			loadGame(this.gameIndex);
		}
		if (withGame && this.activeSlot != null && this.gameIndex >= 0 && this.gameIndex < 16) {
			byte[] data = this.activeSlot.saveBoard();
			boolean inProgress = data != null && !this.activeSlot.finished;
			this.cardFaceUp[this.gameIndex] = inProgress;
			SolitaireGame s = this.activeSlot;
			// the board, then the round: variant, deal, the score and its parts, moves, flips, undos, time (loadGame)
			java.io.ByteArrayOutputStream slot = new java.io.ByteArrayOutputStream();
			if (data != null) {
				slot.write(data, 0, data.length);
			}
			for (int v : new int[] {s.getOption(0), s.dealNumber, s.score, s.foundationReturns, s.moveCount, s.flips, s.undoCount, s.elapsedSeconds() * 1000}) {
				writeInt(slot, v);
			}
			writeFile("gs60_slot" + this.gameIndex + ".sav", inProgress ? slot.toByteArray() : null);
		}
		saveProfile();
		// the stats counters (gs60_fm.sav) when they changed
		this.history.saveIfDirty();
	}

	/** Writes the profile now if anything marked it (CardSlotView after a store change). */
	public void commit() {
		if (this.saveNeeded) {
			this.saveNeeded = false;
			saveProfile();
		}
	}

	/**
	 * After GS60_Android_Main.flushPendingData: data handed over by the activity (never set in the
	 * current app) is a profile image; a later resume (not fresh) re-lays out the screen.
	 */
	public void loadFromBytes(boolean fresh, byte[] data, int length) {
		if (data != null && length > 0) {
			try {
				readProfile(new java.io.ByteArrayInputStream(data, 0, length));
			} catch (RuntimeException e) {
				GS60_Android_Application.logError("GS60", "loadFromBytes: " + e);
			}
		}
		if (!fresh) {
			updateLayout(false);
		}
	}

	/** Command codes -11..-13: a failed request (no connection, server, purchase). */
	public void handleErrorCode(int code) {
		switch (code) {
			case -11:
				showMessageText("No internet connection. Please try again later.", 3);
				break;
			case -12:
				showMessageText("The server could not be reached. Please try again later.", 3);
				break;
			default:
				showMessageText("Something went wrong. Please try again later.", 3);
				break;
		}
	}

	/**
	 * AssetLoader completion (loader thread, under the activity lock): the reply goes to the
	 * subsystem of its kind; for a request made with callback ids, the kind is the success command
	 * and the options the failure command.
	 */
	public void handleMessage_static(int code, byte[] body, int length, int requestId, int kind, int options) {
		switch (kind) {
			case 19:
			case 20:
			case 21:
				this.streakState.handleResponse(code, body, length, kind, requestId, options);
				break;
			case -201:
				if (code == 0) {
					this.gameState.onConfigReceived(0, body, length, code, kind, options);
				}
				break;
			case -701:
				this.animator.onPictureReady(code, body, length, requestId, kind, options);
				break;
			case 30:
				break;
			case 23:
			case 24:
			case 25:
			case 26:
				// leaderboard reads (LeaderboardScreen.request*Leaderboard): the reply goes to the
				// board's parser of that request; the ids are not flow-controller commands
				if (code == 0) {
					if (kind == 23) {
						this.boardState.parseServerData(body, length, length);
					} else if (kind == 24) {
						this.layoutInfo.loadFriends(code, body, length);
						this.boardState.onServerSync(body, length, length);
					} else if (kind == 25) {
						this.boardState.handleServerReply(body, length, length);
					} else {
						this.boardState.loadScores(body, length, length);
					}
				}
				break;
			default:
				// a server request sent with callback ids (ScoreRequest through AssetLoader): the reply
				// carries the user-data sync part, then the success or failure command runs
				this.history.onResponse(code, body, length, requestId, kind, options);
				int command = code == 0 ? kind : options;
				if (command != 0) {
					this.commandHandler.dispatch(command);
				}
				break;
		}
	}

	/** Half 0 or 1 of the install's software id (made once, kept in the profile). */
	public String loadNetSwid(int half) {
		if (this.netSwid[half] == null) {
			java.util.Random random = new java.util.Random();
			this.netSwid[half] = Long.toHexString(random.nextLong() & 0xFFFFFFFFFFFFL);
			this.saveNeeded = true;
		}
		return this.netSwid[half];
	}

	/**
	 * Server replies are records `key=value~~~`; list values separate their items with ','.
	 * Finds the record of `key` and sets dataStart..columnCount (exclusive) to its value.
	 */
	public boolean findSection(String key, byte[] data, int length) {
		if (data == null || key == null) {
			return false;
		}
		if (length > data.length) {
			length = data.length;
		}
		int keyLength = key.length();
		int pos = 0;
		while (pos < length) {
			int end = indexOf(data, pos, length, "~~~");
			int recordEnd = end < 0 ? length : end;
			if (recordEnd - pos > keyLength && data[pos + keyLength] == '=' && startsWith(data, pos, key)) {
				this.dataStart = pos + keyLength + 1;
				this.columnCount = recordEnd;
				return true;
			}
			if (end < 0) {
				break;
			}
			pos = end + 3;
			while (pos < length && (data[pos] == '\n' || data[pos] == '\r' || data[pos] == '&')) {
				pos++;
			}
		}
		return false;
	}

	/** Appends the value of `key` to out (at most maxChars when maxChars >= 0). */
	public boolean readSection(String key, byte[] data, int length, StringBuffer out, int maxChars) {
		if (!findSection(key, data, length)) {
			return false;
		}
		appendBytes(out, data, this.dataStart, this.columnCount, maxChars);
		return true;
	}

	/** Appends item `index` (0-based, ',' separated) of the value of `key` to out. */
	public boolean findMarker(String key, int index, byte[] data, int length, StringBuffer out, int maxChars) {
		if (!findSection(key, data, length)) {
			return false;
		}
		int start = this.dataStart;
		int end = this.columnCount;
		for (int i = 0; i < index; i++) {
			while (start < end && data[start] != ',') {
				start++;
			}
			if (start >= end) {
				return false;
			}
			start++;
		}
		int itemEnd = start;
		while (itemEnd < end && data[itemEnd] != ',') {
			itemEnd++;
		}
		appendBytes(out, data, start, itemEnd, maxChars);
		return true;
	}

	/**
	 * Every game-server reply first passes the leaderboard's kill state:
	 * lb_kill_ver, lb_killed, lb_kill_msg, lb_forced_kill and blacklisted (LeaderboardScreen.readKillState).
	 */
	public void parseKillSwitch(byte[] data, int length) {
		this.boardState.readKillState(data, length);
	}

	/** Decimal (optionally negative) number at the start of the text, or the default. */
	public int parseInt(StringBuffer text, int defaultValue) {
		return (int) parseLong(text, defaultValue);
	}

	public long parseLong(StringBuffer text, long defaultValue) {
		int length = text.length();
		int i = 0;
		while (i < length && text.charAt(i) == ' ') {
			i++;
		}
		boolean negative = false;
		if (i < length && (text.charAt(i) == '-' || text.charAt(i) == '+')) {
			negative = text.charAt(i) == '-';
			i++;
		}
		if (i >= length || text.charAt(i) < '0' || text.charAt(i) > '9') {
			return defaultValue;
		}
		long value = 0;
		while (i < length && text.charAt(i) >= '0' && text.charAt(i) <= '9') {
			value = value * 10 + (text.charAt(i) - '0');
			i++;
		}
		return negative ? -value : value;
	}

	private static int indexOf(byte[] data, int from, int to, String marker) {
		int m = marker.length();
		for (int i = from; i + m <= to; i++) {
			if (startsWith(data, i, marker)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean startsWith(byte[] data, int pos, String text) {
		if (pos + text.length() > data.length) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (data[pos + i] != (byte) text.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static void appendBytes(StringBuffer out, byte[] data, int start, int end, int maxChars) {
		if (maxChars >= 0 && end - start > maxChars) {
			end = start + maxChars;
		}
		for (int i = start; i < end; i++) {
			out.append((char) (data[i] & 0xFF));
		}
	}

	// Binary IO of the save files: big-endian; a long is the low int then the high int; a string
	// is its length as an int and one short per UTF-16 char. Nothing throws: a null stream, the end
	// of the data or an IO error reads as 0 (false) and writes nothing (callers rely on this).

	public int readUnsignedByte(InputStream in) {
		if (in == null) {
			return 0;
		}
		try {
			int b = in.read();
			return b < 0 ? 0 : b;
		} catch (IOException e) {
			return 0;
		}
	}

	public int readUnsignedShort(InputStream in) {
		int hi = readUnsignedByte(in);
		return hi << 8 | readUnsignedByte(in);
	}

	public short readShort(InputStream in) {
		return (short) readUnsignedShort(in);
	}

	public int readInt(InputStream in) {
		int hi = readUnsignedShort(in);
		return hi << 16 | readUnsignedShort(in);
	}

	public long readLong(InputStream in) {
		long low = readInt(in) & 0xFFFFFFFFL;
		long high = readInt(in);
		return high << 32 | low;
	}

	public boolean readBoolean(InputStream in) {
		return readUnsignedByte(in) != 0;
	}

	/** File header: a version int (StatsSyncCache checks it against 1). */
	public int readHeader(InputStream in) {
		return readInt(in);
	}

	public void readFully(InputStream in, byte[] buffer, int length) {
		if (in == null) {
			return;
		}
		try {
			int done = 0;
			while (done < length) {
				int n = in.read(buffer, done, length - done);
				if (n < 0) {
					return;
				}
				done += n;
			}
		} catch (IOException e) {
			GS60_Android_Application.logError("GS60", "readFully: " + e);
		}
	}

	public void writeByte(OutputStream out, int value) {
		if (out == null) {
			return;
		}
		try {
			out.write(value & 0xFF);
		} catch (IOException e) {
			GS60_Android_Application.logError("GS60", "writeByte: " + e);
		}
	}

	public void writeShort(OutputStream out, int value) {
		writeByte(out, value >> 8);
		writeByte(out, value);
	}

	public void writeInt(OutputStream out, int value) {
		writeShort(out, value >> 16);
		writeShort(out, value);
	}

	public void writeLong(OutputStream out, long value) {
		writeInt(out, (int) value);
		writeInt(out, (int) (value >> 32));
	}

	public void writeBoolean(OutputStream out, boolean value) {
		writeByte(out, value ? 1 : 0);
	}

	public void writeHeader(OutputStream out, int version) {
		writeInt(out, version);
	}

	public void writeBytes(OutputStream out, byte[] data, short length) {
		if (out == null) {
			return;
		}
		try {
			out.write(data, 0, length);
		} catch (IOException e) {
			GS60_Android_Application.logError("GS60", "writeBytes: " + e);
		}
	}

	private void writeString(OutputStream out, String text) {
		if (text == null) {
			writeInt(out, -1);
			return;
		}
		writeInt(out, text.length());
		for (int i = 0; i < text.length(); i++) {
			writeShort(out, text.charAt(i));
		}
	}

	private String readString(InputStream in) {
		int length = readInt(in);
		if (length < 0 || length > 65536) {
			return null;
		}
		StringBuffer sb = new StringBuffer(length);
		for (int i = 0; i < length; i++) {
			sb.append((char) readUnsignedShort(in));
		}
		return sb.toString();
	}

	/** Writes the profile file (temp file, then renamed over the old one). */
	private void saveProfile() {
		if (GS60_Android_Main.activity == null) {
			return;
		}
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream(8192);
		writeProfile(bytes);
		writeFile(PROFILE_FILE, bytes.toByteArray());
	}

	private void writeProfile(OutputStream out) {
		writeHeader(out, 1);
		writeString(out, this.userName);
		writeInt(out, this.gameId2);
		writeLong(out, this.bestTime2);
		writeLong(out, this.startTime);
		writeString(out, this.title);
		writeString(out, this.label);
		writeString(out, this.netSwid[0]);
		writeString(out, this.netSwid[1]);
		writeString(out, this.facebookId);
		writeInt(out, this.settingValues.length);
		for (int i = 0; i < this.settingValues.length; i++) {
			writeInt(out, this.settingValues[i]);
		}
		writeInt(out, this.timestamps.length);
		for (int i = 0; i < this.timestamps.length; i++) {
			writeLong(out, this.timestamps[i]);
		}
		writeShort(out, this.gameIndex);
		writeInt(out, this.gameType);
		writeInt(out, this.currentSuit);
		writeInt(out, this.currentRank);
		writeInt(out, this.configSplitIds);
		writeBoolean(out, this.musicEnabled);
		writeBoolean(out, this.effectsEnabled);
		writeBoolean(out, this.introDone);
		writeBoolean(out, this.gameStarted);
		// the first-run panel (FtueFlipCards) is shown once
		writeBoolean(out, this.lockHeld);
		writeInt(out, 16);
		for (int i = 0; i < 16; i++) {
			writeBoolean(out, this.cardFaceUp[i]);
			writeBoolean(out, this.revealedCards[i]);
			writeInt(out, this.mTable[i]);
			writeInt(out, this.lastWinnableDeal[i]);
		}
		writeInt(out, this.dealSlots.length);
		for (int i = 0; i < this.dealSlots.length; i++) {
			ScreenRenderer s = this.dealSlots[i];
			writeInt(out, s.attempts);
			writeInt(out, s.turns);
			writeInt(out, s.streak);
			writeInt(out, s.maxStreak);
			writeInt(out, s.bestScore);
			writeInt(out, s.bestTime);
			writeByte(out, s.pileId);
		}
		// the settings page toggles: vibrate, handedness, auto-complete, notifications off, card speed
		writeBoolean(out, this.countersDirty);
		writeBoolean(out, this.blockedFlag);
		writeBoolean(out, this.hideSolved);
		writeBoolean(out, this.cancelled);
		writeBoolean(out, this.fastMode);
	}

	private boolean loadProfile() {
		if (GS60_Android_Main.activity == null) {
			return false;
		}
		InputStream in = null;
		try {
			in = new java.io.BufferedInputStream(GS60_Android_Main.activity.openFileInput(PROFILE_FILE));
			readProfile(in);
			for (int i = 0; i < 16; i++) {
				if (this.cardFaceUp[i] && !GS60_Android_Main.activity.getFileStreamPath("gs60_slot" + i + ".sav").exists()) {
					this.cardFaceUp[i] = false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void readProfile(InputStream in) {
		if (readHeader(in) != 1) {
			throw new IllegalStateException("profile version");
		}
		String name = readString(in);
		if (name != null && name.length() > 0) {
			this.userName = name;
		}
		this.gameId2 = readInt(in);
		this.bestTime2 = readLong(in);
		this.startTime = readLong(in);
		this.title = readString(in);
		this.label = readString(in);
		this.netSwid[0] = readString(in);
		this.netSwid[1] = readString(in);
		this.facebookId = readString(in);
		int n = readInt(in);
		for (int i = 0; i < n; i++) {
			int v = readInt(in);
			if (i < this.settingValues.length) {
				this.settingValues[i] = v;
			}
		}
		n = readInt(in);
		for (int i = 0; i < n; i++) {
			long v = readLong(in);
			if (i < this.timestamps.length) {
				this.timestamps[i] = v;
			}
		}
		this.gameIndex = readShort(in);
		this.gameType = readInt(in);
		this.currentSuit = readInt(in);
		this.currentRank = readInt(in);
		this.configSplitIds = readInt(in);
		this.musicEnabled = readBoolean(in);
		this.effectsEnabled = readBoolean(in);
		this.introDone = readBoolean(in);
		this.gameStarted = false;
		readBoolean(in);
		this.lockHeld = readBoolean(in);
		n = readInt(in);
		for (int i = 0; i < n; i++) {
			boolean faceUp = readBoolean(in);
			boolean revealed = readBoolean(in);
			int style = readInt(in);
			int deal = readInt(in);
			if (i < 16) {
				this.cardFaceUp[i] = faceUp;
				this.revealedCards[i] = revealed;
				this.mTable[i] = style;
				this.lastWinnableDeal[i] = deal;
			}
		}
		n = readInt(in);
		for (int i = 0; i < n; i++) {
			ScreenRenderer s = i < this.dealSlots.length ? this.dealSlots[i] : new ScreenRenderer();
			s.attempts = readInt(in);
			s.turns = readInt(in);
			s.streak = readInt(in);
			s.maxStreak = readInt(in);
			s.bestScore = readInt(in);
			s.bestTime = readInt(in);
			s.pileId = (byte) readUnsignedByte(in);
		}
		this.countersDirty = readBoolean(in);
		this.blockedFlag = readBoolean(in);
		this.hideSolved = readBoolean(in);
		this.cancelled = readBoolean(in);
		this.fastMode = readBoolean(in);
	}

	/** Writes (or with null deletes) a private file through a temp file in the cache dir. */
	private static void writeFile(String name, byte[] data) {
		GS60_Android_Main activity = GS60_Android_Main.activity;
		if (activity == null) {
			return;
		}
		try {
			java.io.File target = activity.getFileStreamPath(name);
			if (data == null) {
				target.delete();
				return;
			}
			java.io.File temp = java.io.File.createTempFile("gs60_engine__", ".tmp", activity.getCacheDir());
			OutputStream out = new java.io.FileOutputStream(temp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			if (!temp.renameTo(target)) {
				out = new java.io.FileOutputStream(target);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				temp.delete();
			}
		} catch (Exception e) {
			GS60_Android_Application.logError("GS60", "Failed to save " + name + ": " + e);
		}
	}

	// Ads

	/** No ad once the player owns no-ads. */
	public boolean canShowAds() {
		return getValueAt(7) != 1;
	}

	/** The pause menu asks for a fresh banner. */
	public void refreshAds() {
		this.gameState.refreshBanner();
		updateLayout(false);
	}

	// Store / coins / IAP

	/** Owner bit of a store id (theme, pack). */
	public boolean isFlagSet(int id) {
		if (id < 0 || id >= (STORE_END - STORE_FIRST) * 64) {
			return false;
		}
		return (this.timestamps[STORE_FIRST + id / 64] >> (id % 64) & 1L) != 0;
	}

	/** The player owns this store id from now on. */
	public void applyItemId(int id) {
		if (id < 0 || id >= (STORE_END - STORE_FIRST) * 64) {
			return;
		}
		this.timestamps[STORE_FIRST + id / 64] |= 1L << (id % 64);
		this.storeChanged = true;
		markDirty();
	}

	/** Store item (index) becomes active and visible in the store lists. */
	public void applyItem(int item) {
		if (this.activeMask == null || item < 0 || item / 32 >= this.activeMask.length) {
			return;
		}
		this.activeMask[item / 32] |= 1 << (item % 32);
		this.visibleMask[item / 32] |= 1 << (item % 32);
		this.storeChanged = true;
	}

	/** A bought pack (item index): owned, active, and its images are fetched. */
	public void setFlag(int item) {
		if (this.cardIds != null && item >= 0 && item < this.cardIds.length) {
			applyItemId(this.cardIds[item]);
		}
		applyItem(item);
	}

	/** A theme can be used: owned, or free (the first of its kind). */
	public boolean isThemeAvailable(int item) {
		if (this.cardIds == null || item < 0 || item >= this.cardIds.length) {
			return false;
		}
		int id = this.cardIds[item];
		return isFlagSet(id) || id % 1000 == 0;
	}

	/** A bundle is owned once all its members are. */
	public void refreshBundle(int bundle) {
		int[] members = this.cellFlagsOrMembers[bundle];
		for (int i = 0; i < members.length && i < 3; i++) {
			if (members[i] != -2147483647 && !isFlagSet(this.cardIds[members[i]])) {
				return;
			}
		}
		applyItemId(this.cardIds[bundle]);
		applyItem(bundle);
	}

	/** Fetches the images of a store item. */
	public void requestCardAssets(int item) {
		this.assetCache.loadPreview(item);
	}

	/** Index of the store item with this id, -1 when none. */
	public int indexOfSlot(int id) {
		if (this.cardIds == null) {
			return -1;
		}
		for (int i = 0; i < this.itemCount && i < this.cardIds.length; i++) {
			if (this.cardIds[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/** Counts the store items the player owns (shownStoreValue). */
	public void count() {
		int owned = 0;
		for (int i = 0; this.cardIds != null && i < this.itemCount; i++) {
			if (isThemeAvailable(i)) {
				owned++;
			}
		}
		this.shownStoreValue = owned;
		this.storeValue = this.itemCount;
	}

	/** Stores numbered value `index` (settings, entitlements, chosen themes) and saves. */
	public void setCardValueAndRefresh(int index, int value) {
		if (index < 0 || index >= this.settingValues.length) {
			return;
		}
		this.settingValues[index] = value;
		if (index == 0) {
			this.currentSuit = value;
		} else if (index == 1) {
			this.currentRank = value;
		} else if (index == 2) {
			this.configSplitIds = value;
		}
		refreshSlots(true, true);
	}

	/**
	 * Reads the store catalogue (asset store.json: items with id, sku, reward, links) and derives
	 * the store state from the owned ids.
	 */
	public void loadStore() {
		byte[] data = AssetRegistry.readAsset("store.json", false);
		JsonNode items = null;
		if (data != null) {
			JsonNode root = new JsonParser().parseBytes(data, 0, getLastReadSize());
			items = root != null ? root.getChild("items") : null;
		}
		int n = items != null ? items.asInt() : 3;
		this.itemCount = n;
		this.cardIds = new int[n];
		this.cardLinks = new int[n][3];
		this.cellFlagsOrMembers = new int[n][3];
		this.levelNumValues = new String[n];
		this.authIdValues = new int[n];
		this.activeMask = new int[(n + 31) / 32];
		this.visibleMask = new int[(n + 31) / 32];
		this.hasItemBits = new int[n / 32 + 1];
		// The store screen's arrays (CardSlotView): tab kind (1 themes, 2 tables, 3 fronts, 4 backs),
		// display order, coin price, name, purchase kind (3 = bought with money through sku), the
		// previews that loadPreview loads and drawSlot draws, and the load bits per tab.
		this.angleTable = new int[n];
		this.backColors = new int[n];
		this.cardFreedom = new int[n];
		this.itemNames = new String[n];
		this.authPlatformValues = new int[n];
		this.cardIndices = new int[n];
		this.infoScreenIndices = new int[n];
		this.infoScreens = new TextBlock[0];
		this.badgeFlags = new boolean[6];
		if (this.buttonImages == null || this.buttonImages.length != n) {
			this.buttonImages = new BitmapTexture[n];
		}
		this.previewImages = this.buttonImages;
		this.loadGrid = new int[4][32];
		for (int i = 0; i < n; i++) {
			JsonNode item = items != null ? items.getChildAt(i) : null;
			this.cardIds[i] = item != null ? item.getChild("id").asInt() : 4000 + i * 1000;
			int id = this.cardIds[i];
			this.angleTable[i] = item != null && item.hasChild("kind") ? item.getChild("kind").asInt()
				: id >= 4000 && id < 5000 ? 2 : id >= 5000 && id < 6000 ? 4 : id >= 6000 && id < 7000 ? 3 : 1;
			this.backColors[i] = i;
			this.cardFreedom[i] = item != null && item.hasChild("price") ? item.getChild("price").asInt() : 0;
			this.itemNames[i] = item != null && item.hasChild("name") ? item.getChild("name").asString() : "";
			this.authPlatformValues[i] = item != null && item.hasChild("pay") ? item.getChild("pay").asInt() : 0;
			this.cardIndices[i] = -1;
			this.levelNumValues[i] = item != null && item.hasChild("sku") ? item.getChild("sku").asString() : null;
			this.authIdValues[i] = item != null && item.hasChild("reward") ? item.getChild("reward").asInt() : 0;
			JsonNode links = item != null && item.hasChild("links") ? item.getChild("links") : null;
			for (int j = 0; j < 3; j++) {
				int link = links != null && j < links.asInt() ? links.getChildAt(j).asInt() : -2147483647;
				this.cardLinks[i][j] = link;
				this.cellFlagsOrMembers[i][j] = link;
			}
			// every catalogue item is on sale (CardSlotView lists the active ones of each tab)
			this.activeMask[i / 32] |= 1 << (i % 32);
			this.visibleMask[i / 32] |= 1 << (i % 32);
		}
		this.storeLoaded = true;
		this.storeChanged = true;
		count();
		updateCompletedFlags();
		loadStylePicker();
	}

	/**
	 * The first-run look picker (CardStylePicker, cardStylePicker) is set up by remote config
	 * "card_style_picker": {"mode":1|2,"tables":[3 ids],"backs":[3 ids],"fronts":[9 ids]}. Without it
	 * the mode stays 0 and the intro is skipped (GameFlowController, code 23).
	 */
	public void loadStylePicker() {
		if (com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("card_style_picker").length() == 0) {
			return;
		}
		JsonNode picker = GS60_Android_Main.remoteConfigTree("card_style_picker");
		this.cardStylePicker.mode = picker.getChild("mode").asInt();
		for (int i = 0; i < 3; i++) {
			this.cardStylePicker.tableIds[i] = picker.getChild("tables").getChildAt(i).asInt();
			this.cardStylePicker.cardBackIds[i] = picker.getChild("backs").getChildAt(i).asInt();
		}
		for (int i = 0; i < 9; i++) {
			this.cardStylePicker.cardFrontIds[i] = picker.getChild("fronts").getChildAt(i).asInt();
		}
	}

	/**
	 * Layout change while a store screen is shown: `restore` on leaving; `keepBanner` false hides
	 * the banner while the screen is open; flags are the hidden screen areas.
	 */
	public void setLayout(boolean restore, boolean keepBanner, int flags) {
		if (restore) {
			this.hiddenLayoutFlags &= ~flags;
		} else {
			this.hiddenLayoutFlags |= flags;
		}
		if (!keepBanner) {
			if (restore && canShowAds()) {
				this.gameState.showBanner();
			} else if (!restore) {
				this.gameState.hideBanner();
			}
		}
		updateLayout(false);
	}

	/** Images of the coin store, by orientation. */
	public void loadImages() {
		boolean landscape = this.screenWidth > this.screenHeight;
		if (landscape) {
			this.coinBg = loadImage(this.coinBg, "coin_store_bg_landscape_l.png");
			this.coinBgRight = loadImage(this.coinBgRight, "coin_store_bg_landscape_r.png");
		} else {
			this.coinBgTop = loadImage(this.coinBgTop, "coin_store_bg_portrait_t.png");
			this.coinBgBottom = loadImage(this.coinBgBottom, "coin_store_bg_portrait_b.png");
		}
		// the catalogue's images (loadCoinStore), the bankroll box first
		if (this.images == null) {
			this.images = new BitmapTexture[this.coinStoreImages.length];
		}
		for (int i = 0; i < this.images.length; i++) {
			this.images[i] = loadImage(this.images[i], this.coinStoreImages[i]);
		}
		this.imageCount = this.images.length;
	}

	/**
	 * The chosen look's images (table configSplitIds, back currentRank, front currentSuit), named
	 * rs_asset__<id> with an "a" for fronts: an image whose id changed is released and loaded anew;
	 * `all` (the board opens) also loads the ones that are not loaded.
	 */
	public void loadLookImages(boolean all) {
		int[] ids = {this.configSplitIds, this.currentRank, this.currentSuit};
		for (int i = 0; i < 3; i++) {
			if (this.lookIds[i] != ids[i]) {
				releaseImage(this.lookImages[i]);
				this.lookIds[i] = ids[i];
			} else if (!all) {
				continue;
			}
			this.lookImages[i] = loadImage(this.lookImages[i], "rs_asset__" + ids[i] + (i == 2 ? "a" : "") + ".jpg");
		}
	}

	/** Loads the image (a downloaded "dl_" copy wins) into the given texture, made when null. */
	private static BitmapTexture loadImage(BitmapTexture image, String name) {
		if (image == null) {
			image = new BitmapTexture();
		}
		if (!image.isLoaded()) {
			image.load(AssetRegistry.hasAsset("dl_" + name) ? "dl_" + name : name);
		}
		return image;
	}

	// Social / leaderboard / identity / analytics

	/** The player reached a new level on the server (stateTooHigh): the game asks for an update. */
	public boolean checkLevelUp(boolean silent) {
		if (!this.stateTooHigh) {
			return false;
		}
		if (!silent) {
			showMessageText("A newer version of the game is available. Please update.", 4);
		}
		return true;
	}

	/** The user name, device model or install key matches the pattern (ad targeting). */
	public boolean matchesName(String pattern) {
		try {
			java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern);
			return (this.userName != null && p.matcher(this.userName).find())
					|| p.matcher(android.os.Build.MODEL == null ? "" : android.os.Build.MODEL).find();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Facebook login finished (true) or was cancelled/failed (false). */
	public void onFacebookLogin(boolean success) {
		if (success) {
			this.leaderboardSeen = false;
			this.leaderboardStatus = 0;
			markDirty();
		} else {
			showMessageText("Facebook login failed.", 3);
		}
	}

	/** A social action completed (e.g. friends invited): counted as an achievement. */
	public void unlockAchievement(Object what) {
		this.socialEventCount++;
		markDirty();
	}

	/** Counter of social prompts starts again (FacebookConnectMgr, logout). */
	public void resetCounter() {
		this.socialEventCount = 0;
		markDirty();
	}

	// Game slots & solitaire state

	/** Numbered settings/entitlements (7 no ads, 52 payer, 40 splash set, 47 reward amount, ...). */
	public int getValueAt(int index) {
		if (index < 0 || index >= this.settingValues.length) {
			return 0;
		}
		return this.settingValues[index];
	}

	/** Game i has a game in progress (its card shows face up). */
	public boolean isCardFaceUp(int game) {
		return game >= 0 && game < 16 && this.cardFaceUp[game];
	}

	/** Game i is shown in the menus (hidden games are bits of settingValues[SV_HIDDEN_GAMES]). */
	public boolean isValidFlag(int game) {
		if (game < 0 || game >= 16) {
			return false;
		}
		return (this.settingValues[SV_HIDDEN_GAMES] >> game & 1) == 0;
	}

	/**
	 * Restores the saved game of gameIndex (the game is built again by the command handler's
	 * resume series 301+, which reads the slot file).
	 */
	public void resetBoard(boolean fromMenu) {
		if (this.gameIndex < 0 || this.gameIndex >= 16) {
			return;
		}
		this.drawLabel = true;
		this.restoreSlot = this.gameIndex;
		this.commandHandler.dispatch(301 + this.gameIndex);
		if (this.restoreSlot >= 0) {
			this.restoreSlot = -1;
			loadGame(this.gameIndex);
		}
	}

	// Game whose saved board goes into the game being built by resetBoard (-1 = none).
	private int restoreSlot = -1;

	/** Loads the saved board of game i into the running game's save data. */
	public void loadGame(int game) {
		if (game < 0 || game >= 16 || GS60_Android_Main.activity == null) {
			return;
		}
		byte[] data = null;
		try {
			java.io.File file = GS60_Android_Main.activity.getFileStreamPath("gs60_slot" + game + ".sav");
			if (file.exists()) {
				data = java.nio.file.Files.readAllBytes(file.toPath());
			}
		} catch (IOException e) {
			data = null;
		}
		this.gameIndex = (short) game;
		SolitaireGame s = this.activeSlot;
		if (s != null && data != null && data.length > 0) {
			// saveGame's round after the board; the variant is in place before the game reads the board
			int at = s.piles.serializedSize();
			InputStream in = new java.io.ByteArrayInputStream(data, at, data.length - at);
			s.seed[0] = s.seedCopy[0] = (byte) readInt(in);
			s.loadBoard(data);
			s.dealNumber = readInt(in);
			s.score = readInt(in);
			s.foundationReturns = readInt(in);
			s.moveCount = readInt(in);
			s.flips = readInt(in);
			s.undoCount = readInt(in);
			s.elapsedTime = readInt(in);
			s.beginSession();
		}
		this.cardFaceUp[game] = data != null;
	}

	/** Drops the saved game of a game (cell); `save` writes the profile at once. */
	public void clearCell(int kind, int game, boolean save) {
		if (game < 0 || game >= 16) {
			return;
		}
		this.cardFaceUp[game] = false;
		writeFile("gs60_slot" + game + ".sav", null);
		if (save) {
			saveProfile();
		}
	}

	/** A new deal for a game type: the old saved game is dropped; its winnable deals go on from `seed`. */
	public void resetSlotState(int gameType, Object seed) {
		int game = gameType - 1;
		if (game < 0 || game >= 16) {
			return;
		}
		clearCell(0, game, false);
		if (seed instanceof Integer) {
			this.lastWinnableDeal[game] = (Integer) seed;
		}
		markDirty();
	}

	/**
	 * Winnable deal number to play for a game type (any play style): the next one after the last
	 * handed out (lastWinnableDeal), or -1 when none is left; `advance` counts it as handed out.
	 */
	public int lookupDeal(int gameType, int style, boolean advance) {
		int game = gameType - 1;
		if (game < 0 || game >= 16) {
			return -1;
		}
		int next = this.lastWinnableDeal[game] + 1;
		if (next > 255) {
			// no winnable deal left: the board tells the player once
			this.offlineNoticePending = advance;
			return -1;
		}
		if (advance) {
			this.lastWinnableDeal[game] = next;
			markDirty();
		}
		return next;
	}

	/**
	 * Recomputes which games have a game in progress; `reload` rereads the store, `persist` saves.
	 */
	public void refreshSlots(boolean reload, boolean persist) {
		if (GS60_Android_Main.activity != null) {
			for (int i = 0; i < 16; i++) {
				this.cardFaceUp[i] = GS60_Android_Main.activity.getFileStreamPath("gs60_slot" + i + ".sav").exists();
			}
		}
		if (reload && this.storeLoaded) {
			loadStore();
		}
		loadLookImages(false);
		if (persist) {
			saveProfile();
		} else {
			this.saveNeeded = true;
		}
		redrawScreen();
	}

	/** Per-frame upkeep of the home screen state (music and the day counter). */
	public void refreshState() {
		updateMusic();
		int day = currentDay();
		if (this.settingValues[SV_DAY] != day) {
			this.settingValues[SV_DAY] = day;
			this.dailyReturnReady = true;
			this.saveNeeded = true;
		}
	}

	/** HUD numbers of the home screen: the coin balance. */
	public void updateHud() {
		this.coinsBalance = (int) this.history.getValue(0);
		redrawScreen();
	}

	/** Every entry into scene 1: nothing from the last game is left open. */
	public void resetGame() {
		this.lastCommand = -1;
		this.timerState = -1;
		this.isAfterGame = false;
		this.pendingDialogId = 0;
		this.lockKind = 0;
		resetTouchState();
	}

	/** Status flags of a round are reset before the deal. */
	public void resetStatusFlags() {
		this.statusFlags = 0;
		this.hasWon = false;
		this.wonRound = false;
		this.hintActive = false;
	}

	/** The stats of a game changed (ScreenRenderer.recordResult): shown texts are rebuilt. */
	public void resetCache() {
		markDirty();
	}

	/** Chooses the stats slot of (game type, variant) for the stats panel. */
	public void selectSlot(int gameType, int variant) {
		this.selectedSlotIndex = 0;
		for (int i = 0; i < this.dealSlots.length; i++) {
			if (this.dealSlots[i].pileId == gameType) {
				this.selectedSlotIndex = i;
				if (this.dealSlots[i].flagA == variant) {
					break;
				}
			}
		}
	}

	/** The stats slot chosen by selectSlot. */
	public int findPileIndex() {
		return this.selectedSlotIndex;
	}

	/**
	 * Home screen auto-start of the chosen game, when forced. A new player's first visit is the
	 * first-run panel (FtueFlipCards), which HomeScreen opens itself.
	 */
	public void findFreeSlot(boolean auto, boolean force, int action) {
		if (!auto || this.pendingAction != 0) {
			return;
		}
		if (force) {
			this.settingValues[SV_HOME_VISITED] = 1;
			this.launchGame = this.gameIndex + 1;
			this.pendingAction = action;
			markDirty();
		}
	}

	/** An engine overlay (prompt, message, closing animation) takes this touch. */
	public boolean isOverlayActive(int phase) {
		return this.lastCommand >= 0 || this.timerState >= 0 || this.lockKind != 0;
	}

	/** Touch on the settings' store tab goes to the theme store view. */
	public void passToThemeStore(int phase) {
		this.assetCache.onSelect(phase);
	}

	/** A daily timer of the kind runs for the game (day-bound challenge not done today). */
	public boolean isTimerActive(int kind, int game) {
		if (game < 0 || game >= 16) {
			return false;
		}
		return this.settingValues[SV_DAY] == currentDay() && (this.settingValues[SV_DAILY_DONE] >> (game + 16 * (kind & 1)) & 1) == 0;
	}

	/** Local day number (days since 1970-01-01 in the default time zone). */
	private static int currentDay() {
		return (int) ((System.currentTimeMillis() / 1000L - GS60_Android_Main.getDayBase()) / 86400L);
	}

	// Strings & messages

	/**
	 * One string of a table (StringResources.readString; saveBuffer = the source file). The project's
	 * coding: the source is a dictionary (u16 count, then per fragment u16 byte length and UTF-8
	 * bytes); a string is `count` fragment numbers of 16 bits each.
	 */
	public String decodeString(BitReader bits, short count) {
		byte[] source = this.saveBuffer;
		if (source != this.dictionarySource) {
			this.dictionarySource = source;
			this.dictionary = parseDictionary(source);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < count; i++) {
			int fragment = bits.readBits(16);
			if (this.dictionary != null && fragment < this.dictionary.length) {
				sb.append(this.dictionary[fragment]);
			}
		}
		return sb.toString();
	}

	private static String[] parseDictionary(byte[] source) {
		if (source == null || source.length < 2) {
			return null;
		}
		int n = (source[0] & 0xFF) << 8 | (source[1] & 0xFF);
		String[] fragments = new String[n];
		int pos = 2;
		for (int i = 0; i < n && pos + 2 <= source.length; i++) {
			int length = (source[pos] & 0xFF) << 8 | (source[pos + 1] & 0xFF);
			pos += 2;
			if (pos + length > source.length) {
				length = source.length - pos;
			}
			fragments[i] = new String(source, pos, length, java.nio.charset.StandardCharsets.UTF_8);
			pos += length;
		}
		return fragments;
	}

	/**
	 * Config value by key (server hosts and paths, e.g. "LEADERBOARD_DL_Server"): a system property
	 * of that name wins, then the asset gs60_config.properties, then the default.
	 */
	public String translateSecondary(String key, String defaultValue) {
		String value = System.getProperty(key);
		if (value != null) {
			return value;
		}
		if (this.config == null) {
			this.config = new java.util.Properties();
			byte[] data = AssetRegistry.hasAsset("gs60_config.properties") ? AssetRegistry.readAsset("gs60_config.properties", false) : null;
			if (data != null) {
				try {
					this.config.load(new java.io.ByteArrayInputStream(data, 0, getLastReadSize()));
				} catch (IOException e) {
					GS60_Android_Application.logError("GS60", "gs60_config.properties: " + e);
				}
			}
		}
		return this.config.getProperty(key, defaultValue);
	}

	// Variant-only members in the engine-core areas

	// Status of the leaderboard requests (LeaderboardScreen resets it to 0 when built).
	public int leaderboardStatus;

	/** The engine is busy with a screen transition or an overlay closing: commands wait. */
	public boolean isActive() {
		return this.transitionKind != 0 || this.lockKind != 0;
	}

	/** Board theme (table/background) of the running game; the board redraws with it. */
	public void applyTheme(int theme) {
		this.currentTheme = theme;
		if (theme != 0) {
			this.savedTheme = theme;
		}
		redrawScreen();
	}

	/** Text id of an end-of-game message, shown over the board. */
	public void showEndMessage(int textId) {
		String text = this.inputState.getString(0, textId);
		showMessageText(text, 4);
	}

	/** Undo was asked for with no move left. */
	public void onUndoUnavailable() {
		showMessageText(this.noUndoText != null ? this.noUndoText : "No moves to undo.", 2);
	}

	/** Writes the value of `key` in a server reply to a private file; true when written. */
	public boolean saveToFile(String key, byte[] data, int length, String fileName, int flags) {
		if (!findSection(key, data, length)) {
			return false;
		}
		int start = this.dataStart;
		int end = this.columnCount;
		byte[] value = new byte[end - start];
		System.arraycopy(data, start, value, 0, value.length);
		writeFile(fileName, value);
		AssetRegistry.clear();
		return GS60_Android_Main.activity != null && GS60_Android_Main.activity.getFileStreamPath(fileName).exists();
	}

	/** The server's copy of the player data replaces the local one (the reply carries it): local stats start empty. */
	public void overwriteLocalData() {
		for (int i = 0; i < this.dealSlots.length; i++) {
			ScreenRenderer s = this.dealSlots[i];
			s.attempts = 0;
			s.turns = 0;
			s.streak = 0;
			s.maxStreak = 0;
			s.bestScore = 0;
			s.bestTime = 0;
		}
		markDirty();
	}

	/** Score post fields of a sync: best score, best time and wins per game slot. */
	public void appendQueryParams(StringBuffer sb, int maxChars, boolean all) {
		for (int i = 0; i < this.dealSlots.length; i++) {
			ScreenRenderer s = this.dealSlots[i];
			if (!all && s.attempts == 0) {
				continue;
			}
			sb.append("&ps").append(i).append('=').append(s.bestScore).append(',').append(s.bestTime).append(',').append(s.attempts);
		}
	}

	/** Store bundle (row) owned completely: all its members are owned. */
	public boolean isRowComplete(int item) {
		if (this.cellFlagsOrMembers == null || item < 0 || item >= this.cellFlagsOrMembers.length) {
			return false;
		}
		int[] members = this.cellFlagsOrMembers[item];
		boolean any = false;
		for (int i = 0; i < members.length && i < 3; i++) {
			if (members[i] == -2147483647) {
				continue;
			}
			any = true;
			if (!isFlagSet(this.cardIds[members[i]])) {
				return false;
			}
		}
		return any;
	}

	/** completed[tab]: every item of a store tab (0 themes, 1 tables, 2 fronts, 3 backs) is owned. */
	public void updateCompletedFlags() {
		if (this.completed == null) {
			this.completed = new boolean[4];
		}
		for (int tab = 0; tab < 4; tab++) {
			this.completed[tab] = true;
		}
		for (int i = 0; this.cardIds != null && i < this.itemCount; i++) {
			int id = this.cardIds[i];
			int tab = id >= 7000 && id < 8000 ? 0 : id >= 4000 && id < 5000 ? 1 : id >= 6000 && id < 7000 ? 2 : id >= 5000 && id < 6000 ? 3 : -1;
			if (tab >= 0 && !isFlagSet(id)) {
				this.completed[tab] = false;
			}
		}
	}

	/** The theme store is left: its preview images are freed. */
	public void beginUnload() {
		if (this.previewImages != null) {
			for (int i = 0; i < this.previewImages.length; i++) {
				releaseImage(this.previewImages[i]);
			}
		}
		releaseImage(this.previewSecondTexture);
	}

	/** Coin packs can be sold: the store's prices have arrived. */
	public boolean hasCoinPackPrices() {
		return this.gameSettings.hasDetails();
	}

	/** Seconds as m:ss (h:mm:ss from an hour on) appended to sb. */
	public void formatTime(int seconds, StringBuffer sb, int maxChars) {
		if (seconds < 0) {
			seconds = 0;
		}
		int h = seconds / 3600;
		int m = seconds / 60 % 60;
		int s = seconds % 60;
		if (h > 0) {
			sb.append(h).append(':');
			if (m < 10) {
				sb.append('0');
			}
		}
		sb.append(m).append(':');
		if (s < 10) {
			sb.append('0');
		}
		sb.append(s);
	}

	// Drawing, text, math and layout (engine-draw)

	// ---- state of the drawing helpers (engine-draw) ----
	// Previous value is returned by setHudFlags: bits 1/2/4/8 = left/top/right/bottom edge. While an
	// edge bit is set, a fill that touches that edge of the game area runs on to the edge of the
	// surface (over the insets and the banner strip) instead of stopping at the game area.
	public int hudFlags;
	// false until something has been drawn since the last clearNeedsInit(boolean, boolean)
	public boolean needsInit;
	// number of textured draws since the last clearNeedsInit(boolean, boolean)
	public int drawCount;
	// the engine-owned button icons drawn by drawButton(kind, ...), one per kind
	public BitmapTexture[] buttonIcons = new BitmapTexture[16];
	// image of the back button (drawBackButton)
	public BitmapTexture backButtonImage;
	// the current card selection rectangle (setHighlightBounds)
	public int highlightX;
	public int highlightY;
	public int highlightWidth;
	public int highlightHeight;
	// stack of setViewport rectangles (x, y, w, h), restored by resetViewport
	private int[] viewportStack = new int[4 * 16];
	private int viewportDepth;

	private static final int[] SIN_TABLE = buildSinTable();
	private static final int[] CRC_TABLE = buildCrcTable();

	// Image names of drawButton kinds 1..10 (0 and unknown kinds draw nothing).
	private static final String[] BUTTON_ICON_NAMES = {
		null,
		"/m2_home_gmg_button.png",
		"/m2_home_stickers_button.png",
		"/m2_home_leaderboard_button.png",
		"/m2_home_shop_button.png",
		"/m2_home_support_button.png",
		"/m2_home_settings_button.png",
		"/m2_home_tutorial_button.png",
		"/m2_home_facebook_button2.png",
		"/m2_game_help_btn.png",
		"/m2_home_rules_button.png",
	};

	// ---- fixed-point math (14-bit: 16384 = 1.0, and 16384 = one full turn for angles) ----

	private static int[] buildSinTable() {
		int[] t = new int[16384];
		for (int i = 0; i < 16384; i++) {
			t[i] = (int) Math.round(Math.sin(i * Math.PI / 8192.0) * 16384.0);
		}
		return t;
	}

	private static int[] buildCrcTable() {
		int[] t = new int[256];
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
			}
			t[n] = c;
		}
		return t;
	}

	/**
	 * 14-bit sine: angle in 1/16384 of a turn (4096 = 90 degrees, 8192 = 180), result 16384 = 1.0.
	 * sinTable(a + 4096) is the cosine. Any int angle is accepted (it wraps).
	 */
	public int sinTable(int angle) {
		return SIN_TABLE[angle & 16383];
	}

	/**
	 * Square root in 14-bit fixed point: sqrt(v << 14) == sqrt(v) << 14.
	 * Negative input gives 0.
	 */
	public int sqrt(int value) {
		if (value <= 0) {
			return 0;
		}
		long n = (long) value << 14;
		long r = (long) Math.sqrt((double) n);
		while (r * r > n) {
			r--;
		}
		while ((r + 1) * (r + 1) <= n) {
			r++;
		}
		return (int) r;
	}

	/** Smallest power of two >= n (1 for n <= 1). */
	public int nextPowerOfTwo(int n) {
		int p = 1;
		while (p < n && p > 0) {
			p <<= 1;
		}
		return p;
	}

	/** CRC-32 (PNG/zlib polynomial) of buf[start..end). */
	public int computeCrc32(byte[] buf, int end, int start) {
		int c = 0xFFFFFFFF;
		for (int i = start; i < end; i++) {
			c = CRC_TABLE[(c ^ buf[i]) & 0xFF] ^ (c >>> 8);
		}
		return ~c;
	}

	private static int clampFraction(long f) {
		return f < 0 ? 0 : (f > 16384 ? 16384 : (int) f);
	}

	/** Fraction elapsed/duration in 14-bit, clamped to 0..16384 (duration <= 0 gives 16384). */
	public long fixedRatio(int elapsed, int duration) {
		if (duration <= 0) {
			return 16384L;
		}
		return clampFraction(((long) elapsed << 14) / duration);
	}

	/**
	 * Ease in and out (cosine) of a 14-bit progress value: 0 -> 0, 8192 -> 8192, 16384 -> 16384,
	 * slow at both ends.
	 */
	public int ease(int t) {
		t = clampFraction(t);
		return (16384 - sinTable(t / 2 + 4096)) / 2;
	}

	/**
	 * Ease-out progress of elapsed over duration, 0..16384 (fast start, slow end): a quarter sine.
	 * Used for 300 ms open/close zooms.
	 */
	public int getCardOffset(int elapsed, int duration) {
		int t = (int) fixedRatio(elapsed, duration);
		return sinTable(t >> 2);
	}

	/**
	 * Ease-out with an overshoot of the given 14-bit amplitude: starts at 0, passes 16384 and
	 * settles on exactly 16384 at elapsed == duration.
	 */
	public int easeScale(int elapsed, int duration, int amplitude) {
		int t = (int) fixedRatio(elapsed, duration);
		int base = sinTable(t >> 2);
		int bump = (int) ((long) sinTable(t >> 1) * amplitude >> 14);
		return base + (int) ((long) bump * (16384 - t) >> 14);
	}

	/**
	 * Pulse: 16384 + amplitude * sin(pi * t / period), i.e. grows by amplitude at mid-period and
	 * is back at 1.0 at both ends.
	 */
	public int scaleBySize(int t, int period, int amplitude) {
		int f = (int) fixedRatio(t, period);
		return 16384 + (int) ((long) sinTable(f >> 1) * amplitude >> 14);
	}

	/**
	 * Open/close zoom over duration ms: opening runs 0 -> 16384 with a small overshoot, closing
	 * runs 16384 -> 0 (accelerating).
	 */
	public int scaleByRatio(int elapsed, int duration, boolean opening) {
		if (opening) {
			return easeScale(elapsed, duration, 2458);
		}
		int t = (int) fixedRatio(elapsed, duration);
		return sinTable((t >> 2) + 4096);
	}

	/**
	 * 14-bit ratio step/total; with eased set the ratio overshoots by amplitude (as easeScale),
	 * otherwise it is linear.
	 */
	public long getRatioScale(int step, int total, boolean eased, int amplitude) {
		if (eased) {
			return easeScale(step, total, amplitude);
		}
		return fixedRatio(step, total);
	}

	/**
	 * Envelope: 0 at start, rises to peak over riseTime, holds, falls back to 0 over fallTime
	 * ending at end (times relative to start). Outside start..end it is 0.
	 */
	public int fadeAlpha(int peak, int t, int start, int riseTime, int fallTime, int end) {
		int dt = t - start;
		int total = end - start;
		if (dt <= 0 || dt >= total) {
			return 0;
		}
		if (riseTime > 0 && dt < riseTime) {
			return (int) ((long) peak * dt / riseTime);
		}
		int fallStart = total - fallTime;
		if (fallTime > 0 && dt > fallStart) {
			return (int) ((long) peak * (total - dt) / fallTime);
		}
		return peak;
	}

	/**
	 * Interpolates from..to by the 14-bit progress t (clamped), with optional ease-in (slow start)
	 * and ease-out (slow end); both set gives ease in-out.
	 */
	public int interpolate(int from, int to, int t, boolean easeIn, boolean easeOut) {
		int f = clampFraction(t);
		if (easeIn && easeOut) {
			f = ease(f);
		} else if (easeIn) {
			f = 16384 - sinTable((f >> 2) + 4096);
		} else if (easeOut) {
			f = sinTable(f >> 2);
		}
		return from + (int) ((long) (to - from) * f >> 14);
	}

	/** Mixes two RGB colours: t / range of the way from c1 to c2 (t clamped to 0..range). */
	public int blendColor(int c1, int c2, int t, int range) {
		if (range <= 0) {
			return c2;
		}
		if (t < 0) {
			t = 0;
		}
		if (t > range) {
			t = range;
		}
		int r = ((c1 >> 16) & 255) + (int) ((long) (((c2 >> 16) & 255) - ((c1 >> 16) & 255)) * t / range);
		int g = ((c1 >> 8) & 255) + (int) ((long) (((c2 >> 8) & 255) - ((c1 >> 8) & 255)) * t / range);
		int b = (c1 & 255) + (int) ((long) ((c2 & 255) - (c1 & 255)) * t / range);
		return (r << 16) | (g << 8) | b;
	}

	// ---- text formatting into StringBuffers: (buffer, position (-1 = append), ...) ----

	private static void insertAt(StringBuffer sb, int pos, CharSequence s) {
		if (pos < 0 || pos >= sb.length()) {
			sb.append(s);
		} else {
			sb.insert(pos, s);
		}
	}

	/**
	 * Writes value with thousands separators ("12,345") at pos (-1 = append). Bit 1 of flags puts
	 * a '+' in front of positive values.
	 */
	public void appendFormattedNumber(StringBuffer sb, int pos, long value, int flags) {
		StringBuffer out = new StringBuffer(16);
		long v = value;
		boolean negative = v < 0;
		if (negative) {
			v = -v;
		}
		String digits = Long.toString(v);
		int lead = digits.length() % 3;
		if (lead == 0) {
			lead = 3;
		}
		out.append(digits, 0, lead);
		for (int i = lead; i < digits.length(); i += 3) {
			out.append(',');
			out.append(digits, i, i + 3);
		}
		if (negative) {
			out.insert(0, '-');
		} else if ((flags & 1) != 0 && value > 0) {
			out.insert(0, '+');
		}
		insertAt(sb, pos, out);
	}

	/** Writes text URL-encoded (UTF-8, form encoding) at pos (-1 = append); null writes nothing. */
	public void bodyTextF(StringBuffer sb, int pos, String text, int flags) {
		if (text == null) {
			return;
		}
		try {
			insertAt(sb, pos, java.net.URLEncoder.encode(text, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			insertAt(sb, pos, text);
		}
	}

	/**
	 * Prepares display text from pos (-1 = the whole buffer): plain line breaks ('\n', "\r\n") and
	 * tabs become the engine's markup (a backslash is a line break, see drawWrappedText) and a
	 * space.
	 */
	public void formatText(StringBuffer sb, int pos) {
		int i = pos < 0 ? 0 : pos;
		while (i < sb.length()) {
			char ch = sb.charAt(i);
			if (ch == '\r') {
				if (i + 1 < sb.length() && sb.charAt(i + 1) == '\n') {
					sb.deleteCharAt(i);
				} else {
					sb.setCharAt(i, '\\');
				}
				continue;
			}
			if (ch == '\n') {
				sb.setCharAt(i, '\\');
			} else if (ch == '\t') {
				sb.setCharAt(i, ' ');
			}
			i++;
		}
	}

	// ---- fills, flags and viewport ----

	/** Sets the fill colour (RGB) used by fillRect, Renderer.fillRect/drawCircle and monochrome text. */
	public void setScroll2(int color) {
		this.fadeColor = color & 0xFFFFFF;
	}

	/**
	 * Fills x, y, w, h in the current fill colour at renderer.alpha. Edges that touch the game
	 * area's border run on to the surface edge for the sides enabled in hudFlags.
	 */
	public void fillRect(int x, int y, int w, int h) {
		if (this.hudFlags != 0) {
			int surfaceW = GS60_Android_Main.activity != null && GS60_Android_Main.activity.viewWidth > 0 ? GS60_Android_Main.activity.viewWidth : this.screenWidth;
			int surfaceH = GS60_Android_Main.activity != null && GS60_Android_Main.activity.viewHeight > 0 ? GS60_Android_Main.activity.viewHeight : this.screenHeight;
			if ((this.hudFlags & 1) != 0 && x <= 0) {
				w += x + this.dragOriginX;
				x = -this.dragOriginX;
			}
			if ((this.hudFlags & 2) != 0 && y <= 0) {
				h += y + this.dragOriginY;
				y = -this.dragOriginY;
			}
			if ((this.hudFlags & 4) != 0 && x + w >= this.screenWidth) {
				w = surfaceW - this.dragOriginX - x;
			}
			if ((this.hudFlags & 8) != 0 && y + h >= this.screenHeight) {
				h = surfaceH - this.dragOriginY - y;
			}
		}
		if (w > 0 && h > 0) {
			this.renderer.fillRect(x, y, w, h);
		}
	}

	/**
	 * Dims the whole surface with black at the given alpha (0..255; 192 = strong dim), leaving the
	 * fill colour and the renderer alpha as they were.
	 */
	public void drawFrame(int shade) {
		if (shade <= 0) {
			return;
		}
		int savedAlpha = this.renderer.alpha;
		int savedColor = this.fadeColor;
		int savedFlags = this.setHudFlags(15, false);
		this.renderer.alpha = shade > 255 ? 255 : shade;
		this.setScroll2(0);
		this.fillRect(0, 0, this.screenWidth, this.screenHeight);
		this.setHudFlags(savedFlags, true);
		this.fadeColor = savedColor;
		this.renderer.alpha = savedAlpha;
	}

	/**
	 * Replaces the HUD edge flags (see hudFlags) and returns the previous ones. Callers save with
	 * setHudFlags(x, false) and put the saved value back with setHudFlags(saved, true).
	 */
	public int setHudFlags(int flags, boolean restore) {
		int previous = this.hudFlags;
		this.hudFlags = flags;
		return previous;
	}

	/**
	 * Restricts drawing to x, y, w, h (game coordinates, scissor) until resetViewport; calls nest.
	 * BitmapFont sets the text band here after each glyph.
	 */
	public void setViewport(int x, int y, int w, int h) {
		if (this.viewportDepth < this.viewportStack.length / 4) {
			int i = this.viewportDepth * 4;
			this.viewportStack[i] = x;
			this.viewportStack[i + 1] = y;
			this.viewportStack[i + 2] = w;
			this.viewportStack[i + 3] = h;
			this.viewportDepth++;
		}
		this.renderer.setClip(x, y, w < 0 ? 0 : w, h < 0 ? 0 : h, 0);
	}

	/** Ends the innermost setViewport: the enclosing one applies again, or no clip at all. */
	public void resetViewport() {
		if (this.viewportDepth > 0) {
			this.viewportDepth--;
		}
		if (this.viewportDepth > 0) {
			int i = (this.viewportDepth - 1) * 4;
			this.renderer.setClip(this.viewportStack[i], this.viewportStack[i + 1], this.viewportStack[i + 2], this.viewportStack[i + 3], 0);
		} else {
			this.renderer.disableScissor();
		}
	}

	/**
	 * Back to the plain drawing state after an overlay: full alpha, normal blending, no clip, the
	 * default font with its default colour, and no text-tag state carried over.
	 */
	public void resetCursor() {
		this.renderer.alpha = 255;
		this.renderer.premultiplied = false;
		if (this.viewportDepth > 0 || this.renderer.isScissorEnabled()) {
			this.viewportDepth = 0;
			this.renderer.disableScissor();
		}
		this.keepTagState = false;
		this.rescanTags = false;
		if (this.brush != null) {
			this.brush.matchVariant(0, this.brush.textColor, 0);
		}
	}

	/** Marks that something was drawn this frame (called after every image draw). */
	public void clearNeedsInit() {
		this.needsInit = false;
		this.drawCount++;
	}

	/**
	 * Starts a fresh drawing state for a screen that is (re)entered: needsInit becomes true (nothing
	 * drawn yet) and the draw count restarts. Unless keepPressed, the pressed-region highlight
	 * (pendingAction2) is dropped so no stale press shows; unless keepTextState the text-tag state
	 * is dropped too.
	 */
	public void clearNeedsInit(boolean keepPressed, boolean keepTextState) {
		this.needsInit = true;
		this.drawCount = 0;
		if (!keepPressed) {
			this.pendingAction2 = 0;
		}
		if (!keepTextState) {
			this.keepTagState = false;
			this.rescanTags = true;
		}
	}

	// ---- touch regions (registered while drawing; read by the touch path) ----

	/**
	 * Sink of Renderer.clipAndDraw: records the region (x, y, w, h already clipped and in screen
	 * coordinates) with its command id and flags for the touch path, and returns whether it is the
	 * pressed region right now (pointer down inside it and pendingAction2 == id, id != 0; flag 64
	 * regions count as pressed whenever the pointer is down inside them).
	 */
	public boolean addTouchRegion(int x, int y, int w, int h, int id, int flags) {
		if (this.touchRegions != null && (this.touchRegionCount + 1) * 6 <= this.touchRegions.length) {
			int i = this.touchRegionCount * 6;
			this.touchRegions[i] = x;
			this.touchRegions[i + 1] = y;
			this.touchRegions[i + 2] = w;
			this.touchRegions[i + 3] = h;
			this.touchRegions[i + 4] = id;
			this.touchRegions[i + 5] = flags;
			this.touchRegionCount++;
		}
		if (!this.active) {
			return false;
		}
		int px = this.pointerX - this.dragOriginX;
		int py = this.pointerY - this.dragOriginY;
		boolean inside = px >= x && px < x + w && py >= y && py < y + h;
		if (!inside) {
			return false;
		}
		if ((flags & 64) != 0) {
			return true;
		}
		return id != 0 && this.pendingAction2 == id;
	}

	/**
	 * Index of the topmost (last registered) touch region containing the point (view pixels), or
	 * -1. The touch path reads id = touchRegions[i * 6 + 4], flags = touchRegions[i * 6 + 5].
	 */
	public int findTouchRegion(int x, int y) {
		int px = x - this.dragOriginX;
		int py = y - this.dragOriginY;
		for (int r = this.touchRegionCount - 1; r >= 0; r--) {
			int i = r * 6;
			if (px >= this.touchRegions[i] && px < this.touchRegions[i] + this.touchRegions[i + 2]
					&& py >= this.touchRegions[i + 1] && py < this.touchRegions[i + 1] + this.touchRegions[i + 3]) {
				return r;
			}
		}
		return -1;
	}

	// ---- pressable sprites: register a touch region and push a press transform ----

	/**
	 * (x, y, w, h) = the sprite's own rectangle as the caller draws it after this call;
	 * (dx, dy, dw, dh) = where it appears on screen; id = command id (0 = none); press = how much
	 * the sprite shrinks while pressed, in 1/1000 (50 = to 95%); margin = extra touch area on every
	 * side. The touch region is cut to the clip rectangle (clipX, clipW, clipY, clipH) and passed
	 * to renderer.clipAndDraw with flags. Pushes one transform level that maps (x, y, w, h) onto
	 * (dx, dy, dw, dh), shrunk about its centre while pressed: pair it with renderer.popMatrix.
	 */
	public void drawRotatedSprite(int x, int y, int w, int h, int dx, int dy, int dw, int dh, int id, int press, int margin, int clipX, int clipW, int clipY, int clipH, int flags) {
		int rx = dx - margin;
		int ry = dy - margin;
		int rw = dw + margin * 2;
		int rh = dh + margin * 2;
		// the clip rectangle applies with flag 512, as in Renderer.clipAndDraw
		if ((flags & 512) != 0) {
			if (rx < clipX) {
				rw -= clipX - rx;
				rx = clipX;
			}
			if (ry < clipY) {
				rh -= clipY - ry;
				ry = clipY;
			}
			if (rx + rw > clipX + clipW) {
				rw = clipX + clipW - rx;
			}
			if (ry + rh > clipY + clipH) {
				rh = clipY + clipH - ry;
			}
		}
		boolean pressed = id != 0 && this.renderer.clipAndDraw(rx, ry, rw, rh, id, flags);
		int sx = w > 0 ? (int) (((long) dw << 14) / w) : 16384;
		int sy = h > 0 ? (int) (((long) dh << 14) / h) : 16384;
		if (pressed && press > 0) {
			int shrink = 16384 - (int) (16384L * (press > 900 ? 900 : press) / 1000);
			sx = (int) ((long) sx * shrink >> 14);
			sy = (int) ((long) sy * shrink >> 14);
		}
		int dcx = dx + dw / 2;
		int dcy = dy + dh / 2;
		this.renderer.transform(sx, sy, dcx << 14, dcy << 14, 0);
		this.renderer.translate((dcx - (x + w / 2)) << 14, (dcy - (y + h / 2)) << 14);
	}

	/** drawRotatedSprite with no clip limit and flags 792 (mapped, scissored, pressable). */
	public void drawSpriteFull(int x, int y, int w, int h, int dx, int dy, int dw, int dh, int id, int press, int margin, int clipX, int clipW, int clipY, int clipH) {
		this.drawRotatedSprite(x, y, w, h, dx, dy, dw, dh, id, press, margin, clipX, clipW, clipY, clipH, 792);
	}

	/** drawRotatedSprite without a clip rectangle and with flags 792. */
	public void drawSprite(int x, int y, int w, int h, int dx, int dy, int dw, int dh, int id, int press, int margin) {
		this.drawRotatedSprite(x, y, w, h, dx, dy, dw, dh, id, press, margin, -1000000, 2000000, -1000000, 2000000, 792);
	}

	// ---- images ----

	/**
	 * The engine images of the player panel and the sign-in result (CommandQueue states 16, 17):
	 * the avatar frame (the tinted cell stroke that the leaderboard rows draw over their avatars),
	 * the level bar, and the sheet of the panel's icon buttons (measureText draws them on the
	 * action button).
	 */
	public void loadPanelImages() {
		this.avatarFrameImage = this.ensureImage(this.avatarFrameImage, "/m2_sticker_cell_stroke.png");
		this.levelBarImage = this.ensureImage(this.levelBarImage, "/m2_sticker_fillbar_large.png");
		this.iconButtonImage = this.ensureImage(this.iconButtonImage, "/m2_action_btn.png");
	}

	/** Loads img from name when it is missing or not loaded; returns the (possibly unloaded) object. */
	private BitmapTexture ensureImage(BitmapTexture img, String name) {
		if (img == null) {
			img = new BitmapTexture();
		}
		if (!img.isLoaded()) {
			img.load(name);
		}
		return img;
	}

	/**
	 * Draws the source rectangle (sx, sy, sw, sh) of bt stretched over x, y, w, h, tinted with
	 * color (0xFFFFFF = none) at renderer.alpha. Unloaded images draw nothing.
	 */
	private void drawImageScaled(BitmapTexture bt, int x, int y, int w, int h, int sx, int sy, int sw, int sh, int color) {
		if (bt == null || !bt.isLoaded() || w <= 0 || h <= 0 || sw <= 0 || sh <= 0) {
			return;
		}
		if (bt.tileCount == 1) {
			this.renderer.drawQuadTextured(bt, x << 14, y << 14, x + w << 14, y << 14, x << 14, y + h << 14, x + w << 14, y + h << 14,
					sx << 14, sy << 14, sw << 14, sh << 14, color, 0, 0, 0);
		} else {
			this.renderer.transform((int) (((long) w << 14) / sw), (int) (((long) h << 14) / sh), x << 14, y << 14, 0);
			this.renderer.drawTiled(bt, x, y, sw, sh, x - sx, y - sy, color, 0);
			this.renderer.popMatrix();
		}
		this.clearNeedsInit();
	}

	/**
	 * Draws (srcX, srcY, srcW, srcH) of bt stretched over x, y, w, h with the tint color. Flag 2
	 * stretches the whole image instead of the source rectangle.
	 */
	public void drawSpriteScaled(BitmapTexture bt, int x, int y, int w, int h, int srcX, int srcY, int srcW, int srcH, int color, int flags) {
		if (bt == null) {
			return;
		}
		if ((flags & 2) != 0) {
			srcX = 0;
			srcY = 0;
			srcW = bt.getWidth();
			srcH = bt.getHeight();
		}
		this.drawImageScaled(bt, x, y, w, h, srcX, srcY, srcW, srcH, color);
	}

	/**
	 * Draws the whole of bt stretched over x, y, w, h and turning about its centre, one turn per
	 * second (the loading spinner). Flag 1 keeps it still.
	 */
	public void drawRotatedSprite(BitmapTexture bt, int x, int y, int w, int h, int color, int flags) {
		if (bt == null || !bt.isLoaded()) {
			return;
		}
		int angle = (flags & 1) != 0 ? 0 : (int) (SystemClock.uptimeMillis() % 1000L * 16384L / 1000L);
		this.renderer.transform(16384, 16384, x + w / 2 << 14, y + h / 2 << 14, angle);
		this.drawImageScaled(bt, x, y, w, h, 0, 0, bt.getWidth(), bt.getHeight(), color);
		this.renderer.popMatrix();
	}

	/**
	 * Nine-slice: the (texX, texY, texW, texH) part of bt with borders gridX/gridY (source pixels)
	 * stretched over x, y, w, h. The borders are drawn at scale (14-bit) of their source size, so
	 * corners keep their shape whatever the box size. color tints it (0xFFFFFF = none); flag bit 2
	 * leaves the centre empty.
	 */
	public void drawNineSlice(BitmapTexture bt, int x, int y, int w, int h, int texW, int texH, int gridX, int gridY, int texX, int texY, int flags, int color, long scale) {
		if (bt == null || !bt.isLoaded() || w <= 0 || h <= 0) {
			return;
		}
		if (scale <= 0) {
			scale = 16384;
		}
		if (scale == 16384) {
			this.renderer.drawGrid(bt, x, y, Math.max(w, gridX * 2), Math.max(h, gridY * 2), texW, texH, gridX, gridY, texX, texY, flags, color);
		} else {
			int lw = (int) (((long) w << 14) / scale);
			int lh = (int) (((long) h << 14) / scale);
			this.renderer.transform((int) scale, (int) scale, x << 14, y << 14, 0);
			this.renderer.drawGrid(bt, x, y, Math.max(lw, gridX * 2), Math.max(lh, gridY * 2), texW, texH, gridX, gridY, texX, texY, flags, color);
			this.renderer.popMatrix();
		}
		this.clearNeedsInit();
	}

	/**
	 * The corner scale that fits a texW x texH nine-slice image to a w x h box: box height over
	 * image height, but no more than box width over image width (14-bit).
	 */
	private static int fitScale(int w, int h, int texW, int texH) {
		if (texW <= 0 || texH <= 0 || w <= 0 || h <= 0) {
			return 16384;
		}
		long byHeight = ((long) h << 14) / texH;
		long byWidth = ((long) w << 14) / texW;
		return (int) Math.max(1L, Math.min(byHeight, byWidth));
	}

	/**
	 * drawNineSlice with the corners scaled to fit the box (fitScale); returns that 14-bit scale,
	 * which callers reuse for insets measured on the image.
	 */
	public int measureSpriteAlt(BitmapTexture bt, int x, int y, int w, int h, int texW, int texH, int gridX, int gridY, int texX, int texY, int flags, int color) {
		int scale = fitScale(w, h, texW, texH);
		this.drawNineSlice(bt, x, y, w, h, texW, texH, gridX, gridY, texX, texY, flags, color, scale);
		return scale;
	}

	/** measureSpriteAlt untinted; returns the corner scale. */
	public int measureSpriteScaled(BitmapTexture bt, int x, int y, int w, int h, int texW, int texH, int gridX, int gridY, int texX, int texY, int flags) {
		return this.measureSpriteAlt(bt, x, y, w, h, texW, texH, gridX, gridY, texX, texY, flags, 16777215);
	}

	/** measureSpriteAlt of the image from its top-left corner; returns the corner scale. */
	public int measureSpriteWidth(BitmapTexture bt, int x, int y, int w, int h, int texW, int texH, int gridX, int gridY, int flags, int color) {
		return this.measureSpriteAlt(bt, x, y, w, h, texW, texH, gridX, gridY, 0, 0, flags, color);
	}

	/**
	 * Draws the icon of a menu button kind (1 more games, 2 stickers, 3 leaderboard, 4 shop,
	 * 5 support, 6 settings, 7 tutorial, 8 facebook, 9 help, 10 rules) over x, y, w, h, grown by
	 * glowScale (14-bit) about its centre; badge adds a red dot at its top-right corner.
	 */
	public void drawButton(int kind, int x, int y, int w, int h, int glowScale, boolean badge) {
		if (kind <= 0 || kind >= BUTTON_ICON_NAMES.length) {
			return;
		}
		BitmapTexture icon = this.ensureImage(this.buttonIcons[kind], BUTTON_ICON_NAMES[kind]);
		this.buttonIcons[kind] = icon;
		boolean scaled = glowScale > 0 && glowScale != 16384;
		if (scaled) {
			this.renderer.transform(glowScale, glowScale, x + w / 2 << 14, y + h / 2 << 14, 0);
		}
		this.drawImageScaled(icon, x, y, w, h, 0, 0, icon.getWidth(), icon.getHeight(), 16777215);
		if (scaled) {
			this.renderer.popMatrix();
		}
		if (badge) {
			drawButtonBadge(x, y, w, h);
		}
	}

	// ---- text (through the current BitmapFont, scaled to the requested text height) ----

	/** The font text is drawn with: the last one coloured through matchVariant, else the brush. */
	private BitmapFont currentFont() {
		BitmapFont f = this.textRenderer != null ? this.textRenderer : this.brush;
		return f != null && f.glyphHeight > 0 ? f : null;
	}

	/** Width of text[start, start + len) in the font's own pixels (tags not counted). */
	private int nativeWidth(BitmapFont f, String text, int start, int len) {
		if (len <= 0) {
			return 0;
		}
		if (f == null) {
			return len * 8;
		}
		return f.substringWidth(text, start, len);
	}

	/** Line height of the current font in pixels (a screen-relative size while no font is loaded). */
	public int getTextLeading() {
		BitmapFont f = this.currentFont();
		if (f != null) {
			return f.glyphHeight;
		}
		int side = this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight;
		return side > 0 ? side / 20 : 16;
	}

	/**
	 * Width text takes when drawn h pixels high in a box w wide: its natural width at that height,
	 * or w when it would not fit (drawScaledText shrinks it then).
	 */
	public int measureScaledText(String text, int w, int h) {
		if (text == null || h <= 0) {
			return 0;
		}
		BitmapFont f = this.currentFont();
		int gh = f != null ? f.glyphHeight : 16;
		int natural = this.nativeWidth(f, text, 0, text.length());
		int width = (int) ((long) natural * h / gh);
		if (w > 0 && width > w) {
			width = w;
		}
		return width;
	}

	/**
	 * One line of text h pixels high in the box x, y, w, h: align 0 left, 1 centred, 2 right.
	 * Text too wide for w is scaled down to fit (and centred vertically in h). Colour and font are
	 * the current ones (BitmapFont.matchVariant); {push ...}{pop} tags are honoured. Returns the
	 * drawn width.
	 */
	public int drawScaledText(String text, int x, int y, int w, int h, int align, int flags) {
		if (text == null || text.length() == 0 || h <= 0) {
			return 0;
		}
		BitmapFont f = this.currentFont();
		if (f == null) {
			return this.measureScaledText(text, w, h);
		}
		int gh = f.glyphHeight;
		int natural = this.nativeWidth(f, text, 0, text.length());
		if (natural <= 0) {
			return 0;
		}
		int scale = (int) (((long) h << 14) / gh);
		int width = (int) ((long) natural * scale >> 14);
		if (w > 0 && width > w) {
			scale = (int) (((long) w << 14) / natural);
			width = w;
		}
		int height = (int) ((long) gh * scale >> 14);
		int left = align == 1 ? x + (w - width) / 2 : (align == 2 ? x + w - width : x);
		int top = y + (h - height) / 2;
		this.renderer.transform(scale, scale, left << 14, top << 14, 0);
		f.drawString(text, 0, text.length(), left, top, -1, 0);
		this.renderer.popMatrix();
		return width;
	}

	/**
	 * Word-wrapped text (13-argument form). x is the anchor of each line (left edge for align 0,
	 * centre for 1, right edge for 2); lines wrap at w pixels and are fontSize pixels high (0 = the
	 * font's own size), lineGap pixels apart; every backslash ('\\') or '\n' after the first in a
	 * run adds paraGap. yOffset moves the block down, indent moves it right.
	 * With start < 0 the whole text is laid out and its height is returned. With start >= 0 one
	 * page of at most h pixels is laid out from that character and the start of the next page is
	 * returned, or -1 when the text ends on this page. With draw false nothing is drawn (measure
	 * only). Afterwards lineCount holds the number of lines, coinsBalance the widest line's width
	 * and animFrame how many words were wider than w (they are broken between characters when
	 * lineWrapPending was set; the flag is cleared).
	 */
	public int drawWrappedText(boolean draw, String text, int x, int y, int w, int h, int yOffset, int lineGap, int paraGap, int indent, int align, int start, int fontSize) {
		boolean paging = start >= 0;
		boolean breakWords = this.lineWrapPending;
		this.lineWrapPending = false;
		this.lineCount = 0;
		this.animFrame = 0;
		this.coinsBalance = 0;
		if (text == null) {
			return paging ? -1 : 0;
		}
		BitmapFont f = this.currentFont();
		int gh = f != null ? f.glyphHeight : 16;
		int size = fontSize > 0 ? fontSize : gh;
		int scale = (int) (((long) size << 14) / gh);
		int maxNative = scale > 0 ? (int) (((long) w << 14) / scale) : w;
		int n = text.length();
		int pos = paging ? start : 0;
		int top = y + yOffset;
		int lineTop = top;
		int bottom = top;
		int lines = 0;
		while (pos < n) {
			int lineStart = pos;
			int lineEnd = -1;
			int next = -1;
			int breaks = 0;
			int lastSpace = -1;
			int i = pos;
			while (i < n) {
				char ch = text.charAt(i);
				if (ch == '{') {
					int close = text.indexOf('}', i);
					i = close < 0 ? n : close + 1;
					continue;
				}
				if (ch == '\\' || ch == '\n') {
					int k = i;
					while (k < n && (text.charAt(k) == '\\' || text.charAt(k) == '\n' || text.charAt(k) == '\r')) {
						if (text.charAt(k) != '\r') {
							breaks++;
						}
						k++;
					}
					lineEnd = i;
					next = k;
					break;
				}
				if (ch == ' ') {
					lastSpace = i;
				} else if (this.nativeWidth(f, text, lineStart, i + 1 - lineStart) > maxNative && i > lineStart) {
					if (lastSpace > lineStart) {
						lineEnd = lastSpace;
						next = lastSpace + 1;
					} else {
						// a single word wider than the line
						this.animFrame++;
						if (breakWords) {
							lineEnd = i;
							next = i;
						} else {
							int k = i;
							while (k < n && text.charAt(k) != ' ' && text.charAt(k) != '\\' && text.charAt(k) != '\n') {
								k++;
							}
							lineEnd = k;
							next = k < n && text.charAt(k) == ' ' ? k + 1 : k;
						}
					}
					break;
				}
				i++;
			}
			if (lineEnd < 0) {
				lineEnd = n;
				next = n;
			}
			int trimmed = lineEnd;
			while (trimmed > lineStart && text.charAt(trimmed - 1) == ' ') {
				trimmed--;
			}
			if (paging && lines > 0 && lineTop + size - top > h) {
				break;
			}
			int lineWidth = (int) ((long) this.nativeWidth(f, text, lineStart, trimmed - lineStart) * scale >> 14);
			if (lineWidth > this.coinsBalance) {
				this.coinsBalance = lineWidth;
			}
			if (draw && f != null && trimmed > lineStart) {
				int left = align == 1 ? x - lineWidth / 2 : (align == 2 ? x - lineWidth : x + indent);
				this.renderer.transform(scale, scale, left << 14, lineTop << 14, 0);
				f.drawString(text, lineStart, trimmed - lineStart, left, lineTop, -1, 0);
				this.renderer.popMatrix();
			}
			lines++;
			bottom = lineTop + size;
			lineTop = bottom + lineGap + (breaks > 1 ? (breaks - 1) * paraGap : 0);
			pos = next;
			if (breaks == 0) {
				while (pos < n && text.charAt(pos) == ' ') {
					pos++;
				}
			}
		}
		this.lineCount = lines;
		if (paging) {
			return pos >= n ? -1 : pos;
		}
		return bottom - top;
	}

	/** drawWrappedText in the current font's own size (12-argument form, used for paging). */
	public int drawWrappedText(boolean draw, String text, int x, int y, int w, int h, int yOffset, int lineGap, int paraGap, int indent, int align, int start) {
		return this.drawWrappedText(draw, text, x, y, w, h, yOffset, lineGap, paraGap, indent, align, start, 0);
	}

	// ---- buttons with labels ----

	/**
	 * Core of the labelled buttons. style 0 = the plain action button image (actionButton),
	 * style 1 = the fill image tinted fillColor under the stroke image tinted strokeColor. w <= 0
	 * sizes the button to its label and makes x the button's centre. textW <= 0 means 85% of w;
	 * textH 0 means 60% of h and a negative textH is that percentage of the height inside the
	 * image border; textDy moves the label down. The label uses the current font colour. With draw
	 * false only the layout is done. enabled false draws at half alpha and registers no touch
	 * region. Returns the corner scale of the image (14-bit).
	 */
	private int drawLabelButton(Object label, int id, int press, int x, int y, int w, int h, int textW, int textH, int textDy, boolean draw, boolean enabled, int style, int fillColor, int strokeColor) {
		BitmapTexture base;
		BitmapTexture stroke = null;
		if (style == 0) {
			this.actionButton = this.ensureImage(this.actionButton, "/m2_action_btn.png");
			base = this.actionButton;
		} else {
			this.actionFill = this.ensureImage(this.actionFill, "/m2_action_btn_fill.png");
			this.actionStroke = this.ensureImage(this.actionStroke, "/m2_action_btn_stroke.png");
			base = this.actionFill;
			stroke = this.actionStroke;
		}
		int imgW = base.getWidth();
		int imgH = base.getHeight();
		int scale = imgH > 0 ? (int) (((long) h << 14) / imgH) : 16384;
		if (scale > 16384 * 4) {
			scale = 16384 * 4;
		}
		int border = (int) ((long) (imgH / 3) * scale >> 14);
		String text = label != null ? label.toString() : null;
		if (textH == 0) {
			textH = h * 6 / 10;
		} else if (textH < 0) {
			textH = (h - border * 2) * -textH / 100;
		}
		if (w <= 0) {
			int measured = text != null ? this.measureScaledText(text, 0, textH) : 0;
			w = measured + h;
			x -= w / 2;
		}
		if (textW <= 0) {
			textW = w * 85 / 100;
		}
		if (!draw) {
			return scale;
		}
		int savedAlpha = this.renderer.alpha;
		if (!enabled) {
			this.renderer.alpha = savedAlpha / 2;
		}
		this.drawSprite(x, y, w, h, x, y, w, h, enabled ? id : 0, press, 0);
		if (base.isLoaded()) {
			this.drawNineSlice(base, x, y, w, h, imgW, imgH, imgW / 3, imgH / 3, 0, 0, 1, style == 0 ? 16777215 : fillColor, scale);
		} else {
			int savedColor = this.fadeColor;
			this.setScroll2(style == 0 ? 0xF5E579 : fillColor);
			this.fillRect(x, y, w, h);
			this.fadeColor = savedColor;
		}
		if (stroke != null && stroke.isLoaded()) {
			this.drawNineSlice(stroke, x, y, w, h, stroke.getWidth(), stroke.getHeight(), stroke.getWidth() / 3, stroke.getHeight() / 3, 0, 0, 1, strokeColor, scale);
		}
		if (text != null && text.length() > 0) {
			this.drawScaledText(text, x + (w - textW) / 2, y + (h - textH) / 2 + textDy, textW, textH, 1, 0);
		}
		this.renderer.popMatrix();
		this.renderer.alpha = savedAlpha;
		return scale;
	}

	/**
	 * Primary action button (label, command id, press shrink in 1/1000, x, y, w, h, label width,
	 * label height, label y offset); see drawLabelButton. Returns the button width.
	 */
	public int measureText(Object label, int id, int press, int x, int y, int w, int h, int textW, int textH, int textDy) {
		this.drawLabelButton(label, id, press, x, y, w, h, textW, textH, textDy, true, true, 0, 16777215, 16777215);
		if (w <= 0) {
			int th = textH != 0 ? (textH > 0 ? textH : h * 6 / 10) : h * 6 / 10;
			w = (label != null ? this.measureScaledText(label.toString(), 0, th) : 0) + h;
		}
		return w;
	}

	/** Secondary (green) button with the same arguments as measureText. */
	public void drawTextAlt(String label, int id, int press, int x, int y, int w, int h, int textW, int textH, int textDy) {
		this.drawLabelButton(label, id, press, x, y, w, h, textW, textH, textDy, true, true, 1, 0x8BB68B, 16777215);
	}

	/**
	 * Yellow action button with draw and enabled switches (see drawLabelButton); the label uses the
	 * current font colour.
	 */
	public void drawLabelText(String label, int id, int press, int x, int y, int w, int h, int textW, int textH, int textDy, boolean draw, boolean enabled) {
		this.drawLabelButton(label, id, press, x, y, w, h, textW, textH, textDy, draw, enabled, 1, 16115065, 16777215);
	}

	/**
	 * Button of fillColor with a strokeColor outline (see drawLabelButton). Returns the 14-bit scale
	 * its image is drawn at (also when draw is false).
	 */
	public int drawFilledButton(String label, int id, int press, int x, int y, int w, int h, int textW, int textH, int textDy, boolean draw, boolean enabled, int fillColor, int strokeColor) {
		return this.drawLabelButton(label, id, press, x, y, w, h, textW, textH, textDy, draw, enabled, 1, fillColor, strokeColor);
	}

	/**
	 * The back button in the top-left corner: label ("Back"/"Home") on the small back-button image,
	 * pressing it sends id (screens then set pendingDialogId to it so the BACK key does the same).
	 */
	public void drawBackButton(String label, int id) {
		int side = this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight;
		int h = side * 9 / 100;
		int margin = side * 2 / 100;
		int y = this.panelHeight > h ? (this.panelHeight - h) / 2 : margin;
		this.backButtonImage = this.ensureImage(this.backButtonImage, "/m2_back_btn_small.png");
		BitmapTexture img = this.backButtonImage;
		int textH = h * 5 / 10;
		int textW = label != null ? this.measureScaledText(label, 0, textH) : 0;
		int w = h + textW;
		if (img.isLoaded() && img.getHeight() > 0) {
			int imgW = img.getWidth() * h / img.getHeight();
			if (imgW > w) {
				w = imgW;
			}
		}
		this.drawSprite(margin, y, w, h, margin, y, w, h, id, 50, margin);
		if (img.isLoaded()) {
			int scale = (int) (((long) h << 14) / img.getHeight());
			this.drawNineSlice(img, margin, y, w, h, img.getWidth(), img.getHeight(), img.getWidth() / 3, img.getHeight() / 3, 0, 0, 1, 16777215, scale);
		} else {
			int savedColor = this.fadeColor;
			this.setScroll2(0x2E5E3A);
			this.fillRect(margin, y, w, h);
			this.fadeColor = savedColor;
		}
		if (label != null && this.brush != null) {
			this.brush.matchVariant(0, 0xFFFFFF, 0);
			this.drawScaledText(label, margin + h / 2, y + (h - textH) / 2, w - h * 3 / 4, textH, 1, 0);
		}
		this.renderer.popMatrix();
	}

	// ---- decorations ----

	/**
	 * Vertical scrollbar: a track thickness wide and length high at x, y, and a thumb of thumbLength
	 * at thumbOffset along it, in trackColor/thumbColor (the scrollbarBg image when loaded).
	 */
	public void drawScrollbar(int x, int y, int length, int thumbLength, int thumbOffset, int thickness, int trackColor, int thumbColor) {
		if (length <= 0 || thickness <= 0) {
			return;
		}
		int savedAlpha = this.renderer.alpha;
		int savedColor = this.fadeColor;
		BitmapTexture img = this.scrollbarBg;
		boolean image = img != null && img.isLoaded();
		this.renderer.alpha = savedAlpha * 96 / 255;
		if (image) {
			this.drawNineSlice(img, x, y, thickness, length, img.getWidth(), img.getHeight(), img.getWidth() / 3, img.getHeight() / 3, 0, 0, 1, trackColor, 16384);
		} else {
			this.setScroll2(trackColor);
			this.fillRect(x, y, thickness, length);
		}
		this.renderer.alpha = savedAlpha;
		if (thumbOffset < 0) {
			thumbOffset = 0;
		}
		if (thumbLength > length) {
			thumbLength = length;
		}
		if (thumbOffset + thumbLength > length) {
			thumbOffset = length - thumbLength;
		}
		if (image) {
			this.drawNineSlice(img, x, y + thumbOffset, thickness, thumbLength, img.getWidth(), img.getHeight(), img.getWidth() / 3, img.getHeight() / 3, 0, 0, 1, thumbColor, 16384);
		} else {
			this.setScroll2(thumbColor);
			this.fillRect(x, y + thumbOffset, thickness, thumbLength);
		}
		this.fadeColor = savedColor;
	}

	/**
	 * Horizontal divider centred on centerX at y, width wide, in color; fade makes its ends fade
	 * out, flip draws the thin highlight line below it instead of above.
	 */
	public void drawDivider(boolean fade, boolean flip, int centerX, int y, int width, int color) {
		BitmapTexture img = this.dividerImage;
		int thick = (this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight) / 300 + 1;
		int savedColor = this.fadeColor;
		int savedAlpha = this.renderer.alpha;
		if (img != null && img.isLoaded()) {
			int h = img.getHeight();
			this.drawImageScaled(img, centerX - width / 2, y - h / 2, width, h, 0, 0, img.getWidth(), h, color);
		} else {
			int steps = fade ? 8 : 1;
			int seg = width / (steps * 2);
			this.setScroll2(color);
			for (int i = 0; i < steps; i++) {
				this.renderer.alpha = savedAlpha * (i + 1) / steps;
				int inner = (steps - 1 - i) * seg;
				int len = width - inner * 2;
				if (i < steps - 1) {
					this.fillRect(centerX - len / 2, y, seg, thick);
					this.fillRect(centerX + len / 2 - seg, y, seg, thick);
				} else {
					this.fillRect(centerX - len / 2, y, len, thick);
				}
			}
			this.renderer.alpha = savedAlpha * 60 / 255;
			this.setScroll2(0xFFFFFF);
			this.fillRect(centerX - width / 2, flip ? y + thick : y - thick, width, thick);
		}
		this.renderer.alpha = savedAlpha;
		this.fadeColor = savedColor;
	}

	/** Records the rectangle of the current card selection (board coordinates). */
	public void setHighlightBounds(int x, int y, int w, int h) {
		this.highlightX = x;
		this.highlightY = y;
		this.highlightWidth = w;
		this.highlightHeight = h;
	}

	/**
	 * The terms prompt of the home screen: gdprConsentState's agree text in the box x, y, w, h (in the
	 * largest size up to textSize that fits; its links become touch regions) inside a pulsing gold
	 * frame, whose thickness is a quarter of textSize (at least 2 pixels).
	 */
	public void drawHighlightFrame(int x, int y, int w, int h, int textSize) {
		int t = textSize / 4;
		if (t < 2) {
			t = 2;
		}
		int savedAlpha = this.renderer.alpha;
		int savedColor = this.fadeColor;
		int pulse = this.sinTable((int) (SystemClock.uptimeMillis() % 1000L * 16384L / 1000L));
		this.renderer.alpha = savedAlpha * (192 + (pulse * 63 >> 14)) / 255;
		this.setScroll2(0xF5E579);
		this.fillRect(x - t, y - t, w + t * 2, t);
		this.fillRect(x - t, y + h, w + t * 2, t);
		this.fillRect(x - t, y, t, h);
		this.fillRect(x + w, y, t, h);
		this.renderer.alpha = savedAlpha;
		this.fadeColor = savedColor;
		String text = this.gdprConsentState.getAgreeText();
		int size = textSize + 1, textH;
		do {
			textH = this.drawWrappedText(false, text, 0, 0, w, h, 0, 0, 0, 0, 1, -1, --size);
		} while (textH > h && size > 1);
		this.brush.matchVariant(0, 0xFFFFFF, 0);
		this.drawWrappedText(true, text, x + w / 2, y + (h - textH) / 2, w, h, 0, 0, 0, 0, 1, -1, size);
		this.redrawScreen();
	}

	/**
	 * Page dots of a paged message: count dots in a row centred on centerX near the bottom of the
	 * box that starts at y and is height high; the current page is drawn in highlight colour,
	 * the others in dim colour, each with a shadow.
	 */
	public void drawStackBorders(int count, int current, int step, int selected, int centerX, int y, int height, int dimColor, int highlightColor, int lightColor, int accentColor, int shadowColor) {
		if (count <= 1) {
			return;
		}
		int side = this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight;
		int r = side / 120;
		if (r < 3) {
			r = 3;
		}
		int gap = r * 4;
		int rowY = y + height - r * 2;
		int left = centerX - (count - 1) * gap / 2;
		int savedColor = this.fadeColor;
		for (int i = 0; i < count; i++) {
			int cx = left + i * gap + this.dragOriginX;
			int cy = rowY + this.dragOriginY;
			this.setScroll2(shadowColor);
			this.renderer.drawCircle(cx + 1, cy + 1, r);
			this.setScroll2(i == selected ? highlightColor : (i == current ? accentColor : dimColor));
			this.renderer.drawCircle(cx, cy, r);
			if (i == selected) {
				this.setScroll2(lightColor);
				this.renderer.drawCircle(cx - r / 3, cy - r / 3, r / 3);
			}
		}
		this.fadeColor = savedColor;
	}

	/**
	 * A hint bubble: text in a dark rounded box centred on centerX (y 0 = centred on the screen,
	 * otherwise the box top), text size (0 = default). Tapping the box sends tapId; closeId (when
	 * not 0) gets a small close box in the top-right corner.
	 */
	public void drawWithLayerSave(int centerX, int y, String text, int size, int tapId, int closeId, int flags) {
		int side = this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight;
		if (size <= 0) {
			size = side * 45 / 1000;
		}
		int boxW = side * 80 / 100;
		int pad = size;
		int textH = this.drawWrappedText(false, text, 0, 0, boxW - pad * 2, 99999, 0, 0, 0, 0, 1, -1, size);
		int boxH = textH + pad * 2;
		int x = centerX - boxW / 2;
		int top = y == 0 ? (this.screenHeight - boxH) / 2 : y;
		int savedAlpha = this.renderer.alpha;
		int savedColor = this.fadeColor;
		this.renderer.clipAndDraw(x, top, boxW, boxH, tapId, 792);
		this.renderer.alpha = savedAlpha * 220 / 255;
		this.setScroll2(0x202020);
		this.fillRect(x, top, boxW, boxH);
		this.renderer.alpha = savedAlpha;
		if (this.brush != null) {
			this.brush.matchVariant(0, 0xFFFFFF, 0);
		}
		this.drawWrappedText(true, text, centerX, top + pad, boxW - pad * 2, 99999, 0, 0, 0, 0, 1, -1, size);
		if (closeId != 0) {
			int c = pad * 2;
			this.renderer.clipAndDraw(x + boxW - c, top, c, c, closeId, 792);
			this.drawScaledText("X", x + boxW - c, top + c / 4, c, c / 2, 1, 0);
		}
		this.fadeColor = savedColor;
	}

	/** A gold hint star (size pixels across) with its top-left corner at x, y. */
	public void drawHintStar(int x, int y, int size) {
		int r = size / 2;
		int savedColor = this.fadeColor;
		int pulse = this.scaleBySize((int) (SystemClock.uptimeMillis() % 800L), 800, 1638);
		int pr = (int) ((long) r * pulse >> 14);
		this.setScroll2(0xB8860B);
		this.renderer.drawCircle(x + r + this.dragOriginX, y + r + this.dragOriginY, pr);
		this.setScroll2(0xFFD700);
		this.renderer.drawCircle(x + r + this.dragOriginX, y + r + this.dragOriginY, pr * 3 / 4);
		this.fadeColor = savedColor;
		this.redrawScreen();
	}

	// ---- game icons, cards and panels ----

	// game-type icons, loaded on first use ("/m2_game_icon_<n>.png", n = 1-based game type)
	public BitmapTexture[] gameIcons = new BitmapTexture[32];

	private static final String CARD_RANKS = "?A23456789TJQK";
	private static final String CARD_SUITS = "?CDHS";

	/** Icon of game type `game` (1-based) fitted in x, y, w, h; a numbered tile while it is missing. */
	private void drawGameIcon(int game, int x, int y, int w, int h, int color) {
		if (game < 0 || game >= this.gameIcons.length) {
			return;
		}
		BitmapTexture icon = this.ensureImage(this.gameIcons[game], "/m2_game_icon_" + game + ".png");
		this.gameIcons[game] = icon;
		if (icon.isLoaded() && icon.getWidth() > 0 && icon.getHeight() > 0) {
			int iw = w;
			int ih = icon.getHeight() * w / icon.getWidth();
			if (ih > h) {
				ih = h;
				iw = icon.getWidth() * h / icon.getHeight();
			}
			this.drawImageScaled(icon, x + (w - iw) / 2, y + (h - ih) / 2, iw, ih, 0, 0, icon.getWidth(), icon.getHeight(), color);
			return;
		}
		int savedColor = this.fadeColor;
		this.setScroll2(0x2E8B57);
		this.fillRect(x, y, w, h);
		this.fadeColor = savedColor;
		if (this.brush != null) {
			this.brush.matchVariant(0, 0xFFFFFF, 0);
		}
		this.drawScaledText(Integer.toString(game), x, y + h / 4, w, h / 2, 1, 0);
	}

	/**
	 * Game tile: the icon of game type `game` (1-based) in x, y, w, h; id (not 0) makes it a
	 * pressable button (it shrinks while pressed). style 1 adds a frame, 2 draws the icon alone;
	 * flags bit 1 dims it (locked game); badge draws a marker on its corner.
	 */
	public void drawCardAt(int game, int x, int y, int w, int h, int id, int offsetX, int offsetY, int flags, int badge, int style) {
		x += offsetX;
		y += offsetY;
		if (id != 0) {
			this.drawSprite(x, y, w, h, x, y, w, h, id, 50, 0);
		}
		int savedAlpha = this.renderer.alpha;
		if ((flags & 1) != 0) {
			this.renderer.alpha = savedAlpha / 2;
		}
		if (style == 1) {
			int savedColor = this.fadeColor;
			int t = w / 30 + 1;
			this.setScroll2(0xFFFFFF);
			this.fillRect(x - t, y - t, w + t * 2, h + t * 2);
			this.fadeColor = savedColor;
		}
		this.drawGameIcon(game, x, y, w, h, 16777215);
		this.renderer.alpha = savedAlpha;
		if (badge != 0) {
			this.drawButtonBadge(x, y, w, h);
		}
		if (id != 0) {
			this.renderer.popMatrix();
		}
	}

	/** drawCardAt without offsets or badge: (game, x, y, w, h, id, flags, style). */
	public void drawCard(int game, int x, int y, int w, int h, int id, int flags, int style) {
		this.drawCardAt(game, x, y, w, h, id, 0, 0, flags, 0, style);
	}

	/**
	 * Game tile of a scrolling grid: like drawCardAt (style 1 framed, 2 plain), but its touch region
	 * grows by margin and is cut to the visible band (clipX, clipW, clipY, clipH), so the part
	 * scrolled under a header cannot be pressed.
	 */
	public void drawCardScaled(int game, int x, int y, int w, int h, int id, int margin, int clipX, int clipW, int clipY, int clipH, int style) {
		if (id != 0) {
			this.drawRotatedSprite(x, y, w, h, x, y, w, h, id, 50, margin, clipX, clipW, clipY, clipH, 792);
		}
		this.drawCardAt(game, x, y, w, h, 0, 0, 0, 0, 0, style);
		if (id != 0) {
			this.renderer.popMatrix();
		}
	}

	private void drawButtonBadge(int x, int y, int w, int h) {
		int r = (w < h ? w : h) / 8;
		if (r < 2) {
			r = 2;
		}
		int savedColor = this.fadeColor;
		this.setScroll2(0xE0302A);
		this.renderer.drawCircle(x + w - r + this.dragOriginX, y + r + this.dragOriginY, r);
		this.fadeColor = savedColor;
	}

	/**
	 * The selected game shown in the box x, y, w, h: its icon (game is the 0-based game index,
	 * or a special icon number), with a frame when framed.
	 */
	public void drawGameSelection(int game, boolean framed, int x, int y, int w, int h) {
		this.drawCardAt(game + 1, x, y, w, h, 0, 0, 0, 0, 0, framed ? 1 : 2);
	}

	/**
	 * Small badge of game `game` (0-based) centred on centerX with its top at y, w being the width
	 * of the area it belongs to; framed adds the frame, pressable makes it send 52000 + game.
	 */
	public void drawGameBadge(int game, int centerX, int y, int w, boolean framed, int flags, boolean pressable) {
		int size = w * 22 / 100;
		this.drawCardAt(game + 1, centerX - size / 2, y, size, size, pressable ? 52000 + game : 0, 0, 0, flags, 0, framed ? 1 : 2);
	}

	private int cardWidthNow() {
		SolitaireGame g = this.activeSlot;
		return g != null && g.cardWidth > 0 ? g.cardWidth : 100;
	}

	private int cardHeightNow() {
		SolitaireGame g = this.activeSlot;
		return g != null && g.cardHeight > 0 ? g.cardHeight : 140;
	}

	/**
	 * Base of an empty pile at x, y (card size of the active game): a faint card outline with the
	 * pile's symbol (e.g. 'A' for a foundation, 'K' for a king space) in its middle; brighter when
	 * selected, outlined in gold when it is the current pile. x, y are on the board: the board
	 * screen's origin (cellPadding, offsetA) is added, as the piles' hit test does.
	 */
	public void drawCard(int x, int y, char symbol, boolean selected, boolean currentPile) {
		x += this.homeScreen.cellPadding;
		y += this.homeScreen.offsetA;
		int w = this.cardWidthNow();
		int h = this.cardHeightNow();
		int savedAlpha = this.renderer.alpha;
		int savedColor = this.fadeColor;
		this.renderer.alpha = savedAlpha * (selected ? 128 : 64) / 255;
		this.setScroll2(0xFFFFFF);
		this.fillRect(x, y, w, h);
		this.renderer.alpha = savedAlpha;
		if (currentPile) {
			int t = w / 25 + 1;
			this.setScroll2(0xF5E579);
			this.fillRect(x, y, w, t);
			this.fillRect(x, y + h - t, w, t);
			this.fillRect(x, y, t, h);
			this.fillRect(x + w - t, y, t, h);
		}
		this.fadeColor = savedColor;
		if (symbol > ' ' && this.brush != null) {
			this.brush.matchVariant(0, 0xFFFFFF, 0);
			this.drawScaledText(String.valueOf(symbol), x, y + h / 4, w, h / 2, 1, 0);
		}
	}

	/**
	 * One card of a pile at x, y (card size of the active game): face up shows rank and suit in the
	 * suit's colour on the chosen front (white when not loaded), face down shows the chosen back.
	 * selected tints it, anchor (the card being dragged) raises it with a shadow. next is the card
	 * lying on this one (null for the pile's top card, which also gets the big centre label); nextX,
	 * nextY is where that card lies. x, y are on the board (as drawCard). Only mode 2 draws:
	 * CardPile's pass 2 (slot order, so later piles lie on earlier ones, as the hit test takes them),
	 * and its pass 4 for the dragged cards (on top).
	 */
	public void drawMovingCard(Envelope table, CardSprite card, int x, int y, CardSprite next, int nextX, int nextY, boolean selected, boolean anchor, int mode) {
		if (card == null || mode != 2) {
			return;
		}
		// a card still moving (animateMove) is drawn on its way from where it started to its place
		if (card.isShowingAt(this.activeSlot)) {
			int left = card.shownAt + card.duration - this.activeSlot.frame;
			x += (card.fromX - x) * left / card.duration;
			y += (card.fromY - y) * left / card.duration;
		}
		x += this.homeScreen.cellPadding;
		y += this.homeScreen.offsetA;
		int w = this.cardWidthNow();
		int h = this.cardHeightNow();
		if (nextX >= 1000) {
			nextX -= 1000;
		}
		int savedColor = this.fadeColor;
		int savedAlpha = this.renderer.alpha;
		if (anchor) {
			this.renderer.alpha = savedAlpha / 3;
			this.setScroll2(0);
			this.fillRect(x + w / 20, y + h / 20, w, h);
			this.renderer.alpha = savedAlpha;
		}
		int edge = w / 40 + 1;
		this.setScroll2(0x404040);
		this.fillRect(x, y, w, h);
		BitmapTexture look = this.lookImages[card.isFaceUp() ? 2 : 1];
		boolean chosen = look != null && look.isLoaded();
		if (chosen) {
			this.drawImageScaled(look, x + edge, y + edge, w - edge * 2, h - edge * 2, 0, 0, look.getWidth(), look.getHeight(), selected ? 0xFFF2B0 : 0xFFFFFF);
		}
		if (card.isFaceUp()) {
			if (!chosen) {
				this.setScroll2(selected ? 0xFFF2B0 : 0xFFFFFF);
				this.fillRect(x + edge, y + edge, w - edge * 2, h - edge * 2);
			}
			int rank = card.getRank();
			int kind = card.getKind();
			String label = "" + CARD_RANKS.charAt(rank >= 1 && rank <= 13 ? rank : 0) + CARD_SUITS.charAt(kind >= 1 && kind <= 4 ? kind : 0);
			if (this.brush != null) {
				this.brush.matchVariant(0, card.isMiddleKind() ? 0xC01818 : 0x101010, 0);
				int textH = h / 5;
				this.drawScaledText(label, x + edge * 2, y + edge, w / 2, textH, 0, 0);
				if (next == null) {
					this.drawScaledText(label, x, y + (h - textH * 2) / 2, w, textH * 2, 1, 0);
				}
			}
		} else if (!chosen) {
			this.setScroll2(selected ? 0x4A6FBB : 0x2A4F9B);
			this.fillRect(x + edge, y + edge, w - edge * 2, h - edge * 2);
		}
		this.fadeColor = savedColor;
	}

	/**
	 * Top profile bar of the menu screens (panelHeight high across the top, into the top inset):
	 * a dark translucent band with the player's name. dim draws it fainter (a dialog is over it).
	 * The name area is the player panel's button (17128: the screens hand it to contextState, which
	 * opens its state 16).
	 */
	public void drawProfilePanel(boolean draw, boolean dim) {
		if (!draw) {
			return;
		}
		int h = this.panelHeight > 0 ? this.panelHeight : this.screenHeight / 12;
		this.renderer.clipAndDraw(this.screenWidth / 4, 0, this.screenWidth / 2, h, 17128, 24);
		int savedAlpha = this.renderer.alpha;
		int savedColor = this.fadeColor;
		int savedFlags = this.setHudFlags(this.hudFlags | 7, false);
		this.renderer.alpha = savedAlpha * (dim ? 64 : 128) / 255;
		this.setScroll2(0);
		this.fillRect(0, 0, this.screenWidth, h);
		this.setHudFlags(savedFlags, true);
		this.renderer.alpha = savedAlpha;
		this.fadeColor = savedColor;
		String name = this.playerName;
		if (name != null && name.length() > 0 && this.brush != null) {
			this.brush.matchVariant(0, 0xFFFFFF, 0);
			this.drawScaledText(name, this.screenWidth / 4, h / 4, this.screenWidth / 2, h / 2, 1, 0);
		}
	}

	/**
	 * Backing of the banner-ad strip: black at the given alpha over the banner area (above the game
	 * area when the banner sits on top, below it otherwise).
	 */
	public void drawSlot(int alpha) {
		GameLogic ads = this.gameState;
		if (ads == null) {
			return;
		}
		int bannerH = ads.getVisibleBannerHeight();
		if (bannerH <= 0) {
			return;
		}
		int y = ads.getBannerPosition() == 0 ? -bannerH : this.screenHeight;
		int savedAlpha = this.renderer.alpha;
		int savedColor = this.fadeColor;
		this.renderer.alpha = alpha;
		this.setScroll2(0);
		this.renderer.fillRect(0, y, this.screenWidth, bannerH);
		this.renderer.alpha = savedAlpha;
		this.fadeColor = savedColor;
	}

	/**
	 * The table background behind the board and the menus, shifted down by offsetY: the chosen
	 * table's image stretched over the screen when loaded, the green felt colour otherwise.
	 */
	public void drawMapView(int offsetY) {
		int savedFlags = this.setHudFlags(15, false);
		BitmapTexture bg = this.lookImages[0];
		if (bg != null && bg.isLoaded() && bg.getWidth() > 0 && bg.getHeight() > 0) {
			int w = this.screenWidth;
			int h = this.screenHeight;
			int sw = bg.getWidth();
			int sh = bg.getHeight();
			// cover the screen, keeping the image's aspect
			if ((long) sw * h > (long) sh * w) {
				int cw = (int) ((long) sh * w / h);
				this.drawImageScaled(bg, 0, offsetY, w, h, (sw - cw) / 2, 0, cw, sh, 16777215);
			} else {
				int ch = (int) ((long) sw * h / w);
				this.drawImageScaled(bg, 0, offsetY, w, h, 0, (sh - ch) / 2, sw, ch, 16777215);
			}
		} else {
			int savedColor = this.fadeColor;
			this.setScroll2(0x1E6B3A);
			this.fillRect(0, offsetY, this.screenWidth, this.screenHeight);
			this.fadeColor = savedColor;
		}
		this.setHudFlags(savedFlags, true);
	}

	/**
	 * Draws a two-part background so that it covers the screen: first/second side by side in
	 * landscape (left, right), stacked in portrait (top, bottom), both at one scale and centred.
	 * Returns that scale (14-bit). Parts that are not loaded are skipped (scale 16384 when neither
	 * is).
	 */
	public int layoutImagePair(BitmapTexture first, BitmapTexture second) {
		boolean a = first != null && first.isLoaded() && first.getWidth() > 0 && first.getHeight() > 0;
		boolean b = second != null && second.isLoaded() && second.getWidth() > 0 && second.getHeight() > 0;
		if (!a && !b) {
			return 16384;
		}
		int w = this.screenWidth;
		int h = this.screenHeight;
		boolean landscape = w > h;
		int aw = a ? first.getWidth() : 0;
		int ah = a ? first.getHeight() : 0;
		int bw = b ? second.getWidth() : 0;
		int bh = b ? second.getHeight() : 0;
		int totalW = landscape ? aw + bw : Math.max(aw, bw);
		int totalH = landscape ? Math.max(ah, bh) : ah + bh;
		int scale = (int) Math.max(((long) w << 14) / totalW, ((long) h << 14) / totalH);
		int drawW = (int) ((long) totalW * scale >> 14);
		int drawH = (int) ((long) totalH * scale >> 14);
		int x = (w - drawW) / 2;
		int y = (h - drawH) / 2;
		int savedFlags = this.setHudFlags(15, false);
		if (a) {
			int pw = (int) ((long) aw * scale >> 14);
			int ph = (int) ((long) ah * scale >> 14);
			this.drawImageScaled(first, landscape ? x : x + (drawW - pw) / 2, landscape ? y + (drawH - ph) / 2 : y, pw, ph, 0, 0, aw, ah, 16777215);
		}
		if (b) {
			int pw = (int) ((long) bw * scale >> 14);
			int ph = (int) ((long) bh * scale >> 14);
			int ox = landscape ? x + (int) ((long) aw * scale >> 14) : x + (drawW - pw) / 2;
			int oy = landscape ? y + (drawH - ph) / 2 : y + (int) ((long) ah * scale >> 14);
			this.drawImageScaled(second, ox, oy, pw, ph, 0, 0, bw, bh, 16777215);
		}
		this.setHudFlags(savedFlags, true);
		return scale;
	}

	/**
	 * Over the splash laid out by layoutImagePair (scale = its result): a turning spinner and
	 * "Loading..." near the bottom of the screen.
	 */
	public void drawTipScreen(int scale) {
		int side = this.screenWidth < this.screenHeight ? this.screenWidth : this.screenHeight;
		int size = side * 8 / 100;
		int y = this.screenHeight - size * 3;
		BitmapTexture spinner = this.iconImage;
		if (spinner != null && spinner.isLoaded()) {
			this.drawRotatedSprite(spinner, (this.screenWidth - size) / 2, y, size, size, 16777215, 0);
		}
		if (this.brush != null) {
			this.brush.matchVariant(0, 0xFFFFFF, 0);
			this.drawScaledText("Loading...", 0, y + size + size / 4, this.screenWidth, size / 2, 1, 0);
		}
		this.redrawScreen();
	}

	/**
	 * A control box of an animation (draw op 5): registers x, y, w, h as a touch region whose
	 * command id comes from the control's JSON ("id"); controls without an id are not pressable.
	 */
	public void drawNewLevelOrBonus(Animation animation, String name, int x, int y, int w, int h, JsonNode options) {
		if (options == null || !options.hasChild("id")) {
			return;
		}
		int id = options.getChild("id").asInt();
		if (id != 0) {
			this.renderer.clipAndDraw(x, y, w, h, id, 280);
		}
	}

	/**
	 * Outline of a selected or dragged pile: a translucent gold frame and a faint fill over the
	 * rectangle x, y, w, h (the pile's cards including one card size).
	 */
	public void drawOverlay(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		int savedAlpha = this.renderer.alpha;
		int savedColor = this.fadeColor;
		int t = this.cardWidthNow() / 25 + 1;
		this.renderer.alpha = savedAlpha * 48 / 255;
		this.setScroll2(0xF5E579);
		this.fillRect(x, y, w, h);
		this.renderer.alpha = savedAlpha * 200 / 255;
		this.fillRect(x - t, y - t, w + t * 2, t);
		this.fillRect(x - t, y + h, w + t * 2, t);
		this.fillRect(x - t, y, t, h);
		this.fillRect(x + w, y, t, h);
		this.renderer.alpha = savedAlpha;
		this.fadeColor = savedColor;
	}

	/**
	 * A team flag: image stretched over x, y, w, h (14-bit fixed point) with frame drawn over it
	 * tinted frameColor. amplitude (1/1000 of the height) makes both wave like cloth: the wave runs
	 * sweep (14-bit angle, 8192 = half a wave; < 0 = one whole wave) across the width, shifted by
	 * phase. Missing images are skipped.
	 */
	public void drawCardSprite(BitmapTexture image, BitmapTexture frame, int x, int y, int w, int h, int frameColor, int amplitude, int phase, int sweep) {
		BitmapTexture[] layers = { image, frame };
		for (int i = 0; i < 2; i++) {
			BitmapTexture bt = layers[i];
			if (bt == null || !bt.isLoaded()) {
				continue;
			}
			int color = i == 0 ? 16777215 : frameColor;
			if (amplitude != 0) {
				int amp = (int) ((long) h * amplitude / 1000);
				this.renderer.drawTexture(bt, x, y, w, h, 0, 0, bt.getWidth() << 14, bt.getHeight() << 14, color, 0, amp, sweep < 0 ? 16384 : sweep, phase);
			} else {
				this.renderer.drawQuadTextured(bt, x, y, x + w, y, x, y + h, x + w, y + h, 0, 0, bt.getWidth() << 14, bt.getHeight() << 14, color, 0, 0, 0);
			}
			this.clearNeedsInit();
		}
	}

	/**
	 * Selects the text style for the next drawScaledText: font is a font index (CoinStoreScreen's
	 * labelFont entries; the engine draws all text with its one font, the brush) and color the text
	 * colour.
	 */
	public void setOrigin(int font, int color) {
		BitmapFont f = this.brush;
		if (f != null) {
			f.matchVariant(0, color, 0);
		}
	}

	// ---- engine-core, round 4: members asked for by the variant, services and screen owners ----

	// Flags added during a frame (addFlag); the last frame's set is looked at by the next input pass.
	private int frameFlags;
	private int lastFrameFlags;
	// Social prompts counted by unlockAchievement/resetCounter (eventCount is the event clock).
	private int socialEventCount;
	// beginOverlay/endOverlay: drag origin and first region of the open overlay (-1 = none).
	private int overlayFirstRegion = -1;
	private int overlaySavedOriginX;
	private int overlaySavedOriginY;
	// pickRandomVbAsset: the sound set (loaded on first use) and the last one played.
	private MessageState[] vbSounds;
	private int lastVbSound = -1;
	/** Engine time (currentTime) at which the running round was parked by the pause menu. */
	public int resumeTime;
	/** A winnable deal was asked for and none could be given: the board tells the player once. */
	public boolean offlineNoticePending;
	/** Count of the numbered values callers read (getValueAt 0..55; the engine's own slots follow). */
	static final int SV_CALLER_COUNT = 56;

	/** Adds flags to this frame (128: an ad covers the screen, so the next input pass drops its input). */
	public void addFlag(int flag) {
		this.frameFlags |= flag;
	}

	/**
	 * A modal popup is drawn from here on: it sits on the surface (drag origin 0, it does not slide
	 * with the screen) and a full-screen blocker region keeps the regions under it from being pressed.
	 */
	public void beginOverlay() {
		this.overlaySavedOriginX = this.dragOriginX;
		this.overlaySavedOriginY = this.dragOriginY;
		this.dragOriginX = 0;
		this.dragOriginY = 0;
		this.overlayFirstRegion = this.touchRegionCount;
		addTouchRegion(0, 0, this.screenWidth, this.screenHeight, 0, 0);
	}

	/**
	 * Ends the popup opened by beginOverlay: the drag origin comes back. modal keeps the blocker
	 * (false lets the screen below be pressed again); dropRegions forgets the popup's own regions
	 * (it was drawn for show only).
	 */
	public void endOverlay(boolean modal, boolean dropRegions) {
		this.dragOriginX = this.overlaySavedOriginX;
		this.dragOriginY = this.overlaySavedOriginY;
		int first = this.overlayFirstRegion;
		this.overlayFirstRegion = -1;
		if (first < 0 || first >= this.touchRegionCount) {
			return;
		}
		if (dropRegions) {
			this.touchRegionCount = modal ? first + 1 : first;
		} else if (!modal) {
			// the blocker keeps its place but covers nothing
			this.touchRegions[first * 6 + 2] = 0;
			this.touchRegions[first * 6 + 3] = 0;
		}
	}

	/** The running game finishes itself: cards go home one per frame (SolitaireGame auto-finish). */
	public void autoPlayMoves() {
		SolitaireGame slot = this.activeSlot;
		if (slot == null || !slot.isPlaying()) {
			return;
		}
		slot.autoFinishing = true;
		this.autoFinishing = true;
		slot.invalidate(2);
		redrawScreen();
	}

	/** Progress within a level: total minus the cumulative threshold of the levels below (cardSlots2). */
	public int offsetFromCumulative(int level, int total) {
		if (level <= 0 || this.cardSlots2 == null) {
			return total;
		}
		int i = level - 1 < this.cardSlots2.length ? level - 1 : this.cardSlots2.length - 1;
		return total - this.cardSlots2[i];
	}

	/**
	 * The round is over for the engine: the after-game state begins (no idle ad, the board no longer
	 * counts as started). openMenu opens the post-game menu at once (code 40), slide with the
	 * forward transition.
	 */
	public void endRound(boolean openMenu, boolean slide) {
		this.isAfterGame = true;
		this.stepCount &= ~1;
		this.activeMenu.pendingOpen = true;
		this.activeMenu.needsRefresh = false;
		if (this.activeSlot != null && this.activeSlot.finished) {
			this.activeMenu.gameWon = this.activeSlot.won;
		}
		if (openMenu) {
			this.homeScreen.openPage(40, slide);
		}
		redrawScreen();
	}

	/**
	 * Play area of the board for GameplayState.layoutBoard: below the top bar, above the banner, a
	 * small side margin; the card image size (2.5 x 3.5 card at the UI scale) and the pile gaps;
	 * layoutMode 0 portrait, 1 landscape.
	 */
	public void measureScreen() {
		int w = this.screenWidth;
		int h = this.screenHeight;
		this.layoutMode = w > h ? 1 : 0;
		this.bannerHeight = this.gameState != null ? this.gameState.getVisibleBannerHeight() : 0;
		int margin = (w < h ? w : h) / 50;
		this.areaX = margin;
		this.areaWidth = w - margin * 2;
		this.areaHeight = h - this.topBarHeight - this.bannerHeight;
		if (this.areaWidth < 0) {
			this.areaWidth = 0;
		}
		if (this.areaHeight < 0) {
			this.areaHeight = 0;
		}
		int scale = this.uiScale > 0 ? this.uiScale : 16384;
		this.cardImageWidth = (100 * scale) >> 14;
		if (this.cardImageWidth < 10) {
			this.cardImageWidth = 10;
		}
		this.cardImageHeight = this.cardImageWidth * 7 / 5;
		this.gapX = margin;
		this.gapY = margin;
	}

	/** A new deal begins: the round's engine state starts over (status flags, first-play gate, menu result). */
	public void resetBoardState() {
		resetStatusFlags();
		this.stepCount &= ~1;
		this.isAfterGame = false;
		this.activeMenu.gameWon = false;
		this.activeMenu.needsRefresh = true;
		this.activeMenu.pressedPending = false;
		this.activeMenu.waitingToExit = false;
		resetTouchState();
	}

	/** Plays one sound of the board's random set (never the same one twice in a row). */
	public void pickRandomVbAsset() {
		if (this.vbSounds == null) {
			this.vbSounds = new MessageState[4];
			for (int i = 0; i < this.vbSounds.length; i++) {
				this.vbSounds[i] = loadSound("/snd_vb_" + (i + 1));
			}
		}
		int n = this.vbSounds.length;
		int pick = (int) (Math.random() * (this.lastVbSound >= 0 ? n - 1 : n));
		if (this.lastVbSound >= 0 && pick >= this.lastVbSound) {
			pick++;
		}
		this.lastVbSound = pick;
		this.musicPlayer.playSound(this.vbSounds[pick], 1, 0);
	}

	/** Bonus units pay out only while the bonus offer is on and has a coin value. */
	public boolean isBonusAvailable() {
		return this.bonusActive && this.coinsPerBonusUnit > 0;
	}

	/**
	 * The A/B split values for the Gs60-Ab-Mgr-Values header: the numbered values (getValueAt)
	 * comma-separated, at pos (-1 = append).
	 */
	public void appendDeals(StringBuffer sb, int pos) {
		StringBuffer out = new StringBuffer(SV_CALLER_COUNT * 4);
		for (int i = 0; i < SV_CALLER_COUNT; i++) {
			if (i > 0) {
				out.append(',');
			}
			out.append(getValueAt(i));
		}
		insertAt(sb, pos, out);
	}

	/**
	 * The client's own data block of cq_userdata_sync, at pos (-1 = append): player name, team,
	 * level and experience, coin balance.
	 */
	public void writeText(StringBuffer sb, int pos) {
		StringBuffer out = new StringBuffer(128);
		out.append("&user_name=");
		bodyTextF(out, -1, this.userName == null ? "" : this.userName, 0);
		out.append("&team=").append(this.currentTeam);
		out.append("&level=").append(this.lastLevel);
		out.append("&xp=").append(this.currentXp);
		out.append("&coins=").append(this.history != null ? this.history.getValue(0) : 0L);
		insertAt(sb, pos, out);
	}

	/**
	 * Result of a finished round on a winnable deal (the pregame toggle hasAd): posted to the server
	 * as a score (cmd=pscore) while the player has a server id; rounds on random deals post nothing.
	 */
	public void reportWinnableScore(int gameType, int attempt, int score, int xp) {
		if (!this.hasAd || this.gameId2 <= 0 || this.gameStats == null) {
			return;
		}
		StringBuffer cmd = new StringBuffer(128);
		cmd.append("&game_type=").append(gameType);
		cmd.append("&attempt_num=").append(attempt);
		cmd.append("&score=").append(score);
		cmd.append("&xp=").append(xp);
		cmd.append("&is_winnable=1");
		this.gameStats.submitScore(cmd, 0, 0, 0);
	}

	// Server work: the login of this session was sent; the event uploader is registered.
	private boolean loginSent;
	private EventUploader eventUploader;

	/**
	 * Each frame: flushes the event uploader, passes the sticker flag on, and sends what the server flags ask for while the game-server
	 * connection is free: the login of a device without a server id (reply uid and uname), then the
	 * stats sync StatsSyncCache.requestSync asks for (requestFlags 0x80000008; the fm fields ride on
	 * the request through rankMode).
	 */
	public void serviceRequests() {
		if (this.analytics == null || this.gameStats == null) {
			return;
		}
		this.analytics.stopAll();
		if ((this.requestFlags & 0x40000000) != 0) {
			// the sticker day has passed its reset time (StickerManager.tick): the tick runs an update check
			this.requestFlags &= ~0x40000000;
			this.streakState.autoRefresh = true;
		}
		if (HttpConnector.getNetworkType() == 0 || (this.httpConnector != null && !this.httpConnector.isIdle())) {
			return;
		}
		if (this.gameId2 <= 0) {
			if (!this.loginSent) {
				this.loginSent = true;
				StringBuffer cmd = new StringBuffer(128);
				cmd.append("&cmd=cq_login&install_key=").append(GS60_Android_Main.installKey);
				this.gameStats.sendRequest(cmd.toString(), 1, 0, 0);
			}
			return;
		}
		if ((this.requestFlags & 8) != 0) {
			this.requestFlags &= ~0x80000008;
			this.gameStats.rankMode = 1;
			this.gameStats.sendQuery("&cmd=cq_fm_sync", 0, 0);
		}
	}

	/** The analytics send every event to the event uploader (EventUploader, flushed each frame). */
	private void registerEventUploader() {
		fillAnalyticsStore(this.analytics.getStore());
		this.eventUploader = new EventUploader();
		this.analytics.addListener(this.eventUploader);
	}

	/** Login reply (ScoreRequest, type 1): the server id and name are kept (profile, preferences). */
	public void onLogin(String serverName) {
		GS60_Android_Main.putStringPref("server_user_name", serverName);
		GS60_Android_Main.putIntPref("progress_id", this.gameId2);
		this.saveNeeded = true;
	}

	/**
	 * The values every analytics event carries (EventUploader.buildEvent, putKeyed), registered once
	 * as live values of the engine's state (each event copies them when it is made).
	 */
	private void fillAnalyticsStore(ConfigProvider store) {
		store.putLongValue2("session_number", () -> (long) this.sessionAge);
		store.putStringValue("client_install_key", () -> this.userName);
		store.putStringValue("route", () -> this.activeScreen == null ? "" : this.activeScreen.getClass().getSimpleName());
		store.putStringValue("user_id", () -> "" + this.gameId2);
		store.putString("is_dev", "0");
		store.putLongValue2("created_at", () -> this.startTime);
		store.putLongValue2("created_cik", () -> this.bestTime2 / 1000L);
		store.putLongValue2("rnd", () -> (long) (this.gameId2 % 100));
		store.putString("idfa", "");
		store.putStringValue("udid", () -> GS60_Android_Main.swid);
		store.putString("idfv", "");
		store.putString("is_sandbox", "0");
		store.putString("app_version", "" + GS60_Android_Application.getVersionCode());
		store.putString("build_num", "" + GS60_Android_Application.getVersionCode());
		store.putString("os_version", "" + android.os.Build.VERSION.SDK_INT);
		store.putString("device_model", android.os.Build.MODEL);
		store.putString("tracking_system", "adjust");
		store.putStringValue("tracking_id", () -> this.message2);
		store.putStringValue("tracking_campaign", () -> this.label);
		store.putStringValue("tracking_partner", () -> this.title);
		store.putStringValue("auth_platform", () -> this.facebookId != null ? "facebook" : "");
		store.putStringValue("auth_id", () -> this.facebookId);
		store.putStringValue("network_enabled", () -> HttpConnector.getNetworkType() != 0 ? "1" : "0");
		store.putLongValue2("coins", () -> this.history != null ? this.history.getValue(0) : 0L);
		store.putLong("round_num", 0);
		store.putLongValue2("level_num", () -> (long) this.lastLevel);
		store.putLong("level_progress_bar", 0);
		store.putLongValue2("xp", () -> (long) this.currentXp);
		store.putStringValue("game_type", () -> "" + this.gameIndex);
		store.putLong("play_style", 0);
		store.putLongValue2("is_winnable", () -> this.hasAd ? 1L : 0L);
		store.putLong("deck_id", 0);
		store.putLong("attempt_num", 0);
		store.putString("customization_params", "");
		store.putLongValue2("abtest_odeeo", () -> (long) this.abtestOdeeo);
		store.putBoolValue("is_no_ads", () -> getValueAt(7) == 1);
		store.putBoolValue("is_payer", () -> getValueAt(52) == 1);
		store.putStringValue("config_split_ids", () -> GS60_Android_Main.activity.getRemoteConfigJson());
		store.putString("user_country_code", java.util.Locale.getDefault().getCountry());
	}

	// Coin store catalogue

	/**
	 * Reads the coin store's catalogue (asset coin_store.json: the store images, its entries with
	 * their layout, product key or rewarded placement, labels and decorations, and the other
	 * products sold) into the CoinStoreScreen tables (one layout for both orientations), and asks
	 * billing for every product key (BillingManager.resetState, addProductId,
	 * loadProductsWhenReady).
	 */
	public void loadCoinStore() {
		byte[] data;
		JsonNode root;
		synchronized (AssetRegistry.lock) {
			data = AssetRegistry.readAsset("coin_store.json", false);
			root = new JsonParser().parseBytes(data, 0, getLastReadSize());
		}
		JsonNode items = root.getChild("items");
		int n = items.asInt();
		this.buttonIndex = n;
		this.extraTipKeys = new String[n];
		this.rvPlacementIds = new String[n];
		this.dealOrderS = new int[n];
		this.buttonXLandscape = this.buttonXPortrait = new int[n];
		this.buttonYLandscape = this.buttonYPortrait = new int[n];
		this.buttonWidthLandscape = this.buttonWidthPortrait = new int[n];
		this.buttonHeightLandscape = this.buttonHeightPortrait = new int[n];
		this.iconXLandscape = this.iconXPortrait = new int[n];
		this.iconYLandscape = this.iconYPortrait = new int[n];
		this.iconImageLandscape = this.iconImagePortrait = new int[n];
		this.priceXLandscape = this.priceXPortrait = new int[n];
		this.priceYLandscape = this.priceYPortrait = new int[n];
		this.priceWidthLandscape = this.priceWidthPortrait = new int[n];
		this.priceHeightLandscape = this.priceHeightPortrait = new int[n];
		this.gameSettings.resetState();
		for (int i = 0; i < n; i++) {
			JsonNode item = items.getChildAt(i);
			this.extraTipKeys[i] = item.hasChild("sku") ? item.getChild("sku").asString() : null;
			this.rvPlacementIds[i] = item.hasChild("placement") ? item.getChild("placement").asString() : null;
			this.dealOrderS[i] = item.hasChild("dimmed") ? item.getChild("dimmed").asInt() : 0;
			JsonNode b = item.getChild("button");
			this.buttonXPortrait[i] = b.getChildAt(0).asInt();
			this.buttonYPortrait[i] = b.getChildAt(1).asInt();
			this.buttonWidthPortrait[i] = b.getChildAt(2).asInt();
			this.buttonHeightPortrait[i] = b.getChildAt(3).asInt();
			JsonNode c = item.getChild("icon");
			this.iconXPortrait[i] = c.getChildAt(0).asInt();
			this.iconYPortrait[i] = c.getChildAt(1).asInt();
			this.iconImagePortrait[i] = c.getChildAt(2).asInt();
			JsonNode p = item.hasChild("price") ? item.getChild("price") : b;
			this.priceXPortrait[i] = p.getChildAt(0).asInt();
			this.priceYPortrait[i] = p.getChildAt(1).asInt();
			this.priceWidthPortrait[i] = p.getChildAt(2).asInt();
			this.priceHeightPortrait[i] = p.getChildAt(3).asInt();
			if (this.extraTipKeys[i] != null) {
				this.gameSettings.addProductId(this.extraTipKeys[i]);
			}
		}
		JsonNode labels = root.getChild("labels");
		int m = labels.asInt();
		this.labelCount = m;
		this.labelText = new String[m];
		this.labelShowsReward = new boolean[m];
		this.labelFont = new int[m];
		this.labelColor = new int[m];
		this.labelAlign = new int[m];
		this.labelXLandscape = this.labelXPortrait = new int[m];
		this.labelYLandscape = this.labelYPortrait = new int[m];
		this.labelWidthLandscape = this.labelWidthPortrait = new int[m];
		this.labelHeightLandscape = this.labelHeightPortrait = new int[m];
		for (int i = 0; i < m; i++) {
			JsonNode label = labels.getChildAt(i);
			this.labelText[i] = label.hasChild("text") ? label.getChild("text").asString() : null;
			this.labelShowsReward[i] = label.hasChild("reward");
			this.labelFont[i] = label.getChild("font").asInt();
			this.labelColor[i] = label.getChild("color").asInt();
			this.labelAlign[i] = label.getChild("align").asInt();
			JsonNode r = label.getChild("rect");
			this.labelXPortrait[i] = r.getChildAt(0).asInt();
			this.labelYPortrait[i] = r.getChildAt(1).asInt();
			this.labelWidthPortrait[i] = r.getChildAt(2).asInt();
			this.labelHeightPortrait[i] = r.getChildAt(3).asInt();
		}
		JsonNode decos = root.getChild("decorations");
		int k = decos.asInt();
		this.overlayCount = k;
		this.decoXLandscape = this.decoXPortrait = new int[k];
		this.decoYLandscape = this.decoYPortrait = new int[k];
		this.decoImageLandscape = this.decoImagePortrait = new int[k];
		for (int i = 0; i < k; i++) {
			JsonNode d = decos.getChildAt(i);
			this.decoXPortrait[i] = d.getChildAt(0).asInt();
			this.decoYPortrait[i] = d.getChildAt(1).asInt();
			this.decoImagePortrait[i] = d.getChildAt(2).asInt();
		}
		JsonNode color = root.getChild("price_color");
		this.priceColorR = color.getChildAt(0).asInt();
		this.priceColorG = color.getChildAt(1).asInt();
		this.priceColorB = color.getChildAt(2).asInt();
		JsonNode images = root.getChild("images");
		this.coinStoreImages = new String[images.asInt()];
		for (int i = 0; i < this.coinStoreImages.length; i++) {
			this.coinStoreImages[i] = images.getChildAt(i).asString();
		}
		JsonNode products = root.getChild("products");
		for (int i = 0; i < products.asInt(); i++) {
			this.gameSettings.addProductId(products.getChildAt(i).asString());
		}
		this.gameSettings.loadProductsWhenReady();
	}

	/** The images of the coin store (catalogue order; the tables' image numbers are 1-based). */
	public String[] coinStoreImages;
}

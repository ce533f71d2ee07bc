/*
 * Draws and drives a menu screen with several pages, chosen by screenState: setting toggles with
 * action buttons (0), a grid of games (1 and 5), scrolling text (2, 6 and 7), a single FAQ button
 * (3), and About and Contact Support buttons (4). onProgress runs on entry; it builds the about
 * text, loads the button images and picks the start page. onReset runs each frame and sizes the
 * outer panel from the aspect ratio and the page. It then calls drawMainPanel, which sets the
 * inner and second boxes that the page draw method and drawDecor read, so that order has to hold.
 * The draw methods hand integer keys to game.drawSprite, and onTick, onLevelEnd and onSelect act
 * on those same keys: they switch pages, flip saved settings, start store requests or leave the
 * screen.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

// Layout math uses 14-bit fixed point; 22937 is about 1.4 in that format and is the
// aspect-ratio threshold used throughout this screen.
class MainMenuScreen
    extends Screen
{
    /**
     * Released in releaseImages; this file never loads it.
     */
    public BitmapTexture overlayImage;
    /**
     * Left edge of the second box, the action-button area on page 0, as an offset from panelX;
     * drawMainPanel sets it only for page 0.
     */
    int secondX;
    /**
     * Square icon drawn at the left of the Manage Logins button.
     */
    public BitmapTexture unlockButton;
    /**
     * Top of the second box as an offset from panelY; drawMainPanel sets it for page 0 from
     * referenceWidth.
     */
    int secondY;
    /**
     * Shared nine-slice background for Support, Rules & Scoring, Change Team, Consent settings and
     * Tutorial; only Ad Free and Manage Logins use other images.
     */
    public BitmapTexture thirdButton;
    /**
     * Width of the button area; drawMainPanel makes it equal to innerWidth on page 0, in both
     * orientations.
     */
    int secondWidth;
    public BitmapTexture adFreeButton;
    /**
     * Height of the button area; drawSettingsScreen lays out its button rows inside this height
     * minus buttonPadY at both ends.
     */
    int secondHeight;
    public BitmapTexture extraButton;
    /**
     * Toggle row height derived from panelHeight * 35 / 498 in drawSettingsScreen; nothing in this
     * file reads it afterwards.
     */
    int settingsIconSize;
    public BitmapTexture helpButton;
    /**
     * Width that keeps the aspect of one half of the two-state settings image at settingsIconSize
     * height.
     */
    int settingsIconWidth;
    /**
     * Left edge of the horizontal span the panel is centred in; resetLayoutState sets it to 0 on
     * each frame.
     */
    int baseX;
    /**
     * Width of that span; resetLayoutState sets it to the screen width, and onReset centres panelX
     * inside it.
     */
    int baseWidth;
    /**
     * Milliseconds since the previous frame, in the range 0 to 200; onReset clamps it and
     * drawScrollList feeds it to scroller.update.
     */
    public int frameDeltaMs;
    /**
     * resetLayoutState treats any nonzero value as a forced layout change and clears it on the
     * same call.
     */
    int layoutPrimed;
    public int frameTimeMs;
    /**
     * Screen width seen on the last resetLayoutState call; a different width marks the layout as
     * changed.
     */
    int lastLayoutWidth;
    public int lastFrameTimeMs;
    /**
     * Uptime of the last store request that was let through; a second Ad Free or restore tap
     * within 5000 ms of it is dropped.
     */
    public int lastPurchaseTimeMs;
    /**
     * onProgress sets it to -1 on each entry.
     */
    public int selectedPanelIndex;
    /**
     * Tab 0 to 3, set by keys 1031 to 1034. When it is 1, onSelect passes touches to the theme
     * store and ignores them while awaitingAd is set.
     */
    public int tabIndex;
    public int halfWidth;
    public int scrollRange;
    /**
     * One fifth of scrollRange, recomputed in onProgress.
     */
    public int scrollStep;
    /**
     * Index of the game whose rules page 6 shows. It comes from key - 18100 or from
     * game.pressedButton, and offsets the inputState string ids 22 and 6.
     */
    public int selectedTeamIndex;
    /**
     * Tutorial game 0 to 15, taken from keys 5001 to 5016 in onLevelEnd. onTick uses it as the
     * game index and for the command selectedIndex + 401.
     */
    public int selectedIndex;
    /**
     * Where back leads from page 0; when it is null, dialogData is used instead. When it is
     * dialogData, the back button reads Home.
     */
    Screen previousScreen;
    /**
     * Target of back from page 4 while returnPending is set; null sends the player to dialogData.
     */
    Screen returnScreen;
    BitmapTexture settingsPattern;
    BitmapTexture pregameFrame;
    BitmapTexture pregameBorder;
    /**
     * Tells drawScrollList to restart the scroller for new text or a new layout; onTick,
     * onLevelEnd, onProgress and resetLayoutState set it.
     */
    private boolean needsRedraw;
    BitmapTexture settingsButton;
    /**
     * When set, drawScrollList restores the scroll position from scrollOffset instead of starting
     * at the top, then clears it.
     */
    private boolean layoutChanged;
    BitmapTexture aboutButton;
    BitmapTexture faqButton;
    /**
     * While set, onSelect drops every key; key 2 clears it and is consumed.
     */
    boolean inputLocked;
    BitmapTexture leaderboardFill;
    /**
     * Set when a tutorial start finds an ad active; onSelect then ignores input on tab 1 until
     * onProgress clears it.
     */
    boolean awaitingAd;
    BitmapTexture leaderboardStroke;
    /**
     * Scroll position as a 14-bit fraction of the scrollable range, so 8192 means half way. It
     * lets drawScrollList keep the place across a width change.
     */
    public int scrollOffset;
    BitmapTexture decor21;
    public BitmapTexture actionButton;
    BitmapTexture decor22;
    public BitmapTexture frameMain;
    BitmapTexture decor23;
    public BitmapTexture tabSelected;
    BitmapTexture decor24;
    public BitmapTexture tabButton;
    BitmapTexture decor13;
    public BitmapTexture toggleBackground;
    BitmapTexture decor14;
    public BitmapTexture toggleSlider;
    /**
     * Width that the page-0 and decor layout fractions are measured against. onReset sets it each
     * frame, and for pages 6 and 7 it is larger than panelWidth.
     */
    int referenceWidth;
    public BitmapTexture toggleDirection;
    /**
     * Outer panel rectangle in screen pixels; onReset recomputes it each frame before any drawing.
     */
    int panelX;
    public BitmapTexture innerframeTitle;
    int panelY;
    public BitmapTexture innerframeNoTitle;
    int panelWidth;
    public BitmapTexture framePopups;
    int panelHeight;
    /**
     * Inner box as offsets from panelX and panelY; drawMainPanel sets it per page, and the page
     * draw methods and drawDecor read it.
     */
    int innerX;
    int innerY;
    public BitmapTexture selectionButtonLit;
    int innerWidth;
    public BitmapTexture selectionButton;
    int innerHeight;
    /**
     * Drag and fling state for the text pages; onSelect feeds it touches and drawScrollList
     * advances and reads it.
     */
    ScrollPhysics scroller = new ScrollPhysics();
    BitmapTexture tabImages[] = new BitmapTexture[4];
    BitmapTexture previewImages[] = new BitmapTexture[16];
    /**
     * Page titles indexed by screenState. Slot 6 is left unset, because drawMainPanel takes page
     * 6's title from inputState.
     */
    String menuTitles[] = new String[8];
    /**
     * Filled in onProgress from inputState string ids 913 to 928.
     */
    String labels[] = new String[16];
    /**
     * About text shown on page 2, rebuilt on each onProgress.
     */
    public String bodyText = null;
    /**
     * Current page, 0 to 7; it chooses the panel size in onReset, the boxes in drawMainPanel, the
     * draw method and what back does in onTick.
     */
    int screenState;
    /**
     * onProgress with mode 1 moves to this page and clears it back to 0, so 0 means no request.
     */
    public int savedScreenState;
    /**
     * When set, back from page 6 unpauses and returns to homeScreen instead of going to the rules
     * grid.
     */
    public boolean backPending;
    /**
     * When set, back from page 4 goes to returnScreen instead of page 0.
     */
    public boolean returnPending;
    /**
     * 1 only when the screen is taller or wider than the aspect threshold and the device has a
     * vibrator; it adds the Vibrate row.
     */
    int vibrateOptionEnabled;
    /**
     * Set to 1 in the constructor, which keeps the Handedness row shown.
     */
    int handednessOptionEnabled;
    int reservedFlag;
    /**
     * Number of toggle rows drawSettingsScreen lays out: Music, Sound Effects, Handedness,
     * Auto-Complete, Card Speed and Notifications, plus Vibrate when shown, so 6 or 7.
     */
    int menuItemCount;

    public MainMenuScreen()
    {
        int vibrate = 0;
        screenState = 0;
        savedScreenState = 0;
        backPending = false;
        returnPending = false;
        GameEngine game = GS60_Android_Main.game;
        int height = game.screenHeight;
        int width = game.screenWidth;
        // The aspect ratio is long side over short side in 14-bit fixed point. Example: 1080 by
        // 2400 gives (2400 << 14) / 1080 = 36408, which is above the threshold, so with a vibrator
        // the Vibrate row is added and menuItemCount becomes 7. A 1536 by 2048 screen gives 21845
        // and never shows it.
        if((height > width ? (height << 14) / width : (width << 14) / height) > 22937 && GS60_Android_Main.activity.hasVibrator())
            vibrate = 1;
        vibrateOptionEnabled = vibrate;
        handednessOptionEnabled = 1;
        reservedFlag = 1;
        menuItemCount = vibrate + 4 + 1 + 1;
    }

    public void drawTileGrid()
    {
        // Lazy load: a null or unloaded texture is created or reloaded before its size is read
        // below.
        if(helpButton == null || !helpButton.isLoaded())
        {
            if(helpButton == null)
                helpButton = new BitmapTexture();
            helpButton.load("/m2_game_help_btn.png");
        }
        int gw;
        int columns;
        // Portrait uses 2 columns of 8 rows and landscape 4 columns of 4, so the grid always has
        // room for all 16 games.
        if(GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
        {
            // Example: panelWidth 1000 in portrait gives gw = 381, and two tiles take 762 of the
            // inner width.
            gw = panelWidth * 3819 / 10000;
            columns = 2;
        } else
        {
            gw = panelWidth * 1988 / 10000;
            columns = 4;
        }
        int numRows = 16 / columns;
        int actual_width = helpButton.getWidth();
        int actual_height = helpButton.getHeight();
        // Tile height keeps the image's aspect at the chosen width.
        int gh = gw * actual_height / actual_width;
        // Horizontal space is split into columns + 1 equal gaps: before, between and after the
        // tiles.
        int H_spacing = (innerWidth - gw * columns) / (columns + 1);
        int padding = panelWidth * (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 25 : 15) / 1000;
        // Vertical room left after all rows are placed for 16 games and the top and bottom
        // padding, even when fewer games are shown.
        int freeHeight = innerHeight - gh * numRows - padding * 2;
        // There are numRows - 1 gaps between rows, because the outer margins are the padding.
        // Example: 8 rows give 7 gaps.
        numRows--;
        int V_spacing = freeHeight / numRows;
        int pBase_x = panelX + innerX + H_spacing;
        int pBase_y = panelY + innerY + padding;
        int pad = gw * 10 / 100;
        int pad2 = gh * 23 / 100;
        // Counts drawn tiles only, so games that fail isValidFlag leave no hole; later games move
        // up into the free slot.
        int shown = 0;
        for(int i = 0; i < 16; i++)
        {
            int x = shown % columns;
            int y = shown / columns;
            int pX = pBase_x + x * H_spacing + x * gw;
            int pY = pBase_y + y * V_spacing + y * gh;
            if(GS60_Android_Main.game.isValidFlag(i))
            {
                // The key uses the original index i, not the packed slot; onTick turns it back
                // into selectedTeamIndex. On page 1, the tutorial list, the key is 5001 + i: its
                // press (onLevelEnd) selects game i and its click starts that tutorial.
                GS60_Android_Main.game.drawSprite(pX, pY, gw, gh, pX, pY, gw, gh, i + (screenState == 1 ? 5001 : 18100), 50, 0);
                // Draws the tile as a nine-slice with corners a third of the image on each side.
                GS60_Android_Main.game.measureSpriteAlt(helpButton, pX, pY, gw, gh, actual_width, actual_height, actual_width / 3, actual_height / 3, 0, 0, 8, 0xffffff);
                GS60_Android_Main.game.brush.matchVariant(0, 16251886, 0);
                // Tile label is inputState string i + 1002, taken from the game index and not from
                // the packed slot.
                String s = GS60_Android_Main.game.inputState.getString(0, i + 1002);
                // Text is inset 10% of the tile width at the sides and 23% of its height at top
                // and bottom.
                GS60_Android_Main.game.drawScaledText(s, pX + pad, pY + pad2, gw - pad * 2, gh - pad2 * 2, 1, 0);
                GS60_Android_Main.game.renderer.popMatrix();
                shown++;
            }
        }
    }

    public void drawSettingsScreen()
    {
        // The settings image holds two stacked states of equal height, so each state is
        // getHeight() / 2 tall.
        if(settingsButton == null || !settingsButton.isLoaded())
        {
            if(settingsButton == null)
                settingsButton = new BitmapTexture();
            settingsButton.load("/m2_settings_btn.png");
        }
        settingsIconSize = panelHeight * 35 / 498;
        settingsIconWidth = settingsButton.getWidth() * settingsIconSize / (settingsButton.getHeight() / 2);
        // A current team (curState of 1 or more) adds the Change Team button.
        int hasTeam = GS60_Android_Main.game.curState >= 1 ? 1 : 0;
        int actual_width = settingsButton.getWidth();
        int actual_height = settingsButton.getHeight() / 2;
        int screenW = GS60_Android_Main.game.screenWidth;
        int screenH = GS60_Android_Main.game.screenHeight;
        int topPad;
        int rowHeight;
        int buttonPadX;
        int buttonPadY;
        int bottomPad;
        int sidePad;
        int toggleWidth;
        int toggleHeight;
        int labelHeight;
        int labelGap;
        // Portrait puts the label and toggle side by side in one row, so a row is as tall as the
        // toggle. Landscape stacks the label above the toggle, so a row also holds labelHeight and
        // labelGap.
        if(screenW < screenH)
        {
            if((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937)
            {
                toggleWidth = panelWidth * 310 / 1000;
                labelHeight = panelWidth * 57 / 1000;
                topPad = panelWidth * 20 / 1000;
                buttonPadX = panelWidth * 23 / 1000;
                buttonPadY = panelWidth * 15 / 1000;
                labelGap = panelWidth * 63 / 1217;
            } else
            {
                toggleWidth = panelWidth * 308 / 1000;
                labelHeight = panelWidth * 55 / 1000;
                topPad = panelWidth * 20 / 1000;
                buttonPadX = panelWidth * 20 / 1000;
                buttonPadY = panelWidth * 20 / 1000;
                labelGap = panelWidth * 15 / 693;
            }
            // Toggle height follows the aspect of one image state at toggleWidth.
            rowHeight = actual_height * toggleWidth / actual_width;
            toggleHeight = rowHeight;
            bottomPad = topPad;
            sidePad = bottomPad;
        } else
        {
            if((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937)
            {
                toggleWidth = panelWidth * 250 / 1000;
                labelHeight = panelWidth * 50 / 1000;
                topPad = panelWidth * 15 / 1000;
                bottomPad = panelWidth * 20 / 1000;
                buttonPadX = panelWidth * 20 / 1000;
                buttonPadY = panelWidth * 5 / 1000;
                labelGap = panelWidth * 5 / 1000;
                sidePad = topPad;
            } else
            {
                toggleWidth = panelWidth * 250 / 1000;
                labelHeight = panelWidth * 45 / 1000;
                sidePad = panelWidth * 26 / 1000;
                topPad = panelWidth * 10 / 1000;
                bottomPad = panelWidth * 10 / 1000;
                buttonPadX = panelWidth * 17 / 1000;
                buttonPadY = panelWidth * 17 / 1000;
                labelGap = 0;
            }
            toggleHeight = actual_height * toggleWidth / actual_width;
            rowHeight = toggleHeight + labelHeight + labelGap;
        }
        int itemCount = menuItemCount;
        int extraPad;
        // Short lists get extra margin above and below. With 4 rows, (6 - 4) * toggleHeight * 3 /
        // 10 adds 0.6 of a toggle height to each margin; with 3 or fewer it adds 0.3.
        if(itemCount <= 3)
        {
            extraPad = toggleHeight * 3 / 10;
            topPad += extraPad;
            bottomPad += extraPad;
        } else
        if(itemCount < 6)
        {
            topPad += (6 - itemCount) * toggleHeight * 3 / 10;
            extraPad = (6 - itemCount) * toggleHeight * 3 / 10;
            bottomPad += extraPad;
        }
        int rowWidth = innerWidth - sidePad * 2;
        // Remaining height is shared as gaps between rows. Example: innerHeight 600, margins
        // totalling 40, and 6 rows of 80 give (600 - 40 - 480) / 5 = 16. The constructor sets
        // menuItemCount to 6 or 7, so the divisor is 5 or 6.
        int rowGap = (innerHeight - topPad - bottomPad - itemCount * rowHeight) / (itemCount - 1);
        int rowY = panelY + innerY + topPad;
        int rowX = panelX + innerX + sidePad;
        // Each toggle's key (1056, 1057, 1058, 1059, 1061, 1066, 1062) is the one onTick handles
        // to flip the matching game flag.
        drawToggle("Music:", "ON", "OFF", 1056, rowX, rowY, rowWidth, toggleWidth, toggleHeight, labelHeight, labelGap, GS60_Android_Main.game.musicEnabled);
        int rowStep = rowHeight + rowGap;
        rowY += rowStep;
        drawToggle("Sound Effects:", "ON", "OFF", 1057, rowX, rowY, rowWidth, toggleWidth, toggleHeight, labelHeight, labelGap, GS60_Android_Main.game.effectsEnabled);
        rowY += rowStep;
        if(vibrateOptionEnabled == 1)
        {
            // The Vibrate row shows countersDirty, the flag onTick flips for key 1058.
            drawToggle("Vibrate:", "ON", "OFF", 1058, rowX, rowY, rowWidth, toggleWidth, toggleHeight, labelHeight, labelGap, GS60_Android_Main.game.countersDirty);
            rowY += rowStep;
        }
        if(handednessOptionEnabled == 1)
        {
            // Handedness shows RIGHT when blockedFlag is set.
            drawToggle("Handedness:", "RIGHT", "LEFT", 1059, rowX, rowY, rowWidth, toggleWidth, toggleHeight, labelHeight, labelGap, GS60_Android_Main.game.blockedFlag);
            rowY += rowStep;
        }
        drawToggle("Auto-Complete:", "ON", "OFF", 1061, rowX, rowY, rowWidth, toggleWidth, toggleHeight, labelHeight, labelGap, GS60_Android_Main.game.hideSolved);
        rowY += rowStep;
        drawToggle("Card Speed:", "FAST", "NORMAL", 1066, rowX, rowY, rowWidth, toggleWidth, toggleHeight, labelHeight, labelGap, GS60_Android_Main.game.fastMode);
        // Notifications reads ON when cancelled is false. It is drawn one step below the last row
        // without moving rowY, because it is the final row.
        drawToggle("Notifications:", "ON", "OFF", 1062, rowX, rowY + rowStep, rowWidth, toggleWidth, toggleHeight, labelHeight, labelGap, !GS60_Android_Main.game.cancelled);
        // Button area inside the second box, inset by buttonPadX and buttonPadY on each side.
        int buttonAreaW = secondWidth - buttonPadX * 2;
        int buttonAreaH = secondHeight - buttonPadY * 2;
        int buttonCount;
        // The buttons drawn are Ad Free, Support, Rules & Scoring, Change Team (only with a team),
        // Manage Logins, Consent settings (only when privacy options are required) and Tutorial: no
        // team and no privacy options give 5.
        if(hasTeam != 0)
            buttonCount = 6;
        else
            buttonCount = 5;
        // Consent settings adds one more button, so the count runs from 5 to 7.
        if(GS60_Android_Main.activity.isPrivacyOptionsRequired())
            buttonCount++;
        int width2 = GS60_Android_Main.game.screenWidth;
        int height2 = GS60_Android_Main.game.screenHeight;
        int buttonGap;
        int leftX;
        int rightX;
        int buttonW;
        int buttonH;
        // Portrait puts the buttons in two columns with slot s in row s / 2, even slots on the
        // left and odd on the right. Landscape uses one column with slot s in row s.
        if(width2 < height2)
        {
            if((height2 > width2 ? (height2 << 14) / width2 : (width2 << 14) / height2) <= 22937)
            {
                buttonW = panelWidth * 395 / 1000;
                buttonH = panelWidth * 120 / 1000;
            } else
            {
                buttonW = panelWidth * 396 / 1000;
                buttonH = panelWidth * 118 / 1000;
            }
            // Example: 7 buttons give (7 + 1) / 2 = 4 rows, and the gap is (buttonAreaH - 4 *
            // buttonH) / 3.
            int rowCount = (buttonCount + 1) / 2;
            buttonGap = (buttonAreaH - rowCount * buttonH) / (rowCount - 1);
            leftX = panelX + secondX + buttonPadX;
            // Places the right column flush with the right edge of the button area: leftX +
            // buttonAreaW - buttonW.
            rightX = leftX + buttonW + (buttonAreaW - buttonW * 2);
            // With fewer than five buttons the block moves down a quarter gap and the gap is
            // halved, so the buttons bunch towards the middle.
            if(buttonCount < 5)
            {
                buttonPadY += buttonGap / 4;
                buttonGap /= 2;
            }
            // A short toggle list makes the second box shorter (see drawMainPanel), so the gap is
            // cut by 1% of referenceWidth.
            if(menuItemCount <= 3)
                buttonGap -= referenceWidth * 10 / 1000;
        } else
        {
            if((height2 > width2 ? (height2 << 14) / width2 : (width2 << 14) / height2) <= 22937)
            {
                buttonW = panelWidth * 370 / 1000;
                buttonH = panelWidth * 110 / 1000;
            } else
            {
                buttonW = panelWidth * 370 / 1000;
                buttonH = panelWidth * 112 / 1000;
            }
            // Example: 6 buttons in one column share 5 gaps.
            buttonGap = (buttonAreaH - buttonCount * buttonH) / (buttonCount - 1);
            leftX = panelX + secondX + buttonPadX;
            // The single landscape column puts odd slots at the same x as even ones.
            rightX = leftX;
        }
        int textPad = buttonH * 25 / 100;
        GS60_Android_Main.game.brush.matchVariant(0, 0xffffff, 0);
        // Nine-slice scale factor, in 14-bit fixed point, that the buttons share.
        int scale = engineScale();
        if(adFreeButton == null || !adFreeButton.isLoaded())
        {
            if(adFreeButton == null)
                adFreeButton = new BitmapTexture();
            adFreeButton.load("/m2_action_green_third_btn.png");
        }
        actual_width = adFreeButton.getWidth();
        actual_height = adFreeButton.getHeight();
        // Slot 0 is always the first row, whatever the divisor.
        int firstRow = 0 / (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 2 : 1);
        int buttonStep = buttonGap + buttonH;
        int pBase_y = firstRow * buttonStep + panelY + secondY + buttonPadY;
        // Key 1064 starts the remove-ads purchase in onTick.
        GS60_Android_Main.game.drawSprite(leftX, pBase_y, buttonW, buttonH, leftX, pBase_y, buttonW, buttonH, 1064, 50, 0);
        GS60_Android_Main.game.drawNineSlice(adFreeButton, leftX, pBase_y, buttonW, buttonH, actual_width, actual_height, actual_width / 3, actual_height / 3, 0, 0, 1, 0xffffff, scale);
        int textInset = textPad * 2;
        int textW = buttonW - textInset;
        int textH = buttonH - textInset;
        // Text is inset by a quarter of the button height on every side; textW and textH are
        // reused by the later plain buttons.
        GS60_Android_Main.game.drawScaledText("Ad Free", leftX + textPad, pBase_y + textPad, textW, textH, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        if(thirdButton == null || !thirdButton.isLoaded())
        {
            if(thirdButton == null)
                thirdButton = new BitmapTexture();
            thirdButton.load("/m2_action_third_btn.png");
        }
        int thirdW = thirdButton.getWidth();
        int thirdH = thirdButton.getHeight();
        // Slot 1: in portrait 1 / 2 is 0, so Support sits on row 0 at the right; in landscape it
        // is row 1.
        pBase_y = 1 / (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 2 : 1) * buttonStep + panelY + secondY + buttonPadY;
        // Key 18006 opens page 4.
        GS60_Android_Main.game.drawSprite(rightX, pBase_y, buttonW, buttonH, rightX, pBase_y, buttonW, buttonH, 18006, 50, 0);
        GS60_Android_Main.game.drawNineSlice(thirdButton, rightX, pBase_y, buttonW, buttonH, thirdW, thirdH, thirdW / 3, thirdH / 3, 0, 0, 1, 0xffffff, scale);
        GS60_Android_Main.game.drawScaledText("Support", rightX + textPad, pBase_y + textPad, textW, textH, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        pBase_y = 2 / (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 2 : 1) * buttonStep + panelY + secondY + buttonPadY;
        // Key 18007 opens page 5, the rules grid.
        GS60_Android_Main.game.drawSprite(leftX, pBase_y, buttonW, buttonH, leftX, pBase_y, buttonW, buttonH, 18007, 50, 0);
        GS60_Android_Main.game.drawNineSlice(thirdButton, leftX, pBase_y, buttonW, buttonH, thirdW, thirdH, thirdW / 3, thirdH / 3, 0, 0, 1, 0xffffff, scale);
        GS60_Android_Main.game.drawScaledText("Rules & Scoring", leftX + textPad, pBase_y + textPad, textW, textH, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        int nextSlot;
        // Change Team takes slot 3 only when there is a team; later buttons then start at slot 4
        // instead of 3.
        if(GS60_Android_Main.game.curState >= 1)
        {
            int teamY = 3 / (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 2 : 1) * buttonStep + panelY + secondY + buttonPadY;
            // Key 18008 checks team data in onTick and opens the team screen.
            GS60_Android_Main.game.drawSprite(rightX, teamY, buttonW, buttonH, rightX, teamY, buttonW, buttonH, 18008, 50, 0);
            GS60_Android_Main.game.drawNineSlice(thirdButton, rightX, teamY, buttonW, buttonH, thirdW, thirdH, thirdW / 3, thirdH / 3, 0, 0, 1, 0xffffff, scale);
            // Returns an index into boardState.flagImages for the current team.
            int id = GS60_Android_Main.game.boardState.loadTeamIcon(GS60_Android_Main.game.curState);
            // Inset of 26/60 of the button image width, in 14-bit fixed point. Multiplying by
            // scale and shifting right twice turns it back into pixels. Example: 26 px at scale
            // 16384 (1.0) stays 26.
            long iconInset = thirdButton.getWidth() * 26 / 60 << 14;
            long scaleLong = scale;
            int iconH = buttonH - ((int)(iconInset * scaleLong >> 14) >> 14);
            // Flag width keeps the flag image's aspect at height iconH.
            int iconW = GS60_Android_Main.game.boardState.flagImages[id].getWidth() * iconH / GS60_Android_Main.game.boardState.flagImages[id].getHeight();
            int iconOffset = (buttonH - iconH) / 2;
            // The icon sits 90% of the vertical inset from the left edge, a little nearer the edge
            // than the top margin.
            int postOffset = iconOffset * 9 / 10;
            int px = rightX + postOffset;
            // Nudges the flag down by 1/60 of the button image width, scaled the same way.
            int py = teamY + iconOffset + ((int)((thirdButton.getWidth() * 1 / 60 << 14) * scaleLong >> 14) >> 14);
            BitmapTexture flag = GS60_Android_Main.game.boardState.flagImages[id];
            int iconRight = px + iconW;
            // drawQuadTextured takes the four corners and the source rectangle in 14-bit fixed
            // point, hence every << 14.
            GS60_Android_Main.game.renderer.drawQuadTextured(flag, px << 14, py << 14, iconRight << 14, py << 14, px << 14, py + iconH << 14, iconRight << 14, py + iconH << 14, 0, 0, flag.getWidth() << 14, GS60_Android_Main.game.boardState.flagImages[id].getHeight() << 14, 0xffffff, 0, 0, 0);
            int teamNameH = buttonH * 27 / 100;
            int teamNameY = teamY + teamNameH * 95 / 100;
            int teamNamePad = iconOffset / 4;
            // The label starts just right of the flag and gets the width left after the flag and
            // both side offsets.
            GS60_Android_Main.game.drawScaledText("Change Team", iconRight + teamNamePad, teamNameY, buttonW - iconW - postOffset * 2 - teamNamePad, buttonH - teamNameH * 2, 1, 0);
            GS60_Android_Main.game.renderer.popMatrix();
            nextSlot = 4;
        } else
        {
            nextSlot = 3;
        }
        int loginX;
        // Even slots go left and odd slots right, matching the two-column portrait layout.
        if(nextSlot % 2 == 0)
            loginX = leftX;
        else
            loginX = rightX;
        int loginY = nextSlot / (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 2 : 1) * buttonStep + panelY + secondY + buttonPadY;
        // Consent, when shown, takes the slot after Manage Logins.
        int consentSlot = nextSlot + 1;
        // Key 1063 checks the network and opens the login flow in onTick.
        GS60_Android_Main.game.drawSprite(loginX, loginY, buttonW, buttonH, loginX, loginY, buttonW, buttonH, 1063, 50, 0);
        // These fill and stroke textures live on game and are shared with other screens, so they
        // are loaded on game's fields.
        if(GS60_Android_Main.game.actionFill == null || !GS60_Android_Main.game.actionFill.isLoaded())
        {
            if(GS60_Android_Main.game.actionFill == null)
                GS60_Android_Main.game.actionFill = new BitmapTexture();
            GS60_Android_Main.game.actionFill.load("/m2_action_btn_fill.png");
        }
        if(GS60_Android_Main.game.actionStroke == null || !GS60_Android_Main.game.actionStroke.isLoaded())
        {
            if(GS60_Android_Main.game.actionStroke == null)
                GS60_Android_Main.game.actionStroke = new BitmapTexture();
            GS60_Android_Main.game.actionStroke.load("/m2_action_btn_stroke.png");
        }
        int fillW = GS60_Android_Main.game.actionFill.getWidth();
        int fillH = GS60_Android_Main.game.actionFill.getHeight();
        // The fill is drawn tinted and the stroke untinted over it. Both are sliced with the
        // fill's dimensions.
        GS60_Android_Main.game.drawNineSlice(GS60_Android_Main.game.actionFill, loginX, loginY, buttonW, buttonH, fillW, fillH, fillW / 3, fillH / 3, 0, 0, 1, 3492990, scale);
        GS60_Android_Main.game.drawNineSlice(GS60_Android_Main.game.actionStroke, loginX, loginY, buttonW, buttonH, fillW, fillH, fillW / 3, fillH / 3, 0, 0, 1, 0xffffff, scale);
        if(unlockButton == null || !unlockButton.isLoaded())
        {
            if(unlockButton == null)
                unlockButton = new BitmapTexture();
            unlockButton.load("/m2_home_generic_unlock_button.png");
        }
        int unlockW = unlockButton.getWidth();
        int edge = GS60_Android_Main.game.actionFill.getWidth() * 7 / 120 << 14;
        // Edge offset of 7/120 of the fill width, scaled by game.scrollLimit as a 14-bit factor
        // rather than by engineScale.
        int edgePad = (int)((long)edge * GS60_Android_Main.game.scrollLimit >> 14) >> 14;
        long border = GS60_Android_Main.game.actionFill.getWidth() * 10 / 120 << 14;
        // The icon is 60% of the button height left after removing a 10/120-of-width border at the
        // top and bottom.
        int iconSize = (buttonH - ((int)(border * GS60_Android_Main.game.scrollLimit >> 14) >> 14) * 2) * 6 / 10;
        int iconLeft = iconSize / 4 + edgePad;
        int iconTop = (buttonH - iconSize) / 2;
        int px = loginX + iconLeft;
        int py = loginY + iconTop;
        int iconRight = px + iconSize;
        // The source rectangle is unlockW by unlockW, the image width used for both sides,
        // starting at the top-left corner.
        GS60_Android_Main.game.renderer.drawQuadTextured(unlockButton, px << 14, py << 14, iconRight << 14, py << 14, px << 14, py + iconSize << 14, iconRight << 14, py + iconSize << 14, 0, 0, unlockW << 14, unlockW << 14, 0xffffff, 0, 0, 0);
        GS60_Android_Main.game.brush.matchVariant(0, 0xffffff, 0);
        // The text runs from just right of the icon over the remaining width, and is as tall as
        // the icon.
        GS60_Android_Main.game.drawScaledText("Manage Logins", iconRight + iconSize / 10, py, buttonW - iconSize - iconLeft * 2 - edgePad, iconSize, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        if(GS60_Android_Main.activity.isPrivacyOptionsRequired())
        {
            // leftX is overwritten for an odd consent slot, so the Tutorial button below rebuilds
            // the left x from panelX instead of reading leftX.
            if(consentSlot % 2 != 0)
                leftX = rightX;
            // Example: no team and consent shown puts Manage Logins at slot 3 and Consent at slot
            // 4, which is row 2 on the left in portrait.
            int consentY = consentSlot / (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 2 : 1) * buttonStep + panelY + secondY + buttonPadY;
            GS60_Android_Main.game.drawSprite(leftX, consentY, buttonW, buttonH, leftX, consentY, buttonW, buttonH, 18010, 50, 0);
            GS60_Android_Main.game.drawNineSlice(thirdButton, leftX, consentY, buttonW, buttonH, thirdW, thirdH, thirdW / 3, thirdH / 3, 0, 0, 1, 0xffffff, scale);
            GS60_Android_Main.game.drawScaledText("Consent settings", leftX + textPad, consentY + textPad, textW, textH, 1, 0);
            GS60_Android_Main.game.renderer.popMatrix();
        }
        // Tutorial (tab key 1032, page 1: the tutorial list) takes the next free slot.
        int tutorialSlot = GS60_Android_Main.activity.isPrivacyOptionsRequired() ? consentSlot + 1 : consentSlot;
        // Example: a team plus consent gives Tutorial slot 6, an even slot, so it goes in the left
        // column of row 3 in portrait.
        int tutorialX = tutorialSlot % 2 != 0 ? rightX : panelX + secondX + buttonPadX;
        int tutorialY = tutorialSlot / (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 2 : 1) * buttonStep + panelY + secondY + buttonPadY;
        GS60_Android_Main.game.drawSprite(tutorialX, tutorialY, buttonW, buttonH, tutorialX, tutorialY, buttonW, buttonH, 1032, 50, 0);
        GS60_Android_Main.game.drawNineSlice(thirdButton, tutorialX, tutorialY, buttonW, buttonH, thirdW, thirdH, thirdW / 3, thirdH / 3, 0, 0, 1, 0xffffff, scale);
        GS60_Android_Main.game.drawScaledText("Tutorial", tutorialX + textPad, tutorialY + textPad, textW, textH, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Draws one settings row: the hit area with key imageId, the two-state switch image, its ON or
     * OFF text and the row label. Layout values come from drawSettingsScreen and must match the
     * settingsButton image already loaded there.
     */
    public void drawToggle(String label, String toggleOnText, String toggleOffText, int imageId, int startX, int startY, int rowWidth, int toggleWidth, int toggleHeight, int labelHeight, int labelGap, boolean enabled)
    {
        int actual_width = settingsButton.getWidth();
        int actual_height = settingsButton.getHeight() / 2;
        int screenW = GS60_Android_Main.game.screenWidth;
        int screenH = GS60_Android_Main.game.screenHeight;
        int toggleX;
        int labelY;
        if(screenW < screenH)
        {
            // Portrait centres the label vertically on the toggle.
            labelY = startY + (toggleHeight - labelHeight) / 2;
            // Label width in portrait is about half the row (467/943, or 277/529 on tall screens).
            // The toggle starts after it plus labelGap, so labelGap here is a horizontal gap.
            if((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937)
                rowWidth = rowWidth * 467 / 943;
            else
                rowWidth = rowWidth * 277 / 529;
            toggleX = startX + rowWidth + labelGap;
        } else
        {
            // Landscape centres the toggle in the row and moves it below the label, so labelGap
            // here is a vertical gap.
            toggleX = startX + (rowWidth - toggleWidth) / 2;
            labelY = startY;
            startY = startY + labelHeight + labelGap;
        }
        GS60_Android_Main.game.drawSprite(toggleX, startY, toggleWidth, toggleHeight, toggleX, startY, toggleWidth, toggleHeight, imageId, 50, 0);
        int left = toggleX << 14;
        int top = startY << 14;
        int toggleRight = toggleX + toggleWidth;
        int right = toggleRight << 14;
        int bottom = startY + toggleHeight << 14;
        // The source rectangle starts at v = actual_height when enabled, which picks the lower of
        // the two stacked states; disabled uses the upper one.
        GS60_Android_Main.game.renderer.drawQuadTextured(settingsButton, left, top, right, top, left, bottom, right, bottom, 0, (enabled ? actual_height : 0) << 14, actual_width << 14, actual_height << 14, 0xffffff, 0, 0, 0);
        int height = GS60_Android_Main.game.screenHeight;
        int width = GS60_Android_Main.game.screenWidth;
        // Text height is 62/76 of the toggle height on screens within the threshold and 64/76
        // otherwise. Example: a toggle 76 px high gives 62 px of text and a pad of 7.
        int drawHeight = ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? 62 : 64) * toggleHeight / 76;
        int pad = (toggleHeight - drawHeight) / 2;
        int state = screenState;
        // Text tint depends on the page. In this file drawToggle is only called from
        // drawSettingsScreen, which onReset runs on page 0, so the last value is the one used.
        GS60_Android_Main.game.brush.matchVariant(state == 4 ? 16633819 : state == 2 ? 16763864 : 16770510, 0xffffff, 0);
        // The state text gets about 97/179 of the toggle width: ON is right-aligned in it and OFF
        // left-aligned, so the text sits on the side the slider leaves free.
        int textWidth = toggleWidth * 97 / 179;
        if(enabled)
            GS60_Android_Main.game.drawScaledText(toggleOnText, toggleRight - textWidth + pad, startY + pad, textWidth - pad * 2, drawHeight, 1, 0);
        else
            GS60_Android_Main.game.drawScaledText(toggleOffText, toggleX + pad, startY + pad, textWidth - pad * 2, drawHeight, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        GS60_Android_Main.game.brush.matchVariant(0, 7686970, 0);
        // The label gets the width left beside the toggle in portrait, or the whole row in
        // landscape.
        GS60_Android_Main.game.drawScaledText(label, startX, labelY, rowWidth, labelHeight, GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight ? 2 : 1, 0);
    }

    public void drawFaqButton()
    {
        if(faqButton == null || !faqButton.isLoaded())
        {
            if(faqButton == null)
                faqButton = new BitmapTexture();
            faqButton.load("/m2_faq_btn.png");
        }
        // The button is 226/680 of the panel width and is centred in the panel and in the inner
        // box. drawDecor uses the same 226/680 to place its side ornaments.
        int gw = panelWidth * 226 / 680;
        int gh = panelHeight * 81 / 468;
        int pBase_x = (panelWidth - gw) / 2 + panelX;
        int pBase_y = panelY + innerY + (innerHeight - gh) / 2;
        // Key 18003 opens the support screen with an empty message.
        GS60_Android_Main.game.drawSprite(pBase_x, pBase_y, gw, gh, pBase_x, pBase_y, gw, gh, 18003, 50, 0);
        int actual_width = faqButton.getWidth();
        int actual_height = faqButton.getHeight();
        // Nine-slice corners a third of the image height on both axes.
        int dims = actual_height / 3;
        GS60_Android_Main.game.measureSpriteScaled(faqButton, pBase_x, pBase_y, gw, gh, actual_width, actual_height, dims, dims, 0, 0, 1);
        GS60_Android_Main.game.brush.matchVariant(16115065, 7165258, 0);
        int textH = gh * 4 / 10;
        // Text is 40% of the button height and centred vertically; the same pad is used at the
        // sides.
        int pad = (gh - textH) / 2;
        GS60_Android_Main.game.drawScaledText("Launch FAQ", pBase_x + pad, pBase_y + pad, gw - pad * 2, textH, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Called from onProgress. Most images here are loaded every time without checking isLoaded; only
     * innerframeNoTitle and framePopups are skipped when already loaded.
     */
    public void loadButtonImages()
    {
        if(actionButton == null)
            actionButton = new BitmapTexture();
        actionButton.load("/m_action_btn.png");

        if(tabImages[0] == null)
            tabImages[0] = new BitmapTexture();
        tabImages[0].load("m_frame_tab_0.png");
        if(tabImages[1] == null)
            tabImages[1] = new BitmapTexture();
        tabImages[1].load("m_frame_tab_1.png");
        if(tabImages[2] == null)
            tabImages[2] = new BitmapTexture();
        tabImages[2].load("m_frame_tab_2.png");
        if(tabImages[3] == null)
            tabImages[3] = new BitmapTexture();
        tabImages[3].load("m_frame_tab_3.png");

        if(frameMain == null)
            frameMain = new BitmapTexture();
        frameMain.load("m_frame_main.png");
        int height = GS60_Android_Main.game.screenHeight;
        int width = GS60_Android_Main.game.screenWidth;
        // The selected-tab image file depends on the aspect ratio.
        if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
        {
            if(tabSelected == null)
                tabSelected = new BitmapTexture();
            tabSelected.load("m_tabbtn_selected.png");
        } else
        {
            if(tabSelected == null)
                tabSelected = new BitmapTexture();
            tabSelected.load("m_tab_btn_selected.png");
        }
        if(tabButton == null)
            tabButton = new BitmapTexture();
        tabButton.load("m_tab_btn.png");
        if(toggleBackground == null)
            toggleBackground = new BitmapTexture();
        toggleBackground.load("m_toggle_bg.png");
        if(toggleSlider == null)
            toggleSlider = new BitmapTexture();
        toggleSlider.load("m_toggle_slider.png");
        if(toggleDirection == null)
            toggleDirection = new BitmapTexture();
        toggleDirection.load("m_toggle_direction.png");
        if(innerframeTitle == null)
            innerframeTitle = new BitmapTexture();
        innerframeTitle.load("m_innerframe_title.png");
        if(innerframeNoTitle == null || !innerframeNoTitle.isLoaded())
        {
            if(innerframeNoTitle == null)
                innerframeNoTitle = new BitmapTexture();
            innerframeNoTitle.load("/m_innerframe_notitle.png");
        }
        if(framePopups == null || !framePopups.isLoaded())
        {
            if(framePopups == null)
                framePopups = new BitmapTexture();
            framePopups.load("/m_frame_popups.png");
        }
        if(selectionButton == null)
            selectionButton = new BitmapTexture();
        selectionButton.load("m_selection_button.png");
        if(selectionButtonLit == null)
            selectionButtonLit = new BitmapTexture();
        selectionButtonLit.load("m_selection_button_lit.png");
        if(previewImages[0] == null)
            previewImages[0] = new BitmapTexture();
        previewImages[0].load("m_preview_00.png");
        if(previewImages[1] == null)
            previewImages[1] = new BitmapTexture();
        previewImages[1].load("m_preview_01.png");
        if(previewImages[2] == null)
            previewImages[2] = new BitmapTexture();
        previewImages[2].load("m_preview_02.png");
        if(previewImages[3] == null)
            previewImages[3] = new BitmapTexture();
        previewImages[3].load("m_preview_03.png");
        if(previewImages[4] == null)
            previewImages[4] = new BitmapTexture();
        previewImages[4].load("m_preview_04.png");
        if(previewImages[5] == null)
            previewImages[5] = new BitmapTexture();
        previewImages[5].load("m_preview_05.png");
        if(previewImages[6] == null)
            previewImages[6] = new BitmapTexture();
        previewImages[6].load("m_preview_06.png");
        if(previewImages[7] == null)
            previewImages[7] = new BitmapTexture();
        previewImages[7].load("m_preview_07.png");
        if(previewImages[8] == null)
            previewImages[8] = new BitmapTexture();
        previewImages[8].load("m_preview_08.png");
        if(previewImages[9] == null)
            previewImages[9] = new BitmapTexture();
        previewImages[9].load("m_preview_09.png");
        if(previewImages[10] == null)
            previewImages[10] = new BitmapTexture();
        previewImages[10].load("m_preview_10.png");
        if(previewImages[11] == null)
            previewImages[11] = new BitmapTexture();
        previewImages[11].load("m_preview_11.png");
        if(previewImages[12] == null)
            previewImages[12] = new BitmapTexture();
        previewImages[12].load("m_preview_12.png");
        if(previewImages[13] == null)
            previewImages[13] = new BitmapTexture();
        previewImages[13].load("m_preview_13.png");
        if(previewImages[14] == null)
            previewImages[14] = new BitmapTexture();
        previewImages[14].load("m_preview_14.png");
        if(previewImages[15] == null)
            previewImages[15] = new BitmapTexture();
        previewImages[15].load("m_preview_15.png");
    }

    /**
     * Runs from onLevelStart. Each image that exists is released, and the draw methods reload them
     * lazily through their isLoaded checks. Images held on game (actionFill, actionStroke,
     * scrollbarBg) are not released here.
     */
    public void releaseImages()
    {
        if(actionButton != null)
            actionButton.release();
        if(tabImages[0] != null)
            tabImages[0].release();
        if(tabImages[1] != null)
            tabImages[1].release();
        if(tabImages[2] != null)
            tabImages[2].release();
        if(tabImages[3] != null)
            tabImages[3].release();
        if(frameMain != null)
            frameMain.release();
        if(adFreeButton != null)
            adFreeButton.release();
        if(aboutButton != null)
            aboutButton.release();
        if(extraButton != null)
            extraButton.release();
        if(tabSelected != null)
            tabSelected.release();
        if(tabButton != null)
            tabButton.release();
        if(toggleBackground != null)
            toggleBackground.release();
        if(toggleSlider != null)
            toggleSlider.release();
        if(toggleDirection != null)
            toggleDirection.release();
        if(innerframeTitle != null)
            innerframeTitle.release();
        if(innerframeNoTitle != null)
            innerframeNoTitle.release();
        if(framePopups != null)
            framePopups.release();
        if(selectionButton != null)
            selectionButton.release();
        if(selectionButtonLit != null)
            selectionButtonLit.release();
        if(previewImages[0] != null)
            previewImages[0].release();
        if(previewImages[1] != null)
            previewImages[1].release();
        if(previewImages[2] != null)
            previewImages[2].release();
        if(previewImages[3] != null)
            previewImages[3].release();
        if(previewImages[4] != null)
            previewImages[4].release();
        if(previewImages[5] != null)
            previewImages[5].release();
        if(previewImages[6] != null)
            previewImages[6].release();
        if(previewImages[7] != null)
            previewImages[7].release();
        if(previewImages[8] != null)
            previewImages[8].release();
        if(previewImages[9] != null)
            previewImages[9].release();
        if(previewImages[10] != null)
            previewImages[10].release();
        if(previewImages[11] != null)
            previewImages[11].release();
        if(previewImages[12] != null)
            previewImages[12].release();
        if(previewImages[13] != null)
            previewImages[13].release();
        if(previewImages[14] != null)
            previewImages[14].release();
        if(previewImages[15] != null)
            previewImages[15].release();
        if(settingsPattern != null)
            settingsPattern.release();
        if(pregameFrame != null)
            pregameFrame.release();
        if(pregameBorder != null)
            pregameBorder.release();
        if(settingsButton != null)
            settingsButton.release();
        if(faqButton != null)
            faqButton.release();
        if(leaderboardFill != null)
            leaderboardFill.release();
        if(leaderboardStroke != null)
            leaderboardStroke.release();
        if(decor13 != null)
            decor13.release();
        if(decor14 != null)
            decor14.release();
        if(decor23 != null)
            decor23.release();
        if(decor24 != null)
            decor24.release();
        if(decor21 != null)
            decor21.release();
        if(decor22 != null)
            decor22.release();
        if(helpButton != null)
            helpButton.release();
        if(overlayImage != null)
            overlayImage.release();
        if(unlockButton != null)
            unlockButton.release();
        if(thirdButton != null)
            thirdButton.release();
    }

    @Override
    public void onLevelEnd(int level)
    {
        // Keys 5001 to 5016 come from the tutorial tiles. Example: 5003 selects game 2.
        if(level >= 5001 && level <= 5016)
        {
            int tab = level - 5001;
            // Plays the sound and asks for a redraw only when the selection actually changes.
            if(selectedIndex != tab)
            {
                needsRedraw = true;
                GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
            }
            selectedIndex = tab;
        }
    }

    @Override
    public void onTick(int key)
    {
        // Ignores all input while game.isCorrupt is set.
        if(GS60_Android_Main.game.isCorrupt)
            return;
        // A showing background overlay takes every key, and the menu below sees none.
        if(GS60_Android_Main.game.backgroundRenderer.isShowing())
        {
            if(GS60_Android_Main.game.backgroundRenderer.isShowing())
                GS60_Android_Main.game.backgroundRenderer.handleEvent(key);
            return;
        }
        // Back is the on-screen back button (18000) or key 2 when no context animation runs; &&
        // binds tighter than ||.
        if(key == 18000 || key == 2 && GS60_Android_Main.game.contextState.animState == 0)
        {
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.backSound, 1, 0);
            int state = screenState;
            // Page 7 is the leaderboard help text, so back returns to the leaderboard screen.
            if(state == 7)
            {
                GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
                GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.boardState);
            } else
            if(state == 0)
            {
                if(previousScreen == GS60_Android_Main.game.homeScreen)
                    GS60_Android_Main.game.homeScreen.setPaused(false, true);
                GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
                // Coming from dialogData, the exit may go through an ad; any other previous screen
                // is switched to directly.
                if(previousScreen == GS60_Android_Main.game.dialogData && screenState == 0)
                {
                    // An exit ad is shown unless game.isAfterGame is set or getValueAt(7) is 1, the
                    // value the restore path treats as ads already removed. The next screen falls
                    // back to dialogData when there is no previous screen.
                    if(!GS60_Android_Main.game.isAfterGame && GS60_Android_Main.game.getValueAt(7) != 1)
                    {
                        Screen nextScreen = previousScreen;
                        // The ad call receives the screen to show next, with the same dialogData
                        // fallback.
                        GS60_Android_Main.game.gameState.showAdWithCallback("popup_exit", null, nextScreen == null ? GS60_Android_Main.game.dialogData : nextScreen, () -> onExitConfirmed(), 0);
                    } else
                    {
                        Screen nextScreen = previousScreen;
                        if(nextScreen == null)
                            nextScreen = GS60_Android_Main.game.dialogData;
                        callbacks.Callback afterAd = () -> onExitCancelled();
                        if(nextScreen != null)
                            GS60_Android_Main.game.switchCanvas(nextScreen);
                        else
                            afterAd.get();
                    }
                } else
                {
                    GS60_Android_Main.game.switchCanvas(previousScreen == null ? GS60_Android_Main.game.dialogData : previousScreen);
                }
            } else
            if(returnPending && state == 4)
            {
                returnPending = false;
                if(returnScreen == GS60_Android_Main.game.homeScreen)
                    GS60_Android_Main.game.homeScreen.setPaused(false, true);
                else
                if(returnScreen == this)
                    screenState = 0;
                else
                {
                    GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
                    if(returnScreen == null)
                    {
                        GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.dialogData);
                    } else
                    {
                        GS60_Android_Main.game.switchCanvas(returnScreen);
                        // If the leaderboard will itself return here, returnPending is set again
                        // so the next back from page 4 goes there again.
                        if(returnScreen == GS60_Android_Main.game.boardState && GS60_Android_Main.game.boardState.returnScreen == this)
                            returnPending = true;
                    }
                }
            } else
            if(state == 3 || state == 2)
            {
                screenState = 4;
                needsRedraw = true;
            } else
            if(state == 5)
                screenState = 0;
            else
            if(state == 6)
            {
                if(backPending)
                {
                    backPending = false;
                    GS60_Android_Main.game.homeScreen.setPaused(false, true);
                    GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.homeScreen);
                } else
                if(GS60_Android_Main.game.pressedButton != -1)
                {
                    GS60_Android_Main.game.pressedButton = -1;
                    GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.helpCanvas);
                } else
                {
                    screenState = 5;
                    needsRedraw = true;
                }
            } else
                screenState = 0;
        } else
        if(key == 18006)
            screenState = 4;
        else
        if(key == 18009)
        {
            // Builds a prefilled account-deletion request and hands it to showSupportScreen with
            // reason 8.
            StringBuffer sb = new StringBuffer(1024);
            sb.append("Hi there!");
            sb.append("\n" + "Please delete my ");
            sb.append("Solitaire Deluxe 2");
            sb.append(" account and all my personal information associated with the account.");
            sb.append("\nKeep me informed.");
            String msg = sb.toString();
            GS60_Android_Main.activity.showSupportScreen(msg, 8);
        } else
        if(key == 18010)
            GS60_Android_Main.activity.showPrivacyOptions();
        else
        if(key == 18007)
            screenState = 5;
        else
        if(key == 18001)
        {
            // needsRedraw makes drawScrollList start the about text from the top.
            screenState = 2;
            needsRedraw = true;
        } else
        if(key == 18002)
            screenState = 3;
        else
        if(key == 18003)
            GS60_Android_Main.activity.showSupportScreen("", 0);
        else
        if(key >= 18100 && key < 18116)
        {
            screenState = 6;
            selectedTeamIndex = key - 18100;
            scrollOffset = 0;
        } else
        if(key == 1056)
        {
            // ^= true flips the flag; saveGame(true) persists each setting change straight away.
            GS60_Android_Main.game.musicEnabled ^= true;
            GS60_Android_Main.game.musicPlayer.setMusicEnabled(GS60_Android_Main.game.musicEnabled);
            GS60_Android_Main.game.saveGame(true);
        } else
        if(key == 1057)
        {
            GS60_Android_Main.game.effectsEnabled ^= true;
            GS60_Android_Main.game.musicPlayer.setEnabled(GS60_Android_Main.game.effectsEnabled);
            GS60_Android_Main.game.saveGame(true);
        } else
        if(key == 1058)
        {
            // Repeats the constructor's check, so the key only acts where the Vibrate row exists.
            // Turning vibration on vibrates once as feedback.
            int height = GS60_Android_Main.game.screenHeight;
            int width = GS60_Android_Main.game.screenWidth;
            if((height > width ? (height << 14) / width : (width << 14) / height) > 22937 && GS60_Android_Main.activity.hasVibrator())
            {
                if(GS60_Android_Main.game.countersDirty ^= true)
                    GS60_Android_Main.activity.vibrate();
                GS60_Android_Main.game.saveGame(true);
            }
        } else
        if(key == 1059)
        {
            GS60_Android_Main.game.blockedFlag ^= true;
            GS60_Android_Main.game.saveGame(true);
        } else
        if(key == 1060)
        {
            GS60_Android_Main.game.typingMode ^= true;
            GS60_Android_Main.game.saveGame(true);
        } else
        if(key == 1061)
        {
            GS60_Android_Main.game.hideSolved ^= true;
            GS60_Android_Main.game.isDebug = true;
            GS60_Android_Main.game.saveGame(true);
        } else
        if(key == 1062)
        {
            GS60_Android_Main.game.cancelled ^= true;
            GS60_Android_Main.game.saveGame(true);
        } else
        if(key == 1066)
        {
            // The new fastMode value is passed as 1 or 0 to the card setting 50 before saving.
            GS60_Android_Main.game.setCardValueAndRefresh(50, (GS60_Android_Main.game.fastMode ^= true) ? 1 : 0);
            GS60_Android_Main.game.saveGame(true);
        } else
        if(key == 1035 || key >= 5001 && key <= 5016)
        {
            GS60_Android_Main.game.popupOwner = this;
            GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonCancel, 1, 0);
            // The tutorial's game becomes the home game, so its round is saved in its own slot.
            GS60_Android_Main.game.gameIndex = (short) selectedIndex;
            if(GS60_Android_Main.game.gameState.hasActiveAd())
                awaitingAd = true;
            else
                GS60_Android_Main.game.commandHandler.dispatch(selectedIndex + 400 + 1);
        } else
        if(key >= 1031 && key <= 1034)
        {
            int tab = key - 1031;
            if(tabIndex != tab)
            {
                GS60_Android_Main.game.musicPlayer.playSound(GS60_Android_Main.game.buttonUndo, 1, 0);
                tabIndex = tab;
                needsRedraw = true;
                inputLocked = false;
                scroller.stop();
            }
            // Tab i is page i (menuTitles): 1032 opens the tutorial list, page 1.
            screenState = tab;
        } else
        if(key == 17128 || key == 53005 || GS60_Android_Main.game.contextState.animState != 0)
        {
            GS60_Android_Main.game.contextState.onEvent(key);
        } else
        if(key == 1063)
        {
            if(GS60_Android_Main.game.enabled)
            {
                GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
            } else
            if(HttpConnector.getNetworkType() == 0)
            {
                GS60_Android_Main.game.dialogData.showNoNetworkDialog();
            } else
            {
                GS60_Android_Main.game.contextState.setState(10);
                GS60_Android_Main.game.contextState.pendingTeamIndex = 8;
            }
        } else
        if(key == 1064)
        {
            if(HttpConnector.getNetworkType() == 0)
            {
                GS60_Android_Main.game.dialogData.showNoNetworkDialog();
            } else
            {
                int elapsed = (int)SystemClock.uptimeMillis();
                int diff = elapsed - lastPurchaseTimeMs;
                // Debounce: a tap 0 to 5000 ms after the last accepted one is dropped. Example:
                // last 10000, now 13000 gives diff 3000 and is ignored, while 15001 is allowed. A
                // negative diff, as after the int uptime wraps, is let through. The store also
                // must not be busy and must have its product details.
                if((lastPurchaseTimeMs != 0 && diff >= 0 && diff <= 5000) || GS60_Android_Main.game.gameSettings.isBusy() || !GS60_Android_Main.game.gameSettings.hasDetails())
                    return;
                lastPurchaseTimeMs = elapsed;
                StringBuffer buf = new StringBuffer(1024);
                buf.append("com.pellerio.sol5.removeads");
                String sku = buf.toString();
                StringBuffer rewardBuf = new StringBuffer(1024);
                // The reward field is built as {"no_ads":1}.
                rewardBuf.append("{\"no_ads\":").append(1);
                rewardBuf.append("}");
                String reward = rewardBuf.toString();
                String price = GS60_Android_Main.game.gameSettings.getPriceString("com.pellerio.sol5.removeads");
                String currency = GS60_Android_Main.game.gameSettings.getPriceCurrencyCode2("com.pellerio.sol5.removeads");
                // The analytics event is filled and released before the purchase flow starts.
                ProfileStore event = GS60_Android_Main.game.analytics.newEvent("payment:clicked");
                event.putString("feature", "store");
                event.putString("reason", "by_user");
                event.putString("reward", reward);
                event.putString("price", price);
                event.putString("currency", currency);
                event.putString("sale_mechanic", "no_ads");
                event.putString("sku", sku);
                event.release();
                GS60_Android_Main.game.gameSettings.launchPurchase("com.pellerio.sol5.removeads", 0);
            }
        } else
        if(key == 1065)
        {
            // Restore: when value 7 is already 1, the ads-removed message is shown and
            // musicPlaying is set. onReset then keeps drawing that message until key 1096 clears
            // it.
            if(GS60_Android_Main.game.getValueAt(7) == 1)
            {
                GS60_Android_Main.game.showAdsRemovedMessage();
                GS60_Android_Main.game.musicPlaying = true;
            } else
            if(HttpConnector.getNetworkType() == 0)
            {
                GS60_Android_Main.game.dialogData.showNoNetworkDialog();
            } else
            {
                int elapsed = (int)SystemClock.uptimeMillis();
                int diff = elapsed - lastPurchaseTimeMs;
                // Same 5000 ms debounce as the purchase, with a network recheck instead of the
                // details check.
                if((lastPurchaseTimeMs != 0 && diff >= 0 && diff <= 5000) || GS60_Android_Main.game.gameSettings.isBusy() || HttpConnector.getNetworkType() == 0)
                    return;
                lastPurchaseTimeMs = elapsed;
                GS60_Android_Main.game.gameSettings.queryPurchases();
            }
        } else
        if(key == 1096)
            GS60_Android_Main.game.musicPlaying = false;
        else
        if(key == 18008)
        {
            if(GS60_Android_Main.game.enabled)
            {
                GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
                return;
            }
            if(GS60_Android_Main.game.boardState.active2 && HttpConnector.getNetworkType() != 0)
            {
                LeaderboardScreen board = GS60_Android_Main.game.boardState;
                if(board.stringTable != null)
                {
                    int team = GS60_Android_Main.game.curState;
                    // Team 0 or unloaded team strings end in the Waiting for team data popup
                    // below.
                    if(team != 0)
                    {
                        if(board.versionCode <= LeaderboardScreen.VERSION_THRESHOLD && !board.disabled)
                        {
                            GS60_Android_Main.game.teamScreen.backIndex = 1;
                            // curState is 1-based while the leaderboard indexes teams from 0.
                            int teamIndex = team - 1;
                            board.myTeamIndex = teamIndex;
                            board.highlightLimit = teamIndex;
                            board.rank = board.findSlotIndex(teamIndex + 1, board.activeTab, board.autoPlay);
                            GS60_Android_Main.game.boardState.needsRedraw2 = true;
                            GS60_Android_Main.game.boardState.autoPlay = false;
                            GS60_Android_Main.game.setBounds(5, 300, 0, 0, 0, 0, 1);
                            GS60_Android_Main.game.switchCanvas(GS60_Android_Main.game.teamScreen);
                            // sideScreen is set after switchCanvas.
                            GS60_Android_Main.game.teamScreen.sideScreen = GS60_Android_Main.game.foundationPile;
                            // Xorshift-style mix of the clocks picks a random fact page.
                            long seed = ((long)(int)SystemClock.uptimeMillis() << 32) + (int)(System.currentTimeMillis() / 1000L);
                            long mixed = seed ^ seed >> 12;
                            long mixed2 = mixed ^ mixed << 25;
                            LeaderboardScreen current = GS60_Android_Main.game.boardState;
                            // Masking with 0x7fffffff keeps the product non-negative, so the
                            // remainder is a page from 0 to count - 1. getFactCount must be
                            // positive here, because a remainder by zero throws
                            // ArithmeticException.
                            current.factPage = (current.factPage = 0x7fffffff & (int)((mixed2 ^ mixed2 >> 27) * 2685821657736338717L)) % current.getFactCount(current.myTeamIndex + 1);
                            return;
                        }
                        GS60_Android_Main.game.showLeaderboardError();
                        return;
                    }
                }
                GS60_Android_Main activity = GS60_Android_Main.activity;
                if(activity != null)
                    activity.showPopupText(0, "Error", "Waiting for team data!", "OK", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
                return;
            }
            GS60_Android_Main.game.dialogData.showNoNetworkDialog();
        }
    }

    @Override
    public void onReset()
    {
        // Pending actions 2 to 5 are dismissed with 5 before drawing.
        int mode = GS60_Android_Main.game.pendingAction;
        if(mode == 2 || mode == 3 || mode == 4 || mode == 5)
            GS60_Android_Main.game.dismiss(5);
        int now = (int)SystemClock.uptimeMillis();
        frameTimeMs = now;
        int delta = now - lastFrameTimeMs;
        frameDeltaMs = delta;
        lastFrameTimeMs = now;
        // Clamps the frame time. Example: 16 ms stays 16, while the first frame (lastFrameTimeMs
        // 0), a long pause or a wrapped uptime all give 200, so the scroller never jumps more than
        // 200 ms.
        if(delta < 0 || delta > 200)
            frameDeltaMs = 200;
        GS60_Android_Main.game.updateMenuBackgrounds();
        int hudFlags = GS60_Android_Main.game.setHudFlags(15, false);
        // Must run before the panel is sized, because it sets baseX and baseWidth, which centre
        // panelX.
        resetLayoutState();
        GS60_Android_Main.game.drawProfilePanel(true, false);
        int state = screenState;
        // Page 4 panel: 76% of the short side on screens within the threshold and 91.6% otherwise,
        // with height 0.7375 of the width. In landscape the width is also capped at 95% of
        // game.hintTimer.
        if(state == 4)
        {
            int width = GS60_Android_Main.game.screenWidth;
            int height = GS60_Android_Main.game.screenHeight;
            int percent = 760;
            if(width > height)
            {
                // Landscape recomputes the game layout first and then reads the updated screen
                // size.
                GS60_Android_Main.game.computeLayout();
                int newHeight = GS60_Android_Main.game.screenHeight;
                int newWidth = GS60_Android_Main.game.screenWidth;
                int size = panelWidth = newHeight * ((newHeight > newWidth ? (newHeight << 14) / newWidth : (newWidth << 14) / newHeight) > 22937 ? 916 : percent) / 1000;
                int limit = GS60_Android_Main.game.hintTimer;
                if(size > limit * 95 / 100)
                    panelWidth = limit * 95 / 100;
            } else
            {
                panelWidth = width * ((height > width ? (height << 14) / width : (width << 14) / height) > 22937 ? 916 : percent) / 1000;
            }
            panelHeight = panelWidth * 7375 / 10000;
        } else
        if(state == 5 || state == 1)
        {
            int width = GS60_Android_Main.game.screenWidth;
            int height = GS60_Android_Main.game.screenHeight;
            if(width < height)
                panelHeight = (panelWidth = width * ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? 7317 : 9770) / 10000) * 1577 / 1000;
            else
                panelHeight = (panelWidth = height * ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? 920 : 1245) / 1000) * 595 / 1000;
        } else
        if(state != 6 && state != 7)
        {
            int height = GS60_Android_Main.game.screenHeight;
            int width = GS60_Android_Main.game.screenWidth;
            if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
            {
                int size;
                if(width > height)
                    size = height * 821 / 1000;
                else
                    size = width * 792 / 1000;
                panelWidth = size;
                panelHeight = width > height ? size * 940 / 1000 : size * 1260 / 1000;
            } else
            {
                int size;
                if(width > height)
                    size = height * 884 / 1000;
                else
                    size = width * 925 / 1000;
                panelWidth = size;
                panelHeight = width > height ? size * 958 / 1000 : size * 1316 / 1000;
            }
        } else
        {
            int width = GS60_Android_Main.game.screenWidth;
            int height = GS60_Android_Main.game.screenHeight;
            if(width < height)
            {
                if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
                {
                    int size = width * 925 / 1000;
                    referenceWidth = size;
                    panelWidth = size * 9014 / 10000;
                    panelHeight = size * 12238 / 10000;
                } else
                {
                    int size = width * 1163 / 1000;
                    referenceWidth = size;
                    panelWidth = size * 8048 / 10000;
                    panelHeight = size * 12273 / 10000;
                }
            } else
            if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
            {
                int size = height * 925 / 1000;
                referenceWidth = size;
                panelWidth = size;
                panelHeight = size * 8494 / 10000;
            } else
            {
                int size = height * 11613 / 10000;
                referenceWidth = size;
                panelWidth = size;
                panelHeight = size * 6820 / 10000;
            }
        }
        // engineScale divides by pregameFrame's width, so the frame must be loaded before the
        // scale is taken.
        if(pregameFrame == null || !pregameFrame.isLoaded())
        {
            if(pregameFrame == null)
                pregameFrame = new BitmapTexture();
            pregameFrame.load("/m2__pregame_frame.png");
        }
        int scale = engineScale();
        // Frame edge thickness, 10/120 of the frame image width at the current scale; the panel
        // may overlap the bars by this much.
        int fHeight = (int)((long)(pregameFrame.getWidth() * 10 / 120 << 14) * scale >> 14) >> 14;
        int oldHeight = panelHeight;
        int screenH = GS60_Android_Main.game.screenHeight;
        int topBar = GS60_Android_Main.game.topInset;
        int bottomBar = GS60_Android_Main.game.panelHeight;
        // Shrinks a panel taller than the space between the top inset and game.panelHeight,
        // keeping its aspect. Example: oldHeight 1400 with 1320 px free gives panelHeight 1320 and
        // width scaled by 1320/1400.
        if(oldHeight > screenH - (topBar + bottomBar) + fHeight)
        {
            int newHeight = panelHeight = screenH - topBar - bottomBar + fHeight;
            panelWidth = panelWidth * newHeight / oldHeight;
        }
        int width = panelWidth;
        int x = panelX = baseX + (baseWidth - width) / 2;
        int height = panelHeight;
        // Centres the panel vertically in the space below both bars.
        int y = panelY = topBar + bottomBar + (screenH - bottomBar - topBar - height - fHeight) / 2;
        int screenW = GS60_Android_Main.game.screenWidth;
        // In landscape, a panel with spare width to its right (up to maxStreak less 7% of
        // rightInset) grows with its aspect kept. It grows until it reaches the top inset or runs
        // out of width, whichever comes first.
        if(screenW > screenH)
        {
            int theWidth = GS60_Android_Main.game.maxStreak - GS60_Android_Main.game.rightInset * 7 / 100 - x;
            if(theWidth > width)
            {
                int heightFirst = y + height - topBar;
                int widthFirst = heightFirst * width / height;
                if(widthFirst > theWidth)
                {
                    panelHeight = height * theWidth / width;
                    panelWidth = theWidth;
                } else
                {
                    panelWidth = widthFirst;
                    panelHeight = heightFirst;
                }
                int current = screenState;
                // Text pages 2, 6 and 7 take the full height between the top insets. The other
                // pages are recentred on the screen.
                if(current != 6 && current != 7 && current != 2)
                {
                    panelY = (screenH - panelHeight) / 2;
                } else
                {
                    panelHeight = screenH - topBar * 2;
                    panelY = topBar;
                }
            }
        }
        int current = screenState;
        if(current == 0)
        {
            referenceWidth = panelWidth;
        } else
        if(screenW < screenH)
        {
            // Undoes the 9014/10000 and 8048/10000 fractions from the page 6 and 7 sizing.
            // Example: panelWidth 900 gives 900 * 10000 / 9014 = 998, back near the unscaled 999.
            if((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937)
                referenceWidth = panelWidth * 10000 / 9014;
            else
                referenceWidth = panelWidth * 10000 / 8048;
        } else
        {
            referenceWidth = panelWidth;
        }
        // Home only when leaving page 0 would return to dialogData. Either label sends key 18000,
        // which onTick treats as back.
        String title = previousScreen == GS60_Android_Main.game.dialogData && current == 0 ? "Home" : "Back";
        GS60_Android_Main.game.drawBackButton(title, 18000);
        // drawMainPanel sets the inner and second boxes, so it must run before the page method
        // that reads them.
        drawMainPanel();
        int shown = screenState;
        if(shown == 4)
            drawAboutPanel();
        else
        if(shown == 5 || shown == 1)
            drawTileGrid();
        else
        if(shown == 0)
            drawSettingsScreen();
        else
        if(shown == 2 || shown == 6 || shown == 7)
            drawScrollList();
        else
        if(shown == 3)
            drawFaqButton();
        // Decor is drawn after the page so it overlaps the frame edge.
        drawDecor();
        if(GS60_Android_Main.game.gameState.isBannerShowing())
            GS60_Android_Main.game.drawSlot(128);
        // Context animation frames advance only while this screen is active.
        if(GS60_Android_Main.game.contextState.animState != 0 && GS60_Android_Main.game.activeScreen == this)
            GS60_Android_Main.game.contextState.updateFrame();
        // While the ads-removed message is up, a full-screen hit area with key 1096 covers
        // everything, so any tap reaches onTick and clears musicPlaying.
        if(GS60_Android_Main.game.musicPlaying)
        {
            GS60_Android_Main.game.showAdsRemovedMessage();
            GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 1096, 64);
            // gameOver2 is true only while game.active is set and the pointer lies inside the
            // screen bounds.
            GS60_Android_Main.game.gameOver2 = (GS60_Android_Main.game.active) && (GS60_Android_Main.game.pointerX >= 0) && (GS60_Android_Main.game.pointerX <= GS60_Android_Main.game.screenWidth + 0) && (GS60_Android_Main.game.pointerY >= 0) && (GS60_Android_Main.game.pointerY <= GS60_Android_Main.game.screenHeight + 0);
        }
        // The background overlay is drawn over the menu, matching its priority for input in onTick
        // and onSelect.
        GS60_Android_Main.game.backgroundRenderer.render();
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
        GS60_Android_Main.game.animator.update();
        GS60_Android_Main.game.redrawScreen();
        checkInactivity();
    }

    @Override
    public void onProgress(int mode)
    {
        resetTimer();
        GS60_Android_Main.game.resetMenuState();
        selectedIndex = 0;
        inputLocked = false;
        awaitingAd = false;
        loadButtonImages();
        StringBuffer buffer = new StringBuffer(32767);
        // Backslashes in this text are line breaks for formatText; the brace groups are markup
        // that it also processes.
        buffer.append("Thanks for playing\\Solitaire Deluxe" + String.valueOf('\u00ae') + " 2 v");
        buffer.append("4.54.0");
        buffer.append("!\\\\\\\\Explore the social features, competitive play, and all new graphics.\\\\\\Login to Facebook to save your progress and play from any device. You will even receive some bonus coins if your Facebook friends are also playing!\\\\\\You can win COINS by winning any game! Tap any of the palette buttons to go to the store, where you can purchase great new card fronts, card backs, and tables.\\\\\\Enjoy the game, and feel free to send any feedback our way! We're always listening.\\\\\\{push c=109,141,230;cf=186,202,248;menu=-35;hs=997}Share Feedback{pop}\\\\\\Use of this application is governed by Examplesoft's {push c=109,141,230;cf=186,202,248;menu=-33;hs=999}Terms of Service{pop}\\\\\\Collection and use of personal data are subject to Examplesoft's {push c=109,141,230;cf=186,202,248;menu=-34;hs=998}Privacy Policy{pop}");
        // User id and build number are appended only for a signed-in user, that is, an id above 0.
        if(GS60_Android_Main.game.userId > 0)
        {
            buffer.append("\\\\\\Your Examplesoft user id: ");
            buffer.append(GS60_Android_Main.game.userId);
            buffer.append("\\\\\\Build number: ");
            buffer.append(GS60_Android_Application.getVersionCode());
        }
        GS60_Android_Main.game.formatText(buffer, -1);
        // bodyText is replaced on each entry, and needsRedraw below makes page 2 start from the
        // top.
        bodyText = null;
        bodyText = buffer.toString();
        selectedPanelIndex = -1;
        // The start page is chosen in order: savedScreenState, then game.pressedButton as a
        // rules text index, then settings with tab 0.
        if(mode == 1)
        {
            int pending = savedScreenState;
            if(pending != 0)
            {
                screenState = pending;
                savedScreenState = 0;
            } else
            {
                int pressed = GS60_Android_Main.game.pressedButton;
                // A pending button index opens page 6 with that game's rules. Because
                // pressedButton stays set, back from page 6 goes to the help canvas and clears it.
                if(pressed != -1)
                {
                    selectedTeamIndex = pressed;
                    screenState = 6;
                } else
                {
                    tabIndex = 0;
                    screenState = 0;
                }
            }
            // Any mode other than 1 keeps the current page and scroll position.
            scrollOffset = 0;
        }
        halfWidth = GS60_Android_Main.game.screenWidth / 2;
        GS60_Android_Main.game.brush.matchVariant(0, 0xffffff, 0);
        scrollStep = scrollRange / 5;
        menuTitles[0] = "Global Settings";
        menuTitles[1] = "Tutorial";
        menuTitles[2] = "About";
        menuTitles[3] = "Frequently Asked Questions";
        menuTitles[4] = "Support";
        menuTitles[5] = "Rules and Scoring";
        menuTitles[7] = "Leaderboards";
        // Label strings come from inputState ids 913 to 928, one per game slot.
        for(int i = 0; i < 16; i++)
            labels[i] = GS60_Android_Main.game.inputState.getString(0, i + 913);
        // Forces drawScrollList to rebuild its scroller on the first frame.
        needsRedraw = true;
    }

    @Override
    public void onSelect(int key)
    {
        if(GS60_Android_Main.game.backgroundRenderer.isShowing())
        {
            GS60_Android_Main.game.backgroundRenderer.onTouch(key);
            return;
        }
        // Keys go to the context animation while it runs and never reach the scroller.
        if(GS60_Android_Main.game.contextState.animState != 0)
        {
            GS60_Android_Main.game.contextState.handleKey(key);
            return;
        }
        // No touches are handled once game.hasDealt is set.
        if(GS60_Android_Main.game.hasDealt)
            return;
        // Keys that hit an active overlay only set pendingKey 517 on the asset cache.
        if(GS60_Android_Main.game.isOverlayActive(key))
        {
            GS60_Android_Main.game.assetCache.pendingKey = 517;
            return;
        }
        if(tabIndex == 1 && awaitingAd)
            return;
        // Key 2 releases the lock and is consumed, so the release itself acts on nothing.
        if(2 == key && inputLocked)
        {
            inputLocked = false;
            return;
        }
        if(inputLocked)
            return;
        // The scroller sees each touch first; while it is dragging or flinging (state not 0) the
        // touch is not passed on.
        scroller.onTouch(key);
        if(scroller.state != 0)
            return;
        if(tabIndex == 1)
            GS60_Android_Main.game.passToThemeStore(key);
    }

    public void resetLayoutState()
    {
        baseX = 0;
        int width = GS60_Android_Main.game.screenWidth;
        baseWidth = width;
        // Example: rotating from 1080 to 2400 wide changes the width, so the scroll text is
        // rebuilt and keeps its relative position through layoutChanged.
        if(layoutPrimed != 0 || lastLayoutWidth != width)
        {
            layoutChanged = true;
            needsRedraw = true;
        }
        layoutPrimed = 0;
        lastLayoutWidth = width;
    }

    public void drawDecor()
    {
        int state = screenState;
        // Page 0 has no ornaments, and pages 1 and 5 match no branch below, so they draw none
        // either.
        if(state == 0)
            return;
        // Rules and leaderboard text pages get two ornaments above the inner box, mirrored about
        // the panel centre at plus and minus offset.
        if(state == 6 || state == 7)
        {
            if(decor21 == null || !decor21.isLoaded())
            {
                if(decor21 == null)
                    decor21 = new BitmapTexture();
                decor21.load("/m2_decor_21.png");
            }
            if(decor22 == null || !decor22.isLoaded())
            {
                if(decor22 == null)
                    decor22 = new BitmapTexture();
                decor22.load("/m2_decor_22.png");
            }
            int imageWidth = decor21.getWidth();
            int imageHeight = decor21.getHeight();
            int height = GS60_Android_Main.game.screenHeight;
            int width = GS60_Android_Main.game.screenWidth;
            int dw;
            int offset;
            if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
            {
                dw = referenceWidth * 1274 / 10000;
                offset = referenceWidth * 3188 / 10000;
            } else
            {
                dw = referenceWidth * 1043 / 10000;
                offset = referenceWidth * 2941 / 10000;
            }
            // Height keeps the image aspect at width dw.
            int dh = decor21.getHeight() * dw / decor21.getWidth();
            // The top sits 56/62 of the image height above the inner box, so its lower 6/62
            // overlaps the box.
            int drawY = panelY + innerY - dh * 56 / 62;
            int drawX = panelX + panelWidth / 2 - dw / 2 - offset;
            GS60_Android_Main.game.renderer.drawQuadTextured(decor21, drawX << 14, drawY << 14, drawX + dw << 14, drawY << 14, drawX << 14, drawY + dh << 14, drawX + dw << 14, drawY + dh << 14, 0, 0, imageWidth << 14, imageHeight << 14, 0xffffff, 0, 0, 0);
            imageWidth = decor22.getWidth();
            imageHeight = decor22.getHeight();
            height = GS60_Android_Main.game.screenHeight;
            width = GS60_Android_Main.game.screenWidth;
            if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
            {
                dw = referenceWidth * 1379 / 10000;
                offset = referenceWidth * 3082 / 10000;
            } else
            {
                dw = referenceWidth * 1125 / 10000;
                offset = referenceWidth * 2987 / 10000;
            }
            dh = decor22.getHeight() * dw / decor22.getWidth();
            drawY = panelY + innerY - dh * 67 / 72;
            drawX = panelX + panelWidth / 2 + offset - dw / 2;
            GS60_Android_Main.game.renderer.drawQuadTextured(decor22, drawX << 14, drawY << 14, drawX + dw << 14, drawY << 14, drawX << 14, drawY + dh << 14, drawX + dw << 14, drawY + dh << 14, 0, 0, imageWidth << 14, imageHeight << 14, 0xffffff, 0, 0, 0);
        } else
        if(state == 2)
        {
            if(decor23 == null || !decor23.isLoaded())
            {
                if(decor23 == null)
                    decor23 = new BitmapTexture();
                decor23.load("/m2_decor_23.png");
            }
            if(decor24 == null || !decor24.isLoaded())
            {
                if(decor24 == null)
                    decor24 = new BitmapTexture();
                decor24.load("/m2_decor_24.png");
            }
            int scale = engineScale();
            // Reads leaderboardStroke and pregameFrame, which drawMainPanel loads earlier in the
            // same frame.
            int rightPad = ((int)((long)(leaderboardStroke.getHeight() * 6 / 210 << 14) * engineScale() >> 14) >> 14)
                    + ((int)((long)(pregameFrame.getHeight() * 28 / 120 << 14) * scale >> 14) >> 14);
            int imageWidth = decor23.getWidth();
            int imageHeight = decor23.getHeight();
            int dx = panelWidth * 110 / 680;
            // dx is the width and dw the height here, kept to the image aspect.
            int dw = decor23.getHeight() * dx / decor23.getWidth();
            int drawX = panelX + innerX;
            // The left ornament rises 82% of its height above the inner box's top-left corner.
            int drawY = panelY + innerY + 0 - dw * 82 / 100;
            GS60_Android_Main.game.renderer.drawQuadTextured(decor23, drawX << 14, drawY << 14, drawX + dx << 14, drawY << 14, drawX << 14, drawY + dw << 14, drawX + dx << 14, drawY + dw << 14, 0, 0, imageWidth << 14, imageHeight << 14, 0xffffff, 0, 0, 0);
            imageWidth = decor24.getWidth();
            imageHeight = decor24.getHeight();
            dx = panelWidth * 79 / 680;
            dw = decor24.getHeight() * dx / decor24.getWidth();
            // The right ornament sits in the panel's bottom-right corner, inset by rightPad.
            drawX = panelX + panelWidth - rightPad - dx;
            drawY = panelY + panelHeight - rightPad - dw * 90 / 100;
            GS60_Android_Main.game.renderer.drawQuadTextured(decor24, drawX << 14, drawY << 14, drawX + dx << 14, drawY << 14, drawX << 14, drawY + dw << 14, drawX + dx << 14, drawY + dw << 14, 0, 0, imageWidth << 14, imageHeight << 14, 0xffffff, 0, 0, 0);
        } else
        if(state == 3)
        {
            if(decor13 == null || !decor13.isLoaded())
            {
                if(decor13 == null)
                    decor13 = new BitmapTexture();
                decor13.load("/m2_decor_13.png");
            }
            if(decor14 == null || !decor14.isLoaded())
            {
                if(decor14 == null)
                    decor14 = new BitmapTexture();
                decor14.load("/m2_decor_14.png");
            }
            int imageWidth = decor13.getWidth();
            int imageHeight = decor13.getHeight();
            int dx = panelWidth * 111 / 680;
            int dw = decor13.getHeight() * dx / decor13.getWidth();
            // Matches the FAQ button width from drawFaqButton, so decor13 ends at the button's
            // left edge and decor14 starts at its right edge.
            int buttonWidth = panelWidth * 226 / 680;
            int drawX = panelX + innerX + (innerWidth - buttonWidth) / 2 - dx;
            int drawY = panelY + innerY + (innerHeight - dw) / 2;
            GS60_Android_Main.game.renderer.drawQuadTextured(decor13, drawX << 14, drawY << 14, drawX + dx << 14, drawY << 14, drawX << 14, drawY + dw << 14, drawX + dx << 14, drawY + dw << 14, 0, 0, imageWidth << 14, imageHeight << 14, 0xffffff, 0, 0, 0);
            imageWidth = decor14.getWidth();
            imageHeight = decor14.getHeight();
            dx = panelWidth * 106 / 680;
            dw = decor14.getHeight() * dx / decor14.getWidth();
            drawX = panelX + innerX + (innerWidth + buttonWidth) / 2;
            drawY = panelY + innerY + (innerHeight - dw) / 2;
            GS60_Android_Main.game.renderer.drawQuadTextured(decor14, drawX << 14, drawY << 14, drawX + dx << 14, drawY << 14, drawX << 14, drawY + dw << 14, drawX + dx << 14, drawY + dw << 14, 0, 0, imageWidth << 14, imageHeight << 14, 0xffffff, 0, 0, 0);
        } else
        if(state == 4)
        {
            if(decor23 == null || !decor23.isLoaded())
            {
                if(decor23 == null)
                    decor23 = new BitmapTexture();
                decor23.load("/m2_decor_23.png");
            }
            if(decor24 == null || !decor24.isLoaded())
            {
                if(decor24 == null)
                    decor24 = new BitmapTexture();
                decor24.load("/m2_decor_24.png");
            }
            int imageWidth = decor23.getWidth();
            int imageHeight = decor23.getHeight();
            int dx = panelWidth * 2018 / 10000;
            int dw = decor23.getHeight() * dx / decor23.getWidth();
            // Frame inset of 28/120 of the frame width at the current scale; both ornaments sit
            // inside it at the panel's bottom corners.
            int inset = (int)((long)(pregameFrame.getWidth() * 28 / 120 << 14) * engineScale() >> 14) >> 14;
            int sideInset = inset * 120 / 100;
            int drawX = panelX + sideInset;
            int drawY = panelY + panelHeight - dw - inset;
            GS60_Android_Main.game.renderer.drawQuadTextured(decor23, drawX << 14, drawY << 14, drawX + dx << 14, drawY << 14, drawX << 14, drawY + dw << 14, drawX + dx << 14, drawY + dw << 14, 0, 0, imageWidth << 14, imageHeight << 14, 0xffffff, 0, 0, 0);
            imageWidth = decor24.getWidth();
            imageHeight = decor24.getHeight();
            dx = panelWidth * 106 / 680;
            dw = decor24.getHeight() * dx / decor24.getWidth();
            drawX = panelX + panelWidth - dx - sideInset;
            drawY = panelY + panelHeight - dw - inset * 110 / 100;
            GS60_Android_Main.game.renderer.drawQuadTextured(decor24, drawX << 14, drawY << 14, drawX + dx << 14, drawY << 14, drawX << 14, drawY + dw << 14, drawX + dx << 14, drawY + dw << 14, 0, 0, imageWidth << 14, imageHeight << 14, 0xffffff, 0, 0, 0);
        }
    }

    public void drawScrollList()
    {
        if(GS60_Android_Main.game.scrollbarBg == null || !GS60_Android_Main.game.scrollbarBg.isLoaded())
        {
            if(GS60_Android_Main.game.scrollbarBg == null)
                GS60_Android_Main.game.scrollbarBg = new BitmapTexture();
            GS60_Android_Main.game.scrollbarBg.load("/m2_scrollbar_bg.png");
        }
        int V_sb_bbar = GS60_Android_Main.game.scrollbarBg.getWidth() * 2;
        // Clips to the inner box, trimmed top and bottom by 3/210 of the stroke image height at
        // scale.
        int clipInset = (int)((long)(leaderboardStroke.getHeight() * 3 / 210 << 14) * engineScale() >> 14) >> 14;
        GS60_Android_Main.game.renderer.setClip(innerX + panelX, panelY + innerY + clipInset, innerWidth, innerHeight - clipInset * 2, 0);
        scroller.update(frameDeltaMs);
        GS60_Android_Main.game.getTextLeading();
        int padH = panelWidth * 21 / 680;
        int padV = panelWidth * 33 / 1000;
        int height = GS60_Android_Main.game.screenHeight;
        int width = GS60_Android_Main.game.screenWidth;
        int minSide = width <= height ? width : height;
        // Text scale in 14-bit fixed point: the wanted line height over the font leading. Example:
        // a 1080 short side on a tall screen wants 1080 * 27 / 468 = 62 px, and with leading 31
        // the scale is (62 << 14) / 31 = 32768, or 2.0.
        int scale = (((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 ? minSide * 35 / 936 : minSide * 27 / 468) << 14) / GS60_Android_Main.game.getTextLeading();
        int viewWidth = innerWidth - V_sb_bbar;
        int sidePads = padH * 2;
        int rColW = viewWidth - sidePads;
        // The visible height leaves a scrollbar-width margin at the top and bottom.
        int viewHeight = innerHeight - V_sb_bbar * 2;
        long scaleLong = scale;
        // Wrap width in unscaled text units: rColW * 16384 / scale. Example: 800 px at scale 32768
        // gives 400.
        int rowLen = (int)(((long)(rColW << 14) << 14) / scaleLong) >> 14;
        int state = screenState;
        String txt;
        if(state == 2)
            txt = bodyText;
        else
        if(state == 6)
            txt = GS60_Android_Main.game.inputState.getString(0, selectedTeamIndex + 22);
        else
        if(state == 7)
            txt = "Welcome to the Leaderboards!\\\\This is where you'll set high scores, outrank your friends, and help your team reach the Top 10.\\\\Teams:\\Join a team and win as many games as you can! Whether you're Queen of Klondike, or a Jack of all Solitaire, every point you earn is a contribution to your team's overall score. Recruit your friends to build a massive Team and shoot to the top of the leaderboards. This tournament starts fresh every week!\\\\World:\\We'll track your top score for every game type and compare it to players from around the world. The red bar is called the heat bar, and it shows your percentile among all players. The Daily 3 is where top scores for Klondike, Pyramid, and TriPeaks are bundled together. These are the most popular game types, so a steep challenge awaits those who climb these rankings!\\\\Friends:\\This is a leaderboard for you and players you know. Invite friends, family, and rivals to a solitaire competition that\u2019s as friendly or fierce as you want it to be! Post a new high score every day in the Daily rankings. The Weekly rankings are made up of your best score from each day.\\\\Previous Scores:\\Go here to see past leaderboard results. Previous Day will show the high scores you posted yesterday (or the last time you played). The totals of all the scores you posted that week will be shown under Previous Week.\\\\Notes:\\The week starts on Monday at 12:00 a.m. and runs until Sunday at 11:59 p.m. PT.\\\\Your starting team is based on location, but can be changed in the settings.\\\\Facebook login is required to participate in the World and Friends leaderboards.";
        else
            txt = "";
        // The measuring pass (false) with a height of 999999 returns the full unscaled text
        // height, which is then scaled to pixels.
        int wf = (int)((GS60_Android_Main.game.drawWrappedText(false, txt, 0, 0, rowLen, 999999, 0, 0, GS60_Android_Main.game.getTextLeading() / 2, 0, 0, -1) << 14) * scaleLong >> 14) >> 14;
        int listLen;
        // listLen is minus the overflow. Example: text 3000 px high in a 1000 px view gives -2000;
        // text that fits gives 0 and no scrolling.
        if(wf <= viewHeight)
            listLen = 0;
        else
            listLen = -(wf - viewHeight);
        int scrollbarPad;
        int scrollPos;
        if(listLen < 0)
        {
            if(needsRedraw)
            {
                needsRedraw = false;
                int pos;
                if(layoutChanged)
                {
                    // After a layout change, the stored fraction is applied to the new range.
                    // Example: 8192 of a 2000 px range gives 1000.
                    pos = (int)((long)(scrollOffset << 14) * (wf - viewHeight) >> 14) >> 14;
                    layoutChanged = false;
                } else
                {
                    pos = 0;
                }
                scroller.start(8);
                scroller.setRange(panelX + innerX, panelY + innerY + padV, rColW, viewHeight);
                // Sets axis 1 to cover the whole text height and jumps to pos.
                scroller.clampAxis(1, wf, pos);
            }
            scrollPos = scroller.getPosition(1);
            scrollbarPad = V_sb_bbar;
        } else
        {
            // Without a scrollbar column the text wraps across the full inner width.
            rowLen = (int)(((long)(innerWidth - sidePads << 14) << 14) / scaleLong) >> 14;
            scrollPos = 0;
            scrollbarPad = 0;
        }
        // Stores the position as a fraction of the range. Example: 500 of 2000 gives 4096. The
        // guard avoids dividing by zero when the text exactly fits.
        if(wf != viewHeight)
            scrollOffset = (scrollPos << 14) / (wf - viewHeight);
        else
            scrollOffset = 0;
        // Scales the text about the top centre of its column, moved up by scrollPos. The column
        // shifts left by half the scrollbar width when one is shown.
        GS60_Android_Main.game.renderer.transform(scale, scale, panelX + innerX + innerWidth / 2 - scrollbarPad / 2 << 14, panelY + innerY + padV - scrollPos << 14, 0);
        GS60_Android_Main.game.drawWrappedText(true, txt, panelX + innerX + (innerWidth - rowLen - scrollbarPad) / 2, panelY + innerY + padV - scrollPos, rowLen, 999999, 0, 0, GS60_Android_Main.game.getTextLeading() / 2, 0, 0, -1);
        GS60_Android_Main.game.renderer.popMatrix();
        if(listLen < 0)
        {
            int xx = panelX + innerX + innerWidth - GS60_Android_Main.game.scrollbarBg.getWidth() * 2;
            int yy = panelY + innerY + V_sb_bbar;
            int V_sb_cbar = GS60_Android_Main.game.scrollbarBg.getWidth();
            // The thumb height is viewHeight squared over the text height, since viewHeight -
            // listLen equals wf. Example: view 1000 and text 3000 give 333.
            int ch = viewHeight * viewHeight / (viewHeight - listLen);
            // The thumb moves in proportion to scrollPos. Example: at 1000 of 2000 px it is (333 -
            // 1000) * 1000 / -2000 = 333 px down, and at 2000 its bottom meets the track end.
            int cy = (ch - viewHeight) * scrollPos / listLen;
            GS60_Android_Main.game.drawScrollbar(xx, yy, viewHeight, ch, cy, V_sb_cbar, 0xffffff, 0xffffff);
        }
        // Closes the clip opened at the top of this method.
        GS60_Android_Main.game.renderer.disableScissor();
    }

    /**
     * x and y are offsets from the panel origin. The two textures load lazily here, and
     * drawScrollList and drawDecor rely on this load for leaderboardStroke.
     */
    public void drawGradientFrame(int x, int y, int width, int height, int scale)
    {
        if(leaderboardStroke == null || !leaderboardStroke.isLoaded())
        {
            if(leaderboardStroke == null)
                leaderboardStroke = new BitmapTexture();
            leaderboardStroke.load("/m2_leaderboard_outer_frame_stroke_color.png");
        }
        if(leaderboardFill == null || !leaderboardFill.isLoaded())
        {
            if(leaderboardFill == null)
                leaderboardFill = new BitmapTexture();
            leaderboardFill.load("/m2_leaderboard_outer_frame_fill_color.png");
        }
        // The fill is drawn at half alpha and then alpha is set back to 255, so the stroke and
        // later draws are opaque.
        GS60_Android_Main.game.renderer.alpha = 128;
        GS60_Android_Main.game.drawNineSlice(leaderboardFill, panelX + x, panelY + y, width, height, leaderboardFill.getWidth(), leaderboardFill.getHeight(), leaderboardFill.getWidth() / 3, leaderboardFill.getHeight() / 3, 0, 0, 1, 0xffffff, scale);
        GS60_Android_Main.game.renderer.alpha = 255;
        GS60_Android_Main.game.drawNineSlice(leaderboardStroke, panelX + x, panelY + y, width, height, leaderboardStroke.getWidth(), leaderboardStroke.getHeight(), leaderboardStroke.getWidth() / 3, leaderboardStroke.getHeight() / 3, 0, 0, 1, 0xffffff, scale);
    }

    public void drawAboutPanel()
    {
        int scale = engineScale();
        if(aboutButton == null || !aboutButton.isLoaded())
        {
            if(aboutButton == null)
                aboutButton = new BitmapTexture();
            aboutButton.load("m2_action_btn.png");
        }
        int actual_width = aboutButton.getWidth();
        int actual_height = aboutButton.getHeight();
        // The frame position and size are all fractions of panelWidth, so the panel's aspect from
        // onReset decides how it fits.
        int frameX = panelWidth * 2197 / 10000;
        int frameY = panelWidth * 2038 / 10000;
        int frameW = panelWidth * 5570 / 10000;
        int frameH = panelWidth * 3783 / 10000;
        drawGradientFrame(frameX, frameY, frameW, frameH, scale);
        int gap = panelWidth * 40 / 10000;
        int buttonW = panelWidth * 4632 / 10000;
        int buttonH = panelWidth * 1342 / 10000;
        int offsetX = frameW / 2 - buttonW / 2;
        int halfFrame = frameH / 2;
        int halfGap = gap / 2;
        // The two buttons sit just above and just below the frame's vertical centre, gap apart.
        int offsetY = halfFrame - halfGap - buttonH;
        int secondOffset = halfGap + halfFrame;
        int pad = buttonH * 25 / 100;
        int pBase_x = panelX + frameX + offsetX;
        int pBase_y = panelY + frameY + offsetY;
        // Key 18001 opens page 2, the about text.
        GS60_Android_Main.game.drawSprite(pBase_x, pBase_y, buttonW, buttonH, pBase_x, pBase_y, buttonW, buttonH, 18001, 50, 0);
        GS60_Android_Main.game.drawNineSlice(aboutButton, pBase_x, pBase_y, buttonW, buttonH, actual_width, actual_height, actual_width / 3, actual_height / 3, 0, 0, 1, 0xffffff, scale);
        GS60_Android_Main.game.brush.matchVariant(16114810, 5317632, 0);
        int textW = buttonW - pad * 2;
        int textH = buttonH - pad * 2;
        GS60_Android_Main.game.drawScaledText("About", panelX + frameX + offsetX + pad, panelY + frameY + offsetY + pad, textW, textH, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        int supportY = secondOffset + (panelY + frameY);
        // Key 18003 opens the support screen.
        GS60_Android_Main.game.drawSprite(pBase_x, supportY, buttonW, buttonH, pBase_x, supportY, buttonW, buttonH, 18003, 50, 0);
        GS60_Android_Main.game.drawNineSlice(aboutButton, pBase_x, supportY, buttonW, buttonH, actual_width, actual_height, actual_width / 3, actual_height / 3, 0, 0, 1, 0xffffff, scale);
        GS60_Android_Main.game.drawScaledText("Contact Support", pBase_x + pad, supportY + pad, textW, textH, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    public void drawMainPanel()
    {
        if(settingsPattern == null || !settingsPattern.isLoaded())
        {
            if(settingsPattern == null)
                settingsPattern = new BitmapTexture();
            settingsPattern.load("/m2__settings_pattern.png");
        }
        if(pregameFrame == null || !pregameFrame.isLoaded())
        {
            if(pregameFrame == null)
                pregameFrame = new BitmapTexture();
            pregameFrame.load("/m2__pregame_frame.png");
        }
        if(pregameBorder == null || !pregameBorder.isLoaded())
        {
            if(pregameBorder == null)
                pregameBorder = new BitmapTexture();
            pregameBorder.load("/m2__pregame_border.png");
        }
        int scale = engineScale();
        long frameInset = pregameFrame.getHeight() * 20 / 120 << 14;
        long scaleLong = scale;
        // The clip keeps the pattern inside the frame, inset by 20/120 of the frame height at
        // scale on every side.
        GS60_Android_Main.game.renderer.setClip(panelX + ((int)(frameInset * scaleLong >> 14) >> 14), panelY + ((int)((pregameFrame.getHeight() * 20 / 120 << 14) * scaleLong >> 14) >> 14),
                panelWidth - ((int)((pregameFrame.getHeight() * 20 / 120 << 14) * scaleLong >> 14) >> 14) * 2,
                panelHeight - ((int)((pregameFrame.getHeight() * 20 / 120 << 14) * scaleLong >> 14) >> 14) * 2, 0);
        int actual_width = settingsPattern.getWidth();
        int actual_height = settingsPattern.getHeight();
        int currentWidth;
        // Tiles are square, 100/555 of the panel width, and fill the clipped area in rows. The
        // last row and column may run past the clip.
        for(int tileY = panelY + ((int)((pregameFrame.getHeight() * 20 / 120 << 14) * scaleLong >> 14) >> 14); tileY < panelY + panelHeight - ((int)((pregameFrame.getHeight() * 20 / 120 << 14) * scaleLong >> 14) >> 14); tileY += currentWidth * 100 / 555)
        {
            int tileX = panelX;
            while(true)
            {
                int left = panelX;
                currentWidth = panelWidth;
                if(tileX >= left + currentWidth)
                    break;
                int tileSize = currentWidth * 100 / 555;
                int state = screenState;
                // The pattern is tinted by page, with the same three values drawToggle uses for
                // its text.
                GS60_Android_Main.game.renderer.drawQuadTextured(settingsPattern, tileX << 14, tileY << 14, tileSize + tileX << 14, tileY << 14, tileX << 14, tileSize + tileY << 14, tileSize + tileX << 14, tileSize + tileY << 14, 0, 0, actual_width << 14, actual_height << 14,
                        state == 4 ? 16633819 : state == 2 ? 16763864 : 16770510, 0, 0, 0);
                tileX += panelWidth * 100 / 555;
            }
        }
        GS60_Android_Main.game.renderer.disableScissor();
        actual_width = pregameFrame.getWidth();
        actual_height = pregameFrame.getHeight();
        int frameState = screenState;
        // The frame tint differs on pages 2 and 4; the border is then drawn untinted on top.
        GS60_Android_Main.game.drawNineSlice(pregameFrame, panelX, panelY, panelWidth, panelHeight, actual_width, actual_height, actual_width / 3, actual_height / 3, 0, 0, 1, frameState != 4 && frameState != 2 ? 16694658 : 16750993, scale);
        actual_width = pregameBorder.getWidth();
        actual_height = pregameBorder.getHeight();
        GS60_Android_Main.game.drawNineSlice(pregameBorder, panelX, panelY, panelWidth, panelHeight, actual_width, actual_height, actual_width / 3, actual_height / 3, 0, 0, 1, 0xffffff, scale);
        int state = screenState;
        int insetX = 700;
        // Page 0: in portrait the toggle box sits above the button box at the same width, centred.
        // In landscape they sit side by side.
        if(state == 0)
        {
            int width = GS60_Android_Main.game.screenWidth;
            int height = GS60_Android_Main.game.screenHeight;
            if(width < height)
            {
                if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
                {
                    int ref = referenceWidth;
                    int dw = innerWidth = ref * 840 / 1000;
                    int count = menuItemCount;
                    // A short toggle list (3 or fewer) gets a shorter toggle box and a taller
                    // button box set lower in the panel.
                    innerHeight = (count <= 3 ? 510 : 570) * ref / 1000;
                    secondWidth = dw;
                    secondHeight = (count <= 3 ? 455 : 415) * ref / 1000;
                    innerY = ref * 160 / 1000;
                    secondY = ref * (count <= 3 ? 690 : 760) / 1000;
                } else
                {
                    int ref = referenceWidth;
                    int dw = innerWidth = ref * 850 / 1000;
                    innerHeight = ref * 611 / 1000;
                    secondWidth = dw;
                    secondHeight = ref * 424 / 1000;
                    innerY = ref * 180 / 1000;
                    secondY = ref * 820 / 1000;
                }
                secondX = innerX = (panelWidth - innerWidth) / 2;
            } else
            {
                int ratio = height > width ? (height << 14) / width : (width << 14) / height;
                int shortHeight = 530;
                if(ratio <= 22937)
                {
                    int ref = referenceWidth;
                    int dw = innerWidth = ref * 406 / 1000;
                    innerHeight = (menuItemCount > 3 ? 700 : shortHeight) * ref / 1000;
                    innerX = ref * 80 / 1000;
                    innerY = ref * 160 / 1000;
                    secondY = ref * 67 / 1000;
                    secondWidth = dw;
                    secondHeight = ref * 793 / 1000;
                } else
                {
                    int ref = referenceWidth;
                    int dw = innerWidth = ref * 403 / 1000;
                    innerHeight = (menuItemCount > 3 ? 719 : shortHeight) * ref / 1000;
                    innerX = ref * 83 / 1000;
                    innerY = ref * 163 / 1000;
                    secondY = ref * 67 / 1000;
                    secondWidth = dw;
                    secondHeight = ref * 815 / 1000;
                }
                // The button box is placed on the right with the same margin the toggle box keeps
                // on the left.
                secondX = panelWidth - secondWidth - innerX;
            }
            drawGradientFrame(innerX, innerY, innerWidth, innerHeight, scale);
            drawGradientFrame(secondX, secondY, secondWidth, secondHeight + 0, scale);
        } else
        if(state == 5 || state == 1)
        {
            if(GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                innerY = panelWidth * 200 / 1000;
            else
                innerY = panelWidth * 170 / 1000;
            // Border width: two border edges of 17/210 of the border image height plus the frame
            // edge of 28/120, both at scale.
            int border = ((int)((long)(pregameBorder.getHeight() * 17 / 210 << 14) * engineScale() >> 14) >> 14) * 2
                    + ((int)((pregameFrame.getHeight() * 28 / 120 << 14) * scaleLong >> 14) >> 14);
            int width = panelWidth;
            int boxWidth = width - border * 2;
            innerWidth = boxWidth;
            int top = innerY;
            int boxHeight = innerHeight = panelHeight - top - border;
            drawGradientFrame(innerX = width / 2 - boxWidth / 2, top, boxWidth, boxHeight, scale);
        } else
        if(state != 6 && state != 7)
        {
            // Page 4 only sets innerY, which places the title; drawAboutPanel draws its own frame.
            if(state == 4)
            {
                innerY = panelWidth * 2038 / 10000;
            } else
            {
                if(GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
                {
                    // Pages 2 and 3 get a centred box 74.9% of the panel width, 80% of the height
                    // in portrait and 70% in landscape.
                    innerHeight = panelHeight * 800 / 1000;
                    int width = panelWidth;
                    int boxWidth = innerWidth = width * 749 / 1000;
                    innerX = width / 2 - boxWidth / 2;
                    innerY = width * 160 / 1000;
                } else
                {
                    innerHeight = panelHeight * 700 / 1000;
                    int width = panelWidth;
                    int boxWidth = innerWidth = width * 749 / 1000;
                    innerX = width / 2 - boxWidth / 2;
                    innerY = width * 160 / 1000;
                }
                drawGradientFrame(innerX, innerY, innerWidth, innerHeight, scale);
            }
        } else
        {
            int width = GS60_Android_Main.game.screenWidth;
            int height = GS60_Android_Main.game.screenHeight;
            if(width < height)
            {
                if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
                    innerY = referenceWidth * 1830 / 10000;
                else
                    innerY = referenceWidth * 1482 / 10000;
            } else
            if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
                innerY = referenceWidth * 1830 / 10000;
            else
                innerY = referenceWidth * 1482 / 10000;
            int border = ((int)((long)(pregameBorder.getHeight() * 17 / 210 << 14) * engineScale() >> 14) >> 14) * 2
                    + ((int)((pregameFrame.getHeight() * 28 / 120 << 14) * scaleLong >> 14) >> 14);
            int panelW = panelWidth;
            int boxWidth = panelW - border * 2;
            innerWidth = boxWidth;
            int top = innerY;
            int boxHeight = innerHeight = panelHeight - top - border;
            drawGradientFrame(innerX = panelW / 2 - boxWidth / 2, top, boxWidth, boxHeight, scale);
        }
        int th = panelWidth;
        int height = GS60_Android_Main.game.screenHeight;
        int width = GS60_Android_Main.game.screenWidth;
        // Default title height is 700/10000 of the panel width, or 630 for page 6 on screens
        // within the threshold.
        int strokeH = ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937 && screenState == 6 ? 630 : insetX) * th / 10000;
        int titleState = screenState;
        if(titleState == 4 || titleState == 2)
        {
            strokeH = th * 920 / 10000;
        } else
        if(titleState == 0)
        {
            if(width < height)
            {
                if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
                    strokeH = th * 800 / 10000;
                else
                    strokeH = th * 910 / 10000;
            } else
            if((height > width ? (height << 14) / width : (width << 14) / height) <= 22937)
                strokeH = th * 760 / 10000;
            else
                strokeH = th * 720 / 10000;
        }
        if(leaderboardStroke == null || !leaderboardStroke.isLoaded())
        {
            if(leaderboardStroke == null)
                leaderboardStroke = new BitmapTexture();
            leaderboardStroke.load("/m2_leaderboard_outer_frame_stroke_color.png");
        }
        int titleInset = ((int)((long)(leaderboardStroke.getHeight() * 5 / 210 << 14) * engineScale() >> 14) >> 14)
                + ((int)((pregameFrame.getHeight() * 28 / 120 << 14) * scaleLong >> 14) >> 14);
        // The title is centred between the frame inset and the inner box top, then raised by 54%
        // of its height.
        int menuTitleY = panelY + (titleInset + innerY) / 2 - strokeH * 54 / 100;
        int colorState = screenState;
        // Pages 2 and 4 use one title tint and the rest another.
        int selectedColor = colorState != 4 && colorState != 2 ? 13132047 : 9327950;
        GS60_Android_Main.game.brush.matchVariant(0, selectedColor, 0);
        int textState = screenState;
        if(textState != 5 && textState != 6)
        {
            if(GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
            {
                GS60_Android_Main.game.drawScaledText(menuTitles[textState], panelX, menuTitleY, panelWidth, strokeH, 1, 0);
            } else
            {
                String title = menuTitles[textState];
                int left = panelX;
                int boxWidth = innerWidth;
                // In landscape the title box is moved left by half the inner box width and by half
                // the space between the two boxes.
                GS60_Android_Main.game.drawScaledText(title, left - boxWidth / 2 - (secondX - innerX - boxWidth) / 2, menuTitleY, panelWidth, strokeH, 1, 0);
            }
        } else
        {
            String title;
            String subtitle;
            // Page 6 shows the game name from inputState string selectedTeamIndex + 6 over Rules
            // and Scoring. Page 5 shows Rules and Scoring over a prompt.
            if(textState == 6)
            {
                title = GS60_Android_Main.game.inputState.getString(0, selectedTeamIndex + 6);
                subtitle = menuTitles[5];
            } else
            {
                title = menuTitles[5];
                subtitle = "choose game below:";
            }
            int screenH = GS60_Android_Main.game.screenHeight;
            int screenW = GS60_Android_Main.game.screenWidth;
            // The subtitle is 70% of the title height, or 63% for page 6 on screens within the
            // threshold.
            int foot_h = ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 && screenState == 6 ? strokeH * 63 : strokeH * 70) / 100;
            int topInset = ((int)((long)(pregameBorder.getHeight() * 5 / 210 << 14) * engineScale() >> 14) >> 14) * 2
                    + ((int)((pregameFrame.getHeight() * 28 / 120 << 14) * scaleLong >> 14) >> 14);
            int overlap = (foot_h + strokeH) * 8 / 100;
            // The free height above the inner box is split into three spacings around the two
            // lines. The 8% overlap lets them sit slightly closer.
            int spacing = (innerY - topInset - strokeH - foot_h + overlap) / 3;
            int titleY = panelY + topInset + spacing;
            GS60_Android_Main.game.drawScaledText(title, panelX, titleY, panelWidth, strokeH, 1, 0);
            GS60_Android_Main.game.drawScaledText(subtitle, panelX, titleY + (spacing + strokeH - overlap), panelWidth, foot_h, 1, 0);
        }
    }

    /**
     * Target of the exit ad callback built in onTick; the body is empty.
     */
    private static void onExitConfirmed()
    {
    }

    /**
     * Target of the callback built in onTick's no-ad exit path; the body is empty.
     */
    private static void onExitCancelled()
    {
    }

    public int engineScale()
    {
        int width = GS60_Android_Main.game.screenWidth;
        int height = GS60_Android_Main.game.screenHeight;
        // Scale in 14-bit fixed point that maps the frame image to the short side. Example: short
        // side 1080 and frame width 120 give 1152, and (1152 << 14) / 768 = 24576, or 1.5.
        // pregameFrame must be loaded with a nonzero width first.
        return (width > height ? height * 128 / pregameFrame.getWidth() << 14 : width * 128 / pregameFrame.getWidth() << 14) / 768;
    }

    @Override
    public void onLevelStart(int mode)
    {
        // Every image this screen holds is released on leave; onProgress reloads the button set and
        // the draw methods reload the rest.
        releaseImages();
    }
}

/*
 * Builds and lays out the store screen's tabbed grid of items, reading and writing shared state on
 * the global engine (GS60_Android_Main.game). scanSlots seeds the current selections and per-tab
 * item counts. computeLayout derives every metric from the screen size, aspect ratio and the
 * loaded frame images, and it must run before drawTab, which reads those metrics to size the
 * scroll area for the selected tab. refreshVisibleCount rebuilds a tab's ordering in place inside
 * the engine's shared backColors array through insertSlot. onCardActivated applies a chosen item
 * and commits engine state, drawSlot requests previews for an item or a bundle's members, and
 * releaseImages frees every texture, including the engine's background.
 */
package com.pellerio.sol5;

import static com.pellerio.sol5.GS60_Android_Main.game;

import android.os.SystemClock;

import java.lang.reflect.Array;

import callbacks.Callback;

// Store screen: tab labels, item ordering per tab, layout metrics and store image handling.
class CardSlotView extends Screen {
    /**
     * Bitmask of tabs whose ordering must be rebuilt; refreshVisibleCount acts only on a set bit
     * and clears it.
     */
    public int cooldown;
    public int bottomPad;
    public int cardPadding;
    public int contentHeight;
    public int highlightedItem;
    public int highlightedTab;
    public int selectedFront;
    public int previewX;
    public int selectedBack;
    public int previewY;
    /**
     * Indices into the game's buttonImages. Each one is placed first when its tab's display
     * order is rebuilt.
     */
    public int selectedTable;
    public int previewSize;
    public int selectedTheme;
    public boolean previewShown;
    public int headerY;
    public boolean purchaseShown;
    public int headerX;
    public boolean itemSelected;
    public int previewCount;
    public boolean needsLayout;
    public int minHeight;
    public int headerHeight;
    public BitmapTexture storeFrameImage;
    public boolean touchActive;
    public BitmapTexture storeFrameColorImage;
    public int tabWidth;
    public BitmapTexture scrollbarBgImage;
    public int tabHeight;
    public BitmapTexture tabImage;
    public int tabSpacing;
    public BitmapTexture tabSelectedImage;
    /**
     * Scale factor in 14-bit fixed point (16384 means 1.0), never above 16384 after computeLayout.
     */
    public int scale;
    public BitmapTexture itemFrameImage;
    public int scrollBarX;
    public BitmapTexture itemSelectedImage;
    public int rowX;
    public BitmapTexture lockImage;
    public int rowY;
    public BitmapTexture checkImage;
    public int viewWidth;
    public BitmapTexture priceTagImage;
    public int viewHeight;
    public BitmapTexture coinImage;
    public int scrollBarY;
    public BitmapTexture vipImage;
    public BitmapTexture boostImage;
    public BitmapTexture arrowIcon;
    Screen parent;
    public BitmapTexture badgeImage;
    public int lastOffsetX;
    public BitmapTexture overlayImage;
    public int lastPanelWidth;
    public BitmapTexture dropShadowImage;
    public int offsetX;
    public BitmapTexture pregameBorderImage;
    public int touchStartX;
    public int panelWidth;
    public BitmapTexture pregameFrameImage;
    public int touchStartY;
    public int gridLeft2;
    public BitmapTexture glowImage;
    public int touchX;
    public int gridTop;
    public BitmapTexture hintImage;
    public int touchY;
    public int contentWidth2;
    public BitmapTexture closeButton;
    public int dragDistance;
    /**
     * Scrollbar thumb length; when the content fits, it equals contentHeight2.
     */
    public int scrollFillHeight;
    public BitmapTexture buttonBgImage;
    public int scrollVelocity;
    /**
     * Divisor for every row and column index; a zero value throws ArithmeticException as soon
     * as one item is laid out.
     */
    public int columnCount;
    public BitmapTexture markerImage;
    /**
     * Start time of the preview animation in currentTime units. A value of 0 means not started, so
     * the next drawPreview call stamps it.
     */
    public int animFrame;
    public int maxScroll;
    public BitmapTexture backgroundImage;
    public int animTimer;
    public int gridPaddingY;
    public BitmapTexture noticeImage;
    /**
     * Used as the card's horizontal size: card width, column step base and the basis of all
     * button, text and icon proportions.
     */
    public int cardHeight;
    public BitmapTexture saleImage;
    public boolean dragging;
    public int cardHeight2;
    public BitmapTexture starImage;
    public boolean scrolling;
    public int cellInsetX;
    /**
     * Textures are created on first use and reloaded on any frame where isLoaded() reports false,
     * so a lost texture is restored the next time the popup draws.
     */
    public BitmapTexture actionButtonFill;
    public boolean released;
    public int borderSize;
    public BitmapTexture actionButtonStroke;
    public boolean tapped;
    public int scrollBarWidth;
    public BitmapTexture selectImage;
    public boolean longPressed;
    public int scrollMax;
    public int buttonWidth;
    public int buttonHeight;
    public int fanWidth;
    /**
     * Added to footerY to form the clip line. The indicator and the buy and use sprites are cut
     * off above it.
     */
    public int gridOffsetX;
    public int tabRowX;
    public int tabRowY;
    public ScrollPhysics scrollArea = new ScrollPhysics();
    /**
     * Per-tab item counts for up to six tabs, zeroed and refilled by scanSlots and read by drawTab
     * to size the grid.
     */
    public int[] cellIds = new int[6];
    /**
     * Index 5 stays null on squarer screens, where a single combined label is used at index 4.
     */
    /**
     * Per-tab labels. drawRow indexes them, colors and altColors by selectedIndex.
     */
    public String[] tabLabels = new String[6];
    /**
     * Copy of the engine's 4 by 32 layoutGrid taken in scanSlots.
     */
    public int[][] gridValues = (int[][]) Array.newInstance(int.class, 4, 32);
    public int[][] rowLayouts = new int[3][];
    /**
     * Up to eight item indices per main tab that refreshVisibleCount places right after the
     * selected item; a negative entry marks an unused slot and is skipped.
     */
    public short[][] cardFlags = (short[][]) Array.newInstance(short.class, 4, 8);
    /**
     * Per-tab scroll offset handed to scrollArea.setExtent; drawTab overwrites it when the tab's
     * pendingMask bit is set.
     */
    public int[] currentOffsetsB = new int[6];
    public int[] targetOffsets = new int[6];
    /**
     * For each main tab, how many items refreshVisibleCount moved to the front of the display
     * order.
     */
    public int[] visibleCounts = new int[4];
    /**
     * One colour value per main tab, paired index for index with altColors.
     */
    public int[] colors = new int[4];
    /**
     * Second colour for each tab, blended with colors while that tab's action is pending.
     */
    public int[] altColors = new int[4];
    public int initialTable = 0;
    public int initialFront = 0;
    public int initialBack = 0;
    /**
     * -1 means no item or tab is currently pressed.
     */
    public int pressedItem = -1;
    public int pressedTab = -1;
    public int confirmTimer = 0;
    public boolean dirty;
    /**
     * Bitmask of tabs whose scroll position drawTab should recompute once; the bit is cleared when
     * handled.
     */
    public int pendingMask;
    /**
     * Set by the screens that open the store: the open mode, the start scroll, whether it was opened
     * from a game, the key that opened it, and whether previews may load.
     */
    public int openMode;
    public int scrollOffset;
    public boolean fromGame;
    public int pendingKey;
    public boolean allowLoad = true;

    /**
     * Sets up tab labels and colours; the label set depends on the screen's aspect ratio at
     * construction time.
     */
    public CardSlotView() {
        for (int tab = 0; tab < 4; tab++) {
            this.visibleCounts[tab] = 0;
        }

        this.dirty = false;
        this.pendingMask = 0;
        String[] labels = this.tabLabels;
        labels[0] = "Themes";
        labels[1] = "Tables";
        labels[2] = "Card Fronts";
        labels[3] = "Card Backs";
        GameEngine engine = GS60_Android_Main.game;
        int height = engine.screenHeight;
        int width = engine.screenWidth;
        // Long side over short side in 14-bit fixed point; 22937 is about 1.4
        if ((height > width ? (height << 14) / width : (width << 14) / height) <= 22937) {
            // A 1024x768 screen gives (1024 << 14) / 768 = 21845, at or below the threshold, so it
            // gets this combined label; 1920x1080 gives 29127 and takes the split labels instead.
            labels[4] = "Boosts & Bucks";
            labels[5] = null;
        } else {
            labels[5] = "Boosts";
            labels[4] = "VIP & Coins";
        }

        int[] tabColors = this.colors;
        tabColors[0] = 13391170;
        tabColors[1] = 14704729;
        tabColors[2] = 15766357;
        tabColors[3] = 15514947;
        int[] tabAltColors = this.altColors;
        tabAltColors[0] = 11417380;
        tabAltColors[1] = 14041659;
        tabAltColors[2] = 13792567;
        tabAltColors[3] = 13541157;
    }

    /**
     * Reorders the front of the engine's display order for a tab: the selected item first, then
     * the tab's cardFlags entries, then every other item of the tab that passes the visibility and
     * ownership tests. The number of items placed is stored in visibleCounts.
     */
    public void refreshVisibleCount(int tab) {
        int mask = this.cooldown;
        int bit = 1 << tab;
        if ((mask & bit) == 0) {
            return;
        }

        this.cooldown = mask & ~bit;
        int selected;
        if (tab == 0) {
            selected = this.selectedTheme;
        } else if (tab == 1) {
            selected = this.selectedTable;
        } else if (tab == 2) {
            selected = this.selectedFront;
        } else if (tab == 3) {
            selected = this.selectedBack;
        } else {
            // Tabs past 3 have no selection, so nothing is placed ahead of the flagged entries.
            selected = -1;
        }

        int slot = 0;
        int position;
        // Searching with from -1 returns false when the item is not in the order, leaving position
        // 0 so the flagged items start at the front.
        if (selected >= 0 && this.insertSlot(selected, 0, -1)) {
            position = 1;
        } else {
            position = 0;
        }

        for (; slot < 8; slot++) {
            short item = this.cardFlags[tab][slot];
            // The selected item is skipped here so it is not moved twice and does not push itself
            // out of position 0.
            if (item >= 0 && item != selected && this.insertSlot(item, position, -1)) {
                position++;
            }
        }

        // The scan starts after the items already placed. Each insertSlot(item, count, position)
        // shifts only indices count through position, and count never exceeds position, so the
        // entries not yet visited keep their indices and none is missed or seen twice.
        int count = position;
        while (true) {
            GameEngine engine = GS60_Android_Main.game;
            if (position >= engine.itemCount) {
                break;
            }

            int item = engine.backColors[position];
            // angleTable holds the tab kind as tab + 1, so tab 0 matches kind 1.
            if (item >= 0 && engine.angleTable[item] == tab + 1) {
                // Masks are packed 32 items to a word; for example, item 37 reads bit 5 of word 1.
                int word = item / 32;
                int bitIndex = item % 32;
                // An item is placed only if it is active, is visible or flagged, and is also
                // flagged (tabs 1 to 3) or passes isThemeAvailable (tab 0).
                if ((engine.activeMask[word] >> bitIndex & 1) == 1
                        && ((engine.visibleMask[word] >> bitIndex & 1) == 1 || engine.isFlagSet(engine.cardIds[item]))
                        && ((tab != 0 && GS60_Android_Main.game.isFlagSet(GS60_Android_Main.game.cardIds[item])
                        || tab == 0 && GS60_Android_Main.game.isThemeAvailable(item))
                        && this.insertSlot(item, count, position))) {
                    count++;
                }
            }

            position++;
        }

        this.visibleCounts[tab] = count;
    }

    /**
     * Sets the scroll viewport from the grid metrics of computeLayout and sizes the content for
     * the selected tab; extraItems adds cells to the row count without counting as items.
     */
    public void drawTab(int extraItems) {
        int height = 0;
        this.needsLayout = false;
        int left = this.gridLeft2;
        int padding = this.gridPaddingY;
        this.rowX = left + padding;
        int top = this.rowY = this.gridTop + this.gridOffsetX + padding;
        // The scroll bar width is subtracted twice because scrollMax holds the same value.
        this.viewWidth = this.contentWidth2 - padding * 2 - this.scrollBarWidth - this.scrollMax;
        // The view runs to the bottom of the screen, less the difference between gridPaddingY and
        // cardPadding.
        this.viewHeight = GS60_Android_Main.game.screenHeight - (padding - this.cardPadding) - top;
        this.scrollArea.start(8);
        this.scrollArea.setRange(this.rowX, this.rowY, this.viewWidth, this.viewHeight);
        // The drawing reads these under other names: the tab row (drawTabs, the buttons' clip
        // line), the grid top and the viewport height (drawCards), the panel below the header.
        this.footerY = this.tabRowY;
        this.contentY = this.rowY;
        this.contentHeight2 = this.viewHeight;
        this.panelHeight = GS60_Android_Main.game.screenHeight - this.gridTop;
        int[] counts = this.cellIds;
        int tab = this.selectedIndex;
        int count = counts[tab];
        if (count != 0) {
            int rowHeight = this.cardHeight2;
            int border = this.borderSize;
            // Rows share a border, so each row adds rowHeight - border. For example, 7 items in 3
            // columns give 6 / 3 + 1 = 3 rows; with rowHeight 200 and border 2 the height is 198 *
            // 3 + 4 = 598.
            height = (rowHeight - border) * ((count - 1 + extraItems) / this.columnCount + 1) + border * 2;
        }

        this.contentHeight = height;
        int minimum = this.viewHeight;
        // The content is never shorter than the view, which also covers the empty-tab case where
        // height stays 0.
        if (height < minimum) {
            this.contentHeight = minimum;
        }

        int pending = this.pendingMask;
        if ((1 << tab & pending) != 0) {
            // Scroll so that the selected row ends up centred in the view
            this.pendingMask = pending & ~(1 << tab);
            int[] offsets = this.currentOffsetsB;
            // The row count counts one past the visible items. For example, 4 visible items in 3
            // columns give 2 rows; with rowHeight 200, border 2 and a view of 600, the offset is 2
            // * 198 - 400 = -4.
            int rows = (this.visibleCounts[tab] + 1) / this.columnCount + 1;
            int rowHeight = this.cardHeight2;
            offsets[tab] = rows * (rowHeight - this.borderSize) - (minimum + rowHeight) / 2;
        }

        this.scrollArea.clampAxis(1, this.contentHeight, this.currentOffsetsB[tab]);
    }

    // Moves the item to position target of the display order, shifting the entries between down by one
    public boolean insertSlot(int item, int target, int from) {
        if (from == -1) {
            from = 0;
            while (true) {
                GameEngine engine = GS60_Android_Main.game;
                if (from >= engine.itemCount || engine.backColors[from] == item) {
                    break;
                }

                from++;
            }
        }

        // An item that is not found leaves from at itemCount, so the order is left unchanged and
        // false tells callers not to advance their position.
        if (from < GS60_Android_Main.game.itemCount) {
            for (; from > target; from--) {
                int[] order = GS60_Android_Main.game.backColors;
                order[from] = order[from - 1];
            }

            GS60_Android_Main.game.backColors[target] = item;
            return true;
        }

        return false;
    }

    /**
     * Resets the store for a fresh visit: it restores missing ids, finds the items matching the
     * current choices, copies the layout grid, clears highlights, offsets and counts, and counts
     * the items of each tab.
     */
    public void scanSlots() {
        GameEngine engine = GS60_Android_Main.game;
        // A non-positive current id is replaced with a fixed default before matching, so the
        // lookup below always searches for a positive id.
        if (engine.configSplitIds <= 0) {
            engine.configSplitIds = 4065;
        }

        if (engine.currentSuit <= 0) {
            engine.currentSuit = 6065;
        }

        if (engine.currentRank <= 0) {
            engine.currentRank = 5065;
        }

        int index = 0;
        while (true) {
            GameEngine current = GS60_Android_Main.game;
            if (index >= current.itemCount) {
                break;
            }

            int id = current.cardIds[index];
            // The selected and initial values are set to the same index; if no item matches, both
            // keep their earlier values.
            // The applied slot, which marks the item "In Use", follows them.
            if (id == current.configSplitIds) {
                this.selectedTable = index;
                this.initialTable = index;
                this.mainSlot = index;
            } else if (id == current.currentSuit) {
                this.selectedFront = index;
                this.initialFront = index;
                this.altSlot = index;
            } else if (id == current.currentRank) {
                this.selectedBack = index;
                this.initialBack = index;
                this.auxSlot = index;
            }

            index++;
        }

        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 32; column++) {
                this.gridValues[row][column] = GS60_Android_Main.game.layoutGrid[row][column];
            }
        }

        GameEngine state = GS60_Android_Main.game;
        this.selectedTheme = state.queueCount;
        this.highlightedItem = -1;
        this.highlightedTab = -1;
        this.itemSelected = false;
        // Engine store flags are reset, and shownStoreValue is synced to storeValue for this
        // visit.
        state.soundEnabled = false;
        state.shownStoreValue = state.storeValue;
        state.storeChanged = false;
        for (int tab = 0; tab < 6; tab++) {
            this.cellIds[tab] = 0;
            this.currentOffsetsB[tab] = 0;
            this.targetOffsets[tab] = 0;
        }

        int item = 0;
        while (true) {
            GameEngine scan = GS60_Android_Main.game;
            if (item >= scan.itemCount) {
                break;
            }

            // The labelled block lets each item count toward at most one of tabs 0 to 3. A kind 1
            // to 4 item that fails the active or visibility test falls through, but it matches
            // none of the later kinds, so it is not counted.
            counted: {
                if (scan.angleTable[item] == 1) {
                    int word = item / 32;
                    int bitIndex = item % 32;
                    if ((scan.activeMask[word] >> bitIndex & 1) == 1
                            && ((scan.visibleMask[word] >> bitIndex & 1) == 1 || scan.isFlagSet(scan.cardIds[item]))) {
                        this.cellIds[0]++;
                        break counted;
                    }
                }

                scan = GS60_Android_Main.game;
                if (scan.angleTable[item] == 2) {
                    int word = item / 32;
                    int bitIndex = item % 32;
                    if ((scan.activeMask[word] >> bitIndex & 1) == 1
                            && ((scan.visibleMask[word] >> bitIndex & 1) == 1 || scan.isFlagSet(scan.cardIds[item]))) {
                        this.cellIds[1]++;
                        break counted;
                    }
                }

                scan = GS60_Android_Main.game;
                if (scan.angleTable[item] == 3) {
                    int word = item / 32;
                    int bitIndex = item % 32;
                    if ((scan.activeMask[word] >> bitIndex & 1) == 1
                            && ((scan.visibleMask[word] >> bitIndex & 1) == 1 || scan.isFlagSet(scan.cardIds[item]))) {
                        this.cellIds[2]++;
                        break counted;
                    }
                }

                scan = GS60_Android_Main.game;
                if (scan.angleTable[item] == 4) {
                    int word = item / 32;
                    int bitIndex = item % 32;
                    if ((scan.activeMask[word] >> bitIndex & 1) == 1
                            && ((scan.visibleMask[word] >> bitIndex & 1) == 1 || scan.isFlagSet(scan.cardIds[item]))) {
                        this.cellIds[3]++;
                        break counted;
                    }
                }

                scan = GS60_Android_Main.game;
                int kind = scan.angleTable[item];
                // Kinds 6 to 8 are counted without the active or visibility tests. Kind 6 always
                // adds to tab 4 and also to tab 5 when its id is in 3000 to 3999.
                if (kind == 6) {
                    int[] counts = this.cellIds;
                    counts[4]++;
                    int id = scan.cardIds[item];
                    if (id >= 3000 && id < 4000) {
                        counts[5]++;
                    }
                } else if (kind == 7) {
                    this.cellIds[4]++;
                } else if (kind == 8) {
                    this.cellIds[5]++;
                }
            }

            item++;
        }

        // Forces the next layout pass to rebuild, since the counts just changed.
        this.needsLayout = true;
    }

    /**
     * Applies the activated item: ids 3003 to 3005 are recorded in the engine history under keys 3
     * to 5, a tab 0 item applies each of its up to three members, and anything else applies
     * itself. Afterwards it refreshes affected bundles, starts the confirmation timer and commits
     * the engine state with saveNeeded set.
     */
    public void onCardActivated(int item) {
        GameEngine engine = GS60_Android_Main.game;
        // This counter is incremented on every activation, before any branch.
        engine.abtestOdeeo++;
        int id = engine.cardIds[item];
        if (id == 3003) {
            engine.history.addValue(3, engine.authIdValues[item]);
        } else if (id == 3004) {
            engine.history.addValue(4, engine.authIdValues[item]);
        } else if (id == 3005) {
            engine.history.addValue(5, engine.authIdValues[item]);
        } else if (this.selectedIndex == 0) {
            for (int part = 0; part < 3; part++) {
                GameEngine current = GS60_Android_Main.game;
                int member = current.cellFlagsOrMembers[item][part];
                // -2147483647 marks an empty member slot
                if (member != -2147483647) {
                    // Each member is applied both by its id and by its index, the same pair of
                    // calls used for a single item below.
                    current.applyItemId(current.cardIds[member]);
                    GS60_Android_Main.game.applyItem(member);
                }
            }
        } else {
            engine.applyItemId(id);
            GS60_Android_Main.game.applyItem(item);
        }

        int activatedId = GS60_Android_Main.game.cardIds[item];
        // Only items with ids in 4000 to 6999 trigger the refresh. Every item with an id in 7000
        // to 7999 that lists this index in any of its three member slots has refreshBundle called
        // on it.
        if (activatedId >= 4000 && activatedId < 7000) {
            int bundle = 0;
            while (true) {
                GameEngine current = GS60_Android_Main.game;
                if (bundle >= current.itemCount) {
                    break;
                }

                int bundleId = current.cardIds[bundle];
                if (bundleId >= 7000 && bundleId < 8000) {
                    int[] members = current.cellFlagsOrMembers[bundle];
                    if (members[0] == item || members[1] == item || members[2] == item) {
                        current.refreshBundle(bundle);
                    }
                }

                bundle++;
            }
        }

        this.confirmTimer = 3000;
        GameEngine after = GS60_Android_Main.game;
        after.saveNeeded = true;
        after.commit();
    }

    /**
     * Releases every non-null texture. The fields keep their objects, so computeLayout reuses the
     * same BitmapTexture instances and reloads any whose isLoaded reports false.
     */
    public void releaseImages() {
        if (this.storeFrameImage != null) {
            this.storeFrameImage.release();
        }

        if (this.storeFrameColorImage != null) {
            this.storeFrameColorImage.release();
        }

        if (this.scrollbarBgImage != null) {
            this.scrollbarBgImage.release();
        }

        if (this.tabImage != null) {
            this.tabImage.release();
        }

        if (this.tabSelectedImage != null) {
            this.tabSelectedImage.release();
        }

        if (this.itemFrameImage != null) {
            this.itemFrameImage.release();
        }

        if (this.itemSelectedImage != null) {
            this.itemSelectedImage.release();
        }

        if (this.lockImage != null) {
            this.lockImage.release();
        }

        if (this.checkImage != null) {
            this.checkImage.release();
        }

        if (this.priceTagImage != null) {
            this.priceTagImage.release();
        }

        if (this.coinImage != null) {
            this.coinImage.release();
        }

        if (this.vipImage != null) {
            this.vipImage.release();
        }

        if (this.boostImage != null) {
            this.boostImage.release();
        }

        if (this.arrowIcon != null) {
            this.arrowIcon.release();
        }

        if (this.badgeImage != null) {
            this.badgeImage.release();
        }

        if (this.overlayImage != null) {
            this.overlayImage.release();
        }

        if (this.dropShadowImage != null) {
            this.dropShadowImage.release();
        }

        if (this.pregameBorderImage != null) {
            this.pregameBorderImage.release();
        }

        if (this.pregameFrameImage != null) {
            this.pregameFrameImage.release();
        }

        if (this.glowImage != null) {
            this.glowImage.release();
        }

        if (this.hintImage != null) {
            this.hintImage.release();
        }

        if (this.closeButton != null) {
            this.closeButton.release();
        }

        if (this.buttonBgImage != null) {
            this.buttonBgImage.release();
        }

        if (this.selectImage != null) {
            this.selectImage.release();
        }

        if (this.backgroundImage != null) {
            this.backgroundImage.release();
        }

        if (this.markerImage != null) {
            this.markerImage.release();
        }

        if (this.noticeImage != null) {
            this.noticeImage.release();
        }

        if (this.actionButtonFill != null) {
            this.actionButtonFill.release();
        }

        if (this.actionButtonStroke != null) {
            this.actionButtonStroke.release();
        }

        // This is engine state rather than a field of this view, so other users of bgImage are
        // affected too.
        BitmapTexture sharedBackground = GS60_Android_Main.game.bgImage;
        if (sharedBackground != null) {
            sharedBackground.release();
        }

        if (this.saleImage != null) {
            this.saleImage.release();
        }

        if (this.starImage != null) {
            this.starImage.release();
        }
    }

    /**
     * Derives all store metrics from the screen, the engine's header sizes and the frame image
     * widths, in this order: panel inset, lazy image loads, scale, paddings, column count and
     * content width, card size, tab row and minHeight. Later steps read fields set by earlier
     * ones.
     */
    public void computeLayout() {
        this.offsetX = 0;
        GameEngine engine = GS60_Android_Main.game;
        int width = this.panelWidth = engine.screenWidth;
        // A positive engine gridTop narrows the panel and centres it; for example, width 1080 with
        // inset 40 gives panelWidth 1040 and offsetX 20.
        int inset = engine.gridTop;
        if (inset > 0) {
            this.panelWidth = width - inset;
            this.offsetX = inset / 2;
        }

        // A change in panel geometry since the last call marks the layout dirty and redraws the
        // profile panel.
        if (this.lastOffsetX != this.offsetX || this.lastPanelWidth != this.panelWidth) {
            this.needsLayout = true;
            engine.drawProfilePanel(false, false);
        }

        this.lastOffsetX = this.offsetX;
        this.lastPanelWidth = this.panelWidth;
        // Each image is created once and reloaded only when it is missing or reports that it is
        // not loaded; the scale below needs storeFrameImage to have a non-zero width.
        if (this.storeFrameImage == null || !this.storeFrameImage.isLoaded()) {
            if (this.storeFrameImage == null) {
                this.storeFrameImage = new BitmapTexture();
            }

            this.storeFrameImage.load("/m2_store_frame.png");
        }

        if (this.scrollbarBgImage == null || !this.scrollbarBgImage.isLoaded()) {
            if (this.scrollbarBgImage == null) {
                this.scrollbarBgImage = new BitmapTexture();
            }

            this.scrollbarBgImage.load("/m2_scrollbar_bg.png");
        }

        if (this.storeFrameColorImage == null || !this.storeFrameColorImage.isLoaded()) {
            if (this.storeFrameColorImage == null) {
                this.storeFrameColorImage = new BitmapTexture();
            }

            this.storeFrameColorImage.load("/m2_store_frame_color.png");
        }

        GameEngine screen = GS60_Android_Main.game;
        int screenWidth = screen.screenWidth;
        int screenHeight = screen.screenHeight;
        // Scale factor in 14-bit fixed point, capped at 1.0
        if ((this.scale = (screenWidth > screenHeight ? screenHeight * 128 / this.storeFrameImage.getWidth() << 14
                : screenWidth * 128 / this.storeFrameImage.getWidth() << 14) / 768) > 16384) {
            this.scale = 16384;
        }

        // Each metric is a fraction of the frame width multiplied by scale. With width 256 and
        // scale 11520, gridPaddingY = 54 * 11520 / 16384, which truncates to 37.
        this.gridPaddingY = (int) ((long) (this.storeFrameImage.getWidth() * 54 / 256 << 14) * this.scale >> 14) >> 14;
        this.cardPadding = (int) ((long) (this.storeFrameImage.getWidth() * 19 / 256 << 14) * this.scale >> 14) >> 14;
        int scrollWidth = (int) ((long) (this.scrollbarBgImage.getWidth() << 14) * this.scale >> 14) >> 14;
        this.scrollBarWidth = scrollWidth;
        this.scrollMax = scrollWidth;
        // maxScroll is fixed at 9999 here and does not depend on the screen.
        this.maxScroll = 9999;
        GameEngine layout = GS60_Android_Main.game;
        int headerTop = layout.autoPlay2;
        int headerBottom = layout.panelHeight + headerTop + layout.promptShown2;
        int height = layout.screenHeight;
        int layoutWidth = layout.screenWidth;
        // Squarer screens add a gap of 4% of the height under the header stack (autoPlay2 +
        // panelHeight + promptShown2); longer screens add none.
        int top = this.gridTop = headerBottom + ((height > layoutWidth ? (height << 14) / layoutWidth : (layoutWidth << 14) / height) <= 22937
                ? height * 4 / 100 : 0);
        this.scrollFillHeight = height;
        int aspect = height > layoutWidth ? (height << 14) / layoutWidth : (layoutWidth << 14) / height;
        // Squarer screens get three columns at 1361/2048 of the width in landscape or 1361/1536 in
        // portrait. Longer landscape screens get three columns at 860/960 of the width, and longer
        // portrait screens get two full-width columns.
        if (aspect <= 22937) {
            this.columnCount = 3;
            if (layoutWidth > height) {
                this.contentWidth2 = layoutWidth * 1361 / 2048;
            } else {
                this.contentWidth2 = layoutWidth * 1361 / 1536;
            }
        } else if (layoutWidth > height) {
            this.columnCount = 3;
            int fitWidth = layoutWidth * 860 / 960;
            this.contentWidth2 = fitWidth;
            if ((height > layoutWidth ? (height << 14) / layoutWidth : (layoutWidth << 14) / height) > 22937) {
                int padding = this.gridPaddingY;
                int cardWidth = (fitWidth - padding * 2 - scrollWidth - scrollWidth + (3 - 1) * (fitWidth * 7 / 1361)) / 3;
                this.cardHeight = cardWidth;
                int cardTall = cardWidth * 464 / 410;
                this.cardHeight2 = cardTall;
                // Cards may use 70% of the height left below the grid top, the fan offset and the
                // padding. If a card would be taller, the content width shrinks in proportion; for
                // example, fitWidth 1720, cardTall 600 and available 500 give 1720 * 500 / 600 =
                // 1433.
                int available = (height - top - (this.gridOffsetX = cardWidth * (layoutWidth > height ? 52 : 43) / 275) - padding) * 70 / 100;
                if (cardTall > available) {
                    this.cardHeight = available * 410 / 464;
                    this.contentWidth2 = fitWidth * available / cardTall;
                }

                // When the side margin is wide enough, the grid moves up to sit beside the header
                // widget instead of below it. The card sizes set in this branch are recomputed
                // below, so only contentWidth2, gridTop and gridOffsetX carry forward, and
                // gridOffsetX is also reassigned below.
                if (layout.maxStreak - layoutWidth / 2 - this.contentWidth2 / 2 >= layout.panelSize * 7 / 100) {
                    this.gridTop = headerTop + ((int) ((long) (layout.gameState.getBannerHeight() * 12 / 56 << 14) * GS60_Android_Main.game.scrollLimit >> 14) >> 14);
                }
            }
        } else {
            this.columnCount = 2;
            this.contentWidth2 = layoutWidth;
        }

        int content = this.contentWidth2;
        this.gridLeft2 = this.offsetX + (this.panelWidth - content) / 2;
        int spacing = this.cellInsetX = content * 7 / 1361;
        this.borderSize = content * 2 / 1361;
        int inner = content - this.gridPaddingY * 2 - this.scrollBarWidth - this.scrollMax;
        int columns = this.columnCount;
        // For example, content 1433, padding 37 and scroll bar 20 give inner 1433 - 74 - 40 = 1319
        // and spacing 7, so cardWidth is (1319 + 14) / 3 = 444 and cardHeight2 is 444 * 464 / 410
        // = 502.
        int cardWidth = (inner + (columns - 1) * spacing) / columns;
        this.cardHeight = cardWidth;
        this.cardHeight2 = cardWidth * 464 / 410;
        GameEngine sizes = GS60_Android_Main.game;
        int sizeHeight = sizes.screenHeight;
        int sizeWidth = sizes.screenWidth;
        if ((sizeHeight > sizeWidth ? (sizeHeight << 14) / sizeWidth : (sizeWidth << 14) / sizeHeight) <= 22937) {
            this.fanWidth = cardWidth * 315 / 421;
            this.gridOffsetX = cardWidth * 99 / 421;
        } else {
            this.fanWidth = (columns == 2 ? 140 : 164) * cardWidth / 275;
            this.gridOffsetX = (sizeWidth <= sizeHeight ? 43 : 52) * cardWidth / 275;
        }

        int pad;
        // The tab gap is unscaled in landscape and scaled by the fixed-point factor in portrait.
        if (sizeWidth > sizeHeight) {
            pad = this.storeFrameImage.getWidth() * 10 / 256;
        } else {
            pad = (int) ((long) (this.storeFrameImage.getWidth() * 10 / 256 << 14) * this.scale >> 14) >> 14;
        }

        this.bottomPad = pad;
        int tabsWidth = this.fanWidth * 4 + pad * 3;
        int fullWidth = this.contentWidth2;
        int framePadding = this.cardPadding;
        // If four tabs plus their gaps overflow the content width less the frame padding, fanWidth
        // shrinks so that they fit.
        if (tabsWidth > fullWidth - framePadding * 2) {
            this.fanWidth = (fullWidth - pad * 3 - framePadding) / 4;
        }

        // Centres the row of four tabs horizontally within the grid.
        this.tabRowX = (fullWidth - this.fanWidth * 4 - pad * 3) / 2 + this.gridLeft2;
        this.tabRowY = this.gridTop + ((int) ((long) (this.storeFrameColorImage.getWidth() * 17 / 128 << 14) * this.scale >> 14) >> 14);
        GameEngine last = GS60_Android_Main.game;
        int lastHeight = last.screenHeight;
        int lastWidth = last.screenWidth;
        int ratio = lastHeight > lastWidth ? (lastHeight << 14) / lastWidth : (lastWidth << 14) / lastHeight;
        int offset = this.gridOffsetX;
        // On longer screens minHeight is 1.3 times gridOffsetX; otherwise the two are equal.
        this.minHeight = ratio > 22937 ? offset * 13 / 10 : offset;
    }

    /**
     * Requests previews until drawCount reaches limit. A bundle (id 7000 to 7999) is previewed
     * through its members in the order table, back, front, with the limit checked before each, so
     * a bundle can be only partly previewed.
     */
    public void drawSlot(int item, int limit, boolean animate) {
        if (this.drawCount >= limit) {
            return;
        }

        int id = GS60_Android_Main.game.cardIds[item];
        if (id >= 7000 && id < 8000) {
            // Bundles preview each of their members
            int table = 0;
            int back = 0;
            int front = 0;
            // Members are sorted by id range into table, front and back; a kind with no matching
            // member keeps index 0.
            for (int part = 0; part < 3; part++) {
                GameEngine engine = GS60_Android_Main.game;
                int member = engine.cellFlagsOrMembers[item][part];
                if (member != -2147483647) {
                    int memberId = engine.cardIds[member];
                    if (memberId >= 4000 && memberId < 5000) {
                        table = member;
                    } else if (memberId >= 6000 && memberId < 7000) {
                        front = member;
                    } else if (memberId >= 5000 && memberId < 6000) {
                        back = member;
                    }
                }
            }

            if (this.drawCount < limit) {
                this.loadPreview(table);
            }

            if (this.drawCount < limit) {
                this.loadPreview(back);
            }

            if (this.drawCount < limit) {
                this.loadPreview(front);
            }
        } else {
            this.loadPreview(item);
        }
    }

    // One grid cell: background, preview, name, In Use / Buy / Use button, badge.
    /*
     * Draws one cell of a four-tab item grid, with the tab chosen by selectedIndex. The cell shows a
     * background card, a preview built from game.previewImages, a selection indicator, the item name,
     * an In Use, buy or use button, an owned badge and a loading or no-network message. All geometry
     * is scaled from a 410 by 464 reference cell and handed to the renderer in fixed point with 14
     * fractional bits. The cell reads shared game state for ids, links, flags and images. It writes
     * back only loadGrid bits for previews that are far enough on screen, soundOn2, and the badge
     * textures it loads on first use.
     */
    /**
     * Holds the state drawSlot reads on each call: the active tab, the three applied indices, the clip
     * line and the start time for the dots, plus textures that drawSlot creates lazily.
     */
    /**
     * Active tab, 0 to 3. Any other value sends drawSlot to its default branch, which draws no
     * preview and leaves every flag false, so only the background, indicator, name, button and
     * badge appear.
     */
    /**
     * Items belong to this tab when game.angleTable of the item equals selectedIndex + 1; it
     * also indexes the six-entry offset arrays, so it must stay within 0..5.
     */
    // active customization tab: 0 = themes, 1 = tables, 2 = card fronts, 3 = card backs; drawTab
    // uses it to pick counts and offsets, and onCardActivated treats tab 0 as multi-member items
    public int selectedIndex;
    public int altSlot;
    public int auxSlot;
    /**
     * Applied table index. Together with auxSlot (card back) and altSlot (card front) it decides
     * inUse: tab 0 needs all three to match the item's links, while each other tab compares just
     * one of them with the item index.
     */
    public int mainSlot;
    public int dragVelocity;
    /**
     * Reset to 0 at the start of each frame; if it is positive by the end of the frame,
     * game.animStep2 is capped at 16.
     */
    /**
     * Counts the previews that loadPreview has loaded successfully; it is never reset here.
     */
    public int drawCount;
    /**
     * Passed to drawHomeLogo, and the logo is also moved up and left by arrowOffset / 50
     * pixels.
     */
    public int arrowOffset;
    /** The previous frame's frameOffset; any difference sets animating so slot distances are recomputed. */
    public int lastFrameOffset;
    public BitmapTexture cardImage;
    public BitmapTexture ownedCardImage;
    public BitmapTexture appliedButtonImage;
    /**
     * Base time in uptime milliseconds for the loading dots: one more dot appears each second,
     * cycling through 0 to 3.
     */
    public int startTime;
    /**
     * Start of the drawCard animation loop; drawCard moves it forward every 4400 ms.
     */
    public int animStartTime;
    /**
     * Read only for the no-network box, which is 80 percent of this value wide unless a tab 0
     * layer narrows it to the table area.
     */
    public int cellWidth;
    public boolean busy;
    public int footerY;
    // one bit per item and tab: set once the item's preview has been shown
    /**
     * Per-tab copy of game.layoutGrid: 32 ints give 1024 bits, one bit per item id taken modulo
     * 1000.
     */
    public int[][] cellGrid = (int[][]) Array.newInstance(int.class, 4, 32);

    /**
     * i indexes cardIds, cardLinks and itemNames, and on tabs 1 to 3 previewImages directly.
     * Positions are in pixels and are shifted left by 14 before each drawQuadTextured call, so one
     * pixel equals 16384. selected suppresses the indicator sprite and switches the buy and use
     * sprite ids. Returns true only when a preview for this item was drawn and its cellGrid bit
     * for the current tab is still clear.
     */
    public boolean drawSlot(int i, int hover, int posX, int posY, int width,
            int height, boolean selected) {
        StringBuffer strBuf = new StringBuffer(32767);

        // background
        boolean locked = GS60_Android_Main.game.isFlagSet(GS60_Android_Main.game.cardIds[i])
                || selectedIndex == 0 && GS60_Android_Main.game.isRowComplete(i);
        Renderer r = GS60_Android_Main.game.renderer;
        BitmapTexture glBmp = locked ? ownedCardImage : cardImage;
        int posXX = posX << 14;
        int posYY = posY << 14;
        int slotRight = posX + width;
        int widthPlus = slotRight << 14;
        int slotBottom = posY + height;
        int heightPlus = slotBottom << 14;
        // Corners are passed top-left, top-right, bottom-left, bottom-right, then the source
        // rectangle as x, y, width, height. Here the whole texture is stretched over the full
        // cell.
        r.drawQuadTextured(glBmp, posXX, posYY, widthPlus, posYY, posXX, heightPlus, widthPlus, heightPlus,
                0, 0, (locked ? ownedCardImage : cardImage).getWidth() << 14,
                (locked ? ownedCardImage : cardImage).getHeight() << 14, 16777215, 0, 0, 0);

        // Every case of the switch below assigns all six flags, so the button, badge and loading
        // code after it can read them without further checks.
        boolean inUse;
        boolean tableMissing;
        boolean backMissing;
        boolean frontMissing;
        boolean imageLoading;
        boolean newlyShown;

        switch (selectedIndex) {
        case 0: {
            // theme: a table, a card back and a card front linked to the item
            int tableId = 0;
            int backId = 0;
            int frontId = 0;
            // Each of the three links is sorted by the id of the item it points to: 4000 to 4999
            // is the table, 5000 to 5999 the back, 6000 to 6999 the front. Entries equal to
            // -2147483647 are skipped, and if two links fall in one range the later one wins.
            for (int j = 0; j < 3; j++) {
                int linked = GS60_Android_Main.game.cardLinks[i][j];
                if (linked != -2147483647) {
                    int code = GS60_Android_Main.game.cardIds[linked];
                    if (code >= 4000 && code < 5000) {
                        tableId = linked;
                    } else if (code >= 6000 && code < 7000) {
                        frontId = linked;
                    } else if (code >= 5000 && code < 6000) {
                        backId = linked;
                    }
                }
            }
            inUse = mainSlot == tableId && backId == auxSlot && frontId == altSlot;
            BitmapTexture tableImage = GS60_Android_Main.game.previewImages[tableId];
            tableMissing = !(tableImage != null && tableImage.isLoaded());
            BitmapTexture backImage = GS60_Android_Main.game.previewImages[backId];
            backMissing = !(backImage != null && backImage.isLoaded());
            BitmapTexture frontImage = GS60_Android_Main.game.previewImages[frontId];
            frontMissing = !(frontImage != null && frontImage.isLoaded());
            // imageLoading is true only when none of the three layers is ready. A theme with just
            // a back or front ready counts as loaded, although tableMissing still triggers the
            // loading section at the end.
            imageLoading = tableMissing && backMissing && frontMissing;

            // draw table
            if (!tableMissing) {
                // In a 410 by 464 reference cell the table sits at offset 104,94 and measures 280
                // by 190.
                int tableX = posX + width * 104 / 410;
                int tableY = posY + height * 94 / 464;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                // secondTexture is set only around the table quad and reset to null right after
                // it, so no other quad in this method is drawn with it set.
                previewRenderer.secondTexture = GS60_Android_Main.game.previewSecondTexture;
                BitmapTexture image = GS60_Android_Main.game.previewImages[tableId];
                int left = tableX << 14;
                int top = tableY << 14;
                int right = tableX + width * 280 / 410 << 14;
                int bottom = tableY + height * 190 / 464 << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, image.getWidth() << 14,
                        GS60_Android_Main.game.previewImages[tableId].getHeight() << 14, 16777215, 0, 0, 0);
                GS60_Android_Main.game.renderer.secondTexture = null;
                // newlyShown starts true only when the table layer was drawn. The bit checks below
                // may still clear it, so a theme without a ready table never returns true.
                newlyShown = true;
            } else {
                newlyShown = false;
            }

            // draw card back
            if (!backMissing) {
                int imgWidth = GS60_Android_Main.game.previewImages[backId].getWidth();
                int imgHeight = GS60_Android_Main.game.previewImages[backId].getHeight();
                // Back and front share the left margin left over beside the table: 410 - 104 - 280
                // = 26 pixels in the reference cell, each card 70 by 96.
                int backX = posX + (width - width * 104 / 410 - width * 280 / 410);
                int backY = posY + height * 94 / 464;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture image = GS60_Android_Main.game.previewImages[backId];
                int left = backX << 14;
                int top = backY << 14;
                int right = backX + width * 70 / 410 << 14;
                int bottom = backY + height * 96 / 464 << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);
            }

            // draw card front
            if (!frontMissing) {
                // Only the top-left cell of the front sheet is sampled, one quarter of its width
                // and one half of its height.
                int quarterWidth = GS60_Android_Main.game.previewImages[frontId].getWidth() / 4;
                int halfHeight = GS60_Android_Main.game.previewImages[frontId].getHeight() / 2;
                int frontX = posX + (width - width * 104 / 410 - width * 280 / 410);
                int tableBottom = height * 94 / 464 + height * 190 / 464;
                int frontHeight = height * 96 / 464;
                // This aligns the front's bottom edge with the table's bottom edge: 94 + 190 - 96
                // = 188. The front spans 188 to 284 while the back spans 94 to 190.
                int frontY = posY + (tableBottom - frontHeight);
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture image = GS60_Android_Main.game.previewImages[frontId];
                int left = frontX << 14;
                int top = frontY << 14;
                int right = frontX + width * 70 / 410 << 14;
                int bottom = frontY + frontHeight << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, quarterWidth << 14, halfHeight << 14, 16777215, 0, 0, 0);
            }

            if (!imageLoading) {
                int[] shown = cellGrid[0];
                int id = GS60_Android_Main.game.cardIds[i];
                // The bit comes from the id's remainder modulo 1000. For example, id 6037 gives
                // 37, so word 1 and bit 5. The 32 words of 32 bits cover remainders 0 to 999.
                if ((shown[id % 1000 / 32] & (1 << id % 1000 % 32)) == 0) {
                    if (!imageLoading) {
                        // queue the load only once the card is far enough on screen
                        if (GS60_Android_Main.game.screenHeight - posY - height * 94 / 464
                                > height * 190 / 464 * 80 / 100) {
                            int[] queued = GS60_Android_Main.game.loadGrid[0];
                            int word = id % 1000 / 32;
                            // Only loadGrid is written here; cellGrid is read but never set in
                            // this method.
                            queued[word] = (1 << id % 1000 % 32) | queued[word];
                        }
                        // soundOn2 is raised for every drawn preview whose bit is clear, whether
                        // or not the visibility test queued a load.
                        GS60_Android_Main.game.soundOn2 = true;
                    }
                } else {
                    newlyShown = false;
                }
            } else {
                newlyShown = false;
            }
            break;
        }
        case 1: {
            // table preview
            BitmapTexture table = GS60_Android_Main.game.previewImages[i];
            if (table != null && table.isLoaded()) {
                int tableHeight = height * 190 / 464;
                // For the reference cell this gives 280 wide, centred at (410 - 280) / 2 = 65 from
                // the left edge.
                int tableWidth = width * 280 / 410 * tableHeight / tableHeight;
                int tableX = posX + (width - tableWidth) / 2;
                int tableY = posY + height * 94 / 464;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                previewRenderer.secondTexture = GS60_Android_Main.game.previewSecondTexture;
                BitmapTexture image = GS60_Android_Main.game.previewImages[i];
                int left = tableX << 14;
                int top = tableY << 14;
                int bottom = tableY + tableHeight << 14;
                int right = tableX + tableWidth << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, image.getWidth() << 14,
                        GS60_Android_Main.game.previewImages[i].getHeight() << 14, 16777215, 0, 0, 0);
                GS60_Android_Main.game.renderer.secondTexture = null;
                imageLoading = false;
            } else {
                imageLoading = true;
            }
            // On this tab the item index itself is compared with mainSlot.
            inUse = mainSlot == i;
            // The layer flags matter only on tab 0. Clearing them here makes the loading section
            // depend on imageLoading alone.
            tableMissing = false;
            backMissing = false;
            frontMissing = false;
            if (!imageLoading) {
                int[] shown = cellGrid[1];
                int id = GS60_Android_Main.game.cardIds[i];
                if ((shown[id % 1000 / 32] & (1 << id % 1000 % 32)) == 0) {
                    // queue the load only once the card is far enough on screen
                    if (GS60_Android_Main.game.screenHeight - posY - height * 94 / 464
                            > height * 190 / 464 * 80 / 100) {
                        int[] queued = GS60_Android_Main.game.loadGrid[1];
                        int word = id % 1000 / 32;
                        queued[word] = (1 << id % 1000 % 32) | queued[word];
                    }
                    GS60_Android_Main.game.soundOn2 = true;
                    newlyShown = true;
                    // The break keeps newlyShown true; every other path through this case ends at
                    // the false assignment below.
                    break;
                }
            }
            newlyShown = false;
            break;
        }
        case 2: {
            // card front preview: two cards cut from the sheet
            BitmapTexture front = GS60_Android_Main.game.previewImages[i];
            if (front != null && front.isLoaded()) {
                // Two cards, each 136/410 of the width, are placed 52/410 from their side edges.
                // In a 410 cell they span 52 to 188 and 222 to 358.
                int margin = width * 52 / 410;
                int frontY = posY + height * 94 / 464;
                int quarterWidth = GS60_Android_Main.game.previewImages[i].getWidth() / 4;
                int halfHeight = GS60_Android_Main.game.previewImages[i].getHeight() / 2;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture image = GS60_Android_Main.game.previewImages[i];
                int left = posX + margin << 14;
                int top = frontY << 14;
                int cardWidth = width * 136 / 410;
                int cardWidthFixed = cardWidth << 14;
                int right = left + cardWidthFixed;
                int bottom = top + (width * 200 / 464 << 14);
                int srcHeight = halfHeight << 14;
                int srcWidth = quarterWidth << 14;
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        quarterWidth * 2 << 14, srcHeight, srcWidth, srcHeight, 16777215, 0, 0, 0);
                Renderer secondRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture secondImage = GS60_Android_Main.game.previewImages[i];
                int left2 = posX + (width - margin - cardWidth) << 14;
                int right2 = left2 + cardWidthFixed;
                secondRenderer.drawQuadTextured(secondImage, left2, top, right2, top, left2, bottom, right2, bottom,
                        quarterWidth * 3 << 14, srcHeight, srcWidth, srcHeight, 16777215, 0, 0, 0);
                imageLoading = false;
            } else {
                imageLoading = true;
            }
            if (!imageLoading) {
                int[] shown = cellGrid[2];
                int id = GS60_Android_Main.game.cardIds[i];
                if ((shown[id % 1000 / 32] & (1 << id % 1000 % 32)) == 0) {
                    // queue the load only once the card is far enough on screen
                    if (GS60_Android_Main.game.screenHeight - posY - height * 94 / 464
                            > width * 200 / 464 * 80 / 100) {
                        int[] queued = GS60_Android_Main.game.loadGrid[2];
                        int word = id % 1000 / 32;
                        queued[word] = (1 << id % 1000 % 32) | queued[word];
                    }
                    GS60_Android_Main.game.soundOn2 = true;
                    newlyShown = true;
                } else {
                    newlyShown = false;
                }
            } else {
                newlyShown = false;
            }
            // On this tab the item index is compared with altSlot.
            inUse = altSlot == i;
            tableMissing = false;
            backMissing = false;
            frontMissing = false;
            break;
        }
        case 3: {
            // card back preview
            BitmapTexture back = GS60_Android_Main.game.previewImages[i];
            if (back != null && back.isLoaded()) {
                int imgWidth = GS60_Android_Main.game.previewImages[i].getWidth();
                int imgHeight = GS60_Android_Main.game.previewImages[i].getHeight();
                // The back is centred: a 136-pixel card in a 410 cell starts at (410 - 136) / 2 =
                // 137.
                int backWidth = width * 136 / 410;
                int backX = posX + (width - backWidth) / 2;
                int backY = posY + height * 94 / 464;
                Renderer previewRenderer = GS60_Android_Main.game.renderer;
                BitmapTexture image = GS60_Android_Main.game.previewImages[i];
                int left = backX << 14;
                int top = backY << 14;
                int right = left + (backWidth << 14);
                int bottom = top + (width * 200 / 464 << 14);
                previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                        0, 0, imgWidth << 14, imgHeight << 14, 16777215, 0, 0, 0);
                imageLoading = false;
            } else {
                imageLoading = true;
            }
            if (!imageLoading) {
                int[] shown = cellGrid[3];
                int id = GS60_Android_Main.game.cardIds[i];
                if ((shown[id % 1000 / 32] & (1 << id % 1000 % 32)) == 0) {
                    // queue the load only once the card is far enough on screen
                    if (GS60_Android_Main.game.screenHeight - posY - height * 94 / 464
                            > width * 200 / 464 * 80 / 100) {
                        int[] queued = GS60_Android_Main.game.loadGrid[3];
                        int word = id % 1000 / 32;
                        queued[word] = (1 << id % 1000 % 32) | queued[word];
                    }
                    GS60_Android_Main.game.soundOn2 = true;
                    newlyShown = true;
                } else {
                    newlyShown = false;
                }
            } else {
                newlyShown = false;
            }
            // On this tab the item index is compared with auxSlot.
            inUse = auxSlot == i;
            tableMissing = false;
            backMissing = false;
            frontMissing = false;
            break;
        }
        default:
            inUse = false;
            tableMissing = false;
            backMissing = false;
            frontMissing = false;
            imageLoading = false;
            newlyShown = false;
            break;
        }

        // tap select indicator
        int size = width * 156 / 410;
        int indicatorX = posX + (width - size) / 2;
        int indicatorY = posY + height * 18 / 464;
        int indicatorHeight = height * 66 / 464;
        int footer = this.footerY;
        int offset = this.gridOffsetX;
        int indicatorClipY;
        // Clips the indicator at footerY + gridOffsetX. With the line at 100, indicatorY 90 and
        // height 66, it is drawn 56 tall starting at 100.
        if (indicatorY < footer + offset) {
            indicatorHeight -= footer + offset - indicatorY;
            indicatorClipY = footer + offset;
        } else {
            indicatorClipY = indicatorY;
        }
        // The sprite id is 20000 + i, or 0 when selected, which skips drawRotatedSprite and draws
        // only the preview button.
        int actualId = i + 20000;
        if (selected) {
            actualId = 0;
        }
        if (actualId != 0) {
            GS60_Android_Main.game.drawRotatedSprite(indicatorX, indicatorClipY, size, indicatorHeight,
                    indicatorX, indicatorClipY, size, indicatorHeight, actualId, 400, 0,
                    indicatorX, size, indicatorClipY, indicatorHeight, 792);
            drawPreviewButton(indicatorX, indicatorY, width, height);
            // popMatrix runs only on the branch that called drawRotatedSprite; the selected branch
            // calls neither.
            GS60_Android_Main.game.renderer.popMatrix();
        } else {
            drawPreviewButton(indicatorX, indicatorY, width, height);
        }

        // draw card front name
        int cardLabelOffsetX = width * 19 / 214;
        int nameY = posY + height * 296 / 464;
        GS60_Android_Main.game.brush.matchVariant(16710131, 4538163, 0);
        GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.itemNames[i], posX + cardLabelOffsetX - 1,
                nameY, width - cardLabelOffsetX * 2, height * 50 / 464, 1, 0);

        // draw in use label
        int buttonWidth = width * 200 / 410;
        int buttonX = posX + (width - buttonWidth) / 2;
        int buttonY = posY + height * 350 / 464;
        GS60_Android_Main.game.brush.matchVariant(16710131, 16777215, 0);
        if (inUse) {
            BitmapTexture applied = appliedButtonImage;
            // The texture object is created once, but load is called again on every draw until
            // isLoaded reports true.
            if (applied == null || !applied.isLoaded()) {
                if (appliedButtonImage == null) {
                    appliedButtonImage = new BitmapTexture();
                }
                appliedButtonImage.load("/m2_store_applied_btn.png");
            }
            int drawHeight;
            int drawWidth;
            int scaleLevel;
            // small images are drawn at full scale, others at double size scaled down by half
            if (appliedButtonImage.getWidth() < buttonWidth) {
                int imgHeight = appliedButtonImage.getHeight();
                drawHeight = height * 74 / 464;
                if (imgHeight < drawHeight) {
                    drawWidth = buttonWidth;
                    scaleLevel = 16384;
                } else {
                    drawWidth = buttonWidth * 2;
                    drawHeight = height * 74 / 464 * 2;
                    scaleLevel = 8192;
                }
            } else {
                drawWidth = buttonWidth * 2;
                drawHeight = height * 74 / 464 * 2;
                scaleLevel = 8192;
            }
            int drawX = buttonX + (buttonWidth - drawWidth) / 2;
            int buttonHeight = height * 74 / 464;
            // Both scale paths put the text at the same place. Full scale gives drawY = buttonY
            // and an offset (74 - 46) / 2 = 14. Doubled scale gives drawY = buttonY - 37 and an
            // offset (148 - 46) / 2 = 51. Either way the text sits at buttonY + 14.
            int drawY = (buttonHeight - drawHeight) / 2 + buttonY;
            GS60_Android_Main.game.renderer.transform(scaleLevel, scaleLevel, buttonX + buttonWidth / 2 << 14,
                    buttonY + buttonHeight / 2 << 14, 0);
            BitmapTexture image = appliedButtonImage;
            GS60_Android_Main.game.measureSpriteWidth(image, drawX, drawY, drawWidth, drawHeight,
                    image.getWidth(), appliedButtonImage.getHeight(),
                    appliedButtonImage.getWidth() / 3, appliedButtonImage.getHeight() / 3, 1, 16777215);
            int textHeight = height * 46 / 464;
            int textOffsetY = (drawHeight - textHeight) / 2;
            // The transform is popped before the label, so "In Use" is drawn without the scale
            // above.
            GS60_Android_Main.game.renderer.popMatrix();
            GS60_Android_Main.game.drawScaledText("In Use", buttonX + textHeight / 4, drawY + textOffsetY,
                    buttonWidth - textHeight / 2, textHeight, 1, 0);
        } else if (!GS60_Android_Main.game.isFlagSet(GS60_Android_Main.game.cardIds[i])
                && (selectedIndex != 0 || !GS60_Android_Main.game.isRowComplete(i))) {
            // draw buy button
            int scroll = selected ? 120000 + i : i + 30000;
            if (scroll != 0) {
                int buttonHeight = height * 74 / 464;
                int footerTop = this.footerY;
                int footerOffset = this.gridOffsetX;
                int buttonHeightPartial;
                int buttonYPartial;
                // Uses the same clip as the indicator. The sprite gets the clipped height, while
                // drawBuyButton still receives the unclipped buttonY.
                if (buttonY < footerTop + footerOffset) {
                    buttonHeightPartial = buttonHeight - (footerTop + footerOffset - buttonY);
                    buttonYPartial = footerTop + footerOffset;
                } else {
                    buttonHeightPartial = buttonHeight;
                    buttonYPartial = buttonY;
                }
                GS60_Android_Main.game.drawRotatedSprite(buttonX, buttonYPartial, buttonWidth, buttonHeight,
                        buttonX, buttonYPartial, buttonWidth, buttonHeight, scroll, 400, 0,
                        buttonX, buttonWidth, buttonYPartial, buttonHeightPartial, 792);
                drawBuyButton(i, buttonX, buttonY, width, height);
                GS60_Android_Main.game.renderer.popMatrix();
            } else {
                drawBuyButton(i, buttonX, buttonY, width, height);
            }
        } else {
            // draw use button
            int scroll3 = i + (selected ? 130000 : 40000);
            if (scroll3 != 0) {
                int buttonHeight = height * 74 / 464;
                int footerTop = this.footerY;
                int footerOffset = this.gridOffsetX;
                int buttonHeightPartial;
                int buttonYPartial;
                if (buttonY < footerTop + footerOffset) {
                    buttonHeightPartial = buttonHeight - (footerTop + footerOffset - buttonY);
                    buttonYPartial = footerTop + footerOffset;
                } else {
                    buttonHeightPartial = buttonHeight;
                    buttonYPartial = buttonY;
                }
                // Unlike the buy branch, nothing is drawn when the button lies wholly above the
                // clip line, not even drawUseButton.
                if (buttonHeightPartial > 0) {
                    GS60_Android_Main.game.drawSpriteFull(buttonX, buttonY, buttonWidth, buttonHeight,
                            buttonX, buttonY, buttonWidth, buttonHeight, scroll3, 400, 0,
                            buttonX, buttonWidth, buttonYPartial, buttonHeightPartial);
                    drawUseButton(buttonX, buttonY, width, height);
                    if (buttonHeightPartial > 0) {
                        GS60_Android_Main.game.renderer.popMatrix();
                    }
                }
            } else {
                drawUseButton(buttonX, buttonY, width, height);
            }
        }

        // render owned indicator
        if (locked) {
            BitmapTexture icon = this.arrowIcon;
            // Loaded the same way as the applied button: created once, reloaded on each draw until
            // isLoaded.
            if (icon == null || !icon.isLoaded()) {
                if (this.arrowIcon == null) {
                    this.arrowIcon = new BitmapTexture();
                }
                this.arrowIcon.load("/m2_store_mine_en.png");
            }
            // The badge is 140/410 of the width, with height kept to the image's aspect, anchored
            // to the bottom-right corner. A 280 by 100 icon in a 410 cell becomes 140 by 50.
            int hw = width * 140 / 410;
            int hh = this.arrowIcon.getHeight() * hw / this.arrowIcon.getWidth();
            int iconX = slotRight - hw;
            int iconY = slotBottom - hh;
            Renderer previewRenderer = GS60_Android_Main.game.renderer;
            BitmapTexture image = this.arrowIcon;
            int left = iconX << 14;
            int top = iconY << 14;
            int bottom = iconY + hh << 14;
            int right = iconX + hw << 14;
            previewRenderer.drawQuadTextured(image, left, top, right, top, left, bottom, right, bottom,
                    0, 0, image.getWidth() << 14, this.arrowIcon.getHeight() << 14, 16777215, 0, 0, 0);
        }

        // render loading animation
        if (imageLoading || tableMissing && selectedIndex == 0) {
            // Elapsed whole seconds modulo 4 give the dot count. For example, 2500 ms gives 2 dots
            // and 4200 ms gives 0.
            int time = ((int) SystemClock.uptimeMillis() - startTime) / 1000 % 4;
            strBuf.setLength(0);
            GS60_Android_Main.game.brush.matchVariant(16710131, 4538163, 0);
            // A network type other than 0 shows the loading text. Otherwise the no-network box
            // appears only under the condition below.
            if (HttpConnector.getNetworkType() != 0) {
                int tab = selectedIndex;
                if (tab == 0) {
                    // On tab 0 "Loading Themes " means no layer is ready, while "Loading " means
                    // only the table is missing.
                    strBuf.append(imageLoading ? "Loading Themes " : "Loading ");
                } else if (tab == 1) {
                    strBuf.append("Loading Tables ");
                } else if (tab == 2) {
                    strBuf.append("Loading Card Fronts ");
                } else {
                    strBuf.append("Loading Card Backs ");
                }
                int boxWndWidth = width / 10;
                String text = strBuf.toString();
                int pHeight = height * 46 / 464;
                int textY = posY + (height - pHeight) / 2;
                int textWidth = GS60_Android_Main.game.drawScaledText(text, posX + boxWndWidth, textY,
                        width - boxWndWidth * 2, pHeight, 1, 0);
                strBuf.setLength(0);
                for (int j = 0; j < time; j++) {
                    strBuf.append(".");
                }
                // The dots are drawn as separate text, starting at the cell centre plus half the
                // width returned by the first drawScaledText call.
                GS60_Android_Main.game.drawScaledText(strBuf.toString(), posX + width / 2 + textWidth / 2, textY,
                        width, pHeight, 0, 0);
            } else if (tableMissing && selectedIndex == 0 || imageLoading && selectedIndex != 0) {
                int centerX = posX + width / 2;
                int pWidth = cellWidth * 8 / 10;
                // On tab 0, if the back or front drew, the box is narrowed and centred over the
                // 280/410 table area instead of the whole cell.
                if (selectedIndex == 0 && (!backMissing || !frontMissing)) {
                    int tableX = posX + width * 104 / 410;
                    pWidth = width * 280 / 410;
                    centerX = tableX + pWidth / 2;
                }
                // The box is centred on the table area vertically: 94 + 95 = 189 in the reference
                // cell, with its top one text height above that.
                int centerY = posY + height * 94 / 464 + height * 190 / 464 / 2;
                int pHeight = height * 46 / 464;
                GS60_Android_Main.game.drawWrappedText(true, "No network available!", centerX, centerY - pHeight,
                        pWidth, 99999, 0, -GS60_Android_Main.game.getTextLeading() * 10 / 100, 0, 0, 1, -1,
                        pHeight);
            }
        }
        // Each tab sets this as described at its own bit check. The default branch always returns
        // false.
        return newlyShown;
    }

    // Use and Buy buttons, tab row and pregame dialog.
  public int rowOffset;
  /**
   * A value of zero or more makes onReset draw the pregame dialog and makes onSelect ignore
   * touches meant for the render queue.
   */
  public int lastPressedIndex = -1;
  public int pendingTabClick;
  public int logoScale;
  public int tabAnimTimer;
  public BitmapTexture frameImage;
  public boolean hasPaid;
  public BitmapTexture frameColorImage;
  /**
   * Passed as the last argument to the nine-slice draws, and also used as a 14-bit multiplier on
   * image-derived insets, so at 16384 an inset equals its unscaled value.
   */
  public int alpha;
  public BitmapTexture cardBackImage;
  public BitmapTexture cardFrontImage;
  public BitmapTexture leftArrowImage;
  public BitmapTexture buyButtonImage;
  public int currentTime;
  public int panelHeight;
  public int midSlot;
  public boolean closing2;

  public void drawUseButton(int x, int y, int width, int height)
  {
    if((leftArrowImage == null) || !leftArrowImage.isLoaded())
    {
      if(leftArrowImage == null)
      {
        leftArrowImage = new BitmapTexture();
      }
      leftArrowImage.load("/m2_store_apply_btn.png");
    }
    int dimen1 = ((width * 200) / 410);
    int dimen2 = ((height * 74) / 464);
    int imageScale;
    int imgWidth;
    int imgHeight;
    // Small images are drawn at full scale, large ones at half scale over twice the area
    if(leftArrowImage.getWidth() < dimen1 && leftArrowImage.getHeight() < dimen2)
    {
      imageScale = 16384;
      imgWidth = dimen1;
      imgHeight = dimen2;
    }
    else
    {
      imageScale = 8192;
      imgWidth = dimen1 * 2;
      imgHeight = ((height * 74) / 464) * 2;
    }

    GS60_Android_Main.game.renderer.transform(imageScale, imageScale, (x + dimen1 / 2) << 14, (y + dimen2 / 2) << 14, 0);
    int imgY = y + ((dimen2 - imgHeight) / 2);
    GS60_Android_Main.game.measureSpriteWidth(leftArrowImage, x + ((dimen1 - imgWidth) / 2), imgY, imgWidth, imgHeight, leftArrowImage.getWidth(), leftArrowImage.getHeight(), leftArrowImage.getWidth() / 3, leftArrowImage.getHeight() / 2, 1, 0x00ffffff);

    GS60_Android_Main.game.renderer.popMatrix();
    int textHeight = ((height * 46) / 464);
    int textPad = (imgHeight - textHeight) / 2;
    GS60_Android_Main.game.drawScaledText("Use", x + (textHeight / 4),
        imgY + textPad, dimen1 - (textHeight / 2), textHeight, 1,
        0);
  }

  public void drawBuyButton(int slot, int x, int y, int width, int height)
  {
    StringBuffer sb = new StringBuffer(Short.MAX_VALUE);

    if((buyButtonImage == null) || !buyButtonImage.isLoaded())
    {
      if(buyButtonImage == null)
      {
        buyButtonImage = new BitmapTexture();
      }
      buyButtonImage.load("/m2_store_buy_btn.png");
    }
    int dimen1 = ((width * 200) / 410);
    int dimen2 = ((height * 74) / 464);
    int imageScale;
    int imgWidth;
    int imgHeight;
    // Small images are drawn at full scale, large ones at half scale over twice the area
    if(buyButtonImage.getWidth() < dimen1 && buyButtonImage.getHeight() < dimen2)
    {
      imageScale = 16384;
      imgWidth = dimen1;
      imgHeight = dimen2;
    }
    else
    {
      imageScale = 8192;
      imgWidth = dimen1 * 2;
      imgHeight = ((height * 74) / 464) * 2;
    }

    GS60_Android_Main.game.renderer.transform(imageScale, imageScale, (x + dimen1 / 2) << 14, (y + dimen2 / 2) << 14, 0);
    int imgY = y + ((dimen2 - imgHeight) / 2);
    GS60_Android_Main.game.measureSpriteWidth(buyButtonImage, x + ((dimen1 - imgWidth) / 2), imgY, imgWidth, imgHeight, buyButtonImage.getWidth(), buyButtonImage.getHeight(), buyButtonImage.getWidth() / 3, buyButtonImage.getHeight() / 3, 1, 0x00ffffff);

    GS60_Android_Main.game.renderer.popMatrix();

    int textHeight = ((height * 46) / 464);
    int textPad = (imgHeight - textHeight) / 2 + 1;
    if(GS60_Android_Main.game.authPlatformValues[slot] != 3)
    {
      sb.setLength(0);
      sb.append(GS60_Android_Main.game.cardFreedom[slot]).append('\u0001');
      if (!GS60_Android_Main.game.isFlagSet(GS60_Android_Main.game.cardIds[slot])
          && (selectedIndex != 0 || !GS60_Android_Main.game.isRowComplete(slot)))
      {
        GS60_Android_Main.game.drawScaledText(sb.toString(),
                                              x + textPad,
                                              imgY + textPad,
                                              dimen1 - (textPad * 2),
                                              textHeight,
                                              1,
                                              0);
      }
    }
    // Shows the level text instead of the price
    else if (!GS60_Android_Main.game.isFlagSet(GS60_Android_Main.game.cardIds[slot])
        && (selectedIndex != 0 || !GS60_Android_Main.game.isRowComplete(slot)))
    {
      GS60_Android_Main.game.drawScaledText(GS60_Android_Main.game.gameSettings.getFormattedPrice2(GS60_Android_Main.game.levelNumValues[slot]),
          x + textPad,
          imgY + textPad,
          dimen1 - (textPad * 2),
          textHeight,
          1,
          0);
    }
  }

  public void drawTabs()
  {
    if((frameColorImage == null) || !frameColorImage.isLoaded())
    {
      if(frameColorImage == null)
      {
        frameColorImage = new BitmapTexture();
      }
      frameColorImage.load("/m2_store_frame_color.png");
    }

    if((cardBackImage == null) || !cardBackImage.isLoaded())
    {
      if(cardBackImage == null)
      {
        cardBackImage = new BitmapTexture();
      }
      cardBackImage.load("/m2_store_tab_border.png");
    }

    if((cardFrontImage == null) || !cardFrontImage.isLoaded())
    {
      if(cardFrontImage == null)
      {
        cardFrontImage = new BitmapTexture();
      }
      cardFrontImage.load("/m2_store_tab_fill.png");
    }

    int panelBodyHeight = panelHeight - gridOffsetX;
    int screenHeight = GS60_Android_Main.game.screenHeight;
    int screenWidth = GS60_Android_Main.game.screenWidth;
    // Aspect ratio (long side over short side, 14-bit fixed point) picks the tab text height
    int tabHeight = (((screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight) <= 22937 ? 63 : 71) * gridOffsetX) / 100;

    int textH = (int) ((long) (cardFrontImage.getWidth() * 9 / 158 << 14) * alpha >> 14) >> 14;
    int vertTextPadding = (gridOffsetX - tabHeight - textH) / 2;
    int tabTextPad = gridOffsetX / 4;
    for(int iTab = 0; iTab <= 3; iTab++)
    {
      if(iTab == selectedIndex)
      {
        continue;
      }
      int newX = rowX + (rowOffset + fanWidth) * iTab;
      GS60_Android_Main.game.renderer.clipAndDraw(newX, footerY, fanWidth, gridOffsetX, iTab + 1025, 16);
      GS60_Android_Main.game.drawNineSlice(cardBackImage, newX, footerY,
          fanWidth, gridOffsetX, cardBackImage.getWidth(),
          cardBackImage.getHeight(), cardBackImage.getWidth() / 3, cardBackImage.getHeight() / 2,
          0, 0, 1, 0xffffff, alpha);

      // The tab under the pointer pulses between its two colors
      int cardFrontColor = (GS60_Android_Main.game.pendingAction2 == (iTab + 1025)) ? GS60_Android_Main.game.blendColor(
          colors[iTab], altColors[iTab],
          GS60_Android_Main.game.sinTable((int) ((((currentTime % 1000) << 14) / 1000 * 16384L) >> 14)) + 16384,
          32768) : colors[iTab];
      GS60_Android_Main.game.drawNineSlice(cardFrontImage, newX+0, footerY+0,
          fanWidth+0, gridOffsetX+0, cardFrontImage.getWidth(),
          cardFrontImage.getHeight(), cardFrontImage.getWidth() / 3, cardFrontImage.getHeight() / 3,
          0, 0, 1, cardFrontColor, alpha);

      GS60_Android_Main.game.brush.matchVariant(colors[iTab], 0xffffff, 0);
      GS60_Android_Main.game.drawScaledText(tabLabels[iTab], newX + tabTextPad, footerY +
          vertTextPadding, fanWidth - tabTextPad * 2, tabHeight, 1, 0);
      if (GS60_Android_Main.game.completed[iTab])
      {
        int padx = this.gridOffsetX * 5 / 50;
        int logoHeight = GS60_Android_Main.game.screenHeight;
        int logoWidth = GS60_Android_Main.game.screenWidth;
        int yOffset = this.gridOffsetX * ((logoHeight > logoWidth ? (logoHeight << 14) / logoWidth : (logoWidth << 14) / logoHeight) <= 22937 ? 22 : 30) / 50;
        GS60_Android_Main.game.drawHintStar(newX - padx, footerY - yOffset, logoScale);
      }
    }

    int selectedTabColor = (GS60_Android_Main.game.pendingAction2 == selectedIndex + 1025)
        ? GS60_Android_Main.game.blendColor(colors[selectedIndex], altColors[selectedIndex],
            GS60_Android_Main.game.sinTable((int) ((((currentTime % 1000) << 14) / 1000 * 16384L) >> 14)) + 16384,
            32768)
        : colors[selectedIndex];
    int newX = rowX + (rowOffset + fanWidth) * selectedIndex;
    GS60_Android_Main.game.drawNineSlice(cardBackImage, newX, footerY,
                                            fanWidth, gridOffsetX,
                                             cardBackImage.getWidth(),
                                             cardBackImage.getHeight(),
                                             cardBackImage.getWidth() / 3,
                                             cardBackImage.getHeight() / 2,
                                             0, 0, 1, 0xffffff, alpha);

    int frameTop = gridTop + gridOffsetX;
    GS60_Android_Main.game.drawNineSlice(
        storeFrameImage,
        gridLeft2,
        frameTop,
        contentWidth2,
        panelBodyHeight + (GS60_Android_Main.game.gameState.isBannerShowing() ? GS60_Android_Main.game.gameState.getBannerHeight() * 2 + GS60_Android_Main.game.hintCount3 : 0),
          storeFrameImage.getWidth(),
          storeFrameImage.getHeight(), storeFrameImage.getWidth() / 3, storeFrameImage.getHeight() / 3,
          0, 0, 1, 0x00ffffff, alpha);

    GS60_Android_Main.game.drawNineSlice(
        frameColorImage,
        gridLeft2,
        frameTop,
        contentWidth2,
        panelBodyHeight + (GS60_Android_Main.game.gameState.isBannerShowing() ? GS60_Android_Main.game.gameState.getBannerHeight() * 2 + GS60_Android_Main.game.hintCount3 : 0),
        frameColorImage.getWidth(),
        frameColorImage.getHeight(),
        frameColorImage.getWidth() / 3,
        frameColorImage.getHeight() / 3,
        0, 0, 1, colors[selectedIndex], alpha);
  }

  public void drawPregameDialog()
  {
    int alphqBase;

    if(midSlot == 0)
    {
      midSlot = currentTime;
    }
    int animMS = currentTime - midSlot;
    if(animMS < 0)
    {
      midSlot = currentTime;
      animMS = 0;
    }
    if(animMS < 300)
    {
      if (16 < GS60_Android_Main.game.ANIM_STEP_SHIFT)
      {
        GS60_Android_Main.game.ANIM_STEP_SHIFT = 16;
      }

      alphqBase = GS60_Android_Main.game.getCardOffset(animMS, 300);
      if(closing2)
      {
        alphqBase = 16384 - alphqBase;
      }
    }
    else if(closing2)
    {
      lastPressedIndex = -1;
      return;
    }
    else
    {
      alphqBase = 16384;
    }

    // Background fill
    GS60_Android_Main.game.resetCursor();
    GS60_Android_Main.game.renderer.alpha = 192;
    GS60_Android_Main.game.setScroll2(0x000000);
    int savedMask = GS60_Android_Main.game.setHudFlags(0, false);
    GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
    GS60_Android_Main.game.setHudFlags(savedMask, true);
    GS60_Android_Main.game.renderer.alpha = 255;

    if((pregameFrameImage == null) || !pregameFrameImage.isLoaded())
    {
      if(pregameFrameImage == null)
      {
        pregameFrameImage = new BitmapTexture();
      }
      pregameFrameImage.load("/m2__pregame_frame.png");
    }

    if((hintImage == null) || !hintImage.isLoaded())
    {
      if(hintImage == null)
      {
        hintImage = new BitmapTexture();
      }
      hintImage.load("/m2_wallpaper_pattern_3.png");
    }

    if((pregameBorderImage == null) || !pregameBorderImage.isLoaded())
    {
      if(pregameBorderImage == null)
      {
        pregameBorderImage = new BitmapTexture();
      }
      pregameBorderImage.load("/m2__pregame_border.png");
    }

    int screenWidth = GS60_Android_Main.game.screenWidth;
    int screenHeight = GS60_Android_Main.game.screenHeight;
    // Frame scale from the shorter screen side, 14-bit fixed point
    int metaScale = (screenWidth > screenHeight
        ? screenHeight * 128 / pregameFrameImage.getWidth() << 14
        : screenWidth * 128 / pregameFrameImage.getWidth() << 14) / 768;
    int cornerRadius = pregameFrameImage.getWidth() * 10 / 120;
    int aspectRatio = screenHeight > screenWidth ? (screenHeight << 14) / screenWidth : (screenWidth << 14) / screenHeight;
    boolean portrait = screenWidth < screenHeight;

    int iconPercent = portrait ? (aspectRatio <= 22937 ? 49 : 76) : (aspectRatio <= 22937 ? 51 : 56);
    int borderSize = (int) ((long) (pregameFrameImage.getWidth() * (aspectRatio <= 22937 ? 90 : 100) / 240 << 14) * metaScale >> 14) >> 14;
    int iconArea = iconPercent * screenWidth / 100;
    int gap = borderSize * 20 / 88;
    int dialogWidth;
    if(portrait)
    {
      dialogWidth = borderSize * 2 + iconArea;
    }
    else
    {
      dialogWidth = iconArea * 154 / 100 + gap + borderSize * 2;
    }
    int dialogX = (screenWidth - dialogWidth) / 2 + 0;
    int iconWidth = (portrait ? 73 : 63) * iconArea / 100;
    int iconHeight = (portrait ? 83 : 71) * iconArea / 100;
    int spareWidth = dialogWidth - iconWidth;
    int iconX = dialogX + spareWidth / 2;
    int infoWidth;
    if(portrait)
    {
      infoWidth = iconArea;
    }
    else
    {
      infoWidth = spareWidth - borderSize * 2 - gap;
    }
    int infoIndex = GS60_Android_Main.game.infoScreenIndices[lastPressedIndex];
    // Measure the info text without drawing it
    int infoHeight = GS60_Android_Main.game.infoScreens[infoIndex].drawLines(0, 0, infoWidth, false);

    int contentHeight = (portrait ? borderSize * 2 + iconHeight + gap : borderSize * 2) + infoHeight;
    int dialogHeight;
    if(screenWidth > screenHeight)
    {
      dialogHeight = borderSize * 2 + iconHeight;
      if(contentHeight >= dialogHeight)
      {
        dialogHeight = contentHeight;
      }
    }
    else
    {
      dialogHeight = contentHeight;
    }
    int dialogY = (screenHeight - dialogHeight) / 2;
    int widthPercent = 90;
    if(portrait)
    {
      widthPercent = aspectRatio <= 22937 ? 78 : 95;
    }
    else if(aspectRatio <= 22937)
    {
      widthPercent = 85;
    }
    int maxWidth = screenWidth * widthPercent / 100;
    int maxHeight = screenHeight * 90 / 100;
    GS60_Android_Main.game.renderer.clipAndDraw(0, 0, screenWidth, screenHeight, 19020, 16);

    // Shrink the dialog to fit the screen
    int fitScale;
    if(dialogWidth > maxWidth)
    {
      fitScale = (maxWidth << 14) / dialogWidth;
    }
    else
    {
      fitScale = 16384;
    }
    if(dialogHeight > maxHeight)
    {
      int heightScale = (maxHeight << 14) / dialogHeight;
      if(heightScale < fitScale)
      {
        fitScale = heightScale;
      }
    }
    int drawScale = (int) ((long) alphqBase * fitScale >> 14);
    GS60_Android_Main.game.renderer.transform(drawScale, drawScale, (dialogWidth / 2 + dialogX) << 14, (dialogHeight / 2 + dialogY) << 14, 0);

    int frameInset = (int) ((long) (pregameFrameImage.getHeight() * 20 / 120 << 14) * metaScale >> 14) >> 14;
    GS60_Android_Main.game.renderer.setClip(dialogX + frameInset, dialogY + frameInset,
        dialogWidth - frameInset * 2, dialogHeight - frameInset * 2, 1);
    GS60_Android_Main.game.renderer.clipAndDraw(dialogX, dialogY, dialogWidth, dialogHeight, 0, 784);
    GS60_Android_Main.game.setScroll2(0xFFF5E3);
    GS60_Android_Main.game.fillRect(dialogX, dialogY, dialogWidth, dialogHeight);

    // Tile the wallpaper pattern inside the frame
    int patternWidth = hintImage.getWidth();
    int patternHeight = hintImage.getHeight();
    int tileSize = (dialogWidth * 100) / (GS60_Android_Main.game.screenWidth > GS60_Android_Main.game.screenHeight ? 900 : 555);
    for(int y22 = dialogY + frameInset; y22 < dialogY + dialogHeight - frameInset; y22 += tileSize)
    {
      for(int x22 = dialogX; x22 < dialogX + dialogWidth; x22 += tileSize)
      {
        GS60_Android_Main.game.renderer.drawQuadTextured(hintImage, x22 << 14, y22 << 14,
            (x22 + tileSize) << 14, y22 << 14,
            x22 << 14, (y22 + tileSize) << 14,
            (x22 + tileSize) << 14, (y22 + tileSize) << 14,
            0, 0, patternWidth << 14, patternHeight << 14, 0xFFFFFF, 0, 0, 0);
      }
    }
    GS60_Android_Main.game.renderer.disableScissor();
    int frameWidth = pregameFrameImage.getWidth();
    int frameHeight = pregameFrameImage.getHeight();
    GS60_Android_Main.game.drawNineSlice(pregameFrameImage, dialogX, dialogY, dialogWidth, dialogHeight,
        frameWidth,
        frameHeight,
        frameWidth / 3, frameHeight / 3,
        0, 0, 1, 0xFFDB98, metaScale);
    int borderWidth = pregameBorderImage.getWidth();
    int borderHeight = pregameBorderImage.getHeight();
    GS60_Android_Main.game.drawNineSlice(pregameBorderImage, dialogX, dialogY, dialogWidth, dialogHeight,
        borderWidth,
        borderHeight,
        borderWidth / 3, borderHeight / 3,
        0, 0, 1, 0xFFC17B, metaScale);

    // Draw the X button
    if((closeButton == null) || !closeButton.isLoaded())
    {
      if(closeButton == null)
      {
        closeButton = new BitmapTexture();
      }
      closeButton.load("/m2_close_x.png");
    }
    int closeButtonSize = iconArea * 15 / 100;
    int closeInsetX = (int) ((long) (pregameFrameImage.getHeight() * 35 / 256 << 14) * metaScale >> 14) >> 14;
    int closeInsetY = (int) ((long) (pregameFrameImage.getHeight() * 35 / 256 << 14) * metaScale >> 14) >> 14;
    int radius = closeButtonSize / 2;
    int closeX = dialogX + dialogWidth - closeInsetX - radius;
    int closeY = dialogY + closeInsetY - radius;
    int closeWidth = closeButton.getWidth();
    int closeHeight = closeButton.getHeight();
    GS60_Android_Main.game.drawRotatedSprite(closeX, closeY, closeButtonSize, closeButtonSize,
        closeX, closeY, closeButtonSize, closeButtonSize,
        19019,
        50,
        closeButtonSize / 3, 0, GS60_Android_Main.game.screenWidth, 0, GS60_Android_Main.game.screenHeight, 792);
    GS60_Android_Main.game.renderer.drawQuadTextured(closeButton,
        closeX << 14, closeY << 14,
        (closeX + closeButtonSize) << 14, closeY << 14,
        closeX << 14, (closeY + closeButtonSize) << 14,
        (closeX + closeButtonSize) << 14, (closeY + closeButtonSize) << 14,
        0, 0, closeWidth << 14, closeHeight << 14, 0xFFFFFF, 0, 0, 0);
    GS60_Android_Main.game.renderer.popMatrix();

    // Game icon
    int iconScreenWidth = GS60_Android_Main.game.screenWidth;
    int iconScreenHeight = GS60_Android_Main.game.screenHeight;
    if(iconScreenWidth >= iconScreenHeight)
    {
      iconX = dialogX + borderSize;
    }
    int iconY;
    if(iconScreenWidth < iconScreenHeight)
    {
      iconY = dialogY + borderSize;
    }
    else
    {
      iconY = dialogY + (dialogHeight - iconHeight) / 2;
    }
    GS60_Android_Main.game.drawRotatedSprite(iconX, iconY, iconWidth, iconHeight,
        iconX, iconY, iconWidth, iconHeight, lastPressedIndex + 110000, 50, 0,
        0, iconScreenWidth, 0, iconScreenHeight, 792);
    drawSlot(lastPressedIndex, 0, iconX, iconY, iconWidth, iconHeight, true);
    GS60_Android_Main.game.renderer.popMatrix();

    // Info text beside the icon in landscape, below it in portrait
    int infoX;
    int infoY;
    if(GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight)
    {
      infoX = dialogX + (dialogWidth - infoWidth) / 2;
      infoY = iconY + iconHeight + gap;
    }
    else
    {
      infoX = dialogX + borderSize + iconWidth + gap;
      infoY = dialogY + (dialogHeight - infoHeight) / 2;
    }
    GS60_Android_Main.game.infoScreens[infoIndex].drawLines(infoX, infoY, infoWidth, true);
    GS60_Android_Main.game.renderer.popMatrix();
  }

    // Scrollable grid of item cards for the selected tab.
    /*
     * Draws the scrollable grid of item cards for the tab chosen by selectedIndex, with an optional
     * leading video-offer card when hasExtraItem is set. drawCards is the single entry point and runs
     * once per frame. It loads its textures lazily and derives a clamped scroll offset and scrollbar
     * geometry from renderQueue. When that offset changes, it records how far each item slot lies
     * outside the visible band and releases images that are out of view. It then lays out eligible
     * items row by row, drawing each visible one with its info icon, and stores the offset so the next
     * frame can tell whether scrolling has stopped. Item data comes from state shared on
     * GS60_Android_Main.game: masks, angleTable, cardIds and backColors.
     */
    /**
     * Keeps layout metrics, textures and per-tab scroll bookkeeping between frames; drawCards assigns
     * only the scroll, animation and texture fields and reads the remaining layout fields as given.
     */
        /**
         * Vertical scroll offset in pixels, subtracted from every row's top; it stays 0 whenever
         * the content fits the viewport.
         */
        public int frameOffset;
        public int hintCount3;
        public int gridLeft;
        /**
         * Taken from engine value 47 in onProgress(1); falls back to 100 when that value is zero or
         * negative.
         */
        public int cardValue;
        /**
         * Reserves grid cell 0 for the video-offer card, so every item's cell index is shifted by
         * one.
         */
        public boolean hasExtraItem;
        public boolean active;
        public boolean layoutValid;

        /**
         * Dirty flag: while true and button images exist, the distance pass runs once and clears
         * it.
         */
        public boolean animating;
        /**
         * Together with dragVelocity and typeFourCount, counts loaded previews by their `angleTable`
         * type (2, 3 and 4), through addCount.
         */
        public int cellGap;
        public int contentY;
        public int contentHeight2;
        /**
         * Time since the previous onReset, in milliseconds, limited to the range 0 to 200.
         */
        public int frameMillis;
        public BitmapTexture dimmedButtonImage;
        public BitmapTexture assetLoader;
        /**
         * Scrollbar thumb offset, proportional to frameOffset over the scrollable range.
         */
        public int scrollShift;
        /**
         * Scroll source: update(frameMillis) advances it, getPosition(1) supplies the raw offset,
         * and any state other than 0 counts as moving.
         */
        public ScrollPhysics renderQueue = new ScrollPhysics();
        /**
         * One table per item kind 2, 3 and 4, indexed by cardIds % 1000, each holding the smallest
         * off-screen distance of any eligible card using that slot; Integer.MAX_VALUE means no
         * eligible card used it. Each inner array needs at least 1000 entries because the reset
         * loop writes that many.
         */
        /**
         * Three buffers that onLevelStart sets to null when called with mode 1.
         */
        /**
         * Filled with three fresh 1000-entry arrays in onProgress(1).
         */
        public int[][] cellBuffers = new int[3][];
        // recently applied items per tab, newest first, -1 for empty
        public short[][] cellFlags = (short[][]) Array.newInstance(short.class, 4, 8);
        /**
         * Per-tab scroll offsets; this frame's value is compared with previousOffsets to detect
         * motion.
         */
        public int[] currentOffsets = new int[6];
        public int[] previousOffsets = new int[6];

        public void drawCards() {
                // Reused for the offer card's price text, with its length cleared before each use.
                StringBuffer stringBuffer = new StringBuffer(32767);
                // Each texture is created on first use and reloaded whenever isLoaded reports
                // false, which also covers images released earlier.
                if (this.cardImage == null || !this.cardImage.isLoaded()) {
                        if (this.cardImage == null) {
                                this.cardImage = new BitmapTexture();
                        }
                        this.cardImage.load("/m2_store_item_card.png");
                }
                if (this.ownedCardImage == null || !this.ownedCardImage.isLoaded()) {
                        if (this.ownedCardImage == null) {
                                this.ownedCardImage = new BitmapTexture();
                        }
                        this.ownedCardImage.load("/m2_store_item_card_owned.png");
                }
                // Tab strip is drawn while the layout is valid or needs a rebuild; the argument is 1 when the
                // offer card is present.
                if (this.layoutValid || this.needsLayout) {
                        drawTab(this.hasExtraItem ? 1 : 0);
                }
                // The scroller must advance before its position is read below, or the grid would
                // lag a frame behind.
                this.renderQueue.update(this.frameMillis);
                this.scrollShift = 0;
                int bannerOffset;
                // When the banner is hidden the viewport grows by hintCount3, or by half of it in
                // portrait. For example, with hintCount3 = 100 in portrait, bannerOffset is -50
                // and gridLeft becomes contentHeight2 + 50.
                if (GS60_Android_Main.game.gameState.isBannerShowing()) {
                        bannerOffset = 0;
                } else {
                        GameEngine game = GS60_Android_Main.game;
                        bannerOffset = -game.hintCount3;
                        if (game.screenWidth < game.screenHeight) {
                                bannerOffset /= 2;
                        }
                }
                // gridLeft serves as the viewport height for the scroll range and thumb size
                // below.
                this.gridLeft = this.contentHeight2 - bannerOffset;
                this.frameOffset = 0;
                // Content that fits needs no scrolling, so the thumb fills the whole track.
                if (this.contentHeight <= this.contentHeight2) {
                        this.scrollFillHeight = this.contentHeight2;
                } else {
                        int position = this.renderQueue.getPosition(1);
                        this.frameOffset = position;
                        // The offset may overshoot either end by half a card height. With
                        // cardHeight2 = 200, contentHeight = 2000 and gridLeft = 800, it is held
                        // within -100..1300.
                        if (position < (-this.cardHeight2) / 2) {
                                this.frameOffset = (-this.cardHeight2) / 2;
                        } else if (position > (this.contentHeight - this.gridLeft) + (this.cardHeight2) / 2) {
                                this.frameOffset = (this.contentHeight - this.gridLeft) + (this.cardHeight2) / 2;
                        }
                        // Thumb length is gridLeft/contentHeight of the track, with a minimum of
                        // an eighth of a card height. In the example above it is 800*800/2000 =
                        // 320, and scrollShift runs from 0 to 480 as the offset goes from 0 to
                        // 1200.
                        this.scrollFillHeight = (this.gridLeft * this.contentHeight2) / this.contentHeight;
                        if (this.scrollFillHeight < (this.cardHeight2) / 8) {
                                this.scrollFillHeight = (this.cardHeight2) / 8;
                        }
                        this.scrollShift = ((this.gridLeft - this.scrollFillHeight) * this.frameOffset) / (this.contentHeight - this.gridLeft);
                }
                // 14-bit fixed point, scaled by alpha
                int width = (int) ((long) (this.cardFrontImage.getWidth() * 19 / 158 << 14) * this.alpha >> 14) >> 14;
                int clipTop = this.contentY - this.gridPaddingY;
                int clipHeight = ((this.panelHeight - this.gridOffsetX) - (this.cardPadding * 2)) - width;
                // Clip covers the full screen width, starting 2*cardPadding below contentY -
                // gridPaddingY; while the banner is visible, its doubled height plus hintCount3 is
                // added to the clip height.
                GS60_Android_Main.game.renderer.setClip(0, clipTop + (this.cardPadding * 2), GS60_Android_Main.game.screenWidth, (GS60_Android_Main.game.gameState.isBannerShowing() ? (GS60_Android_Main.game.gameState.getBannerHeight() * 2) + GS60_Android_Main.game.hintCount3 : 0) + clipHeight, 0);
                this.currentOffsets[this.selectedIndex] = this.frameOffset;
                // Set to 1 if the scroller is not settled or the offset differs from the one
                // stored at the end of the last frame for this tab.
                int scrolling = (this.renderQueue.state == 0 && this.previousOffsets[this.selectedIndex] == this.frameOffset) ? 0 : 1;
                boolean pointerDown = GS60_Android_Main.game.active;
                // Passed to drawSlot(item, limit, animate) for every visible card. It is 100 when nothing is pressed
                // and the list is still, or when active is set, and otherwise 1.
                int loadBudget = ((!pointerDown && scrolling == 0) || this.active) ? 100 : 1;
                if (!pointerDown) {
                    boolean wasActive = this.active;
                }
                this.drawCount = 0;
                // Initially lastFrameOffset is 0, so the first frame with a nonzero offset also
                // triggers a recomputation.
                if (this.lastFrameOffset != this.frameOffset) {
                        this.animating = true;
                }
                this.lastFrameOffset = this.frameOffset;
                // Both the distance pass and the release pass index game_button_images, so they
                // run only once it exists.
                if (this.animating && GS60_Android_Main.game.game_button_images != null) {
                        this.animating = false;
                        for (int list = 0; list < 3; list++) {
                                for (int slot = 0; slot < 1000; slot++) {
                                        this.cellBuffers[list][slot] = Integer.MAX_VALUE;
                                }
                        }
                        int shown = 0;
                        for (int i = 0; i < GS60_Android_Main.game.itemCount; i++) {
                                GameEngine game = GS60_Android_Main.game;
                                int cardIndex = game.backColors[i];
                                // backColors maps a display position to a card index; negative
                                // entries are skipped, as are cards whose kind is not this tab's.
                                if (cardIndex >= 0 && game.angleTable[cardIndex] == this.selectedIndex + 1) {
                                        int kind = game.angleTable[cardIndex];
                                        // Masks pack 32 flags per int; card 70, for example, is
                                        // word 2, bit 6. A card counts when its active bit is set
                                        // and either its visible bit or isFlagSet of its id is
                                        // true.
                                        int word = cardIndex / 32;
                                        int bit = cardIndex % 32;
                                        if (((game.activeMask[word] >> bit) & 1) == 1 && (((game.visibleMask[word] >> bit) & 1) == 1 || game.isFlagSet(game.cardIds[cardIndex]))) {
                                                int extra = this.hasExtraItem ? 1 : 0;
                                                // Row numbering must match the drawing loop exactly,
                                                // or distances would be measured for positions other
                                                // than those drawn.
                                                int row = (shown + extra) / this.columnCount;
                                                shown++;
                                                int rowHeight = this.cardHeight2 - this.borderSize;
                                                int top = (((this.gridTop + this.gridOffsetX) + this.gridPaddingY) + (row * rowHeight)) - this.frameOffset;
                                                // how far the card lies outside the visible area
                                                int distance = top < this.contentY - rowHeight ? (this.contentY - rowHeight) - top : 0;
                                                if (top > game.screenHeight + (game.gameState.isBannerShowing() ? (game.gameState.getBannerHeight() * 2) + game.hintCount3 : 0)) {
                                                        distance = (top - game.screenHeight) - (game.gameState.isBannerShowing() ? (game.gameState.getBannerHeight() * 2) + game.hintCount3 : 0);
                                                }
                                                // A kind-1 card stores its own distance on up to
                                                // three linked cards instead of itself; entries
                                                // equal to -2147483647 are skipped, and only linked
                                                // kinds 2 to 4 have tables.
                                                if (kind == 1) {
                                                        for (int link = 0; link < 3; link++) {
                                                                int linked = game.cardLinks[cardIndex][link];
                                                                if (linked != -2147483647) {
                                                                        int linkedKind = game.angleTable[linked];
                                                                        if (linkedKind >= 2 && linkedKind <= 4) {
                                                                                // Cards sharing id % 1000 within a kind share one
                                                                                // slot, and the smallest distance wins.
                                                                                int slot = game.cardIds[linked] % 1000;
                                                                                if (this.cellBuffers[linkedKind - 2][slot] > distance) {
                                                                                        this.cellBuffers[linkedKind - 2][slot] = distance;
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                } else {
                                                        int slot = game.cardIds[cardIndex] % 1000;
                                                        if (this.cellBuffers[kind - 2][slot] > distance) {
                                                                this.cellBuffers[kind - 2][slot] = distance;
                                                        }
                                                }
                                        }
                                }
                        }
                        // release images of cards that are no longer near the visible area
                        for (int i = 0; i < GS60_Android_Main.game.itemCount; i++) {
                                int kind = GS60_Android_Main.game.angleTable[i];
                                if (kind >= 2 && kind <= 4) {
                                        // Any distance above 0 releases the image, including
                                        // Integer.MAX_VALUE for slots no eligible card used. Only
                                        // loaded images are released, and each release is paired
                                        // with addCount(-1, i).
                                        if (this.cellBuffers[kind - 2][GS60_Android_Main.game.cardIds[i] % 1000] > 0 && GS60_Android_Main.game.game_button_images[i] != null && GS60_Android_Main.game.game_button_images[i].isLoaded()) {
                                                if (GS60_Android_Main.game.game_button_images[i] != null) {
                                                    GS60_Android_Main.game.game_button_images[i].release();
                                                }
                                            addCount(-1, i);
                                        }
                                }
                        }
                }
                // Counts laid-out items in the same order as the distance pass, including rows
                // skipped above the band.
                int drawn = 0;
                for (int i = 0; i < GS60_Android_Main.game.itemCount; i++) {
                        // The offer card is drawn once, before item 0, in cell 0 at the grid
                        // origin minus the scroll offset.
                        if (this.hasExtraItem && i == 0) {
                            // A ready ad selects the normal button with id 100013, which gets a
                            // touch zone and press feedback; otherwise the dimmed button with id 0
                            // gets neither.
                            boolean offerReady = GS60_Android_Main.game.gameState.canShowPlacement("rewarded_RS_offer", 0);
                                if (backgroundImage == null || !backgroundImage.isLoaded()) {
                                        if (backgroundImage == null) {
                                                backgroundImage = new BitmapTexture();
                                        }
                                        backgroundImage.load("/m2_store_video_card.png");
                                }
                                BitmapTexture buttonImage;
                                int buttonId;
                                if (offerReady) {
                                        if (markerImage == null || !markerImage.isLoaded()) {
                                                if (markerImage == null) {
                                                        markerImage = new BitmapTexture();
                                                }
                                                markerImage.load("/m2__watch_video_button_sm.png");
                                        }
                                        buttonImage = markerImage;
                                        buttonId = 100013;
                                } else {
                                    if (dimmedButtonImage == null || !dimmedButtonImage.isLoaded()) {
                                                if (dimmedButtonImage == null) {
                                                        dimmedButtonImage = new BitmapTexture();
                                                }
                                                dimmedButtonImage.load("/m2__watch_video_button_sm_dimmed.png");
                                        }
                                        buttonImage = dimmedButtonImage;
                                        buttonId = 0;
                                }
                                int cardLeft = gridLeft2 + gridPaddingY;
                                int cardTop = ((gridTop + gridOffsetX) + gridPaddingY) - frameOffset;
                            // Coordinates are 14-bit fixed point and the four corners run
                            // top-left, top-right, bottom-left, bottom-right; the source rectangle
                            // is the whole texture.
                            GS60_Android_Main.game.renderer.drawQuadTextured(backgroundImage, cardLeft << 14, cardTop << 14, (cardLeft + this.cardHeight) << 14, cardTop << 14, cardLeft << 14, (this.cardHeight2 + cardTop) << 14, (this.cardHeight + cardLeft) << 14, (this.cardHeight2 + cardTop) << 14, 0, 0, backgroundImage.getWidth() << 14, backgroundImage.getHeight() << 14, 16777215, 0, 0, 0);
                                // 16384 is 1.0 in 14-bit fixed point; the button shrinks while pressed
                                int buttonScale;
                                if (buttonId != 0) {
                                        GS60_Android_Main.game.renderer.clipAndDraw(cardLeft, cardTop, this.cardHeight, this.cardHeight2, buttonId, 792);
                                        GameEngine game = GS60_Android_Main.game;
                                        // The pointer at (bonus, moveCount2) is tested against the
                                        // card rectangle shifted by the drag origin, and the
                                        // result is stored in game.gameOver2.
                                        boolean pressed = game.active && game.pointerX >= cardLeft - game.dragOriginX && game.pointerX <= (cardLeft - game.dragOriginX) + this.cardHeight && game.pointerY >= cardTop - game.dragOriginY && game.pointerY <= (cardTop - game.dragOriginY) + this.cardHeight2;
                                        game.gameOver2 = pressed;
                                        // 15564 / 16384 is about 0.95, so a pressed button draws
                                        // at roughly 95 percent size.
                                        buttonScale = pressed ? 15564 : 16384;
                                } else {
                                        buttonScale = 16384;
                                }
                                // Sizes are thousandths of the card width. With cardHeight 300,
                                // the button is 141 by 129, centered horizontally at cardLeft + 79
                                // and 31 below the card top.
                                int buttonWidth = (this.cardHeight * 471) / 1000;
                                int buttonHeight = (this.cardHeight * 430) / 1000;
                                int buttonLeft = ((this.cardHeight - buttonWidth) / 2) + cardLeft;
                                int buttonTop = cardTop + ((this.cardHeight * 104) / 1000);
                                // Scaling is about the button's center, and resetTransform right
                                // after the draw keeps later quads unscaled.
                                GS60_Android_Main.game.renderer.transform(buttonScale, buttonScale, ((buttonWidth / 2) + buttonLeft) << 14, ((buttonHeight / 2) + buttonTop) << 14, 0);
                                GS60_Android_Main.game.renderer.drawQuadTextured(buttonImage, buttonLeft << 14, buttonTop << 14, (buttonLeft + buttonWidth) << 14, buttonTop << 14, buttonLeft << 14, (buttonTop + buttonHeight) << 14, (buttonLeft + buttonWidth) << 14, (buttonTop + buttonHeight) << 14, 0, 0, buttonImage.getWidth() << 14, buttonImage.getHeight() << 14, 16777215, 0, 0, 0);
                                GS60_Android_Main.game.renderer.popMatrix();
                                // The text box sits 17 percent of the card width below the button
                                // and is 79.1 percent of the width across.
                                int textTop = (buttonTop + buttonHeight) + ((this.cardHeight * 170) / 1000);
                                int textWidth = (this.cardHeight * 791) / 1000;
                                int textHeight = (this.cardHeight * 222) / 1000;
                                int textLeft = cardLeft + ((this.cardHeight - textWidth) / 2);
                                GS60_Android_Main.game.brush.matchVariant(0, 14095123, 0);
                                stringBuffer.setLength(0);
                                // cardValue is formatted into the buffer first, and
                                // inputState.format then extends it before the string is drawn
                                // scaled into the box.
                                GS60_Android_Main.game.appendFormattedNumber(stringBuffer, -1, this.cardValue, 0);
                                GS60_Android_Main.game.inputState.appendString(stringBuffer, -1, 0, 38);
                                GS60_Android_Main.game.drawScaledText(stringBuffer.toString(), textLeft, textTop, textWidth, textHeight, 1, 0);
                        }
                        GameEngine game = GS60_Android_Main.game;
                        int cardIndex = game.backColors[i];
                        // The filter must stay identical to the distance pass; if they drift
                        // apart, images could be released for cards still on screen.
                        if (cardIndex >= 0 && game.angleTable[cardIndex] == this.selectedIndex + 1) {
                                int word = cardIndex / 32;
                                int bit = cardIndex % 32;
                                if (((game.activeMask[word] >> bit) & 1) == 1 && (((game.visibleMask[word] >> bit) & 1) == 1 || game.isFlagSet(game.cardIds[cardIndex]))) {
                                        int extra = this.hasExtraItem ? 1 : 0;
                                        int row = (drawn + extra) / this.columnCount;
                                        int column = (extra + drawn) % this.columnCount;
                                        drawn++;
                                        // Columns step by cardHeight - cellInsetX and rows by
                                        // cardHeight2 - borderSize, so neighbouring cards overlap
                                        // by those insets.
                                        int left = this.gridLeft2 + this.gridPaddingY + (column * (this.cardHeight - this.cellInsetX));
                                        int rowHeight = this.cardHeight2 - this.borderSize;
                                        int top = (((this.gridTop + this.gridOffsetX) + this.gridPaddingY) + (row * rowHeight)) - this.frameOffset;
                                        // Rows above the band are skipped without drawing, but
                                        // they were already counted in drawn so later cells keep
                                        // their places.
                                        if (top >= this.contentY - rowHeight) {
                                            int bottom = (GS60_Android_Main.game.screenHeight + (GS60_Android_Main.game.gameState.isBannerShowing() ? (GS60_Android_Main.game.gameState.getBannerHeight() * 2) + GS60_Android_Main.game.hintCount3 : 0));
                                                // rows further down are all off screen
                                                if (top > bottom) {
                                                        // Rows only grow downward as drawn increases, so
                                                        // once one row lies below the bottom every remaining
                                                        // item does too.
                                                        break;
                                                }
                                                drawSlot(cardIndex, loadBudget, true);
                                                // Cell index includes the offer card's shift; a true
                                                // result from drawSlot adds the home logo over the
                                                // card.
                                                if (drawSlot(cardIndex, (drawn - 1) + (this.hasExtraItem ? 1 : 0), left, top, this.cardHeight, this.cardHeight2, false)) {
                                                        GS60_Android_Main.game.drawHintStar(left - (this.arrowOffset / 50), top - (this.arrowOffset / 50), this.arrowOffset);
                                                }
                                                // Cards with a nonnegative cardIndices entry get an
                                                // info icon 17 percent of the card width wide,
                                                // placed at 79 percent across and 4 percent down.
                                                if (GS60_Android_Main.game.cardIndices[cardIndex] >= 0) {
                                                        if (assetLoader == null || !assetLoader.isLoaded()) {
                                                                if (assetLoader == null) {
                                                                        assetLoader = new BitmapTexture();
                                                                }
                                                                assetLoader.load("/info_icon_button.png");
                                                        }
                                                        int iconSize = (this.cardHeight * 17) / 100;
                                                        int iconLeft = left + ((this.cardHeight * 79) / 100);
                                                        int iconTop = top + ((this.cardHeight * 4) / 100);
                                                        GameEngine current = GS60_Android_Main.game;
                                                        // Each card's call gets a distinct cardIndex +
                                                        // 101000, and the transform it leaves is reset after
                                                        // the icon is drawn.
                                                        current.drawRotatedSprite(iconLeft, iconTop, iconSize, iconSize, iconLeft, iconTop, iconSize, iconSize, cardIndex + 101000, 50, iconSize / 3, 0, current.screenWidth, 0, current.screenHeight, 792);
                                                        GS60_Android_Main.game.renderer.drawQuadTextured(assetLoader, iconLeft << 14, iconTop << 14, (iconLeft + iconSize) << 14, iconTop << 14, iconLeft << 14, (iconTop + iconSize) << 14, (iconLeft + iconSize) << 14, (iconTop + iconSize) << 14, 0, 0, assetLoader.getWidth() << 14, assetLoader.getHeight() << 14, 16777215, 0, 0, 0);
                                                        GS60_Android_Main.game.renderer.popMatrix();
                                                }
                                        }
                                }
                        }
                }
                if (this.drawCount > 0) {
                    GameEngine game = GS60_Android_Main.game;
                    // Caps animStep2 at 16 whenever drawCount is positive at the end of the frame.
                    if (16 < game.animStep2) {
                            game.animStep2 = 16;
                    }
                }
                GS60_Android_Main.game.renderer.disableScissor();
                // Saves this frame's offset so the next frame's motion check compares against it.
                this.previousOffsets[this.selectedIndex] = this.currentOffsets[this.selectedIndex];
        }

    // "Not enough coins" popup and Preview button.
    /*
     * Draws an animated modal popup that tells the player how many more coins they need, and a small
     * "Preview" button helper. drawNotEnoughCoinPopup runs once per frame. It uses currentTime and
     * idleCounter to scale and fade the popup in, or out when closing is set. It lazily loads its
     * textures, dims the screen, and lays the panel out from the screen size and the horizontal span
     * car3..car3+car4. It registers touch zones for a coin-shop button, a watch-video button and a
     * close button. When a closing transition finishes, it clears popupVisible and returns without
     * drawing.
     */
    public int marker;
    public int car1;
    public int car2;
    public int car3;
    /**
     * Start time of the current open or close transition; 0 means none has started. This class
     * never clears it, so the transition replays only after something else sets it back to 0.
     */
    public int idleCounter;
    public int car4;
    public int car5;
    public int car6;
    public BitmapTexture coinStoreIcon;
    public BitmapTexture notEnoughCoinImage;
    public BitmapTexture dimmedMarkerImage;
    public BitmapTexture previewButtonImage;
    public boolean popupVisible;
    /**
     * When set, the same 300-unit transition runs in reverse, and at its end popupVisible is
     * cleared.
     */
    public boolean closing;

    public void drawNotEnoughCoinPopup() {

        StringBuffer tmpStrBuf = new StringBuffer(32767);
        StringBuffer o = new StringBuffer(1024);
        // The first frame after idleCounter is cleared takes that frame's currentTime as the animation
        // origin.
        if (idleCounter == 0) {
            idleCounter = currentTime;
        }

        int relTime = currentTime - idleCounter;

        int alpha;
        int scaleFactor;
        // During the first 300 time units the popup is eased in. The frame step is capped at 16
        // while the transition runs.
        if (relTime < 300) {
            if (16 < GS60_Android_Main.game.frameDelta) {
                GS60_Android_Main.game.frameDelta = 16;
            }
            // The eased value is used as fixed point where 16384 is full size. Closing mirrors it,
            // so the popup shrinks from 16384 toward 0.
            scaleFactor = GS60_Android_Main.game.getCardOffset(relTime, 300);  //scale up
            if (closing) {
                scaleFactor = 16384 - scaleFactor;
            }
            // Background dimming follows the scale, e.g. scaleFactor 8192 (half) gives alpha
            // 8192*192>>14 = 96, and full size gives 192.
            alpha = scaleFactor * 192 >> 14;
        } else {
            // Once a closing transition ends, nothing is drawn and no touch zones are added for
            // this frame.
            if (closing) {
                popupVisible = false;
                return;
            }
            alpha = 192;
            scaleFactor = 16384;
        }

        // The previous render state returned here is handed back after the full-screen dim fill so
        // later drawing is unaffected.
        int blah = GS60_Android_Main.game.setHudFlags(0, false);
        GS60_Android_Main.game.beginOverlay();
        GS60_Android_Main.game.renderer.alpha = alpha;
        GS60_Android_Main.game.setScroll2(0); //draw semi transparent over the full screen
        GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
        GS60_Android_Main.game.renderer.alpha = 255;
        GS60_Android_Main.game.setHudFlags(blah, true);

        // Each texture is loaded before any getWidth or getHeight call below, since those sizes
        // drive the button and icon geometry.
        if (notEnoughCoinImage == null || !notEnoughCoinImage.isLoaded()) {
            if (notEnoughCoinImage == null) {
                notEnoughCoinImage = new BitmapTexture();
            }
            notEnoughCoinImage.load("/m__popup_not_enough_coin.png");
        }

        if (coinStoreIcon == null || !coinStoreIcon.isLoaded()) {
            if (coinStoreIcon == null) {
                coinStoreIcon = new BitmapTexture();
            }
            coinStoreIcon.load("/m2__coin_store_button_icon.png");
        }

        if (actionButtonFill == null || !actionButtonFill.isLoaded()) {
            if (actionButtonFill == null) {
                actionButtonFill = new BitmapTexture();
            }
            actionButtonFill.load("/m2_action_btn_fill_lg.png");
        }

        if (actionButtonStroke == null || !actionButtonStroke.isLoaded()) {
            if (actionButtonStroke == null) {
                actionButtonStroke = new BitmapTexture();
            }
            actionButtonStroke.load("/m2_action_btn_stroke_lg.png");
        }

        BitmapTexture unmodifiedSprite;
        // The offer check picks between the normal and dimmed watch-video sprite. It also decides
        // whether the second button gets a live touch id further down.
        boolean eyerViz = GS60_Android_Main.game.gameState.canShowPlacement("rewarded_RS_OOC_offer", 0);

        // if eyer has stuff to show
        if ( eyerViz ) {
            if (markerImage == null || !markerImage.isLoaded()) {
                if (markerImage == null) {
                    markerImage = new BitmapTexture();
                }
                markerImage.load("/m2__watch_video_button_sm.png");
            }
            unmodifiedSprite = markerImage;
        // if eyer has nothing to show
        } else {
            if (dimmedMarkerImage == null || !dimmedMarkerImage.isLoaded()) {
                if (dimmedMarkerImage == null) {
                    dimmedMarkerImage = new BitmapTexture();
                }
                dimmedMarkerImage.load("/m2__watch_video_button_sm_dimmed.png");
            }
            unmodifiedSprite = dimmedMarkerImage;
        }

        // maxSize is the shorter screen side; the popup is sized from it.
        int maxSize;
        if (GS60_Android_Main.game.screenWidth < GS60_Android_Main.game.screenHeight) {
            maxSize = GS60_Android_Main.game.screenWidth;
        } else {
            maxSize = GS60_Android_Main.game.screenHeight;
        }
        int deviceAspectRatio;
        // Long side over short side in 1/16384 units, e.g. 1920x1080 gives 1920*16384/1080 =
        // 29127, while 1024x768 gives 21845.
        if (GS60_Android_Main.game.screenHeight > GS60_Android_Main.game.screenWidth) {
            deviceAspectRatio = GS60_Android_Main.game.screenHeight * 16384 / GS60_Android_Main.game.screenWidth;
        } else {
            deviceAspectRatio = GS60_Android_Main.game.screenWidth * 16384 / GS60_Android_Main.game.screenHeight;
        }
        // Ratios up to 22937 (about 1.40) use 40% of the short side, longer screens 70%. For
        // example, 1024x768 gives 768*40/100 = 307. The result is the popup height despite the
        // name.
        int inWidth = maxSize * (deviceAspectRatio <= 22937 ? 40 : 70) / 100; //we are actually interested in the picture height
        // Panel width is height times 1.213, e.g. 307 gives 372. drawX centres that width inside
        // the car3/car4 span.
        int aspR = inWidth * 1213 / 1000;
        int drawX = car3 + (car4 - aspR) / 2;
        int drawY = (GS60_Android_Main.game.screenHeight - inWidth) / 2 + 0;
        // In landscape the panel must fit between a top limit below the top bar and a bottom line
        // at 96% of screen height.
        if (GS60_Android_Main.game.screenWidth >= GS60_Android_Main.game.screenHeight) {
            int actionButtonReservedAreaMinWidth = inWidth * 80 / 1000;
            // The gap under the top bar is 6% of screen height when the panel plus a margin of 8%
            // of its height would pass topBarEdgeX, otherwise 3%.
            int reservedTop = GS60_Android_Main.game.topBarY + GS60_Android_Main.game.topBarHeight + (drawX + aspR + actionButtonReservedAreaMinWidth > GS60_Android_Main.game.topBarEdgeX ? 6 : 3) * GS60_Android_Main.game.screenHeight / 100;
            actionButtonReservedAreaMinWidth = GS60_Android_Main.game.screenHeight * 96 / 100;
            int drawReservedH = actionButtonReservedAreaMinWidth - reservedTop;
            // If the free height is smaller than the panel, width and height shrink by the same
            // ratio and the panel is centred again horizontally.
            if (drawReservedH < inWidth) {
                aspR = aspR * drawReservedH / inWidth;
                drawX = car3 + (car4 - aspR) / 2;
                inWidth = drawReservedH;
            }
            // The panel is then centred vertically between reservedTop and the 96% line, e.g.
            // reservedTop 100 and bottom 1036 with height 756 gives drawY 190.
            drawY = (reservedTop + actionButtonReservedAreaMinWidth - inWidth) / 2;
        }

        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 19004, 16); // fill with grayed transparent black
        // Scales everything drawn until the matching popTransform about the panel centre, which
        // gives the grow or shrink animation. Positions are in 1/16384 pixel units.
        GS60_Android_Main.game.renderer.transform(scaleFactor, scaleFactor, (drawX + aspR / 2) * 16384, (drawY + inWidth / 2) * 16384, 0); // for scale of popup
        GS60_Android_Main.game.renderer.clipAndDraw(drawX, drawY, aspR, inWidth, 0, 784);  // draw cropped popup background
        // The four corner pairs map the whole popup image onto the panel rectangle, top-left,
        // top-right, bottom-left, bottom-right, all shifted into fixed point.
        GS60_Android_Main.game.renderer.drawQuadTextured(notEnoughCoinImage, drawX * 16384, drawY * 16384, (aspR + drawX) * 16384, drawY * 16384, drawX * 16384, (drawY + inWidth) * 16384, (drawX + aspR) * 16384, (drawY + inWidth) * 16384, 0, 0, notEnoughCoinImage.getWidth() * 16384, notEnoughCoinImage.getHeight() * 16384, 16777215, 0, 0, 0); //draw main image and text
        GS60_Android_Main.game.brush.matchVariant(13954795, 1715795, 0);

        //Drawing text
        int headerWraparoundInPixels = inWidth * 1019 / 1000;
        int fontSize = inWidth * 130 / 1000;
        int drawStartY = drawY + inWidth * 103 / 1000;
        o.setLength(0);
        o.append( "You need " );
        // The amount shown is cardFreedom[car2] minus history.getValue(0), e.g. 500 and 320 give
        // "You need 180", followed by the appended symbol.
        GS60_Android_Main.game.appendFormattedNumber(o, -1, GS60_Android_Main.game.cardFreedom[car2] - (int) GS60_Android_Main.game.history.getValue(0), 0);
        GS60_Android_Main.game.inputState.appendString(o, -1, 0, 38);
        o.append( " for this item!" );
        GS60_Android_Main.game.drawWrappedText(true, o.toString(), (drawX + aspR / 2), drawStartY, headerWraparoundInPixels, GS60_Android_Main.game.screenHeight, 0, 0, 0, 0, 1, -1, fontSize);

        //Drawing button backgrounds
        int coinButtonWidth = inWidth * 825 / 1000;
        int coinButtonHeight = inWidth * 236 / 1000;
        int coinButtonX = drawX + (aspR - coinButtonWidth) / 2;
        int coinButtonY = drawY + inWidth * 405 / 1000;
        GS60_Android_Main.game.brush.matchVariant(0, 4467488, 0);
        int fillImageW = actionButtonFill.getWidth();
        int fillImageH = actionButtonFill.getHeight();
        // The touch rectangle equals the drawn button, passed once for the hit area and once for
        // the visual area.
        GS60_Android_Main.game.drawSprite(coinButtonX, coinButtonY, coinButtonWidth, coinButtonHeight, coinButtonX, coinButtonY, coinButtonWidth, coinButtonHeight, 19005, 50, 0);
        // Nine-slice with borders one third of the image on each side. The last argument scales
        // them by button height over image height in fixed point.
        GS60_Android_Main.game.drawNineSlice(actionButtonFill, coinButtonX, coinButtonY, coinButtonWidth, coinButtonHeight, fillImageW, fillImageH, fillImageW / 3, fillImageH / 3, 0, 0, 1, 16115065, coinButtonHeight * 16384 / fillImageH);

        int strokeImageWidth = actionButtonStroke.getWidth();
        int strokeImageHeight = actionButtonStroke.getHeight();
        GS60_Android_Main.game.drawNineSlice(actionButtonStroke, coinButtonX, coinButtonY, coinButtonWidth, coinButtonHeight, strokeImageWidth, strokeImageHeight, strokeImageWidth / 3, strokeImageHeight / 3, 0, 0, 1, 16777215, coinButtonHeight * 16384 / strokeImageHeight);

        //Drawing icon/text
        int coinIconImageW = coinStoreIcon.getWidth();
        int coinIconImageH = coinStoreIcon.getHeight();
        // The icon is inset 15% of the button height from the left and top and is 70% of the
        // button tall. Its width keeps the image aspect, e.g. button height 178 gives a 26 pixel
        // inset and a 124 pixel icon, and a 64x64 image is drawn 124 wide.
        int availableWidthInsetForIconX = coinButtonX + coinButtonHeight * 15 / 100;
        int iconY = coinButtonY + coinButtonHeight * 15 / 100;
        int coinIconHeight = coinButtonHeight * 70 / 100;
        int coinIconWidth = coinIconHeight * coinIconImageW / coinIconImageH;
        GS60_Android_Main.game.renderer.drawQuadTextured(coinStoreIcon, availableWidthInsetForIconX * 16384, iconY * 16384, (availableWidthInsetForIconX + coinIconWidth) * 16384, iconY * 16384, availableWidthInsetForIconX * 16384, (iconY + coinIconHeight) * 16384, (availableWidthInsetForIconX + coinIconWidth) * 16384, (iconY + coinIconHeight) * 16384, 0, 0, coinIconImageW * 16384, coinIconImageH * 16384, 16777215, 0, 0, 0);

        int coinButtonTextX = availableWidthInsetForIconX + coinIconWidth + (inWidth * 20 / 1000);
        // The button's right side minus 6% of the panel height; the text width passed below is
        // this edge minus the text's X.
        int coinButtonTextRight = coinButtonX + coinButtonWidth - (inWidth * 60 / 1000);
        int coinButtonTextHeight = fontSize;
        int coinButtonTextY = coinButtonY + (coinButtonHeight - coinButtonTextHeight) / 2;
        GS60_Android_Main.game.brush.matchVariant(0, 4666924, 0);
        GS60_Android_Main.game.drawScaledText("Coin Shop", coinButtonTextX, coinButtonTextY, coinButtonTextRight - coinButtonTextX, coinButtonTextHeight, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();

        //Second purchase button
        int watchButtonVideoButtonX = coinButtonX;
        int watchButtonHeight = coinButtonHeight;
        int watchButtonWidth = coinButtonWidth;
        int watchButtonY = coinButtonY + (inWidth * 10 / 1000 + watchButtonHeight);

        GS60_Android_Main.game.brush.matchVariant(0, 4467488, 0);
        fillImageW = actionButtonFill.getWidth();
        fillImageH = actionButtonFill.getHeight();
        // Without an offer the zone is registered with id 0, so the dimmed button is drawn but
        // carries no action id.
        GS60_Android_Main.game.drawSprite(watchButtonVideoButtonX, watchButtonY, watchButtonWidth, watchButtonHeight, watchButtonVideoButtonX, watchButtonY, watchButtonWidth, watchButtonHeight, eyerViz ? 19006 : 0, 50, 0);

        GS60_Android_Main.game.drawNineSlice(actionButtonFill, watchButtonVideoButtonX, watchButtonY, watchButtonWidth, watchButtonHeight, fillImageW, fillImageH, fillImageW / 3, fillImageH / 3, 0, 0, 1, 16115065, watchButtonHeight * 16384 / fillImageH);

        strokeImageWidth = actionButtonStroke.getWidth();
        strokeImageHeight = actionButtonStroke.getHeight();
        GS60_Android_Main.game.drawNineSlice(actionButtonStroke, watchButtonVideoButtonX, watchButtonY, watchButtonWidth, watchButtonHeight, strokeImageWidth, strokeImageHeight, strokeImageWidth / 3, strokeImageHeight / 3, 0, 0, 1, 16777215, watchButtonHeight * 16384 / strokeImageHeight);

        // The icon uses the sprite chosen by the offer check, with the same inset and 70% height
        // as the coin icon.
        int w1 = unmodifiedSprite.getWidth();
        int h1 = unmodifiedSprite.getHeight();
        iconY = watchButtonY + (coinButtonHeight * 15 / 100);
        coinIconHeight = coinButtonHeight * 70 / 100;
        coinIconWidth = coinIconHeight * w1 / h1;
        GS60_Android_Main.game.renderer.drawQuadTextured(unmodifiedSprite, availableWidthInsetForIconX * 16384, iconY * 16384, (availableWidthInsetForIconX + coinIconWidth) * 16384, iconY * 16384, availableWidthInsetForIconX * 16384, (iconY + coinIconHeight) * 16384, (availableWidthInsetForIconX + coinIconWidth) * 16384, (iconY + coinIconHeight) * 16384, 0, 0, w1 * 16384, h1 * 16384, 16777215, 0, 0, 0);

        // These variables are reused for the amount text: X after the icon, top Y, and a text
        // height of 16% of panel height.
        watchButtonVideoButtonX = availableWidthInsetForIconX + coinIconWidth + (inWidth * 20 / 1000);
        watchButtonHeight = watchButtonY + (coinButtonHeight - inWidth * 160 / 1000) * 60 / 100;
        watchButtonWidth = inWidth * 160 / 1000;
        GS60_Android_Main.game.brush.matchVariant(0, 14095123, 0);
        tmpStrBuf.setLength(0);
        // The button's text is car5 followed by the same appended symbol as the header.
        GS60_Android_Main.game.appendFormattedNumber(tmpStrBuf, -1, car5, 0);
        GS60_Android_Main.game.inputState.appendString(tmpStrBuf, -1, 0, 38);
        GS60_Android_Main.game.drawScaledText(tmpStrBuf.toString(), watchButtonVideoButtonX, watchButtonHeight, coinButtonTextRight - watchButtonVideoButtonX, watchButtonWidth, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();

        if (closeButton == null || !closeButton.isLoaded()) {
            if (closeButton == null) {
                closeButton = new BitmapTexture();
            }
            closeButton.load("/m2_close_x.png");
        }

        int cW = closeButton.getWidth();
        int cH = closeButton.getHeight();
        // The close button is a square 20.9% of panel height. It overhangs the top-right corner,
        // e.g. panel height 756 gives size 158, sitting 99 pixels left of the right edge and 67
        // pixels above the top.
        int closeButtonSize = inWidth * 209 / 1000;
        int closeButtonX = drawX + aspR - inWidth * 131 / 1000;
        int closeButtonY = drawY - inWidth * 89 / 1000;
        GS60_Android_Main.game.drawSprite(closeButtonX, closeButtonY, closeButtonSize, closeButtonSize, closeButtonX, closeButtonY, closeButtonSize, closeButtonSize, 19003, 50, 0);
        GS60_Android_Main.game.renderer.drawQuadTextured(closeButton, closeButtonX * 16384, closeButtonY * 16384, (closeButtonSize + closeButtonX) * 16384, closeButtonY * 16384, closeButtonX * 16384, (closeButtonY + closeButtonSize) * 16384, (closeButtonX + closeButtonSize) * 16384, (closeButtonY + closeButtonSize) * 16384, 0, 0, cW * 16384, cH * 16384, 16777215, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();

        GS60_Android_Main.game.renderer.popMatrix();
        // Ends the overlay opened by beginOverlay.
        GS60_Android_Main.game.endOverlay(true, false);
    }

    /**
     * Draws a nine-slice "Preview" button in the top-left of a card area. The button box is
     * 156/410 of trickWidth by 66/464 of trickHeight.
     */
    public void drawPreviewButton(int trickX, int trickY, int trickWidth, int trickHeight) {

        if (previewButtonImage == null || !previewButtonImage.isLoaded()) {
            if (previewButtonImage == null) {
                previewButtonImage = new BitmapTexture();
            }
            previewButtonImage.load("/m2_store_preview_btn.png");
        }

        int cardSpriteWidth = previewButtonImage.getWidth();

        int sW;
        int sH;
        int mS = 0;
        // images at least as large as the button are drawn at double size and scaled down by half
        if (cardSpriteWidth >= trickWidth * 156 / 410 || previewButtonImage.getHeight() >= trickHeight * 66 / 464) {
            sW = trickWidth * 156 / 410 * 2;
            sH = trickHeight * 66 / 464 * 2;
            mS = 8192;
        } else {
            sW = trickWidth * 156 / 410;
            sH = trickHeight * 66 / 464;
            mS = 16384;
        }

        // The transform is centred on the box centre, so halving the double-size panel lands it
        // exactly on the box.
        GS60_Android_Main.game.renderer.transform(mS, mS, (trickX + (trickWidth * 156 / 410) / 2) * 16384, (trickY + (trickHeight * 66 / 464) / 2) * 16384, 0);

        // The draw origin is offset by half the size difference, e.g. (156-312)/2 = -78, which
        // maps back to trickX after halving about the centre at trickX+78.
        GS60_Android_Main.game.measureSpriteWidth(previewButtonImage, trickX + (trickWidth * 156 / 410 - sW) / 2, trickY + (trickHeight * 66 / 464 - sH) / 2, sW, sH,
                previewButtonImage.getWidth(), previewButtonImage.getHeight(), previewButtonImage.getWidth() / 3, previewButtonImage.getHeight() / 3, 1, 16777215);
        GS60_Android_Main.game.renderer.popMatrix();


        int Ext = (trickHeight * 66 / 464 - trickHeight * 40 / 410) / 2;

        GS60_Android_Main.game.brush.matchVariant(16638134, 4538163, 0);
        // The text is fitted into the box inset by Ext on every side, e.g. 136 pixels wide and 45
        // tall for the 156x66 box.
        GS60_Android_Main.game.drawScaledText("Preview", trickX + Ext, trickY + Ext, (trickWidth * 156 / 410) - Ext * 2, trickHeight * 40 / 410, 1, 0);
    }

    // Preview panel, scrollbar and tab content frame; onDestroy, onLevelStart.
    /*
     * Draws a tabbed content frame with a scrollbar, and a preview panel that scales in and out over a
     * dimmed screen to show the selected table, front and back images. drawPreview times its 300 ms
     * animation from currentTime and, when a closing animation ends, sets contentRequest to -1 instead
     * of drawing. drawRow and drawScrollbar lay themselves out from the grid, content and tab fields,
     * so those fields must be set before either is called. Every texture is created on first use and
     * loaded again whenever it reports not loaded. onLevelStart releases images and, for mode 1,
     * clears cellBuffers; onDestroy resets two context animation states.
     */
    /**
     * drawPreview writes -1 here once a closing animation has run its full 300 ms.
     */
    // item whose preview is showing, or negative
    public int contentRequest;
    public int cellCount;
    public boolean contentLoaded;
    public BitmapTexture scrollBarBg;
    public BitmapTexture buttonImage;
    public int baseSlot;
    public int contentX;
    public BitmapTexture previewBoxImage;

    // Sizes and scales are 14-bit fixed point (16384 == 1.0).
    public void drawPreview() {
        // A zero start time means the animation has not begun, so this frame becomes its start.
        if (this.animFrame == 0) {
            this.animFrame = this.currentTime;
        }
        int now = this.currentTime;
        int elapsed = now - this.animFrame;
        // If currentTime has moved backwards, the animation restarts rather than working with a
        // negative elapsed time.
        if (elapsed < 0) {
            this.animFrame = now;
            elapsed = 0;
        }
        int scale;
        // For the first 300 ms the same getCardOffset progress drives both directions: scale is
        // 16384 minus progress when contentLoaded is true, and progress itself otherwise.
        if (elapsed < 300) {
            // animStep is capped at 16 for as long as the animation runs.
            if (16 < GS60_Android_Main.game.animStep) {
                GS60_Android_Main.game.animStep = 16;
            }
            int progress = GS60_Android_Main.game.getCardOffset(elapsed, 300);
            scale = this.contentLoaded ? 16384 - progress : progress;
        } else {
            // After 300 ms a closing preview draws nothing and signals through
            // contentRequest. Otherwise the panel stays at full scale 16384.
            if (this.contentLoaded) {
                contentRequest = -1;
                return;
            }
            scale = 16384;
        }
        // Dims the whole screen with a full-screen rectangle at alpha 192, drawn with HUD flags
        // cleared. The old flags and alpha 255 are then restored so later draws are unaffected.
        GS60_Android_Main.game.resetCursor();
        GS60_Android_Main.game.renderer.alpha = 192;
        GS60_Android_Main.game.setScroll2(0);
        int hudFlags = GS60_Android_Main.game.setHudFlags(0, false);
        GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight);
        GS60_Android_Main.game.setHudFlags(hudFlags, true);
        GS60_Android_Main.game.renderer.alpha = 255;
        // This check runs every frame, so a texture that lost its data is loaded again on the next
        // draw.
        if (this.overlayImage == null || !this.overlayImage.isLoaded()) {
            if (this.overlayImage == null) {
                this.overlayImage = new BitmapTexture();
            }
            this.overlayImage.load("/m2__store_frame2.png");
        }
        // The frame follows contentWidth2 and keeps a 1154:834 aspect. If that leaves under 5% of
        // the screen height free, it is refitted by height. Example: contentWidth2 1361 gives 1304
        // x 942; on a 900-high screen, 942 + 45 exceeds 900, so the height becomes 855 and the
        // width 855*1154/834 = 1183.
        int frameWidth = contentWidth2 * 1304 / 1361;
        int frameHeight = frameWidth * 834 / 1154;
        int screenHeight = GS60_Android_Main.game.screenHeight;
        int minMargin = screenHeight * 50 / 1000;
        if (frameHeight + minMargin > screenHeight) {
            frameHeight = screenHeight - minMargin;
            frameWidth = frameHeight * 1154 / 834;
        }
        // Centred in the panel horizontally, shifted by offsetX, and on the screen vertically.
        int left = offsetX + (panelWidth - frameWidth) / 2;
        int top = (screenHeight - frameHeight) / 2;
        if (this.dropShadowImage == null || !this.dropShadowImage.isLoaded()) {
            if (this.dropShadowImage == null) {
                this.dropShadowImage = new BitmapTexture();
            }
            this.dropShadowImage.load("/m2_store_pattern.png");
        }
        if (this.pregameBorderImage == null || !this.pregameBorderImage.isLoaded()) {
            if (this.pregameBorderImage == null) {
                this.pregameBorderImage = new BitmapTexture();
            }
            this.pregameBorderImage.load("/m2__pregame_border.png");
        }
        // Scales later drawing about the frame centre, with the pivot given in 14-bit coordinates,
        // so the panel grows from its middle.
        GS60_Android_Main.game.renderer.transform(scale, scale, frameWidth / 2 + left << 14, frameHeight / 2 + top << 14, 0);
        // The inset used here and below is the overlay height times 6/60, scaled by alpha. A
        // 60-pixel-high overlay at alpha 16384 gives 6 pixels. Clipping to the frame minus this
        // inset keeps the pattern inside the border.
        GS60_Android_Main.game.renderer.setClip(left + ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14),
                top + ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14),
                frameWidth - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2,
                frameHeight - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2, 1);
        int patternWidth = this.dropShadowImage.getWidth();
        int patternHeight = this.dropShadowImage.getHeight();
        // Tile the background pattern inside the frame border
        for (int y = ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) + top; y
                < top + frameHeight - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14); y += frameWidth * 150 / 1154
                * this.dropShadowImage.getHeight() / this.dropShadowImage.getWidth()) {
            // Tiles are frameWidth*150/1154 wide (150 pixels for a 1154-wide frame) and as tall as
            // the pattern's own aspect allows. Rows and columns run from the inset until they pass
            // the far inset, and the clip trims the last tile.
            int x = ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) + left;
            while (true) {
                if (x >= left + frameWidth - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14)) {
                    break;
                }
                int tileLeft = x << 14;
                int tileTop = y << 14;
                int tileWidth = frameWidth * 150 / 1154;
                x += tileWidth;
                int tileRight = x << 14;
                GS60_Android_Main.game.renderer.drawQuadTextured(this.dropShadowImage, tileLeft, tileTop, tileRight, tileTop, tileLeft,
                        this.dropShadowImage.getHeight() * tileWidth / this.dropShadowImage.getWidth() + y << 14, tileRight,
                        tileWidth * this.dropShadowImage.getHeight() / this.dropShadowImage.getWidth() + y << 14, 0, 0,
                        patternWidth << 14, patternHeight << 14, 8430750, 0, 0, 0);
            }
        }
        // Clipping ends here so the border drawn next over the tiles is not cut by the inset.
        GS60_Android_Main.game.renderer.disableScissor();
        int boxLeft = offsetX + (panelWidth - frameWidth) / 2;
        int boxTop = (GS60_Android_Main.game.screenHeight - frameHeight) / 2;
        // The overlay is nine-sliced with corners one third of its width and half its height.
        GS60_Android_Main.game.drawNineSlice(this.overlayImage, boxLeft, boxTop, frameWidth, frameHeight, this.overlayImage.getWidth(),
                this.overlayImage.getHeight(), this.overlayImage.getWidth() / 3, this.overlayImage.getHeight() / 2, 0, 0, 1, 13954795, alpha);
        // clipAndDraw is called for the full screen with 19002. The touch point is then tested
        // against the screen bounds.
        GS60_Android_Main.game.renderer.clipAndDraw(0, 0, GS60_Android_Main.game.screenWidth, GS60_Android_Main.game.screenHeight, 19002, 24);
        boolean touchInScreen;
        // The touch point is (bonus, moveCount2), compared with the rectangle shifted by the drag
        // origin, bounds inclusive. When game.active is false the result is always false.
        if (GS60_Android_Main.game.active) {
            int touchX = GS60_Android_Main.game.pointerX;
            int originX = GS60_Android_Main.game.dragOriginX;
            if (touchX >= 0 - originX && touchX <= 0 - originX + GS60_Android_Main.game.screenWidth) {
                int touchY = GS60_Android_Main.game.pointerY;
                int originY = GS60_Android_Main.game.dragOriginY;
                if (touchY >= 0 - originY && touchY <= 0 - originY + GS60_Android_Main.game.screenHeight) {
                    touchInScreen = true;
                } else {
                    touchInScreen = false;
                }
            } else {
                touchInScreen = false;
            }
        } else {
            touchInScreen = false;
        }
        GS60_Android_Main.game.contextState1 = touchInScreen;
        // The same test repeated for the frame rectangle writes contextState1 again, so the value
        // left after this method is whether the touch lies inside the frame.
        GS60_Android_Main.game.renderer.clipAndDraw(boxLeft, boxTop, frameWidth, frameHeight, 0, 25);
        boolean touchInFrame = true;
        if (GS60_Android_Main.game.active) {
            int touchX = GS60_Android_Main.game.pointerX;
            int originX = GS60_Android_Main.game.dragOriginX;
            if (touchX >= boxLeft - originX && touchX <= boxLeft - originX + frameWidth) {
                int touchY = GS60_Android_Main.game.pointerY;
                int originY = GS60_Android_Main.game.dragOriginY;
                if (touchY < boxTop - originY || touchY > boxTop - originY + frameHeight) {
                    touchInFrame = false;
                }
            } else {
                touchInFrame = false;
            }
        } else {
            touchInFrame = false;
        }
        GS60_Android_Main.game.contextState1 = touchInFrame;
        if (this.closeButton == null || !this.closeButton.isLoaded()) {
            if (this.closeButton == null) {
                this.closeButton = new BitmapTexture();
            }
            this.closeButton.load("/m2_close_x.png");
        }
        // The close icon's corner sits 20/256 of the overlay height in from the right edge and
        // 14/256 down from the top. Each is moved back by half of the 57/256 extent, and all three
        // are scaled by alpha.
        int closeX = boxLeft + frameWidth - ((int) ((long) (this.overlayImage.getHeight() * 20 / 256 << 14) * alpha >> 14) >> 14)
                - ((int) ((long) (this.overlayImage.getHeight() * 57 / 256 << 14) * alpha >> 14) >> 14) / 2;
        int closeY = ((int) ((long) (this.overlayImage.getHeight() * 14 / 256 << 14) * alpha >> 14) >> 14) + boxTop
                - ((int) ((long) (this.overlayImage.getHeight() * 57 / 256 << 14) * alpha >> 14) >> 14) / 2;
        int closeImageWidth = this.closeButton.getWidth();
        int closeImageHeight = this.closeButton.getHeight();
        int screenW = GS60_Android_Main.game.screenWidth;
        // fullWidth and fullHeight add the margin fields around the screen size.
        int fullWidth = GS60_Android_Main.game.savedState + screenW + GS60_Android_Main.game.buyChipsVersion2;
        int screenH = GS60_Android_Main.game.screenHeight;
        int fullHeight = GS60_Android_Main.game.bottomMargin + screenH + GS60_Android_Main.game.hintCount3;
        int baseSize;
        // In landscape, the base size is 565/640 of fullHeight when the long side is at most
        // 22937/16384 (about 1.4) times the short side, and 615/640 beyond that. Otherwise it is
        // 585/640 of fullWidth. Example: fullHeight 640 at 16:9 gives 615, so the icon is
        // 615*90/985 = 56 pixels.
        if (screenW > screenH) {
            baseSize = fullHeight * ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? 565 : 615) / 640;
        } else {
            if (screenH > screenW) {
                int aspect = (screenH << 14) / screenW;
            } else {
                int aspect = (screenW << 14) / screenH;
            }
            baseSize = fullWidth * 585 / 640;
        }
        int closeSize = baseSize * 90 / 985;
        // drawSprite gets the icon box twice, with 19001 and the scaled 57/256 extent. The quad
        // then stretches the whole icon texture over the closeSize square in white.
        GS60_Android_Main.game.drawSprite(closeX, closeY, closeSize, closeSize, closeX, closeY, closeSize, closeSize, 19001, 50,
                (int) ((long) (this.overlayImage.getHeight() * 57 / 256 << 14) * alpha >> 14) >> 14);
        GS60_Android_Main.game.renderer.drawQuadTextured(this.closeButton, closeX << 14, closeY << 14, closeX + closeSize << 14, closeY << 14,
                closeX << 14, closeY + closeSize << 14, closeX + closeSize << 14, closeY + closeSize << 14, 0, 0,
                closeImageWidth << 14, closeImageHeight << 14, 16777215, 0, 0, 0);
        GS60_Android_Main.game.renderer.popMatrix();
        // The header band is 36/256 of the overlay height, scaled by alpha. The pregame border
        // fills the rest of the frame below it.
        int headerHeight = (int) ((long) (this.overlayImage.getHeight() * 36 / 256 << 14) * alpha >> 14) >> 14;
        GS60_Android_Main.game.drawNineSlice(this.pregameBorderImage, boxLeft + 0, boxTop + headerHeight + 0, frameWidth + 0,
                frameHeight - headerHeight + 0, this.pregameBorderImage.getWidth(), this.pregameBorderImage.getHeight(),
                this.pregameBorderImage.getWidth() / 3, this.pregameBorderImage.getHeight() / 3, 0, 0, 1, 16777215, alpha);
        int panelTop = (GS60_Android_Main.game.screenHeight - frameHeight) / 2;
        GS60_Android_Main.game.font.matchVariant(13954795, 4735026, 0);
        GS60_Android_Main.game.drawScaledText("Preview", boxLeft,
                ((int) ((long) (this.overlayImage.getHeight() * 40 / 256 << 14) * alpha >> 14) >> 14) + panelTop
                - ((int) ((long) (this.overlayImage.getHeight() * 48 / 256 << 14) * alpha >> 14) >> 14) / 2, frameWidth,
                (int) ((long) (this.overlayImage.getHeight() * 48 / 256 << 14) * alpha >> 14) >> 14, 1, 0);
        // Each selection goes through loadPreview first. Below, each image is drawn only when its
        // buttonImages entry is non-null and loaded, so an unfinished load leaves a gap instead of
        // failing.
        loadPreview(backSlot);
        loadPreview(auxIndex);
        loadPreview(altIndex);
        int innerLeft = boxLeft + ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14);
        // Horizontal layout is in 260ths of frame width and vertical layout in 188ths of frame
        // height: a gap of 10, a column of 50, and cards 30/188 of the frame height wide.
        int gap = frameWidth * 10 / 260;
        int columnWidth = frameWidth * 50 / 260;
        int halfColumn = columnWidth / 2;
        int cardWidth = frameHeight * 30 / 188;
        // cardInset centres the two adjacent cards on the left column, so they span from
        // halfColumn minus cardWidth to halfColumn plus cardWidth past the gap. For a 260 x 188
        // frame: gap 10, column 50, card 30, so the inset is 10 + 25 - 30 = 5.
        int cardInset = gap + halfColumn - 0 - cardWidth;
        int cardsLeft = innerLeft + cardInset;
        int cardsTop = frameHeight * 34 / 188 + panelTop;
        BitmapTexture frontImage = GS60_Android_Main.game.buttonImages[altIndex];
        if (frontImage != null && frontImage.isLoaded()) {
            // The front sheet is divided into 4 columns and 2 rows of cells. Two cells are drawn
            // side by side, with source values starting at twice and three times the cell width.
            // Each card is 42/188 of the frame height tall.
            int cellWidth = GS60_Android_Main.game.buttonImages[altIndex].getWidth() / 4;
            int cellHeight = GS60_Android_Main.game.buttonImages[altIndex].getHeight() / 2;
            BitmapTexture cardSheet = GS60_Android_Main.game.buttonImages[altIndex];
            int cardLeft = cardsLeft << 14;
            int cardTop = cardsTop << 14;
            int cardSpan = cardWidth << 14;
            int cardRight = cardLeft + cardSpan;
            int cardBottom = cardTop + (frameHeight * 42 / 188 << 14);
            int cellV = cellHeight << 14;
            int cellU = cellWidth << 14;
            GS60_Android_Main.game.renderer.drawQuadTextured(cardSheet, cardLeft, cardTop, cardRight, cardTop, cardLeft, cardBottom,
                    cardRight, cardBottom, cellWidth * 2 << 14, cellV, cellU, cellV, 16777215, 0, 0, 0);
            BitmapTexture secondSheet = GS60_Android_Main.game.buttonImages[altIndex];
            int secondLeft = cardsLeft + cardWidth + 0 << 14;
            int secondRight = secondLeft + cardSpan;
            GS60_Android_Main.game.renderer.drawQuadTextured(secondSheet, secondLeft, cardTop, secondRight, cardTop, secondLeft,
                    cardBottom, secondRight, cardBottom, cellWidth * 3 << 14, cellV, cellU, cellV, 16777215, 0, 0, 0);
        }
        if (this.previewBoxImage == null || !this.previewBoxImage.isLoaded()) {
            if (this.previewBoxImage == null) {
                this.previewBoxImage = new BitmapTexture();
            }
            this.previewBoxImage.load("/m2_store_preview_box.png");
        }
        int columnLeft = innerLeft + gap;
        int frontLabelTop = frameHeight * 77 / 188 + panelTop;
        int labelHeight = frameHeight * 19 / 188;
        // The Front label box sits 77/188 down and is 19/188 tall. Text takes 70% of the box
        // height and is centred by an equal inset: a 19-pixel box gives 13-pixel text and a
        // 3-pixel inset.
        GS60_Android_Main.game.measureSpriteWidth(this.previewBoxImage, columnLeft, frontLabelTop, columnWidth, labelHeight,
                this.previewBoxImage.getWidth(), this.previewBoxImage.getHeight(), this.previewBoxImage.getWidth() / 3,
                this.previewBoxImage.getHeight() / 3, 1, 16777215);
        int textHeight = labelHeight * 7 / 10;
        int textInset = (labelHeight - textHeight) / 2;
        GS60_Android_Main.game.font.matchVariant(13954795, 4735026, 0);
        int textLeft = columnLeft + textInset;
        int doubleInset = textInset * 2;
        int textWidth = columnWidth - doubleInset;
        GS60_Android_Main.game.drawScaledText("Front", textLeft, frontLabelTop + textInset, textWidth, textHeight, 1, 0);
        BitmapTexture backImage = GS60_Android_Main.game.buttonImages[auxIndex];
        if (backImage != null && backImage.isLoaded()) {
            int imageWidth = GS60_Android_Main.game.buttonImages[auxIndex].getWidth();
            int imageHeight = GS60_Android_Main.game.buttonImages[auxIndex].getHeight();
            // The back image is 36/188 by 49/188 of the frame height, centred on the column and
            // drawn from the whole texture.
            int backWidth = frameHeight * 36 / 188;
            int backLeft = halfColumn + columnLeft - backWidth / 2;
            int backTop = frameHeight * 102 / 188 + panelTop;
            BitmapTexture backSheet = GS60_Android_Main.game.buttonImages[auxIndex];
            GS60_Android_Main.game.renderer.drawQuadTextured(backSheet, backLeft << 14, backTop << 14, backLeft + backWidth << 14,
                    backTop << 14, backLeft << 14, backTop + frameHeight * 49 / 188 << 14, backLeft + backWidth << 14,
                    backTop + frameHeight * 49 / 188 << 14, 0, 0, imageWidth << 14, imageHeight << 14, 16777215, 0, 0, 0);
        }
        // The Back label sits 152/188 down. The Table label shares this row and the same text
        // inset and height.
        int backLabelTop = panelTop + frameHeight * 152 / 188;
        GS60_Android_Main.game.measureSpriteWidth(this.previewBoxImage, columnLeft, backLabelTop, columnWidth, labelHeight,
                this.previewBoxImage.getWidth(), this.previewBoxImage.getHeight(), this.previewBoxImage.getWidth() / 3,
                this.previewBoxImage.getHeight() / 3, 1, 16777215);
        int backTextTop = backLabelTop + textInset;
        GS60_Android_Main.game.drawScaledText("Back", textLeft, backTextTop, textWidth, textHeight, 1, 0);
        int tableLeft = innerLeft + (gap * 2 + columnWidth);
        int tableTop = panelTop + frameHeight * 36 / 188;
        BitmapTexture tableImage = GS60_Android_Main.game.buttonImages[backSlot];
        if (tableImage != null && tableImage.isLoaded()) {
            // The table area is the frame width left after three card insets and two card widths,
            // minus the border inset on each side. drawCard receives the centre of that area and
            // a height of 114/188.
            int areaWidth = frameWidth - cardInset * 3 - 0 - cardWidth * 2;
            int tableX = (areaWidth - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2) / 2 + tableLeft;
            int tableHeight = frameHeight * 114 / 188;
            drawCard(false, tableX, tableTop + tableHeight / 2,
                    areaWidth - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2, tableHeight,
                    backSlot, altIndex, auxIndex);
        }
        int tableAreaWidth = frameWidth - cardInset * 3 - 0 - cardWidth * 2
                - ((int) ((long) (this.overlayImage.getHeight() * 6 / 60 << 14) * alpha >> 14) >> 14) * 2;
        // The Table label is 85/260 of the frame width and centred in the table area.
        int tableButtonWidth = frameWidth * 85 / 260;
        int tableButtonLeft = tableLeft + (tableAreaWidth - tableButtonWidth) / 2;
        GS60_Android_Main.game.measureSpriteWidth(this.previewBoxImage, tableButtonLeft, backLabelTop, tableButtonWidth, labelHeight,
                this.previewBoxImage.getWidth(), this.previewBoxImage.getHeight(), this.previewBoxImage.getWidth() / 3,
                this.previewBoxImage.getHeight() / 3, 1, 16777215);
        GS60_Android_Main.game.drawScaledText(" Table ", tableButtonLeft + textInset, backTextTop, tableButtonWidth - doubleInset, textHeight, 1, 0);
        GS60_Android_Main.game.renderer.popMatrix();
    }

    /**
     * Draws the track and thumb in a strip scrollBarWidth wide at the right of the content, inset
     * by gridPaddingY. The clip height is contentHeight2 plus the banner height and hintCount3.
     * The thumb is drawn scrollShift below contentY with height scrollFillHeight, so any part
     * outside the strip is cut off.
     */
    public void drawScrollbar() {
        if (scrollBarBg == null || !scrollBarBg.isLoaded()) {
            if (scrollBarBg == null) {
                scrollBarBg = new BitmapTexture();
            }
            scrollBarBg.load("/m2_scrollbar_bg.png");
        }
        if (buttonImage == null || !buttonImage.isLoaded()) {
            if (buttonImage == null) {
                buttonImage = new BitmapTexture();
            }
            buttonImage.load("/m2_scrollbar_fill.png");
        }
        GS60_Android_Main.game.renderer.setClip(gridLeft2 + contentWidth2 - gridPaddingY - scrollBarWidth, contentY, scrollBarWidth,
                contentHeight2 + GS60_Android_Main.game.gameState.getVisibleBannerHeight() + GS60_Android_Main.game.hintCount3, 0);
        // The track takes its height from gridLeft and is tinted 6253931, while the thumb is drawn
        // in white.
        GS60_Android_Main.game.drawNineSlice(scrollBarBg, gridLeft2 + contentWidth2 - gridPaddingY - scrollBarWidth, contentY,
                scrollBarWidth, gridLeft, scrollBarBg.getWidth(), scrollBarBg.getHeight(), scrollBarBg.getWidth() / 3,
                scrollBarBg.getHeight() / 3, 0, 0, 1, 6253931, alpha);
        GS60_Android_Main.game.drawNineSlice(buttonImage, gridLeft2 + contentWidth2 - gridPaddingY - scrollBarWidth,
                contentY + scrollShift, scrollBarWidth, scrollFillHeight, buttonImage.getWidth(), buttonImage.getHeight(),
                buttonImage.getWidth() / 3, buttonImage.getHeight() / 3, 0, 0, 1, 16777215, alpha);
        GS60_Android_Main.game.renderer.disableScissor();
    }

    /**
     * Draws the content frame, then the tab for selectedIndex. The tab is placed from rowX,
     * footerY and fanWidth, carries its label and an optional badge, and overlaps the frame's top
     * edge.
     */
    public void drawRow() {
        int left = this.gridLeft2;
        int top = this.gridTop + this.gridOffsetX;
        int width = this.contentWidth2;
        // When the banner is visible, the frame is extended by twice the banner height plus
        // hintCount3.
        int height = panelHeight - gridOffsetX;
        GS60_Android_Main.game.drawNineSlice(frameColorImage, left, top, width,
                (GS60_Android_Main.game.gameState.isBannerShowing()
                        ? GS60_Android_Main.game.gameState.getVisibleBannerHeight() * 2 + GS60_Android_Main.game.hintCount3 : 0) + height,
                frameColorImage.getWidth(), frameColorImage.getHeight(), frameColorImage.getWidth() / 3,
                frameColorImage.getHeight() / 3, 0, 0, 1, colors[selectedIndex], alpha);
        // The pressed tab pulses between its two colors
        int tabColor = GS60_Android_Main.game.pendingAction2 == selectedIndex + 1025
                ? GS60_Android_Main.game.blendColor(colors[selectedIndex], altColors[selectedIndex],
                        GS60_Android_Main.game.sinTable((int) ((currentTime % 1000 << 14) / 1000 * 16384L >> 14)) + 16384, 32768)
                : colors[selectedIndex];
        // The pulse phase maps currentTime % 1000 onto 0..16384 (250 gives 4096), and the sinTable
        // value plus 16384 weights the blend out of 32768. The tab is drawn down to frameOverlap
        // plus tabOverlap past the frame top, but the clip below shows only frameOverlap + 1 of
        // that.
        int frameOverlap = (int) ((long) (frameColorImage.getWidth() * 14 / 128 << 14) * alpha >> 14) >> 14;
        int tabOverlap = (int) ((long) (cardFrontImage.getWidth() * 5 / 59 << 14) * alpha >> 14) >> 14;
        int tabHeight = this.gridOffsetX;
        int screenH = GS60_Android_Main.game.screenHeight;
        int screenW = GS60_Android_Main.game.screenWidth;
        // Label text is 63% of the tab height at aspect ratios up to 22937/16384 and 71% beyond.
        // It is centred after subtracting a 9/158 inset of the tab image width.
        int textHeight = ((screenH > screenW ? (screenH << 14) / screenW : (screenW << 14) / screenH) <= 22937 ? 63 : 71) * tabHeight / 100;
        int textTop = (tabHeight - textHeight - ((int) ((long) (cardFrontImage.getWidth() * 9 / 158 << 14) * alpha >> 14) >> 14)) / 2;
        int textInset = this.gridOffsetX / 4;
        // Tabs are spaced fanWidth plus rowOffset apart: rowX 10, fanWidth 100 and rowOffset 8 put
        // tab 2 at 226.
        int tabLeft = this.rowX + (rowOffset + this.fanWidth) * selectedIndex;
        // The tab rectangle goes to clipAndDraw with selectedIndex + 1025, the same value
        // pendingAction2 is compared against to pick the pulsing colour.
        GS60_Android_Main.game.renderer.clipAndDraw(tabLeft, this.footerY, this.fanWidth, this.gridOffsetX, selectedIndex + 1025, 16);
        GS60_Android_Main.game.renderer.setClip(0, top - this.gridOffsetX, GS60_Android_Main.game.screenWidth,
                this.gridOffsetX + frameOverlap + 1, 0);
        int tabTop = this.footerY;
        GS60_Android_Main.game.drawNineSlice(cardFrontImage, tabLeft + 0, tabTop + 0, this.fanWidth + 0,
                top - tabTop + 0 + frameOverlap + tabOverlap, cardFrontImage.getWidth(), cardFrontImage.getHeight(),
                cardFrontImage.getWidth() / 3, cardFrontImage.getHeight() / 3, 0, 0, 1, tabColor, alpha);
        GS60_Android_Main.game.renderer.disableScissor();
        GS60_Android_Main.game.font.matchVariant(colors[selectedIndex], 16777215, 0);
        GS60_Android_Main.game.drawScaledText(tabLabels[selectedIndex], tabLeft + textInset, this.footerY + textTop,
                this.fanWidth - textInset * 2, textHeight, 1, 0);
        // A flagged tab gets a logo 5/50 of the tab height to its left, raised by 22/50 or 30/50
        // of that height depending on the aspect ratio. arrowOffset is passed through.
        if (GS60_Android_Main.game.badgeFlags[selectedIndex]) {
            int rowHeight = this.gridOffsetX;
            int badgeX = tabLeft - rowHeight * 5 / 50;
            int badgeTop = this.footerY;
            int badgeScreenH = GS60_Android_Main.game.screenHeight;
            int badgeScreenW = GS60_Android_Main.game.screenWidth;
            GS60_Android_Main.game.drawHintStar(badgeX, badgeTop - rowHeight
                    * ((badgeScreenH > badgeScreenW ? (badgeScreenH << 14) / badgeScreenW : (badgeScreenW << 14) / badgeScreenH) <= 22937 ? 22 : 30)
                    / 50, arrowOffset);
        }
    }

    /**
     * Clears contentLoaded. Only when the context animation state is 14 or 15 is it reset to 0 and
     * its sprites released; any other state is left untouched.
     */
    @Override
    public void onDestroy() {
        contentLoaded = false;
        CommandQueue contextState = GS60_Android_Main.game.contextState;
        int animState = contextState.animState;
        if (animState == 14 || animState == 15) {
            contextState.animState = 0;
            contextState.releaseSprites();
        }
    }

    /**
     * After beginUnload, releases this view's images and then every non-null buttonImages entry
     * below itemCount. updateCompletedFlags runs next, and mode 1 also drops all three
     * cellBuffers.
     */
    @Override
    public void onLevelStart(int mode) {
        GS60_Android_Main.game.beginUnload();
        releaseImages();
        int index = 0;
        GameEngine game;
        while (true) {
            // game is re-read on each pass, and the last value read is the one used for
            // updateCompletedFlags after the loop.
            game = GS60_Android_Main.game;
            if (index >= game.itemCount) {
                break;
            }
            BitmapTexture image = game.buttonImages[index];
            if (image != null) {
                image.release();
            }
            index++;
        }
        game.updateCompletedFlags();
        if (mode == 1) {
            for (int slot = 0; slot < 3; slot++) {
                cellBuffers[slot] = null;
            }
        }
    }

    // Command handler (onTick).
    /*
     * Handles input events for the screen where themes, tables, card fronts and card backs are
     * previewed, bought and applied. onTick dispatches on integer event codes. Single codes raise the
     * contentLoaded, closing2 and closing flags that start overlay animations, while code ranges carry
     * an item index as an offset from the range base. Codes nothing here matches go to
     * game.contextState. Buying spends coins from game.history value 0. Applying writes the chosen ids
     * into shared game fields and into the per-tab recent list cellFlags, and both can end with a
     * burst drawn over the item's grid button. Once busy is set, every later event is ignored.
     */
	public int contentIndex;
	public int itemIndex;
	// the out-of-coins offer is showing
	public int dragOffset;
	Screen activePanel;
	public int backSlot = 0;
	public int altIndex = 0;
	public int auxIndex = 0;
	public int lastSelectedSlot = -1;

	// Routes menu events: tab switches, previews, purchases, applying content and leaving the screen.
	@Override
	public void onTick(int eventtype) {
		// Allocated on every call and reused only to build asset file names.
		StringBuffer jsonBuf = new StringBuffer(1024);
		// busy is set when an item opens through gameSettings.openLevel, and nothing in this
		// method clears it.
		if (busy)
			return;

		// While the background renderer reports ready, every event goes to it and none of the
		// screen logic runs.
		if (game.backgroundRenderer.isShowing()) {
			if (game.backgroundRenderer.isShowing()) {
				game.backgroundRenderer.handleEvent(eventtype);
			}
			return;
		}

		// The back path runs for 19000, or for event 2 when nothing is open: context state 0, no
		// preview, no pressed item and no coin offer. Otherwise event 2 closes the first open
		// layer, in the order preview, pressed item, offer.
		if (!(eventtype == 19000 || (eventtype == 2
				&& game.contextState.animState == 0 && contentRequest < 0
				&& lastPressedIndex < 0 && !popupVisible))) {
			if (eventtype == 19001 || eventtype == 19002 || (eventtype == 2 && contentRequest >= 0)) {
				// The guard keeps repeated close events from restarting the close animation.
				if (!contentLoaded) {
					animFrame = 0;
					contentLoaded = true;
				}
			} else if (eventtype == 19019 || eventtype == 19020 || (eventtype == 2 && lastPressedIndex >= 0)) {
				if (!closing2) {
					midSlot = 0;
					closing2 = true;
				}
			} else if (eventtype == 19003 || eventtype == 19004 || (eventtype == 2 && popupVisible)) {
				if (!closing) {
					closing = true;
					idleCounter = 0;
				}
			} else if (eventtype == 19005) {
				// While game.storeBlocked is set, this code is ignored.
				if (!game.storeBlocked) {
					game.coinsDialog.returnScreen = game.activeScreen;
					game.musicPlayer.playSound(game.buttonUndo, 1, 0);
					game.setBounds(4, 300, 0, 0, 0, 0, 0);
					game.coinsDialog.notEnoughCoins = true;
					game.switchCanvas(game.coinsDialog);
				}
			} else if (eventtype == 100013) {
				ProfileStore event0 = game.analytics.newEvent("button:clicked");
				event0.putString("feature", "game");
				event0.putString("popup_type", "rewarded_RS_offer");
				event0.putString("action", "watch_ad");
				event0.release();

				game.recordPoint("rewarded_RS_offer", cardValue, 2);
			} else if (eventtype == 19006) {
				ProfileStore event1 = game.analytics.newEvent("button:clicked");
				event1.putString("feature", "game");
				event1.putString("popup_type", "rewarded_RS_OOC_offer");
				event1.putString("action", "watch_ad");
				event1.release();

				game.recordPoint("rewarded_RS_OOC_offer", cardValue, 1);
				if (!closing) {
					closing = true;
					idleCounter = 0;
				}
			} else if ((eventtype >= 1025 && eventtype <= 1030)) {
				// Tab codes count up from 1025, so 1025 selects tab 0 and 1028 selects tab 3;
				// cellCount is only used here as a temporary.
				cellCount = eventtype - 1025;
				if (selectedIndex != cellCount) {
					game.musicPlayer.playSound(game.buttonUndo, 1, 0);
					// The shared seen bits of the tab being left are copied into the local grid
					// before selectedIndex changes.
					for (int i = 0; i < 32; i++) {
						cellGrid[selectedIndex][i] = game.layoutGrid[selectedIndex][i];
					}
					if (selectedIndex != cellCount) {
						game.moveCount = 0;
						startTime = (int) SystemClock.uptimeMillis();
						// The assignment inside the argument sets selectedIndex before
						// refreshVisibleCount runs with it.
						refreshVisibleCount(selectedIndex = cellCount);
					}
					for (int i = 0; i < game.itemCount; i++) {
						if (game.buttonImages[i] != null) {
							game.buttonImages[i].release();
						}
					}
					// A new tab starts unscrolled, with no drag speed or gap.
					dragVelocity = 0;
					dragOffset = 0;
					cellGap = 0;
					layoutValid = true;
				}
			} else if ((eventtype >= 20000 && eventtype <= 29999)
					|| (eventtype >= 110000 && eventtype <= 119999)) {
				game.musicPlayer.playSound(game.selectSound, 1, 0);
				if (eventtype >= 20000 && eventtype <= 29999) {
					contentIndex = eventtype - 20000;
				} else if (eventtype >= 110000 && eventtype <= 119999) {
					if (!closing2) {
						midSlot = 0;
						closing2 = true;
						contentIndex = eventtype - 110000;
					}
				}
				// The preview starts from the currently applied table, front and back; the switch
				// below then replaces whichever one this tab shows.
				backSlot = mainSlot;
				altIndex = altSlot;
				auxIndex = auxSlot;
				// mark the previewed item as seen in the shared and the local grid
				switch (selectedIndex) {
					case 0:
						// a theme brings its linked table, front and back
						for (int link = 0; link < 3; link++) {
							int cardId3 = game.cardLinks[contentIndex][link];
							// A link equal to -2147483647 is empty and is skipped.
							if (cardId3 != -2147483647) {
								int typeId = game.cardIds[cardId3];
								if (typeId >= 6000 && typeId < 7000) {
									altIndex = cardId3;
								} else if (typeId >= 4000 && typeId < 5000) {
									backSlot = cardId3;
								} else if (typeId >= 5000 && typeId < 6000) {
									auxIndex = cardId3;
								}
							}
						}
						// The id modulo 1000 picks the bit: /32 gives the int and %32 the bit, so
						// id 4037 leaves 37, which is int 1, bit 5.
						game.layoutGrid[0][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						cellGrid[0][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						break;
					case 1:
						backSlot = contentIndex;
						game.layoutGrid[1][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						cellGrid[1][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						break;
					case 2:
						altIndex = contentIndex;
						game.layoutGrid[2][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						cellGrid[2][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						break;
					case 3:
						game.layoutGrid[3][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						cellGrid[3][game.cardIds[contentIndex] % 1000 / 32] |= 1 << game.cardIds[contentIndex] % 1000 % 32;
						game.soundOn2 = true;
						auxIndex = contentIndex;
						break;
				}
				contentLoaded = false;
				animFrame = 0;
				contentRequest = contentIndex;
				// Backdating the start by 1000 ms means the preview's elapsed time already reads
				// one second.
				animStartTime = (int) SystemClock.uptimeMillis() - 1000;
			} else if (eventtype >= 101000 && eventtype <= 109999) {
				// The pressed item is stored and its close flag cleared, so a later event 2 or
				// 19019/19020 can close it.
				lastPressedIndex = eventtype - 101000;
				midSlot = 0;
				closing2 = false;
			} else if ((eventtype >= 40000 && eventtype <= 49999)
					|| (eventtype >= 30000 && eventtype <= 39999)
					|| (eventtype >= 130000 && eventtype <= 139999)
					|| (eventtype >= 120000 && eventtype <= 129999)) {
				boolean purchased = false; // coins were spent on the item
				boolean revealItem = true; // scroll effect on the item's button
				// Codes in 30000–39999 and 120000–129999 buy an item; codes in 40000–49999 and
				// 130000–139999 only apply one.
				if ((eventtype >= 30000 && eventtype <= 39999) || (eventtype >= 120000 && eventtype <= 129999)) {
					if (eventtype >= 30000 && eventtype <= 39999) {
						itemIndex = eventtype - 30000;
					} else if (eventtype >= 120000 && eventtype <= 129999) {
						itemIndex = eventtype - 120000;
						if (!closing2) {
							midSlot = 0;
							closing2 = true;
							contentIndex = eventtype - 110000;
						}
					}
					game.musicPlayer.playSound(game.buttonHelp, 1, 0);
					// A network type of 0 is treated as offline; buying then stops with a dialog
					// and no burst.
					if (HttpConnector.getNetworkType() == 0) {
						if (GS60_Android_Main.activity != null) {
							GS60_Android_Main.activity.showPopupText(0, "Purchase Canceled", "Purchasing content requires an internet connection. Please try again later.", "Okay", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
						}
						revealItem = false;
					} else if (game.authPlatformValues[itemIndex] == 3) {
						String levelNum = game.levelNumValues[itemIndex];
						if (levelNum != null) {
							lastSelectedSlot = itemIndex;
							busy = true;
							game.gameSettings.launchPurchase(levelNum, 0);
						}
					} else if ((int) game.history.getValue(0) >= game.cardFreedom[itemIndex]) {
						purchased = true;
						game.musicPlayer.playSound(game.buttonHelp, 1, 0);
						game.history.addValue(0, -game.cardFreedom[itemIndex]);

						String reason;
						switch (selectedIndex) {
							case 0:
								reason = "themes";
								break;
							case 1:
								reason = "tables";
								break;
							case 2:
								reason = "card_fronts";
								break;
							case 3:
								reason = "card_backs";
								break;
							default:
								reason = "unknown";
						}
						// For a price of 250 the reward string is {"coins":250}.
						StringBuffer coinsJson = new StringBuffer(1024).append("{\"coins\":").append(game.cardFreedom[itemIndex]).append("}");

						ProfileStore reward = game.analytics.newEvent("reward:used");
						reward.putString("feature", "customization");
						reward.putString("source", reason);
						reward.putString("reward", coinsJson.toString());
						reward.release();

						onCardActivated(itemIndex);
						if (!game.introDone) {
							game.introDone = true;
						}
					} else {
						// With too few coins, the offer overlay opens through popupVisible, with
						// its close flag cleared so it can be closed later.
						closing = false;
						idleCounter = 0;
						popupVisible = true;
						ProfileStore event1 = game.analytics.newEvent("pop-up:opened");
						event1.putString("feature", "game");
						event1.putString("popup_type", "rewarded_RS_OOC_offer");
						event1.putLong("ads_ready", game.gameState.getAdTypeMask());
						event1.release();
						revealItem = false;
					}
				}
				// A successful purchase falls through to apply the bought item at once, keeping
				// the itemIndex set by the buy code.
				if (((eventtype >= 40000 && eventtype <= 49999) || (eventtype >= 130000 && eventtype <= 139999) || purchased)) {
					if (!purchased) {
						if (eventtype >= 40000 && eventtype <= 49999) {
							itemIndex = eventtype - 40000;
						}
						if (eventtype >= 130000 && eventtype <= 139999) {
							itemIndex = eventtype - 130000;
							if (!closing2) {
								midSlot = 0;
								closing2 = true;
								contentIndex = eventtype - 110000;
							}
						}
					}
					// Local image files are checked only when offline; online, the apply goes
					// ahead without the check.
					if (HttpConnector.getNetworkType() == 0) {
						// offline: the item's image files must already be on the device
						if (game.cardIds[itemIndex] >= 7000 && game.cardIds[itemIndex] < 8000) {
							int link = 0;
							while (true) {
								if (link >= 3)
									break;

								// The name is rs_asset__ plus the id, with an extra "a" for
								// 6000–6999 ids, tried as both .png and .jpg. For example, id 6012
								// gives rs_asset__6012a.png and rs_asset__6012a.jpg, and either
								// file is enough.
								jsonBuf.setLength(0);
								jsonBuf.append("rs_asset__");
								if (game.cardLinks[itemIndex][link] != -2147483647
										&& game.cardIds[game.cardLinks[itemIndex][link]] != -2147483647) {
									jsonBuf.append(game.cardIds[game.cardLinks[itemIndex][link]]);
									if (game.cardIds[game.cardLinks[itemIndex][link]] >= 6000 && game.cardIds[game.cardLinks[itemIndex][link]] < 7000) {
										jsonBuf.append("a");
									}
									jsonBuf.append(".png");
									String pngPath = jsonBuf.toString();
									jsonBuf.setLength(0);
									jsonBuf.append("rs_asset__");
									jsonBuf.append(game.cardIds[game.cardLinks[itemIndex][link]]);
									if (game.cardIds[game.cardLinks[itemIndex][link]] >= 6000 && game.cardIds[game.cardLinks[itemIndex][link]] < 7000) {
										jsonBuf.append("a");
									}
									jsonBuf.append(".jpg");

									String jpgPath = jsonBuf.toString();
									if (!(BitmapTexture.hasImageFile(pngPath) || BitmapTexture.hasImageFile(jpgPath))) {
										// Setting link to 0 marks the failure; a full pass through
										// the loop leaves link at 3.
										link = 0;
										break;
									}
								}
								link++;
							}
							// 0 only when a linked image is missing
							if (link == 0) {
								if (GS60_Android_Main.activity != null) {
									GS60_Android_Main.activity.showPopupText(0, "Error", game.inputState.getString(0, 985), "Okay", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
								}
								// Returning here skips both the apply and the burst.
								return;
							}
						} else {
							jsonBuf.setLength(0);
							jsonBuf.append("rs_asset__");
							jsonBuf.append(game.cardIds[itemIndex]);
							if (game.cardIds[itemIndex] >= 6000 && game.cardIds[itemIndex] < 7000) {
								jsonBuf.append("a");
							}
							jsonBuf.append(".png");
							String pngPath = jsonBuf.toString();

							jsonBuf.setLength(0);
							jsonBuf.append("rs_asset__");
							jsonBuf.append(game.cardIds[itemIndex]);
							if (game.cardIds[itemIndex] >= 6000 && game.cardIds[itemIndex] < 7000) {
								jsonBuf.append("a");
							}
							jsonBuf.append(".jpg");

							String jpgPath = jsonBuf.toString();
							if (!(BitmapTexture.hasImageFile(pngPath) || BitmapTexture.hasImageFile(jpgPath))) {
								if (GS60_Android_Main.activity != null) {
									GS60_Android_Main.activity.showPopupText(0, "Error", game.inputState.getString(0, 985), "Okay", 0, 0, 0, null, 0, 0, 0, null, 0, 0, 0);
								}
								return;
							}
						}
					}

					game.musicPlayer.playSound(game.applySound, 1, 0);
					contentIndex = itemIndex;
					boolean changed = false;

					// The id ranges follow the preview mapping: 4000s are tables in mainSlot,
					// 5000s backs in auxSlot, 6000s fronts in altSlot and 7000s themes in
					// baseSlot. queueCount is reset to -1 only when the shared value actually
					// changes.
					if (game.cardIds[itemIndex] >= 4000 && game.cardIds[itemIndex] < 5000) {
						game.soundEnabled = false;
						if (game.configSplitIds != game.cardIds[itemIndex]) {
							game.queueCount = -1;
							game.configSplitIds = game.cardIds[itemIndex];
						}
						mainSlot = itemIndex;
						changed = true;
					}
					if (game.cardIds[itemIndex] >= 5000 && game.cardIds[itemIndex] < 6000) {
						game.soundEnabled = false;
						if (game.currentRank != game.cardIds[itemIndex]) {
							game.queueCount = -1;
							game.currentRank = game.cardIds[itemIndex];
						}
						auxSlot = itemIndex;
						changed = true;
					}
					if (game.cardIds[itemIndex] >= 6000 && game.cardIds[itemIndex] < 7000) {
						game.soundEnabled = false;
						if (game.currentSuit != game.cardIds[itemIndex]) {
							game.queueCount = -1;
							game.currentSuit = game.cardIds[itemIndex];
						}
						altSlot = itemIndex;
						changed = true;
					} else if (game.cardIds[itemIndex] >= 7000 && game.cardIds[itemIndex] < 8000) {
						// Only a theme turns soundEnabled on and stores its own index in
						// queueCount, then applies all three linked parts.
						game.soundEnabled = true;
						baseSlot = itemIndex;
						game.queueCount = itemIndex;
						for (int link = 0; link < 3; link++) {
							int cardId4 = game.cardLinks[itemIndex][link];
							if (cardId4 != -2147483647) {
								int cardType = game.cardIds[cardId4];
								if (cardType >= 4000 && cardType < 5000) {
									game.configSplitIds = game.cardIds[cardId4];
									mainSlot = cardId4;
									// Right after a purchase, linked assets are not requested
									// here.
									if (!purchased) {
										game.requestCardAssets(cardId4);
									}
								} else if (cardType >= 5000 && cardType < 6000) {
									game.currentRank = game.cardIds[cardId4];
									auxSlot = cardId4;
									if (!purchased) {
										game.requestCardAssets(cardId4);
									}
								} else if (cardType >= 6000 && cardType < 7000) {
									game.currentSuit = game.cardIds[cardId4];
									altSlot = cardId4;
									if (!purchased) {
										game.requestCardAssets(cardId4);
									}
								}
							}
						}
						changed = true;
					}

					if (changed) {
						// push the item to the front of the recent list, dropping its older entry
						for (int pos = 7; pos > 0; pos--) {
							if ((cellFlags[selectedIndex][pos] = cellFlags[selectedIndex][pos - 1]) == (short) itemIndex) {
								cellFlags[selectedIndex][pos] = -1;
							}
						}
						cellFlags[selectedIndex][0] = (short) itemIndex;

						// Unlike the dialog calls, this one does not check activity for null.
						GS60_Android_Main.activity.logEvent("Change_Content", null, null);
						if (!game.introDone) {
							game.introDone = true;
						}
						game.refreshSlots(false, true);
						game.count();
					}
				}

				if (revealItem) {
					// count the visible buttons of this tab before the item
					int visibleBefore = 0;
					for (int i = 0; i < game.itemCount; i++) {
						int itemId = game.backColors[i];
						if (itemIndex == itemId) {
							break;
						}
						// A button counts when it belongs to this tab (angleTable equals tab + 1),
						// its active bit is set, and it is either visible or flagged by isFlagSet.
						if (itemId >= 0 && game.angleTable[itemId] == selectedIndex + 1
								&& (game.activeMask[itemId / 32] >> itemId % 32 & 1) == 1
								&& ((game.visibleMask[itemId / 32] >> itemId % 32 & 1) == 1 || game.isFlagSet(game.cardIds[itemId]))) {
							visibleBefore++;
						}
					}
					// hasExtraItem takes up the first cell. With 3 columns, 4 buttons before the
					// item and the extra cell, position 5 gives row 1, column 2.
					int row = (visibleBefore + (hasExtraItem ? 1 : 0)) / columnCount;
					int col = (visibleBefore + (hasExtraItem ? 1 : 0)) % columnCount;
					int cellW = cardHeight;
					int cellH = cardHeight2;
					int cellLeft = gridLeft2 + gridPaddingY + col * (cellW - cellInsetX);
					// The button's width, top offset and height are fixed fractions of the cell:
					// 200/410 of cardHeight, and 350/464 and 74/464 of cardHeight2.
					int buttonWidth = cardHeight * 200 / 410;
					int buttonLeft = cellLeft + (cardHeight - buttonWidth) / 2;
					int buttonTop = gridTop + gridOffsetX + gridPaddingY + row * (cellH - borderSize) + cardHeight2 * 350 / 464;
					// frameOffset moves the point up to follow the scrolled grid.
					buttonTop -= frameOffset;
					int buttonHeight = cardHeight2 * 74 / 464;
					playBurst(buttonLeft + buttonWidth / 2, buttonTop + buttonHeight / 2);
				}

				return;
			} else {
				// Any other code is left to the shared context state handler.
				game.contextState.onEvent(eventtype);
			}
		} else {
			game.musicPlayer.playSound(game.backSound, 1, 0);
			if (activePanel == game.homeScreen) {
				// The home screen is resumed with the pending dirty flag, which is then cleared so
				// it is passed only once.
				game.homeScreen.setPaused(false, dirty);
				dirty = false;
			}

			game.setBounds(5, 300, 0, 0, 0, 0, 1);
			if (activePanel == game.dialogData) {
				// After a game, or when value 7 is 1, the screen returns straight to the dialog
				// panel; otherwise an exit popup opens with initHooks as its callback.
				if (game.isAfterGame || game.getValueAt(7) == 1) {
					Screen panel = activePanel;
					Callback fallback = () -> releaseHooks();
					if (panel != null) {
						game.switchCanvas(panel);
					} else {
						fallback.get();
					}
				} else {
					game.gameState.showAdWithCallback("popup_exit", null, activePanel, () -> initHooks(), 0);
				}
			} else {
				// Other panels are returned to with no popup.
				game.switchCanvas(activePanel);
			}
		}
	}

    // Per-frame onReset, onProgress set-up, onSelect touches, preview loading.
    /*
     * Runs a card-preview screen whose state lives on the shared engine `GS60_Android_Main.game`. Each
     * frame, onReset clears the bits that mark which previews were requested, then draws the panel's
     * parts, any dialog or overlay, and the busy icon, and finally hands off to whichever panel
     * `activePanel` holds. loadPreview loads preview images into the engine's shared `buttonImages`
     * array when they are needed and counts them by type through addCount. drawCard shows a main
     * preview with a deal animation from drawCardGrid that repeats in a loop. onProgress resets music,
     * the timer and the layout, and when its argument is 1 it also resets the screen's counters and
     * buffers.
     */
    /**
     * Screen panel driven by the InactivityTimer callbacks. onReset runs the per-frame work, onSelect
     * takes touches, and onProgress does the setup.
     */
    public int slotState;
    public int typeFourCount;
    public int firstVisible;
    public int frameStartTime;
    public boolean unlockedState;
    public BitmapTexture previewImage;
    /**
     * Counted down by frameMillis in onReset while the engine's timeout is enabled.
     */
    public int autoTimeout = 0;
    public boolean pauseRequested;

    private static void initHooks() {}

    private static void releaseHooks() {}

    /**
     * Loads the preview for item `index` into the shared image slot at that index, and sets its
     * bit in `hasItemBits` even when the image is already loaded.
     */
    public void loadPreview(int index) {
        StringBuffer sb = new StringBuffer(1024);
        // Returns before the bitset and image arrays are touched, so out-of-range indexes cannot
        // cause an array error.
        if (index < 0 || index >= GS60_Android_Main.game.itemCount) return;

        int[] itemBits = GS60_Android_Main.game.hasItemBits;
        int word = index / 32;
        // Word `index/32`, bit `index%32`; for example, item 37 sets bit 5 of word 1. onReset
        // clears these words every frame, so the bits show which previews were asked for during
        // the current frame.
        itemBits[word] = itemBits[word] | (1 << (index % 32));
        BitmapTexture[] images = GS60_Android_Main.game.buttonImages;
        // When the image array does not exist, or the image is already loaded, nothing more
        // happens, so calling this every frame costs little.
        if (images != null && (images[index] == null || !images[index].isLoaded())) {
            int[] cardIds = GS60_Android_Main.game.cardIds;
            if (cardIds == null) return;

            int cardId = cardIds[index];
            String str = ".png";
            // Cards with an id of 7000 or more have no preview and are skipped. For the others,
            // the asset with the "/dl_" prefix is tried first and the plain "/rs_preview__" asset
            // is used as the fallback.
            if (cardId < 7000) {
                // Ids 4000-4999 ship as JPEG previews
                if (cardId >= 4000 && cardId < 5000) {
                    str = ".jpg";
                }

                sb.setLength(0);
                String path = sb.append("/dl_rs_preview__").append(GS60_Android_Main.game.cardIds[index]).append(str).toString();
                if (AssetRegistry.hasAsset(path)) {
                    if (GS60_Android_Main.game.buttonImages[index] == null) {
                        GS60_Android_Main.game.buttonImages[index] = new BitmapTexture();
                    }
                    GS60_Android_Main.game.buttonImages[index].load(path);
                    BitmapTexture loaded = GS60_Android_Main.game.buttonImages[index];
                    if (loaded != null && loaded.isLoaded()) {
                        drawCount++;
                        // Loaded images are counted by type only while the asset cache is the
                        // active screen.
                        if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.assetCache) {
                            addCount(1, index);
                        }
                    }
                } else {
                    sb.setLength(0);
                    String path2 = sb.append("/rs_preview__").append(GS60_Android_Main.game.cardIds[index]).append(str).toString();
                    if (AssetRegistry.hasAsset(path2)) {
                        if (GS60_Android_Main.game.buttonImages[index] == null) {
                            GS60_Android_Main.game.buttonImages[index] = new BitmapTexture();
                        }
                        GS60_Android_Main.game.buttonImages[index].load(path2);
                        BitmapTexture loaded2 = GS60_Android_Main.game.buttonImages[index];
                        if (loaded2 != null && loaded2.isLoaded()) {
                            drawCount++;
                            if (GS60_Android_Main.game.activeScreen == GS60_Android_Main.game.assetCache) {
                                addCount(1, index);
                            }
                        }
                    }
                }
            }
        }
    }

    // Animates the cards of a 7-column tableau flying in from the pile, using 14-bit fixed point.
    public boolean drawCardGrid(int cx, int cy, int width, int height, int elapsed, int diagonalImage, int cardImage, int cardCount) {
        // All sizes scale with `width`. At width 1000: margin 28, card width 137, card height 192
        // (90/64 of the width), row width 959. Seven cards plus two margins take 178/174 of the
        // width, so the gap comes out slightly negative (here (1000 − 1015)/6 = −2) and the cards
        // overlap by a pixel or two.
        int margin = (width * 5) / 174;
        int cardWidth = (width * 24) / 174;
        int cardHeight = (cardWidth * 90) / 64;
        int rowWidth = cardWidth * 7;
        int gap = (width - ((margin * 2) + rowWidth)) / 6;
        int rowStep = (height * 4) / 123;
        // Start time of each card's flight, in milliseconds from the start of the animation. It
        // begins at 1000 and goes up by 50 for each card drawn.
        int delay = 1000;
        int topInset = (width * 17) / 1000;
        int originX = margin + (cx - width / 2);
        int halfHeight = height / 2;
        // The pile sits in the bottom-left corner of the area, inset by the margin and `topInset`,
        // and every card flies from there.
        int originY = cy + halfHeight - topInset - cardHeight;
        // While cards are in flight (1000 ms to cardCount·50 + 1200 ms, which is 1000–2600 ms for
        // the 28 cards drawCard passes), the engine's `animStep` is limited to at most 16.
        if (elapsed >= 1000 && elapsed <= (cardCount * 50) + 1000 + 200) {
            GameEngine engine = GS60_Android_Main.game;
            if (16 < engine.animStep) {
                engine.animStep = 16;
            }
        }
        // Centers the seven columns and their six gaps on `cx`.
        int left = cx - (rowWidth + gap * 6) / 2;
        boolean missing = false;
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 7; col++) {
                // Only the cells with col ≥ row are drawn, which gives a triangle of 7+6+…+1 = 28
                // cards. Row r starts at column r, so the diagonal cell is the top card of each
                // column.
                if (col >= row) {
                    int targetX = left + (gap + cardWidth) * col;
                    int targetY = cy - halfHeight + topInset + rowStep * row;
                    int sinceStart = elapsed - delay;
                    // 16384 stands for 1.0, so a card whose flight has ended stays at its target.
                    int progress = 16384;
                    if (row == col) {
                        // Diagonal cards come from `diagonalImage`, read as a sheet of 4×2 frames.
                        // Column c uses frame column c%4 and frame row (c/4)%2, so columns 0–3 use
                        // the top half and columns 4–6 use the bottom half.
                        BitmapTexture image = GS60_Android_Main.game.buttonImages[diagonalImage];
                        if (image != null && image.isLoaded()) {
                            if (sinceStart >= 0) {
                                int dx = targetX - originX;
                                int distX = (dx < 0 ? -dx : dx) << 14;
                                int dy = targetY - originY;
                                int distY = (dy < 0 ? -dy : dy) << 14;
                                GameEngine engine = GS60_Android_Main.game;
                                long lx = distX;
                                long ly = distY;
                                engine.sqrt((int) ((lx * lx) >> 24) + (int) ((ly * ly) >> 24));
                                // Each flight lasts 200 ms. For example, 100 ms in gives
                                // 16384·100/200 = 8192, half way, and the card is drawn at origin
                                // + dx/2; adding 8192 before the shift rounds to the nearest
                                // pixel.
                                int step = (sinceStart << 14) / 200;
                                if (step <= 16384) {
                                    progress = step;
                                }
                                int drawX = originX + ((dx * progress + 8192) >> 14);
                                int drawY = originY + ((dy * progress + 8192) >> 14);
                                GameEngine drawEngine = GS60_Android_Main.game;
                                BitmapTexture sheet = drawEngine.buttonImages[diagonalImage];
                                drawEngine.drawSpriteScaled(sheet, drawX, drawY, cardWidth, cardHeight, (col % 4) * (sheet.getWidth() / 4),
                                        ((col / 4) % 2) * GS60_Android_Main.game.buttonImages[diagonalImage].getHeight() / 2,
                                        GS60_Android_Main.game.buttonImages[diagonalImage].getWidth() / 4, GS60_Android_Main.game.buttonImages[diagonalImage].getHeight() / 2,
                                        16777215, 0);
                            }
                        } else {
                            // A missing sheet does not stop the loop. The remaining cards are
                            // still placed, and the caller learns about the gap through the return
                            // value.
                            missing = true;
                        }
                    } else {
                        // Every card that is not on the diagonal draws the whole `cardImage`
                        // scaled to card size.
                        BitmapTexture image = GS60_Android_Main.game.buttonImages[cardImage];
                        if (image != null && image.isLoaded()) {
                            if (sinceStart >= 0) {
                                int dx = targetX - originX;
                                int distX = (dx < 0 ? -dx : dx) << 14;
                                int dy = targetY - originY;
                                int distY = (dy < 0 ? -dy : dy) << 14;
                                GameEngine engine = GS60_Android_Main.game;
                                long lx = distX;
                                long ly = distY;
                                engine.sqrt((int) ((lx * lx) >> 24) + (int) ((ly * ly) >> 24));
                                int step = (sinceStart << 14) / 200;
                                if (step <= 16384) {
                                    progress = step;
                                }
                                int drawX = originX + ((dx * progress + 8192) >> 14);
                                int drawY = originY + ((dy * progress + 8192) >> 14);
                                GameEngine drawEngine = GS60_Android_Main.game;
                                BitmapTexture back = drawEngine.buttonImages[cardImage];
                                drawEngine.drawSpriteScaled(back, drawX, drawY, cardWidth, cardHeight, 0, 0, back.getWidth(), GS60_Android_Main.game.buttonImages[cardImage].getHeight(), 16777215, 0);
                            }
                        } else {
                            missing = true;
                        }
                    }
                    // The delay goes up only for cells that are actually drawn, so the cards start
                    // one after another, 50 ms apart, in row-major order.
                    delay += 50;
                }
            }
        }
        // True when any image the triangle needs is not loaded yet.
        return missing;
    }

    public void playBurst(int x, int y) {
        // A handle of 0 means no effect was created, so the position is set only when the effect
        // exists.
        int effect = GS60_Android_Main.game.effectManager.spawnNamed("pe_type__foundation_pile_burst.json", 5, 0);
        if (effect != 0) {
            GS60_Android_Main.game.effectManager.findById(effect).setPosition(x, y);
        }
    }

    public void updateEffects() {
        // Moves layer 5 effects forward by the clamped frame time and then renders them.
        GS60_Android_Main.game.effectManager.applyToRange(5, 5, frameMillis);
        GS60_Android_Main.game.effectManager.updateRange(5, 5, 0, 0);
    }

    public void onHide() {}

    public void addCount(int amount, int index) {
        // The item's `angleTable` entry picks the counter. Types other than 2, 3 and 4 are
        // ignored.
        int type = GS60_Android_Main.game.angleTable[index];
        if (type == 2) {
            cellGap += amount;
        } else if (type == 3) {
            dragVelocity += amount;
        }
        if (type == 4) {
            typeFourCount += amount;
        }
    }

    public void drawCard(boolean flag, int x, int y, int width, int height, int mainImage, int diagonalImage, int cardImage) {
        // Milliseconds into the current animation loop. The uptime is cast to int, and a negative
        // result, as happens after that cast wraps, restarts the loop instead of drawing a wrong
        // frame.
        int elapsed = ((int) SystemClock.uptimeMillis()) - animStartTime;
        if (elapsed < 0) {
            animStartTime = (int) SystemClock.uptimeMillis();
            elapsed = 0;
        }
        // The loop lasts 4.4 s: about 1 s of waiting, the 28-card deal ending near 2.55 s, and
        // then the finished layout until the loop restarts.
        if (elapsed >= 4400) {
            animStartTime = (int) SystemClock.uptimeMillis();
            elapsed = 0;
        }
        loadPreview(mainImage);
        BitmapTexture bitmapTexture = GS60_Android_Main.game.buttonImages[mainImage];
        boolean missing;
        if (bitmapTexture != null && bitmapTexture.isLoaded()) {
            GameEngine engine = GS60_Android_Main.game;
            // The background image is bound as a second texture only for this quad and cleared
            // right after it, so other draws are not affected.
            engine.renderer.secondTexture = engine.bgImage;
            Renderer glRenderer = engine.renderer;
            BitmapTexture bitmapTexture2 = engine.buttonImages[mainImage];
            int halfWidth = width / 2;
            // The quad's corners and texture extent are in 14-bit fixed point (shifted left by
            // 14), centered on (x, y).
            int left = (x - halfWidth) << 14;
            int halfHeight = height / 2;
            int top = (y - halfHeight) << 14;
            int bottom = (y + halfHeight) << 14;
            int right = (x + halfWidth) << 14;
            glRenderer.drawQuadTextured(bitmapTexture2, left, top, right, top, left, bottom, right, bottom, 0, 0, bitmapTexture2.getWidth() << 14, GS60_Android_Main.game.buttonImages[mainImage].getHeight() << 14, 16777215, 0, 0, 0);
            GS60_Android_Main.game.renderer.secondTexture = null;
            missing = false;
        } else {
            missing = true;
        }
        loadPreview(diagonalImage);
        loadPreview(cardImage);
        // Any missing image, either the main one or a deal image, causes a loading icon to be
        // drawn over the center. Its side is min(screenWidth, screenHeight)·128/1536, so 90 px on
        // a 1080-pixel short side.
        if (drawCardGrid(x, y, width, height, elapsed, diagonalImage, cardImage, 28) | missing) {
            GameEngine engine2 = GS60_Android_Main.game;
            engine2.drawRotatedSprite(engine2.iconImage, x - ((engine2.screenHeight > engine2.screenWidth ? engine2.screenWidth : engine2.screenHeight) * 128) / 1536 / 2, y - ((engine2.screenHeight > engine2.screenWidth ? engine2.screenWidth : engine2.screenHeight) * 128) / 1536 / 2, ((engine2.screenHeight > engine2.screenWidth ? engine2.screenWidth : engine2.screenHeight) * 128) / 1536, ((engine2.screenHeight > engine2.screenWidth ? engine2.screenWidth : engine2.screenHeight) * 128) / 1536, 16777215, 0);
        }
    }

    @Override
    public void onProgress(int i) {
        // Runs on every call. Only the block for argument 1 resets the screen's counters.
        resetTimer();
        AssetRegistry.clear();
        GameEngine engine = GS60_Android_Main.game;
        // `fgCountValue` 1 means menu music is already playing, so the track is restarted only
        // when it differs.
        if (engine.fgCountValue != 1) {
            engine.musicPlayer.stopMusic();
            GS60_Android_Main.game.fgCountValue = 1;
            GS60_Android_Main.game.musicPlayer.startMusic("/menu_music");
        }
        onHide();
        if (i == 1) {
            ProfileStore analyticsEvent = GS60_Android_Main.game.analytics.newEvent("pop-up:opened");
            analyticsEvent.putString("feature", "game");
            analyticsEvent.putString("popup_type", "rewarded_RS_offer");
            analyticsEvent.putLong("ads_ready", GS60_Android_Main.game.gameState.getAdTypeMask());
            analyticsEvent.release();
            // Fresh buffers and zeroed type counters mean the addCount totals count only the
            // previews loaded after this point.
            for (int buffer = 0; buffer < 3; buffer++) {
                cellBuffers[buffer] = new int[1000];
            }
            cellGap = 0;
            typeFourCount = 0;
            dragVelocity = 0;
            lastFrameOffset = 0;
            active = true;
            GS60_Android_Main.game.moveCount = 0;
            busy = false;
            contentRequest = -1;
            slotState = 0;
            scanSlots();
            pendingMask = 15;
            refreshVisibleCount(slotState);
            startTime = (int) SystemClock.uptimeMillis();
            GameEngine engine2 = GS60_Android_Main.game;
            // `cacheDirty` makes sure `tallyItems` runs only the first time, until something
            // clears the flag.
            if (!engine2.cacheDirty) {
                engine2.cacheDirty = true;
                engine2.count();
            }
            animating = false;
            int value = GS60_Android_Main.game.getValueAt(47);
            cardValue = value;
            if (value <= 0) {
                cardValue = 100;
            }
            hasExtraItem = true;
        }
        BitmapTexture bgImage = GS60_Android_Main.game.bgImage;
        // The preview mask that drawCard binds as its second texture is loaded here if it is not
        // loaded yet.
        if (bgImage == null || !bgImage.isLoaded()) {
            if (GS60_Android_Main.game.bgImage == null) {
                GS60_Android_Main.game.bgImage = new BitmapTexture();
            }
            GS60_Android_Main.game.bgImage.load("mask__rs_preview__bg.png");
        }
        computeLayout();
    }

    @Override
    public void onReset() {
        GameEngine stateEngine = GS60_Android_Main.game;
        int state = stateEngine.screenState;
        // Moves the engine to state 5 whenever it is in any of states 2 to 5.
        if (state == 2 || state == 3 || state == 4 || state == 5) {
            stateEngine.dismiss(5);
        }
        int now = (int) SystemClock.uptimeMillis();
        frameStartTime = now;
        frameMillis = now - currentTime;
        currentTime = now;
        int delta = frameMillis;
        // Negative or very long gaps, such as the first frame when `currentTime` is still 0, are
        // treated as 200 ms, so animations and timers never jump further than that.
        if (delta < 0 || delta > 200) {
            frameMillis = 200;
        }
        GameEngine engine = GS60_Android_Main.game;
        if (engine.hasError && !engine.dragEnabled) {
            engine.hasError = false;
            engine.autoPlayMoves();
        }
        GS60_Android_Main.game.updateMenuBackgrounds();
        // The previous HUD flags are kept and put back near the end of the frame, so the changes
        // made here last only for this frame's drawing.
        int maxID = GS60_Android_Main.game.setHudFlags(15, false);
        int word = 0;
        GameEngine engine2;
        while (true) {
            engine2 = GS60_Android_Main.game;
            // Clears words 0 to itemCount/32, both included. For example, 64 items clear three
            // words, so `hasItemBits` must have at least that many entries.
            if (word >= (engine2.itemCount / 32) + 1) {
                break;
            }
            engine2.hasItemBits[word] = 0;
            word++;
        }
        if (engine2.timeoutEnabled) {
            autoTimeout -= frameMillis;
            // `autoTimeout` is not reset here, so the stat goes up on every frame while it stays
            // at zero or below.
            if (autoTimeout <= 0) {
                engine2.gameStats.sendSync(1);
            }
        }
        GS60_Android_Main.game.drawProfilePanel(true, false);
        computeLayout();
        GameEngine engine3 = GS60_Android_Main.game;
        // The back button reads "Home" when the panel to switch to is the dialog data, and "Back"
        // otherwise.
        engine3.drawBackButton(this.activePanel == engine3.dialogData ? "Home" : "Back", 19000);
        drawTabs();
        drawCards();
        drawRow();
        drawScrollbar();
        if (GS60_Android_Main.game.gameState.isBannerShowing()) {
            GS60_Android_Main.game.drawSlot(128);
        }
        updateEffects();
        if (lastPressedIndex >= 0) {
            drawPregameDialog();
        }
        // The overlay takes priority over the preview, and only one of the two is drawn per frame.
        // Closing starts once, when the context animation is running.
        if (popupVisible) {
            GameEngine engine4 = GS60_Android_Main.game;
            if (engine4.contextState.animState != 0 && !closing) {
                closing = true;
                idleCounter = 0;
            }
            drawNotEnoughCoinPopup();
        } else if (contentRequest >= 0) {
            drawPreview();
        }
        if (busy) {
            GameEngine engine5 = GS60_Android_Main.game;
            // Center-screen busy icon, the same size as the one drawCard uses, with its own tint
            // color.
            engine5.drawRotatedSprite(engine5.iconImage, (engine5.screenWidth / 2) - ((engine5.screenHeight > engine5.screenWidth ? engine5.screenWidth : engine5.screenHeight) * 128 / 1536) / 2, (engine5.screenHeight / 2) - ((engine5.screenHeight > engine5.screenWidth ? engine5.screenWidth : engine5.screenHeight) * 128 / 1536) / 2, ((engine5.screenHeight > engine5.screenWidth ? engine5.screenWidth : engine5.screenHeight) * 128) / 1536, ((engine5.screenHeight > engine5.screenWidth ? engine5.screenWidth : engine5.screenHeight) * 128) / 1536, 1760511, 0);
        }
        // `soundOn2` is cleared first, so `updateCompletedFlags` runs once per time the flag is
        // set.
        if (GS60_Android_Main.game.soundOn2 && GS60_Android_Main.game.animStep == 96) {
            GS60_Android_Main.game.soundOn2 = false;
            GS60_Android_Main.game.updateCompletedFlags();
        }
        GameEngine engine9 = GS60_Android_Main.game;
        int animState = engine9.contextState.animState;
        if (animState != 0 && animState != 14 && animState != 15 && engine9.activeScreen == this) {
            engine9.contextState.updateFrame();
        }
        GS60_Android_Main.game.backgroundRenderer.render();
        GS60_Android_Main.game.setHudFlags(maxID, true);
        GameEngine engine10 = GS60_Android_Main.game;
        // Before switching to the home screen, it is unpaused with any pending pause request, and
        // the request is then cleared so it is used only once.
        if (engine10.enabled) {
            if (activePanel == engine10.homeScreen) {
                engine10.homeScreen.setPaused(false, pauseRequested);
                pauseRequested = false;
            }
            GS60_Android_Main.game.switchCanvas(activePanel);
        }
        GS60_Android_Main.game.redrawScreen();
        checkInactivity();
    }

    @Override
    public void onSelect(int i) {
        // Touches go to the first handler that is active: the background renderer, then a running
        // context animation, then the render queue.
        if (GS60_Android_Main.game.backgroundRenderer.isShowing()) {
            GS60_Android_Main.game.backgroundRenderer.onTouch(i);
        } else if (GS60_Android_Main.game.contextState.animState != 0) {
            GS60_Android_Main.game.contextState.handleKey(i);
        } else if (!busy && !popupVisible && contentRequest < 0 && lastPressedIndex < 0) {
            renderQueue.onTouch(i);
        }
    }

    @Override
    public void onLevelEnd(int i) {}
}

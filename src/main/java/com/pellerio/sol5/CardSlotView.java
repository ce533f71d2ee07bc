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

import java.lang.reflect.Array;

// Store screen: tab labels, item ordering per tab, layout metrics and store image handling.
class CardSlotView extends InactivityTimer {
    /**
     * Bitmask of tabs whose ordering must be rebuilt; refreshVisibleCount acts only on a set bit
     * and clears it.
     */
    public int cooldown;
    public int bottomPad;
    /**
     * Index of the tab currently shown; drawTab uses it to pick counts and offsets, and
     * onCardActivated treats tab 0 as multi-member items.
     */
    public int selectedSlot;
    public int cardPadding;
    public int contentHeight;
    public int highlightedItem;
    public int highlightedTab;
    public int selectedFront;
    public int previewX;
    public int selectedBack;
    public int previewY;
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
    InactivityTimer parent;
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
    public int scrollFillHeight;
    public BitmapTexture buttonBgImage;
    public int scrollVelocity;
    public int columnCount;
    public BitmapTexture markerImage;
    public int animFrame;
    public int maxScroll;
    public BitmapTexture backgroundImage;
    public int animTimer;
    public int gridPaddingY;
    public BitmapTexture noticeImage;
    public int cardHeight;
    public BitmapTexture saleImage;
    public boolean dragging;
    public int cardHeight2;
    public BitmapTexture starImage;
    public boolean scrolling;
    public int cellInsetX;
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
    public int gridOffsetX;
    public int tabRowX;
    public int tabRowY;
    public ObjectPool scrollArea = new ObjectPool();
    /**
     * Per-tab item counts for up to six tabs, zeroed and refilled by scanSlots and read by drawTab
     * to size the grid.
     */
    public int[] cellIds = new int[6];
    /**
     * Index 5 stays null on squarer screens, where a single combined label is used at index 4.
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
        Engine engine = GS60_Android_Main.game;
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
            Engine engine = GS60_Android_Main.game;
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
        this.scrollArea.setFlags(8);
        this.scrollArea.setViewport(this.rowX, this.rowY, this.viewWidth, this.viewHeight);
        int[] counts = this.cellIds;
        int tab = this.selectedSlot;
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

        this.scrollArea.setExtent(1, this.contentHeight, this.currentOffsetsB[tab]);
    }

    // Moves the item to position target of the display order, shifting the entries between down by one
    public boolean insertSlot(int item, int target, int from) {
        if (from == -1) {
            from = 0;
            while (true) {
                Engine engine = GS60_Android_Main.game;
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
        Engine engine = GS60_Android_Main.game;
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
            Engine current = GS60_Android_Main.game;
            if (index >= current.itemCount) {
                break;
            }

            int id = current.cardIds[index];
            // The selected and initial values are set to the same index; if no item matches, both
            // keep their earlier values.
            if (id == current.configSplitIds) {
                this.selectedTable = index;
                this.initialTable = index;
            } else if (id == current.currentSuit) {
                this.selectedFront = index;
                this.initialFront = index;
            } else if (id == current.currentRank) {
                this.selectedBack = index;
                this.initialBack = index;
            }

            index++;
        }

        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 32; column++) {
                this.gridValues[row][column] = GS60_Android_Main.game.layoutGrid[row][column];
            }
        }

        Engine state = GS60_Android_Main.game;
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
            Engine scan = GS60_Android_Main.game;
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
        Engine engine = GS60_Android_Main.game;
        // This counter is incremented on every activation, before any branch.
        engine.abtestOdeeo++;
        int id = engine.cardIds[item];
        if (id == 3003) {
            engine.history.add(3, engine.authIdValues[item]);
        } else if (id == 3004) {
            engine.history.add(4, engine.authIdValues[item]);
        } else if (id == 3005) {
            engine.history.add(5, engine.authIdValues[item]);
        } else if (this.selectedSlot == 0) {
            for (int part = 0; part < 3; part++) {
                Engine current = GS60_Android_Main.game;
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
                Engine current = GS60_Android_Main.game;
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
        Engine after = GS60_Android_Main.game;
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
        Engine engine = GS60_Android_Main.game;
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

        Engine screen = GS60_Android_Main.game;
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
        Engine layout = GS60_Android_Main.game;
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
                    this.gridTop = headerTop + ((int) ((long) (layout.headerWidget.getSize() * 12 / 56 << 14) * GS60_Android_Main.game.scrollLimit >> 14) >> 14);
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
        Engine sizes = GS60_Android_Main.game;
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
        int tabsWidth = this.fanWidth * 4 - pad * 3;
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
        Engine last = GS60_Android_Main.game;
        int lastHeight = last.screenHeight;
        int lastWidth = last.screenWidth;
        int ratio = lastHeight > lastWidth ? (lastHeight << 14) / lastWidth : (lastWidth << 14) / lastHeight;
        int offset = this.gridOffsetX;
        // On longer screens minHeight is 1.3 times gridOffsetX; otherwise the two are equal.
        this.minHeight = ratio > 22937 ? offset * 13 / 10 : offset;
    }

    /**
     * Requests previews until previewCount reaches limit. A bundle (id 7000 to 7999) is previewed
     * through its members in the order table, back, front, with the limit checked before each, so
     * a bundle can be only partly previewed.
     */
    public void drawSlot(int item, int limit, boolean animate) {
        if (this.previewCount >= limit) {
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
                Engine engine = GS60_Android_Main.game;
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

            if (this.previewCount < limit) {
                this.loadPreview(table);
            }

            if (this.previewCount < limit) {
                this.loadPreview(back);
            }

            if (this.previewCount < limit) {
                this.loadPreview(front);
            }
        } else {
            this.loadPreview(item);
        }
    }
}

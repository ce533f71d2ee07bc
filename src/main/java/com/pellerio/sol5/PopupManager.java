package com.pellerio.sol5;

/// Builds, queues and renders the popup frames.
class PopupManager {
    private int lastActionId;
    public LayoutPart lastAction;

    private BitmapTexture[] images;
    private boolean[] imageUsed;
    /**
     * Queue of closed frames linked through parent. closeFrame appends at the tail and
     * advanceFrames takes from the head, so frames show in the order they were closed.
     */
    private Widget pendingFrames;
    /**
     * This is the frame under construction between openFrame and closeFrame. The add and set
     * methods dereference it, so calling them outside that window throws.
     */
    private Widget buildFrame;
    public Widget activeFrame;
    /**
     * dismissPopup sets this so that the next advanceFrames pass runs the texture cleanup even
     * when nothing else is queued.
     */
    private Widget closingFrame;
    public IconLabelWidget activePopup;
    private boolean clickLatched;
    private int nextFrameId;

    
    public PopupManager ()
    {
        images = new BitmapTexture[6];
        imageUsed = new boolean[6];
        pendingFrames = null;
        buildFrame = null;
        activeFrame = null;
        closingFrame = null;
        activePopup = null;
        // Label ids cycle through 998 values, -9999 up to -9002. See addLabel.
        lastActionId = -9999;
        clickLatched = false;
        nextFrameId = 1;
    }


    /// Advances pending frames into the active slot and
    /// disposes popup textures that no longer render.
    private void advanceFrames ()
    {
        // This runs only after a dismissal, or when the active slot is empty and a frame is
        // waiting.
        if (closingFrame != null || (activeFrame == null && pendingFrames != null)) {
            if (closingFrame != null) {
                closingFrame = null;
            }
            // Usage marks are cleared first. Only textures requested through getImage before the
            // release loop below keep their data.
            for (byte c=(byte)0; c<6; c = (byte)(c + 1)) {
                imageUsed[c] = false;
            }
            if (pendingFrames != null) {
                activeFrame = pendingFrames;
                pendingFrames = pendingFrames.parent;
                activeFrame.reset();
            }
            // Textures not requested since the clear are released. The entry stays in the array,
            // so getImage can load it again later.
            for (byte c=(byte)0; c<6; c = (byte)(c + 1)) {
                if (!imageUsed[c] && images[c] != null && images[c].isLoaded()) {
                    images[c].release();
                }
            }
        }
    }


    /// Appends one label leaf to the frame currently being built.
    public void addLabel (int value, String text, BitmapFont font, int offsetX, int offsetY, int width, int height, int maxValue, int flag)
    {
        // part type 4 is a group, part type 3 a popup entry
        LayoutPart group = buildFrame.modifiers;
        // Consecutive labels share the group on top of the stack. Any other top part, or an empty
        // stack, starts a new group.
        if (group == null || group.offset != 4) {
            group = new WrapContainer(0);
            group.next = buildFrame.modifiers;
            buildFrame.modifiers = group;
        }
        LayoutPart popupMenuPart = new IconLabelWidget(value, text, font, offsetX, offsetY, lastActionId, width, height, maxValue, flag);
        lastAction = popupMenuPart;
        // Wraps after 998 labels: -9002 gives (998 % 998) - 9999 = -9999, and -9999 gives -9998.
        lastActionId = (lastActionId + 9999 + 1) % 998 - 9999;
        // The top modifier is always a group at this point, so the cast holds.
        WrapContainer wrapContainer = (WrapContainer) buildFrame.modifiers;
        popupMenuPart.next = wrapContainer.firstChild;
        wrapContainer.firstChild = popupMenuPart;
    }


    /// Starts a new nested group inside the current frame.
    public void addGroup (int mode)
    {
        lastAction = new WrapContainer(mode);
        lastAction.next = buildFrame.modifiers;
        buildFrame.modifiers = lastAction;
    }


    /// Adds an absolute position modifier to the frame builder.
    public void addPosition (int xPosition, int yPosition)
    {
        lastAction = new ScaledImageSprite(xPosition, yPosition);
        lastAction.next = buildFrame.modifiers;
        buildFrame.modifiers = lastAction;
    }


    /// Adds a timing modifier to the frame builder.
    public void addFlag (int delay, int duration)
    {
        lastAction = new ScaledDelay(delay, duration);
        lastAction.next = buildFrame.modifiers;
        buildFrame.modifiers = lastAction;
    }


    /// Adds a text leaf to the frame currently being built.
    public void addText (String text, BitmapFont font, int xPosition, int yPosition, int width)
    {
        lastAction = new TextLabel(text, font, xPosition, yPosition, width);
        lastAction.next = buildFrame.modifiers;
        buildFrame.modifiers = lastAction;
    }


    /// Copies the value of the popup entries of the last
    /// pending frame onto that frame.
    public void linkPopupIds ()
    {
        // Only the tail, the most recently closed frame, is changed. If it has several entries,
        // the last one visited sets shadowColor.
        for (Widget frame=pendingFrames; frame!=null; frame=frame.parent) {
            if (frame.parent == null) {
                for (LayoutPart part = frame.modifiers; part != null; part = part.next) {
                    if (part.offset == 4) {
                        for (LayoutPart group2=((WrapContainer)part).firstChild; group2!=null; group2=group2.next) {
                            if (group2.offset == 3) {
                                frame.shadowColor = ((IconLabelWidget)group2).value;
                            }
                        }
                    }
                }
            }
        }
    }


    /// Runs the commands of the chosen popup entry and
    /// closes the active frame.
    public void dismissPopup ()
    {
        if (activePopup != null) {
            if (activePopup.width != 0) {
                // A zero width skips the queued command. maxValue serves both as the queued
                // command and as the one run directly.
                GS60_Android_Main.game.commandHandler.handleCommand(activePopup.maxValue, 0, 1, 0, activePopup.width, activePopup.height, true);
            }
            if (activePopup.maxValue != 0) {
                GS60_Android_Main.game.commandHandler.dispatch(activePopup.maxValue);
            }
        }
        // The latch survives while frames remain queued, so consumeClick keeps reporting the press
        // to the next popup.
        if (pendingFrames == null) {
            clickLatched = false;
        }
        closingFrame = activeFrame;
        activeFrame = null;
        activePopup = null;
    }


    /// Applies a custom placement to the frame with the given id.
    public void dispatchToFrame (int frameId, int left, int top, int AW, int AH)
    {
        Widget w = activeFrame;
        // frameId is compared against kind. The active frame is checked first, then the queue from
        // head to tail. Only the first match is placed, and no match does nothing.
        if (activeFrame == null || frameId != activeFrame.kind) {
            w = pendingFrames;
            while (true) {
                if (w == null) {
                    w = null;
                    break;
                }
                if (w.kind == frameId) {
                    break;
                }
                w = w.parent;
            }
        }
        if (w != null) {
            w.setCustomPlacement(left, top, AW, AH);
        }
    }


    /// Lazily loads a popup texture by utility index.
    public BitmapTexture getImage (int di)
    {
        // This also reloads an entry that was released earlier. di must be 0 to 5; any other value
        // throws on the array access.
        if (images[di] == null || !images[di].isLoaded()) {
            switch (di) {
                case 0:
                    if (images[0] == null) {
                        images[0] = new BitmapTexture();
                    }
                    images[0].load("/gen_popup__frame.png");
                    break;
                case 1:
                    if (images[1] == null) {
                        images[1] = new BitmapTexture();
                    }
                    images[1].load("/gen_popup__button_1.png");
                    break;
                case 2:
                    if (images[2] == null) {
                        images[2] = new BitmapTexture();
                    }
                    images[2].load("/gen_popup__button_2.png");
                    break;
                case 3:
                    if (images[3] == null) {
                        images[3] = new BitmapTexture();
                    }
                    images[3].load("/gen_popup__divider.png");
                    break;
                case 4:
                    if (images[4] == null) {
                        images[4] = new BitmapTexture();
                    }
                    images[4].load("/gen_popup__divider_2.png");
                    break;
                case 5:
                    if (images[5] == null) {
                        images[5] = new BitmapTexture();
                    }
                    images[5].load("/gen_popup__allow.png");
                    break;
            }
        }
        // Marks the texture as kept for the current advanceFrames pass.
        imageUsed[di] = true;
        return images[di];
    }


    /// Starts fading out the active frame and remembers the
    /// popup entry with the requested value.
    public void selectPopup (int value)
    {
        if (activeFrame != null) {
            activeFrame.startFade(false);
            // The last entry with a matching value wins. If none matches, activePopup keeps its
            // earlier value.
            for (LayoutPart group = activeFrame.modifiers; group != null; group = group.next) {
                if (group.offset == 4) {
                    for (LayoutPart group2 = ((WrapContainer)group).firstChild; group2 != null; group2 = group2.next) {
                        if (group2.offset == 3) {
                            IconLabelWidget clkOnPopup2 = (IconLabelWidget) group2;
                            if (clkOnPopup2.value == value) {
                                activePopup = clkOnPopup2;
                            }
                        }
                    }
                }
            }
        }
    }


    /// Updates and renders the active popup stack.
    public void updateFrames ()
    {
        if (activeFrame != null || pendingFrames != null) {
            // While any frame exists, the cursor is reset every update unless the active frame
            // carries flag 32.
            if (activeFrame == null || (activeFrame.flags & 32) == 0) {
                    GS60_Android_Main.game.resetCursor();
            }
        }
        // A queued frame is promoted only once the active slot is empty, so popups never overlap.
        if (activeFrame == null) {
            advanceFrames();
        }
        if (activeFrame != null) {
            activeFrame.render();
        }
    }

    /// Prepares styling for the frame currently being built.
    public void setFrameFlags (int backgroundId)
    {
        buildFrame.fadeAlpha = backgroundId;
    }

    /// Stores the scale factor of the frame being built.
    public void setFrameOffset (int scaleFactor)
    {
        buildFrame.scaleFactor = scaleFactor;
    }

    /// Releases the cached popup textures.
    public void releaseImages ()
    {
        for (int c=0; c<6; ++c) {
            if (images[c] != null) {
                images[c].release();
            }
        }
    }

    /// Opens a new build frame of the given kind and flags.
    public int openFrame (int kind, int flags)
    {
        // Any frame still being built is replaced without being queued. Ids start at 1 and only
        // increase.
        buildFrame = new Widget(kind, nextFrameId, flags);
        return nextFrameId++;
    }

    /// Closes the active build frame, reverses its command list
    /// back into render order, and appends it to the pending frames.
    public void closeFrame ()
    {
        Widget closing = buildFrame;
        // The builders prepend, so the list is reversed here to restore the order of the add
        // calls.
        LayoutPart mod = closing.modifiers;
        closing.modifiers = null;
        while (mod != null) {
            LayoutPart next = mod.next;
            mod.next = closing.modifiers;
            closing.modifiers = mod;
            // Group children were prepended by addLabel and need the same reversal.
            if (mod.offset == 4) {
                WrapContainer group = (WrapContainer) mod;
                LayoutPart child = group.firstChild;
                group.firstChild = null;
                while (child != null) {
                    LayoutPart childNext = child.next;
                    child.next = group.firstChild;
                    group.firstChild = child;
                    child = childNext;
                }
            }
            mod = next;
        }
        // Walk to the tail so that the queue stays first in, first out.
        if (pendingFrames != null) {
            Widget lastPending = pendingFrames;
            while (lastPending.parent != null) {
                lastPending = lastPending.parent;
            }
            lastPending.parent = closing;
        } else {
            pendingFrames = closing;
        }
        buildFrame = null;
    }

    /// Removes one queued frame from consideration.
    public void removeFrame (int frameId, int flags)
    {
        if (activeFrame != null && frameId == activeFrame.kind) {
            // Flag 0x10 closes at once and runs the chosen entry's commands. Otherwise the frame
            // only starts fading.
            if ((flags & 0x10) != 0) {
                dismissPopup();
            } else {
                activeFrame.startFade(false);
            }
            return;
        }
        Widget w = pendingFrames;
        if (pendingFrames == null) {
            return;
        }
        // Only the first queued frame of that kind is unlinked. Later frames of the same kind stay
        // queued.
        if (frameId == pendingFrames.kind) {
            pendingFrames = pendingFrames.parent;
            return;
        }
        while (w.parent != null) {
            Widget prev = w;
            w = w.parent;
            if (w.kind == frameId) {
                prev.parent = w.parent;
                return;
            }
        }
    }

    /// Returns true while any popup frame is active or pending.
    public boolean hasFrames ()
    {
        return activeFrame != null || pendingFrames != null;
    }

    /// Sets the size limit of the last added part.
    public void setLastActionValue (int value)
    {
        // Throws if no part has been added yet, since lastAction starts null.
        lastAction.sizeLimit = value;
    }

    /// Updates the active frame from pointer input.
    public boolean consumeClick (int actionDown)
    {
        boolean handled = false;
        if (activeFrame != null || pendingFrames != null) {
            // A press with actionDown 0 latches. Flag 32 on the active frame releases it at once.
            // Without frames this returns false and leaves the latch untouched.
            if (actionDown == 0) {
                clickLatched = true;
            }
            if (activeFrame != null && (activeFrame.flags & 32) != 0) {
                clickLatched = false;
            }
            handled = clickLatched;
        }
        return handled;
    }
}

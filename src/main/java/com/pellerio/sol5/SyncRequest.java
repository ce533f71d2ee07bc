/*
 * Builds the query strings for server sync commands and applies the server's reply to the shared
 * game state in GS60_Android_Main.game. sendSync chooses a command by mode and adds state through
 * appendStateParams. It then passes the text to sendQuery with a request code. parseResponse reads
 * named sections from the reply bytes, writes them back into game fields, and saves unless a
 * level-up is handled. The win_count list is written and read in the same order: 138 numbers, laid
 * out as six groups of 23 dealSlots counts.
 */
package com.pellerio.sol5;

class SyncRequest extends ServerRequest {
    /**
     * Set by the first userdata sync. While it is true, modes 1, 2 and 3 only mark syncSkipped and
     * return.
     */
    public boolean syncSent;

    public SyncRequest() {
    }

    @Override
    public void appendCardParams(StringBuffer buffer, int index) {
        buffer.append("&no_wheel_spin=1");
        buffer.append("&max_xp=");
        buffer.append(GS60_Android_Main.game.startTimeMs);
        // The winnable and double-boost flags are sent only when the item was granted and not yet
        // consumed.
        if (GS60_Android_Main.game.wonRound && !GS60_Android_Main.game.helpCanvas.winnableConsumed) {
            buffer.append("&winnable_given=1");
        }
        if (GS60_Android_Main.game.isExpired && !GS60_Android_Main.game.helpCanvas.doubleBoostConsumed) {
            buffer.append("&double_boost_given=1");
        }
        // Each applied id is sent only when it is positive and differs from its fixed value: 6065
        // for the front, 5065 for the back and 4065 for the background.
        if (GS60_Android_Main.game.currentSuit > 0 && GS60_Android_Main.game.currentSuit != 6065) {
            buffer.append("&applied_card_front=");
            buffer.append(GS60_Android_Main.game.currentSuit);
        }
        if (GS60_Android_Main.game.currentRank > 0 && GS60_Android_Main.game.currentRank != 5065) {
            buffer.append("&applied_card_back=");
            buffer.append(GS60_Android_Main.game.currentRank);
        }
        if (GS60_Android_Main.game.configSplitIds > 0 && GS60_Android_Main.game.configSplitIds != 4065) {
            buffer.append("&applied_bg=");
            buffer.append(GS60_Android_Main.game.configSplitIds);
        }
    }

    @Override
    public void appendStateParams(StringBuffer buffer, int textIndex, int flags) {
        buffer.append("&merge=");
        // Sends 0 when gameId2 is positive, otherwise 1.
        buffer.append(GS60_Android_Main.game.gameId2 > 0 ? 0 : 1);
        // The store list is sent when abtestOdeeo is positive or when either of the two low flag
        // bits is set.
        if (GS60_Android_Main.game.abtestOdeeo > 0 || (flags & 3) != 0) {
            buffer.append("&store=");
            buffer.append(GameEngine.STORE_FIRST);
            buffer.append(",");
            buffer.append(GameEngine.STORE_END);
            // The format is "&store=FIRST,END," followed by one value for each slot from
            // STORE_FIRST up to STORE_END - 1.
            for (int slot = GameEngine.STORE_FIRST; slot < GameEngine.STORE_END; slot++) {
                buffer.append(",");
                // Digits are collected least significant first, then written in reverse.
                StringBuffer digits = new StringBuffer(1024);
                long remaining = GS60_Android_Main.game.timestamps[slot];
                while (true) {
                    // The digit is appended before the loop test, so 0 is still written as "0".
                    // Example: 407 collects "704", which the reverse loop writes as "407".
                    digits.append(remaining % 10);
                    remaining /= 10;
                    if (remaining <= 0) {
                        break;
                    }
                }
                for (int pos = digits.length() - 1; pos >= 0; pos--) {
                    buffer.append(digits.charAt(pos));
                }
            }
        }
        buffer.append("&win_count=");
        // Index 0–22 holds firstCount of dealSlots 0–22, index 23–45 holds secondCount of the same
        // slots, and so on. Example: index 50 is thirdCount of dealSlots[4].
        for (int index = 0; index < 138; index++) {
            if (index > 0) {
                buffer.append(";");
            }
            if (index < 23) {
                buffer.append(GS60_Android_Main.game.dealSlots[index].firstCount);
            } else if (index < 46) {
                buffer.append(GS60_Android_Main.game.dealSlots[index - 23].secondCount);
            } else if (index < 69) {
                buffer.append(GS60_Android_Main.game.dealSlots[index - 46].thirdCount);
            } else if (index < 92) {
                buffer.append(GS60_Android_Main.game.dealSlots[index - 69].fourthCount);
            } else if (index < 115) {
                buffer.append(GS60_Android_Main.game.dealSlots[index - 92].fifthCount);
            } else if (index < 138) {
                buffer.append(GS60_Android_Main.game.dealSlots[index - 115].sixthCount);
            }
        }
        // Flag bit 2 appends text through writeText and sets pendingFlag.
        if ((flags & 2) != 0) {
            GS60_Android_Main.game.writeText(buffer, textIndex);
            pendingFlag = 1;
        }
    }

    @Override
    public void setResponseData(byte[] data, int dataLength) {
        // Only stores the reply; parsing happens in parseResponse.
        this.responseLength = dataLength;
        this.responseBody = data;
    }

    @Override
    public void sendSync(int mode) {
        GS60_Android_Main.game.gameStats.pendingFlag = 0;
        StringBuffer buffer = new StringBuffer(32767);
        buffer.setLength(0);
        // Modes 5 and 6 send an override sync, using request code 28 or 29.
        if (mode == 5 || mode == 6) {
            StringBuffer command = buffer.append("&cmd=cq_sync_overide");
            command.append("&overide_client_data=true");
            pendingFlag = 1;
            sendQuery(buffer.toString(), mode == 6 ? 29 : 28, 0);
        } else if (mode == 1 || mode == 3 || mode == 2) {
            // Skipped when a sync was already sent or gameId2 is 0; syncSkipped records which
            // outcome happened.
            if (this.syncSent || GS60_Android_Main.game.gameId2 == 0) {
                GS60_Android_Main.game.syncSkipped = true;
                return;
            }
            GS60_Android_Main.game.syncSkipped = false;
            this.syncSent = true;
            buffer.append("&cmd=cq_userdata_sync");
            // Modes 1 and 3 set bit 128 of dirtyFlags2; mode 2 leaves it alone.
            if (mode != 2) {
                GS60_Android_Main.game.dirtyFlags2 |= 128;
            }
            if (mode == 3) {
                buffer.append("&lastweek_ver=1");
            }
            // Flags 3 has both low bits set, so the store list is written and writeText runs with
            // index -1, which also sets pendingFlag.
            appendStateParams(buffer, -1, 3);
            // Request code 6 is used for mode 3, 5 for mode 2 and 4 for mode 1.
            sendQuery(buffer.toString(), mode == 3 ? 6 : mode == 2 ? 5 : 4, 0);
        } else if (mode == 4) {
            buffer.append("&db_row=").append(GS60_Android_Main.game.dbRow);
            buffer.append("&cmd=cq_login_mgr_swap");
            sendQuery(buffer.toString(), 27, 0);
        }
    }

    @Override
    public void parseResponse(byte[] data, int dataLength) {
        StringBuffer buffer = new StringBuffer(4096);
        // Move the amount held in slot 1 over to slot 0.
        long moved = (int) GS60_Android_Main.game.history.getValue(1);
        // Only a positive amount is moved; zero or a negative amount leaves both slots unchanged.
        if (moved > 0) {
            GS60_Android_Main.game.history.addValue(0, moved);
            GS60_Android_Main.game.history.addValue(1, -moved);
        }
        buffer.setLength(0);
        // Each applied id is overwritten only when its section is present in the reply.
        if (GS60_Android_Main.game.readSection("applied_card_front", data, dataLength, buffer, -1)) {
            GS60_Android_Main.game.currentSuit = GS60_Android_Main.game.parseInt(buffer, -1);
        }
        buffer.setLength(0);
        if (GS60_Android_Main.game.readSection("applied_card_back", data, dataLength, buffer, -1)) {
            GS60_Android_Main.game.currentRank = GS60_Android_Main.game.parseInt(buffer, -1);
        }
        buffer.setLength(0);
        if (GS60_Android_Main.game.readSection("applied_bg", data, dataLength, buffer, -1)) {
            GS60_Android_Main.game.configSplitIds = GS60_Android_Main.game.parseInt(buffer, -1);
        }
        GS60_Android_Main.game.refreshSlots(true, false);
        buffer.setLength(0);
        GS60_Android_Main.game.readSection("winnable_given", data, dataLength, buffer, -1);
        // A nonzero value sets the flag and marks the item unconsumed. Nothing here clears the
        // flag.
        if (GS60_Android_Main.game.parseInt(buffer, 0) != 0) {
            GS60_Android_Main.game.wonRound = true;
            GS60_Android_Main.game.helpCanvas.winnableConsumed = false;
        }
        buffer.setLength(0);
        GS60_Android_Main.game.readSection("double_boost_given", data, dataLength, buffer, -1);
        if (GS60_Android_Main.game.parseInt(buffer, 0) != 0) {
            GS60_Android_Main.game.isExpired = true;
            GS60_Android_Main.game.helpCanvas.doubleBoostConsumed = false;
        }
        buffer.setLength(0);
        GS60_Android_Main.game.readSection("lastweek_ver", data, dataLength, buffer, -1);
        int lastWeekVersion = GS60_Android_Main.game.parseInt(buffer, -1);
        // The -1 default means stackDepth changes only when a version was read.
        if (lastWeekVersion != -1) {
            GS60_Android_Main.game.stackDepth = lastWeekVersion;
        }
        boolean storeChanged = false;
        for (int slot = GameEngine.STORE_FIRST; slot < GameEngine.STORE_END; slot++) {
            buffer.setLength(0);
            GS60_Android_Main.game.findMarker("store", slot - GameEngine.STORE_FIRST, data, dataLength, buffer, -1);
            long storeValue = GS60_Android_Main.game.parseLong(buffer, 0L);
            // A zero value is skipped. A nonzero value is ORed into the local value, so bits are
            // only added. Example: local 5 and server 2 give 7. storeChanged is set whenever the
            // two values differ, even when the OR leaves the local value as it was, as with 3 and
            // 1. loadStore then runs once after the loop.
            if (storeValue != 0) {
                long[] stored = GS60_Android_Main.game.timestamps;
                long previous = stored[slot];
                if (previous != storeValue) {
                    storeChanged = true;
                }
                stored[slot] = storeValue | previous;
            }
        }
        if (storeChanged) {
            GS60_Android_Main.game.loadStore();
        }
        // Cleared after each reply, so a later appendStateParams sends the store list only when
        // its flags ask for it.
        GS60_Android_Main.game.abtestOdeeo = 0;
        buffer.setLength(0);
        if (GS60_Android_Main.game.readSection("win_count", data, dataLength, buffer, -1)) {
            int length = buffer.length();
            int slotIndex = 0;
            int value = 0;
            // Any non-digit character, including '-', ends the current number. Digits accumulate
            // in base 10, e.g. "12" gives 12. An empty field stores 0.
            // The end of the text ends the last number as a separator would.
            for (int pos = 0; pos <= length; pos++) {
                // Example: "3;;7" stores 3 in slot 0, 0 in slot 1 and 7 in slot 2. Fields past 138
                // are ignored, and slots beyond the last field keep their earlier values.
                int ch = pos < length ? buffer.charAt(pos) : 59;
                if (ch < 48 || ch > 57) {
                    if (slotIndex < 23) {
                        GS60_Android_Main.game.dealSlots[slotIndex].firstCount = value;
                    } else if (slotIndex < 46) {
                        GS60_Android_Main.game.dealSlots[slotIndex - 23].secondCount = value;
                    } else if (slotIndex < 69) {
                        GS60_Android_Main.game.dealSlots[slotIndex - 46].thirdCount = value;
                    } else if (slotIndex < 92) {
                        GS60_Android_Main.game.dealSlots[slotIndex - 69].fourthCount = value;
                    } else if (slotIndex < 115) {
                        GS60_Android_Main.game.dealSlots[slotIndex - 92].fifthCount = value;
                    } else if (slotIndex < 138) {
                        GS60_Android_Main.game.dealSlots[slotIndex - 115].sixthCount = value;
                    }
                    slotIndex++;
                    value = 0;
                } else {
                    value = (value * 10) + (ch - 48);
                }
            }
        }
        buffer.setLength(0);
        if (GS60_Android_Main.game.readSection("team", data, dataLength, buffer, -1)) {
            int team = GS60_Android_Main.game.parseInt(buffer, 0);
            // The team number is handed to boardState.checkLimit.
            GS60_Android_Main.game.boardState.checkLimit(team);
        }
        buffer.setLength(0);
        // The section only has to be present; its content is not read.
        if (GS60_Android_Main.game.readSection("team_updated", data, dataLength, buffer, -1)) {
            GS60_Android_Main.game.stateTooHigh = false;
        }
        // When checkLevelUp returns true, saveGame is not called.
        if (GS60_Android_Main.game.checkLevelUp(false)) {
            return;
        }
        GS60_Android_Main.game.saveGame(true);
    }
}

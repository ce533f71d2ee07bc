/*
 * Keeps the version of the terms the user last accepted (acceptedState) and the current version
 * (currentState), stored in a small file in app storage. The constructor calls load, which reads
 * the file and, when no current version was read, starts at version 1 and saves at once. A prompt
 * is due while the two versions differ. promptIfNeeded and consumeAgreePrompt decide whether to
 * prompt, and accept copies current into accepted. update moves the current version, and save
 * writes through a temp file that is renamed over the save file.
 */
package com.pellerio.sol5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class GdprConsentState {
    /**
     * Kept in memory as "agreement still required" but written to disk inverted, as an "agreed"
     * flag.
     */
    private boolean agreeRequired;
    /**
     * Last accepted version; 0 until something is read or accepted.
     */
    public int acceptedState;
    private int currentState;
    /**
     * dialogPending is set by promptIfNeeded and dialogShown by consumeAgreePrompt. Both are
     * cleared only by accept, and while either is set no further prompt is offered.
     */
    private boolean dialogPending;
    private boolean dialogShown;
    
    public GdprConsentState(final boolean requireAgree) {
        this.load(requireAgree);
        this.dialogShown = false;
        this.dialogPending = false;
    }
    
    /**
     * Returns true at most once until accept runs, and only while versions differ and agreement is
     * still required; it clears agreeRequired and marks the dialog shown.
     */
    public boolean consumeAgreePrompt() {
        if (this.dialogShown || this.dialogPending || this.currentState == this.acceptedState || !this.agreeRequired) {
            return false;
        }
        this.agreeRequired = false;
        return this.dialogShown = true;
    }
    
    public void accept() {
        this.dialogShown = (this.dialogPending = false);
        // Making the versions equal stops all prompts until update moves currentState again.
        this.acceptedState = this.currentState;
        this.save();
    }
    
    /**
     * Same wording as the agree popup in showPrompt, but with different colour values in its
     * markup spans.
     */
    public String getAgreeText() {
        return "By tapping on this screen, you indicate your acceptance and acknowledgement (respectively) of Examplesoft's {push c=85,164,231;cf=255,255,255;menu=-33;hs=999}Terms of Service{pop} and {push c=85,164,231;cf=255,255,255;menu=-34;hs=998}Privacy Policy{pop}.";
    }
    
    public void load(final boolean requireAgree) {
        // Stays null unless the file opens and its first byte is 1; in every other case the reads
        // below fall into the swallowed catch.
        InputStream inputStream = null;
        try {
            final InputStream bufferedInputStream = new BufferedInputStream(GS60_Android_Main.activity.openFileInput("gs60_gdpr.sav"));
            if (GS60_Android_Main.game.readUnsignedByte(bufferedInputStream) != 1) {
                // A file with another first byte is closed here and never read.
                bufferedInputStream.close();
            }
            else {
                inputStream = bufferedInputStream;
            }
        }
        catch (final Exception ex) {}
        try {
            // The first int is the value 1 that save writes; it is read and discarded.
            GS60_Android_Main.game.readInt(inputStream);
            // An exception partway through leaves the fields read so far in place and the rest at
            // their previous values.
            this.acceptedState = GS60_Android_Main.game.readInt(inputStream);
            this.currentState = GS60_Android_Main.game.readInt(inputStream);
            this.agreeRequired = !GS60_Android_Main.game.readBoolean(inputStream);
        }
        catch (final Exception ex2) {}
        if (inputStream != null) {
            try {
                inputStream.close();
            }
            catch (final Exception ex3) {}
        }
        // currentState 0 means nothing usable was read. Both branches start at version 1, and only
        // agreeRequired follows requireAgree. Example: first launch with requireAgree true gives
        // current 1, accepted 0 and agreeRequired true, so promptIfNeeded shows the Agree popup.
        if (this.currentState == 0) {
            if (requireAgree) {
                this.currentState = 1;
                this.agreeRequired = true;
            }
            else {
                this.currentState = 1;
                this.agreeRequired = false;
            }
            this.save();
        }
    }
    
    public boolean promptIfNeeded() {
        if (this.dialogShown || this.dialogPending || this.currentState == this.acceptedState) {
            return false;
        }
        // Marked pending before the popup is shown, so repeated calls do not stack popups.
        this.dialogPending = true;
        this.showPrompt();
        return true;
    }
    
    /**
     * Writes byte 1, int 1, acceptedState, currentState and the inverted agreeRequired to a temp
     * file in the cache dir, then renames it onto the save file. If the temp file cannot be
     * created, outputStream stays null, the write exceptions are swallowed and nothing is renamed.
     */
    public void save() {
        OutputStream outputStream = null;
        File tempFile = null;
        try {
            final File cacheDir = GS60_Android_Main.activity.getCacheDir();
            try {
                tempFile = File.createTempFile("gs60_loadsave__", ".tmp", cacheDir);
            }
            catch (IOException ex) {
                GS60_Android_Application.logError("GS60", "Failed create temp file gs60_loadsave__****.sav for: gs60_gdpr.sav");
                tempFile = null;
            }
            if (tempFile != null) {
                final OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
                GS60_Android_Main.game.writeByte(bufferedOutputStream, 1);
                outputStream = bufferedOutputStream;
            }
        }
        catch (final Exception ex2) {
            GS60_Android_Application.logError("GS60", "Exception save opening: gs60_gdpr.sav exception: " + ex2.getMessage());
        }
        try {
            GS60_Android_Main.game.writeInt(outputStream, 1);
            GS60_Android_Main.game.writeInt(outputStream, this.acceptedState);
            GS60_Android_Main.game.writeInt(outputStream, this.currentState);
            GS60_Android_Main.game.writeBoolean(outputStream, !this.agreeRequired);
        }
        catch (final Exception ex3) {}
        // If flush fails the temp file is deleted, so the rename below fails and is only logged.
        if (outputStream != null && tempFile != null) {
            try {
                outputStream.flush();
            }
            catch (final Exception ex4) {
                GS60_Android_Application.logError("GS60", "Exception flush: gs60_gdpr.sav exception: " + ex4.getMessage());
                tempFile.delete();
            }
            try {
                outputStream.close();
            }
            catch (final Exception ex5) {
                GS60_Android_Application.logError("GS60", "Exception close: gs60_gdpr.sav exception: " + ex5.getMessage());
            }
            final File fileStreamPath = GS60_Android_Main.activity.getFileStreamPath("gs60_gdpr.sav");
            // Recorded only for the log message on a failed rename.
            final boolean exists = fileStreamPath.exists();
            if (!tempFile.renameTo(fileStreamPath)) {
                GS60_Android_Application.logError("GS60", "Failed rename save temp file: " + tempFile.getPath() + " to: " + fileStreamPath + " exist: " + exists);
            }
            // After a successful rename the temp path no longer exists; after a failed one this
            // removes the leftover.
            tempFile.delete();
        }
    }
    
    public void showPrompt() {
        // The first prompt uses the Agree wording and clears agreeRequired, so any later prompt
        // uses the "Got it!" update wording.
        if (this.agreeRequired) {
            this.agreeRequired = false;
            if (GS60_Android_Main.activity != null) {
                GS60_Android_Main.activity.showPopupText(0, null, "By tapping \"Agree\" you indicate your acceptance and acknowledgement (respectively) of Examplesoft's {push c=109,141,230;cf=186,202,248;menu=-33;hs=999}Terms of Service{pop} and {push c=109,141,230;cf=186,202,248;menu=-34;hs=998}Privacy Policy{pop}.", "Agree", 0, 0, -32, null, 0, 0, 0, null, 0, 0, 0);
            }
        }
        else if (GS60_Android_Main.activity != null) {
            GS60_Android_Main.activity.showPopupText(0, null, "Please read our updated {push c=109,141,230;cf=186,202,248;menu=-33;hs=999}Terms of Service{pop} and {push c=109,141,230;cf=186,202,248;menu=-34;hs=998}Privacy Policy{pop}. By clicking the \"Got it!\" button below, you agree to the Terms of Service and acknowledge that the Privacy Policy applies.", "Got it!", 0, 0, -32, null, 0, 0, 0, null, 0, 0, 0);
        }
    }
    
    /**
     * Example: current 1, accepted 1, update(2) sets both to 2 and saves, with no prompt. Current
     * 2, accepted 2, update(3) sets only current to 3, so a prompt is due. Current 1, accepted 0,
     * update(1) changes nothing and does not save.
     */
    public void update(final int state) {
        final int current = this.currentState;
        int n = 0;
        // Acceptance of the first version carries over to the new one.
        if (current == this.acceptedState && current == 1) {
            this.acceptedState = state;
            n = 1;
        }
        if (current != state) {
            this.currentState = state;
            n = 1;
        }
        // Saves only when a field actually changed.
        if (n != 0) {
            this.save();
        }
    }
}

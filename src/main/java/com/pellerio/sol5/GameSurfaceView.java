/*
 * Hosts the game's GL surface and routes keys, touches and size changes to the shared game object,
 * holding the activity lock for key and touch handling. The Back key always goes to the game as a
 * BACK event. Other keys go to the game only in text mode: key-down through notifyInput and key-up
 * through handleCommand. In text mode a tap released inside the box rectangle toggles the soft
 * keyboard. Otherwise press, move and release become startDrag, updateDrag and endDrag.
 */
package com.pellerio.sol5;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

public class GameSurfaceView extends GLSurfaceView {
    /**
     * Set to true only by setReady; nothing in this class clears it or reads it.
     */
    public boolean ready;
    /**
     * Box rectangle in view pixels, used by onTouchEvent in text mode: a point is inside when
     * boxLeft <= x < boxLeft + boxWidth and boxTop <= y < boxTop + boxHeight.
     */
    int boxHeight;
    int boxLeft;
    int boxTop;
    int boxWidth;
    boolean pendingKeyboard;
    /**
     * Switches both key and touch handling between text entry and dragging.
     */
    boolean textMode;
    
    public GameSurfaceView(final Context context) {
        super(context);
        this.textMode = false;
        this.pendingKeyboard = false;
        this.initFocus();
    }
    
    private void initFocus() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Asks GLSurfaceView to keep the EGL context across pause where the device allows it, so
        // GL resources need not be rebuilt on resume.
        this.setPreserveEGLContextOnPause(true);
    }
    
    @Override
    public boolean onKeyDown(final int n, final KeyEvent keyEvent) {
        if (GS60_Android_Main.game != null) {
            synchronized (GS60_Android_Main.activity.lock) {
                // Back is checked before text mode, so it reaches the game in either mode, and
                // returning true keeps it from the superclass.
                if (n == KeyEvent.KEYCODE_BACK) {
                    GS60_Android_Main.game.onKeyEvent(GS60_Android_Main.BACK);
                    return true;
                }
                if (this.textMode) {
                    final int mapKey = this.mapKey(n, keyEvent.getUnicodeChar());
                    // -1 from mapKey means the key has no game meaning and is dropped.
                    if (mapKey != -1) {
                        GS60_Android_Main.game.notifyInput(mapKey);
                    }
                }
            }
        }
        // Forwarded keys still go on to the superclass; only Back is consumed.
        return super.onKeyDown(n, keyEvent);
    }
    
    @Override
    public boolean onKeyUp(final int n, final KeyEvent keyEvent) {
        // Unlike onKeyDown there is no game null check here, so this runs only safely once a game
        // object exists.
        synchronized (GS60_Android_Main.activity.lock) {
            if (this.textMode) {
                final int mapKey = this.mapKey(n, keyEvent.getUnicodeChar());
                if (mapKey != -1) {
                    GS60_Android_Main.game.handleCommand(mapKey);
                }
            }
        }
        return super.onKeyUp(n, keyEvent);
    }
    
    @Override
    protected void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
        super.onSizeChanged(n, n2, n3, n4);
        // While the game still needs starting, the new size is not passed on, even though the
        // superclass has already recorded it.
        if (GS60_Android_Main.game != null && GS60_Android_Main.game.needsStart) {
            return;
        }
        GS60_Android_Main.activity.setViewSize(n, n2);
        if (GS60_Android_Main.game != null) {
            GS60_Android_Main.activity.needsRefresh = true;
        }
    }
    
    /**
     * Returns 1 for Enter (keycode 66), 5 for Delete (67), otherwise the key's Unicode character
     * if non-zero, else -1. For example 'a' with Unicode 97 gives 97, and Shift with Unicode 0
     * gives -1.
     */
    public int mapKey(final int n, final int n2) {
        if (n == 66) {
            return 1;
        }
        if (n == 67) {
            return 5;
        }
        if (n2 != 0) {
            return n2;
        }
        return -1;
    }
    
    /**
     * Deliberately empty: the frames come from the GL renderer, not from a Canvas.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
    }
    
    /**
     * View pixels are used as game coordinates unchanged; toGameY does the same for y.
     */
    int toGameX(final int n) {
        return n;
    }
    
    int toGameY(final int n) {
        return n;
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        synchronized (GS60_Android_Main.activity.lock) {
            if (this.textMode) {
                // Action 1 is ACTION_UP, so the keyboard toggles on release. Example: with boxLeft
                // 100 and boxWidth 50, x 149 is inside and x 150 is not.
                if (motionEvent.getAction() == 1) {
                    final int n = (int)motionEvent.getX();
                    final int n2 = (int)motionEvent.getY();
                    if (n >= this.boxLeft && n2 >= this.boxTop && n < this.boxLeft + this.boxWidth && n2 < this.boxTop + this.boxHeight) {
                        ((InputMethodManager)GS60_Android_Main.activity.getSystemService("input_method")).toggleSoftInput(0, 0);
                    }
                }
            }
            else {
                final int n3 = (int)motionEvent.getX();
                final int n4 = (int)motionEvent.getY();
                final int action = motionEvent.getAction();
                // Actions 0, 1 and 2 are down, up and move; any other action, such as cancel, is
                // ignored. Each drag call is skipped while there is no game.
                if (action != 0) {
                    if (action != 1) {
                        if (action == 2 && GS60_Android_Main.game != null) {
                            GS60_Android_Main.game.updateDrag(this.toGameX(n3), this.toGameY(n4));
                        }
                    }
                    else if (GS60_Android_Main.game != null) {
                        GS60_Android_Main.game.endDrag(this.toGameX(n3), this.toGameY(n4));
                    }
                }
                else if (GS60_Android_Main.game != null) {
                    GS60_Android_Main.game.startDrag(this.toGameX(n3), this.toGameY(n4));
                }
            }
            // Every touch is consumed, so the later move and up events of a gesture keep coming to
            // this view.
            return true;
        }
    }
    
    @Override
    public boolean onTrackballEvent(final MotionEvent motionEvent) {
        synchronized (GS60_Android_Main.activity.lock) {
            // Trackball events are swallowed; the lock is taken but nothing is done.
            return true;
        }
    }
    
    /**
     * Hides the soft keyboard attached to this view's window token.
     */
    private void hideKeyboard() {
        ((InputMethodManager)GS60_Android_Main.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
    
    public void dismissKeyboard() {
        this.hideKeyboard();
    }
    
    public void setReady() {
        this.ready = true;
    }
}

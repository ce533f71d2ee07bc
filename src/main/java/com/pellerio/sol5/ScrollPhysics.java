/*
 * Tracks a two-axis scroll offset, with index 0 for x and 1 for y, driven by touch input and
 * advanced once per frame. start activates the tracker and resets it; setRange and clampAxis set
 * the view rectangle and the allowed range on each axis. onTouch moves position against the finger
 * while state is 1 and keeps the last four samples, then sets a release velocity and state 2 when
 * the touch ends. update turns state 2 back to 0, springs back any overshoot past the limits,
 * decays velocity and clamps, unless advanceFling takes over that frame. Flag bits choose
 * screen-to-view mapping (0x40), permit overshoot per axis (4<<axis) and turn off centring of
 * short content (16<<axis).
 */
package com.pellerio.sol5;

import android.os.SystemClock;

class ScrollPhysics {
  /**
   * Screen-space copy of the view rectangle, refreshed by update when flag 0x40 is set and used by
   * onTouch to map the pointer back into view space; a scaledWidth of 0, set by start and stop,
   * makes onTouch ignore touches until update has run.
   */
  public float scaledHeight;
  public float scaledWidth;
  public float scaledY;
  public float scaledX;
  /**
   * Scroll offset per axis, kept as double so small drag and decay steps accumulate; getPosition
   * rounds it.
   */
  public double[] position;
  public int[] lowerLimit;
  /**
   * Average of the screen width and height, taken in start, which sets how fast overshoot springs
   * back.
   */
  public int screenSize;
  public int[] upperLimit;
  public int[] pageOrigin;
  public int[] pageSize;
  public int[] pageCount;
  /**
   * Multiplied by the elapsed time in update, so it is in position units per time unit of elapsed.
   */
  private double[] velocity;
  /**
   * Set when spring-back moved the axis and cleared on touch-down; while set and the axis is
   * inside its limits, update zeroes its velocity.
   */
  private boolean[] axisMoved;
  public int[] viewOrigin;
  public int[] viewSize;
  private int[] dragOffset;
  /**
   * The last four touch samples, where index 0 is the oldest and index 3 the newest.
   */
  private int[] sampleTimes;
  private int[][] samplePositions;
  private int[] flingTarget;
  /**
   * Integer units per 1000 time units: 500 with an elapsed of 16 moves 500*16/1000 = 8.
   */
  private int[] flingVelocity;

  public boolean active;
  public int state;
  private boolean flinging;
  public int flags;

  /**
   * The range becomes 0 to contentSize minus viewSize. Content shorter than the view collapses the
   * range to one point: lowerLimit moves to minus half the slack, unless flag 16<<axis keeps it at
   * 0, and position is forced there. For example, a view of 480 and content of 400 give a slack of
   * 80, so both limits and position become -40.
   */
  public void clampAxis(int axis, int contentSize, int value) {
    this.position[axis] = (double)value;
    this.lowerLimit[axis] = 0;
    this.upperLimit[axis] = contentSize - this.viewSize[axis];
    if (contentSize < this.viewSize[axis]) {
      int slack = this.viewSize[axis] - contentSize;
      if ((this.flags & 16 << axis) == 0) {
        this.lowerLimit[axis] -= slack / 2;
      }

      this.upperLimit[axis] = this.lowerLimit[axis];
      if (this.position[axis] < (double)this.lowerLimit[axis]) {
        this.position[axis] = (double)this.lowerLimit[axis];
      }

      if (this.position[axis] > (double)this.lowerLimit[axis]) {
        this.position[axis] = (double)this.upperLimit[axis];
      }
    }

  }

  /**
   * Sets the limits to 0 through the view size on each axis until clampAxis sets them from the
   * content size.
   */
  public void setRange(int originX, int originY, int sizeX, int sizeY) {
    this.viewOrigin[0] = originX;
    this.viewOrigin[1] = originY;
    this.viewSize[0] = sizeX;
    this.viewSize[1] = sizeY;
    this.lowerLimit[0] = 0;
    this.upperLimit[0] = sizeX;
    this.lowerLimit[1] = 0;
    this.upperLimit[1] = sizeY;
  }

  public void setOrigin(int originX, int originY) {
    this.viewOrigin[0] = originX;
    this.viewOrigin[1] = originY;
  }

  /**
   * Steps run in a fixed order each frame. It refreshes the scaled rectangle, ends an interrupted
   * drag, lets a running fling take the whole frame, then applies spring-back, velocity decay and
   * the hard clamp on each axis.
   */
  public void update(int elapsed) {
    if (!this.active) {
      return;
    }

    if ((this.flags & 0x40) != 0) {
      this.scaledX = GS60_Android_Main.game.renderer.transformX(this.viewOrigin[0]);
      this.scaledY = GS60_Android_Main.game.renderer.transformY(this.viewOrigin[1]);
      this.scaledWidth = GS60_Android_Main.game.renderer.scaleWidth(this.viewSize[0]);
      this.scaledHeight = GS60_Android_Main.game.renderer.scaleHeight(this.viewSize[1]);
    }

    // If the game becomes inactive mid-drag, the drag ends with no velocity and the position is
    // clamped inside the limits.
    if (!GS60_Android_Main.game.active && this.state == 1) {
      this.state = 0;

      for(int axis = 0; axis < 2; ++axis) {
        if (this.position[axis] > (double)this.upperLimit[axis]) {
          this.position[axis] = (double)this.upperLimit[axis];
        }

        if (this.position[axis] < (double)this.lowerLimit[axis]) {
          this.position[axis] = (double)this.lowerLimit[axis];
        }
      }
    }

    if (this.advanceFling(elapsed)) {
      return;
    }

    if (this.state != 0) {
      if (16 < GS60_Android_Main.game.animStep) {
        GS60_Android_Main.game.animStep = 16;
      }
    }

    if (this.state == 2) {
      this.state = 0;
    }

    // Capping elapsed at 200 keeps the decay factor (400 - elapsed) / 400 at 0.5 or more, so
    // velocity never changes sign.
    if (elapsed < 0) {
      elapsed = 0;
    }

    if (elapsed > 200) {
      elapsed = 200;
    }

    for(int axis = 0; axis < 2; ++axis) {
      boolean overshooting = false;
      if (this.state != 1) {
        double overshoot = 0.0D;
        if (this.position[axis] < (double)this.lowerLimit[axis]) {
          overshoot = (double)this.lowerLimit[axis] - this.position[axis];
        }

        if (this.position[axis] > (double)this.upperLimit[axis]) {
          overshoot = (double)this.upperLimit[axis] - this.position[axis];
        }

        // When the range is a single point and the position is within 1 unit of it, snap exactly
        // to avoid endless sub-unit steps.
        if (overshoot <= 1.0D && overshoot >= -1.0D && this.upperLimit[axis] == this.lowerLimit[axis]) {
          this.position[axis] = (double)this.lowerLimit[axis];
          overshoot = 0.0D;
        }

        if (overshoot == 0.0D) {
          if (this.axisMoved[axis]) {
            this.velocity[axis] = 0.0D;
          }
        } else {
          if (16 < GS60_Android_Main.game.animStep) {
            GS60_Android_Main.game.animStep = 16;
          }

          overshooting = true;
          // The step is proportional to the overshoot: an elapsed of 16, an overshoot of 100 and a
          // screenSize of 600 give 16*100*600/70000, about 13.7.
          double step = (double)elapsed * overshoot * (double)this.screenSize / 70000.0D;
          // Spring back by at least one unit per update
          if (step < 0.0D) {
            if (step > -1.0D) {
              step = -1.0D;
            }
          } else {
            if (step < 1.0D) {
              step = 1.0D;
            }
          }

          // Limits the step to the overshoot so spring-back lands on the limit instead of passing
          // it.
          if (overshoot > 0.0D && step > overshoot) {
            step = overshoot;
          }

          if (overshoot < 0.0D && step < overshoot) {
            step = overshoot;
          }

          this.position[axis] += step;
          this.axisMoved[axis] = true;
        }

        if (this.velocity[axis] != 0.0D) {
          if (16 < GS60_Android_Main.game.animStep) {
            GS60_Android_Main.game.animStep = 16;
          }

          // Applies the decay once, or twice while overshooting. With an elapsed of 16 the factor
          // is 0.96, giving 0.9216 over two passes.
          for(int pass = 0; pass < (overshooting ? 2 : 1); ++pass) {
            this.velocity[axis] = this.velocity[axis] * (double)(400 - elapsed) / 400.0D;
          }

          double delta = (double)elapsed * this.velocity[axis];
          // Stops the motion once a frame would move it by less than about 0.1.
          if (delta < 0.10000000149011612D && delta > -0.10000000149011612D) {
            this.velocity[axis] = 0.0D;
            delta = 0.0D;
          }

          this.position[axis] += delta;
        }
      }

      // The hard clamp runs even during a drag; flag 4<<axis turns it off, leaving any overshoot
      // to the spring-back above.
      if ((this.flags & 4 << axis) == 0 && this.position[axis] < (double)this.lowerLimit[axis]) {
        this.position[axis] = (double)this.lowerLimit[axis];
      }

      if ((this.flags & 4 << axis) == 0 && this.position[axis] > (double)this.upperLimit[axis]) {
        this.position[axis] = (double)this.upperLimit[axis];
      }
    }

  }

  /**
   * A zero scaledWidth makes onTouch ignore input under flag 0x40 until update recomputes the
   * rectangle.
   */
  public void stop() {
    this.active = false;
    this.position[1] = 0.0D;
    this.position[0] = 0.0D;
    this.state = 0;
    this.scaledWidth = 0.0F;
  }

  /**
   * Returns true while a fling runs, so update skips the drag physics. Each axis snaps to its
   * target once it passes it, and the fling ends when both axes reach their targets or both
   * velocities are zero.
   */
  public boolean advanceFling(int elapsed) {
    if (this.flinging) {
      for(int axis = 0; axis < 2; ++axis) {
        this.position[axis] += (double)(this.flingVelocity[axis] * elapsed / 1000);
        if (this.position[axis] > (double)this.flingTarget[axis] && this.flingVelocity[axis] > 0 || this.position[axis] < (double)this.flingTarget[axis] && this.flingVelocity[axis] < 0) {
          this.position[axis] = (double)this.flingTarget[axis];
          this.flingVelocity[axis] = 0;
        }
      }

      if (this.position[0] == (double)this.flingTarget[0] && this.position[1] == (double)this.flingTarget[1] || this.flingVelocity[0] == 0 && this.flingVelocity[1] == 0) {
        this.flinging = false;
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Resets position and velocity but leaves the limits and view rectangle as they were.
   */
  public void start(int flags) {
    this.active = true;
    this.flinging = false;
    this.state = 0;

    for(int axis = 0; axis < 2; ++axis) {
      this.position[axis] = 0.0D;
      this.velocity[axis] = 0.0D;
    }

    this.screenSize = (GS60_Android_Main.game.screenWidth + GS60_Android_Main.game.screenHeight) / 2;
    this.scaledWidth = 0.0F;
    this.flags = flags;
  }

  /**
   * Action 0 starts a drag only inside the view rectangle, edges included. Action 1 moves the
   * position while dragging, and actions 2 and 3 end the drag.
   */
  public void onTouch(int action) {
    if (!this.active) {
      return;
    }

    int touchX = GS60_Android_Main.game.pointerX;
    int touchY = GS60_Android_Main.game.pointerY;
    int prevX = GS60_Android_Main.game.offsetY;
    int prevY = GS60_Android_Main.game.deckIndex;
    // Maps screen coordinates to view space. With viewOrigin 0, viewSize 400, scaledX 100 and
    // scaledWidth 800, a touchX of 500 maps to (500-100)*400/800 = 200.
    if ((this.flags & 0x40) != 0) {
      if (this.scaledWidth <= 0.01F) {
        return;
      }

      if (this.scaledHeight <= 0.01F) {
        return;
      }

      touchX = this.viewOrigin[0] + (int)(((float)touchX - this.scaledX) * (float)this.viewSize[0] / this.scaledWidth);
      touchY = this.viewOrigin[1] + (int)(((float)touchY - this.scaledY) * (float)this.viewSize[1] / this.scaledHeight);
      prevX = this.viewOrigin[0] + (int)(((float)prevX - this.scaledX) * (float)this.viewSize[0] / this.scaledWidth);
      prevY = this.viewOrigin[1] + (int)(((float)prevY - this.scaledY) * (float)this.viewSize[1] / this.scaledHeight);
    }

    int index;
    switch(action) {
      case 0:
        if (touchX >= this.viewOrigin[0] && touchY >= this.viewOrigin[1] && touchX <= this.viewOrigin[0] + this.viewSize[0] && touchY <= this.viewOrigin[1] + this.viewSize[1]) {
          this.state = 1;
          this.axisMoved[0] = this.axisMoved[1] = false;

          // Filling all four samples with the down point means a release with no movement gives
          // zero velocity.
          for(index = 0; index < 4; ++index) {
            this.sampleTimes[index] = GS60_Android_Main.game.eventCount;
            this.samplePositions[0][index] = touchX;
            this.samplePositions[1][index] = touchY;
          }
        }

        return;
      case 1:
        if (this.state == 1) {
          this.dragOffset[0] = touchX - prevX;
          this.dragOffset[1] = touchY - prevY;

          for(index = 1; index < 4; ++index) {
            this.sampleTimes[index - 1] = this.sampleTimes[index];
            this.samplePositions[0][index - 1] = this.samplePositions[0][index];
            this.samplePositions[1][index - 1] = this.samplePositions[1][index];
          }

          this.sampleTimes[3] = GS60_Android_Main.game.eventCount;
          this.samplePositions[0][3] = touchX;
          this.samplePositions[1][3] = touchY;

          for(index = 0; index < 2; ++index) {
            // Drag at half speed while outside the limits
            if (this.position[index] < (double)this.lowerLimit[index] || this.position[index] > (double)this.upperLimit[index]) {
              // Integer halving, so an offset of 7 becomes 3.
              this.dragOffset[index] /= 2;
            }

            // Subtracting makes the content follow the finger: moving right by 10 lowers the
            // position by 10.
            this.position[index] -= (double)this.dragOffset[index];
          }
        }

        return;
      case 2:
      case 3:
        if (this.state == 1) {
          // Velocity is the oldest sample minus the newest, divided by the time since the oldest
          // sample. This matches the sign of position moving against the finger; when duration is
          // not positive, the previous velocity is kept.
          int duration = (int)SystemClock.uptimeMillis() - this.sampleTimes[0];
          if (duration > 0) {
            this.velocity[0] = (double)(this.samplePositions[0][0] - this.samplePositions[0][3]) / (double)duration;
            this.velocity[1] = (double)(this.samplePositions[1][0] - this.samplePositions[1][3]) / (double)duration;
          }

          this.state = 2;
        }

        return;
      default:
    }
  }

  public int getPosition(int axis) {
    // Rounds half up for positive values, but the int cast truncates toward zero, so -2.7 gives
    // -2.
    return (int)(this.position[axis] + 0.5D);
  }

  public ScrollPhysics() {
    this.position = new double[2];
    this.lowerLimit = new int[2];
    this.upperLimit = new int[2];
    this.pageOrigin = new int[2];
    this.pageSize = new int[2];
    this.pageCount = new int[2];
    this.velocity = new double[2];
    this.axisMoved = new boolean[2];
    this.viewOrigin = new int[2];
    this.viewSize = new int[2];
    this.dragOffset = new int[2];
    this.sampleTimes = new int[4];
    this.samplePositions = new int[2][4];
    this.flingTarget = new int[2];
    this.flingVelocity = new int[2];
    this.active = false;
    this.state = 0;
  }
}

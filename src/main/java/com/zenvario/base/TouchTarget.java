package com.zenvario.base;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * A rectangular region on screen that tracks a single touch pointer and
 * reports a click when the touch is released inside its bounds.
 */
public abstract class TouchTarget {

    //--------------------------------------------------------------------------------------------------------------------------------

    public static int defaultColor = 0x88FFFFFF; // semi-transparent white

    //--------------------------------------------------------------------------------------------------------------------------------

    public boolean pressed = false;
    public int color = defaultColor;
    /**
     * An empty rectangle contains no point, so no touch is captured until bounds is set.
     */
    RectF bounds = new RectF();
    protected final DragCallback listener;
    // Touch handler stuff: pointerId is -1 if no active touch; lastX & Y are the (x,y) where the pointer was last updated
      // for this touch/pointer; deltaX is updated whenever new events are received for this pointer:
    int pointerId = -1;
    long downTime = 0;
    float downX = 0, downY = 0;
    long lastTime = 0;
    float lastX = 0, lastY = 0;
    float deltaX = 0; // previous x minus current x of the pointer on the last move event

    //--------------------------------------------------------------------------------------------------------------------------------

    /**
     * Callback that draws over the given part of the canvas.
     */
    public interface CanvasCallback {
        void draw( Canvas canvas, RectF bounds, float alpha );
    }

    //--------------------------------------------------------------------------------------------------------------------------------

    /**
     * Listener given to a touch target.
     */
    public interface DragCallback {
        void onDrag( TouchTarget target, RectF bounds, float distance, float velocity, int msSinceLast );
    }

    public TouchTarget( DragCallback listener ) {
        this.listener = listener;
    }

    //--------------------------------------------------------------------------------------------------------------------------------

    /**
     * Draws itself on the canvas.
     */
    public abstract boolean draw( Canvas canvas, float alpha, boolean pressed_only_for_visual_but_not_for_raycast, boolean pressed );

    /**
     * By default, TouchTarget is not selectable. Returns false in this case.
     */
    public boolean isSelectable() { return false; }

    //--------------------------------------------------------------------------------------------------------------------------------

    public void onPress() {
    }

    /**
     * Called when a touch is released inside the bounds. Does nothing by default.
     */
    public void onClick() {
    }

    // Touch event handlers: return false if the touchTarget was not affected.

    public boolean onUp( int pointerId, float x, float y ) {
        // Only the pointer that pressed this target can release it.
        if ( this.pointerId != pointerId ) { return false; }

        pressed = false;
        // The click depends only on the release point, so a touch that leaves the bounds and comes
        // back still clicks.
        if ( bounds.contains( x, y ) ) {
            onClick();
        }
        //: To start receiving drag events anew:
        this.pointerId = -1; lastX = lastY = 0; downX = downY = deltaX = 0;
        return true;
    }

    public boolean onMove( int pointerId, float x, float y ) {
        if ( this.pointerId == pointerId ) {
            // pressed follows whether the pointer is currently inside the bounds.
            pressed = bounds.contains( x, y ); //: in case the touch has moved out of the TouchTarget
            // deltaX is positive when the pointer moves left.
            deltaX = lastX - x;
            lastX = x; lastY = y;
            lastTime = SystemClock.uptimeMillis();
            return true;
        }
        else {
            return false;
        }
    }

    public boolean onDown( int pointerId, float x, float y ) {
        // Only one pointer is tracked at a time: a second finger is ignored while one is active,
        // and a touch outside the bounds is never captured.
        if ( this.pointerId == -1 && bounds.contains( x, y ) ) {
            pressed = true; this.pointerId = pointerId;
            lastX = x;
            lastY = y;
            downX = x; downY = y; deltaX = 0;
            // uptimeMillis is monotonic, so time differences are not affected by changes to the
            // wall clock.
            downTime = SystemClock.uptimeMillis();
            return true;
        }
        else {
            return false;
        }
    }
    //-----------------------------------------------------------------------------
}

/*
 * Draws a horizontal slider whose progress runs from 0 to 1 and reports every change through the
 * inherited drag listener. Touch sets progress from the finger's x on down, move and up. Focus
 * navigation works in steps: dispatch marks the slider focused, activate toggles an adjust mode,
 * and D-pad left and right then change progress by 0.05. draw rebuilds bounds from relativeBounds
 * each frame, so hit testing and progress mapping use the size from the last draw. The listener's
 * last argument is 0 for changes during a drag and 1 for a release or key step.
 */
package com.zenvario.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.List;

public class Slider extends TouchTarget implements FocusNavigationView.FocusableElement {
    RectF relativeBounds; // coordinates use the canvas width as the unit of measurement
    public float progress;
    String label; // empty string to indicate no label
    /**
     * True while in the adjust mode that activate toggles; handleKey ignores keys otherwise.
     */
    boolean active = false;
    boolean focused = false;

    /**
     * These paints are static and shared by all sliders, and draw recolours thumbPaint on each
     * call.
     */
    static Paint thumbPaint = new Paint() {{
        setAntiAlias(true);
        setColor(0x88FFFFFF);
    }};
    static Paint ringPaint = new Paint() {{
        setStyle(Paint.Style.STROKE);
        setAntiAlias(true);
        setColor(0xFFFFFFFF);
    }};
        static Paint labelPaint = new Paint() {{
            setColor(0xFFFFFFFF);
            setTextAlign(Paint.Align.LEFT);
            setShadowLayer(6, 0, 0, 0xFF000000);
        }};

    public Slider(DragCallback listener, RectF relativeBounds, String label, float initialProgress) {
        super(listener);
        this.label = label;
        this.relativeBounds = new RectF(relativeBounds);
        this.progress = initialProgress;
    }

    @Override
    public void dispatch(Object hotTarget) {
        // Losing focus also ends adjust mode.
        focused = (hotTarget == this);
        active &= focused;
    }

    @Override
    public boolean activate() {
        // Only a focused slider can toggle adjust mode.
        if (!focused) return false;
        active = !active;
        return true;
    }

    @Override
    public boolean handleKey(int keyCode) {
        if (!active) return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Steps of 0.05 clamped to the range, so 0.98 stepped right becomes 1.
            progress = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? Math.max(0, progress - 0.05f) : Math.min(1, progress + 0.05f);
            if (listener != null) {
                listener.onDrag(this, this.bounds, 0, 0, 1);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setListener(FocusNavigationView.ElementListener listener) {

    }

    @Override
    public boolean collectFocusables(List<FocusNavigationView.FocusElement> list) {
        list.add(new FocusNavigationView.FocusElement(this, this, this.bounds));
        return false;
    }

    @Override
    public FocusNavigationView.FocusElement getFocused() {
        return focused ? new FocusNavigationView.FocusElement(this, this, this.bounds) : null;
    }

    @Override
    public boolean onUp(int pointerId, float x, float y) {
            // Only the pointer that started the press can end it.
            if (this.pointerId != pointerId) return false;
            setProgressFromX(x);
            // The release sends the listener a 0 from setProgressFromX and then a 1 from
            // notifyChange.
            notifyChange();
            pressed = false;
            this.pointerId = -1;
            lastX = 0;
            lastY = 0;
            downX = 0;
            downY = 0;
            deltaX = 0;
            return true;
    }

    @Override
    public boolean onMove(int pointerId, float x, float y) {
        if (this.pointerId == pointerId) {
            setProgressFromX(x);
            // Positive when the finger moves left.
            this.deltaX = lastX - x;
            lastX = x;
            lastY = y;
            lastTime = SystemClock.uptimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(int pointerId, float x, float y) {
        // Only one pointer is tracked at a time, and -1 means none.
        if (this.pointerId != -1) {
            return false;
        }
        // Uses the bounds from the last draw.
        if (!bounds.contains(x, y)) return false;
        setProgressFromX(x);
        this.pressed = true;
        this.pointerId = pointerId;

        this.lastX = x;
        this.lastY = y;
        this.downX = x;
        this.downY = y;
        this.deltaX = 0;

        this.downTime = SystemClock.uptimeMillis();

        return true;
    }

    @Override
    public boolean draw(Canvas canvas, float alpha, boolean showFocus, boolean draggingGlobally) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        RectF whole = new RectF(0, 0, w, h);
        // All four edges scale by the canvas width, so on a 1000 by 600 canvas a relative top of
        // 0.5 lands at y 500.
        bounds = new RectF(
                whole.left + whole.width() * this.relativeBounds.left,
                whole.top + whole.width() * this.relativeBounds.top,
                whole.left + whole.width() * this.relativeBounds.right,
                whole.top + whole.width() * this.relativeBounds.bottom
        );
        // Hiding focus also leaves adjust mode.
        if (!showFocus && active) {
            active = false;
        }
        // The thumb turns white in adjust mode and otherwise uses the inherited colour.
        thumbPaint.setColor(active ? 0xffffffff : color);

        // The thumb travels inset by its radius so it stays inside bounds. Example: left 100,
        // width 500, height 50 gives radius 15, and progress 0.5 puts the centre at 100 + 15 + 0.5
        // × 470 = 350.
        float thumbRadius = this.bounds.height() * 0.3f;
        float x1 = bounds.left + thumbRadius + this.progress * (bounds.width() - 2 * thumbRadius);
        float y1 = bounds.top + bounds.height() * 0.65f;
        canvas.drawCircle(
                x1,
                y1,
                thumbRadius, thumbPaint);
        thumbPaint.setColor(color);
        // The track left of the thumb, a band from 60% to 70% of the height that ends at the
        // thumb's edge.
        if (x1 > bounds.left + bounds.height() * 0.1f)
         canvas.drawRoundRect(new RectF(bounds.left, bounds.top + bounds.height() * 0.6f,
                 x1 - thumbRadius, bounds.top + bounds.height() * 0.7f
                 ), bounds.height() * 0.049f, bounds.height() * 0.049f, thumbPaint);
        // The track right of the thumb, from its edge to the right of bounds.
        if (x1 < bounds.right - bounds.height() * 0.1f)
         canvas.drawRoundRect(new RectF(x1  + thumbRadius, bounds.top + bounds.height() * 0.6f,
                 bounds.right, bounds.top + bounds.height() * 0.7f
                 ), bounds.height() * 0.049f, bounds.height() * 0.049f, thumbPaint);
        // A ring shows while pressed, or while focused and shown but not in adjust mode.
        if (pressed || (showFocus && focused && !active)) {
            ringPaint.setStrokeWidth(bounds.height() * 0.04f);
            canvas.drawCircle(
                bounds.left + thumbRadius + this.progress * (bounds.width() - 2 * thumbRadius),
                bounds.top + bounds.height() * 0.65f,
                thumbRadius, ringPaint);
        }
        // An empty label draws no text, and label must not be null.
        if (!label.isEmpty()) {
            labelPaint.setTextSize(bounds.height() * 0.3f);
            canvas.drawText(label, bounds.left, bounds.top + bounds.height() * 0.28f, labelPaint);
        }
        return false;
    }

    public void notifyChange() {
        if (listener != null) {
            listener.onDrag(this, this.bounds, 0, 0,1);
        }
    }

    void setProgressFromX(float x) {
        float thumbRadius = this.bounds.height() * 0.3f;
        // Inverse of draw's thumb formula; with the same bounds, x 350 gives (350 − 100 − 15) /
        // 470 = 0.5 before clamping.
        progress = (x - bounds.left - thumbRadius) / (bounds.width() - 2 * thumbRadius);
        if (progress < 0) progress = 0;
        if (progress > 1) progress = 1;
        if (listener != null) {
            listener.onDrag(this, this.bounds, 0, 0,0);
        }
    }
}

/*
 * Draws a checkbox-style switch: a square box at the left of the button, which shows a check mark
 * when checked, with a label drawn by the thumb callback to its right. A click or key activation
 * flips checked and reports 1 or 0 through the listener's onDrag. Its paints are static and shared
 * by every instance, so draw returns the fill colour to its default after each change.
 */
package com.zenvario.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class ToggleSwitch extends TouchTarget {

    /**
     * Shared fill paint. draw tints it with the inherited color for the background and returns it
     * to 0x88FFFFFF for the box.
     */
    static Paint fillPaint = new Paint() {
        {
            setAntiAlias(true);
            setColor(0x88FFFFFF);
        }
    };
    static Paint strokePaint = new Paint()  {
        {
            setStyle(Style.STROKE);
            setAntiAlias(true);
            setColor(Color.WHITE);
        }
    };
    static Paint textPaint = new Paint() {
        {
            setColor(Color.WHITE);
            setTextAlign(Align.LEFT);
            setShadowLayer(6.0f, 0, 0, Color.BLACK);
            setAntiAlias(true);
        }
    };

    /**
     * Changed by onClick; assigning it directly does not call the listener.
     */
    public boolean checked;

    /**
     * Draws the label area to the right of the box.
     */
    CanvasCallback thumb = null;

    /**
     * Position in canvas-width units on both axes, as in RoundedButton.
     */
    RectF layoutBounds;

    /**
     * Reused on every draw, first for the box and then for the label area.
     */
    private RectF thumbBounds = new RectF();
    private Path thumbPath = new Path();

    public ToggleSwitch(DragCallback listener, RectF bounds, CanvasCallback thumb, boolean checked) {
        super(listener);
        this.thumb = thumb;
        this.layoutBounds = new RectF(bounds);
        this.checked = checked;
    }

    @Override
    public void onPress() {
        onClick();
    }

    @Override
    public void onClick() {
        checked = !checked;

        if(listener != null) {
            // The listener receives the new state as 1 for checked and 0 for unchecked.
            listener.onDrag(this, this.bounds, 0, 0, checked ? 1 : 0);
        }
    }

    @Override
    public boolean draw(Canvas canvas, float pass, boolean touchMode, boolean isFocused) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        RectF ref = new RectF(0, 0, width, height);
        // Unlike RoundedButton, edges touching the screen border are not extended.
        this.bounds = new RectF(ref.left + ref.width() * layoutBounds.left,
                ref.top + ref.width() * layoutBounds.top,
                ref.left + ref.width() * layoutBounds.right,
                ref.top + ref.width() * layoutBounds.bottom);

        float r = Math.min(width, height) * 0.02f;

        fillPaint.setColor(color);
        canvas.drawRoundRect(bounds, r, r, fillPaint);
        fillPaint.setColor(0x88FFFFFF);

        // Outlined only when pressed or focused in touch mode; the checked state is shown by the
        // mark instead.
        if(pressed || touchMode && isFocused) {
            float w = bounds.height() * (pressed ? 0.08f : 0.04f);
            strokePaint.setStrokeWidth(w);
            canvas.drawRoundRect(bounds, r, r, strokePaint);
        }

        // The box is a square of 0.8 heights inset by 0.1 heights. For example, height 50 gives a
        // 40-px box from left + 5 to left + 45.
        float margin = bounds.height() * 0.1f;
        float switchAreaWidth = bounds.height()*0.8f;
        thumbBounds.left = bounds.left + margin;
        thumbBounds.right = bounds.left + margin + switchAreaWidth;
        thumbBounds.top = bounds.top + margin;
        thumbBounds.bottom = bounds.top + margin + switchAreaWidth;
        canvas.drawRoundRect(thumbBounds, r*0.5f, r*0.5f, fillPaint);

        if(checked) {
            // check mark defined on an 88x88 grid, scaled to the box
            float left = thumbBounds.left;
            // s and t convert grid units to pixels; for a 40-px box each is 40 / 88.
            float s = (thumbBounds.right - left) / 88.0f;
            float top = thumbBounds.top;
            float t = (thumbBounds.bottom - top) / 88.0f;

            // The path is cleared before rebuilding so shapes from earlier draws do not
            // accumulate.
            thumbPath.rewind();
            thumbPath.moveTo(left + 32 * s, top + 51 * t);
            thumbPath.cubicTo(left + 32 * s, top + 51 * t, left + 44 * s, top + 38 * t, left + 52 * s, top + 30 * t);
            thumbPath.cubicTo(left + 59 * s, top + 23 * t, left + 77 * s, top + 6 * t, left + 77 * s, top + 6 * t);
            thumbPath.cubicTo(left + 77 * s, top + 6 * t, left + 65 * s, top + 40 * t, left + 57 * s, top + 54 * t);
            thumbPath.cubicTo(left + 49.4268f * s, top + 67.2532f * t, left + 39 * s, top + 80 * t, left + 32 * s, top + 80 * t);
            thumbPath.cubicTo(left + 25 * s, top + 80 * t, left + 19 * s, top + 69 * t, left + 16 * s, top + 59 * t);
            thumbPath.cubicTo(left + 13.0696f * s, top + 49.232f * t, left + 12 * s, top + 37 * t, left + 12 * s, top + 37 * t);
            thumbPath.cubicTo(left + 12 * s, top + 37 * t, left + 18 * s, top + 41 * t, left + 23 * s, top + 44 * t);
            thumbPath.cubicTo(left + 28 * s, top + 47 * t, left + 32 * s, top + 51 * t, left + 32 * s, top + 51 * t);
            thumbPath.close();

            fillPaint.setColor(0x80000000);
            canvas.drawPath(thumbPath, fillPaint);
            fillPaint.setColor(0x88FFFFFF);

            thumbPath.reset();
        }

        thumbBounds.top = bounds.top;
        thumbBounds.bottom = bounds.bottom;
        // The label area starts one margin past the box, at left + 45 in the 50-px example, and
        // spans the full height to the right edge.
        thumbBounds.left = bounds.left + switchAreaWidth + margin;
        thumbBounds.right = bounds.right;
        thumb.draw(canvas, thumbBounds, r);

        return false;
    }
}

/*
 * Turns a RoundedButton into a drop-down choice among several drawn options, showing the chosen
 * option as its icon while collapsed. A tap inside it, or activate while it has focus, opens a
 * vertical list drawn so that the current option stays over the collapsed button. Releasing on the
 * same row that was pressed, or stepping with the up and down keys, picks an option and reports
 * its index through the listener's onDrag. While open, isSelectable returns true, so ItemGroup
 * routes touches to it first and draws it last. Losing focus or a touch outside closes it.
 */
package com.zenvario.base;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.List;

public class OptionSelector extends RoundedButton implements FocusNavigationView.FocusableElement {

    /**
     * Drawers for each option, indexed by selectedIndex; the array must not be empty.
     */
    TouchTarget.CanvasCallback[] options = null;

    /**
     * Index of the current choice, kept within 0..options.length-1 by handleKey and optionAt.
     */
    int selectedIndex = 0;

    /**
     * True while the list is open; in that state draw replaces bounds with the rectangle of the
     * whole list.
     */
    boolean expanded = false;

    public static int defaultHighlightColor = 0xFFC0C0C0;

    /**
     * Fill colour of the open list, copied from defaultHighlightColor as it stands when the
     * instance is constructed.
     */
    public int highlightColor = defaultHighlightColor;

    public OptionSelector(DragCallback listener, RectF bounds, int selectedIndex, CanvasCallback[] options) {
        // The initial icon is the selected option, so an index outside options throws here.
        super(listener, bounds, options[selectedIndex]);
        this.options = options;

        this.selectedIndex = selectedIndex;
    }

    /**
     * True while the focused object is this selector; the collapsed button draws its focus outline
     * from this flag.
     */
    boolean selected = false;

    @Override
    public void setListener(FocusNavigationView.ElementListener listener) {

    }

    @Override
    public void dispatch(Object focusedObject) {
        selected = focusedObject == this;
        // The list stays open only while this selector keeps focus.
        expanded = focusedObject == this & expanded;
    }

    @Override
    public boolean collectFocusables(List<FocusNavigationView.FocusElement> result) {
        // The focus rectangle is the collapsed on-screen rectangle computed in draw, and it is an
        // empty RectF before the first draw. Returning false lets the parent keep collecting.
        result.add(new FocusNavigationView.FocusElement(this, this, optionBounds));
        return false;
    }

    @Override
    public boolean activate() {
        // Without focus, the activation is not consumed.
        if(!selected) return false;
        expanded = !expanded;
        return true;
    }

    @Override
    public boolean handleKey(int key) {
        // Only the up and down keys are handled, and only while the list is open; other keys are
        // left to the caller.
        if(!expanded || (key != KeyEvent.KEYCODE_DPAD_DOWN && key != KeyEvent.KEYCODE_DPAD_UP))
            return false;

        if(key == KeyEvent.KEYCODE_DPAD_UP) {
            // At either end of the list the key is still consumed, but nothing changes.
            if(selectedIndex <= 0) {
                return true;
            } else {
                selectedIndex--;
            }
        } else {
            if(selectedIndex + 1 >= options.length) {
                return true;
            } else {
                selectedIndex++;
            }
        }
        icon = options[selectedIndex];
        if(listener != null) {
            // The listener gets the new index as the last argument, with zero coordinates.
            listener.onDrag(this, this.bounds, 0, 0, selectedIndex);
        }

        return true;
    }

    @Override
    public FocusNavigationView.FocusElement getFocused() {
        if(selected) {
            return new FocusNavigationView.FocusElement(this, this, optionBounds);
        }
        return null;
    }


    @Override
    public boolean onUp(int pointerId, float x, float y) {
        // Only the pointer that started the press is handled.
        if(this.pointerId != pointerId)
            return false;

        pressed = false;

        if(bounds.contains(x, y)) {
            // While the list is open, bounds spans the whole list, so optionAt maps positions onto
            // rows. A choice is made only if press and release land on the same row; otherwise the
            // list stays open.
            if(expanded) {
                int selectedOption = optionAt(downX, downY);
                if (optionAt(x, y) == selectedOption) {
                    selectedIndex = selectedOption;
                    icon = options[selectedOption];
                    if(listener != null) {
                        listener.onDrag(this, this.bounds, x, y, selectedIndex);
                    }
                    expanded = false;
                }
            } else {
                // A tap on the collapsed button opens the list.
                expanded = true;
            }
        }

        // Pointer tracking is reset so the next onDown can start a new press. The release is
        // reported as consumed even when it lands outside bounds.
        this.pointerId = -1;
        this.lastX = 0;
        this.lastY = 0;
        this.downX = 0;
        this.downY = 0;
        this.deltaX = 0;

        return true;
    }

    @Override
    public boolean onMove(int pointerId, float x, float y) {
        if(this.pointerId != pointerId )
            return false;

        // The press highlight follows whether the pointer is still inside.
        pressed = bounds.contains(x, y);

        deltaX = lastX - x;
        this.lastX = x;
        this.lastY = y;
        this.lastTime = SystemClock.uptimeMillis();

        return true;
    }

    @Override
    public boolean onDown(int pointerId, float x, float y) {
        // A second pointer, or a touch outside, closes the list. The touch counts as consumed only
        // if the list was open, so the tap that closes it does not also reach the button beneath.
        if(this.pointerId != -1 || !bounds.contains(x, y)) {
            boolean prevExpanded = expanded;
            expanded = false;
            return prevExpanded;
        }

        pressed = true;

        this.pointerId = pointerId;
        this.lastX = x;
        this.lastY = y;
        this.downX = x;
        this.downY = y;
        this.deltaX = 0;
        this.downTime = SystemClock.uptimeMillis();

        return true;
    }

    /**
     * Collapsed on-screen rectangle, refreshed on each draw and used as the focus rectangle.
     */
    RectF optionBounds = new RectF();

    int optionAt(float x, float y) {
        // Maps y to a row by its share of the bounds height, clamped to valid indices. For
        // example, with 3 options, bounds.top 100 and height 300, y 250 gives floor(150 / 300 * 3)
        // = 1, and any y above the top gives 0.
        return Math.min(options.length - 1, Math.max(0, (int)Math.floor((y - bounds.top) / bounds.height() * options.length)));
    }

    @Override
    public boolean isSelectable() {
        return expanded;
    }

    @Override
    public boolean draw(Canvas canvas, float pass, boolean touchMode, boolean isFocused) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        RectF ref = new RectF(0, 0, width, height);
        // As in RoundedButton, layout units are multiples of the canvas width on both axes.
        optionBounds.left = ref.left + ref.width() * layoutBounds.left;
        optionBounds.top = ref.top + ref.width() * layoutBounds.top;
        optionBounds.right = ref.left + ref.width() * layoutBounds.right;
        optionBounds.bottom = ref.top + ref.width() * layoutBounds.bottom;

        // When collapsed it draws as a plain button, passing its own selected flag in place of
        // isFocused.
        if(!expanded)
            return super.draw(canvas, pass, touchMode, selected);

        // expanded list is placed so the selected option stays where the collapsed button was
        RectF expandedBounds = new RectF(layoutBounds.left, layoutBounds.top - layoutBounds.height() * selectedIndex,
                layoutBounds.right, layoutBounds.top + layoutBounds.height() * (options.length - selectedIndex));

        // bounds now covers the whole list, and the touch handlers use it. For example, layout top
        // 0.5, height 0.1, 3 options and selectedIndex 1 give a list from 0.4 to 0.7, which puts
        // row 1 at 0.5 to 0.6, the collapsed position.
        this.bounds = new RectF(ref.left + ref.width() * expandedBounds.left,
                ref.top + ref.width() * expandedBounds.top,
                ref.left + ref.width() * expandedBounds.right,
                ref.top + ref.width() * expandedBounds.bottom);

        // Corner radius is 2% of the canvas's shorter side.
        float r = Math.min(width, height) * 0.02f;

        RectF r2 = this.bounds;

        // List edges at or past the screen edge are pushed out by the radius so their corners are
        // hidden.
        if(expandedBounds.left <= 0.0f || expandedBounds.top <= 0.0f
                || expandedBounds.right >= 1.0f || expandedBounds.bottom >= (float) height/width)
            r2 = new RectF(layoutBounds.left <= 0.0f ? ref.left*width - r : this.bounds.left,
                    layoutBounds.top <= 0.0f ? ref.top*width - r : this.bounds.top,
                    layoutBounds.right >= 1.0f ? ref.right + r : this.bounds.right,
                    layoutBounds.bottom >= (float) height/width ? ref.bottom + r : this.bounds.bottom);

        canvas.drawRoundRect(r2, r, r, strokePaint);

        // backgroundPaint is static and shared with every RoundedButton, each of which sets its
        // own colour before filling.
        backgroundPaint.setColor(highlightColor);
        canvas.drawRoundRect(r2, r, r, backgroundPaint);

        // Local rectangle for one row, starting at the top of the list; it shadows the
        // optionBounds field.
        RectF optionBounds = new RectF(r2);
        optionBounds.bottom = optionBounds.top + optionBounds.height() / options.length;
        for(int i =0; i < options.length; ++i) {
            options[i].draw(canvas, optionBounds, r);

            // While pressed, the row under the press point gets a thicker outline; otherwise the
            // current choice gets a thinner one.
            if (pressed && optionAt(downX, downY) == i) {
                strokePaint.setStrokeWidth(bounds.height() * 0.08f / options.length);
                canvas.drawRoundRect(optionBounds, r, r, strokePaint);
            }

            if(!pressed && selectedIndex == i) {
                strokePaint.setStrokeWidth(bounds.height() * 0.04f / options.length);
                canvas.drawRoundRect(optionBounds, r, r, strokePaint);
            }

            optionBounds.offset(0, optionBounds.height());
        }
        return false;
    }
}

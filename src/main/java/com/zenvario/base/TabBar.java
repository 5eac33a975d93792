/*
 * Lays out a row of tabs, each drawn by its own CanvasCallback, and reports the chosen index
 * through the drag listener. A touch picks a tab from its x position, and a click counts only if
 * the finger is released over the tab where it went down. Focus navigation hands out one TabIndex
 * per tab: dispatch records the focused one, and activate makes it the selection. draw computes
 * gap and, if needed, tabWidth, so hit testing depends on a prior draw. The style chooses between
 * a cut-out highlight and a single rounded button.
 */
package com.zenvario.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;

import java.util.List;

public class TabBar extends TouchTarget implements FocusNavigationView.FocusableElement {
    /**
     * buttonlLike and dimmedTabs draw the selected tab as a cut-out, and buttonlLike also fills
     * the pressed tab. oneButton draws one rounded rectangle with inner highlights.
     */
    public enum TabStyle {
        buttonlLike,
        dimmedTabs,
        oneButton
    }

    public TabStyle style = TabStyle.buttonlLike;
    /**
     * Set in draw to 1.5% of the smaller canvas dimension; it stays 0 before the first draw.
     */
    float gap = 0;
    /**
     * The tab under the pointer at onDown, or -1 before any press.
     */
    int pressedIndex;
    float tabWidth;
    public int selected;
    CanvasCallback[] items;

    /**
     * The focus-navigation target, which is separate from selected until activate commits it.
     */
    TabIndex selectedTab = null;

    /**
     * One paint shared by every TabBar, so each tintFill call recolours it for every earlier
     * holder too.
     */
    private static Paint fillPaint = new Paint() {{
        setAntiAlias(true);
        setColor(0x88FFFFFF);
    }};

    private static Path tabPath = new Path() {{
        setFillType(FillType.EVEN_ODD);
    }};

    /**
     * The returned paint must be used before the next tintFill call.
     */
    public static Paint tintFill(int color) {
        fillPaint.setColor(color);
        return fillPaint;
    }

    /**
     * Tabs is a TouchTarget with multiple 'active' regions, called tabs or buttons. These work on
     * the simple basis of the user clicking a region.
     *
     * @param listener Callback object
     * @param bounds  Bounds of the whole group
     * @param tabWidth Width of a tab; a non-positive value divides the bounds evenly
     * @param items  Items to be drawn in the tabs.
     * @param selected Which tab should initially be selected
     */
    public TabBar(DragCallback listener, RectF bounds, float tabWidth, CanvasCallback[] items, int selected) {
        super(listener);
        this.bounds = new RectF(bounds);
        this.tabWidth = tabWidth;
        this.items = items;
        // An out-of-range index falls back to 0.
        this.selected = (selected < 0 || selected >= items.length) ? 0 : selected;
        this.pressedIndex = -1;
    }

    @Override
    public void dispatch(Object hotTarget) {
        // Anything other than a TabIndex, including another element, clears the focused tab.
        selectedTab = (hotTarget instanceof TabIndex) ? (TabIndex) hotTarget : null;
    }

    @Override
    public boolean activate() {
        if (selectedTab != null) {
            // Commits the focused tab and passes its index as the listener's last argument.
            selected = selectedTab.index;
            if (listener != null) {
                listener.onDrag(this, this.bounds, 0, 0,selected);
            }

            return true;
        }
        return false;
    }

    @Override
    public void onClick() {
                // Relies on pressedIndex recorded in onDown.
                selected = pressedIndex;
                if (listener != null) {
                    listener.onDrag(this, this.bounds, 0, 0, selected);
                }
    }

    @Override
    public boolean handleKey(int keyCode) {
        return false;
    }

    @Override
    public void setListener(FocusNavigationView.ElementListener listener) {

    }

    @Override
    public boolean collectFocusables(List<FocusNavigationView.FocusElement> list) {
        for (int i = 0; i < items.length; i++) {
            TabIndex index = new TabIndex(i);
            // Tab i spans left + (i+1)·gap + i·width to left + (i+1)·(gap+width); with gap 15 and
            // width 100, tab 1 covers 130 to 230.
            RectF rect = new RectF(bounds.left + (i + 1) * gap + i * tabWidth, bounds.top, bounds.left + (i + 1) * (gap + tabWidth), bounds.bottom);
            list.add(new FocusNavigationView.FocusElement(this, index, rect));
        }
        return false;
    }

    @Override
    public FocusNavigationView.FocusElement getFocused() {
        if (selectedTab != null) {
            RectF rect = new RectF(bounds.left + (selectedTab.index + 1) * gap + selectedTab.index * tabWidth, bounds.top, bounds.left + (selectedTab.index + 1) * (gap + tabWidth), bounds.bottom);
            return  new FocusNavigationView.FocusElement(this, selectedTab, rect);
        } else {
            return null;
        }
    }

    static class TabIndex {
        int index;
        TabIndex(int index) {
            this.index = index;
        }
    }

    @Override
    public boolean onUp(int pointerId, float x, float y) {
        // Any exception is printed and swallowed, and the method then still returns true.
        try {
            if (this.pointerId != pointerId) return false;
            pressed = false;
            if (bounds.contains(x, y)) {
                // Shifts by half a gap and divides by the stride; x 130 with left 0, gap 15 and
                // width 100 gives 122.5 / 115, which truncates to tab 1.
                if ((int) ((x - bounds.left - 0.5f * gap) / (tabWidth + gap)) == pressedIndex) {
                    onClick();
                }
            }
            this.pointerId = -1;
            this.lastX = 0;
            this.lastY = 0;
            this.downX = 0;
            this.downY = 0;
            this.deltaX = 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onMove(int pointerId, float x, float y) {
        if (this.pointerId == pointerId) {
            int index = (int) ((x - bounds.left -0.5f * gap) / (tabWidth + gap));
            // The press highlight goes off when the finger slides off the pressed tab and comes
            // back on return.
            pressed = bounds.contains(x, y) && index == pressedIndex;
            deltaX = lastX - x;
            lastX = x;
            lastY = y;
            lastTime = SystemClock.uptimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDown(int pointerId, float x, float y) {
        if (this.pointerId != -1) {
            return false;
        }
        if (!bounds.contains(x, y)) return false;
        // Presses are refused until draw has computed a positive width.
        if (tabWidth <= 0) {
            return false;
        }
        int index = (int) ((x - bounds.left - 0.5f * gap) / (tabWidth + gap));
        // The int cast truncates toward zero, so x in the first half gap still maps to tab 0.
        if (index < 0 || index >= items.length) return false;
        this.pressed = true;
        this.pointerId = pointerId;

        this.lastX = x;
        this.lastY = y;
        this.downX = x;
        this.downY = y;
        this.deltaX = 0;

        this.downTime = SystemClock.uptimeMillis();
        this.pressedIndex = index;

        return true;
    }

    @Override
    public boolean draw(Canvas canvas, float alpha, boolean showFocus, boolean draggingGlobally) {
        // Sizes scale with the smaller canvas side: 1000 by 600 gives baseSize 6, gap 9 and r 6,
        // or 12 for oneButton.
        float baseSize = 0.01f * Math.min(canvas.getWidth(), canvas.getHeight());
        gap = 1.5f * baseSize;
        float r = style == TabStyle.oneButton ? baseSize * 2 : baseSize;
        if (tabWidth <= 0) {
                // Computed once, then kept: width 400 with 3 items and gap 9 gives (400 − 36) / 3
                // ≈ 121.3.
                tabWidth = (bounds.width() - (items.length + 1) * gap) / items.length;
        }
        // The selected tab's edges, widened by r for the flaring bottom corners and rounded
        // outward to whole pixels so the side rectangles meet the path without seams.
        float tabLeft = bounds.left + (selected + 1) * gap + (selected) * tabWidth;
        float selStart = tabLeft - r;
        float selStartL = (float) Math.floor(selStart);
        float tabRight = bounds.left + (selected + 1) * gap + (selected + 1) * tabWidth;
        float selEnd = tabRight + r;
        float selEndR = (float) Math.ceil(selEnd);

        if (style == TabStyle.oneButton) {
            canvas.drawRoundRect(bounds,r, r, tintFill(color));
        } else {
            // Draw the tab highlight
            tabPath.reset();
            // The closed path fills the band around the selected tab, leaving the tab unfilled
            // with rounded top corners and a base that flares into the bottom edge.
            tabPath.moveTo(selStartL, bounds.top);
            tabPath.lineTo(selStartL, bounds.bottom);
            tabPath.lineTo(selStart, bounds.bottom);
            tabPath.cubicTo(selStart + 0.55f * r, bounds.bottom, tabLeft, bounds.bottom - 0.45f * r, tabLeft, bounds.bottom - r);
            tabPath.lineTo(tabLeft, bounds.top + gap + r);
            tabPath.cubicTo(tabLeft, bounds.top + gap + 0.45f * r, tabLeft + 0.45f * r, bounds.top + gap, tabLeft + r, bounds.top + gap);
            tabPath.lineTo(tabRight - r, bounds.top + gap);
            tabPath.cubicTo(tabRight - 0.45f * r, bounds.top + gap, tabRight, bounds.top + gap + 0.45f * r, tabRight, bounds.top + gap + r);
            tabPath.lineTo(tabRight, bounds.bottom - r);
            tabPath.cubicTo(tabRight, bounds.bottom - 0.45f * r, selEnd - 0.55f * r, bounds.bottom, selEnd, bounds.bottom);
            tabPath.lineTo(selEndR, bounds.bottom);
            tabPath.lineTo(selEndR, bounds.top);
            tabPath.close();
            Paint paint = tintFill(color);
            canvas.drawPath(tabPath, paint);
            tabPath.reset();
            // These fill the rest of bounds on either side of the path.
            if (bounds.left < selStartL)
            canvas.drawRect(bounds.left, bounds.top, selStartL, bounds.bottom, paint);
            if (bounds.right > selEndR)
            canvas.drawRect(selEndR, bounds.top, bounds.right, bounds.bottom, paint);
        }

        // Draw tab items.
        RectF rect = new RectF();
        for (int i = 0; i < items.length; i++) {
            rect.left = bounds.left + (i + 1) * gap + i * tabWidth;
            // The selected item's rect starts one gap down and reaches the bottom; the others are
            // inset half a gap at both ends.
            rect.top = style == TabStyle.oneButton ?  bounds.top : bounds.top + (i == selected ? 1 * gap : 0.5f * gap);
            rect.right = bounds.left + (i + 1) * (gap + tabWidth);
            rect.bottom = style == TabStyle.oneButton ?  bounds.bottom : bounds.bottom - (i == selected ? 0 * gap : 0.5f * gap);;



            if (style == TabStyle.buttonlLike) {
                // The pressed tab uses the colour with alpha forced opaque.
                if (pressed && pressedIndex == i) {
                    canvas.drawRoundRect(rect, r, r, tintFill(0xff000000 | color));
                }
            } else if (style == TabStyle.oneButton) {
                // oneButton items are inset a further gap top and bottom inside the rounded
                // button.
                rect.top += gap;
                rect.bottom -= gap;

                if ((pressed && pressedIndex == i) || selected == i) {
                    canvas.save();
                    final Paint tintPaint = tintFill(0x80FFFFFF);
                    canvas.drawRoundRect(rect, 0.5f * r, 0.5f * r, tintPaint);
                    if (pressed && pressedIndex == i) {
                        // Stroke is set back to fill afterwards because the paint is shared, and
                        // later tintFill users would otherwise inherit stroke mode.
                        tintPaint.setColor(0xFFFFFFFF);
                        tintPaint.setStyle(Paint.Style.STROKE);
                        tintPaint.setStrokeWidth(0.04f * Math.min(bounds.height(), bounds.width()));
                        canvas.drawRoundRect(rect, 0.5f * r, 0.5f * r, tintPaint);
                        tintPaint.setStyle(Paint.Style.FILL);
                    }
                    canvas.restore();
                }
            }

            // The focus ring appears in every style.
            if (showFocus && selectedTab != null && selectedTab.index == i) {
                final Paint tintPaint = tintFill(0xFFFFFFFF);
                tintPaint.setStyle(Paint.Style.STROKE);

                tintPaint.setStrokeWidth(0.04f * Math.min(bounds.height(), bounds.width()));
                canvas.drawRoundRect(rect, 0.5f * r, 0.5f * r, tintPaint);
                tintPaint.setStyle(Paint.Style.FILL);
            }

            // Items draw last, over any highlight, and get r for their own rounding.
            items[i].draw(canvas, rect, r);
        }
        return false;
    }
}

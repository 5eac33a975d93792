/*
 * Draws a rounded-rectangle button whose position comes from layoutBounds and whose content comes
 * from a CanvasCallback. Clicks and key activations are reported to its DragCallback listener, and
 * a toggleable button flips its state first. The nested callbacks are content drawers:
 * AutoSizeText fits one line of text into a rectangle, LabeledIcon places an icon beside or above
 * such text, PathIcon fills that icon from a vector path, and TextIconDrawer pairs a bitmap
 * resource with text. All instances share the static paints and matrix, so each draw sets the
 * colour, size or alignment it needs before use.
 */
package com.zenvario.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

public class RoundedButton extends TouchTarget {

    /**
     * Fill paint. draw sets it to the button's colour each time, and other drawers recolour it
     * too.
     */
    static Paint backgroundPaint = new Paint() {
        {
            setAntiAlias(true);
            setColor(0x88FFFFFF);
        }
    };
    /**
     * Outline paint; its stroke width is set before each outline.
     */
    static Paint strokePaint = new Paint()  {
        {
            setStyle(Style.STROKE);
            setAntiAlias(true);
            setColor(Color.WHITE);
        }
    };

    /**
     * Shared text paint; each text drawer sets its size and alignment before drawing.
     */
    static TextPaint textPaint = new TextPaint() {
        {
            setColor(Color.WHITE);
            setTextAlign(Align.LEFT);
            setShadowLayer(6.0f, 0, 0, Color.BLACK);
            setAntiAlias(true);
        }
    };

    /**
     * Scratch matrix that PathIcon reuses for every path it places.
     */
    static Matrix matrix = new Matrix();

    CanvasCallback icon;

    /**
     * Only the four-argument constructor makes a button toggleable.
     */
    public boolean toggleable = false;
    public boolean toggled = false;

    /**
     * Position in units of the canvas width on both axes, so y runs from 0 to height / width. It
     * is a copy, so later changes to the caller's rectangle have no effect.
     */
    public RectF layoutBounds;

    public RoundedButton(DragCallback listener, RectF bounds, CanvasCallback icon) {
        super(listener);
        this.icon = icon;
        this.layoutBounds = new RectF(bounds);
    }

    public RoundedButton(DragCallback listener, RectF bounds, CanvasCallback icon, boolean toggled) {
        super(listener);
        this.toggleable = true;
        this.toggled = toggled;
        this.icon = icon;
        this.layoutBounds = new RectF(bounds);
    }

    @Override
    public void onPress() {
        onClick();
    }

    @Override
    public void onClick() {
        // The toggle flips before the listener is called, so the listener sees the new state in
        // toggled.
        if(toggleable) toggled = !toggled;

        if(listener != null) {
            // Coordinates and value are zero; the listener tells buttons apart by the first
            // argument and the rectangle.
            listener.onDrag(this, this.bounds, 0, 0, 0);
        }
    }

    /**
     * Content drawer that places an icon, drawn by drawContent, together with its label text. It
     * overrides centered on every draw to suit the layout it picks.
     */
    static public abstract class LabeledIcon extends AutoSizeText {
        private boolean pressed = false;
        public LabeledIcon(String text) {
            super(text);
        }

        /**
         * Draws the icon into a square of side size with its top-left corner at x, y.
         */
        public abstract void drawContent(Canvas canvas, float x, float y, float size, Matrix matrix, TextPaint textPaint, Paint backgroundPaint);

        @Override
        public void draw(Canvas canvas, RectF bounds, float cornerRadius) {
            float iconSize, iconX, iconY;
            Matrix matrix;
            TextPaint textPaint;
            Paint backgroundPaint;
            float parentWidth = bounds.width();
            float parentHeight = bounds.height();
            String text = getText();
            // With no label, the icon is centred and its side is the shorter side less 1.5 corner
            // radii.
            if (text == null || text.length() == 0) {
                iconSize = Math.min(bounds.width(), bounds.height()) - cornerRadius * 1.5f;
                drawContent(canvas, bounds.centerX()-iconSize*0.5f, bounds.centerY()-iconSize*0.5f,
                        iconSize, RoundedButton.matrix, RoundedButton.textPaint, RoundedButton.backgroundPaint);
                return;
            }
            if(parentWidth > parentHeight * 3) { // wide: icon beside the text
                RectF textBounds = new RectF(bounds);
                if (pressed) textBounds.right -= parentHeight;
                else textBounds.left += parentHeight;
                centered = false;
                super.draw(canvas, textBounds, cornerRadius);
                // The icon is a square of the button height less 1.5 radii, bottom-aligned with a
                // 0.75-radius inset. For example, height 60 and radius 12 give a 42-px icon whose
                // top is at bottom - 51.
                iconSize = bounds.height() - cornerRadius*1.5f;
                iconX = pressed ? bounds.right - iconSize - cornerRadius*0.75f : bounds.left + cornerRadius*0.75f;
                iconY = bounds.bottom - cornerRadius*0.75f - iconSize;
                matrix = RoundedButton.matrix;
                textPaint = RoundedButton.textPaint;
                backgroundPaint = RoundedButton.backgroundPaint;
            } else { // narrow: icon above the text
                RectF textBounds = new RectF(bounds);
                // The label takes the bottom fifth of the button plus 0.75 radius above it.
                float textHeight = 0.8f*textBounds.bottom + 0.2f*textBounds.top;
                textBounds.top = textHeight - cornerRadius*0.75f;
                centered = true;
                super.draw(canvas, textBounds, cornerRadius);
                // The icon fits within the top 80% of the height, centred horizontally and inset
                // from the top by 0.75 radius.
                iconSize = Math.min(bounds.width(), bounds.height() * 0.8f) - cornerRadius * 1.5f;
                iconX = bounds.centerX() - iconSize * 0.5f;
                iconY = bounds.top + cornerRadius*0.75f;
                matrix = RoundedButton.matrix;
                textPaint = RoundedButton.textPaint;
                backgroundPaint = RoundedButton.backgroundPaint;
            }
            drawContent(canvas, iconX, iconY, iconSize, matrix, textPaint, backgroundPaint);
        }
    }

    static public abstract class PathIcon extends LabeledIcon {

        /**
         * Side length of the square the created path is defined in; it is scaled to size on each
         * draw.
         */
        private int pathScale = 256;

        public PathIcon(String text) {
            super(text);
        }
        public PathIcon(String text, int scale) {
            super(text);
            pathScale = scale;
        }

        abstract public Path createPath();

        @Override
        public void drawContent(Canvas canvas, float x, float y, float size, Matrix matrix, TextPaint textPaint, Paint backgroundPaint) {
            // Path.transform changes the path in place, so createPath must return a fresh Path on
            // each call; otherwise the scaling would compound across draws.
            Path path = createPath();
            // For example, size 128 with the default pathScale of 256 draws at half scale.
            float scale = size / pathScale;
            matrix.setScale(scale, scale);
            matrix.postTranslate(x, y);
            path.transform(matrix);

            // Semi-transparent black fill. This leaves the shared backgroundPaint recoloured, and
            // RoundedButton.draw resets it before its own fill.
            backgroundPaint.setColor(0x80000000);
            canvas.drawPath(path, backgroundPaint);
        }
    }

    /**
     * Draws one line of text sized to fit its rectangle. The fitted size is cached by the
     * rectangle's width and height only.
     */
    static public class AutoSizeText implements CanvasCallback {
        private String text;
        /**
         * Selects centre alignment with horizontal centring instead of left alignment with a small
         * inset.
         */
        protected boolean centered;
        /**
         * -1 never matches a real size, so the first draw always fits the text.
         */
        private float lastWidth = -1.0f;
        private float lastHeight = -1.0f;
        private float textSize = 0.0f;

        public AutoSizeText(String text) {
            this.text = text;
            this.centered = false;
        }
        public AutoSizeText(String text, boolean centered) {
            this.text = text;
            this.centered = centered;
        }

        public String getText() {
            return text;
        }

        @Override
        public void draw(Canvas canvas, RectF bounds, float cornerRadius) {
            String text = getText();
            if(text == null) return;

            // Alignment is set each time because the paint is shared.
            textPaint.setTextAlign(centered ? Paint.Align.CENTER : Paint.Align.LEFT);

            // For a rectangle of the same size as last time, the fitted size is reused without
            // measuring.
            if (bounds.width() == lastWidth && bounds.height() == lastHeight && textSize > 0) {
                textPaint.setTextSize(textSize);
            } else {
                lastWidth = bounds.width();
                lastHeight = bounds.height();
                // Starts at 45% of the height. For example, width 200 and height 40, left-aligned,
                // give size 18 and required width 196; a measured width of 300 gives scale
                // min(0.9, 196 / 315) ≈ 0.62, so the size becomes about 11.2.
                textSize = bounds.height() * 0.5f * 0.9f;
                textPaint.setTextSize(textSize);
                // Width left after padding: 0.8 of the text size when centred, a tenth of the
                // height otherwise.
                float requiredSize = lastWidth - (centered ? textSize * 0.8f : lastHeight * 0.1f);
                // Each pass scales the text to the required width with 5% to spare, and by at
                // least 10%, for at most four passes.
                for (int i = 0; i < 4; ++i) {
                    float measuredWidth = textPaint.measureText(text);
                    if (measuredWidth <= requiredSize) break;
                    float scale = Math.min(0.9f, requiredSize / (measuredWidth * 1.05f));
                    // In centred mode the padding is recomputed from the size as it stands before
                    // this pass's scaling.
                    if (centered) requiredSize = lastWidth - textSize * 0.8f;
                    textPaint.setTextSize(textSize *= scale);
                }
            }
            // The baseline sits 0.4 text sizes below the vertical middle so the glyphs appear
            // centred.
            canvas.drawText(text,
                    centered ? bounds.centerX() : bounds.left + bounds.height() * 0.1f,
                    bounds.top + bounds.height() * 0.5f + textPaint.getTextSize() * 0.4f, textPaint);
        }
    }

    /**
     * Content drawer for a bitmap resource with text. An iconRes above 0 is a resource id, -2
     * means left-aligned text without an icon, and any other value means centred text without an
     * icon. text must not be null.
     */
    static public class TextIconDrawer implements CanvasCallback {
        int iconRes;
        String text;

        @Override
        public void draw(Canvas canvas, RectF bounds, float padding) {

            // The bitmap comes from ResourceCache and is scaled into a square of side min(width,
            // height) at the bottom-left, inset by 0.75 of padding.
            if(iconRes > 0) {
                Bitmap bitmap = ResourceCache.getInstance().getBitmap(iconRes);
                Rect src = new Rect(0,  0, bitmap.getWidth(), bitmap.getHeight());
                RectF dst = new RectF(bounds);
                float size = Math.min(dst.width(), dst.height());
                float border = padding * 0.75f;
                dst.left = bounds.left + border;
                dst.right = bounds.left + size - border;
                dst.top = bounds.bottom - size + border;
                dst.bottom = bounds.bottom - border;
                canvas.drawBitmap(bitmap, src, dst, null);
            }

            if(!text.isEmpty()) {
                canvas.save();
                if(iconRes > 0) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setTextSize(bounds.height() * 0.5f);
                    // With iconRes above 1 the text starts one button height in, past the icon;
                    // with iconRes 1 it starts at a tenth of the height.
                    float textCorner = bounds.left + (iconRes > 1 ? 1.0f : 0.1f) * bounds.height();
                    float requiredWidth = bounds.right - bounds.height()*0.3f - textCorner;
                    // Shrinks in 10% steps until the text fits, or down to 1 px where the
                    // button leaves no room past the icon.
                    while(textPaint.measureText(text) > requiredWidth && textPaint.getTextSize() > 1) {
                        textPaint.setTextSize(textPaint.getTextSize() * 0.9f);
                    }
                    canvas.drawText(text, textCorner, bounds.top + bounds.height() * 0.5f + textPaint.getTextSize() * 0.4f, textPaint);
                } else {
                    textPaint.setTextAlign(iconRes == -2 ? Paint.Align.LEFT : Paint.Align.CENTER);
                    // With no icon, the text starts at half the height and shrinks by 10% per step
                    // until it fits in the width less 0.4 heights of padding.
                    textPaint.setTextSize(bounds.height() * 0.5f);
                    float textCorner = bounds.left + bounds.height() * 0.1f;
                    float requiredWidth = bounds.right - bounds.height()*0.3f - textCorner;
                    while(textPaint.measureText(text) > requiredWidth) {
                        textPaint.setTextSize(textPaint.getTextSize() * 0.9f);
                    }
                    // The baseline is fixed at 68% of the height rather than derived from the
                    // shrunk text size.
                    canvas.drawText(text,
                            iconRes == -2 ? bounds.left + bounds.height() * 0.1f : bounds.centerX(),
                            bounds.top + bounds.height() * 0.68f, textPaint);
                }
                canvas.restore();
            }
        }

        public TextIconDrawer(String text, int iconRes) {
            this.text = text;
            this.iconRes = iconRes;
        }
    }

    @Override
    public boolean draw(Canvas canvas, float pass, boolean touchMode, boolean isFocused) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        RectF ref = new RectF(0, 0, width, height);
        // Layout is scaled by the canvas width on both axes. For example, a 1000×600 canvas and
        // layoutBounds of 0.1, 0.2, 0.3, 0.3 give 100, 200, 300, 300.
        this.bounds = new RectF(ref.left + ref.width() * layoutBounds.left,
                ref.top + ref.width() * layoutBounds.top,
                ref.left + ref.width() * layoutBounds.right,
                ref.top + ref.width() * layoutBounds.bottom);

        // Corner radius is 2% of the shorter canvas side, which is 12 px for 1000×600.
        float r = Math.min(width, height) * 0.02f;
        RectF r2 = this.bounds;

        // buttons touching a screen edge extend past it so the rounded corners are hidden
        if(layoutBounds.left <= 0.0f || layoutBounds.top <= 0.0f
            || layoutBounds.right >= 1.0f || layoutBounds.bottom >= (float) height/width)
            r2 = new RectF(layoutBounds.left <= 0.0f ? ref.left*width - r : this.bounds.left,
                    layoutBounds.top <= 0.0f ? ref.top*width - r : this.bounds.top,
                    layoutBounds.right >= 1.0f ? ref.right*width + r : this.bounds.right,
                    layoutBounds.bottom >= (float) height/width ? ref.bottom*width + r : this.bounds.bottom);

        // The fill uses the color field inherited from TouchTarget.
        backgroundPaint.setColor(color);
        canvas.drawRoundRect(r2, r, r, backgroundPaint);

        // Outlined when pressed, at 8% of the button's shorter side. Otherwise it is outlined at
        // 4% when toggled outside touch mode, or when focused in touch mode.
        if(pressed || (toggled && !touchMode) || (touchMode && isFocused)) {
            canvas.save();
            float w = Math.min(this.bounds.height(), this.bounds.width())
                    * (pressed ? 0.08f : 0.04f);
            strokePaint.setStrokeWidth(w);
            canvas.drawRoundRect(r2, r, r, strokePaint);
            canvas.restore();
        }

        // Content is drawn in the unextended bounds, with the corner radius passed as its padding.
        icon.draw(canvas, this.bounds, r);

        return false;
    }
}

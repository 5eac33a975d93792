/*
 * Draws a translucent panel over the left 85% of a canvas holding an icon, a wrapped title and
 * subtitle beside it, and pairs of text rows below, clipped and shifted by a scroll offset.
 * setContent stores the texts and drops cached layouts; drawContent rebuilds them once through
 * layoutText, then records how far content overflows the canvas so the next draw can clamp
 * scrolling. setContent must precede the first draw.
 */
package app.cards;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import app.icons.Renderable;

public class ScrollingTextRenderer {

    /**
     * The paints are static and shared by every instance, so text sizes set in layoutText and
     * color changes in drawContent affect all of them.
     */
    static Paint overlayPaint = new Paint() {{
        this.setAntiAlias(true);
        this.setColor(0xBBFFFFFF);
    }};
    private static TextPaint titlePaint = new TextPaint() {{
        this.setColor(0xFF000000);
        this.setTextAlign(Paint.Align.LEFT);
        this.setAntiAlias(true);
    }};
    private static TextPaint hintPaint = new TextPaint() {{
        this.setColor(0xFF808080);
        this.setTextAlign(Paint.Align.LEFT);
    }};
    private static TextPaint headingPaint = new TextPaint() {{
        this.setColor(0xFF000000);
        this.setTextAlign(Paint.Align.LEFT);
        this.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        this.setAntiAlias(true);
    }};
    private static TextPaint detailPaint = new TextPaint() {{
        this.setColor(0xFF000000);
        this.setTextAlign(Paint.Align.LEFT);
        this.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        this.setAntiAlias(true);
    }};

    float marginRatio;
    String title;
    String subtitle;
    Renderable iconDrawable;
    String[] rows;
    StaticLayout titleLayout;
    StaticLayout subtitleLayout;
    StaticLayout[] rowLayouts;
    int wrapWidth;
    /**
     * Clamped between -maxScroll and 0 at each draw; negative values move content up.
     */
    float scrollOffset;
    float maxScroll;

    public ScrollingTextRenderer() {
        scrollOffset = 0;
        wrapWidth = 400;
        marginRatio = 0.03F;
        maxScroll = 100F;
    }

    /**
     * Cached until setContent clears rowLayouts, so a later width change keeps the old wrapping;
     * sizes derive from w, the smaller canvas side.
     */
    private void layoutText(int w, int wWidth) {
        if (rowLayouts != null) {
            return;
        }
        headingPaint.setTextSize(w * 0.06F);
        detailPaint.setTextSize(w * 0.03F);
        titlePaint.setTextSize(w * 0.027F);
        hintPaint.setTextSize(w * 0.027F);
        int iconWidth = (int) (w * 0.20F); //to leave space for icon
        titleLayout = new StaticLayout(title, headingPaint, wWidth - iconWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);
        subtitleLayout = new StaticLayout(subtitle, titlePaint, wWidth - iconWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);
        // Each triple of rows gives two layouts and trailing entries short of a triple are
        // ignored, e.g. 7 rows give 4 layouts; a null third entry picks titlePaint for the second
        // line, otherwise hintPaint.
        rowLayouts = new StaticLayout[rows.length/3*2];
        for (int i=0; i < rows.length - 2; i += 3) {
            rowLayouts[i/3*2] = new StaticLayout(rows[i], detailPaint, wWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);
            rowLayouts[i/3*2+1] = new StaticLayout(rows[i+1], rows[i+2] == null ? titlePaint : hintPaint, wWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);
        }
    }

    public void scroll(float diff) {
        this.scrollOffset += diff;
    }

    public boolean drawContent(Canvas c, float alpha, boolean drawBorder) {
        float w = c.getWidth();
        float h = c.getHeight();
        float screen = Math.min(w, h);
        // When content fits, maxScroll is negative and the two checks end at 0, e.g. maxScroll -50
        // lifts the offset to 50 and then back to 0.
        if (scrollOffset < -maxScroll) scrollOffset = -maxScroll;
        if (scrollOffset > 0) scrollOffset = 0;

        wrapWidth = (int) ((0.85F - marginRatio*3F) * w);
        RectF outline = createBounds(w, h);
        c.drawRect(outline, overlayPaint);

        // With margin 0.03 and a 1000 px smaller side, margins are 30 px, the icon a 180 px square
        // and the text indent 200 px.
        float side = marginRatio*screen;
        c.save();

        float maxY = h - Math.round(marginRatio*screen);

        int maxRight = Math.round(w *(0.85F-marginRatio));
        maxRight = maxRight - Math.round(marginRatio*screen); // keep some distance to the right
        c.clipRect(0, Math.round(marginRatio*screen), maxRight, maxY);

        c.translate(side, Math.round(marginRatio*screen)+scrollOffset);
        RectF iconTarget = new RectF(0, 0.01F * screen, screen * 0.18F, 0.19F * screen);
        iconDrawable.draw(c, iconTarget);
        overlayPaint.setColor(0xBBFFFFFF);
        // draw text

        float indent = 0.2F * screen;
        // Accumulates the content height that sets maxScroll after drawing.
        float iconHeight = side + (screen * marginRatio + Math.round(marginRatio*screen));
        c.translate(indent, marginRatio*screen);
        float spacing = marginRatio*screen;
        layoutText((int) screen, wrapWidth);
        titleLayout.draw(c);
        iconHeight += titleLayout.getHeight() + spacing;
        c.translate(0, titleLayout.getHeight() + spacing);
        subtitleLayout.draw(c);
        iconHeight += subtitleLayout.getHeight() + spacing;
        c.translate(-indent, subtitleLayout.getHeight() + spacing);
        // rows start below the icon
        if (iconHeight < (marginRatio*2.0F + 0.20F)*screen) {
            c.translate(0, (marginRatio*2.0F + 0.20F)*screen - iconHeight);
        }
        // Layouts come in pairs, so the loop advances two per pass; the first of a pair is
        // followed by a quarter-margin gap, the second by a full one.
        for (int i = 0; i < rowLayouts.length; i++) {
            rowLayouts[i].draw(c);
            c.translate(0, rowLayouts[i].getHeight() + marginRatio*screen * 0.25F);
            iconHeight += rowLayouts[i].getHeight() + marginRatio*screen * 0.25F;
            i++;
            rowLayouts[i].draw(c);
            iconHeight += rowLayouts[i].getHeight() + spacing;
            c.translate(0, rowLayouts[i].getHeight() + spacing);
        }

        c.restore();
        maxScroll = iconHeight - h;
        // The border is inset by a third of the margin and stroked at a sixth of it, then the
        // shared paint is put back to translucent fill.
        if (drawBorder) {
            float space = marginRatio*screen / 3.0F;
            outline.inset(space, space);
            overlayPaint.setStyle(Paint.Style.STROKE);
            overlayPaint.setColor(0xFFFFFFFF);
            overlayPaint.setStrokeWidth(marginRatio*screen / 6.0F);
            c.drawRect(outline, overlayPaint);
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setColor(0xBBFFFFFF);
        }

        return false;
    }

    RectF createBounds(float w, float h) {
        // e.g. w 1200 gives a panel 984 wide.
        return new RectF(0, 0, w *(0.85F-marginRatio), h);
    }

    public void setContent(String titleStr, String subTitleStr, Renderable iconDrawable, String[] rows) {
        this.title = titleStr;
        this.subtitle = subTitleStr;
        this.iconDrawable = iconDrawable;
        this.rows = rows;
        this.titleLayout = null;
        this.subtitleLayout = null;
        this.rowLayouts = null;
    }
}

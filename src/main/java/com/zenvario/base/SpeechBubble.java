package com.zenvario.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A speech bubble showing text (or a bitmap) with a pointer to an anchor point on the screen.
 */
public class SpeechBubble {

    //-----------------------------------------------------------------------------

    static Paint textPaint = new Paint() {{
        // These paints are static and shared by all bubbles; each bubble sets the text size and
        // skew during its layout and sets alpha and alignment on every draw, so the last setting
        // wins.
        setAntiAlias(true);
        setTextSize(15);
        setColor(0xFF000000);
    }};
    static Paint outlinePaint = new Paint() {{
        setAntiAlias(true);
        setColor(0xFF000000);
        setStyle(Style.STROKE);
        setStrokeWidth(1.5f);
    }};
    static Paint fillPaint = new Paint() {{
        setAntiAlias(true);
        // Each draw scales the 0x88 alpha by the fade value.
        setColor(0x88FFFFFF); // semi-transparent white
        setStyle(Style.FILL);
    }};

    //-----------------------------------------------------------------------------

    Path bubblePath;
    RectF bounds;
    float delay = 0, lifetime;
    Vec2 anchor = new Vec2(0.1f, 0.5f);
    /**
     * Compared with != against exactly -666, so any other value, including -665, is treated as an
     * angle.
     */
    float pointerAngle = -666; // -666: no angle given, the bubble is placed below or above the anchor
    /**
     * Recomputed from the canvas size on every draw.
     */
    float textSize = 1;
    Bitmap bitmap;
    String[] lines;
    boolean layoutDone = false;
    public boolean centered = true;

    //-----------------------------------------------------------------------------

    /** Creates a speech bubble.
     *
     * @param text The text to show on the bubble; lines are separated by '\n'.
     * @param targetX The X position on the screen where the bubble's "pointer" should go.
     * @param targetY The Y position on the screen where the bubble's "pointer" should go.
     * @param pointerAngle either -666, or the direction in degrees in which the bubble is moved away from the anchor;
     *        with -666 the bubble is placed below the anchor in the top half of the screen and above it otherwise.
     * @param delay Time before the bubble becomes visible.
     */
    public SpeechBubble( String text, float targetX, float targetY,
            float pointerAngle, float delay ) {
        this.delay = delay;
        // At least 2.5 time units, longer text gets one unit per 8 characters: 40 characters give
        // 5, 10 characters give 2.5.
        lifetime = Math.max( 2.5f, text.length() / 8f );
        // split drops trailing empty strings, so "a\n" gives one line and "" gives a single empty
        // line.
        lines = text.split( "\n" );
        bitmap = null;
        anchor.set( targetX, targetY );
        this.pointerAngle = pointerAngle;
    }

    //-----------------------------------------------------------------------------

    /** Updates the speech bubble as necessary.
     *
     * @param  dt Time that has passed since the last update.
     * @return Whether the speech bubble is "dead" (true) or "alive" (false).
     */
    public boolean update( float dt ) {
        // Lifetime only starts to count down once the delay has run out; the part of dt that
        // overshoots the delay is not taken off the lifetime.
        if ( ( delay -= dt ) > 0 ) {
            return false;
        }
        // Dead once lifetime reaches 0 or less.
        return ( lifetime -= dt ) <= 0;
    }

    //-----------------------------------------------------------------------------

    /** Draws the speech bubble on screen.
     *
     * @param  canvas
     * @return The remaining delay if the bubble is not yet visible; otherwise the time left
     *         before the bubble starts fading out (0 once it is fading).
     */
    public float draw( Canvas canvas ) {

        // Nothing is laid out before the bubble becomes visible, so bounds stays null until then.
        if ( delay > 0 ) {
            return delay;
        }

        // How visible is the bubble overall - used to fade out:
        float alpha = Math.min( lifetime, 1 );

        // Full opacity until the last time unit of lifetime, then a linear fade: lifetime 0.5
        // gives alpha 0.5.
        int cvsw = canvas.getWidth(), cvsh = canvas.getHeight();

        // Text size is 4% of the shorter canvas side and the margin 40% of that: 1080x1920 gives
        // textSize 43.2 and MARGIN 17.28.
        final float MARGIN = ( textSize = Math.min( cvsw, cvsh ) * .04f ) * .4f;

        // The layout is done only once:
        if ( !layoutDone ) {
            // Bounds and path are fixed at the first visible draw; later canvas size changes do
            // not move the bubble.
            layoutDone = true;

            // The size must be set before measureText so that the widths match the drawn text.
            textPaint.setTextSize( textSize );
            textPaint.setTextSkewX( -0.2f );

            // Layout: find bounding box around the content:
            bounds = new RectF();
            if ( bitmap != null ) {
                final int w = bitmap.getWidth(), h = bitmap.getHeight();
                // Padding is 0.3 textSize on each side horizontally and 0.2 textSize vertically,
                // centered on the anchor.
                bounds.left    = anchor.x - 0.5f * w - 0.3f * textSize;
                bounds.right   = anchor.x + 0.5f * w + 0.3f * textSize;
                bounds.top     = anchor.y - 0.5f * h - 0.2f * textSize;
                bounds.bottom  = anchor.y + 0.5f * h + 0.2f * textSize;
            }
            else {
                float maxw = 0;
                for ( String L : lines ) {
                    maxw = Math.max( maxw, textPaint.measureText( L ) );
                }

                bounds.left    = anchor.x - 0.5f * maxw - 0.3f * textSize;
                bounds.right   = anchor.x + 0.5f * maxw + 0.3f * textSize;
                bounds.top     = anchor.y - .5f * textSize * lines.length - .2f * textSize;
                bounds.bottom  = anchor.y + .5f * textSize * lines.length + .2f * textSize;
            }
            // Gap between the anchor and the near edge of the bubble.
            float OFFS = 1.5f * textSize;
            if ( pointerAngle != -666 ) {
                // Move the bubble away from the anchor in the given direction:
                Vec2 offs = new Vec2();
                float a = (float) Math.toRadians( pointerAngle );
                // a_hi is the angle of the box diagonal; it splits the circle into the right,
                // lower, left and upper sectors, with y growing downward. Example: a 200x100 box
                // gives about 26.6 degrees. The angle must lie in [0, 360) degrees, and an angle
                // exactly on a diagonal falls through to the last branch.
                float a_hi   = (float) Math.atan( bounds.height() / bounds.width() );
                if ( a < a_hi || a > 2*Math.PI - a_hi ) {
                    offs.x = 0.5f * bounds.width() + OFFS;
                    offs.y = offs.x * (float) Math.tan( a );
                }
                else if ( a > a_hi && a < Math.PI - a_hi ) {
                    // Example: 45 degrees on that box lands here, so both offsets equal 50 + OFFS.
                    offs.y = 0.5f * bounds.height() + OFFS;
                    offs.x = offs.y / (float) Math.tan( a );
                }
                else if ( a > Math.PI - a_hi && a < Math.PI + a_hi ) {
                    offs.x = -0.5f*bounds.width() - OFFS;
                    offs.y = offs.x * (float) Math.tan( a );
                }
                else {
                    offs.y = -0.5f * bounds.height() - OFFS;
                    offs.x = offs.y / (float) Math.tan( a );
                }
                bounds.offset( offs.x, offs.y );
            }
            else {
                //: below the anchor if it is in the top half of the screen, above it otherwise:
                if ( anchor.y*2 < cvsh ) {
                    float h = bounds.height();
                    bounds.top += 0.5f * h + OFFS;    bounds.bottom += 0.5f * h + OFFS;
                }
                else {
                    float h = bounds.height();
                    bounds.top -= 0.5f * h + OFFS;    bounds.bottom -= 0.5f * h + OFFS;
                }
            }

            // Horizontal clamping keeps the width. If the bubble is wider than the canvas minus
            // both margins, the right clamp runs last and wins.
            if ( bounds.left < MARGIN ) {
                bounds.right += MARGIN-bounds.left;
                bounds.left = MARGIN;
            }
            if ( bounds.right > cvsw - MARGIN ) {
                bounds.left += cvsw-MARGIN - bounds.right;
                bounds.right = cvsw - MARGIN;
            }

            // Layout pointer:
            bubblePath = new Path();

            final Vec2 tip = new Vec2( anchor );

            // Line from the bubble's center to the anchor; the edge it crosses gets the pointer:
            LineIntersector dragLine = new LineIntersector(
                    new Vec2( bounds.centerX(), bounds.centerY() ),
                    anchor );
            // The edges are tried in the order top, bottom, left, right; the first one whose s
            // lies in [0,1] gets the pointer. If none does, bubblePath stays empty and only the
            // content is drawn.
            float s = dragLine.intersectParam(
                    new LineIntersector( new Vec2( bounds.left,bounds.top ),new Vec2( bounds.right,bounds.top ) ) );
            if ( s >= 0 && s <= 1 ) {
                Vec2 i0 = dragLine.pointAt( s );
                Vec2 i1 = new Vec2( i0 );
                // Half-width of the pointer base: at least 0.3 OFFS, widening by 30% of the
                // distance from the edge center. textSize 40 gives a minimum of 18.
                float gap = Math.max( 0.3f * OFFS, Math.abs( i0.x - 0.5f*(bounds.left+bounds.right) ) * 0.3f );
                i0.x -= gap;    i1.x += gap;

                // When the base reaches within MARGIN of a side, that rounded corner is left out
                // and the pointer side runs to the corner instead.
                boolean sharpLeftCorner  = i0.x < bounds.left+MARGIN; // close to side => almost right-angled corner
                boolean sharpRightCorner = i1.x > bounds.right-MARGIN;
                //: where the two sides of the pointer meet the bubble, correct their y coordinates:
                if ( i0.x < bounds.left  ) { i0.y += MARGIN; } //: gives us a "blunt" corner
                if ( i1.x > bounds.right ) { i1.y += MARGIN; } //: gives us a "blunt" corner
                //: set to perimeter edge:
                if ( i0.x < bounds.left + MARGIN ) { i0.x = bounds.left; }
                //: set to perimeter edge:
                if ( i1.x > bounds.right - MARGIN ) { i1.x = bounds.right; }
                // The three-argument arcTo joins each arc to the previous point with a straight
                // line, so the straight edges come from the arcs themselves. The path runs
                // clockwise from the pointer, and close() finishes it.
                bubblePath.moveTo( i0.x, i0.y );
                bubblePath.lineTo( tip.x, tip.y );
                bubblePath.lineTo( i1.x, i1.y );

                // top-right corner:
                if ( !sharpRightCorner ) {
                    bubblePath.arcTo(
                            new RectF(
                                    bounds.right-2*MARGIN, bounds.top,
                                    bounds.right, bounds.top+2*MARGIN ), -90, +90 );
                }

                // bottom-right corner:
                bubblePath.arcTo(
                        new RectF(
                                bounds.right-2*MARGIN, bounds.bottom-2*MARGIN,
                                bounds.right, bounds.bottom ),   0, +90 );

                // bottom-left corner:
                bubblePath.arcTo(
                        new RectF(
                                bounds.left,          bounds.bottom-2*MARGIN,
                                bounds.left+2*MARGIN, bounds.bottom ),  90, +90 );
                // top-left corner:
                if ( !sharpLeftCorner ) {
                    bubblePath.arcTo(
                            new RectF(
                                    bounds.left,          bounds.top,
                                    bounds.left+2*MARGIN, bounds.top+2*MARGIN ), 180, +90 );
                }

                bubblePath.close();
            }
            else {
                if ( ( s = dragLine.intersectParam(
                        new LineIntersector( new Vec2( bounds.left,bounds.bottom ), new Vec2( bounds.right,bounds.bottom ) ) ) ) >= 0 && s <= 1 ) {
                    Vec2 i0 = dragLine.pointAt( s );
                    Vec2 i1 = new Vec2( i0 );
                    float gap = Math.max( 0.3f * OFFS, Math.abs( i0.x - 0.5f*(bounds.left+bounds.right) ) * 0.3f );
                    i0.x -= gap;    i1.x += gap;

                    boolean sharpLeftCorner  = i0.x < bounds.left+MARGIN; // close to side => almost right-angled corner
                    boolean sharpRightCorner = i1.x > bounds.right-MARGIN;
                    //: where the two sides of the pointer meet the bubble, correct their y coordinates:
                    if ( i0.x < bounds.left  ) { i0.y -= MARGIN; } //: gives us a "blunt" corner
                    if ( i1.x > bounds.right ) { i1.y -= MARGIN; } //: gives us a "blunt" corner
                    //: set to perimeter edge:
                    if ( i0.x < bounds.left + MARGIN ) { i0.x = bounds.left; }
                    //: set to perimeter edge:
                    if ( i1.x > bounds.right - MARGIN ) { i1.x = bounds.right; }
                    // Starting from i1 keeps the same clockwise winding as the top-edge case.
                    bubblePath.moveTo( i1.x, i1.y );
                    bubblePath.lineTo( tip.x, tip.y );
                    bubblePath.lineTo( i0.x, i0.y );

                    // bottom-left corner:
                    if ( !sharpLeftCorner ) {
                        bubblePath.arcTo(
                                new RectF(
                                        bounds.left,          bounds.bottom-2*MARGIN,
                                        bounds.left+2*MARGIN, bounds.bottom ),  90, +90 );
                    }

                    // top-left corner:
                    bubblePath.arcTo(
                            new RectF(
                                    bounds.left,         bounds.top,
                                    bounds.left+2*MARGIN, bounds.top+2*MARGIN ), 180, +90 );

                    // top-right corner:
                    bubblePath.arcTo(
                            new RectF(
                                    bounds.right-2*MARGIN, bounds.top,
                                    bounds.right, bounds.top+2*MARGIN ), -90, +90 );

                    // bottom-right corner:
                    if ( !sharpRightCorner ) {
                        bubblePath.arcTo(
                                new RectF(
                                        bounds.right-2*MARGIN, bounds.bottom-2*MARGIN,
                                        bounds.right, bounds.bottom ),   0, +90 );
                    }

                    bubblePath.close();
                }
                else if ( ( s = dragLine.intersectParam(
                        new LineIntersector( new Vec2(bounds.left,bounds.top), new Vec2(bounds.left,bounds.bottom) ) ) ) >= 0 && s <= 1 ) {
                    Vec2 i0 = dragLine.pointAt( s );
                    Vec2 i1 = new Vec2( i0 );
                    // Side pointers use a fixed half-width of 0.2 OFFS.
                    float gap = 0.2f * OFFS;
                    i0.y -= gap;    i1.y += gap;

                    boolean sharpAboveCorner  = i1.y > bounds.bottom-MARGIN; //: close to side => almost right-angled corner
                    boolean sharpBelowCorner  = i0.y < bounds.top+MARGIN;
                    //: where the two sides of the pointer meet the bubble, correct their x coordinates:
                    if ( i1.y > bounds.bottom ) { i1.x += MARGIN; } //: gives us a "blunt" corner instead
                    if ( i0.y < bounds.top    ) { i0.x += MARGIN; } //: gives us a "blunt" corner instead
                    //: set to perimeter edge:
                    if ( i1.y > bounds.bottom - MARGIN ) { i1.y = bounds.bottom; }
                    if ( i0.y < bounds.top + MARGIN    ) { i0.y = bounds.top; }
                    bubblePath.moveTo( i1.x, i1.y );
                    bubblePath.lineTo( tip.x, tip.y );
                    bubblePath.lineTo( i0.x, i0.y );

                    // top-left corner:
                    if ( !sharpBelowCorner ) {
                        bubblePath.arcTo(
                                new RectF(
                                        bounds.left,          bounds.top,
                                        bounds.left+2*MARGIN, bounds.top+2*MARGIN ), 180, +90 );
                    }

                    // top-right corner:
                    bubblePath.arcTo(
                            new RectF(
                                    bounds.right-2*MARGIN, bounds.top,
                                    bounds.right,          bounds.top+2*MARGIN ), -90, +90 );

                    // bottom-right corner:
                    bubblePath.arcTo(
                            new RectF(
                                    bounds.right-2*MARGIN, bounds.bottom-2*MARGIN,
                                    bounds.right, bounds.bottom ),   0, +90 );

                    // bottom-left corner:
                    if ( !sharpAboveCorner ) {
                        bubblePath.arcTo(
                                new RectF(
                                        bounds.left,          bounds.bottom-2*MARGIN,
                                        bounds.left+2*MARGIN, bounds.bottom ),  90, +90 );
                    }

                    bubblePath.close();
                }
                else if ( ( s = dragLine.intersectParam(
                        new LineIntersector( new Vec2(bounds.right,bounds.top), new Vec2(bounds.right,bounds.bottom) ) ) ) >= 0 && s <= 1 ) {
                    Vec2 i0 = dragLine.pointAt( s );
                    Vec2 i1 = new Vec2( i0 );
                    float gap = 0.2f * OFFS;
                    i0.y -= gap;    i1.y += gap;

                    boolean sharpAboveCorner   = i1.y > bounds.bottom-MARGIN; //: close to side => almost right-angled corner
                    boolean sharpBelowCorner   = i0.y < bounds.top+MARGIN;
                    //: where the two sides of the pointer meet the bubble, correct their x coordinates:
                    if ( i1.y > bounds.bottom ) { i1.x -= MARGIN; } //: gives us a "blunt" corner instead
                    if ( i0.y < bounds.top    ) { i0.x -= MARGIN; } //: gives us a "blunt" corner instead
                    //: set to perimeter edge:
                    if ( i1.y > bounds.bottom - MARGIN ) { i1.y = bounds.bottom; }
                    if ( i0.y < bounds.top + MARGIN    ) { i0.y = bounds.top; }
                    bubblePath.moveTo( i0.x, i0.y );
                    bubblePath.lineTo( tip.x, tip.y );
                    bubblePath.lineTo( i1.x, i1.y );

                    // bottom-right corner:
                    if ( !sharpAboveCorner ) {
                        bubblePath.arcTo(
                                new RectF(
                                        bounds.right-2*MARGIN, bounds.bottom-2*MARGIN,
                                        bounds.right, bounds.bottom ),   0, +90 );
                    }

                    // bottom-left corner:
                    bubblePath.arcTo(
                            new RectF(
                                    bounds.left,          bounds.bottom-2*MARGIN,
                                    bounds.left+2*MARGIN, bounds.bottom ),  90, +90 );

                    // top-left corner:
                    bubblePath.arcTo(
                            new RectF(
                                    bounds.left,          bounds.top,
                                    bounds.left+2*MARGIN, bounds.top+2*MARGIN ), 180, +90 );

                    // top-right corner:
                    if ( !sharpBelowCorner ) {
                        bubblePath.arcTo(
                                new RectF(
                                        bounds.right-2*MARGIN, bounds.top,
                                        bounds.right,          bounds.top+2*MARGIN ), -90, +90 );
                    }

                    bubblePath.close();
                }
            }
        }

        // Scales alpha to 0..255: 0.5 gives 127.
        final int ALPHA = (int)(255 * alpha);

        fillPaint.setAlpha( (int)(0x88 * alpha) );
        outlinePaint.setAlpha( ALPHA );
        canvas.drawPath( bubblePath, fillPaint );
        canvas.drawPath( bubblePath, outlinePaint );

        if ( bitmap == null ) {
            textPaint.setAlpha( ALPHA );
            textPaint.setTextAlign( centered ? Paint.Align.CENTER : Paint.Align.LEFT );
            for ( int i = 0; i < lines.length; ++i ) {
                final String L = lines[i];
                // Centers the block of lines vertically, with each baseline 0.85 textSize below
                // the top of its line. Two lines of size 40 around y 500 put the first baseline at
                // 494.
                canvas.drawText( L,
                        (centered ? 0.5f*(bounds.left+bounds.right) : bounds.left+0.5f*MARGIN),
                        0.5f*(bounds.top+bounds.bottom) - 0.5f*lines.length*textSize + (0.85f + i)*textSize, textPaint );
            }
        }
        else {
            // Centers the bitmap in the bounds; drawing it with fillPaint gives it the same fade.
            canvas.drawBitmap( bitmap, (int)(bounds.left+bounds.right-bitmap.getWidth())  >> 1,
                    (int)(bounds.top+bounds.bottom-bitmap.getHeight()) >> 1, fillPaint );
        };

        // After the delay the result counts down to the start of the fade, then stays at 0.
        return lifetime < 1 ? 0.f : lifetime - 1;
    }

    //-----------------------------------------------------------------------------

    /** Whether the point given by (x, y) is inside the
     *  bubble. Refers to x, y coordinates on the screen. Always
     *  false if the bubble is not yet visible.
     */
    public boolean contains( float x, float y ) {
        // Stays false until the first visible draw has set bounds.
        return !( delay > 0 || bounds == null ) && bounds.contains( x, y );
    }

} //: SpeechBubble

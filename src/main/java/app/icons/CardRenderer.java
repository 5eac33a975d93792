/*
 * Renders playing-card faces into bitmaps and keeps them in a static cache that all instances
 * share. The constructor picks one of three bitmap sizes. renderBitmap normalises the face and
 * builds a packed key; on a miss it calls drawFace for the background, pips, corner marks and
 * ranks. For faces 11 to 13 it then hands a DrawTarget to the matching face-art class, and it adds
 * a suit badge when the reverse suit differs. drawFace leaves the canvas origin at the card
 * centre, and the court-card matrices and drawCornerIndex depend on that.
 */
package app.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

import com.zenvario.maumau.R;

public class CardRenderer extends CardSkin {
    // Rendered card bitmaps, keyed by face, suit, reverse suit, colour variant and card width
    private static SparseArray<Bitmap> cache = new SparseArray<>();

    /**
     * Inset subtracted from the bitmap size before drawing; the rounded rectangle is centred, so
     * half of it is left on each side.
     */
    final private float margin;

    private boolean alternate = false;

    /**
     * Scratch matrix reused by drawCornerIndex; each use starts with setTranslate, which discards
     * the previous contents.
     */
    private Matrix transform = new Matrix();

    /**
     * Bands on twice the requested size: size 120 gives 240, which falls in the middle band and
     * yields 206 by 306 with margin 6.
     */
    public CardRenderer(float size, boolean alt) {
        final float twiceSize = size * 2;
        alternate = alt;
        if (twiceSize < 200) {
            width = 137;
            height = 204;
            margin = 4;
        } else if (twiceSize < 300) {
            width = 206;
            height = 306;
            margin = 6;
        } else {
            width = 308;
            height = 458;
            margin = 8;
        }
    }

    static private void drawFace(Canvas gc, int face, int suit,
                                 float cw, float ch, float margin,
                                 boolean reversing, boolean alternate) {
        // Moves the origin to the card centre and never restores it, so later drawing on this
        // canvas in renderBitmap also uses centred coordinates.
        gc.translate(cw * 0.5f, ch * 0.5f);
        cw -= margin;
        ch -= margin;

        Paint pt = new Paint();
        pt.setAntiAlias(true);

        pt.setColor(0x7f000000);
        pt.setStyle(Paint.Style.STROKE);
        // For the margins set in the constructor the 0.44 factor is the smaller term: margin 4
        // gives min(3, 1.76) = 1.76.
        pt.setStrokeWidth(Math.min(margin - 1, 0.44f * margin));
        float w = cw, h = ch;
        gc.drawRoundRect(new RectF(-w * 0.5f, -h * 0.5f, w * 0.5f, h * 0.5f),
                w * 0.075f, w * 0.075f, pt);

        // The fill uses the same rectangle as the border stroke, so it covers the inner half of
        // the stroke and leaves only the outer half visible.
        pt.setColor(reversing ? 0xffbbb3a1 : 0xfff3ead6);
        pt.setStyle(Paint.Style.FILL);
        gc.drawRoundRect(new RectF(-w * 0.5f, -h * 0.5f, w * 0.5f, h * 0.5f),
                w * 0.075f, w * 0.075f, pt);

        // Suit 2, and any value other than 0, 1 or 3, falls through to the diamond path.
        final Path mark =
                suit == 0 ? CardSymbols.heartPath()
                        : suit == 1 ? CardSymbols.spadePath()
                        : suit == 3 ? CardSymbols.clubPath()
                        : CardSymbols.diamondPath();

        pt.setColor(reversing ? CardSymbols.getSuitAltColor(suit, alternate)
                : CardSymbols.getSuitColor(suit, alternate));
        // mw: pip size relative to card width; cornerX: horizontal offset of the corner marks
        float mw = 0.235f, cornerX = 0.398f;
        // Pip layout as (x, y, rotation) triples relative to the card size
        final float[] ms;
        switch (face) {
            case 1:
                ms = new float[]{
                        0, 0, 0,
                };
                break;
            case 2:
                ms = new float[]{
                        0, -0.32f, 0,
                        0, +0.32f, 180,
                };
                break;
            case 3:
                ms = new float[]{
                        0, -0.32f, 0,
                        0, 0, 0,
                        0, +0.32f, 180,
                };
                break;
            case 4:
                ms = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, +0.32f, 180,
                        +0.22f, -0.32f, 0,
                        +0.22f, +0.32f, 180,
                };
                break;
            case 5:
                ms = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, +0.32f, 180,
                        0, 0, 0,
                        +0.22f, -0.32f, 0,
                        +0.22f, +0.32f, 180,
                };
                break;
            case 6:
                ms = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, +0.32f, 180,
                        -0.22f, 0, 0,
                        +0.22f, 0, 0,
                        +0.22f, -0.32f, 0,
                        +0.22f, +0.32f, 180,
                };
                break;
            case 7:
                ms = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, +0.32f, 180,
                        -0.22f, 0, 0,
                        +0.22f, 0, 0,
                        +0.22f, -0.32f, 0,
                        +0.22f, +0.32f, 180,
                        0, 0.16f, 180,
                };
                break;
            case 8:
                ms = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, +0.32f, 180,
                        -0.22f, 0, 0,
                        +0.22f, 0, 0,
                        +0.22f, -0.32f, 0,
                        +0.22f, +0.32f, 180,
                        0, 0.16f, 180,
                        0, -0.16f, 0,
                };
                break;
            case 9:
                ms = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, +0.32f, 180,
                        -0.22f, -0.108f, 0,
                        -0.22f, +0.108f, 180,
                        0, 0, 0,
                        +0.22f, -0.108f, 0,
                        +0.22f, +0.108f, 180,
                        +0.22f, -0.32f, 0,
                        +0.22f, +0.32f, 180,
                };
                break;
            case 10:
                ms = new float[]{
                        -0.22f, -0.32f, 0,
                        -0.22f, +0.32f, 180,
                        -0.22f, -0.108f, 0,
                        -0.22f, +0.108f, 180,
                        0, -0.216f, 0,
                        0, +0.216f, 180,
                        +0.22f, -0.108f, 0,
                        +0.22f, +0.108f, 180,
                        +0.22f, -0.32f, 0,
                        +0.22f, +0.32f, 180,
                };
                break;
            // Faces 11 to 13, and any other face value, get two large pips in opposite corners,
            // the lower one upside down; face 12 of suit 2 pulls them closer to the middle.
            default:
                ms = new float[]{
                        face == 12 && suit == 2 ? -0.18f : -0.23f, -0.31f, 0,
                        face == 12 && suit == 2 ? +0.18f : +0.23f, +0.31f, 180,
                };
                mw = 0.225f;
                cornerX = 0.423f;
                break;
        }

        for (int i = 0; i < ms.length; i += 3) {
            gc.save();
            // The 1.02 and 1.014 factors slightly widen the pip grid beyond the raw fractions in
            // ms.
            gc.translate(ms[i] * w * 1.02f, ms[i + 1] * h * 1.014f);
            // Suit paths are drawn in a 100-unit box, so this scale makes a pip mw times the card
            // width: width 137 and margin 4 give w = 133 and a pip about 31 pixels wide.
            float rw = mw * w / 100;
            gc.scale(rw, rw);
            gc.rotate(ms[i + 2]);
            // Applied before the scale and rotation, this moves the 100-unit box's centre onto the
            // pip position, so rotating by 180 turns the pip about its own centre.
            gc.translate(-50, -50);
            gc.drawPath(mark, pt);
            gc.restore();
        }

        // Small suit marks in the four corners
        for (int i = 0; i < 4; i++) {
            gc.save();
            // i % 2 * 2 - 1 gives -1, +1, -1, +1 and (i >> 1) * 2 - 1 gives -1, -1, +1, +1, which
            // visits the four corners; the bottom two are rotated by 180 below.
            gc.translate((i % 2 * 2 - 1) * cornerX * w, ((i >> 1) * 2 - 1) * 0.309f * h);
            float rw = 0.107f * w / 100;
            gc.scale(rw, rw);
            gc.rotate((i >> 1) * 180);
            gc.translate(-50, -50);
            gc.drawPath(mark, pt);
            gc.restore();
        }

        final Path label = CardSymbols.rankPath(face);
        pt.setStyle(Paint.Style.STROKE);
        // The width is set in the label's 100-unit space, so the canvas scale below makes the real
        // stroke 10 times rw.
        pt.setStrokeWidth(10f);
        pt.setStrokeJoin(Paint.Join.MITER);
        pt.setStrokeCap(Paint.Cap.SQUARE);
        // Rank labels in the four corners
        for (int i = 0; i < 4; i++) {
            gc.save();
            gc.translate((i % 2 * 2 - 1) * cornerX * w, ((i >> 1) * 2 - 1) * 0.406f * h);
            float rw = 0.143f * w / 100;
            gc.scale(rw, rw);
            gc.rotate((i >> 1) * 180);
            gc.translate(-50, -50);
            gc.drawPath(label, pt);
            gc.restore();
        }
    }

    @Override
    public Bitmap renderBitmap(int face, int suit, int reverseSuit) {
        // Face 15 is kept; every other face wraps into 1 to 13, so 14 becomes 1 and 26 becomes 13.
        face = face == 15 ? 15 : (face - 1) % 13 + 1;
        // This packs the cache key. (face-1)*4+suit is at most 59 (face 15, suit 3), which stays
        // below bit 6 where reverseSuit starts, bit 8 marks the alternate colouring, and the card
        // width starts at bit 9. For example, face 13, suit 3 and reverseSuit 2 give 48+3+128=179,
        // plus width << 9.
        int index = (face - 1) * 4 + suit + (reverseSuit << 6) + (width << 9);

        // The alternate bit is set only when a suit or reverse suit of 1 or 2 is involved. Other
        // cards keep the same key as in non-alternate mode and share one cached bitmap.
        if (face != 15 && alternate && ((suit == 1 || suit == 2) || (reverseSuit == 1 || reverseSuit == 2))) {
            index = index | (1 << 8);
        }
        Bitmap cached = cache.get(index);

        if (cached != null) return cached;

        cached = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas gc = new Canvas(cached);
        // Passes the full bitmap size; drawFace subtracts the margin itself.
        drawFace(gc, face, suit, width, height, margin, false, alternate);
        if (face >= 11) {
            Matrix m1 = new Matrix();
            // Maps the 200 by 300 face-art design space onto the inset card around the centred
            // origin. With width 137 and margin 4 the target is 133 by 200; CENTER picks the
            // smaller scale of 0.665, so the art fills 133 by 199.5.
            m1.setRectToRect(new RectF(0, 0, 200, 300),
                    new RectF(-0.5f * (width - margin), -0.5f * (height - margin),
                            0.5f * (width - margin), 0.5f * (height - margin)),
                    Matrix.ScaleToFit.CENTER);

            Matrix m2 = new Matrix();

            m2.setRectToRect(new RectF(0, 0, 200, 300),
                    new RectF(-0.5f * (width - margin), -0.5f * (height - margin),
                            0.5f * (width - margin), 0.5f * (height - margin)),
                    Matrix.ScaleToFit.CENTER);
            // preRotate turns the design-space point 180 degrees about the design centre (100,
            // 150) before m1's mapping, so m2 draws the upside-down half of the card.
            m2.preRotate(180, 200 * 0.5f, 300 * 0.5f);

            final DrawTarget dt = new DrawTarget(gc, m1, m2);
            switch (suit) {
                case 0:
                    switch (face) {
                        case 11:
                            JackFace.drawHearts(dt);
                            break;
                        case 12:
                            QueenFace.drawHearts(dt);
                            break;
                        case 13:
                            KingFace.drawHearts(dt);
                            break;
                    }
                    break;
                case 1:
                    switch (face) {
                        case 11:
                            JackFace.drawSpades(dt);
                            break;
                        case 12:
                            QueenFace.drawSpades(dt);
                            break;
                        case 13:
                            KingFace.drawSpades(dt);
                            break;
                    }
                    break;
                case 2:
                    switch (face) {
                        case 11:
                            JackFace.drawDiamonds(dt);
                            break;
                        case 12:
                            QueenFace.drawDiamonds(dt);
                            break;
                        case 13:
                            KingFace.drawDiamonds(dt);
                            break;
                    }
                    break;

                case 3:
                    switch (face) {
                        case 11:
                            JackFace.drawClubs(dt);
                            break;
                        case 12:
                            QueenFace.drawClubs(dt);
                            break;
                        case 13:
                            KingFace.drawClubs(dt);
                            break;
                    }
                    break;
            }
        }
        // A badge for the reverse suit is drawn only when it differs from the card's own suit.
        if (suit != reverseSuit) {
            drawCornerIndex(gc, reverseSuit);
        }
        // The key is known to be absent here, and append stores it even if it is larger than
        // existing keys.
        cache.append(index, cached);
        return cached;
    }

    @Override
    public Bitmap loadBitmap(int suit) {
        // Delegates to CardSymbols, passing this renderer's colour mode.
        return CardSymbols.getSuitBitmap(suit, alternate);
    }

    @Override
    public int getSizeFor(int i) {
        // Uses the same suit order as drawFace: 0 hearts, 1 spades, 2 diamonds, 3 clubs; any other
        // index returns -1.
        return i == 0 ? R.string.hearts
                : i == 1 ? R.string.spades
                : i == 2 ? R.string.diamonds
                : i == 3 ? R.string.clubs
                : -1;
    }

    @Override
    public String getName() {
        return alternate ? "int" : "inta";
    }

    // Draws a speech-bubble badge in the top-left corner holding the mark of the given suit
    void drawCornerIndex(Canvas gc, int suit) {
        // The bubble is sized from the bitmap less 6 pixels, not from the margin, and it assumes
        // drawFace has already moved the origin to the card centre.
        float cw = width - 6;
        float ch = height - 6;
        Path bubble = new Path();
        bubble.moveTo(67.253f, 49.0519f);
        bubble.cubicTo(67.8709f, 48.5827f, 70.3786f, 52.3478f, 76.9957f, 54.8066f);
        bubble.cubicTo(83.6128f, 57.2654f, 88.7989f, 56.0105f, 88.7989f, 56.0105f);
        bubble.cubicTo(88.7989f, 56.0105f, 85.44f, 53.5143f, 80.1272f, 49.7507f);
        bubble.cubicTo(74.8144f, 45.9871f, 73.0881f, 43.3636f, 73.506f, 42.7959f);
        bubble.cubicTo(76.7138f, 38.4377f, 78.3057f, 33.4809f, 77.7343f, 28.4128f);
        bubble.cubicTo(76.1701f, 14.539f, 58.9874f, 5.0844f, 39.3559f, 7.29527f);
        bubble.cubicTo(19.7244f, 9.50614f, 5.07785f, 22.5453f, 6.64207f, 36.4191f);
        bubble.cubicTo(8.20629f, 50.2929f, 25.389f, 59.7476f, 45.0205f, 57.5367f);
        bubble.cubicTo(53.744f, 56.5543f, 61.4831f, 53.4337f, 67.253f, 49.0519f);
        bubble.close();

        // The scale is applied to the path before the translation. The bubble's roughly 100-unit
        // outline becomes cw / 200 of that size and is then shifted into the top-left. With width
        // 137, cw = 131, bs is 0.655 and the offset is about (-59, -83).
        transform.setTranslate(0.45f * -cw, 0.42f * -ch);
        float bs = cw / 200;
        transform.preScale(bs, bs);
        bubble.transform(transform);

        // A new Paint defaults to FILL without antialiasing, so the first draw fills the bubble
        // and the second draws a 2-pixel outline over it.
        Paint pt = new Paint();
        pt.setColor(0xfff3ead6);
        gc.drawPath(bubble, pt);
        pt.setColor(0xff202020);
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeWidth(2f);
        gc.drawPath(bubble, pt);
        pt.setStyle(Paint.Style.FILL);
        bubble.reset();

        // The operations take effect in reverse order: centre the 100-unit mark, scale it to 0.21
        // of cw, tilt it 3 degrees, then move it into the bubble.
        transform.setTranslate(-cw * 0.24f, -ch * 0.313f);
        transform.preRotate(-3);
        float ms = cw * 0.21f / 100;
        transform.preScale(ms, ms);
        transform.preTranslate(-50, -50);
        Path mark = CardSymbols.getSuitPath(suit);
        mark.transform(transform);
        // The badge uses the normal suit colour for this colour mode and never the alternate one.
        pt.setColor(CardSymbols.getSuitColor(suit, alternate));
        gc.drawPath(mark, pt);
        mark.reset();
    }


    /**
     * Wraps a canvas with a forward matrix and a mirrored one so face-art code can describe shapes
     * in design units.
     */
    static class DrawTarget {
        private Canvas canvas;
        private Matrix matrix, mirrorMatrix;
        Path scratchPath = new Path() {{
            setFillType(FillType.EVEN_ODD);
        }};
        Paint scratchPaint = new Paint() {{
            setAntiAlias(true);
        }};
        /**
         * When true, each fill and stroke is drawn a second time through mirrorMatrix; it starts
         * false and is never set in this class.
         */
        boolean doubleDraw = false;


        DrawTarget(Canvas canvas, Matrix matrix, Matrix mirrorMatrix) {
            this.canvas = canvas;
            this.matrix = matrix;
            this.mirrorMatrix = mirrorMatrix;
        }

        // Converts linear colour components to a gamma-corrected ARGB int
        int toArgb(float r, float g, float b, float a) {
            return ((int) (255 * a + 0.5f) << 24)
                    | ((int) (Math.pow(r, 1 / 2.2f) * 255 + 0.5) << 16)
                    | ((int) (Math.pow(g, 1 / 2.2f) * 255 + 0.5) << 8)
                    | (int) (Math.pow(b, 1 / 2.2f) * 255 + 0.5);
        }

        void fillPath(String debug, Path loof, float r, float g, float b, float a) {
            // Writes the transformed copy into the shared scratchPath, so the caller's path stays
            // in design units and each call overwrites the previous result.
            loof.transform(matrix, scratchPath);
            scratchPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(scratchPath, makePaint(r, g, b, a));
            if (doubleDraw && mirrorMatrix != null) {
                loof.transform(mirrorMatrix, scratchPath);
                // makePaint returned scratchPaint itself, so the mirrored copy is drawn in the
                // same colour and style.
                canvas.drawPath(scratchPath, scratchPaint);
            }
        }


        void strokePath(String debug, Path loof, float width, float r, float g, float b, float a) {

            // The path is transformed before drawing, so width is in bitmap pixels and is not
            // scaled by the matrix.
            loof.transform(matrix, scratchPath);
            scratchPaint.setStyle(Paint.Style.STROKE);
            scratchPaint.setStrokeWidth(width);
            canvas.drawPath(scratchPath, makePaint(r, g, b, a));
            if (doubleDraw && mirrorMatrix != null) {
                loof.transform(mirrorMatrix, scratchPath);
                canvas.drawPath(scratchPath, scratchPaint);
            }
        }

        /**
         * Returns the shared scratchPaint after setting its colour, so any style or stroke width
         * set earlier still applies.
         */
        Paint makePaint(float r, float g, float b, float a) {
            scratchPaint.setColor(toArgb(r, g, b, a));
            return scratchPaint;
        }
    }
}

/*
 * Renders playing-card bitmaps for a card skin named "ssn" and caches them by card value, suit and
 * emblem suit. renderBitmap is the entry point. It decodes the card and returns a cached bitmap
 * when one exists. Otherwise it paints a frame and a face drawable shown twice, once turned a half
 * turn, and, when the emblem suit differs from the card suit, an outlined badge holding that
 * suit's emblem. The drawing steps share one static Path, Matrix and Paint, so each step sets the
 * state it needs and leaves the paint in fill style. onLayout preloads the emblem and face
 * drawables into a ResourceCache.
 */
package app.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.SparseArray;

import com.zenvario.base.ResourceCache;
import com.zenvario.maumau.R;

public class SsnCardRenderer extends CardSkin {
    
	/**
	 * Rendered bitmaps keyed by the packed int built in renderBitmap; it is static, so entries are
	 * shared by every instance, and no code here ever removes one.
	 */
	private static SparseArray cache = new SparseArray();

    private static final RectF cardBounds = new RectF(0, 0, 167, 167);
    /**
     * Shared scratch path for the badge outline; drawEmblem resets it after drawing, because
     * moveTo and cubicTo append to any contours left from an earlier call.
     */
    private static Path path = new Path() {{
        setFillType(FillType.EVEN_ODD);
    }};
    /**
     * Scratch transform; every use starts with setTranslate, which replaces earlier contents, so
     * the pre* calls that follow build on a fresh matrix.
     */
    private static Matrix matrix = new Matrix();    
    private static Paint paint = new Paint() {{
        setAntiAlias(true);
    }};
    
    /**
     * Maps value 1 or 7 to 13 and suit 0 to 3 to a face drawable; any other pair, e.g. value 5,
     * returns 0, which onLayout treats as nothing to preload.
     */
    static private int faceResource(int value, int suit) {
        switch (suit) {
            case 3: {
                if (value == 1) return R.drawable.suit3_ace;
                switch (value) {
                    case 7: return R.drawable.suit3_seven;
                    case 8: return R.drawable.suit3_eight;
                    case 9: return R.drawable.suit3_nine;
                    case 10: return R.drawable.suit3_ten;
                    case 11: return R.drawable.suit3_jack;
                    case 12: return R.drawable.suit3_queen;
                    case 13: return R.drawable.suit3_king;
                }
                break;
            }
            case 2: {
                if (value == 1) return R.drawable.suit2_ace;
                switch  (value) {
                    case 7: return R.drawable.suit2_seven;
                    case 8: return R.drawable.suit2_eight;
                    case 9: return R.drawable.suit2_nine;
                    case 10: return R.drawable.suit2_ten;
                    case 11: return R.drawable.suit2_jack;
                    case 12: return R.drawable.suit2_queen;
                    case 13: return R.drawable.suit2_king;
                }
                break;
            }
            case 1: {
                if (value == 1) return R.drawable.suit1_ace;
                switch (value) {
                    case 7: return R.drawable.suit1_seven;
                    case 8: return R.drawable.suit1_eight;
                    case 9: return R.drawable.suit1_nine;
                    case 10: return R.drawable.suit1_ten;
                    case 11: return R.drawable.suit1_jack;
                    case 12: return R.drawable.suit1_queen;
                    case 13: return R.drawable.suit1_king;
                }
                break;
            }
            case 0: {
                if (value == 1) return R.drawable.suit0_ace;
                switch (value) {
                    case 7: return R.drawable.suit0_seven;
                    case 8: return R.drawable.suit0_eight;
                    case 9: return R.drawable.suit0_nine;
                    case 10: return R.drawable.suit0_ten;
                    case 11: return R.drawable.suit0_jack;
                    case 12: return R.drawable.suit0_queen;
                    case 13: return R.drawable.suit0_king;
                }
                break;
            }
        }
        return 0;
    }
    
    public SsnCardRenderer() {
        // Card size in pixels; the offsets in drawCenterIcon and the sizes in drawEmblem are
        // derived from these.
        width = 206;
        height = 327;
    }
    
    @Override
    public String getName() {
        return "ssn";
    }
    
    private void drawEmblem(Canvas c, int suit) {
        
        // With the default 206x327 size these are 198 and 319.
        final float centralRadius = width - 8;
        final float secondaryRadius = height - 8;
        
        path.moveTo(67.2530f, 49.0519f);
        path.cubicTo(67.8709f, 48.5827f, 70.3786f, 52.3478f, 76.9957f, 54.8066f);
        path.cubicTo(83.6128f, 57.2654f, 88.7989f, 56.0105f, 88.7989f,  56.0105f);
        path.cubicTo(88.7989f, 56.0105f, 85.4400f, 53.5143f, 80.1272f, 49.7507f);
        path.cubicTo(74.8144f, 45.9871f, 73.0881f, 43.3636f, 73.5060f, 42.7959f);
        path.cubicTo(76.7138f, 38.4377f, 78.3057f, 33.4809f, 77.7343f, 28.4128f);
        path.cubicTo(76.1701f, 14.5390f, 58.9874f, 5.0844f, 39.3559f, 7.29527f);
        path.cubicTo(19.7244f, 9.50614f, 5.07785f, 22.5453f, 6.64207f, 36.4191f);
        path.cubicTo(8.20629f, 50.2929f, 25.3890f, 59.7476f, 45.0205f, 57.5367f);
        path.cubicTo(53.7440f, 56.5543f, 61.4831f, 53.4337f, 67.2530f, 49.0519f);
        path.close();
        // Outline coordinates live in a 200-unit space: the translate is (103 - 99, 163.5 - 159.5)
        // = (4, 4) and the scale is 198/200 = 0.99, applied before the shift because it is a
        // preScale.
        matrix.setTranslate(width * 0.5f - centralRadius * 0.5f, height * 0.5f - secondaryRadius * 0.5f);
        matrix.preScale(centralRadius / 200.f, centralRadius / 200.f);
        path.transform(matrix);
        // Filled white first, then stroked 2 px dark gray on top so the fill cannot cover the
        // outline.
        paint.setColor(0xffffffff);
        c.drawPath(path, paint);
        paint.setColor(0xff202020);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(2);
        c.drawPath(path, paint);
        // Restore fill style, which later draws on the shared paint expect.
        paint.setStyle(Style.FILL);
        path.reset();

        Bitmap emblem = loadBitmap(suit);
        // The emblem is squeezed to a 45.54 px square (198 * 0.23) whatever its source size.
        final float scale = centralRadius * 0.23f;
        final float ew = emblem.getWidth();
        final float eh = emblem.getHeight();
        // The pre* calls act on the bitmap in reverse order: centre it on the origin, scale it,
        // tilt it 3 degrees, then move its centre to (103 - 57.42, 163.5 - 125.37) = (45.58,
        // 38.13) at default size.
        matrix.setTranslate(width * 0.5f - centralRadius * 0.29f, height * 0.5f - secondaryRadius * 0.393f);
        matrix.preRotate(3);
        matrix.preScale(scale / ew, scale / eh);
        matrix.preTranslate(ew * -0.5f, eh * -0.5f);
        
        c.drawBitmap(emblem, matrix, null);
    }
    
    @Override
    public Bitmap renderBitmap(int card, int fg, int bg) {
        // Cards count from 1 in blocks of 13, e.g. card 20 gives 19 % 13 + 1 = 7; fg and bg matter
        // only mod 4.
        int value = (card - 1) % 13 + 1;
        int suit = fg % 4;
        int backc = bg % 4;
        
        // cache key packs value, suit and emblem suit into one int
        int key = (value - 1) + (suit << 4) + (backc << 6);
        
        // value-1 (0 to 12) fills bits 0-3, suit bits 4-5 and emblem suit bits 6-7, e.g. value 7,
        // suit 2, emblem suit 1 gives 6 + 32 + 64 = 102; a hit returns the same Bitmap object
        // handed out before.
        Bitmap cardBitmap = (Bitmap) cache.get(key);
        if (cardBitmap != null) return cardBitmap;
        
        cardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(cardBitmap);
        
        drawCardFrame(c, value);
        drawCenterIcon(c, value, suit);
        // No badge when the emblem suit equals the card suit; the key still holds both suits, so
        // each combination gets its own entry.
        if (suit != backc) drawEmblem(c, backc);
        // SparseArray.append is the fast path for a key larger than all present and falls back to
        // put otherwise.
        cache.append(key, cardBitmap);
        return cardBitmap;
    }
    
    void drawCardFrame(Canvas c, int value) {
        final float x = width * 0.5f;
        final float y = height * 0.5f;
        final float w = width - 6;
        final float h = height - 6;
        // At default size w = 200 and h = 321, so the corner radius is 15.
        final float br = 0.075f * w;
        
        paint.setAntiAlias(true);
        // The translucent 3.65 px stroke is drawn before the fill on the same rectangle, so the
        // fill covers its inner half and only the outer half remains as a border.
        paint.setColor(0xaf000000);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(3.65f);
        c.drawRoundRect(new RectF(x - w * 0.5f, y - h * 0.5f, x + w * 0.5f, y + h * 0.5f), br, br, paint);
        paint.setColor(0xfff9f9f9);		
        paint.setStyle(Style.FILL);
        c.drawRoundRect(new RectF(x - w * 0.5f, y - h * 0.5f, x + w * 0.5f, y + h * 0.5f), br, br, paint);
        paint.setColor(0xff555555);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(1);
        // Inner 1 px border inset 12.5 px with radius 0.045 * 200 = 9, plus a line across the
        // vertical middle that splits the card into the halves used by the two face copies.
        c.drawRoundRect(new RectF(12.5f, 12.5f, width - 12.5f, height - 12.5f), 0.045f * w, 0.045f * w, paint);
        c.drawLine(13, y, width - 13, y, paint);
        // Leave the shared paint in fill style, since drawEmblem's first draw relies on it.
        paint.setStyle(Style.FILL);
    }
    
    void drawCenterIcon(final Canvas c, final int value, final int suit) {
        
        final float x = width * 0.5f, y = height * 0.5f;

        Bitmap centralIcon = com.zenvario.base.ResourceCache.getInstance().getBitmap(faceResource(value, suit));
        // The top copy's top-left corner lands at (103 - 90, 163.5 - 150.5) = (13, 13), just
        // inside the inner border.
        matrix.setTranslate(x - 90.f, y - 150 - 0.5f);
        c.drawBitmap(centralIcon, matrix, null);
        // The bottom copy is turned a half turn about local point (45, 75) and moved so source
        // pixel (px, py) lands at (193 - px, 314 - py); its origin meets (width - 13, height -
        // 13), mirroring the top copy through the card centre.
        matrix.setTranslate(x + 45.f, y + 0.5f + 75);
        matrix.preRotate(180);
        matrix.preTranslate(-45.f, -75);
        c.drawBitmap(centralIcon, matrix, null);
    }

    @Override
    public void onLayout(ResourceCache cache, int[] faces) {
        
        // Emblems for all four suits are preloaded whatever faces holds, since drawEmblem may need
        // any of them.
        cache.preload(R.drawable.suit0_emblem);
        cache.preload(R.drawable.suit1_emblem);
        cache.preload(R.drawable.suit3_emblem);
        cache.preload(R.drawable.suit2_emblem);
        
        if (faces != null) {
            for (int i = 0; i < faces.length; i++) {
                // Each entry packs the value above the low two bits and the suit in them, e.g. 45
                // gives value 11 and suit 1 (suit1_jack); pairs faceResource does not map give 0
                // and are skipped.
                int n = faceResource(faces[i] >> 2, faces[i] & 3);
                if (n > 0) cache.preload(n);
            }
        } else {
            // With no face list, every one of the 32 face drawables is preloaded.
            cache.preload(R.drawable.suit0_seven);
            cache.preload(R.drawable.suit0_eight);
            cache.preload(R.drawable.suit0_nine);
            cache.preload(R.drawable.suit0_ten);
            cache.preload(R.drawable.suit0_jack);
            cache.preload(R.drawable.suit0_queen);
            cache.preload(R.drawable.suit0_king);
            cache.preload(R.drawable.suit0_ace);
            cache.preload(R.drawable.suit1_seven);
            cache.preload(R.drawable.suit1_eight);
            cache.preload(R.drawable.suit1_nine);
            cache.preload(R.drawable.suit1_ten);
            cache.preload(R.drawable.suit1_jack);
            cache.preload(R.drawable.suit1_queen);
            cache.preload(R.drawable.suit1_king);
            cache.preload(R.drawable.suit1_ace);

            cache.preload(R.drawable.suit3_seven);
            cache.preload(R.drawable.suit3_eight);
            cache.preload(R.drawable.suit3_nine);
            cache.preload(R.drawable.suit3_ten);
            cache.preload(R.drawable.suit3_jack);
            cache.preload(R.drawable.suit3_queen);
            cache.preload(R.drawable.suit3_king);
            cache.preload(R.drawable.suit3_ace);

            cache.preload(R.drawable.suit2_seven);
            cache.preload(R.drawable.suit2_eight);
            cache.preload(R.drawable.suit2_nine);
            cache.preload(R.drawable.suit2_ten);
            cache.preload(R.drawable.suit2_jack);
            cache.preload(R.drawable.suit2_queen);
            cache.preload(R.drawable.suit2_king);
            cache.preload(R.drawable.suit2_ace);
        }
    }
    
    @Override
    public Bitmap loadBitmap(int suit) {
        // Returns the emblem for suit 0 to 3 from the ResourceCache singleton, or null for any
        // other suit.
        switch (suit) {
            case 0: return com.zenvario.base.ResourceCache.getInstance().getBitmap(R.drawable.suit0_emblem);
            case 1: return com.zenvario.base.ResourceCache.getInstance().getBitmap(R.drawable.suit1_emblem);
            case 2: return com.zenvario.base.ResourceCache.getInstance().getBitmap(R.drawable.suit2_emblem);
            case 3: return com.zenvario.base.ResourceCache.getInstance().getBitmap(R.drawable.suit3_emblem);
        }
        return null;
    }
    
    @Override
    public int getSizeFor(int suit) {
        // Returns a string resource id naming the suit (0 hearts, 1 spades, 2 diamonds, 3 clubs),
        // or -1 for any other suit.
        switch (suit) {
            case 0: return R.string.hearts;
            case 1: return R.string.spades;
            case 2: return R.string.diamonds;
            case 3: return R.string.clubs;
        }
        return -1;
    }
}

package app.icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import com.zenvario.base.ResourceCache;

public abstract class CardSkin {

    public static int suitOf(int card) {
        return (card & 3);
    }

    public static int rankOf(int card) {
        return (card >> 2);
    }

    /**
     * Shift binds tighter than |. Example: suit 2, rank 7 gives 2 | 28 = 30. A suit above 3 would
     * corrupt the rank bits.
     */
    public static int packCard(int suit, int rank) { // suit in the low two bits, rank above them
        return suit | rank << 2;
    }

    public abstract String getName();

    /**
     * The tile is always rendered square, at aSide by aSide.
     */
    public Bitmap getBitmap(int tileCode, int aSide) {
        return renderBitmap(tileCode, aSide, aSide);
    }

    // returns a bitmap for the card code at width=w, height=h
    public abstract Bitmap renderBitmap(int code, int w, int h);

    protected abstract Bitmap loadBitmap(int code); // returns the bitmap for the card code at its natural size
    public abstract int getSizeFor(int draw);

    /** Draws the card's bitmap into the given rectangle.
     */
    public void drawCard(int code, Canvas c, RectF r, Paint paint) {
        c.drawBitmap(loadBitmap(code), null, r, paint);
    }

    public void onLayout(ResourceCache resources, int[] codes) { }
    
    public int width = 0;
    public int height = 0;
}

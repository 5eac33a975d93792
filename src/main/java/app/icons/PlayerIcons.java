/*
 * Draws an opponent badge as an anti-aliased filled oval inside the rect it is given, and reports
 * the opponent's name string id. ShapeIcons and VectorDrawings reuse this class with their own
 * colour and name id. Each instance fixes its colour at construction in its own Paint.
 */
package app.icons;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zenvario.maumau.R;

/**
 * Badge of a computer opponent, which also draws ShapeIcons' and VectorDrawings' opponents. The
 * art is a placeholder: one solid disc filling the rect, in each opponent's own colour.
 */
public class PlayerIcons implements Renderable {
    private final Paint paint = new Paint() {{
        setAntiAlias(true);
    }};
    private final int nameId;

    PlayerIcons(int color, int nameId) {
        paint.setColor(color);
        this.nameId = nameId;
    }

    public static Renderable createIcon() {
        return new PlayerIcons(0xFF1E88E5, R.string.opponent_player);
    }

    @Override
    public void draw(Canvas g, RectF rect) {
        // Sorting a copy leaves the caller's rect unchanged while giving drawOval a rect with left
        // ≤ right and top ≤ bottom.
        RectF bounds = new RectF(rect);
        // Mirrored rects (left above right) come in for the right-hand piles.
        bounds.sort();
        g.drawOval(bounds, paint);
    }

    /**
     * The string id of this opponent's name.
     */
    @Override
    public int getNameId() {
        return nameId;
    }
}

/*
 * Draws the ace and court-card art for a vtl card by handing one closed oval path and a linear RGB
 * triple to the tile renderer's PathPainter. The painter maps the path from design units to pixels
 * and applies the channel scale and gamma. The four entry points differ only in the id and colour
 * they pass to fill. The other suit classes inherit these static methods unchanged.
 */
package app.icons;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Placeholder art for the aces and court cards of the vtl skin: one solid oval in the middle of
 * the 350x540 design box, in a colour that tells ace, jack, queen and king apart. The other suits
 * take the same art.
 */
public class HeartFaces {
    static void drawAce(VtlTileRenderer.PathPainter painter) {
        fill(painter, "ace", 0.05f, 0.5f, 0.1f);
    }

    static void drawJack(VtlTileRenderer.PathPainter painter) {
        fill(painter, "jack", 0.05f, 0.2f, 0.8f);
    }

    static void drawQueen(VtlTileRenderer.PathPainter painter) {
        fill(painter, "queen", 0.5f, 0.05f, 0.6f);
    }

    static void drawKing(VtlTileRenderer.PathPainter painter) {
        fill(painter, "king", 0.9f, 0.45f, 0.02f);
    }

    private static void fill(VtlTileRenderer.PathPainter painter, String id, float r, float g, float b) {
        Path oval = new Path();
        // Centred on (175, 270), so the painter's half-turned copy falls on the same oval.
        oval.addOval(new RectF(95, 150, 255, 390), Path.Direction.CW);
        // drawTile turns mirroring on before the face art, so the painter draws this oval twice,
        // once through each matrix, and both copies land on the same pixels.
        painter.drawPath(id, oval, r, g, b, 1f);
    }
}

/*
 * Draws the jack art for the int and inta skins into a CardRenderer.DrawTarget. Every suit routes
 * through fill, which hands the jack's id and colour to fillOval. KingFace and QueenFace call
 * fillOval as well, so changing its rectangle moves all three.
 */
package app.icons;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Placeholder art for the jacks of the int and inta skins: one solid oval in the middle of the
 * 200x300 design box, in the jack's own colour for every suit.
 */
public class JackFace {
    static void drawHearts(CardRenderer.DrawTarget target) {
        fill(target);
    }

    static void drawSpades(CardRenderer.DrawTarget target) {
        fill(target);
    }

    static void drawDiamonds(CardRenderer.DrawTarget target) {
        fill(target);
    }

    static void drawClubs(CardRenderer.DrawTarget target) {
        fill(target);
    }

    private static void fill(CardRenderer.DrawTarget target) {
        fillOval(target, "jack", 0.05f, 0.2f, 0.8f);
    }

    /**
     * The placeholder shape, which QueenFace and KingFace draw too.
     */
    static void fillOval(CardRenderer.DrawTarget target, String id, float r, float g, float b) {
        Path oval = new Path();
        // The rect spans 45..155 by 65..235, so it is centred on (100, 150), the middle of the
        // 200x300 box.
        oval.addOval(new RectF(45, 65, 155, 235), Path.Direction.CW);
        target.fillPath(id, oval, r, g, b, 1f);
    }
}

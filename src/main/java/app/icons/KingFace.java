/*
 * Draws the king art for the int and inta skins. Every suit goes through fill, which calls
 * JackFace.fillOval with the king's id and colour, so the shape changes whenever JackFace's does.
 */
package app.icons;

/**
 * Placeholder art for the kings of the int and inta skins: one solid oval in the middle of the
 * 200x300 design box, in the king's own colour for every suit.
 */
public class KingFace {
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
        JackFace.fillOval(target, "king", 0.9f, 0.45f, 0.02f);
    }
}

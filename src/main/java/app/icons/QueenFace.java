/*
 * Draws the queen art for the int and inta skins. Every suit goes through fill, which calls
 * JackFace.fillOval with the queen's id and colour, so the shape follows JackFace's.
 */
package app.icons;

/**
 * Placeholder art for the queens of the int and inta skins: one solid oval in the middle of the
 * 200x300 design box, in the queen's own colour for every suit.
 */
public class QueenFace {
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
        JackFace.fillOval(target, "queen", 0.5f, 0.05f, 0.6f);
    }
}

/*
 * Builds an opponent badge: a PlayerIcons with a fixed ARGB colour and this opponent's name string
 * id.
 */
package app.icons;

import com.zenvario.maumau.R;

/**
 * Badge of a computer opponent, drawn by PlayerIcons.
 */
public class ShapeIcons {
    public static Renderable createIcon() {
        return new PlayerIcons(0xFFE53935, R.string.opponent_shape);
    }
}

/*
 * Builds an opponent badge: a PlayerIcons with a fixed ARGB colour and this opponent's name string
 * id.
 */
package app.icons;

import com.zenvario.maumau.R;

/**
 * Badge of a computer opponent, drawn by PlayerIcons; also the help screen's icon.
 */
public class VectorDrawings {
    public static Renderable createIcon() {
        return new PlayerIcons(0xFF43A047, R.string.opponent_vector);
    }
}

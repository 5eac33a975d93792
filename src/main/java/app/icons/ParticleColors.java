package app.icons;

import com.zenvario.maumau.R;

/**
 * Ids of the sounds: A when a card is taken, B when it lands, type1 to type3 at the round end
 * (the human won, went out later, or was left holding cards).
 */
public final class ParticleColors {
    public static final int colorA1 = R.raw.color_a1;
    public static final int colorA2 = R.raw.color_a2;
    public static final int colorA3 = R.raw.color_a3;
    public static final int colorA4 = R.raw.color_a4;
    public static final int colorA5 = R.raw.color_a5;
    public static final int colorB1 = R.raw.color_b1;
    public static final int colorB2 = R.raw.color_b2;
    public static final int colorB3 = R.raw.color_b3;
    public static final int colorB4 = R.raw.color_b4;
    public static final int colorB5 = R.raw.color_b5;
    public static final int type1 = R.raw.type1;
    public static final int type2 = R.raw.type2;
    public static final int type3 = R.raw.type3;
}

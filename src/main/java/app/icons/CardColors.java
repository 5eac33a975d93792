package app.icons;

import com.zenvario.maumau.R;

/**
 * Ids of the suit names of each skin, and of the vtl skin's labels for values 11 and 12.
 */
public final class CardColors {
    public static final int hearts = R.string.hearts;
    public static final int spades = R.string.spades;
    public static final int diamonds = R.string.diamonds;
    public static final int clubs = R.string.clubs;
    public static final int suit0 = R.string.hearts;
    public static final int suit1 = R.string.spades;
    public static final int suit2 = R.string.diamonds;
    public static final int suit3 = R.string.clubs;
    public static final int HEART = R.string.hearts;
    public static final int SPADE = R.string.spades;
    public static final int DIAMOND = R.string.diamonds;
    public static final int CLUB = R.string.clubs;
    public static final int FACE_LABELS = R.string.face_labels;
}

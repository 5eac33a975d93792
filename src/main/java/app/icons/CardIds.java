package app.icons;

import com.zenvario.maumau.R;

/**
 * Ids of the "ssn" skin's bitmaps: the half faces of each suit and its emblem.
 */
public final class CardIds {
    public static final int suit0Seven = R.drawable.suit0_seven;
    public static final int suit0Eight = R.drawable.suit0_eight;
    public static final int suit0Nine = R.drawable.suit0_nine;
    public static final int suit0Ten = R.drawable.suit0_ten;
    public static final int suit0Jack = R.drawable.suit0_jack;
    public static final int suit0Queen = R.drawable.suit0_queen;
    public static final int suit0King = R.drawable.suit0_king;
    public static final int suit0Ace = R.drawable.suit0_ace;
    public static final int suit0Emblem = R.drawable.suit0_emblem;
    public static final int suit1Seven = R.drawable.suit1_seven;
    public static final int suit1Eight = R.drawable.suit1_eight;
    public static final int suit1Nine = R.drawable.suit1_nine;
    public static final int suit1Ten = R.drawable.suit1_ten;
    public static final int suit1Jack = R.drawable.suit1_jack;
    public static final int suit1Queen = R.drawable.suit1_queen;
    public static final int suit1King = R.drawable.suit1_king;
    public static final int suit1Ace = R.drawable.suit1_ace;
    public static final int suit1Emblem = R.drawable.suit1_emblem;
    public static final int suit2Seven = R.drawable.suit2_seven;
    public static final int suit2Eight = R.drawable.suit2_eight;
    public static final int suit2Nine = R.drawable.suit2_nine;
    public static final int suit2Ten = R.drawable.suit2_ten;
    public static final int suit2Jack = R.drawable.suit2_jack;
    public static final int suit2Queen = R.drawable.suit2_queen;
    public static final int suit2King = R.drawable.suit2_king;
    public static final int suit2Ace = R.drawable.suit2_ace;
    public static final int suit2Emblem = R.drawable.suit2_emblem;
    public static final int suit3Seven = R.drawable.suit3_seven;
    public static final int suit3Eight = R.drawable.suit3_eight;
    public static final int suit3Nine = R.drawable.suit3_nine;
    public static final int suit3Ten = R.drawable.suit3_ten;
    public static final int suit3Jack = R.drawable.suit3_jack;
    public static final int suit3Queen = R.drawable.suit3_queen;
    public static final int suit3King = R.drawable.suit3_king;
    public static final int suit3Ace = R.drawable.suit3_ace;
    public static final int suit3Emblem = R.drawable.suit3_emblem;
}

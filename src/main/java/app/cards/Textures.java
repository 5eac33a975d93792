package app.cards;

/**
 * Ids of the table's bitmaps. preloaded is the frame that drawGame draws as card, so both name
 * one drawable.
 */
public final class Textures {
    public static final int wheel = R.drawable.wheel;
    public static final int card = R.drawable.card;
    public static final int preloaded = R.drawable.card;
}

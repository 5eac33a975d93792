package app.cards;

/**
 * Ids of the labels on the results screen's buttons.
 */
public final class ResourceIds {
    public static final int hintLabel = R.string.hintLabel;
    public static final int resetLabel = R.string.resetLabel;
    public static final int logoLabel = R.string.logoLabel;
}

package app.cards;

/**
 * Ids of the game's texts.
 */
public final class Strings {
    public static final int and = R.string.and;
    public static final int animationSpeed = R.string.animationSpeed;
    public static final int countFew = R.string.countFew;
    public static final int countMany = R.string.countMany;
    public static final int countOne = R.string.countOne;
    public static final int defaultPlayerName = R.string.defaultPlayerName;
    public static final int eightDiscard = R.string.eightDiscard;
    public static final int eightHit = R.string.eightHit;
    public static final int help1a = R.string.help1a;
    public static final int help1b = R.string.help1b;
    public static final int help2a = R.string.help2a;
    public static final int help2b = R.string.help2b;
    public static final int help3a = R.string.help3a;
    public static final int help3b = R.string.help3b;
    public static final int help4a = R.string.help4a;
    public static final int help4b = R.string.help4b;
    public static final int help5a = R.string.help5a;
    public static final int help5b = R.string.help5b;
    public static final int help6a = R.string.help6a;
    public static final int help6b = R.string.help6b;
    public static final int help7a = R.string.help7a;
    public static final int help7b = R.string.help7b;
    public static final int iconLabelFew = R.string.iconLabelFew;
    public static final int iconLabelMany = R.string.iconLabelMany;
    public static final int invalidMove = R.string.invalidMove;
    public static final int jackOnJack = R.string.jackOnJack;
    public static final int mustMatchSeven = R.string.mustMatchSeven;
    public static final int mustPlayDrawn = R.string.mustPlayDrawn;
    public static final int newGame = R.string.newGame;
    public static final int noCards = R.string.noCards;
    public static final int oneLeft = R.string.oneLeft;
    public static final int reverse = R.string.reverse;
    public static final int sevenPlayed = R.string.sevenPlayed;
    public static final int sevenStack = R.string.sevenStack;
    public static final int soundEffects = R.string.soundEffects;
    public static final int subtitle = R.string.subtitle;
    public static final int title = R.string.title;
    public static final int tooltips = R.string.tooltips;
    public static final int turnLabel = R.string.turnLabel;
    public static final int winnerFormat = R.string.winnerFormat;
}

/*
 * Runs a shedding card game in which pile 0 is the human player and the other piles play
 * automatically. The piles share a talon, a discard pile whose last card is the top, one hand list
 * per pile, and a list of freshly drawn playable cards. Each drawGame frame animates the cards
 * and, once they have settled, either ends the round, lets playComputerTurn move and advanceTurn
 * pass play on, or shows the suit picker after the human plays a jack. Human moves arrive through
 * hitTestGame, onGameDrag and onGameTouch, or through a pending Selection confirmed in hasMoves,
 * and all of them end in playCard or drawFromTalon. Sevens, eights, jacks and the turn rank change
 * what may follow, and each card's locked flag marks an effect already spent. Game state and
 * scores are stored in SharedPreferences under keys that depend on the pile count, so saveGame,
 * restoreGame, saveScores and the constructor must agree on them.
 */
package app.cards;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.KeyEvent;

import app.icons.Card;
import app.icons.CardSkin;
import app.icons.PlayerIcons;
import app.icons.ShapeIcons;
import app.icons.VectorDrawings;

import com.zenvario.base.FocusNavigationView;
import com.zenvario.base.OptionSelector;
import com.zenvario.base.ResourceCache;
import com.zenvario.base.RoundedButton;
import com.zenvario.base.ToggleSwitch;
import com.zenvario.base.TouchTarget;
import com.zenvario.base.VelocityTracker;
import com.zenvario.base.Vec2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A player count of 2 or 3 gets that many score slots; any other count gets four, and the pile
 * setup in the constructor follows the same split.
 */
public class TalonGame extends MenuPanel {
    /**
     * Records what the current pointer drag holds; hitTestGame sets it, and onGameTouch reads it
     * and resets it.
     */
    private enum DragSource { nothing, handCard, talonCard }

    /**
     * Draw pile; its last element is the top card, which fillHand deals and takeTalonCard takes.
     */
    private final java.util.List talon = new ArrayList();
    /**
     * Played cards; the last element is the top that canPlayOn checks, and every card below the
     * run of unlocked cards at the top is locked.
     */
    private final java.util.List discardPile = new ArrayList();
    /**
     * One card list per pile, with index 0 the human's fan; the lists are created once in the
     * constructor and refilled in place.
     */
    private final java.util.List hands = new ArrayList();
    /**
     * Playable cards just drawn after a penalty or a talon draw; while it is non-empty the player
     * may only play one of these or pass, and hints, focus targets and taps are limited to them.
     */
    private final java.util.List drawn = new ArrayList();

    /**
     * Per-player scores, indexed like hands.
     */
    private final int[] scores;
    private int currentPlayer = 0;
    /**
     * Play direction, +1 or -1; nextPlayer steps by it and the turn rank flips it.
     */
    private int direction = 1;
    private int startCards = 5;
    private long leaderboardRank;
    /**
     * Index of the first pile to empty its hand, or -1; onNewGame moves it to 9 or to winner + 10
     * when more than one pile still holds cards, so drawWin and restoreGame then see no valid
     * winner.
     */
    private int winner = -1;
    /**
     * Jack handling for the human: 0 is normal play, 1 means a jack was played and the suit picker
     * is due, 2 means the picker is shown and turns are held.
     */
    private int stage = 0;
    /**
     * Share of the width used by the result layout, set in layoutWin; drawWin falls back to
     * min(0.5, aspectRatio * 0.3) while it is not positive.
     */
    private float fillRatio = 0.f;

    private float talonX, talonY;
    private float discardX, discardY;
    /**
     * When true, the next drawGame snaps every card to its pile position and resets the wheel;
     * dealing and restoring set it.
     */
    private boolean layoutDirty = true;
    /**
     * ARGB label colours handed to drawPileLabels.
     */
    private final int[] suitColors = {0xFF404040, 0xFFAA00AA, 0xFF00AAAA, 0xFFAAAA00};

    /**
     * Card under focus navigation, given as a hand index or -1 for the talon top; hasMoves acts on
     * it and drawGame draws it enlarged.
     */
    Selection pendingSelection;
    /**
     * Time of the enlarge animation for pendingSelection; -1 restarts it from zero on the next
     * frame.
     */
    float selectionTimer = -1.f;

    private DragSource dragSource = DragSource.nothing;
    private Card selectedCard = null;
    /**
     * Degrees of the turn wheel; each pile owns 360 / pileCount degrees, so pile 2 of 3 sits at
     * 240.
     */
    private float wheelAngle = 0.f;

    // rank that reverses the direction of play, 0 when disabled
    private int turnRank = 9;

    /**
     * Card size from the screen: the smaller of 18% of the short side and 11.2% of the long side,
     * reduced by 5%. For 1080 by 1920 that is min(194.4, 215.04) * 0.95 = 184.68.
     */
    public static float cardScale(int w, int h) {
        float wd = w <= h ? w : h;
        float wl = w <= h ? h : w;
        float sc = Math.min(wd * 0.18f, wl * 0.112f);
        return sc * 0.95f;
    }

    public TalonGame(Resources resources, BaseGameScreen.Host host, SharedPreferences prefs, MenuPanel.MenuActions actions, BaseGameScreen.ButtonSource buttonSource,
                     CardSkin[] availableSets, String currentSetId, BaseGameScreen.CardBack[] availableBacks,
                     String currentBackId, int[] availableCounts,
                     int playerCount, int defaultStart, int defaultOtocka, boolean clearState) {
        super(resources, host, prefs, actions, false, buttonSource);
        // Leaderboard results only ever raise local scores: others[i - 1] feeds player i, an entry
        // is skipped when the array is shorter than i, and prefs are written only when a score
        // rose.
        actions.requestScores(new PageSettings.PageOption() {
            @Override
            public void onScores(long score, long rank, long[] others, String scoreList) {
                leaderboardRank = rank;
                boolean modified = false;
                if (scores[0] < score) {
                    scores[0] = (int) score;
                    modified = true;
                }
                for (int i = 1; i < scores.length; i++)
                    if (others != null && others.length >= i && others[i - 1] > scores[i]) {
                        scores[i] = (int) others[i - 1];
                        modified = true;
                    }
                if (modified)
                    saveScores();
            }
        });

        this.loadPrefs(availableSets, currentSetId, availableBacks, currentBackId, availableCounts);

        // Sets a static default colour shared by every TouchTarget, not only by this panel's
        // targets.
        TouchTarget.defaultColor = 0xeeaaaaaa;
        // These score keys per player count must match the ones written in saveScores.
        if (playerCount == 2) {
            scores = new int[]{
                    prefs.getInt("score02", 0),
                    prefs.getInt("score12", 0)
            };
            this.setPilesOne(PlayerIcons.createIcon());
        } else if (playerCount == 3) {
            scores = new int[]{
                    prefs.getInt("score0", 0),
                    prefs.getInt("score1", 0),
                    prefs.getInt("score2", 0)
            };
            this.setPilesTwo(ShapeIcons.createIcon(), VectorDrawings.createIcon());
        } else {
            scores = new int[]{
                    prefs.getInt("score04", 0),
                    prefs.getInt("score14", 0),
                    prefs.getInt("score24", 0),
                    prefs.getInt("score34", 0)
            };
            this.setPilesThree(ShapeIcons.createIcon(), VectorDrawings.createIcon(), PlayerIcons.createIcon());
        }
        // Only 9 or 0 is kept, so any other stored rank disables reversing.
        turnRank = prefs.getInt("otocka", defaultOtocka);
        if (turnRank != 9) turnRank = 0;
        // The start hand size is clamped to 4..6, the range offered by the option selector in
        // layoutWin.
        startCards = prefs.getInt("start", defaultStart);
        if (startCards > 6) startCards = 6;
        if (startCards < 4) startCards = 4;

        for (int i = 0; i < pileCount; i++)
            hands.add(new ArrayList());

        // Loaded ahead because drawGame fetches the wheel bitmap on every frame in which the wheel
        // is shown.
        ResourceCache.getInstance().preload(R.drawable.wheel);

        // Without a usable saved game, a fresh round is dealt and the info screen is shown when
        // clearState is set; otherwise the result screen opens.
        if (!restoreGame()) {
            if (clearState) {
                resetGame();
                showInfo();
            } else
                showWin();
        }
    }

    /**
     * Linear search by suit and rank, so two card objects with the same face count as the same
     * card.
     */
    private boolean hasCard(java.util.List cards, int suitIdx, int rank) {
        for (Card c : (java.util.List<Card>) cards)
            if (c.suit == suitIdx && c.rank == rank)
                return true;
        return false;
    }

    private boolean hasRank(java.util.List cards, int rank) {
        for (Card c : (java.util.List<Card>) cards)
            if (c.rank == rank)
                return true;
        return false;
    }

    /**
     * Walks at most pileCount - 1 seats in the current direction and returns the first seat with
     * cards. Adding pileCount keeps the modulo non-negative: from seat 0 with direction -1 and 4
     * piles, (0 - 1 + 4) % 4 = 3. Returns -1 when every other hand is empty.
     */
    private int nextPlayer() {
        int next = currentPlayer;
        for (int i = pileCount - 1; i > 0; i--) {
            next = (next + direction + pileCount) % pileCount;
            if (!((java.util.List) hands.get(next)).isEmpty())
                return next;
        }
        return -1;
    }

    /**
     * Compares by face, so it is true for any hand card equal in suit and rank to a drawn one.
     */
    private boolean isInDrawn(Card card) {
        return hasCard(drawn, card.suit, card.rank);
    }

    /**
     * Ranks with effects: an unlocked eight on top blocks all play and skips a turn, an unlocked
     * seven allows only sevens or the draw penalty, and a jack names a suit.
     */
    private final int rankEight = 8, rankSeven = 7, rankJack = 11;

    /**
     * Resolves the current player's pending effects and, for a computer seat, chooses and plays a
     * card. Returns true when the turn is over and advanceTurn should follow, and false when the
     * human must act. An exception is printed and still counts as a finished turn.
     */
    private boolean playComputerTurn() {
        try {
            java.util.List hand = (java.util.List) hands.get(currentPlayer);

            class Selected {
                Card card;
            }
            Selected selected = new Selected();

            java.util.List table = discardPile;
            Card top = (Card) table.get(table.size() - 1);
            // While the human's jack waits for a suit, nothing happens and the turn stays open.
            if (currentPlayer == 0 && stage != 0) return false;

            // An unlocked eight skips this player, the human included: it is locked so it acts
            // only once, and the assignment's value true ends the turn.
            if (top.rank == rankEight && !top.locked) {
                if (currentPlayer != 0)
                    addScorePopup(getResources().getString(R.string.eightHit), currentPlayer, 0);
                return top.locked = true;
            }
            // A player without a seven pays for the whole run of unlocked sevens at the top, two
            // cards per seven, locking each one; two stacked sevens cost four cards.
            if (top.rank == rankSeven && !top.locked && !hasRank(hand, rankSeven)) {
                int add = 0;
                for (int i = discardPile.size() - 1; i >= 0; i--) {
                    if (((Card) discardPile.get(i)).locked || ((Card) discardPile.get(i)).rank != rankSeven)
                        break;
                    add += 2;
                    ((Card) discardPile.get(i)).locked = true;
                }
                drawn.clear();
                for (int i = 0; i < add; i++) {
                    Card nc = takeTalonCard();
                    hand.add(nc);
                    // Only penalty cards that fit the now-locked top may be played this turn.
                    if (canPlay(nc))
                        drawn.add(nc);
                }
                if (sfxEnabled)
                    ResourceCache.soundPool.play(ResourceCache.getInstance().getSoundId(soundPlayer.randomTakeSound()), 1.0f, 1.0f, 1, 0, 1.0f);
                sortHand(currentPlayer);
                // If none of the penalty cards fits, the turn ends here.
                if (drawn.isEmpty()) return true;
                showHint();
            }
            // The human acts through touch or focus, so the state is saved and the turn is left
            // open.
            if (currentPlayer == 0) {
                saveGame();
                return false;
            }
            // Reaching this with an unlocked seven means this computer holds a seven, and the
            // first one in the hand is stacked.
            if (!top.locked && top.rank == rankSeven)
                for (Object o : hand) {
                    Card nc = (Card) o;
                    if (nc.rank == top.rank) {
                        selected.card = nc;
                        break;
                    }
                }
            else
                for (Object o : ((java.util.List<Card>) (drawn.isEmpty() ? hand : drawn))) {
                    Card nc = (Card) o;
                    // Weights each candidate, taken from the drawn cards if there are any and else
                    // from the whole hand: 10 for a non-jack matching suit or rank, 1 for a jack
                    // on a non-jack, tripled for a seven and doubled for an eight. The first card
                    // with the highest positive weight wins, so a matching seven (30) beats an
                    // eight (20).
                    nc.stage = 0;
                    int r = nc.rank;
                    if (r != rankJack && (nc.suit == top.suit || r == top.rank))
                        nc.stage = 10;
                    if (r == rankJack && top.rank != rankJack)
                        nc.stage = 1;
                    if (r == rankSeven)
                        nc.stage *= 3;
                    if (r == rankEight)
                        nc.stage *= 2;
                    if (nc.stage > 0 && (selected.card == null || nc.stage > selected.card.stage))
                        selected.card = nc;
                }
            // With nothing playable, one talon card is taken; if it fits it is played straight
            // from the talon without entering the hand, otherwise it joins the hand.
            if (selected.card == null) {
                if (sfxEnabled)
                    ResourceCache.soundPool.play(ResourceCache.getInstance().getSoundId(soundPlayer.randomTakeSound()), 1.0f, 1.0f, 1, 0, 1.0f);
                Card nc = takeTalonCard();
                if (canPlay(nc)) {
                    nc.delay = 1.f;
                    nc.pendingTarget = new Vec2(width * (pileCount > 2 ? currentPlayer == 1 ? 0.25f : 0.65f : 0.45f), height * 0.3f);
                    selected.card = nc;
                } else
                    hand.add(nc);
            }
            if (selected.card != null) {
                // A card chosen from the drawn list gets the same delay and pending target as a
                // direct talon play, and the drawn list is emptied.
                if (!drawn.isEmpty()) {
                    selected.card.delay = 1.f;
                    selected.card.pendingTarget = new Vec2(width * (pileCount > 2 ? currentPlayer == 1 ? 0.25f : 0.65f : 0.45f), height * 0.3f);
                    drawn.clear();
                }
                // Suit weights for the jack: each non-jack counts 1, an eight 2 and a seven 3. One
                // seven of suit 2 and two plain cards of suit 1 give weights 3 and 2, so suit 2 is
                // named.
                if (selected.card.rank == rankJack) {
                    int[] sc = {0, 0, 0, 0};
                    for (Object oc : hand) {
                        Card c = (Card) oc;
                        if (c.rank != rankJack) sc[c.suit]++;
                        if (c.rank == rankEight) sc[c.suit]++;
                        if (c.rank == rankSeven) sc[c.suit] += 2;
                    }
                    // The suit of the highest weight is named, and a tie keeps the printed suit
                    // or the lower one. A hand holding only jacks leaves the played jack on its
                    // printed suit.
                    for (int i = 0; i < sc.length; i++)
                        if (sc[i] > sc[selected.card.suit]) selected.card.suit = i;
                } else if (selected.card.rank == turnRank)
                    direction = -direction;

                // Removing does nothing for a card played straight from the talon, because it
                // never entered the hand.
                hand.remove(selected.card);
                discardPile.add(selected.card);
                if (sfxEnabled)
                    soundPlayer.add(selected.card);
                // Unlocking the played card lets a seven or an eight act on the next player.
                selected.card.locked = false;
                // Only the first matching message is shown, so the count of cards left takes
                // precedence over the rank messages.
                if (hand.size() == 1) {
                    addScorePopup(getResources().getString(R.string.oneLeft), currentPlayer, 0);
                } else if (hand.isEmpty())
                    addScorePopup(getResources().getString(R.string.noCards), currentPlayer, 0);
                else if (selected.card.rank == rankEight)
                    addScorePopup(getResources().getString(R.string.eightDiscard), currentPlayer, 0);
                else if (selected.card.rank == rankJack)
                    addScorePopup(getResources().getString(cardSet.getSizeFor(selected.card.suit)), currentPlayer, 0);
                else if (selected.card.rank == rankSeven) {
                    // Checks the top as it was before this play, to tell a stacked seven from a
                    // fresh one.
                    if (top.rank == rankSeven && !top.locked)
                        addScorePopup(getResources().getString(R.string.sevenStack), currentPlayer, 0);
                    else
                        addScorePopup(getResources().getString(R.string.sevenPlayed), currentPlayer, 0);
                } else if (selected.card.rank == turnRank && pileCount == 3)
                    addScorePopup(getResources().getString(R.string.reverse), currentPlayer, 0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    /**
     * Passes play to the next seat holding cards. When there is none, the current player is
     * recorded as winner if nobody emptied a hand earlier, and the round closes with onNewGame.
     */
    private void advanceTurn() {
        int next = nextPlayer();
        if (next < 0) {
            if (winner < 0)
                winner = currentPlayer;
            onNewGame();
        }
        currentPlayer = next;
        // On the human's turn a hint refreshes the focus; on a computer turn, a listener with an
        // outstanding selection is sent null.
        if (currentPlayer == 0)
            showHint();
        else if (listener != null && pendingSelection != null)
            listener.handle(null);
    }

    /**
     * Deals from the end of deck: each step removes the current last card, since deckPos - 1 - i
     * shrinks with the list, so with 32 cards indices 31, 30 and 29 go first. The hand is cleared
     * first, and deck must hold at least that many cards. Each card's delay grows by 0.075 per
     * position, so the deal animates one card after another.
     */
    static void fillHand(java.util.List hand, java.util.List deck, int cards) {
        int deckPos = deck.size();
        hand.clear();
        for (int i = 0; i < cards; i++) {
            Card nc = (Card) deck.get(deckPos - 1 - i);
            hand.add(nc);
            nc.delay = 0.075f * i;
            deck.remove(deckPos - 1 - i);
        }
    }

    /**
     * Focus target used by navigation and hints: index is a position in hand 0, and -1 means the
     * talon top. With ready set, drawGame waits for a settled board on the human's turn before
     * drawing the highlight, then clears the flag.
     */
    static class Selection {
        int index;
        boolean ready;

        Selection(int idx) {
            index = idx;
            ready = false;
        }

        Selection(int idx, boolean r) {
            index = idx;
            ready = r;
        }
    }

    /**
     * Writes under the same player-count keys the constructor reads; apply stores asynchronously.
     */
    private void saveScores() {
        final SharedPreferences.Editor e = prefs.edit();
        SharedPreferences.Editor edit;
        if (pileCount == 2)
            edit = e.putInt("score02", scores[0]).putInt("score12", scores[1]);
        else if (pileCount == 3)
            edit = e.putInt("score0", scores[0]).putInt("score1", scores[1]).putInt("score2", scores[2]);
        else
            edit = e.putInt("score04", scores[0]).putInt("score14", scores[1]).putInt("score24", scores[2]).putInt("score34", scores[3]);
        edit.apply();
    }

    /**
     * Only the human's hand is kept in order, ascending by rank and then by suit.
     */
    private void sortHand(int playerIdx) {
        if (playerIdx != 0) return;

        Comparator<Card> comparator = new Comparator<Card>() {
            @Override
            public int compare(Card c1, Card c2) {
                if (c1.rank == c2.rank && c1.suit == c2.suit)
                    return 0;
                if (c1.rank < c2.rank || (c1.rank == c2.rank && c1.suit < c2.suit))
                    return -1;
                return 1;
            }
        };
        Collections.sort((java.util.List<Card>) hands.get(playerIdx), comparator);
    }

    /**
     * Builds the result-screen controls: a turn-rank toggle when more than two piles play, and the
     * start-size selector whose value 0..2 maps to 4..6 cards, so value 2 stores 6. Both controls
     * write prefs only when the value changes.
     */
    @Override
    public void layoutWin(java.util.List list) {
        // A second rectangle is requested only when the toggle is needed; rects[0] always holds
        // the selector.
        RectF[] rects = new RectF[pileCount > 2 ? 2 : 1];
        fillRatio = layoutGameButtons(list, leaderboardRank > 0 ? " (#" + leaderboardRank + ")" : "", rects);
        if (rects.length > 1) {
            list.add(new ToggleSwitch(new TouchTarget.DragCallback() {
                @Override
                public void onDrag(TouchTarget target, RectF bounds, float x, float y, int value) {
                    int turn = value != 0 ? 9 : 0;
                    if (turn != turnRank)
                        prefs.edit().putInt("otocka", turnRank = turn).apply();
                }
            }, rects[1], new RoundedButton.AutoSizeText(getResources().getString(R.string.turnLabel)), turnRank == 9));
        }
        list.add(new OptionSelector(new TouchTarget.DragCallback() {
            @Override
            public void onDrag(TouchTarget target, RectF bounds, float x, float y, int value) {
                if (startCards != value + 4)
                    prefs.edit().putInt("start", startCards = value + 4).apply();
            }
        }, rects[0], startCards - 4, new TouchTarget.CanvasCallback[]{makeHelpButton(4), makeHelpButton(5), makeHelpButton(6)}));
    }

    @Override
    public void layoutGame(java.util.List list) {
        // Only past stage 1 it adds four suit buttons; a tap sets the top jack's suit, passes the
        // turn and resets stage to 0. In portrait each button is 0.16 wide with a step of 0.2,
        // from 0.12..0.28 for suit 0 to 0.72..0.88 for suit 3; in landscape the sizes scale with
        // aspectRatio.
        if (stage > 1) {
            java.util.List top = this.discardPile;
            Card card = (Card) top.get(top.size() - 1);
            RoundedButton item;
            for (int i = 0; i < 4; i++) {
                final int suitIdx = i;
                if (orientation == BaseGameScreen.Orientation.portrait) {
                    item = new RoundedButton(new TouchTarget.DragCallback() {
                        @Override
                        public void onDrag(TouchTarget target, RectF bounds, float x, float y, int value) {
                            ((Card) discardPile.get(discardPile.size() - 1)).suit = suitIdx;
                            advanceTurn();
                            stage = 0;
                            clearAllPopups();
                        }
                    }, new RectF(0.12f + 0.2f * i, 0.42f, (i * 0.2f) + 0.28f, 0.58f), buildCardIcon(cardSet, i));
                } else {
                    item = new RoundedButton(new TouchTarget.DragCallback() {
                        @Override
                        public void onDrag(TouchTarget target, RectF bounds, float x, float y, int value) {
                            ((Card) discardPile.get(discardPile.size() - 1)).suit = suitIdx;
                            advanceTurn();
                            stage = 0;
                            clearAllPopups();
                        }
                    }, new RectF(0.5f - (aspectRatio * 0.56f) + (0.3f * aspectRatio * i), aspectRatio * 0.32f, 0.5f - (aspectRatio * 0.56f) + (0.22f * aspectRatio) + (0.3f * aspectRatio * i), aspectRatio * 0.54f), buildCardIcon(cardSet, i));
                }
                list.add(item);
                // The button for the jack's current suit is handed to the listener as the initial
                // choice.
                if (card.suit == i && listener != null)
                    listener.handle(item);
            }
        }
    }

    @Override
    public void resetGame() {
        showGame();
        dealInitial();
    }

    /**
     * Rules against the discard top: an unlocked eight forbids everything, an unlocked seven
     * admits only sevens, a jack fits anything except a jack, and any other card needs the same
     * rank or suit. On a locked seven of suit 1, a nine of suit 1 fits. An empty discard pile
     * throws inside the try and yields false.
     */
    public boolean canPlayOn(int suit, int rank) {
        try {
            java.util.List table = this.discardPile;
            Card topCard = (Card) table.get(table.size() - 1);
            if (topCard.rank != rankEight || topCard.locked) {
                if (topCard.rank == rankSeven && !topCard.locked)
                    return rank == rankSeven;
                else if (rank == rankJack)
                    return topCard.rank != rankJack;
                else
                    return topCard.rank == rank || topCard.suit == suit;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    public boolean canPlay(Card card) {
        try {
            return canPlayOn(card.suit, card.rank);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Starts a round with a random first player, direction 1, no stage and no winner, a full
     * shuffled talon and an empty discard pile. The talon top is turned over only if it is not a
     * seven, eight or jack; after that, each hand receives startCards from the talon.
     */
    public void dealInitial() {
        try {
            drawn.clear();
            currentPlayer = (int) (Math.random() * pileCount) % pileCount;
            direction = 1;
            stage = 0;
            winner = -1;
            Card.fillDeck(talon);
            Collections.shuffle(talon);
            discardPile.clear();
            while (true) {
                Card card = (Card) talon.get(talon.size() - 1);
                if (card.rank != rankSeven && card.rank != rankEight && card.rank != rankJack) {
                    discardPile.add(card);
                    talon.remove(talon.size() - 1);
                    for (int i = 0; i < pileCount; i++)
                        fillHand((java.util.List) hands.get(i), talon, startCards);
                    sortHand(0);
                    // The hint and the save happen only when the human moves first; the dirty flag
                    // makes the next frame lay every card out from the talon.
                    if (currentPlayer == 0)
                        showHint();
                    layoutDirty = true;
                    if (currentPlayer == 0)
                        saveGame();
                    return;
                }
                // rotate(talon, 3) moves the last three cards to the front, so the card at size -
                // 4 becomes the next candidate.
                Collections.rotate(talon, 3);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A null from takeTopCard closes the round through onNewGame, and the null is still returned
     * to the caller.
     */
    Card takeTalonCard() {
        final Card c = BaseGameScreen.takeTopCard(talon, discardPile, true);
        if (c == null)
            onNewGame();
        return c;
    }

    /**
     * Recomputes card size, the speed cap and the drag stillness threshold from the screen area,
     * then places the piles.
     */
    @Override
    public void onLayoutChanged() {
        layoutSizes(cardScale(width, height));
        Card.maxSpeed = (int) (0.6f * Math.sqrt(width * height));
        VelocityTracker.stillnessThreshold = (float) Math.sqrt(width * height) * 0.015f;
        soundPlayer.clear();

        // In portrait the talon sits at 17% of the width between piles 0 and 1, and the discard
        // pile at 55% between pile 0 and pile (pileCount + 1) >> 1, which is pile 1 for two
        // players and pile 2 for three or four. In landscape both sit side by side around the
        // centre, halfway between the top edge and the top of pile 0's cards.
        if (orientation == BaseGameScreen.Orientation.portrait) {
            talonX = 0.17f * width;
            talonY = 0.5f * (getPile(0).centerY + getPile(1).centerY);
            discardX = 0.55f * width;
            discardY = 0.5f * (getPile(0).centerY + getPile((pileCount + 1) >> 1).centerY);
        } else {
            talonX = width * 0.5f - cardHalfWidth * 1.5f;
            talonY = discardY = (getPile(0).centerY - cardHalfHeight) * 0.5f;
            discardX = width * 0.5f + cardHalfWidth * 1.3f;
        }
    }

    /**
     * Dims the screen, then draws a heading and the score table.
     */
    @Override
    public float drawWin(Canvas canvas, float dt, float minX) {
        canvas.drawRect(new RectF(0, 0, width, height), BaseGameScreen.colorPaint(0xcc333333));
        if (fillRatio <= 0)
            fillRatio = Math.min(0.5f, aspectRatio * 0.3f);
        // H and pad size the text from the screen; pad is capped at 5% of the width, otherwise it
        // is a tenth of the space between H and fillRatio * width.
        float H, pad;
        if (orientation == BaseGameScreen.Orientation.portrait) {
            H = Math.min(width * 0.15f, height * 0.11f);
            pad = Math.min(width * 0.05f, (fillRatio * width - H) * 0.1f);
        } else {
            H = Math.min(width * 0.07f, height * 0.11f);
            pad = Math.min(width * 0.05f, (fillRatio * width - H) * 0.1f);
        }
        float dy = pad * 0.1f;
        float top = H + dy;
        // Counts the empty hands and remembers the last pile still holding cards.
        int lastOccupied = -1, emptyHands = 0;
        for (int i = 0; i < pileCount; i++) {
            if (((java.util.List) hands.get(i)).isEmpty())
                emptyHands++;
            else
                lastOccupied = i;
        }
        // The winner format is used only when exactly one pile still holds cards and winner is in
        // range, and it is filled with that remaining pile's name.
        String winnerText = emptyHands == pileCount - 1 && winner >= 0 && winner < pileCount ?
                getResources().getString(R.string.winnerFormat, getPileName(lastOccupied)) :
                getResources().getString(R.string.title);
        int[] order = new int[pileCount];
        int[] flags = new int[pileCount];
        // Flags for drawScoreBreakdown: 2 marks the winner when more than two piles play, 1 every
        // other pile except the last holder, and 0 the rest; when no round has finished, all flags
        // stay 0.
        for (int i = 0; i < pileCount; i++) {
            order[i] = i;
            flags[i] = 0;
            if (emptyHands == pileCount - 1 && winner >= 0 && winner < pileCount) {
                if (winner == i && pileCount > 2)
                    flags[i] = 2;
                else if (lastOccupied != i)
                    flags[i] = 1;
            }
        }
        if (orientation == BaseGameScreen.Orientation.portrait) {
            canvas.drawText(winnerText, width * 0.5f, top + pad * 1.8f, BaseGameScreen.makeBoldTextPaint(pad * 0.9f, 0xffffffff, 0, Paint.Align.CENTER));
            drawScoreBreakdown(canvas, (int) (width * 0.1f), (int) (top + pad * 1.2f + dy), (int) (width * 0.9f), (int) (fillRatio * width - dy), order, scores, flags, true);
        } else {
            canvas.drawText(winnerText, width * 0.275f, top + pad * 1.8f, BaseGameScreen.makeBoldTextPaint(pad * 0.8f, 0xffffffff, 0, Paint.Align.CENTER));
            drawScoreBreakdown(canvas, (int) (width * 0.1f), (int) (top + pad * 1.2f + dy), (int) (width * 0.45f), (int) (fillRatio * width - dy), order, scores, flags, true);
        }
        return minX;
    }

    /**
     * Runs one frame: lays out and animates all piles, draws the turn wheel and the focus
     * highlight, then runs game logic. The local speedLimit starts at 1000; the wheel or the
     * highlight set it to 0 while they animate, and logic runs only if it is still at least 500
     * after drawCardsMinSpacing.
     */
    @Override
    public float drawGame(Canvas canvas, float dt, boolean inputDown, float minX) {
        Card.timeScale = animSpeed * 1.2f;
        // Once the human is out, time runs twice as fast for the remaining computer play.
        if (((java.util.List) hands.get(0)).isEmpty())
            dt *= 2;
        // A dirty layout snaps the talon and hand cards onto the talon, so hand cards deal out
        // from it, and puts each discard at the discard spot plus its drift scaled by the width.
        if (layoutDirty) {
            for (Object oc : talon) {
                Card c = (Card) oc;
                c.position.x = talonX;
                c.position.y = talonY;
            }
            for (Object oc : discardPile) {
                Card c = (Card) oc;
                c.position.x = discardX + c.drift.x * width;
                c.position.y = discardY + c.drift.y * width;
            }
            for (Object oc : hands) {
                for (Object oc2 : ((java.util.List<Card>) oc)) {
                    Card c = (Card) oc2;
                    c.position.x = talonX;
                    c.position.y = talonY;
                }
            }
            soundPlayer.clear();
            wheelAngle = 360.f * currentPlayer / pileCount;
            layoutDirty = false;
        }

        Bitmap cardback = ResourceCache.getInstance().getBitmap(cardBack.resource);
        canvas.drawRect(new RectF(0, height - cardHalfWidth * 0.5f, width, height), BaseGameScreen.colorPaint(0xaaffffff));
        String scoreText = getPileName(0) + ": " + formatCount(scores[0]) + (leaderboardRank > 0 ? " (#" + leaderboardRank + ")" : "");
        canvas.drawText(scoreText, width * 0.5f, height - cardHalfWidth * 0.15f,
                BaseGameScreen.makeTextPaint(cardHalfWidth * 0.3f, 0xff000000, 0, Paint.Align.CENTER));

        drawPileLabels(canvas, currentPlayer, suitColors);

        java.util.List frontList = new ArrayList(), backList = new ArrayList();
        drawCardStack(canvas, talon, selectedCard, talonX, talonY, Math.min(width, height) * 0.20f, 0.3f, cardback, frontList, backList, dt);

        // Opponent hands are drawn in the order 2, 3, 1, skipping seats that do not exist.
        for (int handIdx : new int[]{2, 3, 1}) {
            if (handIdx < pileCount) {
                java.util.List hand = (java.util.List) hands.get(handIdx);
                float spacing = computeSpacing(hand);
                layoutPile(canvas, getPile(handIdx), hand, cardback, spacing, frontList, backList, dt);
            }
        }
        float speedLimit = 1000;
        // The wheel appears only with more than two piles, reversing enabled and no winner yet. It
        // turns 300 degrees per second in the play direction toward the current seat, and dist is
        // wrapped into 0..360 so it always moves forward. With 3 piles, wheel at 120 and target
        // 240, direction 1 travels 120 degrees and direction -1 travels 240. While turning it
        // holds speedLimit at 0.
        if (pileCount > 2 && turnRank == 9 && winner == -1) {
            float targetAngle = 360.f * currentPlayer / pileCount;
            float rotSpeed = 300.f;
            float step = rotSpeed * dt;
            float dist = direction * (targetAngle - wheelAngle);
            if (dist >= 360) dist -= 360;
            else if (dist < 0) dist += 360;
            if (Math.abs(dist) < step) {
                wheelAngle = targetAngle;
                speedLimit = 1000;
            } else {
                wheelAngle += direction * step;
                if (wheelAngle >= 360) wheelAngle -= 360;
                else if (wheelAngle < 0) wheelAngle += 360;
                speedLimit = 0;
            }

            float px, py;
            if (orientation == BaseGameScreen.Orientation.portrait) {
                if (pileCount == 4) {
                    px = width * 0.22f;
                    py = 0.5f * getPile(1).offsetY;
                } else {
                    px = width * 0.50f;
                    py = 0.28f * height;
                }
            } else {
                px = width * 0.5f;
                py = 0.525f * discardY + (0.475f) * getPile(0).centerY;
            }

            Bitmap wheel = ResourceCache.getInstance().getBitmap(R.drawable.wheel);
            // The pre-operations apply in reverse: bitmap point (64, 64) lands on (px, py), 64
            // bitmap pixels span 0.35 card half-heights, and a negative x scale mirrors the wheel
            // when play runs backwards.
            matrix.setTranslate(px, py);
            matrix.preRotate(wheelAngle);
            matrix.preScale(direction * cardHalfHeight * 0.35f / 64, cardHalfHeight * 0.35f / 64);
            matrix.preTranslate(-64, -64);
            canvas.drawBitmap(wheel, matrix, null);
        }
        drawCardStack(canvas, discardPile, null, discardX, discardY, Math.min(width, height), 1, null, frontList, backList, dt);
        // Drawn cards are pulled 35% of the way toward the talon in x and 55% in y, which sets
        // them apart from the rest of the fan.
        layoutFan(canvas, getPile(0), (java.util.List) hands.get(0), new BaseGameScreen.CardFilter() {
            @Override
            public boolean accept(Card c) {
                if (isInDrawn(c)) {
                    c.target.x = talonX * 0.35f + c.target.x * 0.65f;
                    c.target.y = talonY * 0.55f + c.target.y * 0.45f;
                }
                return true;
            }
        }, selectedCard, frontList, backList, dt);

        // The focus highlight is drawn while input is held: at once for a selection that is not
        // ready, and for a ready one only on the human's turn once nothing moves; ready is then
        // cleared so the highlight keeps showing.
        if (inputDown && pendingSelection != null &&
                (!pendingSelection.ready ||
                        (currentPlayer == 0 && speedLimit > 0 && frontList.isEmpty() && backList.isEmpty()))) {
            class S {
                float scale;
            }
            pendingSelection.ready = false;
            final boolean bottom;
            Card c = null;
            Bitmap bmp = null;
            S s = new S();
            // A hand index draws the face of that card and -1 draws the back of the talon top; any
            // other index draws nothing.
            if (pendingSelection.index >= 0 && pendingSelection.index < ((java.util.List) hands.get(0)).size()) {
                c = (Card) ((java.util.List) hands.get(0)).get(pendingSelection.index);
                bmp = cardSet.renderBitmap(c.rank, c.index, c.suit);
                bottom = true;
            } else if (pendingSelection.index == -1) {
                c = (Card) talon.get(talon.size() - 1);
                bmp = cardback;
                bottom = false;
            } else
                bottom = false;
            if (c != null) {
                float grow = animSpeed;
                // selectionTimer starts at 0 on the first frame and grows by dt * animSpeed until
                // it reaches 0.1, holding speedLimit at 0 meanwhile. The scale reaches 1.15 at
                // 0.1; a timer of 0.05 gives 1.075.
                if (selectionTimer < 0.1f) {
                    if (selectionTimer < 0)
                        selectionTimer = 0;
                    else
                        selectionTimer += dt * grow;
                    speedLimit = 0.f;
                }
                grow = Math.min(0.1f, selectionTimer);
                s.scale = 1 + grow * 0.15f / 0.1f;
                // hand cards rise upwards, the talon card moves downwards
                float offs = bottom ? -cardHalfHeight * (s.scale - 1) : cardHalfHeight * (s.scale - 1);
                // A blank card bitmap is drawn under the face, using the same scale, angle and
                // offset.
                Bitmap bmpBack = ResourceCache.getInstance().getBitmap(R.drawable.card);
                Matrix cardMatrix = new Matrix();
                cardMatrix.setTranslate(-120, -183);
                cardMatrix.postScale(cardHalfWidth * 2 * s.scale / 208, cardHalfHeight * 2 * s.scale / 334);
                cardMatrix.postRotate(c.angle);
                cardMatrix.postTranslate(c.position.x, c.position.y + offs);
                canvas.drawBitmap(bmpBack, cardMatrix, cardPaint);
                cardMatrix.setTranslate(bmp.getWidth() * -0.5f, bmp.getHeight() * -0.5f);
                cardMatrix.postScale(cardHalfWidth * 2 * s.scale / bmp.getWidth(), cardHalfHeight * 2 * s.scale / bmp.getHeight());
                cardMatrix.postRotate(c.angle);
                cardMatrix.postTranslate(c.position.x, c.position.y + offs);
                canvas.drawBitmap(bmp, cardMatrix, cardPaint);
            }
        }

        speedLimit = drawCardsMinSpacing(canvas, frontList, speedLimit, cardback);
        speedLimit = drawCardsMinSpacing(canvas, backList, speedLimit, null);
        // The dragged card is drawn last so it stays above everything; a card taken from the talon
        // shows its back.
        if (selectedCard != null)
            drawCard(canvas, selectedCard, dragSource == DragSource.talonCard ? cardback : null);

        if (sfxEnabled)
            soundPlayer.updateAll(dt, 0.6f);
        // On a settled board, the first pile found empty becomes winner if none is set yet.
        if (speedLimit >= 500) {
            int active = 0;
            for (int i = 0; i < pileCount; i++) {
                if (((java.util.List) hands.get(i)).isEmpty()) {
                    if (winner < 0)
                        winner = i;
                } else
                    active++;
            }
            // With at most one pile still holding cards, the round ends. Otherwise a finished
            // computer or penalty turn passes play on, and a waiting human at stage 1 moves to
            // stage 2, where layoutGame offers the suit buttons and each frame dims the table.
            if (active <= 1) {
                onNewGame();
                speedLimit = 0;
            } else if (playComputerTurn()) {
                advanceTurn();
                speedLimit = 0;
            } else if (stage > 0) {
                if (stage > 1)
                    canvas.drawRect(new RectF(0, 0, width, height), BaseGameScreen.colorPaint(0x88000000));
                else {
                    stage = 2;
                    clearAllPopups();
                    speedLimit = 0;
                }
            }
        }
        // Returns minX when speedLimit exceeds 1000, otherwise speedLimit itself.
        return !(speedLimit <= 1000) ? minX : speedLimit;
    }

    /**
     * Icon for a suit button: the bounds are inset by 0.75 * time on each side and cut to a
     * centred square, in which the skin draws card cardIdx.
     */
    TouchTarget.CanvasCallback buildCardIcon(final CardSkin skin, final int cardIdx) {
        return new TouchTarget.CanvasCallback() {
            @Override
            public void draw(Canvas canvas, RectF bounds, float time) {
                RectF frame = new RectF(bounds);
                frame.inset(time * 0.75f, time * 0.75f);
                float toSmall = Math.min(frame.width(), frame.height());
                float xmid = frame.centerX();
                float ymid = frame.centerY();
                frame.top = ymid - toSmall * 0.5f;
                frame.bottom = ymid + toSmall * 0.5f;
                frame.left = xmid - toSmall * 0.5f;
                frame.right = xmid + toSmall * 0.5f;
                skin.drawCard(cardIdx, canvas, frame, cardPaint);
            }
        };
    }

    /**
     * Scores the round, then saves, may show an interstitial and switches to the result screen.
     * With a valid winner, that pile gains 2 points when more than two piles play or 1 with two
     * piles, and every other empty hand gains 1. With 3 piles, pile 1 out first, pile 2 out later
     * and pile 0 left holding cards, those scores rise by 2 and 1.
     */
    @Override
    public void onNewGame() {
        int oldScore = scores[0];
        int playersLeft = pileCount;
        if (winner >= 0 && winner < pileCount) {
            scores[winner] += (pileCount > 2 ? 2 : 1);
            for (int i = 0; i < pileCount; i++)
                if (((java.util.List) hands.get(i)).isEmpty()) {
                    playersLeft--;
                    if (i != winner)
                        scores[i]++;
                }
        }
        // Without a valid winner, playersLeft stays at pileCount; unless exactly one pile holds
        // cards, winner is pushed out of range, to winner + 10 or to 9.
        if (playersLeft != 1)
            winner = winner >= 0 && winner < pileCount ? winner + 10 : 9;

        // End sound: sample 0 when the human won, 1 when the human emptied the hand later, and 2
        // when the human is the one left holding cards.
        if (sfxEnabled && playersLeft == 1) {
            int sample = 2;
            if (winner == 0) sample = 0;
            else if (((java.util.List) hands.get(0)).isEmpty()) sample = 1;
            ResourceCache.soundPool.play(ResourceCache.getInstance().getSoundId(soundPlayer.getRoundEndSound(sample)), 1, 1, 1, 0, 1);
        }

        saveScores();
        // Scores are submitted only when the human's score changed.
        if (oldScore != scores[0])
            actions.submitScores(scores);
        // Interstitial chance: 0.44 after a human win, 0.33 when the human scored otherwise, 0.22
        // in other cases, divided by host.getState() to the power 0.7; a state of 2 turns 0.44
        // into about 0.27. A winner pushed out of range no longer counts as a human win.
        double prob = (winner == 0 ? 0.44 :
                oldScore != scores[0] ? 0.33 : 0.22) /
                Math.pow(host.getState(), 0.7);
        if (Math.random() < prob)
            host.showInterstitial();
        this.saveGame();
        showWin();
    }

    /**
     * Rebuilds the round from the string set written by saveGame, splitting each entry at its
     * first '=' into key and value. Fewer than pileCount + 2 entries means no saved game. Returns
     * false when a card list does not parse or a hand holds null; a missing or malformed number
     * throws NumberFormatException, which also gives false.
     */
    boolean restoreGame() {
        Set set = prefs.getStringSet("game" + pileCount, new HashSet());
        if (set.size() < pileCount + 2) return false;

        Map map = new HashMap();
        for (Object o : set) {
            int ii = ((String) o).indexOf('=');
            if (ii != -1)
                map.put(((String) o).substring(0, ii), ((String) o).substring(ii + 1));
        }
        try {
            currentPlayer = 0;
            direction = 1;
            if (!Card.parseCardsLenient((String) map.get("talon"), this.talon, 11))
                return false;
            if (!Card.parseCardsLenient((String) map.get("odhoz"), this.discardPile, 11))
                return false;

            // 'unused' is the count of unlocked cards at the top of the discard pile, and every
            // card below them is locked; with 10 cards and a value of 2, indices 0..7 are locked.
            int unlockedKey = Integer.parseInt((String) map.get("unused"));
            for (int i = discardPile.size() - 1 - unlockedKey; i >= 0; i--)
                ((Card) discardPile.get(i)).locked = true;

            String dstr = (String) map.get("smer");
            if (dstr != null && dstr.equals("-1"))
                direction = -1;

            for (int i = 0; i < pileCount; i++) {
                if (!Card.parseCardsLenient((String) map.get("ruka" + i), (java.util.List) hands.get(i), 11))
                    return false;
                for (Object o : ((java.util.List<Card>) hands.get(i)))
                    if (o == null)
                        return false;
            }

            // Drawn cards are found in hand 0 by searching for each card's encoding inside the
            // stored string.
            String strDrawn = (String) map.get("drawn");
            drawn.clear();
            if (strDrawn != null && !strDrawn.isEmpty())
                for (Card c : (java.util.List<Card>) hands.get(0))
                    if (strDrawn.indexOf(c.encode()) >= 0)
                        drawn.add(c);
            winner = (String) map.get("winner") != null ?
                    Integer.parseInt((String) map.get("winner")) : -1;

            // A restored round with at most one pile holding cards, or with an out-of-range
            // winner, opens on the result screen; otherwise play resumes with a hint. The turn
            // always restarts with pile 0.
            int written = 0;
            for (int i = 0; i < pileCount; i++)
                if (((java.util.List) hands.get(i)).isEmpty()) {
                    if (winner < 0)
                        winner = i;
                } else
                    written++;
            if (written <= 1 || winner >= pileCount) {
                showWin();
            } else {
                showGame();
                showHint();
            }
        } catch (NumberFormatException n) {
            return false;
        }
        layoutDirty = true;
        return true;
    }

    @Override
    public String getCardLabel(int playerIdx) {
        return formatCount(scores[playerIdx]);
    }

    /**
     * Finds the first hand card that is drawn or, when nothing is drawn, playable; if none is, the
     * index stays -1, the talon. The ready selection goes to the listener, or is kept as
     * pendingSelection only when none is pending.
     */
    void showHint() {
        int index = -1;
        java.util.List hand = (java.util.List) hands.get(0);
        for (int i = 0; i < hand.size(); i++) {
            Card c = (Card) hand.get(i);
            if (isInDrawn(c) || (drawn.isEmpty() && canPlay(c))) {
                index = i;
                break;
            }
        }
        if (listener != null)
            listener.handle(new Selection(index, true));
        else if (pendingSelection == null) {
            pendingSelection = new Selection(index, true);
        }
    }

    /**
     * Offers focus targets only on the human's normal turn: each hand card, or just the drawn
     * ones, as a card-sized rectangle on the hand's centre line, plus the talon top when nothing
     * is drawn. Returns false in every case.
     */
    @Override
    public boolean collectGameFocusables(java.util.List list) {
        if (currentPlayer == 0 && stage == 0) {
            java.util.List hand = (java.util.List) hands.get(0);
            if (!hand.isEmpty()) {
                float handY = getPile(0).centerY;
                for (int i = 0; i < hand.size(); i++) {
                    Card c = (Card) hand.get(i);
                    if (drawn.isEmpty() || isInDrawn(c))
                        list.add(new FocusNavigationView.FocusElement(this, new Selection(i),
                                new RectF(c.position.x - cardHalfWidth, handY - cardHalfHeight, c.position.x + cardHalfWidth, cardHalfHeight + handY)));
                }
                if (drawn.isEmpty()) {
                    Card top = (Card) talon.get(talon.size() - 1);
                    Vec2 pos = top.position;
                    list.add(new FocusNavigationView.FocusElement(this, new Selection(-1),
                            new RectF(pos.x - cardHalfWidth, pos.y - cardHalfHeight, pos.x + cardHalfWidth, pos.y + cardHalfHeight)));
                }
            }
        }
        return false;
    }

    /**
     * Stores the round as 'key=value' strings in a single string set under 'game' plus the pile
     * count, the form that restoreGame splits.
     */
    void saveGame() {
        Map map = new HashMap();
        map.put("talon", Card.encodeCards(talon));
        map.put("odhoz", Card.encodeCards(discardPile));
        for (int i = 0; i < pileCount; i++)
            map.put("ruka" + i, Card.encodeCards((java.util.List) hands.get(i)));
        // 'drawn', 'smer' and 'winner' are written only when they differ from the defaults
        // restoreGame assumes.
        if (drawn.size() > 0)
            map.put("drawn", Card.encodeCards(drawn));
        if (direction == -1)
            map.put("smer", "-1");

        // Counts unlocked cards from the top down to the first locked one; locked, locked,
        // unlocked, unlocked gives 2.
        int unlocked = 0;
        for (int i = discardPile.size() - 1; i >= 0; i--) {
            if (!((Card) discardPile.get(i)).locked)
                unlocked++;
            else
                break;
        }
        map.put("unused", Integer.toString(unlocked));
        if (winner != -1)
            map.put("winner", Integer.toString(winner));

        Set set = new HashSet();
        for (Object o : map.keySet()) {
            set.add((String) o + '=' + (String) map.get(o));
        }
        prefs.edit().putStringSet("game" + pileCount, set).apply();
    }

    /**
     * With drawn cards pending, D-pad down passes: the drawn cards stay in the hand and the turn
     * moves on. Any other key, or an empty drawn list, returns false.
     */
    @Override
    boolean onKeyGame(int key) {
        if (drawn.isEmpty())
            return false;
        if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
            drawn.clear();
            advanceTurn();
        } else
            return false;
        return true;
    }

    /**
     * Finishes a drag. The release velocity is halved and capped at 2000, and the card's position
     * 0.2 s ahead decides the move. A hand card projected above 65% of the height is played; one
     * projected below 70% passes when drawn cards are pending. A talon card pulled more than 15%
     * of the larger screen side below the talon draws. With height 1000, a card at 700 and a raw
     * velocity of -1200, the halved -600 projects to 580, so the card is played.
     */
    @Override
    public void onGameTouch(VelocityTracker drag) {
        final Card source = selectedCard;
        final DragSource origin = dragSource;
        selectedCard = null;
        dragSource = DragSource.nothing;
        final Vec2 vel = drag.computeVelocity();
        vel.scale(0.5f);
        if (vel.length() > 2000)
            vel.setLength(2000);

        switch (origin) {
            case handCard:
                source.velocity.setFrom(vel);
                if (source.position.y + vel.y * 0.2f < height * 0.65f)
                    playCard(source);
                else if (!drawn.isEmpty() && source.position.y + vel.y * 0.2f > height * 0.7f) {
                    drawn.clear();
                    advanceTurn();
                }
                break;
            case talonCard:
                source.velocity.setFrom(vel);
                if (source.position.y + vel.y * 0.2f > talonY + Math.max(height, width) * 0.15f)
                    drawFromTalon();
                break;
        }
    }

    /**
     * Moves the selected card by the step between the last two pointer points.
     */
    @Override
    public void onGameDrag(VelocityTracker drag) {
        if (drag.points.size() < 2 || selectedCard == null) return;
        Vec2 point = drag.points.get(drag.points.size() - 1);
        Vec2 prev = drag.points.get(drag.points.size() - 2);
        selectedCard.position.add(point.minus(prev));
    }

    /**
     * Picks up a card only on the human's turn and outside the suit choice. Hand cards are tested
     * from the end of the list, so the card last in the list wins an overlap; the talon top can be
     * taken only when no drawn cards are pending.
     */
    @Override
    public boolean hitTestGame(float x, float y) {
        if (currentPlayer != 0)
            return false;
        this.selectedCard = null;
        this.dragSource = DragSource.nothing;
        if (stage > 0) return false;

        java.util.List list = (java.util.List) hands.get(0);
        for (int i = list.size() - 1; i >= 0; i--) {
            Card card = (Card) list.get(i);
            if (card.containsPoint(x, y, cardHalfWidth, cardHalfHeight, false)) {
                selectedCard = card;
                this.dragSource = DragSource.handCard;
                if (sfxEnabled)
                    ResourceCache.soundPool.play(ResourceCache.getInstance().getSoundId(soundPlayer.randomTakeSound()), 1, 1, 1, 0, 1);
                return true;
            }
        }

        if (drawn.isEmpty() && talon.size() > 0) {
            Card top = (Card) talon.get(talon.size() - 1);
            if (top.containsPoint(x, y, cardHalfWidth, cardHalfHeight, false)) {
                this.selectedCard = top;
                this.dragSource = DragSource.talonCard;
                if (sfxEnabled)
                    ResourceCache.soundPool.play(ResourceCache.getInstance().getSoundId(soundPlayer.randomTakeSound()), 1, 1, 1, 0, 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Carries out the focused selection: for the talon it draws unless drawn cards are pending,
     * and for a hand card it tries playCard. A take sound plays only after an action that went
     * through with sound on, and true is returned whenever a selection exists.
     */
    @Override
    public boolean hasMoves() {
        if (pendingSelection != null) {
            if (pendingSelection.index == -1) {                          // talon
                if (!drawn.isEmpty())
                    return true;
                drawFromTalon();
                if (!sfxEnabled)
                    return true;
            } else {                                                         // hand
                java.util.List list = (java.util.List) hands.get(0);
                if (pendingSelection.index >= list.size() ||
                        !playCard((Card) list.get(pendingSelection.index)))
                    return true;
                if (!sfxEnabled)
                    return true;
            }
            ResourceCache.soundPool.play(ResourceCache.getInstance().getSoundId(soundPlayer.randomTakeSound()), 1, 1, 1, 0, 1);
            return true;
        }
        return false;
    }

    /**
     * Plays a human card: with nothing drawn any legal card, otherwise only one of the drawn ones.
     * A legal card is discarded unlocked so its effect reaches the next player, drawn is cleared,
     * and the turn rank reverses direction. A jack with cards left sets stage 1 and keeps the turn
     * for the suit choice. An illegal card shows a tooltip and returns false.
     */
    boolean playCard(Card card) {
        boolean autoAdvance = drawn.isEmpty();
        if (autoAdvance ? canPlay(card) : isInDrawn(card)) {
            ((java.util.List) hands.get(0)).remove(card);
            discardPile.add(card);
            if (sfxEnabled)
                soundPlayer.add(card);
            card.locked = false;
            drawn.clear();
            // a jack waits for the suit choice unless it was the last card
            if (card.rank == rankJack && ((java.util.List) hands.get(0)).size() > 0) {
                autoAdvance = false;
                stage = 1;
            } else
                autoAdvance = true;
            if (card.rank == turnRank)
                direction = -direction;
            if (autoAdvance)
                advanceTurn();
            return true;
        } else {
            java.util.List cl = this.discardPile;
            Card lastCard = (Card) cl.get(cl.size() - 1);
            int resId = R.string.invalidMove;
            // The tooltip states the reason and sits on the relevant card: the first drawn card, a
            // seven in the hand against an unlocked seven, or else the top card. When findCard
            // gives null, no tooltip appears.
            if (!drawn.isEmpty()) {
                resId = R.string.mustPlayDrawn;
                lastCard = (Card) drawn.get(0);
            } else if (!lastCard.locked && lastCard.rank == rankSeven) {
                resId = R.string.mustMatchSeven;
                lastCard = BaseGameScreen.findCard((java.util.List) hands.get(0), ((Card) discardPile.get(discardPile.size() - 1)).rank);
            } else if (lastCard.rank == rankJack && card.rank == rankJack) {
                resId = R.string.jackOnJack;
            }
            if (lastCard != null)
                addCardTooltip(getResources().getString(resId), lastCard, 0);
        }
        return false;
    }

    /**
     * The human draws one card normally, or two per seven in the unlocked run on top, locking each
     * seven. count = (count / 2 + 1) * 2 gives 2, 4 and 6 for one, two and three sevens. Drawn
     * cards that fit become the drawn list; with none the turn passes, otherwise the game is saved
     * and a hint points at them.
     */
    void drawFromTalon() {
        int count = 1;
        if (!((Card) discardPile.get(discardPile.size() - 1)).locked && ((Card) discardPile.get(discardPile.size() - 1)).rank == rankSeven)
            for (int i = discardPile.size() - 1; i >= 0; i--) {
                if (((Card) discardPile.get(i)).locked || ((Card) discardPile.get(i)).rank != rankSeven)
                    break;
                ((Card) discardPile.get(i)).locked = true;
                count = (count / 2 + 1) * 2;
            }
        drawn.clear();
        for (int i = 0; i < count; i++) {
            Card c = takeTalonCard();
            ((java.util.List) hands.get(0)).add(c);
            if (canPlay(c))
                drawn.add(c);
        }
        sortHand(0);

        if (drawn.isEmpty())
            advanceTurn();
        else {
            saveGame();
            showHint();
        }
    }

    /**
     * Focus rectangle for the pending selection: a hand index, cut down to the last card when the
     * hand got smaller, placed on the hand's centre line, or the talon top for -1 or an empty
     * hand.
     */
    @Override
    public FocusNavigationView.FocusElement getGameMenu() {
        if (pendingSelection == null)
            return null;

        java.util.List hand = (java.util.List) hands.get(0);
        final Vec2 cent;
        if (pendingSelection.index != -1 && !hand.isEmpty()) {
            if (pendingSelection.index >= hand.size())
                pendingSelection.index = hand.size() - 1;
            cent = new Vec2(((Card) hand.get(pendingSelection.index)).position.x, getPile(0).centerY);
        } else
            cent = ((Card) talon.get(talon.size() - 1)).position;
        return new FocusNavigationView.FocusElement(this, pendingSelection, new RectF(cent.x - cardHalfWidth, cent.y - cardHalfHeight, cent.x + cardHalfWidth, cent.y + cardHalfHeight));
    }

    /**
     * A different Selection replaces the pending one and restarts its highlight at -1; the same
     * object keeps its running animation, and any other event clears the selection.
     */
    @Override
    public void onGameEvent(Object event) {
        if (event instanceof Selection) {
            if (pendingSelection != event) {
                pendingSelection = (Selection) event;
                selectionTimer = -1;
            }
        } else
            pendingSelection = null;
    }

    /**
     * Fills the help screen with seven pairs of help strings, each pair followed by a null entry,
     * under the title and subtitle.
     */
    @Override
    public void setScroller(ScrollingTextRenderer scroller) {
        String[] lines = {
                getResources().getString(R.string.help1a),
                getResources().getString(R.string.help1b),
                null,
                getResources().getString(R.string.help2a),
                getResources().getString(R.string.help2b),
                null,
                getResources().getString(R.string.help3a),
                getResources().getString(R.string.help3b),
                null,
                getResources().getString(R.string.help4a),
                getResources().getString(R.string.help4b),
                null,
                getResources().getString(R.string.help5a),
                getResources().getString(R.string.help5b),
                null,
                getResources().getString(R.string.help6a),
                getResources().getString(R.string.help6b),
                null,
                getResources().getString(R.string.help7a),
                getResources().getString(R.string.help7b),
                null,
        };
        scroller.setContent(getResources().getString(R.string.title),
                getResources().getString(R.string.subtitle),
                VectorDrawings.createIcon(), lines);
    }
}

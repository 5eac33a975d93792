/*
 * Tests the card rules directly and through play. It covers which card fits the top discard, what
 * active sevens and eights do, the refusal bubbles, a drawn card that may be played, skipped and
 * empty hands, the nine's reversal option, and refilling the talon from the discard. Some tests
 * call canPlayOn after changing the top discard's rank and locked flag in place. Others deal a
 * position with start and play it with drags, keys and frames. The last test uses
 * BaseGameScreen.takeTopCard on plain lists.
 */
package app.cards;

import android.preference.PreferenceManager;
import android.view.KeyEvent;

import app.icons.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RulesTest extends GameTestBase {
    // Its top cards fit neither hearts, diamonds nor a seven.
    private static final String TALON = "S9 D12 C8 C9 C10 S12 S13 CA";

    /**
     * Pulls the talon's top card 500 px down in two moves, which counts as a draw.
     */
    private void drawFromTalonByDrag() {
        Card top = Table.top(Table.list(game, "talon"));
        table.drag(top.position.x, top.position.y, top.position.x, top.position.y + 250, top.position.x, top.position.y + 500);
    }

    @Test
    public void aCardFitsBySuitOrRankAJackOnAnythingButAJackAndActiveSevensAndEightsBlock() {
        // canPlayOn takes a suit and a rank; the top is the ten of hearts, suit 0, so the queen of
        // hearts fits by suit and the ten of spades by rank.
        start(3, TALON, "H10", 0, "H12 S13", "D8 D9", "C12 C13");
        Card top = topDiscard();
        assertTrue(game.canPlayOn(0, 12));
        assertTrue(game.canPlayOn(1, 10));
        assertFalse(game.canPlayOn(1, 12));
        assertTrue(game.canPlayOn(3, 11));

        // The top card is changed in place, so each check below reads it without a new deal; an
        // unlocked eight refuses everything, even a jack.
        top.rank = 8;
        top.locked = false;
        assertFalse(game.canPlayOn(0, 12));
        assertFalse(game.canPlayOn(3, 11));
        // Once locked, the eight acts as an ordinary card and the heart queen fits by suit.
        top.locked = true;
        assertTrue(game.canPlayOn(0, 12));

        // An unlocked seven accepts only another seven.
        top.rank = 7;
        top.locked = false;
        assertTrue(game.canPlayOn(2, 7));
        assertFalse(game.canPlayOn(0, 12));
        assertFalse(game.canPlayOn(3, 11));

        // A jack never goes on a jack, even a locked one, while any heart still fits it.
        top.rank = 11;
        top.locked = true;
        assertFalse(game.canPlayOn(3, 11));
        assertTrue(game.canPlayOn(0, 12));
    }

    @Test
    public void refusedCardsSayWhy() {
        // One unlocked discard leaves the jack of hearts in force, so the human's jack of spades
        // is refused.
        start(3, TALON, "HJ", 1, "SJ S13", "D8 D9", "C12 C13");
        dragUp(0);
        assertTrue(Table.bubbles(game), Table.bubbles(game).contains("A jack cannot go on a jack"));

        // Here the seven of hearts is in force and the king of clubs is not a seven, so the bubble
        // asks for one.
        start(3, TALON, "H10 H7", 1, "S7 C13", "D8 D9", "C12 C13");
        dragUp(1);
        assertTrue(Table.bubbles(game), Table.bubbles(game).contains("Answer the seven"));
    }

    @Test
    public void stackedSevensMakeTheNextDrawTwoEach() {
        // Holding a seven, the human may still draw: two for each seven in force.
        start(3, TALON, "H10 H7 D7", 2, "S7 C13", "D8 D9", "C12 C13");
        drawFromTalonByDrag();
        assertEquals(6, handSize(0));
        // After the draw the sevens are locked, so the next player need not answer them.
        assertTrue(topDiscard().locked);
        assertEquals(1, currentPlayer());

        // Without a seven the human draws them at once.
        start(3, TALON, "H10 H7 D7", 2, "C12 S13", "D8 D9", "C12 C13");
        assertEquals(6, handSize(0));
    }

    @Test
    public void aPlayableDrawnCardWaitsAndDownKeepsIt() {
        // The nine of hearts on top of the talon fits the ten of hearts, so it is held as drawn
        // and the turn stays with the human.
        start(3, "C8 C9 H9", "H10", 0, "C12 S13", "D8 D9", "C12 C13");
        drawFromTalonByDrag();
        assertEquals(0, currentPlayer());
        assertEquals(1, Table.list(game, "drawn").size());
        // The hand is sorted: the drawn nine first.
        dragUp(1);
        // While a drawn card waits, only it may be played.
        assertTrue(Table.bubbles(game), Table.bubbles(game).contains("Play the drawn card"));

        // The first key shows the focus, the second passes.
        table.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The second down key keeps the drawn card, and the turn passes with 2 + 1 = 3 cards.
        table.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, currentPlayer());
        assertEquals(3, handSize(0));
    }

    @Test
    public void anEightMakesTheNextPlayerSitOut() {
        // Player 1 is skipped and keeps both cards, while player 2 plays its queen of hearts and
        // holds 1.
        start(3, TALON, "H10", 0, "H8 S13", "H9 D9", "H12 C13");
        dragUp(0);
        String bubbles = playUntilHumanTurn();
        assertEquals(2, handSize(1));
        assertEquals(1, handSize(2));
        assertTrue(bubbles, bubbles.contains("Skipped by the eight"));
    }

    @Test
    public void aComputerJackNamesItsMostHeldSuit() {
        // Only the jack fits the queen of hearts in player 1's hand, and three of its other cards
        // are diamonds.
        start(3, TALON, "H10", 0, "H12 S13", "SJ D9 D10 DA", "C12 C13");
        dragUp(0);
        // Frames run while player 1 holds the turn, capped at 2000 so a turn that never ends fails
        // the assertions instead of hanging.
        for (int i = 0; i < 2000 && currentPlayer() == 1; i++)
            table.frame();
        assertEquals(11, topDiscard().rank);
        assertEquals(2, topDiscard().suit);
    }

    @Test
    public void aNineReversesOnlyWithTheTurnOption() {
        start(3, TALON, "H10", 0, "H9 S13", "D8 D9", "C12 C13");
        dragUp(0);
        assertEquals(1, currentPlayer());

        // Stores the turn option straight into the preferences before the second deal; with
        // reversal the turn goes from the human back to player 2.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("otocka", 9).commit();
        start(3, TALON, "H10", 0, "H9 S13", "D8 D9", "C12 C13");
        dragUp(0);
        assertEquals(2, currentPlayer());
    }

    @Test
    public void turnsPassOverEmptyHands() {
        // Player 1 holds no cards, so the turn goes past it to player 2.
        start(3, TALON, "H10", 0, "H12 S13", "", "C12 C13");
        dragUp(0);
        assertEquals(2, currentPlayer());
    }

    @Test
    public void theTalonRefillsFromTheDiscardAndCardsGetTheirPrintedSuitBack() {
        List<Card> talon = Table.cards("S9");
        List<Card> discard = Table.cards("HJ D8 C9 H10");
        // The talon's last card goes first; the discard but its top comes under it.
        Card taken = BaseGameScreen.takeTopCard(talon, discard, false);
        assertEquals(9, taken.rank);
        assertEquals(1, discard.size());
        assertEquals(10, discard.get(0).rank);
        assertEquals(3, talon.size());

        // A jack wished to diamonds comes back as the heart it is.
        talon.clear();
        discard = Table.cards("HJ D8 C9 H10");
        discard.get(0).suit = 2;
        // The talon is empty, so the take refills it from the discard first; the jack is the card
        // taken.
        taken = BaseGameScreen.takeTopCard(talon, discard, false);
        assertEquals(11, taken.rank);
        assertEquals(0, taken.suit);

        // An empty talon and a discard holding only its top leave nothing to take.
        assertNull(BaseGameScreen.takeTopCard(Table.cards(""), Table.cards("H10"), false));
    }
}

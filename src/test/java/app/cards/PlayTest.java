/*
 * Tests how the human plays cards and draws from the talon, and how the game answers. Moves are
 * made by dragging a card, dragging the talon top, tapping the jack's suit buttons, or using the
 * arrow and enter keys. The checks read hand sizes, the top discard, the current player and the
 * speech bubble text. Computer turns run through playUntilHumanTurn, which returns the bubble text
 * shown on the way.
 */
package app.cards;

import android.view.KeyEvent;

import app.icons.Card;

import com.zenvario.base.RoundedButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PlayTest extends GameTestBase {
    private static final String TALON = "S9 C8 C9 C10 D12 D13 DA";

    @Test
    public void dragUpPlaysAMatchingCardAndRefusesOneThatDoesNot() {
        start(3, TALON, "H10", 0, "H12 S13", "D8 D9", "C12 C13");
        // The king of spades fits the ten of hearts neither by suit nor by rank, so it stays in
        // the hand and a bubble says why.
        dragUp(1);
        assertEquals(2, handSize(0));
        assertTrue(Table.bubbles(game), Table.bubbles(game).contains("Match the suit or the rank"));

        // The queen of hearts matches by suit, so it is played and the turn moves to player 1.
        dragUp(0);
        assertEquals(12, topDiscard().rank);
        assertEquals(1, handSize(0));
        assertEquals(1, currentPlayer());
    }

    @Test
    public void draggingTheTalonDownDrawsOneCard() {
        start(3, TALON, "H10", 0, "C12 S13", "D8 D9", "C12 C13");
        Card top = Table.top(Table.list(game, "talon"));
        // Drags the talon's top card 500 px down in two moves, as a finger pulling it toward the
        // hand.
        table.drag(top.position.x, top.position.y, top.position.x, top.position.y + 250, top.position.x, top.position.y + 500);
        assertEquals(3, handSize(0));
        assertTrue(Table.hands(game).get(0).contains(top));
        // The ace of diamonds fits nothing, so the turn passes.
        assertEquals(1, currentPlayer());
    }

    @Test
    public void computerAnswersASevenAndTheNextDrawsFourAsTheBubbleTells() {
        // Player 1 answers the seven of hearts with the seven of spades, so player 2 goes from 2
        // cards to 6, four drawn for two sevens.
        start(3, TALON, "H10", 0, "H7 S13", "S7 D9 D10", "C12 C13");
        dragUp(0);
        String bubbles = playUntilHumanTurn();
        assertEquals(2, handSize(1));
        assertEquals(6, handSize(2));
        assertTrue(bubbles, bubbles.contains("Another seven!"));
    }

    @Test
    public void aJackWaitsForTheSuitPickedFromFourButtons() {
        start(3, TALON, "H10", 0, "HJ S13", "D8 D9", "C12 C13");
        dragUp(0);
        // 90 frames let the played jack settle and the suit buttons appear; the turn stays with
        // the human until a suit is picked.
        table.frames(90);
        // The info and menu buttons come first, then one button per suit.
        RoundedButton diamonds = Table.child(game, RoundedButton.class, 2 + 2);
        assertEquals(0, currentPlayer());
        table.tapOn(diamonds);
        assertEquals(11, topDiscard().rank);
        assertEquals(2, topDiscard().suit);
        assertEquals(1, currentPlayer());
    }

    @Test
    public void arrowsMoveTheFocusAndEnterPlaysTheFocusedCard() {
        // The hand is S13 then H12, and only the queen fits the ten of hearts.
        start(3, TALON, "H10", 0, "S13 H12", "D8 D9", "C12 C13");
        // The first key shows the focus, which starts on the playable queen.
        table.key(KeyEvent.KEYCODE_ENTER);
        // Left moves the focus to the king, and enter on it is refused, so the top discard stays
        // the ten.
        table.key(KeyEvent.KEYCODE_DPAD_LEFT);
        table.key(KeyEvent.KEYCODE_ENTER);
        assertEquals(10, topDiscard().rank);
        table.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        table.key(KeyEvent.KEYCODE_ENTER);
        assertEquals(12, topDiscard().rank);

        // Back returns from the menu to the game.
        table.tapOn(Table.child(game, RoundedButton.class, 1));
        table.frame();
        assertEquals("menu", Table.get(game, "screen").toString());
        // Back from the menu returns to the game without ending the round.
        activity.onBackPressed();
        assertFalse(game.isWin());
        assertEquals("game", Table.get(game, "screen").toString());
    }
}

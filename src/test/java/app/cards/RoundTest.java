/*
 * Tests the end of a round and what persists beyond it. Covered are the per-player scores written
 * to SharedPreferences, the result screen's options for the next deal, switching between the two-
 * and three-player games, and restoring a game in progress in a new activity. Each test deals
 * through start, plays with dragUp or playUntilHumanTurn, and draws frames until the cards settle.
 * It then compares saved preferences or a snapshot of the game's piles.
 */
package app.cards;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import app.icons.Card;

import com.zenvario.base.OptionSelector;
import com.zenvario.base.RoundedButton;
import com.zenvario.base.ToggleSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RoundTest extends GameTestBase {
    private static final String TALON = "S9 C8 C9 C10 D12 D13 DA";

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void theRoundEndsWhenOneHandIsLeftAndScoresAreSaved() {
        // Player 1 went out first and wins; the human goes out later.
        start(3, TALON, "H10", 0, "H12", "", "C12 C13");
        // Player 1 is already out, so the human's queen on the ten leaves only player 2 holding
        // cards.
        dragUp(0);
        table.frames(120);
        assertTrue(game.isWin());
        // Player 1 went out first and scores 2, the human went out second and scores 1, and player
        // 2, left holding cards, scores 0.
        assertEquals(1, prefs().getInt("score0", -1));
        assertEquals(2, prefs().getInt("score1", -1));
        assertEquals(0, prefs().getInt("score2", -1));
    }

    @Test
    public void theWinnerOfTwoScoresOne() {
        start(2, TALON, "H10", 0, "H12", "C12 C13");
        dragUp(0);
        table.frames(120);
        assertTrue(game.isWin());
        // In the two-player game the keys end in "2", and the winner scores 1 against 0.
        assertEquals(1, prefs().getInt("score02", -1));
        assertEquals(0, prefs().getInt("score12", -1));
    }

    @Test
    public void resultOptionsAreSavedAndUsedAtTheNextDeal() {
        start(3, TALON, "H10", 0, "H12", "", "C12 C13");
        dragUp(0);
        table.frames(120);

        // On the result screen the first switch stores 9 under "otocka", the same value that makes
        // a nine reverse play in RulesTest.
        table.tapOn(Table.child(game, ToggleSwitch.class, 0));
        assertEquals(9, prefs().getInt("otocka", 0));
        // The start selector as the keys drive it: focus, open, one down from five cards, close.
        OptionSelector start = Table.child(game, OptionSelector.class, 0);
        start.dispatch(start);
        start.activate();
        start.handleKey(KeyEvent.KEYCODE_DPAD_DOWN);
        start.activate();
        table.frame();
        assertEquals(6, prefs().getInt("start", 0));

        // The first button deals the next round, which must use both options saved above.
        table.tapOn(Table.child(game, RoundedButton.class, 0));
        table.frame();
        assertFalse(game.isWin());
        for (List hand : Table.hands(game))
            assertEquals(6, hand.size());
        // turnRank takes the value stored under "otocka".
        assertEquals(9, Table.get(game, "turnRank"));
    }

    @Test
    public void theTabBarSwitchesGamesAndTheNextStartKeepsThePick() {
        // Two hands are empty at the deal, so the round is already over and its overlay is
        // showing.
        start(3, TALON, "H10", 0, "", "", "C12 C13");
        assertTrue(game.isWin());
        // Tab 0 of the overlay's bar picks the two-player game, both in the running activity and
        // in the saved "game" key.
        table.tapTab(Table.get(Table.get(activity, "game"), "overlay"), 0);
        assertEquals(2, Table.game(activity).pileCount);
        assertEquals("mau2", prefs().getString("game", ""));

        // A start with no arguments launches a new activity, which must come up with the
        // two-player game picked above.
        start();
        assertEquals(2, game.pileCount);
    }

    @Test
    public void aNewActivityRestoresTheGameInProgress() {
        start(3, TALON, "H10", 0, "H12 S13 D9", "S8 D8 C7", "C12 C13 HA");
        dragUp(0);
        playUntilHumanTurn();
        // The game is saved once the cards settle on the human's turn.
        table.frames(120);
        String[] before = state();

        // A new activity must read back the saved game; comparing joined strings shows every pile
        // in a failure message.
        start();
        assertEquals(0, currentPlayer());
        assertEquals(String.join(";", before), String.join(";", state()));
    }

    /**
     * Snapshots the game as one string per hand, then the talon, the discard pile, and the
     * direction with the top discard's locked flag.
     */
    private String[] state() {
        List<List> hands = Table.hands(game);
        String[] state = new String[hands.size() + 3];
        for (int i = 0; i < hands.size(); i++)
            state[i] = Card.encodeCards(hands.get(i));
        state[hands.size()] = Card.encodeCards(Table.list(game, "talon"));
        state[hands.size() + 1] = Card.encodeCards(Table.list(game, "discardPile"));
        // The leading "" makes the two values concatenate as text, so a change in either shows up.
        state[hands.size() + 2] = "" + Table.get(game, "direction") + topDiscard().locked;
        return state;
    }
}

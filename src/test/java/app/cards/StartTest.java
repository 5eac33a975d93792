/*
 * Checks the very first start of MainActivity without a saved game: the game stays unsized while
 * the loading bar runs, and the help screen shows after loading. The activity is built directly
 * rather than through a test base, and a tap on the help screen then shows a freshly dealt
 * three-player game of five cards each.
 */
package app.cards;

import com.zenvario.maumau.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {
    @Test
    public void firstStartLoadsShowsHelpAndATapShowsTheDealtGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Table table = new Table(activity);
        TalonGame game = Table.game(activity);
        table.frame();
        // The loading bar holds the game back.
        assertEquals(0, game.width);
        table.load();
        // 360 dp at xxhdpi's factor of 3 gives 1080 px.
        assertEquals(1080, game.width);
        assertEquals("info", Table.get(game, "screen").toString());

        // The tap lands in the middle of the help screen, which leaves it.
        table.tap(540, 1000);
        table.frame();
        assertEquals("game", Table.get(game, "screen").toString());
        List<List> hands = Table.hands(game);
        assertEquals(3, hands.size());
        for (List hand : hands)
            assertEquals(5, hand.size());
    }
}

/*
 * Test helpers for a game table: each test saves a game state, then starts the activity, loads
 * that state and reads the game's fields by name through Table. start must run before any other
 * helper, since activity, table and game stay null until then. Player 0 is the human.
 */
package app.cards;

import com.zenvario.maumau.MainActivity;

import org.robolectric.Robolectric;

/**
 * Starts MainActivity on a saved game in progress, the human to play, and lets the dealt cards
 * settle.
 */
public abstract class GameTestBase {
    protected MainActivity activity;
    protected Table table;
    protected TalonGame game;

    /**
     * The game is saved before start() so that the load step picks up this state instead of any
     * other saved one.
     */
    protected void start(int players, String talon, String discard, int unlocked, String... hands) {
        Table.saveGame(players, talon, discard, unlocked, hands);
        start();
    }

    protected void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        table = new Table(activity);
        game = Table.game(activity);
        table.load();
        table.frames(120);
    }

    protected int currentPlayer() {
        return (Integer) Table.get(game, "currentPlayer");
    }

    protected int handSize(int player) {
        return Table.hands(game).get(player).size();
    }

    protected app.icons.Card topDiscard() {
        return Table.top(Table.list(game, "discardPile"));
    }

    /**
     * Drags a card of the human's hand up towards the discard.
     */
    protected void dragUp(int handIndex) {
        app.icons.Card card = (app.icons.Card) Table.hands(game).get(0).get(handIndex);
        float x = card.position.x, y = card.position.y;
        // The drag begins on the card's own position and moves straight up in two steps of 300.
        table.drag(x, y, x, y - 300, x, y - 600);
    }

    /**
     * Draws frames until it is the human's turn again, and returns the bubbles shown meanwhile.
     */
    protected String playUntilHumanTurn() {
        StringBuilder bubbles = new StringBuilder();
        // The cap of 2000 frames ends the loop even if the human's turn never comes back.
        for (int i = 0; i < 2000 && currentPlayer() != 0; i++) {
            table.frame();
            // Bubbles are added once per frame, so a bubble that stays up over several frames may
            // appear more than once.
            bubbles.append(Table.bubbles(game));
        }
        return bubbles.toString();
    }
}

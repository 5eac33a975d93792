/*
 * Tests the games-service sign-in, score submission, the leaderboard screen and sign-out from the
 * menu. Sign-in runs against an account added to Robolectric's AccountManager. Submitted scores
 * and tags are kept in the "games_service" SharedPreferences, so the test seeds entries there and
 * reads back what a won round submits. Whether a player is signed in is checked through
 * activity.dataSource and the name shown for pile 0.
 */
package app.cards;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvario.base.RoundedButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ServiceTest extends GameTestBase {
    private static final String BOARD = "leaderboard_3_players";

    @Test
    public void theLeaderboardButtonSignsInSubmitsScoresAndSignsOut() {
        Context app = RuntimeEnvironment.getApplication();
        // An account on the device lets the first start sign in without asking.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "test"));
        // A fresh install signs in silently; the name arrives after onCreate has returned.
        start();
        assertNotNull(activity.dataSource);
        assertEquals("ann@example.com", game.getPileName(0));

        // The player signed out last time; the service holds her entry and a better one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("signedOut", true).remove("username").commit();
        SharedPreferences service = app.getSharedPreferences("games_service", Context.MODE_PRIVATE);
        // Entries are keyed "score/<board>/<account>" and "tag/<board>/<account>"; the other
        // account's 9 beats this one's 7.
        service.edit().putLong("score/" + BOARD + "/ann@example.com", 7).putString("tag/" + BOARD + "/ann@example.com", "3,4")
                .putLong("score/" + BOARD + "/bob@example.com", 9).commit();
        start(3, "S9 C8 C9 C10 D12 D13 DA", "H10", 0, "H12", "", "C12 C13");
        assertNull(activity.dataSource);
        assertEquals("You", game.getPileName(0));

        table.tapOn(Table.child(game, RoundedButton.class, 1));
        table.frame();
        // The leaderboard button signs in again and merges the stored entry into the local scores.
        table.tapOn(Table.button(game, "Leaderboard"));
        assertEquals("ann@example.com", game.getPileName(0));
        // The stored entry raises the local scores and gives the rank.
        assertEquals("7 points", game.getCardLabel(0));
        // The tag "3,4" holds the other piles' scores, so pile 2 shows 4; rank 2 because 9 is
        // above 7.
        assertEquals("4 points", game.getCardLabel(2));
        assertEquals(2L, Table.get(game, "leaderboardRank"));

        // Winning the round submits the changed score with the others' scores as its tag.
        activity.onBackPressed();
        dragUp(0);
        table.frames(120);
        assertTrue(game.isWin());
        // The human went out second for 1 point, 7 + 1 = 8; player 1 won for 2, 3 + 2 = 5, and
        // player 2 kept 4, giving the tag "5,4". Rank stays 2, since 8 is still below 9.
        assertEquals(8, service.getLong("score/" + BOARD + "/ann@example.com", 0));
        assertEquals("5,4", service.getString("tag/" + BOARD + "/ann@example.com", ""));
        assertEquals(2L, Table.get(game, "leaderboardRank"));

        table.tapOn(Table.button(game, "Leaderboard"));
        // Once signed in, the button opens the board, whose id travels as an extra.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(BOARD, shown.getStringExtra("leaderboardId"));

        // The sign-out cross is the menu's last button.
        table.tapOn(Table.button(game, "New game"));
        table.frame();
        table.tapOn(Table.child(game, RoundedButton.class, 1));
        table.frame();
        RoundedButton cross = null;
        // The loop keeps the last button in child order, which is the sign-out cross.
        for (Object child : game.children)
            if (child instanceof RoundedButton)
                cross = (RoundedButton) child;
        table.tapOn(cross);
        assertNull(activity.dataSource);
        assertEquals("You", game.getPileName(0));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("signedOut", false));
        // Signing out keeps the activity running.
        assertFalse(activity.isFinishing());
    }
}

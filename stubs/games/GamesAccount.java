// Stand-in for the games service (sign-in, player, leaderboards), which is not reached here. It
// signs in with the first account the device holds and keeps each player's best score per
// leaderboard in its own preferences file on this device.
package games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class GamesAccount {
    public static final String ACTION_SHOW_LEADERBOARD = "games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private final SharedPreferences store;
    private final String player;

    private GamesAccount(SharedPreferences store, String player) {
        this.store = store;
        this.player = player;
    }

    /**
     * Fails when the device holds no account; no name is made up.
     */
    public static Task<GamesAccount> signIn(Context context) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        if (accounts.length == 0)
            return Tasks.forException(new Exception("No account on this device"));
        SharedPreferences store = context.getSharedPreferences("games_service", Context.MODE_PRIVATE);
        return Tasks.forResult(new GamesAccount(store, accounts[0].name));
    }

    public void signOut() {
        // The stand-in keeps no session: the caller drops this account, and that signs out.
    }

    /**
     * The current player.
     */
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(player));
    }

    /**
     * Keeps the score and its tag only when it beats the player's stored one.
     */
    public void submitScore(String leaderboardId, long score, String tag) {
        String key = scoreKey(leaderboardId, player);
        if (store.contains(key) && store.getLong(key, 0) >= score)
            return;
        store.edit().putLong(key, score).putString("tag/" + leaderboardId + "/" + player, tag).apply();
    }

    /**
     * Fails while the player has no score on the leaderboard.
     */
    public Task<LeaderboardScore> loadPlayerScore(String leaderboardId) {
        String key = scoreKey(leaderboardId, player);
        if (!store.contains(key))
            return Tasks.forException(new Exception("No score on this leaderboard"));
        long score = store.getLong(key, 0);
        long rank = 1;
        String prefix = scoreKey(leaderboardId, "");
        for (Map.Entry<String, ?> entry : store.getAll().entrySet())
            if (entry.getKey().startsWith(prefix) && (Long) entry.getValue() > score)
                rank++;
        String tag = store.getString("tag/" + leaderboardId + "/" + player, "");
        return Tasks.forResult(new LeaderboardScore(score, rank, tag));
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    private static String scoreKey(String leaderboardId, String player) {
        return "score/" + leaderboardId + "/" + player;
    }
}

/*
 * Ties an activity to the games account and its leaderboards. initialize signs in silently unless
 * a stored preference says the player signed out. A successful sign-in stores the account in
 * dataSource, clears that flag, reloads scores for every leaderboard made by createLeaderboard and
 * then calls refreshGame. Each Leaderboard is handed out as a MenuPanel.MenuActions and does
 * nothing against the service while signed out. It submits a score with the other players' scores
 * packed into the tag, and unpacks that tag when the player's entry loads. All leaderboards share
 * the outer dataSource and the "signedOut" preference.
 */
package app.cards;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import games.GamesAccount;
import games.LeaderboardScore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity base that joins the app to the games service: sign-in, the player's name and one
 * leaderboard per game.
 */
public abstract class PageSettings extends Activity {

    /**
     * Receives the player's stored entry: its score, its rank, the other players' scores read back
     * from the tag, and the tag itself.
     */
    public interface PageOption {
        void onScores(long score, long rank, long[] others, String scoreList);
    }

    /**
     * The signed-in player's account, null while signed out.
     */
    protected GamesAccount dataSource;

    /**
     * The latest leaderboard of each id, so a game created again replaces the old one.
     */
    private final Map<String, Leaderboard> leaderboards = new HashMap<>();

    /**
     * The default preferences hold the signedOut flag that decides whether initialize signs in.
     */
    private SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Signs in silently, unless the player signed out last time.
     */
    protected void initialize() {
        // A missing flag reads as false, so a first start signs in.
        if (!settings().getBoolean("signedOut", false))
            signIn();
    }

    /**
     * Called whenever the player signs in or out.
     */
    protected void refreshGame() {
    }

    /**
     * Also reached from a leaderboard's showHint while signed out. Each call starts a new sign-in
     * task.
     */
    private void signIn() {
        GamesAccount.signIn(this).addOnCompleteListener(new OnCompleteListener<GamesAccount>() {
            @Override
            public void onComplete(Task<GamesAccount> result) {
                // A failed sign-in changes nothing: dataSource keeps its old value and no refresh
                // happens.
                if (!result.isSuccessful())
                    return;
                dataSource = result.getResult();
                settings().edit().putBoolean("signedOut", false).apply();
                // Leaderboards that have no registered PageOption return early inside loadScores,
                // so only those with a receiver actually load.
                for (Leaderboard leaderboard : leaderboards.values())
                    leaderboard.loadScores();
                refreshGame();
            }
        });
    }

    /**
     * A second call with the same id replaces the map entry, so only the newest object is reloaded
     * after sign-in.
     */
    public MenuPanel.MenuActions createLeaderboard(String leaderboardId) {
        Leaderboard leaderboard = new Leaderboard(leaderboardId);
        leaderboards.put(leaderboardId, leaderboard);
        return leaderboard;
    }

    private class Leaderboard implements MenuPanel.MenuActions {
        private final String leaderboardId;
        /**
         * Receiver of loaded scores, set by requestScores. It stays null until then, which keeps
         * loadScores from running.
         */
        private PageOption option;

        Leaderboard(String leaderboardId) {
            this.leaderboardId = leaderboardId;
        }

        /**
         * Shows the leaderboard when signed in, else signs in.
         */
        @Override
        public void showHint() {
            if (dataSource != null)
                startActivity(dataSource.getLeaderboardIntent(leaderboardId));
            else
                signIn();
        }

        /**
         * True only while signed in. That is also the only state in which cancel can run, because
         * cancel calls dataSource without a check.
         */
        @Override
        public boolean hasCancel() {
            return dataSource != null;
        }

        /**
         * Signs out, and remembers it so that the next start does not sign in.
         */
        @Override
        public void cancel() {
            // Precondition: signed in, which hasCancel reports.
            dataSource.signOut();
            dataSource = null;
            settings().edit().putBoolean("signedOut", true).apply();
            refreshGame();
        }

        /**
         * Submits scores[0]; the tag carries the other players' scores, comma-separated.
         */
        @Override
        public void submitScores(int[] scores) {
            // Scores given while signed out are dropped, not queued.
            if (dataSource == null)
                return;
            // For {120, 80, 95} the tag is "80,95" and 120 is submitted. A one-element array gives
            // an empty tag. The array needs at least one element, because scores[0] is always
            // read.
            StringBuilder tag = new StringBuilder();
            for (int i = 1; i < scores.length; i++)
                tag.append(i > 1 ? "," : "").append(scores[i]);
            dataSource.submitScore(leaderboardId, scores[0], tag.toString());
            loadScores();
        }

        @Override
        public void requestScores(PageOption option) {
            this.option = option;
            loadScores();
        }

        /**
         * Needs both an account and a PageOption. The listener is added without an executor, so
         * the Task API calls it on the main thread.
         */
        void loadScores() {
            if (dataSource == null || option == null)
                return;
            dataSource.loadPlayerScore(leaderboardId).addOnCompleteListener(new OnCompleteListener<LeaderboardScore>() {
                @Override
                public void onComplete(Task<LeaderboardScore> result) {
                    if (!result.isSuccessful())
                        return;
                    LeaderboardScore entry = result.getResult();
                    String tag = entry.getTag();
                    // Reverses the packing in submitScores: the tag "80,95" gives others {80, 95},
                    // and an empty tag gives an empty array.
                    String[] parts = tag.isEmpty() ? new String[0] : tag.split(",");
                    long[] others = new long[parts.length];
                    for (int i = 0; i < parts.length; i++)
                        others[i] = Long.parseLong(parts[i]);
                    option.onScores(entry.getScore(), entry.getRank(), others, tag);
                }
            });
        }
    }
}

// Stand-in for the games service's leaderboard entry (the service is not reached here).
package games;

public class LeaderboardScore {
    private final long score;
    private final long rank;
    private final String tag;

    LeaderboardScore(long score, long rank, String tag) {
        this.score = score;
        this.rank = rank;
        this.tag = tag;
    }

    public long getScore() {
        return score;
    }

    /**
     * 1 for the best score stored for the leaderboard.
     */
    public long getRank() {
        return rank;
    }

    public String getTag() {
        return tag;
    }
}

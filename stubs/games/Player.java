// Stand-in for the games service's player (the service is not reached here).
package games;

public class Player {
    private final String displayName;

    public Player(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The player's display name.
     */
    public String getDisplayName() {
        return displayName;
    }
}

// Stand-in for the games service's player (the service is not reached here).
package data;

public class ResourceIds {
    private final String title;

    public ResourceIds(String title) {
        this.title = title;
    }

    /**
     * The player's display name.
     */
    public String getTitle() {
        return title;
    }
}

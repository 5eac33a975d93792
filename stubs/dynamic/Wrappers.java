// Stand-in for the ads SDK's wrapper that hands a local object to the remote ad process (the ad
// network is not reached here).
package dynamic;

public final class Wrappers {
    private final Object object;

    private Wrappers(Object object) {
        this.object = object;
    }

    public static Wrappers wrap(Object object) {
        return new Wrappers(object);
    }
}

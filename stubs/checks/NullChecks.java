// Stand-in for the Kotlin runtime's parameter null check, used by the sequences package.
package checks;

public final class NullChecks {
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null)
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}

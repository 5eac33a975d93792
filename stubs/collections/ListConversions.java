// Stand-in for the Kotlin runtime's read-only list conversion, used by SequenceConversionsKt.
package collections;

import java.util.Collections;
import java.util.List;

public final class ListConversions {
    public static List toReadOnlyList(List list) {
        // Writes throw in this stub, while Kotlin's toList returns a writable ArrayList for two or
        // more elements.
        return Collections.unmodifiableList(list);
    }
}

// Stand-in for the Kotlin runtime's Sequence, the piece that SequenceBuildersKt and
// SequenceConversionsKt use.
package sequences;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}

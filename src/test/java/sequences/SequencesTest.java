/*
 * Pins down the one-shot sequence made from an iterator, and the conversions from a sequence to
 * lists and collections. These include the Kotlin-style null checks on their parameters.
 */
package sequences;

import kotlin.sequences.Sequence;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SequencesTest {
    @Test
    public void aSequenceOfAnIteratorWalksOnceAndIsNotWrappedTwice() {
        Sequence once = SequenceBuildersKt.asSequence(Arrays.asList(1, 2, 3).iterator());
        assertEquals(Arrays.asList(1, 2, 3), SequenceConversionsKt.toList(once));
        // A second request for an iterator throws IllegalStateException rather than yielding an
        // empty run.
        assertThrows(IllegalStateException.class, once::iterator);
        // An already constrained sequence comes back as itself instead of being wrapped again.
        assertSame(once, SequenceBuildersKt.constrainOnce(once));
    }

    @Test
    public void conversionsCollectInOrderTheListReadOnlyAndRejectNull() {
        List list = SequenceConversionsKt.toList(SequenceBuildersKt.asSequence(Arrays.asList("a", "b").iterator()));
        // The list from toList refuses add, while the list from toMutableList accepts it.
        assertThrows(UnsupportedOperationException.class, () -> list.add("c"));
        List mutable = SequenceConversionsKt.toMutableList(SequenceBuildersKt.asSequence(Arrays.asList("a").iterator()));
        mutable.add("b");
        assertEquals(Arrays.asList("a", "b"), mutable);

        // destination already holds x, so y is appended after it and the same collection is
        // returned.
        Collection destination = new ArrayList(Arrays.asList("x"));
        assertSame(destination, SequenceConversionsKt.toCollection(SequenceBuildersKt.asSequence(Arrays.asList("y").iterator()), destination));
        assertEquals(Arrays.asList("x", "y"), destination);

        NullPointerException error = assertThrows(NullPointerException.class, () -> SequenceConversionsKt.toList(null));
        // The message names the receiver as <this>, as Kotlin's generated parameter checks do.
        assertTrue(error.getMessage().contains("<this>"));
        // A null destination is rejected too; once() supplies a fresh sequence so that no other
        // sequence is consumed.
        assertThrows(NullPointerException.class, () -> SequenceConversionsKt.toCollection(once(), null));
    }

    /**
     * Each call builds a new sequence, since each one can be iterated only once.
     */
    private static Sequence once() {
        return SequenceBuildersKt.asSequence(Arrays.asList(1).iterator());
    }
}

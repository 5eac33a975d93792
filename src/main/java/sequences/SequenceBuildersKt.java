package sequences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

import java.util.Iterator;

abstract class SequenceBuildersKt extends SequenceBuilderBase {

    public static Sequence asSequence(Iterator iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        // Every call to iterator() hands back the same iterator, so this sequence can only be
        // walked once; the wrapper marks it as single-use.
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                return iterator;
            }
        });
    }

    /**
     * Returns this sequence if it is already constrained to a single iteration,
     * otherwise a new sequence wrapping it with that constraint.
     */
    public static final Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // Returning an already constrained sequence unchanged keeps wrappers from stacking.
        return sequence instanceof ConstrainedOnceSequence ? sequence : new ConstrainedOnceSequence(sequence);
    }
}

// Stand-in for the Kotlin runtime's single-use sequence wrapper, used by SequenceBuildersKt.
package sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

final class ConstrainedSequence implements Sequence {
    private final AtomicReference<Sequence> sequence;

    ConstrainedSequence(Sequence sequence) {
        this.sequence = new AtomicReference<>(sequence);
    }

    /**
     * The first call hands out the wrapped sequence's iterator; every later call throws.
     */
    @Override
    public Iterator iterator() {
        Sequence once = sequence.getAndSet(null);
        if (once == null)
            throw new IllegalStateException("This sequence can be consumed only once.");
        return once.iterator();
    }
}

package sequences;

import collections.ListConversions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

abstract class SequenceConversionsKt extends SequenceConversionBase {

    /**
     * Appends all elements to the given [destination] collection.
     *
     * **Note**: the result of this operation is a snapshot of the sequence, elements are all fetched and put into
     * the collection at the moment this function is called and later changes to the sequence do not affect the created
     * collection.
     */
    public static final Collection toCollection(Sequence sequence, Collection destination) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        // Drains the sequence completely, so an endless sequence never returns. Elements already
        // in destination are kept.
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }
        // The same instance that was passed in is returned, not a copy.
        return destination;
    }

    public static List toList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // The list is built mutably and then handed out read-only.
        return ListConversions.toReadOnlyList(toMutableList(sequence));
    }

    public static final List toMutableList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // The cast holds because toCollection returns the ArrayList passed to it.
        return (List) toCollection(sequence,  new ArrayList());
    }
}

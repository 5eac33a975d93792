// Stand-in for the Kotlin runtime's base of SequenceConversionsKt; it adds nothing.
package sequences;

abstract class SequenceConversionBase {
}

// Stand-in for the Kotlin runtime's base of SequenceBuildersKt; it adds nothing.
package sequences;

abstract class SequenceBuilderBase {
}

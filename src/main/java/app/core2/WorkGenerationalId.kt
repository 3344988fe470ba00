/*
 * Immutable key pairing a work spec id with its generation, and two keys are equal only when both
 * match.
 */
package app.core2

class WorkGenerationalId(@JvmField val workSpecId: String, @JvmField val generation: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkGenerationalId) return false
        return workSpecId == other.workSpecId && generation == other.generation
    }
    /**
     * For example, the same id with generations 1 and 2 gives hashes that differ by one.
     */
    override fun hashCode(): Int = workSpecId.hashCode() * 31 + generation.hashCode()
    override fun toString(): String = "WorkGenerationalId(workSpecId=$workSpecId, generation=$generation)"
}
